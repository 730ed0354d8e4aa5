/*
 * Lists karigars with name, job name and circular profile photo, and marks rows in two ways. The
 * row at selectedPosition gets the selected background and a visible selection icon. Every other
 * row has a white background and shows the icon only when the karigar's own check flag is set.
 * showSelection is fixed at construction and decides whether the view with id 2131297362 is shown;
 * that view and the photo both report child clicks.
 */
package com.fentador.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.Logger;
import com.fentador.model.KarigarModel;
import com.fentador.view.CircleImageView;

import java.util.List;

public class KarigarSelectionAdapter extends BaseQuickAdapter<KarigarModel, BaseViewHolder> {

    private Context context;
    private int selectedPosition = -1;
    private boolean showSelection = false;

    public KarigarSelectionAdapter(Context context, List<KarigarModel> contactList, boolean showSelection) {
        super(R.layout.raw_karigar, contactList);
        this.context = context;
        this.showSelection = showSelection;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows so the previously highlighted row goes back to white.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, KarigarModel karigarModel) {
        helper.setText(R.id.txt_name, karigarModel.getKarigarName());
        helper.setText(R.id.txt_job_name, karigarModel.getJobName());
        helper.setGone(2131297362, showSelection);

        helper.addOnClickListener(2131297362);
        helper.addOnClickListener(R.id.imv_direction);

        CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.imv_direction);
        GlideHelper.with(context)
                .load(StringUtils.isEmpty(karigarModel.getProfilePhoto()) ? R.drawable.ic_blank_state_karigars : karigarModel.getProfilePhoto())
                .placeholder(R.drawable.ic_blank_state_karigars)
                .error(R.drawable.ic_blank_state_karigars)
                .into(circleImageView);

        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
            helper.setBackgroundColor(R.id.lnr_karigar, ContextCompat.getColor(context, R.color.list_selected_color));
        } else {
            // Logs the check flag of every non-highlighted row on each bind.
            Logger.logErrorTrace("karigarModel.isCheck() = " + karigarModel.isCheck());
            helper.setGone(R.id.img_selection, karigarModel.isCheck());
            helper.setBackgroundColor(R.id.lnr_karigar, ContextCompat.getColor(context, R.color.white));
        }
    }
}
