/*
 * Forwards a dialog button click to a Kotlin two-argument function, passing the dialog and the
 * clicked button value boxed as an Integer.
 */
package com.fentador.newdashboard.fragment.designcatalog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Function2 listener;

    DialogClickListener(Function2 function2) {
        this.listener = function2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        Function2 function2 = this.listener;
        // The function's return value is only checked for null and then dropped.
        Intrinsics.checkNotNullExpressionValue(function2.invoke(dialogInterface, Integer.valueOf(i2)), "invoke(...)");
    }
}
