/*
 * Binds each colour row of a material list: the colour and dress type name, a styled quantity
 * line, optional taka detail, action buttons and an editable packed-quantity field. convert runs
 * for each row on every bind. It reads the adapter-wide flags and the two typeface spans built in
 * the constructor, and it writes only to the bound views. Every bind also attaches a fresh
 * PackedQuantityWatcher, which writes what the user types back into getData() at that row's
 * position. The list item, not the view, therefore keeps the typed value when views are recycled.
 */
package com.fentador.adapter;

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
import java.util.Objects;

public class ColorInfoAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {

    /**
     * Label style (regular weight) and value style (medium weight) for the two-part styled texts;
     * both are built once in the constructor and reused by every row.
     */
    private TypefaceSpan regularFontSpan;
    private TypefaceSpan mediumFontSpan;
    private Context context;

    /**
     * When false the delete button never shows; when true it shows unless fromBusinessConnection
     * is set.
     */
    private boolean deletable;
    private boolean additionalDetailEnabled = true;
    /**
     * Package-visible flag, false by default and read on every bind, so a change shows only on
     * rows bound after it; when set, the quantity line shows received/quantity and the
     * packed-quantity input appears.
     */
    boolean packedQtyVisible = false;
    /**
     * Package-visible flag, false by default; when set, both the edit and delete buttons are
     * hidden.
     */
    boolean fromBusinessConnection = false;

    public void setAdditionalDetailEnabled(boolean additionalDetailEnabled) {
        this.additionalDetailEnabled = additionalDetailEnabled;
    }

