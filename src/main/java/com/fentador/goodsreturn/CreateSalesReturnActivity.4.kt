package com.fentador.goodsreturn

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.view.View
import com.digi.StringUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.ItemCallback
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.NotesModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_create_sales_return.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for creating or editing a sales return. The activity itself is the listener for its
 * adapters, dialogs and pickers.
 */
class CreateSalesReturnActivity : BaseToolbarActivity(),
    OnItemChildClickListener, OnRefreshListener, LoadingListener,
    StringCallback, View.OnFocusChangeListener, OnItemDeleteListener,
    JobslipActionListener, ImagePickerDialogFragment.Listener,
    OnSelectionListener, OnPositionChangeListener, ItemCallback,
    OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener,
    AddTakaDialogFragment.TakaSaveListener {

    // Value sent as "is_size" for old size entries
    private var imageRequestCode = 0
    private var designAdapter: OrderDesignAdapter? = null
    /**
     * isColorWise and isColorWise2 together choose which branch builds each design's rows.
     */
    private var isColorWise: Boolean = false
    private lateinit var notesArray: JsonArray
    private var imageList: ArrayList<ImageModel>? = null
    private var isColorWise2: Boolean = false
    private var isEditMode = false
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var materialAdapter: RawMaterialAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Holds the material rows of the request.
     */
    private var billDatePicker: JsonArray? = null
    /**
     * Holds the design rows of the request.
     */
    private var dialogHelper: JsonArray? = null
    /**
     * Images from every material are appended here on each submit.
     */
    private var materialImageList = ArrayList<ImageModel>()

    /**
     * Collects the design, material and note entries of the return into JSON arrays,
     * then posts the sales return and handles the server response.
     */
    private fun submitsalesReturn() {
        progressDialog = null
        val notesListArray = ArrayList<NotesModel>()

        // Progress is shown before validation, so every early return below has to hide it and
        // re-enable Save.
        showProgress(true)
        // designAdapter must be set before submitting, or this `!!` throws.
        if (designAdapter!!.data.size > 0) {
            // The design rows are rebuilt only when the adapter has data. The null checks after
            // the loops rely on this field to tell whether any design rows were built.
            dialogHelper = JsonArray()
            val list = designAdapter!!.data
            var itemIndex = 0
            for (i in 0 until list.size) {
                val model = list[i]
                if (isColorWise) {
                    var hasItems: Boolean
                    if (isColorWise2) {
                        val colorList = model.colorList
                        hasItems = false
                        for (k in 0 until colorList.size) {
                            val sizeList = colorList[k].color.sizeList
                            if (!sizeList.isEmpty()) {
                                for (j in 0 until sizeList.size) {
                                    val requestParams = JsonObject()
                                    requestParams.addProperty("design_id", model.designId)
                                    requestParams.addProperty("quantity", sizeList[j].quantity)
                                    requestParams.addProperty("price", sizeList[j].price)
                                    // The amount is price times quantity, e.g. 12.5 × 4 = 50.0,
                                    // passed through AppUtils.formatDecimalTwo.
                                    requestParams.addProperty("amount", AppUtils.formatDecimalTwo(sizeList[j].price * sizeList[j].quantity))
                                    requestParams.addProperty("size_id", sizeList[j].sizeId)
                                    // An empty colour id is sent as "701", the same fixed value
                                    // that plain material rows use for color_id.
                                    val str = if (StringUtils.isEmpty(colorList[k].color.colorId)) "701" else colorList[k].color.colorId
                                    requestParams.addProperty("color_id", str)
                                    if (!StringUtils.isEmpty(sizeList[j].orderReturnDetailsId)) {
                                        requestParams.addProperty("order_return_details_id", sizeList[j].orderReturnDetailsId)
                                    }
                                    requestParams.addProperty("is_size", 1)
                                    requestParams.addProperty("item_index_no", itemIndex)
                                    itemIndex++
                                    if (!StringUtils.isEmpty(sizeList[j].orderReturnDetailsId) && sizeList[j].quantity == 0.0) {
                                        dialogHelper!!.add(requestParams)
                                        itemIndex++
                                    } else {
                                        // This `continue` also skips `hasItems = true` at the end
                                        // of the loop body. A design whose rows are all dropped
                                        // therefore contributes no notes.
                                        if (!(sizeList[j].quantity > 0)) {
                                            continue
                                        }
                                        dialogHelper!!.add(requestParams)
                                        itemIndex++
                                    }
                                    hasItems = true
                                }
                            }
                        }
                    } else {
                        val oldSizeList = model.oldSizeList
                        if (oldSizeList != null) {
                            hasItems = false
                            for (j in 0 until oldSizeList.size) {
                                // Only old size entries with itemType 2 become request rows.
                                if (oldSizeList[j].itemType == 2) {
                                    val requestParams2 = JsonObject()
                                    requestParams2.addProperty("design_id", model.designId)
                                    requestParams2.addProperty("quantity", oldSizeList[j].quantity)
                                    requestParams2.addProperty("price", oldSizeList[j].price)
                                    val price = oldSizeList[j].price
                                    requestParams2.addProperty("amount", AppUtils.formatDecimalTwo(price * oldSizeList[j].quantity))
                                    requestParams2.addProperty("size_id", oldSizeList[j].sizeId)

                                    if (!StringUtils.isEmpty(oldSizeList[j].orderReturnDetailsId)) {
                                        requestParams2.addProperty("order_return_details_id", oldSizeList[j].orderReturnDetailsId)
                                    }

                                    if (model.oldSizeList.size > 0) {
                                        if (!StringUtils.isEmpty(oldSizeList[j].sizeId)) {
                                            imageRequestCode = 1
                                        }
                                    }

                                    requestParams2.addProperty("is_size", imageRequestCode)
                                    requestParams2.addProperty("item_index_no", itemIndex)
                                    if (!StringUtils.isEmpty(oldSizeList[j].orderReturnDetailsId) && oldSizeList[j].quantity == 0.0) {
                                        dialogHelper!!.add(requestParams2)
                                        itemIndex++
                                    } else {
                                        if (!(oldSizeList[j].quantity > 0)) {
                                            continue
                                        }
                                        dialogHelper!!.add(requestParams2)
                                        itemIndex++
                                    }
                                    hasItems = true
                                }
                            }
                        } else {
                            hasItems = false
                        }
                    }
                    // Notes of a color-wise design are collected only when at least one of its
                    // rows was sent.
                    if (hasItems) {
                        if (model.noteList.size > 0) {
                            notesListArray.addAll(model.noteList)
                        }
                    }
                } else {
                    if (isColorWise2) {
                        val colorList = model.colorList
                        if (colorList != null && colorList.size > 0) {
                            for (colorIndex in 0 until colorList.size) {
                                val requestParams3 = JsonObject()
                                if (!StringUtils.isEmpty(colorList[colorIndex].color.orderReturnDetailsId)) {
                                    requestParams3.addProperty("order_return_details_id", colorList[colorIndex].color.orderReturnDetailsId)
                                }
                                requestParams3.addProperty("design_id", model.designId)
                                requestParams3.addProperty("quantity", colorList[colorIndex].color.colorQuantity)
                                requestParams3.addProperty("price", colorList[colorIndex].color.price)
                                val price = colorList[colorIndex].color.price
                                requestParams3.addProperty("amount", AppUtils.formatDecimalTwo(price * colorList[colorIndex].color.colorQuantity))
                                requestParams3.addProperty("size_id", 0)
                                requestParams3.addProperty("is_size", 0)
                                val colorId = if (StringUtils.isEmpty(colorList[colorIndex].color.colorId)) "701" else colorList[colorIndex].color.colorId
                                requestParams3.addProperty("color_id", colorId)
                                requestParams3.addProperty("item_index_no", itemIndex)
                                // Same rule as for sizes: a quantity above 0 is always sent, and a
                                // quantity of exactly 0 is sent only for a saved row. itemIndex
                                // advances only for sent rows, because `continue` skips the
                                // increment.
                                if (colorList[colorIndex].color.colorQuantity > 0) {
                                    dialogHelper!!.add(requestParams3)
                                } else {
                                    if (colorList[colorIndex].color.colorQuantity != 0.0) {
                                        continue
                                    }
                                    if (StringUtils.isEmpty(colorList[colorIndex].color.orderReturnDetailsId)) {
                                        continue
                                    }
                                    dialogHelper!!.add(requestParams3)
                                }
                                itemIndex++
                            }
                        }
                    } else {
                        // A non-color-wise design with quantity 0 or less stops the whole submit
                        // before anything is posted. The row is selected, the progress is hidden
                        // and Save is enabled again so the user can correct it.
                        if (model.quantity <= 0) {
                            designAdapter!!.setSelectedRow(i)
                            designAdapter!!.e(i)
                            setSaveButtonEnabled(true)
                            showProgress(false)
                            return
                        }
                        dialogHelper!!.add(createDesignItem(model, itemIndex))
                        itemIndex++
                    }
                    // In the non-color-wise path, the design's notes are collected whenever the
                    // design is processed.
                    if (model.noteList.size > 0) {
                        notesListArray.addAll(model.noteList)
                    }
                }
            }
            Logger.debug(dialogHelper!!.toString())
        }

        // materialList must be set before submitting, or this `!!` throws.
        if (materialList!!.size > 0) {
            // The material rows are rebuilt only when the material list has entries, like the
            // design rows above.
            billDatePicker = JsonArray()
            val dataList = materialList!!
            var itemIndex = 1
            for (i in 0 until dataList.size) {
                if (dataList[i].material.imageList != null) {
                    if (dataList[i].material.imageList.size > 0) {
                        materialImageList.addAll(dataList[i].material.imageList)
                    }
                }
                val materialModel = dataList[i].material
                if (materialModel != null) {
                    // Materials with a colour breakdown send one row per old colour without
                    // checking the id or quantity. Only materials without that breakdown are
                    // validated below.
                    if (materialModel.oldColorList != null && materialModel.oldColorList.size > 0) {
                        for (j in 0 until materialModel.oldColorList.size) {
                            val requestParams4 = JsonObject()
                            val colorModel = materialModel.oldColorList.get(j) as ColorExpandableItem

                            requestParams4.addProperty("order_return_details_id", colorModel.color.orderReturnDetailsId)
                            requestParams4.addProperty("material_id", materialModel.materialId)
                            requestParams4.addProperty("quantity", colorModel.color.colorQuantity)
                            requestParams4.addProperty("unit_id", colorModel.color.unitId)
                            requestParams4.addProperty("rate", materialModel.price)
                            requestParams4.addProperty("item_index_no", itemIndex)
                            requestParams4.addProperty("color_id", colorModel.color.colorId)
                            requestParams4.addProperty("break_quantity", colorModel.color.breakQuantity)
                            requestParams4.addProperty("amount", AppUtils.formatDecimalTwo(colorModel.color!!.colorQuantity * materialModel.price))

                            billDatePicker!!.add(requestParams4)
                            itemIndex++
                        }
                    } else {
                        // A material with no id, or with a total quantity of 0 or less, aborts the
                        // submit the same way the design check does.
                        if (StringUtils.isEmpty(materialModel.materialId)) {
                            materialAdapter!!.setFocusedPosition(i)
                            materialAdapter!!.e(i)
                            setSaveButtonEnabled(true)
                            showProgress(false)
                            return
                        }
                        if (materialModel.totalQuantity <= 0.0) {
                            materialAdapter!!.setFocusedPosition(i)
                            materialAdapter!!.e(i)
                            setSaveButtonEnabled(true)
                            showProgress(false)
                            return
                        }
                        val requestParams5 = JsonObject()
                        requestParams5.addProperty("order_return_details_id", materialModel.orderReturnDetailsId)
                        requestParams5.addProperty("material_id", materialModel.materialId)
                        requestParams5.addProperty("quantity", materialModel.totalQuantity)
                        requestParams5.addProperty("unit_id", materialModel.unitId)
                        requestParams5.addProperty("rate", materialModel.price)
                        // Plain materials take their list position plus one (the third material
                        // gets 3) rather than the running itemIndex.
                        requestParams5.addProperty("item_index_no", i + 1)
                        requestParams5.addProperty("color_id", "701")
                        requestParams5.addProperty("break_quantity", materialModel.breakQuantity)
                        if (materialModel.avgQuantity * materialModel.price > 0.0) {
                            requestParams5.addProperty("amount", AppUtils.formatDecimalTwo(materialModel.totalQuantity * materialModel.price))
                        }
                        billDatePicker!!.add(requestParams5)
                    }
                    if (materialModel.noteList.size > 0) {
                        notesListArray.addAll(materialModel.noteList)
                    }
                }
            }
        }

        // Reset on every submit, so the array is empty when there are no notes.
        notesArray = JsonArray()
        if (notesListArray.size > 0) {
            imageList = ArrayList()
            for (i in 0 until notesListArray.size) {
                val requestParams6 = JsonObject()
                val notesModel = notesListArray[i]
                if (StringUtils.isEmpty(notesModel.notesDetailId)) {
                    // A note without an id gets a timestamp key combined with its loop index, so
                    // notes in one submit get distinct ids. The id is written back to the note
                    // model, so a later submit reuses it.
                    notesModel.notesDetailId = AppUtils.buildTimestampKey(this) + i
                }
                if (!StringUtils.isEmpty(notesModel.notesDetailId)) {
                    requestParams6.addProperty("note_id", notesModel.notesDetailId)
                }
                requestParams6.addProperty("transaction_type_id", notesModel.transactionTypeID)
                requestParams6.addProperty("transaction_type", notesModel.transactionType)
                requestParams6.addProperty("note_header", notesModel.noteTitle)
                requestParams6.addProperty("note_description", notesModel.noteDescription)
                requestParams6.addProperty("note_type", notesModel.noteType)
                requestParams6.addProperty("note_file", notesModel.noteFile)
                // A note file of "default" counts as no file. Only real files are queued for
                // upload, tagged with the note id.
                if (!StringUtils.isEmpty(notesModel.noteFile) && notesModel.noteFile != "default") {
                    val imageModel = ImageModel()
                    imageModel.setImageName(notesModel.noteFile)
                    imageModel.setNoteId(notesModel.notesDetailId)
                    imageModel.setTransactionTypeId(notesModel.transactionTypeID)
                    imageModel.setGenType(notesModel.transactionType!!)
                    imageList!!.add(imageModel)
                }
                notesArray.add(requestParams6)
            }
            Logger.debug("notesArray", "" + notesArray.toString())
        }

        // Neither list was built because there were no designs and no materials. The user is asked
        // to add an item and nothing is posted.
        if (billDatePicker == null && dialogHelper == null) {
            setSaveButtonEnabled(true)
            showProgress(false)
            AppUtils.showSnackbar(
                this, lnr_main,
                getString(R.string.error_add_item), "", 1, null, false
            )
        } else if (dialogHelper != null && dialogHelper!!.size() == 0 && billDatePicker != null && billDatePicker!!.size() == 0) {
            showProgress(false)
            setSaveButtonEnabled(true)
            AppUtils.showSnackbar(
                this, lnr_main,
                getString(R.string.error_add_item), "", 1, null, false
            )
        } else {
            ApiClient.execute("createPurchaseInward", JobCardApplication.getApiClient().addSalesReturn(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildSalesReturnRequest()
            ), object : ApiCallback() {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    // On a server error the message is shown and Save is enabled again so the user
                    // can retry.
                    if (errorResponse != null) {
                        showProgress(false)
                        setSaveButtonEnabled(true)
                        AppUtils.showSnackbar(
                            this@CreateSalesReturnActivity, lnr_main,
                            errorResponse.message, "", 1, null, false
                        )
                        return
                    }

                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.debug(baseResponse.toString())
                        try {
                            val jsonObject = JSONObject(baseResponse.getData().toString())
                            if (jsonObject.has("order_return_no")) {
                                setReturnOrderId(jsonObject.optString("order_return_no"))
                            }

                            if (jsonObject.has("order_return_id")) {
                                setCustomerName(jsonObject.optString("order_return_id"))
                            }

                            // Note images are added to the upload list. When there are any,
                            // uploadImages takes over, and the snackbar, print and refresh below
                            // do not run here.
                            if (getImageList() != null) {
                                if (getImageList()!!.size > 0) {
                                    getUploadImageList().addAll(getImageList()!!)
                                }
                            }

                            if (getUploadImageList() != null && getUploadImageList().size > 0) {
                                uploadImages(orderReturnId)
                            } else {
                                AppUtils.showSnackbar(
                                    this@CreateSalesReturnActivity, lnr_main,
                                    getScreenTitle() + " " + jsonObject.optString("message"),
                                    "", 2, null, false
                                )
                                showProgress(false)
                                callPrint()
                                // A Save button labelled Update means an existing return was
                                // edited. The screen returns RESULT_OK and closes after 500 ms. A
                                // new return instead stays open and refreshes the sizes for the
                                // next entry.
                                if (btn_save!!.text.toString().equals(getString(R.string.update), true)) {
                                    Handler().postDelayed({
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }, 500L)
                                } else {
                                    callRefreshSizes()
                                }

                                // Save stays disabled for 2 seconds after success, so another tap
                                // in that window cannot post the same return again.
                                val i = 2000
                                Handler().postDelayed({
                                    setSaveButtonEnabled(true)
                                }, i.toLong())
                            }
                        } catch (e: JSONException) {
                            showProgress(false)
                            e.printStackTrace()
                        }
                    } else {
                        showProgress(false)
                        AppUtils.showSnackbar(
                            this@CreateSalesReturnActivity, lnr_main,
                            getString(R.string.something_went_wrong), "", 1, null, false
                        )
                    }
                }
            })
        }
    }
}
