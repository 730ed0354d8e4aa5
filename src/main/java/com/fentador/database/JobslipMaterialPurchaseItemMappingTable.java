/*
 * Names tbl_JobslipMaterialPurchaseItemMapping, whose rows sit under one
 * JobslipMaterialPurchaseMapping entry and hold quantity, breakQuantity and purchasedBreakQuantity
 * per unit and color.
 */
package com.fentador.database;

public class JobslipMaterialPurchaseItemMappingTable extends BaseTable {

    public static String tableName = "tbl_JobslipMaterialPurchaseItemMapping";
    public static String primaryKey = "pk_JobslipMaterialPurchaseItemMappingID";
    /**
     * The fk_ form of pk_jobslipMaterialPurchaseMappingID in JobslipMaterialPurchaseMappingTable.
     */
    public static String purchaseMappingKey = "fk_jobslipMaterialPurchaseMappingID";
    public static String quantity = "quantity";
    public static String breakQuantity = "breakQuantity";
    public static String purchasedBreakQuantity = "purchasedBreakQuantity";
    public static String unitKey = "fk_unitID";
    public static String colorKey = "fk_colorID";

}