    public ColorInfoAdapter(Context context, List<ColorExpandableItem> data, boolean deletable) {
        super(R.layout.raw_design_material_color_info, data);
        this.context = context;
        this.deletable = deletable;

        // Both typefaces are loaded from asset paths named by string resources, once per adapter
        // rather than once per row.
        Typeface typefaceReg = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_regular));

        regularFontSpan = new CustomTypefaceSpan("", typefaceReg);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_medium));

        mediumFontSpan = new CustomTypefaceSpan("", typeface);

    }

    @Override
    protected void convert(BaseViewHolder helper, ColorExpandableItem item) {
        // BaseViewHolder.setGone shows the view for true and sets it GONE for false, so these
        // three icons are hidden on every row.
        helper.setGone(R.id.imgAvg, false);
        helper.setGone(R.id.imgTotal, false);
        helper.setGone(R.id.imgExistingInTaka, false);

        Logger.logErrorTrace("isFromBusinessConnection = " + fromBusinessConnection);
        // Delete needs deletable and no business connection; edit needs only no business
        // connection.
        helper.setGone(R.id.btn_delete, deletable && !fromBusinessConnection);
        helper.setGone(R.id.btn_edit, !fromBusinessConnection);


        // The additional-detail link appears only while enabled and when the colour has no
        // dress-type detail id.
        helper.setGone(R.id.txt_additional_detail, additionalDetailEnabled && (StringUtils.isEmpty(item.getColor().getDresstypeDetailId())));

        // Taps on these three views reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.btn_delete);
        helper.addOnClickListener(R.id.btn_edit);
        helper.addOnClickListener(R.id.txt_additional_detail);

        TextInputLayout layout = (TextInputLayout) helper.getView(R.id.input_pckd_qty_inw);
        // Shows the colour name alone, or with the dress type in brackets when one is set, for
        // example Red(Shirt).
        if (StringUtils.isEmpty(item.getColor().getDressTypeName()))
            helper.setText(R.id.txt_color_item, item.getColor().getColorName());
        else
            helper.setText(R.id.txt_color_item, item.getColor().getColorName() + "(" + item.getColor().getDressTypeName() + ")");

        Logger.logErrorTrace("item.getColor().getQuantity() = " + item.getColor().getQuantity());

        // The quantity line shows only for a positive getQuantity(), even in branches whose text
        // uses other quantity fields.
        helper.setGone(R.id.txt_quantity, item.getColor().getQuantity() > 0);
        // There are four text forms. Order rows with no dispatch show the packed quantity. Order
        // rows with dispatch show packed/colour quantity, so packed 4 and colour 10 in m give 4/10
        // m when formatNumber renders them plainly. Non-order rows with packedQtyVisible show
        // received/quantity. All other rows show the colour quantity.
        if (item.getColor().isFromOrder()) {
            if (item.getColor().getDispatchQuantity() <= 0) {
                helper.setText(R.id.txt_quantity,
                        TextUtils.concat(AppUtils.getStyledText(context,
                                context.getResources().getString(R.string.hine_quantity),
                                R.color.colorAccent_opacity_74, regularFontSpan)
                                , AppUtils.getStyledText(context,
                                        AppUtils.formatNumber(item.getColor().getPackedQuantity()) + " " + item.getColor().getUnitName(),
                                        R.color.colorAccent, mediumFontSpan)
                        ));
            } else {
                helper.setText(R.id.txt_quantity,
                        TextUtils.concat(AppUtils.getStyledText(context,
                                context.getResources().getString(R.string.qty) + ": ",
                                R.color.colorAccent_opacity_74, regularFontSpan)
                                , AppUtils.getStyledText(context,
                                        AppUtils.formatNumber(item.getColor().getPackedQuantity()) + "/" + AppUtils.formatNumber(item.getColor().getColorQuantity()) + " " + item.getColor().getUnitName(),
                                        R.color.colorAccent, mediumFontSpan)
                        ));
            }
        } else if (packedQtyVisible) {
            helper.setText(R.id.txt_quantity,
                    TextUtils.concat(AppUtils.getStyledText(context,
                            context.getResources().getString(R.string.hine_quantity),
                            R.color.colorAccent_opacity_74, regularFontSpan)
                            , AppUtils.getStyledText(context,
                                    AppUtils.formatNumber(item.getColor().getReceivedQuantity()) + "/" + AppUtils.formatNumber(item.getColor().getQuantity()) + " " + item.getColor().getUnitName(),
                                    R.color.colorAccent, mediumFontSpan)
                    ));
        } else {
            helper.setText(R.id.txt_quantity,
                    TextUtils.concat(AppUtils.getStyledText(context,
                            context.getResources().getString(R.string.qty) + ": ",
                            R.color.colorAccent_opacity_74, regularFontSpan)
                            , AppUtils.getStyledText(context,
                                    AppUtils.formatNumber(item.getColor().getColorQuantity()) + " " + item.getColor().getUnitName(),
                                    R.color.colorAccent, mediumFontSpan)
                    ));
        }

        Logger.logErrorTrace("getTakaData= " + item.getColor().getTakaData());
        helper.setGone(R.id.txt_taka_detail, !StringUtils.isEmpty(item.getColor().getTakaData()));
        // Taka detail is shown and filled only when the colour carries taka data.
        if (!StringUtils.isEmpty(item.getColor().getTakaData())) {
            helper.setText(R.id.txt_taka_detail,
                    TextUtils.concat(AppUtils.getStyledText(context,
                            context.getResources().getString(R.string.taka_info) + " ",
                            R.color.colorAccent_opacity_74, regularFontSpan)
                            , AppUtils.getStyledText(context,
                                    item.getColor().getTakaData() + " ",
                                    R.color.colorAccent, mediumFontSpan)
                    ));
        }

        // Primary colours are drawn in blue, all others in the accent colour.
        helper.setTextColor(R.id.txt_color_item, item.getColor().isPrimaryColor() ? ContextCompat.getColor(context, R.color.blue_color) : ContextCompat.getColor(context, R.color.colorAccent));

        // The input row and its hint appear only with packedQtyVisible; the edit text inside is
        // filled either way.
        helper.setGone(R.id.input_pckd_qty_inw, packedQtyVisible);
        if (packedQtyVisible)
            layout.setHint(context.getString(R.string.packed_qty_mend));

        Logger.logErrorTrace("Received Qty " + item.getColor().getPackedQuantity());
        // A zero or negative packed quantity leaves the field empty rather than showing 0.
        helper.setText(R.id.edt_pckd_inw, item.getColor().getPackedQuantity() > 0 ? AppUtils.formatNumber(item.getColor().getPackedQuantity()) : "");
        EditText autoEditText = helper.getView(R.id.edt_pckd_inw);
        // Puts the cursor at the end of the trimmed text, so typing continues after the filled
        // number.
        autoEditText.setSelection(Objects.requireNonNull(autoEditText.getText()).toString().trim().length());

        // The tag holds the position this bind belongs to. The watcher compares it with its own
        // position, and the watcher from an earlier bind of this view is removed first.
        helper.setTag(R.id.edt_pckd_inw, Integer.valueOf(helper.getLayoutPosition()));
        Object oldWatcher = autoEditText.getTag(R.id.edt_pckd_inw);
        if (oldWatcher instanceof PackedQuantityWatcher)
            autoEditText.removeTextChangedListener((PackedQuantityWatcher) oldWatcher);
        PackedQuantityWatcher watcher = new PackedQuantityWatcher(autoEditText, helper.getLayoutPosition());
        autoEditText.addTextChangedListener(watcher);
        autoEditText.setTag(R.id.edt_pckd_inw, watcher);
    }

    // Writes the typed packed quantity back into the item at the bound position.
    private class PackedQuantityWatcher implements TextWatcher {
        /**
         * The field and the row position captured at bind time; the position is checked against
         * the view's plain tag before each write.
         */
        private EditText editText;
        private int position;


        private PackedQuantityWatcher(EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone dot becomes 0. with the cursor at its end; that setText runs afterTextChanged
            // again, and the nested call sees 0. and goes on to the write below.
            if (editText != null && Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Writes only when the view still belongs to this watcher's bind (plain tag equals
            // position), the position lies inside the data and the field has focus. A programmatic
            // setText on an unfocused field therefore leaves the item untouched.
            if ((int) Objects.requireNonNull(editText).getTag() == position && position <= getData().size() - 1 && editText.getId() == R.id.edt_pckd_inw && editText.isFocused()) {

                // Empty text counts as 0; "0." parses to 0.0 and "12.5" to 12.5.
                double packedQty = (editText.getText().toString().trim().length() > 0 ) ? Double.parseDouble(editText.getText().toString().trim()) : 0;
                getData().get(position).getColor().setPackedQuantity(packedQty);
            }
        }
    }
}
