/*
 * Shows a list of order designs in a RecyclerView for a packing slip or delivery challan screen,
 * filters them by design number, and records "taka" edits made in a dialog. Each bound row builds
 * nested adapters: a color adapter or a flat size adapter for "with order" data, and a color or
 * size adapter for "without order" data. The `listingType`, `displayType` and `isPackingEnabled`
 * fields pick which of these appear. When a child "add size" button opens `AddTakaDialogFragment`,
 * the handler stores the row and child index plus one of three editing flags, and `onSave` later
 * writes the result into the matching list. `fullDesignList` holds every design; the adapter's
 * current data is the filtered subset.
 */
package com.fentador.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnValueChangeListener;
import com.fentador.R;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.packingslip.ColorPackingSlipAdapter;
import com.fentador.packingslip.CreateDirectPackingSlipActivity;
import com.fentador.packingslip.DirectPackingSlipSizeAdapter;
import com.fentador.size.SizeAdapter;
import com.fentador.size.SizeGroupAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * In this library, `setGone(id, true)` makes a view VISIBLE and `false` makes it GONE, while
 * `setVisible(id, false)` makes it INVISIBLE. Many rules below read the other way round from what
 * the method name suggests, so keep this in mind.
 */
public class DesignOrderAdapter extends BaseQuickAdapter<OrderDesignModel, BaseViewHolder> implements Filterable, AddTakaDialogFragment.TakaSaveListener {
    private final CustomTypefaceSpan regularFont;
    private final CustomTypefaceSpan semiBoldFont;
    /**
     * Both start as the same list passed to the constructor; `fullDesignList` is the unfiltered
     * source for filtering, matching and ids, while `designList` is used for the copy-quantity row
     * count and for the image viewer extra.
     */
    private List<OrderDesignModel> designList,fullDesignList;
    private Context activityContext;
    /**
     * Row and child positions of the entry being edited in the taka dialog; they stay -1 until a
     * child "add size" button is tapped, and `onSave` indexes `getData()` with them.
     */
    private int selectedDesignIndex = -1, selectedSizeIndex = -1;
    private AppCompatActivity activity;
    private boolean showNotes = false;
    private String filterText;
    private OnValueChangeListener packingActionListener;
    private AddTakaDialogFragment takaDialog;

    /**
     * Slip mode passed to the nested adapters. When `readOnly` is true, `convert` overwrites it
     * from each bound model, so it holds the value of the last row bound.
     */
    private int listingType = 0;
    /**
     * Exactly one of the three `editing*` flags is set, or none, each time a taka dialog opens;
     * `onSave` checks them in a fixed order to pick the target list.
     */
    private boolean editingColorWithoutOrder, editingColorWithOrder, showCopyQuantity, editingSizeWithoutOrder;
    private boolean canDelete;
    private boolean readOnly = false;
    private boolean taxInvoiceCreated = false;
    /**
     * `convert` unboxes this in several conditions, so `setPackingEnabled` must be called with a
     * non-null value before the first row is bound.
     */
    private Boolean isPackingEnabled;
    /**
     * Read once from the application database when the adapter is created, then passed to every
     * `SizeGroupAdapter` as its focus lock flag.
     */
    private Boolean colorWiseEnabled = JobCardApplication.database.isSizeEnabled();

    private ItemCallback itemActionListener;
    private OrderDesignAdapter2.QuantityListener stockListener;
    private QuantityChangeListener quantityListener;
    private boolean fromOrder;
    private boolean isDirectDc;
    private boolean showTotalStock;
    private int packingType;
    /**
     * Chooses the row layout in `convert`: 1 for the color or flat-size layout, 2 for the
     * size-group layout. Read-only mode derives it per row from `listingType`.
     */
    private int displayType;

    /**
     * `context` must be an `AppCompatActivity`, because it is cast here and later used for the
     * fragment manager and for hiding the keyboard.
     */
    public DesignOrderAdapter(Context context, List<OrderDesignModel> designList, boolean fromOrder, boolean isDirectDc, OnValueChangeListener actionListener, OrderDesignAdapter2.QuantityListener editListener) {
        super(R.layout.raw_order_design_direct_dc, designList);
        List<OrderDesignModel> matchedDesignList = new ArrayList<>();
        this.designList = designList;
        this.fullDesignList = designList;
        this.activityContext = context;
        this.activity = (AppCompatActivity) context;
        this.fromOrder = fromOrder;
        this.isDirectDc = isDirectDc;
        this.packingActionListener = actionListener;
        this.stockListener = editListener;
        // Typefaces are loaded from app assets once per adapter; the regular and semi-bold spans
        // style every "label: value" total text built in `convert`.
        CustomTypefaceSpan mediumFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        regularFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        semiBoldFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
    }

