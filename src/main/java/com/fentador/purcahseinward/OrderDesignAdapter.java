/*
 * Binds each design row of a purchase inward entry list and writes the user's edits back into the
 * row models. convert lays out a row in one of two modes picked by viewMode: per-size entry (2),
 * with nested color or size adapters and a piece list, or per-design entry (1), with flat
 * quantity, price and dealer code fields or a color list. OrderTextWatcher copies text edits into
 * the design at its bound position, then updateColorQuantities mirrors them onto a single color
 * item when color mode is on. The designs list holds the full data, while the adapter's displayed
 * list can be narrowed by getFilter; getMergedDesigns joins the two back together.
 */
package com.fentador.purcahseinward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.GlideHelper;
import com.fentador.ItemCallback;
import com.fentador.OnPositionChangeListener;
import com.fentador.R;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for order designs on BaseQuickAdapter. In that library, helper.setGone(id, true)
 * shows a view and setGone(id, false) hides it, which is the reverse of what the name suggests.
 * Nested adapters report events through pieceListener, sizeListener and quantityListener.
 */
public class OrderDesignAdapter extends BaseQuickAdapter<OrderDesignModel, BaseViewHolder> implements Filterable {


    /**
     * Used for resources, image loading and starting activities. showCopySizeDialog also casts it
     * to an Activity, so it must be one.
     */
    private Context context;

    private boolean deleteEnabled;
    /**
     * The full, unfiltered list passed to the constructor. Filtering replaces only the displayed
     * list, so this one keeps every design.
     */
    private List<OrderDesignModel> designs;
    /**
     * Row whose received quantity field gets focus and a validation error in per-design mode; -1
     * means no row.
     */
    private int focusPosition = -1;
    private OnPositionChangeListener sizeListener;
    private boolean readOnly;
    private boolean showNotes;
    private ItemCallback pieceListener;
    /**
     * 2 selects per-size entry and 1 selects per-design entry. Any other value binds only the
     * parts common to every row.
     */
    private int viewMode;
    private boolean copyQuantityEnabled = false;
    /**
     * Passed unchanged to each nested size and color adapter; -1 by default.
     */
    private int selectedSizePosition = -1;
    private QuantityListener quantityListener;
    private String filterText;
    /**
     * Read from preferences once, when the adapter is built. It decides whether color lists are
     * used and whether updateColorQuantities does anything.
     */
    private boolean colorModeEnabled = PrefsStore.getBoolean2("key_is_color", false);


    /**
     * The same list becomes both the adapter's displayed data and the full list in designs. The
     * two stay the same object until a filter replaces the displayed one.
     */
    protected OrderDesignAdapter(Context context, List<OrderDesignModel> data, boolean readOnly, OnPositionChangeListener sizeListener, ItemCallback pieceListener) {
        super(R.layout.raw_order_design, data);
        this.designs = data;
        this.context = context;
        this.readOnly = readOnly;
        this.sizeListener = sizeListener;
        this.pieceListener = pieceListener;
        AppUtils.hasUserRight("salesorder", "can_edit");


    }


