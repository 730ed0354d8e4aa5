package com.fentador.jobslip.preview

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseActivity
import com.fentador.ConfirmDialogListener
import com.fentador.DateSelectListener
import com.fentador.JobCardApplication
import com.fentador.PermissionDialogListener
import com.fentador.R
import com.fentador.SyncStatusListener
import com.fentador.adapter.MaterialPhotoAdapter
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.logging.ImageCropper
import com.fentador.model.ImageModel
import com.fentador.model.JobSlipModel
import com.fentador.model.OrderModel
import com.fentador.database.JobBillColumns
import com.fentador.utils.AppUtils
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.jobslip.JobslipActionListener
import com.fentador.events.ListenerHolder
import e.c.d.i_2
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JobslipDetailsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, CostingDialogFragment.CostingListener, DateSelectListener, JobslipActionListener, View.OnFocusChangeListener, PermissionDialogListener, ImagePickerDialogFragment.Listener, AddCommonDialogFragment.ResultListener, RemidDialogFragment.DateOptionListener, ConfirmDialogListener, JobBillDialogFragment.Listener, SyncStatusListener, ListenerHolder.SaveCallback {

    companion object {

        private val REQUEST_CODE_ONE = 1
        private val REQUEST_CODE_TWO = 2
        private val REQUEST_CODE_THREE = 3
        private val REQUEST_ORDER_LIST = 4
        private val REQUEST_ADD_BILL = 5

        private val REQUEST_CALL_PERMISSION = 6
        private val REQUEST_ADD_BILL_TRANSFER = 7
    }

    private var billReceiver: BroadcastReceiver? = null
    private var jobSlip: JobSlipModel? = null
    private var materialList: ArrayList<MaterialInfoModel>? = null
    private var pendingJobSlips: ArrayList<MaterialInfoModel>? = null
    private var actionType: Int = 0
    private var isEditable: Boolean = false
    private var isShareRequested: Boolean = false

    private var billNoText: TextView? = null
    private var billAmountText: TextView? = null

    private var orderList: ArrayList<OrderModel>? = null
    private var cameraPending: Boolean = false
    private var designName: String? = null

    private var emptyText: String = ""
    private var adapter: MaterialPhotoAdapter? = null
    private var jobslipNo: String = ""

    private var datePicker: i_2? = null
    private var imageList: ArrayList<ImageModel>? = ArrayList()
    private var jobSlipList: ArrayList<JobSlipModel> = ArrayList()
    private var billerNames: ArrayList<String> = ArrayList()
    private var billPhotoPath: String? = ""


    private fun setupImagePicker() {
        imageCropper.setCropCallback(object : ImageCropper.CropCallback {
            override fun onCropResult(result: ImageCropper.CropResult, originalFile: File, croppedFile: File, croppedImageUri: Uri?) {

                if (result == ImageCropper.CropResult.success) {
                    if (croppedImageUri != null && !StringUtils.isEmpty(croppedImageUri.toString())) {
                        val path = croppedImageUri.path
                        // The pending flag is raised before compression, so it stays set even when
                        // compressImage returns null and no image is added.
                        setBillPhotoPending(true)

                        // The path of the compressed copy, not the cropped file, is what gets
                        // stored and later saved to the bill.
                        val destFile = AppUtils.compressImage(this@JobslipDetailsActivity, 9, path)
                        if (destFile != null) {
                            if (imageList == null) {
                                imageList = ArrayList<ImageModel>()
                            }
                            val name = destFile.absolutePath

                            val model = ImageModel()
                            model.check = true
                            model.imageName = name
                            imageList!!.add(model)

                            // The adapter is built lazily on the first added photo; afterwards the
                            // same list is only re-notified.
                            if (adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            } else {
                                initAdapter()
                            }
                        }

                    }

                } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                    // Both illegal-file results show the same input-file message.
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)

                } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)
                }
            }
        })
    }


    private fun saveBillDetails2() {
        val array = JSONArray()
        if (imageList != null) {
            for (i in imageList!!.indices) {
                // Entries with an empty name are skipped, so the stored JSON holds only real
                // paths, each as {"name": path}.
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

        // bulkInsert takes an array, so the single bill row is wrapped in a one-element array.
        val values = arrayOfNulls<ContentValues>(1)
        var value = ContentValues()

        value.put(JobBillColumns.JOB_ID, jobSlip!!.jobId)
        value.put(JobBillColumns.KARIGAR_ORG_ID, jobSlip!!.karigarOrgId)
        value.put(JobBillColumns.BILL_PHOTO, array.toString())

        value.put(JobBillColumns.BILL_NO, findViewById<EditText>(R.id.edt_bill_no).text.toString())
        value.put(JobBillColumns.BILLER_NAME, findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).text.toString())
        value.put(JobBillColumns.BILL_AMOUNT, findViewById<EditText>(R.id.edt_bill_amount).text.toString())
        value.put(JobBillColumns.JOB_RATE, findViewById<EditText>(R.id.edt_job_rate_bill).text.toString())
        // The bill date is converted from its display text before storing; the other fields are
        // stored as typed.
        value.put(JobBillColumns.BILL_DATE, AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_bill_date).text.toString(), false))
        value.put(JobBillColumns.BILL_NOTE, findViewById<EditText>(R.id.edt_bill_note).text.toString())

        values[0] = value

        JobCardApplication.database.bulkInsert(JobBillColumns.TABLE_NAME, values)

        // Focus moves away before the fields are disabled, so no disabled field keeps focus.
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        setBillFieldsEnabled(false)

        findViewById<TextView>(R.id.txt_save_bill).visibility = View.GONE

    }

    private fun onBillActionClick() {

        if (!AppUtils.handleExpiredUser(this)) {


            // The action is chosen by the button's current label, compared case-insensitively with
            // the resources; any other label does nothing.
            if (findViewById<TextView>(R.id.txt_add_bill_no).text.toString().equals(getString(R.string.edit_bill), ignoreCase = true)) {

                // Editing and adding a bill are gated by separate rights on the same module.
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


    override fun onDeleteClick() {
        super.onDeleteClick()

        val message = getString(R.string.delete_jobslip)
        showDeleteDialog(false, message)
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }


    override fun onPrintClick() {
        super.onPrintClick()
        // actionType is set before the guards, so it stays 2 even when the click returns early.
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

        // Sharing happens only when requested and WhatsApp or its business app is present; the
        // flag is reset so the next click prints. Empty design name or expected date drops that
        // whole sentence from the message.
        if (isShareRequested && AppUtils.isWhatsAppOrBusinessInstalled(this)) {
            setShareText("")
            isShareRequested = false
            val phoneNumber = jobSlip!!.karigarMobile
            // Dates arrive as "yyyy-MM-dd'T'HH:mm:ss" and are shown as "dd-MMM-yyyy".
            val message = String.format(getString(R.string.whatsapp_karigar_mesg), jobSlip!!.jobslipNo,
                    AppUtils.formatDate(jobSlip!!.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"), jobSlip!!.jobName,
                    if (StringUtils.isEmpty(designName)) "" else "Design Name is " + designName!! + ".",
                    if (StringUtils.isEmpty(jobSlip!!.expectedReceiveDate))
                        ""
                    else
                        "Expected date is " + AppUtils.formatDate(jobSlip!!.expectedReceiveDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy") + ".")

            AppUtils.logShareEvent(this, phoneNumber, message)

        } else {
            startPrint(1)
        }
    }

    /**
     * Returns the held list itself, so changes by the caller are seen here.
     */
    fun getChildJobSlips(): ArrayList<MaterialInfoModel>? {
        return materialList
    }

    fun openImageSlider() {
        // The picker opens only when there is neither a newly picked path nor a stored bill photo,
        // and only while the bill fields are in edit mode (the bill date field enabled). Otherwise
        // the slider opens on imageList.
        if (StringUtils.isEmpty(billPhotoPath) && StringUtils.isEmpty(jobSlip!!.billPhoto)) {

            if (StringUtils.isEmpty(jobSlip!!.billPhoto)) {
                if (!findViewById<EditText>(R.id.edt_bill_date).isEnabled) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.click_on_edit_bill_msg), "", 3, null, false)
                    return
                }

                // The path is cleared before picking so that the result, not a leftover, decides
                // the next call.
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

    fun checkCallPermission() {

        if (jobSlip == null) {
            return
        }

        if (!AppUtils.handleExpiredUser(this)) {

            val isCalled = AppUtils.callNumberWithCode(this, jobSlip!!.karigarMobile)
            // The permission explanation is shown only when the call could not be placed on API 23
            // or later.
            if (!isCalled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppUtils.showPermissionDialog(this@JobslipDetailsActivity, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this)
            }
        }
    }

    fun confirmDeleteBillPhoto() {

        // Deleting a photo is allowed only while the bill is in edit mode.
        if (!findViewById<EditText>(R.id.edt_bill_date).isEnabled) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.click_on_edit_bill_msg), "", 3, null, false)
            return
        }

        val title = getString(R.string.delete_bill_photo)
        showDeleteDialog(true, title)
    }

    fun requestCallPermission() {
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CALL_PERMISSION)
    }

    fun showCopyJobslipDialog() {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // The copy task is started with an empty argument.
                    val task = CreateJobSlipTask()
                    task.execute("")
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this@JobslipDetailsActivity, getString(R.string.copy_jobslip), getString(R.string.copy_jobslip_mesg), getString(R.string.yes), getString(R.string.no), listener, true, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only RESULT_OK is handled; cancelled results, including cancelled picks and crops, are
        // dropped without any state change.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_ADD_BILL_TRANSFER -> {
                    cameraPending = true
                }
                REQUEST_ADD_BILL -> {
                    cameraPending = true
                    openTransferJobSlip()
                }
                // The presence check uses "extra_id", but the reload uses "extra_job_id"; without
                // "extra_id" the current slip is reloaded by its master id instead.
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
                REQUEST_ORDER_LIST -> {
                    if (jobSlip != null) {
                        setMaterialList(JobCardApplication.database.getJobslipMaterials(jobSlip!!.jobslipMasterId))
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
                    // Any request code not matched above falls through to the picker and cropper,
                    // so codes added here must stay apart from theirs or the photo results will be
                    // swallowed.
                    imagePicker?.onActivityResult(requestCode, resultCode, data)
                    imageCropper?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onBackPressed() {
        // cameraPending marks that a child screen reported a change; leaving then starts a sync
        // and returns RESULT_OK so the caller can refresh. The activity finishes either way.
        if (cameraPending) {

            AppUtils.startSyncData(this)
            setResult(Activity.RESULT_OK)

        }

        finish()
    }

    override fun onCameraClick() {
        // From API 23 the camera capture path is used; older versions go straight to the image
        // picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture()
        } else {
            openImagePicker()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jobslip_details)
        ButterKnife.bind(this)
        initToolbar()
        showBackArrow()
        setActionIcon(R.drawable.ic_print_black_24dp)
        showActionIcon()

        setDeleteVisible(true)

        setEditVisible(false)
        initViews()

        initPicker(findViewById<RelativeLayout>(R.id.lnr_main))
        setupImagePicker()

        val filter = IntentFilter()
        // The action is chosen from isEditable as it stands after initViews, so the receiver
        // listens for exactly one of the two sync broadcasts, never both.
        filter.addAction(if (isEditable) "com.fentador.SYNC_INTENT" else "com.fentador.SYNC_DATA_INTENT")

        billReceiver = SyncBroadcastReceiver()
        registerReceiver(billReceiver, filter)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.options_menu, menu)

        menu.findItem(R.id.menu_edit_bill).isVisible = false

        menu.findItem(R.id.menu_edit_jobslip).isVisible = AppUtils.hasUserRight("jobslips", "can_edit")
        menu.findItem(R.id.menu_complete).isVisible = AppUtils.hasUserRight("jobslips", "can_edit")
        menu.findItem(R.id.menu_transfer).isVisible = false
        // Costing is offered only for a slip that is not a child slip and only with the costing
        // add right.
        menu.findItem(R.id.menu_costing).isVisible = jobSlip != null && jobSlip!!.isChildJobSlip == 0 && AppUtils.hasUserRight("costingmodule", "can_add")
        menu.findItem(R.id.menu_delete_job_slip).isVisible = AppUtils.hasUserRight("jobslips", "can_delete")
        menu.findItem(R.id.menu_web_print).isVisible = jobSlip != null

        if (jobSlip != null) {
            // A slip with status "4" shows the complete item relabelled as Pending.
            if (jobSlip!!.status == "4") {
                val menuItem = menu.findItem(R.id.menu_complete)
                menuItem.setTitle(this.getString(R.string.menu_Pending))
            }

        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDateClick() {
        // The keyboard is hidden and focus moved off the text fields before the picker shows.
        StringUtils.hideKeyboard(this)
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()

        var startDate: Date
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date).text.toString())) {
            startDate = Date()

        } else {
            // Parsing expects a time part; a value without one throws, and the picker falls back
            // to today.
            val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                startDate = sdf.parse(findViewById<EditText>(R.id.edt_bill_date).text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                startDate = Date()
            }
        }

        // An empty slip date leaves endDate null, while an unparseable one becomes today.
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


}
