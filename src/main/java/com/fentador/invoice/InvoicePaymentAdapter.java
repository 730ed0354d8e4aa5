/*
 * Binds each invoice payment record to one row of a list, showing its payment number, amount,
 * date, note count and a three-column grid of payment modes with the record's mode highlighted.
 * Edit and delete icons are shown or hidden from access checks made once when the adapter is
 * built, so a change in access later is not seen by an existing adapter. Each bind builds a fresh
 * PaymentModeAdapter for that row's payment types and then marks the selected one. A record whose
 * deposit amount, note count or payment mode is null makes binding throw a NullPointerException.
 */
package com.fentador.invoice;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.InvoicePaymentModel;
import com.fentador.utils.AppUtils;

import java.util.List;
import java.util.Objects;

public final class InvoicePaymentAdapter extends BaseQuickAdapter<InvoicePaymentModel, BaseViewHolder> {

    /**
     * Add or edit access, computed once in the constructor; controls whether the edit icon is
     * visible.
     */
    private Boolean canAddOrEditPayments;
    /**
     * Delete access, computed once in the constructor; controls whether the delete icon is
     * visible.
     */
    private Boolean canDeletePayments;

    public InvoicePaymentAdapter(Context context, List<InvoicePaymentModel> data) {
        super(R.layout.raw_invoice_payment, data);
        this.canAddOrEditPayments = AppUtils.hasAccess("taxInvoicePaymentAccess", "can_add") || AppUtils.hasAccess("taxInvoicePaymentAccess", "can_edit");
        this.canDeletePayments = AppUtils.hasAccess("taxInvoicePaymentAccess", "can_delete");
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoicePaymentModel model) {
        String str;
        String str2 = "";
        // single-digit payment numbers get a leading zero
        if (helper.getLayoutPosition() < 9) {
            // Layout position is zero-based, so position 0 shows "Payment #01" and position 9
            // falls to the other branch as "Payment #10".
            helper.setText(R.id.txtPaymentCount, "Payment #0" + (helper.getLayoutPosition() + 1));
        } else {
            helper.setText(R.id.txtPaymentCount, "Payment #" + (helper.getLayoutPosition() + 1));
        }
        Double depositAmount = model != null ? model.getDepositAmount() : null;
        Objects.requireNonNull(depositAmount);
        // Only a positive amount is formatted; zero or a negative value leaves the amount field
        // empty instead of showing 0.
        if (depositAmount > 0) {
            Double depositAmountForText;
            if (model != null) {
                depositAmountForText = model.getDepositAmount();
            } else {
                depositAmountForText = null;
            }
            Objects.requireNonNull(depositAmountForText);
            str = AppUtils.formatAmount(depositAmountForText.doubleValue());
        } else {
            str = "";
        }
        helper.setText(R.id.editAmount, str);
        Integer noteCount = model.getNoteCount();
        Objects.requireNonNull(noteCount);
        // In this library setGone takes a visible flag, so the note badge shows only when the
        // count is above zero.
        helper.setGone(R.id.txtNoteCount, noteCount > 0);
        Integer noteCountForText = model.getNoteCount();
        Objects.requireNonNull(noteCountForText);
        if (noteCountForText > 0) {
            str2 = String.valueOf(model != null ? model.getNoteCount() : null);
        } else {
            Integer noteCountForLimit = model.getNoteCount();
            Objects.requireNonNull(noteCountForLimit);
            if (noteCountForLimit > 9) {
                str2 = "*";
            }
        }
        helper.setText(R.id.txtNoteCount, str2);
        CharSequence paymentDate;
        if (model != null) {
            paymentDate = model.getPaymentDate();
        } else {
            paymentDate = null;
        }
        boolean z;
        if (paymentDate != null && paymentDate.length() != 0) {
            z = false;
        } else {
            z = true;
        }
        // A missing or empty date falls back to today's date, so the row never shows a blank date.
        if (z) {
            paymentDate = com.digi.DateHelper.currentDate("dd-MMM-yyyy");
        } else {
            // Stored dates are expected in ISO-like yyyy-MM-dd'T'HH:mm:ss form and are shown as,
            // for example, 05-Mar-2024.
            paymentDate = AppUtils.convertDateFormat(model != null ? model.getPaymentDate() : null, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy");
        }
        helper.setText(R.id.editPaymentDate, paymentDate);
        View paymentModeView = helper.getView(R.id.rvPaymentMode);
        RecyclerView paymentModeList = (RecyclerView) paymentModeView;
        paymentModeList.setLayoutManager(new GridLayoutManager(mContext, 3));
        PaymentModeAdapter paymentModeAdapter = new PaymentModeAdapter(mContext, model.getPaymentTypeList());
        paymentModeList.setAdapter(paymentModeAdapter);
        // Zero is View.VISIBLE.
        paymentModeList.setVisibility(0);
        Integer paymentMode;
        if (model != null) {
            paymentMode = model.getPaymentMode();
        } else {
            paymentMode = null;
        }
        Objects.requireNonNull(paymentMode);
        // payment modes are 1-based, adapter positions 0-based
        paymentModeAdapter.setSelectedPosition(paymentMode - 1);
        EditText editText = (com.digi.EditText) helper.getView(R.id.editAmount);
        // The amount is display-only here; changes go through the edit icon's click handler.
        editText.setEnabled(false);
        // Registering these child views routes their taps to the adapter's item-child click
        // listener instead of the row click.
        helper.addOnClickListener(R.id.rlNote);
        helper.addOnClickListener(R.id.imgShare);
        helper.addOnClickListener(R.id.imgEdit);
        helper.addOnClickListener(R.id.imgDelete);
        Boolean bool = this.canAddOrEditPayments;
        Objects.requireNonNull(bool);
        helper.setGone(R.id.imgEdit, bool.booleanValue());
        // Share and note are always visible, unlike edit and delete, which depend on access.
        helper.setGone(R.id.imgShare, true);
        helper.setGone(R.id.rlNote, true);
        Boolean bool2 = this.canDeletePayments;
        Objects.requireNonNull(bool2);
        helper.setGone(R.id.imgDelete, bool2.booleanValue());
    }
}
