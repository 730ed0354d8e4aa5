/*
 * Lets the user list, add, edit, delete and upload text and photo notes attached to a transaction,
 * with the transaction type from the intent choosing one of several mode flags. Notes reach the
 * screen from the local database (setupAdapter, LoadNotesTask), from the caller's intent, or from
 * a paged server list (loadNotesPage), and are held in allNotes or notes behind one NotesAdapter.
 * Photos travel from the picker dialog through camera or gallery, the cropper or
 * CompressImagesTask, and PhotoNoteActivity, then into saveImageNotes or addImageNotesToList. Done
 * posts the whole list with saveNotesBatch, after which uploadPendingFiles walks currentIndex
 * through notes, uploading one local image per server callback before finishing.
 */
package com.fentador.jobslip.create

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.adapter.NotesAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddUpdateNotesRequest
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.ImagesTable
import com.fentador.database.NotesTable
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.PhotoNoteActivity
import com.fentador.logging.ImageCropper
import com.fentador.logging.ImagePicker
import com.fentador.logging.Logger
import com.fentador.logging.UriPathResolver
import com.fentador.model.ImageModel
import com.fentador.model.NotesModel
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.FileUtils
import com.fentador.utils.PrefsStore
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Objects
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

/**
 * Acts as its own listener for the text-note dialog's save callbacks, swipe-to-refresh, the image
 * picker fragment, selection events and the adapter's load-more requests, so every result arrives
 * back in this activity and acts on its shared fields.
 */
