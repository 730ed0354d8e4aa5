/*
 * Binds state names into a single-choice list. Only the row whose layout position equals
 * selectedPosition shows its selection and right-arrow icons, and the arrow is tinted blue on
 * every row.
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

public class StateSelectionAdapter extends BaseQuickAdapter<State, BaseViewHolder> {

    private Context context;
    /**
     * -1 matches no row, so nothing is marked at first.
     */
    private int selectedPosition = -1;

    public StateSelectionAdapter(Context context, List<State> contactList) {
        super(R.layout.raw_selection, contactList);
        this.context = context;
    }

    /**
     * Only stores the value, so the caller must refresh the list for the mark to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, State model) {
        helper.setText(R.id.txt_name, model.getStateName());
        // Both icons are set in both branches, so a recycled row never keeps a stale mark.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
            helper.setGone(R.id.img_right, true);
        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setGone(R.id.img_right, false);
        }
        ((ImageView) helper.getView(R.id.img_right)).setColorFilter(ContextCompat.getColor(context, R.color.blue_color), PorterDuff.Mode.SRC_ATOP);

    }
}
