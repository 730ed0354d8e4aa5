/*
 * Carries the values of one sales return in twelve final fields, which the constructor sets once
 * and no method shown here reads. The constructor checks the nine String arguments for null in
 * parameter order, then assigns every argument to the field of the same name. A null String stops
 * construction with an exception from Intrinsics before any field is written.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

/**
 * JsonArray in this file is com.google.gson.JsonArray, by the import. The Intrinsics class is
 * written with its full name.
 */
public final class AddSalesReturnRequest {

    public AddSalesReturnRequest(String order_return_id,
                                 String order_return_date,
                                 String manual_credit_note_no,
                                 String bill_no,
                                 String bill_date,
                                 String customer_org_id,
                                 String note,
                                 String lr_no,
                                 String transport_name,
                                 JsonArray material,
                                 JsonArray design,
                                 JsonArray notes) {

        // Only the nine String arguments are passed to Intrinsics.checkNotNullParameter. The material, design and notes
        // arguments are stored without it.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(order_return_id, "order_return_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(order_return_date, "order_return_date");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(manual_credit_note_no, "manual_credit_note_no");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bill_no, "bill_no");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bill_date, "bill_date");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customer_org_id, "customer_org_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(note, "note");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lr_no, "lr_no");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transport_name, "transport_name");


        // Assignment starts only after all nine checks pass. If lr_no is null, for example, the
        // checks on the first seven arguments succeed, the eighth throws, and no object is
        // produced.
        this.order_return_id = order_return_id;
        this.order_return_date = order_return_date;
        this.manual_credit_note_no = manual_credit_note_no;
        this.bill_no = bill_no;
        this.bill_date = bill_date;
        this.customer_org_id = customer_org_id;
        this.note = note;
        this.lr_no = lr_no;
        this.transport_name = transport_name;
        this.material = material;
        this.design = design;
        this.notes = notes;
    }

    private final String order_return_id;
    private final String order_return_date;
    private final String manual_credit_note_no;
    private final String bill_no;
    private final String bill_date;
    private final String customer_org_id;
    /**
     * note is a single String checked for null, separate from the notes JsonArray declared below,
     * which is not checked.
     */
    private final String note;
    private final String lr_no;
    private final String transport_name;
    /**
     * These three fields keep whatever reference the caller passed, null included, with no copy
     * made. A later change to that JsonArray is therefore seen through the field as well.
     */
    private final JsonArray material;
    private final JsonArray design;
    private final JsonArray notes;

}
