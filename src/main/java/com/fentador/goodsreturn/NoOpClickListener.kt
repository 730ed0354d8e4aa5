/*
 * Single shared listener whose every click is ignored.
 */
package com.fentador.goodsreturn

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) = Unit
}
