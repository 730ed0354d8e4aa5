/*
 * Binds one row per material, showing its name, unit, and pending over total quantity, along with
 * an editable return quantity. The rate, weight and unit parts of the shared layout are hidden.
 * Each ViewHolder gets three ReturnQuantityWatcher instances when it is created. Only the one on
 * the return field is bound to a row, and it writes the parsed return quantity into that row's
 * MaterialMaster as the text changes. A row matching selectedPosition gets focus and shows an
 * error when its return exceeds the total.
 */
package com.fentador.jobslip;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.OnItemChildClickListener;
import com.fentador.model.MaterialMaster;
import com.fentador.model.MaterialMultiItem;
import com.fentador.utils.AppUtils;

import java.util.List;

public class LotReturnAdapter extends RecyclerView.Adapter<LotReturnAdapter.ViewHolder> {
    List<MaterialMultiItem> materials;
    private Context context;
    /**
     * The row compared against in onBindViewHolder for focus and error display. -1 matches no row.
     */
    private int selectedPosition=-1;

    public LotReturnAdapter(Context context, List<MaterialMultiItem> materials, OnItemChildClickListener onItemChildClickListener) {
        this.context = context;
        this.materials = materials;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Watchers are created once per holder and attached in its constructor, so binding only
        // updates which row the return watcher targets.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_receive_lot, viewGroup, false);
        return new ViewHolder(v, new ReturnQuantityWatcher(),
                new ReturnQuantityWatcher(),
                new ReturnQuantityWatcher());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MaterialMultiItem item = materials.get(position);
        MaterialMaster material = item.getMaterialMaster();
        holder.materialNameText.setText(material.getMaterialName());
        // Shows pending over total, both formatted with formatDecimalTwo.
        holder.receivedCountText.setText(AppUtils.formatDecimalTwo(material.getTotalPendingQuantity()) + "/" + AppUtils.formatDecimalTwo(material.getTotalMaterialQuantity()));
        holder.materialUnitText.setText(material.getUnitName());
        holder.materialUnitText.setTag(position);
        // Clears any compound drawables left on the unit label from its layout or an earlier use.
        holder.materialUnitText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.imgTaka.setTag(position);
        holder.unitLayout.setVisibility(View.GONE);
        holder.footerLayout.setVisibility(View.GONE);
        holder.imgLine.setVisibility(View.GONE);
        // No row position matches this tag, so setting the text writes to no model.
        holder.returnEdit.setTag(-1);
        holder.returnEdit.setText(AppUtils.formatDecimalTwo(material.getReturnQuantity()));
        // The real position replaces the -1 tag only after the text is set, so later typing passes
        // the watcher's position check.
        holder.returnEdit.setTag(holder.getAdapterPosition());
        holder.returnEdit.setSelection(holder.returnEdit.getText().toString().trim().length());
        // This must follow the tag update. The watcher now compares against the row's current
        // adapter position.
        holder.returnWatcher.bind(holder, holder.returnEdit, holder.getAdapterPosition());
        if(selectedPosition==holder.getLayoutPosition()) {
            holder.returnEdit.requestFocus();
            // The error appears only when the return exceeds the total. For example, returning 12
            // of 10 shows it, while returning 10 of 10 clears it.
            if(material.getReturnQuantity()>material.getTotalMaterialQuantity()){
                holder.returnInput.setErrorEnabled(true);
                holder.returnInput.setError(context.getResources().getString(R.string.error_valid_quantity));
                holder.returnEdit.setSelection(holder.returnEdit.getText().toString().length());
            }
            else {
                holder.returnInput.setError(null);
                holder.returnInput.setErrorEnabled(false);
            }
        }
        else {
            holder.returnInput.setError(null);
            holder.returnInput.setErrorEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    /**
     * Looks up the row's views once and attaches each given watcher to its field for the holder's
     * whole life.
     */
    public static class ViewHolder extends BaseViewHolder {
        ImageView imgTaka, imgLine;
        public EditText rateEdit, weightEdit, returnEdit;
        TextView materialNameText, materialUnitText, receivedCountText;
        LinearLayout footerLayout, unitLayout;
        public TextInputLayout returnInput;
        public ReturnQuantityWatcher returnWatcher;
        public ViewHolder(View itemView, ReturnQuantityWatcher rateQtyWatcher,
                          ReturnQuantityWatcher weightQtyWatcher,
                          ReturnQuantityWatcher returnQtyWatcher) {
            super(itemView);
            returnWatcher=returnQtyWatcher;
            imgTaka = itemView.findViewById(R.id.img_taka);
            imgLine = itemView.findViewById(R.id.img_line);
            footerLayout = itemView.findViewById(R.id.lay_footer);
            unitLayout = itemView.findViewById(R.id.lnr_unit);
            materialUnitText = itemView.findViewById(R.id.txt_material_unit);
            receivedCountText = itemView.findViewById(R.id.txt_received_count);
            materialNameText=itemView.findViewById(R.id.txt_color);
            TextView returnText=itemView.findViewById(R.id.txt_return);
            returnInput = itemView.findViewById(R.id.input_received);
            weightEdit = itemView.findViewById(R.id.edt_weight);
            rateEdit = itemView.findViewById(R.id.edt_rate);
            returnEdit = itemView.findViewById(R.id.edt_return_qty);
            // The weight and rate watchers are never bound, so their editText stays null and their
            // onTextChanged returns at once.
            weightEdit.addTextChangedListener(weightQtyWatcher);
            rateEdit.addTextChangedListener(rateQtyWatcher);
            returnEdit.addTextChangedListener(returnQtyWatcher);
        }
    }

    /**
     * Holds the field and row position set by bind, and updates the return quantity as text
     * changes.
     */
    private class ReturnQuantityWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        // Binds the row's edit text and position so the watcher updates
        // that row's model when text is entered
        public void bind(ViewHolder holder, EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Returns until bind has supplied a field.
            if (editText == null) {
                return;
            }
            // A lone "." is replaced with "0." so the text parses. This setText runs the watcher
            // again with the new text.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // The position check stops writes during a rebind, because the tag is -1 while the old
            // value is replaced.
            if (position == (int) editText.getTag()) {
                if (editText.getId() == R.id.edt_return_qty) {
                    // An empty field stores 0, and any other text is parsed as a double.
                    if(editText.getText().toString().trim().length() > 0){
                        materials.get(position).getMaterialMaster().setReturnQuantity(Double.parseDouble(editText.getText().toString().trim()));
                    }
                    else{
                        materials.get(position).getMaterialMaster().setReturnQuantity(0);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
