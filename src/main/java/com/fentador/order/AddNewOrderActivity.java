/*
 * Creates, edits, copies or views a sales order, and in packing-slip mode (isBalePending) builds a
 * packing slip on the same screen. Designs and raw materials are picked in child screens and
 * merged into designList and materialItems in onActivityResult, while the adapters report row
 * edits back through the listener methods implemented here. Saving flattens the rows into JSON
 * arrays in saveOrderDetails, posts them, then uploads note images one at a time before finishing
 * or switching to update mode. An existing order is fetched by loadOrderDetail, parsed in
 * OrderLoadTask and bound by bindOrder, after which loadItemStock adds stock figures and shows the
 * rows.
 */
package com.fentador.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.ItemCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.response.BaseResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import com.fentador.welcomevastra.AppRater;
import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputType;
import android.widget.ArrayAdapter;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.masters.AddCustomerActivity;
import com.fentador.size.SelectSizeActivity;
import com.fentador.logging.Logger;
import android.content.DialogInterface;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.packingslip.CreatePackingSlipActivity;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DeleteOrderRequest;
import com.fentador.api.response.ErrorResponse;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialMaster;
import com.fentador.model.NotesModel;
import com.fentador.model.SizeModel;
import com.google.gson.JsonObject;
import org.json.JSONException;
import org.json.JSONObject;
import com.fentador.api.request.CreateSalesOrderRequest;
import java.util.Objects;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.masters.AgentListActivity;
import java.io.Serializable;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import butterknife.ButterKnife;
import com.fentador.masters.CustomerListActivity;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.report.customer.CustomerDetailReportActivity;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;
import com.fentador.utils.DialogImageUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import android.widget.AdapterView;
import com.fentador.stock.StockActivity;
import java.util.TimerTask;
import android.Manifest;
import android.net.Uri;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.model.OrderSettleModel;
import com.fentador.model.SettleOrderMultiItem;
import com.fentador.utils.Constants;
import com.fentador.api.request.ProgressRequestBody;
import okhttp3.MultipartBody;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.size.ColorWiseOrderAdapter;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.fentador.api.request.CreatePackingSlipRequest;
import com.fentador.api.request.PrintOrderRequest;
import com.fentador.utils.AppConstants;
import com.fentador.utils.FileDownloader;
import java.util.Collections;
import android.os.AsyncTask;
import android.view.ViewTreeObserver;
import android.graphics.Bitmap;
import android.util.SparseArray;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.fentador.logging.UriPathResolver;
import com.fentador.model.DesignModel;
import com.fentador.model.PackingSlipModel;

/**
 * The listener interfaces let the design, material, settle and packing adapters, the taka dialog,
 * the date picker and the toolbar search call back into this activity. Each callback edits the
 * shared lists, flags and totals held in the fields below, so the order in which screens and
 * callbacks run decides what a later save sends.
 */
