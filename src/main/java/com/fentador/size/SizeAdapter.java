/*
 * Binds each SizeModel to a row showing its order label, quantities, price, settle value, unit and
 * taka detail, and writes edits in the three number fields back into the model. convert sets every
 * view from the model and the adapter flags. Before filling each field it detaches the old
 * TextWatcher, and after filling it attaches a new one bound to the row's position, so text set
 * during binding never reaches the model. QuantityTextWatcher parses the text and stores it in the
 * model at its position. For packed quantity and price it also reports the change as a subtraction
 * of the old value followed by an addition of the new one. Flags set through the setters take
 * effect on the next bind.
 */
package com.fentador.size;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.Logger;
import com.fentador.model.SizeModel;
import com.fentador.order.DesignOrderAdapter;
import com.fentador.order.OrderDesignAdapter2;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;

public class SizeAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {
    /**
     * Together with isReadOnly and isTaxInvoiceCreated, decides whether the delete icon is
     * visible.
     */
    private final boolean isEditable;
    private final CustomTypefaceSpan semiBoldFont;
    private final CustomTypefaceSpan mediumFont;
    private final CustomTypefaceSpan regularFont;
    private boolean showSettle = false;
    /**
     * Read once when the adapter is created, so a later change to the preference is not seen by
     * this instance.
     */
    private boolean isColorMode = PrefsStore.getBoolean("key_is_color", false);
    private Context context;
    /**
     * Receives packed quantity changes as a negative old value followed by the new value.
     */
    private OrderDesignAdapter2.QuantityListener sizeChangeListener;
    private DesignOrderAdapter.QuantityChangeListener priceListener;
    public boolean showColor = false;

    /**
     * Only read during binding, so the caller must refresh the rows for the new value to show.
     */
    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public void setTaxInvoiceCreated(boolean taxInvoiceCreated) {
        isTaxInvoiceCreated = taxInvoiceCreated;
    }


    public boolean isReadOnly = false;

    public boolean isTaxInvoiceCreated = false;
    /**
     * convert compares this against 1, 3 and 4 to choose the order label format.
     */
    public int packingStatus = 0;


    public SizeAdapter(Context context, List<SizeModel> data, int packingStatus, boolean isEditable, boolean isReadonly, boolean showColor, OrderDesignAdapter2.QuantityListener sizeChangeListener) {
        super(R.layout.raw_orders_direct_packingslip, data);
        this.context = context;
        this.showColor = showColor;
        this.isEditable = isEditable;
        this.sizeChangeListener = sizeChangeListener;
        // Each typeface is loaded from assets once per adapter and reused for every row's spans.
        semiBoldFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
        mediumFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        regularFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
    }

    public void setShowSettle(boolean showSettle) {
        this.showSettle = showSettle;
    }

    public void setPackingStatus(int packingStatus) {
        this.packingStatus = packingStatus;
    }

