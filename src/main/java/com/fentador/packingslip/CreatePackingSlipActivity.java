/*
 * Runs the screen that creates a packing slip from an order or edits a saved one, then saves it to
 * the server. initViews picks the mode from the intent: an "extra_id" loads the slip through
 * fetchPackingSlip and populateFields, while an "extra_data" order is cut down to its
 * still-pending designs and materials by PackingSlipActivityHolder. Rows in the design and
 * material lists are edited through child activities and dialogs, whose results come back through
 * onActivityResult and the listener callbacks and are merged into designAdapter's data and
 * materialList, the shared state every later step reads. Saving runs addSaveClick, then
 * submitPackingSlip (which builds the design, material and notes arrays), an optional
 * manual-number check, then savePackingSlip. A new slip then uploads its note images one by one
 * through saveNextImage.
 */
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

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import org.json.JSONArray;
import android.app.FragmentManager;
import android.widget.ArrayAdapter;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.masters.AddCustomerActivity;
import com.fentador.model.CustomerModel;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.DatabaseSchema;
import androidx.core.content.ContextCompat;
import com.fentador.api.request.CreatePackingSlipRequest;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import androidx.annotation.NonNull;
import butterknife.ButterKnife;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.SizeModel;
import com.fentador.stock.StockActivity;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.size.ColorWiseOrderAdapter;
import java.util.TimerTask;
import butterknife.BindView;
import com.fentador.model.NotesModel;
import com.google.gson.JsonObject;
import com.fentador.model.ColorsMaster;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentTransaction;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.api.request.PrintPackingSlipRequest;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.utils.FileDownloader;
import okhttp3.MultipartBody;
import java.math.BigDecimal;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Implements the listener interfaces of the design and material adapters, the taka and delivery
 * dialogs, the pickers and the unit popup, so every row, dialog and popup calls back into this one
 * activity; it passes itself as the listener to PackingSlipDesignAdapter, RawMaterialAdapter,
 * AddTakaDialogFragment and AppUtils.createUnitPopup.
 */
