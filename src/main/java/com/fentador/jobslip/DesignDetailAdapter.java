/*
 * Binds one row per design in a job slip: it shows the design and piece names, received over total
 * quantity, an editable design quantity, a design picker and a nested color list. designMode is
 * read from a stored preference on each bind, using the settle key when mode is 2 and the received
 * key otherwise. It chooses the level at which quantities are typed: 0 for the design itself, 1 or
 * 2 for the color and size levels. Typed quantities flow back to each DesignInfoModel through a
 * DesignQuantityWatcher. Each bind also builds a ColorDetailAdapter for the row and passes down
 * the editable flag and mode.
 */
package com.fentador.jobslip;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.List;
import java.util.Objects;

public class DesignDetailAdapter extends BaseQuickAdapter<DesignInfoModel, BaseViewHolder> {

    /**
     * Set to true by any quantity watcher on every text change and never cleared here, so it tells
     * a caller only that some design field changed at least once.
     */
    public boolean textEdited = false;
    private AppCompatActivity activity;
    private int mode;
    /**
     * The row position whose missing design name should be flagged. -1 matches no row.
     */
    private int errorPosition=-1;
    /**
     * Never changed here; it is passed as-is to each nested ColorDetailAdapter.
     */
    private int selectedIndex=-1;


    /**
     * Holds the nested adapter of the row bound most recently, not one per row.
     */
    private ColorDetailAdapter colorAdapter;
    private boolean editable = false;

    public void setEditable(boolean editable) {
        this.editable = editable;
        this.notifyDataSetChanged();
    }



    private int designMode = 0;

    /**
     * Does not redraw the list, so the caller must refresh the rows for the error to appear or
     * clear.
     */
    public void setErrorPosition(int errorPosition) {
        this.errorPosition = errorPosition;
    }


