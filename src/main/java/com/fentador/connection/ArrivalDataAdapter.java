/*
 * Binds design or category entries into raw_arrival_data rows, choosing what each row shows from
 * the viewType fixed at construction. With viewType 1 a row shows the design name, its category
 * label and the design image. With viewType 2 it puts the category name in the same title view,
 * hides the category label and loads the category image. Any other viewType sets no text or image
 * on the row. The constructor also loads the regular, bold and medium font faces from assets.
 */
package com.fentador.connection;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.ConnectionResponseDesignInfo;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ArrivalDataAdapter extends BaseQuickAdapter<ConnectionResponseDesignInfo, BaseViewHolder> {
    private final Context context;
    /**
     * Fixed once per adapter and read by convert() for every row, so one adapter instance cannot
     * mix design rows and category rows.
     */
    private final int viewType;

    public ArrivalDataAdapter(Context context, List<ConnectionResponseDesignInfo> list, int viewType) {
        super(R.layout.raw_arrival_data, list);
        this.context = context;
        this.viewType = viewType;
        Typeface regularTypeface = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_regular));
        Typeface boldTypeface = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_bold));
        new CustomTypefaceSpan("", regularTypeface);
        new CustomTypefaceSpan("", boldTypeface);
        new CustomTypefaceSpan("", Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_medium)));
        Resources resources = this.context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        list.size();
        int heightPixels = displayMetrics.heightPixels;
        list.size();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ConnectionResponseDesignInfo connectionResponseDesignInfo) {
        CardView cardView = (CardView) baseViewHolder.getView(R.id.cardview);
        baseViewHolder.addOnClickListener(2131299410);
        int type = this.viewType;
        if (type != 1) {
            if (type == 2) {
                // Intrinsics.checkNotNull throws NullPointerException for a null item, so a null
                // list entry stops the bind before any getter is called.
                Intrinsics.checkNotNull(connectionResponseDesignInfo);
                baseViewHolder.setText(R.id.design_name, connectionResponseDesignInfo.getCategory_name());
                baseViewHolder.setGone(R.id.txtCategoryName, false);
                // An empty category image is replaced by the literal "http" before loading, with
                // design_new passed as the fallback drawable; for example a category whose image
                // is "" loads "http".
                AppUtils.loadImage(mContext, (!StringUtils.isEmpty(connectionResponseDesignInfo.getCategory_image()) ? 1 : 0) != 0 ? connectionResponseDesignInfo.getCategory_image() : "http", (ImageView) baseViewHolder.getView(R.id.imgDesign), R.drawable.design_new);
            }
        } else {
            BaseViewHolder holder = baseViewHolder;
            Intrinsics.checkNotNull(connectionResponseDesignInfo);
            holder.setText(R.id.design_name, connectionResponseDesignInfo.getDesign_name());
            // setGone with true makes the label VISIBLE, so in this mode the category name appears
            // under the design name.
            holder.setGone(R.id.txtCategoryName, true);
            holder.setText(R.id.txtCategoryName, connectionResponseDesignInfo.getCategory_name());
            AppUtils.loadImage(mContext, (!StringUtils.isEmpty(connectionResponseDesignInfo.getImage()) ? 1 : 0) != 0 ? connectionResponseDesignInfo.getImage() : "http", (ImageView) holder.getView(R.id.imgDesign), R.drawable.design_new);
        }
    }
}
