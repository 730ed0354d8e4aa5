/*
 * Drives a two-level material list in which type 0 rows are material headers and type 1 rows are
 * detail panels, which the base adapter's expand and collapse insert directly below their header.
 * Tapping a header keeps at most one material expanded, tracked in selectedPosition, and then
 * recalculateAverages derives that material's average from the quantity of the first primary
 * material. Typing in a detail row's average field goes through QuantityWatcher, which turns total
 * divided by average into a rounded quantity and passes the average on to the nested colour list.
 * Colour rows report changes through positionListener, which debounces them before
 * MaterialTotalsTask runs, and collapsing a header folds the colour sums back into the material
 * through updateQuantities.
 */
package com.fentador.jobslip.create;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.CircleImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

public class MaterialAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Built once in the constructor and handed to every nested ColorQuantityAdapter, so all colour
     * rows share one debounce timer.
     */
    private PositionListener positionListener;
    AppCompatActivity activity;
    /**
     * Index of the expanded header row, with Integer.MAX_VALUE meaning none; the detail row of the
     * expanded header sits at selectedPosition + 1.
     */
    int selectedPosition = Integer.MAX_VALUE;
    /**
     * Set by QuantityWatcher on every change to an average field; nothing in this adapter resets
     * it.
     */
    public boolean edited = false;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Passed unchanged to each nested ColorQuantityAdapter.
     */
    int colorSelection = -1;
    /**
     * Replaced on each debounced request, because a cancelled java.util.Timer throws
     * IllegalStateException on schedule.
     */
    private Timer recalcTimer = new Timer();

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public MaterialAdapter(AppCompatActivity activity, List<MultiItemEntity> data) {
        super(data);
        // These view types 0 and 1 must match the getItemType values that every cast in this
        // adapter relies on.
        addItemType(0, R.layout.raw_select_color);
        addItemType(1, R.layout.raw_design_material_detail);
        this.activity = activity;
        // Cancelling an already cancelled Timer is harmless, and the listener always creates a new
        // Timer before scheduling.
        if (recalcTimer != null)
            recalcTimer.cancel();

        // debounces recalculation requests coming from the color list
        positionListener = position -> {
            // Each call cancels any pending task, so only the last change in a burst runs: edits
            // 200 ms apart cause a single run 600 ms after the final one, on the Timer's
            // background thread.
            activity.runOnUiThread(() -> {
                recalcTimer.cancel();
                recalcTimer = new Timer();
                recalcTimer.schedule(new MaterialTotalsTask(this, position), 600);
            });

        };

    }

    /**
     * Sums colorTotal and colorQuantity over the detail row's colour list and writes them to both
     * the detail model and its header; for colours (10, 2) and (5, 3) it stores total 15 and
     * quantity 5. If no detail row follows, the header receives zeros.
     */
    private void updateQuantities(int position) {
        double calculatedTotal = 0, calculatedQuantity = 0;
        int nextPosition = position + 1;
        if (nextPosition < getData().size() && getData().get(nextPosition).getItemType() == 1) {
            MaterialModel materialModel = (MaterialModel) getData().get(nextPosition);
            for (int i = 0; i < materialModel.getColorList().size(); i++) {
                calculatedTotal += materialModel.getColorList().get(i).getColor().getColorTotal();
                calculatedQuantity += materialModel.getColorList().get(i).getColor().getColorQuantity();
            }
            materialModel.setOldQuantity(calculatedQuantity);
            materialModel.setMaterialQuantity(calculatedQuantity);
            materialModel.setMaterialTotal(calculatedTotal);
        }

        // The header update needs a following row, so the last item in the list is never updated
        // here.
        if (position < getData().size() - 1 && getData().get(position).getItemType() == 0) {
            MaterialExpandableItem item = (MaterialExpandableItem) getData().get(position);
            item.setOldQuantity(calculatedQuantity);
            item.getMaterial().setMaterialQuantity(calculatedQuantity);
            item.getMaterial().setMaterialTotal(calculatedTotal);
        }
    }

    /**
     * finds the quantity of the primary material and recalculates the averages of the selected material
     */
    private void recalculateAverages() {
        // hasPrimary is set only together with a positive primaryAverage, so the later check
        // passes whenever a primary was found.
        double primaryAverage = 0;
        boolean hasPrimary = false;

        // Only the first primary with a positive quantity is used; primaries with quantity 0 that
        // come before it lose their primary flag.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getItemType() == 0) {
                MaterialExpandableItem checkItem = (MaterialExpandableItem) getData().get(i);
                if (checkItem.getMaterial().isPrimary() && checkItem.getMaterial().getMaterialQuantity() > 0) {
                    hasPrimary = true;
                    primaryAverage = checkItem.getMaterial().getMaterialQuantity();
                    break;
                } else if (checkItem.getMaterial().isPrimary() && checkItem.getMaterial().getMaterialQuantity() == 0) {
                    checkItem.getMaterial().setPrimary(false);
                }
            }
        }

        if (primaryAverage > 0 || !hasPrimary) {
            int position = selectedPosition;
            // Assumes selectedPosition is a valid index, which holds when called right after
            // expand in the header click handler.
            if (getData().get(position).getItemType() == 0) {
                MaterialExpandableItem item = (MaterialExpandableItem) getData().get(position);
                // The average is redone when the primary quantity changed or no average exists
                // yet; for example, total 30 with primary quantity 12 gives an average of 2.5 and
                // quantity 12. With no primary at all, the selected material becomes the primary
                // instead.
                if ((primaryAverage != item.getOldQuantity() && primaryAverage > 0) || (item.getMaterial().getMaterialAvg() == 0 && primaryAverage > 0)) {
                    double materialAvg = item.getMaterial().getMaterialTotal() / primaryAverage;
                    item.getMaterial().setMaterialAvg(Double.parseDouble(AppUtils.formatDecimalThree(materialAvg)));
                    item.getMaterial().setMaterialQuantity(primaryAverage);

                } else if (!hasPrimary) {
                    item.getMaterial().setPrimary(true);
                }
                notifyItemChanged(position);
            }

            // Applies the same rule to the detail panel that expand placed just below the selected
            // header.
            if (getData().get(position + 1).getItemType() == 1) {
                MaterialModel materialModel = (MaterialModel) getData().get(position + 1);
                boolean updateQuantity = false;
                if ((primaryAverage != materialModel.getOldQuantity() && primaryAverage > 0) || (materialModel.getMaterialAvg() == 0 && primaryAverage > 0)) {
                    materialModel.setMaterialAvg(Double.parseDouble(AppUtils.formatDecimalThree(materialModel.getMaterialTotal() / primaryAverage)));
                    materialModel.setMaterialQuantity(primaryAverage);
                    updateQuantity = true;
                } else if (!hasPrimary) {
                    materialModel.setPrimary(true);
                }

                if (updateQuantity) {
                    // Each colour's quantity becomes its own total divided by the new average;
                    // total 10 at average 2.5 gives 4. Colours with a zero total keep their
                    // quantity.
                    for (int i = 0; i < materialModel.getColorList().size(); i++) {
                        if (materialModel.getMaterialAvg() > 0 && materialModel.getColorList().get(i).getColor().getColorTotal() > 0)
                            materialModel.getColorList().get(i).getColor().setColorQuantity(materialModel.getColorList().get(i).getColor().getColorTotal() / materialModel.getMaterialAvg());
                    }
                }
                notifyItemChanged(position + 1);
            }
        }
    }

    /**
     * Only stores the index; it does not expand, collapse or refresh any row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 0:
                MaterialExpandableItem materialExpandableItem = (MaterialExpandableItem) item;
                holder.setGone(R.id.txt_select, false);
                holder.setText(R.id.txt_name, materialExpandableItem.getMaterial().getMaterialName());
                // Shows the total with its unit and the quantity in pieces.
                // BigDecimal.toPlainString avoids the scientific notation that Double.toString can
                // produce before formatting.
                holder.setText(R.id.txt_top_count,
                        AppUtils.formatDecimalThree(Double.parseDouble(BigDecimal.valueOf(materialExpandableItem.getMaterial().getMaterialTotal()).toPlainString())) + " " + materialExpandableItem.getMaterial().getUnitName() + ", " + AppUtils.formatDecimalThree(materialExpandableItem.getMaterial().getMaterialQuantity()) + "Pcs");
                // The flag is true only when both the total and the quantity are positive.
                holder.setGone(R.id.txt_top_count, materialExpandableItem.getMaterial().getMaterialTotal() > 0 && materialExpandableItem.getMaterial().getMaterialQuantity() > 0 ? true : false);
                holder.addOnClickListener(R.id.img_material);
                CircleImageView img = (CircleImageView) holder.getView(R.id.img_material);
                img.setVisibility(View.VISIBLE);
                // An empty image name falls back to the blank-state drawable rather than loading a
                // missing path.
                GlideHelper.with(activity).load(StringUtils.isEmpty(materialExpandableItem.getMaterial().getImageName()) ? R.drawable.ic_material_blank_state : materialExpandableItem.getMaterial().getImageName()).placeholder(R.drawable.ic_material_blank_state).error(R.drawable.ic_material_blank_state).into(img);

                holder.itemView.setOnClickListener(v -> {
                    // When expansion is disabled, a tap neither expands nor collapses nor
                    // recalculates.
                    if (!expandEnabled) return;
                    final int adapterPosition = holder.getLayoutPosition();
                    if (materialExpandableItem.isExpanded()) {
                        // Colour totals are folded into the material before its detail row is
                        // removed.
                        updateQuantities(adapterPosition);
                        collapse(adapterPosition);
                        selectedPosition = Integer.MAX_VALUE;
                        notifyItemChanged(selectedPosition);
                        StringUtils.hideKeyboard(activity);
                    } else {
                        // Collapsing the previous header removes its detail row, so headers below
                        // it move up by one. For example, with header 2 expanded, a tap on header
                        // 5 collapses 2 and then expands and selects 4.
                        if (selectedPosition != Integer.MAX_VALUE)
                            collapse(selectedPosition);
                        expand(adapterPosition > selectedPosition && selectedPosition != Integer.MAX_VALUE ? adapterPosition - 1 : adapterPosition);
                        selectedPosition = (adapterPosition > selectedPosition && selectedPosition != Integer.MAX_VALUE ? adapterPosition - 1 : adapterPosition);
                        // Runs after selectedPosition is updated, because recalculateAverages
                        // reads that index and the detail row at index + 1.
                        recalculateAverages();
                    }
                });
                break;
            case 1:
                // These clicks are only registered here; the handling belongs to the adapter's
                // child-click listener, set elsewhere.
                holder.addOnClickListener(R.id.txt_clear);
                holder.addOnClickListener(R.id.txt_calculate);
                holder.addOnClickListener(R.id.check_primary);
                MaterialModel materialModelItem = (MaterialModel) item;

                holder.setText(R.id.txt_unit, materialModelItem.getUnit());
                holder.setChecked(R.id.check_primary, materialModelItem.isPrimary());

                // A zero total, average or quantity is shown as an empty field instead of 0.
                holder.setText(R.id.edt_vert_total,
                        materialModelItem.getMaterialTotal() == 0 ? "" :
                                AppUtils.formatDecimalThree(Double.parseDouble(BigDecimal.valueOf(materialModelItem.getMaterialTotal()).toPlainString())));

                holder.setText(R.id.edt_average,
                        materialModelItem.getMaterialAvg() == 0 ? "" :
                                String.valueOf(materialModelItem.getMaterialAvg()));

                holder.setText(R.id.edt_quantity,
                        materialModelItem.getMaterialQuantity() == 0 ? "" :
                                AppUtils.formatDecimalThree(Double.parseDouble(BigDecimal.valueOf(materialModelItem.getMaterialQuantity()).toPlainString())));


                // Total and quantity are display-only; only the average field accepts typing.
                EditText edtTotal = (com.digi.EditText) holder.getView(R.id.edt_vert_total);
                edtTotal.setFocusable(false);
                edtTotal.setFocusableInTouchMode(false);

                com.digi.EditText edtAverage = (com.digi.EditText) holder.getView(R.id.edt_average);
                // The plain tag records the row this view is bound to, so a watcher from an
                // earlier binding can tell it no longer owns the view.
                edtAverage.setTag(holder.getLayoutPosition());
                // Recycled views keep their listeners, so the previous watcher is removed before a
                // new one is added; otherwise several watchers would react to one edit.
                Object oldWatcher = edtAverage.getTag(R.id.edt_average);
                if (oldWatcher instanceof TextWatcher) {
                    edtAverage.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                QuantityWatcher averageWatcher = new QuantityWatcher(holder, edtAverage, holder.getLayoutPosition());
                edtAverage.setTag(R.id.edt_average, averageWatcher);
                edtAverage.addTextChangedListener(averageWatcher);

                EditText edtQuantity = (com.digi.EditText) holder.getView(R.id.edt_quantity);
                edtQuantity.setFocusable(false);
                edtQuantity.setFocusableInTouchMode(false);

                // A fresh ColorQuantityAdapter is built on each bind from the model's colour list
                // and current average.
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_materials);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(new ColorQuantityAdapter(activity, colorSelection, materialModelItem.getColorList(), positionListener, materialModelItem.getMaterialAvg()));
                break;
        }
    }

    public void d(boolean enabled) {

    }

    /**
     * Reacts to typing in a detail row's average field by updating the expanded header and the
     * detail model together.
     */
    private class QuantityWatcher implements TextWatcher {

        private com.digi.EditText editText;
        private int position;
        private BaseViewHolder holder;

        private QuantityWatcher(BaseViewHolder holder, com.digi.EditText editText, int position) {
            this.editText = editText;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Raised before any check, so even ignored or programmatic edits mark the adapter as
            // edited.
            edited = true;

            // A lone "." or "-" would make parseDouble throw. Replacing it with "0." runs this
            // watcher again with text that parses as 0.
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".") || Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase("-")) {
                editText.setText("0.");
            }


            // Ignores watchers whose view has since been rebound to another row, and positions
            // past the end of the list.
            if (((int) editText.getTag() == position && position <= getData().size() - 1)) {
                double avgValue;
                double quantity = 0;

                if (editText.getId() == R.id.edt_average) {
                    // Proceeds only while the user is typing in the field, so text set by code
                    // does not trigger a recalculation.
                    if (editText.isCursorVisible() && editText.isFocused()) {
                        if (editText.getText().toString().trim().length() > 0)
                            avgValue = Double.parseDouble(editText.getText().toString().trim());
                        else avgValue = 0;

                        // The header at selectedPosition is cast directly, so this relies on a
                        // header being expanded while its average is edited.
                        MaterialExpandableItem materialExpandableItem = (MaterialExpandableItem) getData().get(selectedPosition);
                        if (getData().get(position).getItemType() == 1) {
                            MaterialModel modelItem = (MaterialModel) getData().get(position);
                            // Both branches compute the quantity as total divided by average when
                            // both are positive; the else branch also sets the header quantity to
                            // 0 when the average is positive but the total is not.
                            if (avgValue != materialExpandableItem.getMaterial().getMaterialAvg() && modelItem.getMaterialQuantity() > 0) {
                                if (materialExpandableItem.getMaterial().getMaterialTotal() > 0 && avgValue > 0) {
                                    quantity = materialExpandableItem.getMaterial().getMaterialTotal() / avgValue;
                                    materialExpandableItem.getMaterial().setMaterialQuantity(quantity);
                                }
                            } else {
                                if (materialExpandableItem.getMaterial().getMaterialTotal() > 0 && avgValue > 0) {
                                    quantity = materialExpandableItem.getMaterial().getMaterialTotal() / avgValue;
                                    materialExpandableItem.getMaterial().setMaterialQuantity(quantity);
                                } else if (avgValue > 0) {
                                    materialExpandableItem.getMaterial().setMaterialQuantity(0);
                                }
                            }

                            // The rounded quantity is stored: total 25 with average 4 gives 6.25,
                            // which is saved and shown as 6. The quantity stays 0 if the total or
                            // the average is not positive.
                            modelItem.setOldQuantity(Math.round(quantity));
                            modelItem.setMaterialQuantity(Math.round(quantity));
                            materialExpandableItem.setOldQuantity(Math.round(quantity));

                            modelItem.setMaterialAvg(avgValue);
                            holder.setText(R.id.edt_quantity,
                                    quantity == 0 ? "" :
                                            AppUtils.formatDecimalThree(Double.parseDouble(BigDecimal.valueOf(Math.round(quantity)).toPlainString())));
                        }

                        // This overwrites the unrounded header quantity set above with the rounded
                        // value, keeping it equal to the detail model.
                        materialExpandableItem.getMaterial().setMaterialAvg(avgValue);
                        if (quantity > 0)
                            materialExpandableItem.getMaterial().setMaterialQuantity(Math.round(quantity));

                        // Passes the new average to the colour list already bound in this row,
                        // without rebinding the row.
                        ColorQuantityAdapter adapter = (ColorQuantityAdapter) ((RecyclerView) holder.getView(R.id.recycler_materials)).getAdapter();
                        if (adapter != null) {
                            adapter.setAverage2(avgValue);
                        }
                    }
                }
            }
        }
    }

    /** Whether a tap on a material row opens its colour details (job slip screens). */
    private boolean expandEnabled = true;

    /**
     * Checked at the start of every header tap.
     */
    public void setExpandEnabled(boolean expandEnabled) {
        this.expandEnabled = expandEnabled;
    }
}
