/*
 * Purchase master table name, its primary key and its purchase number column.
 */
package com.fentador.database;

public class PurchaseMasterTable extends BaseTable {

    public static String tableName = "tbl_PurchaseMaster";

    public static String primaryKeyColumn = "pk_purchaseMasterID";
    public static String purchaseNumberColumn = "purchaseNumber";
}
