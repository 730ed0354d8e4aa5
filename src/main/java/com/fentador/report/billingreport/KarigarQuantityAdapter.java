package com.fentador.report.billingreport;

import android.content.Context;

import com.chad.library.a.a.BaseViewHolder;
import com.chad.library.a.a.c_2;
import com.fentador.R;
import com.fentador.model.KarigarBillingDesignModel;
import com.fentador.utils.AppUtils;

import h.t.c.Intrinsics;

import java.util.List;

/**
 * One row per design, showing given, settled, pending and received quantities, each formatted by
 * formatDecimalTwo.
 */
public final class KarigarQuantityAdapter extends c_2<KarigarBillingDesignModel, BaseViewHolder> {


    /**
     * The context is not kept, because binding these rows needs none.
     */
    public KarigarQuantityAdapter(Context mContext, List<KarigarBillingDesignModel> data) {
        super(R.layout.raw_karigar_bill_item, data);
        Intrinsics.c(mContext, "mContext");
        Intrinsics.c(data, "data");

    }

    @Override
    protected void a(BaseViewHolder helper, KarigarBillingDesignModel billModel) {
        Intrinsics.c(helper, "helper");
        Intrinsics.c(billModel, "billModel");

        // All four values come from the model as they are. Pending is not worked out here from the
        // other three.
        Double designOrderQuantity = billModel.getDesignOrderQuantity();
        Intrinsics.a(designOrderQuantity);
        helper.a(R.id.txt_given_value, AppUtils.formatDecimalTwo(designOrderQuantity));
        Double settleQuantity = billModel.getSettleQuantity();
        Intrinsics.a(settleQuantity);
        helper.a(R.id.txt_settle_value, AppUtils.formatDecimalTwo(settleQuantity));
        Double remainingQuantity = billModel.getRemainingQuantity();
        Intrinsics.a(remainingQuantity);
        helper.a(R.id.txt_pending_value, AppUtils.formatDecimalTwo(remainingQuantity));
        Double recieveQuantity = billModel.getRecieveQuantity();
        Intrinsics.a(recieveQuantity);
        helper.a(R.id.txt_received_value, AppUtils.formatDecimalTwo(recieveQuantity));
    }

}
