/*
 * Names tbl_MaterialMaster, with stock columns currentStock and minimumStockQty, an image name, a
 * unit and an HSNcode. Each material is linked to an organization through fk_parentOrganizationID.
 */
package com.fentador.database;

public class MaterialMasterTable extends BaseTable{

    public static String tableName = "tbl_MaterialMaster";
    public static String primaryKey = "pk_materialID";
    public static String organizationKey = "fk_parentOrganizationID";
    public static String materialName = "materialName";
    public static String imageName = "imageName";
    public static String unit = "unit";
    public static String currentStock = "currentStock";
    public static String minimumStockQty = "minimumStockQty";
    public static String hsnCode = "HSNcode";

}
