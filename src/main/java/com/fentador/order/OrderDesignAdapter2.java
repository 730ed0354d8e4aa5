/*
 * Binds each design of an order to a card row and writes the user's edits back into the same
 * OrderDesignModel objects. convert first fills a shared header with design number, notes, taka
 * info, stock and packing-state colors. Then, by layoutMode, it builds either a size-wise form
 * with nested SizeAdapter2 and SizeInwardAdapter lists (mode 2) or a single-quantity form with
 * price, tax and return-quantity fields and checks on the selected row (mode 1). Each editable
 * field gets a DesignTextWatcher that holds its row position and checks it against the view's tag
 * before changing getData(). The taka child click stores selectedPosition and
 * selectedSizePosition, and onSave later reads them to place the dialog result; the copy dialog
 * spreads one size's quantity over a row and reports the change as deltas through
 * QuantityListener. getFilter swaps in the designs from originalDesigns whose design number
 * matches.
 */
package com.fentador.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.fentador.GlideHelper;
import com.fentador.ItemCallback;
import com.fentador.OnPositionChangeListener;
import com.fentador.R;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.purcahseinward.SizeInwardAdapter;
import com.fentador.size.SizeAdapter2;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * BaseQuickAdapter supplies getData(), setNewData and child-click dispatch. Every position uses
 * the raw_order_design layout, and the mode branches in convert only show or hide parts of it.
 */
