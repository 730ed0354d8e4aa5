/*
 * Shows a paged, refreshable list of purchase orders for the host PurchaseOrderListActivity and
 * handles the row actions on it: opening an order, multi-selection, reminders, calling a number
 * and recovering deleted orders. onCreateView reads the deleted flag and list type from the
 * arguments. onViewCreated then reads the activity's intent extras and starts the first load
 * through loadPurchaseOrders. That method picks the deleted, supplier-report or normal endpoint,
 * creates the adapter on the first response and afterwards replaces or appends rows. Load-more
 * follows the page data kept in lastResponse, and isLoading stops onLoadMoreRequested and
 * checkEmptyState from starting another load while one is pending. Checked rows are mirrored by
 * order id in checkedPurchases and copied back onto freshly loaded rows after every load.
 */
package com.fentador.purchaseorder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddRecoverPurchaseOrderRequest;
import com.fentador.api.request.RemindMeRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.RemidDialogFragment;
import com.fentador.logging.Logger;
import com.fentador.model.PurchaseModel;
import com.fentador.purcahseinward.PurchaseInwardAdapter2;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Besides refresh and load-more, the fragment passes itself as the listener to the reminder, date,
 * common and permission dialogs shown through AppUtils, so their results come back through the
 * callbacks implemented below.
 */
