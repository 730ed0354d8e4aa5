/*
 * Collects a supplier's contact, location, tax and agent details as Strings, copied without checks
 * from the constructor's thirteen arguments into private fields.
 */
package com.fentador.api.request;

public class AddSupplierRequest {
    private String supplierId;
    private String supplierOrgId;
    private String supplierName;
    private String email;
    private String mobile;
    private String contactPerson;
    private String contactPersonMobile;
    private String stateId;
    private String cityId;
    private String address;
    private String gstNumber;
    private String tinNumber;
    private String transportDetail;
    private String agentId;


    /**
     * All thirteen parameters are Strings, so mixing up neighbours such as stateId and cityId, or
     * mobile and contactPersonMobile, still compiles. This parameter order is the only guide to
     * which value lands in which field.
     */
    public AddSupplierRequest(String supplierOrgId, String supplierName, String email, String mobile, String contactPerson, String contactPersonMobile, String stateId, String cityId, String address, String gstNumber, String tinNumber, String transportDetail, String agentId) {
        this.supplierOrgId = supplierOrgId;
        this.supplierName = supplierName;
        this.email = email;
        this.mobile = mobile;
        this.contactPerson = contactPerson;
        this.contactPersonMobile = contactPersonMobile;
        this.stateId = stateId;
        this.cityId = cityId;
        this.address = address;
        this.gstNumber = gstNumber;
        this.tinNumber = tinNumber;
        this.transportDetail = transportDetail;
        this.agentId = agentId;
    }
}
