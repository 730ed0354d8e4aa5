/*
 * Adds a new office or shows an existing one passed in the intent, and saves its details to the
 * server. A paid office fills the editable form, and an unpaid one fetches its details and shows a
 * pending-payment panel. Saving validates the name and phone, posts the form, then uploads a
 * picked logo if imagePath is set. Save, upload and delete all end in onSaveSuccess, which returns
 * RESULT_OK and finishes. The state shared across these steps is office, cityId, stateId,
 * imagePath and the deleting flag.
 */
package com.fentador.masters

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.ContactUsActivity
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.SelectionActivity
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddOtherOrgRequest
import com.fentador.api.request.InactivateOfficeRequest
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.logging.ImageCropper
import com.fentador.logging.Logger
import com.fentador.model.OfficeModel
import com.fentador.model.OfficePlanInfoModel
import com.fentador.model.PaymentModel
import com.fentador.model.RemainingPeriodModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_add_office.*
import okhttp3.MultipartBody
import java.io.File
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the listener for the picker dialog's camera, gallery and remove actions, and for
 * OnSelectionListener, whose onItemSelected reopens the picker or asks for contacts access.
 */
class AddOrganizationActivity : BaseToolbarActivity(), ImagePickerDialogFragment.Listener, OnSelectionListener {
    /**
     * Filled from the fetched record's plan_details in loadOfficeDetails; showPendingView reads
     * office.plan_details itself.
     */
    private var payments: ArrayList<PaymentModel>? = null
    /**
     * Set only after a successful inactivation, so onSaveSuccess picks the delete message instead
     * of the save message.
     */
    var deleting = false
    /**
     * Holds the dialog from the most recent showProgress(true) call; showProgress(false) dismisses
     * this reference.
     */
    private var progressDialog: Dialog? = null
    /**
     * Request code for SelectionActivity; any other request code reaching onActivityResult goes to
     * the image picker and cropper.
     */
    private val SELECTION_REQUEST_CODE = 11
    /**
     * Ids sent with the form, set from a selection result or from the loaded office; they stay 0
     * until then and are sent as "0".
     */
    private var cityId: Int = 0
    private var stateId: Int = 0
    /**
     * Local path of the compressed logo. If it is not empty, submitOffice uploads it after the
     * form save; if it is empty, the save finishes straight away.
     */
    var imagePath = ""
    /**
     * Starts as an empty model for a new office and is replaced by the intent extra or by the
     * fetched record.
     */
    var office = OfficeModel()
    private var logoUrl = ""
    private var planInfo = OfficePlanInfoModel()
    /**
     * Years, months and days left on the plan, taken from planInfo in showPendingView.
     */
    private var remainingPeriod: RemainingPeriodModel? = RemainingPeriodModel()

    /**
     * Order matters: setContentView must run before bindViews and any synthetic view access.
     * setupListeners may load the intent's office, which overrides the title and delete icon state
     * set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_office)
        bindViews()
        setTitleText(getString(R.string.add_organization))
        collapseRightMenu()
        setBackArrowIcon()
        bindErrorViews()
        setRightMenuIcon(R.drawable.ic_delete_white_24dp)
        setupListeners()
        initPicker(lnr_main)
        setupImagePicker()
    }

    /**
     * Cancels the requests enqueued under these tags before the activity is torn down.
     */
    override fun onDestroy() {
        ApiClient.cancel("add_office")
        ApiClient.cancel("editProfile")
        ApiClient.cancel("delete_office")
        super.onDestroy()
    }

