package com.fentador.goodsreturn

import android.app.Dialog
import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.a.a.c_2
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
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
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.buildOrderDesignList
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.jobslip.preview.removeColorById
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.f_2
import org.json.JSONException
import org.json.JSONObject

class CreateSalesReturnActivity : BaseToolbarActivity(),
        OnItemChildClickListener, OnRefreshListener, LoadingListener,
        StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener,
        ImagePickerDialogFragment.Listener, OnSelectionListener,
        OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener {

    private var isActive = false
    private var index = 0
    private var progressDialog: Dialog? = null
    private var billNo: String? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var materialAdapter: RawMaterialAdapter? = null
    private val requestCode2 = 0
    private var salesReturnId: String? = null
    private var unitsList: ArrayList<UnitsMaster>? = null

    private fun deleteColorDetail(position: Int, childPos: Int, colors: ArrayList<ColorExpandableItem>) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.error_internet), "", 1, null, false)
            return
        }
        progressDialog = null
        showProgress(true)
        val api = JobCardApplication.getApiClient()
        ApiClient.enqueue("deleteSizeItem", api.deleteSalesReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), salesReturnId, 2, billNo, colors[childPos].getColor().getOrderReturnDetailsId()), object : ApiCallback {
            override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), error.getMessage(), "", 1, null, false)
                    return
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")
                    try {
                        val colorValues = colors[childPos].getColor()
                        val colorId = colorValues.getColorId()
                        if (childPos < colors.size)
                            colors.removeAt(childPos)
                        // A single colour left without an id carries the material's own detail
                        if (colors.isNotEmpty() && colors.size == 1 && colors[0].getColor().getColorId() == "") {
                            materialList!![position].material.setOrderReturnDetailsId(colors[0].getColor().getOrderReturnDetailsId())
                            materialList!![position].material.setTotalQuantity(colors[0].getColor().getColorQuantity())

                        } else
                            materialList!![position].material.setTotalQuantity(0.0)

                        removeColorById(colorId, materialList!![position].material.getOldColorList())
                        materialAdapter!!.f()[position].material.setColorList(colors)
                        materialAdapter!!.e(position)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.something_went_wrong), "", 1, null, false)
                showProgress(false)
            }
        })
    }

    override fun onSave(breakQty: String?, totalQuantity: Double) {
        materialList!![index].material.setTotalQuantity(totalQuantity)
        materialList!![index].material.setAvgQuantity(totalQuantity)
        materialList!![index].material.setRecievedQuantity(totalQuantity)
        materialList!![index].material.setBreakQuantity(breakQty)
        materialList!![index].material.setTakaData(AppUtils.formatBreakQuantity(materialList!![index].material))
        materialAdapter!!.e(index)
    }

    override fun onItemChildLongClick(adapter: c_2<*, *>?, view: View?, position: Int, childPosition: Int) {

    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun updateTotalPrice(price: Double) {

    }

    override fun onValueChanged(time: String) {

    }

    // Adds the picked designs that the design adapter does not hold yet
    inner class DesignLoadTask : AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>>() {

        override fun doInBackground(vararg params: ArrayList<String>): ArrayList<OrderDesignModel> {
             return buildOrderDesignList(isLoadingData, params[0], true)

        }

        override fun onPreExecute() {
            progressDialog = null
            showProgress(true)
            super.onPreExecute()
        }

        override fun onPostExecute(result: ArrayList<OrderDesignModel>?) {
            super.onPostExecute(result)
            for (i in result!!.indices) {
                AppUtils.prepareDesignImages(result[i])
            var found = false
            for(k in getDesignAdapter()!!.f().indices){

                val obj = getDesignAdapter()!!.f()[k] as OrderDesignModel
                if (obj.designId == result[i].designId) {
                    found = true
                }

            }
                if(!found) {
                    getDesignAdapter()!!.a(result[i])
                if (isEditable() && result[i].colorList.size > 0) {

                    if (result[i].sizeModelData.isNotEmpty()) {
                        result[i].sizeModelData.clear()
                    }

                    updateDesign(getDesignAdapter()!!.f().size - 1, result[i], false)


                } else {

                    setSizeList(getDesignAdapter()!!.f().size - 1, result[i].sizeModelData)


                }
                }

            }
            getDesignAdapter()!!.d()
            setDesignList(getDesignAdapter()!!.f())
            callRefreshTotals()
            updateDesignImages()


            requestItemStock(false)
        }


    }


    // Parses the order in the background, then fills the screen with it
    private inner class OrderLoadTask : AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>>() {

        private var designs: List<OrderDesignModel> = ArrayList()

        override fun doInBackground(vararg params: String): List<OrderDesignModel> {

            try {
                val orderObj = JSONObject(params[0])


                val gson = f_2()
                setOrderModel(gson.a(orderObj.toString(), OrderModel::class.java))
                setPrintEnabled(isDateAllowed(30, getOrder()!!.orderReturnDate))


            } catch (e: JSONException) {
                e.printStackTrace()
            }


            return designs
        }


        override fun onPostExecute(result: List<OrderDesignModel>) {
            super.onPostExecute(result)
            findViewById<LinearLayout>(R.id.lnr_create).visibility = View.VISIBLE

            if (getOrder() != null) {
                findViewById<TextView>(R.id.txt_created_by).setText(getString(R.string.created_by) + "\n" + if (com.digi.StringUtils.isEmpty(getOrder()!!.createdByUser)) "-" else getOrder()!!.createdByUser)
                findViewById<TextView>(R.id.txt_modifiy_by).setText(getString(R.string.modified_by) + "\n" + if (com.digi.StringUtils.isEmpty(getOrder()!!.modifiedByUser)) "-" else getOrder()!!.modifiedByUser)

                if (materialList != null && materialList!!.size > 0)
                    materialList!!.clear()

                callRefreshItems()

                getDesignList()!!.clear()
                getDesignAdapter()!!.f().clear()

                setDesignList(getOrder()!!.design)

            } else {
                showProgress(false)
            }

            runOnUiThread {
                if (getDesignList() != null) {
                    getDesignAdapter()!!.a(getDesignList()!!)
                }
                if (getDesignList() != null && getDesignList()!!.size > 0) {

                    findViewById<RecyclerView>(R.id.rv_design).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.card_design).setVisibility(View.VISIBLE)
                }
                if (materialList != null) {
                    materialAdapter = RawMaterialAdapter(this@CreateSalesReturnActivity, materialList!!, this@CreateSalesReturnActivity)
                    materialAdapter!!.setShowTotalStock(true)
                    materialAdapter!!.setShowEditButton(false)
                    materialAdapter!!.setShowRemove(AppUtils.hasUserRight("salesorderreturn", "can_edit") || AppUtils.hasUserRight("salesorderreturn", "can_add"))
                    materialAdapter!!.setPurchaseOrder(true)
                    materialAdapter!!.setShowNotes(true)
                    materialAdapter!!.setFromBusinessConnection(getDirty())
                    findViewById<RecyclerView>(R.id.rv_material).setAdapter(materialAdapter)
                }
                if (materialList != null && materialList!!.size > 0) {

                    findViewById<RecyclerView>(R.id.rv_material).setVisibility(View.VISIBLE)
                }
                callRefreshTotals()

                if (!getDirty())
                    requestItemStock(false)
                else
                    showProgress(false)

            }
            if (getDirty()) {
                setDiscountApplied(false)
                setSubmitting(false)
                refreshSaveButton(false)
            }
        }
    }


}
