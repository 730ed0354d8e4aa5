/*
 * Binds ProfileTypeModel items to checkbox rows, where the checked state sets both the name colour
 * and the checkbox image. Taps on the name and on the checkbox view are reported as child clicks
 * so the host can toggle the state.
 */
package com.fentador.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.ProfileTypeModel;

import java.util.ArrayList;

public final class ProfileTypeAdapter extends BaseQuickAdapter<ProfileTypeModel, BaseViewHolder> {
    public ProfileTypeAdapter(Context mContext, ArrayList<ProfileTypeModel> data) {
        super(R.layout.raw_profile_type_selection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileTypeModel item) {
        helper.setText(R.id.txt_select_name, item.getProfile_type_name());
        helper.addOnClickListener(R.id.txt_select_name);
        helper.addOnClickListener(2131297369);
        // Checked rows get blue text and the active checkbox, unchecked rows the accent colour and
        // the empty checkbox. Both branches set both values, so a recycled row never keeps the
        // other state.
        if (item.isChecked()) {
            helper.setTextColor(R.id.txt_select_name, ContextCompat.getColor(mContext, R.color.blue_color));
            helper.setImageResource(2131297369, R.drawable.ic_checkbox_active);
        } else {
            helper.setTextColor(R.id.txt_select_name, ContextCompat.getColor(mContext, R.color.colorAccent));
            helper.setImageResource(2131297369, R.drawable.ic_checkbox);
        }
    }
}
