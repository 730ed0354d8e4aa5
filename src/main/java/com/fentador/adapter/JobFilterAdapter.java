/*
 * Shows job masters as filter rows with an optional checkbox, a single highlighted row, and
 * optional edit and delete buttons. The owner sets showCheck and the selected index and then
 * refreshes the adapter; convert reads both on every bind. Throughout, setGone(id, true) makes a
 * view visible and false removes it.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.JobMaster;

import java.util.List;

public class JobFilterAdapter extends BaseQuickAdapter<JobMaster, BaseViewHolder> {
    /**
     * Public flag read on each bind. When true, every row shows a checkbox that mirrors
     * JobMaster.isCheck().
     */
    public boolean showCheck = false;
    private Context context;
    /**
     * -1 means no row is highlighted, since layout positions start at 0.
     */
    private int selectedPosition = -1;
    private boolean showActions;

    public JobFilterAdapter(Context context, List<JobMaster> data, boolean showActions) {
        super(R.layout.raw_selection_filter, data);
        this.context = context;
        this.showActions = showActions;
    }

    /**
     * Only stores the index; rows change after the caller notifies the adapter. For example, set 2
     * and refresh, and only the row at layout position 2 shows the selection and right-arrow
     * icons.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, JobMaster item) {
        helper.setText(R.id.title, item.getJobName());
        helper.setGone(R.id.img_check, showCheck);
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
            helper.setGone(R.id.img_right, true);
        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setGone(R.id.img_right, false);
        }

        ImageView img_right = helper.getView(R.id.img_right);
        img_right.setColorFilter(ContextCompat.getColor(context, R.color.blue_color), PorterDuff.Mode.SRC_ATOP);

        if (showActions) {
            // Edit and delete are shown only for jobs with a non-zero organization ID. Rows with
            // ID 0 hide both buttons and get no click handlers for them.
            if (item.getOrganizationID() != 0) {
                helper.setGone(R.id.btn_edit, true);
                helper.addOnClickListener(R.id.btn_edit);
            } else
                helper.setGone(R.id.btn_edit, false);

            if (item.getOrganizationID() != 0) {
                helper.setGone(R.id.img_delete, true);
                helper.addOnClickListener(R.id.img_delete);
            } else
                helper.setGone(R.id.img_delete, false);
        } else {
            if (showCheck) {
                if (item.isCheck()) {
                    helper.setImageResource(R.id.img_check, R.drawable.ic_checkbox_active);
                } else {
                    helper.setImageResource(R.id.img_check, R.drawable.ic_checkbox);
                }
            } else {
                // With neither actions nor checkboxes, both buttons are hidden explicitly so
                // recycled views don't keep them from an earlier bind.
                helper.setGone(R.id.img_delete, false);
                helper.setGone(R.id.btn_edit, false);
            }
        }
    }
}
