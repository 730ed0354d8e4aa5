/*
 * Binds one row per color of a material: name, unit, an optional taka summary, an unused/total
 * quantity label and an editable quantity field. Each bind attaches a fresh ColorQuantityWatcher
 * to the field. The watcher writes typed numbers back into that row's color through setQuantity,
 * so the list passed to the constructor ends up holding the edited values. setExpandColors
 * switches every row's pre-fill between the saved quantity and the amount already used (total
 * minus unused), then rebinds all rows. Clicks on btn_add_taka are only registered here and are
 * handled by whatever child click listener the owner sets.
 */
package com.fentador.jobslip.receive;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {

    /**
     * When true, convert pre-fills each field with total minus unused instead of the saved
     * quantity.
     */
    boolean expandColors;
    TypefaceSpan regularSpan, mediumSpan;
    private double totalValue;
    private Context context;

    public ColorAdapter(Context context, int colorPosition, List<ColorExpandableItem> data) {

        super(R.layout.raw_receive_material_color_detail, data);
        this.totalValue = 0;

        this.context = context;

        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    public void setExpandColors(boolean expand) {
        // notifyDataSetChanged rebinds every row, so the new pre-fill mode shows at once.
        expandColors = expand;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, ColorExpandableItem item) {

        holder.addOnClickListener(R.id.btn_add_taka);
        // BaseViewHolder.setGone shows the view when the flag is true, so the taka line appears
        // only when the color has taka data.
        holder.setGone(R.id.txt_taka_content, !StringUtils.isNullOrEmpty(item.getColor().getTakaData()));
        holder.setText(R.id.txt_name, item.getColor().getColorName());
        holder.setText(R.id.txt_color_units, item.getColor().getUnitName());
        holder.setText(R.id.txt_taka_content,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(context,
                                context.getResources().getString(R.string.taka_info) + " ",
                                R.color.colorAccent_opacity_74, regularSpan),
                        AppUtils.buildColoredSpan(context,
                                item.getColor().getTakaData(), R.color.colorAccent, mediumSpan))
        );

        // A total of zero or less is replaced by the color quantity and stored on the model during
        // binding. For example, total 0, quantity 40 and unused 15 make the total 40, and the
        // label reads 15/40 as formatted by AppUtils.formatDecimalTwo.
        if(item.getColor().getColorTotal() > 0 ) {
            holder.setText(R.id.txt_total_quantity, AppUtils.formatDecimalTwo(item.getColor().getUnusedColorQuantity()) + "/" + AppUtils.formatDecimalTwo(item.getColor().getColorTotal()));
        } else {
            item.getColor().setColorTotal(item.getColor().getColorQuantity());
            holder.setText(R.id.txt_total_quantity, AppUtils.formatDecimalTwo(item.getColor().getUnusedColorQuantity()) + "/" + AppUtils.formatDecimalTwo(item.getColor().getColorTotal()));
        }
        // This is checked after the fallback above, so the label is hidden only when the resulting
        // total is not positive.
        holder.setGone(R.id.txt_total_quantity, item.getColor().getColorTotal() > 0);

        TextInputLayout inputLayout;
        inputLayout = (TextInputLayout) holder.getView(R.id.input_quantity);

        EditText editText = (EditText) holder.getView(R.id.edt_quantity);
        // The plain tag holds the row position at bind time. The watcher compares it with its own
        // position, so a recycled field only writes into the row it currently shows.
        editText.setTag(holder.getLayoutPosition());
        // The previous watcher is kept under the R.id.edt_quantity key and removed here, so one
        // field never feeds two rows.
        Object oldWatcher = editText.getTag(R.id.edt_quantity);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        ColorQuantityWatcher quantityWatcher = new ColorQuantityWatcher(holder, editText, holder.getLayoutPosition());
        editText.setTag(R.id.edt_quantity, quantityWatcher);
        editText.addTextChangedListener(quantityWatcher);

        // These setText calls run with the new watcher attached, so the pre-filled text reaches
        // afterTextChanged and may be stored if its guard passes. In expand mode, total 40 and
        // unused 15 pre-fill 25, and a difference of zero or less leaves the field empty.
        if(expandColors) {
            double quant = item.getColor().getColorTotal() - item.getColor().getUnusedColorQuantity();
            editText.setText(quant > 0 ? AppUtils.formatDecimalTwo(quant): "");
        } else {
            editText.setText(item.getColor().getQuantity() > 0 ? AppUtils.formatDecimalTwo(item.getColor().getQuantity()) : "");
        }

    }

    /**
     * Writes the field's number into the color at the position the watcher was created for.
     */
    private class ColorQuantityWatcher implements TextWatcher

    {

        private int position;
        private EditText editText;

        private ColorQuantityWatcher(BaseViewHolder holder, EditText view, int position) {
            editText = view;
            this.position = position;
        }

        public void afterTextChanged(Editable editable) {

            // Replacing the text re-enters this method with "0.", which parses to 0. The outer
            // call then continues with that same text.
            if(editText.getText().toString().trim().equalsIgnoreCase("."))
            {
                editText.setText("0."); // ... just replace the "." with "0."
                editText.setSelection(editText.getText().toString().trim().length()); // set cursor at the end of edittext
            }

            // if edit text is focused then update
            if (((Integer) editText.getTag()).intValue() == position && position <= getData().size() - 1 && editText.getId() ==  R.id.edt_quantity && editText.isCursorVisible()) {

                // Reached only when the field still carries this watcher's position, that position
                // is inside the list, and the cursor is visible. Empty text stores 0.
                double dispatchQty =0;

                if (editText.getText().toString().trim().length() > 0) {
                    // The typed value goes through AppUtils.formatDecimalTwo and is parsed back,
                    // so the stored number is the formatted one, not the raw text.
                    dispatchQty = Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(editText.getText().toString().trim())));
                }

                ColorExpandableItem entity = getData().get(position);

                entity.getColor().setQuantity(dispatchQty);
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

}
