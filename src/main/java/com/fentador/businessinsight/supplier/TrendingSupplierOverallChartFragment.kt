/*
 * Loads a supplier's business-insight figures and shows them as summary numbers, a progress circle
 * and a two-line purchase/delivered chart. In onViewCreated it copies the supplier id, date range,
 * day filter and item type from the host activity's intent into fields. It then creates the
 * presenter, which sends a request, and wires the retry button. The presenter reports back through
 * the ApiCallbacks methods here. A successful reply with request code 13 is parsed into
 * GraphBusinessInsightModel and passed to bindModel; error and no-internet callbacks show the
 * lnr_error panel, whose button sends the request again.
 */
package com.fentador.businessinsight.supplier

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.digi.StringUtils
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.fentador.R
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.logging.Logger
import com.fentador.model.GraphBusinessInsightModel
import com.fentador.model.GraphChildBussinessInsightModel
import com.fentador.utils.AppUtils
import com.fentador.utils.ChartMarkerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.freg_supplier_overall_chart.*
import org.json.JSONException

class TrendingSupplierOverallChartFragment : Fragment(), ApiCallbacks {

    /**
     * Created in initController; loadData and the retry button both depend on it, so it must exist
     * before any request is sent.
     */
    private lateinit var fentadorController: ApiRequestPresenter
    private var supplierId: String? = ""
    private var startDate: Long = 0
    private var endDate: Long = 0
    /**
     * Together with supplierId and the dates, sent in every request body by buildRequestJson.
     */
    private var dayFilter: Int? = 0
    /**
     * Not sent to the server; buildXLabels uses it to choose the label style: 1 gives day names, 2
     * gives "dd/MM" dates and 3 gives three-letter month names.
     */
    private var itemType: Int? = 0


    fun showNoConnectivity() {
        btn_try.visibility = View.VISIBLE
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        // The second argument is the top drawable slot, so the no-internet icon sits above the
        // message.
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error.visibility = View.VISIBLE
    }

