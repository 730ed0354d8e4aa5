package com.fentador.goodsreturn

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.StringCallback
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for building a purchase return from materials and designs. Deletes here either call the
 * server (deleteDesignDetail, deleteColorDetail) or only change local lists (confirmDeleteDetail).
 */
class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, JobslipActionListener, OnItemDeleteListener, ImagePickerDialogFragment.Listener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener {

    private var designAdapter: OrderDesignAdapter? = null
    private var hasColorSizes = false
    /**
     * Set by onItemMoved before the size screen opens; -1 means no design or colour has been
     * picked yet.
     */
    private var designIndex = -1
    private var colorIndex = -1
    /**
     * Sent with every delete request and cleared after a successful design-level delete.
     */
    private var selectedMaterialId = ""
    private var filterText = ""

    private fun deleteDesignDetail(position: Int, isMaterial: Boolean) {
        // The expired-user check runs before the network check here; deleteColorDetail checks them
        // the other way round.
        if (AppUtils.handleExpiredUser(this)) return
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        setProgressVisible(true)
        ApiClient.request(
            "delete_goods_return_detail",
            // type 2 is a material entry, 1 a design entry
            JobCardApplication.apiClient.deleteGoodsReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), filterText, if (isMaterial) 2 else 1, selectedMaterialId, null as String?),
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    setProgressVisible(false)
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout?, errorResponse.message, "", 1, null, false)
                    } else if (baseResponse != null && baseResponse.data != null) {
                        Logger.logError("response", " = " + baseResponse)
                        try {
                            // Cleared before either branch, so a design delete also drops the
                            // selected material id.
                            setSelectedMaterialId("")
                            if (isMaterial) {
                                // The selection is reset before removeAt, so the adapter never
                                // keeps a position that now points at another row or past the end.
                                materialAdapter!!.setSelectedPosition(-1)
                                materialList!!.removeAt(position)
                                materialAdapter!!.notifyDataSetChanged()
                                if (materialList!!.size == 0) {
                                    (findViewById<View>(R.id.rv_material) as RecyclerView?)!!.setVisibility(View.GONE)
                                    setDesignCallback(null)
                                }
                            } else {
                                designAdapter!!.remove(position)
                                designAdapter!!.notifyDataSetChanged()
                                // orderDesigns is copied from the adapter before the emptiness
                                // check below, because that check reads orderDesigns rather than
                                // the adapter.
                                setOrderDesigns(designAdapter!!.data)
                                applyOrderDesigns(orderDesigns)
                                onDesignListChanged()
                                // When the last design goes, the list and its card are hidden and
                                // the list callback is dropped.
                                if (orderDesigns!!.size == 0) {
                                    (findViewById<View>(R.id.rv_design) as RecyclerView?)!!.setVisibility(View.GONE)
                                    (findViewById<View>(R.id.card_design) as LinearLayout?)!!.setVisibility(View.GONE)
                                    setListCallback(null)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout?, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
    }

    override fun onItemSelected2(itemId: Int) {
        if (itemId == 90) {
            AppUtils.logEventWithParam(this, "print_web_pdf_purchase_return", "Create purchase return", "PR web print")
            // The second argument is false only when the stored print option is exactly 1; a
            // missing option reads as 0, which gives true.
            printPurchaseReturn(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 1)
        }
    }

    override fun onItemMoved(designPosition: Int, colorPosition: Int) {
        clearFocus()
        if (AppUtils.handleExpiredUser(this)) return
        // Both positions are stored in fields because startActivityForResult returns at once and
        // the size screen replies later under request code 28.
        this.designIndex = designPosition
        this.colorIndex = colorPosition
        val sizeIntent = Intent(this, SelectSizeActivity::class.java)
        sizeIntent.putExtra("extra_is_settings", false)
        sizeIntent.putExtra("extra_is_from_design", false)
        sizeIntent.putExtra("extra_job_rate", true)
        val designModel = designAdapter!!.data[designPosition] as OrderDesignModel
        sizeIntent.putExtra("extra_design_id", designModel.designId)
        sizeIntent.putExtra("extra_data", getSizeList(designPosition, colorPosition))
        startActivityForResult(sizeIntent, 28)
    }

    private fun getColorsForMaterial(materialMaster: MaterialMaster): ArrayList<ColorExpandableItem> {
        // A null or empty oldColorList both fall back to a freshly built list.
        return if (materialMaster.oldColorList == null || materialMaster.oldColorList.size <= 0) buildColorList(materialMaster) else materialMaster.oldColorList
    }

    fun confirmDeleteDetail(position: Int, isMaterial: Boolean) {
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_return_details), getString(R.string.yes), getString(R.string.no), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, type: Int) {
                when (type) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        setEditEnabled(true)
                        setEditable(true)
                        // While a search is active, removal goes through applyColorState and
                        // neither list is changed here.
                        if (!StringUtils.isEmpty(searchText)) {
                            // This delete is local only; nothing is sent to the server.
                            applyColorState(position, isMaterial)
                        } else if (isMaterial) {
                            materialAdapter!!.setSelectedPosition(-1)
                            materialList!!.removeAt(position)
                            materialAdapter!!.notifyDataSetChanged()
                            if (materialList!!.size == 0) {
                                (findViewById<View>(R.id.rv_material) as RecyclerView?)!!.setVisibility(View.GONE)
                                setDesignCallback(null)
                            }
                        } else {
                            designAdapter!!.remove(position)
                            designAdapter!!.notifyDataSetChanged()
                            setOrderDesigns(designAdapter!!.data)
                            applyOrderDesigns(orderDesigns)
                            onDesignListChanged()
                            if (orderDesigns!!.size == 0) {
                                (findViewById<View>(R.id.rv_design) as RecyclerView?)!!.setVisibility(View.GONE)
                                (findViewById<View>(R.id.card_design) as LinearLayout?)!!.setVisibility(View.GONE)
                                setListCallback(null)
                            }
                        }
                    }
                }
            }
        }, true, true)
    }

    override fun onItemRangeMoved(designPosition: Int, colorPosition: Int, sizePosition: Int) {
        // Only upper bounds are checked; negative positions are not guarded.
        if (AppUtils.handleExpiredUser(this) || designPosition >= designAdapter!!.data.size) return
        // In this branch colorList is indexed without a null check, unlike the branch below.
        if (hasColorSizes) {
            val designModel = designAdapter!!.data[designPosition] as OrderDesignModel
            if (colorPosition >= designModel.colorList.size) return
            val designModel2 = designAdapter!!.data[designPosition] as OrderDesignModel
            val colorsModel = (designModel2.colorList[colorPosition] as ColorExpandableItem).color
            if (sizePosition >= colorsModel.sizeList.size) return
            val designModel3 = designAdapter!!.data[designPosition] as OrderDesignModel
            val colorsModel2 = (designModel3.colorList[colorPosition] as ColorExpandableItem).color
            // The sizePosition check above guarantees sizeList has at least one entry, so index 0
            // exists. The copy dialog depends on the first size, not on the size at sizePosition.
            val sizeModel = colorsModel2.sizeList[0] as SizeModel
            if (sizeModel.quantity > 0) {
                showCopyDesignDialog(designPosition, colorPosition)
                return
            }
            // With colour sizes, nothing else happens after the quantity check.
            return
        }
        val designModel4 = designAdapter!!.data[designPosition] as OrderDesignModel
        if (designModel4.colorList != null) {
            val designModel5 = designAdapter!!.data[designPosition] as OrderDesignModel
            // Without colour sizes, copying is offered only when the design has at least two
            // colours and the first colour has a quantity above 0.
            if (designModel5.colorList.size > 1) {
                val designModel6 = designAdapter!!.data[designPosition] as OrderDesignModel
                val colorsModel3 = (designModel6.colorList[0] as ColorExpandableItem).color
                if (colorsModel3.colorQuantity > 0) {
                    showCopyDesignDialog(designPosition, colorPosition)
                }
            }
        }
    }

    private fun deleteColorDetail(position: Int, colorPosition: Int, isMaterial: Boolean, goods_return_dtl_id: String) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
        } else if (!AppUtils.handleExpiredUser(this)) {
            setProgressVisible(true)
            ApiClient.request(
                "delete_purchase_inward_detail",
                JobCardApplication.apiClient.deleteGoodsReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), filterText, if (isMaterial) 2 else 1, selectedMaterialId, goods_return_dtl_id),
                object : ApiCallback {
                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        setProgressVisible(false)
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout?, errorResponse.message, "", 1, null, false)
                        } else if (baseResponse != null && baseResponse.data != null) {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                // throws JSONException if the data is not a JSON object
                                JSONObject(baseResponse.data.toString())
                                // A non-empty detail id removes one colour from the material at
                                // position. An empty id removes the whole material or design.
                                if (!StringUtils.isEmpty(goods_return_dtl_id)) {
                                    val materialSuggestion = materialList!![position] as MaterialExpandableItem
                                    val colorExpandableItems = materialSuggestion.material.colorList
                                    val colorExpandableItem = colorExpandableItems[colorPosition] as ColorExpandableItem
                                    // The colour id is read before removeAt, because afterwards
                                    // colorPosition points at a different colour or is out of
                                    // range.
                                    val pc_id = colorExpandableItem.color.colorId
                                    colorExpandableItems.removeAt(colorPosition)
                                    // The removed colour's id is passed to addColorsToMaterial
                                    // together with the material's oldColorList.
                                    addColorsToMaterial(pc_id, materialList!![position].material.oldColorList)
                                    val strTotalQTY = summarizeSizes(colorExpandableItems)
                                    // summarizeSizes must return a numeric string; otherwise
                                    // parseDouble throws NumberFormatException, which the
                                    // JSONException handler below does not catch.
                                    materialList!![position].material.materialColorTotal = java.lang.Double.parseDouble(strTotalQTY)
                                    // The total is written before the list is reassigned, and the
                                    // row is redrawn only after both are set.
                                    materialList!![position].material.colorList = colorExpandableItems
                                    materialAdapter!!.notifyItemChanged(position)
                                } else if (isMaterial) {
                                    materialAdapter!!.setSelectedPosition(-1)
                                    materialList!!.removeAt(position)
                                    materialAdapter!!.notifyDataSetChanged()
                                    // Unlike the other material deletes, this one leaves
                                    // rv_material visible when the list becomes empty.
                                    if (materialList!!.size == 0) {
                                        setDesignCallback(null)
                                    }
                                } else {
                                    designAdapter!!.remove(position)
                                    designAdapter!!.notifyDataSetChanged()
                                    setOrderDesigns(designAdapter!!.data)
                                    // This call passes the adapter data directly, where the other
                                    // delete paths pass orderDesigns.
                                    applyOrderDesigns(designAdapter!!.data)
                                    onDesignListChanged()
                                    if (orderDesigns!!.size == 0) {
                                        (findViewById<View>(R.id.rv_design) as RecyclerView?)!!.setVisibility(View.GONE)
                                        (findViewById<View>(R.id.card_design) as LinearLayout?)!!.setVisibility(View.GONE)
                                        setListCallback(null)
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout?, getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                })
        }
    }
}
