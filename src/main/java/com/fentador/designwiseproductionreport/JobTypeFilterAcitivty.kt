/*
 * Shows a checkable list of job types read from the app database, lets the user narrow it with a
 * search box or speech input, and returns the chosen job types to the caller. The starting
 * selection arrives as a serialized list under "extra_job_name". selectedJobTypeList stays the
 * record of what is checked, while the adapter is rebuilt on every load. Tapping a row flips its
 * isCheck flag and adds the row to that list or removes it. Search input is debounced through a
 * Timer, and apply returns the list together with its ids joined by commas.
 */
package com.fentador.designwiseproductionreport

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Utils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.JobFilterAdapter
import com.fentador.adapter.LeftSideDataAdapter
import com.fentador.logging.Logger
import com.fentador.model.JobMaster
import com.fentador.model.UnitsMaster
import com.fentador.search.SearchBox
import com.fentador.search.SearchResult
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.activity_customer_agent_filter.*
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

/**
 * The load-more callback has an empty body, so paging never happens; pull-to-refresh is handled by
 * onRefresh.
 */
class JobTypeFilterAcitivty : BaseToolbarActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private var unitAdapter: LeftSideDataAdapter? = null
    private var jobTypeAdapter: JobFilterAdapter? = null

    private var progressDialog: Dialog? = null
    private var lastMenuPosition = 0
    private var selectedMenuPosition = 0
    private var selectedUnitId = 0
    /**
     * Set by the cancel button. confirmLeave then sets RESULT_OK, with no extras, before
     * finishing.
     */
    private var exitOnConfirm = false
    private var jobTypeList: ArrayList<JobMaster> = ArrayList()
    /**
     * Job types the user has checked. It outlives each adapter, because loadJobTypes builds a new
     * adapter on every load.
     */
    private var selectedJobTypeList: ArrayList<JobMaster> = ArrayList()
    private var selectedJobId: String = ""
    private var searchText: String = ""
    /**
     * Replaced rather than reused after each cancel, because a cancelled java.util.Timer cannot
     * schedule further tasks.
     */
    private var searchTimer = Timer()
    private val searchDelayMillis = DEFAULT_SEARCH_DELAY_MILLIS

    private fun initViews() {
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red
        )
        rv_left_menu.layoutManager = LinearLayoutManager(this)
        rv_left_menu.setNestedScrollingEnabled(false)
        rv_city.layoutManager = LinearLayoutManager(this)
        rv_category.visibility = View.GONE
        rv_agent.visibility = View.GONE
        rv_state.visibility = View.GONE
        rv_profile.visibility = View.GONE

        intent.getIntExtra("extra_data", 0)
        // A missing extra gives an empty selection. When the extra is present, the cast to a list
        // of JobMaster is unchecked.
        selectedJobTypeList = if (intent.getSerializableExtra("extra_job_name") != null) {
            intent.getSerializableExtra("extra_job_name") as ArrayList<JobMaster>
        } else {
            ArrayList()
        }

        // The single left-menu entry carries the count of selected job types in its unitId field.
        setupUnitMenu(selectedJobTypeList.size)
        showJobTypeLoading()
        // Runs after the load so that jobTypeList and the adapter rows already exist to be marked.
        markSelectedJobTypes()

        rv_left_menu.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // lastMenuPosition starts at 0 and setupUnitMenu builds only position 0, so a tap
                // on that entry returns here.
                if (position == lastMenuPosition) return
                lastMenuPosition = position
                // Stops a tap at a position beyond the menu's data before the adapter is indexed.
                if (unitAdapter == null || position >= adapter?.data!!.size) return
                if (selectedMenuPosition != position) {

                    if (!Utils.isEmptyString(searchbox.edtSearch.text.toString())) {
                        searchText = ""
                        searchbox.clearText()
                    }

                    selectedMenuPosition = position
                }
                // The count of checked job types is written into the first menu entry's unitId, or
                // 0 when nothing is checked.
                selectedUnitId = selectedJobTypeList.size
                if (selectedUnitId > 0) {
                    (unitAdapter!!.data[0] as UnitsMaster).unitId = selectedUnitId
                } else {
                    (unitAdapter!!.data[0] as UnitsMaster).unitId = 0
                }

                unitAdapter!!.setSelectedPosition(position)

                // The full list is reloaded, then matching rows are replaced by the selected
                // objects so their checks show again.
                selectedJobId = joinJobIds(selectedJobTypeList)
                showJobTypeLoading()
                refreshJobTypeChecks()

            }
        })

        rv_city.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                if (jobTypeAdapter == null) return
                // Toggles the row and keeps selectedJobTypeList in step. Unchecking removes the
                // entry by pkJobId, and checking appends the adapter's own object.
                if ((jobTypeAdapter!!.data[position] as JobMaster).isCheck) {
                    (jobTypeAdapter!!.data[position] as JobMaster).isCheck = false
                    removeJobById((jobTypeAdapter!!.data[position] as JobMaster).pkJobId)
                } else {
                    (jobTypeAdapter!!.data[position] as JobMaster).isCheck = true
                    selectedJobTypeList.add(jobTypeAdapter!!.data[position] as JobMaster)
                }
                jobTypeAdapter!!.notifyItemChanged(position)
            }
        })

        btn_apply.setOnClickListener {
            selectedJobId = joinJobIds(selectedJobTypeList)

            val intent = Intent()
            intent.putExtra("extra_job_name", selectedJobTypeList)
            intent.putExtra("extra_job_id", selectedJobId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        btn_cancel.setOnClickListener {
            exitOnConfirm = true
            selectedJobId = ""
            searchText = ""

            if (!Utils.isEmptyString(searchbox.edtSearch.text.toString())) {
                searchText = ""
                searchbox.clearText()
            }

            // Drops every selection. The menu count is reset to 0 and the full, unfiltered list is
            // reloaded.
            selectedJobTypeList = ArrayList()

            setupUnitMenu(0)
            showJobTypeLoading()
        }
    }

    /**
     * Matches rows by pkJobId and uses index i in both jobTypeList and the adapter data. This
     * works because loadJobTypes builds the adapter from jobTypeList, so the indices line up.
     */
    private fun markSelectedJobTypes() {
        if (selectedJobTypeList.isNotEmpty()) {
            for (i in jobTypeList.indices) {
                val currMaster = jobTypeList[i]
                for (j in selectedJobTypeList.indices) {
                    val selectedMaster = selectedJobTypeList[j]
                    if (selectedMaster.pkJobId == currMaster.pkJobId) {
                        jobTypeAdapter?.let {
                            (it.data[i] as JobMaster).isCheck = true
                            it.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }


    private fun setupSearchBox() {
        lnr_search.visibility = View.VISIBLE
        searchbox.setSearchData(JobCardApplication.database.searchHistory)
        searchbox.setSearchListener(object : SearchBox.SearchListener {
            override fun onSearchOpened() {
            }

            override fun onSearchClosed() {
                searchbox.setSearchBySpeechVisibility("")
                lnr_search.setBackgroundColor(Color.TRANSPARENT)
            }

            override fun onSearch(searchTerm: String) {

                // The term is saved to the database history only when addSearchResult reports that
                // it was added.
                if (searchbox.addSearchResult(SearchResult(searchTerm))) {
                    JobCardApplication.database.saveSearchHistory(searchTerm)
                }
            }

            override fun onSpeechClick() {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                try {
                    // Request code 100 is the one onActivityResult checks. If no speech recognizer
                    // is installed, the exception is swallowed and nothing happens.
                    startActivityForResult(intent, 100)
                } catch (e: ActivityNotFoundException) {
                }
            }

            override fun onSearchTermChanged(searchStr: String) {

                searchbox.setSearchBySpeechVisibility(searchText)

                // A term that is unchanged, ignoring case, returns early and does not restart the
                // timer.
                if (searchText.equals(searchStr, ignoreCase = true)) {
                    return
                }

                setSearchText(searchStr)
                // A term of two or more characters filters the list, and a trimmed term shorter
                // than two reloads the full list. For example, "ab" searches for "ab" and "a"
                // reloads everything.
                if (!Utils.isEmptyString(searchText) && searchText.length >= 2) {
                    scheduleSearch(searchText.trim())
                } else if (searchText.trim().length < 2) {
                    scheduleSearch("")
                }
            }

            override fun onSearchCleared() {
            }

            override fun onResultClick(result: SearchResult) {
                // Picking a history entry that matches the current term, ignoring case, does
                // nothing. Any other entry schedules a search for its trimmed title.
                if (!searchText.equals(result.title, ignoreCase = true)) {
                    setSearchText(result.title)
                    scheduleSearch(result.title.trim())
                }
            }
        })
    }


    /**
     * Removes only the first entry with the given pkJobId and then stops. An id that is not in the
     * list leaves the list unchanged.
     */
    private fun removeJobById(jobId: String) {
        var index = 0
        while (true) {
            if (selectedJobTypeList.size <= index) break
            val strRemoveJobId = selectedJobTypeList[index].pkJobId
            if (strRemoveJobId == jobId) {
                selectedJobTypeList.removeAt(index)
                break
            }
            index++
        }
    }

    private fun setSearchText(value: String) {
        this.searchText = value
    }

    private fun setupUnitMenu(count: Int) {
        val leftMenuList = ArrayList<UnitsMaster>()
        val leftMenu = UnitsMaster()
        leftMenu.unitName = getString(R.string.job_type_list)
        leftMenu.unitId = count
        leftMenuList.add(leftMenu)
        unitAdapter = LeftSideDataAdapter(this, leftMenuList)
        unitAdapter!!.setSelectedPosition(0)
        rv_left_menu.adapter = unitAdapter
    }

    /**
     * Queries the database synchronously on the calling thread and swaps in a fresh adapter. Check
     * state held only in the old rows is therefore lost unless syncSelectedJobTypes ran first. An
     * empty result hides the list and shows the no-results text instead.
     */
    private fun loadJobTypes(strSearch: String) {
        swipeLayout.isRefreshing = false
        showProgressDialog(true)
        jobTypeList = JobCardApplication.database.getJobTypes(strSearch)
        showProgressDialog(false)
        jobTypeAdapter = JobFilterAdapter(this, jobTypeList, false)
        jobTypeAdapter!!.showCheck = true
        rv_city.adapter = jobTypeAdapter
        rv_city.visibility =
                if (jobTypeList.isNotEmpty()) View.VISIBLE else View.GONE
        txt_error.visibility =
                if (jobTypeList.isNotEmpty()) View.GONE else View.VISIBLE
        txt_error.text = getString(R.string.no_city_found)
        progress.visibility = View.GONE
    }

    // Restarts the delay so the list is reloaded only once typing pauses
    private fun scheduleSearch(strSearch: String) {
        // Cancelling the old timer drops any search still waiting, so only the latest term is
        // loaded.
        searchTimer.cancel()
        showLoadingState()

        searchTimer = Timer()
        searchTimer.schedule(
            DelayedSearchTask(strSearch),
            searchDelayMillis
        )
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }


    /**
     * Copies the adapter's check state into selectedJobTypeList. A known id is replaced by the
     * adapter's object and dropped if it is unchecked; an unknown row that is checked is appended.
     * The inner loop breaks right after any removal, so the shifted indices are never read.
     */
    fun syncSelectedJobTypes() {
        if (jobTypeAdapter == null) return
        for (i in 0 until jobTypeAdapter!!.data.size) {
            val master = jobTypeAdapter!!.data[i] as JobMaster
            var resetJobMaster = false
            for (j in selectedJobTypeList.indices) {
                if (selectedJobTypeList[j].pkJobId == master.pkJobId) {
                    resetJobMaster = true
                    selectedJobTypeList[j] = jobTypeAdapter!!.data[i] as JobMaster
                    if (!selectedJobTypeList[j].isCheck) {
                        selectedJobTypeList.removeAt(j)
                    }
                    break
                }
            }
            if (!resetJobMaster) {
                if (master.isCheck) selectedJobTypeList.add(jobTypeAdapter!!.data[i] as JobMaster)
            }
            Logger.logErrorTrace("selectedJobTypeList!!-- " + selectedJobTypeList.size)
        }
    }

    /**
     * Puts the selected objects into the adapter slots with matching pkJobId, so a reloaded list
     * shows earlier checks, then redraws every row.
     */
    fun refreshJobTypeChecks() {
        if (jobTypeAdapter == null) return

        for (i in 0 until jobTypeAdapter!!.data.size) {
            val master = jobTypeAdapter!!.data[i] as JobMaster
            for (j in 0 until selectedJobTypeList.size) {

                if (selectedJobTypeList[j].pkJobId == master.pkJobId) {
                    (jobTypeAdapter!!.data)[i] = selectedJobTypeList[j]
                    break
                }
            }
        }
        jobTypeAdapter!!.notifyDataSetChanged()
    }

    /**
     * Hides the list and the error text while a debounced search waits to run.
     */
    fun showLoadingState() {
        progress.visibility = View.VISIBLE
        txt_error.visibility = View.GONE
        rv_city.visibility = View.GONE
        showProgressDialog(true)
    }

    companion object {
        /**
         * Debounce delay in milliseconds for search input.
         */
        private const val DEFAULT_SEARCH_DELAY_MILLIS = 400L
    }

    private inner class DelayedSearchTask(
        private val query: String
    ) : TimerTask() {
        /**
         * A TimerTask runs on the timer's background thread, so the work is posted to the UI
         * thread, where views and adapters may be touched. The order matters: sync reads the old
         * adapter before loadJobTypes replaces it, and the refresh then reapplies the checks to
         * the new adapter.
         */
        override fun run() {
            runOnUiThread {
                syncSelectedJobTypes()
                loadJobTypes(query)
                refreshJobTypeChecks()
            }
        }
    }

    override fun onRefresh() {
        // Pull-to-refresh discards the whole selection and reloads using the current search text.
        selectedUnitId = 0
        selectedJobId = ""
        selectedJobTypeList = ArrayList()
        loadJobTypes(searchText)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Takes the first recognition result, puts it in the search field and moves the
                // cursor to its end.
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                searchbox.edtSearch.setText(result!![0])
                searchbox.edtSearch.setSelection(Objects.requireNonNull(searchbox.edtSearch.text).toString().length)
            }
        }
    }

    override fun onBackPressed() {
        Utils.hideKeyboard(this)
        // Hides the keyboard and asks for confirmation instead of leaving at once.
        confirmLeave(exitOnConfirm, getString(R.string.filter))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_agent_filter)
        bindViews()
        setTitleText(getString(R.string.filter))
        setBackArrowIcon()
        collapseRightMenu()
        initViews()
        setupSearchBox()
    }

    override fun onStop() {
        // Cancels any pending search so it cannot reload views after the activity stops.
        searchTimer.cancel()
        super.onStop()
    }


    /**
     * Joins the pkJobId values with commas and no trailing separator. For example, ids 3, 7 and 9
     * give "3,7,9", and a null or empty list gives an empty string.
     */
    private fun joinJobIds(list: ArrayList<JobMaster>?): String {
        if (list.isNullOrEmpty()) return ""

        val lastIndex = list.size - 1
        val builder = StringBuilder()

        for (i in list.indices) {
            builder.append(list[i].pkJobId)
            if (i < lastIndex) {
                builder.append(",")
            }
        }

        return builder.toString()
    }

    /**
     * A dialog is created only when asked to show and none exists. Every other call, including a
     * request to show while a dialog is already open, dismisses and clears the current one.
     * Exceptions from either path are caught and ignored.
     */
    fun showProgressDialog(isShowProgressDialog: Boolean) {
        try {
            if (isShowProgressDialog && progressDialog == null)
                progressDialog =
                        Utils.createProgressDialog(this@JobTypeFilterAcitivty, false)
            else {
                Utils.dismissDialog(progressDialog)
                progressDialog = null
            }
        } catch (e: Exception) {
        }
    }

    override fun confirmLeave(isResult: Boolean, screenTypeMessage: String) {
        // An empty screen name makes the toolbar title the whole message; otherwise the name is
        // formatted into the leave-screen string.
        val message = if (Utils.isEmptyString(screenTypeMessage))
            titleText.text.toString()
        else
            (String.format(
                    resources.getString(R.string.leave_from_screen),
                    screenTypeMessage))
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // The RESULT_OK set here carries no data, unlike the result sent by the apply
                    // button.
                    if (isResult) {
                        setResult(Activity.RESULT_OK)
                    }
                    finish()
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
            }
        }

        AppUtils.showAlertDialogWithCancel(this, "", message,
                getString(R.string.yes),
                getString(R.string.no), dialogClickListener, true, true, null)
    }

    /**
     * The list loads synchronously, so the progress view is shown and hidden within this same
     * call.
     */
    private fun showJobTypeLoading() {
        progress.visibility = View.VISIBLE
        loadJobTypes("")
        progress.visibility = View.GONE
    }

    override fun onLoadMoreRequested() {
    }

}