    //bind model to views
    private fun bindModel(model: GraphBusinessInsightModel) {
        // Quantities are formatted to two decimals, and the last purchase date is rewritten from
        // "yyyy-MM-dd HH:mm:ss" to day, short month name and year.
        txt_total_purchase_qty.text = AppUtils.formatDecimalTwo(model!!.total_purchase_qty)
        txt_total_delivered_qty.text = AppUtils.formatDecimalTwo(model!!.total_delivered_qty)
        txt_total_design.text = AppUtils.formatDecimalTwo(model.total_designs)
        txt_total_stock_available.text = AppUtils.formatDecimalTwo(model.current_stock)
        txt_last_purchase_date.text = AppUtils.formatDate(model.last_purchase_date, "yyyy-MM-dd HH:mm:ss",
                "dd MMM, yyyy")
        //supplier details
        txt_supplier_name.text = model.supplier_info.supplier_name
        txt_city_name.text = model.supplier_info.city_name
        AppUtils.loadImage(activity, model.supplier_info.supplier_image,
                img_supplier, R.drawable.profile)

        // Clamps the progress into 0..100 on the model itself before animating, e.g. 130 becomes
        // 100.0 and -5 becomes 0.0.
        if (model!!.progress > 100) {
            model!!.progress = 100.0
        } else if (model!!.progress < 0) {
            model!!.progress = 0.0
        }
        circleView.setValueAnimated(model!!.progress.toFloat())


        // Labels come from the purchase list only. Both entry lists use index positions 0, 1, 2…
        // as x, so the i-th delivered point sits under the i-th purchase label.
        val labels = buildXLabels(model.purchase)
        val purchaseChartData = buildPurchaseEntries(model.purchase)
        val packingSlipChartData = buildPackingSlipEntries(model.packing_slip)
        val mv = ChartMarkerView(activity as AppCompatActivity, R.layout.mymarker)
        linechart.setMarker(mv)
        //create the dataset
        val set1 = LineDataSet(purchaseChartData, "Purchase")
        // A fill alpha of 0 keeps the filled area transparent even though filling is enabled
        // below.
        set1.setFillAlpha(0)
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.setHighlightEnabled(true)
        set1.setLineWidth(1f)
        set1.setCircleRadius(8f)
        set1.setCircleHoleRadius(4f)
        set1.setCircleColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimary))
        set1.setDrawCircleHole(false)
        set1.setColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.colorPrimary))
        set1.setFillColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.preview_hdr))
        set1.setDrawFilled(true)
        set1.setValueTextSize(9f)
        set1.setDrawCircles(true)

        //create the dataset
        val set2 = LineDataSet(packingSlipChartData, "Delivered")
        set2.setFillAlpha(0)
        // The delivered line and its highlight line are dashed, with 10-unit dashes, 5-unit gaps
        // and phase 0, to tell them apart from the solid purchase line.
        set2.enableDashedHighlightLine(10f, 5f, 0f)
        set2.enableDashedLine(10f, 5f, 0f)
        set2.axisDependency = YAxis.AxisDependency.LEFT
        set2.setHighlightEnabled(true)
        set2.setLineWidth(1f)
        set2.setCircleRadius(8f)
        set2.setCircleHoleRadius(4f)
        set2.setCircleColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.content_text_color))
        set2.setDrawCircleHole(false)
        set2.setColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.label_text_color))
        set2.setFillColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.background_line))
        set2.setDrawFilled(true)
        set2.setValueTextSize(9f)
        set2.setDrawCircles(true)

        // IndexAxisValueFormatter maps x value i to labels[i]. Granularity 1 keeps axis labels on
        // whole indexes, so no label is repeated between two points.
        linechart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
        linechart.axisLeft.setDrawGridLines(false)
        linechart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        linechart.setDrawMarkers(false)
        linechart.xAxis.setDrawGridLines(false)
        linechart.xAxis.setGranularityEnabled(false)
        linechart.xAxis.setGranularity(1f)
        linechart.axisLeft.setEnabled(true);
        linechart.axisLeft.setGranularity(0f);
        linechart.axisLeft.setGranularityEnabled(false);
        linechart.legend.setEnabled(true)
        linechart.setHighlightPerTapEnabled(true)
        // Draws both lines from left to right over 2000 ms.
        linechart.animateX(2000)
        linechart.legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        linechart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        linechart.legend.orientation = Legend.LegendOrientation.HORIZONTAL
        linechart.legend.setDrawInside(false)
        linechart.setDoubleTapToZoomEnabled(false);
        linechart.description.isEnabled = false
        linechart.axisRight.setDrawGridLines(false)
        linechart.axisRight.isEnabled = false


        val dataSets = java.util.ArrayList<ILineDataSet>()
        dataSets.add(set1) // add the datasets
        dataSets.add(set2) // add the datasets

        // This runs after the earlier setDrawMarkers(false) and turns marker drawing back on, so
        // the ChartMarkerView set above is shown for a tapped point.
        linechart.setDrawMarkerViews(true)
        linechart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                Logger.logErrorTrace("CHARTCLICKED3333")
                var chartMarkerView = ChartMarkerView(activity as AppCompatActivity, R.layout.mymarker)
                chartMarkerView.setChartView(linechart)

            }

            override fun onNothingSelected() {
                Logger.logErrorTrace("CHARTCLICKED12")
            }
        })

        // create a data object with the data sets
        val data = LineData(dataSets)
        // Hides the number beside every point, so values are seen only through the marker.
        data.setDrawValues(false)
        // set data
        linechart.data = data
        // Forces a redraw with the new data and settings.
        linechart.invalidate()

    }

    //to build labels to show in x axis
    private fun buildXLabels(model: GraphChildBussinessInsightModel): ArrayList<String> {
        // Produces one label per purchase item, in list order. For example, with itemType 3 a
        // month_name "January" becomes "Jan". Any item type other than 1 to 3 produces no labels.
        var labelList = ArrayList<String>()
        if (!model!!.infoList.isEmpty()) {
            for (i in 0 until model.infoList.size) {
                if (itemType == 1) {
                    labelList.add(model.infoList[i].day_name)
                } else if (itemType == 2) {
                    labelList.add(StringUtils.formatDate(model.infoList[i].date_info, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM"))
                } else if (itemType == 3) {
                    labelList.add(model.infoList[i].month_name.substring(0, 3))
                }

            }
        }
        // Date labels open the chart at a minimum 5x horizontal zoom and return early, so the
        // later check is skipped. Other label types are zoomed 2x only when there are more than 6
        // labels; for example, 12 months give 2x and 4 days give no zoom.
        if (!labelList.isEmpty()) {
            if (itemType == 2) {
                linechart.setScaleMinima(5f, 1f)
                return labelList
            }
        }
        if (!labelList.isEmpty() && labelList.size > 6) {
            linechart.setScaleMinima(2f, 1f)
        }
        return labelList
    }

    /**
     * Gives one entry per packing-slip item, at x = i and y = total_qty. An empty list gives an
     * empty dataset, and a null total_qty throws at the !! operator.
     */
    private fun buildPackingSlipEntries(model: GraphChildBussinessInsightModel): ArrayList<Entry> {
        var deliveredList = ArrayList<Entry>()
        if (!model!!.infoList.isEmpty()) {
            for (i in 0 until model!!.infoList.size) {
                deliveredList.add(Entry(i.toFloat(), model!!.infoList[i].total_qty!!.toFloat()))
            }
        }
        return deliveredList
    }

    //populates the entry list with data to show in graph
    private fun buildPurchaseEntries(model: GraphChildBussinessInsightModel): ArrayList<Entry> {
        // Uses the same shape as the delivered entries, so both lines share x positions.
        var purchaseList = ArrayList<Entry>()
        if (!model!!.infoList.isEmpty()) {
            for (i in 0 until model.infoList.size) {
                purchaseList.add(Entry(i.toFloat(), model.infoList[i].total_qty!!.toFloat()))
            }
        }
        return purchaseList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.freg_supplier_overall_chart, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment is detached; onViewCreated runs while it is attached.
        val activity = activity!!
        if (activity.intent != null) {
            // Missing long and int extras fall back to 0, and a missing string extra gives null.
            supplierId = (activity.intent.getStringExtra("extra_id"))
            startDate = activity.intent.getLongExtra("extra_start_date", 0)
            endDate = activity.intent.getLongExtra("extra_end_date", 0)
            dayFilter = activity.intent.getIntExtra("extra_type", 0)
            itemType = activity.intent.getIntExtra("extra_item_type", 0)
            Logger.logError("PREV DATA -->> ", startDate.toString() + " --> " + endDate.toString() + "-->> " + dayFilter)
        }
        // Sends the first request as soon as the view exists.
        initController()
        setupRetryButton()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Asks ApiClient to drop requests under this tag once the views that callbacks would touch
        // are gone.
        ApiClient.cancel("get_inward_list")

    }

    /**
     * The body holds supplier_org_id, start_date, end_date and day_filter; a null supplierId adds
     * the key with a JSON null value.
     */
    private fun buildRequestJson(): JsonObject {
        val rp = JsonObject()
        rp.addProperty("supplier_org_id", supplierId)
        rp.addProperty("start_date", startDate)
        rp.addProperty("end_date", endDate)
        rp.addProperty("day_filter", dayFilter)
        Logger.logErrorTrace("jsonObject" + rp)
        return rp
    }

    private fun initController() {
        val activity = activity!!
        // Passing this fragment makes it the receiver of the presenter's success, error, loading
        // and no-internet callbacks.
        fentadorController = ApiRequestPresenter(this, activity)
        loadData(true)
    }

    private fun setupRetryButton() {
        btn_try.setOnClickListener { v -> loadData(true) }
    }

    private fun loadData(showProgress: Boolean) {
        // Skips the request while detached.
        if (activity == null) {
            return
        }

        // Hides any earlier error panel before each attempt, so a retry starts from a clean view.
        lnr_error.visibility = View.GONE
        // Request code 13 is the value onSuccess checks to recognise this reply.
        fentadorController.executeStockTransferAction(buildRequestJson(), 13)
    }

    override fun onSuccess(response: BaseResponse?, requestCode: Int) {
        // Replies with another request code or without data are ignored, and the screen keeps its
        // current state.
        if (response != null && response!!.data != null && requestCode == 13) {
            toggleProgress(false)
            try {
                // The data is turned back into text and parsed by Gson into the model. A
                // JSONException is only logged, and the previous view stays as it was.
                val jsonobject = org.json.JSONObject(response!!.data.toString())
                val gson = Gson()
                val businessInsightModel = gson.fromJson(jsonobject.toString(), GraphBusinessInsightModel::class.java)
                bindModel(businessInsightModel)
            } catch (e: JSONException) {
                e.printStackTrace()
                toggleProgress(false)
            }
        }

    }

    override fun onError(response: ErrorResponse?, requestCode: Int) {
        toggleProgress(false)
        txt_error.text = getString(R.string.something_went_wrong)
        btn_try.text = getString(R.string.try_again)
        lnr_error.visibility = View.VISIBLE
        // Clears the detail line so only the generic message shows.
        txt_error_msg.text = ""

    }

    override fun showLoading(visible: Boolean) {
        toggleProgress(visible)
    }

    override fun showMessage(message: String?) {
        // The snackbar is attached to the rel_main root view.
        AppUtils.showSnackbar(activity!!, rel_main, message, "",
                1, null, false)
    }

    /**
     * Holds the dialog that toggleProgress opened, so the hide call dismisses that same dialog.
     */
    private var progressDialog: Dialog? = null
    fun toggleProgress(show: Boolean) {
        // Exceptions from showing or dismissing, for example while the activity is going away, are
        // logged and swallowed.
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(activity, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNoInternet() {
        // Shows the connectivity panel; its try-again button calls loadData again.
        showNoConnectivity()
    }

    /** Each outcome above already hides the progress itself, so nothing is left to do here. */
    override fun onFinished() {
    }
}
