/*
 * Shows the signed-in user's notifications as a paged list fetched from the server, with
 * pull-to-refresh, load-more paging, swipe-left to delete one item, a clear-all menu action and
 * tap-to-open. onCreate binds the views and calls initViews, which sets up the list and starts the
 * first loadNotifications call. The first successful response builds the adapter. Later responses
 * either replace the rows (refresh) or append a page (load more), using the page cursor kept in
 * lastResponse. isLoadingMore and refreshGeneration stop overlapping requests from mixing their
 * results. Tapping an unread item first marks it read on the server, and openNotificationTarget
 * then picks the screen to open from the item's key type.
 */
package com.fentador;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.digi.StringUtils;
import com.google.gson.Gson;
import com.fentador.adapter.NotificationAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.NotificationReadRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.dailyactivityreports.DailyReportActivity;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.goodsreturn.CreateSalesReturnActivity;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.model.NotificationModel;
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
import com.fentador.setting.NotificationSettingActivity;
import com.fentador.stocktransfer.StockTransferActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for pull-to-refresh, the adapter's load-more callback and the
 * swipe callback that SwipeDragCallback raises.
 */
public class NotificationActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, SwipeDragCallback.OnItemSwipeListener {
    @BindView(R.id.notifications_recycle_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.lnr_btm)
    LinearLayout lnrBtm;
    @BindView(R.id.rel_main)
    RelativeLayout relMain;

    /**
     * Passed to the adapter when it is created and kept alongside the adapter's data. Its size
     * decides whether the list, the empty state and the right menu are shown.
     */
    public List<NotificationModel> notifications = new ArrayList<>();
    /**
     * Set while a list request is in flight, so onLoadMoreRequested will not start a second page
     * request on top of it.
     */
    private boolean isLoadingMore;
    /**
     * Incremented by every refresh-style load. A load-more callback compares the value it captured
     * with this one and drops its page if a refresh has started since. For example, a page request
     * captures 3, the user pulls to refresh and the value becomes 4, so the late page reply sees 3
     * != 4 and returns without appending.
     */
    private int refreshGeneration;

    private NotificationAdapter notificationAdapter;
    /**
     * Last successful list response. Its page info (hasPage, nextPage, datetime) is the cursor
     * that onLoadMoreRequested uses for the next request.
     */
    private BaseResponse lastResponse;
    private String queryText = "";

    /**
     * Holds the dialog made by showProgress(true) so that showProgress(false) dismisses that same
     * dialog.
     */
    private Dialog progressDialog;
    /**
     * Read from preferences in initViews. When true, the retry button is hidden and the settings
     * screen is never opened.
     */
    private boolean isWhiteLabel = false;

