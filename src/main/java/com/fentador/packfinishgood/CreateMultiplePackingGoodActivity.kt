package com.fentador.packfinishgood

import android.os.Handler
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.utils.AppUtils
import org.json.JSONException
import org.json.JSONObject
import android.app.Dialog
import com.digi.StringUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.StringCallback
import com.fentador.database.DesignMasterTable
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.PackagingModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import java.util.HashMap
import com.fentador.BaseActivity
import com.fentador.utils.PrefsStore
import java.util.ArrayList
import android.view.View
import com.digi.EditText
import com.fentador.api.ApiClient
import com.fentador.api.request.AddMultiplePackageRequest
import android.content.Intent
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.TextView
import com.digi.Utils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.designCatalog.DesignSelectionActivity
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.jobslip.SelectColorActivity
import com.fentador.jobslip.preview.findImageIndex
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.setting.ConfigurationActivity
import com.fentador.size.SelectSizeActivity
import com.fentador.view.LinearLayoutManagerWithSmoothScroller
import android.app.Activity
import android.content.DialogInterface
import com.fentador.jobslip.preview.createNoColorItem
import android.os.Bundle
import com.fentador.api.request.GetItemStockRequest
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.model.ColorsMaster
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import com.fentador.jobslip.preview.buildColorItemsWithType
import com.fentador.jobslip.preview.buildColorParents
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.size.ColorWiseOrderAdapter
import android.os.AsyncTask
import com.fentador.jobslip.preview.parseColorData
import com.fentador.utils.DialogImageUtils

/**
 * The activity is passed to PackingGoodAdapter both as a constructor argument and as its
 * sizeListener, and to AppUtils.showDatePicker as the callback, so the interface methods below are
 * driven by the list rows and by the date picker.
 */
class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback, OnPositionChangeListener, OnItemMoveListener {

    /**
     * Handles the getItemStock reply that applyLoading requests. Each adapter row whose designId
     * matches a returned "item_type_id" (ignoring case) gets that entry's total_stock. The
     * progress dialog is then hidden after a delay that grows with the number of size rows, so the
     * redrawn rows can settle first.
     */
    inner class PackDesignResponseCallback: ApiCallback {

        override fun onResponse(e: ErrorResponse?, response: BaseResponse?) {
            // Starts at 1, so the delay is never under 40 ms. Each matched design adds its
            // size-row count: matched designs with 3 and 2 sizes give 1 + 3 + 2 = 6, which is 240
            // ms.
            var animDelay = 1

            // An error reply hides the progress and returns before the layout listener is added,
            // so no delayed hide is scheduled on this path.
            if (e != null) {
                AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<RelativeLayout>(R.id.lnr_main), e.message, "", 1, null,false)
                toggleProgressDialog(false)
                return
            }

            if (response != null && response.data != null) {
                Logger.logErrorTrace(response.toString())
                try {
                    toggleProgressDialog(false)
                    val responseObject = JSONObject(response.data.toString())
                    val designArray = responseObject.optJSONArray("design")
                    if (designArray != null && designArray.length() > 0) {
                        // The outer loop walks the adapter rows and the inner loop walks the
                        // reply. The break stops at the first match for each row. Rows with no
                        // matching entry keep their previous totalStock.
                        for (i in 0 until packDesignAdapter!!.data.size) {
                            for (j in 0 until designArray.length()) {
                                if (designArray.optJSONObject(j).optString("item_type_id").equals((packDesignAdapter!!.data[i] as DesignModel).designId, ignoreCase = true)) {
                                    Logger.logErrorTrace("inside -- ")
                                    (packDesignAdapter!!.data[i] as DesignModel).totalStock = designArray.optJSONObject(j).optDouble("total_stock")
                                    if (!AppUtils.isCollectionEmpty((packDesignAdapter!!.data[i] as DesignModel).sizeDataModelList)) //for animation duration
                                        animDelay += (packDesignAdapter!!.data[i] as DesignModel).sizeDataModelList.size
                                    Logger.logErrorTrace("count = $animDelay")
                                    // Only the matched row is redrawn, not the whole list.
                                    packDesignAdapter!!.notifyItemChanged(i)
                                    break
                                }
                            }
                        }
                    }
                    // Refreshes the design-count card after stock is applied. It also runs when
                    // the "design" array is missing or empty.
                    onStockLoaded()
                } catch (exception: JSONException) {
                    toggleProgressDialog(false)
                    exception.printStackTrace()
                }

            } else {
                toggleProgressDialog(false)
                AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null,false)
            }

            // 40 ms per unit of animDelay, the same factor scheduleDelayedRefresh uses.
            val animationDuration = animDelay * 40

