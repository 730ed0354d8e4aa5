/*
 * Passes a plain item click on an AdapterView to the given listener's long-click callback with
 * only the position; a null listener ignores clicks.
 */
package com.fentador.report.designwisestockreport

import android.view.View
import android.widget.AdapterView
import com.fentador.OnItemLongClickListener

internal class FilterItemClickListener(private val listener: OnItemLongClickListener?) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        listener?.onItemLongClick(position)
    }
}
