/*
 * Fetches business-insight figures for sales orders, packing slips, or both, over a chosen day
 * range, and draws them as bar charts with quantity or amount as the bar height. When the view is
 * created, the saved day filter, custom date range and value type are restored from PrefsStore,
 * and the sales-order tab is clicked in code, which runs updateTabUi, applyDaysFilter and
 * fetchData in that order. fetchData sends a JSON body built from the shared fields startDate,
 * endDate, chartType, daysFilter and subFilter through ApiRequestPresenter. The reply reaches
 * onSuccess, is parsed with Gson into graphModel, and bindData fills either the single chart or
 * the grouped two-series chart. The selection callbacks read graphModel to show one bar's figures
 * in place of the grand totals, and the tab, type, filter and date pickers each change the shared
 * fields and then fetch again.
 */
package com.fentador.businessinsight.graph

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import butterknife.ButterKnife

import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.digi.Button
import com.digi.StringUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fentador.R
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.UnitsMasterAdapter
import com.fentador.jobslip.preview.getDaysRangeIndex
import com.fentador.logging.Logger
import com.fentador.model.GraphBusinessInsightModel
import com.fentador.model.GraphChildBussinessInsightModel
import com.fentador.model.InfoBussinessList
import com.fentador.model.UnitsMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

/**
 * Fragment that is its own API callback, date-range listener and chart selection listener for the
 * grouped chart. Nearly every method reaches its views through requireView(), so these methods
 * must only run while the fragment's view exists; otherwise requireView() throws
 * IllegalStateException.
 */
