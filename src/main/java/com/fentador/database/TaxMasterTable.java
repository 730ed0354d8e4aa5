/*
 * Names tbl_TaxMaster. Here the item columns are the capitalised ItemType and ItemTypeID, unlike
 * the itemType strings in TagMappingTable.
 */
package com.fentador.database;

public class TaxMasterTable extends BaseTable{

    public static String tableName = "tbl_TaxMaster";
    public static String primaryKey = "pk_taxMasterID";
    public static String itemType = "ItemType";
    public static String itemTypeId = "ItemTypeID";
    public static String cgst = "CGST";
    public static String sgst = "SGST";
    public static String hsnCode = "HSNcode";
    public static String isInclusive = "isInclusive";
}
