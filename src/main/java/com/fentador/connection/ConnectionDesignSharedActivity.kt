/*
 * Builds a tabbed pager whose pages are an optional store page, an optional design-shared page,
 * then sales order, delivery challan and sales return pages, and sends the shared toolbar's
 * search, sort and cart controls to whichever page is current. onCreate builds the tabs and the
 * adapter first. Tab selection, search and sort then call computeTabIndices to match the pager
 * position to a page kind before casting the cached fragment. Search typing and most sort choices
 * are delayed through one Timer that is cancelled and replaced on each request, so only the last
 * request within a second reaches a fragment, and each TimerTask moves back to the main thread
 * before calling into it.
 */
package com.fentador.connection

import android.animation.Animator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.digi.StringUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.fentador.BaseToolbarActivity
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.utils.CircleRevealAnimator
import com.fentador.utils.PrefsStore
import com.fentador.utils.Utility
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

/**
 * Registers itself as the tab listener in setupViewPager, so onTabSelected runs for every tab
 * change, including ones made by swiping the pager.
 */
class ConnectionDesignSharedActivity : BaseToolbarActivity(), TabLayout.OnTabSelectedListener {
    /**
     * Must be set before setupTabs and computeTabIndices read it; setupViewPager sets it just
     * before building the tabs.
     */
    private var showDesignSharedTab: Boolean = false

    /**
     * Created in setupViewPager; later code dereferences it with !!, so those paths depend on
     * onCreate having run.
     */
    private var pagerAdapter: ConnectionTabsAdapter? = null
    /**
     * Raised or lowered by one only when a badge animation ends; updateCartBadge and onTabSelected
     * hide the cart control while it is zero or less.
     */
    var cartCount: Int = 0

    /**
     * Holds -1 when the store tab is absent, so no pager position can match it.
     */
    private var yourStoreTabIndex: Int = 0

    /**
     * Only its declaration assigns it in this class, so the store tab is built and position 0 is
     * treated as the store page.
     */
    private var showOnlineStoreTab: Boolean = true

    /**
     * Replaced rather than reused after each cancel, because a cancelled java.util.Timer rejects
     * any new schedule call.
     */
    private var refreshTimer: Timer = Timer()
    /**
     * Delay before a scheduled search or sort load runs; each new request within this second
     * cancels the earlier one.
     */
    private val refreshDelayMs = 1000L
    /**
     * Last query accepted by onSearchTextChanged. Sort tasks read it when they run, not when they
     * are scheduled.
     */
    private var searchQuery: String = ""
    /**
     * Read once, when the activity object is constructed; for a blocked user updateCartBadge
     * changes nothing.
     */
    private var isBlockUser = Utility.isBlockUser()
    /**
     * Filled by setupTabs in display order and passed to the adapter as its page titles.
     */
    private var tabTitles: ArrayList<String> = ArrayList()
    /**
     * These defaults match the layout with both optional tabs present; computeTabIndices
     * overwrites all of them before they are compared.
     */
    private var designSharedTabIndex: Int = 1
    private var salesOrderTabIndex: Int = 2
    private var deliveryChallanTabIndex: Int = 3
    private var salesReturnTabIndex: Int = 4
    /**
     * setupViewPager must run before anything touches pagerAdapter, because it creates the adapter
     * and the tabs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jobslip_list)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(intent.getStringExtra("extra_title"))
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setShareIcon(R.drawable.ic_sort_white_24dp_selector)
        setBackArrowIcon()
        setShareVisible(true)

        // Decides whether the design-shared tab exists, then builds the tabs and the adapter in
        // one pass.
        setupViewPager()
        bindSearchViews()
        expandAppBar()
    }

    /**
     * Adds tabs in display order and returns how many there are, which becomes the adapter's page
     * count. For example, with the store tab on and design shared off the result is 4; with both
     * on it is 5.
     */
    private fun setupTabs(): Int {
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // 1. Online Store (Only if conditions met)
        if (showOnlineStoreTab) {
            val tab = tabLayout.newTab()
            tab.setText(getString(R.string.online_store))
            tabLayout.addTab(tab)
            tabTitles.add(getString(R.string.online_store))
            // Turns the share control back on whenever the store tab is built.
            setShareVisible(true)
        }

        // 2. Design Shared
        if (showDesignSharedTab) {
            val tab = tabLayout.newTab()
            tab.setText("Design Shared")
            tabLayout.addTab(tab)
            tabTitles.add("Design Shared")
        }

        // 3. Sales Order (Always)
        val salesOrderTab = tabLayout.newTab()
        salesOrderTab.setText(getString(R.string.sales_ord))
        tabLayout.addTab(salesOrderTab)
        tabTitles.add(getString(R.string.sales_ord))

        // 4. Delivery Challan (Packing Slip)
        val deliveryChallanTab = tabLayout.newTab()
        deliveryChallanTab.setText(getString(R.string.menu_packingslip))
        tabLayout.addTab(deliveryChallanTab)
        tabTitles.add(getString(R.string.menu_packingslip))

        // 5. Sales Return
        val salesReturnTab = tabLayout.newTab()
        salesReturnTab.setText(getString(R.string.sales_return))
        tabLayout.addTab(salesReturnTab)
        tabTitles.add(getString(R.string.sales_return))
        // Logs the tab count at error level as a trace, not as a failure.
        Logger.logErrorTrace("tabLayout = " + tabLayout.getTabCount())
        return tabLayout.getTabCount()
    }

