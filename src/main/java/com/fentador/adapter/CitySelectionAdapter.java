/*
 * Binds city names into a selectable list row, in one of two modes chosen by the public
 * multiSelect flag. In multi-select mode each row shows a checkbox image drawn from the city's own
 * check state. Otherwise a single row, the one whose layout position equals selectedPosition,
 * shows its selection and right-arrow icons.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.CityMasters;

import java.util.List;

public class CitySelectionAdapter extends BaseQuickAdapter<CityMasters, BaseViewHolder> {

    private Context context;
    /**
     * -1 matches no row, so no city starts selected.
     */
    private int selectedPosition = -1;
    public boolean multiSelect = false;

    public CitySelectionAdapter(Context context, List<CityMasters> contactList) {
        super(R.layout.raw_selection_filter, contactList);
        this.context = context;
    }

    /**
     * Only stores the position, so the caller has to refresh the list before the mark moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityMasters model) {
        helper.setText(R.id.txt_name, model.getCityName());
        // setGone shows the view when its flag is true and hides it otherwise, so img_selction
        // appears only in multi-select mode.
        helper.setGone(R.id.img_selction, multiSelect);
        if (multiSelect) {
            if (model.isCheck())
                helper.setImageResource(R.id.img_selction, R.drawable.ic_checkbox_active);
            else
                helper.setImageResource(R.id.img_selction, R.drawable.ic_checkbox);
        } else {
            // Both icons are set in either branch, so a recycled row drops a mark left from an
            // earlier bind.
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setGone(R.id.img_selection, true);
                helper.setGone(R.id.img_right, true);
            } else {
                helper.setGone(R.id.img_selection, false);
                helper.setGone(R.id.img_right, false);
            }
        }
        ((ImageView) helper.getView(R.id.img_right)).setColorFilter(ContextCompat.getColor(context, R.color.blue_color), PorterDuff.Mode.SRC_ATOP);

    }
}
