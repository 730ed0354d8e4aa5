/*
 * Shows job types as cards and highlights the one at selectedPosition with the primary color and a
 * selection icon.
 */
package com.fentador.jobslip;

import android.content.Context;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.JobMaster;

import java.util.List;

public class JobTypeAdapter extends BaseQuickAdapter<JobMaster, BaseViewHolder> {
    private int selectedPosition = -1;
    private Context context;

    /**
     * Does not redraw the list, so the caller must notify for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public String getSelectedJobId() {
        // With nothing selected (-1) this returns "0" instead of reading the list.
        return selectedPosition == -1 ? "0" : getData().get(selectedPosition).getPkJobId();
    }

    public JobTypeAdapter(Context context, List<JobMaster> list) {
        super(R.layout.raw_job_type, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, JobMaster jobMaster) {
        baseViewHolder
                .setText(R.id.txt_design_no, jobMaster.getJobName());
        final CardView cardView = baseViewHolder.getView(R.id.cardview);
        // Compared with the layout position, so the highlight stays on a position, not on a
        // particular JobMaster.
        if (selectedPosition == baseViewHolder.getLayoutPosition()) {
            baseViewHolder.setGone(R.id.img_selection, true);
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            baseViewHolder.setGone(R.id.img_selection, false);
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

    }
}
