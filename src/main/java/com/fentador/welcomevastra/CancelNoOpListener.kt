/*
 * Cancel listener whose callback does nothing when a dialog is cancelled.
 */
package com.fentador.welcomevastra

import android.content.DialogInterface

object CancelNoOpListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {}
}
