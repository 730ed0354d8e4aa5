package com.fentador.packfinishgood

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.GetItemStockRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.DesignModel
import com.fentador.model.PackagingModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.f_2
import e.c.d.i_2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback, OnPositionChangeListener, OnItemMoveListener {

    private var selectedDesignIndex: Int
    var designAdapter: PackingGoodAdapter? = null
    private var colorJsonArray: i_2? = null
    private var progressDialog: Dialog? = null
    var isSizeWise: Boolean
    private var isLoading: Boolean = false
    private var baseResponse: BaseResponse? = null
    private var pieceList: ArrayList<PieceMaster>? = null
    private var selectedSize: SizeModel
    private var packageId: String= ""
    private val requestChangeDesign: Int
    private val designRequestCode: Int
    private val idSeparator: String

    init {
        selectedDesignIndex = 0
        designRequestCode = 2001
        requestChangeDesign = 2002
        idSeparator = ","
        isSizeWise = true
        colorJsonArray = i_2()
        selectedSize = SizeModel()
        packageId = ""
    }

    override fun onBackPressed() {
        finish()
    }

    private var currentDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_packaing_good)
        bindViews()
        setBackArrowIcon()
        collapseRightMenu()
        bindErrorViews()
        setupViews()
    }

    override fun onDateClick() {
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        var lastSelectedDate: Date? = null
        if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.edt_date).text.toString()))
            lastSelectedDate = Date()
        else {
            val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                val d = sdf.parse(findViewById<EditText>(R.id.edt_date).text.toString())
                lastSelectedDate = d
            } catch (e: ParseException) {
                lastSelectedDate = Date()
                e.printStackTrace()
            }
        }
        AppUtils.showDatePicker(this, lastSelectedDate, "dd-MMM-yyyy HH:mm:ss", this,
                null)
    }

    fun onRetryClick() {
        val btn_retry = retryButton
        if (btn_retry.text.toString().equals(getString(R.string.try_again), true))
            fetchPackagingDetails(true)
    }

    fun showDeleteDialog() {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    deletePackage()
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_package),
                getString(R.string.yes), getString(R.string.no), dialogClickListener, cancelable = true,
                isTwoButtonDialog = true)
    }

    private fun getSizeList(itemPosition: Int, colorListPosition: Int): ArrayList<SizeModel> {

        var sizeList = ArrayList<SizeModel>()

        if (itemPosition < designAdapter!!.f().size) {
            if (colorListPosition < (designAdapter!!.f()[itemPosition] as DesignModel).colorDataList.size) {

                sizeList = ((designAdapter!!.f()[itemPosition] as DesignModel)
                        .colorDataList[colorListPosition] as ColorExpandableItem)
                        .color.sizeList
            }
        }
        return sizeList
    }

    private fun buildColorList(colorList: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem> {
        val newColorList = ArrayList<ColorExpandableItem>()
        var sizePrice = 0.0
        var calculated = 0.0
        var colorMaster: ColorsMaster? = null
        if (isSizeWise) {
            for (i in colorList!!.indices) {
                colorMaster = ColorsMaster()
                colorList[i].color.unitName = ("")
                sizePrice = 0.0
                for (size in colorList[i].color.sizeList) {
                    sizePrice += size.quantity
                }
                calculated = sizePrice
                colorMaster.colorId = (colorList[i].color.colorId)
                colorMaster.colorName = (colorList[i].color.colorName)
                colorMaster.colorQuantity = calculated
                colorMaster.quantity = calculated
                newColorList.add(ColorExpandableItem(colorMaster))
            }
        } else {
            if (colorList != null && colorList.size > 0) {
                if (colorList.size == 1) {
                    if (colorList[0].color.colorId == "") {
                        var tmpColorMaster = ((designAdapter!!.f()[selectedDesignIndex]
                                as DesignModel).colorDataList[0] as ColorExpandableItem).color
                        val alterNateColorList = createParentWithPrice(tmpColorMaster.quantity,
                                tmpColorMaster.price)
                        Logger.logErrorTrace("size >>> " + alterNateColorList.size)
                        return alterNateColorList
                    }
                }
                Logger.logErrorTrace("size >>> " + colorList.size)
                if (colorList.size > 0) return colorList else return newColorList
            } else {
                Logger.logErrorTrace("size >>> " + newColorList.size)
                return newColorList
            }
        }
        Logger.logErrorTrace("size >>> " + newColorList.size)
        return newColorList
    }

    private fun buildDressTypeIds(dressTypeList: ArrayList<PieceMaster>): String {
        currentDate = ""
        val sb = StringBuilder()
        for (i in dressTypeList.indices) {
            if (dressTypeList[i].isChecked)
                sb.append(dressTypeList[i].pieceId).append(idSeparator)
            currentDate = sb.toString()
            if (currentDate.endsWith(idSeparator)) currentDate = currentDate.substring(0,
                    currentDate.length - idSeparator.length)
            selectedSize.dressTypeIdDetails = (currentDate)
        }
        Logger.logErrorTrace("dressTypeIds:$currentDate")
        return currentDate
    }

    private fun fetchPackagingDetails(showDialog: Boolean) {
        if (!StringUtils.isNetworkConnected(this) && showDialog) {
            showNoConnectivity()
            return
        }
        if (designAdapter != null && showDialog) designAdapter!!.c(false)
        toggleProgressDialog(showDialog)
        val call = JobCardApplication.getApiClient().getMultiplePackagingDetails(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), packageId)
        ApiClient.enqueue("getPackagingDetailsApi", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                toggleProgressDialog(false)
                if (error != null) {
                    retryButton.visibility = View.VISIBLE
                    errorTitleText!!.text = error.message
                    errorMessageText.text = ""
                    errorLayout.visibility = View.VISIBLE
                } else {
                    errorLayout.visibility = View.GONE
                    baseResponse = response
                    if ((response != null) && (response.data != null)) {
                        Logger.logErrorTrace("" + response)
                        try {
                            val obj = JSONObject(response.data.toString())
                            val uvalue = f_2().a(obj.toString(), PackagingModel::class.java)
                            findViewById<EditText>(R.id.edt_note).setText(uvalue.description)
                            packageId = uvalue.packagingMasterId
                            findViewById<EditText>(R.id.edt_date).setText(AppUtils.formatDate(uvalue.packageDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))
                            if (designAdapter == null) {
                                designAdapter = PackingGoodAdapter(this@CreateMultiplePackingGoodActivity,
                                        designList, isSizeWise, this@CreateMultiplePackingGoodActivity
                                )
                                designAdapter!!.setRecyclerView(findViewById<RecyclerView>(R.id.rv_design))
                                designAdapter!!.setSizeListener(this@CreateMultiplePackingGoodActivity)
                                findViewById<RecyclerView>(R.id.rv_design)
                                        .adapter = designAdapter
                            }
                            loadPackingSlip(uvalue)

                            if (designAdapter != null) {
                                if (designAdapter!!.f().size > 0) designAdapter!!.f().clear()
                                designAdapter!!.a(designList)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    onPackagingDetailsLoaded()
                    designAdapter!!.d()
                    designList = designAdapter!!.f() as ArrayList<DesignModel>
                    onDesignListUpdated()
                    setLoading(false)
                    buildImageList(designList)
                    showErrorState(getString(R.string.no_packages_found), "",
                            R.drawable.ic_packaging_blank_state, getString(R.string.retry))
                    errorLayout.visibility = View.GONE
                }
            }
        })
    }

    private fun applyLoading(isPaymentFailed: Boolean) {
        clearCurrentFocus()
        if (!StringUtils.isNetworkConnected(this)) {
            toggleProgressDialog(false)
        } else {
            if (isPaymentFailed) toggleProgressDialog(true)
            val sb = StringBuilder()
            var tempDesignId = ""
            for (i in 0 until designAdapter!!.f().size) {
                sb.append(designAdapter!!.f()[i].designId).append(idSeparator)
                tempDesignId = sb.toString()
            }
            if (tempDesignId.endsWith(idSeparator))
                tempDesignId = tempDesignId.substring(0, tempDesignId.length - idSeparator.length);
            ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient().getItemStock(
                    AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                    "key_auth_token"),
                    GetItemStockRequest(tempDesignId, "", "")), PackDesignResponseCallback(this));
        }
    }

    private fun toggleProgressDialog(isPaymentFailed: Boolean) {
        try {
            if (isPaymentFailed) progressDialog = StringUtils.showProgress(this, false)
            else StringUtils.hideProgress(progressDialog)
        } catch (e: Exception) {
        }
    }
}
