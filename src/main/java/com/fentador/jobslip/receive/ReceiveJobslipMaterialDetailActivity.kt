/*
 * Handles receiving, returning, settling and transferring a job slip's materials, and writes each
 * whole-material and per-colour quantity into local tables that are later synced. Intent extras
 * read in initFromIntent fix the mode (transactionType, isFromTransfer, isEdit, isReturn) and the
 * ids. loadMaterials then fills materialList and merges in earlier saved entries through
 * loadReceivedMaterials. The taka dialog (onSave) and the colour picker (request 16 in
 * onActivityResult) change the row at clickedPosition in place. In edit and transfer modes Save
 * first writes the header through saveReceivedReturn, whose id becomes receiveReturnId, and only
 * then runs saveMaterialData; a transfer then continues into saveTransferMaterials, which copies
 * the quantities onto the target job slip. Almost every write checks insertRecord's result and
 * stops on a non-positive value with an error snackbar.
 */
package com.fentador.jobslip.receive

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiClient
import com.fentador.database.BaseTable
import com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable
import com.fentador.database.JobSlipReceiveReturnTable
import com.fentador.database.JobSlipTable
import com.fentador.database.JobslipMaterialColorTable
import com.fentador.database.JobslipMaterialInfoTable
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.jobslip.create.SelectMaterialColorActivity
import com.fentador.jobslip.preview.ReceivedHistoryActivity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.JobSlipModel
import com.fentador.model.ReceivedReturnModel
import com.fentador.model.SettleTypeMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_receive_jobslip_detail.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * OnRefreshListener routes pull-to-refresh to onRefresh, TakaSaveListener delivers the taka dialog
 * result to onSave, and StringCallback lets the activity be passed as the callback to
 * AppUtils.showDatePicker, whose pick arrives in onValueSelected.
 */
class ReceiveJobslipMaterialDetailActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, AddTakaDialogFragment.TakaSaveListener, StringCallback {
    private var materialAdapter: MaterialAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Adapter index of the row whose taka dialog or colour picker is open; onSave and the
     * request-16 result write back to this index, so it must still point at the same row when they
     * return.
     */
    private var clickedPosition: Int = 0
    /**
     * Read from the intent, and also forced to true by loadReceivedMaterials when saved entries
     * exist; loadMaterials passes it to the adapter as read-only, and it sends Save through
     * saveMaterialsWithAction.
     */
    private var isEdit: Boolean = false
    private var isFromTransfer: Boolean = false
    /**
     * Recomputed by updateHasChanges only at back navigation, where it decides whether leaving
     * needs confirmation.
     */
    private var hasChanges = false
    private var addTakaDialog: AddTakaDialogFragment? = null
    private var addNoteView: TextView? = null
    private var receivedOtherView: TextView? = null
    /**
     * Header record of this receive/return; null until it is loaded from the database or created
     * by saveReceivedReturn, after which its id is copied into receiveReturnId.
     */
    private var receivedReturn: ReceivedReturnModel? = null
    private var settleTypes: List<SettleTypeMaster>? = null
    /**
     * Selected settle type. It is taken first from the extra_settle_type intent value and then
     * from the spinner; setupSettleSpinner preselects the item with this id, and
     * saveReceivedReturn stores it on the header.
     */
    var settleTypeId: Int = 0
    private var isReturn: Boolean = false
    /**
     * Running sum of the colour quantities handled by saveMaterialData; a save is rejected while
     * this and extraQuantity are both 0 or below.
     */
    private var totalQuantity: Double = 0.toDouble()

    /**
     * Counts the screen as changed when the adapter is read-only (edit mode) or the taka dialog
     * has been saved; only the dialog held in addTakaDialog, the most recently opened one, is
     * checked.
     */
    private fun updateHasChanges() {
        hasChanges = materialAdapter != null && materialAdapter!!.getReadOnly() || addTakaDialog != null && addTakaDialog!!.saved
    }
    /**
     * Running sum of the whole-material (non-colour) quantities handled by saveMaterialData,
     * tested together with totalQuantity.
     */
    private var extraQuantity: Double = 0.toDouble()
    private var jobSlip: JobSlipModel? = null
    /**
     * Job slip date in dd-MMM-yyyy HH:mm:ss, set only in edit, non-transfer mode; onDateClick
     * hands it to the picker, and an empty value makes onDateClick use the current time instead.
     */
    private var jobslipDate: String = ""
    /**
     * Used as a counter read as a flag: any value above 0 means add to stock. loadMaterials sums
     * the saved addInStock and isAddStock values into it, so two rows each saved with 1 give 2,
     * which still checks the box.
     */
    private var addToStock: Int = 1 // add to stock true by default

    /**
     * Job slip whose materials are listed; it comes from extra_job_id and keys every load and the
     * history query.
     */
    private var jobSlipId: String = ""
    /**
     * Target job slip in transfer mode; saveTransferMaterials reads its material info and writes
     * the copied quantities under it.
     */
    private var transferId: String = ""
    /**
     * Header id that every saved material and colour transaction points to. It comes from extra_id
     * for a plain receive or extra_trans_id for a transfer, and is replaced by the header's id
     * after saveReceivedReturn; for a return it stays empty until that point.
     */
    private var receiveReturnId: String = ""
    /**
     * Rows shown by the adapter and walked by the save methods; loadMaterials replaces the whole
     * list each time it runs.
     */
    var materialList = ArrayList<MaterialInfoModel>()
        private set
    /**
     * Mode from extra_type, -1 when missing. setupTypeViews labels 0 as return, 1 as update and 2
     * as settle, and saveMaterialData sends settle (2) to the received history after saving.
     */
    var transactionType: Int = -1
        private set

