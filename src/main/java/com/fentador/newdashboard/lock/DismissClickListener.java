/*
 * Shared listener that closes its dialog when the positive or the negative button is pressed.
 */
package com.fentador.newdashboard.lock;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        // -2 is BUTTON_NEGATIVE and -1 BUTTON_POSITIVE; any other value, such as the neutral
        // button, leaves the dialog open.
        if (i2 != -2) {
            if (i2 == -1) {
                dialogInterface.dismiss();
            }
        } else {
            dialogInterface.dismiss();
        }
    }
}
