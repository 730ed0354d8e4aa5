/*
 * Shows a paged, searchable list of offices and doubles as an office picker when started with
 * "extra_show". onCreate reads the extras, and setupViews starts the first loadOffices call.
 * loadOffices sends a "get_office" request with the search text, a sort type from PrefsStore and
 * an optional paging cursor. Its callback turns the JSON array into OfficeModel rows, then creates
 * the adapter, replaces its rows or appends a page. officeList, adapter, baseResponse and
 * isLoading are shared between the search box, refresh, load-more and activity-result paths. Child
 * screens that return RESULT_OK cause a reload, and in picker mode their result is passed back to
 * the caller.
 */
package com.fentador.masters

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.OfficeAdapter
import com.fentador.api.ApiClient
import com.fentador.api.ApiCallback
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.contactpicker.ContactPicker
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.OnSelectionListener
import com.fentador.OnDismissListener
import com.fentador.model.ImageModel
import com.fentador.model.OfficeModel
import com.fentador.payment.PaymentActivity
import com.fentador.BaseToolbarActivity
import com.fentador.search.SearchBox
import com.fentador.search.SearchResult
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import com.fentador.logging.Logger
import com.digi.StringUtils

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_common_list.*

import java.io.Serializable
import java.util.ArrayList
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONException

/**
 * Each implemented interface feeds one entry point: swipe-to-refresh calls onRefresh, the
 * adapter's footer calls onLoadMoreRequested, the search box dismissal calls onDismiss, and the
 * permission dialog's choice arrives in onItemSelected.
 */
class OfficeListActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        OnDismissListener, OnSelectionListener {
    /**
     * Picker mode, taken from the "extra_show" extra. When true, tapping a row selects it and Done
     * returns it, and an OK result from a child screen is forwarded to the caller, which then
     * finishes this screen.
     */
    private var isShowOnly = false
    /**
     * Index into the adapter's data, starting at 0. confirmSelection checks it against the data
     * size before reading the row.
     */
    private var selectedPosition = 0
    /**
     * The three LayoutParams are captured in setupSearchBox and changed in place by the search
     * open, close and dismiss handlers, which dereference them with !!. setupSearchBox must
     * therefore run before any of those handlers.
     */
    private var recyclerParams: RelativeLayout.LayoutParams? = null
    private var searchParams: RelativeLayout.LayoutParams? = null
    private var errorParams: RelativeLayout.LayoutParams? = null
    /**
     * Set true before every request and cleared in the callback. onLoadMoreRequested refuses to
     * start another page while it is true.
     */
    private var isLoading = false
    /**
     * Set when a child screen returns OK outside picker mode, so that onBackPressed reports
     * RESULT_OK to the caller.
     */
    private var hasChanged = false
    /**
     * Latest successful response. Its page holds the nextPage and datetime cursor that the next
     * load-more request sends.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Forwarded to AddOfficeActivity when an existing office is opened for editing.
     */
    private var isParentOrg = false
    /**
     * Backing list for the adapter, which is built around this instance. After a load-more it is
     * reassigned to the adapter's own data list.
     */
    private var officeList = ArrayList<OfficeModel>()
    /**
     * Current search term. Reloads reuse it, and openAddOffice prefills the title from it when it
     * is longer than 2 characters.
     */
    private var searchText = ""
    /**
     * Replaced on every scheduled search because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var searchTimer: Timer? = Timer()
    /**
     * Debounce delay in milliseconds: a search runs only after 200 ms without further typing.
     */
    private val searchDelay: Long = 200
    /**
     * Refreshed from the "key_sort_sales_return" preference on each load, defaulting to 1, and
     * sent with the request.
     */
    private var sortType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        ButterKnife.bind(this)
        bindViews()
        setToolbarTitle(getString(R.string.menu_office))
        // Both extras default to false, so a plain launch opens the normal editable list.
        if (intent != null) {
            isShowOnly = intent.getBooleanExtra("extra_show", false)
            isParentOrg = intent.getBooleanExtra("extra_is_parent_org", false)
        }
        // Picker mode uses a different left icon. onLeftMenuClick still just goes back.
        if (isShowOnly) {
            setBackIcon(R.drawable.ic_error_outline_black_24dp)
        } else {
            setBackArrowIcon()
        }
        collapseRightMenu()
        setShareVisible(false)
        bindErrorViews()
        val subscriptionId = PrefsStore.getIntOrZero("key_subscription_type_id")
        if (subscriptionId == DatabaseSchema.DefaultValues.defaultLimit) {
            lnr_btm.visibility = View.GONE
        } else {
            lnr_btm.visibility = View.VISIBLE
        }
        // setupViews issues the first request before setupSearchBox runs. The response arrives
        // asynchronously through the callback.
        setupViews()
        setupSearchBox()
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Without READ_CONTACTS granted, this shows a permission dialog with choice id 3 and this
     * activity as listener, and onItemSelected(3) then asks for the permission. With it granted,
     * this opens the contact picker with request code 991, and an OK result for 991 reloads the
     * list.
     */
    override fun onRightMenuClick(v: View) {
        super.onRightMenuClick(v)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            val title = getString(R.string.contact_permission_title)
            val message: String = java.lang.String.format(getString(R.string.contact_permission_desc),
                    txtTitle.text.toString())
            AppUtils.showPermissionDialog(this, title, message, 3, this)
        } else {
            ContactPicker.Builder(this)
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

    /**
     * Only the try_again label reloads (R.string.retry, set after a failed load, reads the same).
     * Every other label opens the add screen.
     */
    fun onRetryClick(view: View) {
        if (btnRetry.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
            loadOffices(searchText, true, null, null)
        } else {
            openAddOffice()
        }
    }

    /**
     * The current search term becomes the new office's title only when it is longer than 2
     * characters. For example "abc" is passed, while "ab" is not. The result comes back under
     * REQUEST_CODE.
     */
    private fun openAddOffice() {
        val intent = Intent(this@OfficeListActivity, AddOfficeActivity::class.java)
        if (!StringUtils.isEmpty(searchText) && searchText.length > 2) {
            intent.putExtra("extra_title", searchText)
        }
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * 8 dp converted to pixels for the current screen density, used to restore the search row's
     * padding.
     */
    private val paddingPx: Int
        private get() = StringUtils.dpToPx(this@OfficeListActivity,
                8f).toInt()

    /**
     * Configures the list and the swipe colours, starts the first full load, and wires the row,
     * scroll and button handlers.
     */
    private fun setupViews() {
        btn_add.text = getString(R.string.add_office)
        lnr_btm.visibility = View.GONE
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red)
        rv_karigar.layoutManager = LinearLayoutManager(this)
        img_scroll_down.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.anim_bounce))
        loadOffices(searchText, true, null, null)
        // Child-view clicks use the row index i. The details button opens PaymentActivity with
        // that row, and the photo opens the image slider with a single ImageModel built from the
        // row's photo name.
        rv_karigar.addOnItemTouchListener(
                object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                    override fun onItemChildClick(itemAdapter: BaseQuickAdapter<*, *>?,
                                   view: View?,
                                   i: Int) {
                        super.onItemChildClick(itemAdapter, view, i)
                        when (view!!.id) {
                            R.id.btn_view_dtls -> {
                                val intent = Intent(this@OfficeListActivity,
                                        PaymentActivity::class.java)
                                intent.putExtra("extra_data",
                                        itemAdapter!!.getData()[i] as Serializable)
                                startActivityForResult(intent,
                                        REQUEST_CODE)
                            }
                            R.id.img_customer_photo -> {
                                val model = ImageModel()
                                model.imageName = officeList[i].photo
                                val list = ArrayList<ImageModel>()
                                list.add(model)
                                intent = Intent(this@OfficeListActivity,
                                        ImageSliderActivity::class.java)
                                intent.putExtra("extra_data", list)
                                intent.putExtra("extra_job_no", true)
                                startActivity(intent)
                            }
                            else -> {
                            }
                        }
                    }

                    // Taps past the end of the adapter's data are ignored. In picker mode the tap
                    // only marks the row and shows Done. Otherwise the row opens AddOfficeActivity
                    // for editing, with the parent-org flag passed along.
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
                        if (pos < adapter.getData().size) {
                            if (isShowOnly) {
                                selectedPosition = pos
                                this@OfficeListActivity.adapter!!
                                        .setSelectedPosition(pos)
                                setDoneVisible(true)
                            } else {
                                val intent = Intent(this@OfficeListActivity,
                                        AddOfficeActivity::class.java)
                                intent.putExtra("extra_data",
                                        adapter.getData()[pos] as Serializable)
                                intent.putExtra("extra_is_parent_org",
                                        isParentOrg)
                                startActivityForResult(intent,
                                        REQUEST_CODE)
                            }
                        }
                    }
                })
        // Without the "agents"/"can_add" right, the add button and bottom bar are hidden, and the
        // blank state's button reads try_again, which onRetryClick treats as a reload. With the
        // right, the button reads add_office, which onRetryClick turns into opening the add
        // screen.
        if (!AppUtils.hasUserRight("agents", "can_add")) {
            btn_add.visibility = View.GONE
            lnr_btm.visibility = View.GONE
            collapseRightMenu()
            showErrorState(getString(R.string.error_no_office_found),
                    "",
                    R.drawable.ic_office_blank_state,
                    getString(R.string.try_again))
        } else {
            showErrorState(getString(R.string.error_no_office_found),
                    "",
                    R.drawable.ic_office_blank_state,
                    getString(R.string.add_office))
        }
        // The contacts hint is offered only when the right menu icon is visible, the empty-state
        // pitch is hidden and rows are already loaded.
        if (imgRightMenu.visibility == View.VISIBLE &&
                scrollView_office_pitch.visibility == View.GONE &&
                officeList.size > 0) {
            showContactsHint()
        }
        // The bouncing arrow flings the pitch scroll view downward, which can bring its end into
        // view and trigger the bottom-bar listener below.
        img_scroll_down.setOnClickListener {
            scrollView_office_pitch.fling(scrollView_office_pitch.bottom)
        }
        scrollView_office_pitch.viewTreeObserver.addOnScrollChangedListener {
            val view = scrollView_office_pitch.getChildAt(0)
            // Show the bottom bar once the pitch has been scrolled to its end
            if (view.bottom <= scrollView_office_pitch.height + scrollView_office_pitch.scrollY) {
                // 0 equals View.VISIBLE, so the bottom bar grows to 48 dp.
                toggleBottomBar(0)
            }
        }
        btn_done.setOnClickListener { confirmSelection() }
        btn_try.setOnClickListener { onRetryClick(btn_try) }
        btn_add.setOnClickListener { openAddOffice() }
    }

    /**
     * Ends the adapter's load-more footer and stops further requests. It does nothing before the
     * first load has created the adapter.
     */
    private fun stopLoadMore() {
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Replaces the list with the scrollable pitch, restarts the arrow's bounce and hides the
     * search row.
     */
    private fun showEmptyPitch() {
        rv_karigar.visibility = View.GONE
        scrollView_office_pitch.visibility = View.VISIBLE
        img_scroll_down.visibility = View.VISIBLE
        img_scroll_down.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.anim_bounce))
        lnr_search.visibility = View.GONE
    }

    /**
     * Captures the error panel, list and search row params for later changes, then registers the
     * search listener.
     */
    private fun setupSearchBox() {
        lnr_search.visibility = View.VISIBLE
        errorParams = lnrError
                .layoutParams as RelativeLayout.LayoutParams
        recyclerParams = swipeLayout
                .layoutParams as RelativeLayout.LayoutParams
        searchParams = lnr_search
                .layoutParams as RelativeLayout.LayoutParams
        searchbox.setSearchListener(object : SearchBox.SearchListener {
            override fun onSearch(searchTerm: String) {
                // A term is saved to the search history database only when addSearchable reports
                // that it was added.
                if (searchbox!!.addSearchable(SearchResult(searchTerm))) {
                    JobCardApplication.database
                            .saveSearchHistory(searchTerm)
                }
            }

            // Choosing a history entry that differs from the current term, ignoring case, only
            // updates searchText. It issues no request itself.
            override fun onResultClick(result: SearchResult) {
                if (searchText.equals(result.title, ignoreCase = true)) {
                    return
                }
                setSearchText(result.title)
            }

            // While searching, the toolbar collapses to 0 height, the error panel moves to 48 dp
            // from the top, and the search row loses its padding and background.
            override fun onSearchOpened() {
                searchbox.setSearchBySpeechVisibility("")
                animateSearchBar(View.GONE)
                errorParams!!.topMargin = StringUtils.dpToPx(this@OfficeListActivity,
                        48f).toInt()
                lnr_search.setPadding(0, 0, 0, 0)
                lnrError.layoutParams = errorParams
                lnr_search.setBackgroundColor(0)
            }

            // Reverses onSearchOpened. The toolbar returns to full height, the search row gets its
            // padding and primary colour back, the list sits below the error panel again, and the
            // error margin becomes 64 dp.
            override fun onSearchClosed() {
                animateSearchBar(View.VISIBLE)
                val paddingPx = paddingPx
                lnr_search.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                lnr_search.setBackgroundColor(ContextCompat.getColor(this@OfficeListActivity,
                        R.color.colorPrimary))
                recyclerParams!!.addRule(RelativeLayout.BELOW,
                        R.id.ly_error)
                recyclerParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                        0)
                swipeLayout.layoutParams = recyclerParams
                rv_karigar.setPadding(0, 0, 0, StringUtils.dpToPx(this@OfficeListActivity,
                        8f).toInt())
                errorParams!!.topMargin = StringUtils.dpToPx(this@OfficeListActivity,
                        64f).toInt()
                lnrError.layoutParams = errorParams
                // Removing ABOVE undoes the rule onDismiss adds while the search is open.
                searchParams!!.addRule(RelativeLayout.ABOVE,
                        0)
                lnr_search.layoutParams = searchParams
            }

            // Speech results return under request code 100. If no recognizer activity exists, the
            // exception is swallowed and nothing happens.
            override fun onSpeechClick() {
                val intent = Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                try {
                    startActivityForResult(intent, 100)
                } catch (e: ActivityNotFoundException) {
                }
            }

            override fun onSearchCleared() {}
            // A term equal to the current one, ignoring case, is skipped. An untrimmed length
            // above 2 schedules the trimmed term, so "ab " schedules "ab". A trimmed length below
            // 2 schedules an empty search that reloads the full list. "ab" itself schedules
            // nothing, because its length is neither above 2 nor below 2.
            override fun onSearchTermChanged(searchStr: String) {
                searchbox.setSearchBySpeechVisibility(searchStr)
                if (searchText.equals(searchStr, ignoreCase = true)) {
                    return
                }
                searchText = searchStr
                if (!StringUtils.isEmpty(searchText) && searchText.length > 2) {
                    scheduleSearch(searchText.trim { it <= ' ' })
                } else if (searchText.trim { it <= ' ' }.length < 2) {
                    scheduleSearch("")
                }
            }
        })
    }

    private fun setSearchText(string: String) {
        searchText = string
    }

    // Debounces typing: restarts the timer so only the last input triggers a request
    private fun scheduleSearch(string: String) {
        searchTimer!!.cancel()
        // The inline spinner appears at once, before the delay expires. Because of it, loadOffices
        // later skips its modal dialog.
        showProgress()
        searchTimer = Timer()
        searchTimer!!.schedule(SearchTimerTask(string), searchDelay)
    }

    /**
     * The arrow is always hidden and its animation cleared. The bar animates over 500 ms to 48 dp
     * for View.VISIBLE, and to 0 for any other value.
     */
    private fun toggleBottomBar(visibility: Int) {
        img_scroll_down.visibility = View.GONE
        img_scroll_down.animation = null
        val targetHeight: Int
        targetHeight = if (visibility == View.VISIBLE) {
            StringUtils.dpToPx(this, 48f).toInt()
        } else {
            0
        }
        AppUtils.animateViewHeight(lnr_btm, 500, targetHeight, null)
    }

    /**
     * Done and the bottom bar always share one visibility, so tapping a row in picker mode reveals
     * both.
     */
    private fun setDoneVisible(visible: Boolean) {
        btn_done.visibility = if (visible) View.VISIBLE else View.GONE
        lnr_btm.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns the selected row as "extra_data" with RESULT_OK and finishes. An index outside the
     * current data leaves the screen open.
     */
    fun confirmSelection() {
        val position = selectedPosition
        if (position < adapter!!.getData()
                        .size) {
            val intent = Intent()
            intent.putExtra("extra_data", adapter!!.getData()[position] as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private var progressDialog: Dialog? = null
    private var adapter: OfficeAdapter? = null
    /**
     * Showing stores the new dialog, and hiding dismisses whichever dialog was stored last. Two
     * shows in a row therefore keep only the second dialog's reference.
     */
    private fun toggleProgressDialog(visibility: Boolean) {
        if (visibility) {
            progressDialog = StringUtils.showProgressDialog(this@OfficeListActivity, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    /**
     * Hides the error panel and list while the inline spinner is shown. The load callback later
     * decides what becomes visible again.
     */
    fun showProgress() {
        lnrError.visibility = View.GONE
        rv_karigar.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * Animates the toolbar over 400 ms to full toolbar height for View.VISIBLE, or to 0 for
     * anything else.
     */
    fun animateSearchBar(visibility: Int) {
        AppUtils.animateViewHeight(toolLayout, 400,
                if (visibility == View.VISIBLE) AppUtils.getToolbarHeight(this) else 0, this)
    }

    /**
     * A pull-to-refresh reloads the first page for the current search term and replaces the list.
     */
    override fun onRefresh() {
        loadOffices(searchText, true, null, null)
    }

    // Requests the next page while one is available, otherwise ends the load-more footer
    override fun onLoadMoreRequested() {
        // A next page is requested only when no load is running, a response exists, and it carries
        // paging with a next page. Every other case ends the footer.
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() &&
                baseResponse!!.page.hasNextPage()) {
            loadOffices(searchText, false, baseResponse!!.page.nextPage,
                    baseResponse!!.page.datetime)
            return
        }
        stopLoadMore()
    }

    /**
     * Handles three request codes, and only OK results are acted on. REQUEST_CODE comes from the
     * add, edit and payment screens, 100 from speech input, and 991 from the contact picker.
     */
    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // In picker mode the child screen's data is handed straight back to the caller.
                // Without data, the list is reloaded instead.
                if (isShowOnly && data != null) {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                } else {
                    hasChanged = true
                    loadOffices(searchText, true, null, null)
                }
            } else if (requestCode == 100) {
                // The first recognised phrase replaces the search box text.
                val result = data!!.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS)
                if (searchbox != null) {
                    // Takes the first recognised phrase and moves the caret to the end of
                    // searchEdit.
                    searchbox!!.editText.setText(result[0])
                    searchbox!!.editText.setSelection(
                            Objects.requireNonNull(searchEdit.text)
                                    .toString().length)
                }
            } else if (requestCode == 991) {
                loadOffices(searchText, true, null, null)
            }
        }
    }

    /**
     * When an office was added or edited, the activity's own launch intent is returned with
     * RESULT_OK, so the caller knows to refresh.
     */
    override fun onBackPressed() {
        if (hasChanged) {
            val returnIntent = intent
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
        super.onBackPressed()
    }

    /**
     * showLoader true means a first-page load that replaces the list. False means a load-more that
     * appends the page identified by nextPage and datetime. Both cursors are null for first-page
     * loads.
     */
    private fun loadOffices(text: String,
                            showLoader: Boolean,
                            nextPage: Long?,
                            datetime: Long?) {
        var progressVisibility = false
        // The connectivity check applies only to full loads. A load-more goes straight to the
        // request.
        if (!StringUtils.isNetworkAvailable(this) && showLoader) {
            showNoConnectivity()
            return
        }
        sortType = PrefsStore.getInt("key_sort_sales_return",
                1)
        // Load-more is switched off during a full reload so the footer cannot request a page from
        // the old cursor meanwhile.
        if (adapter != null && showLoader) {
            adapter!!.setEnableLoadMore(false)
        }
        isLoading = true
        // The modal dialog is used only when the inline spinner is not already showing. A
        // debounced search has already shown the spinner, so it gets none, while a refresh or
        // retry shows the dialog.
        if (showLoader && progress.visibility == View.GONE) {
            progressVisibility = true
        }
        toggleProgressDialog(progressVisibility)
        // The request is tagged "get_office", and onDestroy cancels it by that tag.
        ApiClient.enqueue("get_office",
                JobCardApplication.getApiClient()
                        .getOfficeList(AppUtils.getUdid(),
                                PrefsStore.getStringOrEmpty("key_auth_token"),
                                text,
                                sortType,
                                nextPage,
                                datetime), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?,
                                  response: BaseResponse?) {
                // Every response, failed or not, hides the inline spinner and the swipe indicator
                // first.
                progress.visibility = View.GONE
                swipeLayout.isRefreshing = false
                // On error, load-more is disabled. If rows are already shown they stay and the
                // error is not displayed. Otherwise the error panel shows the server message with
                // a retry button.
                if (error != null) {
                    toggleProgressDialog(false)
                    isLoading = false
                    if (this@OfficeListActivity.adapter != null) {
                        this@OfficeListActivity.adapter!!.setEnableLoadMore(false)
                    }
                    if (officeList.size > 0) {
                        return
                    }
                    btnRetry.visibility = View.VISIBLE
                    errorTitleText.text = error.message
                    btnRetry.text = getString(R.string.retry)
                    txtErrorMsg.text = ""
                    lnrError.visibility =
                            if (officeList.size > 0) View.GONE else View.VISIBLE
                    return
                }
                // Stored before parsing so paging still works even if the data cannot be parsed.
                lnrError.visibility = View.GONE
                btnRetry.visibility = View.GONE
                // Kept so onLoadMoreRequested() can read the paging cursor.
                this@OfficeListActivity.baseResponse = response
                val arrayList = ArrayList<OfficeModel>()
                if (response != null && response.getData() != null) {
                    Logger.logInfo("$response")
                    try {
                        this@OfficeListActivity.setShareVisible(false)
                        // The data is serialised back to a string and parsed as a JSON array. Each
                        // element is mapped to an OfficeModel with Gson.
                        val array = JSONArray(response.getData().toString())
                        var i = 0
                        val len = array.length()
                        while (i < len) {
                            arrayList.add(Gson()
                                    .fromJson(array.getJSONObject(i)
                                            .toString(),
                                            OfficeModel::class.java))
                            i++
                        }
                        // The first successful parse creates the adapter around officeList and
                        // registers load-more. If the response has no page info, load-more ends at
                        // once.
                        if (this@OfficeListActivity.adapter == null) {
                            Logger.logInfo("arrayList - " + arrayList.size)
                            officeList.addAll(arrayList)
                            this@OfficeListActivity.adapter = OfficeAdapter(this@OfficeListActivity,
                                    officeList)
                            rv_karigar!!.adapter = this@OfficeListActivity.adapter
                            this@OfficeListActivity.adapter!!
                                    .setNewData(officeList)
                            this@OfficeListActivity.adapter!!
                                    .setOnLoadMoreListener(this@OfficeListActivity,
                                            rv_karigar)
                            this@OfficeListActivity.adapter!!
                                    .setEnableLoadMore(true)
                            if (this@OfficeListActivity.baseResponse != null) {
                                if (!this@OfficeListActivity.baseResponse!!.hasPage()) {
                                    this@OfficeListActivity.stopLoadMore()
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            } else {
                                adapter!!.loadMoreComplete()
                            }
                        } else {
                            // A full load clears the adapter and officeList and installs the new
                            // page. A load-more appends the page, and officeList then points at
                            // the adapter's data.
                            if (showLoader) {
                                Logger.logInfo("officeList - " + officeList.size)
                                adapter!!.getData().clear()
                                officeList.clear()
                                officeList.addAll(arrayList)
                                Logger.logInfo("officeList sd- " + officeList.size)
                                adapter!!.setNewData(arrayList)
                            } else {
                                Logger.logInfo("officeList arrayList - " + officeList.size)
                                this@OfficeListActivity.adapter!!
                                        .addData(arrayList as Collection<OfficeModel>)
                                officeList =
                                        this@OfficeListActivity.adapter!!
                                                .getData() as ArrayList<OfficeModel>
                            }
                            if (this@OfficeListActivity.baseResponse != null &&
                                    this@OfficeListActivity.baseResponse!!.hasPage()) {
                                // A nextPage of 0 means the server has no further pages, so the
                                // footer is ended instead of completed.
                                if (this@OfficeListActivity.baseResponse!!.page.nextPage == 0L) {
                                    this@OfficeListActivity.stopLoadMore()
                                } else {
                                    this@OfficeListActivity.adapter!!
                                            .loadMoreComplete()
                                }
                            } else {
                                this@OfficeListActivity.adapter!!
                                        .loadMoreComplete()
                            }
                        }
                    } catch (e: JSONException) {
                        // On malformed JSON the previous rows stay as they are, and only the
                        // dialog is dismissed.
                        e.printStackTrace()
                        this@OfficeListActivity.toggleProgressDialog(false)
                    }
                }
                this@OfficeListActivity.toggleProgressDialog(false)
                isLoading = false
                // With a trimmed term longer than 1 character the screen is in search mode. The
                // error panel shows only when nothing matched, with the search hint and a
                // try_again button that reloads.
                if (text.trim { it <= ' ' }.length > 1) {
                    lnrError.run { visibility = if (officeList.size > 0) View.GONE else View.VISIBLE }
                    showErrorState(getString(R.string.error_no_office_found),
                            getString(R.string.search_by_office_name),
                            R.drawable.ic_office_blank_state,
                            getString(R.string.try_again))
                } else {
                    // Without a search term, an empty result shows the pitch. Any rows hide the
                    // pitch and its arrow instead.
                    if (officeList!!.size == 0 && StringUtils.isEmpty(text)) {
                        this@OfficeListActivity.showEmptyPitch()
                    }
                    btnRetry.visibility = View.GONE
                    if (officeList.size > 0) {
                        img_scroll_down.animation = null
                        img_scroll_down.visibility = View.GONE
                        scrollView_office_pitch.visibility = View.GONE
                    } else {
                        this@OfficeListActivity.showEmptyPitch()
                    }
                }
                // The list is shown only when it holds at least one row, whichever path was taken
                // above.
                rv_karigar.run {
                    visibility = if (officeList.size > 0) View.VISIBLE else View.GONE
                }
            }
        })
    }

    /**
     * Choice id 3 comes from the contacts permission dialog opened in onRightMenuClick. It
     * requests READ_CONTACTS with request code 86.
     */
    override fun onItemSelected(ID: Int) {
        if (ID == 3) {
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS),
                    86)
        }
    }

    /**
     * The "key_contacts_clicked" flag defaults to true, so the hint shows until the sequence
     * finishes or is cancelled. Either outcome stores false.
     */
    private fun showContactsHint() {
        if (!PrefsStore.getBoolean("key_contacts_clicked", true)) {
            return
        }
        val sequence = TapTargetSequence(this)
                .targets(buildTapTarget(findViewById<View>(R.id.img_right_menu),
                        getString(R.string.contacts_hint_title),
                        getString(R.string.contacts_hint_mesg)).id(1))
        sequence.listener(TapTargetListener())
        sequence.start()
    }

    /**
     * Runs only while the search is open. It pads the list 48 dp at the top, aligns it to the
     * parent top instead of below the error panel, places the search row above a fixed view id,
     * and then closes the search.
     */
    override fun onDismiss() {
        if (searchbox!!.isSearchOpen) {
            rv_karigar.setPadding(0, StringUtils.dpToPx(this,
                    48f).toInt(), 0, StringUtils.dpToPx(this,
                    8f).toInt())
            recyclerParams!!.addRule(RelativeLayout.BELOW, 0)
            recyclerParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            swipeLayout.layoutParams = recyclerParams
            searchParams!!.addRule(RelativeLayout.ABOVE, 2131297974)
            lnr_search.layoutParams = searchParams
            searchbox!!.closeSearch()
        }
    }

    /**
     * Builds the highlight for the contacts icon with a white outer circle at 0.9 alpha and the
     * app's title and description text sizes.
     */
    private fun buildTapTarget(`object`: View,
                               title: String,
                               description: String): TapTarget {
        return TapTarget.forView(`object`, title, description)
                .apply {
                    transparentTarget(false)
                    drawShadow(true)
                    outerCircleAlpha(0.9f)
                    descriptionTextDimen(R.dimen.font_18_sp)
                    outerCircleColor(R.color.white)
                    targetCircleColor(android.R.color.white)
                    titleTextDimen(R.dimen.font_24_sp)
                }.id(1)
    }

    /**
     * Runs on the Timer's background thread, so the load is posted to the UI thread because
     * loadOffices touches views.
     */
    private inner class SearchTimerTask(private val s: String) : TimerTask() {
        override fun run() {
            runOnUiThread(SearchRunnable())
        }

        private inner class SearchRunnable : Runnable {
            override fun run() {
                loadOffices(s, true, null, null)
            }
        }
    }

    /**
     * Finishing or cancelling the hint both record that it was seen. Each step is only logged.
     */
    private inner class TapTargetListener : TapTargetSequence.Listener {
        override fun onSequenceFinish() {
            PrefsStore.putBoolean("key_contacts_clicked", false)
        }

        override fun onSequenceStep(lastTarget: TapTarget,
                                    targetClicked: Boolean) {
            Log.d("TapTargetView",
                    "Clicked on " + lastTarget.id())
        }

        override fun onSequenceCanceled(lastTarget: TapTarget) {
            PrefsStore.putBoolean("key_contacts_clicked", false)
        }
    }

    /**
     * Cancels any pending debounced search so it cannot start a load after the screen stops.
     */
    override fun onStop() {
        if (searchTimer != null) {
            searchTimer!!.cancel()
        }
        super.onStop()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}
    override fun onDestroy() {
        super.onDestroy()
        // Cancels any in-flight office request by its tag.
        ApiClient.cancel("get_office")
    }

    companion object {
        /**
         * Shared request code for the add, edit and payment screens. Any OK result under it
         * reloads the list or, in picker mode, is returned.
         */
        private const val REQUEST_CODE = 21
    }
}
