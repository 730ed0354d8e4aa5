/*
 * Binds business-insight models into trending rows whose layout depends on one item type shared by
 * the whole adapter. The constructor builds a regular and a semi-bold font span once. convert then
 * fills the shared label/value lines, styling labels with the regular span and values with the
 * semi-bold one. Last, a switch on itemType picks which image is shown, what fills the title and
 * which lines stay visible, and it overwrites some of the shared lines. itemType and
 * watsappVisible are read on every bind, so rows already on screen keep their old look until they
 * are bound again.
 */
package com.fentador.businessinsight.showme;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.BussinessInsightModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.view.CircleImageView;

import java.util.List;

public final class TrendingInsightAdapter extends BaseQuickAdapter<BussinessInsightModel, BaseViewHolder> {
    /**
     * Both spans are created once in the constructor and shared by every bind; regularSpan styles
     * label text and semiBoldSpan styles the value after it.
     */
    private TypefaceSpan semiBoldSpan;
    private TypefaceSpan regularSpan;

    /**
     * Chooses the row variant in convert. Values 0 to 8 have cases; any other value leaves only
     * the shared lines filled.
     */
    private int itemType;

    /**
     * Passed directly as the visible flag of setGone for img_watsapp: true shows the icon and
     * false removes it.
     */
    private boolean watsappVisible;

    /**
     * Applies to every row rather than one item, and takes effect as rows are next bound.
     */
    public final void setWatsappVisible(boolean visible) {
        this.watsappVisible = visible;
    }

    /**
     * Same adapter-wide rule as the icon flag: all rows use the latest value at their next bind.
     */
    public final void setItemType(int type) {
        this.itemType = type;
    }

