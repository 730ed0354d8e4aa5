/*
 * Shows one jobslip with its designs, materials, bill, photos, linked orders and transferred
 * slips, and lets the user act on it: edit, delete, copy, complete, transfer, receive, remind,
 * print and share. LoadDetailsTask reads the slip and its child rows from the local database into
 * jobSlipModel, materialList, designList, jobSlipList and orderList, and bindJobSlip then paints
 * the views and builds the adapters from those fields. Bill edits, photo changes, completion, copy
 * and delete are written to the local database and followed by AppUtils.startSyncData;
 * SyncBroadcastReceiver reloads the screen after a successful sync broadcast. Print, costing and
 * reminder requests go through ApiClient.enqueue, and a returned file URL is handed to
 * FileDownloader, which reports back through onActionResult. isEditable gates most actions that
 * change the slip, user rights hide or show the matching views, and the enabled state of the bill
 * fields serves as the bill's edit mode.
 */
package com.fentador.jobslip.preview

import com.google.gson.JsonObject

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialPhotoAdapter
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.jobslip.create.AddJobSlipActivity
import com.fentador.jobslip.create.AddViewNoteActivity
import com.fentador.jobslip.receive.ReceiveJobslipActivity
import com.fentador.jobslip.receive.ReceiveJobslipDesignDetailActivity
import com.fentador.jobslip.receive.ReceiveJobslipMaterialDetailActivity
import com.fentador.jobslip.transfer.TransferHistoryActivity
import com.fentador.jobslip.transfer.TransferJobslipActivity
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.model.JobSlipModel
import com.fentador.model.OrderModel
import com.fentador.order.AddOrderActivity
import com.fentador.order.OrderListActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.view.CircleImageView
import com.google.gson.JsonArray
import android.content.DialogInterface
import androidx.cardview.widget.CardView
import com.fentador.JobCardApplication
import com.fentador.database.JobSlipTable
import com.fentador.database.AppDatabase
import com.fentador.jobslip.LinkSalesOrderInfo
import android.text.InputType
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentador.PullDataIntentService
import com.fentador.utils.PrefsStore
import com.fentador.welcomevastra.AppRater
import kotlinx.android.synthetic.main.activity_jobslip_details.*
import java.util.ArrayList
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import butterknife.ButterKnife
import com.fentador.BaseActivity
import com.fentador.logging.ImageCropper
import com.fentador.database.JobBillColumns
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.content.pm.PackageManager
import android.os.Environment
import android.view.MenuItem
import com.fentador.api.ApiClient
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipDesignInfoTable
import com.fentador.model.ColorExpandableItem
import com.fentador.model.SizeModel
import com.fentador.utils.DialogImageUtils
import com.fentador.api.ApiCallback
import com.fentador.api.request.RemindMeRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.JobslipMaterialColorTable
import com.fentador.database.JobslipMaterialInfoTable
import com.fentador.model.ColorsMaster
import android.widget.ArrayAdapter
import android.widget.CheckBox
import com.fentador.adapter.JobSlipAdapter3
import com.fentador.designCatalog.AddNewDesignActivity
import com.fentador.purcahseinward.CreatePurchaseInwardActivity
import com.fentador.purcahseinward.InwardListActivity
import java.io.Serializable
import android.graphics.Typeface
import android.text.TextUtils
import com.fentador.database.BaseTable
import com.fentador.database.ImagesTable
import com.fentador.database.JobslipDesignMaterialMappingTable
import com.fentador.model.MaterialExpandableItem
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.FileUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import com.fentador.model.MaterialMaster
import com.fentador.utils.FileDownloader
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import com.fentador.api.request.AddCostingModuleRequest
import com.fentador.database.JobslipOrderMappingTable
import com.fentador.database.NumberTable
import com.fentador.database.JobSlipReceiveReturnTable
import retrofit2.Call

/**
 * The activity is the callback target of every dialog, picker and downloader it opens, so results
 * come back through the overridden listener methods: onSave twice (bill copy and costing print),
 * onValueSelected, onValueChanged, onOptionSelected, onSaved, onItemSelected, onItemDeleted,
 * onActionResult and onCostingSubmitted. Most members read jobSlipModel with !!, so they may only
 * run after LoadDetailsTask has bound a slip.
 */
class JobslipDetailsActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, CostingDialogFragment.CostingListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, OnRefreshListener, ImagePickerDialogFragment.Listener, AddCommonDialogFragment.OnCommonDialogListener, RemidDialogFragment.DateOptionListener, OnSelectionListener, JobBillDialogFragment.Listener, OnItemDeleteListener, com.fentador.printing.SaveCallback {
    private var billNoText: TextView? = null
    private var billAmountText: TextView? = null
    private var jobSlipCount: TextView? = null
    private var billDateText: TextView? = null
    private var billerNameText: TextView? = null
    private var jobRateText: TextView? = null
    private var fileView: BroadcastReceiver? = null
    /**
     * Compared with the linked order count in updateLinkedOrderView; the header row is shown only
     * when both this and the passed count are 0.
     */
    private var linkedOrderCount = 0
    private var isChangeDate = false
    private var isShareScreenShot = false
    private var isOrderUpdated = false
    private var oldBillAmount = 0.0
    private var oldJobRate = 0.0
    private var billPhotoPos = 0
    /**
     * Set by LoadDetailsTask: true only when isDateAllowed accepts the slip date and the slip's
     * organization is the current one. Transfer, receive, settle, bill save, order link, bill
     * delete and the child rows' actions check it and show data_restricted_delete instead when it
     * is false.
     */
    private var isEditable = false
    /**
     * The slip being shown. It stays null until LoadDetailsTask has run, is also reached through
     * the jobSlip property, and is changed in place by CreateJobSlipTask and the bill and
     * completion dialogs.
     */
    private var jobSlipModel: JobSlipModel? = null
    private var progressDialog: Dialog? = null
    private var jobId: String? = null
    private var isReceiveJobslip = false
    /**
     * Delegates to addBillOpen through a property reference, so isAddedBill and addBillOpen are
     * one flag under two names. It becomes true on any focus change of a bill field and when a
     * stored bill photo is removed.
     */
    private var isAddedBill by this::addBillOpen
    private var isCloseClicked = false
    private var isShareRequested = false
    private var isShowBillDetails = false
    private var parentToJobId: String? = null
    private var salesOrderId: String? = null
    /**
     * Set by showRemindDialog and sent as the reminder's id; it is a separate field from
     * jobSlipMasterId, which bindJobSlip sets.
     */
    private var jobslipMasterId: String? = null
    /**
     * 1 when the print icon started the action, 2 when share did; when the storage permission
     * (request 25) is granted, this value decides whether onShareClick or onRightMenuClick runs
     * again.
     */
    private var actionType = 0
    /**
     * Created once by setupPhotoList over imageList and reused afterwards; later changes only
     * notify it.
     */
    private var adapter: MaterialPhotoAdapter? = null
    /**
     * Rebuilt by onSave(JobSlipModel) with the names of the photos that contain "http".
     */
    private var datePicker: JsonArray? = null
    private var title = ""
    /**
     * Starts as true and is checked by the delete, edit and complete menu actions; it is also
     * passed to the note screens as their delete and update permission.
     */
    private var editable = true
    /**
     * Scratch value in validateAndSaveBill, where it holds the trimmed biller name before it is
     * written back to the biller field.
     */
    private var billNo = ""
    /**
     * Set to null before the picker is opened for a new bill photo; openImageSlider opens the
     * picker only when this and the slip's billPhoto are both empty.
     */
    private var billPhotoPath: String? = ""
    /**
     * The bill photos shown in rv_photo. bindJobSlip fills it from the slip, crop results append
     * to it with check = true, and syncImages stores the checked ones after a bill save.
     */
    private var imageList: ArrayList<ImageModel>? = ArrayList()
    private var billerNames: ArrayList<String> = ArrayList()
    private var mobile = ""
    /**
     * Slips whose parent is this slip, as read by LoadDetailsTask with statuses "1,2,3,4" and at
     * most 100 rows; bindJobSlip lists them in rv_transfer.
     */
    private var jobSlipList: ArrayList<JobSlipModel> = ArrayList()
    private var loginNo = ""

    init {
        OrderModel()
    }

    /**
     * Orders mapped to the slip. openOrders opens the single order directly when there is exactly
     * one, and showOrderNumbers builds the linked order label from it.
     */
    private var orderList: ArrayList<OrderModel> = ArrayList<OrderModel>()
    /**
     * Joins design ids, design names and order numbers; the trailing copy is always cut after
     * joining, so "A, B, " becomes "A, B".
     */
    private val designSeparator = ", "
    /**
     * Comma joined order ids, rebuilt by showOrderNumbers on each call.
     */
    private var orderIds: String = ""
    private var materialList: ArrayList<MaterialInfoModel> = ArrayList<MaterialInfoModel>()
    /**
     * Materials whose getTotal() is above 0, rebuilt by bindJobSlip on each bind and shown in
     * rv_remaining_material.
     */
    private var pendingJobSlips: ArrayList<MaterialInfoModel> = ArrayList<MaterialInfoModel>()
    /**
     * The slip's design lines, set through setItemList while LoadDetailsTask runs.
     */
    private var designList: ArrayList<DesignInfoModel> = ArrayList<DesignInfoModel>()
    private var linkedPendingJobslip: String = ""
    private var jobSlipSuperParentId: String = ""
    private var pendingMasterSlip: String = ""
    private var updatedJobSlip: String = ""
    /**
     * The slip id from a notification intent. When no slip has been bound yet,
     * SyncBroadcastReceiver reloads with this id after the sync ends.
     */
    private var masterId: String = ""

    companion object {
        /**
         * Request codes for the child screens; onActivityResult reloads the slip for most of them,
         * and any code it does not match goes on to the image picker and cropper.
         */
        private const val REQUEST_ADD_BILL_TRANSFER = 15
        private const val REQUEST_ORDER_LIST = 18
        private const val REQUEST_TRANSFER = 19
        private const val REQUEST_JOBSLIP_UPDATE = 34
        private const val REQUEST_ADD_BILL = 35
        private const val REQUEST_JOBSLIP_DETAILS = 32
        private const val REQUEST_CALL_PERMISSION = 33
        private const val REQUEST_CAMERA_PERMISSION = 23
        /**
         * Used when the transferred slip list, the design rows and the material rows open child
         * screens; its result reloads the slip.
         */
        private val REQUEST_CODE_ADD_BILL = 1002

        /**
         * Lets listener objects created inside bindJobSlip reach the private constant.
         */
        fun getRequestCodeAddBill(): Int = REQUEST_CODE_ADD_BILL


        /**
         * REQUEST_CODE_ONE and REQUEST_CODE_TWO reload the slip in onActivityResult, while
         * REQUEST_CODE_THREE only marks the screen as changed.
         */
        private val REQUEST_CODE_ONE = 1
        private val REQUEST_CODE_TWO = 2
        private val REQUEST_CODE_THREE = 3
    }

