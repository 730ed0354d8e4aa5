/*
 * Binds one row per piece: its name, its stock count, an editable dispatch quantity and the
 * pending amount (stock minus dispatch). PieceQuantityWatcher stores typed numbers as the piece's
 * dispatch quantity and redraws the pending label of the same row. The list passed to the
 * constructor therefore holds the edited values.
 */
package com.fentador.jobslip.receive;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.fentador.R;
import com.fentador.model.PieceMaster;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PieceAdapter extends BaseQuickAdapter<PieceMaster, BaseViewHolder> {

    private double pieceTotal;

    public PieceAdapter(Context context, List<PieceMaster> data) {
        super(R.layout.raw_dispatch_design_piece_detail, data);
        pieceTotal = 0;

        new ArrayList<PieceMaster>();
    }

    @Override
    protected void convert(BaseViewHolder holder, PieceMaster pieceItem) {

        holder.setText(R.id.txt_piece_name, pieceItem.getPieceName());

        // A stock of zero or less shows a plain "0" rather than a formatted number.
        holder.setText(R.id.txt_received_count, (pieceItem.getStockQuantity() > 0 ? AppUtils.formatDecimalTwo(pieceItem.getStockQuantity()) : "0"));

        EditText editText= (EditText) holder.getView(R.id.edt_quantity);
        // The tag holds the bind-time position that the watcher checks. The previous watcher under
        // R.id.edt_quantity is removed, so a recycled field writes into only one piece.
        editText.setTag(holder.getLayoutPosition());
        Object oldWatcher = editText.getTag(R.id.edt_quantity);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        PieceQuantityWatcher watcher = new PieceQuantityWatcher(holder,editText, holder.getLayoutPosition());
        editText.addTextChangedListener(watcher);
        editText.setTag(R.id.edt_quantity, watcher);
        // This setText fires the new watcher, so the shown dispatch quantity may be stored back
        // when the watcher's guard passes.
        editText.setText((AppUtils.formatDecimalTwo(pieceItem.getDispatchQuantity())));

        // Computed after the field is set. For example, stock 12 and dispatch 5 show 7, and a
        // dispatch above the stock gives a negative value.
        holder.setText(R.id.txt_pending_count, AppUtils.formatDecimalTwo(pieceItem.getStockQuantity() - pieceItem.getDispatchQuantity()));
    }


    public void setPieces(ArrayList<PieceMaster> Pieces) {
    }

    private class PieceQuantityWatcher implements TextWatcher

    {

        private int position;
        /**
         * Kept so this row's pending label can be redrawn without a rebind.
         */
        private BaseViewHolder holder;
        private EditText editText;

        private PieceQuantityWatcher(BaseViewHolder holder, EditText view, int position) {
            editText = view;
            this.position = position;
            this.holder = holder;
        }

        public void afterTextChanged(Editable editable) {

            // Objects.requireNonNull throws if the field has no text object. Replacing "."
            // re-enters this method with "0.", which parses to 0.
            if(Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase("."))
            {
                editText.setText("0."); // ... just replace the "." with "0."
                editText.setSelection(editText.getText().toString().trim().length()); // set cursor at the end of edittext
            }

            // if edit text is focused then update
            if (((Integer) editText.getTag()).intValue() == position && position <= getData().size() - 1 && editText.getId() ==  R.id.edt_quantity && editText.isCursorVisible()) {

                // Runs only when the field still carries this watcher's position, that position is
                // inside the list, and the cursor is visible. Empty text stores 0.
                double dispatchQty =0;

                if (editText.getText().toString().trim().length() > 0) {
                    // The number passes through AppUtils.formatDecimalTwo and is parsed back
                    // before it is stored.
                    dispatchQty = Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(editText.getText().toString().trim())));
                }

                PieceMaster entity = getData().get(position);
                entity.setDispatchQuantity(dispatchQty);
                holder.setText(R.id.txt_pending_count,  AppUtils.formatDecimalTwo(entity.getStockQuantity() - entity.getDispatchQuantity()));
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

}
