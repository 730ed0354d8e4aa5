/*
 * Lets the user view and edit, per financial year, the prefix and next number used for each
 * document type, such as job slips, orders, bills and tax invoices. On creation it hides the cards
 * the user may not add to, binds each card's title, prefix and number inputs, and fetches the
 * prefix records from the server. Each record becomes one year label in the spinner, and picking a
 * year fills the inputs from that record. Saving checks that no number drops below its stored
 * value, then sends one record; on success it starts a sync and closes with RESULT_OK.
 * prefixRequests, financialYears and selectedYearIndex are shared state and must stay
 * index-aligned.
 */
package com.fentador.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.PullDataIntentService;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddPrefixMasterRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.NumberMasterRequest;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * errorLayout, errorMessageText and retryButton are not declared here and come from
 * BaseToolbarActivity, as do bindViews, bindErrorViews and showErrorState.
 */
public class PrefixMasterActivity extends BaseToolbarActivity {

  /**
   * Each card wraps one document type's section. setupViews hides a card when the user lacks the
   * matching add right, but buildPrefixPayload still reads and sends that card's inputs.
   */
  @BindView(R.id.lnr_main)
  RelativeLayout lnrMain;
  @BindView(R.id.card_order)
  CardView cardOrder;
  @BindView(R.id.card_job)
  CardView cardJob;
  @BindView(R.id.card_package)
  CardView cardPackage;
  @BindView(R.id.card_invoice)
  CardView cardInvoice;
  @BindView(R.id.card_packing_slip)
  CardView cardPackingSlip;
  @BindView(R.id.card_purchase)
  CardView cardPurchase;
  @BindView(R.id.card_purchase_order) CardView cardPurchaseOrder;
@BindView(R.id.card_stocktransfer)
  CardView cardStockTransfer;
  @BindView(R.id.card_purchase_return)
  CardView cardPurchaseReturn;
  @BindView(R.id.card_sales_return)
  CardView cardSalesReturn;
  @BindView(R.id.card_bill)
  CardView cardBill;
  @BindView(R.id.card_design)
  CardView cardDesign;
  /**
   * Each of these views holds the same inner layout, so txt_prefix, edt_prefix and edt_change_code
   * must be looked up through the specific view. A lookup on the activity would return only the
   * first match.
   */
  @BindView(R.id.vw_job_prefix)
  View vwJob;
  @BindView(R.id.vw_order_prefix)
  View vwOrder;
  @BindView(R.id.vw_package_prefix)
  View vwPackage;
  @BindView(R.id.vw_invoice_prefix)
  View vwInvoice;
  @BindView(R.id.vw_packslip_prefix)
  View vwPackingslip;
  @BindView(R.id.vw_purchase_prefix)
  View vwPurchase;
  @BindView(R.id.vw_purchase_order_prefix) View vw_purchase_order;
  @BindView(R.id.vw_purchase_return_prefix)
  View vwPurchaseReturn;
  @BindView(R.id.vw_sales_return__prefix)
  View vwSalesReturn;
  @BindView(R.id.vw_bill_prefix)
  View vwBill;
  @BindView(R.id.vw_design_prefix)
  View vwDesign;
  @BindView(R.id.vw_stocktransfer_prefix)
  View vwStockTransfer;
  /**
   * Holds one label per fetched record, in the same order as prefixRequests, so a spinner position
   * is also an index into that list.
   */
  @BindView(R.id.spnr_year)
  AppCompatSpinner spnrYear;

  /**
   * Assigned and given their text once in setupViews; nothing reads them afterwards.
   */
  private TextView jobSlipTitle,salesOrderTitle,purchaseOrderTitle,purchaseInwardTitle,
      packingSlipTitle,packagingTitle,billTitle,designTitle, stockTransferTitle,
      purchaseReturnTitle,salesReturnTitle,taxInvoiceTitle;



