/*
 * Names tbl_StaffMaster and its columns for a staff member's contact, designation, location, ID
 * proof, profile photo and isLocked state.
 */
package com.fentador.database;

public class StaffMasterTable extends BaseTable {

    public static String tableName = "tbl_StaffMaster";
    public static String primaryKey = "pk_staffID";
    /**
     * A staff row carries both fk_organizationID, equal to the inherited fkOrganizationId, and
     * fk_parentOrganizationID under parentOrganizationKey.
     */
    public static String organizationKey = "fk_organizationID";
    public static String parentOrganizationKey = "fk_parentOrganizationID";
    public static String staffName = "staffName";
    public static String nickName = "nickName";
    public static String mobile = "mobile";
    public static String alternateNumber = "alternateNumber";
    public static String designationKey = "fk_designationID";
    public static String designation = "designation";
    public static String stateKey = "fk_stateID";
    public static String countryCode = "countryCode";
    public static String cityKey = "fk_cityID";
    public static String cityName = "cityName";
    public static String address = "address";
    public static String idProofKey = "fk_idProofID";
    public static String idProofNo = "idProofNo";
    /**
     * The column string is idProofImg, shorter than the field name. idName below is the
     * capitalised IDName.
     */
    public static String idProofImage = "idProofImg";
    public static String profilePhoto = "profilePhoto";
    public static String isLocked = "isLocked";
    public static String idName = "IDName";
}
