/*
 * Binds each supplier to one list row: name, a secondary line, a location line with the city
 * highlighted, a photo loaded with a blank-state placeholder, and a selection marker. The
 * containing screen calls setUseMobile to choose whether the secondary line shows the mobile
 * number or the contact person.
 */
package com.fentador.report.supplierwisedeliveryreport;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.SupplierModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

import java.util.List;

public final class SupplierWiseDeliveryAdapter extends BaseQuickAdapter<SupplierModel, BaseViewHolder> {

    private int selectedPosition = -1;
    /**
     * Built once in the constructor from the font asset and reused for every row's city span, so
     * the asset is not reloaded on each bind.
     */
    private final TypefaceSpan typefaceSpan;
    /**
     * False shows the contact person and true shows the mobile number.
     */
    private boolean useMobile = false;

    public SupplierWiseDeliveryAdapter(Context mContext, List<? extends SupplierModel> data) {
        super(R.layout.raw_karigar_biling, (List<SupplierModel>) data);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium));
        typefaceSpan = new CustomTypefaceSpan("", typeface);
    }

    public final void setUseMobile(boolean useMobile) {
        this.useMobile = useMobile;
    }

    @Override
    protected void convert(BaseViewHolder helper, SupplierModel supplierModel) {
        helper.setText(R.id.tv_customer_name, supplierModel.getSupplierName());
        // The second argument to setGone decides visibility: the secondary line is shown only when
        // the chosen field is non-empty.
        helper.setGone(R.id.tv_customer_mobile, useMobile ? !StringUtils.isEmpty(supplierModel.getMobile()) : !StringUtils.isEmpty(supplierModel.getContactPerson()));
        helper.setText(R.id.tv_customer_mobile, useMobile ? supplierModel.getMobile() : supplierModel.getContactPerson());

        helper.setText(R.id.tv_place, TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.location) + " ", R.color.content_text_color, null),
                        AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(supplierModel.getCityName()) ? "-" : supplierModel.getCityName(), R.color.colorAccent, typefaceSpan)));
        helper.setGone(R.id.img_more, false);

        CircleImageView civSelect = (CircleImageView) helper.getView(R.id.img_customer_icon);
        AppUtils.loadImage(mContext,
                supplierModel.getPhoto(),
                civSelect,
                R.drawable.ic_blank_state_customers);


        // Only the row whose layout position equals selectedPosition shows the marker; the initial
        // -1 matches no row.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
        } else {
            helper.setGone(R.id.img_selection, false);
        }
    }
}
