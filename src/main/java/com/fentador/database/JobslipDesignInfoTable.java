/*
 * Names tbl_JobslipDesignInfo, whose pk_jobslipDesInfoID the color, material-mapping and dispatch
 * tables reference as fk_jobslipDesInfoID. Its rows carry design, piece, rates and sizeRatio.
 */
package com.fentador.database;

public class JobslipDesignInfoTable extends BaseTable{

    public static String tableName = "tbl_JobslipDesignInfo";
    public static String primaryKey = "pk_jobslipDesInfoID";
    public static String jobSlipMasterKey = "fk_jobSlipMasterID";
    public static String designKey = "fk_designID";
    public static String pieceKey = "fk_pieceID";
    public static String jobRate = "jobRate";
    public static String sizeRatio = "sizeRatio";
    public static String jobRatePerUnit = "jobRatePerUnit";

}