    private fun setupListeners() {
        txt_basic_title.text = "Add your office's details"
        edt_name.requestFocus()
        // Type 0 asks SelectionActivity for a city and type 1 for a state; onActivityResult reads
        // the same type back to pick the field.
        edt_city.setOnClickListener { startSelection(0, getString(R.string.select_city)) }
        edt_state.setOnClickListener { startSelection(1, getString(R.string.select_state)) }
        img_user.setOnClickListener {
            onImageClick()
        }
        img_camera.setOnClickListener {
            onImageClick()
        }

        // An OfficeModel under extra_data opens an existing office; without it the form stays
        // blank for a new one.
        if (intent.getSerializableExtra("extra_data") != null) {
            loadOfficeFromIntent()
        }
        btn_save.setOnClickListener {
            StringUtils.hideKeyboard(this@AddOrganizationActivity)
            // If the button reads Edit, the tap only unlocks the fields through
            // setFormEnabled(true), which relabels it Update. Nothing is saved until the next tap.
            if (btn_save.text.toString().equals(getString(R.string.edit), ignoreCase = true)) {
                setFormEnabled(true)
                return@setOnClickListener
            }

            // Validation runs 100 ms later, after focus moves to lnr_main. Each failed check sets
            // one field error and returns, so only the first failing field is flagged per tap.
            scrollView.postDelayed({
                lnr_main.requestFocus()
                clearErrors()

                val orgName = edt_name.text.toString()
                if (StringUtils.isEmpty(orgName)) {
                    edt_name.requestFocus()
                    input_name.isErrorEnabled = true
                    input_name.error = getString(R.string.error_office_name)
                    scrollView.scrollTo(0, 0)
                    return@postDelayed
                }
                var phone = edt_mobile_no.text!!.toString()
                // Only characters up to a space are trimmed from the ends, and inner spaces still
                // count. For example "98765" (5) fails, while "98765 4321" (10) passes.
                if (StringUtils.isEmpty(phone) || phone.trim { it <= ' ' }.length < 10) {
                    edt_mobile_no.requestFocus()
                    input_mobile_no.isErrorEnabled = true
                    input_mobile_no.error = getString(R.string.phone_valid)
                    return@postDelayed
                }
                phone = edt_mobile_no.text!!.toString()
                if (!StringUtils.isEmpty(phone)) {
                    // the office number must differ from the logged-in user's own number
                    if (phone.equals(PrefsStore.getStringOrEmpty("key_mobile"), ignoreCase = true)) {
                        edt_mobile_no.requestFocus()
                        input_mobile_no.isErrorEnabled = true
                        input_mobile_no.error = getString(R.string.mobile_same_as_org_error)
                        return@postDelayed
                    }
                }
                // Reached only when the name is set, the phone has at least 10 characters after
                // trimming, and it differs from the stored key_mobile value.
                submitOffice()
            }, 100)
        }
    }

