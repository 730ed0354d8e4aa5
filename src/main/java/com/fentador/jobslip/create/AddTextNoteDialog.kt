/*
 * Shows a full-screen dialog for adding or editing one text note, whose title and description can
 * be typed or dictated through the platform speech recognizer. newInstance packs the master id,
 * detail id, transaction type and an optional existing NotesModel into the arguments. onCreateView
 * reads them back and turns the type into one routing flag, and onViewCreated sets up the window,
 * wires the buttons and fills the fields. A save click sends the model to one of three save paths,
 * each reporting through a different OnNoteSaveListener callback, and only saveNewNote writes to
 * the database. Without a listener set through setListener, a save click just closes the dialog.
 */
package com.fentador.jobslip.create

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import butterknife.ButterKnife
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.database.NotesTable
import com.fentador.model.NotesModel
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.add_text_note_dialog.*
import java.io.File

class AddTextNoteDialog : DialogFragment() {

    private var isMaterialNote = false
    private var isRecReturnNote = false
    /**
     * True only for transaction type 16; isTaxinvoiceNoteCheck reads it to pick the
     * updateTaxinvoiceNote path.
     */
    private var isRecReturnNoteFlag = false
    private val speechRequestCode = 100
    private var listener: OnNoteSaveListener? = null
    private var noteFileAttached: Boolean = false
    private var isBillNoteType: Boolean = false
    private var isDesignNote: Boolean = false
    private var isSpecialNoteType: Boolean = false

    private var notesModel = NotesModel()
    private var transMasterId: String = ""
    private var transDetailId: String = ""
    private var transactionType: Int = -1
    private var filePath = ""
    /**
     * Each buffer mirrors its field's text plus a trailing space, so that dictated words can be
     * appended after what is already there.
     */
    private val titleBuffer = StringBuilder()
    private val noteBuffer = StringBuilder()
    /**
     * Tells onActivityResult which field the next speech result belongs to: true for the title,
     * false for the description.
     */
    private var speakingTitle: Boolean? = false

    /**
     * Each callback belongs to one save path: onNoteSaved to saveNoteData, onNoteUpdated to
     * saveNewNote and onNoteInserted to updateTaxinvoiceNote.
     */
    interface OnNoteSaveListener {

        fun onNoteSaved(notesModel1: NotesModel)

        fun onNoteUpdated(notesModel1: NotesModel)

        fun onNoteInserted(notesModel: NotesModel)
    }

    /**
     * Writes the note to NotesTable. Only transaction types without a routing flag reach this
     * path, and only when the title or the description is non-empty.
     */
    private fun saveNewNote() {

        if (notesModel == null) {
            notesModel = NotesModel()
        }

        // An empty notesDetailId marks a new record, which gets a generated id, creation stamps,
        // referenceId 0, noteType "1" and recordStatus 1.
        if (StringUtils.isEmpty(notesModel.notesDetailId))
        {
            notesModel.notesDetailId = AppUtils.generateUniqueId(activity)
            notesModel.createdDateTime = AppUtils.getCurrentDateTime()
            notesModel.createdBy = AppUtils.getCurrentUserId()
            notesModel.referenceId = 0
            notesModel.noteType = "1"
            notesModel.recordStatus = 1
        }
        else
        {
            // An existing record whose isLocal is still 0 gets referenceId 1 before isLocal is
            // forced to 1 below.
            if (notesModel.isLocal == 0) {
                notesModel.referenceId = 1
            }
        }

        notesModel.isLocal = 1
        notesModel.transactionType = transactionType
        // The detail id wins when present, so detail "" with master "M1" stores "M1".
        notesModel.transactionTypeID = if (!StringUtils.isEmpty(transDetailId)) transDetailId else transMasterId

        var title = edt_title.text.toString()
        if (StringUtils.isEmpty(title))
            // An empty title falls back by type, so type 5 saves as "MAIN NOTE", while a type
            // outside 1 to 5 leaves the title empty.
            title = noteTitleForType(transactionType)

        notesModel.noteTitle = title
        notesModel.noteDescription = edt_note.text.toString()
        notesModel.modifiedDateTime = AppUtils.getCurrentDateTime()
        notesModel.modifiedBy = AppUtils.getCurrentUserId()
        notesModel.organizationID = AppUtils.getOrganizationId()

        if (!StringUtils.isEmpty(filePath))
            // Only the file name is stored here, while the other two save paths keep the full
            // filePath.
            notesModel.noteFile = File(filePath).name

        notesModel.transMasterId = transMasterId
        val rowId = JobCardApplication.database.insertRecord(NotesTable.tableName, notesModel.getContentValue(), NotesTable.primaryKey)
        // A row id of zero or less counts as a failed insert: an error snackbar shows and the
        // dialog stays open for another try.
        if (rowId <= 0) {
            AppUtils.showSnackbar(activity, main_card, getString(R.string.error), "", 1, null, false)
            return
        }

        AppUtils.showSnackbar(activity, main_card, getString(R.string.success_save), "", 2, null, false)
        listener!!.onNoteUpdated(notesModel)
        dismiss()
    }

