package com.fentador.jobslip.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import butterknife.ButterKnife
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnPageChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.R
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.preview.formatSizeQuantities
import com.fentador.jobslip.preview.parseLastValue
import com.fentador.jobslip.preview.sumClampedQuantity
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.jobslip.preview.sumMaterialTotal
import com.fentador.model.ColorExpandableItem
import com.fentador.model.DesignModel
import com.fentador.model.SizeModel

class AddDesignInfoActivity : BaseToolbarActivity(), AddTakaDialogFragment.TakaSaveListener, OnScrollStateListener,
    OnPageChangeListener, AddCommonDialogFragment.ResultListener {

    private var isFromJobslip: Boolean? = false
    private var designInfoList = arrayListOf<DesignInfoModel>()
    private var jobId: String = ""
    private var karigarId: String = ""
    private var selectedIndex: Int = 0
    private var focusedPosition: Int = 0
    private var hasUnsavedChanges = false
    private var hasChanged = false
    private var designAdapter: JobSlipDesignAdapter? = null

    companion object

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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored for every request code, so a cancelled screen
        // never changes the rows.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // Existing Recipe
            16 -> {
                // This result holds either one DesignModel, which replaces the selected row's
                // design, or an ArrayList<DesignModel> when opened from a job slip, which adds
                // rows.
                if (data == null || data.getSerializableExtra("extra_data") == null) return
                if (selectedIndex >= designAdapter!!.f().size) return

                if (data.getSerializableExtra("extra_data") is DesignModel) {
                    // The old designId and pieceId are read before the row is overwritten, because
                    // updateDesignId below needs the previous design to find the stored record.
                    val designInfo = designAdapter!!.f()[selectedIndex] as DesignInfoModel
                    val design = designInfo.designId
                    val pieceId = designInfo.pieceId

                    val designModel = data.getSerializableExtra("extra_data") as DesignModel
                    designAdapter!!.f()[selectedIndex].designId = designModel.designId
                    designAdapter!!.f()[selectedIndex].designName = designModel.designName
                    designAdapter!!.f()[selectedIndex].imageName = designModel.imgUrl

                    val database = JobCardApplication.database
                    // Job rates are looked up with the new design but the row's existing pieceId.
                    val oldJobRates = database.getJobRates(karigarId, designModel.designId, designAdapter!!.f()[selectedIndex].pieceId)

                    designAdapter!!.f()[selectedIndex].oldJobRates = if (StringUtils.isEmpty(oldJobRates)) "" else oldJobRates
                    designAdapter!!.f()[selectedIndex].previousJobRate = designAdapter!!.f()[selectedIndex].oldJobRates.parseLastValue()!!
                    designAdapter!!.e(selectedIndex)

                    // WHEN THE SELECTED DESIGN CHANGED - UPDATE THE STORED DESIGN INFO
                    if (StringUtils.isEmpty(design) || StringUtils.isEmpty(designModel.designId)) return
                    if (design.equals(designModel.designId)) return
                    if (StringUtils.isEmpty(designAdapter!!.f()[selectedIndex].designInfoId)) return

                    val designInfoId = designAdapter!!.f()[selectedIndex].designInfoId
                    val designId = designAdapter!!.f()[selectedIndex].designId
                    database.updateDesignId(designInfoId!!, pieceId!!, design!!, designId!!)
                } else if (isFromJobslip!!) {
                    val updatedDesignList = data.getSerializableExtra("extra_data") as ArrayList<DesignModel>
                    // A lone row with no pieceId is dropped, so the picked designs replace it
                    // instead of being added beside it.
                    if (designInfoList.size == 1 && StringUtils.isEmpty(designAdapter!!.f()[selectedIndex].pieceId)) {
                        designInfoList = arrayListOf()
                    }

                    for (i in updatedDesignList.indices) {
                        val designModel = updatedDesignList[i]
                        val newDesignInfo = DesignInfoModel()
                        newDesignInfo.designId = designModel.designId
                        newDesignInfo.designName = designModel.designName
                        newDesignInfo.imageName = designModel.imgUrl
                        // pieceId comes from the adapter's selected row, which is still readable
                        // after designInfoList was cleared above.
                        newDesignInfo.pieceId = designAdapter!!.f()[selectedIndex].pieceId

                        val oldJobRates = JobCardApplication.database.getJobRates(karigarId, newDesignInfo.designId, newDesignInfo.pieceId)
                        newDesignInfo.oldJobRates = if (StringUtils.isEmpty(oldJobRates)) "" else oldJobRates
                        newDesignInfo.previousJobRate = newDesignInfo.oldJobRates.parseLastValue()!!

                        // A single entry at the selected position is updated in place instead of adding a new one
                        if (designInfoList.size == 1 && i == selectedIndex) {
                            designInfoList[selectedIndex].designId = newDesignInfo.designId
                            designInfoList[selectedIndex].designName = newDesignInfo.designName
                            designInfoList[selectedIndex].imageName = newDesignInfo.imageName
                            designInfoList[selectedIndex].oldJobRates = newDesignInfo.oldJobRates
                            designInfoList[selectedIndex].previousJobRate = newDesignInfo.previousJobRate
                            continue
                        }
                        // Inserting at index i puts the picked designs, in their picked order,
                        // ahead of the existing rows. For example, with rows [A, B, C] and picks
                        // [X, Y], the result is [X, Y, A, B, C]. With rows [A], selectedIndex 0
                        // and picks [X, Y], A takes X's data in place and Y is added after it,
                        // giving [A', Y].
                        designInfoList.add(i, newDesignInfo)
                    }
                    designAdapter!!.a(designInfoList)
                }
            }

            // Material Result
            13 -> {
                if (selectedIndex >= designAdapter!!.f().size) return

                // Materials are reloaded from the database rather than taken from the result. The
                // total is then recomputed from the fresh list.
                val materialList = JobCardApplication.database.getMaterialList((designAdapter!!.f()[selectedIndex] as DesignInfoModel).designInfoId, jobId)
                (designAdapter!!.f()[selectedIndex] as DesignInfoModel).materialList=materialList
                (designAdapter!!.f()[selectedIndex] as DesignInfoModel).totalMaterial= ( designAdapter!!.f()[selectedIndex] as DesignInfoModel).materialList.sumMaterialTotal()

                val colorList = JobCardApplication.database.getColorList(jobId, (designAdapter!!.f()[selectedIndex] as DesignInfoModel).designInfoId, (designAdapter!!.f()[selectedIndex] as DesignInfoModel).designId)
                applyMaterialColors(colorList)
                designAdapter!!.e(selectedIndex)
            }

            // REFRESH COLORS
            15 -> {
                if (selectedIndex >= designAdapter!!.f().size) return

                val colorList = JobCardApplication.database.getColorList(jobId, (designAdapter!!.f()[selectedIndex] as DesignInfoModel).designInfoId, (designAdapter!!.f()[selectedIndex] as DesignInfoModel).designId)
                applyMaterialColors(colorList)
            }

            // SIZE DETAILS
            17 -> {
                StringUtils.hideKeyboard(this)
                if (data == null) return

                val finalRatioList = arrayListOf<SizeModel>()
                val extraSizesList = arrayListOf<SizeModel>()
                val removedSizesList = arrayListOf<SizeModel>()

                val sizesList = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                val existingSizesList = (designAdapter!!.f()[selectedIndex] as DesignInfoModel).ratioList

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

                if (!sizesList.isNullOrEmpty()) {
                    for (i in sizesList.indices) {
                        // Only name, id and quantity are copied into fresh SizeModel objects.
                        // Other fields of the returned sizes are not kept.
                        val sizeModel = SizeModel()
                        sizeModel.sizeName = sizesList[i].sizeName
                        sizeModel.sizeId = sizesList[i].sizeId
                        sizeModel.quantity = sizesList[i].quantity
                        finalRatioList.add(sizeModel)
                    }

                    // Sizes must be set before color quantities are redistributed, since the
                    // distribution works on the row's current sizes.
                    setSelectedSizes(selectedIndex, finalRatioList)
                    distributeColorQuantities(selectedIndex, (designAdapter!!.f()[selectedIndex] as DesignInfoModel).colorList)
                    designAdapter!!.e(selectedIndex)
                }
            }

            // SIZE LIST
            18 -> {
                StringUtils.hideKeyboard(this)
                if (data == null) return

                val designInfoModel = designAdapter!!.f()[selectedIndex] as DesignInfoModel
                // The size list is read by the row's noColorJobSlipDesColorID, which must be set
                // or the non-null assertion throws.
                val sizesList = JobCardApplication.database.getSizeList("", "", designInfoModel.noColorJobSlipDesColorID!!, "")
                applySizeWiseList(selectedIndex, designInfoModel, sizesList)
                designAdapter!!.e(selectedIndex)
            }

            // SIZE WISE QUANTITY
            19 -> {
                if (data == null) return
                val sizeWiseList: ArrayList<SizeModel> = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                // An empty list, or a selectedIndex or focusedPosition out of range, is ignored
                // without any change.
                if (sizeWiseList.size > 0) {
                    if (selectedIndex < designAdapter!!.f().size) {
                        val designInfoModel = designAdapter!!.f()[selectedIndex] as DesignInfoModel
                        if (focusedPosition < designInfoModel.colorList.size) {
                            (designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.sizeWiseList = sizeWiseList
                            (designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.sizeData = sizeWiseList.formatSizeQuantities()

                            val colorQuantity = sizeWiseList.sumClampedQuantity()
                            (designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.colorQuantity = colorQuantity
                            // The design total is recomputed across all colors after the focused
                            // color changes.
                            designInfoModel.totalColor = designInfoModel.colorList.sumColorQuantity()

                            // For the color with id "701" that is not primary, the size-wise list
                            // is also stored on the design itself.
                            if ((designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.colorId.equals("701")
                                && !(designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.isPrimaryColor){
                                designInfoModel.sizeWiseList=sizeWiseList
                            }

                            // The stored order quantity is written only for a positive total. A
                            // zero total updates the screen but leaves the database value as it
                            // was.
                            if (colorQuantity > 0) {
                                JobCardApplication.database.updateColumn(JobslipDesignColorInfoTable.tableName, JobslipDesignColorInfoTable.primaryKey, (designInfoModel.colorList[focusedPosition] as ColorExpandableItem).color.colorTransId, JobslipDesignColorInfoTable.orderQuantity, colorQuantity)
                            }

                            designAdapter!!.e(selectedIndex)
                        }
                    }
                }
            }
            // JOB RATE
            20 -> {
                StringUtils.hideKeyboard(this)
                if (data == null) return
                // A missing extra defaults to 0.0, so a missing rate and a rate of zero or less
                // are both rejected.
                if (data.getDoubleExtra("extra_job_rate", 0.0) <= 0.0) return

                val jobRate = data.getDoubleExtra("extra_job_rate", 0.0)
                val designInfoModel = designAdapter!!.f()[selectedIndex] as DesignInfoModel
                designInfoList[selectedIndex].jobRate = jobRate
                designInfoList[selectedIndex].fetchedJobRate = jobRate
                designInfoList[selectedIndex].designRecipeJobMappingId = data.getStringExtra("extra_id")

                designAdapter!!.e(selectedIndex)
            }
        }
    }

    override fun onBackPressed() {
        // Unsaved changes ask for confirmation instead of closing.
        if (hasUnsavedChanges) {
            confirmLeave(false, getString(R.string.add_program_alert))
        } else {
            // Leaving without unsaved changes always reports RESULT_OK.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
