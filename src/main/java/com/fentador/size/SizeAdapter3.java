/*
 * Binds a mixed list of header rows (type 1) and size rows (type 2) using a multi-item adapter,
 * and writes edits from each size row back into its SizeModel. The header shows or hides column
 * labels from the same mode flags that shape the size rows, so the two stay in line. A size row
 * shows the name, the quantity, packed and price fields, copy and delete icons, and, in
 * quantityMode, received-over-ordered text with taka info. Each editable field gets one
 * SizeTextWatcher tied to the row position; it parses the text into the model and sends signed
 * total changes to the OrderTotalsListener. The flag setters do not notify the adapter, so a
 * change shows only on the next bind, and focusPosition decides which row runs the focus and
 * validation chain.
 */
package com.fentador.size;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;

public class SizeAdapter3 extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<SizeModel, BaseViewHolder> {
    /**
     * Compared with helper.getLayoutPosition() on every bind. The matching row takes focus and may show a
     * validation error, and every other row has its errors cleared. -1 is the value when no row
     * was asked for.
     */
    private int focusPosition = -1;
    /**
     * When true, the header shows the packed column, and size rows hide the editable quantity in
     * favour of received/ordered text and a packed field; every validation branch below also
     * requires it.
     */
    private boolean quantityMode;
    private boolean showTotal;
    /**
     * When true, the header hides its quantity label and a typed packed value is also copied into
     * the model's quantity.
     */
    private boolean mirrorQuantity;

    /**
     * Set to true by every afterTextChanged call, including ones caused by setText during a bind
     * when the field already carries a watcher, so it does not mean the user typed.
     */
    public boolean edited;
    private Context context;
    private List<SizeModel> sizeList;
    /**
     * Lets the copy icon appear outside quantityMode, under the same position and list-size
     * conditions.
     */
    public boolean copyEnabled;

    /**
     * Hides the rate label in the header and the price field in size rows.
     */
    public boolean hideDetails = false;
    public boolean hasSubSizes = false;
    /**
     * Stops the quantity field from taking focus by touch; the edt_qty watcher writes only while
     * the field is focused.
     */
    public boolean lockFocus = false;
    public boolean showFromSize = false;

    /**
     * Receives total changes as a pair of calls, minus the old value and then plus the new one;
     * null turns those calls off.
     */
    private OrderDesignAdapter.OrderTotalsListener priceListener;
    private boolean canDelete;
    public boolean deleteBlocked;
    private boolean readOnly;


