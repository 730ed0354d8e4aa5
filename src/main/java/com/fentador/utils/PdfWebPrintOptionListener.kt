/*
 * Saves the checkbox's checked state under key_pdf_web_print_options each time it changes.
 */
package com.fentador.utils

import android.widget.CompoundButton

internal object PdfWebPrintOptionListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        PrefsStore.setBoolean("key_pdf_web_print_options", isChecked)
    }
}
