package com.fentador.jobslip.create

import android.content.Intent
import android.view.View
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnPageChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.preview.sumClampedQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils

class AddDesignInfoActivity : BaseToolbarActivity(), AddTakaDialogFragment.TakaSaveListener,
    OnScrollStateListener, OnPageChangeListener, AddCommonDialogFragment.ResultListener {

    private var designAdapter: JobSlipDesignAdapter? = null
    private var pieceList: ArrayList<PieceMaster>? = null
    private var lookupMap: HashMap<Int, View>? = null
    private var selectedIndex = 0

    private fun applySizeWiseList(designPosition: Int, infoModel: DesignInfoModel, selectedSizeList: ArrayList<SizeModel>?) {
        // A null or empty selection leaves the model and the database untouched.
        if (selectedSizeList != null && selectedSizeList.size > 0) {
            // keep sizes of type 2; fall back to the whole selection when there are none
            val typedSizeList = ArrayList<SizeModel>()
            for (i in selectedSizeList.indices) {
                if (selectedSizeList[i].type == 2) typedSizeList.add(selectedSizeList[i])
            }
            if (typedSizeList.isEmpty()) typedSizeList.addAll(selectedSizeList)
            infoModel.sizeWiseList = typedSizeList
            infoModel.updateTotalQuantity(sumClampedQuantity(typedSizeList))
            (infoModel.colorList[0] as ColorExpandableItem).color.colorQuantity = infoModel.totalColor
            (infoModel.colorList[0] as ColorExpandableItem).color.unitName = "Pcs"
            (infoModel.colorList[0] as ColorExpandableItem).color.unitId = 2
            (infoModel.colorList[0] as ColorExpandableItem).color.sizeWiseList = infoModel.sizeWiseList
            replaceSizeList(selectedIndex, selectedSizeList)
            Logger.logInfo("values = " + infoModel.totalColor)
            // A zero total is never written to the database. The !! throws if the model has no
            // colour id.
            if (infoModel.totalColor > 0) {
                JobCardApplication.database.updateOrderQuantity(
                    JobslipDesignColorInfoTable.tableName,
                    JobslipDesignColorInfoTable.primaryKey,
                    infoModel.noColorJobSlipDesColorID!!,
                    JobslipDesignColorInfoTable.orderQuantity,
                    infoModel.totalColor
                )
            }
        }
    }

    fun openSizeSelection(designPosition: Int, sizeID: String, isRatioWise: Boolean) {
        val mainIntent = Intent(this, SelectSizeActivity::class.java)
        val adapter = designAdapter!!
        val id = (adapter.data[selectedIndex] as DesignInfoModel).noColorJobSlipDesColorID
        mainIntent.putExtra("extra_is_settings", false)
        mainIntent.putExtra("extra_is_from_design", false)
        mainIntent.putExtra("extra_id", sizeID)
        mainIntent.putExtra("extra_key_is_from_jobslip", true)
        mainIntent.putExtra("extra_ratio_wise", isRatioWise)
        mainIntent.putExtra("extra_job_rate", true)
        mainIntent.putExtra(
            "extra_jobslip_des_color_id", if (StringUtils.isEmpty(id)) "" else id
        )
        mainIntent.putExtra(
            "ratio_list_empty",
            adapter.data[designPosition].ratioList.isEmpty()
        )
        // The selection flag and the bottom bar are sent only for size-wise selection of a design
        // that has ratios.
        mainIntent.putExtra(
            "extra_selection_jobslip", !isRatioWise && adapter.data[designPosition].ratioList.size > 0
        )
        mainIntent.putExtra(
            "key_show_bottom", !isRatioWise && adapter.data[designPosition].ratioList.size > 0
        )
        val totalColor = adapter.data[designPosition].totalColorValue
        mainIntent.putExtra("extra_count", totalColor)
        mainIntent.putExtra(
            "extra_design_id",
            adapter.data[designPosition].designInfoId
        )
        val sizeList = buildSizeList(isRatioWise, designPosition, totalColor)
        mainIntent.putExtra(
            "extra_data", if (sizeList.isNotEmpty()) sizeList else ArrayList()
        )
        // request code 17 for ratio-wise selection, 18 for size-wise selection
        startActivityForResult(mainIntent, if (isRatioWise) 17 else 18)
    }

    fun openColorSizeSelection(designPosition: Int, colorPosition: Int, colorId: String?) {
        val mainIntent = Intent(this, SelectSizeActivity::class.java)
        mainIntent.putExtra("extra_is_settings", false)
        mainIntent.putExtra("extra_is_from_design", false)
        mainIntent.putExtra("extra_key_is_from_jobslip", true)
        val adapter = designAdapter!!
        mainIntent.putExtra(
            "ratio_list_empty",
            adapter.data[designPosition].ratioList.isEmpty()
        )
        mainIntent.putExtra(
            "extra_selection_jobslip", adapter.data[designPosition].ratioList.size > 0
        )
        mainIntent.putExtra(
            "key_show_bottom", adapter.data[designPosition].ratioList.size > 0
        )
        mainIntent.putExtra(
            "extra_jobslip_des_color_id",
            if (StringUtils.isEmpty(colorId)) "" else colorId
        )
        mainIntent.putExtra("extra_data", getColorSizeList(designPosition, colorPosition))
        mainIntent.putExtra("extra_job_rate", true)
        mainIntent.putExtra(
            "extra_is_primary_color",
            adapter.data[designPosition].colorList[colorPosition].color.isPrimaryColor
        )
        mainIntent.putExtra(
            "extra_count", adapter.data[designPosition].colorList[colorPosition].color.colorQuantity
        )
        // Request code 19 marks a colour-level size selection.
        startActivityForResult(mainIntent, 19)
    }

    fun buildSizeList(isRatioWise: Boolean,
                      designPosition: Int,
                      totalQuantity: Double): ArrayList<SizeModel> {
        var list = ArrayList<SizeModel>()
        val adapter = designAdapter!!
        val ratioSizeList = adapter.data[designPosition].ratioList

        val ratioList = ArrayList<SizeModel>()
        ratioList.addAll(ratioSizeList)

        val sizeWiseList = adapter.data[designPosition].sizeWiseList
        val ratioSize = ratioList.size
        if (isRatioWise) {
            list.addAll(ratioList)
        } else {
            if (ratioSize == 0) {
                list.addAll(sizeWiseList)
            } else {
                var hasCustomSize = false
                for (j in ratioList.indices) {
                    var found = false
                    for (i in sizeWiseList.indices) {
                        if (sizeWiseList[i].sizeId == ratioList[j].sizeId) {
                            list.add(sizeWiseList[i])
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        // size is not in the size-wise list, so add it as a custom size with its ratio quantity
                        val sizeModel = SizeModel()
                        sizeModel.sizeId = ratioList[j].sizeId
                        sizeModel.sizeName = ratioList[j].sizeName
                        sizeModel.quantity = ratioList[j].quantity
                        list.add(sizeModel)
                        hasCustomSize = true
                    }
                }

                // a custom size was added: take the ratio quantities and scale them to the total
                if (hasCustomSize && sizeWiseList.size > 0) {
                    for (i in list.indices) {
                        for (j in ratioList.indices) {
                            if (ratioList[j].sizeId == list[i].sizeId) {
                                // This writes into SizeModel objects that may also sit in the
                                // adapter's sizeWiseList, so the design's stored quantities change
                                // too.
                                list[i].quantity = ratioList[j].quantity
                                break
                            }
                        }
                    }
                    list = scaleToTotal(list, totalQuantity)
                }
            }
        }
        return list
    }

    fun distributeRatioQuantities(totalQuantity: Double, ratioList: ArrayList<SizeModel>, sizeWiseList: ArrayList<SizeModel>): ArrayList<SizeModel> {
        var sizeList: ArrayList<SizeModel> = ArrayList()
        var ratioList2: ArrayList<SizeModel> = ArrayList()

        // The ratio entries are copied so that blanking jobslipDesColorSizeId further down never
        // touches the caller's ratio list.
        for (i in 0 until ratioList.size) {
            var newModel: SizeModel = SizeModel()
            newModel.sizeName = ratioList.get(i).sizeName
            newModel.sizeId = ratioList.get(i).sizeId
            newModel.quantity = ratioList.get(i).quantity
            newModel.jobslipDesColorSizeId = ratioList.get(i).jobslipDesColorSizeId
            newModel.jobslipDesInfoID = ratioList.get(i).jobslipDesInfoID

            ratioList2.add(newModel)
        }
        var ratioTotal: Double = 0.00
        if (ratioList2.size > 0) {
            for (k in 0 until ratioList2.size) {
                var j = 0

                while (j < sizeWiseList.size) {
                    // check size is exist in sizelist of pcs/mtr
                    if (ratioList2.get(k).sizeId == sizeWiseList.get(j).sizeId) {
                        // if size is exist then copy its ratio quantity into the piece wise size
                        sizeWiseList.get(j).quantity = ratioList2.get(k).quantity
                        sizeList.add(sizeWiseList.get(j))
                        ratioTotal += ratioList2.get(k).quantity
                        break
                    }
                    j++
                }
                // size is not found in piece wise sizes, so
                // add that size/custom size into the list
                if (j == sizeWiseList.size) {
                    ratioTotal += ratioList2.get(k).quantity
                    ratioList2.get(k).jobslipDesColorSizeId = ""
                    sizeList.add(ratioList2.get(k))
                }
            }
            // For example, a total of 120 with ratios 1, 2 and 3 gives a ratio total of 6 and 20
            // per ratio, so the sizes become 20, 40 and 60. When the ratio total is 0, the raw
            // ratio values are returned.
            if (ratioTotal > 0) {
                var ratePerRatio: Double = totalQuantity / ratioTotal

                for (i in sizeList.indices) {
                    Logger.logInfo(" ratePerRatio  -- >>  " + ratePerRatio + "  BEFORE " + sizeList.get(i).quantity)
                    var ratePer = Math.round((ratePerRatio * sizeList.get(i).quantity))
                    sizeList.get(i).quantity = ratePer.toDouble()
                    Logger.logInfo("ratePer--> " + ratePer)
                }
            }
            return sizeList
        } else {
            // With no ratios, the caller's own list object is returned unchanged.
            return sizeWiseList
        }

    }

    override fun onSaved(tag: String?, key: String?, value: Any?) {
        // The "Add Piece" entry is appended after the reload, so it always ends up last. This
        // throws if pieceList was never set.
        pieceList!!.clear()
        pieceList = JobCardApplication.database.getPieces("")
        val addPiece = PieceMaster()
        addPiece.pieceName = "Add Piece"
        addPiece.pieceId = "0"
        pieceList!!.add(addPiece)

        // Syncing runs only after the piece list has been rebuilt.
        AppUtils.startSyncData(this)
    }

    /**
     * Returns a new list holding the same SizeModel objects, whose quantities are rewritten in
     * place. For example, quantities 2 and 3 with a target of 100 give a factor of 20 and become
     * 40 and 60. Each value is rounded on its own, so the sum can miss the target: three sizes of
     * 1 with a target of 10 become 3 each, which is 9. A null or empty input gives an empty list,
     * and a zero total leaves quantities unchanged.
     */
    private fun scaleToTotal(sizes: ArrayList<SizeModel>?, target: Double): ArrayList<SizeModel> {
        val scaled = ArrayList<SizeModel>()
        var total = 0.0
        if (sizes != null && sizes.isNotEmpty()) {
            for (i in sizes.indices) {
                total += sizes[i].quantity
                scaled.add(sizes[i])
            }
        }
        if (total > 0) {
            val ratio = target / total
            for (i in scaled.indices) {
                Logger.logInfo(" ratePerRatio  -- >>  " + ratio + "  BEFORE " + scaled[i].quantity)
                scaled[i].quantity = Math.round(scaled[i].quantity * ratio).toDouble()
                Logger.logInfo(" ratePerRatio  -- >>  " + ratio + "  AFTER " + scaled[i].quantity)
            }
        }
        return scaled
    }

    fun findCachedView(id: Int): View? {
        if (lookupMap == null)
            lookupMap = HashMap()

        var view = lookupMap!![id]
        if (view == null) {
            view = findViewById(id)
            // A null lookup is stored too, but a later get also returns null, so that id is
            // searched again on the next call.
            lookupMap!![id] = view
        }
        return view
    }

    companion object
}
