/*
 * Shows one tab's paged, pull-to-refresh list of stock transfers and lets each row start a
 * reminder, a phone call, a detail screen or a recover action. The tab type and design-report
 * settings come from the arguments in onCreateView, which must run before onViewCreated builds the
 * presenter and sends the first request. List requests go out through ApiRequestPresenter with a
 * request code chosen per tab, and the replies return through onSuccess and onError. Those
 * callbacks parse the JSON rows and either create the adapter or replace or append its data. The
 * reminder, call and recover flows span several dialog callbacks, so the values they need are kept
 * in fields between steps.
 */
package com.fentador.stocktransfer

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.RemindMeRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.logging.Logger
import com.fentador.model.TransferStockModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.freg_jobslip_list.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.Objects

/**
 * Implements several listener interfaces so that swipe refresh, adapter load-more, the reminder
 * and common dialogs, the permission dialog and the presenter all call back into this one
 * instance.
 */
class TransferStockFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, OnSelectionListener, BaseQuickAdapter.RequestLoadMoreListener, RemidDialogFragment.DateOptionListener, StringCallback, AddCommonDialogFragment.OnCommonDialogListener, ApiCallbacks {

    /**
     * Created in setupViews before the first request, so the non-null assertions in onSuccess,
     * onError and checkEmptyState depend on setupViews having run. The adapter is built from this
     * list on the first successful load.
     */
    private var stockList: ArrayList<TransferStockModel>? = null
    private var adapter: StockTransferAdapter? = null
    /**
     * True from the moment a list request is sent until its success or error returns. While it is
     * true, onLoadMoreRequested() and checkEmptyState start no further load.
     */
    private var loading = false
    /**
     * Holds the latest list reply; its page data (hasPage, nextPage, datetime) decides whether
     * onLoadMoreRequested fetches another page.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * Assigned in setupViews; a load started before that throws because the property is not yet
     * initialized.
     */
    private lateinit var fentadorController: ApiRequestPresenter

    /**
     * Dialog shown by setProgressVisible(true) and closed by setProgressVisible(false), for the
     * reminder call and for presenter-driven loading.
     */
    private var progressDialog: Dialog? = null
    private var designReport: Boolean = false
    private var deleted: Boolean = false
    /**
     * Matched in onRequestPermissionsResult to recognise the CALL_PHONE request.
     */
    private var callPermissionRequestCode: Int = 100
    /**
     * Request code for StockTransferActivity; a RESULT_OK with it reloads the list.
     */
    private val updateRequestCode: Int = 101
    /**
     * Sent as the reminder type in every RemindMeRequest.
     */
    private val remindType: Int = 2
    /**
     * Reminder time set by onOptionSelected or onValueChanged and read by onSaved when the common
     * dialog is saved.
     */
    private var pendingInput: String? = ""
    /**
     * Transfer number of the row whose remind button was tapped, set in onRemindClick and sent
     * with the reminder.
     */
    private var notifName: String = ""
    private var notifyPerson: String = ""
    /**
     * Read from the "TYPE" argument; selects the list request code in loadStockList and is passed
     * to the adapter and detail screen.
     */
    private var tabType: Int? = 0
    /**
     * Last search text; refresh, retry, load-more and the return from the detail screen all reuse
     * it.
     */
    private var searchQuery: String = ""
    /**
     * Filled only for a design report, from the host intent's "extra_org_id"; otherwise it stays
     * empty.
     */
    private var orgId: String = ""
    /**
     * Id of the transfer to remind about, held until remindMe sends it as a string.
     */
    private var stockTransferId: Int = 0
    /**
     * Number kept while CALL_PHONE is being granted so that the call can be placed afterwards.
     */
    private var pendingPhone: String = ""
    /**
     * Row index awaiting a recover reply; -1 means none. It is set before the request and reset
     * once the row is removed.
     */
    private var recoverPosition: Int = -1
    private var designId: String = ""


