package com.fentador.packfinishgood

import android.view.View
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.StringCallback
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import com.fentador.size.ColorWiseOrderAdapter
import java.util.HashMap

class CreateMultiplePackingGoodActivity : BaseToolbarActivity(), OnItemMoveListener, OnPositionChangeListener,
    StringCallback {

    private var designList: ArrayList<DesignModel> = ArrayList()
    private var pieceList: ArrayList<PieceMaster> = ArrayList()
    private lateinit var imageList: ArrayList<ImageModel>
    private var sizeQuantityMap: HashMap<Int, View>? = null

    private var designAdapter: PackingGoodAdapter? = null

    private var isSizeWise: Boolean = false

    private fun mergeColorsIntoDesign(selectedColors: ArrayList<ColorExpandableItem>, position: Int) {
        val currentDesign = designList[position]
        val existingColors = currentDesign.colorDataList
        // A shallow copy: each entry is the same object as in selectedColors, so setting a type
        // through tempSelected also changes the selected item.
        val tempSelected = ArrayList<ColorExpandableItem>(selectedColors)
        val newColorList = ArrayList<ColorExpandableItem>()

        for (i in selectedColors.indices) {
            var isExist = false

            for (j in existingColors.indices) {
                // Colours are matched by id regardless of case. Two new selections with the same
                // id both get appended, because matching only checks colours already on the
                // design.
                if (existingColors[j].color.colorId.equals(selectedColors[i].color.colorId, ignoreCase = true)) {
                    isExist = true
                    // When size-wise, an existing colour is left unchanged. Only the selected
                    // item's type changes: nextRowId if it has sizes, otherwise typeDefault.
                    if (isSizeWise) {
                        if (tempSelected[i].color.sizeList.size > 0) {
                            tempSelected[i].type = ColorWiseOrderAdapter.nextRowId
                        } else {
                            tempSelected[i].type = ColorWiseOrderAdapter.typeDefault
                        }
                    } else {
                        // When not size-wise, an existing colour takes the selected quantity and
                        // price. Its quantity is set from colorQuantity.
                        existingColors[j].color.colorQuantity = selectedColors[i].color.colorQuantity
                        existingColors[j].color.quantity = selectedColors[i].color.colorQuantity
                        existingColors[j].color.price = selectedColors[i].color.price
                        existingColors[j].color.colorId = selectedColors[i].color.colorId

                        // Colour 701 also sets the design's own quantity.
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
                    // A new colour with no sizes is given the design's sizes from the database. If
                    // there are none, its pieces are attached to the colour itself.
                    if (sizes.isEmpty()) {
                        selectedColors[i].color.sizeList = JobCardApplication.database.getSizesForDesign(designList[position].designId)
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
                // Only colours not already on the design are flagged as new.
                selectedColors[i].color.isNewToDesign = true
                newColorList.add(selectedColors[i])
            }
        }

        // New colours go after the existing ones, in selection order, so existing positions stay
        // the same.
        existingColors.addAll(newColorList)
        designList[position].colorDataList = existingColors
        // Throws if the adapter has not been set yet.
        designAdapter!!.e(position)
    }

    private fun prepareDesignColors(designPosition: Int, designModel: DesignModel, isFreshGood: Boolean) {
        val colors = designModel.colorDataList

        Logger.log("COLORSIZE ${designModel.designName}-->>${colors.size}")
        // A design with no colours is left as it is.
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
                                // For colour 701, only type-2 sizes are kept, and only when
                                // isFreshGood is set. If none qualify, the full size list is
                                // restored below.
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

                    colors[i].color.sizeList.sumPositiveQuantity()
                    // Colours with sizes get the nextRowId row type. Colours without sizes get
                    // typeDefault.
                    if (colors[i].color.sizeList.size > 0) {
                        colors[i].type = ColorWiseOrderAdapter.nextRowId
                    } else {
                        colors[i].type = ColorWiseOrderAdapter.typeDefault
                    }
                } else {
                    colors[i].color.dressTypeList = loadPieceList()
                }
            }

            if (tempColorDataList.isEmpty()) {
                tempColorDataList.addAll(colors)
            }

            // The design gets a new list holding the same colour objects in the same order.
            designModel.colorDataList = tempColorDataList
        }
    }

    override fun onValueChanged(value: String) {

    }

    // Looks up a view by id, caching the result for later calls.
    fun findCachedView(id: Int): View? {
        // The map is created on first use.
        if (sizeQuantityMap == null) {
            sizeQuantityMap = HashMap()
        }
        var cachedView = sizeQuantityMap!![id]
        // A lookup that finds no view stores null, so that id is searched again on every call and
        // never served from the cache.
        if (cachedView == null) {
            cachedView = findViewById(id)
            sizeQuantityMap!![id] = cachedView
        }
        return cachedView
    }

}
