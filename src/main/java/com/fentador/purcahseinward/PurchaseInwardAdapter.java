/*
 * Binds each MaterialExpandableItem in the caller's list to one card inflated from
 * raw_material_purchase_order, showing its material name, dealer term, quantities, rate, L no,
 * unit, taka info, photos and a nested list of colour rows. Text typed into the card's fields
 * flows back into the same list through one MaterialTextWatcher per field, so the caller's list is
 * shared, live state. Taps are passed to the OnItemChildClickListener with the row position read
 * from each view's tag, while photo and colour-edit taps start ImageSliderActivity (request 32) or
 * SelectColorActivity (request 37) on the hosting activity. Mode flags should be set before rows
 * are created, and focusedPosition picks the single row whose first invalid field is focused and
 * marked.
 */
package com.fentador.purcahseinward;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.OnItemChildClickListener;
import com.fentador.R;
import com.fentador.adapter.MaterialPhotoAdapter;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.purchaseorder.CreatePurchaseOrderActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The context must be an AppCompatActivity, because image and colour taps cast it to one to start
 * activities for a result.
 */
public class PurchaseInwardAdapter extends RecyclerView.Adapter<PurchaseInwardAdapter.MaterialViewHolder> {
    private Context context;
    /**
     * Receives every forwarded tap as (row position, tapped view); the position comes from the tag
     * set on that view during binding.
     */
    private OnItemChildClickListener clickListener;
    /**
     * Held by reference and edited in place by the text watchers and by the quantity default in
     * onBindViewHolder, so the caller sees every change without a callback.
     */
    private List<MaterialExpandableItem> materials;
    private boolean removable;
    private boolean readOnly;
    /**
     * Index of the row to validate on its next bind; -1 matches no row because positions start at
     * 0.
     */
    private int focusedPosition = -1;
    /**
     * Spans built once in the constructor and reused for every row's taka line: regular for the
     * label, medium for the value.
     */
    private TypefaceSpan mediumSpan;
    private TypefaceSpan regularSpan;
    /**
     * Turns on the received-quantity check in the focused row, and together with receiveMode
     * decides the colour adapter's received mode and the colour screen's inward extra.
     */
    private boolean isInward;
    /**
     * Chooses which image list the slider gets and, when true, leaves the photo strip without an
     * adapter.
     */
    private boolean receiveMode;
    private boolean showTotalStock;
    private boolean showNotes = false;
    private boolean isPurchaseOrder;
    private boolean showSecondaryAction;
    /**
     * Read at tap time, not at bind time, so changing it affects the colour buttons and the slider
     * extra without rebinding.
     */
    private boolean editable = true;

