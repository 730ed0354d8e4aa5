package com.fentador.packfinishgood

import android.content.Intent
import android.widget.RelativeLayout
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.SizeModel
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback, OnPositionChangeListener, OnItemMoveListener {
    private var isColorWise: Boolean = false

    private lateinit var designList: ArrayList<DesignModel>
    private lateinit var imageList: ArrayList<ImageModel>
    private var canDelete: Boolean = false
    private val designRequestCode: Int
    private var sizeList: ArrayList<SizeModel> = ArrayList()
    private var designAdapter: PackDesignAdapter? = null
    private var selectedDesignIndex: Int = 0
    private var editPosition = 0
    private val idSeparator: String
    private var currentDate = ""
    /**
     * The chosen design and child are stored before launching, so the result for designRequestCode
     * can be applied to them.
     */
    fun openSizeSelection(designIndex: Int, childPosition: Int) {
        if (AppUtils.handleExpiredUser(this)) {
            return
        }

        StringUtils.clearCurrentFocus(this)
        clearCurrentFocus()
        selectedDesignIndex = designIndex
        editPosition = childPosition

        val intent = Intent(this, SelectSizeActivity::class.java)
        intent.putExtra("extra_is_settings", false)
        intent.putExtra("extra_is_order", true)
        intent.putExtra("extra_is_from_design", false)
        intent.putExtra("extra_is_from_packaging", true)
        intent.putExtra(
            "extra_design_id",
            (designAdapter!!.data[selectedDesignIndex] as DesignModel).designId
        )
        if ((designAdapter!!.data[selectedDesignIndex] as DesignModel).colorDataList != null &&
            (designAdapter!!.data[selectedDesignIndex] as DesignModel).colorDataList.isNotEmpty()
        ) {
            // The colour id is sent only when childPosition points at an existing colour.
            // Otherwise the extra is left out.
            if (childPosition < (designAdapter!!.data[selectedDesignIndex] as DesignModel).colorDataList.size)
                intent.putExtra(
                    "extra_jobslip_des_color_id",
                    ((designAdapter!!.data[selectedDesignIndex] as DesignModel).colorDataList[childPosition] as ColorExpandableItem).color.colorId
                )
        }
        intent.putExtra(
            "extra_data",
            getSizeList(selectedDesignIndex, childPosition)
        )

        startActivityForResult(intent, designRequestCode)
    }



    override fun onItemMoved(groupPosition: Int, childPosition: Int, subChildPosition: Int) {
        // Without delete permission, a snackbar is shown and nothing else runs, including the
        // expired-user check.
        if (!canDelete) {
            AppUtils.showSnackbar(
                this,
                findCachedView(R.id.lnr_main) as RelativeLayout?,
                getString(R.string.data_restricted_delete),
                "",
                3,
                null,
                false
            )
            return
        }
        if (AppUtils.handleExpiredUser(this)){return}
        StringUtils.clearCurrentFocus(this)
        if (groupPosition > designAdapter!!.data.size && groupPosition < designList.size){
            return
        }
        if ((designAdapter!!.data[groupPosition] as DesignModel).colorDataList != null &&
            (designAdapter!!.data[groupPosition] as DesignModel).colorDataList.isNotEmpty()) {
            if (childPosition <= (designAdapter!!.data[groupPosition] as DesignModel).colorDataList.size) {
                Logger.logErrorTrace("colorlist = " + (designAdapter!!.data[groupPosition] as DesignModel).colorDataList.size)
                val packingSize = (designAdapter!!.data[groupPosition] as DesignModel).colorDataList[childPosition] as ColorExpandableItem
                val sizeListData =
                    (packingSize).color.sizeList
                if (sizeListData != null && sizeListData.isNotEmpty()&&subChildPosition <=  sizeListData.size) {
                    // Only now is selectedDesignIndex changed, so an ignored gesture leaves the
                    // current selection as it was.
                    selectedDesignIndex = groupPosition
                    Logger.logErrorTrace("sizeListData = " + sizeListData.size)
                    Logger.logErrorTrace(
                     "packageDetailId = " + (designList[selectedDesignIndex].colorDataList[childPosition] as ColorExpandableItem).color.sizeList[
                            subChildPosition
                        ].packageDetailId
                    )
                    // isPackage is false and subPositionToRemove is set, so this asks to remove
                    // one size under a colour, not the whole package.
                    showDeleteConfirm(
                        positionToRemove = childPosition,
                        message = sizeListData[subChildPosition]!!.sizeName,
                        deleteItem = getString(
                            R.string.delete_size
                        ),
                        isPackage = false,
                        subPositionToRemove = subChildPosition,
                        isBredth = true,
                    )
                }
            }
        }

    }

    /**
     * A null or empty list leaves the design untouched. Otherwise incoming sizes are merged into
     * the design's sizeDataModelList by sizeId.
     */
    private fun mergeSizesIntoDesign(position: Int, list: ArrayList<SizeModel>?) {
        if (list != null
            && list.size > 0
        ) {
            // This copies the list but shares its SizeModel objects, so changes made through
            // either list reach the same items.
            val rawPieceList = ArrayList(list)
            sizeList =
                (designAdapter!!.data[position] as DesignModel).sizeDataModelList
            for (index in list.indices) {
                list[index].dressTypeList = loadPieceList()

                if (list[index].quantity > 0) {
                    list[index].quantity
                }
            }
            val newSizeList: ArrayList<SizeModel> = ArrayList()
            for (rawIndex in rawPieceList.indices) {
                rawPieceList[rawIndex].type = 2
                var isSizeDuplicate = false
                for (index in sizeList.indices) {
                    sizeList[index].type = 2
                    // Matching ignores case, so sizeIds differing only in case count as the same
                    // size.
                    if (sizeList[index].sizeId.equals(rawPieceList[rawIndex].sizeId, ignoreCase = true)) {

                        isSizeDuplicate = true
                        // An incoming quantity of zero or less keeps the existing quantity. Only
                        // positive values overwrite it.
                        if (rawPieceList[rawIndex].quantity > 0) {


                            sizeList[index].quantity =
                                rawPieceList[rawIndex].quantity
                        }

                        break
                    }
                }
                // Unmatched sizes are appended to the full list and also collected separately as
                // new sizes.
                if (!isSizeDuplicate) {
                    rawPieceList[rawIndex].isNewToDesign = true
                    newSizeList.add(rawPieceList[rawIndex])
                    sizeList.add(
                        rawPieceList[rawIndex]
                    )

                }

            }

            // In colour-wise mode, the first colour's sizeList is replaced by only the newly added
            // sizes. A design without colours first gets one from createParentWithPrice(0.0, 0.0).
            if (isColorWise){
                if ((designAdapter!!.data[position] as DesignModel).colorDataList != null &&
                    (designAdapter!!.data[position] as DesignModel).colorDataList.isNotEmpty())
                    ((designAdapter!!.data[position] as DesignModel).colorDataList[0] as ColorExpandableItem).color.sizeList = newSizeList
                else{
                    (designAdapter!!.data[position] as DesignModel).colorDataList = createParentWithPrice(0.0, 0.0)
                    ((designAdapter!!.data[position] as DesignModel).colorDataList[0] as ColorExpandableItem).color.sizeList = newSizeList
                }
            }
            else
                (designAdapter!!.data[position] as DesignModel).sizeDataModelList = sizeList

        }

    }

    /**
     * Joins the pieceIds of checked dress types, so checked ids 4 and 7 give "4" + idSeparator +
     * "7". With none checked the result is empty, and it is never null. The same value is written
     * to model.dressTypeIdDetails and currentDate.
     */
    private fun buildDressTypeIdDetails(model: SizeModel): String? {
        // Both outputs are cleared first, so values from an earlier model never carry over.
        model.dressTypeIdDetails = ""
        currentDate = ""
        val currentDetails: StringBuilder = StringBuilder()
        for (i in model.dressTypeList.indices) {
            if (model.dressTypeList[i].isChecked) {

                currentDetails.append(
                    model.dressTypeList[i].pieceId
                )
                currentDetails.append(idSeparator)
            }
            currentDate = currentDetails.toString()

        }
        // Only the trailing separator is trimmed; every inner separator stays.
        if (currentDate.endsWith(idSeparator)) {
            currentDate = currentDate.substring(
                0, currentDate.length - idSeparator.length
            )
        }
        Logger.logErrorTrace("dressTypeIds:$currentDate")
        model.dressTypeIdDetails = currentDate

        return currentDate
    }

}
