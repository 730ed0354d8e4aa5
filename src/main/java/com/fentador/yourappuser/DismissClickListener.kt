/*
 * Closes the given dialog whenever the view it is attached to is clicked.
 */
package com.fentador.yourappuser

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
