/*
 * Dismisses the wrapped dialog on any cancel event, whichever dialog reports it.
 */
package com.fentador.connection

import android.app.Dialog
import android.content.DialogInterface

internal class DismissOnCancelListener(private val dialog: Dialog) :
    DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        this.dialog.dismiss()
    }
}
