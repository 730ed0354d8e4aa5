package com.fentador.order;

import android.Manifest;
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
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
import com.fentador.Logger;
import com.fentador.masters.CustomerListActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.UnitsMaster;
import com.fentador.packingslip.CreatePackingSlipActivity;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.report.customer.CustomerDetailReportActivity;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.view.StickyNestedScrollView;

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
import org.json.JSONObject;

/**
 * Screen for viewing and editing a sales order, with its pending items, packing slips, printing
 * and settling.
 */
public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

  @BindView(R.id.scrollView)
  StickyNestedScrollView scrollView;
  @BindView(R.id.rvDesign)
  RecyclerView rvDesign;
  @BindView(R.id.edtDate)
  EditText edtDate;
  @BindView(R.id.edtExpectedDate)
  EditText edtExpectedDate;
  @BindView(R.id.edtOrder)
  EditText edtOrder;
  @BindView(R.id.edtLrNo)
  EditText edtLrNo;
  @BindView(R.id.edtCustomerName)
  EditText edtCustomerName;
  @BindView(R.id.txt_print)
  TextView txt_print;
  @BindView(R.id.lnrMain)
  RelativeLayout lnrMain;
  @BindView(R.id.lnrPlayTrainingVideo)
  LinearLayout lnrPlayTrainingVideo;
  @BindView(R.id.sp_org)
  AppCompatSpinner sp_org;
  @BindView(R.id.lnrClear)
  LinearLayout lnrClear;
  @BindView(R.id.btnPendingInfo)
  TextView btnPendingInfo;
  @BindView(R.id.btnInputTypeLr)
  TextView btnInputTypeLr;
  @BindView(R.id.txtStock)
  TextView txtStock;
  @BindView(R.id.lnrPackingDts)
  LinearLayout lnrPackingDts;
  @BindView(R.id.lnrPendingMain)
  LinearLayout lnrPendingMain;
  @BindView(R.id.btnPandingDtls)
  TextView btnPandingDtls;
  @BindView(R.id.btnSave)
  Button btnSave;
  @BindView(R.id.rel_prgs)
  RelativeLayout rel_prgs;
  @BindView(R.id.rvPendingStock)
  RecyclerView rvPendingStock;

  private OrderItemAdapter itemAdapter;
  private boolean hasListingType = false;
  private CustomerModel customer;
  private boolean isCustomerSelected;
  private ArrayList<UnitsMaster> units;
  ArrayList<ImageModel> imageModels;
  private com.google.android.gms.vision.d.b barcodeScanner;
  ArrayList<OrderModel> orderList = new ArrayList<>();
  private boolean isEditMode = false;
  private boolean isOldOrder;
  private boolean isColorWise;
  private boolean isDesignNoteTarget = false;
  private String noteDesignId;
  int orderStatus;

  private double totalAmount = 0.0;
  private String customerMobile;

  ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
  private String otherOrgId = "";
  private ArrayList<OrganizationModel> organizations;
  private int currentStep = 0;
  private Timer searchTimer = new Timer();
  private String customerId = "";
  private String createdByName = "";
  private List<OrderDesignModel> designList = new ArrayList<>();
  private boolean isCopyMode = false;
  private String challanNumber = "";
  private String orderNumber = "";
  private String orderId = "0";
  private boolean isAllPagesLoaded;
  private String masterId = "";
  private Dialog progressDialog;
  private boolean canEdit = true;
  public int selectedMaterialIndex = 0;
  private OrderModel orderModel;
  private int printType = 0;
  private boolean expectedDateMode;
  private boolean isDataChanged;
  boolean hasDesignChanges;

  /**
   * isCustomerSelected is reused here as the LR input toggle. When true, the field takes text and
   * the button offers the numeric keyboard; when false, the reverse.
   */
  public void onChangeLrInputClick() {
    if (!isCustomerSelected) {
      isCustomerSelected = true;
      edtLrNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
      btnInputTypeLr.setText(getString(R.string.keyboard123));
    } else {
      isCustomerSelected = false;
      edtLrNo.setInputType(InputType.TYPE_CLASS_NUMBER);
      btnInputTypeLr.setText(getString(R.string.keyboardABC));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_order);
    ButterKnife.bind(this);
    initToolbar();
    setTitleText(getString(R.string.add_sales_order));
    // Without a login nothing past this point runs, so the toolbar icons and setupScreen are never
    // set up.
    if (!PrefsStore.getBoolean("key_login", false)) {
      showLoginDialog();
      return;
    }
    showBackArrow();
    showActionIcons();
    setInfoIcon(R.drawable.ic_print_black_24dp);
    setDeleteIcon(R.drawable.ic_delete_white_24dp);
    setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
    showRightMenu();
    setupScreen();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_order, menu);
    // The tutorial entry shows only for a new order (no loaded order, no order id extra) and only
    // while the inline video row is hidden.
    menu.findItem(R.id.menu_watch_tutorial).setVisible(lnrPlayTrainingVideo.getVisibility() == View.GONE && orderModel == null && getIntent().getStringExtra(DatabaseSchema.extraOrderId) == null);
    // Delete also needs the salesorder can_delete user right.
    menu.findItem(R.id.menu_delete_order).setVisible(orderModel != null && !isCopyMode && !hasListingType && AppUtils.hasUserRight("salesorder", "can_delete"));
    menu.findItem(R.id.menu_copy_order).setVisible(orderModel != null && !isCopyMode && !hasListingType);
    return super.onCreateOptionsMenu(menu);
  }

  public void onCreatePackingSlipClick() {
    if (canEdit) {
      Intent intent = new Intent(ShareOrderActivity.this, CreatePackingSlipActivity.class);
      intent.putExtra("extra_list_data", false);
      intent.putExtra("extra_data", orderModel);
      intent.putExtra("extra_master_data", otherOrgId);
      startActivityForResult(intent, 13);
    } else {
      AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
    }
  }

  public void onCustomerClick() {
    Intent intent = new Intent(ShareOrderActivity.this, CustomerListActivity.class);
    intent.putExtra("extra_show", true);
    startActivityForResult(intent, 12);
  }

  public void onCustomerOrdersClick() {
    Intent intent = new Intent(ShareOrderActivity.this, CustomerDetailReportActivity.class);
    // Does nothing until a customer is chosen.
    if (!StringUtils.isEmpty(customerId)) {
      intent.putExtra("extra_id", customerId);
      intent.putExtra("extra_date", customer);
      intent.putExtra("extra_data", true);
      startActivity(intent);
    }
  }

  @Override
  protected void onDestroy() {
    // Cancels pending requests tagged "addOrder" before the activity is destroyed.
    ApiClient.cancel("addOrder");
    super.onDestroy();
  }

  public void onExpectedDateClick() {
    // Set before the picker opens, so the shared date callback knows which field to fill.
    // onOrderedDateClick clears it.
    expectedDateMode = true;
    Date datePicker;

    if (StringUtils.isEmpty(edtExpectedDate.getText().toString())) {
      datePicker = new Date();
    } else {
      // Unparsable text falls back to today instead of failing the picker.
      SimpleDateFormat readFormat = new SimpleDateFormat("dd-MMM-yyyy");
      try {
        datePicker = readFormat.parse(edtExpectedDate.getText().toString());
      } catch (ParseException e) {
        datePicker = new Date();
        e.printStackTrace();
      }
    }

    // Order date serves as the lower bound for the expected date
    Date date = null;
    if (!StringUtils.isEmpty(edtDate.getText().toString())) {
      // This reads the order date with the shorter pattern. SimpleDateFormat.parse ignores the
      // trailing time, so the bound falls at midnight of the order day. An empty order date passes
      // null, meaning no lower bound; an unparsable one uses now.
      SimpleDateFormat readFormat = new SimpleDateFormat("dd-MMM-yyyy");
      try {
        date = readFormat.parse(edtDate.getText().toString());
      } catch (ParseException e) {
        date = new Date();
        e.printStackTrace();
      }
    }

    AppUtils.showDatePicker(this, datePicker, "dd-MMM-yyyy", this, date);
  }

  @Override
  public void onFocusChange(View view, boolean b) {
    // Any focus change, gained or lost, marks the form as changed.
    isDataChanged = true;
  }

  public void onImgCallCustomer() {
    if (!AppUtils.callNumberWithCode(ShareOrderActivity.this, customerMobile)) {
      // Below API 23 a failed call shows nothing.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        AppUtils.showPermissionDialog(ShareOrderActivity.this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
      }
    }
  }

  public void onImgClearClick() {
    // "0" is the no-order value; loadPendingItems sends the same "0" when no order is loaded.
    orderId = "0";
    edtOrder.setText("");
    lnrClear.setVisibility(View.GONE);
  }

  public void onImgMesavgeCustomer() {
    if (AppUtils.isWhatsAppOrBusinessInstalled(ShareOrderActivity.this)) {
      // Needs orderModel to be loaded. The empty-string prefix turns the order number into text.
      AppUtils.sendWhatsAppMessage(this, customerMobile, "" + orderModel.getOrderNumber(), false);
    } else {
      AppUtils.shareEmailOrText(this, "" + orderModel.getOrderNumber(), false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_delete_order:
        if (canEdit)
          confirmDeleteOrder();
        else
          AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        break;
      case R.id.menu_watch_tutorial:
        onWatchTraingVideoClick(lnrPlayTrainingVideo);
        break;
      case R.id.menu_copy_order:
        showCopyOrderDialog();
    }
    return super.onOptionsItemSelected(item);
  }

  public void onOrderClick() {
    StringUtils.hideKeyboard(this);
    clearCurrentFocus();
    Intent intent = new Intent(ShareOrderActivity.this, OrderListActivity.class);
    intent.putExtra("extra_id", customerId);
    intent.putExtra("extra_status", "1,2,3,4");
    intent.putExtra("extra_is_checked", true);
    startActivityForResult(intent, 38);
  }

  public void onOrderedDateClick() {
    expectedDateMode = false;
    Date date;
    if (StringUtils.isEmpty(edtDate.getText().toString())) {
      date = new Date();
    } else {
      // The order date carries a time of day, unlike the expected date.
      SimpleDateFormat readFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
      try {
        date = readFormat.parse(edtDate.getText().toString());
      } catch (ParseException e) {
        date = new Date();
        e.printStackTrace();
      }
    }
    AppUtils.showDatePicker(this, date, "dd-MMM-yyyy HH:mm:ss", this, null);
  }

  public void onPackingDtlsClick() {
    // Packing slips load only while the list is empty. Once filled, this tap does nothing.
    if (packingSlipItems.size() == 0) {
      packingSlipItems.clear();
      lnrPackingDts.setVisibility(View.VISIBLE);
      progressDialog = null;
      showProgress(true);
      loadPackingSlips(null, null, true);
    }
  }

  public void onPackingSlipClick() {
    Intent intent = new Intent(ShareOrderActivity.this, PackingSlipListActivity.class);
    intent.putExtra("extra_data", orderModel);
    startActivityForResult(intent, 14);
  }

  public void onPendingDtlsClick() {
    // Pending items load only once; later taps are ignored.
    if (orderList.size() == 0) {
      orderList.clear();
      loadPendingItems(true);
    }
  }

  public void onPendingInfoClick() {
    // Once loaded, the tap moves to the pending section instead of reloading it.
    if (orderList.size() == 0) {
      loadPendingItems(true);
    } else {
      scrollView.b(0, lnrPendingMain.getTop());
    }
  }

  public void onPrintPackingSlipClick() {
    Intent intent = new Intent(ShareOrderActivity.this, PackingSlipListActivity.class);
    intent.putExtra("extra_data", orderModel);
    startActivityForResult(intent, 14);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Request 25 reruns the print that was waiting for storage permission, using printType to
    // rebuild its arguments: 4 or 5 prints (third argument 1 for 4), 1 or 3 shares (third argument
    // 1 for 3), anything else falls back to currentStep. For example, printPendingAPI sets
    // printType 4, so a granted permission repeats printOrderSlip5(false, …, 1).
    if (requestCode == 25) {
      // Exactly one grant result is expected; an empty array from a cancelled request counts as a
      // denial.
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if(printType == 5 || printType == 4) {
          printOrderSlip5(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, printType == 4 ? 1 : 0);
        }else if(printType == 3 || printType == 1)
          printOrderSlip5(true, true, printType == 3 ? 1 : 0);
        else
          printOrderSlip5(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, currentStep);
      } else {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.storage_permission), "", 1, null, false);
      }
    }
    // Request 33 redials only when a mobile number is known.
    if (requestCode == 33) {
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (!StringUtils.isEmpty(customerMobile))
          AppUtils.callNumberWithCode(ShareOrderActivity.this, customerMobile);
      } else {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission), "", 1, null, false);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // On API 23+ the cleanup is skipped without storage permission. Otherwise the whole FentadorPdf
    // folder is deleted on every resume, so generated PDFs do not outlive the screen.
    if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    File file = new File(Environment.getExternalStorageDirectory() + "/FentadorPdf");
    AppUtils.deleteRecursively(file);
  }

  public void onRetryClick(View view) {
    // Retrying reloads without marking design changes.
    loadOrderDetail(false);
  }

  @Override
  public void onRightMenuClick(View v) {
    toolLayout.setVisibility(View.GONE);
    searchLayout.setVisibility(View.VISIBLE);
    edtSearch.requestFocus();
    AppUtils.showKeyboard(edtSearch, this);
    scrollView.b(0, getRelativeTop(scrollView, rvDesign));
  }

  public void onSaveClick() {
    StringUtils.hideKeyboard(this);
    clearInputErrors();
    // Every path that does not submit re-enables Save.
    if (StringUtils.isEmpty(edtCustomerName.getText().toString())) {
      showCustomerNameError();
      setSaveEnabled(true);
    } else {
      if (StringUtils.isNetworkAvailable(this)) {
        // The analytics label depends on the Save caption matching R.string.update.
        logAnalyticsEvent("Order", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Order" : "Create New");
        submitSalesOrder();
      } else {
        setSaveEnabled(true);
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, this, false);
      }
    }
  }

  public void onSettleClick() {
    if (StringUtils.isNetworkAvailable(this)) {
      if (canEdit) {
        Intent intent = new Intent(ShareOrderActivity.this, SettleOrderItemActivity.class);
        intent.putExtra("extra_type", "");
        intent.putExtra("extra_id", 0);
        intent.putExtra(DatabaseSchema.extraOrderId, orderId);
        intent.putExtra("extra_job_id", "0");
        intent.putExtra("extra_bill_note", "");
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, 39);
      } else {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
      }
    } else {
      showNoConnectivity();
    }
  }

  public void onSettleInfoClick() {
    // "-" stands in for a missing note. The settle type line and its blank line appear only when
    // present.
    String name = !StringUtils.isEmpty(orderModel.getSettleDescription()) ? orderModel.getSettleDescription() : "-";
    String name1 = !StringUtils.isEmpty(orderModel.getSettleOrderType()) ? orderModel.getSettleOrderType() + "\n\n" : "";
    // Both buttons only dismiss; the negative button has no label.
    DialogInterface.OnClickListener onAlertClickListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          dialog.dismiss();
          break;
        case DialogInterface.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
      }
    };
    AppUtils.showAlertDialog(ShareOrderActivity.this, getString(R.string.reason_to_settle), name1 + getString(R.string.note) + " : " + name, getString(R.string.ok), "", onAlertClickListener, true, true);
  }

  @Override
  protected void onStop() {
    // A cancelled java.util.Timer rejects new tasks, so any later scheduling needs a new Timer.
    if (searchTimer != null) {
      searchTimer.cancel();
    }
    rel_prgs.setVisibility(View.GONE);
    super.onStop();
  }

  public void onWatchTraingVideoClick(View view) {
    String name = PrefsStore.getString(DatabaseSchema.TrainingVideoKeys.salesOrder, "");
    Logger.logErrorTrace(name);
    Intent intent = new Intent(ShareOrderActivity.this, TrainingVideoDialogActivity.class);
    intent.putExtra("extra_data", name);
    startActivity(intent);
  }

  public void confirmDeleteOrder() {

    DialogInterface.OnClickListener onAlertClickListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          // Marked changed before deletion starts, whatever its outcome.
          isDataChanged = true;
          dialog.dismiss();
          deleteSalesOrder();
          break;
        case DialogInterface.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
      }
    };
    AppUtils.showAlertDialog(ShareOrderActivity.this, getString(R.string.delete), getString(R.string.delete_order), getString(R.string.yes), getString(R.string.no), onAlertClickListener, true, true);
  }

  public void printPendingAPI() {
    // currentStep 1 marks a pending-items print. onRequestPermissionsResult falls back to it when
    // printType is not one of 1, 3, 4 or 5.
    currentStep = 1;
    // When key_pdf_options is 1 the user picks the output first, and printType is left as it was.
    if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
      AppUtils.showPdfPrintOptions(this, this);
    } else {
      // printType 4 lets a permission grant repeat exactly this call.
      printType = 4;
      printOrderSlip5(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 1);
    }
  }

  public void sharePendingAPI() {
    // printType 3 maps back to printOrderSlip5(true, true, 1) after a permission grant.
    printType = 3;
    printOrderSlip5(true, true, 1);
  }

  private void loadOrderDetail(final boolean changesMade) {
    if (!StringUtils.isNetworkAvailable(this)) {
      showNoConnectivity();
      return;
    }
    // Stores the caller's flag for use once the detail has been parsed.
    hasDesignChanges = changesMade;
    progressDialog = null;
    showProgress(true);
    ApiClient.enqueue("getOrderdetail", JobCardApplication.getApiClient().getSalesOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId), new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse error, BaseResponse response) {
        if (error == null) {
          errorLayout.setVisibility(View.GONE);
          if (response != null && response.getData() != null) {
            Logger.logError("response", " = " + response);
            errorLayout.setVisibility(View.GONE);
            new OrderDetailParseTask().execute(response.getData().toString());
            setupUpdateMode();
            try {
              JSONObject object = new JSONObject(response.getData().toString());
              organizations = new ArrayList<>();
              // A reply without other_org_id keeps the current otherOrgId.
              if (!StringUtils.isEmpty(object.optString("other_org_id")))
                otherOrgId = object.optString("other_org_id");

              if (!StringUtils.isEmpty(object.optString("organization_names"))) {
                JSONArray jsonArray = new JSONArray(object.optString("organization_names"));
                // The first organization is selected when none matches otherOrgId; the match
                // ignores case.
                int selectedIndex = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                  OrganizationModel model = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), OrganizationModel.class);
                  organizations.add(model);
                  if(!StringUtils.isEmpty(otherOrgId) && otherOrgId.equalsIgnoreCase(model.getOtherOrgId()))
                    selectedIndex = i;
                }
                // In listing mode the spinner is not set up, but its visibility still follows the
                // organization count.
                if (!hasListingType)
                  setupOrgSpinner(selectedIndex);
              }

              if(organizations == null)
                organizations = new ArrayList<>();
              // Both the organization spinner and the print label hide when there are no
              // organizations. A JSONException skips these visibility updates.
              sp_org.setVisibility(organizations.size() == 0 ? View.GONE : View.VISIBLE);
              txt_print.setVisibility(organizations.size() == 0 ? View.GONE : View.VISIBLE);

            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else {
            showProgress(false);
            errorTitleText.setText(getString(R.string.something_went_wrong));
            retryButton.setText(getString(R.string.try_again));
            errorLayout.setVisibility(View.VISIBLE);
          }
        } else {
          showProgress(false);
          errorTitleText.setText(getString(R.string.something_went_wrong));
          retryButton.setText(getString(R.string.try_again));
          errorLayout.setVisibility(View.VISIBLE);
        }
      }
    });
  }


  private void loadPendingItems(boolean isPendingloader) {
    if (isPendingloader) {
      // Only an explicit load resets the dialog field before showing progress.
      progressDialog = null;
    }
    showProgress(isPendingloader);
    // This request is tagged "get_packing_slip" and sends "0" when no order is loaded.
    ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getOrderPendingItems(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ? orderModel.getOrderId() : "0"), new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse error, BaseResponse response) {
        if (error == null) {
          if (response != null && response.getData() != null) {
            Logger.logError("Response OrderPending", " == " + response);
            // orderList is replaced rather than appended on every response, so a repeated load
            // cannot duplicate rows. The adapter is rebuilt to match.
            orderList = new ArrayList<>();
            try {
              ArrayList<OrderModel> listoforder = new ArrayList<>();
              JSONArray array = new JSONArray(response.getData().toString());
              for (int i = 0; i < array.length(); i++) {
                OrderModel order = new Gson().fromJson(array.getJSONObject(i).toString(), OrderModel.class);
                listoforder.add(order);
              }
              if (listoforder.size() > 0) {
                ArrayList<OrderModel> pendingList;
                // Old or colour-wise orders are grouped by item type first. Each group is then
                // split by colour unless the order is colour-wise and not old. Colour-wise new
                // orders keep the item-type groups as they are.
                if (isOldOrder || isColorWise) {
                  ArrayList<OrderModel> groupedList1 = JobSlipPreviewKt.groupOrdersByItemTypeId(listoforder);

                  if (groupedList1 != null && groupedList1.size() > 0) {
                    if (!isColorWise || isOldOrder) {
                      for (int k = 0; k < groupedList1.size(); k++) {
                        ArrayList<OrderModel> tempList = JobSlipPreviewKt.groupOrdersByColor(groupedList1.get(k).getSizeOrderList());

                        if (tempList != null)
                          orderList.addAll(tempList);
                      }
                    } else
                      orderList.addAll(groupedList1);
                  }
                  // The type-2 groups are always appended after the item groups, in both branches,
                  // so they show at the end of the pending list.
                  pendingList = JobSlipPreviewKt.groupOrdersOfType2(listoforder);
                  // These grouping helpers must not return null. The NullPointerException from
                  // requireNonNull is not caught by the JSONException handler.
                  orderList.addAll(Objects.requireNonNull(pendingList));
                  PendingOrderAdapter adapter = new PendingOrderAdapter(ShareOrderActivity.this, orderList, isOldOrder);
                  adapter.setSizeEnabled(hasListingType);
                  rvPendingStock.setAdapter(adapter);
                } else {
                  // Other orders are grouped by item type code, and the adapter hides the colour
                  // column.
                  pendingList = JobSlipPreviewKt.groupOrdersOfType2(listoforder);
                  ArrayList<OrderModel> newOrders = JobSlipPreviewKt.groupOrdersByItemTypeCode(listoforder);
                  orderList.addAll(Objects.requireNonNull(newOrders));
                  orderList.addAll(Objects.requireNonNull(pendingList));
                  PendingOrderAdapter adapter = new PendingOrderAdapter(ShareOrderActivity.this, orderList, isOldOrder);
                  adapter.setHideColor(true);
                  adapter.setSizeEnabled(hasListingType);
                  rvPendingStock.setAdapter(adapter);
                }

                // The pending-info button is not offered in copy mode or when orderStatus is 4.
                if (!isCopyMode && orderStatus != 4)
                  btnPendingInfo.setVisibility(View.VISIBLE);
                lnrPendingMain.setVisibility(View.VISIBLE);
                btnPandingDtls.setVisibility(View.GONE);
                if (isPendingloader) {
                  // The section has only just been made visible. The 300 ms delay lets it lay out
                  // before its top is read.
                  rvPendingStock.postDelayed(() -> scrollView.b(0, lnrPendingMain.getTop()), 300L);
                }
              } else {
                btnPendingInfo.setVisibility(View.GONE);
                lnrPendingMain.setVisibility(View.GONE);
                btnPandingDtls.setVisibility(View.GONE);
              }

              // Stock text visibility follows listing mode even when nothing is pending.
              txtStock.setVisibility(hasListingType ? View.GONE : View.VISIBLE);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          // Progress is hidden on every successful reply, including one without data, and no error
          // is shown in that case.
          showProgress(false);
        } else
          showProgress(false);
      }
    });
  }

}
