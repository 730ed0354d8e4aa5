/*
 * Names for a JobBill table in snake_case. The class does not extend BaseTable, and its bill
 * columns are spelled differently from the matching JobSlipTable ones, for example bill_amount
 * versus billAmount.
 */
package com.fentador.database;

public class JobBillColumns {

    public static String jobBillTable = "JobBill";

    public static String jobIdColumn = "job_id";
    public static String karigarIdColumn = "karigar_id";
    public static String imagesColumn = "images";

    public static String billNoColumn = "billNo";
    public static String billerNameColumn = "biller_name";
    public static String billAmountColumn = "bill_amount";
    public static String jobRateColumn = "job_rate";
    public static String billDateColumn = "bill_date";
    public static String billNoteColumn = "bill_note";

}
