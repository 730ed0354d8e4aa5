/*
 * Shows and edits the tax rows kept per HSN code, each row carrying CGST and SGST values and a
 * slab model of a "below" slab, any number of "inbetween" slabs and an "above" slab. On creation
 * the rows are fetched from the server, parsed with Gson into taxList and handed to a freshly
 * built TaxSettingsAdapter. Child clicks in the list add slabs or delete rows; both edit the row
 * at selectedPosition and then point taxList at the adapter's data again. The done button runs
 * validateTaxList, which stops at the first bad row. If every row passes, buildAndSubmitTax turns
 * the rows into a "tax_json" body for postTaxJson, and a successful save closes the screen with
 * RESULT_OK after one second.
 */
package com.fentador.setting

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.TaxSettingsAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.TaxMasterTable
import com.fentador.logging.Logger
import com.fentador.model.TaxSettingsModel
import com.fentador.model.TaxSlabDetailsModel
import com.fentador.model.TaxSlabModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException

/**
 * A single progress dialog, the row list and the selected row are shared by every network call and
 * click handler here; all of them run on callbacks with no locking between them.
 */
class TaxSettingsActivity : BaseToolbarActivity() {

    /**
     * Replaced by a new instance every time setupAdapter runs, so it stays null until the first
     * rows or the first blank row exist.
     */
    private var taxAdapter: TaxSettingsAdapter? = null
    /**
     * Row index of the last add-slab or delete click; addTaxSlab writes its result back to this
     * index.
     */
    private var selectedPosition: Int = 0

    /**
     * At most one dialog is held at a time; showProgress both sets and clears this field.
     */
    private var progressDialog: Dialog? = null
    /**
     * Rows of the screen; fetchTaxSettings replaces the list, and deletes and slab additions
     * reassign it to the adapter's data.
     */
    private var taxList = ArrayList<TaxSettingsModel>()

    /**
     * A true call creates a dialog only when none is held; every other call dismisses the held one
     * and sets the field back to null. Exceptions from showing or dismissing are printed and
     * swallowed.
     */
    private fun showProgress(isShow: Boolean) {
        try {
            if (isShow && progressDialog == null) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
                progressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when every row passes; the first row that fails is marked through
     * setErrorPosition, refreshed and scrolled into view, and no later row is checked. Every row
     * must carry a slab model with below, above and inbetween set, because the !! operators throw
     * on any null among them.
     */
    private fun validateTaxList(): Boolean {
        var isValid = true

        // No rows at all counts as invalid and only shows a snackbar.
        if (taxAdapter?.data == null || taxAdapter!!.data!!.isEmpty()) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnrMain),
                getString(R.string.no_data_found),
                "",
                1,
                null,
                false
            )
            return false
        }

