/*
 * Receives Firebase Cloud Messaging data messages for a logged-in user, turns each into a system
 * notification, and keeps the server's copy of the device push token current. onMessageReceived
 * drops everything while the key_login preference is false; otherwise it passes the data map to
 * buildAndShowNotification and then sends the COUNT_INTENT broadcast. buildAndShowNotification
 * reads the type, id, body, title, photo and stockdata keys and picks a target activity and extras
 * by type. For some types it also fills the shared contentView and bigContentView fields, directly
 * or through showEntryNotification, and those fields decide between custom layouts and the
 * standard text or picture notification. onNewToken saves each new token and, while logged in,
 * sends it through updatePushToken.
 */
package com.fentador;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.digi.StringUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.UpdateToken;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.connection.ConnectionListActivity;
import com.fentador.dailyactivityreports.DailyReportActivity;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.goodsreturn.CreateSalesReturnActivity;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.TransferStockModel;
import com.fentador.minimumstock.MSQListActivity;
import com.fentador.newdashboard.lock.LockActivity;
import com.fentador.order.AddOrderActivity;
import com.fentador.order.OrderListActivity;
import com.fentador.packfinishgood.CreateMultiplePackingGoodActivity;
import com.fentador.packingslip.CreateDirectPackingSlipActivity;
import com.fentador.packingslip.SmartPackingSlipActivity;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.purchaseorder.CreatePurchaseOrderActivity;
import com.fentador.stocktransfer.StockTransferActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.IdGenerator;
import com.fentador.utils.PrefsStore;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android creates this service and calls its callbacks. The two layout fields are instance state
 * shared between buildAndShowNotification and showEntryNotification, so they carry data from one
 * method to the other within one message.
 */
