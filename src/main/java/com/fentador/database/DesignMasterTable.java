/*
 * Names tbl_DesignMaster and its columns for a design's name and number, prices, packing cost,
 * stock threshold, tax codes, and its size, color and set detail fields. The design is linked to
 * an organization through fk_parentOrganizationID.
 */
package com.fentador.database;

public class DesignMasterTable extends BaseTable{

    public static String tableName = "tbl_DesignMaster";
    public static String primaryKey = "pk_designID";
    public static String organizationKey = "fk_parentOrganizationID";
    public static String designName = "designName";
    public static String designNumber = "designNumber";
    public static String originalPrice = "originalPrice";
    public static String originalSource = "originalSource";
    public static String salePrice = "salePrice";
    public static String packingCost = "packingCost";
    public static String description = "description";
    public static String isSize = "isSize";
    public static String sizeDetails = "sizeDetails";
    public static String storeJson = "storeJSON";
    public static String minimumStockQty = "minimumStockQty";
    /**
     * HSNcode, CGST and SGST are the same strings TaxMasterTable uses, and MaterialMasterTable
     * uses the same HSNcode.
     */
    public static String hsnCode = "HSNcode";
    public static String cgst = "CGST";
    public static String sgst = "SGST";
    public static String designTags = "designTags";
    public static String colorDetails = "colorDetails";
    public static String setValue = "setValue";
    public static String setHistoryDetails = "setHistoryDetails";
}
