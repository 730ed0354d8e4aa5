/*
 * Drives the editable material list. Each row shows quantity and rate fields for a MaterialModel
 * or, when the material has colors, a nested ColorStockAdapter2 list with a total instead. Text
 * edits flow through per-holder MaterialTextWatchers straight into the model list and set edited.
 * Icon clicks go to the OnItemChildClickListener callback with the row position read from view
 * tags. A color row's taka icon opens AddTakaDialogFragment, and onSave writes the result back
 * into that color, relying on the material and color indices that onChildClick recorded
 * beforehand.
 */
package com.fentador.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.OnItemChildClickListener;
import com.fentador.R;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialModel;
import com.fentador.stock.ColorStockAdapter2;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MaterialDetailAdapter extends RecyclerView.Adapter<MaterialDetailAdapter.MaterialViewHolder> implements AddTakaDialogFragment.TakaSaveListener {
    private AppCompatActivity activity;
    private TypefaceSpan headerSpan;
    private Context context;
    private List<MaterialModel> materials;
    private int selectedPosition = -1;
    private AddTakaDialogFragment takaDialog;
    private int selectedColorIndex = -1;
    /**
     * Set by any text change in a quantity or rate field, including the changes fired by setText
     * while rows are bound.
     */
    public boolean edited;

    /**
     * Ignores empty input. Writes the dialog result into the color chosen by the last taka click:
     * the raw string becomes both break quantity and taka, its formatted list for the color's unit
     * becomes takaData, and totalCount becomes the color quantity. The row is then rebound, so the
     * nested list rebuilt from the model shows the new values.
     */
    @Override
    public void onSave(String stringToSave, double totalCount) {
        if (!StringUtils.isEmpty(stringToSave) && materials != null) {
            ColorsMaster temp = materials.get(selectedPosition).getColorList().get(selectedColorIndex).getColor();
            String takaInString = AppUtils.formatMeterList(stringToSave, temp.getUnitName());
            temp.setTakaData(takaInString);
            temp.setBreakQuantity(stringToSave);
            temp.setTaka(stringToSave);
            Logger.logInfo("totalCount = " + totalCount);
            temp.setColorQuantity(totalCount);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * One watcher per field per holder; bind re-targets it to the field and row index on every
     * bind, so it writes into the model of the row currently shown.
     */
    private class MaterialTextWatcher implements TextWatcher {
        private int position;
        private EditText editText;

        private MaterialTextWatcher() {
        }

        public void bind(EditText editText, int i) {
            this.editText = editText;
            position = i;
        }
        
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            edited = true;
            // A lone "." would make Double.parseDouble throw, so it becomes "0."; that setText
            // re-enters this method, which then parses "0." as 0.0.
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // The field id decides which value is written: quantity is rounded through
            // AppUtils.formatDecimal and parsed back, while rate is stored as typed; an empty
            // field stores 0 in either case.
            if (editText.getId() == R.id.edt_qnty) {
                double qty = 0;
                if (editText.getText().toString().trim().length() > 0) {
                    qty = Double.parseDouble(AppUtils.formatDecimal(Double.parseDouble(editText.getText().toString().trim())));
                }
                materials.get(position).setQuantity(qty);
            }
            if (editText.getId() == R.id.edt_rate) {
                double rate = 0;
                if (editText.getText().toString().trim().length() > 0) {
                    rate = Double.parseDouble(editText.getText().toString().trim());
                }
                materials.get(position).setRate(rate);
            }

        }

        @Override // android.text.TextWatcher

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override // android.text.TextWatcher

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * The context must be an AppCompatActivity, since it is cast here and its fragment manager
     * later shows the taka dialog.
     */
    public MaterialDetailAdapter(Context context, List<MaterialModel> materials, OnItemChildClickListener listener) {
        callback = listener;
        activity = (AppCompatActivity) context;
        this.context = context;
        this.materials = materials;
        headerSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
    }

    /**
     * Sets the row that onSave writes to; the taka branch of onChildClick also overwrites it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Row whose quantity field takes the focus when it is next bound (a row just added); -1 for none. */
    private int focusPosition = -1;

    public void setFocusPosition(int position) {
        focusPosition = position;
    }

    @Override
    public void onBindViewHolder(final MaterialViewHolder holder, final int i) {
        final MaterialModel material = materials.get(i);
        holder.unitView.setText(StringUtils.isEmpty(material.getUnitName()) ? context.getResources().getString(R.string.hdr_meter) : material.getUnitName());
        // A unit id of 0 is replaced with 1 in the model itself, so every bound material carries a
        // non-zero unit id.
        material.setUnitId(material.getUnitId() == 0 ? 1 : material.getUnitId());
        // Tags hold the layout position at bind time; the click lambdas below read them back and
        // pass that position with the clicked view to the callback.
        holder.selectionIcon.setTag(holder.getLayoutPosition());
        holder.takaIcon.setTag(holder.getLayoutPosition());
        holder.unitView.setTag(holder.getLayoutPosition());
        holder.quantityLayout.setHint(context.getResources().getString(R.string.qty));
        holder.quantityEdit.setTag(holder.getLayoutPosition());
        // Watchers are bound before setText so the change fired by setText lands in row i rather
        // than in the row the recycled holder showed before.
        holder.quantityWatcher.bind(holder.quantityEdit, i);
        // Only positive quantities and rates are shown; zero leaves the field empty.
        holder.quantityEdit.setText(material.getQuantity() > 0.0d ? String.valueOf(AppUtils.formatDecimal(Double.parseDouble(BigDecimal.valueOf(material.getQuantity()).toPlainString()))) : "");
        holder.takaIcon.setVisibility(View.VISIBLE);
        holder.rateLayout.setHint(context.getResources().getString(R.string.rate));
        holder.rateEdit.setTag(holder.getLayoutPosition());
        holder.rateLabelView.setTag(holder.getLayoutPosition());
        holder.rateWatcher.bind(holder.rateEdit, i);
        holder.rateEdit.setText(material.getRate() > 0.0d ? String.valueOf(material.getRate()) : "");

        // Taka details show only for a material with taka data, no colors and taka available;
        // colored materials keep their taka per color instead.
        holder.takaDetailLayout.setVisibility(!StringUtils.isEmpty(material.getTakaData()) && material.getColorList().size() <= 0 && material.isTakaAvailable() ? View.VISIBLE : View.GONE);
        holder.takaDetailView.setText(material.getTakaData());

        holder.takaIcon.setOnClickListener(v -> callback.onItemChildClick((Integer) v.getTag(), v));
        holder.selectionIcon.setOnClickListener(v -> callback.onItemChildClick((Integer) v.getTag(), v));
        holder.unitView.setOnClickListener(v -> callback.onItemChildClick((Integer) v.getTag(), v));
        holder.rateLabelView.setOnClickListener(v -> callback.onItemChildClick((Integer) v.getTag(), v));
        holder.quantityEdit.setSelection(Objects.requireNonNull(holder.quantityEdit.getText()).toString().length());

        holder.colorList.setLayoutManager(new LinearLayoutManager(context));
        holder.colorList.setNestedScrollingEnabled(false);
        // A new ColorStockAdapter2 is made on each bind from the model's color list, with a
        // ColorChildClickListener carrying this row's index and holder so color clicks reach
        // onChildClick.
        ArrayList<ColorExpandableItem> colorList = material.getColorList();
        ColorStockAdapter2 colorAdapter = new ColorStockAdapter2(context, colorList);
        colorAdapter.setOnItemChildClickListener(new ColorChildClickListener(this, colorAdapter, i, holder, colorList));
        holder.colorList.setAdapter(colorAdapter);
        holder.setText(R.id.txt_color_name, this.context.getString(R.string.color_name));
        holder.setText(R.id.txt_qty, TextUtils.concat(AppUtils.getColoredText(this.context, context.getResources().getString(R.string.qty) + " ", R.color.colorAccent, headerSpan)));
        holder.setText(R.id.txt_rate, TextUtils.concat(AppUtils.getColoredText(this.context, context.getResources().getString(R.string.rate) + " ", R.color.colorAccent, headerSpan)));
        holder.getView(R.id.lnr_color_icon).setVisibility(View.INVISIBLE);
        holder.totalColorView.setVisibility(material.getMaterialColorTotal() > 0.0d ? View.VISIBLE : View.GONE);
        holder.totalColorView.setText(TextUtils.concat(AppUtils.getColoredText(context, context.getResources().getString(R.string.total_qty) + ": ", R.color.colorAccent, null), AppUtils.getColoredText(context, material.getMaterialColorTotal() > 0.0d ? AppUtils.formatDecimal(material.getMaterialColorTotal()) : "0", R.color.colorAccent, headerSpan)));
        // With any colors, the color card replaces the quantity and rate fields and the row's own
        // taka icon is hidden; with none it is the other way round.
        holder.colorListCard.setVisibility(material.getColorList().size() > 0 ? View.VISIBLE : View.GONE);
        holder.quantityLayout.setVisibility(material.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
        holder.rateLayout.setVisibility(material.getColorList().size() > 0 ? View.GONE : View.VISIBLE);

        holder.setGone(R.id.img_taka, material.getColorList().size() == 0);
        // focusPosition is cleared before requesting focus, so only the first bind after
        // setFocusPosition moves focus and later rebinds of that row leave it alone.
        if (i == focusPosition) {
            focusPosition = -1;
            holder.quantityEdit.requestFocus();
        }
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_material_detail_expand, viewGroup, false);
        return new MaterialViewHolder(inflate, new MaterialTextWatcher(), new MaterialTextWatcher());
    }

    /**
     * Handles clicks inside a nested color row, where index is the color's position in that row's
     * list. Delete records the color index and hands off to the callback's onItemChildLongClick
     * with the color adapter, material position and color index.
     */
    public void onChildClick(ColorStockAdapter2 colorAdapter, int position, MaterialViewHolder holder, ArrayList colorList, BaseQuickAdapter adapter, View view, int index) {
        int id = view.getId();
        if (id == R.id.img_delete) {
            selectedColorIndex = index;
            callback.onItemChildLongClick(colorAdapter, view, position, index);
        } else if (id == R.id.img_taka) {
            selectedColorIndex = index;
            FragmentManager fragmentManager = null;
            if (context != null) {
                fragmentManager = activity.getSupportFragmentManager();
            }
            selectedPosition = holder.getLayoutPosition();
            StringUtils.hideKeyboard((Activity) Objects.requireNonNull(context));
            ColorExpandableItem item = (ColorExpandableItem) colorList.get(index);
            ColorsMaster color = item.getColor();

            FragmentTransaction fragmentTransaction = null;
            Fragment dialog = null;
            // Look up a dialog already shown under the same tag
            if (fragmentManager != null) {
                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            }
            if (dialog != null) {
                fragmentTransaction.remove(dialog);
            }
            if (fragmentTransaction != null) {
                fragmentTransaction.addToBackStack(null);
            }
            // The dialog is seeded with the color's current break quantity and unit, and this
            // adapter receives its save.
            takaDialog = AddTakaDialogFragment.newInstance(color.getBreakQuantity(), color.getUnitName());
            takaDialog.setSaveListener(this);
            takaDialog.show(fragmentManager, "dialog");
        }
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    /**
     * Holds the row's views and its two watchers; the watchers are attached once here and only
     * re-targeted on bind, so a holder never collects extra listeners.
     */
    public class MaterialViewHolder extends BaseViewHolder {
        public EditText quantityEdit;
        public EditText rateEdit;
        public TextView unitView;
        public TextView rateLabelView;
        public MaterialTextWatcher quantityWatcher;
        public MaterialTextWatcher rateWatcher;
        public AppCompatImageView selectionIcon;
        public TextInputLayout quantityLayout;
        public TextInputLayout rateLayout;
        public LinearLayout takaDetailLayout;
        public TextView takaDetailView;
        public ImageView takaIcon;
        public TextView totalColorView;
        RecyclerView colorList;
        LinearLayout colorListCard;

        public MaterialViewHolder(View view, MaterialTextWatcher materialTextWatcher, MaterialTextWatcher materialTextWatcher2) {
            super(view);
            quantityEdit = view.findViewById(R.id.edt_qnty);
            rateEdit = view.findViewById(R.id.edt_rate);
            unitView = view.findViewById(R.id.txt_material_unit);
            rateLabelView = view.findViewById(2131296510);
            selectionIcon = view.findViewById(R.id.img_selection);
            quantityLayout = view.findViewById(R.id.input_qty);
            rateLayout = view.findViewById(R.id.input_rate);
            takaIcon = view.findViewById(R.id.img_taka);
            takaDetailLayout = view.findViewById(R.id.lnr_taka_detail);
            takaDetailView = view.findViewById(R.id.txt_taka_detail);
            totalColorView = view.findViewById(R.id.txt_total_color);
            TextView textView = view.findViewById(R.id.txt_taka_title_detail);
            colorList = view.findViewById(R.id.rv_materialcolor_add);
            colorListCard = view.findViewById(R.id.card_color_list);

            quantityWatcher = materialTextWatcher;
            rateWatcher = materialTextWatcher2;
            quantityEdit.addTextChangedListener(materialTextWatcher);
            rateEdit.addTextChangedListener(materialTextWatcher2);
            colorList.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    OnItemChildClickListener callback;
}
