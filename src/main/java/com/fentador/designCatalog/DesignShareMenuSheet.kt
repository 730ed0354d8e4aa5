/*
 * Shows a bottom sheet with a title, a close icon and a list of menu items drawn by
 * ShareMenuAdapter. When a row is tapped, the id of its MenuModel is passed to the registered
 * MenuItemListener. setMenuList and setListener must be called before the view is created:
 * setupViews reads menuList once, and a click with no listener set throws.
 */
package com.fentador.designCatalog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fentador.R
import com.fentador.model.MenuModel
import kotlinx.android.synthetic.main.design_share_menu_sheet.*

open class DesignShareMenuSheet : BottomSheetDialogFragment() {

    private var listener: MenuItemListener? = null
    private var menuList: List<MenuModel> = ArrayList()

    interface MenuItemListener {
        fun onMenuItemSelected(menuId: Int?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built with getTheme, so it uses R.style.BottomSheetDialogTheme.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.design_share_menu_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    private fun setupViews() {
        // Set title text
        txtTitle!!.text = getString(R.string.more)

        // Setup RecyclerView
        rvMenu!!.layoutManager = LinearLayoutManager(requireActivity())
        val menuAdapter = ShareMenuAdapter(requireActivity(), menuList)
        rvMenu!!.adapter = menuAdapter

        // Handle item click
        menuAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.lnrChildMain) {
                // Guards against a click position outside the adapter's data before that item is
                // read.
                if (position < adapter!!.data.size) {
                    listener!!.onMenuItemSelected(
                        (adapter.data[position] as MenuModel).id
                    )
                }
            }
        }

        // Close dialog on close button click
        iconClose!!.setOnClickListener { dismiss() }
    }

    fun setListener(listener: MenuItemListener) {
        this.listener = listener
    }

    fun setMenuList(prepareDataTOBottomSheet: List<MenuModel>) {
        this.menuList = ArrayList()
        // The sheet keeps the caller's list reference; the empty ArrayList set just before is
        // replaced at once.
        this.menuList = prepareDataTOBottomSheet
    }
}
