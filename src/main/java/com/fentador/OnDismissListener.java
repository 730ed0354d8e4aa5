/*
 * Single-method callback with no arguments, for signalling a dismissal.
 */
package com.fentador;

public interface OnDismissListener {
    void onDismiss();
}
