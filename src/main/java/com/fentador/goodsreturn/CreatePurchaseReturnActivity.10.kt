package com.fentador.goodsreturn

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialOrderAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.SelectColorActivity
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.PurchaseModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.i
import java.io.File
import java.math.BigDecimal
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener,
    OnRefreshListener, LoadingListener, StringCallback,
    View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener,
    ImagePickerDialogFragment.Listener, OnPositionChangeListener, OnScrollStateListener,
    OnSelectionListener, AddTakaDialogFragment.TakaSaveListener,
    ItemCallback, OrderDesignAdapter.OrderTotalsListener {

    private var designAdapter: OrderDesignAdapter? = null
    private var designCallback: i? = null
    private var designItems: i? = null
    private var orderDesigns: MutableList<OrderDesignModel> = ArrayList<OrderDesignModel>()
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var materialAdapter: MaterialOrderAdapter? = null
    private var listPosition: Int? = null
    private var purchaseModel: PurchaseModel? = null
    private var colorIndex = -1
    private var uploadReferenceId = ""

    private var popupWindow: PopupWindow? = null
    private var isUpdating: Boolean = false


    // Formats the break quantities as "<meter><unit initial>(<count>)", comma separated.
    private fun formatBreakQuantity(material: MaterialMaster): String {
        val builder = StringBuilder()
        var unitPrefix = material.unitName.lowercase(Locale.getDefault())
        // Only the first letter of the lowercased unit name is kept, and an empty unit name gives
        // no suffix.
        unitPrefix = if (StringUtils.isEmpty(unitPrefix)) "" else unitPrefix.substring(0, 1)
        if (!StringUtils.isEmpty(material.breakQuantity)) {
            try {
                val breakQuantities = JSONArray(material.breakQuantity)
                for (index in 0 until breakQuantities.length()) {
                    val breakOption = breakQuantities.getJSONObject(index)
                    builder.append(
                        BigDecimal.valueOf(breakOption.getDouble("meter"))
                            .toPlainString() + unitPrefix + "(" + breakOption.getInt("count") + ")"
                    )
                    if (index != breakQuantities.length() - 1) {
                        builder.append(", ")
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return builder.toString()
    }


    // Without stored colours, a single "No Color" entry carries the material's own values.
    private fun buildColorList(material: MaterialMaster): ArrayList<ColorExpandableItem> {
        val colors = ArrayList<ColorExpandableItem>()
        val oldColors = material.oldColorList
        if (oldColors.size == 0) {
            val defaultColor = ColorsMaster()
            defaultColor.colorId = "701"
            // quantity and colorQuantity both start from the material's total quantity.
            defaultColor.quantity = material.totalQuantity
            defaultColor.purchaseReturnDetailsId = material.purchaseReturnDetailsId
            defaultColor.colorQuantity = material.totalQuantity

            defaultColor.price = material.rate
            defaultColor.unitId = material.unitId
            defaultColor.unitName = material.unitName

            defaultColor.breakQuantity = material.breakQuantity
            defaultColor.takaData = material.takaData
            defaultColor.colorName = "No Color"
            defaultColor.isParent = true
            colors.add(ColorExpandableItem(defaultColor))
            return colors
        }
        // With stored colours, oldColorList is returned as is, without building a new list.
        return oldColors
    }


    private fun uploadImage(filePath: String, purchaseReturnDetailId: String) {
        val filePart = ProgressRequestBody.createMultipartBodyPart(File(filePath), null)
        ApiClient.enqueue(
            "upload_media",
            JobCardApplication.getApiService().uploadImages(
                AppUtils.getUserId(), PrefsStore.getString("key_auth_token"), 14,
                purchaseReturnDetailId, filePart, 1, uploadReferenceId
            ),
            object : ApiCallback {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
                    // Any failure re-enables saving and stops the chain. Later images wait until
                    // the user retries from the dialog.
                    if (error != null) {
                        updateSaveButton(true)
                        setProgressVisible(false)
                        showUploadErrorDialog(error.message, purchaseReturnDetailId)
                        return
                    }
                    if (response != null && response.data != null) {
                        Logger.debug(response.toString())
                        try {
                            // The last image finished uploading.
                            if (imageList != null && uploadIndex == imageList!!.size - 1) {
                                setProgressVisible(false)
                                updateSaveButton(true)
                            }
                            uploadIndex += 1
                            uploadNextImage()
                        } catch (e: JSONException) {
                            setProgressVisible(false)
                            updateSaveButton(true)
                            e.printStackTrace()
                        }
                    } else {
                        setProgressVisible(false)
                        updateSaveButton(true)
                        showUploadErrorDialog(getString(R.string.something_went_wrong), purchaseReturnDetailId)
                    }
                }
            })
    }


    override fun onCancel2() {
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.download_error), "", 1, null, false)
    }


    private val requestCode3 = 0
    private var isDataChanged = false

    fun setListPos(i: Int?) {
        this.listPosition = i
    }

    // Applies the unit picked in the popup to the material at listPosition; a different unit clears its break quantity and taka data.
    override fun onScrollStateChanged(state: Int) {
        // state is used as an index into unitsList. listPosition must already have been set
        // through setListPos before the popup reports a pick.
        val item = materialList!![listPosition!!]
        val material = item.material
        if (material.unitId != unitsList!![state].unitId) {
            material.breakQuantity = ""
            material.takaData = ""
        }
        material.unitName = unitsList!![state].unitName.toString()
        material.unitId = unitsList!![state].unitId
        material.isTakaAvailable = unitsList!![state].isTakaActive

        materialAdapter!!.notifyItemChanged(listPosition!!)
        popupWindow!!.dismiss()
    }

    
    private fun openColorSelection(itemPosition: MaterialMaster?) {
        // Nothing opens when handleExpiredUser returns true. The result comes back under
        // requestCode3.
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, SelectColorActivity::class.java)
            intent.putExtra("extra_material_trans_id", itemPosition!!.materialId)
            intent.putExtra("extra_data", getColorsForMaterial(itemPosition))
            intent.putExtra("extra_material", true)
            intent.putExtra("extra_is_purchase_order", true)
            startActivityForResult(intent, requestCode3)
        }
    }

    private var filterText = ""


    fun showUploadErrorDialog(mesg: String, purchaseReturnDetailId: String) {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            if (which != DialogInterface.BUTTON_NEGATIVE) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    setProgressVisible(true)
                    // Retry resumes from the current uploadIndex. The failure path never advances
                    // it, so the failed image is sent again.
                    uploadNextImage()
                }
            } else {
                dialog.dismiss()
                // Cancel hands off to onUploadCancelled instead of retrying.
                onUploadCancelled()
            }
        }
        AppUtils.showAlertDialog(
            this, getString(R.string.error), mesg, getString(R.string.try_again), getString(R.string.cancel),
            listener, true, true
        )
    }


    // Merges the picked sizes into the selected colour of the design at position.
    private fun updateSizeList(
        position: Int,
        sizeList: ArrayList<SizeModel>?) {
        // A null or empty pick changes nothing and triggers no refresh.
        if (sizeList != null && sizeList.size > 0) {
            val tempSizeList = ArrayList<SizeModel>()
            for (i in sizeList.indices) {
                if (sizeList[i].quantity > 0) {
                    sizeList[i].quantity
                }
                // Every size is tagged type 2 before the check, so tempSizeList ends up holding
                // all entries of sizeList.
                sizeList[i].type = 2
                if (sizeList[i].type == 2) {
                    tempSizeList.add(sizeList[i])
                }
            }
            if (tempSizeList.isEmpty()) {
                tempSizeList.addAll(sizeList)
            }
            if (position < designAdapter!!.data.size) {
                val colorList = designAdapter!!.data[position].colorList
                if (colorIndex != -1 && colorIndex < colorList.size) {
                    val sizeLists = colorList[colorIndex].color.sizeList
                    val finalSizeList = ArrayList<SizeModel>()
                    for (m in tempSizeList.indices) {
                        tempSizeList[m].type = 2
                        var found = false
                        for (a in sizeLists.indices) {
                            sizeLists[a].type = 2
                            // Sizes match by sizeId, ignoring case. A match takes only quantity
                            // and price values above zero, so a zero in the picked list keeps the
                            // stored value.
                            if (sizeLists[a].sizeId.equals(tempSizeList[m].sizeId, ignoreCase = true)) {
                                found = true
                                if (tempSizeList[m].quantity > 0) {
                                    sizeLists[a].quantity = tempSizeList[m].quantity
                                }
                                if (tempSizeList[m].price > 0) {
                                    sizeLists[a].price = tempSizeList[m].price
                                    sizeLists[a].sizeRate = tempSizeList[m].price
                                }
                                break
                            }
                        }
                        // Unmatched sizes are collected and appended after the loop, so they are
                        // never compared against other picked sizes.
                        if (!found) {
                            finalSizeList.add(tempSizeList[m])
                        }
                    }
                    sizeLists.addAll(finalSizeList)

                    // A lone size with an empty or "0" id means the colour has no sizes and uses
                    // the default row type.
                    if (sizeLists.size == 1 && (StringUtils.isEmpty(sizeLists[0].sizeId) || sizeLists[0].sizeId.equals("0", ignoreCase = true))) {
                        //no size
                        designAdapter!!.data[position].colorList[colorIndex].setType(ColorWiseOrderAdapter.typeDefault)
                    } else {
                        designAdapter!!.data[position].colorList[colorIndex].setType(ColorWiseOrderAdapter.nextRowId)
                    }

                    designAdapter!!.data[position].colorList[colorIndex].color.sizeList = sizeLists
                    // The colour total is recomputed from the merged list with
                    // sumPositiveQuantity.
                    designAdapter!!.data[position].colorList[colorIndex].color.colorTotal = designAdapter!!.data[position].colorList[colorIndex].color.sizeList.sumPositiveQuantity()
                } else {
                    // Without a valid selected colour, the design's whole colour list is replaced
                    // by a no-colour item built from the picked sizes.
                    designAdapter!!.data[position].colorList = createNoColorItem(
                        tempSizeList,
                        true
                    )
                }
            }
            designAdapter!!.notifyItemChanged(position)
        }
    }
}
