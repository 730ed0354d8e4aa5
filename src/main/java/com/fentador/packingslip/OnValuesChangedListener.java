/*
 * Callback that reports a total quantity and a total billing amount, both as whole numbers.
 */
package com.fentador.packingslip;

public interface OnValuesChangedListener {
    void onValuesChanged(int totalQty, int totalBilling);
}
