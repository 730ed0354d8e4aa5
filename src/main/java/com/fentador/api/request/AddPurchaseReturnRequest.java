/*
 * Holds a purchase return: its id, date, dabit_note_no, bill number and date, supplier
 * organization id and note as final Strings, plus two JsonArrays, material and design.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class AddPurchaseReturnRequest {

    private final String purchase_return_id;

    private final String purchase_return_date;

    private final String dabit_note_no;

    private final String bill_no;

    private final String bill_date;

    private final String supplier_org_id;

    private final String note;


    /**
     * material and design hold the caller's arrays, not copies, so either may be null or may
     * change when the caller edits it.
     */
    private final JsonArray material;


    private final JsonArray design;

    /**
     * The seven String arguments go to Intrinsics.checkNotNullParameter with their names, but material and design do
     * not. Those two are stored without that call.
     */
    public AddPurchaseReturnRequest(String purchase_return_id, String purchase_return_date, String dabit_note_no, String bill_no, String bill_date, String supplier_org_id, String note, JsonArray material, JsonArray design) {
        // The checks run in parameter order, so when several arguments are null the failure names
        // the first one, purchase_return_id before note.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(purchase_return_id, "purchase_return_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(purchase_return_date, "purchase_return_date");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dabit_note_no, "dabit_note_no");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bill_no, "bill_no");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bill_date, "bill_date");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(supplier_org_id, "supplier_org_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(note, "note");
        this.purchase_return_id = purchase_return_id;
        this.purchase_return_date = purchase_return_date;
        this.dabit_note_no = dabit_note_no;
        this.bill_no = bill_no;
        this.bill_date = bill_date;
        this.supplier_org_id = supplier_org_id;
        this.note = note;
        this.material = material;
        this.design = design;
    }

}
