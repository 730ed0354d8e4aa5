/*
 * Shows a paged, searchable list of customers for one order share and lets the user share or
 * deactivate each customer's order link. setupViews reads the master id from the host intent and
 * starts loadCustomers, which runs LoadCustomersTask off the main thread. The task reads rows from
 * the local database by the ids given to setCustOrgIds and merges link data from the array given
 * to setShareLinks; its onPostExecute then creates or updates the adapter. A tap on a row shares
 * its link through a messenger app, SMS, the clipboard or the shareLink API, while a long press
 * starts selection mode, which is tracked in selectedCustomerList. getSelectedIds and
 * getActiveCustomerIds turn that selection into comma-joined ids and start the share or deactivate
 * call; the ids and links should be set before a load runs, since an empty id string yields no
 * rows.
 */
package com.fentador.order

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.preview.distinctCustomersByOrgId
import com.fentador.logging.Logger
import com.fentador.model.CustomerModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.Objects

import org.json.JSONArray

class CustomerShareFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created from the first task result and null until then, which is why many methods below
     * check it before use.
     */
    private var customerAdapter: CustomerListAdapter? = null
    /**
     * Set by showProgress(true) and dismissed by showProgress(false); a second show replaces the
     * reference without dismissing the first dialog.
     */
    private var progressDialog: Dialog? = null
    /**
     * True from loadCustomers until onPostExecute, so onLoadMoreRequested never starts a second
     * page while one is loading.
     */
    private var isFetching: Boolean = false
    /**
     * Row offset: 0 on a refresh, raised by 10 for each next-page request. searchCustomers returns
     * rows only when it is 0.
     */
    private var page: Int = 0
    /**
     * Each entry needs customer_org_id and link and may carry is_expired and status;
     * doInBackground matches entries to rows by customer_org_id.
     */
    private var shareLinkArray: JSONArray? = null
    /**
     * Turned on by a long press and off by clearSelection; single taps toggle rows only while this
     * is true.
     */
    private var selectionMode: Boolean = false
    /**
     * Rows on screen. After a next-page load it is pointed at the adapter's own data list, so from
     * then on both names share one list.
     */
    private var customerList: ArrayList<CustomerModel> = ArrayList()
    /**
     * Rows toggled at least once, checked or not; the id builders and syncSelectedCustomers go by
     * each entry's isCheck.
     */
    private var selectedCustomerList: ArrayList<CustomerModel> = ArrayList()
    /**
     * Last search text, reused by refresh and next-page loads.
     */
    private var searchText: String = ""
    /**
     * Comma-separated customer org ids sent to the database query; when empty, the task skips the
     * query and returns no rows.
     */
    private var custOrgIds: String = ""
    /**
     * Sent as order_share_master_id by both API calls; the !! below makes a missing intent extra
     * throw during setup.
     */
    private var masterId: String = ""
    /**
     * Set by the host; rows can be toggled only while it is true.
     */
    private var isMultiSelect: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_customer_agent_common, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // The inline spinner stays visible until the first onPostExecute hides it, so
        // loadCustomers sees VISIBLE on the first load and shows no blocking dialog.
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        masterId = requireActivity().intent.getStringExtra("extra_master_id")!!

        requireView().findViewById<CardView>(R.id.card_select_all).visibility = View.GONE

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            .setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)

        requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(activity)
        // A fixed 16 px top padding and a bottom padding of 48dp converted to pixels.
        requireView().findViewById<RecyclerView>(R.id.rv_data)
            .setPadding(0, 16, 0, StringUtils.dpToPx(activity, 48f).toInt())
        // The first load counts as a refresh, so page starts at 0.
        loadCustomers(searchText, true)

        // Only fills the empty-state texts; onPostExecute decides whether the empty state is
        // shown. Passing empty button text hides the retry button.
        showError(
            getString(R.string.no_customer_found),
            "",
            R.drawable.ic_blank_state_customers, ""
        )

        //Item Click
        requireView().findViewById<RecyclerView>(R.id.rv_data).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Child clicks are routed by the id of the clicked view inside the row.
                when (view.id) {
                    R.id.lnr_container -> {
                        // The bounds check skips positions that no longer exist in customerList
                        // after a reload.
                        if (customerList.isNotEmpty() && position < customerList.size)
                            sendShareLink(position)
                    }

                    R.id.img_copy -> {
                        // Copies the non-messenger form of the share text; the snack bar appears
                        // only when the copy reports success.
                        if (AppUtils.copyToClipboard(requireActivity(), buildShareText(position, false)))
                            AppUtils.showSnackBar(
                                requireActivity(),
                                requireView().findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.copied_success),
                                "",
                                2,
                                null,
                                false
                            )
                    }

                    R.id.img_msg -> {
                        if (customerList.isNotEmpty() && position < customerList.size) {
                            val sendIntent = Intent(Intent.ACTION_VIEW)
                            // With a default SMS app, this opens a composer filled with the share
                            // text and the row's mobile number. Without one, it calls shareLink on
                            // the server for this single customer.
                            if (AppUtils.getDefaultSmsPackage(requireActivity()) != null) {
                                try {
                                    sendIntent.putExtra("sms_body", buildShareText(position, false))
                                    sendIntent.putExtra("address", customerList[position].mobile)
                                    sendIntent.type = "vnd.android-dir/mms-sms"
                                    // Starts the activity only when something can handle the
                                    // intent; any exception is swallowed and the user stays on the
                                    // list.
                                    if (sendIntent.resolveActivity(requireActivity().packageManager) != null) startActivity(
                                        sendIntent
                                    )
                                } catch (ignored: Exception) {
                                }
                            } else {
                                shareLink(
                                    customerList[position].customerOrgId
                                )
                            }
                        }
                    }
                }
            }

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A long press turns on selection mode and toggles the pressed row in one step.
                selectionMode = true
                onItemToggle(adapter, view, position)
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A plain tap toggles a row only if selection mode is already on.
                onItemToggle(adapter, view, position)
            }
        })
    }


    private fun onItemToggle(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // isMultiSelect!! throws after setMultiSelect(null). The row is added once, on its first
        // check or uncheck. The id builders below skip entries whose isCheck is false.
        if (isMultiSelect!! && position < adapter.data.size && selectionMode) {
            (adapter.data[position] as CustomerModel).isCheck =
                !(adapter.data[position] as CustomerModel).isCheck
            if (!selectedCustomerList.contains(adapter.data[position] as CustomerModel))
                selectedCustomerList.add(adapter.data[position] as CustomerModel)
            (Objects.requireNonNull(activity) as HistoryListActivity).updateButtons(
                0,
                true
            )
            // Pushes the mode to the adapter, then redraws every row so the check marks match.
            customerAdapter?.setSelectionMode(selectionMode)
            adapter.notifyDataSetChanged()
        }
    }


    // Called by the adapter when the next page is requested
    override fun onLoadMoreRequested() {
        // Worked example with 25 rows: page 0 to 10 and 10 to 20 load empty pages and complete
        // normally; at 20 to 30, onPostExecute sees 30 > 25 and ends load-more. With 7 rows, the
        // first request moves page to 10, and 10 > 7 ends it.
        if (!isFetching && page <= customerList.size) {
            page += 10
            // Records the current check states into selectedCustomerList before the next page is
            // appended and refreshSelectedState runs again.
            syncSelectedCustomers()
            loadCustomers(searchText, false)
        } else
            resetLoadMore()
    }

    private fun resetLoadMore(){
        // Marks the end of the list and stops further load-more callbacks until the adapter
        // enables them again.
        customerAdapter?.let {
            it.loadMoreEnd()
            it.setEnableLoadMore(false)
        }
    }


    fun loadCustomers(search: String, isRefresh: Boolean) {

        // Returns early once the activity is closing or the view is gone; isFetching is left as it
        // was.
        if (requireActivity().isFinishing || requireActivity().isDestroyed) return
        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout) == null)
            return

        if (isRefresh) {
            page = 0
        }
        // Stops the swipe spinner at once; loading is shown by the inline spinner or the dialog
        // instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        searchText = search
        isFetching = true
        // The blocking dialog is used only for refreshes after the first load, when the inline
        // spinner is already hidden.
        showProgress(isRefresh && requireView().findViewById<ProgressBar>(R.id.progress).visibility == View.GONE)
        // doInBackground runs on a worker thread and onPostExecute on the main thread, so all view
        // work stays in onPostExecute.
        LoadCustomersTask().execute(isRefresh)
    }

    private fun sendShareLink(position: Int) {
            // When the messenger package is installed, the text with & replaced goes through its
            // link; otherwise the plain text goes to the system share sheet.
            if (isLineInstalled(requireActivity())) {
                shareOnLine(requireActivity(), buildShareText(position, true), customerList?.get(position)?.mobile)
            } else
                AppUtils.shareText(requireActivity(), buildShareText(position, false), "")
    }

    /** Whether the LINE messenger app is installed. */
    private fun isLineInstalled(context: Context): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is
            // read as not installed.
            context.packageManager.getPackageInfo(LINE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Opens LINE with the text ready to send (the number is not used by LINE's text link). */
    private fun shareOnLine(activity: Activity, text: String, mobile: String?) {
        // Logs the target mobile number through the error-trace logger.
        Logger.logErrorTrace("share on LINE to $mobile")
        // The text is URI-encoded into the link path, and setPackage limits the intent to that
        // app; if no activity handles it, the generic share is used instead.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(text)))
        intent.setPackage(LINE_PACKAGE)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppUtils.shareText(activity, text, "")
        }
    }

    /**
     * The customers among orgIds (comma separated, quoted or not) whose name contains search. The
     * id list is read whole on the first page; later pages add nothing.
     */
    private fun searchCustomers(search: String, page: Int, orgIds: String): ArrayList<CustomerModel> {
        if (page > 0) return ArrayList()
        val rows = JobCardApplication.database.getCustomersByIds(orgIds)
        // An empty search returns every row. Otherwise the match ignores case, so "an" matches
        // both "Anita" and "Dan", and rows with a null name are dropped.
        if (StringUtils.isEmpty(search)) return rows
        return rows.filterTo(ArrayList()) { it.customerName?.contains(search, ignoreCase = true) == true }
    }

    private fun buildShareText(index: Int, isLine: Boolean): String {
        // Formats share_order_message with the stored user name, organization name and the row's
        // link. The link is null when no entry in shareLinkArray matched that row.
        var buildShareText = String.format(
            getString(R.string.share_order_message),
            PrefsStore.getString(
                "key_user_name"
            ),
            PrefsStore.getString(
                "organization_name"
            ), customerList?.get(index)?.shareLink
        )
        if (isLine) {
            // Only the messenger form replaces every & with " and ".
            buildShareText = buildShareText.replace("&", " and ")
        }
        return buildShareText
    }


    /**
     * For each adapter row, finds the stored entry with the same agentOrgId and swaps in the
     * adapter's object, dropping it if now unchecked. Rows with no stored entry are added if
     * checked. Example: stored A checked, adapter A unchecked and B checked, gives a list holding
     * only B.
     */
    fun syncSelectedCustomers() {
        if (customerAdapter == null) return
        for (i in 0 until customerAdapter!!.data.size) {
            var isPresent = false
            for (j in selectedCustomerList.indices) {
                if (selectedCustomerList[j].agentOrgId == (customerAdapter!!.data[i] as CustomerModel).agentOrgId) {
                    selectedCustomerList[j] = customerAdapter!!.data[i] as CustomerModel
                    if (!selectedCustomerList[j].isCheck)
                        // After removeAt, the break stops the inner loop from using shifted
                        // indexes.
                        selectedCustomerList.removeAt(j)
                    isPresent = true
                    break
                }
            }

            if (!isPresent && (customerAdapter!!.data[i] as CustomerModel).isCheck)
                selectedCustomerList.add((customerAdapter!!.data[i] as CustomerModel))

            // Logs the running size once per adapter row.
            Logger.log("selectedCustomerList!!-- ${selectedCustomerList.size}")
        }

    }

    /**
     * Puts the stored selected objects back into the adapter by matching agentId, ignoring case,
     * so check marks survive a reload. Note that syncSelectedCustomers matches on agentOrgId
     * instead.
     */
    fun refreshSelectedState() {
        if (customerAdapter == null) return
        for (i in 0 until customerAdapter?.data!!.size) {
            val agentId = (customerAdapter!!.data[i] as CustomerModel).agentId
            for (j in 0 until selectedCustomerList.size) {
                if (selectedCustomerList[j].agentId.equals(agentId, true)) {
                    customerAdapter?.data!![i] = selectedCustomerList[j]
                    break
                }
            }
        }
        customerAdapter?.notifyDataSetChanged()
    }

    inner class LoadCustomersTask : AsyncTask<Boolean, Void, ArrayList<CustomerModel>>() {
        /**
         * Holds the execute argument so onPostExecute knows whether to replace or append.
         */
        private var isRefresh: Boolean = false

        override fun doInBackground(vararg refreshValue: Boolean?): ArrayList<CustomerModel> {
            isRefresh = refreshValue[0]!!
            // An empty custOrgIds skips the database and yields an empty list.
            val customers = if (!StringUtils.isEmpty(custOrgIds)) searchCustomers(searchText, page, custOrgIds) else ArrayList()
            // The rows are passed through distinctCustomersByOrgId before link data is merged into
            // them.
            val custArrayList = distinctCustomersByOrgId(customers)

            // For each row, the first entry with an equal customer_org_id supplies link,
            // is_expired and status; the last two default to 0 when missing. An entry without
            // customer_org_id or link makes getString throw JSONException.
            shareLinkArray?.let {
                for (i in custArrayList.indices) {
                    for (j in 0 until shareLinkArray!!.length()) {
                        val shareObj = shareLinkArray!!.getJSONObject(j)
                        if (shareObj.getString("customer_org_id")
                            == custArrayList[i].customerOrgId
                        ) {
                            custArrayList[i].shareLink = shareObj.getString("link")
                            custArrayList[i].isExpired =
                                if (shareObj.has("is_expired")) shareObj.getInt("is_expired") else 0
                            custArrayList[i].status =
                                if (shareObj.has("status")) shareObj.getInt("status") else 0
                            break
                        }
                    }
                }
            }
            return custArrayList
        }

        override fun onPostExecute(customers: ArrayList<CustomerModel>) {
            super.onPostExecute(customers)
            // If the fragment has left its view, the result is dropped, but isFetching is still
            // cleared so later loads can start.
            if (!isAdded || view == null) {
                isFetching = false
                return
            }
            // The first result creates the adapter around customerList and registers this fragment
            // for load-more. Later results either replace the list on a refresh or append a page.
            if (customerAdapter == null) {
                customerList.addAll(Objects.requireNonNull(customers))
                customerAdapter = CustomerListAdapter(requireActivity(), customerList)
                requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = customerAdapter
                customerAdapter!!.setOnLoadMoreListener(this@CustomerShareFragment, requireView().findViewById<RecyclerView>(R.id.rv_data))
                customerAdapter!!.setEnableLoadMore(true)
            } else if (isRefresh) {
                customerAdapter?.refresh(-1)
                customerAdapter?.data?.clear()
                // customerList gets its own copy of the rows, while the adapter receives the
                // result list itself.
                customerList.clear()

                customerList.addAll(Objects.requireNonNull(customers))
                customerAdapter?.setNewData(customers)
            } else {
                customerAdapter!!.addData(Objects.requireNonNull<ArrayList<CustomerModel>>(customers) as Collection<CustomerModel>)
                // After appending, customerList is pointed at the adapter's data so positions in
                // click handlers match the rows on screen.
                customerList = customerAdapter!!.data as ArrayList<CustomerModel>
            }
            // An offset past the row count ends load-more; otherwise the page is marked done so
            // the adapter may ask again.
            if (page > customerList.size) {
                resetLoadMore()
            } else
                customerAdapter!!.loadMoreComplete()

            isFetching = false
            // The list and the empty state are shown in turn, based on whether any rows exist.
            requireView().findViewById<RecyclerView>(R.id.rv_data).visibility =
                if (customerList.size > 0) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility =
                if (customerList.size > 0) View.GONE else View.VISIBLE
            // Done after the data changes so the restored selected objects replace the new rows.
            refreshSelectedState()
            showProgress(false)
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }
    }

    fun showError(title: String, msg: String, icon: Int, buttonText: String) {
        // Sets the title, puts the icon above it and sets the message. Non-empty button text only
        // changes the label and does not make the button visible.
        requireView().findViewById<TextView>(R.id.txt_error).text = title
        requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(
            0,
            icon,
            0,
            0
        )
        requireView().findViewById<TextView>(R.id.txt_error_msg).text = msg
        if (StringUtils.isEmpty(buttonText))
            requireView().findViewById<Button>(R.id.btn_try).visibility = View.GONE
        else
            requireView().findViewById<Button>(R.id.btn_try).text = buttonText
    }


    fun showLoading() {
        // Hides the list and the empty state and shows the inline spinner.
        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_data).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    private fun showProgress(isShowAndLock: Boolean) {
        // true always creates a new dialog; false dismisses the one last stored.
        if (isShowAndLock) progressDialog = StringUtils.showProgressDialog(activity, false)
        else StringUtils.dismissDialog(progressDialog)
    }

    /**
     * With no network, only a snack bar is shown. Otherwise this posts the ids with is_expired "1"
     * to changeOrderLinkStatusApi, using the device id and stored auth token. On success it clears
     * the selection and asks the host activity to reload after a delay.
     */
    private fun deactivateLink(customerIds: String?) {

        if (!StringUtils.isNetworkAvailable(activity)) {
            AppUtils.showSnackBar(
                requireActivity(),
                view?.findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }
        showProgress(true)
        val params = JsonObject()
        params.addProperty("customer_org_id", customerIds)
        params.addProperty("order_share_master_id", masterId)
        params.addProperty("is_expired", "1")
        params.addProperty("agent_org_id", "")

        ApiClient.enqueue("shareHistory", JobCardApplication.getApiClient().changeOrderLinkStatusApi(
            AppUtils.getUdid(),
            PrefsStore.getString(
                "key_auth_token"
            ),
            params
        ), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                showProgress(false)
                // An error response shows its message. A response with null data only dismisses
                // the progress dialog.
                if (errorResponse != null) {
                    AppUtils.showSnackBar(
                        requireActivity(),
                        view?.findViewById<RelativeLayout>(R.id.lnr_main),
                        errorResponse.message,
                        "",
                        1,
                        null,
                        false
                    )
                } else {
                    if (response != null && response.data != null) {
                        Logger.log("response >> " + response.data.toString())
                        AppUtils.showSnackBar(
                            requireActivity(),
                            view?.findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.order_link_deactivated_success_msg),
                            "",
                            2,
                            null,
                            false
                        )
                        clearSelection()
                        activity?.let {
                            (it as HistoryListActivity).reloadAfterDelay()
                        }
                    }
                }
            }
        })
    }

    /**
     * Yes dismisses the dialog and starts the deactivation; No dismisses it and clears the
     * selection.
     */
    private fun showDeactivateConfirm(customer_org_id: String) {
        val positiveButtonClick =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        deactivateLink(customer_org_id)
                    }

                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                        clearSelection()
                    }
                }
            }

        AppUtils.showAlertDialog(
            activity,
            getString(R.string.deactivate_link),
            getString(R.string.deactivate_link_for_customers_msg),
            getString(R.string.yes),
            getString(R.string.no),
            positiveButtonClick,
            true,
            true
        )
    }

    /**
     * isRefresh is true, so page returns to zero and the result replaces the list.
     */
    override fun onRefresh() {
        // Clears the selection first so no stale checks remain on the rows that are reloaded.
        clearSelection()
        loadCustomers(searchText, true)
    }

    /**
     * Empties the selection, leaves selection mode, tells the host to update its buttons and
     * unchecks every adapter row. Any exception, such as the cast when the host is not
     * HistoryListActivity, is caught and printed.
     */
    private fun clearSelection() {
        try {
            selectedCustomerList.clear()
            selectionMode = false
            (Objects.requireNonNull(activity) as HistoryListActivity).updateButtons(
                0,
                false
            )

            if (customerAdapter != null && customerAdapter!!.data.size > 0) {
                for (i in 0 until customerAdapter!!.data.size) {
                    val p = customerAdapter!!.data[i] as CustomerModel
                    if (p.isCheck)
                        p.isCheck = false
                }
                customerAdapter!!.setSelectionMode(selectionMode)
                customerAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as deactivateLink but calls shareOrderLinkApi without is_expired. On success it
     * only clears the selection and does not reload.
     */
    private fun shareLink(customerIds: String?) {

        if (!StringUtils.isNetworkAvailable(activity)) {
            AppUtils.showSnackBar(
                requireActivity(),
                view?.findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }
        showProgress(true)
        val params = JsonObject()
        params.addProperty("customer_org_id", customerIds)
        params.addProperty("order_share_master_id", masterId)
        params.addProperty("agent_org_id", "")

        ApiClient.enqueue("shareHistory", JobCardApplication.getApiClient().shareOrderLinkApi(
            AppUtils.getUdid(),
            PrefsStore.getString(
                "key_auth_token"
            ),
            params
        ), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                showProgress(false)
                if (errorResponse != null) {
                    AppUtils.showSnackBar(
                        requireActivity(),
                        view?.findViewById<RelativeLayout>(R.id.lnr_main),
                        errorResponse.message,
                        "",
                        1,
                        null,
                        false
                    )
                } else {
                    if (response != null && response.data != null) {
                        Logger.log("response >> " + response.data.toString())
                        AppUtils.showSnackBar(
                            requireActivity(),
                            view?.findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.line_share_succ),
                            "",
                            2,
                            null,
                            false
                        )
                        clearSelection()
                    }
                }
            }
        })
    }

    /**
     * Joins the customerOrgId of entries that are checked and not expired, trims the trailing
     * comma and, if any are left, asks for confirmation. Example: A checked with isExpired 0, B
     * checked with 1, and C unchecked gives "A".
     */
    fun getActiveCustomerIds(): String {
        val customerIds = StringBuffer()
        if (selectedCustomerList.isNotEmpty()) {
            for (i in selectedCustomerList!!.indices) {
                if (selectedCustomerList[i].isCheck && selectedCustomerList[i].isExpired == 0) {
                    customerIds.append(selectedCustomerList[i].customerOrgId).append(",")
                }
            }
        }

        var ids = customerIds.toString()
        if (ids.endsWith(",")) ids = ids.substring(0, ids.length - 1)

        if (!StringUtils.isEmpty(ids))
            showDeactivateConfirm(ids)
        // Returns the ids whether or not a dialog was shown; an empty string means nothing was
        // started.
        return ids
    }

    /**
     * Like getActiveCustomerIds, but it ignores expiry and starts shareLink at once, with no
     * confirmation.
     */
    fun getSelectedIds(): String {
        val customerIds = StringBuffer()
        if (selectedCustomerList.isNotEmpty()) {
            for (i in selectedCustomerList!!.indices) {
                if (selectedCustomerList[i].isCheck) {
                    customerIds.append(selectedCustomerList[i].customerOrgId).append(",")
                }
            }
        }

        var ids = customerIds.toString()
        if (ids.endsWith(",")) ids = ids.substring(0, ids.length - 1)

        if (!StringUtils.isEmpty(ids))
            shareLink(ids)
        return ids
    }

    fun getShareLinks(): JSONArray? {
        return shareLinkArray
    }

    /**
     * Takes effect on the next load; rows already shown keep the links they were given.
     */
    fun setShareLinks(shareLinks: JSONArray?) {
        this.shareLinkArray = shareLinks
    }

    fun getCustOrgIds(): String {
        return custOrgIds
    }

    fun setCustOrgIds(custOrgIds: String) {
        this.custOrgIds = custOrgIds
    }

    fun setMultiSelect(multiSelect: Boolean?) {
        this.isMultiSelect = multiSelect
    }

    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    fun setSelectionMode(selectionMode: Boolean) {
        // Only sets the flag; the adapter and the row checks are not updated until the next toggle
        // or clearSelection.
        this.selectionMode = selectionMode
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /** Package of the LINE messenger app. */
        private const val LINE_PACKAGE = "jp.naver.line.android"
    }
}
