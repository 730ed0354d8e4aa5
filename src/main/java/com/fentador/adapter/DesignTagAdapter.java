/*
 * Shows selectable tags, each with its name and a checkbox icon that reflects the tag's checked
 * flag.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.TagModel;

import java.util.List;

public final class DesignTagAdapter extends BaseQuickAdapter<TagModel, BaseViewHolder> {

    public DesignTagAdapter(Context mContext, List<TagModel> data) {
        super(R.layout.raw_design_tag_selection, data);
    }


    /**
     * Ignores index and rebinds the whole list, so every row's checkbox is redrawn.
     */
    public final void notifyItemChangedAt(int index) {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, TagModel tagModel) {
        helper.setText(R.id.txt_tag_name, tagModel.getTagName());

        // Both the name and the checkbox are registered as child clicks, so the host can toggle a
        // tag from either.
        helper.addOnClickListener(R.id.txt_tag_name);

        helper.addOnClickListener(R.id.img_checkbox);
        Boolean isChecked = tagModel.isChecked();

        if (isChecked)
            helper.setImageResource(R.id.img_checkbox, R.drawable.ic_checkbox_active);
        else
            helper.setImageResource(R.id.img_checkbox, R.drawable.ic_checkbox);
    }
}
