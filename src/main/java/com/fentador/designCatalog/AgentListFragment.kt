/*
 * Shows a pageable, searchable agent list filtered by city, with swipe-to-refresh, load-more
 * paging, multi-select and a select-all mode. loadAgents reads each page from the local database
 * on the calling thread, while select-all loads its list through LoadAgentsTask in the background.
 * Selections live in selectedAgents and survive reloads: syncSelectedAgents copies check flags
 * from the adapter into that list, and refreshSelections copies the selected instances back into
 * the adapter. Under select-all, selectedIds collects the agents the user has unchecked, and
 * getAgentIdsParam reports selectAll and selectedIds as "*" plus that list. The row call icon may
 * ask for CALL_PHONE, and the call is retried from onRequestPermissionsResult.
 */
package com.fentador.designCatalog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.adapter.AgentAdapter
import com.fentador.logging.Logger
import com.fentador.masters.AddAgentActivity
import com.fentador.model.AgentModel
import com.fentador.model.ImageModel
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.fragment_customer_agent_common.*
import java.io.Serializable
import java.util.ArrayList

class AgentListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener {

    /**
     * Request code for adding an agent; onActivityResult only handles results carrying this code.
     */
    private val addRequestCode = 21
    /**
     * Used when the host activity, not this fragment, starts the edit screen, so that result
     * reaches the activity's onActivityResult.
     */
    private val editRequestCode = 20
    companion object {
        /**
         * Matched in onRequestPermissionsResult to find the CALL_PHONE request made by
         * requestCallPermission.
         */
        private const val REQUEST_CALL_PERMISSION = 33
    }

