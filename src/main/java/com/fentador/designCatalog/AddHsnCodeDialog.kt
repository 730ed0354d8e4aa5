/*
 * Shows a full-screen dialog where the user enters HSN tax entries, each with CGST/SGST and a
 * table of price-band tax slabs. It checks the slab bands and posts them to the server as JSON.
 * setupViews seeds the list with one blank TaxSettingsModel. It wires each row's add-slab button
 * to adjustTaxSlabs and the Done button to validateTaxSlabs, then submitTaxJson, then postTaxJson.
 * submitTaxJson builds the request through taxSlabToJson, slabDetailsToJson and slabsToJson. On a
 * successful response the dialog closes and the listener receives the last entry's HSN code and
 * twice its SGST.
 */
package com.fentador.designCatalog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.ButterKnife
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.TaxSettingsAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.InvoicePaymentModel
import com.fentador.model.TaxSettingsModel
import com.fentador.model.TaxSlabDetailsModel
import com.fentador.model.TaxSlabModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.dialog_add_hsn_code.*
import org.json.JSONException
import java.util.Objects

class AddHsnCodeDialog : DialogFragment() {

    companion object {
        private const val ARG_ID = "arg_id"

        /**
         * Puts value into the arguments bundle under ARG_ID, so it is kept when the framework
         * recreates the fragment.
         */
        fun newInstance(value: String?): AddHsnCodeDialog {
            val fragment = AddHsnCodeDialog()
            val args = Bundle()
            args.putString(ARG_ID, value)
            fragment.arguments = args
            return fragment
        }
    }

    var adapter: TaxSettingsAdapter? = null
    private var progressDialog: Dialog? = null
    var listener: TaxSavedListener? = null
    /**
     * Holds the rows the adapter shows. It starts empty, setupViews adds one blank row, and
     * adjustTaxSlabs reassigns it to the adapter's data.
     */
    var taxSettingsList: ArrayList<TaxSettingsModel>? = ArrayList()

    /**
     * Index of the row whose add-slab button was last clicked. It stays -1 until then, and
     * adjustTaxSlabs reads it to pick which row to update.
     */
    var selectedPosition = -1
    /**
     * hsncode and sgst are overwritten for each entry in submitTaxJson, so after the loop they
     * hold the last entry's values, which the success callback reports.
     */
    var hsncode: String = ""
    var sgst: Double = 0.0

