/*
 * Lists organizations, labels head offices and marks rows with a tick. In multi-select mode the
 * tick follows each office's checked flag and the name uses the detail text color. Otherwise the
 * tick marks the office whose active value is 1. Row clicks are reported through the child-click
 * listener on the parent layout.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.OfficeModel;

import java.util.ArrayList;

public final class OfficeSelectionAdapter2 extends BaseQuickAdapter<OfficeModel, BaseViewHolder> {

    private boolean multiSelect;

    public OfficeSelectionAdapter2(Context mContext, ArrayList<OfficeModel> contactList) {
        super(R.layout.raw_office_selection, contactList);
    }


    public final void setSelectedPosition(int selectedPosition) {
    }

    public final void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }


    @Override
    protected void convert(BaseViewHolder helper, OfficeModel data) {
        OfficeModel model;
        model = data;

        Integer childOrg = model.isChildOrg();
        // The null check guards the unboxing: a child-org value of 0 adds the head-office suffix,
        // while null or any other value shows the plain name.
        if (childOrg != null && childOrg == 0) {
            helper.setText(R.id.txt_name, model.getOrganization_name() + " (Head Office) ");
        } else {
            helper.setText(R.id.txt_name, model.getOrganization_name());
        }

        helper.addOnClickListener(R.id.ll_parent);

        if (multiSelect) {
            helper.setGone(R.id.img_selection, model.isChecked());
            helper.setTextColor(R.id.txt_name, ContextCompat.getColor(mContext, R.color.detail_text_color));
        } else {
            Integer activeOrgNo = model.isActive();
            // As with childOrg, null or any value other than 1 hides the tick.
            helper.setGone(R.id.img_selection, activeOrgNo != null && activeOrgNo == 1);
        }
        ((ImageView) helper.getView(R.id.img_right)).setColorFilter(ContextCompat.getColor(mContext, R.color.blue_color), PorterDuff.Mode.SRC_ATOP);


    }
}
