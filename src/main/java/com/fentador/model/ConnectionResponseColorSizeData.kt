/*
 * Holds one color's quantity and size lists, filled by Gson through the SerializedName keys and
 * Serializable so it can be passed whole.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class ConnectionResponseColorSizeData(
        @SerializedName("is_virtually_added")
        val is_virtually_added: Int=0,
        @SerializedName("color_id")
        var color_id: String="",
        var quantity:Double=0.0,
        @SerializedName("color_name")
        var color_name:String="",
        @SerializedName("size_info")
        var sizeInfoList: ArrayList<SizeModel> = ArrayList(),
        var updatedSizeInfoList: ArrayList<SizeModel> = ArrayList()
): Serializable {
        /**
         * Declared in the body, so it is left out of the generated equals, hashCode, copy and
         * toString and starts at 0.0.
         */
        var totalSizeQuantity:Double=0.0
}
