/*
 * Shows the designations kept in the local database and lets the user either pick one to return to
 * the calling screen or, in settings mode, add, edit, delete and sort them. Rows come from
 * JobCardApplication.database into a DesignationAdapter. Typed search text is debounced through a
 * Timer whose SearchTask queries the database again on the UI thread. Saves and deletes go to the
 * server through ApiClient.enqueue first; only a successful reply changes the local table, and the
 * list is then reloaded after 300 ms. The list, selectedIndex, searchTerm, pendingSearch and
 * pendingAdd fields carry state between these callbacks.
 */
package com.fentador.setting

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.R
import com.fentador.adapter.DesignationAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.DesignationTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.logging.Logger
import com.fentador.model.DesignationMaster
import com.fentador.search.SearchBox
import com.fentador.search.SearchResult
import com.fentador.stock.CustomScannerActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_designation_list.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives search box dismissal through OnDismissListener and row clicks from the BaseQuickAdapter
 * list. It also implements the common-dialog and load-more callbacks, whose bodies here are empty.
 */
class DesignationListActivity : BaseToolbarActivity(), OnDismissListener, AddCommonDialogFragment.OnCommonDialogListener, BaseQuickAdapter.RequestLoadMoreListener {

    private var adapter: DesignationAdapter? = null
    private var settingsMode = false
    private var progressDialog: Dialog? = null
    /**
     * Set to true only by the Add button. The Cancel button in the add/edit dialog clears it, and
     * a successful save consumes it, so only a newly added designation shows the info dialog with
     * its success section.
     */
    private var pendingAdd: Boolean? = false
    private var searchTerm: String = ""
    /**
     * Holds the rows currently bound to the adapter. Click callbacks index into it by position, so
     * it must be replaced whenever the adapter data is replaced.
     */
    private var list: ArrayList<DesignationMaster>? = ArrayList()
    /**
     * A value of -1 means no row is selected. Each search refresh resets it, and a row tap in pick
     * mode sets it.
     */
    private var selectedIndex: Int = -1
    /**
     * Debounce delay in milliseconds between the last search change and the database query.
     */
    private var searchDelay: Long = 300
    /**
     * A java.util.Timer cannot be scheduled again once cancelled, so restartSearchTimer replaces
     * it after each cancel.
     */
    private var myTimer: Timer = Timer()
    /**
     * Holds a query that has been scheduled but has not run yet. RefreshRunnable clears it. If
     * onStop cancels the timer first, onStart schedules the query again.
     */
    private var pendingSearch: String? = null

    /**
     * Captured in setupSearch. Its top margin switches between 48 dp when search is closed and 64
     * dp when it is open.
     */
    private var errorLayoutParams: RelativeLayout.LayoutParams? = null
    /**
     * setupSearch runs last because it reads the layout params of views that exist only after
     * setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_designation_list)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.designations))
        setBackIcon(R.drawable.ic_error_outline_black_24dp)
        setInfoVisible(false)
        collapseRightMenu()
        bindErrorViews()
        initViews()
        setupSearch()
    }

    /**
     * Converts 8 dp to pixels on every read. It pads all four sides of the search container while
     * search is open.
     */
    private val paddingPx: Int
        get() = StringUtils.dpToPx(this, 8f).toInt()

    /**
     * The "extra_is_settings" flag selects the mode. In settings mode rows show edit and delete
     * controls, and Done becomes "customize rights". In pick mode a row tap selects it, and Done
     * returns that row to the caller.
     */
    private fun initViews() {

        settingsMode = intent.getBooleanExtra("extra_is_settings", false)

        btn_add.text = getString(R.string.add_new_designation)
        rv_selection.layoutManager = LinearLayoutManager(this)
        btn_add.visibility = View.VISIBLE

        // Without the "can_add" right on "customsdesignation" the Add button stays hidden.
        if (!AppUtils.hasUserRight("customsdesignation", "can_add")) {
            btn_add.visibility = View.GONE
        }

        progress.visibility = View.GONE

        loadDesignations()

        // Positions passed to these callbacks index into list, which must match the adapter's
        // current data.
        rv_selection.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                when (view!!.id) {
                    R.id.btn_edit -> {
                        // Editing reuses the add dialog with the row's name filled in and its id
                        // passed, so the save is sent with that designation_id. pendingAdd is not
                        // touched here.
                        showAddEditDialog(this@DesignationListActivity, list!![position]!!.name, list!![position]!!.designationId)
                    }

                    R.id.img_delete -> {
                        confirmDelete(list!![position]!!.designationId!!, getString(R.string.delete_designation_msg))
                    }
                }
            }

