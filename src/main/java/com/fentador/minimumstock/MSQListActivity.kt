package com.fentador.minimumstock

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity
import com.fentador.goodsreturn.CreatePurchaseReturnActivity
import com.fentador.goodsreturn.CreateSalesReturnActivity
import com.fentador.jobslip.preview.JobslipDetailsActivity
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.model.MaterialMaster
import com.fentador.model.MinimumStockQuantityModel
import com.fentador.order.AddOrderActivity
import com.fentador.packfinishgood.CreateMultiplePackingGoodActivity
import com.fentador.packingslip.CreateDirectPackingSlipActivity
import com.fentador.purcahseinward.CreatePurchaseInwardActivity
import com.fentador.purchaseorder.CreatePurchaseOrderActivity
import com.fentador.report.designwisestockreport.DesignWiseStockDetailActivity
import com.fentador.report.rawmaterial.MaterialReportActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_msq_list.*
import org.json.JSONArray
import org.json.JSONException

/**
 * Shows the minimum-stock list with pull-to-refresh, an 800 ms debounced search and page-by-page
 * loading through onLoadMoreRequested().
 */
class MSQListActivity : BaseToolbarActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    OnDismissListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Rows the list shows. The adapter is built over this same list, and after each later page it
     * is set to adapter.getData(), so the size checks in the scroll listener and the visibility
     * rules read the adapter's rows. It stays null until initViews() creates it, and the !! uses
     * rely on that running first.
     */
    private var modelList: ArrayList<MinimumStockQuantityModel>? = null
    /**
     * Stays null until the first successful response arrives; fetchMsqList() uses that null to
     * choose between building the adapter and updating the existing one.
     */
    var adapter: MinimumStockAdapter? = null
    /**
     * Holds the dialog from the last toggleProgress(true); toggleProgress(false) dismisses
     * whatever this field refers to at that moment.
     */
    private var progressDialog : Dialog? = null
    /**
     * Set true before every request and cleared when its result is handled, so onLoadMoreRequested() and the scroll
     * trigger don't start a second page request while one is still running.
     */
    private var loading: Boolean = false
    /**
     * Last successful response; onLoadMoreRequested() takes its page's nextPage and datetime to
     * ask for the following page.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Set when the screen is opened with an "extra_id" extra; it keeps the add-sales-return button
     * hidden.
     */
    private var hasExtraId = false
    /**
     * Used both to start CreateSalesReturnActivity and to match its result in onActivityResult(),
     * where a match reloads the first page.
     */
    val requestCode = 15

    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    //search
    private var searchText = ""
    /**
     * Replaced by a new Timer in every scheduleSearch(), because a cancelled java.util.Timer
     * refuses new tasks; onStop() cancels it.
     */
    private var timer: Timer? = Timer()
    private val searchDelay = 800L // in ms

    /**
     * bindViews() must run before setTitleText() and initViews(), which touch the synthetic views;
     * initViews() also starts the first fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msq_list)
        bindViews()

        setTitleText(getString(R.string.msq))
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setShareIcon(R.drawable.ic_sort_white_24dp_selector)
        collapseRightMenu()
        setShareVisible(false)
        setBackArrowIcon()
        bindErrorViews()
        initViews()
        bindSearchViews()
    }

    private fun initViews() {
        lnr_main.setBackgroundColor(Color.WHITE)
        modelList = ArrayList()
        lnr_btm.visibility = View.GONE

        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        rv_msq.layoutManager = LinearLayoutManager(this)
        // When "extra_id" is present, the toolbar title is replaced with "extra_title" and the
        // save button stays hidden.
        if (intent.getStringExtra("extra_id") != null){
            hasExtraId = true
            val masterId = intent.getStringExtra("extra_id").toInt()
            setTitleText(intent.getStringExtra("extra_title"))
        }
        // First load: empty search, no page cursor, isFirstTime true, so the network check and the
        // progress dialog both apply.
        fetchMsqList(searchText, null, null, true)

        retryButton.setOnClickListener {
            onRetryClick()
        }

        // Two checks can hide the button: the extra id here and the missing "can_add" right below;
        // either one is enough.
        btn_save.visibility = if (hasExtraId) View.GONE else View.VISIBLE
        btn_save.text = this.getString(R.string.add_sales_return)

        if (!AppUtils.hasUserRight("salesorderreturn", "can_add")){
            btn_save.visibility = View.GONE
        }

        // Started for a result so that a finished sales return (RESULT_OK with requestCode 15)
        // reloads the first page.
        btn_save.setOnClickListener {
            val intent = Intent(this, CreateSalesReturnActivity::class.java)
            startActivityForResult(intent, requestCode)
        }

        rv_msq.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Clicks at a position not below adapter.getData().size are ignored.
                if (position < adapter.getData().size) {
                    when (view.id) {
                        // Opens the slider with a one-image list built from the row's imageName;
                        // rows without an image name do nothing.
                        R.id.img_item -> {
                            val item = adapter.getItem(position) as MinimumStockQuantityModel
                            if (StringUtils.isEmpty(item.imageName)) return

                            val image = ImageModel()
                            val images = ArrayList<ImageModel>()
                            image.imageName = item.imageName
                            images.add(image)
                            val intent =
                                Intent(this@MSQListActivity, ImageSliderActivity::class.java)
                            intent.putExtra("extra_data", images)
                            intent.putExtra("extra_job_no", true)
                            startActivity(intent)
                        }
                        // itemType 1 opens the job-type report with the row's name and id; any
                        // other itemType wraps the row's id, name, image and stock in a
                        // MaterialMaster and opens a purchase order for it.
                        R.id.txt_created_from -> {
                            val item = adapter.getItem(position) as MinimumStockQuantityModel
                            if (item.itemType == 1) {
                                val intent = Intent(
                                    this@MSQListActivity,
                                    JobtypeWiseDetailReportActivity::class.java
                                )
                                intent.putExtra("extra_design", item.itemTypeName)
                                intent.putExtra("extra_id", item.itemTypeId)
                                startActivity(intent)
                            } else {
                                val materialMaster =
                                    MaterialMaster()
                                materialMaster.materialId = item.itemTypeId
                                materialMaster.materialName = item.itemTypeName
                                materialMaster.imageName = item.imageName
                                materialMaster.totalStock = item.stock
                                val intent = Intent(
                                    this@MSQListActivity,
                                    CreatePurchaseOrderActivity::class.java
                                )
                                intent.putExtra(
                                    "extra_material",
                                    materialMaster
                                )
                                startActivity(intent)
                            }
                        }
                        // itemType 1 opens the design-wise stock detail with "extra_show"; any
                        // other value opens the material report. Both receive the same id and
                        // title extras.
                        R.id.txt_design_production_report -> {
                            val item = adapter.getItem(position) as MinimumStockQuantityModel
                            val intent: Intent
                            if (item.itemType == 1) {
                                intent = Intent(
                                    this@MSQListActivity,
                                    DesignWiseStockDetailActivity::class.java
                                )
                                intent.putExtra("extra_show", true)
                            } else {
                                intent = Intent(
                                    this@MSQListActivity,
                                    MaterialReportActivity::class.java
                                )
                            }
                            intent.putExtra("extra_id", item.itemTypeId)
                            intent.putExtra("extra_title", item.itemTypeName)
                            startActivity(intent)
                        }
                    }
                }
            }

            // A tap on a row opens the screen for the row's moduleId, identified by
            // generatedFromId.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (position < adapter.getData().size) {
                    val miniMaster = adapter.getItem(position) as MinimumStockQuantityModel

                    // getActivityClassFor() throws NullPointerException for any moduleId outside
                    // its table, including null, so that row tap is dropped. For example, a
                    // moduleId of 4 opens nothing.
                    val activityClass = try {
                        getActivityClassFor(miniMaster.moduleId)
                    } catch (e: NullPointerException) {
                        return
                    }

                    val intent = Intent(this@MSQListActivity, activityClass)
                    // the source entry is identified by its generatedFromId
                    intent.putExtra("extra_master_id", miniMaster.generatedFromId)
                    startActivity(intent)
                }
            }
        })

        imgShare.setOnClickListener {
            showSortMenu(imgShare)
        }

        setupScrollListener()
    }

    /**
     * The listener loads more rows when the last row scrolls into view and shows a floating date
     * header while the list moves.
     */
    private fun setupScrollListener() {
        rv_msq.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager?
                if (!loading && lm != null) {
                    // Despite its name, this is the last visible position. With 20 rows, reaching
                    // position 19 equals modelList.size - 1 and asks for the next page.
                    val itemCount = lm.findLastVisibleItemPosition()
                    // onLoadMoreRequested() runs only when loading is false here. Afterwards loading is left true,
                    // even if onLoadMoreRequested() found no further page, so this branch stays quiet until a result
                    // or a fresh first-page fetch clears it.
                    if (itemCount == modelList!!.size - 1) {
                        onLoadMoreRequested()
                        this@MSQListActivity.loading = true
                    }
                }
                // While the list is dragging or settling, the header shows the first visible row's
                // createdAt, reformatted from "yyyy-MM-dd'T'HH:mm:ss" to "dd-MMM-yyyy".
                val pos = lm!!.findFirstVisibleItemPosition()
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING || recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (pos < modelList!!.size) {
                        val createdAt = txt_date_header.text.toString()
                        if (createdAt != modelList?.get(pos)?.createdAt) {
                            txt_date_header.visibility = View.VISIBLE
                            txt_date_header.text = AppUtils.formatDate(
                                modelList?.get(pos)?.createdAt, "yyyy-MM-dd'T'HH:mm:ss",
                                "dd-MMM-yyyy")
                        }
                    }
                }
            }

            // Each state change posts its own 5-second hide, so several changes queue several
            // hides; the header is hidden 5 seconds after the latest one.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Handler().postDelayed({
                    txt_date_header.visibility = View.GONE
                }, 5000)
            }
        })
    }

    /**
     * isFirstTime true means a reset to the first page with nextPage and nextPageDateTime null;
     * false appends the page those two values point to.
     */
    private fun fetchMsqList(
        searchText: String,
        nextPage: Long?,
        nextPageDateTime: Long?,
        isFirstTime: Boolean
    ) {
        // Only first-page loads stop on a missing network; a page request goes ahead and relies on
        // the error callback.
        if (!StringUtils.isNetworkAvailable(this) && isFirstTime) {
            showNoConnectivity()
            return
        }
        // Fills the blank-state view ahead of time; whether it shows is decided when the response
        // comes back.
        showErrorState(getString(R.string.no_item_found_below_minimum_stock), "", R.drawable.ic_msq_list_blank_state,
            getString(R.string.try_again))
        val sortOrder = PrefsStore.getInt2("key_sort_sales_return", 1)
        // On a first-page load, the adapter's own load-more trigger is switched off so it can't
        // ask for a page while the list is being replaced.
        adapter?.run {
            if (isFirstTime)
            setEnableLoadMore(false)
        }

        loading = true
        // The dialog appears only for first loads when the inline spinner is hidden. A search has
        // already made the spinner visible through showLoading(), so it gets no dialog.
        toggleProgress(isFirstTime && progress.visibility == View.GONE)
        // The "order-return-list" tag is what onDestroy() cancels.
        ApiClient.enqueue(
            "order-return-list",
            JobCardApplication.getApiClient().getMSQHistoryList(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                searchText,
                nextPage, nextPageDateTime),

            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // Both the inline spinner and the pull-to-refresh spinner stop, whatever the
                    // outcome.
                    progress.visibility = View.GONE
                    swipeLayout.isRefreshing = false
                    // On error, load-more is turned off. If rows are already shown they stay, and
                    // nothing else changes; with no rows, the server message becomes the error
                    // title and no retry button is shown.
                    if (errorResponse != null) {
                        toggleProgress(false)
                        this@MSQListActivity.loading = false
                        adapter?.setEnableLoadMore(false)
                        if (modelList!!.size > 0) return

                        retryButton.visibility = View.GONE
                        errorTitleText.text = errorResponse.message
                        errorMessageText.text = ""

                        errorLayout.visibility = if (modelList!!.size > 0) View.GONE else View.VISIBLE
                        return
                    } else {
                        errorLayout.visibility = View.GONE
                        retryButton.visibility = View.GONE

                        baseResponse = response
                        val sModels = ArrayList<MinimumStockQuantityModel>()
                        if (response != null && response.data != null) {
                            Logger.logErrorTrace("" + response)
                            try {
                                // data is turned to text, parsed as a JSONArray, and each object
                                // is re-serialised and read by Gson. A JSONException anywhere
                                // skips the list update below, so the rows already shown stay
                                // unchanged.
                                val json = response?.data?.toString()
                                val jsonArray = JSONArray(json)
                                val len = jsonArray.length()
                                for (i in 0..(len - 1)) {
                                    val jobject = jsonArray.getJSONObject(i)
                                    val jsonString = jobject.toString()
                                    val model = Gson().fromJson(
                                        jsonString,
                                        MinimumStockQuantityModel::class.java
                                    ) as MinimumStockQuantityModel
                                    sModels.add(model)
                                }
                                // First result: the adapter is built over modelList and the list
                                // view's load-more listener is attached. If the response has no
                                // page info, every row has arrived and loading is finished.
                                if (adapter == null){
                                    modelList!!.addAll(sModels)
                                    adapter = MinimumStockAdapter(this@MSQListActivity, modelList!!)
                                    rv_msq.adapter = adapter
                                    adapter?.let {
                                        it.setOnLoadMoreListener(this@MSQListActivity, rv_msq)
                                        it.setEnableLoadMore(true)
                                    }
                                    baseResponse?.run {
                                        if (!hasPage()) { // load all data
                                            finishLoading()
                                        } else {
                                            adapter?.loadMoreComplete()
                                        }
                                    } ?: adapter?.loadMoreComplete()

                                }
                            else {
                                    // A first-page load, from refresh, search, sort or return from
                                    // a sales return, replaces all rows. A later page appends, and
                                    // modelList is then taken from adapter.getData() so later size
                                    // checks use it.
                                    if (isFirstTime) {
                                        // The adapter's data is cleared, then refilled through
                                        // setNewData(), so a reload never mixes old rows with new
                                        // ones.
                                        adapter!!.getData().clear()
                                        modelList!!.clear()
                                        modelList!!.addAll(sModels)
                                        adapter!!.setNewData(sModels)
                                    } else {

                                        // Appends the page; the cast gives addData() a Collection
                                        // of rows.
                                        adapter!!.addData(sModels as Collection<MinimumStockQuantityModel>)
                                        this@MSQListActivity.modelList =
                                            adapter!!.getData() as ArrayList<MinimumStockQuantityModel>
                                    }

                                    // A page whose nextPage is 0 is the last one: finishLoading()
                                    // ends load-more. Any other value, or missing page info, only
                                    // completes this load so another page can be asked for.
                                    baseResponse?.run {
                                        // load all data, its complete true
                                        if (hasPage()) {
                                            val next = baseResponse!!.page.getNextPage()
                                            if (next == 0L) {
                                                finishLoading()
                                            } else {
                                                adapter?.loadMoreComplete()
                                            }
                                        } else {
                                            adapter?.loadMoreComplete()
                                        }
                                    } ?: adapter?.loadMoreComplete()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                toggleProgress(false)
                            }

                        }
                        // Runs after parsing whether or not it failed, dismissing the dialog and
                        // clearing the loading flag for the scroll trigger.
                        toggleProgress(false)
                        loading = false
                    }
                    // When a search of more than one non-space character is active, the
                    // blank-state text goes into the message slot instead of the title. For
                    // example, "ab" uses the message slot and "" uses the title.
                    if (searchText.trim { it <= ' ' }.length > 1) {
                        showErrorState("", getString(R.string.no_item_found_below_minimum_stock), R.drawable.ic_msq_list_blank_state,
                            getString(R.string.try_again))

                    } else {
                        retryButton.visibility = View.GONE
                        showErrorState(getString(R.string.no_item_found_below_minimum_stock), "", R.drawable.ic_msq_list_blank_state,
                            getString(R.string.try_again))
                    }
                    // Final visibility depends only on the row count, so an empty result shows the
                    // blank state and any row shows the list.
                    rv_msq.visibility = if (modelList!!.size > 0) View.VISIBLE else View.GONE
                    errorLayout.visibility = if (modelList!!.size > 0) View.GONE else View.VISIBLE
                }
            })
    }

    /**
     * Dismisses the dialog and ends the adapter's load-more footer, then turns load-more off so no
     * further page is requested.
     */
    private fun finishLoading() {
        this@MSQListActivity.toggleProgress(false)
        adapter?.run {
            loadMoreEnd()
            setEnableLoadMore(false)
        }
    }

    /**
     * finishLoading() is called and no request is made if a request is running, no response has
     * arrived yet, the response has no page info, or there is no next page. Otherwise the next
     * page is fetched with the current searchText.
     */
    override fun onLoadMoreRequested() {
        val response = baseResponse
        if (loading || response == null || !response.hasPage()
                || !response.page.hasNextPage()) {
            finishLoading()
            return
        }
        val page = response.page
        fetchMsqList(searchText, page.nextPage, page.datetime, false)
    }

    /**
     * Called when a search is scheduled, so the spinner replaces both the list and the blank state
     * until the response arrives.
     */
    fun showLoading() {
        errorLayout.visibility = View.GONE
        rv_msq.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * run() executes on the Timer's background thread, so the fetch is posted to the UI thread,
     * where the views may be touched.
     */
    class SearchTask(private val startActivity: MSQListActivity, private val mSearchText: String) : TimerTask() {
        override fun run() {
            startActivity.runOnUiThread(SearchTaskRunnable(this))
        }

        class SearchTaskRunnable(searchTask: SearchTask) : Runnable {
            private val searchTask: SearchTask = searchTask
            override fun run() {
                searchTask.startActivity.fetchMsqList(searchTask.mSearchText, null, null, true)
            }
        }
    }

    /**
     * Despite the parameter name, true shows a new dialog and false dismisses the stored one.
     */
    private fun toggleProgress(isFirstTime: Boolean) {
        if (isFirstTime) {
            progressDialog = StringUtils.showProgress(this, false)
        } else
            StringUtils.dismissProgress(progressDialog)
    }

    /**
     * Returns the text the search field should keep. A query equal to the current one, ignoring
     * case, starts no new search.
     */
    override fun onSearchTextChanged(search: String): String {
        // query was not changed
        if (this.searchText.equals(search,true))
            return search
        searchText = search
        // A query with at most one character after trimming runs as an empty search, listing
        // everything. For example, "a" schedules "" and "ab" schedules "ab".
        if(StringUtils.isEmpty(searchText) || searchText.length <= 1) {
            if (searchText.trim { it <= ' ' }.length <= 1) {
                scheduleSearch("")
            }
        }else {
            scheduleSearch(searchText)
        }

        return searchText
    }

    /**
     * Makes the search bar visible again.
     */
    override fun onDismiss() {

        searchLayout.visibility = View.VISIBLE
    }

    /**
     * Pull-to-refresh reloads the first page and keeps the current search text.
     */
    override fun onRefresh() {
        fetchMsqList(searchText, null, null, true)
    }

    /**
     * Only a RESULT_OK from the request started with code 15 reloads the list; other results are
     * passed to the superclass only.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            fetchMsqList(searchText, null, null, true)
        }
    }

    /**
     * Dismisses any open dialog and cancels the tagged request, so no callback arrives for the
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        toggleProgress(false)
        ApiClient.cancel("order-return-list")
    }

    /**
     * The action depends on the button's label: "try again" reloads the first page, and any other
     * label opens a new sales return for a result.
     */
    fun onRetryClick() {
        if (retryButton.text.toString()
                .equals(getString(R.string.try_again), ignoreCase = true)
        ) {
            fetchMsqList(searchText, null, null, true)
        } else {
            val intent = Intent(this, CreateSalesReturnActivity::class.java)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Hides the toolbar and shows the search field with focus and the keyboard up.
     */
    override fun onRightMenuClick(v: View) {
        StringUtils.hideKeyboard(this)
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()
        AppUtils.showKeyboard(searchEdit,this)
    }

    /**
     * Cancels any search still waiting; the next scheduleSearch() makes a fresh Timer.
     */
    override fun onStop() {

        timer?.cancel()
        super.onStop()
    }

    /**
     * Schedule a search after 0.8 seconds
     */
    private fun scheduleSearch(searchText: String) {
        // Cancelling first means only the last query typed within 800 ms is fetched. For example,
        // typing "ab" then "abc" 300 ms later fetches only "abc".
        timer!!.cancel()
        showLoading()
        timer = Timer()
        val task = SearchTask(this@MSQListActivity, searchText)
        timer!!.schedule(task, searchDelay)
    }

    /**
     * Maps a row's moduleId to the screen that opens it; any unlisted value, null included, throws
     * NullPointerException for the caller to catch.
     */
    private fun getActivityClassFor(moduleId: Int?): Class<*> {

        return when (moduleId) {
            1 -> JobslipDetailsActivity::class.java // Jobslip
            2 -> AddOrderActivity::class.java // order
            3 -> CreateDirectPackingSlipActivity::class.java // packingslip
            30 -> CreateSalesReturnActivity::class.java // salesorderreturn
            5 -> CreatePurchaseInwardActivity::class.java // purchaseinwardslip
            14 -> CreatePurchaseOrderActivity::class.java // purchaseorder
            29 -> CreatePurchaseReturnActivity::class.java
            17 -> CreateMultiplePackingGoodActivity::class.java // packingfinishgood
            else -> throw NullPointerException()
        }

    }

    /**
     * Stores the choice under "key_sort_sales_return" and reloads the first page.
     */
    private fun saveSortOrder(sortByValue: Int){
        PrefsStore.setInt("key_sort_sales_return", sortByValue)
        fetchMsqList(searchText, null, null, true)
    }

    /**
     * The menu's third item is hidden; A–Z stores 1 and Z–A stores 2.
     */
    private fun showSortMenu(view: View){
        val ppMenu = PopupMenu(this@MSQListActivity, view)
        ppMenu.getMenuInflater().inflate(R.menu.menu_design_sort,ppMenu.getMenu())
        ppMenu.getMenu().getItem(2).isVisible = false
        ppMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_a_z -> saveSortOrder(1)
                R.id.menu_z_a -> saveSortOrder(2)
            }
            true
        }
        // The menu is shown through MenuPopupHelper instead of PopupMenu.show(), so the popup is
        // anchored to the end of the view with icons off.
        val menuHelper: MenuPopupHelper
        val menu = ppMenu.getMenu() as MenuBuilder
        menuHelper = MenuPopupHelper(this, menu as MenuBuilder, view)
        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }
}
