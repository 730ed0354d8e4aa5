/*
 * Names tbl_ColorMasterList and its snake_case columns. It does not extend BaseTable, so no shared
 * audit or sync column names come with it.
 */
package com.fentador.database;

public class ColorMasterListTable {

    public static String tableName = "tbl_ColorMasterList";
    public static String colorId = "color_id";
    public static String colorName = "color_name";
    public static String totalStock = "total_stock";
    public static String totalPendingOrderQty = "total_pending_order_qty";
    public static String totalInProductionQty = "total_in_production_qty";
    
}
