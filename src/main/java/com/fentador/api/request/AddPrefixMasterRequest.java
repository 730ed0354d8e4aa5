/*
 * Holds numbering settings: twelve String prefixes and eleven String numbers for documents such as
 * bills, orders, job slips, packages and invoices, plus number_id, financial_year and an int
 * status. Unlike the final classes in this package, it is mutable. Values come either from the
 * 26-argument constructor or from the no-argument one followed by setters, and each field has both
 * a getter and a setter. No method validates a value or links a prefix to its number.
 */
package com.fentador.api.request;

public class AddPrefixMasterRequest {
    /**
     * The first nine fields are prefixes; design_prefix is the only one with no matching number
     * field in this class.
     */
    private String bill_prefix;
    private String design_prefix;
    private String jobslip_prefix;
    private String order_prefix;
    private String package_prefix;
    private String packingslip_prefix;
    private String purchase_prefix;
    private String purchase_return_prefix;
    private String order_return_prefix;
    /**
     * number_id and financial_year sit between the prefix block and the number block, and they are
     * the only Strings named as neither prefix nor number.
     */
    private String number_id;
    private String financial_year;
    /**
     * Numbers are Strings, so leading zeros or any other text stay as given, and nothing here
     * increments them.
     */
    private String jobslip_number;
    private String packingslip_number;
    private String order_number;
    private String purchase_number;
    private String package_number;
    private String bill_number;
    private String purchase_return_number;
    private String order_return_number;
    /**
     * The last six Strings come in prefix and number pairs, except that stock_transfer_number is
     * declared before stock_transfer_prefix.
     */
    private String purchase_order_prefix;
    private String purchase_order_number;
    private String stock_transfer_number;
    private String stock_transfer_prefix;
    private String tax_invoice_prefix;
    private String tax_invoice_number;
    /**
     * status has package access, so any class in com.fentador.api.request can write it without
     * setStatus. It is the only int here.
     */
    int status;



    /**
     * Parameter order follows the fields except for the stock transfer pair, where
     * stock_transfer_prefix comes before stock_transfer_number, and status comes last. With 25
     * String parameters in a row, an argument shifted by one place compiles and lands in the wrong
     * field.
     */
    public AddPrefixMasterRequest(String bill_prefix, String design_prefix, String jobslip_prefix, String order_prefix, String package_prefix, String packingslip_prefix, String purchase_prefix, String purchase_return_prefix, String order_return_prefix, String number_id, String financial_year, String jobslip_number, String packingslip_number, String order_number, String purchase_number, String package_number, String bill_number, String purchase_return_number, String order_return_number, String purchase_order_prefix, String purchase_order_number, String stock_transfer_prefix, String stock_transfer_number, String tax_invoice_prefix, String tax_invoice_number,int status) {
        this.bill_prefix = bill_prefix;
        this.design_prefix = design_prefix;
        this.jobslip_prefix = jobslip_prefix;
        this.order_prefix = order_prefix;
        this.package_prefix = package_prefix;
        this.packingslip_prefix = packingslip_prefix;
        this.purchase_prefix = purchase_prefix;
        this.purchase_return_prefix = purchase_return_prefix;
        this.order_return_prefix = order_return_prefix;
        this.number_id = number_id;
        this.financial_year = financial_year;
        this.jobslip_number = jobslip_number;
        this.packingslip_number = packingslip_number;
        this.order_number = order_number;
        this.purchase_number = purchase_number;
        this.package_number = package_number;
        this.bill_number = bill_number;
        this.purchase_return_number = purchase_return_number;
        this.order_return_number = order_return_number;
        this.purchase_order_prefix = purchase_order_prefix;
        this.purchase_order_number = purchase_order_number;
        this.stock_transfer_number = stock_transfer_number;
        this.stock_transfer_prefix = stock_transfer_prefix;
        this.tax_invoice_prefix = tax_invoice_prefix;
        this.tax_invoice_number = tax_invoice_number;
        this.status = status;
    }



    /**
     * The getters and setters below are in alphabetical order of field name, not declaration
     * order. Each getter returns the stored reference or value directly.
     */
    public String getBill_number() {
        return bill_number;
    }

    public String getBill_prefix() {
        return bill_prefix;
    }

    public String getDesign_prefix() {
        return design_prefix;
    }

    public String getFinancial_year() {
        return financial_year;
    }

    public String getJobslip_number() {
        return jobslip_number;
    }

    public String getJobslip_prefix() {
        return jobslip_prefix;
    }

