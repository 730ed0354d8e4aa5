/*
 * Binds supplier records to list rows of a supplier-wise order report, showing name, a secondary
 * contact line, city, an order figure and a profile image. The constructor builds one typeface
 * span that every row reuses for highlighted values. setPendingMode picks which supplier fields
 * convert reads, and convert runs once per row as the list binds. Rows already drawn keep their
 * old text until they are bound again, so set the mode before binding.
 */
package com.fentador.report.supplierwiseorderreport;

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

public final class SupplierWiseOrderAdapter extends BaseQuickAdapter<SupplierModel, BaseViewHolder> {
    /**
     * Compared with each row's layout position in convert; only the row whose position equals it
     * gets the selection flag set to true.
     */
    private int selectedPosition = -1;
    private final TypefaceSpan typefaceSpan;
    // When true, rows show mobile number and pending orders instead of contact person and total purchase.
    private boolean pendingMode;

    public SupplierWiseOrderAdapter(Context mContext, List<? extends SupplierModel> data) {
        super(R.layout.raw_karigar_biling, (List<SupplierModel>) data);
        // The font asset path comes from a string resource; building the span here reads the asset
        // once per adapter instead of on every bind.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium));
        typefaceSpan = new CustomTypefaceSpan("", typeface);
    }

    public final void setPendingMode(boolean pendingMode) {
        this.pendingMode = pendingMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, SupplierModel supplierModel) {
        helper.setText(R.id.tv_name, supplierModel.getSupplierName());
        // The flag is true only when the field picked by the mode is non-empty, and it is the same
        // field the next call writes as text.
        helper.setGone(R.id.tv_contect_person, pendingMode ? !StringUtils.isEmpty(supplierModel.getMobile())
                : !StringUtils.isEmpty(supplierModel.getContactPerson()));
        helper.setText(R.id.tv_contect_person, pendingMode ? supplierModel.getMobile() :
                supplierModel.getContactPerson());
        // A muted location label is followed by the city in accent colour and the medium font; an
        // empty city shows as "-".
        helper.setText(R.id.tv_location, TextUtils.concat(AppUtils.getStyledText(mContext, mContext.getResources().getString(R.string.location) + " ", R.color.content_text_color, null),
                AppUtils.getStyledText(mContext, StringUtils.isEmpty(supplierModel.getCityName()) ? "-" :
                                supplierModel.getCityName(),
                        R.color.colorAccent, typefaceSpan)));
        helper.setGone(R.id.tv_total_order, true);
        if (pendingMode) {
            // Shows the pending label, a colon and space, then the pending count in accent colour,
            // or "-" when it is empty.
            helper.setText(R.id.tv_total_order, TextUtils.concat(AppUtils.getStyledText(mContext, mContext.getResources().getString(R.string.pending) + ": ", R.color.content_text_color, null),
                    AppUtils.getStyledText(mContext, StringUtils.isEmpty(supplierModel.getPendingOrder()) ? "-" :
                                    supplierModel.getPendingOrder(),
                            R.color.colorAccent, typefaceSpan)));
        } else {
            helper.setText(R.id.tv_total_order, TextUtils.concat(AppUtils.getStyledText(mContext, mContext.getResources().getString(R.string.total_purchase) + ": ", R.color.content_text_color, null),
                    AppUtils.getStyledText(mContext, StringUtils.isEmpty(supplierModel.getTotalOrder()) ? "-" :
                                    supplierModel.getTotalOrder(),
                            R.color.colorAccent, typefaceSpan)));
        }
        final CircleImageView circleImageView = helper.getView(R.id.img_profile);

        AppUtils.loadImage(mContext, supplierModel.getPhoto(), circleImageView, R.drawable.ic_blank_state_customers);
        // Both branches set the flag because recycled views keep whatever state an earlier row
        // left.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
        } else {
            helper.setGone(R.id.img_selection, false);
        }
    }
}
