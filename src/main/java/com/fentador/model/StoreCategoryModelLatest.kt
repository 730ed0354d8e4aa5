/*
 * Carries one store category record, with its counts, images and design info, as a serializable
 * data class extending BaseModel.
 */
package com.fentador.model

import java.io.Serializable

/**
 * Only design_info lacks a default, so every construction must supply it; the other properties are
 * nullable and mutable.
 */
data class StoreCategoryModelLatest(
    var index: Int? = 0,
    var design_name: String? = "",
    var category_name: String? = "",
    var status: Int? = 0,
    var parent_category_id: Int? = 0,
    var category_id: Int? = 0,
    var item_index_no: Int? = 0,
    var image: String? = "",
    var child_category_count: Int? = 0,
    var design_count: Int? = 0,
    var is_parent: Int? = 0,
    var total_categories: Int? = 0,
    var category_image: String? = "",
    val design_images: ArrayList<String> = arrayListOf(),
    val design_info : List<ConnectionResponseDesignInfo>
) : BaseModel(), Serializable
