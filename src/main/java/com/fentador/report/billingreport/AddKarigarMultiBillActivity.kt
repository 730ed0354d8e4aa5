/*
 * Lets a user enter one bill that covers several job slips of a karigar, attach bill photos, and
 * save it. In setupViews the job slips passed as "extra_data" go out in one request tagged 7.
 * onSuccess parses the reply into KarigarBillingModel rows, populateBillingList regroups them into
 * the adapter, and updateTotalAmount sums them into totalAmount, which onQuantityChanged then
 * adjusts as rows are edited. Save runs validateInputs, posts the per-slip amounts tagged 8, and
 * on success uploads the local images one at a time, using imageIndex as a cursor, before
 * showSuccessAndFinish. jobslipIds is built during the first request and sent with every image
 * upload, so that request must run before any upload.
 */
package com.fentador.report.billingreport

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.Button
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialPhotoAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddKarigarBillingJobSlipRequest
import com.fentador.api.request.AddKarigarBillingRequest
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.preview.JobslipDetailsActivity
import com.fentador.jobslip.preview.groupBillingDesignsByPiece
import com.fentador.jobslip.preview.groupDesignsByDesignId
import com.fentador.jobslip.preview.sumBillingAmounts
import com.fentador.logging.ImageCropper
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.model.JobSlipModel
import com.fentador.model.KarigarBillingDesignModel
import com.fentador.model.KarigarBillingMaterialModel
import com.fentador.model.KarigarBillingModel
import com.fentador.utils.AppUtils
import com.fentador.utils.FileUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives several kinds of callback. Picker dialog choices arrive through
 * ImagePickerDialogFragment.Listener, presenter results through ApiCallbacks, the chosen date
 * through StringCallback, and per-row amount edits through QuantityEditListener.
 */
