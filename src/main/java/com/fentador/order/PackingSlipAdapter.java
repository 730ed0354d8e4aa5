/*
 * Binds a flat list of packing-slip items to a RecyclerView. Type-1 items show a slip's header
 * totals and type-2 items show one design line. The constructor registers one layout per type and
 * loads two fonts from assets once. convert, which the base adapter calls for each row it binds,
 * picks the branch from the row's view type and, for lines, from the design's gen type. The two
 * flags passed at construction decide whether the colour name is shown and whether it replaces the
 * size or material name.
 */
package com.fentador.order;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class PackingSlipAdapter extends BaseMultiItemQuickAdapter<PackingSlipMultiItem, BaseViewHolder> {
    private Context context;
    private TypefaceSpan boldSpan;
    private TypefaceSpan regularSpan;
    /**
     * When false, gen-type-3 lines drop their colour suffix. For gen type 1 it also decides,
     * together with colorAsName, which name the row shows.
     */
    private boolean showColorName;
    /**
     * For gen types other than 1, 3 and 4 this chooses the colour name over the material name. For
     * gen type 1 it chooses the colour over the size name, but only while showColorName is false.
     */
    private boolean colorAsName;

    public PackingSlipAdapter(Context context, List<PackingSlipMultiItem> data, boolean showColorName, boolean colorAsName) {
        super(data);
        addItemType(1, R.layout.raw_packingslip_header);
        addItemType(2, R.layout.raw_packingslip_data);

        this.showColorName = showColorName;
        this.colorAsName = colorAsName;

        this.context = context;
        // Both spans are built once here and reused for every bound row, so convert never loads a
        // font.
        boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
    }


    @Override
    protected void convert(BaseViewHolder helper, PackingSlipMultiItem item) {
        // The view type comes from the item and matches one of the two addItemType registrations;
        // any other type binds nothing.
        switch (helper.getItemViewType()) {
            // slip header
            case 1:
                helper.setText(R.id.txt_index_hdr, String.valueOf(item.getIndex()));
                helper.setText(R.id.txt_date_hdr, item.getDate());
                // Header quantities come from the slip model, while the line quantities below come
                // from each line's design model.
                helper.setText(R.id.txt_total_hdr, AppUtils.formatQuantity(item.getSlipModel().getTotalQuantity()));
                helper.setText(R.id.txt_recev_hdr, AppUtils.formatQuantity(item.getSlipModel().getPackagedQuantity()));
                helper.setText(R.id.txt_pending_hdr, AppUtils.formatQuantity(item.getSlipModel().getRemainingQuantity()));
                break;
            // slip line
            case 2:
                // Gen types 3 and 4 show only the styled name view and hide the plain one. They
                // set no quantity fields, which are written only in the two later branches.
                if (item.getDesignModel().getGenType() == 3) {
                    // Joins the bold design number with a regular colour suffix. For design D12
                    // and colour Red this gives D12(Red). With no colour it gives D12, a space,
                    // then the no-colour text in parentheses. With showColorName false it gives
                    // only D12.
                    helper.setText(R.id.txt_color_name, TextUtils.concat(AppUtils.createStyledText(context, (StringUtils.isEmpty(item.getDesignModel().getDesignNumber()) ? "" : item.getDesignModel().getDesignNumber()), R.color.content_text_color, boldSpan),
                            AppUtils.createStyledText(context, (!showColorName ? "" : (StringUtils.isEmpty(item.getDesignModel().getColorName()) ? " (" + context.getResources().getString(R.string.no_color) : "(" + item.getDesignModel().getColorName()) + ")"), R.color.content_text_color, regularSpan)));

                    // With this helper, true makes the view visible and false sets it to gone.
                    helper.setGone(R.id.txt_color_name, true);
                    helper.setGone(R.id.txt_name_data, false);

                } else if (item.getDesignModel().getGenType() == 4) {
                    helper.setText(R.id.txt_color_name, AppUtils.createStyledText(context, item.getDesignModel().getMaterialName(), R.color.content_text_color, boldSpan));
                    helper.setGone(R.id.txt_color_name, true);
                    helper.setGone(R.id.txt_name_data, false);

                } else if (item.getDesignModel().getGenType() == 1) {
                    helper.setGone(R.id.txt_color_name, false);
                    helper.setGone(R.id.txt_name_data, true);
                    AppUtils.setMargins(helper.getView(R.id.txt_name_data), 20, 5, 0, 5);
                    // The colour is used as the name only when it is wanted as the name and is not
                    // shown elsewhere. Otherwise the row shows the size name, or the
                    // default-design text when the size is empty.
                    if (colorAsName && !showColorName) {
                        helper.setText(R.id.txt_name_data, (StringUtils.isEmpty(item.getDesignModel().getColorName())) ? context.getResources().getString(R.string.no_color) : item.getDesignModel().getColorName());
                    } else {
                        helper.setText(R.id.txt_name_data, (StringUtils.isEmpty(item.getDesignModel().getSizeName())) ? context.getResources().getString(R.string.default_design) : item.getDesignModel().getSizeName());
                    }

                    helper.setText(R.id.txt_total_data, AppUtils.formatQuantity(item.getDesignModel().getQuantity()));
                    helper.setText(R.id.txt_recev_data, AppUtils.formatQuantity(item.getDesignModel().getPackedQuantity()));
                    helper.setText(R.id.txt_pending_data, AppUtils.formatQuantity(item.getDesignModel().getRemainingQuantity()));

                } else {

                    // Worked out before it is needed, but used only when colorAsName is set. It
                    // falls back to the no-colour text when the colour is empty.
                    String colorname = (StringUtils.isEmpty(item.getDesignModel().getColorName())) ? context.getResources().getString(R.string.no_color) : item.getDesignModel().getColorName();
                    helper.setGone(R.id.txt_color_name, false);
                    helper.setGone(R.id.txt_name_data, true);

                    AppUtils.setMargins(helper.getView(R.id.txt_name_data), 20, 5, 0, 5);

                    helper.setText(R.id.txt_name_data, (!colorAsName) ? item.getDesignModel().getMaterialName() : colorname);
                    helper.setText(R.id.txt_total_data, AppUtils.formatQuantity(item.getDesignModel().getQuantity()));
                    helper.setText(R.id.txt_recev_data, AppUtils.formatQuantity(item.getDesignModel().getPackedQuantity()));
                    helper.setText(R.id.txt_pending_data, AppUtils.formatQuantity(item.getDesignModel().getRemainingQuantity()));
                }
                break;
        }
    }
}