    // Calculate tab indices dynamically
    private fun computeTabIndices() {
        // Example: store tab present and design shared off gives store 0, sales order 1, delivery
        // challan 2, sales return 3 and design shared -1. With design shared on, each later index
        // moves up by one.
        if (showDesignSharedTab) {
            // Order: (Online?) -> Design Shared -> Sales Order -> Delivery Challan -> Sales Return
            yourStoreTabIndex = if (showOnlineStoreTab) 0 else -1 // -1 indicates not present
            designSharedTabIndex =
                if (yourStoreTabIndex == 0) 1 else 0// Fixed to 1 if present (0 if absent)
            salesOrderTabIndex = if (yourStoreTabIndex == 0) 2 else 1
            deliveryChallanTabIndex = if (yourStoreTabIndex == 0) 3 else 2
            salesReturnTabIndex = if (yourStoreTabIndex == 0) 4 else 3
        } else {
            // Order: (Online?) -> Sales Order -> Delivery Challan -> Sales Return
            yourStoreTabIndex = if (showOnlineStoreTab) 0 else -1
            // -1 never equals a pager position, so the design-shared branches in onTabSelected,
            // scheduleSearchRefresh and applySort are skipped.
            designSharedTabIndex = -1 // Not present
            salesOrderTabIndex = if (yourStoreTabIndex == 0) 1 else 0
            deliveryChallanTabIndex = if (yourStoreTabIndex == 0) 2 else 1
            salesReturnTabIndex = if (yourStoreTabIndex == 0) 3 else 2
        }
    }


    private fun setupViewPager() {
        val addBtn = findViewById<Button>(R.id.btn_add)
        addBtn.visibility = View.GONE
        // Falls back to 0 when the extra is missing, which leaves the design-shared tab off unless
        // the notification flag is set.
        val type = intent.getIntExtra("extra_profile_id", 0)
        // Profile id 2 or 4, or arrival from a notification, turns the design-shared tab on.
        if (type == 4 || type == 2 || intent.getBooleanExtra("extra_is_from_notification", false)) {
            showDesignSharedTab = true
        }
        // Despite its name this is the support FragmentManager, which the adapter uses to host the
        // page fragments.
        val adapter = supportFragmentManager
        pagerAdapter = ConnectionTabsAdapter(
            this,
            adapter,
            setupTabs(),
            // The titles passed are the tabs shown (setupTabs), so the adapter reads them as they
            // are; its offset of two is for its own five default titles only.
            true,
            tabTitles.toTypedArray()
        )
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = pagerAdapter
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Keeps every page alive when it goes off screen, so the fragments the toolbar actions
        // cast and call are not destroyed by paging.
        viewPager.offscreenPageLimit = tabLayout.tabCount
        tabLayout.addOnTabSelectedListener(this)
        // setupWithViewPager replaces the tabs added by setupTabs with one tab per adapter page,
        // titled from the adapter; the earlier tabs mainly supply the count and titles.
        tabLayout.setupWithViewPager(findViewById<View>(R.id.viewpager) as ViewPager)
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        val isFromNotification = intent.getBooleanExtra("extra_is_from_notification", false)
        if (isFromNotification) {
            // A notification always turns design shared on, so with the store tab present position
            // 2 is the sales order page. The !! throws if fewer than three tabs exist.
            val tab = tabLayout.getTabAt(2)
            tab!!.select()
        }
    }

