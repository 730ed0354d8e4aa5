/*
 * Binds each color entry of a stock list to a row that shows either editable quantity and rate
 * fields or, when the color already has sizes, a nested list of those sizes built by
 * StockSizeAdapter. Values typed into the quantity and rate fields pass through
 * QuantityRateWatcher back into the bound ColorExpandableItem. When the adapter is editable, they
 * also reach the first entry of that color's size list, and the first positive value creates a
 * default size list. Row buttons are registered as child clicks for the host, and delete clicks in
 * a nested size list are forwarded to the listener given by setDeleteListener.
 */
package com.fentador.stock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.OnItemActionListener;
import com.fentador.R;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.ArrayList;

public final class ColorStockAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {

    private final Context context;
    /**
     * Typeface spans are built once from the app's font assets and reused for every row's current
     * stock text: the regular one for the label, the medium one for the figure.
     */
    private CustomTypefaceSpan regularText;
    private CustomTypefaceSpan mediumText;
    /**
     * When false, typed quantity and rate still update the color itself, but applyChange leaves
     * its size list untouched; the flag also sets the add-size button's visibility.
     */
    private boolean editable = false;
    /**
     * Receives onDeleteSizeClick(colorPosition, sizePosition) from nested size lists; set it
     * through setDeleteListener before those lists can be clicked.
     */
    private OnItemActionListener deleteListener;

