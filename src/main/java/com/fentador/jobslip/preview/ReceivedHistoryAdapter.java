/*
 * Binds JobSlipItem rows to the raw_received_history layout of a received-history list. convert
 * gives each row one of four layouts, checked in order: parent rows, receive/return entry rows
 * with a non-empty receivedBy, processed rows, and otherwise detail rows named by color and size.
 * After that choice, every row gets quantity, total and pending texts with a unit suffix, plus a
 * background that alternates by position.
 */
package com.fentador.jobslip.preview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import kotlin.text.StringsKt;

import java.util.List;

public final class ReceivedHistoryAdapter extends BaseQuickAdapter<JobSlipItem, BaseViewHolder> {
    private Context context;
    /**
     * Built once in the constructor and reused for every colored text segment, so the font asset
     * is not reloaded on each bind.
     */
    private final TypefaceSpan regularSpan;


    public ReceivedHistoryAdapter(Context context, List<? extends JobSlipItem> data) {
        super(R.layout.raw_received_history, (List<JobSlipItem>) data);
        this.context = context;

        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
        this.regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
    }

    @Override
    protected void convert(BaseViewHolder helper, JobSlipItem item) {
        // setGone with true shows the view and false hides it: rlt is shown only for parent rows,
        // and img_line only for the other rows.
        helper.setGone(R.id.rlt, item.isParent());
        helper.setGone(R.id.img_line, !item.isParent());
        // Row views are recycled, so each branch sets lnr_detail, lnr_info_data, lnr_taka_data,
        // txt_settle_reason, img_line_settle and lnr_processed again rather than relying on a
        // previous row's state.
        if (item.isParent()) {
            helper.setGone(R.id.lnr_detail, true);
            helper.setGone(R.id.lnr_info_data, false);
            helper.setGone(R.id.txt_settle_reason, false);
            helper.setGone(R.id.img_line_settle, false);
            helper.setText(R.id.txt_index, String.valueOf(item.getIndex()));
            if (!StringUtils.isEmpty(item.getPieceName())) {
                // Appends the piece name in parentheses in the lighter accent colour. For example,
                // itemName "A" with pieceName "B" shows as "A(B)".
                helper.setText(R.id.txt_name, TextUtils.concat(AppUtils.getColoredText(this.mContext, item.getItemName(), R.color.colorAccent, this.regularSpan), AppUtils.getColoredText(this.mContext, "(" + item.getPieceName() + ")", R.color.colorAccent_opacity_74, this.regularSpan)));
            } else {
                helper.setText(R.id.txt_name, item.getItemName());
            }

            // The taka text is set whether or not the line is visible; the line shows only when
            // takaData is non-empty.
            helper.setGone(R.id.lnr_taka_data, !StringUtils.isEmpty(item.getTakaData()));
            helper.setText(R.id.txt_info_taka, TextUtils.concat(AppUtils.getColoredText(this.context, this.context.getResources().getString(R.string.taka_info), R.color.content_text_color, this.regularSpan), AppUtils.getColoredText(this.context, " " + item.getTakaData(), R.color.colorAccent, this.regularSpan)));
            helper.setGone(R.id.lnr_processed, false);
        } else {
            // A non-empty receivedBy marks a receive/return entry. This is tested before
            // isProcessed, so an item that is both gets the entry layout.
            if (!StringUtils.isEmpty(item.getReceivedBy())) {
                // Receive/return entry
                Logger.logErrorTrace("item.taka " + item.getTaka());
                Logger.logErrorTrace("item.takaData " + item.getTakaData());
                helper.setText(R.id.txt_index, "");
                helper.setGone(R.id.lnr_detail, false);
                helper.setGone(R.id.lnr_info_data, true);
                helper.setGone(R.id.lnr_taka_data, false);
                helper.setText(R.id.txt_info_name, item.getReceivedBy());
                helper.setText(R.id.txt_info_date, item.getInfoDate());
                helper.setText(R.id.txt_challan, !StringUtils.isEmpty(item.getChallanNumber()) ? "#" + item.getChallanNumber() : "");
                // Only a transType of 2 shows the settle reason line and its separator; any other
                // value hides both.
                if (item.getTransType() == 2) {
                    helper.setGone(R.id.txt_settle_reason, true);
                    helper.setText(R.id.txt_settle_reason, TextUtils.concat(AppUtils.getColoredText(this.mContext, this.mContext.getResources().getString(R.string.settle_reason) + ": ", R.color.colorAccent, this.regularSpan), AppUtils.getColoredText(this.mContext, item.getSettleReason(), R.color.colorAccent_opacity_74, this.regularSpan)));
                    helper.setGone(R.id.img_line_settle, true);
                } else {
                    helper.setGone(R.id.txt_settle_reason, false);
                    helper.setGone(R.id.img_line_settle, false);
                }
                helper.setGone(R.id.lnr_processed, false);
            } else if (item.isProcessed()) {
                // Processed rows show lnr_processed and the item name, and hide the taka, info and
                // settle views.
                helper.setGone(R.id.lnr_processed, true);
                helper.setText(R.id.txt_index, "");
                helper.setGone(R.id.lnr_detail, true);
                helper.setGone(R.id.lnr_info_data, false);
                helper.setGone(R.id.txt_settle_reason, false);
                helper.setGone(R.id.img_line_settle, false);
                helper.setGone(R.id.lnr_taka_data, false);
                helper.setText(R.id.txt_name, item.getItemName());
            } else {
                helper.setGone(R.id.lnr_processed, false);
                helper.setGone(R.id.txt_settle_reason, false);
                helper.setText(R.id.txt_index, "");
                helper.setGone(R.id.lnr_detail, true);
                helper.setGone(R.id.lnr_info_data, false);
                helper.setGone(R.id.lnr_taka_data, !StringUtils.isEmpty(item.getTakaData()));
                helper.setText(R.id.txt_info_taka, TextUtils.concat(AppUtils.getColoredText(this.context, this.context.getResources().getString(R.string.taka_info), R.color.content_text_color, this.regularSpan), AppUtils.getColoredText(this.context, " " + item.getTakaData(), R.color.colorAccent, this.regularSpan)));
                helper.setGone(R.id.img_line_settle, false);
                // Example: sizeName "M" gives the suffix " (M)"; an empty size gives no suffix.
                String sizeSuffix = "";
                if (!StringUtils.isEmpty(item.getSizeName())) {
                    sizeSuffix = " (" + item.getSizeName() + ")";
                }

                // With colorName "Red", colorCode "X" and size "M", the name reads "Red(X) (M)".
                // With an empty colorName and no code it reads "No Color (M)".
                if (!StringUtils.isEmpty(item.getColorCode())) {
                    helper.setText(R.id.txt_name, item.getColorName() + "(" + item.getColorCode() + ")" + sizeSuffix);
                } else {
                    helper.setText(R.id.txt_name, StringUtils.isEmpty(item.getColorName()) ? "No Color" + sizeSuffix : item.getColorName() + sizeSuffix);
                }
            }
        }

        // Only the exact, case-sensitive "Meter" is shortened to "Mtr"; any other unit name is
        // appended as it is after a space.
        String unitSuffix = " " + (StringsKt.equals(item.getUnitName(), "Meter", false) ? "Mtr" : item.getUnitName());
        // A transType of 3 shows "N/A" for total and pending, while the quantity is always shown.
        helper.setText(R.id.txt_tot, item.getTransType() == 3 ? "N/A" : AppUtils.formatNumber(item.getTotal()) + unitSuffix);
        helper.setText(R.id.txt_qty, AppUtils.formatNumber(item.getQty()) + unitSuffix);
        helper.setText(R.id.txt_pending, item.getTransType() == 3 ? "N/A" : AppUtils.formatNumber(item.getPendingQty()) + unitSuffix);
        // Alternate row background
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(this.context, R.color.background));
        } else {
            helper.setBackgroundColor(R.id.lnr_hdr, -1);
        }

    }
}
