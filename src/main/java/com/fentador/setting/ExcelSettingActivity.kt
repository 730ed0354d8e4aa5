/*
 * Loads the packing slip export column settings from the server, lets the user toggle, rename and
 * drag-reorder them, and posts them back. loadExcelSettings splits the incoming columns into
 * excelSettingList, which the RecyclerView shows, and fixedModels, which are kept off screen and
 * forced off when size or set-wise options are disabled. On Done, validateRenames requires every
 * visible column to have a rename. buildSettingsJson then merges visible and fixed columns into
 * one object keyed by module name, indexed by list order, and uploadSettings sends it, finishing
 * with RESULT_OK on success.
 */
package com.fentador.setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.ExcelDataAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.ExcelSettingRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.preview.sortExportExcelByIndex
import com.fentador.logging.Logger
import com.fentador.model.ExportExcelDetailModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_excel_setting.*
import org.json.JSONException
import org.json.JSONObject

class ExcelSettingActivity : BaseToolbarActivity() {
    private var excelAdapter: ExcelDataAdapter? = null
    private var excelSettingList: ArrayList<ExportExcelDetailModel> = arrayListOf()
    private var listPosition = 0
    /**
     * Both flags are read once when the activity is built and decide which column keys are moved
     * to fixedModels.
     */
    private val isSizeEnabled: Boolean = JobCardApplication.database.isSizeEnabled
    private val isSetWise: Boolean = PrefsStore.getBoolean("key_set_wise", false)
    /**
     * Never cleared, so each retry or reload appends its fixed columns again; buildSettingsJson
     * keys entries by module name, so a repeated key keeps only its last entry.
     */
    val fixedModels: ArrayList<ExportExcelDetailModel> = arrayListOf()

