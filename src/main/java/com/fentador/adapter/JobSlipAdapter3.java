/*
 * Renders job slips as cards. Each card has header details, a nested list of the slip's transfers,
 * and call, remind or recover actions that depend on the status string and the mode flags. The
 * owner sets selectionMode and recoverMode and then calls refresh; convert reads both flags and
 * status on every bind. Taps on card views go through the adapter's child-click listener. Taps
 * inside a nested transfer list either toggle check marks or are forwarded to
 * JobSlipActionListener. setGone(id, true) shows a view and false removes it.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.events.JobSlipActionListener;
import com.fentador.jobslip.preview.JobslipAdapter;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class JobSlipAdapter3 extends BaseQuickAdapter<JobSlipModel, BaseViewHolder> {
    /**
     * Compared with "4" on each bind to choose between the call/remind layout and the layout
     * without the call bar.
     */
    public String status = "";
    /**
     * Receives clicks from the nested transfer lists when selection mode is off.
     */
    JobSlipActionListener clickListener;
    private TypefaceSpan regularSpan, boldSpan, mediumSpan;
    /**
     * When true, taps on nested transfers toggle their check state instead of reaching the
     * listener.
     */
    private boolean selectionMode;
    /**
     * When true, rows show the recover button and hide the work type and the call link.
     */
    private boolean recoverMode;

    public JobSlipAdapter3(Context context, List<JobSlipModel> data, String status, JobSlipActionListener clickListener) {
        super(R.layout.raw_job_slip, data);
        this.status = status;
        this.clickListener = clickListener;
        // Three fonts are loaded once here and wrapped in spans, so every bind reuses them.
        Typeface regularFont = android.graphics.Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface boldFont = android.graphics.Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));
        Typeface mediumFont = android.graphics.Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));
        regularSpan = new CustomTypefaceSpan("", regularFont);
        boldSpan = new CustomTypefaceSpan("", boldFont);
        mediumSpan = new CustomTypefaceSpan("", mediumFont);
    }

    public void setRecoverMode(boolean recoverMode) {
        this.recoverMode = recoverMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Redraws every row through notifyDataSetChanged, so the current mode flags take effect.
     */
    public void refresh(boolean selectionMode) {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, JobSlipModel item) {
        // A tap or long press on the main card both reach the adapter's child listeners.
        helper.addOnClickListener(R.id.lnr_main);
        helper.addOnLongClickListener(R.id.lnr_main);
        // Any status other than "4" wires the call and remind views. Status "4" hides the call bar
        // instead.
        if (!status.equalsIgnoreCase("4")) {
            helper.addOnClickListener(R.id.txt_call);
            helper.addOnClickListener(R.id.lnr_call);
            helper.addOnClickListener(R.id.txt_remind);
            helper.addOnClickListener(R.id.lnr_remind);
            // The call bar shows only when the slip has no transfers and recover mode is off. An
            // empty transfer list outside recover mode shows it; a single transfer hides it.
            helper.setGone(R.id.raw_call_bottom, item.getTransferList().size() == 0 && !recoverMode);
            helper.setGone(R.id.img_bottom_line, true);
        } else {
            helper.setGone(R.id.raw_call_bottom, false);
            // With status "4", the bottom line appears only when there is at least one transfer.
            helper.setGone(R.id.img_bottom_line, item.getTransferList().size() > 0);
        }
        helper.setText(R.id.txt_job_no, item.getJobslipNo());
        helper.setText(R.id.title, item.getKarigarName());
        helper.setText(R.id.txt_work_type, item.getJobName());
        // The label is singular or plural by count: 1 gives "Process Day: 1" and 3 gives "Process
        // Days: 3".
        helper.setText(R.id.txt_process_dats, ((item.getDays() > 1) ? "Process Days: " : "Process Day: ") + item.getDays());

        // A count of 0 or less hides the label, so a zero count is not displayed.
        helper.setGone(R.id.txt_process_dats, item.getDays() > 0);

        // The label is in the detail colour and regular font, the value in the accent colour and
        // medium font. An empty manual number shows "-".
        helper.setText(R.id.txt_slipNo, TextUtils.concat(AppUtils.buildColoredSpan(mContext
                , mContext.getResources().getString(R.string.manual_challan_no) + ": "
                , R.color.detail_text_color
                , regularSpan),
                AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(item.getManualslipNo()) ? "-" : item.getManualslipNo()
                        , R.color.colorAccent
                        , mediumSpan)));

        // Two-line date badge. The upper-cased month abbreviation sits over the two-digit day,
        // both parsed from the slip date in yyyy-MM-dd'T'HH:mm:ss form.
        helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext,
                AppUtils.formatDate(item.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                AppUtils.formatDate(item.getJobslipDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularSpan,
                boldSpan));

        // An empty expected receive date shows "-" instead of being passed to formatDate.
        helper.setText(R.id.txt_expected_date, TextUtils.concat(AppUtils.buildColoredSpan(mContext
                , mContext.getResources().getString(R.string.expected_date) + ": "
                , R.color.detail_text_color
                , regularSpan),
                AppUtils.buildColoredSpan(mContext, (StringUtils.isEmpty(item.getExpectedReceiveDate())) ? "-" :
                                AppUtils.formatDate(item.getExpectedReceiveDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy")
                        , R.color.colorAccent
                        , mediumSpan)));
        helper.setText(R.id.txt_design_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext
                , mContext.getResources().getString(R.string.design_no) + ": "
                , R.color.detail_text_color
                , regularSpan),
                AppUtils.buildColoredSpan(mContext, (!StringUtils.isEmpty(item.getDesignNumber())) ? item.getDesignNumber() : "-"
                        , R.color.colorAccent
                        , mediumSpan)));

        // A fresh LinearLayoutManager and JobslipAdapter are attached on every bind, because the
        // recycled view may still hold another slip's transfers.
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        JobslipAdapter materialItems2 = new JobslipAdapter(mContext, item.getTransferList(), status, recoverMode);
        recyclerView.setAdapter(materialItems2);
        // In selection mode a click toggles the transfer's check state, otherwise it is passed to the listener
        materialItems2.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            // Ignores a position beyond the nested list's current data, such as a stale index
            // after the list changed.
            if (position < adapter.getData().size()) {
                if (selectionMode) {
                    if (materialItems2.getData().get(position).isCheck()) {
                        materialItems2.getData().get(position).setCheck(false);
                    } else {
                        materialItems2.getData().get(position).setCheck(true);
                    }
                    // The whole nested list is redrawn so the toggled check mark appears.
                    materialItems2.notifyDataSetChanged();
                } else {
                    JobSlipModel model = (JobSlipModel) adapter.getItem(position);
                    clickListener.onJobSlipAction(model, view.getId(), position);
                }
            }
        });
        ((TextView) helper.getView(R.id.txt_call)).setText(mContext.getString(R.string.call_karigar));

        // Recover mode must run after the status branch, because it overrides the visibility set
        // there. It hides the call link and decides the bottom line again by transfer count.
        if (recoverMode) {
            helper.setGone(R.id.txt_recover, true);
            helper.setGone(R.id.txt_work_type, false);
            helper.addOnClickListener(R.id.txt_recover);
            helper.setGone(R.id.lnr_call, false);
            helper.setGone(R.id.img_bottom_line, item.getTransferList().size() > 0);
        }
        // The selection icon and card background follow the slip's own check flag. Unchecked cards
        // are set back to white, so recycled cards don't stay highlighted.
        if (item.isCheck()) {
            helper.setGone(R.id.img_selection, true);
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.list_selected_color));
        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.white));
        }
    }
}
