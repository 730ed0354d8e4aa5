package com.fentador.jobslip.preview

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
import com.fentador.events.ListenerHolder
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.view.CircleImageView
import e.c.d.i

/**
 * Detail screen for one job slip. It implements the callback interfaces of the dialogs and screens
 * it opens, so their results come back to this activity.
 */
class JobslipDetailsActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, CostingDialogFragment.CostingListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, OnRefreshListener, ImagePickerDialogFragment.Listener, AddCommonDialogFragment.OnCommonDialogListener, RemidDialogFragment.DateOptionListener, OnSelectionListener, JobBillDialogFragment.JobBillDialogListener, OnItemDeleteListener, ListenerHolder.SaveCallback {
    private var billNoText: TextView? = null
    private var billAmountText: TextView? = null
    private var jobSlipCount: TextView? = null
    private var billDateText: TextView? = null
    private var billerNameText: TextView? = null
    private var jobRateText: TextView? = null
    private var fileView: BroadcastReceiver? = null
    private var linkedOrderCount = 0
    private var isChangeDate = false
    private var isShareScreenShot = false
    private var isOrderUpdated = false
    private var oldBillAmount = 0.0
    private var oldJobRate = 0.0
    private var billPhotoPos = 0
    private var isEditable = false
    private var jobSlipModel: JobSlipModel? = null
    private var progressDialog: Dialog? = null
    private var jobId: String? = null
    private var isReceiveJobslip = false
    private var isAddedBill = false
    private var isCloseClicked = false
    private var isShareRequested = false
    private var isShowBillDetails = false
    private var parentToJobId: String? = null
    private var salesOrderId: String? = null
    private var jobslipMasterId: String? = null
    private var actionType = 0
    private var adapter: MaterialPhotoAdapter? = null
    private var datePicker: i? = null
    private var title = ""
    private var editable = true
    private var billNo = ""
    private var billPhotoPath: String? = ""
    private var imageList: ArrayList<ImageModel>? = ArrayList()
    private var billerNames: ArrayList<String> = ArrayList()
    private var mobile = ""
    private var jobSlipList: ArrayList<JobSlipModel> = ArrayList()
    private var loginNo = ""

    init {
        OrderModel()
    }

    private var orderList: ArrayList<OrderModel> = ArrayList<OrderModel>()
    private val designSeparator = ", "
    private var orderIds: String = ""
    private var materialList: ArrayList<MaterialInfoModel> = ArrayList<MaterialInfoModel>()
    private var pendingJobSlips: ArrayList<MaterialInfoModel> = ArrayList<MaterialInfoModel>()
    private var designList: ArrayList<DesignInfoModel> = ArrayList<DesignInfoModel>()
    private var linkedPendingJobslip: String = ""
    private var jobSlipSuperParentId: String = ""
    private var pendingMasterSlip: String = ""
    private var updatedJobSlip: String = ""
    private var masterId: String = ""

    /**
     * Request codes that onActivityResult uses to tell results apart. REQUEST_JOBSLIP_UPDATE is
     * shared by the add-bill, received-history and order launches, so those results cannot be told
     * apart by code. The literal codes 16, 17 and 26346 used below must not clash with these
     * values.
     */
    companion object {
        private const val REQUEST_ADD_BILL_TRANSFER = 15
        private const val REQUEST_ORDER_LIST = 18
        private const val REQUEST_TRANSFER = 19
        private const val REQUEST_JOBSLIP_UPDATE = 34
        private const val REQUEST_ADD_BILL = 35
        private const val REQUEST_JOBSLIP_DETAILS = 32
        private const val REQUEST_CALL_PERMISSION = 33
        private const val REQUEST_CAMERA_PERMISSION = 23
    }

    /**
     * Bill edits are allowed only while the bill-date field is enabled. billPhotoPath is cleared
     * before the picker opens, so only a newly picked path is held afterwards.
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
        StringUtils.hideKeyboard(this)
        billPhotoPath = null
        showImagePicker()
    }

    /**
     * Saves pending bill input when a bill was added and its panel is still visible. Expired users
     * are stopped before any save.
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
     * Only designs with a non-empty id are offered. An empty result shows a snackbar instead of
     * the dialog.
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
        // The "dialog" tag is shared, so an existing fragment under it is removed before the new
        // one is shown.
        var prev: Fragment? = null
        val fragmentTransaction: FragmentTransaction? = supportFragmentManager.beginTransaction()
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
     * Any open bill panel is saved first. The extras are then read from the fields as raw text,
     * with no parsing, so empty fields go through as empty strings.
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
        // Throws if no job slip is loaded. The other extras do not depend on it.
        i.putExtra("extra_data", jobSlipModel!!)
        startActivityForResult(i, REQUEST_JOBSLIP_UPDATE)
        findViewById<android.widget.TextView>(R.id.txt_save_bill).setVisibility(View.GONE)
    }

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
     * Opens the delete-bill dialog only when a job slip is loaded.
     */
    private fun printJobslipIfAvailable() {
        if (AppUtils.handleExpiredUser(this)) return
        if (jobSlipModel != null) {
            showDeleteBillDialog()
        }
    }

