package com.fentador.yourappuser

import android.view.View

import com.chad.library.a.a.c_2
import com.fentador.R
import com.fentador.model.ProfileTypeModel

import java.util.ArrayList

class ProfileTypeClickListener(private val list: ArrayList<ProfileTypeModel>) : com.chad.library.a.a.h.a() {
    override fun a(adapter: c_2<*, *>?, view: View?, position: Int) {
        super.a(adapter, view, position)
        if (adapter != null && position < adapter.f().size) {
            when (view!!.id) {
                R.id.card_all_profile_type, R.id.relative_profile_type -> {
                    val item = adapter.f()[position] as ProfileTypeModel
                    list[position].setChecked(!item.isChecked);
                    adapter.e(position);
                }
            }
        }
    }

    override fun e(adapter: c_2<*, *>?, view: View?, position: Int) {}
}
