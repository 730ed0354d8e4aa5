/*
 * Shows a paged list of organizations for one city, lets the user switch city through
 * SelectionActivity, and hands the chosen city back to the caller on back. onCreate reads the
 * starting city id and calls loadOrganizations with no cursor. Each response is parsed into
 * UserModel rows and a styled total count, and the rows either fill or replace the adapter or are
 * appended to it. The last response is kept in baseResponse, whose page cursor feeds
 * onLoadMoreRequested. The organizations list, adapter, baseResponse and cityId are shared between
 * the request callback, the paging hook and the city picker result.
 */
package com.fentador.organization

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.gson.Gson
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.SelectionActivity
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.UserModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_see_organization.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity registers itself as both the swipe listener and the adapter's load-more listener.
 */
class CityWiseOrganizationActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Null until the first response that parses, so resetLoadMoreState and the error path do
     * nothing on the adapter before then.
     */
    private var adapter: OrganizationAdapter? = null
    /**
     * After an append this is re-pointed at the adapter's own data list, so its size reflects the
     * rows on screen.
     */
    private var organizations: ArrayList<UserModel> = ArrayList()
    /**
     * Sent with every request and returned in onBackPressed; it is 0 when no id extra was passed.
     */
    private var cityId: Int = 0
    /**
     * onLoadMoreRequested skips paging while this is true; every response path resets it to false.
     */
    private var isLoading: Boolean = false
    /**
     * The last successful response, stored even before parsing; its page gives the nextPage and
     * datetime for the next request.
     */
    private var baseResponse: BaseResponse? = null
    private var loadingDialog: Dialog? = null
    private var cityTitle: String? = ""
    /**
     * Used both to launch SelectionActivity and to match its result; the parameter of the same
     * name in onActivityResult hides it, hence this.requestCode there.
     */
    private var requestCode = 12
    /**
     * Both spans are built in initViews, before the first request, because the response callback
     * uses them for the total label.
     */
    private var regularFont: CustomTypefaceSpan? = null
    private var mediumFont: CustomTypefaceSpan? = null

    /**
     * Needs the bound views, and must run before the first loadOrganizations because it sets the
     * fonts and the swipe listener that the callback uses.
     */
    private fun initViews() {
        regularFont = CustomTypefaceSpan("", Typeface.createFromAsset(assets, getString(R.string.hind_vadodara_regular)))
        mediumFont = CustomTypefaceSpan("", Typeface.createFromAsset(assets, getString(R.string.hind_vadodara_medium)))
        cityTitle = intent.getStringExtra("extra_title")
        intent.getIntExtra("extra_id", 0)
        edt_city.setText(if (!StringUtils.isNullOrEmpty(cityTitle)) cityTitle else "")
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        // The spinner starts on, and loadOrganizations turns it off before the request is sent.
        swipeLayout.isRefreshing = true
        lnr_btm.visibility = View.GONE
        // Opens the picker with type 0, the only type that onActivityResult acts on.
        edt_city.setOnClickListener { openCitySelection(0, getString(R.string.select_city)) }
        rv_org_type.layoutManager = LinearLayoutManager(this)
        // Show empty state prompt on first load
        showErrorState()
    }

    /**
     * Ends paging by showing the end footer and turning load-more off; used when the response
     * reports no further page.
     */
    private fun resetLoadMoreState() {
        adapter?.let { it.loadMoreEnd(); it.setEnableLoadMore(false) }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * With true it creates the progress dialog and keeps a reference to it; with false it
     * dismisses the dialog it kept.
     */
    fun showLoading(isRefreshCall: Boolean) {
        if (isRefreshCall)
            loadingDialog = StringUtils.showProgressDialog(this@CityWiseOrganizationActivity, false)
        else
            StringUtils.dismissProgressDialog(loadingDialog)
    }


    /**
     * Hides the retry button and shows the no-organizations message with its icon above the text.
     */
    fun showErrorState() {
        btn_try.text = getString(R.string.try_again)
        btn_try.visibility = View.GONE
        txt_error.text = getString(R.string.no_org_in_city)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_organization_city_blank_state, 0, 0)
        lnr_error.visibility = View.VISIBLE
    }

    /**
     * For example, a page with nextPage 3 and datetime t gives loadOrganizations(3, t, false),
     * which appends the rows.
     */
    override fun onLoadMoreRequested() {
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
            loadOrganizations(baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false)
        } else {
            resetLoadMoreState()
        }
    }

    /**
     * Only stops the spinner; a pull does not send a request.
     */
    override fun onRefresh() {
        swipeLayout.isRefreshing = false
    }

    /**
     * Only type 0, a city choice, is handled. When data is null, intType is null and no branch
     * runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            val intType = data?.getIntExtra("extra_type", 0)
            when (intType) {
                0 -> {
                    // intType can only be 0 when data is non-null, so the !! here cannot meet a
                    // null.
                    cityId = data!!.getIntExtra("extra_id", 0)
                    cityTitle = data.getStringExtra("extra_title")
                    edt_city.setText(data.getStringExtra("extra_title"))
                    // true clears the old city's rows and loads the first page for the new city.
                    loadOrganizations(null, null, true)
                }
            }
        }
    }


    /**
     * Back always returns RESULT_OK with the current city id and title, including any city picked
     * here.
     */
    override fun onBackPressed() {
        val data = Intent()
        data.putExtra("extra_id", cityId)
        data.putExtra("extra_title", cityTitle)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_organization)
        bindViews()
        setBackArrowIcon()
        setTitleText(getString(R.string.total_organization))
        collapseRightMenu()
        initViews()
        bindErrorViews()
        // Read after initViews, and before the first request, which sends this id.
        cityId = intent.getIntExtra("extra_id", 0)
        loadOrganizations(null, null, true)
    }

    private fun openCitySelection(intType: Int, title: String) {
        // Moves focus to the main layout so the city field does not keep it.
        lnr_main.requestFocus()
        val intent = Intent(this, SelectionActivity::class.java)
        intent.putExtra("extra_type", intType)
        intent.putExtra("extra_title", title)
        intent.putExtra("extra_id", 0)
        startActivityForResult(intent, requestCode)
    }


    /**
     * nextPage and dateTime are null for the first page. Without a network no request is made and
     * no dialog is shown.
     */
    fun loadOrganizations(nextPage: Long?, dateTime: Long?, isLoadMore: Boolean) {
        if (!StringUtils.isNetworkAvailable(this@CityWiseOrganizationActivity)) {
            swipeLayout.isRefreshing = false
            showNoConnectivity()
            return
        }
        swipeLayout.isRefreshing = false
        // First and city-change requests start from a fresh empty list; next-page requests keep
        // the loaded rows, so a failed next page keeps the list showing.
        if (isLoadMore) organizations = ArrayList()
        // A next-page call passes false, so it shows no dialog and only dismisses the kept one.
        showLoading(isLoadMore)
        // The auth token falls back to an empty string when the preference is missing.
        ApiClient.enqueue("orgbyId", JobCardApplication.getApiClient().getOrganizationByCityId(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), cityId, nextPage, dateTime), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                showLoading(false)
                if (error != null) {
                    isLoading = false
                    adapter?.setEnableLoadMore(false)
                    // A snackbar appears only when no rows are held, so a failed next page leaves
                    // the list as it is without a message.
                    if (organizations.size <= 0) {
                        AppUtils.showSnackbar(this@CityWiseOrganizationActivity, lnr_main, error.message, "", 1, null, false)
                    }
                    return
                }
                baseResponse = response
                val list: ArrayList<UserModel> = ArrayList()
                if (response != null && response.data != null) {
                    Logger.logErrorTrace(response.toString())
                    try {
                        val mainobj = JSONObject(response.data.toString())
                        // If total_org or organizations is missing, a JSONException is thrown and
                        // caught below, and the page is not applied.
                        val totalOrg = mainobj.getString("total_org")
                        val orgJsonArray = JSONArray(mainobj.getJSONArray("organizations").toString())
                        for (i in 0..orgJsonArray.length() - 1) {
                            val model = Gson().fromJson(orgJsonArray.getJSONObject(i).toString(), UserModel::class.java)
                            // monthActive holds the months since createdDateTime as text.
                            model.monthActive = (AppUtils.getMonthsSince(model.createdDateTime)).toString()
                            list.add(model)
                        }
                        // With totalOrg "25", the label text is followed by " 25" in the accent
                        // color and medium font.
                        val spanTotalOrg = TextUtils.concat(
                            AppUtils.buildColoredSpan(this@CityWiseOrganizationActivity, getString(R.string.total_organization) + ": ", R.color.content_text_color, regularFont),
                            AppUtils.buildColoredSpan(this@CityWiseOrganizationActivity, " " + totalOrg, R.color.colorAccent, mediumFont)
                        )
                        txt_total_org.setText(spanTotalOrg)
                        if (adapter == null) {
                            organizations.addAll(list)
                            adapter = OrganizationAdapter(this@CityWiseOrganizationActivity, organizations)
                            rv_org_type.adapter = adapter
                            adapter!!.setOnLoadMoreListener(this@CityWiseOrganizationActivity, rv_org_type)
                            adapter!!.setEnableLoadMore(true)
                            // Without page info the list is treated as complete; otherwise the
                            // footer is reset to wait for the next scroll.
                            if (baseResponse != null) {
                                if (!baseResponse!!.hasPage()) {
                                    resetLoadMoreState()
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            } else {
                                adapter!!.loadMoreComplete()
                            }
                        } else {
                            // true replaces the displayed rows with this page; false appends it.
                            if (isLoadMore) {
                                adapter!!.data.clear()
                                organizations.clear()
                                organizations.addAll(list)
                                adapter!!.setNewData(list)
                            } else
                                adapter!!.addData(list as Collection<UserModel>)
                            if (baseResponse != null) {
                                if (baseResponse!!.hasPage()) {
                                    // A nextPage of 0 marks the last page and stops further
                                    // load-more calls.
                                    if (baseResponse!!.page.nextPage == 0.toLong()) {
                                        resetLoadMoreState()
                                    } else {
                                        adapter!!.loadMoreComplete()
                                    }
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            } else {
                                adapter!!.loadMoreComplete()
                            }
                            // Keeps organizations pointing at what the adapter shows, for the size
                            // checks below and later pages.
                            organizations = adapter!!.data as ArrayList<UserModel>
                        }
                    } catch (e: JSONException) {
                        // A parse failure shows a generic snackbar, and this response's rows are
                        // not added.
                        showLoading(false)
                        e.printStackTrace()
                        AppUtils.showSnackbar(this@CityWiseOrganizationActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                } else {
                    showLoading(false)
                    AppUtils.showSnackbar(this@CityWiseOrganizationActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                }
                isLoading = false
                // Zero rows shows the empty state and hides the list; any rows do the opposite.
                lnr_error.visibility = if (organizations.size > 0) View.GONE else View.VISIBLE
                rv_org_type.visibility = if (organizations.size > 0) View.VISIBLE else View.GONE
            }
        })
    }

}
