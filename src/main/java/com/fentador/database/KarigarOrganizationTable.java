/*
 * Names tbl_KarigarOrganization and its contact, job, location, tax, agent and photo columns.
 * jobName, cityName and agentName are stored next to their matching foreign keys.
 */
package com.fentador.database;

public class KarigarOrganizationTable extends BaseTable{

    public static String tableName = "tbl_KarigarOrganization";
    /**
     * primaryKey here is pk_karigarID. The organization row's own id column is
     * karigarOrgPrimaryKey (pk_karigarOrgID), and fk_karigarID is a third name.
     */
    public static String primaryKey = "pk_karigarID";
    public static String karigarOrgPrimaryKey = "pk_karigarOrgID";
    public static String karigarKey = "fk_karigarID";
    public static String karigarName = "karigarName";
    public static String nickName = "nickName";
    public static String firmName = "firmName";
    public static String mobile = "mobile";
    public static String countryCode = "countryCode";
    public static String alternateNumber = "alternateNumber";
    public static String jobKey = "fk_jobID";
    public static String jobName = "jobName";
    public static String stateKey = "fk_stateID";
    public static String cityKey = "fk_cityID";
    public static String cityName = "cityName";
    public static String address = "address";
    /**
     * Same string as the inherited panNumber.
     */
    public static String panNumberColumn = "PANNumber";
    public static String gstNumber = "GSTNumber";
    public static String agentOrgKey = "fk_agentOrgID";
    public static String agentName = "agentName";
    public static String profilePhoto = "profilePhoto";
    public static String contactNumber = "contactNumber";

}
