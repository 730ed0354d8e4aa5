package com.fentador.designCatalog

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.fentador.utils.PrefsStore

/**
 * Stores the checked button's label, which setupViews compares against "Circle" when restoring the
 * style.
 */
object LogoStyleListener : RadioGroup.OnCheckedChangeListener{
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val radioButton = group!!.findViewById<View>(checkedId) as RadioButton
        if (radioButton != null && checkedId > -1) {
            PrefsStore.setString("key_logo_style", radioButton.text.toString())
        }
    }
}