    /**
     * The font files are read from the app assets by the paths held in two string resources, once
     * per adapter, using the Context passed in here.
     */
    public TrendingInsightAdapter(Context mContext, List<BussinessInsightModel> list) {
        super(R.layout.raw_bussiness_insight_trending, list);
        semiBoldSpan = new CustomTypefaceSpan("",
                Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_semi_bold)));
        regularSpan = new CustomTypefaceSpan("",
                Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular)));
    }

    @Override
    protected void convert(BaseViewHolder helper, BussinessInsightModel model) {
        // Reused by cases 5 and 8 to keep the shared numeric-id line visible only when its value
        // is non-empty.
        boolean empty;
        // The view is fetched as a CircleImageView and handled as a plain ImageView; cases 5 and 8
        // reload it with other sources.
        ImageView imgCustomer = (CircleImageView) helper.getView(R.id.img_customer);
        ImageView imgDesign = helper.getView(R.id.img_design);
        // Both images are loaded on every bind, each with its own fallback drawable. The switch
        // below then hides one of them, so each load still runs even when its image ends up
        // hidden.
        AppUtils.loadImage(mContext, model.getCustomer_image(), imgCustomer, R.drawable.ic_blank_state_customers);
        AppUtils.loadImage(mContext, model.getDesign_image(), imgDesign, R.drawable.ic_design_catalog_default);

        // Each shared line is the label plus a space in the regular span, joined with the value in
        // the semi-bold span; TextUtils.concat keeps both spans. For example, label "X" with value
        // "12" shows "X 12", where only "12" is semi-bold.
        helper.setText(R.id.txt_design_pending_dc,
                TextUtils.concat(AppUtils.getStyledText(mContext, mContext.getString(R.string.pend_order) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getTotal_pending_order_qty(), R.color.detail_text_color, semiBoldSpan)));

        // The packing-slip date is converted from the "yyyy-MM-dd'T'HH:mm:ss" pattern to "dd MMM,
        // yyyy" before it is styled. Cases 5 to 8 replace this text.
        helper.setText(R.id.txt_last_sale_dc, TextUtils.concat(
                AppUtils.getStyledText(mContext, mContext.getString(R.string.last_sale_date) + " ", R.color.detail_text_color, regularSpan),
                AppUtils.getStyledText(mContext, AppUtils.convertDateFormat(model.getLast_packingslip_date(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.detail_text_color, semiBoldSpan)));

        // This numeric-id line starts with total packing slips. Cases 3, 5, 6 and 7 relabel it
        // with another figure, and case 8 removes it.
        helper.setText(2131299913, TextUtils.concat(
                AppUtils.getStyledText(mContext, mContext.getString(R.string.total_dc) + " ", R.color.detail_text_color, regularSpan),
                AppUtils.getStyledText(mContext, model.getTotal_packing_slips(), R.color.detail_text_color, semiBoldSpan)));

        // City line under a numeric id. It is shown in cases 0, 1, 6 and 7 and removed in cases 2,
        // 3 and 4. Case 5 rewrites it from getCity_name and case 8 from the total orders.
        helper.setText(2131299425, TextUtils.concat(
                AppUtils.getStyledText(mContext, mContext.getString(R.string.city) + " ", R.color.detail_text_color, regularSpan),
                AppUtils.getStyledText(mContext, model.getCity(), R.color.detail_text_color, semiBoldSpan)));

        // Runs for every item type, so the icon's visibility depends only on watsappVisible.
        helper.setGone(R.id.img_watsapp, watsappVisible);
        // The click is registered even when the icon is removed; a removed view cannot be tapped,
        // so no event comes from it.
        helper.addOnClickListener(R.id.img_watsapp);
        // Logs the current item type at error level on each bind.
        Logger.logErrorTrace("(model.itemType" + itemType);
        // Rows are recycled, so each case sets visibility for both images and for the lines it
        // toggles. Anything a case leaves unset keeps the state from the row's previous binding.
        switch (itemType) {
            // Customer row: shows the customer image and name, removes the pending and last-sale
            // lines, shows the city line and writes the agent line.
            case 0:
                imgCustomer.setVisibility(View.VISIBLE);
                imgDesign.setVisibility(View.GONE);
                helper.setText(R.id.txt_customer_name_design_name, model.getCustomer_name());
                helper.setGone(R.id.txt_design_pending_dc, false);
                helper.setGone(R.id.txt_last_sale_dc, false);
                helper.setGone(2131299425, true);
                helper.setText(R.id.txt_agent_name_design_total_stock, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.agent) + ": ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getAgent_name(), R.color.detail_text_color, semiBoldSpan)));
                break;
            // Same as case 0, except the last-sale line stays shown.
            case 1:
                imgCustomer.setVisibility(View.VISIBLE);
                imgDesign.setVisibility(View.GONE);
                helper.setText(R.id.txt_customer_name_design_name, model.getCustomer_name());
                helper.setGone(R.id.txt_design_pending_dc, false);
                helper.setGone(R.id.txt_last_sale_dc, true);
                helper.setGone(2131299425, true);
                helper.setText(R.id.txt_agent_name_design_total_stock, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.agent) + ": ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getAgent_name(), R.color.detail_text_color, semiBoldSpan)));
                break;
            // Design row: shows the design image with the design number as title, removes the
            // last-sale and city lines, shows the pending line, and puts total stock in the fourth
            // line.
            case 2:
                imgCustomer.setVisibility(View.GONE);
                imgDesign.setVisibility(View.VISIBLE);
                helper.setText(R.id.txt_customer_name_design_name, model.getDesign_number());
                helper.setGone(R.id.txt_last_sale_dc, false);
                helper.setGone(2131299425, false);
                helper.setGone(R.id.txt_design_pending_dc, true);
                helper.setText(R.id.txt_agent_name_design_total_stock, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.total_stock) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getTotal_stock(), R.color.detail_text_color, semiBoldSpan)));
                break;
            // Like case 2, but the numeric-id total line is relabelled as total sales orders taken
            // from getTotal_orders.
            case 3:
                imgCustomer.setVisibility(View.GONE);
                imgDesign.setVisibility(View.VISIBLE);
                helper.setGone(R.id.txt_last_sale_dc, false);
                helper.setGone(2131299425, false);
                helper.setGone(R.id.txt_design_pending_dc, true);
                helper.setText(R.id.txt_customer_name_design_name, model.getDesign_number());
                helper.setText(R.id.txt_agent_name_design_total_stock, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.total_stock) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getTotal_stock(), R.color.detail_text_color, semiBoldSpan)));
                helper.setText(2131299913, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.total_sales_order) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getTotal_orders(), R.color.detail_text_color, semiBoldSpan)));
                break;
            // Same visibility and text as case 2, set in a different order.
            case 4:
                imgCustomer.setVisibility(View.GONE);
                imgDesign.setVisibility(View.VISIBLE);
                helper.setText(R.id.txt_customer_name_design_name, model.getDesign_number());
                helper.setGone(R.id.txt_design_pending_dc, true);
                helper.setGone(R.id.txt_last_sale_dc, false);
                helper.setGone(2131299425, false);
                helper.setText(R.id.txt_agent_name_design_total_stock, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.total_stock) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getTotal_stock(), R.color.detail_text_color, semiBoldSpan)));
                break;
            // Supplier row. It uses the customer image view but reloads it with the supplier image
            // and its own fallback, and the title is the supplier name.
            case 5:
                imgCustomer.setVisibility(View.VISIBLE);
                imgDesign.setVisibility(View.GONE);
                AppUtils.loadImage(mContext, model.getSupplier_image(), imgCustomer, R.drawable.ic_supplier_blank_state);
                helper.setText(R.id.txt_customer_name_design_name, model.getSupplier_name());
                helper.setGone(R.id.txt_design_pending_dc, false);
                helper.setGone(R.id.txt_last_sale_dc, true);
                // An empty city_name gives empty=true, so setGone gets false and removes the line.
                // Its text is still written below.
                empty = StringUtils.isEmpty(model.getCity_name());
                helper.setGone(2131299425, !empty);
                helper.setText(2131299425, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.city) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getCity_name(), R.color.detail_text_color, semiBoldSpan)));
                helper.setText(R.id.txt_agent_name_design_total_stock, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.agent) + ": ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getAgent_name(), R.color.detail_text_color, semiBoldSpan)));
                // Both labels in this case are literal text rather than string resources. The
                // purchase date is parsed with a space in place of the 'T' used elsewhere and is
                // shown as "dd-MMM-yyyy".
                helper.setText(R.id.txt_last_sale_dc, TextUtils.concat(
                        AppUtils.getStyledText(mContext, "Last purchase date: ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, AppUtils.convertDateFormat(model.getLast_purchase_date(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"), R.color.detail_text_color, semiBoldSpan)));
                // The purchase quantity is unboxed to a double and passed through
                // AppUtils.formatNumber before it is styled.
                helper.setText(2131299913, TextUtils.concat(
                        AppUtils.getStyledText(mContext, "Total purchase qty.: ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, AppUtils.formatNumber(model.getTotal_purchase_quantity().doubleValue()), R.color.detail_text_color, semiBoldSpan)));
                break;
            // Customer row with order figures: the last-sale line is reused for the last order
            // date and is shown only when that date string has any characters. The pending line is
            // removed, the city line is shown, and the numeric-id total line shows total sales
            // orders.
            case 6:
                imgCustomer.setVisibility(View.VISIBLE);
                imgDesign.setVisibility(View.GONE);
                helper.setText(R.id.txt_customer_name_design_name, model.getCustomer_name());
                helper.setGone(R.id.txt_design_pending_dc, false);
                helper.setGone(2131299425, true);
                helper.setGone(R.id.txt_last_sale_dc, model.getLast_order_date().length() > 0);
                helper.setText(2131299913, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.total_sales_order) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getTotal_orders(), R.color.detail_text_color, semiBoldSpan)));
                helper.setText(R.id.txt_agent_name_design_total_stock, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.agent) + ": ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getAgent_name(), R.color.detail_text_color, semiBoldSpan)));
                helper.setText(R.id.txt_last_sale_dc, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.last_order_date) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, AppUtils.convertDateFormat(model.getLast_order_date(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.detail_text_color, semiBoldSpan)));
                break;
            // Same text as case 6: customer image and name, the pending line removed, the city
            // line shown, and the total, agent and last-order lines written.
            case 7:
                imgCustomer.setVisibility(View.VISIBLE);
                imgDesign.setVisibility(View.GONE);
                helper.setText(R.id.txt_customer_name_design_name, model.getCustomer_name());
                helper.setGone(R.id.txt_design_pending_dc, false);
                helper.setGone(R.id.txt_last_sale_dc, model.getLast_order_date().length() > 0);
                helper.setGone(R.id.txt_last_sale_dc, true);
                helper.setGone(2131299425, true);
                helper.setText(2131299913, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.total_sales_order) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getTotal_orders(), R.color.detail_text_color, semiBoldSpan)));
                helper.setText(R.id.txt_agent_name_design_total_stock, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.agent) + ": ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, model.getAgent_name(), R.color.detail_text_color, semiBoldSpan)));
                helper.setText(R.id.txt_last_sale_dc, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.last_order_date) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, AppUtils.convertDateFormat(model.getLast_order_date(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.detail_text_color, semiBoldSpan)));
                break;
            // Staff row: the title comes from getName and the image from getUser_image with the
            // staff fallback. The numeric-id total line and the agent line are removed, and the
            // city slot is reused for total orders.
            case 8:
                imgCustomer.setVisibility(View.VISIBLE);
                imgDesign.setVisibility(View.GONE);
                helper.setText(R.id.txt_customer_name_design_name, model.getName());
                helper.setGone(R.id.txt_design_pending_dc, false);
                // The last-order line stays only when the date string is non-empty, as in case 6.
                helper.setGone(R.id.txt_last_sale_dc, model.getLast_order_date().length() > 0);
                empty = StringUtils.isEmpty(model.getTotal_orders());
                helper.setGone(2131299425, !empty);
                helper.setGone(2131299913, false);
                helper.setGone(R.id.txt_agent_name_design_total_stock, false);
                AppUtils.loadImage(mContext, model.getUser_image(), imgCustomer, R.drawable.ic_blank_state_staff_members);
                // The text is written only when total_orders is non-empty. Otherwise the line was
                // already removed above, so its earlier text is never seen.
                if (!StringUtils.isEmpty(model.getTotal_orders())) {
                    helper.setText(2131299425, TextUtils.concat(
                            AppUtils.getStyledText(mContext, mContext.getString(R.string.total_orders) + " ", R.color.detail_text_color, regularSpan),
                            AppUtils.getStyledText(mContext, model.getTotal_orders(), R.color.detail_text_color, semiBoldSpan)));
                }
                helper.setText(R.id.txt_last_sale_dc, TextUtils.concat(
                        AppUtils.getStyledText(mContext, mContext.getString(R.string.last_order_date) + " ", R.color.detail_text_color, regularSpan),
                        AppUtils.getStyledText(mContext, AppUtils.convertDateFormat(model.getLast_order_date(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.detail_text_color, semiBoldSpan)));
                break;
            // Unknown item types keep the shared lines set above and change no visibility.
            default:
                break;
        }
    }
}
