/*
 * Names tbl_CustomerOrganization and its columns for a customer's contact, location, tax, agent,
 * transport, discount and category details within an organization. Name columns such as stateName,
 * cityName, agentName and categoryName sit next to their matching foreign keys.
 */
package com.fentador.database;

public class CustomerOrganizationTable extends BaseTable{

    public static String tableName = "tbl_CustomerOrganization";
    /**
     * pk_customerOrgID keys this table, while customerKey (fk_customerID) and customerPrimaryKey
     * (pk_customerID) are two further customer id names.
     */
    public static String primaryKey = "pk_customerOrgID";
    public static String organizationKey = "fk_organizationID";
    public static String customerKey = "fk_customerID";
    public static String customerPrimaryKey = "pk_customerID";
    public static String customerName = "customerName";
    public static String email = "email";
    public static String alternateMobile = "alternateMobile";
    public static String mobile = "mobile";
    public static String countryCode = "countryCode";
    public static String photo = "photo";
    public static String contactPerson = "contactPerson";
    public static String contactPersonMobile = "contactPersonMobile";
    public static String stateKey = "fk_stateID";
    public static String stateName = "stateName";
    public static String cityKey = "fk_cityID";
    public static String cityName = "cityName";
    public static String address = "address";
    public static String tinNumber = "TINNumber";
    public static String gstNumber = "GSTNumber";
    /**
     * agentOrgKey and agentOrgId hold the same string, so both name one column.
     */
    public static String agentOrgKey = "fk_agentOrgID";
    public static String agentOrgId = "fk_agentOrgID";
    public static String agentName = "agentName";
    public static String isConnectionVisible = "isConnectionVisible";
    public static String transportDetail = "transportDetail";
    public static String transportName = "transportName";
    public static String discount = "discount";
    public static String categoryMasterKey = "fk_categoryMasterID";
    public static String categoryName = "categoryName";
    public static String gstType = "GSTType";

}
