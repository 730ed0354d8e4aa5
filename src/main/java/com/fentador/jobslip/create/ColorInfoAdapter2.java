/*
 * Binds one colour row per item: the colour name, with the dress type in brackets when present,
 * the quantity with its unit, optional taka data and size detail. Each bind sets visibility from
 * two adapter flags, the item's own fields and the delete permission. It registers the row buttons
 * as child clicks, so the hosting screen receives those taps with the row position through the
 * adapter.
 */
package com.fentador.jobslip.create;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class ColorInfoAdapter2 extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {
    private Context context;
    /**
     * Spans built once in the constructor and reused on every bind; the regular font styles labels
     * and the medium font styles values.
     */
    private TypefaceSpan regularFontSpan,mediumFontSpan;

    /**
     * Private and assigned nowhere in this class, so the additional-detail check below depends
     * only on the item.
     */
    private boolean showAdditional = true;

    /**
     * Stays false until setDetailVisible is called; it controls the size detail and the
     * add-colour-size button.
     */
    private boolean detailVisible = false;


    public ColorInfoAdapter2(Context context, List<ColorExpandableItem> data) {
        super(R.layout.raw_design_color_info, data);
        this.context = context;

        Typeface mRegularFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface mMediumFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));

        regularFontSpan = new CustomTypefaceSpan("",mRegularFont);
        mediumFontSpan = new CustomTypefaceSpan("",mMediumFont);
    }

    /**
     * Only stores the flag; rows already on screen change after the adapter rebinds them.
     */
    public void setDetailVisible(boolean detailVisible){
        this.detailVisible = detailVisible;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ColorExpandableItem item) {

        // In setGone a true value means visible: the link appears when the colour has no
        // dress-type detail id yet.
        baseViewHolder.setGone(R.id.txt_additional_detail,showAdditional && StringUtils.isEmpty(item.getColor().getDresstypeDetailId()));
        // Both this button and the additional-detail link key on a missing detail id, but this one
        // also needs detailVisible.
        baseViewHolder.setGone(R.id.tv_size_detail,detailVisible && !StringUtils.isEmpty(item.getColor().getSizeData()));
        baseViewHolder.setGone(R.id.btn_add_color_size,detailVisible && StringUtils.isEmpty(item.getColor().getDresstypeDetailId()));

        // Child clicks reach the adapter's child-click listener together with the view id and
        // position.
        baseViewHolder.addOnClickListener(R.id.btn_delete);
        baseViewHolder.addOnClickListener(R.id.btn_edit);
        baseViewHolder.addOnClickListener(R.id.txt_additional_detail);
        baseViewHolder.addOnClickListener(R.id.btn_add_color_size);

        baseViewHolder.setGone(R.id.btn_delete, AppUtils.hasPermission("jobslips", "can_delete"));

        // Writes into the model itself, so later reads of the colour name also see "No Color".
        if (StringUtils.isEmpty(item.getColor().getColorName())){
            item.getColor().setColorName("No Color");
        }

        // A colour "Red" with dress type "Shirt" is shown as "Red(Shirt)".
        if (!StringUtils.isEmpty(item.getColor().getDressTypeName())){
            baseViewHolder.setText(R.id.txt_item_name, item.getColor().getColorName() + "(" + item.getColor().getDressTypeName() +")");
        }else {
            baseViewHolder.setText(R.id.txt_item_name, item.getColor().getColorName());
        }

        // A zero or negative quantity hides the field, but its text is still set below.
        baseViewHolder.setGone(R.id.txt_quantity, item.getColor().getColorQuantity() > 0);
        Logger.logErrorTrace(" heheheh " + item.getColor().getColorQuantity());
        baseViewHolder.setText(R.id.txt_quantity, TextUtils.concat(
                AppUtils.styledText(context, AppUtils.formatDecimalThree(item.getColor().getColorQuantity()) + " " + item.getColor().getUnitName(), R.color.colorAccent, mediumFontSpan)
        ));
        // The text is only replaced when taka data exists; on a recycled row any old text stays,
        // hidden.
        baseViewHolder.setGone(R.id.txt_average, !StringUtils.isEmpty(item.getColor().getTakaData()));
        if (!StringUtils.isEmpty(item.getColor().getTakaData())){
        baseViewHolder.setText(R.id.txt_average, TextUtils.concat(
                AppUtils.styledText(context, context.getResources().getString(R.string.taka_info)+" " , R.color.colorAccent_opacity_74, regularFontSpan),
                AppUtils.styledText(context, item.getColor().getTakaData()+ " " , R.color.colorAccent, mediumFontSpan)
           ));
        }

        // Primary colours are drawn in blue, all others in the accent colour.
        baseViewHolder.setTextColor(R.id.txt_item_name, item.getColor().isPrimaryColor() ? ContextCompat.getColor(context, R.color.blue_color) : ContextCompat.getColor(context, R.color.colorAccent));

        baseViewHolder.setText(R.id.tv_size_detail,
                TextUtils.concat(
                        AppUtils.styledText(context, item.getColor().getSizeData() + " ", R.color.colorAccent, mediumFontSpan)
                ));
    }
}
