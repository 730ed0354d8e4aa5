/*
 * Binds a list of SizeModel rows into a two-type list: type 1 is a header row and type 2 is an
 * editable size row with quantity, packed or return quantity and price fields. Constructor flags
 * and setters choose among a packing-slip mode, a purchase mode and a plain mode, and decide which
 * columns, icons and errors each bind shows. Each bind tags every input with its layout position
 * and gives it a fresh SizeTextWatcher. The watcher writes typed values back into the row's
 * SizeModel and reports each change to OrderTotalsListener or QuantityListener as a pair: minus
 * the old value, then plus the new one. Flag changes only reach a row when that row is bound
 * again.
 */
package com.fentador.size;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.purcahseinward.PurchaseInwardAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;
import java.util.Objects;

/**
 * Item types 1 and 2 registered in the constructor must match the type each SizeModel reports,
 * since convert switches on those same numbers.
 */
public class SizeAdapter2 extends BaseMultiItemQuickAdapter<SizeModel, BaseViewHolder> {
    /**
     * The row at lastPosition - 1 is the one validated on bind in packing-slip mode, so a value of
     * -1 or 0 matches no row.
     */
    private int lastPosition = -1;
    /**
     * Set by every watcher callback, including text changes made while a watcher is still
     * attached, so callers can read it as a dirty flag; nothing here resets it.
     */
    public boolean edited;
    /**
     * Same list that is handed to super; it is used only for the size checks that decide the copy
     * icon, while the watcher reads rows through getData().
     */
    private List<SizeModel> items;
    private Context context;
    private boolean deletable;
    private boolean autoReturn;
    private boolean packingSlip;
    public boolean readOnly;
    private boolean showTotal;
    private boolean purchaseMode = false;
    private boolean headerStyled;

    /**
     * Receives packed or return quantity deltas from the packed-quantity field; stays null until
     * setQuantityListener is called.
     */
    private PurchaseInwardAdapter.QuantityListener listener;
    /**
     * Receives price and quantity deltas from the price and quantity fields.
     */
    private OrderDesignAdapter.OrderTotalsListener priceListener;
    public boolean showCopy;
    private boolean disabled;
    private boolean showFromSize;
    private boolean showFrom;
    private boolean inputLocked;
    private boolean qtyEnabled;
    private boolean priceHidden;

    public SizeAdapter2(Context context, List<SizeModel> designSizes, boolean headerStyled, boolean packingSlip,
                        boolean showTotal, int lastPosition, boolean autoReturn, boolean deletable, boolean readOnly,
                        OrderDesignAdapter.OrderTotalsListener listener) {
        super(designSizes);
        this.context = context;
        this.packingSlip = packingSlip;
        this.showTotal = showTotal;
        this.autoReturn = autoReturn;
        this.lastPosition = lastPosition;
        this.items = designSizes;
        this.deletable = deletable;
        this.readOnly = readOnly;
        this.headerStyled = headerStyled;
        this.priceListener = listener;
        // View type 1 uses the header layout and type 2 the size-row layout.
        addItemType(1, R.layout.raw_design_size_header);
        addItemType(2, R.layout.raw_design_size_data);

    }