    /**
     * Shows progress and checks connectivity before the request; every callback branch hides
     * progress first.
     */
    private fun loadExcelSettings() {
        showProgress(true)
        // When offline, no request is made, Done stays hidden and only the no-connectivity view is
        // shown.
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false)
            btn_done.visibility = View.GONE
            showNoConnectivity()
            return
        }
        ApiClient.enqueue("print-jobcard",
                JobCardApplication.getApiClient().getExcelSettingsList(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token")), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                showProgress(false)
                // A server error shows the retry button and message, and returns before the final
                // Done check further down.
                if (error != null) {
                    btnRetry.visibility = View.VISIBLE
                    errorTitleText.text = error.message
                    txtErrorMsg.text = ""
                    lnrError.visibility = View.VISIBLE
                    btn_done.visibility = View.GONE
                    return
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")
                    try {
                        val list = arrayListOf<ExportExcelDetailModel>()
                        // The data is reparsed through its string form; packing_slip_export holds
                        // one child object per column, keyed by module name.
                        val json2 = JSONObject(response.getData()!!.toString()).optJSONObject("packing_slip_export")
                        val iter = json2.keys()
                        while (iter.hasNext()) {
                            val key = iter.next()
                            val value = json2.optJSONObject(key)
                            // For example, with size disabled, "size_name" goes to fixedModels
                            // unchecked whatever its record_status; with set-wise off, "total_set"
                            // and "set_value" are treated the same way.
                            if ((!isSizeEnabled && key == "size_name") || (!isSetWise && (key == "total_set" || key == "set_value"))) {
                                val model = Gson().fromJson(value.toString(), ExportExcelDetailModel::class.java)
                                model.moduleName = key
                                model.isChecked = false
                                fixedModels.add(model)
                            } else if (value != null) {
                                val model = Gson().fromJson(value.toString(), ExportExcelDetailModel::class.java)
                                model.moduleName = key
                                // Only a record_status of 1 starts the column checked.
                                model.isChecked = model.recordStatus == 1
                                list.add(model)
                            }
                        }
                        // Sorting happens before assignment, and an empty result leaves the
                        // previous list in place rather than clearing it.
                        if (list.isNotEmpty()) {
                            sortExportExcelByIndex(list)
                            excelSettingList = list
                        }
                        // If the list is still empty, the empty state replaces the rows and Done
                        // stays hidden.
                        if (excelSettingList.isNotEmpty()) {
                            lnrError.visibility = View.GONE
                            setupRecyclerView(excelSettingList)
                            btn_done.visibility = View.VISIBLE
                        } else {
                            btn_done.visibility = View.GONE
                            showErrorState(getString(R.string.no_data_found), "", R.drawable.ic_excel_empty_state, getString(R.string.try_again))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    btn_done.visibility = View.GONE
                    showErrorState(getString(R.string.no_data_found), "", R.drawable.ic_excel_empty_state, getString(R.string.try_again))
                }
                // Re-shows Done whenever rows exist, including after the empty-response branch
                // when an earlier load filled the list.
                if (excelSettingList.isNotEmpty()) btn_done.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Stops at the first visible column with an empty rename and highlights it through the
     * adapter, without saving; the save runs only when all renames are non-empty. An empty list
     * does nothing.
     */
    private fun validateRenames() {
        if (excelSettingList.isNotEmpty()) {
            // Moves focus to the main container before the rename values are read.
            lnr_main.requestFocus()
            var isRenameEmpty = false
            for (i in 0 until excelSettingList.size) {
                if (StringUtils.isEmpty(excelSettingList[i].rename)) {
                    isRenameEmpty = true
                    excelAdapter!!.setSelectedPosition(i)
                    excelAdapter!!.notifyDataSetChanged()
                    break
                }
            }
            if (!isRenameEmpty) {
                buildSettingsJson()
            }
        }
    }

    private fun setupViews() {
        // INVISIBLE keeps Done's layout space until the load decides whether to show it.
        btn_done.visibility = View.INVISIBLE
        rv_lock_data.layoutManager = LinearLayoutManager(this)
        loadExcelSettings()

        btn_done.setOnClickListener { validateRenames() }

        btnRetry.setOnClickListener { loadExcelSettings() }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    fun showProgress(isShow: Boolean) {
        progress.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * The content view must be set before binding, and the error views must be bound before
     * setupViews, because loading can show them straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_excel_setting)
        ButterKnife.bind(this)
        bindViews()
        setToolbarTitle(getString(R.string.excel_setting))
        hideRightMenu()
        setBackArrowIcon()
        bindErrorViews()
        setupViews()
    }

    /*
     * Setup excel settings recycler view
     */
    private fun setupRecyclerView(list: ArrayList<ExportExcelDetailModel>) {
        // A new adapter is built on each successful load, and each call adds another touch
        // listener and another ItemTouchHelper to the same RecyclerView.
        excelAdapter = ExcelDataAdapter(this, list)
        btn_done.visibility = View.VISIBLE
        rv_lock_data!!.adapter = excelAdapter
        rv_lock_data!!.isNestedScrollingEnabled = false

        // Each child click hides the keyboard. The check box flips only isChecked, while the
        // switch flips isChecked and keeps recordStatus in step (1 or 0); the size check skips
        // stale positions.
        rv_lock_data.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                listPosition = position
                Logger.logErrorTrace("listPos$listPosition")
                StringUtils.hideKeyboard(this@ExcelSettingActivity)
                when (view.id) {
                    R.id.check_box -> if (position < excelAdapter!!.data.size) {
                        val model: ExportExcelDetailModel = excelAdapter!!.data[position]
                        model.isChecked = !excelAdapter!!.data[position].isChecked
                        excelAdapter!!.notifyItemChanged(position)
                    }
                    R.id.switch_on_off -> if (position < excelAdapter!!.data.size) {
                        excelAdapter!!.data[position].isChecked =
                            !excelAdapter!!.data[position].isChecked
                        excelAdapter!!.data[position].recordStatus =
                            if (excelAdapter!!.data[position].isChecked) 1 else 0
                        excelAdapter!!.notifyItemChanged(position)
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })

        // drag and drop
        val dragCallback: com.chad.library.adapter.base.listener.OnItemDragListener = object : com.chad.library.adapter.base.listener.OnItemDragListener {
            // Hides the keyboard when a drag starts so an open rename field does not stay in edit
            // while rows move.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                StringUtils.hideKeyboard(this@ExcelSettingActivity)
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}
            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {}
        }
        // The library callback lets ItemTouchHelper move adapter items; enableDragItem below
        // limits drags to the img_drag handle.
        val baseDragCallback = com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback(excelAdapter)

        val mItemTouchHelper = ItemTouchHelper(baseDragCallback)
        mItemTouchHelper.attachToRecyclerView(rv_lock_data)

        excelAdapter!!.enableDragItem(mItemTouchHelper, R.id.img_drag, true)
        excelAdapter!!.setOnItemDragListener(dragCallback)
    }

    /*
     * Api call to save the excel settings
     */
    private fun uploadSettings(jsonObject: JsonObject) {
        showProgress(true)
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false)
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_internet),
                "", 1, null, false)
            return
        }
        ApiClient.enqueue("print-report", JobCardApplication.getApiClient().updateExcelSetting(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), ExcelSettingRequest(jsonObject)), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                showProgress(false)
                if (error != null) {
                    AppUtils.showSnackbar(this@ExcelSettingActivity, lnr_main, error.message,
                        "", 1, null, false)
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")
                    try {
                        AppUtils.showSnackbar(this@ExcelSettingActivity, lnr_main, getString(R.string.successfully_saved),
                            "", 2, null, false)
                        // RESULT_OK tells the calling screen the settings were saved before this
                        // screen closes.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@ExcelSettingActivity, lnr_main, getString(R.string.something_went_wrong),
                        "", 1, null, false)
                }
            }
        })
    }

    // building Settings Json To Save
    private fun buildSettingsJson() {
        // Copies the field into a local list of the same name so that appending fixedModels does
        // not change the visible list.
        val excelSettingList = ArrayList(this.excelSettingList)
        if (fixedModels.isNotEmpty()) {
            excelSettingList.addAll(fixedModels)
        }
        if (excelSettingList.isNotEmpty()) {
            val jsonParam = JsonObject()
            for (i in 0 until excelSettingList.size) {
                val userDetailParam = JsonObject()
                // record_status comes from isChecked, so fixed columns are always sent as 0.
                userDetailParam.addProperty("record_status", if (excelSettingList[i].isChecked) 1 else 0)
                userDetailParam.addProperty("rename", excelSettingList[i].rename)
                userDetailParam.addProperty("display_name", excelSettingList[i].display_name)
                // The index is the 1-based position in the merged list, with visible columns first
                // in their current order and fixed ones after. For example, 3 visible and 2 fixed
                // columns get indexes 1 to 3 and 4 to 5.
                userDetailParam.addProperty("index", i + 1)
                // Each column is stored under its module name, so a later entry with the same name
                // replaces an earlier one.
                jsonParam.add(excelSettingList[i].moduleName, userDetailParam)
            }
            Logger.logErrorTrace("jsonObject = $jsonParam")
            uploadSettings(jsonParam)
        }
    }
}
