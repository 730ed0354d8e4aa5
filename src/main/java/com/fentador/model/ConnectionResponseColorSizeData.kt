package com.fentador.model

import e.c.d.x.c_2
import java.io.Serializable
import java.util.ArrayList

data class ConnectionResponseColorSizeData(
        @c_2("is_virtually_added")
        val is_virtually_added: Int=0,
        @c_2("color_id")
        var color_id: String="",
        var quantity:Double=0.0,
        @c_2("color_name")
        var color_name:String="",
        @c_2("size_info")
        var sizeInfoList: ArrayList<SizeModel> = ArrayList(),
        var updatedSizeInfoList: ArrayList<SizeModel> = ArrayList()
): Serializable {
        /**
         * Declared in the body, so equals, hashCode, copy and toString ignore it, and copies start
         * at 0.0.
         */
        var totalSizeQuantity:Double=0.0
}
