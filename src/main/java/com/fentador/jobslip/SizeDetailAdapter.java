/*
 * Binds one row per size of a color, showing the size name, received over ordered quantity, and an
 * editable piece quantity. designMode is read from a stored preference on each bind, using the
 * settle key when mode is 2 and the received key otherwise. When editable in mode 2, the field is
 * prefilled with the pending amount. A SizeQuantityWatcher writes typed values into the row's
 * SizeModel as sizeQuantity, which is kept apart from the ordered quantity.
 */
package com.fentador.jobslip;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.List;
import java.util.Objects;

public class SizeDetailAdapter extends BaseQuickAdapter<SizeModel, BaseViewHolder> {
    private Context context;
    private double rate = 0;
    boolean editable = false;
    private int mode = 0;

    public void setEditable(boolean editable) {
        this.editable = editable;
        this.notifyDataSetChanged();
    }


    private int designMode = 0;


    public SizeDetailAdapter(Context context, int pos, List<SizeModel> designList,int mode) {
        super(R.layout.raw_receive_design_color_detail, designList);
        this.context = context;
        this.rate = rate;
        this.mode = mode;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, SizeModel sizeModel) {
        // This is read again on every bind, so it follows the current preference.
        designMode = PrefsStore.getInt2(mode == 2 ? "key_settle_design_type" : "key_received_design_type", 1);
        baseViewHolder.addOnClickListener(R.id.ll_color_item);
        baseViewHolder.setText(R.id.txt_piece_name, context.getString(R.string.hdr_pcs));

        // getQuantity is the ordered amount here and getSizeQuantity the entered one. The total
        // label shows only when something was ordered.
        baseViewHolder.setGone(R.id.txt_total_quantity, sizeModel.getQuantity() > 0.0D);
        baseViewHolder
                .setText(R.id.txt_design_no, sizeModel.getSizeName());
        if (sizeModel.getQuantity() > 0.0D)
            baseViewHolder.setText(R.id.txt_total_quantity, AppUtils.formatDecimalTwo(sizeModel.getReceivedQuantity()) + "/" + AppUtils.formatDecimalTwo(sizeModel.getQuantity()));


        TextInputLayout qutInput = baseViewHolder.getView(R.id.input_quantity);
        final EditText qtyEdit = baseViewHolder.getView(R.id.edt_quantity);
        // The plain tag holds the row position for the watcher's check. The keyed tag holds the
        // current watcher so it can be detached on the next bind.
        qtyEdit.setTag(baseViewHolder.getLayoutPosition());
        Object oldWatcher = qtyEdit.getTag(R.id.edt_quantity);
        if (oldWatcher instanceof TextWatcher)
            qtyEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        SizeQuantityWatcher designQuantityWatcher = new SizeQuantityWatcher(baseViewHolder, qtyEdit, baseViewHolder.getLayoutPosition());
        qtyEdit.addTextChangedListener(designQuantityWatcher);
        qtyEdit.setTag(R.id.edt_quantity, designQuantityWatcher);

        // Only mode 2 prefills the pending amount. For example, 8 ordered and 3 received shows 5.
        // Otherwise the stored sizeQuantity is shown, or the field is left empty when it is 0.
        if (editable && designMode == 2) {
            double shortQuantity =sizeModel.getQuantity() -sizeModel.getReceivedQuantity();
            qtyEdit.setText(shortQuantity > 0 ? AppUtils.formatDecimalTwo(shortQuantity) : "");
        } else {
            qtyEdit.setText(sizeModel.getSizeQuantity() > 0.0D ? AppUtils.formatDecimalTwo(sizeModel.getSizeQuantity()) : "");
        }
    }

    /**
     * Each watcher is tied to one row position and writes into that row's sizeQuantity.
     */
    private class SizeQuantityWatcher implements TextWatcher {

        private EditText editText;
        private int position;

        private SizeQuantityWatcher(BaseViewHolder holder, EditText editText, int position) {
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
            // A lone "." becomes "0." so it can be parsed, and the cursor moves to the end.
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Only the watcher bound to the row's current position updates the model
            if ((int) editText.getTag() == position && position <= getData().size() - 1) {
                // The check requires a visible cursor, which this adapter never turns off itself.
                if (editText.getId() == R.id.edt_quantity && editText.isCursorVisible()) {
                    // An empty field stores 0. Otherwise the text is parsed, passed through
                    // formatDecimalTwo and parsed again.
                    double qty = editText.getText().toString().trim().length() > 0 ?
                            Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(editText.getText().toString().trim())))
                            : 0;
                    getData().get(position).setSizeQuantity(qty);
                }
            }

        }
    }


}
