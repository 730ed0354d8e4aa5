package com.fentador.packfinishgood

import android.widget.RelativeLayout
import com.fentador.R
import com.fentador.BaseActivity
import com.fentador.DialogCallback
import com.fentador.ItemClickCallback
import com.fentador.ResponseCallback
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.digi.StringUtils
import e.c.d.i
import e.c.d.o
import java.util.ArrayList

/**
 * Collects the packing entries of several designs into colorJsonArray and submits them together.
 * Nothing is sent unless at least one design produced an entry.
 */
class CreateMultiplePackingGoodActivity : BaseActivity(), ItemClickCallback, DialogCallback, ResponseCallback {
    var totalQuantity = 0.0
    var totalColorQuantity = 0.0
    var totalAmount = 0.0
    var isSizeWise = false
    var isColorWise = false
    var sizeAdapter: i? = null
    var colorJsonArray: i? = null
    var currentDate: String? = null

    var designList: ArrayList<DesignModel>? = null
    var newDesignList: ArrayList<DesignModel>? = null
    private var canDelete = false
    /**
     * Every early return aborts the whole save, with a snackbar explaining why. Entries already
     * built for earlier designs are then not submitted, and the next click starts over from an
     * empty colorJsonArray.
     */
    private fun onSaveClick() {
        if (!AppUtils.handleExpiredUser(this@CreateMultiplePackingGoodActivity)) {
            // When canDelete is false the save is refused before any list is rebuilt, so
            // colorJsonArray and newDesignList keep their previous contents.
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
            // Recreated on every click, so entries from an earlier aborted attempt are never sent
            // again.
            colorJsonArray = i()
            // This inverts the stored flag. A stored 0, or no value at all (default 0), gives
            // pieceStock 1; any other value gives 0. With pieceStock 0 every entry needs a dress
            // type; with 1 entries pass without one.
            val pieceStock: Int = if (PrefsStore.getInt("is_piece_stock", 0) == 0) 1 else 0
            // A null or empty designList skips the loop, leaving colorJsonArray empty, so the save
            // ends in one of the messages at the bottom.
            if (!designList.isNullOrEmpty()) {
                newDesignList = ArrayList()
                val designCount: Int = designList!!.size
                var designIndex = 0
                // Starts at 1 and is shared by all designs and colors, advancing once per added
                // entry. For example, design A with two sizes gets item_index_no 1 and 2, then
                // design B with one color gets 3.
                var itemIndex = 1
                while (designIndex < designCount) {
                    val inn: DesignModel = designList!!.get(designIndex)
                    val jsonObject = o()
                    // Reset for each design so its size_data holds only that design's own entries.
                    sizeAdapter = i()
                    jsonObject.a("design_id", inn.designId)
                    // The branches are tried in this order: color-wise with a non-empty color
                    // list, then size-wise with a non-empty size list, then the design-level
                    // quantity.
                    if (isColorWise && inn.getColorDataList()?.size!! > 0) {
                        var colorCount = inn.getColorDataList().size

                        // Calculate total color quantity
                        for (k in 0 until colorCount) {
                            val colorDataList = inn.getColorDataList()
                            val colorExpandableItem = colorDataList.get(k)
                            val color = colorExpandableItem.color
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
                                val sizeCount: Int = color.sizeList!!.size

                                // Process each size in the color
                                for (j in 0 until sizeCount) {
                                    val childParam = o()
                                    val sizeModel = color.sizeList.get(j)

                                    // Only a positive quantity fills in the entry fields and its
                                    // dress type check.
                                    if (sizeModel.quantity > 0) {
                                        // Validate quantity format (prevent decimal-only values)
                                        val qty: String = sizeModel.quantity.toString()
                                        if (qty.trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                                            sizeModel.quantity = 0.0
                                        }

                                        // Add size data to child parameters
                                        childParam.a("quantity", sizeModel.quantity)
                                        childParam.a("size_id", sizeModel.sizeId)
                                        childParam.a("color_id", color.colorId)
                                        childParam.a("item_index_no", itemIndex)

                                        // Process packaging detail
                                        if (StringUtils.isEmpty(sizeModel.sizeId)) {
                                            sizeModel.sizeId = "0"
                                        }
                                        prepareSize(sizeModel)

                                        // A missing packaging detail is written as the number 0
                                        // here, while the color-only branches further down write
                                        // the string "0".
                                        if (!StringUtils.isEmpty(sizeModel.packageDetailId)) {
                                            childParam.a("packaging_detail_id", sizeModel.packageDetailId)
                                        } else {
                                            childParam.a("packaging_detail_id", 0)
                                        }
                                        childParam.a("is_size", 1)

                                        // Validate dress type selection
                                        if (StringUtils.isEmpty(sizeModel.dressTypeIdDetails) && pieceStock == 0) {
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
                                        childParam.a("dress_type_id_details", sizeModel.dressTypeIdDetails)
                                    } else {
                                        // Handle empty quantity
                                        if (totalColorQuantity <= 0) {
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

                                    sizeAdapter?.a(childParam)
                                    itemIndex++
                                }
                            } else {
                                // Handle non-size-wise processing (color-only)
                                val colorQuantity = color.colorQuantity
                                // A color-only entry always carries size_id 0 and is_size 0.
                                if (colorQuantity > 0) {
                                    val colorParam = o()

                                    // Set basic parameters
                                    jsonObject.a("design_id", inn.designId)
                                    colorParam.a("quantity", color.colorQuantity)
                                    colorParam.a("size_id", 0)
                                    colorParam.a("color_id", color.colorId)
                                    colorParam.a("is_size", 0)
                                    colorParam.a("item_index_no", itemIndex)

                                    // Validate dress type for color
                                    val hasDressTypes = color.dressTypeList != null
                                            && !color.dressTypeList.isNullOrEmpty()
                                            && !StringUtils.isEmpty(buildDressTypeIds(color.dressTypeList))

                                    // Either a non-empty dress type id list or pieceStock 1 admits
                                    // the entry. The value sent as dress_type_id_details is
                                    // currentDate; buildDressTypeIds only serves the presence
                                    // check.
                                    if (hasDressTypes || pieceStock == 1) {
                                        colorParam.a("dress_type_id_details", currentDate)

                                        // Handle packaging detail for color
                                        val packagingId = if (StringUtils.isEmpty(color.packagingDetailId))
                                            "0" else color.packagingDetailId

                                        colorParam.a("packaging_detail_id", packagingId)
                                        sizeAdapter?.a(colorParam)
                                        itemIndex++
                                    } else {
                                        // Show error for missing dress type
                                        val message = if (color.colorId == "701") {
                                            "Please select atleast one dresstype for ${inn.designNumber}"
                                        } else {
                                            "Please select atleast one dresstype for ${color.colorName}"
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
                                } else {
                                    // Handle empty color quantity
                                    if (totalColorQuantity <= 0) {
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
                            jsonObject.a("size_data", sizeAdapter)
                            newDesignList?.add(inn)
                            colorJsonArray?.a(jsonObject)
                        }
                    } else if (isSizeWise && inn.getSizeDataModelList() != null && !inn.getSizeDataModelList().isNullOrEmpty()) {
                        // Example: sizes with quantities 0 and 2 give totalAmount 2, so the zero
                        // size does not stop the save.
                        for (j in 0 until inn.getSizeDataModelList().size) {
                            val sizeModel = inn.getSizeDataModelList().get(j)
                            totalAmount += sizeModel.quantity
                        }
                        var j = 0
                        while (j < inn.getSizeDataModelList().size) {
                            val childParam = o()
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
                                childParam.a("quantity", sizeModel.quantity)
                                childParam.a("size_id", sizeModel.sizeId)
                                // There is no color on this path, so color_id is always 0.
                                childParam.a("color_id", 0)
                                childParam.a("item_index_no", itemIndex)
                                if (StringUtils.isEmpty(sizeModel.sizeId)) {
                                    sizeModel.sizeId = "0"
                                }
                                prepareSize(sizeModel)
                                if (!StringUtils.isEmpty(sizeModel.packageDetailId)) {
                                    childParam.a("packaging_detail_id", sizeModel.packageDetailId)
                                } else {
                                    childParam.a("packaging_detail_id", 0)
                                }
                                childParam.a("is_size", 1)
                                // The same dress type rule as the color path applies. A "Default"
                                // size is reported by design number, any other size by its size
                                // name.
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
                                childParam.a("dress_type_id_details", sizeModel.dressTypeIdDetails)
                                sizeAdapter?.a(childParam)
                                itemIndex++
                            } else {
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
                            jsonObject.a("size_data", sizeAdapter)
                            newDesignList?.add(inn)
                            colorJsonArray?.a(jsonObject)
                        }
                        Logger.logInfo(sizeAdapter.toString())
                    } else {
                        // Fallback path: the design-level quantity must be positive, otherwise the
                        // save aborts at once, whatever the other designs hold.
                        val qty: String = inn.quantity.toString()
                        if (qty.trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                            inn.quantity = 0.0
                        }
                        if (inn.quantity > 0) {
                            sizeAdapter = i()
                            // With a positive quantity but no color data, no entry is built. The
                            // design is then dropped without any message.
                            if (inn.getColorDataList() != null && inn.getColorDataList().size > 0) {
                                var j = 0
                                val colorDataListSize: Int = inn.getColorDataList().size
                                while (j < colorDataListSize) {
                                    val colorParam = o()
                                    jsonObject.a("design_id", inn.designId)
                                    // The design quantity wins when it is positive; the color's
                                    // own quantity is only the fallback.
                                    if (inn.getQuantity() > 0) {
                                        colorParam.a("quantity", inn.getQuantity())
                                    } else {
                                        colorParam.a("quantity", inn.getColorDataList().get(j).color.quantity)
                                    }
                                    colorParam.a("size_id", 0)
                                    colorParam.a("color_id", inn.getColorDataList().get(j).color.colorId)
                                    colorParam.a("is_size", 0)
                                    colorParam.a("item_index_no", itemIndex)
                                    // This branch and the pieceStock 1 branch build identical
                                    // entries and differ only in which condition admits them.
                                    if (inn.getColorDataList().get(j).color.dressTypeList != null && inn.getColorDataList().get(j).color.dressTypeList.size > 0 && !StringUtils.isEmpty(
                                            buildDressTypeIds(inn.getColorDataList().get(j).color.dressTypeList)
                                        )
                                    ) {
                                        colorParam.a("dress_type_id_details", currentDate)
                                        if (!StringUtils.isEmpty(inn.getColorDataList().get(j).color.packagingDetailId)) {
                                            colorParam.a(
                                                "packaging_detail_id",
                                                inn.getColorDataList().get(j).color.packagingDetailId
                                            )
                                        } else {
                                            colorParam.a("packaging_detail_id", "0")
                                        }
                                        sizeAdapter?.a(colorParam)
                                        itemIndex++
                                    } else if (pieceStock == 1) {
                                        colorParam.a("dress_type_id_details", currentDate)
                                        if (!StringUtils.isEmpty(inn.getColorDataList().get(j).color.packagingDetailId)) {
                                            colorParam.a(
                                                "packaging_detail_id",
                                                inn.getColorDataList().get(j).color.packagingDetailId
                                            )
                                        } else {
                                            colorParam.a("packaging_detail_id", "0")
                                        }
                                        sizeAdapter?.a(colorParam)
                                        itemIndex++
                                    } else {
                                        // As in the color-wise path, colorId "701" switches the
                                        // message to the design number.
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
                                    jsonObject.a("size_data", sizeAdapter)
                                    Logger.logInfo("jsonObject = $jsonObject")
                                    newDesignList?.add(inn)
                                    colorJsonArray?.a(jsonObject)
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
            // Submit only when colorJsonArray holds at least one design entry.
            if (!colorJsonArray?.n()!! && colorJsonArray?.size()!! > 0) {
                Logger.logInfo("newDesignList = " + newDesignList?.size?.toString())
                submitPackaging()
            } else {
                // Designs existed but none yielded an entry, so the user is asked for a valid
                // quantity rather than told to pick a design.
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
}
