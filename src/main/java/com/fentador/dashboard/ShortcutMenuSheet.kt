/*
 * Shows a dialog fragment listing menu entries in a RecyclerView and reports the chosen entry's
 * id, or a cancel, to a caller-set listener. setMenus must be called before the view is created,
 * because setupMenuList reads the menus only once, from onViewCreated. An empty list hides the
 * RecyclerView. Selection fires only for clicks on the lnrChildMain child view.
 */
package com.fentador.dashboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentador.designCatalog.ShareMenuAdapter
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentador.R
import com.fentador.model.MenuModel

class ShortcutMenuSheet : DialogFragment() {
    private var menus: List<MenuModel>? = ArrayList()
    private var listener: ShortcutSheetListener? = null

    fun setListener(listener: ShortcutSheetListener) {
        this.listener = listener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs only when the dialog is cancelled, such as by a back press or an outside touch, not
        // when dismiss() is called.
        listener?.onSheetDismissed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.dashboard_shortcut_menu_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            dialog!!.window!!.setGravity(8388613)
            val back = ColorDrawable(0)
            // A transparent background inset by 30, 60, 60 and 0 px on the left, top, right and
            // bottom gives the sheet margins from the screen edges.
            val inset = InsetDrawable(back, 30, 60, 60, 0)
            dialog!!.window!!.setBackgroundDrawable(inset)
        } catch (ignore: NullPointerException) {
            // dialog or its window is not available; keep the default look
        }
        setupMenuList()
    }

    private fun setupMenuList() {
        val rvMenu: RecyclerView = requireView().findViewById(R.id.rvMenu)
        rvMenu.layoutManager = LinearLayoutManager(context)
        if (menus!!.isNotEmpty()) {
            val shortcutAdapter = ShareMenuAdapter(context, menus!!)
            requireView().findViewById<RecyclerView>(R.id.rvMenu).adapter = shortcutAdapter
            // Item-child clicks arrive here; only the lnrChildMain view is handled, and the id is
            // read from the adapter's data at that position.
            shortcutAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->
                val menuModel: MenuModel
                when (view.id) {
                    R.id.lnrChildMain -> {
                        menuModel = adapter!!.data.get(position) as MenuModel
                        listener?.onShortcutSelected(shortcutAdapter.data.get(position).id)
                    }
                }
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvMenu).visibility = View.GONE
        }
    }

    /**
     * Stores the list for the next setupMenuList run; calling it after the view exists does not
     * refresh the shown list.
     */
    fun setMenus(menus: List<MenuModel>?) {
        this.menus = menus
    }

    interface ShortcutSheetListener {
        fun onShortcutSelected(menuId: Int?)
        fun onSheetDismissed()
    }
}
