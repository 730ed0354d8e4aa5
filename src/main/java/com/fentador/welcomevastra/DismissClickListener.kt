/*
 * Click listener that dismisses its given dialog on any click.
 */
package com.fentador.welcomevastra

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
