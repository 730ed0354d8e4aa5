package com.fentador.newdashboard.fragment.designcatalog;

import android.content.DialogInterface;

import h.t.b.p;
import h.t.c.i_2;

/**
 * Adapts a two-argument function to a dialog click listener, boxing the clicked button index
 * first.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
    private final p listener;

    DialogClickListener(p function2) {
        this.listener = function2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        p function2 = this.listener;
        i_2.b(function2.a(dialogInterface, Integer.valueOf(i2)), "invoke(...)");
    }
}