public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    /**
     * Pending items of the order shown in rvPendingStock, rebuilt by loadPendingItems. The pending
     * buttons fetch only while this list is empty; once it has rows, onPendingInfoClick scrolls to
     * the section instead of reloading.
     */
    ArrayList<OrderModel> orderList = new ArrayList<>();
    /**
     * Design detail rows of the save request, built by saveOrderDetails. It stays null until a
     * save meets a non-empty merged design list and is set back to null when the last design is
     * removed, so the "no items" check in saveOrderDetails can tell a list never built (null) from
     * one whose rows all failed to qualify (empty).
     */
    private JsonArray designAdapter2;
    /**
     * Rows of the packing slips listed for this order. onPackingDtlsClick fetches only while it is
     * empty, and PackingSlipLoadTask refills it from whichever packing adapter is in use.
     */
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    /**
     * Adapter over materialItems for the raw material section. It is created in setUpScreen,
     * recreated in OrderLoadTask, and created on the stock selection result if still null.
     */
    private RawMaterialAdapter materialAdapter2;
    /**
     * Note images collected during the last saveOrderDetails. uploadNextImage and uploadNextImage2
     * walk it with imageIndex and skip names containing "http", which are already remote.
     */
    ArrayList<ImageModel> imageList;
    AppCompatImageView printPending, sharePending;
    /**
     * Unit picker opened from a material row. onScrollStateChanged dismisses it after applying the
     * chosen unit, so it must be set before that callback runs.
     */
    private PopupWindow popupWindow = null;
    /**
     * showProgress creates a dialog only while this is null, so callers set it to null before
     * showProgress(true) to get a fresh one; showProgress(false) dismisses whatever is held but
     * keeps the reference.
     */
    private Dialog progressDialog;
    private CustomerModel customerModel;
    private OrderModel orderModel;
    private OrderDesignAdapter designAdapter;
    /**
     * Packing slip adapter used in colour mode (isSaving); designAdapter3 is used otherwise.
     * PackingSlipLoadTask creates the matching one on the first load and replaces its data on
     * later loads.
     */
    private PackingSlipAdapter colorPackingAdapter;
    private PackingSlipMultiAdapter designAdapter3;
    /**
     * Settle history adapter built by setupSettleList; it stays null for packing slips and copies
     * because that method returns early for them.
     */
    private SettleOrderMultiAdapter settleAdapter = null;
    /**
     * Notes array of the save request. saveOrderDetails replaces it with a new array on every
     * save, left empty when no design or material carries notes.
     */
    private JsonArray materialAdapter;
    /**
     * Material rows of the save request, built in saveOrderDetails and set back to null when the
     * last material row is removed.
     */
    private JsonArray colorAdapter;
    /**
     * Chooses the field that onValueSelected fills: true after onExpectedDateClick (expected
     * date), false after onOrderedDateClick (order date).
     */
    private boolean isCopyMode;
    AutoCompleteTextView atcTransportName;
    LinearLayout lnrClear;

    StickyNestedScrollView scrollView;
    TextView btnPackingDtls;
    LinearLayout lnrBtm;
    RecyclerView rvPendingStock;
    LinearLayout lnrPackingDts;
    /**
     * baleFetched marks unsaved changes: most edits set it, and onBackPressed asks for
     * confirmation while it is true. isBalePending is packing-slip mode from the extra_show extra.
     * isChallanMode comes from extra_list_data (default true); only when it is false does a plain
     * back press return RESULT_OK. isLrMode is set once a row delete is confirmed and is passed to
     * confirmLeave.
     */
    private boolean baleFetched, isBalePending, isChallanMode, isLrMode;
    /**
     * Holds the key_is_color preference. Throughout the class true selects the colour-wise path:
     * each design keeps a colour list (with a size list per colour when hasSizes) instead of a
     * flat size list or a single quantity.
     */
    private boolean isSaving;
    TextView txtCreatedBy;
    RelativeLayout rel_prgs;
    RelativeLayout lnrMain;
    TextInputLayout inputTransportName;
    TextInputLayout inputCustomerName;
    EditText edtCustomerName;

    /**
     * Debounce timer for search. A cancelled Timer cannot schedule again, so scheduleSearch
     * cancels and replaces it, and onStop, onBackPressed and onSearchClosed cancel it so no queued
     * filter runs after leaving.
     */
    private Timer timer = new Timer();
    /**
     * Time of the last accepted save tap, from SystemClock.elapsedRealtime(); taps within 1000 ms
     * of it are ignored.
     */
    private long lastClickTime = 0;
    TextView btnPandingDtls;
    /**
     * Current keyboard of the LR number field: true means text input, false numbers.
     * onChangeLrInputClick flips it together with the button label.
     */
    private boolean isCustomerSelected;
    /**
     * From key_is_restrict_stock. When true, a packing slip whose quantity for a design exceeds
     * that design's total stock is rejected in saveOrderDetails before any request is sent.
     */
    private boolean checkStock;
    /**
     * Set to 1 for a new entry and added to the sales order counter after a successful save; it
     * stays 0 when an existing order is opened, so edits do not raise the count.
     */
    private int itemCount = 0;
    private String customerId = "";
    private String orderNumber = "";
    private String categoryId = "";
    /**
     * designList is the full design list. designAdapter is created over designList2, and
     * loadNextItemsPage copies rows from designList into designList2 in pages. Many handlers later
     * reassign designList to designAdapter.getData(), after which designList refers to the list
     * the adapter holds.
     */
    private List<OrderDesignModel> designList = new ArrayList<>();


    private List<OrderDesignModel> designList2 = new ArrayList<>();


    /**
     * isCopyOrder comes from the extraCopy extra: loaded rows lose their detail ids so a save
     * creates a new order, and it is cleared once a save succeeds. isCompleted makes the adapters
     * read-only. isFromDashboard goes to confirmLeave. isInvoiceGenerated is false while
     * SelectSizeActivity is open and true once its result is applied; while true, buildSizeList
     * keeps a size's own price instead of looking up category or item prices.
     */
    private boolean isCopyOrder = false;
    private boolean isCompleted = false;
    private boolean isFromDashboard = false;
    private boolean isInvoiceGenerated = false;

    /**
     * Cursor into imageList for the upload loop. It moves on after each successful upload or each
     * already-remote entry; a failed upload leaves it in place, so showErrorDialog's retry resumes
     * at the same image.
     */
    int imageIndex = 0;
    TextInputLayout inputAgentName;


    /**
     * Status of an order passed in as extra_data. Statuses 4 and 6 hide the editing controls in
     * setUpScreen, and 4 also disables both date fields.
     */
    int orderStatus;

    private boolean isDesignLoaded = false;
    private boolean isMaterialLoaded = false;
    private int selectedPosition = 0;
    private double totalQuantity = 0.0;
    private double totalAmount = 0.0;
    private double discountAmount = 0.0;
    private String selectedOrgId = "";
    private int selectedOrgPosition = 0;
    private String orderDate;
    private com.google.android.gms.vision.barcode.BarcodeDetector detector;
    private int editPosition = -1;
    private int colorPosition = -1;
    private int sizePosition = -1;
    /**
     * Agent of the order, taken from the customer, from the agent list (request 22) or from the
     * loaded order; sent with both the sales order and the packing slip request.
     */
    private String agentId = "";
    private String transportId = "0";
    private String remarkText = "";
    private String expectedDate = "";
    private String manualOrderNo = "";
    private String manualPackingSlipNo = "";
    /**
     * Server id of the order; "0" or empty means nothing is saved yet, in which case the notes
     * screen receives the local note list instead of the id. It is replaced from the save response
     * and from OrderLoadTask unless copying.
     */
    private String orderId = "0";
    private String customerName = "";
    private int orderTypeId = 0;
    private String customerCity = "";
    private String customerMobile = "";
    private String agentName = "";
    /**
     * Raw material rows shown by materialAdapter2 and read by saveOrderDetails. populateMaterials
     * fills it from a loaded order, and stock selection results append new materials by id.
     */
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isPendingLoaded;
    private boolean isFirstLoad = true;
    private boolean isSettled = false;
    private boolean isPackingLoaded;
    private boolean isPrintRequested = false;
    private boolean isShareRequested = false;
    public int selectedTab = 0;
    public int selectedIndex = -1;
    private ArrayList<String> transportNames = new ArrayList<>();
    private ArrayList<String> agentNames = new ArrayList<>();
    private int pendingCount = 0;
    private int packingCount = 0;
    private int pageNumber = 1;
    private int totalRecords = 0;
    private String searchText = "";

    // Uploads the local images one at a time, then finishes the save.
    private void uploadNextImage(){
        // Recursive loop: each pass uploads the image at imageIndex, whose success callback
        // advances the index and calls back here; entries already remote are stepped over inline.
        // Once past the end, or with no list, the save is finished: an update closes with the
        // order id and number after 300 ms, while a new order is reloaded and switched to update
        // mode.
        if (imageList==null || (imageIndex > imageList.size()-1)){
            handleTransportName();
            AppUtils.showSnackbar(this,lnrMain,getString(R.string.success_save),"",2,null,false);
            showProgress(false);
            // The button label is the only record of whether this save was an update;
            // configureUpdateMode changes it to update after the first save.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent();
                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                    intent.putExtra("extra_order", orderNumber);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }, 300);
            }else {
                // loadOrderDetail uses the orderId stored from the save response, so the new order
                // comes back as a saved order.
                loadOrderDetail(false);
                configureUpdateMode();

                // Show rating dialog if user hasn't rated yet
                if (!PrefsStore.getBoolean2("key_have_already_rated_app", false)) {
                    // While the app is unrated, each new order raises a stored counter; from the
                    // third order on AppRater.trackCreation is called.
                    PrefsStore.setInt("key_salesorder_created_count",PrefsStore.getIntOrZero("key_salesorder_created_count")+1);
                    if (PrefsStore.getIntOrZero("key_salesorder_created_count")>=3) {
                        AppRater appRater = new AppRater();
                        appRater.trackCreation(this, 2);
                    }
                }
            }
        }else if (!imageList.get(imageIndex).getImageName().contains("http")){
            // Start upload
            uploadOrderNoteImage(imageList.get(imageIndex).getImageName(),imageList.get(imageIndex).getTransactionTypeId(),imageList.get(imageIndex).getGenType() == 6?18:19,imageList.get(imageIndex).getNoteId());
        } else {
            imageIndex++;
            uploadNextImage();
        }
    }

    TextView btnPendingInfo;
    RelativeLayout relPackingslip;
    TextView txt_print;
    LinearLayout lnrStatusDetails;

    RecyclerView rvSettle;

    TextView tvWatchNow;
    RecyclerView rvMaterial;

    TextView btnEditPacking;
    TextView txtPendingTitle;
    LinearLayout lnrPendingMain;

    ImageView imgMesg;
    ImageView imgSettleInfo;
    LinearLayout lnrSettle;
    private BaseResponse baseResponse;


    TextInputLayout inputBaleNumber;
    EditText edtBaleNumber;
    RelativeLayout linerLrNo;


    EditText edtDiscount;
    ImageView btnViewCustomerDtls;
    RelativeLayout lnrManualOrderNo;



    TextView txtStock;
    RecyclerView rvStatus;
    CardView cardview_expecteddate;

    LinearLayout lnrCreate;

    ImageView imgCall;
    ImageView imgClear;
    RecyclerView rvPendingMaterial;
    RecyclerView rvPackingSlip;


    TextInputLayout inputExpectedDate;
    EditText edtExpectedDate;


    ImageView imgCustomerOrders;
    TextView txtCustCity;
    TextView txtRecevTitle;
    TextView txtdeliveryinfo;

    CardView cardPackingslip;

    EnhancedSwitch switchBela;

    TextView txtSettleDate;

    RelativeLayout relSwitch;

    RecyclerView rvDesign;
    LinearLayout cardDesign;


    TextView txtModifiyBy;

    EditText edtComment;
    TextInputLayout inputManualOrderNo;
    TextInputLayout inputComment;
    RelativeLayout relTotalItem;

    EditText edtDate;
    EditText edtAgentName;
    EditText edtManualPackingslipNo;
    EditText edtLrNo;
    EditText edtManualOrderNo;


    TextView txtTotalDesign;
    CardView cardSettle;
    TextView btnSettle;
    TextView txtTotalOrderPcs;
    TextView txtTotalOrderPrice;
    CardView cardPendingStock;
    TextView btnPrintPackingSlip;

    TextView btnInputTypeLr;
    TextView btnInputTypeChallan;


    TextInputLayout inputManualPackingslipNo;
    Button btnPacking;
    Button btnAddDesign;
    Button btnAddMaterial;

    FloatingActionButton btnAddMaterialFloating;
    Button btnSave;
    EditText edtOrder;
    TextInputLayout inputOrder;
    EditText edtOrderNo;

    TextInputLayout inputOrderNo;
    TextInputLayout inputDate;
    TextView txtTitleHeaderName;
    CardView cardOrderStatus;

    LinearLayout lnrPlayTrainingVideo;
    /**
     * Keyboard of the manual order number field: true after the toggle switches it to text input,
     * false for numbers.
     */
    private boolean isEditMode;

    /**
     * Paging guard for the design list. onLoadMoreRequested loads only while it is false, the
     * scroll listener in setUpScreen asks for a page only while it is true, and fetchPackingSlips
     * and PackingSlipLoadTask also set it.
     */
    private boolean isLoadingMore;

    /**
     * Layout number used when a print is resumed after storage permission is granted: 0 after
     * onInfoClick (order slip) and 1 after printPendingAPI (pending list).
     */
    private int currentPage2 = 0;
    /**
     * Number of design rows allowed on screen so far; onLoadMoreRequested raises it by maxRetries
     * before each page.
     */
    private int loadedCount = 0;
    /**
     * Used as the page size of loadNextItemsPage and, times 1000, as the delay in milliseconds
     * before hasMoreData is set again. With 5 a page adds up to five rows and paging resumes after
     * 5 seconds.
     */
    private int maxRetries = 5;

    /**
     * Organisations returned with the order detail. setupOrgSpinner lists them, and the chosen
     * entry's other_org_id is sent with saves and prints, with its address and tax details added
     * to print requests.
     */
    private ArrayList<OrganizationModel> orgList;
    private String orderPrefix;
    AppCompatSpinner sp_org;
    /**
     * From the database setting; true means designs are ordered per size, which changes how rows
     * are built, totalled, deleted and saved.
     */
    boolean hasSizes;
    /**
     * Units shown in the unit popup; onScrollStateChanged indexes it with the chosen position, so
     * positions must match this list's order.
     */
    private ArrayList<UnitsMaster> unitsList;



    /**
     * Barcode detector used by ScanImageTask on shared images; released in onDestroy.
     */
    private com.google.android.gms.vision.barcode.BarcodeDetector barcodeDetector;

    /**
     * Listing type read from loaded designs. Types 3 and 4 switch bindOrder to the colour-grouped
     * handling, and the adapter uses view type 2 for them.
     */
    private int lastListingType = 0;
    /**
     * Design id of a saved design row chosen for deletion, or empty when the row exists only
     * locally; removeOrderDetail sends it for design deletes and clears it on success.
     */
    private String customerId2 = "";
    /**
     * Value of the extra_org_id extra, passed on to AddCustomerActivity when the customer is
     * opened.
     */
    private String orderDateText = "";
    /**
     * isDesignNoteTarget routes a notes result to a design row. isAutoSaveEnabled is true only for
     * a new entry and makes the adapters show pending-order and edit controls. isColorChanged
     * comes from extra_is_from_connection and turns the whole screen read-only.
     */
    private boolean isDesignNoteTarget, isAutoSaveEnabled, isEditModeFromNote, isColorChanged;
    /**
     * selectedDesignPosition is the design row a size or colour screen was opened for;
     * selectedDesignIndex is the row used by notes, quantity copy and colour merging. Both must
     * still be valid when the matching result returns.
     */
    private int selectedDesignPosition = -1, selectedDesignIndex = -1;
    /**
     * Packing slip id from the create response. uploadMasterNoteImage attaches images to it, and
     * in packing mode the notes screen receives it instead of the order id.
     */
    private String masterId = "";
    /**
     * Customer mobile number used by the call and message actions.
     */
    private String customerPhone;
    /**
     * Set again after each page's delay and cleared when a page is requested; onLoadMoreRequested
     * and the scroll listener load only while it is true.
     */
    private boolean hasMoreData;
    private boolean isLoading = false;
    /**
     * Result of JobSlipPreviewKt.isDateAllowed for the order date. When false, edit, delete,
     * settle and packing actions show data_restricted_delete instead of acting.
     */
    private boolean isDeleteAllowed = true;

    /**
     * Configures views, adapters and listeners from the intent extras and preferences, then picks
     * one of six entry paths: an order id to fetch, an OrderModel passed in, a master id, one
     * shared image, several shared images, or a fresh entry. It runs once from onCreate after
     * login is confirmed, and most later handlers expect the adapters created here to exist.
     */
    private void setUpScreen() {
        isSaving = PrefsStore.getBoolean2("key_is_color", false);
        PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        unitsList = JobCardApplication.database.getUnits("");

        com.google.android.gms.vision.barcode.BarcodeDetector.Builder builder =
                new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(getApplicationContext());
        builder.setBarcodeFormats(272);
        // When the detector cannot start, the failure is only logged; decodeBarcode checks again
        // and skips images in that case.
        barcodeDetector = builder.build();
        if (!barcodeDetector.isOperational())
            Logger.logErrorTrace("Could not set up the    detector!");


        // The extra is kept as is, with a missing or empty value stored as "".
        if (StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id"))) {
            orderDateText = "";
        } else {
            orderDateText = getIntent().getStringExtra("extra_org_id");
        }

        sp_org.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);
        hasSizes = JobCardApplication.database.isSizeEnabled();
        isCopyOrder = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
        // Flags taken from the intent; the field comments describe how each one shapes the screen.
        isBalePending = getIntent().getBooleanExtra("extra_show", false);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        isChallanMode = getIntent().getBooleanExtra("extra_list_data", true);
        isColorChanged = getIntent().getBooleanExtra("extra_is_from_connection", false);
        isCompleted = getIntent().getBooleanExtra("isCompleted", false);


        // An empty preference means no restriction. Otherwise the stored text must parse as an
        // integer and only 1 turns the check on, so "0" leaves it off; Integer.parseInt throws on
        // text that is not a number.
        checkStock = StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) ? false : Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

        // Packing slip mode relabels the screen: the date becomes the packing date, delivery,
        // status and LR fields are hidden, and the manual packing slip number and comment are
        // shown.
        if (isBalePending) {
            setTitleText(getString(R.string.create_packing_slip));
            inputDate.setHint(getString(R.string.packing_date));
            btnSave.setText(getString(R.string.save));
            txtdeliveryinfo.setVisibility(View.GONE);
            inputExpectedDate.setVisibility(View.GONE);

            inputManualPackingslipNo.setVisibility(View.VISIBLE);
            inputComment.setVisibility(View.VISIBLE);
            lnrStatusDetails.setVisibility(View.GONE);
            linerLrNo.setVisibility(View.GONE);
        }
        inputTransportName.setVisibility(View.VISIBLE);
        // Transport names from the local database feed the autocomplete; threshold 1 shows
        // suggestions after the first typed character.
        ArrayList arr = JobCardApplication.database.getTransportNames();
        ArrayAdapter adapter =
                new ArrayAdapter<>(AddNewOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, arr);
        atcTransportName.setAdapter(adapter);
        atcTransportName.setThreshold(1);
        // In packing mode the manual order number and its keyboard toggle are hidden and the order
        // picker field edtOrder is shown instead.
        inputManualOrderNo.setVisibility(isBalePending ? View.GONE : View.VISIBLE);
        btnInputTypeChallan.setVisibility(isBalePending ? View.GONE : View.VISIBLE);
        inputOrder.setVisibility(isBalePending ? View.VISIBLE : View.GONE);


        btnAddDesign.setVisibility(View.GONE);
        txtRecevTitle.setText(getString(R.string.Packed));
        txtTitleHeaderName.setText(getString(R.string.item_header));
        rvDesign.setNestedScrollingEnabled(false);
        rvDesign.setLayoutManager(new LinearLayoutManager(this));
        rvDesign.setDrawingCacheEnabled(true);
        rvDesign.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rvPackingSlip.setNestedScrollingEnabled(false);
        rvPackingSlip.setLayoutManager(new LinearLayoutManager(this));

        rvStatus.setNestedScrollingEnabled(false);
        rvStatus.setLayoutManager(new LinearLayoutManager(this));

        rvMaterial.setNestedScrollingEnabled(false);
        rvMaterial.setLayoutManager(new LinearLayoutManager(this));

        rvPendingStock.setNestedScrollingEnabled(false);
        rvPendingStock.setLayoutManager(new LinearLayoutManager(this));

        rvPendingMaterial.setNestedScrollingEnabled(false);
        rvPendingMaterial.setLayoutManager(new LinearLayoutManager(this));

        rvSettle.setNestedScrollingEnabled(false);
        rvSettle.setLayoutManager(new LinearLayoutManager(this));

        // disable click event of not editable fields
        edtCustomerName.setFocusableInTouchMode(false);
        edtCustomerName.setCursorVisible(false);

        edtDate.setFocusableInTouchMode(false);
        edtDate.setCursorVisible(false);

        edtExpectedDate.setFocusableInTouchMode(false);
        edtExpectedDate.setCursorVisible(false);


        edtOrderNo.setFocusableInTouchMode(false);
        edtOrderNo.setCursorVisible(false);

        edtOrder.setFocusableInTouchMode(false);
        edtOrder.setCursorVisible(false);

        edtAgentName.setFocusableInTouchMode(false);
        edtAgentName.setCursorVisible(false);
        // Any focus change on these two fields marks the form as changed through onFocusChange.
        edtAgentName.setOnFocusChangeListener(this);
        edtManualOrderNo.setOnFocusChangeListener(this);

        // The adapter starts over designList2. View type 2 (size or colour grid) is used with
        // sizes or listing types 3 and 4, and 1 otherwise.
        designAdapter = new OrderDesignAdapter(this, designList2, true, true, isCompleted, this);
        designAdapter.setViewType(hasSizes || lastListingType == 3 || lastListingType == 4 ? 2 : 1);
        designAdapter.setOnLoadMoreListener(this, rvDesign);
        designAdapter.setEnableLoadMore(true);
        designAdapter.setTotalStockVisible(true);
        designAdapter.setNoteVisible(true);
        designAdapter.setPriceErrorSkipped(true);
        // isAutoSaveEnabled is still false here on every path; the call is repeated after the
        // entry branches below, where the new-entry branch may set it.
        designAdapter.setPendingOrderVisible(isAutoSaveEnabled | isCopyOrder);
        designAdapter.setCopyQuantityEnabled(true);
        designAdapter.setImageShareEnabled(!isBalePending);
        designAdapter.setActionListener(this);
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("salesorder", "can_add")
                || AppUtils.hasUserRight("salesorder", "can_edit"));
        designAdapter.setTotalsListener(this);
        rvDesign.setAdapter(designAdapter);

        // On a fresh screen both values are 0 and designList2 is empty, so the adapter only gets
        // loadMoreComplete.
        if (loadedCount > designList2.size()) {
            resetDesignAdapter();
        } else {
            designAdapter.loadMoreComplete();
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Entry paths are tried in order: an explicit order id wins over an OrderModel extra,
        // which wins over a master id and then shared images; anything else is a new entry.
        if (getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null) {
            orderId = getIntent().getStringExtra(DatabaseSchema.extraOrderId);
            Logger.logErrorTrace("OrderId- " + orderId);
            Logger.logErrorTrace("isCopyOrder- " + isCopyOrder);
            Logger.logErrorTrace("isCompleted- " + isCompleted);

            loadOrderDetail(false);
            applyViewModeLayout();
        } else if (getIntent().getSerializableExtra("extra_data") != null) {
            // Header fields and status come from the passed model, and loadOrderDetail then
            // fetches the full detail by its id.
            orderModel = (OrderModel) getIntent().getSerializableExtra("extra_data");
            orderId = orderModel.getOrderId();
            // Editing is allowed only while the order date passes isDateAllowed.
            isDeleteAllowed = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());

            Logger.logErrorTrace("OrderId2  --" + orderId);
            customerId = orderModel.getCustomerOrgId();
            categoryId = orderModel.getCategoryId();
            orderModel.setManualOrderNo(manualOrderNo != null ? manualOrderNo : "");
            orderModel.setOrderNumber(getIntent().getStringExtra("extra_order"));
            orderStatus = orderModel.getStatus();
            customerPhone = orderModel.getMobile();
            // Call, message and customer-details buttons appear only when the order belongs to the
            // current organisation.
            setContactButtonsVisible(AppUtils.isCurrentOrganization(orderModel.getOrganizationId()));

            // Status 4 or 6, or a read-only connection view, hides every control that would change
            // the order; a connection view also hides packing slip edit and print.
            if (orderStatus == 4 || orderStatus == 6 || isColorChanged) {
                isCompleted = true;
                btnPacking.setVisibility(View.GONE);
                lnrBtm.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                relTotalItem.setVisibility(View.VISIBLE);
                btnPendingInfo.setVisibility(View.GONE);
                btnPandingDtls.setVisibility(View.GONE);
                if (isColorChanged) {
                    btnEditPacking.setVisibility(View.GONE);
                    btnPrintPackingSlip.setVisibility(View.GONE);
                }
            } else {
                isCompleted = false;
                btnPacking.setVisibility(View.VISIBLE);
            }
            // The label doubles as state: later permission checks and the save flow compare
            // btnSave's text with update and save_sales_order.
            btnSave.setText(getString(R.string.update));
            setTitleText(orderModel.getOrderNumber());

            loadOrderDetail(false);
        } else if (!StringUtils.isEmpty((getIntent().getStringExtra("extra_master_id")))) {
            orderId = getIntent().getStringExtra("extra_master_id");
            loadOrderDetail(false);
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                handleSingleShare(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                Logger.logErrorTrace("galleyIntent");
                handleMultipleShare(intent); // Handle multiple images being sent
            }
        } else {
            // Fresh entry: the order date is set to now and the new-entry flags are raised.
            initNewEntry();
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            isAutoSaveEnabled = true;
            itemCount = 1;
            btnPacking.setVisibility(View.GONE);

            // A customer passed in pre-fills customer, agent and category. An empty customer id
            // blanks the name and category, so prices fall back to item prices.
            if (getIntent().getSerializableExtra("extra_customer_data") != null) {
                customerModel = (CustomerModel) getIntent().getSerializableExtra("extra_customer_data");

                if (customerModel != null) {
                    customerId = customerModel.getCustomerOrgId();
                    btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerId) ? View.GONE : View.VISIBLE);
                    if (StringUtils.isEmpty(customerId)) {
                        edtCustomerName.setText("");
                    } else {
                        edtCustomerName.setText((customerModel.getCustomerName()));
                    }
                    inputCustomerName.setErrorEnabled(false);
                    agentId = customerModel.getAgentId();
                    edtAgentName.setText(customerModel.getAgentName());
                    categoryId = StringUtils.isEmpty(customerId) ? "" : customerModel.getCategoryId();
                }
            }
        }
        // Flags are applied again because the branches above may have changed isAutoSaveEnabled,
        // isCompleted or isColorChanged after the adapter was first configured.
        designAdapter.setReadOnly(isColorChanged);
        designAdapter.setPendingOrderVisible(isAutoSaveEnabled | isCopyOrder);
        designAdapter.notifyDataSetChanged();

        // Material adapter: removal needs salesorder can_add or can_edit, the edit button only
        // appears for new entries or copies, and completed orders are read-only.
        materialAdapter2 = new RawMaterialAdapter(this, materialItems, this);
        materialAdapter2.setShowTotalStock(true);
        materialAdapter2.setInwardMode(false);
        materialAdapter2.setPurchaseOrder(true);
        materialAdapter2.setShowNotes(true);
        materialAdapter2.setFromBusinessConnection(isColorChanged);
        materialAdapter2.setShowEditButton(isAutoSaveEnabled | isCopyOrder);
        materialAdapter2.setShowRemove((AppUtils.hasUserRight("salesorder", "can_add")
                || AppUtils.hasUserRight("salesorder", "can_edit")));
        materialAdapter2.setReadOnly(isCompleted);
        rvMaterial.setAdapter(materialAdapter2);


        // A status-4 order keeps both dates fixed.
        if (orderStatus == 4) {
            edtDate.setEnabled(false);
            edtExpectedDate.setEnabled(false);
        }

        // Toggles the manual order number between a numeric and a text keyboard; the button label
        // names the keyboard the next tap switches to.
        btnInputTypeChallan.setOnClickListener(view -> {
            if (!isEditMode) {
                isEditMode = true;
                edtManualOrderNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                isEditMode = false;
                edtManualOrderNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));


            }
        });

        // Child clicks on design rows. Each action first clears focus from any edited field before
        // the row is changed or another screen opens.
        rvDesign.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                clearCurrentFocus();
                switch (view.getId()) {
                    case R.id.img_notes:
                        // The flags and index tell onActivityResult (request 29) to store the
                        // returned notes on this design row rather than on a material.
                        selectedDesignPosition = position;
                        isLoading = false;
                        isDesignNoteTarget = true;
                        selectedDesignIndex = position;
                        Intent intent1 = new Intent(AddNewOrderActivity.this, AddViewNoteActivity.class);
                        intent1.putExtra("extra_id", designAdapter.getData().get(position).getDesignId());
                        intent1.putExtra(DatabaseSchema.extraCopy, isCopyOrder);
                        intent1.putExtra("xtra_is_delete_update", isDeleteAllowed);
                        intent1.putExtra("extra_show", isColorChanged);
                        orderPrefix = designAdapter.getData().get(position).getDesignId();
                        // Packing mode uses note type 10 and the packing slip id; order mode uses
                        // type 6 and the order id. Without a saved id, or when copying, the local
                        // note list is passed so notes not yet on the server travel with the row.
                        if (isBalePending) {
                            intent1.putExtra("extra_type", 10);
                            intent1.putExtra("extra_is_checked", !StringUtils.isEmpty(masterId));
                            if (StringUtils.isEmpty(masterId) || masterId.equals("0")) {
                                intent1.putExtra("extra_data", designAdapter.getData().get(position).getNoteList());
                            } else
                                intent1.putExtra("extra_master_id", masterId);
                        } else {
                            intent1.putExtra("extra_type", 6);
                            intent1.putExtra("extra_is_checked", !StringUtils.isEmpty(orderId));
                            if (StringUtils.isEmpty(orderId) || orderId.equals("0") || isCopyOrder) {
                                intent1.putExtra("extra_data", designAdapter.getData().get(position).getNoteList());
                            } else {
                                intent1.putExtra("extra_master_id", orderId);
                            }
                        }
                        startActivityForResult(intent1, 29);
                        break;
                    case 2131296534:
                    case R.id.btn_add_size_order:
                    case R.id.lnr_add_size_order:
                    case R.id.img_edit:
                        // The size, edit and add-size controls all open SelectSizeActivity for
                        // this row; the result returns as request 28 and is applied to
                        // selectedDesignPosition.
                        if (!AppUtils.checkExpiredUser(AddNewOrderActivity.this)) {
                            if (isDeleteAllowed) {
                                selectedDesignPosition = position;
                                lnrMain.requestLayout();
                                isInvoiceGenerated = false;
                                Intent intent = new Intent(AddNewOrderActivity.this, SelectSizeActivity.class);
                                intent.putExtra("extra_is_settings", false);
                                intent.putExtra("extra_is_from_design", false);
                                intent.putExtra("extra_job_rate", !isBalePending);
                                intent.putExtra("extra_is_order", true);
                                intent.putExtra("extra_design_id", designAdapter.getData().get(position).getDesignId());
                                intent.putExtra("extra_data", designAdapter.getData().get(position).getSizeModelData());
                                startActivityForResult(intent, 28);
                            } else {
                                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    case R.id.img_copy_quantity:
                        StringUtils.hideKeyboard(AddNewOrderActivity.this);
                        if (!AppUtils.checkExpiredUser(AddNewOrderActivity.this)) {
                            if (isDeleteAllowed) {
                                // Copying the first quantity to the other sizes or rows is
                                // confirmed in onItemToggled.
                                selectedDesignIndex = position;
                                onItemToggled(position, true);
                            } else {
                                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    case R.id.img_delete:
                        // A row with a gen type id is saved on the server: its design id goes into
                        // customerId2 so confirmDeleteOrderDetail deletes it there first. An empty
                        // customerId2 means the row is removed only locally.
                        if (isDeleteAllowed) {
                            if (!StringUtils.isEmpty(((OrderDesignModel) adapter.getData().get(position)).getGenTypeId())) {
                                customerId2 = ((OrderDesignModel) adapter.getData().get(position)).getDesignId();
                            } else {
                                customerId2 = "";
                            }
                            confirmDeleteOrderDetail(position, false);
                        } else {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                    case R.id.img_color:
                        StringUtils.hideKeyboard(AddNewOrderActivity.this);
                        if (!AppUtils.checkExpiredUser(AddNewOrderActivity.this)) {
                            if (isDeleteAllowed) {
                                // Colour selection for this row returns as request 41.
                                selectedDesignPosition = position;
                                selectedDesignIndex = position;
                                openColorList();
                            } else {
                                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    case R.id.txt_in_production_count:
                        // The production report needs the view right and a design id; otherwise
                        // the restriction message is shown.
                        if (AppUtils.hasUserRight("designwiseproductionreport", "can_view")
                                && (!StringUtils.isEmpty(((OrderDesignModel) adapter.getData().get(position)).getDesignId()))) {
                            OrderDesignModel balePackingGradeList = (OrderDesignModel) adapter.getData().get(position);
                            Intent intent11 = new Intent(AddNewOrderActivity.this, JobtypeWiseDetailReportActivity.class);
                            intent11.putExtra("extra_id", balePackingGradeList.getDesignId());
                            intent11.putExtra("extra_design", balePackingGradeList.getDesignNumber());
                            startActivity(intent11);
                        } else {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain tap on a row counts as a change for the leave confirmation.
                baleFetched = true;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // load the next page once the last row is reached while scrolling down
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldscrollX, oldScrollY) -> {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) rvDesign.getLayoutManager();
                // Only downward scrolls are handled. A page is requested when loading is possible
                // and the last row is visible; otherwise rvDesign is scrolled to its last row.
                if (scrollY > oldScrollY) {
                    if (isLoadingMore && hasMoreData && !designAdapter.isLoading()
                            && layoutManager != null && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                        // isLoadingMore becomes true only when every row of designList is already
                        // shown, which makes onLoadMoreRequested end loading instead of adding a
                        // page.
                        isLoadingMore = designList2.size() != designList.size() ? false : true;
                        onLoadMoreRequested();
                    } else {
                        rvDesign.smoothScrollToPosition(layoutManager.getItemCount() - 1);
                    }
                }
            });
        }
        // Without packingslip can_add the create packing slip button is hidden whatever the entry
        // path.
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
        if (!isBalePending) {
            // The label set earlier tells a new order (save_sales_order, needs can_add) from an
            // existing one (update, needs can_edit). Without the right, save and add buttons go;
            // the bottom bar goes too only when neither packingslip can_add nor salesorder
            // can_edit is held.
            if (!AppUtils.hasUserRight("salesorder", "can_add")
                    && btnSave.getText().equals(getString(R.string.save_sales_order))
                    ||
                    !AppUtils.hasUserRight("salesorder", "can_edit")
                            && btnSave.getText().equals(getString(R.string.update))) {


                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                if (!AppUtils.hasUserRight("packingslip", "can_add")
                        && !AppUtils.hasUserRight("salesorder", "can_edit")) {

                    lnrBtm.setVisibility(View.GONE);
                }
            }
        } else {
            // Packing mode needs packingslip can_edit for any change, including the bottom bar.
            if (!AppUtils.hasUserRight("packingslip", "can_edit")) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                lnrBtm.setVisibility(View.GONE);
            }
        }

        if (isBalePending) {
            relSwitch.setVisibility(View.VISIBLE);
            // Turning the bale switch on asks the server for the next bale number; turning it off
            // clears the field error. buildPackingSlipRequest sends the number only while the
            // switch is on.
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
        printPending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));
        sharePending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));
        btnViewCustomerDtls.setOnClickListener(view -> {
            if (!AppUtils.checkExpiredUser(this)) {
                // Opens the customer editor (request 12) only for a customer id found in the local
                // database.
                if (!StringUtils.isEmpty(customerId)) {
                    CustomerModel customerModel = new CustomerModel();
                    customerModel = JobCardApplication.database.getCustomer(customerId);

                    if (customerModel != null) {
                        Intent intent1 = new Intent(this, AddCustomerActivity.class);
                        intent1.putExtra("extra_org_id", orderDateText);
                        intent1.putExtra("extra_data", customerModel);
                        startActivityForResult(intent1, 12);
                    }
                }
            }

        });

        btnSave.setOnClickListener(view -> {
            if (!AppUtils.checkExpiredUser(AddNewOrderActivity.this)) {
                // Taps within 1 s of the last accepted tap are dropped. The button is disabled
                // before onSaveClick, and each failing path in the save flow enables it again.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Logger.logErrorTrace("SystemClock.elapsedRealtime()= " + SystemClock.elapsedRealtime());
                Logger.logErrorTrace("elapsedRealtime lastClickTime= " + lastClickTime);
                if (isDeleteAllowed) {
                    setSaveEnabled(false);
                    onSaveClick();
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            }
        });
        // The tutorial row shows while fewer than two sales orders have been counted and the
        // screen is a new entry with no order passed in.
        int count = PrefsStore.getInt2(DatabaseSchema.CountKeys.salesOrderCount, 0);

        lnrPlayTrainingVideo.setVisibility(count < 2 && orderModel == null && !(getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null) ? View.VISIBLE : View.GONE);
        // The floating add-material button appears once the inline button has scrolled out of
        // view, but only while the inline button itself is visible (that is, adding is allowed).
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldscrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                btnAddMaterialFloating.hide();
            } else if (btnAddMaterial.getVisibility() == View.VISIBLE) {
                btnAddMaterialFloating.show();
            }
        });
    }
    private boolean isOrderLoaded;
    /**
     * Sum of quantity times price collected by QuantityUpdateTask for rows where both are above
     * zero.
     */
    private double discount = 0;
    /**
     * Order number of the loaded order, used as the title in update mode; in packing mode it is
     * set from the order picked in OrderListActivity.
     */
    private String editTitle = "";
    private String savedOrderId = "";
    /**
     * Set to 1 when a design is removed while a search filter is active, and by OrderLoadTask when
     * it finishes under a filter; loadDesignList then hands designList back to the adapter when
     * the filter is cleared.
     */
    private int designChanged = 0;
    private Dialog dialog;

    /**
     * Ends the adapter's load-more and disables it; called when no further page should be
     * requested.
     */
    private void resetDesignAdapter() {
        if (designAdapter != null) {
            designAdapter.loadMoreEnd();
            designAdapter.setEnableLoadMore(false);
        }
    }

    // Uploads the pending local images one by one, then opens the packing slip screen.
    private void uploadNextImage2() {

        // Packing-slip counterpart of uploadNextImage: each upload callback advances imageIndex
        // and calls back here. When the list is done it opens CreatePackingSlipActivity for the
        // saved slip after 300 ms, and its OK result (request 23) closes this screen too.
        if (imageList != null && imageIndex <= imageList.size() - 1) {
            if (!imageList.get(imageIndex).getImageName().contains("http")) {
                uploadMasterNoteImage(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(), imageList.get(imageIndex).getGenType() == 10 ? 23 : 24,
                        imageList.get(imageIndex).getNoteId());
            } else {
                imageIndex++;
                uploadNextImage2();
            }
        } else {
            showProgress(false);
            handleTransportName();
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(this, CreatePackingSlipActivity.class);
                intent.putExtra("extra_id", savedOrderId);
                intent.putExtra("extra_list_data", true);
                intent.putExtra("extra_is_checked", true);
                startActivityForResult(intent, 23);
            }, 300L);
        }
    }

    /**
     * Clears the errors on the four validated fields; called before each validation so a corrected
     * field loses its old message.
     */
    private void clearInputErrors() {
        inputCustomerName.setError(null);
        inputCustomerName.setErrorEnabled(false);
        inputDate.setError(null);
        inputDate.setErrorEnabled(false);
        inputOrderNo.setError(null);
        inputOrderNo.setErrorEnabled(false);
        inputExpectedDate.setError(null);
        inputExpectedDate.setErrorEnabled(false);
    }

    /**
     * Read-only layout for connection views: header fields disabled, manual number, organisation
     * picker and settle hidden. invalidateOptionsMenu re-runs onCreateOptionsMenu, which hides the
     * edit menu items while isColorChanged is set.
     */
    private void disableEditing() {
        invalidateOptionsMenu();

        edtAgentName.setEnabled(false);
        edtCustomerName.setEnabled(false);
        edtDate.setEnabled(false);
        edtExpectedDate.setEnabled(false);
        edtLrNo.setEnabled(false);
        edtComment.setEnabled(false);
        atcTransportName.setEnabled(false);
        edtDiscount.setEnabled(false);
        lnrManualOrderNo.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);
        sp_org.setVisibility(View.GONE);
        btnSettle.setVisibility(View.GONE);

    }

    /**
     * Marks the missing customer and brings it into view. The other editable fields are made
     * unfocusable while focus moves to the customer field and the page scrolls to the top, then
     * made focusable again, so focus does not end up on one of them.
     */
    private void showCustomerNameError() {
        edtManualOrderNo.setFocusable(false);
        atcTransportName.setFocusable(false);
        edtComment.setFocusable(false);
        lnrMain.requestLayout();
        edtCustomerName.requestFocus();
        edtCustomerName.setFocusableInTouchMode(false);
        inputCustomerName.setErrorEnabled(true);
        inputCustomerName.setError(getString(R.string.error_customer_name));
        scrollView.fullScroll(View.FOCUS_UP);
        edtManualOrderNo.setFocusable(true);
        atcTransportName.setFocusable(true);
        edtComment.setFocusable(true);
        edtManualOrderNo.setFocusableInTouchMode(true);
        atcTransportName.setFocusableInTouchMode(true);
        edtComment.setFocusableInTouchMode(true);

    }

    /**
     * Hides every edit and action control for completed or read-only orders; for read-only ones
     * the header fields are disabled as well.
     */
    private void applyViewModeLayout() {
        if (isCompleted || isColorChanged) {

            btnPendingInfo.setVisibility(View.GONE);
            btnSettle.setVisibility(View.GONE);
            btnEditPacking.setVisibility(View.GONE);
            btnPrintPackingSlip.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            btnPacking.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnAddDesign.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
            relTotalItem.setVisibility(View.VISIBLE);
            if (isColorChanged) {
                disableEditing();
            }
        }
    }

    /**
     * Switches to editing a saved order: the button reads update, and without salesorder can_edit
     * the edit controls are hidden (the bottom bar only when packing creation is not allowed
     * either). In copy mode print, delete, share and packing stay hidden and the title reads
     * add_sales_order; otherwise editTitle, the order number, is the title.
     */
    private void configureUpdateMode() {
        btnSave.setText(getString(R.string.update));
        if (!isBalePending && !AppUtils.hasUserRight("salesorder", "can_edit")) {
            if (btnSave.getText().equals(getString(R.string.update))) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                if (!AppUtils.hasUserRight("packingslip", "can_add") && !AppUtils.hasUserRight("salesorder", "can_edit")) {
                    lnrBtm.setVisibility(View.GONE);
                }
            }
        }
        setInfoVisible(!isCopyOrder);
        setDeleteVisible(!isCopyOrder);
        setShareVisible(!isCopyOrder);
        btnPacking.setVisibility((isCopyOrder || isColorChanged) ? View.GONE : View.VISIBLE);
        setTitleText(isCopyOrder ? getString(R.string.add_sales_order) : editTitle);
        updateBackButton();
        invalidateOptionsMenu();
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);

        }
    }

    private void showLoginDialog() {
        // Positive closes the screen; negative only dismisses the dialog, leaving the screen
        // without the setup that setUpScreen would have done.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.login), getString(R.string.login_msg), getString(R.string.ok), "",
                dialogClickListener, false, true);
    }

    /**
     * Passes the typed transport name to AppUtils.syncIfNeeded once a save has succeeded.
     */
    private void handleTransportName() {
        AppUtils.syncIfNeeded(atcTransportName.getText().toString(), this);
    }

    /**
     * Shows the design count label when there are designs and hides it for none; uploadImages then
     * rebuilds the adapter's image list from the rows, with no network call.
     */
    private void updateTotalDesignCount() {
        if (designList.size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designList.size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designList.size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
        uploadImages();
    }

    /**
     * Called when a search is cleared. If a design was removed while filtered (designChanged ==
     * 1), the full designList is handed back to the adapter; otherwise designList takes whatever
     * the adapter holds.
     */
    private void loadDesignList() {
        if (designChanged == 1 && designList.size() > 0) {
            designChanged = 0;
            designAdapter.setNewData(designList);
        } else {
            designList = designAdapter.getData();
        }
        rvDesign.setVisibility(designList.size() == 0 ? View.GONE : View.VISIBLE);
        cardDesign.setVisibility(designList.size() == 0 ? View.GONE : View.VISIBLE);

        updateTotalDesignCount();
    }

    /**
     * Opens colour selection (request 41) for selectedDesignPosition. A price goes along only
     * without sizes and when the design's item price is positive; otherwise 0.0 is sent.
     */
    private void openColorList() {
        if (!AppUtils.checkExpiredUser(this)) {
            Intent mIntent = new Intent(this, SelectColorActivity.class);
            mIntent.putExtra("extra_data", prepareColorItems(designAdapter.getData().get(selectedDesignPosition).getColorList()));
            mIntent.putExtra("extra_material", true);
            mIntent.putExtra("extra_order", true);
            mIntent.putExtra("extra_design_id", designAdapter.getData().get(selectedDesignPosition).getDesignId());
            mIntent.putExtra("extra_show", hasSizes);
            mIntent.putExtra("extra_selection", hasSizes);
            mIntent.putExtra("extra_design_price",
                    !hasSizes && designAdapter.getData().get(selectedDesignPosition).getItemPrice() > 0.0
                            ? designAdapter.getData().get(selectedDesignPosition).getItemPrice() : 0.0);
            startActivityForResult(mIntent, 41);
        }
    }
    private String customerNumber;
    /**
     * Row count that sizes progress delays at 100 ms per row after stock loading and when a search
     * is cleared; loadItemStock recomputes it from the colour and size rows of matched items.
     */
    private int currentPage = 0;
    /**
     * Colour index chosen in onItemMoved. applySizeListToColors writes the returned sizes into
     * that colour, or replaces the row's colours with one no-colour item when it is -1 or out of
     * range.
     */
    private int pendingDesignIndex = -1;
    private int orderStatus2 = 0;
    private String orderRemark = "";

    /**
     * Validates the rows and flattens them into JSON arrays, then sends either a packing slip or a
     * sales order. Each design becomes rows in one of four shapes: per colour per size, per size,
     * per colour, or one plain row. Any validation failure highlights the row, hides the progress,
     * enables save again and returns without a request.
     */
    private void saveOrderDetails() {
        //====== Save Order =========
        progressDialog = null;
        showProgress( true );
        ArrayList<NotesModel> allNotesList = new ArrayList<>();
        // Rows are taken from the adapter's merged list, not from designList.
        List<OrderDesignModel> designList = designAdapter.getMergedList();
        if ( designList.size() > 0 ) {
            designAdapter2 = new JsonArray();
            // Position number of each row in the request; it advances only for rows actually
            // added, so skipped zero rows leave no gaps in the numbering.
            int itemIndexNo = 1;
            for ( int i = 0; i < designList.size(); i++ ) {
                OrderDesignModel orderDesignModel = designList.get( i );
                // Rows without a design id are skipped entirely.
                if ( !StringUtils.isEmpty( orderDesignModel.getDesignId() ) ) {
                    boolean isAdded = false;
                    if ( hasSizes ) {
                        // Sizes with colours: one row per size of each colour, all flagged is_size
                        // 1.
                        if ( isSaving ) {
                            List<ColorExpandableItem> colorList = designList.get( i ).getColorList();

                            for ( int j = 0; j < colorList.size(); j++ ) {
                                List<SizeModel> sizeModelList = colorList.get( j ).getColor().getSizeList();
                                if ( !sizeModelList.isEmpty() )
                                    for ( int k = 0; k < sizeModelList.size(); k++ ) {
                                        JsonObject requestObject = new JsonObject();
                                        requestObject.addProperty( "design_id", orderDesignModel.getDesignId() );
                                        requestObject.addProperty( "color_id", colorList.get( j ).getColor().getColorId() );
                                        // Negative quantities and prices are sent as 0.
                                        requestObject.addProperty( "quantity", sizeModelList.get( k ).getQuantity() > 0 ? sizeModelList.get( k ).getQuantity() : 0 );
                                        requestObject.addProperty( "price", ( sizeModelList.get( k ).getPrice() > 0 ? sizeModelList.get( k ).getPrice() : 0 ) );
                                        requestObject.addProperty( "size_id", sizeModelList.get( k ).getSizeId() );
                                        if ( !StringUtils.isEmpty( sizeModelList.get( k ).getOrderDetailsId() ) )
                                            requestObject.addProperty( "order_details_id", sizeModelList.get( k ).getOrderDetailsId() );
                                        orderStatus2 = 1;
                                        requestObject.addProperty( "is_size", orderStatus2 );
                                        requestObject.addProperty( "item_index_no", itemIndexNo );

                                        // A saved line (one with order_details_id) is sent even at
                                        // quantity 0, and a new line only with a positive
                                        // quantity; others are skipped without using a number.
                                        // Example: new size S at 0 is skipped and M at 5 becomes
                                        // item 1.
                                        if ( !StringUtils.isEmpty( sizeModelList.get( k ).getOrderDetailsId() ) && sizeModelList.get( k ).getQuantity() == 0 ) {
                                            designAdapter2.add( requestObject );
                                        } else if ( sizeModelList.get( k ).getQuantity() > 0 ) {
                                            designAdapter2.add( requestObject );
                                        } else
                                            continue;

                                        itemIndexNo++;
                                        isAdded = true;
                                    }
                            }
                        } else {
                            // Sizes without colour mode read the old size list, and only entries
                            // of item type 2 are treated as sizes.
                            List<SizeModel> sizeModelList = designList.get( i ).getOldSizeList();
                            if ( sizeModelList != null ) {
                                for ( int j = 0; j < sizeModelList.size(); j++ ) {
                                    int itemType = sizeModelList.get( j ).getItemType();
                                    if ( itemType == 2 ) {
                                        // check for stock
                                        if ( i < designList.size() && isBalePending ) {
                                            // Packing mode with stock restriction: a positive size
                                            // quantity above its total stock stops the save.
                                            // Example: 12 against a stock of 10 highlights the
                                            // row, selects that size and shows the stock dialog.
                                            if ( checkStock ) {
                                                if ( sizeModelList.get( j ).getQuantity() > 0 ) {
                                                    //check stock
                                                    if ( sizeModelList.get( j ).getQuantity() > sizeModelList.get( j ).getTotalStock() ) {
                                                        designAdapter.setSelectedPosition( i );
                                                        designAdapter.setCopyLayoutMode( j );
                                                        designAdapter.notifyDataSetChanged();
                                                        setSaveEnabled( true );
                                                        showStockRestrictionDialog( orderDesignModel.getDesignNumber(),
                                                                false,
                                                                sizeModelList.get( j ).getQuantity(),
                                                                orderDesignModel.getTotalStock() );
                                                        showProgress( false );
                                                        return;
                                                    }
                                                }
                                            }
                                        }

                                        JsonObject requestObject = new JsonObject();
                                        if ( !StringUtils.isEmpty( orderDesignModel.getDesignId() ) )
                                            requestObject.addProperty( "design_id", orderDesignModel.getDesignId() );
                                        requestObject.addProperty( "quantity", sizeModelList.get( j ).getQuantity() > 0 ? sizeModelList.get( j ).getQuantity() : 0 );
                                        requestObject.addProperty( "price", ( sizeModelList.get( j ).getPrice() > 0 ? sizeModelList.get( j ).getPrice() : 0 ) );
                                        requestObject.addProperty( "size_id", sizeModelList.get( j ).getSizeId() );
                                        // Rows without a colour use colour id 701.
                                        requestObject.addProperty( "color_id", "701" );
                                        if ( !StringUtils.isEmpty( sizeModelList.get( j ).getOrderDetailsId() ) )
                                            requestObject.addProperty( "order_details_id", sizeModelList.get( j ).getOrderDetailsId() );
                                        if ( designList.get( i ).getOldSizeList().size() > 0 && !StringUtils.isEmpty( sizeModelList.get( j ).getSizeId() ) ) {

                                            orderStatus2 = 1;
                                        }

                                        requestObject.addProperty( "is_size", orderStatus2 );
                                        requestObject.addProperty( "item_index_no", itemIndexNo );
                                        if ( !StringUtils.isEmpty( sizeModelList.get( j ).getOrderDetailsId() ) && sizeModelList.get( j ).getQuantity() == 0 )
                                            designAdapter2.add( requestObject );
                                        else if ( sizeModelList.get( j ).getQuantity() > 0 )
                                            designAdapter2.add( requestObject );
                                        else
                                            continue;

                                        itemIndexNo++;
                                        isAdded = true;
                                    }
                                }
                            }

                        }
                        // A design's notes go into the request only when at least one of its rows
                        // was added.
                        if ( isAdded ) {
                            //========== Notes Information =============//
                            if ( designList.get( i ).getNoteList().size() > 0 )
                                allNotesList.addAll( designList.get( i ).getNoteList() );

                        }
                    } else {
                        // Designs without sizes: in colour mode one row per colour, otherwise one
                        // plain row.
                        ArrayList<ColorExpandableItem> colorList = designList.get( i ).getColorList();
                        double totalQuantity;

                        if ( isSaving && colorList != null && colorList.size() > 0 ) {

                            // A design whose only colour is 701 with no quantity cannot be saved;
                            // the row is highlighted and a snackbar names the design.
                            if ( i < designList.size() && colorList.size() == 1 && ( colorList.get( 0 ).getColor().getColorId() ).equalsIgnoreCase( "701" )
                                    && colorList.get( 0 ).getColor().getColorQuantity() <= 0 ) {
                                designAdapter.setSelectedPosition( i );
                                designAdapter.notifyDataSetChanged();
                                showProgress( false );
                                setSaveEnabled( true );
                                AppUtils.showSnackbar( this, lnrMain, "Add Qty. in " + orderDesignModel.getDesignNumber(), "", 1, null, false );

                                return;
                            }

                            // Sum of the colour quantities, used by the stock check after this
                            // branch.
                            totalQuantity = 0;
                            for ( int j = 0; j < colorList.size(); j++ ) {
                                ColorsMaster color = colorList.get( j ).getColor();

                                JsonObject requestObject = new JsonObject();
                                if ( !StringUtils.isEmpty( color.getOrderDetailsId() ) )
                                    requestObject.addProperty( "order_details_id", color.getOrderDetailsId() );
                                requestObject.addProperty( "design_id", orderDesignModel.getDesignId() );
                                requestObject.addProperty( "quantity", color.getColorQuantity() > 0 ? color.getColorQuantity() : 0 );
                                requestObject.addProperty( "price", color.getPrice() );
                                requestObject.addProperty( "size_id", 0 );
                                requestObject.addProperty( "is_size", 0 );
                                requestObject.addProperty( "color_id", color.getColorId() );
                                requestObject.addProperty( "item_index_no", itemIndexNo );
                                totalQuantity += color.getColorQuantity();
                                // Same rule as for sized rows: saved lines at 0 are sent, new
                                // lines only above 0, and the index advances only for sent lines.
                                if ( !StringUtils.isEmpty( color.getOrderDetailsId() ) && color.getColorQuantity() == 0 ) {
                                    itemIndexNo++;
                                    designAdapter2.add( requestObject );
                                } else if ( color.getColorQuantity() > 0 ) {
                                    itemIndexNo++;
                                    designAdapter2.add( requestObject );
                                }
                            }

                            //========== Notes Information =============//
                            if ( designList.get( i ).getNoteList().size() > 0 )
                                allNotesList.addAll( designList.get( i ).getNoteList() );


                        } else {

                            // A plain design must have a positive quantity, and in packing mode
                            // with stock restriction it may not exceed the design's total stock.
                            JsonObject requestObject = new JsonObject();
                            double designQuantity = 0.0;
                            if ( i < designAdapter.getData().size() ) {
                                designQuantity = designList.get( i ).getQuantity();
                                if ( designQuantity <= 0 ) {
                                    designAdapter.setSelectedPosition( i );
                                    designAdapter.notifyDataSetChanged();

                                    AppUtils.showSnackbar( this, lnrMain, "Add Qty. in " + orderDesignModel.getDesignNumber(), "", 1, null, false );
                                    showProgress( false );
                                    setSaveEnabled( true );
                                    return;
                                } else if ( checkStock ) {
                                    if ( isBalePending && designQuantity > 0 && designQuantity > orderDesignModel.getTotalStock() ) {
                                        designAdapter.setSelectedPosition( i );
                                        designAdapter.notifyDataSetChanged();
                                        showProgress( false );
                                        showStockRestrictionDialog( orderDesignModel.getDesignNumber(),
                                                false,
                                                designQuantity,
                                                orderDesignModel.getTotalStock() );

                                        setSaveEnabled( true );
                                        return;
                                    }
                                }

                            }


                            if ( !StringUtils.isEmpty( orderDesignModel.getOrderDetailsId() ) ) {
                                requestObject.addProperty( "order_details_id", orderDesignModel.getOrderDetailsId() );
                            }
                            requestObject.addProperty( "design_id", orderDesignModel.getDesignId() );
                            requestObject.addProperty( "quantity", orderDesignModel.getQuantity() );
                            requestObject.addProperty( "price", orderDesignModel.getPrice() );
                            requestObject.addProperty( "size_id", 0 );
                            requestObject.addProperty( "color_id", "701" );
                            requestObject.addProperty( "is_size", 0 );
                            // Plain rows are numbered by their list position rather than by
                            // itemIndexNo.
                            requestObject.addProperty( "item_index_no", i + 1 );
                            if ( !StringUtils.isEmpty( designList.get( i ).getOrderDetailsId() ) && designList.get( i ).getQuantity() == 0 ) {
                                designAdapter2.add( requestObject );

                                //========== Notes Information =============//
                                if ( orderDesignModel.getNoteList().size() > 0 )
                                    allNotesList.addAll( orderDesignModel.getNoteList() );

                            } else if ( designList.get( i ).getQuantity() > 0 ) {
                                designAdapter2.add( requestObject );
                                //========== Notes Information =============//
                                if ( orderDesignModel.getNoteList().size() > 0 )
                                    allNotesList.addAll( orderDesignModel.getNoteList() );
                            }
                            // Zero here keeps the colour stock check below from firing for plain
                            // rows, which were checked above.
                            totalQuantity = 0.0;
                        }
                        // Colour-mode stock check on the design's summed quantity. Example:
                        // colours 4 and 7 give 11, which against a stock of 10 stops the save.
                        if ( i < designList.size() && checkStock && isBalePending && totalQuantity > 0 && totalQuantity > orderDesignModel.getTotalStock() ) {
                            designAdapter.setSelectedPosition( i );
                            designAdapter.notifyDataSetChanged();
                            showProgress( false );
                            showStockRestrictionDialog( orderDesignModel.getDesignNumber(),
                                    false,
                                    totalQuantity,
                                    orderDesignModel.getTotalStock() );

                            setSaveEnabled( true );
                            return;
                        }
                    }
                }
            }
        }
        // Materials: one row per colour when a colour list exists, otherwise one row that needs a
        // material id and a positive quantity.
        if ( materialItems.size() > 0 ) {
            colorAdapter = new JsonArray();
            int i = 1;
            ArrayList<MaterialExpandableItem> childModelList = materialItems;
            for ( int j = 0; j < childModelList.size(); j++ ) {
                MaterialMaster materialMaster = childModelList.get( j ).getMaterial();

                if ( materialMaster.getOldColorList() != null && materialMaster.getOldColorList().size() > 0 ) {
                    for ( int index = 0; index < materialMaster.getOldColorList().size(); index++ ) {
                        JsonObject requestObject = new JsonObject();
                        ColorExpandableItem item = (ColorExpandableItem) materialMaster.getOldColorList().get( index );
                        requestObject.addProperty( "order_details_id", item.getColor().getOrderDetailsId() );
                        requestObject.addProperty( "material_id", materialMaster.getMaterialId() );
                        requestObject.addProperty( "quantity", item.getColor().getColorQuantity() );
                        requestObject.addProperty( "unit_id", item.getColor().getUnitId() );
                        requestObject.addProperty( "price", materialMaster.getPrice() );
                        requestObject.addProperty( "break_quantity", item.getColor().getBreakQuantity() );
                        requestObject.addProperty( "item_index_no", i );
                        requestObject.addProperty( "color_id", item.getColor().getColorId() );
                        colorAdapter.add( requestObject );
                        i++;
                    }
                } else {
                    // A row without a chosen material, or without quantity, is focused in the
                    // adapter and the save stops.
                    if ( StringUtils.isEmpty( materialMaster.getMaterialId() ) ) {
                        materialAdapter2.setFocusedPosition( j );
                        materialAdapter2.notifyItemChanged( j );
                        setSaveEnabled( true );
                        showProgress( false );
                        return;
                    } else if ( materialMaster.getTotalQuantity() <= 0 ) {
                        materialAdapter2.setFocusedPosition( j );
                        materialAdapter2.notifyItemChanged( j );
                        setSaveEnabled( true );
                        showProgress( false );
                        return;
                    }

                    JsonObject requestObject = new JsonObject();
                    requestObject.addProperty( "order_details_id", materialMaster.getOrderDetailsId() );
                    requestObject.addProperty( "material_id", materialMaster.getMaterialId() );
                    requestObject.addProperty( "quantity", materialMaster.getTotalQuantity() );
                    requestObject.addProperty( "unit_id", materialMaster.getUnitId() );
                    requestObject.addProperty( "price", materialMaster.getPrice() );
                    requestObject.addProperty( "break_quantity", materialMaster.getBreakQuantity() );
                    // Materials without colours are numbered by their list position.
                    requestObject.addProperty( "item_index_no", j + 1 );
                    requestObject.addProperty( "color_id", "701" );
                    colorAdapter.add( requestObject );

                }

                if ( materialMaster.getNoteList().size() > 0 )
                    allNotesList.addAll( materialMaster.getNoteList() );

            }
        }
        Logger.logErrorTrace( "materialArray = " + colorAdapter );
        Logger.logErrorTrace( "designArray = " + designAdapter2 );

        // Notes are always sent as an array, empty when no row carries notes.
        materialAdapter = new JsonArray();
        if ( allNotesList.size() > 0 ) {
            imageList = new ArrayList<>();
            for ( int i = 0; i < allNotesList.size(); i++ ) {
                JsonObject requestObject = new JsonObject();
                NotesModel notesModel = allNotesList.get( i );
                // Notes without an id get one made from a timestamp key plus the loop index, so
                // each queued image can name its note. Example: the first two notes get the key
                // followed by 0 and 1.
                if ( StringUtils.isEmpty( notesModel.getNotesDetailId() ) )
                    notesModel.setNotesDetailId( AppUtils.buildTimestampKey( this ) + i );
                if ( !StringUtils.isEmpty( notesModel.getNotesDetailId() ) )
                    requestObject.addProperty( "note_id", notesModel.getNotesDetailId() );
                requestObject.addProperty( "transaction_type_id", notesModel.getTransactionTypeID() );
                requestObject.addProperty( "transaction_type", notesModel.getTransactionType() );
                requestObject.addProperty( "note_header", notesModel.getNoteTitle() );
                requestObject.addProperty( "note_description", notesModel.getNoteDescription() );
                requestObject.addProperty( "note_type", notesModel.getNoteType() );
                requestObject.addProperty( "note_file", notesModel.getNoteFile() );

                // A note file other than empty or "default" is queued in imageList; uploads start
                // only after the main request succeeds.
                if ( !StringUtils.isEmpty( notesModel.getNoteFile() ) && !notesModel.getNoteFile().equals( "default" ) ) {// check images
                    ImageModel imageModel = new ImageModel();
                    String noteFileArray = notesModel.getNoteFile();
                    imageModel.setImageName( noteFileArray );
                    Logger.logError( "imageModel.imageName", "" + imageModel.getImageName() );
                    imageModel.setNoteId( notesModel.getNotesDetailId() );
                    imageModel.setTransactionTypeId( notesModel.getTransactionTypeID() );
                    imageModel.setGenType( notesModel.getTransactionType() );
                    imageList.add( imageModel );
                }

                materialAdapter.add( requestObject );

            }
            Logger.logError( "notesArray", "" + materialAdapter.toString() );
        }
        // Both arrays null means neither list ever produced an array; an array that exists but is
        // empty means rows were present but none qualified, for example every quantity was 0. In
        // both cases nothing is sent.
        if ( designAdapter2 == null && colorAdapter == null ) {
            AppUtils.showSnackbar( this, lnrMain, getString( R.string.error_add_item ), "", 1, null, false );
            showProgress( false );
            setSaveEnabled( true );
            return;
        } else if ( ( designAdapter2 != null && designAdapter2.size() == 0 ) || ( colorAdapter != null && colorAdapter.size() == 0 ) ) {
            AppUtils.showSnackbar( this, lnrMain, getString( R.string.error_add_item ), "", 1, null, false );
            showProgress( false );
            setSaveEnabled( true );
            return;
        }
        if ( isBalePending ) {
            Logger.logErrorTrace( "ISFROM PACKING SLIP - YES " );
            // Save is enabled again before the packing request; createPackingSlip's callback hides
            // the progress.
            setSaveEnabled( true );
            createPackingSlip( designAdapter2, colorAdapter, materialAdapter, orderId );
        } else {
            Logger.logErrorTrace( "ISFROM PACKING SLIP - No " );
            // The button label tells an update from a new order for the analytics event.
            String screenName = btnSave.getText().toString().equalsIgnoreCase( getString( R.string.update ) ) ? "Update Order" : "Create New";
            logAnalyticsEvent( "Sales_Order", screenName );
            ApiClient.enqueue( "addOrder",
                    JobCardApplication.getApiClient().addUpdateSalesOrder(
                            AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty( "key_auth_token" ), buildSalesOrderRequest() ),
                    new ApiCallback() {
                        @Override
                        public void onResponse( ErrorResponse error, BaseResponse response ) {
                            if ( error != null ) {
                                showProgress( false );
                                setSaveEnabled( true );
                                AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false );
                                return;
                            } else if ( response != null && response.getData() != null ) {
                                Logger.logError( "response", " = " + response );
                                try {
                                    // A successful save ends copy mode, so the next save updates
                                    // the order just created.
                                    isCopyOrder = false;
                                    JSONObject mainObject = new JSONObject( response.getData().toString() );
                                    // The server's number, id and manual number replace the local
                                    // ones before the image upload, since uploadOrderNoteImage and
                                    // loadOrderDetail both use orderId.
                                    if ( mainObject.has( "order_number" ) ) {
                                        String number = mainObject.optString( "order_number" );
                                        orderNumber = number;
                                    }
                                    if(mainObject.has( "order_id" )){
                                        orderId= mainObject.optString("order_id");
                                    }
                                    if(mainObject.has( "manualorder_no" )){
                                        manualOrderNo= mainObject.optString("manualorder_no");
                                    }
                                    // Uploads the queued note images, then either closes (update)
                                    // or reloads in update mode (new order).
                                    uploadNextImage();
                                    AppUtils.incrementCount(DatabaseSchema.CountKeys.salesOrderCount,itemCount);
                                } catch ( JSONException e ) {
                                    e.printStackTrace();
                                }
                            } else {
                                showProgress( false );
                                AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, getString( R.string.something_went_wrong ), "", 1, null, false );
                            }
                            Logger.logErrorTrace( "active set true" );
                            lnrPlayTrainingVideo.setVisibility( View.GONE );
                            // Save is enabled again 2 s after a successful or empty response; the
                            // error path above enables it at once and returns.
                            new Handler().postDelayed( () -> setSaveEnabled( true ), 2000 );
                        }
                    } );


        }

    }

    /**
     * Clears focus from the focused view, if any; an exception is only logged.
     */
    private void clearCurrentFocus() {
        try {
            View currentFocus = getCurrentFocus();
            if ( currentFocus != null )
                currentFocus.clearFocus();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a second instance of this screen in copy mode for the current order; its OK result
     * (request 40) closes this one as well.
     */
    private void openEditScreen() {
        Intent orderIntent = new Intent( this, AddNewOrderActivity.class );
        orderIntent.putExtra( DatabaseSchema.extraOrderId, orderModel.getOrderId() );
        orderIntent.putExtra( DatabaseSchema.extraCopy, true );
        startActivityForResult( orderIntent, 40 );
    }

    /**
     * A new entry has nothing saved yet: the save button reads save_sales_order (the can_add
     * check goes by that label; a packing slip keeps its own save label), and the actions that
     * need a saved order (print, delete, share, settle, pending and packing details) are hidden.
     */
    private void initNewEntry() {
        if (!isBalePending) {
            btnSave.setText(getString(R.string.save_sales_order));
        }
        setInfoVisible(false);
        setDeleteVisible(false);
        setShareVisible(false);
        btnSettle.setVisibility(View.GONE);
        btnPendingInfo.setVisibility(View.GONE);
        btnPandingDtls.setVisibility(View.GONE);
        btnPackingDtls.setVisibility(View.GONE);
    }

    /**
     * Acts only in copy mode: the loaded order is shown as a new one, with the save label, no
     * delete, share, packing, settle or pending actions, no creator block and an empty comment.
     * baleFetched is set, so leaving asks for confirmation.
     */
    private void switchToReadOnly() {
        if ( this.isCopyOrder ) {
            this.baleFetched = true;
            this.btnSave.setText( getString( R.string.save_sales_order ) );
            setDeleteVisible( false );
            setShareVisible( false );
            this.btnPacking.setVisibility( View.GONE );
            this.btnSettle.setVisibility( View.GONE );
            this.btnPendingInfo.setVisibility( View.GONE );
            this.btnPandingDtls.setVisibility( View.GONE );
            this.btnPackingDtls.setVisibility( View.GONE );
            this.lnrCreate.setVisibility( View.GONE );
            this.edtComment.setText( "" );
        }
    }

    /**
     * Deletes the whole order on the server using orderModel's id, or "0" without a model. Success
     * shows the server message and closes with RESULT_OK after 500 ms.
     */
    private void deleteOrder2() {
        if ( !StringUtils.isNetworkAvailable( AddNewOrderActivity.this ) ) {
            AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, getString( R.string.error_internet ), "", 1, null, false );
        } else {
            progressDialog = null;
            showProgress( true );
            String udid = AppUtils.getUdid();
            String token = PrefsStore.getStringOrEmpty( "key_auth_token" );

            ApiClient.enqueue( "delete_purchase",
                    JobCardApplication.getApiClient().deleteOrder( udid, token, new DeleteOrderRequest( ( orderModel != null ? String.valueOf( orderModel.getOrderId() ) : String.valueOf( 0 ) ) ) ),
                    new ApiCallback() {
                        @Override
                        public void onResponse( ErrorResponse error, BaseResponse response ) {
                            showProgress( false );
                            if ( error != null ) {
                                AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false );
                            } else if ( response != null && response.getData() != null ) {
                                Logger.logError( "response", " = " + response );
                                try {
                                    JSONObject mainObject = new JSONObject( response.getData().toString() );
                                    AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, " " + mainObject.optString( "message" ), "", 2, null, false );
                                    new Handler().postDelayed( () -> {
                                        setResult( RESULT_OK );
                                        finish();
                                    }, 500 );

                                } catch ( JSONException e ) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar( AddNewOrderActivity.this, lnrMain, getString( R.string.something_went_wrong ), "", 1, null, false );
                            }
                        }

                    } );

        }
    }
    private Dialog pd;
    /**
     * Organisation chosen in sp_org, or taken from the order detail; sent with saves, packing
     * slips and prints.
     */
    private String otherOrgId = "";
    private long now = 0L;
    /**
     * Server id of the fetched bale number; buildPackingSlipRequest sends it only while the field
     * still shows baleNumber, and "0" otherwise.
     */
    private String baleNumberId = "0";
    private String baleNumber = "";

    private int designTotal = 0;
    /**
     * Last filter applied to the design list, empty when none. Deletes use it to decide whether
     * adapter positions still match designList.
     */
    private String lastQuery = "";

    /**
     * Fetches the next bale number. The reply is written into the field only if the switch is
     * still on when it arrives; baleFetched marks the form changed either way.
     */
    private void fetchBaleNumber() {
        if (!StringUtils.isInternetAvailable(AddNewOrderActivity.this)) {
            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        pd = null;
        showProgress(true);
        ApiClient.enqueue("bale_number",
                JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")),
                new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse success) {
                baleFetched = true;
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);

                } else {
                    if (success != null && success.getData() != null) {
                        Logger.logError("response", " = " + success);
                        try {
                            JSONObject json = new JSONObject(success.getData().toString());
                            if (switchBela.isChecked()) {
                                baleNumber = json.optString("bale_number");
                                edtBaleNumber.setText(baleNumber);
                                baleNumberId = json.optString("number");
                                AppUtils.setInputError(inputBaleNumber, null);
                            } else {
                                AppUtils.setInputError(inputBaleNumber, null);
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

    /**
     * Copies the next page from designList into designList2, continuing from the rows already
     * shown. Example: loadedCount 10, maxRetries 5, 12 rows and 10 shown copy rows 10 and 11.
     * hasMoreData is set again only after maxRetries seconds, which spaces out page requests.
     */
    private void loadNextItemsPage() {
        isLoadingMore = true;
        // end never passes the list size, so the copy stops at the last row.
        int end = Math.min(loadedCount + maxRetries, designList.size());
        // Continue from what is already shown, so rows copied earlier are not added again
        for (int i = designList2.size(); i < end; i++) {
            designList2.add(designList.get(i));
            designAdapter.notifyItemInserted(i);
        }
        // When fewer rows are shown than allowed, the list is exhausted and load-more is ended.
        if (loadedCount > designList2.size()) {
            resetDesignAdapter();
        } else {
            designAdapter.notifyDataSetChanged();
        }
        isLoadingMore = false;
        new Handler().postDelayed(() -> {
            showProgress(false);
            hasMoreData = true;
        }, maxRetries * 1000);
    }


    /**
     * Returns RESULT_OK and closes after 300 ms.
     */
    private void finishWithDelay() {
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 300);
    }

    /**
     * Print action. With key_pdf_options 1 an options dialog is shown; otherwise the order slip is
     * printed at once with layout 0, with isDesign true unless key_pdf_print_options is 1.
     */
    @Override
    public void onInfoClick() {
        super.onInfoClick();
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        currentPage2 = 0;
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
            AppUtils.showPdfOptionsDialog(this, this);
            return;
        }
        AppUtils.logEvent(this, "print_pdf_order", "Create sales order", "order print");
        designTotal = 5;
        printOrderSlip2(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 0, 0);

    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * Closing search cancels any queued filter and, when a filter is applied, schedules clearing
     * it.
     */
    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        if (timer != null)
            timer.cancel();
        if (!StringUtils.isEmpty(lastQuery)) {
            scheduleSearch("");
        }
    }

    /**
     * Shares the order slip PDF: isShare true, isDesign true, layout 0, no web print.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        designTotal = 1;
        printOrderSlip2(true, true, 0, 0);
    }

    /**
     * Confirming opens the copy screen through openEditScreen.
     */
    public void showCopyOrderDialog() {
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

    /**
     * Rebuilds the adapter's image list from its current rows; no network call is made.
     */
    public void uploadImages() {
        if (designAdapter != null) {
            designAdapter.setImageList(JobSlipPreviewKt.toImageModels(designAdapter.getData()));
            Logger.logErrorTrace(" image size > " + designAdapter.getImageList().size());
        }
    }

    public CreateSalesOrderRequest buildSalesOrderRequest() {
        // The order id comes from orderModel when one is loaded, otherwise orderId. Status "4" is
        // sent in packing mode and "1" otherwise, and a blank discount is sent as "0".
        // Objects.requireNonNull throws if a field returns null text.
        CreateSalesOrderRequest createSalesOrderRequest = new CreateSalesOrderRequest(orderModel == null ? orderId : String.valueOf(orderModel.getOrderId()), customerId, Objects.requireNonNull(edtCustomerName.getText()).toString(), Objects.requireNonNull(edtOrderNo.getText()).toString(), Objects.requireNonNull(edtManualOrderNo.getText()).toString(), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false), isBalePending ? "4" : "1", agentId, Objects.requireNonNull(edtAgentName.getText()).toString(), Objects.requireNonNull(edtComment.getText()).toString(), atcTransportName.getText().toString(), otherOrgId, designAdapter2, colorAdapter, materialAdapter, !StringUtils.isEmpty(edtDiscount.getText().toString().trim()) ? edtDiscount.getText().toString().trim() : "0");
        return createSalesOrderRequest;
    }
    private boolean isFromMarketerApp;
    private int noteCount = 0;
    private String customerType = "";
    private JsonArray paramList;
    /**
     * Material id returned by SelectMaterialActivity for request 43.
     */
    private String defaultMaterialId = "";

    /**
     * Material name returned with that id.
     */
    private String challanNo = "";
    /**
     * Set when designs or materials are added; loadItemStock then asks only for the queued ids
     * (selectedDesignIds and colorNames) and clears them afterwards.
     */
    private boolean isBelaSwitchOn = false;

    /**
     * Material row whose material or colours are being changed; request 42 and 43 results apply to
     * it and act only when it is inside materialItems.
     */
    public int changeMaterialIndex = -1;
    /**
     * Material ids added since the last stock fetch.
     */
    private ArrayList<String> colorNames = new ArrayList<>();


    /**
     * Only RESULT_OK results are handled. Request codes: 15 design selection, 16 stock selection,
     * 28 sizes, 29 notes, 41 design colours, 42 material colours, 43 material change, 38 order
     * picked for a packing slip, 12 customer, 22 agent; 13, 14 and 39 reload the order, and 23 and
     * 40 close this screen.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == Activity.RESULT_OK) {
            switch (i) {
                case 15:
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                    // When designList is null a new list and adapter are created before any rows
                    // are added.
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
                        designAdapter.setViewType(hasSizes ? 2 : 1);
                        designAdapter.setNoteVisible(true);
                        designAdapter.setTotalStockVisible(true);
                        designAdapter.setImageShareEnabled(true);
                        designAdapter.setDealerCodeEnabled(true);
                        designAdapter.setActionListener(this);
                        designAdapter.setCompactMode(isAutoSaveEnabled || isCopyOrder);
                        designAdapter.setEditMode(!isBalePending);
                        designAdapter.setTotalsListener(this);
                        rvDesign.setAdapter(designAdapter);
                    }
                    if (intent != null) {
                        baleFetched = true;
                        ArrayList<OrderDesignModel> selectedDesigns = (ArrayList<OrderDesignModel>) intent.getSerializableExtra("extra_data");
                        // Designs already present by id are skipped, so returning the same
                        // selection twice adds nothing.
                        for (int k = 0; k < selectedDesigns.size(); k++) {
                            boolean exists = false;
                            for (int j = 0; j < designAdapter.getData().size(); j++) {
                                if (designAdapter.getData().get(j).getDesignId().equals(selectedDesigns.get(k).getDesignId())) {
                                    exists = true;
                                }
                            }
                            if (!exists) {
                                designAdapter.addData(selectedDesigns.get(k));
                            }
                        }
                        designAdapter.notifyDataSetChanged();
                        designList = designAdapter.getData();
                        refreshTotals();
                    }
                    break;
                case 16:
                    if (intent != null) {
                        rvMaterial.setVisibility(View.VISIBLE);
                        if (intent.getSerializableExtra("extra_data") != null) {
                            // Materials are appended by id; each new one is remembered in
                            // colorNames and isBelaSwitchOn is set so the next stock fetch asks
                            // only for new items.
                            ArrayList<MaterialExpandableItem> pendingList = (ArrayList<MaterialExpandableItem>) intent.getSerializableExtra("extra_data");
                            for (int k = 0; k < pendingList.size(); k++) {
                                boolean exists = false;
                                for (int j = 0; j < materialItems.size(); j++) {
                                    if (materialItems.get(j).getMaterial().getMaterialId().equals(pendingList.get(k).getMaterial().getMaterialId())) {
                                        exists = true;
                                    }
                                }
                                if (!exists) {
                                    isBelaSwitchOn = true;
                                    colorNames.add(pendingList.get(k).getMaterial().getMaterialId());
                                    materialItems.add(pendingList.get(k));
                                }
                            }

                            if (materialAdapter2 == null) {
                                materialAdapter2 = new RawMaterialAdapter(AddNewOrderActivity.this, materialItems, AddNewOrderActivity.this);
                                materialAdapter2.setShowTotalStock(true);
                                materialAdapter2.setInwardMode(false);
                                materialAdapter2.setPurchaseOrder(true);
                                materialAdapter2.setShowNotes(true);
                                materialAdapter2.setShowEditButton(isAutoSaveEnabled || isCopyOrder);
                                materialAdapter2.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
                                materialAdapter2.setFromBusinessConnection(isColorChanged);
                                materialAdapter2.setReadOnly(isCompleted);

                                rvMaterial.setAdapter(materialAdapter2);
                            } else {
                                materialAdapter2.notifyDataSetChanged();
                            }
                        }

                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                            if (designList == null) {
                                designList = new ArrayList<>();
                                designAdapter = new OrderDesignAdapter(this,designList, true, true, false, this);
                                designAdapter.setViewType(hasSizes ? 2 : 1);
                                designAdapter.setNoteVisible(true);
                                designAdapter.setTotalStockVisible(true);
                                designAdapter.setImageShareEnabled(true);
                                designAdapter.setActionListener(this);
                                designAdapter.setDealerCodeEnabled(true);
                                designAdapter.setCompactMode(isAutoSaveEnabled || isCopyOrder);
                            designAdapter.setEditMode(!isBalePending);
                            designAdapter.setTotalsListener(this);
                                designAdapter.setActionListener(AddNewOrderActivity.this);
                            rvDesign.setAdapter(designAdapter);
                        }
                        designList = designAdapter.getData();

                            // Design ids picked on the same screen are loaded in the background;
                            // an empty list still runs the task, which refreshes totals and stock.
                            if (intent.getSerializableExtra("extra_design") != null) {
                                new DesignLoadTask().execute((ArrayList<String>) intent.getSerializableExtra("extra_design"));
                            } else {
                                new DesignLoadTask().execute(new ArrayList<String>());
                            }
                    }
                    break;
                case 28:
                    if (intent != null) {
                        baleFetched = true;
                        isInvoiceGenerated = true;
                        Logger.logErrorTrace("size data"+designAdapter.getData().size());

                        // Size results apply only while the row still exists. In colour mode the
                        // sizes go to the chosen colour; otherwise they replace the row's size
                        // list, with a header row added.
                        if (selectedDesignPosition < designAdapter.getData().size()) {
                            if(isSaving && designAdapter.getData().get(selectedDesignPosition).getColorList()!=null) {
                                applySizeListToColors(selectedDesignPosition,(ArrayList<SizeModel>) intent.getSerializableExtra("extra_data"),false);
                                updateDesignTotal(selectedDesignPosition);
                            }
                            else {

                                ArrayList<SizeModel> sizeList = new ArrayList<>((ArrayList<SizeModel>) intent.getSerializableExtra("extra_data"));
                                applySizeList(selectedDesignPosition, sizeList, false,true);
                                designAdapter.notifyItemChanged(selectedDesignPosition);
                            }
                            lnrMain.requestLayout();
                            designList = designAdapter.getData();
                            updateTotalDesignCount();
                            // Totals are recomputed from the adapter's rows after the change.
                            updateTotalAmounts(designList);
                        }
                    }
                    break;
                case 29:
                    if (intent != null) {
                        noteCount = intent.getIntExtra("extra_count", 0);
                        ArrayList noteList = new ArrayList<>();
                        if (intent.getSerializableExtra("extra_data") != null)
                            noteList = (ArrayList) intent.getSerializableExtra("extra_data");
                        // isDesignNoteTarget sends the notes to a design row and isMaterialNoteTarget sends
                        // them to a material row, both at selectedDesignIndex. When neither flag
                        // is set, the result is dropped.
                        if (isDesignNoteTarget) {
                            if (designAdapter != null && designAdapter.getData().size() > 0) {
                                designAdapter.getData().get(selectedDesignIndex).setNoteCount(noteCount);
                                designAdapter.getData().get(selectedDesignIndex).setNoteList(noteList);
                                designAdapter.notifyDataSetChanged();
                            }
                        } else if (isMaterialNoteTarget) {
                            if (materialItems != null && materialItems.size() > 0) {
                                materialItems.get(selectedDesignIndex).getMaterial().setNoteCount(noteCount);
                                materialItems.get(selectedDesignIndex).getMaterial().setNoteList(noteList);
                                materialAdapter2.notifyDataSetChanged();
                            }
                        }
                        Logger.logErrorTrace("noteCount = " + noteCount);
                    }
                    break;
                case 42:
                    if (intent != null) {

                        if (intent.getSerializableExtra("extra_data") != null) {
                            ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) intent.getSerializableExtra("extra_data");
                            Logger.logErrorTrace("colorExpandableItems = " + colorExpandableItems.size());

                            // The result applies to changeMaterialIndex only when it is inside a
                            // non-empty materialItems.
                            if (changeMaterialIndex >= 0 && !AppUtils.isCollectionEmpty(materialItems) && changeMaterialIndex < materialItems.size()) {
                                if (!AppUtils.isCollectionEmpty(colorExpandableItems)) {

                                    ArrayList<ColorExpandableItem> newColorExpandableItems = new ArrayList<>();
                                    for (int i1 = 0; i1 < colorExpandableItems.size(); i1++) {
                                        boolean exists = false;
                                        ColorExpandableItem expandableItem = colorExpandableItems.get(i1);
                                        for (int j = 0; j < materialItems.get(changeMaterialIndex).getMaterial().getColorList().size(); j++) {
                                            // A returned colour matching an existing one: when it
                                            // is the only colour and has id 701, its quantity,
                                            // price, taka data and break quantity go onto the
                                            // material itself; otherwise it is kept with its
                                            // quantity recorded as the old quantity.
                                            if (colorExpandableItems.get(i1).getColor().getColorId().equalsIgnoreCase(materialItems.get(changeMaterialIndex).getMaterial().getColorList().get(j).getColor().getColorId())) {
                                                // "701" is the colour id of the "other" colour entry
                                                if(colorExpandableItems.size()==1 && expandableItem.getColor().getColorId().equalsIgnoreCase("701")){

                                                    materialItems.get(changeMaterialIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                                    Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                                }
                                                else{
                                                    expandableItem.getColor().setOldColorQuantity(expandableItem.getColor().getColorQuantity());
                                                    newColorExpandableItems.add(expandableItem);
                                                }

                                                exists = true;
                                                break;
                                            }
                                        }
                                        // A colour not present before is kept only with a quantity
                                        // above 0; a 701 entry among them also sets the material's
                                        // own quantity, price and taka fields.
                                        if (!exists) {
                                            materialItems.get(changeMaterialIndex).getMaterial().setOldColorList(colorExpandableItems);
                                            if(expandableItem.getColor().getColorQuantity()>0.0) {
                                                newColorExpandableItems.add(expandableItem);

                                                expandableItem.getColor().setQuantity(expandableItem.getColor().getColorQuantity());

                                                if (expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {

                                                    materialItems.get(changeMaterialIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                                    Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                                }
                                            }
                                        }
                                    }
                                    MaterialExpandableItem changedMaterialItem = materialItems.get(changeMaterialIndex);
                                    // The material total comes from
                                    // JobSlipPreviewKt.formatColorTotal over the kept colours,
                                    // parsed back to a double, and the unit follows the first kept
                                    // colour.
                                    changedMaterialItem.getMaterial().setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(newColorExpandableItems)));
                                    changedMaterialItem.getMaterial().setColorList(newColorExpandableItems);
                                    changedMaterialItem.getMaterial().setOldColorList(newColorExpandableItems);
                                    if(newColorExpandableItems.size()>0) {
                                        changedMaterialItem.getMaterial().setUnitId(newColorExpandableItems.get(0).getColor().getUnitId());
                                        changedMaterialItem.getMaterial().setUnitName(newColorExpandableItems.get(0).getColor().getUnitName());
                                    }
                                    materialItems.set(changeMaterialIndex, changedMaterialItem);
                                    materialAdapter2.notifyItemChanged(changeMaterialIndex);
                                }
                            }

                        }
                    }
                    break;
                case 41:
                    if (intent != null) {

                        if (intent.getSerializableExtra("extra_data") != null) {
                            ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) intent.getSerializableExtra("extra_data");

                            // With sizes, a design that has size data but no colours yet gets its
                            // sizes moved into one no-colour item before the picked colours are
                            // merged; a leading header entry (type 1) is dropped first.
                            if (hasSizes && selectedDesignPosition < designAdapter.getData().size() && (designAdapter.getData().get(selectedDesignPosition).getColorList() == null || designAdapter.getData().get(selectedDesignPosition).getColorList().size() <= 0) && designAdapter.getData().get(selectedDesignPosition).getSizeModelData() != null && designAdapter.getData().get(selectedDesignPosition).getSizeModelData().size() > 0) {
                                ArrayList<SizeModel> sizeModels = new ArrayList<>();
                                sizeModels.addAll(designAdapter.getData().get(selectedDesignPosition).getSizeModelData());
                                if (!designAdapter.getData().get(selectedDesignPosition).getSizeModelData().isEmpty()) {
                                    designAdapter.getData().get(selectedDesignPosition).getSizeModelData().clear();
                                }
                                if(sizeModels.get(0).getType()==1)
                                sizeModels.remove(0);

                                designAdapter.getData().get(selectedDesignPosition).getColorList().addAll(JobSlipPreviewKt.createNoColorItem(sizeModels,true));
                                updateDesignTotal(selectedDesignPosition);
                            }
                            if (colorExpandableItems.size() > 0) {
                                // updateDesignColors merges the picked colours into the row and
                                // recomputes its totals.
                                updateDesignColors(colorExpandableItems, selectedDesignPosition);
                            }

                        }
                    }
                    break;
                case 43:
                    // Changing a material is refused when the picked material is already in the
                    // list; the row keeps its old material.
                    if (intent != null && changeMaterialIndex <= materialItems.size() - 1) {
                        baleFetched = true;
                        defaultMaterialId = intent.getStringExtra("extra_id");
                        challanNo = intent.getStringExtra("extra_material");
                        if (!StringUtils.isEmpty(defaultMaterialId)) {
                            boolean isAlreadyExists = JobSlipPreviewKt.containsMaterial(defaultMaterialId, materialItems);
                            if(!isAlreadyExists) {
                                materialItems.get(changeMaterialIndex).getMaterial().setMaterialName(challanNo);
                                materialItems.get(changeMaterialIndex).getMaterial().setMaterialId(defaultMaterialId);
                            }
                            else {
                                AppUtils.showSnackbar(this, lnrMain,getString(R.string.material_already_exists), "", 3, null, false);
                            }

                            materialAdapter2.notifyDataSetChanged();
                        }

                    }
                    break;
                case 38:
                    if (intent != null) {
                        baleFetched = true;
                        // Order picked for the packing slip: its id and number are shown, and
                        // loadOrderDetail(true) merges its unpacked rows into this list.
                        orderId = intent.getStringExtra(DatabaseSchema.extraOrderId);
                        editTitle = intent.getStringExtra("extra_order");
                        edtOrder.setText(editTitle);
                        lnrClear.setVisibility(View.VISIBLE);

                        loadOrderDetail(true);
                    }
                    break;
                case 39:
                    loadOrderDetail(false);
                    break;
                case 40:
                    if (intent != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;
                case 12:
                    if (intent != null) {
                        baleFetched = true;
                        imgCustomerOrders.setVisibility(View.VISIBLE);
                        clearInputErrors();

                        if (intent.getStringExtra("extra_master_id") != null) {
                            categoryId = intent.getStringExtra("extra_master_id");
                        }


                        // Only for an unsaved order and a different customer, every design is
                        // repriced for the new category. Without sizes the category price is used
                        // when the design maps to that category, otherwise the item price; with
                        // sizes the size lists are rebuilt, which looks the prices up again.
                        if ((StringUtils.isEmpty(orderId) || orderId.equals("0")) && !customerId.equalsIgnoreCase(intent.getStringExtra("extra_id"))) {

                            if (designAdapter != null && designAdapter.getData().size() > 0) {
                                for (int k = 0; k < designAdapter.getData().size(); k++) {
                                   if(!hasSizes) {
                                       boolean hasCatgories = false;
                                       ArrayList<OrderDesignModel> list = (ArrayList<OrderDesignModel>) designAdapter.getData();
                                       if (!StringUtils.isEmpty(categoryId) && list.get(k).getCategoryMapList() != null && list.get(k).getCategoryMapList().size() > 0) {
                                           for (int j = 0; j < designAdapter.getData().get(k).getCategoryMapList().size(); j++) {
                                               if (Objects.equals(categoryId, list.get(k).getCategoryMapList().get(j).getCategoryMasterID())) {
                                                   hasCatgories = true;
                                                   designAdapter.getData().get(k).setPrice(list.get(k).getCategoryMapList().get(j).getPrice());
                                                   break;
                                               }
                                           }
                                           if (!hasCatgories) {
                                               designAdapter.getData().get(k).setPrice(list.get(k).getItemPrice());
                                           }
                                       } else {
                                           designAdapter.getData().get(k).setPrice(list.get(k).getItemPrice());
                                       }
                                   }
                                    else{
                                       if(isSaving && designAdapter.getData().get(k).getColorList().size()>0){
                                           if(!designAdapter.getData().get(k).getSizeModelData().isEmpty()){
                                               designAdapter.getData().get(k).getSizeModelData().clear();
                                           }
                                           applyColorSizes(k, designAdapter.getData().get(k),true);
                                       }
                                       else{
                                           applySizeList(k,designAdapter.getData().get(k).getSizeModelData(),true, false);
                                       }

                                   }

                                }
                                designAdapter.notifyDataSetChanged();
                            }
                        }
                        // Customer, agent, transport, mobile and city come from the picker result,
                        // and customerModel is rebuilt from them.
                        customerId = intent.getStringExtra("extra_id");

                        btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerId) ? View.GONE : View.VISIBLE);
                        edtCustomerName.setText(StringUtils.isEmpty(customerId) ? "" : intent.getStringExtra("extra_title"));

                        inputCustomerName.setErrorEnabled(false);
                        agentId = intent.getStringExtra("extra_agent_id");
                        edtAgentName.setText(intent.getStringExtra("extra_agent_name"));
                        atcTransportName.setText(intent.getStringExtra("extra_transporter_name"));

                        customerModel = new CustomerModel();
                        customerModel.setCustomerName(Objects.requireNonNull(edtCustomerName.getText()).toString());
                        customerModel.setMobile(intent.getStringExtra("extra_mobile"));

                        String city = intent.getStringExtra("extra_city");

                        if(!StringUtils.isEmpty(city)) {
                            txtCustCity.setText("City: " + city);
                        }else {
                            txtCustCity.setText("");
                        }
                        txtCustCity.setVisibility(StringUtils.isEmpty(city) ? View.GONE : View.VISIBLE);
                    }
                    break;
                case 23:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 22:
                    if (intent != null) {
                        baleFetched = true;
                        agentId = intent.getStringExtra("extra_agent_id");
                        edtAgentName.setText(intent.getStringExtra("extra_agent_name"));
                    }
                    break;
                case 13:
                    // After a packing slip is created, the order is reloaded, and the pending and
                    // packing lists too when their sections are showing.
                    loadOrderDetail(false);
                    if (lnrPendingMain.getVisibility() == View.VISIBLE)
                        loadPendingItems(false);

                    if (relPackingslip.getVisibility() == View.VISIBLE) {
                        progressDialog = null;
                        showProgress(true);
                        fetchPackingSlips(null, null,true);
                    }

                    break;
                case 14:
                    loadOrderDetail(false);
                    break;

            }
        }
    }

    /**
     * Opens design selection (request 15), passing the current rows along.
     */
    public void onAddDesignClick() {

        lnrMain.requestFocus();

        if (AppUtils.checkExpiredUser(this)) {
            return;
        }

        Intent intent = new Intent(this, DesignSelectionActivity.class);
        intent.putExtra("extra_data", (Serializable) designAdapter.getData());
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_order", true);
        startActivityForResult(intent, 15);
    }

    /**
     * Items can be added only after a customer is chosen; then stock selection opens with no
     * preselected item.
     */
    public void onAddItemClick() {

        if (AppUtils.checkExpiredUser(this)) {
            return;
        }

        StringUtils.hideKeyboard(this);

        clearInputErrors();

        if(StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())){
            showCustomerNameError();
            return;
        }
        openStockSelection("");
    }

    /**
     * Opens the agent list; the pick returns as request 22.
     */
    public void onAgentClick() {

        if (AppUtils.checkExpiredUser(this)) {
            return;
        }

        Intent mIntent = new Intent(this, AgentListActivity.class);
        mIntent.putExtra("extra_show", true);
        startActivityForResult(mIntent, 22);
    }


    /**
     * With search open, back closes the search and clears any filter. Otherwise unsaved changes
     * (baleFetched) ask for confirmation, and a clean screen closes at once, returning RESULT_OK
     * only when isChallanMode is false.
     */
    @Override
    public void onBackPressed() {
        if (timer != null) timer.cancel();

        if (searchLayout.getVisibility() == View.VISIBLE) {
            toolLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            StringUtils.hideKeyboard(this);
            if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
                scheduleSearch("");
                searchEdit.setText("");
            }
        } else {
            if (baleFetched) {
                confirmLeave(isLrMode || isFromDashboard, getString(R.string.sales_ord));
            } else {
                if (!isChallanMode) setResult(RESULT_OK);
                finish();
            }


        }
    }

    /**
     * Flips the LR number keyboard; the button label names the keyboard the next tap switches to.
     */
    public void onChangeLrInputClick() {
        if (isCustomerSelected) {
            isCustomerSelected = false;
            edtLrNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnInputTypeLr.setText(getString(R.string.keyboardABC));
        } else {
            isCustomerSelected = true;
            edtLrNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            btnInputTypeLr.setText(getString(R.string.keyboard123));
        }
    }


    private boolean isFromOrderBook;
    private int designTotal2 = 0;

    /**
     * Binds views, then checks login: without it only the login dialog is shown and setUpScreen
     * never runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_sales_order));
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);
        // The tutorial item shows for a new entry once the inline tutorial row is hidden. Delete,
        // copy and web print need a loaded order that is neither a copy nor read-only, and delete
        // also needs salesorder can_delete.
        menu.findItem(R.id.menu_watch_tutorial).setVisible(lnrPlayTrainingVideo.getVisibility() == View.GONE && (orderModel == null && (getIntent().getStringExtra(DatabaseSchema.extraOrderId) == null)));
        menu.findItem(R.id.menu_delete_order).setVisible(orderModel != null && !isCopyOrder && !isColorChanged && AppUtils.hasUserRight("salesorder", "can_delete"));
        menu.findItem(R.id.menu_copy_order).setVisible(orderModel != null && !isCopyOrder && !isColorChanged);
        menu.findItem(R.id.menu_web_print).setVisible(orderModel != null && !isCopyOrder && !isColorChanged);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens packing slip creation for this order (request 13), passing the chosen organisation
     * along.
     */
    public void onCreatePackingSlipClick() {
        if (AppUtils.checkExpiredUser(this)) return;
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
        if (AppUtils.checkExpiredUser(this)) return;
        Intent intent = new Intent(this, CustomerListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, 12);
    }

    /**
     * Opens the customer report only when a customer is chosen.
     */
    public void onCustomerOrdersClick() {
        if (AppUtils.checkExpiredUser(this)) return;
        Intent intent = new Intent(this, CustomerDetailReportActivity.class);
        if (!StringUtils.isEmpty(customerId)) {
            intent.putExtra("extra_id", customerId);
            intent.putExtra("extra_date", customerModel);
            intent.putExtra("extra_data", true);

            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the save call tagged addOrder and releases the barcode detector.
        ApiClient.cancel("addOrder");
        if (barcodeDetector != null) barcodeDetector.release();
        super.onDestroy();

    }

    /**
     * Expected-date picker. An empty field or text that fails to parse opens at today; the order
     * date is parsed the same way and passed as the last argument.
     */
    public void onExpectedDateClick() {
        isCopyMode = true;
        Date newDate = null;
        if (!StringUtils.isEmpty(edtExpectedDate.getText().toString())) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                newDate = format.parse(edtExpectedDate.getText().toString());
            } catch (ParseException e) {
                newDate = new Date();
                e.printStackTrace();
            }
        } else {
            newDate = new Date();
        }
        Date newDate2 = null;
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

    /**
     * Tries to call the customer; when that fails on API 23 and above a permission explanation is
     * shown, and a granted CALL_PHONE request (33) places the call.
     */
    public void onImgCallCustomer() {
        if (AppUtils.checkExpiredUser(this)) return;
        if (!AppUtils.callPhoneWithCountryCode(this, customerPhone)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
        }
    }

    /**
     * Clears the order picked in packing mode, setting orderId back to "0".
     */
    public void onImgClearClick() {
        orderId = "0";
        edtOrder.setText("");
        lnrClear.setVisibility(View.GONE);
    }

    /**
     * Sends the order number by WhatsApp when installed, otherwise through the share sheet;
     * orderModel must be loaded.
     */
    public void onImgMesavgeCustomer() {
        if (AppUtils.checkExpiredUser(this)) return;
        if (AppUtils.isWhatsAppOrBusinessInstalled(this))
            AppUtils.sendWhatsAppMessage(this, customerPhone, orderModel.getOrderNumber() + "", false);
        else
            AppUtils.shareEmailOrText(this, orderModel.getOrderNumber() + "", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!AppUtils.checkExpiredUser(this)) {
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
                    // Web print shows an information dialog first unless key_pdf_web_print_options
                    // is set; the direct path prints with rateVisible 1.
                    if (!PrefsStore.getBoolean2("key_pdf_web_print_options", false))
                        DialogImageUtils.showDesignationInfoDialog(this, this);
                    else printOrderSlip2(false, true, 0, 1);
                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists this customer's orders with statuses 1 to 4; the pick returns as request 38.
     */
    public void onOrderClick() {
        StringUtils.hideKeyboard(this);
        clearCurrentFocus();
        if (AppUtils.checkExpiredUser(this)) return;
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("extra_id", customerId);
        intent.putExtra("extra_status", "1,2,3,4");
        intent.putExtra("extra_is_checked", true);
        startActivityForResult(intent, 38);
    }

    /**
     * Order-date picker with time; an empty field or a parse failure opens at now.
     */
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

    /**
     * Loads packing slips only the first time; once rows exist the tap does nothing.
     */
    public void onPackingDtlsClick() {
        if (packingSlipItems.size() == 0) {
            packingSlipItems.clear();
            lnrPackingDts.setVisibility(View.VISIBLE);
            progressDialog = null;
            showProgress(true);
            fetchPackingSlips(null, null, true);
        }
    }

    public void onPackingSlipClick() {
        if (AppUtils.checkExpiredUser(this)) return;
        Intent intent = new Intent(this, PackingSlipListActivity.class);
        intent.putExtra("extra_data", orderModel);
        intent.putExtra("extra_order", true);
        startActivityForResult(intent, 14);
    }

    /**
     * Loads pending items only the first time; once rows exist the tap does nothing.
     */
    public void onPendingDtlsClick() {
        if (orderList.size() == 0) {
            orderList.clear();
            loadPendingItems(true);
        }
    }

    public void onPendingInfoClick() {
        if (orderList.size() == 0) loadPendingItems(true);
        else scrollView.smoothScrollTo(0, lnrPendingMain.getTop());
    }

    /**
     * Same destination as onPackingSlipClick.
     */
    public void onPrintPackingSlipClick() {
        if (AppUtils.checkExpiredUser(this)) return;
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
                // designTotal2 says what was pending: 5 or 4 print (4 with the pending layout 1),
                // 3 or 1 share (3 with layout 1), and any other value prints with currentPage2.
                if (designTotal2 == 5 || designTotal2 == 4) {
                    int layoutNo = designTotal2 == 4 ? 1 : 0;
                    int printOption = PrefsStore.getIntOrZero("key_pdf_print_options");
                    printOrderSlip2(false, printOption != 1, layoutNo, 0);
                } else if (designTotal2 == 3 || designTotal2 == 1) {
                    boolean isShare = true;
                    int layoutNo = designTotal2 == 3 ? 1 : 0;
                    printOrderSlip2(isShare, true, layoutNo, 0);
                } else {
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
                if (!StringUtils.isEmpty(customerPhone)) AppUtils.callPhoneWithCountryCode(this, customerPhone);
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
            File dir = new File(Environment.getExternalStorageDirectory() + "/FentadorPdf");
            AppUtils.deleteRecursively(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The retry button of the error layout reloads the order.
     */
    public void onRetryClick(View v) {
        loadOrderDetail(false);
    }

    /**
     * Opens the toolbar search and scrolls the page so the top of the design list is in view.
     */
    @Override
    public void onRightMenuClick(View v) {
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
        scrollView.smoothScrollTo(0, getTopOffsetInGroup(scrollView, rvDesign));
    }

    /**
     * Validates customer and network before saving; both failures enable the save button that the
     * click handler disabled.
     */
    public void onSaveClick() {
        StringUtils.hideKeyboard(this);
        clearInputErrors();
        if (AppUtils.checkExpiredUser(this)) return;
        if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
            showCustomerNameError();
            setSaveEnabled(true);
        } else if (!StringUtils.isNetworkAvailable(this)) {
            setSaveEnabled(true);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, this, false);
        } else {
            AppUtils.logEventWithParam(this, "save_sales_order", "Create sales order", "sales_order_created");
            logAnalyticsEvent("Order", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Order" : "Create New");
            saveOrderDetails();
        }
    }

    /**
     * Opens the settle screen for this order; the OK result (request 39) reloads the order.
     */
    public void onSettleClick() {
        if (!StringUtils.isNetworkAvailable(this)) showNoConnectivity();
        else {
            if (AppUtils.checkExpiredUser(this)) return;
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

    /**
     * Shows the settle type and note of a settled order; orderModel must be loaded.
     */
    public void onSettleInfoClick() {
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

    /**
     * Cancels the queued search and hides its spinner before the screen stops.
     */
    @Override
    protected void onStop() {
        if (timer != null) {
            timer.cancel();
        }
        rel_prgs.setVisibility(View.GONE);
        super.onStop();
    }

    /**
     * Opens the training video stored under typeCode1.
     */
    public void onWatchTraingVideoClick(View v) {
        if (AppUtils.checkExpiredUser(this)) return;
        String trainingVideo = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode1, "");
        Logger.logErrorTrace(trainingVideo);
        Intent intent1 = new Intent(this, TrainingVideoDialogActivity.class);
        intent1.putExtra("extra_data", trainingVideo);
        startActivity(intent1);
    }

    /**
     * Prints the pending items (layout 1). currentPage2 1 lets a print resumed after the
     * permission prompt use the same layout.
     */
    public void printPendingAPI() {
        if (AppUtils.checkExpiredUser(this)) return;
        currentPage2 = 1;
        int printOption = PrefsStore.getIntOrZero("key_pdf_options");
        if (printOption == 1) {
            AppUtils.showPdfPrintOptionsDialog(this, this);
        } else {
            designTotal2 = 4;
            printOption = PrefsStore.getIntOrZero("key_pdf_print_options");
            printOrderSlip2(false, printOption != 1, 1, 0);
        }
    }

    /**
     * Confirming marks the form changed and deletes the order on the server.
     */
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

    /**
     * Fetches items still pending on this order and groups them for rvPendingStock. With sizes or
     * colour mode they are grouped by item type (and by colour when sizes are on); otherwise by
     * item type code. The groupOrdersOfType2 result is appended in both cases, and the section
     * shows only when something is pending.
     */
    private void loadPendingItems(boolean isPendingShow) {
        // Only a visible load creates a fresh dialog; a silent load calls showProgress(false).
        if (isPendingShow) progressDialog = null;
        showProgress(isPendingShow);
        ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getOrderPendingItems(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ? orderModel.getOrderId() : "0"), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    return;
                }
                if (baseResponse == null || baseResponse.getData() == null) {
                    showProgress(false);
                    return;
                }
                Logger.logError("Response OrderPending", " == " + baseResponse);
                orderList = new ArrayList<>();
                try {
                    ArrayList<OrderModel> tempOrderList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());
                    for (int i = 0; i < jsonArray.length(); i++)
                        tempOrderList.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), OrderModel.class));
                    if (tempOrderList.size() > 0) {
                        if (hasSizes || isSaving) {
                            ArrayList<OrderModel> orderItems = JobSlipPreviewKt.groupOrdersByItemTypeId(tempOrderList);
                            if (orderItems != null && orderItems.size() > 0) {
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

                        if (!isCopyOrder && orderStatus != 4 && isColorChanged) {
                            btnPendingInfo.setVisibility(View.VISIBLE);
                        }
                        lnrPendingMain.setVisibility(View.VISIBLE);
                        btnPandingDtls.setVisibility(View.GONE);
                        if (isPendingShow)
                            rvPendingStock.postDelayed(() -> scrollView.smoothScrollTo(0, lnrPendingMain.getTop()), 300);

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

    /**
     * Shares the pending items PDF with layout 1.
     */
    public void sharePendingAPI() {
        if (AppUtils.checkExpiredUser(this)) return;
        designTotal2 = 3;
        printOrderSlip2(true, true, 1, 0);
    }

    /**
     * Copies a loaded order into the header fields and derives the design totals. totalAmount and
     * designQuantity are summed across designs here, so orderModel must be set first. In packing
     * mode customer and agent are filled only when their fields are still empty.
     */
    private void bindOrder(boolean fromOrder) {
        lnrMain.requestFocus();
        if (isBalePending) {
            if (StringUtils.isNullOrEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                customerId = String.valueOf(orderModel.getCustomerOrgId());
                categoryId = String.valueOf(orderModel.getCategoryId());
                edtCustomerName.setText(orderModel.getCustomerName());
            }
            imgCustomerOrders.setVisibility(View.GONE);
            if (StringUtils.isNullOrEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                agentId = orderModel.getAgentId();
                edtAgentName.setText(orderModel.getAgentName());
            }
        }
        String transName = StringUtils.isNullOrEmpty(orderModel.getTransportName()) ? "" : orderModel.getTransportName();
        atcTransportName.setText(transName);
        String cityName = orderModel.getCityName();
        if (!StringUtils.isNullOrEmpty(cityName))
            txtCustCity.setText("City: " + cityName);
        else
            txtCustCity.setText("");
        txtCustCity.setVisibility(StringUtils.isNullOrEmpty(cityName) ? View.GONE : View.VISIBLE);
        if (!isBalePending) {
            agentId = orderModel.getAgentId();
            edtComment.setText(orderModel.getNote());
            edtAgentName.setText(orderModel.getAgentName());
            customerId = String.valueOf(orderModel.getCustomerOrgId());
            categoryId = String.valueOf(orderModel.getCategoryId());
            edtCustomerName.setText(orderModel.getCustomerName());
            edtOrderNo.setText(orderModel.getOrderNumber());
            edtDiscount.setText(orderModel.getDiscount() > 0 ? AppUtils.formatDecimalTwo(orderModel.getDiscount()) : "");
            edtManualOrderNo.setText(orderModel.getManualOrderNo());
            edtDate.setText(AppUtils.formatDate(orderModel.getOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
            edtExpectedDate.setText(AppUtils.formatDate(orderModel.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
            // Settled orders show the settle info icon; open ones show the settle button when
            // salesorder can_add is held.
            if (!isCopyOrder && orderModel.getStatus() == 4 && !StringUtils.isNullOrEmpty(orderModel.getSettleDescription())) {
                imgSettleInfo.setVisibility(View.VISIBLE);
            } else if (!isCopyOrder && orderModel.getStatus() != 4 && AppUtils.hasUserRight("salesorder", "can_add")) {
                btnSettle.setVisibility(View.VISIBLE);
            }
        }
        // The packing details button shows only when the packing card is hidden, outside packing
        // mode and outside read-only view.
        btnPackingDtls.setVisibility(cardPackingslip.getVisibility() == View.GONE && !isBalePending && !isColorChanged ? View.VISIBLE : View.GONE);
        populateMaterials(orderModel.getMaterialList(), fromOrder);
        setupSettleList(orderModel.getSettleList());
        totalAmount = 0.0;
        for (int i = 0; i < orderModel.getDesign().size(); i++) {
            if (isColorChanged) {
                lastListingType = orderModel.getDesign().get(i).getListingType();
            }
            // A copy drops detail ids and note counts so the save creates new lines.
            if (isCopyOrder) {
                orderModel.getDesign().get(i).setGenTypeId("");
                orderModel.getDesign().get(i).setOrderDetailsId("");
                orderModel.getDesign().get(i).setNoteCount(0);
            }
            Logger.logErrorTrace("listingType" + " = " + lastListingType);
            // Listing types 3 and 4, and size-wise listings other than 1 and 2, are grouped by color
            if ((hasSizes && lastListingType != 2 && lastListingType != 1) || lastListingType == 3 || lastListingType == 4) {
                designQuantity = 0;
                // Colour mode or listing type 4 (but not 3) rebuilds colour items from the size
                // data and empties the flat list; otherwise the flat list gets a header row and
                // prices from buildSizeList. designQuantity is filled inside the helpers and then
                // added to the order total.
                if ((isSaving || lastListingType == 4) && lastListingType != 3) {
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    sumDesignTotals(orderModel.getDesign().get(i));
                    orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                    for (int c = 0; c < orderModel.getDesign().get(i).getColorList().size(); c++) {
                        orderModel.getDesign().get(i).getColorList().get(c).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getColorList().get(c).getColor().getSizeList()));
                    }
                    calculateSizeTotal(orderModel.getDesign().get(i));
                    orderModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                } else {
                    orderModel.getDesign().get(i).setSizeModelData(buildSizeList(fromOrder, true, orderModel.getDesign().get(i), JobSlipPreviewKt.copySizesClearingIds(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder)));
                    orderModel.getDesign().get(i).setOldSizeList(orderModel.getDesign().get(i).getSizeModelData());
                    orderModel.getDesign().get(i).setTotalSizeQuantity(designQuantity);
                }
                totalAmount += designQuantity;
            } else if (orderModel.getDesign().get(i).getSizeModelData() != null && orderModel.getDesign().get(i).getSizeModelData().size() > 0) {
                orderModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizeList(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                designQuantity = 0;
                if (!fromOrder)
                    orderModel.getDesign().get(i).setFromOrder(false);
                else
                    orderModel.getDesign().get(i).setFromOrder(true);
                for (int j = 0; j < orderModel.getDesign().get(i).getSizeModelData().size(); j++) {
                    if (StringUtils.isNullOrEmpty(orderModel.getDesign().get(i).getSizeModelData().get(j).getColorId()) || orderModel.getDesign().get(i).getSizeModelData().get(j).getColorId().equalsIgnoreCase("701")) {
                        orderModel.getDesign().get(i).setQuantity(orderModel.getDesign().get(i).getSizeModelData().get(j).getQuantity());
                        orderModel.getDesign().get(i).setPrice(orderModel.getDesign().get(i).getSizeModelData().get(j).getPrice());
                        orderModel.getDesign().get(i).setOrderDetailsId(orderModel.getDesign().get(i).getSizeModelData().get(j).getOrderDetailsId());
                    }
                    this.designQuantity += orderModel.getDesign().get(i).getSizeModelData().get(j).getQuantity();
                    totalAmount += orderModel.getDesign().get(i).getSizeModelData().get(j).getQuantity();
                }
                orderModel.getDesign().get(i).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                if (isSaving || lastListingType == 2)
                    orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorParents(orderModel.getDesign().get(i).getSizeModelData()));
                orderModel.getDesign().get(i).setTotalSizeQuantity(designQuantity);
            }
        }
        // customerId and categoryId end as the order's values on every path.
        customerId = orderModel.getCustomerOrgId();
        categoryId = String.valueOf(orderModel.getCategoryId());
        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        // The piece total is shown with two decimals and hidden when it is 0.
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        if (isColorChanged)
            disableEditing();
    }

    /**
     * Enabled and clickable are switched together.
     */
    private void setSaveEnabled(boolean enabled) {
        btnSave.setEnabled(enabled);
        btnSave.setClickable(enabled);
    }

    /**
     * Call and message need the order to belong to the current organisation and a writable view;
     * customer details also need a customer id.
     */
    private void setContactButtonsVisible(boolean visible) {
        imgCall.setVisibility(!visible || isColorChanged ? View.GONE : View.VISIBLE);
        imgMesg.setVisibility(!visible || isColorChanged ? View.GONE : View.VISIBLE);
        btnViewCustomerDtls.setVisibility(StringUtils.isNullOrEmpty(customerId) || !visible || isColorChanged ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens stock selection (request 16) listing current design ids and materials; selectionId
     * preselects an item when given.
     */
    private void openStockSelection(String selectionId) {
        lnrMain.requestLayout();
        clearCurrentFocus();
        if (AppUtils.checkExpiredUser(this))
            return;
        if (isDeleteAllowed) {
            Intent intent = new Intent(this, StockActivity.class);
            if (!StringUtils.isNullOrEmpty(selectionId)) {
                intent.putExtra("extra_id", selectionId);
            }
            intent.putExtra("extra_list", designAdapter.getDesignIds());
            intent.putExtra("extra_show", true);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_is_purchase_order", true);
            intent.putExtra("extra_order", !isBalePending);
            intent.putExtra("extra_is_job_slip", false);
            intent.putExtra("extra_data", materialItems);
            intent.putExtra("extra_selection", true);
            intent.putExtra("extra_is_ids", true);
            startActivityForResult(intent, 16);
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }
    private double designQuantity = 0;

    /**
     * The chosen organisation's other_org_id becomes otherOrgId for later saves and prints.
     */
    private void setupOrgSpinner(int selection) {
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, orgList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_org.setAdapter(adapter);
        sp_org.setSelection(selection);
        sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View ar1, int id, long arg3) {
                if (orgList != null && orgList.size() > 0) {
                    otherOrgId = orgList.get(id).getOtherOrgId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // Filters the design list 1.5 s after the last change of the search text
    private void scheduleSearch(final String query) {
        // Queries of two or more characters filter; shorter ones clear the filter and reload the
        // full list after currentPage × 100 ms. Example: "ab" filters and "a" clears. When no
        // filter is applied and the new query is empty, nothing is scheduled.
        timer.cancel();
        if (StringUtils.isNullOrEmpty(lastQuery) && StringUtils.isNullOrEmpty(query)) {
            return;
        }
        rel_prgs.setVisibility(View.VISIBLE);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (!StringUtils.isNullOrEmpty(query) && query.length() > 1) {
                        showProgress(false);
                        lastQuery = query;
                        rel_prgs.setVisibility(View.GONE);
                        designAdapter.applyFilter(query);
                    } else if (query.trim().length() <= 1) {
                        rel_prgs.setVisibility(View.GONE);
                        progressDialog = null;
                        showProgress(true);
                        lastQuery = "";
                        designAdapter.applyFilter("");
                        int delay = currentPage * (100);
                        new Handler().postDelayed(() -> {
                            Logger.logErrorTrace("designList  designAdapter = " + designAdapter.getData().size());
                            Logger.logErrorTrace("designList = " + designList.size());
                            loadDesignList();
                            showProgress(false);
                        }, delay);
                    }
                });
            }
        }, 1500);
    }

    /**
     * While filtered, adapter positions do not match designList, so the row is found by design id;
     * designChanged makes loadDesignList restore designList later.
     */
    private void removeDesign(int position) {
        String selectedId = designAdapter.getData().get(position).getDesignId();
        int visible = View.VISIBLE;
        for (int i = 0; i < designList.size(); i++) {
            if (Objects.equals(designList.get(i).getDesignId(), selectedId)) {
                designChanged = 1;
                designList.remove(i);
                designAdapter.remove(position);
                designAdapter.notifyDataSetChanged();
                rvDesign.setVisibility(designAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);
                cardDesign.setVisibility(designAdapter.getData().size() == 0 ? View.GONE : visible);
                break;
            }
        }
    }

    /**
     * Sets the row's total pieces from its colours (and each colour's total when sizes are on),
     * counting only positive quantities. Example: sizes 2, 3 and −1 give 5. A row without colours
     * gets 0.
     */
    private void updateDesignTotal(int position) {
        ArrayList<ColorExpandableItem> colorExpandableItem = designAdapter.getData().get(position).getColorList();
        if (colorExpandableItem != null && colorExpandableItem.size() > 0) {
            double quantity = 0;
            for (int i = 0; i < colorExpandableItem.size(); i++) {
                if (hasSizes) {
                    ArrayList<SizeModel> models = colorExpandableItem.get(i).getColor().getSizeList();
                    if (models != null && models.size() > 0) {
                        for (int j = 0; j < models.size(); j++) {
                            if (models.get(j).getQuantity() > 0) {
                                quantity += models.get(j).getQuantity();
                            }
                        }
                        colorExpandableItem.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(models));
                    }
                } else {
                    if (colorExpandableItem.get(i).getColor().getColorQuantity() > 0) {
                        quantity += colorExpandableItem.get(i).getColor().getColorQuantity();
                    }
                }
            }
            designAdapter.getData().get(position).setTotalSizeQuantity(quantity);
        } else {
            designAdapter.getData().get(position).setTotalSizeQuantity(0);
        }
    }

    // Merges the given colors into the selected design's color list: known colors take the new
    // quantity or price, unknown ones are appended
    private void mergeColorList(ArrayList<ColorExpandableItem> colorList1) {
        // Acts only in colour mode with a valid selectedDesignIndex. Matching colours take a
        // positive quantity, or else a positive price; colours not found are appended.
        ArrayList<ColorExpandableItem> colorList2 = new ArrayList<>();
        if (isSaving && selectedDesignIndex != -1 && selectedDesignIndex < designList.size()) {
            int foundCount;
            colorList2 = designList.get(selectedDesignIndex).getColorList();
            ArrayList<ColorExpandableItem> mergeList = new ArrayList<>();
            if (colorList1 != null) {
                for (int j = 0; j < colorList1.size(); j++) {
                    foundCount = 0;
                    for (int i = 0; i < colorList2.size(); i++) {
                        if (colorList2.get(i).getColor().getColorId().equals(colorList1.get(j).getColor().getColorId())) {
                            if (colorList1.get(j).getColor().getColorQuantity() > 0) {
                                colorList2.get(i).getColor().setColorQuantity(colorList1.get(j).getColor().getColorQuantity());
                                colorList2.get(i).getColor().setQuantity(colorList1.get(j).getColor().getColorQuantity());
                            } else if (colorList1.get(j).getColor().getPrice() > 0) {
                                colorList2.get(i).getColor().setPrice(colorList1.get(j).getColor().getPrice());
                            }
                            foundCount += 1;
                            break;
                        }
                    }
                    if (foundCount == 0)
                        mergeList.add(colorList1.get(j));
                }
            }
            colorList2.addAll(mergeList);
            colorList1 = colorList2;
            designList.get(selectedDesignIndex).setColorList(colorList1);
            Logger.logErrorTrace("SIZE LIST" + " " + colorList1.size());
        }
    }

    /**
     * True while an order picked for a packing slip is loading; OrderLoadTask then merges its rows
     * instead of replacing the list.
     */
    boolean isNewOrder;
    private boolean isColorMode2;
    private String orderQrCode;
    /**
     * Design ids added since the last stock fetch.
     */
    private ArrayList<String> selectedDesignIds = new ArrayList<>();
    private int actionMode = 0;

    /**
     * Fetches the order by orderId. isNewOrder makes OrderLoadTask merge the result into the
     * current rows. Organisation names in the response fill the organisation spinner unless the
     * view is read-only.
     */
    private void loadOrderDetail(boolean isNewOrder) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        this.isNewOrder = (isNewOrder);
        progressDialog = null;
        showProgress(true);
        ApiClient.enqueue("getOrderdetail", JobCardApplication.
                        getApiClient().getSalesOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse success) {
                        if (error != null) {
                            showProgress(false);
                            errorTitleText.setText(getString(R.string.something_went_wrong));
                            retryButton.setText(getString(R.string.try_again));
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        errorLayout.setVisibility(View.GONE);
                        if (success == null || success.getData() == null) {
                            showProgress(false);
                            errorTitleText.setText(getString(R.string.something_went_wrong));
                            retryButton.setText(getString(R.string.try_again));
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            Logger.logError("response"," = "+success);
                            errorLayout.setVisibility(View.GONE);
                            // The design data is parsed in OrderLoadTask; the same response is
                            // parsed again here for the organisation list.
                            new OrderLoadTask().execute(success.getData().toString());
                            configureUpdateMode();

                            try {
                                JSONObject jsonObject = new JSONObject(success.getData().toString());
                                int orgPos = 0;
                                orgList = new ArrayList<>();
                                if (!StringUtils.isEmpty(jsonObject.optString("other_org_id")))
                                    otherOrgId = jsonObject.optString("other_org_id");
                                if (!StringUtils.isEmpty(jsonObject.optString("organization_names"))) {
                                    JSONArray realArray = new JSONArray(jsonObject.optString("organization_names"));
                                    for (int index = 0; index < realArray.length(); index++) {
                                        OrganizationModel organizationModel = new Gson().fromJson(realArray.optJSONObject(index).toString(), OrganizationModel.class);
                                        orgList.add(organizationModel);
                                        if (!StringUtils.isEmpty(otherOrgId) && otherOrgId.equalsIgnoreCase(organizationModel.getOtherOrgId()))
                                            orgPos = index;
                                    }
                                    if (!isColorChanged)
                                        setupOrgSpinner(orgPos);
                                }
                                if (orgList == null)
                                    orgList = new ArrayList<>();
                                sp_org.setVisibility(orgList.size() == 0 ? View.GONE : View.VISIBLE);
                                txt_print.setVisibility(orgList.size() == 0 ? View.GONE : View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * Shows a dialog only when none is held; any other call dismisses the held one. Exceptions are
     * only logged.
     */
    public void showProgress(boolean show) {
        try {
            if (show && progressDialog == null)
                progressDialog = StringUtils.showProgressDialog(this, false);
            else StringUtils.dismissDialog(progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints with isDesign false when position is 1 and true otherwise, using layout currentPage2.
     */
    @Override
    public void onItemDeleted(int position) {
        actionMode = 2;
        printOrderSlip2(false, position != 1, currentPage2, 0);
    }

    /**
     * Returns the size list of one colour, or a new empty list when either index is out of range.
     */
    private ArrayList<SizeModel> getSizeList2(int designPosition, int colorPosition) {
        ArrayList<SizeModel> list = new ArrayList<>();
        if (designPosition < designAdapter.getData().size() && colorPosition < designAdapter.getData().get(designPosition).getColorList().size())
            list = designAdapter.getData().get(designPosition).getColorList().get(colorPosition).getColor().getSizeList();
        return list;
    }

    /**
     * Confirmation for copying within one row. When isColorMode2 is set, the first size quantity
     * goes to every size of that colour; otherwise the first colour's quantity goes to every
     * colour. Example: sizes 4, 0 and 2 become 4, 4 and 4 with a total of 12. The positive case
     * falls through to dismiss the dialog.
     */
    private void showCopyDialog(int designPosition, int colorPosition) {
        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isColorMode2) {
                        ArrayList<SizeModel> list = designAdapter.getData().get(designPosition).getColorList().get(colorPosition).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + list.size());
                        ArrayList<SizeModel> newSizeList = new ArrayList<>(list);
                        if (newSizeList.size() > 0) {
                            double newTotal = 0, defaultQty = newSizeList.get(0).getQuantity();
                            for (int i = 0; i < newSizeList.size(); i++) {
                                newSizeList.get(i).setQuantity(defaultQty);
                                newTotal = newTotal + defaultQty;
                            }
                            designAdapter.getData().get(designPosition).getColorList().get(colorPosition).getColor().setColorTotal(newTotal);
                            updateDesignTotal(designPosition);

                            designAdapter.getData().get(designPosition).getColorList().get(colorPosition).getColor().setSizeList(newSizeList);
                            refreshDesignList(designAdapter.getData());
                        }
                        designAdapter.notifyItemChanged(designPosition);
                    } else {
                        for (int index = 0; index < designAdapter.getData().get(designPosition).getColorList().size(); index++) {
                            designAdapter.getData().get(designPosition).getColorList().get(index).getColor().setColorQuantity(designAdapter.getData().get(designPosition).getColorList().get(0).getColor().getColorQuantity());
                            designAdapter.getData().get(designPosition).getColorList().get(index).getColor().setQuantity(designAdapter.getData().get(designPosition).getColorList().get(0).getColor().getColorQuantity());
                        }

                        updateDesignTotal(designPosition);
                        refreshDesignList(designAdapter.getData());
                        designAdapter.notifyItemChanged(designPosition);
                    }
                    // falls through to dismiss the dialog
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        final String message = getString(isColorMode2 ? R.string.copy_alert_single_color : R.string.copy_alert_single_card);

        AppUtils.showAlertDialog(this, getString(R.string.copy_design), message, getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Shows the settle history, skipped for packing slips and copies. Each row opens its details
     * or the settled items, both blocked when editing is not allowed.
     */
    private void setupSettleList(final ArrayList<OrderSettleModel> orderSettleModels) {
        if ((orderSettleModels == null) || isBalePending || isCopyOrder)
            return;
        ArrayList<SettleOrderMultiItem> finalItems = JobSlipPreviewKt.buildSettleOrderItems(orderSettleModels);
        settleAdapter = new SettleOrderMultiAdapter(this, finalItems, isColorMode2);
        settleAdapter.readOnly = isColorChanged;
        rvSettle.setAdapter(settleAdapter);
        if (settleAdapter != null) {
            settleAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
                if (isDeleteAllowed) {
                    switch (view.getId()) {
                        case R.id.txt_date_hdr:
                            if (settleAdapter.getData().size() > 0) {
                                if (position < settleAdapter.getData().size())
                                    showSettleDetails(getString(R.string.reason_to_settle), getString(R.string.settle_by), settleAdapter.getData().get(position).getOrderSettleModel().getSettleBy(),
                                            settleAdapter.getData().get(position).getOrderSettleModel().getSettleOrderTypeName(), settleAdapter.getData().get(position).getOrderSettleModel().getSettleDescription()
                                            , AppUtils.formatDate(settleAdapter.getData().get(position).getOrderSettleModel().getSettleDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
                            }
                            break;
                        case R.id.imgShowSettleItems:
                            if (settleAdapter.getData().size() > 0) {
                                if (position < settleAdapter.getData().size()) {
                                    Intent intent = new Intent(this, SettleOrderItemActivity.class);
                                    intent.putExtra(Constants.EXTRA_ORDER_ID, orderId);
                                    intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerId);
                                    intent.putExtra("extra_data", settleAdapter.getData().get(position).getOrderSettleModel());
                                    startActivityForResult(intent, 39);
                                }
                            }
                            break;
                    }
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            });
        }

        if (finalItems != null && finalItems.size() > 0) {
            lnrSettle.setVisibility(View.VISIBLE);
        } else {
            lnrSettle.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches stock, pending and production figures for designs and materials. After additions
     * (isBelaSwitchOn) only the new ids are sent, otherwise all ids; with none, no request is
     * made. After a reply without error the next page of rows is shown and the progress hides
     * after 100 ms per counted row.
     */
    private void loadItemStock(final boolean showProgress) {
        clearCurrentFocus();
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false);
            showNoConnectivity();
            return;
        }
        String designIds = "", materialIds = "";
        StringBuilder builder = new StringBuilder();
        if (isBelaSwitchOn) {
            for (int index = 0; index < selectedDesignIds.size(); index++) {
                builder.append(selectedDesignIds.get(index));
                builder.append(",");
                designIds = builder.toString();
            }
            builder = new StringBuilder();
            for (int index = 0; index < colorNames.size(); index++) {
                builder.append(colorNames.get(index));
                builder.append(",");
                materialIds = builder.toString();
            }
        } else {
            for (int index = 0; index < designList.size(); index++) {
                builder.append(designList.get(index).getDesignId());
                builder.append(",");
                designIds = builder.toString();
            }

            builder = new StringBuilder();
            for (int index = 0; index < materialItems.size(); index++) {
                builder.append(materialItems.get(index).getMaterial().getMaterialId());
                builder.append(",");
                materialIds = builder.toString();
            }
        }

        // The trailing comma is dropped. Example: "12,15," becomes "12,15".
        if (!StringUtils.isEmpty(designIds) && designIds.endsWith(","))
            designIds = designIds.substring(0, designIds.length() - 1);
        if (!StringUtils.isEmpty(materialIds) && materialIds.endsWith(","))
            materialIds = materialIds.substring(0, materialIds.length() - 1);

        if (StringUtils.isEmpty(designIds) && StringUtils.isEmpty(materialIds)) {
            showProgress(false);
            return;
        }

        final String finalDesignIds = designIds;
        if (showProgress)
            showProgress(true);
        Logger.logErrorTrace("designIds = " + designIds);
        Logger.logErrorTrace("materialIds = " + materialIds);
        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient()
                .getItemStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetItemStockRequest(designIds, materialIds, "")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse success) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    designAdapter.notifyDataSetChanged();
                    return;
                }

                // currentPage counts the colour and size rows of matched items to size the delay
                // below.
                currentPage = 0;
                if (success != null && success.getData() != null) {
                    Logger.logError("response itemstock", " = " + success);
                    try {
                        JSONObject jsonObject = new JSONObject(success.getData().toString());
                        JSONArray designArray = jsonObject.optJSONArray("design");
                        if (designArray != null && designArray.length() > 0) {
                            for (int index = 0; index < designList.size(); index++) {
                                for (int arrIndex = 0; arrIndex < designArray.length(); arrIndex++) {
                                    if (designArray.optJSONObject(arrIndex).optString("item_type_id").equalsIgnoreCase(designList.get(index).getDesignId())) {
                                        designList.get(index).setTotalStock(designArray.optJSONObject(arrIndex).optDouble("total_stock"));
                                        designList.get(index).setTotalPendingOrder(designArray.optJSONObject(arrIndex).optDouble("total_pending_order_qty"));
                                        designList.get(index).setTotalInProductionQty(designArray.optJSONObject(arrIndex).optDouble("total_in_production_qty"));

                                        if (isColorMode2 || isSaving) {
                                            if (!AppUtils.isCollectionEmpty(designList.get(index).getSizeModelData())) {
                                                currentPage += designList.get(index).getSizeModelData().size();
                                            }
                                            if (!AppUtils.isCollectionEmpty(designList.get(index).getColorList())) {
                                                currentPage += designList.get(index).getColorList().size();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        if (!StringUtils.isEmpty(finalDesignIds))
                            designAdapter.notifyDataSetChanged();
                        JSONArray materialArray = jsonObject.optJSONArray("material");
                        if (materialArray != null && materialArray.length() > 0) {
                            for (int index = 0; index < materialItems.size(); index++) {
                                if (!AppUtils.isCollectionEmpty(materialItems.get(index).getMaterial().getColorList())) {
                                    currentPage += materialItems.get(index).getMaterial().getColorList().size();
                                }
                                for (int arrIndex = 0; arrIndex < materialArray.length(); arrIndex++) {
                                    if (materialArray.optJSONObject(arrIndex).optString("item_type_id").equalsIgnoreCase(materialItems.get(index).getMaterial().getMaterialId())) {
                                        materialItems.get(index).getMaterial().setTotalStock(materialArray.optJSONObject(arrIndex).optDouble("total_stock"));
                                        materialItems.get(index).getMaterial().setTotalPendingOrder(materialArray.optJSONObject(arrIndex).optDouble("total_pending_order_qty"));
                                        break;
                                    }
                                }
                            }
                            materialAdapter2.notifyDataSetChanged();

                        }
                        clearCurrentFocus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    showProgress(false);
                }

                // The incremental id lists are emptied once used.
                if (isBelaSwitchOn) {
                    isBelaSwitchOn = false;
                    selectedDesignIds = new ArrayList<>();
                    colorNames = new ArrayList<>();
                }

                // At least one row's delay is kept. Example: 8 counted rows hide the progress
                // after 800 ms.
                if (currentPage == 0 || designList.size() == 0) {
                    currentPage = 1;
                } else if (currentPage == 0 && designList.size() > 0) {
                    currentPage = designList.size();
                }

                // keep the progress visible longer the more rows have to be laid out
                int delay = currentPage * 100;
                Logger.logErrorTrace("delay = " + delay);
                loadNextItemsPage();
                isLoadingMore = true;
                new Handler().postDelayed(() -> {
                    Logger.logErrorTrace("delay = " + delay);
                    showProgress(false);
                }, delay);
                uploadImages();
            }
        });
    }

    /**
     * A single shared image is wrapped in a list for ScanImageTask.
     */
    void handleSingleShare(Intent intent) {
        try {
            Uri sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> uris = new ArrayList<Uri>();
            uris.add(sharedUri);
            new ScanImageTask().execute(uris);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming remembers the row and opens material selection (request 43).
     */
    public void showChangeMaterialDialog(int materialPosition) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    changeMaterialIndex = materialPosition;
                    dialog.dismiss();
                    startActivityForResult(new Intent(AddNewOrderActivity.this, SelectMaterialActivity.class)
                                    .putExtra("extra_is_purchase_inward", true),
                            43);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.change_material), getString(R.string.change_material_msg), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Retry from the network snackbar runs the save again.
     */
    @Override
    public void onRefresh() {
        onSaveClick();
    }

    /**
     * Builds the list for colour selection. When isColorMode2 is set each colour's quantity is
     * recomputed from its sizes; a row with colours uses them as they are; a row without colours
     * gets one parent item carrying its quantity and price.
     */
    private ArrayList<ColorExpandableItem> prepareColorItems(ArrayList<ColorExpandableItem> colorItems) {
        ArrayList<ColorExpandableItem> finalColorItems = new ArrayList<>();
        if (isColorMode2) {
            for (int index = 0; index < colorItems.size(); index++) {
                colorItems.get(index).getColor().setUnitName("");
                double total = 0;
                for (SizeModel model : colorItems.get(index).getColor().getSizeList()) {
                    total += model.getQuantity();
                }
                colorItems.get(index).getColor().setColorQuantity(total);
                colorItems.get(index).getColor().setQuantity(total);
                finalColorItems.add(colorItems.get(index));
            }
        } else if (colorItems != null && colorItems.size() > 0) {
            finalColorItems = colorItems;
        } else {
            finalColorItems = JobSlipPreviewKt.createParentWithPrice(designAdapter.getData().get(selectedDesignPosition).getQuantity(),
                    designAdapter.getData().get(selectedDesignPosition).getPrice());
        }
        return finalColorItems;
    }

    /**
     * Several shared images are scanned together in one task.
     */
    void handleMultipleShare(Intent intent) {
        ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        new ScanImageTask().execute(fileUris);
    }

    /**
     * Position 0 asks for CALL_PHONE (request 33); 90 runs the web print with rateVisible 1.
     */
    @Override
    public void onItemSelected(int itemPosition) {
        if (itemPosition == 0) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
        } else if (itemPosition == 90) {
            printOrderSlip2(false, true, 0, 1);
        }
    }

    /**
     * Loads the next page when one may follow, none is loading and no more rows are allowed than
     * exist; otherwise load-more is ended. hasMoreData stays false until loadNextItemsPage's delay
     * sets it again.
     */
    @Override
    public void onLoadMoreRequested() {
        if (hasMoreData && !isLoadingMore && loadedCount <= designList.size()) {
            progressDialog = null;
            showProgress(true);
            hasMoreData = false;
            loadedCount += maxRetries;
            loadNextItemsPage();
            isLoadingMore = true;
        } else {
            resetDesignAdapter();
        }
    }

    /**
     * Deletes one size of a flat size list: a saved size (with a detail id) is deleted on the
     * server first, a new one only locally.
     */
    @Override
    public void onPositionChanged(final int designPosition, final int dataPosition) {
        if (isDeleteAllowed) {
            if (designPosition >= designAdapter.getData().size()) return;

            final ArrayList<SizeModel> list = designAdapter.getData().get(designPosition).getSizeModelData();
            if (dataPosition >= list.size())
                return;

            if (StringUtils.isEmpty(list.get(dataPosition).getOrderDetailsId())) {
                confirmDeleteSize(designPosition, dataPosition, list, false);
            } else {
                confirmDeleteSize(designPosition, dataPosition, list, true);
            }
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }
    private boolean orderFlag;
    private String         pendingText         = "";
    public int selectedSizeIndex = 0;

    /**
     * Opens size selection for one colour of a row; lastPosition is that colour's index, kept in
     * pendingDesignIndex for the result (request 28).
     */
    @Override
    public void onItemMoved(final int designPosition, final int lastPosition) {
        if (!AppUtils.checkExpiredUser(this)) {
            selectedDesignIndex = designPosition;
            selectedDesignPosition = designPosition;
            pendingDesignIndex = lastPosition;
            isInvoiceGenerated = false;
            clearCurrentFocus();
            Intent intent = new Intent(AddNewOrderActivity.this, SelectSizeActivity.class);

            intent.putExtra("extra_is_settings", false);
            intent.putExtra("extra_is_from_design", false);
            intent.putExtra("extra_job_rate", !isBalePending);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_design_id", designAdapter.getData().get(designPosition).getDesignId());
            if (designAdapter.getData().get(designPosition).getColorList() != null && lastPosition < designAdapter.getData().get(designPosition).getColorList().size()) {
                intent.putExtra("extra_jobslip_des_color_id", designAdapter.getData().get(designPosition).getColorList().get(lastPosition).getColor().getColorId());
            }
            intent.putExtra("extra_data", getSizeList2(designPosition, lastPosition));
            startActivityForResult(intent, 28);

        }


    }

    /**
     * Deletes a colour or one size of a colour. Entries without a detail id are removed locally
     * and saved ones on the server; a colour with no sizes is removed locally.
     */
    @Override
    public void onItemRangeUpdated(int designPosition, int colorPosition, int sizePosition) {
        if (!AppUtils.checkExpiredUser(this)) {
            if (isDeleteAllowed) {

                if (designPosition < designAdapter.getData().size()) {
                    ArrayList<ColorExpandableItem> dataList = designAdapter.getData().get(designPosition).getColorList();
                    if (colorPosition < dataList.size()) {
                        if (hasSizes) {
                            if (sizePosition < dataList.get(colorPosition).getColor().getSizeList().size()) {
                                if (StringUtils.isEmpty(dataList.get(colorPosition).getColor().getSizeList().get(sizePosition).getOrderDetailsId())) {
                                    confirmDeleteColor(designPosition, colorPosition, sizePosition, dataList, true);
                                } else {
                                    confirmDeleteColor(designPosition, colorPosition, sizePosition, dataList, false);
                                }
                            } else if (dataList.get(colorPosition).getColor().getSizeList().isEmpty()) {
                                confirmDeleteColor(designPosition, colorPosition, -1, dataList, true);
                            }
                        } else {
                            if (StringUtils.isEmpty(dataList.get(colorPosition).getColor().getOrderDetailsId())) {
                                confirmDeleteColor(designPosition, colorPosition, -1, dataList, true);
                            } else {
                                confirmDeleteColor(designPosition, colorPosition, -1, dataList, false);
                            }
                        }
                    }
                }
            } else {
                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }


    /**
     * selectedMaterialIndex must point at a valid material before this runs, since it is used as an
     * index directly. Switching to a different unit clears taka data and break quantity, because
     * those were entered against the previous unit.
     */
    @Override
    public void onScrollStateChanged(int position) {
        MaterialExpandableItem materialModel = materialItems.get(selectedMaterialIndex);
        // Units are compared by id. Example: switching a material from one unit id to another
        // clears its taka and break quantity, while picking the same unit keeps them.
        if (materialModel.getMaterial().getUnitId() != unitsList.get(position).getUnitId()) {
            materialModel.getMaterial().setTakaData("");
            materialModel.getMaterial().setBreakQuantity("");
        }
        materialModel.getMaterial().setUnitName(unitsList.get(position).getUnitName());
        materialModel.getMaterial().setUnitId(unitsList.get(position).getUnitId());
        materialModel.getMaterial().setTakaAvailable(unitsList.get(position).isTakaActive());
        if (!AppUtils.isCollectionEmpty(materialItems)) {
            if (materialItems.get(selectedMaterialIndex).getMaterial().getColorList().size() > 0) {
                ArrayList<ColorExpandableItem> dataList = materialItems.get(selectedMaterialIndex).getMaterial().getColorList();

                // Only colours not yet saved to an order follow the new unit
                for (int i = 0; i < dataList.size(); i++) {
                    if (StringUtils.isEmpty(dataList.get(i).getColor().getOrderId())) {
                        if (dataList.get(i).getColor().getUnitId() != unitsList.get(position).getUnitId()) {
                            dataList.get(i).getColor().setTakaData("");
                            dataList.get(i).getColor().setBreakQuantity("");
                        }
                        dataList.get(i).getColor().setUnitId(unitsList.get(position).getUnitId());
                        dataList.get(i).getColor().setUnitName(unitsList.get(position).getUnitName());
                        dataList.get(i).getColor().setTakaAvailable(unitsList.get(position).isTakaActive());
                    }
                }
                materialItems.get(selectedMaterialIndex).getMaterial().setColorList(dataList);
                materialItems.get(selectedMaterialIndex).getMaterial().setOldColorList(dataList);
            }
        }
        materialAdapter2.notifyItemChanged(selectedMaterialIndex);
        // popupWindow must be the popup opened by onItemChildClick for this row.
        popupWindow.dismiss();
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Upload failure dialog: retry resumes the upload loop at the same image; cancel leaves the
     * screen with RESULT_OK after 300 ms, with the remaining images not sent.
     */
    public void showErrorDialog(String msg, final String mediaId) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    showProgress(true);
                    if (isBalePending) {
                        uploadNextImage2();
                        break;
                    }

                    uploadNextImage();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finishWithDelay();
                    break;
            }
        };
        AppUtils.showAlertDialog(AddNewOrderActivity.this, getString(R.string.error), msg, getString(R.string.try_again), getString(R.string.cancel), listener, true, true);
    }

    /**
     * Copy within one row is offered only when there is something to copy: with sizes the colour's
     * first size must be above 0; without sizes the row needs at least two colours with the first
     * above 0.
     */
    @Override
    public void onItemRangeMoved(int position, int fromPosition, int toPosition) {
        if (!AppUtils.checkExpiredUser(this)) {
            if (position < designAdapter.getData().size()) {
                if (hasSizes) {
                    if (fromPosition < designAdapter.getData().get(position).getColorList().size() && toPosition < designAdapter.getData().get(position).getColorList().get(fromPosition).getColor().getSizeList().size()) {
                        if (designAdapter.getData().get(position).getColorList().get(fromPosition).getColor().getSizeList().get(0).getQuantity() > 0)
                            showCopyDialog(position, fromPosition);
                    }
                } else {
                    if (designAdapter.getData().get(position).getColorList() != null && designAdapter.getData().get(position).getColorList().size() > 1 && designAdapter.getData().get(position).getColorList().get(0).getColor().getColorQuantity() > 0) {
                        showCopyDialog(position, fromPosition);
                    }
                }
            }
        }
    }

    /**
     * Sums quantity, packed and settled figures over the size data onto the design.
     */
    private void sumDesignTotals(OrderDesignModel designModel) {
        new OrderDesignModel();
        double serverQty = 0;
        double packedQty = 0;
        double settleQuantity = 0;

        for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
            SizeModel dataModel = designModel.getSizeModelData().get(i);
            serverQty += dataModel.getQuantity();

            packedQty += dataModel.getPackedQuantity();

            settleQuantity += dataModel.getSettleQuantity();

        }
        designModel.setQuantity(serverQty);
        designModel.setPackedQuantity(packedQty);
        designModel.setSettleQuantity(settleQuantity);
    }

    /**
     * Sends the packing slip; on success masterId takes the new slip id and the note images are
     * uploaded against it.
     */
    private void createPackingSlip(final JsonArray paramsHeader, final JsonArray paramsDetail, final JsonArray paramsSize, final String action) {
        ApiClient.enqueue("createPackingSlip", JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildPackingSlipRequest(paramsHeader, paramsDetail, paramsSize, action)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            JSONObject data = new JSONObject(baseResponse.getData().toString());
                            if (data.has("packingSlip_number")) {
                                data.optString("packingSlip_number");
                            }
                            masterId = data.optString("packingslip_id");
                            uploadNextImage2();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }

                }
                lnrPlayTrainingVideo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Writes the picked date into the expected or the order date field, chosen by isCopyMode.
     */
    @Override
    public void onValueSelected(String formattedDate) {
        baleFetched = true;
        if (isCopyMode) {
            edtExpectedDate.setText(formattedDate);
        } else {
            edtDate.setText(formattedDate);

        }
    }

    /**
     * Each search change restarts the debounce.
     */
    @Override
    public String onSearchTextChanged(String number) {
        scheduleSearch(number);
        return number;
    }

    /**
     * Deletes a saved design or material line on the server and removes the row locally only after
     * success.
     */
    private void removeOrderDetail(final int designPosition, final boolean isMaterial) {
        if (!StringUtils.isNetworkAvailable(AddNewOrderActivity.this)) {
            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        // Detail type 2 is a material row, 1 a design row
        ApiClient.enqueue("delete_order_detail", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, isMaterial ? deletedMaterialId : customerId2, isMaterial ? 2 : 1, null), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            JSONObject data = new JSONObject(baseResponse.getData().toString());
                            if (isMaterial) {
                                materialAdapter2.setFocusedPosition(-1);
                                if (designPosition < materialItems.size()) {
                                    materialItems.remove(designPosition);
                                }
                                materialAdapter2.notifyDataSetChanged();

                                if (materialItems.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    colorAdapter = null;
                                }
                            } else {
                                // While a filter is active the design row is removed by id through
                                // removeDesign.
                                if (!StringUtils.isEmpty(lastQuery) && lastQuery.length() > 1 && designPosition < designAdapter.getData().size()) {
                                    removeDesign(designPosition);
                                } else {
                                    if (designPosition < designAdapter.getData().size()) {
                                        designAdapter.remove(designPosition);
                                    }

                                    designAdapter.notifyDataSetChanged();
                                    designList = designAdapter.getData();

                                    if (designList.size() == 0) {
                                        rvDesign.setVisibility(View.GONE);
                                        cardDesign.setVisibility(View.GONE);
                                        designAdapter2 = null;
                                        txtTotalOrderPcs.setVisibility(View.GONE);
                                        txtTotalOrderPrice.setVisibility(View.GONE);
                                    }
                                    updateTotalAmounts(designList);
                                    updateTotalDesignCount();
                                    customerId2 = "";
                                }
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

    /**
     * Confirms deleting a design or material row; the id set by the caller decides whether removal
     * is local or goes through the server.
     */
    public void confirmDeleteOrderDetail(final int designPosition, final boolean isMaterial) {
        if (!AppUtils.checkExpiredUser(this)) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        baleFetched = true;
                        isLrMode = true;
                        // An empty id (deletedMaterialId for a material, customerId2 for a design)
                        // means nothing was saved on the server, so the row
                        // is only removed locally. Otherwise removal waits for the server call.
                        if (!StringUtils.isEmpty(isMaterial ? deletedMaterialId : customerId2)) {
                            removeOrderDetail(designPosition, isMaterial);
                        } else {
                            if (isMaterial) {
                                materialAdapter2.setFocusedPosition(-1);
                                if (designPosition < materialItems.size()) {
                                    materialItems.remove(designPosition);
                                }
                                materialAdapter2.notifyDataSetChanged();

                                if (materialItems.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    colorAdapter = null;
                                }
                            } else {
                                if (!StringUtils.isEmpty(lastQuery) && lastQuery.length() > 1 && designPosition < designAdapter.getData().size()) {
                                    removeDesign(designPosition);

                                } else {
                                    designAdapter.remove(designPosition);
                                    designAdapter.notifyDataSetChanged();
                                    designList = designAdapter.getData();

                                    if (designList.size() == 0) {
                                        rvDesign.setVisibility(View.GONE);
                                        cardDesign.setVisibility(View.GONE);
                                        designAdapter2 = null;
                                    }
                                    updateTotalAmounts(designList);
                                    updateTotalDesignCount();
                                }
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(AddNewOrderActivity.this, getString(R.string.delete), getString(R.string.delete_order_details), getString(R.string.yes), getString(R.string.no), listener, true, true);
        }
    }

    /**
     * Replaces a row's size lists and total after a size was removed, then recomputes the order
     * total.
     */
    private void updateDesignSizes(int position, ArrayList<SizeModel> sizeList) {

        designAdapter.getData().get(position).setOldSizeList(sizeList);
        designAdapter.getData().get(position).setSizeModelData(sizeList);
        double count = JobSlipPreviewKt.sumPositiveQuantity(sizeList);
        designAdapter.getData().get(position).setTotalSizeQuantity(count);
        updateTotalAmounts(designAdapter.getData());
    }

    /** Recomputes the order's piece total from the given designs (the colour/size copy paths call it by this name). */
    private void refreshDesignList(List<OrderDesignModel> designList) {
        updateTotalAmounts(designList);
    }

    /**
     * Recomputes the order's piece total. With sizes it sums positive size quantities (per colour
     * in colour mode); otherwise a lone 701 colour counts the row's quantity and other rows sum
     * their colours. Example: rows of 5 and 3.5 give 8.5, shown with two decimals.
     */
    private void updateTotalAmounts(List<OrderDesignModel> designList) {
        totalAmount = 0;

        if (hasSizes) {
            for (int i = 0; i < designList.size(); i++) {
                if (!isSaving) {
                    double quantity = JobSlipPreviewKt.sumPositiveQuantity(designList.get(i).getSizeModelData());
                    totalAmount += quantity;
                } else {
                    for (int j = 0; j < designList.get(i).getColorList().size(); j++) {
                        if (designList.get(i).getColorList().get(j).getColor().getSizeList() != null && designList.get(i).getColorList().get(j).getColor().getSizeList().size() > 0) {
                            double quantity = JobSlipPreviewKt.sumPositiveQuantity(designList.get(i).getColorList().get(j).getColor().getSizeList());
                            totalAmount += quantity;
                        }
                    }
                }
            }
        } else {
            if (designList != null && designList.size() > 0) {
                for (int i = 0; i < designList.size(); i++) {
                    if (designList.get(i).getColorList() != null && designList.get(i).getColorList().size() == 1 && designList.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                        totalAmount += designList.get(i).getQuantity();
                    } else {
                        double quantity = JobSlipPreviewKt.sumColorQuantity(designList.get(i).getColorList());
                        totalAmount += quantity;
                    }
                }
            }
        }

        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        refreshTotals();
    }

    /**
     * Stores a row's colour list after a delete; an empty list zeroes the row's quantity. With
     * sizes the colour at lastPosition gets its total recomputed.
     */
    private void setDesignColorList(int designPosition, int lastPosition, ArrayList<ColorExpandableItem> colorList) {
        designAdapter.getData().get(designPosition).setColorList(colorList);
        if (colorList.isEmpty()) {
            designAdapter.getData().get(designPosition).setQuantity(0);
        }
        if (hasSizes) {
            if (!designAdapter.getData().get(designPosition).getColorList().isEmpty() && lastPosition < designAdapter.getData().get(designPosition).getColorList().size()) {
                designAdapter.getData().get(designPosition).getColorList().get(lastPosition).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorList.get(lastPosition).getColor().getSizeList()));
            }
        }
        updateTotalAmounts(designAdapter.getData());
        updateDesignTotal(designPosition);
        designAdapter.notifyItemChanged(designPosition);
    }

    /**
     * Uploads one note image for the saved order. Success advances imageIndex and continues the
     * loop; failure shows showErrorDialog, whose retry resumes at the same image.
     */
    private void uploadOrderNoteImage(final String filesPath, final String imageId, final int type, final String textNote) {
        MultipartBody.Part multipartBody = ProgressRequestBody.createMultipartBodyPart(new File(filesPath), null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient()
                .uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), type, imageId,
                        multipartBody, 1, orderId, textNote, ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    showErrorDialog(errorResponse.getMessage(), imageId);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());

                        try {
                            JSONObject data = new JSONObject(baseResponse.getData().toString());
                            if (imageList != null && imageIndex == imageList.size() - 1) {
                                showProgress(false);
                            }
                            imageIndex++;
                            uploadNextImage();
                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        showErrorDialog(getString(R.string.something_went_wrong), imageId);
                    }
                }
            }
        });
    }

    /**
     * Applies to the material at selectedTakaIndex. The one amount is written as total, average
     * and received quantity. Break quantity is set before takaData, so formatBreakQuantity is
     * given the material with the new weight already in place.
     */
    @Override
    public void onSave(String weight, double amount) {
        MaterialExpandableItem materialExpandableItem = materialItems.get(selectedTakaIndex);
        materialExpandableItem.getMaterial().setTotalQuantity(amount);
        materialExpandableItem.getMaterial().setAvgQuantity(amount);
        materialExpandableItem.getMaterial().setRecievedQuantity(amount);
        materialExpandableItem.getMaterial().setBreakQuantity(weight);
        materialExpandableItem.getMaterial().setTakaData(AppUtils.formatBreakQuantity(materialExpandableItem.getMaterial()));

        materialAdapter2.notifyItemChanged(selectedTakaIndex);
    }

    /**
     * Same as uploadOrderNoteImage, but attaches the image to the packing slip (masterId) and
     * continues with uploadNextImage2.
     */
    private void uploadMasterNoteImage(final String filesPath, final String imageId, final int type, final String textNote) {
        MultipartBody.Part multipartBody = ProgressRequestBody.createMultipartBodyPart(new File(filesPath), null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient()
                .uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), type, imageId,
                        multipartBody, 1, masterId, textNote, ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    showErrorDialog(errorResponse.getMessage(), imageId);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());

                        try {
                            JSONObject data = new JSONObject(baseResponse.getData().toString());
                            if (imageList != null && imageIndex == imageList.size() - 1) {
                                showProgress(false);
                            }
                            imageIndex++;
                            uploadNextImage2();
                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        showErrorDialog(getString(R.string.something_went_wrong), imageId);
                    }
                }
            }
        });
    }

    @Override
    public void updateTotalPrice(double price) {
        refreshTotals();
    }

    /**
     * Broadcasts the shared file to the media scanner.
     */
    private void scanMediaFile(Uri photoUri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Sets a row's total from its colours' positive size quantities, sets each colour's total too,
     * and adds the row total to designQuantity, which bindOrder resets per design. Example:
     * colours with sizes 2 and 3, and 4, give 9.
     */
    private void calculateSizeTotal(OrderDesignModel orderModel) {
        ArrayList<ColorExpandableItem> colorList = orderModel.getColorList();
        if (colorList != null && colorList.size() > 0) {
            double total = 0;

            for (int i = 0; i < colorList.size(); i++) {
                ArrayList<SizeModel> sizeModels = colorList.get(i).getColor().getSizeList();
                if (sizeModels != null && sizeModels.size() > 0) {
                    for (int j = 0; j < sizeModels.size(); j++) {
                        if (sizeModels.get(j).getQuantity() > 0) {
                            total += sizeModels.get(j).getQuantity();
                        }
                    }
                    double sizeColorTotal = JobSlipPreviewKt.sumPositiveQuantity(sizeModels);
                    colorList.get(i).getColor().setColorTotal(sizeColorTotal);
                }
            }
            orderModel.setTotalSizeQuantity(total);
            designQuantity += total;
        } else {
            orderModel.setTotalSizeQuantity(0);
        }
    }
    private String selectedText = "";

    /**
     * Merges picked colours into a row. With sizes, known colours keep their current sizes and new
     * ones get the design's sizes from the database, typed by whether any exist. Without sizes a
     * colour priced 0 takes the item price, and a 701 colour sets the row's quantity and price.
     * Totals are recomputed afterwards.
     */
    private void updateDesignColors(ArrayList<ColorExpandableItem> data, int index) {
        if (data == null) {
            return;
        }
        ArrayList<ColorExpandableItem> list = new ArrayList<>(data);
        for (int i = 0; i < list.size(); i++) {
            if (hasSizes) {
                ArrayList<ColorExpandableItem> localList = designAdapter.getData().get(index).getColorList();
                boolean flag = false;
                for (int j = 0; j < localList.size(); j++) {
                    if (localList.get(j).getColor().getColorId().equalsIgnoreCase(data.get(i).getColor().getColorId())) {
                        flag = true;
                        list.get(i).getColor().getSizeList().clear();
                        list.get(i).getColor().setSizeList(new ArrayList<>(localList.get(j).getColor().getSizeList()));
                        break;
                    }
                }
                if (!flag) {
                    if (hasSizes) {
                        ArrayList<SizeModel> sizeData = JobCardApplication.database.getDesignSizes(designAdapter.getData().get(index).getDesignId());
                        if (sizeData != null && sizeData.size() > 0) {
                            list.get(i).getColor().setSizeList(prepareSizeList(false, designAdapter.getData().get(index), sizeData));
                        }
                    }
                    if (list.get(i).getColor().getSizeList().size() > 0) {
                        list.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        list.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            } else {
                list.get(i).getColor().setPrice(list.get(i).getColor().getPrice() == 0 ? designAdapter.getData().get(index).getItemPrice() : list.get(i).getColor().getPrice());
                // "701" is the id of the "No Color" entry
                if (list.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                    designAdapter.getData().get(index).setQuantity(list.get(i).getColor().getColorQuantity());
                    designAdapter.getData().get(index).setPrice(list.get(i).getColor().getPrice());
                }
            }
        }
        designAdapter.getData().get(index).setColorList(list);

        updateDesignTotal(index);

        refreshDesignList(designAdapter.getData());

        designAdapter.notifyItemChanged(index);


    }

    /**
     * Turns a loaded order's materials into rows. Several colours, or one named colour other than
     * 701, become a colour list with summed quantities; a single 701 or unnamed colour sets the
     * material's own fields. With isChange false the list is rebuilt; with true rows are merged by
     * material id and only those not fully packed are kept.
     */
    private void populateMaterials(final ArrayList<MaterialMaster> materialMasters, boolean isChange) {
        if (materialMasters == null) {
            return;
        }
        if (materialItems == null) {
            materialItems = new ArrayList<>();
        }
        if (!isChange) {
            materialItems.clear();
        }
        for (int i = 0; i < materialMasters.size(); i++) {
            MaterialMaster mMaster = materialMasters.get(i);
            if (isCopyOrder)
                mMaster.setOrderDetailsId("");
            mMaster.setTotalQuantity(mMaster.getQuantity());
            mMaster.setAvgQuantity(mMaster.getQuantity());
            mMaster.setPrice(mMaster.getPrice());
            mMaster.setMaterialId(mMaster.getMaterialId());
            if (mMaster.getMaterialColorList().size() > 0) {

                if (mMaster.getMaterialColorList().size() > 1 || (mMaster.getMaterialColorList().size() == 1 && !mMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") && !StringUtils.isEmpty(mMaster.getMaterialColorList().get(0).getColorName()))) {
                    ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
                    double totalQty = 0, packedQty = 0, settleQty = 0;
                    for (int j = 0; j < mMaster.getMaterialColorList().size(); j++) {
                        ColorsMaster colorsMaster = mMaster.getMaterialColorList().get(j);
                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
                            // Unnamed colours become the No Color entry with id 701.
                            colorsMaster.setColorName("No Color");
                            colorsMaster.setColorId("701");
                        }
                        colorsMaster.setQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setOldColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setParent(true);
                        Logger.logErrorTrace("getBreakQuantity = " + colorsMaster.getBreakQuantityColor());
                        colorsMaster.setBreakQuantity(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTaka(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTakaData(AppUtils.formatMeterList(colorsMaster.getBreakQuantityColor(), colorsMaster.getUnitName()));
                        if (isCopyOrder)
                            colorsMaster.setOrderDetailsId("");
                        colorList.add(new ColorExpandableItem(colorsMaster));

                        totalQty += colorsMaster.getQuantity();
                        packedQty += colorsMaster.getPackedQuantity();
                        settleQty += colorsMaster.getSettleQuantity();
                    }
                    mMaster.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorList)));
                    mMaster.setColorList(colorList);
                    mMaster.setOldColorList(colorList);
                    mMaster.setPackedQuantity(packedQty);
                    mMaster.setSettleQuantity(settleQty);
                    mMaster.setQuantity(totalQty);
                    if (colorList.size() > 0)
                        mMaster.setUnitName(colorList.get(0).getColor().getUnitName());

                } else {
                    if (mMaster.getMaterialColorList().size() == 1 && (mMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(mMaster.getMaterialColorList().get(0).getColorName()))) {
                        mMaster.setAvgQuantity(mMaster.getMaterialColorList().get(0).getDispatchQuantity());
                        mMaster.setTotalQuantity(mMaster.getMaterialColorList().get(0).getDispatchQuantity());
                        mMaster.setQuantity(mMaster.getMaterialColorList().get(0).getDispatchQuantity());
                        mMaster.setUnitId(mMaster.getMaterialColorList().get(0).getUnitId());
                        mMaster.setUnitName(mMaster.getMaterialColorList().get(0).getUnitName());
                        mMaster.setPackedQuantity(mMaster.getMaterialColorList().get(0).getPackedQuantity());
                        mMaster.setSettleQuantity(mMaster.getMaterialColorList().get(0).getSettleQuantity());
                        if (isCopyOrder)
                            mMaster.setOrderDetailsId("");
                        else
                            mMaster.setOrderDetailsId(mMaster.getMaterialColorList().get(0).getOrderDetailsId());

                        if (!StringUtils.isEmpty(mMaster.getMaterialColorList().get(0).getBreakQuantityColor()))
                            mMaster.setBreakQuantity(mMaster.getMaterialColorList().get(0).getBreakQuantityColor());
                        else
                            mMaster.setBreakQuantity(mMaster.getMaterialColorList().get(0).getBreakQuantity());

                        mMaster.setTakaAvailable(mMaster.getMaterialColorList().get(0).isTakaAvailable());
                        mMaster.setTakaData(AppUtils.formatMeterList(mMaster.getMaterialColorList().get(0).getBreakQuantityColor(), mMaster.getMaterialColorList().get(0).getUnitName()));
                    }
                }
            }
            boolean isNew = true;

            for (int j = 0; j < materialItems.size(); j++) {
                // On merge a matching row is replaced only while it is not fully packed; an
                // incoming material with no match is added only when it is not fully packed
                // either.
                if (mMaster.getMaterialId().equalsIgnoreCase(materialItems.get(j).getMaterial().getMaterialId())
                        && materialItems.get(j).getMaterial().getPackedQuantity() < materialItems.get(j).getMaterial().getTotalQuantity() && isChange) {
                    isNew = false;
                    materialItems.get(j).setMaterialMaster(mMaster);
                    break;
                }
            }
            if (isNew && !isChange) {
                materialItems.add(new MaterialExpandableItem(mMaster));
            } else if (isNew && mMaster.getPackedQuantity() < mMaster.getTotalQuantity() && isChange) {
                materialItems.add(new MaterialExpandableItem(mMaster));
            }
        }
    }

    /**
     * Marks sizes as type 2, names missing sizes as default, and sets prices: with a customer
     * category and no gen type id the last matching category price is used, otherwise item price,
     * price or size rate in that order. Example: category prices 100 then 120 give 120.
     */
    private ArrayList<SizeModel> prepareSizeList(boolean addDefault, OrderDesignModel orderDesignModel, ArrayList<SizeModel> sizeList) {
        ArrayList<SizeModel> list = new ArrayList<>();
        for (int j = 0; j < sizeList.size(); j++) {
            SizeModel grid = sizeList.get(j);
            grid.setType(2);
            if (StringUtils.isEmpty(sizeList.get(j).getSizeId()) || sizeList.get(j).getSizeId().equalsIgnoreCase("0")) {
                grid.setSizeName(getString(R.string.default_design));
                grid.setSizeId("0");
            }

            grid.setSizeDetailId(grid.getOrderDetailsId());

            if (!StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(orderDesignModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> sizeCategoryData = JobCardApplication.database.getDesignCategoryMappings(orderDesignModel.getDesignId(), grid.getSizeId(), true, categoryId);
                double price = 0;
                for (int k = 0; k < sizeCategoryData.size(); k++) {
                    price = sizeCategoryData.get(k).getPrice();
                }
                grid.setPrice(price);

                if (grid.getPrice() > 0) {
                    grid.setSizeRate(grid.getPrice());
                } else if (grid.getSizeRate() > 0) {
                    grid.setPrice(grid.getSizeRate());
                }
            } else {
                if (grid.getItemPrice() > 0) {
                    grid.setSizeRate(grid.getItemPrice());
                    grid.setPrice(grid.getItemPrice());
                } else if (grid.getPrice() > 0) {
                    grid.setSizeRate(grid.getPrice());
                } else if (grid.getSizeRate() > 0) {
                    grid.setPrice(grid.getSizeRate());
                }
            }
            list.add(grid);
        }
        return list;
    }

    /**
     * Like prepareSizeList, but can add a type-1 header row, sums quantity, packed and settled
     * onto the design, adds quantities to designQuantity and keeps a size's own price while
     * isInvoiceGenerated is true. Example: quantities 2 and 3 give a design quantity of 5, with
     * the header in front when isAddHeaderEnable is true.
     */
    private ArrayList<SizeModel> buildSizeList(boolean isPackingOrderUpdate, boolean isAddHeaderEnable, OrderDesignModel orderDesignModel, ArrayList<SizeModel> sizeList) {
        ArrayList<SizeModel> list = new ArrayList<>();

        SizeModel sizeModel = new SizeModel();
        sizeModel.setType(1);
        sizeModel.setQuantity(0);
        sizeModel.setReceivedQuantity(0);

        if (isAddHeaderEnable) {
            list.add(sizeModel);
        }
        Logger.logErrorTrace("sizelistData = " + sizeList.size());
        double totalQty = 0, packedQty = 0, settleQty = 0;
        for (int i = 0; i < sizeList.size(); i++) {
            SizeModel grid = sizeList.get(i);
            grid.setType(2);
            if (StringUtils.isEmpty(sizeList.get(i).getSizeId()) || sizeList.get(i).getSizeId().equalsIgnoreCase("0")) {
                grid.setSizeName(getString(R.string.default_design));
                grid.setSizeId("0");
            }
            totalQty += grid.getQuantity();
            packedQty += grid.getPackedQuantity();
            settleQty += grid.getSettleQuantity();
            grid.setOrderDetailsId(grid.getOrderDetailsId());
            grid.setReceivedQuantity(grid.getPackedQuantity());
            grid.setSizeDetailId(grid.getOrderDetailsId());
            if (grid.getItemPrice() == 0) {
                grid.setItemPrice(grid.getSizeRate());
            }
            if (!isInvoiceGenerated && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(orderDesignModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> sizeCategoryData = JobCardApplication.database.getDesignCategoryMappings(orderDesignModel.getDesignId(), grid.getSizeId(), true, categoryId);
                double price = 0;
                for (int j = 0; j < sizeCategoryData.size(); j++) {
                    price = sizeCategoryData.get(j).getPrice();
                }
                grid.setPrice(price);

                if (grid.getPrice() > 0) {
                    grid.setSizeRate(grid.getPrice());
                } else if (grid.getSizeRate() > 0) {
                    grid.setPrice(grid.getSizeRate());
                }
                isInvoiceGenerated = false;
            } else {
                if (!isInvoiceGenerated && grid.getItemPrice() > 0) {
                    grid.setSizeRate(grid.getItemPrice());
                    grid.setPrice(grid.getItemPrice());
                } else if (grid.getPrice() > 0) {
                    grid.setSizeRate(grid.getPrice());
                } else if (grid.getSizeRate() > 0) {
                    grid.setPrice(grid.getSizeRate());
                }
            }

            designQuantity += grid.getQuantity();
            list.add(grid);
        }

        orderDesignModel.setQuantity(totalQty);
        orderDesignModel.setPackedQuantity(packedQty);
        orderDesignModel.setSettleQuantity(settleQty);

        // A design packed beyond its ordered quantity gets no sizes when updating a packing order
        if (packedQty > totalQty && isPackingOrderUpdate) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Merges designs of an order picked for a packing slip. Matching designs not fully packed
     * replace the current row; new unpacked ones are put in front, with quantities reset (and size
     * data cleared with sizes or listing type 3) when addNew is true. The current rows follow
     * them.
     */
    private List<OrderDesignModel> mergeDesignList(List<OrderDesignModel> data, boolean addNew) {
        List<OrderDesignModel> list = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            boolean isNew = true;
            for (int j = 0; j < designList.size(); j++) {

                this.lastListingType = designList.get(j).getListingType();

                if (designList.get(j).getDesignId().equalsIgnoreCase(data.get(i).getDesignId()) && data.get(i).getPackedQuantity() < data.get(i).getQuantity()) {
                    isNew = false;
                    designList.set(j, data.get(i));
                    break;
                }
            }
            if (isNew && data.get(i).getPackedQuantity() < data.get(i).getQuantity()) {
                if (addNew) {
                    if (hasSizes || lastListingType == 3) {
                        data.get(i).setSizeModelData(new ArrayList<>());
                    }
                    data.get(i).setQuantity(0);
                    data.get(i).setPackedQuantity(0);
                }
                list.add(data.get(i));
            }
        }

        list.addAll(designList);

        return list;
    }

    /**
     * Fetches the packing slips of this order; results are parsed in PackingSlipLoadTask, and an
     * error ends loading on whichever packing adapter exists.
     */
    private void fetchPackingSlips(Long startDate, Long deliveryDate, boolean callFromOnResume) {
        isLoadingMore = true;

        ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getPackingSlipsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ? orderModel.getOrderId() : "0", "", startDate, deliveryDate, "", 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), "", PrefsStore.getInt("key_sort_delivery_challan", 1), "", ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse data) {

                if (error == null) {
                    baseResponse = data;

                    if (data != null && data.getData() != null) {
                        Logger.logError("response", " == " + data);

                        new PackingSlipLoadTask().execute(data.getData().toString());
                    } else {
                        if (packingSlipItems.size() == 0) {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                        }

                        showProgress(false);
                        isLoadingMore = false;
                    }

                } else {
                    isLoadingMore = false;
                    showProgress(false);
                    if (isSaving && colorPackingAdapter != null) {
                        colorPackingAdapter.loadMoreEnd();
                        colorPackingAdapter.setEnableLoadMore(false);
                    } else if (designAdapter3 != null) {
                        designAdapter3.setEnableLoadMore(false);
                    }

                    if (!StringUtils.isNetworkAvailable(AddNewOrderActivity.this)) {
                        AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
                    } else {
                        if (packingSlipItems.size() == 0) {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                        }
                    }
                }
            }

        });
    }

    /**
     * Writes a size list into designList row i. The total counts positive quantities; with
     * isMainItem only type-2 entries are kept, or all when none are. buildSizeList then prices
     * them and adds the header when asked.
     */
    private void applySizeList(int i, ArrayList<SizeModel> sizeList, boolean isMainItem, boolean isAddHeaderEnable) {
        if (sizeList == null) {
            return;
        }
        if (sizeList.size() > 0) {
            designList.get(i).setOldSizeList(sizeList);

            ArrayList<SizeModel> newSizeList = new ArrayList<>();
            double totalQty = 0;
            for (int k = 0; k < sizeList.size(); k++) {
                if (sizeList.get(k).getQuantity() > 0) {
                    totalQty += sizeList.get(k).getQuantity();
                }
                if (sizeList.get(k).getType() == 2 && isMainItem) {
                    newSizeList.add(sizeList.get(k));
                }
            }
            if (newSizeList.isEmpty()) {
                newSizeList.addAll(sizeList);
            }
            ArrayList<SizeModel> list = buildSizeList(false, isAddHeaderEnable, designList.get(i), newSizeList);
            designList.get(i).setSizeModelData(new ArrayList<>(list));
            designList.get(i).setTotalSizeQuantity(totalQty);

        }
    }

    /**
     * Writes the sizes returned for one colour. Every entry becomes type 2. With
     * pendingDesignIndex inside the colour list that colour gets the sizes and its total, typed
     * default when only the default size is present; otherwise the row's colours are replaced with
     * one no-colour item.
     */
    private void applySizeListToColors(int i, ArrayList<SizeModel> sizeList, boolean isDesign) {
        if (sizeList == null) {
            return;
        }
        if (sizeList.size() > 0) {

            ArrayList<SizeModel> newSizeList = new ArrayList<>();

            for (int k = 0; k < sizeList.size(); k++) {
                if (sizeList.get(k).getQuantity() > 0) {
                    double totalQty = sizeList.get(k).getQuantity();
                }
                sizeList.get(k).setType(2);
                if (sizeList.get(k).getType() == 2) {
                    newSizeList.add(sizeList.get(k));
                }
            }
            if (newSizeList.isEmpty()) {
                newSizeList.addAll(sizeList);
            }

            if (i < designAdapter.getData().size()) {
                ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(i).getColorList();
                if (pendingDesignIndex != -1 && pendingDesignIndex < colorList.size()) {

                    ArrayList<SizeModel> copyOfSizeList = new ArrayList<>(newSizeList);
                    if (copyOfSizeList.size() == 1 && (StringUtils.isEmpty(copyOfSizeList.get(0).getSizeId()) || copyOfSizeList.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        designAdapter.getData().get(i).getColorList().get(pendingDesignIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        designAdapter.getData().get(i).getColorList().get(pendingDesignIndex).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    designAdapter.getData().get(i).getColorList().get(pendingDesignIndex).getColor().setSizeList(copyOfSizeList);
                    designAdapter.getData().get(i).getColorList().get(pendingDesignIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getData().get(i).getColorList().get(pendingDesignIndex).getColor().getSizeList()));

                } else {
                    designAdapter.getData().get(i).setColorList(JobSlipPreviewKt.createNoColorItem(newSizeList, true));
                }

            }


            designAdapter.notifyItemChanged(i);
        }
    }

    /**
     * Reprices the colour sizes of designList row i through prepareSizeList and types each colour
     * by whether it has sizes. For 701 colours with isMainItem only type-2 sizes are kept.
     */
    private void applyColorSizes(int i, OrderDesignModel orderDesignModel, boolean isMainItem) {
        ArrayList<ColorExpandableItem> list = orderDesignModel.getColorList();
        if (list.size() > 0) {
            ArrayList<ColorExpandableItem> newColorList = new ArrayList<>();
            double totalQty = 0;
            if (hasSizes) {

                for (int k = 0; k < list.size(); k++) {
                    ArrayList<SizeModel> sizeList = list.get(k).getColor().getSizeList();
                    ArrayList<SizeModel> newSizeList = new ArrayList<>();

                    if (list.get(k).getColor().getColorId().equalsIgnoreCase("701")) {

                        if (sizeList != null && sizeList.size() > 0) {
                            for (int j = 0; j < sizeList.size(); j++) {
                                if (sizeList.get(j).getQuantity() > 0) {
                                    totalQty += sizeList.get(j).getQuantity();
                                }
                                if (sizeList.get(j).getType() == 2 && isMainItem) {
                                    newSizeList.add(sizeList.get(j));
                                }
                            }

                            if (newSizeList.isEmpty()) {
                                newSizeList.addAll(sizeList);
                            }

                            ArrayList<SizeModel> list1 = prepareSizeList(false, designList.get(i), newSizeList);
                            list.get(k).getColor().setSizeList(list1);

                        }
                    } else {
                        list.get(k).getColor().setSizeList(prepareSizeList(false, designList.get(i), sizeList));
                    }
                    totalQty += JobSlipPreviewKt.sumPositiveQuantity(list.get(k).getColor().getSizeList());
                    if (list.get(k).getColor().getSizeList().size() > 0) {
                        list.get(k).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        list.get(k).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            }
            if (newColorList.isEmpty()) {
                newColorList.addAll(list);
            }

            designList.get(i).setColorList(newColorList);
            designList.get(i).setTotalSizeQuantity(totalQty);
        }
    }
    /**
     * Routes a notes result (request 29) to material row selectedDesignIndex.
     */
    private boolean isMaterialNoteTarget = false;
    /**
     * Chooses note type 11 with masterId instead of type 7 with orderId when opening a material's
     * notes.
     */
    private boolean isDelivery;
    /**
     * Material row that the taka dialog's onSave writes to.
     */
    public int selectedTakaIndex = 0;
    
    /**
     * Packing slip request from the header fields; the three arrays are the design, material and
     * note rows, and jobIds carries the order id. The bale number goes only while the switch is
     * on, and its server id only while the text still equals the fetched number.
     */
    public CreatePackingSlipRequest buildPackingSlipRequest(JsonArray billIds, JsonArray gatepassId, JsonArray dcId, String jobIds) {
        return new CreatePackingSlipRequest("0",
                jobIds,
                "", Objects.requireNonNull(edtManualPackingslipNo.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true),
                switchBela.isChecked() ?Objects.requireNonNull(edtBaleNumber.getText()).toString():null ,
                Objects.requireNonNull(edtBaleNumber.getText()).toString().equalsIgnoreCase(baleNumber)?baleNumberId:"0",
                customerId, agentId,
                atcTransportName.getText().toString(),
                otherOrgId,
                "", "", "0","",0.0,billIds,gatepassId,dcId);
    }

    // Sums the top offsets of the view and its parents up to the given ancestor.
    private int getTopOffsetInGroup(ViewGroup parent, View view)
    {

        // The view must lie inside parent, because the walk up the hierarchy stops only at
        // parent's id.
        int t = view.getTop();

        View viewResult = (View) view.getParent();
        int id = parent.getId();
        while (viewResult.getId() != id) {
            t += viewResult.getTop();
            viewResult = (View) viewResult.getParent();
        }

        return t;

    }

    /**
     * Requests a PDF of the order. checkStoragePermission, the account state and the network must
     * pass first. When an organisation is chosen its details go in params. A reply with fileUrl is
     * downloaded by FileDownloader, which reports through onActionResult; with rateVisible 1 a
     * server message is shown instead.
     */
    private void printOrderSlip2(boolean isShare, boolean isDesign, int orderFrom, int rateVisible) {
        if (!checkStoragePermission()) {
            return;
        }
        if (AppUtils.checkExpiredUser(this)) return;

        if (!StringUtils.isNetworkAvailable(this)) {

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        JsonObject params = null;
        if(!StringUtils.isEmpty(otherOrgId) && orgList != null) {
            for(int i=0; i<orgList.size(); i++){
                if(otherOrgId.equalsIgnoreCase(orgList.get(i).getOtherOrgId())){
                    params = new JsonObject();
                    params.addProperty("other_org_id",orgList.get(i).getOtherOrgId());
                    params.addProperty("org_name",orgList.get(i).getName());
                    params.addProperty("address",orgList.get(i).getAddress());
                    params.addProperty("contact_number",orgList.get(i).getContactNumber());
                    params.addProperty("cityId",orgList.get(i).getCityID());
                    params.addProperty("stateId",orgList.get(i).getStateID());
                    params.addProperty("gst",orgList.get(i).getGstNumber());
                    params.addProperty("organizationPan",orgList.get(i).getOrganizationPan());
                    params.addProperty("org_logo",orgList.get(i).getOrgLogo());
                    params.addProperty("hsnCode",orgList.get(i).getHsnCode());
                    params.addProperty("gsttTx",orgList.get(i).getGsttTx());
                    params.addProperty("status",orgList.get(i).getStatus());
                    params.addProperty("cityName",orgList.get(i).getCityNameOrg());
                    params.addProperty("state_name",orgList.get(i).getStateNameOrg());
                }
            }
        }
        ApiClient.enqueue("print-orderslip",
                JobCardApplication.getApiClient().printOrderSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderFrom, new PrintOrderRequest(orderModel != null ? orderModel.getOrderId() : "0", isShare ? 1 : 0, 1,
                        rateVisible, isDesign ? "0" : "1", params)), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        showProgress(false);
                        if (error != null) {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(),
                                    "", 1, null, false);
                        } else if (response != null && response.getData() != null) {
                            Logger.logError("response", " = " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                if (rateVisible == 1 && jsonObject.has("message")) {
                                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, " " + jsonObject.optString("message"), "", 2, null, false);
                                } else if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                    new FileDownloader(AddNewOrderActivity.this,
                                            jsonObject.optString("fileUrl"),
                                            AddNewOrderActivity.this, isShare);
                                } else {
                                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                });

    }

    /**
     * Shares the downloaded PDF or opens it.
     */
    @Override
    public void onActionResult(String path, boolean isShare) {
        AppUtils.logEventWithParam(this, "share_pdf_order", "Create sales order", "share order pdf");
        if (isShare) {
            AppUtils.sharePdf(this, path, "Sales Order");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully),
                    "", 2, null, false);
            AppUtils.openPdf(this, path);
        }
    }

    /*
        ItemCallback
   */
    @Override
    public void onItemToggled(int position, boolean bool) {
        // Copies a row's first quantity to other rows after confirmation. With sizes, bool picks
        // all rows or only this one; without sizes all rows are used. A first quantity of 0 means
        // nothing to copy.
        StringUtils.hideKeyboard(this);
        if (AppUtils.checkExpiredUser(this)) return;


        /*  first index */
        OrderDesignModel model = designAdapter.getData().get(position);

        // Without colour mode: the second size entry (after the header) when sizes are on, else
        // the row quantity. In colour mode: the first colour's first size, or its colour quantity
        // without sizes. Example: header, 6 and 2 give 6.
        double firstQty = !isSaving ? (hasSizes && model.getSizeModelData().size() > 1 ? model.getSizeModelData().get(1).getQuantity() : model.getQuantity() > 0 ? model.getQuantity() : 0) : (model.getColorList() != null && model.getColorList().size() > 0 ? (hasSizes && model.getColorList().get(0).getColor().getSizeList() != null && model.getColorList().get(0).getColor().getSizeList().size() > 0 && model.getColorList().get(0).getColor().getSizeList().get(0).getQuantity() > 0 ? model.getColorList().get(0).getColor().getSizeList().get(0).getQuantity() : (!hasSizes && model.getColorList().get(0).getColor().getColorQuantity() > 0 ? model.getColorList().get(0).getColor().getColorQuantity() : 0)) : 0);

        if (firstQty == 0) return;
        else {
            DialogInterface.OnClickListener onClickListener = (dialog, selectedId) -> {
                switch (selectedId) {

                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        ArrayList<OrderDesignModel> designIds = new ArrayList<>();
                        if (hasSizes) {
                            designIds = bool ? (ArrayList<OrderDesignModel>) designAdapter.getData() : new ArrayList<>(Collections.singletonList(model));
                        } else {
                            designIds = (ArrayList<OrderDesignModel>) designAdapter.getData();
                        }
                        // The copy runs 400 ms later in NewOrderTaskRunner with the chosen rows
                        // and quantity.
                        rvDesign.postDelayed(new NewOrderTaskRunner(this, designIds, firstQty), 400);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(this, getString(R.string.copy_design),
                    getString(R.string.copy_alert_mesg), getString(R.string.yes),
                    getString(R.string.no), onClickListener, true, true);
        }
    }

    /**
     * Clicks inside material rows; numeric ids are matched as they stand.
     */
    @Override
    public void onItemChildClick(int position, View view) {
        clearInputErrors();
        switch (view.getId()) {
            case 2131296510:
                if (!isDeleteAllowed) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                if (!AppUtils.checkExpiredUser(this)) {
                    // Opens colour selection for this material (request 42).
                    selectedMaterialIndex = position;
                    if (materialItems.get(position).getMaterial() != null) {
                        JobSlipPreviewKt.openColorSelection(materialItems.get(position).getMaterial(), this, 42);
                    }
                }
                break;
            case 2131296540:
                if (!AppUtils.checkExpiredUser(this)) {
                    // Opens the taka dialog for this material after removing any earlier dialog
                    // with the same tag; onSave receives the result.
                    selectedTakaIndex = position;
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (previous != null) {
                        transaction.remove(previous);
                    }
                    transaction.addToBackStack((String) null);
                    AddTakaDialogFragment takaDialog = AddTakaDialogFragment.newInstance(materialItems.get(position).getMaterial()
                            .getBreakQuantity(), materialItems.get(position).getMaterial().getUnitName());
                    takaDialog.setSaveListener((AddTakaDialogFragment.TakaSaveListener) this);
                    takaDialog.show(transaction, "dialog");
                }
                break;
            case R.id.btn_change_material:
                if (!isDeleteAllowed) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                if (!AppUtils.checkExpiredUser(this)) {
                    showChangeMaterialDialog(position);
                }
                break;
            case R.id.btn_remove:
                if (!AppUtils.checkExpiredUser(this)) {
                    if (!isDeleteAllowed) {
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    // A saved material (with a detail id) is deleted on the server by its material
                    // id; otherwise only locally.
                    if (!StringUtils.isEmpty(materialItems.get(position).getMaterial().getOrderDetailsId())) {
                        deletedMaterialId = materialItems.get(position).getMaterial().getMaterialId();
                    } else {
                        deletedMaterialId = "";
                    }
                    confirmDeleteOrderDetail(position, true);
                }
                break;
            case R.id.edt_quality:
                if (!AppUtils.checkExpiredUser(this)) {
                    if (!isDeleteAllowed) {
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    selectedMaterialIndex = position;
                    openStockSelection(materialItems.get(position).getMaterial().getMaterialId());
                }
                break;
            case R.id.edt_unit:
            case R.id.input_unit:
                if (!AppUtils.checkExpiredUser(this)) {
                    if (!isDeleteAllowed) {
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    selectedMaterialIndex = position;
                    // The unit popup reports the choice through onScrollStateChanged.
                    popupWindow = AppUtils.showUnitPopup(this, unitsList, this);
                    popupWindow.showAsDropDown(view, 0, -20);
                }
                break;
            // Notes for a material row, returning as request 29 with isMaterialNoteTarget set.
            // Without a saved id, or when copying, the local note list is passed instead of the
            // id.
            case R.id.img_notes: {
                selectedMaterialIndex = position;
                isDesignNoteTarget = false;
                isMaterialNoteTarget = true;
                selectedDesignIndex = position;
                Intent intent = new Intent(this, AddViewNoteActivity.class);
                intent.putExtra("extra_id", materialItems.get(position).getMaterial().getMaterialId());
                intent.putExtra(AppConstants.EXTRA_IS_COPY_ORDER, isCopyOrder);
                Logger.logErrorTrace("dfdjfd" + isDeleteAllowed);
                intent.putExtra("xtra_is_delete_update", isDeleteAllowed);
                intent.putExtra("extra_show", showExtra);
                if (isDelivery) {
                    intent.putExtra("extra_type", 11);
                    materialItems.get(position).getMaterial().getMaterialId();
                    if (!StringUtils.isEmpty(masterId) && !masterId.equals("0")) {
                        intent.putExtra("extra_master_id", masterId);
                    } else {
                        intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    }
                } else {
                    intent.putExtra("extra_type", 7);
                    materialItems.get(position).getMaterial().getMaterialId();
                    if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyOrder) {
                        intent.putExtra("extra_master_id", orderId);
                    } else {
                        intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    }
                }
                startActivityForResult(intent, 29);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the message from the non-empty parts only. Example: with only a note the message is
     * the note label followed by its text.
     */
    private void showSettleDetails(String title, String total, String existing, String settleType, String comment, String settleDate2) {

        String desButton = (!StringUtils.isEmpty(comment) ? getString(R.string.note) + " : " + comment + "\n" : "") +
                (!StringUtils.isEmpty(settleDate2) ? getString(R.string.settle_date) + " : " + settleDate2 : "");

        String settleTypeInfo = (!StringUtils.isEmpty(settleType) ? getString(R.string.settle_type) + " : " + settleType + "\n" : "")

                ;

        String desContent = (!StringUtils.isEmpty(existing) ? total + ": " + existing + "\n" : "");
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        Logger.logErrorTrace("settleType " + settleTypeInfo);
        AppUtils.showAlertDialog(this, title, desContent + settleTypeInfo + desButton,
                getString(R.string.ok), "", onClickListener, true, true);
    }



        /*
         We have to handle two scenarios
         1. For deletion functionality in edit/copy flow
         2. Delete size only when user add new item(Not saved on server) and want to remove that item
      */

    private void confirmDeleteSize(int designPos, int sizePos, ArrayList<SizeModel> sizeModelItemList, boolean isGeneralEditFlow) {
        // A local delete recomputes the totals and then rewrites the row's sizes; a saved size
        // waits for the server.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        if (isGeneralEditFlow) {
                            //  If size model already saved on server then call this APi
                            deleteSizeOnServer(designPos, sizePos, sizeModelItemList);//Api Call
                        } else {
                            // If its locally Added
                            if (sizePos < sizeModelItemList.size()) {
                                sizeModelItemList.remove(sizePos);
                            }


                            updateTotalAmounts((ArrayList<OrderDesignModel>) designList);
                            updateDesignSizes(designPos, sizeModelItemList);

                            designAdapter.notifyItemChanged(designPos);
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
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_size), getString(R.string.yes),
                getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Confirms deleting a colour (currentPos -1) or one size. Entries without a detail id are
     * removed locally, and removing a colour's last size removes the colour. Without sizes,
     * deleting the 701 colour zeroes the row's quantity and price. Saved entries are deleted on
     * the server first.
     */
    private void confirmDeleteColor(int designPos, int position, int currentPos, ArrayList<ColorExpandableItem> sizeItem, boolean isGeneralEditFlow) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {

                        if (designPos < designAdapter.getData().size()) {

                            if (position < sizeItem.size()) {


                                if (isGeneralEditFlow) {

                                    if (hasSizes) {
                                        if (currentPos == -1) {
                                            sizeItem.remove(position);
                                        } else {
                                            ArrayList<SizeModel> sizeModels = sizeItem.get(position).getColor().getSizeList();
                                            sizeModels.remove(currentPos);
                                            if (sizeModels.isEmpty()) {
                                                sizeItem.remove(position);
                                            } else {
                                                sizeItem.get(position).getColor().setSizeList(sizeModels);
                                            }
                                        }


                                        setDesignColorList(designPos, position, sizeItem);

                                    } else {

                                        selectedDesignIndex = designPos;
                                        
                                        if(StringUtils.isEmpty(sizeItem.get(position).getColor().getColorId()) || sizeItem.get(position).getColor().getColorId().equalsIgnoreCase("701")){
                                            designAdapter.getData().get(designPos).setQuantity(0.0);
                                            designAdapter.getData().get(designPos).setPrice(0.0);
                                        }
                                        sizeItem.remove(position);

                                        setDesignColorList(designPos, 0, sizeItem);
                                    }


                                } else {
                                    if (hasSizes) {
                                        deleteColorSizeOnServer(designPos, position, currentPos, sizeItem);// Api call
                                    } else {
                                        deleteColorSizeOnServer(designPos, position, 0, sizeItem);// Api call
                                    }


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
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString((hasSizes && currentPos != -1) ?R.string.delete_size :R.string.delete_color), getString(R.string.yes),
                getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Deletes one saved size line on the server, then removes it locally on success.
     */
    private void deleteSizeOnServer(int designPos, int sizePosition, ArrayList<SizeModel> sizeModels) {
        if (!StringUtils.isNetworkAvailable(this)) {

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, designAdapter.getData().get(designPos).getGenTypeId(), 1, sizeModels.get(sizePosition).getOrderDetailsId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        new JSONObject(response.getData().toString());


                        if (sizePosition < sizeModels.size()) {
                            sizeModels.remove(sizePosition);
                        }

                        updateTotalAmounts((ArrayList<OrderDesignModel>) designList);
                        updateDesignSizes(designPos, sizeModels);
                        designAdapter.notifyItemChanged(designPos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }

                showProgress(false);
            }
        });
    }

    /**
     * Deletes a saved colour or size line on the server. The local orderId here is the line's
     * detail id, while this.orderId is the order. Local removal follows success, as in
     * confirmDeleteColor.
     */
    private void deleteColorSizeOnServer(int designPos, int position, int currentPos, ArrayList<ColorExpandableItem> sizeItem) {
        if (!StringUtils.isNetworkAvailable(this)) {

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        String orderId = hasSizes ? sizeItem.get(position).getColor().getSizeList().get(currentPos).getOrderDetailsId() : sizeItem.get(position).getColor().getOrderDetailsId();
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), this.orderId, designAdapter.getData().get(designPos).getGenTypeId(), 1, orderId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        new JSONObject(response.getData().toString());


                        if (hasSizes) {
                            ArrayList<SizeModel> sizeModels = sizeItem.get(position).getColor().getSizeList();
                            sizeModels.remove(currentPos);
                            if (sizeModels.isEmpty()) {
                                sizeItem.remove(position);
                            } else {
                                sizeItem.get(position).getColor().setSizeList(sizeModels);
                            }

                            setDesignColorList(designPos, position, sizeItem);
                        } else {
                            if(StringUtils.isEmpty(sizeItem.get(position).getColor().getColorId()) || sizeItem.get(position).getColor().getColorId().equalsIgnoreCase("701")){
                                designAdapter.getData().get(designPos).setQuantity(0.0);
                                designAdapter.getData().get(designPos).setPrice(0.0);
                            }
                            sizeItem.remove(position);

                            setDesignColorList(designPos, 0, sizeItem);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }

                showProgress(false);
            }
        });
    }
    /**
     * Material id of a saved material chosen for deletion, or empty for a local one.
     */
    private String deletedMaterialId = "";
    /**
     * Passed to the notes screen as extra_show for material notes.
     */
    private boolean showExtra = false;
    /**
     * Material row used by the unit popup, colour selection and notes.
     */
    public int selectedMaterialIndex = -1;


    /**
     * Stock warning; isPkgItem picks the packed-item message. OK only dismisses.
     */
    public void showStockRestrictionDialog(String name, boolean isPkgItem, double stockQty, double requiredQty) {
        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener btnCallBack =
                (dialog, which) -> {
                    if (which == Dialog.BUTTON_POSITIVE) {
                        dialog.dismiss();
                    }
                };
        if (isPkgItem) {
            AppUtils.showAlertDialog(
                    this,
                    getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_packed_msg), name, AppUtils.formatDecimalTwo(stockQty), AppUtils.formatDecimalTwo(requiredQty)),
                    getString(R.string.ok), "",
                    btnCallBack,
                    true,
                    true);
        } else {
            AppUtils.showAlertDialog(
                    this,
                    getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_msg), name, AppUtils.formatDecimalTwo(stockQty), AppUtils.formatDecimalTwo(requiredQty)),
                    getString(R.string.ok), "",
                    btnCallBack,
                    true,
                    true);
        }

    }


    /**
     * Adds qty to the running total; a negative value lowers it. Example: 10 plus −2 shows 8.
     */
    @Override
    public void updateTotalQuantity(double qty) {
        totalAmount += qty;
        txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        refreshTotals();
    }

    /**
     * Sets every given row to one quantity in the background and recomputes totals. Argument 0 is
     * the rows and argument 1 the quantity as a Double. The progress hides 40 ms per row after the
     * next layout.
     */
    class QuantityUpdateTask extends AsyncTask<Object, String, String> {

        @Override
        protected void onPostExecute(String s) {
            designAdapter.notifyDataSetChanged();
            int size = designAdapter.getData().size();
            rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new Handler().postDelayed(() -> {
                        showProgress(false);
                        rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }, size * 40);
                }
            });

            txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
            txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... strings) {
            // Example: quantity 3 on two plain rows priced 50 gives a total of 6 and a discount of
            // 300.
            totalAmount = 0.0;
            discount = 0.0;
            double totalQty = (Double) strings[1];
            ArrayList<OrderDesignModel> list = (ArrayList<OrderDesignModel>) strings[0];
            if (hasSizes) {
                for (OrderDesignModel dm : list) {
                    if (!isSaving) {
                        double totalSizeQuantity = 0.0;
                        for (int i = 0; i < dm.getSizeModelData().size(); i++) {
                            if (dm.getSizeModelData().get(i).getQuantity() > 0 && dm.getSizeModelData().get(i).getPrice() > 0) {
                                discount += dm.getSizeModelData().get(i).getQuantity() * dm.getSizeModelData().get(i).getPrice();
                            }
                            if (dm.getSizeModelData().get(i).getType() == 2) {
                                dm.getSizeModelData().get(i).setQuantity(totalQty);
                                totalSizeQuantity += dm.getSizeModelData().get(i).getQuantity();
                            }
                        }
                        totalAmount += totalSizeQuantity;
                        Logger.logErrorTrace("totalQuantity--> " + totalSizeQuantity);
                        dm.setTotalSizeQuantity(totalSizeQuantity);
                    } else {
                        for (int j = 0; j < dm.getColorList().size(); j++) {
                            ColorExpandableItem item = dm.getColorList().get(j);
                            double totalSizeQuantity = 0.0;
                            if (!StringUtils.isEmpty(item.getColor().getColorId())) {
                                if (item.getColor().getSizeList() != null &&
                                        item.getColor().getSizeList().size() > 0) {
                                    ArrayList<SizeModel> sizeList = item.getColor().getSizeList();

                                    for (int i = 0; i < sizeList.size(); i++) {
                                        sizeList.get(i).setQuantity(totalQty);
                                        totalSizeQuantity += sizeList.get(i).getQuantity();
                                        if (sizeList.get(i).getQuantity() > 0 && sizeList.get(i).getPrice() > 0) {
                                            discount += sizeList.get(i).getQuantity() * sizeList.get(i).getPrice();
                                        }
                                    }
                                } else {
                                    // A colour without sizes gets a default one-entry size list at
                                    // the new quantity.
                                    ArrayList<SizeModel> sizeList = JobSlipPreviewKt.defaultSizeList();
                                    sizeList.get(0).setQuantity(totalQty);
                                    item.getColor().setSizeList(sizeList);
                                    totalAmount += totalQty;
                                }
                            }
                            totalAmount += totalSizeQuantity;
                            item.getColor().setColorTotal(totalSizeQuantity);
                            sumDesignTotals(dm);
                        }
                    }
                }
            } else {
                for (OrderDesignModel dm : list) {
                    if (!isSaving) {
                        totalAmount += totalQty;
                        dm.setQuantity(totalQty);
                        if (dm.getQuantity() > 0 && dm.getPrice() > 0) {
                            discount += dm.getQuantity() * dm.getPrice();
                        }
                    } else {
                        // The accumulator is a double, so fractional quantities add up in full.
                        // Example: 2.5 per colour over two colours gives 5.
                        double totalColorQty = 0;
                        for (int i = 0; i < dm.getColorList().size(); i++) {
                            dm.getColorList().get(i).getColor().setColorQuantity(totalQty);
                            dm.getColorList().get(i).getColor().setQuantity(totalQty);

                            if (dm.getColorList().get(i).getColor().getColorQuantity() > 0 &&
                                    dm.getColorList().get(i).getColor().getPrice() > 0) {
                                discount += dm.getColorList().get(i).getColor().getColorQuantity() * dm.getColorList().get(i).getColor().getPrice();
                            }
                            totalColorQty += dm.getColorList().get(i).getColor().getColorQuantity();
                        }
                        totalAmount += totalColorQty;
                        dm.setQuantity(totalQty);
                        dm.setTotalSizeQuantity(totalColorQty);
                    }
                }
            }
            return null;
        }
    }

    private void refreshTotals() {
    }


    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position, int childPosition) {

    }

    @Override
    public void onValueChanged(String value) {

    }


    /**
     * Parses the order detail in the background and binds it on the UI thread. doInBackground only
     * fills orderModel; onPostExecute binds, replaces or merges designList, rebuilds the material
     * adapter and then loads stock.
     */
    class OrderLoadTask extends AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>> {


        /** The screen this task loads for; the layout listener reaches the design list and the progress through it. */


        final AddNewOrderActivity activity = AddNewOrderActivity.this;
        /**
         * Filled in onPostExecute only when merging; doInBackground returns it empty.
         */
        private List<OrderDesignModel> mergedDesigns = new ArrayList<>();

        private OrderLoadTask() {
        }

        @Override
        protected List<OrderDesignModel> doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject(strings[0]);
                Gson gson = new Gson();
                orderModel = gson.fromJson(object.toString(), OrderModel.class);
                // A copy starts as unsaved with today's date and no delivery date; otherwise
                // orderId follows the server.
                if (isCopyOrder) {
                    orderModel.setOrderId("");
                    orderModel.setDeliveryDate("");
                    orderModel.setOrderDate(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
                } else orderId = orderModel.getOrderId();
                // isDeleteAllowed is recomputed from the order date.
                isDeleteAllowed = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mergedDesigns;
        }

        @Override
        protected void onPostExecute(List<OrderDesignModel> designModels) {
            super.onPostExecute(designModels);
            lnrCreate.setVisibility(View.VISIBLE);
            if (orderModel != null) {
                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(orderModel.getCreatedByUser()) ? "-" : orderModel.getCreatedByUser()));
                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(orderModel.getModifiedByUser()) ? orderModel.getModifiedByUser() : "-"));
                if (!isBalePending) {
                    setTitleText(!isCopyOrder ? orderModel.getOrderNumber() : getString(R.string.add_sales_order));
                    editTitle = orderModel.getOrderNumber();
                }
                bindOrder(isNewOrder);
                // Merging keeps the rows of the order picked earlier.
                if (isNewOrder) mergedDesigns = mergeDesignList(orderModel.getDesign(), isNewOrder);
                if (isNewOrder) {
                    designList.clear();
                    designAdapter.getData().clear();
                    designList.addAll(mergedDesigns);
                } else {
                    designList.clear();
                    designAdapter.getData().clear();
                    // Replacing: designList becomes the order's own list and the adapter's list is
                    // emptied.
                    designList = orderModel.getDesign();
                }
                if (!isBalePending && !isCopyOrder && orderStatus != 4 && !isColorChanged) {

                    btnPandingDtls.setVisibility(lnrPendingMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                    btnPendingInfo.setVisibility(View.VISIBLE);
                }
            } else {
                showProgress(false);
            }
            runOnUiThread(() -> {
                if (designList != null) {
                    boolean newOrder = isNewOrder;
                }
                if (designList != null && designList.size() > 0) {
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                }
                if (materialItems != null) {
                    materialAdapter2 = new RawMaterialAdapter(AddNewOrderActivity.this, materialItems, AddNewOrderActivity.this);
                    materialAdapter2.setShowTotalStock(true);
                    materialAdapter2.setShowEditButton(false);
                    materialAdapter2.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
                    materialAdapter2.setPurchaseOrder(true);
                    materialAdapter2.setShowNotes(true);
                    materialAdapter2.setReadOnly(isCompleted);
                    materialAdapter2.setFromBusinessConnection(isColorChanged);
                    materialAdapter2.setShowEditButton(isAutoSaveEnabled | isCopyOrder);
                    rvMaterial.setAdapter(materialAdapter2);
                }
                if (materialItems != null && materialItems.size() > 0) {
                    rvMaterial.setVisibility(View.VISIBLE);
                }
                updateTotalDesignCount();

                // Read-only views skip stock loading; NewOrderLayoutListener takes over after
                // layout.
                if (!isColorChanged) {
                    loadItemStock(false);
                } else {
                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new NewOrderLayoutListener(this));
                }
                if (!isBalePending) {
                    packingSlipItems.clear();
                } else showProgress(false);
            });
            // In copy mode switchToReadOnly presents the loaded order as a new one.
            switchToReadOnly();
            refreshTotals();

            invalidateOptionsMenu();
            if (!StringUtils.isEmpty(lastQuery) && lastQuery.length() > 1) designChanged = 1;
            if (isColorChanged) {
                setInfoVisible(false);
                setDeleteVisible(false);
                setShareVisible(false);
                printPending.setVisibility(View.GONE);
                sharePending.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds order rows for design ids picked in stock selection, prices them by category without
     * sizes, skips ids already present and prepares their size or colour lists, then refreshes
     * totals and stock for the new ids.
     */
    class DesignLoadTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

        @Override
        @SafeVarargs
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... arrayLists) {
            ArrayList<OrderDesignModel> newDesigns = JobSlipPreviewKt.buildOrderDesignList(hasSizes, arrayLists[0], true);
            for (int i = 0; i < newDesigns.size(); i++) {
                if (!hasSizes) {
                    newDesigns.get(i).setPrice(newDesigns.get(i).getItemPrice());
                    // Example: a category price of 90 for the customer's category replaces an item
                    // price of 100, and every colour takes 90 too.
                    if (!StringUtils.isEmpty(categoryId) && newDesigns.get(i).getCategoryMapList() != null && newDesigns.get(i).getCategoryMapList().size() > 0) {
                        for (int j = 0; j < newDesigns.get(i).getCategoryMapList().size(); j++) {
                            if (Objects.equals(categoryId, newDesigns.get(i).getCategoryMapList().get(j).getCategoryMasterID())) {
                                newDesigns.get(i).setPrice(newDesigns.get(i).getCategoryMapList().get(j).getPrice());
                                if (newDesigns.get(i).getColorList() != null && newDesigns.get(i).getColorList().size() > 0)
                                    for (int k = 0; k < newDesigns.get(i).getColorList().size(); k++)
                                        newDesigns.get(i).getColorList().get(k).getColor().setPrice(newDesigns.get(i).getPrice());
                                break;
                            }
                        }
                    }
                    mergeColorList(newDesigns.get(i).getColorList());
                }
                boolean skip = false;
                for (int j = 0; j < AddNewOrderActivity.this.designList.size(); j++) {
                    if (AddNewOrderActivity.this.designList.get(j).getDesignId().equals(newDesigns.get(i).getDesignId())) {
                        skip = true;
                        break;
                    }
                }
                if (!skip) {
                    AddNewOrderActivity.this.designList.add(newDesigns.get(i));
                    // New ids are queued so loadItemStock asks only for them.
                    isBelaSwitchOn = true;
                    selectedDesignIds.add(newDesigns.get(i).getDesignId());
                    if (isSaving && newDesigns.get(i).getColorList().size() > 0) {
                        if (!newDesigns.get(i).getSizeModelData().isEmpty()) {
                            newDesigns.get(i).getSizeModelData().clear();
                        }
                        applyColorSizes(AddNewOrderActivity.this.designList.size() - 1, newDesigns.get(i), false);
                    } else
                        applySizeList(AddNewOrderActivity.this.designList.size() - 1, newDesigns.get(i).getSizeModelData(), false, true);
                }
            }
            return newDesigns;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        /**
         * Updates the count and totals after the background merge; loadItemStock asks only for the
         * queued new ids.
         */
        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> designModels) {
            super.onPostExecute(designModels);
            updateTotalDesignCount();
            updateTotalAmounts(designList);
            refreshTotals();
            loadItemStock(false);
        }
    }
    /**
     * Last packing slip header number assigned; reset to 0 when a load starts.
     */
    private int packingIndex = 0;

    /**
     * Turns packing slip JSON into header and child rows for the packing list. Headers are
     * numbered in order from 1, and each slip's designs, sizes, colours and materials follow it as
     * child rows.
     */
    private class PackingSlipLoadTask extends AsyncTask<String, ArrayList<PackingSlipMultiItem>, ArrayList<PackingSlipMultiItem>> {
        ArrayList<PackingSlipMultiItem> packingItemsBuffer = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            packingIndex = 0;
            relPackingslip.setVisibility(View.VISIBLE);
            cardPackingslip.setVisibility(View.VISIBLE);
            lnrPackingDts.setVisibility(View.VISIBLE);

            rvPendingStock.postDelayed(() -> scrollView.smoothScrollTo(0, lnrPackingDts.getTop()), 200);
        }

        @Override
        protected ArrayList<PackingSlipMultiItem> doInBackground(String... params) {
            try {
                JSONArray designJSONArr = new JSONArray(params[0].toString());

                for (int i = 0; i < designJSONArr.length(); i++) {
                    PackingSlipModel packingSlipModel = new Gson().fromJson(designJSONArr.getJSONObject(i).toString(), PackingSlipModel.class);
                    PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                    if (isSaving) {
                        if (colorPackingAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            packingIndex = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(packingIndex + 1);
                            packingIndex = packingIndex + 1;
                        }
                    } else {
                        if (designAdapter3 == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            packingIndex = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(packingIndex + 1);
                            packingIndex = packingIndex + 1;
                        }
                    }
                    packingSlipMultiItem.setItemType(1);
                    packingSlipMultiItem.setSlipModel(packingSlipModel);
                    packingSlipMultiItem.setDate(StringUtils.formatDate(packingSlipModel.getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd"));

                    ArrayList<OrderDesignModel> designList = packingSlipModel.getDesign();

                    ArrayList<PackingSlipMultiItem> multiItems = new ArrayList<>();
                    for (int j = 0; j < designList.size(); j++) {
                        PackingSlipMultiItem packingSlipMultiItem1 = new PackingSlipMultiItem();
                        packingSlipMultiItem1.setItemType(2);
                        if (hasSizes) {
                            ArrayList<SizeModel> sizeModelData = designList.get(j).getSizeModelData();
                            if (isSaving) {
                                ArrayList<SizeModel> groupedSizes = JobSlipPreviewKt.groupSizesByColorWithDefault(sizeModelData);
                                if (groupedSizes != null) {
                                    for (int k1 = 0; k1 < groupedSizes.size(); k1++) {
                                        groupedSizes.get(k1).setDesignName(designList.get(j).getDesignNumber());
                                        PackingSlipMultiItem child = new PackingSlipMultiItem();
                                        child.setItemType(2);
                                        OrderDesignModel childDesignModel = new OrderDesignModel();
                                        childDesignModel.setDesignNumber(designList.get(j).getDesignNumber());
                                        childDesignModel.setColorName(groupedSizes.get(k1).getColorName());
                                        childDesignModel.setGenType(3);
                                        child.setDesignModel(childDesignModel);
                                        multiItems.add(child);
                                        if (groupedSizes.get(k1).getSizeList() != null) {
                                            for (int l = 0; l < groupedSizes.get(k1).getSizeList().size(); l++) {
                                                PackingSlipMultiItem childItem = new PackingSlipMultiItem();
                                                childItem.setItemType(2);
                                                SizeModel sizeModel = groupedSizes.get(k1).getSizeList().get(l);
                                                OrderDesignModel orderDesignModel = new OrderDesignModel();
                                                orderDesignModel.setQuantity(sizeModel.getQuantity());
                                                orderDesignModel.setGenType(1);
                                                orderDesignModel.setSizeName(sizeModel.getSizeName());
                                                orderDesignModel.setPackedQuantity(sizeModel.getPackedQuantity());
                                                orderDesignModel.setRemainingQuantity(sizeModel.getRemainingQuantity());
                                                childItem.setDesignModel(orderDesignModel);
                                                multiItems.add(childItem);

                                            }
                                        }
                                    }
                                }

                            } else {
                                for (int k = 0; k < sizeModelData.size(); k++) {
                                    PackingSlipMultiItem packingSlipMultiItem2 = new PackingSlipMultiItem();
                                    packingSlipMultiItem2.setItemType(2);
                                    OrderDesignModel orderDesignModel = new OrderDesignModel();
                                    orderDesignModel.setQuantity(sizeModelData.get(k).getQuantity());
                                    orderDesignModel.setGenType(1);
                                    orderDesignModel.setSizeName(sizeModelData.get(k).getSizeName());
                                    orderDesignModel.setDesignNumber(designList.get(j).getDesignNumber());
                                    orderDesignModel.setPackedQuantity(sizeModelData.get(k).getPackedQuantity());
                                    orderDesignModel.setRemainingQuantity(sizeModelData.get(k).getRemainingQuantity());
                                    packingSlipMultiItem2.setDesignModel(orderDesignModel);
                                    multiItems.add(packingSlipMultiItem2);
                                }
                            }
                        } else {

                            if (designList.get(j).getSizeModelData() != null && designList.get(j).getSizeModelData().size() > 0) {
                                if (isSaving) {

                                    PackingSlipMultiItem child = new PackingSlipMultiItem();
                                    child.setItemType(2);
                                    OrderDesignModel childDesignModel = new OrderDesignModel();
                                    childDesignModel.setDesignNumber(designList.get(j).getDesignNumber());
                                    childDesignModel.setGenType(3);
                                    child.setDesignModel(childDesignModel);
                                    multiItems.add(child);

                                }

                                for (int k1 = 0; k1 < designList.get(j).getSizeModelData().size(); k1++) {
                                    PackingSlipMultiItem childItem = new PackingSlipMultiItem();
                                    childItem.setItemType(2);
                                    OrderDesignModel childDesignModel = new OrderDesignModel();
                                    childDesignModel.setQuantity(designList.get(j).getSizeModelData().get(k1).getQuantity());
                                    childDesignModel.setGenType(1);
                                    if (isSaving) {
                                        childDesignModel.setColorName(designList.get(j).getSizeModelData().get(k1).getColorName());
                                    }
                                    childDesignModel.setDesignNumber(designList.get(j).getDesignNumber());
                                    childDesignModel.setPackedQuantity(designList.get(j).getSizeModelData().get(k1).getPackedQuantity());
                                    childDesignModel.setRemainingQuantity(designList.get(j).getSizeModelData().get(k1).getRemainingQuantity());
                                    childItem.setDesignModel(childDesignModel);
                                    multiItems.add(childItem);
                                }
                            }
                        }
                    }
                    ArrayList<MaterialMaster> materialArray = packingSlipModel.getMaterialList();
                    for (int j = 0; j < materialArray.size(); j++) {
                        if (isSaving) {
                            PackingSlipMultiItem child = new PackingSlipMultiItem();
                            child.setItemType(2);
                            OrderDesignModel childDesignModel = new OrderDesignModel();
                            childDesignModel.setMaterialName(materialArray.get(j).getMaterialName());
                            childDesignModel.setGenType(4);
                            child.setDesignModel(childDesignModel);
                            multiItems.add(child);
                            if (materialArray.get(j).getMaterialColorList() != null) {
                                for (int k1 = 0; k1 < materialArray.get(j).getMaterialColorList().size(); k1++) {
                                    ColorsMaster colorsMaster = materialArray.get(j).getMaterialColorList().get(k1);
                                    PackingSlipMultiItem childItem = new PackingSlipMultiItem();
                                    childItem.setItemType(2);
                                    OrderDesignModel childDesignModel1 = new OrderDesignModel();
                                    childDesignModel1.setQuantity(colorsMaster.getDispatchQuantity());
                                    childDesignModel1.setGenType(2);
                                    childDesignModel1.setColorName(colorsMaster.getColorName());
                                    childDesignModel1.setPackedQuantity(colorsMaster.getPackedQuantity());
                                    childDesignModel1.setRemainingQuantity(colorsMaster.getRemainingQuantity());
                                    childItem.setDesignModel(childDesignModel1);
                                    multiItems.add(childItem);
                                }
                            }
                        } else {
                            PackingSlipMultiItem childItem = new PackingSlipMultiItem();
                            childItem.setItemType(2);
                            OrderDesignModel childDesignModel = new OrderDesignModel();
                            childDesignModel.setMaterialName(materialArray.get(j).getMaterialName());
                            childDesignModel.setPackedQuantity(materialArray.get(j).getPackedQuantity());
                            childDesignModel.setQuantity(materialArray.get(j).getQuantity());
                            childDesignModel.setRemainingQuantity(materialArray.get(j).getRemainingQauntity());
                            childDesignModel.setGenType(2);
                            childItem.setDesignModel(childDesignModel);
                            multiItems.add(childItem);
                        }
                    }
                    // Slips without any design or material rows are left out.
                    if (multiItems.size() > 0) {
                        packingItemsBuffer.add(packingSlipMultiItem);
                        packingItemsBuffer.addAll(multiItems);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return packingItemsBuffer;
        }

        /**
         * The first load creates the adapter; later loads replace its data, and packingSlipItems
         * then refers to the adapter's list.
         */
        @Override
        protected void onPostExecute(ArrayList<PackingSlipMultiItem> packingSlipItemsBuffer) {
            super.onPostExecute(packingSlipItemsBuffer);
            btnPackingDtls.setVisibility(View.GONE);
            if (isSaving) {
                if (colorPackingAdapter == null) {
                    packingSlipItems.addAll(packingSlipItemsBuffer);
                    colorPackingAdapter = new PackingSlipAdapter(AddNewOrderActivity.this, packingSlipItemsBuffer, hasSizes, isSaving);
                    rvPackingSlip.setAdapter(colorPackingAdapter);
                } else {
                    colorPackingAdapter.getData().clear();
                    colorPackingAdapter.setNewData(packingSlipItemsBuffer);
                    packingSlipItems = (ArrayList<PackingSlipMultiItem>) colorPackingAdapter.getData();
                }
            } else {
                if (designAdapter3 == null) {
                    packingSlipItems.addAll(packingSlipItemsBuffer);
                    designAdapter3 = new PackingSlipMultiAdapter(AddNewOrderActivity.this, packingSlipItemsBuffer);
                    rvPackingSlip.setAdapter(designAdapter3);
                } else {
                    designAdapter3.getData().clear();
                    designAdapter3.setNewData(packingSlipItemsBuffer);
                    packingSlipItems = (ArrayList<PackingSlipMultiItem>) designAdapter3.getData();
                }
            }
            if (packingSlipItems.size() > 0) {
                cardPackingslip.setVisibility(View.VISIBLE);
                relPackingslip.setVisibility(View.VISIBLE);
                lnrPackingDts.setVisibility(View.VISIBLE);
            } else {
                cardPackingslip.setVisibility(View.GONE);
                relPackingslip.setVisibility(View.GONE);
                lnrPackingDts.setVisibility(View.GONE);
            }

            isLoadingMore = false;
            if (packingSlipItems.size() == 0) {
                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
            }
            showProgress(false);
        }
    }

    /**
     * Reads barcodes from shared images, looks the codes up as design numbers and adds the
     * matching designs as new rows.
     */
    class ScanImageTask extends AsyncTask<ArrayList<Uri>, String, String> {
        /**
         * Codes collected as a quoted, comma-separated list for the database lookup.
         */
        StringBuilder scannedCodes = new StringBuilder();
        /**
         * Rows whose colour update waits for onPostExecute.
         */
        ArrayList<Integer> colorUpdateIndexes = new ArrayList<>();


        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<Uri>... lists) {
            ArrayList<Uri> listUris = lists[0];
            if (listUris != null) {
                for (int i = 0; i < listUris.size(); i++) {
                    // WhatsApp content addresses are copied to a file first; other addresses are
                    // resolved to a path.
                    String imagePath = listUris.get(i).toString().contains("whatsapp") ? AppUtils.saveUriToFile(AddNewOrderActivity.this, listUris.get(i)) : UriPathResolver.getPath(AddNewOrderActivity.this, listUris.get(i));
                    scanMediaFile(listUris.get(i));
                    decodeBarcode(imagePath);
                }
                addScannedDesigns();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        /**
         * Only designs flagged isCheck by the lookup are added, with the sale price as both price
         * and item price; an empty sale price gives 0.0, and Double.parseDouble throws on text
         * that is not a number.
         */
        private void addScannedDesigns() {
            if (!StringUtils.isEmpty(scannedCodes.toString())) {
                String designNumbers = scannedCodes.toString();
                if (designNumbers.endsWith(",")) {
                    designNumbers = designNumbers.substring(0, designNumbers.length() - 1);
                }
                String selectedDesigns = designNumbers;
                ArrayList<DesignModel> selectedDesignList = JobCardApplication.database.getDesignsByNumbers(selectedDesigns);
                for (int ii = 0; ii < selectedDesignList.size(); ii++) {
                    if (selectedDesignList.get(ii).isCheck()) {
                        OrderDesignModel orderDesignModel = new OrderDesignModel();
                        orderDesignModel.setDesignId(selectedDesignList.get(ii).getDesignId());
                        orderDesignModel.setDesignName(selectedDesignList.get(ii).getDesignName());
                        orderDesignModel.setDesignNumber(selectedDesignList.get(ii).getDesignNumber());
                        orderDesignModel.setPrice(StringUtils.isEmpty(selectedDesignList.get(ii).getSalePrice()) ? 0.0 : Double.parseDouble(selectedDesignList.get(ii).getSalePrice()));
                        orderDesignModel.setItemPrice(StringUtils.isEmpty(selectedDesignList.get(ii).getSalePrice()) ? 0.0 : Double.parseDouble(selectedDesignList.get(ii).getSalePrice()));
                        orderDesignModel.setSizeModelData(selectedDesignList.get(ii).getSizeDataList());
                        if (isSaving) {
                            //prepare color list
                            orderDesignModel.setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderDesignModel.getSizeModelData(), isCopyOrder));
                            for (int l = 0; l < orderDesignModel.getColorList().size(); l++) {
                                orderDesignModel.getColorList().get(l).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderDesignModel.getColorList().get(l).getColor().getSizeList()));
                            }
                            orderDesignModel.setSizeModelData(new ArrayList<>());
                        }
                        orderDesignModel.setImgUrl(selectedDesignList.get(ii).getImgUrl());
                        orderDesignModel.setCategoryMapList(JobCardApplication.database.getDesignCategoryMappings(orderDesignModel.getDesignId(), "", false, ""));
                        designList.add(orderDesignModel);
                        // The design just added is the last entry of designList. Colour updates
                        // touch the adapter and views, so they wait for onPostExecute.
                        int index = designList.size() - 1;
                        if (index < designList.size()) {
                            if (!isSaving) {
                                applySizeList(index, designList.get(index).getSizeModelData(), true, true);
                            } else {
                                colorUpdateIndexes.add(index);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hands the grown list to the adapter, then applies the deferred colour updates, which
            // read rows through it.
            designAdapter.setNewData(designList);
            for (int index : colorUpdateIndexes) {
                updateDesignColors(designList.get(index).getColorList(), index);
            }
            designAdapter.notifyDataSetChanged();
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            if (designList != null && designList.size() > 0) {
                rvDesign.setVisibility(View.VISIBLE);
                cardDesign.setVisibility(View.VISIBLE);
                uploadImages();
                loadItemStock(true);
            }
            showProgress(false);
        }

        /**
         * Single quotes inside a code are doubled and each code is wrapped in quotes. Example:
         * codes A1 and B'2 give 'A1','B''2' once the trailing comma is removed.
         */
        private void decodeBarcode(String imagePath) {
            if (StringUtils.isEmpty(imagePath)){
                return;
            }
            Bitmap bitmap = AppUtils.loadBitmapFromFile(imagePath);
            try {
                if (barcodeDetector.isOperational() && bitmap != null) {
                    Frame.Builder frameBuilder = new Frame.Builder();
                    frameBuilder.setBitmap(bitmap);
                    Frame frame = frameBuilder.build();
                    SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
                    for (int i = 0; i < barcodes.size(); i++) {
                        Barcode code = barcodes.valueAt(i);
                        Logger.logErrorTrace(" >>>>>>>>. " + code.rawValue);
                        scannedCodes.append("'").append(code.rawValue == null ? "" : code.rawValue.replace("'", "''")).append("'").append(",");


                    }
                    if (barcodes.size() == 0) {
                        Logger.logErrorTrace("Scan Failed: Found nothing to scan");
                    }
                } else {
                    Logger.logErrorTrace("Could not set up the detector!");
                }
            } catch (Exception e) {
                Logger.logErrorTrace("Failed to load Image" + e.getMessage());
            }
        }
    }
}
