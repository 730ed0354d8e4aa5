/*
 * Shows a paged, pull-to-refresh list of supplier insight rows fetched for a supplier id and date
 * range taken from the host activity's intent. onViewCreated reads those extras, and setupViews
 * builds the presenter and list before starting the first load. loadData sets the loading flag,
 * shows progress and asks ApiRequestPresenter for tag 12. The presenter answers through the
 * ApiCallbacks methods onSuccess, onError, showMessage and onNoInternet. The loading flag, the
 * last response's page info, the models list and the lazily created adapter are shared between
 * these callbacks and onLoadMoreRequested, which uses them to fetch further pages.
 */
package com.fentador.businessinsight.supplier

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.api.response.Page
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.logging.Logger
import com.fentador.model.BussinessInsightModel
import com.fentador.utils.AppUtils
import org.json.JSONArray
import org.json.JSONException

class TrendingSupplierListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, ApiCallbacks {

    /**
     * Read from the intent in onViewCreated and sent with every request through
     * buildRequestParams; the dates fall back to 0 when their extras are missing.
     */
    private var supplierOrgId: String? = ""
    private var startDate: Long = 0
    private var endDate: Long = 0

    private var progressDialog: Dialog? = null
    /**
     * Backing list handed to the adapter when it is first created; onSuccess and onError read its
     * size with !!, so it must exist before any response arrives.
     */
    private var models: ArrayList<BussinessInsightModel>? = null
    private var adapter: SupplierInsightAdapter? = null
    /**
     * True from loadData until onSuccess or onError clears it; onLoadMoreRequested and
     * retryIfEmpty do nothing while it is set, so two requests do not overlap.
     */
    private var loading: Boolean = false
    /**
     * Last tag-12 response; its page supplies nextPage and datetime for the next load-more
     * request.
     */
    private var baseResponse: BaseResponse? = null
    private lateinit var controller: ApiRequestPresenter
    /**
     * Last search passed to loadData, reused by refresh, retry and load-more so every page uses
     * the same filter.
     */
    private var searchString: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every later lookup goes through requireView(), so those methods work only between
        // onViewCreated and onDestroyView.
        val viewRoot = inflater.inflate(R.layout.freg_jobslip_list, container, false)
        ButterKnife.bind(this, viewRoot)
        return viewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireActivity() throws when the fragment is not attached, so the value here is never
        // null.
        val activity = requireActivity()

        if (activity?.intent != null) {
            supplierOrgId = activity.intent.getStringExtra("extra_id")
            startDate = activity.intent.getLongExtra("extra_start_date", 0)
            endDate = activity.intent.getLongExtra("extra_end_date", 0)
            Logger.logError("PREV DATA -->> ", "$startDate --> $endDate")
        }


