@file:JvmName("JobSlipPreviewKt")
@file:JvmMultifileClass

package com.fentador.jobslip.preview

// Part of the JobSlipPreviewKt helpers that the stock screens (stock/AddStockActivity,
// stock/AddMaterialStockActivity) call under these names: each hands over to the helper above that
// does the work, or does it here where none does. Written by part stock.

import android.content.ContentValues
import com.fentador.JobCardApplication
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialModel
import com.fentador.model.PieceMaster
import com.fentador.model.SizeModel
import org.json.JSONArray
import org.json.JSONException

/** A design's stock sizes as colour rows, one row per colour (groupByColor). */
fun sizesToColorItems(sizeList: ArrayList<SizeModel>): ArrayList<ColorExpandableItem> = groupByColor(sizeList)

/** The picked sizes under a single "No Color" row (createNoColorItem). */
fun createColorItems(sizeList: ArrayList<SizeModel>, needChild: Boolean): ArrayList<ColorExpandableItem> =
    createNoColorItem(sizeList, needChild)

/** A single "No Color" row carrying the given quantity and rate (createParentWithPrice). */
fun createDefaultColorItems(quantity: Double, rate: Double): ArrayList<ColorExpandableItem> =
    createParentWithPrice(quantity, rate)

/** Sizes grouped by colour, outside the purchase and order flows. */
fun groupSizesByColor(list: ArrayList<SizeModel>, needChild: Boolean): ArrayList<ColorExpandableItem> =
    groupSizesByColor(list, needChild, false, false)

/** Total of a colour's size quantities (negative entries left out, as sumPositiveQuantity). */
fun getSizeTotal(sizeList: ArrayList<SizeModel>): Double = sumPositiveQuantity(sizeList)

/** Total quantity of the colour rows (sumColorQuantity). */
fun getColorTotal(colorList: ArrayList<ColorExpandableItem>): Double = sumColorQuantity(colorList)

/** Materials grouped by unit and colour (groupMaterialsByUnitAndColor). */
fun groupMaterialList(materialList: ArrayList<MaterialModel>?): ArrayList<MaterialModel> =
    groupMaterialsByUnitAndColor(materialList)

/**
 * Stores the rows of a server reply in the local table: each JSON object becomes one row, its keys
 * used as the column names (values stored as text), all written in one bulk insert.
 */
fun saveTableData(tableName: String, jsonArray: JSONArray) {
    try {
        val rows = ArrayList<ContentValues>()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val values = ContentValues()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                values.put(key, jsonObject.optString(key))
            }
            rows.add(values)
        }
        JobCardApplication.database.bulkInsert(tableName, rows)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Gives each piece the stock size rows saved for it (rows whose dressTypeIds is the piece id): a row
 * replaces the piece's size entry of the same size id, other rows are added to the piece's sizes.
 */
fun mapSizesToPieces(stockSizes: ArrayList<SizeModel>?, pieceList: ArrayList<PieceMaster>?) {
    if (stockSizes == null || pieceList == null) return
    for (piece in pieceList) {
        val sizes = if (piece.sizeList != null) ArrayList(piece.sizeList) else ArrayList<SizeModel>()
        for (stockSize in stockSizes) {
            if (stockSize.dressTypeIds == null || !stockSize.dressTypeIds.equals(piece.pieceId, ignoreCase = true)) continue
            val index = sizes.indexOfFirst { it.sizeId != null && it.sizeId.equals(stockSize.sizeId, ignoreCase = true) }
            if (index >= 0) sizes[index] = stockSize else sizes.add(stockSize)
        }
        piece.sizeList = sizes
    }
}
