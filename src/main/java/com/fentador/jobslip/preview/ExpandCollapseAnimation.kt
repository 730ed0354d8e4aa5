/*
 * Grows a view's height from zero toward targetHeight as the animation runs, then switches it to
 * WRAP_CONTENT on the final frame; every frame calls requestLayout.
 */
package com.fentador.jobslip.preview

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.LinearLayout

class ExpandCollapseAnimation(private val view: View, private val targetHeight: Int) :
        Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        view.layoutParams.height = if (interpolatedTime == 1f)
            LinearLayout.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
