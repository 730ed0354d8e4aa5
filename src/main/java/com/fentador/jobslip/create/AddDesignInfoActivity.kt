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
import com.fentador.OnPieceSelectListener
import com.fentador.OnUnitSelectListener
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

/**
 * Screen for adding and editing the design rows of one job slip; it receives unit, piece, taka and
 * dialog results for the row held in listPos.
 */
class AddDesignInfoActivity : BaseActivity(), AddTakaDialogFragment.TakaSaveListener,  OnUnitSelectListener,OnPieceSelectListener,
    AddCommonDialogFragment.OnCommonDialogListener {

    companion object {
        private val SEPARATOR = ", "
    }
    private var isEditing = false
    private var designAdapter: JobSlipDesignAdapter? = null
    private var popupWindow: PopupWindow? = null
    private var unitList: ArrayList<UnitsMaster>? = null
    /**
     * Index of the row the last child click targeted; any row index set here must stay valid for
     * designList until the callback that uses it runs.
     */
    var listPos = 0
    private var focusedPosition = 0
    /**
     * True when the unit popup was opened from edt_unit and false when opened from edt_color_unit;
     * it tells onUnitSelect which of the two fields gets the chosen unit.
     */
    private  var useUnitName:Boolean = false
    private var pieceList: ArrayList<PieceMaster>? = null
    private  var hasUnsavedChanges:Boolean = false
    private var  jsonData:JSONArray?=null
    private var designList = ArrayList<DesignInfoModel>()
    private var jobId = ""
    private var karigarName = ""
    private var karigarId = ""
    /**
     * Set to true only when an empty single-row slip opens the design picker, and false for every
     * other opening of it.
     */
    private var isFromJobslip:Boolean?=false

    private fun setupListeners() {
        findViewById<LinearLayout>(R.id.lnr_add_material).setOnClickListener {
            addDesignItem()
        }

        findViewById<ExtendedFloatingActionButton>(R.id.fabAddMaterial).setOnClickListener {
          addDesignItem()
        }

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {

            onBackPressed()

        }

        // Every child click first stores its row in listPos, because the popup and picker
        // callbacks read that index rather than a position of their own. Closing the keyboard and
        // moving focus to the main layout takes focus off any field being typed in before a popup
        // or dialog opens.
        designAdapter!!.setOnItemChildClickListener{ adapter,view,position ->
            listPos = position
            StringUtils.dismissKeyboard(this)
            hideKeyboard()
            findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()

                when (view!!.id) {
                    R.id.btn_add_more_material,R.id.card_select_material_opt, -> {
                        listPos = position
                        openMaterialList(designAdapter!!.data[listPos].materialList)
                    }

                    R.id.btn_add_more_color,R.id.btn_color_opt -> {
                        listPos = position
                        openColorList(designAdapter!!.data[listPos].colorList)
                }
                    R.id.btn_add_design_attach->{
                        // Only this branch checks that listPos is inside designList before
                        // indexing it.
                        if(designList.isNullOrEmpty().not() && listPos < designList.size) {
                            // A row without a design gets a plain note, and a row with a design
                            // gets a note tied to its designId.
                            if (StringUtils.isEmpty(designList[listPos].designId!!)) {

                                AppUtils.openAddNote(
                                    this,
                                    jobId,
                                    designList[listPos].designInfoId!!,
                                    2
                                )
                            }else
                            { AppUtils.openAddNoteWithDesign(
                                this,
                                jobId,
                                designList[listPos].designInfoId!!,
                                designList[listPos].designId!!,2
                            ) }
                        }
                    }
                    R.id.btn_fetch_job_rate->{
                        listPos = position
                        // A job rate needs both a design and a piece. If only the piece is
                        // missing, the row is marked through selectedIndex and scrolled into view
                        // so the user can see which row to fix.
                        if(StringUtils.isEmpty(designList[listPos].designId))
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
                        else  if(!StringUtils.isEmpty(designList[listPos].designId)&&StringUtils.isEmpty(designList[listPos].pieceId))
                        {
                            designAdapter!!.selectedIndex = listPos
                            designAdapter!!.notifyItemChanged(listPos)
                            findViewById<RecyclerView>(R.id.rv_add_design).scrollToPosition(
                                listPos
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
                            openJobRate(karigarId,designList[listPos])
                        }
                    }
                    R.id.img_design_pic ->{
                        // A row with no design opens the picker, using the same request code 16 as
                        // edt_order. A row with a design opens the image viewer instead.
                        if(StringUtils.isEmpty(designList[listPos].designId)){

                            listPos = position
                            findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                            isFromJobslip=false
                            val intent = Intent(this,DesignSelectionActivity::class.java)
                            intent.putExtra("extra_show",true)
                            intent.putExtra("extra_order",true)
                            intent.putExtra("extra_id",designList[listPos].designId)
                            startActivityForResult(intent,16)
                        }
                        else{
                            // Open the image viewer only for designs that have a real picture
                            if(!StringUtils.isEmpty(designList[position].imageName) &&
                                !designList[position].imageName.contains("defafult",true))
                            {
                                val i = Intent(this,ImageSliderActivity::class.java)
                                i.putExtra("extra_data",
                                    JobCardApplication.database.buildImageData(designList[position].designId,
                                        designList[position].designName,
                                        4))
                                i.putExtra("extra_job_no",true)
                                startActivity(i)
                            }
                        }

                    }
                    R.id.edt_unit -> {
                        listPos = position
                        useUnitName = true
                        popupWindow = AppUtils.showUnitPopup(
                            this,
                            unitList,
                            this
                        )
                        // The y offset of -20 pixels lifts the dropdown slightly so it overlaps
                        // its anchor field.
                        popupWindow!!.showAsDropDown(view, 0, -20)
                    }

                    R.id.edt_color_unit -> {
                        listPos = position
                        useUnitName = false
                        popupWindow = AppUtils.showUnitPopup(
                            this,
                            unitList,
                            this
                        )
                        popupWindow!!.showAsDropDown(view, 0, -20)
                    }

                    R.id.edt_order -> {

                        listPos = position
                        val intent = Intent(this,DesignSelectionActivity::class.java)
                        intent.putExtra("extra_show",true)
                        intent.putExtra("extra_order",true)

                        if(!StringUtils.isEmpty(designList[listPos].designId))
                        {
                            isFromJobslip=false
                            intent.putExtra("extra_id",designList[listPos].designId)
                        }
                        else{
                            // The job slip flag is sent only when the slip has a single row with
                            // no design yet; with more rows the picker opens with no extra for it.
                            if(designList.size==1)
                            {
                                isFromJobslip=true
                                intent.putExtra("extra_key_is_from_jobslip",true)
                            }
                        }
                        startActivityForResult(intent,16)

                    }
                    R.id.edt_ratio,R.id.btn_add_ratio,R.id.btn_add_ratio_second->{
                        listPos = position
                        openSizeSelection(listPos, "",true)
                    }
                    R.id.btn_add_size,R.id.btn_add_size_second->{
                        listPos = position
                        openSizeDialog(listPos, "")
                    }
                    R.id.txt_delete->deleteDesign(listPos)
                    R.id.edt_piece -> {
                        listPos = position
                        popupWindow = AppUtils.showPiecePopup(
                            this,
                            pieceList,
                            this
                        )
                        popupWindow!!.showAsDropDown(view, 0, -20)
                    }
                }
            }

        findViewById<Button>(R.id.btn_save).setOnClickListener {
            findViewById<android.widget.Button>(R.id.btn_save).isEnabled=false
                saveDesigns()
            // Re-enable the button shortly after to avoid double saves
            findViewById<Button>(R.id.btn_save).postDelayed({
                findViewById<android.widget.Button>(R.id.btn_save).isEnabled=true
            }, 800)

        }
    }
    private fun addDesignItem() {
        val jobObj = DesignInfoModel()
        // A new row starts with the design of the last row
        if(designAdapter!!.data.size>0)
        {
            // Only the design fields are copied from the last row; quantities, units and colours
            // start empty.
            jobObj.designId=designAdapter!!.data[designAdapter!!.data.size-1].designId
            jobObj.designName=designAdapter!!.data[designAdapter!!.data.size-1].designName
            jobObj.imageName=designAdapter!!.data[designAdapter!!.data.size-1].imageName
            // When the new row has no design and exactly two pieces exist, it is pre-filled with
            // the first piece and written to the database at once; every other new row is only
            // added to the list here.
            if(StringUtils.isEmpty(jobObj.designId) && pieceList!=null && pieceList!!.size==2) {

                // The timestamp key becomes the row's primary key for insertOrUpdate.
                jobObj.designInfoId=AppUtils.buildTimestampKey(this)
                jobObj.createdDateTime = AppUtils.currentIso;
                jobObj.createdBy =  AppUtils.getUserId()
                jobObj.referenceId = 0
                jobObj.recordStatus = 1
                jobObj.fyYear = JobCardApplication.database.financialYear
                jobObj.isLocal = 1;
                jobObj.modifiedDateTime = AppUtils.currentIso;
                jobObj.modifiedBy =  AppUtils.getUserId()
                jobObj.jobslipId = jobId
                jobObj.pieceName=pieceList!![0].pieceName.toString()
                jobObj.pieceId=pieceList!![0].pieceId.toString()
                JobCardApplication.database.insertOrUpdate(
                    JobslipDesignInfoTable.tableName,
                    jobObj.getContentValue(false),
                    JobslipDesignInfoTable.primaryKey
                )
            }
        }
        designList.add(jobObj)
        designAdapter!!.notifyDataSetChanged()

    }
    private fun hideKeyboard() {
        // Focus clearing is best effort; any exception is ignored, so a failure here never stops
        // the click handling.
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

}