    /**
     * Opens the picker for a new bill photo, but only in the bill's edit mode, which is when
     * edt_bill_date is enabled; in view mode a snackbar asks the user to tap edit first. img_photo
     * and txt_photo are wired to it.
     */
    private fun clearBillDate() {
        val edt_bill_date = findViewById<EditText>(R.id.edt_bill_date)
        if (!edt_bill_date.isEnabled) {
            AppUtils.showSnackbar(
                this@JobslipDetailsActivity,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.click_on_edit_bill_msg),
                "",
                3,
                null,
                false
            )
            return
        }
        // The keyboard is hidden first so it does not stay over the picker dialog.
        StringUtils.hideKeyboard(this)
        // Clearing the path makes the next crop result the new bill photo.
        billPhotoPath = null
        showImagePicker()
    }

    /**
     * Wired to txt_save_bill. It saves only when the bill panel is open and a bill field has had
     * focus, so tapping save with nothing touched does nothing.
     */
    private fun hideBillDetailsIfShown() {
        if (AppUtils.handleExpiredUser(this)) return
        if (isAddedBill) {
            val lnr_add_bill_details = findViewById<FrameLayout>(R.id.lnr_add_bill_details)
            if (lnr_add_bill_details.getVisibility() == View.VISIBLE) {
                validateAndSaveBill()
            }
        }
    }

    /**
     * Offers only the designs that have a design id to CostingDialogFragment; with none it shows
     * no_design_available and stops. The chosen design comes back through onCostingSubmitted.
     */
    private fun showDesignPicker() {
        val cDesignList = ArrayList<DesignInfoModel>()
        for (i in designList.indices) {
            if (!StringUtils.isEmpty(designList.get(i).getDesignId())) {
                cDesignList.add(designList.get(i))
            }
        }
        if (cDesignList.size == 0) {
            AppUtils.showSnackbar(
                this@JobslipDetailsActivity,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.no_design_available),
                "",
                3,
                null,
                false
            )
            return
        }
        var prev: Fragment? = null
        val fragmentTransaction: FragmentTransaction? = supportFragmentManager.beginTransaction()
        // Looks for an earlier fragment under the same "dialog" tag that later lines reuse.
        prev = supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            fragmentTransaction!!.remove(prev)
        }
        fragmentTransaction!!.addToBackStack(null)
        val newFragment = CostingDialogFragment().newInstance(cDesignList)
        newFragment.setListener(this)
        newFragment.show(getSupportFragmentManager(), "dialog")
    }

    /**
     * Runs from menu_edit_jobslip. An open bill panel is saved first, then the current bill field
     * texts and the slip go to AddJobSlipActivity, so the edit screen starts from what is on this
     * screen. The REQUEST_JOBSLIP_UPDATE result reloads the slip.
     */
    private fun openAddBill() {
        if (AppUtils.handleExpiredUser(this)) return
        if (isAddedBill) {
            val lnr_add_bill_details = findViewById<FrameLayout>(R.id.lnr_add_bill_details)
            if (lnr_add_bill_details.getVisibility() == View.VISIBLE) {
                validateAndSaveBill()
            }
        }
        val i = Intent(this@JobslipDetailsActivity, AddJobSlipActivity::class.java)
        val edt_bill_no = findViewById<EditText>(R.id.edt_bill_no)
        i.putExtra("extra_bill_no", edt_bill_no.getText().toString())
        val edt_bill_amount = findViewById<EditText>(R.id.edt_bill_amount)
        i.putExtra("extra_bill_amount", edt_bill_amount.getText().toString())
        val edt_date = findViewById<EditText>(R.id.edt_date)
        i.putExtra("extra_bill_date", edt_date.getText().toString())
        val edt_bill_note = findViewById<EditText>(R.id.edt_bill_note)
        i.putExtra("extra_bill_note", edt_bill_note.getText().toString())
        val atcv_biller_name = findViewById<AutoCompleteTextView>(R.id.atcv_biller_name)
        i.putExtra("extra_biller_name", atcv_biller_name.getText().toString())
        val edt_job_rate_bill = findViewById<EditText>(R.id.edt_job_rate_bill)
        i.putExtra("extra_job_rate", edt_job_rate_bill.getText().toString())
        i.putExtra("extra_data", jobSlipModel!!)
        startActivityForResult(i, REQUEST_JOBSLIP_UPDATE)
        // The save button is hidden because the bill is now edited on the other screen.
        findViewById<android.widget.TextView>(R.id.txt_save_bill).setVisibility(View.GONE)
    }

    /**
     * Opens the received history with the slip's id, number and creation time; the
     * REQUEST_JOBSLIP_UPDATE result reloads the slip.
     */
    private fun openReceivedHistory() {
        if (jobSlipModel == null) {
            return
        }
        val i = Intent(this@JobslipDetailsActivity, ReceivedHistoryActivity::class.java)
        i.putExtra("extra_job_id", jobSlipModel!!.jobslipMasterId)
        i.putExtra("extra_title", jobSlipModel!!.jobslipNo)
        i.putExtra("extra_date", jobSlipModel!!.createdDateTime)
        startActivityForResult(i, REQUEST_JOBSLIP_UPDATE)
    }

    /**
     * Wired to txt_delete_bill_no by bindJobSlip; when a slip is loaded it opens the bill delete
     * confirmation in showDeleteBillDialog.
     */
    private fun printJobslipIfAvailable() {
        if (AppUtils.handleExpiredUser(this)) return
        if (jobSlipModel != null) {
            showDeleteBillDialog()
        }
    }

    /**
     * One linked order opens that order in AddOrderActivity. Otherwise OrderListActivity gets the
     * slip id, order statuses "1,2,3", the slip's design ids and, when there are any, the current
     * orders with extra_show. Both results reload the slip.
     */
    private fun openOrders() {
        if (AppUtils.handleExpiredUser(this)) return
        if (this.orderList.size == 1) {
            val intent1 = Intent(this@JobslipDetailsActivity, AddOrderActivity::class.java)
            intent1.putExtra("extra_is_job_slip", true)
            intent1.putExtra(
                DatabaseSchema.extraOrderId,
                orderList.get(0).salesOrderId
            )
            startActivityForResult(intent1, REQUEST_JOBSLIP_UPDATE)
        } else {
            val i: Intent =
                Intent(this@JobslipDetailsActivity, OrderListActivity::class.java)
            i.putExtra("extra_job_id", jobSlipModel!!.jobslipMasterId)
            if (designList.isNotEmpty()) {
                // collectDesignNames returns the joined design ids and also refreshes designName
                // as a side effect.
                i.putExtra("extra_design", collectDesignNames(""))
            }
            i.putExtra("extra_status", "1,2,3")
            i.putExtra("extra_is_job_slip", true)
            if (orderList.size > 0) {
                i.putExtra("extra_order", orderList)
                i.putExtra("extra_show", true)
            }
            startActivityForResult(i, REQUEST_JOBSLIP_UPDATE)
        }
    }

    /**
     * When WhatsApp or WhatsApp Business is installed, a message with the jobslip number goes to
     * the karigar's mobile. shareEmailOrText runs afterwards in every case, so both happen when
     * WhatsApp is present.
     */
    private fun shareKarigarDetails() {
        if (jobSlipModel == null) {
            return
        }
        if (AppUtils.isWhatsAppOrBusinessInstalled(this@JobslipDetailsActivity)) {
            AppUtils.sendWhatsAppMessage(
                this@JobslipDetailsActivity,
                jobSlipModel!!.karigarMobile,
                "JobSlip: " + jobSlipModel!!.jobslipNo,
                false
            )
        }
        AppUtils.shareEmailOrText(
            this@JobslipDetailsActivity,
            jobSlipModel!!.jobslipNo,
            false
        )
    }

    /**
     * Picks one of three note screens (type 5 throughout). A slip with no created time opens the
     * plain add note screen. A slip with a super parent opens AddViewNoteActivity with both ids
     * and editable as its delete and update permission. Any other slip opens the note screen that
     * allows delete, with editable.
     */
    private fun openAddNote() {
        if (AppUtils.handleExpiredUser(this)) return
        if (jobSlipModel == null) {
            return
        }
        // An open bill panel is saved before leaving so its changes are not lost.
        if (isAddedBill) {
            val lnr_add_bill_details = findViewById<FrameLayout>(R.id.lnr_add_bill_details)
            if (lnr_add_bill_details.getVisibility() == View.VISIBLE) {
                validateAndSaveBill()
            }
        }
        Logger.logErrorTrace("jobSlipModel!!. jobslipMasterId = " + jobSlipModel!!.jobslipMasterId)
        Logger.logErrorTrace("jobSlipModel!!. parentJobslipID = " + jobSlipModel!!.superParentJobslipID)
        Logger.logErrorTrace("jobSlipModel!!. createdDateTime = " + jobSlipModel!!.createdDateTime)
        // An empty createdDateTime picks the plain add note path.
        if (StringUtils.isEmpty(jobSlipModel!!.createdDateTime)) {
            AppUtils.openAddNote(
                this,
                jobSlipModel!!.jobslipMasterId,
                jobSlipModel!!.jobslipMasterId,
                5
            )
        } else {
            if (!StringUtils.isEmpty(jobSlipModel!!.superParentJobslipID)) {
                val i: Intent = Intent(this, AddViewNoteActivity::class.java)
                i.putExtra("extra_master_id", jobSlipModel!!.jobslipMasterId)
                i.putExtra(
                    "extra_parent_jobslip_id",
                    jobSlipModel!!.superParentJobslipID
                )
                i.putExtra("extra_id", jobSlipModel!!.jobslipMasterId)
                i.putExtra("extra_type", 5)
                i.putExtra("xtra_is_delete_update", editable)
                startActivityForResult(i, 26346)
            } else {
                AppUtils.openAddNoteWithDelete(
                    this,
                    jobSlipModel!!.jobslipMasterId,
                    jobSlipModel!!.jobslipMasterId,
                    editable,
                    5
                )
            }
        }
    }

    /**
     * Saves an open bill panel, then opens the receive screen with the slip; its REQUEST_ADD_BILL
     * result reloads the slip.
     */
    private fun openReceiveJobslip() {
        if (AppUtils.handleExpiredUser(this)) return
        if (isAddedBill) {
            val lnr_add_bill_details = findViewById<FrameLayout>(R.id.lnr_add_bill_details)
            if (lnr_add_bill_details.getVisibility() == View.VISIBLE) {
                validateAndSaveBill()
            }
        }
        val i = Intent(this, ReceiveJobslipActivity::class.java)
        if (jobSlipModel != null) {
            i.putExtra("extra_data", jobSlipModel!!)
        }
        startActivityForResult(i, REQUEST_ADD_BILL)
    }

    /**
     * Opens design receive (type 2, editable, receive type -1) for the whole slip, since extra_id
     * is empty; request 17 reloads on return.
     */
    private fun openReceiveDesign() {
        if (AppUtils.handleExpiredUser(this)) return
        val i = Intent(this, ReceiveJobslipDesignDetailActivity::class.java)
        i.putExtra("extra_job_id", jobSlipModel!!.jobslipMasterId)
        i.putExtra("extra_id", "")
        i.putExtra("extra_type", 2)
        i.putExtra("extra_edit", true)
        i.putExtra("extra_receive_type", -1)
        startActivityForResult(i, 17)
    }

    /**
     * Opens material receive (type 2, editable) for the whole slip; request 16 reloads on return.
     */
    private fun openReceiveMaterial() {
        if (AppUtils.handleExpiredUser(this)) return
        val i = Intent(this, ReceiveJobslipMaterialDetailActivity::class.java)
        i.putExtra("extra_job_id", jobSlipModel!!.jobslipMasterId)
        i.putExtra("extra_type", 2)
        i.putExtra("extra_id", "")
        i.putExtra("extra_edit", true)
        startActivityForResult(i, 16)
    }

    /**
     * Only shows the history; startActivity is used, so no result comes back and nothing reloads.
     */
    private fun openTransferHistory() {
        if (AppUtils.handleExpiredUser(this)) return
        if (jobSlipModel == null) {
            return
        }
        val intent1 = Intent(this@JobslipDetailsActivity, TransferHistoryActivity::class.java)
        intent1.putExtra("extra_job_id", jobSlipModel!!.jobslipMasterId)
        intent1.putExtra("extra_date", jobSlipModel!!.createdDateTime)
        startActivity(intent1)
    }

    /**
     * Opens the transfer screen with the karigar name as title and the note count. extra_id is the
     * super parent id when the slip has one, else its own id, so a child slip is transferred under
     * its root. REQUEST_TRANSFER reloads the slip.
     */
    private fun openTransfer() {
        if (AppUtils.handleExpiredUser(this)) return
        val intent =
            Intent(this@JobslipDetailsActivity, TransferJobslipActivity::class.java)
        intent.putExtra("extra_job_id", jobSlipModel!!.jobslipMasterId)
        intent.putExtra("extra_title", jobSlipModel!!.karigarName)
        Logger.logErrorTrace("notesCount jobSlipModel = " + jobSlipModel!!.noteCount)
        intent.putExtra("extra_count", jobSlipModel!!.noteCount)
        intent.putExtra(
            "extra_id",
            if (!StringUtils.isEmpty(
                    jobSlipModel!!.superParentJobslipID
                )
            ) jobSlipModel!!.superParentJobslipID else jobSlipModel!!.jobslipMasterId
        )
        intent.putExtra("extra_data", jobSlipModel!!)
        startActivityForResult(intent, REQUEST_TRANSFER)
    }

    /**
     * Wired to img_whatsapp. Raising isShareRequested makes onShareClick send the WhatsApp text
     * when WhatsApp is installed; otherwise it prints, and onActionResult then shares the file
     * through WhatsApp.
     */
    private fun refreshJobslip() {
        if (AppUtils.handleExpiredUser(this)) return
        if (jobSlipModel == null) {
            return
        }
        isShareRequested = true
        onShareClick()
    }

    /**
     * Asks the server for a web print (is_web_print 1) of the draft, without sharing; the server's
     * message is shown as the result.
     */
    private fun toggleBillDetails() {
        requestPrint(false, true, 1);
    }

    /**
     * Clears the bill number error and turns off the error of input_date.
     */
    private fun clearBillErrors() {
        val input_bill_no = findViewById<TextInputLayout>(R.id.input_bill_no)
        input_bill_no.setError(null);
        val input_date = findViewById<TextInputLayout>(R.id.input_date)
        input_date.setErrorEnabled(false);
    }

    /**
     * Drops the bill photo from the screen and the model. isAddedBill is raised only when a stored
     * photo existed; nothing is written to the database until the next bill save.
     */
    private fun removeBillPhoto() {
        if (!StringUtils.isEmpty(
                jobSlipModel!!.billPhoto
            )
        ) {
            isAddedBill = true
        }
        billPhotoPath = null
        jobSlipModel!!.billPhoto = ""

        val img_bill_photo = findViewById<ImageView>(R.id.img_bill_photo)
        // The gray placeholder shows that no photo is set, and the add label comes back while the
        // remove icon hides.
        img_bill_photo.setImageResource(R.drawable.gray_border_bg)

        val txt_add_bill_photo = findViewById<android.widget.TextView>(R.id.txt_add_bill_photo)
        txt_add_bill_photo.visibility = View.VISIBLE
        val img_remove_bill_photo = findViewById<CircleImageView>(R.id.img_remove_bill_photo)
        img_remove_bill_photo.visibility = View.GONE
    }

    /**
     * Builds the photo adapter the first time it is needed and wires its child clicks; later calls
     * do nothing while the adapter exists. The adapter is built over the list imageList points to
     * at that moment.
     */
    private fun setupPhotoList() {
        if (imageList == null) {
            imageList = ArrayList()
        }
        if (adapter == null) {
            adapter = MaterialPhotoAdapter(this, imageList, false)
            adapter!!.setRemovable(true)
            val rv_photo = findViewById<RecyclerView>(R.id.rv_photo)
            rv_photo.setAdapter(adapter)
            adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    quickAdapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // Focus is cleared first so an open keyboard closes before a dialog or new
                    // screen appears.
                    clearCurrentFocus()
                    if (AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) return

                    // An empty list or a stale position after a removal ends the click without
                    // acting.
                    if (imageList == null || imageList!!.size == 0
                    ) {
                        return
                    }
                    if (position >= imageList!!.size) {
                        return
                    }
                    when (view!!.id) {
                        // Removing needs edit mode (the bill date field enabled) and an open bill
                        // form. confirmDeleteImage then passes the position on to removeImage
                        // after the user confirms.
                        R.id.img_remove -> {
                            val edt_bill_date = findViewById<EditText>(R.id.edt_bill_date)
                            if (!edt_bill_date.isEnabled) {
                                AppUtils.showSnackbar(
                                    this@JobslipDetailsActivity,
                                    findViewById<RelativeLayout>(R.id.lnr_main),
                                    getString(R.string.click_on_edit_bill_msg),
                                    "",
                                    3,
                                    null,
                                    false
                                )
                                return
                            }
                            if (position < imageList!!.size && addBillOpen) {
                                confirmDeleteImage(
                                    position,
                                    getDesignNo(this@JobslipDetailsActivity),
                                    imageList!!
                                        .get(position).billImageId
                                )
                            }
                        }
                        // Shows all bill photos in the slider, starting at the tapped one.
                        R.id.img_photo -> {
                            val i: Intent =
                                Intent(this@JobslipDetailsActivity, ImageSliderActivity::class.java)
                            i.putExtra("extra_data", imageList)
                            i.putExtra("extra_index", position)
                            i.putExtra("extra_job_no", true)
                            startActivity(i)
                        }
                    }
                }
            })
        }
    }



    /**
     * A second name for jobSlipModel; reads and writes go straight to that field.
     */
    private var jobSlip: JobSlipModel?
        get() = jobSlipModel
        set(value) { jobSlipModel = value }

    /**
     * The shown slip's id, set by bindJobSlip and used by refresh, print and the sync reload.
     */
    private var jobSlipMasterId: String? = null

    private var pendingParamThree: String? = null

    private var emptyText: String = ""

    private var billChanged = false

    private var orderCount: Int = 0

    /**
     * Raised on any focus change of a bill field. It allows photo removal and the date time step
     * of a picked date, and tells the save paths that the bill form is open.
     */
    private var addBillOpen = false

    /**
     * Flipped by the challan button to switch the bill number keyboard: true gives a text
     * keyboard, false a number keyboard. A successful crop also sets it to true.
     */
    private var billPhotoPending = false

    private var receiver: BroadcastReceiver? = null

    private var billDateField: TextView? = null

    private var billNoField: TextView? = null

    private var billNoteField: TextView? = null



    /**
     * Asks for confirmation, then empties every bill field, copies the empty values into the slip,
     * marks the slip local with new modified stamps and writes it. On success the bill card goes
     * back to add mode and a sync starts; on failure an error snackbar shows.
     */
    private fun showDeleteBillDialog() {
        if (AppUtils.handleExpiredUser(this)) return
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    toggleProgressDialog(false)
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    toggleProgressDialog(true)
                    findViewById<EditText>(R.id.edt_bill_no).setText("")
                    findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).setText("")
                    findViewById<EditText>(R.id.edt_bill_amount).setText("")
                    findViewById<EditText>(R.id.edt_job_rate_bill).setText("")
                    findViewById<EditText>(R.id.edt_bill_no).setText("")
                    findViewById<EditText>(R.id.edt_bill_date).setText("")
                    findViewById<EditText>(R.id.edt_bill_note).setText("")
                    // The values are read back from the fields just cleared, so every bill value
                    // becomes empty and the date is formatted from an empty string.
                    jobSlip!!.billNo = findViewById<EditText>(R.id.edt_bill_no).text.toString()
                    jobSlip!!.billerName = findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).text.toString()
                    jobSlip!!.billAmount = findViewById<EditText>(R.id.edt_bill_amount).text.toString()
                    jobSlip!!.billJobRate = findViewById<EditText>(R.id.edt_job_rate_bill).text.toString()
                    jobSlip!!.billNote = findViewById<EditText>(R.id.edt_bill_note).text.toString()
                    jobSlip!!.billDate =
                        AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_bill_date).text.toString(), false)
                    jobSlip!!.billPhoto = ""
                    // The same referenceId rule appears in saveBillDetails and
                    // showCompleteJobslipDialog: referenceId becomes 1 when the slip was not
                    // local, before the slip is marked local.
                    if (jobSlip!!.isLocal == 0) jobSlip!!.referenceId = 1
                    jobSlip!!.isLocal = 1
                    jobSlip!!.modifiedDateTime = AppUtils.getCurrentIsoTime()
                    jobSlip!!.modifiedBy = AppUtils.getUserId()
                    // Leaves edit mode before the write, so a failed write still shows the fields
                    // locked.
                    setBillFieldsEnabled(false)
                    findViewById<TextView>(R.id.txt_save_bill).visibility = View.GONE
                    toggleProgressDialog(false)
                    findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                    updateBillViews()
                    // updateRecord matches on JobSlipTable.primaryKeyColumn; a result of 0 or less
                    // counts as failure.
                    if (JobCardApplication.database.updateRecord(
                            JobSlipTable.tableName, jobSlip!!.contentValue, JobSlipTable.primaryKeyColumn
                        ) > 0
                    ) {
                        // This opens a new progress dialog, which the next
                        // toggleProgressDialog(false) call dismisses.
                        setLoadingVisible(true)
                        toggleProgressDialog(false)
                        findViewById<TextView>(R.id.txt_add_bill_no).setText(R.string.add_bill_no)
                        findViewById<CardView>(R.id.lnr_add_bill_details).visibility = View.GONE
                        findViewById<TextView>(R.id.txt_delete_bill_no).visibility = View.GONE
                        AppUtils.startSyncData(this)
                        toggleProgressDialog(false)
                        AppUtils.showSnackbar(
                            this,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.success_delete),
                            "",
                            2,
                            null,
                            false
                        )
                    } else {
                        toggleProgressDialog(false)
                        AppUtils.showSnackbar(
                            this,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.error),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            }
        }
        val message = String.format(getString(R.string.job_delete_bill), jobSlip!!.jobslipNo)
        AppUtils.showAlertDialog(
            this,
            message,
            "",
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true
        )
    }


    /**
     * Opens the order link screen with the slip id and design ids after saving an open bill panel.
     * REQUEST_ORDER_LIST then reloads only the material and order lists in onActivityResult, not
     * the whole slip.
     */
    private fun onOrderClick() {
        if (AppUtils.handleExpiredUser(this)) return
        if (jobSlip == null) return
        if (addBillOpen) {
            val billPanel = findViewById<CardView>(R.id.lnr_add_bill_details)
            if (billPanel.visibility == View.VISIBLE) {
                validateAndSaveBill()
            }
        }
        val intent = Intent(this, LinkSalesOrderInfo::class.java).apply {
            putExtra("extra_job_id", jobSlip!!.jobslipMasterId)
            putExtra("extra_design", collectDesignNames(""))
        }
        startActivityForResult(intent, REQUEST_ORDER_LIST)
    }


    /**
     * Copies the bill fields into the slip, marks it local and writes it. On success it stores the
     * newly added photos, refreshes the bill card and starts a sync. Errors are not checked here;
     * validateAndSaveBill does that before calling it. The fields stay enabled afterwards.
     */
    private fun saveBillDetails() {
        if (AppUtils.handleExpiredUser(this)) return
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        jobSlip!!.billNo = findViewById<EditText>(R.id.edt_bill_no).text.toString()
        jobSlip!!.billerName = findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).text.toString()
        jobSlip!!.billAmount = findViewById<EditText>(R.id.edt_bill_amount).text.toString()
        jobSlip!!.billJobRate = findViewById<EditText>(R.id.edt_job_rate_bill).text.toString()
        jobSlip!!.billNote = findViewById<EditText>(R.id.edt_bill_note).text.toString()
        // The shown "dd-MMM-yyyy" date is turned back into the stored format by
        // formatDateTimeDisplay before it is written.
        jobSlip!!.billDate = AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_bill_date).text.toString(), false)
        if (jobSlip!!.isLocal == 0) jobSlip!!.referenceId = 1
        jobSlip!!.isLocal = 1
        jobSlip!!.modifiedDateTime = AppUtils.getCurrentIsoTime()
        jobSlip!!.modifiedBy = AppUtils.getUserId()
        if (JobCardApplication.database.updateRecord(
                JobSlipTable.tableName,
                jobSlip!!.contentValue,
                JobSlipTable.primaryKeyColumn
            ) > 0
        ) {
            // With false, syncImages inserts only photos whose check flag is set, which are those
            // added since the last save.
            syncImages(false)
            updateBillViews()
            // imageList stays the list the adapter shows; its photos are marked as saved so a
            // later save does not store them again.
            imageList?.forEach { it.check = false }
            AppUtils.startSyncData(this)
            toggleProgressDialog(false)
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.success_save),
                "",
                2,
                null,
                false
            )
        } else {
            toggleProgressDialog(false)
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error),
                "",
                1,
                null,
                false
            )
        }
    }


    /**
     * Expands the bill panel if it is hidden and, when the bill number is still empty, looks for
     * the latest other slip of the same karigar and job that has a bill and offers its values in
     * JobBillDialogFragment. Accepting there fills the fields through onSave(JobSlipModel). The
     * fields are always enabled at the end and the cursor is put after the bill number.
     */
    private fun openAddBillForm() {
        val panel = findViewById<CardView>(R.id.lnr_add_bill_details)
        if (panel.visibility != View.VISIBLE) {
            expandView(
                findViewById<CardView>(R.id.lnr_add_bill_details),
                findViewById<TextView>(R.id.txt_add_bill_no)
            )
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_no).text.toString()) && jobSlip != null) {
                // findJobSlip leaves out the current slip and slips with no bill number.
                val bill = JobCardApplication.database.findJobSlip(
                    jobSlip!!.karigarOrgId, jobSlip!!.jobId
                )
                if (bill != null) {
                    val ft = supportFragmentManager.beginTransaction()
                    val prev = supportFragmentManager.findFragmentByTag("dialog")
                    prev?.let { ft.remove(it) }
                    ft.addToBackStack(null)
                    val jobBillDialogFragment = JobBillDialogFragment.newInstance(bill)
                    jobBillDialogFragment.setListener(this)
                    jobBillDialogFragment.show(fragmentManager, "dialog")
                }
            }
        }
        setBillFieldsEnabled(true)
        findViewById<EditText>(R.id.edt_bill_no).requestFocus()
        findViewById<TextView>(R.id.txt_save_bill).visibility = View.VISIBLE
        // The cursor is placed after the trimmed text, so typing continues at the end.
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_no).text.toString().trim())) {
            findViewById<EditText>(R.id.edt_bill_no).setSelection(
                findViewById<EditText>(R.id.edt_bill_no).text.toString().trim().length
            )
        }
    }


    /**
     * Requires a bill number and then a bill date, marking only the first missing one with an
     * error and focus. When both are present it normalizes the biller name and saves.
     */
    private fun validateAndSaveBill() {
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        clearBillErrors()
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_no).text.toString())) {
            findViewById<EditText>(R.id.edt_bill_no).requestFocus()
            findViewById<TextInputLayout>(R.id.input_bill_no).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_bill_no).error = getString(R.string.error_bill_no)
        } else if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date).text.toString())) {
            findViewById<EditText>(R.id.edt_bill_date).requestFocus()
            findViewById<TextInputLayout>(R.id.input_bill_date).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_bill_date).error = getString(R.string.error_bill_date)
        } else {
            // A biller name of only "-" or "," is treated as empty
            billNo = findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).text.toString().trim()
            // Example: a biller name of " - " trims to "-" and is saved as empty, while "Ram" is
            // kept as it is.
            if (StringUtils.isEmpty(billNo) || billNo.equals("-", true) || billNo.equals(
                    ",", true
                )
            ) billNo = ""
            findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).setText(billNo)
            saveBillDetails()
        }
    }

    private var billAmountField: TextView? = null

    private var jobslipNo: String = ""

    private var karigarName: String = ""

    private var isFromNotification: Boolean = false


    /**
     * The picker dialog reports back through onCameraClick, onGalleryClick and
     * onRemovePictureClick.
     */
    private fun showImagePicker() {
        val fragment = ImagePickerDialogFragment.newInstance(true)
        fragment.setListener(this)
        val fm = supportFragmentManager
        fragment.show(fm, fragment.tag)
    }


    /**
     * Any error from clearing focus is ignored, since this is only cosmetic before a click is
     * handled.
     */
    private fun clearCurrentFocus() {
        try {
            val v = currentFocus
            if (v != null) {
                v.clearFocus()
            }
        } catch (e: Exception) {
        }

    }


    /**
     * Starts DeleteJobSlipTask, which deletes the whole slip and its child rows; showDeleteDialog
     * calls it after the user confirms.
     */
    private fun fetchJobslipData() {
        DeleteJobSlipTask().execute()
    }



    /**
     * Runs once from onCreate. It takes the title views out of the shared card layouts, makes the
     * header fields display only, wires every click listener, applies user rights to visibility
     * and starts the first load, either directly or through a sync when the screen was opened from
     * a notification.
     */
    private fun initViews() {
        // The notes card's title view is held in billNoText and gets view_add_notes_title below;
        // the other cards' views are taken the same way.
        billNoText = container_notes.findViewById<TextView>(R.id.txt_title)
        val notesMessageText = container_notes.findViewById<TextView>(R.id.txt_message)

        billAmountField = container_remaining_material.findViewById<TextView>(R.id.txt_message)
        billNoteField = container_remaining_material.findViewById<TextView>(R.id.txt_sub_message)

        billAmountText = container_order.findViewById<TextView>(R.id.txt_title)
        val orderMessageText = container_order.findViewById<TextView>(R.id.txt_message)
        val orderDoneImage = container_order.findViewById<AppCompatImageView>(R.id.img_done)
        val orderLayout = container_order.findViewById<LinearLayout>(2131298128)
        val orderEditText = container_order.findViewById<EditText>(2131297067)
        val linkedLotEditText = container_order.findViewById<EditText>(R.id.edt_linked_lot)

        billDateField = container_history.findViewById<TextView>(R.id.txt_title)
        billNoField = container_transfer.findViewById<TextView>(R.id.txt_title)



        billDateField!!.text = getString(R.string.view_received_history_title)
        billAmountText!!.text = getString(R.string.no_sales_linked)
        billNoText!!.text = getString(R.string.view_add_notes_title)
        billNoField!!.text = getString(R.string.transfer_history_jobslip)
        billAmountField!!.text = getString(R.string.remaning_quantity)
        billNoteField!!.visibility = View.GONE




        val isKarigar = intent.getBooleanExtra("extra_is_karigar_report", false)
        val isJobSlip = intent.getBooleanExtra("extra_is_job_slip", false)
        // Karigar, date, expected date, job number and slip number take no touch focus and show no
        // cursor, so they only display values.
        edt_karigar.setFocusableInTouchMode(false)
        edt_karigar.setCursorVisible(false)
        edt_date.setFocusableInTouchMode(false)
        edt_date.setCursorVisible(false)
        edt_expected_date.setFocusableInTouchMode(false)
        edt_expected_date.setCursorVisible(false)
        edt_job_no.setFocusableInTouchMode(false)
        edt_job_no.setCursorVisible(false)
        edt_slip_no.setFocusableInTouchMode(false)
        edt_slip_no.setCursorVisible(false)
        // Bill field focus changes go to onFocusChange, which raises addBillOpen and clears the
        // related errors.
        edt_bill_no.setOnFocusChangeListener(this)
        edt_bill_amount.setOnFocusChangeListener(this)
        edt_bill_date.setOnFocusChangeListener(this)
        edt_bill_note.setOnFocusChangeListener(this)
        edt_job_rate_bill.setOnFocusChangeListener(this)
        atcv_biller_name.setOnFocusChangeListener(this)
        rv_transfer.layoutManager = LinearLayoutManager(this)
        rv_material.layoutManager = LinearLayoutManager(this)
        rv_remaining_material.layoutManager = LinearLayoutManager(this)
        rv_design.layoutManager = LinearLayoutManager(this)
        // Ask for a rating once the counter reaches three, unless the app was already rated
        if (!PrefsStore.getBoolean2("key_have_already_rated_app", false)) {
            // The counter goes up each time this screen is created. Example: on the third opening
            // it reaches 3 and trackCreation runs, and it runs again on each later opening until
            // key_have_already_rated_app is set.
            PrefsStore.setInt("key_jobslip_created_count", PrefsStore.getIntOrZero("key_jobslip_created_count") + 1)
            if (PrefsStore.getIntOrZero("key_jobslip_created_count") >= 3) {
                val rater = AppRater()
                rater.trackCreation(this@JobslipDetailsActivity, 1)
            }
        }
        isFromNotification = intent.getBooleanExtra("extra_is_from_notification", false)
        if (isFromNotification) {
            if (intent.getStringExtra("extra_master_id") != null) {
                // The id is kept in masterId because jobSlipMasterId is still null;
                // SyncBroadcastReceiver reloads with it once the sync broadcast arrives. The
                // progress dialog stays until that broadcast.
                masterId = intent!!.getStringExtra("extra_master_id")!!
                toggleProgressDialog(true)
                val intent = Intent(Intent.ACTION_SYNC, null, this, PullDataIntentService::class.java)
                intent.putExtra("SYNC", true)
                PullDataIntentService.startSync(this, intent)
            }
        } else {
            if (intent.getStringExtra("extra_master_id") != null) {
                // Without a notification the slip is read from the local database at once.
                LoadDetailsTask().execute(intent.getStringExtra("extra_master_id"))
            }
        }
        StringUtils.setup(this)
        // The pull to refresh gesture calls onRefresh, which reloads from the database.
        swipeLayout.setOnRefreshListener(this)
        // Configure the refreshing colors
        swipeLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red)
        rv_photo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_photo.isNestedScrollingEnabled = false
        // Flips the bill number keyboard. Example: the first tap sets billPhotoPending to true,
        // gives a sentence capitalized text keyboard and labels the button keyboard123; the next
        // tap goes back to numbers.
        txt_change_input_type_challan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!billPhotoPending) {
                    billPhotoPending = true
                    edt_bill_no.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    txt_change_input_type_challan.text = getString(R.string.keyboard123)
                } else {
                    billPhotoPending = false
                    edt_bill_no.inputType = InputType.TYPE_CLASS_NUMBER
                    txt_change_input_type_challan.text = getString(R.string.keyboardABC)
                }
            }
        })
        // Without jobslips can_edit the bottom actions, the edit label and the add bill label are
        // hidden.
        if (!AppUtils.hasUserRight("jobslips", "can_edit")) {
            Logger.logErrorTrace("JOBSLIPS -->>")
            lnr_btm.visibility = View.GONE
            txt_edit.visibility = View.GONE
            txt_add_bill_no.visibility = View.GONE
        }
        // Bill rights are checked one by one: can_add for adding and saving, can_view for the
        // panel itself, can_delete for the delete label.
        if (!AppUtils.hasUserRight("jobslipbillinformation", "can_add")) {
            Logger.logErrorTrace("JOBSLIPBILLINFORMATION -->>")
            txt_add_bill_no.visibility = View.GONE
            txt_save_bill.visibility = View.GONE
        }
        if (!AppUtils.hasUserRight("jobslipbillinformation", "can_view")) {
            lnr_add_bill_details.visibility = View.GONE
        }
        if (!AppUtils.hasUserRight("jobslipbillinformation", "can_delete")) {
            txt_delete_bill_no.visibility = View.GONE
        }
        // Each action that changes the slip checks isEditable first. When it returns false, the
        // action is skipped and a snackbar explains the restriction.
        bnt_tranfer_jobslip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isEditable) openTransfer() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })
        // Receive is blocked the same way as transfer when isEditable is false.
        btn_receive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isEditable) openReceiveJobslip() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })
        // txt_edit and txt_add_bill_no both end in onBillActionClick, which chooses add or edit
        // from the label text; txt_add_bill_no checks isEditable first.
        txt_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBillActionClick()
            }
        })
        img_call.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                checkCallPermission()
            }
        })
        img_mesg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareKarigarDetails()
            }

        })
        txt_add_bill_no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isEditable) updateStatus() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }

        })
        // Tapping the bill date opens the picker rather than the keyboard; the picked date comes
        // back through onValueSelected.
        edt_bill_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onDateClick()
            }

        })
        img_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clearBillDate()
            }

        })
        txt_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clearBillDate()
            }

        })
        // Asks before the photo is removed, and only in edit mode.
        img_remove_bill_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                confirmDeleteBillPhoto()
            }

        })
        // A tap on the bill photo shows it in the slider or, when there is none and the bill is in
        // edit mode, opens the picker.
        img_bill_photo.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                openImageSlider()
            }
        })
        container_notes.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                openAddNote()
            }
        })
        // Saving the bill is blocked when the slip is not editable.
        txt_save_bill.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable) hideBillDetailsIfShown() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }

        })
        container_history.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                openReceivedHistory()
            }
        })
        txt_design_settle.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable) openReceiveDesign() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })
        txt_material_settle.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable) openReceiveMaterial() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)

            }
        })
        container_order.findViewById<CardView>(R.id.card_top).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable) onOrderClick() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })
        container_transfer.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                openTransferHistory()
            }
        })
        // The WhatsApp icon runs the share path with isShareRequested raised.
        img_whatsapp.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                refreshJobslip()
            }
        })
        txt_order_no.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isEditable) openOrders() else AppUtils.showSnackbar(this@JobslipDetailsActivity, lnr_main, getString(R.string.data_restricted_delete),
                        "", 3, null, false)
            }
        })




        // The settle actions exist only for users who may edit jobslips, on top of the isEditable
        // check in their listeners.
        txt_design_settle.visibility = if (AppUtils.hasUserRight("jobslips", "can_edit"))
            View.VISIBLE
        else
            View.GONE
        txt_material_settle.visibility = if (AppUtils.hasUserRight("jobslips", "can_edit"))
            View.VISIBLE
        else
            View.GONE
    }


    private var billReceiver: BroadcastReceiver? = null

    private var cameraPending: Boolean = false

    private var designName: String? = null



    /**
     * Installs the crop result handler. A successful crop is compressed and added to imageList as
     * a new, unsaved photo (check = true); the adapter is then notified, or created when there is
     * none yet. The two input and output file errors each show input_file_error.
     */
    private fun setupImagePicker() {
        imageCropper.setCropCallback(object : ImageCropper.CropCallback {
            override fun onCropResult(result: ImageCropper.CropResult, originalFile: File, croppedFile: File, croppedImageUri: Uri?) {

                if (result == ImageCropper.CropResult.success) {
                    // An empty or missing result URI adds nothing.
                    if (croppedImageUri != null && !StringUtils.isEmpty(croppedImageUri.toString())) {
                        val path = croppedImageUri.path
                        billPhotoPending = true

                        val destFile = AppUtils.compressImage(this@JobslipDetailsActivity, 9, path)
                        // A failed compression returns null and the photo is skipped without a
                        // message.
                        if (destFile != null) {
                            if (imageList == null) {
                                imageList = ArrayList<ImageModel>()
                            }
                            val name = destFile.absolutePath

                            val model = ImageModel()
                            model.check = true
                            model.imageName = name
                            imageList!!.add(model)

                            if (adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            } else {
                                setupPhotoList()
                            }
                        }

                    }

                } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)

                } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)
                }
            }
        })
    }



    /**
     * Writes one job bill row for this slip's job and karigar with the bill fields and the photo
     * names as a JSON array. Example: photos "a.jpg" and "b.jpg" give
     * [{"name":"a.jpg"},{"name":"b.jpg"}], and photos with empty names are left out. Afterwards it
     * locks the fields and hides the save button.
     */
    private fun saveBillDetails2() {
        val array = JSONArray()
        if (imageList != null) {
            for (i in imageList!!.indices) {
                if (!StringUtils.isEmpty(imageList!![i].imageName)) {
                    try {
                        val obj = JSONObject()
                        obj.put("name", imageList!![i].imageName)
                        array.put(obj)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        }

        val values = arrayOfNulls<ContentValues>(1)
        var value = ContentValues()

        value.put(JobBillColumns.jobIdColumn, jobSlip!!.jobId)
        value.put(JobBillColumns.karigarIdColumn, jobSlip!!.karigarOrgId)
        value.put(JobBillColumns.imagesColumn, array.toString())

        value.put(JobBillColumns.billNoColumn, findViewById<EditText>(R.id.edt_bill_no).text.toString())
        value.put(JobBillColumns.billerNameColumn, findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).text.toString())
        value.put(JobBillColumns.billAmountColumn, findViewById<EditText>(R.id.edt_bill_amount).text.toString())
        value.put(JobBillColumns.jobRateColumn, findViewById<EditText>(R.id.edt_job_rate_bill).text.toString())
        value.put(JobBillColumns.billDateColumn, AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_bill_date).text.toString(), false))
        value.put(JobBillColumns.billNoteColumn, findViewById<EditText>(R.id.edt_bill_note).text.toString())

        values[0] = value

        // The array holds a single row, so bulkInsert writes one record.
        JobCardApplication.database.bulkInsert(JobBillColumns.jobBillTable, values.filterNotNull())

        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        setBillFieldsEnabled(false)

        findViewById<TextView>(R.id.txt_save_bill).visibility = View.GONE

    }


    /**
     * The bill card label chooses the action: edit_bill needs the can_edit bill right and
     * add_bill_no needs can_add, and each opens the bill form or shows its permission denied
     * message. A label matching neither, or an expired user, does nothing.
     */
    private fun onBillActionClick() {

        if (!AppUtils.handleExpiredUser(this)) {


            if (findViewById<TextView>(R.id.txt_add_bill_no).text.toString().equals(getString(R.string.edit_bill), ignoreCase = true)) {

                if (AppUtils.hasUserRight("jobslipbillinformation", "can_edit")) {
                    openAddBillForm()
                } else {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.edit_permission_denied), "", 3, null, false)
                }
            } else if (findViewById<TextView>(R.id.txt_add_bill_no).text.toString().equals(getString(R.string.add_bill_no), ignoreCase = true)) {

                if (AppUtils.hasUserRight("jobslipbillinformation", "can_add")) {
                    openAddBillForm()
                } else {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.add_permission_denied), "", 3, null, false)
                }
            }

        }
    }



    /**
     * Confirms with the delete_jobslip text; false in showDeleteDialog means the whole slip is
     * deleted rather than the bill photo.
     */
    override fun onDeleteClick() {
        super.onDeleteClick()

        val message = getString(R.string.delete_jobslip)
        showDeleteDialog(false, message)
    }


    /**
     * The toolbar back arrow goes through onBackPressed, so a changed screen still starts a sync
     * and returns RESULT_OK.
     */
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }



    /**
     * actionType is set before any check, so a storage permission granted later retries sharing.
     * Checks run in order: loaded slip, permission, expired user, network. With isShareRequested
     * and WhatsApp installed, the karigar gets a text message; otherwise the slip is printed and
     * shared as a file.
     */
    override fun onShareClick() {
        super.onShareClick()
        actionType = 2

        if (jobSlip == null) {
            return
        }

        if (!hasRequiredPermission()) {
            return
        }

        if (AppUtils.handleExpiredUser(this)) {
            return
        }

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }

        // isShareRequested is cleared only on this path; on the print path onActionResult clears
        // it after the file share.
        if (isShareRequested && AppUtils.isWhatsAppOrBusinessInstalled(this)) {
            setShareText("")
            isShareRequested = false
            val phoneNumber = jobSlip!!.karigarMobile
            // designName comes from the last collectDesignNames call; when it is empty the design
            // sentence is left out, and the expected date sentence is left out when there is no
            // expected date. Dates are turned from the stored ISO form into "dd-MMM-yyyy".
            val message = String.format(getString(R.string.whatsapp_karigar_mesg), jobSlip!!.jobslipNo,
                    AppUtils.formatDate(jobSlip!!.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"), jobSlip!!.jobName,
                    if (StringUtils.isEmpty(designName)) "" else "Design Name is " + designName!! + ".",
                    if (StringUtils.isEmpty(jobSlip!!.expectedReceiveDate))
                        ""
                    else
                        "Expected date is " + AppUtils.formatDate(jobSlip!!.expectedReceiveDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy") + ".")

            AppUtils.logShareEvent(this, phoneNumber, message)
            AppUtils.sendWhatsAppMessage(this, phoneNumber, message, false)

        } else {
            startPrint(1)
        }
    }


    /**
     * Returns materialList itself; the material adapter's txt_pi click indexes it with the adapter
     * position.
     */
    fun getChildJobSlips(): ArrayList<MaterialInfoModel> {
        return materialList
    }


    /**
     * With no picked path and no stored bill photo, it opens the picker in edit mode or asks the
     * user to tap edit first. In every other case it shows imageList in the slider with request
     * 35, the value of REQUEST_ADD_BILL, so returning reloads the slip.
     */
    fun openImageSlider() {
        if (StringUtils.isEmpty(billPhotoPath) && StringUtils.isEmpty(jobSlip!!.billPhoto)) {

            if (StringUtils.isEmpty(jobSlip!!.billPhoto)) {
                if (!findViewById<EditText>(R.id.edt_bill_date).isEnabled) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.click_on_edit_bill_msg), "", 3, null, false)
                    return
                }

                billPhotoPath = null
                showImagePicker()
                return
            }
        }

        val sliderIntent = Intent(this@JobslipDetailsActivity, ImageSliderActivity::class.java)
        sliderIntent.putExtra("extra_data", imageList)
        sliderIntent.putExtra("extra_job_no", true)
        startActivityForResult(sliderIntent, 35)
    }


    /**
     * Tries to call the karigar. When the call does not start on Android 6 or later, a permission
     * dialog opens, whose choice 0 calls requestCallPermission, and request 33 then places the
     * call in onRequestPermissionsResult.
     */
    fun checkCallPermission() {

        if (jobSlip == null) {
            return
        }

        if (!AppUtils.handleExpiredUser(this)) {

            val isCalled = AppUtils.callNumberWithCode(this, jobSlip!!.karigarMobile)
            if (!isCalled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppUtils.showPermissionDialog(this@JobslipDetailsActivity, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this)
            }
        }
    }


    /**
     * Photo removal is allowed only in edit mode and goes through the shared confirmation with
     * isBillPhoto set to true.
     */
    fun confirmDeleteBillPhoto() {

        if (!findViewById<EditText>(R.id.edt_bill_date).isEnabled) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.click_on_edit_bill_msg), "", 3, null, false)
            return
        }

        val title = getString(R.string.delete_bill_photo)
        showDeleteDialog(true, title)
    }


    /**
     * The result arrives in onRequestPermissionsResult under REQUEST_CALL_PERMISSION.
     */
    fun requestCallPermission() {
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CALL_PERMISSION)
    }


    /**
     * Confirming starts CreateJobSlipTask, which stores a copy of the slip under the next number
     * and opens it for editing.
     */
    fun showCopyJobslipDialog() {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    val task = CreateJobSlipTask()
                    task.execute("")
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this@JobslipDetailsActivity, getString(R.string.copy_jobslip), getString(R.string.copy_jobslip_mesg), getString(R.string.yes), getString(R.string.no), listener, true, true)
    }


    /**
     * Only RESULT_OK results are handled. cameraPending marks that a child screen changed data, so
     * onBackPressed later syncs and returns RESULT_OK. Most codes reload the slip from the
     * database with LoadDetailsTask.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Marks the screen as changed without reloading.
                REQUEST_ADD_BILL_TRANSFER -> {
                    cameraPending = true
                }
                REQUEST_ADD_BILL -> {
                    cameraPending = true
                    if (jobSlip != null) LoadDetailsTask().execute(jobSlip!!.jobslipMasterId)
                }
                // Receive material (16), receive design (17), transfer, update and the child
                // screens (1002) all reload the current slip.
                REQUEST_JOBSLIP_UPDATE, 16, 17, REQUEST_TRANSFER, REQUEST_CODE_ADD_BILL -> {
                    cameraPending = true
                    if (jobSlip != null) LoadDetailsTask().execute(jobSlip!!.jobslipMasterId)
                }
                // When the result carries extra_id, the slip named by its extra_job_id is loaded;
                // otherwise the current slip reloads.
                REQUEST_CODE_TWO -> if (data?.getStringExtra("extra_id") != null) {
                    cameraPending = true
                    val task = LoadDetailsTask()
                    val s = data.getStringExtra("extra_job_id")
                    task.execute(s)
                } else if (jobSlip != null) {
                    cameraPending = true
                    val task = LoadDetailsTask()
                    task.execute(jobSlip!!.jobslipMasterId)
                }
                REQUEST_CODE_THREE -> cameraPending = true
                // Re-reads only the material and order lists and updates the order label; the
                // adapters keep their earlier data until the next full load.
                REQUEST_ORDER_LIST -> {
                    if (jobSlip != null) {
                        materialList = (JobCardApplication.database.getMaterialInfoList(jobSlip!!.jobslipMasterId))
                        if (jobSlip != null) {
                            orderList = JobCardApplication.database.getOrdersByJobslip(jobSlip!!.jobslipMasterId)
                            if (orderList!!.size > 0) {
                                showOrderNumbers(orderList!!)
                            } else {
                                findViewById<TextView>(R.id.txt_order_no).visibility = View.GONE
                            }
                        } else {
                            findViewById<TextView>(R.id.txt_order_no).visibility = View.GONE
                        }
                    }
                }
                REQUEST_CODE_ONE -> if (jobSlip != null) {
                    cameraPending = true
                    val task = LoadDetailsTask()
                    task.execute(jobSlip!!.jobslipMasterId)

                }
                else -> {
                    // Any request code not matched above falls through to the picker and imageCropper,
                    // so codes added here must stay apart from theirs or the photo results will be
                    // swallowed.
                    imagePicker?.onActivityResult(requestCode, resultCode, data)
                    imageCropper?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }


    /**
     * Starts a sync and returns RESULT_OK only when a child screen reported a change; the screen
     * closes in every case.
     */
    override fun onBackPressed() {
        if (cameraPending) {

            AppUtils.startSyncData(this)
            setResult(Activity.RESULT_OK)

        }

        finish()
    }


    /**
     * From Android 6 the camera capture is started through startCameraCapture, and a camera
     * permission result returns under REQUEST_CAMERA_PERMISSION; older versions open the picker
     * directly.
     */
    override fun onCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture()
        } else {
            openImagePicker()
        }
    }


    /**
     * setContentView must come before ButterKnife.bind and initViews, because those read the
     * layout's views. initPicker runs before setupImagePicker, which sets the crop callback on
     * imageCropper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jobslip_details)
        ButterKnife.bind(this)
        initToolbar()
        bindErrorViews()
        showBackButton()
        setRightMenuIcon(R.drawable.ic_print_black_24dp)
        showRightMenu()

        setDeleteVisible(true)
        setShareVisible(true)

        setEditVisible(false)
        initViews()

        initPicker(findViewById<RelativeLayout>(R.id.lnr_main))
        setupImagePicker()

        val filter = IntentFilter()
        // The receiver listens for both sync broadcasts.
        filter.addAction("com.fentador.SYNC_INTENT")
        // Registered here and unregistered in onDestroy, so sync results reach only a live screen.
        filter.addAction("com.fentador.SYNC_DATA_INTENT")

        billReceiver = SyncBroadcastReceiver()
        registerReceiver(billReceiver, filter)
    }


    /**
     * Visibility is worked out when the menu is built. While jobSlip is still null, costing and
     * web print stay hidden, and costing appears only for a slip that is not a child, with the
     * costingmodule can_add right. A completed slip (status "4") shows menu_Pending on the
     * complete item, which onOptionsItemSelected uses to choose the new status.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.options_menu, menu)

        menu.findItem(R.id.menu_edit_bill).isVisible = false

        menu.findItem(R.id.menu_edit_jobslip).isVisible = AppUtils.hasUserRight("jobslips", "can_edit")
        menu.findItem(R.id.menu_complete).isVisible = AppUtils.hasUserRight("jobslips", "can_edit")
        menu.findItem(R.id.menu_transfer).isVisible = false
        menu.findItem(R.id.menu_costing).isVisible = jobSlip != null && jobSlip!!.isChildJobSlip == 0 && AppUtils.hasUserRight("costingmodule", "can_add")
        menu.findItem(R.id.menu_delete_job_slip).isVisible = AppUtils.hasUserRight("jobslips", "can_delete")
        menu.findItem(R.id.menu_web_print).isVisible = jobSlip != null

        if (jobSlip != null) {
            if (jobSlip!!.status == "4") {
                val menuItem = menu.findItem(R.id.menu_complete)
                menuItem.setTitle(this.getString(R.string.menu_Pending))
            }

        }
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Starts the picker at the current bill date, or now when the field is empty. Text that does
     * not match "dd-MMM-yyyy HH:mm:ss", including a date with no time part, falls back to now. The
     * jobslip date, parsed the same way, is passed as the picker's last argument when it is set.
     */
    override fun onDateClick() {
        StringUtils.hideKeyboard(this)
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()

        var startDate: Date
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date).text.toString())) {
            startDate = Date()

        } else {
            val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                startDate = sdf.parse(findViewById<EditText>(R.id.edt_bill_date).text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                startDate = Date()
            }
        }

        var endDate: Date? = null
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.edt_date).text.toString())) {
            val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                endDate = sdf.parse(findViewById<EditText>(R.id.edt_date).text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                endDate = Date()
            }

        }

        AppUtils.showDatePicker(this, startDate, "dd-MMM-yyyy", this, endDate)
    }



    private var primaryTextView: TextView? = null

    private var secondaryTextView: TextView? = null

    private var billPanelToggled: Boolean = false

    private var dateSelectionPending: Boolean = false


    /**
     * Focus is cleared and an expired user is sent to the base handling before any item runs.
     * Handled items return true, and unknown ones go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        clearCurrentFocus()
        if (AppUtils.handleExpiredUser(this)) return super.onOptionsItemSelected(item)
        when (item.getItemId()) {
            R.id.menu_delete_job_slip ->                         // on delete click
                if (editable) {
                    onDeleteClick()
                } else {
                    AppUtils.showSnackbar(
                        this@JobslipDetailsActivity,
                        findViewById(R.id.lnr_main),
                        getString(R.string.data_restricted_delete),
                        "",
                        3,
                        null,
                        false
                    )
                }

            R.id.menu_edit_jobslip ->  // on edit click
                if (editable) {
                    openAddBill()
                } else {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                }

            // Web print needs internet. When key_pdf_web_print_options is not set an info dialog
            // opens first; otherwise the web print request goes out at once.
            R.id.menu_web_print ->                         // open web print dialog
                if (!AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) {
                    if (!StringUtils.isInternetAvailable(this@JobslipDetailsActivity)) {
                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
                        return false
                    }
                    if (!PrefsStore.getBoolean2("key_pdf_web_print_options", false)) {
                        DialogImageUtils.showDesignationInfoDialog(this, this)
                    } else {
                        toggleBillDetails()
                    }
                }

            // Toggles completion. A menu title of menu_Pending sets the status back to "3", and
            // any other title sets "4".
            R.id.menu_complete -> {       // on mark completed click
                findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                if (jobSlip != null) {
                    if (editable) {
                        if (item.title == getString(R.string.menu_Pending)) {
                            showCompleteJobslipDialog("3", getString(R.string.menu_Pending))
                        } else {
                            showCompleteJobslipDialog("4", getString(R.string.menu_completed))
                        }
                    } else {
                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                    }
                }
            }

            R.id.menu_copy_jobslip ->                         // on copy job slip click
                showCopyJobslipDialog()

            R.id.menu_transfer -> {}
            // Starts the reminder flow: requestJobSlip checks the network and user, then the
            // reminder dialog opens and its choices arrive through onOptionSelected.
            R.id.menu_remindme -> {                        // on remind me click
                dateSelectionPending = true
                requestJobSlip(jobSlip!!)
            }

            R.id.menu_costing -> showDesignPicker()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }


    /**
     * Turns the size ratios into {"size":[...]} JSON, where each entry has size_name and
     * size_ratio and also size_id when one is set. Example: S with id "1" and quantity 2 plus M
     * with no id and quantity 3 give
     * {"size":[{"size_id":"1","size_name":"S","size_ratio":2},{"size_name":"M","size_ratio":3}]}.
     * An empty list gives "", and a JSON error returns whatever was built before it.
     */
    private fun buildSizeJson(sizeList: ArrayList<SizeModel>): String {
        var json: JSONObject
        val sizeArray = JSONArray()
        var sizeJson = ""
        try {
            for (sizeModel in sizeList) {
                json = JSONObject()
                if (!StringUtils.isEmpty(sizeModel.sizeId)) {
                    json.put("size_id", sizeModel.sizeId)
                }
                json.put("size_name", sizeModel.sizeName)
                json.put("size_ratio", sizeModel.quantity)
                sizeArray.put(json)
            }
            if (sizeArray.length() > 0) {
                val sizeObject = JSONObject()
                sizeObject.put("size", sizeArray)
                sizeJson = sizeObject.toString()
            }
        } catch (pE: Exception) {
            pE.printStackTrace()
        }
        return sizeJson
    }


    /**
     * Any focus change of a bill field, gained or lost, marks the bill form as open. The errors of
     * the other fields are cleared at once, and a field's own error is cleared when it loses
     * focus.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        addBillOpen = true
        when (v.id) {
            R.id.edt_bill_no -> {
                val billNoLayout = findViewById(R.id.input_bill_no) as TextInputLayout
                billNoLayout.error = null
                val billDateLayout = findViewById(R.id.input_bill_date) as TextInputLayout
                billDateLayout.error = null
                if (!hasFocus) {
                    val billAmtLayout = findViewById(R.id.input_bill_amount) as TextInputLayout
                    billAmtLayout.error = null
                }
            }
            R.id.edt_bill_date -> {
                val billNoLayout2 = findViewById(R.id.input_bill_no) as TextInputLayout
                billNoLayout2.error = null
                val billAmtLayout2 = findViewById(R.id.input_bill_amount) as TextInputLayout
                billAmtLayout2.error = null
                if (!hasFocus) {
                    val billDateLayout2 = findViewById(R.id.input_bill_date) as TextInputLayout
                    billDateLayout2.error = null
                }
            }
            R.id.edt_bill_amount -> {
                val billAmountLayout = findViewById(R.id.input_bill_amount) as TextInputLayout
                billAmountLayout.error = null
                val billDateLayout = findViewById(R.id.input_bill_date) as TextInputLayout
                billDateLayout.error = null
                if (!hasFocus) {
                    val billNoLayout2 = findViewById(R.id.input_bill_no) as TextInputLayout
                    billNoLayout2.error = null
                }
            }
        }
    }


    /**
     * The print icon. It needs the storage permission, a valid user and internet. With
     * key_pdf_options equal to 1 the print options dialog opens; otherwise startPrint(2) prints
     * without sharing.
     */
    override fun onRightMenuClick(view: View) {                // PRINT PDF option
        actionType = 1
        if (!checkStoragePermission()) return

        if (AppUtils.handleExpiredUser(this)) return

        if (!StringUtils.isInternetAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
            AppUtils.showPdfPrintOptions(this, this)
        } else {
            startPrint(2)
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the bundle to the picker and imageCropper so they can read it back in
        // onRestoreInstanceState.
        imagePicker?.onSaveInstanceState(outState)
        // Both helpers must keep their state across a recreation, or a capture in progress would
        // lose its file path.
        imageCropper?.onSaveInstanceState(outState)
    }


    /**
     * Restores what onSaveInstanceState stored for the picker and cropper.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker.onRestoreInstanceState(savedInstanceState)
        imageCropper.onRestoreInstanceState(savedInstanceState)
    }


    /**
     * Gallery picks are limited to 1000 by 1000 before cropping.
     */
    override fun onGalleryClick() {
        imagePicker?.setImageSize(1000, 1000)
        imagePicker?.pickFromGallery(this)
    }


    override fun onRemovePictureClick() {
        showDeleteDialog(true, getString(R.string.delete_bill_photo))
    }


    /**
     * Request 33 places the call when the single permission is granted. Request 25 retries the
     * share or print chosen by actionType, and a denial shows the storage permission message.
     * REQUEST_CAMERA_PERMISSION opens the picker. Any other code goes to imagePicker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CALL_PERMISSION -> {
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The call is placed only when the karigar has a mobile number.
                    if (!StringUtils.isEmpty(jobSlip!!.karigarMobile))
                        AppUtils.callNumberWithCode(this, jobSlip!!.karigarMobile)
                } else {
                    AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.call_permission), "", 1, null, false)
                }
            }
            25 -> {
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (actionType == 2) onShareClick()
                    else onRightMenuClick(imgRightMenu)
                }
                else AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById(R.id.lnr_main),  getString(R.string.storage_permission),  "",  1, null, false)
            }
            REQUEST_CAMERA_PERMISSION -> {
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker()
                } else {
                    AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.camera_permission), "", 1, null, false)
                }
            }
            else -> imagePicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    /**
     * On Android 6 and later nothing is deleted without the write permission.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                //Check if write Permission is Available or not. This required for Android 6.0
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    return  //Exit the Method as No Permission is available
                }
            }
            // Clears the FentadorPdf folder on every resume. Failures are ignored so resuming never
            // stops on this.
            AppUtils.deleteRecursively(File(Environment.getExternalStorageDirectory().toString() + "/FentadorPdf"))
        } catch (ignored: Exception) {
        }
    }


    /**
     * The enabled state of these fields is the bill's edit mode: photo add, remove and preview
     * read edt_bill_date.isEnabled to tell edit from view. The photo remove icon shows only in
     * edit mode and only when the slip has a stored bill photo.
     */
    private fun setBillFieldsEnabled(enabled: Boolean) {
        findViewById<EditText>(R.id.edt_bill_no).isEnabled = enabled
        findViewById<EditText>(R.id.edt_bill_amount).isEnabled = enabled
        findViewById<EditText>(R.id.edt_bill_date).isEnabled = enabled
        findViewById<EditText>(R.id.edt_bill_note).isEnabled = enabled
        findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).isEnabled = enabled
        findViewById<EditText>(R.id.edt_job_rate_bill).isEnabled = enabled
        if (enabled && !StringUtils.isEmpty(jobSlip!!.billPhoto)) {
            findViewById<CircleImageView>(R.id.img_remove_bill_photo).visibility = View.VISIBLE
        } else {
            findViewById<CircleImageView>(R.id.img_remove_bill_photo).visibility = View.GONE
        }
    }


    /**
     * Collects the designs whose id is set and differs from jobSlipId, trims each id and each
     * "name (piece)" label of leading and trailing characters up to the space code, and joins each
     * with ", ". It returns the ids and stores the labels in designName. Example: ids " D1 " and
     * "D2", where only the first has name "Rose" and piece "Top", return "D1, D2" and set
     * designName to "Rose (Top)".
     */
    private fun collectDesignNames(jobSlipId: String): String {
        var selectedId: String?
        var i2: Int
        val designs = ArrayList<DesignInfoModel>()
        if (designList == null) return ""
        else {
            val size = designList!!.size
            for (i in 0 until size) {
                selectedId = designList!![i].designId
                if (!StringUtils.isEmpty(selectedId) && selectedId != jobSlipId) {
                    designs.add(designList!![i])
                }
            }
        }

        val idBuilder = StringBuilder()
        val nameBuilder = StringBuilder()
        val len: Int
        if (designs.size > 0) {
            var start: Int
            len = designs.size
            for (i in 0 until len) {
                selectedId = designs[i].designId
                if (!StringUtils.isEmpty(selectedId)) {
                    start = 0
                    var end = selectedId!!.length - 1
                    var startFound = false
                    // Moves start forward past leading characters at or below the space code, then
                    // moves end back past trailing ones; an all blank id ends with start past end
                    // and adds an empty string.
                    while (start <= end) {
                        val startChar = selectedId[if (!startFound) start else end]
                        val isSpace = startChar.code <= ' '.code
                        if (!startFound) {
                            if (!isSpace) {
                                startFound = true
                            } else {
                                start++
                            }
                        } else {
                            if (!isSpace) {
                                break
                            }
                            end--
                        }
                    }
                    idBuilder.append(selectedId.subSequence(start, end + 1).toString())
                    idBuilder.append(designSeparator)
                    // A design without a name still adds its id but no label, so the two lists can
                    // differ in length.
                    if (!StringUtils.isEmpty(designs[i].designName)) {
                        val name = "${designs[i].designName} (${designs[i].pieceName})"
                        i2 = 0
                        var end = name.length - 1
                        var startFound = false
                        while (i2 <= end) {
                            val startChar = name[if (!startFound) i2 else end]
                            val isSpace = startChar.code <= ' '.code
                            if (!startFound) {
                                if (!isSpace) {
                                    startFound = true
                                } else {
                                    i2++
                                }
                            } else {
                                if (!isSpace) {
                                    break
                                }
                                end--
                            }
                        }
                        nameBuilder.append(name.subSequence(i2, end + 1).toString())
                        nameBuilder.append(designSeparator)
                    }
                }
            }
        }
        var idList = idBuilder.toString()
        var nameList = nameBuilder.toString()

        // Only one trailing separator is ever present, so a single cut is enough.
        if (idList.endsWith(designSeparator)) {
            idList = idList.substring(0, idList.length - designSeparator.length)
        }
        if (nameList.endsWith(designSeparator)) {
            nameList = nameList.substring(0, nameList.length - designSeparator.length)
        }

        designName = nameList
        return idList
    }


    /**
     * Cancels the pending request tagged "get_job_slip_design", dismisses the progress dialog and
     * unregisters the sync receiver. The try catches the exception Android throws when a receiver
     * is unregistered twice.
     */
    override fun onDestroy() {
        ApiClient.cancel("get_job_slip_design")

        super.onDestroy()
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
        try {
            if (billReceiver != null)
                unregisterReceiver(billReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Copies each design line that has a piece id to the slip orderSlipId under a new key, with
     * new created and modified stamps, the current financial year and its size ratios as JSON. The
     * old key is kept to find the old line's children. Material colours are copied through
     * saveMaterialColors when the design has materials, else its colours are copied with their
     * sizes. The first failed insert shows an error and stops.
     */
    private fun saveDesignDetails(orderSlipId: String)
    {
        val size = designList!!.size
        for (i in 0 until size) {
            val design = designList!![i]
            if (!StringUtils.isEmpty(design.pieceId)) {
                // oldId still names the source line, so the colour and size lookups below find the
                // rows of the design being copied.
                val oldId = design.designInfoId
                design.designInfoId = AppUtils.buildTimestampKey(this)
                design.createdDateTime = AppUtils.getCurrentIsoTime()
                design.createdBy = AppUtils.getUserId()
                design.referenceId = 0
                design.recordStatus = 1
                val db = JobCardApplication.database
                design.fyYear = db!!.currentFinancialYear()
                design.isLocal = 1
                design.modifiedDateTime = AppUtils.getCurrentIsoTime()
                design.modifiedBy = AppUtils.getUserId()
                design.jobslipId = orderSlipId
                design.sizeratioData = buildSizeJson(design.ratioList)
                if (db.insertRecord(JobslipDesignInfoTable.tableName, design.getContentValue(false), JobslipDesignInfoTable.primaryKey) <= 0) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                    return
                }
                val materialList = design.materialList
                val colorList = design.colorList
                if (materialList != null && materialList.size > 0) {
                    // The design colours are read under the source slip and source line, then
                    // passed on with the new line key.
                    val designColorList: ArrayList<ColorExpandableItem> = db.getDesignColorList(jobSlip!!.jobslipMasterId, oldId, design.designId)
                    saveMaterialColors(orderSlipId, materialList, designColorList, design.designInfoId, oldId)
                } else if (colorList != null && colorList.size > 0) {
                    var j = 0
                    val colorSize = colorList.size
                    while (j < colorSize) {
                        val item = colorList[j]
                        val color = item.color
                        // The old colour key is kept for distributeColorSizes, which reads the
                        // source colour's sizes by it.
                        val colorId = color.jobslipDesColorID
                        color.jobslipDesColorID = AppUtils.buildTimestampKey(this)
                        color.createdDateTime = AppUtils.getCurrentIsoTime()
                        color.createdBy = AppUtils.getUserId()
                        color.referenceId = 0
                        color.recordStatus = 1
                        color.isLocal = 1
                        color.modifiedDateTime = AppUtils.getCurrentIsoTime()
                        color.modifiedBy = AppUtils.getUserId()
                        // The new design line key goes into the colour's design link column.
                        db.insertRecord(JobslipDesignColorInfoTable.tableName, buildColorValues(color, design.designInfoId), JobslipDesignColorInfoTable.primaryKey)
                        distributeColorSizes(color, color.jobslipDesColorID, colorId, oldId)
                        j++
                    }
                }
            }
        }
    }

    private var billNoValue: String? = null

    private var agentName: String? = null

    var discountValue: Double = 0.0

    var billAmountValue: Double = 0.0


    // Stores every material row and its parent colour entries in the local database
    private fun saveMaterials(jobslipId: String) {
        // Copies each material line to jobslipId under a new key and stamps, then copies the
        // colours of that line that are parents with a quantity above 0, linked to the new
        // material key. The first failed insert shows an error and stops the copy, leaving the
        // rows written so far.
        if (AppUtils.handleExpiredUser(this))
            return

        val materialCount = materialList.size
        var materialInfo: MaterialInfoModel
        var materialColor: ColorsMaster
        var colorModel: ColorsMaster
        var materialTransId: String?
        for (i in 0 until materialCount) {
            materialInfo = materialList[i]
            materialInfo.materialTransId = AppUtils.buildTimestampKey(this)
            materialInfo.createdDateTime = AppUtils.getCurrentIsoTime()
            materialInfo.createdBy = AppUtils.getUserId()
            materialInfo.referenceId = 0
            materialInfo.recordStatus = 1
            materialInfo.fyYear = JobCardApplication.database.getFinancialYear()
            materialInfo.jobslipId = jobslipId
            materialInfo.isLocal = 1
            materialInfo.modifiedDateTime = AppUtils.getCurrentIsoTime()
            materialInfo.modifiedBy = AppUtils.getUserId()
            materialTransId = materialInfo.materialTransId
            //Saving data into database
            if (JobCardApplication.database.insertRecord(JobslipMaterialInfoTable.tableName, materialInfo.getContentValue(false), JobslipMaterialInfoTable.primaryKey) <= 0) {
                materialList[i] = materialInfo
                AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                return
            }
            // Colour rows with a quantity of 0 or that are not parents are not copied.
            val items = materialList[i].colorList
            if (items.size > 0) {
                val sizeOfItems = items.size
                var item: ColorExpandableItem
                for (j in 0 until sizeOfItems) {
                    if (items[j] is ColorExpandableItem) {
                        item = (items[j] as ColorExpandableItem)
                        materialColor = item.getColor()
                        if (materialColor.getColorQuantity() > 0 && item.getColor().isParent) {
                            colorModel = item.getColor()
                            // The colour takes the material's new key, captured before the loop,
                            // so it links to the copied line.
                            colorModel.materialTransId = materialTransId
                            colorModel.colorTransId = AppUtils.buildTimestampKey(this)
                            colorModel.createdDateTime = AppUtils.getCurrentIsoTime()
                            colorModel.createdBy = AppUtils.getUserId()
                            colorModel.referenceId = 0
                            colorModel.recordStatus = 1
                            colorModel.createdDateTime = AppUtils.getCurrentIsoTime()
                            colorModel.isLocal = 1
                            colorModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                            colorModel.modifiedBy = AppUtils.getUserId()
                            //Saving data into database
                            if (JobCardApplication.database.insertRecord(JobslipMaterialColorTable.tableName, colorModel.getMaterialColorContentValues(), JobslipMaterialColorTable.primaryKeyColumn) <= 0) {
                                AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                                return
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Each true call stores the newly created dialog in progressDialog, and false dismisses the
     * dialog held there. Calls should pair, since a second show before a dismiss replaces the
     * reference. Errors are printed and ignored.
     */
    fun toggleProgressDialog(isShow: Boolean) {
        try {
            if (isShow) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The swipe spinner stops at once and the progress dialog of LoadDetailsTask shows the reload
     * instead.
     */
    override fun onRefresh() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        swipeRefreshLayout.isRefreshing = false

        val loadDetailsTask = LoadDetailsTask()
        loadDetailsTask.execute(jobSlipMasterId)
    }


    /**
     * Called when a download is cancelled or fails; it shows download_error.
     */
    override fun onCancel2() {
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.download_error), "", 1, null, false)
    }


    /**
     * Calls the given number, used for the transferred slip rows. When the call does not start on
     * Android 6 or later, it opens the same permission dialog as checkCallPermission.
     */
    fun requestCallPermission(mobile: String) {
        if (AppUtils.handleExpiredUser(this))
            return

        if (!AppUtils.callNumberWithCode(this, mobile) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this)
        }
    }


    /**
     * Sends the reminder with the chosen time, the slip id, number and karigar name stored by
     * showRemindDialog, and the user's message. The server's message is shown on success, its
     * error on failure, and a generic error when no data comes back. A successful response also
     * sets imageApiPending.
     */
    private fun sendRemindMe(remindAt: String, message: String) {
        toggleProgressDialog(true)

        val call = JobCardApplication.getApiClient().remindMe(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), RemindMeRequest(remindAt, 1, jobslipMasterId.toString(), billNoValue, agentName, message))
        ApiClient.enqueue("remindMe", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                toggleProgressDialog(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                } else if (response != null && response.data != null) {
                    Logger.logErrorTrace(response.toString())
                    try {
                        val data = JSONObject(response.data.toString())
                        imageApiPending = true
                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), " " + data.optString("message"), "", 2, null, false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    private var jobSlipTitle: String? = null

    /**
     * Paints a loaded slip into every view: header, bill card, photos, material, remaining and
     * design lists, linked orders, transferred slips, created and modified by, and order label. It
     * also installs the row click handlers. A null slip shows only the no data message. It reads
     * the lists LoadDetailsTask filled, so it must run after that task.
     */
    private fun bindJobSlip(jobSlipModel: JobSlipModel?) {
        if(jobSlipModel == null){
            errorLayout.visibility = View.VISIBLE
            errorMessageText.text = getString(R.string.no_data_found)
            return
        }
        errorLayout.visibility = View.GONE
        jobSlipModel.isChildJobSlip
        // A child slip cannot be transferred again, so the transfer history card is hidden.
        if(jobSlipModel.isChildJobSlip == 1){
            val containerTransfer: androidx.cardview.widget.CardView = findViewById<androidx.cardview.widget.CardView>(R.id.container_transfer)
            containerTransfer.visibility = View.GONE
        }
        // The id is stored twice: jobSlipMasterId for refresh, print and sync, and
        // mStrJobSlipMasterId for the costing PDF.
        jobSlipMasterId = jobSlipModel?.jobslipMasterId
        mStrJobSlipMasterId = jobSlipMasterId
        setTitleText(jobSlipModel?.jobslipNo)
        findViewById<EditText>(R.id.edt_karigar).setText(jobSlipModel.karigarName + " (" + jobSlipModel!!.jobName + ")")
        findViewById<EditText>(R.id.edt_job_no).setText(jobSlipModel.jobslipNo)
        // A slip with no agent is shown as "Direct" with agent id "0"; the model itself is
        // changed, so a later save writes these values.
        if(StringUtils.isEmpty(jobSlipModel.agentId) || jobSlipModel.agentId == "") {
            jobSlipModel.agentName = "Direct"
            jobSlipModel.agentId = "0"
        }
        findViewById<EditText>(R.id.edt_agent_name).setText(jobSlipModel.agentName)
        if((StringUtils.isEmpty(jobSlipModel.agentId) || jobSlipModel.agentId == "") &&
                !StringUtils.isEmpty(jobSlipModel.karigarOrgId)) {
            findViewById<EditText>(R.id.edt_agent_name).setText("Direct")
        }
        // The previous rate line is hidden when there are no past rates, but its text is still
        // set.
        if(StringUtils.isEmpty(jobSlipModel.pastJobRates)){
            findViewById<com.digi.TextView>(R.id.txt_Prev_rate).visibility = View.GONE
        }
        findViewById<com.digi.TextView>(R.id.txt_Prev_rate).setText(getString(R.string.previous_job_rate) + " " + jobSlipModel.pastJobRates)
        findViewById<EditText>(R.id.edt_slip_no).setText(if(StringUtils.isEmpty(jobSlipModel.manualslipNo)) "-"  else jobSlipModel.manualslipNo)

        findViewById<EditText>(R.id.edt_date).setText(AppUtils.formatDate(jobSlipModel.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))
        findViewById<EditText>(R.id.edt_expected_date).setText(if(StringUtils.isEmpty(jobSlipModel.expectedReceiveDate)) "-"  else AppUtils.formatDate(jobSlipModel.expectedReceiveDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"))

        findViewById<EditText>(R.id.edt_bill_no).setText(jobSlipModel.billNo)
        try {
            if(!StringUtils.isEmpty(jobSlipModel.billAmount)){
                // The amount is shown with two decimals, for example "1200" becomes "1200.00". A
                // value that does not parse is caught and the field keeps its earlier text.
                findViewById<EditText>(R.id.edt_bill_amount).setText(AppUtils.formatDecimalTwo(jobSlipModel.billAmount!!.toDouble()))
            }
        }catch (exp: Exception){

        }
        findViewById<EditText>(R.id.edt_job_rate_bill).setText(jobSlipModel.billJobRate)

        findViewById<EditText>(R.id.edt_bill_note).setText(if(StringUtils.isEmpty(jobSlipModel.billNote)) "" else jobSlipModel.billNote)
        // A slip with no bill date shows its jobslip date, so a new bill starts with that date
        // filled in.
        if(!StringUtils.isEmpty(jobSlipModel.billDate)){
            findViewById<EditText>(R.id.edt_bill_date).setText(AppUtils.formatDate(jobSlipModel.billDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"))
        } else {
            findViewById<EditText>(R.id.edt_bill_date).setText(AppUtils.formatDate(jobSlipModel.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"))
        }
        findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).setText(if (StringUtils.isEmpty(jobSlipModel.billerName)) "" else jobSlipModel.billerName)
        // The string "null" is treated like an empty value. Example: rate "12" with unit "Meter"
        // shows "12 per Meter", rate "12" with no unit shows "12", and no rate shows "-".
        if(!StringUtils.isEmpty(jobSlipModel.jobRate) && !jobSlipModel.jobRate.equals("null", ignoreCase = true)) {
            findViewById<EditText>(R.id.edt_jobRate).setText(jobSlipModel.jobRate + if(!StringUtils.isEmpty(jobSlipModel.jobRateUnitName) && !jobSlipModel.jobRateUnitName.equals("null", ignoreCase = true)) " per " + jobSlipModel.jobRateUnitName else "")
        } else {
            findViewById<EditText>(R.id.edt_jobRate).setText("-")
        }
        findViewById<TextInputLayout>(R.id.input_jobRate).visibility = View.GONE
        findViewById<ImageView>(R.id.img_above_job_rate).visibility = View.GONE

        // Suggestions come from all stored biller names and appear after 2 typed characters.
        billerNames = JobCardApplication.database.getBillerNames()
        val dataAdapter = ArrayAdapter(this, R.layout.simple_spinner_list_custom, billerNames)
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)
        findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).setAdapter(dataAdapter)

        findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).threshold = 2


        // The sample boxes only show state: they are set from the slip and made unclickable, and
        // the received box shows only when a sample was received.
        findViewById<CheckBox>(R.id.checkbox_sample).isChecked = jobSlipModel.isSampleGiven==1
        findViewById<CheckBox>(R.id.checkbox_sample_received).visibility = if(jobSlipModel.isSampleReceive == 1) View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.checkbox_sample_received).setText(getString(R.string.sample_receive))
        findViewById<CheckBox>(R.id.checkbox_sample_received).isChecked = jobSlipModel.isSampleReceive==1
        findViewById<CheckBox>(R.id.checkbox_sample).isClickable = false
        findViewById<CheckBox>(R.id.checkbox_sample_received).isClickable = false

        // The slip's photos are copied into a new list. setNewData updates an existing adapter,
        // and setupPhotoList creates one if there is none. With no photos, imageList keeps its
        // earlier content and only the labels change.
        if(jobSlipModel.imageList != null && jobSlipModel.imageList!!.size > 0) {
            imageList = ArrayList<ImageModel>()
            imageList!!.addAll(jobSlipModel.imageList!!)
            adapter?.setNewData(imageList)
            if(imageList!!.size > 0) {
                setupPhotoList()
            }
        } else {
            findViewById<CircleImageView>(R.id.img_remove_bill_photo).visibility = View.GONE
            findViewById<com.digi.TextView>(R.id.txt_add_bill_photo).visibility = View.VISIBLE
        }
        // The bill panel is shown only when a bill number exists. It then opens in view mode with
        // edit and delete labels, and delete asks before clearing the bill.
        if(StringUtils.isEmpty(jobSlipModel.billNo)){
            findViewById<CardView>(R.id.lnr_add_bill_details).visibility = View.GONE
            findViewById<com.digi.TextView>(R.id.txt_delete_bill_no).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.lnr_add_bill_details).visibility = View.VISIBLE
            findViewById<com.digi.TextView>(R.id.txt_add_bill_no).setText(R.string.edit_bill)
            findViewById<com.digi.TextView>(R.id.txt_delete_bill_no).visibility = View.VISIBLE
            findViewById<com.digi.TextView>(R.id.txt_delete_bill_no).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if(isEditable) {
                        printJobslipIfAvailable()
                    } else {
                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                    }
                }

            })
            setBillFieldsEnabled(false)
            findViewById<com.digi.TextView>(R.id.txt_save_bill).visibility = View.GONE
        }

        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()

        // Rights are applied after the bill state, so they can hide what the bill state showed.
        if(!AppUtils.hasUserRight("jobslipbillinformation", "can_delete")){
            findViewById<com.digi.TextView>(R.id.txt_delete_bill_no).visibility = View.GONE
        }

        if(! AppUtils.hasUserRight("jobslipbillinformation", "can_view") ){
            findViewById<androidx.cardview.widget.CardView>(R.id.lnr_add_bill_details).visibility = View.GONE
        }


        // Nested scrolling is off so the lists scroll with the whole page.
        val rv = findViewById<RecyclerView>(R.id.rv_material)
        rv.setNestedScrollingEnabled(false)
        val rv2 = findViewById<RecyclerView>(R.id.rv_remaining_material)
        rv2.setNestedScrollingEnabled(false)
        val rv3 = findViewById<RecyclerView>(R.id.rv_design)
        rv3.setNestedScrollingEnabled(false)
        val rv4 = findViewById<RecyclerView>(R.id.rv_transfer)
        rv4.setNestedScrollingEnabled(false)

        // The material card and the remaining card are hidden together when there are no
        // materials; the remaining card is checked again below against the pending list.
        findViewById<RelativeLayout>(R.id.lnr_material).visibility = if(materialList!!.size == 0) View.GONE  else View.VISIBLE
        findViewById<RelativeLayout>(R.id.lnr_remaining_material).visibility = if(materialList!!.size == 0) View.GONE  else View.VISIBLE
        val previewMaterialAdapter = JobSlipAdapter(this@JobslipDetailsActivity, materialList!!)
        previewMaterialAdapter.setRemainingMode(false)
        findViewById<RecyclerView>(R.id.rv_material).adapter = previewMaterialAdapter


        // Pending materials are those whose total is above 0. For each one, the colours with a
        // remaining quantity above 0 are added to its remaining colour list, which the remaining
        // mode adapter shows.
        pendingJobSlips = ArrayList<MaterialInfoModel>()
        for(i in 0 until materialList!!.size) {
            if(materialList!![i].getTotal() > 0) {
                pendingJobSlips!!.add(materialList!![i])
                materialList!![i].getTotal()
            }
        }
        // Collect the colors that still have a remaining quantity
        for (i in 0 until pendingJobSlips!!.size) {
            if(pendingJobSlips!![i].getTotal() > 0) {
                for(j in 0 until pendingJobSlips!![i].colorList.size) {
                    if( (pendingJobSlips!![i].colorList[j] as ColorExpandableItem).getColor().getColorRemainingQty() > 0 ) {
                        pendingJobSlips!![i].getRemainingColorList().add( (pendingJobSlips!![i].colorList[j])
                        )
                    }
                }
            }
        }
        // The overall settle and return line shows when either value is above 0, each with two
        // decimals.
        findViewById<LinearLayout>(R.id.lnr_settle_return).visibility = if(discountValue > 0 || billAmountValue > 0) View.VISIBLE  else View.GONE
        findViewById<com.digi.TextView>(R.id.txt_overall_settle).setText("Overall Settle: " + AppUtils.formatDecimalTwo(discountValue))
        findViewById<com.digi.TextView>(R.id.txt_overall_return).setText("Overall Return: " + AppUtils.formatDecimalTwo(billAmountValue))

        val previewRemainingMaterialAdapter = JobSlipAdapter(this@JobslipDetailsActivity, pendingJobSlips!!)
        previewRemainingMaterialAdapter.setRemainingMode(true)
        findViewById<RecyclerView>(R.id.rv_remaining_material).adapter = previewRemainingMaterialAdapter

        findViewById<RelativeLayout>(R.id.lnr_remaining_material).visibility = if(pendingJobSlips!!.size > 0) View.VISIBLE  else View.GONE

        findViewById<RelativeLayout>(R.id.lnr_design).visibility = if(designList!!.size == 0) View.GONE  else View.VISIBLE
        val previewDesignAdapter = JobSlipAdapter2(this@JobslipDetailsActivity, designList!!)
        findViewById<RecyclerView>(R.id.rv_design).adapter = previewDesignAdapter

        // The linked order count decides between the order header and the order count field.
        updateLinkedOrders(JobCardApplication.database.getLinkedOrders(jobSlipModel.jobslipMasterId))

        // Transferred slips open a new copy of this screen for the child. The 1002 result reloads
        // this slip on return, and rows may be opened only when isEditable is true.
        if(jobSlipList.size>0) {
            findViewById<RecyclerView>(R.id.rv_transfer).visibility = View.VISIBLE
            findViewById<com.digi.TextView>(R.id.txt_transfer).visibility = View.VISIBLE
            val jobslip = JobSlipAdapter3(this@JobslipDetailsActivity, jobSlipList, "1,2,3", null)
            findViewById<RecyclerView>(R.id.rv_transfer).adapter = jobslip
            jobslip!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {

                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    clearCurrentFocus()
                    if(isEditable) {
                        if (position < jobSlipList.size) {
                            val intent: Intent = Intent(
                                this@JobslipDetailsActivity,
                                JobslipDetailsActivity::class.java
                            )
                            intent.putExtra("extra_master_id", jobSlipList[position].jobslipMasterId)
                            startActivityForResult(intent, getRequestCodeAddBill())
                        }
                    } else {
                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                    }
                }

            })
            jobslip!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    if(!AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) {
                        if (isEditable) {
                            clearCurrentFocus()
                            when (view!!.id) {
                                R.id.txt_view -> {
                                    if (position < jobSlipList.size) {
                                        val intent: Intent = Intent(
                                            this@JobslipDetailsActivity,
                                            JobslipDetailsActivity::class.java
                                        )
                                        intent.putExtra("extra_master_id", jobSlipList[position].jobslipMasterId)
                                        startActivityForResult(intent, getRequestCodeAddBill())
                                    }
                                }

                                // lnr_call and txt_remove both call the child's karigar when a
                                // mobile number is set.
                                R.id.lnr_call, R.id.txt_remove -> {
                                    if (position < jobSlipList.size) {
                                        val model = jobSlipList[position]
                                        if (!StringUtils.isEmpty(model.karigarMobile)) {
                                            requestCallPermission(model.karigarMobile!!)
                                        }
                                    }
                                }

                                // Reminders for a child slip go through the same network and user
                                // checks as the menu action.
                                R.id.lnr_remind, R.id.txt_remind -> {
                                    if (position < jobSlipList.size) {
                                        val model = jobSlipList[position]
                                        fetchJobSlip(model)
                                    }
                                }

                                else -> {}
                            }
                        } else {
                            AppUtils.showSnackbar(
                                this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(
                                    R.string.data_restricted_delete), "", 3, null, false)
                        }
                    }
                }

            })
        } else {
            findViewById<RecyclerView>(R.id.rv_transfer).visibility = View.GONE
            findViewById<com.digi.TextView>(R.id.txt_transfer).visibility = View.GONE
        }

        // Design rows open the design editor (with an empty id when the row has none), the image
        // slider for a real design picture, or the notes of the design line (type 2). The notes
        // allow delete only when the slip is editable and the line has a created time.
        previewDesignAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                clearCurrentFocus()
                if(!AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) {
                    val designAdapter: JobSlipAdapter2 =
                        previewDesignAdapter as JobSlipAdapter2
                    if(designAdapter.getData().size > 0) {
                        when (view!!.id) {
                            R.id.txt_edit, R.id.img_info -> {
                                if (position < designAdapter.getData().size) {
                                    val intent = Intent(
                                        this@JobslipDetailsActivity,
                                        AddNewDesignActivity::class.java
                                    )
                                    try {
                                        if (designAdapter.getData() != null && designAdapter.getData()
                                                .get(position) != null && (designAdapter.getData()
                                                .get(position) as DesignInfoModel).designId != null
                                        ) {
                                            intent.putExtra(
                                                "extra_design_id",
                                                (designAdapter.getData()
                                                    .get(position) as DesignInfoModel).designId!!
                                            )
                                        } else {
                                            intent.putExtra("extra_design_id", "")
                                        }
                                    } catch (exp: java.lang.Exception) {
                                        exp.printStackTrace()
                                    }
                                    startActivityForResult(intent, getRequestCodeAddBill())
                                }
                            }

                            // Pictures whose name contains "defafult" in any case are not opened,
                            // nor are rows with no image name.
                            R.id.img_design_pic -> {
                                if (position < designAdapter.getData()
                                        .size && !StringUtils.isEmpty(
                                        (designAdapter.getData()
                                            .get(position) as DesignInfoModel).imageName
                                    ) && !(designAdapter.getData().get(position) as DesignInfoModel).imageName.orEmpty()
                                        .contains("defafult", ignoreCase = true)
                                ) {
                                    val intent = Intent(this@JobslipDetailsActivity, ImageSliderActivity::class.java)
                                    intent.putExtra(
                                        "extra_data", JobCardApplication.database.getImagesForDesign(
                                            (designAdapter.getData()
                                                .get(position) as DesignInfoModel).designId!!, 4)
                                    )
                                    intent.putExtra(
                                        "extra_jobslip_data",
                                        designAdapter.getData()
                                            .get(position) as Serializable
                                    )
                                    intent.putExtra(
                                        "extra_design_id", (designAdapter.getData()
                                            .get(position) as DesignInfoModel).designId
                                    )
                                    intent.putExtra("extra_job_no", true)
                                    intent.putExtra("extra_is_job_slip", true)
                                    startActivity(intent)
                                }
                            }

                            R.id.rel_right_menu -> {

                                if (position < designAdapter.getData().size) {
                                    if (StringUtils.isEmpty(designAdapter.getData().get(position).createdDateTime)) {
                                        AppUtils.openAddNote(
                                            this@JobslipDetailsActivity,
                                            (designAdapter.getData()
                                                .get(position) as DesignInfoModel).jobslipId,
                                            (designAdapter.getData()
                                                .get(position) as DesignInfoModel).designInfoId!!,
                                            2
                                        )
                                    } else {
                                        AppUtils.openAddNoteWithDelete(
                                            this@JobslipDetailsActivity, (designAdapter
                                                .getData().get(position) as DesignInfoModel).jobslipId,
                                            (designAdapter.getData()
                                                .get(position) as DesignInfoModel).designInfoId!!, isEditable,
                                            2
                                        )
                                    }
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }

        })
        // Material rows open their notes (type 4) from the right menu. txt_pi opens the purchase
        // inward the line is mapped to: one mapping opens that inward, several open the inward
        // list for the line.
        previewMaterialAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                clearCurrentFocus()
                if(!AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) {
                    when (view!!.id) {
                        R.id.rel_right_menu -> {
                            if (position < previewMaterialAdapter.getData().size) {
                                if (StringUtils.isEmpty(previewMaterialAdapter.getData().get(position).createdDateTime)) {
                                    AppUtils.openAddNote(
                                        this@JobslipDetailsActivity,
                                        jobSlipModel.jobslipMasterId,
                                        (previewMaterialAdapter.getData()
                                            .get(position) as MaterialInfoModel).materialTransId!!,
                                        4
                                    )
                                } else {
                                    AppUtils.openAddNoteWithDelete(
                                        this@JobslipDetailsActivity,
                                        jobSlipModel.jobslipMasterId,
                                        (previewMaterialAdapter.getData()
                                            .get(position) as MaterialInfoModel).materialTransId!!, isEditable,
                                        4
                                    )
                                }
                            }
                        }

                        // The row is found in getChildJobSlips() by the adapter position, so it
                        // must be the same list the adapter was built from.
                        R.id.txt_pi -> if (getChildJobSlips()[position].purchaseMapping != null && getChildJobSlips()[position].purchaseMapping!!
                                .size > 0
                        ) {
                            if (isEditable) {
                                if (getChildJobSlips()[position].purchaseMapping!!
                                        .size == 1
                                ) {
                                    val intent = Intent(
                                        this@JobslipDetailsActivity,
                                        CreatePurchaseInwardActivity::class.java
                                    )
                                    intent.putExtra("extra_is_job_slip", true)
                                    intent.putExtra(
                                        "extra_id",
                                        getChildJobSlips()[position].purchaseMapping!![0].purchaseMasterId
                                    )

                                    startActivityForResult(intent, getRequestCodeAddBill())
                                } else {
                                    val intent = Intent(
                                        this@JobslipDetailsActivity,
                                        InwardListActivity::class.java
                                    )
                                    intent.putExtra(
                                        "extra_data",
                                        getChildJobSlips()[position].purchaseMapping
                                    )
                                    intent.putExtra(
                                        "extra_id",
                                        getChildJobSlips()[position].getMaterialTransId()
                                    )
                                    intent.putExtra("extra_is_checked", true)
                                    startActivityForResult(intent, getRequestCodeAddBill())
                                }
                            } else {
                                AppUtils.showSnackbar(
                                    this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(
                                        R.string.data_restricted_delete), "", 3, null, false)
                            }
                        }

                        else -> {}
                    }
                }

            }

        })

        // User ids are turned into names, and "-" shows when a name is not found.
        findViewById<LinearLayout>(R.id.lnr_create).visibility = View.VISIBLE
        val createdBy = JobCardApplication.database.getUserName(jobSlipModel.createdBy)
        val modifiedBy = JobCardApplication.database.getUserName(jobSlipModel.modifiedBy)
        findViewById<com.digi.TextView>(R.id.txt_created_by).setText(getString(R.string.created_by) + "\n" + (if (StringUtils.isEmpty(createdBy)) "-" else createdBy))
        findViewById<com.digi.TextView>(R.id.txt_modifiy_by).setText(getString(R.string.modified_by) + "\n" + (if (StringUtils.isEmpty(modifiedBy)) "-" else modifiedBy))
        // orderList was filled by LoadDetailsTask; without orders the label is hidden.
        val orders = orderList
        if (orders != null && orders.size > 0) {
            showOrderNumbers(orders)
        } else {
            findViewById<com.digi.TextView>(R.id.txt_order_no).visibility = View.GONE
        }

    }


    /**
     * Reset to 0 when a SYNC_DATA_INTENT broadcast arrives.
     */
    private var selectedPosition = 0

    /**
     * When true, onItemDeleted resubmits the stored costing values instead of printing.
     */
    private var isPrintShared = false

    private var isToggleDetailVisible = false

    private var isBillChanged = false

    /**
     * The reminder time picked through the date time picker, formatted by onValueChanged.
     */
    private var selectedDateTime: String? = null

    private var imageDeliveredAdapter: MaterialPhotoAdapter? = null

    private var strOrderNo: String = ""

    private var costingType: String? = null

    private var paramThree: String? = null

    private var paramFour: String? = null


    /**
     * Choice 0 asks for the call permission, choice 1 opens the photo picker and choice 90
     * requests the web print. Other values do nothing.
     */
    override fun onItemSelected(position: Int) {
        when (position) {
            0 -> requestCallPermission()
            1 -> {
                val dialogFragment = ImagePickerDialogFragment.newInstance(true)
                dialogFragment.setListener(this)
                dialogFragment.show(supportFragmentManager, dialogFragment.tag)
            }
            90 -> toggleBillDetails()
        }
    }


    /**
     * Receives the picked date and time, stores it formatted and opens the common dialog with type
     * 1, whose text comes back through onSaved.
     */
    override fun onValueChanged(datetime: String) {
        selectedDateTime = AppUtils.formatDateTimeDisplay(datetime, true)
        AppUtils.showAddCommonDialog(this, 0, "",
                "", "", 0.0, "", "",
                1, this)
    }


    /**
     * Joins the trimmed order numbers and ids with ", ". It hides the label when there are no
     * numbers, and otherwise shows order_number_linked in the content colour and regular font,
     * followed by the numbers in blue semi bold. Example: orders "SO-1" and "SO-2" show the label
     * followed by "SO-1, SO-2".
     */
    private fun showOrderNumbers(orderModelList: ArrayList<OrderModel>?) {
        strOrderNo = ""
        orderIds = ""
        val
                orderNoBuilder = StringBuilder()
        val
                orderIdsBuilder = StringBuilder()
        if (orderModelList != null && orderModelList.size > 0) {
            orderModelList.forEach {
                orderNoBuilder.append(it.orderNumber.trim { it <= ' ' }).append(designSeparator)
                orderIdsBuilder.append(it.orderId.toString().trim { it <= ' ' }).append(designSeparator)
            }
        }

        strOrderNo = orderNoBuilder.toString()
        if (strOrderNo.endsWith(designSeparator)) {
            strOrderNo = strOrderNo.substring(0, strOrderNo.length - designSeparator.length)
        }
        Logger.logErrorTrace("orderNo : $strOrderNo")

        orderIds = orderIdsBuilder.toString()
        if (orderIds.endsWith(designSeparator)) {
            orderIds = orderIds.substring(0, orderIds.length - designSeparator.length)
        }
        if (StringUtils.isEmpty(strOrderNo)) {
            findViewById<TextView>(R.id.txt_order_no).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.txt_order_no).visibility = View.VISIBLE
        }

        if (!StringUtils.isEmpty(strOrderNo)) {
            findViewById<TextView>(R.id.txt_order_no).text = TextUtils.concat(AppUtils.buildColoredSpan(this@JobslipDetailsActivity, resources.getString(R.string.order_number_linked)
                    , R.color.content_text_color, CustomTypefaceSpan("", Typeface.createFromAsset(assets, getString(R.string.hind_vadodara_regular))))
                    , AppUtils.buildColoredSpan(this@JobslipDetailsActivity, " " + strOrderNo, R.color.blue_color
                    , CustomTypefaceSpan("", Typeface.createFromAsset(assets, getString(R.string.hind_vadodara_semi_bold)))))
        }
    }


    /**
     * One confirmation serves two deletions: true removes the bill photo from the screen, false
     * deletes the whole slip in DeleteJobSlipTask.
     */
    private fun showDeleteDialog(isBillPhoto: Boolean, message: String) {
        var dialogClickListener: DialogInterface.OnClickListener? = null
        dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // The same confirmation serves both cases: the bill photo's removal (its
                    // callers pass true) and the jobslip's deletion.
                    if (isBillPhoto) {
                        removeBillPhoto()
                    } else {
                        fetchJobslipData()
                    }
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), message, getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true)
    }


    /**
     * Checks are ordered: internet first, then a loaded slip, then the user. Only then does the
     * reminder dialog open with the slip's id, number and karigar name.
     */
    private fun requestJobSlip(jobSlipModel: JobSlipModel?) {
        if (!StringUtils.isInternetAvailable(this@JobslipDetailsActivity)) {
            AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        if (jobSlipModel == null) {
            return
        }
        val isInvalidUser = AppUtils.handleExpiredUser(this@JobslipDetailsActivity)

        if (isInvalidUser) {
            return
        }

        showRemindDialog(jobSlipModel.jobslipMasterId, jobSlipModel.jobslipNo,
                jobSlipModel.karigarName)
    }


    /**
     * With isPrintShared set, the stored costing values are sent again. Otherwise a plain print
     * follows, where position 1 asks for the final copy ("1") and any other position asks for the
     * draft ("0").
     */
    override fun onItemDeleted(position: Int) {
        if (isPrintShared) {
            onCostingSubmitted(0, costingType, paramThree, paramFour, isToggleDetailVisible, isBillChanged, title)
        } else {
            requestPrint(false, position != 1, 0)
        }
    }


    /**
     * Copies the material mappings of a design line. Here orderIds carries the new design line key
     * and jobslipDesignId the source line key. For each colour of each material it writes a
     * mapping row under a fresh key. For a primary material it also writes the design colour row,
     * giving new colours that have a quantity a key first. It then spreads the colour sizes. The
     * first failed write shows an error and returns false.
     */
    private fun saveJobslipMaterial(jobslipMasterId: String, materialExpandableItemList: ArrayList<MaterialExpandableItem>, colorExpandableItemList: ArrayList<ColorExpandableItem>?, orderIds: String, jobslipDesignId: String): Boolean {
        var colorId: String
        for (i in materialExpandableItemList.indices) {
            val materialExpandableItem = materialExpandableItemList[i]
            val materialMaster = materialExpandableItem.material

            for (j in materialMaster.colorList.indices) {
                val colorExpandableItemList1 = materialMaster.colorList[j]

                val colorsMaster = colorExpandableItemList1.color!!

                // previous colour id, passed on with the new one
                colorId = colorsMaster.jobslipDesColorID
                // The mapping key is always new, so the check below always passes and every colour
                // gets a mapping row.
                colorsMaster.jobslipDesMatMappingID = AppUtils.buildTimestampKey(this)

                colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                colorsMaster.createdBy = AppUtils.getUserId()
                colorsMaster.referenceId = 0
                colorsMaster.recordStatus = 1
                colorsMaster.isLocal = 1
                colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                colorsMaster.modifiedBy = AppUtils.getUserId()
                // The colour takes the material's unit, which buildMaterialValues then writes.
                colorsMaster.unitId = materialMaster.unitId

                //save material mapping
                if (!StringUtils.isEmpty(colorsMaster.jobslipDesMatMappingID)) {
                    // The mapping row is linked to the slip's material colour row through
                    // buildMaterialValues and to the new design line through orderIds.
                    val result = JobCardApplication.database.save(
                            JobslipDesignMaterialMappingTable.tableName
                            , buildMaterialValues(jobslipMasterId, colorsMaster, materialMaster, orderIds)
                            , JobslipDesignMaterialMappingTable.primaryKey
                    )

                    if (result <= 0) {
                        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                        return false
                    }
                }

                //check material is primary or not
                if (materialMaster.isPrimary) {

                    // new colour with a quantity: give it a colour id
                    if (StringUtils.isEmpty(colorsMaster.jobslipDesColorID) && colorsMaster.colorQuantity > 0) {
                        // Whether or not the same colour is found in the design colour list, the
                        // colour gets a fresh key; the search only sets result.
                        var result = false
                        // look for the same colour in the design colour list
                        if (colorExpandableItemList != null && colorExpandableItemList.size > 0) {
                            for (k in colorExpandableItemList.indices) {
                                val color = colorExpandableItemList[k].color!!

                                if (color.colorId.equals(colorsMaster.colorId, true)) {
                                    colorsMaster.jobslipDesColorID = AppUtils.buildTimestampKey(this)
                                    result = true
                                    break
                                }
                            }
                        }
                        if (!result) {
                            colorsMaster.jobslipDesColorID = AppUtils.buildTimestampKey(this)
                        }

                        colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                        colorsMaster.createdBy = AppUtils.getUserId()
                        colorsMaster.referenceId = 0
                        colorsMaster.recordStatus = 1
                        colorsMaster.isLocal = 1
                        colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                        colorsMaster.modifiedBy = AppUtils.getUserId()
                    }

                    // A colour left without a key, meaning one that had no key and a quantity of
                    // 0, gets no design colour row.
                    if (!StringUtils.isEmpty(colorsMaster.jobslipDesColorID)) {

                        val result = JobCardApplication.database.save(
                                JobslipDesignColorInfoTable.tableName
                                , buildColorValues(colorsMaster, orderIds)
                                , JobslipDesignColorInfoTable.primaryKey
                        )

                        if (result <= 0) {
                            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                            return false
                        }
                    }
                }

                // Sizes are copied from the source colour (colorId) and source line to the new
                // colour key.
                saveColorSizeInfo(colorsMaster, colorsMaster.jobslipDesColorID, colorId, jobslipDesignId)
            }
        }
        return true
    }


    /**
     * Only photos stored on the device are removed: the image row, the file when the name is a
     * path, and the adapter entry. imageList is then pointed at the adapter's data. Photos whose
     * name contains "http" are left alone. The second and third arguments are not read.
     */
    private fun removeImage(position: Int, errorMessage: String, tag: Int) {
        if (imageList == null) {
            return
        }

        val item = imageList!![position]
        // Names containing "http" are server photos, and nothing happens to them here.
        if (!item.imageName.contains("http")) {
            JobCardApplication.database.deleteRecord(
                    ImagesTable.tableName,
                    ImagesTable.primaryKeyColumn,
                    imageList!![position].designImageId,
                    imageList!![position].isLocal)

            //delete unused file
            if (!StringUtils.isEmpty(imageList!![position].imageName)) {
                if (FileUtils.isFilePath(imageList!![position].imageName)) {
                    FileUtils.deleteFile(File(imageList!![position].imageName))
                }
            }

            adapter!!.remove(position)
            adapter!!.notifyDataSetChanged()
            // After the removal the adapter's list is the one both fields use.
            imageList = adapter!!.data as ArrayList<ImageModel>
        }
    }


    /**
     * After confirmation, the slip takes status type, is marked manually completed and local with
     * new modified stamps, and only those columns are written. On success a sync starts and the
     * screen closes with RESULT_OK; a failed write shows an error and the screen stays open.
     */
    fun showCompleteJobslipDialog(type: String, title: String) {
        var dialogClickListener: DialogInterface.OnClickListener? = null

        dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    toggleProgressDialog(true)
                    jobSlipModel!!.status = type
                    if (jobSlipModel!!.isLocal == 0) {
                        jobSlipModel!!.referenceId = 1
                    }
                    jobSlipModel!!.isManuallComplete = 1
                    jobSlipModel!!.isLocal = 1
                    jobSlipModel!!.modifiedDateTime = AppUtils.getCurrentIsoTime()
                    jobSlipModel!!.modifiedBy = AppUtils.getUserId()
                    val
                            values = ContentValues()
                    // Only the primary key, status, completion flag and base stamps are put, so
                    // the other columns of the row are not rewritten here.
                    values.put(JobSlipTable.primaryKeyColumn, jobSlipModel!!.jobslipMasterId)
                    values.put(JobSlipTable.statusColumn, jobSlipModel!!.status)
                    values.put(JobSlipTable.isManuallyCompleteColumn, jobSlipModel!!.isManuallComplete)
                    values.put(BaseTable.isLocal, jobSlipModel!!.isLocal)
                    values.put(BaseTable.modifiedDateTime, jobSlipModel!!.modifiedDateTime)
                    values.put(BaseTable.modifiedBy, jobSlipModel!!.modifiedBy)
                    values.put(BaseTable.referenceId, jobSlipModel!!.referenceId)

                    val result = JobCardApplication.database.save(JobSlipTable.tableName, values,
                            JobSlipTable.primaryKeyColumn)
                    toggleProgressDialog(false)

                    if (result <= 0) {
                        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                    } else {
                        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.success_save), "", 2, null, false)
                        AppUtils.startSyncData(this)
                        setResult(RESULT_OK)
                        finish()
                    }
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this@JobslipDetailsActivity, title, String.format(getString(R.string.complete_jobslip_alert_mesg), title), getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true)
    }


    /**
     * With bool true, every named photo's image row is deleted. With false, the photos flagged
     * check are stored as images of this slip under their file name only. Empty names and
     * "default" are skipped in both modes.
     */
    private fun syncImages(bool: Boolean) {
        if (imageList == null) {
            return
        }
        for (i in imageList!!.indices) {
            val imageName = imageList!![i].imageName

            if (StringUtils.isEmpty(imageName) || "default".equals(imageName, true)) { // skip empty and default images
                continue
            }

            val name = File(imageName).name

            if (bool) { //delete block
                JobCardApplication
                        .database
                        .deleteRecord(
                                ImagesTable.tableName,
                                ImagesTable.primaryKeyColumn,
                                imageList!![i].designImageId,
                                imageList!![i].isLocal)
            } else if (imageList!![i].check) { //add block
                // The file name, not the full path, is stored; saveBillDetails clears check
                // afterwards so a photo is stored once.
                JobCardApplication
                        .database
                        .saveImage(
                                name,
                                9,
                                jobSlipModel!!.jobslipMasterId,
                                1,
                                true,
                                1)
            }
        }
    }

    private var billPhotoPath2: String? = null


    /**
     * Option 1 prints a shared draft. Option 2 prints without sharing, as a draft unless
     * key_pdf_print_options is 1. A sync is started first and the print is logged as an event.
     */
    private fun startPrint(optionType: Int) {
        orderCount = optionType
        // The reference is dropped before the request, and requestPrint shows a new dialog.
        progressDialog = null
        AppUtils.startSyncData(this@JobslipDetailsActivity)
        AppUtils.logEventWithParam(this, "print_jobslip", "Jobslip", "jobslip print")
        when (orderCount) {
            1 -> requestPrint(true,true,0)
            2 -> requestPrint(false,PrefsStore.getIntOrZero("key_pdf_print_options") != 1,0)
        }
    }

    /**
     * Called by FileDownloader with the local file path, which is kept in jobslipNo. On success
     * the PDF is shared through the share sheet, or through WhatsApp to the karigar when
     * isShareRequested is set, which this then clears. When isSuccess is false it shows the
     * download_successfully message and opens the file.
     */
    override fun onActionResult(filePath:String,isSuccess:Boolean) {
        jobslipNo=filePath
        when{
            isSuccess && !isShareRequested->{
                Logger.logErrorTrace("URL -->>  $jobslipNo")
                AppUtils.logEventWithParam(this, "share_pdf_jobslip", "Jobslip", "share jobslip pdf")
                AppUtils.sharePdf(this, jobslipNo, "JobSlip")
            }
            isSuccess && isShareRequested->{
                Logger.logErrorTrace("URI -->> $jobslipNo")
                AppUtils.shareFileViaWhatsApp(this, jobSlip!!.jobslipNo,
                    jobSlip!!.karigarMobile,jobslipNo)
                isShareRequested=false
            }
            else->{
                AppUtils.showSnackbar(this,findViewById<RelativeLayout>(R.id.lnr_main),getString(R.string.download_successfully),"",2,null,false)
                AppUtils.openPdf(this,filePath)
            }}
    }

    /**
     * A count of 0 with linkedOrderCount 0 shows the order header and hides the order row;
     * anything else shows the row. The count field is shown, filled and made tappable only when
     * the count is above 0. Example: 3 linked orders show "3", and a tap opens the order link
     * screen when the slip is editable.
     */
    private fun updateLinkedOrderView(countOrder:Int){
        if(countOrder==0&& linkedOrderCount==0){
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).visibility=View.GONE
            (findViewById<CardView>(R.id.container_order).findViewById<RelativeLayout>(R.id.lnr_hdr_top)).visibility=View.VISIBLE
        }else{
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).visibility=View.VISIBLE
            (findViewById<CardView>(R.id.container_order).findViewById<RelativeLayout>(R.id.lnr_hdr_top)).visibility=View.GONE
        }
        if(countOrder>0&&(findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).visibility==View.VISIBLE){
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).findViewById<EditText>(
                R.id.edt_linked_order).visibility=View.VISIBLE
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).findViewById<EditText>(
                R.id.edt_linked_order).setText(countOrder.toString())
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).findViewById<EditText>(
                R.id.edt_linked_order).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        if (isEditable)
                            onOrderClick()
                        else
                            AppUtils.showSnackbar(this@JobslipDetailsActivity,findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.data_restricted_delete),"",3,null,false)
                    }
                })
        }else{
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).findViewById<EditText>(
                R.id.edt_linked_order).visibility=View.GONE
        }
    }

    // Spreads the colour quantity over the colour's sizes in proportion to the design's size ratios.
    private fun distributeColorSizes(colorsMaster: ColorsMaster, lastPrimaryKey: String?,
                                     islColorID: String?, identity: String?) {
        // Weights come from the source design line's size ratios, and the sizes to fill come from
        // the source colour. Example: ratios S 1 and M 2 with a colour quantity of 10 give a ratio
        // total of 3 and a share of 3.33 each, so S becomes 3 and M becomes round(6.67) = 7. Sizes
        // missing from the ratio list keep their quantity, and a total ratio of 0 leaves every
        // size as it is.
        val colorTotalQuantity=colorsMaster.colorQuantity
        val listDesignSizes= JobCardApplication.database.getSizeRatioList(identity!!)
        val listColorSize= JobCardApplication.database.getSizeList("","",
            islColorID!!,"")

        // A colour with no sizes saves nothing.
        if(listColorSize.size>0) {
            var totalPieces=0.0
            for(i in listDesignSizes.indices){
                for(j in listColorSize.indices){
                    listDesignSizes[i].jobslipDesColorSizeId=""
                    if(listDesignSizes[i].sizeId==listColorSize[j].sizeId){
                        totalPieces += listDesignSizes[i].quantity
                    }
                }
            }
            if(totalPieces>0){
                // colorTotalQuantity / totalPieces is the quantity for one ratio unit; each size
                // gets its ratio times that, rounded to a whole number.
                val avg=colorTotalQuantity/totalPieces
                for(i in listColorSize.indices){
                    for(j in listDesignSizes.indices){
                        listDesignSizes[j].jobslipDesColorSizeId=""
                        if(listColorSize[i].sizeId==listDesignSizes[j].sizeId){
                            listColorSize[i].quantity=Math.round(listDesignSizes[j].quantity*avg).toDouble()
                        }
                    }
                }
            }
            // The sizes are saved under the new colour key lastPrimaryKey.
            saveSizes(lastPrimaryKey, listColorSize,this@JobslipDetailsActivity)
        }
    }

    /**
     * Builds the mapping row. It looks up the slip's material colour row by slip id, material id
     * and colour id and stores that id on the colour as well as in the row. lastPrimaryKey1
     * becomes the design line link. Quantity, average, total, primary flag and base stamps come
     * from the colour and the material.
     */
    private fun buildMaterialValues(lastPrimaryKey: String?, colorsMaster: ColorsMaster, colorsMaster1: MaterialMaster, lastPrimaryKey1: String?): ContentValues {
        val jobsMaster = ContentValues()
        jobsMaster.put(JobslipDesignMaterialMappingTable.primaryKey, colorsMaster.jobslipDesMatMappingID)
        colorsMaster.jobslipMatColorID = JobCardApplication.database.getJobslipMatColorId(lastPrimaryKey!!, colorsMaster1.materialId, colorsMaster.colorId)
        jobsMaster.put(JobslipDesignMaterialMappingTable.jobSlipMatColorKey, colorsMaster.jobslipMatColorID)
        jobsMaster.put(JobslipDesignMaterialMappingTable.unitKey, colorsMaster.unitId)
        jobsMaster.put(JobslipDesignMaterialMappingTable.jobslipDesignKey, lastPrimaryKey1)
        jobsMaster.put(JobslipDesignMaterialMappingTable.orderQuantity, colorsMaster.colorQuantity)
        jobsMaster.put(JobslipDesignMaterialMappingTable.avgQuantity, colorsMaster1.materialAvg)
        jobsMaster.put(JobslipDesignMaterialMappingTable.totalQuantity, colorsMaster.colorTotal)
        jobsMaster.put(JobslipDesignMaterialMappingTable.isPrimary, if (colorsMaster1.isPrimary) 1 else 0)
        jobsMaster.put(BaseTable.referenceId, colorsMaster.referenceId)
        jobsMaster.put(BaseTable.recordStatus, colorsMaster.recordStatus)
        jobsMaster.put(BaseTable.modifiedDateTime, colorsMaster.modifiedDateTime)
        jobsMaster.put(BaseTable.modifiedBy, colorsMaster.modifiedBy)
        jobsMaster.put(BaseTable.isLocal, colorsMaster.isLocal)
        jobsMaster.put(BaseTable.createdDateTime, colorsMaster.createdDateTime)
        jobsMaster.put(BaseTable.createdBy, colorsMaster.createdBy)
        return jobsMaster
    }

    /**
     * Builds a design colour row linked to the design line lastPrimaryKey, with the colour's
     * quantity, dress type detail and base stamps; the unit column is always 2.
     */
    private fun buildColorValues(colorsMaster: ColorsMaster, lastPrimaryKey: String?): ContentValues {
        val jobsMaster = ContentValues()
        jobsMaster.put(JobslipDesignColorInfoTable.primaryKey, colorsMaster.jobslipDesColorID)
        jobsMaster.put(JobslipDesignColorInfoTable.jobslipDesignKey, lastPrimaryKey)
        jobsMaster.put(JobslipDesignColorInfoTable.colorKey, colorsMaster.colorId)
        jobsMaster.put(JobslipDesignColorInfoTable.orderQuantity, colorsMaster.colorQuantity)
        jobsMaster.put(JobslipDesignColorInfoTable.unitKey, 2)
        jobsMaster.put(JobslipDesignColorInfoTable.dressTypeDetailKey, colorsMaster.dresstypeDetailId)
        jobsMaster.put(BaseTable.referenceId, colorsMaster.referenceId)
        jobsMaster.put(BaseTable.recordStatus, colorsMaster.recordStatus)
        jobsMaster.put(BaseTable.modifiedDateTime, colorsMaster.modifiedDateTime)
        jobsMaster.put(BaseTable.modifiedBy, colorsMaster.modifiedBy)
        jobsMaster.put(BaseTable.isLocal, colorsMaster.isLocal)
        jobsMaster.put(BaseTable.createdDateTime, colorsMaster.createdDateTime)
        jobsMaster.put(BaseTable.createdBy, colorsMaster.createdBy)
        return jobsMaster
    }

    /**
     * Sends the print request for jobSlipMasterId with "0" for a draft and "1" otherwise; billType
     * goes out as is_web_print and isShare as is_share. A web print answer with a message only
     * shows it. A missing or empty fileUrl shows an error. A file URL is downloaded, and
     * FileDownloader then calls onActionResult.
     */
    private fun requestPrint(isShare: Boolean, draft: Boolean, billType: Int) {
        toggleProgressDialog(true)
        val paramList = JsonObject()
        paramList.addProperty("is_web_print", billType)
        paramList.addProperty("is_share", if (isShare) 1 else 0)
        Logger.logErrorTrace("json-->>$paramList")
        val apiService = JobCardApplication.getApiClient()
            .printJobSlip(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                jobSlipMasterId,if(draft) "0" else "1",paramList)

        ApiClient.enqueue("print-jobslip",apiService,
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?,result: BaseResponse?) {
                        toggleProgressDialog(false)
                    if (error != null) {
                            AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                error.message,"",1,null,false)
                    } else if (result?.data != null) {
                            Logger.logErrorTrace(result.toString())
                            try {
                                val jsonObject=JSONObject(result.data!!.toString())
                                // Web prints are not downloaded; the server's message is the whole
                                // result.
                                if(billType==1 && jsonObject.has("message")){
                                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                        jsonObject.optString("message"),"",2,null,false)
                                }else if (!jsonObject.has("fileUrl")||StringUtils.isEmpty(jsonObject.
                                        optString("fileUrl"))) {
                                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                        getString(R.string.something_went_wrong),"",1,null,false)
                                } else {
                                        FileDownloader(this@JobslipDetailsActivity, jsonObject.optString("fileUrl"),
                                            this@JobslipDetailsActivity, isShare)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                    } else {
                            AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.something_went_wrong),"",1,null,false)
                    }
                }
            })
    }

    /**
     * Receives the bill chosen in JobBillDialogFragment and fills the bill fields with it. The
     * label switches to edit_bill and the focus goes to the bill number with the cursor at its
     * end. A null model changes nothing.
     */
    override fun onSave(model: JobSlipModel?) {
        if(model!=null) {
            findViewById<TextView>(R.id.txt_add_bill_no).setText(R.string.edit_bill)
            (findViewById<EditText>(R.id.edt_bill_no)).setText(model.billNo)
            (findViewById<AutoCompleteTextView>(R.id.atcv_biller_name)).setText(model.billerName)
            (findViewById<EditText>(R.id.edt_bill_amount)).setText(model.billAmount)
            (findViewById<EditText>(R.id.edt_job_rate_bill)).setText(model.billJobRate)
            (findViewById<EditText>(R.id.edt_bill_date)).setText(AppUtils.formatDate(
                model.billDate,
                "yyyy-MM-dd'T'HH:mm:ss",
                "dd-MMM-yyyy"
            ))
            (findViewById<EditText>(R.id.edt_bill_note)).setText(model.billNote)
            // imageList now names the model's list. The adapter refresh runs after 300 ms, and
            // when no adapter exists yet the list is built instead.
            imageList = model.imageList
            findViewById<RecyclerView>(R.id.rv_photo).postDelayed({
                adapter?.notifyDataSetChanged()?:refreshBillPhotoList()
            }, 300)
            if (imageList!=null) {
                // A fresh i is created on each save, and it receives only image names containing
                // "http".
                datePicker = JsonArray()
                // Only names containing "http" are collected, so photos on the device are left
                // out.
                for (i in imageList!!.indices) {
                    if (!StringUtils.isEmpty(imageList!![i].imageName) && imageList!![i].imageName.contains("http"))
                        datePicker!!.add(imageList!![i].imageName)
                }
            }
            if (!StringUtils.isEmpty(model.billNo))
                findViewById<EditText>(R.id.edt_bill_no).setSelection(model.billNo.trim().length)
            findViewById<EditText>(R.id.edt_bill_no).requestFocus()
        }
    }

    /**
     * The picked date goes into the bill date field, whether the picker was opened for the bill
     * date or for a custom reminder date. When the bill form is open, a date time picker follows,
     * and its result arrives in onValueChanged.
     */
    override fun onValueSelected(date: String) {
        dateSelectionPending = true
        findViewById<EditText>(R.id.edt_bill_date).setText(date)
        if (addBillOpen)
            AppUtils.showDateTimePicker(this@JobslipDetailsActivity, date, null, false, this@JobslipDetailsActivity)
    }

    /**
     * Asks once before a photo removal; on yes, updateDesignEntry removes the photo at the first
     * argument's position.
     */
    fun confirmDeleteImage(imageType:Int,imagePath:String?,adapterPosition:Int){
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE ->{
                    dialog.dismiss()
                    updateDesignEntry(imageType,imagePath,adapterPosition)
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_bill_pic_type),
            getString(R.string.yes), getString(R.string.no), listener, true, true)
    }

    /**
     * Every choice except 4 computes the reminder time from the interval and keeps it in
     * billPhotoPath2. Choice 4 opens a date picker with today as its last argument.
     */
    override fun onOptionSelected(dateType: Int, intervalCount: Int) {
        if (dateType != 4) {
            billPhotoPath2=AppUtils.getScheduledDate(dateType,intervalCount,this,this)
        } else
            AppUtils.showDatePicker(this, null, "dd-MMM-yyyy",this, Date())
    }

    /**
     * Stores the slip id, number and karigar name that sendRemindMe sends, then opens the reminder
     * dialog.
     */
    fun showRemindDialog(id: String,notifName:String,notifyPerson: String){
        this.jobslipMasterId=id
        this.billNoValue=notifName
        this.agentName=notifyPerson
        AppUtils.showReminderDialog(this@JobslipDetailsActivity, this)
    }

    /**
     * The time chosen in onOptionSelected goes with the typed text; a null time is sent as ""
     * through the sendRemindMeAt overload.
     */
    override fun onSaved(description: String, id: String, extraData: Any?) {
        sendRemindMe(billPhotoPath2,description)
    }


    /**
     * Measures the panel at full width and wrapped height, sets it to 1 px and shows it, then
     * grows it over 200 ms. Example: a measured height of 300 px is 150 px halfway. At the end the
     * height switches back to wrap content so later content changes still fit.
     */
    fun expandView(v: View, txtAddBillNo: TextView) {
        v.measure(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        val targetHeight = v.measuredHeight
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        // Grows the view from 1px to its measured height.
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                v.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
                else (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean = true
        }
        animation.duration = 200
        v.startAnimation(animation)
    }

    /**
     * Called by CostingDialogFragment with the chosen design; the piece bottom sheet opens only
     * when a design id was given.
     */
    override fun onCostingSubmitted(pieceType: Int, designId: String, packingCost: String, extraCost: String,
                                    showPackingCost: Boolean, showExtraCost: Boolean, pieceId: String) {
        if(!StringUtils.isEmpty(designId))
            DialogImageUtils.showPieceBottomSheet(this,this,pieceType,designId,packingCost,extraCost,
            showPackingCost,showExtraCost,pieceId)
    }



    /**
     * Set by bindJobSlip and sent as the slip id by pdfPrint, which needs a bind first.
     */
    private var mStrJobSlipMasterId: String? = null

    private var mBolBillUpdated: Boolean = false

    /**
     * Switches pdfPrint between the pass that shows the print options and the pass that sends the
     * request.
     */
    private var mBolIsTabBill: Boolean = false

    private var mStrParamFour: String? = null

    private var mStrParamThree: String? = null

    private var mStrJobSlipTitle: String? = null

    private var mStrCostingType: String? = null

    private var mBolPrintOption: Boolean = false

    private var mBolIsEditable: Boolean = false

    private var mProgressDialog: Dialog? = null


    /**
     * Type 90 asks for a web print (printType 1), and 80 or any other type asks for a downloaded
     * PDF (printType 0). Every nullable argument is expected to be set.
     */
    override fun onSave(costingModuleID: Int, costingTypeId: String?, param3: String?, param4: String?, boolIsOpenPdf: Boolean?, printOption: Boolean?, jobSlipTitle: String?, type: Int) {
        val printType: Int
        if (type == 80) {
            printType = 0
        } else if (type == 90) {
            printType = 1
        } else {
            printType = 0
        }

        pdfPrint(costingModuleID, costingTypeId!!, param3!!,
                param4!!, boolIsOpenPdf!!, printOption!!, jobSlipTitle!!, printType)
    }


    /**
     * Send request to server for generate pdf and get the link for download
     */
    private fun pdfPrint(costingModuleId: Int, costingTypeId: String,
                         param3: String, param4: String, boolIsOpenPdf: Boolean,
                         printOptions: Boolean, jobSlipTitle: String, printType: Int) {

        // Needs the storage permission and a network. With printOptions and key_pdf_options equal
        // to 1, the first call saves the values, shows the options dialog and returns, and the
        // following call sends. The request names the slip, the costing values, the print option
        // from key_pdf_print_options and whether to open the PDF. A web print shows the server's
        // message, a fileUrl is downloaded, and anything else shows the message or a generic
        // error.
        if (!checkStoragePermission()) {
            return
        }
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main) as RelativeLayout,
                    getString(R.string.error_internet), "", 1, null, false)
            return
        }

        // mBolIsTabBill alternates between calls, so the options dialog opens on one call and the
        // request goes out on the next.
        if (printOptions) {
            val isPrint = PrefsStore.getIntOrZero("key_pdf_options")
            if (isPrint == 1 && !mBolIsTabBill) {
                mBolIsTabBill = true
                mStrCostingType = costingTypeId
                mStrJobSlipTitle = jobSlipTitle
                mStrParamThree = param3
                mStrParamFour = param4
                mBolBillUpdated = false
                mBolPrintOption = true
                AppUtils.showPdfPrintOptions(this, this)
                return
            } else {
                mBolIsTabBill = false
                mStrCostingType = ""
                mStrJobSlipTitle = ""
                mStrParamThree = ""
                mStrParamFour = ""
                mBolBillUpdated = false
                mBolPrintOption = true

            }
        }

        // Requires bindJobSlip to have set the id first.
        val strSlipId = mStrJobSlipMasterId!!
        val isPrint = PrefsStore.getIntOrZero("key_pdf_print_options")
        val boolPrint = isPrint == 1

        val strIsPrintOption: String
        if (boolPrint) {
            strIsPrintOption = "1"
        } else {
            strIsPrintOption = "0"
        }
        var strOpenPdf = "0"
        if (boolIsOpenPdf) {
            strOpenPdf = "1"
        }
        val request = AddCostingModuleRequest(strSlipId, costingTypeId, param3, param4, strIsPrintOption, strOpenPdf, jobSlipTitle, printType)
        var apiCallback: Call<JsonObject> = JobCardApplication.getApiClient().getJobSlipCostingModule(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request)

        toggleProgressDialog(true)
        ApiClient.enqueue("costing-queue", apiCallback, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                toggleProgressDialog(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, errorResponse.message, "", 1, null, false)
                } else if (baseResponse != null && baseResponse.data != null) {
                    Logger.logError("response", " = $baseResponse")
                    val objData: JSONObject
                    try {
                        objData = JSONObject(baseResponse.data.toString())
                        // For a web print the server message is the result. Otherwise a non empty
                        // fileUrl is downloaded, and without one the server message shows as an
                        // error.
                        if (printType == 1 && objData.has("message")) {
                            AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, objData.optString("message"), "", 2, null, false)
                        } else if (objData.has("fileUrl") && !StringUtils.isEmpty(objData.optString("fileUrl"))) {
                            FileDownloader(this@JobslipDetailsActivity, objData.optString("fileUrl"), this@JobslipDetailsActivity, boolIsOpenPdf)
                        } else {
                            AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, objData.optString("message"), "", 1, null, false)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.something_went_wrong), "", 1, null, false)

                }
            }
        })
    }


    /**
     * Loads the jobslip and the data of its child tables from the database.
     */
    inner class LoadDetailsTask : AsyncTask<String, String, String>() {
        /**
         * The progress dialog covers the whole load and is dismissed after the bind in
         * onPostExecute.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            toggleProgressDialog(true)
        }

        /**
         * Reads the slip and writes the activity's fields from the background thread. It works out
         * isEditable first and then fills materialList before setColorList, because setColorList
         * hands colours to the loaded materials. Designs, pieces, child slips (statuses "1,2,3,4",
         * at most 100) and mapped orders follow. An unknown id makes jobSlipModel null, the !!
         * below throws and the error is swallowed, so onPostExecute shows no data.
         */
        override fun doInBackground(vararg strings: String?): String? {
            try {
                if (strings[0] != null) {
                    val slip = JobCardApplication.database.getJobSlip(strings[0]!!)
                    jobSlipModel = slip
                    // isEditable needs both an allowed date and the slip belonging to the current
                    // organization.
                    if (isDateAllowed(1, jobSlipModel!!.jobslipDate)) {
                        isEditable = (AppUtils.isCurrentOrganization(jobSlipModel!!.organizationID.toString()))
                    } else {
                        isEditable = (false)
                    }

                    if (jobSlipModel != null) {
                        materialList = (JobCardApplication.database.getMaterialInfoList(jobSlipModel!!.jobslipMasterId))
                        setColorList(JobCardApplication.database.getColorList(jobSlipModel!!.jobslipMasterId))
                        setPieceList(JobCardApplication.database.getPieces(jobSlipModel!!.jobslipMasterId))
                        setItemList(JobCardApplication.database.getItemList(jobSlipModel!!.jobslipMasterId, jobSlipModel!!.karigarOrgId))
                        jobSlipList = (JobCardApplication.database.getJobSlipList("", 0, "1,2,3,4", 0, jobSlipModel!!.jobslipMasterId, "", false, 100))
                        orderList = (JobCardApplication.database.getOrderList(jobSlipModel!!.jobslipMasterId))
                    }
                }
            } catch (e: Exception) {
            }

            return ""
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Binding runs on the main thread with the fields filled above.
            bindJobSlip(jobSlipModel)
            toggleProgressDialog(false)
        }
    }


    /**
     * Saves the jobslip under the next jobslip number and opens it for editing.
     */
    inner class CreateJobSlipTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            toggleProgressDialog(true)
        }

        /**
         * Saves a copy of the current slip under a new id and the next number. Returns that id once
         * the slip row is stored, or "" when the insert fails or anything before it throws.
         */
        override fun doInBackground(vararg strings: String): String? {
            // Changes the loaded model itself, so after this jobSlipModel holds the copy's new id
            // and number. The number is the stored last number plus 1 under its prefix, for
            // example prefix "JS" and last number 41 give "JS-42". Bill values are cleared. After
            // the slip row, the number row is written with the new last number and the designs and
            // materials are copied. Only the slip row's insert decides the returned id.
            var strReturn: String? = ""
            try {
                val database = JobCardApplication.database
                val numberMaster = database.getNumberMaster()!!
                // The next number is worked out before the insert, and the number row is written
                // with it only after the slip row is stored.
                val generateNo = numberMaster.jobSlipNumber + 1L

                val jobslipModelData = jobSlipModel as JobSlipModel
                // A fresh timestamp key makes the copy a new row instead of overwriting the source
                // slip.
                jobslipModelData.jobslipMasterId = AppUtils.buildTimestampKey(this@JobslipDetailsActivity)
                jobslipModelData.jobSlipNoLocal = numberMaster.jobSlipPrefix + "-" + generateNo
                jobslipModelData.jobslipNo = numberMaster.jobSlipPrefix + "-" + generateNo
                jobslipModelData.jobslipDate = AppUtils.getCurrentIsoTime()
                jobslipModelData.createdDateTime = AppUtils.getCurrentIsoTime()
                jobslipModelData.createdBy = AppUtils.getUserId()
                jobslipModelData.referenceId = 0
                jobslipModelData.recordStatus = 1
                // The copy starts as status "1" and as a top level slip.
                jobslipModelData.status = "1"
                jobslipModelData.isChildJobSlip = 0
                jobslipModelData.fyYear = database.getFinancialYear()
                jobslipModelData.modifiedDateTime = AppUtils.getCurrentIsoTime()
                jobslipModelData.modifiedBy = AppUtils.getUserId()

                jobslipModelData.billNo = ""
                jobslipModelData.billerName = ""
                jobslipModelData.billAmount = ""
                jobslipModelData.billJobRate = ""
                jobslipModelData.billNote = ""
                jobslipModelData.billDate = ""


                val insertedStatus = database.insertRecord(JobSlipTable.tableName, jobslipModelData.contentValue, JobSlipTable.primaryKeyColumn)
                if (insertedStatus <= 0L) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            getString(R.string.error), "", 1, null, false)
                    return strReturn
                }
                // The id is returned from here on, even when a later copy step fails.
                strReturn = jobslipModelData.jobslipMasterId

                val contentValue = ContentValues()
                contentValue.put(NumberTable.primaryKeyColumn, numberMaster.pkNumberId)
                contentValue.put(NumberTable.jobSlipPrefixColumn, numberMaster.jobSlipPrefix)
                contentValue.put(NumberTable.jobSlipNumberColumn, generateNo)
                contentValue.put(BaseTable.isLocal, 1)
                contentValue.put(BaseTable.referenceId, 1)
                JobCardApplication.database.insertRecord(NumberTable.tableName, contentValue, NumberTable.primaryKeyColumn)
                // applyJobslipId copies the design lines and loadJobslip the material lines, while
                // the rows they read still name the source slip.
                applyJobslipId(jobslipModelData.jobslipMasterId)
                loadJobslip(jobslipModelData.jobslipMasterId)
            } catch (e: Exception) {
            }

            return strReturn
        }

        /**
         * An empty id shows an error. Otherwise a sync starts, and after 500 ms the copy opens in
         * AddJobSlipActivity; returning with REQUEST_ADD_BILL reloads this screen.
         */
        override fun onPostExecute(masterId: String?) {
            super.onPostExecute(masterId)
            toggleProgressDialog(false)
            if (StringUtils.isEmpty(masterId)) {
                AppUtils.showSnackbar(this@JobslipDetailsActivity,
                        findViewById<View>(R.id.lnr_main) as RelativeLayout,
                        getString(R.string.error), "", 1, null, false)
                return
            }
            AppUtils.startSyncData(this@JobslipDetailsActivity)
            AppUtils.showSnackbar(this@JobslipDetailsActivity,
                    findViewById<View>(R.id.lnr_main) as RelativeLayout,
                    getString(R.string.success_save), "", 2, null, false)
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    val detailsIntent = Intent(this@JobslipDetailsActivity, AddJobSlipActivity::class.java)
                    detailsIntent.putExtra("extra_id", masterId)
                    startActivityForResult(detailsIntent, REQUEST_ADD_BILL)
                }
            }, 500L)

        }
    }



    /**
     * Deletes the jobslip and its child records from the database.
     */
    inner class DeleteJobSlipTask : AsyncTask<String, String, String>() {
        /**
         * The dialog shows before the delete begins and is closed in onPostExecute.
         */
        override fun onPreExecute() {
            toggleProgressDialog(true)
            super.onPreExecute()
        }

        /**
         * Deletes the slip row, then its design lines, material lines and receive entries each
         * with their own children, then its order links. A slip row delete of 0 or less returns
         * "0". The child steps fail only on an exception, because deleteChildRecords returns 1
         * even with nothing to delete. An exception thrown here is printed and the task still
         * returns "1", and so does a null slip.
         */
        override fun doInBackground(vararg strings: String): String {
            try {
                if (jobSlipModel != null) {
                    val isJobslipPresent = JobCardApplication.database.deleteRecord(JobSlipTable.tableName,
                            JobSlipTable.primaryKeyColumn,
                            jobSlipModel!!.jobslipMasterId, jobSlipModel!!.isLocal)
                    if (isJobslipPresent <= 0L) {
                        return "0"
                    }
                    // isLocal 0 is passed to every child delete, whatever the slip's own flag was.
                    val isDesignPresent = deleteChildRecords(1, JobslipDesignInfoTable.tableName,
                            JobslipDesignInfoTable.primaryKey,
                            JobslipDesignInfoTable.jobSlipMasterKey, jobSlipModel!!.jobslipMasterId, 0)
                    if (isDesignPresent <= 0L) {
                        return "0"
                    }
                    val isMaterialPresent = deleteChildRecords(2, JobslipMaterialInfoTable.tableName,
                            JobslipMaterialInfoTable.primaryKey, JobslipMaterialInfoTable.jobSlipMasterKey,
                            jobSlipModel!!.jobslipMasterId, 0)
                    if (isMaterialPresent <= 0L) {
                        return "0"
                    }
                    val isReceivedPresent = deleteChildRecords(3, JobSlipReceiveReturnTable.tableName,
                            JobSlipReceiveReturnTable.primaryKey,
                            JobSlipReceiveReturnTable.jobSlipMasterKey, jobSlipModel!!.jobslipMasterId, 0)
                    if (isReceivedPresent <= 0L) {
                        return "0"
                    }
                    // Order links are deleted by the slip key with isLocal 1, and the result is
                    // not checked.
                    JobCardApplication.database.deleteRecord(JobslipOrderMappingTable.tableName,
                            JobslipOrderMappingTable.jobSlipMasterKey,
                            jobSlipModel!!.jobslipMasterId, 1)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return "1"
        }

        /**
         * "0" shows an error and keeps the screen open. Any other result shows success, starts a
         * sync and closes the screen with RESULT_OK after 300 ms.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            toggleProgressDialog(false)
            if (result.equals("0")) {
                AppUtils.showSnackbar(this@JobslipDetailsActivity,
                        findViewById<View>(R.id.lnr_main) as RelativeLayout,
                        getString(R.string.error), "", 1, null, false)
            } else {
                AppUtils.showSnackbar(this@JobslipDetailsActivity,
                        findViewById<View>(R.id.lnr_main) as RelativeLayout,
                        getString(R.string.success_delete), "", 2, null, false)
                AppUtils.startSyncData(this@JobslipDetailsActivity)
                Handler().postDelayed({
                    setResult(RESULT_OK)
                    finish()
                }, 300L)

            }


        }
    }


    /**
     * Every broadcast closes the progress dialog, whatever its action. A successful
     * "com.fentador.SYNC_INTENT" reloads the details using getFilterText() as the id. A failed one
     * shows an error. "com.fentador.SYNC_DATA_INTENT" resets the selection to position 0.
     */
    inner class SyncBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            toggleProgressDialog(false)
            if (action != null && action == "com.fentador.SYNC_INTENT") {
                val isSuccess = intent.getBooleanExtra("extra_status", false)
                Logger.logErrorTrace("isSuccess : $isSuccess")
                if (isSuccess) {
                    // Reloads by jobSlipMasterId or, before any bind, by the notification's
                    // masterId; an empty masterId passes null, which LoadDetailsTask skips.
                    LoadDetailsTask().execute(jobSlipMasterId ?: (if (masterId.isEmpty()) null else masterId))
                } else {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            getString(R.string.something_went_wrong), "", 1, null, false)
                }
            } else if (action != null && action == "com.fentador.SYNC_DATA_INTENT") {
                setSelectedPosition(0)

            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // The names this screen calls for work done by the members above (and by AppDatabase).

    private var imageApiPending = false

    /**
     * Set to "" by setShareText before a WhatsApp share.
     */
    private var shareText = ""

    /**
     * The slip's pieces, filled by LoadDetailsTask.
     */
    private var pieceList: ArrayList<com.fentador.model.PieceMaster> = ArrayList()

    /** The design numbers of the slip's designs (the dialog text of a bill photo removal). */
    private fun getDesignNo(context: Context): String = collectDesignNames("")

    /** Removes the bill photo at position (after the confirmation). */
    private fun updateDesignEntry(position: Int, message: String?, tag: Int) = removeImage(position, message ?: "", tag)

    /** The bill photos are listed afresh when no adapter holds them yet. */
    private fun refreshBillPhotoList() = setupPhotoList()

    /** The add/edit bill label of the bill card: the action it shows depends on its label. */
    private fun updateStatus() = onBillActionClick()

    /** Shares or prints only with the storage permission an export needs (asked for when missing). */
    private fun hasRequiredPermission(): Boolean = !AppUtils.isPermissionRequired(this)

    /**
     * Keeps the text in shareText.
     */
    private fun setShareText(text: String) {
        shareText = text
    }

    /** The toolbar's text action (edit) is shown or hidden. */
    private fun setEditVisible(visible: Boolean) = setRightMenuTextVisible(visible)

    /**
     * Shows or dismisses the progress dialog through toggleProgressDialog.
     */
    private fun setLoadingVisible(visible: Boolean) = toggleProgressDialog(visible)

    /** The bill card follows the stored bill: edit and delete when there is a bill number, else add. */
    private fun updateBillViews() {
        // A slip with a non empty bill number counts as billed; the delete label also needs the
        // can_delete bill right.
        val hasBill = jobSlip != null && !StringUtils.isEmpty(jobSlip!!.billNo)
        findViewById<TextView>(R.id.txt_add_bill_no).setText(if (hasBill) R.string.edit_bill else R.string.add_bill_no)
        findViewById<TextView>(R.id.txt_delete_bill_no).visibility =
            if (hasBill && AppUtils.hasUserRight("jobslipbillinformation", "can_delete")) View.VISIBLE else View.GONE
    }

    /** Biller names offered by the biller field are read again from the stored slips. */
    /** A reminder for a transferred slip of the list. */
    private fun fetchJobSlip(model: JobSlipModel?) = requestJobSlip(model)

    /**
     * Passes the linked order count to updateLinkedOrderView.
     */
    private fun updateLinkedOrders(countOrder: Int) = updateLinkedOrderView(countOrder)

    /**
     * onItemDeleted passes stored values that may be null; they become "" before the costing
     * handler runs, which then needs a non empty design id.
     */
    @JvmName("onCostingSubmittedStored")
    private fun onCostingSubmitted(pieceType: Int, designId: String?, packingCost: String?, extraCost: String?,
                                   showPackingCost: Boolean, showExtraCost: Boolean, pieceId: String) =
        onCostingSubmitted(pieceType, designId ?: "", packingCost ?: "", extraCost ?: "", showPackingCost, showExtraCost, pieceId)

    /**
     * Turns a null reminder time into "" so the request always gets a string.
     */
    @JvmName("sendRemindMeAt")
    private fun sendRemindMe(remindAt: String?, message: String) = sendRemindMe(remindAt ?: "", message)

    /** The colour sizes of a copied design colour, spread by the design's size ratio. */
    private fun saveColorSizeInfo(colorsMaster: ColorsMaster, jobslipDesColorId: String?, oldColorId: String?, designInfoId: String?) =
        distributeColorSizes(colorsMaster, jobslipDesColorId, oldColorId, designInfoId)

    /** The material colours of a copied design, under its new design line. */
    private fun saveMaterialColors(jobslipMasterId: String, materials: ArrayList<MaterialExpandableItem>, colors: ArrayList<ColorExpandableItem>?,
                                   designInfoId: String, oldDesignInfoId: String) =
        saveJobslipMaterial(jobslipMasterId, materials, colors, designInfoId, oldDesignInfoId)

    /** The copy of the slip takes its designs (with their colours and materials) under the new id... */
    private fun applyJobslipId(jobslipMasterId: String) = saveDesignDetails(jobslipMasterId)

    /** ...and its materials (with their colours). */
    private fun loadJobslip(jobslipMasterId: String) = saveMaterials(jobslipMasterId)

    /** The slip's design lines. */
    private fun setItemList(list: ArrayList<DesignInfoModel>) {
        // Replaces the design lines; bindJobSlip builds the design adapter from this list.
        designList = list
    }

    /**
     * Replaces the piece list.
     */
    private fun setPieceList(list: ArrayList<com.fentador.model.PieceMaster>) {
        pieceList = list
    }

    /** Each material line of the slip takes its stored colour rows (matched by the material line's key). */
    private fun setColorList(colors: ArrayList<ColorExpandableItem>) {
        // Hands each material line the colours whose material key matches its own. Example:
        // material "m1" gets every colour whose materialTransId is "m1". A material with no match
        // keeps its earlier colour list, and colours with no colour object are skipped.
        for (material in materialList) {
            val own = ArrayList<ColorExpandableItem>()
            for (item in colors) {
                if (item.color != null && item.color.materialTransId == material.materialTransId) {
                    own.add(item)
                }
            }
            if (own.isNotEmpty()) {
                material.colorList = own
            }
        }
    }

    /** After a pull of fresh data the selection starts again from the first row. */
    private fun setSelectedPosition(position: Int) {
        // Stores the position in selectedPosition.
        selectedPosition = position
    }

    /**
     * Deletes the child rows of the slip in table (keyed by fkColumn = jobslipMasterId) with their
     * own children: type 1 design lines (their colours, colour sizes and material mappings), type
     * 2 material lines (their colours), type 3 receive/return entries (their design and material
     * transactions). Answers 1 when done (also when there was nothing to delete), -1 on failure.
     */
    private fun deleteChildRecords(type: Int, table: String, primaryKey: String, fkColumn: String, jobslipMasterId: String, isLocal: Int): Long {
        // Reads the ids to delete before any row goes, so each row's children can still be found
        // through it. Children are deleted first and the parent rows last, by the slip key. Any
        // exception returns -1 after printing it.
        return try {
            val db = JobCardApplication.database
            // The last argument 0 is passed through to getIdsToDelete as given.
            val ids = db.getIdsToDelete(table, primaryKey, fkColumn, jobslipMasterId, 0)
            for (id in ids) {
                when (type) {
                    1 -> {
                        for (colorId in db.getIdsToDelete(JobslipDesignColorInfoTable.tableName, JobslipDesignColorInfoTable.primaryKey,
                                JobslipDesignColorInfoTable.jobslipDesignKey, id, 0)) {
                            db.deleteRecord(com.fentador.database.JobslipDesignColorSizeInfoTable.tableName,
                                com.fentador.database.JobslipDesignColorSizeInfoTable.jobslipDesignColorKey, colorId, isLocal)
                        }
                        // Colour sizes go first, then the colours and material mappings of the
                        // design line.
                        db.deleteRecord(JobslipDesignColorInfoTable.tableName, JobslipDesignColorInfoTable.jobslipDesignKey, id, isLocal)
                        db.deleteRecord(JobslipDesignMaterialMappingTable.tableName, JobslipDesignMaterialMappingTable.jobslipDesignKey, id, isLocal)
                    }
                    2 -> db.deleteRecord(JobslipMaterialColorTable.tableName, JobslipMaterialColorTable.jobSlipMatInfoKeyColumn, id, isLocal)
                    3 -> {
                        db.deleteRecord(com.fentador.database.JobSlipReceiveReturnDesignTransactionTable.tableName,
                            com.fentador.database.JobSlipReceiveReturnDesignTransactionTable.receiveReturnKey, id, isLocal)
                        db.deleteRecord(com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable.tableName,
                            com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable.receiveReturnKey, id, isLocal)
                    }
                }
            }
            // The parent rows of table are deleted by the slip key once their children are gone.
            db.deleteRecord(table, fkColumn, jobslipMasterId, isLocal)
            1L
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }
    }

    // AppDatabase work under the names this screen calls it.

    private fun AppDatabase.save(table: String, values: ContentValues, primaryKey: String): Long = insertRecord(table, values, primaryKey)

    /**
     * Passes every argument on to insertImage unchanged.
     */
    private fun AppDatabase.saveImage(imageName: String, type: Int, typeId: String, isUpload: Int, isDownloaded: Boolean, index: Int): Long =
        insertImage(imageName, type, typeId, isUpload, isDownloaded, index)

    /**
     * Returns the year from getFinancialYear.
     */
    private fun AppDatabase.currentFinancialYear(): String = getFinancialYear()

    /**
     * Reads the colours of one design line in the slip, by the source line key and design id.
     */
    private fun AppDatabase.getDesignColorList(jobslipMasterId: String, designInfoId: String?, designId: String?): ArrayList<ColorExpandableItem> =
        getColorList(jobslipMasterId, designInfoId, designId)

    /**
     * Returns a count, not a list; updateLinkedOrderView uses it.
     */
    private fun AppDatabase.getLinkedOrders(jobslipMasterId: String): Int = getLinkedOrderCount(jobslipMasterId)

    /**
     * getOrdersByJobslip and getOrderList both read the same order mapping.
     */
    private fun AppDatabase.getOrdersByJobslip(jobslipMasterId: String): ArrayList<OrderModel> = getOrdersMapped(jobslipMasterId)

    private fun AppDatabase.getOrderList(jobslipMasterId: String): ArrayList<OrderModel> = getOrdersMapped(jobslipMasterId)

    /**
     * A null karigar organization is passed as "".
     */
    private fun AppDatabase.getItemList(jobslipMasterId: String, karigarOrgId: String?): ArrayList<DesignInfoModel> =
        getDesignInfoList(jobslipMasterId, karigarOrgId ?: "")

    /**
     * The latest other slip of this karigar for this job that carries a bill (its bill fields are
     * offered for the new bill), or null.
     */
    private fun AppDatabase.findJobSlip(karigarOrgId: String?, jobId: String?): JobSlipModel? {
        // The slip table must exist and a karigar id must be given, or there is no match.
        val table = JobSlipTable.tableName
        if (StringUtils.isEmpty(karigarOrgId) || !tableExists(table)) return null
        // Matches the same karigar and job (a null job counts as ""), a non empty bill number, a
        // different slip and a record that is not deleted (a null status counts as active). The
        // newest bill date comes first, with the latest row as the tie breaker. Bill dates are
        // stored in the ISO form "yyyy-MM-dd'T'HH:mm:ss", so text order is time order.
        val id = stringFor("SELECT " + JobSlipTable.primaryKeyColumn + " FROM " + table + " WHERE " + JobSlipTable.karigarOrgKeyColumn +
                " = ? AND IFNULL(" + JobSlipTable.jobIdKeyColumn + ", '') = ? AND IFNULL(" + JobSlipTable.billNoColumn + ", '') <> ''" +
                " AND " + JobSlipTable.primaryKeyColumn + " <> ? AND IFNULL(" + BaseTable.recordStatus + ", 1) <> 0" +
                " ORDER BY IFNULL(" + JobSlipTable.billDateColumn + ", '') DESC, rowid DESC LIMIT 1",
            arrayOf(karigarOrgId!!, jobId ?: "", jobSlip?.jobslipMasterId ?: ""))
        // The found id is loaded as a full slip through getJobSlip.
        return if (StringUtils.isEmpty(id)) null else getJobSlip(id)
    }

    /**
     * The colour rows of every material line of the slip (tbl_JobslipMaterialColorInfo with the
     * colour's name): each as a parent colour with its line key, quantity, unit and taka, and the
     * quantity not yet received or returned as its remaining quantity.
     */
    private fun AppDatabase.getColorList(jobslipMasterId: String): ArrayList<ColorExpandableItem> {
        // Returns an empty list when either table is missing, and the joins below are built only
        // from the tables that exist.
        val list = ArrayList<ColorExpandableItem>()
        val colorTable = JobslipMaterialColorTable.tableName
        val infoTable = JobslipMaterialInfoTable.tableName
        if (!tableExists(colorTable) || !tableExists(infoTable)) return list
        val transTable = com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable.tableName
        // Sums the received and returned quantity of every active transaction of each colour row;
        // without the transaction table the sum is 0.
        val received = if (tableExists(transTable)) ", (SELECT IFNULL(SUM(t." + com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable.quantity +
                "), 0) FROM " + transTable + " t WHERE t." + com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable.jobSlipMatColorKey +
                " = c." + JobslipMaterialColorTable.primaryKeyColumn + " AND IFNULL(t." + BaseTable.recordStatus + ", 1) <> 0) AS receivedQuantity"
            else ", 0 AS receivedQuantity"
        // Takes the colour name from the colour master, or "" when that table is missing.
        val colorName = if (tableExists(com.fentador.database.ColorMasterTable.tableName)) ", (SELECT m." + com.fentador.database.ColorMasterTable.colorName +
                " FROM " + com.fentador.database.ColorMasterTable.tableName + " m WHERE m." + com.fentador.database.ColorMasterTable.primaryKey +
                " = c." + JobslipMaterialColorTable.colorKeyColumn + " LIMIT 1) AS colorNameValue" else ", '' AS colorNameValue"
        // The join keeps only colour rows of this slip's material lines, leaves out deleted rows
        // and keeps the insertion order.
        val sql = "SELECT c.*" + received + colorName + " FROM " + colorTable + " c JOIN " + infoTable + " i ON i." + JobslipMaterialInfoTable.primaryKey +
                " = c." + JobslipMaterialColorTable.jobSlipMatInfoKeyColumn + " WHERE i." + JobslipMaterialInfoTable.jobSlipMasterKey +
                " = ? AND IFNULL(c." + BaseTable.recordStatus + ", 1) <> 0 ORDER BY c.rowid"
        try {
            // use closes the cursor when the loop ends or throws.
            getDatabase().rawQuery(sql, arrayOf(jobslipMasterId)).use { c ->
                while (c.moveToNext()) {
                    val color = ColorsMaster()
                    color.colorTransId = c.getString(c.getColumnIndexOrThrow(JobslipMaterialColorTable.primaryKeyColumn))
                    color.materialTransId = c.getString(c.getColumnIndexOrThrow(JobslipMaterialColorTable.jobSlipMatInfoKeyColumn))
                    color.colorId = c.getString(c.getColumnIndexOrThrow(JobslipMaterialColorTable.colorKeyColumn))
                    color.colorName = c.getString(c.getColumnIndexOrThrow("colorNameValue")) ?: ""
                    color.unitId = c.getInt(c.getColumnIndexOrThrow(JobslipMaterialColorTable.unitKeyColumn))
                    color.colorQuantity = c.getDouble(c.getColumnIndexOrThrow(JobslipMaterialColorTable.orderQuantityColumn))
                    color.taka = c.getString(c.getColumnIndexOrThrow(JobslipMaterialColorTable.takaDetailColumn)) ?: ""
                    // Remaining is ordered minus received. Example: 50 ordered and 20 received
                    // leave 30. Receiving more than was ordered gives a negative value, which the
                    // remaining list leaves out.
                    color.colorRemainingQty = color.colorQuantity - c.getDouble(c.getColumnIndexOrThrow("receivedQuantity"))
                    color.isLocal = c.getInt(c.getColumnIndexOrThrow(BaseTable.isLocal))
                    // Marked as a parent so saveMaterials copies it when its quantity is above 0.
                    color.setParent(true)
                    list.add(ColorExpandableItem(color))
                }
            }
        } catch (e: RuntimeException) {
            // A missing column or a query error is logged, and the rows read before it are
            // returned.
            Logger.logErrorTrace("material colours not read: " + e.message)
        }
        return list
    }
}
