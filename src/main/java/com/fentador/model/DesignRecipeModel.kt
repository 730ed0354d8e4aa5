/*
 * Holds one design recipe as exchanged in JSON, with Gson mapping each annotated property to the
 * key given in its SerializedName. The same type describes both a design and its pieces: pieceData
 * nests further DesignRecipeModel entries, while the material, job and other lists carry each
 * entry's details. isChecked has no annotation, so Gson maps it by its own property name. setData
 * fills only the piece id and name from a database row and leaves every other field as it was.
 */
package com.fentador.model

import android.database.Cursor
import com.fentador.database.PieceTable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * quantity travels under the JSON key "count", so renaming the property does not change the wire
 * format.
 */
data class DesignRecipeModel(

        @SerializedName("is_update")
        var isUpdate: Boolean? = false,

        //Design_id
        @SerializedName("design_id")
        val designId: String? = "",

        @SerializedName("design_name")
        val designName: String? = "",

        @SerializedName("bill_date")
        val billDate: String? = "",

        @SerializedName("created_by_user")
        val createdByUser: String? = "",

        //designRecipeMasterId
        @SerializedName("design_recipe_master_id")
        var designRecipeMasterId: String? = "",

        //Piece_id
        @SerializedName("piece_id")
        var pieceId: String? = "",

        //piece_name
        @SerializedName("piece_name")
        var pieceName: String? = "",

        @SerializedName("sumOfMaterial")
        val sumOfMaterial: Double? = 0.0,

        @SerializedName("sumOfjobsypes")
        val sumOfjobsypes: Double? = 0.0,

        @SerializedName("sumOfOtherInfo")
        val sumOfOtherInfo: Double? = 0.0,

        @SerializedName("totalSum")
        val totalSum: Double? = 0.0,

        @SerializedName("sale_price")
        val salePrice: Double? = 0.0,

        var isChecked: Boolean? = false,

        @SerializedName("count")
        var quantity: Double? = 0.0,

        @SerializedName("piece_data")
        val pieceData: ArrayList<DesignRecipeModel>? = ArrayList(),

        @SerializedName("material_info")
        var materialInfoList: ArrayList<MaterialMaster>? = ArrayList(),

        @SerializedName("job_info")
        var jobInfoList: ArrayList<KarigarModel>? = ArrayList(),

        @SerializedName("other_info")
        var otherInfoList: ArrayList<DesignModel>? = ArrayList()

) : BaseModel(), Serializable{
        //Set the piece id and name from a cursor row
        fun setData(cursor: Cursor) {
                // Reads by column name, so the cursor must include PieceTable's key and name
                // columns. Any other columns in the row are ignored.
                this.pieceId = cursor.getString(cursor.getColumnIndex(PieceTable.primaryKeyColumn))
                this.pieceName = cursor.getString(cursor.getColumnIndex(PieceTable.pieceNameColumn))
        }
}
