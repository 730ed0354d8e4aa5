/*
 * Binds each ColorExpandableItem's color to a row that shows its name, a styled quantity line,
 * optional taka details and an editable quantity field, and writes typed values back into that
 * color. The constructor builds two typeface spans once, regular for labels and medium for values,
 * and every row reuses them through AppUtils.getStyledText. The setters change
 * showAdditionalDetail and receivedMode, which decide what convert shows and how typed input is
 * stored, so they take effect on rows bound after the change. Each bind swaps the field's previous
 * ColorQuantityWatcher for a new one tied to the row's current position.
 */
package com.fentador.purcahseinward;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class ColorInfoAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {

    private Context context;
    /**
     * Created once and shared by every row, so binding never builds typefaces.
     */
    private TypefaceSpan labelSpan, valueSpan;
    /**
     * Additional detail and received mode start on, while showDelete comes only from the
     * constructor.
     */
    private boolean showAdditionalDetail = true, receivedMode = true, showDelete;

    public ColorInfoAdapter(Context context, List<ColorExpandableItem> data, boolean showDelete) {
        super(R.layout.raw_design_material_color_info, data);
        this.context = context;
        this.showDelete = showDelete;
        // Typeface.createFromAsset reads the asset path held in the string resource and throws if
        // that font file is not in the assets.
        Typeface titleTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        labelSpan = new CustomTypefaceSpan("", titleTypeface);
        valueSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
    }

    public void setShowAdditionalDetail(boolean showAdditionalDetail) {
        this.showAdditionalDetail = showAdditionalDetail;
    }

    public void setReceivedMode(boolean receivedMode) {
        this.receivedMode = receivedMode;
    }

    @Override
    protected void convert(BaseViewHolder holder, ColorExpandableItem item) {
        // BaseViewHolder.setGone takes a visibility flag, where true makes the view VISIBLE and
        // false makes it GONE, so these three views stay hidden on every row.
        holder.setGone(R.id.imgAvg, false);
        holder.setGone(R.id.imgTotal, false);
        holder.setGone(R.id.txt_incl_msg, false);
        // The delete button shows only when the adapter was built with showDelete true. Clicks on
        // delete, edit and the detail text go to the adapter's child click listener.
        holder.setGone(R.id.btn_delete, showDelete);
        // The detail link shows only when additional details are enabled and the color has no
        // dress-type detail id.
        holder.setGone(R.id.txt_additional_detail, showAdditionalDetail && StringUtils.isEmpty(item.getColor().getDresstypeDetailId()));
        holder.addOnClickListener(R.id.btn_delete);
        holder.addOnClickListener(R.id.btn_edit);
        holder.addOnClickListener(R.id.txt_additional_detail);
        TextInputLayout input_pckd_qty_inw = holder.getView(R.id.input_pckd_qty_inw);
        // With a dress type the name reads like "Red(Shirt)", and without one it is the color name
        // alone.
        if (!StringUtils.isEmpty(item.getColor().getDressTypeName()))
            holder.setText(2131299626, item.getColor().getColorName() + "(" + item.getColor().getDressTypeName() + ")");
        else
            holder.setText(2131299626, item.getColor().getColorName());
        // A color quantity of zero or less hides the quantity line, although its text is still set
        // below.
        holder.setGone(R.id.txt_quantity, item.getColor().getColorQuantity() > 0);
        // Four cases pick the quantity text. A color from an order with nothing dispatched shows
        // the packed quantity alone. Any other order color shows packed over ordered, e.g. packed
        // 5, quantity 10 and unit "m" give "5/10 m". Colors not from an order show their own
        // quantity, with the label chosen by receivedMode.
        if (item.getColor().isFromOrder() && item.getColor().getDispatchQuantity() <= 0) {
            holder.setText(R.id.txt_quantity, TextUtils.concat(
                    AppUtils.getStyledText(context,
                            context.getResources().getString(R.string.hine_quantity),
                            R.color.colorAccent_opacity_74,
                            labelSpan),
                    AppUtils.getStyledText(context,
                            AppUtils.formatNumber(item.getColor().getPackedQuantity()) + " " + item.getColor().getUnitName(), R.color.colorAccent,
                            valueSpan)));
        } else if (item.getColor().isFromOrder()) {
            holder.setText(R.id.txt_quantity, TextUtils.concat(
                    AppUtils.getStyledText(context,
                            context.getResources().getString(R.string.qty) + ": ",
                            R.color.colorAccent_opacity_74,
                            labelSpan),
                    AppUtils.getStyledText(context,
                            AppUtils.formatNumber(item.getColor().getPackedQuantity()) + "/" + AppUtils.formatNumber(item.getColor().getColorQuantity()) + " " + item.getColor().getUnitName(), R.color.colorAccent,
                            valueSpan)));
        } else if (receivedMode) {
            holder.setText(R.id.txt_quantity, TextUtils.concat(
                    AppUtils.getStyledText(context,
                            context.getResources().getString(R.string.hine_quantity),
                            R.color.colorAccent_opacity_74,
                            labelSpan),
                    AppUtils.getStyledText(context,
                            AppUtils.formatNumber(item.getColor().getColorQuantity()) + " " + item.getColor().getUnitName(), R.color.colorAccent,
                            valueSpan)));
        } else {
            holder.setText(R.id.txt_quantity, TextUtils.concat(
                    AppUtils.getStyledText(context,
                            context.getResources().getString(R.string.qty) + ": ",
                            R.color.colorAccent_opacity_74,
                            labelSpan),
                    AppUtils.getStyledText(context,
                            AppUtils.formatNumber(item.getColor().getColorQuantity()) + " " + item.getColor().getUnitName(), R.color.colorAccent,
                            valueSpan)));
        }
        Logger.log(" taka >>> " + item.getColor().getTakaData());
        // The taka line shows only when the color has taka data, and its text is built only in
        // that case.
        holder.setGone(R.id.txt_taka_data, !StringUtils.isEmpty(item.getColor().getTakaData()));
        if (!StringUtils.isEmpty(item.getColor().getTakaData())) {
            holder.setText(R.id.txt_taka_data, TextUtils.concat(
                    AppUtils.getStyledText(context,
                            context.getResources().getString(R.string.taka_info) + " ",
                            R.color.colorAccent_opacity_74,
                            labelSpan),
                    AppUtils.getStyledText(context,
                            item.getColor().getTakaData() + " ", R.color.colorAccent,
                            valueSpan)));
        }


        // Primary colors get the blue name color and others the accent color. It is set on every
        // bind so a recycled row never keeps the previous item's color.
        holder.setTextColor(2131299626, item.getColor().isPrimaryColor() ? ContextCompat.getColor(context, R.color.blue_color) : ContextCompat.getColor(context, R.color.colorAccent));
        // The input shows only in received mode, but its hint is set for both modes.
        holder.setGone(R.id.input_pckd_qty_inw, receivedMode);
        if (receivedMode) {
            input_pckd_qty_inw.setHint(context.getString(R.string.received_qty_mand));
        } else {
            input_pckd_qty_inw.setHint(context.getString(R.string.packed_qty_mend));
        }

        // A received quantity of zero or less gives an empty field, so the hint shows instead of
        // "0".
        holder.setText(R.id.edt_pckd_inw, item.getColor().getReceivedQuantity() > 0 ?
                AppUtils.formatNumber(item.getColor().getReceivedQuantity()) : "");

        EditText editText = holder.getView(R.id.edt_pckd_inw);
        editText.setSelection(editText.getText().toString().trim().length());
        // The plain tag records the position this view is bound to now. The watcher compares it
        // with its own captured position to ignore edits that arrive after the view was recycled.
        editText.setTag(holder.getLayoutPosition());
        // The keyed tag holds the watcher from the last bind. Removing it keeps an old watcher,
        // tied to another position, from firing next to the new one.
        Object oldWatcher = editText.getTag(R.id.edt_pckd_inw);
        if (oldWatcher instanceof TextWatcher)
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        ColorQuantityWatcher watcher = new ColorInfoAdapter.ColorQuantityWatcher(editText, holder.getLayoutPosition());
        editText.setTag(R.id.edt_pckd_inw, watcher);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Turns each edit of the quantity field into a number and stores it on the color at the
     * position captured when the row was bound.
     */
    private class ColorQuantityWatcher implements TextWatcher {
        private int position;
        private EditText editText;

        ColorQuantityWatcher(EditText editText, int position) {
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
            // A lone "." becomes "0." so that Double.parseDouble gets a number. The setText runs
            // this method again with "0." before this call goes on.
            if (editText != null && editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // Only react when the view is still bound to this position and being edited by the user
            int getTag = (int) editText.getTag();
            // The size check also drops edits when the list has shrunk below the captured position
            // since binding.
            if (getTag == position && position <= getData().size() - 1) {
                switch (editText.getId()) {
                    case R.id.edt_pckd_inw:
                        // Setting text in code during binding also fires watchers. Requiring focus
                        // keeps those calls from writing values back into the data.
                        if (!editText.isFocused())
                            break;
                        // Empty text counts as 0, so clearing the field stores 0.
                        double quantity = editText.getText().toString().trim().length() > 0 ? Double.parseDouble(editText.getText().toString().trim()) : 0;
                        // For colors not from an order in received mode, the typed value also
                        // replaces the color quantity. Order colors keep their ordered quantity.
                        if (!getData().get(position).getColor().isFromOrder()
                                && receivedMode)
                            getData().get(position).getColor().setColorQuantity(quantity);
                        getData().get(position).getColor().setReceivedQuantity(quantity);
                        break;
                }
            }
        }
    }
}
