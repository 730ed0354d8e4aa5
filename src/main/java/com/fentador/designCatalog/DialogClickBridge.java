/*
 * Adapts a Kotlin two-argument function to Android's dialog click listener, passing on the dialog
 * and the clicked index unchanged.
 */
package com.fentador.designCatalog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;

final class DialogClickBridge implements DialogInterface.OnClickListener {
   private final Function2 handler;

   DialogClickBridge(Function2 handler) {
      this.handler = handler;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.handler.invoke(dialog, which);
   }
}
