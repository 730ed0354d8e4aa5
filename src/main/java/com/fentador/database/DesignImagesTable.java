/*
 * Names tbl_DesignImages, whose rows point to a design through fk_designID.
 */
package com.fentador.database;

public class DesignImagesTable extends BaseTable{

    public static String tableName = "tbl_DesignImages";
    public static String primaryKey = "pk_designImageID";
    public static String designKey = "fk_designID";

}
