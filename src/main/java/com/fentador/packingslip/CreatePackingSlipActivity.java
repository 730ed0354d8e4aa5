package com.fentador.packingslip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DeletePackingSlipRequest;
import com.fentador.api.request.ManualChallaNumberExistsRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.DeliveryInfoDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OfficeModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.UnitsMaster;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;

import e.c.d.f_2;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating or editing a packing slip. It implements the callbacks of its dialogs,
 * adapters and list views, so those components report back to this activity.
 */
public class CreatePackingSlipActivity extends BaseToolbarActivity implements StringCallback,
View.OnFocusChangeListener, DeliveryInfoDialogFragment.DeliveryInfoListener,
        JobslipActionListener, OnItemChildClickListener, OnItemDeleteListener, AddTakaDialogFragment.TakaSaveListener,
        PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener,
        ItemCallback, OnScrollStateListener {

    AutoCompleteTextView atcTransportName;

    EnhancedSwitch switchBela;

    EditText edtDate;
    EditText edtCustomer;
    EditText edtAgentName;
    EditText edtOrderNo;
    EditText edtInvoiceNo;
    EditText edtPackingNo;
    EditText edtManualPackingNo;
    EditText edtLrNo;
    EditText edtComment;
    TextInputLayout inputDate;
    TextInputLayout inputTransportName;
    TextInputLayout inputManualPackingNo;
    TextInputLayout inputOrderNo;
    TextView btnInputTypeLr;
    ImageView btnViewCustomerDtls;
    LinearLayout cardDesign;
    com.digi.Button btnSave;
    LinearLayout lnrClear;
    LinearLayout lnrCreate;
    Button btnAddItem;
    AppCompatSpinner sp_org;
    ImageView imgClear;
    EditText edtDiscount;
    AppCompatSpinner spDeductStock;
    CardView cardLRInvoice;
    TextView txtTotalDesign;
    TextView txtTotalOrderPcs;
    RelativeLayout lnrMain;
    NestedScrollView scrollView;
    CheckBox checkBoxSendSMS;
    TextView txtDeductStock;
    TextView txt_print;
    TextView txt_invoice;
    TextView saveLrInvoiceButton;
    TextInputLayout inputBaleNumber;
    EditText edtBaleNumber;
    TextView txtCreatedBy;
    TextView txtModifiyBy;
    RelativeLayout relTotalItem;
    RelativeLayout rel_prgs;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    private PackingSlipModel packingSlip;
    private ArrayList<OrganizationModel> organizationList;
    private boolean exitToParent;
    private PackingSlipDesignAdapter designAdapter;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private i_2 notesArray;
    private i_2 materialArray;
    private ArrayList<UnitsMaster> unitList;
    private AddTakaDialogFragment takaDialog;
    private boolean baleNumberFetched;
    private MaterialMaster selectedMaterial;
    private String customerName;
    private String packingSlipId = "0";
    private boolean designEdited = false;
    private String pendingValue = "";
    private String filterText = "";
    private String baleCount = " 0";
    private RawMaterialAdapter materialAdapter;
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private int isSizeValue = 0;
    private int selectedDesignIndex = -1;
    private int designIndex = -1;
    private int selectedPosition = 0;
    private int selectedColorIndex = -1;
    private boolean hasPendingDelete = false;
    private Dialog progressDialog;
    private boolean deductStockEnabled = false;
    private boolean autoSendSms = false;
    private String orderId = "0";
    private String orderNo = "";
    private String createdBy = "";
    private String modifiedBy = "";
    private String orderId2 = "";
    private String customerOrgId = "0";
    private String orderId3 = "0";
    private String categoryId = "";
    private String colorId = "";

    private String masterData;
    private i_2 colorDialogHelper;

    private boolean isReadOnly;

    public int pendingMaterialIndex = -1;
    private double designSizeTotal = 0.0;
    private double customerBalance = 0.0;
    private double totalOrderPcs = 0.0;
    private int noteCount = 0;
    private Timer loadingTimer = new Timer();
    private boolean deductStockChecked = false;
    private boolean isSizeWise;
    private boolean isColorMode = false;
    private boolean hasMultipleOffices = false;
    private String officeId = "";
    private String lrNumber;
    ArrayList<ImageModel> imageList;
    private boolean isEditable = true;
    private boolean hasReturnItems = false;
    private boolean invoiceEnabled;
    private boolean dataChanged;
    private ArrayList<OfficeModel> officeList = new ArrayList<>();
    private ArrayList<String> officeNames = new ArrayList<>();
    private OrderModel orderModel;

    private PopupWindow popupWindow = null;
    private String currentId = "";
    private String officeName = "";
    private int itemCounter = 1;

    private void showOrderMessage() {
        // Despite the method name, this only hands orderId2 to AppUtils.syncIfNeeded. It is called
        // just before the activity finishes after an update.
        AppUtils.syncIfNeeded(orderId2, this);
    }

    private void updateTotalDesign() {

        // When no items match, only the design total is hidden. relTotalItem keeps whatever
        // visibility it already had.
        if (designAdapter.getMatchedItems().size() > 0) {

            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getMatchedItems().size());

            relTotalItem.setVisibility(View.VISIBLE);

        } else if (designAdapter.getMatchedItems().size() == 0) {

            txtTotalDesign.setVisibility(View.GONE);

        }

        // The cast requires getMatchedItems to return an ArrayList. Any other List type throws
        // ClassCastException here.
        updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getMatchedItems());

    }

    private void checkManualChallanNumber() {
        // Uses the financial year stored on the slip being edited. A new slip uses the session's
        // year instead, which must parse as an int or NumberFormatException is thrown.
        int financialYear = packingSlip != null ? packingSlip.getFinancialYear() : Integer.parseInt(JobCardApplication.userSession.getFinancialYear());
        // Runs before savePackingSlip. A count of 0 saves straight away, and any other count asks
        // the user whether to save with the duplicate number.
        ApiClient.enqueue("createManualChallanPackingSlip", JobCardApplication.getApiClient().checkChallanNumberExistsPackingSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new ManualChallaNumberExistsRequest(Objects.requireNonNull(edtManualPackingNo.getText()).toString(),
                        financialYear)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                // Every failure path turns the save button back on so the user can retry.
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    setSaveEnabled(true);
                    toggleProgress(false);
                } else if (successResponse != null && successResponse.getData() != null) {
                    // Progress is hidden before the dialog appears. The positive button shows it
                    // again before saving.
                    toggleProgress(false);
                    Logger.logErrorTrace(successResponse.toString());
                    try {
                        JSONObject mainObject = new JSONObject(successResponse.getData().toString());
                        if (mainObject.has("count")) {
                            Logger.logErrorTrace("-- Count " + mainObject.optInt("count"));
                            if (mainObject.optInt("count") == 0) {
                                savePackingSlip();
                            } else {
                                // The manual number is already used: save anyway, or go back and edit it
                                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            progressDialog = null;
                                            toggleProgress(true);
                                            savePackingSlip();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            setSaveEnabled(true);
                                            // Returns focus to the manual number so the user can
                                            // change it before saving again.
                                            edtManualPackingNo.requestFocus();
                                            break;
                                    }
                                };

                                AppUtils.showAlertDialog(CreatePackingSlipActivity.this, "",
                                        getString(R.string.error_already_present),
                                        getString(R.string.yes),
                                        getString(R.string.no),
                                        dialogClickListener, true, true);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that cannot be parsed leaves nothing saved, so saving is
                        // allowed again.
                        setSaveEnabled(true);
                    }
                } else {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    setSaveEnabled(true);
                }
            }
        });
    }

    private void openColorList() {
        Intent intent = new Intent(CreatePackingSlipActivity.this, SelectColorActivity.class);
        // selectedDesignIndex must be a valid index into the adapter's data. The default of -1
        // would throw IndexOutOfBoundsException here. The result returns under request code 41.
        intent.putExtra("extra_data", prepareColorList(designAdapter.getData().get(selectedDesignIndex).getColorList()));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_order", true);
        intent.putExtra("extra_design_id", designAdapter.getData().get(selectedDesignIndex).getDesignId());
        // An office id is sent only when there are several offices. Otherwise it is an empty
        // string.
        intent.putExtra("extra_office_id", hasMultipleOffices ? officeId : "");
        // isSizeWise drives both the show flag and the selection flag.
        intent.putExtra("extra_show", isSizeWise);
        intent.putExtra("extra_selection", isSizeWise);
        startActivityForResult(intent, 41);
    }

    private void clearCurrentFocus() {
        // Clearing focus is best effort, and any exception is ignored.
        try {
            View view = getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        } catch (Exception ignored) {
        }
    }

    private void savePackingSlip() {
        // An empty discount field counts as 0.0, and "12.5" becomes 12.5. Text that is not a
        // number makes Double.valueOf throw NumberFormatException before any request is sent.
        customerBalance = !StringUtils.isEmpty(Objects.requireNonNull(edtDiscount.getText()).toString().trim()) ?
                Double.valueOf(edtDiscount.getText().toString().trim()) : 0.0;

        ApiClient.enqueue("createPackingSlip", JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                buildRequest()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                // Progress is hidden for every outcome. Only the failure branches turn the save
                // button back on.
                toggleProgress(false);
                if (errorResponse != null) {
                    setSaveEnabled(true);
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (successResponse != null && successResponse.getData() != null) {
                    Logger.logErrorTrace(successResponse.toString());
                    try {
                        JSONObject mainObject = new JSONObject(successResponse.getData().toString());
                        String message = mainObject.optString("message");
                        String number = mainObject.has("packingSlip_number") ? mainObject.optString("packingSlip_number") : "";
                        // Remembers the office used for stock deduction, or an empty string when
                        // no office is set.
                        PrefsStore.setString("key_deduct_stock_organization", !StringUtils.isEmpty(officeId) ? officeId : "");
                        // The message is shown with the returned slip number in front, for example
                        // "PS12 Saved". An absent number leaves a leading space.
                        AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, number + " " + message, "", 2, null, false);
                        // The button label picks the flow. With the save label, the activity stays
                        // open, keeps the returned slip and sets exitToParent. With any other
                        // label, it reports RESULT_OK and closes.
                        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.save))) {
                            exitToParent = true;
                            f_2 gson = new f_2();
                            // The response replaces packingSlip, so later actions such as delete
                            // use the ids the server returned.
                            packingSlip = gson.a(mainObject.toString(), PackingSlipModel.class);
                            setupItemListeners();
                        } else {
                            // The 300 ms delay lets the snackbar appear before the activity
                            // finishes.
                            new Handler().postDelayed(() -> {
                                showOrderMessage();
                                setResult(RESULT_OK);
                                finish();
                            }, 300);
                        }

                    } catch (JSONException e) {
                        setSaveEnabled(true);
                        e.printStackTrace();
                    }
                } else {
                    setSaveEnabled(true);
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    /**
     * Needs a network connection and a non-null packingSlip. Both its slip id and its order id are
     * sent.
     */
    private void deletePackingSlip3() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        toggleProgress(true);
        ApiClient.enqueue("delete_packing_slip", JobCardApplication.getApiClient().deletePackingSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new DeletePackingSlipRequest(packingSlip.getPackingslipId(),
                        packingSlip.getOrderId())), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                toggleProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (successResponse != null && successResponse.getData() != null) {
                    Logger.logErrorTrace(successResponse.toString());
                    try {
                        JSONObject mainObject = new JSONObject(successResponse.getData().toString());
                        String message = mainObject.optString("message");
                        AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, " " + message, "", 2, null, false);
                        // The 500 ms delay shows the result message before returning RESULT_OK.
                        new Handler().postDelayed(() -> {
                            setResult(RESULT_OK);
                            finish();
                        }, 500);
                    } catch (JSONException e) {
                        // If parsing fails, the activity stays open with no message shown.
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    private void fetchBaleNumber() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        toggleProgress(true);
        ApiClient.enqueue("bale_number", JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                // Set on every response, including errors, before the result is examined.
                baleNumberFetched = true;
                toggleProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (successResponse != null && successResponse.getData() != null) {
                    Logger.logErrorTrace(successResponse.toString());
                    try {
                        JSONObject mainObject = new JSONObject(successResponse.getData().toString());
                        // The switch is read when the response arrives, not when the request was
                        // sent. If it was turned off in the meantime, the field is cleared and the
                        // fetched values are not stored.
                        if (switchBela.isChecked()) {
                            // filterText keeps the displayed bale_number, while baleCount keeps
                            // the separate "number" field.
                            filterText = mainObject.optString("bale_number");
                            edtBaleNumber.setText(filterText);
                            baleCount = mainObject.optString("number");
                            AppUtils.setInputFilled(inputBaleNumber, null);
                        } else {
                            AppUtils.setInputCleared(inputBaleNumber, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }
}
