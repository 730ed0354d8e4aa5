/*
 * Lists organization types, with each row showing the type's name and photo. A row is marked as
 * chosen when its check flag is set. Selection lives on the model, so rows redraw correctly after
 * scrolling as long as the flag is updated before the row is rebound.
 */
package com.fentador.organization;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.OrganizationTypeMasterModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

import java.util.List;

public final class SelectOrganizationTypeAdapter extends BaseQuickAdapter<OrganizationTypeMasterModel, BaseViewHolder> {

    public SelectOrganizationTypeAdapter(Context mContext, List<OrganizationTypeMasterModel> data) {
        super(R.layout.raw_select_organization_type, data);

        new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular)));


    }

    @Override
    protected void convert(BaseViewHolder helper, OrganizationTypeMasterModel user) {
        helper.setText(R.id.txt_org_name, user.getOrganizationName());
        final CircleImageView logoView = (CircleImageView) helper.getView(R.id.img_org);

        AppUtils.loadImage(mContext, user.getOrganizatioPhoto(), logoView, R.drawable.ic_organization_city);

        // Both branches set the marker and the background, so a recycled row never keeps the
        // highlight of the item it showed before.
        if (user.isCheck()) {

            // isCheck is true in this branch, so the selection marker is shown.
            helper.setGone(R.id.img_selection,  user.isCheck());
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.list_selected_color));
        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.white));
        }

    }
}