    /**
     * Used for transaction type 16. Nothing is written to the database; the model goes to the
     * listener through onNoteInserted.
     */
    private fun updateTaxinvoiceNote() {
        if (notesModel == null) {
            notesModel = NotesModel()
        }

        // An empty taxinvoiceNoteId marks the note as new. createdDateTime below is overwritten on
        // every save, for new and existing notes alike.
        if (StringUtils.isEmpty(notesModel.taxinvoiceNoteId)) {
            notesModel.isNew = true
            notesModel.noteType = "1"
        }

        notesModel.transactionType = transactionType
        notesModel.createdDateTime = AppUtils.getCurrentDateTime()

        var title = edt_title.text.toString()
        if (StringUtils.isEmpty(title))
            title = noteTitleForType(transactionType)

        notesModel.noteTitle = title
        notesModel.noteDescription = edt_note.text.toString()

        if (!StringUtils.isEmpty(filePath))
            notesModel.noteFile = filePath

        // This path links the note only to the master id, so transDetailId is not used here.
        notesModel.taxinvoiceTransId = transMasterId

        listener!!.onNoteInserted(notesModel)
        dismiss()
    }

    private fun setupListeners() {

        btn_cancel.setOnClickListener {
            dismiss()
        }

        btn_save.setOnClickListener {
            activity?.apply { StringUtils.hideKeyboard(this) }
            listener?.let {
                // Each transaction type sets at most one of these flags, so the order of the
                // checks only matters for types that set none, which fall through to the generic
                // path.
                if (isBillNoteTypeCheck() || isSpecialNoteCheck() || isMaterialNoteCheck() || isRecReturnNoteCheck() || isDesignNoteType()) {
                    saveNoteData()
                } else if (isTaxinvoiceNoteCheck()) {
                    updateTaxinvoiceNote()
                } else if (!StringUtils.isEmpty(edt_title.text.toString()) || !StringUtils.isEmpty(edt_note.text.toString())) {
                    saveNewNote()
                    return@setOnClickListener
                }
            }
            // The dialog closes on every save click, except a saveNewNote save, which closes it
            // only when the insert succeeds.
            dismiss()
        }

        img_speak_title.visibility = VISIBLE
        img_speak_title.setOnClickListener {
            // Start the intent for speech recognition
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            try {
                // Set the flag to indicate that we're currently speaking the title
                speakingTitle = true
                // Request code 100 comes back through onActivityResult. When no recognizer
                // activity exists, the catch below makes the click do nothing.
                startActivityForResult(intent, speechRequestCode)
            } catch (e: ActivityNotFoundException) {}
        }

        // The description microphone is hidden while a file is attached, since the description
        // input is hidden then too.
        img_speak_desc.visibility = if (noteFileAttached) GONE else VISIBLE
        img_speak_desc.setOnClickListener {
            // Start the intent for speech recognition
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            try {
                // Set the flag to indicate that we're currently speaking the description
                speakingTitle = false

                // Start listening for speech
                startActivityForResult(intent, speechRequestCode)
            } catch (e: ActivityNotFoundException) {

            }
        }

        txt_top_title.setText(getString(R.string.add_text_notes_hdr))

        // populateFields runs last, so it can replace the header set above with the edit header.
        populateFields()
    }

