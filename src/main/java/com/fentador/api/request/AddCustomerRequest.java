/*
 * Carries a customer record as fourteen String fields: organization id and name, contacts, state
 * and city ids, address, tax numbers, transport detail, agent id and discount. The single
 * constructor copies each argument into the field of the same name and checks none of them.
 */
package com.fentador.api.request;

public class AddCustomerRequest {
    private String customerOrgId;
    private String customerName;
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
    private String discount;

    /**
     * The parameters are all Strings and follow field order, so a call with two of them swapped,
     * such as stateId and cityId, compiles and stores them swapped. discount is kept as text
     * rather than as a number.
     */
    public AddCustomerRequest(String customerOrgId, String customerName, String email, String mobile, String contactPerson, String contactPersonMobile, String stateId, String cityId, String address, String gstNumber, String tinNumber, String transportDetail, String agentId, String discount) {
        this.customerOrgId = customerOrgId;
        this.customerName = customerName;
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
        this.discount = discount;
    }
}
