package com.fentador.api.request;

import e.c.d.i_2;

/**
 * All fields are final and set once in the constructor.
 */
public final class AddPurchaseReturnRequest {

    private final String purchase_return_id;

    private final String purchase_return_date;

    private final String dabit_note_no;

    private final String bill_no;

    private final String bill_date;

    private final String supplier_org_id;

    private final String note;


    private final i_2 material;


    private final i_2 design;

    /**
     * The seven String arguments go to h.t.c.i_2.c with their names, but material and design do
     * not. Those two are stored without that call.
     */
    public AddPurchaseReturnRequest(String purchase_return_id, String purchase_return_date, String dabit_note_no, String bill_no, String bill_date, String supplier_org_id, String note, i_2 material, i_2 design) {
        h.t.c.i_2.c(purchase_return_id, "purchase_return_id");
        h.t.c.i_2.c(purchase_return_date, "purchase_return_date");
        h.t.c.i_2.c(dabit_note_no, "dabit_note_no");
        h.t.c.i_2.c(bill_no, "bill_no");
        h.t.c.i_2.c(bill_date, "bill_date");
        h.t.c.i_2.c(supplier_org_id, "supplier_org_id");
        h.t.c.i_2.c(note, "note");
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
