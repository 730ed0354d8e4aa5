package com.fentador.banner

import android.os.Handler
import androidx.viewpager.widget.ViewPager
import h.t.c.l_2

class AutoScrollTask(
    private val pager: ViewPager,
    private val index: l_2,
    private val handler: Handler,
    private val delay: Long
) : Runnable {
    override fun run() {
        val count: Int = pager.getAdapter()?.a()?: 0

        if (count > 0) {
            // Post-increment: with 3 pages, e = 0,1,2,3 gives pages 0,1,2,0.
            val next = (index.e++) % count
            pager.a(next, true)
        }

        // Reposts itself even with no pages; remove it from the handler to stop.
        handler.postDelayed(this, delay)
    }
}
