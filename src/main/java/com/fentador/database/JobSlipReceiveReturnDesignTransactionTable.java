/*
 * Names tbl_jobSlipReceiveReturnDesignTransaction. Its rows hold pcs, quantity and longation per
 * unit for one receive-return entry. Each row ties to job slip design, color, piece and size
 * records and carries readyForPackaging and readyForDispatch columns.
 */
package com.fentador.database;

public class JobSlipReceiveReturnDesignTransactionTable extends BaseTable{

    public static String tableName = "tbl_jobSlipReceiveReturnDesignTransaction";
    public static String primaryKey = "pk_jobSlipReceiveReturnDesTransID";
    public static String receiveReturnKey = "fk_jobSlipReceiveReturnID";
    public static String jobslipDesignKey = "fk_jobslipDesInfoID";
    /**
     * Written fk_jobslipDesColorID, with a lowercase s, while the ready-to-dispatch table uses
     * fk_jobSlipDesColorID.
     */
    public static String jobslipDesColorKey = "fk_jobslipDesColorID";
    public static String pcs = "pcs";
    public static String quantity = "quantity";
    public static String longation = "longation";
    public static String unitKey = "fk_unitID";
    public static String transactionType = "transactionType";
    public static String readyForPackaging = "readyForPackaging";
    public static String readyForDispatch = "readyForDispatch";
    public static String designKey = "fk_designID";
    public static String colorKey = "fk_colorID";
    public static String pieceKey = "fk_pieceID";
    public static String dressTypeDetailKey = "fk_dressTypeDetailID";
    public static String jobSlipDesignColorSizeKey = "fk_JobslipDesignColorSizeInfoID";

}
