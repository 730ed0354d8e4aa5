/*
 * Holds one staff add-or-edit call's data in sixteen private string fields that the constructor
 * sets once and no Java code reads afterwards, so only Gson reads them when it writes the request
 * body. ApiClient's Gson is built without serializeNulls, so under it any field left null is left
 * out of the JSON.
 */
package com.fentador.api.request;

/**
 * Body of adding or editing a staff member with the offices given or taken away.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class AddStaffRequest {

    /**
     * Keys follow the naming policy; for example, staffId becomes staff_id and idProofImg becomes
     * id_proof_img.
     */
    private String staffId;
    private String staffName;
    private String nickName;
    private String countryCode;
    private String mobile;
    private String alternateMobile;
    private String designationId;
    private String stateId;
    private String cityId;
    private String address;
    private String idProofId;
    private String idProofNo;
    private String idProofImg;
    private String profilePhoto;
    private String activeOrgIds;
    private String deactivatedOrgIds;

    /**
     * Every parameter is a String, in the same order as the fields, so two swapped arguments still
     * compile; callers must match each position exactly.
     */
    public AddStaffRequest(String staffId, String staffName, String nickName, String countryCode, String mobile, String alternateMobile, String designationId, String stateId, String cityId, String address, String idProofId, String idProofNo, String idProofImg, String profilePhoto, String activeOrgIds, String deactivatedOrgIds) {
        this.staffId = staffId;
        this.staffName = staffName;
        this.nickName = nickName;
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.alternateMobile = alternateMobile;
        this.designationId = designationId;
        this.stateId = stateId;
        this.cityId = cityId;
        this.address = address;
        this.idProofId = idProofId;
        this.idProofNo = idProofNo;
        this.idProofImg = idProofImg;
        this.profilePhoto = profilePhoto;
        this.activeOrgIds = activeOrgIds;
        this.deactivatedOrgIds = deactivatedOrgIds;
    }
}
