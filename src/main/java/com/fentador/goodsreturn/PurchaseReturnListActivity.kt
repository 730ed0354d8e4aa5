/*
 * Shows a paged, searchable list of purchase returns and lets the user create, open, multi-select
 * and export them as Excel or a web print. Each load goes through loadGoodsReturnList: it sends
 * the current search text and saved sort order to the API. The first page replaces the adapter's
 * rows, and later pages arrive through onLoadMoreRequested and are appended. Selection state lives
 * in the models' isCheck flags and in selectedList, which is written back into fresh adapter rows
 * after each successful load. Search input is debounced by a Timer that posts back to the UI
 * thread, and exports either send the selected ids or, with none selected, open a date-range
 * dialog first.
 */
package com.fentador.goodsreturn

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fentador.BaseActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemLongClickListener
import com.fentador.R
import com.fentador.SearchListener
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.GetPurchaseReturnListRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.businessinsight.BusinessInsightListActivity
import com.fentador.jobslip.JobslipActionListener
import com.fentador.kotlinUtilsExtension.SortBottomSheet
import com.fentador.logging.Logger
import com.fentador.model.MenuModel
import com.fentador.model.OfficeModel
import com.fentador.model.PurchaseModel
import com.fentador.recycebin.RecyclebinListActivity
import com.fentador.setting.PdfSettingActivity
import com.fentador.utils.FileDownloader
import com.fentador.utils.PreferenceHelper
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.Utility

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for purchase returns; it implements the list's refresh and load-more callbacks, search,
 * the popup-menu callback (onItemLongClick), the date-range picker, the YouTube player
 * initialisation and the sort bottom sheet, so all of those route back into this one activity.
 */
class PurchaseReturnListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, SearchListener,
    com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener, JobslipActionListener, DatePickerDialog.OnDateSetListener,
    YouTubePlayer.OnInitializedListener, OnItemLongClickListener, SortBottomSheet.SortListener {
    /**
     * Set true when a list request is sent and false once its response is handled;
     * onLoadMoreRequested checks it so a page request never starts while a full reload is still in
     * flight.
     */
    private var isRefreshing: Boolean = false
    private var isWhitelabelApp = false
    /**
     * Mirrors the rows currently displayed; the response handler uses its size to choose between
     * list and empty state, and showMenu checks it before offering the Excel entry.
     */
    private var purchaseList: ArrayList<PurchaseModel>? = null
    var goodsReturnAdapter: PurchaseReturnAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Last successful list response; its page info (nextPage, datetime) drives the next load-more
     * request.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * True when the screen was started with extra_id; it hides the add button and changes the
     * empty-state button text to the add label.
     */
    private var isOpenedWithId = false
    private var dateRangeEditText: EditText? = null
    private var isSelectionMode = false
    /**
     * Request code shared by the create and edit launches; an OK result with this code reloads the
     * list from the first page.
     */
    private val addRequestCode = 15
    /**
     * Models the user has checked, kept across reloads and matched by purchaseReturnId;
     * getSelectedPurchaseIds turns it into the id string sent for export.
     */
    private var selectedList: ArrayList<PurchaseModel>? = ArrayList()
    private var searchText = ""
    /**
     * A cancelled Timer cannot schedule again, so scheduleSearch replaces this instance after each
     * cancel.
     */
    private var searchTimer: Timer? = Timer()
    /**
     * Query that has been scheduled but has not run yet; SearchRunnable clears it when it runs,
     * and onStart reschedules it if onStop cancelled the timer first.
     */
    private var pendingSearch: String? = null
    /**
     * Debounce delay in milliseconds before a typed query is sent.
     */
    private val searchDelay = 1500
    /**
     * Sort type sent with each list request (1 or 2); it is reread from key_sort_purchase_return,
     * default 2, before every load.
     */
    private var sortOrder = 1
    private var popupWindow: PopupWindow? = null
    /**
     * Set once an export download starts, so onActionResult shares the resulting document.
     */
    private var isDownloadPending = false
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * startDate and endDate hold "dd MMM, yyyy" text or are empty; empty means no date bound in
     * the export request. showDateRangePicker turns them into epoch text briefly and converts them
     * back before returning.
     */
    private var endDate = ""
    private var startDate = ""
    /**
     * Display format used to turn epoch milliseconds into text and text back into Date objects for
     * the picker's calendars.
     */
    private val dateFormat = SimpleDateFormat("dd MMM, yyyy")
    private var officeList: ArrayList<OfficeModel> = ArrayList()
    /**
     * Rebuilt by showMenu each time the overflow popup opens, so entries reflect the list as it is
     * at that moment.
     */
    private var menuList: ArrayList<MenuModel> = ArrayList()
    /**
     * One bottom sheet instance is reused; the filter click checks isAdded so it is not shown
     * twice.
     */
    private val sortBottomSheet = SortBottomSheet()
    /**
     * Video cued by onInitializationSuccess when the player is not restored; showVideoTutorial
     * sets the same id before initialising.
     */
    private var videoId = "prgosQYZLE0"

    /**
     * Wires every view and listener on the list screen and fires the first list load; onCreate
     * calls it after the toolbar and search views are set up.
     */
    private fun setupViews() {
        isWhitelabelApp = PreferenceHelper.getBoolean("key_is_whitelabel_app", false)
        (findViewById<View>(R.id.lnr_main) as RelativeLayout).setBackgroundColor(Color.WHITE)

        // Created here, before the first load, because the response handler dereferences
        // purchaseList with !!.
        purchaseList = ArrayList()
        (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).setOnRefreshListener(this)
        (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black, R.color.red
        )
        (findViewById<View>(R.id.rv_karigar) as RecyclerView).setPadding(
            0,
            StringUtils.dpToPx(this, 4f).toInt(),
            0,
            StringUtils.dpToPx(this, 124f).toInt()
        )
        (findViewById<View>(R.id.rv_karigar) as RecyclerView).setLayoutManager(LinearLayoutManager(this))
        // When opened with extra_id the screen is titled from extra_title, and isOpenedWithId
        // later hides the add button and changes the empty-state wording.
        if (intent.getStringExtra("extra_id") != null) {
            isOpenedWithId = true
            Integer.parseInt(intent.getStringExtra("extra_id")!!)
            setTitleText(intent.getStringExtra("extra_title"))
        }
        // Office data is copied only when the passed list is non-empty; it is forwarded to the
        // insights screen when lnrReportInsights is tapped.
        if (intent.getSerializableExtra("extra_office_data") != null) {
            if ((intent.getSerializableExtra("extra_office_data") as ArrayList<OfficeModel>).size > 0)
                officeList.addAll(intent.getSerializableExtra("extra_office_data") as ArrayList<OfficeModel>)
        }
        // Initial load: current (empty) search, no page cursor, with progress, so it takes the
        // full-reload path.
        loadGoodsReturnList(searchText, null, null, true)

        btnRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onRetryClick()
            }
        })

        (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).setVisibility(if (!isOpenedWithId) View.VISIBLE else View.GONE)
        // Users without the purchasereturn can_add permission never see the add button.
        if (!Utility.hasPermission("purchasereturn", "can_add")) {
            (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).setVisibility(View.GONE)
        }
        (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).text =
            getString(R.string.add_purchase_return)
        (findViewById<View>(R.id.btnAdd) as MaterialButton).setIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.menu_add_purchase_return_selector
            )
        )

        (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A restricted account gets no create screen; otherwise the event is logged and
                // the create screen opens for a result, which reloads the list on RESULT_OK.
                if (!Utility.isAccessRestricted(this@PurchaseReturnListActivity)) {
                    Utility.logEvent(
                        this@PurchaseReturnListActivity, "create_purchase_return",
                        "Create purchase return", "create PR click"
                    )
                    val intent = Intent(this@PurchaseReturnListActivity, CreatePurchaseReturnActivity::class.java)
                    startActivityForResult(intent, addRequestCode)
                }
            }

        })
        (findViewById<View>(R.id.rv_karigar) as RecyclerView).addOnItemTouchListener(object :
            com.chad.library.adapter.base.listener.OnItemClickListener() {
            // Long press enters selection mode and flips the row's check; toggleSelection then
            // reads the flipped state, so a checked row is added to selectedList and an unchecked
            // one removed.
            override fun onItemLongClick(
                adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                super.onItemLongClick(adapter, view, position)
                isSelectionMode = true
                (adapter.getData()[position] as PurchaseModel).isCheck =
                    !(adapter.getData()[position] as PurchaseModel).isCheck
                adapter.notifyDataSetChanged()
                toggleSelection(adapter.getData()[position] as PurchaseModel)
            }

            // Once in selection mode a tap toggles the row like a long press; outside it, a tap
            // opens the row for editing.
            override fun onSimpleItemClick(
                adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (isSelectionMode) {
                    isSelectionMode = true
                    (adapter.getData()[position] as PurchaseModel).isCheck =
                        !(adapter.getData()[position] as PurchaseModel).isCheck
                    adapter.notifyDataSetChanged()
                    toggleSelection(adapter.getData()[position] as PurchaseModel)
                } else {
                    // The tapped model goes to the create screen as extra_data under the same
                    // request code, so a saved edit reloads the list.
                    val intent = Intent(this@PurchaseReturnListActivity, CreatePurchaseReturnActivity::class.java)
                    intent.putExtra("extra_data", (adapter as PurchaseReturnAdapter).getItem(position) as PurchaseModel)
                    startActivityForResult(intent, addRequestCode)
                }
            }
        })

        // Without can_add the sort/filter card is hidden as well as the add button.
        if (!Utility.hasPermission("purchasereturn", "can_add")) {
            (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).setVisibility(View.GONE)
            hideSortOrFilter()
        }
        // imgShare is the toolbar share slot, given the sort icon in onCreate; tapping it opens
        // the A-Z/Z-A popup instead of sharing.
        imgShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showSortMenu(imgShare)
            }
        })

        (findViewById<View>(R.id.rv_karigar) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Positive dy means the list is scrolling down, which collapses the add button to its
            // icon; scrolling up expands it again, and dy of 0 leaves it unchanged.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).shrink()
                } else if (dy < 0) {
                    (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).extend()
                }
            }
        })

        (findViewById<View>(R.id.lnrReportInsights) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The insights screen receives extra_type 4 when the supplier-wise purchase order
                // report can be viewed, otherwise 0, plus any office list passed in.
                val intent = Intent(this@PurchaseReturnListActivity, BusinessInsightListActivity::class.java)
                if (officeList.isNotEmpty()) intent.putExtra("extra_data", officeList)
                intent.putExtra(
                    "extra_type",
                    if (Utility.hasPermission("supplierwisepurchaseorderreport", "can_view")) 4 else 0
                )
                startActivity(intent)
            }
        })

        (findViewById<View>(R.id.lnrFilter) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Returns early while the sheet is already attached, so a double tap does not add
                // the fragment twice.
                if (sortBottomSheet == null || sortBottomSheet.isAdded) {
                    return
                }
                // types runs parallel to options: position 0 ("new to old") reports type 2 and
                // position 1 ("old to new") reports type 1 through onSortSelected.
                val types = arrayOf(2, 1)
                val options =
                    arrayOf(
                        getString(R.string.new_to_old),
                        getString(R.string.old_to_new)
                    )
                // Maps the stored type back to a position, e.g. stored 1 gives position 1, while
                // stored 2 or no value gives position 0.
                val selectedPosition =
                    if (PreferenceHelper.getInt("key_sort_purchase_return", 2) == 1) 1 else 0
                sortBottomSheet.setSelectedId(selectedPosition)
                sortBottomSheet.setOptions(options, types)
                sortBottomSheet.setSortListener(this@PurchaseReturnListActivity)
                sortBottomSheet.show(
                    this@PurchaseReturnListActivity.supportFragmentManager,
                    "BottomSheet"
                )

            }

        })

        (findViewById<View>(R.id.txtTutorialTitle) as TextView).text =
            getString(R.string.learn_how_to_create_purchase_return)
        (findViewById<View>(R.id.lnrTutorials) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            // The tutorial banner opens the embedded video player over the list.
            override fun onClick(v: View) {
                showVideoTutorial()
            }
        })

        (findViewById<View>(R.id.imgCloseVideo) as AppCompatImageView).setOnClickListener(object : View.OnClickListener {
            // Closing the video pauses and releases the player, then restores the filter card and
            // sets the add button's visibility from a permission check.
            override fun onClick(v: View) {
                if (youTubePlayer != null) {
                    youTubePlayer!!.pause()
                    youTubePlayer!!.release()
                }
                (findViewById<View>(R.id.cardReportFilter) as CardView).setVisibility(View.VISIBLE)
                (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).setVisibility(
                    if (Utility.hasPermission(
                            "salesorderreturn",
                            "can_add"
                        )
                    ) View.VISIBLE else View.GONE
                )
                (findViewById<View>(R.id.relVideo) as RelativeLayout).setVisibility(View.GONE)
            }
        })

        (findViewById<View>(R.id.relVideo) as RelativeLayout).setClickable(false)
    }

    /**
     * Swaps the toolbar for the search field, clears any previous text through updateSearchText,
     * focuses the field and opens the keyboard; the add button is collapsed while searching.
     */
    override fun setSearchQuery() {
        super.setSearchQuery()
        (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).shrink()
        StringUtils.hideKeyboard(this)
        toolLayout.setVisibility(View.GONE)
        searchLayout.setVisibility(View.VISIBLE)
        edtSearch.requestFocus()
        updateSearchText("")
        Utility.showKeyboard(edtSearch, this)
    }

    /**
     * The info icon on this screen opens search.
     */
    override fun onInfoClick() {
        setSearchQuery()
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    /**
     * Speech results come back under request code 100 and are handled in onActivityResult; without
     * a recognizer the exception is caught and nothing happens.
     */
    override fun onVoiceSearchClick() {
        val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
        try {
            startActivityForResult(intent, 100)
        } catch (e: ActivityNotFoundException) {
            // No speech recognizer available on this device
        }
    }

    /**
     * Closes the progress dialog and marks load-more as ended and disabled, so the adapter stops
     * asking for pages; used on the last page and when no next page can be requested.
     */
    private fun stopLoading() {
        showProgress(false)
        if (goodsReturnAdapter != null) {
            goodsReturnAdapter!!.loadMoreEnd()
            goodsReturnAdapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Unchecks every adapter row, leaves selection mode and replaces selectedList with an empty
     * list, so the next export has no ids.
     */
    private fun clearSelection() {
        if (goodsReturnAdapter != null && goodsReturnAdapter!!.getData() != null) {
            for (i in 0 until goodsReturnAdapter!!.getData().size) {
                (goodsReturnAdapter!!.getData()[i] as PurchaseModel).isCheck = false
            }
            isSelectionMode = false
            goodsReturnAdapter!!.notifyDataSetChanged()
        }
        selectedList = ArrayList()
    }

    /**
     * show=true stores the new dialog in progressDialog; show=false dismisses whatever is stored
     * there. Exceptions from either are printed, not rethrown.
     */
    private fun showProgress(show: Boolean) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This base-class hook starts the Excel export: with no selected rows it opens the date-range
     * options dialog first, otherwise it exports the selected rows directly, the same as menu
     * entry 3.
     */
    override fun refreshCartCount() {
        super.refreshCartCount()
        if (!Utility.isAccessRestricted(this)) {
            val purchaseId = getSelectedPurchaseIds()
            if (purchaseId.isEmpty()) {
                showDeleteConfirmation(this)
            } else fetchPurchaseReturnExcel(0)
        }
    }

    /**
     * Requests an export for the selected ids and optional date range; isPrint 0 asks for Excel, 1
     * for a web print. A fileUrl in the response is handed to FileDownloader and the selection is
     * cleared.
     */
    private fun fetchPurchaseReturnExcel(isPrint: Int) {
        // Without storage permission the export stops here, before any network check or progress
        // dialog.
        if (!checkStoragePermission())
            return
        if (!StringUtils.isInternetAvailable(this)) {
            Utility.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
        } else {
            showProgress(true)
            val jsonObject = JsonObject()
            // Comma-joined ids of checked selected rows; empty when nothing is selected, in which
            // case the date range carries the filter.
            jsonObject.addProperty("purchase_return_id", getSelectedPurchaseIds())
            // Start bound as epoch-millisecond text, or "" for no lower bound.
            jsonObject.addProperty("start_date", if (!StringUtils.isEmpty(startDate)) Utility.getDateInLong("dd MMM, yyyy", startDate) else "")
            // One day (86,400,000 ms) is added to the parsed end date so the whole last day is
            // included: an end date parsing to midnight E is sent as E + 86400000.
            jsonObject.addProperty(
                "end_date",
                if (!StringUtils.isEmpty(endDate)) (Utility.getDateInLong("dd MMM, yyyy", endDate).toLong() + (24L * 60L * 60L * 1000L)).toString() else ""
            )
            // Forwards the caller's flag: 0 for Excel, 1 for web print.
            jsonObject.addProperty("is_web_print", isPrint)
            Logger.debug("jsonObject = $jsonObject")
            ApiClient.enqueue(
                "print-Multiple order excel",
                JobCardApplication.getApiClient().printMultiplePurchaseReturnExcelDetail(
                    Utility.getApiHeader(),
                    PreferenceHelper.getString("key_auth_token"),
                    jsonObject
                ), object : ApiCallback {
                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        showProgress(false)
                        if (errorResponse != null) {
                            Utility.showSnackbar(
                                this@PurchaseReturnListActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                errorResponse.message,
                                "",
                                1,
                                null,
                                false
                            )
                        } else if (baseResponse != null && baseResponse.data != null) {
                            Logger.debug(baseResponse.toString())
                            try {
                                // The response data must be a JSON object with a non-empty
                                // fileUrl; anything else shows the generic error, and a parse
                                // failure is only printed.
                                val jsonObject = JSONObject(baseResponse.data.toString())
                                if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                    // Marks the download as started here so onActionResult shares
                                    // the finished file.
                                    isDownloadPending = true
                                    FileDownloader(
                                        this@PurchaseReturnListActivity,
                                        jsonObject.optString("fileUrl"),
                                        this@PurchaseReturnListActivity, true
                                    )
                                    // After a download starts, selection mode ends and every row
                                    // is unchecked.
                                    isSelectionMode = false
                                    clearSelection()
                                }
                                else
                                    Utility.showSnackbar(
                                        this@PurchaseReturnListActivity,
                                        findViewById<RelativeLayout>(R.id.lnr_main),
                                        getString(R.string.something_went_wrong),
                                        "",
                                        1,
                                        null,
                                        false
                                    )
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        } else {
                            Utility.showSnackbar(
                                this@PurchaseReturnListActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.something_went_wrong),
                                "",
                                1,
                                null,
                                false
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Builds the comma list of purchaseReturnId values from checked entries in selectedList, e.g.
     * checked A and B give "A,B"; an empty or null list gives "".
     */
    private fun getSelectedPurchaseIds(): String {
        val ids = StringBuilder()
        if (selectedList != null && !selectedList!!.isEmpty()) {
            for (i in 0 until selectedList!!.size) {
                val model = selectedList!![i]

                // Unchecked entries are skipped, but a comma is still decided by index, so a
                // skipped last entry can leave a trailing comma that the trim below removes: [A
                // checked, B unchecked] builds "A," and returns "A".
                if (model.isCheck) {

                    ids.append(model.purchaseReturnId)

                    if (i < selectedList!!.size - 1)
                        ids.append(",")
                }
            }
        }
        var id = ids.toString()
        if (!StringUtils.isEmpty(id) && id.endsWith(",")) {
            id = id.substring(0, id.length - 1)
        }

        return id
    }

    /**
     * Re-expands the add button when search is dismissed.
     */
    override fun cancelSearch() {
        super.cancelSearch()
        (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).extend()
        if (searchText.equals(searchText, ignoreCase = true)) {
            return
        }
        searchText = ""
        loadGoodsReturnList(searchText, null, null, true)
    }

    /**
     * Empties the field and its tracked text, hides the keyboard, animates the toolbar back to
     * full screen width over 400 ms, hides the search bar and then runs cancelSearch.
     */
    private fun clearSearch() {
        edtSearch.setText("")
        updateSearchText("")
        StringUtils.hideKeyboard(this)
        Utility.animateWidth(toolLayout, 400, Utility.getScreenWidth(this), null)
        searchLayout.setVisibility(View.GONE)
        cancelSearch()
    }

    /**
     * Debounce: any earlier pending query is cancelled, the list is replaced by the inline
     * spinner, and the new query runs after searchDelay. Typing "ab" then "abc" within 1.5 s sends
     * only "abc".
     */
    private fun scheduleSearch(query: String) {
        searchTimer!!.cancel()
        pendingSearch = query
        showListLoading()
        searchTimer = Timer()
        searchTimer!!.schedule(SearchTask(query), searchDelay.toLong())
    }

    /**
     * Exposes the add/edit request code (15) so other classes can start screens whose result this
     * activity handles.
     */
    fun getRequestCode(): Int {
        return addRequestCode
    }

    // Syncs the selected list with the check state of the items currently in the adapter
    fun clearSelectionItems() {
        // Every adapter row is compared with selectedList by purchaseReturnId: a matched entry is
        // replaced by the adapter's instance and dropped if unchecked, and an unmatched checked
        // row is appended. Removal is followed by break, so the shifted indexes are never read.
        if (goodsReturnAdapter == null) return
        for (i in 0 until goodsReturnAdapter!!.getData().size) {
            val model = goodsReturnAdapter!!.getData()[i] as PurchaseModel
            var isAlreadyAtList = false
            for (j in 0 until selectedList!!.size) {
                if ((selectedList!![j] as PurchaseModel).purchaseReturnId == model.purchaseReturnId) {

                    selectedList!![j] = goodsReturnAdapter!!.getData()[i] as PurchaseModel
                    if (!(selectedList!![j] as PurchaseModel).isCheck)
                        selectedList!!.removeAt(j)
                    isAlreadyAtList = true
                    break
                }
            }

            if (!isAlreadyAtList) {
                if (model.isCheck) {
                    selectedList!!.add(goodsReturnAdapter!!.getData()[i] as PurchaseModel)
                }
            }

            Logger.debug("NEQORDERLIST--??? " + selectedList!!.size)
        }
    }

    /**
     * Shows the search field without changing focus, text or keyboard.
     */
    override fun showSearchBar() {
        searchLayout.setVisibility(View.VISIBLE)
    }

    // Puts the previously selected items back into the reloaded adapter data
    public fun refreshSelectedItems() {
        // Runs after each successful load; a fresh row whose id matches a selectedList entry
        // (ignoring case) is replaced by that stored model, so its isCheck=true shows again.
        if (goodsReturnAdapter == null) return
        for (i in 0 until goodsReturnAdapter!!.getData().size) {
            val model = goodsReturnAdapter!!.getData()[i] as PurchaseModel
            for (j in 0 until selectedList!!.size) {
                if ((selectedList!![j] as PurchaseModel).purchaseReturnId.equals(
                        model.purchaseReturnId,
                        ignoreCase = true
                    )
                ) {
                    goodsReturnAdapter!!.getData()[i] = selectedList!![j]
                    break
                }
            }
        }
        goodsReturnAdapter!!.notifyDataSetChanged()
    }

    /**
     * Pull-to-refresh reloads the first page with the current search text.
     */
    override fun onRefresh() {
        loadGoodsReturnList(searchText, null, null, true)
    }

    /**
     * Does nothing while the video is already open; otherwise it hides the filter card and add
     * button, shows the player area and initialises the player.
     */
    fun showVideoTutorial() {
        if ((findViewById<View>(R.id.relVideo) as RelativeLayout).visibility == View.VISIBLE)
            return
        videoId = "prgosQYZLE0"
        (findViewById<View>(R.id.txtVideoTitle) as TextView).setText(R.string.learn_how_to_create_purchase_return)
        (findViewById<View>(R.id.relVideo) as RelativeLayout).setVisibility(View.VISIBLE)
        (findViewById<View>(R.id.cardReportFilter) as CardView).setVisibility(View.GONE)
        (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).setVisibility(View.GONE)
        initYouTubePlayer()
    }

    /**
     * Hides the error view and list and shows the inline spinner; because that spinner is visible,
     * the next loadGoodsReturnList skips the progress dialog.
     */
    fun showListLoading() {
        errorLayout.setVisibility(View.GONE)
        (findViewById<View>(R.id.rv_karigar) as RecyclerView).setVisibility(View.GONE)
        (findViewById<View>(R.id.progress) as ProgressBar).setVisibility(View.VISIBLE)
    }

    /** Hides the sort/filter card (for users who may not add, with no list to sort). */
    private fun hideSortOrFilter() {
        (findViewById<View>(R.id.cardReportFilter) as CardView).setVisibility(View.GONE)
    }

    /**
     * Only RESULT_OK is handled: add/edit results reload the first page, and speech results fill
     * the search field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == addRequestCode) {
                loadGoodsReturnList(searchText, null, null, true)
            } else if (requestCode == 100) {
                // The first recognition match becomes the search text and the cursor moves to its
                // end.
                var matchesFound: ArrayList<String> = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!
                edtSearch.setText(matchesFound[0])
                edtSearch.setSelection(edtSearch.text!!.toString().length)
            }
        }
    }

    /**
     * Back closes the innermost state first: selection mode, then the search bar, then the video
     * player; only when none is active does the activity finish.
     */
    override fun onBackPressed() {
        if (isSelectionMode) {
            isSelectionMode = false
            clearSelection()
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            clearSearch()
        } else if ((findViewById<View>(R.id.relVideo) as RelativeLayout).visibility == View.VISIBLE) {
            if (youTubePlayer != null) {
                youTubePlayer!!.pause()
                youTubePlayer!!.release()
            }
            (findViewById<View>(R.id.relVideo) as RelativeLayout).setVisibility(View.GONE)
            (findViewById<View>(R.id.cardReportFilter) as CardView).setVisibility(View.VISIBLE)
            (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).setVisibility(
                if (Utility.hasPermission(
                        "purchasereturn",
                        "can_add"
                    )
                ) View.VISIBLE else View.GONE
            )
        } else {
            super.onBackPressed()
        }
    }


    /*********   Override Method    ************/

    override fun onLoadMoreRequested() {
        // Load-more is ignored while a reload runs; otherwise the next page is requested only when
        // the last response reports one, and every other case ends load-more.
        if (isRefreshing) {
            stopLoading()
        } else if (baseResponse != null) {
            // The next page is fetched with the last response's nextPage and datetime cursor and
            // showprogress=false, so its rows are appended.
            if (baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
                loadGoodsReturnList(
                    searchText,
                    baseResponse!!.page.nextPage,
                    baseResponse!!.page.datetime,
                    false
                )
            } else {
                stopLoading()
            }
        } else {
            stopLoading()
        }
    }

    /**
     * Uses the activity_delivery_challan_list layout; the toolbar icons (menu, search, share slot
     * used for sort, filter) and search views are configured before setupViews wires them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_challan_list)
        initToolbar()
        setBackArrowIcon()
        setTitleText(getString(R.string.purchase_goods_return))
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector)
        setSearchIcon(R.drawable.ic_search_white_24dp_selector)
        showFilterIcon(true)
        setShareIcon(R.drawable.ic_sort_white_24dp_selector)
        setShareVisible(true)
        bindSearchViews()
        showRightMenu()
        setupViews()
        bindErrorViews()
    }

    /**
     * Shares the document as "Purchase Return" once a download was started from this screen;
     * otherwise the result is ignored.
     */
    public override fun onActionResult(document: String, pagination: Boolean) {
        if (isDownloadPending) Utility.sharePdf(this, document, "Purchase Return")
    }

    /**
     * Cancelling the timer drops a scheduled search, but pendingSearch stays set so onStart
     * schedules it again.
     */
    override fun onStop() {
        if (searchTimer != null) searchTimer!!.cancel()
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // A search dropped by onStop runs once the screen is back.
        pendingSearch?.let { scheduleSearch(it) }
    }

    /**
     * Cancels the in-flight list request by the same tag used when it was enqueued.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancel("getGoodsReturnList")
    }


    /********* Click Method  ************/
    fun onRetryClick() {
        // The retry button doubles as a create button: with the "try again" label it reloads, with
        // any other label it logs the event and opens the create screen.
        if (btnRetry.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
            loadGoodsReturnList(searchText, null, null, true)
        } else {
            Utility.logEvent(
                this, "create_purchase_return",
                "Create purchase return", "create PR click"
            )
            startActivityForResult(Intent(this, CreatePurchaseReturnActivity::class.java), addRequestCode)
        }
    }
    /**
     * Builds the non-transaction menu and shows it as a popup whose item taps arrive in
     * onItemLongClick(id).
     */
    public override fun onRightMenuClick(view: View) {
        showMenu(false)
        popupWindow = DialogImageUtils.createSelectionPopup(view, menuList, this, this)
        popupWindow!!.showAtLocation(view, Gravity.TOP or Gravity.END, 80, 180)
        popupWindow!!.showAsDropDown(view)

    }

    /**
     * Fills menuList from parallel arrays of icon, title and id; the transaction variant adds a
     * fourth entry, web print (id 4).
     */
    private fun showMenu(isTransactionMenu: Boolean) {
        menuList = ArrayList()
        var menuIcons: IntArray
        var menuTitle: Array<String?>
        var menuId: IntArray

        if (isTransactionMenu) {
            menuIcons = intArrayOf(R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu, R.drawable.ic_excel_menu, R.drawable.ic_pdf_menu)
            menuTitle = arrayOfNulls(4)
            menuTitle[0] = getString(R.string.recycebin)
            menuTitle[1] = getString(R.string.pdf_setting)
            menuTitle[2] = getString(R.string.generate_excel)
            menuTitle[3] = getString(R.string.web_print)
            menuId = intArrayOf(1, 2, 3, 4)
        } else {
            menuIcons = intArrayOf(R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu, R.drawable.ic_excel_menu,)
            menuTitle = arrayOfNulls(3)
            menuTitle[0] = getString(R.string.recycebin)
            menuTitle[1] = getString(R.string.pdf_setting)
            menuTitle[2] = getString(R.string.generate_excel)
            menuId = intArrayOf(1, 2, 3)
        }
        for (i in menuTitle.indices) {
            val model = MenuModel()
            model.title = menuTitle[i]
            model.icon = menuIcons[i]
            model.id = menuId[i]
            // When the list is empty, the loop returns at the Excel entry, so that entry and any
            // after it are left out; an empty list gives only recycle bin and PDF setting.
            if(model.id == 3) {
                if (Utility.isListEmpty(purchaseList!!)){
                    return
                }
            }
            menuList.add(model)
        }

    }

    /**
     * Handles popup menu ids: 1 recycle bin, 2 PDF settings, 3 Excel export, 4 web print, each
     * after dismissing the popup.
     */
    override fun onItemLongClick(id: Int) {
        popupWindow?.dismiss()
        when (id) {
            1 -> {
                val intent = Intent(this, RecyclebinListActivity::class.java)
                // The recycle bin screen is opened with extra_type 6, and the PDF setting screen
                // below with extra_type 5.
                intent.putExtra("extra_type", 6)
                startActivity(intent)
            }
            2 -> {
                val intent = Intent(this, PdfSettingActivity::class.java)
                intent.putExtra("extra_type", 5)
                startActivity(intent)
            }
            // Excel export, the same as refreshCartCount: with no selected rows the date-range
            // dialog opens, otherwise the selected rows are exported.
            3 -> {
                if (!Utility.isAccessRestricted(this)) {
                    val purchaseId = getSelectedPurchaseIds()
                    if (purchaseId.isEmpty()) {
                        showDeleteConfirmation(this)
                    } else  fetchPurchaseReturnExcel(0)
                }
            }

            // Web print runs only when at least one row is selected; there is no date-range
            // fallback here.
            4 -> {
                if (!Utility.isAccessRestricted(this) && !StringUtils.isEmpty(getSelectedPurchaseIds())) {
                    fetchPurchaseReturnExcel(1)
                }
            }
        }
    }


    /**
     * Shows the download error message in a snackbar on the main layout.
     */
    override fun onCancel2() {
        Utility.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.download_error), "", 1, null, false)
    }

    /********* Server Hit Method  ************/
    /*
         * Get Goods Return List
         * */
    private fun loadGoodsReturnList(search: String, nextpage: Long?, updatetime: Long?, showprogress: Boolean) {
        // Offline with progress requested shows the no-connectivity state; offline page loads
        // (showprogress false) still send the request.
        if (!StringUtils.isInternetAvailable(this) && showprogress) {
            showNoConnectivity()
        } else {
            btnRetry.setVisibility(View.GONE)
            // The empty-state content is set before the request so errorLayout already has the
            // right text if the result is empty; without can_add the add button and filter card
            // are hidden too.
            if (!Utility.hasPermission("purchasereturn", "can_add")) {
                (findViewById<View>(R.id.btnAdd) as ExtendedFloatingActionButton).setVisibility(View.GONE)

                hideSortOrFilter()

                showErrorState(
                    getString(R.string.no_purchase_return), "",
                    R.drawable.ic_purchase_return_blank_state, getString(
                        R.string.try_again
                    )
                )

            } else {
                showErrorState(
                    getString(R.string.lets_create_your_first), getString(
                        R.string.purchase_return_now
                    ), R.drawable.ic_purchase_return_blank_state, ""
                )
                txtError.setText(
                    TextUtils.concat(
                        Utility.getStyledText(
                            this,
                            resources.getString(R.string.lets_create_your_first),
                            R.color.detail_text_color,
                            DialogImageUtils.createHindVadodaraSpan(this, 1)
                        )
                    )
                )
                errorMessageText.setText(
                    TextUtils.concat(
                        Utility.getStyledText(
                            this,
                            resources.getString(R.string.purchase_return_now),
                            R.color.detail_text_color,
                            DialogImageUtils.createHindVadodaraSpan(this, 3)
                        )
                    )
                )
                btnRetry.setVisibility(View.GONE)
            }
            // Sort order is read from preferences on each load, so a value saved by applySort
            // takes effect here.
            sortOrder = PreferenceHelper.getInt("key_sort_purchase_return", 2)

            // Load-more is switched off during a full reload so a page request cannot mix in with
            // the replaced rows.
            if (goodsReturnAdapter != null && showprogress) {
                goodsReturnAdapter!!.setEnableLoadMore(false)
            }
            isRefreshing = true
            // The dialog shows only when the inline spinner is hidden: after showListLoading the
            // spinner is visible, so a search load shows no dialog.
            showProgress(showprogress && (findViewById<View>(R.id.progress) as ProgressBar).visibility == View.GONE)

            // The search text goes in the request body; nextpage and updatetime are null for a
            // first page and come from the previous response's page info for later pages.
            val call = JobCardApplication.getApiClient().getGoodsReturnList(
                Utility.getApiHeader(),
                PreferenceHelper.getString("key_auth_token"),
                GetPurchaseReturnListRequest(search, ""),
                "0",
                sortOrder,
                0,
                "",
                0L,
                0L,
                nextpage,
                updatetime
            )
            // Tagged "getGoodsReturnList" so onDestroy can cancel it.
            ApiClient.enqueue("getGoodsReturnList", call, object : ApiCallback {

                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    (findViewById<View>(R.id.progress) as ProgressBar).setVisibility(View.GONE)
                    (findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).isRefreshing = false
                    // On error, rows already on screen stay and no message appears; only an empty
                    // list shows the error text.
                    if (errorResponse != null) {
                        showProgress(false)
                        isRefreshing = false
                        if (goodsReturnAdapter != null) goodsReturnAdapter!!.setEnableLoadMore(false)
                        if (purchaseList!!.size > 0) return
                        txtError.text = errorResponse.message
                        errorMessageText.text = ""
                        errorLayout.setVisibility(if (purchaseList!!.size > 0) View.GONE else View.VISIBLE)

                    } else {
                        errorLayout.setVisibility(View.GONE)
                        btnRetry.setVisibility(View.GONE)
                        // Kept for onLoadMoreRequested, which reads its page cursor.
                        this@PurchaseReturnListActivity.baseResponse = baseResponse
                        val list = ArrayList<PurchaseModel>()
                        if (baseResponse != null && baseResponse.data != null) {
                            Logger.debug("" + baseResponse)
                            try {
                                val finalResult = baseResponse.data.toString()
                                // The data must be a JSON array; each element is mapped with Gson
                                // to a PurchaseModel. A JSONException leaves the rows unchanged
                                // and falls through to the empty-state logic.
                                val jArray = JSONArray(finalResult)
                                for (i in 0 until jArray.length()) {
                                    list.add(Gson().fromJson(jArray.getJSONObject(i).toString(), PurchaseModel::class.java))
                                }
                                // The first successful response creates the adapter on
                                // purchaseList and registers this activity for load-more.
                                if (goodsReturnAdapter == null) {
                                    purchaseList!!.addAll(list)
                                    goodsReturnAdapter =
                                        PurchaseReturnAdapter(
                                            this@PurchaseReturnListActivity,
                                            purchaseList!!
                                        )
                                    (findViewById<View>(R.id.rv_karigar) as RecyclerView).setAdapter(goodsReturnAdapter)
                                    goodsReturnAdapter!!.setOnLoadMoreListener(
                                        this@PurchaseReturnListActivity,
                                        findViewById<RecyclerView>(R.id.rv_karigar)
                                    )
                                    goodsReturnAdapter!!.setEnableLoadMore(true)
                                    if (this@PurchaseReturnListActivity.baseResponse != null) {
                                        // A response without page info is treated as the only
                                        // page, so load-more ends at once.
                                        if (!this@PurchaseReturnListActivity.baseResponse!!.hasPage()) {
                                            stopLoading()
                                        } else {
                                            goodsReturnAdapter!!.loadMoreComplete()
                                        }
                                    } else {
                                        goodsReturnAdapter!!.loadMoreComplete()
                                    }
                                } else {
                                    // showprogress true means refresh, search or sort, so the rows
                                    // are replaced; false means a page load, so rows are appended
                                    // and purchaseList is reassigned to the adapter's data.
                                    if (showprogress) {
                                        goodsReturnAdapter!!.getData().clear()
                                        purchaseList!!.clear()
                                        purchaseList!!.addAll(list)
                                        goodsReturnAdapter!!.setNewData(list)
                                    } else {
                                        goodsReturnAdapter!!.addData(list as Collection<PurchaseModel>)
                                        purchaseList = goodsReturnAdapter!!.getData() as ArrayList<PurchaseModel>
                                    }


                                    if (this@PurchaseReturnListActivity.baseResponse != null) {
                                        if (this@PurchaseReturnListActivity.baseResponse!!.hasPage()) {
                                            // nextPage of 0 marks the last page and ends
                                            // load-more; any other value lets the adapter request
                                            // again.
                                            if (this@PurchaseReturnListActivity.baseResponse!!.page.nextPage == 0L) {
                                                stopLoading()
                                            } else {
                                                goodsReturnAdapter!!.loadMoreComplete()
                                            }
                                        } else {
                                            goodsReturnAdapter!!.loadMoreComplete()
                                        }
                                    } else {
                                        goodsReturnAdapter!!.loadMoreComplete()
                                    }
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                                showProgress(false)
                            }

                        }

                        // Dialog closed and refresh flag cleared on every success path, including
                        // after a JSON parse failure.
                        showProgress(false)
                        isRefreshing = false


                        // A search of two or more non-blank characters shows the search-by-number
                        // hint if nothing matches, instead of the create prompt.
                        if (search.trim { it <= ' ' }.length > 1) {

                            showErrorState("", getString(
                                R.string.search_by_goods_return_number
                            ), R.drawable.ic_purchase_return_blank_state, "")
                        } else {
                            btnRetry.setVisibility(View.GONE )

                            // Empty-state choice: no can_add shows "no purchase return" with try
                            // again, opened-by-id shows it with the add label, otherwise the
                            // styled "create your first" prompt.
                            if (!Utility.hasPermission("purchasereturn", "can_add")) {
                                showErrorState(
                                    getString(R.string.no_purchase_return), "",
                                    R.drawable.ic_purchase_return_blank_state,
                                    getString(
                                        R.string.try_again
                                    )
                                )

                            } else if (isOpenedWithId) {
                                showErrorState(
                                    getString(R.string.no_purchase_return), "",
                                    R.drawable.ic_purchase_return_blank_state,
                                    getString(
                                        R.string.add_purchase_return
                                    )
                                )

                            } else {
                                showErrorState(
                                    getString(R.string.lets_create_your_first), getString(
                                        R.string.purchase_return_now
                                    ), R.drawable.ic_purchase_return_blank_state, ""
                                )
                                txtError.text = TextUtils.concat(
                                    Utility.getStyledText(
                                        this@PurchaseReturnListActivity,
                                        resources.getString(R.string.lets_create_your_first),
                                        R.color.detail_text_color,
                                        DialogImageUtils.createHindVadodaraSpan(this@PurchaseReturnListActivity, 1)
                                    )
                                )
                                errorMessageText.text = TextUtils.concat(
                                    Utility.getStyledText(
                                        this@PurchaseReturnListActivity,
                                        resources.getString(R.string.purchase_return_now),
                                        R.color.detail_text_color,
                                        DialogImageUtils.createHindVadodaraSpan(
                                            this@PurchaseReturnListActivity,
                                            3
                                        )
                                    )
                                )
                               btnRetry.setVisibility(View.GONE)

                            }
                        }

                        (findViewById<View>(R.id.rv_karigar) as RecyclerView).setVisibility(if (purchaseList!!.size > 0) View.VISIBLE else View.GONE)

                        // The list is shown and the error view hidden only when rows exist; the
                        // filter icon and filter row follow the same count.
                        errorLayout.setVisibility(if (purchaseList!!.size > 0) View.GONE else View.VISIBLE)
                        showFilterIcon(purchaseList!!.size > 0)

                        DialogImageUtils.setVisible(findViewById<View>(R.id.lnrFilter) as LinearLayout, purchaseList!!.size > 0)

                        // Tutorial banner: hidden for good once the stored flag is set, hidden
                        // when more than two rows load (e.g. 3 rows), otherwise shown unless this
                        // is the whitelabel build.
                        if (PreferenceHelper.getBoolean("key_added_more_than_3_purchasereturn", false)) {
                            (findViewById<View>(R.id.lnrTutorials) as RelativeLayout).visibility =
                                View.GONE
                        } else {
                            if (purchaseList!!.isNotEmpty() && purchaseList!!.size > 2
                                && !PreferenceHelper.getBoolean("key_added_more_than_3_purchasereturn", false)
                            ) {
                                (findViewById<View>(R.id.lnrTutorials) as RelativeLayout).visibility =
                                    View.GONE
                            } else (findViewById<View>(R.id.lnrTutorials) as RelativeLayout).visibility =
                                if (isWhitelabelApp) View.GONE else View.VISIBLE
                        }
                        // Once the banner ends up hidden, the flag is stored as true, so every
                        // later load keeps it hidden; this includes the whitelabel case.
                        if (!PreferenceHelper.getBoolean("key_added_more_than_3_purchasereturn", false)) {
                            if ((findViewById<View>(R.id.lnrTutorials) as RelativeLayout).visibility == View.GONE) {
                                PreferenceHelper.putBoolean(
                                    "key_added_more_than_3_purchasereturn",
                                    (findViewById<View>(R.id.lnrTutorials) as RelativeLayout).visibility == View.GONE
                                )
                            }
                        }
                        // Rows selected before the reload are shown checked again.
                        refreshSelectedItems()
                    }
                }
            })
        }
    }

    // region Private Methods

    private fun showDeleteConfirmation(context: Context) {
        // Shows the export options dialog: the user picks "select date" with a range, or the other
        // interval option that clears the dates, and submit starts the Excel export.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_excel_print_options)
        val rgInterval = dialog.findViewById<RadioGroup>(R.id.rgInterval)
        val txtDateRange = dialog.findViewById<EditText>(R.id.txtDateRange)
        // Kept in a field so onDateSet can write the chosen range into it.
        dateRangeEditText = txtDateRange
        val toSelectTill = dialog.findViewById<TextInputLayout>(R.id.inputToSelectTill)
        val btnSubmit = dialog.findViewById<Button>(R.id.btnSubmit)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val imgClose = dialog.findViewById<AppCompatImageView>(R.id.imgClose)
        dialog.show()

        // Interval choice: 1 for "select date" (default), 2 for the other option; a one-element
        // array lets the listeners below update it.
        val range = intArrayOf(1)
        rgInterval.setOnCheckedChangeListener { group, checkedId ->
            val item = group.findViewById<RadioButton>(checkedId)
            if (item != null) {
                if (item.text.toString().equals(context.resources.getString(R.string.select_date), ignoreCase = true)) {
                    range[0] = 1
                    toSelectTill.setVisibility(View.VISIBLE)
                } else {
                    // The non-date option clears both bounds, so the export is sent without a date
                    // range.
                    range[0] = 2
                    startDate = ""
                    endDate = ""
                    toSelectTill.setVisibility(View.GONE)
                }
            }
        }

        txtDateRange.setOnClickListener { showDateRangePicker(txtDateRange) }

        btnSubmit.setOnClickListener {
            // With "select date" chosen, an empty range text shows an error on the field and keeps
            // the dialog open.
            if (range[0] == 1) {
                val date = dateRangeEditText!!.text!!.toString()
                if (StringUtils.isEmpty(date)) {
                    toSelectTill.isErrorEnabled = true
                    toSelectTill.error = getString(R.string.error_date_msg)
                    return@setOnClickListener
                }
            }

            if (range[0] == 1) {
                toSelectTill.isErrorEnabled = false
                toSelectTill.error = null
            }

            // The dialog closes before the export starts; a restricted account gets no export.
            dialog.dismiss()
            if (!Utility.isAccessRestricted(this@PurchaseReturnListActivity)) {
                fetchPurchaseReturnExcel(0)
            }
        }

        // Cancel and the close icon both just dismiss the dialog.
        btnCancel.setOnClickListener(DismissClickListener(dialog))
        imgClose.setOnClickListener(CloseClickListener(dialog))
    }

    /**
     * Opens the range picker on the stored bounds: with no start date the start is 30 days before
     * today, and with no end date the end is today.
     */
    private fun showDateRangePicker(txtDate: EditText) {
        val startCl = Calendar.getInstance()
        if (!StringUtils.isEmpty(startDate)) {
            // The field becomes epoch-millisecond text here, the shadowing local holds its
            // formatted form, and that form is parsed back to a Date for the calendar, falling
            // back to now if parsing fails.
            startDate = Utility.getDateInLong("dd MMM, yyyy", startDate)
            val startDate = dateFormat.format(java.lang.Long.parseLong(startDate))

            var startDateTime: Date
            try {
                startDateTime = dateFormat.parse(startDate)
            } catch (e: ParseException) {
                e.printStackTrace()
                startDateTime = Date()
            }

            startCl.time = startDateTime
        } else
            startCl.add(Calendar.DATE, -1 * 30)
        Logger.debug("startCl = $startCl")
        val endCl = Calendar.getInstance()

        if (!StringUtils.isEmpty(endDate)) {
            endDate = Utility.getDateInLong("dd MMM, yyyy", endDate)
            val endDate = dateFormat.format(java.lang.Long.parseLong(endDate))

            var endDateTime: Date
            try {
                endDateTime = dateFormat.parse(endDate)
            } catch (e: ParseException) {
                e.printStackTrace()
                endDateTime = Date()
            }

            endCl.time = endDateTime
        }

        // The chosen range arrives in onDateSet through this activity.
        val datePickerDialog = DatePickerDialog.newInstance(
            this,
            startCl.get(Calendar.YEAR),
            startCl.get(Calendar.MONTH),
            startCl.get(Calendar.DAY_OF_MONTH),
            endCl.get(Calendar.YEAR),
            endCl.get(Calendar.MONTH),
            endCl.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show(supportFragmentManager, "Datepickerdialog")

        // Restores the fields to "dd MMM, yyyy" text only when both bounds exist; if only one is
        // set, both are cleared.
        if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            startDate = dateFormat.format(java.lang.Long.parseLong(startDate))
            endDate = dateFormat.format(java.lang.Long.parseLong(endDate))
        } else {
            startDate = ""
            endDate = ""
        }
    }

    /**
     * Receives the picked range, rejects a start after the end, stores both bounds as "dd MMM,
     * yyyy" and writes "start-end" into the dialog's field.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int, yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int) {
        // Picker months are zero-based, so 1 is added: day 5, monthOfYear 0 gives "5-1-" followed
        // by the year, read as "dd-MM-yyyy".
        val date = dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year
        val startDate = StringUtils.convertDateFormat(date, "dd-MM-yyyy", "dd MMM, yyyy")
        var startDateEpoch = Utility.getDateInLong("dd MMM, yyyy", startDate)

        val endDate = dayOfMonthEnd.toString() + "-" + (monthOfYearEnd + 1) + "-" + yearEnd
        var endDateEpoch = StringUtils.convertDateFormat(endDate, "dd-MM-yyyy", "dd MMM, yyyy")
        endDateEpoch = Utility.getDateInLong("dd MMM, yyyy", endDateEpoch)

        // A start later than the end shows an error and leaves the stored bounds unchanged.
        if (java.lang.Long.parseLong(startDateEpoch) > java.lang.Long.parseLong(endDateEpoch)) {
            Utility.showSnackbar(
                this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_date_range),
                "", 3, null, false
            )
            return
        }

        startDateEpoch = dateFormat.format(java.lang.Long.parseLong(startDateEpoch)) // dd MMM, yyyy
        endDateEpoch = dateFormat.format(java.lang.Long.parseLong(endDateEpoch))

        this.startDate = startDateEpoch
        this.endDate = endDateEpoch

        if (dateRangeEditText != null) {
            if (!StringUtils.isEmpty(this.startDate) && !StringUtils.isEmpty(this.endDate)) {
                // The field shows both bounds joined by "-", e.g. "<start>-<end>" in "dd MMM,
                // yyyy" form.
                val finalDate = "${this.startDate}-${this.endDate}"
                dateRangeEditText!!.setText(finalDate)
            }
        }
    }

    /**
     * Tracks the search text and debounces a reload when it really changes; returns the text now
     * in effect.
     */
    public override fun onSearchTextChanged(search: String): String {
        updateSearchText(search)

        // A change of case only is ignored, e.g. "Abc" to "abc" sends nothing.
        if (searchText.equals(search, ignoreCase = true)) {
            return search
        }
        searchText = search

        // Two or more characters search for that text; one character or less schedules an empty
        // query, which reloads the full list.
        if (!StringUtils.isEmpty(searchText) && searchText.length > 1) {
            scheduleSearch(searchText)
        } else {
            if (searchText.toString().trim { it <= ' ' }.length <= 1) {
                scheduleSearch("")
            }
        }
        return searchText
    }

    /**
     * Keeps selectedList in step with a row's new check state: checked adds the model, unchecked
     * removes the first entry with the same id (ignoring case).
     */
    private fun toggleSelection(model: PurchaseModel?) {
        if (goodsReturnAdapter == null) {
            return
        }

        // The model is asserted non-null; callers pass the adapter row they just toggled.
        if (model?.isCheck!!) {
            selectedList!!.add(model)
        } else {
            for (i in 0 until selectedList!!.size) {

                val id = model.purchaseReturnId
                if (id.equals((selectedList!![i] as PurchaseModel).purchaseReturnId, ignoreCase = true)) {
                    selectedList!!.removeAt(i)
                    break
                }
            }
        }
    }

    /**
     * Popup sort menu on the toolbar icon; its third item is hidden, leaving the A-Z and Z-A
     * entries.
     */
    private fun showSortMenu(view: View) {
        val popupMenu = PopupMenu(this, view)
        popupMenu.menuInflater.inflate(R.menu.menu_design_sort, popupMenu.menu)
        popupMenu.menu.getItem(2).isVisible = false
        //adding click listener
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {

                when (item.itemId) {
                    // A-Z applies sort type 1 and Z-A type 2; every click is reported as handled.
                    R.id.menu_a_z -> {
                        applySort(1)
                        return true
                    }
                    R.id.menu_z_a -> {
                        applySort(2)
                        return true
                    }
                }
                return true
            }
        })
        // Shown through MenuPopupHelper so gravity can be set to END, with icons turned off.
        val mPopupHelper = MenuPopupHelper(
            this,
            popupMenu.menu as MenuBuilder, view
        )
        mPopupHelper.setForceShowIcon(false)
        mPopupHelper.setGravity(Gravity.END)

        mPopupHelper.show()
    }

    /**
     * search scheduling task
     */
    inner class SearchTask(private val query: String) : TimerTask() {

        /**
         * Runs on the timer's background thread, so the reload is posted to the UI thread.
         */
        override fun run() {
            runOnUiThread(SearchRunnable())
        }

        inner class SearchRunnable : Runnable {

            override fun run() {
                // Clears pendingSearch so onStart will not repeat it, records current selections
                // before the rows are replaced, then reloads with the query.
                pendingSearch = null
                clearSelectionItems()
                loadGoodsReturnList(query, null, null, true)
            }
        }
    }

    /**
     * integer is the type from the sheet's types array (2 or 1); the sheet is closed before the
     * reload.
     */
    override fun onSortSelected(integer: Int?) {
        sortBottomSheet.dismiss()
        applySort(integer!!) }

    /**
     * Saves the order so later loads and the sort sheet's preselection use it, then reloads the
     * first page.
     */
    private fun applySort(order: Int) {
        sortOrder = order
        PreferenceHelper.putInt(
            "key_sort_purchase_return",
            order
        )
        loadGoodsReturnList(searchText, null, null, true)
    }
    /**
     * Looks up the player fragment through the platform fragment manager and starts initialisation
     * with the API key; the result comes back to this activity.
     */
    private fun initYouTubePlayer() {
        val youTubePlayerFragment = fragmentManager.findFragmentById(R.id.youtubeView) as YouTubePlayerFragment
        youTubePlayerFragment.initialize(getString(R.string.google_api_key), this)
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider,
        youTubePlayer: YouTubePlayer?,
        wasRestored: Boolean
    ) {
        // Stores the player so back and close can pause and release it, and turns off the
        // fullscreen button.
        if (youTubePlayer == null) return

        this.youTubePlayer = youTubePlayer

        youTubePlayer.setShowFullscreenButton(false)

        // A restored player resumes playing; a new one cues videoId, and the state listener starts
        // playback once it has loaded.
        if (wasRestored) {
            youTubePlayer.play()
        } else {
            youTubePlayer.cueVideo(videoId)
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
            youTubePlayer.setPlayerStateChangeListener(PlayerStateListener(youTubePlayer))
        }
    }

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider,
        errorReason: YouTubeInitializationResult
    ) {
        // Recoverable failures show the library's error dialog with request code 1; others show a
        // long toast with the reason.
        if (errorReason.isUserRecoverableError) {
            errorReason.getErrorDialog(this, 1).show()
        } else {
            val errorMessage = String.format("There was an error initializing the YoutubePlayer (%1\$s)", errorReason.toString())
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Starts playback as soon as the cued video has loaded; other player events are ignored.
     */
    protected inner class PlayerStateListener(private val player: YouTubePlayer) : YouTubePlayer.PlayerStateChangeListener {

        override fun onLoading() {}

        override fun onLoaded(url: String) {
            player.play()
        }

        override fun onError(errorReason: YouTubePlayer.ErrorReason) {

        }

        override fun onAdStarted() {

        }

        override fun onVideoEnded() {

        }

        override fun onVideoStarted() {

        }
    }

    /**
     * Dismisses the export dialog from its cancel button.
     */
    class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Dismisses the export dialog from its close icon.
     */
    class CloseClickListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

}
