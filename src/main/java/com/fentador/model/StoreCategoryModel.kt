/*
 * Holds one store category: its ids, position, image, child and design counts, flag fields and the
 * store's details, with snake_case property names.
 */
package com.fentador.model

import java.io.Serializable

/**
 * store_info defaults to a new StoreInfo rather than null.
 */
data class StoreCategoryModel(
    var index: Int? = 0,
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
    var is_private: Int? = 0,
    val store_info: StoreInfo? = StoreInfo(),
    ): BaseModel(),Serializable