    /**
     * One record per financial year, in server order, built in loadMasterPrefix. Stays null until
     * a load succeeds, which saveMasterPrefix checks before indexing it.
     */
    private ArrayList<AddPrefixMasterRequest> prefixRequests;
  /**
   * Holds the dialog from the latest showProgress(true); showProgress(false) dismisses only this
   * one.
   */
  private Dialog progressDialog;
  /**
   * Next-number inputs, one per card except design. validateNumbers parses each as an int, so a
   * blank or non-digit value blocks saving.
   */
  private EditText jobSlipCodeInput, orderCodeInput, purchaseCodeInput,purchaseOrderCodeInput,
      billCodeInput, packageCodeInput, packingSlipCodeInput, stockTransferCodeInput, purchaseReturnCodeInput,
      salesReturnCodeInput,taxInvoiceCodeInput;
  /**
   * Prefix inputs; their text is uppercased when the payload is built.
   */
  private EditText jobSlipPrefixInput, orderPrefixInput, purchasePrefixInput,purchaseOrderPrefixInput,
      billPrefixInput, packagePrefixInput, packingSlipPrefixInput, stockTransferPrefixInput,
      purchaseReturnPrefixInput, salesReturnPrefixInput,taxInvoicePrefixInput;
  /**
   * Found in setupViews so it can be given the 8-character hint that matches the length filter on
   * taxInvoicePrefixInput.
   */
  private TextInputLayout taxInvoicePrefixLayout;

    /**
     * The design card's number layout, hidden in setupViews so that card shows only a prefix.
     */
    private TextInputLayout changeCodeLayout;
  private EditText designPrefixInput;


  /**
   * Labels of the form "N-(N+1)" built from each record's financial_year. Entries are appended, so
   * they line up with prefixRequests only when both are filled in the same loop.
   */
  ArrayList<String> financialYears = new ArrayList<>();
  /**
   * Starts at the last record whose status is 1, then follows the spinner. Used as an index into
   * both prefixRequests and financialYears.
   */
  private int selectedYearIndex = 0;
  /**
   * Reset to true by buildPrefixPayload and cleared by validateNumbers. The caller reads this
   * field, not validateNumbers' return value.
   */
  private boolean isInputValid = true;

