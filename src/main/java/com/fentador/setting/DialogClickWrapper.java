/*
 * Adapts a Kotlin two-argument function to a dialog click listener, passing each click's dialog
 * and boxed button index to that function.
 */
package com.fentador.setting;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;

final class DialogClickWrapper implements DialogInterface.OnClickListener {
    private final Function2 listener;

    DialogClickWrapper(Function2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.listener.invoke(dialog, Integer.valueOf(which));
    }
}
