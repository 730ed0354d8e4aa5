/*
 * Binds each DesignModel to a raw_select_design card in a RecyclerView. It writes the design
 * number, loads the design image with Glide through GlideHelper, and colours the card by comparing
 * the row's layout position to selectedPosition. Several views of the shared layout get the same
 * setGone value in every row.
 */
package com.fentador.designwiseproductionreport;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.DesignModel;

import java.util.List;

public class DesignSelectAdapter extends BaseQuickAdapter<DesignModel, BaseViewHolder> {
    private Context context;
    /**
     * -1 matches no layout position, since positions start at 0, so while it holds -1 every card
     * takes the white branch in convert.
     */
    private int selectedPosition = -1;

    public DesignSelectAdapter(Context context, List<DesignModel> designList) {
        super(R.layout.raw_select_design, designList);

        this.context = context;
    }

    public void setShowSelection(boolean showSelection) {

    }

    @Override
    protected void convert(BaseViewHolder holder, final DesignModel designModel) {
        holder.setText(2131299472, designModel.getDesignNumber());
        AppCompatImageView imgView = holder.getView(R.id.img_design);
        Logger.logErrorTrace("designModel.getImageName()" + designModel.getImageName());

        // An empty image name loads the bundled design_new drawable instead of a path. The same
        // drawable is also the placeholder and the error image, so a row never shows an empty
        // image slot.
        GlideHelper.with(context).load(StringUtils.isEmpty(designModel.getImageName()) ? R.drawable.design_new : designModel.getImageName())
                .dontAnimate()
                .placeholder(R.drawable.design_new)
                .error(R.drawable.design_new)
                .into(imgView);

        CardView cardView = holder.getView(R.id.cardview);
        // Rows are recycled, so both branches set the colour and the selection view. Without the
        // else branch, a reused row would keep an earlier highlight.
        if (this.selectedPosition == holder.getLayoutPosition()) {
            holder.setGone(R.id.img_selection, true);
            cardView.setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.secondary_color));
        } else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
            holder.setGone(R.id.img_selection, false);
        }

        holder.setGone(2131299472, true);
        holder.setGone(R.id.txt_design_no, false);
        holder.setGone(R.id.txt_name, false);
        holder.setGone(R.id.img_delete, false);
    }
}