            // once the list has been laid out, wait for the item animations before hiding the progress
            findViewById<RecyclerView>(R.id.rv_design).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Inside this Runnable lambda, `this` is the enclosing OnGlobalLayoutListener
                    // object, so the listener removes itself. That only happens after the delay,
                    // so every layout pass until then posts another delayed hide.
                    Handler().postDelayed(Runnable {
                        findViewById<RecyclerView>(R.id.rv_design).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        toggleProgressDialog(false)
                    }, animationDuration.toLong())
                }
            })
        }
    }



    /**
     * Backing field for packDesignAdapter; both names refer to the same adapter. It is created
     * lazily, either in fetchPackagingDetails or when the first design selection returns on
     * colorRequestCode.
     */
    private var designAdapter: PackingGoodAdapter? = null

    /**
     * In the colour-wise save branch, this is a running sum of size quantities over all colours of
     * the current design; onSaveClick resets it for each design.
     */
    private var totalQuantity = 0.0

    /**
     * Per-design total in the colour-wise save branch. A row with zero quantity stops the save
     * only while this is zero or less.
     */
    private var totalColorQuantity = 0.0

    /**
     * Sum of all size quantities of the current design in the size-wise save branch. A zero row
     * raises an error only while this is zero or less.
     */
    private var totalAmount = 0.0

    /**
     * Cache for findCachedView, keyed by view id. It is created on first use.
     */
    private var sizeQuantityMap: HashMap<Int, View?>? = null

    /**
     * The init block sets this to true, and setupViews then replaces it with
     * database.isSizeEnabled(). It decides which data shape loadPackingSlip builds and which save
     * branch applies.
     */
    private var isSizeWise = false

    /**
     * The dialog returned by the latest toggleProgressDialog(true). A false call hides only the
     * dialog held here.
     */
    private var progressDialog: Dialog? = null

    private var baseResponse: BaseResponse? = null

    /**
     * submitPackaging refuses to run offline only when this is true.
     */
    private var hasChanges = false

    /**
     * Read from the "key_is_color" preference in setupViews. Together with isSizeWise it selects
     * colour-with-size rows.
     */
    private var isColorWise = false

    /**
     * True while a new package waits for its first design selection. In that state a cancelled or
     * empty selection closes the screen through onBackPressed. LoadDesignsTask and the
     * change-design result clear it.
     */
    private var isLoading = false

    /**
     * Request code for DesignSelectionActivity when adding designs; the returned ids are loaded by
     * LoadDesignsTask.
     */
    private val colorRequestCode = 15

    /**
     * The init block replaces this with 2002. It is the request code for replacing the selected
     * design with another one.
     */
    private var requestChangeDesign = 16

    /**
     * The init block replaces this with 2001. It is the request code for SelectSizeActivity, which
     * is launched both from the row's size button and from openSizeSelection.
     */
    private var designRequestCode = 28

    /**
     * Request code for the stock settings screen (ConfigurationActivity with extra_is_stock); its
     * result re-reads the "is_piece_stock" preference.
     */
    private val imageRequestCode = 39

    /**
     * Request code for SelectColorActivity; the colours it returns are merged by
     * mergeColorsIntoDesign.
     */
    private val packingRequestCode = 41

    /**
     * Taken from the intent's "extra_data" when present. It supplies packageDate for canDelete,
     * packageNo for the title and packagingMasterId for packageId.
     */
    private var packagingModel = PackagingModel()

    /**
     * Receives the joined dress-type ids on every pass of buildDressTypeIds.
     */
    private var selectedSize = SizeModel()

    /**
     * After each loadPieceList this is the same list object as dressTypeList. Rows handed it in
     * the same call therefore share one list, and their checked flags are shared too.
     */
    private var pieceList = ArrayList<PieceMaster>()

    /**
     * Empty for a new package. It is set from the model or from "extra_master_id" and overwritten
     * by the details response. The save, the package delete and every size or design delete send
     * it to the server.
     */
    private var packageId = ""

    /**
     * Row of the design a picker or delete dialog works on; the init block sets it to 0. It is set
     * on each tap before a screen is launched and read back through index in onActivityResult,
     * showDeleteConfirm and the deleteSize callback.
     */
    private var selectedDesignIndex = -1

    /**
     * Colour position inside the selected design that mergeSizes updates. It is -1
     * (RecyclerView.NO_POSITION) until openSizeSelection sets it, and keeps its last value after
     * that.
     */
    private var editPosition = -1

    /**
     * mergeSizesIntoDesign points this at the design's own size list and appends new sizes to it
     * in place.
     */
    private var sizeList = ArrayList<SizeModel>()

    /**
     * Rows for the design currently being processed in onSaveClick. A new array is started for
     * each design and added as "size_data".
     */
    private var sizeAdapter = JsonArray()

    /**
     * Design objects that make up the request body. It is reset at the start of each save and read
     * by buildPackageRequest.
     */
    private var colorJsonArray = JsonArray()

    /**
     * Joins dress-type ids and design ids. A trailing separator is trimmed using its length.
     */
    private var idSeparator = ","

    /**
     * Holds the joined dress-type id string that buildDressTypeIds or buildDressTypeIdDetails
     * wrote last. onSaveClick sends it right after calling them.
     */
    private var currentDate = ""

    /**
     * Images for ImageSliderActivity. It holds only designs that have an image URL or name, so its
     * positions do not follow designList.
     */
    private var imageList = ArrayList<ImageModel>()

    /**
     * After loads and most edits this is re-pointed to the adapter's data list, so changing one
     * changes the other. Local removals and index lookups depend on that.
     */
    private var designList = ArrayList<DesignModel>()

    /**
     * Designs that produced at least one row in the last save. saveNewDesigns stores them locally
     * once the server accepts the package.
     */
    private var newDesignList = ArrayList<DesignModel>()

    /**
     * Result of isDateAllowed(17, packageDate) from setupViews. When false it blocks deleting,
     * adding designs, editing rows and saving, each with the data_restricted_delete message.
     */
    private var canDelete = true


    /**
     * Runs after a successful save. For each saved design found in the local table, it merges the
     * packed sizes (quantity above 0) and colours into the stored size and colour JSON, marks the
     * record local with organisation, time and user, writes it with insertOrUpdate and starts a
     * sync.
     */
    private fun saveNewDesigns() {

        for (i in newDesignList.indices) {

            val designId = newDesignList[i].designId

            if (designId != null) {
                // Designs missing from the local table are skipped, but startSyncData below still
                // runs for them because it sits outside this check.
                val designModel = JobCardApplication.database.getDesign(designId, true)
                if (designModel != null) {
                    val sizeList = newDesignList[i].sizeDataModelList
                    val colorList = newDesignList[i].colorDataList

                    if (!sizeList.isNullOrEmpty()) {
                        val sizeData = JobCardApplication.database.getDesignSizes(designModel.designId)
                        for (x in sizeList.indices) {
                            if (sizeList[x].quantity > 0) {
                                // Only sizes not already stored (compared by sizeId) are added;
                                // duplicates and zero quantities are ignored. For example, stored
                                // S and M with packed M=2, L=3 and XL=0 become S, M, L.
                                if (sizeData.none { it.sizeId == sizeList[x].sizeId }) {
                                    sizeData.add(sizeList[x])
                                }
                            }
                        }

                        if (!sizeData.isNullOrEmpty()) {
                            val sizeAdapter = JsonArray()
                            for (size in sizeData) {
                                val params = JsonObject().apply {

                                    // size_id is left out when empty, so such an entry carries
                                    // only size_name and size_rate.
                                    if (!StringUtils.isEmpty(size.sizeId))
                                        addProperty("size_id", size.sizeId)

                                    addProperty("size_name", size.sizeName)
                                    addProperty("size_rate", size.sizeRate)

                                }

                                sizeAdapter.add(params)
                            }

                            if (!sizeAdapter.isEmpty) {
                                designModel.sizeData = sizeAdapter.toString()
                            } else
                                designModel.sizeData = ""
                        }
                    } else {
                        // A design packed without design-level sizes keeps its stored sizeData;
                        // only null becomes "".
                        if (designModel.sizeData == null) designModel.sizeData = ""
                    }

                    if (!colorList.isNullOrEmpty()) {
                        val colorAdapter = JsonArray()


                        val colorData = JobCardApplication.database.getDesignColors(designModel.designId)
                        // The colour block reloads the sizes from the table. When the design has
                        // colours, its sizeData is rebuilt further down from these plus the colour
                        // sizes, replacing the value the size block above wrote.
                        val sizeData = JobCardApplication.database.getDesignSizes(designModel.designId)

                        for (x in colorList.indices) {

                            if (colorList[x] is ColorExpandableItem) {
                                val colorKey = colorList[x] as ColorExpandableItem

                                // a color that has sizes or a quantity belongs in the design's color list.
                                if (colorKey.color!!.sizeList.size > 0 || colorKey.color!!.quantity > 0) {
                                    // check and add color list.
                                    if (colorData.none { it.colorId == colorKey.color!!.colorId })
                                        colorData.add(colorKey.color!!)
                                }

                                // now we have to insert sizeValues list.
                                if (isColorWise) {
                                    // In colour-wise mode, sizes packed under any colour with
                                    // quantity above 0 also become sizes of the design, again
                                    // skipping sizeIds already present.
                                    val colorSizeList = colorKey.color!!.sizeList
                                    if (!colorSizeList.isNullOrEmpty()) {
                                        for (x in colorSizeList.indices) {
                                            if (colorSizeList[x].quantity > 0) {
                                                if (sizeData.none { it.sizeId == colorSizeList[x].sizeId }) {
                                                    Logger.logErrorTrace("colorSizeList[x] sizeName = ${colorSizeList[x].sizeName}")
                                                    sizeData.add(colorSizeList[x])
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Colours are stored with color_id and color_name only.
                        if (!colorData.isNullOrEmpty()) {
                            for (color in colorData) {
                                val params = JsonObject().apply {
                                    addProperty("color_id", color.colorId)
                                    addProperty("color_name", (color.colorName))
                                }

                                colorAdapter.add(params)
                            }
                            designModel.colorData = colorAdapter.toString()
                        } else {
                            // An empty colour list after merging is stored as "".
                            designModel.colorData = ""
                        }
                        if (!sizeData.isNullOrEmpty()) {
                            val sizeAdapter = JsonArray()
                            for (size in sizeData) {
                                val params = JsonObject().apply {

                                    if (!StringUtils.isEmpty(size.sizeId))
                                        addProperty("size_id", size.sizeId)

                                    addProperty("size_name", size.sizeName)
                                    addProperty("size_rate", size.sizeRate)

                                }

                                sizeAdapter.add(params)
                            }

                            if (!sizeAdapter.isEmpty) {
                                designModel.sizeData = sizeAdapter.toString()
                            } else
                                designModel.sizeData = ""
                        } else {
                            designModel.sizeData = ""
                        }
                    } else {
                        if (designModel.colorData == null) designModel.colorData = ""
                    }
                    // The first local save of a design that was not local gets referenceId 1.
                    // Every save then marks it local and stamps organisation, time and user.
                    if (designModel.isLocal == 0)
                        designModel.referenceId = 1
                    designModel.isLocal = 1
                    designModel.parentOrganzationId = AppUtils.getParentOrganizationId()
                    designModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                    designModel.modifiedBy = AppUtils.getUserId()
                    JobCardApplication.database.insertOrUpdate(DesignMasterTable.tableName, DesignMasterTable.designName, DesignMasterTable.primaryKey, designModel.getContentValue(true), true, false)
                }
                // Called once for each design with a non-null id, inside the loop.
                AppUtils.startSyncData(this)
            }
        }
    }

    /**
     * Validates designs in list order and builds one JSON object per design into colorJsonArray.
     * The first invalid row shows a snackbar and returns, so nothing is sent and colorJsonArray
     * and newDesignList keep only the designs processed so far. The save is refused outright while
     * canDelete is false.
     */
    private fun onSaveClick() {
        if (!AppUtils.handleExpiredUser(this@CreateMultiplePackingGoodActivity)) {
            if (!canDelete) {
                AppUtils.showSnackbar(
                    this@CreateMultiplePackingGoodActivity,
                    findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.data_restricted_delete),
                    "",
                    3,
                    null,
                    false
                )
                return
            }
            StringUtils.hideKeyboard(this@CreateMultiplePackingGoodActivity)
            colorJsonArray = JsonArray()
            // The preference maps inversely. "is_piece_stock" 0 gives pieceStock 1, and dress
            // types are then optional. Any other value gives 0, and every sent row then needs at
            // least one checked dress type.
            val pieceStock: Int = if (PrefsStore.getInt("is_piece_stock", 0) == 0) 1 else 0
            if (!designList.isNullOrEmpty()) {
                newDesignList = ArrayList()
                val designCount: Int = designList!!.size
                var designIndex = 0
                // item_index_no runs across all designs: a first design with two rows uses 1 and
                // 2, and the next design's first row gets 3.
                var itemIndex = 1
                while (designIndex < designCount) {
                    val inn: DesignModel = designList!!.get(designIndex)
                    val jsonObject = JsonObject()
                    sizeAdapter = JsonArray()
                    totalQuantity = 0.0
                    totalColorQuantity = 0.0
                    totalAmount = 0.0
                    jsonObject.addProperty("design_id", inn.designId)
                    // Branch order: colour-wise with colours first, then size-wise with sizes,
                    // then the design quantity. For example, a size-wise design with no colours
                    // goes to the second branch even when colour-wise is on.
                    if (isColorWise && inn.getColorDataList()?.size!! > 0) {
                        var colorCount = inn.getColorDataList().size

                        // Calculate total color quantity
                        for (k in 0 until colorCount) {
                            val colorDataList = inn.getColorDataList()
                            val colorExpandableItem = colorDataList.get(k)
                            val color = colorExpandableItem.color
                            // totalColorQuantity adds each colour's quantity, while totalQuantity
                            // adds size quantities across all colours without resetting per
                            // colour.
                            totalColorQuantity += color.quantity
                            val sizeList = color.sizeList
                            val sizeCount: Int = sizeList!!.size
                            // Calculate total quantity for each size
                            for (m in 0 until sizeCount) {
                                val sizeModel = color.sizeList.get(m)
                                totalQuantity += sizeModel.quantity
                            }

                            // Size quantities take over the color quantity once present
                            if (totalQuantity > 0) {
                                // Example: colour A has quantity 4 and no sizes, and colour B has
                                // sizes 2 and 3. After A the total is 4. After B the size sum is
                                // 5, and that replaces it, giving 5.
                                totalColorQuantity = totalQuantity
                            }
                        }

                        // Process each color data item
                        for (s in 0 until colorCount) {
                            val colorDataList = inn.getColorDataList()
                            val colorExpandableItem = colorDataList.get(s)
                            val color = colorExpandableItem.color

                            // Handle size-wise processing if enabled
                            if (isSizeWise && !color?.sizeList.isNullOrEmpty()) {
                                // Colour with sizes in size-wise mode: every size of the colour is
                                // visited and gives one entry in sizeAdapter.
                                val sizeCount: Int = color.sizeList!!.size

                                // Process each size in the color
                                for (j in 0 until sizeCount) {
                                    val childParam = JsonObject()
                                    val sizeModel = color.sizeList.get(j)

                                    // Only a positive quantity gets the full row with ids,
                                    // packaging detail and dress types.
                                    if (sizeModel.quantity > 0) {
                                        // Validate quantity format (prevent decimal-only values)
                                        val qty: String = sizeModel.quantity.toString()
                                        if (qty.trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                                            sizeModel.quantity = 0.0
                                        }

                                        // Add size data to child parameters
                                        childParam.addProperty("quantity", sizeModel.quantity)
                                        childParam.addProperty("size_id", sizeModel.sizeId)
                                        childParam.addProperty("color_id", color.colorId)
                                        childParam.addProperty("item_index_no", itemIndex)

                                        // Process packaging detail
                                        if (StringUtils.isEmpty(sizeModel.sizeId)) {
                                            // The row's size_id was added above, before this
                                            // default, so an empty id is defaulted to "0" only on
                                            // the model.
                                            sizeModel.sizeId = "0"
                                        }
                                        // prepareSize writes the checked dress types into
                                        // dressTypeIdDetails; the check below reads that field, so
                                        // this call must come first.
                                        prepareSize(sizeModel)

                                        // An existing server detail id updates that detail; 0 is
                                        // sent for rows that have none.
                                        if (!StringUtils.isEmpty(sizeModel.packageDetailId)) {
                                            childParam.addProperty("packaging_detail_id", sizeModel.packageDetailId)
                                        } else {
                                            childParam.addProperty("packaging_detail_id", 0)
                                        }
                                        childParam.addProperty("is_size", 1)

                                        // Validate dress type selection
                                        if (StringUtils.isEmpty(sizeModel.dressTypeIdDetails) && pieceStock == 0) {
                                            // A size named "Default" makes the message name the
                                            // colour instead of the size.
                                            val message = if (sizeModel.sizeName == "Default") {
                                                "Please select atleast one dresstype for ${color.colorName}"
                                            } else {
                                                "Please select atleast one dresstype for ${sizeModel.sizeName}"
                                            }

                                            AppUtils.showSnackbar(
                                                this@CreateMultiplePackingGoodActivity,
                                                findViewById<RelativeLayout>(R.id.lnr_main),
                                                message,
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                            return
                                        }
                                        childParam.addProperty("dress_type_id_details", sizeModel.dressTypeIdDetails)
                                    } else {
                                        // Handle empty quantity
                                        if (totalColorQuantity <= 0) {
                                            // A zero-quantity size stops the save only while the
                                            // design's total is zero or less.
                                            totalColorQuantity = 0.0
                                            val message = if (sizeModel.sizeName == "Default") {
                                                "Please enter quantity for ${color.colorName}"
                                            } else {
                                                "Please enter quantity for ${sizeModel.sizeName}"
                                            }

                                            AppUtils.showSnackbar(
                                                this@CreateMultiplePackingGoodActivity,
                                                findViewById<RelativeLayout>(R.id.lnr_main),
                                                message,
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                            return
                                        }
                                    }

                                    sizeAdapter?.add(childParam)
                                    itemIndex++
                                }
                            } else {
                                // Handle non-size-wise processing (color-only)
                                val colorQuantity = color.colorQuantity
                                // The colour-only row uses colorQuantity, not quantity.
                                if (colorQuantity > 0) {
                                    val colorParam = JsonObject()

                                    // Set basic parameters
                                    jsonObject.addProperty("design_id", inn.designId)
                                    colorParam.addProperty("quantity", color.colorQuantity)
                                    colorParam.addProperty("size_id", 0)
                                    colorParam.addProperty("color_id", color.colorId)
                                    colorParam.addProperty("is_size", 0)
                                    colorParam.addProperty("item_index_no", itemIndex)

                                    // Validate dress type for color
                                    currentDate = ""
                                    // buildDressTypeIds runs only when the list is non-empty
                                    // because && short-circuits. It writes currentDate, which the
                                    // next line sends. With pieceStock 1 and no list, currentDate
                                    // stays "" and an empty string is sent.
                                    val hasDressTypes = color.dressTypeList != null
                                            && !color.dressTypeList.isNullOrEmpty()
                                            && !StringUtils.isEmpty(buildDressTypeIds(color.dressTypeList))

                                    if (hasDressTypes || pieceStock == 1) {
                                        colorParam.addProperty("dress_type_id_details", currentDate)

                                        // Handle packaging detail for color
                                        val packagingId = if (StringUtils.isEmpty(color.packagingDetailId))
                                            "0" else color.packagingDetailId

                                        // Empty detail ids are sent as "0".
                                        colorParam.addProperty("packaging_detail_id", packagingId)
                                        sizeAdapter?.add(colorParam)
                                        itemIndex++
                                    } else {
                                        // Show error for missing dress type
                                        val message = if (color.colorId == "701") {
                                            "Please select atleast one dresstype for ${inn.designNumber}"
                                        } else {
                                            "Please select atleast one dresstype for ${color.colorName}"
                                        }

                                        // Colour id "701" makes the message name the design
                                        // number; other colours use their colour name.
                                        AppUtils.showSnackbar(
                                            this@CreateMultiplePackingGoodActivity,
                                            findViewById<RelativeLayout>(R.id.lnr_main),
                                            message,
                                            "",
                                            1,
                                            null,
                                            false
                                        )
                                        return
                                    }
                                } else {
                                    // Handle empty color quantity
                                    if (totalColorQuantity <= 0) {
                                        // As in the size path, a zero colour quantity is an error
                                        // only while the design's total is zero or less.
                                        totalColorQuantity = 0.0
                                        val message = if (color.colorId == "701") {
                                            "Please enter quantity for ${inn.designNumber}"
                                        } else {
                                            "Please enter quantity for ${color.colorName}"
                                        }

                                        AppUtils.showSnackbar(
                                            this@CreateMultiplePackingGoodActivity,
                                            findViewById<RelativeLayout>(R.id.lnr_main),
                                            message,
                                            "",
                                            1,
                                            null,
                                            false
                                        )
                                        return
                                    }
                                }
                            }
                        }

                        // Add design data if valid size or color data exists
                        if (sizeAdapter?.size()!! > 0) {
                            // A design is added only when it produced at least one row, and
                            // newDesignList gets it in the same step, so both lists hold the same
                            // designs.
                            jsonObject.add("size_data", sizeAdapter)
                            newDesignList?.add(inn)
                            colorJsonArray?.add(jsonObject)
                        }
                    } else if (isSizeWise && inn.getSizeDataModelList() != null && !inn.getSizeDataModelList().isNullOrEmpty()) {
                        // All size quantities are summed first so that a zero row can be judged
                        // against the design total. For example, S=0 and M=5 give 5, so S is
                        // skipped without an error.
                        for (j in 0 until inn.getSizeDataModelList().size) {
                            val sizeModel = inn.getSizeDataModelList().get(j)
                            totalAmount += sizeModel.quantity
                        }
                        var j = 0
                        while (j < inn.getSizeDataModelList().size) {
                            val childParam = JsonObject()
                            val sizeModel = inn.getSizeDataModelList().get(j)
                            val quantity: String = sizeModel.quantity.toString()
                            if (quantity.trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                                sizeModel.quantity = 0.0
                            }
                            if (sizeModel.quantity > 0) {
                                val qty: String = sizeModel.quantity.toString()
                                if (qty.trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                                    sizeModel.quantity = 0.0
                                }
                                childParam.addProperty("quantity", sizeModel.quantity)
                                childParam.addProperty("size_id", sizeModel.sizeId)
                                // Size-wise rows without colours send color_id 0.
                                childParam.addProperty("color_id", 0)
                                childParam.addProperty("item_index_no", itemIndex)
                                if (StringUtils.isEmpty(sizeModel.sizeId)) {
                                    sizeModel.sizeId = "0"
                                }
                                prepareSize(sizeModel)
                                if (!StringUtils.isEmpty(sizeModel.packageDetailId)) {
                                    childParam.addProperty("packaging_detail_id", sizeModel.packageDetailId)
                                } else {
                                    childParam.addProperty("packaging_detail_id", 0)
                                }
                                childParam.addProperty("is_size", 1)
                                // The dress-type rule follows pieceStock, as in the colour-wise
                                // branch.
                                if (StringUtils.isEmpty(sizeModel.dressTypeIdDetails) && pieceStock == 0) {
                                    if (sizeModel.sizeName == "Default") {
                                        AppUtils.showSnackbar(
                                            this@CreateMultiplePackingGoodActivity,
                                            findViewById<RelativeLayout>(R.id.lnr_main),
                                            "Please select atleast one dresstype for " + inn.designNumber,
                                            "",
                                            1,
                                            null,
                                            false
                                        )
                                    } else {
                                        AppUtils.showSnackbar(
                                            this@CreateMultiplePackingGoodActivity,
                                            findViewById<RelativeLayout>(R.id.lnr_main),
                                            "Please select atleast one dresstype for size " + sizeModel.sizeName,
                                            "",
                                            1,
                                            null,
                                            false
                                        )
                                    }
                                    return
                                }
                                childParam.addProperty("dress_type_id_details", sizeModel.dressTypeIdDetails)
                                sizeAdapter?.add(childParam)
                                itemIndex++
                            } else {
                                // Skipped zero rows do not advance itemIndex, so sent rows stay
                                // numbered without gaps.
                                if (totalAmount <= 0) {
                                    totalAmount = 0.0
                                    if (sizeModel.sizeName == "Default") {
                                        AppUtils.showSnackbar(
                                            this@CreateMultiplePackingGoodActivity,
                                            findViewById<RelativeLayout>(R.id.lnr_main),
                                            "Please enter quantity for for " + inn.designNumber,
                                            "",
                                            1,
                                            null,
                                            false
                                        )
                                    } else {
                                        AppUtils.showSnackbar(
                                            this@CreateMultiplePackingGoodActivity,
                                            findViewById<RelativeLayout>(R.id.lnr_main),
                                            "Please enter quantity for size " + sizeModel.sizeName,
                                            "",
                                            1,
                                            null,
                                            false
                                        )
                                    }
                                    return
                                }
                            }

                            j++
                        }
                        if (sizeAdapter?.size()!! > 0) {
                            jsonObject.add("size_data", sizeAdapter)
                            newDesignList?.add(inn)
                            colorJsonArray?.add(jsonObject)
                        }
                        Logger.logInfo(sizeAdapter.toString())
                    } else {
                        // Design-level branch: one row per colour, each carrying the design
                        // quantity.
                        val qty: String = inn.quantity.toString()
                        if (qty.trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                            inn.quantity = 0.0
                        }
                        // With a positive quantity but no colours, no rows are built and the
                        // design is left out of the request without a message.
                        if (inn.quantity > 0) {
                            sizeAdapter = JsonArray()
                            if (inn.getColorDataList() != null && inn.getColorDataList().size > 0) {
                                var j = 0
                                val colorDataListSize: Int = inn.getColorDataList().size
                                while (j < colorDataListSize) {
                                    val colorParam = JsonObject()
                                    jsonObject.addProperty("design_id", inn.designId)
                                    // inn.quantity was checked to be above 0 at this branch's
                                    // entry, so each colour row carries the design quantity.
                                    if (inn.getQuantity() > 0) {
                                        colorParam.addProperty("quantity", inn.getQuantity())
                                    } else {
                                        colorParam.addProperty("quantity", inn.getColorDataList().get(j).color.quantity)
                                    }
                                    colorParam.addProperty("size_id", 0)
                                    colorParam.addProperty("color_id", inn.getColorDataList().get(j).color.colorId)
                                    colorParam.addProperty("is_size", 0)
                                    colorParam.addProperty("item_index_no", itemIndex)
                                    currentDate = ""
                                    // currentDate was reset above, so ids from an earlier colour
                                    // are never sent with this one.
                                    if (inn.getColorDataList().get(j).color.dressTypeList != null && inn.getColorDataList().get(j).color.dressTypeList.size > 0 && !StringUtils.isEmpty(
                                            buildDressTypeIds(inn.getColorDataList().get(j).color.dressTypeList)
                                        )
                                    ) {
                                        colorParam.addProperty("dress_type_id_details", currentDate)
                                        if (!StringUtils.isEmpty(inn.getColorDataList().get(j).color.packagingDetailId)) {
                                            colorParam.addProperty(
                                                "packaging_detail_id",
                                                inn.getColorDataList().get(j).color.packagingDetailId
                                            )
                                        } else {
                                            colorParam.addProperty("packaging_detail_id", "0")
                                        }
                                        sizeAdapter?.add(colorParam)
                                        itemIndex++
                                    } else if (pieceStock == 1) {
                                        // On this path currentDate is always "", because either
                                        // buildDressTypeIds did not run or it returned nothing.
                                        colorParam.addProperty("dress_type_id_details", currentDate)
                                        if (!StringUtils.isEmpty(inn.getColorDataList().get(j).color.packagingDetailId)) {
                                            colorParam.addProperty(
                                                "packaging_detail_id",
                                                inn.getColorDataList().get(j).color.packagingDetailId
                                            )
                                        } else {
                                            colorParam.addProperty("packaging_detail_id", "0")
                                        }
                                        sizeAdapter?.add(colorParam)
                                        itemIndex++
                                    } else {
                                        if (inn.getColorDataList().get(j).color.colorId == "701") {
                                            AppUtils.showSnackbar(
                                                this@CreateMultiplePackingGoodActivity,
                                                findViewById<RelativeLayout>(R.id.lnr_main),
                                                "Please select atleast one dresstype for " + inn.designNumber,
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                        } else {
                                            AppUtils.showSnackbar(
                                                this@CreateMultiplePackingGoodActivity,
                                                findViewById<RelativeLayout>(R.id.lnr_main),
                                                "Please select atleast one dresstype for color " + inn.getColorDataList()
                                                    .get(j).color.colorName,
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                        }
                                        return
                                    }
                                    j++
                                }
                                if (sizeAdapter?.size()!! > 0) {
                                    jsonObject.add("size_data", sizeAdapter)
                                    Logger.logInfo("jsonObject = $jsonObject")
                                    newDesignList?.add(inn)
                                    colorJsonArray?.add(jsonObject)
                                }
                            }
                        } else {
                            AppUtils.showSnackbar(
                                this@CreateMultiplePackingGoodActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                "Please enter quantity for " + inn.designNumber,
                                "",
                                1,
                                null,
                                false
                            )
                            return
                        }
                    }
                    designIndex++
                }
            }
            // A request is sent if any design produced rows. Otherwise the message depends on
            // whether any design was selected at all.
            if (!colorJsonArray?.isEmpty()!! && colorJsonArray?.size()!! > 0) {
                Logger.logInfo("newDesignList = " + newDesignList?.size?.toString())
                submitPackaging()
            } else {
                if (designList?.size!! > 0) {
                    AppUtils.showSnackbar(
                        this@CreateMultiplePackingGoodActivity,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        "Enter valid quantity",
                        "",
                        1,
                        null,
                        false
                    )
                } else {
                    AppUtils.showSnackbar(
                        this@CreateMultiplePackingGoodActivity,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        "Please select atleast one design",
                        "",
                        1,
                        null,
                        false
                    )
                }
            }
        }
    }


    private val position = -1

    private var jsonArray: JsonArray? = null


    /**
     * Deletes the whole package on the server after network and account checks. On success it
     * shows the server's message and closes the screen with result -1 (Activity.RESULT_OK) after
     * 500 ms.
     */
    private fun deletePackage() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById<View>(R.id.lnr_main) as RelativeLayout,
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }
        if (AppUtils.handleExpiredUser(this)) return

        toggleProgressDialog(true)
        // Sends the device id, the stored auth token and packageId.
        ApiClient.enqueue("delete_package",
            JobCardApplication.getApiClient().deletePackage(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                packageId
            ),
            object : ApiCallback {
                override fun onResponse(res: ErrorResponse?, response: BaseResponse?) {
                    toggleProgressDialog(false)
                    if (res != null) {
                        AppUtils.showSnackbar(
                            this@CreateMultiplePackingGoodActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            res.message,
                            "",
                            1,
                            null,
                            false
                        )
                    } else if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())
                        try {
                            val jsonObject = JSONObject(response.data.toString())
                            AppUtils.showSnackbar(
                                this@CreateMultiplePackingGoodActivity,
                                findViewById<View>(R.id.lnr_main) as RelativeLayout,
                                " " + jsonObject.optString("message"),
                                "",
                                2,
                                null,
                                false
                            )
                            // The delay leaves the success snackbar on screen briefly before
                            // finish.
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    this@CreateMultiplePackingGoodActivity.setResult(-1)
                                    this@CreateMultiplePackingGoodActivity.finish()
                                }
                            }, 500L)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this@CreateMultiplePackingGoodActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            this@CreateMultiplePackingGoodActivity.getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            })
    }


    /**
     * Reads the date field in display form and converts it with
     * AppUtils.formatDateTimeDisplay(text, true). A blank note becomes "". The design rows come
     * from colorJsonArray, so onSaveClick must have filled it first.
     */
    private fun buildPackageRequest(): AddMultiplePackageRequest {
        val dateTime: String = AppUtils.formatDateTimeDisplay(
            findViewById<EditText>(R.id.edt_date).text.toString(),
            true
        )
        val notes: String
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.edt_note).text.toString())) {
            notes = findViewById<EditText>(R.id.edt_note).text.toString()
        } else {
            notes = ""
        }
        return AddMultiplePackageRequest(packageId, dateTime, notes, colorJsonArray)
    }


    /**
     * Sends the package built by buildPackageRequest. On success it stores the packed designs
     * locally, shows the server message and finishes with result -1 after one second.
     */
    private fun submitPackaging() {
        if (!StringUtils.isNetworkAvailable(this@CreateMultiplePackingGoodActivity) && hasChanges) {
            showNoConnectivity()
            return
        }
        toggleProgressDialog(true)
        ApiClient.enqueue(
            "addUpdatePackaging",
            JobCardApplication.getApiClient().addUpdateMultiplePackagingDetails(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                buildPackageRequest()
            ),
            object : ApiCallback {
                override fun onResponse(res: ErrorResponse?, response: BaseResponse?) {
                    toggleProgressDialog(false)
                    if (res != null) {
                        AppUtils.showSnackbar(
                            this@CreateMultiplePackingGoodActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            res.message,
                            "",
                            1,
                            null,
                            false
                        )
                    } else if (response != null && response.data != null) {
                        Logger.logError("response", " = $response")
                        try {
                            val jsonObject = JSONObject(response.data.toString())
                            // saveNewDesigns runs before the message, so local designs already
                            // hold the packed sizes and colours when the screen closes.
                            refreshSizes()
                            AppUtils.showSnackbar(
                                this@CreateMultiplePackingGoodActivity,
                                findViewById<View>(R.id.lnr_main) as RelativeLayout,
                                " " + jsonObject.optString("message"),
                                "",
                                2,
                                null,
                                false
                            )
                            Handler().postDelayed({
                                this@CreateMultiplePackingGoodActivity.setResult(
                                    -1
                                )
                                this@CreateMultiplePackingGoodActivity.finish()
                            }, 1000L)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        // The progress was already hidden on entry to this callback; this second
                        // hide is repeated on the empty-reply path.
                        toggleProgressDialog(false)
                        AppUtils.showSnackbar(
                            this@CreateMultiplePackingGoodActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            this@CreateMultiplePackingGoodActivity.getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            })
    }


    // Marks the pieces whose ids appear in the comma-separated string as checked.
    private fun findCheckedPieces(piece: String?): ArrayList<PieceMaster> {
        // Loads a fresh piece list through loadPieceList, which also replaces the activity's
        // dressTypeList and pieceList with it. For "3, 5", the pieces with ids 3 and 5 end up
        // checked and all others unchecked. A null or empty string returns the list with nothing
        // checked.
        val tempList = loadPieceList()
        if (!StringUtils.isEmpty(piece)) {
            // Ids are split on "," and trimmed below, so spaces around ids do not matter.
            val pieceArrList = ArrayList(piece!!.split(","))
            var i = 0
            val size = tempList.size
            while (i < size) {
                tempList.get(i).setChecked(false)
                var j = 0
                val size2 = pieceArrList.size
                while (true) {
                    if (j >= size2) {
                        break
                    }
                    val pieceID = pieceArrList.get(j).trim()
                    if (pieceID == tempList.get(i).getPieceId()) {
                        tempList.get(i).setChecked(true)
                        break
                    }
                    j += 1
                }
                i += 1
            }
        }
        return tempList
    }


    /**
     * Exceptions from the focus lookup are swallowed.
     */
    private fun clearCurrentFocus() {
        try {
            val currentFocus = getCurrentFocus()
            if (currentFocus != null) {
                currentFocus.clearFocus()
            }
        } catch (e: Exception) {
        }
    }



    /**
     * Reads the size and colour modes, sets up the list and the form, and chooses between loading
     * an existing package and opening design selection for a new one. It also attaches every click
     * handler and applies the stock and user-right visibility rules.
     */
    private fun setupViews() {

        isSizeWise = JobCardApplication.database.isSizeEnabled()
        isColorWise = PrefsStore.getBoolean("key_is_color", false)

        loadPieceList()

        findViewById<RecyclerView>(R.id.rv_design).layoutManager = LinearLayoutManagerWithSmoothScroller(this@CreateMultiplePackingGoodActivity)

        findViewById<TextInputLayout>(R.id.input_date).hint = getString(R.string.date_time_of_generating_slip) + "*"

        findViewById<EditText>(R.id.edt_packed_by).setText(PrefsStore.getString("key_user_name", ""))
        // The package handed in by the caller; without one an empty model is used, so the title
        // and canDelete read empty fields.
        packagingModel = if (intent.getSerializableExtra("extra_data") != null)
            intent.getSerializableExtra("extra_data") as PackagingModel else PackagingModel()

        // The same flag gates deleting, adding designs and saving.
        canDelete = isDateAllowed(17, packagingModel!!.packageDate)

        setToolbarTitle(if (!Utils.isEmpty(packagingModel!!.packageNo))
            packagingModel!!.packageNo else getString(R.string.create_new_package))



        // An existing package is found either in the model or in "extra_master_id". Both fetch the
        // details with the progress dialog shown.
        if (!Utils.isEmpty(packagingModel!!.packagingMasterId)) {

            packageId = packagingModel!!.packagingMasterId

            fetchPackagingDetails(true)

        } else {

            if (!Utils.isEmpty(intent.getStringExtra("extra_master_id"))) {
                packageId = intent.getStringExtra("extra_master_id")
                fetchPackagingDetails(true)
            } else {

                // A new package opens the design selection straight away
                findViewById<EditText>(R.id.edt_date).setText(Utils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"))
                // For a new package, the date field, note and save button stay hidden until
                // LoadDesignsTask shows them.
                findViewById<EditText>(R.id.edt_date).visibility = View.GONE
                setToolbarTitle(getString(R.string.create_new_package))

                findViewById<LinearLayout>(R.id.lnr_note).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lnr_save).visibility = View.GONE

                // Marks the screen as waiting for its first selection, so a cancelled selection
                // closes it.
                isLoading = true

                Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)

                val intent = Intent(this, DesignSelectionActivity::class.java)
                intent.putExtra("extra_show", true)
                intent.putExtra("extra_type", false)
                intent.putExtra("extra_is_order", true)
                intent.putExtra("extra_is_from_packaging", true)

                startActivityForResult(intent, colorRequestCode)

            }
        }


        findViewById<EditText>(R.id.edt_date).setOnClickListener {
            onDateClick()
        }

        findViewById<LinearLayout>(R.id.lnr_add_designs).setOnClickListener {

            // designList is re-pointed to the adapter's list before the guards run.
            updateDesignList()

            Utils.hideKeyboard(this)
            // isFirstLoad returns canDelete.
            if (!isFirstLoad()) {
                AppUtils.showSnackbar(this,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.data_restricted_delete),
                        "",
                        3,
                        null,
                        false)
                return@setOnClickListener
            }
            Utils.hideKeyboard(this)

            if (AppUtils.handleExpiredUser(this))
                return@setOnClickListener

            val intent = Intent(this, DesignSelectionActivity::class.java)
            intent.putExtra("extra_show", true)
            intent.putExtra("extra_type", false)
            intent.putExtra("extra_is_order", true)
            intent.putExtra("extra_is_from_packaging", true)
            // Ids already in the list are passed along with the request. This path needs the
            // adapter to exist already.
            val idList = packDesignAdapter!!.designIds
            intent.putExtra("extra_list", idList)
            startActivityForResult(intent, colorRequestCode)

        }

        findViewById<Button>(R.id.btn_save).setOnClickListener {

            // Runs after a 100 ms post, once focus has moved to the main layout and
            // clearCurrentFocus has run. A blank date shows the field error instead of saving.
            findViewById<NestedScrollView>(R.id.scrollView).postDelayed({

                findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()

                callOnSaveClick()

                if (Utils.isEmpty(findViewById<EditText>(R.id.edt_date).text.toString())) {
                    findViewById<EditText>(R.id.edt_date).requestFocus()
                    findViewById<TextInputLayout>(R.id.input_date).isErrorEnabled = true
                    findViewById<TextInputLayout>(R.id.input_date).error = getString(R.string.error_date_msg)
                } else {
                    savePackaging()
                }
            }, 100)


        }

        // Retry refetches only when the button's text is try_again; see onRetryClick.
        retryButton!!.setOnClickListener {

            onRetryClick()

        }

        findViewById<RecyclerView>(R.id.rv_design).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.rv_design).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                // Every child action is refused while canDelete is false.
                if (!isFirstLoad()) {
                    AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.data_restricted_delete),
                            "",
                            3,
                            null,
                            false)
                    return
                }

                if (AppUtils.handleExpiredUser(this@CreateMultiplePackingGoodActivity))
                    return

                // Taps at a position past the end of the design list are ignored, so the
                // designList lookups below cannot go out of range.
                if (position >= designList.size)
                    return

                // Rows are read through designList, so it is re-pointed to the adapter's list
                // first.
                updateDesignList()

                when (view!!.id) {

                    R.id.img_delete -> {
                        selectedDesignIndex = position
                        val selectedPos = selectedDesignIndex
                        // The delete branch reads designId and pieceId from the adapter's own
                        // list, while the other branches read from designList.
                        val designId = (adapter!!.getData()[position] as DesignModel).designId
                        val pieceId = (adapter.getData()[position] as DesignModel).pieceId
                        // The piece id decides in confirmDeleteDesign whether the design is
                        // removed locally or on the server.
                        confirmDeleteDesign(selectedPos, designId, pieceId)

                    }

                    R.id.txt_design_change -> {

                        selectedDesignIndex = position
                        // selectedDesignIndex marks the row whose design will be replaced when the
                        // picker returns.
                        showChangeDesignDialog()
                    }

                    R.id.txt_select_color -> {
                        Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)

                        selectedDesignIndex = position
                        val intent = Intent(this@CreateMultiplePackingGoodActivity, SelectColorActivity::class.java)
                        // In size-wise mode the colour screen gets summary colours whose quantity
                        // is the sum of their sizes.
                        intent.putExtra("extra_data", buildColorList(designList[selectedDesignIndex].colorDataList))
                        intent.putExtra("extra_material", true)
                        intent.putExtra("extra_order", true)
                        intent.putExtra("extra_design_id", designList[selectedDesignIndex].designId)
                        // Both flags follow isSizeWise.
                        intent.putExtra("extra_show", shouldShowSelection())
                        intent.putExtra("extra_selection", shouldShowSelection())
                        startActivityForResult(intent, packingRequestCode)
                    }

                    R.id.txt_select_size -> {
                        findViewById<RelativeLayout>(R.id.lnr_main).clearFocus()
                        Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)

                        selectedDesignIndex = position
                        val intent = Intent(this@CreateMultiplePackingGoodActivity, SelectSizeActivity::class.java)
                        intent.putExtra("extra_is_settings", false)
                        intent.putExtra("extra_is_order", true)
                        intent.putExtra("extra_is_from_design", false)
                        intent.putExtra("extra_is_from_packaging", true)
                        intent.putExtra("extra_design_id", designList[selectedDesignIndex].designId)
                        intent.putExtra("extra_data", designList[selectedDesignIndex].sizeDataModelList)
                        // Returns on designRequestCode (2001). editPosition is not set here, so it
                        // keeps the value from the last openSizeSelection call.
                        startActivityForResult(intent, getSizeRequestCode())
                    }

                    R.id.img_zoom -> {

                        Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)


                        val intent = Intent(this@CreateMultiplePackingGoodActivity, ImageSliderActivity::class.java)
                        // The slider opens only when at least one design has an image; the start
                        // index is looked up by design id, since imageList skips designs without
                        // images.
                        if (imageList != null && imageList.size > 0) {
                            intent.putExtra("extra_index", findImageIndex(imageList, designList[position].designId))
                            intent.putExtra("extra_name", designList[position].designName)
                            intent.putExtra("extra_data", imageList)
                            intent.putExtra("extra_job_no", true)
                            intent.putExtra("extra_is_image_share", true)
                            intent.putExtra("extra_design_id", designList[position].designId)
                            intent.putExtra("extra_order", true)
                            startActivity(intent)
                        }
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }

        })

        // A piece-stock value of 1 hides the stock card and button; any other value shows them and
        // wires the button to the stock settings screen.
        if (PrefsStore.getInt("is_piece_stock", 0) == 1) {
            findViewById<CardView>(R.id.rel_stock_info).visibility = View.GONE
            findViewById<TextView>(R.id.btn_show_stock).visibility = View.GONE

        } else {
            findViewById<CardView>(R.id.rel_stock_info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_show_stock).visibility = View.VISIBLE

            findViewById<TextView>(R.id.btn_show_stock).setOnClickListener {

                if (!AppUtils.handleExpiredUser(this@CreateMultiplePackingGoodActivity)) {

                    Utils.hideKeyboard(this@CreateMultiplePackingGoodActivity)
                    val intent = Intent(this@CreateMultiplePackingGoodActivity, ConfigurationActivity::class.java)
                    intent.putExtra("extra_is_stock", true)
                    startActivityForResult(intent, imageRequestCode)

                }
            }
        }


        // Without the edit right the save area is hidden; without the delete right the delete
        // action is hidden.
        if (!AppUtils.hasUserRight("packaging", "can_edit")) {
            findViewById<LinearLayout>(R.id.lnr_save).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lnr_save).visibility = View.VISIBLE
        }

        if (!AppUtils.hasUserRight("packaging", "can_delete")) {
            setDeleteVisible(false)
        }

    }


    private fun clearDateError() {
        // Clears the date error that the save button's empty-date check sets.
        findViewById<TextInputLayout>(R.id.input_date).error = null
        findViewById<TextInputLayout>(R.id.input_date).isErrorEnabled = false
    }


    // Shows the number of designs, or hides the total card when there are none
    private fun updateTotalDesignCount() {
        // With no adapter or an empty list the total card is hidden. With items, the card is
        // shown and the text is set, e.g. 3 designs give " 3".
        if (designAdapter != null) {
            if (designAdapter!!.getData().size > 0) {
                findViewById<TextView>(R.id.txt_total_design).text = " " + designAdapter!!.getData().size
                findViewById<CardView>(R.id.lnr_total_item).visibility = View.VISIBLE
                return
            }
        }
        findViewById<CardView>(R.id.lnr_total_item).visibility = View.GONE
    }


    // the same adapter as designAdapter (one list on screen)
    var packDesignAdapter: PackingGoodAdapter?
        get() = designAdapter
        private set(value) {
            designAdapter = value
        }

    /**
     * Position of the design being edited, read when a launched screen returns its result.
     */
    // the design the launched screen was opened for: selectedDesignIndex
    private var index: Int
        get() = selectedDesignIndex
        set(value) {
            selectedDesignIndex = value
        }

    /**
     * Latest piece list from loadPieceList. Other classes can read it, but only this activity
     * replaces it.
     */
    var dressTypeList: ArrayList<PieceMaster> = ArrayList()
        private set


    /**
     * Gives the shared dressTypeList to size rows that have no dressTypeIdDetails in size-wise
     * mode, or to designs whose dressTypeList is empty otherwise. Every row assigned here holds
     * the same list object, so a checked piece shows as checked on all of them.
     */
    private fun assignPieceListToDesigns() {
        if (designList != null && designList!!.size > 0) {
            for (i in designList!!.indices) {
                if (isSizeWise) {
                    if (designList!![i].sizeDataModelList != null) {
                        if (designList!![i].sizeDataModelList.size > 0) {
                            for (j in designList!![i].sizeDataModelList.indices) {
                                if (StringUtils.isEmpty(designList!![i].sizeDataModelList[j].dressTypeIdDetails)) {
                                    designList!![i].sizeDataModelList[j].setDressTypeList(dressTypeList)
                                }
                            }
                        }
                    }
                } else {
                    if (designList!![i].dressTypeList != null) {
                        if (designList!![i].dressTypeList.size == 0) {
                            designList!![i].setDressTypeList(dressTypeList)
                        }
                    }
                }
            }
        }
    }


    /**
     * Reloads all pieces from the database with every one unchecked, and makes the result both
     * dressTypeList and pieceList. Earlier rows keep the list they were given.
     */
    private fun loadPieceList(): ArrayList<PieceMaster> {

        dressTypeList = JobCardApplication.database.getPieces("")
        for (i in dressTypeList.indices) {
            dressTypeList[i].setChecked(false)
        }
        pieceList = dressTypeList
        return dressTypeList
    }


    /**
     * Hides the progress after 40 ms per size row plus 40. For example, two colours with 4 and 3
     * sizes give (1 + 4 + 3) × 40 = 320 ms. Colour-wise mode counts colour sizes, other modes
     * count design sizes.
     */
    private fun scheduleDelayedRefresh() {
        // The delay grows with the number of size rows the adapter has to lay out
        var countTime = 1
        if (packDesignAdapter != null) {
            if (packDesignAdapter!!.data != null && !packDesignAdapter!!.data.isEmpty()) {

                for (j in 0 until packDesignAdapter!!.data.size) {
                    val designModel = packDesignAdapter!!.data[j]

                    if (isColorWise) {
                        if (designModel!!.colorDataList != null && !designModel.colorDataList.isEmpty()) {
                            for (i in 0 until designModel.colorDataList.size) {

                                if (!AppUtils.isCollectionEmpty(designModel.colorDataList[i]!!.color.sizeList)) {
                                    countTime += designModel.colorDataList[i]!!.color.sizeList.size
                                }
                            }
                        }
                    } else {

                        if (!AppUtils.isCollectionEmpty(designModel!!.sizeDataModelList)) {
                            countTime += designModel.sizeDataModelList.size
                        }
                    }
                }
            }

        }
        Logger.logErrorTrace("counttime = $countTime")
        Handler().postDelayed(object : Runnable {

            override fun run() {
                toggleProgressDialog(false)
            }
        }, (countTime * 40).toLong())
    }


    /**
     * The package delete is offered only for a saved package (non-empty packageId) and only while
     * canDelete holds.
     */
    public override fun onDeleteClick() {
        super.onDeleteClick()

        if (!AppUtils.handleExpiredUser(this)) {
            if (!StringUtils.isEmpty(packageId)) {
                if (canDelete) {
                    showDeleteDialog()
                } else {
                    AppUtils.showSnackbar(
                        this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                        "", 3, null, false
                    )
                }
            } else {
                AppUtils.showSnackbar(
                    this,
                    findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.no_delete_data),
                    "",
                    1,
                    null,
                    false
                )
            }
        }
    }


    public override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        // Leaving through the toolbar goes through onBackPressed, which finishes.
        onBackPressed()
    }


    /**
     * Confirms, then opens design selection on requestChangeDesign. No current ids are passed;
     * duplicates are rejected when the result comes back.
     */
    fun showChangeDesignDialog() {
        val onClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        StringUtils.hideKeyboard(this@CreateMultiplePackingGoodActivity)
                        val intent = Intent(
                            this@CreateMultiplePackingGoodActivity,
                            DesignSelectionActivity::class.java
                        )
                        intent.putExtra("extra_show", true)
                        intent.putExtra("extra_type", false)
                        intent.putExtra("extra_is_from_packaging", true)
                        startActivityForResult(
                            intent,
                            requestChangeDesign
                        )

                        dialog.dismiss()
                    }
                }

            }
        }

        AppUtils.showAlertDialog(
            this,
            getString(R.string.change_design),
            getString(R.string.change_design_msg),
            getString(R.string.yes),
            getString(R.string.no),
            onClickListener,
            true,
            true
        )
    }


    /**
     * Routes each returned result by request code. Every branch except the design-selection one
     * acts on the row in index (selectedDesignIndex). A cancelled result closes the screen while a
     * new package is still waiting for its first designs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            findViewById<RelativeLayout>(R.id.lnr_main).clearFocus()
            if (requestCode == designRequestCode) {

                if (data != null && data.getSerializableExtra("extra_data") != null) {

                    // With colours present in colour-wise mode, sizes go into the colour at
                    // editPosition through mergeSizes. Otherwise they are merged into the design's
                    // size list.
                    if (isColorWise && packDesignAdapter!!.data[index]!!.colorDataList != null && packDesignAdapter!!.data[index]!!.colorDataList.isNotEmpty()) {
                        mergeSizes(
                            index,
                            data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                        )
                    } else {
                        replaceSizes(
                            index,
                            ArrayList<SizeModel>(data.getSerializableExtra("extra_data") as ArrayList<SizeModel>)
                        )
                    }

                    packDesignAdapter!!.notifyItemChanged(index)
                    // designList is re-pointed to the adapter's list after the change.
                    designList = packDesignAdapter!!.data as ArrayList<DesignModel>
                    findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                }
            } else if (requestCode == colorRequestCode) {

                if (data != null && data.getSerializableExtra("extra_data") != null) {
                    StringUtils.hideKeyboard(this)

                    // The adapter is created here but attached to the RecyclerView only in
                    // LoadDesignsTask.onPostExecute.
                    if (packDesignAdapter == null) {
                        packDesignAdapter = PackingGoodAdapter(
                            this,
                            designList,
                            isSizeWise,
                            this
                        )
                        packDesignAdapter!!.sizeListener = this
                        packDesignAdapter!!.recyclerView = findViewById<RecyclerView>(R.id.rv_design)
                    }
                    // The picker returns either one DesignModel or a list of ids; a single design
                    // is turned into a one-id list.
                    if (data.getSerializableExtra("extra_data") is DesignModel) {
                        LoadDesignsTask().execute(ArrayList<String>().apply {
                            add((data.getSerializableExtra("extra_data") as DesignModel).designId)
                        })
                    } else {
                        LoadDesignsTask().execute(data.getSerializableExtra("extra_data") as ArrayList<String>)
                    }
                } else {
                    // An empty result while waiting for the first designs closes the screen.
                    if (isLoading) {
                        onBackPressed()
                    }
                }
            } else if (requestCode == requestChangeDesign) {

                if (data != null && data.getSerializableExtra("extra_data") != null) {

                    val designModel =
                        data.getSerializableExtra("extra_data") as DesignModel

                    if (designList != null && designList!!.size > 0) {
                        for (i in designList!!.indices) {
                            // A design already in the list is rejected (ids compared
                            // case-sensitively) and nothing changes.
                            if (designList!![i].designId.equals(designModel.designId)) {
                                AppUtils.showSnackbar(
                                    this,
                                    findViewById<RelativeLayout>(R.id.lnr_main),
                                    String.format(
                                        getString(R.string.color_exsits_error),
                                        "Design"
                                    ),
                                    "",
                                    1,
                                    null,
                                    false
                                )
                                return
                            }
                        }
                    }

                    isLoading = false
                    errorLayout.visibility = View.GONE
                    // Fresh pieces for the new design, whose sizes get quantity 0 and that list in
                    // size-wise mode.
                    loadPieceList()
                    if (isSizeWise) {
                        if (designModel.sizeDataModelList.size > 0) {
                            for (i in 0 until designModel.sizeDataModelList.size) {
                                designModel.sizeDataModelList[i].setQuantity(0.0)
                                designModel.sizeDataModelList[i].setDressTypeList(dressTypeList)
                            }
                        }
                    }

                    if (designList != null && !designList!!.isEmpty()) {
                        if (index >= 0 && index < designList!!.size) {
                            if (packDesignAdapter != null) {
                                // Swipe mode deletes the old design on the server without messages
                                // or list changes; the row is then replaced locally at once,
                                // without waiting for that reply.
                                deleteDesignItem(
                                    index,
                                    designList!![index].designId, true
                                )

                                packDesignAdapter!!.data[index] = designModel
                                packDesignAdapter!!.notifyItemChanged(index)
                            }
                        }
                    }
                    designList = packDesignAdapter!!.data as ArrayList<DesignModel>

                    // Shows the progress and refetches stock for every row, including the new
                    // design; PackDesignResponseCallback hides it.
                    applyLoading(true)
                    buildImageList(designList!!)
                    updateTotalDesignCount()

                }
            } else if (requestCode == imageRequestCode) {

                // The preference is re-read because the stock settings screen may have changed it.
                findViewById<TextView>(R.id.btn_show_stock).visibility =
                    if (PrefsStore.getInt2("is_piece_stock", 0) == 1) View.GONE else View.VISIBLE
                findViewById<CardView>(R.id.rel_stock_info).visibility =
                    if (PrefsStore.getInt2("is_piece_stock", 0) == 1) View.GONE else View.VISIBLE
                assignPieceListToDesigns()

                if (packDesignAdapter != null) {
                    packDesignAdapter!!.notifyDataSetChanged()
                }
            } else if (requestCode == packingRequestCode) {
                if (data != null && data.getSerializableExtra("extra_data") != null) {
                    val colorDataModelArrayList =
                        data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                    // In size-wise mode the design is reshaped before colours merge: with both
                    // colours and sizes, the sizes are dropped; with sizes only, they are wrapped
                    // into a no-colour item.
                    if (isSizeWise && index < designList!!.size) {
                        if (designList!!.get(index).colorDataList != null && designList!!.get(
                                index
                            ).colorDataList.size > 0 && !designList!!.get(
                                index
                            ).sizeDataModelList.isNullOrEmpty()
                        ) {
                            designList!!.get(index).sizeDataModelList = ArrayList()
                        } else if (designList!!.get(index).sizeDataModelList != null && designList!!.get(
                                index
                            ).sizeDataModelList.size > 0
                        ) {
                            val sizeList =
                                ArrayList<SizeModel>(designList!!.get(index).sizeDataModelList)
                            if (!designList!!.get(index).sizeDataModelList.isNullOrEmpty()) {
                                designList!!.get(index).sizeDataModelList =
                                    ArrayList()
                            }
                            designList!!.get(index).colorDataList =
                                createNoColorItem(
                                    sizeList,
                                    true
                                )
                        }
                    }
                    // An empty colour selection leaves the design unchanged.
                    if (colorDataModelArrayList.size > 0) {
                        mergeColorsIntoDesign(colorDataModelArrayList, index)
                    }
                }
            }
        } else if (isLoading) {
            onBackPressed()
        }
    }


    /**
     * Runs after the property initializers above it, so designRequestCode becomes 2001 and
     * requestChangeDesign 2002, replacing 28 and 16. isSizeWise is later replaced in setupViews.
     */
    init {
        selectedDesignIndex = 0
        designRequestCode = 2001
        requestChangeDesign = 2002
        idSeparator = ","
        isSizeWise = true
        colorJsonArray = JsonArray()
        selectedSize = SizeModel()
        packageId = ""
    }


    override fun onBackPressed() {
        // Back always finishes without asking about unsaved rows.
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupViews comes last because it looks up views from this layout and uses the views
        // bound by the calls before it.
        setContentView(R.layout.activity_create_packaing_good)
        bindViews()
        setBackArrowIcon()
        collapseRightMenu()
        bindErrorViews()
        setupViews()
    }


    /**
     * Opens the picker at the date in the field, parsed as "dd-MMM-yyyy HH:mm:ss". An empty or
     * unparseable field starts at the current time. The picked string comes back through
     * onValueSelected.
     */
    override fun onDateClick() {
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        var lastSelectedDate: Date? = null
        if (StringUtils.isNullOrEmpty(findViewById<EditText>(R.id.edt_date).text.toString()))
            lastSelectedDate = Date()
        else {
            val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                val d = sdf.parse(findViewById<EditText>(R.id.edt_date).text.toString())
                lastSelectedDate = d
            } catch (e: ParseException) {
                lastSelectedDate = Date()
                e.printStackTrace()
            }
        }
        AppUtils.showDatePicker(this, lastSelectedDate, "dd-MMM-yyyy HH:mm:ss", this,
                null)
    }


    /**
     * Refetches only when the retry button reads try_again (ignoring case); any other text does
     * nothing.
     */
    fun onRetryClick() {
        val btn_retry = retryButton
        if (btn_retry.text.toString().equals(getString(R.string.try_again), true))
            fetchPackagingDetails(true)
    }


    /**
     * Confirming deletes the whole package through deletePackage.
     */
    fun showDeleteDialog() {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    deletePackage()
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_package),
                getString(R.string.yes), getString(R.string.no), dialogClickListener, true,
                true)
    }


    /**
     * Returns the colour's own size list object, so changes to it show in the row. Out-of-range
     * positions give a new empty list.
     */
    private fun getSizeList(itemPosition: Int, colorListPosition: Int): ArrayList<SizeModel> {

        var sizeList = ArrayList<SizeModel>()

        if (itemPosition < designAdapter!!.getData().size) {
            if (colorListPosition < (designAdapter!!.getData()[itemPosition] as DesignModel).colorDataList.size) {

                sizeList = ((designAdapter!!.getData()[itemPosition] as DesignModel)
                        .colorDataList[colorListPosition] as ColorExpandableItem)
                        .color.sizeList
            }
        }
        return sizeList
    }


    /**
     * In size-wise mode it builds one new colour per entry whose quantity and colorQuantity are
     * the sum of its size quantities (sizes 2 and 3 give 5), and clears unitName on the original
     * colour. Otherwise it returns the list itself, or, for a single colour with empty colorId, a
     * parent built from the selected design's first colour quantity and price. Size-wise mode
     * needs a non-null list.
     */
    private fun buildColorList(colorList: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem> {
        val newColorList = ArrayList<ColorExpandableItem>()
        var sizePrice = 0.0
        var calculated = 0.0
        var colorMaster: ColorsMaster? = null
        if (isSizeWise) {
            for (i in colorList!!.indices) {
                colorMaster = ColorsMaster()
                colorList[i].color.unitName = ("")
                sizePrice = 0.0
                for (size in colorList[i].color.sizeList) {
                    sizePrice += size.quantity
                }
                calculated = sizePrice
                colorMaster.colorId = (colorList[i].color.colorId)
                colorMaster.colorName = (colorList[i].color.colorName)
                colorMaster.colorQuantity = calculated
                colorMaster.quantity = calculated
                newColorList.add(ColorExpandableItem(colorMaster))
            }
        } else {
            if (colorList != null && colorList.size > 0) {
                if (colorList.size == 1) {
                    if (colorList[0].color.colorId == "") {
                        // This path reads the adapter row at selectedDesignIndex, which the click
                        // handler sets just before.
                        var tmpColorMaster = ((designAdapter!!.getData()[selectedDesignIndex]
                                as DesignModel).colorDataList[0] as ColorExpandableItem).color
                        val alterNateColorList = createParentWithPrice(tmpColorMaster.quantity,
                                tmpColorMaster.price)
                        Logger.logErrorTrace("size >>> " + alterNateColorList.size)
                        return alterNateColorList
                    }
                }
                Logger.logErrorTrace("size >>> " + colorList.size)
                if (colorList.size > 0) return colorList else return newColorList
            } else {
                Logger.logErrorTrace("size >>> " + newColorList.size)
                return newColorList
            }
        }
        Logger.logErrorTrace("size >>> " + newColorList.size)
        return newColorList
    }


    /**
     * Joins the pieceIds of checked pieces with idSeparator and trims the trailing separator.
     * Checked ids 3 and 7 with 4 unchecked give "3,7". The result goes into currentDate and
     * selectedSize.dressTypeIdDetails; an empty list returns "" and leaves selectedSize untouched.
     */
    private fun buildDressTypeIds(dressTypeList: ArrayList<PieceMaster>): String {
        currentDate = ""
        val sb = StringBuilder()
        for (i in dressTypeList.indices) {
            if (dressTypeList[i].isChecked)
                sb.append(dressTypeList[i].pieceId).append(idSeparator)
            currentDate = sb.toString()
            if (currentDate.endsWith(idSeparator)) currentDate = currentDate.substring(0,
                    currentDate.length - idSeparator.length)
            selectedSize.dressTypeIdDetails = (currentDate)
        }
        Logger.logErrorTrace("dressTypeIds:$currentDate")
        return currentDate
    }


    /**
     * Loads an existing package. It fills note, packageId and date, reshapes the designs through
     * loadPackingSlip, puts them in the adapter and fetches stock. A network error shows the error
     * layout with a visible retry button. Offline with showDialog true it shows the
     * no-connectivity state instead.
     */
    private fun fetchPackagingDetails(showDialog: Boolean) {
        if (!StringUtils.isNetworkConnected(this) && showDialog) {
            showNoConnectivity()
            return
        }
        if (designAdapter != null && showDialog) designAdapter!!.setEnableLoadMore(false)
        toggleProgressDialog(showDialog)
        val call = JobCardApplication.getApiClient().getMultiplePackagingDetails(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), packageId)
        ApiClient.enqueue("getPackagingDetailsApi", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                toggleProgressDialog(false)
                if (error != null) {
                    retryButton.visibility = View.VISIBLE
                    errorTitleText!!.text = error.message
                    errorMessageText.text = ""
                    errorLayout.visibility = View.VISIBLE
                } else {
                    errorLayout.visibility = View.GONE
                    baseResponse = response
                    if ((response != null) && (response.data != null)) {
                        Logger.logErrorTrace("" + response)
                        try {
                            val obj = JSONObject(response.data.toString())
                            // The whole reply body is mapped onto PackagingModel with Gson.
                            val uvalue = Gson().fromJson(obj.toString(), PackagingModel::class.java)
                            findViewById<EditText>(R.id.edt_note).setText(uvalue.description)
                            packageId = uvalue.packagingMasterId
                            // Converts the server time "yyyy-MM-dd'T'HH:mm:ss" into the field's
                            // "dd-MMM-yyyy HH:mm:ss".
                            findViewById<EditText>(R.id.edt_date).setText(AppUtils.formatDate(uvalue.packageDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))
                            // The adapter is created around designList and attached here on first
                            // load.
                            if (designAdapter == null) {
                                designAdapter = PackingGoodAdapter(this@CreateMultiplePackingGoodActivity,
                                        designList, isSizeWise, this@CreateMultiplePackingGoodActivity
                                )
                                designAdapter!!.recyclerView = findViewById<RecyclerView>(R.id.rv_design)
                                designAdapter!!.sizeListener = this@CreateMultiplePackingGoodActivity
                                findViewById<RecyclerView>(R.id.rv_design)
                                        .adapter = designAdapter
                            }
                            // loadPackingSlip replaces designList with the reshaped server
                            // designs; the adapter is then cleared and handed that list.
                            loadPackingSlip(uvalue)

                            if (designAdapter != null) {
                                if (designAdapter!!.getData().size > 0) designAdapter!!.getData().clear()
                                designAdapter!!.setNewData(designList)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // These steps run whenever there is no error, including when the reply has no
                    // data.
                    onPackagingDetailsLoaded()
                    designAdapter?.notifyDataSetChanged()
                    if (designAdapter != null) designList = designAdapter!!.getData() as ArrayList<DesignModel>
                    onDesignListUpdated()
                    if (designAdapter != null) applyLoading(false)
                    buildImageList(designList)
                    // The empty-state view is prepared and then hidden right away.
                    showErrorState(getString(R.string.no_packages_found), "",
                            R.drawable.ic_packaging_blank_state, getString(R.string.retry))
                    errorLayout.visibility = View.GONE
                }
            }
        })
    }


    /**
     * The flag name stands as it is: true shows the progress before fetching stock, false relies
     * on a dialog already showing. Offline, it only hides the progress. The request carries all
     * adapter design ids joined by commas ("11" and "12" give "11,12"), and
     * PackDesignResponseCallback handles the reply.
     */
    private fun applyLoading(isPaymentFailed: Boolean) {
        clearCurrentFocus()
        if (!StringUtils.isNetworkConnected(this)) {
            toggleProgressDialog(false)
        } else {
            if (isPaymentFailed) toggleProgressDialog(true)
            val sb = StringBuilder()
            var tempDesignId = ""
            for (i in 0 until designAdapter!!.getData().size) {
                sb.append(designAdapter!!.getData()[i].designId).append(idSeparator)
                tempDesignId = sb.toString()
            }
            if (tempDesignId.endsWith(idSeparator))
                tempDesignId = tempDesignId.substring(0, tempDesignId.length - idSeparator.length);
            ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient().getItemStock(
                    AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                    "key_auth_token"),
                    GetItemStockRequest(tempDesignId, "", "")), PackDesignResponseCallback());
        }
    }


    /**
     * The flag name stands as it is: true shows a new dialog and stores it, false hides the stored
     * one. Each true call overwrites the reference, so true and false calls need to pair.
     * Exceptions are swallowed.
     */
    private fun toggleProgressDialog(isPaymentFailed: Boolean) {
        try {
            if (isPaymentFailed) progressDialog = StringUtils.showProgress(this, false)
            else StringUtils.hideProgress(progressDialog)
        } catch (e: Exception) {
        }
    }


  /**
   * Called from a row to delete one size or colour entry. It needs canDelete and an active
   * account, and asks for confirmation through showDeleteConfirm.
   */
  override fun onPositionChanged(
    designPosition: Int,
    childPos: Int
  ) {
    if (!canDelete) {
      AppUtils.showSnackbar(
        this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "",
        3, null, false
      )
      return
    }
    if (AppUtils.handleExpiredUser(this)) {
      return
    }
    StringUtils.hideKeyboard(this)
    if (designPosition > packDesignAdapter!!.data.size && designPosition < designList.size) {
      return
    }
    // A design with sizes deletes a size; otherwise, when it has no sizes but has colours, it
    // deletes a colour.
    if (!packDesignAdapter!!.data[designPosition].sizeDataModelList.isNullOrEmpty()) {
      val sizeListData = packDesignAdapter!!.data[designPosition].sizeDataModelList
      if (childPos > sizeListData.size) {
        return
      }
      selectedDesignIndex = designPosition
      val designData = designList[selectedDesignIndex]
      // The detail id is read through designList, which is expected to be the adapter's list; it
      // is only logged here.
      val sizeData = designData.sizeDataModelList[childPos]
      Logger.logInfo("designList.packageDetailId = " + sizeData.packageDetailId)
      val sizeDataModel = sizeListData[childPos]!!
      // Both flags false send showDeleteConfirm to its design-size branch.
      showDeleteConfirm(childPos, sizeDataModel.sizeName, getString(R.string.delete_size), false, 0, false)
    } else {
      if (packDesignAdapter!!.data[designPosition].sizeDataModelList.isEmpty()) {
        if (!packDesignAdapter!!.data[designPosition].colorDataList.isNullOrEmpty()) {
          val colorDataModels = packDesignAdapter!!.data[designPosition].colorDataList
          Logger.logInfo("colorlist = " + colorDataModels.size)
          if (childPos > colorDataModels.size) {
            return
          }
          selectedDesignIndex = designPosition
          val designData = designList[selectedDesignIndex]
          val colorData = designData.colorDataList[childPos]
          val colorMaster = colorData.color
          Logger.logInfo("color.packageDetailId = " + colorMaster.packagingDetailId)

          val colorDataModel = colorDataModels[childPos]!!
          // isColorDelete true deletes the whole colour, locally or on the server.
          showDeleteConfirm(childPos, colorDataModel.color.colorName, getString(R.string.delete_color), true, 0, false)
        }
      }
    }
  }


  // Merges the selected sizes into the design at pos, or into its color at editPosition when one is set
  private fun mergeSizes(
    pos: Int,
    sizeDataModels: ArrayList<SizeModel>?
  ) {
    // Each selected size gets a fresh piece list and type 2. With a valid editPosition they merge
    // into that colour by sizeId (ignoring case): an existing size takes a new positive quantity,
    // and others are appended and marked isNewToDesign. Without one, the design's colours are
    // replaced by a no-colour item built from the sizes. An empty list changes nothing.
    if (sizeDataModels != null && sizeDataModels.size > 0) {
      val tempSizeModels = arrayListOf<SizeModel>()
      for (i in sizeDataModels.indices) {
        loadPieceList()
        sizeDataModels[i].dressTypeList = pieceList
        if (sizeDataModels[i].quantity > 0) {
          sizeDataModels[i].quantity
        }
        sizeDataModels[i].type = 2
        if (sizeDataModels[i].type == 2) {
          tempSizeModels.add(sizeDataModels[i])
        }
      }
      if (tempSizeModels.isEmpty()) {
        tempSizeModels.addAll(sizeDataModels)
      }
      if (pos < packDesignAdapter!!.data.size) {
        // The design needs a non-null colour list here.
        val colorDataModels = packDesignAdapter!!.data[pos].colorDataList!!
        if (editPosition != RecyclerView.NO_POSITION && editPosition < colorDataModels.size) {
          val colorModel = colorDataModels[editPosition]
          val colorMaster = colorModel.color
          val sizeModels = colorMaster.sizeList
          val tempModels = arrayListOf<SizeModel>()
          for (i in tempSizeModels.indices) {
            tempSizeModels[i].type = 2
            val size = sizeModels.size
            var isExist = false
            for (j in 0 until size) {
              sizeModels[j].type = 2
              // Example: the colour has S=2 and M=0, and the selection is M=4 and L=1. M becomes
              // 4, and L is appended as new.
              if (sizeModels[j].sizeId.equals(tempSizeModels[i].sizeId, ignoreCase = true)) {
                isExist = true
                if (tempSizeModels[i].quantity > 0) {
                  sizeModels[j].quantity = tempSizeModels[i].quantity
                }
                break
              }
            }
            if (!isExist) {
              tempSizeModels[i].isNewToDesign = true
              tempModels.add(tempSizeModels[i])
            }
          }


          sizeModels.addAll(tempModels)
          packDesignAdapter!!.data[pos].colorDataList[editPosition].color.sizeList = sizeModels
        } else {
          // With no colour chosen, all existing colours of the design are replaced.
          packDesignAdapter!!.data[pos].colorDataList =
            createNoColorItem(tempSizeModels, true)
        }
      }
      packDesignAdapter!!.notifyItemChanged(pos)
    }
  }


  /**
   * Builds imageList from designs with an image, preferring imgUrl over imageName; designs with
   * neither are skipped, so positions do not line up with the design list.
   */
  fun buildImageList(list: List<DesignModel>) {
    imageList = arrayListOf()
    for (i in list.indices) {
      val model = ImageModel()
      model.designId = list[i].designId
      val imgUrl = if (!StringUtils.isEmpty(list[i].imgUrl)) {
        list[i].imgUrl
      } else {
        list[i].imageName
      }
      model.imageName = imgUrl
      if (!StringUtils.isEmpty(imgUrl)) {
        imageList.add(model)
      }
    }
  }


  /**
   * Asks before removing a design. A design with an empty piece id is only dropped from the list;
   * otherwise it is deleted on the server through deleteDesignItem. Refused while canDelete is
   * false.
   */
  fun confirmDeleteDesign(
    pos: Int,
    designId: String,
    pieceTypeId: String
  ) {
    if (!canDelete) {
      AppUtils.showSnackbar(
        this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "",
        3, null, false
      )
      return
    }
    if (AppUtils.handleExpiredUser(this)) {
      return
    }
    var listener: DialogInterface.OnClickListener? = null
    listener = DialogInterface.OnClickListener { dialogInterface, which ->
      when (which) {
        DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
        DialogInterface.BUTTON_POSITIVE -> {
          if (pos < designList.size) {
            if (StringUtils.isEmpty(pieceTypeId)) {
              // designList is the adapter's own list here (the click handler re-points it first),
              // so this removes the row.
              designList.removeAt(pos)
              packDesignAdapter!!.notifyDataSetChanged()
            } else {
              deleteDesignItem(pos, designId, false)
            }
            // The count card updates right away, including for the server path, whose removal
            // happens only in its callback.
            onDesignListChanged()
          }
          dialogInterface.dismiss()
        }
      }
    }
    AppUtils.showAlertDialog(
      this, getString(R.string.delete), getString(R.string.delete_design),
      getString(R.string.yes),
      getString(R.string.no), listener, true, true
    )
  }


  /**
   * Reshapes the server designs for the active mode. Size-and-colour mode groups sizes into colour
   * items and empties the size list. Size-only mode keeps the sizes. Other modes turn sizes into
   * colour parents with design quantity and dress types taken from the first size. Each size's
   * checked pieces come from its dressTypeIdDetails.
   */
  private fun loadPackingSlip(model: PackagingModel) {
    designList.clear()
    val size = model.design.size
    for (i in 0 until size) {
      if (isSizeWise) {
        if (isColorWise) {
          val size1 = model.design[i].sizeDataModelList.size
          for (j in 0 until size1) {
            // Each call returns a fresh list with that size's ids checked.
            model.design[i].sizeDataModelList[j].dressTypeList = findCheckedPieces(model.design[i].sizeDataModelList[j].dressTypeIdDetails)

          }
          // Built from the sizes, which are then cleared, so colour-wise rows hold sizes only
          // under their colours.
          model.design[i].colorDataList = buildColorItemsWithType(model.design[i].sizeDataModelList, false)
          model.design[i].sizeDataModelList = arrayListOf()
        } else {
          val size1 = model.design[i].sizeDataModelList.size
          for (j in 0 until size1) {
            model.design[i].sizeDataModelList[j].dressTypeList = findCheckedPieces(model.design[i].sizeDataModelList[j].dressTypeIdDetails)

          }
        }
      } else {
        if (model.design[i].sizeDataModelList != null) {
          if (model.design[i].sizeDataModelList.size > 0) {
            // Colour parents are built from the sizes, and colour j takes the dress types of size
            // j, so the lookup expects at least as many sizes as colours.
            model.design[i].colorDataList = buildColorParents(model.design[i].sizeDataModelList)
            val colorDataModels = model.design[i].colorDataList
            val size1 = colorDataModels.size

            for (j in 0 until size1) {
              model.design[i].colorDataList[j].color.dressTypeList = findCheckedPieces(model.design[i].sizeDataModelList[j].dressTypeIdDetails)
            }

            // The design's quantity and dress types come from its first size row.
            model.design[i].quantity = model.design[i].sizeDataModelList[0].quantity
            model.design[i].dressTypeList = findCheckedPieces(model.design[i].sizeDataModelList[0].dressTypeIdDetails)

            model.design[i].sizeDataModelList = arrayListOf()
          }
        }
      }
      // Assigned on each pass; with no designs, designList stays the list cleared above.
      designList = model.design

    }


    // Delete visibility follows the user's delete right.
    if (!AppUtils.hasUserRight("packaging", "can_delete")) {
      setDeleteVisible(false)
    } else {
      setDeleteVisible(true)
    }
  }


  override fun onValueSelected(date: String) {
    // Callback from the date picker opened in onDateClick.
    findViewById<EditText>(R.id.edt_date).setText(date)
  }

    /**
     * Opens size selection for one colour of a design. It records selectedDesignIndex and
     * editPosition so that the designRequestCode result merges the sizes into that colour. The
     * colour's id is passed only when childPosition is within the colour list.
     */
    fun openSizeSelection(designIndex: Int, childPosition: Int) {
        if (AppUtils.handleExpiredUser(this)) {
            return
        }

        StringUtils.clearCurrentFocus(this)
        clearCurrentFocus()
        selectedDesignIndex = designIndex
        editPosition = childPosition

        val intent = Intent(this, SelectSizeActivity::class.java)
        intent.putExtra("extra_is_settings", false)
        intent.putExtra("extra_is_order", true)
        intent.putExtra("extra_is_from_design", false)
        intent.putExtra("extra_is_from_packaging", true)
        intent.putExtra(
            "extra_design_id",
            (designAdapter!!.data[selectedDesignIndex] as DesignModel).designId
        )
        if ((designAdapter!!.data[selectedDesignIndex] as DesignModel).colorDataList != null &&
            (designAdapter!!.data[selectedDesignIndex] as DesignModel).colorDataList.isNotEmpty()
        ) {
            if (childPosition < (designAdapter!!.data[selectedDesignIndex] as DesignModel).colorDataList.size)
                intent.putExtra(
                    "extra_jobslip_des_color_id",
                    ((designAdapter!!.data[selectedDesignIndex] as DesignModel).colorDataList[childPosition] as ColorExpandableItem).color.colorId
                )
        }
        // The colour's current sizes, or an empty list when the positions are out of range.
        intent.putExtra(
            "extra_data",
            getSizeList(selectedDesignIndex, childPosition)
        )

        startActivityForResult(intent, designRequestCode)
    }




    /**
     * Despite its name, used to delete one size inside a colour. It asks through showDeleteConfirm
     * with isSize true, then removes the size locally or on the server. Refused while canDelete is
     * false.
     */
    override fun onItemMoved(groupPosition: Int, childPosition: Int, subChildPosition: Int) {
        if (!canDelete) {
            AppUtils.showSnackbar(
                this,
                findCachedView(R.id.lnr_main) as RelativeLayout?,
                getString(R.string.data_restricted_delete),
                "",
                3,
                null,
                false
            )
            return
        }
        if (AppUtils.handleExpiredUser(this)){return}
        StringUtils.clearCurrentFocus(this)
        if (groupPosition > designAdapter!!.data.size && groupPosition < designList.size){
            return
        }
        if ((designAdapter!!.data[groupPosition] as DesignModel).colorDataList != null &&
            (designAdapter!!.data[groupPosition] as DesignModel).colorDataList.isNotEmpty()) {
            if (childPosition <= (designAdapter!!.data[groupPosition] as DesignModel).colorDataList.size) {
                Logger.logErrorTrace("colorlist = " + (designAdapter!!.data[groupPosition] as DesignModel).colorDataList.size)
                val packingSize = (designAdapter!!.data[groupPosition] as DesignModel).colorDataList[childPosition] as ColorExpandableItem
                val sizeListData =
                    (packingSize).color.sizeList
                // The colour must have sizes before a delete is offered.
                if (sizeListData != null && sizeListData.isNotEmpty()&&subChildPosition <=  sizeListData.size) {
                    selectedDesignIndex = groupPosition
                    Logger.logErrorTrace("sizeListData = " + sizeListData.size)
                    Logger.logErrorTrace(
                     "packageDetailId = " + (designList[selectedDesignIndex].colorDataList[childPosition] as ColorExpandableItem).color.sizeList[
                            subChildPosition
                        ].packageDetailId
                    )
                    // isSize true routes the confirm to the colour-size branch, with position as
                    // the colour and subPosition as the size.
                    showDeleteConfirm(
                        position = childPosition,
                        title = sizeListData[subChildPosition]!!.sizeName,
                        mesg = getString(
                            R.string.delete_size
                        ),
                        isColorDelete = false,
                        subPosition = subChildPosition,
                        isSize = true,
                    )
                }
            }
        }

    }


    /**
     * Merges selected sizes into the design's size list by sizeId (ignoring case). Existing sizes
     * take a new positive quantity, and new ones are marked isNewToDesign and appended in place.
     * In colour-wise mode, the first colour's size list is replaced by only the new sizes, and a
     * zero-price parent colour is created when the design has none.
     */
    private fun mergeSizesIntoDesign(position: Int, list: ArrayList<SizeModel>?) {
        if (list != null
            && list.size > 0
        ) {
            // A shallow copy: it holds the same SizeModel objects, so the dress types set on list
            // below also apply through rawPieceList.
            val rawPieceList = ArrayList(list)
            sizeList =
                (designAdapter!!.data[position] as DesignModel).sizeDataModelList
            for (index in list.indices) {
                // Each size gets its own loadPieceList call with nothing checked.
                list[index].dressTypeList = loadPieceList()

                if (list[index].quantity > 0) {
                    list[index].quantity
                }
            }
            val newSizeList: ArrayList<SizeModel> = ArrayList()
            for (rawIndex in rawPieceList.indices) {
                rawPieceList[rawIndex].type = 2
                var isSizeDuplicate = false
                for (index in sizeList.indices) {
                    sizeList[index].type = 2
                    // Example: the design has S=1, and the selection is S=3 and M=2. S becomes 3,
                    // M is appended, and newSizeList holds only M.
                    if (sizeList[index].sizeId.equals(rawPieceList[rawIndex].sizeId, ignoreCase = true)) {

                        isSizeDuplicate = true
                        if (rawPieceList[rawIndex].quantity > 0) {


                            sizeList[index].quantity =
                                rawPieceList[rawIndex].quantity
                        }

                        break
                    }
                }
                if (!isSizeDuplicate) {
                    rawPieceList[rawIndex].isNewToDesign = true
                    newSizeList.add(rawPieceList[rawIndex])
                    sizeList.add(
                        rawPieceList[rawIndex]
                    )

                }

            }

            if (isColorWise){
                if ((designAdapter!!.data[position] as DesignModel).colorDataList != null &&
                    (designAdapter!!.data[position] as DesignModel).colorDataList.isNotEmpty())
                    ((designAdapter!!.data[position] as DesignModel).colorDataList[0] as ColorExpandableItem).color.sizeList = newSizeList
                else{
                    (designAdapter!!.data[position] as DesignModel).colorDataList = createParentWithPrice(0.0, 0.0)
                    ((designAdapter!!.data[position] as DesignModel).colorDataList[0] as ColorExpandableItem).color.sizeList = newSizeList
                }
            }
            else
                (designAdapter!!.data[position] as DesignModel).sizeDataModelList = sizeList

        }

    }


    /**
     * Joins the pieceIds of checked dress types into the size's dressTypeIdDetails (cleared first)
     * and currentDate. Checked ids 2 and 9 give "2,9", and no checked pieces give "".
     */
    private fun buildDressTypeIdDetails(model: SizeModel): String? {
        model.dressTypeIdDetails = ""
        currentDate = ""
        val currentDetails: StringBuilder = StringBuilder()
        for (i in model.dressTypeList.indices) {
            if (model.dressTypeList[i].isChecked) {

                currentDetails.append(
                    model.dressTypeList[i].pieceId
                )
                currentDetails.append(idSeparator)
            }
            currentDate = currentDetails.toString()

        }
        if (currentDate.endsWith(idSeparator)) {
            currentDate = currentDate.substring(
                0, currentDate.length - idSeparator.length
            )
        }
        Logger.logErrorTrace("dressTypeIds:$currentDate")
        model.dressTypeIdDetails = currentDate

        return currentDate
    }

    
    /**
     * Confirms and removes one entry of the selected design. isSize removes a size inside a
     * colour, isColorDelete a whole colour, and the remaining case removes a design-level size.
     * Entries without a saved detail id are removed locally; others go through deleteSize. It
     * reads designList and the adapter data as the same list.
     */
    fun showDeleteConfirm(position: Int, title: String,
                          mesg: String,
                          isColorDelete: Boolean, subPosition: Int,
                          isSize: Boolean) {
        if (AppUtils.handleExpiredUser(this)) return
        
        AppUtils.showAlertDialog(this, getString(R.string.delete), mesg, getString(R.string.yes),
                getString(
                R.string.no), DialogInterface.OnClickListener { dialog, isYes ->
            when (isYes) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    if (isSize) {
                        // No saved id: remove the entry locally
                        if (StringUtils.isEmpty(
                                        designList[selectedDesignIndex]
                                                .colorDataList[position].color.sizeList[subPosition].packageDetailId
                                )
                        ) {
                            // The progress shown here is hidden by refreshDesigns after the list
                            // redraws.
                            toggleProgressDialog(true)
                            packDesignAdapter!!.getData()[selectedDesignIndex]
                                    .colorDataList[position].color.sizeList.removeAt(
                                    subPosition
                            )
                            // A colour left with no sizes is removed as well.
                            if (packDesignAdapter!!.getData()[selectedDesignIndex]
                                            .colorDataList[position].color.sizeList.isEmpty()
                            ) packDesignAdapter!!.getData()[selectedDesignIndex]
                                    .colorDataList.removeAt(
                                    position
                            )
                            packDesignAdapter!!.notifyItemChanged(selectedDesignIndex)
                            // The list is re-pointed to the adapter's list after the change.
                            designList = (packDesignAdapter!!.getData() as ArrayList<DesignModel>)
                            refreshDesigns()
                        } else
                            deleteSize(position,
                                    designList[selectedDesignIndex]
                                            .colorDataList[position].color.sizeList[subPosition].packageDetailId,
                                        false, subPosition, isSize)
                    } else if (isColorDelete) {
                        // No saved id: remove the entry locally
                        if (StringUtils.isEmpty(
                                        designList[selectedDesignIndex]
                                                .colorDataList[position].color.packagingDetailId
                                )
                        ) {
                            toggleProgressDialog(true)
                                // If at least one color available then reset Quantity To '0'
                                if (position == 0 && !designList[selectedDesignIndex].colorDataList.isNullOrEmpty() &&
                                    (StringUtils.isEmpty(designList[selectedDesignIndex].colorDataList[position].color.colorId) ||
                                    designList[selectedDesignIndex].colorDataList[position].color.colorId == "701")
                                ) {
                                    // When the first colour has an empty id or "701", its sizes
                                    // move onto the design's size list and the design quantity is
                                    // set to 0 before the colour is removed.
                                    if (designList[selectedDesignIndex].colorDataList[position].color.sizeList.isNullOrEmpty().not() &&
                                        designList[selectedDesignIndex].colorDataList[position].color.sizeList.size > 0
                                    ) {
                                        // size quantity is maintain after delete color.
                                        designList[selectedDesignIndex].sizeDataModelList =
                                                (designList[selectedDesignIndex].colorDataList[position].color.sizeList)
                                    }
                                    packDesignAdapter!!.getData()[selectedDesignIndex].quantity = 0.0
                                }
                            packDesignAdapter!!.getData()[selectedDesignIndex].colorDataList.removeAt(
                                    position
                            )
                            packDesignAdapter!!.notifyItemChanged(selectedDesignIndex)
                            designList = (packDesignAdapter!!.getData() as ArrayList<DesignModel>)
                            refreshDesigns()
                        } else
                            deleteSize(position,
                                    designList[selectedDesignIndex]
                                            .colorDataList[position].color.packagingDetailId,
                                    true, 0, false)
                    } else {
                        // The range check keeps a stale position from failing; out-of-range taps
                        // do nothing.
                        if (selectedDesignIndex < designList.size &&
                                position < designList[selectedDesignIndex].sizeDataModelList.size
                        ) {
                            // No saved id: remove the entry locally
                            if (StringUtils.isEmpty(
                                            designList[selectedDesignIndex]
                                                    .sizeDataModelList[position].packageDetailId
                                    )
                            ) {
                                toggleProgressDialog(true)
                                designList[selectedDesignIndex].sizeDataModelList.removeAt(position)
                                packDesignAdapter!!.notifyItemChanged(selectedDesignIndex)
                                designList = (packDesignAdapter!!.getData() as ArrayList<DesignModel>)
                                toggleProgressDialog(false)
                            } else
                                deleteSize(position,
                                        designList[selectedDesignIndex]
                                                .sizeDataModelList[position].packageDetailId,
                                        false, 0, false)
                        }
                    }
                }
            }
        }, true, true)
    }



    /**
     * Deletes a size, or a whole color, of the selected design on the server and updates the list.
     *
     * @param childPos           position of the color in the color data list, or of the size when not color wise
     * @param detailId           detail id stored on server
     * @param isDeleteWholeColor if the whole color has to be deleted instead of a single size
     * @param colorPosition      position of the size in the size list of the color
     * @param isSameColor        checkbox check for color wise sizes
     */
    fun deleteSize(childPos: Int, detailId: String, isDeleteWholeColor: Boolean, colorPosition: Int, isSameColor: Boolean) {
        Logger.logErrorTrace("detailId = $detailId")
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_internet), "", 1, null, false)
        } else if (!AppUtils.handleExpiredUser(this)) {
            toggleProgressDialog(true)
            // The reply updates the row at index (selectedDesignIndex) as it is when the reply
            // arrives, not when the call was made. Offline, only a message is shown.
            ApiClient.enqueue("delete_stock", JobCardApplication.getApiClient().deletePackageSize(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), packageId, detailId), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, errorResponse.message, "", 1, null, false)
                        toggleProgressDialog(false)
                    } else if (baseResponse != null && baseResponse.data != null) {
                        Logger.logErrorTrace(baseResponse.toString())
                        try {
                            toggleProgressDialog(false)
                            JSONObject(baseResponse.data.toString())
                            // isSameColor removes the size at colorPosition inside colour
                            // childPos, and the colour too when no sizes remain.
                            if (isSameColor) {
                                (packDesignAdapter!!.data[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList.removeAt(colorPosition)
                                if ((packDesignAdapter!!.data[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList.isEmpty()) {
                                    packDesignAdapter!!.data[index].colorDataList.removeAt(childPos)
                                }
                            } else {
                                if (isDeleteWholeColor) {
                                    // Deleting the first colour when its id is empty moves its
                                    // sizes onto the design's size list first.
                                    if (childPos == 0) {
                                        if (designList[index].colorDataList != null && designList[index].colorDataList.isNotEmpty()) {
                                            if (StringUtils.isEmpty((designList[index].colorDataList[childPos] as ColorExpandableItem).color.colorId) || (designList[index].colorDataList[childPos] as ColorExpandableItem).color.colorId == "") {
                                                if ((designList[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList != null && !(designList[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList.isEmpty()) {
                                                    if ((designList[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList.size > 0) {
                                                        designList[index].sizeDataModelList =
                                                            (designList[index].colorDataList[childPos] as ColorExpandableItem).color.sizeList
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A deleted colour also zeroes the design quantity and resets
                                    // its dress types to the current pieceList.
                                    packDesignAdapter!!.data[index].colorDataList.removeAt(childPos)
                                    packDesignAdapter!!.data[index].quantity = 0.0
                                    packDesignAdapter!!.data[index].dressTypeList = pieceList
                                } else {
                                    // Otherwise childPos indexes the design's own size list.
                                    packDesignAdapter!!.data[index].sizeDataModelList.removeAt(childPos)
                                }
                            }
                            packDesignAdapter!!.notifyItemChanged(index)
                            designList = packDesignAdapter!!.data as ArrayList<DesignModel>
                            AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.success_delete), "", 2, null, false)
                        } catch (e: JSONException) {
                            toggleProgressDialog(false)
                            e.printStackTrace()
                        }

                    } else {
                        toggleProgressDialog(false)
                        AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
        }
    }




    /**
     * This function is used to delete design item from design type list
     *
     * @param itemPosition adapter position of the item
     * @param designTypeId design type id stored on server
     * @param isSwiped     true when triggered by a swipe; no messages are shown and the list is not updated
     */
    fun deleteDesignItem(itemPosition: Int, designTypeId: String, isSwiped: Boolean) {
        // Deletes a design from the package on the server. Normally it removes the adapter row on
        // success and shows messages. With isSwiped true it shows no progress or messages and
        // leaves the list alone, because the caller replaces the row itself.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_internet), "", 1, null, false)
        } else if (!AppUtils.handleExpiredUser(this)) {
            toggleProgressDialog(!isSwiped)
            val params = JsonObject()
            // The request carries the current time, the design id as item_type_id, item_type 1 and
            // packageId.
            params.addProperty("created_date_time", StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"))
            params.addProperty("item_type_id", designTypeId)
            params.addProperty("item_type", 1)
            params.addProperty("packaging_master_id", packageId)
            ApiClient.enqueue("delete_stock", JobCardApplication.getApiClient().deletePackageItem(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), params), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    toggleProgressDialog(false)
                    // A swiped call with an error falls into the else branch, where nothing shows
                    // because each message there is guarded by !isSwiped.
                    if (errorResponse != null && !isSwiped) {
                        AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, errorResponse.message, "", 1, null, false)
                    } else {
                        if (baseResponse != null && baseResponse.data != null) {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                JSONObject(baseResponse.data.toString())
                                // The adapter row is removed, and designList follows the adapter
                                // list.
                                if (packDesignAdapter != null && packDesignAdapter!!.data.size > 0 && !isSwiped) {
                                    packDesignAdapter!!.remove(itemPosition)
                                    packDesignAdapter!!.notifyDataSetChanged()
                                    designList = packDesignAdapter!!.data as ArrayList<DesignModel>
                                }
                                if (!isSwiped) {
                                    AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.success_delete), "", 2, null, false)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        } else if (!isSwiped) {
                            AppUtils.showSnackbar(this@CreateMultiplePackingGoodActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                }
            })
        }
    }


    /**
     * Merges the colours returned by the colour screen into the design at position, matching
     * colorId ignoring case. In size-wise mode a match only gets its row type set. Otherwise a
     * match takes the new quantity, price and id. New colours get piece lists (and, when they come
     * without sizes, the design's stored sizes), are marked isNewToDesign and are appended.
     */
    private fun mergeColorsIntoDesign(selectedColors: ArrayList<ColorExpandableItem>, position: Int) {
        val currentDesign = designList[position]
        val existingColors = currentDesign.colorDataList
        // The same item objects as selectedColors, so the type set on tempSelected[i] is set on
        // selectedColors[i].
        val tempSelected = ArrayList<ColorExpandableItem>(selectedColors)
        val newColorList = ArrayList<ColorExpandableItem>()

        for (i in selectedColors.indices) {
            var isExist = false

            for (j in existingColors.indices) {
                if (existingColors[j].color.colorId.equals(selectedColors[i].color.colorId, ignoreCase = true)) {
                    isExist = true
                    if (isSizeWise) {
                        if (tempSelected[i].color.sizeList.size > 0) {
                            tempSelected[i].type = ColorWiseOrderAdapter.nextRowId
                        } else {
                            tempSelected[i].type = ColorWiseOrderAdapter.typeDefault
                        }
                    } else {
                        // quantity and colorQuantity both take the selected colorQuantity.
                        existingColors[j].color.colorQuantity = selectedColors[i].color.colorQuantity
                        existingColors[j].color.quantity = selectedColors[i].color.colorQuantity
                        existingColors[j].color.price = selectedColors[i].color.price
                        existingColors[j].color.colorId = selectedColors[i].color.colorId

                        // Colour "701" also sets the design's quantity to its colorQuantity.
                        if (selectedColors[i].color.colorId.equals("701", ignoreCase = true)) {
                            designList[position].quantity = selectedColors[i].color.colorQuantity
                        }
                    }
                    break
                }
            }

            if (!isExist) {
                if (isSizeWise) {
                    val sizes = selectedColors[i].color.sizeList
                    // A new colour without sizes takes the design's sizes from the local table,
                    // each with a fresh piece list. When there are none, the colour keeps its
                    // quantity and gets pieces itself.
                    if (sizes.isEmpty()) {
                        selectedColors[i].color.sizeList = JobCardApplication.database.getDesignSizes(designList[position].designId)
                        val sizeList = selectedColors[i].color.sizeList
                        if (sizeList != null && sizeList.isNotEmpty()) {
                            for (size in 0 until sizeList.size) {
                                loadPieceList()
                                selectedColors[i].color.sizeList[size].dressTypeList = pieceList
                            }
                        } else {
                            loadPieceList()
                            selectedColors[i].color.quantity = tempSelected[i].color.quantity
                            selectedColors[i].color.dressTypeList = pieceList
                        }
                    } else {
                        if (selectedColors[i].color.colorId.equals("701", ignoreCase = true)) {
                            designList[position].quantity = selectedColors[i].color.colorQuantity
                        }
                        loadPieceList()
                        selectedColors[i].color.dressTypeList = pieceList
                    }
                } else {
                    if (selectedColors[i].color.colorId.equals("701", ignoreCase = true)) {
                        designList[position].quantity = selectedColors[i].color.colorQuantity
                    }
                    loadPieceList()
                    selectedColors[i].color.dressTypeList = pieceList
                }
                selectedColors[i].color.isNewToDesign = true
                newColorList.add(selectedColors[i])
            }
        }

        // New colours go after the existing ones, and only this row is redrawn.
        existingColors.addAll(newColorList)
        designList[position].colorDataList = existingColors
        designAdapter!!.notifyItemChanged(position)
    }


    /**
     * Prepares the colours of a newly loaded design. In size-wise mode every size gets a fresh
     * piece list, and a colour's row type depends on whether it has sizes. For colour "701", only
     * sizes of type 2 are kept when isFreshGood is true, and all sizes are kept when that filter
     * leaves none. Other modes just give each colour a piece list.
     */
    private fun prepareDesignColors(designPosition: Int, designModel: DesignModel, isFreshGood: Boolean) {
        val colors = designModel.colorDataList

        Logger.log("COLORSIZE ${designModel.designName}-->>${colors.size}")
        if (colors.size > 0) {
            val tempColorDataList = ArrayList<ColorExpandableItem>()

            for (i in colors.indices) {
                if (isSizeWise) {
                    val sizes = colors[i].color.sizeList
                    val tempSizeList = ArrayList<SizeModel>()

                    if (sizes != null && sizes.size > 0) {
                        for (size in 0 until sizes.size) {
                            if (colors[i].color.colorId.equals("701", true)) {
                                loadPieceList()
                                sizes[size].dressTypeList = pieceList

                                if (sizes[size].quantity > 0) {
                                    sizes[size].quantity
                                }
                                // LoadDesignsTask passes isFreshGood false, so this list stays
                                // empty for "701" colours, and all their sizes are kept by the
                                // fallback below.
                                if (sizes[size].type == 2 && isFreshGood) {
                                    tempSizeList.add(sizes[size])
                                }
                            } else {
                                sizes[size].dressTypeList = loadPieceList()
                                tempSizeList.add(sizes[size])
                            }
                        }

                        if (tempSizeList.isEmpty()) {
                            tempSizeList.addAll(sizes)
                        }
                        colors[i].color.sizeList = tempSizeList
                    } else {
                        colors[i].color.dressTypeList = loadPieceList()
                        colors[i].color.sizeList = sizes
                    }

                    sumPositiveQuantity(colors[i].color.sizeList)
                    // Colours with sizes get the nextRowId type, and others the typeDefault type
                    // from ColorWiseOrderAdapter.
                    if (colors[i].color.sizeList.size > 0) {
                        colors[i].type = ColorWiseOrderAdapter.nextRowId
                    } else {
                        colors[i].type = ColorWiseOrderAdapter.typeDefault
                    }
                } else {
                    colors[i].color.dressTypeList = loadPieceList()
                }
            }

            // tempColorDataList is never filled in the loop, so the design gets a new list holding
            // the same colour items.
            if (tempColorDataList.isEmpty()) {
                tempColorDataList.addAll(colors)
            }

            designModel.colorDataList = tempColorDataList
        }
    }


    override fun onValueChanged(value: String) {

    }


    // Looks up a view by id, caching the result for later calls.
    fun findCachedView(id: Int): View? {
        // Each id is looked up once and then served from sizeQuantityMap. A null result is stored
        // too, but since it reads back as null, the next call looks it up again.
        if (sizeQuantityMap == null) {
            sizeQuantityMap = HashMap()
        }
        var cachedView = sizeQuantityMap!![id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            sizeQuantityMap!![id] = cachedView
        }
        return cachedView
    }


    // ---- names the screen's code calls for members above (one member per thing)

    /** Focus leaves the form's fields before the save reads them. */
    private fun callOnSaveClick() = clearCurrentFocus()

    /** The save itself (validates every design, then submits). */
    private fun savePackaging() = onSaveClick()

    /** After a successful save, the sizes and colours packed for each design are stored with it. */
    private fun refreshSizes() = saveNewDesigns()

    /**
     * Writes the joined checked dress types into the size's dressTypeIdDetails; onSaveClick calls
     * it just before reading that field.
     */
    private fun prepareSize(model: SizeModel) = buildDressTypeIdDetails(model)

    /** Rows may only be changed while the package date is within the allowed period. */
    private fun isFirstLoad() = canDelete

    /** designList follows the adapter's rows. */
    private fun updateDesignList() {
        if (designAdapter != null) {
            designList = designAdapter!!.data as ArrayList<DesignModel>
        }
    }

    /**
     * Colour-screen flags follow size-wise mode.
     */
    private fun shouldShowSelection() = isSizeWise

    /**
     * SelectSizeActivity from a row's size button returns on the same code as openSizeSelection.
     */
    private fun getSizeRequestCode() = designRequestCode

    /**
     * Delegates to mergeSizesIntoDesign, which merges by sizeId rather than replacing the list.
     */
    private fun replaceSizes(position: Int, list: ArrayList<SizeModel>?) = mergeSizesIntoDesign(position, list)

    /**
     * The design-count card is refreshed after stock arrives.
     */
    private fun onStockLoaded() = updateTotalDesignCount()

    /**
     * Rows without dress types get the shared piece list after a load.
     */
    private fun onPackagingDetailsLoaded() = assignPieceListToDesigns()

    private fun onDesignListUpdated() = updateTotalDesignCount()

    private fun onDesignListChanged() = updateTotalDesignCount()

    /** Hides the progress once the changed rows are laid out. */
    private fun refreshDesigns() = scheduleDelayedRefresh()

    /**
     * Colour mode as read in setupViews; LoadDesignsTask calls it from both threads.
     */
    private fun isColorSizeEnabled(activity: CreateMultiplePackingGoodActivity) = activity.isColorWise

    /**
     * LoadDesignsTask calls this with false once it adds a design, so a later cancelled picker no
     * longer closes the screen.
     */
    private fun setListEmpty(activity: CreateMultiplePackingGoodActivity, loading: Boolean) {
        activity.isLoading = loading
    }

    /**
     * Delegates to prepareDesignColors for a design being added.
     */
    private fun updateDesignItem(activity: CreateMultiplePackingGoodActivity, position: Int, model: DesignModel, isFreshGood: Boolean) =
        activity.prepareDesignColors(position, model, isFreshGood)

    private fun onDesignsLoaded(activity: CreateMultiplePackingGoodActivity) = activity.updateTotalDesignCount()


    /**
     * Loads the chosen designs from the local database off the main thread, then adds those not
     * already listed to the adapter, shows the form and fetches stock on the main thread. The
     * progress shown in onPreExecute is hidden by the stock callback, or right away when offline.
     */
    inner class LoadDesignsTask : AsyncTask<ArrayList<String>, String, String>() {
        private var selectedDesignList: ArrayList<DesignModel> = ArrayList()

        override fun onPreExecute() {
            toggleProgressDialog(true)
            super.onPreExecute()
        }

        override fun doInBackground(vararg strings: ArrayList<String>): String {
            // The selected ids are combined by DialogImageUtils.joinQuotedNames and passed to
            // getDesignListFromIds.
            val designCodes = DialogImageUtils.joinQuotedNames(strings[0])
            val ds = JobCardApplication.database
            selectedDesignList = ds.getDesignListFromIds(designCodes, true, "")

            // In colour mode each design's colours are parsed from its stored colour and size data
            // and its sale price (an empty price counts as 0.0). The size data is then emptied, so
            // sizes live only under colours.
            if (isColorSizeEnabled(this@CreateMultiplePackingGoodActivity)) {
                if (selectedDesignList.isEmpty()) {
                    return ""

                }
                for (i in selectedDesignList.indices) {
                    selectedDesignList[i].setColorDataList(
                        parseColorData(
                            isSizeWise,
                            true,
                            selectedDesignList[i].colorData,
                            selectedDesignList[i].sizeDataList,
                            if (StringUtils.isEmpty(selectedDesignList[i].salePrice)) 0.0 else
                                selectedDesignList[i].salePrice.toDouble()
                        )
                    )
                    selectedDesignList[i].sizeDataList = ArrayList()
                }
            }
            return ""
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)

            for (i in selectedDesignList.indices) {
                // The size rows come from sizeDataList, which is empty in colour mode after
                // doInBackground.
                selectedDesignList[i].sizeDataModelList = selectedDesignList[i].sizeDataList
                if (!isSizeWise) {
                    loadPieceList()
                    selectedDesignList[i].setDressTypeList(this@CreateMultiplePackingGoodActivity.pieceList)
                }

                var isItemAlreadyFound = false
                // A design already in the list is not added again, so picking it twice keeps a
                // single row.
                for (j in 0 until this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.data.size) {
                    if (this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.data[j] != null && (this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.data[j] as DesignModel).designId == selectedDesignList[i].designId) {
                        this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.setHostActivity(this@CreateMultiplePackingGoodActivity)
                        isItemAlreadyFound = true
                    }
                }
                if (!isItemAlreadyFound) {
                    val designModel = selectedDesignList[i]
                    // Adding a design ends the waiting state.
                    setListEmpty(this@CreateMultiplePackingGoodActivity, false)

                    // Designs with colour data in colour-size mode skip the size/colour reset below
                    var isColorSizeHandled = false
                    // In colour mode a design with colours drops its sizes and has its colours
                    // prepared, skipping the reset below.
                    if (isColorSizeEnabled(this@CreateMultiplePackingGoodActivity)) {
                        if (selectedDesignList[i].getColorDataList().size > 0) {
                            if (selectedDesignList[i].sizeDataModelList.isNotEmpty()) {
                                selectedDesignList[i].sizeDataModelList.clear()
                            }
                            updateDesignItem(this@CreateMultiplePackingGoodActivity, i, selectedDesignList[i], false)
                            isColorSizeHandled = true
                        }
                    }
                    if (!isColorSizeHandled) {
                        // Other designs in size-wise mode get quantity 0 and a fresh piece list on
                        // each size. When neither mode is on, their colours are cleared.
                        if (isSizeWise) {
                            if (designModel.sizeDataModelList.size > 0) {
                                for (k in designModel.sizeDataModelList.indices) {
                                    loadPieceList()
                                    (designModel.sizeDataModelList[k] as SizeModel).setQuantity(0.0)
                                    (designModel.sizeDataModelList[k] as SizeModel).setDressTypeList(this@CreateMultiplePackingGoodActivity.pieceList)
                                }
                            }
                        } else if (!isColorSizeEnabled(this@CreateMultiplePackingGoodActivity)) {
                            if (!designModel.colorDataList.isNullOrEmpty()) {
                                designModel.setColorDataList(ArrayList())
                            }
                        }
                    }
                    // New designs are appended after the existing rows.
                    this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.addData(designModel)
                }
            }
            (findViewById<View>(R.id.lnr_note) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.lnr_save) as LinearLayout).visibility = View.VISIBLE
            // The form hidden for a new package becomes visible once designs are loaded.
            findViewById<View>(R.id.edt_date).visibility = View.VISIBLE
            findViewById<View>(R.id.rv_design).visibility = View.VISIBLE
            errorLayout!!.visibility = View.GONE
            (findViewById<View>(R.id.rv_design) as RecyclerView).setAdapter(this@CreateMultiplePackingGoodActivity.packDesignAdapter)
            // designList follows the adapter's list from here on.
            this@CreateMultiplePackingGoodActivity.designList =
                this@CreateMultiplePackingGoodActivity.packDesignAdapter!!.data as ArrayList<DesignModel>
            // Fetches stock for all rows; the dialog from onPreExecute stays up until the reply or
            // the offline check hides it.
            this@CreateMultiplePackingGoodActivity.applyLoading(false)
            buildImageList(this@CreateMultiplePackingGoodActivity.designList)
            onDesignsLoaded(this@CreateMultiplePackingGoodActivity)
        }
    }
}