    /**
     * setContentView and ButterKnife.bind must run before initFromIntent, which reaches the
     * layout's views directly; the title set here is replaced later by the transfer or
     * mode-specific titles.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive_jobslip_detail)
        ButterKnife.bind(this)
        initToolbar()
        setTitleText(getString(R.string.recieve_material_title))
        showBackButton()
        bindErrorViews()
        initSwipeRefresh()
        showRightMenu()
        initFromIntent()
    }

    /**
     * Reads the mode and ids from the intent and applies the matching view states. It loads the
     * materials, wires every button, and in edit, non-transfer mode prepares the mode views. The
     * transfer branch sets up its own labels and hides the controls that a transfer does not use.
     */
    private fun initFromIntent() {
        btn_save.visibility = View.VISIBLE
        spinner_receive_info.visibility = View.GONE
        lnr_package_dispatch.visibility = View.GONE
        jobSlipId = intent.getStringExtra("extra_job_id")
        transactionType = intent.getIntExtra("extra_type", -1)
        isFromTransfer = intent.getBooleanExtra("extra_from_transfer", false)
        // Loaded before the branch because saveMaterialData and openReceivedHistory read the job
        // slip in every mode.
        jobSlip = JobCardApplication.database.getJobSlip(jobSlipId)
        if (!isFromTransfer) {
            isEdit = intent.getBooleanExtra("extra_edit", false)
            isReturn = intent.getBooleanExtra("extra_is_return", false)
            // The settle type arrives as a string and is parsed with toInt, so a non-numeric value
            // throws here.
            if (intent.getStringExtra("extra_settle_type") != null) {
                settleTypeId = intent.getStringExtra("extra_settle_type").toInt()
            }
            // Only a plain receive takes its header id from extra_id; a return leaves
            // receiveReturnId empty.
            if (!isReturn) {
                receiveReturnId = intent.getStringExtra("extra_id")
            }
            lnr_received_all.visibility = View.VISIBLE
        } else {
            // In transfer mode extra_id names the target job slip, and the optional extra_trans_id
            // names an existing header, which is loaded here so saveReceivedReturn updates it
            // instead of creating one.
            transferId = intent.getStringExtra("extra_id")
            if (intent.getStringExtra("extra_trans_id") != null) {
                receiveReturnId = intent.getStringExtra("extra_trans_id")
                receivedReturn = JobCardApplication.database.getReceivedReturn(receiveReturnId)
            }
            btn_save.text = getString(R.string.transfer_btn)
            header_title.text = getString(R.string.transfer_info)
            setTitleText(getString(R.string.transfer_material))
        }
        val addMaterialList = ArrayList<MaterialInfoModel>()
        btn_cancel.visibility = View.VISIBLE
        cbox_material_add_to_stock.visibility = View.VISIBLE
        rv_add_material.layoutManager = LinearLayoutManager(this)
        progress.visibility = View.GONE
        val rows = ArrayList<MaterialInfoModel>()
        val groups = ArrayList<String>()
        if (isFromTransfer) {
            container_material.visibility = View.GONE
            lnr_add_material.visibility = View.GONE
            retryButton.visibility = View.GONE
            lnr_received_all.visibility = View.VISIBLE
            cbox_material_add_to_stock.visibility = View.GONE
            cbox_receive_all.text = getString(R.string.transfer_all)
        }
        // Both containers include a layout that has a txt_bus view, so each one is searched within
        // its own container instead of by id on the activity.
        receivedOtherView = container_material.findViewById(R.id.txt_bus)
        receivedOtherView!!.text = getString(R.string.receive_other_procesed_msg)
        addNoteView = container_return_notes.findViewById(R.id.txt_bus)
        addNoteView!!.text = getString(R.string.add_note)
        // Opens the other-processed-material screen with request code 17; an OK result there
        // closes this screen with extra_show (see onActivityResult).
        container_material.setOnClickListener {
            lnr_main.requestFocus()
            val receivedOtherMaterial = Intent(this,
                    ReceivedOtherMaterialActivity::class.java)
            receivedOtherMaterial.putExtra(
                    "extra_job_id",
                    jobSlipId)
            receivedOtherMaterial.putExtra(
                    "extra_id",
                    receiveReturnId)
            startActivityForResult(receivedOtherMaterial,
                    17)
        }
        retryButton.setOnClickListener {
            // The button opens that screen only when loadMaterials labelled it for users with the
            // add right; with the try-again label the click does nothing here.
            if (retryButton.text.toString() == getString(R.string.receive_other_procesed_msg)) {
                val receivedOtherMaterial = Intent(this,
                        ReceivedOtherMaterialActivity::class.java)
                receivedOtherMaterial.putExtra(
                        "extra_job_id",
                        jobSlipId)
                receivedOtherMaterial.putExtra(
                        "extra_id",
                        receiveReturnId)
                startActivityForResult(receivedOtherMaterial,
                        17)
            }
        }
        // Initial state only; loadMaterials sets the box again from addToStock once saved rows
        // have been counted.
        cbox_material_add_to_stock.isChecked = addToStock > 0
        loadMaterials(true)
        btn_cancel.setOnClickListener { onBackPressed() }
        // The button is disabled for the whole save and re-enabled 800 ms later, which blocks a
        // second tap inside that window from writing the rows twice.
        btn_save.setOnClickListener {
            btn_save.isEnabled = false
            // An empty date becomes the current time in the same dd-MMM-yyyy HH:mm:ss pattern that
            // saveReceivedReturn converts.
            if (StringUtils.isEmpty(edt_date.text.toString()))
                edt_date.setText(StringUtils.currentDateTime("dd-MMM-yyyy HH:mm:ss"))
            if (!isFromTransfer) {
                // In edit mode the header is written before the materials. A new receive or return
                // writes only the material transactions under the existing receiveReturnId, and
                // with an empty list Save does nothing.
                if (isEdit) {
                    saveMaterialsWithAction(0, jobSlipId)
                } else {
                    if (materialList.size > 0)
                        saveMaterialData()
                }
            } else {
                // saveReceivedReturn assigns receivedReturn before it returns, so a positive
                // result means the header exists and its id can be taken.
                val transId = saveReceivedReturn(jobSlipId)
                if (transId <= 0) {
                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
                } else {
                    receiveReturnId = receivedReturn!!.jobSlipReceiveReturnId
                    saveMaterialData()
                }
            }

            btn_save.postDelayed({ btn_save.isEnabled = true }, 800)
        }
        // Runs only after loadMaterials has created the adapter, which happens earlier in this
        // method.
        cbox_receive_all.setOnCheckedChangeListener { buttonView, isChecked ->
            materialAdapter!!
                    .setExpandColors(isChecked)
        }
        // The click listener runs after the box has toggled, so isChecked already holds the new
        // state.
        cbox_material_add_to_stock.setOnClickListener({
            addToStock =
                    if (cbox_material_add_to_stock.isChecked)
                        1
                    else
                        0
        })
        edt_date.setOnClickListener({
            onDateClick()
        })
        // The job slip is read again and its date reformatted for the picker before setupTypeViews
        // loads the header and applies the mode views.
        if (isEdit && !isFromTransfer) {
            jobSlip = JobCardApplication.database.getJobSlip(jobSlipId)
            jobslipDate = AppUtils.formatDate(jobSlip!!.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss")
            setupTypeViews()
        }
    }

    /**
     * Opens the date-time picker with two dates: the field's current value, or now, as the
     * starting date, and the job slip date, or now, as the final argument. A value that fails to
     * parse in the display pattern falls back to now instead of stopping.
     */
    override fun onDateClick() {
        lnr_main.requestFocus()
        var selectedDate: Date
        Logger.logErrorTrace("jobslipDate = " + jobslipDate)
        if (StringUtils.isEmpty(jobslipDate))
            selectedDate = Date()
        else {
            val formatter = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")

            try {
                selectedDate = formatter.parse(jobslipDate)
            } catch (e: ParseException) {
                selectedDate = Date()
                e.printStackTrace()
            }

        }
        var currentDate: Date

        if (StringUtils.isEmpty(edt_date.text.toString()))
            currentDate = Date()
        else {
            val format = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                currentDate = format.parse(edt_date.text.toString())
            } catch (e: ParseException) {
                currentDate = Date()
                e.printStackTrace()
            }

        }
        AppUtils.showDatePicker(this, currentDate, "dd-MMM-yyyy HH:mm:ss", this,
                selectedDate)
    }

