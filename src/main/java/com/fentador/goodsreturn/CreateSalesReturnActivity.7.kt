package com.fentador.goodsreturn

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.digi.Button
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseActivity
import com.fentador.OnConfirmListener
import com.fentador.OnDateSelectListener
import com.fentador.OnDealerSelectListener
import com.fentador.OnImageClickListener
import com.fentador.OnItemClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnRetryClickListener
import com.fentador.OnSizeChangeListener
import com.fentador.OnTransportSelectListener
import com.fentador.R
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.api.request.AddSalesReturnRequest
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.logging.ImageCropper
import com.fentador.helper.logging
import com.fentador.jobslip.OnDesignSelectListener
import com.fentador.jobslip.preview.toImageModels
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.view.StickyNestedScrollView
import e.c.d.i_2
import java.io.File

class CreateSalesReturnActivity : BaseActivity(), OnDateSelectListener, OnRetryClickListener, OnItemClickListener, OnItemDeleteListener, View.OnFocusChangeListener, OnDealerSelectListener, OnDesignSelectListener, ImagePickerDialogFragment.Listener, OnImageClickListener, OnTransportSelectListener, OnConfirmListener, OrderDesignAdapter.OrderTotalsListener, OnSizeChangeListener, AddTakaDialogFragment.TakaSaveListener {
    private var isEditMode: Boolean = false;
    private var imageRequestCode: Int = 0;
    private var imageList: ArrayList<ImageModel>? = null;
    private var customerId: String? = null;
    private var orderNo: String? = null;
    private var salesReturnId: String? = null;
    private var isColorWise: Boolean = false
    private val imageSliderRequestCode: Int;
    private lateinit var notesArray: i_2;
    private var isPhotoUpdated: Boolean = false
    private var deleteMode: Boolean = false;
    private var orderModel: OrderModel? = null
    private var creditNotePath: String? = null;
    private var creditNoteImages: ArrayList<ImageModel>? = null;
    private val requestCode2: Int;
    private val requestCode3: Int;
    private val requestCode4: Int
    private var hasChanges: Boolean = false
    private var isEditAllowed: Boolean = false
    private var materialList: ArrayList<MaterialExpandableItem>? = null;
    private var materialAdapter: RawMaterialAdapter? = null
    private var dialogHelper: i_2? = null;
    private var billDatePicker: i_2? = null;
    private var pdfFileName: String? = null
    private var designAdapter: OrderDesignAdapter? = null