    /**
     * Resets the toolbar to search and sort icons on every change, then lets the branch for the
     * new page adjust it and either re-run the open search or start that page's first load.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        setRightMenuVisible(true)
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setShareIcon(R.drawable.ic_sort_white_24dp_selector)
        notifCountText.visibility = View.GONE
        // Recomputed on every selection so the comparisons below use the current tab layout.
        computeTabIndices()
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // Compares against the pager's current item rather than the tab argument. The branches are
        // tried in a fixed order and the first index that matches wins.
        if (viewPager.currentItem == salesOrderTabIndex) {
            setShareVisible(true)
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionSalesOrderFragment?
            Logger.logErrorTrace("tab-->> " + viewPager.currentItem)
            if (fragment != null) {
                // While the search bar is open, the new page gets the current query through the
                // delayed refresh instead of a plain load.
                if (searchLayout != null && searchLayout!!.visibility == View.VISIBLE) {
                    scheduleSearchRefresh(searchQuery)
                } else {
                    fragment.loadIfIdle()
                }
            }
        } else if (viewPager.currentItem == deliveryChallanTabIndex) {
            // The delivery challan and sales return pages hide the share control, which is the
            // sort button here, while the other pages show it.
            setShareVisible(false)
            val fragment = pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionDeliveryChallanFragment?
            Logger.logErrorTrace("tab-->> " + viewPager.currentItem)

            if (fragment != null) {
                Logger.logErrorTrace("fragment!!.dcTab = " + fragment.dcTab)
                if (searchLayout != null && searchLayout!!.visibility == View.VISIBLE) {
                    scheduleSearchRefresh(searchQuery)
                } else {
                    fragment.tryInitialLoad()
                }
            }
        } else if (viewPager.currentItem == salesReturnTabIndex) {
            setShareVisible(false)
            val fragment = pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionSalesReturnFragment?
            Logger.logErrorTrace("tab-->> " + viewPager.currentItem)
            if (fragment != null) {
                // If search is active on this fragment, apply search, else normal initial load
                if (searchLayout != null && searchLayout!!.visibility == View.VISIBLE) {
                    scheduleSearchRefresh(searchQuery)
                } else {
                    fragment.loadIfNeeded()
                }
            }
        } else if (viewPager.currentItem == designSharedTabIndex) {
            setShareVisible(true)
            val fragment = pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionDesignSharedFragment?
            Logger.logErrorTrace("tab-->> " + viewPager.currentItem)

            if (fragment != null) {
                // Apply search if active
                if (searchLayout != null && searchLayout!!.visibility == View.VISIBLE) {
                    scheduleSearchRefresh(searchQuery)
                }
            }

        } else if (viewPager.currentItem == yourStoreTabIndex) {
            // On the store page the right control becomes the cart, shown only with a positive
            // count, and the share control becomes the search button.
            setRightMenuVisible(cartCount > 0)
            updateCartBadge()
            setShareVisible(true)
            setShareIcon(R.drawable.ic_search_white_24dp_selector)

            val fragment = pagerAdapter!!.getCachedFragment(viewPager.currentItem) as YourStoreFragment?
            Logger.logErrorTrace("tab-->> " + viewPager.currentItem)

            if (fragment != null) {
                // Apply search if active
                if (searchLayout != null && searchLayout!!.visibility == View.VISIBLE) {
                    scheduleSearchRefresh(searchQuery)
                }
            }
        }
    }

    /**
     * Reselection and unselection need no work; onTabSelected handles all tab changes.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Swaps the toolbar for the search bar, focuses the input and opens the keyboard.
     */
    override fun showSearchBar() {
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()
        updateSearchClearState("")
        Utility.showKeyboard(searchEdit, this)
    }

