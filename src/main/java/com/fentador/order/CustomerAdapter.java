/*
 * Binds each customer or agent row to its name and profile image. The blank-state placeholder is
 * picked by the customer type the adapter was built with, and a photo value of "more" marks a row
 * that shows no image.
 */
package com.fentador.order;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.CustomerModel;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;

public final class CustomerAdapter extends BaseQuickAdapter<CustomerModel, BaseViewHolder> {
    private final int customerType;

    public CustomerAdapter(Context mContext, ArrayList<CustomerModel> data, int customerType) {
        super(R.layout.raw_share_history_child, data);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mContext, "mContext");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        this.customerType = customerType;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CustomerModel model) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(helper, "helper");
        kotlin.jvm.internal.Intrinsics.checkNotNull(model);
        helper.setText(R.id.main_txt, model.getCustomerName());
        final ImageView imgProfile = (ImageView) helper.getView(R.id.img);
        // A photo of "more" clears any image a recycled row still holds. getPhoto() must not be
        // null, since equals is called on it.
        if (!model.getPhoto().equals("more")) {
            // Type 0 uses the customer placeholder, and any other value uses the agents
            // placeholder.
            if (customerType == 0) {
                AppUtils.loadImage(mContext, model.getPhoto(), imgProfile, R.drawable.ic_blank_state_customers);
            } else {
                AppUtils.loadImage(mContext, model.getPhoto(), imgProfile, R.drawable.ic_agents_blank_state);
            }
        } else {
            imgProfile.setImageDrawable(null);
        }
    }
}
