/*
 * Binds each PaymentModel to one subscription-plan card from raw_payment_mode_new, showing price,
 * description, an optional discount, validity, tax text, and a plan name, message and icon chosen
 * by plan id. BaseQuickAdapter calls convert for each row it binds. Taps on the pay button go to
 * the adapter's child-click listener, not to this class.
 */
package com.fentador.payment;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.model.PaymentModel;

import java.util.List;

public final class PaymentModeAdapter extends BaseQuickAdapter<PaymentModel, BaseViewHolder> {

    public PaymentModeAdapter(Context context, List<? extends PaymentModel> data) {
        super(R.layout.raw_payment_mode_new, (List<PaymentModel>) data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentModel model) {
        helper.setText(R.id.txt_price, String.valueOf(model.getPrice()) + "/-");
        helper.setText(R.id.txt_desc, model.getDescription());
        // The discount view is shown only when the discount is positive. For example, 100 gives "
        // ₹100 " followed by the discount_hdr string, while 0 or less hides the view and clears
        // its text.
        helper.setGone(R.id.txt_discount, model.getDiscount() > 0);
        helper.setText(R.id.txt_discount, model.getDiscount() > 0 ? " ₹" + model.getDiscount() + " " + mContext.getString(R.string.discount_hdr) : "");
        helper.setText(R.id.txt_valid_days, model.getPlanType());
        helper.setText(R.id.txt_gst, model.getTaxDetails());
        helper.addOnClickListener(R.id.btn_pay_now);


        TextView txt_plan_name = (TextView) helper.getView(R.id.txt_plan_name);
        // Plan id 1 is treated as quarterly. Every other id, not just 2, gets the yearly name,
        // message and icon.
        if (model.getPlanId() == 1) {
            helper.setText(R.id.txt_plan_name, mContext.getString(R.string.quaterly));
            // The model's information text wins. The built-in message is used only when
            // StringUtils reports that text empty.
            helper.setText(R.id.txt_subscription_msg, StringUtils.isEmpty(model.getInformation()) ? mContext.getString(R.string.quaterly_subsricption_msg) : model.getInformation());
            txt_plan_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_quaterly, 0, 0, 0);
        } else {
            helper.setText(R.id.txt_plan_name, mContext.getString(R.string.yearly));
            helper.setText(R.id.txt_subscription_msg, StringUtils.isEmpty(model.getInformation()) ? mContext.getString(R.string.annual_subscription_msg) : model.getInformation());
            txt_plan_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_premium, 0, 0, 0);
        }
    }
}
