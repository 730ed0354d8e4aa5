/*
 * Shows tax invoices in two tabs built from the unpaid and paid strings, each a
 * TaxInvoiceListFragment page inside a ViewPager. The activity keeps the search text, filter ids,
 * office ids and export date range. It pushes these into the current page's fragment and then asks
 * that fragment to reset and reload. Typed search is debounced through a Timer whose RefreshTask
 * returns to the UI thread before loading. Excel export takes the current page's selected invoice
 * ids, or asks for a date range when none are selected, then posts a request and hands any
 * returned file URL to FileDownloader. The toolbar, menus, sort sheet, office dialog and YouTube
 * tutorial panel all call back into this one instance.
 */
package com.fentador.invoice

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment
import com.google.gson.JsonObject
import com.fentador.BaseActivity
import com.fentador.jobslip.JobslipActionListener
import com.fentador.JobCardApplication
import com.fentador.OnItemLongClickListener
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.businessinsight.BusinessInsightListActivity
import com.fentador.designCatalog.CustomerAgentFilterAcitivty
import com.fentador.SearchListener
import com.fentador.kotlinUtilsExtension.SortBottomSheet
import com.fentador.logging.Logger
import com.fentador.model.AgentModel
import com.fentador.model.CityMasters
import com.fentador.model.CustomerModel
import com.fentador.model.MenuModel
import com.fentador.model.OfficeModel
import com.fentador.model.UnitsMaster
import com.fentador.organization.OfficeSelectionListener
import com.fentador.organization.OfficeSelector
import com.fentador.recycebin.RecyclebinListActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.Constants
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore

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

/**
 * Implements every listener it needs, so the date picker, office selector, sort sheet, popup menu,
 * YouTube player and tab layout all report to this activity and share its fields.
 */
