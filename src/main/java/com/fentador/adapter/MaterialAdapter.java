/*
 * Binds a list of material rows to editable cards and writes what the user types back into each
 * row's MaterialMaster. onBindViewHolder picks one layout by mode flags, checked in the order
 * purchase order, price, packed, L.No, then plain, and fills the fields from the model. Each
 * holder owns six MaterialTextWatcher instances that are re-pointed at the current row on every
 * bind, so edits reach the right list entry after views are recycled. Clicks on photos, notes,
 * quality, unit, remove and change controls go to the shared OnItemChildClickListener with the row
 * index taken from the view's tag. After setErrorPosition and a rebind, one row shows an error on
 * its first invalid field.
 */
package com.fentador.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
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
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a caller-owned list; mode flags decide which fields each row shows and which model
 * field a typed value lands in.
 */
public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {
    /**
     * Held by reference, not copied: the watchers write edits straight into these items, so the
     * caller reads the results from its own list.
     */
    private List<MaterialExpandableItem> materials;
    private Context context;
    private boolean showNotes = false;
    /**
     * All of these default to false; with every mode flag false a row takes the plain branch in
     * onBindViewHolder.
     */
    private boolean showRate, showGst, priceMode, packedMode, lNoMode,
            showTotalStock, showRemove, isCompleted, showDeleteButton = false, purchaseOrderMode, receiveMode,showOrderNote,showPendingOrder;
    /**
     * Index of the row whose first failing check is highlighted on bind; -1 matches no row, so
     * every row has its errors cleared.
     */
    private int focusedPosition = -1;
    OnItemChildClickListener itemListener;

    /**
     * The context is used for resources, colours and the photo adapters, and is cast to
     * AppCompatActivity when a photo is tapped.
     */
    public MaterialAdapter(Context context, List<MaterialExpandableItem> materials, OnItemChildClickListener itemListener) {
        this.context = context;
        this.materials = materials;
        this.itemListener = itemListener;
    }

    /**
     * Inflates a row and gives it six new watchers, one per editable field, so each field keeps
     * its own binding for as long as the holder lives.
     */
    @NonNull
    @Override
    public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_material,
                parent, false);
        return new MaterialViewHolder(view, new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher()
                );
    }

    /**
     * Every view is reset on each bind, because holders are reused and would otherwise keep the
     * previous row's text, visibility or error.
     */
    @Override
    public void onBindViewHolder(@NonNull MaterialViewHolder holder, int position) {
        MaterialMaster material = materials.get(position).getMaterial();
        holder.setText(R.id.txt_notif_count, "" + material.getNoteCount());
        // BaseViewHolder.setGone shows the view when the flag is true, so the badge is shown only
        // when the note count is not zero.
        holder.setGone(R.id.txt_notif_count, material.getNoteCount() != 0);
        // The label is numbered from one, so position 0 shows as Material-1.
        holder.materialNameText.setText("Material-" + (position + 1));
        // Tags hold the adapter position; the click lambdas read the tag, so a recycled view
        // reports the row it now shows rather than the one it was created for.
        holder.removeButton.setTag(holder.getAdapterPosition());
        holder.unitButton.setTag(holder.getAdapterPosition());
        holder.countText.setTag(holder.getAdapterPosition());
        holder.orderNoteText.setTag(holder.getAdapterPosition());
        holder.setText(R.id.txt_ordernote, context.getString(R.string.order_note) + ": " + material.getOrderNoteCount());
        holder.setGone(R.id.txt_ordernote, showOrderNote && material.getOrderNoteCount() > 0);

        holder.setGone(R.id.txt_pending_order, showPendingOrder && material.getTotalPendingOrder() > 0);
        holder.setText(R.id.txt_pending_order, context.getString(R.string.pending_order) + " " + AppUtils.formatDecimalTwo(material.getTotalPendingOrder()));


        // The quality field cannot be typed into; a tap reaches the click listener set further
        // down and goes to itemListener.
        holder.qualityEdit.setFocusableInTouchMode(false);
        holder.qualityEdit.setCursorVisible(false);
        // The tag is set before setText, while the watcher still points at its old row. If the
        // holder moves from row 3 to row 7, the tag becomes 7 but the watcher's position is still
        // 3, so the write-back check fails and row 3 is not overwritten with row 7's text. bind
        // then points the watcher at 7.
        holder.qualityEdit.setTag(holder.getAdapterPosition());
        holder.qualityEdit.setText(material.getMaterialName());
        holder.qualityWatcher.bind(holder, holder.qualityEdit, holder.getAdapterPosition());


        holder.dealerCodeEdit.setTag(holder.getAdapterPosition());
        holder.dealerCodeEdit.setText(material.getDealerTerm());
        holder.dealerCodeWatcher.bind(holder, holder.dealerCodeEdit, holder.getAdapterPosition());

        holder.quantityEdit.setTag(holder.getAdapterPosition());
        // A zero or negative quantity shows as empty. BigDecimal.toPlainString keeps large values
        // out of exponent form: 10000000.0 shows as 10000000, not 1.0E7.
        holder.quantityEdit.setText(material.getTotalQuantity() > 0 ? BigDecimal.valueOf(material.getTotalQuantity()).toPlainString() : "");
        holder.quantityWatcher.bind(holder, holder.quantityEdit, holder.getAdapterPosition());
        holder.setGone(R.id.txt_total_stock, showTotalStock);
        holder.setText(R.id.txt_total_stock, context.getResources().getString(R.string.total_stock) + " " +
                AppUtils.formatDecimalTwo(material.getTotalStock()));

        holder.setGone(R.id.img_notes, showNotes);

        holder.addOnClickListener(R.id.img_notes);
        ((AppCompatImageView) holder.getView(R.id.img_notes))
                .setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.setting_icon_color), PorterDuff.Mode.SRC_ATOP);
        holder.notesIcon.setTag(holder.getAdapterPosition());
        holder.unitButton.setTag(holder.getAdapterPosition());
        holder.unitButton.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.setting_icon_color), PorterDuff.Mode.SRC_ATOP);
        holder.rateEdit.setTag(holder.getAdapterPosition());
        // Only the first true flag in this chain applies, so purchase order mode wins over price,
        // packed and L.No modes when several are set.
        if (purchaseOrderMode) {
            holder.unitEdit.setFocusableInTouchMode(false);
            holder.unitEdit.setCursorVisible(false);
            holder.unitEdit.setTag(holder.getAdapterPosition());
            holder.unitEdit.setText(material.getUnitName());
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.unitWatcher.bind(holder, holder.unitEdit, holder.getAdapterPosition());
            // In this mode the rate field holds the rate; the rate watcher writes back to setRate
            // because neither price nor packed mode is on.
            holder.rateEdit.setText(material.getRate() > 0 ? (material.getRate() + "") : "");
            // A new layout manager and a new photo adapter are set on every bind. In receive mode
            // the list is cleared here, unlike the L.No branch, which falls back to the receive
            // image list.
            holder.imageRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (material.getImageList() != null && !receiveMode)
                holder.imageRecycler.setAdapter(new MaterialPhotoAdapter(context, material.getImageList(), true));
            else
                holder.imageRecycler.setAdapter(null);
            holder.imageView.setTag(holder.getAdapterPosition());
            // Both the photo view and the change button report to itemListener with the row index
            // from their tags.
            holder.imageView.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));
            holder.changeButton.setTag(holder.getAdapterPosition());
            holder.changeButton.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));
        } else if (priceMode) {
            holder.imageLayout.setVisibility(View.GONE);
            holder.dealerCodeLayout.setHint(context.getResources().getString(R.string.unit));
            holder.unitLayout.setVisibility(View.GONE);
            holder.dealerCodeEdit.setFocusableInTouchMode(false);
            holder.dealerCodeEdit.setCursorVisible(false);
            // The unit name shown here is not a dealer term, so the watcher matches no row.
            holder.dealerCodeWatcher.bind(holder, holder.dealerCodeEdit, -1);
            holder.dealerCodeEdit.setText(!StringUtils.isEmpty(material.getUnitName()) ? (material.getUnitName() + "") : "");
            holder.rateEdit.setText(material.getPrice() > 0 ? (material.getPrice() + "") : "");
            // lNoLayout wraps the tax field, so with GST shown it takes a tax percentage that the
            // tax watcher writes to both SGST and CGST.
            holder.lNoLayout.setVisibility(showGst ? View.VISIBLE : View.GONE);
            holder.taxEdit.setTag(holder.getAdapterPosition());
            holder.taxEdit.setText(material.getSGSTPer() > 0 ? (material.getSGSTPer() + "") : "");
            holder.gstText.setTag(holder.getAdapterPosition());
            if (showRate)
                holder.rateLayoutField.setHint(context.getResources().getString(R.string.rate) + "*");
            holder.taxWatcher.bind(holder, holder.taxEdit, holder.getAdapterPosition());
            holder.gstText.setVisibility(showGst ? View.VISIBLE : View.GONE);
            // Shows grand total = subtotal + GST only when there is GST, for example Total: 110 =
            // 100+ (10 CGST); otherwise the text is cleared.
            holder.gstText.setText(material.getTotalGST() > 0 ? context.getResources().getString(R.string.total) + ": " + material.getGrandTotal() +
                    "= " + material.getSubTotalMaterial() + "+ " + "(" + material.getTotalGST() + " CGST)" : "");
            holder.priceLayout.setVisibility(showRate ? View.VISIBLE : View.GONE);
            // The amount is quantity times price. The quantity and rate watchers recompute it as
            // the user types, but only when showRate is on.
            holder.amountEdit.setText(AppUtils.formatDecimalTwo(material.getTotalQuantity() * material.getPrice()));
        } else if (packedMode) {
            holder.dealerCodeLayout.setHint(context.getResources().getString(R.string.unit));
            holder.unitLayout.setVisibility(View.VISIBLE);
            holder.unitLayout.setHint(context.getResources().getString(R.string.packed_qty));
            holder.unitEdit.setTag(holder.getAdapterPosition());
            holder.unitEdit.setText(material.getPackedQuantity() > 0 ? " " + material.getPackedQuantity() : "");
            // This changes the model during bind: a row with quantity 0 takes its received
            // quantity as its quantity, so the display below and the packed-quantity check compare
            // against a non-zero value.
            if (material.getQuantity() == 0)
                material.setQuantity(material.getRecievedQuantity());
            // This sets edt_quantity, the field held by quantityEdit. Its watcher does not write
            // in packed mode, so the composite text is never parsed back into the model.
            holder.setText(R.id.edt_quantity, material.getQuantity() > 0 ? material.getRecievedQuantity() + "/" + material.getQuantity() : "");
            holder.quantityEdit.setFocusableInTouchMode(false);
            holder.quantityEdit.setCursorVisible(false);
            holder.dealerCodeEdit.setFocusableInTouchMode(false);
            holder.dealerCodeEdit.setCursorVisible(false);
            holder.unitEdit.setFocusableInTouchMode(true);
            holder.unitEdit.setCursorVisible(true);
            // As in price mode, the unit name shown here is not a dealer term.
            holder.dealerCodeWatcher.bind(holder, holder.dealerCodeEdit, -1);
            holder.dealerCodeEdit.setText(!StringUtils.isEmpty(material.getUnitName()) ? (material.getUnitName() + "") : "");
            holder.rateEdit.setText(material.getPrice() > 0 ? (material.getPrice() + "") : "");
            holder.unitWatcher.bind(holder, holder.unitEdit, holder.getAdapterPosition());
            holder.unitButton.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));
            // packedMode is always true in this branch, so the button is always shown here.
            holder.unitButton.setVisibility(packedMode ? View.VISIBLE : View.GONE);
        } else if (lNoMode) {
            holder.lNoLayout.setVisibility(View.VISIBLE);
            holder.lNoLayout.setHint(context.getResources().getString(R.string.l_no));
            holder.taxEdit.setTag(holder.getAdapterPosition());
            holder.taxEdit.setText(material.getlNo());
            holder.taxWatcher.bind(holder, holder.taxEdit, holder.getAdapterPosition());
            holder.unitEdit.setFocusableInTouchMode(false);
            holder.unitEdit.setCursorVisible(false);
            holder.unitEdit.setText(material.getUnitName());
            holder.imageLayout.setVisibility(View.VISIBLE);

            holder.rateEdit.setText(material.getRate() > 0 ? (material.getRate() + "") : "");
            holder.imageRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Receive mode shows the receive image list and any other mode shows the main image
            // list; when the list for the current mode is null the photo strip is cleared.
            if (material.getImageList() != null && !receiveMode)
                holder.imageRecycler.setAdapter(new MaterialPhotoAdapter(context, material.getImageList(), true));
            else if (material.getPrImageList() != null && receiveMode)
                holder.imageRecycler.setAdapter(new MaterialPhotoAdapter(context, material.getPrImageList(), true));
            else
                holder.imageRecycler.setAdapter(null);
            holder.imageView.setTag(holder.getAdapterPosition());
            holder.imageView.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));
            holder.changeButton.setTag(holder.getAdapterPosition());
            holder.changeButton.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));

        } else {
            holder.unitEdit.setText(material.getUnitName());
            holder.rateEdit.setText(material.getRate() > 0 ? (material.getRate() + "") : "");
        }
        // The rate watcher is bound in every mode; the branch decides only whether the rate field
        // shows the rate or the price.
        holder.rateWatcher.bind(holder, holder.rateEdit, holder.getAdapterPosition());
        holder.qualityEdit.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));
        holder.notesIcon.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));
        holder.orderNoteText.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));

        // The taka block appears only when the material has a break quantity and the row is not in
        // purchase order mode.
        if (StringUtils.isEmpty(material.getBreakQuantity()) || purchaseOrderMode) {
            holder.takaLayout.setVisibility(View.GONE);
        } else {
            holder.takaLayout.setVisibility(View.VISIBLE);
            holder.takaDataText.setText(material.getTakaData());
        }
        if (purchaseOrderMode)
            holder.dealerCodeLayout.setVisibility(View.GONE);
        else
            holder.dealerCodeLayout.setVisibility(View.VISIBLE);

        // The count view and the remove button report clicks to the same itemListener; in this
        // branch only the count view gets a listener.
        if (showDeleteButton) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));
        } else {
            holder.countText.setVisibility(View.GONE);
            holder.removeButton.setOnClickListener(view -> itemListener.onItemChildClick((Integer) view.getTag(), view));
        }
        Logger.logErrorTrace("isCompleted " + isCompleted);
        // The remove button needs both editing allowed through setCanEdit and a row that is not
        // completed.
        holder.removeButton.setVisibility(showRemove && !isCompleted ? View.VISIBLE : View.GONE);
        holder.notesIcon.setVisibility(showNotes ? View.VISIBLE : View.GONE);

        // Highlight the first invalid field of the row that failed validation
        if (focusedPosition == position) {
            // An empty material id means no material was chosen; requestFocus and setSelection put
            // the cursor at the end of the field in error.
            if (StringUtils.isEmpty(material.getMaterialId())) {
                holder.qualityEdit.requestFocus();
                holder.qualityEdit.setSelection(holder.qualityEdit.getText().toString().length());
                holder.qualityLayout.setErrorEnabled(true);
                holder.qualityLayout.setError(context.getResources().getString(R.string.error_quality));
            } else if (material.getTotalQuantity() <= 0) {
                holder.quantityEdit.requestFocus();
                holder.quantityEdit.setSelection(holder.quantityEdit.getText().toString().length());
                holder.quantityLayout.setErrorEnabled(true);
                holder.quantityLayout.setError(context.getResources().getString(R.string.error_quantity));
            } else if (StringUtils.isEmpty(material.getMaterialId()) && (material.getPackedQuantity() > material.getQuantity() - material.getRecievedQuantity())) {
                holder.unitEdit.requestFocus();
                holder.unitEdit.setSelection(holder.unitEdit.getText().toString().length());
                holder.unitLayout.setErrorEnabled(true);
                holder.unitLayout.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
            } else if (!StringUtils.isEmpty(material.getMaterialId()) && (material.getPackedQuantity() > material.getQuantity())) {
                holder.unitEdit.requestFocus();
                holder.unitEdit.setSelection(holder.unitEdit.getText().toString().length());
                holder.unitLayout.setErrorEnabled(true);
                holder.unitLayout.setError(context.getResources().getString(R.string.error_valid_packed_quantity));
            } else if (showRate && !StringUtils.isEmpty(material.getMaterialId()) && material.getPrice() <= 0) {
                holder.rateEdit.requestFocus();
                holder.rateEdit.setSelection(holder.rateEdit.getText().toString().length());
                holder.rateLayoutField.setErrorEnabled(true);
                holder.rateLayoutField.setError(context.getResources().getString(R.string.error_valid_rate));
            } else {
                holder.qualityLayout.setError(null);
                holder.qualityLayout.setErrorEnabled(false);
                holder.quantityLayout.setError(null);
                holder.quantityLayout.setErrorEnabled(false);
                holder.unitLayout.setError(null);
                holder.unitLayout.setErrorEnabled(false);
                holder.rateLayoutField.setError(null);
                holder.rateLayoutField.setErrorEnabled(false);
            }
        } else {
            // Every other row clears all four errors, so a recycled holder does not carry another
            // row's error.
            holder.qualityLayout.setError(null);
            holder.qualityLayout.setErrorEnabled(false);
            holder.quantityLayout.setError(null);
            holder.quantityLayout.setErrorEnabled(false);
            holder.unitLayout.setError(null);
            holder.unitLayout.setErrorEnabled(false);
            holder.rateLayoutField.setError(null);
            holder.rateLayoutField.setErrorEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return materials.size();
    }

    /**
     * Looks up every view once and attaches the six watchers once. Later binds re-point the
     * watchers with bind rather than adding listeners again, so a field never collects more than
     * one watcher.
     */
    public class MaterialViewHolder extends BaseViewHolder {
        MaterialTextWatcher qualityWatcher, dealerCodeWatcher, quantityWatcher, unitWatcher, rateWatcher, taxWatcher;
        RecyclerView imageRecycler;
        ImageView imageView;
        RelativeLayout imageLayout;
        AppCompatImageView removeButton;
        ImageButton unitButton;
        LinearLayout takaLayout;
        TextView materialNameText, takaDataText, countText, gstText;
        AppCompatImageView notesIcon;
        TextView orderNoteText;

        TextInputLayout qualityLayout, quantityLayout, dealerCodeLayout, unitLayout, lNoLayout,
                priceLayout, rateLayoutField;
        EditText qualityEdit, quantityEdit, dealerCodeEdit, unitEdit, rateEdit, taxEdit, amountEdit;
        Button changeButton;

        public MaterialViewHolder(@NonNull View view, MaterialTextWatcher qualityWatcher,
                                  MaterialTextWatcher dealerCodeWatcher,
                                  MaterialTextWatcher quantityWatcher,
                                  MaterialTextWatcher unitWatcher,
                                  MaterialTextWatcher rateWatcher,
                                  MaterialTextWatcher taxWatcher) {
            super(view);
            this.qualityWatcher = qualityWatcher;
            this.dealerCodeWatcher = dealerCodeWatcher;
            this.quantityWatcher = quantityWatcher;
            this.unitWatcher = unitWatcher;
            this.rateWatcher = rateWatcher;
            this.taxWatcher = taxWatcher;
            // Several fields do double duty depending on mode: dealerCodeEdit also shows the unit,
            // unitEdit also takes the packed quantity, and taxEdit takes either a tax percentage
            // or an L.No.
            imageRecycler = (RecyclerView) view.findViewById(R.id.rec_img);
            imageLayout = (RelativeLayout) view.findViewById(R.id.rel_image);
            imageView = (ImageView) view.findViewById(R.id.img_photo);
            removeButton = (AppCompatImageView) view.findViewById(R.id.btn_remove);
            unitButton = (ImageButton) view.findViewById(R.id.img_unit);
            takaLayout = (LinearLayout) view.findViewById(R.id.lnr_taka);
            materialNameText = (TextView) view.findViewById(R.id.txt_material);
            takaDataText = (TextView) view.findViewById(R.id.txt_taka_data);
            countText = (TextView) view.findViewById(R.id.txt_count);
            gstText = (TextView) view.findViewById(R.id.txt_total_gst);
            notesIcon = (AppCompatImageView) view.findViewById(R.id.img_notes);
            qualityLayout = (TextInputLayout) view.findViewById(R.id.input_quality);
            quantityLayout = (TextInputLayout) view.findViewById(R.id.input_quantity);
            dealerCodeLayout = (TextInputLayout) view.findViewById(R.id.input_dealer_code);
            unitLayout = (TextInputLayout) view.findViewById(R.id.input_unit);
            lNoLayout = (TextInputLayout) view.findViewById(R.id.input_tax);
            priceLayout = (TextInputLayout) view.findViewById(R.id.input_price);
            rateLayoutField = (TextInputLayout) view.findViewById(R.id.input_rate);
            qualityEdit = (EditText) view.findViewById(R.id.edt_quality);
            quantityEdit = (EditText) view.findViewById(R.id.edt_quantity);
            dealerCodeEdit = (EditText) view.findViewById(R.id.edt_dealer_code);
            unitEdit = (EditText) view.findViewById(R.id.edt_unit);
            rateEdit = (EditText) view.findViewById(R.id.edt_rate);
            taxEdit = (EditText) view.findViewById(R.id.edt_tax);
            amountEdit = (EditText) view.findViewById(R.id.edt_amount);
            changeButton = (Button) view.findViewById(R.id.btn_change_material);
            orderNoteText=(TextView)view.findViewById(R.id.txt_ordernote);
            this.qualityEdit.addTextChangedListener(this.qualityWatcher);
            this.quantityEdit.addTextChangedListener(this.quantityWatcher);
            this.dealerCodeEdit.addTextChangedListener(this.dealerCodeWatcher);
            this.unitEdit.addTextChangedListener(this.unitWatcher);
            this.rateEdit.addTextChangedListener(this.rateWatcher);
            this.taxEdit.addTextChangedListener(this.taxWatcher);
            // Photo taps inside the image strip are handled here and not through itemListener. The
            // row is found from the holder's adapter position when the tap happens.
            this.imageRecycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                    MaterialExpandableItem item = materials.get(MaterialViewHolder.this.getAdapterPosition());
                    // The receive image list is sent in receive mode and the main image list
                    // otherwise, matching what the strip shows.
                    ArrayList<ImageModel> imageList = receiveMode?item.getMaterial().getPrImageList():item.getMaterial().getImageList();
                    if (view.getId() == R.id.img_photo) {
                        // The context passed to the adapter must be an AppCompatActivity. Any other context
                        // fails this cast when a photo is tapped.
                        androidx.fragment.app.FragmentActivity activity = (AppCompatActivity) context;
                        Intent intent = new Intent(context, ImageSliderActivity.class);
                        intent.putExtra("extra_data", imageList);
                        // extra_index is the tapped photo's position within the image list.
                        // extra_master_id is the row's layout position, so the result can be
                        // matched back to its material.
                        intent.putExtra("extra_index", position);
                        intent.putExtra("extra_master_id", MaterialViewHolder.this.getLayoutPosition());
                        Logger.logErrorTrace("position = " + MaterialViewHolder.this.getLayoutPosition());
                        intent.putExtra("extra_job_no", false);
                        // Exactly one mode flag is added: receive first, then purchase order,
                        // otherwise purchase inward.
                        if (receiveMode)
                            intent.putExtra("extra_is_receive", true);
                        else if (purchaseOrderMode)
                            intent.putExtra("extra_is_purchase_order", true);
                        else
                            intent.putExtra("extra_is_purchase_inward", true);
                        // The slider is started for a result with request code 32, so the hosting
                        // activity's onActivityResult must handle that code.
                        activity.startActivityForResult(intent, 32);
                    }
                }

                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                }
            });
        }
    }

    /**
     * Read only in price mode, where it shows the tax field and the GST total line.
     */
    public void setShowGst(boolean showGst) {
        this.showGst = showGst;
    }

    /**
     * Bills (AddBillActivity): with GST added on top of the price (exclusive) each row takes its own
     * tax rate and shows its GST total, which is what showGst does; GST-inclusive prices hide them.
     */
    public void setGstExclusive(boolean gstExclusive) {
        setShowGst(gstExclusive);
    }



    /**
     * Turns on price mode. Typed rates are then stored as price, not rate, and price mode applies
     * only if purchase order mode is off.
     */
    public void setShowPrice(boolean priceMode) {
        this.priceMode = priceMode;
    }

    /**
     * Shows the amount field, marks the rate as required and adds the price check to validation.
     */
    public void setShowRate(boolean showRate) {
        this.showRate = showRate;
    }

    /**
     * Takes effect only when rows are rebound, since the highlight is applied in onBindViewHolder;
     * pass -1 to clear it.
     */
    public void setErrorPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }


    /**
     * Controls the remove button, which stays hidden for completed rows whatever is set here.
     */
    public void setCanEdit(boolean showRemove) {
        this.showRemove = showRemove;
    }

    /**
     * Copies one field's text into the bound row's model on every change, choosing the model
     * setter by the EditText's view id and the current mode flags.
     */
    private class MaterialTextWatcher implements TextWatcher {

        private EditText editText;
        private int position;
        private MaterialViewHolder holder;

        /**
         * Called on each bind after setText, so the text set during bind is checked against the
         * watcher's previous row and the tag guard skips it when the rows differ.
         */
        public void bind(MaterialViewHolder holder, EditText editText, int position) {
            this.editText = editText;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Text changes before the first bind are ignored.
            if (editText == null)
                return;
            // A lone decimal point becomes "0." so the value stays parseable
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }
            // Only write back while this watcher is still bound to the row it was set up for
            if ((Integer) editText.getTag() == position && position <= materials.size() - 1) {
                if (editText.getId() == R.id.edt_dealer_code) {
                    if (editText.getText().toString().trim().length() > 0)
                        materials.get(position).getMaterial().setDealerTerm(editText.getText().toString().trim());
                    else
                        materials.get(position).getMaterial().setDealerTerm("");
                } else if (editText.getId() == R.id.edt_quantity) {
                    // In packed mode the quantity field shows received/ordered text, which is not
                    // parsed here.
                    if (!packedMode) {
                        // An empty field stores 0. Any other text goes to Double.parseDouble, so
                        // text that does not parse throws.
                        if (editText.getText().toString().trim().length() > 0)
                            materials.get(position).getMaterial().setTotalQuantity(Double.parseDouble(editText.getText().toString().trim()));
                        else
                            materials.get(position).getMaterial().setTotalQuantity(0);
                        if (showRate)
                            holder.amountEdit.setText(AppUtils.formatDecimalTwo(materials.get(position).getMaterial().getPrice() * materials.get(position).getMaterial().getTotalQuantity()));
                    }
                } else if (editText.getId() == R.id.edt_rate) {
                    if (editText.getText().toString().trim().length() > 0) {
                        // Price and packed modes show the price in the rate field, so the value is
                        // stored as price; all other modes store it as rate.
                        if (priceMode || packedMode)
                            materials.get(position).getMaterial().setPrice(Double.parseDouble(editText.getText().toString().trim()));
                        else
                            materials.get(position).getMaterial().setRate(Double.parseDouble(editText.getText().toString().trim()));
                    } else {
                        if (priceMode || packedMode)
                            materials.get(position).getMaterial().setPrice(0);
                        else
                            materials.get(position).getMaterial().setRate(0);
                    }
                    if (showRate)
                        holder.amountEdit.setText(AppUtils.formatDecimalTwo(materials.get(position).getMaterial().getPrice() * materials.get(position).getMaterial().getTotalQuantity()));
                } else if (editText.getId() == R.id.edt_unit) {
                    // The unit field is stored only in packed mode, as the packed quantity. In
                    // other modes it shows the unit name and nothing is written.
                    if (packedMode) {
                        if (editText.getText().toString().trim().length() > 0)
                            materials.get(position).getMaterial().setPackedQuantity(Double.parseDouble(editText.getText().toString().trim()));
                        else
                            materials.get(position).getMaterial().setPackedQuantity(0);
                    }
                } else if (editText.getId() == R.id.edt_tax) {
                    if (editText.getText().toString().trim().length() > 0) {
                        // In L.No mode the text is stored as typed. Otherwise the same percentage
                        // goes to both SGST and CGST, so 9 sets each to 9.
                        if (lNoMode)
                            materials.get(position).getMaterial().setlNo(editText.getText().toString().trim());
                        else {
                            materials.get(position).getMaterial().setSGSTPer(Double.parseDouble(editText.getText().toString().trim()));
                            materials.get(position).getMaterial().setCGSTPer(Double.parseDouble(editText.getText().toString().trim()));
                        }
                    } else {
                        if (lNoMode)
                            materials.get(position).getMaterial().setlNo("");
                        else {
                            materials.get(position).getMaterial().setSGSTPer(0);
                            materials.get(position).getMaterial().setCGSTPer(0);
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
