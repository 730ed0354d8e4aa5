/*
 * Pages a ViewPager forward on each run, wrapping through a shared counter, then reposts itself so
 * it repeats every delay.
 */
package com.fentador.banner

import android.os.Handler
import androidx.viewpager.widget.ViewPager
import kotlin.jvm.internal.Ref

class AutoScrollTask(
    private val pager: ViewPager,
    private val index: Ref.IntRef,
    private val handler: Handler,
    private val delay: Long
) : Runnable {
    override fun run() {
        val count: Int = pager.getAdapter()?.getCount()?: 0

        // With no adapter or no pages, nothing moves but the task still reschedules.
        if (count > 0) {
            // Post-increment: with 3 pages, element = 0,1,2,3 gives pages 0,1,2,0.
            val next = (index.element++) % count
            pager.setCurrentItem(next, true)
        }

        handler.postDelayed(this, delay)
    }
}
