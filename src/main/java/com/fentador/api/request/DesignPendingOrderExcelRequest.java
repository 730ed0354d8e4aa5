/*
 * Immutable request body of eight String filters and switches for a design pending order export.
 * Flags such as is_asc and is_export_excel are held as strings, not booleans. No argument is
 * null-checked. The parameter order puts end_date first and start_date sixth, which differs from
 * the field order. Because every parameter is a String, a misplaced argument still compiles and is
 * sent as the wrong field.
 */
package com.fentador.api.request;

public final class DesignPendingOrderExcelRequest {
    private final String design_ids;
    private final String end_date;
    private final String for_direct_print;
    private final String group_by_info;
    private final String is_asc;
    private final String is_export_excel;
    private final String start_date;
    private final String status;

    public DesignPendingOrderExcelRequest(String end_date, String for_direct_print, String is_asc, String status, String design_ids, String start_date, String is_export_excel, String group_by_info) {
        this.end_date = end_date;
        this.for_direct_print = for_direct_print;
        this.is_asc = is_asc;
        this.status = status;
        this.design_ids = design_ids;
        this.start_date = start_date;
        this.is_export_excel = is_export_excel;
        this.group_by_info = group_by_info;
    }
}
