/*
 * Shows sizes as a header row followed by rows of size data, with editable received-quantity and
 * price fields that write typed values back into the SizeModel list. Each data-row bind replaces
 * the watchers on its fields through setWatcher, which keeps the current watcher in a view tag
 * keyed by the field's own id. The watchers set the public edited flag on any change and report
 * received-quantity edits to the optional QuantityListener as the old value negated followed by
 * the new value. focusedPosition, fixed in the constructor, marks the row that gets focus and an
 * error when its price or received quantity is missing.
 */
package com.fentador.purcahseinward;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;

import java.util.List;
import java.util.Objects;

/**
 * Adapter with two row types registered in the constructor: 1 uses the size header layout and 2
 * the size data layout. Binding branches on holder.getItemViewType() to match them.
 */
public class SizeAdapter extends BaseMultiItemQuickAdapter<SizeModel, BaseViewHolder> {

    private Context context;
    /**
     * edited turns true on the first text change in any watched field and is never reset in this
     * class.
     */
    public boolean showDelete, edited;
    /**
     * -1 matches no layout position, so no row is focused or flagged.
     */
    private int focusedPosition = -1;
    /**
     * This is the same list handed to the superclass. Its size decides whether the copy icon
     * shows.
     */
    private List<SizeModel> sizes;

    /**
     * Optional. When null, quantity edits are stored but not reported.
     */
    private OrderDesignAdapter.QuantityListener quantityListener;

    public void setOnQuantityChangeListener(OrderDesignAdapter.QuantityListener quantityListener) {
        this.quantityListener = quantityListener;
    }