    /**
     * Paging offset passed to the database. It is reset to 0 on a full reload, raised by 10 per
     * load-more, and set to the list size after select-all.
     */
    private var offset = 0
    private var searchText = ""
    /**
     * Set while loadAgents runs so that onLoadMoreRequested does not start a second page at the
     * same time.
     */
    private var loading = false
    private var agentList = ArrayList<AgentModel>()
    private var adapter: AgentAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Agents the user has checked. Entries can refer to agents not loaded in the adapter, so a
     * reload does not lose them.
     */
    private var selectedAgents = ArrayList<AgentModel>()
    /**
     * Used only in select-all mode. Holds the agentOrgIds the user unchecked after choosing
     * select-all, which getAgentIdsParam sends as exclusions.
     */
    private var selectedIds = ArrayList<String>()
    var selectAll = false // handles selection of all entries
    /**
     * When true, getAgentIdsParam ignores select-all and reports only the individually selected
     * agents.
     */
    private var filterDisabled = false
    /**
     * Passed to every database query. The setter is private, so it can only be changed through
     * setCityIds, which also reloads the list.
     */
    var cityIds = ""
        private set
    /**
     * Row whose call icon was tapped last. It is kept so the call can be placed once the
     * permission is granted.
     */
    private var listPosition = -1
    /**
     * Needs the inflated views, so it runs from onViewCreated. It performs the first load and then
     * sets the empty-state text, icon and retry button. Whether that block is visible is decided
     * inside loadAgents.
     */
    private fun initViews() {
        swipeLayout!!.setOnRefreshListener(this)
        swipeLayout!!.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        rv_data!!.layoutManager = LinearLayoutManager(activity)

        loadAgents(searchText, true)
        showError(getString(R.string.error_no_agent_found),"",R.drawable.ic_agents_blank_state,"")
        btn_try.setOnClickListener { reloadAgents() }

        selectAll = false

        // One touch listener serves both the child views of a row (call, details, photo) and a tap
        // on the row itself, which toggles its selection.
        rv_data.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                // Clicks that arrive after the fragment has been detached are ignored, because
                // every branch below needs the activity.
                activity ?: return
                super.onItemChildClick(adapter, view, i)
                when (view.id) {
                    R.id.img_call_new -> {
                        listPosition = i
                        val number = agentList[i].mobile
                        callAgent(number)
                    }
                    R.id.btn_view_dtls -> {
                        val intent = Intent(activity, AddAgentActivity::class.java)
                        val model = adapter.data[i] as Serializable
                        intent.putExtra("extra_data", model)
                        // Started from the activity rather than the fragment, so the fragment's
                        // onActivityResult never sees this result.
                        activity!!.startActivityForResult(intent, editRequestCode)
                    }
                    R.id.img_agent -> {
                        // Wraps the agent's single photo in a one-item list, because the slider
                        // screen takes a list of images.
                        val colorList = ArrayList<ImageModel>()
                        var imageModel = ImageModel()
                        imageModel.imageName = agentList[i].photo
                        colorList.add(imageModel)
                        val intent = Intent(activity, ImageSliderActivity::class.java)
                        intent.putExtra("extra_data", colorList)
                        intent.putExtra("extra_job_no", true)
                        startActivity(intent)
                    }

                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val model = this@AgentListFragment.adapter!!.data[i] as AgentModel

                // Unchecking removes the agent from selectedAgents, and under select-all
                // deselectAgent adds its id to the exclusion list.
                if (model.isCheck) {
                    (this@AgentListFragment.adapter!!.data[i] as AgentModel).isCheck = false
                    deselectAgent(model.agentOrgId!!)
                } else {
                    (this@AgentListFragment.adapter!!.data[i] as AgentModel).isCheck = true
                    selectedAgents.add(this@AgentListFragment.adapter!!.data[i] as AgentModel)

                    // Re-checking an agent during select-all removes it from the exclusions. The
                    // match ignores case, in the same way deselectAgent matches ids.
                    if (selectAll) {
                        if (!selectedIds.isNullOrEmpty()) {
                            for (i in selectedIds.indices) {
                                if (selectedIds[i].equals(model.agentOrgId, ignoreCase = true)) {
                                    selectedIds.removeAt(i)
                                    break
                                }
                            }
                        }
                    }
                }

                // Only this row is redrawn, because only its check flag changed.
                this@AgentListFragment.adapter!!.notifyItemChanged(i)
            }
        })
        card_select_all.setOnClickListener {
            // Leaving select-all unchecks every loaded row, empties selectedAgents and clears the
            // exclusion list, so no earlier choice carries over.
            if (selectAll) {
                selectAll = false
                img_checkbox.setImageResource(R.drawable.ic_checkbox)
                deselectAgent("")
                selectedIds.clear()
            } else {
                selectAll = true
                img_checkbox.setImageResource(R.drawable.ic_checkbox_active)
                // Clearing the reference first means toggleProgress(true) stores a new dialog.
                // LoadAgentsTask later dismisses that dialog in onPostExecute.
                progressDialog = null
                toggleProgress(true)
                LoadAgentsTask().execute()
            }

        }

    }

    override fun onRefresh() {
        loadAgents(searchText,true)
    }

    fun callAgent(number: String) {
        // When callNumberWithCode returns false, a dialog is shown with this fragment as listener,
        // and onItemSelected then requests CALL_PHONE.
        if (!AppUtils.callNumberWithCode(activity, number)) {
            AppUtils.showPermissionDialog(
                activity,
                resources.getString(R.string.call_permission_title),
                resources.getString(R.string.call_permission_desc),
                0,
                this
            )
        }
    }

    private fun reloadAgents() {
        loadAgents(searchText,true)
    }

    fun openAddAgent() {
        val intent = Intent(activity, AddAgentActivity::class.java)
        startActivityForResult(intent,addRequestCode)
    }

    /**
     * Reloads the whole list for select-all off the main thread, then swaps it into the adapter
     * and syncs the selections on the main thread.
     */
    inner class LoadAgentsTask : AsyncTask<Void?, Void?, Void?>() {
        private var loadedAgents = ArrayList<AgentModel>()

        override fun doInBackground(vararg params: Void?): Void? {
            // The agents are loaded on the background thread into loadedAgents, and onPostExecute
            // hands them to agentList and the adapter on the main thread.
            loadedAgents = ArrayList()
            // Called with offset -1 instead of the paging offset, using the current search text
            // and city filter.
            val agents = JobCardApplication.database.getAgents(searchText, -1, cityIds)
            loadedAgents = agents
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            agentList = loadedAgents
            adapter!!.setNewData(agentList)
            // Paging resumes after the rows just loaded. For example, 37 rows give offset 37, so
            // the next load-more asks from offset 47.
            offset = agentList.size
            adapter!!.selectionEnabled = true
            adapter!!.setShowDetails(true)
            // Brings selectedAgents up to date with the check flags in the new list before the
            // dialog closes.
            syncSelectedAgents()
            toggleProgress(false)


        }

    }

    /**
     * With reset, reloads from offset 0 and replaces the adapter contents. Without it, appends the
     * page at the current offset. The first call creates the adapter and attaches it to rv_data.
     */
    fun loadAgents(search_text: String, reset: Boolean) {
        searchText = search_text
        if (reset) {
            offset = 0
        }
        swipeLayout.isRefreshing = false
        loading = true
        // The blocking dialog is shown only for a full reload while the inline progress view is
        // hidden, so the two indicators never show together.
        toggleProgress(reset && progress.visibility == View.GONE)
        val agents = JobCardApplication.database.getAgents(searchText, offset, cityIds)
        if (adapter == null) {
            agentList.addAll(agents)
            adapter = AgentAdapter(activity, agentList).apply {
                selectionEnabled = true
                setShowDetails(true)

            }.also {
                rv_data.adapter = it
                it.setOnLoadMoreListener(this, rv_data)
                it.setEnableLoadMore(true)
            }
        } else if (reset) {
            adapter?.let {
                it.setSelectedPosition(-1)
                it.clearSelection()
                it.data.clear()
                agentList.clear()
                agentList.addAll(agents)
                it.setNewData(agents)
            }

        } else {
            // After appending, agentList is pointed at the adapter's own data list so the two
            // cannot differ in size.
            adapter!!.addData(agents as Collection<AgentModel>)
            @Suppress("UNCHECKED_CAST")
            agentList = adapter!!.data as ArrayList<AgentModel>
        }
        // Once a page comes back short, the offset passes the list size and paging stops. Example:
        // 13 rows loaded and offset 20 gives 20 > 13, so loadMoreEnd is called.
        if (offset > agentList.size) {
            stopLoadingMore()
        } else {
            adapter!!.loadMoreComplete()
        }
        loading = false

        toggleProgress(false)

        progress.visibility = View.GONE
        // List, select-all card and empty-state block are switched together on whether any agent
        // was loaded.
        rv_data.visibility = if (agentList.size > 0) View.VISIBLE else View.GONE
        card_select_all.visibility = if (agentList.size > 0) View.VISIBLE else View.GONE
        lnr_error.visibility = if (agentList.size > 0) View.GONE else View.VISIBLE

        // Puts the selected instances back into the freshly loaded rows so their check marks show
        // again.
        refreshSelections()
    }

    /**
     * Hiding dismisses whatever dialog progressDialog holds at that moment, so a show and its hide
     * have to refer to the same instance.
     */
    private fun toggleProgress(show: Boolean) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(activity, false)
        } else {
            StringUtils.dismissProgressDialog(progressDialog)
        }
    }

    /**
     * Sets the empty-state text, message and top icon. The retry button is hidden when btnText is
     * empty, and its text is left unchanged otherwise.
     */
    fun showError(title: String?, msg: String?, iconRes: Int, btnText: String?) {
        txt_error.text = title
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        txt_error_msg.text = msg
        if (StringUtils.isEmpty(btnText)) {
            btn_try.visibility = View.GONE
        } else {
            btn_try.text = btnText
        }
    }

    /**
     * Hides both the list and the error block while the inline progress view is shown. The next
     * loadAgents hides the progress view again.
     */
    fun showLoading() {
        lnr_error.visibility = View.GONE
        rv_data.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    fun onEmptyAction(action: Int) {

    }

    fun setFilterDisabled(disabled: Boolean) {
        this.filterDisabled = disabled
    }

    fun setCityIds(cityIds: String) {
        this.cityIds = cityIds
        loadAgents(searchText, true)
    }

    /**
     * Returns [ids, excludedIds]. Example: in select-all mode with agents a and b unchecked, the
     * result is ["*", "a,b"]. Otherwise, with x and y checked, the result is ["x,y", ""].
     */
    fun getAgentIdsParam(): Array<String> {

        var ids = ""
        var org_ids = ""
        var response = arrayOf(ids, org_ids)
        // Select-all wins over individual selections unless filterDisabled is set.
        if (selectAll && !filterDisabled) {
            ids = "*"
            if (!selectedIds.isNullOrEmpty()) {
                org_ids = selectedIds.joinToString(",")
            }
            response[0] = "*"
            response[1] = org_ids
        } else if (!selectedAgents.isNullOrEmpty()) {
            ids = selectedAgents.joinToString(",") { agentModel -> agentModel.agentOrgId }
            response[0] = ids
        }
        Logger.logErrorTrace("ids = $ids")
        Logger.logErrorTrace("ids = $org_ids")
        return response
    }

    /**
     * An empty id unchecks every loaded row and drops all selections. Any other id removes only
     * the first selected agent with that id, ignoring case.
     */
    private fun deselectAgent(id: String) {
        if (StringUtils.isEmpty(id)) {
            adapter?.let {
                if (!AppUtils.isCollectionEmpty(it.data)) {
                    for (i in 0 until it.data.size) {
                        (it.data[i] as AgentModel).isCheck = false
                    }
                    it.notifyDataSetChanged()
                    selectedAgents = ArrayList()
                }
            }
        } else {
            for (i in 0 until selectedAgents.size) {
                if (selectedAgents[i].agentOrgId.equals(id, ignoreCase = true)) {
                    // The id is added to the exclusions only when it was actually found in
                    // selectedAgents.
                    if (selectAll) {
                        selectedIds.add(id)
                    }
                    selectedAgents.removeAt(i)
                    break
                }
            }
        }
    }

    /**
     * Makes selectedAgents match the check flags of the loaded rows. A matched entry is replaced
     * by the adapter's instance and is dropped if that instance is unchecked. A checked row with
     * no entry is added.
     */
    fun syncSelectedAgents() {
        adapter ?: return
        for (i in 0 until adapter!!.data.size) {
            val model = adapter!!.data[i] as AgentModel
            var syncPerformed = false
            for (j in 0 until selectedAgents.size) {
                // This match compares ids exactly, unlike refreshSelections and deselectAgent,
                // which ignore case.
                if (selectedAgents[j].agentOrgId == model.agentOrgId) {
                    selectedAgents[j] = adapter!!.data[i] as AgentModel
                    if (!selectedAgents[j].isCheck) {
                        selectedAgents.removeAt(j)
                    }
                    syncPerformed = true
                    break
                }
            }
            if (!syncPerformed && model.isCheck) {
                selectedAgents.add(adapter!!.data[i] as AgentModel)
            }
            Logger.logErrorTrace("selectedAgentList!!-- ${selectedAgents.size}")
        }
    }

    /**
     * Stops the adapter from asking for more pages until it is replaced or re-enabled.
     */
    private fun stopLoadingMore() {
        adapter?.loadMoreEnd()
        adapter?.setEnableLoadMore(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_customer_agent_common, container, false)
    }

    /**
     * Moves to the next page of 10. Example: offset 10 with 13 rows loaded gives offset 20, and
     * that load then ends paging. Selections are synced first, because the append can replace
     * agentList.
     */
    override fun onLoadMoreRequested() {
        if (loading || offset > agentList.size) {
            stopLoadingMore()
            return
        }
        offset += 10
        syncSelectedAgents()
        loadAgents(searchText,false)
    }

    fun requestCallPermission() {
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CALL_PERMISSION)
    }

    /**
     * Only a successful add is handled. The agent returned is added to selectedAgents as checked,
     * and after the reload refreshSelections shows it ticked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The new agent's id is read from extra_agent_id and written into the returned model
            // before that model is selected.
            if (requestCode == addRequestCode && data != null) {
                if (data.getStringExtra("extra_agent_id") != null) {
                    val id = data.getStringExtra("extra_agent_id")
                    if (selectedAgents.isEmpty()) {
                        selectedAgents = ArrayList()
                    }
                    if (data.getSerializableExtra("extra_data") != null) {
                        val customer: AgentModel = data.getSerializableExtra("extra_data") as AgentModel
                        customer.agentOrgId = id
                        customer.isCheck = true
                        selectedAgents.add(customer)
                    }
                }
                // Syncing before the reload keeps any check changes made on the current rows. The
                // reload itself already ends with refreshSelections.
                syncSelectedAgents()
                loadAgents(searchText,true)
                refreshSelections()
            }

        }
    }

    /**
     * On grant, places the call that triggered the request. On denial, shows a snackbar explaining
     * that the permission is needed.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CALL_PERMISSION) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The stored position is checked against the current list, because the list may
                // have been reloaded and shortened since the tap.
                if (listPosition != -1 && listPosition < agentList.size) {
                    val number = agentList[listPosition].mobile
                    AppUtils.callNumberWithCode(activity, number)
                }
            } else {
                AppUtils.showSnackbar(
                    activity,
                    lnr_main,
                    getString(R.string.call_permission),
                    "",
                    1,
                    null,
                    false
                )
            }
        }
    }

    /**
     * Replaces each loaded row with the selectedAgents instance that has the same id, ignoring
     * case, so its check flag is shown. It then redraws the whole list.
     */
    fun refreshSelections() {
        adapter ?: return

        for (i in 0 until adapter!!.data.size) {
            val model = adapter!!.data[i] as AgentModel
            for (j in 0 until selectedAgents.size) {
                if (selectedAgents[j].agentOrgId.equals(model.agentOrgId, ignoreCase = true)) {
                    adapter!!.data[i] = selectedAgents[j]
                    break
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Called back by the permission dialog that callAgent shows. Any choice in it goes on to
     * request CALL_PHONE.
     */
    override fun onItemSelected(position: Int) {
        requestCallPermission()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
