/*
 * Shows a full-screen dialog where the user toggles which tag columns to print and, optionally,
 * picks a date range. It then passes the checked key names, font size, paper size and dates to a
 * PrintListener. newInstance or create puts the tag list and the minimum column count into the
 * arguments, onCreateView reads them back, and onViewCreated calls setupViews to bind the list,
 * the date field and the buttons. showDateRange, materialReport, startDate and endDate are read
 * when the view is built, so they must be set before the dialog is shown. During the picker flow,
 * startDate and endDate switch between "dd MMM, yyyy" text and millisecond strings.
 */
package com.fentador.report.karigarwisejobcardreport

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.ButterKnife
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.TagModel
import com.fentador.utils.AppUtils
import com.google.gson.JsonArray
import kotlinx.android.synthetic.main.dialog_print_karigar_jobcard.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.temporal.ChronoUnit
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class JobCardPrintDialog : DialogFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Receives the final print choices when Done passes the column check.
     */
    interface PrintListener {
        fun onPrintRequested(
            selectedColumns: JsonArray,
            fontSize: String,
            paperSize: String,
            startDate: String,
            endDate: String
        )
    }
    /**
     * When null, Done closes the dialog without sending anything.
     */
    private var listener: PrintListener? = null
    var showDateRange = false
    var materialReport = false
    private var adapter: TagSelectionAdapter? = null
    private var tags: List<TagModel> = ArrayList()
    var paperSize = "A4"
    private var fontSize = "14"
    /**
     * Replaced by the "extra_list" argument in onCreateView; a value of 0 hides the note and lets
     * any number of columns pass.
     */
    private var minColumns = 5
    private val dateFormat = SimpleDateFormat("dd MMM, yyyy")
    var startDate = ""
    var endDate = ""
    /**
     * The whole-day span between the chosen start and end, set by onDateSet and checked against
     * the 31-day limit.
     */
    private var dayCount = 0L


    /**
     * Seeds the range picker from the stored dates. Each non-empty date is turned into a
     * millisecond string and then into a Calendar.
     */
    private fun openDatePicker() {

        val now: Calendar = Calendar.getInstance()
        if (!StringUtils.isEmpty(startDate)) {
            startDate = AppUtils.formatDateToMillis("dd MMM, yyyy", startDate)
            try {
                // Formatting then parsing drops the time of day, so the picker starts at midnight
                // of the stored date.
                now.time = dateFormat.parse(dateFormat.format(startDate.toLong()))
            } catch (e: ParseException) {
                now.time = Date()
                e.printStackTrace()
            }

        } else {
            // With no start date, the picker opens 30 days back.
            now.add(Calendar.DATE, -30)
        }
        // Holds the end date despite its name; it stays at today when endDate is empty.
        val twoWeeks: Calendar = Calendar.getInstance()

        if (!StringUtils.isEmpty(endDate)) {
            endDate = AppUtils.formatDateToMillis("dd MMM, yyyy", endDate)
            try {
                twoWeeks.time = dateFormat.parse(dateFormat.format(endDate.toLong()))
            } catch (e: ParseException) {
                twoWeeks.time = Date()
                e.printStackTrace()
            }

        }

        val dpd: DatePickerDialog = DatePickerDialog.newInstance(this@JobCardPrintDialog,
                now.get(Calendar.YEAR), // Initial year selection
                now[Calendar.MONTH], // Initial month selection
                now[Calendar.DAY_OF_MONTH], // Initial day selection
                twoWeeks.get(Calendar.YEAR), // Initial end year selection
                twoWeeks.get(Calendar.MONTH), // Initial end month selection
                twoWeeks.get(Calendar.DAY_OF_MONTH)// Initial end day selection
        )


        dpd.show(activity!!.supportFragmentManager, "DatePickerDialog")
        // Turns the millisecond strings back into display text so the rest of the dialog sees "dd
        // MMM, yyyy". If either date was empty, both are cleared.
        if (StringUtils.isEmpty(startDate) || StringUtils.isEmpty(endDate)) {
            startDate = ""
            endDate = ""
        } else {
            startDate = dateFormat.format(startDate.toLong())
            endDate = dateFormat.format(endDate.toLong())
        }

    }

    /**
     * Called once from onViewCreated, after onCreateView has filled tags and minColumns.
     */
    private fun setupViews() {
        rv_print.layoutManager = LinearLayoutManager(activity)
        adapter = TagSelectionAdapter(tags)
        rv_print.adapter = adapter
        // The date field is shown only when showDateRange is true.
        input_date_range.visibility = if (showDateRange) View.VISIBLE else View.GONE


        edt_date_range.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openDatePicker()
            }
        })

        // With no stored range, both ends default to today.
        if (StringUtils.isEmpty(startDate) || StringUtils.isEmpty(endDate)) {
            startDate = StringUtils.getTodayDate("dd MMM, yyyy")
            endDate = StringUtils.getTodayDate("dd MMM, yyyy")
            edt_date_range.setText("$startDate - $endDate")
        } else {
            // Here each value must already be a millisecond string; display text would make toLong
            // throw NumberFormatException.
            startDate = dateFormat.format(startDate.toLong())
            endDate = dateFormat.format(endDate.toLong())
            edt_date_range.setText("$startDate - $endDate")
        }


        btn_cancel.setOnClickListener { dismiss() }
        // Collects the keyName of each checked tag in list order. Example: with minColumns 5 and 4
        // checked, a snackbar is shown and the dialog stays open.
        btn_done.setOnClickListener {
            if (listener != null) {
                val selected = JsonArray()
                var count = 0
                for ((i, tag) in adapter!!.data.withIndex()) {
                    // isChecked is nullable, and a null value throws here.
                    if (tag.isChecked!!) {
                        count++
                        selected.add(adapter!!.data[i].keyName)
                    }
                }
                if (count < minColumns) {
                    AppUtils.showSnackbar(activity, rel_main, "Please select at least $minColumns columns.", "", 1, null, false)
                    return@setOnClickListener
                }
                listener!!.onPrintRequested(selected, fontSize, paperSize, startDate, endDate)
            }
            dismiss()
        }
        // Flips a tag's checked state only when its switch is tapped. The size check skips
        // positions that are no longer in the list.
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                if (view!!.id == R.id.switch_on_off) {
                    if (position < this@JobCardPrintDialog.adapter!!.data.size) {
                        val t = this@JobCardPrintDialog.adapter!!.data[position] as TagModel
                        t.isChecked = !(this@JobCardPrintDialog.adapter!!.data[position] as TagModel).isChecked!!
                        this@JobCardPrintDialog.adapter!!.notifyItemChanged(position)
                    }
                }
            }

        })
    }

    fun setListener(listener: PrintListener) {
        this.listener = listener
    }

    /**
     * Builds and returns a new dialog rather than configuring this one, and fills the same
     * arguments as newInstance.
     */
    fun createInstance(pdfListData: ArrayList<TagModel>, listIndex: Int): JobCardPrintDialog {
        val fragment = JobCardPrintDialog()
        val args = Bundle()
        args.putSerializable("extra_data", pdfListData)
        args.putInt("extra_list", listIndex)
        fragment.arguments = args
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The job-card layout is used only when neither showDateRange nor materialReport is set;
        // otherwise the material-report layout is used.
        val view: View = if (!showDateRange && !materialReport) inflater.inflate(R.layout.dialog_print_karigar_jobcard, container, false) else inflater.inflate(R.layout.dialog_print_material_report, container, false)
        ButterKnife.bind(this, view)
        @Suppress("UNCHECKED_CAST")
        tags = arguments!!.getSerializable("extra_data") as ArrayList<TagModel>
        minColumns = arguments!!.getInt("extra_list")
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No frame plus the platform's full theme makes the dialog fill the screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // A missing dialog or window is tolerated here, but the next line still requires a
            // dialog.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (ignored: NullPointerException) {
        }

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (minColumns == 0) {
            lnr_note.visibility = View.GONE
        }
        setupViews()
    }

    /**
     * Rejects a reversed range or one longer than 31 days, leaving the old values in place;
     * otherwise it stores and shows the new range.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int, yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int) {

        //+1 month because month in java.util is zero-based
        var date = (dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year)
        // Example: 5 Jan 2024 gives "5-1-2024", then "05 Jan, 2024", then a millisecond string.
        var dateEndString = (dayOfMonthEnd.toString() + "-" + (monthOfYearEnd + 1) + "-" + yearEnd)
        date = StringUtils.convertDateFormat(date, "dd-MM-yyyy", "dd MMM, yyyy")
        dateEndString = StringUtils.convertDateFormat(dateEndString, "dd-MM-yyyy", "dd MMM, yyyy")
        date = AppUtils.formatDateToMillis("dd MMM, yyyy", date)
        dateEndString = AppUtils.formatDateToMillis("dd MMM, yyyy", dateEndString)
        val c1: Calendar = Calendar.getInstance()
        val c2: Calendar = Calendar.getInstance()
        // The round trip through display text sets both calendars to midnight, so the span counts
        // whole days.
        val startMillis = AppUtils.formatDateToMillis("dd MMM, yyyy", dateFormat.format(date.toLong()))
        c1.time = dateFormat.parse(dateFormat.format(startMillis.toLong()))
        val endMillis = AppUtils.formatDateToMillis("dd MMM, yyyy", dateFormat.format(dateEndString.toLong()))
        c2.time = dateFormat.parse(dateFormat.format(endMillis.toLong()))


        // Below API 26, dayCount is computed from the millisecond difference instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Counts full 24-hour periods between the two instants.
            dayCount = ChronoUnit.DAYS.between(c1.toInstant(), c2.toInstant())
        } else {
            dayCount = TimeUnit.MILLISECONDS.toDays(c2.timeInMillis - c1.timeInMillis)
        }
        if (date.toLong() > dateEndString.toLong()) {
            AppUtils.showSnackbar(activity, rel_main, getString(R.string.error_date_range), "", 3, null, false)
            return
        } else {
            // Example: 1 Jan to 1 Feb is 31 days and is accepted; 1 Jan to 2 Feb is 32 days and is
            // rejected.
            if (dayCount > 31) {
                AppUtils.showSnackbar(activity, rel_main, getString(R.string.error_date_range_31_days), "", 3, null, false)
                return
            }
            startDate = dateFormat.format(date.toLong())
            endDate = dateFormat.format(dateEndString.toLong())
            edt_date_range.setText("$startDate - $endDate")
        }

    }

    /**
     * create simply forwards to newInstance.
     */
    companion object {

        /** DailyReportActivity's name for newInstance. */
        @JvmStatic
        fun create(pdfListData: ArrayList<TagModel>, listIndex: Int): JobCardPrintDialog = newInstance(pdfListData, listIndex)

        @JvmStatic
        fun newInstance(pdfListData: ArrayList<TagModel>, listIndex: Int): JobCardPrintDialog {
            val fragment = JobCardPrintDialog()
            val args = Bundle()
            args.putSerializable("extra_data", pdfListData)
            args.putInt("extra_list", listIndex)
            fragment.arguments = args
            return fragment
        }

    }
}
