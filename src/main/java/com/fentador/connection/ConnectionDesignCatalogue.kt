/*
 * Shows a connection's designs as a two-column grid, loaded from the store endpoint or the
 * shared-link endpoint and paged through the adapter's load-more footer. Search text is debounced
 * with a Timer: each keystroke cancels the last task, and only 500 ms of quiet runs loadDesigns as
 * a refresh. Every request takes a new loadSeq number, and a reply whose number is no longer
 * current is dropped, so an older request cannot overwrite a newer search. The display flags start
 * from intent extras, a link reply's settings override them, and they are passed on when a design
 * is opened.
 */
package com.fentador.connection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.model.ConnectionResponse
import com.fentador.model.ConnectionResponseDesignInfo
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_connection_design_catalogue.*
import java.util.Timer
import java.util.TimerTask

/**
 * The designs of a connection opened from one of its store's categories (extra_is_from_store: extra_master_id is the
 * category, extra_your_store_url the store) or from a link it shared (extra_master_id is the link's order share id),
 * titled extra_title, searched and paged; a row opens the design's details.
 */
class ConnectionDesignCatalogue : BaseToolbarActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Rows of the grid. The adapter is given this list, and loadDesigns changes it in place before
     * calling notifyDataSetChanged.
     */
    private val designs = ArrayList<ConnectionResponseDesignInfo>()
    private var adapter: ConnectionCatalogueAdapter? = null
    private var baseResponse: BaseResponse? = null
    private var searchText = ""
    private var timer: Timer? = null
    /**
     * Search typed but not yet run. It is cleared only when the search runs, so it survives
     * onStop.
     */
    private var pendingSearch: String? = null
    private var isLoading = false
    /**
     * Number of the newest request. Only the reply carrying this number is applied.
     */
    private var loadSeq = 0
    private var isFromStore = false
    private var storeUrl = ""
    private var masterId = ""
    private var hidePrice = false
    private var hideTag = false
    private var hideNote = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_design_catalogue)
        bindViews()
        setTitleText(intent.getStringExtra("extra_title") ?: "")
        setBackArrowIcon()
        collapseRightMenu()
        setShareVisible(false)
        isFromStore = intent.getBooleanExtra("extra_is_from_store", false)
        storeUrl = intent.getStringExtra("extra_your_store_url") ?: ""
        // a category's id comes as a number, a link's as text
        masterId = intent.extras?.get("extra_master_id")?.toString() ?: ""
        hidePrice = intent.getBooleanExtra("extra_hide_price", false)
        hideTag = intent.getBooleanExtra("extra_hide_tag", false)
        hideNote = intent.getBooleanExtra("extra_hide_note", false)

        rv_list.layoutManager = GridLayoutManager(this, 2)
        adapter = ConnectionCatalogueAdapter(this, designs, false)
        rv_list.adapter = adapter
        adapter!!.setOnLoadMoreListener(this, rv_list)
        rv_list.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            // Among child views, only the details button opens the design.
            override fun onItemChildClick(c: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (view!!.id == R.id.btn_view_dtls) openDesignDetails(position)
            }

            override fun onSimpleItemClick(c: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                openDesignDetails(position)
            }
        })
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Debounce: typing "a" then "ab" within 500 ms cancels the first task, so one request
            // runs, for "ab".
            override fun afterTextChanged(s: Editable?) {
                pendingSearch = s.toString()
                timer?.cancel()
                timer = Timer()
                timer!!.schedule(SearchTimerTask(s.toString()), 500)
            }
        })
        // First load, with empty search text.
        loadDesigns(searchText, null, null, true)
    }

    override fun onToolbarBackPressed() {
        onBackPressed()
    }

    override fun onStop() {
        // Cancelling here stops a search from running while the screen is stopped. pendingSearch
        // keeps the text so onStart can schedule it again.
        timer?.cancel()
        super.onStop()
    }

    /** A search that onStop cancelled before it ran is scheduled again. */
    override fun onStart() {
        super.onStart()
        pendingSearch?.let { timer = Timer(); timer!!.schedule(SearchTimerTask(it), 500) }
    }

    override fun onLoadMoreRequested() {
        // Another page is asked for only when no request is running and the last reply had page
        // info with a next page. Otherwise the footer is ended.
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
            loadDesigns(searchText, baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false)
        } else {
            adapter!!.loadMoreEnd()
        }
    }

    /** The row's design on its details screen, with the extras the store's product list gives it. */
    private fun openDesignDetails(position: Int) {
        // Positions past the list, such as the footer row, open nothing.
        if (position >= designs.size) return
        val i = Intent(this, ConnectionDesignCatalogueDetails::class.java)
        i.putExtra("extra_data", designs[position])
        // a store design is put in the store's cart (no link); a link's, in the link's
        i.putExtra("extra_master_id", if (isFromStore) "" else masterId)
        i.putExtra(DatabaseSchema.extraCustomerOrgId, intent.getStringExtra(DatabaseSchema.extraCustomerOrgId))
        i.putExtra("extra_id", intent.getStringExtra("extra_id"))
        i.putExtra("extra_agent_id", intent.getStringExtra("extra_agent_id"))
        i.putExtra("extra_profile_id", intent.getIntExtra("extra_profile_id", 0))
        i.putExtra("extra_saved", intent.getBooleanExtra("extra_saved", false))
        i.putExtra("extra_hide_price", hidePrice)
        i.putExtra("extra_hide_tag", hideTag)
        i.putExtra("extra_hide_note", hideNote)
        i.putExtra("extra_public_flow_design", intent.getIntExtra("extra_public_flow_design", 0))
        i.putExtra("extra_count", intent.getIntExtra("extra_count", 0))
        i.putExtra("extra_show", intent.getBooleanExtra("extra_show", false))
        i.putExtra("extra_bill_note", intent.getStringExtra("extra_bill_note") ?: "")
        i.putExtra("extra_is_from_store", isFromStore)
        i.putExtra("extra_your_store_url", storeUrl)
        // Started for a result with request code 1010.
        startActivityForResult(i, 1010)
    }

    /**
     * A refresh lists the first page in place of the rows; otherwise the page asked for is added. A store category
     * asks store/web-get-all-designs for its designs; a shared link asks business-connection/get-order-share-details.
     */
    fun loadDesigns(searchStr: String?, nextPage: Long?, dateTime: Long?, isRefreshing: Boolean) {
        searchText = searchStr ?: ""
        isLoading = true
        // Numbers this request so its reply can check it is still the newest.
        val seq = ++loadSeq
        // Only refreshes show the progress bar. Page loads use the adapter's footer.
        if (isRefreshing) progress.visibility = View.VISIBLE
        val body = JsonObject()
        body.addProperty("customer_id", intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) ?: "")
        body.addProperty("agent_org_id", intent.getStringExtra("extra_agent_id") ?: "")
        body.addProperty("search_string", searchText)
        val call = if (isFromStore) {
            body.addProperty("sort_by", PrefsStore.getInt2("key_sort_your_store_category", 0))
            body.addProperty("category_id", masterId)
            // Child category is always 0 here.
            body.addProperty("child_category_id", 0)
            JobCardApplication.getApiClient().getAllProductListForStore(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), storeUrl, body, nextPage, dateTime)
        } else {
            // the body OrderStoriesActivity sends for the link
            body.addProperty("customer_org_id", intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) ?: "")
            body.addProperty("connected_org_id", intent.getStringExtra("extra_id") ?: "")
            body.addProperty("order_share_master_id", masterId)
            // Profile id is sent as text.
            body.addProperty("profile_id", "" + intent.getIntExtra("extra_profile_id", 0))
            body.addProperty("is_public", intent.getIntExtra("extra_public_flow_design", 0))
            JobCardApplication.getApiClient().getConnectionOrderShareDetails(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), nextPage, dateTime, body)
        }
        ApiClient.enqueue("get_connection_designs", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // Replies from older requests are dropped. For example, if page request 3 is
                // running and a search starts request 4, then 3's reply is ignored, and isLoading
                // stays true until 4 answers.
                if (isFinishing || seq != loadSeq) return
                isLoading = false
                progress.visibility = View.GONE
                // Rows are cleared only when the reply arrives, so the old grid stays visible
                // while loading. An error after a refresh also empties the grid.
                if (isRefreshing) designs.clear()
                if (error != null) {
                    // An error ends paging, and its message becomes the empty-state text.
                    adapter!!.loadMoreEnd()
                    txt_error.text = error.message
                } else {
                    baseResponse = response
                    val gson = Gson()
                    // Data is turned into a JSON tree so both shapes can be read: a store returns
                    // an array of designs, and a link returns one object.
                    val data = gson.toJsonTree(response?.data)
                    if (data.isJsonArray) {
                        data.asJsonArray.forEach { designs.add(gson.fromJson(it, ConnectionResponseDesignInfo::class.java)) }
                    } else if (data.isJsonObject) {
                        // a link: its designs, and its settings saying what of them is shown
                        val link = gson.fromJson(data, ConnectionResponse::class.java)
                        designs.addAll(link.designInfoList ?: ArrayList())
                        // A settings value of 0 hides that field. This overrides the extras passed
                        // in.
                        hidePrice = link.settings.isDisplayPrice == 0
                        hideTag = link.settings.isDisplayTag == 0
                        hideNote = link.settings.isDisplayNotes == 0
                    }
                    adapter!!.setDisplayFlags(hidePrice, hideTag, hideNote, false, false, false, false)
                    // The footer stays active only when the reply says a next page exists.
                    if (response != null && response.hasPage() && response.page.hasNextPage()) adapter!!.loadMoreComplete() else adapter!!.loadMoreEnd()
                    txt_error.text = getString(R.string.no_products_found)
                }
                adapter!!.notifyDataSetChanged()
                // The message shows only when the grid has no designs.
                txt_error.visibility = if (designs.isEmpty()) View.VISIBLE else View.GONE
            }
        })
    }


    inner class SearchTimerTask(private val searchString: String) : TimerTask() {

        override fun run() {
            // TimerTask runs on the timer's own thread, but loadDesigns touches views, so the
            // search is posted to the UI thread.
            runOnUiThread(SearchRunnable())
        }

        private inner class SearchRunnable : Runnable {

            override fun run() {
                // Cleared before loading so onStart does not run this search again.
                pendingSearch = null
                loadDesigns(searchString, null, null, true)
            }
        }
    }


}
