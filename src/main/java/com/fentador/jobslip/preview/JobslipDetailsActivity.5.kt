package com.fentador.jobslip.preview

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiClient
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipDesignInfoTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.ColorExpandableItem
import com.fentador.model.JobSlipModel
import com.fentador.model.SizeModel
import com.fentador.events.ListenerHolder
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.PrefsStore
import com.fentador.view.CircleImageView
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class JobslipDetailsActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener,
    CostingDialogFragment.CostingListener, StringCallback, JobslipActionListener,
    View.OnFocusChangeListener, OnRefreshListener, ImagePickerDialogFragment.Listener,
    AddCommonDialogFragment.OnCommonDialogListener, RemidDialogFragment.DateOptionListener,
    OnSelectionListener, JobBillDialogFragment.Listener, OnItemDeleteListener,
    ListenerHolder.SaveCallback
{

    private var primaryTextView: TextView? = null
    private var secondaryTextView: TextView? = null
    private var jobSlip: JobSlipModel? = null
    private var progressDialog: Dialog? = null
    private var linkedOrderCount: Int = 0
    private var actionType: Int = 0
    private var isShareRequested: Boolean = false
    private var cameraPending: Boolean = false
    private var billPanelToggled: Boolean = false
    private var addBillOpen: Boolean = false
    private var dateSelectionPending: Boolean = false
    private var billPhotoPending: Boolean = false
    private var editable: Boolean = true
    private var designList: ArrayList<DesignInfoModel>? = null
    private var designName: String? = null
    private val designSeparator: String = ""

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        clearCurrentFocus()
        // For an expired user, the click is passed to the superclass and none of the actions below
        // run.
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

            R.id.menu_web_print ->                         // open web print dialog
                if (!AppUtils.handleExpiredUser(this@JobslipDetailsActivity)) {
                    if (!StringUtils.isInternetAvailable(this@JobslipDetailsActivity)) {
                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
                        // Returns false without consuming the click when there is no connection.
                        return false
                    }
                    // Until key_pdf_web_print_options is true, the info dialog is shown instead of
                    // the bill details.
                    if (!PrefsStore.getBoolean2("key_pdf_web_print_options", false)) {
                        DialogImageUtils.showDesignationInfoDialog(this, this)
                    } else {
                        toggleBillDetails()
                    }
                }

            R.id.menu_complete -> {       // on mark completed click
                // Moves focus to the root layout before the status dialog opens.
                findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                if (jobSlip != null) {
                    if (editable) {
                        // The item's current title decides the target status: a Pending title
                        // sends "3", anything else sends "4".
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

            // Transfer is consumed with no action, so the method still returns true for it.
            R.id.menu_transfer -> {}
            R.id.menu_remindme -> {                        // on remind me click
                dateSelectionPending = true
                // Sets the flag before requesting the job slip; this path requires jobSlip to be
                // non-null.
                requestJobSlip(jobSlip!!)
            }

            R.id.menu_costing -> showDesignPicker()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    // Produces {"size":[{"size_id":..,"size_name":..,"size_ratio":..}]}. For example, one size "M"
    // with quantity 2 and no id gives {"size":[{"size_name":"M","size_ratio":2}]}. An empty list,
    // or an exception, returns an empty string.
    private fun buildSizeJson(sizeList: ArrayList<SizeModel>): String {
        var json: JSONObject
        val sizeArray = JSONArray()
        var sizeJson = ""
        try {
            for (sizeModel in sizeList) {
                json = JSONObject()
                // size_id is omitted entirely when empty, instead of being sent blank.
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

    // Any focus change on these fields marks the bill panel as open. Each field clears its own
    // error and one other field's error immediately; the third field's error is cleared only when
    // focus leaves.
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

    override fun onRightMenuClick(view: View) {                // PRINT PDF option
        // actionType tells the storage-permission result which action to resume: 2 resumes
        // sharing, any other value replays this print.
        actionType = 1
        if (!checkStoragePermission()) return

        if (AppUtils.handleExpiredUser(this)) return

        if (!StringUtils.isInternetAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        // PDF option 1 lets the user pick a print option; otherwise this prints directly with mode
        // 2.
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
            AppUtils.showPdfPrintOptions(this, this)
        } else {
            startPrint(2)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Passes the bundle to the picker and cropper so they can read it back in
        // onRestoreInstanceState.
        imagePicker?.onSaveInstanceState(outState)
        imageCropper?.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker.onRestoreInstanceState(savedInstanceState)
        imageCropper.onRestoreInstanceState(savedInstanceState)
    }

    override fun onGalleryClick() {
        // Sets the size to 1000 by 1000 before picking from the gallery.
        imagePicker?.setImageSize(1000, 1000)
        imagePicker?.pickFromGallery(this)
    }

    override fun onRemovePictureClick() {
        showDeleteDialog(true, getString(R.string.delete_bill_photo))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CALL_PERMISSION -> {
                // A grant counts only when exactly one result came back and it was granted. An
                // empty result from a cancelled request shows the denial snackbar.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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

    override fun onResume() {
        super.onResume()
        try {
            // Before Android 6.0, storage permission is granted at install, so the runtime check
            // applies only from M upward.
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

    private fun setBillFieldsEnabled(enabled: Boolean) {
        findViewById<EditText>(R.id.edt_bill_no).isEnabled = enabled
        findViewById<EditText>(R.id.edt_bill_amount).isEnabled = enabled
        findViewById<EditText>(R.id.edt_bill_date).isEnabled = enabled
        findViewById<EditText>(R.id.edt_bill_note).isEnabled = enabled
        findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).isEnabled = enabled
        findViewById<EditText>(R.id.edt_job_rate_bill).isEnabled = enabled
        // The remove-photo icon appears only when the fields are editable and a bill photo exists.
        // When enabled is true, jobSlip must be non-null.
        if (enabled && !StringUtils.isEmpty(jobSlip!!.billPhoto)) {
            findViewById<CircleImageView>(R.id.img_remove_bill_photo).visibility = View.VISIBLE
        } else {
            findViewById<CircleImageView>(R.id.img_remove_bill_photo).visibility = View.GONE
        }
    }

    private fun collectDesignNames(jobSlipId: String): String {
        var selectedId: String?
        var i2: Int
        val designs = ArrayList<DesignInfoModel>()
        // With no designs loaded this returns an empty string and leaves designName untouched.
        if (designList == null) return ""
        else {
            val size = designList!!.size
            for (i in 0 until size) {
                selectedId = designList!![i].designId
                // Skips designs with an empty id and the one whose id equals jobSlipId.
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
                    // Trims characters with code at or below a space from both ends by hand. The
                    // first pass moves start to the first visible character, then end walks back
                    // from the tail. For example, "  D12 " becomes "D12". An all-blank id ends
                    // with start past end, so it appends an empty string.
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
                    // Names are appended only for designs that have one, so the name list can hold
                    // fewer entries than the id list returned.
                    if (!StringUtils.isEmpty(designs[i].designName)) {
                        val name = "${designs[i].designName} (${designs[i].pieceName})"
                        i2 = 0
                        var end = name.length - 1
                        var startFound = false
                        // Same two-ended trim as the id loop, applied to the combined label. For
                        // example, name "Kurta" with piece "Front" gives "Kurta (Front)".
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

        // Drops the separator appended after the last entry.
        if (idList.endsWith(designSeparator)) {
            idList = idList.substring(0, idList.length - designSeparator.length)
        }
        if (nameList.endsWith(designSeparator)) {
            nameList = nameList.substring(0, nameList.length - designSeparator.length)
        }

        // Side effect: the joined names go into designName, while the joined ids are the return
        // value.
        designName = nameList
        return idList
    }

    override fun onDestroy() {
        // Cancels the request tagged get_job_slip_design before the activity is torn down.
        ApiClient.cancelRequest("get_job_slip_design")

        super.onDestroy()
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is wrapped.
            if (billReceiver != null)
                unregisterReceiver(billReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var billReceiver:BroadcastReceiver?=null

    private fun saveDesignDetails(orderSlipId: String)
    {
        // Requires designList to be non-null, and jobSlip too when any design has materials.
        val size = designList!!.size
        for (i in 0 until size) {
            val design = designList!![i]
            // Only designs with a pieceId are written; the rest are skipped silently.
            if (!StringUtils.isEmpty(design.pieceId)) {
                // The previous key is kept before being replaced so the old child rows can still
                // be looked up under it (getDesignColorList and distributeColorSizes).
                val oldId = design.designInfoId
                // Every saved design gets a fresh key and creation fields, so this inserts new
                // rows rather than updating the old ones.
                design.designInfoId = AppUtils.buildTimestampKey(this)
                design.createdDateTime = AppUtils.currentIsoTime
                design.createdBy = AppUtils.userId
                design.referenceId = 0
                design.recordStatus = 1
                val db = JobCardApplication.database
                design.fyYear = db!!.currentFinancialYear()
                design.isLocal = 1
                design.modifiedDateTime = AppUtils.currentIsoTime
                design.modifiedBy = AppUtils.userId
                design.jobslipId = orderSlipId
                design.sizeratioData = buildSizeJson(design.ratioList)
                // An insert result of 0 or less counts as failure and stops the whole loop.
                // Designs inserted earlier in the loop stay in the database.
                if (db.insertRecord(JobslipDesignInfoTable.tableName, design.getContentValue(false), JobslipDesignInfoTable.primaryKey) <= 0) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                    return
                }
                val materialList = design.materialList
                val colorList = design.colorList
                // Materials take precedence: the plain colour list is saved only when there are no
                // materials.
                if (materialList != null && materialList.size > 0) {
                    val designColorList: ArrayList<ColorExpandableItem> = db.getDesignColorList(jobSlip!!.jobslipMasterId, oldId, design.designId)
                    saveMaterialColors(orderSlipId, materialList, designColorList, design.designInfoId, oldId)
                } else if (colorList != null && colorList.size > 0) {
                    var j = 0
                    val colorSize = colorList.size
                    while (j < colorSize) {
                        val item = colorList[j]
                        val color = item.color
                        // Keeps the colour's old key before reassigning it, so its sizes can be
                        // moved from the old key to the new one.
                        val colorId = color.jobslipDesColorID
                        color.jobslipDesColorID = AppUtils.buildTimestampKey(this)
                        color.createdDateTime = AppUtils.currentIsoTime
                        color.createdBy = AppUtils.userId
                        color.referenceId = 0
                        color.recordStatus = 1
                        color.isLocal = 1
                        color.modifiedDateTime = AppUtils.currentIsoTime
                        color.modifiedBy = AppUtils.userId
                        db.insertRecord(JobslipDesignColorInfoTable.tableName, buildColorValues(color, design.designInfoId), JobslipDesignColorInfoTable.primaryKey)
                        distributeColorSizes(color, color.jobslipDesColorID, colorId, oldId)
                        j++
                    }
                }
            }
        }
    }

    companion object {
        private val REQUEST_CALL_PERMISSION = 0
        private val REQUEST_CAMERA_PERMISSION = 0
        private val REQUEST_ADD_BILL = 0
    }
}
