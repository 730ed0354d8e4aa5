package com.fentador.invoice

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.ActionCallback
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.ListItemCallback
import com.fentador.PackingSlipCallback
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobSlipCallback
import com.fentador.jobslip.create.AddViewNoteActivity
import com.fentador.jobslip.preview.flattenColorGroups
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.logging.Logger
import com.fentador.model.InvoiceModel
import com.fentador.model.InvoicePaymentModel
import com.fentador.model.OrganizationModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.Gson
import e.c.d.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CreateInvoiceActivity : BaseToolbarActivity(), ListItemCallback, StringCallback,
    ActionCallback, PackingSlipCallback, com.chad.library.a.a.c_2.i_2, InvoicePaymentFragment.OnSaveListener, JobSlipCallback {


    private var billId: String? = null
    private var customerOrgId: String? = null
    private var gstTypeIndex: Int? = null
    private var errorCode: Int? = null
    private var progressDialog: Dialog? = null
    private var invoiceModel: InvoiceModel? = null
    private val REQ_CODE_FIVE = 5
    private var isColor = false

    private fun fetchInvoiceData(ids: String, isTaxInvoice: Boolean?, showLoader: Boolean) {
        if (!StringUtils.isNetworkAvailable(this))
        {
            val message = getString(R.string.error_internet)

            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.relMain), message, "", 1, null, false)
            return
        }
        if (StringUtils.isEmpty(PrefsStore.getStringOrEmpty(
                "key_org_state"))) {
            showUpdateProfileDialog()
            return
        }
        if (showLoader) {
            progressDialog = null
            showProgress(true)
        }
        val jsonObject = JsonObject()
        if (isTaxInvoice!!) {
            jsonObject.addProperty("tax_invoice_id", ids)
        } else {
            jsonObject.addProperty("customer_org_id", customerOrgId)
            jsonObject.addProperty("packingslip_ids", ids)
            jsonObject.addProperty("tax_invoice_id", if (invoiceModel != null) invoiceModel?.getTaxInvoiceId() else "")
            jsonObject.addProperty("supply_state_id", billId)
            jsonObject.addProperty("", (gstTypeIndex!! + 1).toString())
            jsonObject.addProperty("is_set", errorCode)
        }
        Logger.logErrorTrace("jsonObject = $jsonObject")
        val call = if (isTaxInvoice) {
            JobCardApplication.getApiClient().getInvoiceDetails(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                    "key_auth_token"
                ), jsonObject
            )
        } else {
            JobCardApplication.getApiClient().getDCItemDetails(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                    "key_auth_token"
                ), jsonObject
            )
        }
        ApiClient.execute("getPaymentInvoice", call, object : ApiCallback {

            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    if (finishOnError!!) {
                        val intent = Intent()
                        intent.putExtra("extra_title", error.message)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        return
                    }
                    AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById<RelativeLayout>(R.id.relMain), error.message, "", 1, null, false)
                    Logger.logErrorTrace("error has = $error")
                    return
                }
                errorLayout.visibility = View.GONE
                if (response?.data != null) {
                    Logger.logErrorTrace(response.toString())
                    try {

                        errorLayout.visibility = View.GONE
                        if (isTaxInvoice) {
                            val invoiceArray = JSONArray(response.data.toString())
                            for (i in 0 until invoiceArray.length()) {
                                setInvoice(Gson().fromJson(
                                    invoiceArray.getJSONObject(i).toString(), InvoiceModel::class.java
                                ))
                            }
                            if (invoiceModel != null) {
                                if (!StringUtils.isEmpty(invoiceModel?.invoiceDate!!)) {
                                    isLoaded = isDateAllowed(57, invoiceModel?.invoiceDate!!)
                                }
                            }
                            previousInvoiceNo = invoiceModel?.taxInvoiceId!!
                            val itemList = invoiceModel?.designList
                            if (!itemList?.isEmpty()!!) {
                                itemList.forEach { item ->
                                    item.colorList = flattenColorGroups(item.colorList!!)
                                }
                            }
                            setToolbarTitle(invoiceModel?.invoiceNumber!!)
                        } else {
                            val `object` = JSONObject(response.data.toString())
                            setInvoice(Gson().fromJson(
                                `object`.toString(),
                                InvoiceModel::class.java
                            ))
                            invoiceModel?.let { it.setTaxInvoiceId(billId) }
                            val itemList = invoiceModel?.designList
                            if (!itemList?.isEmpty()!!) {
                                itemList.forEach { item ->
                                    item.colorList = flattenColorGroups(item.colorList!!)
                                }
                            }
                        }

                        // Loader delay grows with the number of design and material rows
                        var calculatedBaseTime = 20
                        if (invoiceModel != null) {
                            setOrganisations(ArrayList())
                            setOrganisations(invoiceModel?.getOtherOrgList())
                            if (otherOrgId.isNullOrEmpty()) {
                                setOtherOrgId("${AppUtils.getGstRate()}")
                            }
                            if (organisationList != null && organisationList!!.isNotEmpty()) selectMatchingOrg(organisationList, otherOrgId!!)
                            if (isTaxInvoice) {
                                bindInvoice(invoiceModel!!)
                            } else {
                                openPackingSlipList()
                                updateInvoice(invoiceModel!!)
                                val etEditCust = findViewById<EditText>(R.id.edtEditCust)
                                etEditCust.isEnabled = etEditCust.text.toString().isEmpty()
                                val etEditSupplyState = findViewById<EditText>(R.id.edtEditStateSupply)
                                etEditSupplyState.isEnabled = etEditSupplyState.text.toString().isEmpty()
                                val etEditGstType = findViewById<EditText>(R.id.edtEditGstType)
                                etEditGstType.isEnabled = etEditGstType.text.toString().isEmpty()
                            }
                            calculatedBaseTime += if (!invoiceModel?.getDesignList()
                                    .isNullOrEmpty()
                            ) if (invoiceModel?.getDesignList()?.size!! > 0) invoiceModel?.getDesignList()?.size!! * 4 else 10 else 10
                            calculatedBaseTime += if (!invoiceModel?.getMaterialList()
                                    .isNullOrEmpty()
                            ) if (invoiceModel?.getMaterialList()?.size!! > 0) invoiceModel?.getMaterialList()?.size!! * 4 else 10 else 10
                        }
                        updateViews(isTaxInvoice)

                        val finalBaseTime = calculatedBaseTime
                        Handler().postDelayed({
                            if (invoiceModel != null) {
                                if (invoiceModel?.taxInvoiceId!!.isNotEmpty()) {
                                    handleStatus(invoiceModel?.taxInvoiceId!!, false)
                                    return@postDelayed
                                }
                            }
                            showProgress(false)
                        },
                            finalBaseTime.toLong() * 50
                        )

                    } catch (e: JSONException) {
                        showProgress(false)
                        e.printStackTrace()
                    }
                } else {
                    showProgress(false)
                    AppUtils.showSnackbar(
                        this@CreateInvoiceActivity, findViewById<RelativeLayout>(R.id.relMain),
                        getString(R.string.something_went_wrong), "", 1, null, false
                    )
                }
            }
        })
    }


    private fun openPaymentNotes(model: InvoicePaymentModel?) {
        val intent = Intent(this, AddViewNoteActivity::class.java)
        intent.putExtra("extra_id", model?.getTaxinvoiceTransId()!!)
        intent.putExtra("extra_type", 16)
        if (!StringUtils.isEmpty(model.getTaxinvoiceTransId()!!) && model.getTaxinvoiceTransId()!!.isNotEmpty()) {
            intent.putExtra(
                "extra_master_id",
                model.getTaxinvoiceTransId()!!
            )
        }
        intent.putExtra(
            "extra_is_checked",
            !StringUtils.isEmpty(model.getTaxinvoiceTransId()!!)
        )
        if (model.getTaxinvoiceTransId()!!.isEmpty()) {
            intent.putExtra("extra_data", model.getTaxInvoiceNotes()!!)
        }
        startActivityForResult(intent, REQ_CODE_FIVE)
    }

    override fun onValueSelected(s: String?) {
        findViewById<EditText>(R.id.edtInvoiceDate).setText(s)
    }

    /* asks for confirmation before deleting a payment */
    fun confirmDeletePayment(position: Int, payment: InvoicePaymentModel?) {
        val clickListener: (DialogInterface, Int) -> Unit = { dialog, which ->
            if (which != DialogInterface.BUTTON_NEGATIVE) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    deletePayment(position, payment)
                }
            } else {
                dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete),
            getString(R.string.delete_invoice_payment), getString(R.string.yes),
            getString(R.string.no), clickListener, true, true)
    }


    private fun selectMatchingOrg(orgList: ArrayList<OrganizationModel>?, value: String){
            var matchingIndex = 0
            for (j in 0 until orgList?.size!!) {
                val model = orgList[j]
                if (!StringUtils.isEmpty(value) && value.equals(
                        model.getOtherOrgId(),
                        ignoreCase = true
                    )
                ) {
                    matchingIndex = j
                }
            }
            setupOrgSpinner(matchingIndex)

    }

}
