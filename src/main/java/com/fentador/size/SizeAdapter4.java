/*
 * Binds a two-level expandable size list. Type-0 rows (SizeNode) show a size's name, its quantity
 * or rate, and its stock, pending-order and in-production counts. Type-1 rows (SizeModel) are the
 * expanded editor with quantity and price fields. Tapping a header expands its detail row and
 * collapses the one opened before, and selectedPosition tracks the open header. Each detail field
 * carries a QuantityWatcher that parses the typed text into the selected header's model and the
 * edited row's model. Mode flags set before binding decide which views, hints, focus and error
 * checks each row gets.
 */
package com.fentador.size;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * The context passed in must be an Activity for keyboard hiding. When showStock is on it must be a
 * SelectSizeActivity, because rows holding a quantity are pushed into that activity's
 * selectedList.
 */
public class SizeAdapter4 extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Set to true by every afterTextChanged of either field watcher, and never reset here, so it
     * records that some edit happened since this adapter was built.
     */
    public boolean userEdited;
    private Context context;
    /**
     * Layout position of the expanded header; Integer.MAX_VALUE means none is open, which also
     * makes the watchers' bounds checks skip the header update.
     */
    private int selectedPosition = Integer.MAX_VALUE;
    private boolean editable;
    /**
     * Counter for order indices: a header model whose index is still -1 gets the next value when
     * its quantity is first edited, so with lastIndex 1 it receives 2.
     */
    private int lastIndex = 1;
    private boolean hasDesignPrice;
    /**
     * Layout position of the detail row whose quantity or price error is shown on bind; -1 matches
     * no row.
     */
    private int errorPosition = -1;
    private boolean priceMode, ratioMode, highlightSelected, editLocked, isLocked, showStock;
    /**
     * When above zero, every detail-row bind overwrites the row model's quantity with this value
     * before it is displayed.
     */
    private double defaultQuantity = 0;
    private boolean showPriceTitle = false;
    private boolean fabricUser = false;
    private boolean decimalMode = false;
    private final CustomTypefaceSpan mediumTypeface;
    private final CustomTypefaceSpan regularTypeface;

    /**
     * Only gates the header tap listener in convert: while true, tapping a header does not expand
     * it.
     */
    private boolean selectionLocked;

    /**
     * Registers item type 0 (header) and type 1 (detail editor) with their layouts, then loads the
     * medium and regular fonts that style the taka line.
     */
    public SizeAdapter4(Context context, List<MultiItemEntity> data, boolean editable) {
        super(data);
        this.addItemType(0, R.layout.raw_select_order_color);
        this.addItemType(1, R.layout.raw_size_detail_expand);
        this.context = context;
        this.editable = editable;

        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
        mediumTypeface = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        regularTypeface = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));

    }

    /**
     * Collapses the detail row under the header at the given position and clears the open
     * selection, so the next expand does not try to collapse it again.
     */
    private void collapseItem(int position) {
        collapse(position);
        selectedPosition = Integer.MAX_VALUE;
        notifyItemChanged(selectedPosition);
    }

    public void setDecimalMode(boolean decimalMode) {
        this.decimalMode = decimalMode;
    }

    public void setShowStock(boolean showStock) {
        this.showStock = showStock;
    }

    public void setShowPriceTitle(boolean showPriceTitle) {
        this.showPriceTitle = showPriceTitle;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setRatioMode(boolean ratioMode) {
        this.ratioMode = ratioMode;
    }

    public void setEditLocked(boolean editLocked) {
        this.editLocked = editLocked;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setErrorPosition(int errorPosition) {
        this.errorPosition = errorPosition;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setHasDesignPrice(boolean hasDesignPrice) {
        this.hasDesignPrice = hasDesignPrice;
    }

    public void setFabricUser(boolean fabricUser) {
        this.fabricUser = fabricUser;
    }

    public void setPriceMode(boolean priceMode) {
        this.priceMode = priceMode;
    }

    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    // SelectSizeActivity's names for the flags above (best reading of each flag's use in convert).
    /** hide the price field (see isLocked). */
    public void setHidePrice(boolean hidePrice) {
        setLocked(hidePrice);
    }

    /** while rows are picked for deleting, the per-row edit and delete buttons are hidden. */
    public void setDeleteMode(boolean deleteMode) {
        setEditLocked(deleteMode);
    }

    /** the design's own size rates are entered: price hint "price title", no price error. */
    public void setFromDesign(boolean fromDesign) {
        setShowPriceTitle(fromDesign);
    }

    /** order rows take the design's price: the price field is hidden and not checked. */
    public void setOrder(boolean order) {
        setHasDesignPrice(order);
    }

    /** packing lists takas per size (fabric users); pending and in-production counts are not shown. */
    public void setPacking(boolean packing) {
        setFabricUser(packing);
    }

    /** packaging quantities may be fractional. */
    public void setFromPackaging(boolean fromPackaging) {
        setDecimalMode(fromPackaging);
    }

    private boolean fromJobslip;
    private int previousPosition = Integer.MAX_VALUE;

    public void setFromJobslip(boolean fromJobslip) {
        this.fromJobslip = fromJobslip;
    }

    public boolean isFromJobslip() {
        return fromJobslip;
    }

    /** the row that was selected before a check moved the selection (Integer.MAX_VALUE: none). */
    public void setPreviousPosition(int previousPosition) {
        this.previousPosition = previousPosition;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    /**
     * Binding runs for every recycled view, so every branch sets both the shown and the hidden
     * state of each view. Otherwise a view would keep the visibility or text left by the row it
     * showed before.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity item) {
        switch (baseViewHolder.getItemViewType()) {
            case 0:
                SizeNode sizeNode = (SizeNode) item;

                // Selection highlighting is skipped in decimal mode; a selected header keeps its
                // size-name colour and only its background changes.
                if (highlightSelected && !decimalMode) {
                    LinearLayout linearLayout = baseViewHolder.getView(R.id.lnr_top);
                    baseViewHolder.setTextColor(R.id.txt_top_count, ContextCompat.getColor(context, R.color.colorPrimary));
                    if (sizeNode.isSelected()) {
                        linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_selected_color));
                    } else {
                        linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                        baseViewHolder.setTextColor(R.id.txt_size, ContextCompat.getColor(context, R.color.black));
                    }
                }

                // setGone here takes a visible flag. With edit permission on an editable list, the
                // edit icon shows, and the delete icon and edit button show only while editLocked
                // is off.
                if (editable && AppUtils.hasPermission("material", "can_edit")) {
                    baseViewHolder.setGone(R.id.img_edit, true);
                    baseViewHolder.setGone(R.id.img_delete, !editLocked);
                    baseViewHolder.setVisible(R.id.btn_edit, !editLocked);
                    baseViewHolder.addOnClickListener(R.id.btn_edit);
                } else {
                    baseViewHolder.setGone(R.id.img_edit, false);
                }
                // Runs after the block above, so a missing delete permission hides the delete icon
                // even where editLocked would have shown it.
                if (!AppUtils.hasPermission("material", "can_delete")) {
                    baseViewHolder.setGone(R.id.img_delete, false);
                }
                baseViewHolder.addOnClickListener(R.id.img_delete);
                // Tap handling for a non-editable list: tapping the open header collapses it, and
                // tapping another header collapses the open one first and then expands the tapped
                // one.
                if (!editable && !highlightSelected && !selectionLocked) {
                    baseViewHolder.itemView.setOnClickListener(view -> {
                        // Read at click time, not bind time, so the position is current after
                        // earlier expands and collapses.
                        int position = baseViewHolder.getLayoutPosition();
                        if (sizeNode.isExpanded()) {
                            collapse(position);
                            selectedPosition = Integer.MAX_VALUE;
                            notifyItemChanged(selectedPosition);
                            StringUtils.hideKeyboard((Activity) context);
                        } else {
                            if (selectedPosition != Integer.MAX_VALUE) {
                                // Collapsing an earlier header removes its one detail row,
                                // shifting later headers up by one. With header 2 open and header
                                // 5 tapped, header 5 moves to 4 and that is what gets expanded.
                                collapse(selectedPosition);
                                if (position > selectedPosition && selectedPosition != Integer.MAX_VALUE) {
                                    position = position - 1;
                                }
                            }
                            expand(position);
                            selectedPosition = position;
                            // Expanding opens the soft keyboard because the detail row asks for
                            // focus on its quantity or price field.
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        }
                    });
                }
                baseViewHolder.setText(R.id.txt_size, sizeNode.getSizeModel().getSizeName());
                // The header count shows the rate in price mode and the quantity otherwise. The
                // value is routed through BigDecimal.toPlainString and parsed back before
                // formatting, and ratio and decimal modes use formatDecimal instead of
                // formatNumber.
                if (priceMode) {
                    baseViewHolder.setText(R.id.txt_top_count, AppUtils.formatNumber(Double.parseDouble(BigDecimal.valueOf(sizeNode.getSizeModel().getSizeRate()).toPlainString())));
                } else {
                    if (ratioMode || decimalMode) {
                        baseViewHolder.setText(R.id.txt_top_count, AppUtils.formatDecimal(Double.parseDouble(BigDecimal.valueOf(sizeNode.getSizeModel().getQuantity()).toPlainString())));
                    } else {
                        baseViewHolder.setText(R.id.txt_top_count, AppUtils.formatNumber(Double.parseDouble(BigDecimal.valueOf(sizeNode.getSizeModel().getQuantity()).toPlainString())));
                    }
                }
                // The count block appears only when the shown value is above zero; in price mode
                // its label is also switched to the price title.
                if (priceMode && sizeNode.getSizeModel().getSizeRate() > 0) {
                    baseViewHolder.setGone(R.id.txt_top_count, true);
                    baseViewHolder.setGone(R.id.lnr_top_count, true);
                    baseViewHolder.setText(R.id.tv_qty, context.getResources().getString(R.string.price_title));
                } else if (!priceMode && sizeNode.getSizeModel().getQuantity() > 0) {
                    baseViewHolder.setGone(R.id.txt_top_count, true);
                    baseViewHolder.setGone(R.id.lnr_top_count, true);
                } else {
                    baseViewHolder.setGone(R.id.txt_top_count, false);
                    baseViewHolder.setGone(R.id.lnr_top_count, false);
                }
                // Applied after the price-title label, so ratio mode wins when both modes are on.
                if (ratioMode) {
                    baseViewHolder.setText(R.id.tv_qty, context.getResources().getString(R.string.ratio));
                }
                // Overrides the name set above: an empty size name shows the default design label
                // instead.
                if (StringUtils.isEmpty(sizeNode.getSizeModel().getSizeName())) {
                    baseViewHolder.setText(R.id.txt_size, context.getString(R.string.default_design));
                } else {
                    baseViewHolder.setText(R.id.txt_size, sizeNode.getSizeModel().getSizeName());
                }
                // Stock is shown for any non-zero total, negative values included.
                if (showStock && sizeNode.getSizeModel().getTotalStock() != 0) {
                    baseViewHolder.setGone(R.id.txt_stock_count, true);
                    baseViewHolder.setGone(R.id.lnr_stock, true);
                    baseViewHolder.setText(R.id.txt_stock_count, AppUtils.formatNumber(sizeNode.getSizeModel().getTotalStock()));
                } else {
                    baseViewHolder.setGone(R.id.txt_stock_count, false);
                    baseViewHolder.setGone(R.id.lnr_stock, false);
                }

                // Runs on every bind of a header with a quantity, so the node is flagged and added
                // again each time the row is redrawn; the cast needs the context to be a
                // SelectSizeActivity.
                if (showStock && sizeNode.getSizeModel().getQuantity() > 0) {
                    sizeNode.getSizeModel().isQtyAdded = true;
                    ((SelectSizeActivity) context).selectedList.add(sizeNode);
                }

                // Pending-order and in-production counts appear only in stock mode for non-fabric
                // users, and only when their value is not zero.
                if (showStock && !fabricUser && sizeNode.getSizeModel().getTotalPendingOrderQty() > 0) {
                    baseViewHolder.setGone(R.id.txt_order_quantity_count, true);
                    baseViewHolder.setGone(R.id.lnr_order_quantity_count, true);
                    baseViewHolder.setText(R.id.txt_order_quantity_count, AppUtils.formatNumber(sizeNode.getSizeModel().getTotalPendingOrderQty()));
                } else {
                    baseViewHolder.setGone(R.id.txt_order_quantity_count, false);
                    baseViewHolder.setGone(R.id.lnr_order_quantity_count, false);
                }
                if (!showStock || fabricUser || sizeNode.getSizeModel().getTotalInProductionQty() == 0) {
                    baseViewHolder.setGone(R.id.lnr_in_production, false);
                } else {
                    baseViewHolder.setGone(R.id.lnr_in_production, true);
                }
                // The in-production text is written even when its block is hidden, so it is ready
                // if a later bind shows it.
                baseViewHolder.setText(R.id.txt_in_production_count, AppUtils.formatNumber(sizeNode.getSizeModel().getTotalInProductionQty()));
                break;
            case 1:
                // The tag on the selection icon records the detail row's position at bind time.
                AppCompatImageView imageView = baseViewHolder.getView(R.id.img_selection);
                imageView.setTag(baseViewHolder.getLayoutPosition());
                SizeModel sizeModel = (SizeModel) item;
                if (defaultQuantity > 0) {
                    sizeModel.setQuantity(defaultQuantity);
                }
                if (sizeModel.getQuantity() > 0) {
                    imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    imageView.setColorFilter(ContextCompat.getColor(context, R.color.group_label_text_color));
                }
                // Old watchers are detached before the fields are filled. Otherwise the setText
                // calls below would fire the previous row's watcher and write this row's text into
                // models.
                removeWatcher(baseViewHolder.getView(R.id.edt_qnty));
                removeWatcher(baseViewHolder.getView(R.id.edt_price));
                if (ratioMode || decimalMode) {
                    // A zero quantity or rate shows as an empty field rather than 0, so the hint
                    // stays visible.
                    baseViewHolder.setText(R.id.edt_qnty, sizeModel.getQuantity() > 0 ? String.valueOf(AppUtils.formatDecimal(Double.parseDouble(BigDecimal.valueOf(sizeModel.getQuantity()).toPlainString()))) : "");
                } else {
                    baseViewHolder.setText(R.id.edt_qnty, sizeModel.getQuantity() > 0 ? String.valueOf(AppUtils.formatNumber(Double.parseDouble(BigDecimal.valueOf(sizeModel.getQuantity()).toPlainString()))) : "");
                }
                baseViewHolder.setText(R.id.edt_price, sizeModel.getSizeRate() > 0 ? String.valueOf(AppUtils.formatNumber(Double.parseDouble(BigDecimal.valueOf(sizeModel.getSizeRate()).toPlainString()))) : "");

                TextInputLayout qntyLayout = baseViewHolder.getView(R.id.input_qnty);
                qntyLayout.setVisibility(priceMode ? View.GONE : View.VISIBLE);
                if (ratioMode) {
                    qntyLayout.setHint(context.getResources().getString(R.string.ratio));
                }
                EditText edtQnty = baseViewHolder.getView(R.id.edt_qnty);
                // Puts the cursor at the end of the trimmed text.
                edtQnty.setSelection(Objects.requireNonNull(edtQnty.getText()).toString().trim().length());
                // This plain tag holds the position that QuantityWatcher compares against its own.
                // The watcher itself is kept under the separate R.id.edt_qnty key, so
                // removeWatcher can find it on the next bind.
                edtQnty.setTag(baseViewHolder.getLayoutPosition());
                QuantityWatcher quantityWatcher = new QuantityWatcher(baseViewHolder, imageView, edtQnty, baseViewHolder.getLayoutPosition());
                edtQnty.addTextChangedListener(quantityWatcher);
                edtQnty.setTag(R.id.edt_qnty, quantityWatcher);
                edtQnty.requestFocus();
                // The keyboard action is Done when the price field is hidden by isLocked, or in
                // ratio mode; otherwise Next moves on to the price field.
                edtQnty.setImeOptions(isLocked || ratioMode ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);

                // The taka block needs both the fabric-user mode and the stored fabric-user
                // preference. Its text joins the taka label in the regular font with the row's
                // taka data in the medium font, and is hidden when that data is empty.
                if (fabricUser && PrefsStore.getBoolean2("key_is_fabric_user", false)) {
                    baseViewHolder.setGone(R.id.rel_taka, true);
                    baseViewHolder.addOnClickListener(R.id.img_taka);
                    baseViewHolder.setText(R.id.tv_taka_value, TextUtils.concat(
                            AppUtils.getStyledText(context, context.getResources().getString(R.string.taka_info) + " ", R.color.detail_text_color, regularTypeface),
                            AppUtils.getStyledText(context, sizeModel.getTakaData(), R.color.detail_text_color, mediumTypeface)));
                    baseViewHolder.setGone(R.id.tv_taka_value, !StringUtils.isEmpty(sizeModel.getTakaData()));
                } else {
                    baseViewHolder.setGone(R.id.rel_taka, false);
                }

                TextInputLayout priceInputLayout = baseViewHolder.getView(R.id.input_price);
                // The price field is hidden when prices are locked, in decimal mode, or when the
                // design's price applies.
                priceInputLayout.setVisibility((isLocked || decimalMode || hasDesignPrice) ? View.GONE : View.VISIBLE);
                EditText edtPrice = baseViewHolder.getView(R.id.edt_price);
                edtPrice.setSelection(Objects.requireNonNull(edtPrice.getText()).toString().trim().length());
                edtPrice.setTag(baseViewHolder.getLayoutPosition());
                // Focus is requested again after the quantity request above, so in price mode the
                // price field ends up focused.
                if (priceMode) {
                    edtPrice.requestFocus();
                } else {
                    edtQnty.requestFocus();
                }
                // The price watcher is stored under the same R.id.edt_qnty tag key, but on the
                // price view, so removeWatcher finds it there on rebind.
                QuantityWatcher priveWatcher = new QuantityWatcher(baseViewHolder, imageView, edtPrice, baseViewHolder.getLayoutPosition());
                edtPrice.addTextChangedListener(priveWatcher);
                edtPrice.setTag(R.id.edt_qnty, priveWatcher);

                priceInputLayout.setHint(showPriceTitle ? context.getResources().getString(R.string.price_title) : context.getResources().getString(R.string.price));

                // The detail row sits directly under its header, so position minus one is the
                // header being collapsed.
                imageView.setOnClickListener(v -> {
                    collapseItem(baseViewHolder.getLayoutPosition() - 1);
                    StringUtils.hideKeyboard((Activity) context);
                });

                // A quantity of zero or less takes precedence. A price error is shown only when
                // quantity passes and prices are editable here, with no price title, price mode,
                // lock or design price. Every other row has both errors cleared, since a recycled
                // view may still carry one.
                if (errorPosition == baseViewHolder.getLayoutPosition()) {
                    if (!priceMode && sizeModel.getQuantity() <= 0) {
                        edtQnty.requestFocus();
                        edtQnty.setSelection(edtQnty.getText().toString().length());
                        qntyLayout.setErrorEnabled(true);
                        qntyLayout.setError(context.getResources().getString(R.string.error_valid_quantity));
                        priceInputLayout.setError(null);
                        priceInputLayout.setErrorEnabled(false);
                    } else if (!showPriceTitle && !priceMode && !isLocked && !hasDesignPrice && sizeModel.getPrice() <= 0) {
                        edtPrice.requestFocus();
                        edtPrice.setSelection(edtPrice.getText().toString().length());
                        priceInputLayout.setErrorEnabled(true);
                        priceInputLayout.setError(context.getResources().getString(R.string.error_design_price));
                    } else {
                        qntyLayout.setError(null);
                        qntyLayout.setErrorEnabled(false);
                        priceInputLayout.setError(null);
                        priceInputLayout.setErrorEnabled(false);
                    }
                } else {
                    qntyLayout.setError(null);
                    qntyLayout.setErrorEnabled(false);
                    priceInputLayout.setError(null);
                    priceInputLayout.setErrorEnabled(false);
                }
                break;
        }
    }

    /**
     * Zero or less turns the override off; the value is applied on the next bind of each detail
     * row.
     */
    public void setDefaultQuantity(double v) {
        this.defaultQuantity = v;
    }

    /**
     * Looks up the watcher attached by convert under the R.id.edt_qnty tag key; a view that was
     * never bound has none, and nothing is removed.
     */
    private void removeWatcher(EditText editText) {
        Object watcher = editText.getTag(R.id.edt_qnty);
        if (watcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) watcher);
        }
    }

    public void onSelectionChanged(boolean selectionLocked) {
    }

    /**
     * One instance is attached to each bound quantity or price field. It carries the detail-row
     * position it was created for, and on each edit it updates models and the selection icon's
     * colour.
     */
    private class QuantityWatcher implements TextWatcher {

        private AppCompatImageView selectionIcon;
        private EditText editText;
        private int position;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            userEdited = true;

            // A lone "." becomes "0." so it parses. The setText re-enters this method with "0.",
            // and both passes store a value of 0.
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Only acts when the field still carries the position this watcher was built for, and
            // that position is inside the data list.
            if ((int) (editText.getTag()) == position && position <= getData().size() - 1) {
                if (editText.getId() == R.id.edt_qnty) {
                    double quantity;
                    // Typed text is parsed, passed through the same formatter used for display,
                    // and parsed again, so the stored value matches what a rebind shows. Empty
                    // text gives 0, and text that Double.parseDouble rejects throws
                    // NumberFormatException.
                    if (!StringUtils.isEmpty(editText.getText().toString()) && editText.getText().toString().trim().length() > 0) {
                        if (ratioMode || decimalMode) {
                            quantity = Double.parseDouble(AppUtils.formatDecimal(Double.parseDouble(editText.getText().toString().trim())));
                        } else {
                            quantity = Double.parseDouble(AppUtils.formatNumber(Double.parseDouble(editText.getText().toString().trim())));
                        }
                    } else {
                        quantity = 0;
                    }
                    // Writes into the expanded header's model only when a header is open, since
                    // MAX_VALUE fails this check. The cast expects selectedPosition to point at a
                    // type-0 row.
                    if (selectedPosition < getData().size()) {
                        SizeNode sizeNode = (SizeNode) getData().get(selectedPosition);
                        sizeNode.getSizeModel().setQuantity(quantity);
                        // An index of -1 means the size has no order index yet, so it takes the
                        // next counter value.
                        if (sizeNode.getSizeModel().getIndex() == -1) {
                            lastIndex++;
                            sizeNode.getSizeModel().setIndex(lastIndex);
                        }

                        // The same flag-and-add as the header bind, so a size with a quantity
                        // reaches the activity's selected list as soon as it is typed.
                        if (showStock && sizeNode.getSizeModel().getQuantity() > 0) {
                            sizeNode.getSizeModel().isQtyAdded = true;
                            ((SelectSizeActivity) context).selectedList.add(sizeNode);
                        }
                    }
                    // Also update the edited row's own model
                    if (getData().get(position).getItemType() == 1) {
                        SizeModel model = (SizeModel) getData().get(position);
                        model.setQuantity(quantity);
                        if (model.getIndex() == -1) {
                            model.setIndex(lastIndex);
                        }
                    }
                    // The selection icon turns primary-coloured once a positive value is entered
                    // and grey when the value is zero.
                    if (quantity > 0) {
                        selectionIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
                    } else {
                        selectionIcon.setColorFilter(ContextCompat.getColor(context, R.color.group_label_text_color));
                    }
                }
                if (editText.getId() == R.id.edt_price) {
                    double rate;
                    // The rate is parsed as typed with no display formatting, and empty text gives
                    // 0.
                    if (!StringUtils.isEmpty(editText.getText().toString()) && editText.getText().toString().trim().length() > 0) {
                        rate = Double.parseDouble(editText.getText().toString().trim());
                    } else {
                        rate = 0;
                    }
                    if (selectedPosition < getData().size()) {
                        SizeNode sizeNode = (SizeNode) getData().get(selectedPosition);
                        // Rate and price are both set to the same value, because the header shows
                        // the rate while the error check in convert reads the price.
                        sizeNode.getSizeModel().setSizeRate(rate);
                        sizeNode.getSizeModel().setPrice(rate);
                    }
                    // Also update the edited row's own model
                    if (getData().get(position).getItemType() == 1) {
                        SizeModel model = (SizeModel) getData().get(position);
                        model.setSizeRate(rate);
                        model.setPrice(rate);
                    }
                    if (rate > 0) {
                        selectionIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
                    } else {
                        selectionIcon.setColorFilter(ContextCompat.getColor(context, R.color.group_label_text_color));
                    }
                }
            }
        }

        /**
         * The view holder argument is accepted but not kept; only the icon, field and position are
         * stored.
         */
        private QuantityWatcher(BaseViewHolder baseViewHolder, AppCompatImageView selectionIcon, EditText editText, int position) {
            this.selectionIcon = selectionIcon;
            this.editText = editText;
            this.position = position;
        }
    }

}
