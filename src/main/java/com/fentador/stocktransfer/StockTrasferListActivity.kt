/*
 * Hosts the stock-transfer history screen. It builds one to three tabs from office settings, backs
 * them with StockTransferPagerAdapter, and reaches the live TransferStockFragment of the current
 * page through getCachedFragment. Typed search text is debounced through a Timer: scheduleSearch
 * cancels the pending SearchTask, shows loading and schedules a new task, which reloads the
 * fragment on the UI thread after searchDelay. Sort choices from the popup menu or the bottom
 * sheet are saved to PrefsStore and followed by a reload, as is a successful return from the
 * create screen. setupTabs must run before the adapter is built, because its tab count becomes the
 * adapter's tabMode.
 */
package com.fentador.stocktransfer

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.R
import com.fentador.businessinsight.BusinessInsightListActivity
import com.fentador.kotlinUtilsExtension.SortBottomSheet
import com.fentador.logging.Logger
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import java.util.HashMap
import java.util.Timer

class StockTrasferListActivity : BaseToolbarActivity(), TabLayout.OnTabSelectedListener,
    SortBottomSheet.SortListener {

    /**
     * Created in setupViews, and reading it before then throws because the property is lateinit.
     */
    private lateinit var pagerAdapter: StockTransferPagerAdapter
    /**
     * Position last confirmed by onTabSelected, which setTabsEnabled compares with the TabLayout's
     * current selection.
     */
    private var selectedTab: Int = 0
    /**
     * Created on first use by findViewCache, and maps view ids to the views found for them.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Replaced on every scheduleSearch because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var searchTimer: Timer = Timer()
    /**
     * Debounce delay in milliseconds between the last search change and the reload.
     */
    private val searchDelay: Long = 1000L
    /**
     * Last query accepted by onSearchTextChanged, reused on tab changes, after sorting and after a
     * transfer is created.
     */
    private var searchQuery = ""

    /**
     * A single sheet instance is reused, and the isAdded check in the filter click keeps it from
     * being shown twice.
     */
    private val sortSheet = SortBottomSheet()

    /**
     * Returns how many tabs were added, which becomes the adapter's tabMode. With the multi-office
     * flag and an office list whose size is not 1, all three tabs appear (mode 3). With a
     * one-entry list the sent tab is dropped (mode 2), and without the flag only the to-design tab
     * exists (mode 1). These tab orders match the adapter's position mapping.
     */
    private fun setupTabs(isTotalOfficeGreaterThanOne: Boolean): Int {
        with(findViewCache(R.id.tabLayout) as TabLayout) {
            if (isTotalOfficeGreaterThanOne) {
                addTab(newTab().apply {
                    text = getString(R.string.stock_received_tab)
                })
                val officeList = AppUtils.loadOfficeList()
                if (officeList.size != 1) {
                    addTab(newTab().apply {
                        text = getString(R.string.stock_sent_tab)
                    })
                }
            }
            addTab(newTab().apply {
                text = getString(R.string.stock_to_design_tab)
            })
            return tabCount
        }
    }

    /**
     * Empties the search box, hides the keyboard, animates toolLayout back to the action bar
     * height and hides the search row, then runs onSearchClosed. Any exception along the way is
     * caught and ignored.
     */
    private fun clearSearch() {
        try {
            if (searchEdit != null)
                searchEdit.setText("")
            updateSearchClearState("")
            StringUtils.hideKeyboard(this)
            AppUtils.animateViewHeight(
                toolLayout,
                400,
                AppUtils.getActionBarHeight(this),
                null
            )
            if (searchLayout != null)
                searchLayout.visibility = View.GONE
            onSearchClosed()
        } catch (e: Exception) {

        }
    }

    private fun setupViews() {
        val btnAdd = findViewCache(R.id.btnAdd) as ExtendedFloatingActionButton
        with(btnAdd) {
            visibility = View.VISIBLE
            text = getString(R.string.create_stock_transfer)
            icon =
                ContextCompat.getDrawable(this@StockTrasferListActivity, R.drawable.menu_stock_transfer_list_selector)
            // Runs before the adapter exists. If the tab layout has no selected tab yet,
            // selectedTabPosition is -1 and the right menu is hidden.
            setTabsEnabled(false)
        }
        // This flag decides both which tabs exist and whether the tab strip is shown at all.
        val isTotalOfficeGreaterThanOne =
            PrefsStore.getBoolean2("key_is_total_office_greater_than_one", false)
        pagerAdapter = StockTransferPagerAdapter(
            supportFragmentManager,
            setupTabs(isTotalOfficeGreaterThanOne)
        )
        val viewPager = findViewCache(R.id.viewpager) as ViewPager
        with(viewPager) {
            adapter = pagerAdapter
            // The limit equals the tab count so every page stays alive, letting getCachedFragment
            // return a fragment for any tab and not only the neighbours of the current one.
            offscreenPageLimit = (findViewCache(R.id.tabLayout) as TabLayout).tabCount
        }
        val tabLayout = findViewCache(R.id.tabLayout) as TabLayout
        with(tabLayout) {
            addOnTabSelectedListener(this@StockTrasferListActivity)
            // setupWithViewPager repopulates the tabs from the adapter's page titles, so the
            // adapter's title mapping decides what the tabs finally read.
            setupWithViewPager(viewPager)
            tabGravity = TabLayout.GRAVITY_FILL
            tabMode = TabLayout.MODE_FIXED
            // With a single tab the strip is hidden, leaving only the to-design page.
            if (!isTotalOfficeGreaterThanOne) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }
        btnAdd.setOnClickListener {
            // Request code 101 is matched in onActivityResult to reload the current page.
            if (!AppUtils.handleExpiredUser(this)) {
                val intent = Intent(this, StockTransferActivity::class.java)
                startActivityForResult(intent, 101)
            }
        }
        val lnrReportInsights = findViewCache(R.id.lnrReportInsights) as LinearLayout
        lnrReportInsights.setOnClickListener {
            val intent =
                Intent(this, BusinessInsightListActivity::class.java)
            intent.putExtra("extra_type", 3)
            startActivity(intent)
        }
        val lnrFilter = findViewCache(R.id.lnrFilter) as LinearLayout
        lnrFilter.setOnClickListener {
            if (sortSheet != null && !sortSheet.isAdded)
            {
                val ids = arrayOf(1, 2)
                val options = arrayOf(
                    getString(R.string.new_to_old),
                    getString(R.string.old_to_new)
                )
                // A saved order of 1 (also the default) preselects the first option and 2 the
                // second; any other value falls back to the first.
                val selectedPosition =
                    PrefsStore.getInt2("key_sort_transfer_stock", 1)
                var selectedIndex = 0

                if (selectedPosition == 1) {
                    selectedIndex = 0
                } else if (selectedPosition == 2) {
                    selectedIndex = 1
                }
                sortSheet?.setSelectedId(selectedIndex)
                sortSheet?.setOptions(options, ids)
                sortSheet?.setSortListener(this)
                sortSheet?.show(supportFragmentManager, "BottomSheet")
            }
        }
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    override fun onSpeechSearchClick() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            // Request code 100 brings recognised text back to onActivityResult; if no recognizer
            // is installed, the exception is caught and nothing happens.
            startActivityForResult(intent, 100)
        } catch (e: ActivityNotFoundException) {
            // This handles the case where no speech recognition service is found
        }
    }

    /**
     * Debounces searches: replacing the Timer drops any pending SearchTask, and the current page
     * shows loading at once. The new task reloads that same fragment after searchDelay. Because
     * the fragment is captured now, a later tab change does not redirect this task.
     */
    private fun scheduleSearch(query: String) {
        searchTimer.cancel()
        searchTimer = Timer()
        val viewPager = findViewCache(R.id.viewpager) as ViewPager?
        val currentFragment = pagerAdapter.getCachedFragment(viewPager?.currentItem !!) as TransferStockFragment?
        currentFragment?.showLoading()
        searchTimer.schedule(SearchTask(this, currentFragment, query), searchDelay)
    }

    /**
     * Re-extends the add button, then checks the cached fragment at the other of positions 0 and
     * 1. Current item 0 checks position 1, anything else checks position 0, and searchQuery is
     * cleared only if that fragment exists. Exceptions are caught and ignored.
     */
    override fun onSearchClosed() {
        try {
            val btnAdd = findViewCache(R.id.btnAdd) as ExtendedFloatingActionButton
            with(btnAdd) {
                extend()
            }

            super.onSearchClosed()
            val viewPager = findViewCache(R.id.viewpager) as ViewPager
            val pos = if (viewPager.currentItem === 0) 1 else 0
            val currentFragment = pagerAdapter.getCachedFragment(pos) as TransferStockFragment?
            if (currentFragment != null) {
                searchQuery = ""
            }
        } catch (e: Exception) {
        }
    }

    override fun onShareClick() {
        super.onShareClick()
        showSortMenu(imgShare)
    }

    /**
     * Selecting a tab first closes any open search, then moves the pager to the tab. If that
     * page's fragment is live, it records selectedTab. It then reruns the saved query while search
     * is visible, or otherwise asks the fragment to check its empty state.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        if (searchLayout != null) {
            if (searchLayout?.visibility === View.VISIBLE) {
                clearSearch()
            }
        }
        val viewPager = findViewCache(R.id.viewpager) as ViewPager
        if (viewPager.currentItem != tab.position) viewPager.currentItem = tab.position
        // Positions 0 to 2 cover every page the adapter can create.
        if (viewPager.currentItem == 0 || viewPager.currentItem == 1 || viewPager.currentItem == 2) {

            val currentFragment = pagerAdapter.getCachedFragment(
                viewPager.currentItem
            ) as TransferStockFragment?

            Logger.logErrorTrace("tab-->> " + viewPager.currentItem)
            if (currentFragment != null) {
                selectedTab = tab.position

                if (searchLayout != null) {
                    if (searchLayout?.visibility === View.VISIBLE) {
                        scheduleSearch(searchQuery)
                    } else {
                        currentFragment.checkEmptyState()
                    }
                } else {
                    currentFragment.checkEmptyState()
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Only dy is used: a positive value (scrolling down) shrinks the add button, a negative one
     * extends it, and zero leaves it as is.
     */
    fun updateFabVisibility(dx: Int, dy: Int) {
        if (dy > 0) {
            val btnAdd = findViewCache(R.id.btnAdd) as ExtendedFloatingActionButton
            with(btnAdd) {
                shrink()
            }
        } else if (dy < 0) {
            val btnAdd = findViewCache(R.id.btnAdd) as ExtendedFloatingActionButton
            with(btnAdd) {
                extend()
            }
        }
    }

    /**
     * Shows or hides the right menu per enabled only when the recorded tab is the selected one.
     * With no selection (-1) it hides the menu, and any other mismatch leaves it unchanged.
     */
    fun setTabsEnabled(enabled: Boolean) {
        Logger.logErrorTrace("enabled = $enabled")
        Logger.logErrorTrace("enabled tabPosition = $selectedTab")
        val tabLayout = findViewCache(R.id.tabLayout) as TabLayout
        Logger.logErrorTrace("enabled tabLayout.selectedTabPosition = ${tabLayout.selectedTabPosition}")
        if (selectedTab == tabLayout.selectedTabPosition) {
            setRightMenuVisible(enabled)
        } else if (tabLayout.selectedTabPosition == -1) {
            setRightMenuVisible(false)
        }
    }

    fun getSelectedTab(): Int
    {
        return selectedTab
    }

    /**
     * Returns the query unchanged in every case. A query equal to the last one, ignoring case,
     * triggers no new search. Blank or one-character queries are trimmed, and if at most one
     * character remains the list reloads with an empty query. Example: "  " trims to "" so
     * scheduleSearch("") runs, while "ab" goes straight to scheduleSearch("ab").
     */
    override fun onSearchTextChanged(query: String): String {
        updateSearchClearState(query)
        if (searchQuery.equals(query, true)) return query
        searchQuery = query
        if (StringUtils.isBlankText(query) || query.length <= 1) {

            // Trim leading and trailing whitespace before checking the length
            var str = query
            var startIndex = 0
            var endIndex = str.length - 1
            var startFound = false

            // Moves startIndex past leading characters with code 32 or below, then moves endIndex
            // back past trailing ones. An all-space string ends with startIndex past endIndex and
            // gives an empty result.
            while (startIndex <= endIndex) {
                val index = if (!startFound) startIndex else endIndex
                val match = str[index].code <= 32

                if (!startFound) {
                    if (!match) startFound = true else startIndex++
                } else {
                    if (!match) break else endIndex--
                }
            }

            val result = str.subSequence(startIndex, endIndex + 1).toString()
            if (result.length <= 1)
                scheduleSearch("")
        } else {
            scheduleSearch(query)
        }

        return query
    }

    /**
     * Acts only on RESULT_OK. Code 100 puts the first spoken result in the search box and moves
     * the cursor to its end. Code 101 shows loading and reloads the current page with the saved
     * query.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                100 -> {
                    // Get the speech recognition results
                    val result = data !!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

                    searchEdit.setText(result !![0])
                    searchEdit.setSelection(searchEdit.text!!.toString().length)
                }

                101 -> {
                    val pos = (findViewCache(R.id.viewpager) as ViewPager).currentItem
                    val fragment = pagerAdapter.getCachedFragment(pos) as TransferStockFragment?
                    fragment?.showLoading()
                    if (fragment != null) {
                        fragment.loadStockList(searchQuery, null, null, true)
                    }
                }
            }
        }

    }

    override fun onBackPressed() {
        // An open search is closed first; otherwise leaving goes through confirmLeave with the
        // screen title.
        if (searchLayout.visibility === View.VISIBLE) {
            clearSearch()
        } else {
            confirmLeave(true, getString(R.string.internal_transfer_history))
        }

    }

    /**
     * The layout must be set and views bound before setupViews, which reads them through
     * findViewCache.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_jobslip_list)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.internal_transfer_history))
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setBackArrowIcon()
        setupViews()
        bindSearchViews()
        setShareVisible(false)
    }

    /**
     * Enters search mode: shrinks the add button, swaps the toolbar for the search row, and
     * focuses the box with the keyboard shown.
     */
    override fun onRightMenuClick(view: View?) {
        val btnAdd = findViewCache(R.id.btnAdd) as ExtendedFloatingActionButton
        with(btnAdd) {
            shrink()
        }
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()
        updateSearchClearState("")

        AppUtils.showKeyboard(searchEdit, this)

    }

    override fun onStop() {
        // Cancelling here keeps a pending search from reloading after the screen stops, and
        // scheduleSearch creates a fresh Timer next time.
        searchTimer?.cancel()
        super.onStop()
    }

    /**
     * menu_a_z saves order 1 and menu_z_a saves order 2, the same values as the bottom sheet's
     * ids. Every click is reported as handled.
     */
    private fun showSortMenu(view: View) {
        val popup = PopupMenu(this, view)
        val menuInflater: MenuInflater = popup.menuInflater
        menuInflater.inflate(R.menu.menu_jobslip_sort, popup.menu)

        // Set listener
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_a_z -> {
                    applySortOrder(1)
                    true
                }
                R.id.menu_z_a -> {
                    applySortOrder(2)
                    true
                }
                else -> true
            }
        }

        val menuBuilder = popup.menu as MenuBuilder
        val menuHelper = MenuPopupHelper(this, menuBuilder, view)
        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }

    /**
     * Stores the order under the key the filter sheet reads for its preselection, then reloads the
     * current page with the saved query.
     */
    private fun applySortOrder(sortorder:Int)
    {
        PrefsStore.setInt("key_sort_transfer_stock",sortorder)
        val viewPager = findViewCache(R.id.viewpager) as ViewPager?
        val currentFragment = pagerAdapter.getCachedFragment(viewPager?.currentItem !!) as TransferStockFragment?

        if (currentFragment != null) {
            currentFragment.showLoading()
            currentFragment.loadStockList(
                searchQuery,
                null,
                null,
                true
            )
        }
    }

    /**
     * The order arrives as one of the sheet's ids, 1 or 2, and is asserted non-null.
     */
    override fun onSortSelected(order: Int?) {
        sortSheet?.dismiss()
        applySortOrder(order!!)
    }



    /**
     * Looks a view up once and then reuses it. A null result is stored as null, so the next call
     * searches again.
     */
    fun findViewCache(id: Int): View? {
        var view: View?
        if (viewCache == null) viewCache = HashMap()
        view = viewCache?.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
