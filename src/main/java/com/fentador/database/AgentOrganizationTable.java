/*
 * Names the table tbl_AgentOrganization and its columns as public static strings. As a BaseTable
 * subclass it also exposes shared columns such as recordStatus, createdBy and isLocal under this
 * class name.
 */
package com.fentador.database;

public class AgentOrganizationTable extends BaseTable{

    public static String tableName = "tbl_AgentOrganization";
    public static String primaryKey = "pk_agentOrgID";
    public static String agentKey = "fk_agentID";
    public static String organizationKey = "fk_organizationID";
    public static String agentName = "agentName";
    public static String email = "email";
    public static String mobile = "mobile";
    public static String countryCode = "countryCode";
    public static String photo = "photo";
    public static String contactPerson = "contactPerson";
    public static String contactPersonMobile = "contactPersonMobile";
    public static String stateKey = "fk_stateID";
    public static String cityKey = "fk_cityID";
    public static String cityName = "cityName";
    public static String isConnectionVisible = "isConnectionVisible";
    public static String address = "address";
    /**
     * Same string as the inherited panNumber, so either field names the one column.
     */
    public static String panNumberColumn = "PANNumber";
    public static String gstNumber = "GSTNumber";
    /**
     * pk_agentID is a third id name, distinct from both primaryKey (pk_agentOrgID) and agentKey
     * (fk_agentID).
     */
    public static String agentId = "pk_agentID";
    public static String type = "type";
}
