/*
 * Binds each DesignModel into a catalog card with a design number, a rate line, an image, a
 * selection marker, a share or restore icon and an info icon. The constructor reads user rights
 * and the subscription type once and builds the two font spans that every bind reuses. convert
 * combines those cached values with the mode flags set through the setters. setSelectionEnabled
 * and setInfoMode redraw all rows at once, while setHideShare and setShareActive only store their
 * flag, so their effect appears on the next bind or refresh.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.DesignModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

import java.util.List;

public class DesignCatalogAdapter extends BaseQuickAdapter<DesignModel, BaseViewHolder> {
    private Context context;
    private boolean infoMode = false;
    private boolean infoEnabled = false;
    private boolean infoSelected = false;
    private boolean shareActive = false;
    private boolean canShare = false;
    private TypefaceSpan regularFontSpan;
    private TypefaceSpan mediumFontSpan;
    /**
     * True when the stored subscription type equals the default limit value; a missing preference
     * is read as zero.
     */
    private boolean isPremium;
    private boolean hideShare = false;


    public void setHideShare(boolean hideShare) {
        this.hideShare = hideShare;
    }

    public void setShareActive(boolean shareActive) {
        this.shareActive = shareActive;
    }

    /**
     * Sets both info flags to the same value; convert shows the info icon when either is true, so
     * passing false hides it on every row in info mode.
     */
    public void setSelectionEnabled(boolean selected) {
        infoEnabled = selected;
        infoSelected = selected;
        notifyDataSetChanged();
    }

    public void setInfoMode(boolean infoMode) {
        this.infoMode = infoMode;
        notifyDataSetChanged();
    }

    public DesignCatalogAdapter(Context context, List<DesignModel> data, boolean infoMode) {
        super(R.layout.raw_design_catalog, data);
        this.context = context;
        this.infoMode = infoMode;

        // canShare is read once here, so this adapter instance does not see a sharing right that
        // changes later.
        canShare = AppUtils.hasUserRight("designSharing", "can_view");
        AppUtils.hasUserRight("designcatalog", "can_delete");
        mediumFontSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        regularFontSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        isPremium = PrefsStore.getIntOrZero("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit;
    }

    @Override
    protected void convert(BaseViewHolder helper, DesignModel designModel) {
        AppCompatImageView img_design = helper.getView(R.id.img_design);
        helper.setText(R.id.txt_design_no, designModel.getDesignNumber());
        // The rate line joins a regular-font label with the sale price in the medium accent font,
        // and an empty price string is shown as a dash. toString() is called on getSalePrice(), so
        // the price must not be null.
        helper.setText(R.id.txt_organaization_name, TextUtils.concat(AppUtils.buildColoredSpan(context, context.getString(R.string.rate) + ": ", R.color.content_text_color, regularFontSpan),
                AppUtils.buildColoredSpan(context, !StringUtils.isEmpty(designModel.getSalePrice().toString()) ?
                        designModel.getSalePrice() : "-", R.color.colorAccent, mediumFontSpan)));

        // setGone(true) keeps a view visible and setGone(false) removes it from the layout; here
        // the rate line shows only to users with the sale-price view right.
        helper.setGone(R.id.txt_organaization_name, AppUtils.hasUserRight("designsalePrice", "can_view"));

        CardView cardView = helper.getView(R.id.cardview);
        // A checked design shows the marker and raises the card to elevation 16, otherwise 4. Both
        // branches set both values because a recycled holder keeps the previous row's state.
        if (designModel.isCheck()) {
            helper.setGone(R.id.img_selection, true);
            cardView.setCardElevation(16f);
        } else {
            helper.setGone(R.id.img_selection, false);
            cardView.setCardElevation(4f);
        }

        GlideHelper.with(context)
                .load(!StringUtils.isEmpty(designModel.getImgUrl()) ? designModel.getImgUrl() : "http")
                .centerCrop()
                .placeholder(R.drawable.design_new)
                .error(R.drawable.design_new)
                .into(img_design);

        // For premium users with sharing not hidden, a user without the sharing right gets no
        // icon, and the rest get share or restore depending on shareActive. Everyone else sees the
        // stock icon or restore. shareActive true always gives the restore icon.
        if (isPremium && !hideShare) {
            if (!canShare) {
                helper.setGone(R.id.img_share, false);
            } else {
                if (!shareActive) {
                    helper.setImageResource(R.id.img_share, R.drawable.ic_share_active);
                } else {
                    helper.setImageResource(R.id.img_share, R.drawable.ic_restore);
                }
            }
        } else {
            if (!shareActive) {
                helper.setImageResource(R.id.img_share, R.drawable.ic_design_stock);
            } else {
                helper.setImageResource(R.id.img_share, R.drawable.ic_restore);
            }
        }

        // Runs after the icon choice and can override its visibility. Info mode hides the share
        // icon outright, and it shows and wires the info icon only when either info flag is set.
        if (infoMode) {
            helper.setGone(R.id.img_share, false);
            if (infoEnabled || infoSelected) {
                helper.addOnClickListener(R.id.img_info);
                helper.setGone(R.id.img_info, true);
            } else {
                helper.setGone(R.id.img_info, false);
            }
        } else {
            // Outside info mode the share icon always gets a click listener. Without the sharing
            // right it stays hidden. With the right it shows only to users who can view the
            // design-wise stock report, and the info icon is hidden.
            if (!canShare) {
                helper.setGone(R.id.img_share, false);
                helper.addOnClickListener(R.id.img_share);
            } else {
                helper.addOnClickListener(R.id.img_share);
                helper.setGone(R.id.img_share, AppUtils.hasUserRight("designwisestockreport", "can_view"));
                helper.setGone(R.id.img_info, false);
            }
        }
    }
}