public class CreatePackingSlipActivity extends BaseToolbarActivity implements StringCallback,
View.OnFocusChangeListener, DeliveryInfoDialogFragment.DeliveryInfoListener,
        JobslipActionListener, OnItemChildClickListener, OnItemDeleteListener, AddTakaDialogFragment.TakaSaveListener,
        PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener,
        ItemCallback, OnScrollStateListener {

    /**
     * Transport name with suggestions from the local transport table; addSaveClick copies its
     * trimmed text into orderId2 and buildRequest sends it as the transport.
     */
    AutoCompleteTextView atcTransportName;

    /**
     * Bale switch: turning it on fetches a proposed bale number, and buildRequest sends a bale
     * number only while it is on.
     */
    EnhancedSwitch switchBela;

    /**
     * Holds the slip date in the display format DATE_FORMAT; onOrderedDateClick parses it back for
     * the picker and buildRequest converts it with AppUtils.formatDateTimeDisplay before sending.
     */
    EditText edtDate;
    EditText edtCustomer;
    EditText edtAgentName;
    /**
     * Shows the linked order number; the clear icon and onImgClearClick empty it and write order
     * id "0" to a loaded slip.
     */
    EditText edtOrderNo;
    EditText edtInvoiceNo;
    EditText edtPackingNo;
    /**
     * A filled-in manual number that is new for this slip makes submitPackingSlip run
     * checkManualChallanNumber before saving.
     */
    EditText edtManualPackingNo;
    /**
     * Compared with the loaded slip's LR number in addSaveClick to decide whether to ask about
     * sending an SMS; onChangeLrInputClick switches it between text and number input.
     */
    EditText edtLrNo;
    EditText edtComment;
    TextInputLayout inputDate;
    TextInputLayout inputTransportName;
    TextInputLayout inputManualPackingNo;
    TextInputLayout inputOrderNo;
    TextView btnInputTypeLr;
    ImageView btnViewCustomerDtls;
    LinearLayout cardDesign;
    /**
     * Its text doubles as the mode flag: setupEditMode sets it to the update string, and
     * savePackingSlip, saveNextImage, submitPackingSlip, addSaveClick and initViews compare it
     * with the save, update or done strings to choose what happens.
     */
    com.digi.Button btnSave;
    LinearLayout lnrClear;
    LinearLayout lnrCreate;
    Button btnAddItem;
    /**
     * Lists the organizations returned with a loaded slip; the selected entry sets masterData and
     * lrNumber, which feed the print header, the save request and the SMS.
     */
    AppCompatSpinner sp_org;
    ImageView imgClear;
    /**
     * Read by savePackingSlip into customerBalance right before each save; a blank field gives
     * 0.0.
     */
    EditText edtDiscount;
    /**
     * Chooses the office whose stock is used; shown only when more than one paid office exists,
     * and a change refetches item stock.
     */
    AppCompatSpinner spDeductStock;
    CardView cardLRInvoice;
    TextView txtTotalDesign;
    TextView txtTotalOrderPcs;
    RelativeLayout lnrMain;
    NestedScrollView scrollView;
    /**
     * Its checked state is copied into deductStockChecked by the listener set in initViews;
     * buildRequest sends that as the deduct-stock flag and saveLRInvoice as the SMS flag.
     */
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
    /**
     * Small progress overlay for the search filter: debouncedSearch shows it and hides it when the
     * filter has run, and onStop, onSearchClosed and onBackPressed hide it too.
     */
    RelativeLayout rel_prgs;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    /**
     * Null while creating from an order; filled from the server when a slip is loaded and from the
     * save response of a new slip. Many branches test it to tell editing from creating, among them
     * buildRequest, addSaveClick, submitPackingSlip and confirmDelete.
     */
    private PackingSlipModel packingSlip;
    /**
     * Filled by fetchPackingSlip from "organization_names"; printPackingSlip finds the selected
     * entry in it by masterData, and setupOrganizationSpinner shows it.
     */
    private ArrayList<OrganizationModel> organizationList;
    /**
     * Set true after a new slip has been saved and handed to confirmLeave by onBackPressed.
     */
    private boolean exitToParent;
    private PackingSlipDesignAdapter designAdapter;
    /**
     * Usually a mirror of designAdapter's data: PackingSlipActivityHolder fills it on its
     * background thread, and the edit handlers reassign it to designAdapter.getData() afterwards.
     * The taka click and onSave index into it with designIndex.
     */
    private List<OrderDesignModel> designList = new ArrayList<>();
    /**
     * Notes part of the save request, rebuilt by every submitPackingSlip; buildRequest sends an
     * empty array as null.
     */
    private JsonArray notesArray;
    /**
     * Material lines of the save request, rebuilt by every submitPackingSlip before buildRequest
     * reads it.
     */
    private JsonArray materialArray;
    /**
     * All units from the local database, loaded once in initViews; the unit popup's chosen index,
     * passed to onScrollStateChanged, indexes this list.
     */
    private ArrayList<UnitsMaster> unitList;
    private AddTakaDialogFragment takaDialog;
    /**
     * Marks unsaved changes: focus changes, picker results, the chosen date, row deletes and the
     * bale number reply set it, and onBackPressed then asks through confirmLeave instead of simply
     * finishing.
     */
    private boolean baleNumberFetched;
    /**
     * Material currently being serialised by the material loop of submitPackingSlip.
     */
    private MaterialMaster selectedMaterial;
    private String customerName;
    /**
     * Stays "0" for a new slip; setupEditMode sets it from "extra_id". Print, share, SMS, detail
     * deletes and the notes screens send it; the notes handlers treat empty or "0" as no saved
     * slip.
     */
    private String packingSlipId = "0";
    /**
     * Set when sizes come back from SelectSizeActivity and cleared by onItemMoved; while it is
     * true prepareSizeList keeps the prices already on the sizes instead of looking up category or
     * item prices.
     */
    private boolean designEdited = false;
    /**
     * Manual packing slip number read from the raw server JSON by fetchPackingSlip and copied onto
     * the loaded slip.
     */
    private String pendingValue = "";
    /**
     * Bale number text the server last proposed; buildRequest compares the bale field with it to
     * decide which bale count to send.
     */
    private String filterText = "";
    /**
     * Bale count that came with the proposed bale number; sent only while the bale field still
     * equals filterText, otherwise "0" is sent.
     */
    private String baleCount = " 0";
    private RawMaterialAdapter materialAdapter;
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    /**
     * Value sent as is_size by addReturnItems; it is set to 1 when a serialised line has a size id
     * and is not set back to 0 anywhere in this class.
     */
    private int isSizeValue = 0;
    /**
     * Design whose size or colour picker is open; openColorList, onActivityResult for requests 28
     * and 41 and prepareColorList read it.
     */
    private int selectedDesignIndex = -1;
    /**
     * Design or material row targeted by the notes screen, taka dialog, unit popup, copy dialogs
     * and mergeColorList.
     */
    private int designIndex = -1;
    /**
     * Position of the note image being uploaded; uploadNoteImage compares it with the last index
     * to hide progress.
     */
    private int selectedPosition = 0;
    /**
     * Colour whose sizes are being edited through onItemMoved; applySizeList merges into it, and
     * -1 means no colour is selected.
     */
    private int selectedColorIndex = -1;
    /**
     * Paired with deductStockEnabled to route the notes result of request 30: this one true sends
     * it to the material at designIndex.
     */
    private boolean hasPendingDelete = false;
    /**
     * The progress dialog currently shown; toggleProgress replaces and dismisses it, and two
     * callers clear it to open a fresh one.
     */
    private Dialog progressDialog;
    /**
     * Paired with hasPendingDelete: true sends the notes result of request 30 to the design at
     * designIndex.
     */
    private boolean deductStockEnabled = false;
    /**
     * True while a design's taka dialog is open so onSave writes to that design; false sends
     * onSave's result to the material at pendingMaterialIndex.
     */
    private boolean autoSendSms = false;
    /** The "Send sms?" answer of an update: the slip's SMS goes once the save has answered. */
    private boolean sendSmsAfterSave;
    /**
     * Order id chosen in the order picker (request 29) or cleared to "0"; uploadNoteImage also
     * sends it.
     */
    private String orderId = "0";
    private String orderNo = "";
    private String createdBy = "";
    private String modifiedBy = "";
    /**
     * Trimmed transport text captured by addSaveClick, with a lone "-" or "," turned into empty;
     * showOrderMessage passes it to AppUtils.syncIfNeeded.
     */
    private String orderId2 = "";
    /**
     * Customer organization id; set from the order or the loaded slip and changed by the customer
     * screen (request 12). An empty value hides the customer details button.
     */
    private String customerOrgId = "0";
    /**
     * Id of the order the slip was made from; every design and material line of the save request
     * carries it as order_id, and the order-note screens receive it as the master id.
     */
    private String orderId3 = "0";
    /**
     * Customer category; prepareSizeList, resolveSizePrices and DesignLoadTask look up design
     * prices for it, and an empty value skips those lookups.
     */
    private String categoryId = "";
    /**
     * Colour written as color_id by addReturnItems; submitPackingSlip sets it before each colour's
     * sizes are serialised.
     */
    private String colorId = "";

    /**
     * other_org_id of the selected organization; buildRequest sends it in the slot it names
     * version, and printPackingSlip uses it to pick the header organization.
     */
    private String masterData;
    /**
     * Design lines of the save request, rebuilt by every submitPackingSlip; the row-delete
     * handlers set it to null when the last design goes.
     */
    private JsonArray colorDialogHelper;

    /**
     * Tracks the LR field's input mode for onChangeLrInputClick: true means text input, false
     * numbers only.
     */
    private boolean isReadOnly;

    /**
     * Material row that the colour picker (request 42), the material taka dialog and
     * confirmColorDelete work on.
     */
    public int pendingMaterialIndex = -1;
    /**
     * Running sum that prepareSizeList adds each size quantity to; populateFields zeroes it before
     * each design so it ends as that design's ordered total.
     */
    private double designSizeTotal = 0.0;
    /**
     * Set from the local database when starting from an order, but savePackingSlip overwrites it
     * from edtDiscount before every save and buildRequest sends it as the balance.
     */
    private double customerBalance = 0.0;
    /**
     * Sum of the order's size quantities gathered in populateFields; the total-order text shows it
     * only when it is above 0.
     */
    private double totalOrderPcs = 0.0;
    /**
     * Note count returned by the notes screen (request 30), written onto the design or material at
     * designIndex.
     */
    private int noteCount = 0;
    /**
     * Debounce timer for the search filter; every keystroke cancels it and debouncedSearch
     * schedules a new one 500 ms ahead.
     */
    private Timer loadingTimer = new Timer();
    /**
     * Mirrors the send-SMS checkbox; buildRequest sends it as deduct stock ("1" or "0") and
     * saveLRInvoice as the SMS flag.
     */
    private boolean deductStockChecked = false;
    /**
     * From the local database setting; chooses size rows over plain quantities in layouts, copy
     * logic, deletes and the shape of the save lines.
     */
    private boolean isSizeWise;
    /**
     * Colour-wise mode, read from the key_is_color preference in initViews.
     */
    private boolean isColorMode = false;
    /**
     * True only with more than one paid office; only then is officeId sent to the stock request,
     * the pickers and the save, otherwise an empty string goes.
     */
    private boolean hasMultipleOffices = false;
    /**
     * Organization id of the office whose stock is used, chosen in the office spinner;
     * savePackingSlip remembers it as the default stock office.
     */
    private String officeId = "";
    /**
     * Name of the selected organization, sent as org_name with the SMS request.
     */
    private String lrNumber;
    /**
     * Note files queued for upload after a save; submitPackingSlip fills it from notes whose file
     * is set and is not "default".
     */
    ArrayList<ImageModel> imageList;
    /**
     * False when JobSlipPreviewKt.isDateAllowed rejects the loaded slip's date; save, delete and
     * row edits then show the restricted message instead.
     */
    private boolean isEditable = true;
    /**
     * Set by each addReturnItems call: true when that call added at least one line, which decides
     * whether the design's notes go into the request.
     */
    private boolean hasReturnItems = false;
    /**
     * True when the key_is_restrict_stock preference is exactly "1"; submitPackingSlip then
     * refuses a design whose returned total exceeds its total stock.
     */
    private boolean invoiceEnabled;
    /**
     * Starts from the "extra_is_checked" extra; addReturnItems and a successful SMS set it, and
     * onBackPressed then finishes with RESULT_OK.
     */
    private boolean dataChanged;
    /**
     * Paid offices only, filled in initViews; office spinner index i indexes this list because
     * officeNameList is built in the same order.
     */
    private ArrayList<OfficeModel> officeList = new ArrayList<>();
    private ArrayList<String> officeNames = new ArrayList<>();
    /**
     * Order the new slip is made from ("extra_data"); buildRequest reads order, customer and agent
     * ids from it while packingSlip is null.
     */
    private OrderModel orderModel;

    /**
     * Unit popup opened from a material row; onScrollStateChanged dismisses it after applying the
     * chosen unit.
     */
    private PopupWindow popupWindow = null;
    /**
     * Office id last applied to stock; the office spinner refetches stock only when the selection
     * differs from it.
     */
    private String currentId = "";
    /**
     * Holds an organization id, not a name: the remembered stock office, or the current
     * organization when none is stored; loadOfficeNames compares it with getOrganization_id.
     */
    private String officeName = "";
    private int itemCounter = 1;

    /**
     * Runs after a successful save before leaving; hands the captured transport text to
     * AppUtils.syncIfNeeded.
     */
    private void showOrderMessage() {
        AppUtils.syncIfNeeded(orderId2, this);
    }

    /**
     * Shows how many designs the adapter currently matches, so after a search filter the count
     * covers only matching rows, and then refreshes the total-order text.
     */
    private void updateTotalDesign() {

        // With at least one match the count text and the totals row become visible; with none only
        // the count text is hidden.
        if (designAdapter.getMatchedItems().size() > 0) {

            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getMatchedItems().size());

            relTotalItem.setVisibility(View.VISIBLE);

        } else if (designAdapter.getMatchedItems().size() == 0) {

            txtTotalDesign.setVisibility(View.GONE);

        }

        updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getMatchedItems());

    }

    /**
     * Asks the server whether the typed manual number already exists in the financial year; count
     * 0 goes straight to savePackingSlip, any other count asks whether to save anyway or go back
     * and edit the number.
     */
    private void checkManualChallanNumber() {
        // A loaded slip keeps its own financial year; a new slip uses the year stored in the local
        // database.
        int financialYear = packingSlip != null ? packingSlip.getFinancialYear() : Integer.parseInt(JobCardApplication.database.getFinancialYear());
        ApiClient.enqueue("createManualChallanPackingSlip", JobCardApplication.getApiClient().checkChallanNumberExistsPackingSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new ManualChallaNumberExistsRequest(Objects.requireNonNull(edtManualPackingNo.getText()).toString(),
                        financialYear)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                // A server error re-enables save and hides the progress that submitPackingSlip
                // showed, so the user can try again.
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    setSaveEnabled(true);
                    toggleProgress(false);
                } else if (successResponse != null && successResponse.getData() != null) {
                    // Progress is hidden before the count is read, so the count-0 path saves
                    // without a spinner while the dialog path shows a new one.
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
                                            // With progressDialog cleared, toggleProgress opens a
                                            // new dialog without dismissing any earlier one, then
                                            // the save proceeds with the duplicate number.
                                            progressDialog = null;
                                            toggleProgress(true);
                                            savePackingSlip();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            // No keeps the typed number, re-enables save and puts
                                            // the cursor in the manual number field for editing.
                                            setSaveEnabled(true);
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
                        // A reply that is not valid JSON re-enables save so the user can retry.
                        setSaveEnabled(true);
                    }
                } else {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    setSaveEnabled(true);
                }
            }
        });
    }

    /**
     * Opens SelectColorActivity for the design at selectedDesignIndex, with its colours prepared
     * by prepareColorList; the choice comes back as request 41. selectedDesignIndex must be set
     * before the call.
     */
    private void openColorList() {
        Intent intent = new Intent(CreatePackingSlipActivity.this, SelectColorActivity.class);
        intent.putExtra("extra_data", prepareColorList(designAdapter.getData().get(selectedDesignIndex).getColorList()));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_order", true);
        intent.putExtra("extra_design_id", designAdapter.getData().get(selectedDesignIndex).getDesignId());
        // The office id goes only when several paid offices exist, the same rule fetchItemStock
        // and buildRequest follow.
        intent.putExtra("extra_office_id", hasMultipleOffices ? officeId : "");
        // Size-wise mode both shows sizes and enables selection in the colour picker.
        intent.putExtra("extra_show", isSizeWise);
        intent.putExtra("extra_selection", isSizeWise);
        startActivityForResult(intent, 41);
    }

    /**
     * Removes focus from whichever view holds it before pickers open or lists are read; any
     * exception is swallowed so a focus problem never stops the caller.
     */
    private void clearCurrentFocus() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the request from buildRequest through saveCall. On success it remembers the stock
     * office, shows the returned number and message, sends the SMS if the user asked for it, then
     * either uploads note images (new slip) or closes with RESULT_OK (update).
     */
    private void savePackingSlip() {
        // The discount field becomes the balance sent in the request; an empty or blank field
        // sends 0.0, e.g. "12.5" sends 12.5.
        customerBalance = !StringUtils.isEmpty(Objects.requireNonNull(edtDiscount.getText()).toString().trim()) ?
                Double.valueOf(edtDiscount.getText().toString().trim()) : 0.0;

        ApiClient.enqueue("createPackingSlip", saveCall(
                buildRequest()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                // Progress is hidden on every reply; save is re-enabled only on the error and
                // empty-reply paths, since success leaves the screen or moves to the image upload.
                toggleProgress(false);
                if (errorResponse != null) {
                    setSaveEnabled(true);
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (successResponse != null && successResponse.getData() != null) {
                    Logger.logErrorTrace(successResponse.toString());
                    try {
                        JSONObject mainObject = new JSONObject(successResponse.getData().toString());
                        String message = mainObject.optString("message");
                        // The reply carries the slip number only for some saves; without
                        // "packingSlip_number" the snackbar shows just the message.
                        String number = mainObject.has("packingSlip_number") ? mainObject.optString("packingSlip_number") : "";
                        // The chosen office becomes the default stock office for the next slip,
                        // since initViews reads this key before the current organization.
                        PrefsStore.setString("key_deduct_stock_organization", !StringUtils.isEmpty(officeId) ? officeId : "");
                        AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, number + " " + message, "", 2, null, false);
                        // sendSmsAfterSave holds the "Send sms?" answer recorded by
                        // submitPackingSlip; the SMS goes only after the save has answered.
                        if (sendSmsAfterSave) {
                            sendPackingSlipSms(edtLrNo.getText().toString().trim(), edtInvoiceNo.getText().toString().trim(), true);
                        }
                        // The button still reads save only for a new slip: the returned slip is
                        // stored so the next steps have its packingslip id, then
                        // setupItemListeners starts the note image uploads.
                        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.save))) {
                            exitToParent = true;
                            Gson gson = new Gson();
                            packingSlip = gson.fromJson(mainObject.toString(), PackingSlipModel.class);
                            setupItemListeners();
                        } else {
                            // For an update the screen closes 300 ms later with RESULT_OK, after
                            // the success snackbar has been posted.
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
     * Deletes the whole loaded slip by its packing slip id and order id; on success it shows the
     * server message and closes with RESULT_OK after 500 ms. Needs packingSlip set, which
     * confirmDelete checks.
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
                        new Handler().postDelayed(() -> {
                            setResult(RESULT_OK);
                            finish();
                        }, 500);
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

    /**
     * Fetches the next bale number for the bale switch; without network it only shows the internet
     * message.
     */
    private void fetchBaleNumber() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        toggleProgress(true);
        ApiClient.enqueue("bale_number", JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                // The screen counts as changed once the reply arrives, even on an error.
                baleNumberFetched = true;
                toggleProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (successResponse != null && successResponse.getData() != null) {
                    Logger.logErrorTrace(successResponse.toString());
                    try {
                        JSONObject mainObject = new JSONObject(successResponse.getData().toString());
                        // The proposed number is used only if the switch is still on when the
                        // reply arrives, so switching off meanwhile keeps the field as it is.
                        if (switchBela.isChecked()) {
                            // filterText keeps the proposed text so buildRequest can tell whether
                            // the user edited it before saving.
                            filterText = mainObject.optString("bale_number");
                            edtBaleNumber.setText(filterText);
                            baleCount = mainObject.optString("number");
                            AppUtils.setInputError(inputBaleNumber, null);
                        } else {
                            AppUtils.setInputError(inputBaleNumber, null);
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

    /**
     * Index into imageList of the image saveNextImage handles next; setupItemListeners resets it
     * to 0.
     */
    private int currentPage = 0;

    /**
     * Loads the slip being edited and fills the screen: form fields through populateFields, the
     * design adapter, the material list, the organization spinner and finally item stock. No
     * network shows the no-connectivity view; a failed or empty reply shows the retry layout,
     * whose button reaches retryLoad.
     */
    private void fetchPackingSlip() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        toggleProgress(true);

        ApiClient.enqueue("getPackingSlip", JobCardApplication
                .getApiClient()
                .getPackingSlipDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        packingSlipId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                toggleProgress(false);
                if (errorResponse != null) {
                    errorTitleText.setText(getString(R.string.something_went_wrong));
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(View.VISIBLE);
                } else if (response != null && response.getData() != null) {


                    Logger.logErrorTrace(response.toString());
                    try {

                        //valid data response

                        errorLayout.setVisibility(View.GONE);

                        JSONObject object = new JSONObject(response.getData().toString());
                        Gson gson = new Gson();
                        // The whole reply is parsed into PackingSlipModel with Gson; fields
                        // missing from the reply stay at the model's defaults.
                        packingSlip = gson.fromJson(object
                                .toString(), PackingSlipModel.class);

                        // isDateAllowed is called with 3 and the slip date; a false result makes
                        // save, delete and row edits refuse with the restricted message.
                        isEditable = JobSlipPreviewKt.isDateAllowed(3, packingSlip.getPackingSlipDate());


                        // The manual number is read from the raw JSON and put on the model, so an
                        // absent key leaves the previously read value, initially empty.
                        if (object.has("manual_packing_slip_no")) {
                            pendingValue = object.optString("manual_packing_slip_no");
                        }

                        packingSlip.setManualpackingslipNumber(pendingValue != null ? pendingValue : "");

                        // Customer id comes from the slip so the customer details button and later
                        // saves use it.
                        customerOrgId = packingSlip.getCustomerOrgId();
                        customerName = packingSlip.getAgentOrgId();
                        lnrCreate.setVisibility(View.VISIBLE);
                        // slipOrder supplies the order populateFields reads beside the slip; in
                        // this class it returns orderModel, which is null when the screen was
                        // opened by id, so populateFields skips the order part.
                        orderModel = slipOrder(packingSlip);
                        populateFields();
                        txt_invoice.setVisibility(View.VISIBLE);

                        txtCreatedBy.setText(getString(R.string.created_by)
                                + "\n" + (StringUtils.isEmpty(packingSlip.getCreatedByUser()) ? "-" : packingSlip.getCreatedByUser()));

                        txtModifiyBy.setText(getString(R.string.modified_by)
                                + "\n" + (!StringUtils.isEmpty(packingSlip.getModifiedByUser()) ? packingSlip.getModifiedByUser() : "-"));

                        // The old list and the adapter items are cleared before the server's
                        // designs replace them, so a reload through retryLoad does not add the
                        // same rows twice.
                        designList.clear();
                        designAdapter.getItems().clear();
                        designList = packingSlip.getDesign();
                        if (designList != null) {
                            designAdapter.setItems(designList);
                            // The loaded designs are shown in packing mode, editable, with images
                            // and totals.
                            designAdapter.setPackingMode(true);
                            designAdapter.setEditable(true);

                            designAdapter.setShowImages(true);
                            designAdapter.setShowTotals(true);
                            designAdapter.refresh();
                        }
                        if (designList != null && designList.size() > 0) {

                            rvDesign.setVisibility(View.VISIBLE);
                            cardDesign.setVisibility(View.VISIBLE);
                        }

                        // materialList was filled by populateFields through setMaterialList; a new
                        // RawMaterialAdapter shows it in inward mode with notes and total stock.
                        if (materialList != null) {
                            materialAdapter = new RawMaterialAdapter(CreatePackingSlipActivity.this, materialList, CreatePackingSlipActivity.this);
                            rvMaterial.setAdapter(materialAdapter);
                            materialAdapter.setPurchaseOrder(false);
                            materialAdapter.setInwardMode(true);
                            materialAdapter.setShowNotes(true);
                            materialAdapter.setShowTotalStock(true);
                            // The remove control is shown to users with either the edit or the add
                            // right.
                            materialAdapter.setShowRemove(AppUtils.hasUserRight("packingslip", "can_edit") || AppUtils.hasUserRight("packingslip", "can_add"));
                            materialAdapter.refresh();
                        }

                        if (materialList != null && materialList.size() > 0) {
                            rvMaterial.setVisibility(View.VISIBLE);
                        }
                        organizationList = new ArrayList<>();


                        // The slip's other_org_id decides which organization is preselected in the
                        // spinner.
                        if (!StringUtils.isEmpty(object.optString("other_org_id"))) {
                            masterData = object.optString("other_org_id");
                        }

                        if (!StringUtils.isEmpty(object.optString("organization_names"))) {
                            JSONArray jsonArray = new JSONArray(object.optString("organization_names"));

                            Logger.logErrorTrace("jsonArray" + jsonArray);
                            // position stays 0 when nothing matches, so the first organization is
                            // then selected.
                            int i = 0;
                            int position = 0;
                            for (i = 0; i < jsonArray.length(); i++) {
                                OrganizationModel model = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), OrganizationModel.class);
                                organizationList.add(model);
                                // Each match overwrites position, so with several matches the last
                                // one is selected.
                                if (!StringUtils.isEmpty(masterData) && masterData.equalsIgnoreCase(model.getOtherOrgId())) {
                                    position = i;
                                }
                            }


                            setupOrganizationSpinner(position);

                        }

                        if (organizationList == null) {
                            organizationList = new ArrayList<>();
                        }
                        // With no organizations the spinner and the print link are hidden.
                        sp_org.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                        txt_print.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);


                        // Stock is fetched without its own loader only after the adapters hold the
                        // slip's designs and materials, because fetchItemStock builds its id lists
                        // from them.
                        fetchItemStock(false);
                        updateTotalDesign();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    errorTitleText.setText(getString(R.string.something_went_wrong));
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Closes with RESULT_OK 300 ms after being called; cancelSave uses it once the remaining
     * uploads are dropped.
     */
    private void finishAfterDelay() {
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 300);
    }


    // Uploads the local images one after another, then completes the save
    private void saveNextImage() {
        // Done when there is no list or currentPage is past its end: the save is reported, then an
        // update closes with RESULT_OK while a new slip opens CreateDirectPackingSlipActivity with
        // its id.
        if (imageList == null || currentPage > imageList.size() - 1) {
            // Save is re-enabled both when finishing and before each upload, so the button is
            // usable again while images upload.
            setSaveEnabled(true);
            toggleProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);

            showOrderMessage();

            // Same update-or-create test as savePackingSlip, using the button text.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                new Handler().postDelayed(() -> {
                    setResult(RESULT_OK);
                    finish();
                }, 300);
            } else {
                Intent intent = new Intent(this, CreateDirectPackingSlipActivity.class);
                intent.putExtra("extra_id", packingSlip.getPackingslipId());
                intent.putExtra("extra_is_packing", true);

                // Request 31: when the direct slip screen returns RESULT_OK this screen closes
                // too.
                startActivityForResult(intent, 31);
            }
        } else {
            setSaveEnabled(true);

            // Names containing "http" are treated as already on the server and skipped; others are
            // uploaded, and the upload callback calls uploadNextImage to continue with the next
            // one.
            if (!imageList.get(currentPage).getImageName().contains("http")) {
                // Gen type 6 uploads with media type 23 and any other gen type with 24; the
                // image's transaction type id goes as the label and its note id as the last path
                // argument.
                uploadNoteImage(imageList.get(currentPage).getImageName(), imageList.get(currentPage).getTransactionTypeId(), imageList.get(currentPage).getGenType() == 6 ? 23 : 24, imageList.get(currentPage).getNoteId());
            } else {
                currentPage++;
                saveNextImage();
            }
        }
    }

    private JsonArray payload;


    /**
     * Reads preferences and intent extras, sets up both lists and the tap-only text fields, picks
     * edit or create mode, loads the paid offices and wires the click and switch listeners. Runs
     * once from onCreate after the views are bound.
     */
    private void initViews() {

        // The stock office remembered from the last save wins; without one the current
        // organization's id is used.
        officeName = PrefsStore.getStringOrEmpty(StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_deduct_stock_organization")) ? "key_current_organization" : "key_deduct_stock_organization");
        Logger.logErrorTrace("stockOrgId = " + officeName);
        unitList = JobCardApplication.database.getUnits("");
        getIntent().getBooleanExtra("extra_list_data", true);
        // A caller can ask for RESULT_OK on a plain back press through "extra_is_checked".
        dataChanged = getIntent().getBooleanExtra("extra_is_checked", false);
        isColorMode = PrefsStore.getBoolean2("key_is_color", false);
        // Restrict-stock is on only when the stored value parses to 1; an empty value counts as
        // off.
        invoiceEnabled = !(StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock"))) && Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

        isSizeWise = JobCardApplication.database.isSizeEnabled();

        rvDesign.setNestedScrollingEnabled(false);
        rvDesign.setLayoutManager(new LinearLayoutManager(this));
        rvMaterial.setNestedScrollingEnabled(false);
        rvMaterial.setLayoutManager(new LinearLayoutManager(this));

        // Date, order, agent and customer fields cannot be typed into: focus in touch mode and the
        // cursor are turned off, so they act as tap targets.
        edtDate.setFocusableInTouchMode(false);
        edtDate.setCursorVisible(false);
        edtOrderNo.setFocusableInTouchMode(false);
        edtOrderNo.setCursorVisible(false);
        // These focus listeners all go to onFocusChange, which only marks the screen as changed.
        edtManualPackingNo.setOnFocusChangeListener(this);
        edtOrderNo.setOnFocusChangeListener(this);
        edtComment.setOnFocusChangeListener(this);
        edtAgentName.setFocusableInTouchMode(false);
        edtAgentName.setCursorVisible(false);
        edtAgentName.setOnFocusChangeListener(this);
        inputTransportName.setVisibility(View.VISIBLE);
        edtCustomer.setFocusableInTouchMode(false);
        edtCustomer.setCursorVisible(false);
        btnAddItem.setVisibility(View.VISIBLE);

        // The SMS checkbox drives deductStockChecked, which buildRequest sends as the deduct-stock
        // flag and saveLRInvoice as the SMS flag.
        checkBoxSendSMS.setOnCheckedChangeListener((buttonView, isChecked) -> deductStockChecked = isChecked);

        ArrayList<String> transports = JobCardApplication.database.getTransportNames();
        ArrayAdapter<String> transportAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, transports);
        atcTransportName.setAdapter(transportAdapter);
        // Transport suggestions appear after one typed character.
        atcTransportName.setThreshold(1);

        // An "extra_id" means editing a saved slip; otherwise an "extra_data" order starts a new
        // slip.
        if (getIntent().getStringExtra("extra_id") != null && !StringUtils.isEmpty(getIntent().getStringExtra("extra_id"))) {
            setupEditMode();
            // In edit mode the LR and invoice fields stay locked until the user taps the invoice
            // link, which runs onInvoiceClick.
            setLrInvoiceEditable(false);
            edtDate.requestFocus();
        } else if (getIntent().getSerializableExtra("extra_data") != null) {

            // A new slip has LR and invoice open for input; the organization spinner and print
            // link are hidden because there is no saved slip to print.
            prepareNewEntry();
            txt_print.setVisibility(View.GONE);
            sp_org.setVisibility(View.GONE);
            orderModel = (OrderModel) getIntent().getSerializableExtra("extra_data");
            orderId3 = orderModel.getOrderId();
            // A new slip is dated now, in the same format as DATE_FORMAT.
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            edtOrderNo.setText(orderModel.getOrderNumber());
            edtCustomer.setText(orderModel.getCustomerName());
            edtAgentName.setText(orderModel.getAgentName());
            categoryId = orderModel.getCategoryId();
            customerOrgId = orderModel.getCustomerOrgId();
            // This stored balance is replaced from the discount field when savePackingSlip runs.
            customerBalance = JobCardApplication.database.getCustomerBalance(customerOrgId);
            masterData = !StringUtils.isEmpty(getIntent().getStringExtra("extra_master_data")) ? getIntent().getStringExtra("extra_master_data") : "";
            orderModel.getAgentId();
            atcTransportName.setText(orderModel.getTransportName());

            if (orderModel != null) {
                // Progress shows while PackingSlipActivityHolder prepares the order's designs and
                // materials off the UI thread.
                toggleProgress(true);
                prepareOrderLoad();
                PackingSlipActivityHolder packingSlipActivityHolder = new PackingSlipActivityHolder();
                // Only the order's string form is passed; the task reads orderModel directly.
                packingSlipActivityHolder.execute(String.valueOf(orderModel));
            }
        }

        // Only paid offices count; with more than one, the stock office can be chosen
        if (AppUtils.loadOfficeList() != null) {
            ArrayList<OfficeModel> officeModels = AppUtils.loadOfficeList();
            if (officeModels != null && !officeModels.isEmpty()) {
                for (int i = 0; i < officeModels.size(); i++) {
                    if (officeModels.get(i).isPaid() == 1) {
                        officeList.add(officeModels.get(i));
                    }
                }
            }
            // With one paid office or none, officeId stays empty and no office is sent anywhere.
            hasMultipleOffices = officeList.size() > 1;
            if (hasMultipleOffices) {
                // officeName holds an organization id, so it seeds both the chosen and the
                // last-applied office before the spinner is filled.
                officeId = officeName;
                currentId = officeId;
                loadOfficeNames();
            }
        } else {
            // Without any stored office list, no office is chosen.
            officeId = "";
            currentId = officeId;
        }

        // Handles taps inside design rows; positions at or beyond the current data size are
        // ignored.
        rvDesign.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (position >= designAdapter.getData().size()) {
                    return;
                }
                clearCurrentFocus();
                switch (view.getId()) {
                    case R.id.img_delete:
                        // createdBy and modifiedBy carry the row's saved detail id and gen type
                        // id; confirmDelete asks the server only when both are set and removes the
                        // row locally otherwise.
                        createdBy = designAdapter.getData().get(position).getPackingSlipDetailId();
                        modifiedBy = designAdapter.getData().get(position).getGenTypeId();
                        confirmDelete(position, false);
                        break;
                    case R.id.btn_edit_size:
                    case R.id.btn_add_size_order:
                    case R.id.lnr_add_size_order:
                    case R.id.img_edit:
                    case 2131296534:
                        // These views open SelectSizeActivity with the design's size rows; the
                        // result comes back as request 28 for selectedDesignIndex.
                        selectedDesignIndex = position;
                        Intent intent = new Intent(CreatePackingSlipActivity.this, SelectSizeActivity.class);
                        intent.putExtra("extra_data", designAdapter.getData().get(position).getSizeModelData());
                        intent.putExtra("extra_job_rate", true);
                        intent.putExtra("extra_is_packing", true);
                        intent.putExtra("extra_is_from_dc", true);
                        intent.putExtra("extra_show", true);
                        intent.putExtra("extra_is_order", true);
                        intent.putExtra(DatabaseSchema.extraUniqueItem, true);
                        intent.putExtra("extra_office_id", hasMultipleOffices ? officeId : "");
                        intent.putExtra("extra_design_id", designAdapter.getData().get(position).getDesignId());
                        startActivityForResult(intent, 28);
                        break;
                    case 2131296510:
                        // Opens the colour picker for this design; the result comes back as
                        // request 41.
                        selectedDesignIndex = position;
                        designIndex = position;
                        openColorList();
                        break;
                    case R.id.img_notes:
                        selectedDesignIndex = position;
                        // These flags send the notes result (request 30) to this design rather
                        // than to a material.
                        hasPendingDelete = false;
                        deductStockEnabled = true;
                        designIndex = position;
                        Intent intent1 = new Intent(CreatePackingSlipActivity.this, AddViewNoteActivity.class);
                        intent1.putExtra("extra_id", designAdapter.getData().get(position).getDesignId());
                        intent1.putExtra("extra_type", 10);
                        intent1.putExtra("extra_is_checked", !StringUtils.isEmpty(packingSlipId));
                        modifiedBy = designAdapter.getData().get(position).getDesignId();
                        // For a saved slip the notes screen loads notes by slip id; for a new slip
                        // the notes held on the row are handed over.
                        if (!StringUtils.isEmpty(packingSlipId) && !packingSlipId.equals("0")) {
                            intent1.putExtra("extra_master_id", packingSlipId);
                        } else {
                            intent1.putExtra("extra_data", designAdapter.getData().get(position).getNoteList());
                        }
                        startActivityForResult(intent1, 30);
                        break;
                    case R.id.txt_ordernote:
                        // Shows the order's notes for this design read-only (type 6); no result is
                        // expected.
                        Intent intent2 = new Intent(CreatePackingSlipActivity.this, AddViewNoteActivity.class);
                        intent2.putExtra("extra_id", designAdapter.getData().get(position).getDesignId());
                        intent2.putExtra("extra_master_id", orderId3);
                        intent2.putExtra("extra_show", true);
                        intent2.putExtra("extra_type", 6);
                        startActivity(intent2);
                        break;
                    case R.id.img_copy_quantity:
                        designIndex = position;
                        // Offers to copy this design's return quantity to all designs only when
                        // the checked entry has a return quantity above 0. In size-wise mode index
                        // 1 is checked because index 0 is the header row that prepareSizeList
                        // inserts.
                        if (isSizeWise && designAdapter.getData().get(position).getSizeModelData().size() > 1 && designAdapter.getData().get(position).getSizeModelData().get(1).getReturnQuantity() > 0) {
                            showReturnQuantityDialog(position, designAdapter.getData().get(position));
                        } else if (isColorMode && !isSizeWise && designAdapter.getData().get(position).getColorList().size() > 0 && designAdapter.getData().get(position).getColorList().get(0).getColor().getReturnQuantity() > 0) {
                            showReturnQuantityDialog(position, designAdapter.getData().get(position));
                        } else if (isColorMode && designAdapter.getData().get(position).getColorList().size() > 0 && designAdapter.getData().get(position).getColorList().get(0).getColor().getSizeList().size() > 0 && designAdapter.getData().get(position).getColorList().get(0).getColor().getSizeList().get(0).getReturnQuantity() > 0) {
                            showReturnQuantityDialog(position, designAdapter.getData().get(position));
                        } else if (designAdapter.getData().size() > 0 && designAdapter.getData().get(position).getReturnQuantity() > 0) {
                            showReturnQuantityDialog(position, designAdapter.getData().get(position));
                        }
                        break;
                    case R.id.lnr_taka_dialog:
                        // Opens the taka dialog for a design; autoSendSms makes onSave write the
                        // result to the design at designIndex.
                        FragmentManager ft = getFragmentManager();
                        designIndex = position;
                        autoSendSms = true;
                        StringUtils.hideKeyboard(CreatePackingSlipActivity.this);
                        OrderDesignModel designModel = designList.get(position);
                        androidx.fragment.app.FragmentTransaction transaction;
                        Fragment f1 = null;
                        if (ft != null) {
                            transaction = getSupportFragmentManager().beginTransaction();
                            // Any dialog still tagged "dialog" is looked up so it can be removed
                            // before a new one is shown.
                            f1 = getSupportFragmentManager().findFragmentByTag("dialog");
                        } else {
                            transaction = null;
                        }
                        if (f1 != null) {
                            transaction.remove(f1);
                        }
                        if (transaction != null) {
                            transaction.addToBackStack(null);
                        }
                        // The dialog starts from the design's current break list and unit name.
                        takaDialog = AddTakaDialogFragment.newInstance(designModel.getBreakQuantity(), designModel.getUnitName());
                        takaDialog.setSaveListener(CreatePackingSlipActivity.this);
                        takaDialog.show(getSupportFragmentManager(), "dialog");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain row tap only marks the screen as changed.
                baleNumberFetched = true;
            }
        });

        // Hide save when the user may not add (save) or edit (update)
        if (!AppUtils.hasUserRight("packingslip", "can_add") && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.save))
                || !AppUtils.hasUserRight("packingslip", "can_edit") && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
            // The save button disappears when the user lacks the add right on a new slip or the
            // edit right on a loaded one.
            btnSave.setVisibility(View.GONE);
        }
        // Without the delete right the toolbar delete action is hidden.
        if (!AppUtils.hasUserRight("packingslip", "can_delete")) {
            setDeleteAllowed(false);
        }

        // Clearing the order link writes order id "0" to a loaded slip, so the next save detaches
        // the order, and hides the clear icon.
        imgClear.setOnClickListener(view -> {
            Logger.logErrorTrace("clicked");
            if (packingSlip != null)
                packingSlip.setOrderId("0");
            edtOrderNo.setText("");
            lnrClear.setVisibility(View.GONE);
        });

        // Opens the customer's details from the local database; their result (request 12) can
        // change the customer, transport and category.
        btnViewCustomerDtls.setOnClickListener(v -> {

            if (!StringUtils.isEmpty(customerOrgId)) {
                CustomerModel model = JobCardApplication.database.getCustomer(customerOrgId);
                if (model != null) {
                    Intent intent = new Intent(this, AddCustomerActivity.class);
                    intent.putExtra("extra_data", model);
                    startActivityForResult(intent, 12);
                }
            }

        });
        // The stock office label and chooser are shown only with more than one paid office.
        txtDeductStock.setVisibility(hasMultipleOffices ? View.VISIBLE : View.GONE);
        spDeductStock.setVisibility(hasMultipleOffices ? View.VISIBLE : View.GONE);

        // Turning the bale switch on fetches a proposed bale number; turning it off only clears
        // the field error, and buildRequest then sends no bale number.
        switchBela.setOnCheckedChangeListener((buttonView, isChecked) -> {
            switchBela.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchBela, isChecked);
            if (isChecked) {
                fetchBaleNumber();
            } else {
                AppUtils.setInputError(inputBaleNumber, null);
            }
        });
    }

    /**
     * Names shown in the office spinner, in officeList order, so a spinner index also indexes
     * officeList.
     */
    private ArrayList<String>               officeNameList = new ArrayList<>();

    private boolean isUpdated;


    // ── § TOOLBAR CALLBACKS ──────────────────────────────────────────

    @Override
    public void onLeftMenuClick() {
        // The toolbar's back arrow behaves like the system back button.
        super.onLeftMenuClick();
        onBackPressed();
    }


    @Override
    public void onSearchClosed() {
        // Cancels a pending filter run, hides the progress overlay and resets the list to
        // unfiltered through a new debounce.
        Timer timer = loadingTimer;
        if (timer != null) {
            timer.cancel();
        }
        rel_prgs.setVisibility(View.GONE);
        debounceSearch("");
        super.onSearchClosed();
    }


    /** Delete toolbar action */
    @Override
    public void onDeleteClick() {
        // A slip whose date is restricted cannot be deleted.
        if (!isEditable) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
            return;
        }
        confirmDelete();
    }


    /**
     * PDF option 1 shows the print options dialog; otherwise an existing
     * packing slip is printed directly.
     */
    @Override
    public void onInfoClick() {
        super.onInfoClick();
        // Print behaviour comes from stored preferences: option 1 lets the user choose in a
        // dialog.
        int pdfOption = PrefsStore.getIntOrZero("key_pdf_options");
        if (pdfOption == 1) {
            AppUtils.showPdfPrintOptions(this, this);
        } else {
            if (!StringUtils.isEmpty(packingSlipId)) {
                int printOption = PrefsStore.getIntOrZero("key_pdf_print_options");
                // Print option 1 prints without prices; any other stored value prints with them.
                printPackingSlip(false, printOption != 1);
            }
        }
    }


    /** Share toolbar action */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if (!StringUtils.isEmpty(packingSlipId)) {
            // Share asks for the version with sizes and prices; it needs a slip id.
            printPackingSlip(true, true);
        }
    }


    // ═════════════════════════════════════════════════════════════════
    //  § OnClick HANDLERS
    //  (referenced by android:onClick in XML)
    // ═════════════════════════════════════════════════════════════════


    /** Save button click */
    public void addSaveClick(View view) {

        // A slip whose date is restricted cannot be saved.
        if (!isEditable) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
            return;
        }

        // Empty-state validation
        if (designAdapter != null && materialAdapter != null
                && designAdapter.getData().size() == 0
                && materialList.size() == 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item),
                    "", 1, null, false);
            return;
        }

        // The transport text is captured for showOrderMessage; a lone "-" or "," counts as empty.
        orderId2 = atcTransportName.getText().toString().trim();

        // Filter junk strings ("-" or ",")
        if (StringUtils.isEmpty(orderId2)) {
            orderId2 = "";
        } else if (orderId2.equalsIgnoreCase("-") || orderId2.equalsIgnoreCase(",")) {
            orderId2 = "";
        }

        if (packingSlip != null) {
            // Typed values are trimmed and compared without case, e.g. a typed "lr12 " matches a
            // stored "LR12".
            if (edtInvoiceNo.getText().toString().trim().equalsIgnoreCase(packingSlip.getInvoiceNo())
                    && edtLrNo.getText().toString().trim().equalsIgnoreCase(packingSlip.getLrNo())) {
                // No invoice/LR change — finish or save directly
                if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.done))) {
                    // With the button reading done and nothing changed, the screen closes after
                    // 300 ms without sending anything.
                    new Handler().postDelayed(() -> {
                        showOrderMessage();
                        finish();
                    }, 300L);
                } else {
                    submitPackingSlip(edtInvoiceNo.getText().toString().trim(), false);
                }
            } else {
                // Invoice or LR changed — ask whether to send SMS
                DialogInterface.OnClickListener onClick = (dialog, which) -> {
                    // No saves without an SMS; yes saves and sends the SMS once the save succeeds.
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            submitPackingSlip(edtInvoiceNo.getText().toString().trim(), false);
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            submitPackingSlip(edtInvoiceNo.getText().toString().trim(), true);
                            break;
                    }
                };
                AppUtils.showAlertDialog(this,
                        getString(R.string.send_sms),
                        getString(R.string.alert_snd_msg),
                        getString(R.string.yes),
                        getString(R.string.no),
                        onClick, true, true);
            }
        } else {
            // New packing slip, no SMS prompt
            submitPackingSlip(edtInvoiceNo.getText().toString().trim(), false);
        }
    }


    // ═════════════════════════════════════════════════════════════════
    //  § REQUEST BUILDING
    // ═════════════════════════════════════════════════════════════════

    /** The call that saves the slip built by buildRequest (the direct slip's screen sends its own request). */
    retrofit2.Call<JsonObject> saveCall(CreatePackingSlipRequest request) {
        // Sends the device id and the stored auth token with the request.
        return JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                request);
    }

    /**
     * Builds the CreatePackingSlipRequest body; empty arrays are sent as null.
     */
    public CreatePackingSlipRequest buildRequest() {

        // A null packingSlip means a new slip: id "0", and order, customer and agent come from
        // orderModel, which must then be set.
        String id         = (packingSlip == null) ? "0"                      : packingSlip.getPackingslipId();
        String orderIdVal = (packingSlip == null) ? orderModel.getOrderId()  : packingSlip.getOrderId();

        String packingNo      = edtPackingNo.getText().toString();
        String manualPackNo   = edtManualPackingNo.getText().toString();
        String comments       = edtComment.getText().toString();
        // The date field is converted from the display format before sending.
        String packingDate    = AppUtils.formatDateTimeDisplay(edtDate.getText().toString(), true);
        // No bale number is sent while the switch is off.
        String baleNumber     = switchBela.isChecked() ? edtBaleNumber.getText().toString() : null;
        // The stored bale count goes only if the field still holds the server's proposal; e.g.
        // after editing the proposed text "0" is sent.
        String baleCountVal   = edtBaleNumber.getText().toString().equalsIgnoreCase(filterText)
                ? baleCount : "0";
        String custOrgId = (packingSlip == null) ? orderModel.getCustomerOrgId() : packingSlip.getCustomerOrgId();
        String agentId  = (packingSlip == null) ? orderModel.getAgentId() : packingSlip.getAgentOrgId();
        String transport      = atcTransportName.getText().toString();
        String version        = masterData;
        String lrNo           = edtLrNo.getText().toString();
        String invoiceNo      = edtInvoiceNo.getText().toString();
        // Carries the send-SMS checkbox state through deductStockChecked.
        String deductStock    = deductStockChecked ? "1" : "0";
        // The office is sent only with several paid offices.
        String officeIdVal    = hasMultipleOffices ? officeId : "";
        double balance        = customerBalance;
        // All three arrays must be non-null here; submitPackingSlip creates them before every save
        // that reaches this point.
        JsonArray colorDialogHelperN = colorDialogHelper.size() == 0 ? null : colorDialogHelper;
        JsonArray materialArrayN     = materialArray.size()     == 0 ? null : materialArray;
        JsonArray notesArrayN        = notesArray.size()        == 0 ? null : notesArray;

        return new CreatePackingSlipRequest(id,
                orderIdVal, packingNo, manualPackNo, comments, packingDate, baleNumber, baleCountVal,
                custOrgId, agentId, transport,
                version, lrNo, invoiceNo, deductStock, officeIdVal, balance,
                colorDialogHelperN,
                materialArrayN,
                notesArrayN
        );
    }


    // ═════════════════════════════════════════════════════════════════
    //  § DIALOGS
    // ═════════════════════════════════════════════════════════════════

    /**
     * negative → dismiss only
     * positive → dismiss + delete the packing slip
     */
    public void confirmDelete() {
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // Only a loaded slip can be deleted; for a new one yes just closes the dialog.
                    if (packingSlip != null) {
                        deletePackingSlip3();
                    }
                    break;
            }
        };
        AppUtils.showAlertDialog(this,
                getString(R.string.delete),
                getString(R.string.delete_packing_slip),
                getString(R.string.yes),
                getString(R.string.no),
                onClick, true, true);
    }


    // ═════════════════════════════════════════════════════════════════
    //  § POPULATE UI
    // ═════════════════════════════════════════════════════════════════

    private void populateFields() {
        // A slip without an order shows the drop-down arrow on the order field.
        if (StringUtils.isEmpty(packingSlip.getOrderId())) {
            edtOrderNo.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_drilldown_arrow_selector, 0);
        }

        // The server date is reformatted from yyyy-MM-dd'T'HH:mm:ss to the display format, e.g.
        // 2020-01-05T10:00:00 becomes 05-Jan-2020 10:00:00 in an English locale.
        edtDate.setText(AppUtils.formatDate(
                packingSlip.getPackingSlipDate(),
                "yyyy-MM-dd'T'HH:mm:ss",
                "dd-MMM-yyyy HH:mm:ss"
        ));
        edtOrderNo.setTextColor(ContextCompat.getColor(this, R.color.blue_color));
        edtOrderNo.setText(packingSlip.getOrderNumber());
        edtLrNo.setText(packingSlip.getLrNo());
        edtInvoiceNo.setText(packingSlip.getInvoiceNo());

        // With neither LR nor invoice the LR/invoice card is hidden and its link offers to add
        // them.
        if (StringUtils.isEmpty(packingSlip.getInvoiceNo())
                && StringUtils.isEmpty(packingSlip.getLrNo())) {
            txt_invoice.setText(getString(R.string.add_lr_invoice));
            cardLRInvoice.setVisibility(View.GONE);
        } else {
            cardLRInvoice.setVisibility(View.VISIBLE);
        }

        // agentOrgId == "0" → show "Direct"
        if (packingSlip.getAgentOrgId().equalsIgnoreCase("0")) {
            packingSlip.getAgentOrgId();
            packingSlip.setAgentName("Direct");
            edtAgentName.setText(packingSlip.getAgentName());
        }

        // A linked order shows the clear icon next to its number.
        if (!StringUtils.isEmpty(packingSlip.getOrderNumber())) {
            lnrClear.setVisibility(View.VISIBLE);
        }

        edtPackingNo.setText(packingSlip.getPackingslipNumber());
        // The toolbar title becomes the slip number.
        setTitleText(packingSlip.getPackingslipNumber());

        atcTransportName.setText(StringUtils.isEmpty(packingSlip.getTransportName())
                ? "" : packingSlip.getTransportName());

        edtManualPackingNo.setText(packingSlip.getManualpackingslipNumber());
        edtComment.setText(packingSlip.getComments());
        edtBaleNumber.setText(packingSlip.getBaleNumber());
        edtCustomer.setText(packingSlip.getCustomerName());
        edtAgentName.setText(packingSlip.getAgentName());

        // The customer details button shows only when a customer id is known.
        btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerOrgId)
                ? View.GONE : View.VISIBLE);

        // If bale number exists → show field + checked + expand
        if (!StringUtils.isEmpty(packingSlip.getBaleNumber())) {
            edtBaleNumber.setVisibility(View.VISIBLE);
            switchBela.setCheckedProgrammatically(true);
            AppUtils.tintSwitchBlue(switchBela, switchBela.isChecked());
            AppUtils.expandViewWithArrow(inputBaleNumber, null);
        }

        // Materials
        setMaterialList(packingSlip.getMaterialList(), true);

        // ── Design section ──────────────────────────────────────────
        for (int index = 0; index < packingSlip.getDesign().size(); index++) {

            // Reset per design because prepareSizeList adds into this field; after the call it
            // holds the design's ordered total.
            designSizeTotal = 0.0;

            if (isSizeWise) {
                // prepareSizeList inserts a header row of type 1 before the sizes and sets the
                // design's ordered, packed and settled totals; passing false keeps the rows even
                // when packed exceeds ordered.
                packingSlip.getDesign().get(index).setSizeModelData(
                        prepareSizeList(false, packingSlip.getDesign().get(index),
                                packingSlip.getDesign().get(index).getSizeModelData()));
                packingSlip.getDesign().get(index).setTotalSizeQuantity(designSizeTotal);

            } else {
                // Non-size-wise: take quantities from the order
                if (orderModel != null && orderModel.getDesign().get(index).getSizeModelData() != null
                        && orderModel.getDesign().get(index).getSizeModelData().size() > 0) {

                    orderModel.getDesign().get(index).setSizeModelData(
                            JobSlipPreviewKt.copySizeList(
                                    orderModel.getDesign().get(index).getSizeModelData(),
                                    false));

                    designSizeTotal = 0.0; // reset before summing
                    orderModel.getDesign().get(index).setFromOrder(true);

                    // Sizes without a colour are the design's own line; all sizes, coloured or
                    // not, add to the totals.
                    for (int s = 0; s < orderModel.getDesign().get(index).getSizeModelData().size(); s++) {

                        // Entries without a colour (or colour id "701") carry the design's own values
                        if (StringUtils.isEmpty(orderModel.getDesign().get(index).getSizeModelData().get(s).getColorId())
                                || orderModel.getDesign().get(index).getSizeModelData().get(s).getColorId().equalsIgnoreCase("701")) {
                            orderModel.getDesign().get(index).setQuantity(orderModel.getDesign().get(index).getSizeModelData().get(s).getQuantity());
                            orderModel.getDesign().get(index).setPrice(orderModel.getDesign().get(index).getSizeModelData().get(s).getPrice());
                            orderModel.getDesign().get(index).setOrderDetailsId(orderModel.getDesign().get(index).getSizeModelData().get(s).getOrderDetailsId());
                            orderModel.getDesign().get(index).setPackedQuantity(orderModel.getDesign().get(index).getSizeModelData().get(s).getPackedQuantity());
                            orderModel.getDesign().get(index).setReturnQuantity(orderModel.getDesign().get(index).getSizeModelData().get(s).getReturnQuantity());
                            orderModel.getDesign().get(index).setSettleQuantity(orderModel.getDesign().get(index).getSizeModelData().get(s).getSettleQuantity());
                        }
                        // Each size adds to both totals; e.g. sizes of 10, 5 and 5 give 20 for the
                        // design and add 20 to totalOrderPcs.
                        designSizeTotal += orderModel.getDesign().get(index).getSizeModelData().get(s).getQuantity();
                        totalOrderPcs += orderModel.getDesign().get(index).getSizeModelData().get(s).getQuantity();
                    }

                    // Colour parents are built from these size entries so colour-wise rows have
                    // colours to show.
                    orderModel.getDesign().get(index).setColorList(
                            JobSlipPreviewKt.buildColorParents(orderModel.getDesign().get(index).getSizeModelData()));
                    orderModel.getDesign().get(index).setTotalSizeQuantity(designSizeTotal);

                    Logger.logErrorTrace("SKDSDSDS " + designSizeTotal);
                }
            }

            // Image data is prepared for every design, whether or not it is size-wise.
            AppUtils.prepareDesignImages(packingSlip.getDesign().get(index));
        }

        // After the loop the adapter is refreshed and designList is pointed at its data again.
        designAdapter.refreshData();
        designList = designAdapter.getData();

        // The total-order line shows only when some order quantity was found.
        txtTotalOrderPcs.setVisibility(totalOrderPcs != 0.0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(
                String.format(getString(R.string.total_order_pcs),
                              AppUtils.formatDecimalTwo(totalOrderPcs)));
    }


    // ═════════════════════════════════════════════════════════════════
    //  § SETUP
    // ═════════════════════════════════════════════════════════════════

    private void setupEditMode() {
        txt_invoice.setText(getString(R.string.edit_lr_invoice));
        btnSave.setText(getString(R.string.update));

        // Hide save button if no edit right and button still says "Update"
        if (!AppUtils.hasUserRight("packingslip", "can_edit")
                && btnSave.getText().equals(getString(R.string.update))) {
            btnSave.setVisibility(View.GONE);
            btnAddItem.setVisibility(View.GONE);
        }

        // Edit mode shows toolbar action buttons
        setShareVisible(true);
        setDeleteVisible(true);
        setInfoVisible(true);

        // The slip id from the intent drives the load and every later server call.
        packingSlipId = getIntent().getStringExtra("extra_id");

        designAdapter = new PackingSlipDesignAdapter(
                this, designList, false, false, false, this);

        designAdapter.setShowTotalStock(true);
        // Layout type 2 is used in size-wise mode, 1 otherwise.
        designAdapter.setLayoutType(isSizeWise ? 2 : 1);

        // showDelete = can_edit || can_add
        boolean canEditAdd = AppUtils.hasUserRight("packingslip", "can_edit") || AppUtils.hasUserRight("packingslip", "can_add");
        // Row delete shows for users with the edit or the add right.
        designAdapter.setShowDelete(canEditAdd);
        designAdapter.setEditableFlag(true);
        designAdapter.setPackedVisible(Boolean.valueOf(true));
        designAdapter.setShowPriceTitle(true);
        designAdapter.setTotalListener(this);
        designAdapter.setAdapterListener(this);
        designAdapter.setQuantityMode(-1);

        rvDesign.setAdapter(designAdapter);
        // Starts fetchPackingSlip; the adapter above is filled when the reply arrives.
        loadDesignData();
    }


    // ═════════════════════════════════════════════════════════════════
    //  § OFFICE
    // ═════════════════════════════════════════════════════════════════

    private void loadOfficeNames() {
        int selectedIdx = 0;
        for (int i = 0; i < officeList.size(); i++) {
            officeNameList.add(officeList.get(i).getOrganization_name());
            // Last matching organization id wins
            if (!StringUtils.isEmpty(officeName)
                    && officeName.equalsIgnoreCase(officeList.get(i).getOrganization_id())) {
                selectedIdx = i;
            }
        }
        setupOfficeSpinner(selectedIdx);
    }

    /**
     * Display format of the date field, shared by the date picker and by onOrderedDateClick's
     * parser.
     */
    private static final String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the toolbar, search and error views are set up, and initViews
        // runs last because it reads all of them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_packingslip);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.create_packing_slip));
        setBackArrowIcon();
        setInfoIcon(R.drawable.ic_print_black_24dp);
        setDeleteIcon(R.drawable.ic_delete_white_24dp);
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        bindSearchViews();
        bindErrorViews();
        initViews();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        baleNumberFetched = true;
    }


    /**
     * Opens stock selection without a preselected material; the choice comes back as request 16.
     */
    public void onAddItemClick(View view) {
        openStockSelection("");
    }


    // Request codes: 12 customer, 16 stock items, 28 sizes, 29 order, 30 notes, 31 close, 41 design colours, 42 material colours
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The customer screen may change the customer, transport and category; the new
                // customer id is also written to a loaded slip.
                case 12:
                    baleNumberFetched = true;
                    if (data.getStringExtra("extra_id") != null) {
                        customerOrgId = data.getStringExtra("extra_id");
                    }
                    if (data.getStringExtra("extra_title") != null) {
                        edtCustomer.setText(data.getStringExtra("extra_title"));
                    }
                    if (data.getStringExtra("extra_transporter_name") != null) {
                        atcTransportName.setText(data.getStringExtra("extra_transporter_name"));

                    }
                    if (data.getStringExtra("extra_master_id") != null) {
                        categoryId = data.getStringExtra("extra_master_id");
                    }

                    if (!StringUtils.isEmpty(customerOrgId) && packingSlip != null) {
                        packingSlip.setCustomerOrgId(customerOrgId);
                    }
                    btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerOrgId) ? View.GONE : View.VISIBLE);
                    break;
                // Sizes from SelectSizeActivity: in colour mode with colours they merge into the
                // colour at selectedColorIndex through applySizeList and the design total is
                // recomputed; otherwise updateSizeList replaces the design's size rows.
                case 28:
                    if (data != null) {
                        baleNumberFetched = true;
                        designEdited = true;
                        if (isColorMode && designAdapter.getData().get(selectedDesignIndex).getColorList() != null && designAdapter.getData().get(selectedDesignIndex).getColorList().size() > 0) {
                            applySizeList(selectedDesignIndex, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"), false);
                            recalculateDesignTotal(selectedDesignIndex);
                        } else {
                            // The returned list is copied before updateSizeList keeps it as the
                            // design's sizes.
                            List<SizeModel> sizeModelList = new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                            updateSizeList(selectedDesignIndex, (ArrayList<SizeModel>) sizeModelList);
                        }
                        designAdapter.notifyItemChanged(selectedDesignIndex);
                        designList = designAdapter.getData();
                        lnrMain.requestFocus();
                    }
                    break;
                // Order picker result: the new order id goes onto a loaded slip, and the order
                // number is shown with its clear icon.
                case 29:
                    if (data != null) {
                        baleNumberFetched = true;
                        orderId = data.getStringExtra(DatabaseSchema.extraOrderId);
                        Logger.logErrorTrace("orderId: " + orderId);
                        if (null != packingSlip) {
                            packingSlip.setOrderId(orderId);
                        }
                        lnrClear.setVisibility(View.VISIBLE);
                        orderNo = data.getStringExtra("extra_order");
                        edtOrderNo.setText(orderNo);
                    }
                    break;
                // Notes result: the count and list go to the design or the material at
                // designIndex, as chosen by the flags set when the notes screen was opened; a
                // missing list counts as empty.
                case 30:
                    if (data != null) {
                        noteCount = data.getIntExtra("extra_count", 0);
                        ArrayList noteList;
                        if (data.getSerializableExtra("extra_data") != null) {
                            noteList = (ArrayList) data.getSerializableExtra("extra_data");
                        } else {
                            noteList = new ArrayList<>();
                        }
                        if (deductStockEnabled) {
                            if (designAdapter != null && designAdapter.getData().size() > 0) {
                                designAdapter.getData().get(designIndex).setNoteCount(noteCount);
                                designAdapter.getData().get(designIndex).setNoteList(noteList);
                                designAdapter.setShowNotes(true);
                                designAdapter.notifyDataSetChanged();
                            }
                        } else if (hasPendingDelete) {
                            if (materialList != null && materialList.size() > 0) {
                                materialList.get(designIndex).getMaterial().setNoteCount(noteCount);
                                materialList.get(designIndex).getMaterial().setNoteList(noteList);
                                materialAdapter.setShowNotes(true);
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                        Logger.logErrorTrace("noteCount = " + noteCount);
                    }
                    break;
                // The direct slip screen opened after saving a new slip has finished, so this
                // screen closes too.
                case 31:
                    setResult(RESULT_OK);
                    finish();
                    break;


                // Colours picked for the design at selectedDesignIndex. In size-wise mode the
                // design's size rows, without the type 1 header, are first turned into a no-colour
                // entry added to its colours; then updateColorList merges the picked colours.
                case 41:
                    if (data != null) {


                        if (data.getSerializableExtra("extra_data") != null) {
                            ArrayList<ColorExpandableItem> orderList = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");


                            if (isSizeWise && selectedDesignIndex < designAdapter.getData().size() && designAdapter.getData().get(selectedDesignIndex).getSizeModelData() != null && designAdapter.getData().get(selectedDesignIndex).getSizeModelData().size() > 0) {
                                List<SizeModel> modelList = new ArrayList<>(designAdapter.getData().get(selectedDesignIndex).getSizeModelData());
                                if (!designAdapter.getData().get(selectedDesignIndex).getSizeModelData().isEmpty()) {
                                    designAdapter.getData().get(selectedDesignIndex).getSizeModelData().clear();
                                }
                                if (modelList.get(0).getType() == 1) {
                                    modelList.remove(0);
                                }
                                designAdapter.getData().get(selectedDesignIndex).getColorList().addAll(JobSlipPreviewKt.createNoColorItem((ArrayList<SizeModel>) modelList, true));
                                recalculateDesignTotal(selectedDesignIndex);
                            }
                            if (orderList.size() > 0) {
                                updateColorList(orderList, selectedDesignIndex);
                            }
                        }
                        lnrMain.requestFocus();
                    }
                    break;

                // Stock picker result: materials are appended unless one with the same material id
                // is already listed, and picked designs are loaded by DesignLoadTask.
                case 16:
                    if (data != null) {
                        rvMaterial.setVisibility(View.VISIBLE);
                        if (data.getSerializableExtra("extra_data") != null) {
                            ArrayList<MaterialExpandableItem> materialList1 = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                            for (int i = 0; i < materialList1.size(); i++) {
                                boolean isExistChallan = false;
                                for (int j = 0; j < materialList.size(); j++) {
                                    // Matching is by material id, so picking a listed material
                                    // again keeps the existing row and its entries.
                                    if (materialList.get(j).getMaterial().getMaterialId().equals(materialList1.get(i).getMaterial().getMaterialId())) {
                                        isExistChallan = true;
                                        break;
                                    }
                                }
                                if (!isExistChallan) {
                                    materialList.add(materialList1.get(i));
                                }
                            }
                            // The first material result creates the adapter; later results only
                            // refresh it.
                            if (materialAdapter == null) {
                                materialAdapter = new RawMaterialAdapter(this, materialList, this);
                                materialAdapter.setSelectable(false);
                                materialAdapter.setShowStock(false);
                                materialAdapter.setEditable(AppUtils.hasUserRight("packingslip", "can_edit") || AppUtils.hasUserRight("packingslip", "can_add"));
                                materialAdapter.setShowPackedQuantity(true);
                                materialAdapter.setPackingMode(true);
                                materialAdapter.setShowNotes(true);
                                rvMaterial.setAdapter(materialAdapter);
                            } else {
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                        for (int i = 0; i < materialList.size(); i++) {
                            // Each material's quantity is set from its total quantity before the
                            // list is redrawn.
                            materialList.get(i).getMaterial().setQuantity(materialList.get(i).getMaterial().getTotalQuantity());
                            materialList.get(i).getMaterial().setPackedQuantity(materialList.get(i).getMaterial().getPackedQuantity());
                            Logger.logErrorTrace("materialList.get(i).getMaterial() = " + materialList.get(i).getMaterial().getPackedQuantity());
                        }
                        materialAdapter.notifyDataSetChanged();
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                        // A design adapter is created here only if designList is still null.
                        if (designList == null) {
                            designList = new ArrayList<>();
                            designAdapter = new PackingSlipDesignAdapter(this, designList, false, false, false, this);

                            designAdapter.setExpandable(true);
                            designAdapter.setShowNotes(true);
                            designAdapter.setQuantityMode(isSizeWise ? 2 : 1);

                            designAdapter.setPackingMode((Boolean) true);
                            designAdapter.setShowPrice(true);
                            designAdapter.setEditable(AppUtils.hasUserRight("packingslip", "can_edit") || AppUtils.hasUserRight("packingslip", "can_add"));
                            designAdapter.setSelectedPosition(-1);


                            designAdapter.setItemCallback((ItemCallback) this);
                            designAdapter.setShowDesignImage(true);


                            rvDesign.setAdapter(designAdapter);
                        }
                        // DesignLoadTask adds only designs not already in the adapter; an empty
                        // list still runs it so totals and loading state refresh.
                        if (data.getSerializableExtra("extra_design") != null) {
                            new DesignLoadTask().execute((ArrayList) data.getSerializableExtra("extra_design"));
                        } else {
                            new DesignLoadTask().execute(new ArrayList<>());
                        }

                    }
                    break;
                // Colours picked for the material at pendingMaterialIndex: each picked colour with
                // quantity above 0 replaces a listed colour of the same id or is appended, and the
                // material's colour total is then recomputed.
                case 42:
                    if (data != null) {
                        if (data.getSerializableExtra("extra_data") != null) {
                            MaterialExpandableItem expandableMaterialItem = materialList.get(pendingMaterialIndex);
                            ArrayList<ColorExpandableItem> itemList = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                            ArrayList<ColorExpandableItem> newColorList = new ArrayList<>();
                            for (int j = 0; j < itemList.size(); j++) {
                                boolean isExistColor = false;
                                // Picked colours with quantity 0 are neither replaced nor added.
                                if (itemList.get(j).getColor().getColorQuantity() > 0) {
                                    for (int m = 0; m < materialList.get(pendingMaterialIndex).getMaterial().getColorList().size(); m++) {
                                        if (expandableMaterialItem.getMaterial().getColorList().get(m).getColor().getColorId().equalsIgnoreCase(itemList.get(j).getColor().getColorId())) {
                                            // When the material holds only the no-colour entry
                                            // "701", the picked quantity, price and taka go onto
                                            // the material itself rather than onto a colour.
                                            if (materialList.get(pendingMaterialIndex).getMaterial().getColorList().size() == 1 && materialList.get(pendingMaterialIndex).getMaterial().getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                                                materialList.get(pendingMaterialIndex).getMaterial().setPackedQuantity(itemList.get(j).getColor().getColorQuantity());
                                                materialList.get(pendingMaterialIndex).getMaterial().setPrice(itemList.get(j).getColor().getPrice());
                                                materialList.get(pendingMaterialIndex).getMaterial().setTakaData(itemList.get(j).getColor().getTakaData());

                                            } else {
                                                itemList.get(j).getColor().setUnitName(itemList.get(j).getColor().getUnitName());
                                                itemList.get(j).getColor().setUnitId(itemList.get(j).getColor().getUnitId());
                                                // For a real colour the picked quantity becomes its
                                                // packed quantity and its old quantity is restored
                                                // as the ordered quantity.
                                                itemList.get(j).getColor().setPackedQuantity(itemList.get(j).getColor().getColorQuantity());
                                                itemList.get(j).getColor().setQuantity(itemList.get(j).getColor().getOldQuantity());
                                            }
                                            expandableMaterialItem.getMaterial().getColorList().set(m, itemList.get(j));
                                            isExistColor = true;
                                        }
                                    }
                                    if (itemList.size() > 0) {
                                        // The material takes the unit of the first picked colour.
                                        expandableMaterialItem.getMaterial().setUnitId(itemList.get(0).getColor().getUnitId());
                                        expandableMaterialItem.getMaterial().setUnitName(itemList.get(0).getColor().getUnitName());
                                    }
                                }
                                if (!isExistColor) {
                                    if (itemList.get(j).getColor().getColorQuantity() > 0) {
                                        // A new no-colour pick on a material holding only the
                                        // no-colour entry again goes onto the material itself.
                                        if (materialList.get(pendingMaterialIndex).getMaterial().getColorList().size() == 1 && materialList.get(pendingMaterialIndex).getMaterial().getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701") && itemList.get(j).getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialList.get(pendingMaterialIndex).getMaterial().setPackedQuantity(itemList.get(j).getColor().getColorQuantity());
                                            materialList.get(pendingMaterialIndex).getMaterial().setPrice(itemList.get(j).getColor().getPrice());
                                            materialList.get(pendingMaterialIndex).getMaterial().setTakaData(itemList.get(j).getColor().getTakaData());

                                        } else {
                                            // A new colour is packed at the picked quantity; its
                                            // ordered quantity keeps a positive existing value or
                                            // falls back to the picked one.
                                            itemList.get(j).getColor().setPackedQuantity(itemList.get(j).getColor().getColorQuantity());
                                            if (itemList.get(j).getColor().getQuantity() > 0) {
                                                itemList.get(j).getColor().setQuantity(itemList.get(j).getColor().getQuantity());
                                            } else {
                                                itemList.get(j).getColor().setQuantity(itemList.get(j).getColor().getColorQuantity());
                                            }
                                            itemList.get(j).getColor().setOldQuantity(itemList.get(j).getColor().getColorQuantity());
                                        }
                                        expandableMaterialItem.getMaterial().getColorList().add(itemList.get(j));
                                    }
                                }
                                if (newColorList.size() > 0) {
                                    expandableMaterialItem.getMaterial().setUnitId(newColorList.get(0).getColor().getUnitId());
                                    expandableMaterialItem.getMaterial().setUnitName(newColorList.get(0).getColor().getUnitName());
                                }

                                // The total is recomputed with sumColorQuantity over all the
                                // material's colours after the merge and stored on the material.
                                double colortotal = JobSlipPreviewKt.sumColorQuantity(expandableMaterialItem.getMaterial().getColorList());
                                Logger.logErrorTrace("colorTotal = " + colortotal);
                                expandableMaterialItem.getMaterial().setMaterialColorTotal(colortotal);
                                materialList.set(pendingMaterialIndex, expandableMaterialItem);
                            }
                            materialAdapter.notifyItemChanged(pendingMaterialIndex);
                        }
                    }
            }
        }
    }


    @Override
    public void onBackPressed() {
        try {

            // A pending filter is cancelled so it does not run after the screen leaves.
            if (null != loadingTimer) {
                loadingTimer.cancel();
            }
            if (searchLayout.getVisibility() == View.VISIBLE) {
                toolLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                rel_prgs.setVisibility(View.GONE);
                StringUtils.hideKeyboard(this);
                debounceSearch("");
            } else if (baleNumberFetched) {
                confirmLeave(exitToParent, getString(R.string.menu_packingslip));
            } else {
                if (dataChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Toggles LR input between text and numbers; the button label names the mode the next tap
     * switches to.
     */
    public void onChangeLrInputClick() {
        if (!isReadOnly) {
            isReadOnly = true;
            edtLrNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            btnInputTypeLr.setText(getString(R.string.keyboard123));
        } else {
            isReadOnly = false;
            edtLrNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnInputTypeLr.setText(getString(R.string.keyboardABC));
        }
    }


    /**
     * Unlinks the order: id "0" is written to a loaded slip, and the field shows the drop-down
     * arrow again.
     */
    public void onImgClearClick() {
        orderId = "0";
        if (null != packingSlip) {
            packingSlip.setOrderId(orderId);
        }
        edtOrderNo.setText("");
        edtOrderNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drilldown_arrow_selector, 0);
        lnrClear.setVisibility(View.GONE);
    }


    /**
     * Reveals the LR/invoice card and unlocks its fields together with the SMS checkbox and its
     * save button.
     */
    public void onInvoiceClick(View view) {
        cardLRInvoice.setVisibility(View.VISIBLE);
        setLrInvoiceEditable(true);
    }


    /**
     * Opens the date picker on the field's current date; an empty or unparsable field starts from
     * now. The choice comes back through onValueSelected.
     */
    public void onOrderedDateClick() {
        Date date;
        if (StringUtils.isEmpty(edtDate.getText().toString())) {
            date = new Date();
        } else {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            try {
                date = format.parse(edtDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }

        }
        AppUtils.showDatePicker(this, date, DATE_FORMAT, this, null);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 25: {
                // Request 25 not answered with exactly one granted result shows the storage
                // permission message.
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.storage_permission), "", 1, null, false);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The FentadorPdf folder is deleted recursively on every resume. On API 23 and above this
        // happens only when write permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission the folder is left alone on this resume.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        File mydir = new File(Environment.getExternalStorageDirectory() + "/FentadorPdf");
        AppUtils.deleteRecursively(mydir);
    }


    public void onRetryClick(View view) {
        retryLoad();
    }


    @Override
    public void onRightMenuClick(View view) {
        // Opens the search bar with the keyboard and scrolls so the design list is at the top of
        // the scroll view.
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
        scrollView.smoothScrollTo(0, getTopOffsetInGroup(scrollView, rvDesign));
    }


    @Override
    protected void onStop() {
        // Cancels a pending filter so no UI work is posted while the screen is stopped.
        if (null != loadingTimer) {
            loadingTimer.cancel();
        }
        rel_prgs.setVisibility(View.GONE);
        super.onStop();
    }


    /**
     * Sends the LR and invoice numbers through the SMS request alone, without a full save; the SMS
     * flag is the checkbox state.
     */
    public void saveLRInvoice() {
        sendPackingSlipSms(edtLrNo.getText().toString().trim(), edtInvoiceNo.getText().toString().trim(), deductStockChecked);
    }


    /**
     * Opens StockActivity with the ids of the listed designs and the current materialList; a
     * non-empty id preselects one material. The choice comes back as request 16.
     */
    private void openStockSelection(String selectedMaterialId) {
        clearCurrentFocus();
        Intent intent = new Intent(this, StockActivity.class);
        if (!StringUtils.isEmpty(selectedMaterialId)) {
            intent.putExtra("extra_id", selectedMaterialId);
        }
        intent.putExtra("extra_list", designAdapter.getDesignIds());
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_order", true);
        intent.putExtra("extra_is_purchase_order", true);
        intent.putExtra("extra_is_job_slip", false);
        intent.putExtra("extra_data", materialList);
        intent.putExtra("extra_selection", true);
        intent.putExtra("extra_order", true);
        intent.putExtra("extra_is_ids", true);
        intent.putExtra("extra_is_packing", true);
        startActivityForResult(intent, 16);
    }

    /**
     * Debounce for the search filter: each call cancels the pending run and schedules the filter
     * 500 ms later on the UI thread.
     */
    private void debouncedSearch(String text) {

        loadingTimer.cancel();
        rel_prgs.setVisibility(View.VISIBLE);

        // A cancelled java.util.Timer cannot schedule again, so a new one is made for every call.
        loadingTimer = new Timer();
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // Text longer than one character filters the design rows; one character or
                    // less shows all rows, e.g. "a" shows all and "ab" filters.
                    if (!StringUtils.isEmpty(text) && text.length() > 1) {
                        designAdapter.filter(text);
                    } else if (text.trim().length() <= 1) {
                        designAdapter.filter("");
                    }
                    rel_prgs.setVisibility(View.GONE);
                });
            }
        }, 500);
    }

    /**
     * Fills the office spinner and selects the given index; a later selection of a different
     * office refetches item stock for it.
     */
    private void setupOfficeSpinner(int position) {

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, officeNameList);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spDeductStock.setAdapter(spinnerAdapter);
        spDeductStock.setSelection(position);
        spDeductStock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (officeList != null && officeList.size() > 0) {
                    officeId = officeList.get(i).getOrganization_id();
                    // Stock is refetched only when both ids are set and differ, so reselecting the
                    // same office does nothing.
                    if (!StringUtils.isEmpty(officeId) && !StringUtils.isEmpty(currentId)) {
                        if (!officeId.equalsIgnoreCase(currentId)) {
                            fetchItemStock(false);
                        }
                    }
                    currentId = officeId;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fills the organization spinner and selects the given index.
     */
    private void setupOrganizationSpinner(int position) {

        ArrayAdapter<OrganizationModel> organizationAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, organizationList);
        organizationAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_org.setAdapter(organizationAdapter);
        sp_org.setSelection(position);
        sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (organizationList != null && organizationList.size() > 0) {
                    // The selection sets masterData, sent with the save and used for the print
                    // header, and lrNumber, sent as org_name with the SMS.
                    masterData = organizationList.get(i).getOtherOrgId();
                    lrNumber = organizationList.get(i).getName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public String onSearchTextChanged(String text) {
        debouncedSearch(text);
        return text;
    }

    /**
     * Save is disabled while a save is running and re-enabled on the failure paths and before
     * image uploads.
     */
    private void setSaveEnabled(boolean isEnabled) {
        btnSave.setEnabled(isEnabled);
        btnSave.setClickable(isEnabled);
    }

    @Override
    public void onItemDeleted(int isToJobSlip) {
        if (!StringUtils.isEmpty(packingSlipId)) {
            printPackingSlip(false, isToJobSlip != 1);
        }
    }

    /**
     * Builds the colour list for SelectColorActivity. Size-wise, each colour's return quantity
     * becomes the sum over its sizes, e.g. sizes returning 2, 3 and 0 give 5, and its unit name is
     * cleared; the entries are changed in place.
     */
    private ArrayList<ColorExpandableItem> prepareColorList(ArrayList<ColorExpandableItem> params) {

        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        if (isSizeWise) {
            for (int i = 0; i < params.size(); i++) {
                params.get(i).getColor().setUnitName("");
                double quantity = 0;
                for (SizeModel sizeModel : params.get(i).getColor().getSizeList()) {
                    quantity = quantity + sizeModel.getReturnQuantity();
                }
                params.get(i).getColor().setReturnQuantity(quantity);
                colorList.add(params.get(i));
            }
        } else {
            // Otherwise a lone no-colour "701" entry is replaced by a parent built from the
            // design's first colour's quantity, return quantity and price; empty input gives an
            // empty list.
            if (params != null && params.size() > 0) {
                if (params.size() == 1 && params.get(0).getColor().getColorId().equals("701")) {
                    params = JobSlipPreviewKt.createParentWithQuantities(isSizeWise ? designAdapter.getDesignList().get(selectedDesignIndex).getColorList().get(0).getColor().getColorQuantity() : designAdapter.getDesignList().get(selectedDesignIndex).getColorList().get(0).getColor().getQuantity(), designAdapter.getDesignList().get(selectedDesignIndex).getColorList().get(0).getColor().getReturnQuantity(), designAdapter.getDesignList().get(selectedDesignIndex).getColorList().get(0).getColor().getPrice());
                }
                colorList = params;
            }
        }
        return colorList;
    }

    private void updateTotalPcsText(ArrayList<OrderDesignModel> designList) {

        // Shows totalOrderPcs to two decimals and hides the line when it is 0 or less.
        txtTotalOrderPcs.setVisibility(totalOrderPcs > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_order_pcs),
                AppUtils.formatDecimalTwo(totalOrderPcs)));
    }

    @Override
    public void onPositionChanged(int designIndex, int sizeIndex) {

        clearCurrentFocus();
        if (designIndex >= designAdapter.getDesignList().size()) {
            return;
        }
        ArrayList<SizeModel> selectedSizeList = designAdapter.getDesignList().get(designIndex).getSizeModelData();
        if (sizeIndex >= selectedSizeList.size()) {
            return;
        }
        if (StringUtils.isEmpty(selectedSizeList.get(sizeIndex).getPackingSlipDetailId())) {
            if (sizeIndex < selectedSizeList.size()) {
                selectedSizeList.remove(sizeIndex);
            }
            // updateDesignSizes stores the list as both current and old sizes and recomputes the
            // design total.
            updateDesignSizes(designIndex, selectedSizeList);
            designAdapter.refreshItem(designIndex);
        } else {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        try {
                            deleteSize(designIndex, sizeIndex, selectedSizeList);
                        } catch (Exception e) {
                            Logger.logErrorTrace(e.toString());
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(this, getString(R.string.delete),
                    getString(R.string.delete_size), getString(R.string.yes),
                    getString(R.string.no), listener, true, true);
        }
    }

    /**
     * After confirmation, removes an unsaved colour from a material; colours with a saved detail
     * id stay. Then the material total is set from the remaining no-colour entry or zeroed, and
     * the colour total recomputed. Refused on a restricted slip.
     */
    public void confirmColorDelete(int rawMaterialIndex, int colorIndex) {
        try {
            if (rawMaterialIndex >= materialAdapter.getItemCount()) {
                return;
            }
            if (isEditable) {
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            pendingMaterialIndex = rawMaterialIndex;
                            ArrayList<ColorExpandableItem> colorList = materialList.get(rawMaterialIndex).getMaterial().getColorList();
                            if (StringUtils.isEmpty(colorList.get(colorIndex).getColor().getPackingSlipDetailID())) {
                                final String colorId = colorList.get(colorIndex).getColor().getColorId();
                                colorList.remove(colorIndex);
                                // The same colour id is removed from the material's old colour
                                // list as well.
                                JobSlipPreviewKt.removeColorById(colorId, materialList.get(rawMaterialIndex).getMaterial().getOldColorList());
                                // With only the no-colour entry left, the material total takes its
                                // packed quantity; with several colours or none it becomes 0.
                                if (!AppUtils.isCollectionEmpty(colorList) && colorList.size() == 1 && colorList.get(0).getColor().getColorId().equals("701")) {
                                    materialList.get(rawMaterialIndex).getMaterial().setTotalQuantity(colorList.get(0).getColor().getPackedQuantity());
                                } else {
                                    materialList.get(rawMaterialIndex).getMaterial().setTotalQuantity(0.0D);
                                }
                                final String QT = JobSlipPreviewKt.formatColorQuantity(colorList);
                                // The colour total is parsed from the formatted text that
                                // formatColorQuantity returns.
                                materialList.get(rawMaterialIndex).getMaterial().setMaterialColorTotal(Double.parseDouble(QT));
                                materialList.get(rawMaterialIndex).getMaterial().setColorList(colorList);
                                materialAdapter.refreshItem(rawMaterialIndex);
                            }
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        }
                };
                AppUtils.showAlertDialog(CreatePackingSlipActivity.this, getString(R.string.delete),
                        getString(R.string.color_delete_mesg), getString(R.string.yes),
                        getString(R.string.no), dialogClickListener, true, true);
            } else {
                AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        } catch (Exception exception) {
            android.util.Log.e("Exception in " + CreatePackingSlipActivity.class.getName(), exception.toString());
        }
    }

    @Override
    public void onCancel2() {
        // Reports a failed PDF download.
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Each show first dismisses the dialog still referenced, then stores a new one. Exceptions
     * from either call are ignored.
     */
    public void toggleProgress(boolean show) {

        try {
            if (show) {
                if (progressDialog != null) {
                    com.digi.StringUtils.dismissDialog(progressDialog);
                }
                // The new dialog is stored so the next hide dismisses it.
                progressDialog = com.digi.StringUtils.showProgressDialog(this, false);
            } else {
                com.digi.StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps only order designs with something left to pack, cutting their sizes or colours down to
     * the pending ones. An entry is pending when packed (or received) plus settled is below
     * ordered; e.g. ordered 10, packed 6, settled 4 is done, while packed 5 stays. The designs
     * passed in are changed in place.
     */
    private List<OrderDesignModel> filterPendingDesigns(List<OrderDesignModel> design) {
        List<OrderDesignModel> orderDesigns = new ArrayList<>();
        for (int i = 0; i < design.size(); i++) {
            // Size-wise without colours: the header row (type 1) is always kept, so a design needs
            // more than one row, that is at least one pending size, to stay.
            if (isSizeWise && !isColorMode) {
                ArrayList<SizeModel> sizeModels = new ArrayList<>();
                if (design.get(i).getSizeModelData() != null) {
                    for (int j = 0; j < design.get(i).getSizeModelData().size(); j++) {
                        if (design.get(i).getSizeModelData().get(j).getType() == 1) {
                            sizeModels.add(design.get(i).getSizeModelData().get(j));
                        } else {
                            if ((design.get(i).getSizeModelData().get(j).getReceivedQuantity() + design.get(i).getSizeModelData().get(j).getSettleQuantity()) < design.get(i).getSizeModelData().get(j).getQuantity()) {
                                sizeModels.add(design.get(i).getSizeModelData().get(j));
                            }
                        }
                    }
                    if (sizeModels.size() > 1) {
                        design.get(i).setSizeModelData(sizeModels);
                        orderDesigns.add(design.get(i));
                    }
                }
            } else if (isColorMode && !design.get(i).getColorList().isEmpty()) {
                if (isSizeWise) {
                    ArrayList<ColorExpandableItem> colorListNew = new ArrayList<>();
                    for (int j = 0; j < design.get(i).getColorList().size(); j++) {
                        ArrayList<SizeModel> sizeModels = new ArrayList<>();
                        List<SizeModel> sizeModels1 = design.get(i).getColorList().get(j).getColor().getSizeList();
                        if (sizeModels1 != null) {
                            for (int k = 0; k < sizeModels1.size(); k++) {
                                // Each size's received quantity is first set from its packed
                                // quantity.
                                sizeModels1.get(k).setReceivedQuantity(sizeModels1.get(k).getPackedQuantity());
                                if (sizeModels1.get(k).getType() == ColorWiseOrderAdapter.nextRowId) {
                                    sizeModels.add(sizeModels1.get(k));
                                } else {
                                    if ((sizeModels1.get(k).getPackedQuantity() + sizeModels1.get(k).getSettleQuantity()) < sizeModels1.get(k).getQuantity()) {
                                        sizeModels.add(sizeModels1.get(k));
                                    }
                                }
                            }
                            if (sizeModels.size() > 0) {
                                design.get(i).getColorList().get(j).getColor().setSizeList(sizeModels);
                                colorListNew.add(design.get(i).getColorList().get(j));
                            }
                        }
                    }
                    if (colorListNew.size() > 0) {
                        design.get(i).setColorList(colorListNew);
                        orderDesigns.add(design.get(i));
                    }
                } else {
                    // Colour mode without sizes checks each colour's own packed, settled and
                    // ordered quantities.
                    ArrayList<ColorExpandableItem> colorListNew = new ArrayList<>();
                    for (int j = 0; j < design.get(i).getColorList().size(); j++) {
                        if ((design.get(i).getColorList().get(j).getColor().getPackedQuantity() + design.get(i).getColorList().get(j).getColor().getSettleQuantity()) < design.get(i).getColorList().get(j).getColor().getQuantity()) {
                            colorListNew.add(design.get(i).getColorList().get(j));
                        }
                    }
                    if (colorListNew.size() > 0) {
                        design.get(i).setColorList(colorListNew);
                        orderDesigns.add(design.get(i));
                    }
                }
            } else if (!isColorMode && !isSizeWise) {
                if ((design.get(i).getPackedQuantity() + design.get(i).getSettleQuantity()) < design.get(i).getQuantity()) {
                    orderDesigns.add(design.get(i));
                }
            }
        }
        return orderDesigns;
    }

    /**
     * Merges colours into the design at designIndex: a colour with the same id takes the incoming
     * quantity when above 0, else the incoming price when above 0, and unknown colours are
     * appended. Does nothing outside colour mode or with designIndex out of range.
     */
    private void mergeColorList(ArrayList<ColorExpandableItem> mergedColorList) {

        ArrayList<ColorExpandableItem> sizeList = new ArrayList<>();
        boolean add = false;
        if (isColorMode) {
            if (designIndex != -1 && designIndex < designAdapter.getDesignList().size()) {
                ArrayList<ColorExpandableItem> newSizeList = designAdapter.getDesignList().get(designIndex).getColorList();
                ArrayList<ColorExpandableItem> sizeModels = new ArrayList<>();
                if (mergedColorList != null) {
                    for (int i = 0; i < mergedColorList.size(); i++) {
                        for (int j = 0; j < newSizeList.size(); j++) {
                            if (newSizeList.get(j).getColor().getColorId().equals(mergedColorList.get(i).getColor().getColorId())) {
                                add = true;
                                if (mergedColorList.get(i).getColor().getColorQuantity() > 0) {
                                    newSizeList.get(j).getColor().setColorQuantity(mergedColorList.get(i).getColor().getColorQuantity());
                                    newSizeList.get(j).getColor().setQuantity(mergedColorList.get(i).getColor().getColorQuantity());
                                } else if (mergedColorList.get(i).getColor().getPrice() > 0) {
                                    newSizeList.get(j).getColor().setPrice(mergedColorList.get(i).getColor().getPrice());
                                }
                                break;
                            }
                        }
                        if (!add) {
                            sizeModels.add(mergedColorList.get(i));
                        }
                        add = false;
                    }
                }
                newSizeList.addAll(sizeModels);
                designAdapter.getDesignList().get(designIndex).setColorList(newSizeList);
                Logger.logErrorTrace("SIZE LIST " + newSizeList.size());
            }
        }
    }




    /**
     * Asks the server for the total stock of every listed design and material, in the chosen
     * office when several exist, and writes total_stock onto rows whose id equals the reply's
     * item_type_id. Ids are sent comma-joined, e.g. designs 4 and 9 give "4,9".
     */
    private void fetchItemStock(boolean showLoader) {
        clearCurrentFocus();
        if (!StringUtils.isNetworkAvailable(this)) {
            // Without network any progress is hidden and the no-internet message shown.
            toggleProgress(false);
            showNoInternetMessage();
            return;
        }
        StringBuilder designStr = new StringBuilder();
        StringBuilder materialStr = new StringBuilder();
        String designIds = "";
        String materialIds = "";
        String officeKey = "";

        for (int i = 0; i < designAdapter.getDesignList().size(); i++) {
            designStr.append(designAdapter.getDesignList().get(i).getDesignId());
            designStr.append(",");
            designIds = designStr.toString();
        }
        // Drops the trailing comma the loop leaves; with no rows the list stays empty.
        if (designIds.endsWith(",")) {
            designIds = designIds.substring(0, designIds.length() - 1);
        }
        for (int i = 0; i < materialList.size(); i++) {
            materialStr.append(materialList.get(i).getMaterial().getMaterialId());
            materialStr.append(",");
            materialIds = materialStr.toString();
        }
        if (materialIds.endsWith(",")) {
            materialIds = materialIds.substring(0, materialIds.length() - 1);
        }
        if (showLoader) {
            toggleProgress(showLoader);
        }
        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient()
                        .getItemStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                                new GetItemStockRequest(designIds, materialIds, hasMultipleOffices ? officeId : officeKey)),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                        if (showLoader) {
                            toggleProgress(false);
                        }
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                    errorResponse.getMessage(), "", 1,
                                    null, false);

                        } else {
                            if (response == null || response.getData() == null) {
                                AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                        CreatePackingSlipActivity.this.getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                                return;
                            }
                            Logger.logError("response", " = " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                JSONArray designArray = jsonObject.optJSONArray("design");
                                // totalCount starts at 1 and adds each matched design's size rows;
                                // e.g. two designs with 3 rows each give 7, so progress hides 280
                                // ms (40 × 7) after the next layout.
                                int totalCount = 1;
                                if (designArray != null && designArray.length() > 0) {
                                    for (int i = 0; i < designAdapter.getDesignList().size(); i++) {
                                        for (int j = 0; j < designArray.length(); j++) {
                                            if (designArray.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(designAdapter.getDesignList().get(i).getDesignId())) {
                                                if (!AppUtils.isCollectionEmpty(designAdapter.getDesignList().get(i).getSizeModelData())) {
                                                    totalCount = totalCount + designAdapter.getDesignList().get(i).getSizeModelData().size();
                                                }
                                                designAdapter.getDesignList().get(i).setTotalStock(designArray.optJSONObject(j).optDouble("total_stock"));
                                                designAdapter.refreshItem(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Materials are matched the same way; the material list redraws
                                // only when the reply has materials.
                                JSONArray materialArray = jsonObject.optJSONArray("material");
                                if (materialArray != null && materialArray.length() > 0) {
                                    for (int i = 0; i < materialList.size(); i++) {
                                        for (int j = 0; j < materialArray.length(); j++) {
                                            if (materialArray.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(materialList.get(i).getMaterial().getMaterialId())) {
                                                materialList.get(i).getMaterial().setTotalStock(materialArray.optJSONObject(j).optDouble("total_stock"));
                                                break;
                                            }
                                        }
                                    }
                                    materialAdapter.refreshAll();
                                }
                                clearCurrentFocus();
                                int finalTotalCount  = totalCount;
                                final int delay = 40 * finalTotalCount;
                                // Progress is hidden after the design list's next layout plus the
                                // delay; the listener removes itself when the delayed step runs.
                                rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        final Handler handler = new Handler();
                                        handler.postDelayed(() -> {
                                            rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            toggleProgress(false);
                                        }, delay);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }


    /**
     * Running item_index_no for the design lines of the save request; submitPackingSlip resets it
     * to 1 and the colour branches and addReturnItems advance it.
     */
    private int itemIndex = 1;


    /**
     * After confirmation, copies the first entry's return quantity to every size of one colour
     * (size-wise) or to every colour of the design, then recomputes totals.
     */
    void confirmCopySize(int adapterPos, int colorPos) {

        StringUtils.hideKeyboard(this);

        DialogInterface.OnClickListener errorClickListener = (dialog, id) -> {
            switch (id) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isSizeWise) {
                        ArrayList<SizeModel> copySizeList = new ArrayList<>();
                        ArrayList<SizeModel> mainSizeList = designAdapter.getData().get(adapterPos)
                                .getColorList().get(colorPos).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + mainSizeList.size());
                        // copySizeList holds the same SizeModel objects, so setting its return
                        // quantities changes the colour's sizes directly.
                        copySizeList.addAll(mainSizeList);
                        double pcs = 0;
                        if (copySizeList.size() > 0) {
                            // Example: the first size returns 4 and the colour has 3 sizes, so
                            // each size gets 4 and the colour total is 12.
                            pcs = copySizeList.get(0).getReturnQuantity();
                            double totalQty = 0;
                            for (int i = 0; i < copySizeList.size(); i++) {
                                copySizeList.get(i).setReturnQuantity(pcs);
                                totalQty += pcs;
                            }
                            designAdapter.getData().get(adapterPos).getColorList().get(colorPos).getColor().setColorTotal(totalQty);
                            recalculateDesignTotal(adapterPos);
                            designAdapter.getData().get(adapterPos).getColorList().get(colorPos).getColor().setSizeList(copySizeList);
                            updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getMatchedItems());
                        }
                        designAdapter.notifyDesignChanged(adapterPos);
                    } else {

                        // Not size-wise, every colour takes the first colour's return quantity.
                        for (int k = 0; k < designAdapter.getData().get(adapterPos).getColorList().size(); k++) {
                            designAdapter.getData().get(adapterPos).getColorList().get(k).getColor().
                                    setReturnQuantity(designAdapter.getData().get(adapterPos).getColorList().get(0).getColor().getReturnQuantity());
                        }
                        recalculateDesignTotal(adapterPos);
                        updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getMatchedItems());
                        designAdapter.notifyDesignChanged(adapterPos);
                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy_design)
                , getString(R.string.copy_alert_single_card)
                , getString(R.string.yes), getString(R.string.no),
                errorClickListener, true, true);

    }


    /**
     * Sets the design's total to the sum of return quantities, counting only entries with an
     * ordered quantity above 0; no colours gives 0. E.g. sizes ordered 5, 0 and 3 returning 2, 1
     * and 3 give 5, since the size ordered 0 is skipped.
     */
    private void recalculateDesignTotal(int adapterPos) {
        ArrayList<ColorExpandableItem> colorItem = designAdapter.getData().get(adapterPos).getColorList();
        if (colorItem != null && colorItem.size() > 0) {
            double total = 0;
            for (int j = 0; j < colorItem.size(); j++) {
                if (isSizeWise) {
                    ArrayList<SizeModel> sizeList = colorItem.get(j).getColor().getSizeList();
                    if (sizeList != null && sizeList.size() > 0) {
                        for (int k = 0; k < sizeList.size(); k++) {
                            if (sizeList.get(k).getQuantity() > 0) {//recalculate when any size present pos if not present does't consider
                                total += sizeList.get(k).getReturnQuantity();
                            }
                        }
                        // Size-wise, each colour's own total is also set from sumPositiveQuantity
                        // over its sizes.
                        colorItem.get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
                    }
                } else {
                    if (colorItem.get(j).getColor().getColorQuantity() > 0) {//count only colors that have an ordered quantity
                        total += colorItem.get(j).getColor().getReturnQuantity();
                    }
                }
            }
            designAdapter.getData().get(adapterPos).setTotalSizeQuantity(total);

        } else {
            designAdapter.getData().get(adapterPos).setTotalSizeQuantity(0);
        }


    }



    @Override
    public void onScrollStateChanged(int selectedPosition) {
        MaterialExpandableItem materialExpandableItem = materialList.get(designIndex);
        if (materialExpandableItem.getMaterial().getUnitId() != unitList.get(selectedPosition).getUnitId()) {
            materialExpandableItem.getMaterial().setTakaData("");
            materialExpandableItem.getMaterial().setBreakQuantity("");
        }
        materialExpandableItem.getMaterial().setUnitName(unitList.get(selectedPosition).getUnitName());
        materialExpandableItem.getMaterial().setUnitId(unitList.get(selectedPosition).getUnitId());
        materialExpandableItem.getMaterial().setTakaAvailable(unitList.get(selectedPosition).isTakaActive());
        if (!AppUtils.isCollectionEmpty(materialList) && materialList.get(designIndex).getMaterial().getColorList().size() > 0) {
            ArrayList<ColorExpandableItem> item = materialList.get(designIndex).getMaterial().getColorList();
            for (int i = 0; i < item.size(); i++) {
                // Colours that carry an order id keep their unit.
                if (StringUtils.isEmpty(item.get(i).getColor().getOrderId())) {
                    if (item.get(i).getColor().getUnitId() != unitList.get(selectedPosition).getUnitId()) {
                        item.get(i).getColor().setTakaData("");
                        item.get(i).getColor().setBreakQuantity("");
                    }
                    item.get(i).getColor().setUnitId(unitList.get(selectedPosition).getUnitId());
                    item.get(i).getColor().setUnitName(unitList.get(selectedPosition).getUnitName());
                    item.get(i).getColor().setTakaAvailable(unitList.get(selectedPosition).isTakaActive());
                }
            }
            materialList.get(designIndex).getMaterial().setColorList(item);
        }
        materialAdapter.notifyMaterialChanged(designIndex);
        // The popup opened from the material row closes after the choice.
        popupWindow.dismiss();
    }



    // Builds the design, material and notes arrays and then saves the packing slip
    private void submitPackingSlip(String typeId, boolean showError) {
        // The "Send sms?" answer is kept for savePackingSlip to act on after the save replies.
        sendSmsAfterSave = showError;

        // An open search bar is closed before saving.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            toolLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            StringUtils.hideKeyboard(this);
        }

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }
        // Save is disabled and progress shown before the lines are built; the stock and empty
        // checks below undo both before returning.
        setSaveEnabled(false);
        toggleProgress(true);

        // Design lines are collected here; each is a JSON object with detail id, design, quantity,
        // break quantity, price, size, colour, item index and order id.
        colorDialogHelper = new JsonArray();

        // Lines are taken from getMatchedItems, the adapter's current filter result.
        List<OrderDesignModel> filteredList = designAdapter.getMatchedItems();
        ArrayList<NotesModel> notesList = new ArrayList<>();

        if (filteredList.size() > 0) {
            itemIndex = 1;
            for (int i = 0; i < filteredList.size(); i++) {
                JsonObject postParam = new JsonObject();
                OrderDesignModel model = filteredList.get(i);
                double totalPcs = 0;
                if (isSizeWise) {
                    // Size-wise with colours: each colour's sizes are serialised with colorId set
                    // first, and addReturnItems adds their return quantities to totalPcs.
                    if (isColorMode && model.getColorList().size() > 0) {
                        for (int j = 0; j < model.getColorList().size(); j++) {
                            colorId = model.getColorList().get(j).getColor().getColorId();
                            totalPcs = addReturnItems(true, filteredList.get(i), totalPcs, model.getColorList().get(j).getColor().getSizeList());
                        }
                    } else {
                        // Size-wise without colours: the design's size rows are serialised; with
                        // the first argument false, addReturnItems sends only rows whose item type
                        // is 2.
                        List<SizeModel> sizeList = filteredList.get(i).getSizeModelData();
                        if (sizeList.size() > 0) {
                            totalPcs = addReturnItems(false,
                                    filteredList.get(i), totalPcs, sizeList);
                        }
                    }
                    // Notes go in only when the last addReturnItems call added a line.
                    if (hasReturnItems) {
                        //addNotes to Array
                        if (model.getNoteList().size() > 0) {
                            notesList.addAll(model.getNoteList());
                        }
                    }
                } else {

                    if (!isColorMode) {
                        // Plain design (no colours, or only the no-colour "701" entry): one line
                        // with size_id 0 and colour "701", sent when something is returned or the
                        // line already has a saved detail id, so a quantity set to 0 is sent too.
                        if (filteredList.get(i).getColorList().isEmpty() ||
                                (filteredList.get(i).getColorList().size() == 1 &&
                                        filteredList.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701"))) {

                            if (model.getReturnQuantity() > 0 || !StringUtils.isEmpty(model.getPackingSlipDetailId())) {
                                totalPcs += model.getReturnQuantity();
                                postParam.addProperty("packingSlipDetail_id", model.getPackingSlipDetailId());
                                postParam.addProperty("design_id", model.getDesignId());
                                postParam.addProperty("quantity", model.getReturnQuantity());
                                postParam.addProperty("break_quantity", model.getBreakQuantity());
                                postParam.addProperty("price", model.getPrice());
                                if (!StringUtils.isEmpty(model.getPackingSlipDetailId())) {
                                    // old_quantity, the previously packed amount, goes only with
                                    // saved lines.
                                    postParam.addProperty("old_quantity", model.getPackedQuantity());
                                }
                                postParam.addProperty("is_size", 0);
                                postParam.addProperty("size_id", 0);
                                postParam.addProperty("color_id", "701");
                                // This line is numbered by design position (i + 1) rather than by
                                // itemIndex.
                                postParam.addProperty("item_index_no", (i + 1));
                                postParam.addProperty("order_id", orderId3);

                                colorDialogHelper.add(postParam);


                                if (model.getNoteList().size() > 0) {
                                    notesList.addAll(model.getNoteList());
                                }
                            }

                        } else {
                            if (!filteredList.get(i).getColorList().isEmpty()) {

                                // Each colour becomes its own line numbered by itemIndex, sent
                                // when returned or already saved; its return quantity adds to
                                // totalPcs either way.
                                for (int j = 0; j < filteredList.get(i).getColorList().size(); j++) {
                                    JsonObject colorParam = new JsonObject();
                                    totalPcs += filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity();
                                    if (filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity() > 0 ||
                                            !StringUtils.isEmpty(filteredList.get(i).getColorList().get(j).getColor().getPackingSlipDetailID())) {
                                        colorParam.addProperty("packingSlipDetail_id", filteredList.get(i).getColorList().get(j).getColor().getPackingSlipDetailID());
                                        colorParam.addProperty("design_id", model.getDesignId());
                                        colorParam.addProperty("quantity", filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity());
                                        colorParam.addProperty("break_quantity", filteredList.get(i).getColorList().get(j).getColor().getBreakQuantity());
                                        colorParam.addProperty("price", filteredList.get(i).getColorList().get(j).getColor().getPrice());
                                        if (!StringUtils.isEmpty(filteredList.get(i).getColorList().get(j).getColor().getPackingSlipDetailID())) {
                                            colorParam.addProperty("old_quantity",
                                                    filteredList.get(i).getColorList().get(j).getColor().getPackedQuantity());
                                        }
                                        colorParam.addProperty("is_size", 0);
                                        colorParam.addProperty("size_id",0);
                                        colorParam.addProperty("color_id", filteredList.get(i).getColorList().get(j).getColor().getColorId());
                                        colorParam.addProperty("item_index_no", itemIndex);
                                        colorParam.addProperty("order_id", orderId3);
                                        itemIndex++;

                                        colorDialogHelper.add(colorParam);

                                        if (model.getNoteList().size() > 0) {
                                            notesList.addAll(model.getNoteList());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Colour mode without sizes builds one line per colour on the same rule.
                        if (!filteredList.get(i).getColorList().isEmpty()) {

                            for (int j = 0; j < filteredList.get(i).getColorList().size(); j++) {
                                JsonObject colorParam = new JsonObject();
                                totalPcs += filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity();
                                if (filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity() > 0 ||
                                        !StringUtils.isEmpty(filteredList.get(i).getColorList().get(j).getColor().getPackingSlipDetailID())) {
                                    colorParam.addProperty("packingSlipDetail_id", filteredList.get(i).getColorList().get(j).getColor().getPackingSlipDetailID());
                                    colorParam.addProperty("design_id", model.getDesignId());
                                    colorParam.addProperty("quantity", filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity());
                                    colorParam.addProperty("break_quantity", filteredList.get(i).getColorList().get(j).getColor().getBreakQuantity());
                                    colorParam.addProperty("price", filteredList.get(i).getColorList().get(j).getColor().getPrice());
                                    if (!StringUtils.isEmpty(model.getPackingSlipDetailId())) {
                                        colorParam.addProperty("old_quantity",
                                                filteredList.get(i).getColorList().get(j).getColor().getPackedQuantity());
                                    }
                                    colorParam.addProperty("is_size", 0);
                                    colorParam.addProperty("size_id", 0);
                                    colorParam.addProperty("color_id", filteredList.get(i).getColorList().get(j).getColor().getColorId());
                                    colorParam.addProperty("item_index_no", itemIndex);
                                    colorParam.addProperty("order_id", orderId3);
                                    itemIndex++;
                                    colorDialogHelper.add(colorParam);

                                    if (model.getNoteList().size() > 0) {
                                        notesList.addAll(model.getNoteList());
                                    }

                                }
                            }
                        }
                    }
                }
                // With restrict-stock on, a design whose returned total exceeds its total stock
                // stops the whole save and shows the stock dialog; e.g. 12 returned against a
                // stock of 10 is refused, 10 passes.
                if (totalPcs > 0 && invoiceEnabled && totalPcs > filteredList.get(i).getTotalStock()) {
                    toggleProgress(false);
                    setSaveEnabled(true);
                    showRestrictStockDialog(filteredList.get(i).getDesignNumber(), false,
                            totalPcs, filteredList.get(i).getTotalStock());
                    return;
                }
            }
        }
        /* below is the code for material */
        materialArray = new JsonArray();
        // Materials: a material with an old colour list and colours sends one line per colour
        // packed above 0, priced at the material's price; otherwise the material itself is one
        // line when packed or already saved.
        if (materialAdapter.getItemCount() > 0) {
            ArrayList<MaterialExpandableItem> materialExpandableList = this.materialList;

            int element = 1;
            for (int i = 0; i < materialExpandableList.size(); i++) {
                JsonObject postParam = new JsonObject();
                selectedMaterial = materialExpandableList.get(i).getMaterial();
                if (selectedMaterial.getOldColorList() != null && selectedMaterial.getColorList().size() > 0) {
                    for (int j = 0; j < selectedMaterial.getColorList().size(); j++) {
                        ColorExpandableItem colorModel = selectedMaterial.getColorList().get(j);
                        if (colorModel.getColor().getPackedQuantity() > 0) {
                            JsonObject colorParam = new JsonObject();
                            colorParam.addProperty("order_details_id", colorModel.getColor().getOrderDetailsId());
                            colorParam.addProperty("packingSlipDetail_id", colorModel.getColor().getPackingSlipDetailID());
                            colorParam.addProperty("material_id", selectedMaterial.getMaterialId());
                            colorParam.addProperty("quantity", colorModel.getColor().getPackedQuantity());
                            colorParam.addProperty("unit_id", colorModel.getColor().getUnitId());
                            Logger.logErrorTrace("colorModel.getColor().getPrice() = " + colorModel.getColor().getPrice());
                            Logger.logErrorTrace("materialModel.getPrice() = " + selectedMaterial.getPrice());
                            colorParam.addProperty("price", selectedMaterial.getPrice());
                            colorParam.addProperty("item_index_no", element);
                            colorParam.addProperty("color_id", colorModel.getColor().getColorId());
                            colorParam.addProperty("break_quantity", colorModel.getColor().getBreakQuantity());
                            colorParam.addProperty("order_id", orderId3);
                            materialArray.add(colorParam);
                            // Coloured material lines are numbered by element, counted across all
                            // materials.
                            element++;
                        }
                    }
                } else {
                    if (selectedMaterial.getPackedQuantity() > 0 || !StringUtils.isEmpty(selectedMaterial.getPackingSlipDetailId())) {
                        postParam.addProperty("packingSlipDetail_id", selectedMaterial.getPackingSlipDetailId());
                        postParam.addProperty("material_id", selectedMaterial.getMaterialId());
                        postParam.addProperty("unit_id", selectedMaterial.getUnitId());
                        postParam.addProperty("quantity", selectedMaterial.getPackedQuantity());
                        postParam.addProperty("price", selectedMaterial.getPrice());
                        postParam.addProperty("item_index_no", (i + 1));
                        postParam.addProperty("break_quantity", selectedMaterial.getBreakQuantity());
                        postParam.addProperty("order_id", orderId3);
                        if (!StringUtils.isEmpty(selectedMaterial.getPackingSlipDetailId())) {
                            // A saved material sends its received quantity, set from packed by
                            // setMaterialList, as old_quantity.
                            postParam.addProperty("old_quantity", selectedMaterial.getRecievedQuantity());
                        }
                        materialArray.add(postParam);
                    }
                }

                // Each material's notes join the notes list whether or not it produced a line.
                if (selectedMaterial.getNoteList().size() > 0) {
                    notesList.addAll(selectedMaterial.getNoteList());
                }
            }
            Logger.logErrorTrace(materialArray.toString());
        }


        // Notes: each gets a note_id, and every note with a file other than "default" is queued in
        // imageList for upload after the save.
        notesArray = new JsonArray();
        if (notesList.size() > 0) {
            imageList = new ArrayList<>();
            for (int i = 0; i < notesList.size(); i++) {
                JsonObject param = new JsonObject();
                NotesModel model = notesList.get(i);
                if (StringUtils.isEmpty(model.getNotesDetailId())) {
                    // A missing id is made from AppUtils.buildTimestampKey plus the note's index
                    // and stored on the note, so the queued image carries the same id as the note
                    // sent.
                    model.setNotesDetailId(AppUtils.buildTimestampKey(this) + i);
                }
                if (!StringUtils.isEmpty(model.getNotesDetailId())) {
                    param.addProperty("note_id", model.getNotesDetailId());
                }
                param.addProperty("transaction_type_id", model.getTransactionTypeID());
                param.addProperty("transaction_type", model.getTransactionType());
                param.addProperty("note_header", model.getNoteTitle());
                param.addProperty("note_description", model.getNoteDescription());
                param.addProperty("note_type", model.getNoteType());
                param.addProperty("note_file", model.getNoteFile());

                if (!StringUtils.isEmpty(model.getNoteFile()) && !model.getNoteFile().equals("default")) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageName(model.getNoteFile());
                    imageModel.setNoteId(model.getNotesDetailId());
                    imageModel.setTransactionTypeId(model.getTransactionTypeID());
                    imageModel.setGenType(model.getTransactionType());
                    imageList.add(imageModel);
                }

                notesArray.add(param);
            }
            Logger.logError("notesArray", "" + notesArray.toString());
        }


        Logger.logError("designArray", "" + colorDialogHelper.toString());
        // At least one design or material line is required; otherwise the save stops with the
        // add-item message.
        if (colorDialogHelper != null && materialArray != null &&
                colorDialogHelper.size() == 0 && materialArray.size() == 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item),
                    "", 1, null, false);
            toggleProgress(false);
            setSaveEnabled(true);
            return;
        }

        String logType = (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)))
                ? "Update PackingSlip" : "Create New";
        // Logs an analytics event named by whether this is an update or a new slip.
        logAnalyticsEvent("PackingSlip", logType);

        // The manual number is checked for duplicates only when it is new: for a loaded slip when
        // it differs from the stored one, for a new slip whenever it is filled in and the button
        // does not read update.
        if (packingSlip != null) {
            if (!StringUtils.isEmpty(edtManualPackingNo.getText().toString())
                    && !edtManualPackingNo.getText().toString().trim().equalsIgnoreCase(packingSlip.getManualpackingslipNumber())) {
                checkManualChallanNumber();
            } else {
                savePackingSlip();
            }
        } else {
            if (!StringUtils.isEmpty(edtManualPackingNo.getText().toString()) && !btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                checkManualChallanNumber();
            } else {
                savePackingSlip();
            }
        }


    }



    /**
     * Shown when a note image upload fails after the slip was saved: try again re-uploads the same
     * image through retrySave, cancel drops the rest through cancelSave.
     */
    public void showSaveError(String message, String tag) {
        DialogInterface.OnClickListener errorClickListener = (dialog, id) -> {
            switch (id) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    toggleProgress(true);
                    retrySave();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    cancelSave();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.error), message,
                getString(R.string.try_again), getString(R.string.cancel), errorClickListener, true, true);
    }


    /**
     * Size list of one colour of a design, or a new empty list when either index is out of range;
     * the list returned is the colour's own, not a copy.
     */
    private ArrayList<SizeModel> getColorSizes(int adapterPos, int position) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        if (adapterPos < designAdapter.getData().size() && position < designAdapter.getData().get(adapterPos).getColorList().size()) {
            sizeList = designAdapter.getData().get(adapterPos).getColorList().get(position).getColor().getSizeList();
        }
        return sizeList;
    }


    /**
     * Prepares a material's colours for SelectColorActivity: no colours, or only the no-colour
     * "701" entry, become items from createColorItems; otherwise each colour's colour quantity is
     * set to its packed quantity and the material's own list is returned.
     */
    private ArrayList<ColorExpandableItem> getColorItems(MaterialMaster materialModel) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        if (!AppUtils.isCollectionEmpty(materialModel.getColorList())) {
            if (materialModel.getColorList() != null && materialModel.getColorList().size() == 1 &&
                    materialModel.getColorList().get(0).getColor().getColorId().equals("701")) {
                colorList = JobSlipPreviewKt.createColorItems(true, materialModel);
            } else {
                if (materialModel.getColorList() != null && materialModel.getColorList().size() > 0) {
                    for (int x = 0; x < materialModel.getColorList().size(); x++) {
                        materialModel.getColorList().get(x).getColor().setColorQuantity(materialModel.getColorList().get(x).getColor().getPackedQuantity());
                        materialModel.getColorList().get(x).getColor().setQuantity(materialModel.getColorList().get(x).getColor().getQuantity());
                    }
                    colorList = materialModel.getColorList();
                }
            }
        } else {
            colorList = JobSlipPreviewKt.createColorItems(true, materialModel);
        }
        return colorList;
    }


    /**
     * Locks or unlocks LR and invoice together with the SMS checkbox and the LR/invoice save
     * button; the link text switches to edit in both cases.
     */
    private void setLrInvoiceEditable(Boolean isEditable) {
        edtLrNo.setEnabled(isEditable);
        edtInvoiceNo.setEnabled(isEditable);
        checkBoxSendSMS.setEnabled(isEditable);
        txt_invoice.setText(getString(R.string.edit_lr_invoice));
        checkBoxSendSMS.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        saveLrInvoiceButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }


    /**
     * Deletes a saved size line on the server and, once the reply parses, removes it locally and
     * recomputes the design's sizes and total. The size's detail id is read when the call is
     * queued, so the index must be valid then.
     */
    private void deleteSize(final int position, final int sizeIndex, final ArrayList<SizeModel> sizeModel) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain,
                    getString(R.string.error_internet), "", 1,
                    null, false);
            return;
        }

        toggleProgress(true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse b) {
                toggleProgress(false);

                if (error != null) {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, error.getMessage(), "", 1, null,
                            false);
                } else if (b != null && b.getData() != null) {
                    Logger.logError("response", " = " + b);
                    try {
                        new JSONObject(b.getData().toString());
                        // The index is checked again because the list may have changed while the
                        // call ran.
                        if (sizeIndex < sizeModel.size()) {
                            sizeModel.remove(sizeIndex);
                        }
                        updateDesignSizes(position, sizeModel);

                        designAdapter.notifyItemChanged(position);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        };

        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deletePackingSlipItemDetail(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), packingSlipId,
                designAdapter.getData().get(position).getGenTypeId(), 1, sizeModel.get(sizeIndex).getPackingSlipDetailId()),
                callback);
    }

    /**
     * Stores the same list as old and current sizes and sets the design total with
     * sumPositiveQuantity.
     */
    private void updateDesignSizes(final int designIndex, final ArrayList<SizeModel> sizeModel) {
        designAdapter.getData().get(designIndex).setOldSizeList(sizeModel);
        designAdapter.getData().get(designIndex).setSizeModelData(sizeModel);
        designAdapter.getData().get(designIndex).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveQuantity(sizeModel));
    }


    @Override
    public void onValueSelected(String selectedValue) {
        baleNumberFetched = true;
        edtDate.setText(selectedValue);
    }


    /**
     * Adds one design line per size that has a return quantity or a saved detail id and whose item
     * type is 2, or any type when the first argument is true; returns the incoming total plus
     * those return quantities. E.g. 4 in and sizes returning 3 and 0 (unsaved) give 7 and one
     * line.
     */
    private double addReturnItems(boolean dataChanged, OrderDesignModel model, double returnQty,
                                  List<SizeModel> sizList) {
        // Reset per call, so after a loop over colours it reflects only the last colour.
        hasReturnItems = false;
        if (sizList != null) {
            for (int i = 0; i < sizList.size(); i++) {
                if ((sizList.get(i).getReturnQuantity() > 0
                        || !StringUtils.isEmpty(sizList.get(i).getPackingSlipDetailId()))
                        && (sizList.get(i).getItemType() == 2 || dataChanged)) {
                    JsonObject param = new JsonObject();
                    returnQty += sizList.get(i).getReturnQuantity();
                    param.addProperty("design_id", model.getDesignId());
                    param.addProperty("quantity", sizList.get(i).getReturnQuantity());
                    param.addProperty("price", sizList.get(i).getPrice());
                    param.addProperty("break_quantity", sizList.get(i).getBreakQuantity());
                    param.addProperty("size_id", sizList.get(i).getSizeId());
                    param.addProperty("packingSlipDetail_id", sizList.get(i).getPackingSlipDetailId());
                    param.addProperty("order_id", orderId3);
                    param.addProperty("color_id", colorId);
                    // Once a line of a design with size rows has a size id, is_size becomes 1.
                    if (model.getSizeModelData().size() > 0 && !StringUtils.isEmpty(sizList.get(i).getSizeId())) {
                        isSizeValue = 1;

                    }
                    if (!StringUtils.isEmpty(sizList.get(i).getPackingSlipDetailId())) {
                        // A saved size sends its received quantity as old_quantity.
                        param.addProperty("old_quantity", sizList.get(i).getReceivedQuantity());
                    }
                    param.addProperty("is_size", isSizeValue);
                    param.addProperty("item_index_no", itemIndex);
                    colorDialogHelper.add(param);
                    itemIndex++;
                    hasReturnItems = true;
                    // Adding a line sets the activity's dataChanged, so a later plain exit returns
                    // RESULT_OK.
                    this.dataChanged = true;
                }
            }
        }
        return returnQty;
    }


    /**
     * Deletes a saved design or material row on the server by the id held in modifiedBy, with type
     * 2 for a material and 1 for a design, then removes it locally. Removing the last material
     * hides its list; removing the last design hides the design card.
     */
    private void deleteDetail(final int adapterPosition, final boolean isMetarial) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain,
                    getString(R.string.error_internet), "", 1,
                    null, false);
            return;
        }

        toggleProgress(true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse b) {
                toggleProgress(false);

                if (error != null) {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, error.getMessage(), "", 1, null,
                            false);
                } else if (b != null && b.getData() != null) {
                    Logger.logError("response", " = " + b);
                    try {
                        new JSONObject(b.getData().toString());
                        if (isMetarial) {
                            // The material adapter's focused position is cleared before the row is
                            // removed.
                            materialAdapter.setFocusedPosition(RecyclerView.NO_POSITION);
                            materialList.remove(adapterPosition);
                            materialAdapter.notifyDataSetChanged();
                            if (materialList.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                materialArray = null;
                            }
                        } else {
                            designAdapter.removeItem(adapterPosition);
                            designAdapter.notifyDataSetChanged();
                            designList = designAdapter.getData();

                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                colorDialogHelper = null;
                            }
                            // The design count and totals are refreshed after a design is removed.
                            updateTotalDesign();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        };

        ApiClient.enqueue("delete_order_detail", JobCardApplication.getApiClient().deletePackingDetail(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), packingSlip != null ? packingSlip.getPackingslipId() : "0", modifiedBy,
                isMetarial ? 2 : 1), callback);
    }


    @Override
    public void onItemMoved(final int position, final int pos) {
        designIndex = position;
        selectedDesignIndex = position;
        selectedColorIndex = pos;
        designEdited = false;

        Intent intent = new Intent(this, SelectSizeActivity.class);
        intent.putExtra("extra_data", getColorSizes(selectedDesignIndex, pos));
        intent.putExtra("extra_job_rate", true);
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_is_packing", true);
        intent.putExtra("extra_is_from_dc", true);
        intent.putExtra("extra_office_id", hasMultipleOffices ? officeId : "");
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_order", true);
        Logger.logErrorTrace("officeId = " + officeId);
        intent.putExtra(DatabaseSchema.extraUniqueItem, true);

        // The colour id goes only when the colour index is inside the design's colour list.
        if (designAdapter.getData().get(position).getColorList() != null && pos < designAdapter.getData().get(position).getColorList().size()) {
            intent.putExtra("extra_jobslip_des_color_id", designAdapter.getData().get(position).getColorList().get(pos).getColor().getColorId());
        }
        intent.putExtra("extra_design_id", designAdapter.getData().get(selectedDesignIndex).getDesignId());

        startActivityForResult(intent, 28);
    }


    /**
     * Turns server materials into list rows: each material's totals and received amounts are
     * normalised, a single uncoloured entry is folded into the material, and real colours become
     * rows kept only while pending. With fromResume false the list is cleared and only pending
     * materials are added; with true existing rows are updated and the slip's own lines kept.
     */
    private void setMaterialList(ArrayList<MaterialMaster> materialList2, boolean fromResume) {
        if (materialList2 == null) return;

        if (materialList == null) materialList = new ArrayList<>();

        if (!fromResume) {
            materialList.clear();
        }

        for (int i = 0; i < materialList2.size(); i++) {
            MaterialMaster materialMaster = materialList2.get(i);

            materialMaster.setTotalQuantity(materialMaster.getQuantity());
            materialMaster.setAvgQuantity(materialMaster.getQuantity());
            materialMaster.setPrice(materialMaster.getPrice());
            materialMaster.setMaterialId(materialMaster.getMaterialId());
            materialMaster.setRecievedQuantity(materialMaster.getPackedQuantity());

            // Lines not yet on this slip start with packed 0, so the amount to pack is entered
            // fresh.
            if (StringUtils.isEmpty(materialMaster.getPackingSlipDetailId()))
                materialMaster.setPackedQuantity(0);

            boolean isNewMaterial = true;

            if (materialMaster.getMaterialColorList().size() > 0) {

                // A single entry without a real colour is treated as an uncoloured material
                if (materialMaster.getMaterialColorList().size() == 1
                        && (materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("0")
                        || materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701")
                        || StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getColorName()))) {

                    // The single entry's dispatch quantity becomes the material's average, total
                    // and ordered quantity, and its unit, settle, order detail, packed and break
                    // values move onto the material.
                    materialMaster.setAvgQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setTotalQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setUnitId(materialMaster.getMaterialColorList().get(0).getUnitId());
                    materialMaster.setUnitName(materialMaster.getMaterialColorList().get(0).getUnitName());
                    materialMaster.setSettleQuantity(materialMaster.getMaterialColorList().get(0).getSettleQuantity());
                    materialMaster.setOrderDetailsId(materialMaster.getMaterialColorList().get(0).getOrderDetailsId());
                    materialMaster.setRecievedQuantity(materialMaster.getMaterialColorList().get(0).getPackedQuantity());
                    materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantity());
                    materialMaster.setTakaAvailable(materialMaster.getMaterialColorList().get(0).isTakaAvailable());
                    materialMaster.setTakaData(AppUtils.formatMeterList(materialMaster.getMaterialColorList().get(0).getBreakQuantity(),
                            materialMaster.getMaterialColorList().get(0).getUnitName()));

                    // An entry without a saved detail id starts unpacked.
                    if (StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getPackingSlipDetailID())) {
                        materialMaster.setPackedQuantity(0);
                    }
                } else {

                    double pendingQty = 0;
                    double recievedQty = 0;
                    double settleQty = 0;

                    ArrayList<ColorExpandableItem> colorList = new ArrayList<>();

                    for (int i1 = 0; i1 < materialMaster.getMaterialColorList().size(); i1++) {

                        ColorsMaster colorsMaster = materialMaster.getMaterialColorList().get(i1);

                        // Colours without a name become the no-colour entry "701" named "No
                        // Color".
                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
                            colorsMaster.setColorName("No Color");
                            colorsMaster.setColorId("701");
                        }

                        colorsMaster.setQuantity(colorsMaster.getColorQuantity());
                        colorsMaster.setOldQuantity(colorsMaster.getColorQuantity());
                        colorsMaster.setOldColorQuantity(colorsMaster.getColorQuantity());
                        colorsMaster.setReceivedQuantity(colorsMaster.getPackedQuantity());
                        colorsMaster.setParent(true);

                        colorsMaster.setTaka(colorsMaster.getBreakQuantity());
                        colorsMaster.setTakaData(AppUtils.formatMeterList(colorsMaster.getBreakQuantity(), colorsMaster.getUnitName()));

                        // These three are overwritten for each colour, so after the loop the
                        // material takes the last colour's values.
                        pendingQty = colorsMaster.getQuantity();
                        recievedQty = colorsMaster.getPackedQuantity();
                        settleQty = colorsMaster.getSettleQuantity();

                        // Colours not yet on this slip start empty: colour quantity, packed
                        // quantity and taka are cleared.
                        if (StringUtils.isEmpty(colorsMaster.getPackingSlipDetailID())) {
                            colorsMaster.setColorQuantity(0);
                            colorsMaster.setPackedQuantity(0);
                            colorsMaster.setTaka("");
                            colorsMaster.setTakaData("");
                            colorsMaster.setBreakQuantity("");
                        }
                        // Only colours with something left are kept; e.g. ordered 10, packed 7,
                        // settled 3 is dropped, while packed 6 stays.
                        if ((recievedQty + settleQty) < pendingQty) {
                            colorList.add(new ColorExpandableItem(colorsMaster));
                        }
                    }
                    // The colour total is parsed from the text formatColorTotal builds from the
                    // kept colours.
                    materialMaster.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorList)));
                    materialMaster.setColorList(colorList);
                    materialMaster.setOldColorList(colorList);
                    materialMaster.setPackedQuantity(recievedQty);
                    materialMaster.setSettleQuantity(settleQty);
                    materialMaster.setQuantity(pendingQty);
                    materialMaster.setOldColorList(colorList);

                    // The material takes the unit name of its first kept colour.
                    if (colorList.size() > 0)
                        materialMaster.setUnitName(colorList.get(0).getColor().getUnitName());
                }
            }

            // In resume mode a listed row with the same material id that is not fully packed takes
            // the new data instead of a second row being added.
            for (int i1 = 0; i1 < materialList.size(); i1++) {
                if (materialMaster.getMaterialId().equalsIgnoreCase(materialList.get(i1).getMaterial().getMaterialId())
                        && materialList.get(i1).getMaterial().getPackedQuantity() < materialList.get(i1).getMaterial().getTotalQuantity() && fromResume) {
                    materialList.get(i1).setMaterialMaster(materialMaster);
                    isNewMaterial = false;
                    break;
                }
            }
            // A new slip adds materials still pending; a loaded slip adds materials not fully
            // packed, or its own lines that are packed in full.
            if (isNewMaterial && !fromResume
                    && ((materialMaster.getRecievedQuantity() + materialMaster.getSettleQuantity()) < materialMaster.getTotalQuantity())) {
                materialList.add(new MaterialExpandableItem(materialMaster));
            } else if (isNewMaterial && materialMaster.getPackedQuantity() < materialMaster.getTotalQuantity() && fromResume) {
                materialList.add(new MaterialExpandableItem(materialMaster));
            } else if (isNewMaterial && fromResume && !StringUtils.isEmpty(materialMaster.getPackingSlipDetailId())) { // an opened slip's own line, packed in full
                materialList.add(new MaterialExpandableItem(materialMaster));
            }

        }
    }


    @Override
    public void onItemRangeMoved(final int designPos, final int pos, final int size) {
        if (designPos < designAdapter.getData().size()) {
            if (isSizeWise) {
                if (pos < designAdapter.getData().get(designPos).getColorList().size() && size < designAdapter.getData().get(designPos).getColorList().get(pos).getColor().getSizeList().size()
                        && designAdapter.getData().get(designPos).getColorList().get(pos).getColor().getSizeList().get(0).getQuantity() > 0) {
                    confirmCopySize(designPos, pos);
                }

            } else {
                if (designAdapter.getData().get(designPos).getColorList() != null && designAdapter.getData().get(designPos).getColorList().size() > 1
                        && designAdapter.getData().get(designPos).getColorList().get(0).getColor().getColorQuantity() > 0) {
                    confirmCopySize(designPos, pos);
                }
            }
        }
    }


    /**
     * Merges sizes from SelectSizeActivity into the colour at selectedColorIndex: a size already
     * present takes the new quantity and price when above 0, unknown sizes are appended, and the
     * colour's type and total are set. Without a selected colour the design's colours become one
     * no-colour item built from these sizes.
     */
    private void applySizeList(final int designPosition, final ArrayList<SizeModel> dialogData, boolean isFromAddSize) {
        if (dialogData != null && dialogData.size() > 0) {

            ArrayList<SizeModel> list = new ArrayList<>();

            for (int i = 0; i < dialogData.size(); i++) {
                if (dialogData.get(i).getQuantity() > 0) {
                    double qty = dialogData.get(i).getQuantity();
                }
                dialogData.get(i).setType(2);
                if (dialogData.get(i).getType() == 2) {
                    list.add(dialogData.get(i));
                }
            }
            if (list.isEmpty()) {
                list.addAll(dialogData);
            }
            if (designPosition < designAdapter.getData().size()) {

                ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(designPosition).getColorList();

                if (selectedColorIndex != -1 && selectedColorIndex < colorList.size()) {

                    ArrayList<SizeModel> sizeList = colorList.get(selectedColorIndex).getColor().getSizeList();

                    ArrayList<SizeModel> newSizeList = new ArrayList<SizeModel>();

                    // Merge the chosen sizes into the colour's sizes; unknown sizes are appended
                    for (int i = 0; i < list.size(); i++) {

                        list.get(i).setType(2);

                        boolean isAvailable = false;

                        for (int j = 0; j < sizeList.size(); j++) {

                            sizeList.get(j).setType(2);

                            if (sizeList.get(j).getSizeId().equalsIgnoreCase(list.get(i).getSizeId())) {

                                if (list.get(i).getQuantity() > 0) {
                                    sizeList.get(j).setQuantity(list.get(i).getQuantity());
                                }
                                if (list.get(i).getPrice() > 0) {
                                    sizeList.get(j).setPrice(list.get(i).getPrice());
                                    sizeList.get(j).setSizeRate(list.get(i).getPrice());
                                }
                                isAvailable = true;
                                break;
                            }
                        }
                        if (!isAvailable) {
                            newSizeList.add(list.get(i));
                        }
                    }
                    sizeList.addAll(newSizeList);

                    // A single size with an empty or "0" id marks the colour as the default type;
                    // anything else marks it as having size rows.
                    if (sizeList.size() == 1 && (StringUtils.isEmpty(sizeList.get(0).getSizeId()) || sizeList.get(0).getSizeId().equalsIgnoreCase("0")))
                        designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    else
                        designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.nextRowId);

                    designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).getColor().setSizeList(sizeList);
                    // The colour total is recomputed with sumPositiveQuantity over its merged
                    // sizes.
                    designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).getColor().getSizeList()));

                } else {
                    designAdapter.getData().get(designPosition).setColorList(JobSlipPreviewKt.createNoColorItem(list, true));
                }
            }
            designAdapter.notifyItemChanged(designPosition);
        }
    }



    /**
     * Request code of the material colour picker, handled as case 42 in onActivityResult.
     */
    private static final int REQUEST_COLOR = 42;

    private String unitsId = "";


    /**
     * Rebuilds a design's size rows: a header row of type 1 first, then each size as type 2 with
     * the default name for an empty or "0" id, taka text and a price. Ordered, packed and settled
     * sums go onto the design and each quantity adds to designSizeTotal. With the first argument
     * true and packed above ordered, an empty list is returned.
     */
    private ArrayList<SizeModel> prepareSizeList(boolean value, OrderDesignModel designModel, ArrayList<SizeModel> sizeList) {
        double qty = 0, packedQty = 0, settlementQty = 0;

        ArrayList<SizeModel> sizes = new ArrayList<>();
        // header row
        SizeModel defaultSizeModel = new SizeModel();
        defaultSizeModel.setType(1);
        defaultSizeModel.setQuantity(0);
        defaultSizeModel.setReceivedQuantity(0);
        sizes.add(defaultSizeModel);
        for (int i = 0; i < sizeList.size(); i++) {
            SizeModel sizeModel = sizeList.get(i);
            sizeModel.setType(2);
            if (StringUtils.isEmpty(sizeList.get(i).getSizeId()) || sizeList.get(i).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }
            qty += sizeModel.getQuantity();
            packedQty += sizeModel.getPackedQuantity();
            settlementQty += sizeModel.getSettleQuantity();

            sizeModel.setOrderDetailsId(sizeModel.getOrderDetailsId());
            sizeModel.setReceivedQuantity(sizeModel.getReceivedQuantity());
            // The order detail id also becomes the size detail id.
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            sizeModel.setTaka(sizeModel.getBreakQuantity());

            // Taka text is built from the size's break list and unit, as in buildSizeTakaData.
            sizeModel.setTakaData(buildTakaData(sizeModel));

            //Get price list
            if (!designEdited && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(designModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> categoryMappingList = JobCardApplication.database.getDesignCategoryMappings(designModel
                        .getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double price = 0;
                // the last mapping's price is used
                for (int j = 0; j < categoryMappingList.size(); j++) {
                    price = categoryMappingList.get(j).getPrice();
                }
                sizeModel.setPrice(price);
                // A zero category price falls back to an existing size rate.
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
                // designEdited is cleared only by this category branch.
                designEdited = false;
            } else if (!designEdited && sizeModel.getItemPrice() > 0) {
                sizeModel.setSizeRate(sizeModel.getItemPrice());
                sizeModel.setPrice(sizeModel.getItemPrice());
            } else {
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            }

            // Each size quantity also adds to designSizeTotal, which populateFields resets per
            // design.
            designSizeTotal = designSizeTotal + sizeModel.getQuantity();

            sizes.add(sizeModel);
        }

        if (value && packedQty > qty) {
            sizes = new ArrayList<>();
        }

        designModel.setQuantity(qty);
        designModel.setPackedQuantity(packedQty);
        designModel.setSettleQuantity(settlementQty);

        return sizes;
    }


    // Sums the tops of the view and its ancestors up to the given group.
    private int getTopOffsetInGroup(ViewGroup group, View view) {
        // Stops at the first ancestor whose id equals the group's, so the view must sit inside
        // that group.
        int offset = view.getTop();
        View parentView = (View) view.getParent();
        while (parentView.getId() != group.getId()) {
            offset += parentView.getTop();
            parentView = (View) parentView.getParent();
        }
        return offset;
    }


    @Override
    public void onActionResult(String downloadUrl, boolean isDeliveryChallan) {
        if (isDeliveryChallan) {
            AppUtils.sharePdf(this, downloadUrl, "Delivery Challan");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "",
                    2, null, false);
            AppUtils.openPdf(this, downloadUrl);
        }
    }


    @Override
    public void onItemChildClick(int position, View view) {
        this.clearCurrentFocus();
        switch (view.getId()) {
            case R.id.img_delete:
                if (!isEditable) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "",
                            3, null, false);
                    return;
                }
                // The row's delete icon opens the material colour picker (request 42) for
                // pendingMaterialIndex; the remove button, further down, removes the row.
                pendingMaterialIndex = position;
                if (materialList.get(position).getMaterial() != null) {
                    openColorSelection(materialList, position);
                }
                break;
            case R.id.edt_unit:
            case R.id.edt_unit_inw:
            case R.id.input_unit:
            case R.id.input_unit_inw:
                if (!isEditable) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "",
                            3, null, false);
                } else {
                    // designIndex tells onScrollStateChanged which material the chosen unit
                    // belongs to.
                    designIndex = position;
                    Logger.logErrorTrace("UnitList" + unitList.toString());
                    popupWindow = AppUtils.createUnitPopup(this, unitList, this);
                    popupWindow.showAsDropDown(view, 0, -20);
                }
                break;
            case R.id.img_notes:
                // These flags send the notes result (request 30) to this material rather than a
                // design.
                deductStockEnabled = false;
                hasPendingDelete = true;
                designIndex = position;
                Intent addIntent = new Intent(this, AddViewNoteActivity.class);
                addIntent.putExtra("extra_id", materialList.get(position).getMaterial().getMaterialId());
                addIntent.putExtra("extra_type", 11);
                modifiedBy = materialList.get(position).getMaterial().getMaterialId();
                // For a saved slip the notes screen loads notes by slip id; otherwise the
                // material's own notes are handed over.
                if (!StringUtils.isEmpty(packingSlipId) && !packingSlipId.equals("0")) {
                    addIntent.putExtra("extra_master_id", packingSlipId);
                } else {
                    addIntent.putExtra("extra_data", materialList.get(position).getMaterial().getNoteList());
                }
                startActivityForResult(addIntent, 30);
                break;

            case R.id.txt_ordernote:
                Intent intent = new Intent(this, AddViewNoteActivity.class);
                intent.putExtra("extra_id", materialList.get(position).getMaterial().getMaterialId());
                intent.putExtra("extra_master_id", orderId3);
                intent.putExtra("extra_show", true);
                // Shows the order's notes for this material read-only (type 7).
                intent.putExtra("extra_type", 7);
                startActivity(intent);
                break;
            case R.id.btn_add_taka_inw:
                // Material taka dialog: autoSendSms stays false, so onSave writes to
                // pendingMaterialIndex.
                pendingMaterialIndex = position;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack((String) null);

                takaDialog = AddTakaDialogFragment.newInstance(materialList.get(position).getMaterial()
                        .getBreakQuantity(), materialList.get(position).getMaterial().getUnitName());
                takaDialog.setSaveListener(this);
                takaDialog.show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.edt_quality:
                // Quality opens stock selection with this material preselected.
                openQualitySelection(materialList.get(position).getMaterial().getMaterialId());
                break;
            case R.id.btn_remove:
                // Saved detail and gen type ids are stored for confirmDelete, which goes to the
                // server only when both are set.
                createdBy = materialList.get(position).getMaterial().getPackingSlipDetailId();
                modifiedBy = materialList.get(position).getMaterial().getGenTypeId();
                confirmDelete(position, true);
                break;
            default:
                break;
        }
    }


    /**
     * Merges colours picked in SelectColorActivity into design pos, then makes the picked list the
     * design's colours, so colours not picked are dropped, and recomputes the design total.
     */
    private void updateColorList(ArrayList<ColorExpandableItem> colorExpandableItemArrayList, int pos) {
        if (colorExpandableItemArrayList != null) {
            ArrayList<ColorExpandableItem> parentExpandableItemArrayList = new ArrayList<>(colorExpandableItemArrayList);
            for (int l = 0; l < parentExpandableItemArrayList.size(); l++) {
                int i = 0;

                if (!isSizeWise) {
                    boolean isFound = false;
                    ArrayList<ColorExpandableItem> copyCopyColorList = ((OrderDesignModel) designAdapter.getData().get(pos)).getColorList();
                    // A picked colour with price 0 takes the design's item price.
                    parentExpandableItemArrayList.get(l).getColor().setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice() == 0 ? ((OrderDesignModel) designAdapter.getData().get(pos)).getItemPrice() : parentExpandableItemArrayList.get(l).getColor().getPrice());
                    while (i < copyCopyColorList.size()) {
                        if (copyCopyColorList.get(i).getColor().getColorId().equalsIgnoreCase(parentExpandableItemArrayList.get(l).getColor().getColorId())) {
                            isFound = true;

                            // With only the no-colour entry picked, the design's own quantity,
                            // price and return quantity are updated from it.
                            if (parentExpandableItemArrayList.size() == 1 && parentExpandableItemArrayList.get(l).getColor().getColorId().equalsIgnoreCase("701")) {
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setQuantity(copyCopyColorList.get(i).getColor().getQuantity());
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                                parentExpandableItemArrayList.get(l).getColor().setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            } else {
                                // A real colour keeps a positive ordered quantity, else takes its
                                // picked quantity; its return quantity is the picked quantity.
                                if (parentExpandableItemArrayList.get(l).getColor().getQuantity() > 0) {
                                    parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getQuantity());
                                } else {
                                    parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                                }

                                parentExpandableItemArrayList.get(l).getColor().setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                                parentExpandableItemArrayList.get(l).getColor().setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                            }
                            break;
                        }
                        i++;
                    }

                    if (!isFound) {
                        // An unknown no-colour pick also sets the design's own values, using the
                        // ordered quantity when positive.
                        if (parentExpandableItemArrayList.size() == 1 && parentExpandableItemArrayList.get(l).getColor().getColorId().equalsIgnoreCase("701")) {
                            if (parentExpandableItemArrayList.get(l).getColor().getQuantity() > 0) {
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setQuantity(parentExpandableItemArrayList.get(l).getColor().getQuantity());
                            } else {
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            }
                            ((OrderDesignModel) designAdapter.getData().get(pos)).setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                            ((OrderDesignModel) designAdapter.getData().get(pos)).setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                        } else {
                            if (parentExpandableItemArrayList.get(l).getColor().getQuantity() > 0) {
                                parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getQuantity());
                            } else {
                                parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            }

                            parentExpandableItemArrayList.get(l).getColor().setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            parentExpandableItemArrayList.get(l).getColor().setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                        }
                    }
                } else {
                    // Size-wise: reuse the sizes of a matching color of the design
                    ArrayList<ColorExpandableItem> colorList = ((OrderDesignModel) designAdapter.getData().get(pos)).getColorList();
                    boolean isColorIdEqual = false;
                    // Size-wise, a picked colour takes a copy of the sizes of the design's colour
                    // with the same id.
                    while (i < colorList.size()) {
                        if (colorList.get(i).getColor().getColorId().equalsIgnoreCase(colorExpandableItemArrayList.get(l).getColor().getColorId())) {
                            isColorIdEqual = true;
                            parentExpandableItemArrayList.get(l).getColor().getSizeList().clear();
                            parentExpandableItemArrayList.get(l).getColor()
                                    .setSizeList(new ArrayList<>(colorList.get(i).getColor().getSizeList()));
                            break;
                        }
                        i++;
                    }

                    if (!isColorIdEqual) {
                        // No matching color: load the design's sizes
                        ArrayList<SizeModel> sizeArrayList = JobCardApplication.database.getDesignSizes(((OrderDesignModel) designAdapter.getData().get(pos)).getDesignId());
                        // Without a matching colour the design's sizes from the local database are
                        // priced by resolveSizePrices.
                        if (sizeArrayList != null && sizeArrayList.size() > 0 && isSizeWise) {
                            parentExpandableItemArrayList.get(l).getColor().setSizeList(resolveSizePrices(false,
                                    (OrderDesignModel) designAdapter.getData().get(pos), sizeArrayList));
                        }

                        // Colours with sizes are typed as having size rows; a colour without sizes
                        // is the default type with its own quantity, return and price.
                        if (parentExpandableItemArrayList.get(l).getColor().getSizeList().size() > 0) {
                            parentExpandableItemArrayList.get(l).setType(ColorWiseOrderAdapter.nextRowId);
                        } else {
                            parentExpandableItemArrayList.get(l).setType(ColorWiseOrderAdapter.typeDefault);
                            if (parentExpandableItemArrayList.get(l).getColor().getQuantity() > 0) {
                                parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getQuantity());
                            } else {
                                parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            }
                            parentExpandableItemArrayList.get(l).getColor().setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            parentExpandableItemArrayList.get(l).getColor().setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                        }
                    }
                }
            }
            ((OrderDesignModel) designAdapter.getData().get(pos)).setColorList(parentExpandableItemArrayList);
            recalculateDesignTotal(pos);
            designAdapter.notifyItemChanged(pos);
        }
    }


    /**
     * Opens SelectColorActivity for one material with its unit, id, office and prepared colours;
     * the choice comes back as request 42.
     */
    private void openColorSelection(ArrayList<MaterialExpandableItem> material, int pos) {
        Intent i = new Intent(this, SelectColorActivity.class);
        MaterialMaster masterMaterial = material.get(pos).getMaterial();
        i.putExtra("extra_color", masterMaterial.getUnitId());
        i.putExtra("extra_material_trans_id", masterMaterial.getMaterialId());
        i.putExtra("extra_material", true);
        i.putExtra("extra_office_id", hasMultipleOffices ? officeId : "");
        i.putExtra("extra_is_purchase_order", true);
        i.putExtra("extra_is_packing", true);
        i.putExtra("extra_data", buildColorItems(masterMaterial));
        startActivityForResult(i, REQUEST_COLOR);
    }


    /**
     * Replaces a design's size rows with the picked sizes passed through prepareSizeList, which
     * adds the header, and sets the total to the positive quantities; e.g. 4, 0 and 6 give 10. A
     * null or empty list leaves the design unchanged.
     */
    private void updateSizeList(int pos, ArrayList<SizeModel> sizeArrayList) {
        if (sizeArrayList != null && sizeArrayList.size() > 0) {
            String designId = ((OrderDesignModel) designAdapter.getData().get(pos)).getDesignId();
            ((OrderDesignModel) designAdapter.getData().get(pos)).setOldSizeList(sizeArrayList);

            ArrayList<SizeModel> sList = new ArrayList<>(sizeArrayList);
            // Sum of the positive size quantities
            double qty = 0;
            for (int i = 0; i < sizeArrayList.size(); i++) {
                if (sizeArrayList.get(i).getQuantity() > 0) {
                    qty += sizeArrayList.get(i).getQuantity();
                }
            }

            // prepareSizeList also sets the design's ordered, packed and settled totals and adds
            // into designSizeTotal.
            ArrayList<SizeModel> preparedList = new ArrayList<>(prepareSizeList(false,
                    (OrderDesignModel) designAdapter.getData().get(pos), sList));
            ((OrderDesignModel) designAdapter.getData().get(pos)).setSizeModelData(preparedList);
            ((OrderDesignModel) designAdapter.getData().get(pos)).setTotalSizeQuantity(qty);
        }
    }


    // Asks whether to copy the given design's return quantity to all designs.
    public void showReturnQuantityDialog(int index, OrderDesignModel designOrderDetails) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    double returnQuantity = 0;
                    if (!isColorMode) {
                        if (isSizeWise) {
                            if (designOrderDetails.getSizeModelData().size() > 0) {
                                // Index 1 is the first real size after the header row.
                                returnQuantity = designOrderDetails.getSizeModelData().get(1).getReturnQuantity();
                            }
                        } else {
                            if (designOrderDetails.getQuantity() > 0) {
                                returnQuantity = designOrderDetails.getReturnQuantity();
                            }
                        }
                    } else {
                        ArrayList<ColorExpandableItem> colorList = designOrderDetails.getColorList();
                        if (colorList != null && colorList.size() > 0) {
                            if (isSizeWise
                                    && colorList.get(0).getColor().getSizeList() != null
                                    && colorList.get(0).getColor().getSizeList().size() > 0
                                    && colorList.get(0).getColor().getSizeList().get(0).getReturnQuantity() > 0) {
                                // Colour mode with sizes takes the first size of the first colour.
                                returnQuantity = colorList.get(0).getColor().getSizeList().get(0).getReturnQuantity();
                            } else if (!isSizeWise && colorList.get(0).getColor().getReturnQuantity() > 0) {
                                returnQuantity = colorList.get(0).getColor().getReturnQuantity();
                            }
                        }
                    }
                    if (returnQuantity > 0) {
                        // Holds each design's running total, so return quantities of 1.5 on two
                        // colors give 3.
                        double totalReturnQty = 0;
                        // Size-wise designs copy the picked size's return quantity to every type 2
                        // row of every design.
                        if (isSizeWise && designOrderDetails.getSizeModelData().size() > 0) {
                            SizeModel sizeModelMaster = designOrderDetails.getSizeModelData().get(1);
                            for (OrderDesignModel designModel1 : designAdapter.getData()) {
                                for (int i = 0; i < designModel1.getSizeModelData().size(); i++) {
                                    if (designModel1.getSizeModelData().get(i).getType() == 2) {
                                        designModel1.getSizeModelData().get(i).setReturnQuantity(sizeModelMaster.getReturnQuantity());
                                    }
                                }
                            }
                        } else {
                            for (OrderDesignModel designModel1 : designAdapter.getData()) {
                                // Colour mode sets every colour, or every size of every colour,
                                // and the design total to their sum.
                                if (isColorMode) {
                                    totalReturnQty = 0;
                                    for (int i = 0; i < designModel1.getColorList().size(); i++) {
                                        if (isSizeWise) {
                                            for (int j = 0; j < designModel1.getColorList().get(i).getColor().getSizeList().size(); j++) {
                                                designModel1.getColorList().get(i).getColor().getSizeList().get(j).setReturnQuantity(returnQuantity);
                                                totalReturnQty += designModel1.getColorList().get(i).getColor().getSizeList().get(j).getReturnQuantity();
                                            }
                                        } else {
                                            designModel1.getColorList().get(i).getColor().setReturnQuantity(returnQuantity);
                                            totalReturnQty += designModel1.getColorList().get(i).getColor().getReturnQuantity();
                                        }
                                    }
                                    designModel1.setTotalSizeQuantity(totalReturnQty);
                                } else {
                                    // Plain designs take the quantity on the design itself.
                                    designModel1.setReturnQuantity(returnQuantity);
                                }
                            }
                        }
                        designAdapter.notifyDataSetChanged();
                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showConfirmDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes),
                getString(R.string.no), dialogClickListener, true, true);
    }


    /**
     * Asks the server for the slip's PDF and downloads it with FileDownloader. The selected
     * organization's details, found by masterData, go as the header object; without a match none
     * is sent. isWithPrice true sends "0" as the price flag, false sends "1".
     */
    private void printPackingSlip(boolean isWithSize, boolean isWithPrice) {

        // A finishing or destroyed screen sends nothing.
        if (!isActivityAlive())
            return;

        if (StringUtils.isNetworkAvailable(this)) {
            toggleProgress(true);
            JsonObject param = null;
            if (!StringUtils.isEmpty(masterData) && organizationList != null) {
                for (int i = 0; i < organizationList.size(); i++) {
                    if (masterData.equalsIgnoreCase(organizationList.get(i).getOtherOrgId())) {

                        param = new JsonObject();
                        param.addProperty("other_org_id", organizationList.get(i).getOtherOrgId());
                        param.addProperty("org_name", organizationList.get(i).getName());
                        param.addProperty("contact_number", organizationList.get(i).getContactNumber());
                        param.addProperty("city_id", Integer.valueOf(organizationList.get(i).getCityID()));
                        param.addProperty("cityName", 	organizationList.get(i).getCityNameOrg());
                        param.addProperty("state_id", Integer.valueOf(organizationList.get(i).getStateID()));
                        param.addProperty("state_name", organizationList.get(i).getStateNameOrg());
                        param.addProperty("address", organizationList.get(i).getAddress());
                        param.addProperty("pan", organizationList.get(i).getPan());
                        param.addProperty("gst", organizationList.get(i).getGstNumber());
                        param.addProperty("gst_tax", organizationList.get(i).getGst());
                        param.addProperty("state_code", Integer.valueOf(organizationList.get(i).getStateCode()));
                        param.addProperty("hsnCode", organizationList.get(i).getHsnCode());
                        param.addProperty("org_logo", organizationList.get(i).getOrgLogo());
                    }
                }
            }
            PrintPackingSlipRequest request = new PrintPackingSlipRequest(packingSlipId,
                    isWithSize ? 1 : 0, 1, isWithPrice ? "0" 	: "1", param, 0);
            ApiClient.enqueue("print-orderslip",
                    JobCardApplication.getApiClient().printPackingslipDetail(AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                            toggleProgress(false);
                            if (errorResponse != null) {
                                AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                        errorResponse.getMessage(), "", 1, null, false);
                            } else if (baseResponse != null && baseResponse.getData() != null) {
                                Logger.logErrorTrace(baseResponse.toString());

                                try {
                                    JSONObject data = new JSONObject(baseResponse.getData().toString());
                                    // A reply without a file URL reports a generic error.
                                    if (data.has("fileUrl") && !StringUtils.isEmpty(data.optString("fileUrl"))) {
                                        new FileDownloader(CreatePackingSlipActivity.this,
                                                data.optString("fileUrl"), CreatePackingSlipActivity.this,
                                                isWithSize);

                                    } else {
                                        AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                                getString(R.string.something_went_wrong), "", 1, null, false);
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
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        }
    }


    /**
     * Sends the LR and invoice numbers for the slip with the selected organization name and
     * is_sms_send "1" or "0" from the last argument; success shows the server message and sets
     * dataChanged so leaving returns RESULT_OK.
     */
    private void sendPackingSlipSms(final String challanNo, final String invoiceNo, final boolean isWithBarCode) {
        toggleProgress(true);
        JsonObject param = new JsonObject();
        param.addProperty("packingslip_id", packingSlipId);
        param.addProperty("lr_no", challanNo);
        param.addProperty("invoice_no", invoiceNo);
        param.addProperty("org_name", lrNumber);
        param.addProperty("is_sms_send", isWithBarCode ? "1" 	: "0");

        ApiClient.enqueue("send_packingslip_sms",
                JobCardApplication.getApiClient().packingslipSmS(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"), param), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        toggleProgress(false);
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                    errorResponse.getMessage(), "", 1, null, false);
                        } else if (baseResponse != null && baseResponse.getData() != null) {
                            try {
                                JSONObject data = new JSONObject(baseResponse.getData().toString());
                                AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                        data.optString("message"), "", 2, null, false);
                                dataChanged = true;
                            } catch (JSONException e) {
                                toggleProgress(false);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Removes a design or material row after confirmation: a row with both saved ids goes through
     * deleteDetail, any other row is removed locally at once.
     */
    public void confirmDelete(final int position, final boolean isMaterial) {

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    baleNumberFetched = true;
                    if (!StringUtils.isEmpty(modifiedBy) && !StringUtils.isEmpty(createdBy)) {
                        deleteDetail(position, isMaterial);
                    } else {
                        if (isMaterial) {
                            materialAdapter.setFocusedPosition(-1);
                            materialList.remove(position);
                            materialAdapter.notifyDataSetChanged();
                            if (materialList.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                // materialArray is rebuilt by the next submitPackingSlip, so
                                // clearing it here never reaches a save.
                                materialArray = null;
                            }
                        } else {
                            designAdapter.removeItem(position);
                            designAdapter.notifyDataSetChanged();
                            designList = designAdapter.getData();
                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                // colorDialogHelper is likewise rebuilt before any save.
                                colorDialogHelper = null;
                            }
                            updateTotalDesign();
                        }
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(CreatePackingSlipActivity.this, getString(R.string.delete),
                getString(R.string.delete_order_details), getString(R.string.yes),
                getString(R.string.no), dialogClickListener, true, true);

    }


    /**
     * Uploads one note image as a multipart file with its media type, label and note id, and
     * orderId; success moves to the next image through uploadNextImage, failure offers a retry
     * through showSaveError.
     */
    private void uploadNoteImage(String filePath, String mediaLabel, int mediaType, String mediaPath) {
        MultipartBody.Part part = ProgressRequestBody.createMultipartBodyPart(new File(filePath), null);

        ApiClient.enqueue("upload_media",
                JobCardApplication.getApiClient().uploadNotesImages(
                        AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        mediaType, mediaLabel, part, 1, orderId, mediaPath, ""), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        if (errorResponse != null) {
                            toggleProgress(false);
                            showSaveError(errorResponse.getMessage(), mediaLabel);
                        } else if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            try {
                                new JSONObject(baseResponse.getData().toString());
                                // Progress hides when the last image's upload succeeds.
                                if (imageList != null && selectedPosition == imageList.size() - 1) {
                                    toggleProgress(false);
                                }

                                selectedPosition++;
                                uploadNextImage();

                            } catch (JSONException e) {
                                toggleProgress(false);
                                e.printStackTrace();
                            }
                        } else {
                            toggleProgress(false);
                            showSaveError(getString(R.string.something_went_wrong), mediaLabel);
                        }
                    }
                });
    }


    /**
     * prepare material break quantity data for show
     *
     * @param item its material object
     * @return its break quntity string
     */
    private String buildMaterialTakaData(MaterialMaster item) {

        StringBuilder takaData = new StringBuilder();
        String unitName = item.getUnitName().toLowerCase();
        // The unit's first letter, lower-cased, follows each meter value; an empty unit adds
        // nothing.
        String valueUnit = StringUtils.isEmpty(unitName) ? "" : unitName.substring(0, 1);

        if (!StringUtils.isEmpty(item.getBreakQuantity())) {
            try {
                JSONArray breakArray = new JSONArray(item.getBreakQuantity());

                for (int takaIndex = 0; takaIndex < breakArray.length(); takaIndex++) {
                    JSONObject takaObject = breakArray.getJSONObject(takaIndex);
                    // Each break becomes meter, unit letter and count in brackets; e.g.
                    // [{"meter":12.5,"count":2},{"meter":10,"count":1}] with unit "metre" gives
                    // "12.5m(2), 10.0m(1)". A parse error keeps what was built so far.
                    takaData.append(BigDecimal.valueOf(takaObject.getDouble("meter")).toPlainString() + valueUnit + "(" + takaObject.getInt("count") + ")");
                    if (takaIndex != breakArray.length() - 1)
                        takaData.append(", ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return takaData.toString();
    }


    /**
     * Shows a stock warning with only an OK button; the second argument picks the packed or the
     * total-packed message, each filled with the remark and both quantities to two decimals.
     */
    public void showRestrictStockDialog(final String remark, final boolean showPacked, final double remainingQty, final double actualQty) {
        StringUtils.hideKeyboard(CreatePackingSlipActivity.this);

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
            }
        };

        if (showPacked) {
            AppUtils.showAlertDialog(CreatePackingSlipActivity.this,
                    getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_packed_msg), remark,
                            AppUtils.formatDecimalTwo(remainingQty),
                            AppUtils.formatDecimalTwo(actualQty)), getString(R.string.ok), "",
                    dialogClickListener, true, true);
        } else {
            AppUtils.showAlertDialog(CreatePackingSlipActivity.this,
                    getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_total_packed_msg), remark,
                            AppUtils.formatDecimalTwo(remainingQty),
                            AppUtils.formatDecimalTwo(actualQty)), getString(R.string.ok), "",
                    dialogClickListener, true, true);
        }
    }


    @Override
    public void onSave(String data, double breakQuantity) {
        ArrayList<ColorExpandableItem> colorList;
        if (autoSendSms) {
            OrderDesignModel designModel = designList.get(designIndex);
            ColorExpandableItem colorItem;
            ArrayList<SizeModel> sizeList = new ArrayList<>();
            colorList = com.fentador.jobslip.preview.JobSlipPreviewKt.createNoColorItem(sizeList, false);
            colorItem = colorList.get(0);
            colorItem.getColor().setColorId("701");
            colorItem.getColor().setColorName("No Color");
            colorItem.getColor().setQuantity(designModel.getQuantity());
            colorItem.getColor().setUnitName(designModel.getUnitName());
            colorItem.getColor().setPackedQuantity(breakQuantity);
            colorItem.getColor().setReturnQuantity(breakQuantity);
            colorItem.getColor().setBreakQuantity(data);
            colorItem.getColor().setTakaData(AppUtils.formatMeterList(data, designModel.getUnitName()));
            designAdapter.getData().get(designIndex).setColorList(colorList);
            designAdapter.notifyItemChanged(designIndex);
            // Reset so the next taka dialog result goes to a material unless a design's dialog
            // sets it again.
            autoSendSms = false;
        } else {
            MaterialExpandableItem item = materialList.get(pendingMaterialIndex);
            item.getMaterial().setPackedQuantity(breakQuantity);
            item.getMaterial().setTotalQuantity(breakQuantity);
            item.getMaterial().setBreakQuantity(data);

            Logger.logErrorTrace("takaData " + data);
            item.getMaterial().setTakaData(buildMaterialTakaData(item.getMaterial()));
            materialAdapter.notifyItemChanged(pendingMaterialIndex);
        }
    }


    /**
     * prepare size wise taka data format for display
     *
     * @param item its size object
     * @return its taka data format
     */
    private String buildSizeTakaData(SizeModel item) {

        StringBuilder takaData = new StringBuilder();
        String breakUnitV = item.getUnitName().toLowerCase();
        // Same unit letter rule as buildMaterialTakaData.
        breakUnitV = StringUtils.isEmpty(breakUnitV) ? "" : breakUnitV.substring(0, 1);

        if (!StringUtils.isEmpty(item.getBreakQuantity())) {
            try {
                JSONArray breakArray = new JSONArray(item.getBreakQuantity());

                for (int takaIndex = 0; takaIndex < breakArray.length(); takaIndex++) {
                    JSONObject takaObject = breakArray.getJSONObject(takaIndex);

                    // Output matches buildMaterialTakaData, e.g. meter 5 with count 3 in "pcs"
                    // gives "5.0p(3)".
                    takaData.append(BigDecimal.valueOf(takaObject.getDouble("meter")).toPlainString());
                    takaData.append(breakUnitV);
                    takaData.append("(");
                    takaData.append(takaObject.getInt("count"));
                    takaData.append(")");
                    if (takaIndex != breakArray.length() - 1)
                        takaData.append(", ");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return takaData.toString();
    }


    @Override
    public void onItemRangeUpdated(int orderPosition, int colorPosition, int sizePosition) {
        if (isEditable) {
            if (orderPosition < designAdapter.getData().size()) {
                ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(orderPosition).getColorList();
                if (colorPosition < colorList.size()) {
                    if (isSizeWise) {
                        if (sizePosition < colorList.get(colorPosition).getColor().getSizeList().size()) {
                            if (StringUtils.isEmpty(colorList.get(colorPosition).getColor().getSizeList().get(sizePosition).getPackingSlipDetailId())) {
                                confirmRemoveItem(orderPosition, colorPosition, sizePosition, colorList, true);
                            } else {
                                confirmRemoveItem(orderPosition, colorPosition, sizePosition, colorList, false);
                            }
                        } else if (colorList.get(colorPosition).getColor().getSizeList().isEmpty()) {
                            confirmRemoveItem(orderPosition, colorPosition, -1, colorList, true);
                        }
                    } else {
                        if (StringUtils.isEmpty(colorList.get(colorPosition).getColor().getPackingSlipDetailID())) {
                            confirmRemoveItem(orderPosition, colorPosition, -1, colorList, true);
                        } else {
                            confirmRemoveItem(orderPosition, colorPosition, -1, colorList, false);
                        }
                    }
                }
            }
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }


    /**
     * update design wise colorsize sum of total quantity
     *
     * @param adapterPosition design position in the adapter
     * @param design          design whose colors are summed
     * @param showDialog      keep only type 2 sizes of the no color entry
     */
    private void updateDesignSizeTotals(int adapterPosition, OrderDesignModel design, boolean showDialog) {

        double sizeTotal = 0;
        ArrayList<ColorExpandableItem> response = design.getColorList();
        Logger.logErrorTrace("COLORSIZE " + design.getDesignName() + "-->>" + response.size());
        if (response.size() > 0) {
            ArrayList<ColorExpandableItem> tempList = new ArrayList<>();
            if (isSizeWise) {
                sizeTotal = 0;
                for (int colorPosition = 0; colorPosition < response.size(); colorPosition++) {
                    ArrayList<SizeModel> sizeArray = response.get(colorPosition).getColor().getSizeList();
                    ArrayList<SizeModel> requiredSize = new ArrayList<>();

                    // Real colours get their sizes priced by resolveSizePrices.
                    if (!response.get(colorPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                        response.get(colorPosition).getColor().setSizeList(resolveSizePrices(false, designAdapter.getData().get(adapterPosition), sizeArray));
                    } else {
                        // The no-colour entry adds its positive quantities and, with showDialog
                        // true, keeps only its type 2 sizes; with none kept, all sizes stay.
                        if (sizeArray != null && sizeArray.size() > 0) {
                            for (int sizePosition = 0; sizePosition < sizeArray.size(); sizePosition++) {
                                if (sizeArray.get(sizePosition).getQuantity() > 0)
                                    sizeTotal += sizeArray.get(sizePosition).getQuantity();
                                if (sizeArray.get(sizePosition).getType() == 2) {
                                    if (showDialog)
                                        requiredSize.add(sizeArray.get(sizePosition));
                                }
                            }
                            if (requiredSize.isEmpty()) {
                                requiredSize.addAll(sizeArray);
                            }

                            sizeArray = resolveSizePrices(false, designAdapter.getData().get(adapterPosition), requiredSize);

                            response.get(colorPosition).getColor().setSizeList(sizeArray);
                        }
                    }
                    sizeTotal = sizeTotal + com.fentador.jobslip.preview.JobSlipPreviewKt.sumPositiveQuantity(response.get(colorPosition).getColor().getSizeList());

                    // Colours with sizes get TYPE_WITH_SIZES, others TYPE_DEFAULT.
                    if (response.get(colorPosition).getColor().getSizeList().size() > 0) {
                        response.get(colorPosition).setType(ColorWiseOrderAdapter.TYPE_WITH_SIZES);
                    } else {
                        response.get(colorPosition).setType(ColorWiseOrderAdapter.TYPE_DEFAULT);
                    }
                }
            }

            if (tempList.isEmpty())
                tempList.addAll(response);

            designAdapter.getData().get(adapterPosition).setColorList(tempList);
            designAdapter.getData().get(adapterPosition).setTotalSizeQuantity(sizeTotal);
            designAdapter.notifyItemChanged(adapterPosition);
        }
    }


    /**
     * update colro list and by deleting colro or size
     *
     * @param designIndex design position in the adapter
     * @param colorIndex  color position whose total is refreshed
     * @param colorList   updated color list
     */
    private void updateDesignColors(int designIndex, int colorIndex, ArrayList<ColorExpandableItem> colorList) {
        designAdapter.getData().get(designIndex).setColorList(colorList);
        // Size-wise, the touched colour's total is recomputed before the design total.
        if (isSizeWise && !designAdapter.getData().get(designIndex).getColorList().isEmpty() && colorIndex < designAdapter.getData().get(designIndex).getColorList().size())
            designAdapter.getData().get(designIndex).getColorList().get(colorIndex).getColor().setColorTotal(com.fentador.jobslip.preview.JobSlipPreviewKt.sumPositiveQuantity(colorList.get(colorIndex).getColor().getSizeList()));
        updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getData());
        recalculateDesignTotal(designIndex);
        designAdapter.notifyItemChanged(designIndex);
    }


    /**
     * calculate color / size rate
     *
     * @param orderModel  design model
     * @param response    size list
     * @return price updated size list
     */
    private ArrayList<SizeModel> resolveSizePrices(boolean isFirstTime, OrderDesignModel orderModel, ArrayList<SizeModel> response) {
        ArrayList<SizeModel> tempList = new ArrayList<>();
        for (int sizePosition = 0; sizePosition < response.size(); sizePosition++) {
            SizeModel sizeModel = response.get(sizePosition);
            sizeModel.setType(2);
            if (StringUtils.isEmpty(response.get(sizePosition).getSizeId()) || response.get(sizePosition).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            // The category price applies only to designs without a gen type id; a zero result
            // falls back to the size rate.
            if (!StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(orderModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> cateMapData = JobCardApplication.database.getDesignCategoryMappings(orderModel.getDesignId(),
                        sizeModel.getSizeId(), true, categoryId);

                double price = 0;
                for (int mapPosition = 0; mapPosition < cateMapData.size(); mapPosition++) {
                    price = cateMapData.get(mapPosition).getPrice();
                }

                sizeModel.setPrice(price);

                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            } else {
                // Otherwise the item price wins, then the price, then the size rate.
                if (sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            }
            tempList.add(sizeModel);
        }
        return tempList;
    }


    /**
     * delete size / color from design
     *
     * @param order_position adapter order position
     * @param itemPosition   color adapter position
     * @param sizePosition   size adapter position
     * @param colorList      color list of order
     * @param isUnSaved      flag to check data save or not
     */
    private void confirmRemoveItem(final int order_position, final int itemPosition, final int sizePosition, final ArrayList<ColorExpandableItem> colorList, final boolean isUnSaved) {

        //show alert dialog with yes or no option
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        // Indices are checked again when the dialog is answered, since the lists
                        // may have changed.
                        if (order_position < designAdapter.getData().size() && itemPosition < colorList.size()) {
                            if (isUnSaved) {
                                if (isSizeWise) {
                                    // sizePosition -1 removes the whole colour; removing a
                                    // colour's last size removes the colour too.
                                    if (sizePosition == -1) {
                                        colorList.remove(itemPosition);
                                    } else {
                                        ArrayList<SizeModel> sizeData = colorList.get(itemPosition).getColor().getSizeList();
                                        sizeData.remove(sizePosition);
                                        if (sizeData.isEmpty()) {
                                            colorList.remove(itemPosition);
                                        } else {
                                            colorList.get(itemPosition).getColor().setSizeList(sizeData);
                                        }
                                    }
                                    updateDesignColors(order_position, itemPosition, colorList);
                                } else {
                                    this.designIndex = order_position;
                                    // Removing the no-colour entry zeroes the design's own
                                    // quantity and price.
                                    if (StringUtils.isEmpty(colorList.get(itemPosition).getColor().getColorId()) || colorList.get(itemPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(order_position).setQuantity(0.0);
                                        designAdapter.getData().get(order_position).setPrice(0.0);
                                    }
                                    colorList.remove(itemPosition);
                                    updateDesignColors(order_position, 0, colorList);
                                }
                            } else {
                                if (isSizeWise) {
                                    deletePackingItem(order_position, itemPosition, sizePosition, colorList);
                                } else {
                                    deletePackingItem(order_position, itemPosition, 0, colorList);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.logErrorTrace(e.toString());
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(CreatePackingSlipActivity.this, getString(R.string.delete),
                isSizeWise ? getString(R.string.delete_size) : getString(R.string.delete_color), getString(R.string.yes),
                getString(R.string.no), dialogClickListener, true, true);
    }


    /**
     * Deletes a saved colour or size line on the server by its detail id, then applies the same
     * local removal as for an unsaved one; without network only the message shows.
     */
    private void deletePackingItem(final int designPos, final int colorPos, final int sizePos, final ArrayList<ColorExpandableItem> colorList) {

        if (StringUtils.isNetworkAvailable(CreatePackingSlipActivity.this)) {

            // With progressDialog cleared, toggleProgress opens a new dialog without dismissing
            // any earlier one.
            progressDialog = null;
            toggleProgress(true);

            String id = "";

            if (isSizeWise) {
                // Size-wise the id comes from the size row, otherwise from the colour.
                id = colorList.get(colorPos).getColor().getSizeList().get(sizePos).getPackingSlipDetailId();
            } else {
                id = colorList.get(colorPos).getColor().getPackingSlipDetailID();
            }

            ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deletePackingDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), packingSlip != null ? packingSlip.getPackingslipId() : "0",
                    id, 1), new ApiCallback() {

                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {

                    if (error == null) {

                        if (response != null && response.getData() != null) {
                            Logger.debug("response", " = " + response);
                            try {
                                JSONObject responseObject = new JSONObject(response.getData().toString());

                                if (isSizeWise) {
                                    ArrayList<SizeModel> nowSelectedSizeList = colorList.get(colorPos).getColor().getSizeList();
                                    nowSelectedSizeList.remove(sizePos);
                                    if (nowSelectedSizeList.isEmpty()) {
                                        colorList.remove(colorPos);
                                    } else {
                                        colorList.get(colorPos).getColor().setSizeList(nowSelectedSizeList);
                                    }
                                    updateDesignColors(designPos, colorPos, (colorList));
                                } else {
                                    // an entry without a real colour resets the design's quantity and price
                                    if (StringUtils.isNullOrEmpty(colorList.get(colorPos).getColor().getColorId()) || colorList.get(colorPos).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(designPos).setQuantity(0.0);
                                        designAdapter.getData().get(designPos).setPrice(0.0);
                                    }
                                    colorList.remove(colorPos);
                                    updateDesignColors(designPos, 0, colorList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, getString(R.string.something_went_wrong), "", Toast.LENGTH_LONG, null, false);
                        }

                    } else {
                        toggleProgress(false);
                        AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, error.getMessage(), "", Toast.LENGTH_LONG, null, false);
                        return;
                    }
                    toggleProgress(false);
                }
            });
        } else {
            AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, getString(R.string.error_internet), "", Toast.LENGTH_LONG, null, false);
        }
    }


    @Override
    public void onItemToggled(int designPosition, boolean toAll) {

        StringUtils.hideKeyboard(CreatePackingSlipActivity.this);

        final OrderDesignModel orderDesignModel = designAdapter.getData().get(designPosition);
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    double quantityToBeCopied = 0;

                    if (orderDesignModel.getColorList().isEmpty()) {
                        if (isSizeWise) {
                            if (orderDesignModel.getSizeModelData().size() > 0) {
                                // Index 1 is the first real size after the header row.
                                quantityToBeCopied = orderDesignModel.getSizeModelData().get(1).getReturnQuantity();
                            }
                        } else {
                            if (orderDesignModel.getQuantity() > 0) {
                                quantityToBeCopied = orderDesignModel.getReturnQuantity();
                            }
                        }

                    } else {

                        ArrayList<ColorExpandableItem> colorList = orderDesignModel.getColorList();
                        if (colorList != null && colorList.size() > 0) {
                            if (isSizeWise && (colorList.get(0).getColor().getSizeList() != null && colorList.get(0).getColor().getSizeList().size() > 0 && colorList.get(0).getColor().getSizeList().get(0).getQuantity() > 0)) {
                                quantityToBeCopied = colorList.get(0).getColor().getSizeList().get(0).getReturnQuantity();
                            } else if (!isSizeWise && colorList.get(0).getColor().getColorQuantity() > 0) {
                                quantityToBeCopied = colorList.get(0).getColor().getReturnQuantity();
                            }
                        }
                    }

                    if (isSizeWise) {

                        if (quantityToBeCopied > 0) {

                            List<OrderDesignModel> tempDesignList = new ArrayList<>();
                            tempDesignList.add(orderDesignModel);

                            // Size-wise, the copy covers all designs when toAll is true, else only
                            // this design.
                            for (OrderDesignModel designModel : (toAll ? designAdapter.getData() : tempDesignList)) {

                                if (designModel.getColorList().isEmpty()) {
                                    double totalQuantity = 0;
                                    for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
                                        // Designs without colours set every type 2 size row and
                                        // their total to the sum.
                                        if (designModel.getSizeModelData().get(i).getType() == 2) {
                                            designModel.getSizeModelData().get(i).setReturnQuantity(quantityToBeCopied);
                                            totalQuantity += designModel.getSizeModelData().get(i).getReturnQuantity();
                                        }
                                    }

                                    Logger.error("totalQuantity--> " + totalQuantity);
                                    designModel.setTotalSizeQuantity(totalQuantity);

                                } else {

                                    for (int j = 0; j < designModel.getColorList().size(); j++) {
                                        ColorExpandableItem colorExpandableItem = designModel.getColorList().get(j);
                                        double totalQuantity = 0;
                                        if (!StringUtils.isNullOrEmpty(colorExpandableItem.getColor().getColorId())) {
                                            if (colorExpandableItem.getColor().getSizeList() != null && colorExpandableItem.getColor().getSizeList().size() > 0) {
                                                ArrayList<SizeModel> sizeList = colorExpandableItem.getColor().getSizeList();
                                                for (int k = 0; k < sizeList.size(); k++) {
                                                    sizeList.get(k).setReturnQuantity(quantityToBeCopied);
                                                    totalQuantity += sizeList.get(k).getReturnQuantity();
                                                }

                                            } else {

                                                // A colour with no sizes gets the default size list
                                                // holding the copied quantity.
                                                ArrayList<SizeModel> sizeArrayList = JobSlipPreviewKt.defaultSizeList();
                                                sizeArrayList.get(0).setReturnQuantity(quantityToBeCopied);
                                                colorExpandableItem.getColor().setSizeList(sizeArrayList);
                                            }
                                        }
                                        colorExpandableItem.getColor().setColorTotal(totalQuantity);
                                        // The design total is recomputed after each colour.
                                        recalculateDesignTotal(designAdapter.getData().indexOf(designModel));
                                    }
                                }
                            }
                        }

                    } else {
                        if (quantityToBeCopied > 0) {
                            for (OrderDesignModel designModel : designAdapter.getData()) {
                                // Not size-wise, every design's own quantity or every colour's
                                // quantity takes the copied value.
                                if (designModel.getColorList().isEmpty()) {
                                    designModel.setReturnQuantity(quantityToBeCopied);
                                } else {
                                    double totalQuantity = 0;

                                    for (int j = 0; j < designModel.getColorList().size(); j++) {
                                        designModel.getColorList().get(j).getColor().setReturnQuantity(quantityToBeCopied);
                                        totalQuantity += designModel.getColorList().get(j).getColor().getReturnQuantity();
                                    }
                                    designModel.setTotalSizeQuantity(totalQuantity);
                                }
                            }
                        }
                    }
                    // The adapter and the total-order text are refreshed after the copy.
                    designAdapter.refresh();
                    updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getData());
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(CreatePackingSlipActivity.this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes),
                getString(R.string.no),
                onClickListener, true, true);
    }


    /**
     * Required by the implemented listener interfaces; this screen has nothing to do for them.
     */
    @Override
    public void updateTotalPrice(double amount) {}


    @Override
    public void onItemChildLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position, int childPosition) {}


    @Override
    public void updateTotalQuantity(double quantity) {}


    @Override
    public void onValueChanged(String text) {}


    public void onCustomerClick() {}


    /**
     * The order whose designs populateFields reads beside the opened slip's (its quantities, in
     * quantity mode). Here the order this screen was started with; the direct slip screen gives
     * the slip's own lines.
     */
    OrderModel slipOrder(PackingSlipModel slip) {
        return orderModel;
    }


    // ---- names this screen's code calls for members above (one member per thing)

    /** After a new slip is saved, its note images are uploaded one after another (then the direct slip opens). */
    private void setupItemListeners() {
        // Both counters start at 0 for the first image.
        currentPage = 0;
        selectedPosition = 0;
        saveNextImage();
    }

    /** The upload of the image at currentPage succeeded: the next one goes. */
    private void uploadNextImage() {
        // currentPage and selectedPosition move together to the next image.
        currentPage++;
        selectedPosition = currentPage;
        saveNextImage();
    }

    /** Try again: the image that failed is uploaded again. */
    private void retrySave() {
        saveNextImage();
    }

    /** The slip is saved; the images left are dropped and the screen closes with RESULT_OK. */
    private void cancelSave() {
        setSaveEnabled(true);
        toggleProgress(false);
        finishAfterDelay();
    }

    /** A new slip from an order: its LR and invoice fields can be filled. */
    private void prepareNewEntry() {
        setLrInvoiceEditable(true);
    }

    private void prepareOrderLoad() {
        // Loading state is shown through the progress dialog.
        setDesignLoading(true);
    }

    private void setDesignLoading(boolean loading) {
        toggleProgress(loading);
    }

    /** The design adapter, when there is one, shows designList. */
    private void refreshDesignList() {
        // Posted to the UI thread because PackingSlipActivityHolder calls it from its background
        // thread; skipped when the adapter already holds this same list.
        runOnUiThread(() -> {
            if (designAdapter != null && designList != null && designAdapter.getData() != designList) {
                designAdapter.setNewData(designList);
            }
        });
    }

    private void setDeleteAllowed(boolean allowed) {
        setDeleteVisible(allowed);
    }

    private void debounceSearch(String text) {
        debouncedSearch(text);
    }

    /** Loads the slip being edited. */
    private void loadDesignData() {
        fetchPackingSlip();
    }

    private void retryLoad() {
        // Only a slip with a real id is reloaded; for a new slip retry does nothing.
        if (!StringUtils.isEmpty(packingSlipId) && !"0".equals(packingSlipId)) {
            fetchPackingSlip();
        }
    }

    private String buildTakaData(SizeModel item) {
        return buildSizeTakaData(item);
    }

    private void openQualitySelection(String materialId) {
        openStockSelection(materialId);
    }

    private ArrayList<ColorExpandableItem> buildColorItems(MaterialMaster material) {
        return getColorItems(material);
    }

    private boolean isActivityAlive() {
        // True while the screen is neither finishing nor destroyed.
        return !isFinishing() && !isDestroyed();
    }


    /**
     * Loads the designs picked in stock selection off the UI thread with buildOrderDesignList,
     * then on the UI thread prices and merges them and adds those not yet listed.
     */
    class DesignLoadTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

        @Override
        protected ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... params) {
            return JobSlipPreviewKt.buildOrderDesignList(isSizeWise, params[0], true);
        }

        @Override
        protected void onPreExecute() {
            clearCurrentFocus();
            // Progress shows from before the background work until onPostExecute hides it.
            toggleProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> designList) {
            super.onPostExecute(designList);

            for (int i = 0; i < designList.size(); i++) {

                // Not size-wise, size rows are cleared and the price comes from the category
                // mapping equal to categoryId, the last match winning.
                if (!isSizeWise) {
                    designList.get(i).setSizeModelData(new ArrayList<>());
                    for (int j = 0; j < designList.get(i).getCategoryMapList().size(); j++) {
                        if (Objects.equals(categoryId, designList.get(i).getCategoryMapList().get(j).getCategoryMasterID())) {
                            designList.get(i).setPrice(designList.get(i).getCategoryMapList().get(j).getPrice());
                        }
                    }

                    // Colours are merged into the design at designIndex through mergeColorList.
                    mergeColorList(designList.get(i).getColorList());
                }

                AppUtils.prepareDesignImages(designList.get(i));

                boolean isDuplicate = false;
                // Duplicates by design id are skipped, so picking a listed design again keeps its
                // row.
                for (int j = 0; j < designAdapter.getData().size(); j++) {
                    if (designAdapter.getData().get(j).getDesignId().equals(designList.get(i).getDesignId())) {
                        isDuplicate = true;
                    }
                }
                if (!isDuplicate) {
                    designList.get(i).setDC(true);
                    designAdapter.addDesign(designList.get(i));
                    if (isColorMode && designList.get(i).getColorList().size() > 0) {
                        updateSizeList(designAdapter.getData().size() - 1, designList.get(i).getSizeModelData());
                    }

                    // Colour mode with colours clears the plain sizes and computes colour totals
                    // with updateDesignSizeTotals; other designs get their sizes through
                    // updateSizeList.
                    if (isColorMode && designList.get(i).getColorList().size() > 0) {
                        if (!designList.get(i).getSizeModelData().isEmpty()) {
                            designList.get(i).getSizeModelData().clear();
                        }
                        updateDesignSizeTotals(designAdapter.getData().size() - 1, designList.get(i), false);

                    } else {
                        updateSizeList(designAdapter.getData().size() - 1, designList.get(i).getSizeModelData());
                    }

                }
            }
            designAdapter.refresh();

            // designList follows the adapter again after the additions.
            CreatePackingSlipActivity.this.designList = designAdapter.getData();
            refreshDesignList();
            updateTotalDesign();
            setDesignLoading(false);
        }
    }


    /**
     * Prepares a new slip from orderModel. In the background, notes move to order notes and
     * designs and materials are cut to the pending ones; on the UI thread new adapters are built
     * and a layout listener attached.
     */
    class PackingSlipActivityHolder extends AsyncTask<String, String, ArrayList<OrderModel>> {

        /** The screen the task works for; PackingSlipLayoutListener reaches it through the task. */
        final CreatePackingSlipActivity activity = CreatePackingSlipActivity.this;

        ArrayList<OrderModel> mList = new ArrayList<>();

        @Override
        protected ArrayList<OrderModel> doInBackground(String... params) {

            if (orderModel != null) {

                for (int i = 0; i < orderModel.getDesign().size(); i++) {

                    // Order notes stay as order notes, and the slip's own notes start empty with
                    // count 0.
                    orderModel.getDesign().get(i).setOrderNoteCount(orderModel.getDesign().get(i).getNoteCount());
                    orderModel.getDesign().get(i).setOrderNoteList(orderModel.getDesign().get(i).getNoteList());
                    orderModel.getDesign().get(i).setNoteList(new ArrayList<>());
                    orderModel.getDesign().get(i).setNoteCount(0);
                    AppUtils.prepareDesignImages(orderModel.getDesign().get(i));
                }

                for (int i = 0; i < orderModel.getMaterialList().size(); i++) {
                    orderModel.getMaterialList().get(i).setOrderNoteCount(orderModel.getMaterialList().get(i).getNoteCount());
                    orderModel.getMaterialList().get(i).setOrderNoteList(orderModel.getMaterialList().get(i).getNoteList());
                    orderModel.getMaterialList().get(i).setNoteList(new ArrayList<>());
                    orderModel.getMaterialList().get(i).setNoteCount(0);
                }

                // filterPendingDesigns changes orderModel's designs in place and returns the
                // pending ones.
                designList = filterPendingDesigns(orderModel.getDesign());
                refreshDesignList();

                // fromResume false clears materialList and keeps only pending materials.
                setMaterialList(orderModel.getMaterialList(), false);

            } else {
                toggleProgress(false);
            }
            return mList;
        }

        @Override
        protected void onPostExecute(ArrayList<OrderModel> orders) {
            super.onPostExecute(orders);
            if (orderModel != null) {

                // onPostExecute already runs on the UI thread, so runOnUiThread runs the block at
                // once.
                runOnUiThread(() -> {
                    Logger.error("order4");

                    if (designList != null) {
                        cardDesign.setVisibility(View.VISIBLE);

                        // A new adapter replaces the field so later code works on the pending
                        // designs.
                        PackingSlipDesignAdapter designAdapter = new PackingSlipDesignAdapter(CreatePackingSlipActivity.this, designList, false, false, false, CreatePackingSlipActivity.this);
                        designAdapter.setLayoutType(isSizeWise ? 2 : 1);
                        designAdapter.setShowTotalStock(true);
                        designAdapter.setShowCopyQuantity(true);
                        designAdapter.setShowNotes(true);
                        designAdapter.setShowDelete(AppUtils.hasUserRight("packingslip", "can_edit") ||
                                AppUtils.hasUserRight("packingslip", "can_add"));
                        designAdapter.setPackedVisible(true);
                        designAdapter.setAdapterListener(CreatePackingSlipActivity.this);
                        designAdapter.setShowOrderNote(true);
                        designAdapter.setShowPriceTitle(true);
                        designAdapter.setTotalListener(CreatePackingSlipActivity.this);
                        designAdapter.setQuantityMode(-1);

                        CreatePackingSlipActivity.this.designAdapter = designAdapter;
                        rvDesign.setAdapter(designAdapter);
                    } else {
                        cardDesign.setVisibility(View.GONE);
                    }

                    if (materialList != null) {
                        // A new material adapter replaces the field, with remove shown to users
                        // who may edit or add.
                        RawMaterialAdapter adapter = new RawMaterialAdapter(CreatePackingSlipActivity.this, materialList, CreatePackingSlipActivity.this);
                        adapter.setExpandedMode(false);
                        adapter.setPurchaseOrder(false);
                        adapter.setShowRemove(AppUtils.hasUserRight("packingslip", "can_edit") ||
                                AppUtils.hasUserRight("packingslip", "can_add"));
                        adapter.setInwardMode(true);
                        adapter.setShowTotalStock(true);
                        adapter.setShowNotes(true);

                        materialAdapter = adapter;
                        rvMaterial.setAdapter(adapter);
                        rvMaterial.setVisibility(View.VISIBLE);
                    } else {
                        rvMaterial.setVisibility(View.GONE);
                    }

                    // PackingSlipLayoutListener receives the task and reaches the activity through
                    // the task's activity field.
                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new PackingSlipLayoutListener(this));
                });
            } else {
                toggleProgress(false);
            }
        }
    }
}
