package com.fentador.model;

import e.c.d.i_2;

public class NumberMasterRequest {

    /**
     * The value is fixed at construction and has no getter or setter.
     */
    public NumberMasterRequest(i_2 number_master) {
        this.number_master = number_master;
    }

    private i_2 number_master;
}
