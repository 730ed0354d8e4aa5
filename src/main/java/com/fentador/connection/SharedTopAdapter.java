/*
 * Binds shared designs into raw_connection_shared_top items, each a circular thumbnail with a
 * status ring and a time caption. A status of 0 marks the item as new, and that one choice drives
 * three styles together: accent colour and bold font for the time text, and
 * connection_status_color for the ring. Any other status uses the content colour, the regular font
 * and the line colour.
 */
package com.fentador.connection;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.devlomi.circularstatusview.CircularStatusView;
import com.fentador.R;
import com.fentador.model.ConnectionDesignSharedModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class SharedTopAdapter extends BaseQuickAdapter<ConnectionDesignSharedModel, BaseViewHolder> {
    private TypefaceSpan boldSpan;
    private TypefaceSpan regularSpan;

    public SharedTopAdapter(Context context, List<ConnectionDesignSharedModel> list) {
        super(R.layout.raw_connection_shared_top, list);
        // Assigns the base adapter's mContext from the constructor argument; convert() uses it for
        // colours, spans and image loading.
        this.mContext = context;
        this.boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        this.regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ConnectionDesignSharedModel connectionDesignSharedModel) {
        boolean isNew = false;
        // Only status 0 counts as new; for example status 1 or -1 gets the regular style.
        if (connectionDesignSharedModel.getStatus() == 0) {
            isNew = true;
        }
        baseViewHolder.setText(R.id.txt_time, AppUtils.buildColoredSpan(this.mContext, connectionDesignSharedModel.getCreated_before(), isNew ? R.color.colorAccent : R.color.content_text_color, isNew ? this.boldSpan : this.regularSpan));
        // Taps on the ring container reach the adapter's item-child-click listener.
        baseViewHolder.addOnClickListener(R.id.rl_circle);
        AppCompatImageView appCompatImageView = (AppCompatImageView) baseViewHolder.getView(R.id.img_design);
        ((CircularStatusView) baseViewHolder.getView(R.id.circular_status_view)).setPortionsColor(ContextCompat.getColor(this.mContext, isNew ? R.color.connection_status_color : R.color.line));
        AppUtils.loadImage(this.mContext, connectionDesignSharedModel.getDesign_image(), appCompatImageView, R.drawable.design_new);
    }
}
