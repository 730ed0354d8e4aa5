/*
 * Binds material rows for settling an order. Each row shows packed and ordered totals, plus either
 * a quantity field or a nested colour list. Typing in the quantity field goes through a per-row
 * QuantityWatcher into the bound MaterialMaster's settle quantity, so the adapter's data list
 * holds the entered values. Rows with colours hand off to SettleOrderAdapter3, which gets the same
 * settle and read-only flags. setSettleMode rebinds every row, while setReadOnly takes effect only
 * at the next bind.
 */
package com.fentador.order;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.MaterialMaster;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.Utility;

import java.util.ArrayList;

import kotlin.text.StringsKt;
public final class MaterialSettleAdapter extends BaseQuickAdapter<MaterialMaster, BaseViewHolder> {
    /**
     * When true, each field is prefilled with the outstanding quantity instead of the stored
     * settle quantity.
     */
    private boolean settleMode;
    private boolean readOnly;

    public final void setSettleMode(boolean settleMode) {
        this.settleMode = settleMode;
        notifyDataSetChanged();
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public MaterialSettleAdapter(Context context, ArrayList<MaterialMaster> data) {
        super(R.layout.raw_settle_order_item, data);
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));

    }

    @Override
    protected void convert(BaseViewHolder holder, MaterialMaster item) {
        holder.setText(R.id.txt_materialname, item.getMaterialName());

        holder.setText(R.id.txt_total_quantity, Utility.getDecimalString(item.getPackedQuantity()) + "/" + Utility.getDecimalString(item.getQuantity()));

        EditText edtQty = holder.getView(R.id.edt_quantity);
        edtQty.setSelection(String.valueOf(edtQty.getText()).trim().length());

        edtQty.setTag(holder.getLayoutPosition());
        // Views are recycled, so the watcher stored under this view's id tag by an earlier bind is
        // removed; without this, edits would also be written into the row that was bound before.
        Object oldWatcher = edtQty.getTag(R.id.edt_quantity);
        if (oldWatcher instanceof QuantityWatcher)
            edtQty.removeTextChangedListener((QuantityWatcher) oldWatcher);
        QuantityWatcher watcher = new QuantityWatcher(holder, edtQty, holder.getLayoutPosition());
        // The watcher is attached before the text is set, so the prefill below runs
        // afterTextChanged and is written back into the item.
        edtQty.addTextChangedListener(watcher);
        edtQty.setTag(R.id.edt_quantity, watcher);
        // In settle mode, quantity 10 with 4 packed puts the outstanding 6 in the field, and the
        // watcher stores it as the settle quantity. Otherwise an empty field (read-only, or
        // nothing settled) stores 0.
        if (settleMode)
            edtQty.setText(Utility.getDecimalString(item.getQuantity() - item.getPackedQuantity()));
        else
            edtQty.setText(!readOnly && (item.getSettleQuantity() > 0) ? Utility.getDecimalString(item.getSettleQuantity()) : "");

        // A null or empty colour list keeps the single quantity field. Otherwise the two
        // containers are toggled the other way and colours are edited in a nested list.
        if (item.getMaterialColorList() == null || item.getMaterialColorList().isEmpty()) {
            holder.setGone(R.id.rl_quantity, true);
            holder.setGone(R.id.lnr_material_color, false);
        } else {
            holder.setGone(R.id.rl_quantity, false);
            holder.setGone(R.id.lnr_material_color, true);
            holder.setText(R.id.txt_itemname, item.getMaterialName());
            SettleOrderAdapter3 rvAdapter = new SettleOrderAdapter3(mContext, item.getMaterialColorList(), settleMode, readOnly);
            RecyclerView rvSettle = holder.getView(R.id.rv_settle);
            rvSettle.setNestedScrollingEnabled(false);
            rvSettle.setLayoutManager(new LinearLayoutManager(mContext));
            rvSettle.setAdapter(rvAdapter);
        }

    }

    /**
     * Copies the field's text into the item at the position captured when the row was bound.
     */
    public final class QuantityWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        public QuantityWatcher(BaseViewHolder holder, EditText view,
                               int position) {
            new BaseViewHolder(view);
            editText = view;
            this.position = position;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A lone dot is replaced with "0." so that parsing succeeds; this setText re-enters
            // the watcher, which then stores 0.
            if (StringsKt.equals(String.valueOf(editText.getText()).trim(), ".", true)) {
                editText.setText("0.");
                editText.setSelection(String.valueOf(editText.getText()).trim().length());
            }
            if (editText.getId() == R.id.edt_quantity) {
                if (String.valueOf(editText.getText()).trim().length() > 0) {
                    MaterialMaster item = getData().get(position);
                    // The typed value goes through getDecimalString and is parsed again, so the
                    // stored number takes that helper's formatting.
                    String s = Utility.getDecimalString(Double.parseDouble(String.valueOf(editText.getText()).trim()));
                    item.setSettleQuantity(Double.parseDouble(s));
                    Logger.log("data[pos].settleQuantity  = " + getData().get(position).getSettleQuantity() + "");

                } else {
                    // Clearing the field resets the settle quantity to zero.
                    getData().get(position).setSettleQuantity(0.0);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }
}
