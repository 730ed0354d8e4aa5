/*
 * Lists raw materials for a packing slip. Each row holds two nested lists of colors: one tied to
 * orders and one without an order. Each bind reads the adapter's flags to decide which controls
 * are shown or enabled, and builds new ColorPackingSlipAdapter instances for the nested lists. A
 * copy click on an unordered color stores the material index, color index and unit, then opens
 * AddTakaDialogFragment. The dialog calls onSave on this adapter, and onSave writes the result
 * into that stored color and rebinds the material row.
 */
package com.fentador.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.OnValueChangeListener;
import com.fentador.R;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.logging.Logger;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.packingslip.ColorPackingSlipAdapter;
import com.fentador.packingslip.CreateDirectPackingSlipActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.ArrayList;

public class RawMaterialPackingSlipAdapter extends BaseQuickAdapter<MaterialExpandableItem, BaseViewHolder>
        implements AddTakaDialogFragment.TakaSaveListener {
    private Context context;
    private OnValueChangeListener materialListener;
    private boolean showHeaderFlag, hideRemove;
    private boolean editable;
    private boolean totalStockVisible;
    private AddTakaDialogFragment takaDialog;
    private OrderDesignAdapter2.QuantityListener quantityListener;
    /**
     * Both start at -1 and are set by a copy click. onSave uses them to find the color to update.
     */
    private int selectedMaterialPosition = -1, selectedColorPosition = -1;
    private String selectedUnitName = "";
    private boolean showNotes = false;
    private boolean readOnly = false, dispatched = false;
    private final CustomTypefaceSpan semiBoldFont, regularFont;
    private AppCompatActivity activity;

    public RawMaterialPackingSlipAdapter(Context context, ArrayList<MaterialExpandableItem> data, OnValueChangeListener materialListener) {
        super(R.layout.raw_material_packing_slip, data);
        this.context = context;
        // The context must be an AppCompatActivity, because the dialog is shown through its
        // support fragment manager.
        this.activity = (AppCompatActivity) context;
        this.materialListener = materialListener;
        this.showHeaderFlag = showHeaderFlag;
        this.hideRemove = hideRemove;
        this.quantityListener = quantityListener;
        new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_medium)));
        regularFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_regular)));
        semiBoldFont  = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.hind_vadodara_semi_bold)));
    }

    /**
     * The flags set by these setters are read only in convert, so rows already shown change only
     * after they are bound again.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setReadOnly(boolean editable) {
        this.readOnly = editable;
    }
    public void setDispatched(boolean dispatched) {
        this.dispatched = dispatched;
    }

    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }

    public void setShowTotalStock(boolean totalStockVisible) {
        this.totalStockVisible = totalStockVisible;
    }

    public void setSelectedMaterial(int selectedMaterialPosition) {
        this.selectedMaterialPosition = selectedMaterialPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialExpandableItem materialExpandableItem) {
        helper.setText(R.id.edt_quality, materialExpandableItem.getMaterial().getMaterialName());
        helper.setText(R.id.edt_unit, materialExpandableItem.getMaterial().getUnitName());
        // The label counts from one: helper.getLayoutPosition() of 0 shows "Material-1".
        helper.setText(R.id.txt_material, "Material-" + (helper.getLayoutPosition() + 1));
        helper.setTag(R.id.edt_unit, Integer.valueOf(helper.getLayoutPosition()));
        helper.setText(R.id.txt_notif_count,materialExpandableItem.getMaterial().getNoteCount()+"");

        // With BaseViewHolder from this library, setGone(id, true) makes the view visible and
        // false hides it. The note badge shows only when showNotes is on and the count is not
        // zero.
        helper.setGone(R.id.txt_notif_count, materialExpandableItem.getMaterial().getNoteCount() != 0 && showNotes);
        helper.addOnClickListener(R.id.input_quality);
        helper.addOnClickListener(R.id.edt_quality);
        helper.addOnClickListener(R.id.btn_remove);
        helper.addOnClickListener(R.id.input_unit);
        helper.addOnClickListener(R.id.edt_unit);
        helper.addOnClickListener(R.id.btn_add_size_without_order);
        helper.addOnClickListener(R.id.btn_add_size);
        helper.addOnClickListener(R.id.img_copy_without_size);
        helper.setGone(R.id.txt_total_stock, totalStockVisible && !readOnly);
        helper.setGone(R.id.btn_add_size, !readOnly);
        helper.setGone(R.id.rel_right_menu, !readOnly);
        helper.getView(R.id.edt_unit).setEnabled(!(readOnly));
        helper.getView(R.id.edt_quality).setEnabled(!(readOnly));

        // The remove button shows only when none of hideRemove, not-editable, readOnly or
        // dispatched apply.
        if (hideRemove || !editable || readOnly || dispatched)
            helper.setGone(R.id.btn_remove, false);
        else
            helper.setGone(R.id.btn_remove, true);

        // A grey label in the regular font followed by the stock figure in the semi-bold font.
        helper.setText(R.id.txt_total_stock, TextUtils.concat(
                AppUtils.buildColoredSpan(context, context.
                        getString(R.string.total_stock) + " ", R.color.sub_text_color,regularFont),
                AppUtils.buildColoredSpan(context, AppUtils.formatDecimalTwo(materialExpandableItem.getMaterial().getTotalStock()),
                        R.color.detail_text_color,semiBoldFont)));

        AppCompatImageView imgNotif = helper.getView(R.id.img_notes);
        helper.setGone(R.id.img_notes, showNotes);
        helper.addOnClickListener(R.id.img_notes);
        imgNotif.setColorFilter(ContextCompat.getColor(context, R.color.setting_icon_color), PorterDuff.Mode.SRC_ATOP);

        RecyclerView rv = helper.getView(R.id.rv_order_listing);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(context));
        Logger.logErrorTrace("materialExpandableItem.getMaterial().isShowWithoutSizeButton()" + materialExpandableItem.getMaterial().isShowWithoutSizeButton());
        helper.setGone(R.id.btn_add_size_without_order, materialExpandableItem.getMaterial().isShowWithoutSizeButton() && !readOnly);
        // When the color list is null, lnr_order_list and rv_order_listing keep the visibility
        // they already had.
        if (materialExpandableItem.getMaterial().getColorList() != null) {
            helper.setGone(R.id.lnr_order_list, materialExpandableItem.getMaterial().getColorList() != null && materialExpandableItem.getMaterial().getColorList().size() > 0);
            helper.setGone(R.id.rv_order_listing, materialExpandableItem.getMaterial().getColorList() != null && materialExpandableItem.getMaterial().getColorList().size() > 0);
            if (materialExpandableItem.getMaterial().getColorList().size() > 0) {
                // A new nested adapter is built on every bind, so it always shows the current list
                // and the current readOnly, dispatched and editable flags.
                ColorPackingSlipAdapter colorPakingSlipAdapter = new ColorPackingSlipAdapter(context, helper.getLayoutPosition(), materialExpandableItem.getMaterial().getColorList(), false, editable);
                colorPakingSlipAdapter.setFabricMode(true);
                colorPakingSlipAdapter.setLocked(readOnly);

                colorPakingSlipAdapter.setSplitAllowed(dispatched);

                rv.setAdapter(colorPakingSlipAdapter);

                colorPakingSlipAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, subPosition) -> {
                    // The nested copy icon calls the host directly, so this path needs the context
                    // to be a CreateDirectPackingSlipActivity.
                    if (view.getId() == R.id.img_copy_no_order) {
                        ((CreateDirectPackingSlipActivity) context).onCopyColorClick(helper.getLayoutPosition(), subPosition);
                    }
                });
            }
        }

        RecyclerView rvNoOrder = helper.getView(R.id.rv_no_order_data);


        // The unordered color section appears only when that list has at least one entry;
        // otherwise the else branch hides it.
        if (materialExpandableItem.getMaterial().getWithOutOrdeColorList() != null
                && materialExpandableItem.getMaterial().getWithOutOrdeColorList().size() > 0) {
            Logger.logErrorTrace("materialExpandableItem.getMaterial().getWithOutOrdeColorList()" + materialExpandableItem.getMaterial().getWithOutOrdeColorList().size());
            helper.setGone(R.id.lnr_with_size, true);
            ColorPackingSlipAdapter noorderColorAdapter = new ColorPackingSlipAdapter(context, helper.getLayoutPosition(), materialExpandableItem.getMaterial().getWithOutOrdeColorList(),false, editable);
            rvNoOrder.setNestedScrollingEnabled(false);

            if (materialExpandableItem.getMaterial().getWithOutOrdeColorList() != null && materialExpandableItem.getMaterial().getWithOutOrdeColorList().size() > 0) {
                rvNoOrder.setVisibility(View.VISIBLE);
                helper.setGone(R.id.lnr_no_size_data, true);
                // The copy-without-size icon needs at least two entries: two colors show it, one
                // hides it.
                helper.setGone(R.id.img_copy_without_size, materialExpandableItem.getMaterial().getWithOutOrdeColorList().size() > 1);
            } else {
                rvNoOrder.setVisibility(View.GONE);
                helper.setGone(R.id.lnr_no_size_data, false);
                helper.setGone(R.id.img_copy_without_size, false);
            }
            rvNoOrder.setLayoutManager(new LinearLayoutManager(context));
            rvNoOrder.setDrawingCacheEnabled(true);
            rvNoOrder.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            noorderColorAdapter.setFabricMode(true);
            noorderColorAdapter.setSplitAllowed(dispatched);
            noorderColorAdapter.setReadOnly(readOnly);
            rvNoOrder.setAdapter(noorderColorAdapter);
            noorderColorAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, subPosition) -> {
                switch (view.getId()) {
                    case R.id.img_delete:
                        // Passes the material's position, the color's index within it, 0 and the
                        // materials label to the listener, which does the removal.
                        materialListener.onPairValueRemoved(helper.getLayoutPosition(),subPosition,0,context.getString(R.string.materials),  materialExpandableItem.getMaterial().getColorName());
                        break;
                    case R.id.img_copy_data:
                        // In read-only mode a copy click does nothing.
                        if(readOnly)
                            return;
                        FragmentManager fragmentManager = null;
                        if (context != null) {
                            fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                        }
                        // The material index, the color index and the unit are stored before the
                        // dialog opens, because onSave gets only the taka text and quantity and
                        // must find the color from these fields.
                        selectedMaterialPosition = helper.getLayoutPosition();
                        com.digi.StringUtils.hideKeyboard((Activity) context);
                        ColorsMaster colorsMaster = materialExpandableItem.getMaterial().getWithOutOrdeColorList().get(subPosition).getColor();
                        selectedColorPosition = subPosition;
                        selectedUnitName = colorsMaster.getUnitName();
                        if (fragmentManager != null) {
                            FragmentTransaction transaction =((AppCompatActivity) activity).getSupportFragmentManager()
                                    .beginTransaction();
                            // Any fragment already tagged "dialog" is removed in the same
                            // transaction, so only one such dialog is showing at a time.
                            Fragment prev = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog");
                            if (prev != null) {
                                transaction.remove(prev);
                            }
                            if (transaction != null)
                                transaction.addToBackStack((String) null);

                            takaDialog = AddTakaDialogFragment.newInstance(colorsMaster.getTaka(), colorsMaster.getUnitName());
                            takaDialog.setSaveListener(RawMaterialPackingSlipAdapter.this);
                            // DialogFragment.show with a transaction commits it, which puts the
                            // removal and the back-stack entry into effect.
                            takaDialog.show(transaction, "dialog");
                        }

                        break;
                }
            });

        } else {
            helper.setGone(R.id.lnr_with_size, false);
            helper.setGone(R.id.lnr_no_size_data, false);
            rvNoOrder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSave(String takaData, double quantity) {
        // Empty taka text leaves the data as it is.
        if (com.digi.StringUtils.isEmpty(takaData))
            return;
        // The MaterialMaster only carries the unit-formatted taka list from formatMeterList to the
        // color below.
        MaterialMaster materialMaster = new MaterialMaster();
        materialMaster.setTakaData(AppUtils.formatMeterList(takaData, selectedUnitName));
        materialMaster.setPackedQuantity(quantity);
        // These writes need selectedMaterialPosition and selectedColorPosition to have been set by
        // a copy click. At -1, get throws.
        getData().get(selectedMaterialPosition).getMaterial().getWithOutOrdeColorList().get(selectedColorPosition).getColor().setTakaData(materialMaster.getTakaData());
        getData().get(selectedMaterialPosition).getMaterial().getWithOutOrdeColorList().get(selectedColorPosition).getColor().setTaka(takaData);
        // The raw taka text is saved both as the taka and as the break quantity, and the one
        // quantity is saved as both packed and color quantity.
        getData().get(selectedMaterialPosition).getMaterial().getWithOutOrdeColorList().get(selectedColorPosition).getColor().setBreakQuantity(takaData);
        getData().get(selectedMaterialPosition).getMaterial().getWithOutOrdeColorList().get(selectedColorPosition).getColor().setPackedQuantity(quantity);
        getData().get(selectedMaterialPosition).getMaterial().getWithOutOrdeColorList().get(selectedColorPosition).getColor().setColorQuantity(quantity);
        // Rebinding this row rebuilds its nested adapters, so the changed color is shown.
        notifyItemChanged(selectedMaterialPosition);
        if(quantityListener!=null) {
            quantityListener.updateTotalQuantity(quantity);
        }
    }
}
