/*
 * Gathers a user's personal, organization and tax details from twenty-four constructor arguments
 * and stores them without checks. tax is a JsonObject, userTypeId, cityId and stateId are ints,
 * and every other field is a String.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public class AddUpdateUserRequest {
    private int userTypeId;
    private String name;
    private String mobile;
    private String email;
    private String photo;
    private String pin;
    private String dob;
    private int cityId;
    private int stateId;
    private String organizationId;
    private String panNumber;
    private String organizationName;
    private String countryCode;
    private String contactNumber;
    private String organizationLogo;
    private String expiryDate;
    private String address;
    /**
     * panNo is a field separate from panNumber above, and each is set from its own argument.
     */
    private String panNo;
    private String cstNo;
    private String gstNo;
    private String alternateNumber;
    private String hsn_code;
    private String org_type_ids;
    private JsonObject tax;


    /**
     * Parameter order differs from field order in two places: email comes before mobile, and
     * address comes before organizationLogo and expiryDate. All of these are Strings, so a caller
     * who follows the field list puts values in the wrong slots with no compile error.
     */
    public AddUpdateUserRequest(int userTypeId, String name, String email, String mobile, String photo, String pin, String dob, int cityId, int stateId, String organizationId, String panNumber, String organizationName, String countryCode, String contactNumber, String address, String organizationLogo, String expiryDate, String panNo, String cstNo, String gstNo, String alternateNumber, String hsn_code, String org_type_ids, JsonObject tax) {
        this.userTypeId = userTypeId;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.photo = photo;
        this.pin = pin;
        this.dob = dob;
        this.cityId = cityId;
        this.stateId = stateId;
        this.organizationId = organizationId;
        this.panNumber = panNumber;
        this.organizationName = organizationName;
        this.countryCode = countryCode;
        this.contactNumber = contactNumber;
        this.organizationLogo = organizationLogo;
        this.expiryDate = expiryDate;
        this.address = address;
        this.panNo = panNo;
        this.cstNo = cstNo;
        this.gstNo = gstNo;
        this.alternateNumber = alternateNumber;
        this.hsn_code = hsn_code;
        this.org_type_ids = org_type_ids;
        this.tax = tax;
    }
}
