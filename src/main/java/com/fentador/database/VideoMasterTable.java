/*
 * Names tbl_VideoMaster, with title, description, date, image, engURL and hindiURL columns, a type
 * and an itemIndexNo.
 */
package com.fentador.database;

public class VideoMasterTable extends BaseTable{

    public static String tableName = "tbl_VideoMaster";
    public static String primaryKey = "pk_videoID";
    public static String title = "title";
    public static String description = "description";
    public static String date = "date";
    public static String image = "image";
    public static String engUrl = "engURL";
    public static String hindiUrl = "hindiURL";
    public static String type = "type";
    public static String itemIndexNo = "itemIndexNo";
    /**
     * status, createdByUser, createdAt, modifiedByUser and modifiedAt repeat the inherited
     * recordStatus and audit strings under other field names.
     */
    public static String status = "recordStatus";
    public static String createdByUser = "createdBy";
    public static String createdAt = "createdDateTime";
    public static String modifiedByUser = "modifiedBy";
    public static String modifiedAt = "modifiedDateTime";

}
