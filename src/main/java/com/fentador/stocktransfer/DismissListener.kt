/*
 * Closes the dialog only on the positive button, and leaves it open for any other button.
 */
package com.fentador.stocktransfer

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss()
        }
    }
}
