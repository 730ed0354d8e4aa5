/*
 * Binds one row per color of a design: it shows the color name, any dress type, and received over
 * ordered quantity, plus an editable piece quantity and a nested size list. Each bind reads
 * designMode from a stored preference, using the settle key when mode is 2 and the received key
 * otherwise. That value decides whether the quantity is typed at this color level (mode 1) or at
 * the size level below it (mode 2). Text typed into a row goes through a ColorQuantityWatcher,
 * which writes it back to that row's ColorExpandableItem. Each bind also creates a fresh
 * SizeDetailAdapter for the row's size list and passes it the same editable flag and mode.
 */
package com.fentador.jobslip;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.List;
import java.util.Objects;

class ColorDetailAdapter extends BaseQuickAdapter<ColorExpandableItem, BaseViewHolder> {
    private Context context;
    private double rate = 0;
    boolean editable = false;
    private int mode = 0;

    /**
     * Never read here; it is handed unchanged to each nested SizeDetailAdapter.
     */
    private int selectedIndex = -1;

    /**
     * Redraws every row so that the prefill rule in convert and each nested size adapter pick up
     * the new flag.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        this.notifyDataSetChanged();
    }


    private int designMode = 0;

    public ColorDetailAdapter(Context context, int selectedIndex, List<ColorExpandableItem> colorExpandableItemList, int mode) {
        super(R.layout.raw_receive_design_color_detail, colorExpandableItemList);
        this.context = context;
        this.rate = rate;
        this.selectedIndex = selectedIndex;
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ColorExpandableItem colorModel) {
        baseViewHolder.addOnClickListener(R.id.ll_color_item);

        baseViewHolder.setText(R.id.txt_piece_name, context.getString(R.string.hdr_pcs));
        baseViewHolder.setGone(R.id.txt_total_quantity, colorModel.getColor().getColorQuantity() > 0.0D);
        // This is read again on every bind, so a changed preference takes effect on the next
        // refresh without rebuilding the adapter.
        designMode = PrefsStore.getInt2(mode == 2 ? "key_settle_design_type" : "key_received_design_type", 1);
        if (!StringUtils.isEmpty(colorModel.getColor().getDressTypeName()))
            baseViewHolder.setText(R.id.txt_design_no, colorModel.getColor().getColorName() + "(" + colorModel.getColor().getDressTypeName() + ")");
        else
            baseViewHolder.setText(R.id.txt_design_no, colorModel.getColor().getColorName());
        if (colorModel.getColor().getColorQuantity() > 0.0D)
            baseViewHolder.setText(R.id.txt_total_quantity, AppUtils.formatDecimalTwo(colorModel.getColor().getReceivedQuantity()) + "/" + AppUtils.formatDecimalTwo(colorModel.getColor().getColorQuantity()));


        TextInputLayout qutInput = baseViewHolder.getView(R.id.input_quantity);
        final EditText qtyEdit = baseViewHolder.getView(R.id.edt_quantity);
        // The plain tag holds the row's current position, and each watcher compares it with the
        // position it was created for.
        qtyEdit.setTag(baseViewHolder.getLayoutPosition());
        // The keyed tag holds the watcher attached on the previous bind. It is removed here so
        // that a recycled field does not build up watchers that would write into rows it no longer
        // shows.
        Object oldWatcher = qtyEdit.getTag(R.id.edt_quantity);
        if (oldWatcher instanceof TextWatcher)
            qtyEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        ColorQuantityWatcher colorQtyWatcher = new ColorQuantityWatcher(baseViewHolder, qtyEdit, baseViewHolder.getLayoutPosition());
        qtyEdit.addTextChangedListener(colorQtyWatcher);
        qtyEdit.setTag(R.id.edt_quantity, colorQtyWatcher);
        // When editable and quantities are typed per color, the field is prefilled with the
        // pending amount. For example, 12 ordered and 5 received shows 7, and nothing pending
        // leaves the field empty. The watcher above runs on this setText and stores the value
        // whenever the field's cursor is visible.
        if (editable && designMode == 1) {
            double pendingQty = colorModel.getColor().getColorQuantity() - colorModel.getColor().getReceivedQuantity();
            qtyEdit.setText(pendingQty > 0 ? AppUtils.formatDecimalTwo(pendingQty) : "");
        } else {
            qtyEdit.setText(colorModel.getColor().getQuantity() > 0.0D ? AppUtils.formatDecimalTwo(colorModel.getColor().getQuantity()) : "");
        }
        TextView txtQuantity = baseViewHolder.getView(R.id.txt_piece_name);
        // Mode 1 hides the size list and makes this field editable. Mode 2 shows the size list and
        // dims the field, turning its cursor off so the watcher ignores it.
        switch (designMode) {
            case 1:
                baseViewHolder.setGone(R.id.rv_color_size_list, false);
                qtyEdit.setFocusableInTouchMode(true);
                qtyEdit.setCursorVisible(true);
                qtyEdit.setAlpha(1f);
                txtQuantity.setAlpha(1f);
                baseViewHolder.getView(R.id.lay_quantity).setAlpha(1f);

                break;
            case 2:
                baseViewHolder.setGone(R.id.rv_color_size_list, true);
                qtyEdit.setFocusableInTouchMode(false);
                qtyEdit.setCursorVisible(false);
                qtyEdit.setAlpha(.54f);
                txtQuantity.setAlpha(.54f);
                baseViewHolder.getView(R.id.lay_quantity).setAlpha(.54f);

                break;
            default:
                Logger.logErrorTrace("Do nothing");
        }
        RecyclerView rvColorList = baseViewHolder.getView(R.id.rv_color_size_list);
        rvColorList.setLayoutManager(new LinearLayoutManager(context));
        // A new nested adapter is built on every bind, so the size rows always reflect the current
        // size list and editable flag.
        SizeDetailAdapter adapter = new SizeDetailAdapter(context, selectedIndex, colorModel.getColor().getSizeWiseList(), mode);
        adapter.setEditable(editable);
        rvColorList.setAdapter(adapter);

    }

    /**
     * Each watcher is tied to one row position and writes the parsed quantity into that row's
     * color model.
     */
    private class ColorQuantityWatcher implements TextWatcher {

        private EditText editText;
        private int position;

        private ColorQuantityWatcher(BaseViewHolder holder, EditText editText, int position) {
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
            // A lone "." is replaced with "0.", which runs this watcher again with text that
            // parses, and the cursor moves to the end.
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Only the watcher bound to the row's current position updates the model
            if ((int) editText.getTag() == position && position <= getData().size() - 1) {
                // Cursor visibility doubles as the editable check: it is off in mode 2, so text in
                // a dimmed field never reaches the model.
                if (editText.getId() == R.id.edt_quantity && editText.isCursorVisible()) {
                    // An empty field stores 0. Any other text is parsed, passed through
                    // AppUtils.formatDecimalTwo and parsed again before it is stored.
                    double qty = editText.getText().toString().trim().length() > 0 ?
                            Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(editText.getText().toString().trim())))
                            : 0;

                    getData().get(position).getColor().setQuantity(qty);
                }
            }

        }
    }

}
