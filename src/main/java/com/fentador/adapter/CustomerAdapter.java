/*
 * Binds organisation rows: each bind wires the view-details and header taps to the adapter's
 * child-click listener and tints the sub-menu icon green. No row text is set here, and the
 * constructor only loads a medium typeface into a span.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.OrganizationModel;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.ArrayList;

public final class CustomerAdapter extends BaseQuickAdapter<OrganizationModel, BaseViewHolder> {

    public CustomerAdapter(Context mContext,ArrayList<OrganizationModel> data) {
        super(R.layout.raw_customer, data);
        Typeface mtypeface = Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.hind_vadodara_medium));
        new CustomTypefaceSpan("", mtypeface);
    }

    /**
     * Rebinds every row through notifyDataSetChanged, whatever position is passed.
     */
    public final void refresh(int position) {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, OrganizationModel organizationModel) {
        // Taps on both views reach the child-click listener; the sub-menu icon is then tinted
        // green with SRC_ATOP, which keeps its shape and replaces its colours.
        helper.addOnClickListener(R.id.btn_view_dtls);
        helper.addOnClickListener(R.id.btn_header);
        ((ImageView) helper.getView(R.id.img_sub_menu)).setColorFilter(ContextCompat.getColor(mContext, R.color.green), PorterDuff.Mode.SRC_ATOP);
    }

    public final void onStateChanged(boolean z) {
    }
}
