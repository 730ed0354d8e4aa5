/*
 * Represents one video record. It can be built empty, with its nine string fields set to "", or
 * straight from the current row of a database cursor over the video master table. The cursor
 * constructor copies the nine video columns through this class's setters. It then hands the
 * created and modified audit columns and the record status to setters inherited from BaseModel.
 * The getters and setters simply read and write the public fields.
 */
package com.fentador.model;

import android.database.Cursor;

import com.fentador.database.VideoMasterTable;

public class VideoModel extends BaseModel {
    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getEngUrl() {
        return engUrl;
    }

    public String getHindiUrl() {
        return hindiUrl;
    }

    public String getImage() {
        return image;
    }

    public String getItemIndexNo() {
        return itemIndexNo;
    }

    public String getPkVideoId() {
        return pkVideoId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEngUrl(String engUrl) {
        this.engUrl = engUrl;
    }

    public void setHindiUrl(String hindiUrl) {
        this.hindiUrl = hindiUrl;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItemIndexNo(String itemIndexNo) {
        this.itemIndexNo = itemIndexNo;
    }

    public void setPkVideoId(String pkVideoId) {
        this.pkVideoId = pkVideoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public VideoModel() {
    }

    /**
     * The cursor must already be positioned on a row, and it is neither moved nor closed here, so
     * the caller keeps ownership. getColumnIndex returns -1 for a name that is not in the
     * projection, so the query must select every column read below.
     */
    public VideoModel(Cursor cursor) {
        // getString returns null for an SQL NULL and replaces the empty default, so after this
        // constructor any of these fields can be null.
        setPkVideoId(cursor.getString(cursor.getColumnIndex(VideoMasterTable.primaryKey)));
        setTitle(cursor.getString(cursor.getColumnIndex(VideoMasterTable.title)));
        setDescription(cursor.getString(cursor.getColumnIndex(VideoMasterTable.description)));
        setImage(cursor.getString(cursor.getColumnIndex(VideoMasterTable.image)));
        setDate(cursor.getString(cursor.getColumnIndex(VideoMasterTable.date)));
        setEngUrl(cursor.getString(cursor.getColumnIndex(VideoMasterTable.engUrl)));
        setHindiUrl(cursor.getString(cursor.getColumnIndex(VideoMasterTable.hindiUrl)));
        setType(cursor.getString(cursor.getColumnIndex(VideoMasterTable.type)));
        setItemIndexNo(cursor.getString(cursor.getColumnIndex(VideoMasterTable.itemIndexNo)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(VideoMasterTable.createdAt)));
        // The creator and modifier ids and the status are read with getInt, unlike the string
        // columns above.
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(VideoMasterTable.createdByUser)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(VideoMasterTable.modifiedAt)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(VideoMasterTable.modifiedByUser)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(VideoMasterTable.status)));
    }

    /**
     * Public and preset to "", so an instance made with the no-arg constructor returns empty
     * strings from these getters, not null.
     */
    public String pkVideoId = "";
    public String title = "";
    public String description = "";
    public String date = "";
    public String engUrl = "";
    public String hindiUrl = "";
    public String image = "";
    public String type = "";
    public String itemIndexNo = "";
}