    interface TaxSavedListener {
        fun onTaxSaved(hsnCode: String, tax: Double)
    }
    fun setTaxSavedListener(listener: TaxSavedListener) {
        this.listener = listener
    }
    /**
     * Turns the in-between bands into an array of {min, max, percentage} objects; for example the
     * band (1001, 5000, 12) becomes {"min":1001,"max":5000,"percentage":12}. A null list gives an
     * empty array, and a band with a null field throws on the non-null assertion.
     */
    private fun slabsToJson(list: ArrayList<TaxSlabDetailsModel>?): JsonElement {
        val reuqestParams = JsonArray()
        list?.let {
            var i = 0
            val len = it.size
            while (i < len) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("min", it[i].min!!)
                jsonObject.addProperty("max", it[i].max!!)
                jsonObject.addProperty("percentage", it[i].percentage!!)
                reuqestParams.add(jsonObject)
                i++
            }
        }
        return reuqestParams
    }
    // region api and validation
    private fun validateTaxSlabs(): Boolean {
        // Checks rows in order and stops at the first failing one: it marks that row, redraws it,
        // scrolls to it and returns false. Empty adapter data shows a snackbar and fails at once.
        var status = true
        if (adapter?.data.isNullOrEmpty()) {
            AppUtils.showSnackbar(activity!!, cardMain, getString(R.string.no_data_found), "", 1, null, false)
            return false
        }

        adapter?.data?.let {
            for (i in it.indices) {

                val slabModel = it[i].taxSlabModel
                // A row whose taxSlabModel is null throws here on the non-null assertion.
                val isBelowAdded = slabModel?.below?.isAdded!!

                // isValid starts true only when the below band is either not added or has a
                // positive min and percentage, and the row has a positive below min or no
                // in-between bands. The logging below only traces which part failed and does not
                // change the result.
                var isValid = (!isBelowAdded || (slabModel?.below?.min!! > 0 && slabModel?.below?.percentage!! > 0)) &&
                        (slabModel?.below?.min!! > 0 || slabModel?.inbetween?.isNullOrEmpty()!!)
                if (!isValid) {
                    Logger.logErrorTrace("First")
                    if (isBelowAdded && (slabModel?.below?.min!! <= 0 || slabModel?.below?.percentage!! <= 0)) {
                        Logger.logErrorTrace("Second")
                    } else if (slabModel?.below?.min!! <= 0 && !slabModel?.inbetween?.isNullOrEmpty()!!) {
                        Logger.logErrorTrace("Third")
                    }
                }

                if (status) {
                    // For example, a below band that is added but still has min 0 fails here.
                    if ((isBelowAdded && (slabModel?.below?.min!! <= 0 || slabModel?.below?.percentage!! <= 0))
                        || (slabModel?.below?.min!! <= 0 && !slabModel?.inbetween?.isNullOrEmpty()!!)
                    ) {
                        adapter?.setErrorPosition(i)
                        status = false
                        isValid = false
                    }
                }

                if (status) {
                    // Every in-between band needs a positive max, a positive percentage and no
                    // error flag. The loop keeps going after a failure, so the slab position ends
                    // up as the last failing band. Because isValid is cleared whenever bands
                    // exist, the HSN/SGST check below is skipped for such rows.
                    if (!slabModel?.inbetween?.isNullOrEmpty()!!) {
                        val list = slabModel?.inbetween
                        list?.let {
                            for (j in it.indices) {
                                if (it[j].max!! <= 0 ||  (it[j].percentage!! <= 0) || it[j].isErrorVisible!!) {
                                    adapter?.setErrorPosition(i)
                                    adapter?.setSlabPosition(j)
                                    status = false
                                }
                            }
                        }
                        isValid = false
                    }
                }


                if (status) {
                    // The above band must exceed the below min. For example, with below min 1000,
                    // an above max of 1000 fails. An above max of 1500 with percentage 0 also
                    // fails.
                    if ((isBelowAdded && (slabModel?.above?.max!! <= 0 || slabModel?.above?.percentage!! <= 0))
                        || (slabModel?.below?.min!! > 0 && slabModel?.above?.max!! <= slabModel?.below?.min!!)
                        || (slabModel?.above?.max!! > 0 && slabModel?.above?.percentage!! <= 0)
                    ) {
                        adapter?.setErrorPosition(i)
                        status = false
                        isValid = false
                    }
                }

                // Reached only for rows that still pass every check above and have no in-between
                // bands. These rows also need an HSN code and a non-zero SGST.
                if (isValid) {
                    if (StringUtils.isEmpty(it[i].hsncode)) {
                        adapter?.setErrorPosition(i)
                        status = false
                    } else if (it[i].SGST == 0.0) {
                        adapter?.setErrorPosition(i)
                        status = false
                    }
                }

                // A slab left completely unset is accepted
                if (!status) {
                    // When this all-zero condition holds, it also clears a failure raised by the
                    // HSN/SGST check above.
                    if (slabModel?.below?.isAdded!! && slabModel?.below?.min!! <= 0 && slabModel?.below?.percentage!! <= 0
                        && slabModel?.above?.isAdded!! && slabModel?.above?.min!! <= 0 && slabModel?.above?.percentage!! <= 0
                        && slabModel?.inbetween.isNullOrEmpty()
                    ) {
                        status = true
                    }
                }
                // Returning here means rows after the first failing one are not checked.
                if (!status) {
                    adapter?.notifyItemChanged(i)
                    recyclerViewTax.smoothScrollToPosition(i)
                    return status
                }
            }
        }

        return status

    }

    private fun setupViews() {

        recyclerViewTax.layoutManager = LinearLayoutManager(activity)
        recyclerViewTax.isNestedScrollingEnabled = false

        // Runs once per setupViews call, so the dialog opens with a single empty entry.
        taxSettingsList?.add(TaxSettingsModel())

        adapter = TaxSettingsAdapter(activity!!, taxSettingsList!!, true)
        adapter?.setDeleteEnabled(true)
        recyclerViewTax.setAdapter(adapter)
        recyclerViewTax.visibility = View.VISIBLE

        // Only child clicks on btnAddTaxSlab are handled; a plain row click does nothing.
        recyclerViewTax.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(clickedAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, i: Int) {}

            override fun onItemChildClick(clickedAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(clickedAdapter, view, i)
                when (view?.id) {

                    R.id.btnAddTaxSlab -> {
                        selectedPosition = i
                        view?.clearFocus()
                        StringUtils.hideKeyboard(Objects.requireNonNull(activity))
                        // A row must have an HSN code and a positive CGST before bands can be
                        // added. Otherwise it is flagged and redrawn. A null CGST throws on the
                        // assertion.
                        if (taxSettingsList?.get(selectedPosition)?.hsncode.isNullOrEmpty() || taxSettingsList?.get(selectedPosition)?.CGST!! <= 0) {
                            adapter?.setErrorPosition(selectedPosition)
                            adapter?.notifyItemChanged(selectedPosition)
                        } else {
                            adjustTaxSlabs(clickedAdapter?.data!![i]!! as TaxSettingsModel)
                        }
                    }
                }
            }
        })

        btnCancel.setOnClickListener {
            dismiss()
        }
        btnDone.setOnClickListener {
            StringUtils.hideKeyboard(activity!!)
            cardMain.requestFocus()
            // Nothing is sent unless every row passes validation.
            if (validateTaxSlabs()) {
                submitTaxJson()
            }
        }
    }

    /**
     * Builds one JSON object per entry and wraps them as {"tax_json": [...]}. Every field is
     * non-null-asserted, so a null value throws before anything is posted. An empty list shows a
     * snackbar instead.
     */
    private fun submitTaxJson() {
        val taxParamsList = JsonArray()
        if (!taxSettingsList.isNullOrEmpty()) {
            for (i in taxSettingsList!!.indices) {
                val taxJson = JsonObject()
                val currentTax = taxSettingsList!![i]
                taxJson.addProperty("tax_id", currentTax.taxId!!)
                taxJson.addProperty("hsncode", currentTax.hsncode!!)
                hsncode = currentTax.hsncode!!
                sgst= currentTax.SGST!!
                // If taxSlabModel is null, Gson stores JsonNull under "taxslab".
                taxJson.add("taxslab", currentTax.taxSlabModel?.let { taxSlabToJson(it) })
                taxJson.addProperty("item_type", currentTax.itemType!!)
                taxJson.addProperty("item_type_id", currentTax.itemTypeId!!)
                taxJson.addProperty("CGST", currentTax.CGST!!)
                taxJson.addProperty("SGST", currentTax.SGST!!)
                taxJson.addProperty("is_inclusive", currentTax.isInclusive!!)
                taxJson.addProperty("is_default_tax", currentTax.isDefaultTax!!)
                taxParamsList.add(taxJson)
            }

            val jsonObject = JsonObject()
            jsonObject.add("tax_json", taxParamsList)

            Logger.logErrorTrace("jsonObject = $jsonObject")
            postTaxJson(jsonObject)
        } else
            AppUtils.showSnackbar(activity!!, cardMain, getString(R.string.no_data_found), "", 1, null, false)

    }

    /**
     * Adds a band to the selected row depending on what it already has. If the below band is added
     * but its min is 0, the row is flagged and nothing else happens. If below min is 0 and there
     * are no bands, fresh below and above bands are created and both marked added. Otherwise a new
     * in-between band is appended, starting just above the previous boundary. In every case but
     * the first, the row is written back to the adapter.
     */
    private fun adjustTaxSlabs(model: TaxSettingsModel?) {
        val slabModel = model?.taxSlabModel

        when {
            slabModel?.below?.isAdded!! && slabModel?.below?.min == 0.0 -> {
                adapter?.setErrorPosition(selectedPosition)
                adapter!!.notifyItemChanged(selectedPosition)
                return
            }
            // This case is reached only when the below band is not marked added, because the case
            // above catches added bands with min 0.
            slabModel?.below?.min == 0.0 && slabModel?.inbetween!!.isEmpty() -> {
                slabModel?.below = TaxSlabDetailsModel()
                slabModel?.above = TaxSlabDetailsModel()
                slabModel?.below?.isAdded = true
                slabModel?.above?.isAdded = true
            }
            slabModel?.below != null && slabModel.above != null -> when {
                // The first band starts one above the below min; for example, below min 1000 gives
                // a band min of 1001. The above band's max is reset to 0 so it must be entered
                // again.
                slabModel.below?.min!! > 0 && slabModel.inbetween!!.isEmpty() -> {
                    slabModel.inbetween!!.add(TaxSlabDetailsModel())
                    slabModel.inbetween!![0].min = slabModel.below?.min!! + 1
                    slabModel.above?.isAdded = true
                    slabModel.above?.max = 0.0
                }
                // With exactly one band, the first band's min is re-derived from below min. The
                // new band starts one above the first band's max; for example, a max of 5000 gives
                // 5001.
                slabModel.inbetween!!.isNotEmpty() && slabModel.inbetween!!.size == 1 && slabModel.below?.min!! > 0 -> {
                    slabModel.inbetween?.add(TaxSlabDetailsModel())
                    slabModel.inbetween!![0].min = slabModel.below?.min!! + 1
                    slabModel.inbetween!![slabModel.inbetween!!.size - 1].min =
                        slabModel.inbetween!![slabModel.inbetween!!.size - 2].max!! + 1
                    slabModel.above?.max = 0.0
                    slabModel.above?.isAdded = true
                }
                // With two or more bands, a new band is added only once the last band has a max,
                // and it starts at that max plus 1.
                slabModel.inbetween!!.isNotEmpty() && slabModel.inbetween!!.size > 1 && slabModel.inbetween!![slabModel.inbetween!!.size - 1].max!! > 0 -> {
                    slabModel.inbetween?.add(TaxSlabDetailsModel())
                    slabModel.inbetween!![slabModel.inbetween!!.size - 1].min =
                        slabModel.inbetween!![slabModel.inbetween!!.size - 2].max!! + 1
                    slabModel.above?.max = 0.0
                    slabModel.above?.isAdded = true
                }
                else ->
                    AppUtils.showSnackbar(
                        activity!!,
                        cardMain,
                        "Please add minimum price for below",
                        "",
                        1,
                        null,
                        false
                    )
            }
        }

        // Also runs after the snackbar case, so it writes the row back and clears the error mark
        // even when no band was added.
        adapter?.let { adapter ->
            if (adapter.data != null && selectedPosition < adapter.data.size) {
                adapter.setErrorPosition(-1)
                adapter.setData(selectedPosition, model!!)
                taxSettingsList = adapter.data!! as ArrayList<TaxSettingsModel>
            }
        }
    }

    /**
     * Produces {"above": {max, percentage}, "below": {min, percentage}, "inbetween": [...]}. A
     * null model gives an empty object, and null bands throw on the assertions.
     */
    private fun taxSlabToJson(model: TaxSlabModel?): JsonElement {
        val jsonObject = JsonObject()
        model?.let {
            jsonObject.add("above", slabDetailsToJson(model.above!!, false))
            jsonObject.add("below", slabDetailsToJson(model.below!!, true))
            jsonObject.add("inbetween", slabsToJson(model.inbetween!!))
        }
        return jsonObject
    }

    /**
     * The below band carries only its min, while other bands carry only their max. For example,
     * below {min 1000, percentage 5} becomes {"min":1000,"percentage":5}.
     */
    private fun slabDetailsToJson(model: TaxSlabDetailsModel?, isBelow: Boolean): JsonElement {
        val jsonObject = JsonObject()
        model?.let {
            if (isBelow)
                jsonObject.addProperty("min", model.min!!)
            else
                jsonObject.addProperty("max", model.max!!)
            jsonObject.addProperty("percentage", model.percentage!!)
        }
        return jsonObject
    }

    /**
     * The progress dialog is shown before the network check, so the offline path must hide it
     * again before returning.
     */
    private fun postTaxJson(jsonObject: JsonObject) {
        showProgress(true)
        if (!StringUtils.isNetworkAvailable(activity!!)) {
            showProgress(false)
            AppUtils.showSnackbar(
                activity!!,
                cardMain,
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }
        // Sends the request with the device id and the stored auth token, under the
        // "insert-update-tax" tag.
        ApiClient.enqueue("insert-update-tax",
            JobCardApplication.getApiClient().insertupdateTax(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // Progress is hidden first so it closes on the error, success and
                    // empty-response paths alike.
                    showProgress(false)
                    if (error != null) {
                        AppUtils.showSnackbar(activity!!, cardMain, error.message, "", 1, null, false)
                    } else if (response != null && response.data != null) {
                        Logger.logError("response", " = $response")
                        try {
                            AppUtils.showSnackbar(
                                activity!!,
                                cardMain,
                                getString(R.string.successfully_saved),
                                "",
                                2,
                                null,
                                false
                            )
                            AppUtils.startPullData(activity!!)
                            dialog?.dismiss()
                            // The listener gets twice the last entry's SGST; for example, SGST 9.0
                            // is reported as 18.0.
                            listener?.onTaxSaved(hsncode, sgst * 2)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            activity!!,
                            cardMain,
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
     * The else branch runs for false, and also for true when a progress dialog already exists, so
     * a second showProgress(true) dismisses the current one.
     */
    private fun showProgress(isShow: Boolean) {
        try {
            if (isShow && progressDialog == null)
                progressDialog = StringUtils.showProgressDialog(activity, false)
            else {
                StringUtils.dismissDialog(progressDialog)
                progressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    private var itm: InvoicePaymentModel? = null

    init {
        itm = InvoicePaymentModel()

    }
    //endregion
    //region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set in onCreate, before the dialog is created, for the full-screen theme to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.dialog_add_hsn_code, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A transparent window background means only the inflated layout is drawn.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: NullPointerException) {

        }

        arguments!!.getString(ARG_ID)

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Since back and outside touches are ignored, the dialog is closed in this code only by
        // btnCancel or a successful save.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Runs last because it uses the inflated views.
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
