/*
 * Shows a list of materials as editable cards, with a layout chosen by mode flags for a purchase
 * order, a purchase inward, or neither, and writes typed values back into each row's
 * MaterialMaster. The mode flags come from setters and are read during binding, so they should be
 * set before the list is bound or refreshed. Each text field has its own MaterialTextWatcher and a
 * view tag holding the row position. A watcher writes only when that tag matches the position it
 * was bound to, so recycled cards do not write into the wrong row. Most clicks go to the
 * OnItemChildClickListener with the position read from the view's tag, while colour edits and
 * deletes go straight to the hosting activity.
 */
package com.fentador.adapter;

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

import androidx.appcompat.app.AppCompatActivity;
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
import com.fentador.OnItemChildClickListener;
import com.fentador.R;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.purcahseinward.ColorInfoAdapter;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.purchaseorder.CreatePurchaseOrderActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * A RecyclerView adapter over MaterialExpandableItem rows, using BaseViewHolder helpers from the
 * quick-adapter library for visibility, text and child-click wiring.
 */
public class MaterialOrderAdapter extends RecyclerView.Adapter<MaterialOrderAdapter.MaterialViewHolder> {
    private Context context;
    private List<MaterialExpandableItem> materials;
    private boolean isPurchaseOrder;
    private boolean isReceived;
    private boolean showTotalStock;
    private boolean isPurchaseInward;
    /**
     * Row that should show validation errors when bound; -1 matches no position, so by default
     * every row clears its errors.
     */
    private int selectedPosition = -1;
    private OnItemChildClickListener itemListener;
    private boolean showNotes = false;
    private boolean isEditable = true;
    private boolean showTakaField;
    private boolean isFromReturn;
    private boolean isPackedLocked;
    /**
     * Used only for the purchase-order rate field, to round the typed rate to at most four
     * decimals, with trailing zeros dropped.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.####");

    /**
     * Spans for the taka line: the regular face styles the label and the medium face styles the
     * taka value.
     */
    private TypefaceSpan mediumTypefaceSpan;
    private TypefaceSpan regularTypefaceSpan;

