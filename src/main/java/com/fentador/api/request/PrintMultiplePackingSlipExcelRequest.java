/*
 * Request body holding a packing slip id, a date range, an int role_id and organization_ids, all
 * in package-private fields. The constructor stores them unchecked in its parameter order.
 */
package com.fentador.api.request;

public class PrintMultiplePackingSlipExcelRequest {
    String end_date;
    String organization_ids;
    String packing_slip_id;
    int role_id;
    String start_date;

    public PrintMultiplePackingSlipExcelRequest(String packing_slip_id, String start_date, String end_date, int role_id, String organization_ids) {
        this.packing_slip_id = packing_slip_id;
        this.start_date = start_date;
        this.end_date = end_date;
        this.role_id = role_id;
        this.organization_ids = organization_ids;
    }
}
