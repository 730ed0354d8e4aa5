/*
 * Creates a new packaging entry for a design, or edits an existing one. The screen is driven by
 * server calls and by the results of other screens. For a new entry, initViews hides the form and
 * opens the design picker at once. For an existing entry, it loads the saved details and the
 * design's stock. The user then enters either one quantity with optional dress-type pieces or a
 * list of per-size quantities, depending on the database's size setting. On save, onSaveClick
 * validates the inputs and rebuilds packingList from sizeDataList or the quantity field, and only
 * then calls submitPackaging, which sends packingList together with designId, packagingMasterId,
 * the date and the note.
 */
package com.fentador.packfinishgood

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddPackageRequest
import com.fentador.api.request.GetItemStockRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.designCatalog.DesignSelectionActivity
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.PackagingModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.BaseToolbarActivity
import com.fentador.setting.ConfigurationActivity
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.StringCallback

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * Screen for adding or editing packed goods. It also acts as the StringCallback that receives the
 * value picked in the date picker, through onValueSelected.
 */
class AddPackingGoodActivity : BaseToolbarActivity(), StringCallback {
    /**
     * Holds the dialog returned by StringUtils.showProgress so that showProgress(false) can
     * dismiss that same dialog later.
     */
    private var progressDialog: Dialog? = null
    /**
     * Keeps the last successful packaging-details response; nothing else in this class reads it
     * back.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * Chosen once in initViews from the database. When true, quantities are entered per size
     * through sizeAdapter; when false, one quantity field is used together with the piece grid of
     * pieceAdapter.
     */
    private var isSizeWise = false
    private var pendingSave = false

    /**
     * Backs the two-column piece grid in non-size mode; buildDressTypeIds reads the checked pieces
     * back from its data.
     */
    private var pieceAdapter: PackingDressTypeAdapter? = null
    /**
     * Backs the size list in size mode and is built over sizeDataList itself, so in-place changes
     * to that list show after notifyDataSetChanged.
     */
    private var sizeAdapter: SizeQuantityAdapter? = null


    /**
     * True only while a new package is waiting for its first design. If the design picker returns
     * cancelled or without data in that state, the activity closes instead of showing an empty
     * form.
     */
    private var finishOnResult = false
    /**
     * Set only after saved details have loaded, so the delete action appears just for entries that
     * exist on the server.
     */
    private var deleteAllowed = false
    /**
     * Recomputed from the package date by isDateAllowed. When false, save and delete stop with the
     * restricted-data snackbar.
     */
    private var editable = true

    /**
     * Request code for the design picker. It is launched both from initViews and from the
     * change-design dialog, and handled in the designRequestCode branch of onActivityResult.
     */
    val designRequestCode = 15
    /**
     * Request code for the stock settings screen; on its result the piece-stock preference is read
     * again and the adapters are rebuilt.
     */
    val stockRequestCode = 39

    /**
     * Time of the last accepted save tap, in SystemClock.elapsedRealtime milliseconds, used to
     * ignore taps less than a second apart.
     */
    private var lastClickTime = 0L

    /**
     * Image of the current design. It comes from the saved package, the loaded details, or the
     * design picked in the picker, and setupAdapters loads it into img_user.
     */
    private var imageUrl: String? = ""

    /**
     * Images handed to ImageSliderActivity when the design picture is tapped; resetImageList
     * replaces it with a one-item list.
     */
    var imageList: ArrayList<ImageModel> = ArrayList()
        private set

    /**
     * Fetches the piece masters from the database with an empty filter and clears isChecked on
     * each one, so callers start from an unticked grid.
     */
    private fun loadPieceList(): ArrayList<PieceMaster> {
        val list: ArrayList<PieceMaster> = JobCardApplication.database.getPieces("")

        for (p in list) {
            p.isChecked = false
        }
        return list
    }

    /**
     * Package passed in through the extra_data intent extra, or an empty PackagingModel when the
     * screen was opened to create a new one.
     */
    var packagingModel = PackagingModel()
        private set

