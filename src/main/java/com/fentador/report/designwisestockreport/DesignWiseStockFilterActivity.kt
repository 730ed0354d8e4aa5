/*
 * Lets the user edit the filter settings of a design-wise stock report and hands them back to the
 * calling screen as a result intent. onCreate calls initFromIntent, which loads the previous
 * filter from the intent extras and wires the three dropdowns, the tag list, the price seekbar and
 * the size and color chips, then restoreSavedFilters sets the condition, sort and filter type. Tag
 * check state lives in the adapter rows, selectedDesignTags, designTags and filterTags.
 * updateSelectedTags and syncTagAdapter copy check marks out of and back into the rows around each
 * reload. applyFilters packs everything into the result, saves sort and filter type to PrefsStore,
 * and finishes.
 */
package com.fentador.report.designwisestockreport

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseActivity
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.R
import com.fentador.SearchLayoutCallback
import com.fentador.SelectionCallback
import com.fentador.adapter.DesignTagAdapter
import com.fentador.jobslip.SelectColorActivity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.SizeModel
import com.fentador.model.TagModel
import com.fentador.search.SearchBox
import com.fentador.search.SearchResult
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.TagsEditText

import kotlinx.android.synthetic.main.activity_filter_design_stock.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Timer

class DesignWiseStockFilterActivity : BaseActivity(), SelectionCallback, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    SearchLayoutCallback, DatePickerDialog.OnDateSetListener, OnDismissListener {

    /**
     * Both flags are set by buildSelectionPopup each time a dropdown opens, and onItemSelected
     * reads them to decide which field the pick belongs to. When both are false, the pick is a
     * sort choice.
     */
    private var isValueConditionMode = false
    private var isFilterTypeMode = false
    /**
     * The chosen price range. It is set from the intent, from the seekbar listener and from
     * PriceTextWatcher. A maxPrice of 0 counts as unset and is replaced by maxStockCount in
     * applyPriceRange and restorePriceSeekbar.
     */
    private var minPrice = 0.0
    private var maxPrice = 0.0
    /**
     * Price ceiling read from the database in initFromIntent. It bounds the seekbar and the typed
     * maximum, and applyFilters compares maxPrice against it.
     */
    private var maxStockCount = 0.0
    /**
     * Index into filterLabels (0, 1 or 2), saved under key_filter_report_type.
     */
    private var filterReportType = 0
    private var isUnspecificPrice = false
    /**
     * True while the tags passed in by the caller stand unchanged. While it is true, applyFilters
     * returns filterTags and filterId as received. It is cleared when the tag list is opened, when
     * a tag chip is tapped, and on reset.
     */
    private var hasSelectedTags = false

    /**
     * Measured after layout by the runnable posted on edt_filter_selection, and used as the width
     * of all three dropdowns. It stays 0 until that runnable has run.
     */
    private var popupWidth = 0
    /**
     * Set by restorePriceSeekbar so that the next seekbar change callback does not write the
     * values back into the price fields. The callback resets it.
     */
    private var isSeekbarInitializing = false
    /**
     * Set by the seekbar listener just before it writes a price field, so the field's watcher does
     * not push the value back into the seekbar. restorePriceSeekbar returns early while it is set,
     * and PriceTextWatcher clears it once a value is accepted.
     */
    private var isSeekbarLocked = false
    /**
     * The most recently built dropdown. onItemSelected dismisses it after a pick.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * 0 = greater than, 1 = less than, 2 = in between, in the same order as valueConditionLabels.
     */
    private var selectedConditionIndex = 0

    /**
     * Stored sort code, not the label position. Positions 0 and 1 map to codes 1 and 2, and
     * positions 2 to 5 map to codes 4 to 7. It is 0 when nothing was saved.
     */
    private var sortOrder = 0
    private var valueConditionLabels = ArrayList<String>()
    /**
     * Last search term. Swipe refresh, paging and retry all reload with it.
     */
    private var searchText = ""
    /**
     * Only ever cancelled, in onStop.
     */
    private var refreshTimer: Timer? = Timer()
    /**
     * True while loadDesignTags runs. onLoadMoreRequested does not page while it is set.
     */
    private var isLoading = false
    /**
     * Paging position, advanced in steps of 10 and reset to 0 by a refresh.
     */
    private var pageOffset = 0

    private var progressDialog: Dialog? = null
    private var tagAdapter: DesignTagAdapter? = null

    /**
     * Backing list of the tag adapter. Index-based loops such as markSelectedTags assume it lines
     * up row for row with the adapter data.
     */
    private var designTags = ArrayList<TagModel>()
    /**
     * Checked tags carried across list reloads, matched to rows by tagMasterId ignoring case.
     */
    private var selectedDesignTags = ArrayList<TagModel>()
    /**
     * Size and color selections. They come from the intent or from the selection screens, and chip
     * removal edits these lists in place.
     */
    private var selectedSizes = ArrayList<SizeModel>()
    private var selectedColors = ArrayList<ColorExpandableItem>()

    /**
     * Layout params captured by setupSearchBox. They are null until the tag list has been opened,
     * and the search callbacks dereference them.
     */
    private var swipeLayoutParams: RelativeLayout.LayoutParams? = null
    private var searchLayoutParams: RelativeLayout.LayoutParams? = null
    private var errorLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * Read from the intent as ints. restoreSavedFilters treats 1 as set, and both set as the "in
     * between" condition.
     */
    private var greaterThanFlag = 0
    private var lessThanFlag = 0
    /**
     * Stock quantities for the condition fields, restored into edt_min and edt_max.
     */
    private var lessThanValue = 0.0
    private var greaterThanValue = 0.0
    /**
     * Comma-joined tag ids from the caller, returned unchanged when the tags were not picked
     * again.
     */
    private var filterId = ""
    /**
     * Tags passed in by the caller. Tapping a chip rebuilds this list from the chip text.
     */
    private var filterTags = ArrayList<TagModel>()
    private val tagSeparator = ","

    /**
     * Request codes for the size and color screens. The speech recognizer uses 100.
     */
    private val sizeRequestCode = 10
    private val colorRequestCode = 11

    /**
     * Display format for the date range. The same pattern string is passed to
     * AppUtils.formatDateToMillis and StringUtils.convertDate, so text and millis convert both
     * ways.
     */
    private var dateFormat = SimpleDateFormat("dd MMM, yyyy")
    /**
     * Hold display strings such as "05 Mar, 2021", or empty when no range is set. Inside
     * openDatePicker they briefly hold millis strings.
     */
    private var startDate = ""
    private var endDate = ""

