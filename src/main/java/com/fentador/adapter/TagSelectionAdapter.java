package com.fentador.adapter;

import android.content.Context;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.TagModel;
import com.fentador.utils.AppUtils;

import java.util.List;

/**
 * The selection mark gets true only when selectionMode is on and the tag is checked. selectionMode
 * is read at bind time, so rows bound before a change keep their old state.
 */
public class TagSelectionAdapter extends c_2<TagModel, d_2> {
    private boolean editable;
    public boolean selectionMode;

    public TagSelectionAdapter(Context context, List<TagModel> data, boolean editable) {
        super(R.layout.raw_selection, data);
        this.editable = editable;
    }

    @Override
    protected void a(d_2 helper, TagModel tagModel) {
        helper.a(R.id.txt_selection_name, tagModel.getTagName());

        helper.c(R.id.img_selection, selectionMode && tagModel.isChecked());

        // Edit and delete need both the editable flag and the matching "tag" right. In selection
        // mode they get false too.
        if (editable) {
            if (AppUtils.hasUserRight("tag", "can_edit")) {
                helper.c(R.id.btn_edit, !selectionMode);
                helper.c(R.id.btn_edit);
            } else
                helper.c(R.id.btn_edit, false);

            if (AppUtils.hasUserRight("tag", "can_delete")) {
                helper.c(R.id.img_delete, !selectionMode);
                helper.c(R.id.img_delete);
            } else
                helper.c(R.id.img_delete, false);
        } else {
            helper.c(R.id.img_delete, false);
            helper.c(R.id.btn_edit, false);

        }

    }

    public void onPositionUpdated(int newPosition) {
    }
}
