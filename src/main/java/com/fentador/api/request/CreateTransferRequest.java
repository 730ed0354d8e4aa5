/*
 * Holds one stock transfer between a sender and a receiver organization: three int codes, a date,
 * a transport name, and design and notes arrays, in final fields set once. The constructor checks
 * the seven reference arguments for null in parameter order, and only then assigns all ten
 * arguments.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public final class CreateTransferRequest {

    /**
     * All String and JsonArray arguments go through Intrinsics.checkNotNullParameter. The three int arguments skip it and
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
                                 JsonArray design,
                                 JsonArray notes) {

        // The first null found ends construction with an exception naming that parameter. If
        // sender_organization_id and notes are both null, only sender_organization_id is reported.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stock_transfer_master_id, "stock_transfer_master_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sender_organization_id, "sender_organization_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver_organization_id, "receiver_organization_id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transfer_date, "transfer_date");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transport_name, "transport_name");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(design, "design");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(notes, "notes");

        // No field is written until every check has passed, so a rejected call never yields a
        // partly filled object.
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
    private final int transfer_type, transfer_to_same_design, transfer_status;
    private final String transfer_date;
    private final String transport_name;
    private final JsonArray design, notes;

}
