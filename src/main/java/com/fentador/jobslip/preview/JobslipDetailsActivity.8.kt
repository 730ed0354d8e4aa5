package com.fentador.jobslip.preview

import android.content.ContentValues
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialPhotoAdapter
import com.fentador.database.BaseTable
import com.fentador.database.ImagesTable
import com.fentador.database.JobSlipTable
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipDesignMaterialMappingTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.JobSlipModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderModel
import com.fentador.events.ListenerHolder
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.FileUtils
import java.io.File

class JobslipDetailsActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, m.f_2, OnItemDeleteListener,
        JobslipActionListener, View.OnFocusChangeListener, OnRefreshListener, ImagePickerDialogFragment.Callback,
        AddCommonDialogFragment.Callback, RemidDialogFragment.Callback, OnSelectionListener, JobBillDialogFragment.Callback,
        StringCallback, ListenerHolder.Listener {
    private var selectedPosition = 0
    /**
     * When true, a later item deletion resubmits the costing from the fields below instead of
     * printing again.
     */
    private var isPrintShared = false
    private var isToggleDetailVisible = false
    private var isBillChanged = false
    private var jobSlipModel: JobSlipModel? = null
    private var selectedDateTime: String? = null
    private var imageDeliveredAdapter: MaterialPhotoAdapter? = null
    private var imageList: ArrayList<ImageModel>? = ArrayList()
    private var jobSlipList: ArrayList<JobSlipModel>? = ArrayList()
    private var strOrderNo: String = ""
    private lateinit var designSeparator: String
    private lateinit var orderIds: String
    private var costingType: String? = null
    private var title: String? = null
    private var paramThree: String? = null
    private var paramFour: String? = null

    override fun onOptionSelected(position: Int) {
        // Positions other than 0, 1 and 90 are ignored.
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

    override fun onDateTimeSelected(datetime: String) {
        // Stored before the dialog opens, so the dialog callback can read the converted value.
        selectedDateTime = AppUtils.convertDateTime(datetime, true)
        AppUtils.showAddCommonDialog(this, 0, "",
                "", "", 0.0, "", "",
                1, this)
    }

    private fun showOrderNumbers(orderModelList: ArrayList<OrderModel>?) {
        strOrderNo = ""
        // designSeparator is lateinit and must be assigned before this runs, or the append and
        // endsWith calls throw.
        orderIds = ""
        val
                orderNoBuilder = StringBuilder()
        val
                orderIdsBuilder = StringBuilder()
        if (orderModelList != null && orderModelList.size > 0) {
            orderModelList.forEach {
                // Joins the values with designSeparator and strips the trailing one. For example,
                // orders "A1" and "B2" with separator "," give "A1,B2". An empty or null list
                // gives "" and hides the view.
                orderNoBuilder.append(it.orderNumber.trim { it <= ' ' }).append(designSeparator)
                orderIdsBuilder.append(it.orderId.toString().trim { it <= ' ' }).append(designSeparator)
            }
        }

        strOrderNo = orderNoBuilder.toString()
        if (strOrderNo.endsWith(designSeparator)) {
            strOrderNo = strOrderNo.substring(0, strOrderNo.length - designSeparator.length)
        }
        Logger.logErrorTrace("orderNo : $strOrderNo")

        // orderIds is built in the same order as strOrderNo, so the nth id belongs to the nth
        // number.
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

    private fun showDeleteDialog(isDeleteJob: Boolean, message: String) {
        var dialogClickListener: DialogInterface.OnClickListener? = null
        dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // The same confirmation serves both cases. isDeleteJob picks between deleting
                    // the jobslip and refreshing the biller list.
                    if (isDeleteJob) {
                        deleteJobSlip()
                    } else {
                        refreshBillerList()
                    }
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), message, getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true)
    }

    private fun requestJobSlip(jobSlipModel: JobSlipModel?) {
        // The order of checks sets the feedback. No internet shows a snackbar, while a null model
        // or an expired user returns without one here.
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

    override fun onItemDeleted(position: Int) {
        // After a shared print, a delete resubmits the costing with the values stored from the
        // last submission. Otherwise it reprints, and the second argument is false only for
        // position 1.
        if (isPrintShared) {
            onCostingSubmitted(0, costingType, paramThree, paramFour, isToggleDetailVisible, isBillChanged, title)
        } else {
            requestPrint(false, position != 1, 0)
        }
    }

    /**
     * Returns false at the first failed insert. Rows saved for earlier colours and materials stay
     * written, because nothing here rolls them back.
     */
    private fun saveJobslipMaterial(jobslipMasterId: String, materialExpandableItemList: ArrayList<MaterialExpandableItem>, colorExpandableItemList: ArrayList<ColorExpandableItem>?, orderIds: String, jobslipDesignId: String): Boolean {
        var colorId: String
        for (i in materialExpandableItemList.indices) {
            val materialExpandableItem = materialExpandableItemList[i]
            val materialMaster = materialExpandableItem.material

            for (j in materialMaster.colorList.indices) {
                val colorExpandableItemList1 = materialMaster.colorList[j]

                // Throws if a colour entry has no color object.
                val colorsMaster = colorExpandableItemList1.color!!

                // previous colour id, passed on with the new one
                colorId = colorsMaster.jobslipDesColorID
                // Every colour gets a fresh mapping key on each save. The empty check below only
                // skips the row if buildTimestampKey returns an empty string.
                colorsMaster.jobslipDesMatMappingID = AppUtils.buildTimestampKey(this)

                colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                colorsMaster.createdBy = AppUtils.getUserId()
                colorsMaster.referenceId = 0
                colorsMaster.recordStatus = 1
                colorsMaster.isLocal = 1
                colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                colorsMaster.modifiedBy = AppUtils.getUserId()
                colorsMaster.unitId = materialMaster.unitId

                //save material mapping
                if (!StringUtils.isEmpty(colorsMaster.jobslipDesMatMappingID)) {
                    val result = JobCardApplication.database.save(
                            JobslipDesignMaterialMappingTable.tableName
                            , buildMaterialValues(jobslipMasterId, colorsMaster, materialMaster, orderIds)
                            , JobslipDesignMaterialMappingTable.primaryKeyColumn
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

                    if (!StringUtils.isEmpty(colorsMaster.jobslipDesColorID)) {

                        val result = JobCardApplication.database.save(
                                JobslipDesignColorInfoTable.tableName
                                , buildColorValues(colorsMaster, orderIds)
                                , JobslipDesignColorInfoTable.primaryKeyColumn
                        )

                        if (result <= 0) {
                            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                            return false
                        }
                    }
                }

                // Runs even when the colour id is still empty, and even when no colour row was
                // saved.
                saveColorSizeInfo(colorsMaster, colorsMaster.jobslipDesColorID, colorId, jobslipDesignId)
            }
        }
        return true
    }

    private fun removeImage(position: Int, errorMessage: String, tag: Int) {
        if (imageList == null) {
            return
        }

        // position must be a valid index into imageList.
        val item = imageList!![position]
        // Only local images are removed from the database and disk. Entries whose name contains
        // "http" are left in the list and in the adapter.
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

            imageDeliveredAdapter!!.m(position)
            imageDeliveredAdapter!!.notifyDataSetChanged()
            // Re-reads the list from the adapter so that imageList and the adapter hold the same
            // items after removal. The cast throws if the adapter data is not an ArrayList.
            imageList = imageDeliveredAdapter!!.data as ArrayList<ImageModel>
        }
    }

    fun showCompleteJobslipDialog(type: String, title: String) {
        var dialogClickListener: DialogInterface.OnClickListener? = null

        dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    toggleProgressDialog(true)
                    // jobSlipModel must be set before the user can confirm, or this throws.
                    jobSlipModel!!.status = type
                    // This must run before isLocal is set to 1 below. Otherwise the check would
                    // always be false, and a record that was already synced would never get
                    // referenceId 1.
                    if (jobSlipModel!!.isLocal == 0) {
                        jobSlipModel!!.referenceId = 1
                    }
                    jobSlipModel!!.isManuallComplete = 1
                    jobSlipModel!!.isLocal = 1
                    jobSlipModel!!.modifiedDateTime = AppUtils.getCurrentIsoTime()
                    jobSlipModel!!.modifiedBy = AppUtils.getUserId()
                    val
                            // Only the changed columns are written. They are keyed by the primary
                            // key, so the rest of the stored row is left untouched.
                            values = ContentValues()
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
                        // Sync starts only after a successful local write. Then RESULT_OK tells
                        // the caller to reload before this screen closes.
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

    private fun syncImages(bool: Boolean) {
        if (imageList == null) {
            return
        }
        for (i in imageList!!.indices) {
            val imageName = imageList!![i].imageName

            // Empty names and "default" in any letter case have no stored image, so they are
            // skipped.
            if (StringUtils.isEmpty(imageName) || "default".equals(imageName, true)) { // skip empty and default images
                continue
            }

            // Only the file name is stored. The directory part is dropped.
            val name = File(imageName).name

            // true deletes the record for every listed image. false saves only the checked ones,
            // linked to the current jobslip.
            if (bool) { //delete block
                JobCardApplication
                        .database
                        .deleteRecord(
                                ImagesTable.tableName,
                                ImagesTable.primaryKeyColumn,
                                imageList!![i].designImageId,
                                imageList!![i].isLocal)
            } else if (imageList!![i].check) { //add block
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
}
