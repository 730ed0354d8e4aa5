package com.fentador.jobslip.create

import android.content.Intent
import android.widget.PopupWindow
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnPageChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.R
import com.fentador.database.JobslipDesignInfoTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.preview.formatSizeQuantities
import com.fentador.jobslip.preview.parseLastValue
import com.fentador.jobslip.preview.saveSizes
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.utils.AppUtils

class AddDesignInfoActivity : BaseToolbarActivity(),
        AddTakaDialogFragment.TakaSaveListener,
        OnScrollStateListener, OnPageChangeListener, AddCommonDialogFragment.ResultListener {

    private var jobId: String = ""
    private var karigarId: String = ""
    private var designAdapter: JobSlipDesignAdapter? = null

    private var isEditing: Boolean = false
    private var selectedIndex:Int = 0
    private var pieceList: ArrayList<PieceMaster>? = null
    private var unitList: ArrayList<UnitsMaster>? = null
    private var isFromJobslip: Boolean? = false
    private var popupWindow: PopupWindow? = null

    companion object {


        /**
         * These request codes tell apart the results returned from the selection screens.
         */
        private const val REQ_COLOR_SELECT = 15
        private const val REQ_MATERIAL_SELECT = 13
        private const val REQ_JOB_RATE = 20

        private const val EXTRA_IS_FROM_JOBSLIP = "extra_is_job_slip"
        private const val EXTRA_COLOR = "extra_color"
        private const val EXTRA_MASTERID = "extra_master_id"
        private const val EXTRA_DESIGN_INFO_ID = "extra_design_info_id"
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_COLOR_TRANS_DATA = "extra_trns_data"
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_DESIGN = "extra_design"
        private const val EXTRA_DESIGNID = "extra_design_id"
        private const val EXTRA_KARIGAR_ID = "extra_karigar"
        private const val EXTRA_JOB_RATE = "extra_job_rate"
        private const val EXTRA_KARIGAR_MAP_ID = "extra_id"
        private const val EXTRA_JOB_ID = "extra_job_id"

    }

    override fun onScrollStateChanged(position: Int) {
        val item = designAdapter!!.data[selectedIndex] as DesignInfoModel
        // When editing, the chosen unit goes to the job unit; otherwise it goes to the color unit,
        // whose id is stored as an Int.
        if (isEditing) {
            val unitsMaster = unitList!![position]
            item.jobUnitName = unitsMaster.unitName
            item.jobUnitId = unitsMaster.unitId
        } else {
            val unitsMaster = unitList!![position]
            item.colorUnitName = unitsMaster.unitName
            item.colorUnitId = unitsMaster.unitId.toInt()
        }
        designAdapter!!.notifyItemChanged(selectedIndex)
        dismissPopup()
    }

    override fun onPageSelected(position: Int) {
        val item = (pieceList!![position])
        // A piece id of "0" opens the add dialog instead of assigning a piece to the design row.
        if (item.pieceId.equals("0")) {
            dismissPopup()
            AppUtils.showAddCommonDialog(this, 10, "", "", "", 0.0, "", "1", 1, this)
        } else {
            val data = designAdapter!!.data[selectedIndex] as DesignInfoModel
            if (StringUtils.isEmpty(data.designInfoId)) {
                data.designInfoId = AppUtils.buildTimestampKey(this)
                data.createdDateTime = AppUtils.getCurrentIsoTime()
                data.createdBy = AppUtils.getUserId()
                data.referenceId = 0
                data.recordStatus = 1
                data.fyYear=JobCardApplication.database.getfinancialYear()
            } else {
                // This must run before isLocal is set to 1 below. A record that was not yet local
                // is flagged with referenceId 1, while a new record keeps 0.
                if (data.isLocal == 0) {
                    data.referenceId = 1
                }
            }
            data.isLocal = 1
            data.modifiedDateTime = AppUtils.getCurrentIsoTime()
            data.modifiedBy = AppUtils.getUserId()

            data.jobslipId = jobId
            data.pieceName = pieceList!![position].pieceName.toString()
            data.pieceId = pieceList!![position].pieceId.toString()

            // With no stored rates, an empty string is kept, and previousJobRate is taken from the
            // last value parsed from it.
            var rateString = JobCardApplication.database.getJobRates(karigarId, data.designId, data.pieceId)
            if (StringUtils.isEmpty(rateString)) {
                rateString = ""
            }
            data.oldJobRates = (rateString)
            val defaultCurrentRate = parseLastValue(data.oldJobRates)!!
            data.previousJobRate = defaultCurrentRate
            designAdapter!!.notifyItemChanged(selectedIndex)
            // The row is written to the table every time a piece is chosen, not only when it is
            // first created.
            JobCardApplication.database.insert(JobslipDesignInfoTable.TABLE_NAME, data.getContentValue(false), JobslipDesignInfoTable.PRIMARY_KEY)
            dismissPopup()
        }
    }

    /**
     * Scales the design's size ratio to each color's quantity and saves the result per color. The
     * colorList argument only bounds the loop; sizes and totals come from the adapter item's
     * colorList at the same index.
     */
    private fun distributeColorQuantities(position: Int, colorList: ArrayList<ColorExpandableItem>) {
        val ratioList = (designAdapter!!.data[position] as DesignInfoModel).ratioList

        // This copy of ratioList is only read to sum the ratio total. The scaling below reads
        // ratioList directly.
        val tempSizeSaveDistributed = ArrayList<SizeModel>()
        for (i in ratioList.indices) {
            val actualsize = SizeModel()
            actualsize.sizeName = (ratioList[i]).sizeName
            actualsize.sizeId = (ratioList[i]).sizeId
            actualsize.quantity = (ratioList[i]).quantity
            actualsize.jobslipDesColorSizeId = (ratioList[i]).jobslipDesColorSizeId
            actualsize.jobslipDesInfoID = (ratioList[i]).jobslipDesInfoID
            tempSizeSaveDistributed.add(actualsize)
        }
        //colorselectdDistribution
        if (colorList.size > 0) {
            for (k in colorList.indices) {
                val tempList = (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.sizeWiseList as ArrayList<SizeModel>
                val total = (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.colorQuantity

                var sizeId: String

                var totalRatio = 0.0

                // The saved sizes are keyed by jobslipDesColorID when present, otherwise by
                // colorTransId.
                val colorTransId: String = if (StringUtils.isEmpty((designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.jobslipDesColorID)) {
                    (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.colorTransId
                } else {
                    (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.jobslipDesColorID
                }
                // A color with no size list gets nothing saved and its sizeData is not updated.
                if (tempList.isNotEmpty()) {

                    // Only ratio sizes that also appear in this color's size list count toward the
                    // divisor. Ratio sizes the color lacks are left out of the split.
                    for (i in tempSizeSaveDistributed.indices) {
                        for (j in tempList.indices) {
                            sizeId = tempSizeSaveDistributed[i].sizeId
                            if (sizeId.equals(tempList[j].sizeId)) {
                                totalRatio += tempSizeSaveDistributed[i].quantity
                            }
                        }
                    }

                    // If no ratio size matches, or the matching ratios sum to zero, quantities are
                    // left unchanged but are still saved below.
                    if (totalRatio > 0) {
                        Logger.logErrorTrace("TOTALRATIOQTY$totalRatio")
                        // Ratio S=2, M=3 with a color quantity of 50 gives 50 / 5 = 10 per ratio
                        // unit, so S becomes 20 and M becomes 30.
                        val ratePerRatio = total / totalRatio
                        for (index in tempList.indices) {
                            for (dIndex in ratioList.indices) {
                                sizeId = tempList[index].sizeId
                                if (sizeId.equals(ratioList[dIndex].sizeId)) {
                                    Logger.logErrorTrace("Position is $k ratePerRatio is $ratePerRatio" +
                                    "   And Size is  " + tempList[index].sizeName)
                                    Logger.logErrorTrace("Position Before the actulal qty is   -- >>  " + (tempList[index]).quantity)
                                    // Each size is rounded on its own, so the per-size results can
                                    // add up to slightly more or less than the color quantity.
                                    tempList[index].quantity = Math.round(ratioList[dIndex].quantity * ratePerRatio).toDouble()
                                    Logger.logErrorTrace("Position ratePerRatio3  -- >>  $ratePerRatio")
                                }
                            }
                        }
                    }

                    val result = saveSizes(colorTransId, tempList, this)

                    if (result > 0) {
                        (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.sizeData = formatSizeQuantities(tempList)
                    } else {
                        AppUtils.showSnackbar(this@AddDesignInfoActivity, errorLayout, getString(R.string.error), "", 1, null, false)
                        // A failed save stops the loop. Colors already handled stay saved, and
                        // later colors are neither saved nor reformatted.
                        return
                    }
                }
            }
        }
    }



    private fun openMaterialSelection (materialList: ArrayList<MaterialExpandableItem>) {
        val intent = Intent(this, SelectDesignMaterialActivity::class.java)
        intent.putExtra(EXTRA_DATA, materialList)
        intent.putExtra(EXTRA_JOB_ID, jobId)
        intent.putExtra(EXTRA_DESIGNID, (designAdapter!!.data[selectedIndex] as DesignInfoModel).designId)
        intent.putExtra(EXTRA_IS_FROM_JOBSLIP, true)
        intent.putExtra(EXTRA_MASTERID, (designAdapter!!.data[selectedIndex] as DesignInfoModel).designInfoId)
        intent.putExtra(EXTRA_TITLE, getString(R.string.select_material))
        startActivityForResult(intent, REQ_MATERIAL_SELECT)
    }

    private fun openColorMaterialSelection(colorList: ArrayList<ColorExpandableItem>) {
        val intent = Intent(this, SelectMaterialColorActivity::class.java)
        intent.putExtra(EXTRA_IS_FROM_JOBSLIP, true)
        intent.putExtra(EXTRA_DESIGN_INFO_ID, (designAdapter!!.data[selectedIndex] as DesignInfoModel).designInfoId)
        intent.putExtra(EXTRA_DATA, colorList)
        if (colorList.size == 1) {
            val item = colorList[0]
            // The list is also passed as EXTRA_COLOR_TRANS_DATA only for a single non-primary
            // color whose id is "701", ignoring case.
            if (item.color.colorId.equals("701", true) && !item.color.isPrimaryColor) {
                intent.putExtra(EXTRA_COLOR_TRANS_DATA, colorList)
            }
        }
        intent.putExtra(EXTRA_COLOR, (designAdapter!!.data[selectedIndex] as DesignInfoModel).colorIds)
        intent.putExtra(EXTRA_JOB_ID, jobId)
        intent.putExtra(EXTRA_MASTERID, (designAdapter!!.data[selectedIndex] as DesignInfoModel).designInfoId)
        intent.putExtra(EXTRA_TYPE, 2)
        startActivityForResult(intent, REQ_COLOR_SELECT)
    }

    private fun startJobRateActivity(selectedId: String, item: DesignInfoModel) {
        val intent = Intent(this, SelectJobRateActivity::class.java)
        intent.putExtra(EXTRA_DESIGNID, item.designId)
        intent.putExtra(EXTRA_DESIGN, item.designName)
        intent.putExtra(EXTRA_KARIGAR_ID, selectedId)
        // The key names do not match their values here: EXTRA_KARIGAR_MAP_ID carries the piece id,
        // and EXTRA_JOB_ID carries designRecipeJobMappingId.
        intent.putExtra(EXTRA_KARIGAR_MAP_ID, item.pieceId)
        intent.putExtra(EXTRA_JOB_RATE, item.jobRate)
        intent.putExtra(EXTRA_JOB_ID, item.designRecipeJobMappingId)
        startActivityForResult(intent, REQ_JOB_RATE)
    }

    /**
     * Only the first color of the row is updated.
     */
    private fun replaceSizeList(index: Int,list: ArrayList<SizeModel>) {
        (designAdapter!!.data[index] as DesignInfoModel).colorList[0].color.sizeData = formatSizeQuantities(list)
    }

    fun getColorSizeList(position: Int, colorPosition: Int): ArrayList<SizeModel> {
        val holderList: ArrayList<SizeModel> = ArrayList()
        if (!(designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.isPrimaryColor) {
            // With no size list, the raw ratio entries are returned. Otherwise the ratio is spread
            // over the color quantity.
            if ((designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.sizeWiseList.size == 0) {
                holderList.addAll((designAdapter!!.data[position] as DesignInfoModel).ratioList)
            } else {
                holderList.addAll(
                        distributeRatioQuantities(
                                (designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.colorQuantity, (designAdapter!!.data[position] as DesignInfoModel).ratioList,
                                (designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.sizeWiseList))
            }
        } else {
            if ((designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.sizeWiseList.size == 0) {
                holderList.addAll((designAdapter!!.data[position] as DesignInfoModel).ratioList)
            } else {
                holderList.addAll(
                        distributeRatioQuantities(
                                (designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.colorQuantity, (designAdapter!!.data[position] as DesignInfoModel).ratioList,
                                (designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.sizeWiseList))
            }
        }

        return holderList
    }

}
