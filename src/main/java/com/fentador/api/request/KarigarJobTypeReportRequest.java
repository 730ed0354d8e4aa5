/*
 * Request body for a karigar job type report. It holds date range and karigar_org_ids strings,
 * page and font size strings, and a JsonArray field_list. Int switches cover sorting, completion,
 * direct print, export, billing status, web print and the date filter column.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class KarigarJobTypeReportRequest {
    private int billing_status;
    private int date_filter_column;
    private String end_date;
    /**
     * Held by reference, so edits to the array after construction show in this request. It may be
     * null.
     */
    private JsonArray field_list;
    private int for_direct_print;
    private String font_size;
    private int is_asc;
    private int is_complete;
    private int is_export_excel;
    private int is_web_print;
    private String karigar_org_ids;
    /**
     * page_size and font_size are free-form Strings, unlike the int switches around them.
     */
    private String page_size;
    private String start_date;

    // The String argument after billing_status is accepted but not stored
    public KarigarJobTypeReportRequest(String start_date, String end_date, String karigar_org_ids, int is_asc, int is_complete, int for_direct_print, int is_export_excel, String page_size, String font_size, int billing_status, String ignored, JsonArray field_list, int is_web_print, int date_filter_column) {
        this.start_date = start_date;
        this.end_date = end_date;
        this.karigar_org_ids = karigar_org_ids;
        this.is_asc = is_asc;
        this.is_complete = is_complete;
        this.for_direct_print = for_direct_print;
        this.is_export_excel = is_export_excel;
        this.page_size = page_size;
        this.font_size = font_size;
        this.billing_status = billing_status;
        this.field_list = field_list;
        this.is_web_print = is_web_print;
        this.date_filter_column = date_filter_column;
    }
}
