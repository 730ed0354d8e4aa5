/*
 * Order master table name and its order number column.
 */
package com.fentador.database;

public class OrderMasterTable extends BaseTable {
    public static String tableName = "tbl_OrderMaster";

    public static String orderNumberColumn = "orderNumber";
}
