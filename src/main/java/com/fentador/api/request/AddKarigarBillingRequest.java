/*
 * Holds one karigar bill: number, photo, date, note, amount and biller name as final Strings, plus
 * a JsonArray of jobslip data, all set once by the constructor.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class AddKarigarBillingRequest {

    private final String bill_number;

    private final String bill_photo;

    private final String bill_date;

    private final String bill_note;

    /**
     * bill_amount is text, so nothing here checks that it parses as a number.
     */
    private final String bill_amount;

    private final String biller_name;

    /**
     * The caller's array is kept by reference rather than copied, so changes the caller makes to
     * it later are seen through this field.
     */
    private final JsonArray jobslip_data;

    /**
     * Unlike AddKarigarBillingJobSlipRequest, no argument goes to Intrinsics.checkNotNullParameter here. Every value,
     * jobslip_data included, is stored as given.
     */
    public AddKarigarBillingRequest(String bill_number, String bill_photo, String bill_date, String bill_note, String bill_amount, String biller_name, JsonArray jobslip_data) {
        this.bill_number = bill_number;
        this.bill_photo = bill_photo;
        this.bill_date = bill_date;
        this.bill_note = bill_note;
        this.bill_amount = bill_amount;
        this.biller_name = biller_name;
        this.jobslip_data = jobslip_data;
    }
}
