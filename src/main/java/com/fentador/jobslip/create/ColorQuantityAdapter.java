/*
 * Lets the user enter, for each colour, a total and a quantity, with the quantity derived as total
 * divided by the adapter's average. Text watchers write each edit straight into the colour model
 * of the row they were bound for. A changed total reports the row position to the
 * PositionListener. setAverage2 recomputes every row with rounding and rebinds all rows.
 * focusedPosition and focusDone decide whether a bind moves focus back into a row's total field.
 */
package com.fentador.jobslip.create;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;

import java.math.BigDecimal;
import java.util.List;

public class ColorQuantityAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {


    /**
     * Divisor for quantities; at 0, rows that have a total get their quantity and average reset to
     * 0 on bind.
     */
    private double average = 0;
    private MaterialAdapter.PositionListener positionListener;
    private List<ColorExpandableItem> items;

    /**
     * Row whose total field takes focus on bind; the default -1 matches no row.
     */
    private int focusedPosition = -1;

    /**
     * Set by setAverage2 so its rebind does not pull focus, and cleared again after a total edit
     * or a clear tap.
     */
    boolean focusDone = false;

    public ColorQuantityAdapter(Context context,int focusedPosition, List<ColorExpandableItem> data, MaterialAdapter.PositionListener positionListener,double average) {
        super(R.layout.raw_material_child_color, data);
        items = data;
        this.positionListener = positionListener;
        this.average = average;
        this.focusedPosition = focusedPosition;

        focusDone = false;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ColorExpandableItem item) {
        baseViewHolder.setText(R.id.txt_item_name, item.getColor().getColorName());
        // A zero total shows an empty field instead of a number.
        baseViewHolder.setText(R.id.edt_total, item.getColor().getColorTotal() == 0
                ?
                ""
                :
                AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(item.getColor().getColorTotal()).toPlainString())));

        baseViewHolder.setGone(R.id.txt_cal,false);

        // With an average, the average is copied onto the colour; without one, a colour that has a
        // total loses its quantity.
        if (item.getColor().getColorTotal() > 0 && average > 0){
            item.getColor().setAverage(average);
        }else if (item.getColor().getColorTotal() > 0 && average == 0){
            item.getColor().setColorQuantity(0);
            item.getColor().setAverage(0);
            baseViewHolder.setText(R.id.edt_qnty, item.getColor().getColorQuantity() == 0
                    ?
                    ""
                    :
                    AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(item.getColor().getColorQuantity()).toPlainString())));
        }

        baseViewHolder.setText(R.id.edt_qnty, item.getColor().getColorQuantity() == 0
                ?
                ""
                :
                AppUtils.formatDecimalThree(Double.parseDouble(BigDecimal.valueOf(item.getColor().getColorQuantity()).toPlainString())));

        // Every bound colour is set to unit id 2 named "Pcs", whatever unit it held before.
        item.getColor().setUnitId(2);
        item.getColor().setUnitName("Pcs");

        EditText editText = baseViewHolder.getView(R.id.edt_total);
        // The plain tag holds the bind position; the watcher and the clear button compare against
        // it to ignore stale rows.
        editText.setTag(baseViewHolder.getLayoutPosition());

        if (!focusDone){
            if (focusedPosition == baseViewHolder.getLayoutPosition() ) {
                editText.requestFocus();
            }
        }

        // A recycled field would otherwise keep the previous row's watcher and write into that
        // row's model as well.
        replaceWatcher(editText, new QuantityTextWatcher(baseViewHolder,editText, baseViewHolder.getLayoutPosition()));
        TextInputLayout inputLayout_qty1 = baseViewHolder.getView(R.id.description_layout2);
        EditText editText2 = baseViewHolder.getView(R.id.edt_qnty);
        editText2.setTag(baseViewHolder.getLayoutPosition());

        replaceWatcher(editText2, new QuantityTextWatcher(baseViewHolder,editText2,baseViewHolder.getLayoutPosition()));

        AppCompatImageView img_clear = baseViewHolder.getView(R.id.img_clear);
        img_clear.setTag(baseViewHolder.getLayoutPosition());
        img_clear.setOnClickListener(view -> {
            // Reacts only if the view still sits at the position it was tagged with.
            if ((int)view.getTag() == baseViewHolder.getLayoutPosition()){
                // Zeroes the model only; the fields show the change when the listener's handling
                // rebinds the row.
                item.getColor().setColorQuantity(0);
                item.getColor().setQuantity(0);
                item.getColor().setColorTotal(0);
                focusDone = false;
                positionListener.onPositionChanged(baseViewHolder.getLayoutPosition());
            }
        });


    }

    /**
     * Rounds each quantity: total 12 with average 2.5 gives 4.8, stored as 5. A positive total
     * with no positive average keeps its old quantity.
     */
    public void setAverage2(double average){
        this.average = average;
        focusDone = true;
        for (int i = 0; i < items.size(); i++) {
            ColorExpandableItem item = items.get(i);
            double total = item.getColor().getColorTotal();
            if (total > 0 && average > 0){
                   item.getColor().setColorQuantity(Math.round(total / average));
            }else if ( total == 0){
                    item.getColor().setColorQuantity(0);
            }

            Logger.logErrorTrace("setAvg *********  " +  item.getColor().getColorQuantity());
        }
        notifyDataSetChanged();
    }

    /**
     * The active watcher is kept under a tag keyed by the field's id, separate from the plain
     * position tag, so it can be found and removed.
     */
    private void replaceWatcher(EditText field, TextWatcher watcher) {
        Object old = field.getTag(field.getId());
        if (old instanceof TextWatcher) {
            field.removeTextChangedListener((TextWatcher) old);
        }
        field.addTextChangedListener(watcher);
        field.setTag(field.getId(), watcher);
    }

    /**
     * Captures the holder, the field and the position at bind time; the field's id tells it
     * whether it edits a total or a quantity.
     */
    private class QuantityTextWatcher implements TextWatcher {

        private EditText editText;
        private BaseViewHolder holder;
        private int position;

        private QuantityTextWatcher(BaseViewHolder holder, EditText editText, int position){
            this.editText = editText;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }



        @Override
        public void afterTextChanged(Editable editable) {
            // A lone "." becomes "0." with the cursor at the end; this setText runs
            // afterTextChanged again on this same watcher.
            if (this.editText.getText().toString().trim().equalsIgnoreCase(".")) {
                this.editText.setText("0.");
                this.editText.setSelection(this.editText.getText().toString().trim().length());
            }
            // Minus signs are stripped, so negative values cannot be typed in.
            if (this.editText.getText().toString().trim().contains("-")) {
                String text = this.editText.getText().toString().trim().replace("-", "");
                this.editText.setText(text);
            }

                // Rows are recycled, so only react while the field still belongs to this position.
                if ((int)editText.getTag() == position &&  position <= getData().size() - 1 ){
                    // Stays 0 when the field is empty, which counts as clearing the value.
                    double quantity = 0;
                    if (this.editText.getId() == R.id.edt_total) {

                        // Only user typing counts: setText during a bind happens while the field
                        // is unfocused, so the model is not rewritten then.
                        if (this.editText.isCursorVisible()  &&  this.editText.isFocused()) {

                            if (this.editText.getText().toString().trim().length() > 0) {
                                quantity = Double.parseDouble(AppUtils
                                        .formatDecimalThree(Double.parseDouble(this.editText.getText().toString().trim())));
                            }
                            ColorExpandableItem item = getData().get(position);

                            // The previous total; a listener call happens only if the new value
                            // differs from it.
                            double per = item.getColor().getColorTotal();
                            item.getColor().setColorTotal(quantity);


                            // Not rounded: a total of 10 with average 4 stores 2.5, while
                            // setAverage2 would store 3.
                            if (quantity > 0  && ColorQuantityAdapter.this.average > 0){
                                    double avg = quantity / ColorQuantityAdapter.this.average;
                                    item.getColor().setColorQuantity(avg);

                            }else if ( quantity == 0){
                                // A positive total with no average leaves the stored quantity
                                // unchanged.
                                this.holder.setText(R.id.edt_qnty,"");
                                item.getColor().setColorQuantity(0);
                            }
                            if (per != quantity) {
                                ColorQuantityAdapter.this.focusDone = false;
                                ColorQuantityAdapter.this.positionListener.onPositionChanged(position);
                            }
                            // The calculation hint shows only if the holder still displays this
                            // position, and the next bind hides it again.
                            TextView textView = holder.getView(R.id.txt_cal);
                            if (position == holder.getLayoutPosition() && textView != null) {
                                textView.setVisibility(View.VISIBLE);
                            }

                        }
                    } else if (this.editText.getId() == R.id.edt_qnty) {
                        // A typed quantity is stored as is; the average and the total are left
                        // alone.
                        if (this.editText.isCursorVisible() &&  this.editText.isFocused()) {

                            if (this.editText.getText().toString().trim().length() > 0) {

                                quantity = Double.parseDouble(AppUtils
                                        .formatDecimalThree(Double.parseDouble(this.editText.getText().toString().trim())));

                            }
                            ColorExpandableItem item2 = getData().get(position);
                            if (quantity != item2.getColor().getColorQuantity()){
                                item2.getColor().setColorQuantity(quantity);
                            }
                            item2.getColor().setColorQuantity(quantity);

                        }

                    }
                }



        }
    }
}
