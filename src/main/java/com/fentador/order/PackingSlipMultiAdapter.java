/*
 * Binds a mixed list of packing-slip rows with BaseMultiItemQuickAdapter, using item type 1 for a
 * slip header and type 2 for a design or material line. Headers show the slip's index, date and
 * its total, packaged and remaining quantities. Data rows show the name plus the line's total,
 * packed and remaining quantities. All quantities go through AppUtils.formatDecimalTwo.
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

public class PackingSlipMultiAdapter extends BaseMultiItemQuickAdapter<PackingSlipMultiItem, BaseViewHolder> {

    private Context context;
    private TypefaceSpan boldSpan, regularSpan;

    public PackingSlipMultiAdapter(Context context, List<PackingSlipMultiItem> data) {
        super(data);
        // These ids must match the itemType each PackingSlipMultiItem reports; convert switches on
        // the same two values.
        addItemType(1, R.layout.raw_packingslip_header);
        addItemType(2, R.layout.raw_packingslip_data);
        this.context = context;
        // Both typefaces are loaded from assets once here, so binding a row does not reload them.
        boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_bold)));

        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_regular)));
    }

    @Override
    protected void convert(BaseViewHolder helper, PackingSlipMultiItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.txt_index_hdr, String.valueOf(item.getIndex()));
                helper.setText(R.id.txt_date_hdr, item.getDate());
                helper.setText(R.id.txt_total_hdr, AppUtils.formatDecimalTwo(item.getSlipModel().getTotalQuantity()));
                helper.setText(R.id.txt_recev_hdr, AppUtils.formatDecimalTwo(item.getSlipModel().getPackagedQuantity()));
                helper.setText(R.id.txt_pending_hdr, AppUtils.formatDecimalTwo(item.getSlipModel().getRemainingQuantity()));
                break;
            case 2:
                // For genType 1 the name is the size in parentheses in the bold span, followed
                // straight away by the design number in the regular span. For example, size "XL"
                // and design "D-12" display as "(XL)D-12". An empty size name adds an empty
                // string, so only the design number shows.
                if (item.getDesignModel().getGenType() == 1) {
                    helper.setText(R.id.txt_name_data, TextUtils.concat(
                            AppUtils.buildColoredSpan(context, StringUtils.isEmpty(item.getDesignModel().getSizeName()) ? "" : "(" + item.getDesignModel().getSizeName() + ")",
                                    R.color.content_text_color, boldSpan),
                            AppUtils.buildColoredSpan(context, item.getDesignModel().getDesignNumber(), R.color.content_text_color, regularSpan)));
                } else {
                    // Any other genType shows the material name as plain text.
                    helper.setText(R.id.txt_name_data, item.getDesignModel().getMaterialName());
                }
                helper.setText(R.id.txt_total_data, AppUtils.formatDecimalTwo(item.getDesignModel().getQuantity()));
                helper.setText(R.id.txt_recev_data, AppUtils.formatDecimalTwo(item.getDesignModel().getPackedQuantity()));
                helper.setText(R.id.txt_pending_data, AppUtils.formatDecimalTwo(item.getDesignModel().getRemainingQuantity()));
                break;
        }
    }
}
