/*
 * Binds a two-level colour list: type-0 rows summarise a colour (name, stock, pending-order and
 * in-production counts, item count or quantity), and type-1 rows, shown under an expanded colour,
 * hold a quantity field with unit and taka controls or, in detail mode 1, a price field. Public
 * mode flags, set through the setters before binding, decide which parts appear and when colours
 * are added to the hosting SelectColorActivity's pendingSelection. Tapping a colour without dress
 * types expands it and collapses any other, and expandedPosition records which parent is open.
 * QuantityTextWatcher writes typed quantities and prices back into that parent and into the child
 * model, using expandedPosition and shared state such as indexCounter and textEdited.
 */
package com.fentador.jobslip;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorQuantityModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;
import java.util.Objects;

/**
 * Item type 0 is a ColorExpandableItem parent row and item type 1 is a ColorQuantityModel child
 * row; convert casts by view type, so data must keep that pairing.
 */
public class ColorSelectAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Read together with orderMode and takaMode: it widens the stock, pending-order and
     * pending-selection conditions in convert and in the quantity watcher.
     */
    public boolean orderEnabled = false;
    public boolean orderMode;
    public boolean clearable;
    public boolean readOnly;
    public boolean stockMode;
    /**
     * Set to true by every afterTextChanged call of either field; nothing in this class resets it.
     */
    public boolean textEdited;
    public boolean editMode;
    public boolean clickDisabled;
    public boolean takaMode;
    /**
     * Integer.MAX_VALUE means no colour is expanded; otherwise it is the adapter position of the
     * open parent, which the watchers read with mData.get and cast to ColorExpandableItem.
     */
    private int expandedPosition = Integer.MAX_VALUE;
    /**
     * Stays 0 until setUnit; child rows compare their unit id to it to decide whether their taka
     * data still applies.
     */
    private int unitId = 0;
    private TypefaceSpan regularSpan, mediumSpan;
    /**
     * An empty name means no unit has been chosen, so parents and children keep their own unit.
     */
    private String unitName = "";
    private boolean takaAvailable = false;
    /**
     * 1 selects the size-detail child layout with a price field; any other value selects the
     * colour-expand layout, and convert only fills children for 0 and 1.
     */
    private int detailMode = 0;
    private Context context;
    /**
     * The last index handed out; it is incremented before use, so with the default of 1 the first
     * colour given an index gets 2.
     */
    private int indexCounter = 1;
    private boolean editable, priceHidden = false;

    /**
     * Registers the layout for each item type and builds two typeface spans from assets whose file
     * names come from string resources; the spans are reused for every taka label.
     */
    public ColorSelectAdapter(Context context, List<MultiItemEntity> data, boolean isEditable, int detailMode) {
        super(data);
        addItemType(0, R.layout.raw_select_color);

        this.detailMode = detailMode;
        // Only the child layout varies with detailMode; the parent layout is the same for every
        // mode.
        if (this.detailMode == 1) {
            addItemType(1, R.layout.raw_size_detail_expand);
        } else {
            addItemType(1, R.layout.raw_select_color_expand);
        }

        this.editable = isEditable;
        this.context = context;

        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        regularSpan = new CustomTypefaceSpan("", typefaceRegular);

        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    public void setClickDisabled(boolean clickDisabled) {
        this.clickDisabled = clickDisabled;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setTakaMode(boolean takaMode) {
        this.takaMode = takaMode;
    }

    public void setOrderMode(boolean orderMode) {
        this.orderMode = orderMode;
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    public void setStockMode(boolean stockMode) {
        this.stockMode = stockMode;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Collapses the given row and marks no row as expanded, so the next tap on a colour expands
     * without first collapsing another.
     */
    public void resetExpansion(int position) {
        collapse(position);
        expandedPosition = Integer.MAX_VALUE;
        notifyItemChanged(expandedPosition);
    }

    /**
     * Seeds the counter so that the next colour without an index receives this value plus one.
     */
    public void setIndexCounter(int indexCounter) {
        this.indexCounter = indexCounter;
    }

    /**
     * Must name a parent row that really is expanded, because the watchers cast the item at this
     * position to ColorExpandableItem.
     */
    public void setExpandedPosition(int expandedPosition) {
        this.expandedPosition = expandedPosition;
    }

    public void setPriceHidden(boolean priceHidden) {
        this.priceHidden = priceHidden;
    }

    /**
     * The screen's done button: it is shown once a quantity or price has been edited.
     */
    private android.widget.Button doneButton;

    public void setDoneButton(android.widget.Button doneButton) {
        this.doneButton = doneButton;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // View type 0 binds a colour summary; view type 1 binds the input row under the expanded
        // colour.
        switch (helper.getItemViewType()) {
            case 0: {
                final ColorExpandableItem lv0 = (ColorExpandableItem) item;

                // A chosen unit overrides the colour's own unit before the quantity text is built
                // from it.
                if (!StringUtils.isEmpty(unitName)) {
                    lv0.getColor().setUnitName(unitName);
                    lv0.getColor().setUnitId(unitId);
                }

                // In this library setGone(id, true) makes a view visible, so editable lists where
                // the user may edit show the order-detail area and, unless read-only, the delete
                // and edit controls.
                if (editable && AppUtils.hasPermission("color", "can_edit")) {
                    helper.setGone(R.id.lnr_order_detail, true);
                    helper.setGone(R.id.img_delete, !readOnly);
                    helper.setVisible(R.id.btn_edit, !readOnly);
                } else {
                    helper.setGone(R.id.lnr_order_detail, false);
                }

                // The delete icon is hidden without delete permission, even if the branch above
                // showed it.
                if (!AppUtils.hasPermission("color", "can_delete"))
                    helper.setGone(R.id.img_delete, false);

                // Colour id "701" is always displayed as "No Color", whatever name it carries.
                if (lv0.getColor().getColorId().equalsIgnoreCase("701"))
                    lv0.getColor().setColorName("No Color");

                helper.addOnClickListener(R.id.img_delete);
                helper.addOnClickListener(R.id.btn_edit);
                helper.setText(R.id.txt_color_name, lv0.getColor().getColorName());

                helper.setText(R.id.txt_stock_count, AppUtils.formatDecimal(lv0.getColor().getTotalStock()));

                // The stock row appears only in order, taka, stock or edit modes and only when
                // total stock is non-zero.
                helper.setGone(R.id.lnr_stock, (orderMode || takaMode || orderEnabled || stockMode || editMode) && lv0.getColor().getTotalStock() != 0);

                // With dress types the row shows an item count, and a parent counts itself as one
                // extra, so three dress types on a parent give "4 items"; without them it shows
                // quantity and unit.
                if (lv0.getDressTypeList().size() > 0) {
                    if (!lv0.getColor().isParent())
                        helper.setText(R.id.txt_top_count, lv0.getDressTypeList().size() + " items");
                    else
                        helper.setText(R.id.txt_top_count, (lv0.getDressTypeList().size() + 1) + " items");
                } else {
                    helper.setText(R.id.txt_top_count, AppUtils.formatDecimal(lv0.getColor().getColorQuantity()) + " " + lv0.getColor().getUnitName());
                }

                // The count is hidden when quantity is zero or less, unless the colour is not a
                // parent and has dress types.
                if (lv0.getColor().getColorQuantity() > 0 || (!lv0.getColor().isParent() && lv0.getDressTypeList().size() > 0))
                    helper.setGone(R.id.txt_top_count, true);
                else
                    helper.setGone(R.id.txt_top_count, false);


                if (lv0.getColor().isChecked())
                    helper.setBackgroundColor(R.id.lnr_color, ContextCompat.getColor(context, R.color.list_selected_color));
                else
                    helper.setBackgroundColor(R.id.lnr_color, ContextCompat.getColor(context, R.color.white));

                // Rows expand on tap only in non-editable lists whose clicks are not disabled.
                if (!editable && !clickDisabled) {
                    helper.itemView
                        .setOnClickListener(v -> {

                            if (lv0.getItemType() == 0) {
                                // Colours with dress types never expand, so quantity entry exists
                                // only for colours without them.
                                if (lv0.getDressTypeList().size() == 0) {
                                    int pos = helper.getLayoutPosition();
                                    if (lv0.isExpanded()) {
                                        collapse(pos);
                                        expandedPosition = Integer.MAX_VALUE;
                                        notifyItemChanged(expandedPosition);
                                        StringUtils.hideKeyboard((Activity) context);
                                    } else {
                                        // Only one colour is open at a time: with colour 2 open
                                        // (child at 3), tapping the row at 5 collapses 2, shifts
                                        // the tapped row to 4, expands 4 and stores 4.
                                        if (expandedPosition != Integer.MAX_VALUE)
                                            collapse(expandedPosition);
                                        // collapsing an earlier row moves this row up by one
                                        if (pos > expandedPosition && expandedPosition != Integer.MAX_VALUE)
                                            pos = pos - 1;
                                        expand(pos);
                                        expandedPosition = pos;
                                        // Forces the soft keyboard open for the child's quantity
                                        // field, which requests focus when it binds.
                                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        if (imm != null) {
                                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                        }
                                    }

                                }
                            }
                        });
                }


                // The pending-order count and its container show only in order-related modes with
                // a positive pending quantity.
                if ((orderMode || takaMode || orderEnabled) && lv0.getColor().getTotalPendingOrderQty() > 0) {
                    helper.setGone(R.id.txt_order_quantity_count, true);
                    helper.setGone(R.id.lnr_order_quantity_count, true);
                    helper.setText(R.id.txt_order_quantity_count, AppUtils.formatDecimal(lv0.getColor().getTotalPendingOrderQty()));
                } else {
                    helper.setGone(R.id.txt_order_quantity_count, false);
                    helper.setGone(R.id.lnr_order_quantity_count, false);
                }

                // Requires context to be a SelectColorActivity; every bind of a colour with
                // positive quantity in these modes adds it to that activity's pendingSelection
                // again.
                if ((takaMode || stockMode || editMode) && lv0.getColor().getColorQuantity() > 0) {
                    ((SelectColorActivity) context).pendingSelection.add(lv0);
                }


                // In-production counts are shown only in order or taka mode and only when
                // non-zero.
                helper.setGone(R.id.lnr_in_production, (orderMode || takaMode) && lv0.getColor().getTotalInProductionQty() != 0);
                helper.setText(R.id.txt_in_production_count, AppUtils.formatDecimal(lv0.getColor().getTotalInProductionQty()));
                break;
            }

            case 1: {
                final ColorQuantityModel lv1 = (ColorQuantityModel) item;
                // The previous watcher is removed before setText so that filling the field does
                // not fire it, which would set textEdited, show the done button and write the
                // value back.
                EditText editText = helper.getView(R.id.edt_qnty);
                if (editText.getTag(R.id.edt_qnty) instanceof TextWatcher)
                    editText.removeTextChangedListener((TextWatcher) editText.getTag(R.id.edt_qnty));
                helper.setText(R.id.edt_qnty, lv1.getColorQuantity() > 0 ? AppUtils.formatDecimal(lv1.getColorQuantity()) : "");
                editText.setSelection(Objects.requireNonNull(editText.getText()).toString().trim().length());
                // The plain tag holds this bind's layout position, and the watcher is kept under
                // the field's id key; afterTextChanged ignores edits once a rebind has changed the
                // plain tag.
                editText.setTag(helper.getLayoutPosition());
                QuantityTextWatcher quantityWatcher = new QuantityTextWatcher(editText, helper.getLayoutPosition());
                editText.setTag(R.id.edt_qnty, quantityWatcher);
                editText.addTextChangedListener(quantityWatcher);
                editText.requestFocus();
                helper.addOnClickListener(2131296540);
                helper.addOnClickListener(R.id.edt_unit);
                if (detailMode == 0) {
                    helper.addOnClickListener(2131296540);

                    EditText editTextUnit = helper.getView(R.id.edt_unit);
                    editTextUnit.setFocusableInTouchMode(false);
                    editTextUnit.setFocusable(false);

                    // Taka data belongs to a unit, so it is cleared when the child's unit id
                    // differs from the adapter's current unit id.
                    if (lv1.getUnitID() != unitId)
                        lv1.setTakaData("");

                    if (!StringUtils.isEmpty(unitName)) {
                        lv1.setUnit(unitName);
                        lv1.setUnitID(unitId);
                        lv1.setTakaAvailable(takaAvailable);
                    }

                    helper.setText(R.id.edt_unit, lv1.getUnit());

                    // Taka controls appear only for the "meter" unit or units that allow taka, and
                    // never while the list is clearable; the taka text also needs non-empty data.
                    if (!StringUtils.isEmpty(lv1.getUnit()) && (lv1.getUnit().equalsIgnoreCase("meter") || lv1.isTakaAvailable())) {
                        if (!clearable) {
                            helper.setGone(2131296540, true);
                            helper.setGone(R.id.txt_taka_data, !StringUtils.isEmpty(lv1.getTakaData()));
                        } else {
                            helper.setGone(2131296540, false);
                            helper.setGone(R.id.txt_taka_data, false);
                        }
                    } else {
                        helper.setGone(2131296540, false);
                        helper.setGone(R.id.txt_taka_data, false);
                    }

                    helper.setGone(R.id.txt_clear, clearable);


                    // The taka label joins a faded prefix in the regular span and the taka data in
                    // the accent colour with the medium span.
                    helper.setText(R.id.txt_taka_data, TextUtils.concat(
                        AppUtils.getStyledText(context, context.getResources().getString(R.string.taka_info) + " ", R.color.colorAccent_opacity_74, regularSpan),
                        AppUtils.getStyledText(context, lv1.getTakaData(), R.color.colorAccent, mediumSpan)));
                } else if (detailMode == 1) {
                    ((LinearLayout) helper.getView(R.id.lnr_icon)).setVisibility(View.GONE);

                    // Detail mode 1 hides the icon strip and shows a price field labelled with the
                    // price title, wired with the same remove, fill, tag and add steps as the
                    // quantity field.
                    TextInputLayout input_price = helper.getView(R.id.input_price);
                    input_price.setHint(context.getResources().getString(R.string.price_title));

                    EditText edt_price = helper.getView(R.id.edt_price);
                    if (edt_price.getTag(R.id.edt_price) instanceof TextWatcher)
                        edt_price.removeTextChangedListener((TextWatcher) edt_price.getTag(R.id.edt_price));
                    input_price.setVisibility(priceHidden ? View.GONE : View.VISIBLE);
                    edt_price.setText(lv1.getColorPrice() > 0 ? AppUtils.formatDecimal(lv1.getColorPrice()) : "");
                    edt_price.setSelection(Objects.requireNonNull(edt_price.getText()).toString().trim().length());

                    edt_price.setTag(helper.getLayoutPosition());
                    QuantityTextWatcher priceWatcher = new QuantityTextWatcher(edt_price, helper.getLayoutPosition());
                    edt_price.setTag(R.id.edt_price, priceWatcher);
                    edt_price.addTextChangedListener(priceWatcher);
                    // Taka controls and the taka text appear only in taka mode, and the text also
                    // needs non-empty taka data.
                    helper.setGone(R.id.rel_taka, takaMode);
                    helper.setGone(2131296540, takaMode);
                    helper.setGone(R.id.txt_taka_data, !StringUtils.isEmpty(lv1.getTakaData()) && takaMode);
                    helper.setText(R.id.txt_taka_data, "Taka: " + lv1.getTakaData());

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Nothing is refreshed here; the unit reaches parents and children the next time they bind.
     */
    public void setUnit(String unit, int id, boolean isTakaAvailable) {
        this.unitName = unit;
        this.unitId = id;
        this.takaAvailable = isTakaAvailable;
    }

    public void setButtonListener(Button button) {
    }

    /**
     * One instance is made per field per bind and fixed to the layout position at that time; it
     * updates the expanded parent and the child at that position.
     */
    private class QuantityTextWatcher implements TextWatcher {
        private EditText editText;
        private int position;
        /**
         * mData holds the list returned by getData() at the time this watcher is created.
         */
        List mData = getData();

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
            // Any change, including the "." to "0." rewrite below, counts as an edit and shows the
            // done button if one was set.
            textEdited = true;
            if (doneButton != null) doneButton.setVisibility(View.VISIBLE);
            // The edit is applied only while the field still belongs to this position and both
            // this position and expandedPosition fall inside the data; with nothing expanded
            // (Integer.MAX_VALUE) it is ignored.
            if (editText != null && (int) editText.getTag() == position && (position <= mData.size() - 1) && (expandedPosition <= mData.size() - 1)) {
                // A lone "." would make Double.parseDouble throw, so it becomes "0."; the setText
                // runs this method again, and "0." parses as 0.
                if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                    editText.setText("0.");
                    editText.setSelection(Objects.requireNonNull(editText.getText()).toString().trim().length());
                }

                if (editText.getId() == R.id.edt_qnty) {

                    double quantity = 0;
                    if (Objects.requireNonNull(editText.getText()).toString().trim().length() > 0) {
                        // The typed value is passed through AppUtils.formatDecimal and parsed
                        // again, so the stored number carries the same rounding as the displayed
                        // one.
                        quantity = Double.parseDouble(AppUtils.formatDecimal(Double.parseDouble(editText.getText().toString().trim())));
                    }

                    // Any change from the stored quantity marks the expanded colour as a parent.
                    final ColorExpandableItem lv0 = (ColorExpandableItem) mData.get(expandedPosition);
                    if (quantity != lv0.getColor().getColorQuantity())
                        lv0.getColor().setParent(true);

                    // An index of -1 means none assigned yet, so the colour takes the next counter
                    // value, e.g. 2 when the counter was 1.
                    if (lv0.getColor().getIndex() == -1) {
                        indexCounter = indexCounter + 1;
                        lv0.getColor().setIndex(indexCounter);
                    }

                    // Reached for a non-parent only when the quantity did not change; its job-slip
                    // colour id is then cleared.
                    if (!lv0.getColor().isParent())
                        lv0.getColor().setJobSlipColorId("");

                    lv0.getColor().setColorQuantity(quantity);

                    // The child row keeps its own copy of the quantity, so it is updated next to
                    // the parent.
                    if (getData().get(position).getItemType() == 1) {
                        if (getData().get(position) instanceof ColorQuantityModel)
                            ((ColorQuantityModel) getData().get(position)).setColorQuantity(quantity);
                    }

                    // As in convert, a colour with positive quantity goes into the activity's
                    // pendingSelection, which requires context to be a SelectColorActivity.
                    if (takaMode || stockMode || editMode || orderMode || orderEnabled) {
                        if (lv0.getColor().getColorQuantity() > 0) {
                            ((SelectColorActivity) context).pendingSelection.add(lv0);
                        }
                    }
                }
                // Price edits are rounded the same way and written to both the expanded colour and
                // the child model.
                if (editText.getId() == R.id.edt_price) {

                    double price = 0;
                    if (Objects.requireNonNull(editText.getText()).toString().trim().length() > 0) {
                        price = Double.parseDouble(AppUtils.formatDecimal(Double.parseDouble(editText.getText().toString().trim())));
                    }
                    ((ColorExpandableItem) mData.get(expandedPosition)).getColor().setPrice(price);
                    if (getData().get(position).getItemType() == 1) {
                        if (mData.get(position) instanceof ColorQuantityModel)
                            ((ColorQuantityModel) mData.get(position)).setColorPrice(price);
                    }
                }
            }
        }
    }

    /**
     * True while colours are picked for a packing slip (set by the colour screen before the list
     * is shown).
     */
    public boolean isPacking;
}