    /**
     * The order of these labels is what the indices and codes in onItemSelected and
     * restoreSavedFilters refer to.
     */
    private var sortLabels = ArrayList<String>()
    private var filterLabels = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindViews and initFromIntent, since both look up views
        // from it.
        setContentView(R.layout.activity_filter_design_stock)
        bindViews()
        setTitleText(getString(R.string.design_wise_stock_filter))
        setBackIcon(R.drawable.close_white_icon)
        collapseRightMenu()
        bindErrorViews()
        initFromIntent()
        setRightMenuVisible(false)
    }

    /**
     * Reads every prior filter value from the intent, then builds the UI around it. Apart from the
     * date strings, the extras read with casts or !! (extra_data, extra_list, extra_color_list and
     * extra_id) must be present, or the cast or null assertion throws.
     */
    private fun initFromIntent() {
        setRightMenuIcon(R.drawable.checkbox_white)
        findViewById<CardView>(R.id.card_stock).visibility = View.VISIBLE

        greaterThanFlag = intent.getIntExtra("extra_is_greater_than", 0)
        lessThanFlag = intent.getIntExtra("extra_is_less_than", 0)
        greaterThanValue = intent.getDoubleExtra("extra_greater_than", 0.0)
        lessThanValue = intent.getDoubleExtra("extra_less_than", 0.0)

        findViewById<TextInputLayout>(R.id.input_date_range).visibility = View.VISIBLE

        findViewById<CardView>(R.id.lnr_size_selection).visibility =
            if (JobCardApplication.database.isSizeEnabled()) View.VISIBLE else View.GONE
        findViewById<CardView>(R.id.lnr_color_selection).visibility =
            if (PrefsStore.getBoolean("key_is_color", false)) View.VISIBLE else View.GONE

        // The date range text is shown only when both dates came in. Otherwise the field starts
        // empty.
        startDate = if (!StringUtils.isEmpty(intent.getStringExtra("extra_date")))
            intent.getStringExtra("extra_date")!! else ""
        endDate = if (!StringUtils.isEmpty(intent.getStringExtra("extra_bill_date")))
            intent.getStringExtra("extra_bill_date")!! else ""

        if (!StringUtils.isEmpty(intent.getStringExtra("extra_date")) &&
            !StringUtils.isEmpty(intent.getStringExtra("extra_bill_date"))) {
            findViewById<EditText>(R.id.edt_date_range).setText("$startDate - $endDate")
        } else {
            findViewById<EditText>(R.id.edt_date_range).setText("")
        }

        findViewById<TextInputLayout>(R.id.input_filter_selection).visibility = View.VISIBLE

        filterTags = ArrayList()
        filterTags.addAll(intent.getSerializableExtra("extra_data") as ArrayList<TagModel>)
        selectedSizes = ArrayList()
        selectedColors = ArrayList()
        selectedSizes.addAll(intent.getSerializableExtra("extra_list") as ArrayList<SizeModel>)
        selectedColors.addAll(intent.getSerializableExtra("extra_color_list") as ArrayList<ColorExpandableItem>)
        // A non-empty caller tag list means the caller's selection is kept until the user changes
        // it.
        hasSelectedTags = filterTags.size > 0

        filterId = intent.getStringExtra("extra_id")!!
        minPrice = intent.getDoubleExtra("extra_min", 0.0)
        maxPrice = intent.getDoubleExtra("extra_max", 0.0)
        isUnspecificPrice = intent.getBooleanExtra("extra_is_unspecific", false)

        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary, R.color.red, R.color.black, R.color.red)

        rv_design_tags.layoutManager = LinearLayoutManager(this)

        // tagAdapter is still null here, so this call has no effect. loadDesignTags must create
        // the adapter before syncTagAdapter runs, because syncTagAdapter dereferences the adapter
        // at its end.
        updateSelectedTags()
        loadDesignTags(searchText, true)
        syncTagAdapter()

        // This order fixes the meaning of selectedConditionIndex: 0 greater, 1 less, 2 between.
        valueConditionLabels.add(getString(R.string.is_greater_than))
        valueConditionLabels.add(getString(R.string.is_less_than))
        valueConditionLabels.add(getString(R.string.in_between))
        // The field is not typed into. A tap opens a dropdown of the labels instead.
        edt_selection.isFocusableInTouchMode = false
        edt_selection.isCursorVisible = false
        edt_selection.setText(valueConditionLabels[0])
        edt_selection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                lnr_main.requestFocus()
                StringUtils.hideKeyboard(this@DesignWiseStockFilterActivity)
                // true, false selects condition mode for onItemSelected.
                popupWindow = buildSelectionPopup(this@DesignWiseStockFilterActivity, valueConditionLabels,
                    this@DesignWiseStockFilterActivity, true, false)
                popupWindow!!.showAsDropDown(edt_selection, 0, -20)
            }
        })

        sortLabels.add(getString(R.string.sort_by_a_z))
        sortLabels.add(getString(R.string.sort_by_z_a))
        sortLabels.add(getString(R.string.sort_old_to_new))
        sortLabels.add(getString(R.string.sort_new_to_old))
        sortLabels.add(getString(R.string.qty_low_to_high))
        sortLabels.add(getString(R.string.qty_high_to_low))
        edt_sort_selection.isFocusableInTouchMode = false
        edt_sort_selection.isCursorVisible = false
        // The label starts at A-Z. restoreSavedFilters later replaces it with the saved choice.
        edt_sort_selection.setText(sortLabels[0])
        edt_sort_selection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                lnr_main.requestFocus()
                StringUtils.hideKeyboard(this@DesignWiseStockFilterActivity)
                popupWindow = buildSelectionPopup(this@DesignWiseStockFilterActivity, sortLabels,
                    this@DesignWiseStockFilterActivity, false, false)
                popupWindow!!.showAsDropDown(edt_sort_selection, 0, -20)
            }
        })
        // Posted so it runs after layout, when the field has a measured width. The popups are 10dp
        // narrower than the field.
        edt_filter_selection.post(Runnable {
            popupWidth = (edt_filter_selection.width -
                    StringUtils.dpToPx(this@DesignWiseStockFilterActivity, 10.0f)).toInt()
        })
        // The index of each label is the stored filterReportType value.
        filterLabels.add(getString(R.string.all))
        filterLabels.add(getString(R.string.any))
        filterLabels.add(getString(R.string.not_included))
        edt_filter_selection.isFocusableInTouchMode = false
        edt_filter_selection.isCursorVisible = false
        edt_filter_selection.setText(filterLabels[0])
        edt_filter_selection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                lnr_main.requestFocus()
                StringUtils.hideKeyboard(this@DesignWiseStockFilterActivity)
                popupWindow = buildSelectionPopup(this@DesignWiseStockFilterActivity, filterLabels,
                    this@DesignWiseStockFilterActivity, false, true)
                popupWindow!!.showAsDropDown(edt_filter_selection, 0, -20)
            }
        })

        btn_clear_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                lnr_main.requestFocus()
                StringUtils.hideKeyboard(this@DesignWiseStockFilterActivity)
                resetFilters()
            }
        })

        btn_apply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                lnr_main.requestFocus()
                StringUtils.hideKeyboard(this@DesignWiseStockFilterActivity)
                applyFilters()
            }
        })

        // Toggles the tag panel. It opens the list when neither the list nor the error view is
        // showing, and otherwise collapses back to the chip summary.
        btn_tags.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                StringUtils.hideKeyboard(this@DesignWiseStockFilterActivity)
                if (rel_child_layout.visibility != View.VISIBLE && lnr_error.visibility != View.VISIBLE) {
                    showDesignTagList()
                } else {
                    showTagSelectionPanel()
                }
            }
        })

        lnr_select_tags.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                StringUtils.hideKeyboard(this@DesignWiseStockFilterActivity)
                if (rel_child_layout.visibility != View.VISIBLE && lnr_error.visibility != View.VISIBLE) {
                    showDesignTagList()
                } else {
                    showTagSelectionPanel()
                }
            }
        })

        maxStockCount = JobCardApplication.database.getMaxPrice()
        // With no sale price recorded, the label shows 1000 as the upper bound, while maxStockCount
        // itself stays at 0.
        if (maxStockCount > 0) {
            txt_max_value.setText(AppUtils.formatDecimalTwo(maxStockCount))
        } else {
            txt_max_value.setText("1000")
        }
        txt_min_values.setText("0")

        // The initial range is applied before the change listener below is attached, so this setup
        // does not go through that listener.
        applyPriceRange()
        // A seekbar move writes both price fields and updates the range directly. The lock is set
        // before each setText because the first field's watcher clears it when it accepts a value.
        // Without the second set, the max field's watcher would push the value back into the
        // seekbar.
        seekbar.setOnRangeSeekbarChangeListener { minValue, maxValue ->
            if (!isSeekbarInitializing) {
                isSeekbarLocked = true
                edt_min_price.setText("$minValue")
                isSeekbarLocked = true
                edt_max_price.setText("$maxValue")
            }
            minPrice = minValue.toDouble()
            maxPrice = maxValue.toDouble()
            isSeekbarInitializing = false
        }
        // The final value is not needed, since the change listener already keeps minPrice and
        // maxPrice current.
        seekbar.setOnRangeSeekbarFinalValueListener { _, _ -> }
        cBox_non_specfic_price.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                isUnspecificPrice = isChecked
            }
        })
        edt_date_range.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openDatePicker()
            }
        })

        // btn_design opens size selection, not design tags.
        btn_design.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openSizeSelection()
            }
        })

        btn_color.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openColorSelection()
            }
        })

        // Chips are built from the intent lists. After that, restoreSavedFilters restores the
        // condition, sort and filter type and builds the tag chips.
        setupSizeTags(selectedSizes)
        setupColorTags(selectedColors)
        restoreSavedFilters()

        // The watchers are attached last, so the setText calls made during setup do not run price
        // validation or snackbars.
        edt_min_price.addTextChangedListener(PriceTextWatcher(edt_min_price))
        edt_max_price.addTextChangedListener(PriceTextWatcher(edt_max_price))
    }

    /**
     * Swaps each adapter row for the instance with the same tagMasterId (case ignored) in
     * selectedDesignTags, so a reloaded list shows earlier checks. For example, with "A1" checked,
     * a reloaded row with id "a1" is replaced by that checked object. Unmatched rows stay as
     * loaded. Must run after updateSelectedTags has captured the state.
     */
    private fun syncTagAdapter() {
        var i = 0
        while (tagAdapter != null && tagAdapter!!.data.size > i) {
            val tagModel = tagAdapter!!.data[i] as TagModel
            var j = 0
            val size = selectedDesignTags.size
            while (j < size) {
                if (selectedDesignTags[j].tagMasterId.equals(tagModel.tagMasterId, ignoreCase = true)) {
                    Logger.logErrorTrace("newDataList[j] = " + selectedDesignTags[j].isChecked)
                    tagAdapter!!.data[i] = selectedDesignTags[j]
                    break
                } else {
                    j++
                }
            }
            i++
        }
        tagAdapter!!.notifyDataSetChanged()
    }

    /**
     * Collapses the tag list and shows the summary panel with chips. It brings the toolbar back,
     * since 0 animates it to action bar height, and rebuilds the chips from the adapter rows.
     */
    private fun showTagSelectionPanel() {
        findViewById<LinearLayout>(R.id.lnr_tag_selection).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_design_tags).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnr_search).visibility = View.GONE
        findViewById<View>(R.id.rel_child_layout).visibility = View.GONE
        img_arrow.setColorFilter(ContextCompat.getColor(this, R.color.white),
            PorterDuff.Mode.SRC_ATOP)
        img_arrow.rotation = 0.0f
        setTopMarginAnimated(0)
        findViewById<CardView>(R.id.card_tag_selection).visibility = View.GONE
        findViewById<CardView>(R.id.card_tag_selection_close).visibility = View.VISIBLE
        txt_select_tags.setTextColor(resources.getColorStateList(R.color.colorPrimary))
        lnr_select_tags.setBackgroundColor(resources.getColor(R.color.drawer_expand_item_text))
        updateDesignTags(false)
    }

    /**
     * Seeds the range picker from the current dates. Each stored display date goes to millis, then
     * through format and parse, which lands on the start of that day. With no start date the
     * picker opens 30 days back, and with no end date it opens on today. The user's pick arrives
     * later in onDateSet.
     */
    private fun openDatePicker() {
        val calendar = Calendar.getInstance()
        var date: Date?
        if (!StringUtils.isEmpty(startDate)) {
            startDate = AppUtils.formatDateToMillis("dd MMM, yyyy", startDate)
            try {
                date = dateFormat.parse(dateFormat.format(startDate.toLong()))
            } catch (e: ParseException) {
                e.printStackTrace()
                date = Date()
            }
            calendar.time = date
        } else {
            calendar.add(Calendar.DATE, -30)
        }
        val calendar2 = Calendar.getInstance()
        if (!StringUtils.isEmpty(endDate)) {
            endDate = AppUtils.formatDateToMillis("dd MMM, yyyy", endDate)
            try {
                date = dateFormat.parse(dateFormat.format(endDate.toLong()))
            } catch (e2: ParseException) {
                e2.printStackTrace()
                date = Date()
            }
            calendar2.time = date
        }
        val datePickerDialog = DatePickerDialog.newInstance(this, calendar[Calendar.YEAR], calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH], calendar2[Calendar.YEAR],
            calendar2[Calendar.MONTH], calendar2[Calendar.DAY_OF_MONTH])
        datePickerDialog.show(
            supportFragmentManager, "Datepickerdialog")
        // Turns the millis strings back into display text. If either date was empty, both are
        // cleared.
        if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            startDate = dateFormat.format(startDate.toLong())
            endDate = dateFormat.format(endDate.toLong())
        } else {
            startDate = ""
            endDate = ""
        }
    }

    /**
     * Builds a dropdown over list. As a side effect it sets the mode flags that onItemSelected
     * reads, so it must be called for the dropdown being shown. A tap forwards the row position to
     * listener.
     */
    fun buildSelectionPopup(
        context: Context, list: ArrayList<String>, listener: SelectionCallback?,
        isValueCondition: Boolean, isFilterType: Boolean
    ): PopupWindow {
        isValueConditionMode = isValueCondition
        isFilterTypeMode = isFilterType
        val popupWindow = PopupWindow(context)
        val stringSelectionAdapter = StringSelectionAdapter(context, list)
        val listview = ListView(context)
        listview.dividerHeight = 0
        listview.adapter = stringSelectionAdapter
        listview.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ -> listener?.onItemSelected(position) }
        popupWindow.isFocusable = true
        // Uses the width measured after layout. If the popup opens before that runnable has run,
        // the width is 0.
        popupWindow.width = popupWidth
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.elevation = 8f
        }
        popupWindow.setBackgroundDrawable(ColorDrawable(-1))
        popupWindow.height = -2
        popupWindow.contentView = listview
        return popupWindow
    }

    /**
     * Routes the position by the flags set when the popup was built. In condition mode, index 2
     * shows the second field and sets the IME action to Next. Sort picks map position to code:
     * 0→1, 1→2, 2→3→4, 5→6→7.
     */
    override fun onItemSelected(position: Int) {
        if (isValueConditionMode) {
            selectedConditionIndex = position
            if (selectedConditionIndex == 2) {
                input_min.hint = getString(R.string.min_value)
                input_max.visibility = View.VISIBLE
                edt_min.imeOptions = EditorInfo.IME_ACTION_NEXT
            } else {
                input_min.hint = getString(R.string.enter_stock_value)
                input_max.visibility = View.GONE
                edt_min.imeOptions = EditorInfo.IME_ACTION_DONE
            }
            edt_selection.setText(valueConditionLabels[selectedConditionIndex])
            Logger.logErrorTrace("selectionList" + valueConditionLabels[selectedConditionIndex])
        } else if (this.isFilterTypeMode) {
            if (position == 0) {
                filterReportType = 0
            } else if (position == 1) {
                filterReportType = 1
            } else if (position == 2) {
                filterReportType = 2
            }
            edt_filter_selection.setText(filterLabels[position])
        } else {
            sortOrder = position + 1
            edt_sort_selection.setText(sortLabels[position])
            // sort codes skip 3
            if (sortOrder >= 3) {
                sortOrder += 1
            }
        }
        popupWindow?.dismiss()
    }

    /**
     * Months arrive zero-based, hence +1. Each end is formatted as "d-M-yyyy", converted to
     * display format, then to millis. If the start is after the end, a snackbar shows and the
     * previous range is kept.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int,
                           yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int) {
        val formatDateToMillis = AppUtils.formatDateToMillis("dd MMM, yyyy",
            StringUtils.convertDate(
                "$dayOfMonth-${monthOfYear + 1}-$year", "dd-MM-yyyy",
                "dd MMM, yyyy"))
        val formatDateToMillis2 = AppUtils.formatDateToMillis("dd MMM, yyyy",
            StringUtils.convertDate(
                "$dayOfMonthEnd-${monthOfYearEnd + 1}-$yearEnd", "dd-MM-yyyy",
                "dd MMM, yyyy"))
        if (formatDateToMillis.toLong() > formatDateToMillis2.toLong()) {
            AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main) as ViewGroup,
                getString(R.string.error_date_range), "", 3, null, false)
            return
        }
        // Stored in display format, the form that applyFilters returns and openDatePicker reads.
        startDate = dateFormat.format(formatDateToMillis.toLong())
        endDate = dateFormat.format(formatDateToMillis2.toLong())
        edt_date_range.setText("$startDate - $endDate")
    }

    /**
     * Sends the current sizes so the screen opens with them selected. The reply comes back to
     * onActivityResult under sizeRequestCode.
     */
    private fun openSizeSelection() {
        val intent = Intent(this, SelectSizeActivity::class.java)
        intent.putExtra("extra_data", selectedSizes)
        intent.putExtra("extra_selection", true)
        intent.putExtra("extra_is_from_filter", true)
        startActivityForResult(intent, sizeRequestCode)
    }

    /**
     * Same pattern for colors. The reply is read under colorRequestCode.
     */
    private fun openColorSelection() {
        val intent = Intent(this, SelectColorActivity::class.java)
        intent.putExtra("extra_data", selectedColors)
        intent.putExtra("extra_show", true)
        startActivityForResult(intent, colorRequestCode)
    }

    /**
     * Builds the result intent. updateSelectedTags runs first so checks made in the list are
     * counted.
     */
    private fun applyFilters() {
        val arrayList = ArrayList<TagModel>()
        val sb = StringBuilder()
        var filterTagId = ""
        updateSelectedTags()
        // Keeps the caller's tags when there is no list to choose from or they were not changed.
        // Otherwise it collects the checked tags and their trimmed ids, skipping empty ids.
        if (tagAdapter == null || tagAdapter!!.data.size <= 0 || hasSelectedTags) {
            arrayList.addAll(filterTags)
            filterTagId = filterId
        } else {
            var i = 0
            val size = selectedDesignTags.size
            while (i < size) {
                if (selectedDesignTags[i].isChecked!!) {
                    arrayList.add(selectedDesignTags[i])
                    val tagMasterId = selectedDesignTags[i].tagMasterId!!
                    if (!StringUtils.isEmpty(tagMasterId)) {
                        sb.append(tagMasterId.trim { it <= ' ' })
                        sb.append(this.tagSeparator)
                    }
                }
                i++
            }
            // Drops the trailing separator. For example, "12,7," becomes "12,7". An empty string
            // is returned as is.
            val tagIds = sb.toString()
            filterTagId = if (tagIds.contains(this.tagSeparator)) {
                tagIds.substring(0, tagIds.length - this.tagSeparator.length)
            } else {
                tagIds
            }
        }
        val intent = Intent()
        intent.putExtra("extra_data", arrayList)
        intent.putExtra("extra_id", filterTagId)
        // The two flags encode the chosen condition. Index 0 sets "greater" only, index 1 sets
        // "less" only, and index 2 (between) sets both. restoreSavedFilters reads both flags set
        // as "between", so this encoding and that check must stay in step.
        intent.putExtra("extra_is_greater_than",
            selectedConditionIndex == 0 || selectedConditionIndex == 2)
        intent.putExtra("extra_is_less_than",
            selectedConditionIndex == 1 || selectedConditionIndex == 2)

        // An empty field sends 0.0.
        when (selectedConditionIndex) {
            0 -> {
                var quantity = 0.0
                if (!StringUtils.isEmpty(edt_min.text.toString())) {
                    val minStr = edt_min.text.toString()
                    quantity = minStr.trim().toDouble()
                }
                intent.putExtra("extra_greater_than", quantity)
            }
            1 -> {
                var quantity = 0.0
                if (!StringUtils.isEmpty(edt_min.text.toString())) {
                    val minStr = edt_min.text.toString()
                    quantity = minStr.trim().toDouble()
                }
                intent.putExtra("extra_less_than", quantity)
            }
            // In the between case the min field goes under extra_less_than and the max field under
            // extra_greater_than. restoreSavedFilters reads them back the same way.
            2 -> {
                var thanMinQuantity = 0.0
                if (!StringUtils.isEmpty(edt_min.text.toString())) {
                    val minStr2 = edt_min.text.toString()
                    thanMinQuantity = minStr2.trim().toDouble()
                }
                intent.putExtra("extra_less_than", thanMinQuantity)
                var betweenMaxQuantity = 0.0
                if (!StringUtils.isEmpty(edt_max.text.toString())) {
                    val maxStr = edt_max.text.toString()
                    betweenMaxQuantity = maxStr.trim().toDouble()
                }
                intent.putExtra("extra_greater_than", betweenMaxQuantity)
            }
        }

        intent.putExtra("extra_min", minPrice)
        intent.putExtra("extra_max", maxPrice)
        // True when the range is narrower than the full span. With a ceiling of 1500, max 1000
        // gives true, while min 0 with max 1500 gives false.
        intent.putExtra("extra_is_checked", maxPrice < maxStockCount || minPrice > 0)
        intent.putExtra("extra_is_unspecific", isUnspecificPrice)
        intent.putExtra("extra_date", startDate)
        intent.putExtra("extra_bill_date", endDate)
        intent.putExtra("extra_is_unspecific", isUnspecificPrice)
        intent.putExtra("extra_list", selectedSizes)
        intent.putExtra("extra_color_list", selectedColors)
        // -1 is the same result code that onActivityResult here tests for.
        setResult(-1, intent)
        Logger.logErrorTrace("KEY_SORT_DESIGNWISE_REPORT = $sortOrder")
        // Sort and filter type are kept in preferences rather than the intent, and
        // restoreSavedFilters reads them back on the next open.
        PrefsStore.setInt("key_sort_designwise_report", sortOrder)
        PrefsStore.setInt("key_filter_report_type", filterReportType)
        finish()
    }

    /**
     * Checks the adapter row at each index whose tagMasterId equals a caller tag's id. The
     * comparison uses ==, so case matters here, unlike syncTagAdapter. It relies on designTags and
     * the adapter data lining up by index.
     */
    private fun markSelectedTags() {
        if (designTags.size > 0) {
            var i = 0
            val size = designTags.size
            while (i < size) {
                val tagModel = designTags[i]
                var j = 0
                val size2 = filterTags.size
                while (j < size2) {
                    if (filterTags[j].tagMasterId == tagModel.tagMasterId &&
                        tagAdapter != null) {
                        (tagAdapter!!.data[i] as TagModel).isChecked = true
                        tagAdapter!!.notifyItemChanged(i)
                    }
                    j++
                }
                i++
            }
        }
    }

    /**
     * Returns every control to its default. The sort and filter type defaults are written to
     * preferences at once, so they persist even if the screen is closed without Apply.
     */
    private fun resetFilters() {
        if (!StringUtils.isEmpty(edt_min.text.toString())) {
            edt_min.setText("0")
        }
        if (!StringUtils.isEmpty(edt_max.text.toString())) {
            edt_max.setText("")
        }
        // The lists are replaced with new objects rather than cleared.
        selectedDesignTags = ArrayList()
        designTags = ArrayList()
        filterTags = ArrayList()
        selectedSizes = ArrayList()
        selectedColors = ArrayList()
        findViewById<TextInputLayout>(R.id.input_size_tags).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.input_color_tags).visibility = View.GONE
        hasSelectedTags = false
        // Unchecks every checked row so the list and the chips show no selection.
        if (tagAdapter != null && tagAdapter!!.data.size > 0) {
            var i = 0
            val size = tagAdapter!!.data.size
            while (i < size) {
                if ((tagAdapter!!.data[i] as TagModel).isChecked!!) {
                    (tagAdapter!!.data[i] as TagModel).isChecked = false
                    tagAdapter!!.notifyItemChanged(i)
                }
                i++
            }
        }
        searchText = ""
        maxPrice = maxStockCount
        minPrice = 0.0
        isUnspecificPrice = false
        edt_filter_selection.setText(filterLabels[0])
        filterReportType = 0
        edt_sort_selection.setText(sortLabels[0])
        edt_filter_selection.setText(filterLabels[0])
        filterReportType = 0
        edt_sort_selection.setText(sortLabels[0])
        // 1 is the code for A-Z, the label shown.
        sortOrder = 1
        edt_selection.setText(valueConditionLabels[0])
        lessThanFlag = 0
        greaterThanFlag = 0
        // 0 matches the label shown, the first option ("greater than").
        selectedConditionIndex = 0
        input_min.hint = getString(R.string.enter_stock_value)
        input_max.visibility = View.GONE
        PrefsStore.setInt("key_sort_designwise_report", sortOrder)
        PrefsStore.setInt("key_filter_report_type", filterReportType)
        startDate = ""
        endDate = ""
        edt_date_range.setText("")
        // Uses maxPrice, now equal to the ceiling, so the seekbar spans the full range.
        applyPriceRange()
        // Rebuilds the chips from the now unchecked rows, which hides the chip row.
        showTagSelectionPanel()
    }

    /**
     * A tap on a tag's name or checkbox toggles that row's check. The listener is registered again
     * after each load that has rows.
     */
    private fun setupTagClickListener() {
        tagAdapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, index ->
            when (view!!.id) {
                R.id.txt_tag_name, R.id.img_checkbox -> {
                    if (index < tagAdapter!!.data.size) {
                        val designTagModel =
                            tagAdapter!!.data[index] as TagModel
                        val checked = (tagAdapter!!.data[index] as TagModel).isChecked!!
                        designTagModel.isChecked = !checked
                        tagAdapter!!.notifyItemChanged(index)
                    }
                }
            }
        })
        // Puts the caller's tags back in the checked state on the current rows.
        markSelectedTags()
    }

    /**
     * Sets the condition from the two flags. Anything other than both set, or only less set, falls
     * back to greater than.
     */
    private fun restoreSavedFilters() {
        val selectionIndex: Int
        if (lessThanFlag == 1 && greaterThanFlag == 1) {
            findViewById<EditText>(R.id.edt_selection).setText(valueConditionLabels[2])
            input_min.hint = getString(R.string.min_value)
            input_max.visibility = View.VISIBLE
            // In the between case the max field is filled only when non-zero, while the min field
            // is always filled.
            if (greaterThanValue != 0.0) {
                edt_max.setText(AppUtils.formatDecimalTwo(greaterThanValue))
            }
            edt_min.setText(AppUtils.formatDecimalTwo(lessThanValue))
            selectionIndex = 2
        } else if (greaterThanFlag == 0 && lessThanFlag == 1) {
            edt_selection.setText(valueConditionLabels[1])
            edt_min.setText(AppUtils.formatDecimalTwo(lessThanValue))
            selectionIndex = 1
        } else {
            edt_selection.setText(valueConditionLabels[0])
            edt_min.setText(AppUtils.formatDecimalTwo(greaterThanValue))
            selectionIndex = 0
        }
        selectedConditionIndex = selectionIndex
        val sortIndex: Int
        // Turns the stored sort code back into a label position, the reverse of onItemSelected:
        // 7→5, 6→4, 5→3, 4→2, 2→1, 1→0. Any other code, including 0, keeps the current label and
        // sets sortOrder to 0.
        if (PrefsStore.getIntOrZero("key_sort_designwise_report") == 7) {
            edt_sort_selection.setText(sortLabels[5])
            sortIndex = 7
        } else if (PrefsStore.getIntOrZero("key_sort_designwise_report") == 6) {
            edt_sort_selection.setText(sortLabels[4])
            sortIndex = 6
        } else if (PrefsStore.getIntOrZero("key_sort_designwise_report") == 5) {
            edt_sort_selection.setText(sortLabels[3])
            sortIndex = 5
        } else if (PrefsStore.getIntOrZero("key_sort_designwise_report") == 4) {
            edt_sort_selection.setText(sortLabels[2])
            sortIndex = 4
        } else if (PrefsStore.getIntOrZero("key_sort_designwise_report") == 2) {
            edt_sort_selection.setText(sortLabels[1])
            sortIndex = 2
        } else if (PrefsStore.getIntOrZero("key_sort_designwise_report") == 1) {
            edt_sort_selection.setText(sortLabels[0])
            sortIndex = 1
        } else {
            sortIndex = 0
        }
        sortOrder = sortIndex
        val filterIndex: Int
        // Codes 2 and 1 select their labels, and anything else means label 0.
        if (PrefsStore.getIntOrZero("key_filter_report_type") == 2) {
            edt_filter_selection.setText(filterLabels[2])
            filterIndex = 2
        } else if (PrefsStore.getIntOrZero("key_filter_report_type") == 1) {
            edt_filter_selection.setText(filterLabels[1])
            filterIndex = 1
        } else {
            edt_filter_selection.setText(filterLabels[0])
            filterIndex = 0
        }
        filterReportType = filterIndex
        // true builds the chips from the caller's tags, since the list may not yet reflect them.
        updateDesignTags(true)
    }

    /**
     * Routes the close icon through onBackPressed, so an open search or tag list closes first.
     */
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * The maximum field is first filled with the price ceiling, then overwritten with maxPrice
     * when one is set. A maxPrice of 0 means "no upper limit chosen" and is replaced by
     * maxStockCount. The fallback of 1000 only changes the text, not the seekbar.
     */
    private fun applyPriceRange() {
        if (maxStockCount > 0.0) {
            edt_max_price.setText(AppUtils.formatDecimalTwo(maxStockCount))
            seekbar.setMaxValue(AppUtils.formatDecimalTwo(maxStockCount).toFloat())
        } else {
            edt_max_price.setText("1000")
        }
        // The text gets the raw double, for example "25.5", while the seekbar gets the value
        // passed through formatDecimalTwo.
        if (minPrice > 0.0) {
            edt_min_price.setText("" + minPrice)
            seekbar.setMinStartValue(AppUtils.formatDecimalTwo(minPrice).toFloat())
        } else {
            edt_min_price.setText("0.0")
            seekbar.setMinStartValue(AppUtils.formatDecimalTwo(0.0).toFloat())
        }
        if (maxPrice > 0.0) {
            edt_max_price.setText("" + maxPrice)
            seekbar.setMaxStartValue(AppUtils.formatDecimalTwo(maxPrice).toFloat())
        } else {
            maxPrice = maxStockCount
            seekbar.setMaxStartValue(AppUtils.formatDecimalTwo(maxPrice).toFloat())
        }
        seekbar.apply()
        cBox_non_specfic_price.isChecked = isUnspecificPrice
    }

    /**
     * A swipe reloads from the first page with the current search term.
     */
    override fun onRefresh() {
        loadDesignTags(searchText, true)
    }

    /**
     * Pushes typed prices to the seekbar. It returns early when the values came from the seekbar
     * itself, and otherwise sets isSeekbarInitializing so the change callback does not write them
     * back into the fields.
     */
    private fun restorePriceSeekbar() {
        if (!isSeekbarLocked) {
            isSeekbarInitializing = true
            if (minPrice > 0.0) {
                seekbar.setMinStartValue(AppUtils.formatDecimalTwo(minPrice).toFloat())
            } else {
                seekbar.setMinStartValue(AppUtils.formatDecimalTwo(0.0).toFloat())
            }
            if (maxPrice > 0.0) {
                seekbar.setMaxStartValue(AppUtils.formatDecimalTwo(maxPrice).toFloat())
            } else {
                maxPrice = maxStockCount
                seekbar.setMaxStartValue(AppUtils.formatDecimalTwo(maxPrice).toFloat())
            }
            seekbar.apply()
        }
    }

    /**
     * Closes things in order: the search box, then the tag list, then the screen.
     */
    override fun onBackPressed() {
        if (searchbox.isSearchOpen) {
            searchbox.closeSearch()
            StringUtils.hideKeyboard(this)
            searchbox.clearSearchText()
        } else if (rel_child_layout.visibility == View.VISIBLE) {
            showTagSelectionPanel()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * For example, with 25 tags loaded and offset 20, the offset moves to 30 and a load runs. Only
     * offset 0 queries the database, so nothing is added, and 30 > 25 ends load-more.
     */
    override fun onLoadMoreRequested() {
        if (!isLoading && pageOffset <= designTags.size) {
            pageOffset += 10
            loadDesignTags(searchText, false)
            syncTagAdapter()
        } else {
            clearSelection()
        }
    }

    /** The toolbar height animation needs no follow-up here. */
    override fun onDismiss() {
    }

    /**
     * When search is open, lays the list out from the top under a 48dp top padding and scrolls
     * back to the first row if there are any.
     */
    override fun onSearchLayoutReset() {
        if (searchbox.isSearchOpen) {
            rv_design_tags.setPadding(0, StringUtils.dpToPx(this, 48.0f).toInt(), 0,
                StringUtils.dpToPx(this, 8.0f).toInt())
            swipeLayoutParams!!.addRule(RelativeLayout.BELOW, 0)
            swipeLayoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            swipeLayout.layoutParams = swipeLayoutParams
            searchLayoutParams!!.addRule(RelativeLayout.ABOVE, 2131297974)
            lnr_search.layoutParams = searchLayoutParams
            searchbox.clearResults()
            if (designTags.size > 0) {
                rv_design_tags.scrollToPosition(0)
            }
        }
    }

    /**
     * Shows the inline progress bar. loadDesignTags skips its dialog whenever this bar is visible.
     */
    fun showLoadingState() {
        errorLayout.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_design_tags).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    /**
     * 0 animates the toolbar to action bar height, and any other value animates it to 0.
     * View.VISIBLE is 0 and View.GONE is not, so callers pass them to show or hide.
     */
    fun setTopMarginAnimated(
        i: Int) {
        AppUtils.animateViewHeight(toolbar, 400,
            if (i == 0) AppUtils.getActionBarHeight(this) else 0,
            this)
    }

    private fun getEdgePaddingPx(): Int =
        StringUtils.dpToPx(this, 8.0f).toInt()

    /**
     * Merges the adapter rows into selectedDesignTags by tagMasterId, ignoring case. A matched
     * entry is replaced by the row and removed if the row is unchecked. An unmatched checked row
     * is appended. For example, with selection [A] and rows A unchecked and B checked, the result
     * is [B].
     */
    private fun updateSelectedTags() {
        var i = 0
        while (tagAdapter != null && tagAdapter!!.data.size > i) {
            val finalModel = tagAdapter!!.data[i] as TagModel
            var found = false
            var j = 0
            val sizeList = selectedDesignTags.size
            while (j < sizeList) {
                if (selectedDesignTags[j].tagMasterId.equals(finalModel.tagMasterId, ignoreCase = true)) {
                    selectedDesignTags[j] = tagAdapter!!.data[i] as TagModel
                    if (!selectedDesignTags[j].isChecked!!) {
                        selectedDesignTags.removeAt(j)
                    }
                    found = true
                    break
                }
                j++
            }
            if (!found && finalModel.isChecked!!) {
                selectedDesignTags.add(tagAdapter!!.data[i] as TagModel)
            }
            i++
        }
    }

    /**
     * Splits the chip text on commas and drops trailing empty parts. Each trimmed name is matched,
     * ignoring case, against the adapter rows. Matched rows are added, and an unmatched name
     * becomes a new TagModel with only the name set. It needs tagAdapter to exist.
     */
    private fun collectTagsFromInput(): ArrayList<TagModel> {
        val arrayList = ArrayList<TagModel>()
        if (!StringUtils.isEmpty(tagsEditText.stringTags)) {
            val splitTags = tagsEditText.stringTags.split(Regex(","))
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            val arrayList2 = ArrayList(Arrays.asList(*splitTags))
            var i = 0
            val size = arrayList2.size
            while (i < size) {
                if (tagAdapter!!.data.size <= 0) {
                    arrayList.add(TagModel())
                    arrayList[i].tagName = arrayList2[i].trim { it <= ' ' }
                } else {
                    var foundMatch = false
                    var j = 0
                    val size2 = tagAdapter!!.data.size
                    while (j < size2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (arrayList2[i].trim { it <= ' ' }.toLowerCase() ==
                                (tagAdapter!!.data[j] as TagModel).tagName!!.trim { it <= ' ' }.toLowerCase()) {
                                arrayList.add(tagAdapter!!.data[j] as TagModel)
                                foundMatch = true
                            }
                        }
                        j++
                    }
                    if (!foundMatch) {
                        arrayList.add(TagModel())
                        arrayList[i].tagName = arrayList2[i].trim { it <= ' ' }
                    }
                }
                i++
            }
        }
        return arrayList
    }

    /**
     * Captures the layout params the search callbacks move around, loads saved search history as
     * suggestions and installs the listener. Runs each time the tag list is opened.
     */
    private fun setupSearchBox() {
        findViewById<LinearLayout>(R.id.lnr_search).visibility = View.VISIBLE
        errorLayoutParams = errorLayout.layoutParams as RelativeLayout.LayoutParams
        swipeLayoutParams = swipeLayout.layoutParams as RelativeLayout.LayoutParams
        searchLayoutParams =
            findViewById<LinearLayout>(R.id.lnr_search).layoutParams as RelativeLayout.LayoutParams
        findViewById<SearchBox>(R.id.searchbox).setSuggestions(
            JobCardApplication.database.searchHistory)
        findViewById<SearchBox>(R.id.searchbox).setSearchListener(object : SearchBox.SearchListener {
            // Hides the toolbar and moves the error view down to 128dp so it clears the search
            // box.
            override fun onSearchOpened() {
                findViewById<SearchBox>(R.id.searchbox).setSearchBySpeechVisibility("")
                setTopMarginAnimated(View.GONE)
                errorLayoutParams!!.topMargin = StringUtils.dpToPx(this@DesignWiseStockFilterActivity,
                    128.0f).toInt()
                findViewById<LinearLayout>(R.id.lnr_search).setPadding(0, 0, 0, 0)
                errorLayout.layoutParams = errorLayoutParams
                findViewById<LinearLayout>(R.id.lnr_search).setBackgroundColor(0)
            }

            // Reverses onSearchOpened. It brings the toolbar back, sets 8dp padding on the search
            // row, puts the list below the search box and sets the error view margin to 64dp.
            override fun onSearchClosed() {
                setTopMarginAnimated(View.VISIBLE)
                val defaultPadding = getEdgePaddingPx()
                findViewById<LinearLayout>(R.id.lnr_search).setPadding(
                    defaultPadding, defaultPadding, defaultPadding, defaultPadding)
                findViewById<LinearLayout>(R.id.lnr_search).setBackgroundColor(
                    ContextCompat.getColor(
                        this@DesignWiseStockFilterActivity, R.color.colorPrimary))
                swipeLayoutParams!!.addRule(RelativeLayout.BELOW, R.id.searchbox)
                swipeLayoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).layoutParams = swipeLayoutParams
                findViewById<RecyclerView>(R.id.rv_design_tags).setPadding(
                    0, 0, 0, StringUtils.dpToPx(
                        this@DesignWiseStockFilterActivity, 8.0f).toInt())
                errorLayoutParams!!.topMargin = StringUtils.dpToPx(this@DesignWiseStockFilterActivity,
                    64.0f).toInt()
                errorLayout.layoutParams = errorLayoutParams
                searchLayoutParams!!.addRule(RelativeLayout.ABOVE, 0)
                findViewById<LinearLayout>(R.id.lnr_search).layoutParams = searchLayoutParams
            }

            // Result code 100 is handled in onActivityResult. Without a speech recognizer the tap
            // does nothing.
            override fun onSpeechClick() {
                val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
                try {
                    startActivityForResult(intent, 100)
                } catch (ignored: ActivityNotFoundException) {
                }
            }

            override fun onSearchCleared() {
                reloadTags("")
            }

            // Ignores a repeat of the same term, case ignored. Two or more characters reload with
            // the trimmed term, and blank text reloads everything. For example, "a" does not
            // reload, but " a" has length 2 and reloads with "a".
            override fun onSearchTermChanged(speechText: String) {
                findViewById<SearchBox>(R.id.searchbox).setSearchBySpeechVisibility(speechText)
                if (searchText.equals(speechText, true)) {
                    return
                }
                searchText = speechText
                if (!StringUtils.isEmpty(searchText) && searchText.length > 1) {
                    reloadTags(searchText.trim { it <= ' ' })
                } else if (searchText.trim { it <= ' ' }.isEmpty()) {
                    reloadTags("")
                }
            }

            // History is saved only when the search box accepts the result as new.
            override fun onSearch(item: String) {
                if (findViewById<SearchBox>(R.id.searchbox).addSearchResult(SearchResult(item))) {
                    JobCardApplication.database.saveSearchHistory(item)
                }
            }

            // Only records the term. No reload starts from here.
            override fun onResultClick(item: SearchResult) {
                if (!searchText.equals(item.title, ignoreCase = true)) {
                    setSearchText(item.title)
                }
            }
        })
    }

    /**
     * Ends load-more on the adapter, so no further page requests arrive.
     */
    private fun clearSelection() {
        tagAdapter?.let { adapter ->
            adapter.loadMoreEnd()
            adapter.setEnableLoadMore(false)
        }
    }

    /**
     * true shows a new blocking dialog and keeps it. false dismisses the one kept.
     */
    private fun toggleProgressDialog(flag: Boolean) {
        if (flag) {
            progressDialog = StringUtils.showLoadingDialog(this, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    override fun onStop() {
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
        }
        super.onStop()
    }

    override fun onRightMenuClick(v: View?) {
        super.onRightMenuClick(v)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only results sent with the same code applyFilters uses are handled.
        if (resultCode == -1) {
            when (requestCode) {
                100 -> {
                    // Puts the first recognized phrase into the search field and moves the cursor
                    // to its end.
                    val stringArrayListExtra = intent!!.getStringArrayListExtra("android.speech.extra.RESULTS")
                    if (findViewById<SearchBox>(R.id.searchbox) != null) {
                        findViewById<SearchBox>(R.id.searchbox).searchEdit.setText(stringArrayListExtra!![0])
                        findViewById<SearchBox>(R.id.searchbox).searchEdit.setSelection(
                            edtSearch.text!!.toString().length)
                    }
                }
                sizeRequestCode -> {
                    intent?.let {
                        // Replaces the selection with the screen's reply and rebuilds the chips,
                        // which also attaches the removal listener to the new list.
                        selectedSizes.clear()
                        selectedSizes = it.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                        setupSizeTags(selectedSizes)
                    }
                }
                colorRequestCode -> {
                    intent?.let {
                        selectedColors.clear()
                        selectedColors =
                            it.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                        setupColorTags(selectedColors)
                    }
                }
            }
        }
    }

    /**
     * Reloads only when the retry button shows the try-again text.
     */
    fun onRetryClick(view: View) {
        if (retryButton.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
            loadDesignTags(searchText, true)
        }
    }

    private fun setSearchText(search: String) {
        searchText = search
    }

    /**
     * Saves the checks, reloads with the term, then puts the checks back on the new rows. This
     * order is what keeps a selection across searches.
     */
    private fun reloadTags(search: String) {
        showLoadingState()
        updateSelectedTags()
        loadDesignTags(search, true)
        syncTagAdapter()
    }

    /**
     * A refresh restarts at offset 0. Paging moves on in steps of 10 via onLoadMoreRequested(). The first call
     * creates the adapter, a refresh replaces the list, and a page load appends to it.
     */
    private fun loadDesignTags(search: String, isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
        }
        Logger.logError("call", "-$pageOffset")
        swipeLayout.isRefreshing = false
        isLoading = true
        var showLoadingDialog = false
        // A blocking dialog is shown only for a refresh when the inline progress bar is hidden.
        // reloadTags shows that bar first, so no dialog appears for searches.
        if (isRefresh) {
            showLoadingDialog = findViewById<ProgressBar>(R.id.progress).visibility == View.GONE
        }
        toggleProgressDialog(showLoadingDialog)
        // Only the first page queries the database, and it returns every match for search. A page
        // load gets an empty list.
        val designTagList = if (pageOffset == 0) JobCardApplication.database.getTags(search) else ArrayList<TagModel>()
        // The first call wraps designTags itself as the adapter data and enables load-more.
        if (tagAdapter == null) {
            designTags.addAll(designTagList)
            tagAdapter = DesignTagAdapter(this, designTags)
            rv_design_tags.adapter = tagAdapter
            Logger.logError("tagListAdapter == null", "" + tagAdapter!!.data.size)
            rv_design_tags.visibility = View.VISIBLE
            tagAdapter!!.setOnLoadMoreListener(this, rv_design_tags)
            tagAdapter!!.setEnableLoadMore(true)
        } else if (isRefresh) {
            tagAdapter!!.notifyItemChangedAt(-1)
            tagAdapter!!.data.clear()
            designTags.clear()
            designTags.addAll(designTagList)
            tagAdapter!!.setNewData(designTagList)
        } else {
            Logger.logError("designTagList else", "" + designTagList.size)
            tagAdapter!!.addData(designTagList as Collection<TagModel>)
            designTags = tagAdapter!!.data as ArrayList<TagModel>
        }
        // If a page came back short, the offset has passed the number of loaded items. For
        // example, with offset 20 and 13 items, no further page is requested. onLoadMoreRequested() makes the same
        // check before paging.
        if (pageOffset > designTags.size) {
            clearSelection()
        } else {
            tagAdapter!!.loadMoreComplete()
        }
        toggleProgressDialog(false)
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        isLoading = false
        Logger.logError("designTagList", "" + designTagList.size)
        rv_design_tags.visibility =
            if (this@DesignWiseStockFilterActivity.designTags.size > 0) View.VISIBLE else View.GONE
        errorLayout.visibility =
            if (this@DesignWiseStockFilterActivity.designTags.size > 0) View.GONE else View.VISIBLE
        // Sets the empty-state texts for the error view, which is visible only when there are no
        // tags. Retry stays hidden.
        showErrorState(getString(R.string.no_tags_available),
            getString(R.string.tag_not_available_msg),
            R.drawable.ic_tags_icon_blank_state, "")
        retryButton.visibility = View.GONE
        // Listener setup also re-marks the caller's tags on the freshly loaded rows.
        if (tagAdapter != null && tagAdapter!!.data.size > 0) {
            setupTagClickListener()
        }
    }

    /**
     * Fills the tag chip row with the trimmed names of checked tags. The first call takes them
     * from the caller's tags, and later calls from the adapter rows. The row hides when nothing is
     * checked.
     */
    private fun updateDesignTags(isFirstCall: Boolean) {
        val tagList: ArrayList<TagModel> = if (isFirstCall) {
            if (filterTags.size > 0) filterTags else ArrayList()
        } else if (tagAdapter != null && tagAdapter!!.data.size > 0) {
            tagAdapter!!.data as ArrayList<TagModel>
        } else {
            ArrayList()
        }
        val selectedTagNames = ArrayList<String>()
        var i = 0
        val size = tagList.size
        while (i < size) {
            if (tagList[i].isChecked!!) {
                selectedTagNames.add(tagList[i].tagName!!.trim { it <= ' ' })
            }
            i++
        }
        findViewById<TextInputLayout>(R.id.input_design_tags).visibility =
            if (selectedTagNames.size > 0) View.VISIBLE else View.GONE
        val tagArray = arrayOfNulls<String>(selectedTagNames.size)
        var k = 0
        val size2 = selectedTagNames.size
        while (k < size2) {
            tagArray[k] = selectedTagNames[k]
            k++
        }
        tagsEditText.setTags(*(tagArray as Array<String>))
        tagsEditText.setCloseDrawableRight(R.drawable.ic_close_black_16dp)
        tagsEditText.setTagsTextColor(R.color.colorAccent_opacity_87)
        tagsEditText.setTagsWithSpacesEnabled(true)
        tagsEditText.setTagsTextSize(R.dimen.font_16_sp)
        tagsEditText.isFocusable = false
        // A tap clears every check, rebuilds filterTags from the chip text that remains and
        // re-checks the rows that match it. From then on the caller's tags no longer override the
        // list.
        tagsEditText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hasSelectedTags = false
                val currentTagsText = tagsEditText.stringTags.toString()
                if (StringUtils.isEmpty(currentTagsText.trim())) {
                    findViewById<View>(R.id.input_design_tags).visibility = View.GONE
                }
                for (i in 0 until tagAdapter!!.data.size) {
                    if ((tagAdapter!!.data[i] as TagModel).isChecked!!) {
                        (tagAdapter!!.data[i] as TagModel).isChecked = false
                    }
                    filterTags = collectTagsFromInput()
                    markSelectedTags()
                }
            }
        })
    }

    /**
     * Opens the tag list, marks the caller's selection as changed so applyFilters reads the
     * checks, and sets up the search box.
     */
    private fun showDesignTagList() {
        findViewById<CardView>(R.id.card_tag_selection).visibility = View.VISIBLE
        findViewById<CardView>(R.id.card_tag_selection_close).visibility = View.GONE
        hasSelectedTags = false
        val handler = Handler()
        val runnable = Runnable {
            handler.postDelayed({
                setViewMargins(card_tag_selection, 0, 0, 0, 0)
            }, 1000L)
        }
        findViewById<LinearLayout>(R.id.lnr_tag_selection).visibility = View.GONE
        AppUtils.expandViewWithArrow(rel_child_layout, img_arrow)
        rv_design_tags.visibility = View.VISIBLE
        img_arrow.setColorFilter(
            ContextCompat.getColor(this, R.color.white),
            PorterDuff.Mode.SRC_ATOP
        )
        txt_select_tags.setTextColor(ContextCompat.getColor(this, R.color.white))
        lnr_select_tags.setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        setupSearchBox()
    }

    /**
     * Does nothing when the view's params carry no margins.
     */
    private fun setViewMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            (params as ViewGroup.MarginLayoutParams).setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }

    /**
     * Shows size names as chips and hides the row when the list is empty. A null list still gets a
     * removal listener, which then does nothing. Each caller passes selectedSizes, so removal
     * edits the selection that applyFilters returns.
     */
    private fun setupSizeTags(list: ArrayList<SizeModel>?) {
        list?.let {
            val sizeNames = ArrayList<String>()
            var i = 0
            val size = it.size
            while (i < size) {
                sizeNames.add(it[i].sizeName!!.trim { it <= ' ' })
                i++
            }
            findViewById<View>(R.id.input_size_tags).visibility =
                if (sizeNames.size > 0) View.VISIBLE else View.GONE
            val chipArray = arrayOfNulls<String>(sizeNames.size)
            for (k in sizeNames.indices) {
                chipArray[k] = sizeNames[k]
            }
            tagsEditText_size.setTags(*(chipArray as Array<String>))
            tagsEditText_size.setCloseDrawableRight(R.drawable.ic_close_black_16dp)
            tagsEditText_size.setTagsTextColor(R.color.colorAccent_opacity_87)
            tagsEditText_size.setTagsWithSpacesEnabled(true)
            tagsEditText_size.setTagsTextSize(R.dimen.font_16_sp)
            tagsEditText_size.isFocusable = false
        }
        findViewById<TagsEditText>(R.id.tagsEditText_size).setOnChipRemoveListener(
            object : TagsEditText.ChipRemoveListener {
                override fun onChipRemoved(
                    position: Int, label: String?) {
                    // Removes the first size whose name equals the chip label, case ignored, and
                    // hides the row once the list is empty.
                    if (list != null && list.size > 0) {
                        for (j in 0 until list.size) {
                            if (!StringUtils.isEmpty(list[j].sizeName) &&
                                list[j].sizeName.equals(label, ignoreCase = true)) {
                                list.removeAt(j)
                                break
                            }
                        }
                        if (list.size == 0) {
                            findViewById<View>(R.id.input_size_tags).visibility = View.GONE
                        }
                    }
                }
            })
    }

    /**
     * Same as setupSizeTags, using each item's color name as its label.
     */
    private fun setupColorTags(list: ArrayList<ColorExpandableItem>?) {
        list?.let {
            val colorNames = ArrayList<String>()
            var i = 0
            val size = it.size
            while (i < size) {
                val color = it[i].color
                colorNames.add(color.colorName!!.trim { it <= ' ' })
                i++
            }
            findViewById<LinearLayout>(R.id.input_color_tags).visibility =
                if (colorNames.size > 0) View.VISIBLE else View.GONE
            val chipArray = arrayOfNulls<String>(colorNames.size)
            for (k in colorNames.indices) {
                chipArray[k] = colorNames[k]
            }
            tagsEditText_color.setTags(*(chipArray as Array<String>))
            tagsEditText_color.setCloseDrawableRight(R.drawable.ic_close_black_16dp)
            tagsEditText_color.setTagsTextColor(R.color.colorAccent_opacity_87)
            tagsEditText_color.setTagsWithSpacesEnabled(true)
            tagsEditText_color.setTagsTextSize(R.dimen.font_16_sp)
            tagsEditText_color.isFocusable = false
        }
        findViewById<TagsEditText>(R.id.tagsEditText_color).setOnChipRemoveListener(
            object : TagsEditText.ChipRemoveListener {
                override fun onChipRemoved(
                    position: Int, label: String?) {
                    // Removes the first color whose name equals the label, case ignored, and hides
                    // the row once the list is empty.
                    if (list != null && list.size > 0) {
                        for (j in 0 until list.size) {
                            val color = list[j].color
                            if (!StringUtils.isEmpty(color.colorName)) {
                                val currentColor = list[j].color
                                if (currentColor.colorName.equals(label, ignoreCase = true)) {
                                    list.removeAt(j)
                                    break
                                }
                            }
                        }
                        if (list.size == 0) {
                            findViewById<View>(R.id.input_color_tags).visibility = View.GONE
                        }
                    }
                }
            })
    }

    // Keeps a typed price inside the allowed range and pushes it to the seekbar.
    inner class PriceTextWatcher(private val editText: com.digi.EditText) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence, start: Int, count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence, start: Int, before: Int,
            count: Int
        ) {
        }

        /**
         * Each keystroke is checked on its own. For example, with minPrice 100, typing "150" into
         * the max field fails on "1" and "15" and is accepted at "150". A rejected value shows a
         * snackbar and leaves the range unchanged.
         */
        override fun afterTextChanged(s: Editable) {
            val input: String = editText.text.toString()
            if (input.trim().equals(".", ignoreCase = true)) {
                editText.setText("0.")
                editText.setSelection(editText.text.toString().trim().length)
            }
            editText.setSelection(editText.text.toString().trim().length)
            val value: Double
            when (editText.id) {
                R.id.edt_min_price -> {
                    value = if (editText.text.toString().trim().isNotEmpty()) {
                        AppUtils.formatDecimalTwo(editText.text.toString().trim().toDouble())
                            .toDouble()
                    } else {
                        0.0
                    }
                    // Dismisses the previous message so only one snackbar shows at a time.
                    if (AppUtils.snackbar != null) {
                        AppUtils.snackbar!!.dismiss()
                    }
                    // The minimum must stay under the current maximum and at or below the ceiling.
                    // With maxPrice 300, typing 300 is rejected and 250 is accepted.
                    if (value > maxStockCount || value >= maxPrice) {
                        AppUtils.showSnackbar(this@DesignWiseStockFilterActivity,
                            findViewById(R.id.lnr_data), getString(R.string.error_value_less_than_msg) +
                                    AppUtils.formatDecimalTwo(maxPrice), "", 3,
                            null, true)
                    } else if (value < 0) {
                        AppUtils.showSnackbar(this@DesignWiseStockFilterActivity,
                            findViewById(R.id.lnr_data), getString(R.string.error_value_less_than_msg) +
                                    "0", "", 3,
                            null, true)
                    } else {
                        // Accepted: the seekbar moves to match, then the lock is released for the
                        // next change.
                        minPrice = value
                        restorePriceSeekbar()
                        isSeekbarLocked = false
                    }
                }
                R.id.edt_max_price -> {
                    value = if (editText.text.toString().trim().isNotEmpty()) {
                        AppUtils.formatDecimalTwo(editText.text.toString().trim().toDouble())
                            .toDouble()
                    } else {
                        0.0
                    }
                    if (AppUtils.snackbar != null) {
                        AppUtils.snackbar!!.dismiss()
                    }
                    // The maximum may not exceed the ceiling and must be above both the minimum
                    // and zero, so clearing the field, which reads as 0, is rejected.
                    if (value > maxStockCount) {
                        AppUtils.showSnackbar(this@DesignWiseStockFilterActivity,
                            findViewById(R.id.lnr_data), getString(R.string.error_value_max_more_than_msg) +
                                    AppUtils.formatDecimalTwo(maxStockCount), "", 3,
                            null, true)
                    } else if (value <= minPrice || value <= 0) {
                        AppUtils.showSnackbar(this@DesignWiseStockFilterActivity,
                            findViewById(R.id.lnr_data), getString(R.string.error_value_max_less_than_msg) +
                                    AppUtils.formatDecimalTwo(minPrice), "", 3,
                            null, true)
                    } else {
                        // Accepted: the seekbar moves to match, then the lock is released.
                        maxPrice = value
                        restorePriceSeekbar()
                        isSeekbarLocked = false
                    }
                }
            }
        }
    }
}