    /**
     * Both typefaces are loaded from asset paths held in string resources, so those resources must
     * name fonts that exist in the APK's assets or createFromAsset fails here.
     */
    public PurchaseInwardAdapter(Context context, List<MaterialExpandableItem> materials, OnItemChildClickListener clickListener) {
        this.context = context;
        this.materials = materials;
        this.clickListener = clickListener;

        Typeface font2 = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface font3 = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium));

        mediumSpan = new CustomTypefaceSpan("", font3);
        regularSpan = new CustomTypefaceSpan("", font2);
    }


    /**
     * Visibility is often set more than once in this method and the last assignment wins, so a
     * change to one rule must be checked against the later lines that touch the same view.
     */
    @Override
    public void onBindViewHolder(@NonNull MaterialViewHolder holder, final int position) {
        // Holders are recycled, so every view that depends on the row is reset here, including
        // errors and visibility, or values from the previous row would remain.
        final MaterialMaster master = materials.get(position).getMaterial();

        holder.setText(R.id.txt_notif_count, "" + master.getNoteCount());

        // BaseViewHolder.setGone shows the view when the flag is true and hides it otherwise, so
        // the badge appears only for a non-zero note count with notes enabled.
        holder.setGone(R.id.txt_notif_count, master.getNoteCount() != 0 && showNotes);

        // Rows are labelled from one, so position 0 reads "Material-1".
        holder.materialText.setText("Material-" + (position + 1));
        // Fills the total_s_s_jobslip format with the colour total passed through formatDecimalTwo
        // and the unit name.
        holder.setText(R.id.txt_color_count, String.format(context.getString(R.string.total_s_s_jobslip), "" + AppUtils.formatDecimalTwo(master.getMaterialColorTotal()), master.getUnitName()));

        // Tags carry the row index to the click lambdas below, which read it back with (Integer)
        // view.getTag().
        holder.removeButton.setTag(holder.getAdapterPosition());
        holder.editButton.setTag(holder.getAdapterPosition());

        // A material with colours shows the colour list instead of its own quantity, unit and taka
        // controls; with none it shows them instead.
        holder.colorLayout.setVisibility(master.getColorList().size() > 0 ? View.VISIBLE : View.GONE);

        holder.totalQtyInput.setVisibility(master.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
        holder.unitInput.setVisibility(master.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
        holder.unitInwInput.setVisibility(master.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
        holder.takaButton.setVisibility(master.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
        Logger.logErrorTrace("SJA "+master.getColorList().size());
        holder.colorCountText.setVisibility(master.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
        // The taka line is shown only when taka data is present, and is built from a faded label
        // span followed by the accent-coloured value.
        holder.setGone(R.id.txt_taka_info, !StringUtils.isEmpty(master.getTakaData()));
        holder.setText(R.id.txt_taka_info, TextUtils.concat(AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.taka_info) + " ", R.color.colorAccent_opacity_74, regularSpan),
                AppUtils.buildColoredSpan(context, master.getTakaData(), R.color.colorAccent, mediumSpan)));

        holder.qualityEdit.setFocusableInTouchMode(false);
        holder.qualityEdit.setCursorVisible(false);

        // Tag first, then text, then bind: setText fires the watcher still bound to the holder's
        // old row, and because the tag already holds the new row the tag check in onTextChanged
        // skips the write. For example, a holder moving from row 3 to row 7 gets tag 7, fires with
        // position 3, writes nothing, then binds to 7.
        holder.qualityEdit.setTag(holder.getAdapterPosition());
        holder.qualityEdit.setText(master.getMaterialName());
        holder.qualityWatcher.bind(holder, holder.qualityEdit, holder.getAdapterPosition());

        holder.dealerCodeEdit.setTag(holder.getAdapterPosition());
        holder.dealerCodeEdit.setText(master.getDealerTerm());
        holder.dealerCodeWatcher.bind(holder, holder.dealerCodeEdit, holder.getAdapterPosition());

        holder.dealerCodePoEdit.setTag(holder.getAdapterPosition());
        // Both dealer code fields show the same dealer term, and their watchers both write to it.
        holder.dealerCodePoEdit.setText(master.getDealerTerm());
        holder.dealerCodePoWatcher.bind(holder, holder.dealerCodePoEdit, holder.getAdapterPosition());

        holder.totalQtyEdit.setTag(holder.getAdapterPosition());
        holder.qtyInwEdit.setTag(holder.getAdapterPosition());
        // Zero or less shows an empty field rather than a formatted zero.
        holder.totalQtyEdit.setText(master.getTotalQuantity() > 0 ? AppUtils.formatDecimalTwo(master.getTotalQuantity()) : "");
        holder.qtyWatcher.bind(holder, holder.totalQtyEdit, holder.getAdapterPosition());
        holder.qtyInwWatcher.bind(holder, holder.qtyInwEdit, holder.getAdapterPosition());
        holder.pckdInwWatcher.bind(holder, holder.pckdInwEdit, holder.getAdapterPosition());

        // Total stock is shown only when showTotalStock is true; it defaults to false.
        holder.setGone(R.id.txt_total_stock, showTotalStock);
        holder.setText(R.id.txt_total_stock, context.getResources().getString(R.string.total_stock) + " " + AppUtils.formatDecimalTwo(master.getTotalStock()));

        holder.setGone(R.id.img_notes, showNotes);
        holder.addOnClickListener(R.id.img_notes);
        ((AppCompatImageView) holder.getView(R.id.img_notes)).setColorFilter(ContextCompat.getColor(context, R.color.setting_icon_color), PorterDuff.Mode.SRC_ATOP);

        holder.notesButton.setTag(holder.getAdapterPosition());

        holder.rateEdit.setTag(holder.getAdapterPosition());
        holder.rateInwEdit.setTag(holder.getAdapterPosition());
        holder.lNoEdit.setTag(holder.getAdapterPosition());
        holder.lNoPoEdit.setTag(holder.getAdapterPosition());

        // Order-only fields are hidden and inward fields shown for every row on this screen.
        holder.purchaseOrderLayout.setVisibility(View.GONE);
        holder.purchaseInwardLayout.setVisibility(View.VISIBLE);
        holder.takaButton.setVisibility(master.isTakaAvailable() ? View.VISIBLE : View.GONE);

        holder.unitEdit.setFocusableInTouchMode(false);
        holder.unitEdit.setCursorVisible(false);
        holder.unitEdit.setText(master.getUnitName());

        holder.unitInwEdit.setFocusableInTouchMode(false);
        holder.unitInwEdit.setCursorVisible(false);
        holder.unitInwEdit.setText(master.getUnitName());

        holder.pckdInwEdit.setTag(holder.getAdapterPosition());

        // Mutates the model: a row with no quantity takes its packed quantity, so the field below
        // always has a denominator. For example, quantity 0 and packed 25 becomes quantity 25 and
        // shows 25/25 after formatting.
        if (master.getQuantity() <= 0)
            master.setQuantity(master.getPackedQuantity());

        // Shows packed over quantity, each through formatDecimalTwo; if both are zero the field is
        // left empty.
        holder.qtyInwEdit.setText(master.getQuantity() > 0 ? AppUtils.formatDecimalTwo(master.getPackedQuantity()) + "/" + AppUtils.formatDecimalTwo(master.getQuantity()) : "");
        holder.pckdInwEdit.setText(master.getRecievedQuantity() > 0 ? AppUtils.formatDecimalTwo(master.getRecievedQuantity()) : "");
        if (master.isTakaAvailable() || master.getColorList().size() > 0) {
            holder.setGone(R.id.lnr_taka, false);
            holder.takaButton.setVisibility((master.getColorList().size() > 0 && !Objects.equals(master.getColorList().get(0).getColor().getColorId(), "701")) ? View.GONE : View.VISIBLE);
        }
        holder.imageLayout.setVisibility(View.VISIBLE);

        holder.lNoEdit.setText(master.getlNo());


        // Rate is shown as Java's default double text, not the two-decimal format used for
        // quantities, and zero or less shows empty.
        holder.rateInwEdit.setText(master.getRate() > 0 ? master.getRate() + "" : "");

        // A new layout manager is set on each bind, replacing the one from the holder's previous
        // row.
        holder.imageRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        // Receive mode and a null image list both leave the strip without an adapter, so no photos
        // from a previous row remain.
        if (master.getImageList() != null && !receiveMode) {
            holder.imageRecycler.setAdapter(new MaterialPhotoAdapter(context, master.getImageList(), true));
        } else {
            holder.imageRecycler.setAdapter(null);
        }

        holder.imageView.setTag(holder.getAdapterPosition());
        // Photo, change-material, taka, unit and notes taps all forward the same way: the tag
        // gives the row and the listener decides by view id.
        holder.imageView.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));

        holder.changeMaterialButton.setTag(holder.getAdapterPosition());
        holder.changeMaterialButton.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));

        holder.takaButton.setTag(holder.getAdapterPosition());
        holder.takaButton.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));

        holder.takaInwText.setTag(holder.getAdapterPosition());
        holder.takaInwText.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));

        holder.unitInwEdit.setTag(holder.getAdapterPosition());
        holder.unitInwEdit.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));

        // Refreshes the colour rows already attached to this holder's colour list; see
        // bindColorItems.
        bindColorItems(holder, master);

        // Rows from an order also show the inward quantity field; neither branch lets the user
        // edit that field.
        if (master.isFromOrder()) {
            holder.packedQtyInput.setVisibility(View.VISIBLE);
            holder.qtyInwInput.setVisibility(View.VISIBLE);
            holder.qtyInwEdit.setEnabled(false);
        } else {
            holder.packedQtyInput.setVisibility(View.VISIBLE);
            holder.qtyInwInput.setVisibility(View.GONE);
            holder.qtyInwEdit.setEnabled(false);
        }
        // Overrides the visibility just set in both branches: received quantity is entered per
        // colour when colours exist, so the row-level field hides.
        holder.packedQtyInput.setVisibility(master.getColorList().size()>0?View.GONE:View.VISIBLE);
        holder.packedQtyInput.setHint(context.getString(R.string.received_qty_mand));
        holder.rateWatcher.bind(holder, holder.rateEdit, holder.getAdapterPosition());
        holder.rateInwWatcher.bind(holder, holder.rateInwEdit, holder.getAdapterPosition());
        holder.lNoWatcher.bind(holder, holder.lNoEdit, holder.getAdapterPosition());
        holder.lNoPoWatcher.bind(holder, holder.lNoPoEdit, holder.getAdapterPosition());

        holder.qualityEdit.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));
        holder.notesButton.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));

        holder.takaLayout.setVisibility(View.VISIBLE);

        // The taka layout shows only when taka is available and the material has no colours.
        if (!master.isTakaAvailable() || master.getColorList().size() > 0) {
            holder.takaLayout.setVisibility(View.GONE);
        }

        if (isPurchaseOrder) {
            holder.dealerCodeLayout.setVisibility(View.GONE);
        } else {
            holder.dealerCodeLayout.setVisibility(View.VISIBLE);
        }

        // Both branches wire the remove button, so removal keeps working whether or not the edit
        // button is shown.
        if (showSecondaryAction) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));
            holder.removeButton.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));
        } else {
            holder.editButton.setVisibility(View.GONE);
            holder.removeButton.setOnClickListener(view -> clickListener.onItemChildClick((Integer) view.getTag(), view));
        }

        // Removal needs removable set and readOnly false; readOnly defaults to false.
        holder.removeButton.setVisibility(removable && !readOnly ? View.VISIBLE : View.GONE);
        holder.notesButton.setVisibility(showNotes ? View.VISIBLE : View.GONE);

        // Only the focused row gets the checks, in fixed order, and only the first failing one is
        // marked. For example, a row with a material id, isInward true and received quantity 0
        // gets the received-quantity error even if its price is also 0.
        if (focusedPosition == position) {
            if (StringUtils.isEmpty(master.getMaterialId())) {
                holder.qualityEdit.requestFocus();
                holder.qualityEdit.setSelection(holder.qualityEdit.getText().toString().length());
                holder.qualityInput.setErrorEnabled(true);
                holder.qualityInput.setError(context.getResources().getString(R.string.error_quality));
            } else if (isInward && master.getRecievedQuantity() <= 0) {
                holder.qualityInput.setError(null);
                holder.qualityInput.setErrorEnabled(false);
                holder.pckdInwEdit.requestFocus();
                holder.pckdInwEdit.setSelection(holder.pckdInwEdit.getText().toString().length());
                holder.packedQtyInput.setErrorEnabled(true);
                holder.packedQtyInput.setError(context.getResources().getString(R.string.error_valid_received_quantity));
            } else if (isPurchaseOrder && master.getTotalQuantity() <= 0) {
                holder.totalQtyEdit.requestFocus();
                holder.totalQtyEdit.setSelection(holder.totalQtyEdit.getText().toString().length());
                holder.qtyInwEdit.requestFocus();
                holder.qtyInwEdit.setSelection(holder.qtyInwEdit.getText().toString().length());
                holder.totalQtyInput.setErrorEnabled(true);
                holder.totalQtyInput.setError(context.getResources().getString(R.string.error_quantity));
                holder.qtyInwInput.setErrorEnabled(true);
                holder.qtyInwInput.setError(context.getResources().getString(R.string.error_quantity));
            } else if (master.getPrice() <= 0) {
                holder.rateEdit.requestFocus();
                holder.rateEdit.setSelection(Objects.requireNonNull(holder.rateEdit.getText()).toString().length());
                holder.rateInput.setErrorEnabled(true);
                holder.rateInput.setError(context.getResources().getString(R.string.error_valid_rate));
                holder.rateInwInput.setErrorEnabled(true);
                holder.rateInwInput.setError(context.getResources().getString(R.string.error_valid_rate));
            } else {
                holder.qualityInput.setError(null);
                holder.qualityInput.setErrorEnabled(false);
                holder.totalQtyInput.setError(null);
                holder.totalQtyInput.setErrorEnabled(false);
                holder.qtyInwInput.setError(null);
                holder.qtyInwInput.setErrorEnabled(false);
                holder.unitInput.setError(null);
                holder.unitInput.setErrorEnabled(false);
                holder.unitInwInput.setError(null);
                holder.unitInwInput.setErrorEnabled(false);
                holder.rateInput.setError(null);
                holder.rateInput.setErrorEnabled(false);
                holder.rateInwInput.setError(null);
                holder.rateInwInput.setErrorEnabled(false);
                holder.packedQtyInput.setError(null);
                holder.packedQtyInput.setErrorEnabled(false);
            }
        } else {
            holder.qualityInput.setError(null);
            holder.qualityInput.setErrorEnabled(false);
            holder.totalQtyInput.setError(null);
            holder.totalQtyInput.setErrorEnabled(false);
            holder.qtyInwInput.setError(null);
            holder.qtyInwInput.setErrorEnabled(false);
            holder.unitInput.setError(null);
            holder.unitInput.setErrorEnabled(false);
            holder.unitInwInput.setError(null);
            holder.unitInwInput.setErrorEnabled(false);
            holder.rateInput.setError(null);
            holder.rateInput.setErrorEnabled(false);
            holder.rateInwInput.setError(null);
            holder.rateInwInput.setErrorEnabled(false);
            holder.packedQtyInput.setError(null);
            holder.packedQtyInput.setErrorEnabled(false);
        }
    }

    /**
     * Has an effect only when the row is bound again, because the value is read in
     * onBindViewHolder.
     */
    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    /**
     * Set before the first rows are created: each holder's colour adapter takes its received mode
     * from this in the holder constructor.
     */
    public void setInward(boolean inward) {
        isInward = inward;
    }

    /**
     * Like setInward, it also feeds the colour adapter's received mode at holder creation, so set
     * it before the list is laid out.
     */
    public void setReceiveMode(boolean receiveMode) {
        this.receiveMode = receiveMode;
    }

    /**
     * Shows the edit button and gives it a tap listener when true; remove taps are forwarded
     * either way.
     */
    public void setShowSecondaryAction(boolean showSecondaryAction) {
        this.showSecondaryAction = showSecondaryAction;
    }

    /**
     * Read when a colour or photo is tapped, so no rebind is needed for it to apply.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @NonNull
    @Override
    public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_material_purchase_order, viewGroup, false);
        // Eleven watchers are passed in the constructor's order; the fifth is the one shared by
        // both unit fields.
        return new MaterialViewHolder(view, new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher(),
                new MaterialTextWatcher()
        );
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so a caller that adds or removes items must notify the adapter for
        // the count to match.
        return materials.size();
    }

    /**
     * Also passed to each colour adapter when its holder is created, so later changes reach only
     * newly created holders.
     */
    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    /**
     * Inner class so its listeners can read the adapter's list, context and mode flags at tap
     * time.
     */
    public class MaterialViewHolder extends BaseViewHolder {

        RecyclerView imageRecycler;
        RecyclerView colorRecycler;
        RelativeLayout imageLayout;
        ImageView imageView;
        AppCompatImageView removeButton;
        LinearLayout takaLayout;
        LinearLayout colorLayout;
        LinearLayout purchaseOrderLayout;
        LinearLayout purchaseInwardLayout;
        TextView materialText;
        TextView colorCountText;
        TextView takaButton;
        TextView editButton;
        AppCompatImageView notesButton;
        TextInputLayout qualityInput;
        TextInputLayout totalQtyInput;
        TextInputLayout packedQtyInput;
        TextInputLayout qtyInwInput;
        TextInputLayout dealerCodeLayout;
        TextInputLayout unitInput;
        TextInputLayout unitInwInput;
        TextInputLayout rateInput;
        TextInputLayout rateInwInput;
        EditText qualityEdit;

        TextView takaInwText;
        EditText totalQtyEdit;


        EditText qtyInwEdit;


        EditText dealerCodeEdit;

        EditText dealerCodePoEdit;


        EditText unitEdit;


        EditText unitInwEdit;


        EditText rateEdit;


        EditText rateInwEdit;


        EditText lNoEdit;

        EditText lNoPoEdit;

        EditText pckdInwEdit;

        Button changeMaterialButton;

        MaterialTextWatcher qualityWatcher;
        MaterialTextWatcher dealerCodeWatcher;
        MaterialTextWatcher dealerCodePoWatcher;
        MaterialTextWatcher qtyWatcher;
        MaterialTextWatcher qtyInwWatcher;
        MaterialTextWatcher rateWatcher;
        MaterialTextWatcher rateInwWatcher;
        MaterialTextWatcher lNoWatcher;
        MaterialTextWatcher lNoPoWatcher;
        MaterialTextWatcher pckdInwWatcher;


        /**
         * The parameter order differs from the field order, so a new watcher must be placed in the
         * matching position in onCreateViewHolder.
         */
        public MaterialViewHolder(@NonNull View itemView, MaterialTextWatcher qualityWatcher,
                                  MaterialTextWatcher dealerCodeWatcher,
                                  MaterialTextWatcher qtyWatcher,
                                  MaterialTextWatcher qtyInwWatcher,
                                  MaterialTextWatcher materialTextWatcher,
                                  MaterialTextWatcher rateWatcher,
                                  MaterialTextWatcher rateInwWatcher,
                                  MaterialTextWatcher lNoWatcher,
                                  MaterialTextWatcher pckdInwWatcher,
                                  MaterialTextWatcher dealerCodePoWatcher,
                                  MaterialTextWatcher lNoPoWatcher) {
            super(itemView);
            this.qualityWatcher = qualityWatcher;
            this.dealerCodeWatcher = dealerCodeWatcher;
            this.dealerCodePoWatcher = dealerCodePoWatcher;
            this.qtyWatcher = qtyWatcher;
            this.qtyInwWatcher = qtyInwWatcher;
            this.rateWatcher = rateWatcher;
            this.rateInwWatcher = rateInwWatcher;
            this.lNoWatcher = lNoWatcher;
            this.lNoPoWatcher = lNoPoWatcher;
            this.pckdInwWatcher = pckdInwWatcher;


            // All lookups assume raw_material_purchase_order contains these ids; a missing id
            // leaves the field null and the first bind fails on it.
            imageRecycler = itemView.findViewById(R.id.recycler_image);
            colorRecycler = itemView.findViewById(R.id.recycler_color);
            imageLayout = itemView.findViewById(R.id.rel_image);
            imageView = itemView.findViewById(R.id.img_material);
            removeButton = itemView.findViewById(R.id.btn_remove);
            takaLayout = itemView.findViewById(R.id.lnr_taka);
            colorLayout = itemView.findViewById(R.id.lnr_color);
            purchaseOrderLayout = itemView.findViewById(R.id.lnr_purchase_order);
            purchaseInwardLayout = itemView.findViewById(R.id.lnr_purchase_inward);
            materialText = itemView.findViewById(R.id.txt_material);
            TextView colorText = itemView.findViewById(R.id.txt_color_count);
            colorCountText = itemView.findViewById(R.id.txt_color);
            takaButton = itemView.findViewById(R.id.btn_add_taka_inw);
            TextView takaInfo = itemView.findViewById(R.id.txt_taka_info);
            editButton = itemView.findViewById(R.id.btn_edit);
            notesButton = itemView.findViewById(R.id.img_notes);
            qualityInput = itemView.findViewById(R.id.input_quality);
            totalQtyInput = itemView.findViewById(R.id.input_total_qty);
            packedQtyInput = itemView.findViewById(R.id.input_pckd_qty_inw);
            qtyInwInput = itemView.findViewById(R.id.input_qty_inw);
            dealerCodeLayout = itemView.findViewById(R.id.input_dealer_code);
            TextInputLayout dealerPo = itemView.findViewById(R.id.input_dealer_code_po);
            unitInput = itemView.findViewById(R.id.input_unit);
            unitInwInput = itemView.findViewById(R.id.input_unit_inw);
            rateInput = itemView.findViewById(R.id.input_rate);
            rateInwInput = itemView.findViewById(R.id.input_rate_inw);
            qualityEdit = itemView.findViewById(R.id.edt_quality);
            takaInwText = itemView.findViewById(R.id.edl_taka_inw);
            totalQtyEdit = itemView.findViewById(R.id.edt_total_qty);
            qtyInwEdit = itemView.findViewById(R.id.edt_qty_inw);
            dealerCodeEdit = itemView.findViewById(R.id.edt_dealer_code);
            dealerCodePoEdit = itemView.findViewById(R.id.edt_dealer_code_po);
            unitEdit = itemView.findViewById(R.id.edt_unit);
            unitInwEdit = itemView.findViewById(R.id.edt_unit_inw);
            rateEdit = itemView.findViewById(R.id.edt_rate);
            rateInwEdit = itemView.findViewById(R.id.edt_rate_inw);
            lNoEdit = itemView.findViewById(R.id.edt_l_no);
            lNoPoEdit = itemView.findViewById(R.id.edt_l_no_po);
            pckdInwEdit = itemView.findViewById(R.id.edt_pckd_inw);
            changeMaterialButton = itemView.findViewById(R.id.btn_change_material);
            CardView orderCard = itemView.findViewById(R.id.card_order_details);

            // Watchers are added once per holder here and never removed; rebinding only changes
            // the row they write to.
            qualityEdit.addTextChangedListener(qualityWatcher);
            totalQtyEdit.addTextChangedListener(qtyWatcher);
            qtyInwEdit.addTextChangedListener(qtyInwWatcher);
            dealerCodeEdit.addTextChangedListener(dealerCodeWatcher);
            dealerCodePoEdit.addTextChangedListener(dealerCodePoWatcher);
            // The shared watcher is never bound, so its editText stays null and its onTextChanged
            // returns at once; unit changes are not written back.
            unitEdit.addTextChangedListener(materialTextWatcher);
            unitInwEdit.addTextChangedListener(materialTextWatcher);
            rateEdit.addTextChangedListener(rateWatcher);
            rateInwEdit.addTextChangedListener(rateInwWatcher);
            lNoEdit.addTextChangedListener(lNoWatcher);
            lNoPoEdit.addTextChangedListener(lNoPoWatcher);
            pckdInwEdit.addTextChangedListener(pckdInwWatcher);
            // Catches child taps inside the photo strip's items; the position passed in is the
            // photo index within the strip, not the material row.
            imageRecycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);

                    // The material row is read at tap time from the holder's current adapter
                    // position, so it reflects moves since the bind.
                    MaterialExpandableItem item = materials.get(MaterialViewHolder.this.getAdapterPosition());

                    // Picks the image list by mode, so the slider receives the same photos
                    // whichever mode the screen is in.
                    ArrayList<ImageModel> imageList = receiveMode ? item.getMaterial().getPrImageList() : item.getMaterial().getImageList();

                    if (view.getId() == R.id.img_material) {
                        // Throws ClassCastException unless the context is an AppCompatActivity.
                        FragmentActivity activity = (AppCompatActivity) context;
                        Intent intent = new Intent(context, ImageSliderActivity.class);
                        intent.putExtra("extra_data", imageList);
                        intent.putExtra("extra_index", position);
                        // The layout position of the material row is sent so the result can be
                        // matched back to that row.
                        intent.putExtra("extra_master_id", MaterialViewHolder.this.getLayoutPosition());
                        intent.putExtra("extra_job_no", false);
                        intent.putExtra("extra_edit", !editable);
                        // Exactly one mode extra is added, checked in the order receive, purchase
                        // order, inward.
                        if (receiveMode)
                            intent.putExtra("extra_is_receive", true);
                        else if (isPurchaseOrder)
                            intent.putExtra("extra_is_purchase_order", true);
                        else
                            intent.putExtra("extra_is_purchase_inward", true);

                        // Request code 32 is how the host's onActivityResult tells this result
                        // from the colour picker's 37.
                        activity.startActivityForResult(intent, 32);

                    }
                }

                @Override
                public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                }
            });
            // Created once per holder with an empty list and reused across binds; bindColorItems
            // swaps in each row's colours.
            ColorInfoAdapter colorInfoAdapter = new ColorInfoAdapter(context, new ArrayList<>(), removable);
            colorRecycler.setLayoutManager(new LinearLayoutManager(context));
            // Evaluated now, at holder creation, so it uses isInward and receiveMode as they are
            // when this holder is built.
            colorInfoAdapter.setReceivedMode(isInward && !receiveMode);
            colorRecycler.setAdapter(colorInfoAdapter);
        }


    }

    /**
     * Reuses the colour adapter made in the holder constructor, so the cast holds as long as
     * nothing else replaces colorRecycler's adapter.
     */
    private void bindColorItems(MaterialViewHolder holder, final MaterialMaster material) {
        ColorInfoAdapter adapter = (ColorInfoAdapter) holder.colorRecycler.getAdapter();
        // Hands the adapter the material's own colour list, so edits through the colour rows
        // change the shared model.
        adapter.setNewData(material.getColorList());
        adapter.setShowAdditionalDetail(false);

        // Setting the listener again on each bind replaces the previous row's listener, so taps
        // act on this row's material.
        adapter.setOnItemChildClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener) (baseQuickAdapter, view, i) -> {
            MaterialExpandableItem item = materials.get(holder.getLayoutPosition());
            // With editing off, both delete and edit show the same restriction snackbar and stop.
            if (!editable) {
                AppUtils.showSnackbar(context, view, context.getString(R.string.data_restricted_delete), "", 3, null, false);
                return;
            }
            switch (view.getId()) {
                case R.id.btn_delete:
                    // Guards against a stale index and skips colour rows without an id; deletion
                    // is then handed to whichever host activity type the context is.
                    if (i < material.getColorList().size() && !StringUtils.isEmpty(material.getColorList().get(i).getColor().getColorId())) {
                        if (context instanceof CreatePurchaseOrderActivity) {
                            ((CreatePurchaseOrderActivity) context).deleteColor(holder.getLayoutPosition(), i);
                        } else if (context instanceof CreatePurchaseInwardActivity) {
                            ((CreatePurchaseInwardActivity) context).confirmDeleteColor(holder.getLayoutPosition(), i);
                        } else if (context instanceof CreatePurchaseReturnActivity) {
                            ((CreatePurchaseReturnActivity) context).deleteColor(holder.getLayoutPosition(), i);
                        }
                    }
                    break;

                // The host records the row first so that, when the colour screen returns, it knows
                // which material to update.
                case R.id.btn_edit:
                    if (context instanceof CreatePurchaseOrderActivity) {
                        ((CreatePurchaseOrderActivity) context).selectedMaterialIndex = holder.getLayoutPosition();
                    } else if (context instanceof CreatePurchaseInwardActivity) {
                        ((CreatePurchaseInwardActivity) context).clickedPosition = holder.getLayoutPosition();
                    } else if (context instanceof CreatePurchaseReturnActivity) {
                        ((CreatePurchaseReturnActivity) context).setListPos(holder.getLayoutPosition());
                    }

                    // Uses the material's old colour list as choices and preselects the tapped
                    // colour by id and unit.
                    openColorSelection(item.getMaterial().getOldColorList(), material.getColorList().get(i).getColor().getColorId(),
                            material.getMaterialId(), material.getColorList().get(i).getColor().getUnitId());
                    break;
            }
        });
    }


    /**
     * Opens the colour picker for result 37; the host must be an AppCompatActivity for the cast.
     */
    private void openColorSelection(ArrayList<ColorExpandableItem> colorList, String colorId, String materialTransId, int unitId) {
        Intent intent = new Intent(context, SelectColorActivity.class);

        intent.putExtra("extra_id", colorId);
        intent.putExtra("extra_color", unitId);
        intent.putExtra("extra_material_trans_id", materialTransId);
        intent.putExtra("extra_data", colorList);
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_type", 1);
        // Treated as inward only when not in receive mode, matching the colour adapter's received
        // mode.
        intent.putExtra("extra_is_purchase_inward", isInward && !receiveMode);
        intent.putExtra("extra_is_purchase_order", isPurchaseOrder);

        ((AppCompatActivity) context).startActivityForResult(intent, 37);
    }

    /**
     * Writes one field's text into the bound row of the shared list; bind sets its field and row,
     * and until the first bind editText is null.
     */
    private class MaterialTextWatcher implements TextWatcher {

        private EditText editText;
        private int position;

        /**
         * The holder parameter is not used; only the field and row are stored.
         */
        public void bind(MaterialViewHolder holder, EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Reads the field's current text rather than charSequence, so after the "." rewrite below
         * the rest of the method sees "0.".
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (editText == null)
                return;

            // A lone "." would make Double.parseDouble throw, so it becomes "0.", which parses to
            // 0.0; the setText re-enters this method once, and the second pass no longer sees ".".
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // Writes only when the field's tag matches the bound row and the row still exists,
            // which skips text set for a different row during rebinding and rows past the end
            // after removals.
            if ((int) editText.getTag() == position && position <= materials.size() - 1) {

                // Dispatch is by view id, so fields with ids not listed here, such as quality or
                // inward quantity, never change the model.
                if (editText.getId() == R.id.edt_dealer_code || editText.getId() == R.id.edt_dealer_code_po) {
                    if (editText.getText().toString().trim().length() > 0)
                        materials.get(position).getMaterial().setDealerTerm(editText.getText().toString().trim());
                    else
                        materials.get(position).getMaterial().setDealerTerm("");
                } else if (editText.getId() == R.id.edt_total_qty) {
                    // Empty text stores 0, which the focused-row check treats as a missing
                    // quantity.
                    if (editText.getText().toString().trim().length() > 0)
                        materials.get(position).getMaterial().setTotalQuantity(Double.parseDouble(editText.getText().toString().trim()));
                    else
                        materials.get(position).getMaterial().setTotalQuantity(0);
                } else if (editText.getId() == R.id.edt_pckd_inw) {
                    if (editText.getText().toString().trim().length() > 0)
                        materials.get(position).getMaterial().setRecievedQuantity(Double.parseDouble(editText.getText().toString().trim()));
                    else
                        materials.get(position).getMaterial().setRecievedQuantity(0);
                } else if (editText.getId() == R.id.edt_rate) {
                    // An emptied order-rate field leaves the stored rate unchanged, unlike the
                    // inward rate field below, which resets it to 0.
                    if (editText.getText().toString().trim().length() > 0)
                        materials.get(position).getMaterial().setRate(Double.parseDouble(editText.getText().toString().trim()));
                } else if (editText.getId() == R.id.edt_rate_inw) {
                    // Both rate fields write the same rate, so whichever was edited last wins.
                    if (editText.getText().toString().trim().length() > 0)
                        materials.get(position).getMaterial().setRate(Double.parseDouble(editText.getText().toString().trim()));
                    else
                        materials.get(position).getMaterial().setRate(0);
                } else if (editText.getId() == R.id.edt_l_no || editText.getId() == R.id.edt_l_no_po) {
                    if (editText.getText().toString().trim().length() > 0)
                        materials.get(position).getMaterial().setlNo(editText.getText().toString().trim());
                    else
                        materials.get(position).getMaterial().setlNo("");
                }


            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Told of a change of a received quantity: first the old value negated, then the new one.
     * The inward design rows' listener (OrderDesignAdapter.QuantityListener) is this one.
     */
    public interface QuantityListener {
        void onQuantityChanged(Double receivedQuantity);
    }

}
