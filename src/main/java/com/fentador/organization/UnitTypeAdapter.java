/*
 * Shows unit types as labelled chips and highlights the selected ones. The selection rule depends
 * on the mode given at construction: mode 0 compares the row's position with a stored index, and
 * mode 1 reads each item's own flag.
 */
package com.fentador.organization;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.TextView;
import com.fentador.R;

import java.util.List;

public class UnitTypeAdapter extends BaseQuickAdapter<UnitType, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime. Any value other than 0 or 1 sets only the label text.
     */
    private int mode;
    private Context context;
    /**
     * The starting value of -1 matches no row, since layout positions begin at 0.
     */
    private int selectedPosition = -1;

    public UnitTypeAdapter(Context mContext, List<UnitType> data, final int mode) {
        super(R.layout.raw_unit_type, data);


        this.mode = mode;
        this.context = mContext;

    }


    @Override
    protected void convert(BaseViewHolder helper, UnitType taskModel) {


        helper.setText(R.id.txt_type, taskModel.getLabel());

        TextView txtType = ((TextView) helper.getView(R.id.txt_type));


        // Each mode sets both the background and the text colour in both cases, so a recycled row
        // drops any highlight from its previous item.
        if (mode == 0)// single selection by position
        {
            // The layout position is compared, so the highlight follows a place in the list, not a
            // particular item.
            if (selectedPosition == helper.getLayoutPosition()) {

                helper.setBackgroundRes(R.id.txt_type,R.drawable.selected_intro_bg);
                helper.setTextColor(R.id.txt_type, ContextCompat.getColor(context,R.color.white));
            } else {
                helper.setBackgroundRes(R.id.txt_type,R.drawable.intro_skip_bg);
                helper.setTextColor(R.id.txt_type, ContextCompat.getColor(context,R.color.colorAccent));
            }
        } else if (mode == 1)// selection by the item's own flag
        {
            // In this mode the highlight follows the item, so it stays with that item if the list
            // is reordered.
            if (taskModel.isSelected()) {
                helper.setBackgroundRes(R.id.txt_type,R.drawable.selected_intro_bg);
                helper.setTextColor(R.id.txt_type, ContextCompat.getColor(context,R.color.white));
            } else {
                helper.setBackgroundRes(R.id.txt_type,R.drawable.intro_skip_bg);
                helper.setTextColor(R.id.txt_type, ContextCompat.getColor(context,R.color.colorAccent));
            }
        }
    }
}
