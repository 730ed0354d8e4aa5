/*
 * Shows a paged list of business insight entries in a pull-to-refresh RecyclerView, fetching pages
 * through ApiRequestPresenter and receiving the results on the ApiCallbacks methods. loadPage
 * starts a request and sets the loading flag. onSuccess parses the JSON array and then either
 * builds the adapter on the first result, replaces the data on a refresh, or appends a page, and
 * it decides from the stored response's page info whether load-more stays on. onLoadMoreRequested
 * reads the next page and datetime from that stored response. onError and onNoInternet clear the
 * loading state and show the error panel when there is nothing to list.
 */
package com.fentador.businessinsight.showme

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.gson.Gson
import com.fentador.R
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.logging.Logger
import com.fentador.model.BussinessInsightModel
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.freg_jobslip_list.*
import org.json.JSONArray
import org.json.JSONException
import java.io.Serializable

class BusinessInsightShowMeFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ApiCallbacks {

    private var progressDialog: Dialog? = null
    /**
     * The adapter is constructed on this list, and after a refresh setNewData is handed this same
     * list again; openDetail indexes it by adapter position.
     */
    private var businessInsights: ArrayList<BussinessInsightModel>? = null
    private var adapter: BusinessInsightAdapter? = null
    /**
     * True from loadPage until a success, error or no-internet callback; it also keeps
     * reloadIfEmpty from refreshing while a request is pending.
     */
    private var loading: Boolean = false
    /**
     * Last handled successful response; its page info decides whether another page is requested.
     */
    private var response: BaseResponse? = null
    private lateinit var fentadorController: ApiRequestPresenter

    private fun setupRetryButton() {
        btn_try.setOnClickListener { loadPage(null, null, true) }
    }

    private fun setupRecyclerView() {
        lnr_btm.visibility = View.GONE
        fentadorController = ApiRequestPresenter(this, activity!!)
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)

