/*
 * Click listener that dismisses the given AlertDialog when its view is clicked.
 */
package com.fentador.banner

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissOnClickListener(
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
