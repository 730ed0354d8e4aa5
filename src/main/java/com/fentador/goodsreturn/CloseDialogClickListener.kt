/*
 * Module-internal listener that dismisses the given dialog on every click.
 */
package com.fentador.goodsreturn

import android.app.Dialog
import android.view.View

internal class CloseDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
