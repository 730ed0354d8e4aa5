/*
 * Table and column names for the job slip master, held as public static strings that are not final
 * and so can be reassigned at runtime. Beside the slip number, date and status, it names bill
 * fields, karigar and agent keys, lot data, and parent and super-parent slip keys.
 */
package com.fentador.database;

public class JobSlipTable extends BaseTable {

    public static String jobNameColumn = "jobName";
    public static String agentOrgKeyColumn = "fk_agentOrgID";
    public static String agentNameColumn = "agentName";
    public static String organizationKeyColumn = "fk_organizationID";
    public static String remindDateColumn = "remindDate";
    public static String statusColumn = "status";
    public static String expectedReceiveDateColumn = "expectedReceiveDate";
    public static String jobSlipNoLocalColumn = "jobSlipNo_local";
    public static String isSampleGivenColumn = "isSampleGiven";
    public static String isSampleReceiveColumn = "isSampleReceive";
    public static String lotNoColumn = "lotNo";
    public static String jobRatePerUnitColumn = "jobRatePerUnit";
    public static String isNewLotColumn = "isNewLot";
    /**
     * The stored column string is spelled isManuallComplete, which differs from the field name.
     * Queries use the string, so it must match the schema exactly.
     */
    public static String isManuallyCompleteColumn = "isManuallComplete";
    public static String billJobRateColumn = "billJobRate";
    /**
     * This flag and the two keys after it name the columns that relate one slip to other slips.
     */
    public static String isChildJobSlipColumn = "isChildJobSlip";
    public static String parentJobSlipKeyColumn = "fk_parentJobslipID";
    public static String superParentJobSlipKeyColumn = "fk_superParentJobslipID";

    public static String tableName = "tbl_JobSlipMaster";

    public static String primaryKeyColumn = "pk_jobSlipMasterID";
    public static String jobSlipNoColumn = "jobSlipNo";
    public static String jobSlipDateColumn = "jobSlipDate";
    public static String manualSlipNoColumn = "manualSlipNo";
    public static String karigarOrgKeyColumn = "fk_karigarOrgID";
    public static String billNoColumn = "billNo";
    public static String billPhotoColumn = "billPhoto";
    public static String billDateColumn = "billDate";
    public static String billNoteColumn = "billNote";
    public static String billAmountColumn = "billAmount";
    public static String billerNameColumn = "billerName";


    public static String jobRateColumn = "jobRate";
    public static String karigarNameColumn = "karigarName";
    public static String mobileColumn = "mobile";
    public static String jobIdKeyColumn = "fk_jobId";


}
