/*
 * Names tbl_jobSlipReceiveReturnMaterialTransaction. Its rows hold avgQuantity, pcs, quantity,
 * longation, breakQuantity and taka per unit and color for one receive-return entry, with
 * isAddInStock beside them.
 */
package com.fentador.database;

public class JobSlipReceiveReturnMaterialTransactionTable extends BaseTable {

    public static String tableName = "tbl_jobSlipReceiveReturnMaterialTransaction";
    public static String primaryKey = "pk_jobSlipReceiveReturnMatTransID";
    public static String receiveReturnKey = "fk_jobSlipReceiveReturnID";
    /**
     * Links to JobslipMaterialInfoTable through the fk_ form of its pk_jobslipMatInfoID, and to a
     * material color through fk_jobSlipMatColorID.
     */
    public static String jobslipMatInfoKey = "fk_jobslipMatInfoID";
    public static String jobSlipMatColorKey = "fk_jobSlipMatColorID";
    public static String avgQuantity = "avgQuantity";
    public static String pcs = "pcs";
    public static String quantity = "quantity";
    public static String longation = "longation";
    public static String unitKey = "fk_unitID";
    public static String transactionType = "transactionType";
    public static String materialKey = "fk_materialID";
    public static String colorKey = "fk_colorID";
    public static String breakQuantity = "breakQuantity";
    public static String isAddInStock = "isAddInStock";
    public static String taka = "taka";

}
