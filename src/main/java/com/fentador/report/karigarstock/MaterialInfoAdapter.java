/*
 * Binds each MaterialDataModel to a one-line row of unit name and order quantity. The name is
 * drawn in the muted accent colour and the quantity in the full accent colour. Faces are loaded
 * from assets once in the constructor and reused by convert.
 */
package com.fentador.report.karigarstock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MaterialDataModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class MaterialInfoAdapter extends BaseQuickAdapter<MaterialDataModel, BaseViewHolder> {

    private List<MaterialDataModel> mItems;
    private Context mContext;
    private TypefaceSpan mRegularSpan;
    private TypefaceSpan mSemiBoldSpan;

    public MaterialInfoAdapter(Context context, List<MaterialDataModel> materialDataModels) {
        super(R.layout.raw_material_info, materialDataModels);
        this.mItems = materialDataModels;
        this.mContext = context;
        mRegularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        mSemiBoldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MaterialDataModel item) {
        // The divider flag is true for every row but the last; in a list of two, position 0 passes
        // true and position 1 passes false.
        baseViewHolder.setGone(R.id.img_line, (baseViewHolder.getLayoutPosition() != mItems.size() - 1));
        baseViewHolder.setGone(R.id.txt_top, true);
        // A quantity of exactly 0.0 keeps the regular face, and any other value is semi-bold.
        baseViewHolder.setText(R.id.txt_top, TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, item.getUnitName() + ": ", R.color.colorAccent_opacity_74, mRegularSpan),
                        AppUtils.buildColoredSpan(mContext, AppUtils.formatDecimalTwo(item.getOrderQuantity()), R.color.colorAccent, (item.getOrderQuantity() == 0.0 ? mRegularSpan : mSemiBoldSpan))
                )
        );
    }
}
