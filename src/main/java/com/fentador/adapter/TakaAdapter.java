/*
 * Edits a list of taka entries, each a count with a meter value, and keeps a shared total view
 * showing the sum of count times meter. Each row binds a per-holder MeterTextWatcher to its meter
 * field and click handlers to its minus, plus and remove buttons. Every change writes straight
 * into the TakaModel list and recalculates the total. selectedPosition marks the row whose meter
 * field takes focus when it is rebound.
 */
package com.fentador.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.model.TakaModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public class TakaAdapter extends RecyclerView.Adapter<TakaAdapter.TakaViewHolder> {
    private int selectedPosition = -1;
    private List<TakaModel> takaList;
    private TextView totalView;
    private String meterHint;

    /**
     * Recomputes from the whole list each time: counts 2 and 1 with meters 45.5 and 50 give 2*45.5
     * + 1*50 = 141.0, which is then passed through AppUtils.formatDecimal; an empty list shows the
     * formatted zero.
     */
    private void updateTotal() {
        double total = 0.0d;
        for (int i = 0; i < takaList.size(); i++) {
            total += takaList.get(i).getCount() * takaList.get(i).getMeter();
        }
        totalView.setText(AppUtils.formatDecimal(total));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(final TakaViewHolder viewHolder, final int i) {
        final TakaModel takaModel = takaList.get(i);
        viewHolder.countView.setText(String.valueOf(takaModel.getCount()));
        // The watcher is re-pointed at this row before setText, so the text change fired by
        // setText writes into this row's model instead of the row the recycled holder showed
        // before.
        viewHolder.meterWatcher.bind(viewHolder.meterEdit, i);
        // A meter of zero shows as an empty field.
        viewHolder.meterEdit.setText(String.valueOf(takaModel.getMeter() == 0 ? "" : takaModel.getMeter()));
        viewHolder.meterEdit.setSelection(viewHolder.meterEdit.getText().toString().trim().length());
        if (selectedPosition == i) {
            viewHolder.meterEdit.requestFocus();
        }
        viewHolder.indexView.setText("" + (i + 1) + ".");
        viewHolder.minusButton.setTag(i);
        viewHolder.minusButton.setOnClickListener(view -> {
            selectedPosition = (int) view.getTag();
            // The minus button never takes the count below one; at one the click does nothing.
            if (takaModel.getCount() > 1) {
                takaModel.setCount(takaModel.getCount() - 1);
                notifyItemChanged(selectedPosition);
                updateTotal();
            }
        });
        viewHolder.plusButton.setTag(i);
        viewHolder.plusButton.setOnClickListener(view -> {
            // Recording the clicked row makes its meter field request focus when notifyItemChanged
            // rebinds it.
            selectedPosition = (int) view.getTag();
            takaModel.setCount(takaModel.getCount() + 1);
            notifyItemChanged(selectedPosition);
            updateTotal();
        });
        viewHolder.removeButton.setTag(i);
        viewHolder.removeButton.setOnClickListener(view -> {
            selectedPosition = (int) view.getTag();
            // Removal calls notifyDataSetChanged because every later row's tag, captured model and
            // 1-based index label come from its bind-time position and must all shift down by one.
            if (selectedPosition < takaList.size()) {
                takaList.remove(selectedPosition);
                notifyDataSetChanged();
                updateTotal();
            }
        });
        ((TextInputLayout) viewHolder.getView(R.id.input_meter)).setHint(meterHint);
    }

    @Override
    public TakaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_taka, viewGroup, false);
        return new TakaViewHolder(inflate, new MeterTextWatcher());
    }

    public TakaAdapter(Context context, List<TakaModel> takaModelList, TextView takaTotal, String hint) {
        totalView = takaTotal;
        takaList = takaModelList;
        meterHint = hint;
    }

    @Override
    public int getItemCount() {
        return takaList.size();
    }

    public static class TakaViewHolder extends BaseViewHolder {
        public ImageView minusButton;
        public ImageView plusButton;
        public ImageView removeButton;
        public MeterTextWatcher meterWatcher;
        public TextView countView;
        public TextView indexView;
        public EditText meterEdit;

        public TakaViewHolder(View view, MeterTextWatcher meterTextWatcher) {
            super(view);
            minusButton = view.findViewById(R.id.img_minus);
            plusButton = view.findViewById(R.id.img_plus);
            removeButton = view.findViewById(R.id.img_remove);
            countView = view.findViewById(R.id.txt_count);
            indexView = view.findViewById(R.id.txt_index);
            meterEdit = view.findViewById(R.id.edt_meter);
            meterWatcher = meterTextWatcher;
            meterEdit.addTextChangedListener(meterTextWatcher);
        }
    }

    private class MeterTextWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        private MeterTextWatcher() {
        }

        public void bind(EditText editTextView, int i) {
            editText = editTextView;
            position = i;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // A lone "." would make Double.parseDouble throw, so it is rewritten to "0."; the
            // setText re-enters this watcher, which then sees "0." and parses it as 0.0 without
            // looping.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Every keystroke updates the model and the total; an empty field stores 0.
            if (editText.getText().toString().trim().length() > 0) {
                takaList.get(position).setMeter(Double.parseDouble(AppUtils.formatDecimal(Double.parseDouble(editText.getText().toString().trim()))));
            } else
                takaList.get(position).setMeter(0.0d);

            updateTotal();
        }

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
        }
    }
}
