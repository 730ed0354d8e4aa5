/*
 * Binds PurchaseModel rows into the raw_order card for one of three listings: order mode, return
 * mode, or the default purchase listing. The mode flags are set through the setters and read on
 * every bind. Only setSelectedPosition refreshes the list, so the other flags must be set before
 * binding or followed by a notify. onCreateDefViewHolder prepares a nested horizontal image list
 * once per holder. convert fills that list only in the default branch when showImages is on. Three
 * font spans are built in the constructor and shared by every row to style label and value text.
 */
package com.fentador.purcahseinward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.adapter.ChallanPhotoAdapter;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.model.ImageModel;
import com.fentador.model.PurchaseModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurchaseInwardAdapter2 extends BaseQuickAdapter<PurchaseModel, BaseViewHolder> {

    /**
     * Compared with "4" in order mode; that value hides the call and remind bar and the bottom
     * line, and keeps the expected date hidden.
     */
    public String status = "";
    /**
     * Row highlighted when selectionEnabled is on; -1 matches no layout position, so no row is
     * highlighted.
     */
    int selectedPosition = -1;
    private TypefaceSpan labelSpan;
    private TypefaceSpan boldSpan;
    private TypefaceSpan mediumSpan;
    private boolean selectionEnabled;
    private boolean orderMode;
    private boolean recoverMode = false;
    private boolean supplierHidden = false;
    private boolean returnMode;
    private boolean showImages;

    /**
     * Loads three typefaces from the context's assets each time an adapter is built; the font file
     * names come from string resources.
     */
    public PurchaseInwardAdapter2(Context context, List<PurchaseModel> data, String status) {
        super(R.layout.raw_order, data);
        this.status = status;

        boldSpan = new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(),
                        context.getString(R.string.hind_vadodara_bold)));
        labelSpan = new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(),
                        context.getString(R.string.hind_vadodara_regular)));
        mediumSpan = new CustomTypefaceSpan("",
                Typeface.createFromAsset(context.getAssets(),
                        context.getString(R.string.hind_vadodara_medium)));
    }

    public void setRecoverMode(boolean recoverMode) {
        this.recoverMode = recoverMode;
    }

    public void setSupplierHidden(boolean supplierHidden) {
        this.supplierHidden = supplierHidden;
    }

    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setOrderMode(boolean orderMode) {
        this.orderMode = orderMode;
    }

    public void setReturnMode(boolean returnMode) {
        this.returnMode = returnMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row, because both the previously highlighted row and the new one must
        // redraw.
        notifyDataSetChanged();
    }

    /**
     * Runs once per created holder, so the layout manager and the touch listener are attached
     * once. Adding them in convert would stack another listener each time a holder is recycled.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);

        RecyclerView rvPurchaseImageList = helper.getView(R.id.rv_purchase_image_list);
        rvPurchaseImageList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvPurchaseImageList.setNestedScrollingEnabled(false);
        // Listens on the nested image list and reacts only to child clicks on img_preview inside
        // its rows.
        rvPurchaseImageList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_preview) {
                    // The cast relies on the nested adapter holding an ArrayList of ImageModel, as
                    // set in convert.
                    ArrayList<ImageModel> imageModelList = (ArrayList<ImageModel>) adapter.getData();
                    Intent intent = new Intent(mContext, ImageSliderActivity.class);
                    // The name, index and list extras are added only when the image list has
                    // entries; the activity is started either way.
                    if (imageModelList != null && imageModelList.size() > 0) {
                        intent.putExtra("extra_name", imageModelList.get(position).getImageName());
                        intent.putExtra("extra_index", position);
                        // Passes the whole outer purchase list, which must be a Serializable list
                        // implementation or this cast throws ClassCastException.
                        intent.putExtra("extra_design_info_id", (Serializable) PurchaseInwardAdapter2.this.getData());
                        intent.putExtra("extra_data", imageModelList);
                    }
                    intent.putExtra("extra_job_no", true);
                    mContext.startActivity(intent);
                }
            }
        });

        return helper;
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchaseModel item) {

        // In this adapter setGone(id, true) shows a view and false hides it. These three views
        // start hidden on every bind because holders are recycled and each branch shows only what
        // it needs.
        helper.setGone(R.id.txt_design_no, false);
        helper.setGone(R.id.txt_work_type, false);
        helper.setGone(R.id.txt_expected_date, false);
        // Shown in place of any empty value.
        String placeHolder = "-";

        if (orderMode) {
            if (!status.equalsIgnoreCase("4")) {
                // The call bar is shown only while recoverMode is off.
                helper.setGone(R.id.raw_call_bottom, !recoverMode);
                helper.setGone(R.id.img_bottom_line, true);
                helper.addOnClickListener(R.id.btn_call);
                helper.addOnClickListener(R.id.lnr_call);
                helper.addOnClickListener(R.id.txt_remind);
                helper.addOnClickListener(R.id.lnr_remind);
                helper.setGone(R.id.txt_expected_date, true);

            } else {
                helper.setGone(R.id.raw_call_bottom, false);
                helper.setGone(R.id.img_bottom_line, false);
            }

            // The challan line is visible only when a challan number exists.
            helper.setGone(R.id.txt_design_no, !StringUtils.isEmpty(item.getChallanNo()));
            CharSequence poNo = TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.challan_no) + ": ", R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(item.getChallanNo()) ? placeHolder : item.getChallanNo(), R.color.colorAccent, mediumSpan));
            helper.setText(R.id.txt_design_no, poNo);

            helper.setText(R.id.txt_job_no, item.getPurchaseOrderNumber());
            helper.setText(R.id.txt_size, item.getSupplierName());

            helper.setGone(R.id.txt_manual_no, true);
            CharSequence designName = TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.design) + ": ",
                    R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(item.getDesign_name()) ? placeHolder : item.getDesign_name(), R.color.colorAccent, mediumSpan));
            helper.setText(R.id.txt_manual_no, designName);

            // Splits the order date, parsed as yyyy-MM-dd'T'HH:mm:ss, into an upper-cased month
            // abbreviation and a two-digit day. For example, the fifth of March gives "MAR" over
            // "05" in an English locale.
            CharSequence dateBuilder = AppUtils.buildBlueTwoLineText(mContext,
                    AppUtils.formatDate(item.getPurchaseOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                    AppUtils.formatDate(item.getPurchaseOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                    labelSpan, boldSpan);
            helper.setText(R.id.txt_date_hdr, dateBuilder);

            CharSequence expectedDate = TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.expected_date) + ": ", R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, !StringUtils.isEmpty(item.getExpectedDate()) ?
                            AppUtils.formatDate(item.getExpectedDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy") : placeHolder, R.color.light_accent_color, mediumSpan));

            helper.setText(R.id.txt_expected_date, expectedDate);

            helper.addOnClickListener(R.id.lnr_order_details);
            // When pending quantity is positive, it replaces the design line in txt_manual_no. The
            // design name therefore shows only when total pending is zero or less.
            if (item.getTotalPending() > 0) {
                CharSequence quantity = TextUtils.concat(AppUtils.buildColoredSpan(mContext,
                        mContext.getResources().getString(R.string.hine_quantity) + ": ", R.color.detail_text_color, labelSpan),
                        AppUtils.buildColoredSpan(mContext,
                                AppUtils.formatDecimalTwo(item.getTotalPending()), R.color.colorAccent, mediumSpan));
                helper.setText(R.id.txt_manual_no, quantity);
            }
        } else if (returnMode) {
            helper.setText(R.id.txt_job_no, item.getPurchaseReturnNo());
            helper.setText(R.id.txt_size, item.getSupplierName());

            helper.setGone(R.id.txt_expected_date, true);
            CharSequence dateBuilder = AppUtils.buildBlueTwoLineText(mContext,
                    AppUtils.formatDate(item.getPurchaseReturnDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                    AppUtils.formatDate(item.getPurchaseReturnDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                    labelSpan, boldSpan);
            helper.setText(R.id.txt_date_hdr, dateBuilder);

            CharSequence designName = TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.design) + ": ",
                    R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(item.getDesign_name()) ? placeHolder : item.getDesign_name(), R.color.light_accent_color, mediumSpan));
            helper.setText(R.id.txt_manual_no, designName);

            CharSequence materials = TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.materials) + ": ",
                    R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, !StringUtils.isEmpty(item.getMaterial_name()) ? item.getMaterial_name() : placeHolder, R.color.light_accent_color, mediumSpan));
            helper.setText(R.id.txt_expected_date, materials);

            helper.addOnClickListener(R.id.lnr_order_details);
        } else {
            helper.setText(R.id.txt_job_no, item.getPurchaseNumber());
            // The supplier line is shown only when supplierHidden is true.
            helper.setGone(R.id.txt_size, !supplierHidden);
            helper.setText(R.id.txt_size, item.getSupplierName());

            helper.setGone(R.id.txt_expected_date, true);
            // The purchase order line appears only when this purchase carries an order number.
            helper.setGone(R.id.txt_purchase_order_no, !StringUtils.isEmpty(item.getPurchaseOrderNumber()));
            helper.setText(R.id.txt_purchase_order_no, item.getPurchaseOrderNumber());

            // The details button is shown only together with images.
            helper.setGone(R.id.btn_view_dtls, showImages);
            helper.addOnClickListener(R.id.btn_view_dtls);
            CharSequence poNo = TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.challan_no) + ": ",
                    R.color.detail_text_color, labelSpan), AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(item.getChallanNo()) ? placeHolder : item.getChallanNo(),
                    R.color.light_accent_color, mediumSpan));
            helper.setText(R.id.txt_manual_no, poNo);

            CharSequence dateBuilder = AppUtils.buildBlueTwoLineText(mContext,
                    AppUtils.formatDate(item.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                    AppUtils.formatDate(item.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                    labelSpan, boldSpan);
            helper.setText(R.id.txt_date_hdr, dateBuilder);

            // txt_expected_date is reused here to show the full purchase date, for example "05
            // Mar, <year>" in an English locale.
            CharSequence purchaseDate = TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.purchase_date) + ": ", R.color.detail_text_color, labelSpan),
                    AppUtils.buildColoredSpan(mContext, !StringUtils.isEmpty(item.getPurchaseDate()) ?
                            AppUtils.formatDate(item.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy") : placeHolder, R.color.light_accent_color, mediumSpan));
            helper.setText(R.id.txt_expected_date, purchaseDate);

            helper.addOnClickListener(R.id.lnr_order_details);

            RecyclerView rvChallanImageList = (RecyclerView) helper.getView(R.id.rv_purchase_image_list);

            // Short-circuit order matters: the image list is read only when showImages is on, and
            // must then be non-null.
            if (!showImages || item.getPurchaseChallanImgList().isEmpty()) {
                rvChallanImageList.setVisibility(View.GONE);

            } else {
                rvChallanImageList.setVisibility(View.VISIBLE);

                ArrayList<ImageModel> imageModelList = item.getPurchaseChallanImgList();
                // A new adapter is set on every bind, replacing the one left on a recycled holder.
                // The click listener from onCreateDefViewHolder reads the data of whichever
                // adapter is current.
                ChallanPhotoAdapter adapter = new ChallanPhotoAdapter(mContext, imageModelList);
                rvChallanImageList.setAdapter(adapter);
            }
        }

        // The item's own check flag wins. The selectedPosition highlight applies only when
        // selectionEnabled is on and the holder sits at that layout position.
        if (item.isCheck()) {
            helper.setGone(R.id.img_selection, true);
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.list_selected_color));
        } else {
            if (selectionEnabled && selectedPosition == helper.getLayoutPosition()) {
                helper.setGone(R.id.img_selection, true);
                helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.list_selected_color));
            } else {
                helper.setGone(R.id.img_selection, false);
                helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.white));
            }
        }

        // The label is reset on every bind, whatever the mode.
        TextView btnCall = helper.getView(R.id.btn_call);
        btnCall.setText(mContext.getString(R.string.call_supplier));

        // Recover mode is adapter-wide, so every row hides the bottom line and shows the recover
        // action.
        if (recoverMode) {
            helper.setGone(R.id.img_bottom_line, false);
            helper.setGone(R.id.txt_recover, recoverMode);
            helper.addOnClickListener(R.id.txt_recover);
        }
    }
}
