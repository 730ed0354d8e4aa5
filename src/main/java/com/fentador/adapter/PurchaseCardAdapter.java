/*
 * Shows a list of PurchaseModel items as fixed-width cards using the same row layout as the
 * dashboard orders. The constructor loads three typefaces from assets into shared spans and
 * computes the card width from the screen width and the initial list size. convert maps purchase
 * fields onto the order-card views: purchase order number, supplier, a month/day header, challan
 * number and expected date, each empty value shown as "-". Unlike the order cards, it also passes
 * the status icon to setGone and registers the same four child views for clicks.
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
import com.fentador.model.PurchaseModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

/**
 * Adapter class for purchase list.
 */
public class PurchaseCardAdapter extends BaseQuickAdapter<PurchaseModel, BaseViewHolder> {

    /**
     * Fixed at construction: 92% of the screen width for more than one item, else 95%. For
     * example, 720 px with one item gives 684.
     */
    private int cardWidth;
    /**
     * Shared by all cards so the typefaces are not reloaded on each bind.
     */
    private TypefaceSpan regularSpan, boldSpan, mediumSpan;

    static {
        // Executed once at class load and affects AppCompat vector inflation for the whole
        // process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public PurchaseCardAdapter(Context context, List<PurchaseModel> data) {
        // Reuses raw_dashboard_order, so ids such as txt_job_no and txt_manual_no hold purchase
        // data here.
        super(R.layout.raw_dashboard_order, data);

        // The font file names come from string resources resolved through this context.
        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular));
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold));

        // The family name is left empty; the span gets its font from the Typeface passed in.
        regularSpan = new CustomTypefaceSpan("", regularTypeface);
        boldSpan = new CustomTypefaceSpan("", boldTypeface);
        mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_medium)));

        /*If there are more than one card, get 92% of the screen width else 95%*/
        cardWidth = (context.getResources().getDisplayMetrics().widthPixels * (data.size() > 1 ? 92 : 95)) / 100;
    }

    @Override
    protected void convert(BaseViewHolder holder, PurchaseModel item) {
        /*Set card view width*/
        CardView crdJobSch = (CardView) holder.getView(R.id.crd_job_sch);
        // Every bind writes the precomputed width into the card's layout params, including on
        // recycled views.
        crdJobSch.getLayoutParams().width = cardWidth;

        // The purchase order number fills the view used for the order number in order cards.
        holder.setText(R.id.txt_job_no, item.getPurchaseOrderNumber());

        // The supplier name goes into the customer view.
        holder.setText(R.id.txt_customer, item.getSupplierName());

        // Only this adapter calls setGone on ic_status; the order cards leave that view untouched.
        holder.setGone(R.id.ic_status, true);

        /*Attach the click event*/
        holder.addOnClickListener(R.id.txt_view_detail);
        // Clicks on these ids are only registered here and are handled outside this adapter.
        holder.addOnClickListener(R.id.lnr_call);
        holder.addOnClickListener(R.id.txt_remind);
        holder.addOnClickListener(R.id.lnr_remind);

        // The purchase order date must match yyyy-MM-dd'T'HH:mm:ss; it is formatted twice, as the
        // upper-cased month abbreviation and as the two-digit day. The expected date below is
        // formatted only when not empty; otherwise it shows "-".
        holder.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.formatDate(item.getPurchaseOrderDate(),
                "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),
                AppUtils.formatDate(item.getPurchaseOrderDate(),
                        "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularSpan,
                boldSpan));
        /*Set challan no*/
        holder.setText(R.id.txt_manual_no,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.challan_no) + ": ", R.color.detail_text_color, regularSpan),
                        AppUtils.buildColoredSpan(mContext, StringUtils.isEmpty(item.getChallanNo()) ? "-" : item.getChallanNo(), R.color.colorAccent, mediumSpan)));

        /*Set expected date to complete*/
        holder.setText(R.id.txt_expected_date,
                TextUtils.concat(
                        AppUtils.buildColoredSpan(mContext, mContext.getResources().getString(R.string.expected_date) + ": ", R.color.detail_text_color, regularSpan),
                        AppUtils.buildColoredSpan(mContext, !StringUtils.isEmpty(item.getExpectedDate()) ?
                                        AppUtils.formatDate(item.getExpectedDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy") : "-",
                                R.color.colorAccent, mediumSpan)));
    }
}