  /**
   * Validates and sends the chosen year's prefixes, then syncs and closes on success. Every
   * failure is shown as a message of type 1; the success message uses type 2.
   */
  private void saveMasterPrefix() {
    if (!StringUtils.isNetworkAvailable(this)) {

      AppUtils.showMessage(this, lnrMain, getString(R.string.error_internet), "",
          1, null, false);
      return;
    }
    // Guards the loaded data and the spinner selection. buildPrefixPayload indexes prefixRequests
    // and reads the selected item, so without this guard it would throw when the load failed or
    // the list is empty.
    if (prefixRequests == null || prefixRequests.isEmpty() || spnrYear.getSelectedItem() == null) {
      AppUtils.showMessage(this, lnrMain, getString(R.string.something_went_wrong), "",
          1, null, false);
      return;
    }
    JsonArray mainRequestList = buildPrefixPayload();
    // An empty array means validateNumbers rejected an input and has already shown why, so the
    // method returns silently without sending anything.
    if (mainRequestList != null && mainRequestList.size() == 0) {
      return;
    }

    // The callback dismisses this dialog first, on every path.
    showProgress(true);

    ApiClient.enqueue("updateOrganizationSettings",
        JobCardApplication.getApiClient()
            .updateMasterPrefix(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                new NumberMasterRequest(mainRequestList)
            ), new ApiCallback() {

          @Override
          public void onResponse(ErrorResponse errorResponse,
                                 BaseResponse successResponse) {
            PrefixMasterActivity.this.showProgress(false);
            // A server error is shown as is, and the screen stays open so the user can correct the
            // fields and try again.
            if (errorResponse != null) {

              AppUtils.showMessage(PrefixMasterActivity.this, lnrMain,
                  errorResponse.getMessage(), "",
                  1, null, false);
              return;
            }
            // A reply with no data counts as a failure even without an error object.
            if (successResponse == null || successResponse.getData() == null) {
              AppUtils
                  .showMessage(PrefixMasterActivity.this, lnrMain,
                      getString(R.string.something_went_wrong), "",
                      1, null, false);
              return;
            }
            Logger
                .logErrorTrace(successResponse.toString());
            try {
              // Only succeeds when the returned data is a JSON object
              new JSONObject(successResponse.getData().toString());

              // The success message, sync and close all run only when the data parses. A
              // JSONException skips all three, and the screen stays open without a message.
              AppUtils.showMessage(PrefixMasterActivity.this, lnrMain,
                  getString(R.string.success_save), "",
                  2, null, false);


            // The sync starts before the delayed close. The service's static isSyncIdle is set to
            // true right before startSync is called with the SYNC extra.
            Intent pullIntent = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), PullDataIntentService.class);
            PullDataIntentService.isSyncIdle = true;
            pullIntent.putExtra("SYNC", true);
            PullDataIntentService.startSync(PrefixMasterActivity.this, pullIntent);

              // Keeps the screen, and its success message, up for 1500 ms before returning
              // RESULT_OK to the caller.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  setResult(RESULT_OK);
                  finish();
                }
              }, 1500);
            } catch (JSONException e) {
              // The progress dialog has already been dismissed, so on this path only the stack
              // trace is printed.
              e.printStackTrace();
            }

          }
        });
  }

    /**
     * Fetches every year's prefix record and builds the spinner from them. Failures are shown in
     * the inherited error layout, and no request is made while offline.
     */
    private void loadMasterPrefix() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        // The error layout is hidden while the request runs; each failure path in the callback
        // makes it visible again with its own text.
        errorLayout.setVisibility(View.GONE);
        showErrorState(getString(R.string.no_data_found), "",
                R.drawable.ic_bill_icons_blank_state, getString(R.string.retry));
        showProgress(true);
        ApiClient.enqueue("prefix_master",
                JobCardApplication.getApiClient()
                        .getNumberPrefixMaster(AppUtils.getUdid(),
                                PrefsStore.getStringOrEmpty("key_auth_token")
                        ), new ApiCallback() {

                    @Override
                    public void onResponse(ErrorResponse errorResponse,
                                           BaseResponse successResponse) {
                        showProgress(false);
                        if (errorResponse != null) {
                            // A server error gets the no-internet icon, the server's message and a
                            // "try again" label on the retry button.
                            errorMessageText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
                            errorMessageText.setText(errorResponse.getMessage());
                            retryButton.setText(getString(R.string.try_again));
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A missing or null data payload shows "no data found" instead.
                        if (successResponse == null || successResponse.getData() == null) {
                            errorMessageText.setText(getString(R.string.no_data_found));
                            retryButton.setText(getString(R.string.retry));
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        Logger.logErrorTrace(successResponse.toString());
                        try {
                            // Expects a JSON object whose "prefixMaster" key holds an array of
                            // records. If the key is absent, getJSONArray throws and the catch
                            // below shows "no data found".
                            JSONObject json = new JSONObject(successResponse.getData().toString());
                            JSONArray array = json.getJSONArray("prefixMaster");
                            prefixRequests = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Gson maps the record's other fields. status, number_id and
                                // financial_year are then set from the JSON with optInt and
                                // optString, which give 0 or an empty string when a key is absent.
                                AddPrefixMasterRequest request = new Gson().fromJson(object.toString(), AddPrefixMasterRequest.class);
                                request.setStatus(object.optInt("status"));
                                request.setNumber_id(object.optString("number_id"));
                                request.setFinancial_year(object.optString("financial_year"));
                                prefixRequests.add(request);
                                // Builds the label from the record's year: a financial_year of "7"
                                // gives fy 7 and the label "7-8", since ++fy increments before the
                                // second value is concatenated.
                                int fy = Integer.parseInt(object.optString("financial_year"));
                                // Later status-1 records overwrite earlier ones, so the spinner
                                // opens on the last active year. If none is active, the index
                                // keeps its previous value, 0 on the first load.
                                if (request.getStatus() == 1) {
                                    selectedYearIndex = i;
                                }
                                financialYears.add(fy + "-" + ++fy);
                            }
                            // Called once, after the whole list is built, so the adapter sees
                            // every label.
                            setupYearSpinner();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessageText.setText(getString(R.string.no_data_found));
                            retryButton.setText(getString(R.string.retry));
                            errorLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

  /**
   * Hides cards by user rights, finds each card's title, prefix and number views, and then starts
   * the load. The load must come last, because the year selection fills these inputs.
   */
  private void setupViews() {

    // Each card is hidden when hasUserRight returns false for that module's "can_add" right.
    if (!AppUtils.hasUserRight("jobslips", "can_add")) {
      cardJob.setVisibility(View.GONE);
    }
    if (!AppUtils.hasUserRight("salesorder", "can_add")) {
      cardOrder.setVisibility(View.GONE);
    }
    if (!AppUtils.hasUserRight("designcatalog", "can_add")) {
      cardDesign.setVisibility(View.GONE);
    }
    if (!AppUtils.hasUserRight("purchaseinward", "can_add")) {
      cardPurchase.setVisibility(View.GONE);
    }
    if (!AppUtils.hasUserRight("bill", "can_add")) {
      cardBill.setVisibility(View.GONE);
    }
    if (!AppUtils.hasUserRight("packaging", "can_add")) {
      cardPackage.setVisibility(View.GONE);
    }
    if (!AppUtils.hasUserRight("packingslip", "can_add")) {
      cardPackingSlip.setVisibility(View.GONE);
    }
    // Purchase return follows the purchaseinward right rather than a right of its own.
    if (!AppUtils.hasUserRight("purchaseinward", "can_add")) {
      cardPurchaseReturn.setVisibility(View.GONE);
    }
    // Sales return, and tax invoice below, follow the salesorder right.
    if (!AppUtils.hasUserRight("salesorder", "can_add")) {
      cardSalesReturn.setVisibility(View.GONE);
    }
    if (!AppUtils.hasUserRight("stocktransfer", "can_add")) {
      cardStockTransfer.setVisibility(View.GONE);
    }
    if (!AppUtils.hasUserRight("salesorder", "can_add")) {
      cardInvoice.setVisibility(View.GONE);
    }

    // Each card's shared txt_prefix view gets its document title here.
    jobSlipTitle = vwJob.findViewById(R.id.txt_prefix);
    jobSlipTitle.setText(getString(R.string.job_slip));
    salesOrderTitle = vwOrder.findViewById(R.id.txt_prefix);
    salesOrderTitle.setText(getString(R.string.sales_order));
    purchaseInwardTitle = vwPurchase.findViewById(R.id.txt_prefix);
    purchaseInwardTitle.setText(getString(R.string.purchase_inward));
    purchaseOrderTitle = vw_purchase_order.findViewById(R.id.txt_prefix);
    purchaseOrderTitle.setText(getString(R.string.purchase_order));
    packingSlipTitle = vwPackingslip.findViewById(R.id.txt_prefix);
    packingSlipTitle.setText(getString(R.string.menu_packingslip));
    packagingTitle = vwPackage.findViewById(R.id.txt_prefix);
    packagingTitle.setText(getString(R.string.packaging_title));
    billTitle = vwBill.findViewById(R.id.txt_prefix);
    billTitle.setText(getString(R.string.bill));
    designTitle = vwDesign.findViewById(R.id.txt_prefix);
    designTitle.setText(getString(R.string.design));
    stockTransferTitle = vwStockTransfer.findViewById(R.id.txt_prefix);
    stockTransferTitle.setText(getString(R.string.transfer_stock_title));
    purchaseReturnTitle = vwPurchaseReturn.findViewById(R.id.txt_prefix);
    purchaseReturnTitle.setText(getString(R.string.purchase_goods_return));
    salesReturnTitle = vwSalesReturn.findViewById(R.id.txt_prefix);
    salesReturnTitle.setText(getString(R.string.sales_return));
    taxInvoiceTitle = vwInvoice.findViewById(R.id.txt_prefix);
    taxInvoiceTitle.setText(getString(R.string.tax_invoice));


    // Prefix inputs are taken from each card's shared edt_prefix id.
    jobSlipPrefixInput = vwJob.findViewById(R.id.edt_prefix);
    orderPrefixInput = vwOrder.findViewById(R.id.edt_prefix);
    purchasePrefixInput = vwPurchase.findViewById(R.id.edt_prefix);
    purchaseOrderPrefixInput = vw_purchase_order.findViewById(R.id.edt_prefix);
    billPrefixInput = vwBill.findViewById(R.id.edt_prefix);
    packagePrefixInput = vwPackage.findViewById(R.id.edt_prefix);
    packingSlipPrefixInput = vwPackingslip.findViewById(R.id.edt_prefix);
    designPrefixInput = vwDesign.findViewById(R.id.edt_prefix);
    stockTransferPrefixInput = vwStockTransfer.findViewById(R.id.edt_prefix);
    purchaseReturnPrefixInput = vwPurchaseReturn.findViewById(R.id.edt_prefix);
    salesReturnPrefixInput = vwSalesReturn.findViewById(R.id.edt_prefix);
    taxInvoicePrefixInput = vwInvoice.findViewById(R.id.edt_prefix);
    // Tax invoice prefixes are capped at 8 characters, both in the hint and through a LengthFilter
    // on the input.
    taxInvoicePrefixLayout = vwInvoice.findViewById(R.id.inputPrefix);
    taxInvoicePrefixLayout.setHint("Max. 8 char only");
    taxInvoicePrefixInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

    // Number inputs are taken from each card's shared edt_change_code id.
    jobSlipCodeInput = vwJob.findViewById(R.id.edt_change_code);
    orderCodeInput = vwOrder.findViewById(R.id.edt_change_code);
    purchaseCodeInput = vwPurchase.findViewById(R.id.edt_change_code);
    purchaseOrderCodeInput = vw_purchase_order.findViewById(R.id.edt_change_code);
    billCodeInput = vwBill.findViewById(R.id.edt_change_code);
    packageCodeInput = vwPackage.findViewById(R.id.edt_change_code);
    packingSlipCodeInput = vwPackingslip.findViewById(R.id.edt_change_code);
    // The design card has no number field; its change-code input is looked up but never used
    EditText designCodeInput = vwDesign.findViewById(R.id.edt_change_code);
    stockTransferCodeInput = vwStockTransfer.findViewById(R.id.edt_change_code);
    purchaseReturnCodeInput = vwPurchaseReturn.findViewById(R.id.edt_change_code);
    salesReturnCodeInput = vwSalesReturn.findViewById(R.id.edt_change_code);
    taxInvoiceCodeInput = vwInvoice.findViewById(R.id.edt_change_code);
    // With its layout hidden, the design card shows a prefix only, and buildPrefixPayload sends no
    // design number.
    changeCodeLayout = vwDesign.findViewById(R.id.input_change_code);
    changeCodeLayout.setVisibility(View.GONE);
    // Runs after every input is bound, since the spinner listener it sets up writes into all of
    // them.
    loadMasterPrefix();
    StringUtils.hideKeyboard(this);
  }

  /**
   * Bound to btn_save by ButterKnife.bind in onCreate.
   */
  @OnClick(R.id.btn_save)
  public void onSaveClick() {

    saveMasterPrefix();
  }


  /**
   * Attaches financialYears to the spinner and refills the form whenever a year is picked.
   */
  private void setupYearSpinner() {
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(PrefixMasterActivity.this,
    android.R.layout.simple_spinner_item, financialYears);
    dataAdapter.setDropDownViewResource(
    R.layout.simple_spinner_list_custom);

    spnrYear.setAdapter(dataAdapter);

    // The stored index is set before the listener is attached. fillFields is called only from that
    // listener, so the inputs get their values when the spinner reports a selection.
    spnrYear.setSelection(selectedYearIndex);
    spnrYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                 long l) {
        // Picking another year overwrites every input through fillFields, so unsaved edits for the
        // previous year are lost.
        selectedYearIndex = i;
        Logger.logErrorTrace("Selected is " + spnrYear.getSelectedItem().toString());
        fillFields(prefixRequests.get(selectedYearIndex));
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  @Override
  public void onLeftMenuClick() {
    super.onLeftMenuClick();
    onBackPressed();
  }

  /**
   * Shows or dismisses the blocking progress dialog. Any exception from either call is printed and
   * swallowed, so a failure here never stops a request or its callback.
   */
  public void showProgress(boolean showProgress) {
    try {
      if (showProgress) {
        progressDialog = StringUtils.showProgressDialog(this, false);
      } else {
        StringUtils.dismissProgressDialog(progressDialog);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_prefix_master);
    ButterKnife.bind(this);
    bindViews();

    setTitleText(getString(R.string.prefix_master));
    hideRightMenu();
    setBackArrowIcon();
    bindErrorViews();
    setupViews();
  }

  /**
   * Builds the one-record array sent on save. Returns an empty array when validation fails;
   * otherwise it returns either the edited record or the stored copy of the selected year.
   */
  public JsonArray buildPrefixPayload() {
    // Reset on every call, so a failure from an earlier save does not block this one.
    isInputValid = true;
    JsonArray mainRequestList = new JsonArray();
    JsonObject prefixRequest = new JsonObject();
    // The record shown in the inputs, because selectedYearIndex follows the spinner.
    AddPrefixMasterRequest request = prefixRequests.get(selectedYearIndex);
    String financialYear = spnrYear.getSelectedItem().toString();
    // Labels start with the record's year, as in "7-8". For a four-digit year, the first four
    // characters equal financial_year, and that match decides between the two branches below.
    financialYear = financialYear.substring(0, 4);
    if (financialYear
        .equalsIgnoreCase(request.getFinancial_year())) {
      // buildRequest reads the current inputs only so validateNumbers can compare them with the
      // stored numbers; the payload below reads the inputs again directly.
      AddPrefixMasterRequest inputRequest = buildRequest(1);
      validateNumbers(request, inputRequest);
      if (!isInputValid) {
        return new JsonArray();
      }
      // Matching year: sends the typed prefixes and numbers, mostly uppercased, with status 1.
      prefixRequest.addProperty("number_id", request.getNumber_id());

      prefixRequest.addProperty("financial_year", request.getFinancial_year());
      prefixRequest.addProperty("jobslip_prefix", jobSlipPrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("jobslip_number", jobSlipCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("packingslip_prefix", packingSlipPrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("packingslip_number", packingSlipCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("design_prefix", designPrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("order_prefix", orderPrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("order_number", orderCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("purchase_prefix", purchasePrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("purchase_number", purchaseCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("package_prefix", packagePrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("package_number", packageCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("purchase_order_prefix", purchaseOrderPrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("purchase_order_number", purchaseOrderCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("bill_prefix", billPrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("bill_number", billCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("purchase_return_prefix", purchaseReturnPrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("purchase_return_number", purchaseReturnCodeInput.getText().toString());
      prefixRequest.addProperty("order_return_prefix", salesReturnPrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("order_return_number", salesReturnCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("stock_transfer_prefix", stockTransferPrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("stock_transfer_number", stockTransferCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("tax_invoice_number", taxInvoiceCodeInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("tax_invoice_prefix", taxInvoicePrefixInput.getText().toString().toUpperCase());
      prefixRequest.addProperty("status", 1);
    } else {
      prefixRequest.addProperty("number_id", request.getNumber_id());
      prefixRequest.addProperty("financial_year", request.getFinancial_year());
      prefixRequest.addProperty("jobslip_prefix", request.getJobslip_prefix());
      prefixRequest.addProperty("jobslip_number", request.getJobslip_number());
      prefixRequest.addProperty("packingslip_prefix", request.getPackingslip_prefix());
      prefixRequest.addProperty("packingslip_number", request.getPackingslip_number());
      prefixRequest.addProperty("design_prefix", request.getDesign_prefix());
      prefixRequest.addProperty("order_prefix", request.getOrder_prefix());
      prefixRequest.addProperty("order_number", request.getOrder_number());
      prefixRequest.addProperty("purchase_prefix", request.getPurchase_prefix());
      prefixRequest.addProperty("purchase_number", request.getPurchase_number());
      prefixRequest.addProperty("package_prefix", request.getPackage_prefix());
      prefixRequest.addProperty("package_number", request.getPackage_number());
      prefixRequest.addProperty("purchase_order_prefix", request.getPurchase_order_prefix());
      prefixRequest.addProperty("purchase_order_number", request.getPurchase_order_number());
      prefixRequest.addProperty("bill_prefix", request.getBill_prefix());
      prefixRequest.addProperty("bill_number", request.getBill_number());
      prefixRequest.addProperty("purchase_return_prefix", request.getPurchase_return_prefix());
      prefixRequest.addProperty("purchase_return_number", request.getPurchase_return_number());
      prefixRequest.addProperty("order_return_prefix", request.getOrder_return_prefix());
      prefixRequest.addProperty("order_return_number", request.getOrder_return_number());
      prefixRequest.addProperty("stock_transfer_prefix", request.getStock_transfer_prefix());
      prefixRequest.addProperty("stock_transfer_number", request.getStock_transfer_number());
      prefixRequest.addProperty("tax_invoice_number", request.getTax_invoice_number());
      prefixRequest.addProperty("tax_invoice_prefix", request.getTax_invoice_prefix());
      prefixRequest.addProperty("status", 0);
    }
    // The server gets a one-element array, wrapped in NumberMasterRequest by saveMasterPrefix.
    mainRequestList.add(prefixRequest);

    Logger.logErrorTrace(" jsonArrayMasterPrefix >> " + mainRequestList);
    return mainRequestList;
  }


  /**
   * The constructor is positional, so the argument order must match AddPrefixMasterRequest's. Here
   * it is used only for validation, with status 1.
   */
  public AddPrefixMasterRequest buildRequest(int status) {
    return new AddPrefixMasterRequest(
        billPrefixInput.getText().toString().toUpperCase(),
        designPrefixInput.getText().toString().toUpperCase(),
        jobSlipPrefixInput.getText().toString().toUpperCase(), orderPrefixInput.getText().toString().toUpperCase(),
        packagePrefixInput.getText().toString().toUpperCase(), packingSlipPrefixInput.getText().toString().toUpperCase(),
        purchasePrefixInput.getText().toString().toUpperCase(), purchaseReturnPrefixInput.getText().toString().toUpperCase(),
        salesReturnPrefixInput.getText().toString().toUpperCase(), "", "",
        jobSlipCodeInput.getText().toString(), packingSlipCodeInput.getText().toString().toUpperCase(),
        orderCodeInput.getText().toString().toUpperCase(), purchaseCodeInput.getText().toString().toUpperCase(),
        packageCodeInput.getText().toString().toUpperCase(), billCodeInput.getText().toString().toUpperCase(),
        purchaseReturnCodeInput.getText().toString(), salesReturnCodeInput.getText().toString().toUpperCase(),
        purchaseOrderPrefixInput.getText().toString(), purchaseOrderCodeInput.getText().toString().toUpperCase(),
        stockTransferPrefixInput.getText().toString(),  stockTransferCodeInput.getText().toString(),
        taxInvoicePrefixInput.getText().toString(),  taxInvoiceCodeInput.getText().toString(),
        status);
  }

  /**
   * Rejects any number lower than the stored one for the same document type. Each rejection shows
   * a message ending with the stored value, and the remaining checks still run, so several
   * messages can be shown in a row.
   */
  private boolean validateNumbers(AddPrefixMasterRequest oldRequest, AddPrefixMasterRequest request) {
    try {
      // Example: a stored value of "15" with "12" typed gives 12 < 15, which is rejected with a
      // message ending in 15. Typing "15" or more passes, since equal values are allowed.
      if (Integer.parseInt(request.getJobslip_number()) < Integer.parseInt(oldRequest.getJobslip_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.job_slip) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getJobslip_number(), "",
            1, null, false);
        isInputValid = false;
      }
      if (Integer.parseInt(request.getPackingslip_number()) < Integer.parseInt(oldRequest.getPackingslip_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.packing_slip_no) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getPackingslip_number(), "",
            1, null, false);
        isInputValid = false;
      }
      if (Integer.parseInt(request.getOrder_number()) < Integer.parseInt(oldRequest.getOrder_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.order_no) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getOrder_number(), "",
            1, null, false);
        isInputValid = false;
      }
      // The purchase order check reuses the purchase_number label, the same one as purchase inward
      // below.
      if (Integer.parseInt(request.getPurchase_order_number()) < Integer.parseInt(oldRequest.getPurchase_order_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.purchase_number) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getPurchase_order_number(), "",
            1, null, false);
        isInputValid = false;
      }
      if (Integer.parseInt(request.getPurchase_number()) < Integer.parseInt(oldRequest.getPurchase_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.purchase_number) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getPurchase_number(), "",
            1, null, false);
        isInputValid = false;
      }
      if (Integer.parseInt(request.getPackage_number()) < Integer.parseInt(oldRequest.getPackage_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.package_no) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getPackage_number(), "",
            1, null, false);
        isInputValid = false;
      }
      if (Integer.parseInt(request.getBill_number()) < Integer.parseInt(oldRequest.getBill_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.bill_no) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getBill_number(), "",
            1, null, false);
        isInputValid = false;
      }
      if (Integer.parseInt(request.getPurchase_return_number()) < Integer.parseInt(oldRequest.getPurchase_return_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.purchase_return_no) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getPurchase_return_number(), "",
            1, null, false);
        isInputValid = false;
      }
      if (Integer.parseInt(request.getOrder_return_number()) < Integer.parseInt(oldRequest.getOrder_return_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.sales_return) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getOrder_return_number(), "",
            1, null, false);
        isInputValid = false;
      }
      if (Integer.parseInt(request.getStock_transfer_number()) < Integer.parseInt(oldRequest.getStock_transfer_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.transfer_stock_title) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getStock_transfer_number(), "",
            1, null, false);
        isInputValid = false;
      }
      if (Integer.parseInt(request.getTax_invoice_number()) < Integer.parseInt(oldRequest.getTax_invoice_number())) {
        AppUtils.showMessage(this, lnrMain,
            getString(R.string.tax_invoice) + " " + getString(R.string.error_in_prefix) + " " + oldRequest.getTax_invoice_number(), "",
            1, null, false);
        isInputValid = false;
      }
    } catch (NumberFormatException e) {
      AppUtils.showMessage(this, lnrMain,
          getString(R.string.change_code_error), "",
          1, null, false);
      isInputValid = false;
    }

    // Mirrors isInputValid, which buildPrefixPayload reads directly.
    return isInputValid;
  }


  /**
   * Copies one year's record into every prefix and number input. The design card gets a prefix
   * only.
   */
  private void fillFields(AddPrefixMasterRequest request) {
    billPrefixInput.setText(request.getBill_prefix());
    designPrefixInput.setText(request.getDesign_prefix());
    jobSlipPrefixInput.setText(request.getJobslip_prefix());
    orderPrefixInput.setText(request.getOrder_prefix());
    stockTransferPrefixInput.setText(request.getStock_transfer_prefix());
    packagePrefixInput.setText(request.getPackage_prefix());
    packingSlipPrefixInput.setText(request.getPackingslip_prefix());
    purchaseOrderPrefixInput.setText(request.getPurchase_order_prefix());
    purchasePrefixInput.setText(request.getPurchase_prefix());
    purchaseReturnPrefixInput.setText(request.getPurchase_return_prefix());
    salesReturnPrefixInput.setText(request.getOrder_return_prefix());

    billCodeInput.setText(request.getBill_number());
    jobSlipCodeInput.setText(request.getJobslip_number());
    orderCodeInput.setText(request.getOrder_number());
    packageCodeInput.setText(request.getPackage_number());
    packingSlipCodeInput.setText(request.getPackingslip_number());
    purchaseOrderCodeInput.setText(request.getPurchase_order_number());
    purchaseCodeInput.setText(request.getPurchase_number());
    purchaseReturnCodeInput.setText(request.getPurchase_return_number());
    salesReturnCodeInput.setText(request.getOrder_return_number());
    stockTransferCodeInput.setText(request.getStock_transfer_number());
    taxInvoiceCodeInput.setText(request.getTax_invoice_number());
    taxInvoicePrefixInput.setText(request.getTax_invoice_prefix());

    // Moves the cursor to the end of the job slip prefix, and only when it has text.
    if(jobSlipPrefixInput.getText().toString().trim().length() > 0){
      jobSlipPrefixInput.setSelection(jobSlipPrefixInput.getText().toString().length());
    }
  }
}