    private fun openImageSlider() {
        // Without a credit note photo yet, go straight to the picker instead of the slider
        if (StringUtils.isEmpty(creditNotePath)) {
            // With no order loaded, the picker shortcut is skipped and the slider opens with the
            // local list even when it is empty.
            if (orderModel != null) {
                if (orderModel!!.creditNoteImagesList.size == 0) {
                    creditNotePath = ""
                    openImagePicker3()
                    return
                }
            }
        }

        val intent = Intent(this, ImageSliderActivity::class.java)
        // A loaded order's list wins over the local list, so the slider shows what the order
        // holds.
        if (orderModel == null) {
            intent.putExtra("extra_data", creditNoteImages)
        } else {
            intent.putExtra("extra_data", orderModel!!.creditNoteImagesList)
        }
        intent.putExtra("extra_is_sales_return", true)
        intent.putExtra("extra_id", salesReturnId)
        intent.putExtra("extra_edit", isEditMode)
        startActivityForResult(intent, imageSliderRequestCode)
    }
    /**
     * Checks customer name, then return date, then connectivity, and submits only when all pass.
     * Each early exit re-enables the save button, so the caller may disable it before calling.
     * Only the first failing field is flagged and scrolled to.
     */
    private fun validateAndSave() {
      StringUtils.hideKeyboard(this)
        findViewById<RelativeLayout>(R.id.lnr_main)!!.requestFocus()
        clearInputErrors()
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_customer_name)!!.text.toString())) {
            setSaveButtonEnabled(true)
            findViewById<EditText>(R.id.edt_customer_name)!!.requestFocus()
            // Focus is requested first and touch-mode focus is turned off afterwards, so the field
            // is focused once but is not left focusable by touch.
            findViewById<EditText>(R.id.edt_customer_name)!!.isFocusableInTouchMode = false
            findViewById<TextInputLayout>(R.id.input_customer_name)!!.isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_customer_name)!!.error = getString(R.string.error_dealer_name)
           findViewById<StickyNestedScrollView>(R.id.scrollView)!!.c(View.FOCUS_UP)
            return
        } else if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_date)!!.text.toString())) {
            setSaveButtonEnabled(true)
            findViewById<EditText>(R.id.edt_date)!!.requestFocus()
            findViewById<TextInputLayout>(R.id.input_date)!!.isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_date)!!.error = getString(R.string.error_return_date)
            findViewById<StickyNestedScrollView>(R.id.scrollView)!!.c(View.FOCUS_UP)
            return
        }
        // Connectivity is checked only after the fields pass, so a field error is shown first even
        // when offline. The snackbar's retry action calls back into this activity.
        if (!StringUtils.isNetworkAvailable(this)) {
            setSaveButtonEnabled(true)
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), getString(R.string.retry), 1, this, false)
            return
        }
        // The event label depends on the button's current text. It counts as an update only while
        // the text equals the update string, ignoring case, so changing that label changes the
        // analytics.
        logAnalyticsEvent("Sales_Return", if (findViewById<Button>(R.id.btn_save)!!.text.toString().equals(getString(R.string.update), ignoreCase = true)) "Update Sales Return" else "Create New")
        // The trim drops every char up to and including space, which covers control characters as
        // well as blanks.
        pdfFileName = findViewById<AutoCompleteTextView>(R.id.atc_transport_name).text.toString().trim({ it <= ' ' })
        // A transport name that is empty or only "-" or "," counts as no name. For example, "  -
        // " trims to "-" and becomes "".
        if (StringUtils.isEmpty(pdfFileName) || pdfFileName.equals("-", ignoreCase = true) || pdfFileName.equals(",", ignoreCase = true)) pdfFileName = ""
        AppUtils.logEvent(this, "save_sales_return", "Create sales return", "sales_return_created")
        submitSalesReturn()
    }

    override fun onDeleteClick() {
        // Deleting is blocked, with a message, unless editing is allowed.
        if (!isEditAllowed) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
        } else showDeleteConfirmation()

    }

    override fun onCloseClick() {
        super.onCloseClick()
        onBackPressed()
    }

    override fun onShareClick() {
        super.onShareClick()
       loadData(true, true, 0)
    }

    private fun setupCreditNoteCropListener() {
        imageCropper.setCropCallback(object : ImageCropper.CropCallback {
            override fun onCropped(result: ImageCropper.CropResult, inputFile: File, tempOutputFile: File, outputFile: Uri?) {
                if (result == ImageCropper.CropResult.success) {
                    // A null or empty URI is ignored without a message, even though the crop
                    // reported success.
                    if (outputFile != null && !StringUtils.isEmpty(outputFile.toString())) {
                       hasChanges = true
                       setImagePath(outputFile.path!!)
                        logging.debug("creditNotePath " + getCreditNotePath())
                        AppUtils.loadImage(this@CreateSalesReturnActivity, outputFile.toString(), findViewById<ImageView>(R.id.img_credit_photo), R.drawable.ic_credit_note_default)
                        val image = ImageModel()
                        image.imageName = getCreditNotePath()
                        // With an order loaded, its list becomes the working list, and the new
                        // image is appended to what the order already had.
                        if (orderModel != null) {
                            setCreditNoteImages(orderModel!!.creditNoteImagesList!!)
                        }
                        // With no order and no earlier picks, start a fresh list so the add below
                        // has something to append to.
                        if (getCreditNoteImages() == null) {
                            setCreditNoteImages(ArrayList())
                        }
                        getCreditNoteImages()!!.add(image)
                        if (orderModel != null) {
                            orderModel!!.creditNoteImagesList = getCreditNoteImages()
                        }
                        // Keeps imageList pointing at the current credit note list so getImageList
                        // reflects the newest crop.
                        imageList = this@CreateSalesReturnActivity.getCreditNoteImages()

                    }
                } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)
                } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                    // An illegal output file shows the same message as an illegal input file.
                    // Other crop results are ignored.
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)
                }
            }
        })
    }

   fun updateDesignImages() {
       if (designAdapter != null) {
           designAdapter!!.setImageList(designAdapter!!.data.toImageModels())
           logging.debug(" image size > " + designAdapter!!.getImageList()!!.size)
       }
   }
    fun getCreditNotePath(): String? {
        return creditNotePath
    }

    fun getCreditNoteImages(): ArrayList<ImageModel>? {
        return creditNoteImages
    }

    fun getRequestCode(): Int {
        return requestCode3
    }

    fun getSalesReturnRequest(): AddSalesReturnRequest {
        // "0" stands for a return that has no loaded order behind it.
        val orderReturnId = if (orderModel == null) "0" else orderModel!!.orderReturnId
        val returnDate = AppUtils.getUTCTimeZoneDate(findViewById<EditText>(R.id.edt_date)!!.text.toString(), true)
        val creditNote = findViewById<EditText>(R.id.edt_credit_note).text.toString()
        val billNo = findViewById<EditText>(R.id.edt_bill_no).text.toString()
        val billDate = AppUtils.getUTCTimeZoneDate(findViewById<EditText>(R.id.edt_bill_date)!!.text.toString(), true)
        val note = findViewById<EditText>(R.id.edt_note)!!.text.toString()
        val lrNo = findViewById<EditText>(R.id.edt_lr_no).text.toString()
        val transportName = findViewById<AutoCompleteTextView>(R.id.atc_transport_name).text.toString()
        // The arguments are positional, so their order must match the request constructor.
        return AddSalesReturnRequest(orderReturnId, returnDate, creditNote, billNo, billDate, customerId, note, lrNo, transportName, dialogHelper, billDatePicker, notesArray)
    }

    fun getImageList(): ArrayList<ImageModel>? {
        return imageList
    }
}
