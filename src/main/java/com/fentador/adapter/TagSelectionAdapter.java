/*
 * Lists tags with an optional selection tick and, when editable, edit and delete buttons shown
 * according to the user's tag rights. selectionMode is a public flag read on every bind, so rows
 * already on screen follow a change only after the host refreshes the list.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.TagModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public class TagSelectionAdapter extends BaseQuickAdapter<TagModel, BaseViewHolder> {
    private boolean editable;
    public boolean selectionMode;

    public TagSelectionAdapter(Context context, List<TagModel> data, boolean editable) {
        super(R.layout.raw_selection, data);
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, TagModel tagModel) {
        helper.setText(R.id.txt_selection_name, tagModel.getTagName());

        // The tick shows only in selection mode and only for checked tags.
        helper.setGone(R.id.img_selection, selectionMode && tagModel.isChecked());

        if (editable) {
            // Edit and delete each need their own right. In selection mode both are hidden even
            // when allowed, and their click listeners are registered only when the right is
            // present.
            if (AppUtils.hasUserRight("tag", "can_edit")) {
                helper.setGone(R.id.btn_edit, !selectionMode);
                helper.addOnClickListener(R.id.btn_edit);
            } else
                helper.setGone(R.id.btn_edit, false);

            if (AppUtils.hasUserRight("tag", "can_delete")) {
                helper.setGone(R.id.img_delete, !selectionMode);
                helper.addOnClickListener(R.id.img_delete);
            } else
                helper.setGone(R.id.img_delete, false);
        } else {
            helper.setGone(R.id.img_delete, false);
            helper.setGone(R.id.btn_edit, false);

        }

    }

    public void onPositionUpdated(int newPosition) {
    }
}
