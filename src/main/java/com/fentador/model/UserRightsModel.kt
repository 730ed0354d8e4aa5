/*
 * Holds one user's rights for one module and moves them between JSON, the model and a database
 * row. Gson can fill it through the SerializedName keys. setData fills it from a JSONObject using
 * the UserRightsTable keys, and getContentValues turns it into a row keyed by those same table
 * constants. Every value, including the can flags and the sequence numbers, is kept as a String,
 * so nothing is parsed or checked here.
 */
package com.fentador.model

import android.content.ContentValues
import com.google.gson.annotations.SerializedName
import com.fentador.database.UserRightsTable
import org.json.JSONException
import org.json.JSONObject

/**
 * Every field defaults to an empty string, so a model built with no arguments has no null fields.
 */
data class UserRightsModel(
    @SerializedName("module_name")
    var moduleName: String = "",
    @SerializedName("user_mapping_id")
    var userMappingId: String = "",
    @SerializedName("can_view")
    var canView: String = "",
    @SerializedName("can_add")
    var canAdd: String = "",
    @SerializedName("can_edit")
    var canEdit: String = "",
    @SerializedName("can_delete")
    var canDelete: String = "",
    @SerializedName("admin_created")
    var adminCreated: String = "",
    @SerializedName("parent_module")
    var parentModule: String = "",
    @SerializedName("seq_no")
    var seqNo: String = "",
    @SerializedName("parent_seq_no")
    var parentSeqNo : String = "",
    @SerializedName("display_name")
    var displayName: String = ""

) {

    /**
     * Puts all eleven fields into a new ContentValues under the UserRightsTable column names,
     * ready for an insert or update. The flag and sequence fields go in as text, so any typing of
     * those columns is left to the table.
     */
    fun getContentValues(): ContentValues {
        val values = ContentValues()
        values.put(UserRightsTable.moduleName, this.moduleName)
        values.put(UserRightsTable.userMappingId, this.userMappingId)
        values.put(UserRightsTable.canView, this.canView)
        values.put(UserRightsTable.canAdd, this.canAdd)
        values.put(UserRightsTable.canEdit, this.canEdit)
        values.put(UserRightsTable.canDelete, this.canDelete)
        values.put(UserRightsTable.adminCreated, this.adminCreated)
        values.put(UserRightsTable.parentModule, this.parentModule)
        values.put(UserRightsTable.seqNo, this.seqNo)
        values.put(UserRightsTable.parentSeqNo, this.parentSeqNo)
        values.put(UserRightsTable.displayName, this.displayName)

        return values
    }

    /**
     * Updates this model in place from a JSONObject read with the same UserRightsTable constants
     * that getContentValues uses as column names, so the JSON keys must match the column names.
     */
    fun setData(jsonObject: JSONObject) {
        try {
            // Every key is checked first: if one is missing, getString throws before any field
            // is assigned, so the model keeps all of its old values.
            for (key in arrayOf(UserRightsTable.moduleName, UserRightsTable.userMappingId, UserRightsTable.canView,
                    UserRightsTable.canAdd, UserRightsTable.canEdit, UserRightsTable.canDelete, UserRightsTable.adminCreated,
                    UserRightsTable.parentModule, UserRightsTable.seqNo, UserRightsTable.parentSeqNo,
                    UserRightsTable.displayName)) jsonObject.getString(key)
            // These reads are reached only after every key passed the check above, so they succeed
            // together and the model is never left partly updated.
            this.moduleName = jsonObject.getString(UserRightsTable.moduleName)
            this.userMappingId = jsonObject.getString(UserRightsTable.userMappingId)
            this.canView = jsonObject.getString(UserRightsTable.canView)
            this.canAdd = jsonObject.getString(UserRightsTable.canAdd)
            this.canEdit = jsonObject.getString(UserRightsTable.canEdit)
            this.canDelete = jsonObject.getString(UserRightsTable.canDelete)
            this.adminCreated = jsonObject.getString(UserRightsTable.adminCreated)
            this.parentModule = jsonObject.getString(UserRightsTable.parentModule)
            this.seqNo = jsonObject.getString(UserRightsTable.seqNo)
            this.parentSeqNo = jsonObject.getString(UserRightsTable.parentSeqNo)
            this.displayName = jsonObject.getString(UserRightsTable.displayName)
        } catch (e: JSONException) {
            // A missing key is only logged, and the model keeps its previous values.
            e.printStackTrace()
        }
    }
}
