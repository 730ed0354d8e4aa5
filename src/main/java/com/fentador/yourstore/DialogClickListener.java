/*
 * Adapts a Kotlin two-argument function into an Android dialog click listener, so a lambda can
 * handle dialog button taps.
 */
package com.fentador.yourstore;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;

final class DialogClickListener implements DialogInterface.OnClickListener {

    private final Function2<? super DialogInterface, ? super Integer, ?> action;

    DialogClickListener(Function2<? super DialogInterface, ? super Integer, ?> action) {
        this.action = action;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes the dialog and the boxed which value to the function, and ignores what the
        // function returns.
        action.invoke(dialog, which);
    }
}
