package com.fentador.order;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.b;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.CustomerModel;
import com.fentador.model.SharedOrderHistoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Two row types, order and share, each with its own layout. Share rows nest a CustomerAdapter list
 * of customers or agents.
 */
public final class SharedOrderHistoryAdapter extends b<SharedOrderHistoryModel, d_2> {
    public static int TYPE_ORDER;
    public static int TYPE_SHARE;

    static {
        new Companion(null);
        // These values must match the view types registered in the constructor and compared in
        // a().
        TYPE_ORDER = 1;
        TYPE_SHARE = 2;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(h.t.c.f_2 defaultConstructorMarker) {
            this();
        }
    }

    public SharedOrderHistoryAdapter(Context mContext, List<SharedOrderHistoryModel> data) {
        super(data);
        h.t.c.i_2.c(mContext, "mContext");
        h.t.c.i_2.c(data, "data");
        // A row whose type is neither of these two gets nothing bound below.
        e(TYPE_ORDER, R.layout.raw_or);
        e(TYPE_SHARE, R.layout.raw_share_history);
    }

    @Override
    protected void a(d_2 baseViewHolder, SharedOrderHistoryModel sharedOrderHistoryModel) {
        h.t.c.i_2.a(baseViewHolder);
        int type = baseViewHolder.h();
        if (type == TYPE_ORDER) {
            baseViewHolder.c(R.id.start_date, true);
            baseViewHolder.c(R.id.total_share_history, false);
            h.t.c.i_2.a(sharedOrderHistoryModel);
            baseViewHolder.a(R.id.start_date, sharedOrderHistoryModel.getCreatedDate());
        } else if (type == TYPE_SHARE) {
            h.t.c.i_2.a(sharedOrderHistoryModel);
            baseViewHolder.a(R.id.main_txt, "Ref No-" + sharedOrderHistoryModel.getIndexNumer() + "\n" + sharedOrderHistoryModel.getDesignCount());

            Integer totalCustomersAgents = sharedOrderHistoryModel.getTotalCustomersAgents();
            h.t.c.i_2.a(totalCustomersAgents);
            baseViewHolder.a(R.id.txt_total_design_shared, String.valueOf(totalCustomersAgents.intValue()));

            Integer totalVisit = sharedOrderHistoryModel.getTotalVisit();
            h.t.c.i_2.a(totalVisit);
            baseViewHolder.a(R.id.txt_total_visit, String.valueOf(totalVisit.intValue()));

            Integer totalOrderPlaced = sharedOrderHistoryModel.getTotalOrderPlaced();
            h.t.c.i_2.a(totalOrderPlaced);
            baseViewHolder.a(R.id.txt_total_order_placed, String.valueOf(totalOrderPlaced.intValue()));
            // isExpired 0 shows the active label, deactivate, bottom data and expiry hours. 1
            // shows only the expired label. Null or any other value hides all of them.
            Integer expiredActive = sharedOrderHistoryModel.isExpired();
            baseViewHolder.c(R.id.txt_active, expiredActive != null && expiredActive.intValue() == 0);
            Integer expiredExpired = sharedOrderHistoryModel.isExpired();
            baseViewHolder.c(R.id.txt_expired, expiredExpired != null && expiredExpired.intValue() == 1);
            Integer expiredDeactivate = sharedOrderHistoryModel.isExpired();
            baseViewHolder.c(R.id.txt_deactivate, expiredDeactivate != null && expiredDeactivate.intValue() == 0);
            Integer expiredBottom = sharedOrderHistoryModel.isExpired();
            baseViewHolder.c(R.id.rel_bottom_data, expiredBottom != null && expiredBottom.intValue() == 0);

            Integer expiredHours = sharedOrderHistoryModel.isExpired();
            // With expireAfter 24, the text is the link_expire_after_hours string followed by "
            // 24". Otherwise it is empty.
            String expiredHoursText = (expiredHours != null && expiredHours.intValue() == 0) ? C.getString(R.string.link_expire_after_hours) + " " + sharedOrderHistoryModel.getExpireAfter() : "";
            baseViewHolder.a(R.id.txt_expiry_hours, expiredHoursText);

            boolean z = false;
            baseViewHolder.c(R.id.txt_deactivate);

            // The public icon is shown only when is_public() equals 1.
            baseViewHolder.c(R.id.img_public_design, sharedOrderHistoryModel.is_public() == 1 ? true : z);
            RecyclerView rvCustomer = baseViewHolder.d(R.id.rv_customer);
            h.t.c.i_2.b(rvCustomer, "rvCustomer");
            rvCustomer.setLayoutManager(new LinearLayoutManager(C));
            rvCustomer.setNestedScrollingEnabled(false);
            Context mContext = C;
            h.t.c.i_2.b(mContext, "mContext");
            ArrayList<CustomerModel> customerList = sharedOrderHistoryModel.getCustomerList();
            Integer custType = sharedOrderHistoryModel.getCustType();
            h.t.c.i_2.a(custType);
            // custType selects the placeholder image in the nested list: 0 for customers, any
            // other value for agents.
            rvCustomer.setAdapter(new CustomerAdapter(mContext, customerList, custType.intValue()));
        }
    }
}
