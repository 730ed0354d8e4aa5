package com.fentador.model;

import e.c.d.x.a;
import e.c.d.x.c_2;

import java.io.Serializable;

/**
 * Fields are package-private with no accessors. Outside this package they can be reached only by
 * reflection.
 */
public class PrefixMasterModel extends BaseModel implements Serializable {

    @a
    @c_2("packingslip_number")
    String packingSlipNumber;

    @a
    @c_2("jobslip_number")
    String jobSlipNumber;

    @a
    @c_2("financial_year")
    String financialYear;

    @a
    @c_2("number_id")
    int numberId;
    @a
    @c_2("jobslip_prefix")
    String jobSlipPrefix;
    @a
    @c_2("packingslip_prefix")
    String packingSlipPrefix;


}