        // Because the loop breaks on the first failure, isValid is always true when an iteration
        // starts, and each check below runs only while the earlier checks have passed.
        for (i in taxAdapter!!.data!!.indices) {

            val taxModel = taxAdapter!!.data!![i] as TaxSettingsModel
            val taxSlab = taxModel.taxSlabModel

            if (isValid) {

                // An HSN code and a positive CGST must come together: a code with CGST 0 fails,
                // and so does CGST 5 with an empty code.
                if ((!taxModel.hsncode.isNullOrEmpty() && taxModel.CGST!! <= 0)
                    ||
                    (taxModel.hsncode.isNullOrEmpty() && taxModel.CGST!! > 0)
                ) {
                    isValid = false
                    taxAdapter?.setErrorPosition(i)
                }
            }

            if (isValid) {

                // Reads as (below added and below min or percentage not positive) or (below min
                // not positive while in-between slabs exist); for example below.min 0 with one
                // in-between slab fails.
                if (taxSlab?.below?.isAdded!! && (taxSlab.below?.min!! <= 0.0 || taxSlab.below?.percentage!! <= 0.0) || taxSlab?.below?.min!! <= 0 && !taxSlab.inbetween?.isEmpty()!!) {
                    isValid = false
                    taxAdapter?.setErrorPosition(i)
                }
            }

            if (isValid) {
                // Every in-between slab needs a positive max and percentage and must not have its
                // error flag set; the loop goes on after a failure, so setSlabPosition ends on the
                // last failing slab.
                if (!taxSlab?.inbetween?.isEmpty()!!) {

                    var j = 0
                    while (j < taxSlab.inbetween!!.size) {

                        val inbetweenModel = taxSlab.inbetween!![j]

                        if (inbetweenModel.max!! <= 0.0 || inbetweenModel.percentage!! <= 0.0 || inbetweenModel.isErrorVisible!!
                        ) {
                            taxAdapter?.setErrorPosition(i)
                            taxAdapter?.setSlabPosition(j)

                            isValid = false

                        }
                        j++

                    }
                }
            }
            if (isValid) {
                // The above slab fails when the below slab is added but above max or percentage is
                // not positive, when above max does not exceed below min (below.min 500 with
                // above.max 400 fails), or when above max is positive but its percentage is not.
                if ((taxSlab?.below?.isAdded!! && (taxSlab.above?.max!! <= 0.0 || taxSlab.above?.percentage!! <= 0.0)) || (taxSlab?.below?.min!! > 0.0 && taxSlab.above?.max!! <= taxSlab.below?.min!!) || (taxSlab?.above?.max!! > 0.0 && taxSlab.above?.percentage!! <= 0.0)) {
                    taxAdapter?.setErrorPosition(i)
                    isValid = false
                }
            }

            // A row whose below and above slabs are all zero and which has no in-between slabs does not block saving
            if (!isValid && taxSlab?.below?.isAdded!! && taxSlab.below?.min!! <= 0.0 && taxSlab.below?.percentage!! <= 0.0 && taxSlab.above?.isAdded!! && taxSlab.above?.max!! <= 0.0 && taxSlab.above?.percentage!! <= 0.0 && taxSlab.inbetween.isNullOrEmpty()
            ) {
                // The reset leaves the error position already set for this row, and the loop
                // continues with the next row.
                isValid = true
            }

            // notifyItemChanged lets the adapter draw the error it was given;
            // smoothScrollToPosition brings the row into view before the loop stops.
            if (!isValid) {
                taxAdapter?.notifyItemChanged(i)
                val mRecyclerViewExcel: RecyclerView = findViewById(R.id.recyclerView)
                mRecyclerViewExcel.smoothScrollToPosition(i)
                break
            }
        }

