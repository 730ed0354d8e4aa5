/*
 * Shows one office or godown record and runs the actions on it: loading, editing, logo upload,
 * switching its active status and paying for its plan. The OfficeModel passed in the extra_data
 * intent extra supplies the organization id used to fetch the full record. The record then opens
 * either a locked edit form or a pending view with a Pay button. Saving posts the form and then
 * uploads a new logo if one was picked. Paying asks the server for an order, which fills
 * customerId, orderId and planId, then opens Razorpay or Paytm checkout. Every checkout callback
 * reports the outcome through updatePaymentStatus, which opens the thank-you screen after a
 * successful payment.
 */
package com.fentador.masters

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.cardview.widget.CardView
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.fentador.BaseToolbarActivity
import com.fentador.ContactUsActivity
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.SelectionActivity
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddOfficeRequest
import com.fentador.api.request.AddPaymentRequest
import com.fentador.api.request.InactivateOfficeRequest
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.request.UpdatePaymentStatus
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.logging.ImageCropper
import com.fentador.logging.Logger
import com.fentador.model.OfficeModel
import com.fentador.model.OfficePlanInfoModel
import com.fentador.model.PaymentModel
import com.fentador.model.RemainingPeriodModel
import com.fentador.payment.PaymentOrder
import com.fentador.payment.ThankYouActivity
import com.fentador.payment.WalletDialog
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import com.fentador.view.CircleImageView
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen to add or edit an office branch.
 */
