/*
 * Builds a two-level expandable menu of group headers (MenuExpandModel, view type 0) and child
 * entries (MenuModel, type 1), each with its own layout. Tapping a header row expands or collapses
 * it through the base adapter, which inserts or removes its children. Header styling then flips
 * between the expanded and collapsed looks. Both types report taps on lnr_hdr to the owner through
 * the child-click listener. setGone(id, true) shows a view and false removes it.
 */
package com.fentador.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.MenuExpandModel;
import com.fentador.model.MenuModel;

import java.util.List;

public class MenuExpandAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Context context;


    public MenuExpandAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        // convert casts type 0 items to MenuExpandModel and type 1 items to MenuModel, so each
        // entity must report the matching item type.
        addItemType(0, R.layout.report_list_group);
        addItemType(1, R.layout.report_menu);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Type 0 is an expandable group header, type 1 a child menu entry
        switch (helper.getItemViewType()) {
            case 0:
                // The bottom line shows on every header except the last row. With 5 rows,
                // positions 0 to 3 show it and position 4 hides it.
                helper.setGone(R.id.img_line_btm, helper.getLayoutPosition() != getData().size() - 1);
                MenuExpandModel lv = (MenuExpandModel) item;

                helper.setText(R.id.lblListHeader, lv.getTitle());
                // An icon of 0 clears the image, so a recycled view doesn't keep an older icon.
                if (lv.getIcon() != 0)
                    helper.setImageResource(R.id.img_icon, lv.getIcon());
                else
                    helper.setImageResource(R.id.img_icon, 0);
                AppCompatImageView pointer = helper.getView(R.id.pointer);
                com.digi.TextView header = helper.getView(R.id.lblListHeader);
                ImageView icon = helper.getView(R.id.img_icon);
                LinearLayout lnr_hdr = helper.getView(R.id.lnr_hdr);
                CardView cardView = helper.getView(R.id.card);
                // Expanded headers get white tint and text on the primary colour, a pointer turned
                // 180 degrees and no elevation. Collapsed headers revert to grey tint, accent
                // text, a white background, an unrotated pointer and elevation 4.
                if (lv.isExpanded()) {
                    pointer.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    icon.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    pointer.setRotation(180f);
                    header.setTextColor(context.getResources().getColorStateList(R.color.white));
                    lnr_hdr.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    cardView.setCardElevation(0);
                } else {
                    pointer.setColorFilter(ContextCompat.getColor(context, R.color.content_text_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    icon.setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    pointer.setRotation(0f);
                    header.setTextColor(context.getResources().getColorStateList(R.color.colorAccent));
                    lnr_hdr.setBackgroundColor(context.getResources().getColor(R.color.white));
                    cardView.setCardElevation(4);
                }
                helper.addOnClickListener(R.id.lnr_hdr);

                // The pointer appears only for parent groups that also have an icon.
                if (lv.isParent() && lv.getIcon() != 0)
                    pointer.setVisibility(View.VISIBLE);
                else
                    pointer.setVisibility(View.GONE);
                // A header with an empty title is drawn as a plain divider: the header layout is
                // hidden and img_line is shown.
                if (StringUtils.isEmpty(lv.getTitle())) {
                    helper.setGone(R.id.lnr_hdr, false);
                    helper.setGone(R.id.img_line, true);
                } else {
                    helper.setGone(R.id.img_line, false);
                    helper.setGone(R.id.lnr_hdr, true);
                }
                helper.setGone(R.id.img_line, StringUtils.isEmpty(lv.getTitle()));

                // The position is read at tap time rather than bind time, because expanding or
                // collapsing another group shifts positions after binding.
                helper.itemView.setOnClickListener(v ->
                {
                    int pos = helper.getAdapterPosition();
                    if (lv.isExpanded())
                        collapse(pos);
                    else
                        expand(pos);
                });
                // An id of -1 hides the whole row content.
                if (lv.getId() == -1)
                    helper.setGone(R.id.lnr_main, false);
                else
                    helper.setGone(R.id.lnr_main, true);
                // The "new" badge follows the model's flag on each bind, so recycled rows are
                // reset.
                if (lv.isNew())
                    helper.setGone(R.id.txt_new, true);
                else
                    helper.setGone(R.id.txt_new, false);

                break;
            case 1:
                // Child entries also report taps on lnr_hdr, so the owner's child-click listener
                // handles both levels.
                MenuModel child = (MenuModel) item;
                helper.setText(R.id.lblListItem, child.getTitle());
                helper.setImageResource(R.id.img_icon, child.getIcon());
                helper.addOnClickListener(R.id.lnr_hdr);
                ImageView imageView = helper.getView(R.id.img_icon);
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent_opacity_87), android.graphics.PorterDuff.Mode.SRC_ATOP);
                // The icon is tinted but then made INVISIBLE, so it still takes up its space and
                // keeps rows aligned without being drawn.
                imageView.setVisibility(View.INVISIBLE);
                if (child.isNew())
                    helper.setGone(R.id.txt_new, true);
                else
                    helper.setGone(R.id.txt_new, false);
                ImageView img_line = helper.getView(R.id.img_line);
                // The last child of a group hides its bottom line and colours img_line blue. Other
                // children show the bottom line and use the normal line colour.
                if (child.isLast()) {
                    helper.setGone(R.id.img_line_btm, false);
                    img_line.setBackgroundColor(context.getResources().getColor(R.color.blue_color));
                } else {
                    helper.setGone(R.id.img_line_btm, true);
                    img_line.setBackgroundColor(context.getResources().getColor(R.color.background_line));
                }
                break;
        }
    }
}