        return isValid
    }

    /**
     * Loads all rows from the server and rebuilds the list; without a network the done button is
     * hidden and no request is made.
     */
    private fun fetchTaxSettings() {

        if (!StringUtils.isNetworkAvailable(this)) {
            findViewById<Button>(R.id.btn_done).visibility = View.GONE
            showNoConnectivity()
            return
        }

        showProgress(true)
        ApiClient.enqueue(
            "get-tax-setting", JobCardApplication.getApiClient().getTaxSettingsList(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token")
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {

                    // A request error leaves the current list untouched and swaps in the error
                    // layout with a retry button whose message is the server's.
                    if (error != null) {
                        showProgress(false)
                        retryButton.visibility = View.VISIBLE
                        errorTitleText!!.text = error.message
                        errorMessageText.text = ""
                        errorLayout.visibility = View.VISIBLE
                        findViewById<Button>(R.id.btn_done).visibility = View.GONE
                        return
                    } else if (response != null && response.data != null) {

                        Logger.logError("response", " = " + response)

                        try {
                            // Starting with a new list keeps a retry from appending rows to those
                            // of an earlier load.
                            taxList = ArrayList()
                            // The response data is expected to be a JSON array of tax rows; any
                            // other shape throws JSONException, which only hides the progress
                            // dialog.
                            val array = JSONArray(response.data.toString())

                            (0 until array.length()).forEach {

                                val taxModel = Gson().fromJson(
                                    array.getJSONObject(it).toString(),
                                    TaxSettingsModel::class.java
                                )
                                // isAdded is set here from below.min: a row arriving with
                                // below.min 500 is marked as having its below slab added, while 0
                                // or null leaves the flag as Gson parsed it. Validation and
                                // addTaxSlab both branch on this flag.
                                if (taxModel.taxSlabModel != null && taxModel.taxSlabModel!!.below != null && taxModel.taxSlabModel!!.below!!.min != null && taxModel.taxSlabModel!!.below!!.min!! > 0) {
                                    taxModel.taxSlabModel!!.below!!.isAdded = true
                                    Logger.logError(
                                        "added",
                                        " = " + taxModel.taxSlabModel!!.below!!.min
                                    )
                                }

                                taxList.add(taxModel)
                            }

                            if (taxList.isNotEmpty()) {
                                errorLayout.visibility = View.GONE
                                setupAdapter(taxList)
                                findViewById<Button>(R.id.btn_done).visibility = View.VISIBLE
                            } else {
                                // An empty response still gets one blank row so the user can start
                                // entering codes; the done button setupAdapter shows saves them.
                                addEmptyTaxRow()
                                showErrorState(
                                    getString(R.string.no_data_found),
                                    "",
                                    R.drawable.ic_excel_empty_state,
                                    getString(R.string.try_again)
                                )
                            }
                            // The progress dialog is hidden only after the adapter or the empty
                            // state is set up.
                            showProgress(false)
                        } catch (e: JSONException) {
                            showProgress(false)
                            e.printStackTrace()
                        }
                    } else {
                        // A response without data hides the done button and shows the empty state,
                        // without adding a blank row.
                        showProgress(false)
                        findViewById<Button>(R.id.btn_done).visibility = View.GONE
                        showErrorState(
                            getString(R.string.no_data_found),
                            "",
                            R.drawable.ic_excel_empty_state,
                            getString(R.string.try_again)
                        )

                    }
                }
            }
        )
    }

    /**
     * Must run after the views are bound, since it reads the buttons, wires retryButton and starts
     * the first fetch.
     */
    private fun setupListeners() {

        // The done button stays invisible until setupAdapter makes it visible once rows exist.
        findViewById<Button>(R.id.btn_done).visibility = View.INVISIBLE
        findViewById<Button>(R.id.btnAddMoreHSNCode).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this@TaxSettingsActivity)

        fetchTaxSettings()

        // Focus moves to the root layout before the rows are validated; nothing is sent unless
        // validateTaxList passes.
        findViewById<Button>(R.id.btn_done).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                StringUtils.hideKeyboard(this@TaxSettingsActivity)
                findViewById<RelativeLayout>(R.id.lnrMain).requestFocus()
                if (validateTaxList()) {
                    buildAndSubmitTax()
                }
            }
        })

        findViewById<Button>(R.id.btnAddMoreHSNCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<RelativeLayout>(R.id.lnrMain).requestFocus()
                // Each press appends one blank row and rebuilds the adapter over the whole list.
                addEmptyTaxRow()
            }
        })

        // Retry repeats the full fetch, which replaces taxList.
        retryButton.setOnClickListener { fetchTaxSettings() }


        findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            // Child clicks are checked against the adapter's size before the row at that position
            // is read, so a stale position does nothing.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                StringUtils.hideKeyboard(this@TaxSettingsActivity)
                when (view.id) {
                    R.id.btnAddTaxSlab -> {
                        if (adapter != null && position < adapter.data.size) {
                            selectedPosition = position

                            // The row is read from taxList at the same index as adapter.data; a
                            // row without an HSN code or with CGST 0 is flagged instead of getting
                            // a slab.
                            if (taxList[selectedPosition].hsncode.isNullOrEmpty() || taxList[selectedPosition].CGST!! <= 0) {
                                taxAdapter?.setErrorPosition(selectedPosition)
                                taxAdapter?.notifyItemChanged(selectedPosition)
                            } else {
                                addTaxSlab(adapter.data[position] as TaxSettingsModel)
                            }
                        }
                    }

                    R.id.imgDelete -> {
                        if (adapter != null && position < adapter.data.size) {
                            selectedPosition = position
                            findViewById<RelativeLayout>(R.id.lnrMain).requestFocus()
                            // taxId must be non-null; it is converted to Int and decides in
                            // confirmDeleteTax whether the server is called.
                            val id =
                                (adapter.data[position] as TaxSettingsModel).taxId!!.toInt()
                            confirmDeleteTax(position, id)
                        }
                    }
                }
            }
        })
    }

    /**
     * Only rows with an HSN code and a positive CGST are sent; others are left out silently, so
     * the posted array can be shorter than the list or empty, and an empty array is still posted.
     * Each sent row needs non-null tax id, item type, item type id, SGST and both flags, or the !!
     * operators throw.
     */
    private fun buildAndSubmitTax() {
        val mainJSONArray = JsonArray()
        if (taxList.isNotEmpty()) {
            (0 until taxList.size).forEach {

                val jsonObjectMain = JsonObject()
                if (!taxList[it].hsncode.isNullOrEmpty() && taxList[it].CGST!! > 0) {
                        jsonObjectMain.addProperty("tax_id", taxList[it].taxId!!)
                        jsonObjectMain.addProperty("hsncode", taxList[it].hsncode!!)
                        jsonObjectMain.add(
                            "taxslab", if (taxList[it].taxSlabModel != null) {
                                buildTaxSlabJson(taxList[it].taxSlabModel!!)
                            } else {
                                null
                            }
                        )
                        jsonObjectMain.addProperty("item_type", taxList[it].itemType!!)
                        jsonObjectMain.addProperty("item_type_id", taxList[it].itemTypeId!!)
                        jsonObjectMain.addProperty("CGST", taxList[it].CGST!!)
                        jsonObjectMain.addProperty("SGST", taxList[it].SGST!!)
                        jsonObjectMain.addProperty("is_inclusive", taxList[it].isInclusive!!)
                        jsonObjectMain.addProperty("is_default_tax", taxList[it].isDefaultTax!!)
                        mainJSONArray.add(jsonObjectMain)
                }
            }

            // The request body has the form {"tax_json": [ ...rows ]}.
            val jsonObject = JsonObject()
            jsonObject.add("tax_json", mainJSONArray)
            Logger.logErrorTrace("jsonObject = $jsonObject")

            postTaxJson(jsonObject)

        } else {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnrMain),
                getString(R.string.no_data_found),
                "",
                1,
                null,
                false
            )
        }


    }

    /**
     * The blank row is a default TaxSettingsModel, so its id, code and slabs are whatever that
     * class defaults to.
     */
    private fun addEmptyTaxRow() {
        taxList.add(TaxSettingsModel())
        setupAdapter(taxList)
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before ButterKnife and bindViews can find views; setupListeners
        // comes last because it starts the fetch.
        setContentView(R.layout.activity_tax_setting)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.tax_settings))
        hideRightMenu()
        setBackArrowIcon()

        bindErrorViews()
        setupListeners()

    }

    /**
     * Turns the in-between slabs into a JSON array of {min, max, percentage}, in list order; a
     * null list throws, and an empty list gives an empty array.
     */
    private fun buildSlabsJson(inbetween: ArrayList<TaxSlabDetailsModel>?): JsonElement {

        val mainJSONArray = JsonArray()
        if (inbetween!!.size > 0) {

            repeat(inbetween.size){

                val jsonObject = JsonObject()
                jsonObject.addProperty("min", inbetween[it].min!!)
                jsonObject.addProperty("max", inbetween[it].max!!)
                jsonObject.addProperty("percentage", inbetween[it].percentage!!)
                mainJSONArray.add(jsonObject)
            }
        }

        return mainJSONArray
    }

    /**
     * Builds a new adapter over the given list each time, and makes the done button visible even
     * when the list holds only a blank row.
     */
    private fun setupAdapter(taxList: ArrayList<TaxSettingsModel>) {
        taxAdapter = TaxSettingsAdapter(this@TaxSettingsActivity, taxList, false)
        findViewById<Button>(R.id.btn_done).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView).adapter = taxAdapter
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
    }

    /**
     * Asks for confirmation before deleting the row at position. A positive taxId means the row
     * exists on the server and is deleted there first; zero or less means it was never saved and
     * is removed only from the adapter, after a bounds check.
     */
    fun confirmDeleteTax(position: Int, taxId: Int) {

        val taxListener = { dialog: DialogInterface, which: Int ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    if (taxId > 0) {
                        deleteTaxById(position, taxId)
                    } else if (taxAdapter != null && taxAdapter?.data != null && position < taxAdapter?.data!!.size) {
                        taxAdapter?.remove(position)
                        taxAdapter?.notifyDataSetChanged()
                        // taxList is pointed at the adapter's data after the removal, so later
                        // reads by index line up with what is shown.
                        taxList = taxAdapter?.data as ArrayList<TaxSettingsModel>
                    }

                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }

        AppUtils.showAlertDialog(
            this@TaxSettingsActivity, getString(R.string.delete),
            "Are you sure you want to delete this tax details?",
            getString(R.string.yes), getString(R.string.no), DialogInterface.OnClickListener(taxListener),
            true, true
        )
    }

    /**
     * Adds one slab to the row's slab model, choosing the case from the current slabs, then writes
     * the model back to selectedPosition. The first dereference throws if the model, its slab
     * model or its below slab is null.
     */
    private fun addTaxSlab(taxModel: TaxSettingsModel?) {

        StringUtils.hideKeyboard(this@TaxSettingsActivity)

        // A below slab already added but with min 0 must get a minimum first, so the row is
        // flagged and nothing is added.
        if (taxModel?.taxSlabModel?.below?.isAdded!! && taxModel?.taxSlabModel?.below?.min == 0.0) {
            taxAdapter?.setErrorPosition(selectedPosition)
            taxAdapter!!.notifyItemChanged(selectedPosition)
            return
        }

        // With below.min 0 and no in-between slabs, the first press creates a fresh below and
        // above pair, both marked as added. This is reached only when below is not yet added,
        // because of the check above.
        if (taxModel?.taxSlabModel?.below?.min == 0.0 && taxModel?.taxSlabModel?.inbetween!!.isEmpty()) {
            taxModel?.taxSlabModel?.below = TaxSlabDetailsModel()
            taxModel?.taxSlabModel?.above = TaxSlabDetailsModel()
            taxModel?.taxSlabModel?.below?.isAdded = true
            taxModel?.taxSlabModel?.above?.isAdded = true
        } else if (taxModel?.taxSlabModel?.below != null && taxModel.taxSlabModel?.above != null) {
            // With below.min 1000 and no in-between slabs, one in-between slab is added starting
            // at 1001, and the above slab is reset to max 0 and percentage 0.
            if (taxModel.taxSlabModel?.below?.min!! > 0.0 && taxModel.taxSlabModel?.inbetween!!.isEmpty()) {

                taxModel.taxSlabModel!!.inbetween!!.add(TaxSlabDetailsModel())
                taxModel.taxSlabModel!!.inbetween!![0].min = taxModel.taxSlabModel!!.below!!.min!! + 1

                taxModel.taxSlabModel!!.above?.isAdded = true
                taxModel.taxSlabModel!!.above!!.max = 0.0
                taxModel.taxSlabModel!!.above!!.percentage = 0.0

            } else if (taxModel.taxSlabModel?.inbetween!!.isNotEmpty() && taxModel.taxSlabModel!!.inbetween!!.size == 1 && taxModel.taxSlabModel!!.below?.min!! > 0.0) {

                // With one in-between slab, a second is appended and the first one's min is set
                // again to below.min + 1.
                taxModel.taxSlabModel!!.inbetween!!.add(TaxSlabDetailsModel())

                taxModel.taxSlabModel!!.inbetween!![0].min = taxModel.taxSlabModel!!.below!!.min!! + 1

                // After the append, index size - 2 is the slab that was last before it.
                val maxValue = taxModel.taxSlabModel!!.inbetween!![taxModel.taxSlabModel!!.inbetween!!.size - 2]

                // The new slab starts one above the previous slab's maximum
                taxModel.taxSlabModel!!.inbetween!![taxModel.taxSlabModel!!.inbetween!!.size - 1].min =
                    if (maxValue.max!! > 0.0) maxValue.max!! + 1 else 0.0

                // Only the above max is reset in this case; its percentage keeps its value.
                taxModel.taxSlabModel!!.above!!.max = 0.0

                taxModel.taxSlabModel!!.above!!.isAdded = true
            } else if (taxModel.taxSlabModel?.inbetween!!.isNotEmpty() && taxModel.taxSlabModel!!.inbetween!!.size > 1) {
                // This check reads the max of the slab before the last one, while the new min
                // comes from the last one. With slabs 1001-5000 and 5001-8000, the check sees 5000
                // and the new slab starts at 8001.
                if (taxModel.taxSlabModel!!.inbetween!![taxModel.taxSlabModel!!.inbetween!!.size - 2].max!! > 0.0) {
                    taxModel.taxSlabModel!!.inbetween!!.add(TaxSlabDetailsModel())
                    val maxValue = taxModel.taxSlabModel!!.inbetween!![taxModel.taxSlabModel!!.inbetween!!.size - 2]
                    taxModel.taxSlabModel!!.inbetween!![taxModel.taxSlabModel!!.inbetween!!.size - 1].min =
                        if (maxValue.max!! > 0.0) maxValue.max!! + 1 else 0.0

                    taxModel.taxSlabModel!!.above!!.max = 0.0
                    taxModel.taxSlabModel!!.above!!.isAdded = true
                } else {
                    AppUtils.showSnackbar(
                        this@TaxSettingsActivity, findViewById<RelativeLayout>(R.id.lnrMain),
                        "Please add minimum price for below",
                        "", 1, null, false
                    )
                }
            } else {
                // Reached when below.min is not positive while in-between slabs exist; no slab is
                // added.
                AppUtils.showSnackbar(
                    this@TaxSettingsActivity, findViewById<RelativeLayout>(R.id.lnrMain),
                    "Please add minimum price for below",
                    "", 1, null, false
                )
            }
        }


        // Runs in every case, including the ones that only show a snackbar. The error position is
        // set to -1, an index no row has, and the model is stored back at selectedPosition.
        if (taxAdapter != null && taxAdapter?.data != null) {
            taxAdapter?.setErrorPosition(-1)
            taxAdapter?.setData(selectedPosition, taxModel)

            taxList = taxAdapter?.data as ArrayList<TaxSettingsModel>
            taxAdapter?.notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Deletes one tax row on the server by id; only after the server answers with data is the
     * local TaxMasterTable record removed and the row dropped from the adapter.
     */
    private fun deleteTaxById(position: Int, id: Int) {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnrMain),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }

        showProgress(true)
        Logger.logErrorTrace("id = $id")
        ApiClient.enqueue(
            "delete-tax-details", JobCardApplication.getApiClient().deleteTaxDetails(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                id
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // An error keeps the row both on the server and in the list and shows the
                    // server's message.
                    if (error != null) {
                        AppUtils.showSnackbar(
                            this@TaxSettingsActivity,
                            findViewById<RelativeLayout>(R.id.lnrMain),
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                        showProgress(false)
                        return
                    } else if (response != null && response.data != null) {

                        Logger.logError("response", " = " + response)

                        try {
                            // The position is captured when the dialog opens, so it is checked
                            // against the current adapter size before anything is removed; if it
                            // is out of range, neither the local record nor the row is touched.
                            if (taxAdapter != null && taxAdapter?.data != null && position < taxAdapter!!.data.size) {

                                JobCardApplication.database.deleteRecord(
                                    TaxMasterTable.tableName,
                                    TaxMasterTable.primaryKey,
                                    id.toString(), 1
                                )

                                taxAdapter?.remove(position)
                                taxAdapter?.notifyDataSetChanged()

                                taxList = taxAdapter?.data as ArrayList<TaxSettingsModel>
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@TaxSettingsActivity,
                            findViewById<RelativeLayout>(R.id.lnrMain),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                    // Hides the progress dialog for both the success path and the no-data path.
                    showProgress(false)
                }
            }
        )
    }

    /**
     * Builds {above, below, inbetween}: above carries max and percentage, below carries min and
     * percentage, and the in-between slabs carry all three; any null part throws.
     */
    private fun buildTaxSlabJson(taxSlabModel: TaxSlabModel): JsonElement {
        val jsonObject = JsonObject()

        jsonObject.add("above", buildSlabDetailJson(taxSlabModel.above!!, false))
        jsonObject.add("below", buildSlabDetailJson(taxSlabModel.below!!, true))
        jsonObject.add("inbetween", buildSlabsJson(taxSlabModel.inbetween!!))

        return jsonObject
    }

    /**
     * isMinValue picks which bound is written, min for the below slab and max for the above slab,
     * so each JSON object holds one bound and a percentage.
     */
    private fun buildSlabDetailJson(
        taxSlabDetailsModel: TaxSlabDetailsModel,
        isMinValue: Boolean
    ): JsonElement {
        val jsonObject = JsonObject()

        if (isMinValue) {
            jsonObject.addProperty("min", taxSlabDetailsModel.min!!)
        } else {
            jsonObject.addProperty("max", taxSlabDetailsModel.max!!)
        }

        jsonObject.addProperty("percentage", taxSlabDetailsModel.percentage!!)

        return jsonObject
    }

    /**
     * Sends the built body as an insert-or-update; without a network it only shows a snackbar and
     * sends nothing.
     */
    private fun postTaxJson(jsonObject: JsonObject) {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnrMain),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }

        showProgress(true)
        ApiClient.enqueue(
            "insert-update-tax", JobCardApplication.getApiClient().insertupdateTax(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                jsonObject
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {

                    if (error != null) {
                        showProgress(false)
                        AppUtils.showSnackbar(
                            this@TaxSettingsActivity,
                            findViewById<RelativeLayout>(R.id.lnrMain),
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                    } else if (response != null && response.data != null) {

                        Logger.logError("response", " = " + response)

                        try {
                            AppUtils.showSnackbar(
                                this@TaxSettingsActivity, findViewById<RelativeLayout>(R.id.lnrMain),
                                getString(R.string.successfully_saved),
                                "",
                                2,
                                null,
                                false
                            )
                            showProgress(false)
                            // The one-second delay lets the success snackbar show before the data
                            // pull starts and the screen finishes with RESULT_OK.
                            Handler().postDelayed({
                                AppUtils.startPullData(this@TaxSettingsActivity)
                                setResult(Activity.RESULT_OK)
                                finish()
                            }, 1000)

                        } catch (e: JSONException) {
                            showProgress(false)
                            e.printStackTrace()
                        }
                    } else {
                        showProgress(false)
                        AppUtils.showSnackbar(
                            this@TaxSettingsActivity,
                            findViewById<RelativeLayout>(R.id.lnrMain),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )

                    }
                }
            }
        )
    }

}
