/*
 * Shows a list of payment-mode labels and highlights at most one of them, chosen by a position set
 * from outside. Binding compares each row's layout position with the stored position and picks the
 * selected or unselected background and text colour to match.
 */
package com.fentador.invoice;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;

import java.util.List;

public final class PaymentModeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 matches no layout position, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public PaymentModeAdapter(Context context, List<String> data) {
        super(R.layout.raw_unit_type, data);
    }

    /**
     * Only stores the value and does not refresh the list, so rows already bound keep their look
     * until they are bound again.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.txt_type, item);
        // Each bind sets both background and text colour in either branch, so a recycled row never
        // keeps the look of its last item.
        if (this.selectedPosition == helper.getLayoutPosition()) {
            helper.setBackgroundRes(R.id.txt_type, R.drawable.selected_intro_bg);
            helper.setTextColor(R.id.txt_type, ContextCompat.getColor(mContext, R.color.white));
        } else {
            helper.setBackgroundRes(R.id.txt_type, R.drawable.intro_skip_bg);
            helper.setTextColor(R.id.txt_type, ContextCompat.getColor(mContext, R.color.colorAccent));
        }
    }
}
