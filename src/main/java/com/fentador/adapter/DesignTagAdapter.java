package com.fentador.adapter;

import android.content.Context;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.TagModel;

import java.util.List;

public final class DesignTagAdapter extends c_2<TagModel, d_2> {

    public DesignTagAdapter(Context mContext, List<TagModel> data) {
        super(R.layout.raw_design_tag_selection, data);
    }


    public final void notifyItemChangedAt(int index) {
        d();
    }

    /**
     * The checkbox drawable is set on every bind in both branches, so a reused row always matches
     * the tag's current checked state.
     */
    @Override
    protected void a(d_2 helper, TagModel tagModel) {
        helper.a(R.id.txt_tag_name, tagModel.getTagName());

        helper.c(R.id.txt_tag_name);

        helper.c(R.id.img_checkbox);
        Boolean isChecked = tagModel.isChecked();

        if (isChecked)
            helper.d(R.id.img_checkbox, R.drawable.ic_checkbox_active);
        else
            helper.d(R.id.img_checkbox, R.drawable.ic_checkbox);
    }
}
