/*
 * Binds each MaterialDataModel of a list to a one-line row that reads as a label followed by a
 * value. The label is drawn in a muted accent colour with the regular face, and the value in the
 * full accent colour. Two constructor flags pick what the row shows: useUnitName uses the unit
 * name instead of the piece name as the label, and showCurrentStock uses current stock instead of
 * order quantity as the value. Font faces are loaded once and reused by every row.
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

public class DressTypeDataAdapter extends BaseQuickAdapter<MaterialDataModel, BaseViewHolder> {

    /**
     * Same list reference handed to the base adapter; its size tells convert which row is the last
     * one.
     */
    private List<MaterialDataModel> mItems;
    private Context mContext;
    /**
     * Faces are read from assets once in the constructor, so convert only attaches spans and loads
     * nothing per row.
     */
    private TypefaceSpan mRegularSpan;
    private TypefaceSpan mSemiBoldSpan;
    private boolean mUseUnitName;
    private boolean mShowCurrentStock = false;

    public DressTypeDataAdapter(Context context, List<MaterialDataModel> materialDataModels, boolean useUnitName, boolean showCurrentStock) {
        super(R.layout.raw_material_dress_type_data, materialDataModels);
        this.mItems = materialDataModels;
        this.mContext = context;
        mRegularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        mSemiBoldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
        this.mUseUnitName = useUnitName;
        this.mShowCurrentStock = showCurrentStock;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MaterialDataModel item) {
        // The divider flag is true for every position except the last; with three items, positions
        // 0 and 1 pass true and position 2 passes false.
        baseViewHolder.setGone(R.id.img_line, (baseViewHolder.getLayoutPosition() != mItems.size() - 1));

        baseViewHolder.setGone(R.id.txt_top, true);
        // Four branches cover both flags, and each joins a label span to a value span. A value of
        // exactly 0.0 keeps the regular face, while any other value is semi-bold.
        if (mUseUnitName) {
            if (mShowCurrentStock) {
                baseViewHolder.setText(R.id.txt_top, TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext, item.getUnitName() + ": ", R.color.colorAccent_opacity_74, mRegularSpan),
                                AppUtils.buildColoredSpan(mContext, AppUtils.formatDecimalTwo(item.getCurrentStock()), R.color.colorAccent, (item.getCurrentStock() == 0.0 ? mRegularSpan : mSemiBoldSpan))
                        )
                );
            } else {
                baseViewHolder.setText(R.id.txt_top, TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext, item.getUnitName() + ": ", R.color.colorAccent_opacity_74, mRegularSpan),
                                AppUtils.buildColoredSpan(mContext, AppUtils.formatDecimalTwo(item.getOrderQuantity()), R.color.colorAccent, (item.getOrderQuantity() == 0.0 ? mRegularSpan : mSemiBoldSpan))
                        )
                );
            }
        } else {
            if (mShowCurrentStock) {
                baseViewHolder.setText(R.id.txt_top, TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext, item.getPieceName() + ": ", R.color.colorAccent_opacity_74, mRegularSpan),
                                AppUtils.buildColoredSpan(mContext, AppUtils.formatDecimalTwo(item.getCurrentStock()), R.color.colorAccent, (item.getCurrentStock() == 0.0 ? mRegularSpan : mSemiBoldSpan))
                        )
                );
            } else {
                baseViewHolder.setText(R.id.txt_top, TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext, item.getPieceName() + ": ", R.color.colorAccent_opacity_74, mRegularSpan),
                                AppUtils.buildColoredSpan(mContext, AppUtils.formatDecimalTwo(item.getOrderQuantity()), R.color.colorAccent, (item.getOrderQuantity() == 0.0 ? mRegularSpan : mSemiBoldSpan))
                        )
                );
            }
        }
    }
}
