/*
 * Shows a two-column grid of designs read from the app database, with swipe-to-refresh, an empty
 * or offline panel, and taps that open a detail report for one design. The hosting
 * DesignwiseProductionReportActivity drives the fragment through applyFilters, searchByDesignIds
 * and the state methods, and the fragment toggles the host's progress through setActivityLoading.
 * Every load goes through fetchDesigns. It either shows the empty panel or starts a
 * DesignLoadTask, which queries on a background thread and fills designList and designAdapter on
 * the main thread. The task reads searchText and selectedDesignIds when it runs, so callers set
 * them before fetching. The synthetic view references need the inflated layout, so the state
 * methods only work after onCreateView.
 */
package com.fentador.designwiseproductionreport

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import kotlinx.android.synthetic.main.fragment_design_wise_production.*

class DesignWiseProductionFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener {

    // True only when the TYPE argument equals "0". Together with empty selectedDesignIds, it makes
    // fetches show the empty panel instead of querying.
    private var isTypeEmpty = false
    // Set while a fetch is in flight and cleared by onPostExecute or by the empty branch.
    // applyFilters does nothing while it is true.
    var isLoading = false
    // Handed to DesignSelectAdapter on the first load. Refreshes clear and refill it, and appends
    // replace it with the adapter's own data list.
    var designList: ArrayList<DesignModel> = ArrayList()
    var shouldCallApi = false
    var searchText = ""
    // Passed straight to the database query. When StringUtils.isEmpty reports it empty,
    // loadDesigns defers to the host activity.
    private var selectedDesignIds = ""
    // Stays null until the first DesignLoadTask finishes. Only while it is null can applyFilters
    // start a load.
    var designAdapter: DesignSelectAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // CALL_API is read only when TYPE is present, so without TYPE shouldCallApi stays false.
        if (arguments != null) {
            if (arguments!!.getString("TYPE") != null) {
                isTypeEmpty = arguments!!.getString("TYPE") == "0"
                shouldCallApi = arguments!!.getBoolean("CALL_API", false)
            }
        }
        return inflater.inflate(R.layout.fragment_design_wise_production, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    fun setupViews() {
        with(swipeLayout) {
            setOnRefreshListener(this@DesignWiseProductionFragment)
            swipeLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red
            )
        }

        if (shouldCallApi) {
            progress.visibility = View.VISIBLE
        }

        rv_color.layoutManager = GridLayoutManager(activity, 2)

        txt_error.setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.ic_blank_state_design_catalog, 0, 0
        )

        // Reset on every view setup, so a recreated view starts with no id filter.
        selectedDesignIds = ""

