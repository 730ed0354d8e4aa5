/*
 * Binds one editable row per size and writes user edits back into the adapter's SizeModel list.
 * Each bind tags the packed-quantity and price fields with the row position and swaps in a fresh
 * SizeInputWatcher, so a recycled view never updates a stale row. A packed-quantity edit is also
 * reported to the quantity listener as a subtract-then-add pair. setInputLocked and setBusy only
 * change fields read while binding, so rows reflect them only once they are bound again.
 */
package com.fentador.packingslip;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter2;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;

public class DirectPackingSlipSizeAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {
    private final boolean canDelete, showUnit;
    /**
     * When true, packed quantity and price are disabled, the delete icon is hidden and the taka
     * checkbox is gone.
     */
    private boolean inputLocked = false;
    private boolean busy = false;
    private final CustomTypefaceSpan semiBoldFont;
    private final CustomTypefaceSpan mediumFont;
    private final CustomTypefaceSpan regularFont;
    private Context context;
    /**
     * Receives packed-quantity changes from SizeInputWatcher; when null, no change is reported.
     */
    private OrderDesignAdapter2.QuantityListener quantityListener;

    public DirectPackingSlipSizeAdapter(Context context, List<SizeModel> data, int designNo,
                                        boolean canDelete, boolean companyWisePrice, boolean showUnit, OrderDesignAdapter2.QuantityListener quantityListener) {
        super(R.layout.raw_orders_direct_packingslip, data);
        this.context = context;
        this.showUnit = showUnit;
        this.canDelete = canDelete;
        this.quantityListener = quantityListener;

        semiBoldFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
        mediumFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        regularFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));


    }

    public void setInputLocked(boolean lock) {
        inputLocked = lock;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    protected void convert(BaseViewHolder helper, SizeModel item) {


        // Registers these views so taps on them reach the adapter's child-click listener with this
        // row's position.
        helper.addOnClickListener(R.id.img_delete);
        helper.addOnClickListener(R.id.txt_design_name);
        helper.addOnClickListener(R.id.img_copy_size);
        helper.setGone(R.id.tv_unit, showUnit);

        if (StringUtils.isEmpty(item.getSizeName())) {
            helper.setText(R.id.txt_design_name, context.getString(R.string.default_design));
        } else {
            helper.setText(R.id.txt_design_name, item.getSizeName());
        }

        // The delete icon shows only when deleting is allowed and the list is neither locked nor
        // busy; for example, canDelete true with busy true hides it.
        helper.setVisible(R.id.img_delete, canDelete && !inputLocked && !busy);

        helper.setText(R.id.tv_unit, TextUtils.concat(
                AppUtils.buildColoredSpan(context, context.getString(R.string.unit) + ": ", R.color.content_text_color, regularFont),
                AppUtils.buildColoredSpan(context, item.getUnitName(), R.color.colorAccent, semiBoldFont)));

        // The tags are set to this position before any setText, so watchers left from an earlier
        // bind of a recycled view ignore the text set below.
        helper.getView(R.id.edt_packed_qty).setTag(helper.getLayoutPosition());
        helper.getView(R.id.edt_price).setTag(helper.getLayoutPosition());
        // A zero or negative amount leaves the field empty instead of showing a formatted zero.
        helper.setText(R.id.edt_packed_qty, item.getPackedQuantity() > 0 ? AppUtils.formatDecimalTwo(item.getPackedQuantity()) : "");
        Logger.logErrorTrace("item.getPrice() = " + item.getPrice());
        helper.setText(R.id.edt_price, item.getPrice() > 0 ? AppUtils.formatDecimalTwo(item.getPrice()) : "");
        helper.setText(R.id.edt_settle, item.getSettleQuantity() > 0 ? AppUtils.formatDecimalTwo(item.getSettleQuantity()) : "");
        helper.setVisible(R.id.txt_qty, true);
        helper.setText(R.id.txt_qty, "N/A");
        helper.setVisible(R.id.edt_price, true);
        helper.setVisible(R.id.edt_settle, true);
        // This overwrites the settle quantity written above, so the settle field shows "N/A" after
        // every bind.
        helper.setText(R.id.edt_settle, "N/A");


        TextInputLayout inputPackedQty = helper.getView(R.id.input_packed_qty);
        TextInputLayout inputPrice = helper.getView(R.id.input_price);
        TextInputLayout inptSetleQty = helper.getView(R.id.input_settle_by);
        inputPrice.setVisibility(View.VISIBLE);


        EditText edtPackedQuantity = helper.getView(R.id.edt_packed_qty);
        EditText edtPrice = helper.getView(R.id.edt_price);
        EditText edtSettle = helper.getView(R.id.edt_settle);


        // Puts the cursor at the end of the text just set; the trimmed length never exceeds the
        // real length, so the index stays in range.
        edtPackedQuantity.setSelection(edtPackedQuantity.getText().toString().trim().length());
        edtPackedQuantity.setTag(helper.getLayoutPosition());
        // The new watcher is attached only after the text is set, so filling the field during
        // binding doesn't write back through it.
        replaceWatcher(edtPackedQuantity, helper.getLayoutPosition());

        edtPrice.setSelection(edtPrice.getText().toString().trim().length());
        edtPrice.setTag(helper.getLayoutPosition());
        replaceWatcher(edtPrice, helper.getLayoutPosition());


        // The settle field is display-only: it is disabled, not focusable and gets no watcher
        // here.
        edtSettle.setEnabled(false);
        edtSettle.setFocusable(false);
        edtSettle.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        AppUtils.setMarginsCompat(inptSetleQty, 8, 0, 0, 0);


        // The taka block shows only when the stored fabric-user preference is true. Its checkbox
        // hides while input is locked, and the taka text hides when the item has no taka data.
        helper.setGone(R.id.rel_taka, PrefsStore.getBoolean("key_is_fabric_user", false));
        helper.addOnClickListener(R.id.cb_taka);
        helper.setGone(R.id.cb_taka, !inputLocked);
        helper.setText(R.id.txt_no_of_taka, TextUtils.concat(
                AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.taka_info) + " ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(context, item.getTakaData(), R.color.detail_text_color, mediumFont)));
        helper.setGone(R.id.txt_no_of_taka, !StringUtils.isEmpty(item.getTakaData()));


        // Locking affects only packed quantity and price; the settle field is already disabled
        // above.
        edtPackedQuantity.setEnabled(!inputLocked);
        edtPrice.setEnabled(!inputLocked);


    }




    /** Attaches a new watcher, removing the one this adapter attached to the field before. */
    private void replaceWatcher(EditText editText, int position) {
        // The previous watcher is kept in a keyed tag under the field's own view id, separate from
        // the plain tag that holds the position. Removing it first stops watchers piling up on a
        // recycled field, where each would write to its own old row.
        Object old = editText.getTag(editText.getId());
        if (old instanceof TextWatcher) editText.removeTextChangedListener((TextWatcher) old);
        TextWatcher watcher = new SizeInputWatcher(editText, position);
        editText.setTag(editText.getId(), watcher);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Writes one field's text into the SizeModel at the position it was created for. The same
     * class serves packed quantity, price and settle, and tells them apart by the field's view id.
     */
    private class SizeInputWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        private SizeInputWatcher(EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {

            // A lone "." is rewritten as "0." so that it parses. setText re-enters this method,
            // and the nested call stores 0.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // Only react when the view is still bound to this watcher's position
            if ((int) editText.getTag() == position && position <= getData().size() - 1) {
                if (editText.getId() == R.id.edt_packed_qty) {
                    // The total changes by a delta: the old amount is subtracted and the new one
                    // added, so 5 edited to 12 sends -5 then +12, a net +7. Both calls happen only
                    // while the field shows a cursor.
                    if (quantityListener != null && editText.isCursorVisible() &&
                            getData().get(position).getPackedQuantity() >= 0) {
                        quantityListener.updateTotalQuantity(-getData().get(position).getPackedQuantity());
                    }
                    double qty = 0;
                    // An empty field counts as 0, while text that Double.parseDouble can't read
                    // throws NumberFormatException out of this watcher.
                    if (editText.getText().toString().trim().length() > 0) {
                        qty = Double.parseDouble(editText.getText().toString().trim());
                    }

                    getData().get(position).setPackedQuantity(qty);

                    if (quantityListener != null && editText.isCursorVisible()) {
                        quantityListener.updateTotalQuantity(qty);
                    }
                }

                if (editText.getId() == R.id.edt_price) {
                    double price = 0;
                    if (editText.getText().toString().trim().length() > 0) {
                        price = Double.parseDouble(editText.getText().toString().trim());
                    }

                    getData().get(position).setPrice(price);
                }

                if (editText.getId() == R.id.edt_settle) {
                    double settleQty = 0;
                    if (editText.getText().toString().trim().length() > 0) {
                        settleQty = Double.parseDouble(editText.getText().toString().trim());
                    }

                    getData().get(position).setSettleQuantity(settleQty);
                }
            }
        }
    }

}
