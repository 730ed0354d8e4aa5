/*
 * Binds each OrderModel into an order card whose content depends on the status string passed in
 * and on mode flags: supplier, read-only, recover, accept, note count and selection. Most setters
 * only store their flag, so callers set them before the list shows, or call refresh or
 * setSelectedPosition, both of which redraw all rows. convert builds every text line from spans
 * created once in the constructor. It registers child clicks for call, remind, notes, recover,
 * accept, reject and already-paid, and the owning screen handles them.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {

    /**
     * Package-private; -1 highlights no row, and the value is only used while selectionMode is on.
     */
    int selectedPosition = -1;
    /**
     * Status codes are compared as strings. "4" always hides the call bar, and "5" hides it in
     * supplier mode.
     */
    private String status;
    private boolean isSupplier;
    private boolean showNoteCount;
    private boolean showRecover = false;
    private boolean showAccept;
    private boolean selectionMode;
    private boolean isReadOnly;
    private TypefaceSpan boldSpan;
    private TypefaceSpan regularSpan;
    private TypefaceSpan mediumSpan;

    /**
     * isReadOnly is unboxed into the primitive field, so it must not be null.
     */
    public OrderAdapter(Context context, List<OrderModel> data, String status, Boolean isReadOnly) {
        super(R.layout.raw_order, data);
        this.status = status;
        this.isReadOnly = isReadOnly;
        Typeface titleFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface countFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));
        regularSpan = new CustomTypefaceSpan("", titleFont);
        boldSpan = new CustomTypefaceSpan("", countFont);
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setRecoverVisible(boolean showRecover) {
        this.showRecover = showRecover;
    }

    public void setShowNoteCount(boolean showNoteCount) {
        this.showNoteCount = showNoteCount;
    }

    /**
     * Redraws every row so that flags changed through the plain setters take effect.
     */
    public void refresh(boolean f) {
        notifyDataSetChanged();
    }


    public void setSupplierMode(boolean isSupplier) {
        this.isSupplier = isSupplier;
    }

    public void setAcceptVisible(boolean showAccept) {
        this.showAccept = showAccept;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderModel orderModel) {

        // The first two branches hide the call bar and its line. Only the last branch registers
        // call and remind clicks. There the bar shows for customers, while suppliers keep it
        // hidden but show the line. Example: a supplier with status "3", not read-only and not
        // recovering, gets the line and no bar.
        if (isSupplier && status.equalsIgnoreCase("5")) {
            helper.setGone(R.id.raw_call_bottom, false);
            helper.setGone(R.id.img_bottom_line, false);
        } else if (status.equalsIgnoreCase("4") || isReadOnly || showRecover) {
            helper.setGone(R.id.raw_call_bottom, false);
            helper.setGone(R.id.img_bottom_line, false);
        } else {
            helper.setGone(R.id.raw_call_bottom, !isSupplier);
            helper.setGone(R.id.img_bottom_line, true);
            helper.addOnClickListener(R.id.txt_call);
            helper.addOnClickListener(R.id.lnr_call);
            helper.addOnClickListener(R.id.txt_remind);
            helper.addOnClickListener(R.id.lnr_remind);
        }
        // With note counts off, the badge keeps its layout state. With them on, it shows only for
        // a count above zero.
        if (showNoteCount) {
            helper.setGone(R.id.rel_right_menu, orderModel.getNoteCount() > 0);
            helper.addOnClickListener(R.id.rel_right_menu);
            helper.setText(R.id.txt_notif_count, orderModel.getNoteCount() + "");
        }

        helper.setText(R.id.txt_job_no, orderModel.getOrderNumber());
        // Supplier rows put the order number in the title slot in bold accent, show the manual
        // number only when one exists, and add a total quantity line. Customer rows show the
        // customer name.
        if (isSupplier) {
            helper.setGone(R.id.txt_job_no, false);
            helper.setText(R.id.txt_organaization_name, AppUtils.buildColoredSpan(mContext,
                    orderModel.getOrderNumber(), R.color.colorAccent, boldSpan));
            helper.setGone(R.id.txt_manual_no, !StringUtils.isEmpty(orderModel.getManualOrderNo()));
            helper.setGone(R.id.txt_bale_number, true);
            helper.setText(R.id.txt_bale_number, TextUtils.concat(AppUtils.buildColoredSpan(mContext,
                    mContext.getResources().getString(R.string.total_quantity) + ": ",
                    R.color.detail_text_color, regularSpan),
                    AppUtils.buildColoredSpan(mContext, orderModel.getOrderQty(),
                            R.color.light_accent_color, mediumSpan)));
        } else
            helper.setText(R.id.txt_organaization_name, orderModel.getCustomerName());


        // The order date is parsed with the given pattern and split into an upper-cased month
        // abbreviation on the first line and the day of month on the second.
        helper.setText(R.id.txt_date_hdr,
                AppUtils.buildBlueTwoLineText(mContext,
                        AppUtils.formatDate(orderModel.getOrderDate(),
                                "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                        AppUtils.formatDate(orderModel.getOrderDate(),
                                "yyyy-MM-dd'T'HH:mm:ss", "dd"), regularSpan, boldSpan));

        // An empty delivery date shows a dash instead of being formatted.
        helper.setText(R.id.txt_expected_date,
                TextUtils.concat(AppUtils.buildColoredSpan(mContext,
                        mContext.getResources().getString(R.string.expected_date) + ": ",
                        R.color.detail_text_color, regularSpan),
                        AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(orderModel.getDeliveryDate()) ? "-" :
                                AppUtils.formatDate(orderModel.getDeliveryDate(),
                                        "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.light_accent_color, mediumSpan)));


        helper.setText(R.id.txt_manual_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext,
                mContext.getResources().getString(R.string.manual_order_no) + ": ",
                R.color.detail_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(orderModel.getManualOrderNo()) ? "-" :
                                orderModel.getManualOrderNo(),
                        R.color.light_accent_color, mediumSpan)));

        String moreText = "";

        // A design count of 3 appends " + 3 more" in bold; zero or less leaves the extra span
        // empty.
        int moreDesign = orderModel.getDesignCount();
        if (moreDesign > 0)
            moreText = " + " + moreDesign + " " + mContext.getString(R.string.more);

        // Text set here can be replaced twice below. A positive quantity swaps in a quantity line,
        // and supplier mode then writes the design name and forces the view visible.
        // getDesignNumbers() must not be null.
        helper.setGone(R.id.txt_design_no, (!orderModel.getDesignNumbers().isEmpty() || orderModel.getQuantity() > 0) && !isSupplier);
        helper.setText(R.id.txt_design_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext,
                mContext.getResources().getString(R.string.design_no) + ": ", R.color.detail_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext, orderModel.getDesignNumbers().isEmpty() ? "-" :
                                orderModel.getDesignNumbers(),
                        R.color.light_accent_color, mediumSpan),
                AppUtils.buildColoredSpan(mContext, moreText, R.color.light_accent_color, boldSpan)
        ));

        // Replaces the design line with the quantity formatted by formatDecimalTwo.
        if (orderModel.getQuantity() > 0)
            helper.setText(R.id.txt_design_no,
                    AppUtils.buildDetailText(mContext,
                            mContext.getResources().getString(R.string.quantity_title) + ": ",
                            AppUtils.formatDecimalTwo(orderModel.getQuantity()), regularSpan, mediumSpan));

        if (isSupplier) {
            helper.setGone(R.id.txt_design_no, true);
            helper.setText(R.id.txt_design_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext,
                    mContext.getResources().getString(R.string.design_no) + ": ", R.color.detail_text_color, regularSpan),
                    AppUtils.buildColoredSpan(mContext, !StringUtils.isEmpty(orderModel.getDesign_name()) ? orderModel.getDesign_name() : "-",
                            R.color.light_accent_color, mediumSpan)
            ));
        }


        // A checked item is highlighted in any mode; otherwise the stored position is highlighted
        // only while selectionMode is on.
        if (orderModel.isCheck()) {
            helper.setGone(R.id.img_selection, true);
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.list_selected_color));
        } else if (selectionMode && selectedPosition == helper.getLayoutPosition()) {
            helper.setGone(R.id.img_selection, true);
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.list_selected_color));
        } else {
            helper.setGone(R.id.img_selection, false);
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.white));
        }

        // The recover and accept areas follow their flags on every row, while their click
        // listeners are registered even when they are hidden.
        helper.setGone(R.id.txt_recover, showRecover);
        helper.addOnClickListener(R.id.txt_recover);

        helper.setGone(R.id.lnr_accept, showAccept);
        helper.addOnClickListener(R.id.btn_accept);
        helper.addOnClickListener(R.id.txt_reject);

        helper.addOnClickListener(R.id.btn_already_paid);

        ((TextView) (helper.getView(R.id.txt_call))).setText(isSupplier ? mContext.getString(R.string.call_supplier) : mContext.getString(R.string.call_customer));
    }
}
