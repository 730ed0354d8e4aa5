/*
 * Binds a list of SizeModel rows to editable stock rows, each with a size name, rate and quantity
 * inputs, the current stock, and edit and delete buttons. On each bind, convert tags both inputs
 * with the row's layout position, attaches a new SizeInputWatcher to each input, and then fills
 * the inputs from the model. The watcher writes what the user types back into the same SizeModel
 * in getData(), so the adapter's list holds the edited rate and quantity. Taps on delete and edit
 * are only registered here and reach the adapter's child click listener.
 */
package com.fentador.stock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public final class StockSizeAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {
    /**
     * Built once in the constructor and reused on each bind for the current stock label: regular
     * for the caption, medium for the number.
     */
    private CustomTypefaceSpan regularFont;
    private CustomTypefaceSpan mediumFont;

    public StockSizeAdapter(Context mContext, List<SizeModel> data) {
        super(R.layout.raw_stock_color, data);

        // The font asset path for each typeface comes from a string resource.
        regularFont = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular)));
        mediumFont = new CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium)));
    }

    @Override
    protected void convert(BaseViewHolder helper, SizeModel item) {
        helper.addOnClickListener(R.id.btn_delete);

        // An empty size name falls back to the default design label.
        helper.setText(R.id.txt_color_name, StringUtils.isEmpty(item.getSizeName()) ? mContext.getResources().getString(R.string.default_design) : item.getSizeName());
        EditText edtStockRate = (EditText) helper.getView(R.id.edt_rate);
        TextInputLayout inputRate = (TextInputLayout) helper.getView(R.id.input_rate);
        EditText edtStockQty = (EditText) helper.getView(R.id.edt_qty);
        TextInputLayout inputQuantity = (TextInputLayout) helper.getView(R.id.il_qty);

        // the position tag lets a recycled view's old watchers ignore edits
        helper.setTag(R.id.edt_rate, Integer.valueOf(helper.getLayoutPosition()));
        helper.setTag(R.id.edt_qty, Integer.valueOf(helper.getLayoutPosition()));
        // Each bind adds another watcher without removing earlier ones, so a recycled view keeps
        // watchers for its old positions. Those watchers compare their stored position with the
        // view tag set above and skip writing when the two differ. Watchers are attached before
        // the setText calls below, so filling the fields also runs afterTextChanged with this
        // row's position.
        edtStockQty.addTextChangedListener(new SizeInputWatcher(edtStockQty, inputQuantity, helper.getLayoutPosition()));
        edtStockRate.addTextChangedListener(new SizeInputWatcher(edtStockRate, inputRate, helper.getLayoutPosition()));
        // A rate or quantity of zero or less shows an empty field, and the attached watcher then
        // reads that empty text as 0.0.
        edtStockRate.setText(item.getRate() > 0 ?  AppUtils.formatNumber(item.getRate()): "");
        edtStockQty.setText(item.getQuantity() > 0 ?  AppUtils.formatNumber(item.getQuantity()): "");
        // The caption is drawn in the regular font and content colour, followed by a space and the
        // formatted current stock in the accent colour and medium font.
        helper.setText(R.id.txt_current_stock, TextUtils.concat(AppUtils.getStyledText(mContext, mContext.getResources().getString(R.string.current_stock), R.color.content_text_color, regularFont)
                , AppUtils.getStyledText(mContext, " " + AppUtils.formatNumber(item.getCurrentStockQuantity()), R.color.colorAccent, mediumFont)));
        helper.addOnClickListener(R.id.btn_edit_size);
        // setGone shows the delete button only when the opening stock delete permission is held
        // and sets it to GONE otherwise.
        helper.setGone(R.id.btn_delete, AppUtils.hasPermission("openingstock", "can_delete"));
    }

    /**
     * One watcher exists per input per bind; it tells the rate field from the quantity field by
     * view id.
     */
    private final class SizeInputWatcher implements TextWatcher {

        private final EditText editText;
        private final TextInputLayout inputLayout;
        /**
         * The layout position at bind time, checked against the view's tag before any write into
         * getData().
         */
        private final int position;

        public SizeInputWatcher(EditText edtText, TextInputLayout inputLayout, int position) {
            super();
            this.editText = edtText;
            this.inputLayout = inputLayout;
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
            // trims characters <= ' ' from both ends
            String value = editText.getText().toString();
            // Trim loop: start moves right past characters at or below a space until it meets one
            // that isn't, then end moves left the same way. For example, "  5 " gives start 2 and
            // end 2, so the substring is "5"; an empty or all-blank string leaves start past end
            // and gives an empty substring.
            int end = value.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
                boolean isBlank = value.charAt(!startFound ? start : end) <= ' ';
                if (startFound) {
                    if (!isBlank) {
                        break;
                    } else {
                        end--;
                    }
                } else if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            }
            // Double.parseDouble rejects a lone "." but accepts "0.", so a bare dot is rewritten.
            // setText runs this watcher again for the new text before this call continues.
            if (value.subSequence(start, end + 1).toString().equalsIgnoreCase(".")) {
                editText.setText("0.");
            }
            Integer tagPosition = null;
            Object tag = editText.getTag();
            if (tag instanceof Integer) {
                tagPosition = (Integer) tag;
            }
            int current = position;
            // Writes happen only while the tag still holds this watcher's position and that
            // position lies inside the list, so stale watchers and out-of-range rows change
            // nothing.
            if (tagPosition != null && tagPosition == current && position <= getData().size() - 1) {
                // When isCursorVisible() reports false, typing leaves the model untouched.
                if (editText.getId() == R.id.edt_qty && editText.isCursorVisible()) {
                    Editable qtyEditable = editText.getText();
                    String qtyText = qtyEditable.toString();
                    int qtyEnd = qtyText.length() - 1;
                    int qtyStart = 0;
                    boolean qtyStartFound = false;
                    while (qtyStart <= qtyEnd) {
                        boolean isBlank = qtyText.charAt(!qtyStartFound ? qtyStart : qtyEnd) <= ' ';
                        if (qtyStartFound) {
                            if (!isBlank) {
                                break;
                            } else {
                                qtyEnd--;
                            }
                        } else if (!isBlank) {
                            qtyStartFound = true;
                        } else {
                            qtyStart++;
                        }
                    }
                    // The trimmed text only decides whether the field is empty; the untrimmed text
                    // is what gets parsed, and Double.parseDouble ignores surrounding whitespace.
                    // Blank input stores 0.0.
                    double parseDouble = qtyText.subSequence(qtyStart, qtyEnd + 1).toString().length() > 0 ? Double.parseDouble(editText.getText().toString()) : 0.0;
                    getData().get(position).setQuantity(parseDouble);
                    // Clearing the error after the write removes any message shown earlier on this
                    // input.
                    inputLayout.setErrorEnabled(false);
                    inputLayout.setError(null);
                }
                if (editText.getId() == R.id.edt_rate && editText.isCursorVisible()) {
                    Editable rateEditable = editText.getText();
                    String rateText = rateEditable.toString();
                    int rateEnd = rateText.length() - 1;
                    int rateStart = 0;
                    boolean rateStartFound = false;
                    while (rateStart <= rateEnd) {
                        boolean isBlank = rateText.charAt(!rateStartFound ? rateStart : rateEnd) <= ' ';
                        if (rateStartFound) {
                            if (!isBlank) {
                                break;
                            } else {
                                rateEnd--;
                            }
                        } else if (!isBlank) {
                            rateStartFound = true;
                        } else {
                            rateStart++;
                        }
                    }

                    double parseDouble = rateText.subSequence(rateStart, rateEnd + 1).toString().length() > 0 ? Double.parseDouble(editText.getText().toString()) : 0.0;
                    // The same parsed value goes into rate, sizeRate and price, so all three stay
                    // equal after each edit.
                    getData().get(position).setRate(parseDouble);
                    getData().get(position).setSizeRate(parseDouble);
                    getData().get(position).setPrice(parseDouble);
                    inputLayout.setErrorEnabled(false);
                    inputLayout.setError(null);
                }
            }
        }
    }
}
