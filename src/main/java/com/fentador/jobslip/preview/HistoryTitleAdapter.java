/*
 * Binds job slip history headers. Each row shows the item name, takes its header, label and five
 * icon colors from values on the item, and fills a nested list with the item's children through
 * ReceivedHistoryAdapter. Clicks on the return, edit, delete, menu and print icons are registered
 * as child clicks, so the host's listener receives them with the row position. Action icons appear
 * only when the user holds the matching jobslips right.
 */
package com.fentador.jobslip.preview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class HistoryTitleAdapter extends BaseQuickAdapter<JobSlipItem, BaseViewHolder> {
    public HistoryTitleAdapter(Context context, List<? extends JobSlipItem> data) {
        super(R.layout.raw_history_title, (List<JobSlipItem>) data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JobSlipItem item) {
        helper.setText(R.id.txt_lable, item.getItemName());
        // The item's data type value is passed in directly as a background color int, and the lot
        // number below is used as the text color and the tint for every icon.
        helper.setBackgroundColor(R.id.lnr_hdr, item.getDataType());
        helper.setTextColor(R.id.txt_lable, item.getLotNo());
        helper.addOnClickListener(R.id.img_edit);
        ((AppCompatImageView) helper.getView(R.id.img_return)).setColorFilter(item.getLotNo(), PorterDuff.Mode.SRC_ATOP);
        ((AppCompatImageView) helper.getView(R.id.img_edit)).setColorFilter(item.getLotNo(), PorterDuff.Mode.SRC_ATOP);
        ((AppCompatImageView) helper.getView(R.id.img_delete)).setColorFilter(item.getLotNo(), PorterDuff.Mode.SRC_ATOP);
        ((AppCompatImageView) helper.getView(R.id.img_note)).setColorFilter(item.getLotNo(), PorterDuff.Mode.SRC_ATOP);
        ((AppCompatImageView) helper.getView(R.id.img_print)).setColorFilter(item.getLotNo(), PorterDuff.Mode.SRC_ATOP);
        // A new layout manager and adapter are set on every bind, so a recycled row shows this
        // item's children rather than the previous item's.
        View view = helper.getView(R.id.recyclerView);
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        final Context mContext = this.mContext;
        ArrayList<JobSlipItem> list = item.getChildren();
        RecyclerView.Adapter<?> adapter = new ReceivedHistoryAdapter(mContext, list);
        recyclerView.setAdapter(adapter);
        helper.addOnClickListener(R.id.img_return);
        helper.addOnClickListener(R.id.img_edit);
        helper.addOnClickListener(R.id.img_delete);
        helper.addOnClickListener(R.id.rel_right_menu);
        helper.addOnClickListener(R.id.img_print);
        // The note badge is visible only for a positive count, because setGone(id, true) means
        // VISIBLE here.
        helper.setGone(R.id.txt_notif_count, item.getNoteCount() > 0);
        helper.setText(R.id.txt_notif_count, String.valueOf(item.getNoteCount()));
        // Return needs both the can_edit right and a trans type of 1; edit and delete each need
        // only their own right.
        helper.setGone(R.id.img_return, AppUtils.hasUserRight("jobslips", "can_edit") && item.getTransType() == 1);
        helper.setGone(R.id.img_edit, AppUtils.hasUserRight("jobslips", "can_edit"));
        helper.setGone(R.id.img_delete, AppUtils.hasUserRight("jobslips", "can_delete"));
    }
}
