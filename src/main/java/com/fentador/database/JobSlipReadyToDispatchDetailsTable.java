/*
 * Names tbl_JobSlipReadyToDispatchDetails. Its rows record a quantity, with inOut and
 * transactionType values, against a job slip, its receive-return entry, and its design, color and
 * size records.
 */
package com.fentador.database;

public class JobSlipReadyToDispatchDetailsTable extends BaseTable{

    public static String tableName = "tbl_JobSlipReadyToDispatchDetails";
    public static String primaryKey = "pk_jobSlipReadyToDispatchID";
    public static String jobSlipMasterKey = "fk_jobSlipMasterID";
    public static String receiveReturnKey = "fk_jobSlipReceiveReturnID";
    public static String inOut = "inOut";
    public static String jobslipDesignKey = "fk_jobslipDesInfoID";
    /**
     * Matches pk_jobSlipDesColorID in JobslipDesignColorInfoTable; the receive-return design table
     * spells its link fk_jobslipDesColorID.
     */
    public static String jobSlipDesColorKey = "fk_jobSlipDesColorID";
    public static String designColorSizeKey = "fk_JobslipDesignColorSizeInfoID";
    public static String designKey = "fk_designID";
    public static String quantity = "quantity";
    public static String unitKey = "fk_unitID";
    public static String dressTypeKey = "fk_dressTypeID";
    public static String transactionType = "transactionType";
    public static String colorKey = "fk_colorID";

}
