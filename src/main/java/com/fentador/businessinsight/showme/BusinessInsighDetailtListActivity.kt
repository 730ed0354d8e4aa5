/*
 * Shows one business-insight list (customers, suppliers, salespeople or designs), paged from the
 * server and filtered by date range, sort order and search text. The caller passes the full list
 * of insight entries; the entry matching the passed id picks insightType, and the types popup can
 * switch to another entry later. Every load goes through fetchInsightsPage, which builds the
 * request from the fields insightType, startDate, endDate, sortByType and searchText and hands it
 * to ApiRequestPresenter with request code 10. The result comes back in onSuccess or onError,
 * which fill or reset the shared insightList, the adapter and the paging state. Search text is
 * debounced by a Timer that posts the fetch back to the UI thread, and date and sort choices are
 * stored in PrefsStore so the next visit restores them.
 */
package com.fentador.businessinsight.showme

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.OnDismissListener
import com.fentador.R
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.businessinsight.salesman.TrendingSalesmanDetailsActivity
import com.fentador.businessinsight.supplier.TrendingSupplierDetailsActivity
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.UnitsMasterAdapter
import com.fentador.jobslip.preview.getDaysRangeIndex
import com.fentador.logging.Logger
import com.fentador.model.BussinessInsightModel
import com.fentador.model.UnitsMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_karigar_report.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Objects
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class BusinessInsighDetailtListActivity : BaseToolbarActivity(),
    BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener,
        DatePickerDialog.OnDateSetListener,
        ApiCallbacks,OnDismissListener{
    /**
     * Saved when the search box opens, so the list and search container can be re-anchored to the
     * top of the screen.
     */
    private var swipeLayoutParams: RelativeLayout.LayoutParams? = null
    private var lnrSearchLayoutParams: RelativeLayout.LayoutParams? = null

    /**
     * Index of the shown entry in previousInsightList, sent to the server as insight_type + 1. In
     * the branches below, 5 means suppliers, 8 salespeople, 0, 1, 6 and 7 customers, and any other
     * value designs.
     */
    private var insightType = 0
    /**
     * Position in the select_days_category array: 0 to 5 are fixed ranges in applyDateFilter, and
     * 6 is a custom range from the date picker.
     */
    private var lastDaysFilter = 0
    /**
     * Bucket from getDaysRangeIndex for the length of a custom range. It is read only when
     * lastDaysFilter is 6, to choose the extra_type and extra_item_type sent to the detail
     * screens.
     */
    private var dateRangeType = 0

    /**
     * The same list object the adapter is built over, so clearing and refilling it in onSuccess
     * changes what the adapter shows.
     */
    private var insightList: ArrayList<BussinessInsightModel>? = null
    /**
     * Passed in as "extra_data". Its positions double as insightType values, and it supplies both
     * the toolbar title and the rows of the types popup.
     */
    private lateinit var previousInsightList: ArrayList<BussinessInsightModel?>

    private var adapter: TrendingInsightAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Set when a request starts and cleared in onSuccess and onError. onLoadMoreRequested fetches
     * no next page while it is true, and onStart reads it to restart a cancelled search.
     */
    private var isLoading = false
    private var extraShow:Boolean=false

    /**
     * Last successful response. Its page info gives the next page number and datetime for
     * load-more requests.
     */
    private var baseResponse: BaseResponse? = null
    private lateinit var fentadorController: ApiRequestPresenter

    /**
     * Width of the types row, measured after layout. Both popups take this width.
     */
    private var popupWidth = 0
    private var typesPopup: PopupWindow? = null
    private var filterPopup: PopupWindow? = null
    /**
     * Sent as sort_by_type. The sort menu sets it to 0–5, and onSuccess persists it only for the
     * supplier type.
     */
    private var sortByType:Int=0

    /**
     * Normally a "dd MMM, yyyy" label. showDatePicker briefly replaces it with a millisecond
     * string and converts it back before returning.
     */
    private var savedStartDate = ""
    private var savedEndDate = ""

    /**
     * Count label such as "<count> Customers". Only a response flagged refresh rewrites it, so
     * appended pages keep the total.
     */
    private var totalCountText=""
    /**
     * Stays true until the first response or error arrives; until then, taps in the types popup
     * are ignored.
     */
    private var firstLoad = true

    private var filterList: ArrayList<UnitsMaster> =  ArrayList()
    /**
     * Day-start millis for the range, defaulting to the offset-0 value for both ends. The request
     * adds fixed offsets to both ends.
     */
    private var startDate: Long = AppUtils.getDayStartMillis(0)
    private var endDate: Long = AppUtils.getDayStartMillis(0)

    private var searchText = ""
    /**
     * Replaced in scheduleSearch after each cancel, because a cancelled java.util.Timer accepts no
     * new tasks.
     */
    private var searchTimer = Timer()
    /**
     * Debounce delay: a search runs only after 1.5 s with no newer keystroke.
     */
    private val searchDelayMs = 1500L

    /**
     * The layout is set and views are bound before setupViews, which reads views, parses the
     * intent and starts the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_karigar_report)
        ButterKnife.bind(this)
        bindViews()
        setBackArrowIcon()
        bindErrorViews()
        bindSearchViews()
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setShareIcon(R.drawable.ic_sort_white_24dp_selector)
        setupViews()
    }

    /**
     * Builds the request body from the current fields, so every caller gets the latest filters,
     * whatever string it passes. Example: insightType 5 and startDate = endDate = T give
     * insight_type 6, start_date T + 19,800,000 and end_date T + 106,200,000. The window is
     * therefore 86,400,000 ms wide.
     */
    private fun buildRequestParams(): JsonObject {
        val obj = JsonObject()
        obj.addProperty("insight_type", insightType+1)
        // offsets of 5h30m, plus a full day for the end date
        obj.addProperty("start_date", startDate + 19800000)
        obj.addProperty("end_date", endDate + 106200000)
        obj.addProperty("sort_by_type", sortByType)
        obj.addProperty("search_string", searchText)
        Logger.logInfo("jsonObject"+obj.toString())

        return obj
    }

    /**
     * Each tap builds a fresh popup, so its rows reflect the current lists and its arrow animation
     * restarts.
     */
    private fun setClickListeners() {
        btn_try.setOnClickListener {
            fetchInsightsPage(searchText, null, null, true) }
        lnr_filter.setOnClickListener { showDatePicker() }
        lnr_filter_type.setOnClickListener { v ->
            filterPopup = createFilterPopup(this, filterList)
            filterPopup!!.showAsDropDown(v, 0, 0)
        }
        lnr_types.setOnClickListener { v ->
            typesPopup = createTypesPopup(this,buildUnitsList())
            typesPopup!!.showAsDropDown(v, 0, 0)
        }
    }

    /**
     * Order matters here. getInsightTitleById sets insightType before refreshContent reads it, and
     * loadPreferences sets lastDaysFilter before applyDateFilter uses it.
     */
    private fun setupViews() {
        // Posted because the row has no width until it has been laid out.
        lnr_types.post { popupWidth = lnr_types.width }
        rel_busssiness_insights.visibility = View.VISIBLE
        insightList = ArrayList<BussinessInsightModel>()
        // Restores the sort chosen last time under the supplier key, the only type for which
        // onSuccess writes it back.
        sortByType= PrefsStore.getIntOrZero("key_sort_by_trending_supplier")
        fentadorController = ApiRequestPresenter(this, this)

        rv_karigar_report.setPadding(0,StringUtils.dpToPx(this@BusinessInsighDetailtListActivity,
                8F).toInt(),0,StringUtils.dpToPx(this@BusinessInsighDetailtListActivity,
                8F).toInt())



        // The caller must supply extra_data; if the extra is missing, this non-null cast fails.
        previousInsightList = intent.getSerializableExtra("extra_data") as ArrayList<BussinessInsightModel?>
        extraShow = intent.getBooleanExtra("extra_show", false)
        // extra_id must be present, since the value is assigned to a non-null String.
        val insightId: String = intent.getStringExtra("extra_id")
        // Besides returning the title, the lookup sets insightType to the index of the matching
        // entry.
        setToolbarTitle(getInsightTitleById(insightId))
        Logger.logInfo("spTrendingType = $insightType")
        // The types row shows the toolbar title that was just set.
        txt_types.text = titleText.text.toString()



        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red, R.color.black,
                R.color.red)

        rv_karigar_report.layoutManager = LinearLayoutManager(this)

        loadPreferences()
        setClickListeners()
        setupScrollListener()

        refreshContent()
        // With isCustomDateSelected false, this always fetches. Positions 0–5 first reset the
        // dates, while 6–9 keep those loaded from preferences or the defaults.
        applyDateFilter(lastDaysFilter, false)

        // Child clicks handle the WhatsApp icon. A plain row click opens a detail screen, but only
        // for suppliers and salespeople.
        rv_karigar_report.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                    R.id.img_watsapp -> {
                        val listAdapter = adapter as TrendingInsightAdapter
                        val trendingModel = listAdapter.getItem(position)
                        Logger.logInfo(" img_watsapp clicked")
                        // Nothing happens unless WhatsApp is installed and the row has a non-empty
                        // customer_mobile.
                        if (AppUtils.isWhatsAppOrBusinessInstalled(this@BusinessInsighDetailtListActivity)) {
                            if (!StringUtils.isEmpty(trendingModel!!.customer_mobile)) {
                                Logger.logInfo(" img_watsapp clicked")
                                AppUtils.sendWhatsAppMessage(this@BusinessInsighDetailtListActivity, trendingModel.customer_mobile, "", false)

                            }
                        }
                    }
                    R.id.main_card -> Logger.logInfo(" main_card clicked")
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                Logger.logInfo(" never clicked dont know wy?")
                // Rows of the other insight types lead nowhere.
                if (insightType==5 || insightType==8) {
                    val trendingModel = (adapter as TrendingInsightAdapter).getItem(position)
                    val id: String
                    val intent: Intent
                    // A salesperson row needs user_id, name, user_image and designation present,
                    // while a supplier row needs only supplier_org_id.
                    if (insightType==8) {
                        id = trendingModel!!.user_id!!
                        intent = Intent(this@BusinessInsighDetailtListActivity, TrendingSalesmanDetailsActivity::class.java)
                        intent.putExtra("extra_name", trendingModel.name!!)
                        intent.putExtra("extra_show", trendingModel.user_image!!)
                        intent.putExtra("extra_design", trendingModel.designation!!)
                    } else {
                        id = trendingModel!!.supplier_org_id!!
                        intent = Intent(this@BusinessInsighDetailtListActivity, TrendingSupplierDetailsActivity::class.java)
                    }
                    intent.putExtra("extra_id", id)
                    // Uses the same offsets as buildRequestParams, so the detail screen queries
                    // the same window as this list.
                    intent.putExtra("extra_start_date", startDate + 19800000)
                    intent.putExtra("extra_end_date", endDate + 106200000)
                    // For a custom range (6), the value is 1 when dateRangeType is 0 or 1 and 2
                    // otherwise. For other positions it is 1 up to position 3 and 2 above it.
                    // Example: lastDaysFilter 2 gives 1, and lastDaysFilter 4 gives 2.
                    intent.putExtra("extra_type", if (if (lastDaysFilter == 6) (dateRangeType == 0 || dateRangeType == 1) else lastDaysFilter <= 3) 1 else 2)
                    intent.putExtra("extra_item_type", getTypeCategory(lastDaysFilter))
                    // Request code 101 is not handled in onActivityResult, so returning from the
                    // detail screen changes nothing here.
                    startActivityForResult(intent, 101)
                }

            }
        })

    }
    /**
     * On every scroll, the total-count label is refreshed and hidden while the first visible row
     * is the last item. Example: with 10 items, a first visible index of 9 hides it and any lower
     * index shows it.
     */
    private fun setupScrollListener() {
        try {
            rv_karigar_report.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val firstVisibleItem = linearLayoutManager!!.findFirstVisibleItemPosition()
                    if (insightList != null) {
                        if (firstVisibleItem < insightList!!.size) {
                            Logger.logInfo("LISTSIZE " + insightList + "!!.size")
                            Logger.logInfo("firstVisiblePosition " + firstVisibleItem)
                            total_customer_design.text = totalCountText
                            if ( firstVisibleItem == insightList!!.size - 1) {
                                total_customer_design.visibility = View.GONE
                            } else {

                                total_customer_design.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
           e.printStackTrace()
        }

    }

    /**
     * One row per entry in previousInsightList, in the same order, so a tapped row position can
     * serve as insightType.
     */
    fun buildUnitsList(): ArrayList<UnitsMaster> {
        val unitsList = ArrayList<UnitsMaster>()
        if (previousInsightList.isEmpty()) return unitsList

        for (i in previousInsightList.indices) {
            val unitsMaster = UnitsMaster()
            unitsMaster.unitName=previousInsightList[i]!!.insightTitle
            unitsList.add(unitsMaster)

        }
        return unitsList
    }

    /**
     * Inline progress used while a debounced search waits. onSuccess and onError hide it again.
     */
    fun showLoadingState() {
        errorLayout.visibility = View.GONE
        rv_karigar_report.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }


    /**
     * Marks paging as finished and turns load-more off. It only acts once the first response has
     * created the adapter.
     */
    private fun stopLoadMore() {
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Opens the range picker preset from the saved labels. An empty start defaults to 30 days
     * before now, and an empty end defaults to now.
     */
    private fun showDatePicker() {
        var startCalendar: Calendar
        var endCalendar: Calendar

        val formatter = SimpleDateFormat("dd MMM, yyyy")
        startCalendar = Calendar.getInstance()
        if (!StringUtils.isEmpty(savedStartDate)) {
            // The label becomes a millisecond string here. The block at the end of this method
            // turns it back into a label.
            savedStartDate = AppUtils.formatDateToMillis("dd MMM, yyyy", savedStartDate)

            var startDate: Date
            try {
                // Formatting and then parsing with a day-only pattern drops the time of day. A
                // parse failure falls back to the current date.
                startDate = formatter.parse(formatter.format(savedStartDate.toLong()))
            } catch (e: ParseException) {
                startDate = Date()
                e.printStackTrace()
            }
            startCalendar.time = startDate
        } else {
            startCalendar.add(Calendar.DATE, -30)
        }

        endCalendar = Calendar.getInstance()
        if (!StringUtils.isEmpty(savedEndDate)) {
            savedEndDate = AppUtils.formatDateToMillis("dd MMM, yyyy", savedEndDate)

            var endDate: Date
            try {
                endDate = formatter.parse(formatter.format(savedEndDate.toLong()))
            } catch (e: ParseException) {
                endDate = Date()
                e.printStackTrace()
            }
            endCalendar.time = endDate
        }

        val datePickerDialog = DatePickerDialog.newInstance(
                this,
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH),
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH))

        datePickerDialog.show(supportFragmentManager, "Datepickerdialog")

        // Restores both labels from their millisecond strings. If either label was empty, both are
        // cleared.
        if (!StringUtils.isEmpty(savedStartDate) && !StringUtils.isEmpty(savedEndDate)) {
            savedStartDate = formatter.format(savedStartDate.toLong())
            savedEndDate = formatter.format(savedEndDate.toLong())
        } else {
            savedStartDate = ""
            savedEndDate = ""
        }

    }

    /**
     * Linear search for the entry whose bussinessInsightId equals id. On the first match it sets
     * insightType to that index and returns its title. With no match it returns "" and leaves
     * insightType unchanged, and any exception is logged.
     */
    private fun getInsightTitleById(id: String):String {
        var title=""
        try {
            if (previousInsightList.isEmpty()) return title
            for (i in 0 until previousInsightList.size) {
                if ((previousInsightList[i]!!.bussinessInsightId) == id) {
                    title=(previousInsightList[i]!!.insightTitle)
                    insightType = i
                    break
                }

            }
        } catch (e: Exception) {
            Logger.logInfo("error $e")
        }
        return title
    }

    /**
     * Restores the saved range labels and filter position. For a custom range with both labels
     * present, it also rebuilds startDate, endDate and dateRangeType; otherwise the dates keep
     * their defaults until applyDateFilter runs.
     */
    private fun loadPreferences() {
        savedStartDate = PrefsStore.getString2AppSpecific("key_bussiness_insight_trending_start_date", "")
        savedEndDate = PrefsStore.getString2AppSpecific("key_bussiness_insight_trending_end_date", "")

        txt_date_range.text = "$savedStartDate - $savedEndDate"


        lastDaysFilter = PrefsStore.getInt2AppSpecific("key_bussiness_insight_last_days_saved", 0)



        if (lastDaysFilter==6 && !StringUtils.isEmpty(savedStartDate) && !StringUtils.isEmpty(savedEndDate)) {
            startDate = AppUtils.formatDateToMillis("dd MMM, yyyy", savedStartDate).toLong()
            endDate = AppUtils.formatDateToMillis("dd MMM, yyyy", savedEndDate).toLong()
            dateRangeType = getDaysRangeIndex(AppUtils.daysBetween(AppUtils.formatDate(savedStartDate, "dd MMM, yyyy", "yyyy-MM-dd"), AppUtils.formatDate(savedEndDate, "dd MMM, yyyy", "yyyy-MM-dd")))
        }
        // Fills filterList with one row per day option and labels the row matching the saved
        // position. It appends, and setupViews calls it once.
        val dates = resources.getStringArray(R.array.select_days_category)
        for (i in dates.indices) {
            val masterModel = UnitsMaster()
            masterModel.unitName=dates[i]
            filterList.add(masterModel)
            if (lastDaysFilter == i) {
                txt_filter.text = dates[i]
            }
        }
    }



    /**
     * A tapped row switches insight type only after the first load has finished and only if the
     * position is inside previousInsightList. Otherwise the popup stays open.
     */
    fun createTypesPopup(context: Context?, unitList: ArrayList<UnitsMaster>): PopupWindow {
        AppUtils.rotateArrow(img_types, 200, 0, 180)
        val popup = PopupWindow(context)
        val adapter = UnitsMasterAdapter(context!!, unitList)
        val listView = ListView(context)
        listView.dividerHeight = 0
        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, position: Int, id: Long ->

            if (previousInsightList.size > 0 && position < previousInsightList.size && !firstLoad) {
                    Logger.logInfo("ITemSelected--"+previousInsightList[position]!!.insightTitle)
                    // Set directly, then set again by getInsightTitleById to the first entry whose
                    // id matches, so duplicate ids resolve to the first one.
                    insightType=position
                    setToolbarTitle(getInsightTitleById(previousInsightList[position]!!.bussinessInsightId))
                    txt_types.text= titleText.text.toString()
                    // refreshContent runs before the fetch, so the sort icon and supplier hint
                    // match the new type. onSuccess then passes the type to the adapter.
                    refreshContent()
                    fetchInsightsPage(searchText, null, null, true)

                typesPopup!!.dismiss()
            }



        }
        popup.isFocusable = true
        popup.width = popupWidth
        if (Build.VERSION.SDK_INT >= 21) {
            popup.elevation = 8f
        }
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.contentView = listView
        popup.setOnDismissListener { AppUtils.rotateArrow(img_types, 200, 180, 0) }
        return popup
    }

    /**
     * Full reloads pass null page values and showProgressbar true. Load-more passes the next page
     * and datetime with showProgressbar false, so no dialog covers the list.
     */
    private fun fetchInsightsPage(searchString: String, l1: Long?, l2: Long?, showProgressbar: Boolean) {
        synchronized(this)
        {

            swipeLayout.isRefreshing = false
            if (adapter != null && showProgressbar) {
                adapter!!.setEnableLoadMore(false)
            }

            if (adapter != null && showProgressbar) {
                adapter!!.setEnableLoadMore(false)
            }

            isLoading = true
            showProgressDialogState(showProgressbar)
            var noInsightsFoundText:String
            var noInsightIcon:Int
            // Sets the empty-state text and icon for the current type before the request goes out.
            // onSuccess later decides whether lnr_error is shown.
            when (insightType) {
                0, 1, 6, 7 -> {
                    noInsightsFoundText=getString(R.string.no_insight_customer)
                    noInsightIcon = R.drawable.ic_blank_state_customers
                }
                else -> {
                    if (insightType==5) {
                        noInsightsFoundText=getString(R.string.no_insight_supplier)
                        noInsightIcon = R.drawable.ic_supplier_blank_state
                    } else if (insightType==8) {
                        noInsightsFoundText=getString(R.string.no_salesman_found)
                        noInsightIcon = R.drawable.ic_blank_state_staff_members
                    }else {
                        noInsightsFoundText=getString(R.string.no_insight_design)
                        noInsightIcon = R.drawable.ic_blank_state_design_catalog
                    }

                }


            }

            showErrorState(noInsightsFoundText, "", noInsightIcon, getString(R.string.retry))
            // Request code 10 is the only code onSuccess acts on.
            fentadorController.loadBillingInsightTrendingList(l1, l2, showProgressbar, buildRequestParams(), 10)
        }
    }

    /**
     * Acts only on request code 10 with non-null data; other responses are ignored.
     */
    override fun onSuccess(successResponse: BaseResponse?, requestCode: Int) {
        if (successResponse != null && successResponse.data != null && requestCode == 10) {
            rv_karigar_report.visibility = View.VISIBLE
            progress.visibility = View.GONE
            showProgressDialogState(false)
            swipeLayout.isRefreshing = false
            firstLoad = false
            baseResponse = successResponse
            // The date-range row is shown only for the custom range position.
            lnr_filter.visibility = if (lastDaysFilter == 6) View.VISIBLE else View.GONE
            val tempList = ArrayList<BussinessInsightModel>()
            try {
                // The data is read once as JSON for the "count" field and once by Gson into a
                // model holding all four lists. Only the list for the current type is used.
                val jsonString = successResponse.data.toString()
                val customObject = JSONObject(jsonString)
                var statsText=""

                if (customObject.has("count")) {
                    statsText= customObject.optString("count")
                }
                val obj = Gson().fromJson(customObject.toString(), BussinessInsightModel::class.java)
                Logger.logInfo("spTrendingType onAPISuccess= $insightType")
                Logger.logInfo("onAPISuccess response = $successResponse")

                when (insightType) {

                    // The count label changes only on a refresh response, so appended pages leave
                    // the total in place.
                    5               -> {//supplier
                        if (successResponse.refresh) {
                            totalCountText=""
                            totalCountText=TextUtils.concat(statsText," "+getString(R.string.supplier)).toString()
                        }
                        PrefsStore.setInt("key_sort_by_trending_supplier", sortByType)
                        // For each type, the response must carry the matching list, because each
                        // branch unwraps it with !!.
                        tempList.addAll(obj.supplierList!!)
                    }
                    6,7,0,1         ->{
                            if (successResponse.refresh) {
                                totalCountText=""
                                totalCountText=TextUtils.concat(statsText," "+getString(R.string.customers)).toString()
                            }
                        tempList.addAll(obj.customerList!!)
                    }
                    8               -> {//SalesPerson
                        if (successResponse.refresh) {
                            totalCountText=""
                            totalCountText=TextUtils.concat(statsText," Sales Person").toString()
                        }
                        tempList.addAll(obj.userList!!)
                    }
                    else            -> {
                        if (successResponse.refresh) {
                            totalCountText=""
                            totalCountText=TextUtils.concat(statsText," "+getString(R.string.designs)).toString()
                        }
                        tempList.addAll(obj.designList!!)
                    }

                }

                // The first response creates the adapter over insightList itself. Load-more stays
                // enabled when the response has page info and is ended at once when it does not.
                if (adapter == null) {
                    insightList!!.addAll(tempList)
                    val trendingInsightAdapter = TrendingInsightAdapter(this@BusinessInsighDetailtListActivity, insightList!!)
                    adapter = trendingInsightAdapter
                    trendingInsightAdapter.setItemType(insightType)
                    trendingInsightAdapter.setWatsappVisible(extraShow)
                    rv_karigar_report.adapter = trendingInsightAdapter
                    trendingInsightAdapter.setOnLoadMoreListener(this@BusinessInsighDetailtListActivity,rv_karigar_report)
                    trendingInsightAdapter.setEnableLoadMore(true)
                    if (baseResponse != null) {
                        if (baseResponse!!.hasPage()) {
                            trendingInsightAdapter.loadMoreComplete()
                        } else {
                            stopLoadMore()
                        }
                    } else {
                        trendingInsightAdapter.loadMoreComplete()
                    }

                } else {
                    // A refresh replaces the rows, and any other response appends them. A nextPage
                    // of 0 in the page info ends paging.
                    if (successResponse.refresh) {
                        adapter!!.data.clear()
                        insightList!!.clear()
                        insightList!!.addAll(tempList)
                        adapter!!.setNewData(insightList!!)
                    } else {
                        adapter!!.addData(tempList)
                    }
                    if (baseResponse != null) {
                        if (baseResponse!!.hasPage()) {
                            if (baseResponse!!.page.nextPage == 0L) stopLoadMore() else adapter!!.loadMoreComplete()
                        } else {
                            adapter!!.loadMoreComplete()
                        }
                    } else {
                        adapter!!.loadMoreComplete()
                    }
                }

                // Reapplied on every response, because the types popup can change insightType
                // after the adapter exists.
                adapter!!.setItemType(insightType)
                adapter!!.setWatsappVisible(extraShow)
                adapter!!.notifyDataSetChanged()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            isLoading = false

            btn_try.text = getString(R.string.try_again)
            retryButton.visibility=View.GONE
            // The empty-state layout and the count label are swapped depending on whether any rows
            // are held.
            lnr_error.visibility=if (insightList!!.size>0) View.GONE else View.VISIBLE
            total_customer_design.visibility=if (insightList!!.size>0) View.VISIBLE else View.GONE

        }

    }

    /**
     * Resets the loading flags and turns load-more off. When rows are already held, the list is
     * shown again and the method returns before the error texts.
     */
    override fun onError(errorResponse: ErrorResponse?, requestCode: Int) {
        showProgressDialogState(false)
        progress.visibility = View.GONE
        swipeLayout.isRefreshing = false
        isLoading = false
        firstLoad = false
        retryButton.visibility=View.VISIBLE
        if (adapter != null) {
            adapter!!.setEnableLoadMore(false)
        }

        // With items already shown, an error shows the list again and leaves the error texts
        // untouched. Only an empty screen gets the message.
        if (insightList!!.size > 0) {
            rv_karigar_report.visibility = View.VISIBLE
            return
        } else {
            retryButton.visibility = View.VISIBLE
        }
        txt_error.text=errorResponse!!.message
        txt_error_msg.text = ""
        errorLayout.visibility = if (insightList!!.size > 0) View.GONE else View.VISIBLE
    }

    /**
     * Any open dialog is dismissed first, so at most one progress dialog is ever shown, and a new
     * one appears only for true.
     */
    private fun showProgressDialogState(state: Boolean) {
        try {
            StringUtils.dismissDialog(progressDialog)

            if (state) {
                progressDialog = StringUtils.showProgressDialog(this, false)

            } else {

                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /** End of an expand/collapse animation (OnDismissListener): nothing to do on this screen. */
    override fun onDismiss() {
    }

    /** Messages from the request presenter are shown as a snackbar over the screen. */
    override fun showMessage(message: String?) {
        AppUtils.showSnackbar(this, findViewById<View>(android.R.id.content), message, "", 1, null, false)
    }

    /**
     * The presenter's loading callbacks drive the same single progress dialog.
     */
    override fun showLoading(state: Boolean) {
        showProgressDialogState(state)
    }


override fun onNoInternet() {
    showNoConnectivity()
}

/**
 * A swipe is ignored while the inline progress is visible, meaning a debounced search is pending
 * or a full load is running.
 */
override fun onRefresh() {
    if (progress.visibility == View.VISIBLE) {
        swipeLayout.isRefreshing=false
        return
    }
    rv_karigar_report.visibility=View.GONE
    fetchInsightsPage(searchText, null, null, true)
}
    /**
     * Swaps the toolbar for the search bar and focuses the field with the keyboard open.
     */
    override fun onRightMenuClick(v: View) {
        StringUtils.hideKeyboard(this)
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()
        updateSearchClearState("")
        AppUtils.showKeyboard(searchEdit, this)
    }

    fun onSearchSubmitted(searchText: String) {
    }

    /**
     * A change that differs only in letter case is ignored. Text of one character or less
     * schedules a search, and so does longer text. Example: "ab" after "a" schedules a search,
     * while "A" after "a" returns at once. The request reads the searchText field when the timer
     * fires.
     */
    override fun onSearchTextChanged(searchText: String): String {
        updateSearchClearState(searchText)

        if (this.searchText.equals(searchText, ignoreCase = true)) return searchText
        this.searchText = searchText

        if (StringUtils.isEmpty(searchText) || searchText.length <= 1) {

            if (searchText.trim { it <= ' ' }.length <= 1) {
                scheduleSearch("")
            }

            return searchText
        }
        scheduleSearch(searchText)
        return searchText
    }

    /**
     * While the search box is open, the list is pinned to the top with 48 dp of top padding so its
     * first row clears the search bar. The search container sits above the speech-search row.
     */
    override fun onSearchOpened() {
        if (searchbox.isOpen) {
            rv_karigar_report.setPadding(0,StringUtils.dpToPx(this@BusinessInsighDetailtListActivity,
                    48F).toInt(),0,StringUtils.dpToPx(this@BusinessInsighDetailtListActivity,
                    8F).toInt())
            swipeLayoutParams = swipeLayout.layoutParams as RelativeLayout.LayoutParams
            lnrSearchLayoutParams = lnr_search.layoutParams as RelativeLayout.LayoutParams
            // Passing 0 as the anchor clears the BELOW rule, so the list can align to the top of
            // the parent.
            swipeLayoutParams!!.addRule(RelativeLayout.BELOW, 0)
            swipeLayoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            swipeLayout.layoutParams = swipeLayoutParams
            lnrSearchLayoutParams!!.addRule(RelativeLayout.ABOVE, R.id.lnrSpeachSearch)
            lnr_search.layoutParams = lnrSearchLayoutParams
            searchbox.refreshLayout()
        }
    }

    /**
     * Request code 100 is handled in onActivityResult. If no speech recognizer is available, the
     * exception is swallowed and nothing happens.
     */
    override fun onSpeechSearchClick() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            startActivityForResult(intent, 100)
        } catch (a: ActivityNotFoundException) {

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first recognized phrase is placed in the search field with the cursor moved to its
        // end.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            searchEdit.setText(result[0])
            searchEdit.setSelection(Objects.requireNonNull(searchEdit.text).toString().length)
        }
    }


    /**
     * Selecting position 6 opens the date picker, and the fetch follows from onDateSet. Positions
     * 0–5 set a fixed range and fetch at once. Positions 7–9 fetch with the current dates.
     */
    fun createFilterPopup(context: Context?, unitList: ArrayList<UnitsMaster>): PopupWindow {
        AppUtils.rotateArrow(img_filter_type, 200, 0, 180)
        val popup = PopupWindow(context)
        val adapter = UnitsMasterAdapter(context!!, unitList)
        val listView = ListView(context)
        listView.dividerHeight = 0
        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, position: Int, id: Long ->
            lastDaysFilter = position
            applyDateFilter(position, lastDaysFilter == 6)
            txt_filter.text = filterList[position].unitName
            filterPopup!!.dismiss()
        }
        popup.isFocusable = true
        popup.width = popupWidth
        if (Build.VERSION.SDK_INT >= 21) {
            popup.elevation = 8f
        }
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.contentView = listView
        popup.setOnDismissListener {
            AppUtils.rotateArrow(img_filter_type, 200, 180, 0) }
        return popup
    }

    /**
     * Fetches only when the retry button's text is the try-again string, compared ignoring case.
     */
    fun onRetryClick(v: View) {
        if (retryButton.text.toString().equals(getString(R.string.try_again), ignoreCase = true)){
            fetchInsightsPage(searchText, null, null, true)
        }
    }

    override fun onStart() {
        super.onStart()
        // A search cancelled in onStop leaves the inline progress shown with no request running.
        if (progress.visibility == View.VISIBLE && !isLoading) {
            scheduleSearch(searchText)
        }
    }

    override fun onStop() {
        // A search still pending when the screen stops is cancelled, and onStart schedules it
        // again.
        searchTimer.cancel()
        super.onStop()
    }

    /**
     * Each call cancels the pending search, shows the inline progress and starts a fresh timer.
     * Example: typing "ab" and then "abc" within 1.5 s runs only the second search.
     */
    private fun scheduleSearch(searchString: String) {
        searchTimer.cancel()
        showLoadingState()
        searchTimer = Timer()
        searchTimer.schedule(SearchTimerTask(searchString), searchDelayMs)
    }

    /**
     * The task runs on the Timer's background thread and moves the fetch to the UI thread, because
     * fetchInsightsPage touches views.
     */
    private inner class SearchTimerTask(private val searchString: String) : TimerTask() {


        override fun run() {

            runOnUiThread(SearchRunnable())
        }

        private inner class SearchRunnable : Runnable {

            override fun run() {

                fetchInsightsPage(searchString, null, null,true)
            }
        }
    }

    /**
     * Only the supplier type gets the sort icon, a progress dialog and the one-time hint on that
     * icon. Every other type hides both the icon and any dialog.
     */
    private fun refreshContent() {
        if (insightType == 5) {
            setShareVisible(true)
            showProgressDialogState(true)
            showSupplierTapTarget()
        } else {
            setShareVisible(false)
            showProgressDialogState(false)
        }
    }

    /**
     * Maps the filter position to the extra_item_type category. Example: 3 or 9 gives 2, 4 or 5
     * gives 3, and 6 follows dateRangeType (0 gives 1, 1 gives 2, anything else gives 3). Every
     * other position gives 1.
     */
    private fun getTypeCategory(type: Int): Int {
        var `val` = 1
        when (type) {
            3, 9 -> `val` = 2
            6 -> `val` = if (dateRangeType == 0) {
                1
            } else if (dateRangeType == 1) {
                2
            } else {
                3
            }
            4, 5 -> `val` = 3
            else -> {
                `val` = 1
            }
        }

        return `val`
    }

    /**
     * The hint appears while the preference is unset or true. Finishing or cancelling it stores
     * false, so it is shown once.
     */
    private fun showSupplierTapTarget() {
        val mainPref = PrefsStore.getBoolean2AppSpecific("key_supplier_filter", true)
        if (!mainPref) return
        val sequence = TapTargetSequence(this)

        val tapTarget = buildTapTarget(findViewById(R.id.img_share), getString(R.string.menu_hint_supplier), getString(R.string.menu_hint_mesg_supplier))
        tapTarget.id(1)
        sequence.targets(tapTarget)
        sequence.listener(TapTargetListener())
        sequence.start()
    }

    /**
     * Nested without inner, so it keeps no reference to the activity.
     */
    private class TapTargetListener : TapTargetSequence.Listener {
        override fun onSequenceFinish() {
            PrefsStore.setBoolean("key_supplier_filter", false)
        }

        override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {

            Log.d("TapTargetView", "Clicked on " + lastTarget.id())
        }

        override fun onSequenceCanceled(lastTarget: TapTarget) {

            PrefsStore.setBoolean("key_supplier_filter", false)
        }
    }

    /**
     * The picker reports months from 0, hence the + 1. Each date goes from a "dd-MM-yyyy" string
     * to a label and then to millis. A start later than the end shows a snackbar and keeps the
     * previous range.
     */
    override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int, yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int) {

        val startTime = AppUtils.formatDateToMillis("dd MMM, yyyy", StringUtils.convertDate("$dayOfMonth-${monthOfYear + 1}-$year", "dd-MM-yyyy", "dd MMM, yyyy"))
        val endTime = AppUtils.formatDateToMillis("dd MMM, yyyy", StringUtils.convertDate("$dayOfMonthEnd-${monthOfYearEnd + 1}-$yearEnd", "dd-MM-yyyy", "dd MMM, yyyy"))

        val longStartDate = startTime.toLong()
        val longEndDate = endTime.toLong()
        if (longStartDate > longEndDate) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_date_range), "", 3, null, false)
            return
        }
        startDate = longStartDate
        endDate = longEndDate
        val formatter = SimpleDateFormat("dd MMM, yyyy")
        savedStartDate = formatter.format(longStartDate)
        savedEndDate = formatter.format(longEndDate)
        // Recomputed from the new range length, so the detail-screen extras follow the new range.
        dateRangeType = getDaysRangeIndex(AppUtils.daysBetween(AppUtils.formatDate(savedStartDate, "dd MMM, yyyy", "yyyy-MM-dd"), AppUtils.formatDate(savedEndDate, "dd MMM, yyyy", "yyyy-MM-dd")))
        // Stored so loadPreferences can rebuild the custom range next time.
        PrefsStore.setString("key_bussiness_insight_trending_start_date", savedStartDate)
        PrefsStore.setString("key_bussiness_insight_trending_end_date", savedEndDate)
        txt_date_range.text = "$savedStartDate - $savedEndDate"
        lnr_filter.visibility = View.VISIBLE
        Logger.logInfo("startDate" + startDate)
        Logger.logInfo("endDate" + endDate)
        fetchInsightsPage(searchText, null, null, true)

    }

    /**
     * Positions 0–5 set endDate with offset 0 and startDate with offsets 0, -1, -6, -30, -180 and
     * -365. Positions 6–9 keep the current dates, and with the custom flag the picker opens and
     * the fetch waits for onDateSet. The position is saved in every case, even before a custom
     * range is confirmed.
     */
    fun applyDateFilter(days: Int, isCustomDateSelected: Boolean) {
        when (days) {
            0 -> {
                startDate = AppUtils.getDayStartMillis(0)
                endDate = AppUtils.getDayStartMillis(0)

            }
            1 -> {
                startDate = AppUtils.getDayStartMillis(-1)
                endDate = AppUtils.getDayStartMillis(0)

            }
            2 -> {
                startDate = AppUtils.getDayStartMillis(-6)
                endDate = AppUtils.getDayStartMillis(0)

            }
            3 -> {
                startDate = AppUtils.getDayStartMillis(-30)
                endDate = AppUtils.getDayStartMillis(0)

            }
            4 -> {
                startDate = AppUtils.getDayStartMillis(-180)
                endDate = AppUtils.getDayStartMillis(0)
            }

            5 -> {
                startDate = AppUtils.getDayStartMillis(-365)
                endDate = AppUtils.getDayStartMillis(0)
            }

            6, 7, 8, 9 -> if (isCustomDateSelected) {
                showDatePicker()
            }
            else -> {
            }
        }
        if (!isCustomDateSelected) {
            fetchInsightsPage(searchText, null, null, true)
        }
        PrefsStore.setInt("key_bussiness_insight_last_days_saved", days)
    }

    /**
     * Updates the request field and reloads. onSuccess persists the value for suppliers only.
     */
    private fun applySortAndFetch(index: Int) {
        sortByType = index
        fetchInsightsPage(searchText, null, null, true)
    }
    /**
     * The quantity and date items toggle their titles from saved preferences, so successive taps
     * alternate the direction. Example: quantity pref 1 shows the descending title, and tapping it
     * saves 0 and sorts by 0. The next open shows ascending, and tapping saves 1. The date item
     * works the same way with 4 and 5. A–Z sorts by 3 and Z–A by 2.
     */
    private fun showSortMenu(view: View) {
        val pm = PopupMenu(this, view)
        pm.menuInflater.inflate(R.menu.menu_trending_supplier_sort, pm.menu)
        if (PrefsStore.getIntOrZero("key_sort_by_qty") == 1 || PrefsStore.getIntOrZero("key_sort_by_qty") == 0) {
            if (PrefsStore.getIntOrZero("key_sort_by_qty") == 1) {
                pm.menu.getItem(2).setTitle(R.string.purchase_qty_desc)

            } else {
                pm.menu.getItem(2).setTitle(R.string.purchase_qty_asc)

            }
        }
        if (PrefsStore.getIntOrZero("key_sort_by_date") == 4 || PrefsStore.getIntOrZero("key_sort_by_date") == 5 || PrefsStore.getIntOrZero("key_sort_by_date") == 0) {
            if (PrefsStore.getIntOrZero("key_sort_by_date") == 4) {
                pm.menu.getItem(3).setTitle(R.string.purchase_date_asc)

            } else {
                pm.menu.getItem(3).setTitle(R.string.purchase_date_desc)

            }
        }
        pm.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.menu_a_z -> {
                    applySortAndFetch(3)

                }
                R.id.menu_z_a -> applySortAndFetch(2)

                R.id.menu_purchase_date -> {
                    if (item.title == getString(R.string.purchase_date_asc)) {
                        PrefsStore.setInt("key_sort_by_date", 5)
                        applySortAndFetch(5)

                    } else {
                        PrefsStore.setInt("key_sort_by_date", 4)
                        applySortAndFetch(4)

                    }
                }
                R.id.menu_purchase_qty -> {
                    if (item.title == getString(R.string.purchase_qty_desc)) {
                        PrefsStore.setInt("key_sort_by_qty", 0)
                        applySortAndFetch(0)

                    } else {
                        PrefsStore.setInt("key_sort_by_qty", 1)
                        applySortAndFetch(1)

                    }
                }
            }
            true
        }
        // MenuPopupHelper is used instead of pm.show() so the menu can be aligned to the start
        // edge with icons hidden.
        val popup = MenuPopupHelper(this, pm.menu as androidx.appcompat.view.menu.MenuBuilder, view)
        popup.setForceShowIcon(false)
        popup.setGravity(GravityCompat.START)
        popup.show()
    }


   /**
    * Builds a hint circle for the given view with fixed text sizes and white circles.
    */
   private fun buildTapTarget(view: View, title: String, desc: String): TapTarget {
        val tapTarget = TapTarget.forView(view, title, desc)

        tapTarget.transparentTarget(true)
        tapTarget.drawShadow(true)
        tapTarget.outerCircleAlpha(0.9f)
        tapTarget.descriptionTextDimen(R.dimen.font_18_sp)
        tapTarget.outerCircleColor(R.color.white)
        tapTarget.targetCircleColor(android.R.color.white)
        tapTarget.titleTextDimen(R.dimen.font_24_sp)
        tapTarget.id(1)
        return tapTarget
    }

    override fun onBackClick(){
        super.onBackClick()
        onBackPressed()
    }

    /**
     * The toolbar share icon serves as the sort button here.
     */
    override fun onShareClick() {
        super.onShareClick()
        val imgShare: AppCompatImageView = this.imgShare
        showSortMenu(imgShare)
    }

    /**
     * When no request is running and the last response has a next page, it fetches that page
     * without a dialog. Otherwise load-more is ended and turned off.
     */
    override fun onLoadMoreRequested() {
        if (!isLoading) {
            val response = baseResponse
            if (response != null && response.hasPage()) {
                if (response.page.hasNextPage()) {
                    fetchInsightsPage(searchText, response.page.nextPage, response.page.datetime, false)
                    return
                }
            }
        }
        stopLoadMore()
    }



    /** Each outcome above already hides the progress itself, so nothing is left to do here. */
    override fun onFinished() {
    }
}
