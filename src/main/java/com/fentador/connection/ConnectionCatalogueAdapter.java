/*
 * Binds catalogue designs into raw_connection_catalogue cards; setDisplayFlags stores the flags
 * and convert() reads them on every bind to pick which views show and where the data comes from.
 * When showWishlist or hideCategory is set, a card shows the wishlist container and either the
 * quantity control or the add-to-cart button, and fills price, tags and notes from the design
 * fields. Otherwise it shows the details button and heart icon and fills those texts from sale
 * price, tag and description. Guest mode, read once at construction, hides tags and notes whatever
 * the flags say.
 */
package com.fentador.connection;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.Logger;
import com.fentador.model.ConnectionResponseDesignInfo;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.Collection;
import java.util.List;

public final class ConnectionCatalogueAdapter extends BaseQuickAdapter<ConnectionResponseDesignInfo, BaseViewHolder> {
    private boolean categoryTagHidden;
    private boolean hideCategory;
    private boolean inCart;
    private TypefaceSpan mediumSpan;
    private boolean notesHidden;
    private boolean priceHidden;
    private TypefaceSpan regularSpan;
    private boolean showWishlist;
    private boolean tagsHidden;
    /**
     * Captured when the adapter is created, so a later change of guest state reaches the cards
     * only through a new adapter.
     */
    private boolean isGuestMode = AppUtils.isGuestMode();