@Suppress("NAME_SHADOWING", "SameParameterValue")
class BusinessInsightGraphFragment : Fragment(), ApiCallbacks, DatePickerDialog.OnDateSetListener,
    OnChartValueSelectedListener {

    /**
     * Assigned in initViews before setupClickListeners runs, and setupClickListeners triggers the
     * first fetch, so that order must stay; using it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fentadorController: ApiRequestPresenter
    /**
     * Sent as chart_type = chartType + 1, so 0, 1 and 2 go out as 1, 2 and 3; bindData,
     * onValueSelected and both onNothingSelected handlers also branch on it.
     */
    private var chartType = 0// 0 = sales order, 1 = delivery challan, 2 = both
    private var progressDialog: Dialog? = null
    /**
     * Last parsed response, null until the first successful load; the selection listeners read
     * their per-bar and total figures from it rather than from the chart entries.
     */
    private var graphModel: GraphBusinessInsightModel? = null
    /**
     * Index of the chosen row in the select_days_category_graph array. Rows 0 to 3 are fixed
     * ranges set in applyDaysFilter, and 4 is the custom range from the date picker; the value is
     * persisted on every applyDaysFilter call.
     */
    private var daysFilter = 0
    /**
     * Result of getDaysRangeIndex for the custom range's day count, read only when daysFilter is
     * 4: 0 gives day-name labels, 1 gives dd/MM labels and anything else gives month labels, and 0
     * or 1 also sends day_filter 1 rather than 2.
     */
    private var subFilter = 0

    private var filterPopup: PopupWindow? = null
    private var typePopup: PopupWindow? = null
    /**
     * With two data sets, each group's width is (barWidth + barSpace) * 2 + groupSpace = (0.3 + 0)
     * * 2 + 0.4 = 1.0, so group i spans exactly x = i to i + 1 and lines up with label index i.
     */
    private val barWidth = 0.3f
    private val barSpace = 0f
    private val groupSpace = 0.4f
    /**
     * elapsedRealtime of the last accepted tab tap; 0 at start, so the first tap always passes the
     * one-second check in updateTabUi.
     */
    private var lastClickTime: Long = 0
    private var filterDaysList = ArrayList<UnitsMaster>()
    /**
     * These defaults are the same calls applyDaysFilter makes for position 0. They remain in use
     * when daysFilter is 4 but no saved custom range could be restored.
     */
    private var startDate = AppUtils.getDayStartMillis(-6)
    private var endDate = AppUtils.getDayStartMillis(0)
    /**
     * Custom range in "dd MMM, yyyy" text; empty means none chosen. showDatePicker briefly holds
     * millisecond strings here and turns them back into text before it returns.
     */
    private var savedStartDate = ""
    private var savedEndDate = ""
    /**
     * Width of lnr_filter_type, measured after layout in initViews and used as the filter popup's
     * width; it stays 0 until that posted task has run.
     */
    private var popupWidth = 0
    /**
     * Read once when the fragment is created from the same key the type popup writes; it picks
     * total_qty (true) or total_price (false) as the bar height in bindData.
     */
    private var isQuantity =
        PrefsStore.getBoolean("key_last_saved_type_is_quantity", true)


    /**
     * Dismisses any dialog already showing before acting, so showing twice does not stack dialogs;
     * any exception is printed and ignored.
     */
    fun showProgress(isShow: Boolean) {
        try {
            if (progressDialog != null && progressDialog!!.isShowing)
                StringUtils.dismissDialog(progressDialog)
            if (isShow) {
                // Keeps the new dialog in progressDialog so a later showProgress(false) can
                // dismiss it.
                progressDialog = StringUtils.showProgressDialog(activity, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates freg_graph and binds ButterKnife; the views themselves are all looked up later by
     * id.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(R.layout.freg_graph, group, false)
        ButterKnife.bind(this, view)
        return view
    }

    /**
     * Setup happens here rather than in onCreateView because initViews relies on requireView(),
     * which only returns once onCreateView has returned the view.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initViews()
    }

    private fun initViews() {
        // The width is still 0 before layout; the posted task reads it after the first layout pass
        // so createFilterPopup can size its popup to it.
        requireView().findViewById<LinearLayout>(R.id.lnr_filter_type).post {
            popupWidth = requireView().findViewById<LinearLayout>(R.id.lnr_filter_type).width
        }
        // activity!! throws if the fragment is not attached to an activity at this point.
        fentadorController = ApiRequestPresenter(this, activity!!)
        // Shows "Qty" or "Amount" from the stored preference; the isQuantity field is read from
        // the same key with the same default of true.
        requireView().findViewById<TextView>(R.id.txt_types).text =
            if (PrefsStore.getBoolean("key_last_saved_type_is_quantity", true)) "Qty" else "Amount"
        setupClickListeners()
    }

    /**
     * Restores daysFilter, the custom date range and subFilter from PrefsStore and rebuilds
     * filterDaysList; it must run before the first fetch, because buildRequestParams and bindData
     * read all of them.
     */
    private fun loadSavedFilters() {
        daysFilter =
            PrefsStore.getInt(
                "key_bussiness_insight_last_days_saved_graph",
                0
            )

        savedStartDate =
            PrefsStore.getString("key_bussiness_insight_graph_start_date", "")
        savedEndDate = PrefsStore.getString("key_bussiness_insight_graph_end_date", "")

        // The saved custom range is applied only when the filter is 4 and both strings are
        // present; otherwise startDate, endDate and subFilter keep their current values.
        if (daysFilter == 4 && !StringUtils.isEmpty(savedStartDate) && !StringUtils.isEmpty(savedEndDate)) {
            // Both dates are reformatted to yyyy-MM-dd before counting days; the count selects
            // subFilter, which sets label style and day_filter.
            val days = AppUtils.daysBetween(
                AppUtils.convertDateFormat(savedStartDate, "dd MMM, yyyy", "yyyy-MM-dd"),
                AppUtils.convertDateFormat(savedEndDate, "dd MMM, yyyy", "yyyy-MM-dd")
            )
            // getDateInLong returns a String here, hence toLong(); the millisecond values replace
            // the field defaults used in the request.
            startDate = AppUtils.getDateInLong("dd MMM, yyyy", savedStartDate).toLong()
            subFilter = getDaysRangeIndex(days)
            endDate = AppUtils.getDateInLong("dd MMM, yyyy", savedEndDate).toLong()
            Logger.logInfo("STARTDATE-->>$startDate")
            Logger.logInfo("ENDDATE-->>$endDate")
            requireView().findViewById<TextView>(R.id.txt_date_range).text =
                "$savedStartDate - $savedEndDate"
        }

        // Each string from the resource array becomes one UnitsMaster row for the filter popup, in
        // the same order as the daysFilter indices.
        val daysArray = resources.getStringArray(R.array.select_days_category_graph)

        filterDaysList.clear()
        for (i in daysArray.indices) {
            val unit = UnitsMaster()
            unit.unitName = daysArray[i]
            filterDaysList.add(unit)
            // The label of the row whose index equals daysFilter is shown; if the saved index has
            // no matching row, txt_filter keeps its layout text.
            if (daysFilter == i)
                requireView().findViewById<TextView>(R.id.txt_filter).text = daysArray[i]
        }
    }

    /**
     * Listeners are set only after loadSavedFilters, because the performClick below starts the
     * first fetch, which must already see the restored filter.
     */
    private fun setupClickListeners() {
        loadSavedFilters()
        // Tapping a tab that is already selected does nothing; any other tab goes through
        // updateTabUi, which may still drop the tap within one second of the last one.
        requireView().findViewById<TextView>(R.id.btn_sales_order).setOnClickListener {
            when (requireView().findViewById<TextView>(R.id.btn_sales_order).isSelected) {
                false -> updateTabUi(0)
                true -> {}
            }
        }

        requireView().findViewById<TextView>(R.id.btn_dc).setOnClickListener {
            when (requireView().findViewById<TextView>(R.id.btn_dc).isSelected) {
                false -> updateTabUi(1)
                true -> {}
            }
        }

        requireView().findViewById<TextView>(R.id.btn_both).setOnClickListener {
            when (requireView().findViewById<TextView>(R.id.btn_both).isSelected) {
                false -> updateTabUi(2)
                true -> {}
            }
        }

        // Selects the sales-order tab and starts the first load; with isSelected false at start,
        // this leads to updateTabUi(0) and then a fetch.
        requireView().findViewById<TextView>(R.id.btn_sales_order)
            .performClick()

        // A new popup and list are built on every tap, so earlier popups are not reused.
        requireView().findViewById<LinearLayout>(R.id.lnr_types).setOnClickListener {

            typePopup = createTypePopup(
                (activity as AppCompatActivity),
                buildUnitList()
            )
            typePopup!!.showAsDropDown(it, 0, 0)
        }

        // Each tap builds a fresh popup over the shared filterDaysList.
        requireView().findViewById<LinearLayout>(R.id.lnr_filter_type).setOnClickListener {

            filterPopup = createFilterPopup(
                activity,
                filterDaysList
            )
            filterPopup!!.showAsDropDown(it, 0, 0)
        }

        // Retry fetches with the current filters and shows the loader.
        requireView().findViewById<Button>(R.id.btn_try).setOnClickListener {
            fetchData(true)
        }

        requireView().findViewById<TextView>(R.id.txt_date_range).setOnClickListener {
            showDatePicker()
        }
    }

    /**
     * Opens the range picker preset to the saved range, or to 30 days ago through today when none
     * is saved; the choice arrives in onDateSet.
     */
    private fun showDatePicker() {

        val dateInstance = SimpleDateFormat("dd MMM, yyyy")

        val c = Calendar.getInstance()

        var startingDate: Date
        if (!StringUtils.isEmpty(savedStartDate)) {
            // savedStartDate holds a millisecond string from here until it is turned back into
            // text at the end of this method.
            savedStartDate = AppUtils.getDateInLong("dd MMM, yyyy", savedStartDate)
            try {
                // Formatting and then parsing with a date-only pattern drops the time of day, so
                // startingDate is local midnight of the saved day; a parse failure falls back to
                // the current time.
                startingDate = dateInstance.parse(dateInstance.format(savedStartDate.toLong()))
            } catch (e: ParseException) {
                startingDate = Date()
                e.printStackTrace()
            }
            c.time = startingDate
        } else {
            // No saved start: the picker opens 30 days before today.
            c.add(Calendar.DAY_OF_MONTH, -30)
        }


        var endingDate: Date
        val ce = Calendar.getInstance()
        // With no saved end, ce keeps the current date and time, so the picker's end date is
        // today.
        if (!StringUtils.isEmpty(savedEndDate)) {
            savedEndDate = AppUtils.getDateInLong("dd MMM, yyyy", savedEndDate)
            try {
                endingDate = dateInstance.parse(dateInstance.format(savedEndDate.toLong()))
            } catch (e: ParseException) {
                endingDate = Date()
                e.printStackTrace()
            }
            ce.time = endingDate
        }

        // Calendar.MONTH is zero-based and goes to the picker unchanged; onDateSet adds 1 when it
        // builds its date strings.
        val dpd = DatePickerDialog.newInstance(
            this,
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH), ce.get(Calendar.YEAR),
            ce.get(Calendar.MONTH),
            ce.get(Calendar.DAY_OF_MONTH)
        )

        dpd.show(activity!!.supportFragmentManager, "Datepickerdialog")
        // Both strings go back to "dd MMM, yyyy" text; if either was empty, both are cleared, so a
        // range with one half missing is dropped.
        if (!StringUtils.isEmpty(savedStartDate) && !StringUtils.isEmpty(savedEndDate)) {
            savedStartDate = dateInstance.format(savedStartDate.toLong())
            savedEndDate = dateInstance.format(savedEndDate.toLong())
        } else {
            savedStartDate = ""; savedEndDate = ""
        }
    }

    @Synchronized
    private fun fetchData(showLoader: Boolean) {
        if (showLoader) {
            showProgress(true)
        }
        // 11 is the request id that onSuccess matches before binding the reply.
        fentadorController.loadBusinessInsight(buildRequestParams(), 11)
    }

    /**
     * Builds the request body from the shared filter fields; it must run after chartType and the
     * dates have been set, as updateTabUi and onDateSet do before fetching.
     */
    private fun buildRequestParams(): JsonObject {
        val params = JsonObject()
        // start date shifted by 5 h 30 min
        params.addProperty("start_date", startDate + 19800000)
        // one day, or one day plus 5 h 30 min for the longer ranges
        var startTime = if (daysFilter == 0 || daysFilter == 1) 86400000L else 106200000L
        // Example: for filter 2 with endDate at midnight of day D, end_date becomes D + 106200000
        // ms, which is D plus 29 h 30 min; for filter 0 or 1 it is midnight of the next day.
        params.addProperty(
            "end_date",
            endDate + startTime
        )
        // Request values 1, 2 and 3 stand for the sales-order, packing-slip and both tabs.
        params.addProperty("chart_type", chartType + 1)

        // Filters 0 to 3 send day_filter as a JSON string, since addProperty gets a String there;
        // filter 4 sends it as a JSON number, 1 for subFilter 0 or 1 and 2 otherwise.
        when (daysFilter) {
            0, 1 -> params.addProperty(
                "day_filter",
                "1"
            )

            2, 3 -> params.addProperty(
                "day_filter",
                "2"
            )

            // Any daysFilter outside 0 to 4 adds no day_filter property.
            4 -> when (subFilter) {
                0, 1 -> params.addProperty("day_filter", 1)
                else -> params.addProperty("day_filter", 2)
            }
        }
        Logger.logInfo("jsonObject$params")
        return params
    }

    /**
     * Only reply id 11 is handled; if the response or its data is null, nothing on screen changes.
     */
    override fun onSuccess(response: BaseResponse?, responseFor: Int) {

        if (response != null && response.data != null)
            when (responseFor) {
                11 -> {
                    // The date-range label is shown only for the custom filter 4.
                    requireView().findViewById<TextView>(R.id.txt_date_range).visibility =
                        if (daysFilter == 4) View.VISIBLE else View.GONE
                    showProgress(false)
                    // response.data goes through toString, a JSONObject and toString again before
                    // Gson maps it to GraphBusinessInsightModel.
                    val mainJsonStr = JSONObject(response.data.toString())
                    bindData(
                        Gson().fromJson(
                            mainJsonStr.toString(),
                            GraphBusinessInsightModel::class.java
                        )
                    )
                }
            }
    }

    /**
     * Stores the parsed model for the selection listeners, fills the summary text for the current
     * chartType, then draws the grouped chart when a packing-slip model was taken (chartType 2) or
     * the single chart otherwise.
     */
    private fun bindData(graphModel: GraphBusinessInsightModel?) {
        this.graphModel = graphModel
        // Set only in the chartType 2 branch; whether it is non-null is what chooses the grouped
        // chart below.
        var modelSalesPackingSlip: GraphChildBussinessInsightModel? = null
        val modelSalesOrder: GraphChildBussinessInsightModel?
        when (chartType) {
            // Sales-order tab: order count, quantity and amount totals go into the main summary
            // row, which the single-chart listener later overwrites with one bar's figures.
            0 -> {
                modelSalesOrder = graphModel!!.sales_order
                if (modelSalesOrder != null) {
                    requireView().findViewById<TextView>(R.id.txt_total_order_sales_dc).text =
                        AppUtils.formatNumber(modelSalesOrder.grand_total_orders)
                    requireView().findViewById<TextView>(R.id.txt_total_pc_sales_order_dc).text =
                        AppUtils.formatNumber(modelSalesOrder.grand_total_qty)
                    requireView().findViewById<TextView>(R.id.txt_total_amount_order_dc).text =
                        AppUtils.formatNumber(modelSalesOrder.grand_total_price)
                }
            }
            // Packing-slip tab: the same three views are reused, with the packing-slip count in
            // place of the order count.
            1 -> {
                modelSalesOrder = graphModel!!.packing_slip
                if (modelSalesOrder != null) {
                    requireView().findViewById<TextView>(R.id.txt_total_order_sales_dc).text =
                        AppUtils.formatNumber(modelSalesOrder.grand_total_packing_slips)
                    requireView().findViewById<TextView>(R.id.txt_total_pc_sales_order_dc).text =
                        AppUtils.formatNumber(modelSalesOrder.grand_total_qty)
                    requireView().findViewById<TextView>(R.id.txt_total_amount_order_dc).text =
                        AppUtils.formatNumber(modelSalesOrder.grand_total_price)

                }
            }
            // Both tab: sales-order totals fill the main row and packing-slip totals fill the
            // lnr_both row; a null model here throws on the property access.
            2 -> {
                modelSalesOrder = graphModel!!.sales_order
                modelSalesPackingSlip = graphModel.packing_slip

                requireView().findViewById<TextView>(R.id.txt_total_order_sales_dc).text =
                    AppUtils.formatNumber(modelSalesOrder.grand_total_orders)
                requireView().findViewById<TextView>(R.id.txt_total_pc_sales_order_dc).text =
                    AppUtils.formatNumber(modelSalesOrder.grand_total_qty)
                requireView().findViewById<TextView>(R.id.txt_total_amount_order_dc).text =
                    AppUtils.formatNumber(modelSalesOrder.grand_total_price)

                requireView().findViewById<TextView>(R.id.txt_both_total_dc).text =
                    AppUtils.formatNumber(modelSalesPackingSlip.grand_total_packing_slips)
                requireView().findViewById<TextView>(R.id.txt_both_dc_total_pcs).text =
                    AppUtils.formatNumber(modelSalesPackingSlip.grand_total_qty)
                requireView().findViewById<TextView>(R.id.txt_both_dc_amount).text =
                    AppUtils.formatNumber(modelSalesPackingSlip.grand_total_price)
            }
            else -> modelSalesOrder = null

        }

        // Grouped path: the single chart is hidden and bar_chart_both shown, with at most 12 x
        // units visible before scrolling.
        if (modelSalesPackingSlip != null) {
            requireView().findViewById<BarChart>(R.id.bar_chart).visibility = View.GONE
            requireView().findViewById<BarChart>(R.id.bar_chart_both).visibility = View.VISIBLE
            requireView().findViewById<BarChart>(R.id.bar_chart_both).setVisibleXRangeMaximum(12f)

            val valsOrdersMainChart = ArrayList<BarEntry>()
            val xAxisLabelList = ArrayList<String>()

            // An empty packing-slip list clears the grouped chart and returns. The sales-order
            // bars are then not drawn, and lnr_error is hidden.
            if (modelSalesPackingSlip.infoList.size > 0) {
                // One bar per packing-slip entry at x = i; its height is total_qty or total_price
                // depending on isQuantity.
                for (i in 0 until modelSalesPackingSlip.infoList.size) {
                    valsOrdersMainChart.add(
                        BarEntry(
                            i.toFloat(),
                            if (isQuantity) (modelSalesPackingSlip.infoList[i] as InfoBussinessList).total_qty.toFloat() else (modelSalesPackingSlip.infoList[i] as InfoBussinessList).total_price.toFloat()
                        )
                    )
                    // Labels by filter: 0 gives the first three letters of day_name, 1 gives
                    // date_info as dd/MM, 4 depends on subFilter, and other filters give the first
                    // three letters of month_name; a name shorter than three characters makes
                    // substring throw.
                    when {
                        daysFilter == 0 -> {
                            xAxisLabelList.add(
                                (modelSalesPackingSlip.infoList[i] as InfoBussinessList).day_name.substring(
                                    0,
                                    3
                                )
                            )
                        }
                        daysFilter == 1 -> {
                            xAxisLabelList.add(
                                StringUtils.formatDate(
                                    (modelSalesPackingSlip.infoList[i] as InfoBussinessList).date_info,
                                    "yyyy-MM-dd'T'HH:mm:ss",
                                    "dd/MM"
                                )
                            )
                        }
                        daysFilter == 4 -> {
                            when (subFilter) {
                                0 -> xAxisLabelList.add(
                                    (modelSalesPackingSlip.infoList[i] as InfoBussinessList).day_name.substring(
                                        0,
                                        3
                                    )
                                )
                                1 -> xAxisLabelList.add(
                                    StringUtils.formatDate(
                                        (modelSalesPackingSlip.infoList[i] as InfoBussinessList).date_info,
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        "dd/MM"
                                    )
                                )
                                else -> xAxisLabelList.add(
                                    (modelSalesPackingSlip.infoList[i] as InfoBussinessList).month_name.substring(
                                        0,
                                        3
                                    )
                                )
                            }
                        }
                        else -> {
                            xAxisLabelList.add(
                                (modelSalesPackingSlip.infoList[i] as InfoBussinessList).month_name.substring(
                                    0,
                                    3
                                )
                            )
                        }
                    }

                    // Logs each entry's date as dd/MM whatever the label style.
                    Logger.logInfo(
                        " modelSalesPackingSlip.infoList[i].  -->>  ${StringUtils.formatDate(
                            (modelSalesPackingSlip.infoList[i] as InfoBussinessList).date_info,
                            "yyyy-MM-dd'T'HH:mm:ss",
                            "dd/MM"
                        )}"
                    )

                }
            } else {
                clearChart(requireView().findViewById(R.id.bar_chart_both))
                requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
                return
            }

            // Axis, legend and description setup is applied before the data is attached.
            setupBarChartBoth()

            val innerBarsList = ArrayList<BarEntry>()
            val xAxisLabelListForInnerBarsList = ArrayList<String>()
            // Sales-order bars use the same x indices as the packing-slip bars so both series
            // share groups; modelSalesOrder!! throws if the reply had no sales-order block.
            if (modelSalesOrder!!.infoList.size > 0) {
                for (i in 0 until modelSalesOrder.infoList.size) {
                    innerBarsList.add(
                        BarEntry(
                            i.toFloat(),
                            if (isQuantity) (modelSalesOrder.infoList[i] as InfoBussinessList).total_qty.toFloat() else (modelSalesOrder.infoList[i] as InfoBussinessList).total_price.toFloat()
                        )
                    )

                    if (daysFilter == 4) {
                        when (subFilter) {
                            0 -> xAxisLabelListForInnerBarsList.add(
                                (modelSalesOrder.infoList[i] as InfoBussinessList).day_name.substring(
                                    0,
                                    3
                                )
                            )
                            1 -> xAxisLabelListForInnerBarsList.add(
                                StringUtils.formatDate(
                                    (modelSalesOrder.infoList[i] as InfoBussinessList).date_info,
                                    "yyyy-MM-dd'T'HH:mm:ss",
                                    "dd/MM"
                                )
                            )
                            else -> xAxisLabelListForInnerBarsList.add(
                                (modelSalesOrder.infoList[i] as InfoBussinessList).month_name.substring(
                                    0,
                                    3
                                )
                            )
                        }
                    } else {
                        val month =
                            if (daysFilter > 1) (modelSalesOrder.infoList[i] as InfoBussinessList).month_name else (modelSalesOrder.infoList[i] as InfoBussinessList).day_name
                        xAxisLabelListForInnerBarsList.add(month.substring(0, 3))
                    }
                }
            }

            // Packing-slip series "A", drawn in colorPrimaryDark with colorAccent as the highlight
            // colour.
            val set1 = BarDataSet(valsOrdersMainChart, "A")
            set1.setDrawValues(false)
            set1.setColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimaryDark))
            set1.setValueTextSize(10f)
            set1.setHighLightColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorAccent))
            set1.setHighlightEnabled(true)

            // Sales-order series "B", drawn in blue_backgroud with a white highlight.
            val set2 = BarDataSet(innerBarsList, "B")
            set2.setDrawValues(false)
            set2.setValueTextSize(10f)
            set2.setColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.blue_backgroud))
            set2.setHighLightColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.white))
            set2.setHighlightEnabled(true)

            // Sales order is the first set and packing slip the second. onValueSelected treats
            // h.dataSetIndex == 0 as sales order, so keep this order.
            val data = BarData(set2, set1)
            // LargeValueFormatter shortens large values, for example 1500 to 1.5k, wherever values
            // are drawn.
            data.setValueFormatter(LargeValueFormatter())

            requireView().findViewById<BarChart>(R.id.bar_chart_both)
                .setExtraOffsets(0f, 0f, 0f, 0f)
            requireView().findViewById<BarChart>(R.id.bar_chart_both)
                .setData(data)
            // The bar width must be set before groupBars, which uses it to lay out each group.
            requireView().findViewById<BarChart>(R.id.bar_chart_both).getBarData().setBarWidth(barWidth)

            // restrict the x-axis range
            requireView().findViewById<BarChart>(R.id.bar_chart_both).getXAxis()
                .setAxisMinimum(0f)

            // width of one group times the number of groups
            requireView().findViewById<BarChart>(R.id.bar_chart_both).getXAxis().setAxisMaximum(
                requireView().findViewById<BarChart>(R.id.bar_chart_both).getBarData()
                    .getGroupWidth(
                        groupSpace,
                        barSpace
                    ) * innerBarsList.size + 0f
            )
            // groupBars moves each entry from x = i to a spot inside group i; with the widths
            // above the sales-order bar is centred at i + 0.35 and the packing-slip bar at i +
            // 0.65.
            requireView().findViewById<BarChart>(R.id.bar_chart_both).groupBars(
                0f,
                groupSpace,
                barSpace
            ) // perform the "explicit" grouping

            requireView().findViewById<BarChart>(R.id.bar_chart_both).getData().setHighlightEnabled(true)
            // Replaces the maximum set above with the label count; when the two lists are the same
            // length both give the same value, since each group is 1.0 wide.
            requireView().findViewById<BarChart>(R.id.bar_chart_both).getXAxis()
                .setAxisMaximum(xAxisLabelList.size.toFloat())
            requireView().findViewById<BarChart>(R.id.bar_chart_both).getXAxis()
                .setAxisMinimum(set1.xMin)

            // IndexAxisValueFormatter maps the centred label at x = i + 0.5 to xAxisLabelList[i].
            requireView().findViewById<BarChart>(R.id.bar_chart_both).getXAxis()
                .setValueFormatter(IndexAxisValueFormatter(xAxisLabelList))

            // Minimum zoom by filter: 4.5 for filter 1, 2.5 for 3, 4.5 for a custom dd/MM range, 2
            // for a custom range with more than 12 labels, and no minimum otherwise.
            when (daysFilter) {
                1 -> requireView().findViewById<BarChart>(R.id.bar_chart_both)
                    .setScaleMinima(4.5f, 1f)
                3 -> requireView().findViewById<BarChart>(R.id.bar_chart_both)
                    .setScaleMinima(2.5f, 1f)
                4 -> when (subFilter) {
                    1 -> requireView().findViewById<BarChart>(R.id.bar_chart_both)
                        .setScaleMinima(4.5f, 1f)
                    else ->
                        if (xAxisLabelList.size > 12) {
                            requireView().findViewById<BarChart>(R.id.bar_chart_both)
                                .setVisibleXRangeMaximum(xAxisLabelList.size.toFloat())
                            requireView().findViewById<BarChart>(R.id.bar_chart_both)
                                .setScaleMinima(2f, 1f)
                        } else {
                            requireView().findViewById<BarChart>(R.id.bar_chart_both)
                                .setScaleMinima(0f, 0f)
                        }
                }
                else -> requireView().findViewById<BarChart>(R.id.bar_chart_both)
                    .setScaleMinima(0f, 0f)
            }


            requireView().findViewById<BarChart>(R.id.bar_chart_both)
                .setExtraOffsets(0f, 0f, 0f, 0f)

            // Taps on the grouped chart go to this fragment's onValueSelected and
            // onNothingSelected.
            requireView().findViewById<BarChart>(R.id.bar_chart_both).setOnChartValueSelectedListener(this)

            requireView().findViewById<BarChart>(R.id.bar_chart_both).invalidate()
        } else {
            // Single-series path for chartType 0 and 1; an empty list clears bar_chart instead of
            // drawing it.
            if (modelSalesOrder!!.infoList.size > 0) {

                // Clears any highlight left from a previous load before the new data replaces it.
                requireView().findViewById<BarChart>(R.id.bar_chart).highlightValues(null)
                requireView().findViewById<BarChart>(R.id.bar_chart_both).visibility = View.GONE
                requireView().findViewById<BarChart>(R.id.bar_chart).visibility = View.VISIBLE
                requireView().findViewById<BarChart>(R.id.bar_chart).setVisibleXRangeMaximum(12f)

                val valsOrdersMainChart = ArrayList<BarEntry>()
                val xAxisLabelList = ArrayList<String>()

                // Same label rules as the grouped path, applied to whichever model the chartType
                // branch picked.
                for (i in 0 until modelSalesOrder.infoList.size) {
                    valsOrdersMainChart.add(
                        BarEntry(
                            i.toFloat(),
                            if (isQuantity) (modelSalesOrder.infoList[i] as InfoBussinessList).total_qty.toFloat() else (modelSalesOrder.infoList[i] as InfoBussinessList).total_price.toFloat()
                        )
                    )
                    when {
                        daysFilter == 0 -> {
                            xAxisLabelList.add(
                                (modelSalesOrder.infoList[i] as InfoBussinessList).day_name.substring(
                                    0,
                                    3
                                )
                            )
                        }
                        daysFilter == 1 -> {
                            xAxisLabelList.add(
                                StringUtils.formatDate(
                                    (modelSalesOrder.infoList[i] as InfoBussinessList).date_info,
                                    "yyyy-MM-dd'T'HH:mm:ss",
                                    "dd/MM"
                                )
                            )
                        }
                        daysFilter == 4 -> {
                            when (subFilter) {
                                0 -> xAxisLabelList.add(
                                    (modelSalesOrder.infoList[i] as InfoBussinessList).day_name.substring(
                                        0,
                                        3
                                    )
                                )
                                1 -> xAxisLabelList.add(
                                    StringUtils.formatDate(
                                        (modelSalesOrder.infoList[i] as InfoBussinessList).date_info,
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        "dd/MM"
                                    )
                                )
                                else -> xAxisLabelList.add(
                                    (modelSalesOrder.infoList[i] as InfoBussinessList).month_name.substring(
                                        0,
                                        3
                                    )
                                )
                            }
                        }
                        else -> {
                            xAxisLabelList.add(
                                (modelSalesOrder.infoList[i] as InfoBussinessList).month_name.substring(
                                    0,
                                    3
                                )
                            )
                        }
                    }
                }

                val set1 = BarDataSet(valsOrdersMainChart, "")
                set1.axisDependency = YAxis.AxisDependency.LEFT
                // Colours follow the tab: blue with a white highlight for sales order,
                // colorPrimaryDark with a colorAccent highlight for packing slip.
                set1.setColor(
                    ContextCompat.getColor(
                        activity as AppCompatActivity,
                        if (chartType == 0) R.color.blue_backgroud else R.color.colorPrimaryDark
                    )
                )
                set1.setHighlightEnabled(true)
                set1.calcMinMax()
                set1.setHighLightColor(
                    ContextCompat.getColor(
                        activity as AppCompatActivity,
                        if (chartType == 0) R.color.white else R.color.colorAccent
                    )
                )
                set1.setValueTextSize(12f)
                set1.setValueTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.black))

                val data = BarData(set1)

                // Bar width: 0.7 for filters 0 and 2; 0.3 with a minimum zoom of 2 for a custom
                // range with at most five bars; the library default otherwise.
                when {
                    daysFilter == 2 || daysFilter == 0 -> {
                        data.setBarWidth(0.7f)
                    }

                    valsOrdersMainChart.size <= 5 && daysFilter == 4 -> {
                        data.setBarWidth(0.3f)
                        requireView().findViewById<BarChart>(R.id.bar_chart)
                            .setScaleMinima(2f, 1f)
                    }
                }

                Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                data.setValueFormatter(LargeValueFormatter())

                requireView().findViewById<BarChart>(R.id.bar_chart).description.text = ""
                requireView().findViewById<BarChart>(R.id.bar_chart).description.setTextSize(12f)
                requireView().findViewById<BarChart>(R.id.bar_chart).setDrawMarkers(false)
                // The left axis starts at 0 even though it is disabled further down, so bars rise
                // from the baseline.
                requireView().findViewById<BarChart>(R.id.bar_chart).axisLeft.setAxisMinimum(0f)

                requireView().findViewById<BarChart>(R.id.bar_chart).xAxis.setValueFormatter(IndexAxisValueFormatter(xAxisLabelList))

                requireView().findViewById<BarChart>(R.id.bar_chart).xAxis
                    .textColor = ContextCompat.getColor(activity as AppCompatActivity, R.color.black)
                requireView().findViewById<BarChart>(R.id.bar_chart).xAxis
                    .position = XAxis.XAxisPosition.BOTTOM
                requireView().findViewById<BarChart>(R.id.bar_chart).xAxis.setDrawGridLines(false)

                requireView().findViewById<BarChart>(R.id.bar_chart).animateY(1000)
                requireView().findViewById<BarChart>(R.id.bar_chart).xAxis.setGranularityEnabled(false)
                // The single chart has its own listener: selecting a bar shows that entry's
                // figures in the main row, and clearing the selection restores the grand totals.
                requireView().findViewById<BarChart>(R.id.bar_chart).setOnChartValueSelectedListener(object :
                    OnChartValueSelectedListener {
                    override fun onValueSelected(je: Entry?, h: Highlight?) {
                        val currentModel = this@BusinessInsightGraphFragment.graphModel
                        if (currentModel != null && je != null) {
                            if (chartType == 0) {
                                // Entry x values here are whole indices, so toInt gives the list
                                // position; the size check skips values past the end of the list.
                                if (je.x < currentModel.sales_order.infoList.size) {
                                    val infoList =
                                        currentModel.sales_order.infoList[je.x
                                            .toInt()] as InfoBussinessList
                                    requireView().findViewById<TextView>(R.id.txt_total_pc_sales_order_dc).text =
                                        AppUtils.formatNumber(infoList.total_qty)
                                    requireView().findViewById<TextView>(R.id.txt_total_order_sales_dc).text =
                                        AppUtils.formatNumber(infoList.total_orders)
                                    requireView().findViewById<TextView>(R.id.txt_total_amount_order_dc).text =
                                        AppUtils.formatNumber(infoList.total_price)

                                }

                            } else if (chartType == 1) {
                                if (je.x < currentModel.packing_slip.infoList.size) {
                                    val infoList =
                                        currentModel.packing_slip.infoList[je.x
                                            .toInt()] as InfoBussinessList
                                    requireView().findViewById<TextView>(R.id.txt_total_pc_sales_order_dc).text =
                                        AppUtils.formatNumber(infoList.total_qty)
                                    requireView().findViewById<TextView>(R.id.txt_total_order_sales_dc).text =
                                        AppUtils.formatNumber(infoList.total_packing_slips)
                                    requireView().findViewById<TextView>(R.id.txt_total_amount_order_dc).text =
                                        AppUtils.formatNumber(infoList.total_price)

                                }
                            }

                        }
                    }

                    // Restores the totals of the tab shown; graphModel!! assumes a reply has been
                    // bound, which is true once bars exist to deselect.
                    override fun onNothingSelected() {
                        if (chartType == 0) {
                            requireView().findViewById<TextView>(R.id.txt_total_pc_sales_order_dc).text =
                                AppUtils.formatNumber(this@BusinessInsightGraphFragment.graphModel!!.sales_order.grand_total_qty)
                            requireView().findViewById<TextView>(R.id.txt_total_order_sales_dc).text =
                                AppUtils.formatNumber(this@BusinessInsightGraphFragment.graphModel!!.sales_order.grand_total_orders)
                            requireView().findViewById<TextView>(R.id.txt_total_amount_order_dc).text =
                                AppUtils.formatNumber(this@BusinessInsightGraphFragment.graphModel!!.sales_order.grand_total_price)

                        } else if (chartType == 1) {
                            requireView().findViewById<TextView>(R.id.txt_total_pc_sales_order_dc).text =
                                AppUtils.formatNumber(this@BusinessInsightGraphFragment.graphModel!!.packing_slip.grand_total_qty)
                            requireView().findViewById<TextView>(R.id.txt_total_order_sales_dc).text =
                                AppUtils.formatNumber(this@BusinessInsightGraphFragment.graphModel!!.packing_slip.grand_total_packing_slips)
                            requireView().findViewById<TextView>(R.id.txt_total_amount_order_dc).text =
                                AppUtils.formatNumber(this@BusinessInsightGraphFragment.graphModel!!.packing_slip.grand_total_price)
                        }
                    }
                })
                // Granularity 1 keeps one label per whole index, matching the x = i entries.
                requireView().findViewById<BarChart>(R.id.bar_chart).xAxis.setGranularity(1f)
                requireView().findViewById<BarChart>(R.id.bar_chart).xAxis
                    .setAxisMinimum(set1.xMin)

                requireView().findViewById<BarChart>(R.id.bar_chart).animateY(1500)

                requireView().findViewById<BarChart>(R.id.bar_chart)
                    .setDoubleTapToZoomEnabled(false)

                val r = requireView().findViewById<BarChart>(R.id.bar_chart).axisRight

                // Minimum zoom for the single chart: 3 for filter 1 or a custom dd/MM range, 2 for
                // a custom range with more than 12 labels, and none otherwise.
                when (daysFilter) {
                    1 -> requireView().findViewById<BarChart>(R.id.bar_chart)
                        .setScaleMinima(3f, 1f)
                    4 -> when (subFilter) {
                        1 -> requireView().findViewById<BarChart>(R.id.bar_chart)
                            .setScaleMinima(3f, 1f)
                        else ->
                            if (xAxisLabelList.size > 12) {
                                requireView().findViewById<BarChart>(R.id.bar_chart)
                                    .setVisibleXRangeMaximum(xAxisLabelList.size.toFloat())
                                requireView().findViewById<BarChart>(R.id.bar_chart)
                                    .setScaleMinima(2f, 1f)
                            } else {
                                requireView().findViewById<BarChart>(R.id.bar_chart)
                                    .setScaleMinima(0f, 0f)
                            }
                    }
                    else -> requireView().findViewById<BarChart>(R.id.bar_chart)
                        .setScaleMinima(0f, 0f)
                }

                requireView().findViewById<BarChart>(R.id.bar_chart)
                    .setExtraOffsets(0f, 0f, 0f, 0f)
                // Both y axes are turned off, so only bar heights and x labels are shown.
                r.setDrawGridLines(false)
                r.isEnabled = false
                requireView().findViewById<BarChart>(R.id.bar_chart).axisLeft.isEnabled = false
                // The data is attached after the chart is configured, and invalidate redraws it.
                requireView().findViewById<BarChart>(R.id.bar_chart).data = (data)
                requireView().findViewById<BarChart>(R.id.bar_chart).getLegend().isEnabled = false
                requireView().findViewById<BarChart>(R.id.bar_chart).invalidate()

            } else {
                clearChart(requireView().findViewById(R.id.bar_chart))
            }

        }

        // Hides the error panel after any successful bind; the early return for an empty
        // packing-slip list hides it before returning.
        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
    }


    /**
     * One-time look of the grouped chart: no description or legend, no double-tap zoom, labels at
     * the bottom centred under each group, and both y axes off with the left one starting at 0.
     */
    fun setupBarChartBoth() {
        requireView().findViewById<BarChart>(R.id.bar_chart_both).description.isEnabled = false

        requireView().findViewById<BarChart>(R.id.bar_chart_both).setDoubleTapToZoomEnabled(false)

        requireView().findViewById<BarChart>(R.id.bar_chart_both).getLegend().isEnabled = false

        requireView().findViewById<BarChart>(R.id.bar_chart_both).animateY(1500)

        val xAxis = requireView().findViewById<BarChart>(R.id.bar_chart_both).xAxis
        xAxis.setGranularity(1f)
        xAxis.setGranularityEnabled(true)
        // Centred labels land at i + 0.5, the middle of group i, because each group is exactly 1.0
        // wide.
        xAxis.setCenterAxisLabels(true)
        xAxis.setDrawGridLines(false)
        xAxis.setTextSize(10f)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ContextCompat.getColor(activity as AppCompatActivity, R.color.black)

        val leftAxis = requireView().findViewById<BarChart>(R.id.bar_chart_both).axisLeft
        leftAxis.setValueFormatter(LargeValueFormatter())
        requireView().findViewById<BarChart>(R.id.bar_chart_both).axisLeft.setDrawGridLines(false)
        requireView().findViewById<BarChart>(R.id.bar_chart_both).axisLeft.setSpaceTop(10f)
        requireView().findViewById<BarChart>(R.id.bar_chart_both).axisLeft.setAxisMinimum(0f)
        requireView().findViewById<BarChart>(R.id.bar_chart_both).axisLeft.isEnabled = false

        val r = requireView().findViewById<BarChart>(R.id.bar_chart_both).axisRight
        r.isEnabled = false
    }


    /**
     * Receives the picked custom range; month values are zero-based, so 1 is added before the
     * strings are built.
     */
    override fun onDateSet(
        date: DatePickerDialog?,
        year: Int,
        month: Int,
        dayOfMonth: Int,
        yearEnd: Int,
        monthEnd: Int,
        dayOfMonthEnd: Int
    ) {

        // Each picked date goes d-M-yyyy, then "dd MMM, yyyy" text, then a millisecond string, the
        // same path used when the range is restored.
        var startDate =
            AppUtils.getDateInLong(
                "dd MMM, yyyy", StringUtils.formatDate(
                    "$dayOfMonth-${month + 1}-$year",
                    "dd-MM-yyyy", "dd MMM, yyyy"
                )
            )
        var endDate = AppUtils.getDateInLong(
            "dd MMM, yyyy", StringUtils.formatDate(
                "$dayOfMonthEnd-${monthEnd + 1}-$yearEnd",
                "dd-MM-yyyy", "dd MMM, yyyy"
            )
        )
        // A start after the end shows error_date_range and changes nothing, so neither the range
        // nor any fetch is applied.
        if (startDate.toLong() > endDate.toLong()) {
            AppUtils.showSnackBar(
                activity,
                requireView().findViewById<RelativeLayout>(R.id.rel_main),
                getString(R.string.error_date_range),
                "", 3, null, false
            )
        } else {
            // The chosen range is kept as display text, which later sessions read back in
            // loadSavedFilters.
            val dateInstance = SimpleDateFormat("dd MMM, yyyy")
            savedStartDate =
                dateInstance.format(startDate.toLong())
            savedEndDate =
                dateInstance.format(endDate.toLong())

            // The inclusive-or-not count is whatever AppUtils.daysBetween returns;
            // getDaysRangeIndex turns it into subFilter for labels and day_filter.
            val days = AppUtils.daysBetween(
                AppUtils.convertDateFormat(savedStartDate, "dd MMM, yyyy", "yyyy-MM-dd"),
                AppUtils.convertDateFormat(savedEndDate, "dd MMM, yyyy", "yyyy-MM-dd")
            )
            subFilter = getDaysRangeIndex(days)
            this.startDate = AppUtils.getDateInLong("dd MMM, yyyy", savedStartDate).toLong()
            Logger.logInfo("ALEX${AppUtils.getDateInLong("dd MMM, yyyy", savedStartDate).toLong()}")
            this.endDate = AppUtils.getDateInLong("dd MMM, yyyy", savedEndDate).toLong()

            // Only the dates are stored here; daysFilter 4 was already stored by applyDaysFilter
            // when the custom row was picked.
            PrefsStore.setString("key_bussiness_insight_graph_start_date", savedStartDate)
            PrefsStore.setString("key_bussiness_insight_graph_end_date", savedEndDate)

            requireView().findViewById<TextView>(R.id.txt_date_range).text =
                "$savedStartDate - $savedEndDate"
            requireView().findViewById<TextView>(R.id.txt_date_range).text =
                "$savedStartDate - $savedEndDate"
            Logger.logInfo("STARTDATE--<<>>>>${this.startDate}")
            Logger.logInfo("ENDDATE--<<>>${this.endDate}")

            // The fetch uses the new startDate, endDate and subFilter fields assigned above.
            fetchData(showLoader = true)
        }
    }

    /**
     * Selection handler for the grouped chart only. Data set 0 is the sales-order series, because
     * set2 is passed to BarData first. After grouping an entry's x is fractional, for example 2.35
     * for group 2, so toInt gives index 2, and the size check compares 2.35 against the list size.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        Logger.logInfo("Both Selected ")
        // e.toString() and h!! run before the null check below, so a null Highlight throws here.
        val log = e.toString()
        Logger.logError("Activity", "Selected: $log, dataSet: " + h!!.dataSetIndex)

        if (graphModel != null && e != null) {
            if (chartType == 2) {
                if (h.dataSetIndex == 0) {
                    if (e.x < graphModel!!.sales_order.infoList.size) {
                        val infoList =
                            graphModel!!.sales_order.infoList[e.x.toInt()] as InfoBussinessList
                        requireView().findViewById<TextView>(R.id.txt_total_pc_sales_order_dc).text =
                            AppUtils.formatNumber(infoList.total_qty)
                        requireView().findViewById<TextView>(R.id.txt_total_order_sales_dc).text =
                            AppUtils.formatNumber(infoList.total_orders)
                        requireView().findViewById<TextView>(R.id.txt_total_amount_order_dc).text =
                            AppUtils.formatNumber(infoList.total_price)

                    }
                } else {
                    // Any data set other than 0 is the packing-slip series, and its figures go to
                    // the lnr_both row.
                    if (e.x < graphModel!!.packing_slip.infoList.size) {
                        val infoList =
                            graphModel!!.packing_slip.infoList[e.x
                                .toInt()] as InfoBussinessList

                        requireView().findViewById<TextView>(R.id.txt_both_dc_total_pcs).text =
                            AppUtils.formatNumber(infoList.total_qty)
                        requireView().findViewById<TextView>(R.id.txt_both_total_dc).text =
                            AppUtils.formatNumber(infoList.total_packing_slips)
                        requireView().findViewById<TextView>(R.id.txt_both_dc_amount).text =
                            AppUtils.formatNumber(infoList.total_price)

                    }
                }
            }

        }
    }


    /**
     * Restores both summary rows to the grand totals, but only while the both tab is active;
     * graphModel!! assumes a reply has been bound.
     */
    override fun onNothingSelected() {

        if (chartType == 2) {
            requireView().findViewById<TextView>(R.id.txt_total_pc_sales_order_dc).text =
                AppUtils.formatNumber(graphModel!!.sales_order.grand_total_qty)
            requireView().findViewById<TextView>(R.id.txt_total_order_sales_dc).text =
                AppUtils.formatNumber(graphModel!!.sales_order.grand_total_orders)
            requireView().findViewById<TextView>(R.id.txt_total_amount_order_dc).text =
                AppUtils.formatNumber(graphModel!!.sales_order.grand_total_price)

            requireView().findViewById<TextView>(R.id.txt_both_dc_total_pcs).text =
                AppUtils.formatNumber(graphModel!!.packing_slip.grand_total_qty)
            requireView().findViewById<TextView>(R.id.txt_both_total_dc).text =
                AppUtils.formatNumber(graphModel!!.packing_slip.grand_total_packing_slips)
            requireView().findViewById<TextView>(R.id.txt_both_dc_amount).text =
                AppUtils.formatNumber(graphModel!!.packing_slip.grand_total_price)
        }
    }


    /**
     * Resets zoom, empties the data and removes the label formatter before clear(), so an empty
     * chart shows no leftover labels or scale.
     */
    private fun clearChart(chart: BarChart) {
        chart.fitScreen()
        val data = chart.data
        data?.clearValues()
        val xAxis = chart.xAxis
        xAxis.setValueFormatter(null)
        chart.notifyDataSetChanged()
        chart.clear()
        chart.invalidate()
    }

    /**
     * The presenter drives the loader through this fragment's shared progress dialog.
     */
    override fun showLoading(updateUI: Boolean) {
        showProgress(updateUI)
    }

    /**
     * No connection shows the retry panel through showNetworkError.
     */
    override fun onNoInternet() {
        showNetworkError()
    }

    /**
     * Messages from the presenter appear as a snackbar over rel_main.
     */
    override fun showMessage(msg: String) {
        AppUtils.showSnackBar(
            activity!!,
            requireView().findViewById<RelativeLayout>(R.id.rel_main),
            msg,
            "",
            1,
            null,
            false
        )
    }

    /**
     * Errors are shown as a snackbar; response!! throws if the error body is null.
     */
    override fun onError(response: ErrorResponse?, responseFor: Int) {
        AppUtils.showSnackBar(
            activity,
            requireView().findViewById<RelativeLayout>(R.id.rel_main),
            response!!.message, "",
            1, null, false
        )
    }


    /**
     * Builds the Qty/Amount dropdown and rotates the img_types arrow while it is open. Picking row
     * 0 selects quantity, row 1 selects amount, so the row order in buildUnitList matters.
     */
    fun createTypePopup(
        context: Context?, unitList: ArrayList<UnitsMaster>
    ): PopupWindow {
        AppUtils.rotateView(requireView().findViewById<AppCompatImageView>(R.id.img_types), 200, 0, 180)
        val popupWindow = PopupWindow(context)
        val adapterPartyList = UnitsMasterAdapter(context!!, unitList)
        val listViewParty = ListView(context)
        listViewParty.dividerHeight = 0
        listViewParty.adapter = adapterPartyList

        listViewParty.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                arg3: Long
            ) {
                // The preference and the in-memory flag are both updated, then the chart is
                // fetched again so the new value type is drawn.
                if (position < unitList.size) {
                    setQuantity(position == 0)
                    PrefsStore.setBoolean("key_last_saved_type_is_quantity", (position == 0))
                    requireView().findViewById<TextView>(R.id.txt_types).text =
                        unitList[position].unitName
                    // typePopup is the field the click listener in setupClickListeners assigned
                    // before showing this popup.
                    typePopup!!.dismiss()
                    fetchData(true)
                }

            }
        }

        popupWindow.isFocusable = true
        // The popup matches the width of the lnr_types row it drops from.
        popupWindow.width = requireView().findViewById<LinearLayout>(R.id.lnr_types).width
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.elevation = 8f
        }
        // Closes the popup window when touch outside.
        popupWindow.setBackgroundDrawable(
            ColorDrawable(
                Color.WHITE
            )
        )
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = listViewParty
        // Dismissing, whether by a pick or a tap outside, turns the arrow back from 180 to 0
        // degrees.
        popupWindow.setOnDismissListener {
            AppUtils.rotateView(requireView().findViewById<AppCompatImageView>(R.id.img_types), 200, 180, 0)
        }
        return popupWindow
    }

    /**
     * Builds the day-range dropdown over filterDaysList and rotates img_filter_type while it is
     * open; its width comes from popupWidth, measured in initViews.
     */
    fun createFilterPopup(
        context: Context?, unitList: ArrayList<UnitsMaster>
    ): PopupWindow {
        AppUtils.rotateView(requireView().findViewById<AppCompatImageView>(R.id.img_filter_type), 200, 0, 180)
        val popupWindow = PopupWindow(context)
        val adapterPartyList = UnitsMasterAdapter(context!!, unitList)
        val listViewParty = ListView(context)
        listViewParty.dividerHeight = 0
        listViewParty.adapter = adapterPartyList

        listViewParty.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                arg3: Long
            ) {
                // daysFilter changes before applyDaysFilter runs; picking row 4 opens the date
                // picker, and nothing is fetched until onDateSet.
                daysFilter = position
                requireView().findViewById<TextView>(R.id.txt_filter).text =
                    filterDaysList[position].unitName
                filterPopup!!.dismiss()
                applyDaysFilter(position, true, daysFilter == 4)

            }
        }

        popupWindow.isFocusable = true
        // Uses popupWidth, which is 0 if layout has not run yet.
        popupWindow.width = popupWidth
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.elevation = 8f
        }
        // Closes the popup window when touch outside.
        popupWindow.setBackgroundDrawable(
            ColorDrawable(
                Color.WHITE
            )
        )
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = listViewParty
        popupWindow.setOnDismissListener {
            AppUtils.rotateView(requireView().findViewById<AppCompatImageView>(R.id.img_filter_type), 200, 180, 0)
        }
        return popupWindow
    }


    /**
     * Row 0 must stay "Qty" and row 1 "Amount": createTypePopup treats position 0 as quantity.
     */
    private fun buildUnitList(): ArrayList<UnitsMaster> {

        val unitsList = ArrayList<UnitsMaster>()
        val mUnitsNameArray = ArrayList<String>()
        mUnitsNameArray.add("Qty")
        mUnitsNameArray.add("Amount")
        for (i in mUnitsNameArray) {
            val unitsMaster = UnitsMaster()
            unitsMaster.unitName = i
            unitsList.add(unitsMaster)
        }
        return unitsList
    }

    /**
     * Sets startDate and endDate for the fixed ranges, persists the position, and fetches unless
     * the date picker was opened. The second flag only controls whether the loader is shown.
     */
    fun applyDaysFilter(position: Int, shouldFetchParties: Boolean, showDatePicker: Boolean) {
        when (position) {
            0 -> {
                startDate = AppUtils.getDayStartMillis(-6)
                endDate = AppUtils.getDayStartMillis(0)
            }
            1 -> {
                startDate = AppUtils.getDayStartMillis(-30)
                endDate = AppUtils.getDayStartMillis(0)
            }
            2 -> {
                val c = Calendar.getInstance()
                Logger.logInfo("c.get(Calendar.DAY_OF_MONTH)${c.get(Calendar.DAY_OF_MONTH)}")
                // The start offset depends on today's day of month: on day 10 it is 30 - 10 - 180
                // = -160 days, and on day 25 it is -175.
                startDate = AppUtils.getDayStartMillis(30 - c.get(Calendar.DAY_OF_MONTH) - 180)
                endDate = AppUtils.getDayStartMillis(0)
            }
            3 -> {
                val c = Calendar.getInstance()
                Logger.logInfo("c.get(Calendar.DAY_OF_MONTH)${c.get(Calendar.DAY_OF_MONTH)}")
                // The same idea over a longer span: on day 10 the offset is 30 - 10 - 365 = -345
                // days.
                startDate = AppUtils.getDayStartMillis(30 - c.get(Calendar.DAY_OF_MONTH) - 365)
                endDate = AppUtils.getDayStartMillis(0)
            }

            // Custom range: the dates stay as loaded or picked. From updateTabUi the picker is not
            // shown and the fetch below uses them directly.
            4 -> {
                if (showDatePicker) showDatePicker()
            }
        }
        PrefsStore.setInt("key_bussiness_insight_last_days_saved_graph", position)

        // When the picker is opened, the fetch waits for onDateSet.
        if (!showDatePicker) {
            fetchData(shouldFetchParties)
        }
    }

    /**
     * Hides the loader and shows the error panel with a retry button and a no-connectivity icon
     * above the message; the next successful bind hides it again.
     */
    fun showNetworkError() {
        showProgress(false)
        requireView().findViewById<Button>(R.id.btn_try).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_try).text =
            getString(R.string.try_again)
        requireView().findViewById<TextView>(R.id.txt_error).text = getString(R.string.no_connectivity)
        requireView().findViewById<AppCompatTextView>(R.id.txt_error)
            .setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_no_internet,
                0,
                0
            )
        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.VISIBLE
    }

    /**
     * Switches tabs: restyles the three buttons and the summary rows, sets chartType, then
     * refetches with the current day filter.
     */
    private fun updateTabUi(position: Int) {
        // ignore taps that follow each other within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()

        when (position) {
            // Sales-order tab: only the main summary row is shown, with colorPrimary backgrounds.
            0 -> {
                requireView().findViewById<LinearLayout>(R.id.lnr_both).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnr_sales_order_dc).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_sales_order)
                    .setBackgroundResource(R.drawable.rectangle_rounded_corner_blue_select_left)
                requireView().findViewById<TextView>(R.id.btn_sales_order)
                    .setTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.white))
                requireView().findViewById<TextView>(R.id.txt_title_sales_dc).text =
                    getString(R.string.sales_ord)
                requireView().findViewById<TextView>(R.id.btn_dc)
                    .setBackgroundResource(R.drawable.rectangle_rounded_corner_white_dc_uns_elect)
                requireView().findViewById<TextView>(R.id.btn_dc)
                    .setTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.black))
                requireView().findViewById<TextView>(R.id.btn_both)
                    .setBackgroundResource(R.drawable.rectangle_rounded_corner_white_unselect_right)
                requireView().findViewById<TextView>(R.id.btn_both)
                    .setTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.black))
                requireView().findViewById<TextView>(R.id.btn_sales_order).isSelected = true
                requireView().findViewById<TextView>(R.id.btn_dc).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_both).isSelected = false
                requireView().findViewById<LinearLayout>(R.id.lnr_order_pcs)
                    .setBackgroundColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimary))
                requireView().findViewById<LinearLayout>(R.id.lnr_order_total)
                    .setBackgroundColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimary))
                requireView().findViewById<LinearLayout>(R.id.lnr_order_amount)
                    .setBackgroundColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimary))
            }
            // Packing-slip tab: the same row with the packing-slip title and colorPrimaryDark
            // backgrounds.
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.lnr_both).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnr_sales_order_dc).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_dc)
                    .setBackgroundResource(R.drawable.rectangle_rounded_corner_white_dc_select)
                requireView().findViewById<TextView>(R.id.btn_dc)
                    .setTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.white))
                requireView().findViewById<TextView>(R.id.txt_title_sales_dc).text =
                    getString(R.string.menu_packingslip)
                requireView().findViewById<TextView>(R.id.btn_sales_order)
                    .setBackgroundResource(R.drawable.rectangle_rounded_corner_white_unselect_left)
                requireView().findViewById<TextView>(R.id.btn_sales_order)
                    .setTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.black))
                requireView().findViewById<TextView>(R.id.btn_both)
                    .setBackgroundResource(R.drawable.rectangle_rounded_corner_white_unselect_right)
                requireView().findViewById<TextView>(R.id.btn_both)
                    .setTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.black))
                requireView().findViewById<TextView>(R.id.btn_sales_order).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_dc).isSelected = true
                requireView().findViewById<TextView>(R.id.btn_both).isSelected = false
                requireView().findViewById<LinearLayout>(R.id.lnr_order_pcs)
                    .setBackgroundColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimaryDark))
                requireView().findViewById<LinearLayout>(R.id.lnr_order_total)
                    .setBackgroundColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimaryDark))
                requireView().findViewById<LinearLayout>(R.id.lnr_order_amount)
                    .setBackgroundColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimaryDark))
            }
            // Both tab: the lnr_both row is shown as well, and the main row keeps the sales-order
            // title.
            2 -> {
                requireView().findViewById<LinearLayout>(R.id.lnr_both).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnr_sales_order_dc).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_both)
                    .setBackgroundResource(R.drawable.rectangle_rounded_corner_white_select_right)
                requireView().findViewById<TextView>(R.id.btn_both)
                    .setTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.white))
                requireView().findViewById<TextView>(R.id.btn_sales_order)
                    .setBackgroundResource(R.drawable.rectangle_rounded_corner_white_unselect_left)
                requireView().findViewById<TextView>(R.id.btn_sales_order)
                    .setTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.black))
                requireView().findViewById<TextView>(R.id.btn_dc)
                    .setBackgroundResource(R.drawable.rectangle_rounded_corner_white_dc_uns_elect)
                requireView().findViewById<TextView>(R.id.btn_dc)
                    .setTextColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.black))
                requireView().findViewById<TextView>(R.id.btn_sales_order).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_dc).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_both).isSelected = true
                requireView().findViewById<TextView>(R.id.txt_title_sales_dc).text =
                    getString(R.string.sales_ord)
                requireView().findViewById<LinearLayout>(R.id.lnr_order_pcs)
                    .setBackgroundColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimary))
                requireView().findViewById<LinearLayout>(R.id.lnr_order_total)
                    .setBackgroundColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimary))
                requireView().findViewById<LinearLayout>(R.id.lnr_order_amount)
                    .setBackgroundColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimary))
            }
        }

        // chartType must be set before the fetch, because buildRequestParams sends it and bindData
        // branches on it when the reply arrives.
        chartType = position
        applyDaysFilter(daysFilter, true, false)
    }

    /**
     * Changes only the flag; bars are redrawn with the new value type on the next bindData.
     */
    fun setQuantity(isQuantity: Boolean) {
        this.isQuantity = isQuantity
    }

    /**
     * Asks ApiClient to cancel requests under the "get_inward_list" tag when the view is torn
     * down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ApiClient.cancel("get_inward_list")
    }

    /** Each outcome above already hides the progress itself, so nothing is left to do here. */
    override fun onFinished() {
    }
}
