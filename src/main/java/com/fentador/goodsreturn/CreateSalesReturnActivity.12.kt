package com.fentador.goodsreturn

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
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
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.SelectMaterialActivity
import com.fentador.logging.Logger
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class CreateSalesReturnActivity : BaseToolbarActivity(),
    OnItemChildClickListener, OnRefreshListener, LoadingListener, StringCallback,
    View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener,
    ImagePickerDialogFragment.Listener, OnSelectionListener, OnPositionChangeListener,
    ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener,
    AddTakaDialogFragment.TakaSaveListener {

    private var isColorWise2: Boolean = false

    private var designList: List<OrderDesignModel>? = null

    private var designAdapter: OrderDesignAdapter? = null

    private var unitsList: ArrayList<UnitsMaster>? = null

    private var billNo: String? = null

    private var salesReturnId: String? = null

    private var isEditAllowed: Boolean = false

    private var progressDialog: Dialog? = null

    private var isEditMode: Boolean = false

    private val requestCode4: Int = 0x4

    private var materialIndex: Int = 0

    private var timestamp: Long = 0

    /**
     * Deletes one design or material row on the server, and changes the local list only after a
     * successful reply. The type sent is 2 for material and 1 for design.
     */
    private fun deleteSalesReturnDetail2(position: Int, isMaterial: Boolean) {
        // Checked before the progress dialog is shown, so being offline never leaves a spinner on
        // screen.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }

        showProgress(true)
        val call = JobCardApplication.getApiClient().deleteSalesReturnDetail(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            salesReturnId,
            if (isMaterial) 2 else 1,
            billNo,
            null
        )
        ApiClient.enqueue("delete_order_return_detail", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // Hidden first, so the progress dialog closes on error, success and empty replies
                // alike.
                showProgress(false)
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
                } else if (baseResponse != null && baseResponse.data != null) {
                    Logger.logError("response", " = $baseResponse")
                    try {
                        // Parsing only checks that the data is a JSON object. If it fails, the
                        // catch skips the local removal and the list stays as it was.
                        JSONObject(baseResponse.data.toString())
                        billNo = ""

                        if (isMaterial) {
                            // Focus is cleared before the removal so it cannot point at a row that
                            // has shifted up.
                            materialAdapter!!.setFocusedPosition(-1)
                            // The list may have changed while the request was running, so an index
                            // past the end is ignored and nothing is removed.
                            if (position < materialList!!.size) {
                                materialList!!.removeAt(position)
                            }
                            materialAdapter!!.notifyDataSetChanged()
                            if (materialList!!.size == 0) {
                                val rvDesign = findViewById<RecyclerView>(R.id.rv_material)
                                rvDesign!!.visibility = View.GONE
                                // With no material rows left, the list is hidden and the bill date
                                // picker is reset with null.
                                setBillDatePicker(null)
                            }
                        } else {
                            if (position < designAdapter!!.data.size) {
                                designAdapter!!.remove(position)
                            }
                            designAdapter!!.notifyDataSetChanged()
                            // Read back from the adapter so designList holds the same rows the
                            // adapter shows after the removal.
                            designList = designAdapter!!.data
                            if (designList!!.size == 0) {
                                val rvDesign = findViewById<RecyclerView>(R.id.rv_design)
                                rvDesign!!.visibility = View.GONE
                                val lnrDesignHeader = findViewById<LinearLayout>(R.id.card_design)
                                lnrDesignHeader!!.visibility = View.GONE
                                setDialogHelper(null)
                            }
                            // Totals are refreshed before the merged list is pushed, so the pushed
                            // list reflects the removal.
                            callRefreshTotals()
                            setDesignList2(designAdapter!!.getMergedList() as ArrayList<OrderDesignModel>)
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
                }
            }
        })
    }

    /**
     * position picks the design row and changedPosition picks the size entry inside it.
     * Out-of-range values of either return without a change.
     */
    override fun onPositionChanged(position: Int, changedPosition: Int) {
        if (isEditAllowed) {
            if (position >= designAdapter!!.data.size) {
                return
            }
            val detail = (designAdapter!!.data[position] as OrderDesignModel).sizeModelData
            if (changedPosition >= detail.size) return
            // A size with no orderReturnDetailsId exists only locally, so it is dropped without a
            // server call. A stored one goes through deleteSizeItem instead.
            if (StringUtils.isEmpty(detail[changedPosition].orderReturnDetailsId)) {
                detail.removeAt(changedPosition)
                updateDesignSizes(position, detail)
                designAdapter!!.notifyItemChanged(position)
            } else {
                if (changedPosition < detail.size) {
                    deleteSizeItem(position, changedPosition, detail)
                }
            }
        } else {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.data_restricted_delete),
                "",
                3,
                null,
                false
            )
        }
    }

    /**
     * Uploads one file as multipart. Success and error are both reported per type.
     */
    private fun uploadImage(path: String, type: String) {
        val body = ProgressRequestBody.createMultipartBodyPart(File(path), null)
        val call = JobCardApplication.getApiClient().uploadImages(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            13,
            type,
            body,
            1,
            ""
        )

        ApiClient.enqueue("upload_media", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    showProgress(false)
                    // The save button comes back 2000 ms after the progress dialog closes.
                    Handler().postDelayed({ refreshSaveButton(true) }, 2000)
                    showErrorDialog(errorResponse.message, type)
                } else if (baseResponse != null && baseResponse.data != null) {
                    try {
                        JSONObject(baseResponse.data.toString())
                        if (creditNoteImages != null) {
                            // Only the reply for the last image closes the progress dialog. With 3
                            // images that is when pendingCount is 2.
                            if (pendingCount == creditNoteImages!!.size - 1) {
                                showProgress(false)
                                Handler().postDelayed({ refreshSaveButton(true) }, 2000)
                            }
                        }
                        // The counter moves on after every successful upload, including the last
                        // one.
                        setPendingColorIndex(pendingCount + 1)
                        showMessage(type)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    showProgress(false)
                    Handler().postDelayed({ refreshSaveButton(true) }, 2000)
                    showErrorDialog(getString(R.string.something_went_wrong), type)
                }
            }
        })
    }

    /**
     * The row index is kept in a field because the selection result arrives later in a separate
     * callback.
     */
    fun confirmMaterialChange(position: Int) {
        materialIndex = position
        val dialogClickListener: (DialogInterface, Int) -> Unit = { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    val intent = Intent(this, SelectMaterialActivity::class.java)
                    intent.putExtra("extra_order", true)
                    startActivityForResult(intent, designRequestCode) //Launch material selection
                }
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.change_material),
            getString(R.string.change_material_msg),
            getString(R.string.yes),
            getString(R.string.no),
            dialogClickListener,
            true,
            true
        )
    }

    /**
     * Has two modes, chosen by isLoadingData. In one, the first colour's colorQuantity is copied
     * into every colour's colorQuantity and quantity. In the other, the first size's quantity is
     * copied into every size of the chosen colour.
     */
    private fun copyDesignColors(position: Int, changedPosition: Int) {
        StringUtils.hideKeyboard(this)
        val dialogClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        if (!isLoadingData) {
                            // Index 0 is the source and is overwritten with its own value. Every
                            // colour, including the first, ends with the same quantity.
                            for (i in (designAdapter!!.data[position] as OrderDesignModel).colorList.indices) {
                                (designAdapter!!.data[position] as OrderDesignModel).colorList[i].color.colorQuantity = (designAdapter!!.data[position] as OrderDesignModel).colorList[0].color.colorQuantity
                                (designAdapter!!.data[position] as OrderDesignModel).colorList[i].color.quantity = (designAdapter!!.data[position] as OrderDesignModel).colorList[0].color.colorQuantity
                            }
                            updateTotalSizeQuantity(position)
                            setDesignList2(designAdapter!!.data)
                            designAdapter!!.notifyItemChanged(position)
                        } else {
                            val detail = (designAdapter!!.data[position] as OrderDesignModel).colorList[changedPosition].color.sizeList as ArrayList<SizeModel>
                            Logger.logErrorTrace(" >>> " + detail.size)
                            // This copies only the list. The SizeModel elements are the same
                            // objects, so setting quantities here also changes them in the
                            // original list.
                            val sizeModelArrayList: ArrayList<SizeModel> = ArrayList<SizeModel>(detail)
                            // An empty size list leaves colorTotal and the sizes unchanged, and
                            // the row is still redrawn.
                            if (sizeModelArrayList.size > 0) {
                                var sum = 0.0
                                val quantity = sizeModelArrayList[0].quantity
                                for (i in sizeModelArrayList.indices) {
                                    sizeModelArrayList[i].quantity = quantity
                                    // The total is the first quantity times the size count. For
                                    // sizes 4, 2 and 7, every size becomes 4 and colorTotal
                                    // becomes 12.
                                    sum += quantity
                                }
                                (designAdapter!!.data[position] as OrderDesignModel).colorList[changedPosition].color.colorTotal =
                                    sum
                                // Runs after colorTotal is set so the design total includes the
                                // new colour total.
                                updateTotalSizeQuantity(position)
                                (designAdapter!!.data[position] as OrderDesignModel).colorList[changedPosition].color.sizeList =
                                    sizeModelArrayList
                                setDesignList2(designAdapter!!.data)
                            }
                            designAdapter!!.notifyItemChanged(position)
                        }
                        dialog.dismiss()
                    }
                }
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.copy_design),
            getString(R.string.copy_alert_single_card),
            getString(R.string.yes),
            getString(R.string.no),
            dialogClickListener,
            true,
            true
        )
    }

}
