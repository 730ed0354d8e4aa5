package com.fentador.api.request;

import e.c.d.i_2;

public final class CreateTransferRequest {

    /**
     * All String and i_2 arguments go through h.t.c.i_2.c. The three int arguments skip it and
     * have no range enforced here.
     */
    public CreateTransferRequest(String stock_transfer_master_id,
                                 String sender_organization_id,
                                 String receiver_organization_id,
                                 int transfer_type,
                                 int transfer_to_same_design,
                                 int transfer_status,
                                 String transfer_date,
                                 String transport_name,
                                 i_2 design,
                                 i_2 notes) {

        h.t.c.i_2.c(stock_transfer_master_id, "stock_transfer_master_id");
        h.t.c.i_2.c(sender_organization_id, "sender_organization_id");
        h.t.c.i_2.c(receiver_organization_id, "receiver_organization_id");
        h.t.c.i_2.c(transfer_date, "transfer_date");
        h.t.c.i_2.c(transport_name, "transport_name");
        h.t.c.i_2.c(design, "design");
        h.t.c.i_2.c(notes, "notes");

        this.stock_transfer_master_id = stock_transfer_master_id;
        this.sender_organization_id = sender_organization_id;
        this.receiver_organization_id = receiver_organization_id;
        this.transfer_type = transfer_type;
        this.transfer_to_same_design = transfer_to_same_design;
        this.transfer_status = transfer_status;
        this.transfer_date = transfer_date;
        this.transport_name = transport_name;
        this.design = design;
        this.notes = notes;
    }

    private final String stock_transfer_master_id;
    private final String sender_organization_id;
    private final String receiver_organization_id;
    /**
     * transfer_type, transfer_to_same_design and transfer_status are adjacent ints, so passing
     * them in the wrong order still type-checks.
     */
    private final int transfer_type, transfer_to_same_design, transfer_status;
    private final String transfer_date;
    private final String transport_name;
    private final i_2 design, notes;

}
