/*
 * Shows each selected karigar as a chip with a name, a circular profile photo and a close icon
 * tinted in the accent opacity color. The photo load shows the karigar drawable while loading and
 * when it fails.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.KarigarModel;
import com.fentador.view.CircleImageView;

import java.util.List;

public class KarigarChipAdapter extends BaseQuickAdapter<KarigarModel, BaseViewHolder> {

    private Context context;

    public KarigarChipAdapter(Context context, List<KarigarModel> contactList) {
        super(R.layout.kariger_selected_chip, contactList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, KarigarModel model) {
        helper.setText(R.id.txt_name, model.getKarigarName());
        CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.imv_direction);
        AppCompatImageView imageView = (AppCompatImageView) helper.getView(R.id.ics_close);
        // SRC_ATOP keeps the icon's shape while replacing its color.
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent_opacity_54), PorterDuff.Mode.SRC_ATOP);
        // The photo view is forced visible on every bind, so a recycled chip that had it hidden
        // shows it again.
        circleImageView.setVisibility(View.VISIBLE);
        GlideHelper.with(context)
                .load(model.getProfilePhoto())
                .placeholder(R.drawable.ic_karigars)
                .error(R.drawable.ic_karigars)
                .centerCrop()
                .into(circleImageView);
    }
}
