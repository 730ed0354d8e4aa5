/*
 * Holds job-slip and packing-slip prefixes and numbers for a financial year. The values are mapped
 * from JSON through SerializedName, and the class is Serializable so it can be passed whole.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrefixMasterModel extends BaseModel implements Serializable {

    @Expose
    @SerializedName("packingslip_number")
    String packingSlipNumber;

    @Expose
    @SerializedName("jobslip_number")
    String jobSlipNumber;

    @Expose
    @SerializedName("financial_year")
    String financialYear;

    @Expose
    @SerializedName("number_id")
    int numberId;
    @Expose
    @SerializedName("jobslip_prefix")
    String jobSlipPrefix;
    @Expose
    @SerializedName("packingslip_prefix")
    String packingSlipPrefix;


}
