/*
 * Toggles the checked state of a profile type when any part of its row is tapped in a
 * BaseQuickAdapter list, then redraws only that row.
 */
package com.fentador.yourappuser

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentador.R
import com.fentador.model.ProfileTypeModel

import java.util.ArrayList

class ProfileTypeClickListener(private val list: ArrayList<ProfileTypeModel>) : com.chad.library.adapter.base.listener.OnItemClickListener() {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemChildClick(adapter, view, position)
        // The position is checked against the adapter's data size, but the held list is indexed
        // with it too, so both must have the same order and length.
        if (adapter != null && position < adapter.getData().size) {
            when (view!!.id) {
                R.id.card_all_profile_type, R.id.relative_profile_type, R.id.txt_select_name, R.id.img_check_box -> {
                    val item = adapter.getData()[position] as ProfileTypeModel
                    // The new value is the inverse of the adapter item's state and is written into
                    // the held list, which is what later readers of the selection see.
                    list[position].isChecked = !item.isChecked;
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {}
}
