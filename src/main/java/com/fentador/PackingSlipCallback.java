/*
 * One callback receiving a list of PackingSlipModel together with an Integer ewayBillTypeId.
 */
package com.fentador;

import com.fentador.model.PackingSlipModel;

import java.util.ArrayList;

public interface PackingSlipCallback {
    void onPackingSlipsLoaded(Integer ewayBillTypeId, ArrayList<PackingSlipModel> packingSlips);
}
