package com.fentador.jobslip.preview

import android.app.Dialog
import android.content.ContentValues
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.digi.TextView
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiClient
import com.fentador.api.ApiCallback
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.BaseTable
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipDesignMaterialMappingTable
import com.fentador.OnSelectionListener
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.OnRefreshListener
import com.fentador.OnItemDeleteListener
import com.fentador.logging.Logger
import com.fentador.model.ColorsMaster
import com.fentador.model.ImageModel
import com.fentador.model.JobSlipModel
import com.fentador.model.MaterialMaster
import com.fentador.events.ListenerHolder.SaveCallback
import com.fentador.BaseToolbarActivity
import com.fentador.StringCallback
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore
import com.fentador.jobslip.JobslipActionListener
import com.digi.StringUtils
import e.c.d.i_2
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class JobslipDetailsActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, m.f_2, StringCallback,
    JobslipActionListener, View.OnFocusChangeListener, OnRefreshListener,
    ImagePickerDialogFragment.Listener, AddCommonDialogFragment.OnSubmitListener, RemidDialogFragment.DateOptionListener,
    OnSelectionListener, JobBillDialogFragment.Listener, OnItemDeleteListener, SaveCallback {
    private var linkedOrderCount = 0
    private var orderCount = 0
    private var jobslipMasterId: String? = null
    private var addBillOpen = false
    private var jobslipNo: String = ""
    private var billPhotoPath2: String? = null
    private var billNoValue:String?=null
    private var agentName:String?=null
    private var jobSlip: JobSlipModel? = null
    private var datePicker: i_2?=null
    private var dateSelectionPending = false
    private var progressDialog: Dialog? = null

    private fun startPrint(optionType: Int) {
        // orderCount is reused here to hold the chosen print option.
        orderCount = optionType
        progressDialog = null
        AppUtils.startSyncData(this@JobslipDetailsActivity)
        AppUtils.logEventWithParam(this, "print_jobslip", "Jobslip", "jobslip print")
        when (orderCount) {
            1 -> requestPrint(true,true,0)
            // Option 2 never shares. It prints as a draft unless the "key_pdf_print_options"
            // preference equals 1. Any option other than 1 or 2 only syncs and logs the event.
            2 -> requestPrint(false,PrefsStore.getIntOrZero("key_pdf_print_options") != 1,0)
        }
    }
    override fun onActionResult(filePath:String,isSuccess:Boolean) {
        // jobslipNo is overwritten with the downloaded file path, and the shares below use this
        // path.
        jobslipNo=filePath
        when{
            isSuccess && !isShareRequested->{
                Logger.logErrorTrace("URL -->>  $jobslipNo")
                AppUtils.logEventWithParam(this, "share_pdf_jobslip", "Jobslip", "share jobslip pdf")
                AppUtils.sharePdf(this, jobslipNo, "JobSlip")
            }
            // A WhatsApp share needs jobSlip to be set, because its number and karigar mobile are
            // read with !!.
            isSuccess && isShareRequested->{
                Logger.logErrorTrace("URI -->> $jobslipNo")
                AppUtils.shareFileViaWhatsApp(this, jobSlip!!.jobslipNo,
                    jobSlip!!.karigarMobile,jobslipNo)
                // The flag is cleared so the next successful download goes back to the generic
                // share path.
                isShareRequested=false
            }
            else->{
                AppUtils.showSnackbar(this,findViewById<RelativeLayout>(R.id.lnr_main),getString(R.string.download_successfully),"",2,null,false)
                AppUtils.openPdf(this,filePath)
            }}
    }
    private fun updateLinkedOrderView(countOrder:Int){
        // The order list stays hidden only when both the new count and linkedOrderCount are zero.
        // Otherwise it replaces the header.
        if(countOrder==0&& linkedOrderCount==0){
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).visibility=View.GONE
            (findViewById<CardView>(R.id.container_order).findViewById<RelativeLayout>(R.id.lnr_hdr_top)).visibility=View.VISIBLE
        }else{
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).visibility=View.VISIBLE
            (findViewById<CardView>(R.id.container_order).findViewById<RelativeLayout>(R.id.lnr_hdr_top)).visibility=View.GONE
        }
        // The linked-order field is shown only for a positive count while the list is visible.
        if(countOrder>0&&(findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).visibility==View.VISIBLE){
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).findViewById<EditText>
                (R.id.edt_linked_order).visibility=View.VISIBLE
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).findViewById<EditText>
                (R.id.edt_linked_order).setText(countOrder.toString())
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).findViewById<EditText>
                (R.id.edt_linked_order).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Tapping opens the order card only when the record is editable. Otherwise
                        // it shows the restriction message.
                        if (isEditable(this@JobslipDetailsActivity))
                            handleOrderCardClick(this@JobslipDetailsActivity)
                        else
                            AppUtils.showSnackbar(this@JobslipDetailsActivity,findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.data_restricted_delete),"",3,null,false)
                    }
                })
        }else{
            (findViewById<CardView>(R.id.container_order).findViewById<LinearLayout>(R.id.lnr_order)).findViewById<EditText>
                (R.id.edt_linked_order).visibility=View.GONE
        }
    }
    // Spreads the colour quantity over the colour's sizes in proportion to the design's size ratios.
    private fun distributeColorSizes(colorsMaster: ColorsMaster, lastPrimaryKey: String?,
                                     islColorID: String?, identity: String?) {
        val colorTotalQuantity=colorsMaster.colorQuantity
        val listDesignSizes= JobCardApplication.database.getSizeRatioList(identity!!)
        val listColorSize= JobCardApplication.database.getSizeList("","",
            islColorID!!,"")

        // A colour with no sizes saves nothing.
        if(listColorSize.size>0) {
            // Sums the design ratios only for sizes this colour actually has, so sizes missing
            // from the colour don't dilute the share of the others.
            var totalPieces=0.0
            for(i in listDesignSizes.indices){
                for(j in listColorSize.indices){
                    listDesignSizes[i].jobslipDesColorSizeId=""
                    if(listDesignSizes[i].sizeId==listColorSize[j].sizeId){
                        totalPieces += listDesignSizes[i].quantity
                    }
                }
            }
            // With no matching ratios, the colour sizes are saved with their quantities unchanged
            // instead of dividing by zero.
            if(totalPieces>0){
                // Each colour size gets round(ratio * avg). For a colour quantity of 100 and
                // ratios S=1, M=2, L=2, the total is 5, avg is 20, and the sizes become 20, 40 and
                // 40. Rounding can leave the sum off the colour quantity: 100 over ratios 1, 1, 1
                // gives 33 each, 99 in total.
                val avg=colorTotalQuantity/totalPieces
                for(i in listColorSize.indices){
                    for(j in listDesignSizes.indices){
                        listDesignSizes[i].jobslipDesColorSizeId=""
                        if(listColorSize[i].sizeId==listDesignSizes[j].sizeId){
                            listColorSize[i].quantity=Math.round(listDesignSizes[j].quantity*avg)
                        }
                    }
                }
            }
            saveSizes(lastPrimaryKey, listColorSize,this@JobslipDetailsActivity)
        }
    }
    private fun buildMaterialValues(lastPrimaryKey: String?, colorsMaster: ColorsMaster, colorsMaster1: MaterialMaster, lastPrimaryKey1: String?): ContentValues {
        val jobsMaster = ContentValues()
        jobsMaster.put(JobslipDesignMaterialMappingTable.primaryKey, colorsMaster.jobslipDesMatMappingID)
        // This also writes the looked-up id back onto colorsMaster, so the caller's object changes
        // as a side effect. lastPrimaryKey must not be null.
        colorsMaster.jobslipMatColorID = JobCardApplication.database.getJobslipMatColorId(lastPrimaryKey!!, colorsMaster1.materialId, colorsMaster.colorId)
        jobsMaster.put(JobslipDesignMaterialMappingTable.jobSlipMatColorKey, colorsMaster.jobslipMatColorID)
        jobsMaster.put(JobslipDesignMaterialMappingTable.unitKey, colorsMaster.unitId)
        jobsMaster.put(JobslipDesignMaterialMappingTable.jobslipDesignKey, lastPrimaryKey1)
        jobsMaster.put(JobslipDesignMaterialMappingTable.orderQuantity, colorsMaster.colorQuantity)
        jobsMaster.put(JobslipDesignMaterialMappingTable.avgQuantity, colorsMaster1.materialAvg)
        jobsMaster.put(JobslipDesignMaterialMappingTable.totalQuantity, colorsMaster.colorTotal)
        // The flag is stored as 1 or 0, not as a Boolean.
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
    private fun buildColorValues(colorsMaster: ColorsMaster, lastPrimaryKey: String?): ContentValues {
        val jobsMaster = ContentValues()
        jobsMaster.put(JobslipDesignColorInfoTable.primaryKey, colorsMaster.jobslipDesColorID)
        jobsMaster.put(JobslipDesignColorInfoTable.jobslipDesignKey, lastPrimaryKey)
        jobsMaster.put(JobslipDesignColorInfoTable.colorKey, colorsMaster.colorId)
        jobsMaster.put(JobslipDesignColorInfoTable.orderQuantity, colorsMaster.colorQuantity)
        // The unit key for colour rows is always 2, whatever colorsMaster.unitId holds.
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
    private fun requestPrint(isShare: Boolean, draft: Boolean, billType: Int) {
        toggleProgressDialog(true)
        val paramList = e.c.d.o()
        paramList.a("is_web_print", billType)
        paramList.a("is_share", if (isShare) 1 else 0)
        Logger.logErrorTrace("json-->>$paramList")
        val apiService = JobCardApplication.getApiClient()
            .printJobSlip(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                jobslipMasterId,if(draft) "0" else "1",paramList)

        ApiClient.enqueue("print-jobslip",apiService,
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?,result: BaseResponse?) {
                        // The dialog is closed before branching, so every outcome hides it,
                        // including a JSON parse failure.
                        toggleProgressDialog(false)
                    if (error != null) {
                            AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                error.message,"",1,null,false)
                    } else if (result?.data != null) {
                            Logger.logErrorTrace(result.toString())
                            try {
                                val jsonObject=JSONObject(result.data!!.toString())
                                // For billType 1, a "message" in the response is shown instead of
                                // a download, even if a fileUrl is also present.
                                if(billType==1 && jsonObject.has("message")){
                                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                        jsonObject.optString("message"),"",2,null,false)
                                }else if (!jsonObject.has("fileUrl")||StringUtils.isEmpty(jsonObject.
                                        optString("fileUrl"))) {
                                        AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                        getString(R.string.something_went_wrong),"",1,null,false)
                                } else {
                                        // The downloader reports back through onActionResult with
                                        // the isShare flag passed along.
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
    private var isShareRequested:Boolean=false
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
            imageList = model.imageList
            // The refresh is delayed 300 ms. If no adapter exists yet, the photo list is built
            // instead of notified.
            findViewById<RecyclerView>(R.id.rv_photo).postDelayed({
                adapter?.notifyDataSetChanged()?:refreshBillPhotoList()
            }, 300)
            if (imageList!=null) {
                // A fresh i_2 is created on each save, and it receives only image names containing
                // "http".
                datePicker = i_2()
                for (i in imageList!!.indices) {
                    if (!StringUtils.isEmpty(imageList!![i].imageName) && imageList!![i].imageName.contains("http"))
                        datePicker!!.a(imageList!![i].imageName)
                }
            }
            if (!StringUtils.isEmpty(model.billNo))
                // The cursor is placed at the trimmed length, before any trailing spaces.
                findViewById<EditText>(R.id.edt_bill_no).setSelection(model.billNo.trim().length)
            findViewById<EditText>(R.id.edt_bill_no).requestFocus()
        }
    }
    override fun onValueSelected(date: String) {
        // Choosing a date while the add-bill section is open also opens the time picker.
        dateSelectionPending = true
        findViewById<EditText>(R.id.edt_bill_date).setText(date)
        if (addBillOpen)
            AppUtils.showDateTimePicker(this@JobslipDetailsActivity, date, null, false, this@JobslipDetailsActivity)
    }
    fun confirmDeleteImage(imageType:Int,imagePath:String?,adapterPosition:Int){
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE ->{
                    dialog.dismiss()
                    // The image entry is updated only after the user confirms. Choosing No just
                    // closes the dialog.
                    updateDesignEntry(imageType,imagePath,adapterPosition)
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_bill_pic_type),
            getString(R.string.yes), getString(R.string.no), listener, true, true)
    }
    /**
     * For dateType 4, the user picks the date in a picker and billPhotoPath2 is left unchanged
     * here. For other types, the computed date is kept in billPhotoPath2 for onSaved.
     */
    override fun onOptionSelected(dateType: Int, intervalCount: Int) {
        if (dateType != 4) {
            billPhotoPath2=AppUtils.getScheduledDate(dateType,intervalCount,this,this)
        } else
            AppUtils.showDatePicker(this, null, "dd-MMM-yyyy",this, Date())
    }
    private var imageList:ArrayList<ImageModel>?=ArrayList()
    fun showRemindDialog(id: String,notifName:String,notifyPerson: String){
        // This overwrites jobslipMasterId, which requestPrint also sends as the jobslip to print.
        this.jobslipMasterId=id
        this.billNoValue=notifName
        this.agentName=notifyPerson
        AppUtils.showReminderDialog(this@JobslipDetailsActivity, this)
    }
    override fun onSaved(description: String, id: String, extraData: Any?) {
        // Sends the date chosen in onOptionSelected. It is null if no option computed one.
        sendRemindMe(billPhotoPath2,description)
    }

    fun expandView(v: View, txtAddBillNo: TextView) {
        v.measure(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        val targetHeight = v.measuredHeight
        // The height is shrunk to 1px before the view is made visible, so it doesn't appear at
        // full size for a frame.
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        // Grows the view from 1px to its measured height.
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // At the end, the height switches to WRAP_CONTENT so the view can still resize
                // with its content.
                v.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
                else (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            // This tells the framework that the animation changes layout bounds, not only drawing.
            override fun willChangeBounds(): Boolean = true
        }
        animation.duration = 200
        v.startAnimation(animation)
    }
    override fun onCostingSubmitted(pieceType: Int, designId: String, packingCost: String, extraCost: String,
                                    showPackingCost: Boolean, showExtraCost: Boolean, pieceId: String) {
        // An empty designId opens no sheet.
        if(!StringUtils.isEmpty(designId))
            DialogImageUtils.showPieceBottomSheet(this,this,pieceType,designId,packingCost,extraCost,
            showPackingCost,showExtraCost,pieceId)
    }
}
