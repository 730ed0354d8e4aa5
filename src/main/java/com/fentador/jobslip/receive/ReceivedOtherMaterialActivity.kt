/*
 * Records received "other material" for one job slip receive-return entry and writes it as rows of
 * the receive-return material transaction table. initViews reads the job and receive ids from the
 * intent, loads the units and sets a default unit, then in edit mode showEditMode and loadHistory
 * fill the two MaterialInfoModel objects and the color list from stored rows. Pickers report back
 * through onActivityResult (request 15 for colors, 16 for materials), the unit popup through
 * onScrollStateChanged and the taka dialog through onSave, and isUsedMaterial decides which model
 * a unit or material pick goes to. saveMaterial writes color rows or a single material row, then
 * saves or deletes the used-material row, starts a sync and finishes.
 */
package com.fentador.jobslip.receive

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnScrollStateListener
import com.fentador.R
import com.fentador.SelectionActivity
import com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.jobslip.create.ColorInfoAdapter
import com.fentador.jobslip.create.SelectMaterialColorActivity
import com.fentador.jobslip.preview.JobSlipItem
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.ReceivedReturnModel
import com.fentador.model.UnitsMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.received_other_material.*

class ReceivedOtherMaterialActivity : BaseToolbarActivity(), AddTakaDialogFragment.TakaSaveListener, OnScrollStateListener {

    // Both unit fields share this one popup; it holds the latest one shown so dismissUnitPopup can
    // close it after a pick.
    private var unitPopup: PopupWindow? = null

    // Built in initViews and used only by onSave to style the taka text, so onSave must not run
    // before initViews.
    private lateinit var regularSpan: TypefaceSpan
    private lateinit var mediumSpan: TypefaceSpan

    // Loaded in initViews; onScrollStateChanged indexes it with the position the unit popup
    // reports.
    private var unitList: ArrayList<UnitsMaster>? = null

    private var colorAdapter: ColorInfoAdapter? = null
    private var takaDialog: AddTakaDialogFragment? = null

    private var isEdit: Boolean = false
    private var isSaved: Boolean = false
    // Tells the shared callbacks which model to update: true targets usedMaterialModel, false
    // targets materialInfoModel. It is set before the unit popup or the material picker opens.
    private var isUsedMaterial = false

    private var receivedReturn: ReceivedReturnModel? = null

    // Holds the received material, including its color list, taka and quantity; the color adapter
    // is built on its colorList.
    private var materialInfoModel = MaterialInfoModel()
    // Holds the optional used material, which saveMaterial writes only while check_used is ticked.
    private var usedMaterialModel = MaterialInfoModel()

    private var jobId = ""
    private var receiveId = ""

