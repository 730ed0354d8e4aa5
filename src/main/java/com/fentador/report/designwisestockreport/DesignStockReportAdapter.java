/*
 * Binds each design stock model into a report row showing the design number, image, rate, total
 * stock, in-production quantity and pending quantity, plus either a nested per-colour stock list
 * or an HTML size summary. Which sections appear depends on three things: the showColorList flag
 * fixed at construction, the pieceStockHidden flag changed through refresh, and the is_piece_stock
 * preference read on every bind. A row turns cream when current stock falls below the pending
 * order quantity. Taps on the row's parts are reported as child clicks to whoever owns this
 * adapter.
 */
package com.fentador.report.designwisestockreport;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.GlideHelper;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.DesignStockModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class DesignStockReportAdapter extends BaseQuickAdapter<DesignStockModel, BaseViewHolder> {
    private Context context;
    private TypefaceSpan regularSpan;
    private TypefaceSpan boldSpan;
    /**
     * Fixed for the adapter's life; when false no row shows the colour list, even if its model has
     * colours.
     */
    private boolean showColorList = false;
    /**
     * Starts false until refresh is called; when true the rel_top section stays hidden whatever
     * the preference says.
     */
    private boolean pieceStockHidden;

    public DesignStockReportAdapter(Context context, List<DesignStockModel> data, boolean showColorList) {
        super(R.layout.raw_design_stock_report_new, data);
        this.context = context;
        this.showColorList = showColorList;
        // Both spans are built once from font assets and shared by every row, so binding never
        // reloads a typeface.
        regularSpan =
                new CustomTypefaceSpan("",Typeface.createFromAsset(context.getAssets(),context.getString(R.string.hind_vadodara_regular)));
        boldSpan =
                new CustomTypefaceSpan("",Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_semi_bold)));
    }

    /**
     * Stores the flag and rebinds every row, because convert reads pieceStockHidden on each call
     * instead of keeping it per row.
     */
    public void refresh(boolean pieceStockHidden) {
        this.pieceStockHidden = pieceStockHidden;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final DesignStockModel designModel) {
        helper.setText(R.id.name, designModel.getDesignNumber());
        // setGone shows the view on true and removes it from layout on false, so the stock and
        // pending texts always show, the share icon never does, and the in-production text shows
        // only for a quantity above zero.
        helper.setGone(R.id.txt_stock, true);
        helper.setGone(R.id.txt_pending, true);
        helper.setGone(R.id.img_share, false);
        helper.setGone(R.id.txt_in_production_count, designModel.getTotalInProductionQty() > 0);

        Logger.logErrorTrace("designModel.getSalePrice() = " + designModel.getSalePrice());

        helper.setGone(R.id.txt_sales_price, true);
        // An empty price shows a dash; any other value goes through Double.parseDouble, so a
        // non-numeric string throws NumberFormatException while binding.
        helper.setText(R.id.txt_sales_price, TextUtils.concat(
                        AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.rate) + ": ", R.color.content_text_color, regularSpan),
                        AppUtils.buildColoredSpan(context, StringUtils.isEmpty(designModel.getSalePrice()) ? "-" : AppUtils.formatDecimalTwo(Double.parseDouble(designModel.getSalePrice())), R.color.colorAccent_opacity_87, boldSpan)
                ));

        helper.setText(R.id.txt_stock, TextUtils.concat(
                        AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.total_stock) + " ", R.color.content_text_color, regularSpan),
                        AppUtils.buildColoredSpan(context, AppUtils.formatDecimalTwo(designModel.getTotalCurrentStock()), R.color.colorAccent_opacity_87, boldSpan)
                ));
        helper.setText(R.id.txt_in_production_count, TextUtils.concat(
                        AppUtils.buildColoredSpan(context, context.getResources().getString(R.string.in_production_title) + ": ", R.color.content_text_color, regularSpan),
                        AppUtils.buildColoredSpan(context, AppUtils.formatDecimalTwo(designModel.getTotalInProductionQty()), R.color.colorAccent_opacity_87, boldSpan)
                ));

        ImageView imgProduct = (ImageView) helper.getView(R.id.img_design);
        // With no image name the default drawable is the load source, otherwise the name itself
        // is; casting both branches to Object selects the load(Object) overload, and placeholder
        // and error use the same default so a pending or failed load looks like a missing image.
        GlideHelper.with(context).load(StringUtils.isEmpty(designModel.getImageName()) ? (Object) R.drawable.ic_design_catalog_default : (Object) designModel.getImageName())
                .placeholder(R.drawable.ic_design_catalog_default).error(R.drawable.ic_design_catalog_default).dontAnimate().into(imgProduct);

        // A first pass for rel_top; the call after the size and colour block sets it again with
        // the dress-type condition added, and that later value is the one the row shows.
        if (pieceStockHidden) {
            helper.setGone(R.id.rel_top, false);
        } else {
            helper.setGone(R.id.rel_top, PrefsStore.getInt2("is_piece_stock", 0) == 1);
        }

        // The colour branch needs the adapter flag and a non-null, non-empty colour list, and it
        // hides the size text.
        if (showColorList && designModel.getColorList() != null && designModel.getColorList().size() > 0) {
            helper.setGone(R.id.rv_color, true);
            helper.setGone(R.id.line_color, true);
            helper.setGone(R.id.lnr_color, true);
            helper.setGone(R.id.txt_size, false);

            ColorStockAdapter adapter;
            RecyclerView rvColorList = (RecyclerView) helper.getView(R.id.rv_color);
            // Nested scrolling is off so the inner list does not take scroll gestures from the
            // outer report.
            rvColorList.setNestedScrollingEnabled(false);
            // A fresh layout manager and ColorStockAdapter are created on every bind, so a
            // recycled row never keeps the previous design's colours.
            rvColorList.setLayoutManager(new LinearLayoutManager(context));
            adapter = new ColorStockAdapter(context, (ArrayList) designModel.getColorList());
            rvColorList.setAdapter(adapter);
        } else {
            helper.setGone(R.id.lnr_color, false);
            helper.setGone(R.id.rv_color, false);
            helper.setGone(R.id.line_color, false);

            if (StringUtils.isEmpty(designModel.getStrSizeList())) {
                // setVisible(false) makes the size text invisible but keeps its space, unlike
                // setGone, which removes the view from layout.
                helper.setVisible(R.id.txt_size, false);
            } else {
                helper.setGone(R.id.txt_size, true);
                // API 24 and later take the flags overload; FROM_HTML_MODE_LEGACY keeps the block
                // separation of the one-argument form used below that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    helper.setText(R.id.txt_size, Html.fromHtml(designModel.getStrSizeList(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    helper.setText(R.id.txt_size, Html.fromHtml(designModel.getStrSizeList()));
                }
            }
        }

        // Example: with is_piece_stock at 1, a non-empty dress-type string and pieceStockHidden
        // false, rel_top is shown; a preference of 0, an empty string or a true flag each hide it.
        helper.setGone(R.id.rel_top, PrefsStore.getInt2("is_piece_stock", 0) == 1 && !StringUtils.isEmpty(designModel.getStrDressTypeList()) && !pieceStockHidden);
        helper.setGone(R.id.txt_dress_type, !StringUtils.isEmpty(designModel.getStrDressTypeList()));
        helper.setText(R.id.txt_dress_type, designModel.getStrDressTypeList());

        // These ids go to the base adapter's child-click callback, which tells the owner which
        // part of the row was tapped.
        helper.addOnClickListener(R.id.txt_in_production_count);
        helper.addOnClickListener(R.id.rel_image);
        helper.addOnClickListener(R.id.lnr_dtls);
        helper.addOnClickListener(R.id.img_share);
        helper.addOnClickListener(2131297989);
        helper.addOnClickListener(R.id.lnr_design_details);
        helper.addOnClickListener(R.id.lnr_color);
        helper.addOnClickListener(R.id.lnr_size);

        // The selection mark follows the model's check flag, so setting isCheck and rebinding is
        // enough to update it.
        if (designModel.isCheck()) {
            helper.setGone(R.id.img_selection_design, true);
        } else {
            helper.setGone(R.id.img_selection_design, false);
        }

        CardView cardView = (CardView) helper.getView(R.id.lnr_design_details);

        // Designs whose stock doesn't cover the pending orders get the cream highlight
        if (designModel.getTotalCurrentStock() >= designModel.getPendingItemQty()) {
            // Example: stock 10 against 10 pending takes this normal branch, since equal counts as
            // covered; stock 9 against 10 takes the cream one.
            helper.setBackgroundColor(R.id.lnr_main, -1);
            helper.setBackgroundColor(R.id.line_size, ContextCompat.getColor(context, R.color.background_line));
            helper.setBackgroundColor(R.id.lnr_size, ContextCompat.getColor(context, R.color.received_hdr_color));
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.line));
            helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.colorAccent));

            // Label at the 14sp dimension and quantity, with a leading space, at 16sp; unlike the
            // cream branch, label and value use different colours here.
            helper.setText(R.id.txt_pending
                    , AppUtils.buildMixedSizedText(context, context.getResources().getDimensionPixelSize(R.dimen.font_14_sp), R.color.content_text_color, context.getResources().getString(R.string.pending_order_qty)
                            , regularSpan, context.getResources().getDimensionPixelSize(R.dimen.font_16_sp), R.color.colorAccent_opacity_87, " " + AppUtils.formatDecimalTwo(designModel.getPendingItemQty()), boldSpan));

        } else {
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cream_txt_color));
            helper.setBackgroundColor(R.id.line_size, ContextCompat.getColor(context, R.color.cream_light_top_bg));
            helper.setBackgroundColor(R.id.lnr_main, ContextCompat.getColor(context, R.color.cream_light_bg));
            helper.setBackgroundColor(R.id.lnr_size, ContextCompat.getColor(context, R.color.cream_light_top_bg));
            helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.cream_txt_color));

            helper.setText(R.id.txt_pending
                    , AppUtils.buildMixedSizedText(context, context.getResources().getDimensionPixelSize(R.dimen.font_14_sp), R.color.cream_txt_color, context.getResources().getString(R.string.pending_order_qty)
                            , regularSpan, context.getResources().getDimensionPixelSize(R.dimen.font_16_sp), R.color.cream_txt_color, " " + AppUtils.formatDecimalTwo(designModel.getPendingItemQty()), boldSpan));
        }
    }
}
