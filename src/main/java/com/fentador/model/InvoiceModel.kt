/*
 * Holds one invoice as decoded from JSON with Gson, using the snake_case key named in each
 * @SerializedName annotation. The invoice header fields sit beside nested design and material item
 * lists, organization names, an overall tax breakup and an invoice config. The class implements
 * java.io.Serializable, so a whole invoice can be written out with Java serialization; this
 * succeeds only if every nested model it holds is serializable too.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin on the JVM also generates a no-argument constructor,
 * which Gson can call to start from these defaults; a key missing from the JSON keeps its
 * empty-string, zero, false or empty-list default, while an explicit JSON null sets the property
 * to null. Only taxInvoiceId is a var. As a data class, equals and hashCode compare all
 * properties, including the mutable lists.
 */
data class InvoiceModel(
        @SerializedName("tax_invoice_id")
        var taxInvoiceId: String? = "",
        @SerializedName("invoice_number")
        val invoiceNumber: String? = "",
        @SerializedName("invoice_date")
        val invoiceDate: String? = "",
        @SerializedName("ewaybill_no")
        val ewaybillNo: String? = "",
        @SerializedName("organization_id")
        val organizationId: String? = "",
        @SerializedName("total_qty")
        val totalQty: Double? = 0.0,
        @SerializedName("grand_total")
        val grandTotal: Double? = 0.0,
        @SerializedName("deposit_amount")
        val depositAmount: Double? = 0.0,
        @SerializedName("due_amount")
        val dueAmount: Double? = 0.0,
        @SerializedName("payment_reminder_days")
        val paymentReminderDays: Int? = 0,
        @SerializedName("financial_year")
        val financialYear: Int? = 0,
        @SerializedName("invoice_status")
        val invoiceStatus: Int? = 0,
        @SerializedName("created_date_time")
        val createdDateTime: String? = "",
        @SerializedName("packingslip_ids")
        val packingslipIds: String? = "",
        @SerializedName("customer_org_id")
        val customerOrgId: String? = "",
        @SerializedName("customer_name")
        val customerName: String? = "",
        @SerializedName("agent_org_id")
        val agentOrgId: String? = "",
        @SerializedName("agent_name")
        val agentName: String? = "",
        @SerializedName("gst_type")
        val gstType: Int? = 0,
        @SerializedName("supply_state_id")
        val supplyStateId: String? = "",
        @SerializedName("supply_state_name")
        val supplyStateName: String? = "",
        @SerializedName("supply_state_code")
        val supplyStateCode: String? = "",
        @SerializedName("mapped_packingslips")
        val mappedPackingslips: String? = "",
        @SerializedName("interstate_supplies")
        val interstateSupplies: Boolean? = false,
        @SerializedName("total_item")
        val totalItem: String? = "",
        @SerializedName("other_org_id")
        val otherOrgId: String? = "",
        @SerializedName("transport_name")
        val transportName: String? = "",
        @SerializedName("supplier_state_id")
        val supplierStateId: String? = "",
        @SerializedName("designs")
        val designList: ArrayList<InvoiceItemModel>? = ArrayList(),
        @SerializedName("materials")
        val materialList: ArrayList<InvoiceItemModel>? = ArrayList(),
        @SerializedName("organization_names")
        val otherOrgList: ArrayList<OrganizationModel>? = ArrayList(),
        @SerializedName("overall_tax_breakup")
        val overallTaxBreakupModel: InvoiceTaxBreakupModel? = InvoiceTaxBreakupModel(),
        @SerializedName("invoice_config")
        val invoiceConfigModel: InvoiceConfigModel? = InvoiceConfigModel()
) : Serializable {
}