public class PurchaseOrderListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        StringCallback,
        AddCommonDialogFragment.OnCommonDialogListener,
        RemidDialogFragment.DateOptionListener,
        OnSelectionListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.lnr_error)
    LinearLayout lnrError;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.txt_error_msg)
    TextView txtErrorMsg;
    @BindView(R.id.rel_main)
    RelativeLayout relMain;
    @BindView(R.id.lnr_btn)
    LinearLayout lnrBtm;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.btn_retry)
    Button btnRetry;

    @BindView(R.id.txt_tutorial_title)
    TextView txtTutorialTitle;
    @BindView(R.id.lnr_tutorials)
    RelativeLayout lnrTutorials;

    /**
     * Its size decides whether the error view is shown and whether the activity's filter is
     * enabled after a load; on the first response this same list is handed to the adapter.
     */
    public List<PurchaseModel> purchaseModels;
    private PurchaseInwardAdapter2 purchaseInwardAdapter;
    /**
     * Set to true before every request and back to false in the callback, on both error and
     * success.
     */
    private boolean isLoading;
    /**
     * Holds the newest list response, even when its data is null, because onLoadMoreRequested
     * takes the next page number and datetime from it.
     */
    private BaseResponse lastResponse;
    /**
     * "1,2,3" when TYPE is "0", "4" for any other TYPE, and "" without arguments; the deleted list
     * empties it before each request, and the value is also handed to the adapter when it is
     * created.
     */
    private String statusFilter = "";
    /**
     * Passed through Integer.parseInt whenever the activity's add button is updated, so it must
     * hold a numeric string by then.
     */
    private String listType;
    private boolean canAdd;
    /**
     * Set by openReminderDialog for sendRemindMe to send, and also overwritten with the id of the
     * last order in every parsed page.
     */
    private String lastPurchaseId = "";
    private String orderNumber;
    private String supplierName;
    private boolean isDeleted;
    private int remindType = 3;
    /**
     * Filled by onOptionSelected or onValueChanged and read by onSaved when the reminder is sent.
     */
    private String selectedDate = "";
    private String searchQuery = "";
    private Dialog loadingDialog;
    /**
     * Keeps the number between showing the permission dialog and onRequestPermissionsResult, which
     * dials it once the permission is granted.
     */
    private String callPhoneNumber = "";
    /**
     * Defaults to "0" unless the intent carries an item type id, and is sent with the deleted and
     * normal list requests.
     */
    private String itemTypeId = "0";
    /**
     * Re-read from preferences at the start of every load with a default of 2, so the initial 1
     * only lasts until the first load.
     */
    public int sortType = 1;
    private boolean isShowMode;
    public int selectedPosition;
    /**
     * Comes from the intent extra "extra_is_checked" and switches row taps from opening an order
     * to selecting it.
     */
    private boolean isChecked;
    /**
     * Rebuilt from the adapter rows by syncSelectedItems; checkedPurchases is maintained row by
     * row through toggleCheckedItem.
     */
    public ArrayList<PurchaseModel> selectedPurchases = new ArrayList<>();
    public ArrayList<PurchaseModel> checkedPurchases = new ArrayList<>();
    /**
     * Turned on by a long press and off only by clearSelection; while it is on, row taps toggle
     * checks instead of opening orders.
     */
    protected boolean isSelectionMode = false;
    /**
     * This and the next three fields are only set from the intent when it marks a supplier report,
     * and they become the JSON body of the item-wise request.
     */
    private String organizationId = "";
    private String genTypeId = "";
    private int genType = 0;
    private boolean isSupplierReport = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.freg_jobslip_list, container, false);
        ButterKnife.bind(this, mView);

        // Without arguments, listType stays null and statusFilter stays "".
        if (getArguments() != null) {
            isDeleted = getArguments().getBoolean("extra_is_deleted", false);
            listType = getArguments().getString("TYPE");

            // TYPE "0" gives "1,2,3"; any other value, for example "1", gives "4".
            if (listType != null) {
                if (Objects.requireNonNull(listType).equalsIgnoreCase("0")) {
                    statusFilter = "1,2,3";
                } else {
                    statusFilter = "4";
                }
            }
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initFragmentViews();
    }

    /**
     * Must run after ButterKnife has bound the views, since it reads the bound fields and the root
     * view right away.
     */
    private void initFragmentViews() {
        lnrBtm.setVisibility(View.GONE);
        getView().findViewById(R.id.btn_try).setVisibility(View.GONE); // the other pages' try again: this one retries with btnRetry
        btnAdd.setVisibility(View.GONE);

        btnAdd.setText(getString(R.string.create_purchase_order));
        // Only a supplier report intent fills the organization, gen type id and gen type fields; a
        // missing or empty org id is stored as "".
        if (Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("extra_is_supplier_report", false)) {
            isSupplierReport = true;
            if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("extra_org_id"))) {
                organizationId = getActivity().getIntent().getStringExtra("extra_org_id");
            } else {
                organizationId = "";
            }
            genTypeId = getActivity().getIntent().getStringExtra("extra_id");
            genType = getActivity().getIntent().getIntExtra("extra_type", 0);
        }

        // Keeps the default "0" when the intent has no item type id.
        if (Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_item_type_id") != null) {
            itemTypeId = getActivity().getIntent().getStringExtra("extra_item_type_id");
        }

        isChecked = getActivity().getIntent().getBooleanExtra("extra_is_checked", false);
        isShowMode = getActivity().getIntent().getBooleanExtra("extra_show", false);

        lnrBtm.setVisibility(View.GONE);
        btnAdd.setText(getString(R.string.create_purchase_order));
        canAdd = AppUtils.hasUserRight("purchaseorder", "can_add");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        purchaseModels = new ArrayList<>();
        // The first request goes out before the listeners below are attached, but the adapter
        // itself only exists once that response arrives.
        loadPurchaseOrders(searchQuery, null, null, true);
        if (isShowMode && getActivity().getIntent().getSerializableExtra("extra_data") != null) {
            ArrayList<?> preselectedOrders = (ArrayList<?>) getActivity().getIntent().getSerializableExtra("extra_data");
        }
        // Relabels the activity's button as done; the cast requires the host to be
        // PurchaseOrderListActivity.
        if (isShowMode || isChecked) {
            updateAddButton(true);
            ((PurchaseOrderListActivity) getActivity()).btnAdd.setText(R.string.done);
        }

        txtTutorialTitle.setText(R.string.learn_how_to_create_purchase_order);
        lnrTutorials.setOnClickListener(view -> showLearnVideo());
        // Only under PurchaseOrderListActivity do the list and the error view get 4dp top and
        // 120dp bottom padding.
        if (getActivity() != null && getActivity() instanceof PurchaseOrderListActivity) {
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(getActivity(), 4), 0, (int) StringUtils.dpToPx(getActivity(), 120));
            lnrError.setPadding(0, (int) StringUtils.dpToPx(getActivity(), 4), 0, (int) StringUtils.dpToPx(getActivity(), 120));
        }

        // The library's touch listener sends child taps to handleChildClick; a long press enters
        // selection mode and flips the check flag of that row.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                handleChildClick(adapter, view, position);
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                isSelectionMode = true;
                if (((PurchaseModel) adapter.getData().get(position)).isCheck()) {
                    ((PurchaseModel) adapter.getData().get(position)).setCheck(false);
                } else {
                    ((PurchaseModel) adapter.getData().get(position)).setCheck(true);
                }
                adapter.notifyDataSetChanged();
                // Must follow the flip, because toggleCheckedItem decides whether to add or remove
                // from the row's new check state.
                toggleCheckedItem((PurchaseModel) adapter.getData().get(position));
            }
        });
        // Scroll deltas are forwarded only when the host is PurchaseOrderListActivity.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getActivity() != null && getActivity() instanceof PurchaseOrderListActivity) {
                    ((PurchaseOrderListActivity) Objects.requireNonNull(getActivity())).onScrolled(dx, dy);
                }
            }
        });
        if (!AppUtils.hasUserRight("purchaseorder", "can_add")) {
            btnAdd.setVisibility(View.GONE);
        }

    }

    /**
     * Marks the end of the data and then disables load-more, so the adapter asks for no further
     * pages until a refresh re-enables it.
     */
    void stopLoadMore() {
        if (purchaseInwardAdapter != null) {
            purchaseInwardAdapter.loadMoreEnd();
            purchaseInwardAdapter.setEnableLoadMore(false);
        }
    }

    private void showLearnVideo() {
        if (getActivity() != null && getActivity() instanceof PurchaseOrderListActivity) {
            ((PurchaseOrderListActivity) getActivity()).showLearnVideo();
        }
    }

    /**
     * A loaded but empty adapter with no request pending triggers a reload; a null adapter or one
     * with rows only updates the activity's filter state.
     */
    public void checkEmptyState() {
        if (purchaseInwardAdapter != null && purchaseInwardAdapter.getData().size() == 0
                && !isLoading) {
            onRefresh();
        } else {
            if (getActivity() != null && getActivity() instanceof PurchaseOrderListActivity) {
                ((PurchaseOrderListActivity) getActivity()).setFilterEnabled(purchaseModels.size() > 0);
            }
        }
    }

    /**
     * Matches adapter rows against selectedPurchases by order id, case-sensitively. A matched
     * entry is replaced by the adapter's instance and removed if that row is unchecked. A checked
     * row with no match is appended. For example, with selected [A] and rows A unchecked and B
     * checked, the result is [B].
     */
    protected void syncSelectedItems() {
        if (purchaseInwardAdapter == null) {
            return;
        }

        for (int i = 0; purchaseInwardAdapter.getData().size() > i; i++) {
            PurchaseModel modal = (PurchaseModel) purchaseInwardAdapter.getData().get(i);

            boolean isFound = false;
            for (int sii = 0; sii < selectedPurchases.size(); sii++) {
                if (selectedPurchases.get(sii).getPurchaseOrderMasterId().equals(modal.getPurchaseOrderMasterId())) {
                    isFound = true;
                    selectedPurchases.set(sii, (PurchaseModel) purchaseInwardAdapter.getData().get(i));
                    if (!selectedPurchases.get(sii).isCheck()) {
                        selectedPurchases.remove(sii);
                    }
                    break;
                }
            }
            if (!isFound && modal.isCheck()) {
                selectedPurchases.add((PurchaseModel) purchaseInwardAdapter.getData().get(i));
            }
        }
    }

    /**
     * Joins the ids of checked entries in checkedPurchases with commas. A comma is added after any
     * entry that is not last in the list, so an unchecked last entry leaves a trailing comma. For
     * example, [A checked, B unchecked] gives "A,", which the check below trims to "A".
     */
    protected String buildSelectedIds() {
        StringBuilder stringBuilder = new StringBuilder();
        if (checkedPurchases != null && checkedPurchases.size() > 0) {
            for (int i = 0; i < checkedPurchases.size(); i++) {
                PurchaseModel modal = checkedPurchases.get(i);
                if (modal.isCheck()) {
                    stringBuilder.append(modal.getPurchaseOrderMasterId());
                    if (i < (checkedPurchases.size() - 1)) {
                        stringBuilder.append(",");
                    }
                }
            }
        }
        String selectedIds = stringBuilder.toString();
        if (!StringUtils.isEmpty(selectedIds) && selectedIds.endsWith(",")) {
            selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
        }

        return selectedIds;
    }

    /**
     * The first branch runs only when canAdd is true, so the activity receives canAdd's value in
     * both branches.
     */
    public void updateAddButtonState() {
        if (canAdd && lnrError.getVisibility() != View.VISIBLE) {
            ((PurchaseOrderListActivity) getActivity()).updateAddButton(Integer.parseInt(listType), true);
        } else {
            ((PurchaseOrderListActivity) getActivity()).updateAddButton(Integer.parseInt(listType), canAdd);
        }
    }

    /**
     * Any selection reported here asks for CALL_PHONE with request code 33, the code
     * onRequestPermissionsResult matches; the position is not used.
     */
    @Override
    public void onItemSelected(int position) {
        requestCallPermission();
    }

    public void requestCallPermission() {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
    }

    /**
     * Stores the picked date in display form, then opens the common dialog, whose save comes back
     * through onSaved.
     */
    @Override
    public void onValueChanged(String date) {
        selectedDate = AppUtils.formatDateTimeDisplay(date, true);
        AppUtils.showAddCommonDialog((AppCompatActivity) getActivity(), 0, "", "", "", 0.0, "", "", 1, this);
    }

    /**
     * The "try again" label matters, because onRetryClick reloads on that text and otherwise opens
     * the create screen.
     */
    public void showNoConnectivityState() {
        btnRetry.setVisibility(View.VISIBLE);
        btnRetry.setText(getString(R.string.try_again));

        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    /**
     * Rows from a new response are fresh Gson objects. Swapping in the matching instances from
     * checkedPurchases, matched by id case-insensitively, keeps their checks visible after a
     * reload.
     */
    public void refreshCheckedState() {
        if (purchaseInwardAdapter == null) {
            return;
        }

        for (int i = 0; purchaseInwardAdapter.getData().size() > i; i++) {
            PurchaseModel modal = (PurchaseModel) purchaseInwardAdapter.getData().get(i);

            for (int sii = 0; sii < checkedPurchases.size(); sii++) {
                if (checkedPurchases.get(sii).getPurchaseOrderMasterId().equalsIgnoreCase(modal.getPurchaseOrderMasterId())) {
                    purchaseInwardAdapter.getData().set(i, checkedPurchases.get(sii));
                    break;
                }
            }
        }

        purchaseInwardAdapter.notifyDataSetChanged();
    }

    public void showLoadingState() {
        lnrBtm.setVisibility(View.GONE);
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Assigns a new empty list rather than clearing the old one, so any other reference to the
     * previous list keeps its contents; with no adapter, only the list is reset.
     */
    protected void clearSelection() {
        if (purchaseInwardAdapter != null && purchaseInwardAdapter.getData() != null) {
            for (int i = 0; i < purchaseInwardAdapter.getData().size(); i++) {
                ((com.fentador.model.PurchaseModel) purchaseInwardAdapter.getData().get(i)).setCheck(false);
            }
            isSelectionMode = false;
            purchaseInwardAdapter.notifyDataSetChanged();
        }
        checkedPurchases = new ArrayList<>();
    }

    public void onErrorClick(View view) {
    }

    /**
     * Hides the list and reloads from the first page with the current search.
     */
    public void reloadList() {
        mRecyclerView.setVisibility(View.GONE);
        loadPurchaseOrders(searchQuery, null, null, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending list request by the same tag loadPurchaseOrders uses, so its
        // callback does not run against released views.
        ApiClient.cancel("get_inward_list");
    }

    @Override
    public void onLoadMoreRequested() {
        // A new page is requested only when no load is pending and the last response reports a
        // next page; any other case, including a load still in progress, ends load-more.
        if (!isLoading) {
            if (lastResponse != null && lastResponse.hasPage() &&
                    lastResponse.getPage().hasNextPage()) {
                loadPurchaseOrders(searchQuery, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
                return;
            }
        }
        stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a full load is already running, so the swipe only drops its
        // spinner.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        loadPurchaseOrders(searchQuery, null, null, true);
    }

    /**
     * Showing stores the dialog, and hiding dismisses that stored one; any exception from either
     * is only printed.
     */
    public void showLoadingDialog(boolean show) {
        try {
            if (show) {
                loadingDialog = StringUtils.showProgressDialog(getActivity(), false);
            } else {
                StringUtils.dismissDialog(loadingDialog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Has no effect on the deleted list; without the add right it always passes false, whatever
     * show is.
     */
    public void updateAddButton(boolean show) {
        if (!isDeleted) {
            if (!canAdd) {
                ((PurchaseOrderListActivity) getActivity()).updateAddButton(Integer.parseInt(listType), canAdd);
                return;
            }
            ((PurchaseOrderListActivity) getActivity()).updateAddButton(Integer.parseInt(listType), show);
        }
    }

    @OnClick(R.id.btn_retry)
    public void onRetryClick(View view) {
        // One button serves two roles, chosen by its current label: "try again" reloads the first
        // page; any other label opens the create screen unless the user has expired.
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadPurchaseOrders(searchQuery, null, null, true);
        } else if (!AppUtils.checkExpiredUser(getActivity())) {
            Intent i = new Intent(getActivity(), CreatePurchaseOrderActivity.class);
            // The create screen is started from the activity with request code 21, so its result
            // goes to the activity; this fragment's onActivityResult only reacts to 26.
            Objects.requireNonNull(getActivity()).startActivityForResult(i, 21);
        }
    }

    private void recoverPurchaseOrder(PurchaseModel item, int position) {
        if (getActivity() == null) {
            return;
        }

        // When offline, only a snackbar is shown and nothing is sent.
        if (!StringUtils.isConnected(getActivity())) {
            AppUtils.showSnackbar(getActivity(), relMain, getString(R.string.error_internet),
                    getString(R.string.retry), 1, null, false);

            return;
        }

        progress.setVisibility(View.VISIBLE);
        // Presets the empty-state text so that, if this recovery removes the last row, the error
        // view at the end shows the "no deleted" message.
        showEmptyState(getString(R.string.no_deleted_purchase_order_found), "", R.drawable.ic_purchase_order_blank_state, "");

        AddRecoverPurchaseOrderRequest request = new AddRecoverPurchaseOrderRequest(
                item.getPurchaseOrderMasterId(), item.getPurchaseOrderNumber()
        );

        ApiClient.enqueue("get_order_list",
                JobCardApplication.getApiClient().getDeletedPurchaseOrderRecover(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        if (getActivity() == null) {
                            return;
                        }

                        progress.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (error != null) {
                            AppUtils.showSnackbar(getActivity(), relMain, error.getMessage(),
                                    "", 1, null, false);
                            return;
                        }

                        lnrError.setVisibility(View.GONE);
                        if (response != null && response.getData() != null) {
                            Logger.logErrorTrace(response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                // Removes the row at the position captured when the dialog opened,
                                // then shows the server's "message" field.
                                purchaseInwardAdapter.getData().remove(position);
                                AppUtils.showSnackbar(getActivity(), relMain, " "
                                        + jsonObject.optString("message"), "", 2, null, false);
                                purchaseInwardAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showSnackbar(getActivity(), relMain,
                                    getString(R.string.something_went_wrong), "", 1, null, false);
                        }

                        // The error view is shown only when no rows remain.
                        lnrError.setVisibility(purchaseInwardAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    private void showRecoverDialog(PurchaseModel item, int position) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // Checks the position again on confirm, since the list can shrink while the
                    // dialog is open.
                    if (position < purchaseInwardAdapter.getData().size()) {
                        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                        recoverPurchaseOrder(item, position);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        };
        AppUtils.showAlertDialog(getActivity(), getString(R.string.recover), String.format(getString(R.string.recover_order_alert),
                item.getPurchaseOrderNumber()),
                getString(R.string.yes),
                getString(R.string.no),
                listener,
                true, true);
    }

    @Override
    public void onValueSelected(String date) {
        // After a date is picked, a date-time picker follows, with this fragment as its listener.
        AppUtils.showDateTimePicker(getActivity(), date, null, false, this);
    }

    /**
     * Sends the id, number and supplier stored by openReminderDialog, along with the date in
     * selectedDate and remindType; the loading dialog is closed first in the callback whatever the
     * outcome.
     */
    private void sendRemindMe(String date, String notes) {
        showLoadingDialog(true);

        RemindMeRequest request = new RemindMeRequest(date, remindType,
                lastPurchaseId, orderNumber, supplierName, notes);

        ApiClient.enqueue("remindMe",
                JobCardApplication.getApiClient().remindMe(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        showLoadingDialog(false);
                        if (error != null) {
                            AppUtils.showSnackbar(getActivity(), relMain, error.getMessage(),
                                    "", 1, null, false);
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            Logger.logErrorTrace(response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                AppUtils.showSnackbar(getActivity(), relMain, " " + jsonObject.optString("message"),
                                        "", 2, null, false);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showSnackbar(getActivity(), relMain,
                                    getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 26 is the request code handleChildClick uses to open an order; a RESULT_OK return
        // reloads the list from the first page.
        if (resultCode == Activity.RESULT_OK && requestCode == 26) {
            mRecyclerView.setVisibility(View.GONE);
            loadPurchaseOrders(searchQuery, null, null, true);
        }
    }

    /**
     * Null nextPage and lastDateTime request the first page. With isRefresh true, the response
     * replaces the rows and the progress bar is shown; with false, rows are appended. Being
     * offline only stops a refresh; a load-more request still goes out.
     */
    public void loadPurchaseOrders(String search, Long nextPage, Long lastDateTime, boolean isRefresh) {
        if (getActivity() == null) {
            return;
        }

        searchQuery = search;
        sortType = PrefsStore.getInt2("key_sort_purchase_order_list", 2);
        mSwipeRefreshLayout.setRefreshing(false);

        if (!StringUtils.isConnected(getActivity()) && isRefresh) {
            showNoConnectivityState();
            return;
        }
        // Presets the empty-state text and button before the request, matching the user's rights
        // and whether the list holds deleted orders; the error view itself is hidden a few lines
        // below.
        if (!AppUtils.hasUserRight("purchaseorder", "can_add")) {
            btnAdd.setVisibility(View.GONE);
            showEmptyState(getString(R.string.no_purchase_order_found), "", R.drawable.ic_purchase_order_blank_state,
                    getString(R.string.try_again));
        } else {
            if (isDeleted) {
                showEmptyState(getString(R.string.no_deleted_purchase_order_found), "",
                        R.drawable.ic_purchase_order_blank_state, "");
            } else {
                showEmptyState(getString(R.string.lets_create_your_first),
                        getString(R.string.purchase_order_now),
                        R.drawable.ic_purchase_order_blank_state, "");

                txtError.setText(TextUtils.concat(
                        AppUtils.buildColoredSpan(getActivity(), getResources().getString(R.string.lets_create_your_first),
                                R.color.detail_text_color,
                                DialogImageUtils.createHindVadodaraSpan(getActivity(), Typeface.BOLD)
                        )
                ));
                txtErrorMsg.setText(TextUtils.concat(
                        AppUtils.buildColoredSpan(getActivity(), getResources().getString(R.string.purchase_order_now),
                                R.color.detail_text_color,
                                DialogImageUtils.createHindVadodaraSpan(getActivity(), Typeface.BOLD_ITALIC)
                        )
                ));
            }
        }

        // Disables load-more during a refresh so that no page request overlaps the reload.
        if (purchaseInwardAdapter != null && isRefresh) {
            purchaseInwardAdapter.setEnableLoadMore(false);
        }

        isLoading = true;

        if (isRefresh) {
            progress.setVisibility(View.VISIBLE);
        }

        lnrError.setVisibility(View.GONE);

        Call<JsonObject> call = null;
        // The search is sent only when its trimmed length is above 2 for the deleted and
        // supplier-report lists, but above 1 for the normal list; "ab" is sent as "ab" to the
        // normal list and as "" to the other two.
        if (isDeleted) {
            // The deleted list clears the field itself, so statusFilter stays "" for later
            // requests as well.
            statusFilter = "";
            call = JobCardApplication.getApiClient().getDeletedPurchaseOrderList(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    (search.trim().length() > 2) ? search : "",
                    statusFilter, nextPage, lastDateTime,
                    itemTypeId,
                    sortType, 0L, 0L);

        } else if (isSupplierReport) {
            // The supplier-report list sends its filters as a JSON body, with the page and
            // datetime as separate arguments.
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("search_string", search.trim().length() > 2 ? search : "");
            requestParams.addProperty("filter_type", sortType);
            requestParams.addProperty("organization_ids", organizationId);
            requestParams.addProperty("gen_type", genType);
            requestParams.addProperty("gen_type_id", genTypeId);
            requestParams.addProperty("status", statusFilter);

            call = JobCardApplication.getApiClient().getPurchaseOrderListItemWise(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    nextPage, lastDateTime, requestParams);
        } else {
            call = JobCardApplication.getApiClient().getPurchaseOrderList(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    (search.trim().length() > 1) ? search : "",
                    statusFilter, nextPage, lastDateTime,
                    itemTypeId,
                    sortType, 0L, 0L);
        }

        ApiClient.enqueue("get_inward_list", call, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // Ignores the response once the fragment has no activity.
                if (getActivity() == null) {
                    return;
                }

                mRecyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);

                // An error keeps any rows already shown and only stops load-more; with no rows,
                // the error message is shown with a "try again" button.
                if (error != null) {
                    isLoading = false;
                    if (purchaseInwardAdapter != null) purchaseInwardAdapter.setEnableLoadMore(false);

                    if (purchaseModels.size() > 0)
                        return;

                    txtError.setText(error.getMessage());
                    btnRetry.setText(getString(R.string.try_again));
                    btnRetry.setVisibility(View.VISIBLE); // hidden by the empty state set before the call
                    lnrError.setVisibility(purchaseModels.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");

                    return;
                }

                lastResponse = response;
                List<PurchaseModel> tmpList = new ArrayList<>();

                if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                        // The data is read as a JSON array, and each element becomes a
                        // PurchaseModel through Gson; a parse failure is printed, and the state
                        // handling below still runs.
                        JSONArray jsonArray = new JSONArray(response.getData().toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            PurchaseModel model = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), PurchaseModel.class);
                            lastPurchaseId = String.valueOf(model.getPurchaseOrderMasterId());
                            tmpList.add(model);
                        }

                        // The first successful response creates the adapter over purchaseModels,
                        // configures it and attaches load-more; later responses reuse it.
                        if (purchaseInwardAdapter == null) {
                            purchaseModels.addAll(tmpList);
                            purchaseInwardAdapter = new PurchaseInwardAdapter2(getActivity(), purchaseModels, statusFilter);
                            purchaseInwardAdapter.setSelectionEnabled(true);
                            purchaseInwardAdapter.setRecoverMode(isDeleted);
                            purchaseInwardAdapter.setOrderMode(true);
                            mRecyclerView.setAdapter(purchaseInwardAdapter);
                            purchaseInwardAdapter.setOnLoadMoreListener(PurchaseOrderListFragment.this, mRecyclerView);
                            purchaseInwardAdapter.setEnableLoadMore(true);
                            // A response without page data ends load-more straight away.
                            if (lastResponse != null && !lastResponse.hasPage()) {
                                stopLoadMore();
                            } else {
                                purchaseInwardAdapter.loadMoreComplete();
                            }
                            // Recover taps are also handled through the adapter's own child-click
                            // listener, besides the touch listener set up in initFragmentViews.
                            purchaseInwardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (position > adapter.getData().size()) {
                                        return;
                                    }

                                    switch (view.getId()) {
                                        case R.id.txt_recover:
                                            showRecoverDialog(Objects.requireNonNull((PurchaseModel)
                                                    adapter.getItem(position)), position);
                                            break;
                                    }
                                }
                            });
                        } else {
                            // A refresh swaps in the new rows in both purchaseModels and the
                            // adapter; a load-more appends them to the adapter.
                            if (isRefresh) {
                                purchaseInwardAdapter.getData().clear();
                                purchaseModels.clear();
                                purchaseModels.addAll(tmpList);
                                purchaseInwardAdapter.setNewData(tmpList);
                            } else {
                                purchaseInwardAdapter.addData(tmpList);
                            }

                            if (lastResponse != null && lastResponse.hasPage()) {
                                // A next page of 0 means there are no more pages.
                                if (lastResponse.getPage().getNextPage() == 0) {
                                    stopLoadMore();
                                } else {
                                    purchaseInwardAdapter.loadMoreComplete();
                                }
                            } else {
                                purchaseInwardAdapter.loadMoreComplete();
                            }
                        }

                        if (isShowMode) {
                            onDataLoaded();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                isLoading = false;
                // Resets the empty state for the case with no rows. The button now reads "create
                // purchase order", so onRetryClick opens the create screen unless a later call
                // relabels it. With a search active, a no-results text is shown instead, and the
                // deleted list hides the button.
                btnRetry.setText(getString(R.string.create_purchase_order));
                if (!StringUtils.isEmpty(searchQuery)) {
                    txtError.setText(getString(R.string.no_purchase_order_found));
                    txtErrorMsg.setText(getString(R.string.no_serach_order_mesg));
                    if (isDeleted) {
                        btnRetry.setVisibility(View.GONE);
                    }
                } else if (!canAdd) {
                    showEmptyState(getString(R.string.no_purchase_order_found), "",
                            R.drawable.ic_purchase_order_blank_state, getString(R.string.try_again));
                } else {
                    if (isDeleted) {
                        showEmptyState(getString(R.string.no_deleted_purchase_order_found), "",
                                R.drawable.ic_purchase_order_blank_state, "");
                    } else {
                        showEmptyState(getString(R.string.lets_create_your_first),
                                getString(R.string.purchase_order_now),
                                R.drawable.ic_purchase_order_blank_state, "");

                        txtError.setText(TextUtils.concat(
                                AppUtils.buildColoredSpan(getActivity(), getResources().getString(R.string.lets_create_your_first),
                                        R.color.detail_text_color,
                                        DialogImageUtils.createHindVadodaraSpan(getActivity(), Typeface.BOLD)
                                )
                        ));
                        txtErrorMsg.setText(TextUtils.concat(
                                AppUtils.buildColoredSpan(getActivity(), getResources().getString(R.string.purchase_order_now),
                                        R.color.detail_text_color,
                                        DialogImageUtils.createHindVadodaraSpan(getActivity(), Typeface.BOLD_ITALIC)
                                )
                        ));
                    }
                }
                // The error view only appears when purchaseModels is empty.
                lnrError.setVisibility(purchaseModels.size() > 0 ? View.GONE : View.VISIBLE);

                // The tutorial banner is hidden once the preference is set or when more than two
                // orders are loaded; otherwise it is shown, but only under
                // PurchaseOrderListActivity.
                if (PrefsStore.getBoolean2("key_added_more_than_3_purchase_order", false)) {
                    lnrTutorials.setVisibility(View.GONE);
                } else if (!purchaseModels.isEmpty() && purchaseModels.size() > 2 && !PrefsStore.getBoolean2("key_added_more_than_3_purchase_order", false)
                ) {
                    lnrTutorials.setVisibility(View.GONE);
                } else if (getActivity() != null && getActivity() instanceof PurchaseOrderListActivity) {
                    lnrTutorials.setVisibility(View.VISIBLE);
                }

                // Records a hidden banner under PurchaseOrderListActivity, which here only happens
                // after a load with more than two orders. For example, after a load of 3 rows the
                // flag is saved, and the banner stays hidden even when a later load returns none.
                if (!PrefsStore.getBoolean2("key_added_more_than_3_purchase_order", false) &&
                        lnrTutorials.getVisibility() == View.GONE &&
                        getActivity() != null && getActivity() instanceof PurchaseOrderListActivity) {
                    PrefsStore.setBoolean("key_added_more_than_3_purchase_order",
                            lnrTutorials.getVisibility() == View.GONE);
                }
                if (getActivity() != null && getActivity() instanceof PurchaseOrderListActivity) {
                    ((PurchaseOrderListActivity) getActivity()).setFilterEnabled(purchaseModels.size() > 0);
                }

                // Re-applies the checks from checkedPurchases to the rows just loaded.
                refreshCheckedState();
            }
        });
    }

    /**
     * The drawable is placed above the error text; an empty button text hides the button, and any
     * other text shows it with that label.
     */
    public void showEmptyState(String error, String errorMsg, int drawable, String buttonText) {
        txtError.setText(error);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        txtErrorMsg.setText(errorMsg);
        btnRetry.setText(buttonText);

        if (StringUtils.isEmpty(buttonText)) {
            btnRetry.setVisibility(View.GONE);
        } else {
            btnRetry.setVisibility(View.VISIBLE);
            btnRetry.setText(buttonText);
        }
    }

    @Override
    public void onOptionSelected(int alertTimeInHours, int currentOPtion) {
        // A value of 4 opens a date picker starting at today; any other value gets the date from
        // AppUtils.getScheduledDate, passing this fragment as the listener.
        if (alertTimeInHours != 4) {
            selectedDate = AppUtils.getScheduledDate(alertTimeInHours, currentOPtion, (AppCompatActivity) getActivity(), this);
        } else {
            Date currentDate = new Date();
            AppUtils.showDatePicker(getActivity(), null, "dd-MMM-yyyy", this, currentDate);
        }
    }

    public void showRemindDialog(PurchaseModel modal, int position) {
        // Takes the id, number and supplier name that the reminder request needs from the row.
        openReminderDialog(String.valueOf(modal.getPurchaseOrderMasterId()), modal.getPurchaseOrderNumber(), modal.getSupplierName());
    }

    /**
     * Despite its name, pos receives the order id. The three values are kept in fields because
     * they are only sent later from sendRemindMe, once onSaved fires.
     */
    public void openReminderDialog(String pos, String orderNumber, String supplierName) {
        lastPurchaseId = pos;
        this.orderNumber = orderNumber;
        this.supplierName = supplierName;
        AppUtils.showReminderDialog((AppCompatActivity) getActivity(), this);
    }

    public void checkCallPermission(String contactNo, int position) {
        // The permission dialog is shown only when dialing returns false on API 23 or higher;
        // below that, a false result does nothing.
        if (!AppUtils.callPhoneWithCountryCode(getActivity(), contactNo) && Build.VERSION.SDK_INT >= 23) {
            callPhoneNumber = contactNo;
            AppUtils.showPermissionDialog(getActivity(), getString(R.string.call_permission_title),
                    getString(R.string.call_permission_desc), 0, this);
        }
    }

    @Override
    public void onSaved(String pos, String selectedRemindOption, Object selectedValue) {
        // The text passed here as pos is sent as the reminder's notes, together with the date
        // chosen earlier.
        sendRemindMe(selectedDate, pos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 33 is the code requestCallPermission uses. A single granted result dials the stored
        // number; any other result, including an empty array, shows a snackbar.
        if (requestCode == 33) {

            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!StringUtils.isEmpty(callPhoneNumber)) {
                    AppUtils.callPhoneWithCountryCode(getActivity(), callPhoneNumber);
                }
            } else {
                AppUtils.showSnackbar(getActivity(), relMain, getString(R.string.call_permission),
                        "", 1, null, false);
            }
            return;
        }
    }

    private void handleChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only positions beyond the size are rejected here, so the order-details case checks the
        // bound again before using the position.
        if (position > adapter.getData().size()) {
            return;
        }

        switch (view.getId()) {
            // Call taps pass the row's mobile number on for dialing, or for asking permission
            // first.
            case R.id.lnr_call:
            case R.id.txt_call:
            case R.id.btn_call:
                checkCallPermission(Objects.requireNonNull((PurchaseModel) adapter.getItem(position)).getMobile(), position);
                break;
            case R.id.txt_recover:
                showRecoverDialog(Objects.requireNonNull((PurchaseModel)
                        adapter.getItem(position)), position);
                break;
            case R.id.lnr_order_details:
                if (position < adapter.getData().size()) {
                    // Rows in the deleted list do not open or select.
                    if (isDeleted) {
                        break;
                    }

                    // With isChecked only, a tap in show mode flips the row's check and turns off
                    // adapter selection; otherwise it keeps selection on. Both record the tapped
                    // position and show the activity's button. With selection mode only, the tap
                    // flips the check and mirrors it in checkedPurchases. With both set, the tap
                    // does nothing.
                    if (isChecked || isSelectionMode) {
                        if (isChecked && !isSelectionMode) {
                            if (isShowMode) {
                                purchaseInwardAdapter.setSelectionEnabled(isShowMode ? false : true);
                                if (((PurchaseModel) purchaseInwardAdapter.getData().get(position)).isCheck()) {
                                    ((PurchaseModel) purchaseInwardAdapter.getData().get(position)).setCheck(false);
                                } else {
                                    ((PurchaseModel) purchaseInwardAdapter.getData().get(position)).setCheck(true);
                                }
                            } else if (isChecked) {
                                purchaseInwardAdapter.setSelectionEnabled(isChecked ? true : false);
                            }

                            selectedPosition = position;
                            purchaseInwardAdapter.setSelectedPosition(selectedPosition);
                            btnAdd.setVisibility(View.GONE);
                            ((PurchaseOrderListActivity) Objects.requireNonNull(getActivity())).updateAddButton(Integer.parseInt(listType), true);
                        } else if (isSelectionMode && !isChecked) {
                            if (((PurchaseModel) adapter.getData().get(position)).isCheck()) {
                                ((PurchaseModel) adapter.getData().get(position)).setCheck(false);
                            } else {
                                ((PurchaseModel) adapter.getData().get(position)).setCheck(true);
                            }
                            adapter.notifyDataSetChanged();
                            toggleCheckedItem((PurchaseModel) adapter.getData().get(position));
                        }


                        return;
                    }
                    // Without any selection mode, the order opens with request code 26 from this
                    // fragment, so onActivityResult here receives the result and reloads.
                    Intent i = new Intent(getActivity(), CreatePurchaseOrderActivity.class);
                    i.putExtra("extra_data", (PurchaseModel) adapter.getData().get(position));
                    startActivityForResult(i, 26);
                }
                break;
            case R.id.lnr_remind:
            case R.id.txt_remind:
                showRemindDialog((PurchaseModel) adapter.getItem(position), position);
                break;
        }
    }

    /**
     * The row's flag has already been flipped: an unchecked row removes its first id match,
     * compared case-insensitively, and a checked row is appended. Without an adapter, nothing
     * changes.
     */
    private void toggleCheckedItem(PurchaseModel modal) {
        if (purchaseInwardAdapter == null) {
            return;
        }

        if (!modal.isCheck()) {
            for (int i = 0; checkedPurchases.size() > i; i++) {
                if (modal.getPurchaseOrderMasterId().equalsIgnoreCase(checkedPurchases.get(i).getPurchaseOrderMasterId())) {
                    checkedPurchases.remove(i);
                    break;
                }
            }
        } else {
            checkedPurchases.add(modal);
        }
    }

    private void onDataLoaded() {

    }
}