    /**
     * Presenter messages appear as a snackbar on rel_main.
     */
    override fun showMessage(msg: String?) {
        AppUtils.showSnackbar(activity!!, rel_main, msg, "", 1, null, false)
    }

    /**
     * Retry reloads the first page as a refresh with the current search text.
     */
    private fun bindRetryButton() {
        btn_try.setOnClickListener { loadStockList(searchQuery, null, null, true) }
    }

    /**
     * Presenter-driven loading uses the blocking progress dialog, unlike the no-argument
     * showLoading, which switches the inline views.
     */
    override fun showLoading(b: Boolean) {
        setProgressVisible(b)
    }

    /**
     * The order matters here: the presenter is built and stockList created before loadStockList
     * runs, since both are used by the request and its reply.
     */
    private fun setupViews() {
        lnr_btm.visibility = View.GONE
        fentadorController = ApiRequestPresenter(this, activity!!)
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        rv_jobslip.layoutManager = LinearLayoutManager(activity)

        // Only a non-deleted list hosted in StockTrasferListActivity gets 120 dp of bottom padding
        // and forwards scroll deltas to the activity's updateFabVisibility.
        if (!deleted && activity != null && activity is StockTrasferListActivity) {
            rv_jobslip.setPadding(0, 0, 0, StringUtils.dpToPx(activity, 120.0f).toInt())

            rv_jobslip.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    (activity as StockTrasferListActivity).updateFabVisibility(dx, dy)
                }
            })
        }

        stockList = ArrayList()
        loadStockList(searchQuery, null, null, true)

        rv_jobslip.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                super.onItemChildClick(adapter, view, i)
                Logger.logInfo("onItemChildClick---->")
                handleItemChildClick(adapter, view, i)
            }


            // Opens StockTransferActivity with the row model and tab type; a RESULT_OK reply
            // arrives in onActivityResult and triggers a reload.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                if (i > adapter!!.getData().size) {
                    return
                }
                // tab type 1011 is the deleted list, whose items do not open
                if (tabType != 1011) {
                    Logger.logInfo("onSImpleItemCLiked---->")
                    val model = adapter.getData()[i] as TransferStockModel
                    val intent = Intent(activity, StockTransferActivity::class.java)
                    intent.putExtra("extra_data", model as Serializable)
                    intent.putExtra("extra_type", tabType)
                    startActivityForResult(intent, updateRequestCode)
                }
            }
        })

    }

    /**
     * Marks the end of the data and then turns load-more off; it does nothing before the adapter
     * exists.
     */
    private fun disableLoadMore() {
        adapter?.let {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    private fun requestCallPermission() {
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), callPermissionRequestCode)
    }

    private fun setDeleteVisibleForTab(enabled: Boolean) {
        Logger.logInfo("enabled tabTypeStatus = $tabType")
        if (!deleted && activity != null && activity is StockTrasferListActivity) {
            val currentTabType = (activity as StockTrasferListActivity).getSelectedTab()
            // Only the tab the activity is showing drives the search icon, so a background tab
            // that finishes loading cannot toggle it.
            if (tabType != null && currentTabType == tabType) {
                (activity as StockTrasferListActivity).setTabsEnabled(enabled)
            }
        }
    }

    fun checkEmptyState() {
        adapter?.let {
            // An empty adapter with no request in flight starts a fresh load instead of updating
            // the search icon.
            if (it.getData().size == 0 && !loading) {
                onRefresh()
                return
            }
        }
        // Tells the activity whether this tab has rows, for example true when stockList holds 3
        // items.
        setDeleteVisibleForTab(stockList?.size!! > 0)
    }

    fun showNoConnectivity() {
        btn_try.visibility = View.VISIBLE
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error.visibility = View.VISIBLE
    }

    /**
     * Hides the error panel and the list and shows the inline spinner, the same state onRefresh
     * reads as a load already in progress.
     */
    fun showLoading() {
        lnr_error.visibility = View.GONE
        rv_jobslip.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * Date picker result: the formatted date is stored as the reminder time, then the common
     * dialog opens and its save reaches onSaved.
     */
    override fun onValueChanged(date: String?) {
        pendingInput = AppUtils.formatDateTimeDisplay(date, true)
        AppUtils.showAddCommonDialog(activity as AppCompatActivity?, 0, "", "", "", 0.0, "", "", 1, this)
    }


    /**
     * Example: a reply with page data, hasNextPage true and nextPage 3 leads to
     * loadStockList(searchQuery, 3, datetime, false), passing the earlier page's datetime back.
     * Without page data, with no next page, or while a load is running, load-more is ended
     * instead.
     */
    override fun onLoadMoreRequested() {
        if (!loading && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            loadStockList(searchQuery, lastResponse!!.page.nextPage, lastResponse!!.page.datetime, false)
        } else {
            disableLoadMore()
        }
    }


    /**
     * Any exception from showing or dismissing the dialog is printed and dropped, so it never
     * reaches the caller.
     */
    fun setProgressVisible(visible: Boolean) {
        try {
            if (visible) {
                progressDialog = StringUtils.showProgressDialog(activity, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * While the inline spinner shows, a first-page load is already running, so the swipe only
     * stops its own indicator instead of sending a second request.
     */
    override fun onRefresh() {
        if (progress.visibility == View.VISIBLE) {
            swipeLayout.isRefreshing = false
        } else {
            rv_jobslip.visibility = View.GONE
            loadStockList(searchQuery, null, null, true)
        }
    }

    override fun onNoInternet() {
        progress.visibility = View.GONE
        showNoConnectivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending request tagged "get_list_stock_transfer" once the view is gone, and
        // closes the progress dialog. A pending reminder is still sent; its reply then touches no
        // view.
        ApiClient.cancel("get_list_stock_transfer")
        setProgressVisible(false)
    }

    /**
     * Starts the reminder flow with the row's transfer id, transfer number and organization name.
     */
    private fun loadFromModel(model: TransferStockModel?, adapterPos: Int) {
        onRemindClick(model!!.stock_transfer_master_id, model.stock_transfer_number, model.organization_name)
    }


    /**
     * Sends a WhatsApp message to the chosen number through AppUtils.
     */
    override fun onValueSelected(mobileNumberString: String?) {
        AppUtils.sendWhatsAppMessage(activity, mobileNumberString, null, false, this)
    }

    /**
     * Permission dialog choice: asks for CALL_PHONE; the number to dial is already in
     * pendingPhone.
     */
    override fun onItemSelected(pos: Int) {
        requestCallPermission()
    }

    /**
     * Stores the three values because the reminder dialog's answers arrive later, through
     * onOptionSelected, onValueChanged and onSaved, and remindMe reads them from the fields.
     */
    fun onRemindClick(stockTransferId: Int, notifName: String, notifyPerson: String) {
        this.stockTransferId = stockTransferId
        this.notifName = notifName
        this.notifyPerson = notifyPerson
        AppUtils.showReminderDialog(activity as AppCompatActivity?, this)
    }

    /**
     * Reads the tab settings from the arguments and designId from the host intent's "extra_id",
     * falling back to empty. orgId is read only for a design report. The arguments must be set for
     * any of this to happen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val view = inflater.inflate(R.layout.freg_jobslip_list, container, false)
        ButterKnife.bind(this, view)
        if (arguments != null) {
            tabType = arguments!!.getInt("TYPE", 0)
            deleted = arguments!!.getBoolean("extra_is_deleted",false)
            designReport = arguments!!.getBoolean("extra_is_design_report",false)
            designId=if(activity!!.intent!=null && activity!!.intent.getStringExtra("extra_id")!=null)  activity!!.intent.getStringExtra("extra_id")!! else ""
            if (designReport) {
                orgId=if(activity!!.intent!=null && !StringUtils.isEmpty(Objects.requireNonNull<Activity>(activity)!!.intent.getStringExtra("extra_org_id")))activity!!.intent.getStringExtra("extra_org_id")!! else ""
            }
            Logger.logInfo("DESIGNIDREPORT$designId")
            Logger.logInfo("orgIDs$orgId")
        }
        return view
    }


    /**
     * Shows the progress dialog, then sends the reminder under the tag "remindMe". The reply
     * always closes the dialog first and touches no view if the fragment has left. An error shows
     * its message; otherwise the "message" field of the data JSON appears as a snackbar, or a
     * generic failure if there is no data.
     */
    private fun remindMe(remindAt: String, note: String?) {
        setProgressVisible(true)
        ApiClient.enqueue("remindMe", JobCardApplication.getApiClient().remindMe(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), RemindMeRequest(remindAt, remindType, this.stockTransferId.toString(), notifName, notifyPerson, note)), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse) {
                setProgressVisible(false)
                if (!isAdded || view == null) {
                    return
                }
                if (errorResponse != null) {
                    AppUtils.showSnackbar(activity, rel_main, errorResponse.message, "", 1, null, false)
                } else {
                    if (baseResponse.data != null) {
                        Logger.logInfo(baseResponse.toString())
                        try {
                            val jsonObject = JSONObject(baseResponse.data.toString())
                            AppUtils.showSnackbar(activity, rel_main, " " + jsonObject.optString("message"), "", 2, null, false)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(activity, rel_main, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            }
        })
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        bindRetryButton()
    }

    /**
     * Routes a child click by view id to the remind, call or recover flow; recover is offered only
     * when AppUtils finds the fragment usable.
     */
    private fun handleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (i > adapter.getData().size) {
            return
        }
        when (view.id) {
            R.id.lnr_remind -> loadFromModel(adapter.getItem(i) as TransferStockModel?, i)
            R.id.lnr_call -> callContact(Objects.requireNonNull(adapter.getItem(i) as TransferStockModel?)!!.contact_number, i)
            R.id.txt_recover -> {
                val model = adapter.getItem(i) as TransferStockModel?
                if (!AppUtils.isFragmentInvalid(activity!!)) {
                    showRecoverDialog(model!!, i)
                }
            }
        }
    }

    /**
     * Asks for confirmation. On yes, the request is sent only if the position is still inside the
     * adapter data. It carries stock_transfer_master_id with is_multiple 0 under code 25, and
     * onSuccess then removes the row at recoverPosition.
     */
    fun showRecoverDialog(stockModel: TransferStockModel, position: Int) {
        val onClickListener = DialogInterface.OnClickListener { dialog, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    if (position < adapter!!.getData().size) {
                        recoverPosition = position
                        val param = JsonObject()
                        param.addProperty("stock_transfer_master_id", stockModel.stock_transfer_master_id)
                        param.addProperty("is_multiple", 0)

                        fentadorController.executeStockTransferAction(param, 25)
                    }
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(activity, getString(R.string.recover), String.format(getString(R.string.recover_order_alert), stockModel.stock_transfer_number), getString(R.string.yes), getString(R.string.no), onClickListener, true, true)
    }

    /**
     * When the direct call fails on API 23 or later, where permissions are granted at runtime, the
     * number is kept and an explanation dialog is shown; its choice reaches onItemSelected.
     */
    private fun callContact(phone: String, pos: Int) {
        if (!AppUtils.callPhone(activity, phone) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingPhone = phone
            AppUtils.showPermissionDialog(activity, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this)
        }
    }

    /**
     * Does nothing once the activity or swipe layout is gone. A refresh turns load-more off and
     * shows the inline spinner, and loading stays true until onSuccess or onError. The empty-state
     * text is preset here, so a reply with no rows only has to show lnr_error.
     */
    fun loadStockList(searchStr: String, pageNo: Long?, datetime: Long?, isRefresh: Boolean) {
        if (activity != null && swipeLayout != null) {
            swipeLayout.isRefreshing = false

            this.searchQuery = searchStr
            adapter?.let {
                if (isRefresh) {
                    adapter!!.setEnableLoadMore(false)
                }
            }
            loading = true
            if (isRefresh) {
                progress.visibility = View.VISIBLE
            }
            lnr_error.visibility = View.GONE
            showErrorState(getString(R.string.no_data_found), "", R.drawable.ic_stock_blank_state, "")

            // each tab type loads its list with its own request code
            when (tabType) {
                0->{
                    fentadorController.loadStockTransferList(searchStr, pageNo, datetime, isRefresh, designReport, designId, orgId, 21)

                }
                1->{
                    fentadorController.loadStockTransferList(searchStr,pageNo,datetime,isRefresh,designReport,designId,orgId,16)
                }
                2->{
                    fentadorController.loadStockTransferList(searchStr,pageNo,datetime,isRefresh,designReport,designId,orgId,26)
                }
                1011->{
                    showErrorState(getString(R.string.no_deleted_stock_trasfer_found), "", R.drawable.ic_stock_blank_state, "")
                    fentadorController.loadStockTransferList(searchStr,pageNo,datetime,isRefresh,designReport,designId,orgId,24)


                }

            }

        }

    }

    /**
     * The retry button is hidden when its text is empty and shown with that text otherwise.
     */
    fun showErrorState(title: String?, message: String?, iconResId: Int, buttonText: String?) {
        txt_error.text = title
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0)
        txt_error_msg.text = message
        btn_try.text = buttonText
        if (StringUtils.isEmpty(buttonText)) {
            btn_try.visibility = View.GONE
        } else {
            btn_try.visibility = View.VISIBLE
            btn_try.text = buttonText
        }
    }


    /**
     * List replies are parsed with Gson, one TransferStockModel per JSON array element. The first
     * success builds the adapter from stockList. Later replies replace the data when the response
     * is flagged refresh and append otherwise. A JSON failure leaves the rows unchanged.
     */
    override fun onSuccess(baseResponse: BaseResponse?, requestCode: Int) {
        if (baseResponse != null && baseResponse.data != null && activity != null) {
            if (requestCode == 16 || requestCode == 21||requestCode==24||requestCode==26) {
                lastResponse = baseResponse
                rv_jobslip.visibility = View.VISIBLE
                progress.visibility = View.GONE
                swipeLayout.isRefreshing = false
                val tempList = ArrayList<TransferStockModel>()
                try {
                    val stockListJson = baseResponse.data.toString()
                    val jsonArray = JSONArray(stockListJson)
                    for (i in 0 until jsonArray.length()) {
                        val stockModel = Gson().fromJson(jsonArray.getJSONObject(i).toString(), TransferStockModel::class.java) as TransferStockModel
                        tempList.add(stockModel)
                    }

                    if (adapter == null)
                    {
                        stockList!!.addAll(tempList)
                        adapter = StockTransferAdapter(activity!!, stockList!!,tabType,designReport)
                        rv_jobslip.adapter = adapter
                        adapter!!.setOnLoadMoreListener(this, rv_jobslip)
                        adapter!!.setEnableLoadMore(true)
                        // On the first load, a reply without page data ends load-more; on later
                        // loads, a nextPage of 0 ends it.
                        if (lastResponse != null && !lastResponse!!.hasPage()) {
                            disableLoadMore()
                        } else {
                            adapter!!.loadMoreComplete()
                        }
                    } else {
                        if (baseResponse.refresh) {
                            adapter!!.getData().clear()
                            stockList!!.clear()
                            stockList!!.addAll(tempList)
                            adapter!!.setNewData(tempList)
                        } else {
                            adapter!!.addData(tempList as Collection<TransferStockModel?>)
                        }
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                            disableLoadMore()
                        } else {
                            adapter!!.loadMoreComplete()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Cleared even after a parse failure, so a later load can start.
                loading = false
                lnr_error.visibility = if (stockList!!.size > 0) View.GONE else View.VISIBLE
                setDeleteVisibleForTab(stockList!!.size > 0)
            }
            // Recover reply: the row stored in recoverPosition is removed and the list redrawn,
            // then a snackbar shows the reply's "message" field.
            if (requestCode == 25) {
                swipeLayout.isRefreshing = false
                lnr_error.visibility = View.GONE
                if (baseResponse.data != null)
                {
                    Logger.logInfo("RECOVED RESPONSE-->>$baseResponse")
                    try {
                        val jsonObject = JSONObject(baseResponse.data.toString())
                        if (recoverPosition != -1) {
                            adapter!!.getData().removeAt(recoverPosition)
                            AppUtils.showSnackbar(activity, rel_main, " " + jsonObject.optString("message"), "", 2, null, false)
                            adapter!!.notifyDataSetChanged()
                            recoverPosition = -1
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                else {
                    AppUtils.showSnackbar(activity, rel_main, getString(R.string.something_went_wrong), "", 1, null, false)
                }
                // After a removal the adapter rows, not stockList, decide the empty state and the
                // search icon.
                lnr_error.visibility = if (adapter!!.getData().size > 0) View.GONE else View.VISIBLE
                setDeleteVisibleForTab(adapter!!.getData().size > 0)

            }
        }
    }

    /**
     * Clears loading and turns off load-more. If rows are already listed they stay and no error is
     * shown; otherwise the generic error with a try-again label appears.
     */
    override fun onError(error: ErrorResponse?, requestCode: Int) {
        if (activity != null) {
            rv_jobslip.visibility = View.VISIBLE
            progress.visibility = View.GONE
            swipeLayout.isRefreshing = false
            loading = false
            adapter?.let {
                adapter!!.setEnableLoadMore(false)
            }
            if (stockList!!.size > 0) {
                return
            }
            txt_error.text = getString(R.string.something_went_wrong)
            btn_try.text = getString(R.string.try_again)
            lnr_error.visibility = if (stockList!!.size > 0) View.GONE else View.VISIBLE
            txt_error_msg.text = ""
            setDeleteVisibleForTab(stockList!!.size > 0)
        }
    }

    /**
     * Places the pending call only when exactly one result came back granted and a number is
     * stored; any other answer shows a snackbar.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == callPermissionRequestCode) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!StringUtils.isEmpty(pendingPhone)) {
                    AppUtils.callPhone(activity, pendingPhone)
                }
            } else {
                AppUtils.showSnackbar(activity, rel_main, getString(R.string.call_permission), "", 1, null, false)
            }
        }
    }

    /**
     * Option 4 opens a date picker whose result arrives in onValueChanged; any other option
     * computes the reminder time directly from the option code and millis.
     */
    override fun onOptionSelected(optionCode: Int, millis: Int) {
        if (optionCode != 4) {

            pendingInput = AppUtils.getScheduledDate(optionCode, millis, activity as AppCompatActivity?, this)
        } else {
            AppUtils.showDatePicker(activity, null, "dd-MMM-yyyy", this, Date())
        }
    }


    /**
     * The first value from the common dialog is sent as the reminder note, together with the
     * stored time.
     */
    override fun onSaved(mobile: String?, name: String?, data: Any?) {
        remindMe(pendingInput!!, mobile)
    }

    /**
     * A RESULT_OK from the detail screen hides the list and reloads the first page with the
     * current search.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == updateRequestCode) {
            Logger.logInfo("REQUEST_UPDATE_LIST")
            rv_jobslip.visibility = View.GONE
            loadStockList(searchQuery, null, null, true)
        }
    }


    /** Each outcome above already hides the progress itself, so nothing is left to do here. */
    override fun onFinished() {
    }
}
