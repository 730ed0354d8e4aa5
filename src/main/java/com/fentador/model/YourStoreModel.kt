/*
 * Holds a store's public flag, URL and category count as Serializable data.
 */
package com.fentador.model

import java.io.Serializable

data class YourStoreModel(
    var is_store_public: Int? = 0,
    var store_url: String = "",
    var total_categories: Int? = 0,
) : BaseModel(), Serializable