        rv_color.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Guards against a tap on a position past the adapter's current data.
                if (position < adapter.data.size) {
                    val intent = Intent(activity, JobtypeWiseDetailReportActivity::class.java)
                    val designItem = (adapter as DesignSelectAdapter).getItem(position) as DesignModel
                    intent.putExtra("extra_id", designItem.designId)
                    intent.putExtra("extra_design", designItem.designNumber)
                    startActivity(intent)
                }
            }
        })

        // The retry button re-runs loadDesigns with the current searchText.
        btn_try.setOnClickListener {
            loadDesigns()
        }
    }

    fun applyFilters(strSearch: String, strDesignIds: String) {
        try {
            this.selectedDesignIds = strDesignIds
            // Only the first load can start here. Once designAdapter exists, a later call just
            // stores the ids.
            if (!isLoading && designAdapter == null) {
                setActivityLoading(true)
                // The second half adds nothing when the ids are empty, so this branch runs exactly
                // when no ids are given and TYPE was "0". In that case the spinners stop and no
                // query runs.
                if (StringUtils.isEmpty(selectedDesignIds) && (isTypeEmpty || !StringUtils.isEmpty(selectedDesignIds))) {
                    setActivityLoading(false)
                    progress.visibility = View.GONE
                } else {
                    fetchDesigns(strSearch, true, true)
                }
            }
        } catch (e: Exception) {
        }
    }

    // Fetches even when a load is running or the adapter exists. The spinner is hidden at once,
    // and the task fills the grid later.
    fun searchByDesignIds(strDesignIds: String) {
        this.selectedDesignIds = strDesignIds
        fetchDesigns("", true, true)
        progress.visibility = View.GONE
    }

    // Forwards only when the host is DesignwiseProductionReportActivity. Any other host sees no
    // progress change.
    fun setActivityLoading(isLoading: Boolean) {
        if (activity is DesignwiseProductionReportActivity){
            (activity as DesignwiseProductionReportActivity).toggleProgress(isLoading)
        }
    }

    override fun onRefresh() {
        // A visible spinner means a load is in progress, so the swipe is cancelled rather than
        // starting a second task.
        if (progress.visibility == View.VISIBLE) {
            swipeLayout.isRefreshing = false
            return
        }
        rv_color.visibility = View.GONE
        setActivityLoading(true)
        fetchDesigns(searchText, true, true)
    }

    private fun loadDesigns() {
        if (activity is DesignwiseProductionReportActivity){
            // With no ids, the host activity reloads the report. Otherwise the fragment re-queries
            // with the stored ids.
            if (StringUtils.isEmpty(selectedDesignIds)) {
                (activity as DesignwiseProductionReportActivity).loadDesignWiseReport(searchText, null, null, true)
            } else {
                fetchDesigns(searchText, true, true)
            }
        }
    }

    fun showLoadingState() {
        shouldCallApi = true
        lnr_error.visibility = View.GONE
        rv_color.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    fun stopRefreshAndShowProgress() {
        swipeLayout.isRefreshing = false
        progress.visibility = View.VISIBLE
        lnr_error.visibility = View.GONE
    }

    fun showOfflineState() {
        showConnectivityError()
    }

    // The empty panel stays hidden while ids are selected, so a filtered load that is still in
    // flight shows no message.
    fun showEmptyState() {
        isLoading = false
        txt_error.text = getString(R.string.no_design_available)
        btn_try.visibility = View.GONE
        lnr_error.visibility = if (!StringUtils.isEmpty(selectedDesignIds)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun showConnectivityError() {
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        // Replaces the catalog icon with the no-internet icon. showErrorState puts the catalog
        // icon back on the next fetch.
        txt_error.setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.ic_no_internet, 0, 0
        )
        lnr_error.visibility = View.VISIBLE
        btn_try.visibility = View.VISIBLE
    }

    fun fetchDesigns(searchStr: String, refresh: Boolean, isTypeEmpty: Boolean) {
        if (activity == null) return
        searchText = searchStr
        isLoading = true
        swipeLayout.isRefreshing = false

        lnr_error.visibility = View.GONE
        // Resets the panel to the catalog message, so a later empty result never shows a stale
        // connectivity text.
        showErrorState(getString(R.string.no_design_available), "", R.drawable.ic_blank_state_design_catalog, "")

        Logger.logErrorTrace("strDesignIds = $selectedDesignIds")
        // Same test as in applyFilters. Here it shows the empty panel instead of starting a task.
        if (StringUtils.isEmpty(selectedDesignIds) && (this.isTypeEmpty || !StringUtils.isEmpty(selectedDesignIds))) {
            lnr_error.visibility = View.VISIBLE
            progress.visibility = View.GONE
            isLoading = false
            setActivityLoading(false)
        } else {
            // Passes the refresh flag and the field isTypeEmpty, which doInBackground reads by
            // index.
            DesignLoadTask().execute(refresh, this.isTypeEmpty)
        }
    }

    // As an inner class, the task reads the fragment's fields when doInBackground runs, not when
    // execute is called.
    inner class DesignLoadTask : AsyncTask<Boolean, Void, ArrayList<DesignModel>>() {

        private var isRefresh: Boolean = false
        private var typeFlag = false

        override fun doInBackground(vararg booleans: Boolean?): ArrayList<DesignModel> {
            // Expects at least two non-null Booleans. Fewer values or a null would throw on the
            // background thread.
            this.isRefresh = booleans[0]!!
            this.typeFlag = booleans[1]!!
            return JobCardApplication.database.getDesigns(
                searchText, -1, 0, selectedDesignIds, "", 0, 0.0, 0.0, false, false, false, !typeFlag
            )
        }

        override fun onPostExecute(designModels: ArrayList<DesignModel>?) {
            super.onPostExecute(designModels)

            // The fragment may be detached by the time the result arrives. In that case no views
            // are touched.
            if (activity == null) {
                return
            }

            if (designAdapter == null) {
                Logger.logErrorTrace("designAdapter = ${designList.size}")
                designList.addAll(designModels!!)
                designAdapter = DesignSelectAdapter(activity, designList)
                rv_color.setAdapter(designAdapter)
            } else {
                Logger.logErrorTrace("designAdapter arrayList = ${designModels!!.size}")
                // On refresh, both lists are emptied and refilled. The adapter then receives
                // designModels through setNewData, so designList and the adapter hold the same
                // items in separate lists.
                if (isRefresh) {
                    designAdapter!!.data.clear()
                    designList.clear()
                    Logger.logErrorTrace("designAdapter designList = ${designModels.size}")
                    designList.addAll(designModels)
                    designAdapter!!.setNewData(designModels)
                } else {
                    // On the append path, designList becomes the adapter's own list, so later size
                    // checks count every item loaded so far.
                    designAdapter!!.addData(designModels as Collection<DesignModel>)
                    designList = designAdapter!!.data as ArrayList<DesignModel>
                    Logger.logErrorTrace("designAdapter addData= ${designList.size}")
                }
            }

            progress.visibility = View.GONE
            isLoading = false

            btn_try.text = getString(R.string.add_new_design)

            // With a search term, the subtitle tells the user the searched design is missing.
            // showErrorState also replaces the add_new_design button text, because every call here
            // passes "".
            if (!StringUtils.isEmpty(searchText)) {
                showErrorState(
                    getString(R.string.no_design_available),
                    getString(R.string.design_not_available_msg),
                    R.drawable.ic_blank_state_design_catalog, ""
                )
            } else {
                showErrorState(
                    getString(R.string.no_design_available),
                    "",
                    R.drawable.ic_blank_state_design_catalog, ""
                )
            }

            Logger.logErrorTrace("designList = ${designList.size}")
            // The panel and the grid are exclusive. For example, 0 designs shows the panel and
            // hides the grid, and 3 designs does the reverse.
            lnr_error.visibility = if (designList.size > 0) {
                View.GONE
            } else {
                View.VISIBLE
            }

            rv_color.visibility = if (designList.size > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // For searches, the subtitle view is then hidden. This class never makes it visible
            // again.
            if (!StringUtils.isEmpty(searchText)) {
                txt_error.text = getString(R.string.no_design_available)
                txt_error_msg.visibility = View.GONE
            }

            setActivityLoading(false)

        }

    }

    // Hides the action button whenever actionButtonText is empty, which is true for every call in
    // this class.
    fun showErrorState(
        message: String,
        messageSubtitle: String,
        id: Int,
        actionButtonText: String
    ) {
        txt_error.text = message
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0)
        txt_error_msg.text = messageSubtitle
        btn_try.text = actionButtonText
        btn_try.visibility = if (StringUtils.isEmpty(actionButtonText)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
