/*
 * Hosts three tabs in a view pager (pending, approved and rejected), along with a toolbar search
 * box and a sort popup. Typing, tab switches and sort choices all go through one Timer. It is
 * cancelled and replaced before each schedule, so only the latest request runs, one second later.
 * The TimerTask subclasses post back to the UI thread and call into the cached fragment for the
 * current page. Page 1 is always cast to YourAppUserTabFragment and every other page to
 * YourAppUserPendingFragment. Three flags mark tabs whose search must rerun when next selected,
 * and searchText holds the latest query, which the refresh tasks read when they run.
 */
package com.fentador.yourappuser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_jobslip_list.*
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

class YourAppUserActivity : BaseToolbarActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Per-tab flags set to true when the search is closed or backed out of. onTabSelected clears
     * only the selected tab's flag, so every other tab still reruns its search later.
     */
    private var pendingSearchEnabled = false
    private var approvedSearchEnabled = false
    private var rejectedSearchEnabled = false
    private var pagerAdapter: AppUserPagerAdapter? = null
    /**
     * A cancelled java.util.Timer cannot accept new tasks, so every scheduling path cancels it and
     * assigns a fresh Timer first.
     */
    private var searchTimer: Timer? = Timer()
    /**
     * Debounce delay: a search or sort fires only after 1000 ms with no newer request.
     */
    private val searchDelayMillis: Long = 1000
    private var searchText = ""

    /**
     * Returns the tab count, which is 3 here, so the adapter creates one page per tab.
     */
    private fun createTabs(): Int {
        tabLayout.addTab(tabLayout.newTab().apply { text = getString(R.string.pending) })
        tabLayout.addTab(tabLayout.newTab().apply { text = getString(R.string.approved) })
        tabLayout.addTab(tabLayout.newTab().apply { text = getString(R.string.rejected) })
        return tabLayout.tabCount
    }

    private fun setupViewPager() {
        btn_add.visibility = View.GONE
        // Set up a PagerAdapter from the Activity
        pagerAdapter = AppUserPagerAdapter(supportFragmentManager, createTabs())
        viewpager.adapter = pagerAdapter
        // Setting the limit to the tab count keeps every page retained, so switching tabs does not
        // destroy the other pages' fragments.
        viewpager.offscreenPageLimit = tabLayout.tabCount

        tabLayout.addOnTabSelectedListener(this)
        tabLayout.setupWithViewPager(viewpager)

    }

    /**
     * The fragment type is chosen from viewpager.currentItem, while tab.position is used only for
     * the flag checks. For example, after closing search on page 0, all flags are true. Selecting
     * page 2 clears only rejectedSearchEnabled and reschedules the current searchText. Page 1
     * still reruns when it is chosen later.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val selectedIndex = tab.position
        if (viewpager.currentItem == 1) {
            val tabFragment =
                pagerAdapter!!.getCachedFragment(viewpager.currentItem) as YourAppUserTabFragment?
            if (tabFragment != null) {
                // While the search bar is open, every tab switch re-runs the current query instead
                // of a plain refresh or load.
                if (searchLayout?.visibility == View.VISIBLE || (approvedSearchEnabled && selectedIndex == 1)) {
                    approvedSearchEnabled = false
                    scheduleSearch(searchText)
                } else {
                    tabFragment.onRefresh()
                }
            }
        } else {
            val fragment =
                pagerAdapter!!.getCachedFragment(viewpager.currentItem) as YourAppUserPendingFragment?
            Logger.logErrorTrace("tab-->> ${viewpager.currentItem}")
            if (fragment != null) {
                if (searchLayout?.visibility == View.VISIBLE || (approvedSearchEnabled && selectedIndex == 1) || (rejectedSearchEnabled && selectedIndex == 2) || (pendingSearchEnabled && selectedIndex == 0)) {
                    if (selectedIndex == 2) {
                        rejectedSearchEnabled = false
                    } else if (selectedIndex == 1) {
                        approvedSearchEnabled = false
                    } else {
                        pendingSearchEnabled = false
                    }
                    scheduleSearch(searchText)
                } else {
                    fragment.startLoadingIfNeeded()
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * Runs on the Timer's background thread, so the search itself is posted to the UI thread.
     */
    private inner class ApprovedSearchTask internal constructor(
        private val tab: YourAppUserTabFragment,
        private val query: String,
    ) :
        TimerTask() {
        override fun run() {
            this@YourAppUserActivity.runOnUiThread(ApprovedSearchRunnable())
        }

        private inner class ApprovedSearchRunnable :
            Runnable {
            override fun run() {
                tab.search(query)
            }
        }
    }

    /**
     * Captures the query when it is scheduled. The refresh tasks below instead read searchText
     * when they run.
     */
    private inner class PendingSearchTask constructor(
        private val fragment: YourAppUserPendingFragment,
        private val query: String,
    ) : TimerTask() {
        override fun run() {
            runOnUiThread(PendingSearchRunnable())
        }

        private inner class PendingSearchRunnable : Runnable {
            override fun run() {
                fragment.loadUsers(query, null, null, true)
            }
        }
    }

    /**
     * Delegates to onBackPressed, which either closes the search bar or asks to leave.
     */
    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    /**
     * Request code 100 is matched in onActivityResult. If no recognizer activity exists, the
     * exception is swallowed and nothing happens.
     */
    override fun onSpeechSearchClick() {
        val speechSearch = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            startActivityForResult(speechSearch, 100)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Arms all three tab flags. Only page 1 reloads at once, without the debounce: its pages are
     * refreshed and then searched with an empty query.
     */
    override fun onSearchClosed() {
        super.onSearchClosed()
        searchEdit!!.setText("")
        searchText = ""
        pendingSearchEnabled = true
        approvedSearchEnabled = true
        rejectedSearchEnabled = true
        if (viewpager.currentItem == 1) {
            val tabFragment =
                pagerAdapter!!.getCachedFragment(viewpager.currentItem) as YourAppUserTabFragment?
            if (tabFragment != null) {
                searchText = ""
                tabFragment.refreshPages()
                tabFragment.search(searchText)
            }
        }
    }

    /**
     * The share icon is used as the sort button.
     */
    override fun onShareClick() {
        super.onShareClick()
        showSortMenu(imgShare)
    }

    /**
     * Menu items are addressed by index, so this relies on the order of the menu resource. On page
     * 1, item 2 is retitled and item 3 is hidden. Other pages restore both. The four item ids map
     * to sort types 1 to 4, which go through sortBy to applySort.
     */
    private fun showSortMenu(v: View) {
        val popup = PopupMenu(this, v)
        popup.menuInflater.inflate(R.menu.menu_connection_desing_sort, popup.menu) //inflating menu from xml resource
        if (viewpager != null) {
            val position = viewpager.currentItem
            if (viewpager.currentItem == 1) {
                val item = popup.menu.getItem(2)
                item.title = getString(R.string.follow_up_time)
                val item1 = popup.menu.getItem(3)
                item1.isVisible = false
            } else {
                val item = popup.menu.getItem(2)
                item.title = getString(R.string.sort_by_expired_new_old)
                val item1 = popup.menu.getItem(3)
                item1.isVisible = true
            }
        }
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.menu_created_a_z -> sortBy(this@YourAppUserActivity, 1)
                    R.id.menu_created_z_a -> sortBy(this@YourAppUserActivity, 2)

                    R.id.menu_expired_a_z -> sortBy(this@YourAppUserActivity, 3)
                    R.id.menu_expired_z_a -> sortBy(this@YourAppUserActivity, 4)
                }
                // Returns true for every item, including ids not listed above, so the click always
                // counts as handled.
                return true
            }
        })
        // MenuPopupHelper is used so the popup can be anchored with END gravity and shown without
        // icons.
        val menuHelper = MenuPopupHelper(this, popup.menu as MenuBuilder,
            v)
        menuHelper.setForceShowIcon(false)
        menuHelper.gravity = Gravity.END
        menuHelper.show()
    }

    /**
     * Public setters let other code arm a tab's rerun flag for its next selection.
     */
    fun setApprovedSearchEnabled(approvedSearchEnabled: Boolean) {
        this.approvedSearchEnabled = approvedSearchEnabled
    }

    fun setRejectedSearchEnabled(rejectedSearchEnabled: Boolean) {
        this.rejectedSearchEnabled = rejectedSearchEnabled
    }

    override
    /**
     * The equality check ignores case, so changing "Abc" to "abc" schedules nothing. searchText is
     * stored even for short input. Typing "a" schedules an empty search but leaves searchText as
     * "a", which the refresh tasks will later read. From "ab" on, the text itself is scheduled.
     */
    fun onSearchTextChanged(s: String): String {
        updateSearchClearState(s)
        if (searchText.equals(s, true)) {
            return s
        }
        searchText = s
        if (StringUtils.isEmpty(s) || s.length <= 1) {
            if (s.trim { it <= ' ' }.length <= 1) {
                scheduleSearch("")
            }
            return s
        }
        scheduleSearch(s)
        return s
    }

    /**
     * The old timer is cancelled even when the method returns early because viewpager is null.
     * Fragment preparation (refreshPages or hideErrorState) happens immediately, and only the
     * search itself waits for the delay.
     */
    private fun scheduleSearch(s: String) {
        searchTimer!!.cancel()
        searchTimer = Timer()
        if (viewpager == null) {
            return
        }
        if (viewpager.currentItem == 1) {
            val tabFragment = pagerAdapter!!.getCachedFragment(viewpager.currentItem) as YourAppUserTabFragment?
            if (tabFragment!=null){
                tabFragment.refreshPages()
            }
            // Asserts non-null after the null-checked call, so a missing cached fragment throws
            // here.
            tabFragment!!.setUserVisible(true)
            searchTimer!!.schedule(ApprovedSearchTask(tabFragment, s), searchDelayMillis)
        } else {
            val fragment = pagerAdapter!!.getCachedFragment(viewpager.currentItem) as YourAppUserPendingFragment?
            if (fragment!=null){
                fragment.hideErrorState()
            }
            fragment!!.setShouldCallApi(true)
            searchTimer!!.schedule(PendingSearchTask(fragment, s), searchDelayMillis)

        }
    }

    /**
     * Code 100 copies the recognizer's first result into the search box and moves the cursor to
     * the end. Code 101 closes the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                100 -> {
                    val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    searchEdit!!.setText(result!![0])
                    searchEdit!!.setSelection(Objects.requireNonNull(searchEdit!!.text).toString().length)
                }
                101 -> finish()
            }
        }
    }

    /**
     * Closing the search bar here resets the text and arms all tab flags but schedules no search.
     * The other tabs reload through onTabSelected when they are next chosen.
     */
    override fun onBackPressed() {
        if (searchLayout.visibility == View.VISIBLE) {
            StringUtils.hideKeyboard(this)
            searchLayout.visibility = View.GONE
            toolLayout.visibility = View.VISIBLE
            searchEdit!!.setText("")
            searchText = ""
            pendingSearchEnabled = true
            approvedSearchEnabled = true
            rejectedSearchEnabled = true
        } else {
            confirmLeave(true, titleText!!.text.toString())
        }
    }

    /**
     * The layout is set and views are bound before the view pager and search views use them. The
     * sort icon starts out hidden.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jobslip_list)
        ButterKnife.bind(this)
        bindViews()
        setToolbarTitle(getString(R.string.menu_your_app_user))
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setShareIcon(R.drawable.ic_sort_white_24dp_selector)
        setBackArrowIcon()
        setupViewPager()
        bindSearchViews()
        setShareVisible(false)
    }

    /**
     * Swaps the toolbar for the search layout, then focuses the field and opens the keyboard.
     */
    override fun onRightMenuClick(v: View?) {
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit!!.requestFocus()
        updateSearchClearState("")
        AppUtils.showKeyboard(searchEdit, this)
    }

    /**
     * Cancels any pending debounced task so it cannot run while stopped. The next scheduleSearch
     * or applySort creates a new Timer.
     */
    override fun onStop() {
        if (searchTimer != null) {
            searchTimer!!.cancel()
        }
        super.onStop()
    }

    /**
     * Reads searchText when the task runs, so text typed during the delay is included.
     */
    private inner class PendingTextSearchTask constructor(private val fragment: YourAppUserPendingFragment) :
        TimerTask() {
        override fun run() {
            runOnUiThread(PendingTextSearchRunnable())
        }

        private inner class PendingTextSearchRunnable : Runnable {
            override fun run() {
                fragment.loadUsers(getSearchText(this@YourAppUserActivity), null, null, true)
            }
        }
    }

    private inner class ApprovedRefreshTask internal constructor(private val tab: YourAppUserTabFragment) :
        TimerTask() {
        override fun run() {
            runOnUiThread(ApprovedRefreshRunnable())
        }

        private inner class ApprovedRefreshRunnable : Runnable {
            override fun run() {
                tab.search(getSearchText(this@YourAppUserActivity))
            }
        }
    }

    private inner class PendingRefreshTask constructor(private val fragment: YourAppUserPendingFragment) :
        TimerTask() {
        override fun run() {
            runOnUiThread(PendingRefreshRunnable())
        }

        private inner class PendingRefreshRunnable : Runnable {
            override fun run() {
                fragment.loadUsers(getSearchText(this@YourAppUserActivity), null, null, true)
            }
        }
    }
    /**
     * Static-style accessors that the inner tasks and the menu listener use to reach activity
     * state.
     */
    companion object {
        fun getSearchText(activity: YourAppUserActivity): String {
            return activity.searchText
        }

        fun sortBy(
            yourAppUserActivity: YourAppUserActivity,
            sort_type: Int,
        ) {
            yourAppUserActivity.applySort(sort_type)
        }
    }

    /**
     * Stores the chosen sort type under a preference key specific to the current page, then
     * reloads that page with the current search text after the delay. For example, choosing
     * menu_expired_a_z on page 2 stores 3 and then runs PendingTextSearchTask.
     */
    private fun applySort(selectedType: Int) {
        searchTimer!!.cancel()
        searchTimer = Timer()
        if (viewpager == null) {
            return
        }
        if (viewpager.currentItem == 1) {
            PrefsStore.setInt(
                "key_sort_connection_delivery_challan",
                selectedType
            )
            val tabFragment = pagerAdapter!!.getCachedFragment(viewpager.currentItem) as YourAppUserTabFragment?
            if (tabFragment!=null){
                tabFragment.refreshPages()
            }
            // Asserted non-null after the guarded refresh, so a missing cached fragment throws
            // here.
            tabFragment!!.setUserVisible(true)
            searchTimer!!.schedule(
                ApprovedRefreshTask(tabFragment),
                searchDelayMillis
            )
        } else if (viewpager.currentItem == 2) {
            PrefsStore.setInt(
                "key_sort_connection_sales_order",
                selectedType
            )
            val fragment = pagerAdapter!!.getCachedFragment(viewpager.currentItem) as YourAppUserPendingFragment?
            fragment!!.setShouldCallApi(true)
            fragment.hideErrorState()
            searchTimer!!.schedule(
                PendingTextSearchTask(fragment),
                searchDelayMillis
            )
        } else {
            PrefsStore.setInt(
                "key_sort_connection_sales_return",
                selectedType
            )
            // The branch for page 0 differs from page 2 only in its preference key and task class.
            // Both tasks load with the current search text.
            val fragment = pagerAdapter!!.getCachedFragment(viewpager.currentItem) as YourAppUserPendingFragment?
            fragment!!.setShouldCallApi(true)
            fragment.hideErrorState()
            searchTimer!!.schedule(
                PendingRefreshTask(fragment),
                searchDelayMillis
            )
        }
    }
}
