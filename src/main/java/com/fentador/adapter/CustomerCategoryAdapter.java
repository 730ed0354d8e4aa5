/*
 * Binds CustomerCategoryModel items to category rows, showing the name and a discount line built
 * from two coloured, font-styled spans. convert picks one of four modes in a fixed order:
 * selection mode, checkbox mode, the single selected row, then the default row. Each mode changes
 * the checkmark visibility or the discount colours. The setters only store flags and never notify,
 * so a caller must refresh the adapter after changing them. Edit and delete are reported as child
 * clicks and shown only when editable is set.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.CustomerCategoryModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

/**
 * The type Customer category adapter.
 */
public final class CustomerCategoryAdapter extends BaseQuickAdapter<CustomerCategoryModel, BaseViewHolder> {
    /**
     * Two spans built from font assets: regular for the discount label and semi-bold for its
     * value.
     */
    private final TypefaceSpan semiBoldSpan;
    private final TypefaceSpan regularSpan;
    private int selectedPosition = -1;
    private boolean editable;
    private boolean selectionMode;
    private boolean showCheckbox;

    /**
     * Instantiates a new Customer category adapter.
     *
     * @param context the context
     * @param data    the data
     */
    public CustomerCategoryAdapter(Context context, List<CustomerCategoryModel> data) {
        super(R.layout.raw_category_selection, data);

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_regular));
        regularSpan = new CustomTypefaceSpan("", typeFace);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_semi_bold));
        semiBoldSpan = new CustomTypefaceSpan("", typeface);
    }

    /**
     * Sets editable.
     *
     * @param editable the editable
     */
    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Sets selection mode.
     *
     * @param isSelection the is selection
     */
    public final void setSelectionMode(boolean isSelection) {
        this.selectionMode = isSelection;
    }

    /**
     * Sets show checkbox.
     *
     * @param showCheckBox the show check box
     */
    public final void setShowCheckbox(boolean showCheckBox) {
        this.showCheckbox = showCheckBox;
    }

    /**
     * Sets selected position.
     *
     * @param position the position
     */
    public final void setSelectedPosition(int position) {
        // Does not redraw, so the caller must notify the adapter for the old and new rows to
        // rebind.
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerCategoryModel item) {
        helper.setText(R.id.txt_select_name, item.getCategoryName());
        // These two visibilities are provisional; their final state comes from editable at the end
        // of convert.
        helper.setGone(R.id.img_delete, true);
        helper.setGone(R.id.btn_edit, true);
        // setGone shows the checkbox view only when showCheckbox is set.
        helper.setGone(2131297369, showCheckbox);
        helper.addOnClickListener(R.id.img_delete);
        helper.addOnClickListener(R.id.btn_edit);
        // Discount type 2 means a rupee amount and any other value means a percentage. If the
        // getter yields a null Integer, equals returns false and the discount shows as a
        // percentage.
        String disType = Integer.valueOf(2).equals(item.getDiscountType()) ? mContext.getResources().getString(R.string.rupees) : mContext.getString(R.string.percentage_hdr);

        // Only percentage discounts carry a '%' suffix.
        String percentageSign = Integer.valueOf(2).equals(item.getDiscountType()) ? "" : "%";
        // isAddedIntoMRP equal to 1 gives ' +'; any other value gives ' -'.
        String mmpPlusMinus = Integer.valueOf(1).equals(item.isAddedIntoMRP()) ? " +" : " -";

        // Default discount line: the label, then the value, or ' - ' when the discount is 0 or
        // negative. With type 1, added 1 and discount 5 it reads ' +', the formatted 5, then '%'.
        // With type 2 and not added it reads ' -' and the formatted amount with no suffix. The
        // last two branches below rebuild this line in other colours.
        helper.setText(R.id.txt_discount, TextUtils.concat(AppUtils.buildColoredSpan(mContext, disType + " : ",
                R.color.detail_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext, item.getDiscount() > 0.0 ? mmpPlusMinus + AppUtils.formatDecimalTwo(item.getDiscount()) + percentageSign : " - ",
                        R.color.colorAccent, semiBoldSpan)));
        // Selection mode wins over checkbox mode; the checkmark follows item.isChecked() and the
        // name takes the detail text colour.
        if (selectionMode) {
            helper.setGone(R.id.img_selection, item.isChecked());
            helper.setTextColor(R.id.txt_select_name, ContextCompat.getColor(mContext, R.color.detail_text_color));
        } else if (showCheckbox) {
            // Checkbox mode adjusts that view's margins and swaps the checkbox drawable according
            // to isChecked().
            AppUtils.setMarginsCompat(helper.getView(2131298739), 0, 0, 0, 1);
            if (item.isChecked()) {
                helper.setImageResource(2131297369, R.drawable.ic_checkbox_active);
            } else {
                helper.setImageResource(2131297369, R.drawable.ic_checkbox);
            }
        } else if (selectedPosition == helper.getLayoutPosition()) {
            // The selected row shows the checkmark and draws both discount parts in detail text
            // colour.
            helper.setGone(R.id.img_selection, true);
            helper.setText(R.id.txt_discount, TextUtils.concat(AppUtils.buildColoredSpan(mContext, disType + " : ",
                    R.color.detail_text_color, regularSpan),
                    AppUtils.buildColoredSpan(mContext, item.getDiscount() > 0.0 ? mmpPlusMinus + AppUtils.formatDecimalTwo(item.getDiscount()) + percentageSign : " - ",
                            R.color.detail_text_color, semiBoldSpan)));
        } else {
            // Any other row hides the checkmark and uses a translucent accent label with an accent
            // value.
            helper.setGone(R.id.img_selection, false);
            helper.setText(R.id.txt_discount, TextUtils.concat(AppUtils.buildColoredSpan(mContext, disType + " : ",
                    R.color.colorAccent_opacity_74, regularSpan),
                    AppUtils.buildColoredSpan(mContext, item.getDiscount() > 0.0 ? mmpPlusMinus + AppUtils.formatDecimalTwo(item.getDiscount()) + percentageSign : " - ",
                            R.color.colorAccent, semiBoldSpan)));
        }

        ((ImageView) helper.getView(R.id.img_right)).setColorFilter(ContextCompat.getColor(mContext, R.color.blue_color), PorterDuff.Mode.SRC_ATOP);
        // Edit and delete show only when editable, overriding the earlier calls.
        helper.setGone(R.id.btn_edit, editable);
        helper.setGone(R.id.img_delete, editable);
    }
}
