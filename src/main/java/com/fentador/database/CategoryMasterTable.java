/*
 * Names tbl_CategoryMaster and its columns. Here the organization link is fk_parentOrganizationID,
 * not the fk_organizationID inherited from BaseTable as fkOrganizationId.
 */
package com.fentador.database;

public class CategoryMasterTable extends BaseTable{

    public static String tableName = "tbl_CategoryMaster";
    public static String primaryKey = "pk_categoryMasterID";
    public static String categoryName = "categoryName";
    public static String organizationKey = "fk_parentOrganizationID";
    public static String discountPercentage = "discountPercentage";
    public static String discountType = "discountType";
    public static String isAddedIntoMrp = "isAddedIntoMRP";

}
