package com.fentador.packfinishgood

import android.app.Dialog
import com.digi.StringUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.StringCallback
import com.fentador.api.response.BaseResponse
import com.fentador.database.DesignMasterTable
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.PackagingModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import java.util.HashMap

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), StringCallback, OnPositionChangeListener, OnItemMoveListener {

    private var designAdapter: PackingGoodAdapter? = null
    private var totalQuantity = 0.0
    private var totalColorQuantity = 0.0
    private var totalAmount = 0.0
    private var sizeQuantityMap: HashMap<String,Double>? = null
    private var isSizeWise = false
    private var progressDialog: Dialog? = null
    private var baseResponse: BaseResponse? = null
    private var hasChanges = false
    private var isColorWise = false
    private var isLoading = false
    private val colorRequestCode = 15
    private val requestChangeDesign = 16
    private val designRequestCode = 28
    private val imageRequestCode = 39
    private val packingRequestCode = 41
    private var packagingModel = PackagingModel()
    private var selectedSize = SizeModel()
    private var pieceList = ArrayList<PieceMaster>()
    private var packageId = ""
    private var selectedDesignIndex = -1
    private var editPosition = -1
    private var sizeList = ArrayList<SizeModel>()
    private var sizeAdapter = JsonArray()
    private var colorJsonArray = JsonArray()
    private val idSeparator = ","
    private var currentDate = ""
    private var imageList = ArrayList<ImageModel>()
    private var designList = ArrayList<DesignModel>()
    private var newDesignList = ArrayList<DesignModel>()
    private var canDelete = true

    /**
     * Merges each new design's sizes and colors into its stored design record, writes them back as
     * JSON array strings and saves the record as local.
     */
    private fun saveNewDesigns() {

        for (i in newDesignList.indices) {

            val designId = newDesignList[i].designId

            if (designId != null) {
                val designModel = JobCardApplication.database.getDesign(designId, true)
                if (designModel != null) {
                    val sizeList = newDesignList[i].sizeDataModelList
                    val colorList = newDesignList[i].colorDataList

                    if (!sizeList.isNullOrEmpty()) {
                        val sizeData = JobCardApplication.database.getDesignSizes(designModel.designId)
                        for (x in sizeList.indices) {
                            // Only sizes with a positive quantity are merged, so a size entered
                            // with zero never reaches the design.
                            if (sizeList[x].quantity > 0) {
                                // Duplicates are matched by sizeId and the stored entry wins.
                                // Example: stored S and M, plus new M (qty 3) and L (qty 2), gives
                                // S, M, L.
                                if (sizeData.none { it.sizeId == sizeList[x].sizeId }) {
                                    sizeData.add(sizeList[x])
                                }
                            }
                        }

                        // If nothing is stored and no size has a positive quantity, sizeData is
                        // left as it was loaded.
                        if (!sizeData.isNullOrEmpty()) {
                            val sizeAdapter = JsonArray()
                            for (size in sizeData) {
                                val params = JsonObject().apply {

                                    // Entries with an empty sizeId are written with only name and
                                    // rate.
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
                        designModel.sizeData = ""
                    }

                    if (!colorList.isNullOrEmpty()) {
                        val colorAdapter = JsonArray()


                        val colorData = JobCardApplication.database.getDesignColors(designModel.designId)
                        val sizeData = JobCardApplication.database.getDesignSizes(designModel.designId)

                        for (x in colorList.indices) {

                            // Only ColorExpandableItem entries are read; any other item in the
                            // list is ignored.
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
                        // Stored colors come first in the array, with newly added ones after them.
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
                        designModel.colorData = ""
                    }
                    // referenceId is set only the first time a design becomes local, so a design
                    // that is already local keeps its value.
                    if (designModel.isLocal == 0)
                        designModel.referenceId = 1
                    designModel.isLocal = 1
                    designModel.parentOrganzationId = AppUtils.getParentOrganizationId()
                    designModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                    designModel.modifiedBy = AppUtils.getUserId()
                    JobCardApplication.database.saveRecord(DesignMasterTable.tableName, DesignMasterTable.designName, DesignMasterTable.primaryKey, designModel.getContentValue(true), true, false)
                }
                // Runs once for each new design with an id, even when that design was not found in
                // the database.
                AppUtils.onLocalDataChanged(this)
            }
        }
    }
}
