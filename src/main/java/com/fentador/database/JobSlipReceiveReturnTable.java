/*
 * Names tbl_jobSlipReceiveReturn, the entry that the receive-return design and material
 * transaction tables point to through fk_jobSlipReceiveReturnID. Each entry is tied to a job slip
 * through fk_jobSlipMasterID and carries settle and challan details.
 */
package com.fentador.database;

public class JobSlipReceiveReturnTable extends BaseTable{

    public static String tableName = "tbl_jobSlipReceiveReturn";
    public static String primaryKey = "pk_jobSlipReceiveReturnID";
    public static String jobSlipMasterKey = "fk_jobSlipMasterID";
    public static String processedDate = "processedDate";
    public static String receivedBy = "receivedBy";
    public static String settleTypeKey = "fk_settleTypeID";
    public static String description = "description";
    public static String isSettle = "isSettle";
    public static String challanNumber = "challanNumber";

}
