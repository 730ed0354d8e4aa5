/*
 * Column names for the image table. Each row pairs a Type and a typeID with an image name, upload
 * and download flags, an item index and an organization key.
 */
package com.fentador.database;

public class ImagesTable extends BaseTable {

    public static String tableName = "tbl_images";

    public static String primaryKeyColumn = "pk_imageID";
    public static String typeColumn = "Type";
    public static String typeIdColumn = "typeID";
    public static String imageNameColumn = "imageName";
    public static String isUploadColumn = "isUpload";
    public static String isDownloadColumn = "isDownload";
    public static String parentOrganizationKeyColumn = "fk_parentOrganizationID";

    public static String itemIndexNoColumn = "itemIndexNo";

}
