/*
 * Binds each purchase model into a pending-order row. The title's form depends on the item type,
 * the color preference, sizeMode and hideDetails. Each row also holds a nested list of the model's
 * size orders, shown through a PendingLotAdapter. The fonts are loaded once in the constructor and
 * reused as spans on every bind.
 */
package com.fentador.purchaseorder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.PurchaseModel;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.List;

public final class PendingPurchaseAdapter extends BaseQuickAdapter<PurchaseModel, BaseViewHolder> {

    private TypefaceSpan mediumSpan;
    private boolean hideDetails;
    private TypefaceSpan boldSpan;
    private boolean sizeMode;


    public PendingPurchaseAdapter(Context context, List<? extends PurchaseModel> data,boolean isSizeMode) {
        super(R.layout.raw_pending_header, (List<PurchaseModel>) data);
        this.sizeMode = isSizeMode;
        TypefaceSpan regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    /**
     * Takes effect only on rows bound afterwards; rows already bound keep their title until they
     * are rebound.
     */
    public void setHideDetails(boolean hideDetails) {
        this.hideDetails = hideDetails;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PurchaseModel purchaseModel) {
        RecyclerView rvSize = baseViewHolder.getView(R.id.rvSize);
        // Item type 2 shows the plain item name; any other type builds a styled title from the
        // design name.
        if (purchaseModel.itemType != 2) {
            rvSize.setVisibility(View.GONE);
            // The preference is read on every bind. With it set and sizeMode on, design D12 in
            // color Red shows D12 in bold and " (Red)" in medium, while an empty color shows "No
            // Color". This branch takes precedence over hideDetails.
            if (PrefsStore.getBoolean2("key_is_color", false) && sizeMode) {
                baseViewHolder.setText(R.id.txtTitle, TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, "" + purchaseModel.getDesign_name(),
                                R.color.content_text_color, boldSpan),
                        AppUtils.buildColoredSpan(mContext, (StringUtils.isEmpty(purchaseModel.colorName) ? "No Color" : " (" + purchaseModel.colorName + ")"),
                                R.color.content_text_color, mediumSpan)));
            } else if (!hideDetails)
                baseViewHolder.setText(R.id.txtTitle, TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, "" + purchaseModel.getDesign_name(),
                                R.color.content_text_color, boldSpan)));
            else
                baseViewHolder.setText(R.id.txtTitle, "");
        } else {
            baseViewHolder.setText(R.id.txtTitle, purchaseModel.itemName);
            rvSize.setVisibility(View.VISIBLE);


        }

        rvSize.setNestedScrollingEnabled(false);
        rvSize.setLayoutManager(new LinearLayoutManager(mContext));
        // This line sets the final visibility whatever the branches above did: the nested list
        // shows only when the model has at least one size order.
        rvSize.setVisibility(purchaseModel.getSizeOrderList().size() > 0 ? View.VISIBLE : View.GONE);
        // A new layout manager and a new PendingLotAdapter are attached on each bind, so a
        // recycled row never keeps the previous item's sizes.
        PendingLotAdapter adapter = new PendingLotAdapter(mContext, purchaseModel.getSizeOrderList(), sizeMode);
        rvSize.setAdapter(adapter);
    }
}
