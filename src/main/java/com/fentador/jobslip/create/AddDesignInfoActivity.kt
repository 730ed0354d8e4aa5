/*
 * Edits the design rows of one job slip for one karigarId, loaded from the database into a
 * JobSlipDesignAdapter. A tap on a row's child view stores that row in selectedIndex and then
 * opens a popup or a picker screen. The popups answer through onScrollStateChanged and
 * onPageSelected, and the pickers answer through onActivityResult by request code; all of them
 * change the row at selectedIndex. Piece choice, deletions and colour and size edits are written
 * to the database at once. saveDesigns writes each row that has a piece and returns the joined
 * design ids. The closing extension builds a row's material list from a three-table join.
 */
package com.fentador.jobslip.create

import android.content.Intent
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.Button
import com.digi.StringUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.BaseActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.database.JobslipDesignInfoTable
import com.fentador.designCatalog.DesignSelectionActivity
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.model.PieceMaster
import com.fentador.model.UnitsMaster
import com.fentador.utils.AppUtils
import org.json.JSONArray
import java.util.ArrayList
import android.app.Activity
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentador.BaseToolbarActivity
import com.fentador.OnPageChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipDesignColorSizeInfoTable
import com.fentador.database.JobslipDesignMaterialMappingTable
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.utils.PrefsStore
import android.os.Bundle
import butterknife.ButterKnife
import com.fentador.jobslip.preview.formatSizeQuantities
import com.fentador.jobslip.preview.parseLastValue
import com.fentador.jobslip.preview.sumClampedQuantity
import com.fentador.jobslip.preview.sumMaterialTotal
import com.fentador.model.DesignModel
import com.fentador.model.SizeModel
import android.content.DialogInterface
import com.fentador.database.NotesTable
import com.fentador.database.JobslipMaterialInfoTable
import com.fentador.database.JobslipMaterialColorTable
import com.fentador.database.JobSlipReceiveReturnTable
import com.fentador.jobslip.preview.applyTableActions
import org.json.JSONObject
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.jobslip.preview.saveSizes
import com.fentador.logging.Logger
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable
import com.fentador.jobslip.MaterialInfoModel
import android.view.View
import com.fentador.size.SelectSizeActivity

/**
 * Screen for adding and editing the design rows of one job slip; it receives unit, piece, taka and
 * dialog results for the row held in selectedIndex.
 */
