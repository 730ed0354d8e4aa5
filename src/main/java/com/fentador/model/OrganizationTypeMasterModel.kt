/*
 * Holds one organization type row, filled in place from a database cursor. It inherits audit
 * fields from BaseModel and adds an isCheck flag that the cursor mapping never sets.
 */
package com.fentador.model

import android.database.Cursor
import com.fentador.database.OrganizationTypeTable
import com.fentador.database.VideoMasterTable
import java.io.Serializable

data class OrganizationTypeMasterModel(

		var pkOrganizationtypeId: String? = "",

		var organizationName: String? = "",

		var organizatioPhoto: String? = "",

		var isCheck:Boolean=false

) : BaseModel(), Serializable {
	/**
	 * Copies the cursor's current row into this instance, so the cursor must already sit on a row.
	 * isCheck keeps whatever value it had.
	 */
	fun organizationType(cursor: Cursor) {
		pkOrganizationtypeId = cursor.getString(cursor.getColumnIndex(OrganizationTypeTable.primaryKeyColumn))
		organizationName = cursor.getString(cursor.getColumnIndex(OrganizationTypeTable.organizationTypeNameColumn))
		organizatioPhoto = cursor.getString(cursor.getColumnIndex(OrganizationTypeTable.photoColumn))
		// The audit fields use column names from VideoMasterTable, so the cursor must expose
		// columns under those names.
		createdDateTime = cursor.getString(cursor.getColumnIndex(VideoMasterTable.createdAt))
		createdBy = cursor.getInt(cursor.getColumnIndex(VideoMasterTable.createdByUser))
		modifiedDateTime = cursor.getString(cursor.getColumnIndex(VideoMasterTable.modifiedAt))
		modifiedBy = cursor.getInt(cursor.getColumnIndex(VideoMasterTable.modifiedByUser))
		recordStatus = cursor.getInt(cursor.getColumnIndex(VideoMasterTable.status))
	}
}