public class OrderDesignAdapter2 extends

        BaseQuickAdapter<OrderDesignModel, BaseViewHolder> implements Filterable, AddTakaDialogFragment.TakaSaveListener, SizeAdapter2.SizeListener {

    /**
     * designs and originalDesigns both start as the constructor's list reference. A published
     * filter result changes getData() but neither field, so designs.size() in convert still counts
     * the unfiltered list.
     */
    private List<OrderDesignModel> designs;
    /**
     * Every filter pass and getDesignIds read this list, so both work on the full list whatever
     * search text is active.
     */
    private List<OrderDesignModel> originalDesigns;
    private AppCompatActivity activity;
    private String filterText;
    private Context context;
    private boolean isSalesOrder, readOnly;
    private boolean showOrderNotes, showPendingOrder;
    /**
     * Row index shared by three paths: setSelectedPosition and the taka child click write it,
     * convert shows mode-1 errors only on the row whose layout position equals it, and onSave uses
     * it to find the row to update. -1 matches no row.
     */
    private int selectedPosition = -1;
    private boolean showTotalStock;
    private boolean canCopyQuantity, showDealerCode, showSizeDetails;
    private boolean isFabricUser;
    private boolean showNoteCount = false, usePriceTitle = false;
    /**
     * Passed to the SizeAdapter2 and SizeInwardAdapter constructors when the row has size or piece
     * data.
     */
    private int sizeDisplayMode;
    private boolean canDelete;
    private ItemCallback orderCallback;
    /**
     * convert reads 2 as the size-wise form and 1 as the single-quantity form; any other value
     * binds only the shared header part of the row.
     */
    private int layoutMode;
    private boolean showSizeTotal;
    /**
     * When hasImageList is true, image taps send the shared imageList with an index looked up by
     * design id instead of the row's own images, and nested size adapters get the same flag
     * through setShowCopy.
     */
    private boolean hasImageList;
    ArrayList<ImageModel> imageList = new ArrayList<>();
    /**
     * Receives signed changes to a running total, not totals: callers send the negative of the old
     * amount and then the new amount.
     */
    private QuantityListener quantityListener;
    private boolean isPackingMode;
    /**
     * Gets the row position and the size position when the delete icon inside a nested size list
     * is tapped.
     */
    private OnPositionChangeListener actionListener;
    /**
     * Size index, within the row at selectedPosition, whose taka dialog is open; onSave reads both
     * indices together.
     */
    private int selectedSizePosition = -1;
    /**
     * In mode 1, a non-sales row with a zero return quantity takes its packed quantity at bind
     * time when autoFillReturnQty is on.
     */
    private boolean taxVisible, autoFillReturnQty;
    /**
     * Holds the last taka dialog shown; the adapter itself is registered as its save listener.
     */
    private AddTakaDialogFragment takaDialog;

    /**
     * Together with readOnly this decides the row delete icon, and the value is also passed to
     * each nested SizeAdapter2. Like the other setters here, it only stores the flag, so rows
     * already bound change at their next bind.
     */
    public void setCanDelete(boolean isDeletable) {

        this.canDelete = isDeletable;
    }

    /**
     * In mode 2 it shows the tax input and fills the GST total line instead of the total quantity
     * text. In mode 1 it shows the tax field, its input layout, the GST divider and both GST total
     * texts.
     */
    public void setTaxVisible(boolean enable) {

        this.taxVisible = enable;
    }

    /**
     * Forwarded to every SizeAdapter2 created in bindSizeList.
     */
    public void setShowSizeTotal(boolean showSizeTotal) {

        this.showSizeTotal = showSizeTotal;
    }

    /** Whether each row shows its price field (on unless a caller turns it off; bills set it on). */
    private boolean showPrice = true;

    /**
     * Read only in the mode-1 branch, where it shows or hides the price input.
     */
    public void setShowPrice(boolean showPrice) {

        this.showPrice = showPrice;
    }

    /**
     * Bills: with GST added on top of the price (exclusive) each row takes its own tax rate and
     * shows its GST total, which is what setTaxVisible does; with GST-inclusive prices it hides them.
     */
    public void setGstExclusive(boolean gstExclusive) {

        setTaxVisible(gstExclusive);
    }

    /**
     * context is cast to AppCompatActivity, so any other Context throws ClassCastException here.
     * The fragment manager for the taka dialog comes from that activity. The list is kept by
     * reference in both designs and originalDesigns.
     */
    public OrderDesignAdapter2(Context context,
                               List<OrderDesignModel> designsList, boolean isSalesOrder,
                               boolean packingMode,
                               boolean isReadOnly,
                               OnPositionChangeListener actionListener) {

        super(R.layout.raw_order_design, designsList);

        this.designs = designsList;
        this.originalDesigns = designsList;
        this.context = context;
        this.activity = (AppCompatActivity) context;
        this.isSalesOrder = isSalesOrder;
        this.readOnly = isReadOnly;
        this.isPackingMode = packingMode;
        this.actionListener = actionListener;
        AppUtils.hasUserRight("salesorder", "can_edit");

        // The three typefaces are created once from app assets and reused as spans in every bind.
        // Labels use the regular weight, and values use the medium or semi-bold weight.
        mediumFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));
        regularFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        semiBoldFont = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
    }

    private final CustomTypefaceSpan mediumFont;
    private final CustomTypefaceSpan regularFont;
    private final CustomTypefaceSpan semiBoldFont;


    /**
     * Each call returns a new Filter; android.widget.Filter runs performFiltering off the main
     * thread and publishResults on it.
     */
    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                List<OrderDesignModel> filterList;

                // An empty search restores the full originalDesigns list and clears filterText.
                if (constraint.length() == 0) {
                    filterList = originalDesigns;
                    filterText = null;
                } else {
                    // Lowercasing here and in filterDesigns makes matching case-insensitive; for
                    // example "ab" keeps a design numbered "AB-101".
                    filterList = filterDesigns(constraint.toString().toLowerCase());
                }

                FilterResults results = new FilterResults();
                results.values = filterList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // After this, positions captured by watchers, selectedPosition and the row checks
                // in convert all index the filtered list.
                setNewData((List<OrderDesignModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the designs whose design number contains the already-lowercased constraint, in their
     * original order, skipping null entries.
     */
    private List<OrderDesignModel> filterDesigns(String constraint) {

        List<OrderDesignModel> filteredList = new ArrayList<>();

        // Always scans the full list, so adding letters or deleting some both start from every
        // design rather than from the previous result.
        for (OrderDesignModel design : originalDesigns) {

            if (design != null) {
                String temp = design.getDesignNumber();
                if (temp.toLowerCase().contains(constraint)) {
                    filteredList.add(design);
                }
            }
        }

        return filteredList;
    }


    /**
     * Stores only; convert applies it on the next bind of that row.
     */
    public void setSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;
    }

    /**
     * Stores only; see the layoutMode field for the values convert expects.
     */
    public void setLayoutMode(int layoutMode) {

        this.layoutMode = layoutMode;
    }


    /**
     * Collects design ids in list order from originalDesigns, so an active filter does not shorten
     * the result; a null or empty list gives an empty result.
     */
    public ArrayList<String> getDesignIds() {

        ArrayList<String> designIds = new ArrayList<>();

        if (originalDesigns != null && originalDesigns.size() > 0) {

            for (int i = 0; i < originalDesigns.size(); i++) {

                designIds.add(originalDesigns.get(i).getDesignId());

            }

        }

        return designIds;
    }

    /**
     * Passed as the fabric flag to every nested size and piece adapter.
     */
    public boolean isFabricUser() {

        return isFabricUser;
    }

    /**
     * Runs for every bind, including views recycled from other rows, so many states are set
     * explicitly in each branch rather than left at layout defaults. The shared header is filled
     * first, then the packing-state colors, the copy-quantity icon and the image, then one of the
     * layout-mode branches.
     */
    @Override
    protected void convert(BaseViewHolder holder, OrderDesignModel model) {

        holder.setText(R.id.txt_design_no, model.getDesignNumber());
        // The note badge shows only when showNoteCount is on and the count is non-zero;
        // BaseQuickAdapter's setGone shows a view for true and hides it for false.
        holder.setText(R.id.txt_notif_count, "" + model.getNoteCount());
        holder.setGone(R.id.txt_notif_count, (model.getNoteCount() != 0 && showNoteCount));
        // Registering these ids routes their clicks, with the row position, to the
        // OnItemChildClickListener that the host sets on this adapter.
        holder.addOnClickListener(R.id.img_delete);
        holder.addOnClickListener(R.id.btn_decrease_size_qnty);
        holder.addOnClickListener(R.id.btn_increase_size_qnty);
        holder.addOnClickListener(R.id.img_edit);
        holder.addOnClickListener(R.id.img_copy_quantity);
        holder.addOnClickListener(R.id.img_copy_size);
        holder.addOnClickListener(R.id.btn_piece_edit_size);
        holder.addOnClickListener(R.id.btn_add_size_order);
        holder.addOnClickListener(R.id.lnr_add_size_order);
        holder.addOnClickListener(R.id.btn_add_piece);
        holder.addOnClickListener(R.id.btn_add_piece_order);
        holder.addOnClickListener(R.id.btn_piece_edit_size_data);
        holder.addOnClickListener(R.id.txt_ordernote);
        holder.setText(R.id.txt_ordernote, context.getString(R.string.order_note) + ": " + model.getOrderNoteCount());
        holder.setGone(R.id.txt_ordernote, showOrderNotes && model.getOrderNoteCount() > 0);
        // Shown whenever showPendingOrder is on, even when the pending amount is zero.
        holder.setGone(R.id.txt_pending_order, showPendingOrder);
        holder.setText(R.id.txt_pending_order, context.getString(R.string.pending_order) + " " + AppUtils.formatDecimalTwo(model.getTotalPendingOrder()));

        // The delete icon appears only on editable rows, and only when deleting is allowed.
        if (!readOnly && canDelete) {

            holder.setGone(R.id.img_delete, true);
        } else {

            holder.setGone(R.id.img_delete, false);
        }

        holder.setGone(R.id.txt_total_stock, showTotalStock);

        AppCompatImageView imgDelete = holder.getView(R.id.img_delete);
        AppCompatImageView imgEdit = holder.getView(R.id.img_edit);
        AppCompatImageView imgNotes = holder.getView(R.id.img_notes);
        AppCompatImageView imgCopyQuantity = holder.getView(R.id.img_copy_quantity);
        AppCompatImageView imgAddTaka = holder.getView(R.id.img_add_taka);
        CardView cardView = holder.getView(R.id.cardview);
        LinearLayout llMain = holder.getView(R.id.lnr_main);
        holder.setGone(R.id.img_notes, showNoteCount);

        imgNotes.setColorFilter(ContextCompat.getColor(context, R.color.setting_icon_color), PorterDuff.Mode.SRC_ATOP);
        holder.addOnClickListener(R.id.img_notes);
        holder.addOnClickListener(R.id.img_add_taka);
        holder.addOnClickListener(R.id.edt_taka_data_order);
        holder.addOnClickListener(R.id.txt_taka_data);
        // The taka section appears when both the fabric flag and the stored "key_is_fabric_user"
        // preference are true, or when the design has a non-empty break quantity.
        holder.setGone(R.id.lnr_taka, (isFabricUser && PrefsStore.getBoolean2("key_is_fabric_user", false)) || !StringUtils.isEmpty(model.getBreakQuantity()));

        String takaTitle = context.getResources().getString(R.string.taka_info) + " ";
        String serverInfo = model.getTakaData();

        // Joins the label in the regular font to the taka text in the medium font; the next call
        // hides the line when the taka data is empty.
        holder.setText(R.id.txt_taka_title, TextUtils.concat(
                AppUtils.buildColoredSpan(context, takaTitle, R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(context, serverInfo, R.color.detail_text_color, mediumFont)));
        holder.setGone(R.id.txt_taka_title, !StringUtils.isEmpty(model.getTakaData()));

        // Packing mode colors the row in one of three states, checked in order: cream when any
        // quantity is settled, green when the packed quantity covers the order, red otherwise. For
        // example quantity 10, packed 10 and settle 0 give green; packed 6 gives red; settle 2
        // gives cream whatever is packed.
        if (isPackingMode) {

            if (model.getSettleQuantity() > 0) {

                llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.light_hdr_cream));
                holder.setTextColor(R.id.txt_design_no, ContextCompat.getColor(context, R.color.dark_text_cream));

                holder.setTextColor(R.id.txt_total_stock, ContextCompat.getColor(context, R.color.dark_text_cream));

                holder.setTextColor(R.id.txt_total_stock, ContextCompat.getColor(context, R.color.dark_text_cream));

                holder.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(context, R.color.dark_text_cream));

                String takaTitle1 = context.getString(R.string.total_stock) + " ";
                String serverInfo1 = AppUtils.formatDecimalTwo(model.getTotalStock());

                holder.setText(R.id.txt_total_stock, TextUtils.concat(
                        AppUtils.buildColoredSpan(context, takaTitle1, R.color.dark_text_cream, regularFont),
                        AppUtils.buildColoredSpan(context, serverInfo1, R.color.dark_text_cream, semiBoldFont)));

                imgDelete.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP);
                imgEdit.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP);
                imgNotes.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP);
                imgCopyQuantity.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP);
                imgAddTaka.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP);
            } else if (model.getPackedQuantity() >= model.getQuantity() && model.getPackedQuantity() > 0) {

                // Green also needs packed > 0, so a design with quantity 0 and packed 0 falls
                // through to red.
                llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.light_hdr_green));
                holder.setTextColor(R.id.txt_design_no, ContextCompat.getColor(context, R.color.dark_text_green));
                holder.setTextColor(R.id.txt_total_stock, ContextCompat.getColor(context, R.color.dark_text_green));
                String takaTitle1 = context.getString(R.string.total_stock) + " ";
                String serverInfo1 = AppUtils.formatDecimalTwo(model.getTotalStock());
                holder.setText(R.id.txt_total_stock, TextUtils.concat(
                        AppUtils.buildColoredSpan(context, takaTitle1, R.color.dark_text_green, regularFont),
                        AppUtils.buildColoredSpan(context, serverInfo1, R.color.dark_text_green, semiBoldFont)));

                holder.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(context, R.color.dark_text_green));

                imgDelete.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_green), PorterDuff.Mode.SRC_ATOP);
                imgEdit.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_green), PorterDuff.Mode.SRC_ATOP);
                imgNotes.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_green), PorterDuff.Mode.SRC_ATOP);
                imgCopyQuantity.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_green), PorterDuff.Mode.SRC_ATOP);
                imgAddTaka.setColorFilter(ContextCompat.getColor(context, R.color.dark_text_green), PorterDuff.Mode.SRC_ATOP);
            } else {

                llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.order_light_hdr_red));
                holder.setTextColor(R.id.txt_design_no, ContextCompat.getColor(context, R.color.order_dark_text_red));
                holder.setTextColor(R.id.txt_total_stock, ContextCompat.getColor(context, R.color.order_dark_text_red));
                String takaTitle1 = context.getString(R.string.total_stock) + " ";
                String serverInfo1 = AppUtils.formatDecimalTwo(model.getTotalStock());
                holder.setText(R.id.txt_total_stock, TextUtils.concat(
                        AppUtils.buildColoredSpan(context, takaTitle1, R.color.order_dark_text_red, regularFont),
                        AppUtils.buildColoredSpan(context, serverInfo1, R.color.order_dark_text_red, semiBoldFont)));
                holder.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(context, R.color.order_dark_text_red));
                imgDelete.setColorFilter(ContextCompat.getColor(context, R.color.order_dark_text_red), PorterDuff.Mode.SRC_ATOP);
                imgEdit.setColorFilter(ContextCompat.getColor(context, R.color.order_dark_text_red), PorterDuff.Mode.SRC_ATOP);
                imgNotes.setColorFilter(ContextCompat.getColor(context, R.color.order_dark_text_red), PorterDuff.Mode.SRC_ATOP);
                imgCopyQuantity.setColorFilter(ContextCompat.getColor(context, R.color.order_dark_text_red), PorterDuff.Mode.SRC_ATOP);
                imgAddTaka.setColorFilter(ContextCompat.getColor(context, R.color.order_dark_text_red), PorterDuff.Mode.SRC_ATOP);
            }

        } else {

            // Outside packing mode the row is white and the stock line uses the neutral detail
            // color.
            llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(context, R.color.dark_text_blue));

            String takaTitle1 = context.getString(R.string.total_stock) + " ";
            String serverInfo1 = AppUtils.formatDecimalTwo(model.getTotalStock());
            holder.setText(R.id.txt_total_stock, TextUtils.concat(
                    AppUtils.buildColoredSpan(context, takaTitle1, R.color.detail_text_color, regularFont),
                    AppUtils.buildColoredSpan(context, serverInfo1, R.color.detail_text_color, semiBoldFont)));
        }

        // The copy-quantity icon appears only on the row where holder.getLayoutPosition() is 0. It also needs
        // copying to be allowed, the list to be editable, and more than one design in designs.
        if (holder.getLayoutPosition() == 0) {

            if (canCopyQuantity && !readOnly && designs.size() > 1) {

                holder.setGone(R.id.img_copy_quantity, true);
            } else {

                holder.setGone(R.id.img_copy_quantity, false);
            }
        } else {

            holder.setGone(R.id.img_copy_quantity, false);
        }

        // This image view is loaded in every mode. Mode 2 loads it again below, and mode 1 hides
        // it and shows img_design instead.
        ImageView imgDesign = holder.getView(R.id.img_design_size);

        // An empty image URL is replaced by "http" so Glide still receives a string; the
        // placeholder shows while loading and the error drawable shows when the load fails.
        GlideHelper
                .with(context)
                .load(StringUtils.isEmpty(model.getImgUrl()) ? "http" : model.getImgUrl())
                .placeholder(R.drawable.ic_design_catalog_default)
                .error(R.drawable.ic_design_catalog_default)
                .dontAnimate()
                .into(imgDesign);

        // The decrease button shows only when orderCallback has been set.
        holder.setGone(R.id.btn_decrease_size_qnty, orderCallback != null);
        // layoutMode 2 takes the size-wise branch, 1 takes the else branch below, and any other
        // value skips both.
        if (layoutMode != 1) {

            if (layoutMode == 2) {

                imgDesign.setVisibility(View.VISIBLE);
                GlideHelper
                        .with(context)
                        .load(StringUtils.isEmpty(model.getImgUrl()) ? "http" : model.getImgUrl())
                        .placeholder(R.drawable.ic_design_catalog_default)
                        .error(R.drawable.ic_design_catalog_default)
                        .dontAnimate()
                        .into(imgDesign);
                // A tap opens ImageSliderActivity. With hasImageList on, the full shared image
                // list is sent with this design's index and number; otherwise only the row's own
                // images are sent. The whole current list is cast to Serializable for
                // extra_design_info_id, so getData() must be a serializable List type.
                imgDesign.setOnClickListener(view -> {
                    Intent intent = new Intent(context, ImageSliderActivity.class);
                    if (hasImageList) {
                        intent.putExtra("extra_index", JobSlipPreviewKt.findImageIndex(imageList, model.getDesignId()));
                        intent.putExtra("extra_name", model.getDesignNumber());
                        intent.putExtra("extra_data", imageList);
                    } else {
                        intent.putExtra("extra_data", model.getImgList());
                    }
                    intent.putExtra("extra_design_info_id", (Serializable) getData());
                    intent.putExtra("extra_order", isSalesOrder);
                    intent.putExtra("extra_job_no", true);
                    intent.putExtra("extra_is_image_share", true);
                    intent.putExtra("extra_design_id", model.getDesignId());
                    context.startActivity(intent);
                });
                // btn_add_size_order_piece is shown and btn_add_piece hidden; the piece size area
                // and the dealer code field follow showDealerCode.
                holder.setGone(R.id.btn_add_size_order_piece, true);
                holder.setGone(R.id.btn_add_piece, false);
                holder.setGone(R.id.lnr_piece_size, showDealerCode);
                holder.setGone(R.id.input_dealer_code_size, showDealerCode);

                if (showDealerCode) {

                    EditText edtDealerCode = holder.getView(R.id.edt_dealer_code_size);
                    // The tag is set to this bind's position before the watcher is added; the
                    // watcher writes only while the tag still equals the position it captured.
                    edtDealerCode.setTag(holder.getLayoutPosition());

                    // addTextChangedListener appends, so watchers from earlier binds of this view
                    // stay attached; only those whose captured position equals the current tag
                    // act.
                    DesignTextWatcher textWatcher = new DesignTextWatcher(edtDealerCode, holder.getLayoutPosition());
                    edtDealerCode.addTextChangedListener(textWatcher);

                    // Setting the text runs the watcher just added, which stores the trimmed text
                    // back into dealerTerm.
                    holder.setText(R.id.edt_dealer_code_size, StringUtils.isEmpty(model.getDealerTerm()) ? "" : model.getDealerTerm());
                }

                holder.setGone(R.id.input_tax, taxVisible);
                if (taxVisible) {

                    // Inside the tax branch the GST line shows only for a positive grand total.
                    holder.setGone(R.id.txt_total_gst, taxVisible && model.getGrandTotal() > 0);

                    // The line reads as the total, then the subtotal, then the GST in parentheses.
                    // The three numbers are concatenated directly rather than passed through
                    // formatDecimalTwo.
                    holder.setText(R.id.txt_total_gst,

                            model.getGrandTotal() > 0

                                    ?
                                    context.getResources().getString(R.string.total) + ": "
                                            + model.getGrandTotal()
                                            + "= " + model.getSubTotalDesign() + "+ (" + model.getTotalGST() + " GST)  "

                                    :
                                    ""
                    );

                } else {

                    // Without tax, the total quantity shows for sales, fabric or dealer-code rows
                    // whose size total is positive, formatted by formatDecimalTwo.
                    holder.setGone(R.id.txt_total_qnty, (isSalesOrder || isFabricUser || showDealerCode) && model.getTotalSizeQuantity() > 0);
                    holder.setText(R.id.txt_total_qnty,
                            model.getTotalSizeQuantity() > 0 ?
                                    context.getResources().getString(R.string.total) + ":  "
                                            + AppUtils.formatDecimalTwo(model.getTotalSizeQuantity()) + "  "
                                    :
                                    "");
                }

                // Tag the field with its row so the watcher can ignore recycled views
                holder.setTag(R.id.edt_tax, Integer.valueOf(holder.getLayoutPosition()));

                // A zero or negative rate shows as an empty field, and the tax watcher reads an
                // empty field back as 0.
                holder.setText(R.id.edt_tax, model.getSGSTPer() > 0 ? "" + model.getSGSTPer() : "");

                EditText edtTax = holder.getView(R.id.edt_tax);
                edtTax.setTag(holder.getLayoutPosition());

                // For edt_tax the watcher writes the same rate to both the SGST and CGST
                // percentages.
                DesignTextWatcher textWatcher1 = new DesignTextWatcher(edtTax, holder.getLayoutPosition());
                edtTax.addTextChangedListener(textWatcher1);

                // The nested lists have nested scrolling turned off, so the outer list scrolls the
                // whole card; a new layout manager is set on each bind.
                RecyclerView rvSize = holder.getView(R.id.rc_size);
                RecyclerView rvPiece = holder.getView(R.id.rv_piece_data);
                rvPiece.setVisibility(showDealerCode ? View.VISIBLE : View.GONE);

                rvSize.setNestedScrollingEnabled(false);
                rvSize.setLayoutManager(new LinearLayoutManager(context));
                // bindSizeList decides the size list's visibility and buttons first; the piece
                // block below can override btn_add_size_order.
                bindSizeList(holder, model, rvSize, null);

                // In packing mode the add-size button is shown, the add-size row hidden and the
                // total quantity text given new margins; otherwise the button is hidden and the
                // row shown.
                if (isPackingMode) {

                    holder.setGone(R.id.btn_add_size_order, true);
                    AppUtils.setMarginsCompat(holder.getView(R.id.txt_total_qnty), 10, 12, 0, 0);
                    holder.setGone(R.id.lnr_add_size_order, false);
                } else {

                    holder.setGone(R.id.btn_add_size_order, false);
                    holder.setGone(R.id.lnr_add_size_order, true);
                }


                rvPiece.setNestedScrollingEnabled(false);
                rvPiece.setLayoutManager(new LinearLayoutManager(context));


                // When piece data is present, the piece list and its edit button follow
                // showDealerCode, and the add-piece button shows only while the piece list is
                // hidden.
                if (model.getPieceSizeModelData() != null && model.getPieceSizeModelData().size() > 0) {

                    rvPiece.setVisibility(showDealerCode ? View.VISIBLE : View.GONE);

                    holder.setGone(R.id.btn_piece_edit_size, showDealerCode);
                    holder.setGone(R.id.btn_add_piece, rvPiece.getVisibility() == View.GONE);
                    holder.setGone(R.id.input_dealer_code_size, showDealerCode);
                    // This runs after bindSizeList and overrides its choice: when pieces are
                    // present, the add-size button shows only if the size list exists and is
                    // empty.
                    holder.setGone(R.id.btn_add_size_order, (model.getSizeModelData() != null && model.getSizeModelData().size() == 0));

                    // The piece adapter gets the model's piece list and sizeDisplayMode;
                    // setTypeVisible(true) is called only in this branch.
                    SizeInwardAdapter sizeInwardAdapter = new SizeInwardAdapter(context, model.getPieceSizeModelData(), isFabricUser(), sizeDisplayMode);
                    rvPiece.setAdapter(sizeInwardAdapter);
                    sizeInwardAdapter.setTypeVisible(true);

                    // The piece header, both divider lines and the details block all follow the
                    // piece list's visibility.
                    holder.setGone(R.id.txt_piece, rvPiece.getVisibility() == View.VISIBLE);
                    holder.setGone(R.id.img_line_piece_hdr, rvPiece.getVisibility() == View.VISIBLE);
                    holder.setGone(R.id.img_line_piece_btm, rvPiece.getVisibility() == View.VISIBLE);
                    holder.setGone(R.id.lnr_piece_details, rvPiece.getVisibility() == View.VISIBLE);

                } else {

                    // An empty adapter keeps a recycled view from showing another row's pieces;
                    // the details block and the edit and add-piece buttons are hidden.
                    SizeInwardAdapter sizeInwardAdapter = new SizeInwardAdapter(context, new ArrayList<>(), isFabricUser(), selectedPosition);
                    rvPiece.setAdapter(sizeInwardAdapter);
                    holder.setGone(R.id.lnr_piece_details, false);
                    holder.setGone(R.id.btn_piece_edit_size, false);
                    holder.setGone(R.id.btn_add_piece, false);
                    holder.setGone(R.id.input_dealer_code_size, showDealerCode);
                    rvPiece.setVisibility(View.GONE);
                }
            }
        } else {

            // Mode 1 binds one quantity per design, with price, tax, return-quantity and dealer
            // code fields and checks on the selected row.
            ImageView imgDesign1 = holder.getView(R.id.img_design);

            // getColorList() is read without a null check, so mode-1 rows need a non-null color
            // list.
            Logger.logErrorTrace("SDJJFDF " + model.getColorList().size());

            RecyclerView rvColorOrderList = holder.getView(R.id.rv_order_listing_without_size);
            rvColorOrderList.setLayoutManager(new LinearLayoutManager(context));
            rvColorOrderList.setNestedScrollingEnabled(false);

            // The size-mode image is hidden and img_design shown; the color list and color-size
            // header are hidden and the add-color button is shown.
            imgDesign.setVisibility(View.GONE);
            imgDesign1.setVisibility(View.VISIBLE);

            holder.setGone(R.id.rv_order_listing_without_size, false);
            holder.setGone(R.id.btn_add_color_order, true);
            holder.setGone(R.id.header_color_size, false);

            GlideHelper
                    .with(context)
                    .load(StringUtils.isEmpty(model.getImgUrl()) ? "http" : model.getImgUrl())
                    .placeholder(R.drawable.ic_design_catalog_default)
                    .error(R.drawable.ic_design_catalog_default)
                    .dontAnimate()
                    .into(imgDesign1);

            // Works like the mode-2 image tap, with three differences. It uses the shared list
            // only when hasImageList is on and the list is non-empty. It sends the design name
            // instead of the number. It omits extra_data when the row has no images either.
            imgDesign1.setOnClickListener(view -> {

                Intent intent = new Intent(context, ImageSliderActivity.class);
                if (hasImageList && imageList != null && imageList.size() > 0) {
                    intent.putExtra("extra_index", JobSlipPreviewKt.findImageIndex(imageList, model.getDesignId()));
                    intent.putExtra("extra_name", model.getDesignName());
                    intent.putExtra("extra_data", imageList);
                } else {

                    if (model.getImgList() != null && model.getImgList().size() > 0) {

                        intent.putExtra("extra_data", model.getImgList());
                    }
                }
                intent.putExtra("extra_design_info_id", (Serializable) getData());
                intent.putExtra("extra_job_no", true);
                intent.putExtra("extra_is_image_share", true);
                intent.putExtra("extra_design_id", model.getDesignId());
                intent.putExtra("extra_order", isSalesOrder);
                context.startActivity(intent);
            });

            // The hidden size-mode image also gets a tap handler. It sends the shared list only in
            // the hasImageList case, plus the common extras.
            imgDesign.setOnClickListener(view -> {

                Intent intent = new Intent(context, ImageSliderActivity.class);
                if (hasImageList && imageList != null && imageList.size() > 0) {
                    intent.putExtra("extra_index", JobSlipPreviewKt.findImageIndex(imageList, model.getDesignId()));
                    intent.putExtra("extra_name", model.getDesignName());
                    intent.putExtra("extra_data", imageList);
                }
                intent
                        .putExtra("extra_design_info_id", (Serializable) getData())
                        .putExtra("extra_job_no", true)
                        .putExtra("extra_order", isSalesOrder);
                context.startActivity(intent);
            });

            holder.setTag(R.id.edt_quantity_without_size, Integer.valueOf(holder.getLayoutPosition()));

            // Sales rows show the ordered quantity; other rows show the packed quantity over the
            // ordered quantity.
            if (isSalesOrder) {

                holder.setText(R.id.edt_quantity_without_size, model.getQuantity() > 0 ? AppUtils.formatDecimalTwo(model.getQuantity()) : "");

            } else {

                // A non-sales design with no quantity takes its packed quantity during the bind,
                // which changes the model. For example quantity 0 and packed 4 become quantity 4,
                // shown as 4 packed over 4 ordered.
                if (model.getQuantity() <= 0) {

                    model.setQuantity(model.getPackedQuantity());
                }

                holder.setText(R.id.edt_quantity_without_size, model.getQuantity() > 0 ? AppUtils.formatDecimalTwo(model.getPackedQuantity()) + "/" + AppUtils.formatDecimalTwo(model.getQuantity()) : "");

            }

            // Only sales rows let the quantity field take touch focus and show a cursor; the
            // watcher reports quantity totals only while the cursor is visible.
            EditText edtQnty = holder.getView(R.id.edt_quantity_without_size);
            edtQnty.setFocusableInTouchMode(isSalesOrder);
            edtQnty.setCursorVisible(isSalesOrder);
            edtQnty.setTag(holder.getLayoutPosition());

            // The watcher changes the quantity only for sales orders, so the packed-over-ordered
            // text set for other rows is never parsed.
            DesignTextWatcher textWatcher = new DesignTextWatcher(edtQnty, holder.getLayoutPosition());
            edtQnty.addTextChangedListener(textWatcher);

            // This field's watcher stores into the return quantity, not the packed quantity.
            EditText edtPackedQty = holder.getView(R.id.edt_packed_qty);
            edtPackedQty.setTag(holder.getLayoutPosition());

            DesignTextWatcher textWatcherPack = new DesignTextWatcher(edtPackedQty, holder.getLayoutPosition());
            edtPackedQty.addTextChangedListener(textWatcherPack);

            TextInputLayout textInputQty = holder.getView(R.id.input_packed_qty);

            EditText edtPrice = holder.getView(R.id.edt_price);
            edtPrice.setTag(holder.getLayoutPosition());
            TextInputLayout textInputLayout = holder.getView(R.id.input_price);
            // The hint uses the price title when usePriceTitle is on; fabric users get the price
            // title further down this method regardless.
            textInputLayout.setHint(usePriceTitle ? context.getResources().getString(R.string.price_title) : context.getResources().getString(R.string.price));
            holder.setText(R.id.edt_price, model.getPrice() > 0 ? AppUtils.formatDecimalTwo(model.getPrice()) : "");
            holder.setGone(R.id.input_price, showPrice);

            // The dealer code field follows showDealerCode, and its watcher is attached only when
            // the field is shown.
            holder.setGone(R.id.input_dealer_code, showDealerCode);
            if (showDealerCode) {

                EditText edtDealerCode = holder.getView(R.id.edt_dealer_code);
                edtDealerCode.setTag(holder.getLayoutPosition());

                DesignTextWatcher textWatcher1 = new DesignTextWatcher(edtDealerCode, holder.getLayoutPosition());
                edtDealerCode.addTextChangedListener(textWatcher1);

                holder.setText(R.id.edt_dealer_code, StringUtils.isEmpty(model.getDealerTerm()) ? "" : model.getDealerTerm());
            }

            // Unlike edt_tax in mode 2, this field shows the rate as plain text even when it is 0,
            // and its visibility follows taxVisible. Its watcher is added after setText, so the
            // text set here does not run it.
            EditText edtTax = holder.getView(R.id.edt_tax_cgst);
            edtTax.setVisibility(taxVisible ? View.VISIBLE : View.GONE);

            edtTax.setTag(holder.getLayoutPosition());
            edtTax.setText(String.valueOf(model.getSGSTPer()));
            DesignTextWatcher textWatcher1 = new DesignTextWatcher(edtTax, holder.getLayoutPosition());
            edtTax.addTextChangedListener(textWatcher1);

            TextInputLayout textInputLayoutGstTax = holder.getView(R.id.input_gst_tax);
            holder.setGone(R.id.input_gst_tax, taxVisible);
            holder.setGone(R.id.txt_total_gst_order_no_size, taxVisible);
            holder.setGone(R.id.img_gst_line, taxVisible);

            // The total text is filled only when the total GST is positive, and it is shown
            // whenever taxVisible is on.
            holder.setText(R.id.txt_total_gst_order_no_size,

                    model.getTotalGST() > 0

                            ?
                            context.getResources().getString(R.string.total) + ": "
                                    + model.getGrandTotal()
                                    + "= " + model.getSubTotalDesign() + "+ (" + model.getTotalGST() + " GST)"

                            : ""
            );

            // Sales rows finish on the price field and hide the return-quantity input; other rows
            // move on to the next field and show that input.
            if (isSalesOrder) {

                edtPrice.setImeOptions(EditorInfo.IME_ACTION_DONE);
                textInputQty.setVisibility(View.GONE);

            } else {

                edtPrice.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                // With autoFillReturnQty on, a zero return quantity is filled from the packed
                // quantity; for example packed 3 gives return 3, and packed 0 leaves it at 0.
                if (autoFillReturnQty && model.getReturnQuantity() == 0) {
                    model.setReturnQuantity(model.getPackedQuantity() > 0 ? model.getPackedQuantity() : 0);
                }

                textInputQty.setVisibility(View.VISIBLE);
                holder.setText(R.id.edt_packed_qty, model.getReturnQuantity() > 0 ? model.getReturnQuantity() + "" : "");
                // The readOnly block below runs afterwards and sets the final enabled state of the
                // price field.
                edtPrice.setEnabled(false);
            }
            edtPrice.setTag(holder.getLayoutPosition());
            DesignTextWatcher textWatcher2 = new DesignTextWatcher(edtPrice, holder.getLayoutPosition());
            edtPrice.addTextChangedListener(textWatcher2);

            // Read-only rows lock price and quantity; editable rows enable both, non-sales rows
            // included.
            if (readOnly) {

                edtPrice.setEnabled(false);
                edtQnty.setEnabled(false);
            } else {

                edtPrice.setEnabled(true);
                edtQnty.setEnabled(true);
            }

            TextInputLayout textInputLayoutQnty = holder.getView(R.id.input_quantity_without_size);

            // Rows with isDC true hide the quantity input.
            textInputLayoutQnty.setVisibility(model.isDC() ? View.GONE : View.VISIBLE);

            // Shows the same totals as the GST line above but with a CGST label; it is visible
            // when taxVisible is on and filled only for a positive GST total.
            holder.setGone(R.id.txt_total_gst, taxVisible);
            holder.setText(R.id.txt_total_gst,

                    model.getTotalGST() > 0

                            ?
                            context.getResources().getString(R.string.total) + ": "
                                    + model.getGrandTotal()
                                    + "= " + model.getSubTotalDesign() + "+ (" + model.getTotalGST() + " CGST)"

                            : ""
            );

            // Fabric users always get the title hints, overriding the price hint chosen above.
            if (isFabricUser) {

                textInputLayout.setHint(context.getResources().getString(R.string.price_title));
                textInputLayoutQnty.setHint(context.getResources().getString(R.string.quantity_title));
            }

            // The piece list first follows showDealerCode, and it is hidden again below when there
            // are not enough pieces.
            RecyclerView rvPiece = holder.getView(R.id.rv_piece_data_size);
            rvPiece.setVisibility(showDealerCode ? View.VISIBLE : View.GONE);
            rvPiece.setLayoutManager(new LinearLayoutManager(context));
            rvPiece.setNestedScrollingEnabled(false);

            // Mode 1 needs more than one piece entry, unlike mode 2 where one is enough; a single
            // entry is treated as none. When pieces are present, the add-piece and add-size
            // buttons are hidden.
            if (model.getPieceSizeModelData() != null && model.getPieceSizeModelData().size() > 1) {

                holder.setGone(R.id.btn_add_piece_order, false);
                holder.setGone(R.id.btn_add_size_order, false);
                SizeInwardAdapter sizeInwardAdapter = new SizeInwardAdapter(context, model.getPieceSizeModelData(), isFabricUser(), sizeDisplayMode);
                rvPiece.setAdapter(sizeInwardAdapter);
                holder.setGone(R.id.lnr_piece_details_size, model.getPieceSizeModelData().size() > 1);
            } else {

                SizeInwardAdapter sizeInwardAdapter = new SizeInwardAdapter(context, new ArrayList<>(), isFabricUser(), selectedPosition);
                rvPiece.setAdapter(sizeInwardAdapter);
                holder.setGone(R.id.lnr_piece_details_size, false);
                holder.setGone(R.id.btn_add_piece_order, false);
                rvPiece.setVisibility(View.GONE);
                holder.setGone(R.id.btn_piece_edit_size, false);
            }

            // Only the selected row is checked. The checks run in order, and the first that fails
            // focuses its field and moves the cursor to the end. The quantity, price, fabric stock
            // and return checks come before the sales tax check; when none fail, all four error
            // states are cleared.
            if (selectedPosition == holder.getLayoutPosition()) {

                // Sales rows need a positive quantity unless the design came from an order.
                if (isSalesOrder && model.getQuantity() <= 0 && !model.isFromOrder()) {

                    edtQnty.requestFocus();
                    edtQnty.setSelection(edtQnty.getText().toString().length());
                    textInputLayoutQnty.setErrorEnabled(true);
                    textInputLayoutQnty.setError(context.getResources().getString(R.string.error_valid_quantity));


                } else if (!(usePriceTitle) && ((isSalesOrder) || isFabricUser) && model.getPrice() <= 0) {


                    // Sales and fabric rows need a price unless the price title is in use.
                    edtPrice.requestFocus();
                    edtPrice.setSelection(edtPrice.getText().toString().length());
                    textInputLayout.setErrorEnabled(true);
                    textInputLayout.setError(context.getResources().getString(R.string.error_design_price));


                } else if (!isSalesOrder && isFabricUser && model.getQuantity() > 0 && model.getQuantity() > model.getTotalStock()) {

                    // A fabric non-sales quantity above total stock only moves focus; no error
                    // text is set.
                    edtQnty.requestFocus();
                    edtQnty.setSelection(edtQnty.getText().toString().length());
                } else if (!isSalesOrder && isFabricUser && model.getReturnQuantity() > 0 && model.getReturnQuantity() > model.getTotalStock()) {

                    // A return quantity above total stock likewise only moves focus.
                    edtPackedQty.requestFocus();
                    edtPackedQty.setSelection(edtPackedQty.getText().toString().length());
                } else if (!(isSalesOrder) && (StringUtils.isEmpty(model.getPackingSlipDetailId())
                        || StringUtils.isEmpty(model.getPurchaseOrderDetailId()))
                        && model.getReturnQuantity() > (model.getQuantity() - model.getPackedQuantity())) {

                    // Reached on a non-sales row when either detail id is empty and the return
                    // exceeds the quantity not yet packed. For example quantity 10, packed 6 and
                    // return 5 fail because 5 > 4.
                    edtPackedQty.requestFocus();
                    edtPackedQty.setSelection(edtPackedQty.getText().toString().length());
                    textInputQty.setErrorEnabled(true);
                    textInputQty.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
                } else if (!isSalesOrder && model.getReturnQuantity() > model.getQuantity()) {

                    // The return quantity may not exceed the ordered quantity.
                    edtPackedQty.requestFocus();
                    edtPackedQty.setSelection(edtPackedQty.getText().toString().length());
                    textInputQty.setErrorEnabled(true);
                    textInputQty.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
                } else if (isSalesOrder && model.getSGSTPer() <= 0) {

                    // Sales rows need a positive SGST rate; the error is shown on the GST input
                    // layout.
                    edtTax.requestFocus();
                    edtTax.setSelection(edtTax.getText().toString().length());
                    textInputLayoutGstTax.setErrorEnabled(true);
                    textInputLayoutGstTax.setError(context.getResources().getString(R.string.error_tax_sgst));


                } else {

                    textInputLayoutQnty.setError(null);
                    textInputLayoutQnty.setErrorEnabled(false);
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                    textInputQty.setError(null);
                    textInputQty.setErrorEnabled(false);
                    textInputLayoutGstTax.setError(null);
                    textInputLayoutGstTax.setErrorEnabled(false);
                }

            } else {

                // Rows that are not selected lose any error left on a recycled view.
                textInputLayoutQnty.setError(null);
                textInputLayoutQnty.setErrorEnabled(false);
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
                textInputQty.setError(null);
                textInputQty.setErrorEnabled(false);
                textInputLayoutGstTax.setError(null);
                textInputLayoutGstTax.setErrorEnabled(false);
            }
        }
    }

    /**
     * Sets the size list's visibility and the edit and add buttons. It then builds a new
     * SizeAdapter2 for the row on every bind and handles the copy, delete and taka clicks from
     * inside it.
     */
    private void bindSizeList(BaseViewHolder holder, OrderDesignModel model, RecyclerView rcSizeData, SizeAdapter2 mSizeListAdapter) {

        if (model.getSizeModelData() != null && model.getSizeModelData().size() > 0) {

            rcSizeData.setVisibility(View.VISIBLE);
            // With sizes present, the edit icon shows only on rows that are neither sales nor
            // fabric, and the add-size button only on sales or fabric rows.
            holder.setGone(R.id.img_edit, !isSalesOrder && !isFabricUser);
            holder.setGone(R.id.btn_increase_size_qnty, false);
            holder.setGone(R.id.btn_add_size_order, (isSalesOrder || isFabricUser));
            holder.setGone(R.id.btn_increase_size_qnty, false);
        } else {

            // Without sizes, the add button shows when total stock or dealer codes are shown, and
            // the edit icon is hidden.
            holder.setGone(R.id.btn_add_size_order, (showTotalStock || showDealerCode));
            rcSizeData.setVisibility(View.GONE);
            holder.setGone(R.id.img_edit, false);
        }

        SizeAdapter2 mSizeListAdapterTemp;

        if (model.getSizeModelData() != null) {

            // Each nested adapter gets the row's own size list, the parent row position through
            // onPositionChanged and the sales flag through onVisibilityChanged.
            mSizeListAdapterTemp = new SizeAdapter2
                    (context, model.getSizeModelData(),
                            false, isFabricUser(),
                            showSizeTotal, sizeDisplayMode,
                            showSizeDetails, canDelete,
                            readOnly, null);
            mSizeListAdapterTemp.onPositionChanged(holder.getLayoutPosition());
            mSizeListAdapterTemp.onVisibilityChanged(isSalesOrder);

            mSizeListAdapterTemp.setShowCopy(hasImageList);

        } else {

            // A null size list gets an empty adapter so that a recycled view shows no leftover
            // sizes.
            mSizeListAdapterTemp = new SizeAdapter2
                    (context, new ArrayList<>(),
                            false, isFabricUser(),
                            showSizeTotal, selectedPosition,
                            showSizeDetails, canDelete,
                            readOnly, null);
            mSizeListAdapterTemp.onPositionChanged(holder.getLayoutPosition());
            mSizeListAdapterTemp.onVisibilityChanged(isSalesOrder);
            mSizeListAdapterTemp.setShowCopy(hasImageList);
        }

        rcSizeData.setAdapter(mSizeListAdapterTemp);

        // The lambda captures holder and model, and holder.getLayoutPosition() is read at click
        // time, so it gives the row's current position.
        mSizeListAdapterTemp.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, childPosition) -> {

            switch (view.getId()) {
                case R.id.img_copy_size:
                    // Guards against an empty size list before the tapped size is read.
                    if (!(model.getSizeModelData().size() > 0)) {
                        break;
                    }
                    // The copy prompt opens only when the tapped size has something to copy: a
                    // positive quantity on sales rows, or a positive return quantity for fabric
                    // users.
                    if (isSalesOrder && model.getSizeModelData().get(childPosition).getQuantity() > 0 || (isFabricUser && model.getSizeModelData().get(childPosition).getReturnQuantity() > 0)) {
                        showCopyDialog(holder.getLayoutPosition(), model, model.getSizeModelData().get(childPosition));
                    }
                    break;
                case R.id.img_delete:
                    // actionListener comes from the constructor and must be non-null for this
                    // click.
                    actionListener.onPositionChanged(holder.getLayoutPosition(), childPosition);
                    break;
                case R.id.edt_taka_data_order:
                    FragmentManager manager = null;
                    if (activity != null) {
                        manager = activity.getSupportFragmentManager();
                    }

                    // Recording the row here also changes which row convert treats as selected for
                    // the mode-1 checks.
                    selectedPosition = holder.getLayoutPosition();
                    StringUtils.hideKeyboard(((Activity) context));
                    SizeModel sizeModel = model.getSizeModelData().get(childPosition);
                    selectedSizePosition = childPosition;
                    FragmentTransaction ft = null;
                    Fragment prev = null;
                    // Any fragment already tagged "dialog" is removed in the same transaction
                    // before the new one is shown, and the transaction is added to the back stack.
                    if (manager != null) {
                        ft = activity.getSupportFragmentManager().beginTransaction();
                        prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
                    }
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    if (ft != null) {
                        ft.addToBackStack((String) null);
                    }
                    // The dialog starts from the size's current taka text and unit name, and its
                    // save comes back through onSave.
                    takaDialog = AddTakaDialogFragment.newInstance(sizeModel.getTaka(), sizeModel.getUnitName());
                    takaDialog.setSaveListener(OrderDesignAdapter2.this);
                    takaDialog.show(ft, "dialog");

                    break;
            }
        });
    }


    /**
     * One instance is made per field on each bind. It keeps the field and the row position from
     * that bind and picks what to update from the field's view id.
     */
    private class DesignTextWatcher implements TextWatcher {

        private EditText editText;
        private int position;

        private DesignTextWatcher(EditText editText, int position) {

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

            // A lone "." becomes "0." so that parsing works: setText re-enters this method with
            // "0.", and Double.parseDouble("0.") gives 0.0.
            if (Objects.requireNonNull(editText.getText()).toString().trim().equalsIgnoreCase(".")) {

                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // Skip updates from recycled views that now belong to another row
            if ((int) editText.getTag() == position && position <= getData().size() - 1) {

                // The bounds check stops a watcher from indexing past a list shortened by a
                // filter. For a sales quantity, the old value is subtracted from the running total
                // before it is overwritten; outside the single-color case below, changing 5 to 8
                // sends -5 and then +8, a net +3.
                if (editText.getId() == R.id.edt_quantity_without_size && isSalesOrder) {

                    if (quantityListener != null && editText.isCursorVisible()) {
                        quantityListener.updateTotalQuantity(-getData().get(position).getQuantity());
                    }

                    double qnty = 0;
                    if (editText.getText().toString().trim().length() > 0) {
                        // Empty text stores a quantity of 0.
                        qnty = Double.parseDouble(editText.getText().toString().trim());
                        getData().get(position).setQuantity(qnty);

                    } else {
                        getData().get(position).setQuantity(0);
                    }

                    // When the design's only color has id "701", the quantity is copied into that
                    // color's color quantity and quantity, and no add-back call is made. Otherwise
                    // the new quantity is added back to the running total.
                    if (getData().get(position).getColorList() != null
                            && getData().get(position).getColorList().size() == 1
                            && ((ColorExpandableItem) getData().get(position).getColorList().get(0)).getColor().getColorId().equalsIgnoreCase("701")
                    ) {
                        ((ColorExpandableItem) getData().get(position).getColorList().get(0)).getColor().setColorQuantity(qnty);
                        ((ColorExpandableItem) getData().get(position).getColorList().get(0)).getColor().setQuantity(qnty);
                    } else {

                        if (quantityListener != null && editText.isCursorVisible()) {
                            quantityListener.updateTotalQuantity(getData().get(position).getQuantity());
                        }
                    }

                } else if (editText.getId() == R.id.edt_price) {

                    double price = 0;
                    if (editText.getText().toString().trim().length() > 0) {
                        price = Double.parseDouble(editText.getText().toString().trim());
                    }
                    // Empty text stores 0; the price is also copied to the first color when the
                    // color list is non-empty.
                    getData().get(position).setPrice(price);

                    if (getData().get(position).getColorList() != null
                            && getData().get(position).getColorList().size() > 0)
                        ((ColorExpandableItem) getData().get(position).getColorList().get(0)).getColor().setPrice(getData().get(position).getPrice());

                } else if (editText.getId() == R.id.edt_packed_qty) {

                    double packedQnty = 0;
                    if (editText.getText().toString().trim().length() > 0) {
                        packedQnty = Double.parseDouble(editText.getText().toString().trim());
                    }
                    // edt_packed_qty feeds the return quantity, with empty text stored as 0.
                    getData().get(position).setReturnQuantity(packedQnty);

                } else if (editText.getId() == R.id.edt_tax) {

                    double tax = 0;
                    if (editText.getText().toString().trim().length() > 0) {
                        tax = Double.parseDouble(editText.getText().toString().trim());
                    }
                    // Both tax fields store one rate into SGST and CGST alike; for example 2.5
                    // sets both to 2.5.
                    getData().get(position).setSGSTPer(tax);
                    getData().get(position).setCGSTPer(tax);

                } else if (editText.getId() == R.id.edt_tax_cgst) {

                    double tax = 0;
                    if (editText.getText().toString().trim().length() > 0) {
                        tax = Double.parseDouble(editText.getText().toString().trim());
                    }
                    getData().get(position).setSGSTPer(tax);
                    getData().get(position).setCGSTPer(tax);

                } else if (editText.getId() == R.id.edt_dealer_code) {

                    // Dealer codes are trimmed, and empty text stores "".
                    String dealerCode = editText.getText().toString().trim().length() > 0 ? editText.getText().toString().trim() : "";
                    getData().get(position).setDealerTerm(dealerCode);

                } else if (editText.getId() == R.id.edt_dealer_code_size) {

                    String dealerCode = editText.getText().toString().trim().length() > 0 ? editText.getText().toString().trim() : "";
                    getData().get(position).setDealerTerm(dealerCode);
                }
            }
        }
    }

    /**
     * Applies the dialog result to the size picked in the child click handler. An empty takaData
     * leaves the model unchanged. The indices are used as they were stored and are applied to getData()
     * as it is now.
     */
    @Override

    public void onSave(String takaData, double quantity) {
        if (!StringUtils.isEmpty(takaData)) {
            // A new SizeModel is used only to hold and format the taka text; its values are then
            // copied into the stored size.
            SizeModel sizeModel = new SizeModel();
            sizeModel.setTaka(takaData);

            // The unit name passed for formatting comes from this new SizeModel, not from the
            // stored size.
            sizeModel.setTakaData(AppUtils.formatMeterList(takaData, sizeModel.getUnitName()));
            sizeModel.setPackedQuantity(quantity);
            Logger.logErrorTrace(" index " + selectedPosition);
            Logger.logErrorTrace(" sizeModel.getTakaData() " + sizeModel.getTakaData());
            // The two indices must still point at the row and size that opened the dialog; a
            // filter or list change in between shifts what they refer to.
            getData().get(selectedPosition).getSizeModelData().get(selectedSizePosition)
                    .setTakaData(sizeModel.getTakaData());
            // The raw taka text is stored as both the break quantity and the taka, while the
            // formatted text goes to takaData.
            getData().get(selectedPosition).getSizeModelData().get(selectedSizePosition)
                    .setBreakQuantity(takaData);
            getData().get(selectedPosition).getSizeModelData().get(selectedSizePosition)
                    .setTaka(sizeModel.getTaka());
            // The dialog's quantity becomes the size's return quantity; the packed quantity set on
            // the new SizeModel is not copied.
            getData().get(selectedPosition).getSizeModelData().get(selectedSizePosition)
                    .setReturnQuantity(quantity);
            // Rebinding this row builds a new nested size adapter from the updated model.
            notifyItemChanged(selectedPosition);

        }
    }

    /**
     * Implemented by the host, which keeps the total; callers send the negative of the old amount
     * and then the new one.
     */
    public interface QuantityListener {

        void updateTotalQuantity(double quantity);
    }

    /**
     * Asks for confirmation and, on yes, copies the tapped size's amount to the row's sizes and
     * then rebinds all rows.
     */
    public void showCopyDialog(int position, OrderDesignModel model, SizeModel sizeModel) {

        StringUtils.hideKeyboard(((Activity) context));
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    // Fabric users copy the return quantity to every size, unnamed ones included.
                    // The check is on the source size, so it passes for all sizes or for none.
                    if (isFabricUser) {

                        for (SizeModel sizeObj : model.getSizeModelData()) {

                            if (sizeModel.getReturnQuantity() > 0) {

                                sizeObj.setReturnQuantity(sizeModel.getReturnQuantity());
                            }
                        }
                    } else {

                        // For other users only named sizes change. The old total of named sizes is
                        // subtracted, each named size takes the source quantity, and the new total
                        // is stored and added. For example tapped S=4, M=3 and an unnamed size of
                        // 1 send -7, set S and M to 4, store 8 and send +8, leaving the unnamed
                        // size at 1.
                        double qnty = 0;
                        for (SizeModel sizeObj : model.getSizeModelData()) {

                            if (sizeModel.getQuantity() > 0 && !StringUtils.isEmpty(sizeObj.getSizeName())) {

                                qnty += sizeObj.getQuantity();
                            }
                        }

                        if (quantityListener != null) {
                            quantityListener.updateTotalQuantity(-qnty);
                        }

                        double qnty1 = 0;
                        for (SizeModel sizeObj : model.getSizeModelData()) {
                            if (sizeModel.getQuantity() > 0 && !StringUtils.isEmpty(sizeObj.getSizeName())) {
                                sizeObj.setQuantity(sizeModel.getQuantity());
                                qnty1 += sizeObj.getQuantity();
                            }
                        }

                        model.setTotalSizeQuantity(qnty1);

                        if (quantityListener != null) {
                            quantityListener.updateTotalQuantity(qnty1);
                        }
                    }
                    // Rebinds every row so that the nested size adapters are rebuilt with the
                    // copied values.
                    notifyDataSetChanged();
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        // Both the yes and no buttons go to the listener above, which handles them by the button
        // code.
        AppUtils.showAlertDialog(context, context.getString(R.string.copy_design), context.getString(R.string.copy_alert_mesg),
                context.getString(R.string.yes), context.getString(R.string.no), dialogClickListener, true, true);
    }
}