    /**
     * Loads both fonts from assets by names kept in string resources, so the context must be able
     * to read assets and resources when the adapter is built.
     */
    public MaterialOrderAdapter(Context context, List<MaterialExpandableItem> materials, OnItemChildClickListener itemClickListener) {
        this.context = context;
        this.materials = materials;
        this.itemListener = itemClickListener;
        // US symbols keep '.' as the decimal separator, so the formatted rate can be parsed back
        // by Double.parseDouble in any device locale; a comma separator would make that parse
        // fail.
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_regular));
        Typeface typefaceMedium = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.hind_vadodara_medium));
        mediumTypefaceSpan = new CustomTypefaceSpan("", typefaceMedium);
        regularTypefaceSpan = new CustomTypefaceSpan("", typeface);
    }

    /**
     * Controls the notes icon and the note-count badge; takes effect on the next bind.
     */
    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }

    public void setPurchaseInward(boolean purchaseInward) {
        isPurchaseInward = purchaseInward;
    }

    public boolean isPurchaseInward() {
        return isPurchaseInward;
    }

    /**
     * Purchase-order mode takes precedence over purchase-inward mode in onBindViewHolder when both
     * are set.
     */
    public void setPurchaseOrder(boolean purchaseOrder) {
        isPurchaseOrder = purchaseOrder;
    }

    public boolean isPurchaseOrder() {
        return isPurchaseOrder;
    }

    /**
     * Received mode switches the photo list to getPrImageList() and changes which flags go to the
     * colour and image screens.
     */
    public void setReceived(boolean received) {
        isReceived = received;
    }

    public boolean isReceived() {
        return isReceived;
    }

    /**
     * Read only in onBindViewHolder, to show or hide the total-stock line.
     */
    public void setShowTotalStock(boolean showTotalStock) {
        this.showTotalStock = showTotalStock;
    }

    /**
     * Flags one row for validation on its next bind; callers need to rebind that row, for example
     * with notifyItemChanged, to see the error.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Inflates the card and gives the holder eleven fresh watcher instances, so no watcher is
     * shared between two cards.
     */
    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_material_purchase_order, parent, false);
        // The watchers are identical at creation, so their order in this call does not matter;
        // bind later ties each one to its field and row.
        return new MaterialViewHolder(v, new MaterialTextWatcher(), new MaterialTextWatcher(), new MaterialTextWatcher(), new MaterialTextWatcher(), new MaterialTextWatcher(), new MaterialTextWatcher(), new MaterialTextWatcher(), new MaterialTextWatcher(), new MaterialTextWatcher(), new MaterialTextWatcher(), new MaterialTextWatcher());
    }

    /**
     * Binds one material in five stages: common header and fields, the mode-specific section,
     * watcher binding, shared visibility rules, and validation errors for the selected row.
     */
    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        MaterialMaster material = materials.get(position).getMaterial();
        // The badge shows the note count and stays visible only when the count is non-zero and
        // notes are enabled. setGone here shows the view when its flag is true.
        holder.setText(R.id.txt_notif_count, material.getNoteCount() + "");
        holder.setGone(R.id.txt_notif_count, material.getNoteCount() != 0 && showNotes);
        holder.materialNameView.setText("Material-" + (position + 1));
        // Shows the colour total, formatted to two decimals, together with the unit name through a
        // format string resource.
        holder.setText(R.id.txt_color_count, String.format(context.getString(R.string.total_s_s_jobslip), AppUtils.formatDecimalTwo(material.getMaterialColorTotal()) + "", material.getUnitName()));
        // Click callbacks read the row index back from these tags, so tags must be refreshed on
        // every bind of a recycled card.
        holder.removeButton.setTag(holder.getAdapterPosition());
        holder.deleteTakaView.setTag(holder.getAdapterPosition());
        // A material with colours shows the colour section and hides the plain quantity and unit
        // fields, because quantities then come from the colour rows.
        holder.colorLayout.setVisibility(material.getColorList().size() > 0 ? View.VISIBLE : View.GONE);
        holder.qtyLayout.setVisibility(material.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
        holder.unitLayout.setVisibility(material.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
        holder.unitInwLayout.setVisibility(material.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
        Logger.logErrorTrace("SJA " + material.getColorList().size());
        Logger.logErrorTrace("getTakaData = " + material.getTakaData());
        // The taka line appears only when taka data is present; the label and the value get
        // different colours and font weights.
        holder.setGone(R.id.txt_material_view_lno, !StringUtils.isEmpty(material.getTakaData()));
        holder.setText(R.id.txt_material_view_lno, TextUtils.concat(AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.taka_info) + " ", R.color.colorAccent_opacity_74, regularTypefaceSpan), AppUtils.buildColoredSpan(context, material.getTakaData(), R.color.colorAccent, mediumTypefaceSpan)));
        // The quality field cannot be typed into; tapping it is sent to the listener instead,
        // through the click listener set further down.
        holder.qualityEdit.setFocusableInTouchMode(false);
        holder.qualityEdit.setCursorVisible(false);
        // The tag is set before setText so that a watcher still bound to the card's old row sees a
        // tag mismatch and ignores the text change.
        holder.qualityEdit.setTag(holder.getAdapterPosition());
        holder.qualityEdit.setText(material.getMaterialName());
        // bind comes after setText, so loading the model's own value does not write back into a
        // different row.
        holder.qualityWatcher.bind(holder, holder.qualityEdit, holder.getAdapterPosition());
        holder.dealerCodeEdit.setTag(holder.getAdapterPosition());
        holder.dealerCodeEdit.setText(material.getDealerTerm());
        holder.dealerCodeWatcher.bind(holder, holder.dealerCodeEdit, holder.getAdapterPosition());
        holder.dealerCodePoEdit.setTag(holder.getAdapterPosition());
        holder.dealerCodePoEdit.setText(material.getDealerTerm());
        holder.dealerCodePoWatcher.bind(holder, holder.dealerCodePoEdit, holder.getAdapterPosition());
        holder.totalQtyEdit.setTag(holder.getAdapterPosition());
        holder.qtyInwEdit.setTag(holder.getAdapterPosition());
        // An empty field stands for zero; a positive quantity is shown with two decimals.
        holder.totalQtyEdit.setText(material.getTotalQuantity() > 0 ? AppUtils.formatDecimalTwo(material.getTotalQuantity()) : "");
        holder.quantityWatcher.bind(holder, holder.totalQtyEdit, holder.getAdapterPosition());
        holder.qtyInwWatcher.bind(holder, holder.qtyInwEdit, holder.getAdapterPosition());
        holder.receivedQtyWatcher.bind(holder, holder.pckdInwEdit, holder.getAdapterPosition());
        holder.setGone(R.id.txt_total_stock, showTotalStock);
        holder.setText(R.id.txt_total_stock, context.getResources().getString(R.string.total_stock) + " " + AppUtils.formatDecimalTwo(material.getTotalStock()));
        holder.setGone(R.id.img_notes, showNotes);
        holder.addOnClickListener(R.id.img_notes);
        ((AppCompatImageView) holder.getView(R.id.img_notes)).setColorFilter(ContextCompat.getColor(context, R.color.setting_icon_color), PorterDuff.Mode.SRC_ATOP);
        holder.notesImage.setTag(holder.getAdapterPosition());
        holder.rateEdit.setTag(holder.getAdapterPosition());
        holder.rateInwEdit.setTag(holder.getAdapterPosition());
        holder.lNoEdit.setTag(holder.getAdapterPosition());
        holder.lNoPoEdit.setTag(holder.getAdapterPosition());
        // Purchase-order mode: shows the order section, hides the inward section, and wires photo,
        // taka, unit and change-material clicks to the listener.
        if (isPurchaseOrder) {
            holder.purchaseOrderLayout.setVisibility(View.VISIBLE);
            holder.purchaseInwardLayout.setVisibility(View.GONE);
            // The unit is picked through the listener, not typed, so focus and the cursor are
            // turned off.
            holder.unitEdit.setFocusableInTouchMode(false);
            holder.unitEdit.setCursorVisible(false);
            holder.unitEdit.setTag(holder.getAdapterPosition());
            holder.unitEdit.setText(material.getUnitName());
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.lNoPoEdit.setText(material.getlNo());
            holder.unitWatcher.bind(holder, holder.unitEdit, holder.getAdapterPosition());
            holder.rateEdit.setText(material.getRate() > 0 ? material.getRate() + "" : "");
            // A new horizontal layout manager is created on every bind for the photo strip.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.imageRecycler.setLayoutManager(layoutManager);
            holder.imageView.setTag(holder.getAdapterPosition());
            // The position comes from the tag at click time, not from the bind-time position
            // captured in the lambda.
            holder.imageView.setOnClickListener(v -> {
                itemListener.onItemChildClick((int) v.getTag(), v);
            });
            holder.changeMaterialButton.setTag(holder.getAdapterPosition());
            // Add-taka is offered only when taka is available and either there are no colours or
            // the first colour's id equals "701"; the size check stops get(0) from running on an
            // empty list.
            holder.addTakaView.setVisibility((material.isTakaAvailable() && (material.getColorList().size() <= 0 || Objects.equals(material.getColorList().get(0).getColor().getColorId(), "701"))) ? View.VISIBLE : View.GONE);

            holder.changeMaterialButton.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));
            holder.totalCountView.setTag(holder.getAdapterPosition());
            holder.totalCountView.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

            holder.addTakaView.setTag(holder.getAdapterPosition());
            holder.addTakaView.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

            holder.unitEdit.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

            // Loads this material's colours into the card's colour adapter and sets the edit and
            // delete handling.
            bindColorList(holder, material);

            // Photos come from the order list before receipt and from getPrImageList() after
            // receipt. When the chosen list is null, the photo adapter is cleared.
            if (material.getImageList() != null && !isReceived) {
                holder.imageRecycler.setAdapter(new MaterialPhotoAdapter(context, material.getImageList(), true));
            } else if (material.getPrImageList() != null && isReceived) {
                holder.imageRecycler.setAdapter(new MaterialPhotoAdapter(context, material.getPrImageList(), true));
            } else {
                holder.imageRecycler.setAdapter(null);
            }
            // The same field layout is reused across modes, so its hint is reset on every bind.
            holder.pckdQtyLayout.setHint(context.getString(R.string.packed_qty_mend));

            // Before receipt, the card colour shows the order state: a settled quantity wins, then
            // fully packed, and anything else is the third colour. For example, ordered 10 and
            // packed 10 gives the packed colour, while ordered 0 and packed 0 falls to the third
            // colour because packed must be above zero.
            if (!isReceived) {
                if (material.getSettleQuantity() > 0) {
                    holder.orderDetailsCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dark_text_cream));
                } else {
                    if (material.getPackedQuantity() >= material.getQuantity() && material.getPackedQuantity() > 0) {
                        holder.orderDetailsCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dark_text_green));
                    } else {
                        holder.orderDetailsCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.order_dark_text_red));
                    }
                }
                // The inner details panel is given a white background, small margins and padding,
                // so the coloured card shows as a border around it.
                holder.setBackgroundColor(R.id.lnr_order_details, ContextCompat.getColor(context, R.color.white));
                AppUtils.setMargins(holder.getView(R.id.lnr_order_details), 2, 2, 2, 2);
                AppUtils.setPaddingCompat(holder.getView(R.id.lnr_order_details), 1, 1, 1, 1);
            }
        } else if (isPurchaseInward) {
            holder.purchaseOrderLayout.setVisibility(View.GONE);
            holder.purchaseInwardLayout.setVisibility(View.VISIBLE);
            holder.addTakaInwView.setVisibility(material.isTakaAvailable() ? View.VISIBLE : View.GONE);
            holder.unitEdit.setFocusableInTouchMode(false);
            holder.unitEdit.setCursorVisible(false);
            holder.unitEdit.setText(material.getUnitName());

            holder.unitInwEdit.setFocusableInTouchMode(false);
            holder.unitInwEdit.setCursorVisible(false);
            holder.unitInwEdit.setText(material.getUnitName());
            holder.pckdInwEdit.setTag(holder.getAdapterPosition());

            // Changes the model: when no ordered quantity is set, the packed quantity is used as
            // the ordered one, so the packed-over-ordered text below has a denominator.
            if (material.getQuantity() <= 0) {
                material.setQuantity(material.getPackedQuantity());
            }
            // Shows the packed and ordered amounts, each formatted to two decimals, joined by a
            // slash. No watcher branch handles this field's id, so this text is never parsed back
            // into the model.
            holder.qtyInwEdit.setText(material.getQuantity() > 0 ? AppUtils.formatDecimalTwo(material.getPackedQuantity()) + "/" + AppUtils.formatDecimalTwo(material.getQuantity()) : "");
            // The received quantity is the field the inward user edits; zero or less shows as
            // empty.
            holder.pckdInwEdit.setText(material.getRecievedQuantity() > 0 ? AppUtils.formatDecimalTwo(material.getRecievedQuantity()) : "");
            // This replaces the visibility set from isTakaAvailable() above, keeping that check.
            // Here only the first color entry is checked.
            holder.addTakaInwView.setVisibility((material.isTakaAvailable() && (material.getColorList().size() <= 0 || Objects.equals(material.getColorList().get(0).getColor().getColorId(), "701"))) ? View.VISIBLE : View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.lNoEdit.setText(material.getlNo());
            holder.rateInwEdit.setText(material.getRate() > 0 ? material.getRate() + "" : "");
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.imageRecycler.setLayoutManager(layoutManager);

            if (material.getImageList() != null && !isReceived) {
                holder.imageRecycler.setAdapter(new MaterialPhotoAdapter(context, material.getImageList(), true));
            } else {
                // Else the photos of the material this view showed before would stay.
                holder.imageRecycler.setAdapter(null);
            }
            holder.imageView.setTag(holder.getAdapterPosition());
            holder.imageView.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

            holder.changeMaterialButton.setTag(holder.getAdapterPosition());
            holder.changeMaterialButton.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

            holder.addTakaInwView.setTag(holder.getAdapterPosition());
            holder.addTakaInwView.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

            holder.totalCountView.setTag(holder.getAdapterPosition());
            holder.totalCountView.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

            holder.unitInwEdit.setTag(holder.getAdapterPosition());
            holder.unitInwEdit.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

            bindColorList(holder, material);
            // Both branches show the packed field and disable the ordered field; they differ only
            // in whether the ordered field is visible, which happens only for materials that come
            // from an order.
            if (material.isFromOrder()) {
                holder.pckdQtyLayout.setVisibility(View.VISIBLE);
                holder.qtyInwLayout.setVisibility(View.VISIBLE);
                holder.qtyInwEdit.setEnabled(false);
            } else {
                holder.pckdQtyLayout.setVisibility(View.VISIBLE);
                holder.qtyInwLayout.setVisibility(View.GONE);
                holder.qtyInwEdit.setEnabled(false);
            }
            // This overrides the visibility set just above: a material with colours hides the
            // received field, since its amounts come from the colour rows.
            holder.pckdQtyLayout.setVisibility(material.getColorList().size() > 0 ? View.GONE : View.VISIBLE);
            holder.pckdQtyLayout.setHint(context.getString(R.string.received_qty_mand));
        } else {
            holder.unitEdit.setText(material.getUnitName());
            holder.unitInwEdit.setText(material.getUnitName());
            holder.rateEdit.setText(material.getRate() > 0 ? material.getRate() + "" : "");
            holder.pckdQtyLayout.setHint(context.getString(R.string.packed_qty_mend));
        }

        // These four watchers are bound in every mode, after all mode-specific setText calls have
        // run, so loading values during binding is not written into an old row.
        holder.rateWatcher.bind(holder, holder.rateEdit, holder.getAdapterPosition());
        holder.rateInwWatcher.bind(holder, holder.rateInwEdit, holder.getAdapterPosition());
        holder.lNoWatcher.bind(holder, holder.lNoEdit, holder.getAdapterPosition());
        holder.lNoPoWatcher.bind(holder, holder.lNoPoEdit, holder.getAdapterPosition());
        holder.qualityEdit.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

        holder.notesImage.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));

        // The taka section shows only for materials that have taka and no colours; it is reset to
        // visible first, because recycled cards may still have it hidden.
        holder.takaLayout.setVisibility(View.VISIBLE);
        if (!(material.isTakaAvailable() && material.getColorList().size() <= 0)) {
            holder.takaLayout.setVisibility(View.GONE);
        }
        // The dealer-code field is hidden in purchase-order mode and shown in the other modes.
        if (isPurchaseOrder) {
            holder.dealerCodeLayout.setVisibility(View.GONE);
        } else {
            holder.dealerCodeLayout.setVisibility(View.VISIBLE);
        }
        // With the taka field on, the delete-taka view receives clicks. Otherwise the remove
        // button gets the click listener, and the delete-taka view is hidden.
        if (showTakaField) {
            holder.deleteTakaView.setVisibility(View.VISIBLE);
            holder.deleteTakaView.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));
        } else {
            holder.deleteTakaView.setVisibility(View.GONE);
            holder.removeButton.setOnClickListener(v -> itemListener.onItemChildClick((int) v.getTag(), v));
        }
        // The remove button shows only when the list comes from a return and packing is not
        // locked.
        holder.removeButton.setVisibility(!isFromReturn || isPackedLocked ? View.GONE : View.VISIBLE);
        holder.notesImage.setVisibility(showNotes ? View.VISIBLE : View.GONE);
        // Only the selected row shows an error, and only the first failing check in this order: no
        // material chosen, inward with no received quantity, order with no quantity, then a price
        // of zero or less. When every check passes, the errors are cleared.
        if (selectedPosition == position) {
            // A row with no material id gets focus and a quality error, with the cursor placed at
            // the end of the text.
            if (StringUtils.isEmpty(material.getMaterialId())) {
                holder.qualityEdit.requestFocus();
                holder.qualityEdit.setSelection(holder.qualityEdit.getText().toString().length());
                holder.qualityLayout.setErrorEnabled(true);
                holder.qualityLayout.setError(context.getResources().getString(R.string.error_quality));
            } else if (isPurchaseInward && (material.getRecievedQuantity() <= 0)) {
                holder.pckdInwEdit.requestFocus();
                holder.pckdInwEdit.setSelection(holder.pckdInwEdit.getText().toString().length());
                holder.pckdQtyLayout.setErrorEnabled(true);
                holder.pckdQtyLayout.setError(context.getResources().getString(R.string.error_valid_received_quantity));
            } else if (isPurchaseOrder && (material.getTotalQuantity() <= 0)) {
                holder.totalQtyEdit.requestFocus();
                holder.totalQtyEdit.setSelection(holder.totalQtyEdit.getText().toString().length());

                holder.qtyInwEdit.requestFocus();
                holder.qtyInwEdit.setSelection(holder.qtyInwEdit.getText().toString().length());

                holder.qtyLayout.setErrorEnabled(true);
                holder.qtyLayout.setError(context.getResources().getString(R.string.error_quantity));

                holder.qtyInwLayout.setErrorEnabled(true);
                holder.qtyInwLayout.setError(context.getResources().getString(R.string.error_quantity));
            } else if (material.getPrice() <= 0) {
                holder.rateEdit.requestFocus();
                holder.rateEdit.setSelection(Objects.requireNonNull(holder.rateEdit.getText()).toString().length());
                holder.rateLayout.setErrorEnabled(true);
                holder.rateLayout.setError(context.getResources().getString(R.string.error_valid_rate));

                holder.rateInwLayout.setErrorEnabled(true);
                holder.rateInwLayout.setError(context.getResources().getString(R.string.error_valid_rate));
            } else {
                holder.qualityLayout.setError(null);
                holder.qualityLayout.setErrorEnabled(false);

                holder.qtyLayout.setError(null);
                holder.qtyLayout.setErrorEnabled(false);

                holder.qtyInwLayout.setError(null);
                holder.qtyInwLayout.setErrorEnabled(false);

                holder.unitLayout.setError(null);
                holder.unitLayout.setErrorEnabled(false);

                holder.unitInwLayout.setError(null);
                holder.unitInwLayout.setErrorEnabled(false);

                holder.rateLayout.setError(null);
                holder.rateLayout.setErrorEnabled(false);

                holder.rateInwLayout.setError(null);
                holder.rateInwLayout.setErrorEnabled(false);

                holder.pckdQtyLayout.setError(null);
                holder.pckdQtyLayout.setErrorEnabled(false);
            }
        } else {
            holder.qualityLayout.setError(null);
            holder.qualityLayout.setErrorEnabled(false);

            holder.qtyLayout.setError(null);
            holder.qtyLayout.setErrorEnabled(false);

            holder.qtyInwLayout.setError(null);
            holder.qtyInwLayout.setErrorEnabled(false);

            holder.unitLayout.setError(null);
            holder.unitLayout.setErrorEnabled(false);

            holder.unitInwLayout.setError(null);
            holder.unitInwLayout.setErrorEnabled(false);

            holder.rateLayout.setError(null);
            holder.rateLayout.setErrorEnabled(false);

            holder.rateInwLayout.setError(null);
            holder.rateInwLayout.setErrorEnabled(false);

            holder.pckdQtyLayout.setError(null);
            holder.pckdQtyLayout.setErrorEnabled(false);
        }

    }

    /**
     * When false, the colour edit and delete buttons show a restriction message instead of acting,
     * and the image slider opens with its edit extra set to true.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Read when a holder is created, to build its colour adapter, and on bind, to decide the
     * remove button's visibility; set it before the list creates holders.
     */
    public void setFromReturn(boolean fromReturn) {
        isFromReturn = fromReturn;
    }

    public boolean isFromReturn() {
        return isFromReturn;
    }

    /**
     * Reuses the ColorInfoAdapter built in the holder constructor and replaces its data and click
     * handler on every bind. Row positions are read at click time through getLayoutPosition, while
     * the colour list comes from the material captured at bind time.
     */
    private void bindColorList(MaterialViewHolder holder, MaterialMaster material) {

        // The cast depends on the holder constructor having installed a ColorInfoAdapter on this
        // recycler.
        ColorInfoAdapter adapter = (ColorInfoAdapter) holder.colorRecycler.getAdapter();

        adapter.setNewData(material.getColorList());
        adapter.setShowAdditionalDetail(false);
        // This replaces the listener on every bind, so clicks go only to the material most
        // recently bound to this card.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            MaterialExpandableItem item = materials.get(holder.getLayoutPosition());
            // A list that is not editable blocks both edit and delete with a message and does
            // nothing else.
            if (!isEditable) {
                AppUtils.showMessage(context, view, context.getString(R.string.data_restricted_delete), "", 3, null, false);
                return;
            }

            switch (view.getId()) {
                // Edit records the material row on the hosting activity, whichever of the three
                // activity types it is, and then opens colour selection for the clicked colour.
                case R.id.btn_edit:
                    if (context instanceof CreatePurchaseOrderActivity) {
                        ((CreatePurchaseOrderActivity) context).selectedMaterialIndex = holder.getLayoutPosition();
                    } else if (context instanceof CreatePurchaseInwardActivity) {
                        ((CreatePurchaseInwardActivity) context).clickedPosition = holder.getLayoutPosition();
                    } else if (context instanceof CreatePurchaseReturnActivity) {
                        ((CreatePurchaseReturnActivity) context).setListPos(holder.getLayoutPosition());
                    }
                    // The material's old colour list is passed as the choices, the clicked
                    // colour's id as the current selection, and the material id and the colour's
                    // unit id as the remaining arguments.
                    openColorSelection(item.getMaterial().getOldColorList(), material.getColorList().get(position).getColor().getColorId(), material.getMaterialId(), material.getColorList().get(position).getColor().getUnitId());
                    break;

                // Delete is ignored when the position is past the end of the colour list or the
                // colour has no id. Otherwise the delete is passed to the hosting activity, where
                // the inward screen asks for confirmation first.
                case R.id.btn_delete:
                    if (position >= material.getColorList().size() || StringUtils.isEmpty(material.getColorList().get(position).getColor().getColorId())) {
                        return;
                    }

                    if (context instanceof CreatePurchaseOrderActivity) {
                        ((CreatePurchaseOrderActivity) context).deleteColor(holder.getLayoutPosition(), position);
                    } else if (context instanceof CreatePurchaseInwardActivity) {
                        ((CreatePurchaseInwardActivity) context).confirmDeleteColor(holder.getLayoutPosition(), position);
                    } else if (context instanceof CreatePurchaseReturnActivity) {
                        ((CreatePurchaseReturnActivity) context).deleteColor(holder.getLayoutPosition(), position);
                    }
                    break;
            }
        });
    }

    /**
     * Starts the colour selection screen with request code 37, so the hosting activity must handle
     * that result. The context must be an AppCompatActivity, because the cast would fail for any
     * other context.
     */
    private void openColorSelection(ArrayList<ColorExpandableItem> items, String colorId, String po, int poColorId) {
        Intent intent = new Intent(context, SelectColorActivity.class);
        intent.putExtra("extra_id", colorId);
        // The argument named poColorId receives the colour's unit id from bindColorList, and po
        // receives the material id.
        intent.putExtra("extra_color", poColorId);
        intent.putExtra("extra_material_trans_id", po);
        intent.putExtra("extra_data", items);
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_type", 1);
        // The inward flag is true only in inward mode before receipt, matching the colour
        // adapter's received mode set in the holder constructor.
        intent.putExtra("extra_is_purchase_inward", isPurchaseInward && !isReceived);
        intent.putExtra("extra_is_purchase_order", isPurchaseOrder);
        ((AppCompatActivity) context).startActivityForResult(intent, 37);
    }

    /**
     * One card per entry in the list the adapter was given; the adapter keeps that list and does
     * not copy it, so the caller's changes show after a notify call.
     */
    @Override
    public int getItemCount() {
        return materials.size();
    }

    /**
     * Holds the card's views and the eleven watchers that belong to it, so each card keeps its own
     * set of watchers.
     */
    public class MaterialViewHolder extends BaseViewHolder {

        MaterialTextWatcher qualityWatcher;
        MaterialTextWatcher dealerCodeWatcher;
        MaterialTextWatcher dealerCodePoWatcher;
        MaterialTextWatcher quantityWatcher;
        MaterialTextWatcher qtyInwWatcher;
        MaterialTextWatcher unitWatcher;
        MaterialTextWatcher rateWatcher;
        MaterialTextWatcher rateInwWatcher;
        MaterialTextWatcher lNoWatcher;
        MaterialTextWatcher lNoPoWatcher;
        MaterialTextWatcher receivedQtyWatcher;

        RecyclerView imageRecycler;
        RecyclerView colorRecycler;
        RelativeLayout imageLayout;
        ImageView imageView;
        AppCompatImageView removeButton;
        LinearLayout takaLayout;
        LinearLayout colorLayout;
        LinearLayout purchaseOrderLayout;
        LinearLayout purchaseInwardLayout;
        com.digi.TextView materialNameView;
        com.digi.TextView addTakaView;
        com.digi.TextView addTakaInwView;
        com.digi.TextView deleteTakaView;
        AppCompatImageView notesImage;
        TextInputLayout qualityLayout;
        TextInputLayout qtyLayout;
        TextInputLayout pckdQtyLayout;
        TextInputLayout qtyInwLayout;
        TextInputLayout dealerCodeLayout;
        TextInputLayout unitLayout;
        TextInputLayout unitInwLayout;
        TextInputLayout rateLayout;
        TextInputLayout rateInwLayout;
        EditText qualityEdit;
        com.digi.TextView totalCountView;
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
        CardView orderDetailsCard;

        /**
         * Finds every view once, attaches each watcher to its field for the life of the card, and
         * builds the photo click handling and the colour adapter.
         */
        public MaterialViewHolder(View itemView, MaterialTextWatcher qualityWatcher, MaterialTextWatcher dealerCodeWatcher, MaterialTextWatcher quantityWatcher,
                                  MaterialTextWatcher qtyInwWatcher, MaterialTextWatcher unitWatcher, MaterialTextWatcher rateWatcher,
                                  MaterialTextWatcher rateInwWatcher, MaterialTextWatcher lNoWatcher, MaterialTextWatcher receivedQtyWatcher,
                                  MaterialTextWatcher dealerCodePoWatcher, MaterialTextWatcher lNoPoWatcher) {
            // super stores itemView for the BaseViewHolder helpers such as setText, setGone and
            // getView used in binding.
            super(itemView);

            this.qualityWatcher = qualityWatcher;
            this.dealerCodeWatcher = dealerCodeWatcher;
            this.dealerCodePoWatcher = dealerCodePoWatcher;
            this.quantityWatcher = quantityWatcher;
            this.qtyInwWatcher = qtyInwWatcher;
            this.unitWatcher = unitWatcher;
            this.rateWatcher = rateWatcher;
            this.rateInwWatcher = rateInwWatcher;
            this.lNoWatcher = lNoWatcher;
            this.lNoPoWatcher = lNoPoWatcher;
            this.receivedQtyWatcher = receivedQtyWatcher;

            imageRecycler = itemView.findViewById(R.id.rv_image);
            colorRecycler = itemView.findViewById(R.id.rv_color);
            imageLayout = itemView.findViewById(R.id.rel_image);
            imageView = itemView.findViewById(R.id.img_view);
            removeButton = itemView.findViewById(R.id.btn_remove);
            takaLayout = itemView.findViewById(R.id.lnr_taka);
            colorLayout = itemView.findViewById(R.id.lnr_color_select);
            purchaseOrderLayout = itemView.findViewById(R.id.lnr_purchase_order);
            purchaseInwardLayout = itemView.findViewById(R.id.lnr_purchase_inward);
            materialNameView = itemView.findViewById(R.id.txt_material);
            com.digi.TextView colorCountView = itemView.findViewById(R.id.txt_color_count);
            addTakaView = itemView.findViewById(R.id.btn_add_taka);
            addTakaInwView = itemView.findViewById(R.id.btn_add_taka_inw);
            com.digi.TextView takaView = itemView.findViewById(R.id.txt_material_view_lno);
            deleteTakaView = itemView.findViewById(R.id.txt_delete_taka);
            notesImage = itemView.findViewById(R.id.img_notes);
            qualityLayout = itemView.findViewById(R.id.input_quality);
            qtyLayout = itemView.findViewById(R.id.input_quantity);
            pckdQtyLayout = itemView.findViewById(R.id.input_pckd_qty_inw);
            qtyInwLayout = itemView.findViewById(R.id.input_qty_inw);
            dealerCodeLayout = itemView.findViewById(R.id.input_dealer_code);
            TextInputLayout dealerCodePoLayout = itemView.findViewById(R.id.input_dealer_code_po);
            unitLayout = itemView.findViewById(R.id.input_unit);
            unitInwLayout = itemView.findViewById(R.id.input_unit_inw);
            rateLayout = itemView.findViewById(R.id.input_rate);
            rateInwLayout = itemView.findViewById(R.id.input_rate_inw);
            qualityEdit = itemView.findViewById(R.id.edt_quality);
            totalCountView = itemView.findViewById(R.id.txt_total_edit);
            totalQtyEdit = itemView.findViewById(R.id.edt_quantity);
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
            orderDetailsCard = itemView.findViewById(R.id.card_order_details);

            qualityEdit.addTextChangedListener(qualityWatcher);
            totalQtyEdit.addTextChangedListener(quantityWatcher);
            qtyInwEdit.addTextChangedListener(qtyInwWatcher);
            dealerCodeEdit.addTextChangedListener(dealerCodeWatcher);
            dealerCodePoEdit.addTextChangedListener(dealerCodePoWatcher);
            unitEdit.addTextChangedListener(unitWatcher);
            // The two unit fields share one watcher, which is bound only to the purchase-order
            // unit field. As the inward unit field's tag is set to the row position, matching that
            // watcher's bound position, the shared watcher may run for it too.
            unitInwEdit.addTextChangedListener(unitWatcher);
            rateEdit.addTextChangedListener(rateWatcher);
            rateInwEdit.addTextChangedListener(rateInwWatcher);
            lNoEdit.addTextChangedListener(lNoWatcher);
            lNoPoEdit.addTextChangedListener(lNoPoWatcher);
            // The received-quantity watcher follows the inward packed field, whose id selects the
            // received-quantity branch in onTextChanged.
            pckdInwEdit.addTextChangedListener(receivedQtyWatcher);

            // Clicks on photo children open the image slider for this card's material. The list is
            // getPrImageList() when received and getImageList() otherwise, and the row comes from
            // the adapter position at click time.
            imageRecycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                    MaterialExpandableItem item = materials.get(MaterialViewHolder.this.getAdapterPosition());
                    ArrayList<ImageModel> data = isReceived ? item.getMaterial().getPrImageList() : item.getMaterial().getImageList();
                    switch (view.getId()) {
                        case R.id.img_view:
                            AppCompatActivity activity = (AppCompatActivity) context;
                            Intent intent = new Intent(context, ImageSliderActivity.class);
                            intent.putExtra("extra_data", data);
                            // The slider gets the tapped photo's index and the row's layout
                            // position, so the result, with request code 32, can be traced back to
                            // this material.
                            intent.putExtra("extra_index", position);
                            intent.putExtra("extra_master_id", MaterialViewHolder.this.getLayoutPosition());
                            intent.putExtra("extra_job_no", false);
                            intent.putExtra("extra_edit", !isEditable);
                            // Only one mode extra is sent, chosen in order: received, then
                            // purchase order, then purchase inward.
                            if (isReceived) {
                                intent.putExtra("extra_is_receive", true);
                            } else if (isPurchaseOrder) {
                                intent.putExtra("extra_is_purchase_order", true);
                            } else {
                                intent.putExtra("extra_is_purchase_inward", true);
                            }
                            activity.startActivityForResult(intent, 32);
                            break;
                    }
                }

                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                }
            });

            // adapter for the material's color list
            ColorInfoAdapter adapter = new ColorInfoAdapter(context, new ArrayList<>(), isFromReturn);
            colorRecycler.setLayoutManager(new LinearLayoutManager(context));
            adapter.setReceivedMode(isPurchaseInward && !isReceived);
            colorRecycler.setAdapter(adapter);
        }
    }

    /**
     * Writes one text field's value into the model of the row it was last bound to; the field and
     * position come from bind, not from the constructor.
     */
    private class MaterialTextWatcher implements TextWatcher {
        private int position;
        private EditText editText;

        /**
         * Called on every bind to retarget the watcher; until the first bind, editText is null and
         * every text change is ignored.
         */
        void bind(MaterialViewHolder holder, EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every keystroke and on setText, and converts the text into the model field
         * chosen by the view id.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editText == null) return;

            // A lone "." is replaced with "0.". The nested change event that this setText fires
            // sees "0.", not ".", so the replacement happens only once.
            if (editText.getText().toString().trim().equalsIgnoreCase(".")) {
                editText.setText("0.");
                editText.setSelection(editText.getText().toString().trim().length());
            }

            // Writes only when the field's current tag equals the bound position and that position
            // still exists in the list. A recycled card whose tag was moved to another row, or a
            // removed last row, is skipped.
            if ((int) editText.getTag() == position && position <= materials.size() - 1) {
                // The two dealer-code fields share one model value; text is trimmed, and empty
                // text stores an empty string.
                if (editText.getId() == R.id.edt_dealer_code || editText.getId() == R.id.edt_dealer_code_po) {
                    if (editText.getText().toString().trim().length() > 0) {
                        materials.get(position).getMaterial().setDealerTerm(editText.getText().toString().trim());
                    } else {
                        materials.get(position).getMaterial().setDealerTerm("");
                    }
                } else if (editText.getId() == R.id.edt_quantity) {
                    if (editText.getText().toString().trim().length() > 0) {
                        materials.get(position).getMaterial().setTotalQuantity(Double.parseDouble(editText.getText().toString().trim()));
                    } else {
                        materials.get(position).getMaterial().setTotalQuantity(0);
                    }
                } else if (editText.getId() == R.id.edt_pckd_inw) {
                    if (editText.getText().toString().trim().length() > 0) {
                        materials.get(position).getMaterial().setRecievedQuantity(Double.parseDouble(editText.getText().toString().trim()));
                    } else {
                        materials.get(position).getMaterial().setRecievedQuantity(0);
                    }
                } else if (editText.getId() == R.id.edt_rate) {
                    if (editText.getText().toString().trim().length() > 0) {
                        materials.get(position).getMaterial().setRate(Double.parseDouble(decimalFormat.format(Double.parseDouble(editText.getText().toString().trim()))));
                    }
                } else if (editText.getId() == R.id.edt_rate_inw) {
                    if (editText.getText().toString().trim().length() > 0) {
                        materials.get(position).getMaterial().setRate(Double.parseDouble(editText.getText().toString().trim()));
                    } else {
                        materials.get(position).getMaterial().setRate(0);
                    }
                } else if (editText.getId() == R.id.edt_l_no || editText.getId() == R.id.edt_l_no_po) {
                    if (editText.getText().toString().trim().length() > 0) {
                        materials.get(position).getMaterial().setlNo(editText.getText().toString().trim());
                    } else {
                        materials.get(position).getMaterial().setlNo("");
                    }
                }
            }
        }

        /**
         * Nothing is done after the change; all model updates happen in onTextChanged.
         */
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
