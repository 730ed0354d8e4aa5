/*
 * Binds the drawer menu, made of headers (type 0, MenuExpandModel) that expand or collapse their
 * child entries on tap, and entries (type 1, MenuModel) with a title and an icon. How a header
 * looks depends on its icon, title, expansion and parent flags, and on a stored sync flag. Both
 * row types can run an endless shine sweep when the model is marked edit. cancelShine keeps one
 * animator per shine view by storing it in the view's tag and cancelling the previous one on every
 * bind. Clicks on lnr_hdr are reported as child clicks.
 */
package com.fentador.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.MenuExpandModel;
import com.fentador.model.MenuModel;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;

public class MenuAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private Context context;

    public MenuAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        // 0: expandable header, 1: menu item
        addItemType(0, R.layout.list_group);
        addItemType(1, R.layout.custom_menu);
        CustomTypefaceSpan font = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 0:
                MenuExpandModel menuModel = (MenuExpandModel) item;
                // An icon id of 0 clears the image; for the sync entry, the error icon replaces
                // the normal one when PrefsStore.getBoolean2 for key_sync_done returns false.
                if (menuModel.getIcon() != 0) {
                    if (menuModel.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.menu_sync))
                            && !PrefsStore.getBoolean2("key_sync_done", true)) {
                        holder.setImageResource(R.id.img_icon, R.drawable.ic_sync_error_selector);
                    } else {
                        holder.setImageResource(R.id.img_icon, menuModel.getIcon());
                    }
                } else {
                    holder.setImageResource(R.id.img_icon, 0);
                }

                holder.setText(R.id.lblListHeader, menuModel.getTitle());
                AppCompatImageView imgArrow = holder.getView(R.id.img_menu_arrow);
                com.digi.TextView txtTitle = holder.getView(R.id.lblListHeader);
                LinearLayout lnrHeader = holder.getView(R.id.lnr_hdr);
                ImageView menuIcon = holder.getView(R.id.img_icon);
                // Titles are compared case-insensitively with string resources, so the report
                // header is recognised by its displayed text.
                if (menuModel.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.report))) {
                    lnrHeader.setBackgroundResource(R.drawable.item_light_blue_bg);
                } else {
                    lnrHeader.setBackgroundResource(R.drawable.drawer_item_color);
                }
                // Open parent headers turn the arrow 180 degrees, make the side line blue and tint
                // the text and icon. Every other header resets these values, which a reused holder
                // needs.
                if (menuModel.isExpanded() && menuModel.isParent()) {
                    imgArrow.setRotation(180);
                    holder.setBackgroundColor(R.id.img_side_line, ContextCompat.getColor(context, R.color.blue_color));
                    txtTitle.setTextColor(context.getResources().getColorStateList(R.color.drawer_expand_item_text));
                    menuIcon.setColorFilter(context.getResources().getColor(R.color.blue_color));
                } else {
                    imgArrow.setRotation(0);
                    // When closed, the report header's side line uses the blue opacity color to
                    // match its light blue background, while other headers use white.
                    if (menuModel.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.report))) {
                        holder.setBackgroundColor(R.id.img_side_line, ContextCompat.getColor(context, R.color.blue_opacity));
                    } else {
                        holder.setBackgroundColor(R.id.img_side_line, ContextCompat.getColor(context, R.color.white));
                    }
                    txtTitle.setTextColor(context.getResources().getColorStateList(R.color.drawer_item_text));
                    menuIcon.setColorFilter(0);
                }
                holder.addOnClickListener(R.id.lnr_hdr);
                // The arrow appears only on headers that are parents and have an icon.
                if (!menuModel.isParent() || menuModel.getIcon() == 0) {
                    imgArrow.setVisibility(View.GONE);
                } else {
                    imgArrow.setVisibility(View.VISIBLE);
                }
                // A header with an empty title acts as a divider: the header block is hidden and
                // the line is shown, since setGone(id, true) means visible.
                if (StringUtils.isEmpty(menuModel.getTitle())) {
                    holder.setGone(R.id.lnr_hdr, false);
                    holder.setGone(R.id.img_line, true);
                } else {
                    holder.setGone(R.id.img_line, false);
                    holder.setGone(R.id.lnr_hdr, true);
                }
                // The listener is replaced on each bind and reads the adapter position when
                // tapped, so the index stays right after earlier rows expand or collapse.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getAdapterPosition();
                        boolean isExpanded = menuModel.isExpanded();
                        if (isExpanded) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                // Each bind builds a new animator that slides the shine view from -15 to 220
                // pixels along X over 2000 ms, repeating forever and easing at both ends.
                ObjectAnimator animation = ObjectAnimator.ofFloat(holder.getView(R.id.shine), "translationX", -15f, 220f);
                animation.setDuration(2000);
                animation.setRepeatCount(ObjectAnimator.INFINITE);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                // Cancelling the animator left by the previous bind, before this one can start,
                // keeps a recycled view from running two sweeps at once.
                cancelShine(holder.getView(R.id.shine), animation);
                // A header with id -1 hides the popup menu area, and any other id shows it.
                if (menuModel.getId() == -1) {
                    holder.setGone(R.id.lnr_popup_menu, false);
                } else {
                    holder.setGone(R.id.lnr_popup_menu, true);
                }
                if (menuModel.isNew()) {
                    holder.setGone(R.id.txt_new, true);
                } else {
                    holder.setGone(R.id.txt_new, false);
                }
                // Edit-marked headers show the shadow and shine and start the sweep. Others hide
                // them and call end(), which jumps the animator to its final value without
                // repeating. The beta label is hidden in both cases.
                if (menuModel.isEdit()) {
                    holder.setGone(R.id.txt_beta, false);
                    holder.setGone(R.id.shadow, true);
                    holder.setGone(R.id.shine, true);
                    animation.start();
                } else {
                    holder.setGone(R.id.shadow, false);
                    holder.setGone(R.id.txt_beta, false);
                    holder.setGone(R.id.shine, false);
                    animation.end();
                }
                break;
            case 1:
                // Entries get the same new badge and shine handling as headers, but no expand
                // logic or click toggle.
                MenuModel menu = (MenuModel) item;
                holder.setText(R.id.lblListItem, menu.getTitle());
                holder.setImageResource(R.id.img_icon, menu.getIcon());
                holder.addOnClickListener(R.id.lnr_hdr);
                ObjectAnimator animation1 = ObjectAnimator.ofFloat(holder.getView(R.id.shine), "translationX", -15f, 220f);
                animation1.setDuration(2000);
                animation1.setRepeatCount(ObjectAnimator.INFINITE);
                animation1.setInterpolator(new AccelerateDecelerateInterpolator());
                cancelShine(holder.getView(R.id.shine), animation1);
                if (menu.isNew()) {
                    holder.setGone(R.id.txt_new, true);
                } else {
                    holder.setGone(R.id.txt_new, false);
                }
                if (menu.isEdit()) {
                    holder.setGone(R.id.shadow, true);
                    holder.setGone(R.id.shine, true);
                    animation1.start();
                } else {
                    holder.setGone(R.id.shadow, false);
                    holder.setGone(R.id.shine, false);
                    animation1.end();
                }
                break;
        }
    }

    /**
     * Stores next in the view's shine tag after cancelling any animator an earlier bind left
     * there; a tag of any other type is simply replaced.
     */
    private void cancelShine(View shine, ObjectAnimator next) {
        Object old = shine.getTag(R.id.shine);
        if (old instanceof ObjectAnimator) {
            ((ObjectAnimator) old).cancel();
        }
        shine.setTag(R.id.shine, next);
    }
}
