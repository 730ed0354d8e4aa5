/*
 * Shows a list of organizations, one card per UserModel. Each card has a labelled organization
 * name, how many months the organization has been active, and its logo. Fonts are loaded once in
 * the constructor and reused each time convert builds a row.
 */
package com.fentador.organization;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.UserModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

import java.util.List;

public final class OrganizationAdapter extends BaseQuickAdapter<UserModel, BaseViewHolder> {
    private CustomTypefaceSpan mediumSpan;
    private CustomTypefaceSpan regularSpan;

    public OrganizationAdapter(Context mContext, List<? extends UserModel> data) {
        // The cast lets a list of any UserModel subtype back the adapter, which reads its items
        // only as UserModel.
        super(R.layout.raw_organization, (List<UserModel>) data);

        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium)));
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular)));

    }

    @Override
    protected void convert(BaseViewHolder helper, UserModel user) {
        final CircleImageView logoView = (CircleImageView) helper.getView(R.id.img_org);
        // Clicks on the card go to the adapter's child-click listener, not its item-click
        // listener.
        helper.addOnClickListener(R.id.card_order_details);

        // mContext here is the base adapter's field, not the constructor parameter. Each line
        // joins a regular label with a medium, accent-coloured value.
        helper.setText(R.id.txt_org_name, TextUtils.concat(AppUtils.createStyledText(mContext, mContext.getString(R.string.org_name) + " ", R.color.content_text_color, regularSpan),

                AppUtils.createStyledText(mContext, user.getOrganizationName(), R.color.colorAccent, mediumSpan)));


        helper.setText(R.id.txt_using_since, TextUtils.concat(AppUtils.createStyledText(mContext, mContext.getString(R.string.using_since) + " ", R.color.content_text_color, regularSpan),

                AppUtils.createStyledText(mContext, user.getMonthActive() + " " + mContext.getString(R.string.mont), R.color.colorAccent, mediumSpan)));

        AppUtils.loadImage(mContext,user.getOrganizationLogo(),logoView,R.drawable.ic_organization_city);

    }
}