    /**
     * Walks materialList once, in order, choosing one of two paths for each row. The
     * whole-material path writes the material row and rewrites colours that already have
     * transaction ids; the by-colour path writes every colour that has a quantity or an existing
     * id, then updates an existing material row. Invalid entries and failed inserts return at
     * once, and rows written before that point stay written. If every row passes, the job slip may
     * be marked local, and the screen then moves to the transfer or closes with a result.
     */
    private fun saveMaterialData() {
        try {
            var i = 0
            while (i < materialList.size) {
                // A row with neither a transaction id nor a material id is highlighted in the
                // adapter and stops the save before anything is written for it.
                if (StringUtils.isEmpty(materialList[i].jobslipMaterialReceiveReturnTransId)
                        && StringUtils.isEmpty(materialList[i].materialId)) {
                    materialAdapter!!.setSelectedPosition(i)
                    materialAdapter!!.notifyItemChanged(i)
                    return
                } else if (!StringUtils.isEmpty(materialList[i].jobslipMaterialReceiveReturnTransId)
                        && materialList[i].colorList.size == 0) {
                    if (materialList[i].quantity <= 0) {
                        materialAdapter!!.setSelectedPosition(i)
                        materialAdapter!!.notifyItemChanged(i)
                        return
                    }
                }
                // Chooses the path: quantity 5 with three colours, or quantity 0 with no colours,
                // goes to the whole-material path, while quantity 0 with three colours goes to the
                // by-colour path.
                if (materialList[i].quantity > 0 || materialList[i].colorList.size <= 0) {
                    // New rows get a timestamp key, creation audit fields, referenceId 0 and
                    // recordStatus 1. Rows that came from the server (isLocal 0) get referenceId
                    // 1, and rows already created locally keep what they have.
                    if (StringUtils.isEmpty(materialList[i].jobslipMaterialReceiveReturnTransId)) {
                        materialList[i].jobslipMaterialReceiveReturnTransId = AppUtils.buildTimestampKey(this)
                        materialList[i].createdDateTime = AppUtils.getCurrentIsoTime()
                        materialList[i].createdBy = AppUtils.getUserId()
                        materialList[i].referenceId = 0
                        materialList[i].recordStatus = 1
                    } else if (materialList[i].isLocal == 0) {
                        materialList[i].referenceId = 1
                    }
                    materialList[i].jobSlipReceiveReturnID = receiveReturnId
                    materialList[i].isLocal = 1
                    materialList[i].transactionType = transactionType
                    materialList[i].addInStock = if (addToStock > 0) 1 else 0
                    materialList[i].modifiedDateTime = AppUtils.getCurrentIsoTime()
                    materialList[i].modifiedBy = AppUtils.getUserId()
                    extraQuantity = extraQuantity + materialList[i].quantity
                    // This check runs only at the last row, so a material with quantity 0 and no
                    // colors does not stop the save while later rows may still carry a quantity.
                    if (i == materialList.size - 1 && totalQuantity <= 0 && extraQuantity <= 0) {
                        AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_valid_material_quantity), "", 1, null, false)
                        return
                    }
                    // buildReceiveValues(null, …) builds the material-level values; passing a
                    // colour instead builds that colour's transaction row.
                    if (JobCardApplication.database.insertRecord(
                                    JobSlipReceiveReturnMaterialTransactionTable.tableName,
                                    materialList[i].buildReceiveValues(null, transactionType),
                                    JobSlipReceiveReturnMaterialTransactionTable.primaryKey) <= 0) {
                        materialList[i] = materialList[i]
                        AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
                        return
                    }
                    val colorList = materialList[i].colorList
                    // On the whole-material path only colours that already hold a transaction id
                    // are rewritten, and they get recordStatus 0, the value used elsewhere for
                    // entries whose quantity fell to 0.
                    if (colorList != null && colorList.size > 0) {
                        for (j in colorList.indices) {
                            if (!StringUtils.isEmpty(colorList[j].color.jobslipReceiveMaterialTransId)) {
                                colorList[j].color.recordStatus = 0
                                if (colorList[j].color.isLocal == 0) {
                                    colorList[j].color.referenceId = 1
                                }
                                colorList[j].color.materialId = materialList[i].materialId
                                colorList[j].color.jobslipReceiveReturnId = receiveReturnId
                                colorList[j].color.isLocal = 1
                                colorList[j].color.quantity = colorList[j].color.quantity
                                colorList[j].color.modifiedDateTime = AppUtils.getCurrentIsoTime()
                                colorList[j].color.modifiedBy = AppUtils.getUserId()
                                colorList[j].color.isAddStock = if (addToStock > 0) 1 else 0
                                totalQuantity = totalQuantity + colorList[j].color.quantity
                                // Checked after each colour is added: if the first colour handled
                                // is 0 and no whole-material quantity has been counted yet, the
                                // save stops with the quantity error.
                                if (totalQuantity <= 0 && extraQuantity <= 0) {
                                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_valid_material_quantity), "", 1, null, false)
                                    return
                                }
                                if (JobCardApplication.database.insertRecord(
                                                JobSlipReceiveReturnMaterialTransactionTable.tableName,
                                                materialList[i].buildReceiveValues(colorList[j].color, transactionType),
                                                JobSlipReceiveReturnMaterialTransactionTable.primaryKey) <= 0) {
                                    materialList[i] = materialList[i]
                                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
                                    return
                                }
                            }
                        }
                    }
                } else {
                    // material is received by color, save every color with a quantity or an existing entry
                    val colorList = materialList[i].colorList
                    if (colorList != null && colorList.size > 0) {
                        for (j in colorList.indices) {
                            // Skips colours with no quantity and no saved entry; a colour set to 0
                            // that already has an id is still written, carrying its 0 quantity.
                            if (!(colorList[j].color.quantity > 0)
                                    && StringUtils.isEmpty(colorList[j].color.jobslipReceiveMaterialTransId)) {
                                continue
                            }
                            val colorsMaster = colorList[j].color
                            // Same create-or-mark rule as for material rows: a fresh key and audit
                            // fields for a new colour, and referenceId 1 for an entry that came
                            // from the server.
                            if (StringUtils.isEmpty(colorsMaster.jobslipReceiveMaterialTransId)) {
                                colorsMaster.jobslipReceiveMaterialTransId = AppUtils.buildTimestampKey(this)
                                colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                                colorsMaster.createdBy = AppUtils.getUserId()
                                colorsMaster.referenceId = 0
                                colorsMaster.recordStatus = 1
                            } else if (colorsMaster.isLocal == 0) {
                                colorsMaster.referenceId = 1
                            }
                            colorsMaster.materialId = materialList[i].materialId
                            colorsMaster.jobslipReceiveReturnId = receiveReturnId
                            colorsMaster.isLocal = 1
                            colorsMaster.isAddStock = if (addToStock > 0) 1 else 0
                            colorsMaster.quantity = colorsMaster.quantity
                            colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                            colorsMaster.modifiedBy = AppUtils.getUserId()
                            totalQuantity = totalQuantity + colorsMaster.quantity
                            if (totalQuantity <= 0 && extraQuantity <= 0) {
                                AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_valid_material_quantity), "", 1, null, false)
                                return
                            }
                            if (JobCardApplication.database.insertRecord(
                                            JobSlipReceiveReturnMaterialTransactionTable.tableName,
                                            materialList[i].buildReceiveValues(colorsMaster, transactionType),
                                            JobSlipReceiveReturnMaterialTransactionTable.primaryKey) <= 0) {
                                materialList[i] = materialList[i]
                                AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
                                return
                            }
                        }
                    }
                    // After the colours, a material-level row that already exists is updated too,
                    // and quantity 0 gives it recordStatus 0; this path never creates a new
                    // material row.
                    if (!StringUtils.isEmpty(materialList[i].jobslipMaterialReceiveReturnTransId)) {
                        if (materialList[i].quantity == 0.0) {
                            materialList[i].recordStatus = 0
                        }
                        if (materialList[i].isLocal == 0) {
                            materialList[i].referenceId = 1
                        }
                        materialList[i].jobSlipReceiveReturnID = receiveReturnId
                        materialList[i].isLocal = 1
                        materialList[i].transactionType = transactionType
                        materialList[i].addInStock = if (addToStock > 0) 1 else 0
                        materialList[i].modifiedDateTime = AppUtils.getCurrentIsoTime()
                        materialList[i].modifiedBy = AppUtils.getUserId()
                        extraQuantity = extraQuantity + materialList[i].quantity
                        if (totalQuantity <= 0 && extraQuantity <= 0) {
                            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_valid_material_quantity), "", 1, null, false)
                            return
                        }
                        if (JobCardApplication.database.insertRecord(
                                        JobSlipReceiveReturnMaterialTransactionTable.tableName,
                                        materialList[i].buildReceiveValues(null, transactionType),
                                        JobSlipReceiveReturnMaterialTransactionTable.primaryKey) <= 0) {
                            materialList[i] = materialList[i]
                            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
                            return
                        }
                    }
                }
                i++
            }
            // Covers lists where no row reached one of the in-loop checks, for example when every
            // row took the by-colour path and all colours were skipped.
            if (totalQuantity <= 0 && extraQuantity <= 0) {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_valid_material_quantity), "", 1, null, false)
                return
            }
            // If the job slip is not a local record and the stored row is not yet synced, only its
            // key, isLocal 1 and status 4 are written back.
            val markJobslipLocal = JobCardApplication.database.exists(JobSlipTable.tableName, JobSlipTable.primaryKeyColumn, jobSlip!!.jobslipMasterId) && JobCardApplication.database.isJobSlipLocal(jobSlip!!.jobslipMasterId)
            if (!markJobslipLocal && JobCardApplication.database.isJobSlipUnsynced(jobSlip!!.jobslipMasterId)) {
                val values = ContentValues()
                values.put(JobSlipTable.primaryKeyColumn, jobSlip!!.jobslipMasterId)
                values.put(BaseTable.isLocal, 1)
                values.put(JobSlipTable.statusColumn, 4)
                JobCardApplication.database.insertRecord(JobSlipTable.tableName, values, JobSlipTable.primaryKeyColumn)
            }
            // A transfer goes straight on to copying quantities to the target; the success
            // snackbar and sync start are used only for the other modes.
            if (isFromTransfer)
                saveTransferMaterials()
            else {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.success_save), "", 2, null, false)
                AppUtils.startSyncData(this)
                // Navigation runs 500 ms after the success snackbar is shown. A settle (type 2)
                // opens the received history; any other mode returns extra_count with the row
                // count and finishes.
                Handler().postDelayed({
                    if (transactionType == 2) {
                        openReceivedHistory()
                    } else {
                        val resultIntent = Intent()
                        resultIntent.putExtra("extra_count", materialList.size)
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    }
                }, 500)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For each row, looks up the same materialId among the target job slip's materials. If the
     * target already has colours for it, updateColors merges the selected colours into them.
     * Otherwise a material-info row is written for the target, followed by either one colour row
     * carrying the whole quantity or one colour row for each selected colour with a positive
     * quantity. When every row succeeds, the activity returns receiveReturnId to the caller and
     * finishes; any failure returns early without finishing.
     */
    private fun saveTransferMaterials() {
        var colorList: ArrayList<ColorExpandableItem>
        var transactionId: String
        val materialInfoList = JobCardApplication.database.getMaterialInfoList(transferId)
        for (i in materialList.indices) {
            val materialInfo = materialList[i]
            // Reset for each row so a material that has no match in the target starts with no
            // colours and no transaction id.
            colorList = ArrayList()
            transactionId = ""
            for (j in materialInfoList.indices) {
                // The first target entry with the same materialId is used; later duplicates are
                // ignored.
                if (materialInfoList[j].materialId == materialInfo.materialId) {
                    colorList = materialInfoList[j].colorList
                    transactionId = materialInfoList[j].materialTransId!!
                    break
                }
            }
            if (colorList.size > 0) {
                if (!updateColors(transactionId, colorList, materialInfo.colorList))
                    return
            } else {
                colorList = materialList[i].colorList
                // colorTransId holds the new material-info key on this path; it is read back below
                // as materialTransId for the colour rows.
                if (StringUtils.isEmpty(materialInfo.colorTransId)) {
                    materialInfo.colorTransId = AppUtils.buildTimestampKey(this)
                    materialInfo.createdDateTime = AppUtils.getCurrentIsoTime()
                    materialInfo.createdBy = AppUtils.getUserId()
                    materialInfo.referenceId = 0
                    materialInfo.recordStatus = 1
                    materialInfo.fyYear = JobCardApplication.database.financialYear
                } else if (materialInfo.isLocal == 0) {
                    materialInfo.referenceId = 1
                }
                materialInfo.jobslipId = transferId
                materialInfo.isLocal = 1
                materialInfo.modifiedDateTime = AppUtils.getCurrentIsoTime()
                materialInfo.modifiedBy = AppUtils.getUserId()
                val materialTransId = materialInfo.colorTransId!!
                var quantity: Double
                // Total to transfer: the row's own quantity, or else the sum of its colour
                // quantities. For example, colours of 2.5 and 3.0 on a row with quantity 0 give
                // 5.5; a total of 0 writes nothing for the row.
                if (materialInfo.quantity > 0)
                    quantity = materialInfo.quantity
                else {
                    val colorQuantityList = ArrayList<Double>()
                    for (model in colorList) {
                        colorQuantityList.add(model.color.quantity)
                    }
                    quantity = colorQuantityList.sum()
                }
                if (quantity > 0) {
                    if (JobCardApplication.database.insertRecord(
                                    JobslipMaterialInfoTable.tableName,
                                    materialInfo.getContentValue(true),
                                    JobslipMaterialInfoTable.primaryKey) <= 0) {
                        materialList[i] = materialInfo
                        AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
                        return
                    } else {
                        // A row with its own quantity gets a single colour row holding that whole
                        // quantity and taka, under the fixed colour id set here; unitId is parsed
                        // with toInt, so a non-numeric unit throws.
                        if (materialInfo.quantity > 0) {
                            val colorsMaster = ColorsMaster()
                            colorsMaster.materialTransId = materialTransId
                            colorsMaster.colorTransId = AppUtils.buildTimestampKey(this)
                            colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                            colorsMaster.createdBy = AppUtils.getUserId()
                            colorsMaster.referenceId = 0
                            colorsMaster.recordStatus = 1
                            colorsMaster.isLocal = 1
                            colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                            colorsMaster.modifiedBy = AppUtils.getUserId()
                            colorsMaster.taka = materialInfo.taka
                            colorsMaster.colorQuantity = materialInfo.quantity
                            colorsMaster.colorId = "701"
                            colorsMaster.unitId = materialInfo.unitId.toInt()
                            if (JobCardApplication.database.insertRecord(
                                            JobslipMaterialColorTable.tableName,
                                            colorsMaster.materialColorContentValues,
                                            JobslipMaterialColorTable.primaryKeyColumn) <= 0) {
                                AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
                                return
                            }
                        } else {
                            // Otherwise each selected colour with a positive quantity gets its own
                            // colour row under the new material-info key.
                            if (colorList.size > 0) {
                                for (j in colorList.indices) {
                                    val colorsMaster = colorList[j].color
                                    if (colorsMaster.quantity > 0) {
                                        colorsMaster.materialTransId = materialTransId
                                        colorsMaster.colorTransId = AppUtils.buildTimestampKey(this)
                                        colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                                        colorsMaster.createdBy = AppUtils.getUserId()
                                        colorsMaster.referenceId = 0
                                        colorsMaster.recordStatus = 1
                                        colorsMaster.isLocal = 1
                                        colorsMaster.colorQuantity = colorList[j].color.quantity
                                        colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                                        colorsMaster.modifiedBy = AppUtils.getUserId()
                                        if (JobCardApplication.database.insertRecord(
                                                        JobslipMaterialColorTable.tableName,
                                                        colorsMaster.materialColorContentValues,
                                                        JobslipMaterialColorTable.primaryKeyColumn) <= 0) {
                                            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The caller receives the header id, which the save click set from receivedReturn before
        // saveMaterialData ran.
        val resultIntent = Intent()
        resultIntent.putExtra("extra_id", receiveReturnId)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * For each selected colour, uses the target's entry with the same colorId if there is one, and
     * otherwise the selected entry itself. An entry without colorTransId is created only when its
     * quantity is above 0. An existing entry takes the selected quantity and gets recordStatus 0
     * at 0. Entries with no id and no quantity are skipped, and a failed write returns false,
     * which makes saveTransferMaterials stop before finishing.
     */
    private fun updateColors(transId: String, colorList: ArrayList<ColorExpandableItem>, selectedColorList: ArrayList<ColorExpandableItem>): Boolean {
        for (k in selectedColorList.indices) {
            var expandableColor: ColorExpandableItem
            expandableColor = selectedColorList[k]
            for (l in colorList.indices) {
                if (expandableColor.color.colorId == colorList[l].color.colorId) {
                    expandableColor = colorList[l]
                    break
                }
            }
            var save = false
            if (StringUtils.isEmpty(expandableColor.color.colorTransId) && expandableColor.color.quantity > 0) {
                expandableColor.color.materialTransId = transId
                expandableColor.color.colorTransId = AppUtils.buildTimestampKey(this)
                expandableColor.color.createdDateTime = AppUtils.getCurrentIsoTime()
                expandableColor.color.createdBy = AppUtils.getUserId()
                expandableColor.color.referenceId = 0
                expandableColor.color.recordStatus = 1
                save = true
            } else if (!StringUtils.isEmpty(expandableColor.color.colorTransId)) {
                // Copies the quantity picked on this screen into the target's entry, which is the
                // object written below.
                expandableColor.color.quantity = selectedColorList[k].color.quantity
                if (expandableColor.color.quantity == 0.0) {
                    expandableColor.color.recordStatus = 0
                }
                if (expandableColor.color.isLocal == 0) {
                    expandableColor.color.referenceId = 1
                }
                save = true
            }
            if (save) {
                expandableColor.color.isLocal = 1
                // colorQuantity is set from quantity before materialColorContentValues is built
                // for the write.
                expandableColor.color.colorQuantity = expandableColor.color.quantity
                expandableColor.color.modifiedDateTime = AppUtils.getCurrentIsoTime()
                expandableColor.color.modifiedBy = AppUtils.getUserId()
                if (JobCardApplication.database.insertRecord(
                                JobslipMaterialColorTable.tableName,
                                expandableColor.color.materialColorContentValues,
                                JobslipMaterialColorTable.primaryKeyColumn) <= 0) {
                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
                    return false
                }
            }
        }
        return true
    }

    /**
     * Applies the labels and controls for transactionType 0, 1 or 2, then fills in received-by,
     * challan and date. Only edit, non-transfer mode calls it. For a receive it reloads the header
     * from receiveReturnId first; for a return receivedReturn keeps whatever it held, and the date
     * falls back to now when that is null.
     */
    private fun setupTypeViews() {
        if (!isReturn)
            receivedReturn = JobCardApplication.database.getReceivedReturn(receiveReturnId)

        // Received-by is not editable; it always shows the stored user name, which is also the
        // value saveReceivedReturn writes.
        edt_received_by.isFocusable = false
        edt_received_by.isClickable = false

        when (transactionType) {
            0 -> {
                btn_save.text = getString(R.string.return_btn_title)
                header_title.text = getString(R.string.return_info)
                setTitleText(getString(R.string.return_material_title))
                cbox_receive_all.visibility = View.GONE
                container_return_notes.visibility = View.VISIBLE
                // The notes container does not open an editor: openReturnNotes saves the header
                // and requests its printout.
                container_return_notes.setOnClickListener { openReturnNotes() }
            }
            1 -> {

                btn_save.text = getString(R.string.update)
            }
            2 -> {
                spnr_settle_type.visibility = View.VISIBLE
                txt_reason.visibility = View.VISIBLE
                input_date.hint = getString(R.string.date_time_settle_lot)
                input_received_by.hint = getString(R.string.settle_by)
                btn_save.text = getString(R.string.settle)
                header_title.text = getString(R.string.settle_info)
                input_recieved_challan.hint = getString(R.string.settle_challan_no)
                setTitleText(getString(R.string.settle_material_title))
                cbox_receive_all.visibility = View.VISIBLE
                cbox_receive_all.text = getString(R.string.settle_all)

                container_return_notes.visibility = View.VISIBLE
                cbox_material_add_to_stock.visibility = View.GONE
                container_return_notes.setOnClickListener { openReturnNotes() }
                // Only settle mode builds the spinner, so settleTypeId changes from the spinner
                // only in that mode.
                setupSettleSpinner()
            }
        }
        edt_received_by.setText(PrefsStore.getString("key_user_name", ""))
        // The stored processed date is converted from yyyy-MM-dd'T'HH:mm:ss to the display pattern
        // that onDateClick and saveReceivedReturn expect.
        if (receivedReturn != null) {
            edt_recieved_challan.setText(receivedReturn!!.challanNumber)
            edt_date.setText(AppUtils.formatDate(
                    receivedReturn!!.processedDate,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "dd-MMM-yyyy HH:mm:ss"))
        } else {
            edt_date.setText(StringUtils.currentDateTime("dd-MMM-yyyy HH:mm:ss"))
        }
        lnr_edit.visibility = View.VISIBLE
        lnr_package_dispatch.visibility = View.GONE
        container_material.visibility = View.GONE
    }

    /**
     * Dispatches clicks on row children: img_add opens the taka dialog and img_select_color opens
     * the colour picker. Both store clickedPosition first because their results come back
     * asynchronously through onSave and onActivityResult.
     */
    private fun setupAdapterListener() {
        materialAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            lnr_main.requestFocus()
            when (view.id) {
                R.id.img_add -> {
                    StringUtils.hideKeyboard(this@ReceiveJobslipMaterialDetailActivity)
                    clickedPosition = position
                    val ft = supportFragmentManager.beginTransaction()
                    // Any fragment already tagged "dialog" is removed in the same transaction, so
                    // only one taka dialog is shown at a time.
                    val prev = supportFragmentManager.findFragmentByTag("dialog")
                    if (prev != null) {
                        ft.remove(prev)
                    }
                    ft.addToBackStack(null)
                    // The dialog is started with the row's break quantity and unit name; the
                    // instance is kept so updateHasChanges can read its saved flag.
                    addTakaDialog = AddTakaDialogFragment.newInstance((adapter.getData()[position] as MaterialInfoModel).getBreakQuantity(),
                            (adapter.getData()[position] as MaterialInfoModel).getUnitName())
                    addTakaDialog!!.setSaveListener(this@ReceiveJobslipMaterialDetailActivity)
                    addTakaDialog!!.show(ft, "dialog")
                }
                R.id.img_select_color -> {
                    clickedPosition = position
                    openSelectMaterialColor((adapter.getData()[position] as MaterialInfoModel).getMaterialTransId(),
                            (adapter.getData()[position] as MaterialInfoModel).getColorList())
                }
                else -> {
                }
            }

        }
    }

    /**
     * Stores the dialog's total and raw taka string on the clicked row and builds takaData for
     * display from that string and the unit name; only that row is redrawn.
     */
    override fun onSave(takaData: String, quantity: Double) {
        val material = materialAdapter!!.getData()[clickedPosition] as MaterialInfoModel
        material.quantity = quantity
        material.taka = takaData
        material.takaData = AppUtils.formatMeterList(takaData, material.unitName)
        materialAdapter!!.notifyItemChanged(clickedPosition)
    }

    /**
     * Request code 16; the row's current colour list goes out as extra_data, and the result is
     * merged back into the same row by colorId.
     */
    private fun openSelectMaterialColor(materialTransId: String?, selectedColorList: ArrayList<ColorExpandableItem>) {
        val i = Intent(this@ReceiveJobslipMaterialDetailActivity, SelectMaterialColorActivity::class.java)
        i.putExtra("extra_material_trans_id", materialTransId)
        i.putExtra("extra_data", selectedColorList)
        i.putExtra("extra_job_id", jobSlipId)
        startActivityForResult(i, 16)
    }

    /**
     * Always writes the header first, and nothing else runs if that fails. Action 0 (Save in edit
     * mode) continues with saveMaterialData once a header id exists. R.id.action_print requests
     * the printout of this header instead, and any other value only saves the header.
     */
    private fun saveMaterialsWithAction(action: Int, jobslipId: String) {
        val transId = saveReceivedReturn(jobslipId)
        if (transId <= 0) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false)
            return
        } else {
            receiveReturnId = receivedReturn!!.jobSlipReceiveReturnId
            when (action) {

                R.id.action_print -> {
                    if (receivedReturn != null) {
                        printReceiveReturn(this, receivedReturn!!.jobslipMasterId,
                                receivedReturn!!.jobSlipReceiveReturnId, 3)
                    }
                }
                0 -> {
                    if (StringUtils.isEmpty(receiveReturnId)) {
                        return
                    }
                    saveMaterialData()
                }
                else -> {
                }
            }
        }
    }

    /**
     * hasChanges is refreshed just before the decision; when it is set, confirmLeave is called
     * instead of leaving directly.
     */
    override fun onBackPressed() {
        updateHasChanges()
        StringUtils.hideKeyboard(this)
        if (hasChanges) {
            confirmLeave(false, getString(R.string.recieve_material_title))
        } else {
            super.onBackPressed()
        }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Always a full reload, which replaces the adapter's data instead of appending to it.
     */
    override fun onRefresh() {
        loadMaterials(true)
    }

    /**
     * A reload starts only when no progress dialog is showing; otherwise the click is only logged.
     */
    public override fun onRightMenuClick(view: View) {
        super.onRightMenuClick(view)
        StringUtils.hideKeyboard(this)
        if (progressDialog != null && progressDialog!!.isShowing) {
            Logger.logErrorTrace("close")
        } else {
            onRefresh()
        }

    }

    /**
     * Creates the header on first use, with a timestamp key, creation audit fields, referenceId 0,
     * recordStatus 1 and the financial year, and keeps it in receivedReturn. A header that came
     * from the server (isLocal 0) gets referenceId 1 instead. In both cases the form values are
     * copied in and the row is written. The result of insertRecord is returned, and callers treat
     * 0 or below as failure.
     */
    private fun saveReceivedReturn(jobslipId: String): Long {
        var posicolReceivedReturn = receivedReturn
        if (posicolReceivedReturn == null) {
            posicolReceivedReturn = ReceivedReturnModel()
            receivedReturn = posicolReceivedReturn
            if (StringUtils.isEmpty(posicolReceivedReturn.jobSlipReceiveReturnId)) {
                posicolReceivedReturn.jobSlipReceiveReturnId = AppUtils.buildTimestampKey(this)
                posicolReceivedReturn.createdDateTime = AppUtils.getCurrentIsoTime()
                posicolReceivedReturn.createdBy = AppUtils.getUserId()
                posicolReceivedReturn.referenceId = 0
                posicolReceivedReturn.recordStatus = 1
                posicolReceivedReturn.fyYear = JobCardApplication.database.financialYear
            }
        } else {
            if (posicolReceivedReturn.isLocal == 0) {
                posicolReceivedReturn.referenceId = 1
            }
        }
        posicolReceivedReturn.jobslipMasterId = jobslipId
        posicolReceivedReturn.challanNumber = edt_recieved_challan.text.toString()
        posicolReceivedReturn.settleTypeId = settleTypeId
        // The settle flag is true only for transactionType 2, so updates and returns written
        // through here are stored as not settled.
        posicolReceivedReturn.isSettle = transactionType == 2
        posicolReceivedReturn.receivedBy = PrefsStore.getString("key_user_name", "")
        // Converts the displayed dd-MMM-yyyy HH:mm:ss text back into the stored format through
        // formatDateTimeDisplay(…, true).
        posicolReceivedReturn.processedDate = AppUtils.formatDateTimeDisplay(edt_date.text.toString(), true)
        posicolReceivedReturn.isLocal = 1
        posicolReceivedReturn.modifiedDateTime = AppUtils.getCurrentIsoTime()
        posicolReceivedReturn.modifiedBy = AppUtils.getUserId()

        return JobCardApplication.database.insertRecord(
                JobSlipReceiveReturnTable.tableName,
                posicolReceivedReturn.contentValue,
                JobSlipReceiveReturnTable.primaryKey)
    }

    /**
     * Reloads the job slip's materials, then asks loadReceivedMaterials for rows that already have
     * saved entries. When there are some, they replace the list, so only materials with saved
     * entries are shown, and addToStock is recounted from them. The first call creates the adapter
     * and its listeners; later calls replace or append its data. It ends by setting the empty
     * state, the retry label and the stock box.
     */
    private fun loadMaterials(isRefresh: Boolean) {
        // The progress dialog is shown only for a refresh while the inline progress view is
        // hidden.
        val shouldShowProgress: Boolean = if (isRefresh)
            progress.visibility == View.GONE
        else
            false
        showProgress(shouldShowProgress)
        materialList = JobCardApplication.database.getMaterialInfoList(jobSlipId)
        val materials = loadReceivedMaterials()
        // addToStock is reset only when saved entries exist, so a fresh screen keeps its default
        // of 1. For example, one row with addInStock 1 and one colour with isAddStock 0 give 1
        // (checked), while all zeros give 0 (unchecked).
        if (materials.size > 0) {
            materialList = materials
            addToStock = 0
        }
        for (i in materials.indices) {
            addToStock += materials[i].addInStock
            for (j in materials[i].colorList.indices) {
                addToStock += materials[i].colorList[j].color.isAddStock
            }
        }
        Logger.logErrorTrace("isAddToStockisAddToStock " + addToStock)
        progress.visibility = View.GONE
        // The read-only flag is applied only when the adapter is created, so an isEdit change on a
        // later reload does not reach the adapter.
        if (materialAdapter == null) {
            materialAdapter = MaterialAdapter(this, materialList)
            materialAdapter!!.setReadOnly(isEdit)
            rv_add_material.adapter = materialAdapter
            setupAdapterListener()
        } else {
            if (isRefresh) {
                materialAdapter!!.getData()
                        .clear()
                materialAdapter!!.setNewData(materialList)
            } else {
                materialAdapter!!.addData(materialList as Collection<MaterialInfoModel>) // add a collection
            }
        }
        showProgress(false)
        progress.visibility = View.GONE
        rv_add_material.visibility = if (materialList.size > 0) View.VISIBLE else View.GONE
        txt_error.text = getString(R.string.no_material_provided)
        txt_error.visibility = if (materialList.size > 0) View.GONE else View.VISIBLE
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0)
        // The retry button offers the other-processed-material screen only to users with the
        // can_add right; everyone else sees try-again.
        if (!AppUtils.hasUserRight(7.toString(), "can_add")) {
            retryButton.text = getString(R.string.try_again)
        } else {
            retryButton.text = getString(R.string.receive_other_procesed_msg)
        }
        errorLayout.visibility = if (materialList.size > 0) View.GONE else View.VISIBLE
        cbox_material_add_to_stock.isChecked = addToStock > 0
        rv_add_material.isNestedScrollingEnabled = false

    }


    /**
     * Each show call stores a new dialog in progressDialog, and a later dismiss acts only on the
     * dialog stored most recently.
     */
    private fun showProgress(isShow: Boolean) {
        if (isShow) {
            progressDialog = StringUtils.showProgressDialog(this@ReceiveJobslipMaterialDetailActivity, false)
        } else {
            StringUtils.dismissProgressDialog(progressDialog)
        }
    }

    /**
     * Cancels any request queued under the get_material tag so it cannot call back into a
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancel("get_material")
    }

    /**
     * Only OK results are handled. Code 17 closes this screen with extra_show, code 16 merges the
     * picked colours into the row at clickedPosition, and code 33 reloads the materials.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                17 -> {
                    val resultIntent = Intent()
                    resultIntent.putExtra("extra_show", true)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
                // A returned colour replaces the entry with the same colorId and otherwise is
                // appended; for example, a row holding A and B that gets back B′ and C ends up
                // with A, B′ and C.
                16 -> if (data!!.getSerializableExtra("extra_data") != null) {
                    val model = materialAdapter!!.getData()[clickedPosition] as MaterialInfoModel

                    val list = data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                    for (j in list.indices) {
                        var found = false
                        for (i in model.colorList.indices) {
                            if (model.colorList[i].color.colorId == list[j].color.colorId) {
                                model.colorList[i] = list[j]
                                found = true
                            }
                        }
                        if (!found) {
                            model.colorList.add(list[j])
                        }
                    }
                    model.colorUnit = data.getStringExtra("extra_title")
                    materialAdapter!!.notifyItemChanged(clickedPosition)
                }
                33 -> {
                    loadMaterials(true)
                }
            }
        }
    }

    /**
     * Intermediate picker values are ignored; only the final pick is used.
     */
    override fun onValueChanged(value: String?) {}

    /**
     * The picked value is written as text in the display pattern; saveReceivedReturn converts it
     * when the header is saved.
     */
    override fun onValueSelected(value: String?) {
        edt_date.setText(value!!)
    }

    fun setSettleName(name: String) {}

    /**
     * finish() removes this screen after the history opens, so Back from the history does not come
     * back to it.
     */
    private fun openReceivedHistory() {
        val intent = Intent(this, ReceivedHistoryActivity::class.java)
        intent.putExtra("extra_job_id", jobSlipId)
        intent.putExtra("extra_title", jobSlip!!.jobslipNo)
        intent.putExtra("extra_date", jobSlip!!.createdDateTime)
        startActivity(intent)
        finish()
    }

    /**
     * Writes the header first so the print request can refer to a stored receive/return, then asks
     * for print type 3.
     */
    private fun openReturnNotes() {
        saveMaterialsWithAction(R.id.action_print, jobSlipId)
    }


    /**
     * Matches the saved entries from getHistory (for receiveReturnId, transactionType and
     * jobSlipId) against the field materialList by materialId; the local materialList shadows the
     * field, which is reached through this. A material-level entry copies its stored quantity, ids
     * and audit fields onto the model, except for a return, and the model is listed. A colour
     * entry marks the matching colour. Each model's colorList is then replaced by its matched
     * colours only. A non-empty result turns isEdit on.
     */
    private fun loadReceivedMaterials(): ArrayList<MaterialInfoModel> {
        val displayList = ArrayList<MaterialInfoModel>()
        val materialList = JobCardApplication.database
                .getHistory(true, receiveReturnId, transactionType, jobSlipId)
        if (materialList.size > 0) {
            for (i in this.materialList.indices) {
                val colorList = ArrayList<ColorExpandableItem>()
                var prevColor = ""
                for (j in materialList.indices) {
                    // Only a non-return copies stored values onto the model; for a return the
                    // matching model is listed with the values it already had.
                    if (!isReturn) {
                        if (StringUtils.isEmpty(materialList[j].colorId)
                                && this.materialList[i].materialId.equals(materialList[j].materialId, false)) {
                            this.materialList[i].quantity = materialList[j].qty
                            this.materialList[i].jobSlipReceiveReturnID = materialList[j].jobSlipReceiveReturnId
                            this.materialList[i].jobslipMaterialReceiveReturnTransId = materialList[j].jobslipMaterialReceiveReturnTransId
                            this.materialList[i].jobSlipMatColorID = materialList[j].jobSlipMatColorID
                            this.materialList[i].materialTransId = materialList[j].jobSlipMatInfoId
                            this.materialList[i].transactionType = materialList[j].transType
                            this.materialList[i].addInStock = materialList[j].addInStock
                            this.materialList[i].taka = materialList[j].taka
                            this.materialList[i].takaData = materialList[j].takaData
                            this.materialList[i].createdDateTime = materialList[j].createdDateTime
                            this.materialList[i].modifiedDateTime = materialList[j].modifiedDateTime
                            this.materialList[i].modifiedBy = materialList[j].modifiedBy
                            this.materialList[i].createdBy = materialList[j].createdBy
                            this.materialList[i].recordStatus = materialList[j].recordStatus
                            this.materialList[i].referenceId = materialList[j].referenceId
                            this.materialList[i].isLocal = materialList[j].isLocal
                            this.materialList[i].longation = 0.0
                            displayList.add(this.materialList[i])
                            continue
                        }
                    }
                    if (StringUtils.isEmpty(materialList[j].colorId)
                            && this.materialList[i].materialId.equals(materialList[j].materialId, false)) {
                        displayList.add(this.materialList[i])
                        continue
                    }
                    // Entries with a colorId are matched against the model's colours; the k loop
                    // stops at the first colour taken for the entry.
                    if (this.materialList[i].materialId.equals(materialList[j].materialId, false)) {
                        val size = this.materialList[i].colorList.size
                        for (k in 0 until size) {
                            if (!isReturn) {
                                // For a non-return a matching colour first receives its stored
                                // quantity, ids and audit fields; the check just after this
                                // handles returns, which take the colour without copying values.
                                if (this.materialList[i].colorList[k].color.colorId.equals(materialList[j].colorId, false)) {
                                    this.materialList[i].colorList[k].color.quantity = materialList[j].qty
                                    this.materialList[i].colorList[k].color.jobslipReceiveReturnId = materialList[j].jobSlipReceiveReturnId
                                    this.materialList[i].colorList[k].color.jobslipReceiveMaterialTransId = materialList[j].jobslipMaterialReceiveReturnTransId
                                    this.materialList[i].colorList[k].color.jobslipMatColorID = materialList[j].jobSlipMatColorID
                                    this.materialList[i].colorList[k].color.isAddStock = materialList[j].addInStock
                                    this.materialList[i].colorList[k].color.taka = materialList[j].taka
                                    this.materialList[i].colorList[k].color.takaData = materialList[j].takaData
                                    this.materialList[i].colorList[k].color.createdDateTime = materialList[j].createdDateTime
                                    this.materialList[i].colorList[k].color.modifiedDateTime = materialList[j].modifiedDateTime
                                    this.materialList[i].colorList[k].color.modifiedBy = materialList[j].modifiedBy
                                    this.materialList[i].colorList[k].color.createdBy = materialList[j].createdBy
                                    this.materialList[i].colorList[k].color.recordStatus = materialList[j].recordStatus
                                    this.materialList[i].colorList[k].color.referenceId = materialList[j].referenceId
                                    this.materialList[i].colorList[k].color.isLocal = materialList[j].isLocal
                                    this.materialList[i].longation = 0.0
                                    // add only selected colors to the selected list
                                    colorList.add(this.materialList[i].colorList[k])
                                    prevColor = this.materialList[i].colorList[k].color.colorId
                                    break

                                }
                            }
                            if (this.materialList[i].colorList[k].color.colorId.equals(materialList[j].colorId, false)) {

                                colorList.add(this.materialList[i].colorList[k])
                                prevColor = this.materialList[i].colorList[k].color.colorId
                                break
                            }

                            // In transfer mode a colour that does not match is still taken when
                            // its id differs from prevColor, and the loop then stops.
                            if (isFromTransfer) {
                                if (prevColor != this.materialList[i].colorList[k].color.colorId) {
                                    colorList.add(this.materialList[i].colorList[k])
                                    prevColor = this.materialList[i].colorList[k].color.colorId
                                    break
                                }
                            }
                        }
                    }
                }

                // A model with colour matches is listed and keeps only the colours matched above,
                // so colours without saved entries disappear from that row.
                if (colorList.size > 0) {
                    displayList.add(this.materialList[i])
                    this.materialList[i].colorList = colorList
                }
            }
        }
        if (displayList.size > 0)
            isEdit = true
        return displayList
    }

    /**
     * Fills the spinner with the stored settle types; ArrayAdapter shows each one through its
     * toString. The selection listener keeps settleTypeId in step with the chosen item. Because
     * the listener is attached before the preselection loop, whichever item ends up selected sets
     * settleTypeId, so an incoming id that matches no item gives way to the first item.
     */
    private fun setupSettleSpinner() {
        settleTypes = ArrayList()
        settleTypes = JobCardApplication.database.getSettleTypes("", 0)
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, settleTypes!!)
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)

        spnr_settle_type.adapter = adapter
        spnr_settle_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                settleTypeId = settleTypes!![position].getSettleTypeId()
                setSettleName(settleTypes!![position].getName())
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        for (i in settleTypes!!.indices) {
            if (settleTypeId == settleTypes!![i].getSettleTypeId()) {
                spnr_settle_type.setSelection(i)
                break
            }
        }
    }


    // ------------------------------------------------------------------------------------------
    // The names this screen calls for work done elsewhere.

    /** Pull-to-refresh, where the layout has it, reloads the materials (onRefresh). */
    private fun initSwipeRefresh() {
        // The layout may not contain a SwipeRefreshLayout, so the type is checked before wiring
        // the listener.
        val swipe = findViewById<View>(R.id.swipeLayout)
        if (swipe is SwipeRefreshLayout) {
            swipe.setOnRefreshListener {
                // The spinner is stopped before reloading because loadMaterials shows its own
                // progress dialog.
                swipe.isRefreshing = false
                onRefresh()
            }
        }
    }

    /** True when the stored job slip is not known to the server yet (its reference_id is not 1). */
    private fun com.fentador.database.AppDatabase.isJobSlipUnsynced(jobslipMasterId: String?): Boolean {
        // An empty id or a missing table counts as synced. IFNULL counts a NULL referenceId as 0,
        // so a row that never received a referenceId is reported as unsynced.
        if (StringUtils.isEmpty(jobslipMasterId) || !tableExists(JobSlipTable.tableName)) return false
        return longFor("SELECT COUNT(*) FROM " + JobSlipTable.tableName + " WHERE " + JobSlipTable.primaryKeyColumn + " = ? AND IFNULL(" +
                BaseTable.referenceId + ", 0) <> 1", arrayOf(jobslipMasterId!!)) > 0
    }

    /**
     * Asks the server for the PDF of one receive/return entry of a job slip
     * (jobslip/print-jobslip-receive-history) and opens the file it answers with.
     */
    private fun printReceiveReturn(activity: Activity, jobslipMasterId: String?, receiveReturnId: String?, printType: Int) {
        // Without a network connection no request is made and only an internet error snackbar is
        // shown.
        if (!StringUtils.isNetworkAvailable(activity)) {
            AppUtils.showSnackbar(activity, lnr_main, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        val body = com.google.gson.JsonObject()
        body.addProperty("jobslip_master_id", jobslipMasterId ?: "")
        body.addProperty("jobslip_receive_return_id", receiveReturnId ?: "")
        body.addProperty("type", printType)
        val dialog = StringUtils.showProgressDialog(activity, false)
        // The request carries the device id and the stored auth token; a missing token is sent as
        // an empty string.
        val call = JobCardApplication.getApiClient().printReceivedJobSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), body)
        ApiClient.enqueue("print-jobslip-receive-history", call, object : com.fentador.api.ApiCallback {
            override fun onResponse(errorResponse: com.fentador.api.response.ErrorResponse?, response: com.fentador.api.response.BaseResponse?) {
                // The progress dialog is closed before anything else, so it is dismissed on every
                // outcome.
                StringUtils.dismissProgressDialog(dialog)
                // fileUrl is read from the data object; missing data or unparsable JSON gives an
                // empty string, which is handled as a failure below.
                val fileUrl = try {
                    if (response?.data != null) org.json.JSONObject(response.data.toString()).optString("fileUrl") else ""
                } catch (e: org.json.JSONException) {
                    ""
                }
                // An error response takes precedence over any file URL; a reply without a URL gets
                // a generic error message.
                if (errorResponse != null) {
                    AppUtils.showSnackbar(activity, lnr_main, errorResponse.message, "", 1, null, false)
                } else if (StringUtils.isEmpty(fileUrl)) {
                    AppUtils.showSnackbar(activity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                } else {
                    // Downloads the file and, on success, opens it as a PDF using the value
                    // returned as actionType; a failure or a cancel shows the download error.
                    com.fentador.utils.FileDownloader(activity, fileUrl, object : com.fentador.jobslip.JobslipActionListener {
                        override fun onActionResult(actionType: String, isSuccess: Boolean) {
                            if (isSuccess) AppUtils.openPdf(activity, actionType)
                            else AppUtils.showSnackbar(activity, lnr_main, getString(R.string.download_error), "", 1, null, false)
                        }

                        override fun onCancel2() {
                            AppUtils.showSnackbar(activity, lnr_main, getString(R.string.download_error), "", 1, null, false)
                        }
                    }, false)
                }
            }
        })
    }
}
