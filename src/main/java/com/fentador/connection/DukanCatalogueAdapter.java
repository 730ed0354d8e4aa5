/*
 * Binds catalogue designs into raw_connection_catalogue_dukan cards, showing design number, price,
 * tags, notes, category tag, wishlist heart and cart controls, and loading the first design image.
 * Guest mode and the white-label preference are read once in the constructor, while tagsHidden and
 * wishlistHidden come from their setters and are read on each bind. Price, tags and notes always
 * come from the design fields, each shown as a regular-font label followed by a medium-font value
 * in the accent colour.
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
import com.fentador.model.ConnectionResponseDesignInfo;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.Collection;
import java.util.List;

public final class DukanCatalogueAdapter extends BaseQuickAdapter<ConnectionResponseDesignInfo, BaseViewHolder> {
    private boolean isGuestMode;
    /**
     * Read from the PrefsStore key key_is_whitelabel_app with default false; when it is true the
     * category tag row is never shown.
     */
    private boolean isWhitelabelApp;
    private TypefaceSpan mediumSpan;
    private boolean notesHidden;
    private boolean priceHidden;
    private TypefaceSpan regularSpan;
    private boolean tagsHidden;
    private boolean wishlistHidden;

    public DukanCatalogueAdapter(Context context, List<ConnectionResponseDesignInfo> list) {
        super(R.layout.raw_connection_catalogue_dukan, list);
        this.isGuestMode = AppUtils.isGuestMode();
        this.isWhitelabelApp = PrefsStore.getBoolean("key_is_whitelabel_app", false);
        Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));
        this.mediumSpan = new CustomTypefaceSpan("", createFromAsset);
        this.regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
    }

    /**
     * Like setWishlistHidden, this affects only rows bound afterwards; rows already on screen need
     * a rebind to change.
     */
    public final void setTagsHidden(boolean tagsHidden) {
        this.tagsHidden = tagsHidden;
    }

    public final void setWishlistHidden(boolean wishlistHidden) {
        this.wishlistHidden = wishlistHidden;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ConnectionResponseDesignInfo connectionResponseDesignInfo) {
        String imageUrl;
        baseViewHolder.addOnClickListener(R.id.btn_view_dtls);
        baseViewHolder.addOnClickListener(R.id.lnr_add_to_wishlist);
        baseViewHolder.addOnClickListener(R.id.btn_add_to_cart);
        baseViewHolder.addOnClickListener(R.id.lnr_btn_add_qty);
        baseViewHolder.setText(R.id.txt_design_name, connectionResponseDesignInfo.getDesign_number());
        // setGone shows a view when its second argument is true, so each of these views is VISIBLE
        // exactly when its hidden flag is false.
        baseViewHolder.setGone(R.id.txt_price, !this.priceHidden);
        baseViewHolder.setGone(R.id.txt_tags, !this.tagsHidden);
        baseViewHolder.setGone(R.id.txt_notes, !this.notesHidden);
        // wishlistHidden true hides the heart, the wishlist container and the quantity control and
        // shows the add-to-cart button; false shows the first three and hides the button.
        baseViewHolder.setGone(R.id.imv_add_to_wishlist_new, !this.wishlistHidden);
        baseViewHolder.setGone(R.id.lnr_add_to_wishlist, !this.wishlistHidden);
        // The category tag row needs tags shown and a non-white-label app; for example tagsHidden
        // false with isWhitelabelApp true still hides it.
        baseViewHolder.setGone(R.id.rl_category_tag, !this.tagsHidden && !this.isWhitelabelApp);
        baseViewHolder.setGone(R.id.btn_add_to_cart, this.wishlistHidden);
        baseViewHolder.setGone(R.id.lnr_btn_add_qty, !this.wishlistHidden);
        // Placed after the flag lines so guest mode wins: tags and notes are GONE regardless of
        // tagsHidden.
        if (this.isGuestMode) {
            baseViewHolder.setGone(R.id.txt_tags, false);
            baseViewHolder.setGone(R.id.txt_notes, false);
        }
        // Only a saved flag equal to 1 selects the active heart and the active background; any
        // other value gets the inactive pair.
        baseViewHolder.setImageResource(R.id.imv_add_to_wishlist_new, connectionResponseDesignInfo.is_saved_design() == 1 ? R.drawable.ic_heart_active : R.drawable.ic_heart_inactive);
        baseViewHolder.setBackgroundRes(R.id.lnr_add_to_wishlist, connectionResponseDesignInfo.is_saved_design() == 1 ? R.drawable.round_wishlist_active_bg : R.drawable.round_wishlist_inactive_bg);
        baseViewHolder.setText(R.id.txt_category_tag, connectionResponseDesignInfo.getCategory_name() + " ");
        // A price of 0 or less shows " - ", and a positive price is formatted by formatDecimalTwo;
        // empty tags or notes show "-".
        baseViewHolder.setText(R.id.txt_price, TextUtils.concat(AppUtils.buildColoredSpan(this.mContext, this.mContext.getString(R.string.price_title) + ": ", R.color.content_text_color, this.regularSpan), AppUtils.buildColoredSpan(this.mContext, connectionResponseDesignInfo.getDesign_price() > 0 ? AppUtils.formatDecimalTwo(connectionResponseDesignInfo.getDesign_price()) : " - ", R.color.colorAccent, this.mediumSpan)));
        baseViewHolder.setText(R.id.txt_tags, TextUtils.concat(AppUtils.buildColoredSpan(this.mContext, this.mContext.getString(R.string.tags_title) + ": ", R.color.content_text_color, this.regularSpan), AppUtils.buildColoredSpan(this.mContext, !StringUtils.isEmpty(connectionResponseDesignInfo.getDesign_tags()) ? connectionResponseDesignInfo.getDesign_tags() : "-", R.color.colorAccent, this.mediumSpan)));
        baseViewHolder.setText(R.id.txt_notes, TextUtils.concat(AppUtils.buildColoredSpan(this.mContext, this.mContext.getString(R.string.notes_title) + ": ", R.color.content_text_color, this.regularSpan), AppUtils.buildColoredSpan(this.mContext, !StringUtils.isEmpty(connectionResponseDesignInfo.getDesign_notes()) ? connectionResponseDesignInfo.getDesign_notes() : "-", R.color.colorAccent, this.mediumSpan)));
        Collection<?> designImages = connectionResponseDesignInfo.getDesign_images();
        // Only the first image is used: an empty first entry is replaced by the literal "http"
        // with design_new as the fallback drawable, and with a null or empty list the loader is
        // not called for this row.
        if (designImages != null && !designImages.isEmpty()) {
            Context context = this.mContext;
            if (StringUtils.isEmpty(((String) connectionResponseDesignInfo.getDesign_images().get(0)).toString())) {
                imageUrl = "http";
            } else {
                imageUrl = ((String) connectionResponseDesignInfo.getDesign_images().get(0)).toString();
            }
            AppUtils.loadImage(context, imageUrl, (ImageView) baseViewHolder.getView(R.id.img_design), R.drawable.design_new);
        }
    }
}
