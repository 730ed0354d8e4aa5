/*
 * Singleton click listener that accepts clicks and does nothing.
 */
package com.fentador.banner

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // No operation
    }
}
