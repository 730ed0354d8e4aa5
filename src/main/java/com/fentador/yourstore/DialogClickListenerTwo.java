/*
 * Wraps a Kotlin two-argument function as a DialogInterface.OnClickListener, so a lambda can serve
 * as a dialog's click handler.
 */
package com.fentador.yourstore;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;

final class DialogClickListenerTwo implements DialogInterface.OnClickListener {

    private final Function2<? super DialogInterface, ? super Integer, ?> action;

    DialogClickListenerTwo(Function2<? super DialogInterface, ? super Integer, ?> action) {
        this.action = action;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes the dialog and the which value to the stored function, and ignores its result.
        action.invoke(dialog, which);
    }
}
