/*
 * Immutable request body for inserting an invoice. Identifiers, names, dates, state details and
 * totals are Strings. It also has a boxed Integer financial year, a Boolean interstate flag, two
 * JsonArray lists and two JsonObject sections. The constructor assigns its twenty-six arguments to
 * the twenty-six fields with no validation, so any of them may be null.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class InsertInvoiceRequest {
    private final String agent_org_id;
    private final String agent_name;
    private final String created_date_time;
    private final JsonArray designs;
    private final String ewaybill_no;
    /**
     * Boxed rather than int, so a null financial year can be passed and stored.
     */
    private final Integer financial_year;
    private final String gst_type;
    private final JsonObject invoice_config;
    private final String invoice_date;
    private final String invoice_number;
    private final String customer_name;
    private final JsonObject overall_tax_breakup;
    private final JsonArray materials;
    /**
     * A Boolean object, so null is possible in addition to true and false.
     */
    private final Boolean interstate_supplies;
    private final String mapped_packingslips;
    private final String other_org_id;
    private final String packingslip_ids;
    private final String payment_reminder_days;
    private final String supplier_state_id;
    private final String supply_state_name;
    private final String customer_org_id;
    private final String supply_state_code;
    private final String supply_state_id;
    private final String tax_invoice_id;
    private final String total_item;
    private final String transport_name;

    /**
     * The first twelve parameters are all Strings, and twenty Strings appear in total, so the
     * compiler cannot catch two that are swapped. supply_state_id (ninth) and supplier_state_id
     * (twenty-second) are separate fields, so don't mix them up. total_item and
     * payment_reminder_days are Strings, not numbers. The JSON arrays and objects are held by
     * reference, so later edits to them change this request.
     */
    public InsertInvoiceRequest(String tax_invoice_id, String invoice_number, String packingslip_ids, String customer_org_id, String invoice_date, String customer_name, String agent_org_id, String agent_name, String supply_state_id, String supply_state_code, String supply_state_name, String mapped_packingslips, Boolean interstate_supplies, String total_item, String other_org_id, String payment_reminder_days, String gst_type, String ewaybill_no, String created_date_time, Integer financial_year, String transport_name, String supplier_state_id, JsonArray materials, JsonArray designs, JsonObject overall_tax_breakup, JsonObject invoice_config) {
        this.tax_invoice_id = tax_invoice_id;
        this.invoice_number = invoice_number;
        this.packingslip_ids = packingslip_ids;
        this.customer_org_id = customer_org_id;
        this.invoice_date = invoice_date;
        this.customer_name = customer_name;
        this.agent_org_id = agent_org_id;
        this.agent_name = agent_name;
        this.supply_state_id = supply_state_id;
        this.supply_state_code = supply_state_code;
        this.supply_state_name = supply_state_name;
        this.mapped_packingslips = mapped_packingslips;
        this.interstate_supplies = interstate_supplies;
        this.total_item = total_item;
        this.other_org_id = other_org_id;
        this.payment_reminder_days = payment_reminder_days;
        this.gst_type = gst_type;
        this.ewaybill_no = ewaybill_no;
        this.created_date_time = created_date_time;
        this.financial_year = financial_year;
        this.transport_name = transport_name;
        this.supplier_state_id = supplier_state_id;
        this.materials = materials;
        this.designs = designs;
        this.overall_tax_breakup = overall_tax_breakup;
        this.invoice_config = invoice_config;
    }
}