    public ConnectionCatalogueAdapter(Context context, List<ConnectionResponseDesignInfo> list, boolean unused) {
        super(R.layout.raw_connection_catalogue, list);
        // Both spans wrap font faces loaded from assets once, here, and are shared by every bind:
        // regular for the labels, medium for the values.
        Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));
        this.mediumSpan = new CustomTypefaceSpan("", createFromAsset);
        this.regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ConnectionResponseDesignInfo connectionResponseDesignInfo) {
        CharSequence charSequence;
        BaseViewHolder categoryHolder;
        // Registers child-click ids for the details, both wishlist, cart and quantity views, so
        // taps on them reach the adapter's item-child-click listener.
        baseViewHolder.addOnClickListener(R.id.btn_view_dtls);
        baseViewHolder.addOnClickListener(R.id.imv_add_to_wishlist);
        baseViewHolder.addOnClickListener(R.id.lnr_add_to_wishlist);
        baseViewHolder.addOnClickListener(R.id.btn_add_to_cart);
        baseViewHolder.addOnClickListener(R.id.lnr_btn_add_qty);
        baseViewHolder.setText(R.id.txt_design_name, connectionResponseDesignInfo.getDesign_number());
        // setGone(id, true) makes a view VISIBLE and false makes it GONE, so each of these shows
        // its view only when the matching hidden flag is false.
        baseViewHolder.setGone(R.id.txt_price, !this.priceHidden);
        // The category tag row appears only in wishlist/category mode and only while
        // categoryTagHidden is false; for example showWishlist true with categoryTagHidden false
        // shows it.
        baseViewHolder.setGone(R.id.rl_category_tag, !this.categoryTagHidden && (this.showWishlist || this.hideCategory));
        baseViewHolder.setGone(R.id.txt_tags, !this.tagsHidden);
        baseViewHolder.setGone(R.id.txt_notes, !this.notesHidden);
        // Runs after the flag-based lines so it overrides them: tags and notes stay GONE even when
        // tagsHidden and notesHidden are false.
        if (this.isGuestMode) {
            baseViewHolder.setGone(R.id.txt_tags, false);
            baseViewHolder.setGone(R.id.txt_notes, false);
        }
        baseViewHolder.setGone(R.id.imv_add_to_wishlist, !this.inCart);
        StringBuilder sb = new StringBuilder();
        sb.append("isadded  --  ");
        sb.append(connectionResponseDesignInfo.is_saved_design());
        Logger.logErrorTrace(sb.toString());
        // A saved flag of exactly 1 picks the active heart, and 0 or any other value the inactive
        // one; both heart views are updated so whichever is visible in the current mode matches.
        baseViewHolder.setImageResource(R.id.imv_add_to_wishlist_new, connectionResponseDesignInfo.is_saved_design() == 1 ? R.drawable.ic_heart_active : R.drawable.ic_heart_inactive);
        baseViewHolder.setImageResource(R.id.imv_add_to_wishlist, connectionResponseDesignInfo.is_saved_design() == 1 ? R.drawable.ic_heart_active : R.drawable.ic_heart_inactive);
        if (this.showWishlist || this.hideCategory) {
            baseViewHolder.setBackgroundRes(R.id.lnr_add_to_wishlist, connectionResponseDesignInfo.is_saved_design() == 1 ? R.drawable.round_wishlist_active_bg : R.drawable.round_wishlist_inactive_bg);
            // When inCart is false the wishlist container and quantity control show and the
            // add-to-cart button is GONE; when it is true only the add-to-cart button shows. The
            // details button and standalone heart are GONE throughout this mode.
            baseViewHolder.setGone(R.id.lnr_add_to_wishlist, !this.inCart);
            baseViewHolder.setGone(R.id.lnr_btn_add_qty, !this.inCart);
            baseViewHolder.setGone(R.id.btn_add_to_cart, this.inCart);
            baseViewHolder.setGone(R.id.btn_view_dtls, false);
            baseViewHolder.setGone(R.id.imv_add_to_wishlist, false);
            // With hideCategory the tag text becomes INVISIBLE, which keeps its space unlike GONE;
            // setVisible returns the same holder, so the text below is still set on it.
            if (this.hideCategory) {
                categoryHolder = baseViewHolder.setVisible(R.id.txt_category_tag, false);
            } else {
                categoryHolder = baseViewHolder;
            }
            // A null or empty category name is shown as an empty string.
            if (!StringUtils.isEmpty(connectionResponseDesignInfo.getCategory_name())) {
                charSequence = connectionResponseDesignInfo.getCategory_name();
            } else {
                charSequence = "";
            }
            categoryHolder.setText(R.id.txt_category_tag, charSequence);
            // Each line is a label such as "price_title: " in the regular span and content colour,
            // followed by the value in the medium span and accent colour; a design price of 0 or
            // less shows " - ", while a positive price goes through formatDecimalTwo.
            baseViewHolder.setText(R.id.txt_price, TextUtils.concat(AppUtils.buildColoredSpan(this.mContext, this.mContext.getString(R.string.price_title) + ": ", R.color.content_text_color, this.regularSpan), AppUtils.buildColoredSpan(this.mContext, connectionResponseDesignInfo.getDesign_price() > 0 ? AppUtils.formatDecimalTwo(connectionResponseDesignInfo.getDesign_price()) : " - ", R.color.colorAccent, this.mediumSpan)));
            // Tags and notes follow the same label/value pattern, with "-" standing in for an
            // empty value.
            baseViewHolder.setText(R.id.txt_tags, TextUtils.concat(AppUtils.buildColoredSpan(this.mContext, this.mContext.getString(R.string.tags_title) + ": ", R.color.content_text_color, this.regularSpan), AppUtils.buildColoredSpan(this.mContext, !StringUtils.isEmpty(connectionResponseDesignInfo.getDesign_tags()) ? connectionResponseDesignInfo.getDesign_tags() : "-", R.color.colorAccent, this.mediumSpan)));
            baseViewHolder.setText(R.id.txt_notes, TextUtils.concat(AppUtils.buildColoredSpan(this.mContext, this.mContext.getString(R.string.notes_title) + ": ", R.color.content_text_color, this.regularSpan), AppUtils.buildColoredSpan(this.mContext, !StringUtils.isEmpty(connectionResponseDesignInfo.getDesign_notes()) ? connectionResponseDesignInfo.getDesign_notes() : "-", R.color.colorAccent, this.mediumSpan)));
        } else {
            // Outside wishlist/category mode the wishlist container and quantity control are GONE
            // and the details button and standalone heart are VISIBLE.
            baseViewHolder.setGone(R.id.lnr_add_to_wishlist, false);
            baseViewHolder.setGone(R.id.lnr_btn_add_qty, false);
            baseViewHolder.setGone(R.id.btn_view_dtls, true);
            baseViewHolder.setGone(R.id.imv_add_to_wishlist, true);
            // Same price layout as above but taken from the sale price, with tag and description
            // filling the tags and notes lines.
            baseViewHolder.setText(R.id.txt_price, TextUtils.concat(AppUtils.buildColoredSpan(this.mContext, this.mContext.getString(R.string.price_title) + ": ", R.color.content_text_color, this.regularSpan), AppUtils.buildColoredSpan(this.mContext, connectionResponseDesignInfo.getSale_price() > 0 ? AppUtils.formatDecimalTwo(connectionResponseDesignInfo.getSale_price()) : " - ", R.color.colorAccent, this.mediumSpan)));
            baseViewHolder.setText(R.id.txt_tags, TextUtils.concat(AppUtils.buildColoredSpan(this.mContext, this.mContext.getString(R.string.tags_title) + ": ", R.color.content_text_color, this.regularSpan), AppUtils.buildColoredSpan(this.mContext, !StringUtils.isEmpty(connectionResponseDesignInfo.getTag()) ? connectionResponseDesignInfo.getTag() : "-", R.color.colorAccent, this.mediumSpan)));
            baseViewHolder.setText(R.id.txt_notes, TextUtils.concat(AppUtils.buildColoredSpan(this.mContext, this.mContext.getString(R.string.notes_title) + ": ", R.color.content_text_color, this.regularSpan), AppUtils.buildColoredSpan(this.mContext, !StringUtils.isEmpty(connectionResponseDesignInfo.getDescription()) ? connectionResponseDesignInfo.getDescription() : "-", R.color.colorAccent, this.mediumSpan)));
        }
        Collection<?> designImages = connectionResponseDesignInfo.getDesign_images();
        // Only the first design image is loaded; an empty first entry, a null list or an empty
        // list all load the literal "http" with design_new as the fallback drawable.
        if (designImages != null && !designImages.isEmpty()) {
            AppUtils.loadImage(this.mContext, StringUtils.isEmpty((String) connectionResponseDesignInfo.getDesign_images().get(0)) ? "http" : (String) connectionResponseDesignInfo.getDesign_images().get(0), (ImageView) baseViewHolder.getView(R.id.img_design), R.drawable.design_new);
        } else {
            AppUtils.loadImage(this.mContext, "http", (ImageView) baseViewHolder.getView(R.id.img_design), R.drawable.design_new);
        }
    }

    /**
     * Stores all seven flags together; they take effect only when convert() next runs, so rows
     * already on screen change only after the caller triggers a rebind such as
     * notifyDataSetChanged.
     */
    public final void setDisplayFlags(boolean priceHidden, boolean tagsHidden, boolean notesHidden, boolean inCart, boolean showWishlist, boolean hideCategory, boolean categoryTagHidden) {
        this.priceHidden = priceHidden;
        this.tagsHidden = tagsHidden;
        this.notesHidden = notesHidden;
        this.inCart = inCart;
        this.showWishlist = showWishlist;
        this.hideCategory = hideCategory;
        this.categoryTagHidden = categoryTagHidden;
    }
}