    /**
     * The back arrow goes through onBackPressed, so it follows the same confirmLeave path as the
     * system back key.
     */
    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    /**
     * Any exception, such as one raised when either view is missing from the layout, is swallowed
     * so the caller carries on.
     */
    private fun expandAppBar() {
        try {
            val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
            appBarLayout.setExpanded(true, true)
            val collapsingToolbar = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
            collapsingToolbar.isTitleEnabled = false
        } catch (ignored: Exception) {
        }
    }

    /**
     * If no app handles speech recognition the click does nothing. Results come back to
     * onActivityResult under request code 100.
     */
    override fun onVoiceSearchClick() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            startActivityForResult(intent, 100)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Clearing the stored query lets the same text, typed again after reopening, pass the equality
     * check in onSearchTextChanged and trigger a refresh.
     */
    override fun onSearchClosed() {
        super.onSearchClosed()
        searchQuery = ""
    }

    /**
     * Position 0 is the store page while the store tab exists; there this control acts as search,
     * and on every other page it opens the sort menu.
     */
    override fun onShareClick() {
        super.onShareClick()
        if (showOnlineStoreTab) {
            val viewPager = findViewById<ViewPager>(R.id.viewpager)
            if (viewPager.currentItem == 0) {
                showSearchBar()
            } else {
                showSortMenu(imgShare)
            }
        } else {
            showSortMenu(imgShare)
        }
    }

    /**
     * On the store page the right control is the cart and refreshes the cart total; on every other
     * page it opens search.
     */
    override fun onRightMenuClick(v: View) {
        if (showOnlineStoreTab) {
            val viewPager = findViewById<ViewPager>(R.id.viewpager)
            if (viewPager.currentItem == 0) {
                val fragment = pagerAdapter!!.getCachedFragment(viewPager.currentItem) as YourStoreFragment?
                if (fragment != null) {
                    fragment.refreshCartTotal()
                }
            } else {
                showSearchBar()
            }
        } else {
            showSearchBar()
        }
    }

    /**
     * Switches the right control to the cart icon and shows the count. INVISIBLE keeps the
     * control's space while the count is zero or less.
     */
    fun updateCartBadge() {
        if (!isBlockUser) {
            setRightMenuIcon(R.drawable.ic_cart)
            setRightMenuVisible(cartCount > 0)
            val rightMenu = findViewById<RelativeLayout>(R.id.rel_right_menu)
            rightMenu.visibility = if (cartCount > 0) View.VISIBLE else View.INVISIBLE
            notifCountText.visibility = if (cartCount > 0) View.VISIBLE else View.GONE
            notifCountText.text = cartCount.toString()
        }
    }

    /**
     * Back never finishes the activity directly; it always goes through confirmLeave.
     */
    override fun onBackPressed() {
        confirmLeave(true, "this")
    }

    /**
     * Matches ignore case, so changing "abc" to "ABC" returns without a refresh. A query of length
     * 0 or 1 schedules an empty search, so typing "a" reloads the unfiltered list; "ab" schedules
     * "ab".
     */
    override fun onSearchTextChanged(query: String): String {
        updateSearchClearState(query)
        if (searchQuery.equals(query, ignoreCase = true)) {
            return query
        }
        searchQuery = query
        if (StringUtils.isEmpty(query) || query.length <= 1) {
            if (query.trim { it <= ' ' }.length <= 1) {
                scheduleSearchRefresh("")
            }
        } else {
            scheduleSearchRefresh(query)
        }
        return query
    }

