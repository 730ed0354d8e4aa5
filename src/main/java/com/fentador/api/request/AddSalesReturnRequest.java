package com.fentador.api.request;

import e.c.d.i_2;

/**
 * Plain i_2 in this file means e.c.d.i_2 because of the import. The h.t.c.i_2 class must be
 * written with its full name, since the simple name is already taken.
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
                                 i_2 material,
                                 i_2 design,
                                 i_2 notes) {

        // Only the nine String arguments are passed to h.t.c.i_2.c. The material, design and notes
        // arguments are stored without it.
        h.t.c.i_2.c(order_return_id, "order_return_id");
        h.t.c.i_2.c(order_return_date, "order_return_date");
        h.t.c.i_2.c(manual_credit_note_no, "manual_credit_note_no");
        h.t.c.i_2.c(bill_no, "bill_no");
        h.t.c.i_2.c(bill_date, "bill_date");
        h.t.c.i_2.c(customer_org_id, "customer_org_id");
        h.t.c.i_2.c(note, "note");
        h.t.c.i_2.c(lr_no, "lr_no");
        h.t.c.i_2.c(transport_name, "transport_name");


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
    private final String note;
    private final String lr_no;
    private final String transport_name;
    private final i_2 material;
    private final i_2 design;
    private final i_2 notes;

}