    /**
     * Maps transaction types 1 to 5 to a default title and any other type to an empty string.
     */
    private fun noteTitleForType(type: Int): String {
        return when (type) {
            1 -> "JOBSLIP BILL NOTE"
            2 -> "DESIGN NOTE"
            3 -> "REC_RETURN NOTE"
            4 -> "MATERIAL NOTE"
            5 -> "MAIN NOTE"
            else -> ""
        }
    }

    /**
     * Fills the form from notesModel, which is an empty model unless the arguments carried one.
     */
    private fun populateFields() {
        notesModel?.apply {
            edt_title.setText(noteTitle)
            // The cursor goes to the trimmed length, so for "Note " it lands before the trailing
            // space.
            with(edt_title) { setSelection(text.toString().trim().length) }
            edt_note.setText(noteDescription)
            // The header reads "edit" as soon as any one of file, title or description is
            // non-empty.
            if (StringUtils.isEmpty(noteFile) && StringUtils.isEmpty(noteTitle) && StringUtils.isEmpty(noteDescription)) {
                txt_top_title.setText(getString(R.string.add_text_notes_hdr))
            } else {
                txt_top_title.setText(getString(R.string.edit_notes))
            }

            if (!StringUtils.isEmpty(noteFile)) {
                // Copying noteFile into filePath lets every save path keep the attachment, even
                // though the description input is hidden.
                noteFileAttached = true
                filePath = noteFile!!
                input_note.visibility = GONE
                img_speak_desc.visibility = GONE
            } else {
                noteFileAttached = false
                input_note.visibility = VISIBLE
            }
            // Seeds both buffers from the loaded text, so that dictation appends to it rather than
            // replacing it.
            titleBuffer.clear()
            titleBuffer.append(edt_title.getText().toString() + " ")
            noteBuffer.clear()
            noteBuffer.append(edt_note.getText().toString() + " ")
        }
    }

    /**
     * If the field no longer matches the buffer because the user typed, the buffer is rebuilt from
     * the field first. For example, title "Pipe" plus the spoken "leak" becomes "Pipe leak ", and
     * after that the field and the buffer match until the next manual edit.
     */
    private fun appendToTitle(s: String) {
        if (titleBuffer.toString() != edt_title.text.toString()) {
            titleBuffer.clear()
            titleBuffer.append(edt_title.text.toString() + " ")
        }
        titleBuffer.append(s).append(" ")
        edt_title.setText(titleBuffer.toString())
        with(edt_title) { setSelection(text.toString().length) }
    }

    private fun appendToNote(s: String) {
        if (noteBuffer.toString() != edt_note.text.toString()) {
            noteBuffer.clear()
            noteBuffer.append(edt_note.text.toString() + " ")
        }
        noteBuffer.append(s).append(" ")
        edt_note.setText(noteBuffer.toString())
        with(edt_note) { setSelection(text.toString().length) }
    }

    /**
     * Hands the note to onNoteSaved without any database write. Its new-note test uses
     * notesDetailId, and createdDateTime is set only for new notes.
     */
    fun saveNoteData() {


        if (notesModel == null) {
            notesModel = NotesModel()
        }

        if (StringUtils.isEmpty(notesModel.notesDetailId)) {
            notesModel.isNew = true
            notesModel.noteType = "1"
            notesModel.createdDateTime = AppUtils.getCurrentDateTime()
        }

        notesModel.transactionType = transactionType
        notesModel.transactionTypeID = if (!StringUtils.isEmpty(transDetailId)) transDetailId else transMasterId

        var title = edt_title.text.toString()
        if (StringUtils.isEmpty(title))
            title = noteTitleForType(transactionType)

        notesModel.noteTitle = title
        notesModel.noteDescription = edt_note.text.toString()

        if (!StringUtils.isEmpty(filePath))
            notesModel.noteFile = filePath

        notesModel.transMasterId = transMasterId
        listener!!.onNoteSaved(notesModel)
        dismiss()
    }

