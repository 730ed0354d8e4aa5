package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRatioChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.packingslip.CreatePackingSlipActivity;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.report.customer.CustomerDetailReportActivity;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.StickyNestedScrollView;

import e.c.d.f_2;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sales order screen for add, edit and copy. Activity results: 12 customer, 13 new packing slip,
 * 14 packing slip list, 38 order list, 39 settle. Permission results: 25 storage, 33 call.
 */
public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnSelectionListener, OnPositionChangeListener, c_2.i_2, ItemCallback, OnItemDeleteListener, OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener, OnRatioChangeListener, AddTakaDialogFragment.OnTakaAddedListener {

    ArrayList<OrderModel> orderList = new ArrayList<>();
    private boolean isLoading = false;
    private boolean isDesignNoteTarget = false;
    private double totalAmount = 0.0;
    private boolean hasSizes;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private PackingSlipMultiAdapter designAdapter3;
    private String customerPhone;
    private String otherOrgId = "";
    private int currentPage2 = 0;
    private int maxRetries = 5;
    private Timer timer = new Timer();
    /**
     * isCopyMode tells the shared date callback which field the picker is for: true for the
     * expected date, false for the order date.
     */
    private boolean isSaving, isCopyMode;
    private String customerId = "";
    private String orderNumber = "";
    private List<OrderDesignModel> designList2 = new ArrayList<>();

    private boolean isCopyOrder = false;
    private boolean isFromDashboard = false;
    private int selectedDesignPosition = -1;
    @BindView(R.id.edt_order) EditText edtOrder;
    @BindView(R.id.edtCustomerName) EditText edtCustomerName;
    @BindView(R.id.edt_date) EditText edtDate;
    @BindView(R.id.edtExpectedDate) EditText edtExpectedDate;


    @Override
    public void onBackPressed() {
        // Timer.cancel() is final; this Timer cannot schedule tasks afterwards.
        if (timer != null) timer.cancel();

        // An open search bar is closed first, and the screen stays. The search is re-run with an
        // empty query only when text was entered, so untouched results are not reloaded.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            toolLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            StringUtils.hideKeyboard(this);
            if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
                scheduleSearch("");
                searchEdit.setText("");
            }
        } else {
            // With unsaved changes, back opens the confirmation dialog instead of finishing.
            // Otherwise RESULT_OK is returned except in challan mode.
            if (baleFetched) {
                showUnsavedChangesDialog(isLrMode || isFromDashboard, getString(R.string.sales_ord));
            } else {
                if (!isChallanMode) setResult(RESULT_OK);
                finish();
            }


        }
    }

    /**
     * isCustomerSelected is true while the LR field takes text input. The button label names the
     * keyboard the next tap switches to.
     */
    public void onChangeLrInputClick() {
        if (isCustomerSelected) {
            isCustomerSelected = false;
            edtLrNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnInputTypeLr.setText(getString(R.string.keyboardABC));
        } else {
            isCustomerSelected = true;
            edtLrNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            btnInputTypeLr.setText(getString(R.string.keyboard123));
        }
    }


    private boolean isFromOrderBook;
    private OrderModel orderModel;

    private String customerId2 = "";
    /**
     * "0" means no order is linked. It is sent as is to the settle screen.
     */
    private String orderId = "0";
    private boolean isLrMode;
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();

    private boolean isChallanMode;
    private boolean isDeleteAllowed = true;

    int orderStatus;
    private boolean isColorChanged = false;
    /**
     * Records the last print or share request so a storage permission grant (request 25) can
     * repeat it. printPendingAPI sets 4 and sharePendingAPI sets 3, both meaning layout 1; 5 and 1
     * select layout 0.
     */
    private int designTotal2 = 0;
    private boolean isCustomerSelected;
    private Dialog progressDialog;
    private CustomerModel customerModel;
    /**
     * Unsaved-change flag. It is set by any focus change (gain or loss) and by confirming delete.
     * While true, back asks before leaving.
     */
    private boolean baleFetched;
    private com.google.android.gms.vision.d.b barcodeDetector;
    @BindView(R.id.scrollView) StickyNestedScrollView scrollView;
    @BindView(R.id.btnSave) Button btnSave;
    @BindView(R.id.txt_stock) TextView txtStock;
    @BindView(R.id.btn_panding_dtls) TextView btnPandingDtls;
    @BindView(R.id.btn_pending_info) TextView btnPendingInfo;
    @BindView(R.id.btn_input_type_lr) TextView btnInputTypeLr;
    @BindView(R.id.edt_lr_no) EditText edtLrNo;
    @BindView(R.id.rv_design) RecyclerView rvDesign;
    @BindView(R.id.rel_prgs) RelativeLayout rel_prgs;

    @BindView(R.id.rv_pending_stock) RecyclerView rvPendingStock;
    @BindView(R.id.lnr_main) RelativeLayout lnrMain;
    @BindView(R.id.lnr_pending_main) LinearLayout lnrPendingMain;
    @BindView(R.id.lnr_clear) LinearLayout lnrClear;


    @BindView(R.id.lnr_packing_dts) LinearLayout lnrPackingDts;
    @BindView(R.id.lnr_play_training_video) LinearLayout lnrPlayTrainingVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_sales_order));
        // Without a stored login, only the login dialog is shown. The toolbar icons, search, error
        // views and screen setup are all skipped.
        if (!PrefsStore.getBoolean2("key_login", false)) {
            showLoginDialog();
        } else {
            setBackArrowIcon();
            bindSearchViews();
            setInfoIcon(R.drawable.ic_print_black_24dp);
            setDeleteIcon(R.drawable.ic_delete_white_24dp);
            setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
            bindErrorViews();
            setUpScreen();
        }

    }

    private String manualOrderNo = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);
        // Menu visibility is computed when the menu is created and reflects the state at that
        // time. The tutorial entry is only shown for a new order, with no order model and no order
        // id extra, and while the training video link is hidden.
        menu.findItem(R.id.menu_watch_tutorial).setVisible(lnrPlayTrainingVideo.getVisibility() == View.GONE && (orderModel == null && (getIntent().getStringExtra(DatabaseSchema.extraOrderId) == null)));
        // Delete also needs the salesorder can_delete right; copy and web print do not.
        menu.findItem(R.id.menu_delete_order).setVisible(orderModel != null && !isCopyOrder && !isColorChanged && AppUtils.hasUserRight("salesorder", "can_delete"));
        menu.findItem(R.id.menu_copy_order).setVisible(orderModel != null && !isCopyOrder && !isColorChanged);
        menu.findItem(R.id.menu_web_print).setVisible(orderModel != null && !isCopyOrder && !isColorChanged);
        return super.onCreateOptionsMenu(menu);
    }

    public void onCreatePackingSlipClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        if (isDeleteAllowed) {
            Intent intent = new Intent(this, CreatePackingSlipActivity.class);
            intent.putExtra("extra_list_data", false);
            intent.putExtra("extra_data", orderModel);
            intent.putExtra("extra_master_data", otherOrgId);
            startActivityForResult(intent, 13);
        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);

    }

    public void onCustomerClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        Intent intent = new Intent(this, CustomerListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, 12);
    }

    public void onCustomerOrdersClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        Intent intent = new Intent(this, CustomerDetailReportActivity.class);
        // Does nothing until a customer is chosen.
        if (!StringUtils.isEmpty(customerId)) {
            intent.putExtra("extra_id", customerId);
            intent.putExtra("extra_date", customerModel);
            intent.putExtra("extra_data", true);

            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels only requests tagged "addOrder".
        ApiClient.cancelRequest("addOrder");
        super.onDestroy();

    }

    public void onExpectedDateClick() {
        // Must be set before showing the picker, since the result arrives through this activity's
        // single callback.
        isCopyMode = true;
        Date newDate = null;
        if (!StringUtils.isEmpty(edtExpectedDate.getText().toString())) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                // An unparseable or empty field falls back to the current date. Month names are
                // parsed in the default locale.
                newDate = format.parse(edtExpectedDate.getText().toString());
            } catch (ParseException e) {
                newDate = new Date();
                e.printStackTrace();
            }
        } else {
            newDate = new Date();
        }
        Date newDate2 = null;
        // The order date is parsed with the date-only pattern. parse(String) reads just the
        // leading part and ignores the time suffix. It is passed as the last argument, or null
        // when the field is empty.
        if (!StringUtils.isEmpty(edtDate.getText().toString())) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                newDate2 = format.parse(edtDate.getText().toString());
            } catch (ParseException e) {
                newDate2 = new Date();
                e.printStackTrace();
            }
        }
        AppUtils.showDatePicker(this, newDate, "dd-MMM-yyyy", this, newDate2);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        baleFetched = true;
    }

    public void onImgCallCustomer() {
        if (AppUtils.handleExpiredUser(this)) return;
        // On a failed call, a permission dialog is only offered from API 23 on.
        if (!AppUtils.callNumberWithCode(this, customerPhone)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
        }
    }

    public void onImgClearClick() {
        orderId = "0";
        edtOrder.setText("");
        lnrClear.setVisibility(View.GONE);
    }

    public void onImgMesavgeCustomer() {
        if (AppUtils.handleExpiredUser(this)) return;
        // Needs orderModel to be non-null. Without WhatsApp, the order number is shared as plain
        // text.
        if (AppUtils.isWhatsAppOrBusinessInstalled(this))
            AppUtils.sendWhatsAppMessage(this, customerPhone, orderModel.getOrderNumber() + "", false);
        else
            AppUtils.shareEmailOrText(this, orderModel.getOrderNumber() + "", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An expired user gets no action, but the call still falls through to super.
        if (!AppUtils.handleExpiredUser(this)) {
            switch (item.getItemId()) {
                case R.id.menu_delete_order:
                    if (isDeleteAllowed) {
                        showDeleteDialog();
                    } else
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    break;

                case R.id.menu_copy_order:
                    showCopyOrderDialog();
                    break;

                case R.id.menu_watch_tutorial:
                    onWatchTraingVideoClick(lnrPlayTrainingVideo);
                    break;

                case R.id.menu_web_print:
                    // Without the web print option saved, a dialog is shown first; otherwise
                    // printing starts directly with layout 0.
                    if (!PrefsStore.getBoolean2("key_pdf_web_print_options", false))
                        DialogImageUtils.showDesignationInfoDialog(this, this);
                    else printOrderSlip2(false, true, 0, 1);
                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public void onOrderClick() {
        StringUtils.hideKeyboard(this);
        clearCurrentFocus();
        if (AppUtils.handleExpiredUser(this)) return;
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("extra_id", customerId);
        intent.putExtra("extra_status", "1,2,3,4");
        intent.putExtra("extra_is_checked", true);
        startActivityForResult(intent, 38);
    }

    public void onOrderedDateClick() {
        isCopyMode = false;
        Date newDate = null;
        if (!StringUtils.isEmpty(edtDate.getText().toString())) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            try {
                newDate = format.parse(edtDate.getText().toString());
            } catch (ParseException e) {
                newDate = new Date();
                e.printStackTrace();
            }
        } else {
            newDate = new Date();
        }
        AppUtils.showDatePicker(this, newDate, "dd-MMM-yyyy HH:mm:ss", this, null);
    }

    public void onPackingDtlsClick() {
        // Loads only once; later taps do nothing while the list holds items.
        if (packingSlipItems.size() == 0) {
            packingSlipItems.clear();
            lnrPackingDts.setVisibility(View.VISIBLE);
            progressDialog = null;
            showProgress(true);
            fetchPackingSlips(null, null, true);
        }
    }

    public void onPackingSlipClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        Intent intent = new Intent(this, PackingSlipListActivity.class);
        intent.putExtra("extra_data", orderModel);
        intent.putExtra("extra_order", true);
        startActivityForResult(intent, 14);
    }

    public void onPendingDtlsClick() {
        if (orderList.size() == 0) {
            orderList.clear();
            loadPendingItems(true);
        }
    }

    public void onPendingInfoClick() {
        // After the first load, the button just scrolls to the pending section.
        if (orderList.size() == 0) loadPendingItems(true);
        else scrollView.b(0, lnrPendingMain.getTop());
    }

    public void onPrintPackingSlipClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        Intent intent = new Intent(this, PackingSlipListActivity.class);
        intent.putExtra("extra_data", orderModel);
        intent.putExtra("extra_order", true);
        startActivityForResult(intent, 14);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // storage permission: continue the pending print or share
        if (requestCode == 25) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Replays the print or share that was waiting for storage permission, keyed by
                // designTotal2: 4 and 5 print, 3 and 1 share, anything else prints with layout
                // currentPage2.
                if (designTotal2 == 5 || designTotal2 == 4) {
                    // 4 maps to layout 1 and 5 to layout 0. The second argument is true unless
                    // key_pdf_print_options is stored as 1.
                    int layoutNo = designTotal2 == 4 ? 1 : 0;
                    int printOption = PrefsStore.getIntOrZero("key_pdf_print_options");
                    printOrderSlip2(false, printOption != 1, layoutNo, 0);
                } else if (designTotal2 == 3 || designTotal2 == 1) {
                    boolean isShare = true;
                    // Same mapping for the share path: 3 gives layout 1 and 1 gives layout 0.
                    // isShare is always true here.
                    int layoutNo = designTotal2 == 3 ? 1 : 0;
                    printOrderSlip2(isShare, true, layoutNo, 0);
                } else {
                    // Fallback uses the page last set by printPendingAPI or elsewhere, so
                    // currentPage2 must be set before any print that can end up here.
                    int layoutNo = currentPage2;
                    int printOption = PrefsStore.getIntOrZero("key_pdf_print_options");
                    printOrderSlip2(false, printOption != 1, layoutNo, 0);
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.storage_permission), "", 1, null, false);
            }
        }
        // call permission: call the customer
        if (requestCode == 33) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!StringUtils.isEmpty(customerPhone)) AppUtils.callNumberWithCode(this, customerPhone);
            } else
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission), "", 1, null, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // From API 23 on, the FentadorPdf folder is only removed when write permission is held.
            // Any failure is only logged, so resume always completes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                return;
            // Runs on every resume, so files in this folder do not survive leaving and returning
            // to the screen.
            File dir = new File(Environment.getExternalStorageDirectory() + "/FentadorPdf");
            AppUtils.deleteRecursively(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRetryClick(View v) {
        loadOrderDetail(false);
    }

    @Override
    public void onRightMenuClick(View v) {
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
        scrollView.b(0, getTopOffsetInGroup(scrollView, rvDesign));
    }

    public void onSaveClick() {
        StringUtils.hideKeyboard(this);
        clearInputErrors();
        if (AppUtils.handleExpiredUser(this)) return;
        // requireNonNull throws if the field has no Editable. Each validation failure re-enables
        // Save before returning.
        if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
            showCustomerNameError();
            setSaveEnabled(true);
        } else if (!StringUtils.isNetworkAvailable(this)) {
            setSaveEnabled(true);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, this, false);
        } else {
            AppUtils.logEventWithParam(this, "save_sales_order", "Create sales order", "sales_order_created");
            // The analytics label depends on the button text: "Update Order" when it reads the
            // update string, otherwise "Create New".
            logAnalyticsEvent("Order", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Order" : "Create New");
            saveOrderDetails();
        }
    }

    public void onSettleClick() {
        // Connectivity is checked before the expired-user check, so an offline user sees the
        // connectivity message first.
        if (!StringUtils.isNetworkAvailable(this)) showNoConnectivity();
        else {
            if (AppUtils.handleExpiredUser(this)) return;
            if (isDeleteAllowed) {
                Intent intent = new Intent(this, SettleOrderItemActivity.class);
                intent.putExtra("extra_type", "");
                intent.putExtra("extra_id", 0);
                intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                intent.putExtra("extra_job_id", "0");
                intent.putExtra("extra_bill_note", "");
                intent.putExtra("extra_show", true);
                startActivityForResult(intent, 39);

            } else
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);

        }
    }

    public void onSettleInfoClick() {
        // Needs orderModel to be non-null. A missing description shows "-", and the settle type,
        // when present, is followed by a blank line.
        String status = !StringUtils.isEmpty(orderModel.getSettleDescription()) ? orderModel.getSettleDescription() : "-";
        String message = !StringUtils.isEmpty(orderModel.getSettleOrderType()) ? orderModel.getSettleOrderType() + "\n\n" : "";
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.reason_to_settle), message + getString(R.string.note) + " : " + status, getString(R.string.ok), "", listener, true, true);
    }

    @Override
    protected void onStop() {
        if (timer != null) {
            timer.cancel();
        }
        // The progress overlay is hidden so it does not remain visible after the screen stops.
        rel_prgs.setVisibility(View.GONE);
        super.onStop();
    }

    public void onWatchTraingVideoClick(View v) {
        if (AppUtils.handleExpiredUser(this)) return;
        String trainingVideo = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode1, "");
        Logger.logErrorTrace(trainingVideo);
        Intent intent1 = new Intent(this, TrainingVideoDialogActivity.class);
        intent1.putExtra("extra_data", trainingVideo);
        startActivity(intent1);
    }

    public void printPendingAPI() {
        if (AppUtils.handleExpiredUser(this)) return;
        currentPage2 = 1;
        int printOption = PrefsStore.getIntOrZero("key_pdf_options");
        // With key_pdf_options set to 1, the user picks the print options and designTotal2 is left
        // unchanged.
        if (printOption == 1) {
            AppUtils.showPdfPrintOptions(this, this);
        } else {
            designTotal2 = 4;
            printOption = PrefsStore.getIntOrZero("key_pdf_print_options");
            printOrderSlip2(false, printOption != 1, 1, 0);
        }
    }

    public void showDeleteDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    baleFetched = true;
                    dialog.dismiss();
                    deleteOrder2();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_order), getString(R.string.yes), getString(R.string.no), listener, true, true);

    }

    private void loadPendingItems(boolean isPendingShow) {
        if (isPendingShow) progressDialog = null;
        showProgress(isPendingShow);
        // "0" is sent as the order id when no order is loaded. This matches the value
        // onImgClearClick resets orderId to.
        ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getOrderPendingItems(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ? orderModel.getOrderId() : "0"), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // On an error or empty response, the previous list and visibility states are left
                // unchanged and only the progress indicator is hidden.
                if (errorResponse != null) {
                    showProgress(false);
                    return;
                }
                if (baseResponse == null || baseResponse.getData() == null) {
                    showProgress(false);
                    return;
                }
                Logger.logError("Response OrderPending", " == " + baseResponse);
                // orderList is replaced, not cleared, before parsing. On a JSON failure it stays
                // empty and the progress indicator is still hidden below.
                orderList = new ArrayList<>();
                try {
                    ArrayList<OrderModel> tempOrderList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());
                    for (int i = 0; i < jsonArray.length(); i++)
                        tempOrderList.add(new f_2().a(jsonArray.getJSONObject(i).toString(), OrderModel.class));
                    if (tempOrderList.size() > 0) {
                        // Two grouping modes. With sizes or while saving, rows are grouped by item
                        // type id; otherwise they are grouped by item type code and the colour
                        // column is hidden. Type-2 orders are appended after the grouped rows in
                        // both modes.
                        if (hasSizes || isSaving) {
                            ArrayList<OrderModel> orderItems = JobSlipPreviewKt.groupOrdersByItemTypeId(tempOrderList);
                            if (orderItems != null && orderItems.size() > 0) {
                                // While saving without sizes, the item-type groups are shown as
                                // they are. Otherwise each group's size list is expanded and
                                // regrouped by colour, and null colour groups are skipped.
                                if (isSaving && !hasSizes) {
                                    orderList.addAll(orderItems);
                                } else {
                                    for (int i = 0; i < orderItems.size(); i++) {
                                        ArrayList<OrderModel> gropuByColorList = JobSlipPreviewKt.groupOrdersByColor(orderItems.get(i).getSizeOrderList());
                                        if (gropuByColorList != null)
                                            orderList.addAll(gropuByColorList);
                                    }
                                }
                            }
                            ArrayList<OrderModel> orderTypeOrders = JobSlipPreviewKt.groupOrdersOfType2(tempOrderList);
                            // requireNonNull throws if this grouping returns null. The exception
                            // is not caught by the JSONException handler and would escape the
                            // callback.
                            orderList.addAll(Objects.requireNonNull(orderTypeOrders));
                            PendingOrderAdapter pendingOrderAdapter = new PendingOrderAdapter(AddNewOrderActivity.this, orderList, hasSizes);
                            pendingOrderAdapter.setSizeEnabled(isColorChanged);
                            rvPendingStock.setAdapter(pendingOrderAdapter);
                        } else {
                            ArrayList<OrderModel> itemTypeCodeOrders = JobSlipPreviewKt.groupOrdersByItemTypeCode(tempOrderList);
                            ArrayList<OrderModel> orderTypeOrders = JobSlipPreviewKt.groupOrdersOfType2(tempOrderList);
                            orderList.addAll(Objects.requireNonNull(itemTypeCodeOrders));
                            orderList.addAll(Objects.requireNonNull(orderTypeOrders));
                            PendingOrderAdapter pendingOrderAdapter = new PendingOrderAdapter(AddNewOrderActivity.this, orderList, hasSizes);
                            pendingOrderAdapter.setHideColor(true);
                            pendingOrderAdapter.setSizeEnabled(isColorChanged);
                            rvPendingStock.setAdapter(pendingOrderAdapter);
                        }

                        // The pending info shortcut is only offered outside copy mode, when
                        // orderStatus is not 4 and isColorChanged is set.
                        if (!isCopyOrder && orderStatus != 4 && isColorChanged) {
                            btnPendingInfo.setVisibility(View.VISIBLE);
                        }
                        lnrPendingMain.setVisibility(View.VISIBLE);
                        btnPandingDtls.setVisibility(View.GONE);
                        if (isPendingShow)
                            rvPendingStock.postDelayed(() -> scrollView.b(0, lnrPendingMain.getTop()), 300);

                    } else {
                        btnPendingInfo.setVisibility(View.GONE);
                        lnrPendingMain.setVisibility(View.GONE);
                        btnPandingDtls.setVisibility(View.GONE);

                    }

                    txtStock.setVisibility(isColorChanged ? View.GONE : View.VISIBLE);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showProgress(false);
            }
        });
    }

    public void sharePendingAPI() {
        if (AppUtils.handleExpiredUser(this)) return;
        designTotal2 = 3;
        printOrderSlip2(true, true, 1, 0);
    }


}
