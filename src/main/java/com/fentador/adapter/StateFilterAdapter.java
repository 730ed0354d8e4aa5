/*
 * Renders states as a filter list in which each row shows the state name and a checkbox reflecting
 * the state's check flag. A tinted icon sits on the right of each row.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.State;

import java.util.List;

public final class StateFilterAdapter extends BaseQuickAdapter<State, BaseViewHolder> {

    public StateFilterAdapter(Context mContext, List<? extends State> data) {
        // The wildcard list is cast unchecked to List<State> so lists of State subtypes can be
        // passed in; a cast does not copy the list.
        super(R.layout.raw_selection_filter, (List<State>) data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, State state) {

        helper.setText(R.id.txt_customer_name, state.getStateName());
        // The checkbox button is always shown, and only its image changes with isCheck.
        helper.setGone(R.id.btn_view_det, true);

        if (state.isCheck())
            helper.setImageResource(R.id.btn_view_det, R.drawable.ic_checkbox_active);
        else
            helper.setImageResource(R.id.btn_view_det, R.drawable.ic_checkbox);

        ImageView imageView = helper.getView(R.id.img_right);
        imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.blue_color), PorterDuff.Mode.SRC_ATOP);
    }
}