    /**
     * Shows loading right away, sets the page's load flag, then after refreshDelayMs runs the
     * page's load with this query on the main thread. Each call cancels any pending search or sort
     * task first.
     */
    private fun scheduleSearchRefresh(query: String) {
        refreshTimer.cancel()
        refreshTimer = Timer()

        // Leaves without scheduling if the pager is not in the layout; the timer has already been
        // replaced and is empty.
        if (findViewById<View?>(R.id.viewpager) == null) {
            return
        }
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.currentItem
        computeTabIndices()

        val currentTabIndex = viewPager.currentItem

        // In the three list branches the fragment is dereferenced with !!, so a missing cached
        // page throws here instead of being skipped.
        if (currentTabIndex == salesOrderTabIndex) {
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionSalesOrderFragment?
            if (fragment != null) {
                fragment.showLoading()
            }
            fragment!!.callApi = true
            refreshTimer.schedule(SalesOrderRefreshTask(this, fragment, query), refreshDelayMs)
        } else if (currentTabIndex == deliveryChallanTabIndex) {
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionDeliveryChallanFragment?
            if (fragment != null) {
                fragment.showLoading()
            }
            fragment!!.isLoadingMore = true
            refreshTimer.schedule(DeliveryChallanRefreshTask(this, fragment, query), refreshDelayMs)
        } else if (currentTabIndex == salesReturnTabIndex) {
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionSalesReturnFragment?
            if (fragment != null) {
                fragment.showLoading()
            }
            fragment!!.isFirstApiCall = true
            refreshTimer.schedule(SalesReturnRefreshTask(this, fragment, query), refreshDelayMs)
        } else if (currentTabIndex == designSharedTabIndex) {
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionDesignSharedFragment?
            if (fragment != null) {
                fragment.showLoadingState()
            }
            refreshTimer.schedule(DesignSharedRefreshTask(this, fragment, query), refreshDelayMs)

        } else if (currentTabIndex == yourStoreTabIndex) {
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as YourStoreFragment?
            if (fragment != null) {
                // The store page resets its search state instead of showing a loading view before
                // the delayed search runs.
                fragment.resetSearchState()
            }
            refreshTimer.schedule(YourStoreRefreshTask(this, fragment, query), refreshDelayMs)
        }
    }

