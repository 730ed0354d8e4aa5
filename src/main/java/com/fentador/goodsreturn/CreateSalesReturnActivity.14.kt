package com.fentador.goodsreturn

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.LoadingListener
import com.fentador.ItemCallback
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.JobCardClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.openColorSelection
import com.fentador.logging.Logger
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.BaseToolbarActivity
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.i
import org.json.JSONException
import org.json.JSONObject

class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener,
        LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener,
        JobslipActionListener, ImagePickerDialogFragment.Listener, OnSelectionListener,
        OnPositionChangeListener, ItemCallback, OrderDesignAdapter.DesignItemListener, OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener {

    companion object {
        private const val REQ_EDIT = 28 //request for size order activity
    }

    private var unitsList: ArrayList<UnitsMaster>? = null
    private var popupWindow: PopupWindow? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var materialIndex: Int = 0
    private var designIndex: Int = 0// selected design position
    private var colorIndex: Int = 0//selected color position
    private var designAdapter: OrderDesignAdapter? = null
    private var orderNo: String = ""//item id
    private val requestCode3 = 1           //request code for starting color activity for selecting color name
    private var salesReturnId: String? = null
    private var billNo: String = ""
    private var hasChanges: Boolean = false //set when return details are changed
    private var isEditAllowed: Boolean = false //flag to allow edit depending on user permissions
    private var isColorWise: Boolean = false//flag to distinguish color wise or base wise
    private var dialogHelper: i? = null


    /**
     * Focus is cleared first so any field still being edited is done before the row changes.
     * Without edit permission every action is refused, including notes and quality lookup.
     */
    override fun onItemChildClick(position: Int, view: View) {
        clearCurrentFocus()
        if (!isEditAllowed) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                    "",
                    3, null, false)
            return
        }
        // This is set before the chosen action runs, so a cancelled dialog still counts as a
        // change.
        hasChanges = true
        when (view.id) {
            R.id.btn_change_material -> {
                if (!isEditAllowed) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                            "",
                            3, null, false)
                    return
                }
                confirmMaterialChange(position)

            }
            R.id.btn_remove -> {
                orderNo = materialList!![position].material.orderReturnDetailsId
                // billNo is set only for rows with a genTypeId. It holds the row's materialId, and
                // confirmDelete reads it to choose how to delete.
                if (!StringUtils.isEmpty(materialList!![position].material.genTypeId)) {
                    billNo = materialList!![position].material.materialId
                }
                confirmDelete(position, true)
            }
            R.id.edt_quality -> {
                val materialId = materialList!![position].material.materialId
                openStockActivity(materialId)
            }

            R.id.card_color -> {
                if (!isEditAllowed) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                            "",
                            3, null, false)
                    return
                }
                // materialIndex records the row that later callbacks (color result, unit pick,
                // taka save) apply to.
                materialIndex = position
                if (materialList!![position].material != null) {
                    openColorSelection(materialList!![position].material, this, requestCode3)
                }
            }

            R.id.edt_unit, R.id.input_unit -> {
                if (!isEditAllowed) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                            "",
                            3, null, false)
                    return
                }
                materialIndex = position
                popupWindow = AppUtils.showUnitPopup(this, unitsList, this)
                // The popup opens under the tapped field, shifted up 20 pixels.
                popupWindow!!.showAsDropDown(view, 0, -20)
            }

            R.id.tv_break -> {
                if (!isEditAllowed) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                            "",
                            3, null, false)
                    return
                }
                materialIndex = position
                val ft = supportFragmentManager.beginTransaction()
                // All dialogs here share the tag "dialog", so any previous one is removed and only
                // one stays open.
                val prev = supportFragmentManager.findFragmentByTag("dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                val unit = materialList!![position].material.breakQuantity
                val unitName = materialList!![position].material.unitName

                val addTakaDialogFragment = AddTakaDialogFragment.newInstance(unit, unitName)
                addTakaDialogFragment.setSaveListener(this)
                addTakaDialogFragment.show(supportFragmentManager, "dialog")
            }

            R.id.img_notes ->

                openAddNoteScreen(position, true, false)


        }
    }


    /**
     * If isMaterialRow is true, position indexes materialList; otherwise it indexes the design
     * adapter's data.
     */
    fun confirmDelete(position: Int, isMaterialRow: Boolean) {
        //confirmation dialog to delete return details
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    hasChanges = true
                    setSubmitting(true)
                    // Deletion goes through setDesignFlag only when both orderNo and billNo are
                    // non-empty. Both are the values last stored by the remove button. Otherwise
                    // the row is dropped from the local list only.
                    if (!StringUtils.isEmpty(billNo) && !StringUtils.isEmpty(orderNo)) {
                        setDesignFlag(position, isMaterialRow)

                    } else {
                        if (isMaterialRow) {
                            // Focus is reset before removal so no focus index points at a row that
                            // is shifted or gone.
                            materialAdapter!!.setFocusedPosition(-1)
                            // The size check lets a removal that no longer fits the list, for
                            // example after it changed while the dialog was open, do nothing
                            // instead of throwing.
                            if (position < materialList!!.size) {
                                materialList!!.removeAt(position)

                            }
                            materialAdapter!!.notifyDataSetChanged()

                            // After the last material is gone, the list is hidden and the bill
                            // date picker is cleared.
                            if (materialList!!.size == 0) {
                                findViewById<RecyclerView>(R.id.rv_material).visibility = View.GONE
                                setBillDatePicker(null)
                            }

                        } else {
                            if (position < designAdapter!!.getData().size) {
                                designAdapter!!.remove(position)
                            }
                            designAdapter!!.notifyDataSetChanged()
                            // designList is synced from the adapter before its size is checked for
                            // the empty case.
                            setDesignList(designAdapter!!.getData())
                            if (designList!!.size == 0) {
                                findViewById<RecyclerView>(R.id.rv_design).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.card_design).visibility = View.GONE
                                setDialogHelper(null)


                            }
                            callRefreshTotals()
                        }
                    }
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_return_details),
                getString(R.string.yes),
                getString(R.string.no), listener, true, true)
    }

    override fun onItemMoved(designPosition: Int, colorPosition: Int) {
        clearCurrentFocus()

        // designIndex and colorIndex let the REQ_EDIT result be written back to the same design
        // and color.
        designIndex = designPosition
        //getting color position
        colorIndex = colorPosition
        //launch size activity for color/base wise
        val intent = Intent(this, SelectSizeActivity::class.java)
        intent.putExtra("extra_is_settings", false)
        intent.putExtra("extra_is_from_design", false)
        intent.putExtra("extra_job_rate", true)
        intent.putExtra("extra_is_order", true)
        intent.putExtra("extra_design_id", designAdapter!!.getData()[designPosition].designId)
        //existing size list of the selected color
        val tempList = getSizeList(designPosition, colorPosition)
        intent.putExtra("extra_data", tempList)
        startActivityForResult(intent, REQ_EDIT)
    }

    //delete from colors expansion list of design
    override fun onItemRangeUpdated(designPosition: Int, colorPosition: Int, sizePosition: Int) {

        // Without edit permission the request is ignored with no message.
        if (!isEditAllowed) {
            return
        }
        if (designPosition < designAdapter!!.getData().size) {
            val colorList = designAdapter!!.getData()[designPosition].colorList
            if (colorPosition < colorList.size) {
                // In color-wise mode a size is deleted. Out of range is acted on only when the
                // color has no sizes, and then the whole color goes with -1 as the size. The last
                // argument is true when the entry has no orderReturnDetailsId.
                if (isColorWise) {
                    if (sizePosition < colorList[colorPosition].color.sizeList.size) {
                        if (StringUtils.isEmpty(colorList[colorPosition].color.sizeList[sizePosition].orderReturnDetailsId))
                            deleteColorOrSize(designPosition, colorPosition, sizePosition, colorList, true)
                        else deleteColorOrSize(designPosition, colorPosition, sizePosition, colorList, false)

                    } else if (colorList[colorPosition].color.sizeList.isEmpty()) {
                        deleteColorOrSize(designPosition, colorPosition, -1, colorList, true)
                    }
                } else {
                    // In base-wise mode the whole color entry is deleted. The last argument is
                    // true when it has no orderReturnDetailsId.
                    if (StringUtils.isEmpty(colorList[colorPosition].color.orderReturnDetailsId))
                        deleteColorOrSize(designPosition, colorPosition, -1, colorList, true)
                    else deleteColorOrSize(designPosition, colorPosition, -1, colorList, false)

                }
            }
        }
    }

    //update color totals when the selected color or base has a quantity
    override fun onSizeQuantityChanged(designPosition: Int, colorPosition: Int, sizePosition: Int) {
        // Every index is range checked, so a callback for a row that no longer exists does
        // nothing.
        if (designPosition < designAdapter!!.getData().size) {
            if (isColorWise) {
                if (colorPosition < designAdapter!!.getData()[designPosition].colorList.size) {
                    if (sizePosition < designAdapter!!.getData()[designPosition].colorList[colorPosition].color.sizeList.size) {
                        if (designAdapter!!.getData()[designPosition].colorList[colorPosition].color.sizeList[0].quantity > 0) {
                            updateColorTotal(designPosition, colorPosition)
                        }
                    }
                }
            } else {
                if (designAdapter!!.getData()[designPosition].colorList != null) {
                    // In base-wise mode, totals are updated only when there are more than one
                    // entry and the first has a quantity above zero.
                    if (designAdapter!!.getData()[designPosition].colorList.size > 1) {
                        if (designAdapter!!.getData()[designPosition].colorList[0].color.colorQuantity > 0) {
                            updateColorTotal(designPosition, colorPosition)
                        }
                    }
                }
            }
        }
    }

    private fun deleteSizeItem(position: Int, sizePosition: Int, sizeList: ArrayList<SizeModel>) {
        // The network is checked before the progress indicator is shown, so there is nothing to
        // hide when offline.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet),
                    "",
                    1, null, false)
            return
        }
        showProgress(true)
        val apiClient: JobCardClient = JobCardApplication.getApiClient()
        val udid = AppUtils.getUdid()
        val authToken = PrefsStore.getStringOrEmpty("key_auth_token")
        ApiClient.execute("deleteSizeItem", apiClient.deleteSalesReturnDetail(udid, authToken, salesReturnId, 1,
                designAdapter!!.getData()[position].genTypeId, sizeList[sizePosition].orderReturnDetailsId),
                object : ApiCallback {
                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        // Progress is hidden on every response path before anything else.
                        showProgress(false)
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                        } else if (baseResponse != null && baseResponse.data != null) {
                            Logger.logError("response", " = $baseResponse")
                            try {
                                // The JSONObject constructor throws JSONException when data is not
                                // a JSON object. The catch then leaves sizeList unchanged.
                                JSONObject(baseResponse.data.toString()) //check the response data is a JSON object
                                //remove the deleted size

                                if (sizePosition < sizeList.size) {
                                    sizeList.removeAt(sizePosition)
                                }
                                updateSizeList(position, sizeList)
                                // The design row at position is notified, not the size row.
                                designAdapter!!.notifyItemRemoved(position)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else {
                            AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                })
    }

}
