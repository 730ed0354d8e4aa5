package com.fentador.packfinishgood

import android.content.DialogInterface
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.response.BaseResponse
import com.fentador.model.DesignModel
import com.fentador.model.PieceMaster
import com.fentador.utils.AppUtils

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback,
        OnItemMoveListener, OnPositionChangeListener {
    
    private var baseResponse: BaseResponse? = null
    private var pieceList: ArrayList<PieceMaster>? = null
    
    /**
     * Asks before deleting one entry of the selected design. With isSize, subPosition picks a size
     * inside the color at position. With isColorDelete, the whole color at position goes.
     * Otherwise the design-level size at position goes. Entries with an empty id are removed
     * locally; the rest go through deleteSize.
     */
    fun showDeleteConfirm(position: Int, title: String,
                          mesg: String,
                          isColorDelete: Boolean, subPosition: Int,
                          isSize: Boolean) {
        // For an expired user this returns before any dialog is shown, so nothing is deleted.
        if (AppUtils.handleExpiredUser(this)) return
        
        AppUtils.showAlertDialog(this, getString(R.string.delete), mesg, getString(R.string.yes),
                getString(
                R.string.no), DialogInterface.OnClickListener { dialog, isYes ->
            when (isYes) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // isSize is tested first, so when both flags are true the size branch wins and
                    // isColorDelete is ignored.
                    if (isSize) {
                        // No saved id: remove the entry locally
                        if (StringUtils.isEmpty(
                                        designList[getSelectedPosition()]
                                                .colorDataList[position].color.sizeList[subPosition].packageDetailId
                                )
                        ) {
                            toggleProgressFromActivity(this@CreateMultiplePackingGoodActivity, true)
                            packDesignAdapter!!.f()[getSelectedPosition()]
                                    .colorDataList[position].color.sizeList.removeAt(
                                    subPosition
                            )
                            // Removing the last size of a color also removes the color, so no
                            // color is kept with an empty size list.
                            if (packDesignAdapter!!.f()[getSelectedPosition()]
                                            .colorDataList[position].color.sizeList.isEmpty()
                            ) packDesignAdapter!!.f()[getSelectedPosition()]
                                    .colorDataList.removeAt(
                                    position
                            )
                            packDesignAdapter!!.e(getSelectedPosition())
                            setDesignList(packDesignAdapter!!.f() as ArrayList<DesignModel>)
                            refreshDesigns()
                        } else
                            deleteSize(position,
                                    designList[getSelectedPosition()]
                                            .colorDataList[position].color.sizeList[subPosition].packageDetailId,
                                        false, subPosition, isSize)
                    } else if (isColorDelete) {
                        // No saved id: remove the entry locally
                        if (StringUtils.isEmpty(
                                        designList[getSelectedPosition()]
                                                .colorDataList[position].color.packagingDetailId
                                )
                        ) {
                            toggleProgressFromActivity(this@CreateMultiplePackingGoodActivity, true)
                                // If at least one color available then reset Quantity To '0'
                                if (position == 0 && !designList[getSelectedPosition()].colorDataList.isNullOrEmpty() &&
                                    (StringUtils.isEmpty(designList[getSelectedPosition()].colorDataList[position].color.colorId) ||
                                    designList[getSelectedPosition()].colorDataList[position].color.colorId == "701")
                                ) {
                                    // This moves the first color's sizes onto the design before
                                    // the color is removed, so their quantities survive. The list
                                    // reference itself is assigned, not copied.
                                    if (designList[getSelectedPosition()].colorDataList[position].color.sizeList.isNullOrEmpty().not() &&
                                        designList[getSelectedPosition()].colorDataList[position].color.sizeList.size > 0
                                    ) {
                                        // size quantity is maintain after delete color.
                                        designList[getSelectedPosition()].sizeDataModelList =
                                                (designList[getSelectedPosition()].colorDataList[position].color.sizeList)
                                    }
                                    // The quantity is reset only when position is 0 and its
                                    // colorId is empty or "701"; other color deletions leave
                                    // quantity unchanged.
                                    packDesignAdapter!!.f()[getSelectedPosition()].quantity = 0.0
                                }
                            // This must run after the size list is moved to the design, since
                            // removing the color drops the only other reference to it.
                            packDesignAdapter!!.f()[getSelectedPosition()].colorDataList.removeAt(
                                    position
                            )
                            packDesignAdapter!!.e(getSelectedPosition())
                            setDesignList(packDesignAdapter!!.f() as ArrayList<DesignModel>)
                            refreshDesigns()
                        } else
                            deleteSize(position,
                                    designList[getSelectedPosition()]
                                            .colorDataList[position].color.packagingDetailId,
                                    true, 0, false)
                    } else {
                        // If either index is out of range, this branch does nothing and the dialog
                        // just closes.
                        if (getSelectedPosition() < designList.size &&
                                position < designList[getSelectedPosition()].sizeDataModelList.size
                        ) {
                            // No saved id: remove the entry locally
                            if (StringUtils.isEmpty(
                                            designList[getSelectedPosition()]
                                                    .sizeDataModelList[position].packageDetailId
                                    )
                            ) {
                                toggleProgressFromActivity(this@CreateMultiplePackingGoodActivity, true)
                                designList[getSelectedPosition()].sizeDataModelList.removeAt(position)
                                packDesignAdapter!!.e(getSelectedPosition())
                                setDesignList(packDesignAdapter!!.f() as ArrayList<DesignModel>)
                                toggleProgressFromActivity(this@CreateMultiplePackingGoodActivity, false)
                            } else
                                deleteSize(position,
                                        designList[getSelectedPosition()]
                                                .sizeDataModelList[position].packageDetailId,
                                        false, 0, false)
                        }
                    }
                }
            }
        }, true, true)
    }

}
