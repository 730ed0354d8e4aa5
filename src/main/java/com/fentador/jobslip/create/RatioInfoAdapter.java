/*
 * Shows size rows: the size name and its quantity, either alone in simple mode or after a faded
 * unit-name label. Delete appears only with the delete permission and edit only while the editable
 * flag is set; both taps go to the adapter's child-click listener.
 */
package com.fentador.jobslip.create;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class RatioInfoAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {
    private Context context;
    private TypefaceSpan regularFontSpan;
    /**
     * Fixed at construction; picks the layout of the ratio text for every row.
     */
    private boolean simpleMode = false;
    private boolean editable  = false;
    /**
     * Empty by default, so until setUnitName is called the label reads only " : ".
     */
    private String unitName = "";

    public RatioInfoAdapter(Context context, List<SizeModel> data,boolean simpleMode) {
        super(R.layout.raw_design_ratio_info, data);
        this.context = context;
        this.simpleMode = simpleMode;
        Typeface mRegularFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface mMediumFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));

        regularFontSpan = new CustomTypefaceSpan("",mRegularFont);
        new CustomTypefaceSpan("",mMediumFont);
    }

    /**
     * btn_edit is shown only while editable is true.
     */
    public void setEditable(boolean editable){
        // Stored only; rows already on screen change after the adapter rebinds them.
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SizeModel item) {

        if (simpleMode){
            baseViewHolder.setText(R.id.txt_ratio_size_name, item.getSizeName());
            // Simple mode shows the quantity alone, with no unit label.
            baseViewHolder.setText(R.id.txt_ratio, AppUtils.styledText(context, AppUtils.formatDecimalThree(item.getQuantity()) , R.color.colorAccent, regularFontSpan));

        }else {
            baseViewHolder.setText(R.id.txt_ratio_size_name, item.getSizeName());
            Logger.logErrorTrace(" UNITNMAE  " + unitName);
            Logger.logErrorTrace(" item.getQuantity()  " + item.getQuantity());
            // Faded unit label first, then the quantity in the full accent colour, joined into one
            // text.
            baseViewHolder.setText(R.id.txt_ratio, TextUtils.concat(
                    AppUtils.styledText(context,unitName + " : ", R.color.colorAccent_opacity_54,regularFontSpan),
                    AppUtils.styledText(context, AppUtils.formatDecimalThree(item.getQuantity()) , R.color.colorAccent,regularFontSpan)
            ));
        }

        baseViewHolder.addOnClickListener(R.id.btn_delete);
        baseViewHolder.setGone(R.id.btn_delete, AppUtils.hasPermission("jobslips", "can_delete"));
        baseViewHolder.addOnClickListener(R.id.btn_edit);

        baseViewHolder.setGone(R.id.btn_edit, editable);
    }

    /**
     * Read on every non-simple bind, so a change shows after the rows are rebound.
     */
    public void setUnitName(String unitName){
        this.unitName = unitName;
    }
}
