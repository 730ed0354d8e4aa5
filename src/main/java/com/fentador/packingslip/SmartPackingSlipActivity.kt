package com.fentador.packingslip

import android.content.DialogInterface

/**
 * Dismisses the dialog when its positive or negative button is pressed.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    /**
     * BUTTON_NEUTRAL and any other value leave the dialog open.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> dialog.dismiss()
            DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
        }
    }
}
