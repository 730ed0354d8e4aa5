/*
 * Runs the screen for returning job slip materials. It reads a list of MaterialMultiItem from
 * intent extras, shows it through LotReturnAdapter, and lets the user set a processed date and a
 * note. On save, submitReturn turns every row with a positive return quantity into a JSON entry
 * and sends them all with transactionId in one API call. On success it sets RESULT_OK and
 * finishes. The materials list, note and transactionId are shared state; onCreate must set the
 * layout before initViews touches any view.
 */
package com.fentador.jobslip

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemChildClickListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.ReturnMaterialRequest
import com.fentador.logging.Logger
import com.fentador.model.MaterialMultiItem
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_receive_lot.*
import org.json.JSONException
import org.json.JSONObject

class ReturnMaterialActivity : BaseToolbarActivity(), OnItemChildClickListener,
    SwipeRefreshLayout.OnRefreshListener, StringCallback {

    private var adapter: LotReturnAdapter? = null
    private var progressDialog: Dialog? = null
    private var transactionId: Int = 0
    /**
     * Starts empty, so the adapter and submitReturn have a list even when no extra is present. If
     * both extras are present, "extra_data" replaces what "extra_material" set, because it is read
     * second.
     */
    private var materials: ArrayList<MaterialMultiItem>? = ArrayList()
    private var note = ""

    private fun showProgress(show: Boolean) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    private fun initViews() {
        progress.visibility = View.GONE
        edt_received.isFocusableInTouchMode = false
        edt_received.isCursorVisible = false
        card_note.visibility = View.VISIBLE
        input_note.visibility = View.VISIBLE

        // Defaults to 0 when the extra is missing, and that 0 is sent as the transaction id.
        transactionId = intent.getIntExtra("extra_trans_id", 0)

        if (intent.getSerializableExtra("extra_material") != null) {
            materials = intent.getSerializableExtra("extra_material") as ArrayList<MaterialMultiItem>?
            if (materials!!.size > 0) {
                // Only the first item's date and note fill the fields. The stored date is
                // converted to the "dd-MMM-yyyy HH:mm:ss" text that onDateClick later parses back.
                if (materials!![0].materialMaster.date != null) {
                    val created = materials!![0].materialMaster.date
                    edt_received.setText(
                        AppUtils.formatDate(
                            created, "yyyy-MM-dd'T'HH:mm:ss",
                            "dd-MMM-yyyy HH:mm:ss"
                        )
                    )
                }
            }

            if (materials!!.size > 0) {
                if (materials!![0].materialMaster.note != null) {
                    edt_note.setText(materials!![0].materialMaster.note)
                }
            }
        }

        if (intent.getSerializableExtra("extra_data") != null) {
            materials =
                intent.getSerializableExtra("extra_data") as ArrayList<MaterialMultiItem>?

            if (materials != null && materials!!.size > 0) {
                // Drops the first entry of the "extra_data" list, so that entry is neither shown
                // nor submitted. This path also resets the date to now and clears the note.
                materials!!.removeAt(0)
                edt_received.setText(
                    StringUtils.currentDateTime(
                        "dd-MMM-yyyy HH:mm:ss"
                    )
                )
                edt_note.setText("")
            }
        }

        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )

        rv_color.layoutManager = LinearLayoutManager(this)
        // The adapter gets the same list object that submitReturn later reads returnQuantity from.
        adapter = LotReturnAdapter(this, materials, this)
        rv_color.adapter = adapter

        btn_add.setText(getString(R.string.save))

        btn_add.setOnClickListener {
            // An empty field clears the note, so a note from an earlier tap is not sent again.
            if (!StringUtils.isEmpty(edt_note.text.toString())) {
                note = edt_note.text.toString()
            } else {
                note = ""
            }
            submitReturn()
        }

        edt_received.setOnClickListener {
            onDateClick()
        }
    }

    private fun submitReturn() {

        // Checked before any request is built, so going offline leaves the screen and its entries
        // untouched.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                lnr_top,
                getString(R.string.error_internet),
                getString(R.string.retry),
                1,
                null,
                false
            )
            return
        }
        val paramList = JsonArray()
        val size = materials!!.size
        for (i in 0 until size) {
            val item = materials!![i].materialMaster
            // Rows with a return quantity of zero or less are skipped. For example, rows with 2, 0
            // and 1.5 produce two entries.
            if (item.returnQuantity > 0) {
                val requestModel = JsonObject()
                requestModel.addProperty(
                    "jobslip_material_return_id",
                    item.jobslipMaterialReturnId
                )
                requestModel.addProperty("material_id", item.materialId)
                requestModel.addProperty(
                    "unit_id",
                    if (item.unitId == 0) 1 else item.unitId
                )
                requestModel.addProperty("total_quantity", item.returnQuantity.toDouble())
                requestModel.addProperty("break_quantity", item.breakQuantity)
                requestModel.addProperty("purchase_master_id", item.purchaseMasterId)
                // Every entry carries the same note and processed_date. The date is sent as the
                // displayed "dd-MMM-yyyy HH:mm:ss" text.
                requestModel.addProperty("note", note)
                requestModel.addProperty(
                    "processed_date",
                    edt_received.text.toString()
                )
                paramList.add(requestModel)
            }
        }

        // With nothing to return, the screen closes without calling setResult, so the caller gets
        // the Activity default result rather than RESULT_OK.
        if (paramList.size() == 0) {
            finish()
            return
        }

        showProgress(true)
        ApiClient.enqueue("return_material",
            JobCardApplication.getApiClient()
                .materialReturnApi(
                    AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                    ReturnMaterialRequest(transactionId, paramList)
                ),
            ApiCallback { error, response ->
                showProgress(false)

                if (error != null) {
                    AppUtils.showSnackbar(
                        this,
                        lnr_top,
                        error.message,
                        "",
                        1,
                        null,
                        false
                    )
                } else {
                    if (response == null || response.data == null) {
                        AppUtils.showSnackbar(
                            this,
                            lnr_top,
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                        // Leaves only the callback lambda; the activity stays open with the
                        // snackbar showing.
                        return@ApiCallback
                    }

                    Logger.logErrorTrace(response.toString())

                    try {
                        // Succeeds only if data parses as a JSON object. If parsing fails, the
                        // stack trace is printed and the screen stays open with no message.
                        JSONObject(response.data.toString())
                        setResult(RESULT_OK)
                        finish()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * onValueChanged and the two item-child handlers below do nothing.
     */
    override fun onValueChanged(value: String) {}

    override fun onItemChildClick(position: Int, view: View?) {}

    override fun onItemChildLongClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int,
        Index: Int
    ) {

    }

    override fun onValueSelected(value: String) {
        // Receives the date string picked in the dialog opened by onDateClick, in the pattern
        // passed there.
        edt_received.setText(value)
    }

    override fun onRefresh() {
        // Only stops the refresh spinner; nothing is reloaded.
        swipeLayout.isRefreshing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before bindViews and initViews, because the synthetic view properties resolve
        // against this layout.
        setContentView(R.layout.fragment_receive_lot)

        top.visibility = View.VISIBLE

        bindViews()
        setTitleText(getString(R.string.Return_Material))
        setBackArrowIcon()
        collapseRightMenu()

        initViews()
    }

    override fun onDateClick() {
        lnr_top.requestFocus()
        val dateTime = edt_received.text.toString()
        // An empty field, or text that fails to parse with the display pattern, falls back to the
        // current time, so the picker always opens with a date.
        val currentDate = if (StringUtils.isEmpty(dateTime)) Date() else {
            val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                sdf.parse(edt_received.text.toString())
            } catch (e1: ParseException) {
                e1.printStackTrace()
                Date()
            }
        }
        // Passes this activity as the callback, so the chosen value comes back through
        // onValueSelected.
        AppUtils.showDatePicker(this, currentDate, "dd-MMM-yyyy HH:mm:ss", this, currentDate)
    }
}