class AddKarigarMultiBillActivity :
    BaseToolbarActivity(),
    OnSelectionListener,
    ImagePickerDialogFragment.Listener,
    ApiCallbacks,
    StringCallback,
    KarigarBillingAdapter.QuantityEditListener {

    /**
     * Cursor into imageList for the upload chain. uploadOrFinish resets it to 0. The upload
     * success handler moves it forward, and so does uploadImages4 when it skips entries that are
     * already remote.
     */
    private var imageIndex = 0

    private var karigarBilling: KarigarBillingModel? = null

    /**
     * Created in setupViews before submitJobSlipBilling runs. Any call that uses it before
     * setupViews would fail on the lateinit.
     */
    private lateinit var presenter: ApiRequestPresenter
    /**
     * Holds the last dialog opened by showLoading(true), and showLoading(false) dismisses whatever
     * is stored here. A second showLoading(true) overwrites the reference, which is why
     * uploadImage checks isShowing before opening one.
     */
    private var progressDialog: Dialog? = null

    private var photoAdapter: MaterialPhotoAdapter? = null
    /**
     * Starts out wrapping billingList. populateBillingList swaps in the regrouped rows with
     * setNewData, and both the save button and updateTotalAmount read adapter.data.
     */
    private var jobSlipAdapter: KarigarBillingAdapter? = null
    /**
     * Job slips taken from the intent. submitJobSlipBilling builds its request from this list, and
     * resubmitBilling reruns that request.
     */
    private var jobSlipList: ArrayList<JobSlipModel>? = null
    /**
     * Running total shown in txt_main_total_amount. updateTotalAmount recomputes it, and
     * onQuantityChanged shifts it.
     */
    private var totalAmount: Double = 0.0

    /**
     * Request code for ImageSliderActivity. onActivityResult treats a result with this code as the
     * edited image list.
     */
    private val imageRequestCode = 35

    /**
     * Used as a permission request code. When onRequestPermissionsResult sees this code with a
     * grant, it opens the picker.
     */
    private val cameraRequestCode = 23
    /**
     * When this is empty, onBillPhotoClick opens the picker; otherwise it opens the slider.
     * tryAddPhoto and onBillPhotoClick set it to null before showing the picker.
     */
    private var pendingImagePath: String? = ""
    /**
     * Passed to MaterialPhotoAdapter when the adapter is built, so both work on the same list.
     * Entries whose imageName contains "http" count as already uploaded and are skipped by
     * uploadImages4 and removeImageAt.
     */
    private var imageList = ArrayList<ImageModel>()
    private val billingList = ArrayList<KarigarBillingModel>()
    /**
     * Comma-joined master ids of the job slips; for example, ids "12" and "15" give "12,15".
     * uploadImage sends this string with each image.
     */
    private var jobslipIds = ""
    /**
     * Rebuilt from scratch on every submitJobSlipBilling call, so repeated fetches do not pile up
     * duplicate ids.
     */
    private var jobslipIdList = ArrayList<String>()


    /**
     * Set by validateInputs to the trimmed biller text, and reset to "" when that text is
     * rejected. The save request reads it through getBillerName.
     */
    private var billerName: String = ""

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    fun getBillerName(): String {
        return billerName
    }


    /**
     * Only RESULT_OK results are handled. A slider result replaces the image list; every other
     * request code goes to the picker and the cropper, and the cropper delivers finished crops to
     * the listener set in initImagePicker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == imageRequestCode) {
            data?.let {
                val imageList = data.getSerializableExtra("extra_list") as ArrayList<ImageModel>
                karigarBilling?.challanBillList = imageList
                this.imageList = imageList
                photoAdapter!!.notifyDataSetChanged()
            }
        } else {
            imagePicker?.onActivityResult(requestCode, resultCode, data)
            imageCropper?.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * On API 23 and above this goes through startCameraCapture; below that it opens the picker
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
     * setupViews reads views, so the views must be bound before it runs. setupViews also creates
     * the presenter and may start the job-slip request, and initImagePicker registers the crop
     * listener before any crop can arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jobslip_bill)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.karigarwise_billing_reports))
        setBackArrowIcon()
        setRightMenuIcon(R.drawable.ic_sort_white_24dp_selector)
        bindErrorViews()
        collapseRightMenu()
        setupViews()
        initPicker(findViewById<RelativeLayout>(R.id.lnr_main))
        initImagePicker()
    }

    /**
     * Clears the keyboard and moves focus to the root layout, then opens a date picker seeded with
     * the current field value. The chosen value comes back through onValueSelected.
     */
    override fun onDateClick() {
        StringUtils.hideKeyboard(this)
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        var date = Date()

        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date).text.toString())) {
            // The field is parsed without a time part. Text that does not match this pattern throws
            // ParseException, and the picker then opens on the current date.
            val sdf = SimpleDateFormat("dd-MMM-yyyy")
            try {
                date = sdf.parse(findViewById<EditText>(R.id.edt_bill_date).text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // The picker uses the same pattern that is parsed above, so the text it writes back parses
        // the next time the field is tapped.
        AppUtils.showDatePicker(this, date, "dd-MMM-yyyy", this, null)

    }

    /**
     * Does nothing when the picker is null. Otherwise gallery images are requested at an output
     * size of 1000 by 1000.
     */
    override fun onGalleryClick() {
        val picker = imagePicker ?: return
        picker.setOutputSize(1000, 1000)
        picker.openGallery(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A grant counts only when there is exactly one result and it is PERMISSION_GRANTED.
            // For code 25 only a denial produces a visible effect, the storage snackbar.
            25 -> if ((grantResults.size != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                AppUtils.showSnackbar(
                    this,
                    findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.storage_permission),
                    "",
                    1,
                    null,
                    false
                )
            }
            // A camera grant opens the picker; a denial shows the camera-permission snackbar. Any
            // other request code goes to the picker.
            cameraRequestCode -> if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker()
            } else {
                AppUtils.showSnackbar(
                    this,
                    findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.camera_permission),
                    "",
                    1,
                    null,
                    false
                )
            }
            else -> imagePicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restore state members from saved instance
        imagePicker.onRestoreInstanceState(savedInstanceState)
        imageCropper.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Without storage permission on API 23+ the cleanup is skipped. Otherwise the
            // FentadorPdf folder is deleted on every resume, including the return from the slider or
            // picker.
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            val dir = File(Environment.getExternalStorageDirectory().toString() + "/FentadorPdf")
            AppUtils.deleteRecursively(dir)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The sort popup anchors to the toolbar view passed in, so that view must not be null here.
     */
    override fun onRightMenuClick(view: View?) {
        super.onRightMenuClick(view)
        showSortMenu(view!!)
    }

    /**
     * Saves picker and cropper state, which onRestoreInstanceState hands back to them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker?.onSaveInstanceState(outState)
        imageCropper?.onSaveInstanceState(outState)
    }

    override fun onNoInternet() {
        AppUtils.showSnackbar(
            this,
            findViewById<RelativeLayout>(R.id.lnr_main),
            getString(R.string.error_internet),
            getString(R.string.retry),
            1,
            null,
            false
        )
    }

    /**
     * Opens the picker dialog with this activity as its listener. The user's choice returns
     * through onCameraClick, onGalleryClick or onRemovePictureClick.
     */
    private fun showImagePicker() {
        val dialogFragment = ImagePickerDialogFragment.newInstance(true)
        dialogFragment.setListener(this)
        val manager = supportFragmentManager
        val dialogTag = dialogFragment.tag
        dialogFragment.show(manager, dialogTag)
    }

    /**
     * Checks the bill number, then the bill date, then the biller name, and stops at the first one
     * that fails. On failure it focuses that field and sets the error on its TextInputLayout.
     * clearErrors runs first so that errors from an earlier attempt disappear.
     */
    private fun validateInputs(): Boolean {
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        clearErrors()
        // The trim predicate removes leading and trailing characters up to and including the space
        // character, which covers control characters as well as blanks.
        billerName = findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).text.toString().trim { it <= ' ' }

        if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_no).text.toString())) {
            findViewById<EditText>(R.id.edt_bill_no).requestFocus()
            findViewById<TextInputLayout>(R.id.input_bill_no).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_bill_no).error = getString(R.string.error_bill_no)
            return false
        }
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date).text.toString())) {
            findViewById<EditText>(R.id.edt_bill_date).requestFocus()
            findViewById<TextInputLayout>(R.id.input_bill_date).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_bill_date).error = getString(R.string.error_bill_date)
            return false
        }
        // A name that is empty or ends in "-" or "," is rejected; for example, "ABC," fails.
        // billerName is then cleared so that the save request cannot pick up the rejected text.
        if (StringUtils.isEmpty(billerName) || billerName.endsWith("-", true) || billerName.endsWith(",", true)) {
            billerName = ""
            findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).requestFocus()
            findViewById<TextInputLayout>(R.id.input_biller_name).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_biller_name).error = getString(R.string.error_bill_date)
            return false
        }

        return true

    }

    // Requests the billing details for every job slip passed to this screen.
    private fun submitJobSlipBilling() {
        // Each job slip becomes a JSON object with its master id, created date and slip number.
        // Nothing is sent when the list is null or empty.
        val cardArray = JsonArray()
        jobslipIdList = ArrayList()
        jobSlipList?.let {
            if (it.size > 0) {
                val jobSlipSize = it.size
                for (i in 0 until jobSlipSize) {
                    var cardObject = JsonObject()
                    cardObject.addProperty("jobslip_master_id", it[i].jobslipMasterId)
                    cardObject.addProperty("created_date_time", it[i].jobslipDate)
                    // The !! throws if a slip has no master id, and that happens after the slip's
                    // object has already been started.
                    jobslipIdList.add(it[i].jobslipMasterId!!)
                    cardObject.addProperty("jobslip_no", it[i].jobslipNo)
                    cardArray.add(cardObject)
                }
                // Both branches produce the same comma-separated string. The split is only about
                // which joining API is used on each API level.
                jobslipIds = if (Build.VERSION.SDK_INT >= 26) {
                    jobslipIdList.joinToString(",")
                } else {
                    TextUtils.join(",", jobslipIdList)
                }
                // The karigar org id comes from the first slip only. The reply, tagged 7, is
                // handled by onSuccess, which passes it to populateBillingList.
                presenter.printKarigarBillingJobSlip(AddKarigarBillingJobSlipRequest(it[0].karigarOrgId, cardArray), 7)
            }
        }
    }

    /**
     * The 800 ms delay lets the success snackbar show before the pull-data call, the RESULT_OK
     * result and finish.
     */
    private fun showSuccessAndFinish() {
        showLoading(false)
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.success_save), "", 2, null, false)
        Handler().postDelayed({
            AppUtils.startPullData(this@AddKarigarMultiBillActivity)
            setResult(Activity.RESULT_OK)
            finish()
        }, 800)
    }

    /**
     * Runs after the save succeeds. With images, the upload chain starts at index 0; with none,
     * the screen finishes straight away.
     */
    private fun uploadOrFinish() {
        if (imageList.size > 0) {
            imageIndex = 0
            uploadImages4()
        } else {
            showSuccessAndFinish()
        }
    }

    private fun setupViews() {
        presenter = ApiRequestPresenter(this, this)
        findViewById<RecyclerView>(R.id.rv_photo).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_photo).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_jobslip_data).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_jobslip_data).isNestedScrollingEnabled = false
        jobSlipAdapter = KarigarBillingAdapter(this, billingList)
        findViewById<RecyclerView>(R.id.rv_jobslip_data).adapter = jobSlipAdapter
        // The job-slip request starts only when the intent carries "extra_data".
        intent.getSerializableExtra("extra_data")?.let {
            jobSlipList = intent.getSerializableExtra("extra_data") as ArrayList<JobSlipModel>?
            submitJobSlipBilling()
        }
        findViewById<TextInputLayout>(R.id.input_biller_name).hint = getString(R.string.biller_name) + "*"
        findViewById<EditText>(R.id.edt_bill_date).setOnClickListener { onDateClick() }
        findViewById<ImageView>(R.id.img_photo).setOnClickListener { tryAddPhoto() }
        findViewById<TextView>(R.id.txt_photo).setOnClickListener { tryAddPhoto() }
        findViewById<ImageView>(R.id.img_bill_photo).setOnClickListener { onBillPhotoClick() }
        findViewById<LinearLayout>(R.id.lnr_bill).setOnClickListener { findViewById<NestedScrollView>(R.id.scrollview).fullScroll(130) }
        findViewById<RecyclerView>(R.id.rv_photo).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_photo).isNestedScrollingEnabled = false

        // Save builds one object per adapter row, pairing the row's master id with its
        // totalDesignQuantity as the amount. It then posts the bill number, the date converted by
        // formatDateTimeDisplay, the bill amount text and the biller name. The reply, tagged 8,
        // leads through onSuccess to uploadOrFinish.
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (!validateInputs()) return@setOnClickListener
            val cardArray = JsonArray()
            val adapter = jobSlipAdapter
            if (adapter != null) {

                val jobSlipSize = adapter.data.size
                for (i in 0 until jobSlipSize) {
                    var cardObject = JsonObject()
                    cardObject.addProperty("jobslip_master_id", adapter.data[i].jobslipMasterId)
                    cardObject.addProperty("amount", adapter.data[i].totalDesignQuantity)
                    cardArray.add(cardObject)
                }
                presenter.saveKarigarBilling(
                    AddKarigarBillingRequest(
                        String.format("%s", findViewById<EditText>(R.id.edt_bill_no).text.toString()),
                        "",
                        AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_bill_date).text.toString(), false),
                        "",
                        findViewById<EditText>(R.id.edt_bill_amount).text.toString(),
                        getBillerName(),
                        cardArray
                    ),
                    8
                )
            } else {
                AppUtils.showSnackbar(
                    this,
                    findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.no_data_found),
                    getString(R.string.retry),
                    1,
                    null,
                    false
                )
            }
        }
        // Tapping a row's job number opens JobslipDetailsActivity for that row's master id. The
        // position is checked against the adapter data size first, so a stale position opens
        // nothing.
        findViewById<RecyclerView>(R.id.rv_jobslip_data).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                    R.id.txt_job_no -> {
                        if (jobSlipAdapter != null && jobSlipAdapter!!.data != null) {
                            if (position < jobSlipAdapter!!.data.size) {
                                val intent = Intent(this@AddKarigarMultiBillActivity, JobslipDetailsActivity::class.java)
                                intent.putExtra("extra_master_id", jobSlipAdapter!!.data[position].jobslipMasterId)
                                startActivity(intent)
                            }
                        }
                    }
                    R.id.check_paid -> {
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) = Unit

        })
    }


    /**
     * Opens a loading dialog only when none is showing, so one dialog stays up across the whole
     * chain of uploads. Each image is sent with the device id, the stored auth token and
     * jobslipIds.
     */
    private fun uploadImage(imagePath: String) {
        if (progressDialog?.isShowing != true) showLoading(true)
        val sourceFile = File(imagePath)
        val multipartBody = ProgressRequestBody.createMultipartBodyPart(sourceFile, null)
        val call = JobCardApplication.getApiClient().uploadImages(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            9,
            jobslipIds,
            multipartBody, 1, ""
        )

        ApiClient.enqueue("upload_media", call, object : ApiCallback {

            override fun onResponse(response: ErrorResponse?, baseResponseV2: BaseResponse?) {
                // An ErrorResponse, like a response with null data, dismisses the loading dialog
                // and opens the retry dialog.
                if (response != null) {
                    showLoading(false)
                    showErrorDialog()
                } else if (baseResponseV2 != null && baseResponseV2.data != null) {
                    try {

                        // The dialog closes once the image just uploaded was the last index. For
                        // example, with 3 images, index 2 closes it, imageIndex becomes 3, and
                        // uploadImages4 then ends in showSuccessAndFinish.
                        if (imageList.size - 1 == imageIndex) {
                            showLoading(false)
                        }
                        imageIndex++
                        uploadImages4()
                    } catch (e: JSONException) {
                        showLoading(false)
                        e.printStackTrace()
                    }

                } else {
                    showLoading(false)
                    showErrorDialog()
                }

            }
        })
    }

    /**
     * On a successful crop, the file is compressed and added to imageList as an ImageModel; then
     * the photo adapter is refreshed, or created if it does not exist yet, and rv_photo is shown.
     * Both illegal-file results show the same input-file message.
     */
    private fun initImagePicker() {
        imageCropper.setListener { result, resultFile, sourceFile, resultUri ->
            if (result == ImageCropper.CropResult.success) {
                if (resultUri != null && !StringUtils.isEmpty(resultUri.toString())) {
                    val path = resultUri.path
                    val file = AppUtils.compressImage(this, 9, path)
                    if (file != null) {
                        val imagePath = file.absolutePath
                        val model = ImageModel()
                        model.imageName = imagePath
                        imageList.add(model)
                        // notifyDataSetChanged returns Unit, so the elvis branch calls
                        // initPhotoAdapter only when photoAdapter is null.
                        photoAdapter?.notifyDataSetChanged() ?: initPhotoAdapter()
                        findViewById<RecyclerView>(R.id.rv_photo).visibility =
                            if (imageList.size > 0) View.VISIBLE else View.GONE
                    }
                }

            } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(
                    this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false
                )
            } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(
                    this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false
                )
            }
        }
    }

    /**
     * Photos can be added only while the bill date field is enabled; otherwise a snackbar explains
     * why. pendingImagePath is cleared before the picker opens.
     */
    private fun tryAddPhoto() {
        if (!(findViewById<EditText>(R.id.edt_bill_date).isEnabled)) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.click_on_edit_bill_msg),
                "",
                3,
                null,
                false
            )
            return
        }
        StringUtils.hideKeyboard(this@AddKarigarMultiBillActivity)
        pendingImagePath = null
        showImagePicker()
    }

    override fun onRemovePictureClick() {

    }

    /**
     * Only position 1 opens the picker dialog; other positions do nothing.
     */
    override fun onItemSelected(position: Int) {
        if (position == 1) {
            val dialogFragment = ImagePickerDialogFragment.newInstance(true)
            dialogFragment.setListener(this)
            val manager = supportFragmentManager
            val dialogTag = dialogFragment.tag
            dialogFragment.show(manager, dialogTag)
        }
    }

    /**
     * Both sort menu items end up here, and either one reruns the same job-slip request.
     */
    private fun resubmitBilling(sortBy: Int) {
        submitJobSlipBilling()
    }

    override fun onValueChanged(string: String) {
        string.let { AppUtils.formatDateTimeDisplay(it, true) }
    }

    /**
     * Writes the date chosen in the picker into the bill date field, where onDateClick and
     * validateInputs read it.
     */
    override fun onValueSelected(value: String) {
        findViewById<EditText>(R.id.edt_bill_date).setText(value)
    }

    /**
     * With no pending path this behaves like tryAddPhoto. Otherwise it opens the slider for a
     * result, and onActivityResult replaces imageList with the slider's list.
     */
    private fun onBillPhotoClick() {
        if (StringUtils.isEmpty(pendingImagePath)) {
            if (!(findViewById<EditText>(R.id.edt_bill_date).isEnabled)) {
                AppUtils.showSnackbar(
                    this,
                    findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.click_on_edit_bill_msg),
                    "",
                    3,
                    null,
                    false
                )
                return
            }

            pendingImagePath = null
            showImagePicker()
        } else {
            val intent = Intent(this, ImageSliderActivity::class.java)
            intent.putExtra("extra_data", imageList)
            intent.putExtra("extra_job_no", true)
            startActivityForResult(intent, imageRequestCode)
        }

    }

    /**
     * Clears both the error text and the error state on all three inputs, so that each validation
     * pass starts clean.
     */
    private fun clearErrors() {
        findViewById<TextInputLayout>(R.id.input_bill_no).error = null
        findViewById<TextInputLayout>(R.id.input_bill_date).error = null
        findViewById<TextInputLayout>(R.id.input_biller_name).error = null
        findViewById<TextInputLayout>(R.id.input_bill_no).isErrorEnabled = false
        findViewById<TextInputLayout>(R.id.input_bill_date).isErrorEnabled = false
        findViewById<TextInputLayout>(R.id.input_biller_name).isErrorEnabled = false
    }

    /**
     * Builds the adapter once over the shared imageList. After that, photos are refreshed through
     * notifyDataSetChanged.
     */
    private fun initPhotoAdapter() {
        if (photoAdapter == null) {
            photoAdapter = MaterialPhotoAdapter(this, imageList, false)
            photoAdapter!!.setRemovable(true)
            findViewById<RecyclerView>(R.id.rv_photo).adapter = photoAdapter
            photoAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // Child clicks are ignored for positions outside imageList. Removal is blocked
                    // while the bill date is disabled and otherwise goes through
                    // confirmDeleteImage, while tapping a picture opens the slider at that index
                    // without waiting for a result.
                    if (position < imageList.size) {
                        when (view!!.id) {
                            R.id.img_remove -> if (!(findViewById<EditText>(R.id.edt_bill_date).isEnabled)) {
                                AppUtils.showSnackbar(
                                    this@AddKarigarMultiBillActivity,
                                    findViewById<RelativeLayout>(R.id.lnr_main),
                                    getString(R.string.click_on_edit_bill_msg),
                                    "",
                                    3,
                                    null,
                                    false
                                )
                                return
                            } else if (position < photoAdapter!!.data.size) {
                                confirmDeleteImage(position, imageList[position].billImageId)
                            }
                            R.id.img_food_pic -> {
                                val intent = Intent(this@AddKarigarMultiBillActivity, ImageSliderActivity::class.java)
                                intent.putExtra("extra_data", imageList)
                                intent.putExtra("extra_index", position)
                                intent.putExtra("extra_job_no", true)
                                startActivity(intent)
                            }
                        }
                    }

                }
            })
        }
    }

    /**
     * Rebuilds totalAmount from scratch by adding up each row's totalDesignQuantity; for example,
     * rows of 150.0 and 250.5 give 400.5. The label changes only when the sum is above zero, so a
     * zero total leaves the earlier text in place. A row with a null quantity throws at the !!.
     */
    private fun updateTotalAmount() {
        totalAmount = 0.0
        jobSlipAdapter?.let {
            if (it.data.size > 0) {
                val jobSlipSize = it.data.size
                for (i in 0 until jobSlipSize) {
                    Logger.debug("totalDesignQuantity = " + it.data[i].totalDesignQuantity)
                    totalAmount += it.data[i].totalDesignQuantity!!
                }
                if (totalAmount > 0.0) {
                    findViewById<TextView>(R.id.txt_main_total_amount).text = getString(R.string.rupees) + AppUtils.formatDecimalTwo(totalAmount)
                }
            }
        }
    }

    // Uploads local images one by one; images that are already remote (http) are skipped.
    private fun uploadImages4() {

        // The chain moves one image per step. For example, with [remote, local], index 0 is
        // skipped, index 1 is uploaded, its success sets the index to 2, and the next call
        // finishes. An empty list or an index past the end leads straight to showSuccessAndFinish.
        if (imageList.size > 0 && imageIndex <= imageList.size - 1) {
            if (!imageList[imageIndex].imageName.contains("http")) {
                uploadImage(imageList[imageIndex].imageName)
            } else {
                imageIndex++
                uploadImages4()
            }
        } else {
            showSuccessAndFinish()
        }

    }


    /**
     * Only local entries are removed. Their file is deleted when the name is a file path, and the
     * row is dropped from the adapter; entries containing "http" stay in the list.
     */
    private fun removeImageAt(position: Int, billImageId: Int) {
        if (!imageList[position].imageName.contains("http")) {
            if (!StringUtils.isEmpty(imageList[position].imageName) && FileUtils.isFilePath(imageList[position]
                    .imageName)
            ) {
                FileUtils.deleteFile(File(imageList[position].imageName))
            }
            photoAdapter!!.remove(position)
            photoAdapter!!.notifyDataSetChanged()

            // Points imageList back at the adapter's data, so the two keep sharing one list after
            // the removal.
            imageList = photoAdapter!!.data as ArrayList<ImageModel>
        }
    }

    /**
     * Asks for confirmation first. Only the positive button removes the image; the negative button
     * just closes the dialog.
     */
    private fun confirmDeleteImage(position: Int, billImageId: Int) {
        val okListener = DialogInterface.OnClickListener { dialogInterface, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialogInterface.dismiss()
                    removeImageAt(position, billImageId)
                }
                DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.delete),
            getString(R.string.delete_bill_pic_type),
            getString(R.string.yes),
            getString(R.string.no),
            okListener,
            true,
            true
        )
    }

    /**
     * Replies with null data are ignored. A reply tagged 7 is a JSON array of billing models, and
     * a reply tagged 8 continues to uploadOrFinish. An exception is only logged, so a failed parse
     * of the reply tagged 8 leaves the screen open.
     */
    override fun onSuccess(response: BaseResponse?, what: Int) {
        val baseResponse = response
        if (baseResponse?.data != null) {
            try {
                if (what == 7) {
                    val dataList = ArrayList<KarigarBillingModel>()
                    JSONArray(baseResponse.data!!.toString()).let {
                        for (i in 0 until it.length())
                            // Each array element is turned back into a string and parsed on its
                            // own into a KarigarBillingModel.
                            dataList.add(Gson().fromJson(it.getJSONObject(i).toString(), KarigarBillingModel::class.java))

                    }
                    populateBillingList(dataList)
                } else if (what == 8) {
                    val obj = JSONObject(baseResponse.data!!.toString())
                    if (obj.has("bill_master_id")) {
                        obj.optString("bill_master_id")
                    }
                    uploadOrFinish()
                    Logger.debug(" response $response")
                }
            } catch (e: Exception) {
                Logger.debug(" errorResponse $e")
                e.printStackTrace()
            }
        }
    }

    // Regroups each bill's designs by piece and copies the material quantities into the color lists.
    private fun populateBillingList(dataList: ArrayList<KarigarBillingModel>?) {
        if (dataList != null && dataList.size > 0) {
            val tempData = ArrayList<KarigarBillingModel>()
            val dataSize = dataList.size
            for (s in 0 until dataSize) {
                val modelData = dataList[s]
                // Designs are grouped by design id, and then each group is split by piece, with
                // each piece's designOrderQuantity set to the sum of its billing amounts.
                val sortedColorList = groupDesignsByDesignId(modelData.designList!!) as ArrayList<KarigarBillingDesignModel>
                val finalList = ArrayList<KarigarBillingDesignModel>()
                val coloSize = sortedColorList.size
                for (i in 0 until coloSize) {
                    val pieceWiseList = groupBillingDesignsByPiece(sortedColorList[i].designList)
                    val pieceWiseSize = pieceWiseList.size
                    for (j in 0 until pieceWiseSize) {
                        pieceWiseList[j].designOrderQuantity = sumBillingAmounts(pieceWiseList[j].designList)
                    }
                    finalList.addAll(pieceWiseList)
                }

                // Each material gets one new model holding its own quantity fields, and that model
                // is appended to the material's colorList.
                if (modelData.materialList!!.size > 0) {
                    for (i in 0 until modelData.materialList!!.size) {
                        val model = KarigarBillingMaterialModel()
                        model.colorName = modelData.materialList!![i].colorName
                        model.quantity = modelData.materialList!![i].quantity
                        model.settleQuantity = modelData.materialList!![i].settleQuantity
                        model.remainingQuantity = modelData.materialList!![i].remainingQuantity
                        model.recieveQuantity = modelData.materialList!![i].recieveQuantity
                        modelData.materialList!![i].colorList!!.add(model)
                    }
                }
                // The row total is taken from the original designList before the list is replaced
                // by the regrouped finalList. Running these two lines in the other order would sum
                // the regrouped entries instead.
                modelData.totalDesignQuantity = sumBillingAmounts(modelData.designList!!)
                modelData.designList = finalList
                tempData.add(modelData)
            }
            // The edit listener is attached after new data is set, so that the adapter's quantity
            // edits reach onQuantityChanged. updateTotalAmount then recomputes the total from the
            // new rows.
            jobSlipAdapter!!.setNewData(tempData)
            jobSlipAdapter!!.setEditListener(this)
            findViewById<RecyclerView>(R.id.rv_jobslip_data).adapter = jobSlipAdapter
            findViewById<RecyclerView>(R.id.rv_jobslip_data).visibility = if (tempData.size > 0) View.VISIBLE else View.GONE
            updateTotalAmount()
        }

        // Runs even when no rows arrived, so the photo list is ready in every case.
        initPhotoAdapter()

    }

    /**
     * Any exception from opening or dismissing the dialog is printed and otherwise ignored.
     */
    override fun showLoading(loading: Boolean) {
        try {
            if (loading) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }
    override fun showMessage(message: String?) {
        AppUtils.showSnackbar(
            this,
            findViewById<RelativeLayout>(R.id.lnr_main),
            message,
            "",
            1,
            null,
            false
        )
    }
    /**
     * Shows the message from the error response in a snackbar.
     */
    override fun onError(response: ErrorResponse?, what: Int) {
        AppUtils.showSnackbar(
            this,
            findViewById<RelativeLayout>(R.id.lnr_main),
            response!!.message,
            "",
            1,
            null,
            false
        )
    }

    /**
     * Does nothing once the activity is finishing. Try again reopens the loading dialog and
     * resumes uploadImages4 at the current imageIndex, so images already sent are not sent again;
     * cancel finishes without setting a result.
     */
    fun showErrorDialog() {
        if (!isFinishing) {
            val dialogClickListener: DialogInterface.OnClickListener? = try {
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                dialog.dismiss()
                                showLoading(true)
                                uploadImages4()
                            }
                            DialogInterface.BUTTON_NEGATIVE -> {
                                dialog.dismiss()
                                finish()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            AppUtils.showAlertDialog(
                this,
                getString(R.string.error),
                getString(R.string.something_went_wrong),
                getString(R.string.try_again),
                getString(R.string.cancel),
                dialogClickListener,
                true,
                true
            )

        }
    }

    /**
     * Shifts the running total by the edited amount; for example, 400.0 with a change of -50.0
     * becomes 350.0. Unlike updateTotalAmount, this updates the label even when the total reaches
     * zero or drops below it.
     */
    override fun onQuantityChanged(quantityDiff: Double) {
        totalAmount += quantityDiff
        findViewById<TextView>(R.id.txt_main_total_amount).text =
            getString(R.string.rupees) + AppUtils.formatDecimalTwo(totalAmount)


    }

    /**
     * Inflates the sort menu and hides its third item. The menu is shown through MenuPopupHelper
     * so that it can be aligned to the end of the anchor view with its icons turned off.
     */
    private fun showSortMenu(view: View) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.menu_jobslip_sort, popup.menu)
        val filterItem = popup.menu.getItem(2)
        filterItem.isVisible = false
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_a_z -> resubmitBilling(1)
                    R.id.menu_z_a -> resubmitBilling(0)
                }

                return true
            }
        })

        val menu = popup.menu as MenuBuilder
        val menuHelper = MenuPopupHelper(this, menu, view)
        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }
}
