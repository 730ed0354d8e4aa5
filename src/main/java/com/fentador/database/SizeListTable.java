/*
 * Names tbl_SizeList and its snake_case stock columns. Its primaryKey string pk_SizeMasterID is
 * the same one SizeMasterTable uses for its key.
 */
package com.fentador.database;

public class SizeListTable extends BaseTable {

    public static String tableName = "tbl_SizeList";
    public static String primaryKey = "pk_SizeMasterID";
    public static String sizeId = "size_id";
    public static String sizeName = "size_name";
    public static String organizationKey = "fk_parentOrganizationID";
    public static String isQtyAdded = "is_qty_added";
    public static String totalStock = "total_stock";
    public static String totalPendingOrderQty = "total_pending_order_qty";
    public static String totalInProductionQty = "total_in_production_qty";
}