public class FentadorFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * The custom layouts of the message being shown. buildAndShowNotification clears them at its
     * start, so the check on bigContentView near the builder sees only this message's layouts.
     */
    RemoteViews contentView = null;
    /**
     * A non-null value here selects the custom-layout builder branch, which also replaces the
     * title with the app name.
     */
    RemoteViews bigContentView = null;

    /**
     * Sends an action-only broadcast with no extras, so receivers registered for
     * com.fentador.COUNT_INTENT only learn that a message arrived and must reload any count
     * themselves. It goes out after every data message that passes the login check, even type 19,
     * which shows no notification.
     */
    private void sendCountBroadcast() {

        Intent intent = new Intent();
        intent.setAction("com.fentador.COUNT_INTENT");
        this.sendBroadcast(intent);
    }

    /**
     * Only the data payload is handled; a message with an empty data map is logged by sender and
     * otherwise ignored. A non-numeric type value makes Integer.parseInt throw inside
     * buildAndShowNotification, so then neither the notification nor the count broadcast happens.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // Messages arriving while logged out are dropped before any logging, so nothing is shown
        // or broadcast for them.
        if (!PrefsStore.getBoolean2("key_login", false)) {
            return;
        }

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            buildAndShowNotification(data);
            sendCountBroadcast();
        }
    }

    /**
     * Firebase calls this when the device token changes. The token is always saved under
     * key_push_token, but it is sent to the server only while logged in.
     */
    @Override
    public void onNewToken(String deviceToken) {
        super.onNewToken(deviceToken);
        Log.d(TAG, "Refreshed token: " + deviceToken);
        PrefsStore.setString("key_push_token", deviceToken);

        if (PrefsStore.getBoolean2("key_login", false)) {
            updatePushToken(deviceToken);
        }
    }

    /**
     * Posts the token together with the device UDID and the stored auth token. The request is not
     * retried here, and the callback only logs, so the result does not change any stored state.
     */
    private void updatePushToken(final String deviceToken) {
        Logger.logInfo(">>>>>>>>>>>>>> " + deviceToken);
        //call api
        ApiClient.enqueue("updateToken",
                JobCardApplication.getApiClient().updatePushtokenApi(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty2("key_auth_token"),
                        new UpdateToken(deviceToken)),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResult, BaseResponse
                            baseResponse) {
                        // Any error result ends the callback silently; on success the response is
                        // logged.
                        if (errorResult != null) {
                            return;
                        }

                        if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logInfo(baseResponse.toString());
                            try {
                                new JSONObject(baseResponse.getData().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Picks the icon by API level: devices on API 21 or newer get ic_notification_logo_color,
     * older ones the launcher icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.mipmap.ic_notification_logo_color : R.mipmap.ic_launcher;
    }


    /**
     * Builds and posts one notification from the data map. Missing keys keep the defaults: type 0,
     * empty id, body and title, no bitmap. The switch sets the target intent and, for some types,
     * the custom layouts; type 19 instead deletes the media folder and returns without a
     * notification. The intent is then stacked on a dashboard intent, wrapped in a one-shot
     * PendingIntent and posted with the custom or the standard builder.
     */
    private void buildAndShowNotification(Map<String, String> data) {

        contentView = null;
        bigContentView = null;
        int type = 0;
        String body = "";
        Bitmap bitmap = null;
        String title = "";
        String stockTransferNumber = "";
        String dataOfStock = "";
        String masterId = "";


        if (data != null) {
            // A missing type key leaves 0, which opens NotificationActivity; a null value makes
            // requireNonNull throw and a non-numeric value makes parseInt throw.
            if (data.containsKey("type"))
                type = Integer.parseInt(Objects.requireNonNull(data.get("type")));

            if (data.containsKey("id")) {
                masterId = data.get("id");
            }

            if (data.containsKey("body")) {
                body = data.get("body");
            }

            if (data.containsKey("title")) {
                title = data.get("title");
            }
            // The image is downloaded before anything is shown, so a slow download delays the
            // notification; only when bitmap ends up non-null does the big-picture style replace
            // the big-text style below.
            if (data.containsKey("photo")) {
                String str = data.get("photo");
                if (!StringUtils.isEmpty(str))
                    bitmap = AppUtils.downloadBitmap(str);

            }

            if (data.containsKey("stockdata")) {
                dataOfStock = data.get("stockdata");
            }
        }
        Logger.logInfo("data = " + data);

        Intent intent = null, dashIntent = null;

        NotificationCompat.Style style = null;

        NotificationCompat.BigTextStyle bigStyle = null;

        // Types not listed, such as 7, 10, 11, 15 to 17 and 21, reach the default branch and open
        // a dashboard.
        switch (type) {

            case 0: {
                intent = new Intent(FentadorFirebaseMessagingService.this, NotificationActivity.class);

                break;
            }

            case 1: {
                intent = new Intent(FentadorFirebaseMessagingService.this, JobslipDetailsActivity.class);
                intent.putExtra("extra_master_id", masterId);

                break;
            }

            case 2: {
                intent = new Intent(FentadorFirebaseMessagingService.this, AddOrderActivity.class);
                intent.putExtra(DatabaseSchema.extraOrderId, masterId);

                break;
            }

            case 3: {
                intent = new Intent(FentadorFirebaseMessagingService.this, CreatePurchaseOrderActivity.class);
                intent.putExtra(DatabaseSchema.extraOrderId, masterId);

                break;
            }

            case 4: {
                intent = new Intent(FentadorFirebaseMessagingService.this, NotificationActivity.class);
                break;
            }

            case 5: {
                intent = new Intent(FentadorFirebaseMessagingService.this, OrderListActivity.class);
                break;
            }

            case 6: {
                intent = new Intent(FentadorFirebaseMessagingService.this, OrderListActivity.class);
                break;
            }

            case 8:
            case 9: {
                intent = new Intent(FentadorFirebaseMessagingService.this, JobSlipListActivity.class);
                break;
            }

            // The dashboard class here follows the key_is_whitelabel_app preference, unlike the
            // default branch and the dashboard back-stack intent, which follow
            // AppUtils.isDebugBuild().
            case 12:
                intent = new Intent(FentadorFirebaseMessagingService.this,
                        (PrefsStore.getBoolean2("key_is_whitelabel_app", false)) ? DashBoardWhiteLabelActivity.class : DashBoardActivity.class);
                break;

            case 13:

                // Both layouts use raw_notif_lock: the collapsed one hides the title view, while
                // the expanded one shows the trimmed body there with the large logo instead of the
                // small one. With an empty body no layout is set and the standard notification is
                // built.
                if (!StringUtils.isEmpty(body)) {
                    contentView = new RemoteViews(getPackageName(), R.layout.raw_notif_lock);
                    if (contentView != null) {
                        contentView.setViewVisibility(R.id.tv_lock_title, View.GONE);
                    }

                    bigContentView = new RemoteViews(getPackageName(), R.layout.raw_notif_lock);

                    if (bigContentView != null) {
                        bigContentView.setTextViewText(R.id.tv_lock_title, body.trim());
                        bigContentView.setViewVisibility(R.id.img_lock_logo, View.VISIBLE);
                        bigContentView.setViewVisibility(R.id.img_lock_logo_small, View.GONE);
                    }
                }
                intent = new Intent(FentadorFirebaseMessagingService.this, LockActivity.class);
                break;

            case 14:
                intent = new Intent(FentadorFirebaseMessagingService.this, DailyReportActivity.class);

                try {
                    if (!StringUtils.isEmpty(body)) {
                        // Custom layouts are built only when the body contains job_slip; otherwise
                        // this type uses the standard notification. The body is split on commas
                        // and each item keeps only its digits, so job_slip: 12, sales: 4 puts 12
                        // in the job slip field and 4 in the sales field.
                        if (body.contains("job_slip")) {
                            contentView = new RemoteViews(getPackageName(), R.layout.notification_small);
                            bigContentView = new RemoteViews(getPackageName(), R.layout.raw_custom_notification);


                            String bodyTrim = body;
                            List<String> items = Arrays.asList(bodyTrim.split(","));

                            for (int i = 0; i < items.size(); i++) {
                                // The checks run in order, so an item mentioning both job and
                                // sales fills only the job slip field; items matching none are
                                // ignored, and fields with no matching item keep the layout's own
                                // text.
                                if (items.get(i).contains("job")) {
                                    bigContentView.setTextViewText(R.id.tv_jobslip_number, items.get(i).replaceAll("[\\D]", ""));
                                } else if (items.get(i).contains("sales")) {
                                    bigContentView.setTextViewText(R.id.tv_sales_number, items.get(i).replaceAll("[\\D]", ""));

                                } else if (items.get(i).contains("purchase")) {
                                    bigContentView.setTextViewText(R.id.tv_purchase_inward_number, items.get(i).replaceAll("[\\D]", ""));

                                } else if (items.get(i).contains("delivery")) {
                                    bigContentView.setTextViewText(R.id.tv_delivery_challan_number, items.get(i).replaceAll("[\\D]", ""));

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }


                break;

            case 18:
                intent = new Intent(FentadorFirebaseMessagingService.this, CustomerListActivity.class);
                break;

            case 19:

                // Type 19 deletes the .fentador_media folder: under the external storage root when
                // key_external_image_path is 1, otherwise under the app's external files
                // directory. It returns before any notification is built, though onMessageReceived
                // still sends the count broadcast afterwards.
                String path;
                if (PrefsStore.getInt2("key_external_image_path", 0) == 1) { //1 mean external directory
                    path = Environment.getExternalStorageDirectory().getPath() + File.separator + ".fentador_media";
                } else { //0 means app-specific external files directory
                    path = getExternalFilesDir(null) + File.separator + ".fentador_media";
                }

                AppUtils.deleteRecursively(new File(path));
                return;

            case 20:
                intent = new Intent(FentadorFirebaseMessagingService.this, SmartPackingSlipActivity.class);
                intent.putExtra("extra_is_from_dashboard", true);

                break;

            case 22:
                // With a body, both layouts show the low-stock reminder title; the collapsed one
                // hides the detail row and the expanded one shows the trimmed body with the error
                // icon. The list screen gets extra_is_from_notification whether or not a body was
                // sent.
                if (!StringUtils.isEmpty(body)) {
                    contentView = new RemoteViews(getPackageName(), R.layout.raw_custom_msq_notification);

                    if (contentView != null) {
                        contentView.setTextViewText(R.id.tv_msq_title, getResources().getString(R.string.reminder_for_low_stock_quantity_in_hand));
                        contentView.setViewVisibility(R.id.lnr_msq_detail, View.GONE);
                    }

                    bigContentView = new RemoteViews(getPackageName(), R.layout.raw_custom_msq_notification);

                    if (bigContentView != null) {
                        bigContentView.setTextViewText(R.id.tv_msq_title, getResources().getString(R.string.reminder_for_low_stock_quantity_in_hand));
                        bigContentView.setTextViewText(R.id.txt_notification_detail, body.trim());
                        bigContentView.setImageViewResource(R.id.img_error, R.drawable.ic_msq_error);
                    }

                }
                intent = new Intent(FentadorFirebaseMessagingService.this, MSQListActivity.class);
                intent.putExtra("extra_is_from_notification", true);


                break;

            case 25:
            case 24:
            case 23:

                // The payload title is overwritten for these types, but it reaches the screen only
                // when the standard builder is used, since the custom branch replaces it with the
                // app name.
                if (type == 23)
                    title = "STOCK TRANSFER RECEIVE";

                if (type == 24)
                    title = "STOCK TRANSFER DELIVERED";

                if (type == 25)
                    title = "STOCK TRANSFER REJECTED";

                String stockTransferStateStatusNotif = "";
                intent = new Intent(FentadorFirebaseMessagingService.this, StockTransferActivity.class);


                try {

                    // Layouts and intent extras are set only when both body and stockdata are
                    // non-empty; otherwise StockTransferActivity opens with no extras and the
                    // standard notification is used.
                    if (!StringUtils.isEmpty(body)) {
                        if (!StringUtils.isEmpty(dataOfStock)) {

                            contentView = new RemoteViews(getPackageName(), R.layout.notification_small);
                            contentView.setTextViewText(R.id.tv_title, title);

                            bigContentView = new RemoteViews(getPackageName(), R.layout.raw_custom_msq_notification);
                            bigContentView.setTextViewText(R.id.tv_msq_title, title);
                            bigContentView.setTextViewText(R.id.txt_notification_detail, body.trim());

                            String bodyTrim = dataOfStock;
                            // stockdata is a comma list of key and value items, each reduced to
                            // its digits. For
                            // stock_transfer_number:ST45,transfer_status:2,transfer_type:2,stock_transfer_state:3
                            // this gives number 45, transfer type 2 and, since state 3 is neither
                            // 2 nor 1 and the type ends in 2, type_InOut 2.
                            List<String> items = Arrays.asList(bodyTrim.split(","));
                            String transfer_type = "";

                            int type_InOut = 0;
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).contains("stock_transfer_number")) {
                                    stockTransferNumber = items.get(i).replaceAll("[\\D]", "");
                                } else if (items.get(i).contains("transfer_status")) {
                                    stockTransferStateStatusNotif = items.get(i).replaceAll("[\\D]", "");

                                    // Header colour and icon follow the type: red with the red
                                    // icon for 25, green for 24, the primary colour with the
                                    // transfer-from icon for 23. They are applied only when a
                                    // transfer_status item is present, otherwise the layouts keep
                                    // their own colours.
                                    int colorId = R.color.colorPrimary;
                                    if (type == 25) {
                                        colorId = R.color.red;
                                    } else if (type == 24) {
                                        colorId = R.color.material_green;
                                    }

                                    contentView.setInt(R.id.lnr_top, "setBackgroundResource", colorId);
                                    bigContentView.setInt(R.id.lnr_top_msq, "setBackgroundResource", colorId);
                                    bigContentView.setImageViewResource(R.id.img_error, (type == 25) ? R.drawable.ic_stock_transfer_red : ((type == 24) ? R.drawable.ic_transfer_green : R.drawable.ic_trasfer_from));


                                } else if (items.get(i).contains("transfer_type")) {
                                    transfer_type = items.get(i).replaceAll("[\\D]", "");

                                } else if (items.get(i).contains("stock_transfer_state")) {
                                    String stockTransferStateStatus = items.get(i).replaceAll("[\\D]", "");

                                    // State 2 maps to 0 and state 1 to 1; any other state gives 2
                                    // only when transfer_type ends in 2, and otherwise leaves
                                    // type_InOut at 0. Since items are read in list order, the
                                    // transfer_type item must come before stock_transfer_state to
                                    // take part.
                                    if (stockTransferStateStatus.equals("2")) {
                                        type_InOut = 0;
                                    } else if (stockTransferStateStatus.equals("1")) {
                                        type_InOut = 1;
                                    } else if (transfer_type.endsWith("2")) {
                                        type_InOut = 2;
                                    }
                                }

                            }

                            TransferStockModel transferStockModel = new TransferStockModel();
                            transferStockModel.setTransfer_type(transfer_type);
                            // Integer.parseInt throws on an empty or non-numeric id; the catch
                            // below then ends the block, so the two extras are not added while the
                            // layouts built above stay set.
                            if (masterId != null)
                                transferStockModel.setStock_transfer_master_id(Integer.parseInt(masterId));
                            transferStockModel.setStock_transfer_number(stockTransferNumber);
                            intent.putExtra("extra_type", type_InOut);
                            intent.putExtra("extra_data", transferStockModel);

                        }
                    }
                } catch (Exception e) {

                }
                break;
            case 26:
            case 27:

                // The title set here shows only when body is empty, since a non-empty body selects
                // the custom layouts and with them the app name as title.
                if (type == 26) {
                    title = "Online Order placed by Customer";
                } else if (type == 27) {
                    title = "Online Order placed by Agent";
                }


                // The collapsed order layout is used as inflated; only the expanded one receives
                // the trimmed body.
                if (!StringUtils.isEmpty(body)) {

                    contentView = new RemoteViews(getPackageName(), R.layout.raw_notifi_place_order_title);
                    bigContentView = new RemoteViews(getPackageName(), R.layout.raw_notifi_place_order);

                    if (bigContentView != null) {
                        bigContentView.setTextViewText(R.id.tv_order_title, body.trim());
                    }

                }
                intent = new Intent(FentadorFirebaseMessagingService.this, OrderListActivity.class);
                intent.putExtra("extra_is_approve", true);
                intent.putExtra("extra_is_from_notification", true);
                intent.putExtra("extra_type", 2);

                break;

            // Types 28 to 35 share one pattern: with a body, showEntryNotification fills both
            // layouts with the entry kind and the created text, then the matching create or
            // details screen opens with the id, under extra_master_id or
            // DatabaseSchema.extraOrderId depending on the screen.
            case 28: {
                if (!StringUtils.isEmpty(body)) {
                    showEntryNotification(body, getString(R.string.sales_ord));
                }

                intent = new Intent(FentadorFirebaseMessagingService.this, AddOrderActivity.class);
                intent.putExtra(DatabaseSchema.extraOrderId, masterId);
                break;
            }
            case 29: {

                if (!StringUtils.isEmpty(body)) {
                    showEntryNotification(body, getString(R.string.menu_packingslip));
                }
                intent = new Intent(FentadorFirebaseMessagingService.this, CreateDirectPackingSlipActivity.class);
                intent.putExtra("extra_master_id", masterId);
                break;
            }
            case 30: {
                if (!StringUtils.isEmpty(body)) {
                    showEntryNotification(body, getString(R.string.purchase_inw));
                }
                intent = new Intent(FentadorFirebaseMessagingService.this, CreatePurchaseInwardActivity.class);
                intent.putExtra("extra_master_id", masterId);
                break;
            }
            case 31: {
                if (!StringUtils.isEmpty(body)) {
                    showEntryNotification(body, getString(R.string.menu_purchase_order));
                }

                intent = new Intent(FentadorFirebaseMessagingService.this, CreatePurchaseOrderActivity.class);
                intent.putExtra(DatabaseSchema.extraOrderId, masterId);

                break;
            }
            case 32: {
                if (!StringUtils.isEmpty(body)) {
                    showEntryNotification(body, getString(R.string.packaging_title));
                }
                intent = new Intent(FentadorFirebaseMessagingService.this, CreateMultiplePackingGoodActivity.class);
                intent.putExtra("extra_master_id", masterId);
                break;
            }
            case 33: {
                if (!StringUtils.isEmpty(body)) {
                    showEntryNotification(body, getString(R.string.job_slip));
                }
                intent = new Intent(FentadorFirebaseMessagingService.this, JobslipDetailsActivity.class);
                intent.putExtra("extra_master_id", masterId);
                intent.putExtra("extra_is_from_notification", true);

                break;
            }
            case 34: {
                if (!StringUtils.isEmpty(body)) {
                    showEntryNotification(body, getString(R.string.purchase_retrn));
                }

                intent = new Intent(FentadorFirebaseMessagingService.this, CreatePurchaseReturnActivity.class);
                intent.putExtra(DatabaseSchema.extraOrderId, masterId);

                break;
            }
            case 35: {
                if (!StringUtils.isEmpty(body)) {
                    showEntryNotification(body, getString(R.string.sales_return));
                }
                intent = new Intent(FentadorFirebaseMessagingService.this, CreateSalesReturnActivity.class);
                intent.putExtra("extra_master_id", masterId);

                break;
            }
            // Types 36 to 38 share one pattern: the collapsed layout hides the detail text, and
            // the expanded one shows the trimmed body with the large image. When
            // AppUtils.isDebugBuild() is true the target is an order list or the white-label
            // dashboard, otherwise the connection list.
            case 36: {

                if (!StringUtils.isEmpty(body)) {

                    contentView = new RemoteViews(getPackageName(), R.layout.notifi_order_approve);

                    if (contentView != null) {
                        contentView.setViewVisibility(R.id.tv_approve_order_detail, View.GONE);
                    }

                    bigContentView = new RemoteViews(getPackageName(), R.layout.notifi_order_approve);

                    if (bigContentView != null) {
                        bigContentView.setTextViewText(R.id.tv_approve_order_detail, body.trim());
                        bigContentView.setViewVisibility(R.id.img_approve_order, View.VISIBLE);
                        bigContentView.setViewVisibility(R.id.img_approve_order_small, View.GONE);
                    }

                }


                if (AppUtils.isDebugBuild()) {
                    intent = new Intent(FentadorFirebaseMessagingService.this, OrderListActivity.class);
                    intent.putExtra("extra_is_from_notification", true);

                } else {
                    intent = new Intent(FentadorFirebaseMessagingService.this, ConnectionListActivity.class);
                }

                break;
            }
            case 37: {

                if (!StringUtils.isEmpty(body)) {

                    contentView = new RemoteViews(getPackageName(), R.layout.notifi_order_reject);

                    if (contentView != null) {
                        contentView.setViewVisibility(R.id.tv_reject_order_detail, View.GONE);
                    }

                    bigContentView = new RemoteViews(getPackageName(), R.layout.notifi_order_reject);

                    if (bigContentView != null) {
                        bigContentView.setTextViewText(R.id.tv_reject_order_detail, body.trim());
                        bigContentView.setViewVisibility(R.id.img_reject_order, View.VISIBLE);
                        bigContentView.setViewVisibility(R.id.img_reject_order_small, View.GONE);
                    }

                }

                if (AppUtils.isDebugBuild()) {
                    intent = new Intent(FentadorFirebaseMessagingService.this, OrderListActivity.class);
                    intent.putExtra("extra_is_from_notification", true);
                    intent.putExtra("extra_type", 2);
                } else {
                    intent = new Intent(FentadorFirebaseMessagingService.this, ConnectionListActivity.class);
                }

                break;
            }

            case 38: {

                if (!StringUtils.isEmpty(body)) {

                    contentView = new RemoteViews(getPackageName(), R.layout.notifi_share_order);

                    if (contentView != null) {
                        contentView.setViewVisibility(R.id.tv_share_order_detail, View.GONE);
                    }

                    bigContentView = new RemoteViews(getPackageName(), R.layout.notifi_share_order);

                    if (bigContentView != null) {
                        bigContentView.setTextViewText(R.id.tv_share_order_detail, body.trim());
                        bigContentView.setViewVisibility(R.id.img_share_order, View.VISIBLE);
                        bigContentView.setViewVisibility(R.id.img_share_order_small, View.GONE);
                    }

                }

                if (AppUtils.isDebugBuild()) {
                    intent = new Intent(FentadorFirebaseMessagingService.this, DashBoardWhiteLabelActivity.class);
                    intent.putExtra("extra_is_from_notification", true);

                } else {
                    intent = new Intent(FentadorFirebaseMessagingService.this, ConnectionListActivity.class);
                }

                break;
            }

            default:
                // AppUtils.isDebugBuild() false opens DashBoardActivity and true opens the
                // white-label dashboard.
                if (!AppUtils.isDebugBuild()) {
                    intent = new Intent(FentadorFirebaseMessagingService.this, DashBoardActivity.class);
                }
                else intent = new Intent(FentadorFirebaseMessagingService.this, DashBoardWhiteLabelActivity.class);
                break;
        }

        AppUtils.isDebugBuild();
        // Every case that breaks assigns intent and type 19 returns, so intent is non-null here.
        // CLEAR_TOP removes activities above an existing instance of the target in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //init dashboard intent
        if (AppUtils.isDebugBuild())
            dashIntent = new Intent(FentadorFirebaseMessagingService.this, DashBoardWhiteLabelActivity.class);
        else dashIntent = new Intent(FentadorFirebaseMessagingService.this, DashBoardActivity.class);
        // The dashboard intent is first in the array, so it sits below the target in the started
        // task and Back from the target returns to the dashboard; NEW_TASK is set on it because
        // the service starts activities without an activity of its own.
        dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A fresh request code per notification keeps PendingIntents that differ only in extras
        // from being matched and replaced, as long as IdGenerator.nextId() returns distinct
        // values; ONE_SHOT lets each be sent once.
        PendingIntent notifPendingIntent = PendingIntent.getActivities(FentadorFirebaseMessagingService.this,
                IdGenerator.nextId(), new Intent[]{dashIntent, intent},
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE); // immutable: required on Android 12+ at target 34

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Without an image the expanded text renders the trimmed body as HTML; with one, the
        // picture style is used and the body shows only as the plain content text.
        if (bitmap == null) {
            bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(Html.fromHtml(
                    body.trim()));
        } else {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            style = bigPictureStyle;
        }

        NotificationCompat.Builder notificationBuilder;

        // The custom branch sets no content title or text, so only the two layouts are shown
        // inside the system decoration. The standard branch uses the payload or type title,
        // falling back to the app name when it is empty.
        if (bigContentView != null) {

            title = getString(R.string.app_name);

            notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(getNotificationIcon())
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setPriority(1)
                            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                            .setCustomContentView(contentView)
                            .setCustomBigContentView(bigContentView)
                            .setContentIntent(notifPendingIntent);

        } else {
            notificationBuilder =
                    new NotificationCompat.Builder(FentadorFirebaseMessagingService.this, channelId)
                            .setSmallIcon(getNotificationIcon())

                            .setContentTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setStyle(style != null ? style : bigStyle)
                            .setContentText(body.trim())
                            .setPriority(1)
                            .setContentIntent(notifPendingIntent);

        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // On API 26 and newer the channel is created before each notify with this message's
            // title as its name; the id comes from the default_notification_channel_id string, so
            // every message goes to the same channel.
            NotificationChannel channel = new NotificationChannel(channelId, title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }

        // Applies the primary colour to whichever builder was chosen, on API 21 and newer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        }

        if (notificationManager != null) {
            // A new id per notify keeps each message as its own notification rather than replacing
            // the previous one, provided the ids differ.
            notificationManager.notify(IdGenerator.nextId(), notificationBuilder.build());
        }
    }


    /**
     * Fills both shared fields with raw_entry_notif, which buildAndShowNotification then reads to
     * choose the custom branch. The collapsed view shows the title followed by the
     * R.string.created text with the small logo and hides the body line; the expanded view shows
     * the same heading plus the trimmed body with the large logo.
     */
    private void showEntryNotification(String body, String title) {
        contentView = new RemoteViews(getPackageName(), R.layout.raw_entry_notif);
        if (contentView != null) {
            contentView.setTextViewText(R.id.tv_entry_cong, title + " " + getString(R.string.created));
            contentView.setViewVisibility(R.id.tv_entry_title, View.GONE);
            contentView.setViewVisibility(R.id.img_entry_logo, View.GONE);
            contentView.setViewVisibility(R.id.img_entry_logo_small, View.VISIBLE);
        }

        bigContentView = new RemoteViews(getPackageName(), R.layout.raw_entry_notif);

        if (bigContentView != null) {
            bigContentView.setTextViewText(R.id.tv_entry_cong, title + " " + getString(R.string.created));
            bigContentView.setTextViewText(R.id.tv_entry_title, body.trim());
            bigContentView.setViewVisibility(R.id.img_entry_logo, View.VISIBLE);
            bigContentView.setViewVisibility(R.id.img_entry_logo_small, View.GONE);
        }
    }
}