    /**
     * These accessors expose the routing flags that onCreateView derives from the transaction
     * type.
     */
    fun isDesignNoteType(): Boolean = isDesignNote
    fun isBillNoteTypeCheck(): Boolean = isBillNoteType

    fun isRecReturnNoteCheck(): Boolean = isRecReturnNote

    fun isMaterialNoteCheck(): Boolean = isMaterialNote

    fun isSpecialNoteCheck(): Boolean = isSpecialNoteType
    fun isTaxinvoiceNoteCheck(): Boolean = isRecReturnNoteFlag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME together with the full-screen platform Theme makes the dialog fill the
        // screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.add_text_note_dialog, container, false)
        ButterKnife.bind(this, rootView)

        // The arguments must hold both ids as non-null strings and the type, as newInstance puts
        // them.
        transMasterId = arguments!!.getString(masterIdKey)!!
        transDetailId = arguments!!.getString(detailIdKey)!!
        transactionType = arguments!!.getInt(typeKey)
        // For example, type 7 sets only isBillNoteType, type 16 selects the tax invoice path, and
        // type 12 sets no flag and uses saveNewNote.
        isBillNoteType = transactionType == 6 || transactionType == 7
        isDesignNote = transactionType == 15
        isRecReturnNoteFlag = transactionType == 16
        isSpecialNoteType = transactionType == 8 || transactionType == 9
        isMaterialNote = transactionType == 10 || transactionType == 11
        isRecReturnNote = transactionType == 13 || transactionType == 14

        // The default empty NotesModel stays in place unless a model was passed, and then the
        // dialog acts as an add-note form.
        if (arguments!!.getSerializable(dataKey) != null) {
            notesModel = arguments!!.getSerializable(dataKey) as NotesModel
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The transparent background lets the layout's own card show instead of the default
            // dialog frame. A missing window is ignored here.
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (n: NullPointerException) {
        }
        dialog!!.requestWindowFeature(STYLE_NO_TITLE)
        // Show the keyboard when the dialog opens
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Back presses and outside touches cannot close the dialog, so only Cancel and the save
        // paths dismiss it.
        this.dialog!!.setCancelable(false)
        this.dialog!!.setCanceledOnTouchOutside(false)
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setListener(onNoteSaveListener: OnNoteSaveListener) {
        this.listener = onNoteSaveListener
    }

    /**
     * Only successful results for request code 100 are used. The first entry of EXTRA_RESULTS is
     * the recognizer's top match.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Check if the result is from the speech recognition intent
        if (resultCode == Activity.RESULT_OK && requestCode == speechRequestCode) {
            // Get the recognized speech from the result
            val results = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!!

            // Check if we're currently speaking the title or the description
            if (speakingTitle!!) {
                // Append the recognized speech to the title plain text field
                // Reset the flag to indicate that we're no longer speaking the title
                speakingTitle = false
                appendToTitle(results[0])
            } else {
                // Append the recognized speech to the description plain text field
                appendToNote(results[0])
            }
        }
    }

    /**
     * These keys are shared by newInstance when writing the arguments and by onCreateView when
     * reading them.
     */
    private val masterIdKey = "master_id"
    private val detailIdKey = "detail_id"
    private val typeKey = "type"
    private val dataKey = "data"

    /**
     * Builds a fresh dialog whose arguments carry the four values. A null notesModel leaves the
     * dialog in add mode.
     */
    fun newInstance(transMasterId: String, transDetailId: String, transactionType: Int, notesModel: NotesModel?): AddTextNoteDialog {

        val addTextNoteDialog = AddTextNoteDialog()
        val args = Bundle()
        args.putString(masterIdKey, transMasterId)
        args.putString(detailIdKey, transDetailId)
        args.putInt(typeKey, transactionType)
        args.putSerializable(dataKey, notesModel)
        addTextNoteDialog.arguments = args
        return addTextNoteDialog
    }


}
