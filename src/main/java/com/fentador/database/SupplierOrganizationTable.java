/*
 * Names tbl_SupplierOrganization and its contact, location, tax, agent and transport columns. It
 * is laid out like CustomerOrganizationTable, with supplier keys in place of customer ones.
 */
package com.fentador.database;

public class SupplierOrganizationTable extends BaseTable{

    public static String tableName = "tbl_SupplierOrganization";
    public static String primaryKey = "pk_supplierOrgID";
    public static String organizationKey = "fk_organizationID";
    public static String supplierKey = "fk_supplierID";
    /**
     * pk_supplierID differs from both primaryKey (pk_supplierOrgID) and supplierKey
     * (fk_supplierID).
     */
    public static String supplierPrimaryKey = "pk_supplierID";
    public static String supplierName = "supplierName";
    public static String email = "email";
    public static String mobile = "mobile";
    public static String countryCode = "countryCode";
    public static String photo = "photo";
    public static String contactPerson = "contactPerson";
    public static String contactPersonMobile = "contactPersonMobile";
    public static String stateKey = "fk_stateID";
    public static String cityKey = "fk_cityID";
    public static String cityName = "cityName";
    public static String address = "address";
    public static String tinNumber = "TINNumber";
    public static String gstNumber = "GSTNumber";
    public static String agentName = "agentName";
    public static String agentOrgKey = "fk_agentOrgID";
    /**
     * Differs from agentOrgKey only in the capital F of Fk_.
     */
    public static String agentOrgKeyAlt = "Fk_agentOrgID";
    public static String transportDetail = "transportDetail";

}
