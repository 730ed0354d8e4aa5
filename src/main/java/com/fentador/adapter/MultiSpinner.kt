package com.fentador.adapter

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import com.fentador.R
import com.fentador.logging.Logger

/**
 * MultiSpinner extends an ordinary Android Spinner, but on the display in the dismissed
 * state, it is showing all the items that are currently marked selected.
 * In the opened state a listener is supplied which is informed about user selections.
 */
class MultiSpinner : AppCompatSpinner, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {
    /**
     * Indexed in parallel with items and created by performClick when unset, since performClick
     * and onCancel dereference it with !!.
     */
    private var checkedItems: BooleanArray? = null
    private var selectAll = false
    private var selectionListener: SelectionListener? = null
    private var items: List<String>? = ArrayList()
    private var allItems: List<String>? = ArrayList()//list of all items
    private var selectedItems: List<String> = ArrayList()

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * SelectionListener interface.
     * Provides the means for informing an object about the changes in selections
     */
    interface SelectionListener {
        fun onSelectionChanged(checkedItems: BooleanArray?, selectedItems: List<String>)
    }

    /**
     * Allows the user to open the items' list
     */
    override fun performClick(): Boolean {
        val builder = AlertDialog.Builder(context)
        val entries = items!!.toTypedArray<CharSequence>()
        if (checkedItems == null) {
            checkedItems = BooleanArray(entries.size)
        }
        builder.setMultiChoiceItems(entries, checkedItems!!, this)
        builder.setTitle(context.getString(R.string.show_office))
        // OK cancels instead of dismissing so that onCancel runs and applies the selection.
        builder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
        builder.setOnCancelListener(this)
        builder.show()
        return true
    }

    /**
     * Method implementation that allows selection and de-selection of items
     */
    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        // Row 0 acts as the select-all row. It only sets selectAll and leaves checkedItems[0]
        // unchanged.
        if (which == 0) {
            for (i in items!!.indices) {
                selectAll = isChecked
            }
        } else {
            checkedItems!![which] = isChecked
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        selectedItems = ArrayList()
        val sb = StringBuffer()
        var needsTrunc = false
        for (i in items!!.indices) {
            if (checkedItems!![i]) {
                sb.append(items!![i]).append(", ")
            } else {
                needsTrunc = true
            }
        }
        var result: String
        if (needsTrunc && !selectAll) {
            result = sb.toString()
            // Drops the trailing ", ". Example: A and B checked gives "A, B, ", then "A, B".
            if (result.length > 2) {
                result = result.substring(0, result.length - 2)
            }
        } else {
            // With every row checked or select-all on, the summary lists every entry in allItems.
            result = allItems!!.joinToString(",")
        }
        // Splits on commas with any surrounding spaces. The trailing empty strings are dropped, so
        // no checked rows gives an empty list.
        selectedItems = listOf(*result.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
        Logger.logErrorTrace("selectedItems = $selectedItems")
        // The spinner then holds a single entry, the summary text.
        val adapterSpinner = ArrayAdapter(context, android.R.layout.simple_spinner_item, arrayOf(result))
        adapter = adapterSpinner
        selectionListener?.onSelectionChanged(checkedItems, selectedItems)
    }

}