    @Override
    public Filter getFilter() {
        // A new Filter is returned on every call. performFiltering runs off the main thread and
        // publishResults runs on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<OrderDesignModel> filteredList;
                // An empty query restores the full list itself rather than a copy, so later edits
                // to the displayed list reach designs again.
                if (constraint.length() == 0) {
                    filteredList = designs;
                    filterText = null;
                } else {
                    // The query is lowercased here, and filterByDesignNumber lowercases each
                    // design number, so the match ignores case.
                    String searchto = constraint.toString().toLowerCase();
                    filteredList = filterByDesignNumber(searchto);
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // results.values is always a List<OrderDesignModel> built in performFiltering,
                // which keeps this unchecked cast valid.
                setNewData((List<OrderDesignModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Builds a list in the order of the full list. For each design it takes the displayed design
     * with the same number (ignoring case), or the original design if none is shown. For example,
     * designs [A1, B2, C3] with only b2' displayed gives [A1, b2', C3].
     */
    public List<OrderDesignModel> getMergedDesigns() {

        List<OrderDesignModel> allDesigns = new ArrayList<>();

        for (OrderDesignModel designToAdd : designs) {

            boolean add = true;

            // The first displayed match wins, so a duplicated design number only ever picks one
            // displayed entry.
            for (OrderDesignModel newDesign : getData()) {

                if (designToAdd.getDesignNumber().equalsIgnoreCase(newDesign.getDesignNumber())) {
                    allDesigns.add(newDesign);
                    add = false;
                    break;
                }
            }

            if (add) allDesigns.add(designToAdd);

        }
        return allDesigns;
    }

    /**
     * Reads ids from the full list, not the filtered one. A null or empty list gives an empty
     * result, never null.
     */
    public ArrayList<String> getDesignIds() {
        ArrayList<String> designIds = new ArrayList<>();

        if(designs!=null && designs.size()>0){
            for (int i = 0; i<designs.size(); i++){
                designIds.add(designs.get(i).getDesignId());
            }
        }
        return designIds;
    }

    public void setDeleteEnabled(boolean enabled) {
        this.deleteEnabled = enabled;
    }

    /*
     * enable copy quantity icon
     * */
    public void setCopyQuantityEnabled(boolean copyQuantityEnabled) {
        this.copyQuantityEnabled = copyQuantityEnabled;
    }



    /**
     * Called for every bind, including for recycled views. Each field must therefore be reset for
     * this item, and listeners created here must replace the ones from the previous bind.
     */
    @Override
    protected void convert(BaseViewHolder helper, final OrderDesignModel item) {
        helper.setText(R.id.txt_design_no, item.getDesignNumber());
        helper.setText(R.id.txt_notif_count, item.getNoteCount() + "");
        // Shown only when showNotes is on and the note count is non-zero. For example, a count of
        // 0 gives !(true) = false, so the badge is hidden.
        helper.setGone(R.id.txt_notif_count, !(item.getNoteCount() == 0 || !showNotes));
        helper.addOnClickListener(R.id.img_delete);
        helper.addOnClickListener(R.id.img_copy_design);
        helper.addOnClickListener(R.id.img_edit);
        helper.addOnClickListener(R.id.btn_piece_edit_size);
        helper.addOnClickListener(R.id.btn_add_size_order);
        helper.addOnClickListener(R.id.btn_add_piece);
        helper.addOnClickListener(R.id.btn_piece_edit_size_data);
        helper.addOnClickListener(R.id.img_copy_quantity);
        helper.addOnClickListener(R.id.txt_received_qty_title_order);
        // Shows the received quantity title only in color mode.
        helper.setGone(R.id.txt_received_qty_title_order, colorModeEnabled);
        helper.setText(R.id.txt_total_color_size, item.getTotalReceivedQuantity() > 0 ? context.getResources().getString(R.string.total) + ":  " + AppUtils.formatDecimalTwo(item.getTotalReceivedQuantity()) + "  " : "");
        // In color mode with a positive total received quantity, the total line is shown.
        // Per-design mode later narrows this to designs with more than one color.
        helper.setGone(R.id.txt_total_color_size, colorModeEnabled && item.getTotalReceivedQuantity() > 0);
        View headerView = helper.getView(R.id.header_color_size);
        com.digi.TextView txtPackedQty = headerView.findViewById(R.id.txt_packed_qty);
        com.digi.TextView txtColor = headerView.findViewById(R.id.txt_color);
        com.digi.TextView txtQty = headerView.findViewById(R.id.txt_qty);
        ImageView imgSizeSet = helper.getView(R.id.img_design_size);


        // The delete icon is visible only when rows are editable and deletion is enabled.
        if (!readOnly && deleteEnabled) {
            helper.setGone(R.id.img_delete, true);
        } else
            helper.setGone(R.id.img_delete, false);
        helper.setGone(R.id.txt_total_stock, false);
        helper.setText(R.id.txt_total_stock, context.getResources().getString(R.string.total_stock) + " " + AppUtils.formatDecimalTwo(item.getTotalStock()));
        AppCompatImageView imgDelete = helper.getView(R.id.img_delete);
        AppCompatImageView imgEdit = helper.getView(R.id.img_edit);
        AppCompatImageView imgNotes = helper.getView(R.id.img_notes);
        CardView cardView = helper.getView(R.id.cardview);
        LinearLayout llCardView = helper.getView(R.id.swipe);
        // The right-side menu appears only while notes are shown.
        helper.setGone(R.id.rel_right_menu, showNotes);
        helper.addOnClickListener(R.id.img_notes);
        // Resets the background on each bind, so a recycled view never keeps a colour set
        // elsewhere.
        llCardView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // Requires helper.getLayoutPosition() to be 0, copying to be enabled, editing to be allowed, and at least
        // two designs in the full list to copy to.
        if (helper.getLayoutPosition() == 0 && copyQuantityEnabled && !readOnly && designs.size() > 1) {
            helper.setGone(R.id.img_copy_quantity, true);
        } else helper.setGone(R.id.img_copy_quantity, false);

        // The packed quantity header column appears only for designs that come from an order.
        txtPackedQty.setVisibility(item.isFromOrder() ? View.VISIBLE : View.GONE);
        imgSizeSet.setVisibility(View.VISIBLE);

        txtPackedQty.setText(context.getString(R.string.received_qty));
        // An empty image URL is swapped for a fixed non-empty string before loading; the
        // placeholder and error drawables cover the view in either case.
        GlideHelper.with(context).load(StringUtils.isEmpty(item.getImgUrl()) ?
                "http" : item.getImgUrl())
                .placeholder(R.drawable.ic_design_catalog_default)
                .error(R.drawable.ic_design_catalog_default)
                .centerCrop()
                .into(imgSizeSet);

        // Opens the image slider for this design's single image. The whole displayed list and the
        // design id are passed along in the extras.
        imgSizeSet.setOnClickListener(view -> {

            Intent imgView = new Intent(context, ImageSliderActivity.class);
            ArrayList<ImageModel> imgList = new ArrayList<>();
            ImageModel imgModel = new ImageModel();
            imgModel.setImageName(item.getImgUrl());
            imgList.add(imgModel);

            imgView.putExtra("extra_data", imgList);
            imgView.putExtra("extra_job_no", true);
            imgView.putExtra("extra_is_image_share", true);
            // The cast is checked at runtime, so the displayed list must be a Serializable list
            // type such as ArrayList.
            imgView.putExtra("extra_design_info_id", (Serializable) getData());
            imgView.putExtra("extra_design_id", item.getDesignId());
            context.startActivity(imgView);

        });


        // The size-level dealer code input is shown in every mode.
        helper.setGone(R.id.input_dealer_code_size, true);

        switch (viewMode) {
            // entry per size
            case 2:
                // Per-size mode: the dealer code watcher is attached before the text is set.
                // Setting the text therefore runs it and writes the trimmed value back into the
                // design's dealer term.
                helper.setGone(R.id.txt_size_design, true);
                EditText edtDealerCodeDesignLevel = helper.getView(R.id.edt_dealer_code_size);
                // The tag holds the position this bind belongs to. OrderTextWatcher compares it
                // with its own position to ignore views that were rebound to another row.
                edtDealerCodeDesignLevel.setTag(helper.getLayoutPosition());
                edtDealerCodeDesignLevel.addTextChangedListener(new OrderTextWatcher(edtDealerCodeDesignLevel, helper.getLayoutPosition(), null));
                helper.setText(R.id.edt_dealer_code_size, StringUtils.isEmpty(item.getDealerTerm()) ? "" : item.getDealerTerm());

                helper.setGone(R.id.input_tax, false);
                // The per-design total received line is hidden in color mode, where the total
                // color line in the header is used instead.
                helper.setGone(R.id.txt_total_received_qnty, !colorModeEnabled);

                helper.setText(R.id.txt_total_received_qnty, item.getTotalReceivedQuantity() > 0 ? "   " + context.getResources().getString(R.string.total) + ":  " + AppUtils.formatDecimalTwo(item.getTotalReceivedQuantity()) + "  " : "");

                helper.setTag(R.id.edt_tax, helper.getLayoutPosition());
                helper.setText(R.id.edt_tax, item.getSGSTPer() > 0 ? item.getSGSTPer() + "" : "");
                EditText edtTaxDesignLevel = helper.getView(R.id.edt_tax);
                edtTaxDesignLevel.setTag(helper.getLayoutPosition());
                edtTaxDesignLevel.addTextChangedListener(new OrderTextWatcher(edtTaxDesignLevel, helper.getLayoutPosition(), null));

                // rv_size_order shows either a ColorOrderAdapter or a SizeAdapter. The choice
                // depends on color mode and on whether the design has a color list.
                RecyclerView rvSize = helper.getView(R.id.rv_size_order);
                RecyclerView rvPiece = helper.getView(R.id.rv_piece_data_size);
                rvPiece.setVisibility(View.VISIBLE);
                rvSize.setLayoutManager(new LinearLayoutManager(context));

                // show recyclerview
                if (colorModeEnabled && item.getColorList() != null) {

                    // The nested adapter gets a copy of the color list. Adding or removing items
                    // there does not change the list held by the design.
                    ArrayList<ColorExpandableItem> colorlist = new ArrayList<ColorExpandableItem>(item.getColorList());
                    ColorOrderAdapter colorOrderAdapter = new ColorOrderAdapter(context, helper.getLayoutPosition(), colorlist, true, false);
                    colorOrderAdapter.setSizeOptions(false, selectedSizePosition, false, deleteEnabled, readOnly, helper.getLayoutPosition(), true, true);
                    colorOrderAdapter.setColorDeleteListener(pieceListener);
                    colorOrderAdapter.setQtyListener(quantityListener);
                    // The add size button is shown only while the design has no colors.
                    helper.setGone(R.id.btn_add_size_order, colorlist.size() == 0);

                    rvSize.setAdapter(colorOrderAdapter);
                    rvSize.setVisibility(colorlist.size() > 0 ? View.VISIBLE : View.GONE);
                    // Child clicks are sent on through pieceListener's callbacks with this row's
                    // position. The copy header click goes to onItemToggled, delete to
                    // onItemRangeUpdated with the child position twice, and add size to
                    // onItemMoved.
                    colorOrderAdapter.setOnItemChildClickListener((adapter1, view, childPosition) -> {
                        switch (view.getId()) {
                            case R.id.img_copy_header:
                                pieceListener.onItemToggled(helper.getLayoutPosition(), false);
                                break;

                            case R.id.img_delete:
                                pieceListener.onItemRangeUpdated(helper.getLayoutPosition(), childPosition, childPosition);
                                break;

                            case R.id.lnr_add_size:
                                pieceListener.onItemMoved(helper.getLayoutPosition(), childPosition);
                                break;

                        }
                    });


                } else {
                    // Both branches hide the edit and copy-design icons and show the add size
                    // button. They differ only in the first visibility they give the size list.
                    if (item.getSizeModelData() != null && item.getSizeModelData().size() > 0) {
                        rvSize.setVisibility(View.VISIBLE);
                        helper.setGone(R.id.img_edit, false);
                        helper.setGone(R.id.img_copy_design, false);
                        helper.setGone(R.id.btn_add_size_order, true);
                        helper.setGone(R.id.img_copy_design, false);
                    } else {
                        helper.setGone(R.id.img_copy_design, false);
                        helper.setGone(R.id.btn_add_size_order, true);
                        rvSize.setVisibility(View.GONE);
                        helper.setGone(R.id.img_edit, false);
                    }
                    // This line sets the final size list visibility and overrides the branch
                    // above. The list is visible only with two or more sizes, so a design with
                    // exactly one size keeps it hidden.
                    rvSize.setVisibility(item.getSizeModelData() != null && item.getSizeModelData().size() > 1 ? View.VISIBLE : View.GONE);

                    // Without size data, an empty adapter is used with focusPosition instead of
                    // selectedSizePosition.
                    SizeAdapter sizeAdapter = item.getSizeModelData() != null ? new SizeAdapter(context, item.getSizeModelData(), selectedSizePosition, deleteEnabled) : new SizeAdapter(context, new ArrayList<>(), focusPosition, deleteEnabled);
                    sizeAdapter.setOnQuantityChangeListener(quantityListener);
                    sizeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                        switch (view.getId()) {
                            case R.id.img_copy_size:
                                // Opens the copy dialog only when the tapped index is still within
                                // the size list and that size has a positive received quantity.
                                if (item.getSizeModelData().size() > position && item.getSizeModelData().get(position).getReceivedQuantity() > 0) {
                                    SizeModel model = item.getSizeModelData().get(position);
                                    showCopySizeDialog(helper.getLayoutPosition(), item, model);
                                }
                                break;
                            case R.id.img_delete:

                                // Size deletion is left to sizeListener, with the row and size
                                // positions.
                                sizeListener.onPositionChanged(helper.getLayoutPosition(), position);
                                break;
                        }
                    });

                    rvSize.setAdapter(sizeAdapter);
                }

                rvPiece.setLayoutManager(new LinearLayoutManager(context));
                // Pieces are shown only when the design has piece size data.
                if (item.getPieceSizeModelData() != null && item.getPieceSizeModelData().size() > 0) {
                    rvPiece.setVisibility(View.VISIBLE);
                    helper.setGone(R.id.btn_piece_edit_size_data, true);
                    // rvPiece was just made visible, so this always hides the add piece button in
                    // this branch.
                    helper.setGone(R.id.btn_add_piece, rvPiece.getVisibility() == View.GONE);
                    SizeInwardAdapter pieceInwardAdapter = new SizeInwardAdapter(context, item.getPieceSizeModelData(), false, selectedSizePosition);
                    rvPiece.setAdapter(pieceInwardAdapter);
                    pieceInwardAdapter.setTypeVisible(true);
                    pieceInwardAdapter.setQuantityOnly(true);
                    pieceInwardAdapter.setPackedQtyListener(quantityListener);

                    helper.setGone(R.id.txt_piece_size, rvPiece.getVisibility() == View.VISIBLE);
                    helper.setGone(R.id.img_line_piece_hdr, rvPiece.getVisibility() == View.VISIBLE);
                    helper.setGone(R.id.lnr_piece_details_size, rvPiece.getVisibility() == View.VISIBLE);

                } else {
                    // With no piece data, an empty adapter replaces any one left from a recycled
                    // row.
                    SizeInwardAdapter pieceInwardAdapter = new SizeInwardAdapter(context, new ArrayList<>(), false, focusPosition);
                    pieceInwardAdapter.setPackedQtyListener(quantityListener);
                    rvPiece.setAdapter(pieceInwardAdapter);

                    helper.setGone(R.id.lnr_piece_details_size, false);
                    helper.setGone(R.id.btn_piece_edit_size_data, false);
                    // The add piece button appears only when the "is_piece_stock" preference
                    // equals 1.
                    helper.setGone(R.id.btn_add_piece, PrefsStore.getInt("is_piece_stock", 0) == 1);
                    rvPiece.setVisibility(View.GONE);

                }

                // Editing is hidden for read-only rows and for designs with a gen type id,
                // whatever the earlier branches decided.
                if (!StringUtils.isEmpty(item.getGenTypeId()) || readOnly) {
                    helper.setGone(R.id.img_edit, false);
                }


                break;


            // entry per design
            case 1:
                // Per-design mode: the quantity header reads as the ordered quantity for order
                // designs and as the received quantity for the rest.
                txtColor.setText(context.getString(R.string.color));
                txtQty.setText(context.getString(item.isFromOrder() ? R.string.quantity_title : R.string.received_qty));
                RecyclerView rvOrderWithoutSize = helper.getView(R.id.rv_order_listing_without_size);
                rvOrderWithoutSize.setLayoutManager(new LinearLayoutManager(context));
                rvOrderWithoutSize.setNestedScrollingEnabled(false);
                // The adapter is created on every bind, but it is attached to the list only in the
                // multi-color branch below.
                ColorOrderAdapter colorOrderAdapter = new ColorOrderAdapter(context, helper.getLayoutPosition(), item.getColorList(), false, false);
                colorOrderAdapter.setShowPackedQty(item.isFromOrder());
                colorOrderAdapter.setQtyListener(quantityListener);
                if (colorModeEnabled && item.getColorList() != null && item.getColorList().size() > 0) {
                    // A single color with id 701 is shown as flat quantity, price and dealer
                    // fields instead of a color list. Its values are copied onto the design so
                    // those fields display them.
                    if (item.getColorList().size() == 1 && item.getColorList().get(0).getColor().getColorId().equals("701")) {
                        helper.setGone(R.id.img_line_inward, true);
                        helper.setGone(R.id.rv_order_listing_without_size, false);
                        helper.setVisible(R.id.lnr_qty_price_order, true);
                        helper.setGone(R.id.header_color_size, false);
                        // These writes change the model during binding, so the design's own fields
                        // follow the color item each time the row is drawn.
                        item.setPackedQuantity(item.getColorList().get(0).getColor().getPackedQuantity());
                        item.setReceivedQty(item.getColorList().get(0).getColor().getReceivedQuantity());
                        item.setPrice(item.getColorList().get(0).getColor().getPrice());
                        // When the color's quantity is zero or less, it takes the received
                        // quantity. For example, received 6 and quantity 0 leave the color with
                        // quantity 6, while the design's quantity was already set to 0 just above.
                        double colorPackedQty = item.getColorList().get(0).getColor().getReceivedQuantity();
                        item.setQuantity(item.getColorList().get(0).getColor().getQuantity());
                        if (item.getColorList().get(0).getColor().getQuantity() <= 0)
                            item.getColorList().get(0).getColor().setQuantity(colorPackedQty);
                        item.setFromOrder(item.getColorList().get(0).getColor().isFromOrder());
                        AppUtils.setMarginsCompat(helper.getView(R.id.txt_received_qty_title_order), 10, 10, 0, 20);
                    } else {
                        // Several colors: the flat fields are hidden and the color list with its
                        // header is shown. Sizes are shown only when there is more than one color.
                        AppUtils.setMarginsCompat(helper.getView(R.id.txt_received_qty_title_order), 20, 10, 0, 20);
                        helper.setGone(R.id.lnr_qty_price_order, false);
                        helper.setGone(R.id.rv_order_listing_without_size, true);
                        helper.setGone(R.id.header_color_size, true);
                        helper.setGone(R.id.img_line_inward, false);
                        rvOrderWithoutSize.setVisibility(View.VISIBLE);
                        colorOrderAdapter.setSizeVisible(item.getColorList().size() > 1);

                        rvOrderWithoutSize.setAdapter(colorOrderAdapter);
                    }

                    // Copy-size clicks go to onItemRangeMoved(row, 0, 0), and delete clicks go to
                    // onItemRangeUpdated(row, colorPosition, 0).
                    colorOrderAdapter.setOnItemChildClickListener((adapter12, view, position) -> {
                        switch (view.getId()) {
                            case R.id.img_copy_size:
                                pieceListener.onItemRangeMoved(helper.getLayoutPosition(),0,0);
                                break;

                            case R.id.img_delete:
                                pieceListener.onItemRangeUpdated(helper.getLayoutPosition(),position,0);

                                break;
                        }
                    });
                    // In this branch, the total line also needs more than one color to appear.
                    helper.setGone(R.id.txt_total_color_size, colorModeEnabled && item.getTotalReceivedQuantity() > 0 && item.getColorList().size() > 1);

                } else {
                    // Color mode is off or the design has no colors, so only the flat quantity,
                    // price and dealer fields are shown.
                    AppUtils.setMarginsCompat(helper.getView(R.id.txt_received_qty_title_order), 10, 10, 0, 20);
                    helper.setGone(R.id.rv_order_listing_without_size, false);
                    helper.setGone(R.id.lnr_qty_price_order, true);
                    helper.setGone(R.id.header_color_size, false);
                    helper.setGone(R.id.img_line_inward, true);
                }
                // A missing quantity falls back to the packed quantity, so the label below has a
                // denominator. For example, quantity 0 and packed 4 become quantity 4.
                if (item.getQuantity() <= 0) item.setQuantity(item.getPackedQuantity());
                // Shows the packed quantity and the quantity joined by a slash, or nothing when
                // the quantity is still zero or less.
                helper.setText(R.id.tv_packed_quantity, item.getQuantity() > 0 ? AppUtils.formatDecimalTwo(item.getPackedQuantity()) + "/" + AppUtils.formatDecimalTwo(item.getQuantity()) : "");
                helper.setTag(R.id.tv_packed_quantity, helper.getLayoutPosition());
                EditText edtPackedQty = helper.getView(R.id.tv_packed_quantity);
                // This field accepts no touch focus and shows no cursor, so it works as a display.
                // Only order designs disable it outright.
                edtPackedQty.setFocusableInTouchMode(false);
                edtPackedQty.setCursorVisible(false);
                edtPackedQty.setTag(helper.getLayoutPosition());
                TextInputLayout tvInputPackedQty = helper.getView(R.id.input_qty_order);
                // The watcher is built after the text is set, so this bind's setText does not
                // reach it. The previous bind's watcher is still attached at that point and
                // returns early because the tag no longer matches its position.
                edtPackedQty.addTextChangedListener(new OrderTextWatcher(edtPackedQty, helper.getLayoutPosition(), tvInputPackedQty));

                // The received quantity field's watcher is attached before its text is set further
                // down, so binding runs it once.
                EditText edtReceivedQty = helper.getView(R.id.edt_packed_qty);
                edtReceivedQty.setTag(helper.getLayoutPosition());
                TextInputLayout tvInputReceivedQty = helper.getView(R.id.input_packed_qty);
                edtReceivedQty.addTextChangedListener(new OrderTextWatcher(edtReceivedQty, helper.getLayoutPosition(), tvInputReceivedQty));

                EditText edtPrice = helper.getView(R.id.edt_price_order);
                edtPrice.setTag(helper.getLayoutPosition());
                TextInputLayout tvInputPrice = helper.getView(R.id.input_price);
                tvInputPrice.setHint(context.getResources().getString(R.string.price_title));
                // The price text is set before this bind's price watcher is made. The previous
                // row's watcher sees the new tag and skips the change.
                helper.setText(R.id.edt_price_order, item.getPrice() > 0 ? AppUtils.formatDecimalTwo(item.getPrice()) : "");

                EditText edtDealerCode = helper.getView(R.id.edt_dealer_code_size);
                edtDealerCode.setTag(helper.getLayoutPosition());
                edtDealerCode.addTextChangedListener(new OrderTextWatcher(edtDealerCode, helper.getLayoutPosition(), null));
                helper.setText(R.id.edt_dealer_code_size, StringUtils.isEmpty(item.getDealerTerm()) ? "" : item.getDealerTerm());

                EditText edtTax = helper.getView(R.id.edt_tax_order);
                edtTax.setVisibility(View.GONE);
                edtTax.setTag(helper.getLayoutPosition());
                // The tax field is hidden but still filled with the design's SGST percentage, so
                // its watcher is bound to a real value.
                edtTax.setText(String.valueOf(item.getSGSTPer()));
                TextInputLayout tvInputTax = helper.getView(R.id.input_gst_tax);
                edtTax.addTextChangedListener(new OrderTextWatcher(edtTax, helper.getLayoutPosition(), tvInputTax));


                helper.setGone(R.id.input_gst_tax, false);
                helper.setGone(R.id.txt_tot_gst_val, false);
                helper.setGone(R.id.img_gst_line, false);
                // Order designs show both the quantity and the received quantity inputs, while
                // other designs show only the received quantity. The price input stays enabled in
                // both cases.
                if (item.isFromOrder()) {
                    tvInputReceivedQty.setVisibility(View.VISIBLE);
                    tvInputPackedQty.setVisibility(View.VISIBLE);
                    edtPrice.setEnabled(true);
                    edtPackedQty.setEnabled(false);

                } else {
                    tvInputReceivedQty.setVisibility(View.VISIBLE);
                    tvInputPackedQty.setVisibility(View.GONE);
                    edtPrice.setEnabled(true);
                    edtPackedQty.setEnabled(true);
                }
                // This setText runs the received quantity watcher. When the text parses back to
                // the stored value, the listener's subtract-then-add changes by zero.
                helper.setText(R.id.edt_packed_qty, item.getReceivedQty() > 0 ? AppUtils.formatDecimalTwo(item.getReceivedQty()) : "");
                edtPrice.setTag(helper.getLayoutPosition());
                edtPrice.addTextChangedListener(new OrderTextWatcher(edtPrice, helper.getLayoutPosition(), tvInputPrice));
                tvInputPackedQty.setHint(context.getResources().getString(R.string.quantity));
                tvInputReceivedQty.setHint(context.getResources().getString(R.string.received_qty_mand));

                helper.setGone(R.id.txt_total_gst, false);
                RecyclerView rvPieceOrderFrag = helper.getView(R.id.rv_piece_data_size);
                rvPieceOrderFrag.setVisibility(View.VISIBLE);
                rvPieceOrderFrag.setLayoutManager(new LinearLayoutManager(context));
                // Built on every bind but used only when the design has more than one piece size;
                // otherwise an empty adapter is attached.
                SizeInwardAdapter sizeInwardAdapter = new SizeInwardAdapter(context, item.getPieceSizeModelData(), false, selectedSizePosition);
                // The piece list needs more than one piece size, unlike per-size mode, which needs
                // only one.
                if (item.getPieceSizeModelData() != null && item.getPieceSizeModelData().size() > 1) {
                    helper.setGone(R.id.btn_add_size_order, true);
                    sizeInwardAdapter.setQuantityOnly(true);
                    rvPieceOrderFrag.setAdapter(sizeInwardAdapter);
                    helper.setGone(R.id.btn_add_piece, rvPieceOrderFrag.getVisibility() == View.GONE);
                    helper.setGone(R.id.btn_piece_edit_size_data, true);
                    helper.setGone(R.id.lnr_piece_details_size, item.getPieceSizeModelData().size() > 1);

                } else {
                    sizeInwardAdapter.setQuantityOnly(true);
                    // The empty adapter replaces any piece adapter left from a recycled row.
                    rvPieceOrderFrag.setAdapter(new SizeInwardAdapter(context, new ArrayList<>(), false, focusPosition));
                    helper.setGone(R.id.lnr_piece_details_size, false);
                    // The add piece button appears only when the "is_piece_stock" preference
                    // equals 1.
                    helper.setGone(R.id.btn_add_piece, PrefsStore.getInt("is_piece_stock", 0) == 1);
                    rvPieceOrderFrag.setVisibility(View.GONE);
                    helper.setGone(R.id.btn_piece_edit_size_data, false);
                }
                // Only the focused row can show an error. Every other row clears errors on all
                // four inputs, so a recycled view never keeps a stale message.
                if (focusPosition == helper.getLayoutPosition()) {

                    // An empty or zero received quantity moves focus to that field, puts the
                    // cursor at the end of the text and shows the validation error.
                    if (item.getReceivedQty() <= 0) {
                        edtReceivedQty.requestFocus();
                        edtReceivedQty.setSelection(edtReceivedQty.getText().toString().length());
                        tvInputReceivedQty.setErrorEnabled(true);
                        tvInputReceivedQty.setError(context.getResources().getString(R.string.error_valid_received_quantity));
                    } else {
                        tvInputPackedQty.setError(null);
                        tvInputPackedQty.setErrorEnabled(false);
                        tvInputPrice.setError(null);
                        tvInputPrice.setErrorEnabled(false);
                        tvInputReceivedQty.setError(null);
                        tvInputReceivedQty.setErrorEnabled(false);
                        tvInputTax.setError(null);
                        tvInputTax.setErrorEnabled(false);
                    }
                } else {
                    tvInputPackedQty.setError(null);
                    tvInputPackedQty.setErrorEnabled(false);
                    tvInputPrice.setError(null);
                    tvInputPrice.setErrorEnabled(false);
                    tvInputReceivedQty.setError(null);
                    tvInputReceivedQty.setErrorEnabled(false);
                    tvInputTax.setError(null);
                    tvInputTax.setErrorEnabled(false);
                }
                break;

        }


    }


    /**
     * Asks for confirmation, then copies one size's received quantity to every named size of the
     * design.
     */
    private void showCopySizeDialog(int pos, OrderDesignModel item, SizeModel model) {
        Logger.logErrorTrace("model = " + model.getQuantity());
        // Casts context to Activity, so this adapter must be built with an Activity context.
        StringUtils.hideKeyboard((Activity) context);

        // The Yes button copies the quantity, refreshes every row and reports the new totals to
        // the activity; No only closes the dialog.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:


                    // Sums only the sizes that receive the copied value. For example, a quantity
                    // of 3 copied to sizes S, M and L gives 3 each and a total of 9.
                    double totalQty = 0.0;
                    for (SizeModel sizeModel : item.getSizeModelData()) {


                        // The guard is the same for every size, since model is fixed; the dialog
                        // is only opened for a quantity above zero anyway.
                        if (model.getReceivedQuantity() > 0) {
                            // Sizes with an empty name keep their own quantity and are left out of
                            // the total.
                            if (!StringUtils.isEmpty(sizeModel.getSizeName())) {
                                sizeModel.setReceivedQuantity(model.getReceivedQuantity());
                                totalQty += sizeModel.getReceivedQuantity();
                            }

                        }
                    }
                    // The design's total is replaced, not added to, so it reflects only the named
                    // sizes.
                    item.setTotalReceivedQuantity(totalQty);
                    // The whole list is redrawn because both the size rows and the design total
                    // change. The host activity then recounts pieces over the displayed designs.
                    notifyDataSetChanged();

                    ((CreatePurchaseInwardActivity) context).updateTotalPcs(getData());
                    dialog.dismiss();

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        // The two trailing flags are passed straight to AppUtils.showAlertDialog. The listener
        // handles both buttons.
        AppUtils.showAlertDialog(context, context.getString(R.string.copy_design), context.getString(R.string.copy_alert_mesg),
                context.getString(R.string.yes), context.getString(R.string.no), listener, true, true);

    }




    /**
     * Expects an already lowercased query and returns the designs from the full list whose number
     * contains it. For example, "a1" matches "DA12".
     */
    private List<OrderDesignModel> filterByDesignNumber(String designNumber) {
        List<OrderDesignModel> filteredList = new ArrayList<>();

        for (OrderDesignModel model : designs) {

            final String text = model.getDesignNumber().toLowerCase();
            if (text.contains(designNumber)) {

                filteredList.add(model);
            }
        }

        return filteredList;
    }

    /**
     * Copies the entered quantity, price and dealer code onto a single color item, so color mode
     * has one color to save even when the user entered flat values. It does nothing when the
     * position is outside the displayed list or color mode is off.
     */
    private void updateColorQuantities(int layoutPosition, Double receivedQty, Double price, String buyDesignCode) {

        if (layoutPosition == -1 || layoutPosition > getData().size() - 1 || !colorModeEnabled) {
            return;
        }

        ArrayList<ColorExpandableItem> colorItems = new ArrayList<>();

        // An empty color list gets a new no-color item from createNoColorItem. A list holding one
        // color with id 701 is reused. In any other case the list stays empty and the design is
        // left unchanged.
        if (getData().get(layoutPosition).getColorList() != null && getData().get(layoutPosition).getColorList().isEmpty()) {
            colorItems = JobSlipPreviewKt.createNoColorItem(new ArrayList<SizeModel>(), false);
        } else if (getData().get(layoutPosition).getColorList() != null && getData().get(layoutPosition).getColorList().size() == 1 && getData().get(layoutPosition).getColorList().get(0).getColor().getColorId().equals("701")) {

            colorItems = getData().get(layoutPosition).getColorList();
        }

        if (!colorItems.isEmpty()) {
            /*
            No Color Mode - set item values to create a color item
            */
            colorItems.get(0).getColor().setColorQuantity(receivedQty);
            colorItems.get(0).getColor().setReceivedQuantity(receivedQty);
            colorItems.get(0).getColor().setPrice(price);
            colorItems.get(0).getColor().setDealerTerm(buyDesignCode);

            // Both branches write the same two fields, so any value, including zero or a negative
            // one, lands on the color item.
            if (receivedQty > 0) {
                colorItems.get(0).getColor().setReceivedQuantity(receivedQty);
                colorItems.get(0).getColor().setColorQuantity(receivedQty);
            } else {
                colorItems.get(0).getColor().setReceivedQuantity(receivedQty);
                colorItems.get(0).getColor().setColorQuantity(receivedQty);
            }
            // For the reused single color this is the same list the design already held. For an
            // empty list it installs the newly created item.
            getData().get(layoutPosition).setColorList(colorItems);
        }

    }


    /**
     * Set this before rows are bound, because convert passes the current value to each nested
     * adapter.
     */
    public void setQuantityListener(QuantityListener quantityListener) {
        this.quantityListener = quantityListener;
    }

    /**
     * Adds a callback that receives changes to the received quantity as signed amounts. A new
     * value is reported as the old value negated followed by the new value.
     */
    public interface QuantityListener extends PurchaseInwardAdapter.QuantityListener {
        void onQuantityChanged(Double receivedQuantity);
    }

    /**
     * Watches one input in one row. When the text changes it parses the value, stores it on the
     * design at position and mirrors it onto the color item.
     */
    private class OrderTextWatcher implements TextWatcher {
        private EditText editText;
        private int position;
        private TextInputLayout inputLayout;

        /**
         * inputLayout may be null. That is safe only for fields whose branch below never touches
         * it, such as the dealer code inputs.
         */
        private OrderTextWatcher(EditText editText, int position, TextInputLayout inputLayout) {
            this.editText = editText;
            this.position = position;
            this.inputLayout = inputLayout;
            // Each bind makes one of these per field: the one the previous bind left is removed.
            if (editText.getTag(R.id.edt_packed_qty) instanceof TextWatcher)
                editText.removeTextChangedListener((TextWatcher) editText.getTag(R.id.edt_packed_qty));
            // The watcher is stored under a view tag key separate from the plain tag, so the
            // position tag and the watcher do not overwrite each other.
            editText.setTag(R.id.edt_packed_qty, this);
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // A lone "." becomes "0.". setText runs this method again with text that parses as
            // 0.0, and the cursor is moved to the end.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // The plain tag holds the position of the latest bind. A watcher still attached from
            // an earlier bind of a recycled view finds a different number and returns without
            // writing.
            if ((Integer) editText.getTag() != position || position > getData().size() - 1) {
                return;
            }

            // Branches are chosen by the view's id. An empty field counts as 0 for the number
            // fields and as "" for the dealer codes.
            if (editText.getId() == R.id.edt_price_order) {

                double price = 0;

                if (editText.getText().toString().trim().length() > 0) {
                    if (inputLayout.getId() == R.id.input_price)
                        inputLayout.setErrorEnabled(false);
                    // Parses the trimmed text with Double.parseDouble, so text that is not a
                    // number throws here.
                    price = Double.parseDouble(editText.getText().toString().trim());
                }

                // The price is stored first, then copied with the current received quantity and
                // dealer term to the color item.
                getData().get(position).setPrice(price);
                updateColorQuantities(position, getData().get(position).getReceivedQty(), price, getData().get(position).getDealerTerm());

            } else if (editText.getId() == R.id.edt_packed_qty) {
                /*
                 * first deduct the previous qty & then update new qty
                 * */
                if (quantityListener != null && editText.isCursorVisible())
                    if (getData().get(position).getReceivedQty() >= 0)
                        quantityListener.onQuantityChanged(-getData().get(position).getReceivedQty());
                // An empty received quantity field stores 0, so clearing the field removes its
                // amount from the running total.
                double receivedQty = 0;
                if (editText.getText().toString().trim().length() > 0) {
                    if (inputLayout.getId() == R.id.input_packed_qty)
                        inputLayout.setErrorEnabled(false);
                    receivedQty = Double.parseDouble(editText.getText().toString().trim());
                }

                // The new value is stored before it is reported, so the listener's add step reads
                // the updated amount. For example, going from 5 to 8 reports -5 and then 8, a net
                // change of 3.
                getData().get(position).setReceivedQty(receivedQty);
                updateColorQuantities(position, receivedQty, getData().get(position).getPrice(), getData().get(position).getDealerTerm());

                // Reports only while the field shows its cursor, matching the subtract step above
                // so the two calls always come in pairs.
                if (quantityListener != null && editText.isCursorVisible()) {
                    quantityListener.onQuantityChanged(getData().get(position).getReceivedQty());
                }

            } else if (editText.getId() == R.id.edt_dealer_code) {

                // An empty field stores an empty dealer term, never null. The value is also copied
                // to the color item.
                String buyDesignCode = "";
                if (editText.getText().toString().trim().length() > 0) {
                    buyDesignCode = editText.getText().toString().trim();
                }
                getData().get(position).setDealerTerm(buyDesignCode);
                updateColorQuantities(position, getData().get(position).getReceivedQty(), getData().get(position).getPrice(), buyDesignCode);

            } else if (editText.getId() == R.id.edt_dealer_code_size) {

                String buyDesignCode = "";
                if (editText.getText().toString().trim().length() > 0) {
                    buyDesignCode = editText.getText().toString().trim();
                }

                // The size-level dealer code is stored only on the design. Unlike the other
                // fields, it is not copied to a color item.
                getData().get(position).setDealerTerm(buyDesignCode);

            }
        }
    }
}
