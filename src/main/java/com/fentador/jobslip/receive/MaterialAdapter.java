/*
 * Binds one row per material on a receive screen, each with an editable received quantity and a
 * nested ColorAdapter list of that material's colors. Typed quantities are written into the
 * material through MaterialQuantityWatcher, which also marks the adapter as changed. Tapping a
 * color's add-taka button records the material row and the color index, then opens
 * AddTakaDialogFragment with this adapter as its save listener. onSave writes the returned taka
 * text, the formatted taka data and the total into that color, then rebinds the material row,
 * which builds a new ColorAdapter showing the update. expandColors is passed down so both levels
 * switch pre-fill mode together.
 */
package com.fentador.jobslip.receive;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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

public class MaterialAdapter extends BaseQuickAdapter<MaterialInfoModel, BaseViewHolder> implements AddTakaDialogFragment.TakaSaveListener {

    /**
     * Starts false and is set to true by the quantity watcher on any text change, including the
     * setText calls in convert that run after it is attached.
     */
    public boolean changed;
    public boolean expandColors = false;
    boolean readOnly;
    TypefaceSpan regularSpan, mediumSpan;
    private AppCompatActivity activity;
    /**
     * Material row and color index of the last add-taka tap. Both stay -1 until a tap, and onSave
     * reads them.
     */
    private int selectedPosition = -1;
    private int selectedColorIndex = -1;
    private int colorPosition = -1;
    private AddTakaDialogFragment takaDialog;

