/*
 * Edits the material rows of one job slip and writes each row, with its colors and purchase (PR)
 * mappings, into local database tables. Rows live in materialList, which MaterialInfoAdapter
 * displays. Child clicks wired in setListener record the row index in selectedPosition and then
 * open a selector activity, dialog or popup. The answers come back through onActivityResult,
 * onSave and onScrollStateChanged, which all write to the row at that index. Saving runs
 * syncPurchaseMappings and then saveMaterials, and the delete paths write to the database at once
 * and set hasChanges. updatePurchaseSummary fills the shared purchaseNumbers and purchaseMasterIds
 * fields, and callers copy them into a row straight after calling it.
 */
package com.fentador.jobslip.create

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.digi.Button
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnScrollStateListener
import com.fentador.R
import com.fentador.database.JobslipMaterialPurchaseItemMappingTable
import com.fentador.database.JobslipMaterialPurchaseMappingTable
import com.fentador.database.NotesTable
import com.fentador.database.JobslipMaterialInfoTable
import com.fentador.database.JobslipMaterialColorTable
import com.fentador.database.JobslipDesignInfoTable
import com.fentador.database.JobSlipReceiveReturnTable
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.jobslip.SelectMaterialActivity
import com.fentador.jobslip.preview.applyTableActions
import com.fentador.jobslip.preview.getPendingColorItems
import com.fentador.jobslip.preview.sumColorsMasterQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.MaterialMaster
import com.fentador.model.PurchaseModel
import com.fentador.model.UnitsMaster
import com.fentador.purcahseinward.InwardListActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.view.LinearLayoutManagerWithSmoothScroller
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Three dialog callbacks are implemented. TakaSaveListener delivers taka entries to onSave,
 * OnScrollStateListener delivers the chosen unit-popup index to onScrollStateChanged, and
 * CalculateListener delivers calculator results to onCalculate. Each one acts on the row at
 * selectedPosition.
 */
