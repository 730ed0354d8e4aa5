/*
 * Lists the agents whose org ids appear in agentOrgIds, reading them from the local database on a
 * background task and adding link data from agentLinks. It lets the user share or deactivate each
 * agent's order share link for the master id taken from the host activity's intent. Loading goes
 * through loadAgents, which starts an AgentLoadTask; its onPostExecute fills the adapter, switches
 * between the list, progress and empty views, and restores selections through
 * refreshAgentSelection. Selection is held both in each AgentModel's isCheck flag and in
 * selectedAgentList, and syncSelectedAgents reconciles the two before the next page loads. Row
 * buttons act on one agent by SMS, clipboard or WhatsApp, while the public shareWithSelectedAgents
 * and getCheckedActiveAgentIds start bulk server requests that clear the selection on success.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Utils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.AgentModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.JsonObject
import org.json.JSONArray
import java.util.ArrayList

/**
 * Implements the swipe-refresh and adapter load-more callbacks itself, so onRefresh and
 * onLoadMoreRequested are entry points for reloads alongside the try button and the public
 * loadAgents.
 */
class AgentShareFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created by the first AgentLoadTask result and null until then; the code that uses it checks
     * for null first or runs after it exists.
     */
    private var agentAdapter: AgentListAdapter? = null
    /**
     * Dialog returned by Utils.showProgressDialog; showProgress(false) passes this stored
     * reference on to be dismissed.
     */
    private var progressDialog: Dialog? = null
    /**
     * True from loadAgents until the task's onPostExecute, including when that result is dropped;
     * onLoadMoreRequested will not start a page while it is set.
     */
    private var isLoading: Boolean = false
    /**
     * Paging offset: reset to 0 for a first-page load and raised by 10 per load-more request;
     * onPostExecute ends paging once it exceeds the row count.
     */
    private var offset: Int = 0
    /**
     * Link records, each needing agent_org_id and link and optionally is_expired and status,
     * merged into the loaded agents by org id inside the background task.
     */
    var agentLinks: JSONArray? = null
    /**
     * Rows shown by the adapter; after a load-more it is re-pointed at the adapter's own data
     * list, and row positions from click callbacks index into it.
     */
    private var agentList: ArrayList<AgentModel> = ArrayList()
    /**
     * Comma-separated org ids of the agents to show; when empty, the task loads nothing and the
     * empty state appears.
     */
    var agentOrgIds: String = ""
    /**
     * Share master id read from the activity intent in setupViews and sent in both the share and
     * the deactivate request bodies.
     */
    private var masterId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_customer_agent_common, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Setup views.
     */
    private fun setupViews() {
        // Shows the inline progress bar first, so loadAgents sees it visible and does not also
        // open the progress dialog for this first load.
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        // The host activity must be started with extra_master_id; a missing extra makes the !!
        // throw and view setup fails.
        masterId = requireActivity().intent.getStringExtra("extra_master_id")!!
        requireView().findViewById<CardView>(R.id.card_select_all).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary,
            R.color.red,
            R.color.black, R.color.red)
        requireView().findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(activity)
        // Top padding is 16 raw pixels, while the bottom is 48dp converted to pixels, which adds
        // space below the last row.
        requireView().findViewById<RecyclerView>(R.id.rv_data).setPadding(0, 16, 0,
            Utils.dpToPx(activity, 48f).toInt())
        // The load runs asynchronously, so the empty-state texts on the next line are in place
        // before its result arrives; onPostExecute only toggles whether the error layout is
        // visible.
        reloadAgents()
        // Passing an empty button text hides btn_try.
        showEmptyState(getString(R.string.error_no_agent_found), "", R.drawable.ic_agents_blank_state, "")
        requireView().findViewById<Button>(R.id.btn_try).setOnClickListener { reloadAgents() }
        // Row gestures: a long press turns on selection mode and toggles that row, a plain tap
        // toggles only while selection mode is on, and the child buttons act on the single agent
        // at that position without changing the selection.
        requireView().findViewById<RecyclerView>(R.id.rv_data).addOnItemTouchListener(
            object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    setSelectionEnabled(true)
                    toggleAgentSelection(adapter, view, i)
                }

                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    toggleAgentSelection(adapter, view, i)
                }

                override fun onItemChildClick(adapter:  BaseQuickAdapter<*, *>, view: View, i: Int) {
                    super.onItemChildClick(adapter, view, i)
                    when (view.id) {
                        R.id.img_msg -> {
                            // The position must fall inside agentList before the agent's mobile
                            // and link are read.
                            if (agentList.isNotEmpty() && i < agentList.size) {
                                // With a default SMS app, the message opens prefilled for the
                                // agent's mobile; without one, the share is sent through the
                                // server request instead.
                                val smsService = AppUtils.getDefaultSmsPackage(requireActivity())
                                if (smsService != null) {
                                    try {
                                        val smsIntent = Intent(Intent.ACTION_VIEW)
                                        smsIntent.putExtra("sms_body", buildShareMessage(i, false))
                                        smsIntent.putExtra("address", agentList[i].mobile)
                                        smsIntent.type = "vnd.android-dir/mms-sms"
                                        // Starts the activity only if an installed app resolves
                                        // the intent, so with no handler the tap has no effect and
                                        // nothing is thrown.
                                        if (smsIntent.resolveActivity(requireActivity().packageManager) != null) {
                                            startActivity(smsIntent)
                                        }
                                    } catch (e: Exception) {
                                        // Ignored: the message is simply not sent.
                                    }
                                } else {
                                    // Passes this agent's single org id, so the bulk share request
                                    // is reused for one agent and, on success, also clears any
                                    // current selection.
                                    shareLink(agentList[i].agentOrgId)
                                }
                            }
                        }
                        // Copies the plain, non-WhatsApp message; the snackbar appears only when
                        // the copy reports success.
                        R.id.img_copy -> {
                            if (AppUtils.copyToClipboard(requireActivity(),
                                    buildShareMessage(i, false))) {
                                AppUtils.showSnackbar(requireActivity(),
                                    requireView().findViewById<RelativeLayout>(R.id.lnr_main),
                                    getString(R.string.copied_success), "", 2, null, false)
                            }
                        }
                        // Same bounds check as the SMS path; shareOrderAt then picks WhatsApp or a
                        // generic share.
                        R.id.img_whatsapp -> {
                            if (agentList.isNotEmpty() && i < agentList.size) {
                                shareOrderAt(i)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Ask to deactivate shared links.
     *
     * @param s Agent org ids as comma(,) separated.
     */
    private fun confirmDeactivate(s: String) {
        // Negative clears the whole selection and positive sends the deactivate request for the
        // given ids; any other button does nothing here.
        val listener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                        clearSelectedAgents()
                    }

                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        deactivateLink(s)
                    }
                }
            }
        AppUtils.showConfirmDialog(activity, getString(R.string.deactivate_link),
            getString(R.string.deactivate_link_for_agents_msg),
            getString(R.string.yes), getString(R.string.no), listener, true,
            true)
    }


    /**
     * Clear selected agents.
     */
    private fun clearSelectedAgents() {
        // Resets both halves of the selection state, the selectedAgentList entries and each
        // adapter row's isCheck flag, then redraws the list out of selection mode.
        try {
            selectedAgentList.clear()
            // The host must be a HistoryListActivity; otherwise the cast on the next line throws
            // and the catch skips unchecking the rows.
            selectionEnabled = false
            (requireActivity() as HistoryListActivity).updateButtons(1, false)
            // With no adapter or no rows, there is nothing to uncheck or redraw.
            if (agentAdapter != null && agentAdapter!!.data.size > 0) {
                for (i in 0 until agentAdapter!!.data.size) {
                    val agent = agentAdapter!!.data[i] as AgentModel
                    if (agent.isCheck) {
                        agent.isCheck = false
                    }
                }
                agentAdapter!!.setSelectionMode(selectionEnabled)
                agentAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Enable / disable selection.
     *
     * @param selectionEnabled Enable / disable selection.
     */
    fun setSelectionEnabled(selectionEnabled: Boolean) {
        // Only sets the flag; existing checks and the adapter's selection mode stay unchanged
        // until the next toggle or clear.
        this.selectionEnabled = selectionEnabled
    }

    /**
     * Selection enabled or not.
     *
     * @return Selection enabled or not.
     */
    fun isSelectionEnabled(): Boolean {
        return selectionEnabled
    }

    /**
     * Toggling does nothing while this holds its default of false, so taps select rows only after
     * a caller sets it true; a null value makes the !! in toggleAgentSelection throw.
     */
    private var multiSelectable: Boolean? = false

    /**
     * Make multi selectable / single selection.
     *
     * @param multiSelectable Make multi selectable / single selection.
     */
    fun setMultiSelectable(multiSelectable: Boolean?) {
        this.multiSelectable = multiSelectable
    }


    /**
     * Set by a long press and reset by clearSelectedAgents; plain taps toggle rows only while it
     * is true.
     */
    private var selectionEnabled: Boolean = false

    /**
     * Toggle selection of agent at index i.
     *
     * @param adapter Adapter.
     * @param view View.
     * @param i Index.
     */
    private fun toggleAgentSelection(adapter:  BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Needs multiSelectable and selectionEnabled both true, plus a position inside the
        // adapter's data.
        if (multiSelectable!!) {
            if (i < adapter.data.size && selectionEnabled) {
                (adapter.data[i] as AgentModel).isCheck = !(adapter.data[i] as AgentModel).isCheck
                // An entry is appended once, on its first toggle, and stays after an uncheck, so
                // the entry's own isCheck, not its presence in the list, decides whether it counts.
                if (selectedAgentList.none { it === adapter.data[i] }) {
                    selectedAgentList.add(adapter.data[i] as AgentModel)
                }
                (requireActivity() as HistoryListActivity).updateButtons(1, true)
                // The adapter gets the current mode so it can draw the rows as selectable; the
                // activity buttons are updated with true after every toggle, whichever way it
                // went.
                if (agentAdapter != null) {
                    agentAdapter!!.setSelectionMode(selectionEnabled)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Share the message for agent at index i, through WhatsApp when available.
     *
     * @param i Index.
     */
    private fun shareOrderAt(i: Int) {
        // WhatsApp gets the agent's mobile and the WhatsApp form of the message; otherwise the
        // plain message goes to AppUtils.shareText.
        if (AppUtils.isWhatsAppInstalled(requireActivity())) {
            AppUtils.sendWhatsAppMessage(requireActivity(), agentList[i].mobile, buildShareMessage(i, true), false)
        } else {
            AppUtils.shareText(requireActivity(), buildShareMessage(i, false), "")
        }
    }


    /**
     * Show progressbar.
     *
     * @param show Show / hide progress.
     */
    private fun showProgress(show: Boolean) {
        // Each true call stores a new dialog reference in place of the previous one, so show and
        // hide calls must pair up for the stored dialog to be the one dismissed.
        if (show) {
            progressDialog =
                Utils.showProgressDialog(activity, false)
        } else {
            Utils.dismissProgressDialog(progressDialog)
        }
    }

    /**
     * Resets the screen to the inline loading state; a first-page loadAgents that follows then
     * sees the progress bar visible and skips the dialog.
     */
    fun showLoading() {
        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_data).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    /**
     * Restarts from the first page with the last search text and keeps the current selection,
     * whereas onRefresh clears it first.
     */
    private fun reloadAgents() {
        loadAgents(searchQuery, true)
    }

    /**
     * Last search passed to loadAgents and reused by reloads and load-more; AgentLoadTask reads it
     * on the background thread.
     */
    private var searchQuery = ""

    /**
     * Load agents.
     *
     * @param search Search text.
     * @param clearSelection Load from the first page / load the next page.
     */
    fun loadAgents(search: String, clearSelection: Boolean) {
        // clearSelection selects the first page: it resets offset here and makes the task replace
        // rows rather than append them; it does not clear selectedAgentList.
        if (clearSelection) {
            offset = 0
        }
        // Stops the swipe spinner at once, since the dialog or the inline bar shows progress
        // instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        searchQuery = search
        isLoading = true
        // A first-page load shows the dialog only when the inline progress bar is hidden, as after
        // the first result; a next-page load passes false, which dismisses the stored dialog.
        var showLoading = clearSelection
        if (clearSelection) {
            showLoading =
                requireView().findViewById<ProgressBar>(R.id.progress).visibility == View.GONE
        }
        showProgress(showLoading)
        // The boolean reaches the task as isRefresh.
        AgentLoadTask().execute(clearSelection)
    }

    /**
     * Empty state views settings.
     *
     * @param message message to show.
     * @param msgDesc Message description.
     * @param icon Icon to show.
     * @param buttonText Button text to show / hide.
     */
    fun showEmptyState(message: String?, msgDesc: String?, icon: Int, buttonText: String?) {
        // Sets the error title, its top icon and the description that the lnr_error layout shows
        // when the list is empty.
        requireView().findViewById<TextView>(R.id.txt_error).text = message
        requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(0,
            icon, 0, 0)
        requireView().findViewById<TextView>(R.id.txt_error_msg).text = msgDesc
        val btnTryAgain = requireView().findViewById<Button>(R.id.btn_try)
        // An empty text hides the button; a non-empty text only changes its label and leaves its
        // visibility as it is.
        if (Utils.isEmpty(buttonText)) {
            btnTryAgain.visibility = View.GONE
        } else {
            btnTryAgain.text = buttonText
        }
    }

    override fun onLoadMoreRequested() {
        // Pages only while no load is running and offset has not passed the row count. Example: 7
        // rows at offset 0 gives 0 <= 7, so offset becomes 10 and a load runs; it returns no rows,
        // and onPostExecute sees 10 > 7 and ends paging.
        if (!isLoading && offset <= agentList.size) {
            offset += 10
            // Reconciles the selection list with the current rows before they are extended, so
            // unchecked entries are dropped and current row objects are kept.
            syncSelectedAgents()
            loadAgents(searchQuery, false)
        } else {
            disableAdapterLoadMore()
        }
    }

    /**
     * Pull-to-refresh drops the selection first, so refreshAgentSelection has nothing to restore
     * when the new rows arrive.
     */
    override fun onRefresh() {
        clearSelectedAgents()
        loadAgents(searchQuery, true)
    }


    /**
     * Deactivate shared links.
     *
     * @param orderIds Agent org ids comma(,) separated.
     */
    private fun deactivateLink(orderIds: String) {
        // Without a network, no request is sent and the selection stays as it is.
        if (!Utils.isNetworkAvailable(activity)) {
            AppUtils.showSnackbar(requireActivity(),
                view?.findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1,
                null, false)
            return
        }
        showProgress(true)
        // Same body as shareLink plus is_expired sent as the string 1; agent_org_id carries the
        // comma-separated ids from getCheckedActiveAgentIds.
        val jobCardRequest = JsonObject()
        jobCardRequest.addProperty("customer_org_id", "")
        jobCardRequest.addProperty("order_share_master_id", masterId)
        jobCardRequest.addProperty("is_expired", "1")
        jobCardRequest.addProperty("agent_org_id", orderIds)
        Logger.logErrorTrace("jsonObject = $jobCardRequest")
        // Queued under the shareHistory tag with the device id and the stored auth token.
        ApiClient.enqueue(
            "shareHistory",
            JobCardApplication.getApiClient().changeOrderLinkStatusApi(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), jobCardRequest),
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?,
                                apiResponse: BaseResponse?) {
                    showProgress(false)
                    // An error shows its message and keeps the selection; a response without data
                    // only dismisses the dialog.
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(requireActivity(),
                            view?.findViewById<RelativeLayout>(R.id.lnr_main),
                            errorResponse.message, "", 1, null, false)
                        return
                    } else if (apiResponse != null && apiResponse.data != null) {
                        AppUtils.showSnackbar(requireActivity(),
                            view?.findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.order_link_deactivated_success_msg),
                            "", 2, null, false)
                        // On success the selection is cleared and the host reloads after a delay;
                        // the activity check skips the reload when the fragment is detached.
                        clearSelectedAgents()
                        if (activity != null) {
                            (requireActivity() as HistoryListActivity).reloadAfterDelay()
                        }
                    }
                }

            })
    }


    /**
     * Share order link with agents.
     *
     * @param orderIds Agent org ids comma(,) separated.
     */
    private fun shareLink(orderIds: String) {
        if (!Utils.isNetworkAvailable(activity)) {
            AppUtils.showSnackbar(requireActivity(),
                view?.findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1,
                null, false)
            return
        }
        showProgress(true)
        // The body matches deactivateLink's except that is_expired is not sent.
        val jobCardRequest = JsonObject()
        jobCardRequest.addProperty("customer_org_id", "")
        jobCardRequest.addProperty("order_share_master_id", masterId)
        jobCardRequest.addProperty("agent_org_id", orderIds)
        ApiClient.enqueue("shareHistory",
            JobCardApplication.getApiClient().shareOrderLinkApi(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), jobCardRequest),
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?,
                                apiResponse: BaseResponse?) {
                    showProgress(false)
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(requireActivity(),
                            view?.findViewById<RelativeLayout>(R.id.lnr_main),
                            errorResponse.message, "", 1, null, false)
                        return
                    } else if (apiResponse != null && apiResponse.data != null) {
                        AppUtils.showSnackbar(requireActivity(),
                            view?.findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.line_share_succ), "", 2, null, false)
                        // On success this only clears the selection and, unlike deactivateLink,
                        // does not ask the host to reload.
                        clearSelectedAgents()
                    }
                }
            })
    }

    /**
     * Disable adapter auto load more.
     */
    private fun disableAdapterLoadMore() {
        // Marks the end of data and turns off further load-more callbacks; both calls are skipped
        // when no adapter exists yet.
        agentAdapter?.loadMoreEnd()
        agentAdapter?.setEnableLoadMore(false)
    }

    /**
     * Agents load task.
     */
    inner class AgentLoadTask : AsyncTask<Boolean, Void, ArrayList<AgentModel>>() {
        /**
         * Set from the execute argument in doInBackground and read later in onPostExecute to
         * choose between replacing and appending rows.
         */
        private var isRefresh: Boolean = false

        override fun doInBackground(vararg params: Boolean?): ArrayList<AgentModel> {
            isRefresh = params[0]!!
            var orders = ArrayList<AgentModel>()
            // An empty agentOrgIds skips the query, so the result is an empty list.
            if (!Utils.isEmpty(agentOrgIds)) {

                orders = fetchAgents(searchQuery, offset, agentOrgIds)
            }
            // For each agent, the first link record with the same agent_org_id supplies its link,
            // is_expired and status; agents with no matching record keep their values. The work
            // grows with the number of agents times the number of link records.
            if (agentLinks != null) {
                for (i in orders.indices) {
                    for (j in 0 until agentLinks!!.length()) {
                        val jsonObject = agentLinks!!.getJSONObject(j)
                        // org.json's getString throws when the key is absent, so each record
                        // scanned needs agent_org_id and each matched record needs link.
                        val orgId = jsonObject.getString("agent_org_id")
                        if (orgId == orders[i].agentOrgId) {
                            orders[i].shareLink = jsonObject.getString("link")
                            // is_expired and status default to 0 when missing;
                            // getCheckedActiveAgentIds treats is_expired 0 as active.
                            orders[i].isExpired = if (jsonObject.has("is_expired")) jsonObject.getInt(
                                "is_expired") else 0
                            orders[i].status = if (jsonObject.has("status")) jsonObject.getInt(
                                "status") else 0
                            break
                        }
                    }
                }
            }
            return orders
        }

        override fun onPostExecute(orders: ArrayList<AgentModel>) {
            // A result that arrives after the fragment has left its activity or lost its view is
            // dropped, but isLoading is still cleared so later loads can start.
            if (!isAdded || view == null) {
                isLoading = false
                return
            }
            // The first result builds the adapter over agentList and registers this fragment for
            // load-more; later results reuse that adapter.
            if (agentAdapter == null) {
                agentList.addAll(orders)
                agentAdapter = AgentListAdapter(requireActivity(), agentList)
                requireView().findViewById<RecyclerView>(R.id.rv_data).adapter = agentAdapter
                agentAdapter!!.setOnLoadMoreListener(this@AgentShareFragment, requireView().findViewById<RecyclerView>(R.id.rv_data))
                agentAdapter!!.setEnableLoadMore(true)
            } else {
                // A first-page reload empties both the adapter data and agentList, then refills
                // them with the new rows.
                if (isRefresh) {
                    agentAdapter!!.refresh(-1)
                    agentAdapter!!.data.clear()
                    agentList.clear()
                    agentList.addAll(orders)
                    agentAdapter!!.setNewData(orders)
                } else {
                    // A next page is appended to the adapter, and agentList is re-pointed at the
                    // adapter's data so positions in click callbacks match the rows.
                    agentAdapter!!.addData(orders)
                    agentList = agentAdapter!!.data as ArrayList<AgentModel>
                }
            }
            // Paging ends once offset exceeds the row count; offset 0 never exceeds it, so the
            // first page always leaves load-more enabled.
            if (offset > agentList.size)
                disableAdapterLoadMore()
            else
                agentAdapter!!.loadMoreComplete()

            isLoading = false
            showProgress(false)
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            // The list and the error layout are shown in turn: with rows the list is visible, and
            // with none the error layout filled by showEmptyState is visible.
            requireView().findViewById<RecyclerView>(R.id.rv_data).visibility =
                if (agentList.size > 0) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility =
                if (agentList.size > 0) View.GONE else View.VISIBLE
            // Swaps matching rows for the objects held in selectedAgentList, so checks made before
            // the reload stay visible.
            refreshAgentSelection()
        }
    }

    /**
     * Build share message.
     *
     * @param pos Agent position in list.
     * @param isWhatsApp Build message for whatsapp / not.
     * @return String.
     */
    private fun buildShareMessage(pos: Int, isWhatsApp: Boolean): String {
        // The string resource takes three format arguments in order: user name, organization name
        // and this agent's share link.
        var message = getString(R.string.share_order_message)
        message = String.format(message,
            PrefsStore.getStringOrEmpty("key_user_name"),
            PrefsStore.getStringOrEmpty("organization_name"),
            agentList[pos].shareLink)
        // Example: an organization name of Parts & Service becomes Parts  and  Service in the
        // WhatsApp text, while the plain text keeps the ampersand.
        return if (isWhatsApp) message.replace("&", " and ") else message
    }

    /**
     * Matches adapter rows to selected entries by agentOrgId. A matched entry is replaced by the
     * current row object and removed if that row is unchecked, and an unmatched checked row is
     * appended. Example: selected [A checked, B unchecked] against rows A, B, C with C checked
     * gives [A, C].
     */
    fun syncSelectedAgents() {
        if (agentAdapter == null) {
            return
        }
        for (i in 0 until agentAdapter!!.data.size) {
            val orderItem = agentAdapter!!.data[i] as AgentModel
            var isPresent = false
            for (j in selectedAgentList.indices) {
                if (selectedAgentList[j].agentOrgId == orderItem.agentOrgId) {
                    selectedAgentList[j] = agentAdapter!!.data[i] as AgentModel
                    isPresent = true
                    // Removing and then breaking keeps the index loop valid, because the scan
                    // stops right after the list shrinks.
                    if (!selectedAgentList[j].isCheck) {
                        selectedAgentList.removeAt(j)
                    }
                    break
                }
            }

            if (!isPresent && orderItem.isCheck) {
                selectedAgentList.add(agentAdapter!!.data[i] as AgentModel)
            }
            // Logs once per adapter row, not once per call.
            Logger.logErrorTrace("selectedAgentList!!-- " + selectedAgentList.size)
        }
    }

    /**
     * Gets an entry on a row's first toggle, is pruned only by syncSelectedAgents and is emptied
     * by clearSelectedAgents, so it can hold unchecked rows; the bulk actions therefore filter on
     * isCheck.
     */
    private var selectedAgentList: ArrayList<AgentModel> = ArrayList()


    /**
     * Get ids of checked active agents and ask to deactivate their links.
     *
     * @return Ids separated as comma(,).
     */
    fun getCheckedActiveAgentIds(): String {
        // Selected entries count only when checked and not expired, that is is_expired 0. Example:
        // A checked and active, B checked and expired, C unchecked gives A, and the dialog asks to
        // deactivate A.
        val ids = StringBuffer()
        if (selectedAgentList.isNotEmpty()) {
            for (i in selectedAgentList.indices) {
                if (selectedAgentList[i].isCheck && selectedAgentList[i].isExpired == 0) {
                    ids.append(selectedAgentList[i].agentOrgId)
                    ids.append(",")
                }
            }
        }
        var finalIds = ids.toString()
        // Drops the trailing comma left by the append loop.
        if (finalIds.endsWith(",")) {
            finalIds = finalIds.substring(0, finalIds.length - 1)
        }
        // With no qualifying agents, no dialog opens and an empty string is returned.
        if (!Utils.isEmpty(finalIds)) {
            confirmDeactivate(finalIds)
        }
        return finalIds
    }

    /**
     * Share order link with checked agents.
     *
     * @return Ids separated as comma(,).
     */
    fun shareWithSelectedAgents(): String {
        // Builds ids like getCheckedActiveAgentIds but without the expiry filter; the share
        // request is sent directly, with no confirmation.
        val ids = StringBuffer()
        if (selectedAgentList.isNotEmpty()) {
            for (i in selectedAgentList.indices) {
                if (selectedAgentList[i].isCheck) {
                    ids.append(selectedAgentList[i].agentOrgId)
                    ids.append(",")
                }
            }
        }
        var finalIds = ids.toString()
        if (finalIds.endsWith(",")) {
            finalIds = finalIds.substring(0, finalIds.length - 1)
        }
        if (!Utils.isEmpty(finalIds)) {
            shareLink(finalIds)
        }
        return finalIds
    }

    /**
     * Matches on agentId ignoring case, not on agentOrgId as syncSelectedAgents does. Each
     * matching adapter slot is replaced by the selected object, which carries its isCheck flag
     * into freshly loaded rows.
     */
    fun refreshAgentSelection() {
        if (agentAdapter == null) {
            return
        }
        for (i in 0 until agentAdapter!!.data.size) {
            val orderItem = agentAdapter!!.data[i] as AgentModel
            var orderPosInSelected = -1
            for (j in selectedAgentList.indices) {
                if (selectedAgentList[j].agentId.equals(orderItem.agentId, ignoreCase = true)) {
                    orderPosInSelected = j
                    break
                }
            }
            if (orderPosInSelected != -1) {
                agentAdapter!!.data[i] = selectedAgentList[orderPosInSelected]
            }
        }
        // One full redraw after all replacements.
        agentAdapter!!.notifyDataSetChanged()
    }


    /**
     * The agents among orgIds (comma separated, quoted or not) whose name or mobile contains
     * search. The id list is read whole on the first page; later pages add nothing.
     */
    private fun fetchAgents(search: String, offset: Int, orgIds: String): ArrayList<AgentModel> {
        // Because of this guard, one query holds every matching agent, and the load-more after it
        // returns zero rows, which ends paging.
        if (offset > 0) return ArrayList()
        // Example: 'a1', a2,, becomes a1 and a2 after splitting on commas, trimming spaces and
        // single quotes, and dropping empty pieces.
        val ids = orgIds.split(",").map { it.trim().trim('\'') }.filter { it.isNotEmpty() }
        // Passes the search text and -1 to the database query and keeps only agents whose
        // agentOrgId is in the id list; this runs on the task's background thread.
        return JobCardApplication.database.getAgents(search, -1).filterTo(ArrayList()) { ids.contains(it.agentOrgId) }
    }
}
