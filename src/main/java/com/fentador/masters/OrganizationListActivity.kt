/*
 * Shows a pageable, searchable list of organizations in a RecyclerView and, when started with
 * "extra_show", lets the caller pick one and get RESULT_OK back. onCreate binds views and reads
 * that flag. initViews then creates the adapter through loadOrganizations, and setupSearchBox
 * caches the layout params that the search callbacks edit, so that order must hold. Typed queries
 * go through scheduleSearch, whose Timer task hops back to the UI thread and calls
 * loadOrganizations with init true; swipe refresh and returns from AddOrganizationActivity and the
 * contact picker reload the same way. Paging state lives in offset, loading and organizations,
 * which onLoadMoreRequested and loadOrganizations both read and update.
 */
package com.fentador.masters

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.OnDismissListener
import com.fentador.BaseToolbarActivity
import com.fentador.R
import com.fentador.adapter.CustomerAdapter
import com.fentador.api.ApiClient
import com.fentador.contactpicker.ContactPicker
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.model.OrganizationModel
import com.fentador.search.SearchBox
import com.fentador.search.SearchResult
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_common_list.*
import java.io.Serializable
import java.util.ArrayList
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

class OrganizationListActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnDismissListener,
        OnSelectionListener {

    private var adapter: CustomerAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * True when launched with "extra_show"; item taps then select a row instead of opening the
     * edit screen, and a successful add returns straight to the caller.
     */
    private var showOnly = false
    /**
     * Row index picked in selection mode; onDoneClick finishes only while it is still below the
     * adapter's row count.
     */
    private var selectedPosition = 0
    /**
     * These three stay null until setupSearchBox runs; the search callbacks and onDismiss
     * dereference them with !!, so those must not fire earlier.
     */
    private var swipeLayoutParams: RelativeLayout.LayoutParams? = null
    private var searchLayoutParams: RelativeLayout.LayoutParams? = null
    private var errorLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * True only while loadOrganizations runs; while it is set, onLoadMoreRequested ends paging
     * instead of starting another page.
     */
    private var loading = false
    /**
     * Start index of the next page, reset to 0 by every init load and raised by 10 per load-more
     * request.
     */
    private var offset = 0
    private var organizations = ArrayList<OrganizationModel>()
    /**
     * Raw text as typed, not trimmed; cleared to "" once it is two characters or shorter, and
     * forwarded to AddOrganizationActivity when longer than two.
     */
    private var searchQuery = ""
    /**
     * Replaced on every scheduleSearch and cancelled in onStop; it holds at most one pending
     * query.
     */
    private var searchTimer: Timer? = Timer()
    /**
     * Typing that arrives within 200 ms of the previous change cancels the pending search.
     */
    private val searchDelayMillis = 200L

    companion object {
        /**
         * Request code for AddOrganizationActivity, used both for new entries and for the details
         * screen; onActivityResult branches on it.
         */
        private const val addRequestCode = 21
    }

    override fun onBackClick() {
        super.onBackClick()
        this.onBackPressed()
    }

    /**
     * Prefills the add form's title with the current query only when it is longer than two
     * characters, the same threshold that starts a search, so a one- or two-letter query is not
     * carried over.
     */
    fun addOrganizationClick() {
        val intent = Intent(this@OrganizationListActivity, AddOrganizationActivity::class.java)
        if (!StringUtils.isEmpty(searchQuery) && searchQuery.length > 2) {
            intent.putExtra("extra_title", searchQuery)
        }
        startActivityForResult(intent, addRequestCode)
    }

    private fun toggleBottomBar(isVisible: Boolean) {
        if (isVisible) {
            btn_done.visibility = View.VISIBLE
            lnr_btm.visibility = View.VISIBLE
        } else {
            btn_done.visibility = View.GONE
            lnr_btm.visibility = View.GONE
        }
    }

    /**
     * Only the most recently shown dialog is kept, so a hide call dismisses that one.
     */
    private fun toggleProgressDialog(show: Boolean) {
        if (show) {
            progressDialog = StringUtils.showProgress(this, false)
        } else {
            StringUtils.dismiss(progressDialog)
        }
    }

    private fun computePadding(): Int {
        return StringUtils.dpToPx(this, 8F).toInt()
    }

    /**
     * Runs before setupSearchBox: the first loadOrganizations call here creates the adapter, and
     * the item listeners below read it.
     */
    private fun initViews() {
        btn_add.text = getString(R.string.add_organization)
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red
        )
        rv_karigar.layoutManager = LinearLayoutManager(this)
        loadOrganizations(searchQuery, true)
        // Item click handling is set up whatever the first load returns.
        run {
            rv_karigar.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    when (view!!.id) {
                        R.id.img_big -> {
                            val images = ArrayList<ImageModel>()
                            val imageModel = ImageModel()
                            images.add(imageModel)
                            intent = Intent(this@OrganizationListActivity, ImageSliderActivity::class.java)
                            intent.putExtra("extra_data", images)
                            intent.putExtra("extra_job_no", true)
                            startActivity(intent)
                        }
                        // Opens the clicked organization under addRequestCode, so returning with
                        // RESULT_OK either reloads the list or, in selection mode, finishes with
                        // that result.
                        R.id.btn_view_dtls -> {
                            val intent = Intent(this@OrganizationListActivity, AddOrganizationActivity::class.java)
                            val item = adapter!!.getData()[position]
                            intent.putExtra("extra_data", item as Serializable)
                            startActivityForResult(intent, addRequestCode)
                        }
                    }
                }

                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Positions at or past the data size carry no organization and are ignored.
                    if (position < adapter.getData().size) {
                        // In selection mode a tap only marks the row and reveals the Done button;
                        // otherwise it opens the row for editing.
                        if (showOnly) {
                            selectedPosition = position
                            this@OrganizationListActivity.adapter!!.refresh(position)
                            toggleBottomBar(true)
                        } else {
                            val intent = Intent(this@OrganizationListActivity, AddOrganizationActivity::class.java)
                            val item = adapter.getData()[position]
                            intent.putExtra("extra_data", item as Serializable)
                            startActivityForResult(intent, addRequestCode)
                        }
                    }
                }
            })
        }

        // Both branches set up the same empty-state view; the difference is that the contacts hint
        // can appear when rows are already present. The button label chosen here also decides what
        // onRetryClick does: try_again reloads, add_organization opens the add form.
        if (organizations.size > 0) {
            // Users without the agents can_add right lose the add button and the right menu, and
            // their empty-state button reads try_again.
            if (!AppUtils.hasUserRight("agents", "can_add")) {
                btn_add.visibility = View.GONE
                lnr_btm.visibility = View.GONE
                collapseRightMenu()
                showErrorState(getString(R.string.error_no_organization_found), "", R.drawable.ic_agents_blank_state, getString(R.string.try_again))
            } else {
                showErrorState(getString(R.string.error_no_organization_found), "", R.drawable.ic_agents_blank_state, getString(R.string.add_organization))

            }

            if (imgRightMenu.visibility == View.VISIBLE) {
                showContactsHint()
            }
        } else {
            if (!AppUtils.hasUserRight("agents", "can_add")) {
                btn_add.visibility = View.GONE
                lnr_btm.visibility = View.GONE
                collapseRightMenu()
                showErrorState(getString(R.string.error_no_organization_found), "", R.drawable.ic_agents_blank_state, getString(R.string.try_again))
            } else {
                showErrorState(getString(R.string.error_no_organization_found), "", R.drawable.ic_agents_blank_state, getString(R.string.add_organization))
            }
        }
    }

    /**
     * Marks the end of the data and then switches paging off, so the adapter stops calling
     * onLoadMoreRequested.
     */
    private fun disableLoadMore() {
        adapter?.loadMoreEnd()
        adapter?.setEnableLoadMore(false)
    }

    /**
     * TapTargetListener writes false to key_contacts_clicked once the sequence finishes or is
     * cancelled, after which this check returns early on every later visit.
     */
    private fun showContactsHint() {
        if (!PrefsStore.getBoolean2("key_contacts_clicked", true)) {
            return
        }
        val tapTargetSequence = TapTargetSequence(this)
        val imgContacts = findViewById<View>(R.id.img_right_menu)
        val builder = createTapTarget(imgContacts, getString(R.string.contacts_hint_title), getString(R.string.contacts_hint_mesg))
        builder.id(1)
        tapTargetSequence.targets(*arrayOf(builder))
        tapTargetSequence.listener(TapTargetListener())
        tapTargetSequence.start()
    }

    /**
     * Caches the layout params that onSearchOpened, onSearchClosed and onDismiss edit. It must
     * run after the views are bound in onCreate.
     */
    private fun setupSearchBox() {
        // The casts require all three views to sit directly in a RelativeLayout; the addRule calls
        // here and in onDismiss work on those params.
        lnr_search.visibility = View.VISIBLE
        errorLayoutParams = lnrError.layoutParams as RelativeLayout.LayoutParams
        swipeLayoutParams = swipeLayout.layoutParams as RelativeLayout.LayoutParams
        searchLayoutParams = lnr_search.layoutParams as RelativeLayout.LayoutParams
        searchbox.setSearchListener(object : SearchBox.SearchListener {

            // Opening moves the list from the parent's top to below the toolbar, drops the search
            // box's ABOVE rule and pushes the error view down to 64 dp; addRule with 0 as subject
            // clears that rule.
            override fun onSearchOpened() {
                setSearchBarVisibility(View.VISIBLE)
                lnr_search.setPadding(computePadding(), computePadding(), computePadding(), computePadding())
                lnr_search.setBackgroundColor(ContextCompat.getColor(this@OrganizationListActivity, R.color.colorPrimary))
                swipeLayoutParams!!.addRule(RelativeLayout.BELOW, R.id.toolbar)
                swipeLayoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                swipeLayout.layoutParams = swipeLayoutParams
                rv_karigar.setPadding(0, 0, 0, StringUtils.dpToPx(this@OrganizationListActivity, 8F).toInt())
                errorLayoutParams!!.topMargin = StringUtils.dpToPx(this@OrganizationListActivity, 64F).toInt()
                lnrError.layoutParams = errorLayoutParams
                searchLayoutParams!!.addRule(RelativeLayout.ABOVE, 0)
                lnr_search.layoutParams = searchLayoutParams
            }

            // Closing resets padding, colour and the error margin to 48 dp but leaves the swipe
            // and search layout rules as they are; onDismiss puts those back.
            override fun onSearchClosed() {
                setSearchBarVisibility(View.GONE)
                searchbox.setSearchBySpeechVisibility("")
                errorLayoutParams!!.topMargin = StringUtils.dpToPx(this@OrganizationListActivity, 48F).toInt()
                lnr_search.setPadding(0, 0, 0, 0)
                lnrError.layoutParams = errorLayoutParams
                lnr_search.setBackgroundColor(Color.TRANSPARENT)
            }

            override fun onSearchTermChanged(searchStr: String) {
                // Compared case-insensitively, so changing only letter case starts no new search.
                if (!searchStr.equals(searchQuery, true)) {
                    searchQuery = searchStr
                    // Trimming drops every char up to and including the space
                    if (!StringUtils.isEmpty(searchQuery) && searchQuery.length > 2) {
                        // trim with it <= ' ' removes leading and trailing characters at or below
                        // the space code, so " ab" passes the length check above yet searches for
                        // "ab".
                        scheduleSearch(searchQuery.trim { it <= ' ' })
                    } else if (searchQuery.trim { it <= ' ' }.length <= 2) {
                        // Example: "ab" has length 2, so the query is cleared and an empty search
                        // reloads the full list.
                        searchQuery = ""
                        scheduleSearch("")
                    }
                }
            }

            override fun onResultClick(result: SearchResult) {
                // Only stores the picked title; no search is scheduled from here.
                if (!result.title.equals(searchQuery, true)) {
                    setSearchQuery(result.title)
                }
            }

            override fun onSearch(searchTerm: String) {
                // History is saved only when submitSearch returns true.
                if (searchbox.submitSearch(SearchResult(searchTerm))) {
                    JobCardApplication.database.saveSearchHistory(searchTerm)
                }
            }

            override fun onSearchCleared() {
            }

            override fun onSpeechClick() {
                val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
                try {
                    // Request code 100 is handled in onActivityResult, which copies the first
                    // recognized phrase into the search box.
                    startActivityForResult(intent, 100)
                } catch (e: ActivityNotFoundException) {
                    // No speech recognizer installed
                }
            }

        })
    }

    private fun setSearchQuery(query: String) {
        searchQuery = query
    }

    // Restarts the timer so only the last query within the delay gets loaded
    private fun scheduleSearch(query: String) {
        searchTimer!!.cancel()
        // Showing the inline spinner first also makes loadOrganizations skip the progress dialog,
        // which it opens only when progress is GONE.
        showLoadingState()
        // A cancelled java.util.Timer throws IllegalStateException on schedule, hence a fresh
        // instance each time.
        searchTimer = Timer()
        searchTimer!!.schedule(ScheduleSearchTask(this, query), searchDelayMillis)
    }

    /**
     * Hides both the list and the error view while a query is pending; loadOrganizations shows one
     * of them again when it ends.
     */
    fun showLoadingState() {
        lnrError.visibility = View.GONE
        rv_karigar.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * Example: with 10 rows and offset 0, a request raises offset to 10 and loads; if that page
     * adds nothing, the next request raises offset to 20, and loadOrganizations then sees 20 > 10
     * and disables paging.
     */
    override fun onLoadMoreRequested() {
        // Paging also stops when offset has already passed the row count, meaning the last page
        // came back short.
        if (loading || offset > organizations.size) {
            disableLoadMore()
        } else {
            offset += 10
            loadOrganizations(searchQuery, false)
        }
    }

    /**
     * Reverses onSearchOpened's layout changes, putting the list back at the parent top with 48 dp
     * top padding and the search box above it, then closes the search; a collapsed box is left
     * alone.
     */
    override fun onDismiss() {
        if (searchbox.isExpanded) {
            rv_karigar.setPadding(0, StringUtils.dpToPx(this@OrganizationListActivity, 48F).toInt(),
                    0, StringUtils.dpToPx(this@OrganizationListActivity, 8F).toInt())
            swipeLayoutParams!!.addRule(RelativeLayout.BELOW, 0)
            swipeLayoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            swipeLayout.layoutParams = swipeLayoutParams
            searchLayoutParams!!.addRule(RelativeLayout.ABOVE, R.id.swipeLayout)
            lnr_search.layoutParams = searchLayoutParams
            searchbox.closeSearch()
        }
    }

    override fun onRefresh() {
        loadOrganizations(searchQuery, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // In selection mode the result from AddOrganizationActivity goes straight back to
                // this activity's caller; otherwise, or without data, the list reloads.
                addRequestCode -> if (intent != null && showOnly) {
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    loadOrganizations(searchQuery, true)
                }

                100 -> {
                    // Assumes the recognizer returned results; only the first entry is used.
                    val result = intent!!.getStringArrayListExtra("android.speech.extra.RESULTS")
                    val searchBox = searchbox
                    if (searchBox != null) {
                        searchBox.editText.setText(result[0])
                        // The cursor goes to the end of searchEdit's text so typing continues
                        // after the recognized phrase.
                        searchBox.editText.setSelection(Objects.requireNonNull(searchEdit.text).toString().length)
                    }
                }

                // 991 is the request code given to ContactPicker.start in onRightMenuClick; a
                // successful pick reloads the list.
                991 -> {
                    loadOrganizations(searchQuery, true)
                }
            }
        }
    }

    /**
     * Views are bound before initViews and setupSearchBox touch them, and showOnly is read before
     * initViews so the adapter is created in the right mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.menu_organization))
        showOnly = intent.getBooleanExtra("extra_show", false)
        if (showOnly) {
            setBackIcon(R.drawable.ic_error_outline_black_24dp)
        } else {
            setBackArrowIcon()
        }
        setRightMenuIcon(R.drawable.ic_contacts_white_24dp_selector)
        bindErrorViews()
        initViews()
        setupSearchBox()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancel("get_agent")
    }

    /**
     * Example: after a reload leaves 3 rows, a stale selectedPosition of 5 fails the check and the
     * activity stays open.
     */
    fun onDoneClick(view: View) {
        if (selectedPosition < adapter!!.getData().size) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    fun onRetryClick(view: View) {
        // The label was set through showErrorState in initViews and is compared ignoring case; any
        // other label opens the add form.
        if (btnRetry.text.toString().equals(getString(R.string.try_again), true)) {
            loadOrganizations(searchQuery, true)
        } else {
            addOrganizationClick()
        }
    }

    override fun onRightMenuClick(v: View) {
        super.onRightMenuClick(v)
        // Without READ_CONTACTS, a dialog is shown with code 3. onItemSelected answers that code
        // by requesting the permission.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title),
                    String.format(getString(R.string.contact_permission_desc),
                            txtTitle.text.toString()), 3, this)
        } else {
            ContactPicker
                    .Builder(this)
                    .setTheme(R.style.MyCustomPickerTheme)
                    .setHideScrollbar(false)
                    .setTrackVisible(true)
                    .setMenuIconColor(Color.WHITE)
                    .setHandleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setBubbleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setBubbleTextColor(Color.WHITE)
                    .start(4, 991)
        }
    }

    override fun onStop() {
        // A pending search is dropped when the activity stops; scheduleSearch always builds a new
        // Timer, so searching still works afterwards.
        searchTimer?.cancel()
        super.onStop()
    }

    fun setSearchBarVisibility(visibility: Int) {
        // The toolbar height animates to the action bar height for VISIBLE and to 0 for any other
        // value.
        AppUtils.animateViewHeight(toolbar, 400, if (visibility == View.VISIBLE)
            AppUtils.getActionBarHeight(this) else 0, this)
    }

    override fun onItemSelected(pos: Int) {
        // 3 is the code onRightMenuClick passes to showPermissionDialog; the permission request
        // itself uses request code 86.
        if (pos == 3) {
            requestPermissions(arrayOf(android.Manifest.permission.READ_CONTACTS), 86)
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts SearchRunnable to the UI thread,
     * where loadOrganizations can touch views.
     */
    class ScheduleSearchTask(val activity: OrganizationListActivity,
                             val query: String) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(SearchRunnable(this))
        }

    }

    /**
     * Loads with init true, so each debounced query restarts paging at offset 0.
     */
    private class SearchRunnable(private val task: ScheduleSearchTask) : Runnable {
        override fun run() {
            task.activity.loadOrganizations(task.query, true)
        }

    }

    /**
     * Writing false on both finish and cancel means the contacts hint shows only until the user
     * completes or dismisses it once.
     */
    class TapTargetListener : TapTargetSequence.Listener {
        override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {
            Log.d("TapTargetView", "Clicked on " + lastTarget.id())
        }

        override fun onSequenceFinish() {
            PrefsStore.setBoolean("key_contacts_clicked", false)
        }

        override fun onSequenceCanceled(lastTarget: TapTarget) {
            PrefsStore.setBoolean("key_contacts_clicked", false)
        }
    }


    /**
     * Loads one page for searchText: init resets offset and replaces the rows, otherwise rows are
     * appended. The first call, from initViews, instead builds the adapter around organizations,
     * whatever init is. For init loads the progress dialog opens only while the inline spinner is
     * hidden, so a debounced search gets no dialog. Afterwards paging is completed or ended by
     * comparing offset with the row count, and either the list or the error view is shown.
     */
    private fun loadOrganizations(searchText: String, init: Boolean) {
        if (init) {
            offset = 0
        }
        Logger.logError("call", "-$offset")
        swipeLayout.isRefreshing = false
        loading = true
        val showProgress = if (init) {
            progress.visibility == View.GONE
        } else {
            false
        }
        toggleProgressDialog(showProgress)
        val list = ArrayList<OrganizationModel>()

        when {
            // First call only: the adapter wraps organizations and registers this activity for
            // load-more on rv_karigar.
            adapter == null -> {
                organizations.addAll(list)
                adapter = CustomerAdapter(this@OrganizationListActivity, organizations)
                adapter!!.onStateChanged(showOnly)
                rv_karigar.adapter = adapter
                adapter!!.setOnLoadMoreListener(this@OrganizationListActivity, rv_karigar)
                adapter!!.setEnableLoadMore(true)
            }
            // A fresh load clears the selection and hides Done, since earlier rows and positions
            // no longer apply.
            init -> {
                adapter!!.refresh(-1)
                adapter!!.getData().clear()
                organizations.clear()
                btn_done.visibility = View.GONE
                organizations.addAll(list)
                adapter!!.setNewData(list)
            }
            else -> {
                // After appending, organizations points at the adapter's own data list, so the
                // row-count checks below include the new rows.
                adapter!!.addData(list as Collection<OrganizationModel>)
                organizations = adapter!!.getData() as ArrayList<OrganizationModel>
            }
        }
        // Example: offset 20 with 10 rows means the last page came back short, so paging is
        // switched off.
        if (offset <= organizations.size)
            adapter!!.loadMoreComplete()
        else
            disableLoadMore()


        toggleProgressDialog(false)
        progress.visibility = View.GONE
        loading = false
        // An empty result shows the error view prepared in initViews instead of the list.
        rv_karigar.visibility = if (organizations.size > 0) View.VISIBLE else View.GONE
        lnrError.visibility = if (organizations.size > 0) View.GONE else View.VISIBLE
    }

    /**
     * Styles the spotlight used by showContactsHint: white circles with 0.9 outer alpha, a shadow,
     * a non-transparent target and fixed text sizes.
     */
    private fun createTapTarget(view: View, title: String, description: String): TapTarget {
        val target = TapTarget.forView(view, title, description)
        target.transparentTarget(false)
        target.drawShadow(true)
        target.outerCircleAlpha(0.9f)
        target.descriptionTextDimen(R.dimen.font_18_sp)
        target.outerCircleColor(R.color.white)
        target.targetCircleColor(android.R.color.white)
        target.titleTextDimen(R.dimen.font_24_sp)
        target.id(1)
        return target
    }

}
