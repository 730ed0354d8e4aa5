/*
 * Names tbl_CityMaster, whose rows carry both a country and a state foreign key beside the city
 * name.
 */
package com.fentador.database;

public class CityMasterTable extends BaseTable{

    public static String tableName = "tbl_CityMaster";
    public static String primaryKey = "pk_cityID";
    public static String countryKey = "fk_countryID";
    public static String stateKey = "fk_stateID";
    public static String cityName = "cityName";

}
