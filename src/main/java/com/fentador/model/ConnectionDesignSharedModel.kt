/*
 * Carries one shared design collection: share id, expiry and age text, cover image, integer flags
 * for status, saved, ordering, image sharing and public access, a min-max value range, contact
 * number, title, description and its designs, all mapped from JSON keys by Gson.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use,
 * leaving those defaults for keys missing from the JSON; Serializable lets the whole object pass
 * through Java serialization, which also requires the DesignModel entries to be serializable.
 */
data class ConnectionDesignSharedModel (
    @SerializedName("order_share_master_id") var order_share_master_id:String = "",
    @SerializedName("expire_after") var expire_after:String = "",
    @SerializedName("created_before") var created_before:String = "",
    @SerializedName("design_image") var design_image:String = "",
    @SerializedName("status") var status:Int = 0,
    @SerializedName("is_saved_design") var is_saved_design:Int = 0,
    @SerializedName("index_no") var index_no:Int = 0,
    @SerializedName("min_value") var min_value:Double = 0.0,
    @SerializedName("max_value") var max_value:Double = 0.0,
    @SerializedName("total_designs") var total_designs:Int = 0,
    @SerializedName("can_order") var can_order:Int = 0,
    @SerializedName("country_code") var country_code:String = "",
    @SerializedName("contact_number") var contact_number:String = "",
    @SerializedName("isShareImage") var isShareImage:Int = 0,
    @SerializedName("title") var title:String = "",
    @SerializedName("description") var description:String = "",
    @SerializedName("is_public") var is_public:Int = 0,
    @SerializedName("design_info") val designInfoList:ArrayList<DesignModel>? = arrayListOf()
):Serializable
