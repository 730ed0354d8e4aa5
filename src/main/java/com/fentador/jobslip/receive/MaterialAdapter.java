package com.fentador.jobslip.receive;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;

import androidx.appcompat.app.e_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.fragment.app.p;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.MaterialInfoModel;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds material rows, each with a nested ColorAdapter. Acts as the save listener for the taka
 * dialog opened from a color row; the row and color are remembered in selectedPosition and
 * selectedColorIndex.
 */
public class MaterialAdapter extends c_2<MaterialInfoModel, d_2> implements AddTakaDialogFragment.TakaSaveListener {

    public boolean changed;
    public boolean expandColors = false;
    boolean readOnly;
    TypefaceSpan regularSpan, mediumSpan;
    private e_2 activity;
    /**
     * -1 means no selection. onSave relies on both indexes having been set by a btn_add_taka click
     * before the dialog saves.
     */
    private int selectedPosition = -1;
    private int selectedColorIndex = -1;
    /**
     * Never reassigned in this class, so every ColorAdapter receives -1.
     */
    private int colorPosition = -1;
    private AddTakaDialogFragment takaDialog;

    public MaterialAdapter(e_2 context, List<MaterialInfoModel> data) {

        super(R.layout.raw_receive_material_detail, data);

        this.changed = false;

        this.activity = context;

        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.hind_vadodara_regular)));
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.hind_vadodara_medium)));
    }

    public void setExpandColors(boolean expand) {
        expandColors = expand;
        // Called after the flag changes, because binding reads expandColors for each row and
        // passes it to every nested adapter.
        d();
    }

    public void setReadOnly(boolean readOnly) {
        // There is no d() call here, so rows already bound keep the old readOnly state until they
        // are bound again.
        this.readOnly = readOnly;
    }

    void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void a(d_2 holder, MaterialInfoModel materialItem) {

        holder.c(R.id.btn_add_taka);
        holder.c(R.id.btn_edit);
        holder.c(R.id.btn_edit, !readOnly);
        holder.c(R.id.btn_total_edit, false);
        holder.a(R.id.txt_name, materialItem.getMaterialName());
        holder.a(R.id.txt_color_units, materialItem.getColorUnit());

        holder.c(R.id.txt_taka_content, !StringUtils.isNullOrEmpty(materialItem.getTakaData()));
        holder.a(R.id.txt_taka_content,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(activity,
                                activity.getResources().getString(R.string.taka_info) + " ",
                                R.color.colorAccent_opacity_74, regularSpan),
                        AppUtils.buildColoredSpan(activity,
                                materialItem.getTakaData(), R.color.colorAccent, mediumSpan))
        );

        // The left side is the formatted unused quantity and the right side is getColorTotal's
        // string as-is, e.g. "4.00/10".
        holder.a(R.id.txt_total_quantity, AppUtils.formatDecimalTwo(materialItem.getUnusedMaterialQuantity()) + "/" + materialItem.getColorTotal());

        TextInputLayout inputLayout;
        inputLayout = (TextInputLayout) holder.d(R.id.input_quantity);

        EditText editText = (EditText) holder.d(R.id.edt_quantity);

        if (materialItem.getQuantity() > 0) {
            editText.setText(AppUtils.formatDecimalTwo(materialItem.getQuantity()));
        }

        // The tag and watcher are set after the first setText, so that pre-fill does not reach
        // this watcher. The setText in the branch below does.
        editText.setTag(holder.i());
        editText.addTextChangedListener(new MaterialQuantityWatcher(holder, editText, holder.i()));

        RecyclerView colorRecycler = (RecyclerView) holder.d(R.id.recycler_material_colors);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
        ColorAdapter colorAdapter = new ColorAdapter(this.activity, colorPosition, materialItem.getColorList());
        colorAdapter.setExpandColors(expandColors);
        colorRecycler.setAdapter(colorAdapter);

        // In expand mode with no colors, the field is pre-filled with total minus unused. For
        // example, "10" and 4 give 6; zero or less leaves it empty. getColorTotal must parse as a
        // double.
        if (expandColors && materialItem.getColorList().size() == 0) {

            Logger.logErrorTrace("item.getColorList().size() " + materialItem.getColorList().size());
            double quant = Double.parseDouble(materialItem.getColorTotal()) - materialItem.getUnusedMaterialQuantity();
            editText.setText(quant > 0 ? AppUtils.formatDecimalTwo(quant) : "");
        } else {
            editText.setText(materialItem.getQuantity() > 0 ? AppUtils.formatDecimalTwo(materialItem.getQuantity()) : "");
        }

        i_2 fm = activity != null ? activity.z() : null;

        colorAdapter.a((c_2.f_2) (adapter, view, position) -> {

                switch (view.getId()) {

                    case R.id.btn_add_taka:

                        // Both indexes are stored before the dialog is shown, because onSave reads
                        // them later.
                        selectedPosition = holder.i();
                        StringUtils.hideKeyboard(activity);

                        ArrayList<ColorExpandableItem> colorList = f().get(selectedPosition).getColorList();

                        Logger.logErrorTrace("position " + position + " index " + selectedPosition);

                        selectedColorIndex = position;

                        p ft = activity.z().a();
                        // This looks up a fragment under the same "dialog" tag that the new dialog
                        // is shown with below.
                        Fragment prev = activity.z().a("dialog");

                        if (prev != null) {
                            ft.c(prev);
                        }

                        ft.a((String) null);

                        // The dialog starts from the chosen color's current taka string and unit
                        // name.
                        takaDialog = AddTakaDialogFragment.newInstance(
                                colorList.get(position).getColor().getTaka(),
                                colorList.get(position).getColor().getUnitName());

                        takaDialog.setSaveListener(MaterialAdapter.this);

                        takaDialog.a(fm, "dialog");

                        break;
                }
        });
    }

    @Override
    public void onSave(String takaString, double totalQuantity) {

        // A null or empty taka string discards the save. Otherwise the stored indexes must still
        // point at existing entries.
        if (!StringUtils.isNullOrEmpty(takaString)) {

            ColorExpandableItem colorEntity = f().get(selectedPosition).getColorList().get(selectedColorIndex);
            int listPos = selectedColorIndex;

            colorEntity.getColor().setTaka(takaString);
            // Display data is derived from the taka string and the unit. The stored quantity is
            // the dialog's total, not recomputed here.
            colorEntity.getColor().setTakaData(AppUtils.formatMeterList(takaString, colorEntity.getColor().getUnitName()));
            colorEntity.getColor().setQuantity(totalQuantity);

            Logger.logErrorTrace("listPos " + listPos + " index " + selectedPosition);

            f().get(selectedPosition).getColorList().set(listPos, colorEntity);

            // Only the selected material row is passed to e().
            e(selectedPosition);
        }
    }

    private class MaterialQuantityWatcher implements TextWatcher {

        private int position;
        private EditText editText;

        private MaterialQuantityWatcher(d_2 holder, EditText view, int position) {
            editText = view;
            this.position = position;
        }

        public void afterTextChanged(Editable editable) {

            // Set on every text change, including the pre-fill during binding, before the position
            // gate is checked.
            changed = true;

            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0."); // ... just replace the "." with "0."
            }

            // if edit text is focused then update
            if (((Integer) editText.getTag()).intValue() == position && position <= f().size() - 1 && editText.getId() == R.id.edt_quantity && editText.isCursorVisible()) {

                // Empty text stores 0. Unlike the other watchers, the parsed value is stored
                // without passing through formatDecimalTwo.
                double actualQty = 0;

                if (editText.getText().toString().trim().length() > 0) {
                    actualQty = Double.parseDouble(editText.getText().toString().trim());
                }

                MaterialInfoModel entity = f().get(position);
                entity.setQuantity(actualQty);
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }
}
