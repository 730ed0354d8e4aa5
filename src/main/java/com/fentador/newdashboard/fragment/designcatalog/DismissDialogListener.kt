/*
 * Click listener that dismisses the dialog it was built with, whichever view is clicked.
 */
package com.fentador.newdashboard.fragment.designcatalog

import android.app.Dialog
import android.view.View

/**
 * Listener for dismissing a dialog.
 */
class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
