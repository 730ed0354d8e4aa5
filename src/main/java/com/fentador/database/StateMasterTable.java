/*
 * Names tbl_StateMaster, with each state tied to a country through fk_countryID.
 */
package com.fentador.database;

public class StateMasterTable extends BaseTable {

    public static String tableName = "tbl_StateMaster";
    public static String primaryKey = "pk_stateID";
    public static String countryKey = "fk_countryID";
    public static String stateName = "stateName";

}
