/*
 * Request body for printing a daily report: four setting strings, start and end date strings, and
 * an int is_web_print switch. Nothing is null-checked. The first six parameters are all Strings,
 * so passing them out of order compiles and sends wrong values.
 */
package com.fentador.api.request;

public class PrintDailyReportRequest {
    private String end_date;
    private String jobslip_setting;
    private String order_setting;
    private String package_setting;
    private String purchase_setting;
    private String start_date;
    private int is_web_print;

    public PrintDailyReportRequest(String jobslip_setting, String order_setting, String purchase_setting, String package_setting, String start_date, String end_date, int is_web_print) {
        this.jobslip_setting = jobslip_setting;
        this.order_setting = order_setting;
        this.purchase_setting = purchase_setting;
        this.package_setting = package_setting;
        this.start_date = start_date;
        this.end_date = end_date;
        this.is_web_print = is_web_print;
    }
}
