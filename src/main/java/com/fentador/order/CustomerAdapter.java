package com.fentador.order;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.CustomerModel;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;

/**
 * One row per customer, with name and photo. customerType picks the placeholder drawable used
 * while the photo loads.
 */
public final class CustomerAdapter extends c_2<CustomerModel, d_2> {
    private final int customerType;

    public CustomerAdapter(Context mContext, ArrayList<CustomerModel> data, int customerType) {
        super(R.layout.raw_share_history_child, data);
        h.t.c.i_2.c(mContext, "mContext");
        h.t.c.i_2.c(data, "data");
        this.customerType = customerType;
    }

    @Override
    protected void a(final d_2 helper, final CustomerModel model) {
        h.t.c.i_2.c(helper, "helper");
        h.t.c.i_2.a(model);
        helper.a(R.id.main_txt, model.getCustomerName());
        final ImageView imgProfile = (ImageView) helper.d(R.id.img);
        // An entry whose photo is "more" shows its name but loads no image. Type 0 uses the
        // customer placeholder, and any other type uses the agent placeholder.
        if (!model.getPhoto().equals("more")) {
            if (customerType == 0) {
                AppUtils.loadImage(C, model.getPhoto(), imgProfile, R.drawable.ic_blank_state_customers);
            } else {
                AppUtils.loadImage(C, model.getPhoto(), imgProfile, R.drawable.ic_agents_blank_state);
            }
        }
    }
}