    public SizeAdapter(Context context, List<SizeModel> sizeModels, int focusedPosition, boolean showDelete) {
        super(sizeModels);
        this.context = context;
        this.focusedPosition = focusedPosition;
        this.showDelete = showDelete;
        this.sizes = sizeModels;
        addItemType(1, R.layout.raw_design_size_header);
        addItemType(2, R.layout.raw_design_size_data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SizeModel item) {
        // In the header, the qty column follows the item's isFromOrder flag and the packed column
        // is always shown, labelled with the short received-quantity text.
        if (holder.getItemViewType() == 1) {
            if (item.isFromOrder()) {
                holder.setGone(R.id.txt_qty, true);
            } else {
                holder.setGone(R.id.txt_qty, false);
            }
            holder.setGone(R.id.txt_packed_qty, true);
            holder.setGone(2131299384, false);
            holder.setGone(R.id.img_delete, false);
            holder.setVisible(R.id.hdr_img_line, true);
            // The later setVisible wins, so the delete icon ends up INVISIBLE and keeps its space,
            // not GONE.
            holder.setVisible(R.id.img_delete, false);
            holder.setGone(R.id.img_copy_size, false);
            holder.setText(R.id.txt_packed_qty, context.getResources().getString(R.string.received_qty_short));

            AppUtils.setMargins(holder.getView(2131299748), 0, 0, 45, 0);
        } else if (holder.getItemViewType() == 2) {
            holder.addOnClickListener(R.id.img_copy_size);
            AppCompatImageView imgCopy = holder.getView(R.id.img_copy_size);
            Logger.log("helper.getLayoutPosition() == 0 && " + holder.getLayoutPosition());
            // The copy icon shows only when holder.getLayoutPosition() is 1 and the list holds more than two
            // entries.
            if (holder.getLayoutPosition() == 1 && sizes.size() > 2) {
                holder.setVisible(R.id.img_copy_size, true);
            } else {
                holder.setVisible(R.id.img_copy_size, false);
            }
            imgCopy.setColorFilter(ContextCompat.getColor(context, R.color.label_text_color), PorterDuff.Mode.SRC_ATOP);
            holder.addOnClickListener(R.id.img_delete);
            // A size id that is missing or "0" shows the default-design label instead of a size
            // name.
            if (StringUtils.isEmpty(item.getSizeId()) || (!StringUtils.isEmpty(item.getSizeId()) && item.getSizeId().equalsIgnoreCase("0"))) {
                holder.setText(2131299626, context.getResources().getString(R.string.default_design));
            } else {
                holder.setText(2131299626, String.valueOf(item.getSizeName()));
            }
            TextInputLayout input_packed_qty = holder.getView(R.id.input_packed_qty);
            TextInputLayout input_price = holder.getView(R.id.input_price);
            input_price.setVisibility(View.VISIBLE);
            holder.setGone(2131299748, false);
            TextInputLayout input_mrp = holder.getView(R.id.input_mrp);
            input_mrp.setVisibility(View.GONE);
            EditText edt_mrp = holder.getView(R.id.edt_mrp);
            edt_mrp.setSelection(Objects.requireNonNull(edt_mrp.getText()).toString().trim().length());
            edt_mrp.setTag(holder.getLayoutPosition());
            setWatcher(edt_mrp, holder.getLayoutPosition(), input_mrp);

            if (item.isFromOrder()) {
                holder.setGone(R.id.txt_qty, true);
            } else {
                holder.setGone(R.id.txt_qty, false);
            }

            // A quantity of zero or less is filled from the packed quantity during binding, so
            // packed 5 shows "5/5" rather than "5/0". This changes the model itself.
            if (item.getQuantity() <= 0) {
                item.setQuantity(item.getPackedQuantity());
            }
            EditText edtPacked = holder.getView(R.id.edt_packed_qty);
            EditText edtEst = holder.getView(R.id.edt_est);
            // The tags record the bound position for the watchers' stale-view check.
            edtPacked.setTag(holder.getLayoutPosition());
            edtEst.setTag(holder.getLayoutPosition());

            input_packed_qty.setVisibility(View.VISIBLE);
            holder.setText(R.id.txt_qty, AppUtils.formatNumber(item.getPackedQuantity()) + "/" + AppUtils.formatNumber(item.getQuantity()));
            // A received quantity or price of zero or less shows an empty field.
            edtPacked.setText(item.getReceivedQuantity() > 0 ? AppUtils.formatNumber(item.getReceivedQuantity()) : "");
            holder.setGone(R.id.img_delete, showDelete);
            edtEst.setText(item.getPrice() > 0 ? String.valueOf(AppUtils.formatNumber(item.getPrice())) : "");
            edtPacked.setSelection(Objects.requireNonNull(edtPacked.getText()).toString().trim().length());
            // Each new watcher is attached after its field's text is set, so the bind's own
            // setText calls do not reach it.
            setWatcher(edtPacked, holder.getLayoutPosition(), input_packed_qty);
            edtEst.setSelection(Objects.requireNonNull(edtEst.getText()).toString().trim().length());
            setWatcher(edtEst, holder.getLayoutPosition(), input_price);

            // On the focused row the price is checked first. Price 0 with received 3 focuses the
            // price field with an error. Price 12 with received 0 focuses the received field
            // instead. Both filled clears both errors.
            if (focusedPosition == holder.getLayoutPosition()) {
                if (!(item.getPrice() > 0)) {
                    edtEst.requestFocus();
                    edtEst.setSelection(edtEst.getText().toString().length());
                    input_price.setErrorEnabled(true);
                    input_price.setError(context.getResources().getString(R.string.error_valid_price));
                } else if (item.getReceivedQuantity() == 0) {
                    edtPacked.setText(item.getReceivedQuantity() > 0 ? String.valueOf(AppUtils.formatNumber(item.getReceivedQuantity())) : "");
                    edtPacked.requestFocus();
                    edtPacked.setSelection(edtPacked.getText().toString().length());
                    input_packed_qty.setErrorEnabled(true);
                    input_packed_qty.setError(context.getResources().getString(R.string.error_valid_received_quantity));
                } else {
                    // Errors are cleared explicitly because a recycled row may still show an error
                    // from its earlier item.
                    input_packed_qty.setError(null);
                    input_packed_qty.setErrorEnabled(false);
                    input_price.setError(null);
                    input_price.setErrorEnabled(false);
                }
            } else {
                // Rows other than the focused one always have both errors cleared.
                input_packed_qty.setError(null);
                input_packed_qty.setErrorEnabled(false);
                input_price.setError(null);
                input_price.setErrorEnabled(false);
            }

            holder.setGone(2131299384, false);
        }
    }

    /**
     * Detaches the watcher left by an earlier bind, found under the tag keyed by the field's id,
     * then attaches a new one and records it. Without the removal, a recycled field would collect
     * watchers that write to several positions.
     */
    private void setWatcher(EditText editText, int position, TextInputLayout layout) {
        Object old = editText.getTag(editText.getId());
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
        SizeInputWatcher watcher = new SizeInputWatcher(editText, position, layout);
        editText.addTextChangedListener(watcher);
        editText.setTag(editText.getId(), watcher);
    }

    /**
     * Stores each edit of a quantity or price field into the item at the position captured at bind
     * time, and reports received-quantity changes to the listener.
     */
    private class SizeInputWatcher implements TextWatcher {
        private int position;
        private EditText editText;

        private TextInputLayout layout;

        private SizeInputWatcher(EditText editText, int position, TextInputLayout layout) {
            this.editText = editText;
            this.position = position;
            this.layout = layout;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Set before any check, so even ignored or stale edits mark the adapter edited.
            edited = true;
            // A lone "." becomes "0." so parsing succeeds. The setText runs this method again with
            // "0." before this call goes on.
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase("."))
            {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // Only react when the view is still bound to this position
            int getTag = (int) editText.getTag();
            // This drops edits from a recycled view and from positions past the end of a shrunken
            // list.
            if (getTag == position && position <= getData().size() - 1) {
                switch (editText.getId()) {
                    case R.id.edt_packed_qty:
                        Logger.log("getReceivedQuantity = " + getData().get(position).getReceivedQuantity());
                        // The old value is reported negated before the new value is stored, then
                        // the new value is reported, e.g. changing 4 to 6 sends -4 then 6. Both
                        // reports need a visible cursor.
                        if (quantityListener != null && editText.isCursorVisible() && getData().get(position).getReceivedQuantity() >= 0) {
                            quantityListener.onQuantityChanged(-getData().get(position).getReceivedQuantity());
                        }
                        double quantity = 0;
                        if (editText.getText().toString().trim().length() > 0) {
                            // The error is cleared only when this watcher's layout is the
                            // received-quantity one.
                            if (layout.getId() == R.id.input_packed_qty) {
                                layout.setErrorEnabled(false);
                                layout.setError(null);
                            }
                            // Empty text leaves the quantity at 0, which is then stored.
                            quantity = Double.parseDouble(editText.getText().toString().trim());
                        }
                        getData().get(position).setReceivedQuantity(quantity);
                        if (quantityListener != null && editText.isCursorVisible())
                            quantityListener.onQuantityChanged(getData().get(position).getReceivedQuantity());
                        break;
                }
                // A second switch handles the price field. A field matches at most one of the two
                // switches, and empty text stores a price of 0.
                switch (editText.getId()) {
                    case R.id.edt_est:
                        double price = 0;
                        if (editText.getText().toString().trim().length() > 0) {
                            if (layout.getId() == R.id.input_price) {
                                layout.setErrorEnabled(false);
                                layout.setError(null);
                            }
                            price = Double.parseDouble(editText.getText().toString().trim());
                        }
                        getData().get(position).setPrice(price);
                        break;
                }
            }
        }
    }

}
