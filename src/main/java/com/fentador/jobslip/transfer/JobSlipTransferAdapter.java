/*
 * Renders one transfer card per JobSlipModel, with two nested lists inside each card: materials
 * through MaterialTransferAdapter and designs through DesignTransferAdapter. Each bind builds new
 * layout managers and adapters for both inner RecyclerViews from the model's lists. The header,
 * title and list views of each section are shown only while that section's list has entries. Taps
 * on rel_right_menu are passed on to the adapter's child-click listener.
 */
package com.fentador.jobslip.transfer;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.jobslip.DesignInfoModel;
import com.fentador.jobslip.MaterialInfoModel;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class JobSlipTransferAdapter extends BaseQuickAdapter<JobSlipModel, BaseViewHolder> {

    public JobSlipTransferAdapter(Context context, List<? extends JobSlipModel> list) {
        super(R.layout.raw_transfer_history, (List<JobSlipModel>) list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, JobSlipModel jobSlipModel) {
        // The stored date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown as day, short
        // month name and year.
        baseViewHolder.setText(R.id.txt_date, AppUtils.convertDateFormat(jobSlipModel.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"));
        baseViewHolder.setText(R.id.txt_transfe, jobSlipModel.getKarigarName());
        baseViewHolder.setText(R.id.txt_job_type, jobSlipModel.getJobName());
        // An empty rate, as judged by StringUtils.isEmpty, shows "-" instead of a blank cell; the
        // manual slip number two lines down follows the same rule.
        baseViewHolder.setText(R.id.txt_rate, StringUtils.isEmpty(jobSlipModel.getJobRate()) ? "-" : jobSlipModel.getJobRate());
        baseViewHolder.setText(R.id.edt_job_slip_no, jobSlipModel.getJobslipNo());
        baseViewHolder.setText(R.id.edt_full_name, !StringUtils.isEmpty(jobSlipModel.getManualslipNo()) ? jobSlipModel.getManualslipNo() : "-");
        RecyclerView recyclerView = (RecyclerView) baseViewHolder.getView(R.id.rvMaterial);
        Context context = this.mContext;
        // A new layout manager and adapter are set on every bind, so a recycled card shows only
        // the current slip's materials.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        Context context2 = this.mContext;
        ArrayList<MaterialInfoModel> materialInfoList = jobSlipModel.getMaterialInfoList();
        recyclerView.setAdapter(new MaterialTransferAdapter(context2, materialInfoList));
        // setGone(id, true) keeps a view visible, so each section appears only when its list is
        // non-empty; both lists must be non-null, because size() is called on them.
        baseViewHolder.setGone(R.id.lnr_design_hdr, jobSlipModel.getDesignInfoList().size() > 0);
        baseViewHolder.setGone(R.id.txt_design_title, jobSlipModel.getDesignInfoList().size() > 0);
        baseViewHolder.setGone(R.id.rvDesign, jobSlipModel.getDesignInfoList().size() > 0);
        baseViewHolder.setGone(R.id.txt_material, jobSlipModel.getMaterialInfoList().size() > 0);
        baseViewHolder.setGone(R.id.txt_material_title, jobSlipModel.getMaterialInfoList().size() > 0);
        baseViewHolder.setGone(R.id.rvMaterial, jobSlipModel.getMaterialInfoList().size() > 0);
        RecyclerView recyclerView2 = (RecyclerView) baseViewHolder.getView(R.id.rvDesign);
        Context context3 = this.mContext;
        recyclerView2.setLayoutManager(new LinearLayoutManager(context3));
        Context context4 = this.mContext;
        ArrayList<DesignInfoModel> designInfoList = jobSlipModel.getDesignInfoList();
        recyclerView2.setAdapter(new DesignTransferAdapter(context4, designInfoList));
        // Registers rel_right_menu so its taps reach the adapter's item-child click listener
        // together with this row's position.
        baseViewHolder.addOnClickListener(R.id.rel_right_menu);
        // The badge is visible only for a positive note count, but its text is set in either case.
        baseViewHolder.setGone(R.id.txt_notif_count, jobSlipModel.getNoteCount() > 0);
        baseViewHolder.setText(R.id.txt_notif_count, String.valueOf(jobSlipModel.getNoteCount()));
    }
}