    /**
     * Any exception from showing or dismissing the dialog is caught and printed, so a dialog
     * failure inside a network callback does not end the activity.
     */
    private void showProgress(boolean b) {
        try {
            if (b) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every notification on the server, then empties the local rows. When offline it shows
     * the no-connectivity state and sends nothing.
     */
    private void deleteAllNotifications() {

        if (!StringUtils.isNetworkAvailable(NotificationActivity.this)) {
            showNoConnectivity();
            return;
        }
        showProgress(true);
        ApiClient.enqueue("get_notification",
                JobCardApplication.getApiClient().deleteNotificationsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse responseData) {
                        // Both the blocking dialog and the inline progress bar are hidden before
                        // the result is checked, so neither stays up after an error.
                        showProgress(false);
                        progress.setVisibility(View.GONE);
                        // On a server error only a snackbar is shown, and the local list is left
                        // untouched.
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(NotificationActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                            return;
                        }
                        errorLayout.setVisibility(View.GONE);
                        if (responseData != null && responseData.getData() != null) {
                            Logger.logErrorTrace(responseData.toString());
                            try {
                                // The payload must parse as a JSON object before the rows are
                                // cleared. If it does not, the JSONException skips the clearing
                                // and the old rows stay on screen.
                                JSONObject jsonObject = new JSONObject(responseData.getData().toString());
                                notificationAdapter.getData().clear();
                                notifications.clear();
                                notificationAdapter.notifyDataSetChanged();
                                setRightMenuTextVisible(false);
                                AppUtils.showSnackbar(NotificationActivity.this, relMain, getString(R.string.notifications_cleared_msg), "", 2, null, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Prepares the empty-state texts with a settings button. The next lines
                        // decide from the list size whether that state or the list is visible.
                        showErrorState(getString(R.string.no_notifications_found),
                                getString(R.string.notification_emty_state_msg),
                                R.drawable.ic_notification_blank_state, getString(R.string.notification_settings));
                        mRecyclerView.setVisibility(notifications.size() > 0 ? View.VISIBLE : View.GONE);
                        errorLayout.setVisibility(notifications.size() > 0 ? View.GONE : View.VISIBLE);
                        setRightMenuVisible(notifications.size() > 0);
                    }
                });

    }

    /**
     * handleExpiredUser returning true stops here. Request code 11 is the one onActivityResult
     * checks to reload the list when settings return.
     */
    private void openSettingsIfDisabled() {
        if (AppUtils.handleExpiredUser(NotificationActivity.this)) {
            return;
        }
        if (!isWhiteLabel)
            startActivityForResult(new Intent(this, NotificationSettingActivity.class), 11);
    }

    /**
     * Needs ButterKnife.bind and bindErrorViews to have run first, because it touches lnrBtm and
     * retryButton.
     */
    private void initViews() {
        lnrBtm.setVisibility(View.GONE);
        isWhiteLabel = PrefsStore.getBoolean("key_is_whitelabel_app", false);
        if (isWhiteLabel) {
            retryButton.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 5.0F), 0, 0);

        // The first load is treated as a refresh: it needs a connection, bumps refreshGeneration
        // and may show the blocking dialog.
        loadNotifications("", null, null, true);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                view.getId();
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions outside the adapter's data list, so a tap there never indexes
                // past the last notification.
                if (position < adapter.getData().size()) {
                    if (!StringUtils.isNetworkAvailable(NotificationActivity.this)) {
                        AppUtils.showSnackbar(NotificationActivity.this, relMain,
                                getString(R.string.error_internet), "",
                                1, null, false);
                        return;
                    }
                    // Status 1 goes through the mark-as-read request before opening. Any other
                    // status opens at once, using the transfer details already stored on the row.
                    if ((((NotificationModel) adapter.getData().get(position)).getStatus() == 1)) {
                        markAsReadAndOpen(position, ((NotificationModel) adapter.getData().get(position)).getNotificationId(), ((NotificationModel) adapter.getData().get(position)).getKeydata().getId(),
                                ((NotificationModel) adapter.getData().get(position)).getKeydata().getType());
                    } else {
                        openNotificationTarget(((NotificationModel) adapter.getData().get(position)).getKeydata().getId(), ((NotificationModel) adapter.getData().get(position)).getKeydata().getType()
                                , ((NotificationModel) adapter.getData().get(position)).getTransferType(), ((NotificationModel) adapter.getData().get(position)).getStockTransferNumber(), ((NotificationModel) adapter.getData().get(position)).getTab());
                    }


                }
            }
        });
    }


    /**
     * This is null-safe because onLoadMoreRequested() can run before the first load has created the adapter.
     */
    private void finishLoadMore() {
        if (notificationAdapter != null) {
            notificationAdapter.loadMoreEnd();
            notificationAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * The clear-all text in the toolbar. Expired users are stopped before the confirmation dialog
     * appears.
     */
    @Override
    public void onRightMenuTextClick() {
        super.onRightMenuTextClick();
        if (AppUtils.handleExpiredUser(NotificationActivity.this)) {
            return;
        }
        showDeleteAllDialog();
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Only the positive button starts the delete-all request. The negative button just closes the
     * dialog.
     */
    public void showDeleteAllDialog() {

        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        deleteAllNotifications();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_notification),
                getString(R.string.yes),
                getString(R.string.no),
                dialogListener, true, true);
    }

    @Override
    public void onLoadMoreRequested() {
        // A next page is requested only when no load is running and the last response reports a
        // further page. For example, hasNextPage true with nextPage 2 calls
        // loadNotifications(queryText, 2, datetime, false). In every other case load-more is
        // ended.
        if (!isLoadingMore && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {

            loadNotifications(queryText, lastResponse.getPage().getNextPage(),
                    lastResponse.getPage().getDatetime(), false);
        } else {
            finishLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Null cursor values ask the server for the first page again.
        loadNotifications(queryText, null, null, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the settings screen (request 11) returns RESULT_OK with a
        // non-null intent.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 11) {
                loadNotifications("", null, null, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press reports RESULT_OK to the caller, whether or not anything changed here.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        // Binding must come before initViews, which uses the bound views and starts the first
        // load.
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.notifications));
        hideRightMenu();
        setBackArrowIcon();
        bindErrorViews();
        setRightMenuIcon(R.drawable.ic_settings_gray_24dp);
        setRightMenuText(getString(R.string.clear_all));
        initViews();
    }

    public void onRetryClick(View view) {
        // The retry button's current label picks the action. The error path sets it to try_again
        // (reload), and the empty state sets it to notification_settings (open settings).
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadNotifications(queryText, null, null, true);
        } else if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.notification_settings))) {
            openSettingsIfDisabled();
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
        openSettingsIfDisabled();
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int cardPosition) {

        // Swipes on adapter positions at or beyond the notification count are ignored.
        if (viewHolder.getAdapterPosition() >= notifications.size()) {
            return;
        }
        deleteNotificationAt(cardPosition);
    }

    /**
     * Reads the notification id at deleteIndex before sending the request. The row is removed from
     * the adapter only after the server answers with non-null data, at the same captured index.
     */
    public void deleteNotificationAt(final int deleteIndex) {
        Logger.logErrorTrace("deleteIndex = " + deleteIndex);

        if (deleteIndex >= notifications.size()) {
            return;
        }

        // Unlike a refresh, a missing connection here only shows a snackbar and leaves the empty
        // or error layout as it is.
        if (!StringUtils.isNetworkAvailable(NotificationActivity.this)) {
            AppUtils.showSnackbar(NotificationActivity.this, relMain,
                    getString(R.string.error_internet), "",
                    1, null, false);
            return;
        }
        showProgress(true);
        ApiClient.enqueue("delete_purchase",
                JobCardApplication.getApiClient().
                        deleteNotification(AppUtils.getUdid(), PrefsStore.
                                getStringOrEmpty("key_auth_token"), notifications.get(deleteIndex).getNotificationId()),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse responseData) {
                        showProgress(false);
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(NotificationActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                            return;
                        }
                        if (responseData != null && responseData.getData() != null) {
                            Logger.logErrorTrace(responseData.toString());
                            // Removes the row at the index captured when the swipe happened.
                            notificationAdapter.remove(deleteIndex);
                            showErrorState(getString(R.string.no_notifications_found),
                                    getString(R.string.notification_emty_state_msg),
                                    R.drawable.ic_notification_blank_state, getString(R.string.notification_settings));
                            // The list and empty-state visibility follow the adapter's data size,
                            // while the right menu follows the notifications list size.
                            mRecyclerView.setVisibility(notificationAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                            errorLayout.setVisibility(notificationAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                            setRightMenuVisible(notifications.size() > 0);
                            AppUtils.showSnackbar(NotificationActivity.this, relMain, getString(R.string.success_delete), "", 2, null, false);
                        } else {
                            // An answer without data is treated as failure, and the row stays in
                            // the list.
                            AppUtils.showSnackbar(NotificationActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                });

    }


    /**
     * Null cursor values mean the first page. isSwipeToRefresh true replaces the rows, false
     * appends a page. Only refresh-style calls check the connection up front; a load-more call
     * made offline relies on the error callback.
     */
    private void loadNotifications(String query, final Long nextpage_si, final Long nextpage_dt, final boolean isSwipeToRefresh) {
        if (!StringUtils.isNetworkAvailable(NotificationActivity.this) && isSwipeToRefresh) {
            showNoConnectivity();
            return;
        }
        // Load-more is switched off during a refresh, so the footer cannot ask for a page while
        // the list is being replaced.
        if (notificationAdapter != null && isSwipeToRefresh) {
            notificationAdapter.setEnableLoadMore(false);
        }
        // isLoadingMore is set before the request and cleared on both the error and the success
        // path. The success path clears it even if JSON parsing fails or the data is null, so onLoadMoreRequested()
        // is never blocked for good.
        isLoadingMore = true;
        if (isSwipeToRefresh) {
            refreshGeneration++;
        }
        final int generation = refreshGeneration;
        // The blocking dialog appears only for refresh-style loads, and only when the inline
        // progress bar is already hidden. Page loads never show it.
        showProgress(isSwipeToRefresh && progress.getVisibility() == View.GONE);
        ApiClient.enqueue("get_notification",
                JobCardApplication.getApiClient().getNotificationsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), nextpage_si, nextpage_dt),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        // A stale page reply returns here before touching any view or state.
                        if (!isSwipeToRefresh && generation != refreshGeneration) {
                            return;
                        }
                        showProgress(false);
                        progress.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Error path: the flag is cleared, retry is shown and load-more is
                        // stopped. If rows are already shown they are kept and nothing else
                        // changes.
                        if (errorResponse != null) {
                            isLoadingMore = false;
                            retryButton.setVisibility(View.VISIBLE);
                            if (notificationAdapter != null)
                                notificationAdapter.setEnableLoadMore(false);
                            if (notifications.size() > 0) {
                                return;
                            }
                            // With no rows to show, the server message becomes the error title and
                            // the retry button is relabelled so onRetryClick reloads.
                            errorTitleText.setText(errorResponse.getMessage());
                            retryButton.setText(getString(R.string.try_again));
                            errorLayout.setVisibility(notifications.size() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            errorLayout.setVisibility(View.GONE);
                            // Stored before parsing, so the page cursor moves forward even when
                            // the payload fails to parse.
                            lastResponse = baseResponse;
                            List<NotificationModel> _historyList = new ArrayList<>();
                            if (baseResponse != null && baseResponse.getData() != null) {
                                Logger.logErrorTrace(baseResponse.toString());
                                try {
                                    JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        NotificationModel notificationModel = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), NotificationModel.class);
                                        // For type 14 text containing "job_slip", the text is
                                        // split on commas and each part keeps only its digits. For
                                        // example, "job_slip 3, sales 5" gives job count "3" and
                                        // sales count "5". Because "job" is checked first, a part
                                        // mentioning both "job" and "sales" counts as jobs. A part
                                        // with no digits yields an empty string.
                                        if (notificationModel.getKeydata().getType() == 14 && !StringUtils.isEmpty(notificationModel.getNotification())) {
                                            if (notificationModel.getNotification().contains("job_slip")) {
                                                List<String> items = Arrays.asList(notificationModel.getNotification().split(","));
                                                for (int j = 0; j < items.size(); j++) {
                                                    if (items.get(j).contains("job")) {
                                                        notificationModel.setJobSlipCount(items.get(j).replaceAll("[\\D]", ""));
                                                    } else if (items.get(j).contains("sales")) {
                                                        notificationModel.setSalesCount(items.get(j).replaceAll("[\\D]", ""));
                                                    } else if (items.get(j).contains("purchase")) {
                                                        notificationModel.setInwardCount(items.get(j).replaceAll("[\\D]", ""));
                                                    } else if (items.get(j).contains("delivery")) {
                                                        notificationModel.setDcCount(items.get(j).replaceAll("[\\D]", ""));
                                                    }
                                                }
                                                notificationModel.setNew(true);
                                            }
                                        }
                                        // For stock-transfer types 23, 24 and 25 the tab is
                                        // derived from the transfer state. State 2 gives tab 0,
                                        // state 1 gives tab 1, otherwise a transfer type ending in
                                        // "2" gives tab 2, and anything else gives tab 0. These
                                        // values are stored on the row so a later tap can pass
                                        // them to openNotificationTarget.
                                        boolean isStockTransfer = notificationModel.getKeydata().getType() == 25 || notificationModel.getKeydata().getType() == 23
                                                || notificationModel.getKeydata().getType() == 24;
                                        if (isStockTransfer) {
                                            String transferNumber = notificationModel.keydata.getStockdata().getStock_transfer_number();
                                            String type = notificationModel.keydata.getStockdata().getTransfer_type();
                                            int tab;
                                            int state = notificationModel.keydata.getStockdata().getStock_transfer_state();
                                            if (state == 2) tab = 0;
                                            else if (state == 1) tab = 1;
                                            else if (type.endsWith("2")) tab = 2;
                                            else tab = 0;
                                            notificationModel.setTransferType(type);
                                            notificationModel.setStockTransferNumber(transferNumber);
                                            notificationModel.setTab(tab);
                                        }

                                        _historyList.add(notificationModel);
                                    }
                                    // The first successful parse creates the adapter and attaches
                                    // load-more and the left-swipe ItemTouchHelper. Because this
                                    // happens only here, the swipe helper is attached once.
                                    if (notificationAdapter == null) {
                                        notifications.addAll(_historyList);
                                        if (notifications.size() > 0)
                                            setRightMenuTextVisible(true);
                                        notificationAdapter = new NotificationAdapter(NotificationActivity.this, notifications);
                                        mRecyclerView.setAdapter(notificationAdapter);
                                        notificationAdapter.setOnLoadMoreListener(NotificationActivity.this, mRecyclerView);
                                        notificationAdapter.setEnableLoadMore(true);
                                        // A response with no page info has nothing more to load,
                                        // so load-more is ended immediately.
                                        if (lastResponse != null && !lastResponse.hasPage()) {
                                            finishLoadMore();
                                        } else {
                                            notificationAdapter.loadMoreComplete();
                                        }
                                        SwipeDragCallback swipeDragCallback = new SwipeDragCallback(0, ItemTouchHelper.LEFT,
                                                NotificationActivity.this);
                                        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeDragCallback);
                                        itemTouchHelper.attachToRecyclerView(mRecyclerView);
                                    } else {
                                        // A refresh replaces all rows with the new page, while a
                                        // load-more appends its page after the existing rows.
                                        if (isSwipeToRefresh) {
                                            notificationAdapter.getData().clear();
                                            notifications.clear();
                                            notifications.addAll(_historyList);
                                            notificationAdapter.setNewData(notifications);
                                        } else {
                                            notificationAdapter.addData((Collection<NotificationModel>) _historyList);

                                        }
                                        // A nextPage value of 0 is taken as the last page and ends
                                        // load-more.
                                        if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                            finishLoadMore();
                                        } else {
                                            notificationAdapter.loadMoreComplete();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Cleared after the parse attempt whatever its outcome, so a null
                            // payload or a JSONException never leaves further page requests
                            // blocked.
                            isLoadingMore = false;
                            showErrorState(getString(R.string.no_notifications_found),
                                    getString(R.string.notification_emty_state_msg),
                                    R.drawable.ic_notification_blank_state, getString(R.string.notification_settings));
                            // Visibility is decided from the local list size, so an empty result
                            // shows the empty state with the settings button.
                            mRecyclerView.setVisibility(notifications.size() > 0 ? View.VISIBLE : View.GONE);
                            errorLayout.setVisibility(notifications.size() > 0 ? View.GONE : View.VISIBLE);
                            setRightMenuVisible(notifications.size() > 0);

                        }
                    }
                });

    }

    /**
     * On a server error or a reply without data nothing happens: the item stays unread and no
     * screen opens. position is captured at tap time and is read again when the reply arrives.
     */
    private void markAsReadAndOpen(final int position, int notificationId, final String keyId, final int keyType) {
        showProgress(true);
        ApiClient.enqueue("markasread",
                JobCardApplication.getApiClient().
                        updateMarkAsRead(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                                new NotificationReadRequest(notificationId)),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        showProgress(false);
                        if (errorResponse != null) {
                            return;
                        }
                        if (baseResponse == null || baseResponse.getData() == null) {
                            return;
                        }
                        Logger.logErrorTrace(baseResponse.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                            // The row is flagged read (status 0) locally only after the reply
                            // parses as a JSON object. It then opens using that row's stored
                            // transfer type, number and tab.
                            notificationAdapter.getData().get(position).setStatus(0);
                            notificationAdapter.notifyDataSetChanged();
                            openNotificationTarget(keyId, keyType, notificationAdapter.getData().get(position).getTransferType(), notificationAdapter.getData().get(position).getStockTransferNumber(), notificationAdapter.getData().get(position).getTab());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // Opens the screen that belongs to the notification's key type.
    private void openNotificationTarget(String keyId, int keyType, String transferType, String stockTransferNumber, int tab) {
        // Expired users are stopped before any screen opens.
        if (AppUtils.handleExpiredUser(NotificationActivity.this)) {
            return;
        }
        // Key types not listed here, such as 4, 7 or 10, open nothing.
        switch (keyType) {
            case 1:
                Intent intent = new Intent(this, JobslipDetailsActivity.class);
                intent.putExtra("extra_master_id", keyId);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(this, AddOrderActivity.class);
                intent.putExtra(DatabaseSchema.extraOrderId, keyId);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, CreatePurchaseOrderActivity.class);
                intent.putExtra(DatabaseSchema.extraOrderId, keyId);
                startActivity(intent);
                break;
            case 5:
            case 6:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case 8:
            case 9:
                startActivity(new Intent(this, JobSlipListActivity.class));
                break;
            case 12:
                startActivity(new Intent(this, DashBoardActivity.class));
                break;
            case 13:
                startActivity(new Intent(this, LockActivity.class));
                break;
            case 14:
                startActivity(new Intent(this, DailyReportActivity.class));
                break;
            case 20:
                intent = new Intent(this, SmartPackingSlipActivity.class);
                intent.putExtra("extra_is_from_dashboard", true);
                startActivity(intent);
                break;
            case 22:
                startActivity(new Intent(this, MSQListActivity.class));
                break;
            case 23:
            case 24:
            case 25:
                intent = new Intent(this, StockTransferActivity.class);
                TransferStockModel model = new TransferStockModel();
                model.setTransfer_type(transferType);
                // keyId must be numeric for stock-transfer types, because Integer.parseInt throws
                // on any other text.
                model.setStock_transfer_master_id(Integer.parseInt(keyId));
                model.setStock_transfer_number(stockTransferNumber);
                // The tab worked out during parsing chooses which tab StockTransferActivity opens
                // on.
                intent.putExtra("extra_type", tab);
                intent.putExtra("extra_data", model);
                startActivity(intent);
                break;
            case 26:
            case 27:
                intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("extra_is_approve", true);
                intent.putExtra("extra_is_from_notification", true);
                // Types 26 and 27 open the order list in approval mode with type 2, without
                // passing the key id.
                intent.putExtra("extra_type", 2);
                startActivity(intent);
                break;
            case 28:
                startActivityWithId(AddOrderActivity.class, keyId);
                break;
            case 29:
                startActivityWithId(CreateDirectPackingSlipActivity.class, keyId);
                break;
            case 30:
                startActivityWithId(CreatePurchaseInwardActivity.class, keyId);
                break;
            case 31:
                startActivityWithId(CreatePurchaseOrderActivity.class, keyId);
                break;
            case 32:
                startActivityWithId(CreateMultiplePackingGoodActivity.class, keyId);
                break;
            case 33:
                startActivityWithId(JobslipDetailsActivity.class, keyId);
                break;
            case 34:
                startActivityWithId(CreatePurchaseReturnActivity.class, keyId);
                break;
            case 35:
                startActivityWithId(CreateSalesReturnActivity.class, keyId);
                break;
        }
    }

    /**
     * Shared helper that puts keyId under "extra_master_id", the same extra that case 1 passes to
     * JobslipDetailsActivity.
     */
    private void startActivityWithId(Class classType, String keyId) {
        Intent intent;
        intent = new Intent(this, classType);
        intent.putExtra("extra_master_id", keyId);
        startActivity(intent);
    }
}
