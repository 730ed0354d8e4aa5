/*
 * Shows a full-screen dialog for entering a payment against a tax invoice (date, amount, payment
 * mode and attached notes) and saves it in two stages. newInstance puts the payment model, invoice
 * id and invoice date into the arguments, onViewCreated reads them back, and setupViews binds the
 * widgets so each edit writes straight into the shared invoicePayment model. Saving posts the
 * payment and its notes as JSON, copies the note ids the server returns onto the local notes by
 * position, then walks noteIndex through the notes, uploading each local file one at a time. The
 * dialog closes and calls OnSaveListener.onSaved only after the last note, or at once when there
 * are no notes; an upload error offers a retry from the same note or closing without that call.
 */
package com.fentador.fragment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.ButterKnife
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.invoice.PaymentModeAdapter
import com.fentador.jobslip.create.AddViewNoteActivity
import com.fentador.logging.Logger
import com.fentador.model.InvoicePaymentModel
import com.fentador.model.NotesModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.dialog_invoice_payment.*
import okhttp3.MultipartBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Objects

/**
 * Implements StringCallback so the date picker opened in showDatePicker can hand the chosen date
 * back through onValueSelected.
 */
class InvoicePaymentFragment : DialogFragment(), StringCallback {

    /**
     * Notified only after the payment and every note upload have succeeded, never on cancel.
     */
    private var listener: OnSaveListener? = null
    /**
     * Working model shared by all handlers; it is replaced in onViewCreated by the copy stored in
     * the arguments.
     */
    private var invoicePayment = InvoicePaymentModel()
    /**
     * Used as the invoice id on save only when the model carries none of its own.
     */
    private var taxInvoiceId: String? = ""
    /**
     * Parsed as "dd-MMM-yyyy" to set the earliest date the picker allows.
     */
    private var invoiceDate: String? = ""

    /**
     * Implemented by the host to learn that the whole save, including note uploads, finished.
     */
    interface OnSaveListener {
        fun onSaved()
    }

