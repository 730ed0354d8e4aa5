/*
 * Shows a history list with two row kinds. Order rows show a creation date. Share rows sum up a
 * shared link: its counts, its expiry state and a nested list of the customers or agents it went
 * to. The constructor registers a layout for each TYPE_ value, and convert branches on that same
 * value to fill the row. Clicks on a share row's deactivate label go to the adapter's child-click
 * listener.
 */
package com.fentador.order;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.CustomerModel;
import com.fentador.model.SharedOrderHistoryModel;

import java.util.ArrayList;
import java.util.List;

public final class SharedOrderHistoryAdapter extends BaseMultiItemQuickAdapter<SharedOrderHistoryModel, BaseViewHolder> {
    public static int TYPE_ORDER;
    public static int TYPE_SHARE;
    /** The row type a model has until it is set: an order row (TYPE_ORDER). */
    public static final int DEFAULT_ITEM_TYPE = 1;

    static {
        new Companion(null);
        // These values must match the view types registered in the constructor and compared in
        // convert().
        TYPE_ORDER = 1;
        TYPE_SHARE = 2;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SharedOrderHistoryAdapter(Context mContext, List<SharedOrderHistoryModel> data) {
        super(data);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mContext, "mContext");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        addItemType(TYPE_ORDER, R.layout.raw_or);
        addItemType(TYPE_SHARE, R.layout.raw_share_history);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SharedOrderHistoryModel sharedOrderHistoryModel) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(baseViewHolder);
        int type = baseViewHolder.getItemViewType();
        // Order rows show start_date with the creation date and hide total_share_history.
        if (type == TYPE_ORDER) {
            baseViewHolder.setGone(R.id.start_date, true);
            baseViewHolder.setGone(R.id.total_share_history, false);
            kotlin.jvm.internal.Intrinsics.checkNotNull(sharedOrderHistoryModel);
            baseViewHolder.setText(R.id.start_date, sharedOrderHistoryModel.getCreatedDate());
        } else if (type == TYPE_SHARE) {
            kotlin.jvm.internal.Intrinsics.checkNotNull(sharedOrderHistoryModel);
            // An index of 12 and a design count of 3 give "Ref No-12" and "3" on two lines.
            baseViewHolder.setText(R.id.main_txt, "Ref No-" + sharedOrderHistoryModel.getIndexNumer() + "\n" + sharedOrderHistoryModel.getDesignCount());

            Integer totalCustomersAgents = sharedOrderHistoryModel.getTotalCustomersAgents();
            // Each of these counts must be non-null, or checkNotNull throws NullPointerException.
            kotlin.jvm.internal.Intrinsics.checkNotNull(totalCustomersAgents);
            baseViewHolder.setText(R.id.txt_total_design_shared, String.valueOf(totalCustomersAgents.intValue()));

            Integer totalVisit = sharedOrderHistoryModel.getTotalVisit();
            kotlin.jvm.internal.Intrinsics.checkNotNull(totalVisit);
            baseViewHolder.setText(R.id.txt_total_visit, String.valueOf(totalVisit.intValue()));

            Integer totalOrderPlaced = sharedOrderHistoryModel.getTotalOrderPlaced();
            kotlin.jvm.internal.Intrinsics.checkNotNull(totalOrderPlaced);
            baseViewHolder.setText(R.id.txt_total_order_placed, String.valueOf(totalOrderPlaced.intValue()));
            Integer expiredActive = sharedOrderHistoryModel.isExpired();
            // isExpired drives the status block. A value of 0 shows the active label, the
            // deactivate action, the bottom data and the expiry text. A value of 1 shows only the
            // expired label, and null hides them all.
            baseViewHolder.setGone(R.id.txt_active, expiredActive != null && expiredActive.intValue() == 0);
            Integer expiredExpired = sharedOrderHistoryModel.isExpired();
            baseViewHolder.setGone(R.id.txt_expired, expiredExpired != null && expiredExpired.intValue() == 1);
            Integer expiredDeactivate = sharedOrderHistoryModel.isExpired();
            baseViewHolder.setGone(R.id.txt_deactivate, expiredDeactivate != null && expiredDeactivate.intValue() == 0);
            Integer expiredBottom = sharedOrderHistoryModel.isExpired();
            baseViewHolder.setGone(R.id.rel_bottom_data, expiredBottom != null && expiredBottom.intValue() == 0);

            Integer expiredHours = sharedOrderHistoryModel.isExpired();
            // For isExpired 0 and expireAfter 24, the text is the link_expire_after_hours string,
            // a space, then 24. In every other case it is empty.
            String expiredHoursText = (expiredHours != null && expiredHours.intValue() == 0) ? mContext.getString(R.string.link_expire_after_hours) + " " + sharedOrderHistoryModel.getExpireAfter() : "";
            baseViewHolder.setText(R.id.txt_expiry_hours, expiredHoursText);

            boolean z = false;
            // Registers txt_deactivate as a child view whose clicks reach the adapter's item-child
            // click listener.
            baseViewHolder.addOnClickListener(R.id.txt_deactivate);

            // The public-design icon shows only when is_public() is 1.
            baseViewHolder.setGone(R.id.img_public_design, sharedOrderHistoryModel.is_public() == 1 ? true : z);
            RecyclerView rvCustomer = baseViewHolder.getView(R.id.rv_customer);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rvCustomer, "rvCustomer");
            rvCustomer.setLayoutManager(new LinearLayoutManager(mContext));
            rvCustomer.setNestedScrollingEnabled(false);
            Context mContext = this.mContext;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mContext, "mContext");
            ArrayList<CustomerModel> customerList = sharedOrderHistoryModel.getCustomerList();
            Integer custType = sharedOrderHistoryModel.getCustType();
            kotlin.jvm.internal.Intrinsics.checkNotNull(custType);
            // The nested CustomerAdapter picks its placeholder image from custType, which must be
            // non-null.
            rvCustomer.setAdapter(new CustomerAdapter(mContext, customerList, custType.intValue()));
        }
    }
}