    @Override
    protected void convert(BaseViewHolder holder, SizeModel item) {
        // The delete, order and copy views are registered as child clicks, so the adapter's child
        // click listener handles them.
        holder.addOnClickListener(R.id.img_delete);
        Logger.logErrorTrace("isTaxInvoiceCreated = " + isTaxInvoiceCreated);
        holder.setVisible(R.id.img_delete, isEditable && !isReadOnly && !isTaxInvoiceCreated);
        holder.addOnClickListener(R.id.txt_order);
        holder.addOnClickListener(R.id.img_copy_size);
        // setGone shows the unit line only when showColor is true. The no-order branch below may
        // hide it again.
        holder.setGone(R.id.tv_unit, showColor);
        holder.setText(R.id.tv_unit, TextUtils.concat(AppUtils.buildColoredSpan(context,
                context.getString(R.string.unit) + ": ", R.color.content_text_color, regularFont),
                (AppUtils.buildColoredSpan(context, item.getUnitName(), R.color.colorAccent, semiBoldFont))));
        // Detaching before setText stops the watchers from a recycled view writing this row's
        // bound values into the row they were created for.
        removeWatcher((EditText) holder.getView(R.id.edt_packed_qty));
        removeWatcher((EditText) holder.getView(R.id.edt_price));
        removeWatcher((EditText) holder.getView(R.id.edt_settle));
        // Values of zero or less leave the field blank instead of showing a number.
        holder.setText(R.id.edt_packed_qty, item.getPackedQuantity() > 0 ? AppUtils.formatDecimalTwo(item.getPackedQuantity()) : "");
        holder.setText(R.id.edt_price, item.getPrice() > 0 ? AppUtils.formatDecimalTwo(item.getPrice()) : "");
        holder.setText(R.id.edt_settle, item.getSettleQuantity() > 0 ? AppUtils.formatDecimalTwo(item.getSettleQuantity()) : "");
        EditText settle = (EditText) holder.getView(R.id.edt_settle);
        TextInputLayout inputSettle = (TextInputLayout) holder.getView(R.id.input_settle_by);
        TextView txtOrder = (TextView) holder.getView(R.id.txt_order);
        // Rows without an order id, or rows mapped to an order, show the size name, N/A for
        // quantity and settle, and a settle field that cannot be edited.
        if (StringUtils.isEmpty(item.getOrderId()) || item.isMappedOrder()) {
            holder.setText(R.id.txt_order, item.getSizeName());
            holder.setVisible(R.id.txt_qty, true);
            holder.setText(R.id.txt_qty, "N/A");
            holder.setVisible(R.id.edt_price, true);
            holder.setVisible(R.id.edt_settle, true);
            holder.setText(R.id.edt_settle, "N/A");
            // In this branch, with showColor the unit is also hidden when the unit name is empty.
            holder.setGone(R.id.tv_unit, showColor && !StringUtils.isEmpty(item.getUnitName()));
            settle.setEnabled(false);
            settle.setFocusable(false);
            AppUtils.setMarginsCompat(inputSettle, 8, 0, 0, 0);
            settle.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            if (item.isMappedOrder()) {
                holder.setText(R.id.txt_order, TextUtils.concat(AppUtils.buildColoredSpan(context, item.getOrderNumber(), R.color.colorAccent_opacity_74, mediumFont)));
            } else if (isColorMode && packingStatus != 3 && packingStatus != 1 || packingStatus == 4) {
                if (!showColor) {
                    txtOrder.setGravity(Gravity.CENTER_VERTICAL);
                    // When showSettle is false and status is not 4, the label is blank. Otherwise
                    // an empty size name falls back to the default design text.
                    holder.setText(R.id.txt_order, (showSettle || packingStatus == 4) ? (StringUtils.isEmpty(item.getSizeName()) ? context.getString(R.string.default_design) : item.getSizeName()) : "");
                } else {
                    holder.setText(R.id.txt_order, TextUtils.concat(AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.without_order), R.color.colorAccent_opacity_74, mediumFont)));
                }
            } else {
                holder.setText(R.id.txt_order, TextUtils.concat(AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.without_order), R.color.colorAccent_opacity_74, mediumFont)));
            }
        } else {
            // Rows with an order get a two-line label, a bracketed color or size name above the
            // order number, in color mode with settle shown and status not 3, or whenever status
            // is 4.
            if ((isColorMode && showSettle && packingStatus != 3) || packingStatus == 4) {

                if (showColor) {
                    holder.setText(R.id.txt_order, "(" + (StringUtils.isEmpty(item.getColorName()) ? context.getString(R.string.no_color) : item.getColorName()) + ")\n" + item.getOrderNumber());
                } else {
                    holder.setText(R.id.txt_order, "(" + (StringUtils.isEmpty(item.getSizeName()) ? context.getString(R.string.default_design) : item.getSizeName()) + ")\n" + item.getOrderNumber());
                }
            } else {
                holder.setText(R.id.txt_order, item.getOrderNumber());
            }
            holder.setVisible(R.id.txt_qty, true);
            holder.setVisible(R.id.edt_price, true);
            holder.setVisible(R.id.edt_settle, true);
            // With an ordered quantity of 0, the packaged count is shown on both sides, for
            // example 5/5 rather than 5/0.
            if (item.getOrderedQuantity() == 0 && !StringUtils.isEmpty(item.getOrderId())) {
                holder.setText(R.id.txt_qty, AppUtils.formatDecimalTwo(item.getPackagedQuantity()) + "/" + AppUtils.formatDecimalTwo(item.getPackagedQuantity()));
            } else
                holder.setText(R.id.txt_qty, AppUtils.formatDecimalTwo(item.getPackagedQuantity()) + "/" + AppUtils.formatDecimalTwo(item.getOrderedQuantity()));
            // The settle field locks once a saved detail id exists and a non-zero settle quantity
            // was recorded. The else branch re-enables it because a recycled view keeps its
            // previous state.
            if (!StringUtils.isEmpty(item.getPackingSlipDetailId()) && item.getSettleQuantity() != 0) {
                settle.setEnabled(false);
                settle.setFocusable(false);
                settle.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            } else {
                settle.setEnabled(true);
                settle.setFocusable(true);
            }
        }

        TextInputLayout inputPrice = (TextInputLayout) holder.getView(R.id.input_price);
        inputPrice.setVisibility(View.VISIBLE);

        EditText packedQuantity = (EditText) holder.getView(R.id.edt_packed_qty);
        EditText price = (EditText) holder.getView(R.id.edt_price);
        EditText settleBy = (EditText) holder.getView(R.id.edt_settle);
        // Without showColor, the taka section follows the fabric-user preference. With showColor,
        // it shows for unit Meter or when taka is available.
        holder.setGone(R.id.rel_taka, (!showColor && PrefsStore.getBoolean("key_is_fabric_user", false)) || (showColor && (item.getUnitName().equalsIgnoreCase("Meter") || item.isTakaAvailable())));
        holder.addOnClickListener(2131296540);
        // This view is registered for clicks and shown only when the row is neither read-only nor
        // tied to a created tax invoice.
        holder.setGone(2131296540, !isReadOnly && !isTaxInvoiceCreated);
        holder.setText(R.id.txt_taka_detail, TextUtils.concat(AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.taka_info) + " ", R.color.detail_text_color, regularFont),
                (AppUtils.buildColoredSpan(context, item.getTakaData(), R.color.detail_text_color, mediumFont))));
        // The taka detail line is hidden when there is no taka data.
        holder.setGone(R.id.txt_taka_detail, !StringUtils.isEmpty(item.getTakaData()));

        // Places the cursor at the end of the text set above.
        packedQuantity.setSelection(packedQuantity.getText().toString().trim().length());
        // The tag records the position this view was last bound to. The row's watcher compares
        // against it.
        packedQuantity.setTag(holder.getLayoutPosition());
        addWatcher(packedQuantity, holder.getLayoutPosition());

        // Price and settle follow the same order as packed quantity: set the position tag, then
        // attach the watcher.
        price.setSelection(price.getText().toString().trim().length());
        price.setTag(holder.getLayoutPosition());
        addWatcher(price, holder.getLayoutPosition());

        settleBy.setSelection(settleBy.getText().toString().trim().length());
        settleBy.setTag(holder.getLayoutPosition());
        addWatcher(settleBy, holder.getLayoutPosition());


        // Read-only disables all three fields regardless of the settle locking above.
        packedQuantity.setEnabled(!isReadOnly);
        price.setEnabled(!isReadOnly);
        settleBy.setEnabled(!isReadOnly);
    }

    /**
     * The watcher is stored as a keyed tag under the view's own id, separate from the plain tag
     * that holds the position, so the two never overwrite each other.
     */
    private void removeWatcher(EditText editText) {
        Object watcher = editText.getTag(editText.getId());
        if (watcher instanceof TextWatcher)
            editText.removeTextChangedListener((TextWatcher) watcher);
    }

    /**
     * A new watcher is created for each bind and recorded so the next bind of this view can detach
     * it.
     */
    private void addWatcher(EditText editText, int position) {
        TextWatcher watcher = new QuantityTextWatcher(editText, position);
        editText.setTag(editText.getId(), watcher);
        editText.addTextChangedListener(watcher);
    }

    public void setPriceListener(DesignOrderAdapter.QuantityChangeListener quantityChangeListener) {
        priceListener = quantityChangeListener;
    }

    /**
     * Each watcher writes only into the model at the position it was created for.
     */
    private class QuantityTextWatcher implements TextWatcher {

        private EditText editText;
        private int position;

        private QuantityTextWatcher(EditText editText, int position) {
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
            // A lone "." becomes "0." so it parses as a number. setText re-enters this method with
            // "0.", which is stored as 0.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Only react when the view is still bound to this watcher's position
            if ((Integer) editText.getTag() == position && position <= getData().size() - 1) {

                // The listener first receives minus the old packed value and then the new one, so
                // its total moves by the difference: changing 3 to 5 sends -3, then +5. Both calls
                // happen only while the field's cursor is visible.
                if (editText.getId() == R.id.edt_packed_qty) {
                    if (sizeChangeListener != null && editText.isCursorVisible())
                        sizeChangeListener.updateTotalQuantity(-getData().get(position).getPackedQuantity());

                    // An empty field is stored as 0.
                    double quantity = editText.getText().toString().trim().length() > 0 ? Double.parseDouble(editText.getText().toString().trim()) : 0;
                    SizeModel model = getData().get(position);
                    model.setPackedQuantity(quantity);
                    // In color mode, quantity mirrors the packed quantity.
                    if (isColorMode)
                        getData().get(position).setQuantity(quantity);
                    if (sizeChangeListener != null && editText.isCursorVisible())
                        sizeChangeListener.updateTotalQuantity(quantity);
                }
                if (editText.getId() == R.id.edt_price) {
                    // The old price is subtracted only when it is not negative. The new price is
                    // then added.
                    if (priceListener != null && editText.isCursorVisible() && getData().get(position).getPrice() >= 0)
                        priceListener.onQuantityChanged(-getData().get(position).getPrice());
                    double price = editText.getText().toString().trim().length() > 0 ? Double.parseDouble(editText.getText().toString().trim()) : 0;
                    getData().get(position).setPrice(price);
                    if (priceListener != null && editText.isCursorVisible())
                        priceListener.onQuantityChanged(price);
                }
                // The settle value is stored in the model without notifying any listener.
                if (editText.getId() == R.id.edt_settle) {
                    double price = editText.getText().toString().trim().length() > 0 ? Double.parseDouble(editText.getText().toString().trim()) : 0;
                    getData().get(position).setSettleQuantity(price);
                }
            }
        }
    }
}