            override fun onSimpleItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

                // Row taps do nothing in settings mode. In pick mode the tapped row is stored and
                // highlighted, and Done is shown.
                if (!settingsMode) {
                    selectedIndex = position
                    updateDoneButton(true)
                    adapter!!.setSelectedPosition(position)
                    adapter!!.notifyDataSetChanged()
                }

            }
        })

        if (settingsMode) {
            setShareVisible(true)
            setShareIcon(R.drawable.ic_sort_white_24dp_selector)
            btn_done.setText(R.string.customize_rights)
            btn_done.visibility = View.VISIBLE
        }

        txt_error.text = getString(R.string.no_designation_found)
        txt_error_msg.text = ""
        btnRetry.text = getString(R.string.error_add_designation)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_designation_blank_state, 0, 0)
        // An empty name and id make the server call an add. pendingAdd asks for the success info
        // dialog after the save.
        btn_add.setOnClickListener() {

            pendingAdd = true
            showAddEditDialog(this@DesignationListActivity, "", "")

        }
        // In pick mode selectedIndex must be 0 or more. updateDoneButton(true) shows Done only
        // after a row tap, and each search refresh hides it again.
        btn_done.setOnClickListener {

            if (settingsMode) {
                showDesignationInfo(this@DesignationListActivity, false)
            } else {
                val intent = Intent()
                // Returns the chosen row's id and name under "extra_id" and "extra_title" with
                // RESULT_OK.
                intent.putExtra("extra_id", list!![selectedIndex]!!.designationId) //designation id
                intent.putExtra("extra_title", list!![selectedIndex]!!.name) //designation name
                setResult(Activity.RESULT_OK, intent)
                finish()

            }
        }
    }

    /**
     * Returns true when the camera permission is already granted. Otherwise it requests the
     * permission with code 23 and returns false, and onRequestPermissionsResult continues the scan
     * when the user answers.
     */
    private fun ensureCameraPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 23)
        return false
    }

    /**
     * Queries with an empty filter, so every stored designation is loaded whatever the current
     * search term. A new adapter is built on each call, and canEdit follows settingsMode. The
     * empty-state layout appears when no rows come back.
     */
    private fun loadDesignations() {
        list = ArrayList()
        progress!!.visibility = View.GONE
        list = ArrayList()
        list = JobCardApplication.database.getDesignations("")
        adapter = DesignationAdapter(this, list)
        adapter!!.canEdit = settingsMode
        rv_selection.adapter = adapter
        lnrError.visibility = if (list!!.size <= 0) View.VISIBLE else View.GONE
    }

    /**
     * Hides both the list and the empty state while a debounced search waits to run.
     * RefreshRunnable restores them.
     */
    fun showLoadingState() {
        lnrError.visibility = View.GONE
        rv_selection.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    private var searchLayoutParams: RelativeLayout.LayoutParams? = null
    private var drawerParams: RelativeLayout.LayoutParams? = null
    /**
     * The three layout param objects are captured once. The search handlers and onDismiss change
     * these same objects and assign them back to their views.
     */
    private fun setupSearch() {
        errorLayoutParams = lnrError.layoutParams as RelativeLayout.LayoutParams
        drawerParams = rv_selection.layoutParams as RelativeLayout.LayoutParams?
        searchLayoutParams = lnr_search.layoutParams as RelativeLayout.LayoutParams

        // Previously saved search texts are offered as suggestions.
        searchbox.setSuggestions(JobCardApplication.database.getSearchHistory())

        searchbox.setSearchListener(object : SearchBox.SearchListener {

            override fun onSearchCleared() {
            }

            // Collapses the toolbar to zero height, removes the padding and background from the
            // search container, and puts the empty state's margin back to 48 dp.
            override fun onSearchClosed() {

                searchbox.setSearchBySpeechVisibility("")
                animateToolbar(View.GONE)
                lnr_search.setPadding(0,0,0,0)
                lnr_search.setBackgroundColor(0)
                errorLayoutParams!!.topMargin = StringUtils.dpToPx(this@DesignationListActivity, 48f).toInt()
                lnrError.setLayoutParams(errorLayoutParams)

            }

            override fun onSearchOpened() {

                // While search is open, the toolbar grows to the action bar height.
                animateToolbar(View.VISIBLE)
                lnr_search.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                lnr_search.setBackgroundColor(ContextCompat.getColor(this@DesignationListActivity, R.color.colorPrimary))
                // While the search box is expanded the list sits below the toolbar. Passing 0 as
                // the anchor removes a RelativeLayout rule, so ALIGN_PARENT_TOP and ABOVE are
                // cleared here and restored in onDismiss.
                drawerParams!!.addRule(RelativeLayout.BELOW, R.id.toolbar)
                drawerParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                rv_selection.setLayoutParams(drawerParams)
                // A 48 dp bottom padding keeps the last rows clear of the search container below
                // the list.
                rv_selection.setPadding(0, 0, 0, StringUtils.dpToPx(this@DesignationListActivity, 48f).toInt())
                searchLayoutParams!!.addRule(RelativeLayout.ABOVE, 0)
                lnr_search.setLayoutParams(searchLayoutParams)
                // A 64 dp margin, instead of 48 dp when closed, moves the empty state down under
                // the expanded toolbar.
                errorLayoutParams!!.topMargin = StringUtils.dpToPx(this@DesignationListActivity, 64f).toInt()
                lnrError.layoutParams = errorLayoutParams
            }

            // Starts speech recognition with request code 100. If no recognizer activity exists,
            // the exception is ignored and the tap does nothing.
            override fun onSpeechClick() {
                val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                try {
                    startActivityForResult(speechIntent, 100)
                } catch (e: ActivityNotFoundException) {

                }

            }

            // Text equal to the current term, ignoring case, triggers nothing. Text of zero or one
            // character searches with an empty filter: "a" shows every row, while "ab" filters by
            // "ab". Each accepted change restarts the 300 ms debounce.
            override fun onSearchTermChanged(searchText: String) {

                searchbox.setSearchBySpeechVisibility(searchText)
                if (searchTerm.equals(searchText, ignoreCase = true)) {
                    return
                }
                searchTerm = searchText
                if (searchText.length > 1) {
                    restartSearchTimer(searchText)
                } else {
                    restartSearchTimer("")
                }
            }

            // Picking a suggestion searches for its title only when the title differs from the
            // current term, ignoring case. searchTerm itself is updated when the task runs.
            override fun onResultClick(searchResult: SearchResult) {

                if (!searchTerm.equals(searchResult.title!!, ignoreCase = true)) {
                    restartSearchTimer(searchResult.title!!)

                }
            }

            // The text is written to the stored history only when addSearchable returns true.
            override fun onSearch(searchText: String) {

                if (searchbox.addSearchable(SearchResult(searchText))) {
                    JobCardApplication.database.saveSearchHistory(searchText)
                }
            }
        })
    }

    /**
     * Acts only while search is expanded. It undoes the rule changes from onSearchOpened: BELOW is
     * cleared, ALIGN_PARENT_TOP is restored, the search container is anchored above rvSearch
     * again, and the list gets 48 dp padding at top and bottom. It then closes the search box.
     */
    override fun onDismiss() {
        if (searchbox.isExpanded) {
            rv_selection.setPadding(0, StringUtils.dpToPx(this, 48f).toInt(), 0, StringUtils.dpToPx(this, 48f).toInt())
            drawerParams!!.addRule(RelativeLayout.BELOW, 0)
            drawerParams!!.addRule(RelativeLayout.ALIGN_PARENT_TOP)

            rv_selection.layoutParams = drawerParams
            searchLayoutParams!!.addRule(RelativeLayout.ABOVE, R.id.rvSearch)
            lnr_search.layoutParams = searchLayoutParams
            searchbox.close()
        }
    }

    /**
     * Cancelling the old timer means only the last request within 300 ms runs. For example, "ma"
     * followed by "man" 100 ms later queries only "man". The loading state shows until the task
     * runs.
     */
    private fun restartSearchTimer(searchText: String) {
        myTimer.cancel()
        showLoadingState()
        myTimer = Timer()
        pendingSearch = searchText
        myTimer.schedule(SearchTask(searchText), searchDelay)
    }

    /**
     * Saves the chosen sort value under "key_sort_designation_list" and runs the current search
     * again so the list is queried afresh. showSortMenu passes 1 for A–Z, 0 for Z–A and 2 for
     * latest.
     */
    private fun applySortOrder(i: Int) {
        PrefsStore.setInt("key_sort_designation_list", i)
        restartSearchTimer(searchTerm)
    }

    // Animates the toolbar height: full action bar height when visible, zero otherwise
    fun animateToolbar(visibility: Int) {
        // The height change runs over 400 ms.
        AppUtils.animateHeight(toolbar, 400, if (visibility == View.VISIBLE) AppUtils.getActionBarHeight(this) else 0, this)
    }

    /**
     * Opens the info dialog without its success section.
     */
    override fun onInfoClick() {
        showDesignationInfo(this@DesignationListActivity, false)
    }

    override fun onLeftMenuClick() {

        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * The sort menu is anchored to the share button, which settings mode shows with a sort icon.
     */
    override fun onShareClick() {

        super.onShareClick()
        showSortMenu(btnShare)
    }

    override fun onSaved(name: String?, id: String?, extraData: Any?) {
    }

    /**
     * Reschedules a debounced search that onStop cancelled before it could run.
     */
    override fun onStart() {
        super.onStart()
        pendingSearch?.let { restartSearchTimer(it) }
    }

    /**
     * Cancelling stops a queued SearchTask from updating views while the activity is stopped.
     * pendingSearch is kept so onStart can restart it.
     */
    override fun onStop() {

        if (myTimer != null) {
            myTimer.cancel()
        }
        super.onStop()
    }

    /**
     * With no network it shows a snackbar and sends nothing. designationId is empty for an add and
     * holds the row's id for an edit. On success the returned data is parsed into a
     * DesignationMaster, written to the local table and the list is reloaded. A server error shows
     * its message; a null response or null data shows a generic error.
     */
    private fun saveDesignation(designationName: String, designationId: String?) {

        if (!StringUtils.isInternetAvailable(this)) {

            AppUtils.showSnackbar(this, rel_main, getString(R.string.error_internet), "", 1, null, false)
            return
        }

        // Clears the old reference so showProgress stores the new dialog.
        progressDialog = null
        showProgress(true)

        val data = com.google.gson.JsonObject()

        data.addProperty("designation", designationName)
        data.addProperty("designation_id", designationId)

        ApiClient.enqueue("add_update_designation", JobCardApplication.getApiClient().addUpdateDesignation(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), data), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, successResponse: BaseResponse?) {

                // The progress dialog is dismissed before any branch, so it closes on errors too.
                showProgress(false)

                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@DesignationListActivity, rel_main, errorResponse.getMessage(), "", 1, null, false)
                } else if (successResponse == null || successResponse!!.data == null) {
                    AppUtils.showSnackbar(this@DesignationListActivity, rel_main, getString(R.string.something_went_wrong), "", 1, null, false)
                } else {

                    Logger.logError("response", " = $successResponse")

                    try {

                        // The inline spinner stays visible until loadDesignations hides it 300 ms
                        // later.
                        progress.visibility = View.VISIBLE
                        val innerObject = JSONObject(successResponse.data!!.toString())

                        val designationMaster = DesignationMaster(innerObject)

                        // The row is inserted using the table's primary key column, which is the
                        // designation id from the reply.
                        JobCardApplication.database.insertRecord(DesignationTable.tableName, designationMaster.contentValue, DesignationTable.primaryKeyColumn)

                        Handler().postDelayed({

                            loadDesignations()

                            // Only a save started from the Add button shows the info dialog with
                            // its success section. The flag is cleared first so later edits do not
                            // show it again.
                            if (pendingAdd!!) {
                                pendingAdd = false
                                showDesignationInfo(this@DesignationListActivity, true)
                            }
                        }, 300)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * In settings mode Done always shows with the "customize rights" label and show is ignored. In
     * pick mode show alone decides whether Done is visible.
     */
    private fun updateDoneButton(show: Boolean) {
        if (settingsMode) {
            btn_done.setText(R.string.customize_rights)
            btn_done.visibility = View.VISIBLE
        } else {
            btn_done.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Yes deletes the designation and closes the dialog; No just closes it.
     */
    fun confirmDelete(designationId: String?, questionMsg: String?) {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    deleteDesignation(designationId!!)
                    dialog.dismiss()
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), questionMsg, getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true)
    }

    /**
     * Follows the same order as saveDesignation: a network check, then the server call, then the
     * local change. The server's "message" text is shown in a snackbar of type 2. The local row is
     * then deleted, and a count of zero or less shows an error instead of reloading.
     */
    private fun deleteDesignation(designationId: String) {

        if (!StringUtils.isInternetAvailable(this)) {

            AppUtils.showSnackbar(this, rel_main, getString(R.string.error_internet), "", 1, null, false)
            return
        }

        progressDialog = null
        showProgress(true)

        Logger.logErrorTrace("designationId= $designationId")

        ApiClient.enqueue("delete_purchase", JobCardApplication.getApiClient().deleteDesignation(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), designationId), object : ApiCallback {

            override fun onResponse(errorResponse: ErrorResponse?, successResponse: BaseResponse?) {

                showProgress(false)

                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@DesignationListActivity, rel_main, errorResponse.getMessage(), "", 1, null, false)

                } else if (successResponse == null || successResponse!!.data == null) {
                    AppUtils.showSnackbar(this@DesignationListActivity, rel_main, getString(R.string.something_went_wrong), "", 1, null, false)

                } else {

                    Logger.logError("response", " = $successResponse")

                    try {

                        val innerObject = JSONObject(successResponse.data!!.toString())
                        AppUtils.showSnackbar(this@DesignationListActivity, rel_main," ${innerObject.optString("message")}", "", 2, null, false)

                        progress!!.visibility = View.VISIBLE
                        // Returns the number of rows removed. A positive count is what allows the
                        // delayed reload.
                        val count = JobCardApplication.database.deleteRecord(DesignationTable.tableName, DesignationTable.primaryKeyColumn, designationId, 0)
                        if (count <= 0L) {
                            AppUtils.showSnackbar(this@DesignationListActivity, rel_main, getString(R.string.error), "", 1, null, false)

                        } else {
                            Handler().postDelayed({ loadDesignations() }, 300)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Exceptions from showing or dismissing the dialog are printed and swallowed so the API
     * callbacks keep running.
     */
    fun showProgress(show: Boolean) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * run executes on the Timer's background thread. It posts RefreshRunnable to the UI thread
     * because views may only be changed there.
     */
    private inner class SearchTask(val query: String) : TimerTask() {

        override fun run() {
            this@DesignationListActivity.runOnUiThread(RefreshRunnable())
        }

        private inner class RefreshRunnable : Runnable {

            override fun run() {

                // Each refresh drops the selection. It also commits query as searchTerm, which is
                // when a suggestion click takes effect, and clears pendingSearch to mark the query
                // as done.
                selectedIndex = -1
                searchTerm = query
                pendingSearch = null

                rv_selection.visibility = View.VISIBLE
                list = ArrayList()
                // The query text is passed to the database as the filter. An empty string returns
                // every row, as in loadDesignations.
                list = JobCardApplication.database.getDesignations(searchTerm)
                // The adapter's selected position is reset to -1 before new data is bound, so no
                // stale row stays highlighted.
                adapter!!.data.clear()
                adapter!!.setSelectedPosition(selectedIndex)
                adapter!!.setNewData(list)
                lnrError.visibility = if (list!!.size > 0) View.GONE else View.VISIBLE

                progress.visibility = View.GONE
                // Hides Done in pick mode because the selection was just reset. Settings mode
                // keeps it visible.
                updateDoneButton(false)
            }
        }
    }

    /**
     * A null context does nothing. Any other context must be an AppCompatActivity, because its
     * layout inflater is used. The dialog cannot be cancelled, so only Save or Cancel closes it.
     */
    fun showAddEditDialog(context: Context?, hintWithName: String?, id: String?) {
        if (context == null) return

        val builder = AlertDialog.Builder(context, R.style.DigiAlertDialogStyle)
        val inflater = (context as AppCompatActivity).layoutInflater
        val dialogView = inflater.inflate(R.layout.add_material_dialog, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()

        val lblTitle = dialogView.findViewById<View>(R.id.txt_title) as TextView
        lblTitle.text = getString(R.string.add_new_designation)

        val txtLayout = dialogView.findViewById<View>(R.id.input_name) as TextInputLayout
        txtLayout.hint = getString(R.string.designation_title)

        val editText = dialogView.findViewById<View>(R.id.edt_name) as EditText

        val btnOk = dialogView.findViewById<View>(R.id.btn_save) as Button
        val btnNegative = dialogView.findViewById<View>(R.id.btn_cancel) as Button

        // An existing name is filled in with the cursor at its end: "Manager" puts the cursor at
        // index 7.
        if (!StringUtils.isEmpty(hintWithName)) {
            editText.setText(hintWithName)
            editText.setSelection(hintWithName!!.length)
        } else {
            editText.setText("")
        }

        btnOk.setOnClickListener {

            // Empty text shows an inline error and keeps the dialog open. Otherwise the text and
            // id are sent to saveDesignation and the dialog closes.
            if (!StringUtils.isEmpty(editText.text.toString())) {

                saveDesignation(editText.text.toString(), id)
                dialog.dismiss()
            } else {
                editText.requestFocus()
                txtLayout.isErrorEnabled = true
                txtLayout.error = getString(R.string.enter_designation_name_error_msg)
            }
        }

        btnNegative.setOnClickListener {
            // Clears pendingAdd so a later edit does not show the success dialog.
            pendingAdd = false
            dialog.dismiss()
        }
    }

    /**
     * The menu must have at least three items, because index 2 is renamed "latest" and made
     * visible. MenuPopupHelper shows the menu without icons and aligned to the end of the anchor
     * view.
     */
    private fun showSortMenu(view: View) {
        val menu = PopupMenu(this, view)
        menu.menuInflater.inflate(R.menu.menu_design_sort, menu.menu)
        menu.menu.getItem(2).setTitle(R.string.latest)
        menu.menu.getItem(2).isVisible = true

        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_a_z -> applySortOrder(1)

                R.id.menu_z_a -> applySortOrder(0)

                R.id.menu_follow_time -> applySortOrder(2)
            }
            // Returning true marks every click as handled, including ids that match no branch.
            true
        }

        val menuHelper = MenuPopupHelper(this, menu.menu as MenuBuilder, view)

        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }

    /**
     * showSuccess decides whether the success section appears. The scan button closes the dialog,
     * then starts a scan with CustomScannerActivity, a 20 s timeout and request code 65535 if the
     * camera permission is granted. Otherwise the scan waits for the permission answer.
     */
    private fun showDesignationInfo(context: Context?, showSuccess: Boolean) {
        if (context == null) return

        val builder = AlertDialog.Builder(context, R.style.DigiAlertDialogStyle)
        val inflater = (context as AppCompatActivity).layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_designation_info, null)
        builder.setView(dialogView)

        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()

        val btnScan = dialogView.findViewById<View>(R.id.btn_fentador_web) as Button
        val btnCancel = dialogView.findViewById<View>(R.id.btn_cancel) as Button
        val relSuccess = dialogView.findViewById<View>(R.id.rel_success) as RelativeLayout
        relSuccess.visibility = if (showSuccess) View.VISIBLE else View.GONE
        btnScan.setOnClickListener {
            dialog.dismiss()
            if (ensureCameraPermission()) {
                val scanner = com.google.zxing.integration.android.IntentIntegrator(this@DesignationListActivity)
                scanner.addExtra("extra_is_from_dashboard", true)
                scanner.setOrientationLocked(false)
                scanner.setCaptureActivity(CustomScannerActivity::class.java)
                scanner.setTimeout(20000L)
                scanner.setRequestCode(65535)
                scanner.initiateScan()
            }
        }

        btnCancel.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Handles code 23 from ensureCameraPermission. A single granted result starts the same scan
     * with a 10 s timeout and request code 0xFFFF, which equals 65535. A denial, or an empty
     * result from a cancelled request, shows the camera-permission snackbar.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val PERMISSIONS_CODE = 0xFFFF
        when (requestCode) {
            23 -> if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val scanner = com.google.zxing.integration.android.IntentIntegrator(this@DesignationListActivity)
                scanner.addExtra("extra_is_from_dashboard", true)
                scanner.setTimeout(10000L)
                scanner.setOrientationLocked(false)
                scanner.setCaptureActivity(CustomScannerActivity::class.java)
                scanner.setRequestCode(PERMISSIONS_CODE)
                scanner.initiateScan()
            } else {
                AppUtils.showSnackbar(this, rel_main, getString(R.string.camera_permission), "", 1, null, false)
            }
        }

    }
    override fun onLoadMoreRequested() {
    }
}
