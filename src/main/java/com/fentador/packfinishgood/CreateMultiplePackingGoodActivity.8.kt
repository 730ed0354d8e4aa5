package com.fentador.packfinishgood

import android.content.DialogInterface
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.response.BaseResponse
import com.fentador.jobslip.preview.buildColorItemsWithType
import com.fentador.jobslip.preview.buildColorParents
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.PackagingModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback, OnPositionChangeListener,
    OnItemMoveListener {

  private var isColorWise = false
  private var isSizeWise = false
  private var selectedDesignIndex = 0
  private var editPosition = 0
  private var packageId: String? = null
  var designList = arrayListOf<DesignModel>()
  private var imageList = arrayListOf<ImageModel>()
  var packDesignAdapter: PackingGoodAdapter? = null
  private var baseResponse: BaseResponse? = null
  private var canDelete = false

  private var pieceList = arrayListOf<PieceMaster>()

  override fun onPositionChanged(
    designPosition: Int,
    childPos: Int
  ) {
    // Deletion is refused before the expiry check, so a user without delete rights sees only the
    // restriction message.
    if (!canDelete) {
      AppUtils.showSnackbar(
        this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "",
        3, null, false
      )
      return
    }
    if (AppUtils.handleExpiredUser(this)) {
      return
    }
    StringUtils.hideKeyboard(this)
    if (designPosition > packDesignAdapter!!.data.size && designPosition < designList.size) {
      return
    }
    // Size rows take precedence. The color list is consulted only when the design has no sizes,
    // since color-wise loading clears the size list.
    if (!packDesignAdapter!!.data[designPosition].sizeDataModelList.isNullOrEmpty()) {
      val sizeListData = packDesignAdapter!!.data[designPosition].sizeDataModelList
      if (childPos > sizeListData.size) {
        return
      }
      // The index is recorded before the dialog opens, so the confirm handler can find the design
      // later.
      selectedDesignIndex = designPosition
      val designData = designList[selectedDesignIndex]
      val sizeData = designData.sizeDataModelList[childPos]
      Logger.logInfo("designList.packageDetailId = " + sizeData.packageDetailId)
      val sizeDataModel = sizeListData[childPos]!!
      showDeleteConfirm(childPos, sizeDataModel.sizeName, getString(R.string.delete_size), false, 0, false)
    } else {
      if (packDesignAdapter!!.data[designPosition].sizeDataModelList.isEmpty()) {
        if (!packDesignAdapter!!.data[designPosition].colorDataList.isNullOrEmpty()) {
          val colorDataModels = packDesignAdapter!!.data[designPosition].colorDataList
          Logger.logInfo("colorlist = " + colorDataModels.size)
          if (childPos > colorDataModels.size) {
            return
          }
          selectedDesignIndex = designPosition
          val designData = designList[selectedDesignIndex]
          val colorData = designData.colorDataList[childPos]
          val colorMaster = colorData.color
          Logger.logInfo("color.packageDetailId = " + colorMaster.packagingDetailId)

          val colorDataModel = colorDataModels[childPos]!!
          showDeleteConfirm(childPos, colorDataModel.color.colorName, getString(R.string.delete_color), true, 0, false)
        }
      }
    }
  }

  // Merges the selected sizes into the design at pos, or into its color at editPosition when one is set
  private fun mergeSizes(
    pos: Int,
    sizeDataModels: ArrayList<SizeModel>?
  ) {
    // A null or empty selection changes nothing and triggers no refresh.
    if (sizeDataModels != null && sizeDataModels.size > 0) {
      val tempSizeModels = arrayListOf<SizeModel>()
      for (i in sizeDataModels.indices) {
        // Every incoming size is forced to type 2 and gets the current piece list before merging.
        loadPieceList()
        sizeDataModels[i].dressTypeList = pieceList
        if (sizeDataModels[i].quantity > 0) {
          sizeDataModels[i].quantity
        }
        sizeDataModels[i].type = 2
        if (sizeDataModels[i].type == 2) {
          tempSizeModels.add(sizeDataModels[i])
        }
      }
      if (tempSizeModels.isEmpty()) {
        tempSizeModels.addAll(sizeDataModels)
      }
      if (pos < packDesignAdapter!!.data.size) {
        val colorDataModels = packDesignAdapter!!.data[pos].colorDataList!!
        // A valid editPosition merges into that color's size list. Otherwise the design's colors
        // are replaced by a single no-color item holding the selected sizes.
        if (editPosition != RecyclerView.NO_POSITION && editPosition < colorDataModels.size) {
          val colorModel = colorDataModels[editPosition]
          val colorMaster = colorModel.color
          val sizeModels = colorMaster.sizeList
          val tempModels = arrayListOf<SizeModel>()
          for (i in tempSizeModels.indices) {
            tempSizeModels[i].type = 2
            val size = sizeModels.size
            var isExist = false
            for (j in 0 until size) {
              sizeModels[j].type = 2
              // Sizes are matched by sizeId, ignoring case. A matched size takes the new quantity
              // only when it is positive, so a zero or negative quantity keeps the old one.
              if (sizeModels[j].sizeId.equals(tempSizeModels[i].sizeId, ignoreCase = true)) {
                isExist = true
                if (tempSizeModels[i].quantity > 0) {
                  sizeModels[j].quantity = tempSizeModels[i].quantity
                }
                break
              }
            }
            // Unmatched sizes are appended after the loop and flagged isNewToDesign.
            if (!isExist) {
              tempSizeModels[i].isNewToDesign = true
              tempModels.add(tempSizeModels[i])
            }
          }


          sizeModels.addAll(tempModels)
          packDesignAdapter!!.data[pos].colorDataList[editPosition].color.sizeList = sizeModels
        } else {
          packDesignAdapter!!.data[pos].colorDataList =
            createNoColorItem(tempSizeModels, true)
        }
      }
      packDesignAdapter!!.notifyItemChanged(pos)
    }
  }

  fun buildImageList(list: List<DesignModel>) {
    imageList = arrayListOf()
    for (i in list.indices) {
      val model = ImageModel()
      model.designId = list[i].designId
      // imgUrl wins over imageName. Designs with neither are skipped, so imageList positions need
      // not match designList positions.
      val imgUrl = if (!StringUtils.isEmpty(list[i].imgUrl)) {
        list[i].imgUrl
      } else {
        list[i].imageName
      }
      model.imageName = imgUrl
      if (!StringUtils.isEmpty(imgUrl)) {
        imageList.add(model)
      }
    }
  }

  fun confirmDeleteDesign(
    pos: Int,
    designId: String,
    pieceTypeId: String
  ) {
    if (!canDelete) {
      AppUtils.showSnackbar(
        this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "",
        3, null, false
      )
      return
    }
    if (AppUtils.handleExpiredUser(this)) {
      return
    }
    var listener: DialogInterface.OnClickListener? = null
    listener = DialogInterface.OnClickListener { dialogInterface, which ->
      when (which) {
        DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
        DialogInterface.BUTTON_POSITIVE -> {
          // The position is checked again on click because the list may have shrunk while the
          // dialog was open.
          if (pos < designList.size) {
            // A design without a pieceTypeId is removed from the local list only. Otherwise
            // removal goes through deleteDesignItem.
            if (StringUtils.isEmpty(pieceTypeId)) {
              designList.removeAt(pos)
              packDesignAdapter!!.notifyDataSetChanged()
            } else {
              deleteDesignItem(pos, designId, false)
            }
            onDesignListChanged()
          }
          dialogInterface.dismiss()
        }
      }
    }
    AppUtils.showAlertDialog(
      this, getString(R.string.delete), getString(R.string.delete_design),
      getString(R.string.yes),
      getString(R.string.no), listener, true, true
    )
  }

  private fun loadPackingSlip(model: PackagingModel) {
    // With no designs in the model, designList stays as this cleared list. Otherwise it is
    // replaced below.
    designList.clear()
    val size = model.design.size
    for (i in 0 until size) {
      // Three layouts: size-and-color regroups sizes under colors, size-only keeps the sizes, and
      // color-only builds color parents.
      if (isSizeWise) {
        if (isColorWise) {
          val size1 = model.design[i].sizeDataModelList.size
          for (j in 0 until size1) {
            model.design[i].sizeDataModelList[j].dressTypeList = findCheckedPieces(model.design[i].sizeDataModelList[j].dressTypeIdDetails)

          }
          model.design[i].colorDataList = buildColorItemsWithType(model.design[i].sizeDataModelList, false)
          model.design[i].sizeDataModelList = arrayListOf()
        } else {
          val size1 = model.design[i].sizeDataModelList.size
          for (j in 0 until size1) {
            model.design[i].sizeDataModelList[j].dressTypeList = findCheckedPieces(model.design[i].sizeDataModelList[j].dressTypeIdDetails)

          }
        }
      } else {
        if (model.design[i].sizeDataModelList != null) {
          if (model.design[i].sizeDataModelList.size > 0) {
            model.design[i].colorDataList = buildColorParents(model.design[i].sizeDataModelList)
            val colorDataModels = model.design[i].colorDataList
            val size1 = colorDataModels.size

            for (j in 0 until size1) {
              // Color j takes its pieces from size row j.
              model.design[i].colorDataList[j].color.dressTypeList = findCheckedPieces(model.design[i].sizeDataModelList[j].dressTypeIdDetails)
            }

            // In color-only mode the design's quantity and pieces come from its first size row
            // before the size list is cleared.
            model.design[i].quantity = model.design[i].sizeDataModelList[0].quantity
            model.design[i].dressTypeList = findCheckedPieces(model.design[i].sizeDataModelList[0].dressTypeIdDetails)

            model.design[i].sizeDataModelList = arrayListOf()
          }
        }
      }
      // designList becomes the model's own list object, so later edits also change the model.
      designList = model.design

    }


    // Delete visibility follows the "packaging"/"can_delete" right.
    if (!AppUtils.hasUserRight("packaging", "can_delete")) {
      setDeleteVisible(false)
    } else {
      setDeleteVisible(true)
    }
  }

  override fun onValueSelected(date: String) {
    findViewById<EditText>(R.id.edt_date).setText(date)
  }

}