        rv_jobslip.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)

        businessInsights = ArrayList()
        loadPage(null, null, true)
        rv_jobslip.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(c: BaseQuickAdapter<*, *>, v: View, position: Int) {
                super.onItemChildClick(c, v, position)
                Logger.logErrorTrace("onSImpleItemCLiked---->")
                openDetail(c, v, position)
            }

            override fun onSimpleItemClick(c: BaseQuickAdapter<*, *>?, v: View, position: Int) {

            }
        })
    }

    private fun disableLoadMore() {
        adapter?.loadMoreEnd()


        adapter?.setEnableLoadMore(false)
    }

    /**
     * True only at positions 0, 1, 6 and 7 while the list exists; it is passed to the detail
     * screen as extra_show.
     */
    private fun shouldShowDetail(pos: Int): Boolean {

        return businessInsights != null && (pos == 0 || pos == 1 || pos == 6 || pos == 7)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.freg_jobslip_list, container, false)
        ButterKnife.bind(this, v)
        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupRetryButton()
    }

    override fun onSuccess(response: BaseResponse?, actionId: Int) {

        if (AppUtils.isFragmentInvalid(this)) {
            return
        }
        // Only responses for action id 9, the id loadPage sends, are handled; anything else leaves
        // the UI untouched.
        if (response != null && response.data != null && actionId == 9) {
            this.response = response
            rv_jobslip.visibility = View.VISIBLE
            progress.visibility = View.GONE

            swipeLayout.isRefreshing = false

            val list = ArrayList<BussinessInsightModel>()
            try {
                // Each element of data is mapped to BussinessInsightModel with Gson. A
                // JSONException skips the adapter update, but the loading reset below still runs.
                val jsonString = response.data.toString()
                val jsonArray = JSONArray(jsonString)
                for (i in 0 until jsonArray.length()) {
                    list.add(Gson().fromJson(jsonArray.getJSONObject(i).toString(), BussinessInsightModel::class.java))
                }

                if (adapter == null) {//first api call
                    businessInsights!!.addAll(list)
                    adapter = BusinessInsightAdapter(activity!!, businessInsights!!)
                    rv_jobslip.adapter = adapter
                    adapter!!.setOnLoadMoreListener(this, rv_jobslip)
                    adapter!!.setEnableLoadMore(true)

                    // On the first page, a response without page info turns load-more off;
                    // otherwise the loader is reset so the next scroll can fire it again.
                    if (this.response != null && !this.response!!.hasPage()) {
                        disableLoadMore()
                    } else {
                        adapter!!.loadMoreComplete()
                    }
                } else {
                    // A response flagged as refresh rebuilds the list instead of appending to it.
                    if (response.refresh) {
                        adapter!!.getData().clear()
                        businessInsights!!.clear()
                        businessInsights!!.addAll(list)
                        adapter!!.setNewData(businessInsights!!)
                    } else {
                        adapter!!.addData(list as Collection<BussinessInsightModel>)
                    }


                    if (this.response != null && this.response!!.hasPage()) {
                        // A nextPage of 0 ends paging, so the loader shows its end state; any
                        // other value leaves it ready for another request.
                        if (this.response!!.page.nextPage == 0L) {
                            disableLoadMore()
                        } else {
                            adapter!!.loadMoreComplete()
                        }
                    } else {
                        adapter!!.loadMoreComplete()
                    }
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            loading = false
            btn_try.text = getString(R.string.try_again)

            // The error panel shows only when the list is still empty after merging.
            lnr_error.visibility = if (businessInsights!!.size > 0) View.GONE else View.VISIBLE
        }

    }

    override fun onError(response: ErrorResponse?, actionId: Int) {
        if (view == null) {
            return
        }
        rv_jobslip.visibility = View.VISIBLE
        progress.visibility = View.GONE
        swipeLayout.isRefreshing = false
        loading = false


        // Load-more stays off after a failure until a later successful response turns paging back
        // on.
        adapter?.setEnableLoadMore(false)

        // With items already listed, the error text is not shown and the existing rows stay
        // visible.
        if (businessInsights!!.size > 0) {
            return
        }
        txt_error.text = getString(R.string.something_went_wrong)
        btn_try.text = getString(R.string.try_again)
        lnr_error.visibility = if (businessInsights!!.size > 0) View.GONE else View.VISIBLE

        txt_error_msg.text = ""
    }

    override fun onNoInternet() {
        loading = false
        progress.visibility = View.GONE
        swipeLayout.isRefreshing = false
        showNoConnectionState()
    }

    fun showNoConnectionState() {
        btn_try.visibility = View.VISIBLE
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error.visibility = View.VISIBLE
    }

    override fun showLoading(show: Boolean) {
        toggleProgressDialog(show)
    }

    override fun showMessage(message: String?) {
        AppUtils.showSnackbar(activity!!, rel_main, message, "", 1, null, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ApiClient.cancel("get_inward_list")
    }

    override fun onLoadMoreRequested() {
        // A page is requested only when nothing is pending and the last response reports a next
        // page. For example, after onError the stored response still belongs to the earlier page,
        // so its next page is retried.
        if (!loading && response != null && response!!.hasPage() && response!!.getPage().hasNextPage()) {

            loadPage(response!!.getPage().nextPage, response!!.getPage().datetime, false)
        } else {
            disableLoadMore()
        }
    }


    fun loadPage(nextPage: Long?, datetime: Long?, isRefresh: Boolean) {

        if (activity == null) {
            return
        }
        swipeLayout.isRefreshing = false

        // A refresh disables load-more so that scrolling to the bottom cannot page from stale data
        // while the first page reloads.
        adapter?.apply {
            if (isRefresh) {
                setEnableLoadMore(false)
            }
        }
        // This is set before the request so onLoadMoreRequested() cannot issue a second request while one is
        // pending.
        loading = true
        if (isRefresh) {
            progress.visibility = View.VISIBLE
        }
        lnr_error.visibility = View.GONE

        // nextPage and datetime are null on a refresh and come from the last page info otherwise;
        // action id 9 routes the result back to onSuccess.
        fentadorController.loadBillingInsightList(nextPage, datetime, isRefresh, 9)
    }

    fun toggleProgressDialog(show: Boolean) {

        try {
            if (show) {
                // Any exception from showing or dismissing the dialog is caught and printed, not
                // rethrown.
                progressDialog = StringUtils.showProgressDialog(activity, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRefresh() {
        // While the full-screen progress is up, a first load is already running, so the swipe is
        // cancelled instead of sending a second request.
        if (progress.visibility == View.VISIBLE) {
            swipeLayout.isRefreshing = false
            return
        }

        rv_jobslip.visibility = View.GONE
        loadPage(null, null, true)
    }

    /**
     * Refreshes only when an adapter exists, holds no items and no request is pending; before the
     * first result the adapter is null, so this does nothing.
     */
    fun reloadIfEmpty() {
        adapter?.apply {
            if (getData().size == 0 && !loading) {
                onRefresh()
            }
        }
    }

    private fun openDetail(c: BaseQuickAdapter<*, *>, v: View, position: Int) {
        if (position > c.getData().size) {
            return
        }
        when (v.id) {

            R.id.view_date_highlight -> { // the card the adapter makes clickable
                val clientData = c.getData()[position] as BussinessInsightModel
                val intent = Intent(activity, BusinessInsighDetailtListActivity::class.java)
                intent.putExtra("extra_id", businessInsights!![position].bussinessInsightId)
                intent.putExtra("extra_data", businessInsights as Serializable)
                intent.putExtra("extra_show", shouldShowDetail(position))
                startActivity(intent)
            }

            else -> {
            }
        }
    }

    /** Each outcome above already hides the progress itself, so nothing is left to do here. */
    override fun onFinished() {
    }
}
