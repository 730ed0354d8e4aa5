/*
 * Callback that reports a changed value under a string key.
 */
package com.fentador.report.karigarwisejobcardreport;

public interface ValueListener {
    void onValueChanged(String key, String value);
}
