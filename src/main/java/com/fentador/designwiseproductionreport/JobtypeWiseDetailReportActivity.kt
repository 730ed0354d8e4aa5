/*
 * Shows one design, identified by intent extras, as a tab per piece read from the local database.
 * The screen pairs a pager of piece fragments with a size-wise order summary fetched from the API.
 * setupViews builds the tabs and the PieceFragmentPagerAdapter, starts loadSizeList and wires the
 * button that opens OrderListActivity. The filter icon opens JobTypeFilterAcitivty for a result,
 * and onActivityResult keeps the chosen jobId and jobList, then pushes jobId into the current
 * page. onTabSelected pushes the same jobId into each newly selected page, so the filter follows
 * tab changes. loadSizeList accumulates totalQuantity and selectedSizeId, and those values gate
 * the right-menu text and the collapsible size panel.
 */
package com.fentador.designwiseproductionreport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.JobMaster
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.order.OrderListActivity
import com.fentador.utils.PrefsStore
import com.fentador.utils.Utility
import com.fentador.utils.AppUtils
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_jobtype_detail_report.*
import org.json.JSONArray
import org.json.JSONException

class JobtypeWiseDetailReportActivity : BaseToolbarActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Holds the last response without an error from loadSizeList.
     */
    private var response: BaseResponse? = null
    /**
     * Running sum of totalQuantity over the parsed size entries, shown in txt_total and in the
     * right-menu text.
     */
    private var totalQuantity: Double = 0.0

    /**
     * Matched in onActivityResult to recognise the result coming back from the filter screen.
     */
    private val requestCode = 10

    /**
     * sizeAdapter is created only once, on the first successful load, and it wraps sizeList.
     */
    var sizeAdapter: SizeAdapter? = null
    var sizeList = ArrayList<SizeModel>()
    private var pieceList = ArrayList<PieceMaster>()

    private var designId = ""
    /**
     * Ends up as the sizeId of the last parsed entry. Together with a non-empty sizeList, it
     * decides whether the size panel may expand and how the right-menu text reads.
     */
    var selectedSizeId = ""
    /**
     * Job filter id; an empty string means no filter. It is handed to piece fragments on refresh
     * and on tab change.
     */
    private var jobId = ""

    private var pagerAdapter: PieceFragmentPagerAdapter? = null

    private var jobList = ArrayList<JobMaster>()

    /**
     * setupViews runs last because it needs the layout, the bound views and the intent extras that
     * the earlier calls prepare.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jobtype_detail_report)
        ButterKnife.bind(this)
        bindViews()
        setBackArrowIcon()
        collapseRightMenu()
        hideRightMenu()
        setTitleText(intent.getStringExtra("extra_design"))
        bindErrorViews()
        setupViews()
    }

    private fun setupViews() {
        setRightMenuTextVisible(false)
        setRightMenuText(getString(R.string.more))
        setShareIcon(R.drawable.ic_filter_24dp_selector)
        setShareVisible(true)
        btn_add.visibility = View.VISIBLE
        btn_add.text = getString(R.string.show_design_order_report)
        raw_jobslip_unit_data.setBackgroundColor(ContextCompat.getColor(this, R.color.preview_hdr))
        txt_name.text = getString(R.string.size_title)
        txt_top_value.text = getString(R.string.quantity_title)
        txt_total.text = getString(R.string.total_order_quantity)

        // designId must be set before getPieceDesignList and loadSizeList, because both of them
        // query by it.
        designId = intent.getStringExtra("extra_id")
        val designNo = intent.getStringExtra("extra_design")

        pieceList = JobCardApplication.database.getPieceDesignList(designId)

        if (pieceList.size > 0) {
            for (i in 0 until pieceList.size) {
                tabLayout.addTab(tabLayout.newTab().apply {
                    setText(pieceList[i].pieceName)
                })
            }

            // Worked cases: more than 4 pieces scroll, 2 or 3 pieces are fixed, and 1 or exactly 4
            // pieces scroll. For example, 3 gives MODE_FIXED and 4 gives MODE_SCROLLABLE.
            if (pieceList.size > 4) {
                tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
            } else {
                if (2 <= pieceList.size && 3 >= pieceList.size) {
                    tabLayout.tabMode = TabLayout.MODE_FIXED
                } else {
                    tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                }
            }

            pagerAdapter = PieceFragmentPagerAdapter(supportFragmentManager, tabLayout.tabCount, pieceList)

            viewpager.adapter = pagerAdapter

            // Setting the limit to the piece count keeps every page around, so the adapter can
            // return a cached fragment for whichever tab is selected or refreshed.
            viewpager.offscreenPageLimit = pieceList.size

            // Lets tab changes push the current jobId into the selected piece fragment.
            tabLayout.addOnTabSelectedListener(this)
            tabLayout.setupWithViewPager(viewpager)
        } else {
            lnr_error.visibility = View.VISIBLE
            showErrorState(getString(R.string.no_job_slip_found), "", R.drawable.ic_jobslip_blank, "")
        }

        // Runs whether or not any pieces exist, with no page or datetime values, so the whole size
        // list is requested.
        loadSizeList(null, null)

        rv_size.layoutManager = LinearLayoutManager(this)

        // Opens the order list for this design, passing its id, its title and a flag marking it as
        // a design report.
        btn_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@JobtypeWiseDetailReportActivity, OrderListActivity::class.java)
                intent.putExtra("extra_design_id", designId)
                intent.putExtra("extra_title", designNo)
                intent.putExtra("extra_is_design_report", true)
                startActivity(intent)
            }
        })
    }

    private fun openJobFilter() {
        val intent = Intent(this, JobTypeFilterAcitivty::class.java)
        // Sends the current filter selection back so the filter screen can start from it; the
        // extra is left out when nothing is selected.
        if (!jobList.isEmpty()) {
            intent.putExtra("extra_job_name", jobList)
        }
        startActivityForResult(intent, requestCode)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * When the adapter already holds a fragment for the new position, that fragment receives the
     * current jobId and reloads. If the adapter or the fragment is not there yet, nothing happens.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        if (pagerAdapter != null) {
            if (pagerAdapter!!.getCachedFragment(tab.position) != null) {
                val fragment = pagerAdapter!!.getCachedFragment(tab.position) as JobTypeWiseDetailFragment?
                if (fragment != null) {
                    fragment.setJobId(jobId)
                    fragment.onRefresh()
                }
            }
        }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onShareClick() {
        super.onShareClick()
        openJobFilter()
    }

    override fun onRightMenuTextClick() {
        super.onRightMenuTextClick()

        // Toggles the size panel: it collapses if it is showing, and it expands only when sizes
        // have loaded and selectedSizeId is non-empty. Otherwise the click does nothing.
        if (lnr_size.visibility == View.VISIBLE) {
            AppUtils.collapseView(lnr_size, null)
        } else if (sizeList.size > 0 && selectedSizeId != "") {
            AppUtils.expandViewWithArrow(lnr_size, null)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing intent, a cancelled result or a different request code all leave the current
        // filter untouched.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // A missing or empty job id becomes "", which clears the filter.
            jobId = if (!com.digi.StringUtils.isEmpty(data.getStringExtra("extra_job_id"))) data.getStringExtra(
                    "extra_job_id") else ""
            // Replaces the stored selection, or empties it, so the next openJobFilter sends back
            // exactly what was returned.
            jobList = if (data.getSerializableExtra("extra_job_name") != null) data.getSerializableExtra(
                    "extra_job_name") as ArrayList<JobMaster> else ArrayList()

            Logger.logErrorTrace("jobId = $jobId")

            // The filter icon switches to its selected form while a job filter is active.
            if (!com.digi.StringUtils.isEmpty(jobId))
                setShareIcon(R.drawable.ic_filter_select)
            else
                setShareIcon(R.drawable.ic_filter_24dp_selector)

            // The pager adapter only exists when pieces were found, so the refresh is skipped
            // otherwise.
            if (pieceList.size > 0) {
                refreshFragment(jobId)
            }
        }
    }

    /**
     * Only the visible page is refreshed here; the other pages pick up the jobId when their tab is
     * selected.
     */
    private fun refreshFragment(jobId: String?) {
        val fragment = pagerAdapter!!.getCachedFragment(viewpager.currentItem) as JobTypeWiseDetailFragment
        if (fragment != null) {
            fragment.setJobId(jobId!!)
            fragment.onRefresh()
        }
    }

    private fun loadSizeList(page: Long?, datetime: Long?) {
        // Without a network the method returns silently, and the size panel and totals stay at
        // their defaults.
        if (!com.digi.StringUtils.isNetworkAvailable(this)) return

        val api = JobCardApplication.getApiClient().getDesingWiseSizeWiseOrderDetail(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), designId, page, datetime)

        ApiClient.enqueue("get_size_list", api, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // An error response leaves the sizes, totals and stored response unchanged.
                if (error != null) {
                    if (sizeList.size > 0) {
                    }
                } else {
                    this@JobtypeWiseDetailReportActivity.response = response

                    val newSizeList = ArrayList<SizeModel>()

                    if (response != null && response.data != null) {
                        Logger.logErrorTrace("" + response)
                        try {
                            // data is turned into a string and parsed as a JSON array. Each
                            // element is then serialized again and decoded by Gson into a
                            // SizeModel.
                            val dataArray = JSONArray(response.data.toString())

                            for (i in 0 until dataArray.length()) {
                                val `object` = Gson().fromJson(
                                        dataArray.getJSONObject(i).toString(), SizeModel::class.java)

                                // Example: entries with quantities 10.5 and 4.5 add 15.0 to
                                // totalQuantity, and selectedSizeId ends as the second entry's
                                // sizeId.
                                totalQuantity = totalQuantity + `object`.totalQuantity
                                selectedSizeId = `object`.sizeId

                                newSizeList.add(`object`)
                            }

                            // The list and adapter are filled only on the first successful
                            // response. Later responses still change totalQuantity and
                            // selectedSizeId but leave the shown rows as they are.
                            if (sizeAdapter == null) {
                                sizeList.addAll(newSizeList)
                                sizeAdapter = SizeAdapter(this@JobtypeWiseDetailReportActivity, sizeList)
                                rv_size.adapter = sizeAdapter
                            }

                            // With no sizes the right-menu text is hidden. An empty selectedSizeId
                            // shows the total in that text. Otherwise the text is made visible
                            // with the label set in setupViews.
                            if (sizeList.size == 0) {
                                setRightMenuTextVisible(false)
                            } else {
                                if (selectedSizeId == "") {
                                    setRightMenuTextVisible(true)
                                    setRightMenuText(getString(R.string.total_order_quantity) + " "
                                            + AppUtils.formatDecimalTwo(totalQuantity))
                                } else {
                                    setRightMenuTextVisible(true)
                                }
                            }

                            // The same total is also written under the size list, formatted by
                            // AppUtils.formatDecimalTwo.
                            txt_total.text = getString(R.string.total_order_quantity) + " " + AppUtils.formatDecimalTwo(totalQuantity)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        })
    }




    /**
     * Draws the icon above the title, and the retry button stays hidden even though its text is
     * set.
     */
    override fun showErrorState(title: String, message: String, icon: Int, buttonText: String) {
        txtError.text = title
        txtError.setCompoundDrawablesWithIntrinsicBounds(/* left= */0, icon, 0, 0)
        errorMessageText.text = message
        btnRetry.visibility = View.GONE
        btnRetry.text = buttonText
    }

}
