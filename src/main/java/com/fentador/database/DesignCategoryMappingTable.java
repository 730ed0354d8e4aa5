/*
 * Names tbl_DesignCategoryMapping, whose rows pair an item, given by itemType and itemTypeID, with
 * a size, a category and a price.
 */
package com.fentador.database;

public class DesignCategoryMappingTable extends BaseTable{

    public static String tableName = "tbl_DesignCategoryMapping";
    public static String primaryKey = "pk_designCategoryID";
    public static String itemType = "itemType";
    public static String itemTypeId = "itemTypeID";
    public static String sizeMasterKey = "fk_sizeMasterID";
    public static String categoryMasterKey = "fk_categoryMasterID";
    public static String price = "price";

}
