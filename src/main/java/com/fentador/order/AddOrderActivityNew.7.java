package com.fentador.order;

import android.Manifest;
import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.Gson;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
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
import com.fentador.masters.AgentListActivity;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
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

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for creating or editing a sales order. It picks a customer, agent and linked order, sets
 * the dates and the LR number, lists pending items and packing slips, and prints or shares the
 * order. It also serves as the callback for its own dialogs, pickers and adapters.
 */
public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener,
        OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private CustomerModel customer;
    private boolean isDialogOpen, isDetailedView;
    private Dialog loadingDialog;
    private OrderDesignAdapter designAdapter;

    private double totalQuantity = 0.00;
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;
    private int currentPage = 0;
    private int printMode = 0;
    private boolean detailedSizes;
    private boolean isEditingMaterialNote = false;
    private boolean isEditingDesignNote = false;
    private String selectedDesignId;
    private OrderModel orderModel;
    private PackingSlipAdapter packingSlipAdapter;
    private String otherOrgId = "", mobileNumber;
    /**
     * Cancelled in onBackPressed and onStop. A cancelled java.util.Timer rejects new tasks, so any
     * later scheduling needs a fresh Timer.
     */
    private Timer autoSaveTimer = new Timer();
    private boolean isColorMode;

    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    ArrayList<OrderModel> orderList = new ArrayList<>();
    int orderStatus;
    private String customerId = "";
    private String customerSearchText = "";
    /**
     * "0" means no order is linked. onImgClearClick resets to it and loadPendingItems sends it
     * when orderModel is null.
     */
    private String orderNumber = "", orderId = "0";
    private String extraNote = "";
    private com.google.android.gms.vision.d.b barcodeDetector;
    private boolean baleNumberFetched, isFromDashboard = false, isFromList, canEditColor, hasChanges = false;
    private String challanCategoryId = "";
    private boolean isEditable = true;
    private boolean isLrNumericKeyboard;

    RelativeLayout lnrMain;
    StickyNestedScrollView scrollView;
    EditText edtCustomerName;
    EditText edtDate;
    TextView btnInputTypeLr;
    EditText edtExpectedDate;
    EditText edtOrder;

    RecyclerView rvPendingStock;
    Button btnSave;
    TextView btnPendingInfo, btnPandingDtls;
    LinearLayout lnrClear;
    LinearLayout lnrPlayTrainingVideo;
    LinearLayout lnrPendingMain;
    EditText edtLrNo;
    RelativeLayout rel_prgs;
    RecyclerView rvDesign;
    private boolean needsRefresh;
    ArrayList<ImageModel> imageList;

    LinearLayout lnrPackingDts;
    TextView txtStock;

    private boolean isCopyMode = false;

    @Override
    public void onBackPressed() {


        // Stop pending auto-save work before the screen can finish.
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }

        // While search is open, back only closes the search bar and stays on the screen.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            toolLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);

            StringUtils.hideKeyboard(this);

            // Reset the filter only when there was search text, to avoid a needless search.
            if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
                scheduleSearch("");
                searchEdit.setText("");
            }

        } else {
            // Set by any focus change or a confirmed delete, so leaving then goes through a
            // confirmation instead of finishing at once.
            if (baleNumberFetched) {
                confirmLeave(needsRefresh || isFromDashboard, getString(R.string.sales_ord));
            } else {
                // Screens opened from the list get no result here.
                if (!isFromList) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        }
    }

    public void onAgentClick() {
        if (!AppUtils.isClickBlocked(this)) {
            Intent intent = new Intent(this, AgentListActivity.class);
            intent.putExtra("extra_show", true);
            startActivityForResult(intent, 22);
        }
    }

    public void onChangeLrInputClick() {
        // The input type and the button text always flip together. The text names the keyboard the
        // next tap switches to, so a text keyboard shows "123" and a number keyboard shows "ABC".
        if (!isLrNumericKeyboard) {
            isLrNumericKeyboard = true;
            edtLrNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            btnInputTypeLr.setText(getString(R.string.keyboard123));

        } else {
            isLrNumericKeyboard = false;
            edtLrNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnInputTypeLr.setText(getString(R.string.keyboardABC));
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        ButterKnife.bind(this);

        bindViews();

        setTitleText(getString(R.string.add_sales_order));
        // Without a login only the title is set. Toolbar icons, search and the views stay unbound.
        if (!PrefsStore.getBoolean2("key_login", false)) {
            showLoginRequiredDialog();
        } else {

            setBackArrowIcon();
            bindSearchViews();
            setInfoIcon(R.drawable.ic_print_black_24dp);
            setDeleteIcon(R.drawable.ic_delete_white_24dp);
            setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
            bindErrorViews();
            initViews();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);


        // The tutorial entry appears only for a new order: no loaded model, no order id in the
        // intent, and the inline video link hidden.
        menu.findItem(R.id.menu_watch_tutorial).setVisible(lnrPlayTrainingVideo.getVisibility() == View.GONE && orderModel == null && getIntent().getStringExtra(DatabaseSchema.extraOrderId) == null);
        // Delete, copy and web print need a loaded order and are hidden in copy mode or when
        // canEditColor is set. Delete also needs the salesorder can_delete right.
        menu.findItem(R.id.menu_delete_order).setVisible(orderModel != null && !isCopyMode && !canEditColor && AppUtils.hasUserRight("salesorder", "can_delete"));
        menu.findItem(R.id.menu_copy_order).setVisible(orderModel != null && !isCopyMode && !canEditColor);
        menu.findItem(R.id.menu_web_print).setVisible(orderModel != null && !isCopyMode && !canEditColor);

        return super.onCreateOptionsMenu(menu);
    }


    public void onCreatePackingSlipClick() {
        if (!AppUtils.isClickBlocked(this)) {
            if (isEditable) {
                Intent intent = new Intent(this, CreatePackingSlipActivity.class);
                intent.putExtra("extra_list_data", false);
                intent.putExtra("extra_data", orderModel);
                intent.putExtra("extra_master_data", otherOrgId);
                startActivityForResult(intent, 13);
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "",
                        3, null, false);
            }
        }
    }


    public void onCustomerClick() {
        if (!AppUtils.isClickBlocked(this)) {
            Intent intent = new Intent(this, CustomerListActivity.class);
            intent.putExtra("extra_show", true);
            startActivityForResult(intent, 12);
        }
    }


    public void onCustomerOrdersClick() {
        if (!AppUtils.isClickBlocked(this)) {
            Intent intent = new Intent(this, CustomerDetailReportActivity.class);
            // Nothing opens until a customer is chosen.
            if (!StringUtils.isEmpty(customerId)) {
                intent.putExtra("extra_id", customerId);
                intent.putExtra("extra_date", customer);
                intent.putExtra("extra_data", true);
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onDestroy() {
        ApiClient.cancelRequest("addOrder");
        super.onDestroy();
    }


    public void onExpectedDateClick() {
        // true marks the expected-date picker; onOrderedDateClick sets it false. Both pickers
        // report back to this activity.
        isDialogOpen = true;
        Date date = new Date();
        String format = "dd-MMM-yyyy";

        if (!StringUtils.isEmpty(edtExpectedDate.getText().toString())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            try {
                // Text that cannot be parsed falls back to today.
                date = simpleDateFormat.parse(edtExpectedDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
        }

        Date minDate = null;
        if (!StringUtils.isEmpty(edtDate.getText().toString())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            try {
                // The order date field holds "dd-MMM-yyyy HH:mm:ss". DateFormat.parse(String)
                // stops after the date part and ignores the rest, so the minimum becomes midnight
                // of the order day. The expected date cannot be set before the day the order was
                // placed.
                minDate = simpleDateFormat.parse(edtDate.getText().toString());
            } catch (ParseException e) {
                minDate = new Date();
                e.printStackTrace();
            }
        }

        AppUtils.showDatePicker(this, date, format, this, minDate);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change counts as an edit, even if no value changed.
        baleNumberFetched = true;
    }

    public void onImgCallCustomer() {
        if (!AppUtils.isClickBlocked(this)) {
            if (!AppUtils.callIfPermitted(this, mobileNumber)) {
                // Before API 23 there is no runtime permission to ask for, so a failed call just
                // does nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
                }
            }
        }
    }


    public void onImgClearClick() {
        // Unlinks the order and hides the clear button.
        orderId = "0";
        edtOrder.setText("");
        lnrClear.setVisibility(View.GONE);
    }


    public void onImgMesavgeCustomer() {
        if (!AppUtils.isClickBlocked(this)) {
            // Expects orderModel to be loaded; only the order number is sent.
            if (AppUtils.isWhatsAppInstalled(this)) {
                // whatsapp
                AppUtils.sendWhatsAppMessage(this, mobileNumber, orderModel.getOrderNumber() + "", false);

            } else {
                // email & sms
                AppUtils.shareEmailOrText(this, orderModel.getOrderNumber() + "", false);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu item still goes to super even when the click is blocked.
        if (!AppUtils.isClickBlocked(this)) {
            switch (item.getItemId()) {
                case R.id.menu_copy_order:
                    // copy order
                    showCopyOrderDialog();
                    break;

                case R.id.menu_delete_order:
                    // delete order
                    if (isEditable) {
                        showDeleteConfirmDialog();
                    } else {
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "",
                                3, null, false);
                    }
                    break;

                case R.id.menu_watch_tutorial:
                    // WatchTraining Video
                    onWatchTraingVideoClick(lnrPlayTrainingVideo);
                    break;

                case R.id.menu_web_print:
                    // Until the web print option is set, an info dialog is shown instead of
                    // printing.
                    if (!PrefsStore.getBoolean2("key_pdf_web_print_options", false)) {
                        DialogImageUtils.showDesignationInfoDialog(this, this);

                    } else {
                        printOrderSlip4(false, true, 0, 1);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    public void onOrderClick() {
        StringUtils.hideKeyboard(this);
        clearCurrentFocus();

        // call order list
        if (!AppUtils.isClickBlocked(this)) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("extra_id", customerId);
            // The list opens filtered to statuses 1 to 4 for the current customer, with selection
            // on; the result arrives as request 38.
            intent.putExtra("extra_status", "1,2,3,4");
            intent.putExtra("extra_is_checked", true);
            startActivityForResult(intent, 38);
        }
    }


    public void onOrderedDateClick() {
        isDialogOpen = false;
        Date date = new Date();
        String format = "dd-MMM-yyyy HH:mm:ss";

        if (!StringUtils.isEmpty(edtDate.getText().toString())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

            try {
                date = simpleDateFormat.parse(edtDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
        }

        AppUtils.showDatePicker(this, date, format, this, null);
    }


    public void onPackingDtlsClick() {
        //  packing slip
        if (packingSlipItems.size() == 0) {
            packingSlipItems.clear();
            lnrPackingDts.setVisibility(View.VISIBLE);

            loadingDialog = null;
            showProgress(true);
            loadPackingSlips(null, null, true);
        }

    }

    public void onPackingSlipClick() {
        if (!AppUtils.isClickBlocked(this)) {
            Intent intent = new Intent(this, PackingSlipListActivity.class);
            intent.putExtra("extra_data", orderModel);
            intent.putExtra("extra_order", true);
            startActivityForResult(intent, 14);
        }
    }

    public void onPendingDtlsClick() {
        //  pending info
        if (orderList.size() == 0) {
            // Load only while nothing is cached; a loaded list is kept.
            orderList.clear();
            loadPendingItems(true);
        }
    }

    public void onPendingInfoClick() {   // pending info
        // On first use this loads with scrolling. After that it passes the section's top to
        // scrollView.b without reloading.
        if (orderList.size() == 0) {
            loadPendingItems(true);
        } else {
            scrollView.b(0, lnrPendingMain.getTop());
        }

    }

    public void onPrintPackingSlipClick() {
        if (!AppUtils.isClickBlocked(this)) {
            Intent intent = new Intent(this, PackingSlipListActivity.class);
            intent.putExtra("extra_data", orderModel);
            intent.putExtra("extra_order", true);
            startActivityForResult(intent, 14);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Storage permission result. The print is replayed in the mode saved in printMode. Modes 4
        // and 3 send page 1, modes 5 and 1 send page 0, and any other mode reuses currentPage.
        if (requestCode == 25) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (printMode == 5 || printMode == 4) {
                    // Same argument printPendingAPI passes when no option dialog is shown.
                    printOrderSlip4(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, printMode == 4 ? 1 : 0, 0);

                } else if (printMode == 3 || printMode == 1) {
                    printOrderSlip4(true, true, printMode == 3 ? 1 : 0, 0);


                } else {
                    printOrderSlip4(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, currentPage, 0);
                }


            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.storage_permission), "", 1, null, false);
            }
        }


        // Call permission result. With an empty number, nothing is dialled.
        if (requestCode == 33) {

            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (!StringUtils.isEmpty(mobileNumber)) {
                    AppUtils.callIfPermitted(this, mobileNumber);
                }

            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission), "", 1, null, false);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failure here is only logged so resume still completes.
        try {

            // Deletes the FentadorPdf folder on every resume, so earlier generated PDFs never carry
            // over. Below API 23 the permission is granted at install.
            if ((Build.VERSION.SDK_INT < 23) || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File pdf = new File(Environment.getExternalStorageDirectory() + "/FentadorPdf");
                AppUtils.deleteRecursively(pdf);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onRetryClick(View view) {
        loadOrderDetails(false);
    }

    @Override
    public void onRightMenuClick(View v) {
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
        scrollView.b(0, getOffsetInGroup(scrollView, rvDesign));
    }

    public void onSaveClick() {
        StringUtils.hideKeyboard(this);
        // Old field errors clear before every attempt, even a blocked one.
        clearInputErrors();

        if (!AppUtils.isClickBlocked(this)) {

            if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                showCustomerNameError();
                // Re-enable save so the user can retry after fixing the name or the connection.
                setSaveEnabled(true);
            } else {
                if (!StringUtils.isNetworkAvailable(this)) {
                    setSaveEnabled(true);
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), getString(R.string.retry),
                            1, this, false);
                } else {
                    AppUtils.logEventWithParam(this,"save_sales_order","Create sales order","sales_order_created");
                    // The event label comes from the button text: "Update" marks an edit, anything
                    // else a new order.
                    logAnalyticsEvent("Order", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Order" : "Create New");
                    submitOrder();
                }
            }
        }

    }

    public void onSettleClick() {

        // The network check runs before the click block, so an offline tap shows the error every
        // time.
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoInternetError();
        } else {

            if (!AppUtils.isClickBlocked(this)) {
                if (isEditable) {
                    // call settle activity
                    Intent intent = new Intent(this, SettleOrderItemActivity.class);
                    // Settling a whole order sends empty or zero values for the type, item, job
                    // and bill note; only the order id is real. The result arrives as request 39.
                    intent.putExtra("extra_type", "");
                    intent.putExtra("extra_id", 0);
                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                    intent.putExtra("extra_job_id", "0");
                    intent.putExtra("extra_bill_note", "");
                    intent.putExtra("extra_show", true);
                    startActivityForResult(intent, 39);
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "",
                            3, null, false);
                }
            }
        }

    }

    public void onSettleInfoClick() {
        String remark = "";
        String reason = "";

        // Needs orderModel loaded. An empty description shows "-", and a non-empty type is placed
        // above the note with a blank line between.
        if (!StringUtils.isEmpty(orderModel.getSettleDescription())) {
            remark = orderModel.getSettleDescription();
        } else {
            remark = "-";
        }

        if (!StringUtils.isEmpty(orderModel.getSettleOrderType())) {
            reason = orderModel.getSettleOrderType() + "\n\n";
        }

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.reason_to_settle), reason + getString(R.string.note) + " : " + remark, getString(R.string.ok), "", dialogClickListener, true, true);

    }

    @Override
    protected void onStop() {
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }
        // Progress overlay is hidden so it is not left showing when the screen returns.
        rel_prgs.setVisibility(View.GONE);
        super.onStop();
    }

    public void onWatchTraingVideoClick(View view) {  //to open training video
        if (!AppUtils.isClickBlocked(this)) {
            // Falls back to an empty URL when none is stored.
            String url = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode1, "");
            Logger.logErrorTrace(url);
            Intent intent = new Intent(this, TrainingVideoDialogActivity.class);
            intent.putExtra("extra_data", url);
            startActivity(intent);
        }
    }


    public void showDeleteConfirmDialog() {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Marks the screen as changed before the delete starts.
                    baleNumberFetched = true;
                    dialog.dismiss();
                    deleteOrder4();

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_order), getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true);
    }

    public void printPendingAPI() {
        if (!AppUtils.isClickBlocked(this)) {

            // Saved for the storage-permission replay.
            currentPage = 1;

            if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
                AppUtils.showPdfPrintOptions(this, this);
            } else {
                // Mode 4 is what onRequestPermissionsResult replays with page 1.
                printMode = 4;
                printOrderSlip4(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 1, 0);
            }
        }

    }

    public void sharePendingAPI() {
        if (!AppUtils.isClickBlocked(this)) {     // share pdf
            // Mode 3 is replayed as a share with page 1.
            printMode = 3;
            printOrderSlip4(true, true, 1, 0);

        }
    }


    private void loadPendingItems(boolean scroll) {
        if (scroll) {
            // Passing true also shows progress and scrolls to the section when loading ends.
            loadingDialog = null;
        }
        showProgress(scroll);
        ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getOrderPendingItems(
                AppUtils.getApiVersion(), PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ?
                        orderModel.getOrderId() : "0"), new ApiCallback() {

            @Override
            public void onResult(ErrorResponse errorResponse, BaseResponse baseResponse) {

                // On error only progress is hidden. orderList keeps its old content, and no
                // section changes.
                if (errorResponse != null) {
                    showProgress(false);
                    return;

                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("Response OrderPending", " == " + baseResponse);

                        // Replaced before parsing. If the JSON fails, the list stays empty and the
                        // next pending-info tap loads again.
                        orderList = new ArrayList<>();
                        try {
                            ArrayList<OrderModel> listPending = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());

                            for (int i = 0; i < jsonArray.length(); i++) {
                                OrderModel pendingOrder = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), OrderModel.class);
                                listPending.add(pendingOrder);
                            }


                            if (listPending.size() > 0) {

                                // Plain mode lists design rows first, then other items, with the
                                // color column hidden.
                                if (!detailedSizes && !isColorMode) {
                                    ArrayList temp1 = JobSlipPreviewKt.getOtherItems(listPending);
                                    ArrayList temp2 = JobSlipPreviewKt.getDesignItems(listPending);

                                    orderList.addAll(Objects.requireNonNull(temp2));
                                    orderList.addAll(Objects.requireNonNull(temp1));

                                    PendingOrderAdapter pendingOrderAdapter = new PendingOrderAdapter(AddOrderActivityNew.this, orderList, detailedSizes);
                                    pendingOrderAdapter.setHideColor(true);
                                    pendingOrderAdapter.setSizeEnabled(canEditColor);
                                    rvPendingStock.setAdapter(pendingOrderAdapter);

                                } else {
                                    ArrayList<OrderModel> detailedList = JobSlipPreviewKt.getColorItems(listPending);
                                    if (detailedList != null && detailedList.size() > 0) {
                                        // Color mode lists one row per color. Detailed sizes
                                        // instead expand each color row into its size rows, and a
                                        // color with no sizes adds nothing.
                                        if (isColorMode && !detailedSizes) {
                                            orderList.addAll(detailedList);
                                        } else {
                                            for (int i = 0; i < detailedList.size(); i++) {
                                                ArrayList<OrderModel> sizeItems =
                                                        JobSlipPreviewKt.getSizeItems(detailedList.get(i).getSizeOrderList());
                                                if (sizeItems != null) {
                                                    orderList.addAll(sizeItems);
                                                }
                                            }
                                        }
                                    }
                                    // Other items always come last.
                                    ArrayList temp = JobSlipPreviewKt.getOtherItems(listPending);
                                    orderList.addAll(Objects.requireNonNull(temp));

                                    PendingOrderAdapter pendingOrderAdapter = new PendingOrderAdapter(AddOrderActivityNew.this, orderList, detailedSizes);
                                    pendingOrderAdapter.setSizeEnabled(canEditColor);
                                    rvPendingStock.setAdapter(pendingOrderAdapter);
                                }


                                // The pending-info button shows only on an editable order that is
                                // not a copy and whose status is not 4.
                                if (!isCopyMode && orderStatus != 4 && canEditColor) {
                                    btnPendingInfo.setVisibility(View.VISIBLE);
                                }
                                lnrPendingMain.setVisibility(View.VISIBLE);
                                btnPandingDtls.setVisibility(View.GONE);

                                if (scroll) {
                                    // The section's top is read after 300 ms, once the new
                                    // adapter's rows have had time to lay out.
                                    rvPendingStock.postDelayed(() -> scrollView.b(0, lnrPendingMain.getTop()), 300);
                                }
                            } else {
                                // With no pending rows the whole section and both buttons are
                                // hidden.
                                btnPendingInfo.setVisibility(View.GONE);
                                lnrPendingMain.setVisibility(View.GONE);
                                btnPandingDtls.setVisibility(View.GONE);
                            }

                            // Runs whenever the JSON parses, even for an empty list. The stock
                            // label is shown exactly when canEditColor is false.
                            txtStock.setVisibility(canEditColor ? View.GONE : View.VISIBLE);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Reached on every non-error path, including null data, so progress never stays
                // up.
                showProgress(false);
            }
        });
    }

}
