/*
 * Binds an expandable list of colors with a quantity entry row under the open color. Color rows
 * (type 0, ColorExpandableItem) show a name and a quantity. Unless delete mode is on, a tap opens
 * or closes a color row, and taps keep only one open, tracked by expandedPosition. Quantity rows
 * (type 1, ColorQuantityModel) hold an input whose QuantityTextWatcher parses the typed text. It
 * writes the value into both that row's model and the open color's data, so expandedPosition must
 * point at that color. setUnit stores a unit that every later bind copies into the models.
 */
package com.fentador.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorQuantityModel;
import com.fentador.utils.AppUtils;

import java.util.List;
import java.util.Objects;

public class ColorSelectAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private Context context;
    /**
     * In delete mode each color row shows a delete icon reported as a child click, and tapping the
     * row itself does nothing because no expand listener is attached.
     */
    private boolean showDelete;
    /**
     * Integer.MAX_VALUE marks that no color row is open; otherwise this holds that row's adapter
     * index, which the quantity watcher reads to find the color to update. unitId is applied
     * together with unitName, and only while unitName is non-empty.
     */
    private int expandedPosition = Integer.MAX_VALUE, unitId = 0;
    private String unitName = "";

    public ColorSelectAdapter(Context context, List<MultiItemEntity> data, boolean showDelete) {
        super(data);
        // 0: color row, 1: expanded quantity row
        addItemType(0, R.layout.raw_select_color);
        addItemType(1, R.layout.raw_select_color_expand);
        this.showDelete = showDelete;
        this.context = context;
    }

    /**
     * Lets the caller sync the open row when it expands or collapses rows itself; the value must
     * be the index of a ColorExpandableItem, because the watcher casts the item found there.
     */
    public void setExpandedPosition(int expandedPosition) {
        this.expandedPosition = expandedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 0:
                final ColorExpandableItem colorItem = (ColorExpandableItem) item;
                // A unit stored through setUnit overrides the color's own unit on every bind; with
                // no unit stored, the model keeps its own.
                if (!StringUtils.isEmpty(unitName)) {
                    colorItem.getColor().setUnitName(unitName);
                    colorItem.getColor().setUnitId(unitId);
                }
                AppCompatImageView imgDelete = holder.getView(R.id.img_delete);
                if (showDelete) {
                    imgDelete.setVisibility(View.VISIBLE);
                    holder.addOnClickListener(R.id.img_delete);
                } else {
                    imgDelete.setVisibility(View.GONE);
                }
                holder.setText(R.id.txt_item_value, colorItem.getColor().getDressTypeName());
                holder.setText(R.id.txt_top_count, colorItem.getColor().getColorQuantity() + " " + colorItem.getColor().getUnitName());
                // setGone(id, true) makes the view visible and false makes it GONE, so the count
                // label appears only for quantities above zero.
                if (colorItem.getColor().getColorQuantity() > 0) {
                    holder.setGone(R.id.txt_top_count, true);
                } else {
                    holder.setGone(R.id.txt_top_count, false);
                }
                // The listener is set again on each bind because holders are reused, and it reads
                // the layout position at tap time rather than at bind time.
                if (!showDelete) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int pos = holder.getLayoutPosition();
                            boolean isExpanded = colorItem.isExpanded();
                            if (isExpanded) {
                                collapse(pos);
                                expandedPosition = Integer.MAX_VALUE;
                                notifyItemChanged(expandedPosition);
                                StringUtils.hideKeyboard((Activity) context);
                            } else {
                                // Opening a row first closes the one already open, which keeps at
                                // most one color expanded.
                                if (expandedPosition != Integer.MAX_VALUE) {
                                    collapse(expandedPosition);
                                }
                                // collapsing an earlier item shifts this one up by one
                                if (pos > expandedPosition && expandedPosition != Integer.MAX_VALUE) {
                                    pos--;
                                }
                                // expand inserts the color's child rows right after it, and the
                                // possibly shifted index is recorded as the open row for the
                                // watcher to use.
                                expand(pos);
                                expandedPosition = pos;
                                // Toggles the soft keyboard after expanding, so a hidden keyboard
                                // opens for the quantity field just inserted.
                                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (inputMethodManager != null) {
                                    inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                                }
                            }
                        }
                    });
                }
                break;
            case 1:
                // Unit and clear taps come back to the caller as child clicks, and the clear
                // button is always visible on this row.
                holder.addOnClickListener(R.id.edt_unit);
                holder.addOnClickListener(R.id.txt_clear);
                holder.setGone(R.id.txt_clear, true);
                ColorQuantityModel colorQuantityModel = (ColorQuantityModel) item;
                if (!StringUtils.isEmpty(unitName)) {
                    colorQuantityModel.setUnit(unitName);
                    colorQuantityModel.setUnitID(unitId);
                }
                com.digi.EditText edtUnit = holder.getView(R.id.edt_unit);
                // With both focus flags off, the unit field cannot be typed into, so a tap on it
                // only raises the child click.
                edtUnit.setFocusableInTouchMode(false);
                edtUnit.setFocusable(false);
                holder.addOnClickListener(R.id.edt_unit);
                holder.setGone(2131299861, false);
                holder.setGone(2131296540, false);
                holder.setText(R.id.edt_unit, colorQuantityModel.getUnit());
                com.digi.EditText editText = holder.getView(R.id.edt_qnty);
                // The watcher of an earlier bind of this view comes off before the text is set, so
                // it writes nothing into its own row and watchers don't pile up.
                if (editText.getTag(R.id.edt_qnty) instanceof QuantityTextWatcher)
                    editText.removeTextChangedListener((QuantityTextWatcher) editText.getTag(R.id.edt_qnty));
                // A quantity of zero or less shows an empty field, and a positive value is
                // formatted by AppUtils.formatDecimalTwo.
                holder.setText(R.id.edt_qnty, colorQuantityModel.getColorQuantity() > 0.0 ? AppUtils.formatDecimalTwo(colorQuantityModel.getColorQuantity()) : "");
                // Puts the cursor after the last non-blank character of the shown quantity.
                editText.setSelection(Objects.requireNonNull(editText.getText()).toString().trim().length());
                // The tag holds the latest position, and only the watcher whose position matches it
                // writes data.
                editText.setTag(holder.getLayoutPosition());
                QuantityTextWatcher watcher = new QuantityTextWatcher(editText, holder.getLayoutPosition());
                editText.setTag(R.id.edt_qnty, watcher);
                editText.addTextChangedListener(watcher);
                // Focus is requested on every bind of a quantity row, so the most recently bound
                // row takes it.
                editText.requestFocus();
                break;
        }
    }

    /**
     * Watches one quantity field for the adapter position it was created with, and stays attached
     * to that EditText until the next bind of the view removes it.
     */
    private class QuantityTextWatcher implements TextWatcher {
        private com.digi.EditText editText;
        private int position;

        private QuantityTextWatcher(com.digi.EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A lone "." would make Double.parseDouble throw, so it becomes "0."; the setText call
            // re-enters this method, and that nested pass parses "0." as 0.0 before the outer pass
            // goes on.
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Acts only while the field's plain tag, set at bind, still equals this watcher's
            // position and that position lies inside the data list.
            if ((int) editText.getTag() == position && position <= getData().size() - 1) {
                if (editText.getId() == R.id.edt_qnty) {
                    double qnty = 0;
                    // Empty text counts as 0, so clearing the field sets the quantity to zero.
                    if (editText.getText().toString().trim().length() > 0) {
                        qnty = Double.parseDouble(editText.getText().toString().trim());
                    }
                    // The color is looked up by expandedPosition rather than by this row's own
                    // position, so the value lands on whichever color is open.
                    final ColorExpandableItem colorItem = (ColorExpandableItem) getData().get(expandedPosition);
                    // Only the row at index 1 flags the color with setParent(true), and only when
                    // the value differs; this comparison has to happen before the color's quantity
                    // is overwritten below.
                    if (this.position == 1 && qnty != colorItem.getColor().getColorQuantity()) {
                        colorItem.getColor().setParent(true);
                    }
                    colorItem.getColor().setColorQuantity(qnty);

                    // The quantity row's own model is updated as well, so a later rebind shows the
                    // typed value instead of the old one.
                    if (getData().get(position).getItemType() == 1) {
                        ((ColorQuantityModel) getData().get(position)).setColorQuantity(qnty);
                    }
                }
            }
        }
    }

    /**
     * Stores the unit for later binds without refreshing anything, so rows already on screen keep
     * their old unit until the adapter is notified; an empty name turns the override off.
     */
    public void setUnit(String unitName, int unitId) {
        this.unitName = unitName;
        this.unitId = unitId;
    }
}
