/*
 * Dismisses its dialog on every click, regardless of which view fired it.
 */
package com.fentador.goodsreturn

import android.app.Dialog
import android.view.View

class CancelDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
