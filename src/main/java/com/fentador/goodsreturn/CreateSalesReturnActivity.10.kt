package com.fentador.goodsreturn

import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.BaseActivity
import com.fentador.JobCardApplication
import com.fentador.OnColorChangeListener
import com.fentador.OnDateSelectedListener
import com.fentador.OnDownloadListener
import com.fentador.OnImageChangeListener
import com.fentador.OnItemRemoveListener
import com.fentador.OnMaterialChangeListener
import com.fentador.OnOptionSelectedListener
import com.fentador.OnSizeChangeListener
import com.fentador.OnUnitSelectedListener
import com.fentador.R
import com.fentador.adapter.MaterialPhotoAdapter3
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.GetItemStockRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobSlipListener
import com.fentador.jobslip.preview.JobSlipPreviewKt
import com.fentador.logging.LogUtils
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.DesignListAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONException
import org.json.JSONObject

class CreateSalesReturnActivity : BaseActivity(), OnDateSelectedListener, OnDownloadListener, OnOptionSelectedListener,
    OnColorChangeListener, View.OnFocusChangeListener, OnSizeChangeListener, JobSlipListener,
    ImagePickerDialogFragment.Listener, OnMaterialChangeListener, OnUnitSelectedListener, OnItemRemoveListener,
    DesignListAdapter.Listener, OnImageChangeListener, AddTakaDialogFragment.Listener {

    private val requestCode: Int
    private var billNo: String?=null
    private var orderNo: String?=null
    private val separator: String
    private var billDatePicker: e.c.d.i? = null
    private var isBillDateChanged: Boolean = false
    private var salesReturnId: String? = null
    private var unitsList = ArrayList<UnitsMaster>()
    private var designAdapter: DesignListAdapter? = null
    private var imageAdapter: MaterialPhotoAdapter3? = null
    var creditNoteImages: ArrayList<ImageModel> = arrayListOf()
    private var isEditMode = false
    private var materialList: ArrayList<MaterialExpandableItem>? = ArrayList()
    private var imageIndex = 0
    private var isColorWise: Boolean = false
    private var isDateSelected = false
    private var designIndex: Int=0
    private var colorIndex: Int=0
    private var itemCount = 0

    private fun fetchItemStock(isShowProgress: Boolean) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false)
            showNoConnectivity()
            return
        }

        // Design ids are joined with separator, e.g. ids 12 and 15 become "12", separator, "15".
        val designsBuilder = StringBuilder()
        for (i in 0 until designAdapter!!.data.size) {
            designsBuilder.append((designAdapter!!.data[i] as OrderDesignModel).designId)
            designsBuilder.append(separator)
        }
        // Drop the trailing separator
        val designString = if (designsBuilder.toString().endsWith(separator)) {
            designsBuilder.substring(0, designsBuilder.length - separator.length)
        } else {
            designsBuilder.toString()
        }

        val materialBuilder = StringBuilder()
        for (i in 0 until materialList!!.size) {
            materialBuilder.append(materialList!![i].material.materialId)
            materialBuilder.append(separator)
        }
        val materialString = if (materialBuilder.toString().endsWith(separator)){
            materialBuilder.substring(0, materialBuilder.length - separator.length)
        }else{
            materialBuilder.toString()
        }

        // With no designs and no materials there is nothing to query, so no request is sent.
        if (StringUtils.isEmpty(designString) && StringUtils.isEmpty(materialString)) {
            showProgress(false)
            return
        }

        if (isShowProgress)
            showProgress(true)
        ApiClient.callApi("getItemStock",
            JobCardApplication.getApiClient().getItemStock(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                    "key_auth_token"
                ),
                GetItemStockRequest(
                    designString,
                    materialString,
                    ""
                )
            ), object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(
                            this@CreateSalesReturnActivity,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            errorResponse.message,
                            "",
                            1,
                            null,
                            false
                        )
                        showProgress(false)
                        // Returning here skips the delayed hide, so progress is hidden at once on
                        // a server error.
                        return
                    } else {
                        // The count restarts on every response so the delay reflects only this
                        // fetch.
                        itemCount = 0
                        if (response?.data != null) {
                            LogUtils.logDebug(
                                "response",
                                " = $response"
                            )
                            try {
                                val jsonObject =
                                    JSONObject(response.data.toString())
                                val designArray =
                                    jsonObject.optJSONArray("design")
                                if (designArray != null && designArray.length() > 0) {

                                    // Each design takes the first response entry whose
                                    // item_type_id matches, ignoring case. Designs with no match
                                    // keep their previous stock and pending totals.
                                    for (i in 0 until designAdapter!!.data.size) {
                                        for (j in 0 until designArray.length()) {
                                            val itemTypeId =
                                                designArray.optJSONObject(j)
                                                    .optString("item_type_id")
                                            if (!itemTypeId.equals(
                                                    (designAdapter!!.data[i] as OrderDesignModel).designId,
                                                    ignoreCase = true
                                                )
                                            ) {
                                                continue
                                            }
                                            (designAdapter!!.data[i] as OrderDesignModel).totalStock =
                                                designArray.optJSONObject(j)
                                                    .optDouble("total_stock")
                                            (designAdapter!!.data[i] as OrderDesignModel).totalPendingOrder =
                                                designArray.optJSONObject(j)
                                                    .optDouble("total_pending_order_qty")
                                            if (isLoadingData || isEditable) {
                                                // Index i is used for both designAdapter.data and
                                                // designList, so the two lists must stay in the same
                                                // order and size.
                                                if (!AppUtils.isEmpty(designList!![i].sizeModelData)) {
                                                    itemCount = itemCount + designList!![i].sizeModelData.size
                                                }
                                                if (!AppUtils.isEmpty(designList!![i].colorList)) {
                                                    itemCount = itemCount + designList!![i].colorList.size
                                                }
                                            }
                                            break
                                        }
                                    }

                                    designAdapter!!.notifyDataSetChanged()
                                }

                                val materialArray =
                                    jsonObject.optJSONArray("material")
                                if (materialArray != null && materialArray.length() > 0) {

                                    for (i in 0 until materialList!!.size) {
                                        // Material color counts are added for every material
                                        // before matching, even if the response has no entry for
                                        // it. Design counts are only added on a match.
                                        if (!AppUtils.isEmpty(materialList!![i].material.colorList)) {
                                            itemCount = itemCount + materialList!![i].material.colorList.size
                                        }
                                        for (j in 0 until materialArray.length()) {
                                            val itemTypeId =
                                                materialArray.optJSONObject(j)
                                                    .optString("item_type_id")
                                            if (!itemTypeId.equals(
                                                    materialList!![i].material.materialId,
                                                    ignoreCase = true
                                                )
                                            ) {
                                                continue
                                            }
                                            materialList!![i].material.totalStock =
                                                materialArray.optJSONObject(j)
                                                    .optDouble("total_stock")
                                            materialList!![i].material.totalPendingOrder =
                                                materialArray.optJSONObject(j)
                                                    .optDouble("total_pending_order_qty")
                                            break
                                        }
                                    }
                                    materialAdapter!!.notifyDataSetChanged()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else {
                            AppUtils.showSnackbar(
                                this@CreateSalesReturnActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.something_went_wrong),
                                "",
                                1,
                                null,
                                false
                            )
                            showProgress(false)
                        }
                        // Net effect of this block: the counted itemCount is kept only when it and
                        // designList are both non-zero; otherwise it becomes 1. The delay below is
                        // therefore never under 100 ms. For example, 3 sizes plus 2 colors gives
                        // 5, so 500 ms.
                        if (itemCount != 0) {
                            if (designList!!.size != 0) {
                                if (itemCount == 0) {
                                    if (designList!!.size > 0) {
                                        itemCount = designList!!.size
                                    }
                                }
                            } else {
                                itemCount = 1
                            }
                        } else {
                            itemCount = 1
                        }
                        // Keep the progress visible longer when there are more items to render
                        val delay: Int = itemCount * 100
                        Handler().postDelayed(Runnable {
                            LogUtils.logInfo(
                                "delay = $delay"
                            )
                            showProgress(false)
                        }, delay.toLong())
                    }

                }
            })
    }

    private fun uploadImages3(salesReturnId: String) {
        if (creditNoteImages != null && imageIndex < creditNoteImages!!.size) {
            // Names containing "http" count as already uploaded and are skipped. This branch
            // neither advances imageIndex nor recurses.
            if (!creditNoteImages!![imageIndex].imageName.contains("http")) {
                uploadImage(creditNoteImages!![imageIndex].imageName, salesReturnId)
            } else {
                imageIndex++
                uploadImages3(salesReturnId)
            }
        } else {
            showProgress(false)
            onImagesUploaded()
            // The save button's label decides the outcome: "update" finishes the screen, anything
            // else reloads the detail.
            val isUpdate =
                findViewById<Button>(R.id.btn_save)!!.text.toString()
                    .equals(
                        getString(R.string.update),
                        ignoreCase = true
                    )
            if (isUpdate) {
                showSuccessAndFinish()
            } else {
                loadSalesReturnDetail()
            }
        }
    }

    private fun updateTotalSizeQuantity(position: Int) {
        val colorList = (designAdapter!!.data[position] as OrderDesignModel).colorList
        if (colorList != null && colorList.size > 0) {
            var total = 0.0
            for (colorIndex in 0 until colorList.size) {
                // In color-wise mode only positive size quantities count, e.g. sizes 2, -1 and 3
                // give 5. Each color's colorTotal is refreshed along the way.
                if (isColorWise) {
                    val sizeList =
                        (colorList[colorIndex] as ColorExpandableItem).color.sizeList
                    if (sizeList != null && sizeList.size > 0) {
                        for (sizeIndex in 0 until sizeList.size) {
                            if ((sizeList[sizeIndex] as SizeModel).quantity > 0) {
                                total += (sizeList[sizeIndex] as SizeModel).quantity
                            }
                        }
                        (colorList[colorIndex] as ColorExpandableItem).color.colorTotal =
                            JobSlipPreviewKt.calculateSizeTotal(sizeList)
                    }
                } else {
                    // Without color-wise mode the per-color quantity is used, again counting only
                    // positive values.
                    if ((colorList[colorIndex] as ColorExpandableItem).color.colorQuantity > 0) {
                        total += (colorList[colorIndex] as ColorExpandableItem).color.colorQuantity
                    }
                }
            }
            (designAdapter!!.data[position] as OrderDesignModel).totalSizeQuantity =
                total
        } else {
            (designAdapter!!.data[position] as OrderDesignModel).totalSizeQuantity = 0.0
        }
    }

    override fun onCancel2() {
        AppUtils.showSnackbar(
            this, findViewById<RelativeLayout>(R.id.lnr_main),
            getString(R.string.download_error), "", 1, null, false
        )
    }

    private fun initPhotoRecycler(imageList: ArrayList<ImageModel>?) {
        // imageList must not be null here. Remove mode reflects isEditMode at the time this is
        // called.
        imageAdapter = MaterialPhotoAdapter3(this, imageList!!)
        imageAdapter!!.setRemoveMode(isEditMode)
        findViewById<RecyclerView>(R.id.rv_photo).adapter = imageAdapter

    }

    fun showErrorDialog(mesg: String, goodsReturnId: String) {
        val onClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    showProgress(true)
                    // imageIndex is not reset, so a retry resumes from the image that failed
                    // rather than re-sending earlier ones.
                    uploadImages3(goodsReturnId)
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                    // Cancelling drops the remaining uploads for this return.
                    resetSearchState()
                }
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.error),
            mesg,
            getString(R.string.try_again),
            getString(R.string.cancel),
            onClickListener,
            true,
            true
        )
    }

    override fun onValueSelected(date: String) {
        isDateSelected = true
        // isBillDateChanged routes the picked date to the bill date field; otherwise it goes to
        // the main date field.
        if (isBillDateChanged) {
            findViewById<EditText>(R.id.edt_bill_date)!!.setText(date)
        } else {
            findViewById<EditText>(R.id.edt_date)!!.setText(date)
        }

    }

    override fun onItemSelected2(position: Int) {
        // Position 90 selects web printing; every other position opens the image picker.
        if (position == 90) {
            AppUtils.logEventWithParam(
                this,
                "print_web_pdf_sales_return",
                "Create sales return",
                "sales return web print"
            )
            // A stored option of 1 prints with the second flag false; any other value, including
            // unset, prints with it true.
            if(PrefsStore.getInt2(
                "key_pdf_print_options"
            ) == 1){
                printSalesReturn(false, false,1)
            }else{
                printSalesReturn(false, true,1)
            }
        } else {
            val fragment = ImagePickerDialogFragment.newInstance(
                false
            )
            fragment.setListener(this)
            fragment.show(
                supportFragmentManager,
                fragment.tag
            )
        }
    }
}
