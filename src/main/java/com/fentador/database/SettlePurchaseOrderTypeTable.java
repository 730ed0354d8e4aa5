/*
 * Settle purchase order type table name, its primary key and its type name column.
 */
package com.fentador.database;

public class SettlePurchaseOrderTypeTable extends BaseTable {
    public static String tableName = "tbl_SettlePurchaseOrderType";

    public static String primaryKeyColumn = "pk_settlePurchaseOrderTypeID";
    public static String settlePurchaseOrderTypeNameColumn = "settlePurchaseOrderTypeName";
}
