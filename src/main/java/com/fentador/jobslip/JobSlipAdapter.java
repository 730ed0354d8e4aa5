/*
 * Binds a two-level material list for a job slip. Each group row (type 0) shows one material with
 * its totals or stock, edit and delete buttons and a selection mark, and a click on it opens its
 * child row (type 1), whose text fields take avg, quantity, total and rate. The quantity mode
 * passed to the constructor picks the child layout and decides both which fields convert fills and
 * how MaterialTextWatcher turns typed values into the group's material and the child model.
 * expandedPosition is shared by the click handlers, collapseAt and the watchers; it holds the one
 * open group, or Integer.MAX_VALUE for none, and the watchers store values only while a group is
 * open. The flag setters are read at bind time, so most of them affect only rows bound after the
 * call.
 */
package com.fentador.jobslip;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.Button;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class JobSlipAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Context context;
    private boolean takaHidden, showRate, singleSelectMode, multiSelectMode, editLocked;
    /**
     * editing starts as stockRequired and is switched on by any group bind that may edit. Nothing
     * here switches it off, and while it is true the group rows show current stock and take no
     * expand click.
     */
    private boolean editing, avgEnabled, stockRequired, editable;
    /**
     * Adapter position of the one expanded group. Integer.MAX_VALUE means no group is open, and
     * the watchers store nothing in that state.
     */
    private int expandedPosition = Integer.MAX_VALUE;
    /**
     * Set by any text change in a child field and never cleared here. It is public, so code
     * outside the adapter can read and reset it.
     */
    public boolean edited = false;
    private boolean hideTotals = false;
    /**
     * Overwritten by the constructor. The values 1 to 4 pick the child layout and the watcher
     * arithmetic.
     */
    private int quantityMode = 4;
    public void attachButton(Button btnSave) {
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHeaderVisible(boolean visible) {
    }

    public void setHideTotals(boolean hideTotals) {
        this.hideTotals = hideTotals;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelectMode = singleSelect;
    }

    public void setTakaHidden(boolean takaHidden) {
        this.takaHidden = takaHidden;
    }

    public void setEditLocked(boolean editLocked) {
        this.editLocked = editLocked;
    }

    public void setMultiSelect(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
    }

    public void setExpandedPosition(int expandedPosition) {
        this.expandedPosition = expandedPosition;
    }

    /**
     * Layout position highlighted in single-select mode; -1 matches no row.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row, because both the old and the new highlighted rows must be rebound.
        notifyDataSetChanged();
    }

    public void setShowRate(boolean showRate) {
        this.showRate = showRate;
    }

    // The names the stock material list (stock/MaterialFragment) uses for the modes above.

    /** Selection: each material row shows its check (multi-select). */
    public void setSelectionMode(boolean selection) {
        // Multi-select hides the top count unless editing, turns off the expand click, and colours
        // cv_top from the material's check flag.
        setMultiSelect(selection);
    }

    /** Stock list: rows show the current stock instead of the totals. */
    public void setStockMode(boolean stock) {
        // hideTotals sends every group row to the current-stock branch of convert.
        setHideTotals(stock);
    }

    /** Bill entry: the rate field is shown with the quantity. */
    public void setBillNoMode(boolean billNo) {
        // showRate fills the rate field and, in mode 4, makes that field and its input layout
        // visible.
        setShowRate(billNo);
    }

    /** Purchase order: no taka entry. */
    public void setPurchaseOrderMode(boolean purchaseOrder) {
        // takaHidden hides the taka view on every child row, even for materials that have taka.
        setTakaHidden(purchaseOrder);
    }

    /** Opens the group at position (its child row shown), as a click on it does. */
    public void expandItem(int position) {
        // Unlike a row click, this does not collapse a group that is already open;
        // expandedPosition records only this one.
        expand(position);
        expandedPosition = position;
    }

    public void setHighlightPosition(int position) {
        // The highlight shows only while single-select is on and multi-select is off.
        setSelectedPosition(position);
    }

    /**
     * Kept at two decimals by the constructor. Depending on quantityMode it is the fixed quantity
     * (1), the default total (2) or the multiplier that turns quantity into a total (3).
     */
    double baseRate;

    public JobSlipAdapter(Context context, List<MultiItemEntity> data, double baseRate, boolean avgEnabled, boolean stockRequired, boolean editable, int quantityMode) {
        super(data);
        // Type 0 is the group row. The child, type 1, gets one of four layouts picked by
        // quantityMode: 1 pcs, 2 meter, 3 all, 4 the plain expand layout. A value outside 1 to 4
        // registers no child layout.
        addItemType(0, R.layout.raw_select_material);
        switch (quantityMode) {
            case 1:
                addItemType(1, R.layout.raw_select_material_expand_pcs);
                break;
            case 2:
                addItemType(1, R.layout.raw_select_material_expand_meter);
                break;
            case 3:
                addItemType(1, R.layout.raw_select_material_expand_all);
                break;
            case 4:
                addItemType(1, R.layout.raw_select_material_expand);

        }
        this.context = context;

        // Passes baseRate through formatDecimalTwo and back to a double, so all later arithmetic
        // uses the two-decimal value. The formatted string must parse as a double.
        this.baseRate = Double.parseDouble(BigDecimal.valueOf(Double.parseDouble(AppUtils.formatDecimalTwo(baseRate))).toString());
        this.avgEnabled = avgEnabled;
        // editing starts equal to stockRequired, so a stock list opens with the stock display and
        // with row clicks off.
        this.editing = stockRequired;
        this.stockRequired = stockRequired;
        this.quantityMode = quantityMode;
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Group and child rows are bound by separate branches, keyed on the item types registered
        // in the constructor.
        switch (helper.getItemViewType()) {
            case 0:
                MaterialExpandableItem materialExpandableItem = (MaterialExpandableItem) item;
                // The edit controls need both the editable flag and the user's material edit
                // right.
                boolean canEdit = editable && AppUtils.hasUserRight("material", "can_edit");
                if (canEdit) {
                    // editing stays true for every later bind, because no branch sets it back to
                    // false. From then on, groups show stock and get no expand click.
                    editing = true;
                    // setGone(id, true) makes a view visible and false removes it. The edit and
                    // delete buttons show only while editLocked is off.
                    helper.setGone(R.id.btn_action_layout, true);
                    helper.setGone(R.id.img_delete, !editLocked);
                    helper.setGone(R.id.btn_edit, !editLocked);
                    helper.addOnClickListener(R.id.btn_edit);

                } else {
                    helper.setGone(R.id.btn_action_layout, false);
                }
                // The delete right is checked separately. Without it the delete icon is hidden
                // even when editing is allowed.
                if(!AppUtils.hasUserRight("material","can_delete")){
                    helper.setGone(R.id.img_delete, false);
                }
                // The click is registered whether or not the icon is shown. It reaches the
                // adapter's child-click listener.
                helper.addOnClickListener(R.id.img_delete);

                helper.setText(R.id.txt_name, materialExpandableItem.getMaterial().getMaterialName());
                // Totals show only when not editing, not in single-select and not hiding totals.
                // The single & on booleans gives the same result as && here.
                if (!editing & !singleSelectMode && !hideTotals) {
                    // Mode 3 shows the total quantity and the other modes show the average, each
                    // followed by a space and the unit name, or by nothing.
                    if (quantityMode == 3) {
                        helper.setText(R.id.txt_top_count, AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(materialExpandableItem.getMaterial().getTotalQuantity()).toPlainString())) + " " + (!StringUtils.isEmpty(materialExpandableItem.getMaterial().getUnitName()) ? materialExpandableItem.getMaterial().getUnitName() : ""));
                    } else {
                        helper.setText(R.id.txt_top_count, AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(materialExpandableItem.getMaterial().getAvgQuantity()).toPlainString())) + " " + (!StringUtils.isEmpty(materialExpandableItem.getMaterial().getUnitName()) ? materialExpandableItem.getMaterial().getUnitName() : ""));

                    }
                } else {
                    // Otherwise the count shows current stock. The colour-stock lines and text
                    // appear only when the colour-stock string is not empty.
                    helper.setText(R.id.txt_top_count, BigDecimal.valueOf(materialExpandableItem.getMaterial().getCurrentStock()).toPlainString());
                    helper.setGone(R.id.lnr_color_btm, !StringUtils.isEmpty(materialExpandableItem.getMaterial().getStrColorStock()));
                    helper.setGone(R.id.line_color_btm, !StringUtils.isEmpty(materialExpandableItem.getMaterial().getStrColorStock()));
                    helper.setGone(R.id.txt_dress_type, !StringUtils.isEmpty(materialExpandableItem.getMaterial().getStrColorStock()));
                    helper.setText(R.id.txt_dress_type,materialExpandableItem.getMaterial().getStrColorStock());

                }


                // The top count is hidden in multi-select without editing. Otherwise it shows when
                // the average is above zero or, when stock is required, when the stock is nonzero.
                if (multiSelectMode && !editing) {
                    helper.setGone(R.id.txt_top_count, false);
                } else if(materialExpandableItem.getMaterial().getAvgQuantity() > 0 || (stockRequired && !(materialExpandableItem.getMaterial().getCurrentStock() == 0)) ) {
                    helper.setGone(R.id.txt_top_count, true);
                } else {
                    helper.setGone(R.id.txt_top_count, false);
                }
                CircleImageView circleImageView = helper.getView(R.id.img_material);
                circleImageView.setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.img_material);
                // An empty image name loads the blank-state drawable, and that same drawable
                // serves as the placeholder and the error image.
                GlideHelper.with(context)
                        .load(StringUtils.isEmpty(materialExpandableItem.getMaterial().getImageName()) ? (Object) R.drawable.ic_material_blank_state : (Object) materialExpandableItem.getMaterial().getImageName())
                        .placeholder(R.drawable.ic_material_blank_state)
                        .error(R.drawable.ic_material_blank_state)
                        .into(circleImageView);
                // The click reads the row's layout position through holder at click time, not at
                // bind time.
                final BaseViewHolder holder = helper;
                // Row clicks expand or collapse only when no editing or selection mode is active.
                if (!(editing || singleSelectMode || multiSelectMode)) {
                    helper.itemView.setOnClickListener(view -> {
                        int position = holder.getLayoutPosition();
                        // A second click on the open group collapses it, clears expandedPosition
                        // and hides the keyboard. The cast requires context to be an Activity.
                        if (materialExpandableItem.isExpanded()) {
                            collapse(position);
                            expandedPosition = Integer.MAX_VALUE;
                            notifyItemChanged(position);
                            StringUtils.hideKeyboard((Activity) context);

                        } else {
                            // Only one group may be open, so the previously open group is
                            // collapsed first.
                            if (expandedPosition != Integer.MAX_VALUE) {
                                collapse(expandedPosition);
                            }

                            // the group collapsed above this one no longer shows its child row
                            if (position > expandedPosition && expandedPosition != Integer.MAX_VALUE) {
                                // For example, group 2 is open with its child at 3 and group 5 is
                                // clicked: collapsing 2 moves the clicked group to 4, so 4 is
                                // expanded and stored.
                                position = position - 1;
                            }
                            expand(position);
                            expandedPosition = position;
                            // The soft keyboard is forced open, so the child field that requests
                            // focus during its bind can take input at once.
                            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (manager != null) {
                                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        }

                    });
                }
                // Multi-select marks checked materials with the selection icon and the cv_top
                // colour. Single-select marks only the row at selectedPosition, and colours
                // ln_btm.
                if (multiSelectMode) {
                    if (materialExpandableItem.getMaterial().isCheck()) {
                        helper.setGone(R.id.img_selection, true);
                        helper.setBackgroundColor(R.id.cv_top, ContextCompat.getColor(context, R.color.list_selected_color));
                    } else {
                        helper.setGone(R.id.img_selection, false);
                        helper.setBackgroundColor(R.id.cv_top, ContextCompat.getColor(context, R.color.white));
                    }
                } else if (singleSelectMode && selectedPosition == holder.getLayoutPosition()) {
                    helper.setGone(R.id.img_selection, true);
                    helper.setBackgroundColor(R.id.ln_btm, ContextCompat.getColor(context, R.color.list_selected_color));
                } else {
                    helper.setGone(R.id.img_selection, false);
                    helper.setBackgroundColor(R.id.ln_btm, ContextCompat.getColor(context, R.color.white));
                }
                break;
            case 1:
                // Watchers from an earlier bind come off before any setText below, so filling the
                // fields does not write back into the models.
                removeWatchers(helper);
                helper.setGone(R.id.lnr_unit, true);
                helper.addOnClickListener(R.id.txt_material_unit);
                final AppCompatImageView selectionImage = helper.getView(R.id.img_selection);
                MaterialModel materialModel = (MaterialModel) item;

                // The taka visibility set here is replaced after the switch, where takaHidden is
                // also applied.
                helper.setVisible(R.id.img_taka, materialModel.isTakaAvailable());
                // An empty unit shows the meter string.
                helper.setText(R.id.txt_material_unit, StringUtils.isEmpty(materialModel.getUnit()) ? context.getResources().getString(R.string.meter) : materialModel.getUnit());

                // The rate is filled before the mode 4 watcher is attached, so this bind's own
                // setText does not trigger it.
                if(showRate){
                    helper.setText(R.id.edt_rate, materialModel.getPrice() > 0 ? String.valueOf(AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(materialModel.getPrice()).toPlainString()))) : "");
                }
                // Each mode fills its fields first and attaches watchers afterwards, so the fills
                // run no watcher.
                switch (quantityMode) {
                    case 1:
                        helper.setText(R.id.edt_total, materialModel.getTotal() == 0 ? "" : String.valueOf(AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(materialModel.getTotal()).toPlainString()))));
                        // Mode 1 (pcs): the quantity field always shows baseRate and cannot take
                        // focus. The avg field is the entry, and the total follows as baseRate
                        // times avg.
                        com.digi.EditText edtQuantity = helper.getView(R.id.edt_quantity);
                        // The plain tag holds the bind position. afterTextChanged compares it with
                        // the position stored in the watcher.
                        edtQuantity.setTag(helper.getLayoutPosition());
                        helper.setText(R.id.edt_quantity, AppUtils.formatDecimalTwo(baseRate));
                        edtQuantity.setSelection(edtQuantity.getText().toString().trim().length());
                        edtQuantity.setFocusable(false);
                        edtQuantity.setFocusableInTouchMode(false);


                        helper.setText(R.id.edt_avg, materialModel.getAvgQuantity() > 0 ? String.valueOf(AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(materialModel.getAvgQuantity()).toPlainString()))) : "");
                        com.digi.EditText edtAvg = helper.getView(R.id.edt_avg);
                        TextInputLayout ipAvgQuantity = helper.getView(R.id.ip_avg_quantity);
                        // The hint reads avg when averages are enabled, otherwise qty.
                        ipAvgQuantity.setHint(avgEnabled ? context.getResources().getString(R.string.avg) : context.getResources().getString(R.string.qty));
                        edtAvg.setSelection(edtAvg.getText().toString().trim().length());
                        edtAvg.setTag(helper.getLayoutPosition());
                        edtAvg.addTextChangedListener(new MaterialTextWatcher(helper, selectionImage, edtAvg, helper.getLayoutPosition()));
                        edtQuantity.addTextChangedListener(new MaterialTextWatcher(helper, selectionImage, edtQuantity, helper.getLayoutPosition()));
                        com.digi.EditText edtPcsTotal = helper.getView(R.id.edt_total);
                        edtPcsTotal.setTag(helper.getLayoutPosition());
                        edtPcsTotal.addTextChangedListener(new MaterialTextWatcher(helper, selectionImage, edtPcsTotal, helper.getLayoutPosition()));
                        // Focus goes to the avg field, so the keyboard opened by the row click
                        // types into it.
                        edtAvg.requestFocus();

                        break;
                    case 2:
                        // Mode 2 (meter): the total defaults to baseRate, the quantity is derived
                        // and read-only, and the avg field is the entry.
                        com.digi.EditText edtMeterTotal = helper.getView(R.id.edt_total);
                        edtMeterTotal.setTag(helper.getLayoutPosition());
                        helper.setText(R.id.edt_total, AppUtils.formatDecimalTwo(materialModel.getTotal() == 0 ? baseRate : materialModel.getTotal()));
                        // A missing quantity is derived as baseRate over avg, for example 100 / 4
                        // = 25. The model keeps this derived value even though the bind only fills
                        // the display.
                        if (materialModel.getQuantity() ==0 && materialModel.getAvgQuantity() > 0 ){
                            double quantity = baseRate/materialModel.getAvgQuantity();
                            materialModel.setQuantity(Double.parseDouble(AppUtils.formatDecimalTwo(quantity)));
                        }
                        helper.setText(R.id.edt_quantity, materialModel.getQuantity() > 0 ? String.valueOf(AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(materialModel.getQuantity()).toPlainString()))) : "");
                        helper.setText(R.id.edt_avg, materialModel.getAvgQuantity() > 0 ? String.valueOf(AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(materialModel.getAvgQuantity()).toPlainString()))) : "");
                        com.digi.EditText edtMeterQuantity = helper.getView(R.id.edt_quantity);
                        edtMeterQuantity.setTag(helper.getLayoutPosition());
                        edtMeterQuantity.setFocusable(false);
                        edtMeterQuantity.setFocusableInTouchMode(false);
                        com.digi.EditText edtMeterAvg = helper.getView(R.id.edt_avg);
                        edtMeterAvg.setTag(helper.getLayoutPosition());
                        TextInputLayout ipMeterAvgQuantity = helper.getView(R.id.ip_avg_quantity);
                        edtMeterQuantity.setSelection(edtMeterQuantity.getText().toString().trim().length());
                        ipMeterAvgQuantity.setHint(avgEnabled ? context.getResources().getString(R.string.avg) : context.getResources().getString(R.string.qty));
                        edtMeterAvg.setSelection(edtMeterAvg.getText().toString().trim().length());
                        edtMeterQuantity.addTextChangedListener(new MaterialTextWatcher(helper, selectionImage, edtMeterQuantity, helper.getLayoutPosition()));
                        edtMeterTotal.addTextChangedListener(new MaterialTextWatcher(helper, selectionImage, edtMeterTotal, helper.getLayoutPosition()));
                        edtMeterAvg.addTextChangedListener(new MaterialTextWatcher(helper, selectionImage, edtMeterAvg, helper.getLayoutPosition()));
                        edtMeterAvg.requestFocus();
                        break;
                    case 3:
                        // Mode 3 (all): there is only a total field. A zero total is shown as
                        // baseRate times quantity, for example 12 × 2.5 = 30, and a zero quantity
                        // leaves the field empty.
                        com.digi.EditText edtAllTotal = helper.getView(R.id.edt_total);
                        if(materialModel.getTotal() > 0) {
                            helper.setText(R.id.edt_total, materialModel.getTotal() == 0 ? "" : String.valueOf(AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(materialModel.getTotal()).toPlainString()))));
                        }else{
                            helper.setText(R.id.edt_total, materialModel.getQuantity() == 0 ? "" : String.valueOf(AppUtils.formatDecimalTwo(
                                    Double.parseDouble(BigDecimal.valueOf(baseRate*materialModel.getQuantity()).toPlainString()))));
                        }
                        // The selection icon turns primary when a total exists and takes the grey
                        // label colour otherwise. The watchers repaint it on each edit.
                        if (materialModel.getTotal() > 0) {
                            selectionImage.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
                        } else {
                            selectionImage.setColorFilter(ContextCompat.getColor(context, R.color.group_label_text_color));
                        }
                        edtAllTotal.setSelection(edtAllTotal.getText().toString().trim().length());
                        selectionImage.setTag(helper.getLayoutPosition());
                        edtAllTotal.setTag(helper.getLayoutPosition());
                        edtAllTotal.addTextChangedListener(new MaterialTextWatcher(helper, selectionImage, edtAllTotal, helper.getLayoutPosition()));

                        edtAllTotal.requestFocus();
                        break;

                    case 4:
                        // Mode 4: the avg field shows the model's quantity, not its average, and
                        // it is the entry field.
                        helper.setText(R.id.edt_avg, materialModel.getQuantity() == 0 ? "" : String.valueOf(AppUtils.formatDecimalTwo(Double.parseDouble(BigDecimal.valueOf(materialModel.getQuantity()).toPlainString()))));
                        // The unit field is not focusable, so it acts only through the click
                        // registered above.
                        com.digi.EditText edtUnit = helper.getView(R.id.txt_material_unit);
                        edtUnit.setFocusable(false);
                        edtUnit.setFocusableInTouchMode(false);
                        com.digi.EditText edtQuantityAvg = helper.getView(R.id.edt_avg);
                        TextInputLayout ipQuantityAvgQuantity = helper.getView(R.id.ip_avg_quantity);

                        ipQuantityAvgQuantity.setHint(avgEnabled ? context.getResources().getString(R.string.avg) : context.getResources().getString(R.string.qty));
                        edtQuantityAvg.setSelection(edtQuantityAvg.getText().toString().trim().length());
                        selectionImage.setTag(helper.getLayoutPosition());
                        edtQuantityAvg.setTag(helper.getLayoutPosition());
                        edtQuantityAvg.addTextChangedListener(new MaterialTextWatcher(helper, selectionImage, edtQuantityAvg, helper.getLayoutPosition()));
                        TextInputLayout lnrRate = helper.getView(R.id.input_rate);
                        com.digi.EditText edtRate = helper.getView(R.id.edt_rate);
                        edtRate.setSelection(edtRate.getText().toString().trim().length());
                        selectionImage.setTag(helper.getLayoutPosition());
                        edtRate.setTag(helper.getLayoutPosition());
                        edtRate.addTextChangedListener(new MaterialTextWatcher(helper, selectionImage, edtRate, helper.getLayoutPosition()));

                        // The rate shows only with showRate and the total only with avgEnabled.
                        // Each field is hidden together with its input layout.
                        edtRate.setVisibility(showRate ? View.VISIBLE : View.GONE);
                        lnrRate.setVisibility(showRate ? View.VISIBLE : View.GONE);
                        // In this mode the icon colour follows the quantity rather than the total.
                        if (materialModel.getQuantity() > 0) {
                            selectionImage.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
                        } else {
                            selectionImage.setColorFilter(ContextCompat.getColor(context, R.color.group_label_text_color));
                        }
                        TextInputLayout lnQuantity = helper.getView(R.id.in_total);
                        com.digi.EditText edtTotal = helper.getView(R.id.edt_total);
                        edtTotal.setSelection(edtTotal.getText().toString().trim().length());
                        selectionImage.setTag(helper.getLayoutPosition());
                        edtTotal.setTag(helper.getLayoutPosition());
                        edtTotal.addTextChangedListener(new MaterialTextWatcher(helper,selectionImage, edtTotal , helper.getLayoutPosition()));
                        edtTotal.setVisibility(avgEnabled? View.VISIBLE:View.GONE);
                        lnQuantity.setVisibility(avgEnabled? View.VISIBLE:View.GONE);

                        edtQuantityAvg.requestFocus();
                        break;

                }
                com.digi.TextView txtTaka = helper.getView(R.id.img_taka);
                helper.addOnClickListener(R.id.img_taka);
                // The taka view shows only when takaHidden is off and the material has taka.
                txtTaka.setVisibility(!takaHidden && materialModel.isTakaAvailable() ? View.VISIBLE : View.GONE);
                selectionImage.setOnClickListener(view -> {
                    // The icon closes the child row. The group sits directly above its child, so
                    // position minus one is the group.
                    collapseAt(helper.getLayoutPosition() - 1);
                    StringUtils.hideKeyboard((Activity) context);


                });
                break;
        }

    }

    private void collapseAt(int pos) {
        // Collapses the group at pos, clears expandedPosition and rebinds pos so the group row
        // redraws as closed.
        collapse(pos);
        expandedPosition = Integer.MAX_VALUE;
        notifyItemChanged(pos);

    }

    /**
     * Takes off the watchers an earlier bind of this child view left on its fields, so they
     * neither run on this bind's own setText nor pile up.
     */
    private void removeWatchers(BaseViewHolder helper) {
        // Each watcher's constructor stores it as a keyed tag under its own field's id. A field
        // missing from the current layout comes back null and fails the instanceof test, as does a
        // field without such a tag.
        for (int id : new int[]{R.id.edt_avg, R.id.edt_quantity, R.id.edt_total, R.id.edt_rate}) {
            View field = helper.getView(id);
            if (field instanceof android.widget.EditText && field.getTag(id) instanceof TextWatcher)
                ((android.widget.EditText) field).removeTextChangedListener((TextWatcher) field.getTag(id));
        }
    }


    /**
     * Watches one child field and copies the parsed value into both the open group's material at
     * expandedPosition and the child model at the bound position. The field id decides which value
     * is written.
     */
    private class MaterialTextWatcher implements TextWatcher {
        private ImageView indicator;
        private com.digi.EditText editText;
        /**
         * Layout position of the child row at the time of the bind.
         */
        private int position;
        private BaseViewHolder holder;

        private MaterialTextWatcher(BaseViewHolder helper, ImageView selectionIndicator, com.digi.EditText edittext, int pos) {
            indicator = selectionIndicator;
            editText = edittext;
            position = pos;
            holder = helper;
            // Registers this watcher under the field's id, so removeWatchers finds it on the next
            // bind. A later watcher replaces this reference.
            edittext.setTag(edittext.getId(), this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The edited flag and the done button change on every text change, even when no group
            // is open and nothing is stored.
            edited = true;
            if (doneButton != null) doneButton.setVisibility(android.view.View.VISIBLE);
            // With no group open there is no material to update.
            if (expandedPosition == Integer.MAX_VALUE) return;

            // Double.parseDouble throws on a lone dot, so it becomes "0.", which parses as 0.0.
            // That setText runs this watcher again on the new text before the rest of this call
            // continues.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Only the watcher whose position matches the tag set at the latest bind acts. The size
            // check guards against a position left stale after rows were removed.
            if (((int) editText.getTag() != position) || position > getData().size() - 1) {
                return;
            }
            // The branches are separate ifs, but each field has one id, so at most one branch
            // runs.
            if (editText.getId() == R.id.edt_avg) {
                double qty = 0;
                if (editText.getText().toString().trim().length() > 0) {
                    // The typed value is rounded to two decimals before any arithmetic.
                    qty = Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(editText.getText().toString().trim())));

                }
                // expandedPosition indexes the open group in the adapter data, and position
                // indexes this child row.
                MaterialExpandableItem materialExpandableItem = (MaterialExpandableItem) getData().get(expandedPosition);
                switch (quantityMode) {
                    case 1:
                        // Mode 1: an empty or zero entry counts as 1. The group total and the
                        // child total are baseRate times the entry, for example 12.5 × 4 = 50, and
                        // the child quantity is reset to baseRate.
                        qty = qty == 0 ? 1 : qty;
                        materialExpandableItem.getMaterial().setTotalQuantity(baseRate * qty);
                        materialExpandableItem.getMaterial().setAvgQuantity(qty);
                        if (getData().get(position).getItemType() == 1) {
                            MaterialModel model = (MaterialModel) getData().get(position);
                            model.setTotal(Double.parseDouble(AppUtils.formatDecimalTwo(baseRate * qty)));
                            // Setting edt_total runs that field's watcher, which stores the shown
                            // total into the group and the child again.
                            holder.setText(R.id.edt_total, model.getTotal() > 0 ? BigDecimal.valueOf(model.getTotal()).toPlainString() : "");
                            model.setQuantity(baseRate);
                            model.setAvgQuantity(qty);
                            materialExpandableItem.getMaterial().setQuantity(model.getQuantity());
                        }

                        break;
                    case 2:
                        qty = qty == 0 ? 1 : qty;
                        // Quantity is total divided by avg, for example 10 / 4 = 2.5. A zero
                        // total is first defaulted to baseRate.
                        if (materialExpandableItem.getMaterial().getTotalQuantity() ==0){
                            materialExpandableItem.getMaterial().setTotalQuantity(baseRate);
                        }
                        // The group's quantity comes from its own total and the child's quantity
                        // from the child's total, so the two agree only while those totals agree.
                        materialExpandableItem.getMaterial().setQuantity(((Double.parseDouble(AppUtils.formatDecimalTwo(materialExpandableItem.getMaterial().getTotalQuantity() / qty))) ));
                        materialExpandableItem.getMaterial().setAvgQuantity(qty);
                        if (getData().get(position).getItemType() == 1) {
                            MaterialModel model = (MaterialModel) getData().get(position);
                            if (model.getTotal() ==0){
                                model.setTotal(baseRate);
                            }
                            model.setQuantity(Double.parseDouble(AppUtils.formatDecimalTwo(model.getTotal() / qty)));
                            // Writing edt_quantity runs its watcher, which stores the same
                            // quantity in both models again.
                            holder.setText(R.id.edt_quantity, model.getQuantity() > 0 ? BigDecimal.valueOf(model.getQuantity()).toPlainString() : "");
                            model.setAvgQuantity(qty);
                        }

                        break;
                    case 4:
                        // Mode 4: zero becomes 1 only when averages are enabled, so without
                        // averages an empty field stores 0.
                        qty = qty == 0 && avgEnabled ? 1 : qty;
                        // The group total and the child quantity are overwritten only when the
                        // entry differs from the stored average. For example, a stored 3 with 3
                        // typed leaves them untouched.
                        if (qty != materialExpandableItem.getMaterial().getAvgQuantity()){
                            materialExpandableItem.getMaterial().setTotalQuantity(qty);
                        }
                        materialExpandableItem.getMaterial().setAvgQuantity(qty);
                        if (getData().get(position).getItemType() == 1) {
                            MaterialModel model = (MaterialModel) getData().get(position);
                            if (qty != model.getAvgQuantity()) {
                                model.setQuantity(Double.parseDouble(AppUtils.formatDecimalTwo(qty)));
                            }
                            model.setAvgQuantity(qty);
                        }
                        break;
                }
                // The icon colour follows the stored value: primary above zero, the grey label
                // colour otherwise.
                if (qty > 0) {
                    indicator.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    indicator.setColorFilter(ContextCompat.getColor(context, R.color.group_label_text_color));

                }
            }

            if (editText.getId() == R.id.edt_total) {
                // A total entry is stored unrounded in both the group and the child. Mode 3 also
                // fixes the average at 1.
                double qty = 0;
                if (editText.getText().toString().trim().length() > 0) {
                    qty = Double.parseDouble(editText.getText().toString().trim());
                }
                MaterialExpandableItem item = (MaterialExpandableItem) getData().get(expandedPosition);
                item.getMaterial().setTotalQuantity(qty);
                if (quantityMode==3) {
                    item.getMaterial().setAvgQuantity(1);
                }
                if (getData().get(position).getItemType() == 1) {
                    MaterialModel model = (MaterialModel) getData().get(position);
                    model.setTotal(qty);
                    // An average of zero is raised to 1 so the mode 2 division below has a nonzero
                    // divisor. For example, a total of 10 with an average of 4 gives a quantity of
                    // 2.5.
                    if (model.getAvgQuantity() == 0) {
                        model.setAvgQuantity(1);
                    }
                    if (quantityMode==3) {
                        model.setAvgQuantity(1);
                    }else if (quantityMode==2) {
                        model.setQuantity(qty / model.getAvgQuantity());
                        // The derived quantity is shown in edt_quantity, whose watcher then stores
                        // the formatted value in both models.
                        holder.setText(R.id.edt_quantity, AppUtils.formatDecimalTwo(model.getQuantity()));
                    }

                }
                if (qty > 0) {
                    indicator.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    indicator.setColorFilter(ContextCompat.getColor(context, R.color.group_label_text_color));

                }
            }
            // A quantity entry only sets the quantity on the group and the child, and leaves the
            // icon colour as it was.
            if (editText.getId() == R.id.edt_quantity) {
                double qty = 0;
                if (editText.getText().toString().trim().length() > 0) {
                    qty = Double.parseDouble(editText.getText().toString().trim());
                }
                MaterialExpandableItem item = (MaterialExpandableItem) getData().get(expandedPosition);
                item.getMaterial().setQuantity(qty);
                if (getData().get(position).getItemType() == 1) {
                    MaterialModel model = (MaterialModel) getData().get(position);
                    model.setQuantity(qty);
                }
            }
            // A rate entry sets the price on both models and colours the icon by whether the rate
            // is above zero.
            if (editText.getId() == R.id.edt_rate) {
                double qty = 0;
                if (editText.getText().toString().trim().length() > 0) {
                    qty = Double.parseDouble(editText.getText().toString().trim());
                }
                MaterialExpandableItem item = (MaterialExpandableItem) getData().get(expandedPosition);
                item.getMaterial().setPrice(qty);

                if (getData().get(position).getItemType() == 1) {
                    MaterialModel model = (MaterialModel) getData().get(position);
                    model.setPrice(qty);
                }
                if (qty > 0) {
                    indicator.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    indicator.setColorFilter(ContextCompat.getColor(context, R.color.group_label_text_color));
                }
            }
        }
    }

    /** The screen's done button: shown once a quantity of the list has been edited. */
    private Button doneButton;

    /**
     * Stores the button that afterTextChanged reveals. With none set, edits only raise the edited
     * flag.
     */
    public void setDoneButton(Button doneButton) {
        this.doneButton = doneButton;
    }
}