    companion object {
        private const val argIdKey = "arg_id"
        private const val argDateKey = "arg_date"
        private const val argDataKey = "arg_data"
        private const val requestCodeNotes = 1

        /**
         * data must be non-null, because onViewCreated casts the stored value without a null
         * branch.
         */
        fun newInstance(data: InvoicePaymentModel?, taxInvoiceId: String?, invoiceDate: String?): InvoicePaymentFragment {
            val dialogFragment = InvoicePaymentFragment()
            val args = Bundle()
            args.putSerializable(argDataKey, data)
            args.putString(argIdKey, taxInvoiceId)
            args.putString(argDateKey, invoiceDate)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

    /**
     * Cursor into taxInvoiceNotes for the upload chain; it advances only after a note is skipped
     * or uploaded successfully.
     */
    private var noteIndex = 0


    private fun startNotesActivity(invoicePayment: InvoicePaymentModel?) {
        val intent = Intent(activity, AddViewNoteActivity::class.java)
        // taxinvoiceTransId must be non-null here or the !! throws; an empty string is allowed.
        intent.putExtra("extra_id", invoicePayment?.taxinvoiceTransId!!)
        intent.putExtra("extra_type", 16)
        if (!StringUtils.isEmpty(invoicePayment?.taxinvoiceTransId!!) && invoicePayment?.taxinvoiceTransId != "") {
            intent.putExtra("extra_master_id", invoicePayment?.taxinvoiceTransId!!)
        }
        // True only when the transaction id is non-empty.
        intent.putExtra("extra_is_checked", !StringUtils.isEmpty(invoicePayment?.taxinvoiceTransId!!))
        intent.putExtra("extra_data", invoicePayment?.taxInvoiceNotes)
        // The edited notes come back in onActivityResult under requestCodeNotes.
        startActivityForResult(intent, requestCodeNotes)
    }

    // Uploads the local note files one after another, skipping notes without a file or already on the server
    private fun uploadNotes() {
        // Ends the chain when the list is null or empty or the index has passed the last note,
        // e.g. with 3 notes, index 3 falls through to the success path.
        if (!invoicePayment.taxInvoiceNotes.isNullOrEmpty() && noteIndex <= invoicePayment.taxInvoiceNotes!!.size - 1) {
            if (!StringUtils.isEmpty(invoicePayment.taxInvoiceNotes!![noteIndex].noteFile) && !invoicePayment.taxInvoiceNotes!![noteIndex].noteFile!!.contains(
                    "http"
                )
            ) {
                val path = invoicePayment.taxInvoiceNotes!![noteIndex].noteFile!!
                val id = invoicePayment.taxInvoiceNotes!![noteIndex].taxinvoiceNoteId!!

                // Returns without advancing; the upload callback increments noteIndex and calls
                // uploadNotes again, so the chain continues asynchronously.
                uploadNoteFile(path, id, 34)
                return
            }
            // A skipped note is passed over synchronously, so each run of skipped notes adds one
            // level of recursion.
            noteIndex++
            uploadNotes()
            return
        }
        // Reached once every note has been handled: confirms, hides progress, closes the dialog,
        // then notifies the listener.
        AppUtils.showSnackbar(activity, cardMain, getString(R.string.success_save), "", 2, null, false)
        toggleProgress(false)
        dismiss()
        listener?.onSaved()
    }

    /**
     * Sends the file at path as a multipart part; the note id is passed in several request
     * parameters.
     */
    private fun uploadNoteFile(path: String, id: String, module_type: Int) {
        val imageFile: MultipartBody.Part =
            ProgressRequestBody.createMultipartBodyPart(
                File(path),
                null
            )

        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            module_type,
            id,
            imageFile,
            1,
            id,
            id,
            ""
        ), object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, data: BaseResponse?) {
                if (err != null) {
                    toggleProgress(false)
                    Logger.logInfo("err.message = " + err.message)
                    // noteIndex is left unchanged, so choosing retry in the error dialog
                    // re-uploads this same note.
                    showErrorDialog(err.message, id)
                    return
                }
                if (data?.data == null) {
                    toggleProgress(false)
                    val message = getString(R.string.something_went_wrong)
                    showErrorDialog(message, id)
                    return
                }

                Logger.logInfo(data.toString())

                try {
                    // The response must parse as a JSON object; its content is not used, and a
                    // JSONException stops the chain with progress hidden and the dialog still
                    // open.
                    JSONObject(data.data.toString())

                    if (invoicePayment.taxInvoiceNotes != null) {
                        // Hides progress when the note just uploaded was the last one; the
                        // following uploadNotes call then runs the success path.
                        if (noteIndex == invoicePayment.taxInvoiceNotes!!.count() - 1) {
                            toggleProgress(false)
                        }
                    }
                    noteIndex++
                    uploadNotes()
                } catch (e: JSONException) {
                    toggleProgress(false)
                    e.printStackTrace()
                }
            }
        })
    }


    private fun setupViews() {
        // Payment modes are laid out three per row.
        rvPaymentMode.layoutManager = GridLayoutManager(activity, 3)
        rvPaymentMode.isNestedScrollingEnabled = false

        val dataPayment = ArrayList<String>()
        val arr = resources.getStringArray(R.array.payment_mode_list)
        dataPayment.addAll(arr)

        val adapter = PaymentModeAdapter(activity, dataPayment)
        // The model's paymentMode is 1-based while adapter positions are 0-based: mode 3 selects
        // position 2, and a mode of 0 or less selects the first item.
        adapter.setSelectedPosition(if (invoicePayment.paymentMode!! > 0) invoicePayment.paymentMode!! - 1 else 0)
        rvPaymentMode.adapter = adapter
        rvPaymentMode.visibility = View.VISIBLE
        rvPaymentMode.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(c: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(c, view, position)
            }

            override fun onSimpleItemClick(c: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                adapter.setSelectedPosition(position)
                adapter.notifyDataSetChanged()
                // Stores the 1-based mode, e.g. tapping position 0 sets mode 1.
                invoicePayment.paymentMode = position + 1
            }
        })

        // An existing payment date is converted from the server pattern to "dd-MMM-yyyy" for
        // display; with no date the field starts at today.
        edtDate.setText(
            if (!invoicePayment.paymentDate!!.isNullOrEmpty()) {
                AppUtils.formatDate(invoicePayment.paymentDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy")
            } else {
                StringUtils.getCurrentDate("dd-MMM-yyyy")
            }
        )
        edtDate.isClickable = true
        edtDate.setOnClickListener {
            showDatePicker(edtDate)
        }

        edtAmount.setText(
            if (invoicePayment.depositAmount!! > 0) {
                AppUtils.formatDecimalTwo(invoicePayment.depositAmount!!)
            } else {
                ""
            }
        )

        edtAmount.isClickable = true
        edtAmount.isFocusable = true
        edtAmount.isEnabled = true
        // Puts the cursor after any prefilled amount.
        edtAmount.setSelection(edtAmount.text.toString().length)
        edtAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val value = Objects.requireNonNull(edtAmount.text).toString()

                // A lone "." becomes "0.", which parses as 0.0; setText re-enters this watcher,
                // but "0." no longer matches, so it does not repeat.
                if (value.trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                    edtAmount.setText("0.")
                    edtAmount.setSelection(edtAmount.text!!.toString().trim { it <= ' ' }.length)
                }
                var amt = 0.0
                if(edtAmount.text.toString().isNotEmpty()){
                    inputAmount.error = null
                    inputAmount.isErrorEnabled = false
                    amt = (edtAmount.text.toString()).toDouble()
                }
                // Every edit writes the amount back, and clearing the field sets 0.0, which the
                // save check rejects.
                invoicePayment?.depositAmount = amt
            }
        })

        // The badge shows the note count only when it is above zero.
        txtNotesCount.visibility = (if (invoicePayment.noteCount!! > 0) View.VISIBLE else View.GONE)
        txtNotesCount.text = if (invoicePayment.noteCount!! > 0) {
            invoicePayment.noteCount.toString()
        } else {
            if (invoicePayment.noteCount!! > 9) "*" else ""
        }
        relNotes.setOnClickListener {
            startNotesActivity(invoicePayment)
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

        btnSave.setOnClickListener {

            inputAmount.error = null
            inputAmount.isErrorEnabled = false
            // Save is refused with an inline error when the field is empty or the parsed amount is
            // zero or negative.
            if(edtAmount.text.toString().isEmpty() || invoicePayment.depositAmount!! <= 0){
                inputAmount.error = activity?.getString(R.string.valid_amount)
                inputAmount.isErrorEnabled = true

                return@setOnClickListener
            }
            // The model's own invoice id takes priority; the argument value fills it only when
            // blank.
            if(invoicePayment?.taxInvoiceId.isNullOrEmpty()) {
                invoicePayment?.taxInvoiceId = taxInvoiceId
            }
            // Replaces the model date with the displayed "dd-MMM-yyyy" text; submitPayment passes
            // it through AppUtils.formatDate before sending.
            invoicePayment.paymentDate = edtDate.text.toString()
            invoicePayment.paymentTypeList = dataPayment

            submitPayment(invoicePayment)
        }

    }

    private var progressDialog: Dialog? = null

    /**
     * Creates a progress dialog only when asked to show and none is held; any other call dismisses
     * the held dialog without clearing the field.
     */
    private fun toggleProgress(visible: Boolean) {
        try {
            if (visible && progressDialog == null) {
                progressDialog = StringUtils.showProgressDialog(activity, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun submitPayment(
        invoicePayment: InvoicePaymentModel?
    ) {
        // Offline, nothing is sent and no progress is shown; the user only sees a snackbar.
        if (!StringUtils.isNetworkAvailable(activity)) {
            AppUtils.showSnackbar(activity, cardMain, getString(R.string.error_internet), "", 1, null, false)
            return
        }
        // toggleProgress creates a dialog only while the field is null, so clearing it lets this
        // save show a fresh one.
        progressDialog = null
        toggleProgress(true)
        val jsonObject = JsonObject()
        // Each !! needs the field non-null; an invoice id still null after the save-click fallback
        // throws here.
        jsonObject.addProperty("tax_invoice_id", invoicePayment?.taxInvoiceId!!)
        jsonObject.addProperty("taxinvoice_trans_id", invoicePayment?.taxinvoiceTransId!!)
        jsonObject.addProperty("payment_date", AppUtils.formatDate(invoicePayment!!.paymentDate!!, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"))
        // A mode of 0 or less is sent as 1, matching the first item preselected in setupViews.
        jsonObject.addProperty("payment_mode", if (invoicePayment.paymentMode!! > 0) invoicePayment.paymentMode!! else 1)
        jsonObject.addProperty("deposit_amount", invoicePayment?.depositAmount!!)

        jsonObject.add("notes", buildNotesJson(invoicePayment))

        /*
         * Invoice id
         * Transaction id
         * Payment Date
         * Payment mode
         * Payment amount
         */

        Logger.logInfo("jsonObject = $jsonObject")
        ApiClient.enqueue("insert-update-invoice-payment", JobCardApplication.getApiClient().insertUpdateInvoiceTransaction(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            jsonObject
        ), object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, data: BaseResponse?) {
                if (err != null) {
                    toggleProgress(false)
                    AppUtils.showSnackbar(activity, cardMain, err.message, "", 1, null, false)
                    return
                } else if (data?.data != null) {
                    Logger.logInfo(data.toString())

                    try {
                        // Note ids in the server's "notes" array are matched to local notes by
                        // index, assuming the order buildNotesJson sent them in.
                        val json: JSONArray? = JSONObject(data.data.toString()).optJSONArray("notes")
                        if (json != null && json.length() > 0) {
                            for (i in 0 until json.length()) {
                                val jsonNotesObject = json.getJSONObject(i)
                                val notesModel: NotesModel = Gson().fromJson(jsonNotesObject.toString(), NotesModel::class.java)

                                // Server entries beyond the size of the local list are ignored.
                                if (!invoicePayment.taxInvoiceNotes!!.isNullOrEmpty() && i < invoicePayment.taxInvoiceNotes!!.size) {
                                    Logger.logInfo("notesModel.taxinvoiceNoteId!! = ${notesModel.taxinvoiceNoteId!!}")
                                    invoicePayment?.taxInvoiceNotes?.get(i)?.taxinvoiceNoteId = notesModel.taxinvoiceNoteId!!
                                }
                            }
                        }
                        Logger.logInfo("taxInvoiceNotes = ${invoicePayment.taxInvoiceNotes!!.size}")
                        // With notes, the upload chain starts at the first note; without, the save
                        // completes here.
                        if (invoicePayment.taxInvoiceNotes!!.isNotEmpty()) {
                            noteIndex = 0
                            uploadNotes()
                        } else {
                            toggleProgress(false)
                            dismiss()
                            listener?.onSaved()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // A response with neither error nor data is reported as a generic failure.
                    AppUtils.showSnackbar(activity, cardMain, getString(R.string.something_went_wrong), "", 1, null, false)
                }
                toggleProgress(false)
            }
        })
    }

    /**
     * Opens the date picker at the date currently in the field, or at today when the field is
     * empty or unparsable.
     */
    private fun showDatePicker(inputEditText: com.digi.EditText?) {
        if (AppUtils.isActivityInvalid(activity)) {
            return
        }

        StringUtils.hideKeyboard(activity)

        val date = if (StringUtils.isEmpty(inputEditText!!.text!!.toString())) {
            Date()
        } else {
            try {
                val format = SimpleDateFormat("dd-MMM-yyyy")
                format.parse(inputEditText.text!!.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }
        }
        val minDate = try {
            val format = SimpleDateFormat("dd-MMM-yyyy")
            // The invoice date is the lower bound; if it cannot be parsed, today is used instead.
            format.parse(invoiceDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            Date()
        }
        // The picked date returns through onValueSelected, formatted with the pattern given here.
        AppUtils.showDatePicker(activity, date, "dd-MMM-yyyy", this, minDate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_invoice_payment, container, false)

        ButterKnife.bind(this, v)

        return v
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with the platform Theme makes the dialog fill the screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val currentDialog = dialog
            if (currentDialog != null) {
                val window = currentDialog.window
                if (window != null) {
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        } catch (nullPointerException: NullPointerException) {
        }
        // arguments exist only when the fragment was built through newInstance; otherwise the !!
        // throws.
        taxInvoiceId = arguments!!.getString(argIdKey)
        invoiceDate = arguments!!.getString(argDateKey)
        // The cast fails if newInstance was given a null model.
        invoicePayment = arguments!!.getSerializable(argDataKey) as InvoicePaymentModel
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside touches cannot close the dialog; only its buttons and the save flow do.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        setupViews()
    }

    override fun onValueChanged(value: String?) {

    }

    /**
     * Receives the picker result and shows it as the payment date.
     */
    override fun onValueSelected(value: String?) {
        edtDate.setText(value)
    }

    /**
     * Positive retries the upload chain from the current noteIndex with progress shown; negative
     * closes the fragment without notifying the listener.
     */
    fun showErrorDialog(mesg: String, designId: String) {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    toggleProgress(true)
                    uploadNotes()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                    dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(activity!!, getString(R.string.error), mesg, getString(R.string.try_again), getString(R.string.cancel), listener, true, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when {
                requestCode == requestCodeNotes -> {
                    // The badge uses the count reported by the notes screen, defaulting to 0, not
                    // the size of the returned list.
                    val count = data.getIntExtra("extra_count", 0)
                    val noteList: ArrayList<NotesModel> = if (data.getSerializableExtra("extra_data") != null) {
                        // The returned list replaces the model's notes, so later saves send
                        // exactly this list.
                        data.getSerializableExtra("extra_data") as ArrayList<NotesModel>
                    } else {
                        ArrayList()
                    }
                    Logger.logInfo("SIZE${noteList.size}")
                    invoicePayment.noteCount = count
                    invoicePayment.taxInvoiceNotes = noteList
                    txtNotesCount.visibility = (if (invoicePayment.noteCount!! > 0) View.VISIBLE else View.GONE)
                    txtNotesCount.text = if (invoicePayment.noteCount!! > 0) {
                        invoicePayment.noteCount.toString()
                    } else {
                        if (invoicePayment.noteCount!! > 9) "*" else ""
                    }
                }
            }
        }
    }

    /**
     * Builds one JSON object per note, in list order; that order is what submitPayment relies on
     * when matching returned ids by index.
     */
    private fun buildNotesJson(invoicePayment: InvoicePaymentModel?): JsonArray {
        val instalments = JsonArray()
        if (invoicePayment?.taxInvoiceNotes == null || invoicePayment.taxInvoiceNotes!!.isEmpty()) {
            return instalments
        }
        for (i in 0 until invoicePayment.taxInvoiceNotes?.size!!) {
            val instalment = invoicePayment.taxInvoiceNotes!![i]!!
            val data = JsonObject()
            // Every field read here uses !!, so a note with a null id, type, title, description or
            // file throws.
            data.addProperty("taxinvoice_note_id", instalment?.taxinvoiceNoteId!!)
            data.addProperty("note_type", instalment?.noteType!!)
            data.addProperty("note_header", instalment?.noteTitle!!)
            data.addProperty("note_description", instalment?.noteDescription!!)
            // Only the file name is sent, e.g. "/sdcard/a/photo.jpg" becomes "photo.jpg"; the file
            // itself is uploaded later by uploadNoteFile.
            data.addProperty("note_file", if (!StringUtils.isEmpty(instalment?.noteFile!!)) File(instalment?.noteFile!!).name else "")
            instalments.add(data)
        }
        return instalments
    }

    /**
     * uploadNotes resumes from whatever index is set here.
     */
    public fun setNoteIndex(index: Int) {
        this.noteIndex = index
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getNoteIndex(): Int {
        return noteIndex
    }

    fun getInvoicePayment(): InvoicePaymentModel {
        return invoicePayment
    }

    fun setListener(listner: OnSaveListener) {
        this.listener = listner
    }

    fun getListener(): OnSaveListener? {
        return listener
    }

    fun getTaxInvoiceId(): String? {
        return taxInvoiceId
    }
}
