/*
 * Shows each business-insight model as a list row. The image view is made visible and loaded from
 * the customer image, with a fallback drawable from getTrendingIcon, and then the title and
 * description are set. One child view is registered for clicks, which the base adapter reports
 * through its item-child click listener.
 */
package com.fentador.businessinsight.showme;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.BussinessInsightModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class BusinessInsightAdapter extends BaseQuickAdapter<BussinessInsightModel, BaseViewHolder> {
    public BusinessInsightAdapter(Context mContext, List<BussinessInsightModel> list) {
        super(R.layout.raw_bussiness_insight, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BussinessInsightModel model) {
        helper.addOnClickListener(2131298311);
        // The boolean passed to setGone is a visible flag: true shows the view and false removes
        // it from layout. Here one view is removed and the image is shown.
        helper.setGone(2131297570, false);
        helper.setGone(R.id.img_design, true);
        // The fallback drawable depends on helper.getLayoutPosition() rather than on the model.
        AppUtils.loadImage(mContext, model.getCustomer_image(), (ImageView) helper.getView(R.id.img_design), getTrendingIcon(helper.getLayoutPosition()));
        helper.setText(2131299878, model.getInsightTitle());
        helper.setText(R.id.txt_desc, model.getContent());
    }

    // Placeholder drawable for the insight at the given position
    public final int getTrendingIcon(int position) {
        // Positions 0 to 8 map to fixed drawables; for example, position 5 gives
        // trending_active_custom. Position 9 or more, or a negative position, returns 0.
        switch (position) {
            case 0:
            case 5:
            case 6:
                return R.drawable.trending_active_custom;
            case 1:
            case 7:
                return R.drawable.trendng_inactive_customer;
            case 2:
            case 3:
                return R.drawable.trending_active_design;
            case 4:
                return R.drawable.trending_inactive_design;
            case 8:
                return R.drawable.trending_salesman;
            default:
                return 0;
        }
    }
}
