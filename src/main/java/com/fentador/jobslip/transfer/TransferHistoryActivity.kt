/*
 * Shows a paged list of job slips for the job passed in "extra_job_id", read from the local
 * JobCardApplication database 20 rows at a time. Each slip gets its material and design lists
 * attached before display. onCreate calls setupViews, which starts the first reloadHistory. The
 * first load creates the JobSlipTransferAdapter, and later loads either replace its rows on
 * refresh or append a page on load-more. historyList mirrors the adapter's rows so child-click
 * positions can be turned into slips. When the "extra_date" check fails, child taps show a
 * snackbar and do nothing else.
 */
package com.fentador.jobslip.transfer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.model.JobSlipModel
import com.fentador.utils.Utility
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.transfer_history.*

class TransferHistoryActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    // Created by the first loadHistory call, and reused after that.
    private var adapter: JobSlipTransferAdapter? = null
    // Offset of the page most recently requested; refresh resets it to 0.
    private var pageOffset = 0
    private var isLoading = false
    // Stays true when no "extra_date" extra is given.
    private var canDelete = true
    private var historyList = ArrayList<JobSlipModel>()
    private var jobId = ""

    // The toolbar's left button acts as back.
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.transfer_history)
        ButterKnife.bind(this)
        initToolbar()
        setTitleText(getString(R.string.transfer_history_jobslip))
        setBackArrowIcon()
        hideRightMenu()
        bindErrorViews()
        setupViews()
    }

    private fun setupViews() {
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red
        )
        progress.visibility = View.VISIBLE
        jobId = intent.getStringExtra("extra_job_id")
        if (!StringUtils.isEmpty(intent.getStringExtra("extra_date"))) {
            val extra_date = intent.getStringExtra("extra_date")
            canDelete = isDateAllowed(
                    1,
                    extra_date
            )
        }
        rvTransfer.layoutManager = LinearLayoutManager(this)
        reloadHistory(true)
        setRetryClickListener()
    }

    private fun finishLoadMore() {
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    override fun onLoadMoreRequested() {
        // Example: the first load gives 20 rows with offset 0, and the next request moves to
        // offset 20 and loads 5 more, so there are 25 rows. The next request moves to 40 and gets
        // none, and because 40 > 25 loading ends.
        if (isLoading || pageOffset > historyList.size) {
            finishLoadMore()
        } else {
            pageOffset += 20
            reloadHistory(false)
        }
    }

    override fun onRefresh() {
        // The indicator is cleared at once because loading runs synchronously on this thread.
        swipeLayout.isRefreshing = false
        reloadHistory(true)
    }

    private fun reloadHistory(isRefresh: Boolean) {
        loadHistory(isRefresh)
        // Called after loadHistory, which guarantees the adapter exists. Each reload replaces the
        // previous child-click listener.
        adapter!!.setOnItemChildClickListener(
                BaseQuickAdapter.OnItemChildClickListener { baseQuickAdapter, view, i ->
                    if (!canDelete) {
                        Utility.showSnackbar(
                                this,
                                lnr_main,
                                getString(R.string.data_restricted_delete),
                                "",
                                3,
                                null,
                                false
                        )
                        return@OnItemChildClickListener
                    }
                    when (view!!.id) {
                        // The bounds check is made against the adapter's data, but the slip is
                        // read from historyList, which relies on both lists holding the same rows.
                        R.id.rel_right_menu -> if (i < baseQuickAdapter!!.data.size) {
                            AppUtils.openNotes(
                                    this,
                                    historyList[i].jobslipMasterId,
                                    "",
                                    5
                            )
                        }
                    }
                })
    }

    private fun loadHistory(isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
        }
        swipeLayout.isRefreshing = false
        progress.visibility = if (isRefresh) View.VISIBLE else View.GONE
        isLoading = true
        // The final 20 matches the step that onLoadMoreRequested adds to pageOffset.
        val transferList = JobCardApplication.database.getJobSlipList(
                "",
                pageOffset,
                "1,2,3,4",
                0,
                jobId,
                "",
                false,
                20
        )!!
        // Makes two extra database queries for each slip on the page.
        for (i in transferList.indices) {
            transferList[i].materialInfoList =
                    JobCardApplication.database.getMaterialInfoList(transferList[i].jobslipMasterId)
            transferList[i].designInfoList =
                    JobCardApplication.database.getDesignInfoList(transferList[i].jobslipMasterId, "")
        }
        if (adapter == null) {
            // On the first load, historyList holds its own copy of the rows while the adapter
            // holds transferList itself.
            historyList.addAll(transferList)
            adapter = JobSlipTransferAdapter(this, transferList)
            rvTransfer.adapter = adapter
            adapter!!.setOnLoadMoreListener(this, rvTransfer)
            adapter!!.setEnableLoadMore(true)
        } else {
            if (isRefresh) {
                adapter!!.data.clear()
                historyList.clear()
                historyList.addAll(transferList)
                adapter!!.setNewData(transferList)
            } else {
                adapter!!.addData(transferList)
                // After an append, historyList points at the adapter's own data list, so later
                // appends reach it too.
                historyList = adapter!!.data as ArrayList<JobSlipModel>
            }
        }
        progress.visibility = View.GONE
        // Load-more is switched off once the offset passes the number of rows held, which happens
        // after a page comes back empty or short.
        if (pageOffset > historyList.size) {
            finishLoadMore()
        } else {
            adapter!!.loadMoreComplete()
        }
        isLoading = false
        updateEmptyState()
    }

    private fun setRetryClickListener() {
        btnRetry.setOnClickListener { }
    }

    private fun updateEmptyState() {
        // With no rows, the list is hidden and the error block shows the no-transfer-history text
        // and icon; the retry button stays hidden in every case.
        rvTransfer.visibility = if (historyList.size > 0) View.VISIBLE else View.GONE
        txt_error.text = getString(R.string.no_transfer_history)
        txt_error.visibility = if (historyList.size > 0) View.GONE else View.VISIBLE
        lnr_error.visibility = if (historyList.size > 0) View.GONE else View.VISIBLE
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_jobslips, 0, 0)
        btnRetry.text = getString(R.string.try_again)
        btnRetry.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A successful result for request code 26346 reloads the list from the first page.
            if (requestCode == 26346) {
                reloadHistory(true)
            }
        }
    }

    companion object

}