    /**
     * Like the other setters here, this only stores the flag; rows already on screen keep their
     * old look until they are bound again.
     */
    public void setPriceHidden(boolean priceHidden) {
        this.priceHidden = priceHidden;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    public void setShowFromSize(boolean showFromSize) {
        this.showFromSize = showFromSize;
    }

    public void setPurchaseMode(boolean purchaseMode) {
        this.purchaseMode = purchaseMode;
    }

    public void setShowCopy(boolean showCopy) {
        this.showCopy = showCopy;
    }

    public void setShowFrom(boolean showFrom) {
        this.showFrom = showFrom;
    }

    public void setQtyEnabled(boolean qtyEnabled) {
        this.qtyEnabled = qtyEnabled;
    }

    public void onCheckChanged(Boolean aBoolean) {

    }

    public void onVisibilityChanged(boolean b) {

    }

    public void onPositionChanged(int i) {

    }


    /**
     * Runs on every bind, including rebinds of recycled holders, so most visibility, text and
     * error settings are written on both sides of a condition; showFrom and inputLocked are only
     * applied when true.
     */
    @Override
    protected void convert(BaseViewHolder holder, SizeModel model) {
        switch (holder.getItemViewType()) {
            case 1:

                if (showFrom) {

                    holder.setGone(R.id.txt_from, true);
                }
                holder.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(context, R.color.background_header));
                // Header columns follow the same modes as the size rows: packed quantity follows
                // packingSlip, quantity follows autoReturn and total follows showTotal.
                if (packingSlip) {
                    holder.setGone(R.id.txt_packed_qty, true);
                } else {
                    holder.setGone(R.id.txt_packed_qty, false);
                }
                if (autoReturn) {
                    holder.setGone(R.id.txt_qty, false);
                } else {

                    holder.setGone(R.id.txt_qty, true);
                }
                holder.setGone(R.id.txt_total, showTotal);
                holder.setVisible(R.id.hdr_img_line, true);
                holder.setVisible(R.id.img_copy_size, false);

                if (deletable && !readOnly && !disabled) {
                    holder.setVisible(R.id.img_delete, false);
                } else {
                    holder.setVisible(R.id.img_delete, false);
                }

                break;
            case 2:


                // The name view is looked up by a raw resource id; the same id is used below for
                // its text and its click listener.
                TextView txt_name = (TextView) holder.getView(2131299626);


                // With showFromSize the name gets a right-arrow drawable and becomes clickable
                // through the adapter's child-click callback, and showFrom also fills the
                // from-size column from the model.
                if (showFromSize) {

                    holder.setGone(R.id.imv_txt_name, true);
                    txt_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);


                    holder.addOnClickListener(2131299626);
                    if (showFrom) {

                        Logger.logInfo("fromSIZEName" + model.getFromSizeName());
                        holder.setText(R.id.txt_from, model.getFromSizeName());
                        holder.setGone(R.id.txt_from, true);
                    }
                }

                // Header-styled lists left-align the name in the accent colour, with 13dp start
                // padding and 8dp top and bottom padding converted to pixels.
                if (headerStyled) {
                    TextView txt_name1 = (TextView) holder.getView(2131299626);

                    txt_name1.setGravity(Gravity.START);
                    txt_name1.setTextColor(ContextCompat.getColor(context, R.color.colorAccent_opacity_74));
                    txt_name1.setPadding((int) StringUtils.dpToPx(context, 13), (int) StringUtils.dpToPx(context, 8), 0, (int) StringUtils.dpToPx(context, 8));
                }
                // Click listeners are registered on every bind; the adapter's item-child click
                // callback tells delete and copy apart by view id.
                holder.addOnClickListener(R.id.img_delete);
                holder.addOnClickListener(R.id.img_copy_size);
                AppCompatImageView imv = holder.getView(R.id.img_copy_size);
                // With showCopy the copy icon appears at layout position 1 when there are more
                // than two items; in header-styled, packing-slip or purchase lists it appears at
                // position 0 when there is more than one item. Read-only or disabled lists never
                // show it, so three items with showCopy show it only at position 1.
                if (showCopy && holder.getLayoutPosition() == 1 && items.size() > 2 && !readOnly && !disabled) {
                    holder.setVisible(R.id.img_copy_size, true);
                } else if ((headerStyled || packingSlip || purchaseMode) && holder.getLayoutPosition() == 0 && items.size() > 1 && !readOnly && !disabled) {
                    holder.setVisible(R.id.img_copy_size, true);
                } else {
                    holder.setVisible(R.id.img_copy_size, false);
                }
                // SRC_ATOP tints the icon's opaque pixels with the label colour.
                imv.setColorFilter(ContextCompat.getColor(context, R.color.label_text_color), PorterDuff.Mode.SRC_ATOP);
                // A missing size id, or the id "0" in any case, shows the default-design label
                // instead of the size name.
                if (StringUtils.isEmpty(model.getSizeId()) || !StringUtils.isEmpty(model.getSizeId()) && model.getSizeId().equalsIgnoreCase("0")) {
                    holder.setText(2131299626, context.getResources().getString(R.string.default_design));
                } else {
                    holder.setText(2131299626, String.valueOf(model.getSizeName()));
                }
                // A quantity of zero or less is replaced in the model by the received quantity.
                // The quantity text shows packed plus settled over quantity, e.g. packed 3 and
                // settled 1 against 10 gives 4 over 10, in formatDecimal's format.
                if (packingSlip) {
                    if (model.getQuantity() <= 0)
                        model.setQuantity(model.getReceivedQuantity());
                    holder.setGone(2131299748, false);
                    holder.setGone(R.id.input_qty, false);
                    holder.setGone(R.id.txt_qty, true);
                    holder.addOnClickListener(2131296540);
                    // The taka block is toggled by the stored key_is_fabric_user preference, which
                    // is read as false when unset.
                    holder.setGone(R.id.rel_taka, PrefsStore.getBoolean2("key_is_fabric_user", false));
                    // Builds one line from the taka label in the regular typeface and the row's
                    // taka data in the medium typeface; both typefaces are loaded from assets on
                    // every bind.
                    holder.setText(R.id.txt_taka_data, TextUtils.concat(AppUtils.getStyledText(context, context.getResources().getString(R.string.taka_info) + " ", R.color.detail_text_color, new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)))), AppUtils.getStyledText(context, model.getTakaData(), R.color.detail_text_color, new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium))))));
                    holder.setGone(R.id.txt_taka_data, !StringUtils.isEmpty(model.getTakaData()));

                    holder.setText(R.id.txt_qty, AppUtils.formatDecimal(model.getPackedQuantity()+model.getSettleQuantity()) + "/" + AppUtils.formatDecimal(model.getQuantity()));
                } else if (purchaseMode) {
                    holder.setGone(R.id.txt_qty, qtyEnabled);
                    if (model.getQuantity() <= 0)
                        model.setQuantity(model.getPackedQuantity());
                    holder.setGone(R.id.input_qty, false);

                    holder.setText(R.id.txt_qty, AppUtils.formatDecimal(model.getPackedQuantity()) + "/" + AppUtils.formatDecimal(model.getQuantity()));
                } else {
                    holder.setGone(R.id.txt_qty, false);


                    holder.setGone(R.id.input_qty, true);
                    holder.setGone(2131299748, true);
                    if (model.getQuantity() > 0) {
                        holder.setText(R.id.edt_qty, AppUtils.formatDecimal(model.getQuantity()));
                    } else {
                        holder.setText(R.id.edt_qty, "");
                    }
                }

                // The packed-quantity input is shown only in packing-slip or purchase mode, while
                // the price input layout is always made visible.
                TextInputLayout packedQuantTxt = holder.getView(R.id.input_packed_qty);
                packedQuantTxt.setVisibility(packingSlip || purchaseMode ? View.VISIBLE : View.GONE);
                TextInputLayout sizetextinput = holder.getView(R.id.input_price);
                sizetextinput.setVisibility(View.VISIBLE);


                holder.setGone(2131299748, false);

                TextInputLayout quantTxt = holder.getView(R.id.input_qty);
                EditText edt_qty = holder.getView(R.id.edt_qty);

                // The cursor moves to the end of the text, and the plain view tag records the
                // layout position that the watcher compares against.
                edt_qty.setSelection(edt_qty.getText().toString().trim().length());
                edt_qty.setTag(holder.getLayoutPosition());
                attachWatcher(edt_qty, holder.getLayoutPosition());

                EditText edt_packed_qty = holder.getView(R.id.edt_packed_qty);
                EditText edt_price = holder.getView(R.id.edt_price);
                edt_packed_qty.setTag(holder.getLayoutPosition());
                edt_price.setTag(holder.getLayoutPosition());
                edt_qty.setEnabled(!disabled);

                edt_price.setEnabled(!disabled);
                // INVISIBLE hides the price field but, unlike GONE, keeps its space in the row.
                if (priceHidden) {
                    edt_packed_qty.setEnabled(!disabled);
                    edt_price.setVisibility(View.INVISIBLE);
                    holder.setGone(2131299748, false);
                } else {
                    edt_packed_qty.setEnabled(!disabled);
                    edt_price.setVisibility(View.VISIBLE);

                }
                // A locked quantity field cannot take focus by touch and hides its cursor; the
                // watcher only reports quantity deltas while the cursor is visible.
                if (inputLocked) {
                    edt_qty.setFocusableInTouchMode(false);
                    edt_qty.setCursorVisible(false);

                }




                // autoReturn treats the whole quantity as the return: every bind overwrites the
                // return quantity with the quantity, and the packed field shows that value.
                if (autoReturn) {
                    model.setReturnQuantity(model.getQuantity());
                    edt_packed_qty.setText(model.getQuantity() > 0 ? AppUtils.formatDecimal(model.getQuantity()) : "");
                    edt_price.setText(model.getPrice() > 0 ? AppUtils.formatDecimal(model.getPrice()) : "");
                    holder.setGone(R.id.img_delete, false);
                } else {

                    // Otherwise the packed field shows a positive return quantity first. Failing
                    // that it shows the packed quantity, but in packing-slip and purchase mode
                    // only when the matching detail id exists, so rows without one start empty.
                    if (model.getReturnQuantity() > 0.0) {
                        edt_packed_qty.setText(model.getReturnQuantity() > 0 ? AppUtils.formatDecimal(model.getReturnQuantity()) : "");
                    } else if (packingSlip) {
                        edt_packed_qty.setText(StringUtils.isEmpty(model.getPackingSlipDetailId()) || !(model.getPackedQuantity() > 0) ? "" : AppUtils.formatDecimal(model.getPackedQuantity()));
                    } else if (purchaseMode) {
                        edt_packed_qty.setText(StringUtils.isEmpty(model.getPurchaseDetailsId()) ? "" : model.getPackedQuantity() > 0 ? AppUtils.formatDecimal(model.getPackedQuantity()) : "");
                    } else
                        edt_packed_qty.setText(model.getPackedQuantity() > 0 ? AppUtils.formatDecimal(model.getPackedQuantity()) : "");

                    edt_price.setText(model.getPrice() > 0 ? String.valueOf(AppUtils.formatDecimal(model.getPrice())) : "");
                    if (deletable && !readOnly && !disabled) {
                        holder.setGone(R.id.img_delete, true);
                    } else {
                        holder.setVisible(R.id.img_delete, false);
                    }
                }
                // Watchers for the packed and price fields are attached only after their texts are
                // set; see attachWatcher for how the previous bind's watcher is replaced.
                edt_packed_qty.setSelection(edt_packed_qty.getText().toString().trim().length());
                edt_packed_qty.setTag(holder.getLayoutPosition());
                attachWatcher(edt_packed_qty, holder.getLayoutPosition());
                edt_price.setSelection(edt_price.getText().toString().trim().length());
                edt_price.setTag(holder.getLayoutPosition());
                attachWatcher(edt_price, holder.getLayoutPosition());
                // Only the row at lastPosition - 1 is validated, and only in packing-slip mode.
                // Checks run in order and the first match wins: missing price, quantity over
                // stock, return over stock, return above the remaining quantity, then a zero
                // return. Every other row, and a row that passes, has its errors cleared, because
                // recycled inputs may still carry an error from an earlier bind.
                if (((lastPosition) - 1) == holder.getLayoutPosition()) {
                    if (packingSlip && (!(model.getPrice() > 0.0))) {
                        edt_price.requestFocus();
                        edt_price.setSelection(edt_price.getText().toString().length());
                        sizetextinput.setErrorEnabled(true);
                        sizetextinput.setError(context.getResources().getString(R.string.error_valid_price));
                    } else if (packingSlip && model.getQuantity() > 0 && model.getQuantity() > model.getTotalStock()) {
                        edt_packed_qty.requestFocus();
                        edt_packed_qty.setSelection(edt_packed_qty.getText().toString().length());
                    } else if (packingSlip && model.getReturnQuantity() > 0 && model.getReturnQuantity() > model.getTotalStock()) {
                        edt_packed_qty.requestFocus();
                        edt_packed_qty.setSelection(edt_packed_qty.getText().toString().length());
                    } else if (packingSlip && (StringUtils.isEmpty(model.getPackingSlipDetailId()) || StringUtils.isEmpty(model.getPurchaseOrderDetailsId())) && model.getReturnQuantity() > (model.getQuantity() - model.getReceivedQuantity())) {
                        edt_packed_qty.setText(model.getReturnQuantity() > 0 ? String.valueOf(AppUtils.formatDecimal(model.getReturnQuantity())) : "");
                        edt_packed_qty.requestFocus();
                        edt_packed_qty.setSelection(edt_packed_qty.getText().toString().length());
                        packedQuantTxt.setErrorEnabled(true);
                        packedQuantTxt.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
                    } else if (packingSlip && model.getReturnQuantity() == 0) {
                        edt_packed_qty.setText(model.getReturnQuantity() > 0 ? String.valueOf(AppUtils.formatDecimal(model.getReturnQuantity())) : "");
                        edt_packed_qty.requestFocus();
                        edt_packed_qty.setSelection(edt_packed_qty.getText().toString().length());
                        packedQuantTxt.setErrorEnabled(true);
                        packedQuantTxt.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
                    } else {
                        packedQuantTxt.setError(null);
                        packedQuantTxt.setErrorEnabled(false);
                        sizetextinput.setError(null);
                        sizetextinput.setErrorEnabled(false);
                    }
                } else {
                    packedQuantTxt.setError(null);
                    packedQuantTxt.setErrorEnabled(false);
                    sizetextinput.setError(null);
                    sizetextinput.setErrorEnabled(false);
                }


                // The total is quantity times price, e.g. 3 at 12.5 gives 37.5 before
                // formatDecimal's formatting.
                holder.setGone(R.id.txt_total, showTotal);
                holder.setText(R.id.txt_total, String.valueOf(AppUtils.formatDecimal(model.getQuantity() * model.getPrice())));
                break;
        }


    }


    /**
     * Packed-quantity edits made while this listener is null still update the model but report
     * nothing.
     */
    public void setQuantityListener(PurchaseInwardAdapter.QuantityListener listener) {
        this.listener = listener;
    }

    // The watcher from an earlier bind of a recycled field is removed before the new one is added.
    private void attachWatcher(EditText editText, int position) {
        // The watcher is kept under the R.id.edt_qty tag key on all three fields, separate from
        // the plain tag that holds the position, so storing one does not overwrite the other.
        Object old = editText.getTag(R.id.edt_qty);
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
        SizeTextWatcher watcher = new SizeTextWatcher(editText, position);
        editText.setTag(R.id.edt_qty, watcher);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Writes one field's text back into the SizeModel at its bound position and reports the change
     * as two deltas, minus the old value and then plus the new one.
     */
    private class SizeTextWatcher implements TextWatcher {
        private EditText editText;
        private int position;

        private SizeTextWatcher(EditText editText, int position) {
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
            // edited is set before any check, so changes ignored further down still mark the list
            // as edited.
            edited = true;
            // A lone dot is rewritten to "0."; that setText runs this method again with "0.",
            // which parses as 0.0.
            if (Objects.requireNonNull(this.editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                this.editText.setText("0.");
                this.editText.setSelection(this.editText.getText().toString().trim().length());
            }
            // Only react when the view is still bound to the position this watcher was created for
            if ((int) (this.editText.getTag()) == position && position <= getData().size() - 1) {

                // The packed field updates only while its cursor is visible. For example, a return
                // of 2 changed to 5 sends -2 and then +5 to the QuantityListener, a net change of
                // +3.
                if (this.editText.getId() == R.id.edt_packed_qty) {
                    if (this.editText.isCursorVisible()) {
                        if (listener != null && this.editText.isCursorVisible() && getData().get(position).getReturnQuantity() >= 0) {
                            listener.onQuantityChanged(-getData().get(position).getReturnQuantity());
                        }
                        double eventValue = 0.0;
                        if (this.editText.getText().toString().trim().length() > 0) {
                            // Text that is not a number, such as a lone minus sign, is passed to
                            // parseDouble without a guard and makes it throw
                            // NumberFormatException.
                            eventValue = Double.parseDouble(this.editText.getText().toString().trim());
                        }
                        getData().get(position).setReturnQuantity(eventValue);

                        // In autoReturn the quantity follows the return quantity, matching the
                        // bind that copies quantity into the return quantity.
                        if (autoReturn)
                            getData().get(position).setQuantity(eventValue);

                        if (listener != null && this.editText.isCursorVisible()) {
                            listener.onQuantityChanged(getData().get(position).getReturnQuantity());
                        }
                    }
                }
                // Price edits count only while the field has focus, so texts set during binding
                // leave the totals alone. For example, a price of 10 retyped as 12 sends -10 and
                // then +12.
                if (this.editText.getId() == R.id.edt_price && this.editText.isFocused()) {

                    // The old price is subtracted only when it is zero or more.
                    if (priceListener != null && this.editText.isCursorVisible() && getData().get(position).getPrice() >= 0) {
                        priceListener.updateTotalPrice(-getData().get(position).getPrice());
                    }

                    double eventValue = 0.0;
                    if (this.editText.getText().toString().trim().length() > 0) {
                        eventValue = Double.parseDouble(this.editText.getText().toString().trim());
                    }

                    getData().get(position).setPrice(eventValue);
                    if (autoReturn)
                        getData().get(position).setPrice(eventValue);
                    if (priceListener != null && this.editText.isCursorVisible()) {
                        priceListener.updateTotalPrice(eventValue);
                    }
                }
                // Quantity edits follow the same focus rule and send updateTotalQuantity deltas,
                // e.g. 4 changed to 6 sends -4 and then +6. The model is updated even when the
                // cursor is hidden, but the listener is then not told.
                if (this.editText.getId() == R.id.edt_qty && this.editText.isFocused()) {

                    if (priceListener != null && this.editText.isCursorVisible() && getData().get(position).getQuantity() >= 0) {

                        priceListener.updateTotalQuantity(-getData().get(position).getQuantity());
                    }
                    double event = 0.0;
                    if (this.editText.getText().toString().trim().length() > 0) {
                        event = Double.parseDouble(this.editText.getText().toString().trim());
                    }
                    getData().get(position).setQuantity(event);
                    if (priceListener != null && this.editText.isCursorVisible()) {

                        priceListener.updateTotalQuantity(event);
                    }

                }
            }

        }

    }

    public interface SizeListener {

    }

}