class AddDesignInfoActivity : BaseActivity(), AddTakaDialogFragment.TakaSaveListener,  OnScrollStateListener,OnPageChangeListener,
    AddCommonDialogFragment.OnCommonDialogListener {

    companion object {
        /**
         * Joins design ids in joinDesignIdsExcept. Its length is also what that method cuts off
         * the end, so both uses change together.
         */
        private val SEPARATOR = ", "



        /**
         * Request codes that onActivityResult dispatches on: 15 reloads colours, 13 reloads
         * materials and colours, and 20 takes a job rate. The design picker (16) and the size
         * pickers (17, 18, 19) use literal codes both in the calls and in the when branches, so a
         * new code must not collide with any of these seven.
         */
        private const val REQ_COLOR_SELECT = 15
        private const val REQ_MATERIAL_SELECT = 13
        private const val REQ_JOB_RATE = 20

        /**
         * Intent extra keys for the material, colour and job rate pickers. Some keys carry
         * different values per screen: EXTRA_KARIGAR_MAP_ID holds the row's pieceId for the job
         * rate picker. EXTRA_JOB_ID holds jobId for the material and colour pickers, but
         * designRecipeJobMappingId for the job rate picker.
         */
        private const val EXTRA_IS_FROM_JOBSLIP = "extra_is_job_slip"
        private const val EXTRA_COLOR = "extra_color"
        private const val EXTRA_MASTERID = "extra_master_id"
        private const val EXTRA_DESIGN_INFO_ID = "extra_design_info_id"
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_COLOR_TRANS_DATA = "extra_trns_data"
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_DESIGN = "extra_design"
        private const val EXTRA_DESIGNID = "extra_design_id"
        private const val EXTRA_KARIGAR_ID = "extra_karigar"
        private const val EXTRA_JOB_RATE = "extra_job_rate"
        private const val EXTRA_KARIGAR_MAP_ID = "extra_id"
        private const val EXTRA_JOB_ID = "extra_job_id"
    }
    /**
     * Built in initViews. Every later !! on it assumes onCreate has already run initViews, so no
     * listener may be wired before that.
     */
    private var designAdapter: JobSlipDesignAdapter? = null
    /**
     * The unit or piece popup shown last. Each new popup replaces the reference, and dismissPopup
     * closes only that one.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Units from the database. onScrollStateChanged indexes it by the popup position, and
     * checkPieceSelected needs it to hold at least two entries.
     */
    private var unitList: ArrayList<UnitsMaster>? = null
    /**
     * Index into the selected row's colorList, set through setTempPos. Result 19 writes the
     * returned sizes onto that colour, so it has to be set before openColorSizeSelection is
     * called.
     */
    private var focusedPosition = 0
    /**
     * Chooses where a unit pick goes. It is true after edt_unit, which fills jobUnitName and
     * jobUnitId, and false after edt_color_unit, which fills colorUnitName and colorUnitId.
     */
    private  var useUnitName:Boolean = false
    /**
     * Database pieces followed by one extra entry with pieceId "0". onPageSelected takes that id
     * as the cue to open the add-piece dialog instead of assigning a piece, and onSaved rebuilds
     * the list the same way.
     */
    private var pieceList: ArrayList<PieceMaster>? = null
    /**
     * onBackPressed asks for confirmation only while this is true; otherwise it finishes with
     * RESULT_OK.
     */
    private  var hasUnsavedChanges:Boolean = false
    /**
     * Scratch array that buildSizeJson replaces on every call. Its contents mean something only
     * right after that call.
     */
    private var  jsonData:JSONArray?=null
    /**
     * The rows handed to the adapter in initViews. Handlers index this list and the adapter's data
     * with the same selectedIndex, so both are expected to hold the rows in the same order.
     */
    private var designList = ArrayList<DesignInfoModel>()
    /**
     * Job slip id from the "extra_job_id" extra. It is stored on every row as jobslipId and used
     * as the slip key in database reads.
     */
    private var jobId = ""
    private var karigarName = ""
    private var karigarId = ""
    /**
     * Set only by the design taps: true when edt_design opens the picker for the single empty row,
     * false when the tapped row already has a design. Result 16 checks it to read the answer as a
     * list of designs instead of one.
     */
    private var isFromJobslip:Boolean?=false

    /**
     * Wires all clicks. It is called last in initViews because the row listener dereferences
     * designAdapter.
     */
    private fun setupListeners() {
        findViewById<LinearLayout>(R.id.lnr_add_material).setOnClickListener {
            addDesignItem()
        }

        findViewById<ExtendedFloatingActionButton>(R.id.fabAddMaterial).setOnClickListener {
          addDesignItem()
        }

        // Cancel goes through onBackPressed, so the unsaved-change check also applies here.
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {

            onBackPressed()

        }

        // Every child click first stores its row in selectedIndex, because the popup and picker
        // callbacks read that index rather than a position of their own. Closing the keyboard and
        // moving focus to the main layout takes focus off any field being typed in before a popup
        // or dialog opens.
        designAdapter!!.setOnItemChildClickListener{ adapter,view,position ->
            selectedIndex = position
            StringUtils.dismissKeyboard(this)
            hideKeyboard()
            findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()

                // The view id picks the action. Ids not listed here get only the focus and
                // keyboard handling above.
                when (view!!.id) {
                    // Material picker on the row's current materials. Its result (13) reloads
                    // materials and colours from the database rather than reading data back from
                    // the intent.
                    R.id.btn_add_more_material,R.id.card_select_material_opt, -> {
                        selectedIndex = position
                        openMaterialSelection(designAdapter!!.data[selectedIndex].materialList)
                    }

                    // Colour picker for the row. Result 15 reloads the row's colours from the
                    // database and merges them with the primary material's colours.
                    R.id.btn_add_more_color,R.id.btn_color_opt -> {
                        selectedIndex = position
                        openColorMaterialSelection(designAdapter!!.data[selectedIndex].colorList)
                }
                    R.id.btn_add_design_attach->{
                        // Only this branch checks that selectedIndex is inside designList before
                        // indexing it.
                        if(designList.isNullOrEmpty().not() && selectedIndex < designList.size) {
                            // A row without a design opens a new note keyed by its designInfoId. A
                            // row with a design opens the notes list for both ids. Either call
                            // needs designInfoId to be set already, because the !! throws on null.
                            if (StringUtils.isEmpty(designList[selectedIndex].designId!!)) {

                                AppUtils.openAddNote(
                                    this,
                                    jobId,
                                    designList[selectedIndex].designInfoId!!,
                                    2
                                )
                            }else
                            { AppUtils.openNotes(
                                this,
                                jobId,
                                designList[selectedIndex].designInfoId!!,
                                designList[selectedIndex].designId!!,2
                            ) }
                        }
                    }
                    // A job rate needs both a design and a piece. With no design an error snackbar
                    // is shown. With a design but no piece the row is highlighted and scrolled to.
                    // Only with both is the picker opened with karigarId, and its answer comes
                    // back as result 20.
                    R.id.btn_fetch_job_rate->{
                        selectedIndex = position
                        if(StringUtils.isEmpty(designList[selectedIndex].designId))
                        {

                            AppUtils.showSnackbar(
                                this,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.error_select_design),
                                "",
                                1, null,
                                false
                            )
                        }
                        else  if(!StringUtils.isEmpty(designList[selectedIndex].designId)&&StringUtils.isEmpty(designList[selectedIndex].pieceId))
                        {
                            designAdapter!!.setSelectedIndex(selectedIndex)
                            designAdapter!!.notifyItemChanged(selectedIndex)
                            findViewById<RecyclerView>(R.id.rv_add_design).scrollToPosition(
                                selectedIndex
                            )

                            AppUtils.showSnackbar(
                                this,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.error_select_piece_name),
                                "",
                                1, null,
                                false
                            )
                        }
                        else{
                            startJobRateActivity(karigarId,designList[selectedIndex])
                        }
                    }
                    R.id.img_design_pic ->{
                        // A row with no design opens the picker, using the same request code 16 as
                        // edt_design. A row with a design opens the image viewer instead.
                        if(StringUtils.isEmpty(designList[selectedIndex].designId)){

                            selectedIndex = position
                            findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                            isFromJobslip=false
                            val intent = Intent(this,DesignSelectionActivity::class.java)
                            intent.putExtra("extra_show",true)
                            intent.putExtra("extra_order",true)
                            intent.putExtra("extra_id",designList[selectedIndex].designId)
                            startActivityForResult(intent,16)
                        }
                        else{
                            // Open the image viewer only for designs that have a real picture
                            if(!StringUtils.isEmpty(designList[position].imageName) &&
                                !designList[position].imageName.contains("defafult",true))
                            {
                                // The viewer gets the design's images from the database, and
                                // "extra_job_no" is passed as true.
                                val i = Intent(this,ImageSliderActivity::class.java)
                                i.putExtra("extra_data",
                                    JobCardApplication.database.getImagesForDesign(designList[position].designId,
                                        4))
                                i.putExtra("extra_job_no",true)
                                startActivity(i)
                            }
                        }

                    }
                    // Job unit: useUnitName true makes onScrollStateChanged put the picked unit
                    // into jobUnitName and jobUnitId.
                    R.id.edt_unit -> {
                        selectedIndex = position
                        useUnitName = true
                        popupWindow = AppUtils.showUnitPopup(
                            this,
                            unitList,
                            this
                        )
                        // Anchored under the tapped field and lifted 20 pixels from the default
                        // drop-down spot; all three popups use the same offset.
                        popupWindow!!.showAsDropDown(view, 0, -20)
                    }

                    // Colour unit: useUnitName false sends the pick to colorUnitName and
                    // colorUnitId instead.
                    R.id.edt_color_unit -> {
                        selectedIndex = position
                        useUnitName = false
                        popupWindow = AppUtils.showUnitPopup(
                            this,
                            unitList,
                            this
                        )
                        popupWindow!!.showAsDropDown(view, 0, -20)
                    }

                    // Design picker, answered as result 16. If the row already has a design, the
                    // picker gets its id and result 16 expects one DesignModel. If there is no
                    // design and exactly one row, the picker is told it comes from the job slip
                    // and result 16 expects a list. With no design and several rows, isFromJobslip
                    // keeps whatever the previous tap left in it.
                    R.id.edt_design -> {

                        selectedIndex = position
                        val intent = Intent(this,DesignSelectionActivity::class.java)
                        intent.putExtra("extra_show",true)
                        intent.putExtra("extra_order",true)

                        if(!StringUtils.isEmpty(designList[selectedIndex].designId))
                        {
                            isFromJobslip=false
                            intent.putExtra("extra_id",designList[selectedIndex].designId)
                        }
                        else{
                            if(designList.size==1)
                            {
                                isFromJobslip=true
                                intent.putExtra("extra_key_is_from_jobslip",true)
                            }
                        }
                        startActivityForResult(intent,16)

                    }
                    // Ratio entries open the size picker in ratio mode, request 17.
                    R.id.edt_ratio,R.id.btn_add_ratio,R.id.btn_add_ratio_second->{
                        selectedIndex = position
                        openSizeSelection(selectedIndex, "",true)
                    }
                    // Size buttons open the same picker in size-wise mode, request 18.
                    R.id.btn_add_size,R.id.btn_add_size_second->{
                        selectedIndex = position
                        openSizeSelection(selectedIndex, "", false)
                    }
                    // An unsaved row is removed at once; a stored row is removed only after a
                    // confirmation dialog.
                    R.id.txt_delete->confirmDeleteDesign(selectedIndex)
                    // Piece popup over pieceList, whose last entry opens the add-piece dialog. The
                    // choice arrives in onPageSelected.
                    R.id.edt_piece -> {
                        selectedIndex = position
                        popupWindow = AppUtils.showPiecePopup(
                            this,
                            pieceList,
                            this
                        )
                        popupWindow!!.showAsDropDown(view, 0, -20)
                    }
                }
            }

        // Save is disabled for 800 ms around saveDesigns. After a full pass, saveDesigns itself
        // finishes the screen 500 ms later.
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            findViewById<android.widget.Button>(R.id.btn_save).isEnabled=false
                saveDesigns()
            // Re-enable the button shortly after to avoid double saves
            findViewById<Button>(R.id.btn_save).postDelayed({
                findViewById<android.widget.Button>(R.id.btn_save).isEnabled=true
            }, 800)

        }
    }
    /**
     * Appends one row and rebinds the whole list. With no rows yet, the copy block is skipped and
     * the new row starts blank.
     */
    private fun addDesignItem() {
        val jobObj = DesignInfoModel()
        // A new row starts with the design of the last row
        if(designAdapter!!.data.size>0)
        {
            jobObj.designId=designAdapter!!.data[designAdapter!!.data.size-1].designId
            jobObj.designName=designAdapter!!.data[designAdapter!!.data.size-1].designName
            jobObj.imageName=designAdapter!!.data[designAdapter!!.data.size-1].imageName
            // A copied row with no design gets a piece at once when pieceList has exactly two
            // entries: one database piece plus the "Add Piece" entry appended in initViews. The
            // row is then stamped and inserted. Example: getPieces returns only P1, so pieceList
            // is [P1, Add Piece] and the new row gets P1. With a copied design, or several pieces,
            // the row stays unsaved until a piece is picked.
            if(StringUtils.isEmpty(jobObj.designId) && pieceList!=null && pieceList!!.size==2) {

                jobObj.designInfoId=AppUtils.buildTimestampKey(this)
                jobObj.createdDateTime = AppUtils.getCurrentIsoTime();
                jobObj.createdBy =  AppUtils.getUserId()
                jobObj.referenceId = 0
                jobObj.recordStatus = 1
                jobObj.fyYear = JobCardApplication.database.financialYear
                jobObj.isLocal = 1;
                jobObj.modifiedDateTime = AppUtils.getCurrentIsoTime();
                jobObj.modifiedBy =  AppUtils.getUserId()
                jobObj.jobslipId = jobId
                jobObj.pieceName=pieceList!![0].pieceName.toString()
                jobObj.pieceId=pieceList!![0].pieceId.toString()
                JobCardApplication.database.insertRecord(
                    JobslipDesignInfoTable.tableName,
                    jobObj.getContentValue(false),
                    JobslipDesignInfoTable.primaryKey
                )
            }
        }
        // Added to designList only. The row reaches the database when a piece is chosen in
        // onPageSelected or when saveDesigns writes it.
        designList.add(jobObj)
        designAdapter!!.notifyDataSetChanged()

    }
    /**
     * Only clears focus from the focused view. Any exception is swallowed, so a failure here never
     * stops the click handling that follows.
     */
    private fun hideKeyboard() {
        try {
            val view = currentFocus
            if (view != null)
                view.clearFocus()
        } catch (e: Exception) {

        }
    }
    private fun dismissPopup() {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
        }
    }





    /**
     * Ratio mode flag from isRatioMode, passed to the adapter once in initViews.
     */
    private var hasChanged: Boolean = false

    private var selectedId = ""



    /**
     * Order matters. The extras must be read before loadDesignInfo queries by jobId and karigarId.
     * Rows must be loaded before the adapter is built over designList. setupListeners runs last.
     * Both the "extra_job_id" and "extra_id" extras are required; a missing one throws at the !!.
     */
    private fun initViews() {

        findViewById<RecyclerView>(R.id.rv_add_design).isNestedScrollingEnabled = false
        val db = JobCardApplication.database
        hasChanged = db.isRatioMode()
        jobId = intent.getStringExtra("extra_job_id")!!
        karigarId = intent.getStringExtra("extra_id")!!
        findViewById<RecyclerView>(R.id.rv_add_design).layoutManager = LinearLayoutManager(this)


        loadDesignInfo()
        // Shrinks the add button while scrolling down (dy > 0) and extends it while scrolling up.
        // A dy of 0 leaves it as it is.
        findViewById<RecyclerView>(R.id.rv_add_design).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    findViewById<ExtendedFloatingActionButton>(R.id.fabAddMaterial).shrink()
                } else if (dy < 0) {
                    findViewById<ExtendedFloatingActionButton>(R.id.fabAddMaterial).extend()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Loaded before the empty-list check below, because that check counts real pieces.
        pieceList = JobCardApplication.database.getPieces("")



        // A slip with no stored rows still shows one row, so the list starts non-empty.
        if(designList.size == 0){
            val designInfo = DesignInfoModel()
            // With a single piece available, the first design row is created and stored right away
            if (pieceList!=null) {
                // A size of 1 here means exactly one database piece, because the "Add Piece" entry
                // is appended only further down.
                if (pieceList!!.size == 1) {
                    designInfo.designInfoId = AppUtils.generateUniqueId(this)
                    designInfo.createdDateTime = AppUtils.getCurrentIsoTime()
                    designInfo.createdBy = AppUtils.getUserId()
                    designInfo.referenceId = 0
                    designInfo.recordStatus = 1
                    val db = JobCardApplication.database
                    designInfo.fyYear = db.getFinancialYear()
                    designInfo.isLocal = 1
                    designInfo.modifiedDateTime = AppUtils.getCurrentIsoTime()
                    designInfo.modifiedBy = AppUtils.getUserId()
                    designInfo.jobslipId = jobId
                    designInfo.pieceName = pieceList!![0].pieceName.toString()
                    designInfo.pieceId = pieceList!![0].pieceId.toString()
                    JobCardApplication.database.insertRecord(JobslipDesignInfoTable.tableName,  designInfo.getContentValue(false),
                        JobslipDesignInfoTable.primaryKey)
                }
            }
            designList.add(designInfo)
        }


        // Units are loaded once, and the adapter and both unit popups share this list.
        unitList = JobCardApplication.database.getUnits("")
        designAdapter = JobSlipDesignAdapter(this, designList)
        designAdapter!!.setJobSlipMasterId(jobId)
        // The !! requires getUnits to return a list, even an empty one.
        designAdapter!!.setUnitList(unitList!!)
        designAdapter!!.setRatioMode(hasChanged)

        findViewById<RecyclerView>(R.id.rv_add_design).adapter = designAdapter

        // Extra entry at the end of the piece list for adding a new piece
        val pieceName = PieceMaster()
        pieceName.pieceName = "Add Piece"
        pieceName.pieceId = "0"
        // Appended after the single-piece check above. onPageSelected treats pieceId "0" as the
        // add-piece entry.
        pieceList!!.add(pieceName)

        setupListeners()
    }



    /**
     * Writes every row that has a piece. The first row with a design but no piece stops the pass
     * with a snackbar and the row highlighted, and rows before it are already written. Rows with
     * neither a design nor a piece are skipped. A failed insert also stops the pass and keeps the
     * screen open. Only a full pass shows success and returns the ids.
     */
    private fun saveDesigns() {
        for(i in 0 until designAdapter!!.getData().size) {
            val designInfo = designAdapter!!.getData()[i]
            if(!StringUtils.isEmpty(designInfo.designId) && StringUtils.isEmpty(designInfo.pieceId)) {
                designAdapter!!.setSelectedIndex(i)
                designAdapter!!.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rv_add_design).scrollToPosition(i)
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_select_piece_name), "", 1, null, false)
                return
            }else if(StringUtils.isEmpty(designInfo.pieceId)){
                continue
            }

            // A row without an id is new: it gets a fresh id, creation stamps, referenceId 0 and
            // recordStatus 1. An existing row read with isLocal 0 gets referenceId 1. Either way
            // it is then marked isLocal 1 with new modification stamps. onPageSelected and
            // saveColorItem stamp rows the same way.
            if(StringUtils.isEmpty(designInfo.designInfoId)) {
                designInfo.designInfoId = AppUtils.generateUniqueId(this)
                designInfo.createdDateTime = AppUtils.getCurrentIsoTime()
                designInfo.createdBy = AppUtils.getUserId()
                designInfo.referenceId = 0
                designInfo.recordStatus = 1
                val db = JobCardApplication.database
                designInfo.fyYear = db.getFinancialYear()
            }else if(designInfo.isLocal == 0) {
                designInfo.referenceId = 1
            }
            designInfo.isLocal = 1
            designInfo.modifiedDateTime = AppUtils.getCurrentIsoTime()
            designInfo.modifiedBy = AppUtils.getUserId()
            designInfo.jobslipId = jobId

            val pref = PrefsStore.getStringOrEmpty("key_design_job_rate")
            if(designInfo.jobRate > 0) {
                if(!StringUtils.isEmpty(pref)) {
                    if(pref.toDouble() != designInfo.jobRate){
                        PrefsStore.setString("key_design_job_rate", AppUtils.formatDecimalTwo(designInfo.jobRate ))
                    }else{
                        PrefsStore.setString("key_design_job_rate", AppUtils.formatDecimalTwo(designInfo.jobRate ))
                    }
                }else{
                    PrefsStore.setString("key_design_job_rate", AppUtils.formatDecimalTwo(designInfo.jobRate ))
                }
            }
            // The ratio list is serialised into sizeratioData on each save. An empty ratio list
            // gives an empty string.
            designInfo.sizeratioData = buildSizeJson(designInfo.ratioList)

            val rowId = JobCardApplication.database.insertRecord(
                JobslipDesignInfoTable.tableName,
                designInfo.getContentValue(false),
                JobslipDesignInfoTable.primaryKey)
            // A rowId of 0 or less counts as a failed write.
            if(rowId <= 0) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                return
            }

            // Without sizes, the total colour quantity is stored on the single "701" colour entry
            val colorList = designInfo.colorList
            val sizeList = designInfo.sizeWiseList
            // Besides the single "701" colour case, a row with no colours at all, a
            // totalColorValue above 0 and no size-wise sizes gets a new parent colour "701"
            // carrying that quantity and colorUnitId. Any other shape stores no colour here.
            // colorUnitId must be set in both cases, because the !! throws on null.
            if(colorList != null) {
                if(colorList.size == 1) {
                    val color = colorList[0].color
                    if(color.colorId.equals("701", true)){
                        if(sizeList!= null) {
                            if (sizeList.size == 0) {
                                color.colorQuantity = designInfo.totalColorValue
                                color.unitId = designInfo.colorUnitId!!
                                saveColorItem(colorList[0], designInfo.designInfoId!!)
                            }
                        }
                    }
                }else{
                    if(colorList.size == 0) {
                        if (designInfo.totalColorValue > 0 && sizeList!= null) {
                            if (sizeList.size == 0) {
                                val color = ColorsMaster()
                                color.colorQuantity = designInfo.totalColorValue
                                color.unitId = designInfo.colorUnitId!!
                                color.colorId = "701"
                                color.isParent = true
                                saveColorItem(ColorExpandableItem(color), designInfo.designInfoId!!)
                            }
                        }
                    }
                }
            }
        }
        // Shown before the delayed finish, while the screen is still visible.
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.success_save), "", 2, null, false)

        // Pass back the design IDs to the calling screen
        Handler().postDelayed({
            val resultIntent = Intent()
            val ids          = joinDesignIdsExcept("")
            resultIntent.putExtra("extra_design", ids)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }, 500)
    }



    /**
     * Replaces designList with a new list from the database, so it has to run before the adapter
     * is created over designList.
     */
    private fun loadDesignInfo() {
        designList = JobCardApplication.database.getDesignInfoList(jobId, karigarId)
    }


    // Keeps the non-primary colours and deletes the primary ones, with their sizes, from the database
    private fun processColorList(position: Int) {
        // Called from removeMaterial when a primary material goes. For each primary colour, the
        // mapping row, the colour row and every size row of that colour are deleted, each with its
        // own isLocal. The row then keeps only the non-primary colours, and totalColor is summed
        // again over them.
        val sList = ArrayList<ColorExpandableItem>()
        val colorList = designAdapter!!.getData()[position].colorList
        for(i in 0 until colorList.size) {
            val color = colorList[i].color
            if (!color.isPrimaryColor()) {
                sList.add(colorList[i])
            }else{
                JobCardApplication.database.deleteRecord(
                    JobslipDesignMaterialMappingTable.tableName,
                    JobslipDesignMaterialMappingTable.primaryKey,
                    color.jobslipDesMatMappingID, color.isLocal
                )
                JobCardApplication.database.deleteRecord(
                    JobslipDesignColorInfoTable.tableName,
                    JobslipDesignColorInfoTable.primaryKey,
                    color.jobslipDesColorID, color.isLocal)
                val sizeList = color.sizeWiseList
                for(j in 0 until sizeList.size) {
                    JobCardApplication.database.deleteRecord(
                        JobslipDesignColorSizeInfoTable.tableName, JobslipDesignColorSizeInfoTable.primaryKey,
                        sizeList[j].jobslipDesColorSizeId, sizeList[j].isLocal)
                }
            }
        }
        designAdapter!!.getData()[position].colorList = sList
        designAdapter!!.getData()[position].totalColor = sumColorQuantity(sList)
    }


    /**
     * When the row has no colour unit name, the unit at index 1 of unitList is applied through
     * onScrollStateChanged. That call writes to the row at selectedIndex, not to position, and it
     * sets the colour unit only while useUnitName is false.
     */
    private fun checkPieceSelected(position: Int) {
        if (StringUtils.isEmpty(designAdapter!!.getData()[position].colorUnitName)) {
            onScrollStateChanged(1)
        }
    }


    /**
     * The toolbar back arrow shares the unsaved-change check of onBackPressed.
     */
    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }


    /**
     * Public read of selectedIndex, the row that every popup and picker result writes to.
     */
    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    /**
     * Shared row index, set by every child click and by setListPos. All result handlers, both
     * popup callbacks and saveColorItem's fallback read it. It starts at 0, the first row.
     */
    private var selectedIndex: Int = 0


    /**
     * initViews must follow setContentView and the view binding, since it looks up the
     * RecyclerView and buttons by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_jobslip_design_new_activity)
        ButterKnife.bind(this)

        bindViews()

        setTitleText(getString(R.string.add_program_title))
        setBackArrowIcon()
        hideRightMenu()

        initViews()
    }


    /**
     * Anything other than RESULT_OK is ignored. Each branch updates the row at selectedIndex, so a
     * tap must have set that index before the picker was opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // Existing Recipe
            16 -> {
                // Result 16 holds either one DesignModel, when the design was already set, or a
                // list of them, when it is the first design on a single row.
                if (data == null || data.getSerializableExtra("extra_data") == null) return
                if (selectedIndex >= designAdapter!!.getData().size) return

                // Single design: the row takes the new id, name and image. Its old job rates are
                // looked up for karigarId, the new design and the row's piece, and previousJobRate
                // is the last value parsed from that string.
                if (data.getSerializableExtra("extra_data") is DesignModel) {
                    val designInfo = designAdapter!!.getData()[selectedIndex] as DesignInfoModel
                    val design = designInfo.designId
                    val pieceId = designInfo.pieceId

                    val designModel = data.getSerializableExtra("extra_data") as DesignModel
                    designAdapter!!.getData()[selectedIndex].designId = designModel.designId
                    designAdapter!!.getData()[selectedIndex].designName = designModel.designName
                    designAdapter!!.getData()[selectedIndex].imageName = designModel.imgUrl

                    val database = JobCardApplication.database
                    val oldJobRates = database.getJobRates(karigarId, designModel.designId, designAdapter!!.getData()[selectedIndex].pieceId)

                    designAdapter!!.getData()[selectedIndex].oldJobRates = if (StringUtils.isEmpty(oldJobRates)) "" else oldJobRates
                    designAdapter!!.getData()[selectedIndex].previousJobRate = parseLastValue(designAdapter!!.getData()[selectedIndex].oldJobRates)!!
                    designAdapter!!.notifyItemChanged(selectedIndex)

                    // WHEN THE SELECTED DESIGN CHANGED - UPDATE THE STORED DESIGN INFO
                    if (StringUtils.isEmpty(design) || StringUtils.isEmpty(designModel.designId)) return
                    // Nothing to move when the design did not change.
                    if (design.equals(designModel.designId)) return
                    // An unsaved row has no stored data to move.
                    if (StringUtils.isEmpty(designAdapter!!.getData()[selectedIndex].designInfoId)) return

                    val designInfoId = designAdapter!!.getData()[selectedIndex].designInfoId
                    val designId = designAdapter!!.getData()[selectedIndex].designId
                    // Moves the stored data of this row from the old design to the new one.
                    // pieceId must be set, because the !! throws on null.
                    database.updateDesignId(designInfoId!!, pieceId!!, design!!, designId!!)
                } else if (isFromJobslip!!) {
                    val updatedDesignList = data.getSerializableExtra("extra_data") as ArrayList<DesignModel>
                    // A lone row without a piece is dropped and replaced by the picked designs.
                    // Example with picks A, B and C: a lone row with a piece keeps its piece and
                    // takes A in place, and B and C are inserted after it with the same piece. A
                    // lone row without a piece is replaced by three new rows A, B and C.
                    if (designList.size == 1 && StringUtils.isEmpty(designAdapter!!.getData()[selectedIndex].pieceId)) {
                        designList = arrayListOf()
                    }

                    for (i in updatedDesignList.indices) {
                        val designModel = updatedDesignList[i]
                        val newDesignInfo = DesignInfoModel()
                        newDesignInfo.designId = designModel.designId
                        newDesignInfo.designName = designModel.designName
                        newDesignInfo.imageName = designModel.imgUrl
                        // pieceId comes from the adapter's selected row, which is still readable
                        // after designList was cleared above.
                        newDesignInfo.pieceId = designAdapter!!.getData()[selectedIndex].pieceId

                        val oldJobRates = JobCardApplication.database.getJobRates(karigarId, newDesignInfo.designId, newDesignInfo.pieceId)
                        newDesignInfo.oldJobRates = if (StringUtils.isEmpty(oldJobRates)) "" else oldJobRates
                        newDesignInfo.previousJobRate = parseLastValue(newDesignInfo.oldJobRates)!!

                        // A single entry at the selected position is updated in place instead of adding a new one
                        if (designList.size == 1 && i == selectedIndex) {
                            designList[selectedIndex].designId = newDesignInfo.designId
                            designList[selectedIndex].designName = newDesignInfo.designName
                            designList[selectedIndex].imageName = newDesignInfo.imageName
                            designList[selectedIndex].oldJobRates = newDesignInfo.oldJobRates
                            designList[selectedIndex].previousJobRate = newDesignInfo.previousJobRate
                            continue
                        }
                        // Inserting at i keeps the picks in their order. i never exceeds the list
                        // size, because each pass adds or updates exactly one row.
                        designList.add(i, newDesignInfo)
                    }
                    // The adapter is given designList again. This matters after the reset above,
                    // which replaced designList with a new list.
                    designAdapter!!.setNewData(designList)
                }
            }

            // Material Result
            13 -> {
                // Returns when the row was removed while the picker was open.
                if (selectedIndex >= designAdapter!!.getData().size) return

                // Materials are reloaded for the row's designInfoId and jobId and assigned before
                // applyMaterialColors runs, because that method looks for the primary material in
                // this list.
                val materialList = JobCardApplication.database.getMaterialList((designAdapter!!.getData()[selectedIndex] as DesignInfoModel).designInfoId, jobId)
                (designAdapter!!.getData()[selectedIndex] as DesignInfoModel).materialList=materialList
                (designAdapter!!.getData()[selectedIndex] as DesignInfoModel).totalMaterial= sumMaterialTotal(( designAdapter!!.getData()[selectedIndex] as DesignInfoModel).materialList)

                val colorList = JobCardApplication.database.getColorList(jobId, (designAdapter!!.getData()[selectedIndex] as DesignInfoModel).designInfoId, (designAdapter!!.getData()[selectedIndex] as DesignInfoModel).designId)
                // Colours are reloaded for the row and merged with the primary material's colours.
                // applyMaterialColors also stores colorIds and rebinds the list.
                applyMaterialColors(colorList)
                designAdapter!!.notifyItemChanged(selectedIndex)
            }

            // REFRESH COLORS
            15 -> {
                if (selectedIndex >= designAdapter!!.getData().size) return

                // Same merge as result 13 but without reloading materials, so the primary colours
                // come from the materials already on the row.
                val colorList = JobCardApplication.database.getColorList(jobId, (designAdapter!!.getData()[selectedIndex] as DesignInfoModel).designInfoId, (designAdapter!!.getData()[selectedIndex] as DesignInfoModel).designId)
                applyMaterialColors(colorList)
            }

            // SIZE DETAILS
            17 -> {
                StringUtils.hideKeyboard(this)
                if (data == null) return

                val finalRatioList = arrayListOf<SizeModel>()
                val extraSizesList = arrayListOf<SizeModel>()
                val removedSizesList = arrayListOf<SizeModel>()

                // The extra must be present, because a null value fails the cast. With an empty
                // selection nothing on the row changes.
                val sizesList = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                val existingSizesList = (designAdapter!!.getData()[selectedIndex] as DesignInfoModel).ratioList

                // REMOVE THE PREVIOUSLY SELECTED SIZES THAT ARE NO LONGER SELECTED
                if (!existingSizesList.isNullOrEmpty() && !sizesList.isNullOrEmpty() && !existingSizesList.isNullOrEmpty()) {
                    for (i in existingSizesList.indices) {
                        var isExist = false
                        for (j in sizesList.indices) {
                            if (existingSizesList[i].sizeId == sizesList[j].sizeId) {
                                isExist = true
                                break
                            }
                        }

                        if (!isExist) removedSizesList.add(existingSizesList[i])
                    }

                    removeSizes(removedSizesList, selectedIndex)
                }

                // Only sizeName, sizeId and quantity are copied, so setSelectedSizes sees each
                // copy's type as a new SizeModel sets it.
                if (!sizesList.isNullOrEmpty()) {
                    for (i in sizesList.indices) {
                        val sizeModel = SizeModel()
                        sizeModel.sizeName = sizesList[i].sizeName
                        sizeModel.sizeId = sizesList[i].sizeId
                        sizeModel.quantity = sizesList[i].quantity
                        finalRatioList.add(sizeModel)
                    }

                    // The new ratio is set in memory only; it reaches the database as
                    // sizeratioData on the next saveDesigns. distributeColorQuantities then
                    // spreads every colour's quantity over it again and stores the colour sizes.
                    setSelectedSizes(selectedIndex, finalRatioList)
                    distributeColorQuantities(selectedIndex, (designAdapter!!.getData()[selectedIndex] as DesignInfoModel).colorList)
                    designAdapter!!.notifyItemChanged(selectedIndex)
                }
            }

            // SIZE LIST
            18 -> {
                StringUtils.hideKeyboard(this)
                if (data == null) return

                val designInfoModel = designAdapter!!.getData()[selectedIndex] as DesignInfoModel
                // The returned data is not read. The sizes are reloaded from the database for the
                // row's noColorJobSlipDesColorID, which must be set, and applySizeWiseList writes
                // them onto the row and its first colour.
                val sizesList = JobCardApplication.database.getSizeList("", "", designInfoModel.noColorJobSlipDesColorID!!, "")
                applySizeWiseList(selectedIndex, designInfoModel, sizesList)
                designAdapter!!.notifyItemChanged(selectedIndex)
            }

            // SIZE WISE QUANTITY
            19 -> {
                if (data == null) return
                val sizeWiseList: ArrayList<SizeModel> = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                if (sizeWiseList.size > 0) {
                    if (selectedIndex < designAdapter!!.getData().size) {
                        val designInfoModel = designAdapter!!.getData()[selectedIndex] as DesignInfoModel
                        // The sizes go to colour focusedPosition, which setTempPos set beforehand.
                        // An out-of-range index drops the result.
                        if (focusedPosition < designInfoModel.colorList.size) {
                            (designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.sizeWiseList = sizeWiseList
                            (designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.sizeData = sizeWiseList.formatSizeQuantities()

                            // The colour quantity becomes the clamped sum of the returned sizes,
                            // and the row total is summed again over all colours.
                            val colorQuantity = sumClampedQuantity(sizeWiseList)
                            (designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.colorQuantity = colorQuantity
                            designInfoModel.totalColor = sumColorQuantity(designInfoModel.colorList)

                            // The sizes of a non-primary "701" colour also become the row's
                            // size-wise list.
                            if ((designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.colorId.equals("701")
                                && !(designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.isPrimaryColor){
                                designInfoModel.sizeWiseList=sizeWiseList
                            }

                            // Only a positive quantity is written to orderQuantity. A sum of zero
                            // leaves the stored value as it was.
                            if (colorQuantity > 0) {
                                JobCardApplication.database.updateColumn(JobslipDesignColorInfoTable.tableName, JobslipDesignColorInfoTable.primaryKey, (designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.colorTransId, JobslipDesignColorInfoTable.orderQuantity, colorQuantity)
                            }

                            designAdapter!!.notifyItemChanged(selectedIndex)
                        }
                    }
                }
            }
            // JOB RATE
            20 -> {
                StringUtils.hideKeyboard(this)
                if (data == null) return
                // A missing or non-positive rate leaves the row unchanged.
                if (data.getDoubleExtra("extra_job_rate", 0.0) <= 0.0) return

                val jobRate = data.getDoubleExtra("extra_job_rate", 0.0)
                val designInfoModel = designAdapter!!.getData()[selectedIndex] as DesignInfoModel
                // jobRate and fetchedJobRate both take the picked rate, and "extra_id" holds the
                // mapping id stored with it.
                designList[selectedIndex].jobRate = jobRate
                designList[selectedIndex].fetchedJobRate = jobRate
                designList[selectedIndex].designRecipeJobMappingId = data.getStringExtra("extra_id")

                designAdapter!!.notifyItemChanged(selectedIndex)
            }
        }
    }


    /**
     * Asks before leaving while hasUnsavedChanges is set. Otherwise it returns RESULT_OK without
     * any design ids, unlike the end of saveDesigns.
     */
    override fun onBackPressed() {
        if (hasUnsavedChanges) {
            confirmLeave(false, getString(R.string.add_program_alert))
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    /**
     * Quoted, comma-separated ids of the primary material's colours, built in applyMaterialColors
     * and copied onto the row. It is rewritten only when the primary material has colours;
     * otherwise the previous value is copied onto the row.
     */
    private var colorIds : String=""


    /*
   * Saved design ids joined with the separator, leaving out the given one
   * */
    fun joinDesignIdsExcept(designNoForRemove: String): String {
        // Rows with an empty design, or with the excluded id, are left out. Duplicate ids are
        // kept.
        var purchaseModelTmp = ArrayList<DesignInfoModel>()
        for (i in designList.indices) {
            if (!StringUtils.isEmpty(designList[i].designId) && designList[i].designId != designNoForRemove) {
                purchaseModelTmp.add(designList[i])
            }
        }
        val stringBuilder = StringBuilder()
        if (purchaseModelTmp.size > 0) {
            for (i in 0 until purchaseModelTmp.size) {
                val jsonKey = purchaseModelTmp[i].designId
                if (!StringUtils.isEmpty(jsonKey)) {
                    // Each id has leading and trailing characters at or below the space character
                    // removed and is followed by SEPARATOR, and the trailing separator is cut
                    // below. Example: " D1" and "D2" build "D1, D2, " and return "D1, D2". No
                    // matching rows return "".
                    stringBuilder.append("").append(jsonKey!!.trim { it <= ' ' }).append("")
                    stringBuilder.append(SEPARATOR)
                }
            }
        }
        var jsonKey = stringBuilder.toString()
        if (jsonKey.contains(SEPARATOR)) {
            jsonKey = jsonKey.substring(0, jsonKey.length - SEPARATOR.length)
        }
        return jsonKey
    }


    /**
     * Removes the design at the given position; adds a new design item when none are left
     */
     fun removeDesignAt(i: Int) {
        val currentAdapter = designAdapter!!
        // The adapter removes the row and animates the removal. An empty list gets a blank row
        // from addDesignItem, since there is no last row to copy a design from.
        currentAdapter.remove(i)
        currentAdapter.notifyItemRemoved(i)
        if(currentAdapter.data.size==0){
            addDesignItem()
        }
    }


     fun setTempPos(pos:Int){
        // Colour index for result 19. openColorSizeSelection does not set it, so callers set it
        // first.
        focusedPosition=pos
    }


     fun setListPos(h: Int) {
        // The delete dialogs call this to leave selectedIndex on the row they changed.
        selectedIndex = h
    }


    /*
* Removes the design from the list; a saved design is deleted from the database after confirmation
*
*/
     fun confirmDeleteDesign(f: Int) {

        val currentAdapter = designAdapter!!
        // designInfoId must not be null, because the !! throws. An empty id means the row was
        // never stored, so it is only removed from the list, without asking.
        val jobslipDesignId = currentAdapter.data[f].designInfoId!!
        if (StringUtils.isEmpty(jobslipDesignId)) {
            removeDesignAt(f)
        } else {
            // The dialog reads designAdapter.data[f] when Delete is pressed, so f must still point
            // at the same row then.
            val listener = DialogInterface.OnClickListener { dialogInterface, i ->
                when (i) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // The design row is deleted by its primary key with its own isLocal. Its
                        // colour rows, material mappings and notes are deleted by design key with
                        // isLocal 0. applyTableActions is then called with 1 for the design row.
                        val id = JobCardApplication.database.deleteRecord(
                            JobslipDesignInfoTable.tableName,
                            JobslipDesignInfoTable.primaryKey,
                            designAdapter!!.data[f].designInfoId!!,
                            designAdapter!!.data[f].isLocal
                        )

                        JobCardApplication.database.deleteRecord(
                            JobslipDesignColorInfoTable.tableName,
                            JobslipDesignColorInfoTable.jobslipDesignKey,
                            designAdapter!!.data[f].designInfoId!!,
                            0
                        )

                        JobCardApplication.database.deleteRecord(
                            JobslipDesignMaterialMappingTable.tableName,
                            JobslipDesignMaterialMappingTable.jobslipDesignKey,
                            designAdapter!!.data[f].designInfoId!!,
                            0
                        )

                        JobCardApplication.database.deleteRecord(
                            NotesTable.tableName,
                            NotesTable.transactionMasterId,
                            designAdapter!!.data[f].designInfoId!!,
                            0
                        )

                        applyTableActions(
                            1,
                            JobslipDesignInfoTable.tableName,
                            JobslipDesignInfoTable.primaryKey,
                            JobslipDesignInfoTable.jobSlipMasterKey,
                            designAdapter!!.data[f].designInfoId!!,
                            0
                        )

                        // Only the first delete's result is checked, and the row leaves the list
                        // even when that delete failed.
                        if (id <= 0) {
                            AppUtils.showSnackbar(
                                this,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.error),
                                "",
                                1,
                                null,
                                false
                            )
                        }
                        removeDesignAt(f)
                        dialogInterface.dismiss()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
                }
            }


            AppUtils.showAlertDialog(
                this,
                getString(R.string.delete),
                getString(R.string.jobslip_design_delete_mesg),
                getString(R.string.delete),
                getString(R.string.cancel),
                listener,
                true,
                true
            )
        }
    }


    /**
     *
     * Add/Update  Size selection from dialog after save
     */

    private fun setSelectedSizes(position: Int, sizeList: ArrayList<SizeModel>?) {
        // Sizes of type 2 are kept when there are any, otherwise the whole list. A null or empty
        // list leaves ratioList as it was.
        if (sizeList != null && sizeList.size > 0) {
            val sizeListTmp = ArrayList<SizeModel>()
            for (i in sizeList.indices) {
                if (sizeList[i].type == 2) {
                    sizeListTmp.add(sizeList[i])
                }
            }
            if (sizeListTmp.isEmpty()) {
                sizeListTmp.addAll(sizeList)
            }
            designAdapter!!.data[position].ratioList = sizeListTmp
        }
    }


    /**
     *
     * Add/Update  Size selection list to the design info table after save
     */

    private fun saveSizeList(position: Int, ratioList: ArrayList<SizeModel>) {
        // Writes the ratio json to the design row at once, unlike saveDesigns, which stores it
        // with the whole row. designInfoId must be set.
        val sizejsonObject = buildSizeJson(ratioList)
        val id = JobCardApplication.database
            .updateSizeData(
                JobslipDesignInfoTable.tableName,
                JobslipDesignInfoTable.primaryKey, designAdapter!!.data[position].designInfoId!!, sizejsonObject
            )
        // The in-memory ratio list below is replaced even when this write failed.
        if (id <= 0) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error),
                "",
                1,
                null,
                false
            )
        }
        designAdapter!!.data[position].ratioList = ratioList
    }



    /**
     *
     * Add sizeName,sizeId,ratio to json format data form size list ratio selection
     * @param ratioList   Selected sized fetch from dialog
     * @return sizeQuantity json format
     */
    private fun buildSizeJson(ratioList: ArrayList<SizeModel>): String {
        // Each size becomes an object with "size_id", "size_name" and "size_ratio", where size_id
        // is left out when empty. The array is wrapped in an object under the key "size", in list
        // order.
        jsonData = JSONArray()
        try {
            for (i in ratioList.indices) {
                val jsonObject = JSONObject()
                if (!StringUtils.isEmpty(ratioList[i].sizeId)) {
                    jsonObject.put("size_id", ratioList[i].sizeId)
                }
                jsonObject.put("size_name", ratioList[i].sizeName)
                jsonObject.put("size_ratio", ratioList[i].quantity)
                jsonData!!.put(jsonObject)
            }
            // An empty list, or a JSON error, gives an empty string, which saveDesigns then stores
            // as sizeratioData.
            if (jsonData!!.length() > 0) {
                val jsonObject = JSONObject()
                jsonObject.put("size", jsonData)
                return jsonObject.toString()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return ""
    }


    /**
     *
     * Merges the selected colors with the colors of the primary material
     * and sets the result on the design at the selected position.
     */
    private fun applyMaterialColors(colorList: ArrayList<ColorExpandableItem>) {
        val colorListTmp = ArrayList<ColorExpandableItem>()
        var primaryMaterialColorList: java.util.ArrayList<ColorExpandableItem> = arrayListOf()
        // Colors of the primary material
        run {
            // Only the first material flagged isPrimary supplies colours. Without one,
            // primaryMaterialColorList stays empty and colorList passes through unchanged.
            var i = 0
            val size = designAdapter!!.data[selectedIndex].materialList.size
            while (i < size) {
                // Only primary is allowed
                if (designAdapter!!.data[selectedIndex].materialList[i].material.isPrimary) {
                    primaryMaterialColorList = designAdapter!!.data[selectedIndex].materialList[i].material.colorList
                    break
                }
                i++
            }
        }
        val builder = java.lang.StringBuilder()
        var p = 0
        while (p < primaryMaterialColorList.size) {
            var isAlreadyInList = false
            for (i in colorList.indices) {
                // A selected colour with the same colorId is replaced by the primary material's
                // colour object, as long as that colour has no dresstypeDetailId. The selected
                // colour's sizes are carried over. The object is shared with the material's own
                // list, so the sizes and the "Pcs" unit written here show there too.
                if (colorList[i].color.colorId == primaryMaterialColorList[p].color.colorId) {
                    if (StringUtils.isEmpty(primaryMaterialColorList[p].color.dresstypeDetailId)) { // Only colors without a dress type detail are replaced
                        val jobslipDesMatMappingID = primaryMaterialColorList[p].color.jobslipDesMatMappingID
                        val sizeWiseOrderList=colorList[i].color.sizeWiseList // preserves the size list
                        colorList[i] = primaryMaterialColorList[p]
                        colorList[i].color.sizeWiseList=sizeWiseOrderList
                        colorList[i].color.sizeData = formatSizeQuantities(sizeWiseOrderList)
                        colorList[i].color.unitName="Pcs"
                        colorList[i].color.jobslipDesMatMappingID=jobslipDesMatMappingID
                        isAlreadyInList = true
                        break
                    }
                }
            }
            builder.append("'" + primaryMaterialColorList[p].color.colorId + "'")
            builder.append(",")
            // A primary colour that was not merged above is placed ahead of the selected colours.
            // Example: primary R and G, selected G and B. G is replaced in place and R goes first,
            // giving R, G, B, and colorIds becomes 'R','G' with each id quoted.
            if (!isAlreadyInList) {
                colorListTmp.add(primaryMaterialColorList[p])
            }
            p++
        }

        if (builder.isNotEmpty()) {
            val input = builder.length - 1
            // Drops the trailing comma.
            builder.substring(0, input).also { colorIds = it }
        }
        // Both branches append all of colorList after the unmatched primary colours.
        if (primaryMaterialColorList.size == 0) {
            colorListTmp.addAll(colorList)
        } else if (colorList.size > 0) {
            colorListTmp.addAll(colorList)
        }
        designAdapter!!.data[selectedIndex].colorList=colorListTmp
        // Total quantity of all colors
        designAdapter!!.data[selectedIndex].totalColor = sumColorQuantity(colorListTmp)
        designAdapter!!.data[selectedIndex].colorIds = colorIds
        // Rebinds every row, not only selectedIndex.
        designAdapter!!.notifyDataSetChanged()
    }


    // ─── Delete ───────────────────────────────────────────────────────────────

    fun deleteRatioEntry(position: Int, ratioPos: Int, type: Int) {
        // Type 0 removes the ratio entry at ratioPos of ratioList; type 1 removes the size-wise
        // entry at ratioPos of sizeWiseList. Out-of-range positions return without a dialog.
        if (designAdapter!!.getData().isEmpty()) return
        if (position >= designAdapter!!.getData().size) return
        if (type == 0) {
            val sizeList = designAdapter!!.getData()[position].ratioList
            if (sizeList.size == 0 || ratioPos >= sizeList.size) return
            val sizeName = sizeList[ratioPos].sizeName
            val sizeId = sizeList[ratioPos].sizeId
            // If any colour already has this size, the dialog also removes the size from the
            // colours. Otherwise only the row-level size rows of a single "701" colour are
            // touched.
            val isSizeInColor = hasSizeInColors(position, sizeName, sizeId, sizeList, ratioPos)

            if (isSizeInColor) {
                val confirmSizeDelete = DialogInterface.OnClickListener { di, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // Remove the first size-wise entry that has the same size id
                            val sizeWiseList = designAdapter!!.getData()[position].sizeWiseList
                            // A failed delete stops the whole action with an error and leaves the
                            // ratio entry in place. With no row-level entries the loop is skipped.
                            if (sizeWiseList.size > 0) {
                                for (i in sizeWiseList.indices) {
                                    if (sizeWiseList[i].sizeId.equals(sizeList[ratioPos].sizeId)) {
                                        if (JobCardApplication.database
                                                .deleteRecord(
                                                    JobslipDesignColorSizeInfoTable.tableName,
                                                    JobslipDesignColorSizeInfoTable.primaryKey,
                                                    sizeWiseList[i].jobslipDesColorSizeId,
                                                    sizeWiseList[i].isLocal
                                                ) <= 0
                                        ) {
                                            AppUtils.showSnackbar(
                                                this,
                                                findViewById<RelativeLayout>(R.id.lnr_main),
                                                getString(R.string.error),
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                            return@OnClickListener
                                        }

                                        sizeWiseList.removeAt(i)
                                        if (position < designAdapter!!.getData().size) {
                                            designAdapter!!.getData()[position].sizeWiseList = sizeWiseList
                                        }
                                        break
                                    }
                                }
                            }

                            // Strips the size from every colour and spreads the colour quantities
                            // again. This runs before the ratio entry is removed, so the new
                            // spread still sees the old ratio.
                            setItemText(position, sizeList[ratioPos].sizeId)

                            designAdapter!!.getData()[position].sizeWiseList = sizeWiseList
                            // Remove this size from the ratio list
                            sizeList.removeAt(ratioPos)

                            // Stores the shortened ratio list as json on the design row.
                            updateColorSizes(position, sizeList)

                            // Finalize UI update
                            designAdapter!!.notifyItemChanged(position)
                            di.dismiss()
                        }

                        DialogInterface.BUTTON_NEGATIVE -> di.dismiss()
                    }
                }

                AppUtils.showAlertDialog(
                    this,
                    sizeList[ratioPos].sizeName,
                    getString(R.string.ration_delete_mesg),
                    getString(R.string.delete),
                    getString(R.string.cancel),
                    confirmSizeDelete,
                    true,
                    true
                )
            } else {
                val confirmRatioDelete = DialogInterface.OnClickListener { di, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // Row-level size rows are touched only when the row has exactly one
                            // colour, with id "701". Each matching entry is deleted from the
                            // database, and a failed delete stops before the ratio entry is
                            // removed.
                            if (sizeList.size > 0) {
                                if (!StringUtils.isEmpty(sizeList[ratioPos].sizeId)) {
                                    if (designAdapter!!.getData()[position].colorList
                                            .size == 1
                                    ) {
                                        if (designAdapter!!.getData()[position].colorList
                                                .get(0).color.colorId.equals(
                                                    "701",
                                                    ignoreCase = true
                                                )
                                        ) {
                                            val designModel =
                                                designAdapter!!.getData()[position]
                                            val sizeWiseList = designModel.sizeWiseList
                                            for (i in sizeWiseList.indices) {

                                                if (ratioPos < sizeList.size && i < sizeWiseList.size) {
                                                    if (sizeWiseList[i].sizeId.equals(
                                                            sizeList[ratioPos].sizeId
                                                        )
                                                    ) {
                                                        if (JobCardApplication.database
                                                                .deleteRecord(
                                                                    JobslipDesignColorSizeInfoTable.tableName,
                                                                    JobslipDesignColorSizeInfoTable.primaryKey,
                                                                    sizeWiseList.get(
                                                                        i
                                                                    ).jobslipDesColorSizeId,
                                                                    sizeWiseList[i].isLocal
                                                                ) <= 0
                                                        ) {
                                                            AppUtils.showSnackbar(
                                                                this,
                                                                findViewById<RelativeLayout>(R.id.lnr_main),
                                                                getString(R.string.error),
                                                                "",
                                                                1,
                                                                null,
                                                                false
                                                            )
                                                            return@OnClickListener
                                                        }

                                                        if (i < sizeWiseList.size)
                                                            sizeWiseList.removeAt(i)
                                                        designModel.sizeWiseList = sizeWiseList

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The ratio entry is removed and the remaining list stored, whatever
                            // happened to the size rows above.
                            sizeList.removeAt(ratioPos)

                            updateColorSizes(position, sizeList)

                            designAdapter!!.notifyItemChanged(position)
                            di.dismiss()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> di.dismiss()
                    }
                }

                AppUtils.showAlertDialog(
                    this,
                    sizeList[ratioPos].sizeName,
                    getString(R.string.ratio_delete_mesg),
                    getString(R.string.delete),
                    getString(R.string.cancel),
                    confirmRatioDelete,
                    true,
                    true
                )
            }

        }
        if (type == 1) {
            val sizeWiseList =
                (designAdapter!!.getData()[position] as DesignInfoModel).sizeWiseList
            // Type 1 needs a valid ratioPos in the row's size-wise list.
            if (sizeWiseList.size != 0 && ratioPos < sizeWiseList.size) {
                val confirmSizeWiseDelete = DialogInterface.OnClickListener { di, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // A failed delete keeps the entry and shows an error.
                            if (JobCardApplication.database.deleteRecord(
                                    JobslipDesignColorSizeInfoTable.tableName,
                                    JobslipDesignColorSizeInfoTable.primaryKey,
                                    sizeWiseList[ratioPos].jobslipDesColorSizeId,
                                    sizeWiseList[ratioPos].isLocal
                                ) <= 0
                            ) {
                                AppUtils.showSnackbar(
                                    this@AddDesignInfoActivity,
                                    findViewById<RelativeLayout>(R.id.lnr_main),
                                    getString(R.string.error),
                                    "",
                                    1,
                                    null,
                                    false
                                )
                                return@OnClickListener
                            }

                            // Remove the item
                            sizeWiseList.removeAt(ratioPos)
                            val designModel =
                                (designAdapter!!.getData()[position] as DesignInfoModel)
                            designModel.sizeWiseList = sizeWiseList
                            // totalColor becomes the clamped sum of the remaining sizes and is
                            // copied to the first colour, which must exist. A positive total
                            // updates that colour row's orderQuantity. A total of 0 or less calls
                            // applyTableActions with 4 on it instead, and noColorJobSlipDesColorID
                            // must be set for that call.
                            designModel.totalColor =
                                sumClampedQuantity(sizeWiseList)

                            val colorMaster =
                                designModel.colorList[0].color
                            colorMaster.colorQuantity = designModel.totalColor

                            if (designModel.totalColor > 0) {
                                JobCardApplication.database.updateColumn(
                                    JobslipDesignColorInfoTable.tableName,
                                    JobslipDesignColorInfoTable.primaryKey,
                                    designModel.noColorJobSlipDesColorID,
                                    JobslipDesignColorInfoTable.orderQuantity,
                                    designModel.totalColor
                                )
                            }

                            if (designModel.totalColor <= 0) {
                                applyTableActions(
                                    4,
                                    JobslipDesignColorInfoTable.tableName,
                                    JobslipDesignColorInfoTable.primaryKey,
                                    JobslipDesignColorInfoTable.primaryKey,
                                    designModel.noColorJobSlipDesColorID!!,
                                    0
                                )
                            }

                            // Refreshes only the first colour's size text, and leaves
                            // selectedIndex on this row.
                            replaceSizeList(position, sizeWiseList)
                            setListPos(position)
                            designAdapter!!.notifyItemChanged(position)
                            di.dismiss()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> di.dismiss()
                    }
                }

                AppUtils.showAlertDialog(
                    this,
                    sizeWiseList[ratioPos].sizeName,
                    getString(R.string.ratio_delete_size_mesg),
                    getString(R.string.delete),
                    getString(R.string.cancel),
                    confirmSizeWiseDelete,
                    true,
                    true
                )
            }

        }
    }


    /**
     * Deletes colour colorPosition of row designPosition after a dialog. Positions out of range
     * return at once.
     */
    fun confirmDeleteColor(designPosition: Int, colorPosition: Int) {
        if (designAdapter!!.data.size == 0 ||
                designPosition >= designAdapter!!.data.size) {
            return
        }

        val data: ArrayList<ColorExpandableItem> = designAdapter!!.getData()[designPosition].colorList


        if (data.size == 0 || colorPosition >= data.size)
            return

        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    val affectedRowsColorTable = applyTableActions(4,
                            JobslipDesignColorInfoTable.tableName
                            , JobslipDesignColorInfoTable.primaryKey
                            , JobslipDesignColorInfoTable.primaryKey, data.get(colorPosition).color.jobslipDesColorID, 0)

                    // The colour row is handled by applyTableActions with 4; only a positive
                    // result goes on to clear its sizes. A "701" colour among several, on a row
                    // with row-level sizes, takes all those size rows with it. Any other colour
                    // with its own sizes has them deleted and cleared. A failed size delete shows
                    // an error, and the loop goes on.
                    if (affectedRowsColorTable > 0) {
                        // Check whethers this color belongs to size wise or not
                        // If it has size wise , remove all records of that colors from size wise table.
                        if (designAdapter!!.data.get(designPosition).sizeWiseList.size > 0
                                && data.size > 1 && data.get(colorPosition).color.colorId.equals("701")) {
                            val sizeWiseColorList: ArrayList<SizeModel> = designAdapter!!.data.get(designPosition).sizeWiseList

                            for (sizeCounter in 0 until designAdapter!!.data.get(designPosition).sizeWiseList.size) {

                                val affectedRowsForColorSize =
                                        JobCardApplication.database.deleteRecord(JobslipDesignColorSizeInfoTable.tableName, JobslipDesignColorSizeInfoTable.primaryKey, sizeWiseColorList.get(sizeCounter).jobslipDesColorSizeId, sizeWiseColorList.get(sizeCounter).isLocal)

                                if (affectedRowsForColorSize <= 0) {
                                    AppUtils.showSnackbar(this@AddDesignInfoActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                            getString(R.string.error), "", 1, null, false)
                                }
                            }


                            designAdapter!!.data.get(designPosition).sizeWiseList.clear()
                        } else if (designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.size > 0
                                && !data.get(colorPosition).color.colorId.equals("701")) {


                            for (sizeCounter in 0 until designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.size) {
                                // Remove size from color size wise table.
                                // delete a color size map agains a size code

                                val affectedRowsForColorSize =
                                        JobCardApplication.database.deleteRecord(JobslipDesignColorSizeInfoTable.tableName, JobslipDesignColorSizeInfoTable.primaryKey, designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.get(sizeCounter).jobslipDesColorSizeId, designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.get(sizeCounter).isLocal)

                                if (affectedRowsForColorSize <= 0) {
                                    AppUtils.showSnackbar(this@AddDesignInfoActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                            getString(R.string.error), "", 1, null, false)
                                }
                            }
                            designAdapter!!.data.get(designPosition).colorList.get(colorPosition).color.sizeWiseList.clear()
                        }
                    } else {
                        AppUtils.showSnackbar(this@AddDesignInfoActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.error), "", 1, null, false)
                    }

                    // The colour leaves the list and totalColor is summed again even if the
                    // database delete failed.
                    data.removeAt(colorPosition)
                    designAdapter!!.data.get(designPosition).colorList = data
                    designAdapter!!.data.get(designPosition).totalColor = sumColorQuantity(data)

                    setListPos(designPosition)

                    designAdapter!!.notifyItemChanged(designPosition)
                    dialog.dismiss()
                }
            }
        }
        // The dialog title is the colour name, with the dress type name in parentheses when the
        // colour has a dresstypeDetailId.
        val message: String = if (StringUtils.isEmpty(designAdapter!!.getData()[designPosition].colorList[colorPosition].color.dresstypeDetailId)) {
            designAdapter!!.getData()[designPosition].colorList[colorPosition].color.colorName
        } else {
            designAdapter!!.getData()[designPosition].colorList[colorPosition].color.colorName + "(" + designAdapter!!.getData()[designPosition].colorList[colorPosition].color.dressTypeName + ")";
        }
        AppUtils.showAlertDialog(this, message, getString(R.string.color_delete_mesg),
                getString(R.string.delete), getString(R.string.cancel), listener, true, true)

    }


    /**
     * Removes material materialPosition of row designPosition after a dialog. Out-of-range
     * positions return at once.
     */
    fun confirmDeleteMaterial(designPosition: Int, materialPosition: Int) {
        if (designAdapter!!.data.size == 0 ||
                designPosition >= designAdapter!!.data.size) {
            return
        }
        val data: ArrayList<MaterialExpandableItem> = designAdapter!!.data.get(designPosition).materialList
        if (data.size == 0 || materialPosition >= data.size)
            return

        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    // Removing the primary material while others remain also deletes the primary
                    // colours and reopens the material picker with the remaining list, whose
                    // result (13) reloads the row. A lone primary material also loses its primary
                    // colours, but no picker opens. A non-primary material is removed on its own.
                    if (data.size > 1 && data.get(materialPosition).material.isPrimary) {
                        removeMaterial(designPosition
                                , materialPosition, data, true)

                        replaceMaterialListOf(designAdapter!!.data.get(designPosition).materialList)
                    } else {
                        removeMaterial(designPosition
                                , materialPosition, data, data.get(materialPosition).material.isPrimary)
                    }


                    setListPos(designPosition)
                    dialog.dismiss()
                }
            }
        }
        val message: String
        // The dialog message differs for a primary material.
        message = if (data.get(materialPosition).material.isPrimary) {
            getString(R.string.primary_material_delete_mesg)
        } else {
            getString(R.string.material_delete_mesg)
        }
        AppUtils.showAlertDialog(this, data.get(materialPosition).material.materialName, message,
                getString(R.string.delete), getString(R.string.cancel), listener, true, true)

    }


    /**
     * Applies unitList[position] to the row at selectedIndex and closes the popup. position must
     * be inside unitList. For the colour unit, unitId has to be a numeric string, because toInt
     * throws otherwise.
     */
    override fun onScrollStateChanged(position: Int) {
        val item = designAdapter!!.data[selectedIndex] as DesignInfoModel
        // From the job unit field, the chosen unit goes to the job unit; otherwise it goes to the color unit,
        // whose id is stored as an Int.
        if (useUnitName) {
            val unitsMaster = unitList!![position]
            item.jobUnitName = unitsMaster.unitName
            item.jobUnitId = unitsMaster.unitId
        } else {
            val unitsMaster = unitList!![position]
            item.colorUnitName = unitsMaster.unitName
            item.colorUnitId = unitsMaster.unitId.toInt()
        }
        designAdapter!!.notifyItemChanged(selectedIndex)
        dismissPopup()
    }


    /**
     * The "Add Piece" entry (pieceId "0") closes the popup and opens the add-piece dialog, whose
     * save arrives in onSaved. Any other piece is stamped onto the row at selectedIndex the way
     * saveDesigns stamps rows. Old job rates are looked up for karigarId, the row's design and the
     * new piece, and the row is inserted at once, so picking a piece is what first stores a new
     * row.
     */
    override fun onPageSelected(position: Int) {
        val item = (pieceList!![position])
        if (item.pieceId.equals("0")) {
            dismissPopup()
            AppUtils.showAddCommonDialog(this, 10, "", "", "", 0.0, "", "1", 1, this)
        } else {
            val data = designAdapter!!.data[selectedIndex] as DesignInfoModel
            if (StringUtils.isEmpty(data.designInfoId)) {
                data.designInfoId = AppUtils.buildTimestampKey(this)
                data.createdDateTime = AppUtils.getCurrentIsoTime()
                data.createdBy = AppUtils.getUserId()
                data.referenceId = 0
                data.recordStatus = 1
                data.fyYear=JobCardApplication.database.getFinancialYear()
            } else {
                if (data.isLocal == 0) {
                    data.referenceId = 1
                }
            }
            data.isLocal = 1
            data.modifiedDateTime = AppUtils.getCurrentIsoTime()
            data.modifiedBy = AppUtils.getUserId()

            data.jobslipId = jobId
            data.pieceName = pieceList!![position].pieceName.toString()
            data.pieceId = pieceList!![position].pieceId.toString()

            var rateString = JobCardApplication.database.getJobRates(karigarId, data.designId, data.pieceId)
            if (StringUtils.isEmpty(rateString)) {
                rateString = ""
            }
            data.oldJobRates = (rateString)
            // parseLastValue must return a value here, because the !! throws on null.
            val defaultCurrentRate = parseLastValue(data.oldJobRates)!!
            data.previousJobRate = defaultCurrentRate
            designAdapter!!.notifyItemChanged(selectedIndex)
            JobCardApplication.database.insertRecord(JobslipDesignInfoTable.tableName, data.getContentValue(false), JobslipDesignInfoTable.primaryKey)
            dismissPopup()
        }
    }


    /**
     * Spreads each colour's quantity over the row's ratio again and stores the colour's sizes.
     * Colours without sizes are skipped. The ratio is copied first, so its own quantities stay
     * untouched.
     */
    private fun distributeColorQuantities(position: Int, colorList: ArrayList<ColorExpandableItem>) {
        val ratioList = (designAdapter!!.data[position] as DesignInfoModel).ratioList

        val tempSizeSaveDistributed = ArrayList<SizeModel>()
        for (i in ratioList.indices) {
            val actualsize = SizeModel()
            actualsize.sizeName = (ratioList[i]).sizeName
            actualsize.sizeId = (ratioList[i]).sizeId
            actualsize.quantity = (ratioList[i]).quantity
            actualsize.jobslipDesColorSizeId = (ratioList[i]).jobslipDesColorSizeId
            actualsize.jobslipDesInfoID = (ratioList[i]).jobslipDesInfoID
            tempSizeSaveDistributed.add(actualsize)
        }
        //colorselectdDistribution
        if (colorList.size > 0) {
            for (k in colorList.indices) {
                val tempList = (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.sizeWiseList as ArrayList<SizeModel>
                val total = (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.colorQuantity

                var sizeId: String

                var totalRatio = 0.0

                // Sizes are stored against jobslipDesColorID when it is set, else against
                // colorTransId.
                val colorTransId: String = if (StringUtils.isEmpty((designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.jobslipDesColorID)) {
                    (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.colorTransId
                } else {
                    (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.jobslipDesColorID
                }
                if (tempList.isNotEmpty()) {

                    // totalRatio sums the ratio quantities of the sizes this colour has.
                    for (i in tempSizeSaveDistributed.indices) {
                        for (j in tempList.indices) {
                            sizeId = tempSizeSaveDistributed[i].sizeId
                            if (sizeId.equals(tempList[j].sizeId)) {
                                totalRatio += tempSizeSaveDistributed[i].quantity
                            }
                        }
                    }

                    // Each colour size that is in the ratio gets round(ratio × colour quantity /
                    // totalRatio), and sizes outside the ratio keep their quantity. Example: 100
                    // over S 2 and M 3 gives 40 and 60. Rounding can miss the total: 10 over S, M
                    // and L at 1 each gives 3, 3, 3. With totalRatio 0 the quantities stay as they
                    // are but are still saved.
                    if (totalRatio > 0) {
                        Logger.logErrorTrace("TOTALRATIOQTY$totalRatio")
                        val ratePerRatio = total / totalRatio
                        for (index in tempList.indices) {
                            for (dIndex in ratioList.indices) {
                                sizeId = tempList[index].sizeId
                                if (sizeId.equals(ratioList[dIndex].sizeId)) {
                                    Logger.logErrorTrace("Position is $k ratePerRatio is $ratePerRatio" +
                                    "   And Size is  " + tempList[index].sizeName)
                                    Logger.logErrorTrace("Position Before the actulal qty is   -- >>  " + (tempList[index]).quantity)
                                    tempList[index].quantity = Math.round(ratioList[dIndex].quantity * ratePerRatio).toDouble()
                                    Logger.logErrorTrace("Position ratePerRatio3  -- >>  $ratePerRatio")
                                }
                            }
                        }
                    }

                    // A failed save shows an error and stops, so later colours are neither spread
                    // nor saved. colorQuantity itself is not changed in this method.
                    val result = saveSizes(colorTransId, tempList, this)

                    if (result > 0) {
                        (designAdapter!!.data[position] as DesignInfoModel).colorList[k].color.sizeData = formatSizeQuantities(tempList)
                    } else {
                        AppUtils.showSnackbar(this@AddDesignInfoActivity, errorLayout, getString(R.string.error), "", 1, null, false)
                        return
                    }
                }
            }
        }
    }




    /**
     * Material picker for the selected row, request 13. designInfoId goes as EXTRA_MASTERID.
     */
    private fun openMaterialSelection (materialList: ArrayList<MaterialExpandableItem>) {
        val intent = Intent(this, SelectDesignMaterialActivity::class.java)
        intent.putExtra(EXTRA_DATA, materialList)
        intent.putExtra(EXTRA_JOB_ID, jobId)
        intent.putExtra(EXTRA_DESIGNID, (designAdapter!!.data[selectedIndex] as DesignInfoModel).designId)
        intent.putExtra(EXTRA_IS_FROM_JOBSLIP, true)
        intent.putExtra(EXTRA_MASTERID, (designAdapter!!.data[selectedIndex] as DesignInfoModel).designInfoId)
        intent.putExtra(EXTRA_TITLE, getString(R.string.select_material))
        startActivityForResult(intent, REQ_MATERIAL_SELECT)
    }


    /**
     * Colour picker for the selected row, request 15. A single non-primary "701" colour list is
     * sent a second time under EXTRA_COLOR_TRANS_DATA. colorIds carries the primary material's
     * colour ids.
     */
    private fun openColorMaterialSelection(colorList: ArrayList<ColorExpandableItem>) {
        val intent = Intent(this, SelectMaterialColorActivity::class.java)
        intent.putExtra(EXTRA_IS_FROM_JOBSLIP, true)
        intent.putExtra(EXTRA_DESIGN_INFO_ID, (designAdapter!!.data[selectedIndex] as DesignInfoModel).designInfoId)
        intent.putExtra(EXTRA_DATA, colorList)
        if (colorList.size == 1) {
            val item = colorList[0]
            if (item.color.colorId.equals("701", true) && !item.color.isPrimaryColor) {
                intent.putExtra(EXTRA_COLOR_TRANS_DATA, colorList)
            }
        }
        intent.putExtra(EXTRA_COLOR, (designAdapter!!.data[selectedIndex] as DesignInfoModel).colorIds)
        intent.putExtra(EXTRA_JOB_ID, jobId)
        intent.putExtra(EXTRA_MASTERID, (designAdapter!!.data[selectedIndex] as DesignInfoModel).designInfoId)
        intent.putExtra(EXTRA_TYPE, 2)
        startActivityForResult(intent, REQ_COLOR_SELECT)
    }


    /**
     * Job rate picker, request 20. selectedId here is the karigar id passed by the caller, not the
     * field with the same name. The row's pieceId, current rate and mapping id go along.
     */
    private fun startJobRateActivity(selectedId: String, item: DesignInfoModel) {
        val intent = Intent(this, SelectJobRateActivity::class.java)
        intent.putExtra(EXTRA_DESIGNID, item.designId)
        intent.putExtra(EXTRA_DESIGN, item.designName)
        intent.putExtra(EXTRA_KARIGAR_ID, selectedId)
        intent.putExtra(EXTRA_KARIGAR_MAP_ID, item.pieceId)
        intent.putExtra(EXTRA_JOB_RATE, item.jobRate)
        intent.putExtra(EXTRA_JOB_ID, item.designRecipeJobMappingId)
        startActivityForResult(intent, REQ_JOB_RATE)
    }


    /**
     * Rewrites only the size text of the first colour, so colorList must not be empty.
     */
    private fun replaceSizeList(index: Int,list: ArrayList<SizeModel>) {
        (designAdapter!!.data[index] as DesignInfoModel).colorList[0].color.sizeData = formatSizeQuantities(list)
    }


    /**
     * Sizes offered for one colour. When the colour has no sizes yet, it is the row's ratio list
     * itself. Otherwise it is the ratio spread over the colour quantity by
     * distributeRatioQuantities. Both branches of the primary check do the same.
     */
    fun getColorSizeList(position: Int, colorPosition: Int): ArrayList<SizeModel> {
        val holderList: ArrayList<SizeModel> = ArrayList()
        if (!(designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.isPrimaryColor) {
            if ((designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.sizeWiseList.size == 0) {
                holderList.addAll((designAdapter!!.data[position] as DesignInfoModel).ratioList)
            } else {
                holderList.addAll(
                        distributeRatioQuantities(
                                (designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.colorQuantity, (designAdapter!!.data[position] as DesignInfoModel).ratioList,
                                (designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.sizeWiseList))
            }
        } else {
            if ((designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.sizeWiseList.size == 0) {
                holderList.addAll((designAdapter!!.data[position] as DesignInfoModel).ratioList)
            } else {
                holderList.addAll(
                        distributeRatioQuantities(
                                (designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.colorQuantity, (designAdapter!!.data[position] as DesignInfoModel).ratioList,
                                (designAdapter!!.data[position] as DesignInfoModel).colorList[colorPosition].color.sizeWiseList))
            }
        }

        return holderList
    }


    /**
     * Prepares a row and then opens the size picker in size-wise mode, request 18.
     */
    fun deleteSizeAt(position: Int, sizeID: String) {
        val designInfoModel: DesignInfoModel
        if (designAdapter!!.data != null) {
            if (designAdapter!!.data.size > 0) {
                if (position < designAdapter!!.data.size) {
                    designInfoModel = designAdapter!!.data[position] as DesignInfoModel
                    // Can assign unitList[1] as a unit when the row has no colour unit name; see
                    // checkPieceSelected.
                    checkPieceSelected(position)
                    // A row with a ratio but no positive totalColorValue is highlighted, and the
                    // picker is not opened.
                    if ((designAdapter!!.data[position] as DesignInfoModel).ratioList.size > 0) {
                        if ((designAdapter!!.data[position] as DesignInfoModel).totalColorValue <= 0) {
                            designAdapter!!.setSelectedIndex(position)
                            designAdapter!!.notifyDataSetChanged()
                            val designRecyclerView = findViewById<RecyclerView>(R.id.rv_add_design)
                            designRecyclerView.scrollToPosition(position)
                            return
                        }
                    }
                    if ((designAdapter!!.data[position] as DesignInfoModel).colorList != null) {
                        if ((designAdapter!!.data[position] as DesignInfoModel).colorList.size == 1){
                            val colorExpandableItem =
                                (designAdapter!!.data[position] as DesignInfoModel)
                                    .colorList[0] as ColorExpandableItem
                            val color = colorExpandableItem.color
                            // A single "701" colour takes totalColorValue, at least 1.0, and
                            // colorUnitId. It is then stored, which sets noColorJobSlipDesColorID
                            // before openSizeSelection reads it.
                            if (color.colorId.equals("701", ignoreCase = true)) {
                                (designInfoModel.colorList[0] as ColorExpandableItem).color.colorQuantity =
                                    designInfoModel.totalColorValue
                                (designInfoModel.colorList[0] as ColorExpandableItem).color.unitId =
                                    designInfoModel.colorUnitId!!
                                if ((designInfoModel.colorList[0] as ColorExpandableItem).color.colorQuantity <= 0) {
                                    (designInfoModel.colorList[0] as ColorExpandableItem).color.colorQuantity =
                                        1.0
                                }
                                saveColorItem(
                                    designInfoModel.colorList[0] as ColorExpandableItem,
                                    designInfoModel.designInfoId!!
                                )
                            }
                        }
                    }
                    var isColorListEmpty = false
                    if (designInfoModel.colorList != null) {
                        if (designInfoModel.colorList.size == 0) {
                            isColorListEmpty = true
                        }
                    }
                    // With no colours and a positive total, a parent "701" colour is created and
                    // stored the same way.
                    if (isColorListEmpty && designInfoModel.totalColorValue > 0) {
                        val colorExpandableItem =
                            ColorExpandableItem(ColorsMaster())
                        colorExpandableItem.color.colorQuantity =
                            designInfoModel.totalColorValue
                        colorExpandableItem.color.unitId =
                            designInfoModel.colorUnitId!!
                        colorExpandableItem.color.colorId = "701"
                        colorExpandableItem.color.isParent = true
                        saveColorItem(colorExpandableItem, designInfoModel.designInfoId!!)
                    }
                    openSizeSelection(position, sizeID, false)
                }
            }
        }
    }


    /**
     * Takes sizeID out of every colour: the first matching entry of each colour's size list is
     * deleted from the database and from the list, and the size text is rebuilt. A failed delete
     * shows an error and returns at once, skipping the remaining colours and the new spread.
     */
    private fun removeSizeFromColors(position: Int, sizeID: String) {
        if ((designAdapter!!.data[position] as DesignInfoModel).colorList
                .size > 0
        ) {
            for (index in 0 until (designAdapter!!.data[position] as DesignInfoModel).colorList.size) {
                val sizeQtyList =
                    ((designAdapter!!.data[position] as DesignInfoModel).colorList[index]
                        as ColorExpandableItem).color.sizeWiseList
                for (qtyIndex in sizeQtyList.indices) {
                    if (sizeQtyList[qtyIndex].sizeId.equals(sizeID)) {
                        if (qtyIndex < sizeQtyList.size) {
                            val isUpdate =
                                JobCardApplication.database.deleteRecord(
                                    JobslipDesignColorSizeInfoTable.tableName,
                                    JobslipDesignColorSizeInfoTable.primaryKey,
                                    sizeQtyList[qtyIndex].jobslipDesColorSizeId,
                                    sizeQtyList[qtyIndex].isLocal
                                )
                            if (isUpdate > 0) {
                                sizeQtyList.removeAt(qtyIndex)
                                break
                            } else {
                                AppUtils.showSnackbar(
                                    this, errorLayout,
                                    getString(R.string.error), "", 1,
                                    null, false
                                )
                                return
                            }
                        }
                    }
                }
                (
                        (designAdapter!!.data[position] as DesignInfoModel).colorList[index]
                            as ColorExpandableItem
                        ).color.sizeWiseList = sizeQtyList
                (
                        (designAdapter!!.data[position] as DesignInfoModel).colorList[index]
                            as ColorExpandableItem
                        ).color.sizeData = formatSizeQuantities(sizeQtyList)
            }
            // Spreads the colour quantities over the ratio again once all colours are done.
            distributeColorQuantities(
                position,
                (designAdapter!!.data[position] as DesignInfoModel).colorList
            )
        }
    }


    /**
     * Writes the taka dialog result onto the row at selectedIndex and builds takaData from it with
     * the row's unitName. taka must not be null.
     */
    override fun onSave(taka: String?, total: Double) {
        (designAdapter!!.data[selectedIndex] as MaterialInfoModel).total = total

        (designAdapter!!.data[selectedIndex] as MaterialInfoModel).taka = taka!!
        (designAdapter!!.data[selectedIndex] as MaterialInfoModel).takaData =
            AppUtils.formatMeterList(taka, (designAdapter!!.data[selectedIndex] as MaterialInfoModel).unitName)
        designAdapter!!.notifyDataSetChanged()
    }


    /**
     * save the given parent color item to the design color table
     */
    private fun saveColorItem(
        colorExpandableItem: ColorExpandableItem,
        jobslipDesInfoId: String
    ) {
        // The guard protects data[selectedIndex], the fallback row for noColorJobSlipDesColorID.
        // The row is the one whose designInfoId is jobslipDesInfoId, else selectedIndex.
        if (selectedIndex < designAdapter!!.data.size) {
            val colorsMaster = colorExpandableItem.color
            // There is nothing to store for a new colour without a positive quantity.
            if (StringUtils.isEmpty(colorsMaster.colorTransId) && !(colorsMaster.colorQuantity > 0)) {
                return
            }
            // Only parent colours are written.
            if (colorsMaster.isParent) {
                colorsMaster.materialTransId = ""
                if (!StringUtils.isEmpty(colorsMaster.colorTransId)) {
                    // A stored colour whose quantity is exactly 0.0 gets recordStatus 0.
                    if (colorsMaster.colorQuantity == 0.0) {
                        colorsMaster.recordStatus = 0
                    }
                }
                if (StringUtils.isEmpty(colorsMaster.colorTransId)) {
                    colorsMaster.colorTransId = AppUtils.buildTimestampKey(
                        this
                    )
                    colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                    colorsMaster.createdBy = AppUtils.getUserId()
                    colorsMaster.referenceId = 0
                    colorsMaster.recordStatus = 1
                } else {
                    if (colorsMaster.isLocal == 0) {
                        colorsMaster.referenceId = 1
                    }
                }
                colorsMaster.jobslipDesColorID = colorsMaster.colorTransId
                colorsMaster.jobslipDesInfoID = jobslipDesInfoId
                if (StringUtils.isEmpty(colorsMaster.createdDateTime)) {
                    colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                }
                colorsMaster.isLocal = 1
                colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                colorsMaster.modifiedBy = AppUtils.getUserId()
                // The row whose designInfoId matches takes the colour id; if none matches, the row
                // at selectedIndex does.
                val targetRow = (designAdapter!!.data.firstOrNull { it.designInfoId == jobslipDesInfoId }
                    ?: designAdapter!!.data[selectedIndex]) as DesignInfoModel
                val rowId: Long = JobCardApplication.database.insertRecord(
                    JobslipDesignColorInfoTable.tableName,
                    colorsMaster.getDesignColorContentValues(),
                    JobslipDesignColorInfoTable.primaryKey
                )
                // Set before the insert result is known, and reset to "" if the insert failed.
                targetRow.noColorJobSlipDesColorID =
                    colorsMaster.jobslipDesColorID
                if (rowId > 0) {
                    // When a stored colour with recordStatus 0 was written, the receive/return
                    // design transaction rows keyed by this colour are removed through
                    // updateRecord.
                    if (colorsMaster.recordStatus == 0) {
                        if (!StringUtils.isEmpty(colorsMaster.jobslipDesColorID)) {
                            JobCardApplication.database
                                .updateRecord(
                                    JobSlipReceiveReturnDesignTransactionTable.tableName,
                                    JobSlipReceiveReturnDesignTransactionTable
                                        .jobslipDesColorKey, colorsMaster.jobslipDesColorID, 0
                                )
                        }
                    }
                } else {
                    targetRow.noColorJobSlipDesColorID =
                        ""
                    AppUtils.showSnackbar(
                        this, findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.error), "", 1,
                        null, false
                    )
                    return
                }
            }
        }
    }


    /**
     * delete given material from material list
     */
    private fun removeMaterial(
        designIndex: Int,
        materialpostion: Int,
        materialList: ArrayList<MaterialExpandableItem>,
        isSizeAlocated: Boolean
    ) {
        // Deletes the material's mapping row by its jobslipDesMatMappingID and isLocal. The
        // material is then removed from the given list in place and totalMaterial is summed again.
        // isSizeAlocated true also drops the primary colours through processColorList.
        JobCardApplication.database
            .deleteRecord(
                JobslipDesignMaterialMappingTable.tableName, JobslipDesignMaterialMappingTable
                    .primaryKey, materialList[materialpostion].material.jobslipDesMatMappingID,
                materialList[materialpostion].material.isLocal
            )
        materialList.removeAt(materialpostion)
        (designAdapter!!.data[designIndex] as DesignInfoModel).materialList = materialList
        (designAdapter!!.data[designIndex] as DesignInfoModel).totalMaterial = sumMaterialTotal(materialList)
        if (isSizeAlocated) {
            processColorList(designIndex)
        }
        designAdapter!!.notifyItemChanged(designIndex)
    }


    /**
     * True when any colour of the row has a size-wise entry with sizeID. An empty sizeID or an
     * empty selectedSizes gives false.
     */
    private fun hasSizeInColors(
        designIndex: Int,
        searchKeyWord: String,
        sizeID: String,
        selectedSizes: ArrayList<SizeModel>,
        selectedQuantiyIndex: Int
    ): Boolean {
        if ((selectedSizes.size > 0 && !StringUtils.isEmpty(sizeID))) {
            // Check each color to see if any already has the selected size
            val data = designAdapter!!.data
            for (colorIndex in (data[designIndex] as DesignInfoModel).colorList.indices) {
                val colorItem = (data[designIndex] as DesignInfoModel)
                    .colorList[colorIndex]
                val color = colorItem.color
                if (color.sizeWiseList.size > 0) {
                    val sizeCount = ((data[designIndex] as DesignInfoModel)
                        .colorList[colorIndex].color).sizeWiseList.size
                    for (sizeIndex in 0 until sizeCount) {
                        val colorWithSize = (data[designIndex] as DesignInfoModel)
                            .colorList[colorIndex].color
                        val sizeQuantity = colorWithSize.sizeWiseList[sizeIndex]
                        if (sizeID == sizeQuantity.sizeId) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }


    /**
     * For each removed size, the first row-level size-wise entry with its id is deleted from the
     * database and the list, and then the size is stripped from every colour. A failed delete
     * shows an error and stops the rest. A row with no row-level sizes skips all of it, colours
     * included.
     */
    private fun removeSizes(selectedSizes: ArrayList<SizeModel>, designIndex: Int) {
        var jobslipDesignColorSizeInfoTable: Long
        val designInfo = designAdapter!!.data
        val designSizeList = (designInfo[designIndex] as DesignInfoModel).sizeWiseList
        if (null != designSizeList && designSizeList.isNotEmpty()) {
            for (selectedSizeIndex in selectedSizes.indices) {
                for (designSizeIndex in designSizeList.indices) {
                    if (designSizeList[designSizeIndex].sizeId.equals(selectedSizes[selectedSizeIndex].sizeId)) {
                        jobslipDesignColorSizeInfoTable = JobCardApplication.database.deleteRecord(
                            JobslipDesignColorSizeInfoTable.tableName,
                            JobslipDesignColorSizeInfoTable.primaryKey,
                            designSizeList[designSizeIndex].jobslipDesColorSizeId,
                            designSizeList[designSizeIndex].isLocal
                        )
                    } else {
                        continue
                    }
                    if (jobslipDesignColorSizeInfoTable > 0) {
                        designSizeList.removeAt(designSizeIndex)
                        if (designIndex < designInfo.size) {
                            (designInfo[designIndex] as DesignInfoModel).sizeWiseList =
                                designSizeList
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this, findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.error),
                            "",
                            1, null, false
                        )
                        return
                    }
                    break

                }
                val sizeID = selectedSizes[selectedSizeIndex].sizeId
                removeSizeFromColors(designIndex, sizeID)
                (designInfo[designIndex] as DesignInfoModel).sizeWiseList = designSizeList
            }
        }
    }

    /**
     * Cache for findCachedView, created on first use.
     */
    private var lookupMap: HashMap<Int, View>? = null


    /**
     * Applies a reloaded size list (result 18) to the row and its first colour, which must exist.
     * Null or empty input changes nothing. The size text is refreshed on the row at selectedIndex.
     */
    private fun applySizeWiseList(designPosition: Int, infoModel: DesignInfoModel, selectedSizeList: ArrayList<SizeModel>?) {
        if (selectedSizeList != null && selectedSizeList.size > 0) {
            // keep sizes of type 2; fall back to the whole selection when there are none
            val typedSizeList = ArrayList<SizeModel>()
            for (i in selectedSizeList.indices) {
                if (selectedSizeList[i].type == 2) typedSizeList.add(selectedSizeList[i])
            }
            if (typedSizeList.isEmpty()) typedSizeList.addAll(selectedSizeList)
            infoModel.sizeWiseList = typedSizeList
            // The clamped sum goes to updateTotalQuantity. The first colour takes totalColor, unit
            // "Pcs", unitId 2 and the row's sizes.
            infoModel.updateTotalQuantity(sumClampedQuantity(typedSizeList))
            (infoModel.colorList[0] as ColorExpandableItem).color.colorQuantity = infoModel.totalColor
            (infoModel.colorList[0] as ColorExpandableItem).color.unitName = "Pcs"
            (infoModel.colorList[0] as ColorExpandableItem).color.unitId = 2
            (infoModel.colorList[0] as ColorExpandableItem).color.sizeWiseList = infoModel.sizeWiseList
            replaceSizeList(selectedIndex, typedSizeList)
            Logger.logInfo("values = " + infoModel.totalColor)
            // A positive total is written to the orderQuantity of noColorJobSlipDesColorID, which
            // must be set.
            if (infoModel.totalColor > 0) {
                JobCardApplication.database.updateColumn(
                    JobslipDesignColorInfoTable.tableName,
                    JobslipDesignColorInfoTable.primaryKey,
                    infoModel.noColorJobSlipDesColorID!!,
                    JobslipDesignColorInfoTable.orderQuantity,
                    infoModel.totalColor
                )
            }
        }
    }


    /**
     * The colour id comes from the row at selectedIndex and everything else from designPosition,
     * so callers keep the two equal. The bottom bar and job-slip selection flags are on only in
     * size-wise mode with a ratio. extra_count carries totalColorValue, and extra_data carries the
     * list from buildSizeList.
     */
    fun openSizeSelection(designPosition: Int, sizeID: String, isRatioWise: Boolean) {
        val mainIntent = Intent(this, SelectSizeActivity::class.java)
        val adapter = designAdapter!!
        val id = (adapter.data[selectedIndex] as DesignInfoModel).noColorJobSlipDesColorID
        mainIntent.putExtra("extra_is_settings", false)
        mainIntent.putExtra("extra_is_from_design", false)
        mainIntent.putExtra("extra_id", sizeID)
        mainIntent.putExtra("extra_key_is_from_jobslip", true)
        mainIntent.putExtra("extra_ratio_wise", isRatioWise)
        mainIntent.putExtra("extra_job_rate", true)
        mainIntent.putExtra(
            "extra_jobslip_des_color_id", if (StringUtils.isEmpty(id)) "" else id
        )
        mainIntent.putExtra(
            "ratio_list_empty",
            adapter.data[designPosition].ratioList.isEmpty()
        )
        mainIntent.putExtra(
            "extra_selection_jobslip", !isRatioWise && adapter.data[designPosition].ratioList.size > 0
        )
        mainIntent.putExtra(
            "key_show_bottom", !isRatioWise && adapter.data[designPosition].ratioList.size > 0
        )
        val totalColor = adapter.data[designPosition].totalColorValue
        mainIntent.putExtra("extra_count", totalColor)
        mainIntent.putExtra(
            "extra_design_id",
            adapter.data[designPosition].designInfoId
        )
        val sizeList = buildSizeList(isRatioWise, designPosition, totalColor)
        mainIntent.putExtra(
            "extra_data", if (sizeList.isNotEmpty()) sizeList else ArrayList()
        )
        // request code 17 for ratio-wise selection, 18 for size-wise selection
        startActivityForResult(mainIntent, if (isRatioWise) 17 else 18)
    }


    /**
     * Opens the size picker for one colour, request 19. The result lands on colour focusedPosition
     * of row selectedIndex, so both must be set to colorPosition and designPosition first. The
     * list comes from getColorSizeList, and the count is the colour quantity.
     */
    fun openColorSizeSelection(designPosition: Int, colorPosition: Int, colorId: String?) {
        val mainIntent = Intent(this, SelectSizeActivity::class.java)
        mainIntent.putExtra("extra_is_settings", false)
        mainIntent.putExtra("extra_is_from_design", false)
        mainIntent.putExtra("extra_key_is_from_jobslip", true)
        val adapter = designAdapter!!
        mainIntent.putExtra(
            "ratio_list_empty",
            adapter.data[designPosition].ratioList.isEmpty()
        )
        mainIntent.putExtra(
            "extra_selection_jobslip", adapter.data[designPosition].ratioList.size > 0
        )
        mainIntent.putExtra(
            "key_show_bottom", adapter.data[designPosition].ratioList.size > 0
        )
        mainIntent.putExtra(
            "extra_jobslip_des_color_id",
            if (StringUtils.isEmpty(colorId)) "" else colorId
        )
        mainIntent.putExtra("extra_data", getColorSizeList(designPosition, colorPosition))
        mainIntent.putExtra("extra_job_rate", true)
        mainIntent.putExtra(
            "extra_is_primary_color",
            adapter.data[designPosition].colorList[colorPosition].color.isPrimaryColor
        )
        mainIntent.putExtra(
            "extra_count", adapter.data[designPosition].colorList[colorPosition].color.colorQuantity
        )
        startActivityForResult(mainIntent, 19)
    }


    /**
     * Preset list for the size picker. Ratio mode returns a new list holding the ratio's own
     * objects. Size-wise mode without a ratio returns the size-wise entries. With a ratio, it
     * returns one entry per ratio size in ratio order: the size-wise entry with that id, or else a
     * new entry at the ratio quantity. Size-wise entries outside the ratio are dropped.
     */
    fun buildSizeList(isRatioWise: Boolean,
                      designPosition: Int,
                      totalQuantity: Double): ArrayList<SizeModel> {
        var list = ArrayList<SizeModel>()
        val adapter = designAdapter!!
        val ratioSizeList = adapter.data[designPosition].ratioList

        val ratioList = ArrayList<SizeModel>()
        ratioList.addAll(ratioSizeList)

        val sizeWiseList = adapter.data[designPosition].sizeWiseList
        val ratioSize = ratioList.size
        if (isRatioWise) {
            list.addAll(ratioList)
        } else {
            if (ratioSize == 0) {
                list.addAll(sizeWiseList)
            } else {
                var hasCustomSize = false
                for (j in ratioList.indices) {
                    var found = false
                    for (i in sizeWiseList.indices) {
                        if (sizeWiseList[i].sizeId == ratioList[j].sizeId) {
                            list.add(sizeWiseList[i])
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        // size is not in the size-wise list, so add it as a custom size with its ratio quantity
                        val sizeModel = SizeModel()
                        sizeModel.sizeId = ratioList[j].sizeId
                        sizeModel.sizeName = ratioList[j].sizeName
                        sizeModel.quantity = ratioList[j].quantity
                        list.add(sizeModel)
                        hasCustomSize = true
                    }
                }

                // a custom size was added: take the ratio quantities and scale them to the total
                if (hasCustomSize && sizeWiseList.size > 0) {
                    // The matched size-wise entries are the row's own objects, so overwriting
                    // their quantities here also changes the row's sizeWiseList. Example: ratio S
                    // 2 and M 3, size-wise S 40 only, total 100. M is new, both take 2 and 3, and
                    // scaling gives S 40 and M 60.
                    for (i in list.indices) {
                        for (j in ratioList.indices) {
                            if (ratioList[j].sizeId == list[i].sizeId) {
                                list[i].quantity = ratioList[j].quantity
                                break
                            }
                        }
                    }
                    list = scaleToTotal(list, totalQuantity)
                }
            }
        }
        return list
    }


    /**
     * Spreads totalQuantity over the ratio for one colour. An empty ratio returns sizeWiseList
     * itself, unchanged.
     */
    fun distributeRatioQuantities(totalQuantity: Double, ratioList: ArrayList<SizeModel>, sizeWiseList: ArrayList<SizeModel>): ArrayList<SizeModel> {
        var sizeList: ArrayList<SizeModel> = ArrayList()
        var ratioList2: ArrayList<SizeModel> = ArrayList()

        for (i in 0 until ratioList.size) {
            var newModel: SizeModel = SizeModel()
            newModel.sizeName = ratioList.get(i).sizeName
            newModel.sizeId = ratioList.get(i).sizeId
            newModel.quantity = ratioList.get(i).quantity
            newModel.jobslipDesColorSizeId = ratioList.get(i).jobslipDesColorSizeId
            newModel.jobslipDesInfoID = ratioList.get(i).jobslipDesInfoID

            ratioList2.add(newModel)
        }
        var ratioTotal: Double = 0.00
        if (ratioList2.size > 0) {
            for (k in 0 until ratioList2.size) {
                var j = 0

                while (j < sizeWiseList.size) {
                    // check size is exist in sizelist of pcs/mtr
                    if (ratioList2.get(k).sizeId == sizeWiseList.get(j).sizeId) {
                        // if size is exist then copy its ratio quantity into the piece wise size
                        sizeWiseList.get(j).quantity = ratioList2.get(k).quantity
                        sizeList.add(sizeWiseList.get(j))
                        ratioTotal += ratioList2.get(k).quantity
                        break
                    }
                    j++
                }
                // size is not found in piece wise sizes, so
                // add that size/custom size into the list
                if (j == sizeWiseList.size) {
                    ratioTotal += ratioList2.get(k).quantity
                    // The copy carries no size row id.
                    ratioList2.get(k).jobslipDesColorSizeId = ""
                    sizeList.add(ratioList2.get(k))
                }
            }
            // Each entry becomes round(quantity × totalQuantity / ratioTotal). Example: a total of
            // 50 with S 1, M 1 and L 2 gives 12.5 per unit, so S 13, M 13 and L 25, which sum to
            // 51. Matched size-wise entries are the caller's objects, so their quantities change
            // in place.
            if (ratioTotal > 0) {
                var ratePerRatio: Double = totalQuantity / ratioTotal

                for (i in sizeList.indices) {
                    Logger.logInfo(" ratePerRatio  -- >>  " + ratePerRatio + "  BEFORE " + sizeList.get(i).quantity)
                    var ratePer = Math.round((ratePerRatio * sizeList.get(i).quantity))
                    sizeList.get(i).quantity = ratePer.toDouble()
                    Logger.logInfo("ratePer--> " + ratePer)
                }
            }
            return sizeList
        } else {
            return sizeWiseList
        }

    }


    /**
     * Runs after the add-piece dialog saves. The piece list is reloaded, the "Add Piece" entry is
     * appended again and a data sync is started. The next edt_piece tap builds its popup from the
     * new list.
     */
    override fun onSaved(tag: String?, key: String?, value: Any?) {
        pieceList!!.clear()
        pieceList = JobCardApplication.database.getPieces("")
        val addPiece = PieceMaster()
        addPiece.pieceName = "Add Piece"
        addPiece.pieceId = "0"
        pieceList!!.add(addPiece)

        AppUtils.startSyncData(this)
    }


    /**
     * Scales quantities so that they sum to about target, rounding each one. It returns the same
     * SizeModel objects with their quantities changed. Example: 1, 1, 1 scaled to 10 gives 3, 3,
     * 3. Null or empty input returns an empty list, and a zero sum leaves the quantities as they
     * are.
     */
    private fun scaleToTotal(sizes: ArrayList<SizeModel>?, target: Double): ArrayList<SizeModel> {
        val scaled = ArrayList<SizeModel>()
        var total = 0.0
        if (sizes != null && sizes.isNotEmpty()) {
            for (i in sizes.indices) {
                total += sizes[i].quantity
                scaled.add(sizes[i])
            }
        }
        if (total > 0) {
            val ratio = target / total
            for (i in scaled.indices) {
                Logger.logInfo(" ratePerRatio  -- >>  " + ratio + "  BEFORE " + scaled[i].quantity)
                scaled[i].quantity = Math.round(scaled[i].quantity * ratio).toDouble()
                Logger.logInfo(" ratePerRatio  -- >>  " + ratio + "  AFTER " + scaled[i].quantity)
            }
        }
        return scaled
    }


    /**
     * Looks each id up once and then reuses the view. A null result is stored too, but it is
     * looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (lookupMap == null)
            lookupMap = HashMap()

        var view = lookupMap!![id]
        if (view == null) {
            view = findViewById(id)
            lookupMap!![id] = view
        }
        return view
    }

    // ------------------------------------------------------------------------------------------
    // The names this screen calls for work done by the members above (and by AppDatabase).

    /** The size text ("S-10, M-20") of a size list. */
    private fun ArrayList<SizeModel>.formatSizeQuantities(): String = com.fentador.jobslip.preview.formatSizeQuantities(this)

    /** Takes the size out of every colour of the design before its ratio entry goes. */
    private fun setItemText(position: Int, sizeId: String) = removeSizeFromColors(position, sizeId)

    /** The design keeps (and stores) the ratio list left after a removal. */
    private fun updateColorSizes(position: Int, ratioList: ArrayList<SizeModel>) = saveSizeList(position, ratioList)

    /** With the primary material gone, another material of the design is chosen as its primary. */
    private fun replaceMaterialListOf(materialList: ArrayList<MaterialExpandableItem>) = openMaterialSelection(materialList)

    /** Ratio-wise sizes are offered when the organization keeps sizes. */
    private fun com.fentador.database.AppDatabase.isRatioMode(): Boolean = isSizeEnabled()

    /** Writes the size ratio json of a design line. */
    private fun com.fentador.database.AppDatabase.updateSizeData(table: String, keyColumn: String, designInfoId: String, sizeRatioJson: String): Long =
        insertJobslipDesignInfo(table, keyColumn, designInfoId, sizeRatioJson)

    /** Clears the rows whose keyColumn is key (a deleted colour's transactions); isLocal as the row's model holds it. */
    private fun com.fentador.database.AppDatabase.updateRecord(table: String, keyColumn: String, key: String?, isLocal: Int): Long =
        deleteRecord(table, keyColumn, key ?: "", isLocal)
}

    /**
     * The materials of design line designInfoId of job slip jobslipMasterId: its live
     * tbl_JobslipDesignMaterialMapping rows, one item per material (primary flag, average, unit and
     * the mapping id of its first row, quantity and total summed over its rows) with one colour per
     * row (quantity, total, unit, the slip's material-colour row and the colour's name).
     */
    fun com.fentador.database.AppDatabase.getMaterialList(designInfoId: String?, jobslipMasterId: String?): ArrayList<MaterialExpandableItem> {
        val list = ArrayList<MaterialExpandableItem>()
        val mapTable = JobslipDesignMaterialMappingTable.tableName
        val colorTable = JobslipMaterialColorTable.tableName
        val infoTable = JobslipMaterialInfoTable.tableName
        // Returns an empty list when designInfoId is empty or any of the three slip tables is
        // missing.
        if (StringUtils.isEmpty(designInfoId) || !tableExists(mapTable) || !tableExists(colorTable) || !tableExists(infoTable)) return list
        // Names come from correlated subqueries when the master table exists, and otherwise from
        // an empty string literal. LIMIT 1 takes a single name if ids repeat.
        val materialName = if (tableExists(com.fentador.database.MaterialMasterTable.tableName)) "(SELECT mm." + com.fentador.database.MaterialMasterTable.materialName +
                " FROM " + com.fentador.database.MaterialMasterTable.tableName + " mm WHERE mm." + com.fentador.database.MaterialMasterTable.primaryKey +
                " = i." + JobslipMaterialInfoTable.materialKey + " LIMIT 1)" else "''"
        val colorName = if (tableExists(com.fentador.database.ColorMasterTable.tableName)) "(SELECT cm." + com.fentador.database.ColorMasterTable.colorName +
                " FROM " + com.fentador.database.ColorMasterTable.tableName + " cm WHERE cm." + com.fentador.database.ColorMasterTable.primaryKey +
                " = c." + JobslipMaterialColorTable.colorKeyColumn + " LIMIT 1)" else "''"
        val unitName = if (tableExists(com.fentador.database.UnitMasterTable.tableName)) "(SELECT um." + com.fentador.database.UnitMasterTable.unitName +
                " FROM " + com.fentador.database.UnitMasterTable.tableName + " um WHERE um." + com.fentador.database.UnitMasterTable.primaryKey +
                " = m." + JobslipDesignMaterialMappingTable.unitKey + " LIMIT 1)" else "''"
        // Each mapping row joins its material colour row and that row's material info row. Rows
        // are kept for the given design, for a master id compared as text with NULL read as '',
        // and with a recordStatus other than 0, where NULL counts as live. Rowid order keeps
        // insertion order, and both values are bound as arguments.
        val sql = "SELECT m.*, i." + JobslipMaterialInfoTable.materialKey + " AS materialIdValue, " + materialName + " AS materialNameValue, c." +
                JobslipMaterialColorTable.colorKeyColumn + " AS colorIdValue, " + colorName + " AS colorNameValue, " + unitName + " AS unitNameValue FROM " + mapTable + " m JOIN " +
                colorTable + " c ON c." + JobslipMaterialColorTable.primaryKeyColumn + " = m." + JobslipDesignMaterialMappingTable.jobSlipMatColorKey +
                " JOIN " + infoTable + " i ON i." + JobslipMaterialInfoTable.primaryKey + " = c." + JobslipMaterialColorTable.jobSlipMatInfoKeyColumn +
                " WHERE m." + JobslipDesignMaterialMappingTable.jobslipDesignKey + " = ? AND IFNULL(CAST(i." + JobslipMaterialInfoTable.jobSlipMasterKey +
                " AS TEXT), '') = ? AND IFNULL(m." + com.fentador.database.BaseTable.recordStatus + ", 1) <> 0 ORDER BY m.rowid"
        // Groups rows by material id in first-seen order.
        val byMaterial = LinkedHashMap<String, MaterialExpandableItem>()
        try {
            getDatabase().rawQuery(sql, arrayOf(designInfoId!!, jobslipMasterId ?: "")).use { c ->
                while (c.moveToNext()) {
                    // A NULL material id is grouped under the empty string.
                    val materialId = c.getString(c.getColumnIndexOrThrow("materialIdValue")) ?: ""
                    val mappingId = c.getString(c.getColumnIndexOrThrow(JobslipDesignMaterialMappingTable.primaryKey))
                    var item = byMaterial[materialId]
                    // The first row of a material fills the item's own fields, including the
                    // mapping id. Every row, the first one included, adds one colour and adds its
                    // quantity and total onto the material. Example: two rows for one material
                    // give one item with two colours, and both quantities and both totals are
                    // added onto the material.
                    if (item == null) {
                        val material = MaterialMaster()
                        material.materialId = materialId
                        material.materialName = c.getString(c.getColumnIndexOrThrow("materialNameValue")) ?: ""
                        material.jobslipDesMatMappingID = mappingId
                        material.isPrimary = c.getInt(c.getColumnIndexOrThrow(JobslipDesignMaterialMappingTable.isPrimary)) == 1
                        material.materialAvg = c.getDouble(c.getColumnIndexOrThrow(JobslipDesignMaterialMappingTable.avgQuantity))
                        material.unitId = c.getInt(c.getColumnIndexOrThrow(JobslipDesignMaterialMappingTable.unitKey))
                        material.unitName = c.getString(c.getColumnIndexOrThrow("unitNameValue")) ?: ""
                        material.isLocal = c.getInt(c.getColumnIndexOrThrow(com.fentador.database.BaseTable.isLocal))
                        material.colorList = ArrayList()
                        item = MaterialExpandableItem(material)
                        byMaterial[materialId] = item
                    }
                    val color = ColorsMaster()
                    color.jobslipDesMatMappingID = mappingId
                    color.jobslipMatColorID = c.getString(c.getColumnIndexOrThrow(JobslipDesignMaterialMappingTable.jobSlipMatColorKey))
                    color.colorId = c.getString(c.getColumnIndexOrThrow("colorIdValue"))
                    color.colorName = c.getString(c.getColumnIndexOrThrow("colorNameValue")) ?: ""
                    color.colorQuantity = c.getDouble(c.getColumnIndexOrThrow(JobslipDesignMaterialMappingTable.orderQuantity))
                    color.colorTotal = c.getDouble(c.getColumnIndexOrThrow(JobslipDesignMaterialMappingTable.totalQuantity))
                    color.unitId = c.getInt(c.getColumnIndexOrThrow(JobslipDesignMaterialMappingTable.unitKey))
                    color.isLocal = c.getInt(c.getColumnIndexOrThrow(com.fentador.database.BaseTable.isLocal))
                    color.setParent(true)
                    item.material.materialQuantity += color.colorQuantity
                    item.material.materialTotal += color.colorTotal
                    item.material.colorList.add(ColorExpandableItem(color))
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        list.addAll(byMaterial.values)
        return list
    }
