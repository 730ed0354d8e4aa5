/*
 * Gson-mapped record of material use, with job-slip, design, dress type, job and karigar fields,
 * plus a total and an average quantity. The designs key nests further MaterialUsedModel objects,
 * so one response can form a tree whose inner entries reuse the same fields. All values are
 * Strings except quantity, which is a double and reads as 0 when its key is missing.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MaterialUsedModel {
    /**
     * The total quantity arrives as a String while quantity below is a double, so parse this value
     * before doing any arithmetic with it.
     */
    @Expose
    @SerializedName("material_total_quantity")
    private String materialTotalQuantity;
    public String getMaterialTotalQuantity() {
        return materialTotalQuantity;
    }
    public void setMaterialTotalQuantity(String materialTotalQuantity) {
        this.materialTotalQuantity = materialTotalQuantity;
    }

    @Expose
    @SerializedName("design_name")
    private String designName;
    public String getDesignName() {
        return designName;
    }
    public void setDesignName(String designName) {
        this.designName = designName;
    }

    @Expose
    @SerializedName("design_number")
    private String designNumber;
    public String getDesignNumber() {
        return designNumber;
    }
    public void setDesignNumber(String designNumber) {
        this.designNumber = designNumber;
    }

    @Expose
    @SerializedName("dress_type")
    private String dressType;
    public String getDressType() {
        return dressType;
    }
    public void setDressType(String dressType) {
        this.dressType = dressType;
    }

    @Expose
    @SerializedName("job_name")
    private String jobName;
    public String getJobName() {
        return jobName;
    }
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @Expose
    @SerializedName("jobslip_date")
    private String jobslipDate;
    public String getJobslipDate() {
        return jobslipDate;
    }
    public void setJobslipDate(String jobslipDate) {
        this.jobslipDate = jobslipDate;
    }

    /**
     * jobslipId, jobslipMasterId, jobslipNo and manualslipNo are stored separately; nothing here
     * links them or checks them against each other.
     */
    @Expose
    @SerializedName("jobslip_id")
    private String jobslipId;
    public String getJobslipId() {
        return jobslipId;
    }
    public void setJobslipId(String jobslipId) {
        this.jobslipId = jobslipId;
    }

    @Expose
    @SerializedName("jobslip_master_id")
    private String jobslipMasterId;
    public String getJobslipMasterId() {
        return jobslipMasterId;
    }
    public void setJobslipMasterId(String jobslipMasterId) {
        this.jobslipMasterId = jobslipMasterId;
    }

    @Expose
    @SerializedName("jobslip_no")
    private String jobslipNo;
    public String getJobslipNo() {
        return jobslipNo;
    }
    public void setJobslipNo(String jobslipNo) {
        this.jobslipNo = jobslipNo;
    }

    @Expose
    @SerializedName("karigar_name")
    private String karigarName;
    public String getKarigarName() {
        return karigarName;
    }
    public void setKarigarName(String karigarName) {
        this.karigarName = karigarName;
    }

    /**
     * Children read from the designs array. There is no default, so getListData returns null
     * rather than an empty list when the key is absent, and callers must check for null before
     * iterating. This class puts no limit on nesting depth.
     */
    @Expose
    @SerializedName("designs")
    private ArrayList<MaterialUsedModel> listData;
    public ArrayList<MaterialUsedModel> getListData() {
        return listData;
    }
    public void setListData(ArrayList<MaterialUsedModel> listData) {
        this.listData = listData;
    }

    @Expose
    @SerializedName("manualslip_no")
    private String manualslipNo;
    public String getManualslipNo() {
        return manualslipNo;
    }
    public void setManualslipNo(String manualslipNo) {
        this.manualslipNo = manualslipNo;
    }

    /**
     * A primitive double, so a missing key leaves 0 and a JSON null is ignored; a non-numeric
     * string under this key makes Gson fail the whole parse.
     */
    @Expose
    @SerializedName("quantity")
    private double quantity;
    public double getQuantity() {
        return quantity;
    }
    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Bound to the key material_aeverage_quantity exactly as spelled; if the JSON uses any other
     * spelling, this field stays null.
     */
    @Expose
    @SerializedName("material_aeverage_quantity")
    private String materialAeverageQuantity;
    public String getMaterialAeverageQuantity() {
        return materialAeverageQuantity;
    }
    public void setMaterialAeverageQuantity(String materialAeverageQuantity) {
        this.materialAeverageQuantity = materialAeverageQuantity;
    }
}
