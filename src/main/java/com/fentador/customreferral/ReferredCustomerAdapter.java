/*
 * Binds each ReferredCustomerModel to one row of the raw_referred_customer layout in a
 * BaseQuickAdapter list. The constructor loads two font assets once and wraps them in spans.
 * convert then builds each labelled field by joining a label span in the content text color with a
 * value span in the accent color, so every row reuses the same two span objects. Timestamps from
 * the model are reformatted for display, and the subscription line appears only for one status
 * value.
 */
package com.fentador.customreferral;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.ReferredCustomerModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class ReferredCustomerAdapter extends BaseQuickAdapter<ReferredCustomerModel, BaseViewHolder> {

    /**
     * Regular-weight span for the field labels, created once per adapter so binding rows never
     * reloads the font asset.
     */
    private CustomTypefaceSpan labelTypeface;
    /**
     * Medium-weight span applied to every field value.
     */
    private CustomTypefaceSpan valueTypeface;

    public ReferredCustomerAdapter(Context mContext, List<ReferredCustomerModel> data) {
        super(R.layout.raw_referred_customer, data);
        // Typeface.createFromAsset reads the font file named by the string resource, so doing it
        // here rather than in convert keeps asset reads out of scrolling.
        labelTypeface = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.hind_vadodara_regular)));
        valueTypeface = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.hind_vadodara_medium)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.hind_vadodara_bold)));
    }

    @Override
    protected void convert(BaseViewHolder helper, ReferredCustomerModel customerModel) {
        helper.setText(R.id.txt_org_contact_person_name, customerModel.getContactpersonName());
        helper.setText(R.id.txt_status, customerModel.getCurrentStatus());

        // Timestamps arrive in the pattern yyyy-MM-dd'T'HH:mm:ss and are shown as two-digit day,
        // short month name and four-digit year. The subscription line below uses the same
        // conversion.
        helper.setText(R.id.txt_referred_date, TextUtils.concat(
                AppUtils.getColoredSpan(mContext, mContext.getResources().getString(R.string.referred_date) + ": ",
                        R.color.content_text_color, labelTypeface),
                AppUtils.getColoredSpan(mContext, AppUtils.formatDate(customerModel.getCreatedDateTime(),
                        "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.colorAccent, valueTypeface)));
        helper.setText(R.id.txt_mobile, TextUtils.concat(
                AppUtils.getColoredSpan(mContext, mContext.getResources().getString(R.string.mobile_number) + ": ",
                        R.color.content_text_color, labelTypeface),
                AppUtils.getColoredSpan(mContext, customerModel.getContactNumber(), R.color.colorAccent, valueTypeface)));
        Integer status = customerModel.getStatus();
        // A null status is treated like any value other than 4, so only status 4 shows the
        // subscription date. Both branches set visibility explicitly because recycled row views
        // would otherwise keep the previous customer's state.
        if (status == null || status.intValue() != 4) {
            helper.setGone(R.id.txt_sub_date, false);
        } else {
            helper.setGone(R.id.txt_sub_date, true);

            helper.setText(R.id.txt_sub_date, TextUtils.concat(
                    AppUtils.getColoredSpan(mContext, mContext.getResources().getString(R.string.subscription_date) + ": ",
                            R.color.content_text_color, labelTypeface),
                    AppUtils.getColoredSpan(mContext, AppUtils.formatDate(customerModel.getSubscribedDateTime(),
                            "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.colorAccent, valueTypeface)));
        }
        // The organization and city labels are followed by a space, not the colon separator used
        // for the lines above.
        helper.setText(R.id.txt_org_name, TextUtils.concat(
                AppUtils.getColoredSpan(mContext, mContext.getResources().getString(R.string.organization_name_title) + " ",
                        R.color.content_text_color, labelTypeface),
                AppUtils.getColoredSpan(mContext, customerModel.getReferredOrganizationName(), R.color.colorAccent,
                        valueTypeface)));
        helper.setText(R.id.txt_city, TextUtils.concat(
                AppUtils.getColoredSpan(mContext, mContext.getResources().getString(R.string.city) + " ",
                        R.color.content_text_color, labelTypeface),
                AppUtils.getColoredSpan(mContext, customerModel.getCityName(), R.color.colorAccent, valueTypeface)));
    }
}