class AddMaterialInfoActivity : BaseToolbarActivity(), AddTakaDialogFragment.TakaSaveListener,
    OnScrollStateListener, CalculateTotalDialog.CalculateListener {
    /**
     * Built in setupRecycler from materialList before setListener runs. setListener and most
     * handlers dereference it with !!, so it must be set before any click can arrive.
     */
    private var materialAdapter: MaterialInfoAdapter? = null
    /**
     * Read from the "extra_job_id" extra with !!, so starting this screen without that extra
     * throws. Every material row is stamped with this id before it is written.
     */
    private var jobSlipId: String = ""
    /**
     * Comma-joined PR numbers of the current row's mappings, rebuilt by updatePurchaseSummary.
     * Callers copy it into materialModel.purchaseNumbers right after, and it is reset to empty
     * when a row's mappings are removed.
     */
    private var purchaseNumbers: String = ""
    private var unitList: ArrayList<UnitsMaster>? = null
    /**
     * Index of the row that the next selector, dialog or popup result writes into. Each click
     * handler sets it before opening anything, and showColorDialog sets it too.
     */
    var selectedPosition: Int = 0
    /**
     * The unit dropdown for the row being edited. dismissUnitPopup closes it after a unit is
     * picked.
     */
    private var unitPopup: PopupWindow? = null
    /**
     * Taka entry dialog for the clicked row. Its save goes to onSave through setSaveListener.
     */
    private var takaDialog: AddTakaDialogFragment? = null

    /**
     * Sum of totalQuantity over the mapped purchases that have a master id, rebuilt from zero by
     * each updatePurchaseSummary call.
     */
    private var totalQuantity: Double = 0.0
    /**
     * Comma-joined purchase master ids that pair with purchaseNumbers. They are filled and reset
     * in the same places.
     */
    private var purchaseMasterIds: String = ""
    /**
     * Formatted taka text of every mapped purchase joined with ", ". It is built from each
     * purchase's jobSlipTaka quantity array.
     */
    private var takaSummary: String = ""
    /**
     * All entries of the "quantity" arrays taken from the mapped purchases' jobSlipTaka JSON,
     * gathered in list order.
     */
    private var quantityJson: JSONArray = JSONArray()
    /**
     * Row count passed in "extra_count". Zero makes setupRecycler open the material selector
     * straight away.
     */
    private var expectedCount: Int = 0
    /**
     * When true, the next material-selector result is treated as a multi-selection that replaces
     * the whole list. When false, it fills only the row at selectedPosition.
     */
    private var selectionPending: Boolean = false
    /**
     * The rows shown and saved. loadJobSlipMaterials, the multi-select result and
     * refreshMaterialRow assign a new list object to it, so anything holding the old reference
     * goes stale.
     */
    private var materialList: ArrayList<MaterialInfoModel> = ArrayList()

    // Set once a record has been deleted on this screen; decides how leaving the screen is handled
    private var hasChanges: Boolean = false
    /**
     * Shallow copy of materialList taken in removePurchaseMapping before mappings are removed. The
     * copy shares the row objects, so later changes to rows show in it too.
     */
    private var originalMaterials: ArrayList<MaterialInfoModel>? = null
    private var viewCache: HashMap<Int, View>? = null // Cached view references for faster access

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> FB(@IdRes id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) { findViewById<T>(id) } as T
    }

    /**
     * Each access goes through the FB cache, so only the first read actually searches the layout.
     */
    private val rvAddMaterial: RecyclerView
        get() = FB(R.id.rv_add_material)

    private val btnSave: Button
        get() = FB(R.id.btn_save)

    /**
     * From "extra_calculator". Decides whether the toolbar calculator icon, set with setShareIcon,
     * is visible.
     */
    private var calculatorToggled: Boolean = false

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                37 -> {
                    if (data == null) return
                    if (data.getSerializableExtra("extra_data") != null) {
                        materialAdapter?.let {
                            // The returned color list replaces the row's list, "extra_title"
                            // becomes the color unit, and colorTotal is recomputed as formatted
                            // text. None of this is written to the database until save.
                            val materialModel = it.data[selectedPosition] as MaterialInfoModel
                            materialModel.colorList =
                                data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                            materialModel.colorUnit = data.getStringExtra("extra_title")
                            materialModel.colorTotal = calculateColorTotal(materialModel.colorList)
                            it.notifyItemChanged(selectedPosition)
                        }
                    }
                }

                13 -> {
                    if (data == null || materialAdapter == null) return
                    // Only results carrying extra_type 7 are handled. That is the type
                    // openMaterialSelector always sends.
                    if (data.getIntExtra("extra_type", 0) == 7) {
                        // Multi-select result. A fresh row is built for each returned
                        // MaterialMaster, each row is inserted into the material table at once,
                        // and together the new rows replace the whole visible list.
                        if (selectionPending && data.getSerializableExtra("extra_data") != null) {
                            selectionPending = false
                            // Assigning a new list drops every earlier row from materialList.
                            // setNewData then hands the new list to the adapter.
                            materialList = ArrayList()
                            val newMaterialList: ArrayList<MaterialInfoModel> = ArrayList()
                            val updatedMaterialList: ArrayList<MaterialMaster> =
                                data.getSerializableExtra("extra_data") as ArrayList<MaterialMaster>
                            if (updatedMaterialList.isNotEmpty()) {
                                for (i in updatedMaterialList.indices) {
                                    val materialMaster = updatedMaterialList[i]
                                    val materialModel = MaterialInfoModel()
                                    materialModel.materialId = materialMaster.materialId
                                    materialModel.materialName = materialMaster.materialName
                                    // New rows get the same defaults as addNewMaterial: unit id
                                    // "1", unit name "Meter" and taka entry enabled.
                                    materialModel.unitId = "1"
                                    materialModel.unitName = "Meter"
                                    materialModel.isTakaAvailable = true
                                    newMaterialList.add(materialModel)
                                }
                            }

                            if (newMaterialList.isNotEmpty()) {
                                for (i in newMaterialList.indices) {
                                    val materialModel = newMaterialList[i]
                                    Logger.logErrorTrace("materialModel.materialName = ${materialModel.materialName}")
                                    // A row without materialTransId gets a new timestamp key, a
                                    // creator, referenceId 0, recordStatus 1 and the current
                                    // financial year. A row that already has a key and isLocal 0
                                    // gets referenceId 1 instead.
                                    if (StringUtils.isNullOrEmpty(materialModel.materialTransId)) {
                                        materialModel.materialTransId =
                                            AppUtils.buildTimestampKey(this)
                                        materialModel.createdDateTime =
                                            AppUtils.getCurrentIsoTime()
                                        materialModel.createdBy = AppUtils.getUserId()
                                        materialModel.referenceId = 0
                                        materialModel.recordStatus = 1
                                        materialModel.fyYear =
                                            JobCardApplication.database.financialYear
                                    } else {
                                        if (materialModel.isLocal == 0) materialModel.referenceId = 1
                                    }
                                    // createdDateTime is overwritten on every write, even for rows
                                    // that already existed.
                                    materialModel.createdDateTime = AppUtils.getCurrentIsoTime()
                                    materialModel.jobslipId = jobSlipId
                                    materialModel.setIsLocal(1)
                                    materialModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                                    materialModel.modifiedBy = AppUtils.getUserId()
                                    // Inserted straight away, so the rows exist in the table
                                    // before the user presses save. The returned id is not checked
                                    // here.
                                    JobCardApplication.database.insertRecord(
                                        JobslipMaterialInfoTable.tableName,
                                        materialModel.getContentValue(false),
                                        JobslipMaterialInfoTable.primaryKey
                                    )

                                    materialList.add(materialModel)
                                }
                                // Only called when at least one material came back. An empty
                                // selection leaves materialList as a new empty list while the
                                // adapter keeps its old data.
                                materialAdapter!!.setNewData(materialList)
                            }
                            // Returning here keeps the single-row handling below from also running
                            // on a multi-select result.
                            return
                        }
                        // Single-row path. The flag is cleared so the next selector result is not
                        // treated as a multi-select.
                        selectionPending = false

                        // Without "extra_id" nothing changes. Otherwise the material of the row at
                        // selectedPosition is replaced, its unit is reset to the Meter default,
                        // and the row is inserted at once using the same key rules as the
                        // multi-select path.
                        data.getStringExtra("extra_id")?.let { id ->
                            val materialModel =
                                materialAdapter!!.data[selectedPosition] as MaterialInfoModel
                            materialModel.materialId = id
                            data.getStringExtra("extra_material")?.let { name ->
                                materialModel.materialName = name
                            }
                            materialModel.unitId = "1"
                            materialModel.unitName = "Meter"
                            materialModel.isTakaAvailable = true
                            // The row is redrawn before the database write, so the screen shows
                            // the new material even if the insert fails.
                            materialAdapter!!.notifyItemChanged(selectedPosition)

                            if (StringUtils.isNullOrEmpty(materialModel.materialTransId)) {
                                materialModel.materialTransId = AppUtils.buildTimestampKey(this)
                                materialModel.createdDateTime = AppUtils.getCurrentIsoTime()
                                materialModel.createdBy = AppUtils.getUserId()
                                materialModel.referenceId = 0
                                materialModel.recordStatus = 1
                                materialModel.fyYear =
                                    JobCardApplication.database.financialYear
                            } else {
                                if (materialModel.isLocal == 0) materialModel.referenceId = 1
                            }
                            materialModel.createdDateTime = AppUtils.getCurrentIsoTime()
                            materialModel.jobslipId = jobSlipId
                            materialModel.setIsLocal(1)
                            materialModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                            materialModel.modifiedBy = AppUtils.getUserId()
                            JobCardApplication.database.insertRecord(
                                JobslipMaterialInfoTable.tableName,
                                materialModel.getContentValue(false),
                                JobslipMaterialInfoTable.primaryKey
                            )
                        }
                    }
                }

                // Inward list result: "extra_order" holds the purchases the user picked for the
                // row at selectedPosition.
                15 -> {
                    if (data == null) {
                        Log.e("data", "= onActivityResult ")
                        return
                    } else if (data.getSerializableExtra("extra_order") != null && materialAdapter != null) {
                        AppUtils.startPullData(this)
                        materialAdapter?.let {
                            val materialModel =
                                it.data[selectedPosition] as MaterialInfoModel

                            val purchase: ArrayList<PurchaseModel> =
                                data.getSerializableExtra("extra_order") as ArrayList<PurchaseModel>


                            // This is the row's own mapping list, not a copy, so mappings.add
                            // below changes the row directly.
                            val mappings: ArrayList<PurchaseModel> = materialModel.purchaseMapping
                            val prNumbers: StringBuilder = StringBuilder()
                            val masterIds: StringBuilder = StringBuilder()
                            val errorMessage: StringBuilder = StringBuilder()


                            // First case, where the row has no colors and no taka total. The
                            // picked purchases become the mapping outright, and their pending
                            // colors fill the color list.
                            if (materialModel.colorList.isEmpty() && materialModel.total == 0.0) {

                                materialModel.purchaseMapping = purchase
                                // The shared summary fields must be rebuilt before they are copied
                                // into the row. Swapping these steps would copy the previous row's
                                // values.
                                updatePurchaseSummary(materialModel.purchaseMapping)

                                materialModel.purchaseIds = this.purchaseMasterIds
                                materialModel.purchaseNumbers = this.purchaseNumbers

                                val pendingColors: ArrayList<ColorExpandableItem> =
                                    getPendingColorItems(purchase)
                                if (pendingColors.isNotEmpty()) {
                                    materialModel.colorList.addAll(pendingColors)
                                    materialModel.colorUnit =
                                        materialModel.colorList[0].color.unitName
                                    materialModel.colorTotal = calculateColorTotal(materialModel.colorList)
                                }
                                // Collects the name of every purchase color whose pendingQuantity
                                // is zero or less, adding each name once. For example, Red at 0
                                // and Blue at -2 give "Red, Blue, " here.
                                for (position in purchase.indices) {
                                    if (purchase[position].materialColorList!!.isNotEmpty()) {
                                        for (colorPosition in purchase[position].materialColorList.indices) {
                                            if (purchase[position].materialColorList[colorPosition].pendingQuantity <= 0) {
                                                if (!errorMessage.contains(
                                                        purchase[position].materialColorList[colorPosition].colorName
                                                    )
                                                ) {
                                                    errorMessage.append(
                                                        purchase[position].materialColorList[colorPosition].colorName
                                                    )
                                                    errorMessage.append(SEPARATOR)
                                                }
                                            }
                                        }
                                    }
                                }
                                // Drops the trailing separator, so "Red, Blue, " becomes "Red,
                                // Blue".
                                var displayMessage = errorMessage.toString()
                                if (displayMessage.contains(SEPARATOR)) {
                                    displayMessage = displayMessage.substring(
                                        0,
                                        displayMessage.length - SEPARATOR.length
                                    )
                                }
                                if (!StringUtils.isNullOrEmpty(displayMessage)) {
                                    // Passing an empty PR argument shows the "Used Colors" alert
                                    // from showMappingWarning.
                                    showMappingWarning("", displayMessage)
                                }
                            } else if (materialModel.total > 0 || (materialModel.colorList.isNotEmpty() && purchase.isNotEmpty())) {

                                // Second case, where a taka total is present. The total becomes a
                                // single default color item carrying that quantity, which replaces
                                // any existing colors, so purchase colors can then match it by
                                // colorId.
                                if (materialModel.total > 0) {
                                    val colorList: ArrayList<ColorExpandableItem> =
                                        buildDefaultColorList(
                                            materialModel.total,
                                            materialModel.unitId,
                                            materialModel.unitName
                                        )
                                    materialModel.colorList = colorList
                                }

                                // Declared outside the purchase loop. Once any purchase color
                                // matches a row color, it stays true for every later purchase in
                                // this result.
                                var isAdded = false
                                for (position in purchase.indices) {
                                    // Set when this purchase is already among the matched color's
                                    // mapped purchases, so that purchase is not added twice.
                                    var isExists = false
                                    if (purchase[position].materialColorList != null && purchase[position].materialColorList.isNotEmpty()) {
                                        for (i in purchase[position].materialColorList.indices) {
                                            for (colorPosition in materialModel.colorList.indices) {
                                                // Purchase colors and row colors are matched only by
                                                // colorId. Colors in the purchase with no
                                                // counterpart in the row are skipped.
                                                if (materialModel.colorList[colorPosition].color.colorId == purchase[position].materialColorList[i].colorId) {
                                                    isAdded = true
                                                    // Only colors with quantity still pending can be
                                                    // mapped. Fully used colors go into the error
                                                    // message instead.
                                                    if (purchase[position].materialColorList[i].pendingQuantity > 0) {
                                                        if (materialModel.colorList[colorPosition].color.mappedPurchaseList.isNotEmpty()) {
                                                            for (index in materialModel.colorList[colorPosition].color.mappedPurchaseList.indices) if (purchase[position].purchaseMasterId == materialModel.colorList[colorPosition].color.mappedPurchaseList[index].purchaseMasterId) isExists =
                                                                true
                                                        }
                                                        if (!isExists) {
                                                            // The purchase is added to the row's mapping list
                                                            // once, even if several of its colors match.
                                                            if (!mappings.contains(purchase[position])) {
                                                                mappings.add(purchase[position])
                                                            }
                                                            // target is the purchase's own ColorsMaster object,
                                                            // not a copy, so the fields set below also change
                                                            // the item inside the returned purchase list.
                                                            var target: ColorsMaster
                                                            target =
                                                                purchase[position].materialColorList[i]
                                                            target.purchaseMasterId =
                                                                purchase[position].purchaseMasterId
                                                            target.purchaseNumber =
                                                                purchase[position].purchaseNumber
                                                            // Digits and spaces are kept and parsed, so a
                                                            // purchase number such as "PR-12" becomes 12.
                                                            // normalizeColorMappings sorts by this value.
                                                            target.prNumber = purchase[position].purchaseNumber.trim()
                                                                .replace(Regex("[^0-9 ]"), "")
                                                                .toInt()
                                                            // The mapped quantity starts as everything still
                                                            // pending on that purchase color.
                                                            // normalizeColorMappings later trims it to the
                                                            // color's quantity.
                                                            target.quantity =
                                                                purchase[position].materialColorList[i].pendingQuantity
                                                            // When pending equals packed, none of the color has
                                                            // been used yet. Its break quantities are then
                                                            // carried over as taka, along with formatted taka
                                                            // text when formatMeterList returns any.
                                                            if (purchase[position].materialColorList[i].pendingQuantity == purchase[position].materialColorList[i].packedQuantity) {
                                                                target.purchaseBreakQuantity =
                                                                    purchase[position].materialColorList[i].breakQuantity
                                                                target.taka =
                                                                    purchase[position].materialColorList[i].breakQuantity
                                                                val takaData: String =
                                                                    purchase[position].materialColorList[i].breakQuantity.toString()
                                                                val takaFormatted: String? =
                                                                    AppUtils.formatMeterList(
                                                                        takaData,
                                                                        purchase[position].materialColorList[i].unitName
                                                                    )
                                                                if (!StringUtils.isNullOrEmpty(
                                                                        takaFormatted
                                                                    )
                                                                ) {
                                                                    target.takaData = takaFormatted
                                                                }
                                                            }
                                                            // isParent marks the color so saveMaterials writes
                                                            // it. Colors not marked this way are skipped on
                                                            // save.
                                                            materialModel.colorList[colorPosition].color.mappedPurchaseList.add(
                                                                target
                                                            )
                                                            isExists = false
                                                            materialModel.colorList[colorPosition].color.isParent =
                                                                true
                                                        }
                                                    } else {
                                                        // Matched colors with nothing pending are listed
                                                        // once each for the "Used Colors" warning.
                                                        if (!errorMessage.contains(
                                                                purchase[position].materialColorList[i].colorName
                                                            )
                                                        ) {
                                                            errorMessage.append(
                                                                purchase[position].materialColorList[i].colorName
                                                            )
                                                            errorMessage.append(SEPARATOR)
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The purchase had colors but no color matched. Any
                                        // default color built from the taka total is dropped, and
                                        // the purchase id and number are recorded for the "not
                                        // found" warning.
                                        if (!isAdded && purchase[position].materialColorList != null && purchase[position].materialColorList.isNotEmpty()) {
                                            if (materialModel.total > 0) {
                                                materialModel.colorList = ArrayList()
                                            }
                                            if (!masterIds.contains(purchase[position].purchaseMasterId)) {
                                                masterIds.append(purchase[position].purchaseMasterId)
                                                masterIds.append(SEPARATOR)
                                            }
                                            if (!prNumbers.contains(purchase[position].purchaseNumber)) {
                                                prNumbers.append(purchase[position].purchaseNumber)
                                                prNumbers.append(SEPARATOR)
                                            }
                                        }
                                    }
                                }

                                // Sorts each color's mapped purchases by PR number and balances
                                // them against the color quantity, then takes the unit from the
                                // first color.
                                if (materialModel.colorList.isNotEmpty()) {
                                    materialModel.colorList =
                                        normalizeColorMappings(materialModel.colorList)!!
                                    materialModel.colorUnit =
                                        materialModel.colorList[0].color.unitName
                                }

                                var mappedPRNumbers = masterIds.toString()
                                if (mappedPRNumbers.contains(SEPARATOR)) {
                                    mappedPRNumbers = mappedPRNumbers.substring(
                                        0,
                                        mappedPRNumbers.length - SEPARATOR.length
                                    )
                                }
                                // Joined numbers of purchases with no matching color, with the
                                // trailing ", " removed.
                                var mappedPR = prNumbers.toString()
                                if (mappedPR.contains(SEPARATOR)) {
                                    mappedPR = mappedPR.substring(
                                        0,
                                        mappedPR.length - SEPARATOR.length
                                    )
                                }

                                var displayMessage = errorMessage.toString()
                                if (displayMessage.contains(SEPARATOR)) {
                                    displayMessage = displayMessage.substring(
                                        0,
                                        displayMessage.length - SEPARATOR.length
                                    )
                                }

                                // The missing-PR warning takes precedence. The used-colors message
                                // is shown only when every purchase matched at least one color.
                                if (!StringUtils.isNullOrEmpty(mappedPR)) {
                                    showMappingWarning(mappedPR, "")
                                } else {
                                    if (!StringUtils.isNullOrEmpty(displayMessage)) {
                                        showMappingWarning(
                                            "",
                                            displayMessage
                                        )
                                    }
                                }

                                // The summary fields are rebuilt only when some purchase was
                                // mapped. Otherwise the row keeps its previous purchase ids and
                                // numbers.
                                if (mappings.isNotEmpty()) {
                                    materialModel.purchaseMapping = mappings

                                    updatePurchaseSummary(materialModel.purchaseMapping)

                                    materialModel.purchaseIds = this.purchaseMasterIds
                                    materialModel.purchaseNumbers = this.purchaseNumbers

                                }

                                // Recomputed because mapping may have changed the color list or
                                // its quantities.
                                materialModel.colorTotal =
                                    calculateColorTotal(materialModel.colorList)
                            }

                            // The row is redrawn whichever case ran, including when neither case
                            // applied and nothing changed.
                            it.notifyItemChanged(selectedPosition)
                        }
                    }
                }
            }

        }
    }

    /**
     * After a delete on this screen, leaving goes through confirmLeave. Otherwise the screen
     * closes with RESULT_OK and no result data.
     */
    override fun onBackPressed() {
        if (hasChanges) {
            confirmLeave(hasChanges, this.getString(R.string.add_material_title))
        } else {
            setResult(RESULT_OK)
            finish()
        }
    }


    /**
     * The toolbar back arrow follows the same path as the system back button.
     */
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * The share slot holds the calculator icon. It opens an empty calculator dialog for row 0, and
     * that dialog's result goes to the empty onCalculate.
     */
    override fun onShareClick() {
        super.onShareClick()
        val target = ArrayList<ColorExpandableItem>()
        showColorDialog(0, 0.0, 0.0, target, false)
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one of
     * these dialogs is shown at a time. The taka dialog uses the same tag.
     */
    private fun showColorDialog(
        selectedPosition: Int,
        totalMeter: Double,
        totalQuantity: Double,
        arrayList: ArrayList<ColorExpandableItem>,
        disabled: Boolean
    ) {
        StringUtils.hideKeyboard(this)

        // Sets selectedPosition as a side effect, so opening the calculator from the toolbar
        // points later callbacks at row 0.
        this.selectedPosition = selectedPosition
        val fm: FragmentTransaction = this.supportFragmentManager.beginTransaction()
        val prev: Fragment? = this.supportFragmentManager.findFragmentByTag("dialog")
        prev?.let {
            fm.remove(it)
        }
        // Added to the back stack, so back closes the dialog before it reaches onBackPressed.
        fm.addToBackStack(null)
        // Create and show the dialog.
        val newFragment: CalculateTotalDialog =
            CalculateTotalDialog.newInstance("", totalMeter, totalQuantity, arrayList)
        newFragment.setListener(this)
        newFragment.setDisabled(disabled)
        newFragment.show(this.supportFragmentManager, "dialog")
    }

    /**
     * setContentView has to run before ButterKnife binding and setupRecycler, because FB looks
     * views up in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_material_jobslip_activity)
        ButterKnife.bind(this)
        initToolbar()
        setTitleText(this.getString(R.string.add_material_title))
        setBackArrowIcon()
        hideRightMenu()
        setupRecycler()
        setShareIcon(R.drawable.ic_calc)
    }


    /**
     * Must run after materialAdapter exists, because the child-click wiring dereferences it with
     * !!.
     */
    private fun setListener() {
        FB<LinearLayout>(R.id.lnr_add_material).setOnClickListener {
            addNewMaterial()
        }
        FB<Button>(R.id.btn_cancel).setOnClickListener {
            onBackPressed()
        }
        FB<Button>(R.id.btn_save).setOnClickListener {
            // The button is disabled for 800 ms so a double tap cannot start two saves. Unused
            // purchase mappings are pruned before the rows are written.
            btnSave.isEnabled = false
            syncPurchaseMappings(materialList)
            saveMaterials()
            btnSave.postDelayed({
                btnSave.isEnabled = true
            }, 800)

        }

        // Every child click hides the keyboard and moves focus to lnr_main, taking focus away from
        // any field being edited, before the clicked view id picks the action.
        materialAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            StringUtils.hideKeyboard(this)
            FB<LinearLayout>(R.id.lnr_main).requestFocus()
            val materialModel = adapter.getItem(position) as MaterialInfoModel
            when (view.id) {
                R.id.img_clear -> {
                    // Only acts when the row has a mapping. It passes the id of the first mapping,
                    // and removePurchaseMapping then clears all of the row's mappings.
                    if (materialModel.purchaseMapping.size > 0) {
                        val purchaseMatMapId =
                            materialModel.purchaseMapping[0].purchaseMatMapId
                        removePurchaseMapping(
                            position, purchaseMatMapId
                        )
                    }
                }

                R.id.txt_delete -> {
                    confirmDeleteMaterial(position)
                }

                // The dialog starts with the row's current taka text and unit, and onSave receives
                // its result.
                R.id.addTakaTXT -> {
                    this.selectedPosition = position
                    val fm: FragmentTransaction =
                        supportFragmentManager.beginTransaction()
                    val prev: Fragment? =
                        supportFragmentManager.findFragmentByTag("dialog")
                    prev?.let {
                        fm.remove(it)
                    }
                    fm.addToBackStack(null)
                    // Create and show the dialog.
                    takaDialog =
                        AddTakaDialogFragment.newInstance(materialModel.taka, materialModel.unitName)
                    takaDialog!!.setSaveListener(this)
                    takaDialog!!.show(supportFragmentManager, "dialog")

                }

                // The inward list opens only when the row has a material id, and it is given the
                // current mappings so they can be shown as selected.
                R.id.edt_PI -> {
                    this.selectedPosition = position
                    openInwardList(
                        materialModel.materialId,
                        materialModel.purchaseMapping
                    )
                }

                // This activity is the popup's listener. The chosen unit comes back as an index
                // into unitList through onScrollStateChanged.
                R.id.unitTXT -> {
                    this.selectedPosition = position
                    unitPopup = AppUtils.showUnitPopup(
                        this@AddMaterialInfoActivity, unitList,
                        this@AddMaterialInfoActivity
                    )
                    unitPopup!!.showAsDropDown(view, 0, -20)
                }



                R.id.addMaterialTXT -> {
                    this.selectedPosition = position
                    // A row without a material cannot get colors yet: highlight it instead
                    if (StringUtils.isNullOrEmpty(materialModel.materialTransId)
                        && StringUtils.isNullOrEmpty(materialModel.materialId)
                    ) {
                        // Setting the adapter's selectedPosition highlights the row. The scroll
                        // waits one second so the redraw finishes first.
                        materialAdapter!!.selectedPosition = selectedPosition
                        materialAdapter!!.notifyItemChanged(selectedPosition)
                        rvAddMaterial.postDelayed({ rvAddMaterial.scrollToPosition(selectedPosition) }, 1000)
                    } else {
                        // Request code 37. The row's transaction id and current colors are passed
                        // so the selector can show them.
                        openColorSelector(materialModel.materialTransId, materialModel.colorList)
                    }
                }

                // materialTransId is asserted non-null, so notes can only be opened for a row that
                // already has a key, that is, one that has been written.
                R.id.chatTXT -> {
                    AppUtils.openAddNote(
                        this, jobSlipId,
                        materialModel.materialTransId!!, 4
                    )
                }

                // Passing the row tells openMaterialSelector to leave out the other rows'
                // materials.
                R.id.addTXT -> {
                    this.selectedPosition = position
                    openMaterialSelector(materialModel)
                }
            }
        }

    }

    /**
     * Appends a blank row with the Meter default. The scroll waits 200 ms so the adapter has laid
     * out the new last item.
     */
    private fun addNewMaterial() {
        StringUtils.hideKeyboard(this)
        val materialModel = MaterialInfoModel()
        materialModel.unitId = "1"
        materialModel.unitName = "Meter"
        materialModel.isTakaAvailable = true
        materialList.add(materialModel)
        materialAdapter!!.notifyDataSetChanged()
        Handler().postDelayed({
            rvAddMaterial.layoutManager!!.scrollToPosition(materialAdapter!!.data.size - 1)
        }, 200)

    }

    /**
     * Safe to call when no popup was ever shown.
     */
    private fun dismissUnitPopup() {
        if (unitPopup != null)
            unitPopup!!.dismiss()
    }

    /**
     * Reads the launch extras, loads any saved rows, then builds the adapter. The load must come
     * before MaterialInfoAdapter is created, because loadJobSlipMaterials assigns a new list
     * object to materialList.
     */
    private fun setupRecycler() {
        rvAddMaterial.isNestedScrollingEnabled = false
        jobSlipId = intent.getStringExtra("extra_job_id")!!
        calculatorToggled = intent.getBooleanExtra("extra_calculator", false)
        expectedCount = intent.getIntExtra("extra_count", 0)
        setShareVisible(calculatorToggled)
        rvAddMaterial.layoutManager = LinearLayoutManagerWithSmoothScroller(this)
        // Only with "extra_show" are existing rows for this job slip loaded. Otherwise the screen
        // starts empty.
        if (intent.getBooleanExtra("extra_show", false)) {
            loadJobSlipMaterials()
        }

        // With a zero count the selector opens at once. selectionPending is set afterwards, so its
        // result replaces the list; openMaterialSelector(null) does not touch the flag.
        if (expectedCount == 0) {
            openMaterialSelector(null)
            selectionPending = true
        }

        // Guarantees at least one blank row, so the list is never shown empty.
        if (materialList.size == 0) {
            val materialModel = MaterialInfoModel()
            materialModel.unitId = "1"
            materialModel.unitName = "Meter"
            materialModel.isTakaAvailable = true
            materialList.add(materialModel)
        }

        materialAdapter = MaterialInfoAdapter(this@AddMaterialInfoActivity, materialList)
        rvAddMaterial.adapter = materialAdapter
        unitList = JobCardApplication.database.getUnits("")
        // Listeners are wired last, once the adapter they reference exists.
        setListener()
    }


    /**
     * Validates and writes rows in order. Each row is written as its material record, then its
     * color records, then its purchase mappings, then the per-color purchase item mappings. The
     * first invalid row or failed insert stops the save and leaves earlier rows already written.
     * Only a full pass shows success and closes the screen.
     */
    private fun saveMaterials() {
        for (i in materialList.indices) {
            Logger.logErrorTrace("materialList DS= ${materialList.size}")
            val materialModel = materialList[i]
            // A row with neither a key nor a chosen material is highlighted and scrolled to, and
            // the save stops there.
            if (StringUtils.isNullOrEmpty(materialModel.materialTransId)
                && StringUtils.isNullOrEmpty(
                    materialModel.materialId
                )
            ) {
                this.materialAdapter!!.selectedPosition = i
                this.materialAdapter!!.notifyItemChanged(i)
                val position = i
                rvAddMaterial.postDelayed({ rvAddMaterial.scrollToPosition(position) }, 1000)
                return
            } else if (!StringUtils.isNullOrEmpty(materialModel.materialId) && materialModel.colorList.size == 0 && (materialModel.total <= 0 || StringUtils.isNullOrEmpty(
                    materialModel.unitId
                ))
            ) {
                this.materialAdapter!!.selectedPosition = i
                this.materialAdapter!!.notifyItemChanged(i)
                val position = i
                rvAddMaterial.postDelayed({ rvAddMaterial.scrollToPosition(position) }, 1000)
                return
            } else {
                // Same key rules as the selector path: new rows get a key, creator, status 1 and
                // financial year, and rows that already have a key with isLocal 0 get referenceId
                // 1.
                if (StringUtils.isNullOrEmpty(materialModel.materialTransId)) {
                    materialModel.materialTransId = AppUtils.buildTimestampKey(this)
                    materialModel.createdDateTime = AppUtils.getCurrentIsoTime()
                    materialModel.createdBy = AppUtils.getUserId()
                    materialModel.referenceId = 0
                    materialModel.recordStatus = 1
                    materialModel.fyYear = JobCardApplication.database.financialYear
                } else {
                    if (materialModel.isLocal == 0) materialModel.referenceId = 1
                }

                materialModel.jobslipId = jobSlipId
                materialModel.setIsLocal(1)
                materialModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                materialModel.modifiedBy = AppUtils.getUserId()
                // Captured before the insert. Color and mapping records below are linked to the
                // material through this key.
                val materialTransactionId = materialModel.materialTransId
                val id = JobCardApplication.database.insertRecord(
                    JobslipMaterialInfoTable.tableName,
                    materialModel.getContentValue(false),
                    JobslipMaterialInfoTable.primaryKey
                )
                // insertRecord returning zero or less counts as failure. The error snackbar is
                // shown and the remaining rows are not saved.
                if (id <= 0) {
                    materialList[i] = materialModel
                    AppUtils.showSnackbar(
                        this,
                        FB<LinearLayout>(R.id.lnr_main),
                        getString(R.string.error),
                        "",
                        1,
                        null,
                        false
                    )
                    return
                }
                val colorList = materialList[i].colorList
                Logger.logErrorTrace("materialList[i].colorList = ${materialList[i].colorList.size}")
                // A row without colors is saved as one color record holding the row's taka and
                // total, under the same colorId "701" that buildDefaultColorList uses for "No
                // Color". It is then added to the in-memory list.
                if (colorList.size == 0) {
                    val master = ColorsMaster()
                    master.materialTransId = materialTransactionId
                    master.colorTransId = AppUtils.buildTimestampKey(this)
                    master.createdDateTime = AppUtils.getCurrentIsoTime()
                    master.createdBy = AppUtils.getUserId()
                    master.referenceId = 0
                    master.recordStatus = 1
                    master.isLocal = 1
                    master.modifiedDateTime = AppUtils.getCurrentIsoTime()
                    master.modifiedBy = AppUtils.getUserId()
                    master.taka = materialModel.taka
                    master.colorQuantity = materialModel.total
                    master.colorId = "701"
                    // The row's unitId must parse as an integer here, or toInt throws.
                    master.unitId = materialModel.unitId.toInt()
                    val colorId =
                        JobCardApplication.database.insertRecord(
                            JobslipMaterialColorTable.tableName,
                            master.materialColorContentValues,
                            JobslipMaterialColorTable.primaryKeyColumn
                        )
                    if (colorId <= 0) {
                        AppUtils.showSnackbar(
                            this,
                            FB<LinearLayout>(R.id.lnr_main),
                            getString(R.string.error),
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    } else {
                        materialList[i].colorList.add(ColorExpandableItem(master))
                    }
                } else if (colorList.size > 0) {
                    for (colorIndex in colorList.indices) {
                        if (colorList[colorIndex] is ColorExpandableItem) {
                            val master = colorList[colorIndex].color
                            // A color that has never been saved and has no positive quantity is
                            // skipped entirely.
                            if (StringUtils.isNullOrEmpty(master.colorTransId) && !(colorList[colorIndex].color.colorQuantity > 0))
                                continue
                            // Only colors marked isParent are written. Colors from the selector
                            // without that flag are left as they are.
                            if (colorList[colorIndex].color.isParent) {
                                colorList[colorIndex].color.materialTransId = materialTransactionId
                                if (!StringUtils.isNullOrEmpty(colorList[colorIndex].color.colorTransId)) {
                                    // An existing color whose quantity is now 0 is written with
                                    // recordStatus 0 rather than removed.
                                    if (colorList[colorIndex].color.colorQuantity == 0.0) {
                                        colorList[colorIndex].color.recordStatus = 0
                                    }
                                }
                                if (StringUtils.isNullOrEmpty(colorList[colorIndex].color.colorTransId)) {
                                    colorList[colorIndex].color.colorTransId =
                                        AppUtils.buildTimestampKey(this)
                                    colorList[colorIndex].color.createdDateTime =
                                        AppUtils.getCurrentIsoTime()
                                    colorList[colorIndex].color.createdBy = AppUtils.getUserId()
                                    colorList[colorIndex].color.referenceId = 0
                                    colorList[colorIndex].color.recordStatus = 1
                                } else {
                                    if (colorList[colorIndex].color.isLocal == 0) colorList[colorIndex].color.referenceId = 1
                                }
                                // A color with mapped purchases takes its quantity from
                                // sumColorsMasterQuantity over those purchases, replacing the
                                // typed quantity.
                                if(colorList[colorIndex].color.mappedPurchaseList.size > 0) {
                                    colorList[colorIndex].color.colorQuantity =
                                        sumColorsMasterQuantity(
                                            colorList[colorIndex].color.mappedPurchaseList
                                        )
                                }
                                colorList[colorIndex].color.createdDateTime =
                                    AppUtils.getCurrentIsoTime()
                                colorList[colorIndex].color.isLocal = 1
                                colorList[colorIndex].color.modifiedDateTime =
                                    AppUtils.getCurrentIsoTime()
                                colorList[colorIndex].color.modifiedBy = AppUtils.getUserId()
                                val colorId =
                                    JobCardApplication.database.insertRecord(
                                        JobslipMaterialColorTable.tableName,
                                        colorList[colorIndex].color.materialColorContentValues,
                                        JobslipMaterialColorTable.primaryKeyColumn
                                    )
                                if (colorId <= 0) {
                                    AppUtils.showSnackbar(
                                        this,
                                        FB<LinearLayout>(R.id.lnr_main),
                                        getString(R.string.error),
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
                }

                // Mapping records keyed by this material are deleted before being written again. A
                // delete runs once for each mapping in the list, each with that mapping's own
                // isLocal.
                val purchaseMapping = materialList[i].purchaseMapping
                for (p in purchaseMapping.indices)
                    JobCardApplication.database.deleteRecord(
                        JobslipMaterialPurchaseMappingTable.tableName,
                        JobslipMaterialPurchaseMappingTable.jobslipMatInfoKey, materialTransactionId!!,
                        purchaseMapping[p].isLocal
                    )

                // Each mapping is written again, and a mapping with no id gets a new key, creator,
                // status 1 and financial year.
                for (p in purchaseMapping.indices) {
                    purchaseMapping[p].materialTransId = materialTransactionId
                    purchaseMapping[p].purchaseMasterId =
                        materialList[i].purchaseMapping[p].purchaseMasterId
                    purchaseMapping[p].purchaseNumber =
                        materialList[i].purchaseMapping[p].purchaseNumber

                    if (StringUtils.isNullOrEmpty(purchaseMapping[p].purchaseMatMapId)) {
                        purchaseMapping[p].purchaseMatMapId = AppUtils.buildTimestampKey(this)
                        purchaseMapping[p].createdDateTime = AppUtils.getCurrentIsoTime()
                        purchaseMapping[p].createdBy = AppUtils.getUserId()
                        purchaseMapping[p].referenceId = 0
                        purchaseMapping[p].recordStatus = 1
                        purchaseMapping[p].fyYear =
                            JobCardApplication.database.financialYear
                    }
                    purchaseMapping[p].createdDateTime = AppUtils.getCurrentIsoTime()
                    purchaseMapping[p].isLocal = 1
                    purchaseMapping[p].modifiedDateTime = AppUtils.getCurrentIsoTime()
                    purchaseMapping[p].modifiedBy = AppUtils.getUserId()
                    val mappingId = JobCardApplication.database.insertRecord(
                        JobslipMaterialPurchaseMappingTable.tableName,
                        purchaseMapping[p].contentValue,
                        JobslipMaterialPurchaseMappingTable.primaryKey
                    )
                    // Failure stops the save after the material and color records of this row are
                    // already written.
                    if (mappingId <= 0) {
                        AppUtils.showSnackbar(
                            this,
                            FB<LinearLayout>(R.id.lnr_main),
                            getString(R.string.error),
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    } else {
                        // Every color's mapped purchase with the same purchaseMasterId as this
                        // mapping is linked to the mapping's id and written as an item mapping.
                        // colorList is the row's list, which now includes any default color added
                        // above.
                        if (colorList.isNotEmpty()) {
                            for (m in 0 until colorList.size) {
                                val myList =
                                    (colorList[m] as ColorExpandableItem).color.mappedPurchaseList
                                if (myList.isNotEmpty()) {
                                    for (o in 0 until (colorList[m] as ColorExpandableItem).color.mappedPurchaseList.size) {
                                        val mappedItemMaster =
                                            (colorList[m] as ColorExpandableItem).color.mappedPurchaseList[o]
                                        if (mappedItemMaster.purchaseMasterId == purchaseMapping[p].purchaseMasterId
                                        ) {
                                            mappedItemMaster.purchaseMatMapId =
                                                purchaseMapping[p].purchaseMatMapId
                                            // A new item mapping gets its own key, referenceId 0
                                            // and status 1. An existing one keeps its id.
                                            if (StringUtils.isNullOrEmpty(mappedItemMaster.purchaseMaterialItemId)) {
                                                mappedItemMaster.purchaseMaterialItemId =
                                                    AppUtils.buildTimestampKey(this)
                                                mappedItemMaster.referenceId = 0
                                                mappedItemMaster.recordStatus = 1
                                                mappedItemMaster.createdBy = AppUtils.getUserId()
                                                Logger.logErrorTrace("send_data createdBy= ${mappedItemMaster.createdBy}")
                                            }
                                            mappedItemMaster.createdDateTime =
                                                AppUtils.getCurrentIsoTime()
                                            mappedItemMaster.isLocal = 1
                                            mappedItemMaster.modifiedDateTime =
                                                AppUtils.getCurrentIsoTime()
                                            mappedItemMaster.modifiedBy = AppUtils.getUserId()
                                            Logger.logErrorTrace("send_data mappedItemColorMaster = ${mappedItemMaster.materialItemContentValue}")
                                            val colorMasterId =
                                                JobCardApplication.database.insertRecord(
                                                    JobslipMaterialPurchaseItemMappingTable.tableName,
                                                    mappedItemMaster.materialItemContentValue,
                                                    JobslipMaterialPurchaseItemMappingTable.primaryKey
                                                )
                                            if (colorMasterId <= 0) {
                                                AppUtils.showSnackbar(
                                                    this,
                                                    FB<LinearLayout>(R.id.lnr_main),
                                                    getString(R.string.error),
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
                            }
                        }
                    }
                }
            }
        }

        // Reached only when every row passed validation and every insert succeeded.
        AppUtils.showSnackbar(
            this@AddMaterialInfoActivity,
            FB<LinearLayout>(R.id.lnr_main), getString(
                R.string.success_save
            ),
            "", 2, null, false
        )

        // The 500 ms delay lets the success snackbar appear before the screen closes. The caller
        // receives the final row count in "extra_count".
        Handler().postDelayed({
            val intent = Intent()
            intent.putExtra("extra_count", materialList.size)
            setResult(RESULT_OK, intent)
            finish()
        }, 500)

    }

    /**
     * Replaces the list object. It only takes effect on screen if it runs before the adapter is
     * built, as setupRecycler arranges.
     */
    private fun loadJobSlipMaterials() {
        this.materialList =
            JobCardApplication.database.getMaterialInfoList(
                jobSlipId
            )
    }

    /**
     * The parameter is the chosen index in unitList and shadows the field, while
     * this.selectedPosition is the row. Changing to a different unit clears the row's taka and
     * taka text, because those entries were in the old unit. For example, switching from unit id 1
     * to unit id 2 empties them, while picking the same unit keeps them.
     */
    override fun onScrollStateChanged(selectedPosition: Int) {
        val materialModel = materialAdapter!!.data[this.selectedPosition] as MaterialInfoModel
        if (materialModel.unitId != unitList!![selectedPosition].unitId.toString()) {
            materialModel.taka = ""
            materialModel.takaData = ""
        }
        materialModel.unitName = unitList!![selectedPosition].unitName.toString()
        materialModel.unitId = unitList!![selectedPosition].unitId.toString()
        // Whether taka entry is allowed follows the chosen unit.
        materialModel.isTakaAvailable = unitList!![selectedPosition].isTakaActive
        materialAdapter!!.notifyItemChanged(this.selectedPosition)
        dismissUnitPopup()
    }

    /**
     * After confirmation, the row's purchase mappings are removed. When the row has a key and the
     * clicked mapping has an id, every mapping record keyed by the material is deleted in one
     * call. Otherwise each mapping is deleted by its own id and colors fully covered by mapped
     * purchases are reset. Both paths then strip order-derived colors and mapped items, clear the
     * mapping fields and start a sync.
     */
    fun removePurchaseMapping(position: Int, purchaseMatMapId: String) {
        AppUtils.showAlertDialog(this, getString(R.string.delete),
            getString(R.string.delete_order_details),
            getString(R.string.yes), getString(R.string.no),
            { dialog, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    hasChanges = true
                    // The snapshot is taken after hasChanges is set and before any change is made
                    // to the list.
                    originalMaterials = ArrayList(materialList)
                    // One delete by material key covers all of the row's mapping records. A
                    // failure returns from the dialog callback with the in-memory row unchanged.
                    if (!StringUtils.isNullOrEmpty(
                            materialAdapter!!.data[position].materialTransId
                        ) && !StringUtils.isNullOrEmpty(
                            purchaseMatMapId
                        )
                    ) {


                        val remove =
                            JobCardApplication.database.deleteRecord(
                                JobslipMaterialPurchaseMappingTable.tableName,
                                JobslipMaterialPurchaseMappingTable.jobslipMatInfoKey,
                                materialAdapter!!.data[position].materialTransId!!,
                                materialAdapter!!.data[position].isLocal
                            )
                        if (remove <= 0) {
                            AppUtils.showSnackbar(
                                this,
                                FB<LinearLayout>(R.id.lnr_main),
                                resources.getString(R.string.error),
                                "",
                                1,
                                null,
                                false
                            )
                            return@showAlertDialog
                        }
                    } else {
                        // Fallback path: each mapping that has an id is deleted individually, and
                        // the result is not checked.
                        for (i in 0 until materialAdapter!!.data[position].purchaseMapping.size) {
                            val purchaseModel = materialAdapter!!.data[position].purchaseMapping[i]
                            if (!StringUtils.isNullOrEmpty(purchaseModel.purchaseMatMapId)) {
                                JobCardApplication.database.deleteRecord(
                                    JobslipMaterialPurchaseMappingTable.tableName,
                                    JobslipMaterialPurchaseItemMappingTable.purchaseMappingKey,
                                    purchaseModel.purchaseMatMapId,
                                    purchaseModel.isLocal
                                )

                            }
                        }
                        // Keeps a running total of each color's mapped quantities. When it reaches
                        // exactly the color quantity, the color record is deleted and isFromOrder
                        // records whether every mapped entry seen so far had a purchase id. For
                        // example, a color of 50 with mapped 20 and 30 reaches 50 on the second
                        // entry.
                        val colorList = materialList[position].colorList
                        if (colorList.isNotEmpty()) {
                            for (i in colorList.indices) {
                                val colorMaster = colorList[i].color
                                var mappedTotal = 0.0
                                var isNoPrAvailable = false
                                for (j in colorMaster.mappedPurchaseList.indices) {
                                    if (StringUtils.isNullOrEmpty(colorMaster.mappedPurchaseList[j].purchaseMasterId)) {
                                        isNoPrAvailable = true
                                    }
                                    mappedTotal += colorMaster.mappedPurchaseList[j].quantity
                                    if (colorMaster.colorQuantity == mappedTotal) {
                                        colorList[i].color.colorQuantity =
                                            sumColorsMasterQuantity(colorMaster.mappedPurchaseList)
                                        materialList[position].colorTotal =
                                            calculateColorTotal(materialList[position].colorList)
                                        if (!StringUtils.isNullOrEmpty(colorList[i].color.jobslipMatColorID!!)) {
                                            val remove = JobCardApplication.database.deleteRecord(
                                                JobslipMaterialColorTable.tableName,
                                                JobslipMaterialColorTable.primaryKeyColumn,
                                                colorList[i].color.jobslipMatColorID!!,
                                                colorList[i].color.isLocal
                                            )
                                            if (remove <= 0) {
                                                AppUtils.showSnackbar(
                                                    this,
                                                    FB<LinearLayout>(R.id.lnr_main),
                                                    resources.getString(R.string.error),
                                                    "",
                                                    1,
                                                    null,
                                                    false
                                                )
                                                return@showAlertDialog
                                            }
                                        }
                                        Logger.logErrorTrace("isNoPrAvailable = $isNoPrAvailable")
                                        colorList[i].color.isFromOrder = !isNoPrAvailable
                                    }
                                }
                            }
                        }
                    }
                    // Walking backwards keeps removeAt from shifting items that have not been
                    // visited yet.
                    val colorList = materialList[position].colorList
                    if (colorList.isNotEmpty()) {
                        for (i in colorList.size - 1 downTo 0) {
                            Logger.logErrorTrace("isNoPrAvailable isFromOrder= ${colorList[i].color.isFromOrder}")
                            // Colors flagged isFromOrder came wholly from purchases, so they are
                            // dropped from the row.
                            if (colorList[i].color.isFromOrder) {
                                colorList.removeAt(i)
                            } else if (colorList[i].color.mappedPurchaseList.isNotEmpty()) {
                                // For other colors, each mapped item is handled from last to
                                // first. Its quantity is subtracted when it has a purchase id, its
                                // item record is deleted, and it is removed from the list. A color
                                // whose quantity falls to zero or below has its record deleted and
                                // is removed.
                                for (j in colorList[i].color.mappedPurchaseList.size - 1 downTo 0) {
                                    if (!StringUtils.isNullOrEmpty(colorList[i].color.mappedPurchaseList[j].purchaseMasterId)) {
                                        val colorMaster = colorList[i].color
                                        colorMaster.colorQuantity =
                                            colorMaster.colorQuantity - colorList[i].color.mappedPurchaseList[j].quantity
                                    }
                                    val purchaseMaterialItemId =
                                        colorList[i].color.mappedPurchaseList[j].purchaseMaterialItemId!!
                                    if (!StringUtils.isNullOrEmpty(purchaseMaterialItemId)) {
                                        val remove = JobCardApplication.database.deleteRecord(
                                            JobslipMaterialPurchaseItemMappingTable.tableName,
                                            JobslipMaterialPurchaseItemMappingTable.primaryKey,
                                            colorList[i].color.mappedPurchaseList[j].purchaseMaterialItemId!!,
                                            colorList[i].color.mappedPurchaseList[j].isLocal
                                        )
                                        if (remove <= 0) {
                                            AppUtils.showSnackbar(
                                                this,
                                                FB<LinearLayout>(R.id.lnr_main),
                                                resources.getString(R.string.error),
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                            return@showAlertDialog
                                        }
                                    }
                                    colorList[i].color.mappedPurchaseList.removeAt(j)
                                    if (colorList[i].color.colorQuantity <= 0) {
                                        val jobslipMatColorID = colorList[i].color.jobslipMatColorID!!
                                        if (!StringUtils.isNullOrEmpty(jobslipMatColorID)) {
                                            val remove = JobCardApplication.database.deleteRecord(
                                                JobslipMaterialColorTable.tableName,
                                                JobslipMaterialColorTable.primaryKeyColumn,
                                                colorList[i].color.jobslipMatColorID!!,
                                                colorList[i].color.isLocal
                                            )
                                            if (remove <= 0) {
                                                AppUtils.showSnackbar(
                                                    this,
                                                    FB<LinearLayout>(R.id.lnr_main),
                                                    resources.getString(R.string.error),
                                                    "",
                                                    1,
                                                    null,
                                                    false
                                                )
                                                return@showAlertDialog
                                            }
                                        }
                                        colorList.removeAt(i)
                                    }
                                }
                            }
                        }
                    }
                    // The row and the shared summary fields are cleared together, so a later
                    // updatePurchaseSummary does not carry old PRs.
                    materialList[position].purchaseMapping = ArrayList()
                    materialList[position].purchaseNumbers = ""
                    materialList[position].purchaseIds = ""
                    purchaseNumbers = ""
                    purchaseMasterIds = ""
                    // With no colors left, the total becomes "0.0" directly instead of going
                    // through calculateColorTotal.
                    materialList[position].colorTotal =
                        if (materialList[position].colorList.isNotEmpty()) {
                            calculateColorTotal(materialList[position].colorList)
                        } else {
                            0.0.toString()
                        }
                    materialAdapter!!.notifyItemChanged(position)
                    // Database changes made by this removal are pushed through startSyncData.
                    AppUtils.startSyncData(this)
                }
            }, true, true
        )
    }

    /**
     * Picks the alert text from which arguments are non-empty: only colors gives the "Used Colors"
     * message, only PRs gives the "not found" warning, and both give one combined message. When
     * both are empty nothing is shown.
     */
    private fun showMappingWarning(editTextPRNumber: String?, missingColor: String?) {
        val dismissListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

        if (!StringUtils.isNullOrEmpty(missingColor) && StringUtils.isNullOrEmpty(
                editTextPRNumber
            )
        ) {
            AppUtils.showAlertDialog(this@AddMaterialInfoActivity,
                "Used Colors",
                "$missingColor cannot be mapped as the colors are totally used in other jobslips.",
                getString(R.string.ok), "", dismissListener,
                true, true
            )
        } else if (StringUtils.isNullOrEmpty(missingColor) && !StringUtils.isNullOrEmpty(
                editTextPRNumber
            )
        ) {
            AppUtils.showAlertDialog(this@AddMaterialInfoActivity,
                "PR not mapped",
                "Warning: Listed color not found in $editTextPRNumber.",
                getString(R.string.ok), "", dismissListener,
                true, true
            )
        } else if (!StringUtils.isNullOrEmpty(missingColor) && !StringUtils.isNullOrEmpty(
                editTextPRNumber
            )
        ) {
            AppUtils.showAlertDialog(this@AddMaterialInfoActivity,
                "",
                "Warning: Listed color not found in $editTextPRNumber\n$missingColor cannot be mapped as they are totally used in other jobslips.",
                getString(R.string.ok), "", dismissListener,
                true, true
            )
        }
    }

    /**
     * Always requests type 7 with request code 13. The approve setting picks the specific or
     * unspecific material mode. With a row given, the row's current material id is sent along with
     * the ids from DialogImageUtils.getMaterialIdsExcept. A non-empty id list makes the result
     * fill only that row, while an empty one sets selectionPending so the result replaces the
     * whole list. A null row leaves selectionPending as it was.
     */
    private fun openMaterialSelector(materialModel: MaterialInfoModel?) {
        val intent: Intent?
        intent = Intent(this, SelectMaterialActivity::class.java)
        if (!StringUtils.isApproveEnabled(this)) {
            intent.putExtra("extra_is_unspecific", true)
            intent.putExtra("extra_is_approve", false)
        } else {
            intent.putExtra("extra_is_approve", true)
            intent.putExtra("extra_is_unspecific", false)
        }
        intent.putExtra(
            "extra_type", 7
        )
        intent.putExtra(
            "extra_title",
            getString(R.string.select_material)
        )
        if (materialModel != null) {
            intent.putExtra("extra_id", materialModel.materialId)
            val selection = DialogImageUtils.getMaterialIdsExcept(
                materialList, materialModel.materialId
            )
            if (selection != null && selection.size > 0) {
                intent.putExtra("extra_selection", true)
                intent.putExtra("extra_list_data", selection)
                selectionPending = false
            } else {
                selectionPending = true
            }
        }
        startActivityForResult(
            intent,
            13
        )
    }

    /**
     * Request code 15. A row without a material id opens nothing, so tapping its PR field has no
     * effect.
     */
    private fun openInwardList(materialId: String?, purchaseList: ArrayList<PurchaseModel>) {
        val intent: Intent?
        intent = Intent(this, InwardListActivity::class.java)
        if (!StringUtils.isNullOrEmpty(materialId)) {
            intent.putExtra("extra_id", materialId)
            intent.putExtra("extra_data", purchaseList)
            intent.putExtra("extra_is_job_slip", true)
            startActivityForResult(intent, 15)
        }
    }

    /**
     * Request code 37, whose result replaces the row's color list and unit in onActivityResult.
     */
    private fun openColorSelector(materialTransactionId: String?, target: ArrayList<ColorExpandableItem>?) {
        val intent: Intent?
        intent = Intent(this, SelectMaterialColorActivity::class.java)

        intent.putExtra("extra_material_trans_id", materialTransactionId)
        intent.putExtra("extra_data", target)
        intent.putExtra("extra_job_id", jobSlipId)
        intent.putExtra("extra_type", 1)

        startActivityForResult(intent, 37)
    }

    /**
     * Stores the taka text and its total in the row at selectedPosition. The total later decides
     * save validation and the default color. The whole list is redrawn rather than just the one
     * row.
     */
    override fun onSave(selectedTaka: String, total: Double) {
        val materialModel = materialAdapter!!.data[selectedPosition] as MaterialInfoModel
        materialModel.total = total
        materialModel.taka = selectedTaka
        materialModel.takaData =
            AppUtils.formatMeterList(materialModel.taka, materialModel.unitName)
        materialAdapter!!.notifyDataSetChanged()

    }

    // Cuts the mapped purchases down so that together they cover only the color's quantity
    private fun splitMappedPurchases(colorsMaster: ColorsMaster?): ArrayList<ColorsMaster> {
        // The mapped entries are changed in place. For a color of 100 with mapped 60, 50 and 30,
        // the result keeps 60, trims the second to 40 and sets the third to 0. A null argument
        // throws at the !!.
        var colorQuantity = colorsMaster!!.colorQuantity
        val list: ArrayList<ColorsMaster> = ArrayList()
        for (i in 0 until colorsMaster.mappedPurchaseList.size) {
            if (colorQuantity >= colorsMaster.mappedPurchaseList[i].quantity) {
                colorQuantity -= colorsMaster.mappedPurchaseList[i].quantity
                list.add(colorsMaster.mappedPurchaseList[i])
            } else if (colorQuantity <= colorsMaster.mappedPurchaseList[i].quantity) {
                colorsMaster.mappedPurchaseList[i].quantity = colorQuantity
                colorQuantity -= colorsMaster.mappedPurchaseList[i].quantity
                list.add(colorsMaster.mappedPurchaseList[i])
            } else if (colorQuantity == 0.0) {
                colorsMaster.mappedPurchaseList[i].quantity = 0.0
                list.add(colorsMaster.mappedPurchaseList[i])
            }
        }
        return list
    }

    /**
     * Removes one mapped purchase from one color after confirmation. The positions are validated
     * before anything is touched. The color is either dropped or reduced, the PR mapping is
     * dropped once no color uses it, and a sync starts.
     */
    fun removeMappedPurchase(parentPosition: Int?, colorPosition: Int?, purchasePosition: Int?) {
        AppUtils.showAlertDialog(this, getString(R.string.delete),
            getString(R.string.delete_order_details),
            getString(R.string.yes), getString(R.string.no),
            { dialog, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (materialList.isNotEmpty()
                        && parentPosition!! >= 0 && parentPosition < materialList.size
                    ) {
                        if (materialList[parentPosition].colorList.isNotEmpty()
                            && colorPosition!! >= 0 && colorPosition < materialList[parentPosition].colorList.size
                        ) {
                            val color = materialList[parentPosition].colorList[colorPosition].color!!
                            if (color.mappedPurchaseList.isNotEmpty()
                                && purchasePosition!! >= 0 && purchasePosition < color.mappedPurchaseList.size
                            ) {
                                val master = color.mappedPurchaseList[purchasePosition]
                                dialog.dismiss()
                                hasChanges = true
                                val purchaseMasterId = master!!.purchaseMasterId
                                val quantity = master.quantity
                                // The item mapping record is deleted only if it was saved before.
                                // A failure leaves the in-memory lists unchanged.
                                if (!StringUtils.isNullOrEmpty(master.purchaseMaterialItemId)) {
                                    val remove = JobCardApplication.database.deleteRecord(
                                        JobslipMaterialPurchaseItemMappingTable.tableName,
                                        JobslipMaterialPurchaseItemMappingTable.primaryKey,
                                        master.purchaseMaterialItemId!!,
                                        master.isLocal
                                    )
                                    if (remove <= 0) {
                                        AppUtils.showSnackbar(
                                            this,
                                            FB<LinearLayout>(R.id.lnr_main),
                                            resources.getString(R.string.error),
                                            "",
                                            1,
                                            null,
                                            false
                                        )
                                        return@showAlertDialog
                                    }
                                }
                                materialList[parentPosition].colorList[colorPosition].color.mappedPurchaseList.removeAt(purchasePosition)
                                // When the removed quantity equals the color's whole quantity, the
                                // color record is deleted and the color is removed. Otherwise only
                                // the quantity drops. For example, a color of 50 loses 30 and
                                // becomes 20, but a color of 30 losing 30 is removed.
                                if (quantity == materialList[parentPosition].colorList[colorPosition].color.colorQuantity) {
                                    val colorMaster = materialList[parentPosition].colorList[colorPosition].color
                                    colorMaster.colorQuantity =
                                        sumColorsMasterQuantity(colorMaster.mappedPurchaseList)
                                    materialList[parentPosition].colorTotal =
                                        calculateColorTotal(materialList[parentPosition].colorList)
                                    val jobslipMatColorID =
                                        materialList[parentPosition].colorList[colorPosition].color.jobslipMatColorID!!
                                    if (!StringUtils.isNullOrEmpty(jobslipMatColorID)) {
                                        val remove = JobCardApplication.database.deleteRecord(
                                            JobslipMaterialColorTable.tableName,
                                            JobslipMaterialColorTable.primaryKeyColumn,
                                            materialList[parentPosition].colorList[colorPosition].color.jobslipMatColorID!!,
                                            materialList[parentPosition].colorList[colorPosition].color.isLocal
                                        )
                                        if (remove <= 0) {
                                            AppUtils.showSnackbar(
                                                this,
                                                FB<LinearLayout>(R.id.lnr_main),
                                                resources.getString(R.string.error),
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                            return@showAlertDialog
                                        }
                                    }
                                    materialList[parentPosition].colorList.removeAt(colorPosition)
                                } else {
                                    val colorMaster = materialList[parentPosition].colorList[colorPosition].color
                                    colorMaster.colorQuantity = colorMaster.colorQuantity - master.quantity
                                }
                                // A PR still used by another color stays mapped. Otherwise its
                                // mapping record is deleted and removed, and the row's PR summary
                                // is rebuilt, or cleared when no mapping remains.
                                if (materialList[parentPosition].purchaseMapping.isNotEmpty()) {
                                    val isPrStillAvailable = isPurchaseStillMapped(
                                        materialList[parentPosition].colorList, purchaseMasterId
                                    )
                                    Logger.logErrorTrace("isPrStillAvailable = $isPrStillAvailable")
                                    if (!isPrStillAvailable) {
                                        for (i in materialList[parentPosition].purchaseMapping.indices) {
                                            if (purchaseMasterId == materialList[parentPosition].purchaseMapping[i].purchaseMasterId) {
                                                if (!StringUtils.isNullOrEmpty(materialList[parentPosition].purchaseMapping[i].purchaseMatMapId)) {
                                                    val remove = JobCardApplication.database.deleteRecord(
                                                        JobslipMaterialPurchaseMappingTable.tableName,
                                                        JobslipMaterialPurchaseMappingTable.primaryKey,
                                                        materialList[parentPosition].purchaseMapping[i].purchaseMatMapId!!,
                                                        materialList[parentPosition].purchaseMapping[i].isLocal
                                                    )
                                                    if (remove <= 0) {
                                                        AppUtils.showSnackbar(
                                                            this,
                                                            FB<LinearLayout>(R.id.lnr_main),
                                                            resources.getString(R.string.error),
                                                            "",
                                                            1,
                                                            null,
                                                            false
                                                        )
                                                        return@showAlertDialog
                                                    }
                                                }
                                                materialList[parentPosition].purchaseMapping.removeAt(i)
                                                // When the last mapping is gone, the row and shared
                                                // summary fields are cleared instead of rebuilt.
                                                if (materialList[parentPosition].purchaseMapping.isEmpty()) {
                                                    materialList[parentPosition].purchaseMapping = ArrayList()
                                                    materialList[parentPosition].purchaseNumbers = ""
                                                    materialList[parentPosition].purchaseIds = ""
                                                    purchaseNumbers = ""
                                                    purchaseMasterIds = ""
                                                    break
                                                }
                                                updatePurchaseSummary(materialList[parentPosition].purchaseMapping)
                                                materialList[parentPosition].purchaseIds = this.purchaseMasterIds
                                                materialList[parentPosition].purchaseNumbers = this.purchaseNumbers
                                                break
                                            }
                                        }
                                    }
                                }
                                // The total is refreshed after any removal, whether the color was
                                // dropped or reduced.
                                materialList[parentPosition].colorTotal =
                                    calculateColorTotal(materialList[parentPosition].colorList)
                                materialAdapter!!.notifyItemChanged(parentPosition)
                                AppUtils.startSyncData(this)
                            }
                        }
                    }
                }
            }, true, true
        )
    }

    /**
     * Returns true when any color has a mapped purchase with this purchaseMasterId. The break only
     * ends the inner loop, so later colors are still scanned, which does not change the result.
     */
    private fun isPurchaseStillMapped(
        colorList: ArrayList<ColorExpandableItem>?,
        purchaseMasterId: String?
    ): Boolean {
        var isAvailable = false
        if (colorList != null && colorList.isNotEmpty()) {
            for (i in colorList.indices) {
                if (colorList[i].color.mappedPurchaseList.isNotEmpty()) {
                    for (j in colorList[i].color.mappedPurchaseList.indices) {
                        if (colorList[i].color.mappedPurchaseList[j].purchaseMasterId == purchaseMasterId!!) {
                            isAvailable = true
                            break
                        }
                    }
                }
            }
        }
        return isAvailable
    }

    // Totals entered in the calculator dialog are not used on this screen
    override fun onCalculate(avg: String?, quantity: String?, total: String?, position: Int) {
    }

    /**
     * Reduces each row's mappings to the purchases referenced by at least one mapped item with a
     * positive quantity. For example, mappings A and B with items A 20 and B 0 leave only A. A row
     * where nothing is referenced keeps its mappings unchanged.
     */
    private fun syncPurchaseMappings(list: ArrayList<MaterialInfoModel>) {

        for (i in list.indices) {
            val purchaseList: ArrayList<PurchaseModel> = ArrayList()
            if (list[i].colorList.isNotEmpty() && list[i].purchaseMapping.isNotEmpty()) {
                for (index in list[i].colorList.indices) {
                    if (list[i].colorList[index].color.mappedPurchaseList.isNotEmpty()) {
                        for (j in list[i].colorList[index].color.mappedPurchaseList.indices) {
                            for (k in list[i].purchaseMapping.indices) {
                                if (list[i].colorList[index].color.mappedPurchaseList[j].quantity > 0) {
                                    if (list[i].purchaseMapping[k].purchaseMasterId == list[i].colorList[index].color.mappedPurchaseList[j].purchaseMasterId
                                    ) {
                                        if (!purchaseList.contains(list[i].purchaseMapping[k]))
                                            purchaseList.add(list[i].purchaseMapping[k])
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (purchaseList.isNotEmpty()) {
                list[i].purchaseMapping = purchaseList
            }
        }
    }

    /**
     * Adds up colorQuantity over all colors and formats the sum through AppUtils.formatDecimal.
     * For example, 12.5 and 7.5 give formatDecimal(20.0). A null or empty list gives
     * formatDecimal(0.0).
     */
    private fun calculateColorTotal(colorList: ArrayList<ColorExpandableItem>?): String {
        var total = 0.0
        if (colorList != null && colorList.isNotEmpty()) {
            for (j in colorList.indices) {
                val master = colorList[j].color
                total += master.colorQuantity.toDouble()
            }
        }
        return AppUtils.formatDecimal(total)
    }

    /**
     * For each color with mapped purchases, the purchases are sorted and their total is compared
     * with the color quantity. If purchases exceed it, they are cut down by splitMappedPurchases.
     * If the color exceeds them, the color's own object is appended with its quantity set to the
     * difference, so 100 against mapped 70 adds an entry of 30. If they are equal, the quantity is
     * reset to the total. Colors without mapped purchases are left alone.
     */
    private fun normalizeColorMappings(colorList: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem>? {
        if (colorList != null && colorList.isNotEmpty()) {
            for (i in colorList.indices) {
                if (colorList[i].color.mappedPurchaseList.isNotEmpty()) {
                    // Order mapped purchases by PR number
                    if (colorList[i].color.mappedPurchaseList.size > 1)
                        colorList[i].color.mappedPurchaseList.sortWith(
                            Comparator { first, second -> first.prNumber.compareTo(second.prNumber) }
                        )

                    val total = sumColorsMasterQuantity(colorList[i].color.mappedPurchaseList)
                    if (total > colorList[i].color.colorQuantity) {
                        colorList[i].color.colorQuantity = colorList[i].color.colorQuantity
                        colorList[i].color.mappedPurchaseList =
                            splitMappedPurchases(colorList[i].color)
                    } else if (colorList[i].color.colorQuantity > total) {
                        val diff = colorList[i].color.colorQuantity - total
                        val myColor: ColorsMaster = colorList[i].color
                        myColor.quantity = diff
                        colorList[i].color.mappedPurchaseList.add(myColor)
                    } else {
                        colorList[i].color.colorQuantity = total
                    }
                }
            }
        }
        return colorList
    }

    /**
     * Builds a one-item list holding a parent "No Color" entry carrying the given quantity. An
     * empty unit id becomes 0, and any other unit id must parse as an integer.
     */
    fun buildDefaultColorList(
        quantity: Double,
        unitId: String,
        unitName: String
    ): ArrayList<ColorExpandableItem> {

        val defaultColorItem = ColorExpandableItem(ColorsMaster())
        defaultColorItem.color.colorId = "701"
        defaultColorItem.color.quantity = quantity
        defaultColorItem.color.colorQuantity = quantity
        defaultColorItem.color.unitId =
            if (StringUtils.isNullOrEmpty(unitId)) 0 else unitId.toInt()
        defaultColorItem.color.unitName = unitName
        defaultColorItem.color.colorName = "No Color"
        defaultColorItem.color.isParent = true

        val colorList: ArrayList<ColorExpandableItem> =
            ArrayList<ColorExpandableItem>()
        colorList.add(defaultColorItem)
        return colorList
    }

    companion object {
        /**
         * Every trailing-separator trim in this class cuts exactly this string's length, so all
         * joined lists must use this same separator.
         */
        private const val SEPARATOR = ", "
    }

    /**
     * Resets the shared summary fields, then rebuilds them from the given purchases. Entries
     * without a number add no number. Entries without a master id add no id, quantity or taka.
     * When a jobSlipTaka is present it must be a JSON object with a "quantity" array, whose items
     * are appended to quantityJson and formatted into takaSummary.
     */
    private fun updatePurchaseSummary(list: ArrayList<PurchaseModel>?) {
        this.takaSummary = ""
        this.purchaseNumbers = ""
        this.purchaseMasterIds = ""
        this.quantityJson = JSONArray()
        this.totalQuantity = 0.0
        val prNumberBuilder: StringBuilder = StringBuilder()
        if (!StringUtils.isNullOrEmpty(purchaseNumbers)) {
            prNumberBuilder.append(purchaseNumbers).append(SEPARATOR)
        }
        val prMasterIdBuilder: StringBuilder = StringBuilder()
        if (!StringUtils.isNullOrEmpty(purchaseMasterIds)) {
            prMasterIdBuilder.append(purchaseMasterIds).append(SEPARATOR)
        }

        if (list != null && list.size > 0) {
            for (i in 0 until list.size) {
                if (!StringUtils.isNullOrEmpty(list[i].purchaseNumber)) {
                    prNumberBuilder.append(list[i].purchaseNumber!!.trim()).append(SEPARATOR)
                }
                if (!StringUtils.isNullOrEmpty(list[i].purchaseMasterId)) {
                    prMasterIdBuilder.append(list[i].purchaseMasterId.toString().trim()).append(SEPARATOR)

                    this.totalQuantity += list[i].totalQuantity

                    var quantityArray = JSONArray()
                    if (!StringUtils.isNullOrEmpty(list[i].jobSlipTaka)) {
                        quantityArray = JSONObject(list[i].jobSlipTaka!!)
                            .optJSONArray("quantity")!!
                    }

                    for (j in 0 until quantityArray.length()) {
                        this.quantityJson.put(quantityArray[j])
                    }
                    val takaFormatted: String? =
                        AppUtils.formatMeterList(quantityArray.toString(), list[i].unitName)
                    if (!StringUtils.isNullOrEmpty(takaFormatted)) {
                        // Formatted taka pieces are joined with ", ", and the separator is added
                        // only once something is already present.
                        this.takaSummary += (if (StringUtils.isNullOrEmpty(this.takaSummary)) "" else ", ") + takaFormatted
                    }
                }
            }
        }


        // "PR-1, PR-2, " becomes "PR-1, PR-2". An empty result stays empty.
        this.purchaseNumbers = prNumberBuilder.toString()
        if (this.purchaseNumbers.contains(SEPARATOR)) {
            this.purchaseNumbers = this.purchaseNumbers.substring(
                0,
                this.purchaseNumbers.length - SEPARATOR.length
            )
        }

        this.purchaseMasterIds = prMasterIdBuilder.toString()
        if (this.purchaseMasterIds.contains(SEPARATOR)) {
            this.purchaseMasterIds = this.purchaseMasterIds.substring(
                0,
                this.purchaseMasterIds.length - SEPARATOR.length
            )
        }
    }

    /**
     * A row that was never saved is removed at once without asking. For a saved row, after
     * confirmation, the material record is deleted and its colors and notes are set to status 0.
     * applyTableActions(2, ...) then runs, and the item mappings are set to status 0 before a sync
     * starts.
     */
    fun confirmDeleteMaterial(position: Int) {
        if (StringUtils.isNullOrEmpty(materialAdapter!!.data[position].materialTransId)) {
            refreshMaterialRow(position)
            return
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete),
            getString(R.string.delete_order_details),
            getString(R.string.yes), getString(R.string.no),
            { dialog, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    hasChanges = true
                    if (!StringUtils.isNullOrEmpty(
                            materialAdapter!!.data[position].materialTransId
                        )
                    ) {
                        val remove =
                            JobCardApplication.database.deleteRecord(
                                JobslipMaterialInfoTable.tableName,
                                JobslipMaterialInfoTable.primaryKey,
                                materialAdapter!!.data[position].materialTransId!!,
                                materialAdapter!!.data[position].isLocal
                            )
                        // Colors and notes are set to status 0 by the material key before the
                        // delete result is checked. A failed delete therefore still leaves those
                        // status changes in place.
                        JobCardApplication.database.updateRecordStatus(
                            JobslipMaterialColorTable.tableName,
                            JobslipMaterialColorTable.jobSlipMatInfoKeyColumn,
                            materialAdapter!!.data[position].materialTransId!!,
                            materialAdapter!!.data[position].isLocal, 0
                        )
                        JobCardApplication.database.updateRecordStatus(
                            NotesTable.tableName, NotesTable.transactionMasterId,
                            materialAdapter!!.data[position].materialTransId!!,
                            materialAdapter!!.data[position].isLocal, 0
                        )

                        applyTableActions(
                            2,
                            JobslipMaterialInfoTable.tableName,
                            JobslipMaterialInfoTable.primaryKey,
                            JobslipMaterialInfoTable.primaryKey,
                            materialAdapter!!.data[position].materialTransId!!,
                            0
                        )

                        if (remove <= 0) {
                            AppUtils.showSnackbar(
                                this,
                                FB<LinearLayout>(R.id.lnr_main),
                                resources.getString(R.string.error),
                                "",
                                1,
                                null,
                                false
                            )
                            return@showAlertDialog
                        }
                        // Item mappings are set to status 0 by each mapping's id, using the
                        // material row's isLocal rather than the mapping's own.
                        if (materialAdapter!!.data[position].purchaseMapping.isNotEmpty()) {
                            for (i in 0 until materialAdapter!!.data[position].purchaseMapping.size) {
                                Logger.logErrorTrace("purchaseMapping materialTransId = ${materialAdapter!!.data[position].materialTransId}")
                                Logger.logErrorTrace("purchaseMapping = ${materialAdapter!!.data[position].purchaseMapping[i].purchaseMatMapId}")
                                if (!StringUtils.isNullOrEmpty(
                                        materialAdapter!!.data[position].purchaseMapping[i].purchaseMatMapId
                                    )
                                ) {
                                    JobCardApplication.database.updateRecordStatus(
                                        JobslipMaterialPurchaseItemMappingTable.tableName,
                                        JobslipMaterialPurchaseItemMappingTable.purchaseMappingKey,
                                        materialAdapter!!.data[position].purchaseMapping[i].purchaseMatMapId!!,
                                        materialAdapter!!.data[position].isLocal, 0
                                    )

                                }
                            }
                        }

                        AppUtils.startSyncData(this)
                    }
                    // Runs after every confirmed delete, including when the row had no key.
                    refreshMaterialRow(position)
                }
            }, true, true
        )
    }

    /**
     * Removes the row from the adapter and then points materialList at the adapter's data. If no
     * rows remain, a blank Meter row is added to materialList and the shared PR summary is
     * cleared, so the list is never left empty.
     */
    fun refreshMaterialRow(position: Int) {
        this.materialAdapter!!.remove(position)
        this.materialAdapter!!.notifyItemChanged(position)
        if (this.materialAdapter != null && !this.materialAdapter!!.data.isNullOrEmpty()) {
            materialList = this.materialAdapter!!.data as ArrayList<MaterialInfoModel>
        }
        Logger.logErrorTrace("materialList AD= ${materialList.size}")
        if (materialList.size == 0) {
            val materialModel = MaterialInfoModel()
            materialModel.unitId = "1"
            materialModel.unitName = "Meter"
            materialModel.isTakaAvailable = true
            purchaseNumbers = ""
            purchaseMasterIds = ""
            materialList.add(materialModel)
        }
        Logger.logErrorTrace("materialList ADB= ${materialList.size}")
    }

    /**
     * Out-of-range positions return without a dialog. After confirmation, applyTableActions(4,
     * ...) is called with the color's transaction id. The color is removed from the row and the
     * total refreshed, whether or not the returned id is positive.
     */
    fun deleteColor(position: Int, colorPos: Int) {
        if (position >= materialAdapter!!.data.size) return
        val colorList = materialAdapter!!.data[position].colorList

        if (colorPos >= colorList.size) return

        AppUtils.showAlertDialog(this, getString(R.string.delete),
            getString(R.string.color_delete_mesg),
            getString(R.string.yes), getString(R.string.no),
            { dialog, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    val id = applyTableActions(
                        4,
                        JobslipMaterialColorTable.tableName,
                        JobslipMaterialColorTable.primaryKeyColumn,
                        JobslipMaterialColorTable.primaryKeyColumn,
                        colorList[colorPos].color.colorTransId!!,
                        0
                    )

                    if (id <= 0) {
                        AppUtils.showSnackbar(
                            this,
                            FB<LinearLayout>(R.id.lnr_main),
                            getString(R.string.error),
                            "",
                            1,
                            null,
                            false
                        )
                    }


                    colorList.removeAt(colorPos)
                    materialAdapter!!.data[position].colorList = colorList
                    materialAdapter!!.data[position].colorTotal = calculateColorTotal(colorList)
                    materialAdapter!!.notifyItemChanged(position)
                    dialog.dismiss()
                }
            }, true, true
        )
    }


}
