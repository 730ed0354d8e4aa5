/*
 * Shows share options from MenuModel items in raw_design_share rows, each with a tinted icon, a
 * title and an indented description. Taps on the row container are reported as child clicks, so
 * the host reacts through the adapter's child click listener.
 */
package com.fentador.designCatalog;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.MenuModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ShareMenuAdapter extends BaseQuickAdapter<MenuModel, BaseViewHolder> {


    public ShareMenuAdapter(Context context, List<? extends MenuModel> data) {
        // The wildcard list is cast to List<MenuModel> for the superclass; the null check on data
        // only runs after super has received it.
        super(R.layout.raw_design_share, (List<MenuModel>) data);
        Intrinsics.checkNotNullParameter(data, "data");
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuModel item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        // lnrIcon is removed and imgIcon shown, so the icon drawable set below is the one
        // displayed.
        helper.setGone(R.id.lnrIcon, false);
        helper.setGone(R.id.imgIcon, true);
        Intrinsics.checkNotNull(item);
        helper.setText(com.fentador.R.id.txtTitle, item.getTitle());
        // item.getIcon() must be a valid drawable resource id, since it is resolved through
        // ContextCompat.getDrawable.
        helper.setImageDrawable(R.id.imgIcon, ContextCompat.getDrawable(mContext, item.getIcon()));
        TextView textView = (com.digi.TextView) helper.getView(R.id.txtDesc);
        Context mContext = this.mContext;
        Intrinsics.checkNotNullExpressionValue(mContext, "mContext");
        // The description gets a left padding of dp_24 converted to pixels and truncated to int;
        // its top, right and bottom padding become zero on every bind.
        textView.setPadding((int) mContext.getResources().getDimension(R.dimen.dp_24), 0, 0, 0);
        helper.setText(R.id.txtDesc, item.getDescription());
        ((AppCompatImageView) helper.getView(R.id.imgIcon)).setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
        // Only lnrChildMain is registered, so a tap anywhere else in the row does not raise a
        // child click.
        helper.addOnClickListener(R.id.lnrChildMain);
    }
}
