/*
 * Holds one design record as Gson decodes it, with each constructor parameter bound to a JSON key
 * by its SerializedName annotation and the key "all_tags" read into the property tag. Nested
 * color-size lists and store info are decoded into their own model types, and Serializable lets
 * the whole object go through Java serialization.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * total_products has no default, so no no-argument constructor exists; Gson then builds instances
 * without running the constructor, and keys absent from the JSON leave fields null or zero instead
 * of these defaults. updatedColorList carries no annotation, so Gson matches it by its own name.
 */
data class ConnectionResponseDesignInfo(

    @SerializedName("design_id") val design_id: String = "",
    @SerializedName("design_number") var design_number: String = "",
    @SerializedName("sale_price") var sale_price: Double = 0.0,
    @SerializedName("description") val description: String = "",
    @SerializedName("all_sizes") val all_sizes: String = "",
    @SerializedName("all_colors") val all_colors: String = "",
    @SerializedName("all_tags") val tag: String = "",
    @SerializedName("is_saved_design") var is_saved_design: Int = 0,
    @SerializedName("total_products") var total_products: Int,
    @SerializedName("is_favorite") var is_favorite: Int = 0,
    @SerializedName("notes") val notes: ArrayList<String> = arrayListOf<String>(),
    @SerializedName("is_size") val is_size:Int = 0,
    @SerializedName("set_value") var set_value:Double = 0.0,
    @SerializedName("list_type") var listType: Int = 0,
    @SerializedName("is_cart_saved_with_qty") val is_cart_saved_with_quantity:Int = 0,
    @SerializedName("design_images") var design_images: ArrayList<String> = arrayListOf(),
    @SerializedName("design_image") val design_image:String = "",
    @SerializedName("title") val title:String = "",
    @SerializedName("color_size_data") var colorSizeDataList: ArrayList<ConnectionResponseColorSizeData> = arrayListOf(),
    @SerializedName("design_info") var designInfoColorList: ArrayList<ConnectionResponseColorSizeData> = arrayListOf(),
    var updatedColorList:ArrayList<ConnectionResponseColorSizeData> = arrayListOf(),
    @SerializedName("category_name") val category_name:String = "",
    @SerializedName("categories") var categories:String = "",
    @SerializedName("design_price") val design_price:Double = 0.0,
    @SerializedName("design_notes") val design_notes:String = "",
    @SerializedName("design_tags") val design_tags:String = "",
    @SerializedName("category_id") var category_id:Int = 0,
    @SerializedName("child_category_id") val child_category_id:Int = 0,
    @SerializedName("design_name") val design_name:String = "",
    @SerializedName("image") val image:String = "",
    @SerializedName("category_image") val category_image:String = "",
    @SerializedName("child_category_count") val child_category_count:Int = 0,
    @SerializedName("store_info") val store_info:StoreInfo = StoreInfo(),


    ): Serializable {

    // These body properties are outside equals, hashCode, toString and copy, which a data class
    // derives only from its constructor parameters.
    var noteCount:Int = 0
    var noteList: ArrayList<NotesModel> = arrayListOf()
    var totalSizeQuantity:Double = 0.0
}
