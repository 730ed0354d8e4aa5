/*
 * Adapts a two-argument Kotlin function into a dialog click listener, handing it the dialog and
 * the clicked index.
 */
package com.fentador;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;

final class DialogClickListener implements DialogInterface.OnClickListener {
   private final Function2 handler;

   DialogClickListener(Function2 handler) {
      this.handler = handler;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.handler.invoke(dialog, which);
   }
}