class TaxInvoiceListActivity : BaseActivity(), OnItemLongClickListener, SearchListener, DatePickerDialog.OnDateSetListener,
    OfficeSelectionListener, JobslipActionListener, SortBottomSheet.SortListener,
    YouTubePlayer.OnInitializedListener, TabLayout.OnTabSelectedListener {

    /**
     * Created in setupViews; until then every lookup of the current page's fragment yields null
     * and the dependent action is skipped.
     */
    private var pagerAdapter: InvoiceTabsAdapter? = null
    /**
     * Set in onTabSelected. setFilterVisibility compares it with the TabLayout's own selected
     * position.
     */
    private var selectedTabPosition = 0
    /**
     * Assigned in onInitializationSuccess. Each way of closing the video panel pauses and releases
     * it.
     */
    private var youTubePlayer: YouTubePlayer? = null
    private var videoId = ""
    /**
     * Between the picker and the export, it holds a date in the "dd MMM, yyyy" pattern.
     * showDateRangePicker briefly replaces it with a millisecond string and then converts it back.
     */
    private var endDate = ""
    /**
     * Points at the date field of the export dialog that is currently open, so onDateSet can write
     * the chosen range into it.
     */
    private var dateRangeField: EditText? = null
    private var progressDialog: Dialog? = null
    /**
     * Set once an export returns a file URL. onActionResult shares the file only while this is
     * true.
     */
    private var showExportMessage = false
    /**
     * While true, a back press only clears the current selection. A successful export sets it to
     * false.
     */
    private var refreshPending = false
    /**
     * Last text passed to onSearchTextChanged. It is compared case-insensitively to drop repeated
     * calls, and it is reused by sorts, filters and tab switches.
     */
    private var searchText = ""
    /**
     * Debounce delay in milliseconds: a search runs 1.5 s after the last accepted text change.
     */
    private val delay = 1500L
    /**
     * Cached result of getSelectedIds. It is sent as tax_invoice_id in the export request.
     */
    private var selectedIds = ""
    /**
     * Set after a filter or office change so that the next tab switch reloads through
     * scheduleSearch instead of loadInitialData.
     */
    private var reloadOnTabChange = false
    private var startDate = ""
    /**
     * Pattern used to turn UI date strings into milliseconds through AppUtils.getDateInLong.
     * dateFormat below uses the same pattern for the opposite direction.
     */
    private val originalUiFormat = "dd MMM, yyyy"
    private val dateFormat = SimpleDateFormat("dd MMM, yyyy")
    /**
     * Filter ids returned by the customer/agent filter screen. Single quotes are stripped from
     * them before they reach the fragment.
     */
    private var masterId = ""
    private var jobId = ""
    private var sizeIds = ""
    /**
     * This list and the status, customer and state lists are sent back to the filter screen so it
     * reopens with the previous choices.
     */
    private var agentList = ArrayList<AgentModel>()
    private var statusList = ArrayList<UnitsMaster>()
    private var customerList = ArrayList<CustomerModel>()
    private var agentFilterId = ""
    private var stateList = ArrayList<CityMasters>()
    /**
     * Read from PrefsStore in setupViews. It hides the office filter and is passed to
     * CreateInvoiceActivity.
     */
    private var isWhitelabelApp = false
    /**
     * Offices received in the "extra_data" extra. When the list is non-empty, it is sorted and
     * relabelled in setupViews and shown in the office dialog.
     */
    private var officeList: ArrayList<OfficeModel>? = ArrayList()
    /**
     * Set only when the office dialog returns non-empty ids. It goes both to the fragment and into
     * the export request.
     */
    private var organizationIds = ""
    private var menuItems = ArrayList<MenuModel>()
    /**
     * Replaced with a new Timer on every scheduleSearch, because a java.util.Timer cannot schedule
     * tasks after cancel() has been called on it.
     */
    private var searchTimer: Timer? = Timer()

    companion object {
        // Request codes for startActivityForResult. Speech search uses 100 and the YouTube error
        // dialog uses 1.
        private const val REQUEST_CREATE_INVOICE = 15
        private const val REQUEST_CUSTOMER_FILTER = 16

        fun getRequestCreateInvoice(): Int = REQUEST_CREATE_INVOICE

    }

    /**
     * A single bottom sheet is reused for sorting. Its isAdded check keeps it, and the filter
     * screen, from opening while the sheet is already showing.
     */
    private val sortSheet = SortBottomSheet()
    /**
     * Showing stores a new dialog in progressDialog, and hiding dismisses whichever dialog was
     * stored last.
     */
    private fun showProgress(show: Boolean) {
        if (show)
            progressDialog = StringUtils.showProgressDialog(this, false)
        else
            StringUtils.dismissProgressDialog(progressDialog)

    }
    /**
     * Clears the query and hides the keyboard. It then animates the toolbar back to full screen
     * width and hides the search bar. onSearchClosed then reloads the list without a query.
     */
    private fun resetSearch() {
        edtSearch.setText("")
        updateSearchClearState("")
        StringUtils.hideKeyboard(this)
        AppUtils.animateWidth(toolLayout, 400, AppUtils.getScreenWidth(this), null)
        searchLayout.visibility = View.GONE
        onSearchClosed()
    }
    /**
     * Reads the selection from the fragment of the current page. If the adapter or fragment is
     * null, it returns the previously cached selectedIds unchanged.
     */
    private fun getSelectedIds(): String {
        val fragment = pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem)
        (fragment as TaxInvoiceListFragment?)?.let {
            selectedIds = it.selectedInvoiceIds
            Logger.log("SELECTED IDS WERE $selectedIds")
        }
        return selectedIds
    }
    /**
     * Builds the two tabs and the pager, decides whether the office filter appears, and wires the
     * insights, filter, sort, video-close and add buttons. Run once from onCreate after the
     * toolbar and search views are bound.
     */
    private fun setupViews() {
        val font = Typeface.createFromAsset(assets, getString(R.string.hind_vadodara_semi_bold))
        CustomTypefaceSpan("", font)
        val dfont = Typeface.createFromAsset(assets, getString(R.string.hind_vadodara_regular))
        CustomTypefaceSpan("", dfont)
        isWhitelabelApp = PrefsStore.getBoolean("key_is_whitelabel_app", false)
        buildRightMenu(false)
        findViewById<LinearLayout>(R.id.lnrSort).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.lnrSortImg).visibility = View.VISIBLE
        findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).visibility = View.VISIBLE
        findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).text = getString(R.string.create_invoice)
        findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).icon = ContextCompat.getDrawable(this, R.drawable.ic_create_invoice_active)
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText(getString(R.string.unpaid)))
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText(getString(R.string.paid)))
        // The adapter receives the tab count (two), so it provides one page per tab.
        pagerAdapter = InvoiceTabsAdapter(this, supportFragmentManager, findViewById<TabLayout>(R.id.tabLayout).tabCount)
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        // A limit of 2 keeps both pages alive, so switching tabs reuses loaded fragments instead
        // of recreating them.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        edtSearch.imeOptions = EditorInfo.IME_ACTION_DONE
        // Without the taxInvoice can_add permission the create button stays hidden. The
        // video-close paths repeat the same check when they restore it.
        if (!AppUtils.hasPermission("taxInvoice", "can_add")) {
            findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).visibility = View.GONE
        }
        // The office filter shows only in a non-white-label app whose intent carries a non-empty
        // office list. Otherwise it is hidden.
        if (!isWhitelabelApp && intent.getSerializableExtra("extra_data") != null) {
            if ((intent.getSerializableExtra("extra_data") as ArrayList<OfficeModel>).size > 0) {
                officeList?.addAll(intent.getSerializableExtra("extra_data") as ArrayList<OfficeModel>)
                Logger.log("officeList = ${officeList!!.size}")
                findViewById<RelativeLayout>(R.id.rel_office_filter).visibility = if (officeList!!.size > 0) View.VISIBLE else View.GONE
            } else
                findViewById<RelativeLayout>(R.id.rel_office_filter).visibility = View.GONE
        } else
            findViewById<RelativeLayout>(R.id.rel_office_filter).visibility = View.GONE
        Logger.log("officeList = ${officeList!!.size}")
        // For each office with a non-empty organization_id and isChildOrg equal to 0, " (Head
        // Office) " is appended to its name. For example, "Main" becomes "Main (Head Office) ".
        // This changes the office objects themselves.
        if (!AppUtils.isListEmpty(officeList!!)) {
            officeList = OfficeSelector.sortOffices(officeList!!)
            if (officeList != null) {
                val size = officeList!!.size
                for (i in 0 until size) {
                    if (officeList!![i].organization_id != "") {
                        val isChild = officeList!![i].isChildOrg
                        if (isChild != null && isChild == 0) {
                            val obj = officeList!![i]
                            val corg = officeList!![i].organization_name!!
                            obj.organization_name = "$corg (Head Office) "
                        }
                    }
                }
                // The field shows the joined office names. Tapping it or the arrow opens the
                // office dialog, which reports back through onOfficeSelected.
                findViewById<EditText>(R.id.edt_office).setText(OfficeSelector.getOfficeNames(officeList!!))
                findViewById<EditText>(R.id.edt_office).setOnClickListener {
                    OfficeSelector.showOfficeDialog(this, this, officeList)
                }
                findViewById<LinearLayout>(R.id.lnr_down_arrow).setOnClickListener {
                    OfficeSelector.showOfficeDialog(this, this, officeList)
                }
            }
        }
        // Opens the business insight list with extra_type 0, passing the office list only when it
        // has entries.
        findViewById<LinearLayout>(R.id.lnrReportInsights).setOnClickListener {
            val intent = Intent(this, BusinessInsightListActivity::class.java)
            if (officeList != null && officeList!!.size > 0)
                intent.putExtra("extra_data", officeList)
            intent.putExtra("extra_type", 0)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.lnrFilter).setOnClickListener {
            if (sortSheet != null && !sortSheet.isAdded) openCustomerAgentFilter()
        }
        // Sort options pair "new to old" with type 2 and "old to new" with type 1. A stored type
        // of 2 (the default) selects index 0, and any other value selects index 1. For example, a
        // stored 1 preselects "old to new".
        findViewById<LinearLayout>(R.id.lnrSort).setOnClickListener {
            if (sortSheet != null && !sortSheet.isAdded) {
                val sortTypesEnglish = arrayOf(2, 1)
                val strings = arrayOf(getString(R.string.new_to_old), getString(R.string.old_to_new))
                var position = PrefsStore.getInt("key_sort_tax_invoice", 2)
                position = if (position == 2) 0 else 1
                sortSheet.setSelectedId(position)
                sortSheet.setOptions(strings, sortTypesEnglish)
                sortSheet.setSortListener(this)
                sortSheet.show(supportFragmentManager, "BottomSheet")
            }
        }
        // Closes the tutorial: it stops and releases the player, brings back the filter card, and
        // restores the add button according to the can_add permission.
        findViewById<AppCompatImageView>(R.id.imgCloseVideo).setOnClickListener {
            if (youTubePlayer != null) {
                youTubePlayer!!.pause()
                youTubePlayer!!.release()
            }
            findViewById<CardView>(R.id.cardReportFilter).visibility = View.VISIBLE
            findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).visibility = if (AppUtils.hasPermission("taxInvoice", "can_add")) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.relVideo).visibility = View.GONE
        }

        findViewById<RelativeLayout>(R.id.relVideo).isClickable = false
        findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).setOnClickListener { openCreateInvoice() }
    }
    /**
     * YouTubePlayerFragment is a framework fragment, so it is looked up through fragmentManager
     * rather than supportFragmentManager. The result arrives in onInitializationSuccess or
     * onInitializationFailure.
     */
    private fun loadYoutubeVideo() {
        val youTubePlayerFragment = fragmentManager.findFragmentById(R.id.youtubeView) as YouTubePlayerFragment
        youTubePlayerFragment.initialize(getString(R.string.google_api_key), this)
    }

    // Debounces search input before reloading the current tab
    private fun scheduleSearch(searchBlock: String) {
        // Cancel pending task
        searchTimer!!.cancel()

        // Reset timer
        searchTimer = Timer()

        // Get the fragment
        val fragment = pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem)
        // The page is cleared at once with resetList, so the list empties while the user types. It
        // fills again from RefreshTask once typing pauses for the delay.
        val taxFragment = fragment as TaxInvoiceListFragment?

        taxFragment?.resetList()

        // Schedule new search
        searchTimer!!.schedule(
            RefreshTask(taxFragment, searchBlock),
            delay
        )
    }
    /**
     * The filter screen is flagged as opened from tax invoices and given any earlier selections.
     * Its result is handled under REQUEST_CUSTOMER_FILTER in onActivityResult.
     */
    private fun openCustomerAgentFilter() {
        val intent = Intent(this, CustomerAgentFilterAcitivty::class.java)
        intent.putExtra("extra_tax_invoice_created", true)
        if (statusList.isNotEmpty())
            intent.putExtra("extra_status", statusList)
        if (stateList.isNotEmpty())
            intent.putExtra("extra_state", stateList)
        if (customerList.isNotEmpty())
            intent.putExtra("extra_customer_data", customerList)
        if (agentList.isNotEmpty())
            intent.putExtra("extra_agent_id", agentList)
        startActivityForResult(intent, REQUEST_CUSTOMER_FILTER)
    }

    /**
     * Every export path passes through here, so the expiry and permission check in isActionAllowed
     * runs before any request.
     */
    private fun exportExcel() {
        if (!isActionAllowed()) return
        requestExcel()
    }

    /** The export itself, once the expiry check has let it through. */
    private fun requestExcel() {
        // With no connection, only a snackbar is shown and no request or progress dialog starts.
        if (!StringUtils.isInternetAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.rel_main),
                getString(R.string.error_internet), "", 1, null, false)
        } else {
            showProgress(true)
            val jsonObject = JsonObject()
            // tax_invoice_id may be empty when the user chose a date range in the export dialog
            // instead of selecting invoices.
            jsonObject.addProperty("tax_invoice_id", selectedIds)
            jsonObject.addProperty("role_id", PrefsStore.getIntValue("key_role_id"))
            // Dates are sent as millisecond strings converted from the "dd MMM, yyyy" UI form, or
            // as empty strings when no range was chosen.
            jsonObject.addProperty("start_date", if (!StringUtils.isEmpty(startDate)) {
                AppUtils.getDateInLong(originalUiFormat, startDate)
            } else "")
            // 86,400,000 ms is one day. Adding it moves the end bound to one day after the parsed
            // end date, so the whole last day falls inside the range.
            jsonObject.addProperty("end_date", if (!StringUtils.isEmpty(endDate)) {
                (AppUtils.getDateInLong(originalUiFormat, endDate).toLong() + 86400000L).toString()
            } else "")
            jsonObject.addProperty("organization_ids", organizationIds)
            Logger.log("jsonObject = ${jsonObject.toString()}")
            // The request carries the API header and the stored auth token, and is queued under
            // its own tag through ApiClient.
            val call = JobCardApplication.getApiService().printMultipleOrderReturnExcelDetail(AppUtils.getApiHeader(), PrefsStore.getString("key_auth_token"), jsonObject)
            ApiClient.enqueue("print-Multiple order excel", call, object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    showProgress(false)
                    // An error response shows its message. Only when there is no error does the
                    // code look at response.data.
                    error?.let {
                        AppUtils.showSnackbar(this@TaxInvoiceListActivity,
                            findViewById<RelativeLayout>(R.id.rel_main), it.message, "", 1, null, false)
                    } ?: run {
                        if (response != null && response.data != null) {
                            Logger.log(response.toString())
                            try {
                                val dataObject = JSONObject(response.data.toString())
                                // A non-empty fileUrl starts a FileDownloader with this activity
                                // passed in. onActionResult then shares the file because
                                // showExportMessage is now true. A missing or empty fileUrl shows
                                // the generic error instead.
                                if (dataObject.has("fileUrl") && !StringUtils.isEmpty(dataObject.optString("fileUrl"))) {
                                    showExportMessage = true
                                    FileDownloader(
                                        this@TaxInvoiceListActivity,
                                        dataObject.optString("fileUrl"),
                                        this@TaxInvoiceListActivity,
                                        true
                                    )
                                    // After a successful export, the selection is cleared and the
                                    // page leaves multi-select mode.
                                    refreshPending = false
                                    clearSelectedIds()
                                } else {
                                    AppUtils.showSnackbar(
                                        this@TaxInvoiceListActivity,
                                        findViewById<RelativeLayout>(R.id.rel_main),
                                        getString(R.string.something_went_wrong),
                                        "",
                                        1, null, false)
                                }

                            } catch (e: JSONException) {
                                // Unparseable data is only logged. The progress dialog was already
                                // dismissed at the top of the callback.
                                e.printStackTrace()
                            }

                        } else {
                            AppUtils.showSnackbar(this@TaxInvoiceListActivity,
                                findViewById<RelativeLayout>(R.id.rel_main),
                                getString(R.string.something_went_wrong),
                                "", 1, null, false)
                        }
                    }
                }
            })
        }
    }

    /**
     * Saves the sort type (1 or 2) to the same key the sort sheet reads. It then reloads the
     * current page from scratch with the current search text.
     */
    private fun sortList(sortType: Int) {
        PrefsStore.putInt("key_sort_tax_invoice", sortType)
        val fragment = pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem)
        (fragment as TaxInvoiceListFragment?)?.let {
            it.resetList()
            it.loadInvoices(searchText, null, null, true)
        }
    }

    /**
     * Clears the cached ids and also the fragment's own selection state, so the next
     * getSelectedIds returns an empty string.
     */
    private fun clearSelectedIds() {
        selectedIds = ""
        val fragment = pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem)
        (fragment as TaxInvoiceListFragment?)?.let {
            it.multiSelect = false
            it.clearSelection()
        }
    }

    /**
     * With no invoices selected, the export dialog asks for a date range instead. With a
     * selection, the export starts directly.
     */
    override fun onExcelClick() {
        super.onExcelClick()
        val selectedIds = getSelectedIds()
        if (selectedIds.isEmpty())
            showExportDialog(this)
        else
            exportExcel()
    }

    /**
     * Swaps the toolbar for the search bar, shrinks the add button, focuses the query field and
     * opens the keyboard.
     */
    override fun onSearchClick() {
        super.onSearchClick()
        findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).shrink()
        StringUtils.hideKeyboard(this)
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        edtSearch.requestFocus()
        updateSearchClearState("")
        AppUtils.showKeyboard(edtSearch, this)
    }

    override fun onInfoClick() = onSearchClick() // the search icon (img_info_right_menu)

    /**
     * The left toolbar button follows the same chain of steps as a hardware back press.
     */
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Uses request code 100. If no speech recognizer is installed, the tap does nothing.
     */
    override fun onVoiceSearchClick() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            startActivityForResult(intent, 100)
        } catch (e: ActivityNotFoundException) {
            // No speech recognizer available
        }

    }

    /**
     * Chooses the page at index 1 when the current item is 0, and index 0 otherwise. It then
     * clears searchText and reloads that page with an empty query.
     */
    override fun onSearchClosed() {
        super.onSearchClosed()
        findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).extend()
        val fragment = pagerAdapter?.getItem(if (findViewById<ViewPager>(R.id.viewpager).currentItem == 0) 1 else 0)
        (fragment as TaxInvoiceListFragment?)?.let {
            searchText = ""
            it.resetList()
            it.loadInvoices("", null, null, true)
        }
    }

    /**
     * The share icon is used here to open the sort popup.
     */
    override fun onShareClick() {
        super.onShareClick()
        showSortPopup(imgShare)
    }

    /**
     * Shows the download error message when the file download reports cancellation.
     */
    override fun onCancel2() {
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.rel_main),
            getString(R.string.download_error), "", 1, null, false)
    }

    /**
     * Item id 1 (recycle bin) is always added. Item id 2 (Excel) is added only when showExport is
     * true, because the loop stops before index 1 otherwise. setupViews calls this with false. The
     * ids are the values onItemLongClick dispatches on.
     */
    fun buildRightMenu(showExport: Boolean) {
        menuItems = ArrayList()
        val icons = intArrayOf(R.drawable.ic_recycle_bin_menu, R.drawable.ic_excel_menu)
        val menuTexts = arrayOf(getString(R.string.recycebin), getString(R.string.generate_excel))
        val menuIds = intArrayOf(1, 2)
        for (i in menuTexts.indices) {
            val dataModel = MenuModel().apply {
                title = menuTexts[i]
                icon = icons[i]
                id = menuIds[i]
            }
            if (!showExport && i == 1)
                break
            menuItems.add(dataModel)
        }
    }

    /**
     * The popup is built with this activity as its listener, so choosing an entry calls
     * onItemLongClick with that entry's menu id.
     */
    override fun onRightMenuClick(view: View) {
        popupWindow = DialogImageUtils.createSelectionPopup(view, menuItems, this, this)
        popupWindow!!.showAtLocation(view, Gravity.TOP or Gravity.END, 80, 180)
        popupWindow!!.showAsDropDown(view)
    }

    private var popupWindow: PopupWindow? = null
    /**
     * Returns the tab position recorded by onTabSelected. It starts at 0 before any tab event.
     */
    fun getTabPosition(): Int {
        return selectedTabPosition
    }

    override fun showSearchBar() {
        searchLayout.visibility = View.VISIBLE
    }

    /**
     * Tells the create screen whether this is a white-label app. A RESULT_OK return refreshes the
     * current page in onActivityResult.
     */
    fun openCreateInvoice() {
        val intent = Intent(this, CreateInvoiceActivity::class.java)
        intent.putExtra("extra_is_from_connection", isWhitelabelApp)
        startActivityForResult(intent, getRequestCreateInvoice())
    }

    /**
     * Does nothing if the panel is already open. Otherwise it hides the filter card and add button
     * while the video panel is shown, then starts player initialization.
     */
    fun showVideo() {

        if (findViewById<RelativeLayout>(R.id.relVideo).visibility == View.VISIBLE) return
        videoId = ""
        findViewById<TextView>(R.id.txtVideoTitle).text = getString(R.string.learn_how_to_create_invoice)

        findViewById<RelativeLayout>(R.id.relVideo).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cardReportFilter).visibility = View.GONE
        findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).visibility = View.GONE
        loadYoutubeVideo()
    }

    /**
     * Only RESULT_OK results are handled, and results with any other code are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Setting callApi before onRefresh makes the fragment fetch from the API again, so a
            // newly created invoice appears.
            if (requestCode == getRequestCreateInvoice()) {
                if (pagerAdapter != null) {
                    try {
                        val fragment = pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem)
                        if (fragment is TaxInvoiceListFragment) {
                            (pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem) as TaxInvoiceListFragment?)?.let { tabFragment ->
                                tabFragment.callApi = true
                                tabFragment.onRefresh()
                            }
                        }
                    } catch (e: Exception) {
                        Logger.log("" + e)
                    }
                }
            } else if (requestCode == 100) {
                // The first recognized phrase becomes the query, and the cursor moves to its end.
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                edtSearch.setText(result!![0])
                edtSearch.setSelection(Objects.requireNonNull(edtSearch.text).toString().length)
            } else if (requestCode == REQUEST_CUSTOMER_FILTER) {
                // Each id becomes an empty string when the filter screen did not return it, so a
                // cleared filter also clears the stored value.
                masterId = if (!StringUtils.isEmpty(data?.getStringExtra("extra_master_id")))
                    data?.getStringExtra("extra_master_id")!!
                else ""
                jobId = if (!StringUtils.isEmpty(data?.getStringExtra("extra_job_id")))
                    data?.getStringExtra("extra_job_id")!!
                else ""
                agentFilterId = if (!StringUtils.isEmpty(data?.getStringExtra(Constants.AGENT_ID)))
                    data?.getStringExtra(Constants.AGENT_ID)!!
                else ""
                sizeIds = if (!StringUtils.isEmpty(data?.getStringExtra("extra_size_ids")))
                    data?.getStringExtra("extra_size_ids")!!
                else ""
                // Missing lists are replaced with empty ones. openCustomerAgentFilter then leaves
                // them out the next time the filter screen opens.
                statusList =
                    (if (data?.getSerializableExtra("extra_status") != null) {
                        data.getSerializableExtra("extra_status")
                    } else {
                        ArrayList<UnitsMaster>()
                    }) as ArrayList<UnitsMaster>
                stateList =
                    (if (data?.getSerializableExtra("extra_state") != null) {
                        data.getSerializableExtra("extra_state")
                    } else {
                        ArrayList<CityMasters>()
                    }) as ArrayList<CityMasters>
                agentList =
                    (if (data?.getSerializableExtra("extra_agent_id") != null) {
                        data.getSerializableExtra("extra_agent_id")
                    } else {
                        ArrayList<AgentModel>()
                    }) as ArrayList<AgentModel>
                customerList =
                    (if (data?.getSerializableExtra("extra_customer_data") != null) {
                        data.getSerializableExtra("extra_customer_data")
                    } else {
                        ArrayList<CustomerModel>()
                    }) as ArrayList<CustomerModel>
                // The filter icon shows its selected state when any of the four id strings is
                // non-empty. The returned lists do not affect the icon.
                if (StringUtils.isEmpty(masterId) && StringUtils.isEmpty(jobId) && StringUtils.isEmpty(agentFilterId) && StringUtils.isEmpty(
                        sizeIds
                    ))
                    findViewById<AppCompatImageView>(R.id.imgFilter).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_filter_dark
                        )
                    )
                else
                    findViewById<AppCompatImageView>(R.id.imgFilter).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_filter_dark_selected
                        )
                    )
                // Quotes are stripped after the icon check. For example, "'12','15'" becomes
                // "12,15" before it reaches the fragment.
                masterId = masterId.replace("'", "")
                jobId = jobId.replace("'", "")
                agentFilterId = agentFilterId.replace("'", "")
                sizeIds = sizeIds.replace("'", "")
                // Only the current page gets the new filters here. The flag makes the next tab
                // switch reload the other page too.
                reloadOnTabChange = true
                val fragment = pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem)
                (fragment as TaxInvoiceListFragment?)?.let {
                    it.setSizeIds(sizeIds)
                    it.setMasterIds(masterId)
                    it.setJobIds(jobId)
                    it.setAgentIds(agentFilterId)
                    it.resetList()
                    it.loadInvoices(searchText, null, null, true)
                }
            }
        }
    }

    /**
     * A back press does the first of these that applies: clear the selection, close search, close
     * the video, or leave the screen.
     */
    override fun onBackPressed() {
        if (refreshPending) {
            refreshPending = false
            clearSelectedIds()
        } else if (searchLayout.visibility == View.VISIBLE) {
            resetSearch()
        } else if (findViewById<RelativeLayout>(R.id.relVideo).visibility == View.VISIBLE) {
            if (youTubePlayer != null) {
                youTubePlayer!!.pause()
                youTubePlayer!!.release()
            }
            findViewById<RelativeLayout>(R.id.relVideo).visibility = View.GONE
            findViewById<CardView>(R.id.cardReportFilter)!!.visibility = View.VISIBLE
            findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).visibility = if (AppUtils.hasPermission("taxInvoice", "can_add")) View.VISIBLE else View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * bindSearchViews must run before setupViews, because setupViews configures edtSearch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_jobslip_list)
        initToolbar()
        bindSearchViews()
        setTitleText(getString(R.string.tax_invoice))
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector)
        setInfoIcon(R.drawable.ic_search_white_24dp_selector)
        setShareIcon(R.drawable.ic_sort_white_24dp_selector)
        setShareVisible(true)
        showBackButton()
        setSearchVisible(true)
        initVoiceSearch()
        setupViews()
    }

    /**
     * Dismisses any progress dialog left open and cancels the request tagged "tax-invoice-list".
     */
    override fun onDestroy() {
        super.onDestroy()
        showProgress(false)
        ApiClient.cancel("tax-invoice-list")
    }

    /**
     * Cancelling here drops any pending debounced search. The next scheduleSearch installs a fresh
     * Timer.
     */
    override fun onStop() {
        if (searchTimer != null) {
            searchTimer!!.cancel()
        }
        super.onStop()
    }

    /**
     * Only the sign of total matters: positive shrinks the add button, negative extends it, and
     * zero leaves it unchanged.
     */
    fun onScrollDelta(dy: Int, total: Int) {
        if (total > 0) {
            findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).shrink()
        } else if (total < 0) {
            findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).extend()
        }
    }

    /**
     * Returns the accepted text. A case-insensitive repeat, such as "Abc" after "abc", returns
     * early without reloading.
     */
    override fun onSearchTextChanged(searchBlock: String): String {
        updateSearchClearState(searchBlock)

        if (searchText.equals(searchBlock, ignoreCase = true)) {
            return searchBlock // Prevent redundant work
        }

        searchText = searchBlock

        when {
            // An empty query reloads the unfiltered list after the debounce delay.
            StringUtils.isEmpty(searchText) -> {
                scheduleSearch("")
            }

            searchText.length > 1 -> {
                scheduleSearch(searchText)
            }

            else -> {
                val cleaned = searchText.trim { it.code <= 32 }
                if (cleaned.length <= 1) {
                    scheduleSearch("")
                }
            }
        }

        return searchText
    }
    /**
     * Receives the right-menu ids from buildRightMenu. Id 1 opens the recycle bin with extra_type
     * 3. Id 2 exports only when no permission request is pending.
     */
    override fun onItemLongClick(i: Int) {
        if (popupWindow != null)
            popupWindow!!.dismiss()
        when (i) {
            1 -> {
                val intent = Intent(this, RecyclebinListActivity::class.java)
                intent.putExtra("extra_type", 3)
                startActivity(intent)
            }

            2 -> if (!AppUtils.isPermissionRequired(this)) {
                val selectedIds = getSelectedIds()
                if (selectedIds.isEmpty())
                    showExportDialog(this)
                else
                    exportExcel()
            }
        }
    }

    /**
     * Fragments report per page. Only the report for the page currently shown changes the add
     * button.
     */
    fun updateAddButtonVisibility(position: Int, shouldShow: Boolean) {
        if (position == findViewById<ViewPager>(R.id.viewpager).currentItem) {
            findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * The office label always updates. The page reloads only when the dialog returns non-empty
     * organization ids.
     */
    override fun onOfficeSelected(s: String?, orgIds: String?) {
        findViewById<EditText>(R.id.edt_office).setText(s)
        if (!StringUtils.isEmpty(orgIds)) {
            organizationIds = orgIds!!
            reloadOnTabChange = true

            val currentFragment = pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem)

            if (currentFragment is TaxInvoiceListFragment) {
                (pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem) as TaxInvoiceListFragment?)?.let {
                    it.setOrganizationIds(organizationIds)
                    it.callApi = true
                    it.onRefresh()
                }
            }
        }
    }

    /**
     * Hides the third sort entry. A-Z maps to sort type 1 and Z-A to sort type 2, matching the
     * values the sort sheet uses.
     */
    private fun showSortPopup(view: View) {
        val popupMenu = PopupMenu(this, view)
        popupMenu.menuInflater.inflate(R.menu.menu_design_sort, popupMenu.menu)
        popupMenu.menu.getItem(2).isVisible = false
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_a_z -> sortList(1)
                R.id.menu_z_a -> sortList(2)
            }
            true
        }
        // MenuPopupHelper is used instead of popupMenu.show() so the popup can be anchored with
        // END gravity.
        val menu = popupMenu.menu as MenuBuilder
        val menuPopupHelper = MenuPopupHelper(this, menu, view)
        menuPopupHelper.setForceShowIcon(false)
        menuPopupHelper.gravity = Gravity.END
        menuPopupHelper.show()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Switching tabs first closes an open video. It then tells the page's cached fragment about
     * the change and reloads it.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {

        if (findViewById<RelativeLayout>(R.id.relVideo).visibility == View.VISIBLE) {
            if (youTubePlayer != null) {
                youTubePlayer!!.pause()
                youTubePlayer!!.release()
            }
            findViewById<RelativeLayout>(R.id.relVideo).visibility = View.GONE
            findViewById<ExtendedFloatingActionButton>(R.id.btnAdd).visibility =
                if (AppUtils.hasPermission("taxInvoice", "can_add")) View.VISIBLE
                else View.GONE
            findViewById<CardView>(R.id.cardReportFilter).visibility = View.VISIBLE
        }
        val fragment = pagerAdapter?.getCachedFragment(findViewById<ViewPager>(R.id.viewpager).currentItem) as TaxInvoiceListFragment?
        selectedTabPosition = tab?.position!!
        fragment?.let {
            it.onTabChanged()
            // An open search bar or a pending filter change reloads through the debounced search
            // with the current text. Otherwise the page loads its initial data.
            if (searchLayout.visibility == View.VISIBLE || reloadOnTabChange) {
                reloadOnTabChange = false
                scheduleSearch(searchText)

            } else {
                it.loadInitialData()
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    /**
     * Export dialog reached when no invoices are selected. Option 1 requires a date range, while
     * the other option clears startDate and endDate so the export is sent without date bounds.
     */
    private fun showExportDialog(context: Context) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_excel_print_options)
        val group = dialog.findViewById<RadioGroup>(R.id.rgList)
        val edtDate = dialog.findViewById<EditText>(R.id.edtDate)
        dateRangeField = edtDate
        val inputDateRange = dialog.findViewById<TextInputLayout>(R.id.lnrDate)
        val button = dialog.findViewById<Button>(R.id.btnPrint)
        val button1 = dialog.findViewById<Button>(R.id.btnCancel)
        val view = dialog.findViewById<AppCompatImageView>(R.id.imgClose)
        dialog.show()
        // A one-element array lets the radio and button lambdas share and change the chosen
        // option. It starts at 1, the date-range option.
        val selectedOption = intArrayOf(1)
        group.setOnCheckedChangeListener { group1, i ->
            val button2 = group1.findViewById<RadioButton>(i)
            if (null != button2) {
                if (button2.text.toString().equals(context.resources.getString(R.string.select_date), ignoreCase = true)) {
                    selectedOption[0] = 1
                    inputDateRange.visibility = View.VISIBLE
                } else {
                    selectedOption[0] = 2
                    startDate = ""
                    endDate = ""
                    inputDateRange.visibility = View.GONE
                }
            }
        }

        edtDate.setOnClickListener { showDateRangePicker(edtDate) }
        button.setOnClickListener {
            // Print is refused while the date-range option is chosen and its field is empty. An
            // error appears on the layout and the dialog stays open.
            if (selectedOption[0] == 1 && StringUtils.isEmpty(Objects.requireNonNull(dateRangeField!!.text).toString())) {
                inputDateRange.isErrorEnabled = true
                inputDateRange.error = getString(R.string.error_date_msg)
                return@setOnClickListener
            }
            if (selectedOption[0] == 1) {
                inputDateRange.isErrorEnabled = false
                inputDateRange.error = null
            }
            exportExcel()
            dialog.dismiss()
        }
        button1.setOnClickListener { dialog.dismiss() }
        view.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Opens the range picker starting at the stored range. It defaults to a start 30 days back and
     * an end of today.
     */
    private fun showDateRangePicker(text: EditText) {
        val startCl = Calendar.getInstance()
        if (!StringUtils.isEmpty(startDate)) {
            val date: Date?
            startDate = AppUtils.getDateInLong(originalUiFormat, startDate)
            date = try {
                dateFormat.parse(dateFormat.format(java.lang.Long.parseLong(startDate)))
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }

            startCl.time = date!!
        } else {
            startCl.add(Calendar.DAY_OF_MONTH, -30)
        }
        Logger.log("startCl = $startCl")
        val endCl = Calendar.getInstance()
        if (!StringUtils.isEmpty(endDate)) {
            val date: Date?
            endDate = AppUtils.getDateInLong(originalUiFormat, endDate)
            date = try {
                dateFormat.parse(dateFormat.format(java.lang.Long.parseLong(endDate)))
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }

            endCl.time = date!!
        }
        val dpd = DatePickerDialog.newInstance(
            this,
            startCl[Calendar.YEAR],
            startCl[Calendar.MONTH],
            startCl[Calendar.DAY_OF_MONTH],
            endCl[Calendar.YEAR],
            endCl[Calendar.MONTH],
            endCl[Calendar.DAY_OF_MONTH]
        )

        dpd.show(supportFragmentManager, "Datepickerdialog")
        // Restores the display form after the picker is shown. If either bound was empty, both are
        // cleared, so a lone start date is dropped.
        if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            startDate = dateFormat.format(java.lang.Long.parseLong(startDate))
            endDate = dateFormat.format(java.lang.Long.parseLong(endDate))
        } else {
            startDate = ""
            endDate = ""
        }


    }

    /**
     * The picker's months are zero-based, so 1 is added before building a "dd-MM-yyyy" string.
     * That string is converted to the UI pattern and then to milliseconds.
     */
    override fun onDateSet(view: DatePickerDialog?,
                   year1: Int, month1: Int, day1: Int, year2: Int, month2: Int, day2: Int) {
        val dateStart = AppUtils.getDateInLong(originalUiFormat,
            StringUtils.convertDate("$day1-${month1 + 1}-$year1", "dd-MM-yyyy", originalUiFormat))
        val dateEnd = AppUtils.getDateInLong(originalUiFormat,
            StringUtils.convertDate("$day2-${month2 + 1}-$year2", "dd-MM-yyyy", originalUiFormat))
        // A start later than the end shows an error, and the previous range and field text stay as
        // they were.
        if (dateStart.toLong() > dateEnd.toLong()) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.rel_main),
                getString(R.string.error_date_range), "", 3, null, false)

            return
        }
        startDate = dateFormat.format(java.lang.Long.parseLong(dateStart))
        endDate = dateFormat.format(java.lang.Long.parseLong(dateEnd))
        if (dateRangeField != null) {
            if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(
                    endDate
                )) {
                // The field shows both dates joined by a hyphen, for example "01 Jan, 2020-31 Jan,
                // 2020" in the UI pattern.
                dateRangeField!!.setText("$startDate-$endDate")
            }
        }
    }

    /**
     * Shares the downloaded file under the "Tax Invoice" title, but only after an export has set
     * showExportMessage.
     */
    override fun onActionResult(msg: String?, status: Boolean) {
        if (showExportMessage)
            AppUtils.shareExcel(this, msg, "Tax Invoice")
    }

    /**
     * Receives the chosen sort type (2 or 1) from the sort sheet. The sheet is dismissed before
     * the list reloads.
     */
    override fun onSortSelected(filterType: Int?) {
        sortSheet.dismiss()
        sortList(filterType!!)
    }

    /**
     * A restored player resumes playback. A fresh player cues videoId and plays it once
     * PlayerStateListener reports it loaded.
     */
    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer?, wasRestored: Boolean) {
        if (null == player) return
        if (wasRestored) {
            youTubePlayer = player
            player.setShowFullscreenButton(false)
            player.play()
        } else {
            youTubePlayer = player
            player.setShowFullscreenButton(false)
            player.cueVideo(videoId)
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)

            player.setPlayerStateChangeListener(PlayerStateListener(player))
        }

    }

    /**
     * Recoverable errors show the library's resolution dialog with request code 1. Other errors
     * show a long toast that includes the reason.
     */
    override fun onInitializationFailure(provider: YouTubePlayer.Provider, errorReason: YouTubeInitializationResult) {
        if (errorReason.isUserRecoverableError) {
            errorReason.getErrorDialog(this, 1).show()
        } else {
            val errorMessage = String.format("There was an error initializing the YoutubePlayer (%1\$s)", errorReason.toString())
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Enables or disables the filter and sort controls together, and only when the recorded tab
     * matches the TabLayout's selected tab.
     */
    fun setFilterVisibility(isShowFilter: Boolean?) {
        if (selectedTabPosition == findViewById<TabLayout>(R.id.tabLayout)?.selectedTabPosition!!) {
            DialogImageUtils.setViewEnabled(findViewById<LinearLayout>(R.id.lnrFilter), isShowFilter!!)
            DialogImageUtils.setViewEnabled(findViewById<LinearLayout>(R.id.lnrSort), isShowFilter)
        }
    }

    /** Exports need a user whose licence is in force and, below Android 10, the storage permission (asked for when missing). */
    private fun isActionAllowed() = !AppUtils.handleExpiredUser(this) && !AppUtils.isPermissionRequired(this)

    /** The search bar's microphone starts this screen's speech search. */
    private fun initVoiceSearch() {
        speechSearchImage?.setOnClickListener { onVoiceSearchClick() }
    }

    /**
     * Only onLoaded does anything: it starts the video that onInitializationSuccess cued.
     */
    inner class PlayerStateListener(private val player: YouTubePlayer) : YouTubePlayer.PlayerStateChangeListener {
        override fun onLoading() = Unit
        override fun onAdStarted() = Unit
        override fun onVideoStarted() = Unit
        override fun onVideoEnded() = Unit
        override fun onLoaded(s: String) = player.play()
        override fun onError(reason: YouTubePlayer.ErrorReason) = Unit
    }

    /**
     * Runs on the Timer's background thread, so it posts its work to the UI thread. The fragment
     * was captured when the search was scheduled.
     */
    inner class RefreshTask(val taxInvoiceListFragment: TaxInvoiceListFragment?, private val text: String) : TimerTask() {
        override fun run() {
            runOnUiThread(RefreshRunnable())
        }

        inner class RefreshRunnable : Runnable {
            override fun run() {
                // The fragment prepares for a reload and then loads with the debounced text and
                // the last argument true, the same arguments sortList and the filter result pass.
                taxInvoiceListFragment?.prepareReload()
                taxInvoiceListFragment?.loadInvoices(text, null, null, true)
            }

        }
    }

}
