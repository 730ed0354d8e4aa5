/*
 * Writes the label text of the checked logo-style radio button to key_logo_style.
 */
package com.fentador.designCatalog

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.fentador.utils.PrefsStore

internal object LogoStyleListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        val rb = radioGroup.findViewById<View>(i) as RadioButton

        // Stores only when a button id was passed; setupShareViews later compares the saved label
        // with Circle.
        if (null != rb && i > -1) {
            PrefsStore.setString("key_logo_style", rb.text.toString())
        }
    }
}
