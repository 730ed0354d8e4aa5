package com.fentador.goodsreturn

import android.content.DialogInterface
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import com.google.android.material.textfield.TextInputLayout
import com.digi.StringUtils
import com.fentador.BaseToolbarActivityPlaceholder
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.request.AddPurchaseReturnRequest
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.toImageModels
import com.fentador.logging.ImageCropper
import com.fentador.logging.ImagePicker
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.model.PurchaseModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.view.StickyNestedScrollView
import e.c.d.i_2
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class CreatePurchaseReturnActivity : BaseToolbarActivityPlaceholder(), OnItemChildClickListener,
    OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener,
    OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener,
    OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback , OrderDesignAdapter.OrderTotalsListener {

    private var isDataChanged = false
    private var colorPosition: Int = 0
    private var colorIndex: Int = -1
    private var designIndex: Int = -1
    private var purchaseModel: PurchaseModel? = null
    private var customerName: String = ""
    private var rollCount: Int = 0
    private var canDelete = true
    private var totalAmount: Double = 0.0
    private var billDateClicked = false
    private var designItems: i_2? = null
    private var designCallback: i_2? = null
    private var imageIndex: Int = 0
    private var changeMaterialPosition = -1
    private var defaultText = ""
    private var designAdapter: OrderDesignAdapter? = null
    private val requestCode2 = 0

    private var imageList: ArrayList<ImageModel>? = null
    private var materialPosition = 0

    companion object {
        /**
         * These static wrappers let callers without an instance-method reference reach these
         * private methods on a given activity.
         */
        @JvmStatic
        fun callOpenColorList(colorActivity: CreatePurchaseReturnActivity) {
            colorActivity.openColorList()
        }

        @JvmStatic
        fun callBindPurchaseReturn(activity: CreatePurchaseReturnActivity) {
            activity.bindPurchaseReturn()
        }

        @JvmStatic
        fun callUpdateTotalDesignView(activity: CreatePurchaseReturnActivity) {
            activity.updateTotalDesignView()
        }
    }

    private fun initImagePicker() {
        imageCropper.setCropCallback(object : ImageCropper.CropCallback {
            override fun onCropResult(
                result: ImageCropper.CropResult?,
                sourceFile: File?,
                outputFile: File?,
                uri: Uri?
            ) {
                // Only a successful crop attaches an image. The two error results below only show
                // a message and change no material.
                if (result == ImageCropper.CropResult.success) {
                    if (uri != null && !StringUtils.isEmpty(uri.toString())) {
                        // With no material rows there is no selected row to attach the image to,
                        // so the cropped image is dropped.
                        if (getMaterialItems(this@CreatePurchaseReturnActivity) == null ||( getMaterialItems(
                                this@CreatePurchaseReturnActivity
                            )!!.size <= 0)
                        ) {
                            return
                        }
                        val imagePath = uri.path
                        val imageModel = ImageModel()
                        setEditEnabled(this@CreatePurchaseReturnActivity,true)
                        imageModel.imageName = imagePath
                        // The image is tied to the material at the selected size position. Every
                        // lookup below uses that same position, so it must not change during this
                        // callback.
                        imageModel.materialId = getMaterialItems(this@CreatePurchaseReturnActivity)!![getSelectedSizePosition(this@CreatePurchaseReturnActivity)].material.materialId
                        imageModel.itemTypeId = getMaterialItems(this@CreatePurchaseReturnActivity)!![getSelectedSizePosition(this@CreatePurchaseReturnActivity)].material.materialId
                        // A material without images yet gets a new list. The list is assigned back
                        // so the material holds it even when it started as null.
                        val list = getMaterialItems(this@CreatePurchaseReturnActivity)!![getSelectedSizePosition(this@CreatePurchaseReturnActivity)].material.prImageList
                                ?: ArrayList()
                        list.add(imageModel)
                        getMaterialItems(this@CreatePurchaseReturnActivity)!![getSelectedSizePosition(this@CreatePurchaseReturnActivity)].material.prImageList = list
                        Logger.logErrorTrace("prImageList " + getMaterialItems(this@CreatePurchaseReturnActivity)!![getSelectedSizePosition(this@CreatePurchaseReturnActivity)].material.prImageList.size)
                        Logger.logErrorTrace("imagePos " + getSelectedSizePosition(this@CreatePurchaseReturnActivity))
                        // The adapter is given the same position that just received the image.
                        getMaterialAdapter(this@CreatePurchaseReturnActivity)!!.e(
                            getSelectedSizePosition(this@CreatePurchaseReturnActivity)
                        )
                    }
                } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                    AppUtils.showSnackbar(
                        this@CreatePurchaseReturnActivity,
                        findViewById(R.id.lnr_main),
                        getString(R.string.input_file_error),
                        "",
                        1
                    )
                } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(
                        this@CreatePurchaseReturnActivity,
                        findViewById(R.id.lnr_main),
                        getString(R.string.input_file_error),
                        "",
                        1
                    )
                }
            }
        })
    }

    private fun initImageSelection() {
        // The capture callback only reads imageCropper when a photo arrives, so creating the
        // cropper after this point still works.
        imagePicker = ImagePicker(this)
        imagePicker.setCaptureCallback(object : ImagePicker.CameraCaptureCallback{
            override fun onImageCaptured(file: String) {
                if (!TextUtils.isEmpty(file)) {
                    val imageFile = File(file)

                    // Captured photos are cropped to a fixed 900x900 square, so every stored image
                    // has a 1:1 ratio.
                    imageCropper.setOutputSize(900, 900)
                    imageCropper.setAspectRatio(1, 1)
                    imageCropper.setFixedAspectRatio(true)
                    imageCropper.startCrop(imageFile)
                } else {
                    AppUtils.showSnackbar(
                        this@CreatePurchaseReturnActivity,
                        findViewById(R.id.lnr_main),
                        getString(R.string.error_image_file),
                        "",
                        1
                    )
                }
            }

            override fun onCaptureFailed() {
                AppUtils.showSnackbar(
                    this@CreatePurchaseReturnActivity,
                    findViewById(R.id.lnr_main),
                    getString(R.string.error_image_file),
                    "",
                    1
                )
            }

        })
        imageCropper = ImageCropper(this)
        // This must run after imageCropper is created, because it sets the crop callback on that
        // instance.
        initImagePicker()
    }

    // Validate fields to save the purchase return
    private fun validateAndSave() {
        // Dropping the keyboard and moving focus to the root layout means no edit field keeps
        // focus while errors are shown.
        StringUtils.hideKeyboard(this)
        (findViewById<View>(R.id.lnr_main) as RelativeLayout).requestFocus()
        clearInputErrors()
        // Expired users stop here before any field is checked or any request is sent.
        if (AppUtils.handleExpiredUser(this)) {
            return
        }

        // Validate supplier name
        if (StringUtils.isEmpty((findViewById<View>(R.id.edt_supplier_name) as EditText).text.toString())) {
            // Each failing path turns the save button back on so the user can fix the field and
            // save again.
            setSaveButtonEnabled(true)
            (findViewById<View>(R.id.edt_supplier_name) as EditText).isFocusableInTouchMode = true
            (findViewById<View>(R.id.edt_supplier_name) as EditText).requestFocus()
            (findViewById<View>(R.id.edt_supplier_name) as EditText).isFocusableInTouchMode = false
            (findViewById<View>(R.id.input_customer_name) as TextInputLayout).isErrorEnabled = true
            (findViewById<View>(R.id.input_customer_name) as TextInputLayout).error = getString(R.string.error_dealer_name)
            (findViewById<View>(R.id.scrollView) as StickyNestedScrollView).c(View.FOCUS_UP)
            return
        }
        // Validate date
        if (StringUtils.isEmpty((findViewById<View>(R.id.edt_date) as EditText).text.toString())) {
            setSaveButtonEnabled(true)
            (findViewById<View>(R.id.edt_date) as EditText).requestFocus()
            (findViewById<View>(R.id.input_date) as TextInputLayout).isErrorEnabled = true
            (findViewById<View>(R.id.input_date) as TextInputLayout).error = getString(R.string.error_return_date)
            (findViewById<View>(R.id.scrollView) as StickyNestedScrollView).c(View.FOCUS_UP)
            return
        }

        // All fields are valid, save the purchase return
        if (!StringUtils.isNetworkAvailable(this)) {
            setSaveButtonEnabled(true)
            // The retry action reports back to this activity as the listener.
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main),
                getString(R.string.error_internet),
                getString(R.string.retry),
                1,
                this
            )
        } else {

            // The button label tells an update from a new return: it counts as an update when the
            // label matches the update string, ignoring case.
            val btnTxt = (findViewById<View>(R.id.btn_save) as Button).text.toString()

            logAnalyticsEvent(
                "Goods_Return", if (btnTxt.equals(
                        getString(R.string.update),
                        true
                    )
                ) "Update Goods Return" else "Create New"
            )

            AppUtils.logEventWithParam(
                this, "save_purchase_return",
                "Create purchase return", "purchase_return_created"
            )

            submitPurchaseReturn()
        }
    }

    private fun showDatePicker() {
        // The flag is cleared before the picker opens for the return date field.
        billDateClicked = false
        var date: Date = Date()
        if (!StringUtils.isEmpty((findViewById<View>(R.id.edt_date) as EditText).text.toString())) {
            // Parsing needs the time part as well. Text that doesn't match this pattern, or an
            // empty field, leaves the picker on the current date.
            val inputFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                date = inputFormat.parse((findViewById<View>(R.id
                    .edt_date) as EditText).text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        AppUtils.showDatePicker(this@CreatePurchaseReturnActivity, date, "dd-MMM-yyyy", this, null)
    }

    override fun onDeleteClick() {
        // The restriction is checked before the expired-user check, so a restricted user sees the
        // restriction message first.
        if (!canDelete) {
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main),
                getString(R.string.data_restricted_delete),
                "",
                3
            )
            return
        }

        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        showDeleteConfirmation()
    }

    fun showDeleteConfirmation() {
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        // Edit mode is switched on before the delete call runs.
                        setEditEnabled(this, true)
                        callDeletePurchaseReturn(this)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        AppUtils.showAlertDialog(this,
            getString(R.string.delete),
            getString(R.string.delete_goods_return),
            getString(R.string.yes),
            getString(R.string.no),
            dialogClickListener,
            true,
            true)
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    override fun onShareClick() {
        super.onShareClick()
        // Expired users cannot print or share.
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        // The print runs with both flags set and 0 as the last argument.
        printPurchaseReturn(true, true, 0)
    }

    fun updateDesignList() {
        if (designAdapter != null) {
            // The design image list is rebuilt from the adapter's current rows, so it follows any
            // rows added or removed.
            designAdapter!!.setImageList(designAdapter!!.data.toImageModels())
        }
    }

    fun getRequestCode(): Int {
        return requestCode2
    }

    fun buildRequest(): AddPurchaseReturnRequest {
        // A new return is sent with id "0". An existing one keeps its purchaseReturnId, so the
        // request updates that record.
        val id = if (purchaseModel == null) {
            "0"
        } else {
            purchaseModel!!.purchaseReturnId
        }
        // The date field text is converted through AppUtils.getUTCTimeZoneDate before sending. The
        // bill date below goes through the same conversion.
        val date = AppUtils.getUTCTimeZoneDate(
            (findViewById<View?>(R.id.edt_date) as EditText).text.toString(),
            true
        )
        val debitNo = (findViewById<View?>(R.id.edt_debit_no) as EditText).text.toString()
        val billNo = (findViewById<View?>(R.id.edt_bill_no) as EditText).text.toString()
        val billDate = AppUtils.getUTCTimeZoneDate(
            (findViewById<View?>(R.id.edt_bill_date) as EditText).text.toString(),
            true
        )
        // The supplier name comes from customerName, not from the supplier edit field.
        val supplierName = customerName
        val note = (findViewById<View?>(R.id.edt_note) as EditText).text.toString()

        return AddPurchaseReturnRequest(
            id, date, debitNo, billNo, billDate, supplierName, note,
            designCallback, designItems,
        )
    }

    fun getImageList(): java.util.ArrayList<ImageModel>? {
        return imageList
    }
}