    /**
     * Asks for confirmation, then copies the first no-order size's packed quantity to every
     * no-order size of the design at `index` and recomputes that design's total. For example,
     * packed quantities [5, 0, 2] become [5, 5, 5], and the total becomes the nested with-order
     * sum plus 15.
     */
    private void showCopyDialog(final int index) {
        StringUtils.hideKeyboard((Activity) activityContext);
        DialogInterface.OnClickListener clickListener = (dialog, buttonId) -> {
            switch (buttonId) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    if (index > getData().size())
                        return;

                    // Sizes are changed in place on the model, so the nested size adapter shows
                    // the new values when `notifyItemChanged` rebinds the row.
                    ArrayList<SizeModel> orderList = getData().get(index).getSizeWithNoOrderModelData();
                    if (orderList.size() > 0) {
                        for (int i = 0; i < orderList.size(); i++) {
                            orderList.get(i).setPackedQuantity(orderList.get(0).getPackedQuantity());
                        }
                    }

                    if (designList != null) {
                        if (index < getData().size()) {
                            // The design total is the packed sum of the nested with-order size
                            // groups plus the flat no-order sizes, so it matches what `convert`
                            // prints as "Total".
                            double totalQuantity = JobSlipPreviewKt.sumNestedPackedQuantity(getData().get(index).getSizeWithOrderList());
                            totalQuantity += JobSlipPreviewKt.sumSizePackedQuantities(getData().get(index).getSizeWithNoOrderModelData());
                            getData().get(index).setTotalPackagedQuantity(totalQuantity);
                            notifyItemChanged(index);
                        }
                    }
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(activityContext, activityContext.getString(R.string.copy_design), activityContext.getString(R.string.copy_alert_single_card)
                , activityContext.getString(R.string.yes), activityContext.getString(R.string.no), clickListener, true, true);
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setTaxInvoiceCreated(boolean taxInvoiceCreated) {
        this.taxInvoiceCreated = taxInvoiceCreated;
    }

    public void setShowNotes(boolean show) {
        showNotes = show;
    }

    /**
     * Filtering runs in the framework's background step, and `publishResults` swaps the adapter
     * data to the matching subset. `fullDesignList` itself is never changed by filtering.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<OrderDesignModel> filteredList;
                // An empty query restores the full list and clears the stored filter text; any
                // other query is lowercased before it reaches `filterDesigns`.
                if (charSequence.length() == 0) {
                    filteredList = fullDesignList;
                    filterText = null;
                } else
                    filteredList = filterDesigns(charSequence.toString().toLowerCase());

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // `setNewData` replaces what `getData()` returns, so row positions used later by
                // `onSave` and the click handlers refer to the filtered list.
                setNewData((List<OrderDesignModel>) results.values);
            }
        };
    }

    public void setShowTotalStock(boolean show) {
        showTotalStock = show;
    }

    public void setShowCopyQuantity(boolean show) {
        showCopyQuantity = show;
    }

    public void setDisplayType(int type) {
        displayType = type;
    }

    /**
     * Walks the full list in order and, for each design, takes the instance from the currently
     * shown data with the same design number (case-insensitive), or else keeps the full-list
     * instance. For example, full [A1, B2] and shown [b2'] give [A1, b2']. Null entries in the
     * full list are dropped, and designs with an empty number always keep their full-list
     * instance.
     */
    public List<OrderDesignModel> getMatchedDesigns() {
        List<OrderDesignModel> finalDataList = new ArrayList<>();
        if (fullDesignList == null)
            return finalDataList;

        // The scan is nested, so it costs full size times shown size comparisons; `break` stops at
        // the first shown design with an equal number.
        for (OrderDesignModel model : fullDesignList) {
            boolean isExist = false;
            if (getData() != null) {
                for (OrderDesignModel dataModel : getData()) {
                    if (model != null && dataModel != null)
                        if (!StringUtils.isNullOrEmpty(model.getDesignNumber()) && !StringUtils.isNullOrEmpty(dataModel.getDesignNumber())) {
                            if (model.getDesignNumber().equalsIgnoreCase(dataModel.getDesignNumber())) {
                                isExist = true;
                                finalDataList.add(dataModel);
                                break;
                            }
                        }
                }
            }
            if (!isExist && model != null)
                finalDataList.add(model);
        }
        return finalDataList;
    }

    /**
     * The caller passes the query already lowercased. A design with a null number is skipped. Any
     * other exception ends the scan and returns the matches found so far.
     */
    private List<OrderDesignModel> filterDesigns(String data) {
        List<OrderDesignModel> models = new ArrayList<>();
        try {
            if (fullDesignList == null) {
                return models;

            }
            // Matching is a substring test on the lowercased design number. For example, the query
            // "12" matches "A-120" and "b12".
            for (OrderDesignModel model : fullDesignList) {
                if (model != null && model.getDesignNumber() != null)
                    if (model.getDesignNumber().toLowerCase().contains(data)) {
                        models.add(model);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * Ids come from the full list, so designs hidden by the current filter are still included, in
     * the full-list order.
     */
    public ArrayList<String> getDesignIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (fullDesignList != null && fullDesignList.size() > 0)
            for (int i = 0 ; i<fullDesignList.size();i++) {
                ids.add(fullDesignList.get(i).getDesignId());
            }
        return ids;
    }

    /**
     * Binds one design row. Header texts, totals, icons and click ids are set first; the branch on
     * `displayType` then chooses and wires the nested adapters. Each bind creates new nested
     * adapters and layout managers, so no nested adapter state survives a rebind.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final OrderDesignModel instructionsModel) {
        final OrderDesignModel model = instructionsModel;
        holder.setText(R.id.txt_design_no, model.getDesignNumber());
        holder.setText(R.id.txt_notif_count, model.getNoteCount() + "");
        holder.setGone(R.id.txt_notif_count, (model.getNoteCount()) != 0 && showNotes);
        // Child clicks registered here go to whatever item-child listener the owning screen
        // installs on this adapter; the nested adapters below handle their own child clicks.
        holder.addOnClickListener(R.id.img_delete);
        holder.addOnClickListener(R.id.img_copy_no_order);
        holder.addOnClickListener(R.id.img_copy_quantity);
        holder.addOnClickListener(R.id.img_copy_size);
        holder.addOnClickListener(R.id.map_order);
        holder.addOnClickListener(R.id.btn_add_size_order);
        holder.addOnClickListener(R.id.btn_add_size_without_order);
        holder.addOnClickListener(R.id.btn_add_piece);
        holder.addOnClickListener(R.id.btn_add_color_without_order);
        holder.addOnClickListener(R.id.img_copy_without_size);

        Logger.logErrorTrace("isTaxInvoiceCreated = " + taxInvoiceCreated);
        // The delete icon appears only outside direct DC mode, when deletion is allowed, and when
        // the row is neither read-only nor covered by a tax invoice.
        if (!isDirectDc && canDelete && !readOnly && !taxInvoiceCreated)
            holder.setGone(R.id.img_delete, true);
        else
            holder.setGone(R.id.img_delete, false);

        holder.setGone(R.id.txt_total_stock, showTotalStock && !readOnly);
        // The add-color button is hidden when the slip is locked and the mode is 3; otherwise it
        // follows the packing flag. `displayType` 1 and 2 may override this below.
        holder.setGone(R.id.btn_add_color_without_order, ((readOnly || taxInvoiceCreated) && listingType == 3) ? false : isPackingEnabled);
        holder.setText(R.id.txt_total_stock, TextUtils.concat(AppUtils.buildColoredSpan(activityContext, activityContext.getString(R.string.total_stock) + " ", R.color.sub_text_color, regularFont)
                , AppUtils.buildColoredSpan(activityContext, AppUtils.formatDecimalTwo(model.getTotalStock()), R.color.detail_text_color, semiBoldFont)));
        AppCompatImageView imgNotes = holder.getView(R.id.img_notes);
        // The notes icon and the note count badge both follow `showNotes`; the badge also needs a
        // non-zero count.
        holder.setGone(R.id.img_notes, showNotes);
        holder.setGone(R.id.rel_right_menu, !readOnly);
        // The copy-quantity icon appears only on the first visible row, and only when there is
        // more than one design and the row can be edited.
        if (holder.getLayoutPosition() == 0 && showCopyQuantity && !isDirectDc && !readOnly && designList.size() > 1)
            holder.setGone(R.id.img_copy_quantity, true);
        else
            holder.setGone(R.id.img_copy_quantity, false);

        holder.addOnClickListener(R.id.img_notes);
        imgNotes.setColorFilter(ContextCompat.getColor(activityContext, R.color.setting_icon_color), PorterDuff.Mode.SRC_ATOP);
        // The total is shown only when positive; at zero an empty string is set, so recycled rows
        // show no stale total.
        holder.setText(R.id.txt_total_color, model.getTotalPackagedQuantity() > 0 ? TextUtils.concat(AppUtils.buildColoredSpan(activityContext, activityContext.getString(R.string.total) + ": ", R.color.sub_text_color, regularFont)
                , AppUtils.buildColoredSpan(activityContext, AppUtils.formatDecimalTwo(model.getTotalPackagedQuantity()), R.color.detail_text_color, semiBoldFont)) : "");
        // In read-only mode the mode comes from each model: modes 1 and 2 use the color or
        // flat-size layout, and every other mode uses the size-group layout.
        if (readOnly) {
            listingType = model.getListingType();
            if (listingType == 1 || listingType == 2) {
                displayType = 1;
            } else {
                displayType = 2;
            }
        }

        // The color total text appears when packing is on and the mode isn't 3, or in mode 4 when
        // the design has a positive packed total.
        holder.setGone(R.id.txt_total_color, (isPackingEnabled && listingType != 3) || (listingType == 4 &&
                model.getTotalPackagedQuantity() > 0));

        switch (displayType) {
            case 1:
                holder.setGone(2131299902, !isPackingEnabled && model.getTotalPackagedQuantity() > 0);
                holder.setGone(R.id.rel_parent_details, false);
                RecyclerView rvOrderNoSizeNoColor = holder.getView(R.id.rv_order_listing_without_size);
                rvOrderNoSizeNoColor.setNestedScrollingEnabled(false);
                rvOrderNoSizeNoColor.setVisibility(View.VISIBLE);
                rvOrderNoSizeNoColor.setLayoutManager(new LinearLayoutManager(activityContext));
                // In a locked slip, the add-color and add-size-without-order buttons are removed
                // or made invisible depending on the packing flag; in an editable slip, they
                // follow the packing flag and the model's own flag.
                if (readOnly || taxInvoiceCreated) {
                    if (!isPackingEnabled) {
                        holder.setGone(R.id.btn_add_color_without_order, false);
                        holder.setVisible(R.id.btn_add_size_without_order, false);
                    } else {
                        holder.setVisible(R.id.btn_add_color_without_order, false);
                        holder.setGone(R.id.btn_add_size_without_order, false);
                    }
                } else {
                    holder.setGone(R.id.btn_add_color_without_order, isPackingEnabled);
                    holder.setGone(R.id.btn_add_size_without_order, model.getShowWithoutSizeButton());
                }

                // `&&` binds tighter than `||`, so the flat size list is used when (packing is off
                // or mode is 1) and mode isn't 2, or when the design has no colors. For example,
                // packing on with mode 2 and colors present gives the color adapter; packing on
                // with mode 1 gives the flat size list.
                if (!(isPackingEnabled && listingType != 1) && listingType != 2 ||
                        model.getColorList() == null ||
                        model.getColorList().size() <= 0) {
                    holder.setGone(R.id.lnr_no_order_header, false);
                    setupSizeList(holder, model, rvOrderNoSizeNoColor);
                } else {
                    // Copying between colors is offered only when there are at least two colors
                    // and the row is editable.
                    holder.setGone(R.id.img_copy_no_order, model.getColorList().size() > 1 && !readOnly);
                    // Layout position is passed so that callbacks from the nested adapter can name
                    // this design row.
                    ColorPackingSlipAdapter adapter = new ColorPackingSlipAdapter(activityContext, holder.getLayoutPosition(), model.getColorList(), false, canDelete);
                    holder.setGone(R.id.lnr_no_order_header, false);
                    adapter.setLocked(readOnly);
                    adapter.setSplitAllowed(taxInvoiceCreated);
                    adapter.setSlipMode(listingType);
                    adapter.setEditListener(stockListener);
                    rvOrderNoSizeNoColor.setAdapter(adapter);

                    adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter1, view, position) -> {
                        switch (view.getId()) {
                            case R.id.img_copy_no_order:
                                // A copy is requested only when the first size of the tapped color
                                // already has a packed quantity. The host context must be
                                // `CreateDirectPackingSlipActivity`, because it is cast to that
                                // type to show the dialog.
                                if (adapter1.getData().get(position) instanceof ColorExpandableItem) {
                                    if (position >= adapter1.getData().size())
                                        return;

                                    ColorExpandableItem model1 = (ColorExpandableItem) adapter1.getData().get(position);
                                    if (model1.getColor().getSizeList() != null && model1.getColor().getSizeList().size() > 0) {
                                        if (model1.getColor().getSizeList().get(0).getPackedQuantity() > 0)
                                            ((CreateDirectPackingSlipActivity) activityContext).showCopyDesignDialog(holder.getLayoutPosition(), position);
                                    }
                                }
                                break;
                            case R.id.img_delete:
                                // The last argument 1 marks a delete from the with-order color
                                // list; the without-order list below sends 2 for the same action.
                                packingActionListener.onValueChanged(holder.getLayoutPosition(), position, 0, 1);
                                break;
                            case R.id.btn_add_size:
                                FragmentManager fm = null;
                                if (activityContext != null) {
                                    fm = activity.getSupportFragmentManager();
                                }
                                // These positions and the `editingColorWithOrder` flag tell
                                // `onSave` to write the dialog result into this design's
                                // `getColorList()` at the tapped index.
                                selectedDesignIndex = holder.getLayoutPosition();
                                StringUtils.hideKeyboard((Activity) activityContext);
                                ColorExpandableItem model1 = (ColorExpandableItem) adapter1.getData().get(position);
                                selectedSizeIndex = position;
                                FragmentTransaction ft = null;
                                if (fm != null) {
                                    ft = activity.getSupportFragmentManager().beginTransaction();
                                    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                                    if (prev != null) {
                                        ft.remove(prev);
                                    }
                                }

                                editingSizeWithoutOrder = false;
                                editingColorWithOrder = true;
                                editingColorWithoutOrder = false;
                                if (ft != null) {
                                    ft.addToBackStack((String) null);
                                }
                                if (fm != null) {
                                    // The dialog is seeded with the color's current taka text and
                                    // unit; this adapter is its save listener, so the result comes
                                    // back through `onSave`.
                                    takaDialog = AddTakaDialogFragment.newInstance(model1.getColor().getTaka(), model1.getColor().getUnitName());
                                    takaDialog.setSaveListener(this);
                                    takaDialog.show(fm, "dialog");
                                }
                                break;
                        }
                    });
                }

                RecyclerView rvOrderNoSizeTwo = holder.getView(R.id.rv_no_size_data);

                // Same precedence as the with-order check above, applied to the without-order
                // color list; when it holds, that whole section is hidden.
                if (!(isPackingEnabled && listingType != 1) && listingType != 2 ||
                        model.getWithOutOrdeColorList() == null || model.getWithOutOrdeColorList().size() <= 0) {
                    holder.setGone(R.id.lnr_with_size, false);
                    holder.setGone(R.id.lnr_no_size_data, false);
                    rvOrderNoSizeTwo.setVisibility(View.GONE);
                } else {
                    holder.setGone(R.id.rv_with_size, false);
                    holder.setGone(R.id.lnr_with_size, true);
                    // Built over the without-order color list with deletion following `canDelete`;
                    // the child click handler mirrors the with-order one but sets
                    // `editingColorWithoutOrder`.
                    ColorPackingSlipAdapter adapter = new ColorPackingSlipAdapter(activityContext, holder.getLayoutPosition(), model.getWithOutOrdeColorList(), false, canDelete);
                    rvOrderNoSizeTwo.setNestedScrollingEnabled(false);
                    if (model.getWithOutOrdeColorList() != null && model.getWithOutOrdeColorList().size() > 0) {
                        rvOrderNoSizeTwo.setVisibility(View.VISIBLE);
                        holder.setGone(R.id.lnr_no_size_data, true);
                        holder.setGone(R.id.img_copy_without_size, model.getWithOutOrdeColorList().size() > 1 && !readOnly);
                    } else {
                        rvOrderNoSizeTwo.setVisibility(View.GONE);
                        holder.setGone(R.id.lnr_no_size_data, false);
                        holder.setGone(R.id.img_copy_without_size, false);
                    }
                    rvOrderNoSizeTwo.setLayoutManager(new LinearLayoutManager(activityContext));
                    rvOrderNoSizeTwo.setDrawingCacheEnabled(true);
                    adapter.setSlipMode(listingType);
                    adapter.setEditListener(stockListener);
                    adapter.setLocked(readOnly);
                    adapter.setSplitAllowed(taxInvoiceCreated);
                    rvOrderNoSizeTwo.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    rvOrderNoSizeTwo.setAdapter(adapter);
                    adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter12, view, position) -> {
                        switch (view.getId()) {
                            case R.id.img_copy_no_order:
                                if (adapter12.getData().get(position) instanceof ColorExpandableItem) {
                                    if (position >= adapter12.getData().size())
                                        return;
                                    ColorExpandableItem model12 = (ColorExpandableItem) adapter12.getData().get(position);
                                    if (model12.getColor().getSizeList() != null && model12.getColor().getSizeList().size() > 0) {
                                        if (model12.getColor().getSizeList().get(0).getPackedQuantity() > 0)
                                            ((CreateDirectPackingSlipActivity) activityContext).showCopyDesignDialog(holder.getLayoutPosition(), position);
                                    }
                                }
                                break;
                            case R.id.img_delete:
                                // The last argument 2 identifies a delete from the without-order
                                // color list.
                                packingActionListener.onValueChanged(holder.getLayoutPosition(), position, 0, 2);
                                break;
                            case R.id.btn_add_size:
                                FragmentManager fm = null;
                                if (activityContext != null) {
                                    fm = activity.getSupportFragmentManager();
                                }
                                selectedDesignIndex = holder.getLayoutPosition();
                                StringUtils.hideKeyboard((Activity) activityContext);
                                ColorExpandableItem model11 = (ColorExpandableItem) adapter12.getData().get(position);
                                selectedSizeIndex = position;
                                FragmentTransaction ft = null;

                                if (fm != null) {
                                    ft = activity.getSupportFragmentManager().beginTransaction();
                                    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                                    if (prev != null) {
                                        ft.remove(prev);
                                    }
                                }

                                editingSizeWithoutOrder = false;
                                editingColorWithOrder = false;
                                // With only this flag set, `onSave` writes into
                                // `getWithOutOrdeColorList()` at `selectedSizeIndex`.
                                editingColorWithoutOrder = true;
                                if (ft != null) {
                                    ft.addToBackStack((String) null);
                                }
                                if (fm != null) {
                                    takaDialog = AddTakaDialogFragment.newInstance(model11.getColor().getTaka(), model11.getColor().getUnitName());
                                    takaDialog.setSaveListener(this);
                                    takaDialog.show(fm, "dialog");
                                }
                                break;
                        }
                    });
                }

                ImageView imgSize = holder.getView(R.id.img_design_size);
                imgSize.setVisibility(View.VISIBLE);
                // When the image URL is empty, the fixed string "http" is loaded instead, so Glide
                // fails the request and shows the default catalog drawable through `error`.
                GlideHelper.with(activityContext).load(StringUtils.isNullOrEmpty(model.getImgUrl()) ? "http" : model.getImgUrl()).placeholder(R.drawable.ic_design_catalog_default).error(R.drawable.ic_design_catalog_default)
                        .dontAnimate().into(imgSize);

                // The full-screen viewer opens only when the design has an image URL, and it shows
                // that single image. The whole design list is passed along, which needs it to be a
                // serializable list.
                imgSize.setOnClickListener(v -> {
                    if (!StringUtils.isNullOrEmpty(model.getImgUrl())) {
                        ArrayList<ImageModel> images = new ArrayList<>();
                        ImageModel image = new ImageModel();
                        image.setImageName(model.getImgUrl());
                        images.add(image);
                        Intent intent = new Intent(activityContext, ImageSliderActivity.class);
                        intent.putExtra("extra_data", images);
                        intent.putExtra("extra_design_info_id", (Serializable) designList);
                        intent.putExtra("extra_job_no", true);
                        intent.putExtra("extra_is_from_dc", true);
                        // Image sharing in the viewer is allowed only for editable rows.
                        intent.putExtra("extra_is_image_share", !readOnly);
                        intent.putExtra("extra_design_id", model.getDesignId());
                        activityContext.startActivity(intent);
                    }
                });

                holder.setText(2131299902, model.getTotalPackagedQuantity() > 0 ? TextUtils.concat(AppUtils.buildColoredSpan(activityContext, activityContext.getString(R.string.total) + ": ", R.color.sub_text_color, regularFont)
                        , AppUtils.buildColoredSpan(activityContext, AppUtils.formatDecimalTwo(model.getTotalPackagedQuantity()), R.color.detail_text_color, semiBoldFont)) : "");

                break;
            // Size-group layout: with-order sizes go into `rv_with_size` through
            // `SizeGroupAdapter`, and without-order data goes into `rv_no_size_data` as flat sizes
            // or as colors with sizes.
            case 2:
                ImageView imgDesignSize = holder.getView(R.id.img_design_size);
                imgDesignSize.setVisibility(View.VISIBLE);
                // An editable row follows the packing flag. A locked row in mode 3 removes the
                // button; in other modes it is made invisible, so it still takes up its space.
                if (!readOnly && !taxInvoiceCreated)
                    holder.setGone(R.id.btn_add_color_without_order, isPackingEnabled);
                else if (listingType == 3)
                    holder.setGone(R.id.btn_add_color_without_order, false);
                else
                    holder.setVisible(R.id.btn_add_color_without_order, false);
                GlideHelper.with(activityContext).load(StringUtils.isNullOrEmpty(model.getImgUrl()) ? "http" : model.getImgUrl()).placeholder(R.drawable.ic_design_catalog_default).error(R.drawable.ic_design_catalog_default)
                        .dontAnimate().into(imgDesignSize);

                // Unlike the layout-1 handler, this opens the viewer even when the design has no
                // images, passing `getImgList()` as it is.
                imgDesignSize.setOnClickListener(v -> {
                    Intent intent = new Intent(activityContext, ImageSliderActivity.class);
                    intent.putExtra("extra_data", model.getImgList());
                    intent.putExtra("extra_design_info_id", (Serializable) designList);
                    intent.putExtra("extra_order", fromOrder);
                    intent.putExtra("extra_job_no", true);
                    intent.putExtra("extra_is_from_dc", true);
                    intent.putExtra("extra_is_image_share", !readOnly);
                    intent.putExtra("extra_design_id", model.getDesignId());
                    activityContext.startActivity(intent);
                });

                holder.setGone(R.id.lnr_with_size, true);
                // `setVisible` leaves the add-size-to-order button's space reserved when it is
                // hidden in a locked row.
                holder.setVisible(R.id.btn_add_size_order, !readOnly && !taxInvoiceCreated);

                holder.setGone(R.id.txt_total_size, model.getTotalPackagedQuantity() > 0);
                holder.setText(R.id.txt_total_size, TextUtils.concat(AppUtils.buildColoredSpan(activityContext, activityContext.getString(R.string.total) + ": ", R.color.sub_text_color, regularFont)
                        , AppUtils.buildColoredSpan(activityContext, AppUtils.formatDecimalTwo(model.getTotalPackagedQuantity()), R.color.detail_text_color, semiBoldFont)));
                RecyclerView rvOrderNoSizeThree = holder.getView(R.id.rv_no_size_data);
                // Simplifies to "mode is 3, or packing is off and mode isn't 4". For example,
                // packing on with mode 4 takes the else branch (colors with sizes), while packing
                // off with mode 0 takes the flat size list.
                if ((!(isPackingEnabled && listingType != 3) && listingType != 4) ||
                        listingType == 3) {
                    Logger.logErrorTrace("list = color-wise packing slip");
                    if ((model.getSizeWithNoOrderModelData() != null && model.getSizeWithNoOrderModelData().size() > 0) ||
                            (model.getSizeWithOrderList() != null && model.getSizeWithOrderList().size() > 0))
                        holder.setGone(2131298078, true);
                    else
                        holder.setGone(2131298078, false);
                    rvOrderNoSizeThree.setNestedScrollingEnabled(false);
                    // The no-size section and its list are shown only when flat no-order sizes
                    // exist; the copy icon also needs at least two of them.
                    if (model.getSizeWithNoOrderModelData() != null && model.getSizeWithNoOrderModelData().size() > 0) {
                        rvOrderNoSizeThree.setVisibility(View.VISIBLE);
                        holder.setGone(R.id.lnr_no_size_data, true);
                        holder.setGone(R.id.img_copy_without_size, model.getSizeWithNoOrderModelData().size() > 1);
                    } else {
                        rvOrderNoSizeThree.setVisibility(View.GONE);
                        holder.setGone(R.id.lnr_no_size_data, false);
                        holder.setGone(R.id.img_copy_without_size, false);
                    }


                    DirectPackingSlipSizeAdapter sizeAdapter;
                    // A null no-order list gets an empty adapter, so the RecyclerView never keeps
                    // an old adapter from a recycled row.
                    if (model.getSizeWithNoOrderModelData() != null) {
                        rvOrderNoSizeThree.setItemViewCacheSize(model.getSizeWithNoOrderModelData().size());
                        sizeAdapter = new DirectPackingSlipSizeAdapter(activityContext, model.getSizeWithNoOrderModelData(), holder.getLayoutPosition(), canDelete, isDirectDc, false, stockListener);
                    } else
                        sizeAdapter = new DirectPackingSlipSizeAdapter(activityContext, new ArrayList<>(), holder.getLayoutPosition(), canDelete, isDirectDc, false, stockListener);
                    sizeAdapter.setInputLocked(readOnly);
                    sizeAdapter.setBusy(taxInvoiceCreated);
                    rvOrderNoSizeThree.setAdapter(sizeAdapter);
                    sizeAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter12, view, position) -> {
                        // Bounds are checked against the model's own list, so a stale click
                        // position after the list shrank is ignored.
                        if (position >= model.getSizeWithNoOrderModelData().size())
                            return;
                        switch (view.getId()) {
                            case R.id.img_delete:
                                // The row position is passed twice, and the size name is sent as
                                // the label for the item being removed.
                                packingActionListener.onPairValueRemoved(holder.getLayoutPosition(), holder.getLayoutPosition(), position, activityContext.getString(R.string.design), model.getSizeWithNoOrderModelData().get(position).getSizeName());
                                break;
                            case R.id.btn_add_size:
                                FragmentManager fm = null;
                                if (activityContext != null) {
                                    fm = activity.getSupportFragmentManager();
                                }
                                selectedDesignIndex = holder.getLayoutPosition();
                                StringUtils.hideKeyboard((Activity) activityContext);
                                SizeModel model11 = model.getSizeWithNoOrderModelData().get(position);
                                selectedSizeIndex = position;
                                // This marks the dialog as editing the flat size list, which onSave writes in its last branch.
                                editingSizeWithoutOrder = false;
                                editingColorWithoutOrder = false;
                                editingColorWithOrder = false;
                                FragmentTransaction ft = null;
                                if (fm != null) {
                                    ft = activity.getSupportFragmentManager().beginTransaction();
                                    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                                    if (prev != null) {
                                        ft.remove(prev);
                                    }
                                }
                                if (ft != null) {
                                    ft.addToBackStack((String) null);
                                }
                                if (fm != null) {
                                    takaDialog = AddTakaDialogFragment.newInstance(model11.getTaka(), model11.getUnitName());
                                    takaDialog.setSaveListener(this);
                                    takaDialog.show(fm, "dialog");
                                }
                                break;
                        }
                    });
                } else {
                    if (model.getWithOutOrdeColorList() != null && model.getWithOutOrdeColorList().size() > 0) {
                        // In the colors-with-sizes mode, copy and add-size taps are forwarded to
                        // `itemActionListener` with the design and color positions instead of
                        // opening a dialog here, so that listener must be set before such a row is
                        // tapped.
                        ColorPackingSlipAdapter adapter = new ColorPackingSlipAdapter(activityContext, holder.getLayoutPosition(), model.getWithOutOrdeColorList(), true, true);
                        adapter.setSlipMode(listingType);
                        adapter.setLocked(readOnly);
                        adapter.setSplitAllowed(taxInvoiceCreated);
                        rvOrderNoSizeThree.setAdapter(adapter);
                        Logger.logErrorTrace("list = COLORANDSIZEBOTH");
                        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter12, view, position) -> {
                            switch (view.getId()) {
                                case R.id.img_copy_no_order:
                                    itemActionListener.onItemRangeMoved(holder.getLayoutPosition(), position, -1);
                                    break;
                                case R.id.img_delete:
                                    packingActionListener.onValueChanged(holder.getLayoutPosition(), position, 0, 2);
                                    break;
                                case R.id.lnr_add_size:
                                    itemActionListener.onItemMoved(holder.getLayoutPosition(), position);
                                    break;
                            }
                        });
                    }
                    // The list and its header are shown only when there are without-order colors;
                    // otherwise both are GONE.
                    rvOrderNoSizeThree.setVisibility(model.getWithOutOrdeColorList() != null
                            && model.getWithOutOrdeColorList().size() > 0 ? View.VISIBLE : View.GONE);
                    holder.setGone(R.id.lnr_no_size_data, model.getWithOutOrdeColorList() != null && model.getWithOutOrdeColorList().size() > 0);
                }
                rvOrderNoSizeThree.setLayoutManager(new LinearLayoutManager(activityContext));
                rvOrderNoSizeThree.setDrawingCacheEnabled(true);
                rvOrderNoSizeThree.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                RecyclerView rvWithSize = holder.getView(R.id.rv_with_size);
                rvWithSize.setNestedScrollingEnabled(false);
                rvWithSize.setLayoutManager(new LinearLayoutManager(activityContext));
                rvWithSize.setDrawingCacheEnabled(true);
                rvWithSize.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // `rv_with_size` is always set up, and it is shown only when the design has
                // with-order size groups.
                if (model.getSizeWithOrderList() != null && model.getSizeWithOrderList().size() > 0)
                    rvWithSize.setVisibility(View.VISIBLE);
                else
                    rvWithSize.setVisibility(View.GONE);
                SizeGroupAdapter sizeGroupAdapter;
                if (model.getSizeWithOrderList() != null)
                    sizeGroupAdapter = new SizeGroupAdapter(activityContext, model.getSizeWithOrderList(), holder.getLayoutPosition(), packingType, canDelete, isDirectDc, packingActionListener, stockListener);
                else
                    sizeGroupAdapter = new SizeGroupAdapter(activityContext, new ArrayList<>(), holder.getLayoutPosition(), selectedDesignIndex, canDelete, isDirectDc, packingActionListener, stockListener);
                Logger.logErrorTrace("list = listingType = " + listingType);
                // The group adapter gets the slip mode and the lock flags so that its own rows can
                // hide inputs in read-only or invoiced slips.
                sizeGroupAdapter.setDisplayType(listingType);
                sizeGroupAdapter.setHideDetails(readOnly);
                sizeGroupAdapter.setCopyEnabled(taxInvoiceCreated);
                sizeGroupAdapter.setLockFocus(colorWiseEnabled);
                rvWithSize.setAdapter(sizeGroupAdapter);
                sizeGroupAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
                    switch (view.getId()) {
                        case R.id.img_copy_size:
                            // A copy is offered only when the first with-order size group already
                            // has a packed quantity; `showCopyDialog` then fills the no-order
                            // sizes from the first of them.
                            if (getData().get(holder.getLayoutPosition()).getSizeWithOrderList().size() > 0) {
                                if (getData().get(holder.getLayoutPosition()).getSizeWithOrderList().get(0).getPackedQuantity() > 0)
                                    showCopyDialog(holder.getLayoutPosition());
                            }
                            break;
                        case R.id.img_delete:
                            // The removed item is labelled by color name when packing is on and by
                            // size name otherwise.
                            packingActionListener.onPairValueChanged(holder.getLayoutPosition(), -1, position, activityContext.getString(R.string.design), (isPackingEnabled ? model.getSizeWithOrderList().get(position).getColorName() : model.getSizeWithOrderList().get(position).getSizeName()));
                            break;
                    }
                });

                // The parent details block is shown only when the without-order color list exists
                // and is empty; a null or non-empty list hides it.
                holder.setGone(R.id.rel_parent_details, model.getWithOutOrdeColorList() != null && model.getWithOutOrdeColorList().isEmpty());

                break;
        }
    }


    /**
     * Fills `rcv` with a `SizeAdapter` over the design's plain size data and routes its child
     * clicks to delete, to the taka dialog, or to quantity-edit callbacks. A null size list gets
     * an empty adapter.
     */
    private void setupSizeList(BaseViewHolder holder, OrderDesignModel model, RecyclerView rcv) {
        SizeAdapter adapter;
        if (model.getSizeModelData() != null)
            adapter = new SizeAdapter(activityContext, model.getSizeModelData(), packingType, canDelete, isDirectDc, false, stockListener);
        else
            adapter = new SizeAdapter(activityContext, new ArrayList<>(), selectedDesignIndex, canDelete, isDirectDc, false, stockListener);
        // The slip mode, lock flags and the quantity listener set on this adapter all pass down so
        // the size rows behave like the rest of the row.
        adapter.setPackingStatus(listingType);
        adapter.setReadOnly(readOnly);
        adapter.setTaxInvoiceCreated(taxInvoiceCreated);
        adapter.setShowSettle(false);
        adapter.setPriceListener(quantityListener);
        rcv.setAdapter(adapter);
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter1, view, position) -> {
            switch (view.getId()) {
                case R.id.img_delete:
                    // Deleting a plain size row reports the size's order number as the item label.
                    packingActionListener.onPairValueChanged(holder.getLayoutPosition(), holder.getLayoutPosition(), position, activityContext.getString(R.string.design), model.getSizeModelData().get(position).getOrderNumber());
                    break;
                case R.id.btn_add_size:
                    FragmentManager fm = null;
                    if (activityContext != null) {
                        fm = activity.getSupportFragmentManager();
                    }
                    selectedDesignIndex = holder.getLayoutPosition();
                    // With this flag set, `onSave` writes into `getSizeModelData()` of the design
                    // at `selectedDesignIndex`, the first branch it checks.
                    editingSizeWithoutOrder = true;
                    editingColorWithoutOrder = false;
                    editingColorWithOrder = false;
                    StringUtils.hideKeyboard((Activity) activityContext);
                    SizeModel model11 = model.getSizeModelData().get(position);
                    selectedSizeIndex = position;
                    FragmentTransaction ft = null;
                    Fragment prev = null;
                    if (fm != null) {
                        ft = activity.getSupportFragmentManager().beginTransaction();
                        prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                    }
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    if (ft != null) {
                        ft.addToBackStack((String) null);
                    }
                    // The dialog starts from the size's current taka text and unit; the result
                    // comes back through `onSave`.
                    takaDialog = AddTakaDialogFragment.newInstance(model11.getTaka(), model11.getUnitName());
                    takaDialog.setSaveListener(this);
                    takaDialog.show(fm, "dialog");
                    break;
                case R.id.edt_qty:
                    // Quantity edits in a size row are reported with the design position twice and
                    // the size position.
                    packingActionListener.onTextValueChanged(holder.getLayoutPosition(), holder.getLayoutPosition(), position, activityContext.getString(R.string.design));
                    break;
            }
        });
    }

    /**
     * Takes the dialog's break text and total, and does nothing if the break text is empty.
     * Otherwise it picks the list named by the editing flags, subtracts the entry's old quantity
     * from the running total, writes the new taka data, text, quantity and break text, and rebinds
     * the row. It then adds the new quantity, so an old 12 and a new 20 report -12 then +20, a net
     * change of +8.
     */
    @Override
    public void onSave(String breakQty, double takaQty) {
        if (!StringUtils.isNullOrEmpty(breakQty)) {
            SizeModel updatedSizeModel = new SizeModel();
            updatedSizeModel.setTaka(breakQty);
            // This scratch model only carries the new taka text; the target entry's own unit name
            // is used below when formatting its taka data.
            updatedSizeModel.setTakaData(AppUtils.formatMeterList(breakQty, updatedSizeModel.getUnitName()));
            updatedSizeModel.setPackedQuantity(takaQty);
            // The flags are checked in order: plain sizes, then without-order colors, then
            // with-order colors. If none is set, the flat no-order size list in the final branch
            // is used.
            if (editingSizeWithoutOrder) {
                if (stockListener != null) {
                    // Subtracting before overwriting keeps the listener's total consistent,
                    // because the old value can't be read after the new one is set.
                    stockListener.updateTotalQuantity(-getData().get(selectedDesignIndex).getSizeModelData().get(selectedSizeIndex).getPackedQuantity());
                }
                getData().get(selectedDesignIndex).getSizeModelData().get(selectedSizeIndex).setTakaData(AppUtils.formatMeterList(breakQty, getData().get(selectedDesignIndex).getSizeModelData().get(selectedSizeIndex).getUnitName()));
                getData().get(selectedDesignIndex).getSizeModelData().get(selectedSizeIndex).setTaka(updatedSizeModel.getTaka());
                getData().get(selectedDesignIndex).getSizeModelData().get(selectedSizeIndex).setPackedQuantity(takaQty);
                getData().get(selectedDesignIndex).getSizeModelData().get(selectedSizeIndex).setBreakQuantity(breakQty);
            } else if (editingColorWithoutOrder) {
                if (stockListener != null) {
                    stockListener.updateTotalQuantity(-getData().get(selectedDesignIndex).getWithOutOrdeColorList().get(selectedSizeIndex).getColor().getColorQuantity());
                }
                getData().get(selectedDesignIndex).getWithOutOrdeColorList().get(selectedSizeIndex).getColor().setTakaData(AppUtils.formatMeterList(breakQty, getData().get(selectedDesignIndex).getWithOutOrdeColorList().get(selectedSizeIndex).getColor().getUnitName()));
                getData().get(selectedDesignIndex).getWithOutOrdeColorList().get(selectedSizeIndex).getColor().setTaka(updatedSizeModel.getTaka());
                getData().get(selectedDesignIndex).getWithOutOrdeColorList().get(selectedSizeIndex).getColor().setColorQuantity(takaQty);
                getData().get(selectedDesignIndex).getWithOutOrdeColorList().get(selectedSizeIndex).getColor().setBreakQuantity(breakQty);
            } else if (editingColorWithOrder) {
                if (stockListener != null) {
                    stockListener.updateTotalQuantity(-getData().get(selectedDesignIndex).getColorList().get(selectedSizeIndex).getColor().getColorQuantity());
                }
                getData().get(selectedDesignIndex).getColorList().get(selectedSizeIndex).getColor().setTakaData(AppUtils.formatMeterList(breakQty, getData().get(selectedDesignIndex).getColorList().get(selectedSizeIndex).getColor().getUnitName()));
                getData().get(selectedDesignIndex).getColorList().get(selectedSizeIndex).getColor().setTaka(updatedSizeModel.getTaka());
                getData().get(selectedDesignIndex).getColorList().get(selectedSizeIndex).getColor().setColorQuantity(takaQty);
                getData().get(selectedDesignIndex).getColorList().get(selectedSizeIndex).getColor().setBreakQuantity(breakQty);
            } else {
                if (stockListener != null) {
                    stockListener.updateTotalQuantity(-getData().get(selectedDesignIndex).getSizeWithNoOrderModelData().get(selectedSizeIndex).getPackedQuantity());
                }
                getData().get(selectedDesignIndex).getSizeWithNoOrderModelData().get(selectedSizeIndex).setTakaData(AppUtils.formatMeterList(breakQty, getData().get(selectedDesignIndex).getSizeWithNoOrderModelData().get(selectedSizeIndex).getUnitName()));
                getData().get(selectedDesignIndex).getSizeWithNoOrderModelData().get(selectedSizeIndex).setTaka(updatedSizeModel.getTaka());
                getData().get(selectedDesignIndex).getSizeWithNoOrderModelData().get(selectedSizeIndex).setPackedQuantity(takaQty);
                getData().get(selectedDesignIndex).getSizeWithNoOrderModelData().get(selectedSizeIndex).setBreakQuantity(breakQty);
            }

            // Only the edited design row is rebound, which rebuilds its nested adapters from the
            // updated model.
            notifyItemChanged(selectedDesignIndex);
            if (stockListener != null) {
                // Adding the new quantity after the rebind completes the swap from the old
                // quantity to the new one in the listener's total.
                stockListener.updateTotalQuantity(takaQty);
            }
        }
    }

    /**
     * Stores the text and starts filtering asynchronously; the displayed data changes when the
     * filter publishes its results.
     */
    public void setFilterText(String filterText) {
        this.filterText = filterText;
        getFilter().filter(this.filterText);

    }

    /**
     * Appends only to the full list and sends no change notification; the new design appears in
     * the filtered view the next time the filter runs.
     */
    public void addDesign(OrderDesignModel model) {
        this.fullDesignList.add(model);
    }

    public void setPackingEnabled(Boolean enabled) {
        this.isPackingEnabled = enabled;
    }

    public void setItemActionListener(ItemCallback itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setQuantityListener(QuantityChangeListener quantityListener) {
        this.quantityListener = quantityListener;
    }

    public void setSelectionEnabled(boolean enabled) {
    }

    /**
     * Handed to each plain `SizeAdapter` as its price listener through `setupSizeList`.
     */
    public interface QuantityChangeListener {
        void onQuantityChanged(Double value);
    }
}