    /**
     * A single linked order opens directly for editing. Zero or several orders open the list,
     * limited to statuses 1, 2 and 3.
     */
    private fun openOrders() {
        if (AppUtils.handleExpiredUser(this)) return
        if (this.orderList.size == 1) {
            val intent1 = Intent(this@JobslipDetailsActivity, AddOrderActivity::class.java)
            intent1.putExtra("extra_is_job_slip", true)
            intent1.putExtra(
                DatabaseSchema.EXTRA_ORDER_ID,
                orderList.get(0).salesOrderId
            )
            startActivityForResult(intent1, REQUEST_JOBSLIP_UPDATE)
        } else {
            val i: Intent =
                Intent(this@JobslipDetailsActivity, OrderListActivity::class.java)
            i.putExtra("extra_job_id", jobSlipModel!!.jobslipMasterId)
            if (designList.isNotEmpty()) {
                i.putExtra("extra_design", collectDesignNames(""))
            }
            i.putExtra("extra_status", "1,2,3")
            i.putExtra("extra_is_job_slip", true)
            // Current orders are passed for preselection only when there are some.
            if (orderList.size > 0) {
                i.putExtra("extra_order", orderList)
                i.putExtra("extra_show", true)
            }
            startActivityForResult(i, REQUEST_JOBSLIP_UPDATE)
        }
    }

    /**
     * The WhatsApp message goes only to the stored karigar mobile, and only if WhatsApp or
     * WhatsApp Business is installed. The email/text share below runs in every case.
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
     * Three paths, all with note type 5 and the master id as both ids. With no created date, a
     * plain add-note screen opens. With a super-parent id, the view screen opens with that parent.
     * Otherwise, the add-note screen opens with the delete option.
     */
    private fun openAddNote() {
        if (AppUtils.handleExpiredUser(this)) return
        if (jobSlipModel == null) {
            return
        }
        if (isAddedBill) {
            val lnr_add_bill_details = findViewById<FrameLayout>(R.id.lnr_add_bill_details)
            if (lnr_add_bill_details.getVisibility() == View.VISIBLE) {
                validateAndSaveBill()
            }
        }
        Logger.logErrorTrace("jobSlipModel!!. jobslipMasterId = " + jobSlipModel!!.jobslipMasterId)
        Logger.logErrorTrace("jobSlipModel!!. parentJobslipID = " + jobSlipModel!!.superParentJobslipID)
        Logger.logErrorTrace("jobSlipModel!!. createdDateTime = " + jobSlipModel!!.createdDateTime)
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
     * The result returns under REQUEST_ADD_BILL. The job slip is attached only when loaded.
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
     * Empty extra_id and type 2 open the design receive screen unscoped to an existing entry. The
     * result returns under code 17. Requires jobSlipModel.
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
     * Same pattern for material, with the result under code 16. Requires jobSlipModel.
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
     * Started without a result code, so nothing comes back to this screen.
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
     * Requires jobSlipModel. extra_id is the super-parent id when one is set, otherwise the job
     * slip's own master id.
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
     * The flag must be set before onShareClick runs so that the share path sees this request.
     */
    private fun refreshJobslip() {
        if (AppUtils.handleExpiredUser(this)) return
        if (jobSlipModel == null) {
            return
        }
        isShareRequested = true
        onShareClick()
    }

    private fun toggleBillDetails() {
        requestPrint(false, true, 1);
    }

    /**
     * setErrorEnabled(false) hides the date error and also drops the space reserved for it. The
     * bill-number layout keeps its error area.
     */
    private fun clearBillErrors() {
        val input_bill_no = findViewById<TextInputLayout>(R.id.input_bill_no)
        input_bill_no.setError(null);
        val input_date = findViewById<TextInputLayout>(R.id.input_date)
        input_date.setErrorEnabled(false);
    }

    /**
     * isAddedBill is set only when a stored bill photo existed. Dropping a photo that was never
     * saved does not mark the bill as changed. Requires jobSlipModel to be loaded.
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
        img_bill_photo.setImageResource(R.drawable.gray_border_bg)

        val txt_add_bill_photo = findViewById<android.widget.TextView>(R.id.txt_add_bill_photo)
        txt_add_bill_photo.visibility = View.VISIBLE
        val img_remove_bill_photo = findViewById<CircleImageView>(R.id.img_remove_bill_photo)
        img_remove_bill_photo.visibility = View.GONE
    }

    /**
     * The adapter is built once. Later calls leave it and its click listener unchanged.
     */
    private fun setupPhotoList() {
        // A non-null list must exist before the adapter is created, because the adapter receives
        // this list reference.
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
                    // The job slip is reloaded before the expiry check and before any list access.
                    // Every read below fetches the image list again through getImageList rather
                    // than using the adapter's copy.
                    reloadJobSlip(this@JobslipDetailsActivity)
                    if (AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) return

                    // Clicks on an empty or missing list are ignored.
                    if (getImageList(this@JobslipDetailsActivity) == null || getImageList(this@JobslipDetailsActivity)!!.size == 0
                    ) {
                        return
                    }
                    // The list may be shorter than the adapter's rows, so out-of-range positions
                    // are dropped instead of throwing.
                    if (position >= getImageList(this@JobslipDetailsActivity)!!.size) {
                        return
                    }
                    when (view!!.id) {
                        R.id.img_remove -> {
                            // Photos can be removed only while the bill-date field is enabled
                            // (edit mode) and the add-bill panel is open. Removal goes through a
                            // confirmation keyed by billImageId.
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
                            if (position < getImageList(this@JobslipDetailsActivity)!!.size && isAddBillOpen(this@JobslipDetailsActivity)) {
                                confirmDeleteImage(
                                    position,
                                    getDesignNo(this@JobslipDetailsActivity),
                                    getImageList(this@JobslipDetailsActivity)!!
                                        .get(position).billImageId
                                )
                            }
                        }
                        // Opens the slider at the tapped photo, passing the whole current list.
                        R.id.img_photo -> {
                            val i: Intent =
                                Intent(this@JobslipDetailsActivity, ImageSliderActivity::class.java)
                            i.putExtra("extra_data", getImageList(this@JobslipDetailsActivity))
                            i.putExtra("extra_index", position)
                            i.putExtra("extra_job_no", true)
                            startActivity(i)
                        }
                    }
                }
            })
        }
    }
}
