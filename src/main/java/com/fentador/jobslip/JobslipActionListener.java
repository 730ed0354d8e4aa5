/*
 * Callback that receives an action's outcome as a type string and a success flag.
 */
package com.fentador.jobslip;

public interface JobslipActionListener {
    void onActionResult(String actionType, boolean isSuccess);
    void onCancel2();
}
