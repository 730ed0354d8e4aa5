/*
 * Binds each NotificationModel to one raw_notification_adapter row. convert() first styles the row
 * from getStatus(): status 1 gets the highlighted colours and date badge, and any other status
 * gets the plain ones. It then switches on the keydata type to choose which sections of the layout
 * are shown and what text fills them. Every branch sets the visibility of the same seven
 * containers, so a recycled row never keeps a section from its previous item. The two font spans
 * are built once and reused for every date badge, and removeItem() edits the list the adapter was
 * built with.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.NotificationModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;

import java.util.List;

public class NotificationAdapter extends BaseQuickAdapter<NotificationModel, BaseViewHolder> {
    /**
     * This is the same list object passed to super(), so the edits removeItem() makes here change
     * the adapter's data too.
     */
    private List<NotificationModel> notifications;
    /**
     * Holds the label last written to txt_job_no by the reminder cases. Each such bind overwrites
     * it, and it is only read straight after being set.
     */
    private  String jobNoText = "";
    /**
     * Regular and bold spans for the date badge. Each uses a font from assets whose file name
     * comes from a string resource.
     */
    private TypefaceSpan regularSpan,boldSpan;
    private Context context;

    /**
     * commonModelList becomes both the adapter's data and notifications. context is kept for
     * fonts, strings and colours.
     */
    public NotificationAdapter(Context context, List<NotificationModel> commonModelList) {
        super(com.fentador.R.layout.raw_notification_adapter, commonModelList);
        this.context = context;
        notifications = commonModelList;
        // Each span is built once here and shared by every later bind.
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_regular)));
        boldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(context.getAssets(), context.getString(R.string.hind_vadodara_bold)));
    }

    /**
     * Layout for the entry cases 28 to 35. It shows the entry section and its logo, and hides the
     * lock, order and message sections along with lnr_notifi, lnr_detail and rel_date.
     */
    private void setDefaultVisibility(BaseViewHolder viewHolder)
    {
        viewHolder.setGone(R.id.lnr_entry_notification, true);
        viewHolder.setGone(R.id.img_entry_logo, true);
        viewHolder.setGone(R.id.lnr_lock_notification, false);
        viewHolder.setGone(R.id.lnr_order_notification, false);
        viewHolder.setGone(R.id.lnr_msq_notification, false);
        viewHolder.setGone(R.id.lnr_notifi, false);
        viewHolder.setGone(R.id.lnr_detail, false);
        viewHolder.setGone(R.id.rel_date, false);
    }

    /**
     * Only the upper bound is checked, so position must be non-negative. On an empty list nothing
     * is removed and notifyItemRemoved() is not called.
     */
    public void removeItem(int position) {
        if (notifications.size() > position) {
            // The shared list is changed before notifyItemRemoved(position) runs, so at that point it already
            // lacks the item.
            notifications.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, NotificationModel model) {
        // getNotification() must be non-null, because it is trimmed here and again in several
        // branches below.
        helper.setText(2131299626, model.getNotification().trim());

        // Both branches colour the same set of views, so a recycled row always switches fully
        // between the highlighted and the plain style. A view coloured in only one branch would
        // keep the colour of the previous item.
        if (model.getStatus() == 1) {
            // Month and day are both cut from getNotificationDate(), which must match
            // yyyy-MM-dd'T'HH:mm:ss. The month is the MMM abbreviation in upper case, and the day
            // is the two-digit dd value.
            helper.setText(R.id.txt_date_hdr, AppUtils.getDateHeaderHighlighted(this.context, AppUtils.convertDateFormat(model.getNotificationDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),AppUtils.convertDateFormat(model.getNotificationDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),regularSpan,boldSpan));
            helper.setBackgroundRes(R.id.txt_date_hdr, R.drawable.circle_dark_blue_bg);
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(context, R.color.list_selected_color));
            helper.setBackgroundColor(2131298311, ContextCompat.getColor(context, R.color.blue_color));
            helper.setBackgroundColor(2131298268, ContextCompat.getColor(context, R.color.blue_color));
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(context, R.color.white));
            helper.setBackgroundColor(R.id.lnr_top_msq, ContextCompat.getColor(context, R.color.blue_color));
            helper.setBackgroundColor(R.id.lnr_notifi_order, ContextCompat.getColor(context, R.color.sky_blue));
            helper.setBackgroundColor(R.id.lnr_notifi_lock, ContextCompat.getColor(context, R.color.lock_notif));
            helper.setTextColor(R.id.tv_msq_title, ContextCompat.getColor(context, R.color.white));
        } else {
            // This builds the same month and day text as above, but through getDateHeader() with
            // the plain circle background.
            helper.setText(R.id.txt_date_hdr, AppUtils.getDateHeader(this.context, AppUtils.convertDateFormat(model.getNotificationDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(),AppUtils.convertDateFormat(model.getNotificationDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd"),regularSpan,boldSpan));
            helper.setBackgroundRes(R.id.txt_date_hdr, R.drawable.circle_light_blue_bg);
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(context, R.color.white));
            helper.setBackgroundColor(2131298311, ContextCompat.getColor(context, R.color.line));
            helper.setBackgroundColor(2131298268, ContextCompat.getColor(context, R.color.background_header));
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(context, R.color.colorAccent_opacity_87));
            helper.setBackgroundColor(R.id.lnr_top_msq, ContextCompat.getColor(context, R.color.background_header));
            helper.setBackgroundColor(R.id.lnr_notifi_order, ContextCompat.getColor(context, R.color.white_opacity_87));
            helper.setBackgroundColor(R.id.lnr_notifi_lock, ContextCompat.getColor(context, R.color.white_opacity_87));
            helper.setTextColor(R.id.tv_msq_title, ContextCompat.getColor(context, R.color.colorAccent_opacity_87));
        }

        // getKeydata() must be non-null. Each group of type codes maps to one layout, and codes
        // not listed fall to default, which shows the generic Reminder layout.
        switch (model.getKeydata().getType()) {
            // Cases 1, 8, 9 and 10 share the reminder layout: the detail block and date row are
            // shown, the other sections and lnr_notifi are GONE, and the label is JOBSLIP
            // REMINDER.
            case 1:
            case 8:
            case 9:
            case 10:
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_msq_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_detail, true);
                helper.setGone(R.id.lnr_notifi, false);
                jobNoText = "JOBSLIP REMINDER";
                helper.setText(R.id.txt_job_no, jobNoText);
                helper.setGone(R.id.rel_date, true);
                break;

            // Cases 2, 5, 6 and 7 use the same reminder layout with the label ORDER REMINDER.
            case 2:
            case 5:
            case 6:
            case 7:
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_msq_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_detail, true);
                helper.setGone(R.id.lnr_notifi, false);
                jobNoText = "ORDER REMINDER";
                helper.setGone(R.id.rel_date, true);
                helper.setText(R.id.txt_job_no, jobNoText);
                break;

            // Case 3 uses the same reminder layout, labelled PURCHASE ORDER REMINDER.
            case 3:
                //Purchase order
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_msq_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_detail, true);
                helper.setGone(R.id.lnr_notifi, false);
                jobNoText = "PURCHASE ORDER REMINDER";
                helper.setGone(R.id.rel_date, true);
                helper.setText(R.id.txt_job_no, jobNoText);
                break;
            // This uses the same reminder layout and literal label as the default case. jobNoText
            // is not updated here.
            case 4:
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_msq_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_detail, true);
                helper.setGone(R.id.rel_date, true);
                helper.setGone(R.id.lnr_notifi, false);
                helper.setText(R.id.txt_job_no, "Reminder");
                break;

            // Cases 11 and 12 use the reminder layout with a fixed lock or unlock label, and do
            // not touch jobNoText.
            case 11:
                //org lock
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_msq_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_detail, true);
                helper.setGone(R.id.lnr_notifi, false);
                helper.setGone(R.id.rel_date, true);
                helper.setText(R.id.txt_job_no, "ORGANIZATION LOCKED");
                break;

            case 12:
                //org unlock
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_msq_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_notifi, false);
                helper.setGone(R.id.rel_date, true);
                helper.setGone(R.id.lnr_detail, true);
                helper.setText(R.id.txt_job_no, "ORGANIZATION UNLOCKED");
                break;

            // The lock section replaces the detail block and date row. The large lock logo is
            // shown, the small one is hidden, and the trimmed notification becomes its title.
            case 13:
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, true);
                helper.setGone(R.id.lnr_msq_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_notifi, false);
                helper.setGone(R.id.lnr_detail, false);
                helper.setGone(R.id.rel_date, false);
                helper.setGone(R.id.img_lock_logo_small, false);
                helper.setGone(R.id.img_lock_logo, true);
                helper.setText(R.id.tv_lock_title, model.getNotification().trim());
                break;

            // For the daily summary type, new items show the lnr_notifi summary block and older
            // ones show the plain reminder layout.
            case 14:
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_msq_notification, false);

                // The summary title is the notification date reformatted to dd MMM, yyyy followed
                // by Business Summary. The job slip, sales, inward and delivery challan fields are
                // filled from the model's counts.
                if (model.isNew()) {
                    helper.setGone(R.id.lnr_notifi, true);
                    helper.setGone(R.id.lnr_detail, false);
                    helper.setGone(R.id.img_line, false);
                    helper.setGone(R.id.img_logo, false);
                    helper.setGone(R.id.rel_date, false);

                    helper.setText(R.id.tv_title, AppUtils.convertDateFormat(model.getNotificationDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy") + " Business Summary");
                    helper.setText(R.id.txt_job_no, "DAILY ACTIVITY");
                    helper.setText(R.id.tv_jobslip_number, model.getJobSlipCount());
                    helper.setText(R.id.tv_sales_number, model.getSalesCount());
                    helper.setText(R.id.tv_purchase_inward_number, model.getInwardCount());
                    helper.setText(R.id.tv_delivery_challan_number, model.getDcCount());
                } else {
                    helper.setGone(R.id.lnr_notifi, false);
                    helper.setGone(R.id.lnr_detail, true);
                    helper.setGone(R.id.rel_date, true);
                    helper.setText(R.id.txt_job_no, "DAILY ACTIVITY");
                }
                break;

            // Only the message section is shown, with its line and logo hidden, and the trimmed
            // notification goes into txt_notification_detail.
            case 22:
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_msq_notification, true);
                helper.setGone(R.id.lnr_detail, false);
                helper.setGone(R.id.lnr_notifi, false);
                helper.setGone(R.id.img_msq_line, false);
                helper.setGone(R.id.img_msq_logo, false);
                helper.setGone(R.id.rel_date, false);
                helper.setText(R.id.txt_notification_detail, model.getNotification().trim());
                break;

            // Cases 26 and 27 show only the order section, titled with the trimmed notification.
            case 26:
            case 27:
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_order_notification, true);
                helper.setGone(R.id.lnr_msq_notification, false);
                helper.setGone(R.id.lnr_notifi, false);
                helper.setGone(R.id.lnr_detail, false);
                helper.setGone(R.id.rel_date, false);
                helper.setText(R.id.tv_order_title, model.getNotification().trim());
                break;

            // Cases 28 to 35 show the entry section through setDefaultVisibility(). tv_entry_cong
            // joins an entity name string and the created string with one space, and
            // tv_entry_title gets the trimmed notification.
            case 28:
                helper.setText(R.id.tv_entry_cong, context.getString(R.string.sales_ord) + " " + context.getString(R.string.created));
                helper.setText(R.id.tv_entry_title, model.getNotification().trim());
                setDefaultVisibility(helper);
                break;

            case 29:
                helper.setText(R.id.tv_entry_cong, context.getString(R.string.menu_packingslip) + " " + context.getString(R.string.created));
                helper.setText(R.id.tv_entry_title, model.getNotification().trim());
                setDefaultVisibility(helper);
                break;

            case 30:
                helper.setText(R.id.tv_entry_cong, context.getString(R.string.purchase_inw) + " " + context.getString(R.string.created));
                helper.setText(R.id.tv_entry_title, model.getNotification().trim());
                setDefaultVisibility(helper);
                break;

            case 31:
                helper.setText(R.id.tv_entry_cong, context.getString(R.string.menu_purchase_order) + " " + context.getString(R.string.created));
                helper.setText(R.id.tv_entry_title, model.getNotification().trim());
                setDefaultVisibility(helper);
                break;

            case 32:
                helper.setText(R.id
                        .tv_entry_cong, context.getString(R.string.packaging_title) + " " + context.getString(R.string.created));
                helper.setText(R.id.tv_entry_title, model.getNotification().trim());
                setDefaultVisibility(helper);
                break;

            case 33:
                helper.setText(R.id.tv_entry_cong, context.getString(R.string.job_slip) + " " + context.getString(R.string.created));
                helper.setText(R.id.tv_entry_title, model.getNotification().trim());
                setDefaultVisibility(helper);
                break;

            case 34:
                helper.setText(R.id.tv_entry_cong, context.getString(R.string.purchase_retrn) + " " + context.getString(R.string.created));
                helper.setText(R.id.tv_entry_title, model.getNotification().trim());
                setDefaultVisibility(helper);
                break;

                // Here setDefaultVisibility() runs before the texts are set, unlike the cases
                // above. The order has no effect, because it changes only visibility and none of
                // the text views set here.
                case 35:
                setDefaultVisibility(helper);
                helper.setText(R.id.tv_entry_title, model.getNotification().trim());
                helper.setText(R.id.tv_entry_cong, context.getString(R.string.sales_return) + " " + context.getString(R.string.created));
                break;

            // Unknown type codes get the same reminder layout and Reminder label as case 4.
            default:
                helper.setGone(R.id.lnr_entry_notification, false);
                helper.setGone(R.id.lnr_lock_notification, false);
                helper.setGone(R.id.lnr_order_notification, false);
                helper.setGone(R.id.lnr_msq_notification, false);
                helper.setGone(R.id.lnr_notifi, false);
                helper.setGone(R.id.lnr_detail, true);
                helper.setGone(R.id.rel_date, true);
                helper.setText(R.id.txt_job_no, "Reminder");
                break;
        }
    }
}