class AddViewNoteActivity : BaseToolbarActivity(), AddTextNoteDialog.OnNoteSaveListener, SwipeRefreshLayout.OnRefreshListener, ImagePickerDialogFragment.Listener, OnSelectionListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read from "extra_show". When true the add and done controls are hidden and loadNotes goes to
     * the server list, whatever the mode flags say.
     */
    private var readOnly = false
    /**
     * Read from DatabaseSchema.extraCopy. When true, notes loaded from the server get their
     * notesDetailId blanked and masterId is cleared after a successful load, so onDoneClicked then
     * returns the list to the caller instead of saving it to the server.
     */
    private var fromDesign = false
    /**
     * True while a list request is in flight; onLoadMoreRequested checks it so a scroll cannot
     * start a second page request before the first returns.
     */
    private var loadingPage = false
    /**
     * When true, going back starts a data sync before the result is returned.
     */
    private var dialogShowing = false
    /**
     * Set for transaction type 16. Switches listing, saving, deleting and uploading to the
     * tax-invoice endpoints and to taxinvoiceNoteId as the note key.
     */
    private var taxInvoiceMode = false
    /**
     * Last successful list response; its page data (hasPage, nextPage, datetime) decides whether
     * load-more asks for another page or stops.
     */
    private var lastResponse: BaseResponse? = null

    /**
     * Camera output file handed to the cropper as its source.
     */
    private var tempImageFile: File? = null

    /**
     * Position in notes of the next note uploadPendingFiles inspects. Set to 0 before each upload
     * pass and advanced only after a note is skipped or its upload succeeds, so a failed upload is
     * retried at the same index.
     */
    var currentIndex = 0
    /**
     * Count of notes stored for the parent jobslip; when above zero the copy action copies those
     * notes instead of the design's notes.
     */
    var parentNoteCount = 0
    /**
     * -1 means the next saved note is new; otherwise it is the row chosen from the options menu,
     * which onNoteSaved edits and deleteSelectedNote removes.
     */
    var selectedIndex = -1

    /**
     * notesDetailId of the row whose options menu was opened; it is the id sent to
     * deleteItemWiseNote.
     */
    var itemWiseNoteId: String = ""
    /**
     * Sent as organization_id in saveNotesBatch, and only for organization notes.
     */
    private var orgId: String = ""
    var notesAdapter: NotesAdapter? = null
    /**
     * Latest dialog from showProgress(true); showProgress(false) dismisses only this one, so each
     * show must be paired with one dismiss before the next show.
     */
    private var progressDialog: Dialog? = null

    /**
     * Passed by the text-note button to showNoteDialog; when true the dialog opens with
     * currentNote instead of a blank note.
     */
    private var selectMode = false
    /**
     * The mode flags below are set together by readIntentExtras from transactionType, at most one
     * per screen, and pick the load route, the save route and the upload category.
     */
    private var jobCardNote = false
    private var purchaseNote = false
    private var salesNote = false
    private var estimateNote = false
    private var organizationNote = false
    private var photoMode = false

    private var designId: String = ""
    /**
     * Read from "xtra_is_delete_update", default true. When false, every add, edit, delete, copy
     * and done action shows the restricted snackbar and does nothing else.
     */
    private var editAllowed: Boolean? = true

    /**
     * The three request codes must differ so onActivityResult can route results; any other code is
     * passed to the image picker and cropper.
     */
    private val photoNoteRequestCode = 23
    private val galleryRequestCode = 231
    private val permissionRequestCode = 29

    /**
     * Parent transaction id. In the document modes a non-empty value means notes are read from and
     * saved to the server; an empty one means they are handed back to the caller in the result
     * intent.
     */
    var masterId: String = ""
    private var parentJobslipId: String = ""
    /**
     * Detail row id. New notes use it as transactionTypeID when non-empty and fall back to
     * masterId otherwise.
     */
    var transDetailId: String = ""
    var transactionType: Int = -1
    /**
     * Index in notes of the tax-invoice note currently being saved, or -1. saveTaxInvoiceNote
     * writes the server's id into that slot and resets it.
     */
    var invoiceNoteIndex = -1

    /**
     * Notes read from the local database; shown in photo mode and the other local-database modes.
     */
    var allNotes: ArrayList<NotesModel> = ArrayList()
    /**
     * Working list for server-backed and intent-supplied notes; it is what goes back to the caller
     * as "extra_data" and what uploadPendingFiles walks.
     */
    var notes = ArrayList<NotesModel>()
    var parentNotes: ArrayList<NotesModel> = ArrayList()

    /**
     * Filled by CompressImagesTask on its background thread and read in its onPostExecute to
     * launch PhotoNoteActivity.
     */
    var photoList: ArrayList<ImageModel> = ArrayList()
    /**
     * Note last tapped in the list; the edit dialog, the database delete and the copy action all
     * read it.
     */
    var currentNote = NotesModel()

    // ============================================================
    // LIFECYCLE METHODS
    // ============================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_view_note)

        bindViews()
        bindErrorViews()
        bindSearchViews()
        showNoConnectivity()

        setTitleText(getString(R.string.add_note))

        // Must come after the view binding calls because it calls findViewById and sets listeners,
        // and it triggers the first load.
        readIntentExtras()
        // setupPhotoPicker creates imageCropper, and setupImageCallbacks dereferences it with !!,
        // so this order cannot be swapped.
        setupPhotoPicker()
        setupImageCallbacks()
    }

    /**
     * Saves the picker's and cropper's state so a capture or crop that was under way can be
     * restored in onRestoreInstanceState; any exception is printed and otherwise ignored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            super.onSaveInstanceState(outState)
            if (imagePicker != null) {
                imagePicker.onSaveInstanceState(outState)
            }
            if (imageCropper != null) {
                imageCropper.onSaveInstanceState(outState)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker?.onRestoreInstanceState(savedInstanceState)
        imageCropper?.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Only RESULT_OK results are handled; cancelled picks and captures fall through silently.
     * Codes other than the gallery and photo-note ones are offered to both the picker and the
     * cropper, so whichever started that request can consume it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                handleGalleryResult(data)
            } else if (requestCode == photoNoteRequestCode) {
                handlePhotoNoteResult(data)
            } else {
                imagePicker?.onActivityResult(requestCode, resultCode, data)
                imageCropper?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * With no notes and not in photo mode it simply goes back without a result. Otherwise it
     * returns RESULT_OK with the list and a count: in photo mode the count is the adapter's row
     * count, else notes.size, so two notes added without a masterId come back as extra_count 2.
     */
    override fun onBackPressed() {
        if (dialogShowing) {
            AppUtils.startSyncData(this)
        }
        if (notes.isEmpty() && !photoMode) {
            super.onBackPressed()
        } else {
            val intent = Intent()
            if (photoMode && notesAdapter != null) {
                intent.putExtra("extra_count", notesAdapter!!.data.size)
            } else {
                intent.putExtra("extra_count", notes.size)
            }
            intent.putExtra("extra_data", notes)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    // ============================================================
    // BINDING / INIT METHODS
    // ============================================================

    private fun setupAdapter() {
        allNotes = JobCardApplication.database.getNotes(masterId, transactionType, transDetailId)

        if (notesAdapter != null) {
            notesAdapter!!.setNewData(allNotes)
        } else {
            notesAdapter = NotesAdapter(this, allNotes, readOnly)
            findViewById<RecyclerView>(R.id.rv_text_notes).adapter = notesAdapter
            setupItemActions()
        }

        // A non-empty list shows the rows and the bottom bar; an empty one hides the bar and shows
        // the blank-state message instead.
        if (allNotes.size > 0) {
            findViewById<RecyclerView>(R.id.rv_text_notes).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.VISIBLE

        } else {
            findViewById<LinearLayout>(R.id.lnr_error).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.GONE
            showErrorState(getString(R.string.error_no_notes_added_msg), "", R.drawable.ic_add_notes_blank_state, "")
        }
    }

    /**
     * The camera callback does not crop itself: a non-empty capture path becomes the cropper's
     * source with a fixed 1:1 ratio and 900 by 900 output, and the crop result arrives in the
     * callback set by setupImageCallbacks.
     */
    private fun setupPhotoPicker() {
        imagePicker = ImagePicker(this)

        imagePicker!!.setCallback(object : ImagePicker.CameraCaptureCallback {
            override fun onImageCaptured(imageFileName: String) {
                // An empty capture path and onCaptureFailed lead to the same image-file error
                // snackbar.
                if (!TextUtils.isEmpty(imageFileName)) {
                    tempImageFile = File(imageFileName)
                    imageCropper!!.setOutputSize(900, 900)
                    imageCropper!!.setAspectRatio(1, 1)
                    imageCropper!!.setFixAspectRatio(true)
                    imageCropper!!.setSourceFile(tempImageFile)
                } else {
                    AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.error_image_file), "", 1, null, false)
                }
            }

            override fun onCaptureFailed() {
                AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.error_image_file), "", 1, null, false)
            }
        })

        // Created after the callback is set, but the callback runs only after a capture, by which
        // time imageCropper exists.
        imageCropper = ImageCropper(this)
    }

    private fun setupImageCallbacks() {
        imageCropper!!.setCallback(object : ImageCropper.CropCallback {
            // On success the cropped file is compressed into the media folder for id 32 in photo
            // mode or 17 otherwise, and that single path goes through CompressImagesTask, which
            // then opens PhotoNoteActivity for a caption.
            override fun onCropResult(result: ImageCropper.CropResult, source: File?, output: File?, uri: Uri?) {
                when (result) {
                    ImageCropper.CropResult.success -> {
                        if (uri != null && !StringUtils.isEmpty(uri.toString())) {
                            val path = uri.path
                            val id = if (photoMode) 32 else 17
                            val fileName = AppUtils.compressImage(this@AddViewNoteActivity, id, path)
                            if (fileName != null) {
                                val absolutePath = fileName.absolutePath
                                val filePaths = ArrayList<String>()
                                filePaths += absolutePath
                                CompressImagesTask().execute(filePaths)
                            }
                        }
                    }

                    // Both illegal-file outcomes show the same input-file error message.
                    ImageCropper.CropResult.error_illegal_input_file -> {
                        AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)
                    }

                    ImageCropper.CropResult.error_illegal_out_file -> {
                        AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)
                    }
                }
            }
        })
    }

    // ============================================================
    // HELPER METHODS
    // ============================================================

    private fun readIntentExtras() {
        // Every string extra below defaults to an empty string when missing or empty, so later
        // checks use isEmpty instead of null.
        orgId = if (!StringUtils.isEmpty(intent.getStringExtra("extra_org_id"))) intent.getStringExtra("extra_org_id")!! else ""
        readOnly = intent.getBooleanExtra("extra_show", false)
        fromDesign = intent.getBooleanExtra(DatabaseSchema.extraCopy, false)
        // Notes the caller passed in; a non-empty list is shown as it is by loadNotes instead of
        // being read from the database.
        notes = if (intent.getSerializableExtra("extra_data") != null) intent.getSerializableExtra("extra_data") as ArrayList<NotesModel> else ArrayList()
        parentJobslipId = if (!StringUtils.isEmpty(intent.getStringExtra("extra_parent_jobslip_id")) && intent.getStringExtra("extra_parent_jobslip_id") != "") intent.getStringExtra("extra_parent_jobslip_id")!! else ""
        masterId = if (!StringUtils.isEmpty(intent.getStringExtra("extra_master_id")) && intent.getStringExtra("extra_master_id") != "") intent.getStringExtra("extra_master_id")!! else ""
        transDetailId = if (!StringUtils.isEmpty(intent.getStringExtra("extra_id"))) intent.getStringExtra("extra_id")!! else ""
        transactionType = intent.getIntExtra("extra_type", -1)
        designId = if (!StringUtils.isEmpty(intent.getStringExtra("extra_design_id"))) intent.getStringExtra("extra_design_id")!! else ""
        // The key is read exactly as "xtra_is_delete_update".
        editAllowed = intent.getBooleanExtra("xtra_is_delete_update", true)
        intent.getBooleanExtra("extra_edit", false)

        // Read-only mode retitles the screen and hides the add row and the Done button.
        if (!readOnly) {
            intent.getBooleanExtra("extra_is_checked", false)
        } else {
            setTitleText(getString(R.string.text_view_notes))
            findViewById<LinearLayout>(R.id.lnr_add).visibility = View.GONE
            findViewById<Button>(R.id.btn_done).visibility = View.GONE
        }

        // Maps the transaction type to one mode flag; for example 8 sets purchaseNote and 12 sets
        // photoMode. A type not listed leaves every flag false, which sends loading to the local
        // database and saving to local records.
        when (transactionType) {
            6, 7 -> jobCardNote = true
            8, 9 -> purchaseNote = true
            10, 11 -> salesNote = true
            12 -> photoMode = true
            13, 14 -> estimateNote = true
            15 -> organizationNote = true
            16 -> taxInvoiceMode = true
        }

        findViewById<TextView>(R.id.txt_photo_notes).visibility = View.VISIBLE

        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)

        findViewById<RecyclerView>(R.id.rv_text_notes)!!.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_text_notes)!!.isNestedScrollingEnabled = false

        // Runs after the flags are set because its route depends on them.
        loadNotes()

        // Parent jobslip notes are looked up with transaction type 5 and the parent id as both
        // master and detail id.
        if (!StringUtils.isEmpty(parentJobslipId)) {
            parentNotes = JobCardApplication.database.getNotes(parentJobslipId, 5, parentJobslipId)
            parentNoteCount = parentNotes.size
        }

        // The import banner offering the parent's notes appears only when the parent has notes and
        // allNotes is empty at this point.
        if (parentNoteCount > 0 && allNotes.isEmpty()) {
            findViewById<LinearLayout>(R.id.lnr_import_note).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_copy_title).text = getString(R.string.notes_already_parent_jobslip_msg)
        }

        findViewById<TextView>(R.id.txt_text_note).setOnClickListener {
            if (editAllowed == false) {
                AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
            } else {
                // Resetting to -1 makes onNoteSaved append the new note instead of overwriting the
                // last edited row.
                selectedIndex = -1
                showNoteDialog(selectMode)
            }
        }

        findViewById<TextView>(R.id.txt_photo_notes).setOnClickListener {
            if (editAllowed == false) {
                AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
            } else {
                if (AppUtils.handleExpiredUser(this@AddViewNoteActivity)) return@setOnClickListener
                selectedIndex = -1
                onPickImageClicked()
            }
        }

        // After the user confirms, copies the parent jobslip's notes when there are any, otherwise
        // the design's notes (type 12, designId as both ids), into the local database under this
        // transaction.
        findViewById<Button>(R.id.btn_add_note_from_design).setOnClickListener {
            if (editAllowed == false) {
                AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
            } else {
                if (AppUtils.handleExpiredUser(this@AddViewNoteActivity)) return@setOnClickListener
                val listener = DialogInterface.OnClickListener { dialogInterface, index ->
                    when (index) {
                        DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
                        DialogInterface.BUTTON_POSITIVE -> {
                            val selectedNotes = if (parentNoteCount > 0) parentNotes else JobCardApplication.database.getNotes(designId, 12, designId)

                            if (selectedNotes != null && selectedNotes.size > 0) {
                                var addedCount = 0

                                // Each fetched note is changed in place, so the objects in
                                // parentNotes are altered too. Its id is blanked; when currentNote
                                // has no id the note gets a fresh timestamp key, creation stamps,
                                // referenceId 0 and recordStatus 1, otherwise a non-local note
                                // gets referenceId 1.
                                for (i in selectedNotes.indices) {
                                    val notesModel = selectedNotes[i]

                                    notesModel.notesDetailId = ""
                                    if (StringUtils.isEmpty(currentNote.notesDetailId)) {
                                        notesModel.notesDetailId = AppUtils.buildTimestampKey(this@AddViewNoteActivity)
                                        notesModel.createdDateTime = AppUtils.getCurrentIsoTime()
                                        notesModel.createdBy = AppUtils.getUserId()
                                        notesModel.referenceId = 0
                                        notesModel.recordStatus = 1
                                    } else if (notesModel.isLocal == 0) {
                                        notesModel.referenceId = 1
                                    }

                                    notesModel.isLocal = 1
                                    notesModel.transactionType = transactionType
                                    notesModel.transactionTypeID = if (!StringUtils.isEmpty(transDetailId)) transDetailId else masterId
                                    notesModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                                    notesModel.modifiedBy = AppUtils.getUserId()
                                    notesModel.organizationID = AppUtils.getOrganizationId()

                                    // An image note gets its own copy of the file under a unique
                                    // name in the media folder for id 17, and only the new file
                                    // name is stored, so the copy does not share the source note's
                                    // file.
                                    if (!StringUtils.isEmpty(notesModel.noteFile)) {
                                        val destFile = File(AppUtils.getMediaDirectory(this@AddViewNoteActivity, 17) + File.separator + AppUtils.buildUniqueFileName() + ".jpg")
                                        val srcFile = File(notesModel.noteFile)

                                        com.fentador.logging.FileUtils.copyFile(srcFile, destFile)
                                        notesModel.noteFile = destFile.name
                                    }

                                    notesModel.transMasterId = masterId
                                    val status = JobCardApplication.database.insertRecord(NotesTable.tableName, notesModel.getContentValue(), NotesTable.primaryKey)

                                    // A failed insert shows an error for that note but the loop
                                    // goes on; addedCount counts successes, and with at least one
                                    // the banner is hidden, the list reloaded and a sync started.
                                    if (status <= 0) {
                                        AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                                    } else addedCount++
                                }

                                if (addedCount > 0) {
                                    findViewById<LinearLayout>(R.id.lnr_import_note).visibility = View.GONE
                                    AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.success_save), "", 2, null, false)
                                    loadNotes()
                                    AppUtils.startSyncData(this@AddViewNoteActivity)
                                }
                            }
                            dialogInterface.dismiss()
                        }
                    }
                }
                AppUtils.showAlertDialog(this@AddViewNoteActivity, getString(R.string.note), getString(R.string.are_you_sure_want_to_copy), getString(R.string.yes), getString(R.string.no), listener, true, true)
            }
        }

        findViewById<Button>(R.id.btn_done).setOnClickListener { onDoneClicked() }
        retryButton.setOnClickListener { onRetryClick() }
    }

    /**
     * Attached to each new adapter. The index guard drops clicks on positions beyond the current
     * data, which can happen when the list changed after the row was drawn.
     */
    private fun setupItemActions() {
        if (notesAdapter != null) {
            notesAdapter!!.setOnItemChildClickListener { adapter, view, index ->
                if (index >= adapter.data.size) return@setOnItemChildClickListener

                if (editAllowed == false) {
                    AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                } else {
                    if (AppUtils.handleExpiredUser(this@AddViewNoteActivity)) return@setOnItemChildClickListener

                    when (view.id) {
                        R.id.img_pic -> {
                            currentNote = notesAdapter!!.data[index] as NotesModel
                            // Opens the image slider with this note's single image, but not when
                            // the file name is empty or contains "defafult" ignoring case.
                            if (!StringUtils.isEmpty(currentNote.noteFile) && !currentNote.noteFile!!.contains("defafult", true)) {
                                val photoList = ArrayList<ImageModel>()
                                val json = ImageModel()
                                json.imageName = currentNote.noteFile
                                photoList += json

                                val intent = Intent(this@AddViewNoteActivity, ImageSliderActivity::class.java)
                                intent.putExtra("extra_data", photoList)
                                intent.putExtra("extra_job_no", true)
                                startActivity(intent)
                            }
                        }

                        R.id.txt_options -> {
                            // Records which row the menu will act on: selectedIndex for list edits
                            // and deletes, currentNote for the edit dialog and database delete,
                            // itemWiseNoteId for the server delete. The !! throws if the note has
                            // no notesDetailId.
                            selectedIndex = index
                            currentNote = notesAdapter!!.data[index] as NotesModel
                            itemWiseNoteId = currentNote.notesDetailId!!
                            showPopupMenu(view)
                        }
                    }
                }
            }
        }
    }

    /**
     * Three routes: a document mode with a masterId, or read-only mode, loads the first server
     * page; otherwise caller-supplied notes are shown directly, and with none the database is read
     * off the main thread. For example type 8 with masterId "M1" goes to the server, while type 12
     * with an empty list runs LoadNotesTask.
     */
    private fun loadNotes() {
        if (jobCardNote || purchaseNote || salesNote || estimateNote || organizationNote || taxInvoiceMode) {
            if (!StringUtils.isEmpty(masterId) && masterId != "") {
                loadNotesPage(null, null, true)
                return
            }
        }
        if (readOnly) {
            loadNotesPage(null, null, true)
        } else {
            if (notes.size > 0) {
                showNotes(notes)
            } else {
                showProgress(true)
                LoadNotesTask().execute()
            }
        }
    }

    /**
     * Removes any fragment already tagged "dialog" so only one note dialog is open. With true the
     * dialog gets currentNote to edit, with false null for a new note; its outcome comes back
     * through this activity's onNoteInserted, onNoteUpdated and onNoteSaved.
     */
    private fun showNoteDialog(selectedNote: Boolean) {
        if (AppUtils.handleExpiredUser(this)) return
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        val dialog: AddTextNoteDialog
        if (selectedNote) dialog = AddTextNoteDialog().newInstance(masterId, transDetailId, transactionType, currentNote)

        else dialog = AddTextNoteDialog().newInstance(masterId, transDetailId, transactionType, null)

        dialog.setListener(this)
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Reuses the sort menu resource: the third item is hidden and the first two are relabelled
     * Edit and Delete, so menu_a_z means edit and menu_z_a means delete.
     */
    private fun showPopupMenu(v: View) {
        val popup = PopupMenu(this, v)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_design_sort, popup.menu)

        popup.menu.getItem(2).isVisible = false
        popup.menu.getItem(0).title = getString(R.string.edit)
        popup.menu.getItem(1).title = getString(R.string.delete)

        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.menu_a_z -> {
                        if (AppUtils.handleExpiredUser(this@AddViewNoteActivity)) return true
                        onAddNoteClicked()
                    }
                    R.id.menu_z_a -> {
                        if (AppUtils.handleExpiredUser(this@AddViewNoteActivity)) return true
                        onDeleteClicked()
                    }
                }
                return true
            }
        })
        // The menu is shown through MenuPopupHelper so its gravity can be set to the end edge.
        val menu = popup.menu as MenuBuilder
        val menuPopupHelper = MenuPopupHelper(this, menu, v)
        menuPopupHelper.setForceShowIcon(false)
        menuPopupHelper.setGravity(Gravity.END)
        menuPopupHelper.show()
    }

    /**
     * page and ts are null for the first page. sync true means a full reload that replaces the
     * list and needs network; sync false appends the next page, so an offline device is turned
     * away only on a full reload.
     */
    private fun loadNotesPage(page: Long?, ts: Long?, sync: Boolean) {
        if (!StringUtils.isNetworkAvailable(this) && sync) {
            showNoConnectivity()
        } else {
            showErrorState(getString(R.string.error_no_notes_added_msg), "", R.drawable.ic_add_notes_blank_state, getString(R.string.try_again))
            if (notesAdapter != null && sync) {
                notesAdapter!!.setEnableLoadMore(false)
            }
            loadingPage = true
            showProgress(sync)
            val call: Call<JsonObject>
            // Tax-invoice notes come from their own endpoint with a JSON body holding only the
            // invoice id and no paging values.
            if (taxInvoiceMode) {
                val params = JsonObject()
                params.addProperty("taxinvoice_trans_id", masterId)
                call = JobCardApplication.getApiClient().getInvoicePaymentotes(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), params)
            } else {
                call = JobCardApplication.getApiClient().getItemWiseNotes(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), masterId, transDetailId, transactionType, page, ts)
            }
            ApiClient.enqueue("note_list", call, object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, result: BaseResponse?) {
                    // Stops the swipe spinner whatever the outcome.
                    findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false
                    if (err != null) {
                        showProgress(false)
                        loadingPage = false

                        // On error an already filled list is kept and the error view is not shown;
                        // only an empty list shows the message with the retry button.
                        if (notesAdapter != null)
                            notesAdapter!!.setEnableLoadMore(false)
                        if (notes.size > 0)
                            return
                        retryButton.visibility = View.VISIBLE
                        errorTitleText!!.text = err.message
                        errorMessageText.text = ""
                        errorLayout.visibility = if (notes.size > 0) View.GONE else View.VISIBLE
                    } else {
                        if (fromDesign) masterId = ""
                        errorLayout.visibility = View.GONE
                        retryButton.visibility = View.GONE
                        lastResponse = result
                        val tempList = ArrayList<NotesModel>()
                        // Each element of the data array is parsed with Gson; createdDate is
                        // copied into createdDateTime, and a note with a real file name is marked
                        // as an image row for the adapter.
                        if (result != null && result.data != null) {
                            Logger.logErrorTrace("" + result)
                            try {
                                val dataArray = JSONArray(result.data.toString())
                                var i = 0
                                while (i < dataArray.length()) {
                                    val notesJson = dataArray.getJSONObject(i)
                                    val notesModel = Gson().fromJson<NotesModel>(notesJson.toString(), NotesModel::class.java)

                                    if (fromDesign) notesModel.notesDetailId = ""
                                    notesModel.createdDateTime = notesModel.createdDate

                                    if (!StringUtils.isEmpty(notesModel.noteFile) && !notesModel.noteFile!!.contains("defafult", true))
                                        notesModel.type = NotesAdapter.TYPE_IMAGE
                                    tempList += notesModel
                                    i++
                                }
                                // On the first response the adapter is built over notes itself, so
                                // later changes to notes appear after notifyDataSetChanged.
                                // Load-more is attached here, and a response without paging ends
                                // load-more at once.
                                if (notesAdapter == null) {
                                    notes.addAll(tempList)
                                    notesAdapter = NotesAdapter(this@AddViewNoteActivity, notes, readOnly)
                                    findViewById<RecyclerView>(R.id.rv_text_notes)!!.adapter = notesAdapter

                                    notesAdapter!!.setOnLoadMoreListener(this@AddViewNoteActivity, findViewById(R.id.rv_text_notes))
                                    notesAdapter!!.setEnableLoadMore(true)
                                    if (lastResponse != null) {
                                        if (!lastResponse!!.hasPage()) {
                                            resetAdapterState()
                                        } else notesAdapter!!.loadMoreComplete()

                                    } else notesAdapter!!.loadMoreComplete()

                                } else {
                                    // A full reload clears both lists and sets the new rows; an
                                    // appended page is added to the adapter and notes is pointed
                                    // at the adapter's data, so the two stay one list.
                                    if (sync) {
                                        notesAdapter!!.data.clear()
                                        notes.clear()
                                        notes.addAll(tempList)
                                        notesAdapter!!.setNewData(tempList)
                                    } else {
                                        notesAdapter!!.addData(tempList)
                                        notes = notesAdapter!!.data as ArrayList<NotesModel>
                                    }
                                    if (lastResponse != null) {
                                        if (lastResponse!!.hasPage()) {

                                            // A nextPage of 0 means the server has no further
                                            // pages, so load-more is ended; any other value lets
                                            // the adapter ask again.
                                            if (lastResponse!!.page.nextPage == 0L) {
                                                resetAdapterState()
                                            } else {
                                                notesAdapter!!.loadMoreComplete()
                                            }

                                        } else {
                                            notesAdapter!!.loadMoreComplete()
                                        }
                                    } else {
                                        notesAdapter!!.loadMoreComplete()
                                    }
                                }
                                setupItemActions()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                showProgress(false)
                            }
                        }
                        loadingPage = false
                        retryButton.visibility = View.VISIBLE
                        if (!AppUtils.hasUserRight("salesorder", "can_add")) {
                            showErrorState(getString(R.string.error_no_notes_added_msg), "", R.drawable.ic_add_notes_blank_state, "")
                        } else {
                            showErrorState(getString(R.string.error_no_notes_added_msg), "", R.drawable.ic_add_notes_blank_state, "")
                        }
                        // Visibility is decided from notes after every successful load, so an
                        // empty result shows the blank-state view.
                        findViewById<RecyclerView>(R.id.rv_text_notes)!!.visibility = if (notes.size > 0) View.VISIBLE else View.GONE
                        errorLayout!!.visibility = if (notes.size > 0) View.GONE else View.VISIBLE
                        showProgress(false)
                    }

                }
            })
        }

    }

    // ============================================================
    // UI METHODS
    // ============================================================

    fun showProgress(showProgress: Boolean) {
        try {
            if (showProgress) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the icon above the title and hides the retry button but stores its label; onRetryClick
     * acts only when that label equals the try-again text, so the label passed here decides
     * whether retry works.
     */
    override fun showErrorState(error: String, errorMesg: String, i: Int, btnTitle: String) {
        errorTitleText.text = error
        errorTitleText.textSize = 20f
        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, i, 0, 0)
        errorMessageText.text = errorMesg

        retryButton.visibility = View.GONE
        retryButton.text = btnTitle
    }

    /**
     * Builds a fresh adapter over the given list on each call instead of updating the current one,
     * and reattaches the item listeners; an empty list shows the blank state.
     */
    fun showNotes(orderList: ArrayList<NotesModel>) {
        if (orderList.size > 0) {
            Logger.logErrorTrace("textNoteList " + orderList.size)
            findViewById<RecyclerView>(R.id.rv_text_notes)!!.visibility = View.VISIBLE
            notesAdapter = NotesAdapter(this@AddViewNoteActivity, orderList, readOnly)
            findViewById<RecyclerView>(R.id.rv_text_notes)!!.adapter = notesAdapter
            setupItemActions()
            errorLayout.visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnr_btm)!!.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lnr_error)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnr_btm)!!.visibility = View.GONE
            showErrorState(getString(R.string.error_no_notes_added_msg), "", R.drawable.ic_add_notes_blank_state, "")
        }
        showProgress(false)
    }

    /**
     * Try again resumes uploadPendingFiles at the current currentIndex, so the note that failed is
     * uploaded again; Cancel finishes with RESULT_OK after a short delay.
     */
    fun showRetryDialog(mesg: String, designId: String) {
        val listener = DialogInterface.OnClickListener { dialogInterface, index ->
            when (index) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialogInterface.dismiss()
                    finishAfterDelay()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    dialogInterface.dismiss()
                    showProgress(true)
                    uploadPendingFiles()
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.error), mesg, getString(R.string.try_again), getString(R.string.cancel), listener, true, true)
    }

    /**
     * Marks the end of the list and turns load-more off, so the adapter stops asking for pages.
     */
    private fun resetAdapterState() {
        showProgress(false)
        if (notesAdapter != null) {
            notesAdapter!!.loadMoreEnd()
            notesAdapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * The fragment answers through onCameraClick and onGalleryClick; any exception while showing
     * it is swallowed, so no picker appears and no message is shown.
     */
    private fun showImagePickerDialog() {
        try {
            val imageDialog = ImagePickerDialogFragment.newInstance(false)
            imageDialog.setListener(this)
            imageDialog.show(supportFragmentManager, imageDialog.tag)
        } catch (e: Exception) {
        }
    }

    override fun onRemovePictureClick() {
    }

    // ============================================================
    // PERMISSION METHODS
    // ============================================================

    fun hasStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return true
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), permissionRequestCode)
                return false
            }
        } else {
            return true
        }
    }

    // ============================================================
    // USER ACTION METHODS
    // ============================================================

    private fun onPickImageClicked() {
        showImagePickerDialog()
    }

    /**
     * Opens the confirmation dialog only when editing is allowed.
     */
    private fun onDeleteClicked() {
        if (editAllowed == false) {
            AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
        } else {
            showDeleteConfirmDialog()
        }
    }

    /**
     * Document modes with a masterId save to the server and upload files, finishing later from
     * uploadPendingFiles; without one the list is returned to the caller. Tax-invoice mode returns
     * the list. Other modes start a sync and finish; photo mode adds the row count when an adapter
     * exists.
     */
    private fun onDoneClicked() {
        if (editAllowed == false) {
            AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
        } else {
            if (AppUtils.handleExpiredUser(this)) return

            val intent = Intent()
            if (jobCardNote || purchaseNote || salesNote || estimateNote || organizationNote) {
                if (!StringUtils.isEmpty(masterId) && masterId != "") {
                    saveNotesBatch(notes)
                } else {
                    intent.putExtra("extra_data", notes)
                    intent.putExtra("extra_count", notes.size)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            } else if (taxInvoiceMode) {
                intent.putExtra("extra_data", notes as Serializable?)
                intent.putExtra("extra_count", notes.size)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                AppUtils.startSyncData(this)
                if (photoMode) {
                    if (notesAdapter != null) {
                        intent.putExtra("extra_count", notesAdapter!!.data.size)
                        setResult(RESULT_OK, intent)
                    }
                } else {
                    setResult(RESULT_OK)
                }
                finish()
            }
        }
    }

    /**
     * Acts only when the retry label is the try-again text, which showErrorState sets; an empty
     * label makes the button do nothing.
     */
    fun onRetryClick() {
        if (retryButton!!.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
            loadNotesPage(null, null, true)
        }
    }

    private fun onAddNoteClicked() {
        showNoteDialog(true)
    }

    // ============================================================
    // CALLBACK METHODS
    // ============================================================

    override fun onLoadMoreRequested() {
        if (!loadingPage && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            loadNotesPage(lastResponse!!.page.nextPage, lastResponse!!.page.datetime, false)
        } else {
            resetAdapterState()
        }
    }

    /**
     * Only stops the spinner; pulling to refresh does not reload the list.
     */
    override fun onRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.isRefreshing = false
    }

    /**
     * From Android M on, capture goes through the permission request first; older versions capture
     * at once.
     */
    override fun onCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission()
        } else {
            startCameraCapture()
        }
    }

    /**
     * Asks any app that serves images, allowing several; one pick returns in data.data and several
     * in clipData, which handleGalleryResult tells apart.
     */
    override fun onGalleryClick() {
        if (hasStoragePermission()) {
            val selectImage = Intent()
            selectImage.action = Intent.ACTION_GET_CONTENT
            selectImage.type = "image/*"
            selectImage.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

            val intent = Intent.createChooser(selectImage, "Select Picture")
            startActivityForResult(intent, galleryRequestCode)
        }
    }

    /**
     * Any selection reopens the image picker dialog, whatever the index.
     */
    override fun onItemSelected(which: Int) {
        val imageDialog = ImagePickerDialogFragment.newInstance(false)
        imageDialog.setListener(this)
        imageDialog.show(supportFragmentManager, imageDialog.tag)
    }

    // ============================================================
    // API METHODS
    // ============================================================

    // Uploads the image of each note in turn, skipping notes without a local file
    private fun uploadPendingFiles() {
        // Works by recursion: a note with no file or with "http" in its file name is skipped at
        // once, while a local file is uploaded and the next step waits for its callback. For
        // example, notes holding text, a local image and an http image upload once, then finish.
        if (notes != null && currentIndex <= notes.size - 1) {
            if (!StringUtils.isEmpty(notes[currentIndex].noteFile) && !notes[currentIndex].noteFile!!.contains("http")) {
                // The upload category depends on mode and type: job card 18 for type 6 else 19,
                // estimate 28 for 13 else 29, sales 23 for 10 else 24, organization 31, tax
                // invoice 34 with taxinvoiceNoteId as both ids, and any other mode 20 for type 8
                // else 21.
                when {
                    jobCardNote -> uploadFile(notes[currentIndex].noteFile!!,
                            notes[currentIndex].transactionTypeID!!,
                            if (notes[currentIndex].transactionType!! == 6) 18 else 19
                            , notes[currentIndex].notesDetailId!!)

                    estimateNote -> uploadFile(notes[currentIndex].noteFile!!,
                            notes[currentIndex].transactionTypeID!!,
                            if (notes[currentIndex].transactionType!! == 13) 28 else 29,
                            notes[currentIndex].notesDetailId!!)
                    salesNote -> uploadFile(notes[currentIndex].noteFile!!,
                            notes[currentIndex].transactionTypeID!!,
                            if (notes[currentIndex].transactionType!! == 10) 23 else 24,
                            notes[currentIndex].notesDetailId!!,
                    )

                    organizationNote -> uploadFile(notes[currentIndex].noteFile!!,
                            notes[currentIndex].transactionTypeID!!,
                            31,
                            notes[currentIndex].notesDetailId!!)

                    taxInvoiceMode -> uploadFile(notes[currentIndex].noteFile!!,
                            notes[currentIndex].taxinvoiceNoteId!!,
                            34,
                            notes[currentIndex].taxinvoiceNoteId!!)

                    else -> {
                        uploadFile(notes[currentIndex].noteFile!!,
                                notes[currentIndex].transactionTypeID!!,
                                if (notes[currentIndex].transactionType!! == 8) 20 else 21,
                                notes[currentIndex].notesDetailId!!)
                    }
                }

            } else {
                currentIndex++
                uploadPendingFiles()
            }
        } else {
            // Past the last note the pass is complete: the success message is shown and, outside
            // tax-invoice mode, the screen finishes with the note count.
            showProgress(false)
            AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_error), getString(R.string.success_save), "", 2, null, false)
            if (!taxInvoiceMode) {
                val intent = Intent()
                intent.putExtra("extra_count", notes.size)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Sends one file as a multipart part with the note and master ids. Success requires the data
     * to parse as a JSON object; only then is currentIndex advanced and the next note handled.
     * Errors open the retry dialog without advancing, and a parse failure stops the chain.
     */
    private fun uploadFile(filePath: String, transactionTypeId: String, category: Int, noteId: String) {
        val part = ProgressRequestBody.createMultipartBodyPart(File(filePath), null)
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), category, transactionTypeId, part, 1, masterId, noteId, ""),
                object : ApiCallback {
                    override fun onResponse(err: ErrorResponse?, result: BaseResponse?) {
                        if (err != null) {
                            showProgress(false)
                            Logger.logErrorTrace("err.message = " + err.message)
                            showRetryDialog(err.message, transactionTypeId)
                        } else if (result != null && result.data != null) {
                            Logger.logErrorTrace(result.toString())
                            try {
                                JSONObject(result.data.toString())
                                if (notes != null && currentIndex == notes.size - 1) {
                                    showProgress(false)
                                }
                                currentIndex += 1
                                uploadPendingFiles()
                            } catch (e: JSONException) {
                                showProgress(false)
                                e.printStackTrace()
                            }
                        } else {
                            showProgress(false)
                            showRetryDialog(getString(R.string.something_went_wrong), transactionTypeId)
                        }
                    }
                })
    }

    // ============================================================
    // DATABASE METHODS
    // ============================================================

    override fun onNoteInserted(notesModel: NotesModel) {
        if (!StringUtils.isEmpty(masterId) && masterId != "") {
            saveTaxInvoiceNote(notesModel)
        } else {
            notes.add(notesModel)
            showNotes(notes)
        }
    }

    /**
     * Reloads through loadNotes so the edit shows as stored.
     */
    override fun onNoteUpdated(notesModel: NotesModel) {
        loadNotes()
    }

    /**
     * A selectedIndex inside notes edits that row in place (title, description, created date taken
     * from createdDateTime, isNew); -1 or an index beyond the list appends the note instead. For
     * example, after the add button set -1, the note is appended.
     */
    override fun onNoteSaved(notesModel: NotesModel) {
        showProgress(true)

        if (notes != null) {
            if (selectedIndex >= 0 && selectedIndex < notes.size) {
                notes[selectedIndex].noteTitle = notesModel.noteTitle
                notes[selectedIndex].noteDescription = notesModel.noteDescription
                notes[selectedIndex].createdDate = notesModel.createdDateTime
                notes[selectedIndex].isNew = notesModel.isNew
            } else {
                notes.add(notesModel)
            }
        } else {
            notes.add(notesModel)
        }

        showNotes(notes)
        Logger.logErrorTrace("orderNotesList = " + notes.size)
    }

    private fun deleteSelectedNote() {
        // A tax-invoice note without taxinvoiceNoteId has never reached the server, so it is
        // removed from the list only.
        if (taxInvoiceMode && StringUtils.isEmpty(notes[selectedIndex].taxinvoiceNoteId)) {
            if (selectedIndex < notes.size)
                notes.removeAt(selectedIndex)
            if (notesAdapter != null && notesAdapter!!.data.size > 0)
                notesAdapter!!.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.rv_text_notes)!!.visibility = if (notes.size > 0) View.VISIBLE else View.GONE
            errorLayout.visibility = if (notes.size > 0) View.GONE else View.VISIBLE
            return
        }
        // Likewise a note without notesDetailId in the other modes is removed locally without a
        // request.
        if (!taxInvoiceMode && StringUtils.isEmpty(notes[selectedIndex].notesDetailId)) {
            if (selectedIndex < notes.size)
                notes.removeAt(selectedIndex)
            if (notesAdapter != null && notesAdapter!!.data.size > 0)
                notesAdapter!!.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.rv_text_notes)!!.visibility = if (notes.size > 0) View.VISIBLE else View.GONE
            errorLayout.visibility = if (notes.size > 0) View.GONE else View.VISIBLE
            return
        }
        // Deleting a stored note needs network; offline the user gets a message and the note
        // stays.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        showProgress(true)
        // Tax-invoice deletes send the note id with its createdDateTime; the others send
        // itemWiseNoteId, captured when the options menu was opened.
        val call: Call<JsonObject> = if (taxInvoiceMode)
            JobCardApplication.getApiClient().deleteInvoicePaymentNote(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                    notes[selectedIndex].taxinvoiceNoteId!!,
                    notes[selectedIndex].createdDateTime!!)
        else JobCardApplication.getApiClient().deleteItemWiseNote(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), itemWiseNoteId)

        ApiClient.enqueue("delete_purchase_order_detail", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, result: BaseResponse?) {
                showProgress(false)

                if (err != null) {
                    AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), err.message, "", 1, null, false)
                } else if (result != null && result.data != null) {
                    Logger.logError("response", " = " + result)
                    try {

                        // The row is removed from notes only after the server confirms, so a
                        // failed delete leaves the list as it was.
                        if (selectedIndex < notes.size)
                            notes.removeAt(selectedIndex)
                        if (notesAdapter != null && notesAdapter!!.data.size > 0)
                            notesAdapter!!.notifyDataSetChanged()
                        AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_error), getString(R.string.success_delete), "", 2, null, false)
                        findViewById<RecyclerView>(R.id.rv_text_notes)!!.visibility = if (notes.size > 0) View.VISIBLE else View.GONE
                        errorLayout!!.visibility = if (notes.size > 0) View.GONE else View.VISIBLE

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })

    }

    /**
     * Sends every note in one request. A note without an id gets the timestamp key with its loop
     * index appended, so notes keyed in the same batch still differ, and the id is written back
     * into the list for the later file uploads.
     */
    private fun saveNotesBatch(notesList: ArrayList<NotesModel>) {
        val jsonArray = JsonArray()

        for (i in notesList.indices) {
            val jsonObject = JsonObject()

            if (StringUtils.isEmpty(notesList[i].notesDetailId)) {
                notesList[i].notesDetailId = AppUtils.buildTimestampKey(this) + i
            }

            jsonObject.addProperty("note_id", notesList[i].notesDetailId)
            jsonObject.addProperty("transaction_type", notesList[i].transactionType)
            jsonObject.addProperty("transaction_master_id", notesList[i].transMasterId)
            jsonObject.addProperty("transaction_type_id", notesList[i].transactionTypeID)
            jsonObject.addProperty("note_type", notesList[i].noteType)
            jsonObject.addProperty("note_header", notesList[i].noteTitle)
            jsonObject.addProperty("note_description", notesList[i].noteDescription)
            if (organizationNote) {
                jsonObject.addProperty("organization_id", orgId)
            }

            // Only the file's name is sent; the file itself follows through uploadPendingFiles
            // once the batch is accepted.
            val fileName = if (!StringUtils.isEmpty(notesList.get(i).noteFile)) File(notesList[i].noteFile).name else ""
            Logger.logErrorTrace("filename = $fileName")
            jsonObject.addProperty("note_file", fileName)

            jsonArray.add(jsonObject)
        }

        showProgress(true)

        ApiClient.enqueue("addUpdateNote", JobCardApplication.getApiClient().addUpdateNotes(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), AddUpdateNotesRequest(jsonArray)),
                object : ApiCallback {
                    override fun onResponse(err: ErrorResponse?, result: BaseResponse?) {
                        if (err != null) {
                            showProgress(false)
                            AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), err.message, "", 1, null, false)
                        } else {
                            if (result != null && result.data != null) {
                                Logger.logError("insertUpdate response", " = " + result)
                                try {
                                    // The progress dialog stays up while the upload pass starts
                                    // from the first note after a 300 ms delay; uploadPendingFiles
                                    // dismisses it at the end.
                                    currentIndex = 0
                                    Handler().postDelayed({ uploadPendingFiles() }, 300)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            } else {
                                showProgress(false)
                                AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                            }
                        }
                    }
                })
    }

    /**
     * Each field is read with !!, so a note missing its id, transaction id, type, title,
     * description or file throws before any request. The file is sent by name only and uploaded in
     * the pass started after a successful response.
     */
    private fun saveTaxInvoiceNote(notesModel: NotesModel?) {
        showProgress(true)

        val jsonObject = JsonObject()
        jsonObject.addProperty("taxinvoice_note_id", notesModel?.taxinvoiceNoteId!!)
        jsonObject.addProperty("taxinvoice_trans_id", notesModel?.taxinvoiceTransId!!)
        jsonObject.addProperty("note_type", notesModel?.noteType!!)
        jsonObject.addProperty("note_header", notesModel?.noteTitle!!)
        jsonObject.addProperty("note_description", notesModel?.noteDescription!!)

        val filename = if (!StringUtils.isEmpty(notesModel?.noteFile!!)) File(notesModel?.noteFile!!).name else ""

        jsonObject.addProperty("note_file", filename)
        Logger.logErrorTrace("jsonNotes = " + jsonObject.toString())

        ApiClient.enqueue("addUpdateTaxInvoiceNote", JobCardApplication.getApiClient().addUpdateTaxinvoiceNotes(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject), object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, result: BaseResponse?) {
                if (err != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), err.message, "", 1, null, false)
                } else {
                    if (result != null && result.data != null) {
                        Logger.logError("insertUpdate response", " = " + result)
                        try {
                            val responseObject = JSONObject(result.data.toString())

                            var note: NotesModel? = null
                            if (responseObject.optJSONObject("note") != null)
                                note = Gson().fromJson(responseObject.optJSONObject("note").toString(), NotesModel::class.java)

                            // If the response holds a note and a tax-invoice index is set, only
                            // that slot's taxinvoiceNoteId is filled in and the index reset;
                            // without an index the returned note is appended. With no note but an
                            // index set, the slot is replaced by the note that was sent.
                            if (note != null) {
                                if (taxInvoiceMode && invoiceNoteIndex >= 0) {
                                    if (invoiceNoteIndex < notes.size)
                                        notes[invoiceNoteIndex].taxinvoiceNoteId = note.taxinvoiceNoteId
                                    invoiceNoteIndex = -1
                                } else {
                                    notes.add(note)
                                }
                            } else if (invoiceNoteIndex >= 0) {
                                if (invoiceNoteIndex < notes.size)
                                    notes[invoiceNoteIndex] = notesModel!!
                            }

                            showNotes(notes)
                            showProgress(false)
                            // After the list is redrawn, a new upload pass starts from index 0,
                            // skipping notes without a local file.
                            currentIndex = 0
                            Handler().postDelayed({ uploadPendingFiles() }, 300)

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        showProgress(false)
                        AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            }
        })
    }

    /**
     * Local-database mode: for each captioned image not yet listed in ImagesTable, inserts a local
     * image note (type "2", recordStatus 1) and registers the file under 32 in photo mode or 17
     * otherwise.
     */
    private fun addImageNotesToList(imageList: ArrayList<ImageModel>) {
        for (i in imageList.indices) {
            val imageName = imageList[i]

            if (!StringUtils.isEmpty(imageName.imageName) && !imageName.equals("default")) {
                val fileName = File(imageName.imageName).name

                if (!JobCardApplication.database.exists(ImagesTable.tableName, ImagesTable.primaryKeyColumn, fileName)) {
                    val notesModel = NotesModel()

                    notesModel.notesDetailId = AppUtils.buildTimestampKey(this)
                    notesModel.transactionType = transactionType
                    notesModel.transactionTypeID = if (!StringUtils.isEmpty(transDetailId)) transDetailId else masterId
                    notesModel.transMasterId = masterId
                    notesModel.createdDateTime = AppUtils.getCurrentIsoTime()
                    notesModel.createdBy = AppUtils.getUserId()
                    notesModel.referenceId = 0
                    notesModel.recordStatus = 1
                    notesModel.isLocal = 1
                    notesModel.noteType = "2"
                    notesModel.noteTitle = imageName.caption
                    notesModel.noteDescription = ""
                    notesModel.noteFile = fileName
                    notesModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                    notesModel.modifiedBy = AppUtils.getUserId()
                    notesModel.organizationID = AppUtils.getOrganizationId()

                    val status = JobCardApplication.database.insertRecord(NotesTable.tableName, notesModel.getContentValue(), NotesTable.primaryKey)
                    if (status > 0) {
                        AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.success_save), "", 2, null, false)
                        if (photoMode) {
                            JobCardApplication.database.insertImage(fileName, 32, transDetailId,
                                    1, true, 1)
                        } else {
                            JobCardApplication.database.insertImage(fileName, 17, transDetailId, 1, true, 1)
                        }
                    } else {
                        AppUtils.showSnackbar(this@AddViewNoteActivity, findViewById(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                        return
                    }
                }
            }
        }
        // After the loop, sync starts, the list reloads from the database and the scroll view
        // moves.
        AppUtils.startSyncData(this)
        setupAdapter()
        findViewById<NestedScrollView>(R.id.scrollView).fullScroll(130)
    }

    /**
     * Builds image notes in memory only; tax-invoice notes get an empty taxinvoiceNoteId and the
     * invoice id, the others a timestamp notesDetailId. They are stored when Done calls
     * saveNotesBatch, except as below.
     */
    private fun saveImageNotes(imageList: ArrayList<ImageModel>) {
        showProgress(true)
        val lastIndexOfOrderList = notes.size
        for (i in imageList.indices) {
            val imageName = imageList[i]

            if (!StringUtils.isEmpty(imageName.imageName) && !imageName.equals("default")) {
                val model = NotesModel()
                if (taxInvoiceMode) {
                    model.taxinvoiceNoteId = ""
                    model.taxinvoiceTransId = if (!StringUtils.isEmpty(transDetailId)) transDetailId else masterId
                } else {
                    model.transactionTypeID = if (!StringUtils.isEmpty(transDetailId)) transDetailId else masterId
                    model.notesDetailId = AppUtils.buildTimestampKey(this)
                }

                model.transMasterId = masterId
                model.transactionType = transactionType
                model.createdDateTime = AppUtils.getCurrentIsoTime()
                model.noteType = "2"
                model.type = NotesAdapter.TYPE_IMAGE
                model.noteTitle = imageName.caption
                model.noteDescription = ""
                model.noteFile = imageName.imageName
                model.isNew = true

                notes.add(model)
            }
        }
        // lastIndexOfOrderList marks where the new notes begin; with three existing notes and two
        // images, indices 3 and 4 are each sent through saveTaxInvoiceNote, but only in
        // tax-invoice mode with a transDetailId. Otherwise the list is simply redrawn.
        if (!transDetailId.isNullOrEmpty() && taxInvoiceMode && lastIndexOfOrderList < notes.size) {
            showProgress(false)
            for (i in lastIndexOfOrderList until notes.size) {
                invoiceNoteIndex = i
                Logger.logErrorTrace("lastIndexOfOrderList = " + lastIndexOfOrderList)
                Logger.logErrorTrace("invoiceNotesIndex = " + invoiceNoteIndex)
                saveTaxInvoiceNote(notes[i])
            }
        } else {
            showNotes(notes)
        }
    }

    // ============================================================
    // FILE/IMAGE METHODS
    // ============================================================

    private fun handleGalleryResult(data: Intent?) {
        if (data != null && data.clipData != null) {
            var filename = ""
            val size = data.clipData!!.itemCount
            val filePaths = ArrayList<String>()
            var i = 0
            while (i < size) {
                val item = data.clipData!!.getItemAt(i)
                val imagUri = item.uri
                if (imagUri != null) {
                    val id = imagUri.toString()
                    val imagePath = if (id.contains("whatsapp")) {
                        AppUtils.saveUriToFile(this, imagUri)
                    } else
                        UriPathResolver.resolvePath(this, imagUri)

                    if (!StringUtils.isEmpty(imagePath) && FileUtils.isFilePath(imagePath)) {
                        filePaths.add(imagePath)
                        filename = imagePath
                    }
                }
                i++
            }
            try {
                // A single usable image is copied into a new file and cropped 1:1 at 900 by 900,
                // leaving the picked file untouched; two or more skip cropping and go straight to
                // CompressImagesTask. Exceptions here are swallowed.
                if (filePaths.size == 1) {

                    if (imageCropper == null)
                        imageCropper = ImageCropper(this)
                    imageCropper!!.setOutputSize(900, 900)
                    imageCropper!!.setAspectRatio(1, 1)
                    imageCropper!!.setFixAspectRatio(true)
                    val destFile = com.fentador.logging.FileUtils.createImageFile(this, ".jpg")
                    com.fentador.logging.FileUtils.copyFile(File(filename), destFile)
                    imageCropper!!.setSourceFile(destFile)
                } else if (filePaths.size > 0) {
                    CompressImagesTask().execute(filePaths)
                }
            } catch (ses: Exception) {
            }

        } else if (data != null && data.data != null) {
            // The single-image result is resolved the same way; an empty or unresolved path ends
            // handling with no message.
            val imagUri = data.data
            val id: String
            var filename: String? = ""
            if (imagUri != null) {
                id = imagUri.toString()
                if (id.contains("whatsapp")) {
                    filename = AppUtils.saveUriToFile(this, imagUri)
                } else
                    filename = UriPathResolver.resolvePath(this, imagUri)
            }
            if (filename == null || StringUtils.isEmpty(filename)) {
                return
            }

            if (!FileUtils.isFilePath(filename) && !filename.startsWith("")) {
                return
            }
            if (filename.startsWith("")) {
                filename = filename.substring(2)
                val filePaths = ArrayList<String>()
                filePaths.add(filename)
                if (filePaths.size > 0) {
                    CompressImagesTask().execute(filePaths)
                }
                return
            }

            // Creates a cropper if none exists, then crops a copy of the picked file just as in
            // the multi-pick case.
            if (imageCropper == null)
                imageCropper = ImageCropper(this)
            imageCropper!!.setOutputSize(900, 900)
            imageCropper!!.setAspectRatio(1, 1)
            imageCropper!!.setFixAspectRatio(true)
            val destFile = com.fentador.logging.FileUtils.createImageFile(this, ".jpg")
            com.fentador.logging.FileUtils.copyFile(File(filename), destFile)
            imageCropper!!.setSourceFile(destFile)
        }
    }

    /**
     * PhotoNoteActivity returns the captioned images; document modes keep them in the in-memory
     * list, while other modes write them to the local database at once.
     */
    private fun handlePhotoNoteResult(data: Intent?) {
        if (data?.getSerializableExtra("extra_data") != null) {
            if (jobCardNote || purchaseNote || salesNote || estimateNote || organizationNote || taxInvoiceMode) {
                saveImageNotes(data.getSerializableExtra("extra_data") as ArrayList<ImageModel>)
            } else {
                addImageNotesToList(data.getSerializableExtra("extra_data") as ArrayList<ImageModel>)
            }
        }
    }

    // ============================================================
    // DIALOG METHODS
    // ============================================================

    private fun showDeleteConfirmDialog() {
        val listener = DialogInterface.OnClickListener { dialogInterface, index ->
            when (index) {
                DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    // In document modes with a masterId that is neither empty nor "0",
                    // deleteSelectedNote decides between local removal and a server delete;
                    // without one the row is removed from notes only.
                    if (jobCardNote || salesNote || purchaseNote || estimateNote || organizationNote || taxInvoiceMode) {

                        if (!StringUtils.isEmpty(masterId) && masterId != "0") {
                            deleteSelectedNote()
                        } else {
                            if (selectedIndex < notes.size)
                                notes.removeAt(selectedIndex)
                            if (notesAdapter != null)
                                notesAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        // Other modes delete the database row for currentNote, passing its isLocal
                        // flag, then sync and reload.
                        JobCardApplication.database.deleteRecord(NotesTable.tableName, NotesTable.primaryKey, currentNote.notesDetailId!!, currentNote.isLocal)
                        AppUtils.startSyncData(this@AddViewNoteActivity)
                        loadNotes()
                    }
                    dialogInterface.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_text_note), getString(R.string.yes), getString(R.string.no), listener, true, true)
    }

    // ============================================================
    // NAVIGATION/RESULT METHODS
    // ============================================================

    private fun finishAfterDelay() {
        Handler().postDelayed({
            setResult(RESULT_OK)
            finish()
        }, 300)
    }

    // ============================================================
    // HELPER CLASS
    // ============================================================

    inner class LoadNotesTask : AsyncTask<Void, Void, Void>() {
        private var loadedNotes: ArrayList<NotesModel> = ArrayList()

        override fun doInBackground(vararg p0: Void?): Void? {
            loadedNotes = ArrayList()
            // The !! throws if the database returns null, and the task then fails before
            // onPostExecute.
            loadedNotes = JobCardApplication.database.getNotes(masterId, transactionType, transDetailId)!!
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            // Replaces allNotes and builds a fresh adapter over it, then sets each view's
            // visibility from whether the list is empty.
            allNotes = Objects.requireNonNull<ArrayList<NotesModel>>(loadedNotes)

            notesAdapter = NotesAdapter(this@AddViewNoteActivity, allNotes, readOnly)
            findViewById<RecyclerView>(R.id.rv_text_notes)!!.adapter = notesAdapter
            setupItemActions()
            errorLayout.visibility = if (allNotes.isNotEmpty()) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.lnr_btm)!!.visibility = if (allNotes.isNotEmpty()) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rv_text_notes)!!.visibility = if (allNotes.isNotEmpty()) View.VISIBLE else View.GONE
            showErrorState(getString(R.string.error_no_notes_added_msg), "", R.drawable.ic_add_notes_blank_state, "")
            // When the design has stored notes (type 12), the import banner offers them; this
            // check queries the database on the main thread.
            if (!StringUtils.isEmpty(designId))
                if (JobCardApplication.database.getNotes(designId, 12, designId).size > 0) {
                    findViewById<TextView>(R.id.txt_copy_title)!!.text = getString(R.string.import_note_msg)
                    findViewById<LinearLayout>(R.id.lnr_import_note).visibility = View.VISIBLE
                }
            showProgress(false)
        }
    }

    /**
     * Receives one list of paths, and only the first vararg is read. Each valid path is compressed
     * into the media folder for 32 in photo mode or 17 otherwise, and results that return a file
     * are collected into photoList.
     */
    inner class CompressImagesTask : AsyncTask<ArrayList<String>, Bitmap, String>() {

        override fun doInBackground(vararg filename: ArrayList<String>): String {
            // photoList is reassigned on the background thread; the only reader is onPostExecute,
            // which runs after doInBackground returns.
            photoList = ArrayList()

            for (i in filename[0].indices) {
                val file = filename[0][i]

                if (!StringUtils.isEmpty(file) && FileUtils.isFilePath(file)) {

                    val id = if (photoMode) 32 else 17

                    val fileName = AppUtils.compressImage(this@AddViewNoteActivity, id, file)
                    if (fileName != null) {
                        val absolutePath = fileName.absolutePath
                        val imageModel = ImageModel()
                        imageModel.imageName = absolutePath
                        photoList.add(imageModel)
                    }
                }
            }
            return ""
        }

        override fun onPreExecute() {
            super.onPreExecute()
            showProgress(true)
        }

        /**
         * Opens PhotoNoteActivity with the compressed images so the user can caption them; its
         * result returns through photoNoteRequestCode to handlePhotoNoteResult.
         */
        override fun onPostExecute(fileName: String) {
            super.onPostExecute(fileName)
            showProgress(false)
            val intent = Intent(this@AddViewNoteActivity, PhotoNoteActivity::class.java)
            intent.putExtra("extra_data", photoList)
            startActivityForResult(intent, photoNoteRequestCode)
        }
    }

}
