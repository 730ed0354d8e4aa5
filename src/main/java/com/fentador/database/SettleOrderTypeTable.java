/*
 * Settle order type table name, with its key and type name columns.
 */
package com.fentador.database;

public class SettleOrderTypeTable extends BaseTable {
    public static String tableName = "tbl_SettleOrderType";

    public static String primaryKeyColumn = "pk_settleOrderTypeID";
    public static String settleOrderTypeNameColumn = "settleOrderTypeName";
}