        // setupViews must run first: it assigns the lateinit controller and the models list and
        // then starts the first load, and loadData would throw if controller were still
        // unassigned.
        setupViews()
        setupRetryButton()
    }

    /**
     * Builds the request body from the fragment state. With id "A", both dates 0 and no search, it
     * gives {"supplier_org_id":"A","start_date":0,"end_date":0,"search_string":""}. A null id is
     * added by Gson as JSON null.
     */
    private fun buildRequestParams(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("supplier_org_id", supplierOrgId)
        jsonObject.addProperty("start_date", startDate)
        jsonObject.addProperty("end_date", endDate)
        jsonObject.addProperty("search_string", searchString)
        Logger.logInfo("jsonObject" + jsonObject)
        return jsonObject
    }

    private fun setupRetryButton() {
        // Retry reloads the first page with the current search; clearQueue true brings back the
        // full-screen progress.
        requireView().findViewById<Button>(R.id.btn_try).setOnClickListener {
            (loadData(searchString, null, null, true))
        }
    }

    private fun setupViews() {
        // Hidden for the life of this fragment; nothing else here makes it visible.
        requireView().findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.GONE
        controller = ApiRequestPresenter(this, requireActivity())
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        val layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).layoutManager =
            layoutManager
        // Created before the loadData call on the next line because the callbacks dereference
        // models with !!.
        models = ArrayList()

        (loadData(searchString, null, null, true))
        // Only the overridden onItemChildClick callback forwards to handleItemClick; onSimpleItemClick is left empty.
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
            }

            override fun onItemChildClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                super.onItemChildClick(baseQuickAdapter, view, i)
                Logger.logInfo("onSImpleItemCLiked---->")
                handleItemClick(baseQuickAdapter, view, i)
            }
        })


    }

    /**
     * Marks paging as finished and turns load-more off; does nothing before the adapter exists.
     * The next successful response turns load-more back on with setEnableLoadMore(true).
     */
    private fun stopLoadMore() {
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)

        }
    }


    private fun handleItemClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Positions past the data size are ignored, and only taps on img_design do anything.
        if (i > baseQuickAdapter.getData().size) return

        when (view.id) {
            R.id.img_design -> {
                val model =
                    (baseQuickAdapter as SupplierInsightAdapter).getItem(i)!!
                val design_no = model.design_number
                val design_id = model.design_id
                // Images stored in the local database for the tapped design's id go to
                // ImageSliderActivity as extra_data, together with the design id and two boolean
                // flags.
                val colorList =
                    JobCardApplication.database.getImagesForDesign(design_id, 4)
                val intent1 = Intent(requireActivity(), ImageSliderActivity::class.java)
                intent1.putExtra("extra_data", colorList)
                intent1.putExtra("extra_job_no", true)
                intent1.putExtra("extra_design_id", design_id)
                intent1.putExtra("extra_is_job_slip", true)
                startActivity(intent1)
            }
        }
    }


    /**
     * Reloads the list when it is empty and nothing is loading
     */
    fun retryIfEmpty() {
        // Before the first response the adapter is null, so nothing happens. Once the adapter
        // holds 0 items and no load is running, this triggers a first-page reload.
        if (adapter != null && adapter!!.getData().size == 0 && !loading) {
            onRefresh()
        }
    }

    /**
     * Displays no connectivity message on list
     */
    fun showNoConnectivity() {
        requireView().findViewById<Button>(R.id.btn_try).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_try).text = getString(R.string.try_again)

        requireView().findViewById<com.digi.TextView>(R.id.txt_error).text = getString(R.string.no_connectivity)
        requireView().findViewById<com.digi.TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.ic_no_internet, 0, 0
        )
        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.VISIBLE
    }


    /**
     * Hides the error panel and the list and shows the full-screen progress, whereas
     * showLoading(Boolean) below only toggles the dialog.
     */
    fun showLoading() {
        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    override fun showLoading(dataLoading: Boolean) {
        toggleProgressDialog(dataLoading)
    }

    override fun showMessage(strMessage: String?) {
        // The presenter calls this, not onSuccess, for an answer without data: the load ends as
        // a failed one, so the progress, the dialog and the loading flag do not stay set.
        onError(null, 12)
        AppUtils.showSnackbar(requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rel_main),
            strMessage,
            "",
            1,
            null,
            false)
    }

    /**
     * Requests the next page only when nothing is loading and the last response reports a next
     * page. Example: page.nextPage 3 with datetime T calls loadData(searchString, 3, T, false);
     * any other case ends paging.
     */
    override fun onLoadMoreRequested() {
        var nextPage: Long = 0
        var dateTime: Long = 0
        if (!loading && baseResponse != null) {
            if (baseResponse !!.hasPage()) {
                val page: Page = baseResponse !!.page
                if (page.hasNextPage()) {
                    nextPage = page.nextPage
                    dateTime = page.datetime
                    loadData(searchString, nextPage, dateTime, false)
                } else {
                    stopLoadMore()
                }
            } else {
                stopLoadMore()
            }
        } else {
            stopLoadMore()
        }
    }

    /**
     * Each show stores a new dialog reference, and a dismiss acts only on the latest one; any
     * exception is printed and ignored.
     */
    fun toggleProgressDialog(show: Boolean) {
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

    override fun onRefresh() {
        // A visible progress bar means a first-page load is still running, so a pull only stops
        // the spinner instead of sending a second request.
        if (requireView().findViewById<ProgressBar>(R.id.progress).visibility == View.VISIBLE) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            return
        }
        // The list stays hidden until onSuccess or onError shows it again.
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility = View.GONE
        loadData(searchString, null, null, true)
    }


    override fun onNoInternet() {
        showNoConnectivity()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        ApiClient.cancel("get_inward_list")
    }


    fun loadData(
        strSearch: String,
        nextPage: Long?,
        lastUpdatedTime: Long?,
        clearQueue: Boolean
    ) {
        // Returns silently when the fragment is detached, leaving all state unchanged.
        if (activity == null) return
        searchString = strSearch

        // The swipe spinner is stopped at once; the progress bar and dialog show the load instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false

        // clearQueue marks a fresh first-page load. Only then is setEnableLoadMore(false) called and the
        // full-screen progress shown. Later pages keep the list visible.
        if (adapter != null && clearQueue)
            adapter!!.setEnableLoadMore(false)

        loading = true
        if (clearQueue) {
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        }
        // The dialog appears for every load, including later pages; onSuccess and onError dismiss
        // it.
        toggleProgressDialog(true)


        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE

        // Presets the empty-state text and icon while lnr_error stays hidden; onSuccess or onError
        // reveals the panel if no rows arrive. The empty button label goes through
        // showEmptyState's isNullOrEmpty check, which decides whether the retry button shows.
        showEmptyState(
            getString(R.string.no_design_available), "",
            R.drawable.ic_blank_state_design_catalog, ""
        )

        // Tag 12 is the only tag onSuccess handles; answers carrying other tags change nothing.
        controller.loadTrendingSupplierDesignWiseList(
            strSearch,
            nextPage,
            lastUpdatedTime,
            clearQueue,
            buildRequestParams(),
            12
        )
    }


    /**
     * Sets only the text, icon and button of the error panel and never changes its visibility; a
     * null or empty strButton hides the button.
     */
    fun showEmptyState(strMessage: String?, strMessage2: String?, arr: Int, strButton: String?) {

        requireView().findViewById<com.digi.TextView>(R.id.txt_error).text = strMessage
        requireView().findViewById<com.digi.TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(
            0, arr, 0, 0
        )
        requireView().findViewById<com.digi.TextView>(R.id.txt_error_msg).text = strMessage2

        requireView().findViewById<Button>(R.id.btn_try).text = strButton

        if (StringUtils.isNullOrEmpty(strButton)) {
            requireView().findViewById<Button>(R.id.btn_try).visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.btn_try).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_try).text = strButton
        }
    }

    override fun onSuccess(response: BaseResponse?, tagApi: Int) {
        if (response == null || response.getData() == null) return

        when (tagApi) {
            12 -> {
                // Stored before parsing, so onLoadMoreRequested sees this page's paging info even
                // if parsing fails.
                baseResponse = response
                requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility =
                    View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                toggleProgressDialog(false)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =
                    false

                val newModels = ArrayList<BussinessInsightModel>()
                try {
                    // The data is serialized and parsed again, and each element goes through Gson
                    // as a string. A JSONException stops the work before any list update, so the
                    // list keeps its old rows.
                    val jsonArray: JSONArray = JSONArray(response.getData().toString())
                    val len = jsonArray.length()
                    for (i in 0 until len) {
                        val model: BussinessInsightModel = Gson().fromJson(
                            jsonArray.getJSONObject(i).toString(),
                            BussinessInsightModel::class.java
                        )

                        // Clamp progress to the 0..100 range
                        if (model.progress!! > 100) {
                            // Example: 130.0 becomes 100.0 and -5.0 becomes 0.0; values inside the
                            // range pass unchanged.
                            model.progress = 100.0
                        } else if (model.progress!! < 0) {
                            model.progress = 0.0
                        }

                        newModels.add(model)
                    }
                    // The first response builds the adapter over models and registers this
                    // fragment for load-more. On this path paging ends only when the response has
                    // no page at all.
                    if (adapter == null) {
                        models !!.addAll(newModels)
                        adapter = SupplierInsightAdapter(
                            requireActivity(),
                            models !!
                        )
                        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).adapter =
                            adapter
                        adapter !!.setOnLoadMoreListener(
                            this,
                            requireView().findViewById<RecyclerView>(R.id.rv_jobslip)
                        )
                        adapter !!.setEnableLoadMore(true)
                        if (baseResponse != null) {
                            if (!baseResponse !!.hasPage()) {
                                stopLoadMore()
                            } else {
                                adapter !!.loadMoreComplete()
                            }
                        } else {
                            adapter !!.loadMoreComplete()
                        }

                    } else {
                        // The refresh flag chooses between replacing and appending. A refreshed
                        // first page of 10 rows replaces everything shown; a later page of 10 rows
                        // is added after the existing ones.
                        if (response.refresh) {
                            adapter !!.getData().clear()
                            models !!.clear()
                            models !!.addAll(newModels)
                            adapter !!.setNewData(newModels)
                        } else {
                            adapter !!.addData(
                                newModels as Collection<BussinessInsightModel>
                            )
                        }
                        adapter !!.setEnableLoadMore(true)

                        if (baseResponse != null) {
                            if (baseResponse !!.hasPage()) {
                                val page = baseResponse !!.page
                                // A nextPage of 0 ends paging. Example: nextPage 4 keeps load-more
                                // active, so the next scroll to the end requests page 4.
                                if (page.nextPage == 0.toLong()) {
                                    stopLoadMore()
                                } else {
                                    adapter !!.loadMoreComplete()
                                }
                            } else {
                                adapter !!.loadMoreComplete()
                            }
                        } else {
                            adapter !!.loadMoreComplete()
                        }

                    }


                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Cleared after parsing even when a JSONException occurred, so later loads are not
                // blocked.
                loading = false

                // When models is empty, the panel appears with the empty-state text that loadData
                // preset.
                requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility =
                    if (models !!.size > 0)
                        View.GONE
                    else
                        View.VISIBLE
            }

        }
    }

    /**
     * Also reached through showMessage with a null error, so every outcome that is not onSuccess
     * ends here.
     */
    override fun onError(error: ErrorResponse?, tagApi: Int) {
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility =
            View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        toggleProgressDialog(false)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =
            false

        loading = false

        if (adapter != null) {
            // Load-more stays off after any failure until a later successful response turns it
            // back on.
            adapter !!.setEnableLoadMore(false)
        }

        // Rows already shown stay on screen, with no error panel.
        if (models !!.size > 0) {
            return
        }

        // Replaces the preset empty-state text with a generic failure. The button gets a new
        // label, but its visibility stays as showEmptyState set it during loadData.
        requireView().findViewById<com.digi.TextView>(R.id.txt_error).text =
            getString(R.string.something_went_wrong)
        requireView().findViewById<Button>(R.id.btn_try).text =
            getString(R.string.try_again)

        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility =
            if (models !!.size > 0)
                View.GONE
            else
                View.VISIBLE


        requireView().findViewById<com.digi.TextView>(R.id.txt_error_msg).text = ""
    }


    /** Each outcome above already hides the progress itself, so nothing is left to do here. */
    override fun onFinished() {
    }
}
