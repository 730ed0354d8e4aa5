/*
 * Shows a list of sales return orders from the server, with search, sort, an office filter,
 * paging, multi-select, Excel export and a video tutorial panel. loadOrders fetches every list:
 * debounced search via scheduleSearch, sort changes, office picks, pull-to-refresh, returns from
 * the create screen and load-more all call it. With isAddLoading true it replaces the rows; with
 * false it appends the next page, using the page cursor kept in baseResponse. Long-press selection
 * keeps selectedOrders in step with the adapter rows; getSelectedOrderIds turns it into the id
 * list that exportExcel sends. White-label mode and the salesorderreturn permission decide which
 * buttons and empty-state texts appear.
 */
package com.fentador.goodsreturn

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.CommonUtils
import com.digi.EditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import com.fentador.BaseActivity
import com.fentador.services.download.DownloadListener
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.SearchListener
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.businessinsight.BusinessInsightListActivity
import com.fentador.jobslip.JobslipActionListener
import com.fentador.OnItemLongClickListener
import com.fentador.kotlinUtilsExtension.SortBottomSheet
import com.fentador.logging.Logger
import com.fentador.model.MenuModel
import com.fentador.model.OfficeModel
import com.fentador.model.OrderModel
import com.fentador.organization.OnOfficeSelectedListener
import com.fentador.organization.OrganizationHelper
import com.fentador.recycebin.RecyclebinListActivity
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefManager
import com.fentador.utils.Utility
import com.fentador.utils.DialogImageUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_delivery_challan_list.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Objects
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class SalesGoodsReturnListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, SearchListener,
    BaseQuickAdapter.RequestLoadMoreListener, OnItemLongClickListener, DatePickerDialog.OnDateSetListener,
    OnOfficeSelectedListener, SortBottomSheet.SortListener, YouTubePlayer.OnInitializedListener, JobslipActionListener {
    /**
     * Request code used to open CreateSalesReturnActivity. onActivityResult reloads the list when
     * that screen finishes with RESULT_OK under this code. Speech search uses 100, so the two
     * values must stay different.
     */
    val requestCode = 15
    /**
     * Holds the rows on screen. initViews creates it empty before the first load. Its size decides
     * the empty state, the search icon, the filter row and the tutorial row. After a page is
     * appended it is re-pointed at the adapter's own data list.
     */
    private var salesReturnList: ArrayList<OrderModel>? = null
    /**
     * Orders the user has ticked. addDesign and syncSelectedOrders keep it in step with the
     * adapter rows, and getSelectedOrderIds reads it. clearSelection replaces it with a new empty
     * list.
     */
    private var selectedOrders = ArrayList<OrderModel>()
    var salesReturnAdapter: OrderReturnAdapter? = null
    /**
     * Last text accepted by onSearchTextChanged. Refresh, sort, office change and a return from
     * the create screen all reload with it, so they keep the current filter.
     */
    private var searchQuery: String = ""
    private var searchTimer: Timer? =
        Timer()
    /**
     * Search text whose delayed reload is scheduled but has not run yet. It is cleared on the UI
     * thread just before the reload. If onStop cancels the timer, it stays set.
     */
    private var pendingSearch: String? = null
    /**
     * Debounce window in milliseconds between the last keystroke and the reload.
     */
    private val searchDelayMillis: Long = 1500
    /**
     * Becomes true on a long press. While it is true, a tap toggles the row instead of opening it,
     * and back clears the selection.
     */
    private var isSelectionMode = false
    private var loadingDialog: Dialog? = null
    /**
     * Sent as both order_by and filter_type. Before every request loadOrders overwrites it from
     * the key_sort_sales_return preference (default 2), so the preference is the value that
     * counts.
     */
    private var sortOrder = 1
    /**
     * True while a list request is in flight. onLoadMoreRequested does not start another page
     * while it is set.
     */
    private var isLoadingPage = false
    /**
     * Last successful list response. Its page carries the nextPage and datetime cursor that
     * onLoadMoreRequested passes back to loadOrders.
     */
    private var baseResponse: BaseResponse? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Set when the intent carries extra_id. It keeps the add button hidden.
     */
    private var hasExtraId = false
    /**
     * Export range end. Normally held as "dd MMM, yyyy" text and empty when no range is chosen.
     * openDatePicker briefly turns it into a millisecond string and back.
     */
    private var endDate = ""
    /**
     * Export range start, in the same text form as endDate. The export dialog's non-date option
     * clears it.
     */
    private var startDate = ""
    /**
     * Date field of the most recent Excel dialog. onDateSet writes the chosen "start-end" text
     * into it.
     */
    private var dateRangeEditText: EditText? = null
    /**
     * Formats and parses dates as "dd MMM, yyyy" in the device's default locale. openDatePicker
     * and onDateSet use it to move between text and milliseconds.
     */
    private val dateFormat = SimpleDateFormat("dd MMM, yyyy")

    /**
     * Becomes true once an export returns a file URL. onActionResult shares the document only
     * after that.
     */
    private var isShareEnabled: Boolean = false
    /**
     * Read from the key_is_whitelabel_app preference in initViews. It switches endpoints, hides
     * add, selection and tutorial, and turns the share icon into a sort button.
     */
    private var isWhiteLabelApp: Boolean = false
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Office ids chosen in the office dialog, set only by onResult. The non-white-label list
     * request and the Excel export send them. Empty until an office is picked.
     */
    private var organizationIds: String = ""
    /**
     * Offices passed in through extra_office_data. OrganizationHelper prepares the list, and it
     * backs the office field and the insights screen.
     */
    private var officeList: ArrayList<OfficeModel>? = ArrayList()
    /**
     * Rebuilt by buildMenuItems on every overflow click, so the Excel entry reflects the current
     * list.
     */
    private var menuItems: ArrayList<MenuModel> = ArrayList()
    /**
     * One bottom sheet reused for every sort choice. Its isAdded check stops it being shown twice.
     */
    private val sortBottomSheet: SortBottomSheet? = SortBottomSheet()
    /**
     * Video id cued when the player is first initialized. showVideoTutorial resets it before each
     * initialization.
     */
    private var videoId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_challan_list)
        bindViews()
        initBaseViews()
        bindSearchViews()
        setTitleText(getString(R.string.sales_return))
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector)
        setInfoIcon(R.drawable.ic_search_white_24dp_selector)

        setInfoVisible(true)
        setBackArrowIcon()


        showDateView()
        // initViews runs last because it starts the first loadOrders call, which needs the views
        // bound and the base toolbar set up above.
        initViews()


    }

    override fun onBackPressed() {
        // Back undoes the innermost state first: selection mode, then the open search bar, then
        // the video panel, and only then leaves the screen.
        when {
            isSelectionMode -> {
                isSelectionMode = false
                clearSelection()
            }
            searchLayout.visibility == View.VISIBLE -> resetSearch()
            relVideo.visibility == View.VISIBLE -> {
                // The player is paused and released so playback stops before the panel is hidden.
                // A later showVideoTutorial initializes a new player.
                youTubePlayer?.apply {
                    pause()
                    release()
                }
                relVideo.visibility = View.GONE
                cardReportFilter.visibility = View.VISIBLE
                // The add button comes back only if the user holds can_add on salesorderreturn.
                btnAdd.visibility = if (Utility.hasPermission("salesorderreturn", "can_add")) View.VISIBLE else View.GONE

            }
            else -> {
                super.onBackPressed()
            }
        }
    }


    override fun onRightMenuClick(view: View) {
        // The menu is rebuilt on each open. Picks arrive in onItemLongClick, which handles the ids
        // 1 and 3 that buildMenuItems assigns.
        buildMenuItems()
        popupWindow = DialogImageUtils.createSelectionPopup(view, menuItems, this, this).apply {
            showAtLocation(view, Gravity.END or Gravity.TOP, 80, 180)
            showAsDropDown(view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A returned create or edit screen triggers a full reload, so new or changed returns
            // show up.
            if (requestCode == this.requestCode) {
                loadOrders(searchQuery, null, null, true)
            } else if (requestCode == 100) {
                // Puts the first recognized phrase in the search field and moves the cursor to its
                // end.
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                edtSearch.setText(result!![0])
                edtSearch.setSelection(Objects.requireNonNull(edtSearch.text).toString().length)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        showLoadingDialog(false)
        // Cancels requests queued under the same tag that loadOrders uses.
        ApiClient.cancel("order-return-list")
    }


    override fun onStop() {
        // Cancelling here stops a pending search reload from running while the screen is hidden.
        // pendingSearch is left as it is.
        searchTimer?.cancel()
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // A search dropped by onStop runs once the screen is back.
        pendingSearch?.let { scheduleSearch(it) }
    }

    fun onRetryClick() {
        // The button's label picks the action. The try-again label reloads the list; any other
        // label opens the create screen in the current white-label mode.
        val text = btnRetry.text.toString()
        if (text.equals(getString(R.string.try_again), ignoreCase = true)) {
            loadOrders(searchQuery, null, null, true)
        } else {
            Utility.logEvent(this, "create_sales_return", "Create sales return", "create SR click")
            val intent = Intent(this, CreateSalesReturnActivity::class.java)
            intent.putExtra("extra_is_from_connection", isWhiteLabelApp)

            startActivityForResult(intent, requestCode)
        }
    }

    private fun resetSearch() {
        edtSearch.setText("")
        updateSearchClearState("")
        CommonUtils.hideKeyboard(this)
        // Animates the toolbar back to full screen width over 400 ms before the search bar is
        // hidden.
        Utility.animateWidth(toolLayout, 400, Utility.getScreenWidth(this), null)
        searchLayout.visibility = View.GONE
        onSearchClosed()
    }

    override fun onSpeechSearchClick() {

        val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            // Request code 100 routes the recognizer's result to the speech branch of
            // onActivityResult.
            startActivityForResult(speechIntent, 100)
        } catch (speechNotSupportedError: ActivityNotFoundException) {
            // No speech recognizer is installed; voice search is simply skipped
        }


    }

    override fun onSearchClosed() {
        super.onSearchClosed()
        // The add button goes back to its wide form once the search bar is closed.
        btnAdd.extend()
        if (searchQuery.equals(searchQuery, ignoreCase = true)) {
            return
        }
        searchQuery = ""
        loadOrders(searchQuery, null, null, true)
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    private fun getSelectedOrderIds(): String {
        // Builds a comma-separated list of orderReturnId for the checked entries. A comma follows
        // each checked entry unless it sits at the last index, so an unchecked last entry leaves a
        // trailing comma, which the step below removes. Example: A and B checked, C unchecked
        // gives "A,B," and then "A,B". With nothing checked the result is empty.
        val order = StringBuilder()
        for (i in selectedOrders.indices) {
            if (selectedOrders[i].isCheck) {
                order.append(selectedOrders[i].orderReturnId)
                if (i < selectedOrders.size - 1) {
                    order.append(",")
                }
            }
        }

        var order_id = order.toString()
        if (!CommonUtils.isEmpty(order_id) && order_id.endsWith(",")) {
            order_id = order_id.substring(0, order_id.length - 1)

        }
        return order_id
    }


    private fun buildRequestParams(searchText: String): JsonObject {
        // JSON body for the white-label list endpoint only. profile_id falls back to 2, and
        // order_by and filter_type both carry sortOrder.
        val jsonObject = JsonObject()
        jsonObject.addProperty("profile_id", PrefManager.getInt("profile_id", 2))
        jsonObject.addProperty("customer_org_id", PrefManager.getString("customer_org_id", ""))
        jsonObject.addProperty("agent_org_id", PrefManager.getString("agent_org_id", ""))
        jsonObject.addProperty("search_string", searchText)
        jsonObject.addProperty("order_by", sortOrder)
        jsonObject.addProperty("is_req_from_wl", if (isWhiteLabelApp) 1 else 0)

        jsonObject.addProperty("filter_type", sortOrder)

        return jsonObject
    }


    override fun onInfoClick() {
        super.onInfoClick()
        // Opening search shrinks the add button and swaps the toolbar for the search bar. It then
        // focuses the field and raises the keyboard.
        btnAdd.shrink()
        CommonUtils.hideKeyboard(this)
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        edtSearch.requestFocus()
        updateSearchClearState("")
        Utility.showKeyboard(edtSearch, this)
    }

    override fun onShareClick() {
        super.onShareClick()
        // In white-label mode initViews gives this icon a sort drawable, so a tap opens the sort
        // popup.
        showPopupMenu(btnShare)
    }

    override fun onCancel2() {
        // Reports a failed download with the download-error snackbar over lnr_main.
        Utility.showSnackbar(this, lnr_main, getString(R.string.download_error), "", 1, null, false)
    }

    override fun onDeleteClick() {
        super.onDeleteClick()
        // Starts an Excel export. With nothing selected the date-range dialog opens first;
        // otherwise the selected ids are exported straight away. The menu's id 3 uses the same
        // branching.
        val order_id = getSelectedOrderIds()
        if (order_id.isEmpty()) {
            showExcelOptionsDialog(this)
        } else {
            exportExcel()
        }

    }

    override fun showSearchBar() {
        searchLayout.visibility = View.VISIBLE
    }

    private fun initViews() {
        CustomTypefaceSpan("", Typeface.createFromAsset(assets, getString(R.string.hind_vadodara_semi_bold)))
        CustomTypefaceSpan("", Typeface.createFromAsset(assets, getString(R.string.hind_vadodara_regular)))
        // White-label mode hides the report filter card and the overflow menu, and turns the share
        // icon into a sort button.
        isWhiteLabelApp = PrefManager.getBoolean("key_is_whitelabel_app", false)
        if (isWhiteLabelApp) {
            cardReportFilter.visibility = View.GONE
            setShareIcon(R.drawable.ic_sort_white_24dp_selector)
            setShareVisible(true)
            setRightMenuVisible(false)
        }
        lnr_main.setBackgroundColor(Color.WHITE)
        salesReturnList = ArrayList()
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        rv_karigar.layoutManager = LinearLayoutManager(this)
        // 8dp top padding and 124dp bottom padding leave space above the first row and below the
        // last row.
        rv_karigar.setPadding(
            0,
            CommonUtils.dpToPx(this, 8f).toInt(),
            0,
            CommonUtils.dpToPx(this, 124f).toInt()
        )

        // An extra_id hides the add button and takes the title from extra_title. The toInt call
        // throws if the id is not numeric.
        if (intent.getStringExtra("extra_id") != null) {
            hasExtraId = true
            intent.getStringExtra("extra_id")!!.toInt()
            setTitleText(intent.getStringExtra("extra_title"))
        }

        // The office filter row appears only when the intent carries a non-empty office list.
        if (intent.getSerializableExtra("extra_office_data") != null && (intent.getSerializableExtra(
                "extra_office_data"
            ) as ArrayList<OfficeModel>).size > 0
        ) {
            officeList!!.addAll(intent.getSerializableExtra("extra_office_data") as ArrayList<OfficeModel>)

            Logger.log("officeList = " + officeList!!.size)
            rel_office_filter.visibility = if (officeList!!.size > 0) View.VISIBLE else View.GONE
        } else {
            rel_office_filter.visibility = View.GONE
        }

        Logger.log("officeList = " + officeList!!.size)
        if (!Utility.isEmpty(officeList)) {
            officeList = OrganizationHelper.prepareOfficeList(officeList)
            if (officeList != null) {
                for (i in officeList!!.indices) {
                    // A prepared office with a non-empty organization_id and isChildOrg equal to 0
                    // gets " (Head Office) " appended to its name.
                    if (officeList!![i].organization_id != "" && officeList!![i].isChildOrg != null && officeList!![i].isChildOrg!!.toInt() == 0) {
                        officeList!![i].organization_name = officeList!![i].organization_name!! + " (Head Office) "
                    }
                }


                Logger.log("organizationIds = " + organizationIds)

                // The field shows the chosen office names. Tapping the field or the arrow opens
                // the office dialog, which reports back through onResult.
                edt_office.setText(OrganizationHelper.getOfficeNames(officeList))
                edt_office.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        OrganizationHelper.showOfficeDialog(this@SalesGoodsReturnListActivity, this@SalesGoodsReturnListActivity, officeList)
                    }
                })
                lnr_down_arrow.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        OrganizationHelper.showOfficeDialog(this@SalesGoodsReturnListActivity, this@SalesGoodsReturnListActivity, officeList)
                    }
                })
            }
        }

        // First load of the list. It runs before the adapter exists, so loadOrders creates the
        // adapter when the response arrives.
        loadOrders(searchQuery, null, null, true)
        btnRetry.setOnClickListener {
            onRetryClick()
        }


        // Add is hidden when the screen was opened for an extra_id or in white-label mode. The
        // permission check below can also hide it.
        btnAdd.visibility = if (hasExtraId || isWhiteLabelApp) View.GONE else View.VISIBLE
        btnAdd.text = getString(R.string.add_sales_return)
        btnAdd.icon =
            ContextCompat.getDrawable(this, R.drawable.menu_add_sales_return_selector)

        if (!Utility.hasPermission("salesorderreturn", "can_add")) {
            btnAdd.visibility = View.GONE
        }

        btnAdd.setOnClickListener {
            Utility.logEvent(this, "create_sales_return", "Create sales return", "create SR click")
            val intent = Intent(this, CreateSalesReturnActivity::class.java)

            startActivityForResult(intent, requestCode)
        }

        rv_karigar.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            // A long press enters selection mode and toggles the row's check, outside white-label
            // mode only. addDesign then records or drops the row in selectedOrders.
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemLongClick(adapter, view, position)
                if (!isWhiteLabelApp) {
                    isSelectionMode = true

                    (adapter!!.data[position] as OrderModel).isCheck =
                        !(adapter.data[position] as OrderModel).isCheck

                    adapter.notifyDataSetChanged()
                    addDesign(adapter.data[position] as OrderModel)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // In selection mode a tap toggles the row, the same as a long press. Otherwise the
                // row opens in the create screen as extra_data, and a reload follows on RESULT_OK.
                if (isSelectionMode) {
                    isSelectionMode = true
                    (adapter.data[position] as OrderModel).isCheck =
                        !(adapter.data[position] as OrderModel).isCheck
                    adapter.notifyDataSetChanged()
                    addDesign(adapter.data[position] as OrderModel)
                } else {
                    isSelectionMode = false
                    val intent = Intent(this@SalesGoodsReturnListActivity, CreateSalesReturnActivity::class.java)
                    intent.putExtra("extra_data", (adapter as OrderReturnAdapter).getItem(position))
                    intent.putExtra("extra_is_from_connection", isWhiteLabelApp)

                    startActivityForResult(intent, requestCode)
                }
            }
        })

        // Users without can_add also lose the empty-state video row.
        if (!Utility.hasPermission("salesorderreturn", "can_add")) {
            btnAdd.visibility = View.GONE
            hideEmptyState()
        }

        rv_karigar.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down shrinks the add button and scrolling up widens it again. A dy of
                // zero leaves it unchanged.
                if (dy > 0) {
                    btnAdd.shrink()
                } else if (dy < 0) {
                    btnAdd.extend()
                }


            }
        })


        btnShare.setOnClickListener {
            showPopupMenu(btnShare)
        }

        lnrReportInsights.setOnClickListener(View.OnClickListener {
            val intent = Intent(this, BusinessInsightListActivity::class.java)
            // The insights screen receives the office list only when it is non-empty, and always
            // receives extra_type 2.
            if (officeList!!.isNotEmpty()) {
                intent.putExtra("extra_data", officeList)
            }
            intent.putExtra("extra_type", 2)

            startActivity(intent)

        })

        lnrFilter.setOnClickListener {
            if (sortBottomSheet != null && !sortBottomSheet.isAdded) {
                // values and options line up by index: position 0 sends 2 (new to old) and
                // position 1 sends 1 (old to new). A stored sort of 1 pre-checks position 1;
                // anything else, including the default 2, pre-checks position 0. The pick returns
                // through onSortSelected.
                val values = arrayOf(2, 1)
                val options = arrayOf(
                    getString(R.string.new_to_old),
                    getString(R.string.old_to_new)
                )
                val checkedPosition =
                    if (PrefManager.getInt("key_sort_sales_return", 2) == 1) {
                        1
                    } else {
                        0
                    }

                sortBottomSheet.setSelectedId(checkedPosition)
                sortBottomSheet.setOptions(options, values)
                sortBottomSheet.setSortListener(this@SalesGoodsReturnListActivity)
                sortBottomSheet.show(supportFragmentManager, "BottomSheet")
            }
        }

        txtTutorialTitle.text = getString(R.string.learn_how_to_create_sales_return)

        lnrTutorials.setOnClickListener {
            showVideoTutorial()
        }

        imgCloseVideo.setOnClickListener {
            // Closing the video stops and releases the player. The filter card comes back, and add
            // comes back only with can_add.
            youTubePlayer?.apply {
                pause()
                release()
            }

            cardReportFilter.visibility = View.VISIBLE
            btnAdd.visibility = if (Utility.hasPermission("salesorderreturn", "can_add")) View.VISIBLE else View.GONE

            relVideo.visibility = View.GONE
        }

        relVideo.isClickable = false
    }

    private fun scheduleSearch(search: String) {
        // The previous timer is cancelled and a new one is created, because a cancelled
        // java.util.Timer cannot schedule again. The progress view shows at once, before the
        // delay.
        searchTimer?.cancel()
        pendingSearch = search
        showProgress()
        searchTimer = Timer()
        // Debounces typing: the list is reloaded once the user pauses
        searchTimer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so the reload and the state change are
                // posted to the UI thread.
                runOnUiThread { pendingSearch = null; loadOrders(search, null, null, true) }
            }
        }, searchDelayMillis)
    }

    private fun showPopupMenu(view: View) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.menu_design_sort, popup.menu)

        // Only the first two entries of menu_design_sort are meant to show, so the third is
        // hidden. The two handled ids map to sort values 1 and 2.
        popup.menu.getItem(2).isVisible = false

        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.menu_a_z -> {
                        setSortOrder(1)
                    }
                    R.id.menu_z_a -> {
                        setSortOrder(2)
                    }
                }
                return true
            }

        })

        // MenuPopupHelper shows the menu anchored at the end edge, without icons.
        val menuHelper = MenuPopupHelper(this, popup.menu as MenuBuilder, view)
        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }

    fun showVideoTutorial() {
        // Returns early while the panel is already open, so the player is not initialized twice.
        if (relVideo.visibility == View.VISIBLE) return
        videoId = ""
        txtVideoTitle.setText(R.string.learn_how_to_create_sales_return)
        relVideo.visibility = View.VISIBLE
        cardReportFilter.visibility = View.GONE
        btnAdd.visibility = View.GONE
        initYouTubePlayer()
    }

    private fun initYouTubePlayer() {
        // YouTubePlayerFragment is a framework fragment, so it is looked up through the platform
        // fragmentManager and not through supportFragmentManager.
        val playerFragment: YouTubePlayerFragment = fragmentManager
            .findFragmentById(R.id.youtubeView) as YouTubePlayerFragment
        playerFragment.initialize(getString(R.string.google_api_key), this)
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider, player: YouTubePlayer?,
        wasRestored: Boolean
    ) {
        if (player == null) return
        // A fresh player is cued, which loads the video without starting it, and gets a state
        // listener. A restored player keeps its state and simply resumes playing.
        if (!wasRestored) {
            youTubePlayer = player
            player.setShowFullscreenButton(false)
            player.cueVideo(videoId)
            player.setPlaybackStyle(YouTubePlayer.PlaybackStyle.DEFAULT)
            player.setPlayerStateChangeListener(YouTubePlayerListener(player))
        } else {
            youTubePlayer = player
            player.setShowFullscreenButton(false)
            player.play()
        }

    }

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider,
        errorResult: YouTubeInitializationResult
    ) {
        // Recoverable failures get the YouTube-supplied error dialog with request code 1. Any
        // other failure shows a long toast with the result.
        if (errorResult.isUserRecoverableError) {
            errorResult.getErrorDialog(this, 1).show()

        } else {
            val errorMessage: String = String.format(
                "There was an error initializing the YoutubePlayer (%1\$s)",
                errorResult.toString()
            )
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()

        }
    }


    fun showProgress() {
        // Hides the error view and the list, so only the spinner shows while a search reload
        // waits.
        lnrError.visibility = View.GONE
        rv_karigar.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /** Hides the empty-list "learn how to create" video row (for users who may not add). */
    private fun hideEmptyState() {
        relVideo.visibility = View.GONE
    }

    private fun showLoadingDialog(isShow: Boolean) {
        // Each true call creates a new dialog and stores it in loadingDialog. A false call
        // dismisses the stored one.
        if (isShow) {
            loadingDialog = CommonUtils.showProgressDialog(this, false)
        } else {
            CommonUtils.dismissDialog(loadingDialog)
        }
    }


    private fun setSortOrder(sortOrder: Int) {
        this.sortOrder = sortOrder
        // Saved before the reload because loadOrders reads sortOrder back from this preference.
        PrefManager.putInt("key_sort_sales_return", sortOrder)
        loadOrders(searchQuery, null, null, true)
    }

    private fun finishLoadMore() {
        // Marks the end of the list and turns load-more off, so the adapter stops asking for
        // pages.
        showLoadingDialog(false)
        if (salesReturnAdapter != null) {
            salesReturnAdapter?.loadMoreEnd()
            salesReturnAdapter?.setEnableLoadMore(false)
        }
    }

    private fun exportExcel() {
        // Checks run in order: storage permission, then connectivity. Either failure ends the
        // export before any dialog or request.
        if (!checkStoragePermission()) {
            return
        }
        if (!CommonUtils.isInternetAvailable(this)) {
            Utility.showSnackbar(this, lnr_main, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        showLoadingDialog(true)
        val jsonObject = JsonObject()
        // Empty when no row is selected; the date range fields then carry the selection.
        jsonObject.addProperty("order_return_id", getSelectedOrderIds())
        jsonObject.addProperty("role_id", PrefManager.readInt("key_role_id"))
        jsonObject.addProperty(
            "start_date",
            if (!CommonUtils.isEmpty(startDate)) Utility.getDateInLong("dd MMM, yyyy", startDate) else ""
        )
        // One day is added so that the whole end date is covered
        jsonObject.addProperty(
            "end_date",
            if (!CommonUtils.isEmpty(endDate)) (Utility.getDateInLong("dd MMM, yyyy", endDate).toLong() + 86400000L).toString() else ""
        )
        jsonObject.addProperty("organization_ids", organizationIds)
        Logger.log("jsonObject = " + jsonObject.toString())
        ApiClient.enqueue(
            "print-Multiple order excel",
            JobCardApplication.getApiClient().printMultipleOrderReturnExcelDetail(
                Utility.getAppVersion(),
                PrefManager.readString("key_auth_token"),
                jsonObject
            ),
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    showLoadingDialog(false)
                    if (errorResponse != null) {
                        Utility.showSnackbar(
                            this@SalesGoodsReturnListActivity, lnr_main, errorResponse.message, "", 1, null, false
                        )
                        return
                    }
                    if (baseResponse != null && baseResponse.data != null) {
                        Logger.log(baseResponse.toString())
                        try {
                            val response = JSONObject(baseResponse.data.toString())
                            // A non-empty fileUrl is downloaded through FileDownloader with this
                            // activity as its listener. isShareEnabled is set and the selection is
                            // cleared.
                            if (response.has("fileUrl") && !CommonUtils.isEmpty(response.optString("fileUrl"))) {
                                isShareEnabled = true
                                FileDownloader(
                                    this@SalesGoodsReturnListActivity,
                                    response.optString("fileUrl"),
                                    this@SalesGoodsReturnListActivity,
                                    true
                                )
                                isSelectionMode = false
                                clearSelection()
                            } else {
                                Utility.showSnackbar(
                                    this@SalesGoodsReturnListActivity, lnr_main,
                                    getString(R.string.something_went_wrong), "", 1, null, false
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        Utility.showSnackbar(
                            this@SalesGoodsReturnListActivity, lnr_main,
                            getString(R.string.something_went_wrong), "", 1, null, false
                        )
                    }
                }
            })
    }

    private fun clearSelection() {
        // Unticks every adapter row and redraws before selectedOrders is replaced. With no adapter
        // only the list is reset.
        if (salesReturnAdapter != null && salesReturnAdapter!!.data != null) {
            for (i in 0 until salesReturnAdapter!!.data.size) {
                (salesReturnAdapter!!.data[i] as OrderModel).isCheck = false
            }
            isSelectionMode = false
            salesReturnAdapter!!.notifyDataSetChanged()
        }
        selectedOrders = ArrayList()
    }

    private fun showExcelOptionsDialog(activity: Context) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_excel_print_options)


        val radioGroup = dialog.findViewById(R.id.radioGroup) as RadioGroup
        val dateEditText = dialog.findViewById(R.id.et_date) as EditText
        dateRangeEditText = dateEditText

        val tilDate = dialog.findViewById(R.id.til_date) as TextInputLayout
        val okBtn = dialog.findViewById(R.id.ok_btn) as Button
        val cancelBtn = dialog.findViewById(R.id.cancel_btn) as Button
        val cancelImg = dialog.findViewById(R.id.img_cancel_history) as AppCompatImageView


        dialog.show()

        // A one-element array, so the listeners below can change it. 1 means the date field is
        // required; it starts there until another radio is chosen. 2 means no range, and it clears
        // both dates.
        val dateEnabled = intArrayOf(1)
        radioGroup.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            val radioButton =
                group.findViewById(checkedId) as RadioButton?
            if (radioButton != null) {
                if (radioButton.text.toString().equals(
                        activity.resources.getString(
                            R.string.select_date
                        ), ignoreCase = true
                    )
                ) {
                    dateEnabled[0] = 1
                    tilDate.visibility = View.VISIBLE
                } else {
                    dateEnabled[0] = 2
                    endDate = ""
                    startDate = endDate
                    tilDate.visibility = View.GONE
                }
            }
        }

        dateEditText.setOnClickListener { openDatePicker(dateEditText) }
        okBtn.setOnClickListener(View.OnClickListener {
            // In date mode the OK button refuses an empty date field and shows an error on tilDate
            // instead of exporting.
            if (dateEnabled[0] == 1) {
                if (CommonUtils.isEmpty(
                        Objects.requireNonNull(dateRangeEditText!!.text)
                            .toString()
                    )
                ) {
                    tilDate.isErrorEnabled = true
                    tilDate.error = getString(R.string.error_date_msg)
                    return@OnClickListener
                }
            }

            if (dateEnabled[0] == 1) {
                tilDate.isErrorEnabled = false
                tilDate.error = null
            }


            // The export reads startDate and endDate, which onDateSet filled in or the radio
            // listener cleared.
            exportExcel()

            dialog.dismiss()
        })
        cancelBtn.setOnClickListener { dialog.dismiss() }
        cancelImg.setOnClickListener { dialog.dismiss() }
    }

    private fun openDatePicker(dateRangeEditText: EditText) {
        val startCl = Calendar.getInstance()
        val endCl = Calendar.getInstance()
        // A saved start is turned into a millisecond string, formatted and parsed again to get
        // midnight of that day. On a parse failure it falls back to now. With no saved start the
        // picker opens 30 days before today.
        if (!CommonUtils.isEmpty(startDate)) {
            startDate = Utility.getDateInLong("dd MMM, yyyy", startDate)
            var date: Date?
            try {
                date = dateFormat.parse(dateFormat.format(startDate.toLong()))
            } catch (e: ParseException) {
                date = Date()
                e.printStackTrace()
            }
            startCl.time = date!!
        } else {
            startCl.add(Calendar.DAY_OF_MONTH, -30)
        }

        Logger.log("startCl = $startCl")

        // The end date is read the same way. With no saved end the picker opens on today.
        if (!CommonUtils.isEmpty(endDate)) {
            endDate = Utility.getDateInLong("dd MMM, yyyy", endDate)
            var date: Date?
            try {
                date = dateFormat.parse(dateFormat.format(endDate.toLong()))
            } catch (e: ParseException) {
                date = Date()
                e.printStackTrace()
            }
            endCl.time = date!!
        }

        val dpd = DatePickerDialog.newInstance(
            this, startCl[Calendar.YEAR], startCl[Calendar.MONTH],
            startCl[Calendar.DAY_OF_MONTH], endCl[Calendar.YEAR], endCl[Calendar.MONTH],
            endCl[Calendar.DAY_OF_MONTH]
        )
        dpd.show(supportFragmentManager, "Datepickerdialog")
        // Puts both fields back into "dd MMM, yyyy" text. If either was empty both are cleared, so
        // a one-sided range is dropped.
        if (!CommonUtils.isEmpty(startDate) && !CommonUtils.isEmpty(endDate)) {
            startDate = dateFormat.format(startDate.toLong())
            endDate = dateFormat.format(endDate.toLong())

        } else {
            startDate = ""
            endDate = ""
        }
    }

    override fun onDateSet(
        view: DatePickerDialog?, yearStart: Int, monthStart: Int,
        dayStart: Int, yearEnd: Int, monthEnd: Int, dayEnd: Int
    ) {

        // The picker's months count from 0, so 1 is added. monthStart 0 becomes "1", January, in
        // the "d-M-yyyy" string, which is then turned into "dd MMM, yyyy" and then milliseconds.
        val start = "$dayStart-" + (monthStart + 1) + "-$yearStart"
        val end = "$dayEnd-" + (monthEnd + 1) + "-$yearEnd"


        val startDt: String = Utility.getDateInLong(
            "dd MMM, yyyy",
            CommonUtils.formatDate(start, "dd-MM-yyyy", "dd MMM, yyyy")
        )
        val endDt: String = Utility.getDateInLong(
            "dd MMM, yyyy",
            CommonUtils.formatDate(end, "dd-MM-yyyy", "dd MMM, yyyy")
        )

        // A start later than the end shows a snackbar and returns. The previous startDate and
        // endDate stay as they were.
        if (startDt.toLong() > endDt.toLong()) {
            Utility.showSnackbar(
                this,
                lnr_main,
                getString(R.string.error_date_range),
                "",
                3,
                null,
                false
            )
            return
        }

        startDate = dateFormat.format(startDt.toLong())
        endDate = dateFormat.format(endDt.toLong())

        if (dateRangeEditText != null) {
            if (!CommonUtils.isEmpty(startDate) && !CommonUtils.isEmpty(endDate)) {
                // The field shows the range as "start-end", with both parts in "dd MMM, yyyy"
                // form.
                dateRangeEditText!!.setText("$startDate-$endDate")
            }
        }
    }

    private fun addDesign(model: OrderModel) {
        // Does nothing until the adapter exists.
        if (salesReturnAdapter == null) return

        // An unticked model removes the first selected entry whose orderReturnId matches, ignoring
        // case. A ticked model is appended. Toggling a row twice leaves the list as it was.
        if (!model.isCheck) {
            for (i in selectedOrders.indices) {
                if ((model.orderReturnId.equals(
                        selectedOrders[i].orderReturnId,
                        ignoreCase = true
                    ))
                ) {
                    selectedOrders.removeAt(i)
                    break
                }
            }
        } else {
            selectedOrders.add(model)
        }
    }

    fun syncSelectedOrders() {
        // For each adapter row, a matching selected entry is swapped for the row object and
        // dropped if the row is unticked. A ticked row not yet in the list is appended. The break
        // after removeAt keeps the index loop in range.
        if (salesReturnAdapter == null) return
        for (i in 0 until salesReturnAdapter!!.data.size) {
            val order: OrderModel =
                salesReturnAdapter!!.data[i] as OrderModel
            var isItemExist = false

            for (j in selectedOrders.indices) {
                if (selectedOrders[j].orderReturnId == order.orderReturnId) {
                    selectedOrders[j] = salesReturnAdapter!!.data[i] as OrderModel
                    if (!selectedOrders[j].isCheck) {
                        selectedOrders.removeAt(j)
                    }
                    isItemExist = true
                    break
                }
            }
            if (!isItemExist) {
                if (order.isCheck) {
                    selectedOrders.add(salesReturnAdapter!!.data[i] as OrderModel)
                }
            }
            Logger.log("NEQORDERLIST--??? " + selectedOrders.size)
        }
    }

    fun refreshAdapterData() {
        // Runs after every list response. Each row whose id matches a selected order is replaced
        // by that selected object, so ticks survive reloads and new pages.
        if (salesReturnAdapter == null) return
        for (i in 0 until salesReturnAdapter!!.data.size) {
            val order: OrderModel =
                salesReturnAdapter!!.data[i] as OrderModel
            for (j in selectedOrders.indices) {
                if (selectedOrders[j].orderReturnId.equals(
                        order.orderReturnId,
                        ignoreCase = true
                    )
                ) {
                    salesReturnAdapter!!.data[i] = selectedOrders[j]
                    break
                }
            }
        }
        salesReturnAdapter!!.notifyDataSetChanged()
    }

    fun loadOrders(searchText: String, nextPage: Long?, pageDatetime: Long?, isAddLoading: Boolean) {
        // Only full reloads stop when offline. A load-more call still goes ahead.
        if (!CommonUtils.isInternetAvailable(this) && isAddLoading) {
            showNoConnectivity()
            return
        }

        // A white-label user with is_verify_status 0 gets the empty state with no retry. The
        // search and share icons are hidden and no request is made.
        if (isWhiteLabelApp && PrefManager.getInt("is_verify_status", 0) == 0) {
            showErrorState(
                getString(R.string.no_sales_return),
                "",
                R.drawable.ic_sales_order_return_blank_state,
                if (isWhiteLabelApp) "" else getString(R.string.try_again)
            )
            showLoadingDialog(false)
            btn_try.visibility = View.GONE
            lnrError.visibility = View.VISIBLE
            progress.visibility = View.GONE
            swipeLayout.isRefreshing = false
            setShareVisible(false)
            setInfoVisible(false)
            return
        }

        // Picks the empty-state text ahead of the request: an invitation to create the first
        // return for users with can_add outside white-label mode, and a plain no-returns message
        // otherwise. lnrError is shown later only if the list ends up empty.
        if (Utility.hasPermission("salesorderreturn", "can_add") && !isWhiteLabelApp) {
            showErrorState(
                getString(R.string.lets_create_your_first),
                getString(R.string.sales_return_now),
                R.drawable.ic_sales_order_return_blank_state,
                ""
            )

            txtError.text = TextUtils.concat(
                Utility.getStyledText(this,
                    resources.getString(R.string.lets_create_your_first),
                    R.color.detail_text_color, DialogImageUtils.createHindVadodaraSpan(this, 1)
                )
            )
            txtErrorMsg.text = TextUtils.concat(
                    Utility.getStyledText(this,
                        resources.getString(R.string.sales_return_now),
                        R.color.detail_text_color, DialogImageUtils.createHindVadodaraSpan(this, 3)
                    )
            )

            btnRetry.visibility = View.GONE

        } else {
            btnAdd.visibility = View.GONE
            hideEmptyState()
            if (isWhiteLabelApp) {
                btn_try.visibility = View.GONE
            }

            showErrorState(
                getString(R.string.no_sales_return),
                "",
                R.drawable.ic_sales_order_return_blank_state,
                if (isWhiteLabelApp) "" else getString(R.string.try_again)
            )
        }


        sortOrder = PrefManager.getInt("key_sort_sales_return", 2)
        val isShowProgress: Boolean
        // Load-more is switched off while a full reload runs.
        if (salesReturnAdapter != null && isAddLoading) {
            salesReturnAdapter!!.setEnableLoadMore(false)
        }
        isLoadingPage = true
        // The blocking dialog appears only on a full reload when the inline spinner is hidden, as
        // on refresh or sort. A search shows the spinner instead, and load-more calls never show
        // the dialog.
        isShowProgress = if (isAddLoading) {
            progress.visibility == View.GONE
        } else {
            false
        }
        showLoadingDialog(isShowProgress)
        Logger.log("organizationIds  = $organizationIds")

        val call: Call<JsonObject>
        // The white-label endpoint takes the JSON body from buildRequestParams. The other endpoint
        // takes the search, sort, page cursor, role id and organizationIds as arguments, with the
        // remaining filters fixed at zero or empty.
        call = if (isWhiteLabelApp) {
            JobCardApplication.getApiClient().getSalesReturnOrderListWhiteLabelApp(
                Utility.getAppVersion(),
                PrefManager.readString("key_auth_token"),
                nextPage,
                pageDatetime,
                buildRequestParams(searchText)

            )
        } else {
            JobCardApplication.getApiClient().getSalesReturnList(
                Utility.getAppVersion(),
                PrefManager.readString("key_auth_token"),
                searchText,
                0,
                "",
                "0",
                sortOrder,
                0L,
                0L, nextPage, pageDatetime, PrefManager.readInt("key_role_id"), organizationIds
            )
        }

        ApiClient.enqueue("order-return-list", call, object :
            ApiCallback {
            override fun onResponse(
                errorResponse: ErrorResponse?,
                baseResponse: BaseResponse?
            ) {

                progress.visibility = View.GONE
                swipeLayout.isRefreshing = false
                // On an error with rows already shown, the rows stay and no message appears. With
                // no rows, the server's message fills the error view.
                if (errorResponse != null) {
                    showLoadingDialog(false)
                    isLoadingPage = false
                    if (salesReturnAdapter != null) {
                        salesReturnAdapter!!.setEnableLoadMore(false)
                    }
                    if (salesReturnList!!.size > 0) {
                        return
                    }
                    btnRetry.visibility = View.GONE
                    txtError!!.text = errorResponse.message
                    txtErrorMsg.text = ""
                    lnrError.visibility = if (salesReturnList!!.size > 0) View.GONE else View.VISIBLE

                    return
                }
                lnrError.visibility = View.GONE
                btnRetry.visibility = View.GONE
                this@SalesGoodsReturnListActivity.baseResponse = baseResponse

                val salesReturnArrayList = ArrayList<OrderModel>()
                if (baseResponse != null && baseResponse.data != null) {
                    Logger.log("" + baseResponse)
                    try {
                        val jsonArray =
                            JSONArray(baseResponse.data.toString())
                        // Each array element is turned into an OrderModel through Gson. A JSON
                        // failure drops the whole page.
                        for (i in 0 until jsonArray.length()) {
                            val jsonInner = jsonArray.getJSONObject(i)
                            val salesReturn =
                                Gson().fromJson(
                                    jsonInner.toString(),
                                    OrderModel::class.java
                                ) as OrderModel
                            salesReturnArrayList.add(
                                salesReturn
                            )
                        }

                        val currentResponse = this@SalesGoodsReturnListActivity.baseResponse
                        // The first success wraps salesReturnList itself in a new adapter and
                        // registers load-more. A response with no page ends load-more at once.
                        if (salesReturnAdapter == null) {
                            salesReturnList!!.addAll(salesReturnArrayList)
                            salesReturnAdapter = OrderReturnAdapter(
                                this@SalesGoodsReturnListActivity,
                                salesReturnList!!
                            )
                            salesReturnAdapter!!.setDetailMode(isWhiteLabelApp)

                            rv_karigar.adapter = salesReturnAdapter
                            salesReturnAdapter!!.setOnLoadMoreListener(this@SalesGoodsReturnListActivity, rv_karigar)
                            salesReturnAdapter!!.setEnableLoadMore(true)

                            if (currentResponse != null) {
                                if (!currentResponse.hasPage()) {
                                    finishLoadMore()
                                } else {
                                    salesReturnAdapter!!.loadMoreComplete()
                                }
                            } else {
                                salesReturnAdapter!!.loadMoreComplete()
                            }

                        } else {
                            // A full reload replaces both lists with the new rows. A page load
                            // appends them and re-points salesReturnList at the adapter's data.
                            if (isAddLoading) {
                                salesReturnAdapter!!.data.clear()
                                salesReturnList!!.clear()
                                salesReturnList!!.addAll(salesReturnArrayList)
                                salesReturnAdapter!!.setNewData(salesReturnArrayList)
                            } else {
                                salesReturnAdapter!!.addData(salesReturnArrayList as Collection<OrderModel>)
                                salesReturnList = salesReturnAdapter!!.data as ArrayList<OrderModel>
                            }
                            if (currentResponse != null) {
                                if (currentResponse.hasPage()) {
                                    // A nextPage of 0 means the server has no further pages, so
                                    // load-more is ended.
                                    if (currentResponse.page.nextPage == 0L) {
                                        finishLoadMore()
                                    } else {
                                        salesReturnAdapter!!.loadMoreComplete()
                                    }
                                } else {
                                    salesReturnAdapter!!.loadMoreComplete()
                                }
                            } else {
                                salesReturnAdapter!!.loadMoreComplete()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        showLoadingDialog(false)
                    }
                }
                showLoadingDialog(false)
                isLoadingPage = false
                // Trims whitespace from both ends of the search text
                var length = searchText.length - 1
                var i = 0
                var startSearch = false
                while (i <= length) {
                    val charAtI = if (startSearch) length else i
                    val isWhiteSpace = searchText[charAtI].toInt() <= ' '.toInt()
                    if (startSearch) {
                        if (!isWhiteSpace) {
                            break
                        }
                        length--
                    } else if (isWhiteSpace) {
                        i++
                    } else {
                        startSearch = true
                    }
                }
                // A search of two or more characters after trimming shows the search-by-number
                // message. Example: "  ab " trims to "ab" (length 2) and gets the search message;
                // " a" trims to "a" and gets the normal empty state.
                if (searchText.subSequence(i, length + 1).toString().length > 1) {
                    showErrorState(
                        "",
                        getString(R.string.search_by_sales_return_number),
                        R.drawable.ic_sales_order_return_blank_state,
                        if (isWhiteLabelApp) "" else getString(R.string.try_again)
                    )
                } else {
                    btnRetry.visibility = View.GONE
                    if (!Utility.hasPermission("salesorderreturn", "can_add")) {
                    showErrorState(
                        getString(R.string.no_sales_return),
                        "",
                        R.drawable.ic_sales_order_return_blank_state,
                        if (isWhiteLabelApp) "" else getString(R.string.try_again)
                    )
                } else if (isWhiteLabelApp) {
                        showErrorState(
                            getString(R.string.no_sales_return),
                            "",
                            R.drawable.ic_sales_order_return_blank_state,
                            if (isWhiteLabelApp) "" else getString(R.string.try_again)
                        )
                    } else {
                        showErrorState(
                            getString(R.string.lets_create_your_first),
                            getString(R.string.sales_return_now),
                            R.drawable.ic_sales_order_return_blank_state,
                            ""
                        )

                        txtError.text = TextUtils.concat(
                            Utility.getStyledText(this@SalesGoodsReturnListActivity,
                                resources.getString(R.string.lets_create_your_first),
                                R.color.detail_text_color, DialogImageUtils.createHindVadodaraSpan(this@SalesGoodsReturnListActivity,
                                    1
                                )
                            )
                        )
                        txtErrorMsg.text = TextUtils.concat(
                                Utility.getStyledText(this@SalesGoodsReturnListActivity,
                                    resources.getString(R.string.sales_return_now),
                                    R.color.detail_text_color, DialogImageUtils.createHindVadodaraSpan(this@SalesGoodsReturnListActivity,
                                        3
                                    )
                                )
                        )

                        btnRetry.visibility = View.GONE
                    }
                }


                setInfoVisible(salesReturnList!!.size > 0)


                // The list and the error view are mutually exclusive, decided by whether any rows
                // remain.
                rv_karigar.visibility = if (salesReturnList!!.size > 0) View.VISIBLE else View.GONE
                lnrError.visibility = if (salesReturnList!!.size > 0) View.GONE else View.VISIBLE

                setInfoVisible(salesReturnList!!.size > 0)

                DialogImageUtils.setVisible(lnrFilter, salesReturnList!!.size > 0)

                // The tutorial row hides once the stored flag is set or more than two rows are
                // loaded, and always in white-label mode. Example: 3 rows hide it; 2 rows and no
                // flag show it.
                lnrTutorials.visibility = if (PrefManager.getBoolean("key_added_more_than_3_salesreturn", false) || (salesReturnList != null && salesReturnList!!.isNotEmpty() && salesReturnList!!.size > 2
                        && !PrefManager.getBoolean("key_added_more_than_3_salesreturn", false))) View.GONE
                else if (isWhiteLabelApp) View.GONE
                else View.VISIBLE


                // Any hidden result, including the white-label case, is saved, so the row stays
                // hidden on later loads.
                if (!PrefManager.getBoolean("key_added_more_than_3_salesreturn", false) && lnrTutorials.visibility == View.GONE) {
                    PrefManager.putBoolean("key_added_more_than_3_salesreturn", lnrTutorials.visibility == View.GONE)
                }

                if (isWhiteLabelApp) {
                    setShareVisible(salesReturnList!!.size > 0)
                }
                // Runs last so selected rows keep their ticks after the new data is in place.
                refreshAdapterData()
            }

        })
    }

    private fun buildMenuItems() {

        menuItems = ArrayList()
        val deleteIcons = intArrayOf(R.drawable.ic_recycle_bin_menu, R.drawable.ic_excel_menu)
        val menuTitles = arrayOf<String?>(getString(R.string.recycebin), getString(R.string.generate_excel))
        // Ids 1 (recycle bin) and 3 (Excel) match the cases in onItemLongClick.
        val menuIds = intArrayOf(1, 3)


        for (i in menuTitles.indices) {
            val menuModel = MenuModel()
            menuModel.title = menuTitles[i]
            menuModel.icon = deleteIcons[i]
            menuModel.id = menuIds[i]


            // The Excel entry comes last, so breaking here leaves only the recycle bin when the
            // list is empty.
            if (menuModel.id == 3 && Utility.isEmpty(
                    salesReturnList
            ))
                break

            menuItems.add(menuModel)
        }
    }

    override fun onItemLongClick(id: Int) {
        popupWindow?.dismiss()
        // Id 1 opens the recycle bin with extra_type 3. Id 3 exports, but only when
        // Utility.isRestricted is false, using the same selection check as onDeleteClick.
        if (id != 1) {
            if (id == 3 && !Utility.isRestricted(this)) {
                val order_id = getSelectedOrderIds()
                if (order_id.isEmpty()) {
                    showExcelOptionsDialog(this)
                } else {
                    exportExcel()
                }
            }
        } else {
            val intent = Intent(this, RecyclebinListActivity::class.java)
            intent.putExtra("extra_type", 3)
            startActivity(intent)
        }
    }

    override fun onResult(
        departmentName: String?,
        departmentIds: String?,
    ) {
        // The office label is always updated. The list reloads only when the dialog returns
        // non-empty ids; otherwise the old organizationIds stay.
        edt_office.setText(departmentName)
        if (!CommonUtils.isEmpty(departmentIds)) {
            organizationIds = departmentIds!!
            loadOrders(searchQuery, null, null, true)
        }
    }

    override fun onActionResult(
        documentId: String?,
        isWhiteLabelApp: Boolean,
    ) {
        // Shares the downloaded document as "Sales Return" only after an export has produced a
        // file URL.
        if (isShareEnabled) {
            Utility.sharePdf(this, documentId, "Sales Return")
        }
    }

    override fun onSearchTextChanged(search: String): String {
        updateSearchClearState(search)
        // Text that differs only in case from the current query is ignored, so no reload is
        // scheduled.
        if (searchQuery.equals(search, ignoreCase = true)) {
            return search

        }
        searchQuery = search

        // A query of 0 or 1 characters reloads the full list with an empty search. Longer text is
        // searched as typed. Example: "a" reloads with "", and "ab" reloads with "ab".
        if (CommonUtils.isEmpty(searchQuery) || searchQuery.length <= 1) {
            val searchQueryTrimmedLength =
                searchQuery.trim { it <= ' ' }.length
            if (searchQueryTrimmedLength <= 1) {
                scheduleSearch("")
            }
        } else {
            scheduleSearch(searchQuery)
        }

        return searchQuery
    }

    override fun onRefresh() {
        loadOrders(searchQuery, null, null, true)
    }

    override fun onLoadMoreRequested() {
        // The next page loads only when no request is in flight and the last response reports
        // another page. In every other case load-more is ended and switched off.
        if (!isLoadingPage && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
            val page = baseResponse!!.page
            loadOrders(searchQuery, page.nextPage, page.datetime, false)
            return
        }
        finishLoadMore()
    }

    override fun onSortSelected(sortId: Int?) {
        sortBottomSheet?.dismiss()
        // sortId comes from the sheet's values array, 2 or 1, and is saved and applied through
        // setSortOrder.
        setSortOrder(sortId!!)
    }

}
