/*
 * Wires AddTakaDialogFragment's views when ButterKnife.bind runs in onCreateView. It stores the
 * total, title, list and card views on the fragment, and sends clear, add, save and cancel clicks
 * to the fragment's handlers through debouncing listeners.
 */
package com.fentador.fragment;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.fentador.R;

public class AddTakaDialogFragment_ViewBinding implements Unbinder {
    public AddTakaDialogFragment_ViewBinding(final AddTakaDialogFragment target, View source) {
        // These fields must be set before onViewCreated calls initList, which uses rvTaka and
        // txtTotal.
        target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txt_total, "field 'txtTotal'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.rvTaka = Utils.findRequiredViewAsType(source, R.id.rv_taka, "field 'rvTaka'", RecyclerView.class);
        target.cardMain = Utils.findRequiredViewAsType(source, R.id.card_main, "field 'cardMain'", CardView.class);
        // txt_clear triggers onClearAllClick, which replaces every row with one default row.
        View view = Utils.findRequiredView(source, R.id.txt_clear, "method 'onClearAllClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClearAllClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onAddClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
        // The close text and the cancel button both call onCancelClick, so either one dismisses
        // without saving.
        view = Utils.findRequiredView(source, R.id.txt_close, "method 'onCancelClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
