/*
 * Binds each supplier record into a list row: the name, an optional contact person, a two-coloured
 * location line, a photo loaded through Glide with a blank-state fallback, and a selection
 * highlight. The highlight is keyed by layout position in selectedId, and the selectionEnabled
 * flag decides which of two action controls appears. Clicks on the details button, the photo and
 * the more icon are registered so the adapter's child-click listener receives them.
 */
package com.fentador.masters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.SupplierModel;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.AppUtils;
import com.fentador.view.CircleImageView;

import java.util.List;

public class SupplierAdapter extends BaseQuickAdapter<SupplierModel, BaseViewHolder> {
    /**
     * Read only while binding, so a change shows once rows are next rebound; the details button
     * and the more icon are given opposite visibility values from it.
     */
    private boolean selectionEnabled;
    private Context context;
    private TypefaceSpan typefaceSpan;
    /**
     * Layout position of the highlighted row, compared with getLayoutPosition in convert; -1
     * matches no row, so nothing is highlighted.
     */
    private int selectedId = -1;

    public SupplierAdapter(Context context, List<SupplierModel> data) {
        super(R.layout.raw_customer, data);
        this.context = context;
        // The typeface is loaded from assets once here and the span is reused for every row's city
        // text, rather than being loaded on each bind.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));
        typefaceSpan = new CustomTypefaceSpan("", typeface);
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Rebinds every row, so the previously highlighted row is reset to white as well as the
        // new one being highlighted.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SupplierModel item) {
        helper.setText(R.id.txt_name, item.getSupplierName());

        // Passes true only when a contact person is present, so rows with an empty contact person
        // hide that text.
        helper.setGone(R.id.txt_business_interest, !StringUtils.isEmpty(item.getContactPerson()));
        helper.setText(R.id.txt_business_interest, item.getContactPerson());

        // Label and value are separate coloured spans joined by TextUtils.concat; an empty city
        // yields "Location: -", with the dash in the accent colour and medium typeface.
        helper.setText(R.id.txt_location,
                TextUtils.concat(AppUtils.buildColoredSpan(context, "Location: ", R.color.content_text_color, null), AppUtils.buildColoredSpan(context, StringUtils.isEmpty(item.getCityName()) ? "-" : item.getCityName(), R.color.colorAccent, typefaceSpan)));

        CircleImageView userImage = (CircleImageView) helper.getView(R.id.img_customer);
        // With no photo, the blank-state drawable itself is loaded, and the same drawable also
        // covers loading and failed loads.
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(item.getPhoto()) ? R.drawable.ic_supplier_blank_state : item.getPhoto())
                .placeholder(R.drawable.ic_supplier_blank_state)
                .error(R.drawable.ic_supplier_blank_state)
                .into(userImage);

        // Both branches set the selection icon and the background because recycled row views keep
        // the previous row's state.
        if (selectedId == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
            helper.setBackgroundColor(2131298311, ContextCompat.getColor(context, R.color.list_selected_color));
        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setBackgroundColor(2131298311, ContextCompat.getColor(context, R.color.white));
        }

        helper.setGone(R.id.btn_view_dtls, selectionEnabled);
        helper.addOnClickListener(R.id.btn_view_dtls);
        helper.addOnClickListener(R.id.img_customer);

        ImageView imageMore = (ImageView) helper.getView(R.id.img_more);
        helper.setGone(R.id.img_more, !selectionEnabled);
        helper.addOnClickListener(R.id.img_more);
        // Tints the more icon green over its own pixels on every bind.
        imageMore.setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_ATOP);
    }
}