    /**
     * On a successful crop the file at the uri path is compressed and shown in img_user. If
     * compression returns null, imagePath is cleared so no upload follows.
     */
    private fun setupImagePicker() {
        imageCropper.setCallback(object : ImageCropper.CropCallback {
            override fun onCropResult(result: ImageCropper.CropResult?, sourceFile: File?, outputFile: File?, uri: Uri?) {
                if (result == ImageCropper.CropResult.success) {
                    if (uri != null && !StringUtils.isEmpty(uri.toString())) {
                        imagePath = uri.path!!
                        val compressedImage = AppUtils.compressImage(this@AddOrganizationActivity, 8, imagePath)
                        if (compressedImage != null) {
                            setBusy(true)
                            imagePath = compressedImage.absolutePath
                            AppUtils.loadImage(this@AddOrganizationActivity, imagePath, img_user, R.drawable.ic_agent_placeholder)
                        } else
                            imagePath = ""
                    }
                } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                    // Illegal input and illegal output results both show the same input_file_error
                    // message; any other result is ignored.
                    AppUtils.showSnackbar(this@AddOrganizationActivity, lnr_main, getString(R.string.input_file_error), "", 1, null, false)
                } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(this@AddOrganizationActivity, lnr_main, getString(R.string.input_file_error), "", 1, null, false)
                }
            }
        })
    }

    fun setBusy(busy: Boolean) {}

    /**
     * Builds one JSON object from the form, wraps it in a one-element array and sends it through
     * addUpdateOrganization under the add_office tag. On success the progress dialog is left open
     * for uploadImage or onSaveSuccess to close.
     */
    private fun submitOffice() {
        showProgress(true)

        val items: JsonArray
        val map: JsonObject
        items = JsonArray()
        map = JsonObject()
        // other_org_id is sent only when the office already has an organization_id, so a request
        // for a new office carries no id.
        if (!StringUtils.isEmpty(office.organization_id))
            map.addProperty("other_org_id", office.organization_id)
        map.addProperty("org_name", edt_name.text.toString())
        map.addProperty("address", edt_address.text.toString())
        map.addProperty("country_code", AppUtils.getCountryCode())
        map.addProperty("contact_number", edt_mobile_no.text.toString())
        // Ids and names travel together; a picked city sends both its selected id and the text
        // shown in edt_city.
        map.addProperty("cityId", cityId.toString())
        map.addProperty("cityName", edt_city.text.toString())
        map.addProperty("organizationPan", edt_organ_pan.text.toString())
        map.addProperty("stateId", stateId.toString())
        map.addProperty("stateName", edt_state.text.toString())
        map.addProperty("gst", edt_gst.text.toString())
        map.addProperty("gst_tax", edt_gst_tax.text.toString())
        map.addProperty("hsnCode", edt_hsn_code.text.toString())
        // Both branches add org_logo, so the key is always present, either as logoUrl or as an
        // empty string.
        if (!StringUtils.isEmpty(logoUrl)) {
            map.addProperty("org_logo", logoUrl)
        } else {
            map.addProperty("org_logo", "")
        }
        items.add(map)
        val apiCall = JobCardApplication.getApiClient().addUpdateOrganization(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), AddOtherOrgRequest(items))
        ApiClient.enqueue("add_office", apiCall, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@AddOrganizationActivity, lnr_main, error.message, "", 1, null, false)
                } else if (response != null && response.data != null) {
                    Logger.logInfo(response.toString())
                    try {
                        // With a picked logo the upload runs next, keyed by office.organizationID
                        // or, when that is null, by the key_user_id preference parsed as an Int.
                        // Without a logo, success is reported at once.
                        if (!StringUtils.isEmpty(imagePath))
                            uploadImage(false, office?.organizationID ?: Integer.valueOf(PrefsStore.getStringOrEmpty("key_user_id")))
                        else
                            onSaveSuccess()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        showProgress(false)
                    }

                } else {
                    showProgress(false)
                    AppUtils.showSnackbar(this@AddOrganizationActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    /**
     * Clears focus, then opens SelectionActivity with the type, title and current stateId for both
     * city and state requests. The result returns to onActivityResult under
     * SELECTION_REQUEST_CODE.
     */
    private fun startSelection(type: Int, title: String) {
        lnr_main.requestFocus()
        val intent = Intent(this, SelectionActivity::class.java)
        intent.putExtra("extra_type", type)
        intent.putExtra("extra_title", title)
        intent.putExtra("extra_id", stateId)
        startActivityForResult(intent, SELECTION_REQUEST_CODE)
    }

    /**
     * Only RESULT_OK results are handled. Selection results set the id and text of the city or the
     * state; any other request code is passed to imagePicker and then imageCropper, but only when
     * imagePicker is non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECTION_REQUEST_CODE) {
                if (data != null) {
                    // The type defaults to 0, so a result without extra_type is treated as a city;
                    // an unknown type changes nothing.
                    when (data.getIntExtra("extra_type", 0)) {
                        0 -> {
                            cityId = data.getIntExtra("extra_id", 0)
                            Logger.logInfo("data.getStringExtra(EXTRA_TITLE) = " + data.getStringExtra("extra_title"))
                            edt_city.setText(data.getStringExtra("extra_title"))
                        }
                        1 -> {
                            stateId = data.getIntExtra("extra_id", 0)
                            Logger.logInfo("data.getStringExtra(EXTRA_TITLE) = " + data.getStringExtra("extra_title"))
                            edt_state.setText(data.getStringExtra("extra_title"))
                        }
                    }
                }
            } else {
                imagePicker?.let {
                    it.onActivityResult(requestCode, resultCode, data)
                    imageCropper?.onActivityResult(requestCode, resultCode, data)
                }
            }
        }

    }

    /**
     * The extra is cast straight to OfficeModel. isPaid is read with !!, so it must be present
     * whenever organization_id is set. A missing id shows the error state with a retry label.
     */
    private fun loadOfficeFromIntent() {
        office = intent.getSerializableExtra("extra_data") as OfficeModel
        if (office != null && !StringUtils.isEmpty(office.organization_id)) {
            // paid offices can be edited, unpaid ones show the pending payment view
            if (office.isPaid!! > 0)
                populateEditForm()
            else
                loadOfficeDetails(office.organization_id)
        } else
            showErrorState(getString(R.string.error_no_office_found), "", R.drawable.ic_agents_blank_state, getString(R.string.try_again))
    }

    /**
     * Shows the no-connectivity view and returns when offline. Otherwise fetches the office by id
     * under the editProfile tag and parses the data as a JSON array of office records.
     */
    private fun loadOfficeDetails(organizationId: String?) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity()
            return
        }
        showProgress(true)
        val apiCall = JobCardApplication.getApiClient().getOfficeDetails(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), organizationId)

        ApiClient.enqueue("editProfile", apiCall, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The progress dialog closes before either branch, so failures show the inline
                // lnrError panel instead of a snackbar.
                showProgress(false)
                if (error != null) {
                    txtError.text = getString(R.string.something_went_wrong)
                    btnRetry.text = getString(R.string.try_again)
                    lnrError.visibility = View.VISIBLE
                } else {
                    lnrError.visibility = View.GONE
                    if (response != null && response.data != null) {
                        Logger.logError("response", " = " + response)
                        try {
                            val orgRecords = JSONArray(response.data.toString())
                            val orgRecordsLength = orgRecords.length()
                            // Each record overwrites office, payments and planInfo, so with
                            // several records the last one is shown. With an empty array office
                            // keeps the intent's record and showPendingView still runs.
                            for (i in 0..orgRecordsLength - 1) {
                                val orgs = orgRecords.getJSONObject(i)
                                val gson = Gson()
                                office = gson.fromJson(orgs.toString(), OfficeModel::class.java)
                                payments = office.plan_details
                                // officePlanInfo is required on every record; a null value throws
                                // at !! rather than reaching the JSONException catch.
                                planInfo = office.officePlanInfo!!
                            }
                            lnrError.visibility = View.GONE
                            showPendingView()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else {
                        txtError.text = getString(R.string.something_went_wrong)
                        btnRetry.text = getString(R.string.try_again)
                        lnrError.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Name, state and address have their error text cleared, while mobile and city only have error
     * display switched off; the failing check switches its own flag back on.
     */
    private fun clearErrors() {
        input_name.error = null
        input_mobile_no.isErrorEnabled = false
        input_state.error = null
        input_city.isErrorEnabled = false
        input_address.error = null
    }

    /**
     * Replaces the form with the pending-payment panel and turns btn_save into Pay Now.
     * organization_name, cityId, stateId, plan_details, officePlanInfo and remainingPeriod with
     * its three parts are read with !!, so each must be present.
     */
    private fun showPendingView() {
        lnr_office_form.visibility = View.GONE
        lnr_office_pending_view.visibility = View.VISIBLE
        btn_contact_us.visibility = View.VISIBLE
        btn_save.text = getString(R.string.pay_now)
        setTitleText(office.organization_name!!)
        setDeleteVisible(!StringUtils.isEmpty(office.organization_id))
        cityId = office.cityId!!
        stateId = office.stateId!!
        txt_office_name.text = office.organization_name
        txt_city_name.text = office.city_name
        val intValue = office.plan_details?.size!!
        // Only the first plan_details entry is shown. A price of 0 or less falls back to the fixed
        // 2999 text, and blank taxDetails to "+ 18% GST". For example, price 4999 shows
        // formatAmount(4999.0) between "₹ " and "/-".
        if (intValue > 0) {
            val payment = office.plan_details?.get(0)!!
            planInfo = office.officePlanInfo!!
            txt_yearly_rate.text = if (payment.price > 0) "₹ " + AppUtils.formatAmount(payment.price.toDouble()) + "/-" else "₹ 2999/-"
            txt_existing_price.text = if (payment.price > 0) "Existing plan + ₹ " + AppUtils.formatAmount(payment.price.toDouble()) + "/- Add on Pack" else "Existing plan + ₹ 2999/- Add on Pack"
            txt_tax_details.text = if (!StringUtils.isEmpty(payment.taxDetails)) payment.taxDetails else "+ 18% GST"
            // expiry_date is read with !! only when a plan entry exists; a blank date clears the
            // label.
            val date = planInfo.expiry_date!!
            txt_current_plan_info.text = if (!StringUtils.isEmpty(date)) "Current plan expiry date " + date else ""
        }

        // Parts are joined as years, months, then days, each with a trailing space and left out
        // when 0 or less. For example, years 1, months 0 and days 12 gives "( 1 years 12 days  )".
        // All zero hides the label.
        remainingPeriod = planInfo.remainingPeriod!!
        val months = if (remainingPeriod!!.months!! > 0) remainingPeriod!!.months!!.toString() + " months " else ""
        val years = if (remainingPeriod!!.years!! > 0) remainingPeriod!!.years!!.toString() + " years " else ""
        val days = if (remainingPeriod!!.days!! > 0) remainingPeriod!!.days!!.toString() + " days " else ""
        val remaining = years + months + days

        if (!StringUtils.isEmpty(remaining)) {
            txt_months_remaining.text = "( " + remaining + " )"
            txt_months_remaining.visibility = View.VISIBLE
        } else {
            txt_months_remaining.visibility = View.GONE
        }

        // A totalAmount of 0 or less hides the payable amount instead of showing ₹ 0.
        val amount = planInfo.totalAmount!!
        if (amount > 0) {
            txt_payable_rate.visibility = View.VISIBLE
            txt_payable_rate.text = "₹ " + AppUtils.formatAmount(amount.toDouble()) + "/-"
        } else {
            txt_payable_rate.visibility = View.GONE
        }

        btn_contact_us.setOnClickListener { startActivity(Intent(this@AddOrganizationActivity, ContactUsActivity::class.java)) }
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    /**
     * Fills the editable fields from the intent's office without a network call. Only name, city,
     * state, address and phone are set here.
     */
    private fun populateEditForm() {
        setTitleText(office.organization_name!!)
        cityId = office.cityId!!
        stateId = office.stateId!!
        edt_name.setText(office.organization_name)
        // The cursor goes to the trimmed length, so a name with trailing spaces puts it before
        // them.
        edt_name.setSelection(edt_name.text.toString().trim().length)
        edt_city.setText(office.city_name)
        edt_state.setText(office.state_name)
        edt_address.setText(office.address)
        edt_mobile_no.setText(office.contact_number)
        // The toolbar delete icon appears only when the office has an organization_id.
        setDeleteVisible(!StringUtils.isEmpty(office.organization_id))
    }

    /**
     * Switches the five main inputs and the button label together: Update when enabled, Edit when
     * locked. btn_save's click handler and onImageClick read this label to choose their behaviour.
     */
    private fun setFormEnabled(enabled: Boolean) {
        edt_name.isEnabled = enabled
        edt_mobile_no.isEnabled = enabled
        edt_state.isEnabled = enabled
        edt_city.isEnabled = enabled
        edt_address.isEnabled = enabled
        if (enabled)
            btn_save.text = getString(R.string.update)
        else
            btn_save.text = getString(R.string.edit)
    }

    /**
     * The toolbar delete icon always asks for confirmation before any request is sent.
     */
    override fun onDeleteClick() {
        super.onDeleteClick()
        confirmDelete()
    }

    /**
     * Yes dismisses the dialog and starts deleteOffice; No only dismisses it.
     */
    private fun confirmDelete() {

        val clickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        setBusy(true)
                        dialog.dismiss()
                        deleteOffice()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        }

        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_office_alert), getString(R.string.yes), getString(R.string.no), clickListener, true, true)
    }

    // delete_office
    private fun deleteOffice() {
        // When offline, a snackbar is shown and no request is sent.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        showProgress(true)
        val service = JobCardApplication.getApiClient()
        // organization_id is parsed with toInt, so it must be a numeric string for the
        // inactivation request to be built.
        val call = service.inacativateOffice(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), InactivateOfficeRequest(office.organization_id!!.toInt(), office.recordStatus))
        ApiClient.enqueue("delete_office", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                showProgress(false)
                if (error != null) {
                    AppUtils.showSnackbar(this@AddOrganizationActivity, lnr_main, error.message, "", 1, null, false)
                } else if (response != null && response.data != null) {
                    Logger.logInfo(response.toString())
                    try {
                        // Success requires the data to parse as a JSON object. Otherwise the
                        // exception is printed, deleting stays false and the screen stays open.
                        JSONObject(response.data.toString())
                        deleting = true
                        onSaveSuccess()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(this@AddOrganizationActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }

        })
    }

    /**
     * Shared end point for a save, an upload, a cancelled upload retry and a delete. It closes the
     * progress dialog and shows the matching message, then after 300 ms returns RESULT_OK and
     * finishes, so the snackbar is visible briefly first.
     */
    private fun onSaveSuccess() {
        showProgress(false)
        if (deleting)
            AppUtils.showSnackbar(this, lnr_main, " " + getString(R.string.success_delete), "", 2, null, false)
        else
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.success_save), "", 2, null, false)
        Handler().postDelayed({
            setResult(Activity.RESULT_OK)
            finish()
        }, 300)

    }

    /**
     * Any exception from showing or dismissing the dialog is printed rather than thrown.
     */
    fun showProgress(show: Boolean) {
        try {
            if (show)
                progressDialog = StringUtils.showProgressDialog(this, false)
            else
                StringUtils.dismissDialog(progressDialog)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Code 23 opens the picker only when exactly one result is granted. Code 86, requested in
     * onItemSelected, starts the contact picker if the first result is granted. Other codes go to
     * imagePicker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            23 -> if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker()
            } else {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.camera_permission), "", 1, null, false)
            }
            86 -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startContactPicker()
            } else {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.contacts_permission), "", 1, null, false)
            }
            else -> imagePicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Picker and cropper state go into the activity bundle and are read back in
     * onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker?.saveState(outState)
        imageCropper?.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker.restoreState(savedInstanceState)
        imageCropper.restoreState(savedInstanceState)
    }

    /**
     * On API 23 and above capture goes through startCameraCapture; older versions open the picker
     * directly.
     */
    override fun onCameraClick() {
        if (Build.VERSION.SDK_INT >= 23) {
            startCameraCapture()
        } else {
            openImagePicker()
        }
    }

    /**
     * Sets the picker size to 1000 by 1000 before opening the gallery; nothing happens if
     * imagePicker is null.
     */
    override fun onGalleryClick() {
        imagePicker?.let {
            it.setSize(1000, 1000)
            it.pickFromGallery(this)
        }
    }

    /**
     * Clearing imagePath makes the next save skip the upload; this call sends nothing to the
     * server.
     */
    override fun onRemovePictureClick() {
        img_user.setImageResource(R.drawable.ic_agent_placeholder)
        imagePath = ""
    }

    fun onImageClick() {
        // Image taps are ignored in view mode. imagePath is kept while picking, so a cancelled
        // pick leaves an earlier selection in place and it is still uploaded.
        if (btn_save.text.toString().equals(getString(R.string.edit), ignoreCase = true))
            return
        lnr_main.requestFocus()
        StringUtils.hideKeyboard(this@AddOrganizationActivity)
        showImagePickerDialog()
    }

    private fun showImagePickerDialog() {
        val frag = ImagePickerDialogFragment.newInstance(true)
        frag.setListener(this)
        val manager = supportFragmentManager
        frag.show(manager, frag.tag)
    }

    /**
     * Type 1 opens the same picker dialog as onImageClick but without its view-mode check. Type 3
     * asks for READ_CONTACTS with code 86, and other types are ignored.
     */
    override fun onItemSelected(type: Int) {
        if (type == 1) {
            val frag = ImagePickerDialogFragment.newInstance(true)
            frag.setListener(this)
            val manager = supportFragmentManager
            frag.show(manager, frag.tag)
        } else if (type == 3)
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 86)
    }

    /**
     * Uploads imagePath as a multipart part for the given id under the upload_media tag. Success
     * stores the returned url under key_org_photo and finishes through onSaveSuccess; errors and
     * empty data close the progress dialog and offer a retry.
     */
    private fun uploadImage(canRetry: Boolean, id: Int) {
        val multiPart: MultipartBody.Part?
        if (!StringUtils.isEmpty(imagePath)) {
            val file = File(imagePath)
            multiPart = ProgressRequestBody.createMultipartBodyPart(file, null)
        } else
            multiPart = null
        val apiCall = JobCardApplication.getApiClient().uploadImages(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), 6, id.toString(), multiPart, 1, "")

        ApiClient.enqueue("upload_media", apiCall, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    showRetryDialog(canRetry, error.message, id)
                } else if (response != null && response.data != null) {
                    try {
                        val obj = JSONObject(response.data.toString())
                        Logger.logError("response", " = " + response)
                        // optString gives an empty string when url is missing, and that empty
                        // value is still stored.
                        PrefsStore.setString("key_org_photo", obj.optString("url"))
                        onSaveSuccess()

                    } catch (e: JSONException) {
                        showProgress(false)
                        e.printStackTrace()
                    }

                } else {
                    showProgress(false)
                    showRetryDialog(canRetry, getString(R.string.something_went_wrong), id)
                }
            }
        })
    }

    /**
     * Try again reopens the progress dialog and repeats uploadImage with the same id, which can
     * repeat until it succeeds or Cancel is chosen. Cancel still reports success, since
     * uploadImage runs only after the office save succeeded.
     */
    fun showRetryDialog(canRetry: Boolean, mesg: String, id: Int) {
        val clickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        showProgress(true)
                        uploadImage(canRetry, id)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                        onSaveSuccess()
                    }
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.error), mesg, getString(R.string.try_again), getString(R.string.cancel), clickListener, true, true)

    }
}