    public DesignDetailAdapter(AppCompatActivity activity, List<DesignInfoModel> list, int mode) {
        super(R.layout.raw_receive_design_detail, list);
        this.activity = activity;
        new CustomTypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.hind_vadodara_medium)));
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DesignInfoModel designInfoModel) {
        // This must come before updateQuantityState, which reads the field to decide visibility
        // and editability.
        designMode = PrefsStore.getInt2(mode == 2 ? "key_settle_design_type" : "key_received_design_type", 1);
        baseViewHolder
                .setText(R.id.txt_design_no, StringUtils.isEmpty(designInfoModel.getDesignName())?designInfoModel.getPieceName() : designInfoModel.getDesignName()+" ("+designInfoModel.getPieceName()+")");
        baseViewHolder
                .setText(R.id.txt_piece_name, activity.getString(R.string.hdr_pcs));
        // updateQuantityState runs before setColorAdapter below, so any refresh it triggers
        // reaches the adapter of the previously bound row.
        updateQuantityState(baseViewHolder);

        baseViewHolder.setGone(R.id.txt_total_quantity, designInfoModel.getTotalQuantity() > 0.0D);
        if (designInfoModel.getTotalQuantity() > 0.0D)
            baseViewHolder.setText(R.id.txt_total_quantity, AppUtils.formatDecimalTwo(designInfoModel.getReceivedQuantity()) + "/" + AppUtils.formatDecimalTwo(designInfoModel.getTotalQuantity()));
        TextInputLayout qutInput = baseViewHolder.getView(R.id.input_quantity);
        final com.digi.EditText qtyEdit = baseViewHolder.getView(R.id.edt_quantity);
        // The plain tag holds the row position that the watcher checks, and the keyed tag holds
        // the current watcher so a rebind can detach it.
        qtyEdit.setTag(baseViewHolder.getLayoutPosition());
        Object previousWatcher = qtyEdit.getTag(R.id.edt_quantity);
        if (previousWatcher instanceof DesignQuantityWatcher)
            qtyEdit.removeTextChangedListener((DesignQuantityWatcher) previousWatcher);
        DesignQuantityWatcher designQuantityWatcher = new DesignQuantityWatcher(baseViewHolder, qtyEdit, baseViewHolder.getLayoutPosition());
        qtyEdit.addTextChangedListener(designQuantityWatcher);
        qtyEdit.setTag(R.id.edt_quantity, designQuantityWatcher);


        // In design-level editing the field is prefilled with total minus received, and the model
        // is set to match. For example, 10 total and 4 received gives 6. When nothing is pending
        // the field stays empty and the model takes 0. This is done only while the model holds no
        // quantity, so a quantity typed in is shown again when the row is bound again.
        if (editable && designMode == 0 && designInfoModel.getQuantity() <= 0.0D) {
            double pendingQty = designInfoModel.getTotalQuantity() - designInfoModel.getReceivedQuantity();
            qtyEdit.setText(pendingQty > 0 ? AppUtils.formatDecimalTwo(pendingQty) : "");
            // The model is set here directly because the watcher writes only while the field has
            // focus, which a programmatic setText does not give it.
            designInfoModel.setQuantity(Math.max(pendingQty, 0));
        } else {
            qtyEdit.setText(designInfoModel.getQuantity() > 0.0D ? AppUtils.formatDecimalTwo(designInfoModel.getQuantity()) : "");
        }
        RecyclerView rvColorList = baseViewHolder.getView(R.id.rv_color_list);
        rvColorList.setLayoutManager(new LinearLayoutManager(activity));
        // A new color adapter is created on every bind over this design's color list.
        ColorDetailAdapter adapter = new ColorDetailAdapter(activity, selectedIndex, designInfoModel.getColorList(),mode);
        adapter.setEditable(editable);
        rvColorList.setAdapter(adapter);
        setColorAdapter(adapter);
        // The design-name input is visible only while the design has no name, and it then acts as
        // the picker.
        baseViewHolder.setGone(R.id.input_design_name, StringUtils.isEmpty(designInfoModel.getDesignName()));
        TextInputLayout designInput=baseViewHolder.getView(R.id.input_design_name);
        EditText edtSelectDesign=baseViewHolder.getView(R.id.edt_select_design);

        // Not focusable, so a tap does not open the keyboard and reaches the child click listener
        // registered next.
        edtSelectDesign.setFocusable(false);
        edtSelectDesign.setFocusableInTouchMode(false);
        baseViewHolder.addOnClickListener(R.id.edt_select_design);
        // The error shows only on errorPosition, and only while that row still lacks a design
        // name. Every other row has its error cleared, since recycled views can carry an old
        // error.
        if(errorPosition==baseViewHolder.getLayoutPosition()){
            if(StringUtils.isEmpty(designInfoModel.getDesignName())){
                designInput.setError(activity.getResources().getString(R.string.error_add_design));
                designInput.setErrorEnabled(true);
            }
            else {
                designInput.setError(null);
                designInput.setErrorEnabled(false);
            }
        }
        else {
            designInput.setError(null);
            designInput.setErrorEnabled(false);
        }
    }

    /**
     * Sets visibility and editability from designMode. Mode 0 hides the color list and makes the
     * design field editable. Modes 1 and 2 show the color list and dim the field with its cursor
     * off, so its watcher ignores it. Any other value only logs.
     */
    private void updateQuantityState(BaseViewHolder holder) {
        EditText edtQuantity = holder.getView(R.id.edt_quantity);
        TextView txtQuantity = holder.getView(R.id.txt_piece_name);
        LinearLayout layQuantity = holder.getView(R.id.lay_quantity);
        ColorDetailAdapter colorAdapter = getColorAdapter();
        switch (designMode) {
            case 0:
                holder.setGone(R.id.rv_color_list, false);
                edtQuantity.setFocusableInTouchMode(true);
                edtQuantity.setCursorVisible(true);
                edtQuantity.setAlpha(1f);
                layQuantity.setAlpha(1f);
                txtQuantity.setAlpha(1f);

                break;
            case 1:
                holder.setGone(R.id.rv_color_list, true);
                edtQuantity.setFocusableInTouchMode(false);
                edtQuantity.setCursorVisible(false);
                edtQuantity.setAlpha(.54f);
                layQuantity.setAlpha(.54f);
                txtQuantity.setAlpha(.54f);
                // Refreshes the stored color adapter so its rows rebind with the current
                // designMode.
                if (colorAdapter != null)
                    colorAdapter.notifyDataSetChanged();

                break;
            case 2:
                holder.setGone(R.id.rv_color_list, true);
                edtQuantity.setFocusableInTouchMode(false);
                edtQuantity.setCursorVisible(false);
                edtQuantity.setAlpha(.54f);
                txtQuantity.setAlpha(.54f);
                layQuantity.setAlpha(.54f);
                if (colorAdapter != null)
                    colorAdapter.notifyDataSetChanged();

                break;
            default:
                Logger.logErrorTrace("Do nothing");
        }
    }

    private ColorDetailAdapter getColorAdapter() {
        return colorAdapter;
    }

    /**
     * Stores the adapter and redraws it immediately.
     */
    private void setColorAdapter(ColorDetailAdapter adapter) {
        this.colorAdapter = adapter;
        this.colorAdapter.notifyDataSetChanged();
    }

    private class DesignQuantityWatcher implements TextWatcher {

        private com.digi.EditText editText;
        private int position;

        private DesignQuantityWatcher(BaseViewHolder holder, com.digi.EditText editText, int position) {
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
            // Set before any check, so text changes from a program or in a stale row also count.
            textEdited = true;
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().length());
            }
            // Only the watcher bound to the row's current position updates the model
            if ((int) editText.getTag() == position && position <= getData().size() - 1) {
                // Writes only while the field is editable (cursor visible) and focused, so only
                // text the user types reaches the model.
                if (editText.getId() == R.id.edt_quantity && editText.isCursorVisible() && editText.isFocused()) {
                    // An empty field stores 0. Unlike the color and size watchers, the text is
                    // parsed without going through formatDecimalTwo.
                    getData().get(position).setQuantity(editText.getText().toString().trim().length() > 0 ? Double.parseDouble(editText.getText().toString().trim()) : 0);
                }
            }

        }
    }

}
