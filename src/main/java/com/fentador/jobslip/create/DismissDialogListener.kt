/*
 * Closes the dialog when its positive or negative button is pressed; any other button or item
 * click leaves it open.
 */
package com.fentador.jobslip.create

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            DialogInterface.BUTTON_POSITIVE -> dialog.dismiss()
        }
    }
}
