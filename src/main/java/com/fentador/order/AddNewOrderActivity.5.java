package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.CustomerModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import e.c.d.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener,
        c_2.i_2, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener {

    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    EditText edtDate;
    EditText edtExpectedDate;
    EditText edtOrderNo;
    EditText edtManualOrderNo;
    EditText edtCustomerName;
    EditText edtAgentName;
    EditText edtComment;
    EditText edtDiscount;
    EnhancedSwitch switchBela;
    EditText edtBaleNumber;
    TextInputLayout inputBaleNumber;
    AutoCompleteTextView atcTransportName;
    RelativeLayout lnrMain;
    private Dialog pd;
    private String otherOrgId = "";
    private int currentPage2 = 0;
    private int loadedCount = 0;
    private int maxRetries = 5;
    private Timer timer = new Timer();
    private long now = 0L;
    private OrderModel orderModel;
    private boolean isSaving, isBalePending;
    private boolean baleFetched;
    private CustomerModel customerModel;
    private double totalAmount = 0, discount = 0;
    private boolean isLoadingMore;
    private int itemCount = 0;
    private String customerId = "";
    private OrderDesignAdapter designAdapter;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private List<OrderDesignModel> designList2 = new ArrayList<>();
    private int selectedDesignIndex = -1;
    private String manualOrderNo = "";
    private String baleNumberId = "0";
    private String baleNumber = "";
    private String customerId2 = "";
    private String agentId = "";
    private String orderId = "0";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isDeleteAllowed = true;
    private i_2 designAdapter2, colorAdapter, materialAdapter;
    private boolean hasMoreData = false;

    private int designTotal = 0;
    private String lastQuery = "";

    private void fetchBaleNumber() {
        // When offline, the method returns before the progress dialog or the request starts.
        if (!StringUtils.isInternetAvailable(AddNewOrderActivity.this)) {
            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        pd = null;
        showProgress(true);
        ApiClient.sendRequest("bale_number",
                JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")),
                new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse success) {
                // This is set on every response, including errors, but not when the device is
                // offline.
                baleFetched = true;
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);

                } else {
                    if (success != null && success.getData() != null) {
                        Logger.logError("response", " = " + success);
                        try {
                            JSONObject json = new JSONObject(success.getData().toString());
                            // The switch is read when the response arrives, not when the request
                            // is sent. If it was turned off in between, the fetched number is
                            // dropped and the field error is cleared.
                            if (switchBela.isChecked()) {
                                baleNumber = json.optString("bale_number");
                                edtBaleNumber.setText(baleNumber);
                                // The displayed text comes from "bale_number", while the id kept
                                // for the request comes from "number".
                                baleNumberId = json.optString("number");
                                AppUtils.showInputError(inputBaleNumber, null);
                            } else {
                                AppUtils.clearInputError(inputBaleNumber, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            }
        });
    }

    private void loadNextItemsPage() {
        isLoadingMore = true;
        // The page size comes from maxRetries, and the end is capped at the list size. For
        // example, with loadedCount 10, maxRetries 5 and 12 designs, end is 12, so at most two
        // items are added.
        int end = Math.min(loadedCount + maxRetries, designList.size());
        // When the page start is already past the end, continue from what is shown
        for (int i = loadedCount >= end ? designList2.size() : loadedCount; i < end; i++) {
            designList2.add(designList.get(i));
            designAdapter.notifyItemAdded(i);
        }
        // If the visible list is shorter than the start offset, the adapter is rebuilt instead of
        // being told the data changed.
        if (loadedCount > designList2.size()) {
            resetDesignAdapter();
        } else {
            designAdapter.notifyDataChanged();
        }
        isLoadingMore = false;
        // Progress is hidden and more data is allowed only after maxRetries seconds, which is 5000
        // ms with the default of 5. isLoadingMore is cleared before this delay runs.
        new Handler().postDelayed(() -> {
            showProgress(false);
            hasMoreData = true;
        }, maxRetries * 1000);
    }


    private void finishWithDelay() {
        // The result is set and the screen closed 300 ms later, not immediately.
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 300);
    }

    @Override
    public void onInfoClick() {
        super.onInfoClick();
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        currentPage2 = 0;
        // When this preference is 1, an options dialog is shown instead of printing directly.
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
            AppUtils.showPdfOptionsDialog(this, this);
            return;
        }
        AppUtils.logEvent(this, "print_pdf_order", "Create sales order", "order print");
        // Printing sets designTotal to 5 before building the slip, while sharing sets it to 1.
        designTotal = 5;
        // The second argument is true unless key_pdf_print_options is 1.
        printOrderSlip2(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 0, 0);

    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // The pending search task is stopped. A reload with an empty query happens only if a query
        // was active, so closing an unused search does not reload.
        if (timer != null)
            timer.cancel();
        if (!StringUtils.isEmpty(lastQuery)) {
            scheduleSearch("");
        }
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        designTotal = 1;
        printOrderSlip2(true, true, 0, 0);
    }

    public void showCopyOrderDialog() {
        // The negative button only dismisses the dialog. Any other button has no case and does
        // nothing here.
        DialogInterface.OnClickListener alertListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openEditScreen();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes), getString(R.string.no), alertListener, true, true);
    }

    public void uploadImages() {
        if (designAdapter != null) {
            // The image list is rebuilt from the adapter's current items on each call. A null
            // adapter makes this a no-op.
            designAdapter.setImageList(JobSlipPreviewKt.toImageModels(designAdapter.getItems()));
            Logger.logErrorTrace(" image size > " + designAdapter.getImageList().size());
        }
    }

    public CreateSalesOrderRequest buildSalesOrderRequest() {
        // Objects.requireNonNull throws if any field text is null. The status is "4" while a bale
        // is pending and "1" otherwise. A blank discount is sent as "0".
        CreateSalesOrderRequest createSalesOrderRequest = new CreateSalesOrderRequest(orderModel == null ? orderId : String.valueOf(orderModel.getOrderId()), customerId, Objects.requireNonNull(edtCustomerName.getText()).toString(), Objects.requireNonNull(edtOrderNo.getText()).toString(), Objects.requireNonNull(edtManualOrderNo.getText()).toString(), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false), isBalePending ? "4" : "1", agentId, Objects.requireNonNull(edtAgentName.getText()).toString(), Objects.requireNonNull(edtComment.getText()).toString(), atcTransportName.getText().toString(), otherOrgId, designAdapter2, colorAdapter, materialAdapter, !StringUtils.isEmpty(edtDiscount.getText().toString().trim()) ? edtDiscount.getText().toString().trim() : "0");
        return createSalesOrderRequest;
    }
}
