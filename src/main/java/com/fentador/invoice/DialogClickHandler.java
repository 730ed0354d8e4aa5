/*
 * Adapts a two-argument Kotlin function into an Android dialog click listener. It forwards the
 * dialog and the boxed button index and throws if the result is null.
 */
package com.fentador.invoice;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

final class DialogClickHandler implements DialogInterface.OnClickListener {

    private final Function2 action;

    DialogClickHandler(Function2 action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        Intrinsics.checkNotNullExpressionValue(this.action.invoke(di, i), "invoke(...)");
    }
}
