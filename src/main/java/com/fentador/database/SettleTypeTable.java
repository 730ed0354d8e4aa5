/*
 * Names tbl_SettleType, the list that JobSlipReceiveReturnTable points to through fk_settleTypeID.
 */
package com.fentador.database;

public class SettleTypeTable extends BaseTable{

    public static String tableName = "tbl_SettleType";
    public static String primaryKey = "pk_settleTypeID";
    public static String settleTypeName = "settleTypeName";

}