    // Keeps a model's quantity in step with its field as the user types. One class serves both
    // quantity fields and picks the model by view id, and an empty field stores 0.0.
    private inner class QuantityWatcher(private val editText: EditText?) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            if (editText == null) return
            val value = editText.text.toString()
            if (value.trim().startsWith(".", true)) {
                // This prefixes "0", so ".5" becomes "0.5". The setText re-enters this watcher,
                // and the re-entry stops because "0.5" does not start with "." and parses as 0.5.
                editText.setText("0" + value.trim())
            }
            if (editText.id == R.id.edt_qty) {
                materialInfoModel.quantity = if (editText.text.toString().trim().isNotEmpty()) editText.text.toString().trim().toDouble() else 0.0
            } else if (editText.id == R.id.edt_used_qty) {
                usedMaterialModel.quantity = if (editText.text.toString().trim().isNotEmpty()) editText.text.toString().trim().toDouble() else 0.0
            }
        }
    }

    override fun onBackPressed() {
        if (isSaved) {
            confirmLeave(false, getString(R.string.receive_other_procesed_msg))
        } else {
            finish()
        }
    }

    // The layout must be set before binding and before initViews touches the synthetic views.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.received_other_material)
        ButterKnife.bind(this)

        bindViews()
        setTitleText(getString(R.string.receive_other_procesed_msg))
        setBackArrowIcon()
        hideRightMenu()

        initViews()
    }

    // In edit mode the received-by field is locked and filled from the stored user name. The date
    // is converted from the stored ISO-like pattern to the display pattern, or set to the current
    // time when no receive record is found; loadHistory then fills the material fields.
    private fun showEditMode() {
        receivedReturn = JobCardApplication.database.getReceivedReturn(receiveId)
        edt_received_by.isFocusable = false
        edt_received_by.isClickable = false
        btn_save.text = getString(R.string.update)
        edt_received_by.setText(PrefsStore.getString2("key_user_name", ""))
        if (receivedReturn != null) {
            edt_recieved_challan.setText(receivedReturn!!.challanNumber)
            edt_date.setText(AppUtils.formatDate(receivedReturn!!.processedDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))
        } else {
            edt_date.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"))
        }
        lnr_edit.visibility = View.VISIBLE
        loadHistory()
    }

    private fun bindClickListeners() {

        btn_cancel.setOnClickListener {
            hideKeyboard()
            onBackPressed()
        }

        edt_material.setOnClickListener {
            hideKeyboard()
            openMaterialSelection(false)
        }

        edt_used_material.setOnClickListener {
            hideKeyboard()
            openMaterialSelection(true)
        }

        // isUsedMaterial is set before the popup opens, because the pick comes back through
        // onScrollStateChanged, which has no other way to know which field was tapped.
        edt_material_unit.setOnClickListener {
            hideKeyboard()
            isUsedMaterial = false
            unitPopup = AppUtils.showUnitPopup(this, unitList, this)
            unitPopup!!.showAsDropDown(edt_material_unit, 0, -20)
        }

        edt_used_material_unit.setOnClickListener {
            hideKeyboard()
            isUsedMaterial = true
            unitPopup = AppUtils.showUnitPopup(this, unitList, this)
            unitPopup!!.showAsDropDown(edt_used_material_unit, 0, -20)

        }

        // The dialog gets the current taka and unit name, and reports back through onSave because
        // this activity is set as its listener.
        btn_add_taka.setOnClickListener {
            hideKeyboard()
            val transaction = supportFragmentManager.beginTransaction()
            val prev = supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                transaction.remove(prev)
            }
            transaction.addToBackStack(null)
            takaDialog = AddTakaDialogFragment.newInstance(materialInfoModel.taka, materialInfoModel.unitName)
            takaDialog!!.setSaveListener(this)
            takaDialog!!.show(supportFragmentManager, "dialog")
        }

        btn_add_color.setOnClickListener {

            // An empty id opens color selection to add a color instead of editing one.
            openColorSelection("")
        }

        btn_save.setOnClickListener {
            saveMaterial()
        }

        // The used-material section is only expanded or collapsed here; saveMaterial reads
        // check_used.isChecked to decide whether to save or delete the used row.
        check_used.setOnClickListener {
            if (lnt_used.visibility == View.VISIBLE) {
                AppUtils.collapseView(lnt_used, null)
            } else {
                AppUtils.expandViewWithArrow(lnt_used, null)
            }
        }

        btn_add_note.setOnClickListener {
            hideKeyboard()
            AppUtils.openAddNote(this, jobId, receiveId, 3)
        }
    }

    // Focus moves to lnr_main first so that no edit field keeps focus when the keyboard is hidden.
    private fun hideKeyboard() {
        lnr_main.requestFocus()
        StringUtils.hideKeyboard(this)
    }

    private fun initViews() {

        rv_color.isNestedScrollingEnabled = false

        edt_qty.addTextChangedListener(QuantityWatcher(edt_qty))
        edt_used_qty.addTextChangedListener(QuantityWatcher(edt_used_qty))

        // The selector fields cannot take focus, so a tap runs their click listener instead of
        // opening the keyboard.
        edt_material.isFocusable = false
        edt_material.isFocusableInTouchMode = false
        edt_used_material.isFocusable = false
        edt_used_material.isFocusableInTouchMode = false
        edt_material_unit.isFocusable = false
        edt_material_unit.isFocusableInTouchMode = false
        edt_used_material_unit.isFocusable = false
        edt_used_material_unit.isFocusableInTouchMode = false

        // Both extras are required; the !! throws if the starting intent leaves either out.
        jobId = intent.getStringExtra("extra_job_id")!!
        receiveId = intent.getStringExtra("extra_id")!!
        isEdit = intent.getBooleanExtra("extra_edit", false)

        unitList = JobCardApplication.database.getUnits("")

        // Until a unit is picked, the received material defaults to unit name "Meter" with id "1".
        materialInfoModel.unitName = "Meter"
        materialInfoModel.unitId = "1"

        edt_material_unit.setText(materialInfoModel.unitName)

        val typefaceRegular = Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_regular))
        val typefaceMedium = Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_medium))
        regularSpan = CustomTypefaceSpan("", typefaceRegular)
        mediumSpan = CustomTypefaceSpan("", typefaceMedium)

        rv_color.layoutManager = LinearLayoutManager(this)
        colorAdapter = ColorInfoAdapter(this, materialInfoModel.colorList)
        rv_color.adapter = colorAdapter

        // Listeners are bound after the adapter and spans exist, and edit mode loads last because
        // loadHistory can replace the adapter and set field text that the quantity watchers react
        // to.
        bindClickListeners()

        if (isEdit) showEditMode()
    }

    // index is a position in unitList. Only the received material shows or hides the taka button
    // from the unit's isTakaActive flag, and the popup is closed after either pick.
    override fun onScrollStateChanged(index: Int) {
        if (isUsedMaterial) {
            usedMaterialModel.unitName = unitList!![index].unitName
            usedMaterialModel.unitId = unitList!![index].unitId.toString()
            usedMaterialModel.isTakaAvailable = unitList!![index].isTakaActive

            edt_used_material_unit.setText(usedMaterialModel.unitName)
        } else {
            materialInfoModel.unitName = unitList!![index].unitName
            materialInfoModel.unitId = unitList!![index].unitId.toString()
            materialInfoModel.isTakaAvailable = unitList!![index].isTakaActive

            // Add taka for material
            btn_add_taka.visibility = if (materialInfoModel.isTakaAvailable) View.VISIBLE else View.GONE

            edt_material_unit.setText(materialInfoModel.unitName)
        }
        dismissUnitPopup()
    }

    // The current color list goes to the picker, and request code 15 makes onActivityResult
    // replace colorList with the list it returns.
    private fun openColorSelection(id: String) {
        hideKeyboard()
        val intent = Intent(this, SelectMaterialColorActivity::class.java)
        intent.putExtra("extra_data", materialInfoModel.colorList)
        intent.putExtra("extra_job_id", jobId)
        intent.putExtra("extra_id", id)
        intent.putExtra("extra_type", 4)
        startActivityForResult(intent, 15)
    }

    // Request code 16 routes the answer back to onActivityResult. The current material id of the
    // targeted model is passed so the picker can mark it, and extra_is_checked is the inverse of
    // isUsed.
    private fun openMaterialSelection(isUsed: Boolean) {
        isUsedMaterial = isUsed
        hideKeyboard()
        val intent = Intent(this, SelectionActivity::class.java)
        intent.putExtra("extra_is_checked", !isUsedMaterial)
        intent.putExtra("extra_type", 7)
        intent.putExtra("extra_show", isUsed)
        intent.putExtra("extra_job_id", jobId)
        intent.putExtra("extra_title", getString(R.string.select_material))
        intent.putExtra("extra_id", if (isUsed) usedMaterialModel.materialId else materialInfoModel.materialId)
        startActivityForResult(intent, 16)
    }

    private fun dismissUnitPopup() {
        if (unitPopup != null) unitPopup!!.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, and a null result Intent for either request is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 15) {
                if (data == null) return
                // The adapter's list is cleared, and the returned list becomes colorList;
                // refreshColorList then builds a new adapter on it.
                colorAdapter!!.getData().clear()
                materialInfoModel.colorList = data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                refreshColorList()
            } else if (requestCode == 16) {
                if (data == null) return
                val captureType = data.getIntExtra("extra_type", 0)
                // Only answers of type 7 are used, the same type sent by openMaterialSelection.
                if (captureType == 7) {
                    // A used material takes its quantity, transaction id and unit from the picker.
                    // A received material takes only its id and name, keeping the unit and
                    // quantity already entered.
                    if (isUsedMaterial) {
                        usedMaterialModel.materialId = data.getStringExtra("extra_id")!!
                        usedMaterialModel.materialName = data.getStringExtra("extra_title")!!
                        usedMaterialModel.quantity = data.getDoubleExtra("extra_count", 0.0)

                        usedMaterialModel.materialTransId = data.getStringExtra("extra_material_trans_id")
                        usedMaterialModel.unitId = data.getStringExtra("extra_item_type_id")!!
                        usedMaterialModel.unitName = data.getStringExtra("extra_unit")!!

                        // Setting the field fires QuantityWatcher, which writes the same formatted
                        // quantity back into usedMaterialModel.
                        edt_used_qty.setText(AppUtils.formatDecimalTwo(usedMaterialModel.quantity))
                        edt_used_material.setText(usedMaterialModel.materialName)
                        edt_used_material_unit.setText(usedMaterialModel.unitName)
                    } else {
                        materialInfoModel.materialId = data.getStringExtra("extra_id")!!
                        materialInfoModel.materialName = data.getStringExtra("extra_title")!!

                        edt_material.setText(materialInfoModel.materialName)
                    }
                }
            }
        }
    }

    // Rebuilds the color list view from materialInfoModel.colorList and shows the color panel in
    // place of the plain material panel when the list is not empty. An empty list leaves both
    // panels as they were.
    private fun refreshColorList() {
        materialInfoModel.colorTotal = calculateColorTotal(materialInfoModel.colorList).toString()
        colorAdapter = ColorInfoAdapter(this, materialInfoModel.colorList)
        rv_color.adapter = colorAdapter
        // This second call recomputes the total from the adapter's list. For colors of 10.0 and
        // 5.0, it labels "15.0".
        materialInfoModel.colorTotal = calculateColorTotal(colorAdapter!!.getData() as ArrayList<ColorExpandableItem>).toString()
        if (colorAdapter!!.getData().isNotEmpty()) {
            lnr_color_info.visibility = View.VISIBLE
            lnr_material_detail.visibility = View.GONE
        }

        // The click listener is registered again on each rebuild because every call creates a new
        // adapter.
        colorAdapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { baseQuickAdapter, view, position ->
            StringUtils.hideKeyboard(this)

            when (view!!.id) {
                R.id.btn_edit -> {
                    // Edit reopens color selection with the tapped color's id, and the result
                    // replaces the whole list through request 15.
                    val colorTemp = (colorAdapter!!.getData()[position] as ColorExpandableItem).color
                    openColorSelection(colorTemp.colorId!!)
                }
                R.id.btn_delete -> {

                    // A color that is already saved is deleted from the database too
                    val colorTemp = materialInfoModel.colorList[position].color
                    // A color with an empty transaction id has never been saved, so it only leaves
                    // the list. A saved one is deleted first, and on a failed delete an error
                    // shows and the row stays.
                    if (!StringUtils.isEmpty(colorTemp.jobslipReceiveMaterialTransId)) {
                        if (JobCardApplication.database.deleteRecord(JobSlipReceiveReturnMaterialTransactionTable.tableName,
                                JobSlipReceiveReturnMaterialTransactionTable.primaryKey,
                                materialInfoModel.colorList[position].color.jobslipReceiveMaterialTransId,
                                materialInfoModel.colorList[position].color.isLocal) <= 0) {
                            AppUtils.showSnackbar(this, lnr_main, resources.getString(R.string.error),
                                    "", 1, null, false)
                            return@OnItemChildClickListener
                        }
                    }

                    colorAdapter!!.getData().removeAt(position)
                    colorAdapter!!.notifyItemRemoved(position)
                    // After a removal, colorList and the total follow the adapter's list; when the
                    // last color goes, the panels swap back to the plain material inputs.
                    materialInfoModel.colorList = colorAdapter!!.getData() as ArrayList<ColorExpandableItem>
                    materialInfoModel.colorTotal = calculateColorTotal(colorAdapter!!.getData() as ArrayList<ColorExpandableItem>).toString()
                    colorAdapter!!.notifyDataSetChanged()
                    if (colorAdapter!!.getData().isEmpty()) {
                        lnr_color_info.visibility = View.GONE
                        lnr_material_detail.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    // Sums colorQuantity over the list and takes the unit name of the last item. For 10.0 and 5.5
    // in meters it returns 15.5 and sets colorUnit to that unit; an empty list gives 0.0 and an
    // empty unit name. It also sets the colorUnit field.
    private fun calculateColorTotal(colorList: ArrayList<ColorExpandableItem>): Double {
        var total = 0.0
        var unitName = ""
        for (i in colorList.indices) {
            total += colorList[i].color.colorQuantity
            unitName = colorList[i].color.unitName!!
        }
        materialInfoModel.colorUnit = unitName
        // The label is built from the sum computed here, in the same form that callers store.
        txt_color_total.text = java.lang.String.format(getString(R.string.total_s_s_jobslip), total.toString(), unitName)
        return total
    }

    // The toolbar back arrow goes through onBackPressed, the same as the system back key.
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    // Writes in a fixed order: first the color rows, then the single material row only if no color
    // row was written, then the used-material row. The first failed database write shows an error
    // and stops; rows written before it stay written.
    private fun saveMaterial() {
        hideKeyboard()

        if (StringUtils.isEmpty(materialInfoModel.materialName)) {
            // Select material
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.select_material),
                    "", 1, null, false)
            return
        }

        var isColorAdded = false
        for (j: Int in materialInfoModel.colorList.indices) {
            val colorsMaster = materialInfoModel.colorList[j].color
            // A color is written when its quantity is positive or when it already has a
            // transaction id, so a stored color edited down to 0 is still updated.
            if (materialInfoModel.colorList[j].color.colorQuantity > 0.0 || !StringUtils.isEmpty(colorsMaster.jobslipReceiveMaterialTransId)) {
                // New rows get a timestamp key, creation stamps, referenceId 0 and recordStatus 1.
                // Existing rows with isLocal 0 get referenceId 1, and every written row is then
                // marked isLocal 1.
                if (StringUtils.isEmpty(colorsMaster.jobslipReceiveMaterialTransId)) {
                    colorsMaster.jobslipReceiveMaterialTransId = AppUtils.buildTimestampKey(this)
                    colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                    colorsMaster.createdBy = AppUtils.getUserId()
                    colorsMaster.referenceId = 0
                    colorsMaster.recordStatus = 1
                } else if (colorsMaster.isLocal == 0) {
                    colorsMaster.referenceId = 1
                }
                isColorAdded = true

                // Each color row is tied to this receive id and the selected material, and its
                // quantity is copied from colorQuantity.
                colorsMaster.jobslipReceiveReturnId = receiveId
                colorsMaster.materialId = materialInfoModel.materialId
                colorsMaster.isLocal = 1
                colorsMaster.quantity = colorsMaster.colorQuantity
                colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                colorsMaster.modifiedBy = AppUtils.getUserId()
                // A result of zero or less from insertRecord counts as a failed write.
                if (JobCardApplication.database.insertRecord(JobSlipReceiveReturnMaterialTransactionTable.tableName, materialInfoModel.buildReceiveValues(colorsMaster, 3),
                                JobSlipReceiveReturnMaterialTransactionTable.primaryKey) <= 0) {
                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.error),
                            "", 1, null, false)
                    return
                }
            }
        }

        // When no color row was written, the material row is written if it already exists or its
        // quantity is positive. An existing row whose quantity is now 0.0 gets recordStatus 0; a
        // new row is given recordStatus 1 just below.
        if (!isColorAdded && (!StringUtils.isEmpty(materialInfoModel.jobslipMaterialReceiveReturnTransId) || materialInfoModel.quantity > 0.0)) {
            if (!StringUtils.isEmpty(materialInfoModel.jobslipMaterialReceiveReturnTransId) && materialInfoModel.quantity == 0.0) {
                materialInfoModel.recordStatus = 0
            }
            if (StringUtils.isEmpty(materialInfoModel.jobslipMaterialReceiveReturnTransId)) {
                materialInfoModel.jobslipMaterialReceiveReturnTransId = AppUtils.buildTimestampKey(this)
                materialInfoModel.createdDateTime = AppUtils.getCurrentIsoTime()
                materialInfoModel.createdBy = AppUtils.getUserId()
                materialInfoModel.referenceId = 0
                materialInfoModel.recordStatus = 1
            } else if (materialInfoModel.isLocal == 0) {
                materialInfoModel.referenceId = 1
            }
            materialInfoModel.isLocal = 1
            // The quantity is read again from the field instead of relying on the watcher, and an
            // empty field stores 0.0.
            materialInfoModel.quantity = if (!StringUtils.isEmpty(edt_qty.text.toString())) edt_qty.text.toString().toDouble() else 0.0
            materialInfoModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
            materialInfoModel.modifiedBy = AppUtils.getUserId()
            materialInfoModel.jobSlipReceiveReturnID = receiveId
            if (JobCardApplication.database.insertRecord(JobSlipReceiveReturnMaterialTransactionTable.tableName, materialInfoModel.buildReceiveValues(null,
                            3), JobSlipReceiveReturnMaterialTransactionTable.primaryKey) <= 0) {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.error),
                        "", 1, null, false)
                return
            }
        }

        // Save or remove the used material
        if (check_used.isChecked && !StringUtils.isEmpty(usedMaterialModel.materialId) && usedMaterialModel.quantity > 0.0) {

            // A used row is saved only with a picked material and a quantity above 0.0. With the
            // box ticked but quantity 0.0, nothing is written or deleted.
            if (StringUtils.isEmpty(usedMaterialModel.jobslipMaterialReceiveReturnTransId)) {
                usedMaterialModel.jobslipMaterialReceiveReturnTransId = AppUtils.buildTimestampKey(this)
                usedMaterialModel.createdDateTime = AppUtils.getCurrentIsoTime()
                usedMaterialModel.createdBy = AppUtils.getUserId()
                usedMaterialModel.referenceId = 0
                usedMaterialModel.recordStatus = 1
            } else if (usedMaterialModel.isLocal == 0) {
                usedMaterialModel.referenceId = 1
            }
            // The used quantity is read straight from the field for the row that is written.
            usedMaterialModel.quantity = edt_used_qty.text.toString().toDouble()
            usedMaterialModel.isLocal = 1
            usedMaterialModel.colorId = "701"
            usedMaterialModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
            usedMaterialModel.modifiedBy = AppUtils.getUserId()
            usedMaterialModel.jobSlipReceiveReturnID = receiveId
            if (JobCardApplication.database.insertRecord(JobSlipReceiveReturnMaterialTransactionTable.tableName, usedMaterialModel.buildReceiveValues(null,
                            3), JobSlipReceiveReturnMaterialTransactionTable.primaryKey) <= 0) {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.error),
                        "", 1, null, false)
                return
            }
        } else if (!check_used.isChecked && !StringUtils.isEmpty(usedMaterialModel.jobslipMaterialReceiveReturnTransId)) {
            if (JobCardApplication.database.deleteRecord(JobSlipReceiveReturnMaterialTransactionTable.tableName,
                    JobSlipReceiveReturnMaterialTransactionTable.primaryKey, usedMaterialModel.jobslipMaterialReceiveReturnTransId!!,
                    usedMaterialModel.isLocal) <= 0) {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.error),
                        "", 1, null, false)
                return
            }
        }

        // Once every write has succeeded, a success message shows, sync starts, and RESULT_OK is
        // set and the screen closed 500 ms later.
        AppUtils.showSnackbar(this, lnr_main, getString(R.string.success_save),
                "", 2, null, false)
        AppUtils.startSyncData(this)

        Handler().postDelayed({
            setResult(RESULT_OK)
            finish()
        }, 500)
    }

    // Sorts each stored row by its fields. A non-empty jobSlipMatInfoId marks the used material,
    // an empty colorId marks the plain received material, and anything else is a color row. Rows
    // of the same kind overwrite each other in the models, but color rows each add an entry.
    private fun loadHistory() {
        val historyList = JobCardApplication.database.getHistory(true, receiveId, 3, jobId) as ArrayList<JobSlipItem>
        for (i in historyList.indices) {
            if (!StringUtils.isEmpty(historyList.get(i).jobSlipMatInfoId)) {
                usedMaterialModel.materialTransId = historyList.get(i).jobSlipMatInfoId
                usedMaterialModel.jobslipMaterialReceiveReturnTransId = historyList.get(i).jobslipMaterialReceiveReturnTransId
                usedMaterialModel.materialId = historyList.get(i).materialId
                usedMaterialModel.materialName = historyList.get(i).material
                usedMaterialModel.unitName = historyList.get(i).unitName
                usedMaterialModel.unitId = historyList.get(i).unitId
                usedMaterialModel.quantity = historyList.get(i).qty
                usedMaterialModel.createdBy = historyList.get(i).createdBy
                usedMaterialModel.createdDateTime = historyList.get(i).createdDateTime
                usedMaterialModel.recordStatus = historyList.get(i).recordStatus
                usedMaterialModel.isLocal = historyList.get(i).isLocal
                usedMaterialModel.referenceId = historyList.get(i).referenceId
                usedMaterialModel.modifiedBy = historyList.get(i).modifiedBy
                usedMaterialModel.modifiedDateTime = historyList.get(i).modifiedDateTime
                usedMaterialModel.jobSlipReceiveReturnID = historyList.get(i).jobSlipReceiveReturnId
                // Finding a used-material row ticks check_used and expands its section, so
                // saveMaterial will save it again unless the user unticks it.
                check_used.isChecked = true
                AppUtils.expandViewWithArrow(lnt_used, null)
            } else if (StringUtils.isEmpty(historyList.get(i).colorId)) {
                materialInfoModel.materialTransId = historyList.get(i).jobSlipMatInfoId
                materialInfoModel.jobslipMaterialReceiveReturnTransId = historyList.get(i).jobslipMaterialReceiveReturnTransId
                materialInfoModel.materialId = historyList.get(i).materialId
                materialInfoModel.materialName = historyList.get(i).material
                materialInfoModel.unitName = historyList.get(i).unitName
                materialInfoModel.unitId = historyList.get(i).unitId
                materialInfoModel.quantity = historyList.get(i).qty
                materialInfoModel.createdBy = historyList.get(i).createdBy
                materialInfoModel.createdDateTime = historyList.get(i).createdDateTime
                materialInfoModel.recordStatus = historyList.get(i).recordStatus
                materialInfoModel.isLocal = historyList.get(i).isLocal
                materialInfoModel.referenceId = historyList.get(i).referenceId
                materialInfoModel.modifiedBy = historyList.get(i).modifiedBy
                materialInfoModel.modifiedDateTime = historyList.get(i).modifiedDateTime
                materialInfoModel.jobSlipReceiveReturnID = historyList.get(i).jobSlipReceiveReturnId
            } else if (!StringUtils.isEmpty(historyList.get(i).colorId)) {
                val colorTemp = ColorsMaster()
                colorTemp.jobslipReceiveMaterialTransId = historyList.get(i).jobslipMaterialReceiveReturnTransId
                materialInfoModel.jobSlipReceiveReturnID = historyList.get(i).jobSlipReceiveReturnId
                materialInfoModel.materialId = historyList.get(i).materialId
                materialInfoModel.materialName = historyList.get(i).material
                colorTemp.colorQuantity = historyList.get(i).qty
                colorTemp.materialId = historyList.get(i).materialId
                // The stored unit id is text and must hold a whole number to convert to the
                // color's integer unitId.
                colorTemp.unitId = (historyList.get(i).unitId).toInt()
                colorTemp.unitName = historyList.get(i).unitName
                colorTemp.colorId = historyList.get(i).colorId
                colorTemp.colorName = historyList.get(i).colorName
                colorTemp.taka = historyList.get(i).taka
                colorTemp.takaData = historyList.get(i).takaData
                colorTemp.isParent = true
                colorTemp.createdDateTime = historyList.get(i).createdDateTime
                colorTemp.createdBy = historyList.get(i).createdBy
                colorTemp.referenceId = historyList.get(i).referenceId
                colorTemp.recordStatus = historyList.get(i).recordStatus
                colorTemp.isLocal = historyList.get(i).isLocal
                colorTemp.modifiedDateTime = historyList.get(i).modifiedDateTime
                colorTemp.modifiedBy = historyList.get(i).modifiedBy
                materialInfoModel.colorList.add(ColorExpandableItem(colorTemp))
            }
        }

        // The color panel is built only when color rows were loaded; otherwise the plain material
        // inputs stay visible.
        if (materialInfoModel.colorList.size > 0) refreshColorList()

        edt_used_material_unit.setText(usedMaterialModel.unitName)
        // Setting the quantity fields fires QuantityWatcher, which stores the formatted values
        // back into the models.
        edt_used_qty.setText(AppUtils.formatDecimalTwo(usedMaterialModel.quantity))
        edt_used_material.setText(usedMaterialModel.materialName)

        edt_material_unit.setText(materialInfoModel.unitName)
        edt_material.setText(materialInfoModel.materialName)
        edt_qty.setText(AppUtils.formatDecimalTwo(materialInfoModel.quantity))
    }

    // Stores the taka text and total from the dialog and formats the taka list with the current
    // unit. Only when that formatted text is not empty is the total put into edt_qty, so the
    // watcher sets quantity to it, and the taka line is shown with the regular and medium spans.
    override fun onSave(taka: String?, total: Double) {
        materialInfoModel.total = total
        materialInfoModel.taka = taka!!
        materialInfoModel.takaData = AppUtils.formatMeterList(taka, materialInfoModel.unitName)
        if (!StringUtils.isEmpty(materialInfoModel.takaData)) {
            edt_qty.setText(materialInfoModel.total.toString())
            txt_taka.visibility = View.VISIBLE
            txt_taka.text = TextUtils.concat(AppUtils.buildColoredSpan(this, resources.getString(R.string.taka_info) + " ", R.color.colorAccent_opacity_74, regularSpan),
                    AppUtils.buildColoredSpan(this, materialInfoModel.takaData, R.color.colorAccent, mediumSpan))
        }
    }
}
