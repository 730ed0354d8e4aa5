/*
 * Binds each material of an order being settled to a row with an editable quantity field and, when
 * the material has colours, a nested list driven by SettleOrderAdapter3. Typing into the field
 * writes the parsed value back to that material's settleQuantity through a per-row
 * QuantityWatcher, so the data list holds what was entered. The showRemaining flag switches the
 * field between the remaining amount (quantity minus packed) and the stored settle quantity. Both
 * mode flags are passed down to the nested colour rows.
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
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Collection;

public final class SettleOrderAdapter2 extends BaseQuickAdapter<MaterialMaster, BaseViewHolder> {
    /**
     * When true, each row's field shows quantity minus packed quantity instead of the stored
     * settle quantity.
     */
    private boolean showRemaining;
    private boolean isDispatchMode;

    /**
     * Rebinds every row so the new mode shows on visible rows at once.
     */
    public final void setShowRemaining(boolean showRemaining) {
        this.showRemaining = showRemaining;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, MaterialMaster settleModel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settleModel, "settleModel");
        EditText edtQty = holder.getView(R.id.edt_quantity);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edtQty, "edtQty");
        edtQty.setSelection(String.valueOf(edtQty.getText()).trim().length());
        edtQty.setTag(holder.getLayoutPosition());
        final int position = holder.getLayoutPosition();
        // A recycled field keeps the watcher from its last bind under this tag key. It is removed
        // so one field never writes to several positions.
        Object oldWatcher = edtQty.getTag(R.id.edt_quantity);
        if (oldWatcher instanceof QuantityWatcher) {
            edtQty.removeTextChangedListener((QuantityWatcher) oldWatcher);
        }
        // The watcher captures the position at bind time and writes to whatever item sits at that
        // index in getData().
        QuantityWatcher watcher = new QuantityWatcher(holder, edtQty, position);
        edtQty.setTag(R.id.edt_quantity, watcher);
        edtQty.addTextChangedListener(watcher);
        // The watcher is attached before this setText, so the text set here also runs through
        // afterTextChanged. For quantity 10 and packed 4 it stores 6 as settleQuantity, and an
        // empty text stores 0.0.
        if (showRemaining) {
            edtQty.setText(AppUtils.formatDecimalTwo(settleModel.getQuantity() - settleModel.getPackedQuantity()));
        } else {
            // Outside dispatch mode a positive settle quantity is shown. Zero, a negative value or
            // dispatch mode leaves the field empty.
            edtQty.setText(!isDispatchMode && settleModel.getSettleQuantity() > 0 ? com.fentador.utils.AppUtils.formatDecimalTwo(settleModel.getSettleQuantity()) : "");
        }

        holder.setGone(2131298739, false);
        Collection materialColorList = settleModel.getMaterialColorList();
        boolean z = true;
        // z ends up true when the colour list is null or empty.
        z = (materialColorList != null && !materialColorList.isEmpty()) ? false : (z);
        // With colours, the colour block is shown and a new SettleOrderAdapter3 gets the list and
        // the current mode flags on each bind.
        if (!z) {
            holder.setGone(2131298739, false);
            holder.setGone(R.id.lnr_material_color, true);
            holder.setText(R.id.txt_material_name, settleModel.getMaterialName());
            Context context;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(this.mContext, "mContext");
            context = this.mContext;
            ArrayList<ColorsMaster> arrayList = settleModel.getMaterialColorList();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(arrayList, "settleModel.materialColorList");
            boolean remaining = showRemaining;
            boolean dispatchMode = isDispatchMode;
            RecyclerView rvSettle = holder.getView(R.id.rv_settle);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rvSettle, "rvSettle");
            rvSettle.setNestedScrollingEnabled(false);
            rvSettle.setLayoutManager(new LinearLayoutManager(context));
            rvSettle.setAdapter(new SettleOrderAdapter3(context, arrayList, remaining, dispatchMode));
        } else {
            // Without colours the block is hidden and the nested adapter is cleared, so a recycled
            // row shows no leftover colours.
            holder.setGone(R.id.lnr_material_color, false);
            holder.setText(R.id.txt_material_name, settleModel.getMaterialName());
            RecyclerView rvSettle = holder.getView(R.id.rv_settle);
            rvSettle.setAdapter(null);
        }
    }

    public SettleOrderAdapter2(Context context, ArrayList<MaterialMaster> dataSource) {
        super(R.layout.raw_settle_order_item, dataSource);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_bold)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_medium)));
    }

    /**
     * Writes the quantity typed into the field back to the item at the bound position.
     */
    public final class QuantityWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        public QuantityWatcher(BaseViewHolder holder, EditText view, int position) {
            new BaseViewHolder(view);
            editText = view;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A lone "." becomes "0.". The nested setText re-enters this method, which parses "0."
            // as 0.
            String sQty = String.valueOf(editText.getText()).trim();
            if (kotlin.text.StringsKt.equals(sQty, ".", true)) {
                editText.setText("0.");
                editText.setSelection(String.valueOf(editText.getText()).trim().length());
            }
            if (editText.getId() == R.id.edt_quantity) {
                String quantity = String.valueOf(editText.getText()).trim();
                if (quantity.length() > 0) {
                    // Non-empty text is parsed, passed through formatDecimalTwo and parsed again,
                    // so the stored value is kept to two decimals. Text that Double.parseDouble
                    // rejects throws NumberFormatException here.
                    MaterialMaster settleModel = SettleOrderAdapter2.this.getData().get(position);
                    settleModel.setSettleQuantity(Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(quantity.trim()))));
                    Logger.logInfo("data[pos].settleQuantity  = " + SettleOrderAdapter2.this.getData().get(this.position).getSettleQuantity());
                    return;
                }
                // An empty field resets the item's settle quantity to 0.0.
                SettleOrderAdapter2.this.getData().get(position).setSettleQuantity(0.0);
            }
        }
    }
}