    public String getNumber_id() {
        return number_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_prefix() {
        return order_prefix;
    }

    public String getOrder_return_number() {
        return order_return_number;
    }

    public String getOrder_return_prefix() {
        return order_return_prefix;
    }

    public String getPackage_number() {
        return package_number;
    }

    public String getPackage_prefix() {
        return package_prefix;
    }

    public String getPackingslip_number() {
        return packingslip_number;
    }

    public String getPackingslip_prefix() {
        return packingslip_prefix;
    }

    public String getPurchase_number() {
        return purchase_number;
    }

    public String getPurchase_order_number() {
        return purchase_order_number;
    }

    public String getPurchase_order_prefix() {
        return purchase_order_prefix;
    }

    public String getPurchase_prefix() {
        return purchase_prefix;
    }

    public String getPurchase_return_number() {
        return purchase_return_number;
    }

    public String getPurchase_return_prefix() {
        return purchase_return_prefix;
    }

    /**
     * Returns 0 if the object came from the no-argument constructor and setStatus has not run,
     * because an int field defaults to 0.
     */
    public int getStatus() {
        return status;
    }

    public String getStock_transfer_number() {
        return stock_transfer_number;
    }

    public String getStock_transfer_prefix() {
        return stock_transfer_prefix;
    }

    public String getTax_invoice_number() {
        return tax_invoice_number;
    }

    public String getTax_invoice_prefix() {
        return tax_invoice_prefix;
    }

    /**
     * Setters store whatever they are given, null included, without any check. Setting a prefix
     * does not touch its number, or the other way round.
     */
    public void setBill_number(String bill_number) {
        this.bill_number = bill_number;
    }

    public void setBill_prefix(String bill_prefix) {
        this.bill_prefix = bill_prefix;
    }

    public void setDesign_prefix(String design_prefix) {
        this.design_prefix = design_prefix;
    }

    public void setFinancial_year(String financial_year) {
        this.financial_year = financial_year;
    }

    public void setJobslip_number(String jobslip_number) {
        this.jobslip_number = jobslip_number;
    }

    public void setJobslip_prefix(String jobslip_prefix) {
        this.jobslip_prefix = jobslip_prefix;
    }

    public void setNumber_id(String number_id) {
        this.number_id = number_id;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setOrder_prefix(String order_prefix) {
        this.order_prefix = order_prefix;
    }

    public void setOrder_return_number(String order_return_number) {
        this.order_return_number = order_return_number;
    }

    public void setOrder_return_prefix(String order_return_prefix) {
        this.order_return_prefix = order_return_prefix;
    }

    public void setPackage_number(String package_number) {
        this.package_number = package_number;
    }

    public void setPackage_prefix(String package_prefix) {
        this.package_prefix = package_prefix;
    }

    public void setPackingslip_number(String packingslip_number) {
        this.packingslip_number = packingslip_number;
    }

    public void setPackingslip_prefix(String packingslip_prefix) {
        this.packingslip_prefix = packingslip_prefix;
    }

    public void setPurchase_number(String purchase_number) {
        this.purchase_number = purchase_number;
    }

    public void setPurchase_order_number(String purchase_order_number) {
        this.purchase_order_number = purchase_order_number;
    }

    public void setPurchase_order_prefix(String purchase_order_prefix) {
        this.purchase_order_prefix = purchase_order_prefix;
    }

    public void setPurchase_prefix(String purchase_prefix) {
        this.purchase_prefix = purchase_prefix;
    }

    public void setPurchase_return_number(String purchase_return_number) {
        this.purchase_return_number = purchase_return_number;
    }

    public void setPurchase_return_prefix(String purchase_return_prefix) {
        this.purchase_return_prefix = purchase_return_prefix;
    }

    /**
     * Any int is accepted, with no range check.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStock_transfer_number(String stock_transfer_number) {
        this.stock_transfer_number = stock_transfer_number;
    }

    public void setStock_transfer_prefix(String stock_transfer_prefix) {
        this.stock_transfer_prefix = stock_transfer_prefix;
    }

    public void setTax_invoice_number(String tax_invoice_number) {
        this.tax_invoice_number = tax_invoice_number;
    }

    public void setTax_invoice_prefix(String tax_invoice_prefix) {
        this.tax_invoice_prefix = tax_invoice_prefix;
    }

    /**
     * Leaves every String null and status at 0, so values exist only after the matching setters
     * have run.
     */
    public AddPrefixMasterRequest() {
    }
}