    /**
     * Fetches the saved package by packagingMasterId and fills the form, sizeDataList and the
     * adapters from it. With isShowLoader false, the offline check and the load-more reset are
     * skipped and no loader is shown.
     */
    private fun loadPackagingDetails(isShowLoader: Boolean) {

        if (!StringUtils.isNetworkAvailable(this) && isShowLoader) {
            showNoConnectivity()
            return
        }
        // Only when a visible load is requested is load-more on the size adapter switched off
        // before the request goes out.
        if (sizeAdapter != null && isShowLoader) {
            sizeAdapter!!.setEnableLoadMore(false)
        }
        showProgress(isShowLoader)
        ApiClient.enqueue(
            "getPackagingDetailsApi",
            JobCardApplication.getApiClient().getPackagingDetails(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                packagingMasterId
            ),
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    data: BaseResponse?
                ) {

                    // The loader is dismissed first on every response path, error or success.
                    showProgress(false)
                    // On a failed request, retry is offered, and the full error panel is shown
                    // only when no sizes are on screen yet, so a failed refresh does not hide data
                    // already shown.
                    if (errorResponse != null) {
                        retryButton.visibility = View.VISIBLE
                        errorTitleText!!.text =
                            errorResponse.message
                        errorMessageText.text = ""
                        errorLayout.visibility =
                            if (sizeDataList.size > 0) View.GONE else View.VISIBLE
                    } else {
                        lastResponse = data
                        if (data != null && data.data != null) {
                            Logger.logErrorTrace("" + data)
                            try {
                                // The list is cleared before parsing, so a reload replaces the
                                // entries instead of appending to them.
                                sizeDataList.clear()
                                val jsonObject = JSONObject(data.data.toString())

                                val itemModel: PackagingModel = Gson().fromJson(
                                    jsonObject.toString(),
                                    PackagingModel::class.java
                                )

                                // The edit rule is checked again against the date the server
                                // returned, because it can differ from the one passed in the
                                // intent.
                                editable = isDateAllowed(
                                    17,
                                    itemModel.packageDate
                                )
                                findViewById<LinearLayout>(R.id.lnr_create).visibility = View.VISIBLE
                                // Creator and modifier names fall back to "-" when empty, and each
                                // goes on a new line under its label.
                                findViewById<TextView>(R.id.txt_created_by).setText(
                                    getString(R.string.created_by) + "\n" + if (StringUtils.isEmpty(
                                            itemModel.getCreatedByUser()
                                        )
                                    ) "-" else itemModel.getCreatedByUser()
                                )
                                findViewById<TextView>(R.id.txt_modifiy_by).setText(
                                    getString(R.string.modified_by) + "\n" + if (StringUtils.isEmpty(
                                            itemModel.getModifiedByUser()
                                        )
                                    ) {
                                        "-"
                                    } else itemModel.getModifiedByUser()
                                )

                                findViewById<EditText>(R.id.edt_note).setText(itemModel.getDescription())
                                // The image is stored even when it is empty, but the slider list
                                // is only replaced when there is a name to show.
                                imageUrl = itemModel.getImageName()
                                if (!StringUtils.isEmpty(itemModel.getImageName())) {
                                    resetImageList(itemModel.getImageName())
                                }
                                packagingMasterId = itemModel.packagingMasterId
                                // The server date in the yyyy-MM-dd'T'HH:mm:ss pattern is turned
                                // into the dd-MMM-yyyy HH:mm:ss display pattern that onDateClick
                                // later parses back.
                                findViewById<EditText>(R.id.edt_date).setText(
                                    AppUtils.formatDate(
                                        itemModel.getPackageDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        "dd-MMM-yyyy HH:mm:ss"
                                    )
                                )

                                designId = itemModel.designId
                                // Each size_data entry becomes a SizeModel. Its comma-separated
                                // dress-type ids are turned into a piece list with those pieces
                                // ticked.
                                val sizeData = jsonObject.optJSONArray("size_data")
                                for (j in 0 until sizeData.length()) {
                                    val sizeKey = sizeData.getJSONObject(j)
                                    val packageSizeModel: SizeModel = Gson().fromJson(
                                        sizeKey.toString(),
                                        SizeModel::class.java
                                    )
                                    packageSizeModel.setDressTypeList(markCheckedPieces(packageSizeModel.getDressTypeIdDetails()))
                                    sizeDataList.add(packageSizeModel)
                                    // From here on, apiSizeDataList refers to the same list object
                                    // as sizeDataList, so both see in-place changes until one of
                                    // the fields is reassigned.
                                    apiSizeDataList = sizeDataList
                                }

                                // In non-size mode only the first entry is used: its quantity
                                // fills edt_qty when positive. For example, 4.0 shows "4.0" and
                                // 0.0 leaves the field blank. In size mode edt_qty is always
                                // blanked.
                                if (!isSizeWise()) {
                                    if (sizeDataList[0].quantity > 0)
                                        findViewById<EditText>(R.id.edt_qty).setText(
                                            sizeDataList[0].quantity.toString()
                                        )
                                    else
                                        findViewById<EditText>(R.id.edt_qty).setText("")
                                } else
                                    findViewById<EditText>(R.id.edt_qty).setText("")
                                // Marks the entry as saved before setupAdapters runs, because
                                // setupAdapters reads deleteAllowed to decide whether delete is
                                // shown.
                                deleteAllowed = true
                                setupAdapters()

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // The blank-state text is always set here. errorLayout is then hidden as soon
                        // as a designId is known, so the panel only shows when no design is
                        // attached.
                        showErrorState(
                            getString(R.string.no_packages_found),
                            "",
                            R.drawable.ic_packaging_blank_state,
                            getString(R.string.retry)
                        )
                        // The size list is shown only when at least one size was parsed.
                        findViewById<RecyclerView>(R.id.rv_size).visibility =
                            if (sizeDataList.size > 0) View.VISIBLE else
                                View.GONE
                        errorLayout.visibility =
                            if (!StringUtils.isEmpty(
                                    designId
                                )
                            ) View.GONE else View.VISIBLE
                    }
                }
            }
        )
    }

    /**
     * Server id of the package being edited. It stays empty for a new package, and onDeleteClick
     * uses that to refuse deleting.
     */
    private var packagingMasterId: String = ""
    /**
     * Id of the chosen design. It is sent with the save request and used to fetch stock, and when
     * it is empty the blank-state panel stays visible.
     */
    private var designId: String = ""

