/*
 * Wraps export entries in a nullable list that starts empty, Serializable like its entries.
 */
package com.fentador.model

import java.io.Serializable

data class ExportExcelModel(var moduleName: ArrayList<ExportExcelDetailModel>? = ArrayList() ) : BaseModel(),Serializable{
}
