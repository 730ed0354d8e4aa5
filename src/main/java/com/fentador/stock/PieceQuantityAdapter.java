/*
 * Lists pieces with their current stock and lets the user type a quantity and rate for each. The
 * typed values are written straight back into the PieceMaster objects of the list that getPieces
 * returns. Each view holder gets two PieceTextWatcher instances when it is created.
 * onBindViewHolder rebinds them to the row's EditText and position, so a recycled holder writes to
 * the item it now shows instead of piling up extra listeners.
 */
package com.fentador.stock;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.model.PieceMaster;
import com.fentador.utils.AppUtils;

import java.util.List;

public class PieceQuantityAdapter extends RecyclerView.Adapter<PieceQuantityAdapter.PieceViewHolder> {

    /**
     * This is the list reference handed in by the caller; edits update its elements in place.
     */
    private List<PieceMaster> pieces;

    public PieceQuantityAdapter(Context context, List<PieceMaster> pieceList) {
        pieces = pieceList;
    }

    public List<PieceMaster> getPieces() {
        return pieces;
    }

    @Override
    public void onBindViewHolder(PieceViewHolder holder, int position) {
        final PieceMaster model = pieces.get(position);
        holder.nameView.setText(model.getPieceName());
        holder.stockView.setText("Stock: " + AppUtils.formatDecimalTwo(model.getCurrentStockQuantity()));
        // Binding comes before setText because setText fires onTextChanged. In the other order,
        // the model at the holder's previous position would be overwritten with this row's text.
        holder.quantityWatcher.bind(holder.quantityEdit, position);
        holder.rateWatcher.bind(holder.rateEdit, position);
        // A zero value shows as empty text, and the watcher turns empty text back into 0. So
        // rebinding an untouched row keeps it at 0.
        holder.quantityEdit.setText(String.valueOf(model.getQuantity() != 0 ? AppUtils.formatDecimalTwo(model.getQuantity()) : ""));
        holder.rateEdit.setText(String.valueOf(model.getRate() != 0 ? AppUtils.formatDecimalTwo(model.getRate()) : ""));
        holder.quantityEdit.setSelection(holder.quantityEdit.getText().length());
    }

    @Override
    public PieceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_piece_stock, parent, false);
        return new PieceViewHolder(view, new PieceTextWatcher(), new PieceTextWatcher());
    }

    @Override
    public int getItemCount() {
        return pieces.size();
    }

    /**
     * There is one watcher per EditText. It tells quantity from rate by the bound field's id and
     * writes to the adapter position it last received from bind.
     */
    private class PieceTextWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        public void bind(EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // A lone "." becomes "0.". That setText re-enters this method, which parses "0." as
            // 0.0 before the outer call parses the same text again.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            if (editText.getId() == R.id.edt_quantity) {
                if (editText.getText().toString().trim().length() > 0) {
                    // The text is parsed, rounded through formatDecimalTwo and parsed again, so
                    // the stored quantity matches what formatDecimalTwo displays.
                    // Double.parseDouble throws on non-numeric text, so the field must hold
                    // numeric input.
                    pieces.get(position).setQuantity(Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(editText.getText().toString().trim()))));
                } else {
                    pieces.get(position).setQuantity(0);
                }
            } else if (editText.getId() == R.id.edt_rate) {
                if (editText.getText().toString().trim().length() > 0) {
                    // For the rate field, rate and price both receive the same rounded value, and
                    // empty text sets both to 0.
                    pieces.get(position).setRate(Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(editText.getText().toString().trim()))));
                    pieces.get(position).setPrice(Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(editText.getText().toString().trim()))));
                } else {
                    pieces.get(position).setRate(0);
                    pieces.get(position).setPrice(0);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Holds the row views and the two watchers, which are attached once in the constructor. After
     * that, only bind changes what each watcher writes to.
     */
    public static class PieceViewHolder extends BaseViewHolder {

        public TextView nameView;
        public EditText quantityEdit;
        public EditText rateEdit;
        public TextView stockView;
        public PieceTextWatcher quantityWatcher;
        public PieceTextWatcher rateWatcher;

        public PieceViewHolder(View itemView, PieceTextWatcher quantityWatcher, PieceTextWatcher rateWatcher) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_piece_name);
            quantityEdit = itemView.findViewById(R.id.edt_quantity);
            rateEdit = itemView.findViewById(R.id.edt_rate);
            stockView = itemView.findViewById(R.id.txt_current_stock);

            this.quantityWatcher = quantityWatcher;
            this.rateWatcher = rateWatcher;
            quantityEdit.addTextChangedListener(quantityWatcher);
            rateEdit.addTextChangedListener(rateWatcher);
        }
    }
}