    /**
     * Asks the server for the design's stock and shows it in txt_work. Unlike the other calls, it
     * returns silently when offline, with no snackbar.
     */
    private fun loadItemStock(isShowLoader: Boolean) {

        if (!StringUtils.isNetworkAvailable(this)) {
            return
        }

        showProgress(isShowLoader)
        ApiClient.enqueue(
            "delete_package",
            JobCardApplication.getApiClient().getItemStock(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                GetItemStockRequest(designId, "", "")
            ),
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    data: BaseResponse?
                ) {


                    showProgress(false)
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(
                            this@AddPackingGoodActivity,
                            findViewById(R.id.lnr_main),
                            errorResponse.message,
                            "",
                            1, null, false
                        )
                    } else if (data != null && data.data != null) {

                        Logger.logErrorTrace(data.toString())
                        try {
                            val jsonObject = JSONObject(data.data.toString())

                            // Every element of the design array writes to the same txt_work, so
                            // the last one wins. For example, totals 12 then 5 leave "5.0" after
                            // the label. A missing total_stock prints NaN, because optDouble
                            // returns NaN by default.
                            val designData = jsonObject.optJSONArray("design")

                            if (designData != null && designData.length() > 0) {
                                for (j in 0 until designData.length()) {
                                    findViewById<TextView>(R.id.txt_work).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.txt_work).setText(
                                        getString(R.string.total_stock) + " " + designData.optJSONObject(
                                            j
                                        ).optDouble("total_stock")
                                    )
                                }

                            }
                            // Returning here ends the callback after a successful parse. Only a
                            // JSONException falls through to the catch, which just logs it.
                            return

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@AddPackingGoodActivity,
                            findViewById(R.id.lnr_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1, null, false
                        )
                    }
                }
            }
        )
    }

    /**
     * The content view has to be set before bindViews and initViews look up views by id; initViews
     * runs last because it wires listeners onto those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_packaing_good)
        bindViews()
        initToolbar()
        showBackButton()
        bindErrorViews()
        initViews()

    }


    /**
     * Sets both flags together. Every validation exit in onSaveClick and submitPackaging calls
     * this with true again, because the save click handler disables the button before validating.
     */
    private fun setSaveEnabled(enabled: Boolean) {
        findViewById<Button>(R.id.btn_save).isEnabled = enabled
        findViewById<Button>(R.id.btn_save).isClickable = enabled
    }


    /**
     * Any exception from showing or dismissing the dialog is swallowed, so a dialog call made
     * while the activity is finishing does not end the callback.
     */
    private fun showProgress(isLoading: Boolean) {
        try {
            if (isLoading) {
                progressDialog = StringUtils.showProgress(this, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Request rows for the save call. onSaveClick rebuilds it from scratch and buildPackageRequest
     * sends it, so it must be filled before submitPackaging runs.
     */
    private var packingList: JsonArray = JsonArray()

    /**
     * Checks the form and turns it into packingList rows, then submits them. Each early return
     * puts the save button back to enabled so the user can try again.
     */
    private fun onSaveClick() {
        StringUtils.hideKeyboard(this)
        if (!editable) {
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main),
                getString(R.string.data_restricted_delete),
                "",
                3, null, false
            )
            setSaveEnabled(true)
            return
        }
        packingList = JsonArray()
        // Size mode needs an adapter with at least one row and at least one positive quantity. For
        // example, sizes S=0 and M=2 pass, while S=0 and M=0 stop with the "at-least one size"
        // message.
        if (isSizeWise) {
            if (sizeAdapter == null) {
                AppUtils.showSnackbar(
                    this,
                    findViewById(R.id.lnr_main),
                    "Enter valid quantity",
                    "",
                    1, null, false
                )
                setSaveEnabled(true)
                return
            }
            if (sizeAdapter!!.data.size <= 0) {
                AppUtils.showSnackbar(
                    this,
                    findViewById(R.id.lnr_main),
                    "Enter valid quantity",
                    "",
                    1, null, false
                )
                setSaveEnabled(true)
                return
            }
            val list = sizeAdapter!!.data
            var hasPositive = false
            for (i in list.indices) {

                val sizeValue: String = list[i].quantity.toString().trim()
                if (sizeValue.equals(".", ignoreCase = true)) {
                    list[i].quantity = 0.0
                }
                if (list[i].quantity > 0) {
                    hasPositive = true
                    break
                }
            }

            if (!hasPositive) {

                AppUtils.showSnackbar(
                    this,
                    findViewById(R.id.lnr_main),
                    "Please add at-least one size quantity.",
                    "",
                    1, null, false
                )
                setSaveEnabled(true)
                return
            }
            // Only sizes with a positive quantity become rows. Each row has quantity, size_id,
            // is_size=1 and the existing packaging_detail_id, or 0 for a size that is not saved
            // yet.
            var isAdded = false
            for (i in list.indices) {
                val param = JsonObject()

                val sizeValue: String = list[i].quantity.toString().trim()
                if (sizeValue.equals(".", ignoreCase = true)) {
                    list[i].quantity = 0.0
                }
                if (list[i].quantity > 0) {
                    param.addProperty("quantity", list[i].quantity)
                    param.addProperty("size_id", list[i].sizeId)
                    if (StringUtils.isEmpty(list[i].sizeId)) {
                        list[i].sizeId = "0"
                    }

                    // When piece stock is on, the ticked pieces of every positive size are joined
                    // into dress_type_id_details. Save stops at the first size that has none
                    // ticked and names that size in the snackbar.
                    if (PrefsStore.getInt2("is_piece_stock", 0) == 1) {
                        buildDressTypeIds(list[i])
                        if (StringUtils.isEmpty(list[i].dressTypeIdDetails)) {
                            AppUtils.showSnackbar(
                                this,
                                findViewById(R.id.lnr_main),
                                "Please select atleast one dresstype for size " + list[i].getSizeName(),
                                "",
                                1, null, false
                            )
                            setSaveEnabled(true)

                            return
                        }

                        param.addProperty("dress_type_id_details", list[i].dressTypeIdDetails)
                        isAdded = true
                    }

                    if (!StringUtils.isEmpty(list[i].packageDetailId))
                        param.addProperty("packaging_detail_id", list[i].packageDetailId)
                    else
                        param.addProperty("packaging_detail_id", 0)
                    param.addProperty("is_size", 1)

                    if ((list[i].quantity > 0 && !StringUtils.isEmpty(list[i].dressTypeIdDetails)
                                && PrefsStore.getInt2("is_piece_stock", 0) == 1) || list[i].quantity > 0
                    ) {
                        packingList.add(param)
                    }

                }
            }
        } else {
            // Non-size mode reads one quantity from edt_qty. An empty field stops the save before
            // parsing.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_qty).getText().toString())) {
                AppUtils.showSnackbar(
                    this,
                    findViewById(R.id.lnr_main),
                    "Enter valid quantity",
                    "",
                    1, null, false
                )
                setSaveEnabled(true)
                return
            }


            // A lone "." is rewritten to "0." and the cursor moved to the end. "0." parses as 0.0,
            // so no row is added and the save ends with "Enter valid quantity" below.
            val sizeValue: String = findViewById<EditText>(R.id.edt_qty).getText().toString().trim()
            if (sizeValue.equals(".", ignoreCase = true)) {
                findViewById<EditText>(R.id.edt_qty).setText("0.")
                findViewById<EditText>(R.id.edt_qty).setSelection(findViewById<EditText>(R.id.edt_qty).getText().toString().trim().length)

            }
            val qty = findViewById<EditText>(R.id.edt_qty).getText().toString().toDouble()
            if (qty > 0) {
                val param = JsonObject()
                if (qty <= 0) {

                    findViewById<EditText>(R.id.edt_qty).requestFocus()
                    setSaveEnabled(true)
                    return
                }
                // A single row with size_id 0 and is_size 0 stands for the whole quantity.
                param.addProperty("quantity", qty)
                param.addProperty("size_id", 0)
                param.addProperty("is_size", 0)
                if (PrefsStore.getInt2("is_piece_stock", 0) == 1) {
                    // The ticked pieces come from pieceAdapter and are written into newSize; with
                    // piece stock on, an empty selection blocks the save.
                    if (StringUtils.isEmpty(buildDressTypeIds(newSize))) {
                        AppUtils.showSnackbar(
                            this,
                            findViewById(R.id.lnr_main), "Please select atleat one dresstype", "",
                            1, null, false
                        )
                        setSaveEnabled(true)
                        return
                    }
                    param.addProperty("dress_type_id_details", buildDressTypeIds(newSize))
                }
                // Reuses the first loaded entry's detail id so an edit updates that row instead of
                // adding one; a new package sends 0.
                if (sizeDataList.size > 0)
                    param.addProperty(
                        "packaging_detail_id",
                        if (!StringUtils.isEmpty(sizeDataList[0].packageDetailId)) sizeDataList[0].packageDetailId else "0"
                    )
                else param.addProperty("packaging_detail_id", 0)
                packingList.add(param)
            }
        }

        // A request is sent only when at least one row was built; otherwise the button is enabled
        // again and the user is asked for a valid quantity.
        if (packingList.size() > 0)
            submitPackaging()
        else {
            setSaveEnabled(true)
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main), "Enter valid quantity", "",
                1, null, false
            )
        }
    }

    /**
     * Last size appended from the size picker. Non-size mode also uses it as the target that
     * buildDressTypeIds writes the ticked piece ids into.
     */
    private var newSize: SizeModel = SizeModel()

    /**
     * Sizes shown on screen and saved by onSaveClick; in size mode, sizeAdapter is created over
     * this same list.
     */
    var sizeDataList: ArrayList<SizeModel> = ArrayList()
    /**
     * Sizes as last loaded from the server. The design-result merge in onActivityResult reads it
     * to keep saved quantities and pieces when the design's sizes are applied.
     */
    var apiSizeDataList: ArrayList<SizeModel> = ArrayList()

    /**
     * Replaces the slider list with a single image; a null name is stored as given.
     */
    private fun resetImageList(img: String?) {
        imageList = ArrayList()
        val imageModel = ImageModel()
        imageModel.imageName = img
        imageList.add(imageModel)
    }

    /**
     * Returns the full piece list with the pieces named in a comma-separated id string ticked. For
     * example, "3, 7" splits into "3" and " 7", both are trimmed, and the pieces with ids 3 and 7
     * are checked. An empty or null string leaves every piece unticked.
     */
    private fun markCheckedPieces(ids: String?): ArrayList<PieceMaster> {
        val list = loadPieceList()
        if (!StringUtils.isEmpty(ids)) {
            val codes: MutableList<String> = ArrayList(
                ids!!.split(",").toTypedArray().toList()
            )

            for (i in list.indices) {
                list[i].isChecked = false
                for (j in codes.indices) {
                    val pieceId = codes[j].trim()
                    if (pieceId == list[i].pieceId) {
                        list[i].isChecked = true
                        break
                    }
                }
            }
        }
        return list
    }

    /**
     * Sends packingList with the header fields and, on success, closes the screen with RESULT_OK.
     * The request body is built at enqueue time, so packingList must already hold this save's
     * rows.
     */
    private fun submitPackaging() {

        if (!StringUtils.isNetworkAvailable(this) && pendingSave) {
            showNoConnectivity()
            setSaveEnabled(true)
            return
        }
        showProgress(true)
        ApiClient.enqueue(
            "addUpdatePackaging",
            JobCardApplication.getApiClient().addUpdatePackagingDetails(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                buildPackageRequest()
            ),
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    data: BaseResponse?
                ) {
                    // Every failure path dismisses the loader and enables save again, so the user
                    // can retry.
                    if (errorResponse != null) {
                        showProgress(false)
                        setSaveEnabled(true)
                        AppUtils.showSnackbar(
                            this@AddPackingGoodActivity,
                            findViewById(R.id.lnr_main),
                            errorResponse.message,
                            "",
                            1, null, false
                        )
                    } else if (data != null && data.data != null) {
                        Logger.logDebug("response", " = $data")
                        try {
                            val jsonObject = JSONObject(data.data.toString())

                            // The server's message is shown; the activity then stays open for 300
                            // ms before setting RESULT_OK and finishing, so the caller can reload.
                            AppUtils.showSnackbar(
                                this@AddPackingGoodActivity,
                                findViewById(R.id.lnr_main),
                                " " + jsonObject.optString("message"),
                                "",
                                2, null, false
                            )

                            showProgress(false)
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    setSaveEnabled(true)
                                    setResult(RESULT_OK)
                                    finish()
                                }
                            }, 300)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            setSaveEnabled(true)
                            showProgress(false)
                        }
                    } else {
                        showProgress(false)
                        setSaveEnabled(true)
                        AppUtils.showSnackbar(
                            this@AddPackingGoodActivity,
                            findViewById(R.id.lnr_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1, null, false
                        )
                    }
                }
            }
        )
    }

    /**
     * Deletes the whole package on the server by packagingMasterId. On success it shows the server
     * message and finishes with RESULT_OK after 500 ms.
     */
    private fun deletePackage2() {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1, null, false
            )
            return
        }

        showProgress(true)
        ApiClient.enqueue(
            "delete_package",
            JobCardApplication.getApiClient().deletePackage(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                packagingMasterId
            ),
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    data: BaseResponse?
                ) {

                    showProgress(false)
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(
                            this@AddPackingGoodActivity,
                            findViewById(R.id.lnr_main),
                            errorResponse.message,
                            "",
                            1, null, false
                        )
                    } else if (data != null && data.data != null) {

                        Logger.logErrorTrace(data.toString())
                        try {
                            val jsonObject = JSONObject(data.data.toString())

                            AppUtils.showSnackbar(
                                this@AddPackingGoodActivity,
                                findViewById(R.id.lnr_main),
                                " " + jsonObject.optString("message"),
                                "",
                                2, null, false
                            )

                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    setResult(RESULT_OK)
                                    finish()
                                }
                            }, 500)


                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@AddPackingGoodActivity,
                            findViewById(R.id.lnr_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1, null, false
                        )
                    }
                }
            }
        )
    }

    /**
     * Collects the header fields for the save request. The displayed date is converted by
     * AppUtils.formatDateTimeDisplay, and an empty note is sent as an empty string.
     */
    private fun buildPackageRequest(): AddPackageRequest {
        return AddPackageRequest(
            packagingMasterId,
            AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_date).getText().toString(), true),
            designId,
            if (!StringUtils.isEmpty(
                    findViewById<EditText>(R.id.edt_note).getText().toString()
                )
            ) findViewById<EditText>(R.id.edt_note).getText().toString() else "",
            packingList
        )
    }

    /**
     * Snapshot of the current sizes handed to SelectSizeActivity as extra_data, so the picker
     * starts with the sizes already chosen.
     */
    var selectedSizes: ArrayList<SizeModel> = ArrayList()
        private set

    /**
     * Copies each entry of sizeDataList into a new SizeModel with quantity, size id, name and type
     * 2. A missing detail id is replaced by "0", so the picker never gets an empty one.
     */
    private fun buildSelectedSizes() {
        selectedSizes = ArrayList()
        if (sizeDataList.size > 0)
            for (i in 0 until sizeDataList.size) {
                val model = SizeModel()
                model.quantity = sizeDataList[i].quantity
                model.sizeId = sizeDataList[i].sizeId
                model.sizeName = sizeDataList[i].sizeName
                if (!StringUtils.isEmpty(sizeDataList[i].packageDetailId)) {
                    model.packageDetailId = sizeDataList[i].packageDetailId
                } else {
                    model.packageDetailId = "0"
                }
                if (StringUtils.isEmpty(sizeDataList[i].sizeId)) {
                    model.sizeName = sizeDataList[i].sizeName
                }
                model.type = 2

                selectedSizes.add(model)
            }
    }

    /**
     * Configures the screen for size or non-size mode, wires listeners, and then branches. An
     * existing package is loaded from the server; a new one hides the form and opens the design
     * picker first.
     */
    private fun initViews() {
        val database = JobCardApplication.database
        isSizeWise = database.isSizeEnabled()

        loadPieceList()
        findViewById<RecyclerView>(R.id.rv_size).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_piece).layoutManager = GridLayoutManager(this, 2)

        findViewById<TextInputLayout>(R.id.input_date)
            .setHint(getString(R.string.date_time_of_generating_slip) + "*")

        findViewById<TextView>(R.id.txt_work).visibility = View.GONE

        findViewById<EditText>(R.id.edt_packed_by).setText(PrefsStore.getString2("key_user_name", ""))
        // Size mode hides the single-quantity row and shows the add-size action. Non-size mode
        // shows the quantity row, and shows the piece grid only when the is_piece_stock preference
        // is 1.
        if (isSizeWise) {
            findViewById<LinearLayout>(R.id.lnr_qty).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lnr_size).visibility = View.GONE
            findViewById<TextView>(R.id.btn_add_size).setVisibility(View.VISIBLE)
            findViewById<CardView>(R.id.card_size).setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(R.id.lnr_qty).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnr_size).visibility = View.GONE
            findViewById<TextView>(R.id.btn_add_size).setVisibility(View.GONE)
            findViewById<RecyclerView>(R.id.rv_piece)
                .setVisibility(if (PrefsStore.getInt2("is_piece_stock", 0) == 1) View.VISIBLE else View.GONE)
        }
        findViewById<LinearLayout>(R.id.lnr_pcs_btm).setVisibility(View.GONE)
        // Add-size and the edit-size row button both open the size picker with request code 28 and
        // the current snapshot; onActivityResult merges its result into sizeDataList.
        findViewById<TextView>(R.id.btn_add_size).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                buildSelectedSizes()
                val intent = Intent(
                    this@AddPackingGoodActivity,
                    SelectSizeActivity::class.java
                )
                intent.putExtra("extra_is_settings", false)
                intent.putExtra("extra_is_from_design", false)
                intent.putExtra("extra_is_from_packaging", true)
                intent.putExtra("extra_data", selectedSizes)
                startActivityForResult(intent, 28)
            }
        })
        findViewById<Button>(R.id.btn_change_design).setVisibility(View.VISIBLE)
        findViewById<Button>(R.id.btn_change_design)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showChangeDesignDialog()
                }
            })

        findViewById<AppCompatImageView>(R.id.img_user)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Logger.logErrorTrace("imageName " + packagingModel.imgList.size)
                    if (imageList != null && imageList.size > 0) {
                        val intent = Intent(
                            this@AddPackingGoodActivity,
                            ImageSliderActivity::class.java
                        )
                        intent.putExtra("extra_data", imageList)
                        intent.putExtra("extra_job_no", true)
                        startActivity(intent)
                    }
                }
            })


        // A PackagingModel in extra_data means an existing package is being edited; without it, an
        // empty model stands for a new package.
        val model = if (getIntent().getSerializableExtra("extra_data") != null) {
            getIntent().getSerializableExtra("extra_data") as PackagingModel
        } else {
            PackagingModel()
        }

        packagingModel = model
        editable = isDateAllowed(
            17,
            packagingModel.packageDate
        )
        setTitleText(
            if (!StringUtils.isEmpty(packagingModel.packageNo)) packagingModel.packageNo else getString(
                R.string.create_new_package
            )
        )
        // A saved id selects edit mode: the details are fetched with a loader, and the stock is
        // fetched without one.
        if (!StringUtils.isEmpty(packagingModel.getPackagingMasterId())) {
            designId = packagingModel.designId
            packagingMasterId = packagingModel.packagingMasterId
            imageUrl = packagingModel.getImageName()
            findViewById<TextView>(R.id.txt_name).setText(packagingModel.getDesignNumber())
            loadPackagingDetails(true)
            loadItemStock(false)
        } else {
            // New package: the date defaults to now and most of the form stays hidden until a
            // design comes back from the picker. finishOnResult makes a cancelled pick close this
            // screen.
            findViewById<EditText>(R.id.edt_date).setText(StringUtils.currentDateTime("dd-MMM-yyyy HH:mm:ss"))
            findViewById<LinearLayout>(R.id.lnr_card_details).visibility = View.GONE
            findViewById<EditText>(R.id.edt_date).setVisibility(View.GONE)
            findViewById<TextView>(R.id.txt_name).setVisibility(View.GONE)
            setTitleText(getString(R.string.create_new_package))
            findViewById<ImageView>(R.id.img_default).setVisibility(View.GONE)
            findViewById<TextView>(R.id.btn_add_size).setVisibility(View.GONE)


            findViewById<EditText>(R.id.edt_qty).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lnr_note).setVisibility(View.GONE)
            findViewById<CardView>(R.id.main_card).setVisibility(View.GONE)

            findViewById<LinearLayout>(R.id.lnr_save).setVisibility(View.GONE)

            finishOnResult = true
            val intent = Intent(this, DesignSelectionActivity::class.java)
            intent.putExtra("extra_show", true)
            intent.putExtra("extra_type", false)
            intent.putExtra("extra_is_from_packaging", true)

            startActivityForResult(intent, designRequestCode)

            // In non-size mode the piece grid is built now from unticked pieces; size mode waits
            // for sizes to arrive.
            if (!isSizeWise) {
                setupAdapters()
            }
        }

        findViewById<EditText>(R.id.edt_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onDateClick()

            }
        })

        findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignores taps less than 1000 ms after the last accepted one. For example, taps at
                // 5000 and 5600 ms run save once.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()

                setSaveEnabled(false)
                // The checks run 100 ms later, after focus has moved to lnr_main and the old date
                // error has been cleared. An empty date marks input_date and stops the save.
                findViewById<NestedScrollView>(R.id.scrollView).postDelayed(object : Runnable {
                    public override fun run() {
                        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()

                        clearDateError()

                        val date = findViewById<EditText>(R.id.edt_date).getText().toString()
                        if (StringUtils.isEmpty(date)) {
                            findViewById<EditText>(R.id.edt_date).requestFocus()
                            findViewById<TextInputLayout>(
                                R.id.input_date
                            ).setErrorEnabled(true)
                            findViewById<TextInputLayout>(R.id.input_date)
                                .setError(getString(R.string.error_date_msg))
                            setSaveEnabled(true)
                            return
                        }
                        onSaveClick()
                    }
                }, 100)
            }
        })
        retryButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onRetryClick()
            }
        })

        findViewById<RecyclerView>(R.id.rv_size).setNestedScrollingEnabled(false)



        // Row buttons in the size list: edit reopens the size picker with all sizes, and delete
        // asks for confirmation before removing that position.
        findViewById<RecyclerView>(R.id.rv_size).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                when (view!!.getId()) {
                    R.id.btn_edit_size -> {
                        buildSelectedSizes()
                        val intent = Intent(
                            this@AddPackingGoodActivity,
                            SelectSizeActivity::class.java
                        )
                        intent.putExtra("extra_is_settings", false)
                        intent.putExtra("extra_is_from_design", false)
                        intent.putExtra("extra_is_from_packaging", true)

                        intent.putExtra("extra_data", selectedSizes)
                        startActivityForResult(intent, 28)
                    }

                    R.id.btn_delete -> {
                        confirmDeleteSize(
                            position,
                            sizeDataList[position].sizeName,
                            getString(R.string.delete_size)
                        )
                    }
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
            }
        })


        // Without the packaging can_edit right, the save bar and add-size action are hidden; with
        // it, add-size appears only in size mode.
        if (!AppUtils.hasUserRight("packaging", "can_edit")) {
            findViewById<LinearLayout>(R.id.lnr_save).visibility = View.GONE
            findViewById<TextView>(R.id.btn_add_size).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lnr_save).visibility = View.VISIBLE
            if (isSizeWise)
                findViewById<TextView>(R.id.btn_add_size).visibility = View.VISIBLE
        }


        // When piece stock is on, the stock info and its settings button are hidden; otherwise the
        // button opens the stock configuration screen.
        if (PrefsStore.getInt2("is_piece_stock", 0) == 1) {
            findViewById<RelativeLayout>(R.id.rel_stock_info).visibility = View.GONE
            findViewById<Button>(R.id.btn_show_stock).visibility = View.GONE

        } else {
            findViewById<RelativeLayout>(R.id.rel_stock_info).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_show_stock).visibility = View.VISIBLE

            findViewById<Button>(R.id.btn_show_stock)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val intent = Intent(
                            this@AddPackingGoodActivity,
                            ConfigurationActivity::class.java
                        )
                        intent.putExtra("extra_is_stock", true)
                        startActivityForResult(
                            intent,
                            stockRequestCode
                        )
                    }
                })
        }
    }

    private fun clearDateError() {
        findViewById<TextInputLayout>(
            R.id.input_date
        ).setError(null)
        findViewById<TextInputLayout>(R.id.input_date).setErrorEnabled(false)
    }

    /**
     * Shows delete only for a saved entry when the user also has can_delete, loads the design
     * image, and builds the adapter for the current mode. In non-size mode the pieces come from
     * the first loaded size, so saved ticks show; with no sizes, an unticked list is used.
     */
    private fun setupAdapters() {
        if (AppUtils.hasUserRight("packaging", "can_delete") && deleteAllowed) {
            setDeleteVisible(true)
        } else {
            setDeleteVisible(false)
        }

        AppUtils.loadImage(
            this,
            imageUrl,
            findViewById<AppCompatImageView>(R.id.img_user),
            R.drawable.ic_design_catalog_default
        )

        if (isSizeWise) {
            findViewById<RecyclerView>(R.id.rv_size).visibility = View.VISIBLE
            sizeAdapter = SizeQuantityAdapter(this, sizeDataList)
            sizeAdapter!!.setCanDelete(
                AppUtils.hasUserRight(
                    "packaging",
                    "can_delete"
                )
            )
            findViewById<RecyclerView>(R.id.rv_size).adapter = sizeAdapter
            findViewById<LinearLayout>(R.id.lnr_size).visibility =
                if (sizeDataList.size > 0) View.VISIBLE else View.GONE
        } else {
            pieceAdapter = if (sizeDataList.size > 0) PackingDressTypeAdapter(
                this,
                sizeDataList[0].dressTypeList,
                isSizeWise
            ) else {
                PackingDressTypeAdapter(this, loadPieceList(), isSizeWise)
            }
            findViewById<RecyclerView>(R.id.rv_piece).adapter = pieceAdapter
        }
    }

    /**
     * Deleting needs a saved package id and an editable date; a new package only gets the no-data
     * message.
     */
    override fun onDeleteClick() {
        super.onDeleteClick()
        if (!StringUtils.isEmpty(packagingMasterId)) {
            if (!editable) {
                AppUtils.showSnackbar(
                    this,
                    findViewById(R.id.lnr_main),
                    getString(R.string.data_restricted_delete),
                    "",
                    3, null, false
                )
                return
            }

            showDeleteDialog()
        } else
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main),
                getString(R.string.no_delete_data),
                "",
                1, null, false
            )
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }


    /**
     * Handles three results. Code 28 merges picked sizes, designRequestCode applies a design, and
     * stockRequestCode reapplies the stock setting. A non-OK result, or a design result with no
     * data, closes the screen while finishOnResult is set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {

            if (requestCode == 28) {

                if (data != null && data.getSerializableExtra("extra_data") != null) {
                    finishOnResult = false
                    val sizeList =
                        data.getSerializableExtra("extra_data") as ArrayList<SizeModel>

                    if (sizeList.size > 0) {

                        // Picked sizes are matched by sizeId: a match only takes the new quantity,
                        // and a size not yet listed is appended with every piece. For example,
                        // current [S=2] and picked [S=5, M=3] give [S=5, M=3]. Sizes left out of
                        // the pick are not removed.
                        for (i in sizeList.indices) {
                            var isFound = false
                            val dressPieceList = JobCardApplication.database.getPieces("")

                            for (ii in sizeDataList.indices) {
                                if (sizeDataList[ii].sizeId == sizeList[i].sizeId) {
                                    sizeDataList[ii].quantity = sizeList[i].quantity
                                    isFound = true
                                    break
                                }
                            }

                            if (!isFound) {
                                newSize = SizeModel()
                                newSize.sizeName = sizeList[i].sizeName
                                newSize.sizeId = sizeList[i].sizeId
                                newSize.quantity = sizeList[i].quantity
                                newSize.getDressTypeList().addAll(dressPieceList)
                                sizeDataList.add(newSize)
                            }
                        }


                        // The first sizes build the adapter; later merges only refresh it, because
                        // it already holds sizeDataList.
                        if (sizeAdapter == null) {
                            setupAdapters()
                        } else {
                            findViewById<LinearLayout>(R.id.lnr_size).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rv_size).visibility = View.VISIBLE
                            sizeAdapter!!.notifyDataSetChanged()
                        }

                    }
                }
            } else if (requestCode == designRequestCode) {
                if (data != null) {
                    if (data.getSerializableExtra("extra_data") == null) {
                        return
                    }

                    val itemModel =
                        data.getSerializableExtra("extra_data") as DesignModel

                    // Applying a design reveals the hidden form, loads its image and stock, and
                    // hides the blank-state panel.
                    designId = itemModel.designId

                    finishOnResult = false
                    imageUrl = itemModel.getImgUrl()
                    findViewById<EditText>(R.id.edt_qty)
                        .setVisibility(if (!isSizeWise) View.VISIBLE else View.GONE)
                    findViewById<TextView>(R.id.btn_add_size)
                        .setVisibility(if (isSizeWise) View.VISIBLE else View.GONE)


                    findViewById<LinearLayout>(R.id.lnr_note).setVisibility(View.VISIBLE)
                    findViewById<CardView>(R.id.main_card).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.lnr_save).setVisibility(View.VISIBLE)


                    findViewById<TextView>(R.id.txt_name).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.edt_date).setVisibility(View.VISIBLE)


                    findViewById<TextView>(R.id.txt_name).text = itemModel.designName
                    findViewById<LinearLayout>(R.id.lnr_card_details).visibility = View.VISIBLE
                    errorLayout.visibility = View.GONE

                    resetImageList(imageUrl)
                    loadItemStock(true)
                    AppUtils.loadImage(
                        this,
                        imageUrl,
                        findViewById<AppCompatImageView>(R.id.img_user),
                        R.drawable.ic_design_catalog_default
                    )

                    findViewById<AppCompatImageView>(R.id.img_user).visibility = View.VISIBLE
                    // In size mode the design's sizes replace the list. A size also found in the
                    // saved data is swapped for the saved entry; others get quantity 0 and all
                    // pieces; saved sizes missing from the design are appended. For example,
                    // design [S, M] and saved [M=4, XL=2] give [S=0, M=4, XL=2].
                    if (isSizeWise) {
                        this.sizeDataList = itemModel.sizeDataList
                        if (sizeDataList.size > 0) {
                            if (apiSizeDataList.size > 0) {
                                for (i in sizeDataList.indices) {
                                    var isFound = false
                                    for (ii in apiSizeDataList.indices) {
                                        if (sizeDataList[i].sizeId == apiSizeDataList[ii].sizeId) {

                                            sizeDataList[i] = apiSizeDataList[ii]
                                            isFound = true
                                            break
                                        }
                                    }
                                    if (!isFound) {
                                        sizeDataList[i].quantity = 0.0
                                        sizeDataList[i].setDressTypeList(
                                            JobCardApplication.database.getPieces(
                                                ""
                                            )
                                        )
                                    }
                                }

                                for (i in 0 until apiSizeDataList.size) {
                                    // The M entry in that example is the same object as the saved
                                    // one, so contains finds it and it is not added twice.
                                    val hasObj: Boolean = sizeDataList.contains(apiSizeDataList[i])
                                    if (!hasObj) {
                                        val obj: SizeModel = apiSizeDataList[i]
                                        sizeDataList.add(obj)
                                    }
                                }
                            } else {
                                for (i in sizeDataList.indices) {
                                    sizeDataList[i].quantity = 0.0
                                    sizeDataList[i].setDressTypeList(
                                        JobCardApplication.database.getPieces(
                                            ""
                                        )
                                    )
                                }
                            }

                            refreshAdapters()
                        } else if (apiSizeDataList.size == 0) {
                            sizeDataList = ArrayList()
                            refreshAdapters()
                        }
                    }
                } else if (finishOnResult)
                    onBackPressed()
            } else if (requestCode == stockRequestCode) {
                findViewById<Button>(R.id.btn_show_stock).visibility =
                    if (PrefsStore.getInt2("is_piece_stock", 0) == 1) View.GONE else View.VISIBLE
                findViewById<RelativeLayout>(R.id.rel_stock_info).visibility =
                    if (PrefsStore.getInt2("is_piece_stock", 0) == 1) View.GONE else View.VISIBLE

                refreshAdapters()
            }
        } else if (finishOnResult) {
            onBackPressed()
        }
    }

    /**
     * Back simply finishes, without setting a result code.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Opens the date picker at the date in edt_date, parsed with the display pattern; an empty or
     * unparsable value starts at now. The chosen value comes back through onValueSelected.
     */
    override fun onDateClick() {

        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        var date: Date
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_date).getText().toString())) {
            date = Date()
        } else {
            val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                date = sdf.parse(findViewById<EditText>(R.id.edt_date).getText().toString())
            } catch (e: ParseException) {
                date = Date()
                e.printStackTrace()
            }
        }

        AppUtils.showDatePicker(
            this,
            date,
            "dd-MMM-yyyy HH:mm:ss",
            this, null
        )
    }

    /**
     * Reloads the details only when the retry button's label matches the try_again text, ignoring
     * case.
     */
    fun onRetryClick() {
        if (retryButton.getText().toString()
                .equals(getString(R.string.try_again), ignoreCase = true)
        ) {
            loadPackagingDetails(true)
        }
    }

    fun isSizeWise(): Boolean {
        return isSizeWise
    }

    /**
     * Rebuilds the adapter for the current mode. Unlike setupAdapters, it leaves delete and the
     * image alone, and in non-size mode always starts from an unticked piece list.
     */
    fun refreshAdapters() {
        if (isSizeWise) {
            findViewById<RecyclerView>(R.id.rv_size).visibility = View.VISIBLE
            sizeAdapter = SizeQuantityAdapter(this, sizeDataList)
            sizeAdapter!!.setCanDelete(
                AppUtils.hasUserRight(
                    "packaging",
                    "can_delete"
                )
            )
            findViewById<RecyclerView>(R.id.rv_size).adapter = sizeAdapter
            findViewById<LinearLayout>(R.id.lnr_size).visibility =
                if (sizeDataList.size > 0) View.VISIBLE else View.GONE
        } else {

            findViewById<RecyclerView>(R.id.rv_piece).visibility =
                if (PrefsStore.getInt2("is_piece_stock", 0) == 1) View.VISIBLE else View.GONE

            pieceAdapter =
                PackingDressTypeAdapter(this, loadPieceList(), isSizeWise)
            findViewById<RecyclerView>(R.id.rv_piece).adapter = pieceAdapter
        }
    }

    override fun onValueChanged(value: String?) {

    }

    /**
     * Receives the date chosen in the picker opened by onDateClick and shows it; it is validated
     * and converted only on save.
     */
    override fun onValueSelected(date: String) {
        findViewById<EditText>(R.id.edt_date).setText(date)
    }


    /**
     * After confirmation, opens the design picker with the same extras as for a new package; the
     * result goes through the designRequestCode branch, which replaces the sizes.
     */
    fun showChangeDesignDialog() {

        val onClickListener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        val intent = Intent(
                            this@AddPackingGoodActivity,
                            DesignSelectionActivity::class.java
                        )
                        intent.putExtra("extra_show", true)
                        intent.putExtra("extra_type", false)
                        intent.putExtra("extra_is_from_packaging", true)

                        startActivityForResult(intent, designRequestCode)
                        dialog!!.dismiss()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> dialog!!.dismiss()
                }
            }
        }

        AppUtils.showAlertDialog(
            this,
            getString(R.string.change_design),
            getString(R.string.change_design_msg), getString(R.string.yes), getString(R.string.no),
            onClickListener, true, true
        )
    }


    /**
     * After confirmation, deletes the whole package through deletePackage2.
     */
    fun showDeleteDialog() {

        val onClickListener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog!!.dismiss()
                        deletePackage2()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> dialog!!.dismiss()
                }
            }
        }

        AppUtils.showAlertDialog(
            this,
            getString(R.string.delete),
            getString(R.string.delete_package),
            getString(R.string.yes), getString(R.string.no), onClickListener, true, true
        )
    }

    /**
     * Last joined id string. It is a field, so when a piece list is empty the loop never runs and
     * the previous value is returned.
     */
    private var dressTypeIds: String = ""
    private val separator: String = ", "

    /**
     * Joins the ids of ticked pieces with ", " and stores the result in mModel.dressTypeIdDetails.
     * For example, ticked ids 3 and 7 build "3, 7, ", and the trailing separator is cut to give
     * "3, 7". Size mode reads the model's own list; non-size mode reads pieceAdapter and does
     * nothing when it is null.
     */
    private fun buildDressTypeIds(mModel: SizeModel): String {
        if (isSizeWise) {


            mModel.dressTypeIdDetails = ("")
            val tempChar = StringBuilder()
            for (i in 0 until mModel.dressTypeList.size) {
                if (mModel.dressTypeList[i].isChecked) {
                    tempChar.append(
                        mModel.dressTypeList[i].pieceId
                    ).append(separator)
                }
                dressTypeIds = tempChar.toString()
            }

            if (dressTypeIds.endsWith(separator)) {
                dressTypeIds =
                    dressTypeIds.substring(0, dressTypeIds.length - separator.length)
            }
            Logger.logErrorTrace("dressTypeIds:$dressTypeIds")
            mModel.dressTypeIdDetails = (dressTypeIds)
        } else {
            if (pieceAdapter != null) {
                val pieceList = pieceAdapter!!.data as ArrayList<PieceMaster>
                val tempChar = StringBuilder()
                for (i in pieceList.indices) {
                    if (pieceList[i].isChecked) {
                        tempChar.append(
                            pieceList[i].pieceId
                        ).append(separator)
                    }
                    dressTypeIds = tempChar.toString()
                }

                if (dressTypeIds.endsWith(separator)) {
                    dressTypeIds =
                        dressTypeIds.substring(0, dressTypeIds.length - separator.length)
                }
                mModel.dressTypeIdDetails = (dressTypeIds)
            }
        }

        return dressTypeIds
    }


    /**
     * Asks before removing the size at position f. A size without a packageDetailId exists only on
     * the device and is dropped locally; a saved one is deleted on the server first.
     */
    fun confirmDeleteSize(f: Int, title: String, mesg: String) {

        val positiveClickListener: DialogInterface.OnClickListener =
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // After the local removal, the list and card are hidden once the last
                            // size is gone, and the adapter is rebuilt over the updated list.
                            if (StringUtils.isEmpty(sizeDataList[f].packageDetailId)) {
                                sizeDataList.removeAt(f)
                                sizeAdapter!!.notifyItemRemoved(f)
                                sizeDataList = sizeAdapter!!.data as ArrayList<SizeModel>
                                Logger.logErrorTrace(" list " + sizeDataList.size)
                                findViewById<LinearLayout>(R.id.lnr_size).visibility =
                                    if (sizeDataList.size > 0) View.VISIBLE else View.GONE
                                findViewById<RecyclerView>(R.id.rv_size).visibility =
                                    if (sizeDataList.size > 0) View.VISIBLE else View.GONE
                                findViewById<CardView>(R.id.card_size).visibility =
                                    if (sizeDataList.size > 0) View.VISIBLE else View.GONE

                                refreshAdapters()
                            } else {
                                deleteSizeRemote(
                                    f,
                                    sizeDataList[f].packageDetailId
                                )
                            }
                            dialog!!.dismiss()
                        }

                        DialogInterface.BUTTON_NEGATIVE -> dialog!!.dismiss()
                    }
                }
            }
        AppUtils.showAlertDialog(
            this,
            title,
            mesg,
            getString(R.string.yes), getString(R.string.no), positiveClickListener, true, true
        )
    }

    /**
     * Deletes one saved size by its detail id within this package. Only on success is the row at
     * position c removed from the adapter and the views updated.
     */
    private fun deleteSizeRemote(c: Int, stockId: String?) {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1, null, false
            )
            return
        }

        showProgress(true)

        ApiClient.enqueue(
            "delete_stock",
            JobCardApplication.getApiClient().deletePackageSize(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                packagingMasterId,
                stockId
            ),
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    data: BaseResponse?
                ) {

                    showProgress(false)
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(
                            this@AddPackingGoodActivity,
                            findViewById(R.id.lnr_main),
                            errorResponse.message,
                            "",
                            1, null, false
                        )
                    } else if (data != null && data.data != null) {

                        Logger.logErrorTrace(data.toString())
                        try {
                            JSONObject(data.data.toString())

                            // The row is removed from the adapter and sizeDataList is taken from
                            // its data. The list, card and size section are hidden when empty, and
                            // the adapter is rebuilt before the success message.
                            sizeAdapter!!.remove(c)
                            sizeDataList = sizeAdapter!!.data as ArrayList<SizeModel>
                            findViewById<LinearLayout>(R.id.lnr_size).visibility =
                                if (sizeDataList.size > 0) View.VISIBLE else View.GONE
                            findViewById<RecyclerView>(R.id.rv_size).visibility =
                                if (sizeDataList.size > 0) View.VISIBLE else View.GONE
                            findViewById<CardView>(R.id.card_size).visibility =
                                if (sizeDataList.size > 0) View.VISIBLE else View.GONE

                            refreshAdapters()
                            AppUtils.showSnackbar(
                                this@AddPackingGoodActivity,
                                findViewById(R.id.lnr_main),
                                getString(R.string.success_delete),
                                "",
                                2, null, false
                            )

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@AddPackingGoodActivity,
                            findViewById(R.id.lnr_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1, null, false
                        )
                    }
                }
            }
        )
    }
}
