/*
 * Holds an organization's details as fifteen String fields: name, user name, country code and
 * contact number, address, PAN, CST and GST numbers, logo, expiry date, pin, type ids, city and
 * state ids and business category.
 */
package com.fentador.api.request;

public class AddOrganizationRequest {
    private String organizationName;
    private String userName;
    private String countryCode;
    private String contactNumber;
    private String address;
    private String panNo;
    private String cstNo;
    private String gstNo;
    private String organizationLogo;
    private String expiryDate;
    private String pin;
    private String orgTypeIds;
    private String city_id;
    private String state_id;
    private String businessCategory;

    /**
     * The fifteen String parameters map to the fields in the same order. city_id comes before
     * state_id, so swapping those or any other pair still compiles. orgTypeIds is a single String,
     * not a list.
     */
    public AddOrganizationRequest(String organizationName, String userName, String countryCode, String contactNumber, String address, String panNo, String cstNo, String gstNo, String organizationLogo, String expiryDate, String pin, String orgTypeIds, String city_id, String state_id, String businessCategory) {
        this.organizationName = organizationName;
        this.userName = userName;
        this.countryCode = countryCode;
        this.contactNumber = contactNumber;
        this.address = address;
        this.panNo = panNo;
        this.cstNo = cstNo;
        this.gstNo = gstNo;
        this.organizationLogo = organizationLogo;
        this.expiryDate = expiryDate;
        this.pin = pin;
        this.orgTypeIds = orgTypeIds;
        this.city_id = city_id;
        this.state_id = state_id;
        this.businessCategory = businessCategory;
    }
}
