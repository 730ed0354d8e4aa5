package com.fentador.jobslip.create

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.digi.StringUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnPageChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.R
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipDesignColorSizeInfoTable
import com.fentador.database.JobslipDesignInfoTable
import com.fentador.database.JobslipDesignMaterialMappingTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.PieceMaster
import com.fentador.model.UnitsMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray

class AddDesignInfoActivity : BaseToolbarActivity(), AddTakaDialogFragment.TakaSaveListener, OnScrollStateListener, OnPageChangeListener, AddCommonDialogFragment.ResultListener {

    companion object

    private var designAdapter: JobSlipDesignAdapter? = null
    private var currentPosition = 0
    private var designInfoList = ArrayList<DesignInfoModel>()
    private var unitList: ArrayList<UnitsMaster>? = null
    private var pieceList: ArrayList<PieceMaster>? = null
    private var jsonArray: JSONArray? = null

    private var hasChanged: Boolean = false
    private var jobId = ""
    private var selectedId = ""
    private var karigarId = ""


    private fun initViews() {

        findViewById<RecyclerView>(R.id.rv_add_design).isNestedScrollingEnabled = false
        val db = JobCardApplication.database
        // The ratio-mode flag read here is handed unchanged to the adapter further down.
        hasChanged = db.isRatioMode()
        // Both extras are required. A missing "extra_job_id" or "extra_id" throws here, before any
        // view is populated.
        jobId = intent.getStringExtra("extra_job_id")!!
        karigarId = intent.getStringExtra("extra_id")!!
        findViewById<RecyclerView>(R.id.rv_add_design).layoutManager = LinearLayoutManager(this)


        loadDesignInfo()
        findViewById<RecyclerView>(R.id.rv_add_design).a(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The scroll direction chooses the call. A dy of 0 leaves the button unchanged.
                if (dy > 0) {
                    findViewById<ExtendedFloatingActionButton>(R.id.fabAddMaterial).c()
                } else if (dy < 0) {
                    findViewById<ExtendedFloatingActionButton>(R.id.fabAddMaterial).b()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        pieceList = JobCardApplication.database.getPieceList("")



        // When the job has no stored designs, one blank row is added so the list is never empty.
        if(designInfoList.size == 0){
            val designInfo = DesignInfoModel()
            // With a single piece available, the first design row is created and stored right away
            if (pieceList!=null) {
                // This counts only real pieces, because the "Add Piece" entry is appended after
                // this check. Moving that append earlier would make a single real piece count as
                // two.
                if (pieceList!!.size == 1) {
                    designInfo.designInfoId = AppUtils.getUUId(this)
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
                    JobCardApplication.database.insertOrUpdate(JobslipDesignInfoTable.tableName,  designInfo.getContentValue(false),
                        JobslipDesignInfoTable.primaryKey)
                }
            }
            // The row is added whether or not it was persisted, so with zero or several pieces it
            // stays unsaved until saveDesigns runs.
            designInfoList.add(designInfo)
        }


        unitList = JobCardApplication.database.getUnitList("")
        designAdapter = JobSlipDesignAdapter(this, designInfoList)
        designAdapter!!.setJobSlipMasterId(jobId)
        designAdapter!!.setUnitList(unitList!!)
        designAdapter!!.setRatioMode(hasChanged)

        findViewById<RecyclerView>(R.id.rv_add_design).adapter = designAdapter

        // Extra entry at the end of the piece list for adding a new piece
        val pieceName = PieceMaster()
        pieceName.pieceName = "Add Piece"
        pieceName.pieceId = "0"
        // The extra entry has id "0" and goes last, after the adapter has been built.
        pieceList!!.add(pieceName)

        setupListeners()
    }


    private fun saveDesigns() {
        // Rows are written one at a time. An early return leaves the rows before it already saved,
        // and no result is sent back.
        for(i in 0 until designAdapter!!.f().size) {
            val designInfo = designAdapter!!.f()[i]
            // A row with a design but no piece stops the whole save. A row with neither is
            // skipped.
            if(!StringUtils.isEmpty(designInfo.designId) && StringUtils.isEmpty(designInfo.pieceId)) {
                designAdapter!!.setSelectedIndex(i)
                designAdapter!!.d()
                // Selects and scrolls to the offending row before the error snackbar is shown.
                findViewById<RecyclerView>(R.id.rv_add_design).g(i)
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_select_piece_name), "", 1, null, false)
                return
            }else if(StringUtils.isEmpty(designInfo.pieceId)){
                continue
            }

            // Only new rows get an id and creation fields. An existing row with isLocal 0 gets
            // referenceId 1 instead.
            if(StringUtils.isEmpty(designInfo.designInfoId)) {
                designInfo.designInfoId = AppUtils.getUUId(this)
                designInfo.createdDateTime = AppUtils.getCurrentIsoTime()
                designInfo.createdBy = AppUtils.getUserId()
                designInfo.referenceId = 0
                designInfo.recordStatus = 1
                val db = JobCardApplication.database
                designInfo.fyYear = db.getFinancialYear()
            }else if(designInfo.isLocal == 0) {
                designInfo.referenceId = 1
            }
            // Every saved row is marked local, whether new or existing.
            designInfo.isLocal = 1
            designInfo.modifiedDateTime = AppUtils.getCurrentIsoTime()
            designInfo.modifiedBy = AppUtils.getUserId()
            designInfo.jobslipId = jobId

            // All branches store the same value. Any positive rate overwrites the preference with
            // two decimals, so the last such row wins. A zero rate leaves the preference
            // untouched.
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
            // Built before the insert so the size JSON is stored in the same write.
            designInfo.sizeratioData = buildSizeJson(designInfo.ratioList)

            val rowId = JobCardApplication.database.insertOrUpdate(
                JobslipDesignInfoTable.tableName,
                designInfo.getContentValue(false),
                JobslipDesignInfoTable.primaryKey)
            // A non-positive row id aborts the save at this row.
            if(rowId <= 0) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error), "", 1, null, false)
                return
            }

            // Without sizes, the total colour quantity is stored on the single "701" colour entry
            val colorList = designInfo.colorList
            val sizeList = designInfo.sizeWiseList
            // Colours are written here only when the design has no sizes. colorUnitId must be
            // non-null or this throws.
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
                        // A zero total writes no colour row.
                        if (designInfo.totalColorValue > 0 && sizeList!= null) {
                            if (sizeList.size == 0) {
                                val color = ColorsMaster()
                                color.colorQuantity = designInfo.totalColorValue
                                color.unitId = designInfo.colorUnitId!!
                                color.colorId = "701"
                                color.parent = true
                                saveColorItem(ColorExpandableItem(color), designInfo.designInfoId!!)
                            }
                        }
                    }
                }
            }
        }
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.success_save), "", 2, null, false)

        // Pass back the design IDs to the calling screen
        Handler().postDelayed({
            val resultIntent = Intent()
            // The joined ids are returned under "extra_design" with RESULT_OK.
            val ids          = joinDesignIdsExcept("")
            resultIntent.putExtra("extra_design", ids)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }, 500)
    }


    private fun loadDesignInfo() {
        designInfoList = JobCardApplication.database.getDesignInfoList(jobId, karigarId)
    }

    // Keeps the non-primary colours and deletes the primary ones, with their sizes, from the database
    private fun processColorList(position: Int) {
        val sList = ArrayList<ColorExpandableItem>()
        val colorList = designAdapter!!.f()[position].colorList
        for(i in 0 until colorList.size) {
            val color = colorList[i].color
            if (!color.isPrimaryColor()) {
                sList.add(colorList[i])
            }else{
                // Each delete uses the record's own isLocal flag. The mapping, the colour and each
                // of its size rows are removed separately.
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
        designAdapter!!.f()[position].colorList = sList
        // The total is recomputed from the kept colours only, so removed primaries no longer
        // count.
        designAdapter!!.f()[position].totalColor = sumColorQuantity(sList)
    }

    private fun checkPieceSelected(position: Int) {
        // Only an empty colorUnitName triggers this call.
        if (StringUtils.isEmpty(designAdapter!!.f()[position].colorUnitName)) {
            onScrollStateChanged(1)
        }
    }

    override fun onToolbarBackPressed() {
        super.onToolbarBackPressed()
        onBackPressed()
    }

    fun getSelectedIndex(): Int {
        return currentPosition
    }
}
