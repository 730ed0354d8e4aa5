/*
 * Names tbl_CountryMaster, including the per-country mobileMinLength and mobileMaxLength columns
 * stored beside each country code.
 */
package com.fentador.database;

public class CountryMasterTable extends BaseTable{

    public static String tableName = "tbl_CountryMaster";
    public static String primaryKey = "pk_countryID";
    public static String countryName = "countryName";
    public static String countryCode = "countryCode";
    public static String mobileMaxLength = "mobileMaxLength";
    public static String mobileMinLength = "mobileMinLength";

}