class AddOfficeActivity : BaseToolbarActivity(), ImagePickerDialogFragment.Listener,
        OnSelectionListener, PaymentResultListener, PaytmPaymentTransactionCallback, WalletDialog.OnWalletSelectListener {

    /**
     * Holds only the most recent dialog from showProgress. A second show call replaces this
     * reference, so the earlier dialog can no longer be dismissed through it.
     */
    private var progressDialog: Dialog? = null
    private val tag = AddOfficeActivity::class.java.simpleName

    /**
     * Set to true only after a status switch succeeds. onSaveSuccess reads it to choose the
     * activate or inactivate message instead of the plain save message.
     */
    private var statusChanged: Boolean = false
    /**
     * Read from the extra_is_parent_org intent extra. When true, the status menu item and the
     * remaining-time card stay hidden.
     */
    private var isParentOrg: Boolean = false
    /**
     * Replaced first by the intent extra and then by each parsed server record. Its
     * organization_id, orgPhoto and recordStatus feed the save, upload, status and payment
     * requests.
     */
    var office: OfficeModel = OfficeModel()
    /**
     * Taken from the loaded record or from the selection screen, and sent as strings in the save
     * request. Zero means nothing has been chosen yet; onActivityResult relies on a zero stateId
     * to let a city pick also fill in the state.
     */
    private var cityId: Int = 0
    private var stateId: Int = 0
    /**
     * Request code for SelectionActivity. Results with any other request code go to the image
     * picker and cropper instead.
     */
    private val SELECTION_REQUEST_CODE = 11
    /**
     * Path of the cropped and compressed logo file. An empty value means there is no new logo, so
     * saving skips the upload step.
     */
    var imagePath: String = ""

    /**
     * customerId, orderId and planId are filled by startPayment from the order response and sent
     * back in every updatePaymentStatus request. Until an order exists they are empty strings.
     */
    private var customerId: String = ""
    private var orderId: String = ""
    private var planId: String = ""
    private var planDescription: String = ""
    /**
     * Method chosen in the wallet dialog. 1 routes checkout to Razorpay and any other value to
     * Paytm; the value is also reported in the payment status request.
     */
    private var paymentOption: Int = 0
    /**
     * Replaced by the record's officePlanInfo. Its totalAmount decides whether Pay is shown and is
     * the amount charged at checkout, and its remainingPeriod and expiry_date fill the plan
     * labels.
     */
    private var planInfo = OfficePlanInfoModel()
    /**
     * Plans from the loaded record. startPayment indexes into it with !!, so it must be loaded
     * before Pay is tapped.
     */
    private var planList: ArrayList<PaymentModel>? = null
    private var isFromDashboard: Boolean = false
    /**
     * Index into planList used by the payment flow. Nothing here assigns it after construction, so
     * payment uses planList[0].
     */
    private var selectedPlanIndex: Int = 0
    private var remainingPeriod = RemainingPeriodModel()

    /**
     * The views and the base-class error views are bound before setupViews, because setupViews
     * reads the intent and may start the details request. The picker and the cropper are set up
     * last, on the main container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_office)

        bindViews()
        setTitleText(getString(R.string.add_office))
        collapseRightMenu()
        setBackArrowIcon()
        bindErrorViews()
        setDeleteIcon(R.drawable.ic_menu_office_detail_active)

        setupViews()

        initPicker(findViewById(R.id.lnr_main))
        setupImageCropper()
    }

    /**
     * Picker and cropper state goes into the bundle here so that onRestoreInstanceState can hand
     * it back after the activity is recreated.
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
     * On success the cropped file is compressed and shown in the avatar. If compression returns
     * null, the path is cleared so that saving skips the upload. Both illegal-file results show
     * the same input_file_error snackbar.
     */
    private fun setupImageCropper() {
        imageCropper.setCropResultListener(object : ImageCropper.CropCallback {
            override fun onCropResult(result: ImageCropper.CropResult?, original: File?, compressed: File?, uri: Uri?) {
                if (result === ImageCropper.CropResult.success) {
                    if (uri != null && !StringUtils.isEmpty(uri.toString())) {

                        // uri.path!! throws if the URI has no path part. The value is only
                        // temporary until the compressed copy replaces it.
                        imagePath = uri.path!!
                        val compressedCopy = AppUtils.compressImage(this@AddOfficeActivity, 8, imagePath)
                        if (compressedCopy != null) {
                            setChanged(true)
                            imagePath = compressedCopy.absolutePath
                            AppUtils.loadImage(this@AddOfficeActivity, imagePath,
                                    findViewById<CircleImageView>(R.id.img_user), R.drawable.ic_office_placeholder)
                        } else {
                            imagePath = ""
                        }
                    }
                } else if (result === ImageCropper.CropResult.error_illegal_input_file) {
                    AppUtils.showSnackbar(this@AddOfficeActivity, findViewById<View>(R.id.lnr_main),
                            getString(R.string.input_file_error), "", 1, null, false)
                } else if (result === ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(this@AddOfficeActivity, findViewById<View>(R.id.lnr_main),
                            getString(R.string.input_file_error), "", 1, null, false)
                }
            }
        })
    }

    fun setChanged(changed: Boolean) {}

    /**
     * setSize(1000, 1000) is applied before the gallery opens.
     */
    override fun onGalleryClick() {
        if (imagePicker == null) {
            return
        }
        imagePicker.setSize(1000, 1000)
        imagePicker.pickFromGallery(this)
    }

    /**
     * On API 23 and above, capture goes through startCameraCapture, whose permission result
     * arrives as code 23 in onRequestPermissionsResult. Older versions open the picker directly.
     */
    override fun onCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture()
        } else {
            openImagePicker()
        }
    }


    /**
     * Taps are ignored while the save button reads Edit, which marks the form as read-only.
     * Otherwise focus moves off the fields, the keyboard hides and any earlier pending path is
     * cleared before the picker opens.
     */
    fun onImageClick() {
        val btnSave = findViewById<Button>(R.id.btn_save)
        if (btnSave.text.toString().equals(getString(R.string.edit), ignoreCase = true)) return

        findViewById<View>(R.id.lnr_main).requestFocus()
        StringUtils.hideKeyboard(this@AddOfficeActivity)
        imagePath = ""
        showImagePicker()
    }

    /**
     * Wires the field, image and button listeners and reads the intent extras. When an existing
     * record is passed in, its details request starts from here.
     */
    private fun setupViews() {
        val editName = findViewById<EditText>(R.id.edt_name)

        // The mobile field's maximum length comes from the key_mobile_max_limit preference,
        // defaulting to 10.
        setMobileMaxLength(PrefsStore.getInt("key_mobile_max_limit", 10))

        var txtBasicTitle = findViewById<TextView>(R.id.txt_basic_title)
        txtBasicTitle.setText("Add your office/godown details")

        editName.requestFocus()

        // City opens selection type 0 and state opens type 1. onActivityResult branches on the
        // same two values from extra_type.
        findViewById<EditText>(R.id.edt_city).setOnClickListener {
            openSelection(0, getString(R.string.select_city))
        }
        findViewById<EditText>(R.id.edt_state).setOnClickListener {
            openSelection(1, getString(R.string.select_state))
        }

        findViewById<CircleImageView>(R.id.img_user).setOnClickListener {
            onImageClick()
        }
        findViewById<CircleImageView>(R.id.img_user).setImageResource(R.drawable.ic_office_placeholder)

        findViewById<ImageView>(R.id.img_camera).setOnClickListener {
            onImageClick()
        }

        if (intent != null) {
            isParentOrg = intent.getBooleanExtra("extra_is_parent_org", false)
        }
        // Only a record in extra_data starts a load. Without it the form stays empty so a new
        // office can be entered.
        if (intent.getSerializableExtra("extra_data") != null) {
            loadOfficeFromIntent()
        }

        findViewById<Button>(R.id.btn_save).setOnClickListener {

            StringUtils.hideKeyboard(this@AddOfficeActivity)

            // Expired users are stopped before the mode check and before validation.
            if (AppUtils.handleExpiredUser(this@AddOfficeActivity)) {
                return@setOnClickListener
            }

            val btnSave = findViewById<Button>(R.id.btn_save)
            // The button label doubles as the mode flag. While it reads Edit, the first tap only
            // unlocks the fields and changes the label to Update; saving happens on the next tap.
            if (btnSave.text.toString().equals(getString(R.string.edit), ignoreCase = true)) {
                setFormEnabled(true)
                return@setOnClickListener
            }

            // Validation runs 100 ms after the tap, once focus is on the container and earlier
            // errors are cleared. The first failing check sets its error and returns, so at most
            // one field shows an error.
            findViewById<ScrollView>(R.id.scrollView).postDelayed({
                findViewById<View>(R.id.lnr_main).requestFocus()
                clearErrors()

                val editName = findViewById<EditText>(R.id.edt_name)
                // An empty name also scrolls back to the top, where the name field is.
                if (StringUtils.isEmpty(editName.text.toString())) {
                    findViewById<EditText>(R.id.edt_name).requestFocus()
                    findViewById<TextInputLayout>(R.id.input_name).isErrorEnabled = true
                    findViewById<TextInputLayout>(R.id.input_name).error = getString(R.string.error_office_name)

                    findViewById<ScrollView>(R.id.scrollView).scrollTo(0, 0)
                    return@postDelayed
                }

                val editMobile = findViewById<EditText>(R.id.edt_mobile_no)
                // The trimmed number must reach key_mobile_min_limit, which defaults to 10. For
                // example, "98765" trims to length 5, which is below 10, so phone_valid is shown.
                if (StringUtils.isEmpty(editMobile.text!!.toString())
                        || editMobile.text!!.toString().trim { it <= ' ' }.length < PrefsStore.getInt("key_mobile_min_limit", 10)) {
                    findViewById<EditText>(R.id.edt_mobile_no).requestFocus()
                    findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = true
                    findViewById<TextInputLayout>(R.id.input_mobile_no).error = getString(R.string.phone_valid)
                    return@postDelayed
                } else {
                    // A number equal to the logged-in user's stored key_mobile, compared ignoring
                    // case, is rejected with mobile_same_as_org_error.
                    if (!StringUtils.isEmpty(editMobile.text!!.toString()) &&
                            editMobile.text!!.toString().equals(PrefsStore.getStringOrEmpty("key_mobile"),
                                    ignoreCase = true)) {
                        findViewById<EditText>(R.id.edt_mobile_no).requestFocus()
                        findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = true
                        findViewById<TextInputLayout>(R.id.input_mobile_no).error = getString(R.string.mobile_same_as_org_error)
                        return@postDelayed
                    }
                }

                updateOffice()

            }, 100)
        }

        // The error-state retry button reruns the whole load from the intent extra.
        findViewById<com.digi.Button>(R.id.btn_try).setOnClickListener {

            loadOfficeFromIntent()
        }

    }

    /**
     * The as-cast throws if extra_data is missing or is not an OfficeModel. A record with an empty
     * organization_id hides the save bar and shows the blank state with a try-again button.
     */
    private fun loadOfficeFromIntent() {
        office = intent.getSerializableExtra("extra_data") as OfficeModel
        if (office != null && !StringUtils.isEmpty(office!!.organization_id)) {
            fetchOfficeDetails(office!!.organization_id)
        } else {
            findViewById<View>(R.id.lnr_save).visibility = View.GONE
            showErrorState(getString(R.string.error_no_office_found), "",
                    R.drawable.ic_office_blank_state, getString(R.string.try_again))
        }
    }

    /**
     * When offline, no request is made and the no-connectivity view is shown. A request error,
     * missing data or a JSON parse failure all show the same generic error and hide the save bar.
     */
    private fun fetchOfficeDetails(orgId: String?) {

        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity()
            return
        }

        showProgress(true)

        ApiClient.enqueue("editProfile",
                JobCardApplication.getApiClient().getOfficeDetails(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orgId), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                showProgress(false)

                if (error != null) {
                    errorTitleText.text = getString(R.string.something_went_wrong)
                    retryButton.text = getString(R.string.try_again)
                    errorLayout.visibility = View.VISIBLE
                    findViewById<View>(R.id.lnr_save).visibility = View.GONE
                } else {
                    errorLayout.visibility = View.GONE
                    findViewById<View>(R.id.lnr_save).visibility = View.VISIBLE
                    if (response != null && response.data != null) {
                        Logger.logError("response", " = " + response.toString())
                        try {
                            // The data is a JSON array, and each element overwrites office,
                            // planList and planInfo, so the last element wins. An empty array
                            // leaves the values that were there before.
                            val responseObj = JSONArray(response.data.toString())
                            var i = 0
                            val n = responseObj.length()
                            while (i < n) {
                                val json = responseObj.getJSONObject(i)
                                office = Gson().fromJson(json.toString(), OfficeModel::class.java)
                                planList = office.plan_details
                                // officePlanInfo!! throws if a record arrives without plan info.
                                planInfo = office.officePlanInfo!!

                                ++i
                            }

                            errorLayout.visibility = View.GONE
                            // Paid records (isPaid above 0) and default-limit subscriptions open
                            // the form; every other record shows the pending payment view. For
                            // example, isPaid 0 with any other subscription type goes to
                            // showPendingView.
                            if (office.isPaid!! > 0 || office.subscription_type == DatabaseSchema.DefaultValues.defaultLimit) {
                                showOfficeDetails()
                            } else {
                                showPendingView()
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            errorTitleText.text = getString(R.string.something_went_wrong)
                            retryButton.text = getString(R.string.try_again)
                            errorLayout.visibility = View.VISIBLE
                            findViewById<View>(R.id.lnr_save).visibility = View.GONE
                        }

                    } else {

                        errorTitleText.text = getString(R.string.something_went_wrong)
                        retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                        findViewById<View>(R.id.lnr_save).visibility = View.GONE
                    }

                }
            }
        })
    }

    /**
     * Hides the form and turns the save button into Pay now. It fills in the office name, city,
     * prices and remaining period, and replaces the button's click listener with the payment flow.
     */
    private fun showPendingView() {
        findViewById<LinearLayout>(R.id.lnr_office_form).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnr_office_pending_view).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_contact_us).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_save).text = getString(R.string.pay_now)

        // Pay is shown only when totalAmount is above 0. A zero amount takes the free-trial branch
        // further down.
        if(planInfo != null && planInfo.totalAmount!! > 0)
            findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE
        else
            findViewById<Button>(R.id.btn_save).visibility = View.GONE

        val organizationName = office.organization_name
        setTitleText(organizationName!!)


        // The status menu item needs a non-empty organization id, isPaid exactly 1, a record that
        // is not the parent org, and a stored key_role_id of 5. A recordStatus of 1 picks the
        // inactive-office icon; any other value picks the active one.
        val canShow = !StringUtils.isEmpty(office.organization_id)
                && office.isPaid == 1 && !isParentOrg
                && PrefsStore.getInt("key_role_id", 0) == 5
        setDeleteVisible(canShow)
        if (office.recordStatus == 1) {
            setDeleteIcon(R.drawable.ic_menu_office_detail_inactive)
        } else {
            setDeleteIcon(R.drawable.ic_menu_office_detail_active)
        }

        // cityId!! and stateId!! throw if the record lacks either value.
        cityId = office.cityId!!
        stateId = office.stateId!!
        findViewById<TextView>(R.id.txt_office_name).text = office.organization_name
        findViewById<TextView>(R.id.txt_city_name).text = office.city_name

        val amountText = findViewById<TextView>(R.id.txt_current_remaining_time)
        amountText.visibility = View.GONE

        // plan_details?.size!! throws when the list is null. The first plan drives the price
        // labels: a price of 0 or less falls back to the fixed 2999 text, and empty taxDetails
        // falls back to "+ 18% GST".
        if (office.plan_details?.size!! > 0) {
            val planDetails = office.plan_details?.get(0)!!

            planInfo = office.officePlanInfo!!

            findViewById<TextView>(R.id.txt_yearly_rate).text =
                    if(planDetails.price > 0) "₹ "+AppUtils.formatDecimalTwo(planDetails.price.toDouble())+"/-"
                    else "₹ 2999/-"
            findViewById<TextView>(R.id.txt_existing_price).text =
                    if(planDetails.price > 0) "Existing plan + ₹ "+AppUtils.formatDecimalTwo(planDetails.price.toDouble())+"/- Add on Pack"
                    else "Existing plan + ₹ 2999/- Add on Pack"
            findViewById<TextView>(R.id.txt_tax_details).text =
                    if(!StringUtils.isEmpty(planDetails.taxDetails)) planDetails.taxDetails
                    else "+ 18% GST"
        }

        // The pending view takes its picture from the photo field, while the form uses
        // organization_logo. Either way, orgPhoto is what a later save sends back.
        office.orgPhoto = office.photo
        AppUtils.loadImage(this, office.orgPhoto, findViewById(R.id.img_user), R.drawable.ic_office_placeholder)

        // Each part of the period is included only when it is above 0. For example, years 1,
        // months 0 and days 5 build "1 years 5 days ", shown as "( 1 years 5 days  )". When all
        // three are 0 the label is hidden.
        remainingPeriod = planInfo.remainingPeriod!!
        val year = if(remainingPeriod.years!! > 0) remainingPeriod.years!!.toString() +" years " else ""
        val month = if(remainingPeriod.months!! > 0) remainingPeriod.months!!.toString() +" months " else ""
        val day = if(remainingPeriod.days!! > 0) remainingPeriod.days!!.toString() +" days " else ""
        val finalPeriod = year + month + day

        if(!StringUtils.isEmpty(finalPeriod)) {
            findViewById<TextView>(R.id.txt_months_remaining).text = "( $finalPeriod )"
            findViewById<TextView>(R.id.txt_months_remaining).visibility = View.VISIBLE
        }else
            findViewById<TextView>(R.id.txt_months_remaining).visibility = View.GONE


        // A positive totalAmount shows the payable amount, the GST note and the expiry date.
        // Otherwise the trial card is shown and every price label is hidden, including the
        // months-remaining label set just above.
        if(planInfo.totalAmount!! > 0) {
            findViewById<TextView>(R.id.txt_payable_rate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_gst_msg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_payable_amt_msg_free).visibility = View.GONE
            findViewById<CardView>(R.id.card_trial_version_msg).visibility = View.GONE
            findViewById<TextView>(R.id.txt_payable_rate).text =
                    "₹ "+AppUtils.formatDecimalTwo(planInfo.totalAmount!!.toDouble())+"/-"

            findViewById<TextView>(R.id.txt_payable_amt_msg).text =
                    getString(R.string.your_payable_amount_is)

            findViewById<TextView>(R.id.txt_current_plan_info).text =
            if(!StringUtils.isEmpty(planInfo.expiry_date!!)) getString(R.string.current_plan_expiry_date) + planInfo.expiry_date!!
            else ""

        }else {

            findViewById<TextView>(R.id.txt_trial_version_msg).text =
                    getString(R.string.free_trial_version_of_office)

            findViewById<TextView>(R.id.txt_current_plan_info).text =
                    if(!StringUtils.isEmpty(planInfo.expiry_date!!)) getString(R.string.current_free_trial_plan_expiry_date) + planInfo.expiry_date!!
                    else ""

            findViewById<CardView>(R.id.card_trial_version_msg).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rel_payable_amt).visibility = View.GONE
            findViewById<TextView>(R.id.txt_months_remaining).visibility = View.GONE
            findViewById<TextView>(R.id.txt_payable_rate).visibility = View.GONE
            findViewById<TextView>(R.id.txt_gst_msg).visibility = View.GONE
        }

        findViewById<Button>(R.id.btn_contact_us).setOnClickListener {
            val intent = Intent(this@AddOfficeActivity, ContactUsActivity::class.java)
            startActivity(intent)
        }

        // When the stored key_subscription_type equals the default limit, a subscription-end popup
        // is shown instead of payment. Otherwise the wallet dialog opens, and the chosen method
        // comes back through onPaymentOption.
        findViewById<Button>(R.id.btn_save).setOnClickListener(View.OnClickListener {

            if(AppUtils.handleExpiredUser(this))  return@OnClickListener

            if (PrefsStore.getInt("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit) {
                AppUtils.showPopupSubscriptionEnd(this@AddOfficeActivity, getString(R.string.free_trial_version_of_office))
            } else {
                showWalletDialog()
            }
        })

    }

    /**
     * Fills the form from the loaded record and locks it with setFormEnabled(false), which leaves
     * the save button reading Edit. It uses the same status-menu rule as the pending view.
     */
    private fun showOfficeDetails() {

        val organizationName = office.organization_name
        setTitleText(organizationName!!)

        val canShow = !StringUtils.isEmpty(office!!.organization_id)
                && office!!.isPaid == 1 && !isParentOrg
                && PrefsStore.getInt("key_role_id", 0) == 5

        cityId = office.cityId!!
        stateId = office.stateId!!
        findViewById<EditText>(R.id.edt_name).setText(office.organization_name)
        // Puts the cursor after the trimmed length of the name text.
        findViewById<EditText>(R.id.edt_name).setSelection(findViewById<EditText>(R.id.edt_name).text.toString().trim().length)
        findViewById<EditText>(R.id.edt_city).setText(office.city_name)
        findViewById<EditText>(R.id.edt_state).setText(office.state_name)
        findViewById<EditText>(R.id.edt_address).setText(office.address)
        findViewById<EditText>(R.id.edt_mobile_no).setText(office.contact_number)

        setDeleteVisible(canShow)
        if (office!!.recordStatus == 1) {
            setDeleteIcon(R.drawable.ic_menu_office_detail_inactive)
        } else {
            setDeleteIcon(R.drawable.ic_menu_office_detail_active)
        }

        // The remaining-time card needs a missing or non-default-limit subscription type, a
        // non-empty organization id, a record that is not the parent org, and a non-empty expiry
        // date. The !! on officePlanInfo and expiry_date throws if either is null.
        findViewById<CardView>(R.id.card_show_remaining_time).visibility =
        if((office.subscription_type == null || office.subscription_type!! != DatabaseSchema.DefaultValues.defaultLimit)
                && !StringUtils.isEmpty(office!!.organization_id) && !isParentOrg
                && !StringUtils.isEmpty(office.officePlanInfo!!.expiry_date!!) )
            View.VISIBLE
        else
            View.GONE

        findViewById<TextView>(R.id.txt_current_remaining_time).text =
        if(!StringUtils.isEmpty(office.officePlanInfo!!.expiry_date!!))
            getString(R.string.your_current_plan_expiry_on)+" "+office.officePlanInfo!!.expiry_date!!
        else ""

        // The form takes orgPhoto from organization_logo, so buildAddOfficeRequest sends the
        // current logo unless a new upload follows.
        office.orgPhoto = office.organization_logo
        AppUtils.loadImage(this, office.organization_logo, findViewById<CircleImageView>(R.id.img_user), R.drawable.ic_office_placeholder)

        setFormEnabled(false)
    }

    /**
     * Looks up any fragment already tagged "dialog" before the wallet dialog is shown under that
     * same tag. The dialog reports the chosen method through onPaymentOption.
     */
    private fun showWalletDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null)
            ft.remove(prev)

        ft.addToBackStack(null)
        // Create and show the dialog.
        val walletDialog = WalletDialog().newInstance()
        walletDialog.setListener(this)
        walletDialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Switches all five input fields together and sets the save label. The save handler and
     * onImageClick read that label as the form's mode.
     */
    private fun setFormEnabled(enabled: Boolean) {

        findViewById<EditText>(R.id.edt_name).isEnabled = enabled
        findViewById<EditText>(R.id.edt_mobile_no).isEnabled = enabled
        findViewById<EditText>(R.id.edt_state).isEnabled = enabled
        findViewById<EditText>(R.id.edt_city).isEnabled = enabled
        findViewById<EditText>(R.id.edt_address).isEnabled = enabled

        if (enabled) {
            findViewById<Button>(R.id.btn_save).text = getString(R.string.update)
        } else {
            findViewById<Button>(R.id.btn_save).text = getString(R.string.edit)
        }
    }

    /**
     * viewId 1 opens the image picker dialog, and 3 asks for the contacts permission with code 86,
     * which onRequestPermissionsResult handles. Other ids are ignored.
     */
    override fun onItemSelected(viewId: Int) {
        when (viewId) {
            1 -> {
                val fragment = ImagePickerDialogFragment.newInstance(true)
                fragment.setListener(this)
                fragment.show(supportFragmentManager, fragment.tag)
            }
            3 -> requestPermissions(arrayOf(android.Manifest.permission.READ_CONTACTS), 86)
        }
    }

    /**
     * Expired users get no confirmation dialog. Everyone else is asked to confirm before the
     * status switch request is sent.
     */
    override fun onDeleteClick() {
        super.onDeleteClick()
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        confirmToggleStatus()
    }

    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    /**
     * When imagePath is empty, the upload sends a null logo part. Success requires the response
     * data to parse as a JSON object and then finishes through onSaveSuccess. A parse failure only
     * hides the progress dialog, with no message.
     */
    private fun uploadImage(retryable: Boolean, userId: String) {

        val logoBody = if (!StringUtils.isEmpty(imagePath)) ProgressRequestBody.createMultipartBodyPart(File(imagePath), null) else null

        val call = JobCardApplication.getApiClient().uploadOrganizationImages(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), 1, 6, userId, logoBody)
        ApiClient.enqueue("upload_media", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    showRetryDialog(retryable, error.message, userId)
                } else {
                    if (response != null && response.data != null) {
                        try {
                            JSONObject(response.data.toString())
                            Logger.logError("response", " = " + response.toString())
                            onSaveSuccess()
                        } catch (e: JSONException) {
                            showProgress(false)
                            e.printStackTrace()
                        }
                    } else {
                        showProgress(false)
                        showRetryDialog(retryable, getString(R.string.something_went_wrong), userId)
                    }

                }
            }
        })
    }

    /**
     * Try again shows progress and uploads again for the same organization id. Cancel still
     * finishes through onSaveSuccess, because updateOffice has already saved the record and only
     * the logo is missing.
     */
    fun showRetryDialog(retryable: Boolean, mesg: String, userId: String) {
        val p1 = DialogInterface.OnClickListener { di, id ->
            when (id) {
                DialogInterface.BUTTON_POSITIVE -> {
                    di.dismiss()
                    showProgress(true)
                    uploadImage(retryable, userId)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    di.dismiss()
                    onSaveSuccess()
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.error),
                mesg, getString(R.string.try_again), getString(R.string.cancel), p1,
                true, true)
    }

    fun setStatusChanged(statusChanged: Boolean) {
        this.statusChanged = statusChanged
    }

    /**
     * After a status switch the message depends on recordStatus, which is not updated locally and
     * so still holds the value from before the switch: 0 means the office was just activated.
     * After 300 ms the activity returns RESULT_OK and finishes.
     */
    private fun onSaveSuccess() {
        showProgress(false)

        if (statusChanged) {
            if (office!!.recordStatus == 0) {
                AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), " " + getString(R.string.success_activate),
                        "", 2, null, false)
            } else {
                AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), " " + getString(R.string.success_inactivate),
                        "", 2, null, false)
            }
        } else {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main),
                    getString(R.string.success_save), "", 2, null, false)
        }

        Handler().postDelayed({
            setResult(Activity.RESULT_OK)
            finish()
        }, 300)
    }

    /**
     * Only the pending path and the avatar are reset. orgPhoto keeps its earlier value, so a later
     * save still sends it.
     */
    override fun onRemovePictureClick() {

        findViewById<CircleImageView>(R.id.img_user).setImageResource(R.drawable.ic_office_placeholder)
        imagePath = ""
    }

    /**
     * Results that are not RESULT_OK are dropped for both the selection screen and the picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == SELECTION_REQUEST_CODE) {
            if (data != null) {
                // A city pick (type 0) also fills in the state from extra_name and extra_master_id
                // when stateId is still 0. For example, with stateId 0 both fields are set; with a
                // state already chosen only the city changes.
                if (data.getIntExtra("extra_type", 0) == 0) {
                    cityId = data.getIntExtra("extra_id", 0)
                    findViewById<EditText>(R.id.edt_city).setText(data.getStringExtra("extra_title"))
                    if (stateId == 0) {
                        findViewById<EditText>(R.id.edt_state).setText(data.getStringExtra("extra_name"))
                        stateId = data.getIntExtra("extra_master_id", 0)
                    }
                } else if (data.getIntExtra("extra_type", 0) == 1) {
                    stateId = data.getIntExtra("extra_id", 0)
                    findViewById<EditText>(R.id.edt_state).setText(data.getStringExtra("extra_title"))
                }
            }
        } else {
            // Picker and cropper each get the result in turn. The cropper's callback then sets
            // imagePath.
            if (imagePicker == null) {
                return
            }
            imagePicker.onActivityResult(requestCode, resultCode, data)
            if (imageCropper == null) {
                return
            }
            imageCropper.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Cancels pending requests under these four tags before the activity is torn down.
     */
    override fun onDestroy() {
        ApiClient.cancel("editProfile")
        ApiClient.cancel("add_office")
        ApiClient.cancel("inactivate_office")
        ApiClient.cancel("getOrderDetailData")
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 23 is the camera permission path and 86 is the contacts request made in
        // onItemSelected. All other codes are passed on to the image picker.
        if (requestCode == 23) {
            // The camera path requires exactly one grant result, while the contacts path accepts
            // any non-empty result whose first entry is granted.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker()
            } else {
                AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main),
                        getString(R.string.camera_permission), "", 1, null, false)
            }
        } else if (requestCode == 86) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startContactPicker()
            } else {
                AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main),
                        getString(R.string.contacts_permission), "", 1, null, false)
            }
        } else {
            if (imagePicker == null) {
                return
            }
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Sends the selection type, the title and the current stateId as extra_id. The result comes
     * back under SELECTION_REQUEST_CODE.
     */
    private fun openSelection(type: Int, title: String) {
        findViewById<View>(R.id.lnr_main).requestFocus()
        val intent = Intent(this, SelectionActivity::class.java)
        intent.putExtra("extra_type", type)
        intent.putExtra("extra_title", title)
        intent.putExtra("extra_id", stateId)
        startActivityForResult(intent, SELECTION_REQUEST_CODE)
    }

    /**
     * Replaces any filters already on the mobile field with this single length filter.
     */
    fun setMobileMaxLength(maxLength: Int) {
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(maxLength)

        findViewById<EditText>(R.id.edt_mobile_no).filters = FilterArray
    }

    /**
     * Turns every bundle value into its string form; a null value becomes the text "null". A null
     * bundle gives an empty object. Used to attach the Paytm response to payment status requests.
     */
    private fun bundleToParams(data: Bundle?): JsonObject {
        if (data == null) {
            return JsonObject()
        }
        val params = JsonObject()
        for (k in data!!.keySet()) {

            data!!.get(k)
            try {
                params.addProperty(k, data!!.get(k).toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return params
    }

    private fun showImagePicker() {
        val fragment = ImagePickerDialogFragment.newInstance(true)
        fragment.setListener(this)
        fragment.show(supportFragmentManager, fragment!!.tag)
    }

    /**
     * Any exception from showing or dismissing the dialog is printed and ignored, so callers never
     * fail here.
     */
    fun showProgress(show: Boolean) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Posts the form to the add-office API, which serves both new and existing offices. Progress
     * stays up through the optional logo upload, and whichever step ends the chain hides it.
     */
    private fun updateOffice() {
        showProgress(true)

        Logger.logErrorTrace("stateId = " + stateId)
        ApiClient.enqueue("add_office",
                JobCardApplication.getApiClient().addOfficeApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildAddOfficeRequest()), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@AddOfficeActivity, findViewById(R.id.lnr_main), error.message, "",
                            1, null, false)
                } else {
                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())
                        try {
                            val json = JSONObject(response.data.toString())

                            // A returned organization_id replaces the local one, so the logo
                            // upload targets the record just saved.
                            if (json.has("organization_id"))
                                office.organization_id = json.optString("organization_id")
                            Logger.logErrorTrace("imagePath = " + imagePath)

                            if (!StringUtils.isEmpty(imagePath)) {
                                uploadImage(false, office.organization_id!!)
                            } else {
                                onSaveSuccess()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            showProgress(false)
                        }

                    } else {
                        showProgress(false)
                        AppUtils.showSnackbar(this@AddOfficeActivity, findViewById<View>(R.id.lnr_main),
                                getString(R.string.something_went_wrong),
                                "", 1, null, false)
                    }
                }
            }
        })
    }

    /**
     * Throws if office.organization_id or office.orgPhoto is null. Name and mobile are trimmed,
     * the address is sent as typed, and the ids are sent as strings, with 0 when nothing was
     * chosen.
     */
    fun buildAddOfficeRequest(): AddOfficeRequest {
        return AddOfficeRequest(office.organization_id!!,
                findViewById<EditText>(R.id.edt_name).text.toString().trim(),
                AppUtils.getCountryCode(),
                findViewById<EditText>(R.id.edt_mobile_no).text.toString().trim(),
                findViewById<EditText>(R.id.edt_address).text.toString(),
                office.orgPhoto!!,
                stateId.toString(),
                cityId.toString())
    }

    /**
     * Clears the error text on name, state and address, and turns off the error state on mobile
     * and city.
     */
    private fun clearErrors() {
        findViewById<TextInputLayout>(R.id.input_name).error = null
        findViewById<TextInputLayout>(R.id.input_mobile_no).isErrorEnabled = false
        findViewById<TextInputLayout>(R.id.input_state).error = null
        findViewById<TextInputLayout>(R.id.input_city).isErrorEnabled = false
        findViewById<TextInputLayout>(R.id.input_address).error = null
    }

    /**
     * Sends the organization id as an integer, 0 when empty, and parseInt throws on non-numeric
     * text; it also sends the current recordStatus. Only a response whose data parses as a JSON
     * object sets statusChanged and finishes through onSaveSuccess.
     */
    private fun inactivateOffice() {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main),
                    getString(R.string.error_internet), "", 1, null, false)
            return
        }

        showProgress(true)
        ApiClient.enqueue("inactivate_office",
                JobCardApplication.getApiClient().inacativateOffice(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        InactivateOfficeRequest(if (!StringUtils.isEmpty(office.organization_id)) Integer.parseInt(office.organization_id!!) else 0, office.recordStatus)),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        showProgress(false)
                        if (error != null) {
                            AppUtils.showSnackbar(this@AddOfficeActivity, findViewById<View>(R.id.lnr_main),
                                    error.message, "", 1, null, false)
                        } else {
                            if (response != null && response.data != null) {
                                Logger.logErrorTrace(response.toString())
                                try {
                                    JSONObject(response.data.toString())
                                    statusChanged = true
                                    onSaveSuccess()
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    AppUtils.showSnackbar(this@AddOfficeActivity, findViewById<View>(R.id.lnr_main),
                                            getString(R.string.something_went_wrong), "",
                                            1, null, false)
                                }

                            } else {
                                AppUtils.showSnackbar(this@AddOfficeActivity, findViewById<View>(R.id.lnr_main),
                                        getString(R.string.something_went_wrong), "",
                                        1, null, false)
                            }
                        }
                    }
                })
    }

    /**
     * A recordStatus of 0 asks to activate; any other value asks to inactivate. Yes runs
     * inactivateOffice in both cases and No only dismisses.
     */
    private fun confirmToggleStatus() {

        val p1 = DialogInterface.OnClickListener { di, id ->
            when (id) {
                DialogInterface.BUTTON_POSITIVE -> {
                    setChanged(true)
                    di.dismiss()
                    inactivateOffice()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    di.dismiss()
                }
            }
        }
        if (office != null && office!!.recordStatus == 0) {
            AppUtils.showAlertDialog(this, getString(R.string.activate),
                    getString(R.string.activate_office_alert), getString(R.string.yes), getString(R.string.no), p1,
                    true, true)
        } else {
            AppUtils.showAlertDialog(this, getString(R.string.inactivate),
                    getString(R.string.delete_office_alert), getString(R.string.yes), getString(R.string.no), p1,
                    true, true)
        }
    }

    override fun networkNotAvailable() {
        Logger.logErrorTrace("networkNotAvailable: ")
    }

    /**
     * Reports status 1 with the Razorpay payment id. showError is true, so a server success opens
     * the thank-you screen and a failure offers a retry.
     */
    override fun onPaymentSuccess(razorpayPaymentID: String) {
        try {
            val params = JsonObject()
            params.addProperty("status", 1)
            params.addProperty("trans_id", razorpayPaymentID)
            params.addProperty("reason", "Payment Successful")
            updatePaymentStatus(true, params)
        } catch (e: Exception) {
            Log.e(tag, "Exception in onPaymentSuccess", e)
        }
    }

    /**
     * Reports the SDK error code as the status with trans_id 0. showError is false, so after the
     * snackbar, server errors stay silent and success does not navigate.
     */
    override fun onPaymentError(errorCode: Int, response: String) {
        try {
            val params = JsonObject()
            params.addProperty("status", errorCode)
            params.addProperty("trans_id", 0)
            params.addProperty("reason", response)
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), "Payment failed : ".plus(response),
                    "", 1, null, false)
            updatePaymentStatus(false, params)
        } catch (e: Exception) {
            Log.e(tag, "Exception in onPaymentError", e)
        }

    }

    /**
     * Called by the wallet dialog. The option is stored before startPayment runs because
     * updatePaymentStatus sends it later.
     */
    override fun onPaymentOption(paymentOption: Int) {
        this.paymentOption = paymentOption
        startPayment(selectedPlanIndex, paymentOption)
    }

    /**
     * Razorpay takes the amount in paise, so rupees are multiplied by 100: a totalAmount of 2999
     * becomes "299900". The order id is sent as the description, and email and contact are
     * prefilled from stored prefs. Any exception here becomes a snackbar.
     */
    fun startRazorpayCheckout(orderId: String, amount: Long) {

        val activity: Activity = this
        val co = Checkout()

        try {
            val options = JSONObject()
            options.put("name", getString(R.string.app_name))
            options.put("description", orderId)
            options.put("currency", "INR")
            options.put("amount", (amount * 100).toString())
            val preFill = JSONObject()
            preFill.put("email", PrefsStore.getStringOrEmpty("key_email"))
            preFill.put("contact", PrefsStore.getStringOrEmpty("key_mobile"))
            options.put("prefill", preFill)
            co.open(activity, options)
        } catch (e: Exception) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), "Error in payment: " + e.message,
                    "", 2, null, false)
            e.printStackTrace()
        }

    }

    /**
     * This and the other Paytm error and cancel callbacks all end in handlePaymentFailure, which
     * reports status 0 without navigation.
     */
    override fun clientAuthenticationFailed(inErrorMessage: String) {
        Logger.logErrorTrace("clientAuthenticationFailed: $inErrorMessage")
        handlePaymentFailure(inErrorMessage)
    }

    /**
     * Any STATUS other than TXN_SUCCESS is treated as a failure. The message falls back from
     * RESPMSG to STATUS to "Payment failed". Both branches attach the whole Paytm response as a
     * JSON string under "paytm".
     */
    override fun onTransactionResponse(inResponse: Bundle) {
        Logger.logErrorTrace("onTransactionResponse: " + inResponse.toString())
        val jsonPayment = bundleToParams(inResponse)
        val txnStatus = inResponse.getString("STATUS")
        if ("TXN_SUCCESS" != txnStatus) {
            val message = inResponse.getString("RESPMSG") ?: txnStatus ?: "Payment failed"
            val failureParams = JsonObject()
            failureParams.addProperty("status", 0)
            failureParams.addProperty("trans_id", 0)
            failureParams.addProperty("reason", message)
            failureParams.addProperty("paytm", jsonPayment.toString())
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), "Payment failed : ".plus(message),
                    "", 1, null, false)
            updatePaymentStatus(false, failureParams)
            return
        }
        val params = JsonObject()
        params.addProperty("status", 1)
        params.addProperty("trans_id", "1")
        params.addProperty("reason", "Payment Successful")
        params.addProperty("paytm", jsonPayment.toString())
        updatePaymentStatus(true, params)
    }

    override fun someUIErrorOccurred(inErrorMessage: String) {
        Logger.logErrorTrace("someUIErrorOccurred: $inErrorMessage")
        handlePaymentFailure(inErrorMessage)
    }

    override fun onErrorLoadingWebPage(iErrorCode: Int, inErrorMessage: String, inFailingUrl: String) {
        Logger.logErrorTrace("onErrorLoadingWebPage: " + iErrorCode.toString())
        Logger.logErrorTrace("onErrorLoadingWebPage: $inErrorMessage")
        Logger.logErrorTrace("onErrorLoadingWebPage: $inFailingUrl")
        handlePaymentFailure(inErrorMessage)
    }

    override fun onBackPressedCancelTransaction() {
        Logger.logErrorTrace("onBackPressedCancelTransaction: ")
        handlePaymentFailure("cancel transaction")
    }

    override fun onTransactionCancel(inErrorMessage: String, inResponse: Bundle) {
        Logger.logErrorTrace("onTransactionCancel: $inErrorMessage")
        Logger.logErrorTrace("onTransactionCancel: $inResponse")
        handlePaymentFailure(inErrorMessage)
    }

    /**
     * When offline, no order is requested. The order request amount is the plan price plus
     * taxPrice: price 2999 with taxPrice 539.82 gives "3538.82". Both checkouts, however, are
     * opened with planInfo.totalAmount.
     */
    private fun startPayment(index: Int, paymentMode: Int) {

        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity()
            return
        }
        showProgress(true)

        ApiClient.enqueue("getOrderDetailData",
                JobCardApplication.getApiClient().getPaymentOrderId(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        AddPaymentRequest(planList!![index].planId.toString(), paymentMode.toString(),
                                (planList!![index].price.toDouble() + planList!![selectedPlanIndex].taxPrice).toString(),
                                PrefsStore.getStringOrEmpty("key_mobile"))),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        showProgress(false)
                        if (error != null) {
                            AppUtils.showSnackbar(this@AddOfficeActivity, findViewById(R.id.lnr_main), error.message,
                                    "", 1, null, false)
                        } else if (response != null && response.data != null) {
                            Logger.logErrorTrace(response.toString())
                            try {
                                val responseObj = JSONObject(response.data.toString())
                                val officePaymentOrder = Gson().fromJson(responseObj.toString(), PaymentOrder::class.java)
                                // These order fields are stored before checkout opens, because
                                // every later payment callback sends them in updatePaymentStatus.
                                planId = planList!![index].planId.toString()
                                customerId = officePaymentOrder.customerId
                                orderId = officePaymentOrder.orderId
                                planDescription = planList!![index].planName+" "+planList!![index].planType

                                Logger.logErrorTrace("PLANTYPE-->> "+planList!![index].planName+" -- >>> "+planList!![index].planType)
                                if (paymentMode == 1) {
                                    startRazorpayCheckout(orderId, planInfo.totalAmount!!)
                                } else {
                                    startPaytmCheckout(officePaymentOrder, planInfo.totalAmount!!)
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        } else {
                            AppUtils.showSnackbar(this@AddOfficeActivity, findViewById(R.id.lnr_main),
                                    getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                })
    }

    /**
     * Builds the Paytm order from the fields of the server's order response, with TXN_AMOUNT taken
     * from the amount argument and MOBILE_NO from stored prefs. This activity is passed as the
     * transaction callback.
     */
    fun startPaytmCheckout(officePaymentOrder: PaymentOrder, amount: Long) {

        val service = PaytmPGService.getProductionService()
        val paramMap = HashMap<String, String>()
        paramMap["CALLBACK_URL"] = officePaymentOrder.callbackUrl
        paramMap["CHANNEL_ID"] = officePaymentOrder.channelId
        paramMap["CHECKSUMHASH"] = officePaymentOrder.checkSumHash
        paramMap["CUST_ID"] = officePaymentOrder.customerId
        paramMap["INDUSTRY_TYPE_ID"] = officePaymentOrder.industryTypeId
        paramMap["MID"] = officePaymentOrder.mid
        paramMap["ORDER_ID"] = officePaymentOrder.orderId
        paramMap["TXN_AMOUNT"] = amount.toString()
        paramMap["WEBSITE"] = officePaymentOrder.website
        paramMap["MOBILE_NO"] = PrefsStore.getStringOrEmpty("key_mobile")
        val order = PaytmOrder(paramMap)
        service.initialize(order, null)
        service.startPaymentTransaction(this, true, true, this)

    }

    /**
     * Try again resends the same params with the same showError flag. The negative button gets an
     * empty label.
     */
    fun showPaymentRetry(retryable: Boolean, mesg: String, jsonPayment: JsonObject) {
        val q2 = DialogInterface.OnClickListener { di, id ->
            when (id) {
                DialogInterface.BUTTON_POSITIVE -> {
                    di.dismiss()
                    showProgress(true)
                    updatePaymentStatus(retryable, jsonPayment)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    di.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.error),
                mesg, getString(R.string.try_again), "", q2,
                true, true)
    }

    /**
     * Offline always shows the retry dialog, whatever the flag. With showError true, a server
     * error or empty data offers a retry, and a success opens ThankYouActivity with the returned
     * expiry_date and the plan details, then finishes. With showError false, errors are silent and
     * success does nothing more.
     */
    private fun updatePaymentStatus(showError: Boolean, params: JsonObject) {
        if (!StringUtils.isNetworkAvailable(this)) {
            val message = getString(R.string.no_connectivity)
            showPaymentRetry(showError, message, params)
            return
        }
        showProgress(true)

        ApiClient.enqueue("updatePaymentStatus",
                JobCardApplication.getApiClient().updatePaymentStatus(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        UpdatePaymentStatus(customerId, orderId, planId, paymentOption, 0, office.organization_id, params)),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        showProgress(false)
                        if (error != null) {
                            if (showError)
                                showPaymentRetry(showError, getString(R.string.something_went_wrong), params)
                        } else if (response != null && response.data != null) {
                            Logger.logErrorTrace(response.toString())
                            try {
                                val responseObj = JSONObject(response.data.toString())
                                if (showError) {
                                    val intent = Intent(this@AddOfficeActivity, ThankYouActivity::class.java)
                                    intent.putExtra("extra_date", responseObj.optString("expiry_date"))
                                    intent.putExtra("extra_data", planDescription)
                                    intent.putExtra("extra_id", planId)
                                    intent.putExtra("extra_is_from_dashboard", isFromDashboard)
                                    startActivity(intent)
                                    finish()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        } else {
                            if (showError)
                                showPaymentRetry(showError, getString(R.string.something_went_wrong), params)
                        }
                    }
                })
    }

    /**
     * Wraps the message both as "reason" and inside a "paytm" JSON string, in the same shape as
     * the Paytm response failures. Reported with showError false, so nothing follows the snackbar.
     */
    private fun handlePaymentFailure(message: String) {
        val params = JsonObject()
        params.addProperty("status", 0)
        params.addProperty("trans_id", 0)
        params.addProperty("reason", message)
        val jsonPayment = JsonObject()
        jsonPayment.addProperty("reason", message)
        params.addProperty("paytm", jsonPayment.toString())
        AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), "Payment failed : ".plus(message),
                "", 1, null, false)
        updatePaymentStatus(false, params)
    }
}