    /**
     * The same menu serves every page; only the third item's title changes, and the fourth item is
     * hidden on every page.
     */
    private fun showSortMenu(imgShare: View) {
        val popupMenu = PopupMenu(this, imgShare)
        popupMenu.menuInflater.inflate(R.menu.menu_connection_desing_sort, popupMenu.menu)
        if (findViewById<View?>(R.id.viewpager) != null) {
            val viewPager = findViewById<ViewPager>(R.id.viewpager)
            viewPager.currentItem
            // Position 1 is the design-shared page when both optional tabs are present; there the
            // third item reads as follow-up time.
            if (viewPager.currentItem != 1) {
                val item = popupMenu.menu.getItem(2)
                item.title = getString(R.string.sort_by_new_old)
                val item1 = popupMenu.menu.getItem(3)
                item1.isVisible = false
            } else {
                val item = popupMenu.menu.getItem(2)
                item.title = getString(R.string.follow_up_time)
                val item1 = popupMenu.menu.getItem(3)
                item1.isVisible = false
            }
        }
        // The four menu ids map to sort ids 1 to 4, which applySort stores for the current page.
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                val id = item.itemId
                if (id == R.id.menu_created_a_z) {
                    applySort(1)
                } else if (id == R.id.menu_created_z_a) {
                    applySort(2)
                } else if (id == R.id.menu_expired_a_z) {
                    applySort(3)
                } else if (id == R.id.menu_expired_z_a) {
                    applySort(4)
                }
                return true
            }
        })
        // MenuPopupHelper shows the popup anchored at the right edge of the sort button, with
        // icons off.
        val menuHelper = MenuPopupHelper(this, popupMenu.menu as MenuBuilder, imgShare)
        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }

    /**
     * Saves the sort id under the current page's own key, shows loading and reloads after
     * refreshDelayMs with the current query. For the store page no branch matches, so the call
     * only cancels any pending task.
     */
    private fun applySort(sortId: Int) {
        refreshTimer.cancel()
        refreshTimer = Timer()

        if (findViewById<View?>(R.id.viewpager) == null) {
            return
        }
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.currentItem
        computeTabIndices()

        val currentTabIndex = viewPager.currentItem

        if (currentTabIndex == salesOrderTabIndex) {
            PrefsStore.setInt("key_sort_connection_sales_order", sortId)
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionSalesOrderFragment?
            fragment!!.callApi = true
            fragment.showLoading()
            refreshTimer.schedule(SalesOrderSortTask(this, fragment), refreshDelayMs)
        } else if (currentTabIndex == deliveryChallanTabIndex) {
            PrefsStore.setInt("key_sort_connection_delivery_challan", sortId)
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionDeliveryChallanFragment?
            fragment!!.isLoadingMore = true
            fragment.showLoading()
            refreshTimer.schedule(DeliveryChallanSortTask(this, fragment), refreshDelayMs)
        } else if (currentTabIndex == salesReturnTabIndex) {
            PrefsStore.setInt("key_sort_connection_sales_return", sortId)
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionSalesReturnFragment?
            fragment!!.isFirstApiCall = true
            fragment.showLoading()
            refreshTimer.schedule(SalesReturnSortTask(this, fragment), refreshDelayMs)
        } else if (currentTabIndex == designSharedTabIndex) {
            PrefsStore.setInt("key_sort_connection_design_shared", sortId)
            val fragment =
                pagerAdapter!!.getCachedFragment(viewPager.currentItem) as ConnectionDesignSharedFragment?
            if (fragment != null) {
                fragment.showLoadingState()
                // The design-shared page reloads at once instead of through the timer, so this
                // branch schedules nothing.
                fragment.loadBottomOrders(searchQuery, null, null, true)
            }
        }
    }

    /**
     * The count changes only when the animation ends. The end handler then refreshes the cart
     * total on the store page, if that page is available.
     */
    fun animateCartBadge(targetView: View, isAdd: Boolean) {
        // Animates from the tapped view to the cart badge over 500 ms.
        val badgeView = findViewById<RelativeLayout>(R.id.rel_right_menu)
        val circleRevealAnimator = CircleRevealAnimator()
        circleRevealAnimator.setActivity(this)
        circleRevealAnimator.setSourceView(targetView)
        circleRevealAnimator.setMoveDuration(500)
        circleRevealAnimator.setTargetView(badgeView)
        circleRevealAnimator.setAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if (isAdd) {
                    cartCount++
                } else {
                    cartCount--
                }
                expandAppBar()
                // Looked up by yourStoreTabIndex; if that is -1 or the cached page is not a
                // YourStoreFragment, the as? cast gives null and nothing is fetched.
                val fragment =
                    pagerAdapter!!.getCachedFragment(yourStoreTabIndex) as? YourStoreFragment
                fragment?.fetchTotalSavedInCart(false)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        circleRevealAnimator.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
        if (resultCode == -1) {
            if (requestCode == 100) {
                // Puts the top recognition result into the search field and moves the cursor to
                // its end; the !! calls throw if the result carries no list.
                val quList = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                searchEdit.setText(quList!![0])
                searchEdit.setSelection(Objects.requireNonNull<Editable>(searchEdit.text).toString().length)
            } else if (requestCode == 101) {
                finish()
            }
        }
    }

    /**
     * Cancels any pending search or sort so no fragment load runs after the activity stops; the
     * next request creates a new timer.
     */
    override fun onStop() {
        if (refreshTimer != null) {
            refreshTimer.cancel()
        }
        super.onStop()
    }

    /**
     * TimerTask.run is called on the timer's background thread, so the task posts a Runnable to
     * the main thread before touching the fragment.
     */
    class SalesOrderRefreshTask(
        private val activity: ConnectionDesignSharedActivity,
        private val fragment: ConnectionSalesOrderFragment,
        private val query: String
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(SalesOrderRefreshRunnable(this))
        }

        private class SalesOrderRefreshRunnable(private val task: SalesOrderRefreshTask) :
            Runnable {
            override fun run() {
                // The refresh tasks use the query captured when they were scheduled.
                task.fragment.loadOrders(task.query, null, null, true)
            }
        }
    }

    class DeliveryChallanRefreshTask(
        private val activity: ConnectionDesignSharedActivity,
        private val fragment: ConnectionDeliveryChallanFragment,
        private val query: String
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(DeliveryChallanRefreshRunnable(this))
        }

        private class DeliveryChallanRefreshRunnable(private val task: DeliveryChallanRefreshTask) :
            Runnable {
            override fun run() {
                task.fragment.loadOrders(task.query, null, null, true)
            }
        }
    }

    class SalesReturnRefreshTask(
        private val activity: ConnectionDesignSharedActivity,
        private val fragment: ConnectionSalesReturnFragment,
        private val query: String
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(SalesReturnRefreshRunnable(this))
        }

        private class SalesReturnRefreshRunnable(private val task: SalesReturnRefreshTask) :
            Runnable {
            override fun run() {
                task.fragment.fetchOrders(task.query, null, null, true)
            }
        }
    }

    /**
     * Takes a nullable fragment, so a design-shared page that is not cached turns the delayed
     * refresh into a no-op.
     */
    class DesignSharedRefreshTask(
        private val activity: ConnectionDesignSharedActivity,
        private val fragment: ConnectionDesignSharedFragment?,
        private val query: String
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(DesignSharedRefreshRunnable(this))
        }

        private class DesignSharedRefreshRunnable(private val task: DesignSharedRefreshTask) :
            Runnable {
            override fun run() {
                task.fragment?.loadBottomOrders(task.query, null, null, true)
            }
        }
    }

    /**
     * Delivers the query to the store page's own search, not to a server list load.
     */
    class YourStoreRefreshTask(
        private val activity: ConnectionDesignSharedActivity,
        private val fragment: YourStoreFragment?,
        private val query: String
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(YourStoreRefreshRunnable(this))
        }

        private class YourStoreRefreshRunnable(private val task: YourStoreRefreshTask) : Runnable {
            override fun run() {
                task.fragment?.applySearch(task.query)
            }
        }
    }

    /**
     * Sort tasks read the activity's searchQuery when they run, so text accepted during the delay
     * is included in the sorted load.
     */
    class SalesOrderSortTask(
        private val activity: ConnectionDesignSharedActivity,
        private val fragment: ConnectionSalesOrderFragment
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(SalesOrderSortRunnable(this))
        }

        private class SalesOrderSortRunnable(private val task: SalesOrderSortTask) : Runnable {
            override fun run() {
                task.fragment.loadOrders(task.activity.searchQuery, null, null, true)
            }
        }
    }

    class DeliveryChallanSortTask(
        private val activity: ConnectionDesignSharedActivity,
        private val fragment: ConnectionDeliveryChallanFragment
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(DeliveryChallanSortRunnable(this))
        }

        private class DeliveryChallanSortRunnable(private val task: DeliveryChallanSortTask) : Runnable {
            override fun run() {
                task.fragment.loadOrders(task.activity.searchQuery, null, null, true)
            }
        }
    }

    class SalesReturnSortTask(
        private val activity: ConnectionDesignSharedActivity,
        private val fragment: ConnectionSalesReturnFragment
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(SalesReturnSortRunnable(this))
        }

        /**
         * Like the sales return refresh task, this calls fetchOrders rather than loadOrders.
         */
        private class SalesReturnSortRunnable(private val task: SalesReturnSortTask) : Runnable {
            override fun run() {
                task.fragment.fetchOrders(task.activity.searchQuery, null, null, true)
            }
        }
    }
}
