/*
 * Binds one quantity row per design entry, filling four text views with the given, settled,
 * pending and received quantities, each formatted by AppUtils.formatDecimalTwo. It is the
 * innermost list, created by KarigarDesignAdapter for each design that has entries.
 */
package com.fentador.report.billingreport;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.R;
import com.fentador.model.KarigarBillingDesignModel;
import com.fentador.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class KarigarQuantityAdapter extends BaseQuickAdapter<KarigarBillingDesignModel, BaseViewHolder> {


    public KarigarQuantityAdapter(Context mContext, List<KarigarBillingDesignModel> data) {
        super(R.layout.raw_karigar_bill_item, data);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(data, "data");

    }

    @Override
    protected void convert(BaseViewHolder helper, KarigarBillingDesignModel billModel) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(billModel, "billModel");

        Double designOrderQuantity = billModel.getDesignOrderQuantity();
        // Each quantity is checked before formatting, and a null value throws instead of being
        // shown, so a row binds only when all four quantities are non-null.
        Intrinsics.checkNotNull(designOrderQuantity);
        helper.setText(R.id.txt_given_value, AppUtils.formatDecimalTwo(designOrderQuantity));
        Double settleQuantity = billModel.getSettleQuantity();
        Intrinsics.checkNotNull(settleQuantity);
        helper.setText(R.id.txt_settle_value, AppUtils.formatDecimalTwo(settleQuantity));
        // The pending view shows the remaining quantity carried by the model, not a value worked
        // out here from the given and settled figures.
        Double remainingQuantity = billModel.getRemainingQuantity();
        Intrinsics.checkNotNull(remainingQuantity);
        helper.setText(R.id.txt_pending_value, AppUtils.formatDecimalTwo(remainingQuantity));
        Double recieveQuantity = billModel.getRecieveQuantity();
        Intrinsics.checkNotNull(recieveQuantity);
        helper.setText(R.id.txt_received_value, AppUtils.formatDecimalTwo(recieveQuantity));
    }

}
