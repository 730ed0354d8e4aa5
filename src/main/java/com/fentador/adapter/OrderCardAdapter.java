/*
 * Shows a list of OrderModel items as dashboard cards of fixed width. The constructor loads three
 * typefaces from assets once and wraps them in spans that every card shares. It also derives the
 * card width from the screen width and the initial list size. convert applies that width and fills
 * the card: order number, customer, a two-line month/day header, a manual order number and an
 * expected date, with "-" when either of the last two is empty. It also registers four child views
 * for click events.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

/**
 * Adapter class for dashboard orders.
 */
public class OrderCardAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {

    /**
     * Computed once in the constructor, so later changes to the list size do not change it. With a
     * 1080 px screen and two items it is 1080*92/100 = 993 (integer division drops .6); with one
     * item it is 1026.
     */
    private int cardWidth;
    /**
     * Created once and reused for every card instead of per bind.
     */
    private TypefaceSpan regularSpan, boldSpan, mediumSpan;

    static {
        // Runs once when the class loads and turns on vector drawables from resources for
        // AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public OrderCardAdapter(Context context, List<OrderModel> data) {
        super(R.layout.raw_dashboard_order, data);

        // The asset path of each font is read from string resources.
        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));

        // The empty family string is passed to CustomTypefaceSpan; the Typeface carries the actual
        // font.
        regularSpan = new CustomTypefaceSpan("", regularTypeface);
        boldSpan = new CustomTypefaceSpan("", boldTypeface);
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));

        /*If there are more than one card, get 92% of the screen width else 95%*/
        cardWidth = (context.getResources().getDisplayMetrics().widthPixels * (data.size() > 1 ? 92 : 95)) / 100;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderModel item) {
        /*Set card view width*/
        CardView crdJobSch = (CardView) holder.getView(R.id.crd_job_sch);
        // Overwrites the width in the card's existing layout params on every bind, so recycled
        // cards get the same width.
        crdJobSch.getLayoutParams().width = cardWidth;

        holder.setText(R.id.txt_job_no, item.getOrderNumber());

        holder.setText(R.id.txt_customer, item.getCustomerName());

        /*Attach the click event*/
        holder.addOnClickListener(R.id.txt_view_detail);
        // These ids only register click events here; the handling is set up outside this adapter.
        holder.addOnClickListener(R.id.lnr_call);
        holder.addOnClickListener(R.id.txt_remind);
        holder.addOnClickListener(R.id.lnr_remind);

        // Both header parts parse the order date with the pattern yyyy-MM-dd'T'HH:mm:ss: the month
        // abbreviation, upper-cased, is the first line and the two-digit day is the second. The
        // expected date below is formatted only when it is not empty; otherwise it shows "-".
        holder.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.formatDate(item.getOrderDate(),
                "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                AppUtils.formatDate(item.getOrderDate(),
                        "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularSpan,
                boldSpan));
        /*Set manual order no*/
        holder.setText(R.id.txt_manual_no,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.manual_order_no) + ": ", R.color.detail_text_color, regularSpan),
                        AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(item.getManualOrderNo()) ? "-" : item.getManualOrderNo(), R.color.colorAccent, mediumSpan)));

        /*Set expected date to complete*/
        holder.setText(R.id.txt_expected_date,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.expected_date) + ": ", R.color.detail_text_color, regularSpan),
                        AppUtils.buildColoredSpan(mContext, !StringUtils.isEmpty(item.getDeliveryDate()) ?
                                        AppUtils.formatDate(item.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy") : "-",
                                R.color.colorAccent, mediumSpan)));
    }
}
