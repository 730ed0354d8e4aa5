/*
 * Shows each OfficeModel as a row with its name, contact number, a location line, a circular
 * photo, and payment and status icons, highlighting the row at the selected position. The medium
 * font span is built once in the constructor and reused for every city value. The payment text,
 * the photo and the active switch are registered as child click targets, so the owning list
 * receives their item child click events.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.OfficeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.ArrayList;

public final class OfficeAdapter extends BaseQuickAdapter<OfficeModel, BaseViewHolder> {
    private final TypefaceSpan fontSpan;
    /**
     * -1 highlights no row.
     */
    private int selectedPosition = -1;

    public OfficeAdapter(Context mContext, ArrayList<OfficeModel> data) {
        super(R.layout.raw_customer, data);

        this.fontSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(),
                mContext.getString(R.string.hind_vadodara_medium)));
    }

    /**
     * Redraws every row at once so both the old and the new highlight are updated.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficeModel officeModel) {
        helper.setText(R.id.txt_organaization_name, officeModel.getOrganization_name());
        helper.setText(R.id.txt_address, officeModel.getContact_number());

        // The "Location: " label has no font span, and an empty city is shown as a dash.
        helper.setText(R.id.txt_city, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, "Location: ", R.color.content_text_color, null),
                AppUtils.buildColoredSpan(mContext,
                        (StringUtils.isEmpty(officeModel.getCity_name()) ? "-"
                                : officeModel.getCity_name()),
                        R.color.colorAccent, fontSpan)));


        AppUtils.loadCircleImage(mContext, officeModel.getPhoto(), (ImageView) helper.getView(R.id.img_pic_office), R.drawable.ic_office_blank_state);

        helper.setGone(R.id.img_pic_office, true);

        // Both branches set the marker and the background because a recycled row keeps its
        // previous state.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
            helper.setBackgroundColor(R.id.rel_adapter, ContextCompat.getColor(mContext, R.color.list_selected_color));
        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setBackgroundColor(R.id.rel_adapter, ContextCompat.getColor(mContext, R.color.white));
        }

        helper.addOnClickListener(R.id.txt_payment);
        helper.setGone(R.id.btn_view_dtls, false);
        // isPaid returns an Integer that can be null. The payment action shows only for an
        // explicit 0, and the office icon below only for an explicit 1, so null hides both.
        Integer paied = officeModel.isPaid();
        helper.setGone(R.id.txt_payment, paied != null && paied == 0);

        helper.addOnClickListener(R.id.img_kariger);
        // the row's switch: DashBoardActivity makes this office the active one
        helper.setGone(R.id.cb_isActive, true);
        helper.addOnClickListener(R.id.cb_isActive);

        Integer paid = officeModel.isPaid();
        helper.setGone(R.id.img_office, paid != null && paid == 1);

        // Record status 0 selects the inactive icon; any other value selects the active one.
        if (officeModel.getRecordStatus() == 0) {
            helper.setImageResource(R.id.img_office, R.drawable.ic_menu_office_detail_inactive);
        } else {
            helper.setImageResource(R.id.img_office, R.drawable.ic_menu_office_detail_active);
        }

        ImageView mImageView = helper.getView(2131297362);
        mImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.green),
                android.graphics.PorterDuff.Mode.SRC_ATOP);

    }


}