    public void setHideDetails(boolean hideDetails) {
        this.hideDetails = hideDetails;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setLockFocus(boolean lockFocus) {
        this.lockFocus = lockFocus;
    }

    public void setHasSubSizes(boolean hasSubSizes) {
        this.hasSubSizes = hasSubSizes;
    }

    public void setQuantityMode(boolean quantityMode) {
        this.quantityMode = quantityMode;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
    }

    public void setShowFromSize(boolean showFromSize) {
        this.showFromSize = showFromSize;
    }

    /**
     * The list goes to the base adapter, which the watchers read through getData(), and is also
     * kept in sizeList, which the copy-icon rule reads for its size.
     */
    public SizeAdapter3(Context context, List<SizeModel> sizeList, boolean quantityMode
            , boolean showTotal, int focusPosition, boolean mirrorQuantity, boolean canDelete
            , boolean deleteBlocked, OrderDesignAdapter.OrderTotalsListener listener) {
        super(sizeList);
        this.context = context;
        this.quantityMode = quantityMode;
        this.showTotal = showTotal;
        this.focusPosition = focusPosition;
        this.mirrorQuantity = mirrorQuantity;
        this.sizeList = sizeList;
        this.canDelete = canDelete;
        this.deleteBlocked = deleteBlocked;
        this.priceListener = listener;

        // item type 1 is the header row, item type 2 a size row
        addItemType(1, R.layout.raw_design_size_header);
        addItemType(2, R.layout.raw_design_size_data);

    }

    /**
     * Switches on helper.getItemViewType() against the two types registered in the constructor; any other value
     * binds nothing.
     */
    @Override
    protected void convert(BaseViewHolder helper, SizeModel sizeModel) {
        switch (helper.getItemViewType()) {
            case 1:
                // setVisible(false) here makes the view invisible but keeps its space, unlike
                // setGone, which removes it from layout.
                helper.setVisible(R.id.txt_rate, !hideDetails);

                helper.setBackgroundColor(R.id.lnr_hdr, ContextCompat.getColor(context, R.color.background_header));
                // In this adapter library, setGone's boolean means visible: true shows the view
                // and false sets it GONE.
                if (quantityMode) {
                    helper.setGone(R.id.txt_packed_qty, true);
                } else {
                    helper.setGone(R.id.txt_packed_qty, false);
                }

                if (mirrorQuantity) {
                    helper.setGone(R.id.txt_qty, false);
                } else {
                    helper.setGone(R.id.txt_qty, true);
                }

                // Matches the per-row txt_price visibility set near the end of size-row binding.
                helper.setGone(R.id.txt_price, showTotal);

                helper.setVisible(R.id.hdr_img_line, true);
                helper.setVisible(R.id.img_copy_size, false);
                Logger.logErrorTrace("img_delete = " + readOnly);
                if (canDelete && (!deleteBlocked || readOnly)) {
                    helper.setVisible(R.id.img_delete, false);
                } else {
                    helper.setVisible(R.id.img_delete, false);
                }
                // The from-size column label is shown only when drill-down sub-sizes and from-size
                // display are both on.
                if (hasSubSizes && showFromSize) {
                    Logger.logErrorTrace("fromSIZEName" + sizeModel.getFromSizeName());
                    helper.setGone(R.id.txt_from, true);
                }

                break;
            case 2:
                TextView textView = helper.getView(R.id.txt_name);
                // With sub-sizes, the name gets a drill-down arrow and becomes clickable, so its
                // clicks reach the adapter's item-child click listener.
                if (hasSubSizes) {
                    helper.setGone(R.id.imv_txt_name, true);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drilldown_arrow_selector,
                            0);
                    helper.addOnClickListener(R.id.txt_name);

                    if (showFromSize) {
                        Logger.logErrorTrace("fromSIZEName" + sizeModel.getFromSizeName());
                        helper.setText(R.id.txt_from, sizeModel.getFromSizeName());
                        helper.setGone(R.id.txt_from, true);
                    }
                }

                // Clicks are registered whatever the icons' visibility; visibility is decided
                // further down.
                helper.addOnClickListener(R.id.img_delete);
                helper.addOnClickListener(R.id.img_copy_size);
                AppCompatImageView imgCopy = helper.getView(R.id.img_copy_size);
                // The copy icon is considered only in quantity or copy mode, for helper.getLayoutPosition() equal
                // to 1, and only when the list holds more than two entries. Read-only or
                // delete-blocked still hides it.
                if ((quantityMode || copyEnabled) && helper.getLayoutPosition() == 1 && sizeList.size() > 2) {
                    helper.setVisible(R.id.img_copy_size, !readOnly && !deleteBlocked);
                } else {
                    if (readOnly) {
                        helper.setVisible(R.id.img_delete, false);
                        helper.setVisible(R.id.img_copy_size, false);
                    } else {
                        helper.setVisible(R.id.img_copy_size, false);
                    }
                }
                Logger.logErrorTrace("img_delete 1= " + readOnly);
                int color = ContextCompat.getColor(context, R.color.label_text_color);

                // Tints the copy icon to the label colour on every bind, visible or not.
                imgCopy.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);


                //Showing Default Design name if the size id is empty or 0.
                if (StringUtils.isEmpty(sizeModel.getSizeId())
                        || (!StringUtils.isEmpty(sizeModel.getSizeId())
                        && sizeModel.getSizeId().equalsIgnoreCase("0"))) {
                    helper.setText(R.id.txt_name, context.getResources().getString(R.string.default_design));
                } else {
                    helper.setText(R.id.txt_name, String.valueOf(sizeModel.getSizeName()));
                }
                // In quantityMode, a quantity of zero or less is replaced in the model itself by
                // the received quantity, so the change outlives this bind.
                if (quantityMode) {
                    if (sizeModel.getQuantity() <= 0) {
                        sizeModel.setQuantity(sizeModel.getReceivedQuantity());
                    }
                    helper.setGone(R.id.txt_rate, false);
                    helper.setGone(R.id.edt_qty_layout, false);
                    helper.setGone(R.id.txt_qty, true);
                    helper.addOnClickListener(R.id.tv_store_qty);
                    // The taka block appears only when the stored preference key_is_fabric_user is
                    // true.
                    helper.setGone(R.id.rel_taka, PrefsStore.getBoolean2(
                            "key_is_fabric_user", false));
                    // Two coloured spans are joined: the label in the regular font and the taka
                    // data in the medium font, with both typefaces loaded from assets on each
                    // bind.
                    helper.setText(R.id.txt_taka, TextUtils.concat(AppUtils.buildColoredSpan(context,
                            context.getResources().getString(R.string.taka_info) + " ", R.color.detail_text_color, new CustomTypefaceSpan(""
                                                , Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)))), AppUtils.buildColoredSpan(context
                                        , sizeModel.getTakaData(), R.color.detail_text_color, new CustomTypefaceSpan(""
                                                , Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium))))));

                    helper.setGone(R.id.txt_taka, !StringUtils.isEmpty(sizeModel.getTakaData()));

                    // Shows (received + settled) over ordered; for example, received 3, settled 1
                    // and quantity 10 gives 4 over 10.
                    helper.setText(R.id.txt_qty, AppUtils.formatDecimalTwo(
                            sizeModel.getReceivedQuantity() + sizeModel.getSettleQuantity()) + "/"
                            + AppUtils.formatDecimalTwo(sizeModel.getQuantity()));

                } else {
                    helper.setGone(R.id.txt_qty, false);
                    helper.setGone(R.id.edt_qty_layout, true);
                    helper.setGone(R.id.txt_rate, !hideDetails);
                    // Outside quantityMode the editable quantity is shown and left empty when the
                    // quantity is zero or less.
                    helper.setText(R.id.edt_qty, sizeModel.getQuantity() > 0 ?
                            AppUtils.formatDecimalTwo(sizeModel.getQuantity()) : "");
                }

                TextInputLayout etPackedQty = helper.getView(R.id.input_packed_qty);
                etPackedQty.setVisibility(quantityMode ? View.VISIBLE : View.GONE);
                TextInputLayout edtPriceLayout = helper.getView(R.id.input_price);
                edtPriceLayout.setVisibility(View.VISIBLE);
                // Runs after both branches above, so txt_rate ends hidden on every size row
                // whatever they set.
                helper.setGone(R.id.txt_rate, false);
                TextInputLayout etEdtQty = helper.getView(R.id.edt_qty_layout);
                final EditText edtQty = helper.getView(R.id.edt_qty);
                // Places the cursor at the end of the current text so typing appends.
                edtQty.setSelection(edtQty.getText().toString().trim().length());
                // A watcher added on an earlier bind of a recycled view is removed before the new
                // one is attached. The tag is overwritten on each bind, so a watcher whose stored
                // position differs skips its writes.
                edtQty.setTag(helper.getLayoutPosition());
                attachWatcher(edtQty, helper.getLayoutPosition());
                if (lockFocus) {
                    edtQty.setFocusableInTouchMode(false);
                    edtQty.setCursorVisible(false);
                }
                final EditText edtPackedQty = helper.getView(R.id.edt_packed_qty);
                final EditText edtPrice = helper.getView(R.id.edt_price);
                edtPackedQty.setTag(helper.getLayoutPosition());
                edtPrice.setTag(helper.getLayoutPosition());
                // Without a packing slip detail id the model's packed quantity is reset to 0
                // before it is displayed below.
                if (StringUtils.isEmpty(sizeModel.getPackingSlipDetailId())) {
                    sizeModel.setPackedQuantity(0);
                }

                edtQty.setEnabled((!readOnly));
                edtPrice.setEnabled((!readOnly));
                edtPackedQty.setEnabled((!readOnly));

                // A positive return quantity takes the packed field over the packed quantity; for
                // example, return 2 and packed 5 shows 2.
                if (sizeModel.getReturnQuantity() > 0.0) {
                    edtPackedQty.setText(sizeModel.getReturnQuantity() > 0.0 ?
                            AppUtils.formatDecimalTwo(sizeModel.getReturnQuantity()) : "");
                } else {
                    edtPackedQty.setText(sizeModel.getPackedQuantity() > 0.0 ?
                            AppUtils.formatDecimalTwo(sizeModel.getPackedQuantity()) : "");
                }


                edtPrice.setText(sizeModel.getPrice() > 0.0 ?
                        String.valueOf(AppUtils.formatDecimalTwo(sizeModel.getPrice())) : "");

                // Delete is shown only when allowed, not blocked and not read-only; otherwise it
                // is made invisible, which also overrides what the copy-icon branch set.
                if (canDelete && !deleteBlocked && !readOnly) {
                    helper.setGone(R.id.img_delete, true);
                } else {
                    helper.setVisible(R.id.img_delete, false);
                }

                Logger.logErrorTrace("img_delete 2= " + readOnly);

                edtPackedQty.setSelection(edtPackedQty.getText().toString().trim().length());

                edtPackedQty.setTag(helper.getLayoutPosition());
                attachWatcher(edtPackedQty, helper.getLayoutPosition());

                edtPrice.setSelection(edtPrice.getText().toString().trim().length());
                edtPrice.setTag(helper.getLayoutPosition());
                edtPrice.setVisibility(hideDetails ? View.GONE : View.VISIBLE);
                attachWatcher(edtPrice, helper.getLayoutPosition());

                // Only the row at focusPosition runs this chain, and the first matching branch
                // wins: missing price, quantity above stock, return above stock, return above the
                // remaining quantity, then zero return.
                if (focusPosition == helper.getLayoutPosition()) {
                    // A price of zero or less moves focus to the price field and shows the price
                    // error there.
                    if (quantityMode && !(sizeModel.getPrice() > 0.0)) {
                        edtPrice.requestFocus();
                        edtPrice.setSelection(edtPrice.getText().toString().length());
                        edtPriceLayout.setErrorEnabled(true);
                        edtPriceLayout.setError(context.getResources().getString(R.string.error_valid_price));
                    } else if (quantityMode && sizeModel.getQuantity() > 0.0 && sizeModel.getQuantity() > sizeModel.getTotalStock()) {
                        edtPackedQty.requestFocus();
                        edtPackedQty.setSelection(edtPackedQty.getText().toString().length());
                        etPackedQty.setError(null);
                        etPackedQty.setErrorEnabled(false);
                        edtPriceLayout.setError(null);
                        edtPriceLayout.setErrorEnabled(false);
                    } else if (quantityMode && sizeModel.getReturnQuantity() > 0.0 && sizeModel.getReturnQuantity() > sizeModel.getTotalStock()) {
                        edtPackedQty.requestFocus();
                        edtPackedQty.setSelection(edtPackedQty.getText().toString().length());
                        etPackedQty.setError(null);
                        etPackedQty.setErrorEnabled(false);
                        edtPriceLayout.setError(null);
                        edtPriceLayout.setErrorEnabled(false);
                    } else if (quantityMode
                            && (StringUtils.isEmpty(sizeModel.getPackingSlipDetailId())
                            || StringUtils.isEmpty(sizeModel.getPurchaseOrderDetailsId()))
                            && sizeModel.getReturnQuantity() > (sizeModel.getQuantity() - sizeModel.getReceivedQuantity())) {
                        edtPackedQty.setText(sizeModel.getReturnQuantity() > 0 ?
                                String.valueOf(AppUtils.formatDecimalTwo(sizeModel.getReturnQuantity())) : "");
                        edtPackedQty.requestFocus();
                        edtPackedQty.setSelection(edtPackedQty.getText().toString().length());
                        etPackedQty.setErrorEnabled(true);
                        etPackedQty.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
                    } else if (quantityMode && sizeModel.getReturnQuantity() == 0) {
                        edtPackedQty.setText(sizeModel.getReturnQuantity() > 0 ?
                                String.valueOf(AppUtils.formatDecimalTwo(sizeModel.getReturnQuantity())) : "");
                        edtPackedQty.requestFocus();
                        edtPackedQty.setSelection(edtPackedQty.getText().toString().length());
                        etPackedQty.setErrorEnabled(true);
                        etPackedQty.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
                    } else {

                        etPackedQty.setError(null);
                        etPackedQty.setErrorEnabled(false);
                        edtPriceLayout.setError(null);
                        edtPriceLayout.setErrorEnabled(false);

                    }
                } else {

                    etPackedQty.setError(null);
                    etPackedQty.setErrorEnabled(false);
                    edtPriceLayout.setError(null);
                    edtPriceLayout.setErrorEnabled(false);

                }

                // The row total is quantity times price, for example 3 × 12.5 = 37.5, and is shown
                // only when showTotal is true.
                helper.setGone(R.id.txt_price, showTotal);
                helper.setText(R.id.txt_price, String.valueOf(AppUtils.formatDecimalTwo(
                        sizeModel.getQuantity() * sizeModel.getPrice())));
                break;
        }
    }

    /** The row whose quantity field takes focus when bound (-1: none). */
    public void setSelectedPosition(int selectedPosition) {
        this.focusPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return focusPosition;
    }

    public void setHighlighted(boolean isHighlighted) {
    }

    /**
     * The watcher is stored under the view-id key R.id.edt_qty on each field, separate from the
     * plain tag that holds the row position, so each field keeps at most one SizeTextWatcher
     * across rebinds.
     */
    private void attachWatcher(EditText editText, int position) {
        Object old = editText.getTag(R.id.edt_qty);
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
        SizeTextWatcher watcher = new SizeTextWatcher(editText, position);
        editText.setTag(R.id.edt_qty, watcher);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Bound to one field and one row position, and chooses what to update from the field's view
     * id.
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
            edited = true;
            // Only a lone "." is rewritten to "0."; this setText calls afterTextChanged again, and
            // "0." parses to 0.0.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Writes happen only when the tag still equals this watcher's position and that
            // position is a valid index into getData().
            if ((int) editText.getTag() == position &&
                    position <= getData().size() - 1) {
                // A typed packed value is stored as the return quantity, and empty text stores 0.
                if (editText.getId() == R.id.edt_packed_qty && editText.isFocused()) {
                    double packedQty = 0.0;

                    if (editText.getText().toString().trim().length() > 0) {
                        packedQty = Double.parseDouble(editText.getText().toString().trim());
                    }
                    getData().get(position).setReturnQuantity(packedQty);

                    if (mirrorQuantity) {
                        getData().get(position).setQuantity(packedQty);
                    }
                }
                // The old price is sent negated before the new one, so the net change is new minus
                // old; for example, 10 changed to 12 sends -10 and then +12, a net +2.
                if (editText.getId() == R.id.edt_price && editText.isFocused()) {
                    // Totals are reported only while the cursor is visible and a listener exists,
                    // but the model price is updated either way.
                    if (priceListener != null && editText.isCursorVisible()) {
                        if (getData().get(position).getPrice() >= 0) {
                            priceListener.updateTotalPrice(-(getData().get(position).getPrice()));
                        }
                    }
                    double price = 0.0;

                    if (editText.getText().toString().trim().length() > 0) {
                        price = Double.parseDouble(editText.getText().toString().trim());
                    }
                    getData().get(position).setPrice(price);

                    if (mirrorQuantity) {
                        getData().get(position).setPrice(price);
                    }

                    if (priceListener != null && editText.isCursorVisible()) {
                        priceListener.updateTotalPrice(price);
                    }
                }
                // Quantity follows the same pattern as price: subtract the old quantity if it is
                // zero or more, store the parsed value, then add the new one.
                if (editText.getId() == R.id.edt_qty && editText.isFocused()) {
                    if (priceListener != null && editText.isCursorVisible()) {
                        if (getData().get(position).getQuantity() >= 0) {
                            priceListener.updateTotalQuantity(-(getData().get(position).getQuantity()));
                        }
                    }
                    double quantity = 0.0;

                    if (editText.getText().toString().trim().length() > 0) {
                        quantity = Double.parseDouble(editText.getText().toString().trim());
                    }
                    getData().get(position).setQuantity(quantity);

                    if (priceListener != null && editText.isCursorVisible()) {
                        priceListener.updateTotalQuantity(quantity);
                    }
                }
            }
        }
    }
}
