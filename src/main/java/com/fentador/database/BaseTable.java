package com.fentador.database;

/**
 * Column names shared by all table classes that extend this one. Static fields are not per-table.
 * A subclass field with the same name hides this one.
 */
public class BaseTable {

    public static String recordStatus = "recordStatus";
    public static String createdDateTime = "createdDateTime";
    public static String modifiedDateTime = "modifiedDateTime";
    public static String createdBy = "createdBy";
    public static String modifiedBy = "modifiedBy";
    public static String isLocal = "isLocal";
    public static String referenceId = "reference_id";
    public static String fkOrganizationId = "fk_organizationID";
    public static String panNumber = "PANNumber";
    /**
     * "financialYear" is inherited by every subclass, whether or not that table has the column.
     */
    public static String financialYear = "financialYear";

    /* Names masters/CustomerListActivity writes under: the organization column, and the not-yet-synced
       mark (a row written here with isSync 0 is a local row; the same ContentValues then set isLocal 1). */
    public static String companyId = fkOrganizationId;
    public static String isSync = isLocal;

}