    public ColorStockAdapter(Context mContext, ArrayList<ColorExpandableItem> data, boolean editable) {
        super(R.layout.raw_stock_color, data);
        this.context = mContext;
        regularText = new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(), context
                        .getString(R.string.hind_vadodara_regular)));
        mediumText = new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(),context
                        .getString(R.string.hind_vadodara_medium)));
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorExpandableItem colorExpandableItem) {
        // A color without a name is listed under the default design label.
        if (StringUtils.isEmpty(colorExpandableItem.getColor().getColorName()))
            helper.setText(R.id.txt_color_name, mContext.getString(R.string.default_design));
        else
            helper.setText(R.id.txt_color_name, colorExpandableItem.getColor().getColorName());

        EditText edtRate = helper.getView(R.id.edt_rate);
        TextInputLayout inputRate = helper.getView(R.id.input_rate);

        EditText edtQuantity = helper.getView(R.id.edt_qty);
        TextInputLayout inputQuantity = helper.getView(R.id.il_qty);
        // the adapter position is kept as tag so the watcher can tell recycled views apart
        helper.setTag(R.id.edt_rate, helper.getLayoutPosition());
        helper.setTag(R.id.edt_qty, helper.getLayoutPosition());

        // Values of zero or below leave the field empty instead of showing a number.
        edtRate.setText(colorExpandableItem.getColor().getPrice() > 0 ? AppUtils.formatDecimalTwo(colorExpandableItem.getColor().getPrice()) : "");
        edtQuantity.setText(colorExpandableItem.getColor().getColorQuantity() > 0 ? AppUtils.formatDecimalTwo(colorExpandableItem.getColor().getColorQuantity()) : "");

        // The current stock line joins a regular-weight label with the stock figure, which is
        // drawn in the accent color at medium weight.
        helper.setText(R.id.txt_current_stock, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.current_stock), R.color.content_text_color, regularText),
                AppUtils.buildColoredSpan(mContext, " " + AppUtils.formatDecimalTwo(colorExpandableItem.getColor().getCurrentStockQuantity()), R.color.colorAccent, mediumText)));

        // These ids are reported to the host's OnItemChildClickListener together with this row's
        // position.
        helper.addOnClickListener(R.id.btn_edit_size);
        // The delete button's visibility follows the user's can_delete right on packaging.
        helper.setGone(R.id.btn_delete, AppUtils.hasUserRight("packaging", "can_delete"));
        helper.addOnClickListener(R.id.btn_add_size_color);
        helper.setGone(R.id.btn_add_size_color, editable);
        helper.addOnClickListener(R.id.btn_delete);
        helper.addOnClickListener(R.id.img_copy_color);

        RecyclerView recyclerView = helper.getView(R.id.recyclerview_size);
        // A color with no sizes is edited directly through the quantity and rate fields; a color
        // with sizes hides those fields and lists its sizes instead.
        if (colorExpandableItem.getColor().getSizeList() == null || colorExpandableItem.getColor().getSizeList().isEmpty()) {

            // Each watcher keeps the row position it was created for and compares it with the
            // field's tag before writing, so a watcher left on a recycled view does not write into
            // another row's item.
            edtQuantity.addTextChangedListener(new QuantityRateWatcher(edtQuantity, inputQuantity, helper.getLayoutPosition()));
            edtRate.addTextChangedListener(new QuantityRateWatcher(edtRate, inputRate, helper.getLayoutPosition()));

            edtQuantity.setVisibility(View.VISIBLE);
            edtRate.setVisibility(View.VISIBLE);
            inputQuantity.setVisibility(View.VISIBLE);
            inputRate.setVisibility(View.VISIBLE);
            helper.setGone(R.id.txt_current_stock, true);

            recyclerView.setVisibility(View.GONE);
        } else {

            edtQuantity.setVisibility(View.GONE);
            edtRate.setVisibility(View.GONE);

            inputQuantity.setVisibility(View.GONE);
            inputRate.setVisibility(View.GONE);

            // The nested list gets a fresh layout manager and adapter on every bind, fed with this
            // color's size list.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // Compared with the no-size branch, txt_current_stock gets the opposite setting, and
            // btn_delete is set with false whatever the user right; img_copy_color depends on the
            // color having more than one size.
            helper.setGone(R.id.btn_delete, false);
            helper.setGone(R.id.txt_current_stock, false);
            helper.setGone(R.id.img_copy_color, colorExpandableItem.getColor().getSizeList().size() > 1);

            // Nested scrolling is turned off so the inner list moves with the outer one instead of
            // scrolling by itself.
            recyclerView.setNestedScrollingEnabled(false);

            BaseQuickAdapter<SizeModel, BaseViewHolder> sizeAdapter = new StockSizeAdapter(mContext, colorExpandableItem.getColor().getSizeList());
            recyclerView.setAdapter(sizeAdapter);

            // This always gives VISIBLE, since this branch is only reached with a non-empty size
            // list.
            recyclerView.setVisibility(colorExpandableItem.getColor().getSizeList().size() > 0 ? View.VISIBLE : View.GONE);

            sizeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the nested delete button is forwarded; other child clicks in a size row
                    // are ignored.
                    if (view.getId() != R.id.btn_delete) {
                        return;
                    }
                    // helper.getLayoutPosition() is read at click time, so it gives the color
                    // row's position when clicked rather than when bound.
                    getDeleteListener().onDeleteSizeClick(helper.getLayoutPosition(), position);
                }
            });
        }
    }

    public OnItemActionListener getDeleteListener() {
        return deleteListener;
    }

    public void setDeleteListener(OnItemActionListener onItemDeleteClickListener) {
        this.deleteListener = onItemDeleteClickListener;
    }

    /**
     * Writes a typed quantity or rate back into the item at index; one instance is attached to
     * each field on each bind.
     */
    private final class QuantityRateWatcher implements TextWatcher {

        @NonNull
        private final EditText editText;

        @NonNull
        private final TextInputLayout inputLayout;

        private final int index;

        public QuantityRateWatcher(@NonNull final EditText editText,
                                   @NonNull final TextInputLayout inputLayout,
                                   final int index) {
            this.editText = editText;
            this.inputLayout = inputLayout;
            this.index = index;
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // A lone dot becomes 0. so that parsing yields 0.0; the setText call fires this
            // watcher again with 0. before the code below runs.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
            }

            final Object tag = editText.getTag();
            // Returns without writing when the tag is missing, belongs to another position, or
            // index is past the end of the data, for example after rows were removed.
            final Integer tagIndex = tag instanceof Integer ? (Integer) tag : null;
            if (tagIndex == null || tagIndex != this.index || this.index > getData().size() - 1) {
                return;
            }

            // Writes happen only while the field's cursor is visible. Example: typing 12.5 in row
            // 3 sets quantity and colorQuantity of item 3 to 12.5 and clears the field's error; an
            // empty field writes 0.0.
            if (editText.getId() == R.id.edt_qty && editText.isCursorVisible()) {
                double quantity = editText.getText().toString().trim().length() > 0 ? Double.parseDouble(editText.getText().toString().trim()) : 0.0;
                applyChange(true, quantity, false, 0.0);
                getData().get(this.index).getColor().setQuantity(quantity);
                getData().get(this.index).getColor().setColorQuantity(quantity);
                inputLayout.setErrorEnabled(false);
                inputLayout.setError(null);
            }

            // The rate field takes the same path: the price is stored on the color and passed to
            // applyChange as the rate.
            if (editText.getId() == R.id.edt_rate && editText.isCursorVisible()) {
                double price = editText.getText().toString().trim().length() > 0 ? Double.parseDouble(editText.getText().toString().trim()) : 0.0;
                applyChange(false, 0.0, true, price);
                getData().get(this.index).getColor().setPrice(price);
                inputLayout.setErrorEnabled(false);
                inputLayout.setError(null);
            }
        }

        private void applyChange(final boolean applyQuantity, final double quantity,
                                 final boolean applyRate, final double price) {
            // index is -1 when the holder had no layout position; the bounds check repeats the
            // caller's.
            if (!editable || index == -1 || index > getData().size() - 1) {
                return;
            }

            // Only positive quantities reach the size list. With an empty list, a default size
            // list is created, and its first entry takes the quantity, the color id and size id
            // "0"; otherwise only the first entry's quantity changes. Example: typing 5 on a color
            // with no sizes leaves a list whose first entry has quantity 5.
            if (applyQuantity && quantity > 0
                    && getData().get(index).getColor().getSizeList().isEmpty()) {
                final ArrayList<SizeModel> sizeList = JobSlipPreviewKt.defaultSizeList();
                sizeList.get(0).setQuantity(quantity);
                sizeList.get(0).setColorId(getData().get(index).getColor().getColorId());
                sizeList.get(0).setSizeId("0");
                getData().get(this.index).getColor().setSizeList(sizeList);
            } else if (applyQuantity && quantity > 0
                    && !getData().get(index).getColor().getSizeList().isEmpty()) {
                getData().get(index).getColor().getSizeList().get(0).setQuantity(quantity);
            }

            // Rate follows the same pattern and writes the price to both rate and sizeRate of the
            // first entry; if a quantity typed earlier already created the list, this takes the
            // second branch.
            if (applyRate && price > 0
                    && getData().get(index).getColor().getSizeList().isEmpty()) {
                final ArrayList<SizeModel> sizeList = JobSlipPreviewKt.defaultSizeList();
                sizeList.get(0).setSizeRate(price);
                sizeList.get(0).setColorId(getData().get(index).getColor().getColorId());
                sizeList.get(0).setRate(price);
                sizeList.get(0).setSizeId("0");
                getData().get(this.index).getColor().setSizeList(sizeList);
            } else if (applyRate && price > 0
                    && !getData().get(index).getColor().getSizeList().isEmpty()) {
                getData().get(index).getColor().getSizeList().get(0).setRate(price);
                getData().get(index).getColor().getSizeList().get(0).setSizeRate(price);
            }
        }

        /**
         * Only afterTextChanged is needed; the other two callbacks are left empty.
         */
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start,
                                      final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int start,
                                  final int before, final int count) {

        }
    }
}