    public MaterialAdapter(AppCompatActivity context, List<MaterialInfoModel> data) {

        super(R.layout.raw_receive_material_detail, data);

        this.changed = false;

        this.activity = context;

        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.hind_vadodara_regular)));
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.hind_vadodara_medium)));
    }

    public void setExpandColors(boolean expand) {
        // Rebinds every material row, and each rebind hands the flag to its new ColorAdapter, so
        // the color rows follow too.
        expandColors = expand;
        notifyDataSetChanged();
    }

    /** True while the rows only show the received quantities and cannot be edited. */
    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        // There is no notifyDataSetChanged() call here, so rows already bound keep the old readOnly state until they
        // are bound again.
        this.readOnly = readOnly;
    }

    void setSelectedPosition(int position) {
        // The add-taka click handler also overwrites this, taking the row from the holder at click
        // time.
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder holder, MaterialInfoModel materialItem) {

        holder.addOnClickListener(R.id.btn_add_taka);
        holder.addOnClickListener(R.id.btn_edit);
        // The edit button shows only when the adapter is not read-only; btn_total_edit is always
        // hidden.
        holder.setGone(R.id.btn_edit, !readOnly);
        holder.setGone(R.id.btn_total_edit, false);
        holder.setText(R.id.txt_name, materialItem.getMaterialName());
        holder.setText(R.id.txt_color_units, materialItem.getColorUnit());

        // setGone shows the view when the flag is true, so the taka line appears only when the
        // material has taka data.
        holder.setGone(R.id.txt_taka_content, !StringUtils.isNullOrEmpty(materialItem.getTakaData()));
        holder.setText(R.id.txt_taka_content,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(activity,
                                activity.getResources().getString(R.string.taka_info) + " ",
                                R.color.colorAccent_opacity_74, regularSpan),
                        AppUtils.buildColoredSpan(activity,
                                materialItem.getTakaData(), R.color.colorAccent, mediumSpan))
        );

        // The total comes as text from getColorTotal and is shown unformatted, unlike the unused
        // part.
        holder.setText(R.id.txt_total_quantity, AppUtils.formatDecimalTwo(materialItem.getUnusedMaterialQuantity()) + "/" + materialItem.getColorTotal());

        TextInputLayout inputLayout;
        inputLayout = (TextInputLayout) holder.getView(R.id.input_quantity);

        EditText editText = (EditText) holder.getView(R.id.edt_quantity);

        // The watcher of the item this recycled view showed before goes first, so that the pre-fill
        // below cannot write this item's quantity into that item.
        Object oldWatcher = editText.getTag(R.id.edt_quantity);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // Runs while no watcher is attached, so this text is not written back. convert sets the
        // field again further down.
        if (materialItem.getQuantity() > 0) {
            editText.setText(AppUtils.formatDecimalTwo(materialItem.getQuantity()));
        }

        // The plain tag holds the bind-time position, and the new watcher writes only while the
        // field still carries it.
        editText.setTag(holder.getLayoutPosition());
        MaterialQuantityWatcher quantityWatcher = new MaterialQuantityWatcher(holder, editText, holder.getLayoutPosition());
        editText.setTag(R.id.edt_quantity, quantityWatcher);
        editText.addTextChangedListener(quantityWatcher);

        RecyclerView colorRecycler = (RecyclerView) holder.getView(R.id.recycler_material_colors);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
        // A new ColorAdapter is made on every bind and works on this material's own color list.
        // Quantities typed in color rows therefore land in the same objects that onSave edits.
        ColorAdapter colorAdapter = new ColorAdapter(this.activity, colorPosition, materialItem.getColorList());
        colorAdapter.setExpandColors(expandColors);
        colorRecycler.setAdapter(colorAdapter);

        // In expand mode, a material without colors pre-fills total minus unused. For example,
        // colorTotal "100" and unused 30 give 70, and a result of zero or less gives an empty
        // field. getColorTotal must hold parseable number text here.
        if (expandColors && materialItem.getColorList().size() == 0) {

            Logger.logErrorTrace("item.getColorList().size() " + materialItem.getColorList().size());
            double quant = Double.parseDouble(materialItem.getColorTotal()) - materialItem.getUnusedMaterialQuantity();
            editText.setText(quant > 0 ? AppUtils.formatDecimalTwo(quant) : "");
        } else {
            editText.setText(materialItem.getQuantity() > 0 ? AppUtils.formatDecimalTwo(materialItem.getQuantity()) : "");
        }

        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : null;

        // The listener is on the nested adapter, so position is the color's index inside this
        // material. The material row comes from the captured holder at click time.
        colorAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {

                switch (view.getId()) {

                    case R.id.btn_add_taka:

                        selectedPosition = holder.getLayoutPosition();
                        StringUtils.hideKeyboard(activity);

                        ArrayList<ColorExpandableItem> colorList = getData().get(selectedPosition).getColorList();

                        Logger.logErrorTrace("position " + position + " index " + selectedPosition);

                        selectedColorIndex = position;

                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        // Any fragment already tagged "dialog" is queued for removal in this
                        // transaction before a new dialog is shown under the same tag.
                        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");

                        if (prev != null) {
                            ft.remove(prev);
                        }

                        ft.addToBackStack((String) null);

                        // The dialog starts from the color's stored taka text and unit name.
                        takaDialog = AddTakaDialogFragment.newInstance(
                                colorList.get(position).getColor().getTaka(),
                                colorList.get(position).getColor().getUnitName());

                        takaDialog.setSaveListener(MaterialAdapter.this);

                        takaDialog.show(fm, "dialog");

                        break;
                }
        });
    }

    /**
     * Must follow an add-taka tap, because it indexes with selectedPosition and
     * selectedColorIndex; while either is -1, the list lookups throw. A null or empty taka string
     * changes nothing.
     */
    @Override
    public void onSave(String takaString, double totalQuantity) {

        if (!StringUtils.isNullOrEmpty(takaString)) {

            ColorExpandableItem colorEntity = getData().get(selectedPosition).getColorList().get(selectedColorIndex);
            int listPos = selectedColorIndex;

            colorEntity.getColor().setTaka(takaString);
            // takaData is derived from the raw taka text and the unit, and it is what ColorAdapter
            // shows on the taka line.
            colorEntity.getColor().setTakaData(AppUtils.formatMeterList(takaString, colorEntity.getColor().getUnitName()));
            colorEntity.getColor().setQuantity(totalQuantity);

            Logger.logErrorTrace("listPos " + listPos + " index " + selectedPosition);

            // Sets the same object back at its index, so the list keeps its contents; the changes
            // are already on colorEntity.
            getData().get(selectedPosition).getColorList().set(listPos, colorEntity);

            // Only the selected material row is passed to notifyItemChanged().
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Writes the field's number into the material the watcher was bound for.
     */
    private class MaterialQuantityWatcher implements TextWatcher {

        private int position;
        private EditText editText;

        private MaterialQuantityWatcher(BaseViewHolder holder, EditText view, int position) {
            editText = view;
            this.position = position;
        }

        public void afterTextChanged(Editable editable) {

            changed = true;

            // Replacing the text re-enters afterTextChanged with "0.", which parses to 0. Unlike
            // the other watchers, this one does not move the cursor afterwards.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0."); // ... just replace the "." with "0."
            }

            // if edit text is focused then update
            if (((Integer) editText.getTag()).intValue() == position && position <= getData().size() - 1 && editText.getId() == R.id.edt_quantity && editText.isCursorVisible()) {

                // Runs only when the field still carries this watcher's position, that position is
                // inside the list, and the cursor is visible. Empty text stores 0.
                double actualQty = 0;

                if (editText.getText().toString().trim().length() > 0) {
                    // The raw text is parsed directly, without the AppUtils.formatDecimalTwo pass
                    // the other watchers use, so the number is stored as typed.
                    actualQty = Double.parseDouble(editText.getText().toString().trim());
                }

                MaterialInfoModel entity = getData().get(position);
                entity.setQuantity(actualQty);
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }
}
