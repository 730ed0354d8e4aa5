/*
 * Holds one Dialog in a static field shared by the whole process; setDialog replaces any earlier
 * reference without closing it.
 */
package com.fentador.connection;

import android.app.Dialog;

public final class DialogHolder {
    private static Dialog dialog;

    public static final Dialog getDialog() {
        return dialog;
    }

    public static final void setDialog(Dialog value) {
        dialog = value;
    }
}
