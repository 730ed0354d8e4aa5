/*
 * Carries one karigar billing record in the shape Gson maps to and from JSON: job slip identity,
 * karigar details, job and rate values, a bill id, and lists of designs, materials, remaining
 * materials and challan images. Each SerializedName gives the JSON key for its field. Most fields
 * are final and set once through the full constructor. Only the design, material and challan image
 * lists and the total design quantity have setters, so those are the parts callers can replace
 * after creation. Getters and setters hand out and keep the list objects themselves, so a change
 * to a returned list changes the model.
 */
package com.fentador.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class KarigarBillingModel extends BaseModel implements Serializable {

    @SerializedName("jobslip_no")
    private final String jobSlipNumber;

    @SerializedName("manual_slip_no")
    private final String manualSlipNumber;

    @SerializedName("jobslip_date")
    private final String jobSlipDate;

    @SerializedName("jobSlipNo_local")
    private final String jobSlipNoLocal;

    @SerializedName("karigar_org_id")
    private final String karigarOrgId;

    @SerializedName("karigar_name")
    private final String karigarName;

    @SerializedName("karigar_gst_number")
    private final String karigarGstNumber;

    @SerializedName("job_id")
    private final String jobId;

    @SerializedName("job_name")
    private final String jobName;

    @SerializedName("expected_receive_date")
    private final String expectedReceiveDate;

    /**
     * Held as a double, unlike the String rate fields of JobslipDesignInfoModel, so no text
     * parsing is needed when reading it.
     */
    @SerializedName("job_rate")
    private final double jobRate;

    @SerializedName("job_rate_per_unit")
    private final double joRatePerUnit;

    @SerializedName("jobslip_master_id")
    private final String jobslipMasterId;

    /**
     * A double, read back through isPieceWiseRate(); any numeric value passes through unchanged.
     */
    @SerializedName("is_piece_wise_rate")
    private final double isPieceWiseRate;

    @SerializedName("bill_master_id")
    private final String billMasterId;

    @SerializedName("design")
    private ArrayList<KarigarBillingDesignModel> designList;

    /**
     * Final with no setter, unlike materialList, so this list can only be changed in place through
     * its getter.
     */
    @SerializedName("remaining_material_data")
    private final ArrayList<KarigarBillingMaterialModel> remainingMaterialList;

    @SerializedName("material")
    private ArrayList<KarigarBillingMaterialModel> materialList;

    @SerializedName("karigar_bill_challan_images")
    private ArrayList<ImageModel> challanBillList;
    /**
     * Has no SerializedName, so its JSON name is left to Gson's field naming policy;
     * setTotalDesignQuantity lets callers store a total after the object is built.
     */
    private Double totalDesignQuantity;

    // Empty strings, zero values and empty lists for every field.
    public KarigarBillingModel() {
        // Each list argument is a separate new ArrayList, so two default instances never share a
        // list. If Gson builds the object through this constructor, keys missing from the JSON
        // keep these defaults. The final 0.0 is boxed to the Double parameter.
        this("","","","","","", "",
                "","","",0.0,0.0,"",0.0,
                "",new ArrayList<>(),new ArrayList<>(),new ArrayList<>(),new ArrayList<>(),0.0);
    }


    /**
     * Stores every argument as given, with no null checks or copies, so a null list passed here
     * comes back null from its getter.
     */
    public KarigarBillingModel(String jobSlipNumber, String manualSlipNumber, String jobSlipDate,
                               String jobSlipNoLocal, String karigarOrgId, String karigarName,
                               String karigarGstNumber, String jobId, String jobName, String expectedReceiveDate,
                               double jobRate, double joRatePerUnit, String jobslipMasterId,
                               double isPieceWiseRate, String billMasterId, ArrayList<KarigarBillingDesignModel> designList,
                               ArrayList<KarigarBillingMaterialModel> remainingMaterialList,
                               ArrayList<KarigarBillingMaterialModel> materialList, ArrayList<ImageModel> challanBillList,
                               Double totalDesignQuantity)
    {
        this.jobSlipNumber = jobSlipNumber;
        this.manualSlipNumber = manualSlipNumber;
        this.jobSlipDate = jobSlipDate;
        this.jobSlipNoLocal = jobSlipNoLocal;
        this.karigarOrgId = karigarOrgId;
        this.karigarName = karigarName;
        this.karigarGstNumber = karigarGstNumber;
        this.jobId = jobId;
        this.jobName = jobName;
        this.expectedReceiveDate = expectedReceiveDate;
        this.jobRate = jobRate;
        this.joRatePerUnit = joRatePerUnit;
        this.jobslipMasterId = jobslipMasterId;
        this.isPieceWiseRate = isPieceWiseRate;
        this.billMasterId = billMasterId;
        this.designList = designList;
        this.remainingMaterialList = remainingMaterialList;
        this.materialList = materialList;
        this.challanBillList = challanBillList;
        this.totalDesignQuantity = totalDesignQuantity;
    }

    public final String getBillMasterId() {
        return this.billMasterId;
    }

    public final ArrayList<ImageModel> getChallanBillList() {
        return this.challanBillList;
    }

    public final ArrayList<KarigarBillingDesignModel> getDesignList()
    {
        return this.designList;
    }

    public final String getExpectedReceiveDate() {
        return this.expectedReceiveDate;
    }

    public final double getJoRatePerUnit() {
        return this.joRatePerUnit;
    }

    public final String getJobId() {
        return this.jobId;
    }

    public final String getJobName() {
        return this.jobName;
    }

    public final double getJobRate() {
        return this.jobRate;
    }

    public final String getJobSlipDate() {
        return this.jobSlipDate;
    }

    public final String getJobSlipNoLocal() {
        return this.jobSlipNoLocal;
    }

    public final String getJobSlipNumber() {
        return this.jobSlipNumber;
    }

    public final String getJobslipMasterId() {
        return this.jobslipMasterId;
    }

    public final String getKarigarGstNumber() {
        return this.karigarGstNumber;
    }

    public final String getKarigarName() {
        return this.karigarName;
    }

    public final String getKarigarOrgId() {
        return this.karigarOrgId;
    }

    public final String getManualSlipNumber() {
        return this.manualSlipNumber;
    }

    public final ArrayList<KarigarBillingMaterialModel> getMaterialList()
    {
        return this.materialList;
    }

    public final ArrayList<KarigarBillingMaterialModel> getRemainingMaterialList()
    {
        return this.remainingMaterialList;
    }

    public final Double getTotalDesignQuantity() {
        return this.totalDesignQuantity;
    }

    /**
     * Returns the stored double as is; no boolean test is applied here.
     */
    public final double isPieceWiseRate() {
        return this.isPieceWiseRate;
    }

    /**
     * Replaces the list reference outright; the old list is not cleared or merged.
     */
    public final void setChallanBillList(ArrayList<ImageModel> arrayList)
    {
        this.challanBillList = arrayList;
    }

    public final void setDesignList(ArrayList<KarigarBillingDesignModel> arrayList)
    {
        this.designList = arrayList;
    }

    public final void setMaterialList(ArrayList<KarigarBillingMaterialModel> arrayList)
    {
        this.materialList = arrayList;
    }



    /**
     * Accepts null because the field is a boxed Double, and getTotalDesignQuantity then returns
     * null.
     */
    public final void setTotalDesignQuantity(Double d)
    {
        this.totalDesignQuantity = d;
    }
}
