/*
 * Lists sizes under a header row, choosing a layout per item type: 1 for the header and 2 for size
 * data. In packing mode each data row gets an editable packed-quantity field. A PackedQtyWatcher
 * parses that field into the item's return quantity and reports it to the listener set via
 * setPackedQtyListener. On bind, the row at selectedPosition is checked against ordered and
 * received quantities; if it is over the limit, the field shows an error and takes focus.
 * quantityOnly and typeVisible change the header colour, the price column and the size label.
 */
package com.fentador.purcahseinward;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public class SizeInwardAdapter extends BaseMultiItemQuickAdapter<SizeModel, BaseViewHolder> {

    private boolean typeVisible;
    private Context context;
    /**
     * Set to true by any watcher's afterTextChanged; nothing in this adapter resets it.
     */
    public boolean listenerAttached;
    private boolean packingMode;
    private OrderDesignAdapter.QuantityListener packedQtyListener;
    /**
     * Position whose packed field is validated on bind; -1 matches no row.
     */
    private int selectedPosition = -1;
    private boolean quantityOnly = false;

    public SizeInwardAdapter(Context context, List<SizeModel> data, boolean packingMode,
                             int selectedPosition) {
        super(data);
        this.context = context;
        this.packingMode = packingMode;
        this.selectedPosition = selectedPosition;
        // Each SizeModel's item type selects a layout: 1 for the header, 2 for a size row.
        addItemType(1, R.layout.raw_design_size_header);
        addItemType(2, R.layout.raw_design_size_data);
    }

    public void setQuantityOnly(boolean quantityOnly) {
        this.quantityOnly = quantityOnly;
    }

    public void setTypeVisible(boolean typeVisible) {
        this.typeVisible = typeVisible;
    }

    @Override
    protected void convert(BaseViewHolder helper, SizeModel item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(context, quantityOnly ? R.color.background_header :
                        R.color.preview_hdr));

                if (packingMode) {
                    // The packed column header is shown only in packing mode.
                    helper.setGone(R.id.txt_packed_qty, true);
                } else {
                    helper.setGone(R.id.txt_packed_qty, false);
                }

                // When typeVisible is off, the size column header is relabelled with the type
                // string.
                if (!typeVisible) {
                    helper.setText(R.id.txt_size, context.getResources().getString(R.string.type));
                }
                helper.setVisible(R.id.hdr_img_line, true)
                        .setGone(R.id.img_delete, false)
                        .setGone(R.id.img_copy_size, false);

                if (quantityOnly) {
                    helper.setVisible(R.id.txt_price_hdr, false);
                }
                break;
            case 2:
                if (typeVisible) {
                    // A size id that is empty or "0" marks the default-design row. When dress type
                    // ids exist, the piece name is prefixed, e.g. piece "Top" gives "(Top) "
                    // followed by the default-design text.
                    if (StringUtils.isEmpty(item.getSizeId()) || item.getSizeId().equalsIgnoreCase("0")) {
                        String defaultTitle = "";
                        if (!StringUtils.isEmpty(item.getDressTypeIds())) {
                            defaultTitle = "(" + item.getPieceName() + ") " + context.getResources().getString(R.string.default_design);
                        } else {
                            defaultTitle = context.getResources().getString(R.string.default_design);
                        }
                        helper.setText(R.id.txt_size, defaultTitle);
                    } else {
                        String size = "";
                        if (!StringUtils.isEmpty(item.getDressTypeIds())) {
                            size = "(" + item.getPieceName() + ") " + item.getSizeName();
                        } else {
                            size = item.getSizeName();
                        }
                        helper.setText(R.id.txt_size, size);
                    }
                } else {
                    // Without typeVisible, only the piece name is shown, or nothing when the row
                    // has no dress type ids.
                    String size = "";
                    if (!StringUtils.isEmpty(item.getDressTypeIds())) {
                        size = item.getPieceName();
                    }
                    helper.setText(R.id.txt_size, size);
                }
                // quantityOnly shows the ordered quantity. Packing mode shows received over
                // ordered, e.g. received 3 and quantity 10 give "3/10" formatted by
                // formatDecimalTwo. Otherwise the packed quantity is shown.
                if (quantityOnly) {
                    helper.setText(R.id.txt_qty, AppUtils.formatDecimalTwo(item.getQuantity()));
                } else {
                    if (packingMode) {
                        String packedQty = AppUtils.formatDecimalTwo(item.getReceivedQuantity()) + "/" + AppUtils.formatDecimalTwo(item.getQuantity());
                        helper.setText(R.id.txt_qty, packedQty);
                    } else {
                        helper.setText(R.id.txt_qty, AppUtils.formatDecimalTwo(item.getPackedQuantity()));
                    }
                }

                helper.setText(R.id.txt_price, AppUtils.formatDecimalTwo(item.getPrice()));

                TextInputLayout textInputPackedQty = helper.getView(R.id.input_packed_qty);
                textInputPackedQty.setVisibility(packingMode ? View.VISIBLE : View.GONE);
                EditText edtPackedQty = helper.getView(R.id.edt_packed_qty);

                // A row without a packing slip detail id starts at packed 0, so its field below is
                // empty.
                if (StringUtils.isEmpty(item.getPackingSlipDetailId()))
                    item.setPackedQuantity(0);

                // Removing the watcher left by the previous binding stops the next setText from
                // writing this row's text into another item. The watcher is stored under the tag
                // key R.id.edt_packed_qty.
                Object oldWatcher = edtPackedQty.getTag(R.id.edt_packed_qty);
                if (oldWatcher instanceof TextWatcher)
                    edtPackedQty.removeTextChangedListener((TextWatcher) oldWatcher);

                // The text is set before the new watcher is attached, so filling the field does
                // not trigger a write-back.
                edtPackedQty.setText(item.getPackedQuantity() > 0
                        ? String.valueOf(AppUtils.formatDecimalTwo(item.getPackedQuantity())) : "");

                edtPackedQty.setSelection(edtPackedQty.getText().toString().trim().length());
                // The plain tag holds the bound position; the watcher compares it with its own
                // position to ignore events from a field now bound elsewhere.
                edtPackedQty.setTag(helper.getLayoutPosition());
                PackedQtyWatcher packedQtyWatcher = new PackedQtyWatcher(helper, edtPackedQty,
                        helper.getLayoutPosition());
                edtPackedQty.setTag(R.id.edt_packed_qty, packedQtyWatcher);
                edtPackedQty.addTextChangedListener(packedQtyWatcher);

                if (selectedPosition == helper.getLayoutPosition()) {
                    // The first rule checks against the remaining quantity when either detail id
                    // is missing. For example, quantity 10, received 6 and return 5 give 5 > 4, so
                    // an error is shown. The second rule checks against the full quantity
                    // regardless of ids, e.g. a return of 12 against a quantity of 10.
                    if (packingMode && (StringUtils.isEmpty(item.getPackingSlipDetailId())
                            || StringUtils.isEmpty(item.getPurchaseOrderDetailsId())) && item.getReturnQuantity() > (item.getQuantity() - item.getReceivedQuantity())) {
                        // The watcher is attached by now, so this setText fires it and stores the
                        // parsed value back as return quantity.
                        edtPackedQty.setText(item.getReturnQuantity() > 0 ?
                                String.valueOf(AppUtils.formatDecimalTwo(item.getReturnQuantity())) : "");
                        edtPackedQty.requestFocus();
                        edtPackedQty.setSelection(edtPackedQty.getText().toString().length());
                        textInputPackedQty.setErrorEnabled(true);
                        textInputPackedQty.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
                    } else if (packingMode && item.getReturnQuantity() > item.getQuantity()) {
                        edtPackedQty.setText(item.getReturnQuantity() > 0 ?
                                String.valueOf(AppUtils.formatDecimalTwo(item.getReturnQuantity())) : "");
                        edtPackedQty.requestFocus();
                        edtPackedQty.setSelection(edtPackedQty.getText().toString().length());
                        textInputPackedQty.setErrorEnabled(true);
                        textInputPackedQty.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
                    } else {
                        // A selected row within its limits clears any error left from an earlier
                        // bind.
                        textInputPackedQty.setError(null);
                        textInputPackedQty.setErrorEnabled(false);
                    }
                } else {
                    textInputPackedQty.setError(null);
                    textInputPackedQty.setErrorEnabled(false);
                }
                break;
        }
    }

    public void setPackedQtyListener(OrderDesignAdapter.QuantityListener packedQtyListener) {
        this.packedQtyListener = packedQtyListener;
    }

    /**
     * Writes one row's field text back into that row's SizeModel, keyed by the position captured
     * at bind time.
     */
    private class PackedQtyWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        private PackedQtyWatcher(BaseViewHolder helper, EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            listenerAttached = true;

            // A lone "." becomes "0." so that parsing succeeds. The nested setText re-enters this
            // method with "0.", which parses as 0.0.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // Only react when the watcher still belongs to the row bound to this field
            if ((Integer) editText.getTag() == position && position <= getData().size() - 1) {
                switch (editText.getId()) {
                    case R.id.edt_packed_qty:
                        // The listener first gets the stored return quantity, before the new text
                        // is parsed. It gets the value again after the update. Both calls require
                        // a visible cursor.
                        if (packedQtyListener != null && editText.isCursorVisible() && getData().get(position).getReturnQuantity() >= 0)
                            packedQtyListener.onQuantityChanged(getData().get(position).getReturnQuantity());

                        // An empty field counts as 0.0; any other text that is not a number makes
                        // parseDouble throw NumberFormatException.
                        double packedQty = editText.getText().toString().trim().length() > 0 ?
                                Double.parseDouble(editText.getText().toString().trim()) : 0.0;

                        getData().get(position).setReturnQuantity(packedQty);
                        if (packedQtyListener != null && editText.isCursorVisible())
                            packedQtyListener.onQuantityChanged(getData().get(position).getReturnQuantity());
                        break;
                }
            }
        }
    }
}
