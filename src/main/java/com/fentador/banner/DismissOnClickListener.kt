package com.fentador.banner

import android.view.View
import androidx.appcompat.app.d_2

/**
 * Closes the given dialog on any click and ignores the clicked view.
 */
internal class DismissOnClickListener(
    private val dialog: d_2
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
