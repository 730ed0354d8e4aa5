/*
 * Adapts a plain list item click into an OnItemLongClickListener call with the clicked position;
 * with a null listener taps do nothing.
 */
package com.fentador.designCatalog

import android.view.View
import android.widget.AdapterView
import com.fentador.OnItemLongClickListener

internal class ItemClickForwarder(
    private val listener: OnItemLongClickListener?
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        listener?.onItemLongClick(position)
    }
}
