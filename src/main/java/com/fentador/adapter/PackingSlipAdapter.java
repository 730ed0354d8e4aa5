/*
 * Binds packing slip cards in one of three layouts chosen at bind time: summary mode, deletable
 * mode, or the default customer view. Each card shows the slip number and a two-line month and day
 * badge parsed from the slip date. It can also show LR and invoice lines, and it highlights
 * checked or selected slips. Labels are built as colored spans that reuse font spans made once in
 * the constructor. The mode setters only store flags, so the caller must refresh the list for
 * changes to show; setSelectedPosition refreshes by itself.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.PackingSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class PackingSlipAdapter extends BaseQuickAdapter<PackingSlipModel, BaseViewHolder> {

    /**
     * These typeface spans are shared by every label the adapter builds, so the fonts are loaded
     * from assets only once per adapter.
     */
    private TypefaceSpan regularFont, boldFont, mediumFont;
    /**
     * -1 means no row is selected; the value is compared with each holder's layout position.
     */
    private int selectedPosition = -1;
    private boolean recoverable, summaryMode;
    private boolean deletable = false, showDetails = false;

    public PackingSlipAdapter(Context context, List<PackingSlipModel> data) {
        super(R.layout.raw_order, data);
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));
        regularFont = new CustomTypefaceSpan("", typefaceRegular);
        boldFont = new CustomTypefaceSpan("", typefaceBold);
        mediumFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        CustomTypefaceSpan semiBoldFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
    }

    /**
     * Recoverable cards show the recover button and hide the bottom line.
     */
    public void setRecoverable(boolean recoverable) {
        this.recoverable = recoverable;
    }

    /**
     * Controls the view-details button, which exists only in the default layout.
     */
    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    /**
     * The delete icon follows this flag in every layout, but its click is registered only in the
     * non-summary deletable layout.
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setSummaryMode(boolean summaryMode) {
        this.summaryMode = summaryMode;
    }

    /**
     * notifyDataSetChanged redraws every row, so the old highlight clears as the new one appears.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, PackingSlipModel model) {
        // setGone(id, false) hides a view and true shows it; the work type line is hidden on every
        // card.
        holder.setGone(R.id.txt_work_type, false);
        holder.setGone(R.id.imgDelete, deletable);
        holder.setText(R.id.txt_job_no, model.getPackingslipNumber());
        // The slip date is parsed twice with the pattern yyyy-MM-dd'T'HH:mm:ss, once for the
        // upper-cased month abbreviation and once for the two-digit day, and
        // AppUtils.buildBlueTwoLineText draws them as two lines.
        holder.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext,
                AppUtils.formatDate(model.getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                AppUtils.formatDate(model.getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"), regularFont, boldFont));
        // The manual number, LR and invoice lines show only when StringUtils.isEmpty reports a
        // value, but their text is built in every case, with + "" turning the value into a string.
        holder.setGone(R.id.txt_manual_no, !StringUtils.isEmpty(model.getOrderNumber()));
        holder.setGone(R.id.txt_lr_no, !StringUtils.isEmpty(model.getLrNo()));
        holder.setText(R.id.txt_lr_no,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.lr_no) + ": ", R.color.detail_text_color, regularFont),
                        AppUtils.buildColoredSpan(mContext, model.getLrNo() + "", R.color.light_accent_color, mediumFont)));
        holder.setGone(R.id.txt_invoice_no, !StringUtils.isEmpty(model.getInvoiceNo()));
        holder.setText(R.id.txt_invoice_no,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.invoice_no) + ": ", R.color.detail_text_color, regularFont),
                        AppUtils.buildColoredSpan(mContext, model.getInvoiceNo() + "", R.color.light_accent_color, mediumFont)));
        // A card is highlighted if its model is checked or it sits at the selected position, so
        // several checked cards can be highlighted along with the selected one.
        if (model.isCheck() || selectedPosition == holder.getLayoutPosition()) {
            holder.setGone(R.id.img_selection, true);
            holder.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.list_selected_color));
        } else {
            holder.setGone(R.id.img_selection, false);
            holder.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.white));
        }
        // The recover button and the bottom line show in opposite cases, and the recover click is
        // registered even while the button is hidden.
        holder.setGone(R.id.txt_recover, recoverable);
        holder.addOnClickListener(R.id.txt_recover);
        holder.setGone(R.id.img_bottom_line, !recoverable);
        // summaryMode is tested before deletable, so it decides the card texts when both flags are
        // set.
        if (summaryMode) {
            holder.setGone(R.id.txt_job_no, false);
            // In summary mode the job number line is hidden and the title becomes the slip number
            // in bold accent color.
            holder.setText(R.id.txt_item_value, AppUtils.buildColoredSpan(mContext, model.getPackingslipNumber(), R.color.colorAccent, boldFont));
            holder.setText(R.id.txt_expected_date,
                    TextUtils.concat(
                            AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.total_quantity) + ": ", R.color.detail_text_color, regularFont),
                            AppUtils.buildColoredSpan(mContext, model.getPackagedQuantity() + "", R.color.light_accent_color, mediumFont)));
            holder.setText(R.id.txt_design_no,
                    TextUtils.concat(
                            AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.design_no) + ": ", R.color.detail_text_color, regularFont),
                            AppUtils.buildColoredSpan(mContext, !StringUtils.isEmpty(model.getDesignName()) ? model.getDesignName() : "-", R.color.light_accent_color, mediumFont)));
            // In this layout the bale line holds the transport name, and it shows only when a name
            // is present.
            holder.setGone(R.id.txt_bale_number, !StringUtils.isEmpty(model.getTransportName()));
            holder.setText(R.id.txt_bale_number,
                    TextUtils.concat(
                            AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.transport_name) + ": ", R.color.detail_text_color, regularFont),
                            AppUtils.buildColoredSpan(mContext, model.getTransportName() + "", R.color.light_accent_color, mediumFont)));
        } else {
            // The deletable layout shows packed quantity and manual slip number ("-" when empty),
            // uses the plain slip number as title, and reports delete taps.
            if (deletable) {
                holder.setText(R.id.txt_expected_date,
                        TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.packed_quantity) + ": ", R.color.detail_text_color, regularFont),
                                AppUtils.buildColoredSpan(mContext, model.getPackagedQuantity() + "", R.color.light_accent_color, mediumFont)));
                holder.setText(R.id.txt_design_no,
                        TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext,
                                        mContext.getResources().getString(R.string.packing_manual_slip_no_title) + ": ", R.color.detail_text_color, regularFont),
                                AppUtils.buildColoredSpan(mContext,
                                        !StringUtils.isEmpty(model.getManualpackingslipNumber()) ? model.getManualpackingslipNumber() : "-", R.color.light_accent_color, mediumFont)));
                holder.setText(R.id.txt_item_value, model.getPackingslipNumber());
                // These hide calls run after the earlier visibility calls, so they win for
                // deletable cards even when the values exist.
                holder.setGone(R.id.txt_manual_no, false);
                holder.setGone(R.id.txt_job_no, false);
                holder.setGone(R.id.txt_lr_no, false);
                holder.setGone(R.id.txt_invoice_no, false);
                holder.addOnClickListener(R.id.imgDelete);
            } else {
                // The default layout titles the card with the customer name or "-", shows the bale
                // number line only when present, and shows the view-details button according to
                // showDetails.
                holder.setText(R.id.txt_item_value, (StringUtils.isEmpty(model.getCustomerName()) ? "-" : model.getCustomerName()));
                holder.setText(R.id.txt_expected_date,
                        TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.packed_quantity) + ": ", R.color.detail_text_color, regularFont),
                                AppUtils.buildColoredSpan(mContext, model.getPackagedQuantity() + "", R.color.light_accent_color, mediumFont)));
                holder.setText(R.id.txt_design_no,
                        TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.packing_manual_slip_no_title) + ": ", R.color.detail_text_color, regularFont),
                                AppUtils.buildColoredSpan(mContext, !StringUtils.isEmpty(model.getManualpackingslipNumber()) ?
                                        model.getManualpackingslipNumber() : "-", R.color.light_accent_color, mediumFont)));
                holder.setGone(R.id.txt_bale_number, !StringUtils.isEmpty(model.getBaleNumber()));
                holder.setGone(R.id.btn_view_dtls, showDetails);
                holder.addOnClickListener(R.id.btn_view_dtls);
                holder.setText(R.id.txt_bale_number,
                        TextUtils.concat(
                                AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.bale_number) + ": ", R.color.detail_text_color, regularFont),
                                AppUtils.buildColoredSpan(mContext, model.getBaleNumber() + "", R.color.light_accent_color, mediumFont)));
            }
        }
    }
}
