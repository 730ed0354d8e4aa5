/*
 * Runs the screen that creates, edits, copies or views a sales order; when opened with
 * "extra_show" it becomes a packing-slip form for an order. onCreate checks the stored login and
 * then initViews picks a load path from the intent: a saved order (fetchOrderDetail →
 * OrderLoadTask → populateOrderForm → fetchItemStock), shared images (BarcodeScanTask), or a blank
 * order. Child screens report back through onActivityResult by request code and change designList
 * and materialList, the same lists the adapters show. Save runs onSaveClick → submitSalesOrder,
 * which builds JSON arrays, sends them, then uploads note images one at a time.
 */
package com.fentador.order;

import butterknife.ButterKnife;
import android.os.Bundle;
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
import com.fentador.R;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.response.BaseResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.UnitsMaster;
import com.fentador.packingslip.CreatePackingSlipActivity;
import com.fentador.utils.AppUtils;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.StringCallback;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import android.widget.Toast;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialMaster;
import com.fentador.model.NotesModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonObject;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import com.fentador.api.request.DeleteOrderRequest;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.widget.ArrayAdapter;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.masters.AddCustomerActivity;
import com.fentador.size.SelectSizeActivity;
import com.fentador.api.request.CreateSalesOrderRequest;
import java.util.Objects;
import com.fentador.api.JobCardClient;
import com.fentador.stock.StockActivity;

import java.util.TimerTask;
import org.json.JSONArray;
import android.net.Uri;
import android.widget.AdapterView;
import com.google.gson.Gson;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.welcomevastra.AppRater;
import android.util.Log;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.model.OrderSettleModel;
import com.fentador.model.SettleOrderMultiItem;
import java.util.Collection;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.size.ColorWiseOrderAdapter;
import okhttp3.MultipartBody;
import java.io.File;
import android.view.ViewGroup;
import com.fentador.api.request.CreatePackingSlipRequest;
import com.fentador.api.request.PrintOrderRequest;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.utils.FileDownloader;
import androidx.fragment.app.Fragment;
import android.os.AsyncTask;
import android.view.ViewTreeObserver;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.util.SparseArray;
import com.fentador.logging.UriPathResolver;
import com.fentador.model.DesignModel;
import com.fentador.model.PackingSlipModel;
import android.os.Build;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.masters.AgentListActivity;
import java.io.Serializable;
import com.fentador.masters.CustomerListActivity;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.report.customer.CustomerDetailReportActivity;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddOrderActivity extends BaseToolbarActivity
        implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemChildClickListener, OnItemDeleteListener, BaseQuickAdapter.RequestLoadMoreListener,
        OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, AddTakaDialogFragment.TakaSaveListener,
        ItemCallback, OnScrollStateListener {

    /**
     * None of these view fields has an initializer. onCreate fills them through ButterKnife.bind
     * and bindViews before initViews or any click handler uses them, so a helper such as
     * clearInputErrors called earlier would dereference null.
     */
    RelativeLayout lnrMain;
    EditText edtCustomerName;
    ImageView imgCustomerOrders;
    ImageView imgClear;
    ImageView imgCall;
    ImageView imgMesg;
    ImageView btnViewCustomerDtls;
    TextView txtCustCity;
    EditText edtDate;
    EditText edtManualOrderNo;
    RelativeLayout lnrManualOrderNo;
    EditText edtOrderNo;
    EditText edtComment;
    CardView cardOrderStatus;
    RecyclerView rvStatus;
    TextView txtTotalOrderPrice;
    TextView txtTotalOrderPcs;
    TextView txtCreatedBy;
    TextView txtModifiyBy;
    TextView txtdeliveryinfo;
    TextInputLayout inputCustomerName;
    TextInputLayout inputComment;
    TextInputLayout inputManualOrderNo;
    TextInputLayout inputDate;
    TextInputLayout inputOrder;
    TextInputLayout inputOrderNo;
    TextInputLayout inputManualPackingslipNo;
    EditText edtManualPackingslipNo;
    EditText edtOrder;
    RelativeLayout rel_prgs;
    EnhancedSwitch switchBela;
    RelativeLayout relSwitch;
    CardView cardPendingStock;
    RecyclerView rvPendingStock;
    TextView txtTitleHeaderName;
    AppCompatImageView printPending;
    AppCompatImageView sharePending;
    TextView txtRecevTitle;
    TextView txtStock;
    TextView txtPendingTitle;
    RelativeLayout relTotalItem;
    RecyclerView rvPendingMaterial;
    TextView txt_print;
    TextView txtSettleDate;
    LinearLayout lnrPendingMain;
    LinearLayout lnrBtm;
    CardView cardview_expecteddate;
    EditText edtExpectedDate;
    TextInputLayout inputExpectedDate;
    AppCompatSpinner sp_org;
    TextView txtTotalDesign;
    TextView btnPandingDtls;
    TextView btnPendingInfo;
    TextView btnPackingDtls;
    LinearLayout lnrClear;
    RelativeLayout linerLrNo;
    EditText edtLrNo;
    TextView btnInputTypeChallan;
    TextView btnInputTypeLr;
    AutoCompleteTextView atcTransportName;
    EditText edtAgentName;
    TextInputLayout inputTransportName;
    TextInputLayout inputAgentName;
    LinearLayout lnrPackingDts;
    RelativeLayout relPackingslip;
    LinearLayout lnrCreate;
    Button btnPacking;
    TextView btnEditPacking;
    TextView btnPrintPackingSlip;
    CardView cardPackingslip;
    RecyclerView rvPackingSlip;
    EditText edtBaleNumber;
    TextInputLayout inputBaleNumber;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    Button btnAddDesign;
    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;
    Button btnSave;
    RecyclerView rvSettle;
    CardView cardSettle;
    TextView btnSettle;
    StickyNestedScrollView scrollView;
    LinearLayout cardDesign;
    LinearLayout lnrStatusDetails;
    ImageView imgSettleInfo;
    LinearLayout lnrSettle;
    LinearLayout lnrPlayTrainingVideo;
    EditText edtDiscount;
    TextView tvWatchNow;
    /**
     * Pending items of the open order, filled by loadPendingStock. onPendingInfoClick and
     * onPendingDtlsClick treat an empty list as "not loaded yet" and fetch; a non-empty list only
     * scrolls to the section.
     */
    ArrayList<OrderModel> orderList = new ArrayList<>();
    /**
     * Design lines built by submitSalesOrder and sent as the order's design section. Deleting the
     * last design sets it back to null, and submitSalesOrder reads null and empty differently when
     * it decides whether anything was added.
     */
    private JsonArray designArray;
    /**
     * isNumericKeyboard is flipped by the challan keyboard button. isDataLoaded is set while a
     * packing-slip request is in flight and is cleared when it ends; onLoadMoreRequested stops
     * paging while it is true.
     */
    private boolean isMaterialLoaded = false, isNumericKeyboard = false, isMaterialMode, isDataLoaded;
    /**
     * Running number that PackingSlipLoadTask gives each packing-slip header row. Its onPreExecute
     * resets it to 0 before each load.
     */
    private int packingSlipIndex = 0;
    /**
     * totalAmount holds the total piece quantity shown in txtTotalOrderPcs, not a money value; the
     * list form of updateTotalQuantity recomputes it and the double form adds to it. totalAmount2
     * collects quantity × price sums in DesignLoadTask.
     */
    private double totalAmount = 0, totalAmount2 = 0, totalPrice = 0;
    /**
     * Checked by onPackingDtlsClick, which loads slips only when this list is empty, and cleared
     * by OrderLoadTask for orders. PackingSlipLoadTask builds its own list of the same name, not
     * this one.
     */
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    /**
     * Only one of these two adapters is used for packing slips: colorPackingSlipAdapter in colour
     * mode, designTypePicker otherwise. Each is created on the first load and then refilled in
     * place by PackingSlipLoadTask.
     */
    private PackingSlipAdapter colorPackingSlipAdapter;
    private PackingSlipMultiAdapter designTypePicker;

    private int masterCount = 0, fromOrder = 0;

    /**
     * Adapter for the order's design rows. After most loads designList is re-read from
     * designAdapter.getData(), so both names usually refer to one list and a change through either
     * one shows in the other.
     */
    private OrderDesignAdapter designAdapter;
    /**
     * Adapter for the settlements of a saved order, created by setupSettleList. It stays null for
     * new orders, copies and packing slips.
     */
    private SettleOrderMultiAdapter designSelector = null;
    private RawMaterialAdapter materialAdapter;
    /**
     * Id of the design or material whose notes or colour delete was opened last.
     * deleteColorItemFromServer sends it as the item id, so confirmDeleteColor must set it before
     * calling.
     */
    private String currentMaterialId = "";
    /**
     * materialId and baleText are the material id and name returned by the change-material screen
     * (request 43). otherOrgId is the organization chosen in sp_org; the order, the packing slip
     * and the print request all send it.
     */
    private String materialId = "", baleText = "", otherOrgId = "";
    /**
     * The same list instance is handed to materialAdapter, so rows added or removed here appear
     * after a notify call, without a new adapter.
     */
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private ArrayList<OrganizationModel> organizationList;
    ArrayList<ImageModel> imageList;
    private ArrayList<UnitsMaster> unitsList;
    /**
     * isSizeChanged is set when the size screen returns; while it is set, buildSizeList skips the
     * category-price and item-price overrides so the prices just chosen stay. isPackingLoaded
     * mirrors the "key_is_restrict_stock" preference equal to 1. With it on, saving a packing slip
     * refuses quantities above the row's total stock.
     */
    private boolean isSizeChanged, isPackingLoaded, isPlayService, isDyeing;
    /**
     * Debounce timer for the design search. scheduleDesignSearch cancels it and creates a new one
     * each time, because a cancelled java.util.Timer cannot schedule again. onDestroy cancels it
     * so no task runs after the screen is gone.
     */
    private Timer timer = new Timer();
    /**
     * Time of the last accepted Save tap, from SystemClock.elapsedRealtime; taps less than 1000 ms
     * later are dropped.
     */
    private long lastClickTime = 0;
    /**
     * Current progress dialog. setProgressVisible(true) shows a new dialog only when this is null
     * and dismisses it otherwise, so callers set it to null before asking for the progress.
     */
    private Dialog loadingDialog;
    /**
     * Set to 1 for a blank new order and passed to AppUtils.incrementCount with the sales-order
     * counter key after a successful save.
     */
    private int currentPage = 0;

    /**
     * customerId and categoryId follow the chosen customer; categoryId selects the category prices
     * for designs and sizes. challanNumber keeps the order_number returned by the save and is sent
     * back to the caller as "extra_order".
     */
    private String customerId = "", packingId = "0", orgId = "", challanNumber = "", transactionType = "", categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private String status;
    /**
     * isCopyOrder comes from the intent's copy flag and is cleared once a save succeeds, so the
     * saved copy behaves as its own order. isCompleted comes from the intent or from status 4 or
     * 6, and it makes the material rows read-only.
     */
    private boolean isCopyOrder = false, isDelete = false, isCompleted = false, isAddingItem = false;
    /**
     * Row indexes saved before a child screen opens so the result in onActivityResult updates the
     * right design row; -1 means none.
     */
    private int selectedDesignIndex = -1, lastClickedPosition = -1;
    /**
     * Colour within a design picked in onItemMoved. When it is -1 or out of range,
     * setColorSizeList replaces the design's whole colour list with one no-colour item.
     */
    private int selectedColorIndex = -1;

    /**
     * Read from database.isSizeEnabled(); true means design lines carry sizes (per-size lines and
     * the size screens), false means lines carry colour or plain quantities.
     */
    private boolean isColorWise;
    /**
     * Either the OrderModel passed as "extra_data" or the one OrderLoadTask parses from the detail
     * response; null for a new order, in which case requests use orderId or "0".
     */
    private OrderModel orderModel;
    /**
     * Preference "key_is_color"; chooses colour rows for designs and the colour packing-slip
     * adapter.
     */
    private boolean colorMode;
    /**
     * Intent flag "extra_show": the screen is then a packing-slip form. Saving goes to
     * createPackingSlip, notes use types 10 and 11, and stock limits may apply.
     */
    private boolean isEditMode;
    /**
     * orderId is "0" or empty until the order exists on the server; many branches test exactly
     * this to decide between in-memory data and server lookups.
     */
    private String orderNumber = "", deletedDesignId = "", agentId = "", orderId = "0", masterId = "";
    private boolean isTutorialMode = false;
    /**
     * Which row the notes screen result (request 29) belongs to: isDesignNote, set with this,
     * sends it to a design row; this flag alone sends it to a material row.
     */
    private boolean isNoteAdded;
    /**
     * Flag for the LR number keyboard toggle in onChangeLrInputClick: true means text input, false
     * numeric.
     */
    private boolean isCustomerSelected;
    private boolean isFirstLoad = true;
    private boolean isFromConnection = false;
    private String manualOrderNo = "";
    private int designCount = 0;
    private JsonArray extraInfoTwo;
    /**
     * Ids of designs and materials added since the last stock fetch. With hasChanges set,
     * fetchItemStock asks stock only for these and then empties both lists.
     */
    private ArrayList<String> designIds = new ArrayList<>();
    private ArrayList<String> addedMaterialIds = new ArrayList<>();
    /**
     * Unit dropdown opened from a material row. onScrollStateChanged applies the chosen unit and
     * dismisses it, so it must be set before that callback can arrive.
     */
    private PopupWindow unitPopup = null;
    private JsonArray extraInfoThree;
    /**
     * Last packing-slip page response; onLoadMoreRequested reads its page info to decide whether
     * paging is over.
     */
    private BaseResponse lastResponse;
    private CustomerModel selectedCustomer;
    private com.google.android.gms.vision.barcode.BarcodeDetector visionDetector;
    public int newMaterialMode = 0;
    public int lastClickIndex = -1;

    /**
     * Ends "load more" on whichever packing-slip adapter exists. designTypePicker is checked
     * first; the colour adapter only counts in colour mode.
     */
    private void stopLoading() {
        if (designTypePicker != null) {
            designTypePicker.loadMoreEnd();
            designTypePicker.setEnableLoadMore(false);
        } else if (colorPackingSlipAdapter != null && colorMode) {
            colorPackingSlipAdapter.loadMoreEnd();
            colorPackingSlipAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Listing type copied from design rows (populateOrderForm for connection orders,
     * mergePackedDesigns while scanning). Values 3 and 4 send rows through the colour-and-size
     * path and the colour-wise view type.
     */
    private int listingType = 0;
    private int fetchMode = 0;
    private boolean isEditingExpectedDate;
    /**
     * Multiplier for how long the progress dialog stays after a stock refresh (100 ms per unit).
     * fetchItemStock raises it by the number of size and colour rows, and scheduleDesignSearch
     * uses it for its reload delay.
     */
    private int delayFactor = 1;
    /**
     * Set to 1 when an order finishes loading while a search filter is active; refreshDesignList
     * then pushes designList back into the adapter instead of reading the filtered adapter data.
     */
    private int pendingMode = 0;
    /**
     * Filter last applied to the design list; empty means no filter is active.
     */
    private String lastQuery = "";

    /**
     * imageIndex is the position in imageList of the next note image to upload, shared by the
     * order chain (uploadImages) and the packing-slip chain (uploadNextImage). orderStatus is the
     * opened order's status; 4 locks both date fields.
     */
    int imageIndex = 0, orderStatus;
    /**
     * Argument of the last fetchOrderDetail call, kept for OrderLoadTask: true merges the picked
     * order's designs (packing slip from order), false replaces the list.
     */
    boolean isChecked;

    // Uploads local images one at a time; once all are done, opens the packing slip screen.
    private void uploadNextImage() {
        if (imageList != null && imageIndex <= imageList.size() - 1) {
            if (!imageList.get(imageIndex).getImageName().contains("http")) {
                int typeId;
                if (imageList.get(imageIndex).getGenType() == 10) {
                    typeId = 23;
                } else {
                    typeId = 24;
                }
                uploadMediaFile(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(), typeId, imageList.get(imageIndex).getNoteId());
            } else {
                imageIndex++;
                uploadNextImage();
            }
        } else {
            setProgressVisible(false);
            callTransport();
            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(AddOrderActivity.this, CreatePackingSlipActivity.class);
                intent.putExtra("extra_id", masterId);
                intent.putExtra("extra_list_data", true);
                intent.putExtra("extra_is_checked", true);
                startActivityForResult(intent, 23);
            }, 300L);
        }
    }


    /**
     * Clears the error text and error state on the four validated inputs, so each save or add
     * attempt starts without errors left from the previous one.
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
     * Turns the header into a read-only view for orders from a business connection: fields are
     * disabled, order-only controls are hidden, and the options menu is rebuilt so
     * onCreateOptionsMenu runs again.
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
     * The other text fields are made unfocusable for a moment so that requestFocus and the scroll
     * to the top stay on the customer field, then they are made focusable again. The customer
     * field itself is left not focusable in touch mode, as initViews set it, so a tap still opens
     * the picker.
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
     * For completed orders and orders from a connection, every action that changes the order is
     * hidden and only the totals row stays. Connection orders also get their header disabled.
     */
    private void applyLockedMode() {
        if (isCompleted || isFromConnection) {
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
            if (isFromConnection) {
                disableEditing();
            }
        }
    }

    /**
     * Puts the screen into update mode once an order exists (after loading, or after a first
     * save). Without the edit right, outside packing-slip mode, Save and the add buttons are
     * hidden; the bottom bar goes too if packing slips cannot be added either.
     */
    private void setupUpdateMode() {
        btnSave.setText(getString(R.string.update));
        if (!isEditMode && !AppUtils.hasUserRight("salesorder", "can_edit") && btnSave.getText().equals(getString(R.string.update))) {
            btnSave.setVisibility(View.GONE);
            btnAddDesign.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
            if (!AppUtils.hasUserRight("packingslip", "can_add") && !AppUtils.hasUserRight("salesorder", "can_edit")) {
                lnrBtm.setVisibility(View.GONE);
            }
        }
        // A copied order starts with delete hidden, save disabled until its lines have loaded
        // (applyReadOnlyState) and the packing button hidden. Its title reads as a new sales order
        // rather than the order number.
        setDeleteVisible(!isCopyOrder);
        setShareVisible(!isCopyOrder);
        setSaveEnabled(!isCopyOrder);
        btnPacking.setVisibility((!isCopyOrder && !isFromConnection) ? View.VISIBLE : View.GONE);
        setTitleText(isCopyOrder ? getString(R.string.add_sales_order) : orderNumber);
        updateBackButton();
        invalidateOptionsMenu();
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
    }

    /**
     * Positive button closes the screen. Negative only dismisses, which leaves a screen whose
     * views were never set up, because onCreate skips initViews without a login.
     */
    private void showLoginDialog() {
        DialogInterface.OnClickListener clickListener = (dialog, which) -> {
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
        AppUtils.showAlertDialog(this, getString(R.string.login), getString(R.string.login_msg), getString(R.string.ok), "", clickListener, false, true);
    }

    /**
     * Hands the typed transport name to AppUtils.syncIfNeeded after a save, so a newly typed
     * transporter can reach local data.
     */
    private void callTransport() {
        AppUtils.syncIfNeeded(atcTransportName.getText().toString(), this);
    }

    /**
     * Shows "total designs N" from the adapter's row count; with 0 rows only the label hides, and
     * the totals row keeps its state. The photo preview is rebuilt each time.
     */
    private void updateTotalDesign() {
        if (designAdapter.getData().size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getData().size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designAdapter.getData().size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
        updatePhotoPreview();
    }

    /**
     * Runs after a search filter is cleared. When an order loaded during the filter (pendingMode
     * 1) and designList has rows, the adapter gets designList back; otherwise designList takes the
     * adapter's data. Both design containers then follow the row count.
     */
    private void refreshDesignList() {
        if (pendingMode == 1 && designList.size() > 0) {
            pendingMode = 0;
            designAdapter.setNewData(designList);
        } else
            designList = designAdapter.getData();
        rvDesign.setVisibility(designList.size() == 0 ? View.GONE : View.VISIBLE);
        cardDesign.setVisibility(designList.size() == 0 ? View.GONE : View.VISIBLE);
        updateTotalDesign();
    }

    /**
     * Opens the colour picker (request 41) for selectedDesignIndex, which the caller must set.
     * Example: a design that is not colour-wise with item price 250 sends 250 as
     * "extra_design_price"; colour-wise designs always send 0.
     */
    private void openColorList() {
        if (AppUtils.checkExpiredUser(this))
            return;

        Intent intent = new Intent(this, SelectColorActivity.class);
        intent.putExtra("extra_data", prepareColorItems(designAdapter.getData().get(selectedDesignIndex).getColorList()));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_order", true);
        intent.putExtra("extra_design_id", designAdapter.getData().get(selectedDesignIndex).getDesignId());
        intent.putExtra("extra_show", isColorWise);
        intent.putExtra("extra_selection", isColorWise);
        intent.putExtra("extra_design_price", !isColorWise && designAdapter.getData().get(selectedDesignIndex).getItemPrice() > 0 ? designAdapter.getData().get(selectedDesignIndex).getItemPrice() : 0);
        startActivityForResult(intent, 41);
    }

    /**
     * Set whenever the user edits the form or a child screen returns data.
     */
    private boolean isDataChanged;

    /** The agent and manual order fields report focus here: the form counts as touched. */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        isDataChanged = true;
    }

    private int colorPosition = 0;
    private boolean customerSelected;
    private RawMaterialAdapter rawMaterialAdapter;
    private Dialog progressDialog;
    private String customerPhone;
    private String designFilter = "";
    private String agentName = "";
    private int isSize = 0;
    /**
     * Whether the order date still allows changes, from JobSlipPreviewKt.isDateAllowed(2,
     * orderDate). When false, most edit, delete and save actions show the data_restricted_delete
     * snackbar instead of acting.
     */
    private boolean autoCalculate = true;
    /**
     * Set when materials or designs are added through the pickers; makes fetchItemStock query only
     * designIds and addedMaterialIds, and is reset there.
     */
    private boolean hasChanges = false;

    /**
     * Material row targeted by the colour (42), change (43), unit and notes actions;
     * onActivityResult and onScrollStateChanged index materialList with it.
     */
    public int selectedIndex = -1;

    /**
     * Save: the customer must be chosen and the network up, then the order is sent by
     * submitSalesOrder. Each refusal re-enables Save, which the caller disabled before.
     */
    public void onSaveClick() {
        StringUtils.hideKeyboard(this);
        clearInputErrors();
        if (AppUtils.checkExpiredUser(this)) {
            setSaveEnabled(true);
            return;
        }
        // getText() is checked for null before toString, so a missing Editable counts as an empty
        // customer name.
        if (StringUtils.isEmpty(edtCustomerName.getText() == null ? "" : edtCustomerName.getText().toString())) {
            showCustomerNameError();
            setSaveEnabled(true);
        } else if (!StringUtils.isNetworkAvailable(this)) {
            setSaveEnabled(true);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            submitSalesOrder();
        }
    }

    /**
     * Turns the form into three JSON arrays (designArray for designs, extraInfoTwo for materials,
     * extraInfoThree for notes), then creates a packing slip in edit mode or adds or updates the
     * order otherwise. Every refusal inside hides the progress and re-enables Save before
     * returning, because the click handler disabled Save first. The arrays are fields, and the
     * request builders read them later.
     */
    private void submitSalesOrder() {
        // Nulling the dialog first makes setProgressVisible(true) create a dialog instead of
        // dismissing an old one.
        loadingDialog = null;
        setProgressVisible(true);
        // designs
        ArrayList<NotesModel> notesObject = new ArrayList<>();
        // The rows come from the adapter's merged list. Notes of every design or material that
        // produces a line collect in notesObject and become extraInfoThree after both loops.
        List<OrderDesignModel> mergedOrderDesignModels = designAdapter.getMergedList();
        if (mergedOrderDesignModels.size() > 0) {
            designArray = new JsonArray();
            // itemIndexNo is a 1-based running number over the lines actually added, so skipped
            // lines leave no gaps. Example: sizes with quantities 5, 0 (new) and 3 give two lines
            // numbered 1 and 2.
            int itemIndexNo = 1;
            for (int position = 0; position <  mergedOrderDesignModels.size(); position++) {
                OrderDesignModel orderDesignModel = mergedOrderDesignModels.get(position);

                // A row without a design id produces no line at all.
                if (StringUtils.isEmpty(orderDesignModel.getDesignId())) {
                    continue;
                }

                // Colour-wise orders send one line per size. In colour mode the sizes come from
                // each colour; otherwise they come from the design's old size list.
                if (isColorWise) {
                    boolean sizeNotesFlag = false;
                    if (colorMode) {
                        List<ColorExpandableItem> colorList = mergedOrderDesignModels.get(position).getColorList();

                        for (int j = 0; j < colorList.size(); j++) {
                            List<SizeModel> sizeList = colorList.get(j).getColor().getSizeList();

                            if (!sizeList.isEmpty()) {
                                for (int k = 0; k < sizeList.size(); k++) {
                                    JsonObject sizeObj = new JsonObject();
                                    sizeObj.addProperty("design_id", orderDesignModel.getDesignId());
                                    sizeObj.addProperty("color_id", colorList.get(j).getColor().getColorId());
                                    // Negative quantities and prices are sent as 0.
                                    sizeObj.addProperty("quantity", sizeList.get(k).getQuantity() > 0 ? sizeList.get(k).getQuantity() : 0);
                                    sizeObj.addProperty("price", sizeList.get(k).getPrice() > 0 ? sizeList.get(k).getPrice() : 0);
                                    sizeObj.addProperty("size_id", sizeList.get(k).getSizeId());
                                    if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId())) {
                                        sizeObj.addProperty("order_details_id", sizeList.get(k).getOrderDetailsId());
                                    }
                                    isSize = 1;
                                    sizeObj.addProperty("is_size", isSize);
                                    sizeObj.addProperty("item_index_no", itemIndexNo);

                                    // A zero-quantity line is sent only if it already has an
                                    // order_details_id, so the server can zero an existing line; a
                                    // new line with quantity 0 is dropped. Positive quantities are
                                    // always sent.
                                    if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                        designArray.add(sizeObj);
                                        itemIndexNo++;
                                        sizeNotesFlag = true;
                                    } else if (sizeList.get(k).getQuantity() > 0) {
                                        designArray.add(sizeObj);
                                        itemIndexNo++;
                                        sizeNotesFlag = true;
                                    }
                                }
                            }
                        }

                    } else {
                        // Without colour mode, the design's old size list (set by
                        // setSizeListForItem and setDesignSizes) is the source.
                        List<SizeModel> sizeList = mergedOrderDesignModels.get(position).getOldSizeList();
                        if (sizeList != null) {
                            for (int sizeIndex = 0; sizeIndex < sizeList.size(); sizeIndex++) {

                                int itemType = sizeList.get(sizeIndex).getItemType();
                                // Only entries of item type 2 become lines.
                                if (itemType == 2) {

                                    // In packing-slip mode with restricted stock, a size above its
                                    // total stock stops the save, marks the row and size in the
                                    // adapter and explains why. Example: quantity 12 with stock 10
                                    // shows the dialog with 12.00 and 10.00.
                                    if (position < mergedOrderDesignModels.size() && isEditMode && isPackingLoaded) {
                                        if (sizeList.get(sizeIndex).getQuantity() > 0 && sizeList.get(sizeIndex).getQuantity() > sizeList.get(sizeIndex).getTotalStock()) {
                                            designAdapter.setSelectedPosition(position);
                                            designAdapter.setCopyLayoutMode(sizeIndex);
                                            designAdapter.notifyItemChanged(position);
                                            setSaveEnabled(true);
                                            showStockRestrictionDialog(orderDesignModel.getDesignNumber(), false, sizeList.get(sizeIndex).getQuantity(), sizeList.get(sizeIndex).getTotalStock());
                                            setProgressVisible(false);
                                            return;
                                        }
                                    }

                                    JsonObject sizeObj = new JsonObject();

                                    if (!StringUtils.isEmpty(orderDesignModel.getDesignId())) {
                                        sizeObj.addProperty("design_id", orderDesignModel.getDesignId());
                                    }
                                    sizeObj.addProperty("quantity", sizeList.get(sizeIndex).getQuantity() > 0 ? sizeList.get(sizeIndex).getQuantity() : 0);
                                    sizeObj.addProperty("price", sizeList.get(sizeIndex).getPrice() > 0 ? sizeList.get(sizeIndex).getPrice() : 0);
                                    sizeObj.addProperty("size_id", sizeList.get(sizeIndex).getSizeId());
                                    // "701" is the colour id the code pairs with the name "No
                                    // Color" in setMaterialList; lines without a real colour use
                                    // it.
                                    sizeObj.addProperty("color_id", "701");
                                    if (!StringUtils.isEmpty(sizeList.get(sizeIndex).getOrderDetailsId())) {
                                        sizeObj.addProperty("order_details_id", sizeList.get(sizeIndex).getOrderDetailsId());
                                    }
                                    // isSize is a field that nothing resets to 0, so once a line
                                    // sets it to 1 every later size line in this save, and in
                                    // later saves, also sends 1.
                                    if (mergedOrderDesignModels.get(position).getOldSizeList().size() > 0 &&
                                            !StringUtils.isEmpty(sizeList.get(sizeIndex).getSizeId())) {
                                        isSize = 1;
                                    }
                                    sizeObj.addProperty("is_size", isSize);
                                    sizeObj.addProperty("item_index_no", itemIndexNo);


                                    if (!StringUtils.isEmpty(sizeList.get(sizeIndex).getOrderDetailsId()) && sizeList.get(sizeIndex).getQuantity() == 0) {
                                        designArray.add(sizeObj);
                                        itemIndexNo++;
                                        sizeNotesFlag = true;
                                    } else if (sizeList.get(sizeIndex).getQuantity() > 0) {
                                        designArray.add(sizeObj);
                                        itemIndexNo++;
                                        sizeNotesFlag = true;
                                    }
                                }
                            }

                        }
                    }
                    // A design's notes are sent only if at least one of its size lines was added.
                    if (sizeNotesFlag) {
                        if (mergedOrderDesignModels.get(position).getNoteList().size() > 0) {
                            notesObject.addAll(mergedOrderDesignModels.get(position).getNoteList());
                        }

                    }

                } else {
                    // Designs that are not colour-wise send either one line per colour or a single
                    // plain line.
                    List<ColorExpandableItem> colorList = mergedOrderDesignModels.get(position).getColorList();
                    double totalDesignQty = 0;
                    if (colorMode && (colorList != null && colorList.size() > 0)) {

                        if (position < mergedOrderDesignModels.size()) {
                            // A design whose only colour is the no-colour entry with quantity 0 or
                            // less refuses the save and asks for a quantity.
                            if (colorList.size() == 1 &&
                                    colorList.get(0).getColor().getColorId().equalsIgnoreCase("701") &&
                                    colorList.get(0).getColor().getColorQuantity() <= 0) {

                                designAdapter.setSelectedPosition(position);
                                designAdapter.notifyItemChanged(position);
                                setProgressVisible(false);
                                setSaveEnabled(true);
                                AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " +
                                        orderDesignModel.getDesignNumber(), "", Toast.LENGTH_LONG, null, false);
                                return;
                            }
                        }

                        // One line per colour; quantity is clamped at 0 and the colour's own price
                        // is sent. The quantities are summed for the stock check after the loop.
                        for (int j = 0; j < colorList.size(); j++) {
                            ColorsMaster color = colorList.get(j).getColor();
                            JsonObject sizeObj = new JsonObject();
                            if (!StringUtils.isEmpty(color.getOrderDetailsId())) {
                                sizeObj.addProperty("order_details_id", color.getOrderDetailsId());
                            }
                            sizeObj.addProperty("design_id", orderDesignModel.getDesignId());
                            sizeObj.addProperty("quantity", color.getColorQuantity() > 0 ? color.getColorQuantity() : 0);
                            sizeObj.addProperty("price", color.getPrice());
                            sizeObj.addProperty("size_id", 0);
                            sizeObj.addProperty("is_size", 0);
                            sizeObj.addProperty("color_id", color.getColorId());
                            sizeObj.addProperty("item_index_no", itemIndexNo);

                            totalDesignQty = totalDesignQty + color.getColorQuantity();

                            if (!StringUtils.isEmpty(color.getOrderDetailsId()) && color.getColorQuantity() == 0) {
                                itemIndexNo++;
                                designArray.add(sizeObj);
                            } else if (color.getColorQuantity() > 0) {
                                itemIndexNo++;
                                designArray.add(sizeObj);
                            }
                        }
                        if (mergedOrderDesignModels.get(position).getNoteList().size() > 0) {
                            notesObject.addAll(mergedOrderDesignModels.get(position).getNoteList());
                        }

                    } else {
                        // Designs without colour rows, or outside colour mode, send one line with
                        // the design's own quantity and price. item_index_no is position + 1 here,
                        // not the running counter.
                        JsonObject sizeObj = new JsonObject();
                        // The quantity and stock checks apply only to positions that exist in the
                        // adapter's data.
                        if (position < designAdapter.getData().size()) {
                            if (mergedOrderDesignModels.get(position).getQuantity() <= 0) {
                                designAdapter.setSelectedPosition(position);
                                designAdapter.notifyItemChanged(position);
                                AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " +
                                        orderDesignModel.getDesignNumber(), "", Toast.LENGTH_LONG, null, false);
                                setProgressVisible(false);
                                setSaveEnabled(true);
                                return;
                            }

                            // Same stock rule as for sizes: in packing-slip mode with restricted
                            // stock, the whole design quantity may not exceed its total stock.
                            if (isPackingLoaded && isEditMode) {
                                if (mergedOrderDesignModels.get(position).getQuantity() > 0 &&
                                        mergedOrderDesignModels.get(position).getQuantity() > mergedOrderDesignModels.get(position).getTotalStock()) {
                                    designAdapter.setSelectedPosition(position);
                                    designAdapter.notifyItemChanged(position);
                                    setProgressVisible(false);
                                    showStockRestrictionDialog(orderDesignModel.getDesignNumber(), false, mergedOrderDesignModels.get(position).getQuantity(), mergedOrderDesignModels.get(position).getTotalStock());
                                    setSaveEnabled(true);
                                    return;
                                }
                            }

                        }

                        if (!StringUtils.isEmpty(orderDesignModel.getOrderDetailsId())) {
                            sizeObj.addProperty("order_details_id", orderDesignModel.getOrderDetailsId());
                        }

                        sizeObj.addProperty("design_id", orderDesignModel.getDesignId());
                        sizeObj.addProperty("quantity", orderDesignModel.getQuantity());
                        sizeObj.addProperty("price", orderDesignModel.getPrice());
                        sizeObj.addProperty("size_id", 0);
                        sizeObj.addProperty("color_id", "701");
                        sizeObj.addProperty("is_size", 0);
                        sizeObj.addProperty("item_index_no", position + 1);


                        // Same rule as for sizes: zero quantity goes only with an existing details
                        // id. The design's notes travel only with a line that was sent.
                        if (!StringUtils.isEmpty(mergedOrderDesignModels.get(position).getOrderDetailsId()) && mergedOrderDesignModels.get(position).getQuantity() == 0) {
                            designArray.add(sizeObj);
                            if (orderDesignModel.getNoteList().size() > 0) {
                                notesObject.addAll(orderDesignModel.getNoteList());
                            }
                        } else if (mergedOrderDesignModels.get(position).getQuantity() > 0) {
                            designArray.add(sizeObj);
                            if (orderDesignModel.getNoteList().size() > 0) {
                                notesObject.addAll(orderDesignModel.getNoteList());
                            }
                        }

                    }

                    // Stock check for the colour lines summed above. Example: colours of 4 and 8
                    // give 12 against stock 10, so the save stops on this design.
                    if (position < mergedOrderDesignModels.size()) {
                        if (isPackingLoaded && isEditMode && totalDesignQty > 0 && totalDesignQty > orderDesignModel.getTotalStock()) {
                            designAdapter.setSelectedPosition(position);
                            designAdapter.notifyItemChanged(position);
                            setProgressVisible(false);
                            showStockRestrictionDialog(orderDesignModel.getDesignNumber(), false, totalDesignQty, orderDesignModel.getTotalStock());
                            setSaveEnabled(true);
                            return;
                        }
                    }
                }
            }
        }

        // Material lines: a material with old colour rows sends one line per colour with a running
        // index. Otherwise it sends one no-colour line, which needs a material id and a positive
        // total quantity; when either is missing the row gets focus and the save stops.
        if (materialList.size() > 0) {
            extraInfoTwo = new JsonArray();
            int itemIndexNo = 1;
            for (int j = 0; j < materialList.size(); j++) {
                MaterialMaster materialMaster = materialList.get(j).getMaterial();
                if (materialMaster.getOldColorList() != null && materialMaster.getOldColorList().size() > 0) {

                    for (int k = 0; k < materialMaster.getOldColorList().size(); k++) {
                        JsonObject colorObj = new JsonObject();
                        ColorExpandableItem colorExpandableItem = (ColorExpandableItem) materialMaster.getOldColorList().get(k);
                        colorObj.addProperty("order_details_id", colorExpandableItem.getColor().getOrderDetailsId());
                        colorObj.addProperty("material_id", materialMaster.getMaterialId());
                        colorObj.addProperty("quantity", colorExpandableItem.getColor().getColorQuantity());
                        colorObj.addProperty("unit_id", colorExpandableItem.getColor().getUnitId());
                        colorObj.addProperty("price", materialMaster.getPrice());
                        colorObj.addProperty("break_quantity", colorExpandableItem.getColor().getBreakQuantity());
                        colorObj.addProperty("item_index_no", itemIndexNo);
                        colorObj.addProperty("color_id", colorExpandableItem.getColor().getColorId());
                        extraInfoTwo.add(colorObj);
                        itemIndexNo++;
                    }

                } else {
                    if (StringUtils.isEmpty(materialMaster.getMaterialId())) {
                        rawMaterialAdapter.setFocusedPosition(j);
                        rawMaterialAdapter.notifyItemChanged(j);
                        setSaveEnabled(true);
                        setProgressVisible(false);
                        return;
                    }

                    if (materialMaster.getTotalQuantity() <= 0) {
                        rawMaterialAdapter.setFocusedPosition(j);
                        rawMaterialAdapter.notifyItemChanged(j);
                        setSaveEnabled(true);
                        setProgressVisible(false);
                        return;
                    }
                    JsonObject colorObj = new JsonObject();
                    colorObj.addProperty("order_details_id", materialMaster.getOrderDetailsId());
                    colorObj.addProperty("material_id", materialMaster.getMaterialId());
                    colorObj.addProperty("quantity", materialMaster.getTotalQuantity());
                    colorObj.addProperty("unit_id", materialMaster.getUnitId());
                    colorObj.addProperty("price", materialMaster.getPrice());
                    colorObj.addProperty("break_quantity", materialMaster.getBreakQuantity());
                    colorObj.addProperty("item_index_no", j + 1);
                    colorObj.addProperty("color_id", "701");
                    extraInfoTwo.add(colorObj);
                }


                // Material notes are added whichever branch produced the lines.
                if (materialMaster.getNoteList().size() > 0) {
                    notesObject.addAll(materialMaster.getNoteList());
                }
            }
        }
        Logger.logErrorTrace("materialArray = " + extraInfoTwo);
        Logger.logErrorTrace("designArray = " + designArray);

        // Each note gets a note id before sending. An empty one is made from
        // AppUtils.buildTimestampKey plus the note's position, so the image uploaded later can
        // carry the same id. Files other than "default" are queued in imageList for upload after
        // the save.
        extraInfoThree = new JsonArray();
        if (notesObject.size() > 0) {
            imageList = new ArrayList<>();
            imageIndex = 0;
            for (int j = 0; j < notesObject.size(); j++) {
                JsonObject notesObj = new JsonObject();
                NotesModel notesModel = notesObject.get(j);


                if (StringUtils.isEmpty(notesModel.getNotesDetailId())) {
                    notesModel.setNotesDetailId(AppUtils.buildTimestampKey(this) + j);
                }

                if (!StringUtils.isEmpty(notesModel.getNotesDetailId())) {
                    notesObj.addProperty("note_id", notesModel.getNotesDetailId());
                }

                notesObj.addProperty("transaction_type_id", notesModel.getTransactionTypeID());
                notesObj.addProperty("transaction_type", notesModel.getTransactionType());
                notesObj.addProperty("note_header", notesModel.getNoteTitle());
                notesObj.addProperty("note_description", notesModel.getNoteDescription());
                notesObj.addProperty("note_type", notesModel.getNoteType());
                notesObj.addProperty("note_file", notesModel.getNoteFile());
                // Collect note images for upload
                if (!StringUtils.isEmpty(notesModel.getNoteFile()) && !notesModel.getNoteFile().equals("default")) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageName(notesModel.getNoteFile());
                    Logger.logError("imageModel.imageName", "" + imageModel.getImageName());
                    imageModel.setNoteId(notesModel.getNotesDetailId());
                    imageModel.setTransactionTypeId(notesModel.getTransactionTypeID());
                    imageModel.setGenType(notesModel.getTransactionType());
                    imageList.add(imageModel);
                }
                extraInfoThree.add(notesObj);
            }
            Logger.logError("notesArray", "" + extraInfoThree.toString());
        }

        // Both arrays null means nothing was ever added. An array that exists but is empty means
        // every row was dropped, for example a single new design with quantity 0 and no details
        // id, and that is refused too.
        if (designArray == null && extraInfoTwo == null) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", Toast.LENGTH_LONG, null, false);
            setProgressVisible(false);
            setSaveEnabled(true);
            return;
        } else if ((designArray != null && designArray.size() == 0) ||
                (extraInfoTwo != null && extraInfoTwo.size() == 0)) {

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", Toast.LENGTH_LONG, null, false);
            setProgressVisible(false);
            setSaveEnabled(true);
            return;
        }

        // In packing-slip mode the lines go to createPackingSlip with orderId as the order they
        // belong to; Save is enabled again straight away.
        if (isEditMode) {
            Logger.logErrorTrace("ISFROM PACKING SLIP - YES ");
            setSaveEnabled(true);
            createPackingSlip(designArray, extraInfoTwo, extraInfoThree, orderId);
        } else {
            Logger.logErrorTrace("ISFROM PACKING SLIP - No ");
            String eventAction = "Create New";
            String buttonName = btnSave.getText().toString();
            // The analytics action depends on the button label: "Update Order" when it reads
            // update, otherwise "Create New".
            if (buttonName.equalsIgnoreCase(getString(R.string.update))) {
                eventAction = "Update Order";
            }
            logAnalyticsEvent("Sales_Order", eventAction);
            String imeiNumber = AppUtils.getUdid();
            String storedAuthToken = PrefsStore.getStringOrEmpty("key_auth_token");
            ApiClient.enqueue("addOrder", JobCardApplication.getApiClient()
                    .addUpdateSalesOrder(imeiNumber, storedAuthToken, buildSalesOrderRequest()), new ApiCallback() {

                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    if (error != null) {
                        setProgressVisible(false);
                        setSaveEnabled(true);
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", Toast.LENGTH_LONG, null, false);
                        return;
                    }
                    // On success the saved order is no longer a copy. order_number, order_id and
                    // manualorder_no are taken from the response before the note images upload,
                    // because uploadImages uses orderId and the result intent uses challanNumber.
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            isCopyOrder = false;
                            JSONObject c= new JSONObject(baseResponse.getData().toString());
                            if (c.has("order_number")) {
                                String orderNumber = c.optString("order_number");
                                challanNumber = orderNumber;

                            }

                            if (c.has("order_id")) {
                                orderId = c.optString("order_id");
                            }

                            if (c.has("manualorder_no")) {
                                designFilter = c.optString("manualorder_no");
                            }

                            uploadImages();
                            AppUtils.incrementCount(DatabaseSchema.CountKeys.salesOrderCount, currentPage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        setProgressVisible(false);
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain,
                                getString(R.string.something_went_wrong), "", Toast.LENGTH_LONG, null, false);
                    }

                    Logger.logErrorTrace("active set true");

                    lnrPlayTrainingVideo.setVisibility(View.GONE);
                    // After a response without error, Save comes back 2 s later, whatever the
                    // result; the error branch above re-enables it at once.
                    new Handler().postDelayed(() -> setSaveEnabled(true), 2000);
                }
            });
        }
    }

    /**
     * Only clears focus from the focused view; the other hide-keyboard calls in this class go
     * through StringUtils.
     */
    private void hideKeyboard() {
        try {
            View focusedView = AddOrderActivity.this.getCurrentFocus();
            if (null != focusedView) {
                focusedView.clearFocus();
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    /**
     * Opens a second copy of this screen in copy mode (request 40). When it returns data,
     * onActivityResult finishes this screen with RESULT_OK.
     */
    private void reopenForEdit() {
        Intent intent = new Intent(this, AddOrderActivity.class);
        intent.putExtra(DatabaseSchema.extraOrderId, orderModel.getOrderId());
        intent.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(intent, 40);
    }

    /**
     * A new entry has nothing saved yet: the save button reads save_sales_order (the can_add
     * check goes by that label; a packing slip keeps its own save label), and the actions that
     * need a saved order (print, delete, share, settle, pending and packing details) are hidden.
     */
    private void resetForm() {
        if (!isEditMode) {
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
     * This has an effect only in copy mode. A copy starts marked as changed and uses the save
     * label, Save enabled now that its lines have loaded. The share and info actions, the packing, settle and detail buttons and the create
     * layout are hidden, and the comment is cleared.
     */
    private void applyReadOnlyState() {
        if (isCopyOrder) {
            isDataChanged = true;
            btnSave.setText(getString(R.string.save_sales_order));
            setSaveEnabled(true);

            setShareVisible(false);
            setInfoVisible(false);

            btnPacking.setVisibility(View.GONE);
            btnSettle.setVisibility(View.GONE);
            btnPendingInfo.setVisibility(View.GONE);
            btnPandingDtls.setVisibility(View.GONE);
            btnPackingDtls.setVisibility(View.GONE);


            lnrCreate.setVisibility(View.GONE);
            edtComment.setText("");
            edtOrderNo.setText("");
        }
    }
    /**
     * Customer passed in "extra_customer_data" or built from the picker result (name and mobile
     * only); onCustomerOrdersClick loads it from the database when it is null.
     */
    private CustomerModel customer;
    private String baleDefault = "0";
    private boolean isProcessing = false;
    public int selectedPosition = -1;

    /**
     * Deletes the order by orderModel's id, or "0" when none is loaded. On success the server
     * message is shown and the screen closes with RESULT_OK after 500 ms, which leaves the
     * snackbar on screen briefly first.
     */
    private void deleteOrder() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        loadingDialog = null;
        setProgressVisible(true);

        ApiClient.enqueue("delete_purchase", JobCardApplication.getApiClient().deleteOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new DeleteOrderRequest(orderModel != null ? String.valueOf(orderModel.getOrderId()) : String.valueOf(0))), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                setProgressVisible(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, " " + jsonObject.optString("message"), "", 2, null, false);
                        new Handler().postDelayed(() -> {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }, 500);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }

            }
        });
    }

    /**
     * loadBaleNumber fetches the next bale number.
     */
    private void loadBaleNumber() {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        loadingDialog = null;
        setProgressVisible(true);

        ApiClient.enqueue("bale_number", JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {

                // The form counts as changed even when the request fails.
                isDataChanged = true;
                setProgressVisible(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());

                        if (switchBela.isChecked()) {
                            agentName = jsonObject.optString("bale_number");
                            edtBaleNumber.setText(agentName);
                            baleDefault = jsonObject.optString("number");

                            AppUtils.setInputError(inputBaleNumber, null);
                        } else {
                            AppUtils.setInputError(inputBaleNumber, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });

    }

    /**
     * finishWithResult triggers activity exit with a result code.
     */
    private void finishWithResult() {
        // Closes with RESULT_OK after 300 ms; used when the user cancels a failed image upload,
        // since the order itself was saved.
        new Handler().postDelayed(() -> {
            setResult(Activity.RESULT_OK);
            finish();
        }, 300);
    }


    /**
     * uploadImages handles the recursive upload of multiple images sequentially.
     */
    private void uploadImages() {

        if (imageList == null || imageIndex > imageList.size() - 1) {
            callTransport();

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            setProgressVisible(false);
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent();
                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                    intent.putExtra("extra_order", challanNumber);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }, 300);
            } else {
                fetchOrderDetail(false);
                setupUpdateMode();
            }
            return;
        }
        if (imageList.get(imageIndex).getImageName().contains("http")) {
            imageIndex++;
            uploadImages();
        } else {

            uploadNoteImage(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(), imageList.get(imageIndex).getGenType() == 6 ? 18 : 19, imageList.get(imageIndex).getNoteId());
        }

    }
    private boolean isFromList;
    private boolean isFromDashboard = false;
    private boolean isFromPackingSlip = false;
    private com.google.android.gms.vision.barcode.BarcodeDetector barcodeDetector;
    private boolean isDesignNote = false;

    /**
     * Without a stored login, initViews never runs, and the views stay unconfigured behind the
     * login dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_sales_order));
        // Without a stored login only the login dialog is shown; the toolbar and the screen are set up after a login.
        if (!PrefsStore.getBoolean2("key_login", false)) {
            showLoginDialog();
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
    protected void onDestroy() {
        // Cancelling the timer stops a pending search task; releasing the barcode detector frees
        // what initViews built.
        timer.cancel();
        if (barcodeDetector != null) {
            barcodeDetector.release();
        }
        super.onDestroy();
    }

    /**
     * Reads preferences and intent extras, sets up lists and adapters, then picks how the screen
     * is filled. The intent is checked in a fixed order: an order id, then a passed OrderModel,
     * then "extra_master_id", then shared images, and a blank order last. Rights and the
     * packing-slip mode then decide which controls stay visible.
     */
    private void initViews() {
        colorMode = PrefsStore.getBoolean2("key_is_color", false);
        PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        unitsList = JobCardApplication.database.getUnits("");
        // The detector built here is the one BarcodeScanTask uses for shared images; a detector
        // that is not operational is only logged, and scanning then finds nothing.
        com.google.android.gms.vision.barcode.BarcodeDetector.Builder builder = new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(getApplicationContext());
        builder.setBarcodeFormats(272);
        barcodeDetector = builder.build();
        if (!barcodeDetector.isOperational()) {
            Logger.logInfo("Could not set up the    detector!");
        }
        // "extra_org_id" is kept in manualOrderNo and passed on unchanged to AddCustomerActivity
        // when customer details open.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id"))) {
            manualOrderNo = getIntent().getStringExtra("extra_org_id");
        } else {
            manualOrderNo = "";
        }

        sp_org.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);

        isColorWise = JobCardApplication.database.isSizeEnabled();

        isCopyOrder = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
        isEditMode = getIntent().getBooleanExtra("extra_show", false);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        isFromList = getIntent().getBooleanExtra("extra_list_data", true);
        isFromConnection = getIntent().getBooleanExtra("extra_is_from_connection", false);
        isCompleted = getIntent().getBooleanExtra("isCompleted", false);
        // Stock restriction is on only when the stored value parses to exactly 1; an empty value
        // leaves it off.
        isPackingLoaded = !StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) && Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

        // Packing-slip mode relabels the form and hides the delivery date, status and LR parts,
        // while showing the manual packing-slip number and the comment.
        if (isEditMode) {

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
        ArrayList<String> transportList = JobCardApplication.database.getTransportNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, transportList);
        atcTransportName.setAdapter(adapter);
        // Transport name suggestions appear after the first typed character.
        atcTransportName.setThreshold(1);

        inputManualOrderNo.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        btnInputTypeChallan.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        inputOrder.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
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

        // These fields are not focusable in touch mode and show no cursor, so a tap does not open
        // the keyboard and they work as pickers through their click handlers. The agent and manual
        // order fields report focus to onFocusChange.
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
        edtAgentName.setOnFocusChangeListener(this);
        edtManualOrderNo.setOnFocusChangeListener(this);

        // The adapter takes designList itself as its data, and this activity listens for its row
        // actions and totals changes.
        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
        // Color-wise view type (2) when enabled or for listing types 3 and 4, otherwise item view type (1)
        designAdapter.setViewType(isColorWise || listingType == 3 || listingType == 4 ? 2 : 1);
        designAdapter.setTotalStockVisible(true);
        designAdapter.setNoteVisible(true);
        designAdapter.setPriceErrorSkipped(true);
        // The single | is a non-short-circuit OR with the same result as ||. It is applied again
        // after the branches below, because the blank-order branch sets customerSelected.
        designAdapter.setPendingOrderVisible(customerSelected | isCopyOrder);
        designAdapter.setCopyQuantityEnabled(true);
        designAdapter.setImageShareEnabled(!isEditMode);
        designAdapter.setActionListener(this);
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
        designAdapter.setTotalsListener(this);
        rvDesign.setAdapter(designAdapter);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // An order id in the intent means a saved order, or a copy of one: the details are fetched
        // and the lock rules applied.
        if (getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null) {
            orderId = getIntent().getStringExtra(DatabaseSchema.extraOrderId);
            Logger.logInfo("OrderId- "+orderId);
            Logger.logInfo("isCopyOrder- "+isCopyOrder);
            Logger.logInfo("isCompleted- "+isCompleted);
            fetchOrderDetail(false);
            applyLockedMode();
        } else if (getIntent().getSerializableExtra("extra_data") != null) {
            // A passed OrderModel fills ids, status and phone first, then the full details are
            // fetched by id. Status 4 or 6, or an order from a connection, gives the read-only
            // completed view.
            orderModel = (OrderModel) getIntent().getSerializableExtra("extra_data");
            orderId = orderModel.getOrderId();
            // The edit window is checked against the passed order date before the details arrive;
            // OrderLoadTask checks it again against the loaded date.
            autoCalculate = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            Logger.logInfo("OrderId2  --"+orderId);
            customerId = orderModel.getCustomerOrgId();
            categoryId = orderModel.getCategoryId();
            orderModel.setManualOrderNo(designFilter != null ? designFilter : "");
            orderModel.setOrderNumber(getIntent().getStringExtra("extra_order"));
            orderStatus = orderModel.getStatus();
            customerPhone = orderModel.getMobile();
            // Call and message buttons show only when the order belongs to the current
            // organization.
            updateContactButtons(AppUtils.isCurrentOrganization(orderModel.getOrganizationId()));

            if (orderStatus == 4 || orderStatus == 6 || isFromConnection) {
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
                if (isFromConnection) {
                    btnEditPacking.setVisibility(View.GONE);
                    btnPrintPackingSlip.setVisibility(View.GONE);
                }
            } else {
                isCompleted = false;
                btnPacking.setVisibility(View.VISIBLE);
            }
            btnSave.setText(getString(R.string.update));
            setTitleText(orderModel.getOrderNumber());
            fetchOrderDetail(false);
        } else if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_master_id"))) {
            orderId = getIntent().getStringExtra("extra_master_id");
            fetchOrderDetail(false);

        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Shared files are scanned for barcodes only for image or wildcard types.
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                handleSharedFile(intent);
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                Logger.logInfo("galleyIntent");
                handleSharedFiles(intent);
            }

        } else {
            // A blank new order: the date is now, the packing button is hidden, and a customer
            // passed in "extra_customer_data" fills the customer, agent and price category.
            resetForm();
            edtDate.setText(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            customerSelected = true;
            currentPage = 1;
            btnPacking.setVisibility(View.GONE);

            if (getIntent().getSerializableExtra("extra_customer_data") != null) {
                customer = (CustomerModel) getIntent().getSerializableExtra("extra_customer_data");
                if (customer != null) {
                    customerId = customer.getCustomerOrgId();
                    btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerId)?View.GONE:View.VISIBLE);
                    if (StringUtils.isEmpty(customerId)) {
                        edtCustomerName.setText("");
                    } else {
                        edtCustomerName.setText(customer.getCustomerName());
                    }
                    inputCustomerName.setErrorEnabled(false);
                    agentId = customer.getAgentId();
                    edtAgentName.setText(customer.getAgentName());

                    // Without a customer id the price category stays empty, so design prices fall
                    // back to item prices.
                    categoryId = StringUtils.isEmpty(customerId) ? "" : customer.getCategoryId();
                }
            }

        }

        // These repeat after the branches because customerSelected and isFromConnection can only
        // be final at this point.
        designAdapter.setReadOnly(isFromConnection);
        designAdapter.setPendingOrderVisible(customerSelected | isCopyOrder);
        designAdapter.notifyDataSetChanged();

        // The adapter is created over materialList itself; later code changes the list and calls
        // notify on this adapter.
        materialAdapter = new RawMaterialAdapter(this, materialList, this);
        materialAdapter.setShowTotalStock(true);
        materialAdapter.setInwardMode(false);
        materialAdapter.setPurchaseOrder(true);
        materialAdapter.setShowNotes(true);
        materialAdapter.setFromBusinessConnection(isFromConnection);
        materialAdapter.setShowEditButton(customerSelected | isCopyOrder);
        materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
        materialAdapter.setReadOnly(isCompleted);
        rvMaterial.setAdapter(materialAdapter);

        // Status 4 locks both dates. At this point orderStatus is known only when the order came
        // as "extra_data".
        if (orderStatus == 4) {
            edtDate.setEnabled(false);
            edtExpectedDate.setEnabled(false);
        }
        // Toggles the manual order number between text and number input; the label always shows
        // the other choice. Example: from numeric, one tap gives text input and the label reads
        // 123.
        btnInputTypeChallan.setOnClickListener(view -> {

            if (!isNumericKeyboard) {
                isNumericKeyboard = true;
                edtManualOrderNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                isNumericKeyboard = false;
                edtManualOrderNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }

        });

        // Routes clicks on child views of a design row by view id. Each edit action checks the
        // user's expiry and the order date window (autoCalculate) first.
        rvDesign.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {


            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                hideKeyboard();
                switch (view.getId()) {
                    // The production report opens only with the report view right and a row that
                    // has a design id.
                    case R.id.txt_in_production_count: {
                        if (AppUtils.hasUserRight("designwiseproductionreport", "can_view") && !StringUtils.isEmpty(((OrderDesignModel) adapter.getData().get(position)).getDesignId())) {

                            OrderDesignModel item = (OrderDesignModel) adapter.getData().get(position);
                            Intent intent = new Intent(AddOrderActivity.this, JobtypeWiseDetailReportActivity.class);
                            intent.putExtra("extra_id", item.getDesignId());
                            intent.putExtra("extra_design", item.getDesignNumber());
                            startActivity(intent);
                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                    }
                    // Copy-quantity asks onItemToggled to copy with the copy-all option.
                    case R.id.img_copy_quantity: {
                        StringUtils.hideKeyboard(AddOrderActivity.this);
                        if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                            if (autoCalculate) {
                                lastClickedPosition = position;
                                onItemToggled(position, true);
                            }else{
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }

                        }
                        break;
                    }
                    // These ids open the size screen (request 28) with the row's current sizes;
                    // the result lands on selectedDesignIndex. isSizeChanged is cleared so prices
                    // are recomputed until the screen returns.
                    case 2131296534:
                    case R.id.btn_add_size_order:
                    case R.id.img_edit:
                    case R.id.lnr_add_size_order: {
                        if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                            if (autoCalculate) {
                                selectedDesignIndex = position;
                                lnrMain.requestLayout();
                                isSizeChanged = false;
                                Intent sizeIntent = new Intent(AddOrderActivity.this, SelectSizeActivity.class);
                                sizeIntent.putExtra("extra_is_settings", false);
                                sizeIntent.putExtra("extra_is_from_design", false);
                                sizeIntent.putExtra("extra_job_rate", !isEditMode);
                                sizeIntent.putExtra("extra_is_order", true);
                                sizeIntent.putExtra("extra_design_id", ((OrderDesignModel) designAdapter.getData().get(position)).getDesignId());
                                sizeIntent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(position)).getSizeModelData());
                                startActivityForResult(sizeIntent, 28);
                            }else{
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    }
                    case R.id.img_delete: {
                        if (autoCalculate) {
                        // deletedDesignId is recorded only for rows with a non-empty gen type id.
                        // Other rows clear it, so they are removed locally.
                        if (!StringUtils.isEmpty(((OrderDesignModel) adapter.getData().get(position)).getGenTypeId())) {
                            deletedDesignId = ((OrderDesignModel) adapter.getData().get(position)).getDesignId();
                        } else {
                            deletedDesignId = "";
                        }
                        confirmDeleteDesign(position, false);
                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                    }

                    // Notes open with request 29 for this design row. In packing-slip mode notes
                    // use type 10 and are loaded by masterId once the slip exists; otherwise they
                    // use type 6 and are loaded by orderId. A new, unsaved or copied record passes
                    // the row's notes held in memory instead.
                    case R.id.img_notes: {
                        selectedDesignIndex = position;
                        isNoteAdded = false;
                        isDesignNote = true;
                        lastClickedPosition = position;
                        Intent intent = new Intent(AddOrderActivity.this, AddViewNoteActivity.class);
                        intent.putExtra("extra_id", ((OrderDesignModel) designAdapter.getData().get(position)).getDesignId());
                        intent.putExtra(DatabaseSchema.extraCopy, isCopyOrder);
                        intent.putExtra("xtra_is_delete_update", autoCalculate);
                        intent.putExtra("extra_show", isFromConnection);
                        currentMaterialId = ((OrderDesignModel) designAdapter.getData().get(position)).getDesignId();
                        if (isEditMode) {
                            intent.putExtra("extra_type", 10);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(masterId));
                            if (StringUtils.isEmpty(masterId) || masterId.equals("0")) {
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(position)).getNoteList());
                            } else {
                                intent.putExtra("extra_master_id", masterId);
                            }
                        } else {
                            intent.putExtra("extra_type", 6);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(orderId));
                            if (StringUtils.isEmpty(orderId) || orderId.equals("0") || isCopyOrder) {
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(position)).getNoteList());
                            } else {
                                intent.putExtra("extra_master_id", orderId);
                            }
                        }
                        startActivityForResult(intent, 29);
                        break;
                    }
                    // This id opens the colour picker for the row through openColorList, after the
                    // same expiry and date-window checks.
                    case 2131296510: {
                        StringUtils.hideKeyboard(AddOrderActivity.this);
                        if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                            if (autoCalculate) {
                                selectedDesignIndex = position;
                                lastClickedPosition = position;
                                openColorList();
                            } else {
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            }


            // Any plain row tap counts as an edit.
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                isDataChanged = true;
            }
        });


        // Without the packing-slip add right, the create-packing-slip button never shows.
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
        if (!isEditMode) {

            // && binds tighter than ||: Save and the add buttons hide when adding is not allowed
            // and the label is save_sales_order, or when editing is not allowed and the label is
            // update.
            if (!AppUtils.hasUserRight("salesorder", "can_add") && btnSave.getText().equals(getString(R.string.save_sales_order)) ||
                    !AppUtils.hasUserRight("salesorder", "can_edit") && btnSave.getText().equals(getString(R.string.update))) {

                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                if (!AppUtils.hasUserRight("packingslip", "can_add") && !AppUtils.hasUserRight("salesorder", "can_edit")) {
                    lnrBtm.setVisibility(View.GONE);
                }

            }

        } else {
            // In packing-slip mode editing needs the packing-slip edit right; without it the whole
            // bottom bar hides.
            if (!AppUtils.hasUserRight("packingslip", "can_edit")) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                lnrBtm.setVisibility(View.GONE);
            }
        }
        // The bale switch exists only in packing-slip mode: turning it on fetches the next bale
        // number, turning it off collapses the bale field.
        if (isEditMode) {
            relSwitch.setVisibility(View.VISIBLE);

            switchBela.setOnCheckedChangeListener((buttonView, isChecked) -> {
                switchBela.setCheckedProgrammatically(isChecked);
                AppUtils.tintSwitchBlue(switchBela, isChecked);
                if (isChecked) {
                    loadBaleNumber();
                } else {
                    AppUtils.collapseView(inputBaleNumber, null);
                }
            });
        }
        printPending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));
        sharePending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));

        // Opens the stored customer for editing with request 12; its result goes through the same
        // branch as the customer picker. Nothing happens when the customer is not in the local
        // database.
        btnViewCustomerDtls.setOnClickListener(v -> {
            if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                if (!StringUtils.isEmpty(customerId)) {
                    CustomerModel customerModel = new CustomerModel();
                    customerModel = JobCardApplication.database.getCustomer(customerId);
                    if (customerModel != null) {
                        Intent customerIntent = new Intent(AddOrderActivity.this, AddCustomerActivity.class);
                        customerIntent.putExtra("extra_org_id", manualOrderNo);
                        customerIntent.putExtra("extra_data", customerModel);
                        startActivityForResult(customerIntent, 12);
                    }

                }

            }
        });

        // Save is disabled before onSaveClick, which is why every refusal path re-enables it.
        btnSave.setOnClickListener(v -> {

            if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                Logger.logInfo("SystemClock.elapsedRealtime()= " + SystemClock.elapsedRealtime());
                Logger.logInfo("elapsedRealtime lastClickTime= " + lastClickTime);

                if (autoCalculate) {
                    setSaveEnabled(false);
                    onSaveClick();
                } else {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            }

        });

        // The training video link shows only before two orders were created, and never for an
        // order opened by model or id.
        int countOrder = PrefsStore.getInt2(DatabaseSchema.CountKeys.salesOrderCount, 0);

        lnrPlayTrainingVideo.setVisibility(countOrder >= 2 || orderModel != null || getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null ? View.GONE : View.VISIBLE);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);

            // Switch the floating add-material button depending on whether the inline button is on screen
            if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                btnAddMaterialFloating.hide();
            } else {
                if (btnAddMaterial.getVisibility() == View.VISIBLE) {
                    btnAddMaterialFloating.show();
                }
            }
        });
    }

    private String orgName;
    private double totalDiscAmt = 0.0;

    /**
     * With the PDF options preference at 1, the options dialog decides; otherwise the slip prints
     * with prices unless "key_pdf_print_options" is 1. Example: print options 0 gives priceWise
     * true, which the request sends as "0".
     */
    @Override
    public void onInfoClick() {
        super.onInfoClick();
        if (AppUtils.checkExpiredUser(this)) return;

        colorPosition = 0;
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {

            AppUtils.showPdfPrintOptionsDialog(this, this);

        } else {
            AppUtils.logEventWithParam(this, "print_pdf_order", "Create sales order", "order print");
            fetchMode = 5;
            printOrderSlip(false, (PrefsStore.getIntOrZero("key_pdf_print_options") == 1) ? false : true, 0, 0);
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * Opens the search bar and scrolls to the design list that the search filters.
     */
    @Override
    public void onRightMenuClick(View v) {
        showSearchBar();
        scrollView.smoothScrollTo(0, rvDesign.getTop());
    }

    /**
     * Closing the search cancels any pending search; if a filter was applied, an empty search is
     * scheduled so the full list returns.
     */
    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        if (timer != null) timer.cancel();
        if (!StringUtils.isEmpty(lastQuery)) {
            scheduleDesignSearch("");
        }
    }

    /**
     * Share always prints with prices, using the default template.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if (AppUtils.checkExpiredUser(this)) return;
        fetchMode = 1;
        printOrderSlip(true, true, 0, 0);
    }

    /**
     * Deleting needs the sales-order delete right and then a confirmation.
     */
    @Override
    public void onDeleteClick() {
        if (AppUtils.checkExpiredUser(this)) return;
        if (AppUtils.hasUserRight("salesorder", "can_delete"))
            confirmDeleteOrder();
        else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
    }

    public void confirmDeleteOrder() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) deleteOrder();
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_order), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);
        // Copy and delete need a saved order; the tutorial and web print entries are not offered here.
        menu.findItem(R.id.menu_watch_tutorial).setVisible(false);
        menu.findItem(R.id.menu_web_print).setVisible(false);
        menu.findItem(R.id.menu_copy_order).setVisible(orderModel != null && !isCopyOrder && !isEditMode);
        menu.findItem(R.id.menu_delete_order).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copy is offered only after the expiry check; the item reaches this method only when
     * onCreateOptionsMenu made it visible.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.menu_copy_order && !AppUtils.checkExpiredUser(this)) showCopyOrderDialog();
        return super.onOptionsItemSelected(item);
    }

    public void showCopyOrderDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // yes button
                    reopenForEdit();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // no button
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Rebuilds the adapter's image list from the current rows so shared or previewed images match
     * the designs on screen.
     */
    public void updatePhotoPreview() {
        if (designAdapter != null) {
            designAdapter.setImageList(JobSlipPreviewKt.toImageModels(designAdapter.getData()));
            Logger.logErrorTrace(" image size > " + designAdapter.getImageList().size());
        }
    }

    /**
     * Uses the loaded order's id when there is one, else orderId. Both dates are converted from
     * display format, status "4" is sent in packing-slip mode and "1" otherwise, and a blank
     * discount becomes "0". The three arrays are the fields submitSalesOrder just built.
     */
    public CreateSalesOrderRequest buildSalesOrderRequest() {
        CreateSalesOrderRequest request;
        request = new CreateSalesOrderRequest(orderModel != null ? String.valueOf(orderModel.getOrderId()) : orderId, customerId, Objects.requireNonNull(edtCustomerName.getText()).toString(), Objects.requireNonNull(edtOrderNo.getText()).toString(), Objects.requireNonNull(edtManualOrderNo.getText()).toString(), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false), isEditMode ? "4" : "1", agentId,
                Objects.requireNonNull(edtAgentName.getText()).toString(), Objects.requireNonNull(edtComment.getText()).toString(), atcTransportName.getText().toString(), otherOrgId, designArray, extraInfoTwo, extraInfoThree, !StringUtils.isEmpty(edtDiscount.getText().toString().trim()) ? edtDiscount.getText().toString().trim() : "0");
        return request;
    }

    private Dialog packingSlipDialog;

    private JsonArray paramList;

    private int designPosition = 0;
    private String transportId = "";


    // Handles the results returned by the screens opened from the order form (customer, agent,
    // design, material, size, colour and note selection) and refreshes the order's designs,
    // materials and totals.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Customer picked or edited. For an unsaved order whose customer changed, every
                // row is repriced for the new category before customerId is overwritten, since the
                // comparison needs the old id.
                case 12:
                    if (data != null) {
                        isDataChanged = true;
                        imgCustomerOrders.setVisibility(View.VISIBLE);
                        clearInputErrors();
                        /* Set Category for new Order and change price */
                        if (data.getStringExtra("extra_master_id") != null)
                            categoryId = data.getStringExtra("extra_master_id");

                        if ((StringUtils.isEmpty(orderId) || orderId.equals("0")) && !customerId.equalsIgnoreCase(data.getStringExtra("extra_id"))) {
                            if ((designAdapter != null) && (designAdapter.getData().size() > 0)) {
                                // Without size lines, a row takes the price of its category
                                // mapping that matches categoryId, else its item price. Example:
                                // mapping 120 for the category and item price 100 gives 120; a
                                // customer with no matching mapping gives 100. Sized or coloured
                                // rows are rebuilt, which reprices them.
                                for (int j = 0; j < designAdapter.getData().size(); j++) {
                                    /* If order is not Color-wise */
                                    if (!isColorWise) {
                                        boolean isMatched = false;
                                        ArrayList<OrderDesignModel> designListTemp = (ArrayList) designAdapter.getData();
                                        /*Change Price according to category*/
                                        if (!StringUtils.isEmpty(categoryId) && designListTemp.get(j).getCategoryMapList() != null && designListTemp.get(j).getCategoryMapList().size() > 0) {
                                            for (int i = 0; i < designAdapter.getData().get(j).getCategoryMapList().size(); i++) {
                                                if (Objects.equals(categoryId, designListTemp.get(j).getCategoryMapList().get(i).getCategoryMasterID())) {
                                                    designAdapter.getData().get(j).setPrice(designListTemp.get(j).getCategoryMapList().get(i).getPrice());
                                                    isMatched = true;
                                                    break;
                                                }
                                            }
                                            if (!isMatched) {
                                                designAdapter.getData().get(j).setPrice(designListTemp.get(j).getItemPrice());
                                            }
                                        } else {
                                            designAdapter.getData().get(j).setPrice(designListTemp.get(j).getItemPrice());
                                        }
                                    } else if (colorMode && designAdapter.getData().get(j).getColorList().size() > 0) {
                                        if (!designAdapter.getData().get(j).getSizeModelData().isEmpty())
                                            designAdapter.getData().get(j).getSizeModelData().clear();
                                        setColorListForDesign(j, designAdapter.getData().get(j), true);
                                    } else {
                                        setSizeListForItem(j, designAdapter.getData().get(j).getSizeModelData(), true, false);
                                    }
                                }
                                designAdapter.notifyDataSetChanged();
                            }
                        }
                        customerId = data.getStringExtra("extra_id");
                        btnViewCustomerDtls.setVisibility(!StringUtils.isEmpty(customerId) ? View.VISIBLE : View.GONE);
                        if (StringUtils.isEmpty(customerId))
                            edtCustomerName.setText("");
                        else
                            edtCustomerName.setText(data.getStringExtra("extra_title"));

                        inputCustomerName.setErrorEnabled(false);
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));

                        atcTransportName.setText(data.getStringExtra("extra_transporter_name"));
                        // The customer object is rebuilt from the result with only name and
                        // mobile.
                        customer = new CustomerModel();
                        customer.setCustomerName(Objects.requireNonNull(edtCustomerName.getText()).toString());
                        customer.setMobile(data.getStringExtra("extra_mobile"));

                        /*Set City Name*/
                        String cityName = data.getStringExtra("extra_city");
                        if (!StringUtils.isEmpty(cityName))
                            txtCustCity.setText("City: " + cityName);
                        else
                            txtCustCity.setText("");
                        txtCustCity.setVisibility(!StringUtils.isEmpty(cityName) ? View.VISIBLE : View.GONE);

                    }
                    break;

                // After a packing slip is created the order is reloaded, and the pending and
                // packing sections refresh if they are showing.
                case 13:
                    fetchOrderDetail(false);
                    if (lnrPendingMain.getVisibility() == View.VISIBLE) {
                        loadPendingStock(false);
                    }
                    if (relPackingslip.getVisibility() == View.VISIBLE) {
                        packingSlipDialog = null;
                        setProgressVisible(true);
                        loadPackingSlips(null, null, true);
                    }
                    break;

                case 14:
                    fetchOrderDetail(false);
                    break;

                /*ADD DESIGN*/
                case 15:
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
                        designAdapter.setViewType(isColorWise ? 2 : 1);
                        designAdapter.setTotalStockVisible(true);
                        designAdapter.setNoteVisible(true);
                        designAdapter.setPriceErrorSkipped(true);
                        designAdapter.setCopyQuantityEnabled(true);
                        designAdapter.setActionListener(this);
                        designAdapter.setPendingOrderVisible(customerSelected || isCopyOrder);
                        designAdapter.setImageShareEnabled(!isEditMode);
                        designAdapter.setTotalsListener(this);
                        rvDesign.setAdapter(designAdapter);
                    }
                    if (data != null) {
                        isDataChanged = true;
                        ArrayList<OrderDesignModel> orderDesignModelListTemp = (ArrayList<OrderDesignModel>) data.getSerializableExtra("extra_data");
                        boolean isDesignAlreadyAdded;
                        for (int i = 0; i < orderDesignModelListTemp.size(); i++) {
                            isDesignAlreadyAdded = false;
                            for (int j = 0; j < designAdapter.getData().size(); j++) {
                                if ((designAdapter.getData().get(j).getDesignId()).equals(orderDesignModelListTemp.get(i).getDesignId()))
                                    isDesignAlreadyAdded = true;
                            }
                            if (!isDesignAlreadyAdded)
                                designAdapter.addData(orderDesignModelListTemp.get(i));
                        }
                        designAdapter.notifyDataSetChanged();
                        designList = designAdapter.getData();
                        updatePhotoPreview();
                    }

                    break;

                // ADD MATERIAL AND DESIGN
                case 16:
                    if (data != null) {
                        rvMaterial.setVisibility(View.VISIBLE);
                        if (data.getSerializableExtra("extra_data") != null) {
                            ArrayList<MaterialExpandableItem> addedList = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                            boolean isMaterialAlreadyAdded;
                            for (int i = 0; i < addedList.size(); i++) {
                                isMaterialAlreadyAdded = false;
                                for (int j = 0; j < materialList.size(); j++) {
                                    if (materialList.get(j).getMaterial().getMaterialId().equals(addedList.get(i).getMaterial().getMaterialId())) {
                                        isMaterialAlreadyAdded = true;
                                        break;
                                    }
                                }
                                if (!isMaterialAlreadyAdded) {
                                    hasChanges=true;
                                    addedMaterialIds.add(addedList.get(i).getMaterial().getMaterialId());
                                    materialList.add(addedList.get(i));
                                }
                            }


                            if (materialAdapter == null) {
                                materialAdapter = new RawMaterialAdapter(this, materialList, this);
                                materialAdapter.setShowTotalStock(true);
                                materialAdapter.setInwardMode(false);
                                materialAdapter.setPurchaseOrder(true);
                                materialAdapter.setShowNotes(true);
                                materialAdapter.setShowEditButton(customerSelected || isCopyOrder);
                                materialAdapter.setShowRemove((AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit")));
                                materialAdapter.setFromBusinessConnection(isFromConnection);
                                materialAdapter.setReadOnly(isCompleted);
                                rvMaterial.setAdapter(materialAdapter);
                            } else
                                materialAdapter.notifyDataSetChanged();
                        }
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                        if (designList == null) {
                            designList = new ArrayList<>();
                            designAdapter = new OrderDesignAdapter(this, designList, true, true, false, this);
                            designAdapter.setViewType(isColorWise ? 2 : 1);
                            designAdapter.setTotalStockVisible(true);
                            designAdapter.setNoteVisible(true);
                            designAdapter.setPriceErrorSkipped(true);
                            designAdapter.setActionListener(this);
                            designAdapter.setCopyQuantityEnabled(true);
                            designAdapter.setPendingOrderVisible(customerSelected || isCopyOrder);
                            designAdapter.setImageShareEnabled(!isEditMode);
                            designAdapter.setTotalsListener(this);
                            designAdapter.setActionListener(this);
                            rvDesign.setAdapter(designAdapter);
                        }
                        designList = designAdapter.getData();
                        if ((data.getSerializableExtra("extra_design")) != null) {
                            DesignAddTask imageUploadTask = new DesignAddTask();
                            imageUploadTask.execute((ArrayList<String>) data.getSerializableExtra("extra_design"));
                        } else {
                            DesignAddTask imageUploadTask = new DesignAddTask();
                            imageUploadTask.execute(new ArrayList<String>());
                        }

                    }
                    break;

                case 22:
                    if (data != null) {
                        isDataChanged = true;
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                    }
                    break;

                // The packing slip opened after a packing-slip save finished, so this screen
                // closes too.
                case 23:
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 39:
                    fetchOrderDetail(false);
                    break;

                // Size screen result for selectedDesignIndex. A coloured design stores the sizes
                // in the colour chosen by onItemMoved. Otherwise setSizeListForItem rebuilds the
                // sizes with a default header row first, and totals are recomputed.
                case 28:
                    if (data != null) {
                        isDataChanged = true;
                        isSizeChanged = true;
                        Logger.logErrorTrace("size data" + designAdapter.getData().size());
                        if (selectedDesignIndex < designAdapter.getData().size()) {
                            if (colorMode && designAdapter.getData().get(selectedDesignIndex).getColorList() != null) {
                                setColorSizeList(selectedDesignIndex, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"), false);
                                updateDesignTotal(selectedDesignIndex);
                            } else {
                                ArrayList<SizeModel> sizeModels = new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                                if (sizeModels.size() > 0 && selectedDesignIndex != -1) {
                                    setSizeListForItem(selectedDesignIndex, sizeModels, false, true);
                                }
                                designAdapter.notifyItemChanged(selectedDesignIndex);

                            }

                            lnrMain.requestLayout();
                            designList = designAdapter.getData();
                            updateTotalDesign();
                            updateTotalQuantity(designList);
                        }
                    }

                    break;
                // Colour picker result. A colour-wise design that had sizes but no colours first
                // moves its sizes, minus a leading type-1 header, into a single no-colour item, so
                // those sizes survive when the chosen colours are merged in by updateColorList.
                case 41:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        if (isColorWise && selectedDesignIndex < designAdapter.getData().size() && (designAdapter.getData().get(selectedDesignIndex).getColorList() == null || designAdapter.getData().get(selectedDesignIndex).getColorList().size() <= 0)
                                && (designAdapter.getData().get(selectedDesignIndex)).getSizeModelData() != null && designAdapter.getData().get(selectedDesignIndex).getSizeModelData().size() > 0) {
                            ArrayList<SizeModel> sizeList = (ArrayList<SizeModel>) new ArrayList<>(designAdapter.getData().get(selectedDesignIndex).getSizeModelData());
                            if (!designAdapter.getData().get(selectedDesignIndex).getSizeModelData().isEmpty()) {
                                designAdapter.getData().get(selectedDesignIndex).getSizeModelData().clear();
                            }
                            if (sizeList.get(0).getType() == 1) {
                                sizeList.remove(0);
                            }
                            designAdapter.getData().get(selectedDesignIndex).getColorList().addAll(JobSlipPreviewKt.createNoColorItem(sizeList, true));
                            updateDesignTotal(selectedDesignIndex);
                        }
                        if (colorExpandableItems.size() > 0) {

                            updateColorList(colorExpandableItems, selectedDesignIndex);


                        }

                    }
                    break;

                // Material colours for selectedIndex. A colour already on the material either sets
                // the material totals directly (a lone no-colour entry) or is kept with its old
                // quantity recorded; a new colour is kept only with a positive quantity. Example:
                // picking red 5 and blue 0 keeps red only. The kept colours replace both colour
                // lists, their sum becomes the colour total and the first one's unit becomes the
                // material's unit.
                case 42:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        Logger.logErrorTrace("colorExpandableItems = " + colorExpandableItems.size());
                        if (selectedIndex >= 0 && !AppUtils.isCollectionEmpty(materialList) && selectedIndex < materialList.size() && !AppUtils.isCollectionEmpty(colorExpandableItems)) {
                            ArrayList<ColorExpandableItem> addedList = new ArrayList<>();
                            boolean isFound;
                            for (int i = 0; i < colorExpandableItems.size(); i++) {
                                isFound = false;
                                ColorExpandableItem expandableItem = (ColorExpandableItem) colorExpandableItems.get(i);
                                for (int j = 0; j < materialList.get(selectedIndex).getMaterial().getColorList().size(); j++) {
                                    if (colorExpandableItems.get(i).getColor().getColorId().equalsIgnoreCase(materialList.get(selectedIndex).getMaterial().getColorList().get(j).getColor().getColorId())) {
                                        isFound = true;
                                        if (colorExpandableItems.size() == 1 && expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialList.get(selectedIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialList.get(selectedIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialList.get(selectedIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialList.get(selectedIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialList.get(selectedIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        } else {
                                            expandableItem.getColor().setOldColorQuantity(expandableItem.getColor().getColorQuantity());
                                            addedList.add(expandableItem);
                                        }
                                        break;
                                    }
                                }
                                if (!isFound) {
                                    materialList.get(selectedIndex).getMaterial().setOldColorList(colorExpandableItems);
                                    if (expandableItem.getColor().getColorQuantity() > 0) {
                                        addedList.add(expandableItem);

                                        expandableItem.getColor().setQuantity(expandableItem.getColor().getColorQuantity());
                                        if (expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialList.get(selectedIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialList.get(selectedIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialList.get(selectedIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialList.get(selectedIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialList.get(selectedIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        }
                                    }
                                }
                            }
                            MaterialExpandableItem materialExpandableItem = materialList.get(selectedIndex);
                            String colorTotal = JobSlipPreviewKt.formatColorTotal(addedList);
                            materialExpandableItem.getMaterial().setMaterialColorTotal(Double.parseDouble(colorTotal));
                            materialExpandableItem.getMaterial().setColorList(addedList);
                            materialExpandableItem.getMaterial().setOldColorList(addedList);
                            if (addedList.size() > 0) {
                                materialExpandableItem.getMaterial().setUnitId(addedList.get(0).getColor().getUnitId());
                                materialExpandableItem.getMaterial().setUnitName(addedList.get(0).getColor().getUnitName());
                            }
                            materialList.set(selectedIndex, materialExpandableItem);

                            materialAdapter.notifyItemChanged(selectedIndex);
                        }
                    }
                    break;

                // New material for the row in selectedIndex; a material id already in the list is
                // refused with a message.
                case 43:
                    if (data != null && selectedIndex <= materialList.size() - 1) {
                        isDataChanged = true;
                        materialId = data.getStringExtra("extra_id");
                        baleText = data.getStringExtra("extra_material");
                        if (!StringUtils.isEmpty(materialId)) {
                            if (!JobSlipPreviewKt.containsMaterial(materialId, materialList)) {
                                materialList.get(selectedIndex).getMaterial().setMaterialName(baleText);
                                materialList.get(selectedIndex).getMaterial().setMaterialId(materialId);
                            } else {
                                /* Material is already added */
                                AppUtils.showSnackbar(this, lnrMain, getString(R.string.material_already_exists),
                                        "", 3, null, false);

                            }
                            materialAdapter.notifyDataSetChanged();
                        }
                    }

                    break;

                case 40:
                    if (data != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;

                // An order picked for this packing slip: its details load with isChecked true, so
                // its not fully packed designs merge into the rows.
                case 38:
                    if (data != null) {
                        isDataChanged = true;
                        orderId = data.getStringExtra(DatabaseSchema.extraOrderId);
                        orderNumber = data.getStringExtra("extra_order");
                        edtOrder.setText(orderNumber);
                        lnrClear.setVisibility(View.VISIBLE);
                        fetchOrderDetail(true);
                    }
                    break;

                // Notes result: the count and list go to the design row when design notes were
                // opened, or to the material row, both at lastClickedPosition.
                case 29:
                    if (data != null) {

                        designPosition = data.getIntExtra("extra_count", 0);
                        ArrayList<NotesModel> noteList = new ArrayList<>();
                        if (data.getSerializableExtra("extra_data") != null) {
                            noteList = (ArrayList<NotesModel>) data.getSerializableExtra("extra_data");

                        }
                        if (isDesignNote) {
                            if (designAdapter != null && designAdapter.getData().size() > 0) {
                                designAdapter.getData().get(lastClickedPosition).setNoteCount(designPosition);
                                designAdapter.getData().get(lastClickedPosition).setNoteList(noteList);
                                designAdapter.notifyDataSetChanged();
                            }
                        } else if (isNoteAdded) {
                            if (materialList != null && materialList.size() > 0) {
                                materialList.get(lastClickedPosition).getMaterial().setNoteCount(designPosition);
                                materialList.get(lastClickedPosition).getMaterial().setNoteList(noteList);
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                        Logger.logErrorTrace("noteCount = " + designPosition);

                    }
                    break;

            }
        }
    }
    private boolean isOldOrder;
    private boolean isColorMode2;
    private double                        designQuantity = 0;
    private JsonArray notesArray;
    private String                        customerName    = "";

    /**
     * Fetches the open order's pending items and groups them for PendingOrderAdapter with helper
     * functions that depend on the old-order and colour flags. The section shows only when there
     * are items; with showLoader the view scrolls to it after 300 ms. The local orderId comes from
     * orderModel, not the field of the same name.
     */
    private void loadPendingStock(boolean showLoader) {
        if (showLoader) {
            loadingDialog = null;
        }
        setProgressVisible(showLoader);
        JobCardClient apiClient = JobCardApplication.getApiClient();
        String udid = AppUtils.getUdid();
        String authKey = PrefsStore.getStringOrEmpty("key_auth_token");
        OrderModel order = orderModel;
        String orderId = (order != null) ? order.getOrderId() : "0";
        String tag = "get_packing_slip";

        ApiClient.enqueue(tag, apiClient.getOrderPendingItems(udid, authKey, orderId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse responseObj) {
                if (error != null) {
                    setProgressVisible(false);
                    return;
                }

                if (responseObj != null && responseObj.getData() != null) {
                    Logger.logError("Response OrderPending", " == " + responseObj);
                    orderList = new ArrayList<>();
                    try {
                        ArrayList<OrderModel> list = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(responseObj.getData().toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            OrderModel model = new Gson().fromJson(jsonObject.toString(), OrderModel.class);
                            list.add(model);
                        }
                        if (list.size() > 0) {
                            if (isOldOrder || isColorMode2) {
                                ArrayList<OrderModel> itemTypeIdList = JobSlipPreviewKt.groupOrdersByItemTypeId(list);
                                if (itemTypeIdList != null && itemTypeIdList.size() > 0) {
                                    if (isColorMode2 && !isOldOrder) {
                                        orderList.addAll(itemTypeIdList);
                                    } else {
                                        for (int idx = 0; idx < itemTypeIdList.size(); idx++) {
                                            ArrayList<OrderModel> colorGroup = JobSlipPreviewKt.groupOrdersByColor(itemTypeIdList.get(idx).getSizeOrderList());
                                            if (colorGroup != null) {
                                                orderList.addAll(colorGroup);
                                            }
                                        }
                                    }
                                }
                                ArrayList<OrderModel> colorOnlyList = JobSlipPreviewKt.groupOrdersOfType2(list);
                                orderList.addAll(Objects.requireNonNull(colorOnlyList));
                                PendingOrderAdapter adapter = new PendingOrderAdapter(AddOrderActivity.this, orderList, isOldOrder);
                                adapter.setSizeEnabled(isFromConnection);
                                rvPendingStock.setAdapter(adapter);
                            } else {
                                ArrayList<OrderModel> otherList = JobSlipPreviewKt.groupOrdersOfType2(list);
                                ArrayList<OrderModel> colorListNew = JobSlipPreviewKt.groupOrdersByItemTypeCode(list);
                                orderList.addAll(Objects.requireNonNull(colorListNew));
                                orderList.addAll(Objects.requireNonNull(otherList));
                                PendingOrderAdapter adapter = new PendingOrderAdapter(AddOrderActivity.this, orderList, isOldOrder);
                                adapter.setHideColor(true);
                                adapter.setSizeEnabled(isFromConnection);
                                rvPendingStock.setAdapter(adapter);
                            }

                            // The pending info button reappears only for connection orders that
                            // are not completed and not copies.
                            if (!isCopyOrder && orderStatus != 4 && isFromConnection) {
                                btnPendingInfo.setVisibility(View.VISIBLE);
                            }
                            lnrPendingMain.setVisibility(View.VISIBLE);
                            btnPandingDtls.setVisibility(View.GONE);
                            if (showLoader) {
                                rvPendingStock.postDelayed(() -> scrollView.smoothScrollTo(0, lnrPendingMain.getTop()), 300L);
                            }
                        } else {
                            btnPendingInfo.setVisibility(View.GONE);
                            lnrPendingMain.setVisibility(View.GONE);
                            btnPandingDtls.setVisibility(View.GONE);
                        }
                        txtStock.setVisibility(isFromConnection ? View.GONE : View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setProgressVisible(false);
            }
        });
    }

    /**
     * Copies the loaded order into the header and prepares every design for the adapter. In
     * packing-slip mode only an empty customer or agent is filled, so a chosen one stays; in order
     * mode every header field, both dates and the settle controls are set. Total pieces are summed
     * as the rows are prepared.
     */
    private void populateOrderForm(boolean isCopy) {
        lnrMain.requestFocus();
        if (isEditMode) {
            if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                customerId    = String.valueOf(orderModel.getCustomerOrgId());
                categoryId    = String.valueOf(orderModel.getCategoryId());
                edtCustomerName.setText(orderModel.getCustomerName());
            }
            imgCustomerOrders.setVisibility(View.GONE);
            if (StringUtils.isEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                agentId = orderModel.getAgentId();
                edtAgentName.setText(orderModel.getAgentName());
            }
        }
        atcTransportName.setText(StringUtils.isEmpty(orderModel.getTransportName()) ? "" : orderModel.getTransportName());

        String cityName = orderModel.getCityName();
        if (!StringUtils.isEmpty(cityName)) {
            txtCustCity.setText("City: " + cityName);
        } else {
            txtCustCity.setText("");
        }
        txtCustCity.setVisibility(StringUtils.isEmpty(cityName) ? View.GONE : View.VISIBLE);

        if (!isEditMode) {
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

            // A settled order (status 4) with a reason shows the info icon; any other status shows
            // Settle to users who may add orders.
            if (!isCopyOrder && (orderModel.getStatus() == 4) && !StringUtils.isEmpty(orderModel.getSettleDescription())) {
                imgSettleInfo.setVisibility(View.VISIBLE);
            } else if (!isCopyOrder && orderModel.getStatus() != 4 && AppUtils.hasUserRight("salesorder", "can_add")) {
                btnSettle.setVisibility(View.VISIBLE);
            }
        }

        // The packing details button shows only while the packing card is hidden, for orders that
        // are neither packing slips nor connection orders.
        boolean showPacking = (cardPackingslip.getVisibility() == View.GONE) && !isEditMode && !isFromConnection;
        btnPackingDtls.setVisibility(showPacking ? View.VISIBLE : View.GONE);

        // isCopy is the merge flag: true keeps the materials already listed and merges in the
        // picked order's.
        setMaterialList(orderModel.getMaterialList(), isCopy);
        setupSettleList(orderModel.getSettleList());

        totalAmount = 0;
        for (int i = 0; i < orderModel.getDesign().size(); i++) {
            if (isFromConnection) {
                listingType = orderModel.getDesign().get(i).getListingType();
            }
            // A copy clears the line ids and note counts so the server creates new lines instead
            // of changing the source order's.
            if (isCopyOrder) {
                orderModel.getDesign().get(i).setGenTypeId("");
                orderModel.getDesign().get(i).setOrderDetailsId("");
                orderModel.getDesign().get(i).setNoteCount(0);
            }
            Logger.logErrorTrace("listingType = " + listingType);
            // Plain size rows go through here; listing types 3 and 4 take the colour-and-size path
            // below.
            if ((!isOldOrder || listingType == 2 || listingType == 1) && listingType != 3 && listingType != 4) {
                if (orderModel.getDesign().get(i).getSizeModelData() != null && orderModel.getDesign().get(i).getSizeModelData().size() > 0) {
                    orderModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizeList(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                    designQuantity = 0;
                    if (!isCopy) {
                        orderModel.getDesign().get(i).setFromOrder(false);
                    } else {
                        orderModel.getDesign().get(i).setFromOrder(true);
                    }
                    for (int s = 0; s < orderModel.getDesign().get(i).getSizeModelData().size(); s++) {
                        // An entry with no colour id or colour 701 gives the design its quantity,
                        // price and details id; when several match, the last one wins. The
                        // quantity is replaced by the positive-quantity sum after the loop.
                        if (StringUtils.isEmpty(orderModel.getDesign().get(i).getSizeModelData().get(s).getColorId()) || orderModel.getDesign().get(i).getSizeModelData().get(s).getColorId().equalsIgnoreCase("701")) {
                            orderModel.getDesign().get(i).setQuantity(orderModel.getDesign().get(i).getSizeModelData().get(s).getQuantity());
                            orderModel.getDesign().get(i).setPrice(orderModel.getDesign().get(i).getSizeModelData().get(s).getPrice());
                            orderModel.getDesign().get(i).setOrderDetailsId(orderModel.getDesign().get(i).getSizeModelData().get(s).getOrderDetailsId());
                        }
                        designQuantity += orderModel.getDesign().get(i).getSizeModelData().get(s).getQuantity();
                        totalAmount += orderModel.getDesign().get(i).getSizeModelData().get(s).getQuantity();
                    }
                    orderModel.getDesign().get(i).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    if (isColorMode2 || listingType == 2) {
                        orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorParents(orderModel.getDesign().get(i).getSizeModelData()));
                    }
                    orderModel.getDesign().get(i).setTotalSizeQuantity(designQuantity);
                }
            } else {
                designQuantity = 0;
                // Precedence gives (not colour mode 2 and not type 4) or type 3. These rows get a
                // rebuilt size list with a default header; buildSizeList adds to designQuantity as
                // a side effect, which is why it is reset first.
                if (!isColorMode2 && listingType != 4 || listingType == 3) {
                    ArrayList<SizeModel> builtSizeList = buildSizeList(isCopy, true, orderModel.getDesign().get(i), JobSlipPreviewKt.copySizesClearingIds(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                    orderModel.getDesign().get(i).setSizeModelData(builtSizeList);
                    orderModel.getDesign().get(i).setOldSizeList(orderModel.getDesign().get(i).getSizeModelData());
                    orderModel.getDesign().get(i).setTotalSizeQuantity(designQuantity);
                } else {
                    // Remaining rows become colour rows with per-colour totals;
                    // computeDesignTotals adds to designQuantity, and the flat size list is
                    // emptied because the sizes now live inside the colours.
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    recalculateDesignTotals(orderModel.getDesign().get(i));
                    orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                    for (int c = 0; c < orderModel.getDesign().get(i).getColorList().size(); c++) {
                        orderModel.getDesign().get(i).getColorList().get(c).getColor()
                                .setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getColorList().get(c).getColor().getSizeList()));
                    }
                    computeDesignTotals(orderModel.getDesign().get(i));
                    orderModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                }
                totalAmount += designQuantity;
            }
        }
        // Customer and category are set from the order whatever the branch above did, so pricing
        // later uses the loaded order's category.
        customerId = orderModel.getCustomerOrgId();
        categoryId = String.valueOf(orderModel.getCategoryId());
        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        if (isFromConnection) {
            disableEditing();
        }
    }

    /**
     * Both flags change together, so a disabled Save ignores taps and also looks disabled.
     */
    private void setSaveEnabled(boolean enabled) {
        btnSave.setEnabled(enabled);
        btnSave.setClickable(enabled);
    }

    /**
     * Call and message need an order from the current organization and not from a connection;
     * customer details also need a customer id.
     */
    private void updateContactButtons(boolean hasCustomer) {
        imgCall.setVisibility((hasCustomer && !isFromConnection) ? View.VISIBLE : View.GONE);
        imgMesg.setVisibility((hasCustomer && !isFromConnection) ? View.VISIBLE : View.GONE);
        btnViewCustomerDtls.setVisibility((StringUtils.isEmpty(customerId) || !hasCustomer || isFromConnection) ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the stock picker (request 16) with the current design ids and materials so it can show
     * what is already on the order; an id, when given, preselects that material.
     */
    private void openStockActivity(String selectedId) {
        lnrMain.requestLayout();
        hideKeyboard();
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        if (autoCalculate) {
            Intent intent = new Intent(this, StockActivity.class);
            if (!StringUtils.isEmpty(selectedId)) {
                intent.putExtra("extra_id", selectedId);
            }
            intent.putExtra("extra_list", designAdapter.getDesignIds());
            intent.putExtra("extra_show", true);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_is_purchase_order", true);
            intent.putExtra("extra_order", !isEditMode);
            intent.putExtra("extra_is_job_slip", false);
            intent.putExtra("extra_data", materialList);
            intent.putExtra("extra_selection", true);
            intent.putExtra("extra_is_ids", true);
            startActivityForResult(intent, 16);
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    // Debounces the design filter: applies the query after 1.5 s, or reloads the full list when it is cleared.
    private void scheduleDesignSearch(String query) {
        // With no previous filter and an empty query there is nothing to apply or clear. The task
        // runs on the timer's thread and switches to the UI thread. A query of 2 or more
        // characters filters the rows; anything shorter clears the filter and reloads the list
        // after delayFactor × 100 ms. Example: "ab" filters, "a" clears.
        timer.cancel();
        if (StringUtils.isEmpty(lastQuery) && StringUtils.isEmpty(query)) {
            return;
        }
        rel_prgs.setVisibility(View.VISIBLE);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (!StringUtils.isEmpty(query) && query.length() > 1) {
                        setProgressVisible(false);
                        lastQuery = query;
                        rel_prgs.setVisibility(View.GONE);
                        designAdapter.applyFilter(query);
                    } else if (query.trim().length() <= 1) {
                        rel_prgs.setVisibility(View.GONE);
                        loadingDialog = null;
                        setProgressVisible(true);
                        lastQuery = "";
                        designAdapter.applyFilter("");
                        int delay = delayFactor * 100;
                        new Handler().postDelayed(() -> {
                            Logger.logErrorTrace("designList  designAdapter = " + designAdapter.getData().size());
                            Logger.logErrorTrace("designList = " + designList.size());
                            refreshDesignList();
                            setProgressVisible(false);
                        }, delay);
                    }
                });
            }
        }, 1500L);
    }

  /**
   * Sums positive quantities into the design total: per size inside each colour when isOldOrder is
   * set, otherwise per colour. Example: colours 5, -2 and 3 give 8; no colours gives 0.
   */
  private void updateDesignTotal(int position) {
        ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(position).getColorList();
        if (colorList != null && colorList.size() > 0) {
            double total           = 0;
            for (int c = 0; c < colorList.size(); c++) {
                if (isOldOrder) {
                    ArrayList<SizeModel> sizeList = colorList.get(c).getColor().getSizeList();
                    if (sizeList != null && sizeList.size() > 0) {
                        for (int s = 0; s < sizeList.size(); s++) {
                            if (sizeList.get(s).getQuantity() > 0) {
                                total += sizeList.get(s).getQuantity();
                            }
                        }
                        colorList.get(c).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
                    }
                } else {
                    if (colorList.get(c).getColor().getColorQuantity() > 0) {
                        total += colorList.get(c).getColor().getColorQuantity();
                    }
                }
            }
            designAdapter.getData().get(position).setTotalSizeQuantity(total);
        } else {
            designAdapter.getData().get(position).setTotalSizeQuantity(0);
        }
    }
  public int selectedItemPosition = -1;

  /**
   * Fills the organization spinner and selects the given position; every selection copies that
   * organization's id into otherOrgId, which print and save send.
   */
  private void setupOrgSpinner(int selectedPosition) {
    ArrayAdapter<OrganizationModel> sp_adapter = new ArrayAdapter<>(this,
        android.R.layout.simple_spinner_item, organizationList);
    sp_adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
    sp_org.setAdapter(sp_adapter);
    sp_org.setSelection(selectedPosition);
    sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (organizationList != null && organizationList.size() > 0) {
          otherOrgId = organizationList.get(position).getOtherOrgId();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

  }

  @Override
  public void onRefresh() {
    onSaveClick();
  }

  /**
   * Asks for confirmation, then copies the first size quantity (color-wise mode) or the
   * first color quantity (otherwise) to the rest of the design.
   */
  private void showCopyConfirmDialog(int designPosition, int colorPosition) {

    StringUtils.hideSoftKeyboard(this);
    DialogInterface.OnClickListener myListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          // Colour-wise: every size of the chosen colour takes the first size's quantity; the list
          // copy holds the same SizeModel objects, so the originals change. Example: first size 4
          // across 3 sizes gives a colour total of 12.
          if (isColorWise) {
            ArrayList<SizeModel> sizeList =
                designAdapter.getData().get(designPosition).getColorList().get(colorPosition)
                    .getColor().getSizeList();
            Logger.logErrorTrace(" >>> " + sizeList.size());
            ArrayList<SizeModel> arrayList = new ArrayList<>(sizeList);
            if (arrayList.size() > 0) {
              double totalQty = 0.0;
              double qty = arrayList.get(0).getQuantity();
              for (int i = 0; i < arrayList.size(); i++) {
                arrayList.get(i).setQuantity(qty);
                totalQty += qty;
              }

              designAdapter.getData().get(designPosition).getColorList().get(colorPosition)
                  .getColor().setColorTotal(totalQty);
              updateDesignTotal(designPosition);
              designAdapter.getData().get(designPosition).getColorList().get(colorPosition)
                  .getColor().setSizeList(arrayList);
              updateTotalQuantity(designAdapter.getData());
            }

            designAdapter.notifyItemChanged(designPosition);
          } else {
            // Otherwise every colour of the design takes the first colour's quantity.
            for (int i = 0; i < designAdapter.getData().get(designPosition).getColorList()
                .size(); i++) {
              designAdapter.getData().get(designPosition).getColorList().get(i).getColor()
                  .setColorQuantity(designAdapter.getData().get(designPosition)
                      .getColorList().get(0).getColor().getColorQuantity());
              designAdapter.getData().get(designPosition).getColorList().get(i).getColor()
                  .setQuantity(designAdapter.getData().get(designPosition)
                      .getColorList().get(0).getColor().getColorQuantity());
            }

            updateDesignTotal(designPosition);
            updateTotalQuantity(designAdapter.getData());
            designAdapter.notifyItemChanged(designPosition);
          }
          dialog.dismiss();
          break;

        case DialogInterface.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
      }
    };

    String message = getString((isColorWise) ?
        R.string.copy_alert_single_color : R.string.copy_alert_single_card);
    AppUtils.showAlertDialog(this, getString(R.string.copy_design), message,
        getString(R.string.yes), getString(R.string.no), myListener, true, true);
  }

  /**
   * Merges colours into the design at lastClickedPosition, in colour mode only. A colour already
   * present takes the new quantity when it is positive, or else the new price when that is
   * positive.
   */
  private void mergeColorsIntoDesign(ArrayList<ColorExpandableItem> updatedColorList) {
    boolean isExistingColor;
    if (colorMode && lastClickedPosition != -1 && lastClickedPosition < designList.size()) {
      ArrayList<ColorExpandableItem> colorList = designList.get(lastClickedPosition).getColorList();
      ArrayList<ColorExpandableItem> mergeList = new ArrayList<>();

      if (updatedColorList != null) {
        for (int i = 0; i < updatedColorList.size(); i++) {
          isExistingColor = false;
          for (int j = 0; j < colorList.size(); j++) {
            if (colorList.get(j).getColor().getColorId().equals(
                updatedColorList.get(i).getColor().getColorId())) {
              isExistingColor = true;
              if (updatedColorList.get(i).getColor().getColorQuantity() > 0) {
                colorList.get(j).getColor().setColorQuantity(
                    updatedColorList.get(i).getColor().getColorQuantity());
                colorList.get(j).getColor().setQuantity(
                    updatedColorList.get(i).getColor().getColorQuantity());
              } else if (updatedColorList.get(i).getColor().getPrice() > 0) {
                colorList.get(j).getColor().setPrice(
                    updatedColorList.get(i).getColor().getPrice());
              }
              break;
            }
          }
          if (!isExistingColor) {
            mergeList.add(updatedColorList.get(i));
          }
        }
      }
      // Colors not yet on the design are appended after the existing ones
      colorList.addAll(mergeList);
      designList.get(lastClickedPosition).setColorList(colorList);
      Logger.logErrorTrace("SIZE LIST " + colorList.size());
    }
  }

  /**
   * Without network only the no-connectivity view shows. The response is parsed by OrderLoadTask,
   * while this callback switches to update mode and fills the organization list. The spinner
   * preselects the entry whose other_org_id matches. Both the error case and an empty response
   * show the error layout with a retry.
   */
  private void fetchOrderDetail(boolean isChecked) {
    if (!StringUtils.isNetworkAvailable(this)) {
      showNoConnectivity();
      return;
    }

    this.isChecked = isChecked;
    loadingDialog = null;
    setProgressVisible(true);

    ApiClient.enqueue("getOrderdetail",
        JobCardApplication.getApiClient().getSalesOrderDetail(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            orderId),
        new ApiCallback() {
          @Override
          public void onResponse(ErrorResponse error, BaseResponse response) {
            if (error != null) {
              setProgressVisible(false);
              errorTitleText.setText(getString(R.string.something_went_wrong));
              retryButton.setText(getString(R.string.try_again));
              errorLayout.setVisibility(View.VISIBLE);
            } else {
              errorLayout.setVisibility(View.GONE);
              if (response != null && response.getData() != null) {
                Logger.logError("response", " = " + response);
                errorLayout.setVisibility(View.GONE);
                try {
                  new OrderLoadTask().execute(response.getData().toString());

                  setupUpdateMode();
                  JSONObject obj = new JSONObject(response.getData().toString());
                  organizationList = new ArrayList<>();
                  if (!StringUtils.isEmpty(obj.optString("other_org_id"))) {
                    otherOrgId = obj.optString("other_org_id");
                  }
                  if (!StringUtils.isEmpty(obj.optString("organization_names"))) {
                    JSONArray orgArr = new JSONArray(obj.optString("organization_names"));
                    // Defaults to the first organization when none matches otherOrgId.
                    int selectedPosition = 0;
                    for (int a = 0; a < orgArr.length(); a++) {
                      Gson gs = new Gson();
                      OrganizationModel orgMdl = null;
                      String con = orgArr.optJSONObject(a).toString();
                      orgMdl = gs.fromJson(con, OrganizationModel.class);
                      organizationList.add(orgMdl);

                      if (!StringUtils.isEmpty(otherOrgId) &&
                              otherOrgId.equalsIgnoreCase(orgMdl.getOtherOrgId())) {
                        selectedPosition = a;
                      }
                    }

                    if (!isFromConnection) {
                      setupOrgSpinner(selectedPosition);
                    }
                  }
                  if (organizationList == null) {
                    organizationList = new ArrayList<OrganizationModel>();
                  }
                  sp_org.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                  txt_print.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              } else {
                setProgressVisible(false);
                errorTitleText.setText(getString(R.string.something_went_wrong));
                retryButton.setText(getString(R.string.try_again));
                errorLayout.setVisibility(View.VISIBLE);
              }
            }
          }
        }
    );
  }

  /**
   * Shows a new dialog only when asked to show with no dialog held; any other call dismisses the
   * held one. The field is not cleared on dismiss, so a later show needs loadingDialog set to null
   * first or it only dismisses again.
   */
  public void setProgressVisible(boolean visible) {
    try {
      if (visible && loadingDialog == null) {
        loadingDialog = StringUtils.showProgressDialog(this, false);
      } else {
        StringUtils.dismissDialog(loadingDialog);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Prints the order slip for the colour at colorPosition; position 1 sends priceWise false, any
   * other position true.
   */
  @Override
  public void onItemDeleted(int position) {
    fetchMode = 2;
    printOrderSlip(false, position != 1, colorPosition, 0);
  }

  /**
   * Colour-wise: each colour's unit name is cleared and its quantity becomes the sum of its sizes,
   * e.g. sizes 2 and 3 give 5. Otherwise an empty list becomes one parent item with the selected
   * design's quantity and price.
   */
  private ArrayList<ColorExpandableItem> prepareColorItems(
      ArrayList<ColorExpandableItem> passedList) {

    ArrayList<ColorExpandableItem> updatedList = new ArrayList<>();
    if (isColorWise) {
      for (int i = 0; i < passedList.size(); i++) {
        passedList.get(i).getColor().setUnitName("");

        double colorQty = 0;
        for (SizeModel sizeModel : passedList.get(i).getColor().getSizeList()) {
          colorQty = colorQty + sizeModel.getQuantity();
        }
        passedList.get(i).getColor().setColorQuantity(colorQty);
        passedList.get(i).getColor().setQuantity(colorQty);
        updatedList.add(passedList.get(i));
      }
      passedList = updatedList;
    } else {
      if (passedList == null || passedList.size() <= 0) {
        passedList = JobSlipPreviewKt
            .createParentWithPrice(designAdapter.getData().get(selectedDesignIndex).getQuantity(),
                designAdapter.getData().get(selectedDesignIndex).getPrice());
      }
    }
    return passedList;
  }

  /**
   * Several shared images go to BarcodeScanTask, which adds the designs whose numbers it reads.
   */
  void handleSharedFiles(Intent intent) {
    ArrayList<Uri> imageUris;

    imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

    new BarcodeScanTask().execute(imageUris);
  }

  /**
   * Asks the server for stock of the listed designs and materials and writes total stock, pending
   * and in-production quantities into the matching rows. After picker additions (hasChanges) only
   * the new ids are asked; otherwise every row is. Ids are joined with commas and the last comma
   * is dropped, e.g. "d1,d2," becomes "d1,d2". With no ids at all it returns without a request.
   */
  private void fetchItemStock(boolean showProg) {
    hideKeyboard();
    if (!StringUtils.isNetworkAvailable(this)) {
      setProgressVisible(false);
      showNoConnectivity();
      return;
    }

    String designItmIds = "";
    String materialItmIds = "";
    StringBuilder builder = new StringBuilder();
    if (hasChanges) {
      for (int i = 0; i < designIds.size(); i++) {
        builder.append(designIds.get(i));
        builder.append(",");
        designItmIds = builder.toString();
      }
      builder = new StringBuilder();
      for (int i = 0; i < addedMaterialIds.size(); i++) {
        builder.append(addedMaterialIds.get(i));
        builder.append(",");
        materialItmIds = builder.toString();
      }
    } else {
      for (int i = 0; i < designList.size(); i++) {
        builder.append(designList.get(i).getDesignId());
        builder.append(",");
        designItmIds = builder.toString();
      }
      builder = new StringBuilder();
      for (int i = 0; i < materialList.size(); i++) {
        builder.append(materialList.get(i).getMaterial().getMaterialId());
        builder.append(",");
        materialItmIds = builder.toString();
      }
    }

    if (!StringUtils.isEmpty(designItmIds) && designItmIds.endsWith(",")) {
      designItmIds = designItmIds.substring(0, designItmIds.length() - 1);
    }
    if (!StringUtils.isEmpty(materialItmIds) && materialItmIds.endsWith(",")) {
      materialItmIds = materialItmIds.substring(0, materialItmIds.length() - 1);
    }

    if (StringUtils.isEmpty(designItmIds) && StringUtils.isEmpty(materialItmIds)) {
      setProgressVisible(false);
      return;
    } else if (showProg) {
      setProgressVisible(true);
    }

    Logger.logErrorTrace("designIds = " + designItmIds);
    Logger.logErrorTrace("materialIds = " + materialItmIds);

    String finalDesignItmIds = designItmIds;
    ApiClient.enqueue("getItemStock",
        JobCardApplication.getApiClient().getItemStock(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            new GetItemStockRequest(finalDesignItmIds, materialItmIds, "")),
        new ApiCallback() {
          @Override
          public void onResponse(ErrorResponse error, BaseResponse response) {
            if (error != null) {
              setProgressVisible(false);
              AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "",
                  1, null, false
              );
              designAdapter.notifyDataSetChanged();
              return;
            } else {
              // The progress stays 100 ms per row that has to redraw: each matched coloured or
              // sized design adds its size and colour counts. Example: two designs with 3 colours
              // each give 6, so 600 ms.
              delayFactor = 0;
              if (response != null && response.getData() != null) {
                Logger.logError("response itemstock", " = " + response);

                try {
                  JSONObject obj = new JSONObject(response.getData().toString());
                  JSONArray designArr = obj.optJSONArray("design");
                  if (designArr != null && designArr.length() > 0) {
                    for (int i = 0; i < designList.size(); i++) {
                      for (int j = 0; j < designArr.length(); j++) {
                        if (designArr.optJSONObject(j).optString("item_type_id")
                                .equalsIgnoreCase(designList.get(i).getDesignId())) {

                          designList.get(i).setTotalStock(
                                  designArr.optJSONObject(j).optDouble("total_stock"));
                          designList.get(i).setTotalPendingOrder(
                                  designArr.optJSONObject(j).optDouble("total_pending_order_qty"));
                          designList.get(i).setTotalInProductionQty(
                                  designArr.optJSONObject(j).optDouble("total_in_production_qty"));
                          if (isColorWise || colorMode) {
                            if (!AppUtils.isCollectionEmpty(
                                    designList.get(i).getSizeModelData())) {
                              delayFactor = delayFactor + designList.get(i).getSizeModelData().size();
                            }
                            if (!AppUtils.isCollectionEmpty(
                                    designList.get(i).getColorList())) {
                              delayFactor = delayFactor + designList.get(i).getColorList().size();
                            }
                          }
                          break;
                        }
                      }
                    }
                  }
                  if (!StringUtils.isEmpty(finalDesignItmIds)) {
                    designAdapter.notifyDataSetChanged();
                  }

                  JSONArray materialArr = obj.optJSONArray("material");
                  if (materialArr != null && materialArr.length() > 0) {
                    for (int i = 0; i < materialList.size(); i++) {
                      if (!AppUtils.isCollectionEmpty(
                              materialList.get(i).getMaterial().getColorList())) {
                        delayFactor = delayFactor + materialList.get(i).getMaterial().getColorList().size();
                      }
                      for (int j = 0; j < materialArr.length(); j++) {
                        if (materialArr.optJSONObject(j).optString("item_type_id")
                                .equalsIgnoreCase(materialList.get(i).getMaterial().getMaterialId())) {
                          materialList.get(i).getMaterial().setTotalStock(
                                  materialArr.optJSONObject(j).optDouble("total_stock"));
                          materialList.get(i).getMaterial().setTotalPendingOrder(
                                  materialArr.optJSONObject(j).optDouble("total_pending_order_qty"));
                          break;
                        }
                      }
                    }
                    materialAdapter.notifyDataSetChanged();
                  }
                  hideKeyboard();
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              } else {
                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain,
                    getString(R.string.something_went_wrong), "", 1, null, false
                );
                setProgressVisible(false);
              }
            }

            if (hasChanges) {
              hasChanges = false;
              designIds = new ArrayList<>();
              addedMaterialIds = new ArrayList<>();
            }
            // A factor still 0, or an empty design list, falls back to 1, i.e. 100 ms.
            if (delayFactor == 0 || designList.size() == 0) {
              delayFactor = 1;
            }
            if (delayFactor == 0 && designList.size() > 0) {
              delayFactor = designList.size();
            }
            // The progress dialog stays up longer the more rows have to be redrawn
            int delay = 100 * delayFactor;
            Logger.logErrorTrace("delay = " + delay);
            new Handler().postDelayed(() -> {
              Logger.logErrorTrace("delay = " + delay);
              setProgressVisible(false);
            }, delay);

            // Until the user has rated the app, each stock fetch counts up; from the third one on,
            // AppRater.trackCreation is called.
            if (!PrefsStore.getBoolean2("key_have_already_rated_app", false)) {
              PrefsStore.setInt("key_salesorder_created_count",
                  PrefsStore.getIntOrZero("key_salesorder_created_count") + 1);

              if (PrefsStore.getIntOrZero("key_salesorder_created_count") >= 3) {
                new AppRater().trackCreation(AddOrderActivity.this, 2);
              }
            }
          }
        }
    );
  }

  /**
   * A single shared image is scanned like a list of one.
   */
  void handleSharedFile(Intent intent) {
    try {
      Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
      ArrayList<Uri> imageUris = new ArrayList<>();
      imageUris.add(imageUri);
      new BarcodeScanTask().execute(imageUris);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
    public int selectedMaterialIndex = 0;

    /**
     * On confirm the row position is saved in selectedIndex, because the change-material result
     * (request 43) writes to that row.
     */
    public void confirmChangeMaterial(int position) {
        DialogInterface.OnClickListener l = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    selectedIndex = position;
                    dialog.dismiss();
                    Intent intent = new Intent(this, SelectMaterialActivity.class);
                    intent.putExtra("extra_is_purchase_inward", true);
                    startActivityForResult(intent, 43);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.change_material), getString(R.string.change_material_msg), getString(R.string.yes), getString(R.string.no), l, true, true);
    }

    /**
     * Settlements show only for orders in order mode that are not copies. Detail opens
     * SettleOrderItemActivity (request 39, which reloads the order); the date header shows the
     * reason, type, note and date in a dialog.
     */
    private void setupSettleList(ArrayList<OrderSettleModel> settleList) {
        if (settleList != null && !isEditMode && !isCopyOrder) {
            ArrayList<SettleOrderMultiItem> settleCollection = JobSlipPreviewKt.buildSettleOrderItems(settleList);
            designSelector = new SettleOrderMultiAdapter(this, settleCollection, isColorWise);
            designSelector.readOnly = isFromConnection;
            rvSettle.setAdapter(designSelector);
            if (designSelector != null) {
                designSelector.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, settlePosition) -> {
                    if (autoCalculate) {
                        switch (view.getId()) {
                            case R.id.img_detail:
                                // Guards against a position that no longer exists in getData() when the
                                // click arrives.
                                if (designSelector.getData().size() > 0 && settlePosition < designSelector.getData().size()) {
                                    Intent settleItems = new Intent(AddOrderActivity.this, SettleOrderItemActivity.class);
                                    settleItems.putExtra(DatabaseSchema.extraOrderId, orderId);
                                    settleItems.putExtra(DatabaseSchema.extraCustomerOrgId, customerId);
                                    settleItems.putExtra("extra_data", designSelector.getData().get(settlePosition).getOrderSettleModel());
                                    AddOrderActivity.this.startActivityForResult(settleItems, 39);
                                }
                                break;

                            case R.id.txt_date_hdr:
                                if (designSelector.getData().size() > 0 && settlePosition < designSelector.getData().size()) {
                                    showSettleDetailsDialog(getString(R.string.reason_to_settle), getString(R.string.settle_by), designSelector.getData().get(settlePosition).getOrderSettleModel().getSettleBy(), designSelector.getData().get(settlePosition).getOrderSettleModel().getSettleOrderTypeName(), designSelector.getData().get(settlePosition).getOrderSettleModel().getSettleDescription(), AppUtils.formatDate(designSelector.getData().get(settlePosition).getOrderSettleModel().getSettleDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
                                }
                                break;
                        }
                    } else {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    }
                });
            }
            if (settleCollection != null && settleCollection.size() > 0) {
                lnrSettle.setVisibility(View.VISIBLE);
            } else {
                lnrSettle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes one colour from a material row after confirmation. A colour with an order_details_id
     * goes through the branch that changes the lists here; one without goes to
     * deleteColorItemFromServer, with currentMaterialId set first because that request sends it.
     */
    public void confirmDeleteColor(final int groupIndex, final int colorIndex) {
        try {
            if (groupIndex >= materialAdapter.getItemCount()) {
                return;
            }
            if (!AppUtils.checkExpiredUser(this)) {
                if (autoCalculate) {
                    DialogInterface.OnClickListener deleteListener = (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                selectedIndex = groupIndex;
                                ArrayList<ColorExpandableItem> colorCollection = materialList.get(groupIndex).getMaterial().getColorList();
                                if (colorIndex < colorCollection.size() && StringUtils.isNotEmpty(colorCollection.get(colorIndex).getColor().getOrderDetailsId())) {
                                    // Not saved on the server yet, so it is removed locally
                                    String colorId = colorCollection.get(colorIndex).getColor().getColorId();
                                    colorCollection.remove(colorIndex);
                                    JobSlipPreviewKt.removeColorById(colorId, materialList.get(groupIndex).getMaterial().getOldColorList());
                                    // When only the no-colour entry is left, its quantity becomes
                                    // the material's total; otherwise the total drops to 0.
                                    if (!AppUtils.isCollectionEmpty((Collection) colorCollection) && colorCollection.size() == 1 && colorCollection.get(0).getColor().getColorId().equals("701")) {
                                        materialList.get(groupIndex).getMaterial().setTotalQuantity(colorCollection.get(0).getColor().getColorQuantity());
                                    } else {
                                        materialList.get(groupIndex).getMaterial().setTotalQuantity(0);
                                    }
                                    String totalQuantity = JobSlipPreviewKt.formatColorQuantity(colorCollection);
                                    materialList.get(groupIndex).getMaterial().setMaterialColorTotal(Double.parseDouble(totalQuantity));
                                    materialList.get(groupIndex).getMaterial().setColorList(colorCollection);
                                    materialAdapter.notifyItemChanged(groupIndex);
                                } else {
                                    currentMaterialId = materialList.get(groupIndex).getMaterial().getMaterialId();
                                    deleteColorItemFromServer(groupIndex, colorIndex, materialList.get(groupIndex).getMaterial().getColorList());
                                }
                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    };
                    AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.color_delete_mesg), getString(R.string.yes), getString(R.string.no), deleteListener, true, true);
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            }
        } catch (Exception e) {
            Log.e("Exception in " + AddOrderActivity.class.getName(), e.toString());
        }
    }

    @Override
    public void onItemSelected(int actionCode) {
        if (actionCode == 0) {
            requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 33);
        } else if (actionCode == 90) {
            printOrderSlip(false, true, 0, 1);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (isDataLoaded || lastResponse == null || !lastResponse.hasPage() || !lastResponse.getPage().hasNextPage()) {
            stopLoading();
        }
    }

    @Override
    public void onPositionChanged(final int groupIndex, final int deletePosition) {
        if (autoCalculate) {
            if (groupIndex >= designAdapter.getData().size()) {
                return;
            }
            ArrayList<SizeModel> sizeCollection = designAdapter.getData().get(groupIndex).getSizeModelData();
            if (deletePosition >= sizeCollection.size()) {
                return;
            }
            if (StringUtils.isNotEmpty(sizeCollection.get(deletePosition).getOrderDetailsId())) {
                confirmDeleteSize(groupIndex, deletePosition, sizeCollection, false);
            } else {
                confirmDeleteSize(groupIndex, deletePosition, sizeCollection, true);
            }
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    @Override
    public void onItemMoved(int groupIndex, int selectedIndex) {
        if (!AppUtils.checkExpiredUser(this)) {
            lastClickedPosition = groupIndex;
            selectedDesignIndex = groupIndex;
            selectedColorIndex = selectedIndex;
            isSizeChanged = false;
            hideKeyboard();
            // Opens size selection for the chosen colour of the design
            Intent intent = new Intent(this, SelectSizeActivity.class);
            intent.putExtra("extra_is_settings", false);
            intent.putExtra("extra_is_from_design", false);
            intent.putExtra("extra_job_rate", !isEditMode);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_design_id", designAdapter.getData().get(groupIndex).getDesignId());
            if (designAdapter.getData().get(groupIndex).getColorList() != null && selectedIndex < designAdapter.getData().get(groupIndex).getColorList().size()) {
                intent.putExtra("extra_jobslip_des_color_id", designAdapter.getData().get(groupIndex).getColorList().get(selectedIndex).getColor().getColorId());
            }
            intent.putExtra("extra_data", getSizeListOrEmpty(groupIndex, selectedIndex));
            startActivityForResult(intent, 28);
        }
    }

    /**
     * Returns the colour's size list, or a new empty list when the design index or colour index is
     * out of range.
     */
    private ArrayList<SizeModel> getSizeListOrEmpty(int groupIndex, int selectedIndex) {
        ArrayList<SizeModel> empty = new ArrayList<>();
        return (groupIndex < designAdapter.getData().size() && selectedIndex < designAdapter.getData().get(groupIndex).getColorList().size()) ? designAdapter.getData().get(groupIndex).getColorList().get(selectedIndex).getColor().getSizeList() : empty;
    }

    @Override
    public void onScrollStateChanged(final int newState) {
        final MaterialExpandableItem selectedMaterial = materialList.get(selectedIndex);
        if (selectedMaterial.getMaterial().getUnitId() != unitsList.get(newState).getUnitId()) {
            selectedMaterial.getMaterial().setTakaData("");
            selectedMaterial.getMaterial().setBreakQuantity("");
        }
        selectedMaterial.getMaterial().setUnitName(unitsList.get(newState).getUnitName());
        selectedMaterial.getMaterial().setUnitId(unitsList.get(newState).getUnitId());
        selectedMaterial.getMaterial().setTakaAvailable(unitsList.get(newState).isTakaActive());
        if (!AppUtils.isCollectionEmpty((Collection) materialList)) {
            if (materialList.get(selectedIndex).getMaterial().getColorList().size() > 0) {
                ArrayList<ColorExpandableItem> colorCollection = materialList.get(selectedIndex).getMaterial().getColorList();
                for (int index = 0; index < colorCollection.size(); ++index) {
                    if (StringUtils.isNotEmpty(colorCollection.get(index).getColor().getOrderId())) {
                        if (colorCollection.get(index).getColor().getUnitId() != unitsList.get(newState).getUnitId()) {
                            colorCollection.get(index).getColor().setTakaData("");
                            colorCollection.get(index).getColor().setBreakQuantity("");
                        }
                        colorCollection.get(index).getColor().setUnitId(unitsList.get(newState).getUnitId());
                        colorCollection.get(index).getColor().setUnitName(unitsList.get(newState).getUnitName());
                        colorCollection.get(index).getColor().setTakaAvailable(unitsList.get(newState).isTakaActive());
                    }
                }
                materialList.get(selectedIndex).getMaterial().setColorList(colorCollection);
                materialList.get(selectedIndex).getMaterial().setOldColorList(colorCollection);
            }
        }
        materialAdapter.notifyItemChanged(selectedIndex);
        unitPopup.dismiss();
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Retry resumes the chain at the same imageIndex, which failed uploads leave unchanged;
     * packing slips use uploadNextImage, orders use uploadImages. Cancel closes with RESULT_OK.
     */
    public void showRetryDialog(String errorMessage, final String actionType) {
        DialogInterface.OnClickListener l = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    setProgressVisible(true);
                    if (isEditMode) {
                        uploadNextImage();
                    } else {
                        uploadImages();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finishWithResult();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.error), errorMessage, getString(R.string.try_again), getString(R.string.cancel), l, true, true);
    }

    @Override
    public void onItemRangeMoved(int groupIndex, int position, int iconType) {
        if (!AppUtils.checkExpiredUser(this) && groupIndex < designAdapter.getData().size()) {
            if (isColorWise) {
                if (position < designAdapter.getData().get(groupIndex).getColorList().size() && iconType < designAdapter.getData().get(groupIndex).getColorList().get(position).getColor().getSizeList().size()) {
                    if (designAdapter.getData().get(groupIndex).getColorList().get(position).getColor().getSizeList().get(0).getQuantity() > 0) {
                        showCopyConfirmDialog(groupIndex, position);
                    }
                }
            } else if (designAdapter.getData().get(groupIndex).getColorList() != null && designAdapter.getData().get(groupIndex).getColorList().size() > 1 && designAdapter.getData().get(groupIndex).getColorList().get(0).getColor().getColorQuantity() > 0) {
                showCopyConfirmDialog(groupIndex, position);
            }
        }
    }

    @Override
    public void onItemRangeUpdated(int groupIndex, int colorIndex, int sizeIndex) {
        if (!AppUtils.checkExpiredUser(this)) {
            if (autoCalculate) {
                if (groupIndex >= designAdapter.getData().size()) {
                    return;
                }
                ArrayList<ColorExpandableItem> colorCollection = designAdapter.getData().get(groupIndex).getColorList();
                if (colorIndex >= colorCollection.size()) {
                    return;
                }
                if (isColorWise) {
                    if (sizeIndex >= colorCollection.get(colorIndex).getColor().getSizeList().size()) {
                        if (colorCollection.get(colorIndex).getColor().getSizeList().isEmpty()) {
                            confirmDeleteColor(groupIndex, colorIndex, -1, colorCollection, true);
                        }
                    } else if (StringUtils.isNotEmpty(colorCollection.get(colorIndex).getColor().getSizeList().get(sizeIndex).getOrderDetailsId())) {
                        confirmDeleteColor(groupIndex, colorIndex, sizeIndex, colorCollection, true);
                    } else {
                        confirmDeleteColor(groupIndex, colorIndex, sizeIndex, colorCollection, false);
                    }
                } else if (StringUtils.isNotEmpty(colorCollection.get(colorIndex).getColor().getOrderDetailsId())) {
                    confirmDeleteColor(groupIndex, colorIndex, -1, colorCollection, true);
                } else {
                    confirmDeleteColor(groupIndex, colorIndex, -1, colorCollection, false);
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    @Override
    public void onSave(String totalAndBreak, double updatedPieces) {
        MaterialExpandableItem mainItem = materialList.get(selectedMaterialIndex);
        mainItem.getMaterial().setTotalQuantity(updatedPieces);
        mainItem.getMaterial().setAvgQuantity(updatedPieces);
        mainItem.getMaterial().setRecievedQuantity(updatedPieces);
        mainItem.getMaterial().setBreakQuantity(totalAndBreak);
        mainItem.getMaterial().setTakaData(AppUtils.formatBreakQuantity(mainItem.getMaterial()));
        materialAdapter.notifyItemChanged(selectedMaterialIndex);
    }

    @Override
    public void onValueSelected(String newDate) {
        isDataChanged = true;
        if (isEditingExpectedDate) {
            edtExpectedDate.setText(newDate);
        } else {
            edtDate.setText(newDate);
        }
    }

    /**
     * Asks the media scanner to index the shared file by broadcast.
     */
    private void scanMediaFile(Uri mediaUri) {
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanIntent.setData(mediaUri);
        sendBroadcast(scanIntent);
    }

    /**
     * Server delete of a whole design or material line by deletedDesignId; the row leaves the list
     * only after success. When the last design or material goes, its JSON array is reset to null,
     * so submitSalesOrder treats that section as never added.
     */
    private void deleteDesignOrMaterial(final int position, final boolean isMaterial) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            loadingDialog = null;
            setProgressVisible(true);
            // Delete type 2 removes a material row, 1 removes a design row
            ApiClient.enqueue("delete_order_detail", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, deletedDesignId, isMaterial ? 2 : 1, null), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                    if (errorResponse != null) {
                        setProgressVisible(false);
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    } else if (baseResponse == null || baseResponse.getData() == null) {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        setProgressVisible(false);
                    } else {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            // Parsed only to make sure the response data is valid JSON
                            new JSONObject(baseResponse.getData().toString());
                            if (isMaterial) {
                                materialAdapter.setFocusedPosition(-1);
                                if (position < materialList.size()) {
                                    materialList.remove(position);
                                }
                                materialAdapter.notifyDataSetChanged();
                                if (materialList.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    extraInfoTwo = null;
                                }
                            } else {
                                if (position < designAdapter.getData().size()) {
                                    designAdapter.remove(position);
                                }
                                designAdapter.notifyDataSetChanged();
                                // designList is re-read from getData() after the removal so the totals
                                // below use the current rows.
                                designList = designAdapter.getData();
                                if (designList.size() == 0) {
                                    rvDesign.setVisibility(View.GONE);
                                    cardDesign.setVisibility(View.GONE);
                                    designArray = null;
                                    txtTotalOrderPcs.setVisibility(View.GONE);
                                    txtTotalOrderPrice.setVisibility(View.GONE);
                                }
                                updateTotalQuantity((ArrayList<OrderDesignModel>) designList);
                                updateTotalDesign();
                                deletedDesignId = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setProgressVisible(false);
                    }
                }
            });
        }
    }

    /**
     * Sums positive size quantities per colour and over the design, and adds the design total to
     * the designQuantity field. Example: colours with sizes 2+3 and 4 give 9, and designQuantity
     * grows by 9.
     */
    private void computeDesignTotals(OrderDesignModel design) {
        List<ColorExpandableItem> colorCollection = design.getColorList();
        if (colorCollection != null && colorCollection.size() > 0) {
            double totalDesignQty = 0.0d;
            for (int index = 0; index < colorCollection.size(); index++) {
                ArrayList<SizeModel> sizeCollection = colorCollection.get(index).getColor().getSizeList();
                if (sizeCollection != null && sizeCollection.size() > 0) {
                    for (int sizeIndex = 0; sizeIndex < sizeCollection.size(); sizeIndex++) {
                        if (sizeCollection.get(sizeIndex).getQuantity() > 0) {
                            totalDesignQty += sizeCollection.get(sizeIndex).getQuantity();
                        }
                    }
                    colorCollection.get(index).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeCollection));
                }
            }
            design.setTotalSizeQuantity(totalDesignQty);
            designQuantity += totalDesignQty;
        } else {
            design.setTotalSizeQuantity(0);
        }
    }

    /**
     * Stores the colour list after a removal. An empty list zeroes the design quantity, and
     * colour-wise the touched colour's total is recomputed before the order and design totals.
     */
    private void updateColorList(int groupIndex, int colorIndex, ArrayList<ColorExpandableItem> newColorList) {
        designAdapter.getData().get(groupIndex).setColorList(newColorList);
        if (newColorList.isEmpty()) {
            designAdapter.getData().get(groupIndex).setQuantity(0);
        }
        if (isColorWise && !designAdapter.getData().get(groupIndex).getColorList().isEmpty() && colorIndex < designAdapter.getData().get(groupIndex).getColorList().size()) {
            designAdapter.getData().get(groupIndex).getColorList().get(colorIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(newColorList.get(colorIndex).getColor().getSizeList()));
        }
        updateTotalQuantity(designAdapter.getData());
        updateDesignTotal(groupIndex);
        designAdapter.notifyItemChanged(groupIndex);
    }
    private boolean hasEdits;

    /**
     * Sums quantity, packed and settled over every size entry, negative values included, and
     * stores the three totals on the design.
     */
    private void recalculateDesignTotals(OrderDesignModel designModel) {
        OrderDesignModel orderDesignModel = new OrderDesignModel();
        double quantity = 0;
        double packedQuantity = 0;
        double settleQuantity = 0;
        for (int index = 0; index < designModel.getSizeModelData().size(); index++) {
            SizeModel sizeModel = designModel.getSizeModelData().get(index);
            quantity = quantity + sizeModel.getQuantity();
            packedQuantity = packedQuantity + sizeModel.getPackedQuantity();
            settleQuantity = settleQuantity + sizeModel.getSettleQuantity();
        }
        designModel.setQuantity(quantity);
        designModel.setPackedQuantity(packedQuantity);
        designModel.setSettleQuantity(settleQuantity);
    }

    /**
     * Recomputes the order's total pieces from scratch. Colour-wise it sums positive size
     * quantities; otherwise a design whose only colour is the no-colour entry counts its own
     * quantity and others count their colours. Example: a no-colour design of 6 and a coloured one
     * with 2 and 3 give 11.
     */
    private void updateTotalQuantity(List<OrderDesignModel> designModels) {
        totalAmount = 0.0;
        if (isColorWise) {
            for (int i = 0; i < designModels.size(); i++) {
                if (!colorMode) {
                    totalAmount += JobSlipPreviewKt.sumPositiveQuantity(designModels.get(i).getSizeModelData());
                } else {
                    for (int j = 0; j < designModels.get(i).getColorList().size(); j++) {
                        ColorExpandableItem colorItem = designModels.get(i).getColorList().get(j);
                        if (colorItem.getColor().getSizeList() != null && colorItem.getColor().getSizeList().size() > 0) {
                            totalAmount += JobSlipPreviewKt.sumPositiveQuantity(colorItem.getColor().getSizeList());
                        }
                    }
                }
            }
        } else if (designModels != null && designModels.size() > 0) {
            for (int i = 0; i < designModels.size(); i++) {
                // a single "701" (No Color) entry carries its quantity on the design itself
                if (designModels.get(i).getColorList() != null && designModels.get(i).getColorList().size() == 1
                        && designModels.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                    totalAmount += designModels.get(i).getQuantity();
                } else {
                    totalAmount += JobSlipPreviewKt.sumColorQuantity(designModels.get(i).getColorList());
                }
            }
        }
        txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatQuantity(totalAmount)));
        refreshTotals();
    }

    /**
     * Applies picked colours to the design at index. Colour-wise, a colour already on the design
     * keeps a copy of its sizes; a new one gets the design's sizes from the database, priced by
     * updateSizePrices, and a row type that depends on having sizes. Otherwise a colour without a
     * price takes the item price, and the no-colour entry sets the design's quantity and price.
     */
    private void updateColorList(ArrayList<ColorExpandableItem> colorExpandableItems, int index) {

        if (colorExpandableItems != null) {
            ArrayList<ColorExpandableItem> colorExpandableItems1 = new ArrayList<>();
            colorExpandableItems1.addAll(colorExpandableItems);
            for (int i = 0; i < colorExpandableItems1.size(); i++) {
                if (isColorWise) {
                    ArrayList<ColorExpandableItem> data = designAdapter.getData().get(index).getColorList();
                    boolean updateData = false;
                    for (int j = 0; j < data.size(); j++) {
                        if (data.get(j).getColor().getColorId().equalsIgnoreCase(colorExpandableItems.get(i).getColor().getColorId())) {
                            updateData = true;
                            colorExpandableItems1.get(i).getColor().getSizeList().clear();
                            colorExpandableItems1.get(i).getColor().setSizeList(new ArrayList<>(data.get(j).getColor().getSizeList()));
                            break;
                        }
                    }
                    if (!updateData) {
                        if (isColorWise) {
                            ArrayList<SizeModel> itemDetailList = JobCardApplication.database.getDesignSizes(designAdapter.getData().get(index).getDesignId());
                            if (itemDetailList != null && itemDetailList.size() > 0) {
                                colorExpandableItems1.get(i).getColor().setSizeList(updateSizePrices(false, designAdapter.getData().get(index), itemDetailList));
                            }
                        }
                        if (colorExpandableItems1.get(i).getColor().getSizeList().size() > 0) {
                            colorExpandableItems1.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                        } else {
                            colorExpandableItems1.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                        }
                    }
                } else {
                    colorExpandableItems1.get(i).getColor().setPrice(colorExpandableItems1.get(i).getColor().getPrice() == 0.0 ? designAdapter.getData().get(index).getItemPrice() : colorExpandableItems1.get(i).getColor().getPrice());

                    if (colorExpandableItems1.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.getData().get(index).setQuantity(colorExpandableItems1.get(i).getColor().getColorQuantity());
                        designAdapter.getData().get(index).setPrice(colorExpandableItems1.get(i).getColor().getPrice());
                    }
                }
            }
            designAdapter.getData().get(index).setColorList(colorExpandableItems1);
            updateDesignTotal(index);
            updateTotalQuantity(designAdapter.getData());
            designAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Creates the packing slip. On success packingslip_id goes into masterId, which
     * uploadNextImage needs for the note images; the last upload step opens the created slip.
     */
    private void createPackingSlip(JsonArray customerList, JsonArray paramArray, JsonArray extraInfo, String type) {
        ApiClient.enqueue("createPackingSlip",
                JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), createPackingSlipRequest(customerList, paramArray, extraInfo, type))
                , new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse success) {
                        setProgressVisible(false);
                        if (error != null) {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            return;
                        } else if (success != null && success.getData() != null) {
                            Logger.logError("response", " = " + success);
                            JSONObject json = null;
                            try {
                                String orderNumber = "";
                                json = new JSONObject(success.getData().toString());
                                if (json.has("packingSlip_number")) {
                                    orderNumber = json.optString("packingSlip_number");
                                }

                                masterId = json.optString("packingslip_id");

                                uploadNextImage();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                        lnrPlayTrainingVideo.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * After confirmation a row with a recorded deletedDesignId goes through the server delete; any
     * other row is removed here with the same list, visibility and total updates.
     */
    public void confirmDeleteDesign(int position, boolean isMaterial){
        if (!AppUtils.checkExpiredUser(this)) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        isDataChanged=true;
                        hasEdits=true;
                        if(!StringUtils.isEmpty(deletedDesignId)) {
                            deleteDesignOrMaterial(position, isMaterial);
                        }else if(isMaterial){
                            materialAdapter.setFocusedPosition(-1);
                            if(position< materialList.size()) {
                                materialList.remove(position);
                            }
                            materialAdapter.notifyDataSetChanged();
                            if (materialList.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                extraInfoTwo=null;
                            }
                        }else{
                            if(position<designAdapter.getData().size()) {
                                designAdapter.remove(position);
                            }
                            designAdapter.notifyDataSetChanged();
                            designList = designAdapter.getData();
                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                designArray=null;
                            }
                            updateTotalQuantity((ArrayList<OrderDesignModel>) designList);
                            updateTotalDesign();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.delete), getString(R.string.delete_order_details),
                    getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true);
        }
    }


    /**
     * Server delete of one saved size line (by the row's gen type id and the size's details id);
     * the size leaves the list and totals refresh only after success.
     */
    private void deleteSizeItem(final int position, final int sizePosition, ArrayList<SizeModel> sizeList) {
        if (StringUtils.isNetworkAvailable(this)) {
            loadingDialog = null;
            setProgressVisible(true);
            ApiClient.enqueue("deleteSizeItem",
                    JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, designAdapter.getData().get(position).getGenTypeId(), 1, sizeList.get(sizePosition).getOrderDetailsId())
                    , new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse error, BaseResponse success) {
                            if (error != null) {
                                setProgressVisible(false);
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                                return;
                            } else if (success != null && success.getData() != null) {
                                Logger.logError("response", " = " + success);
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(success.getData().toString());

                                    if (sizePosition < sizeList.size()) {
                                        sizeList.remove(sizePosition);
                                    }
                                    updateTotalQuantity((ArrayList<OrderDesignModel>) designList);
                                    setDesignSizes(position, sizeList);
                                    designAdapter.notifyItemChanged(position);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                            setProgressVisible(false);
                        }
                    });
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        }
    }

    /**
     * Uploads one packing-slip note image against masterId. uploadNextImage passes the transaction
     * type id as the second argument and the note id as the fourth. A failure shows the retry
     * dialog; success moves the index on and continues the chain.
     */
    private void uploadMediaFile(String imagePath, String imageName, int status, String totalTaka) {
        MultipartBody.Part partImage = ProgressRequestBody.createMultipartBodyPart(new File(imagePath), null);

        ApiClient.enqueue("upload_media",
                JobCardApplication.getApiClient().uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), status, imageName, partImage, 1, masterId, totalTaka, "")
                , new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse success) {
                        if (error != null) {
                            setProgressVisible(false);
                            showRetryDialog(error.getMessage(), imageName);

                        } else if (success != null && success.getData() != null) {
                            Logger.logErrorTrace(success.toString());
                            JSONObject json = null;
                            try {
                                json = new JSONObject(success.getData().toString());

                                // The progress hides before the last image's index moves on; the
                                // chain's finish step then hides it again.
                                if (imageList != null && imageIndex == imageList.size() - 1) {
                                    setProgressVisible(false);
                                }
                                imageIndex++;
                                uploadNextImage();
                            } catch (JSONException e) {
                                setProgressVisible(false);
                                e.printStackTrace();
                            }
                        } else {
                            setProgressVisible(false);
                            showRetryDialog(getString(R.string.something_went_wrong), imageName);
                        }

                    }
                });
    }

    /**
     * Stores the size list as both old and current sizes and sets the design total to its positive
     * sum before the order total is recomputed.
     */
    private void setDesignSizes(int position, ArrayList<SizeModel> sizeList) {
        designAdapter.getData().get(position).setOldSizeList(sizeList);
        designAdapter.getData().get(position).setSizeModelData(sizeList);
        designAdapter.getData().get(position).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
        updateTotalQuantity(designAdapter.getData());
    }

    @Override
    public void updateTotalPrice(double totalOrderAmount) {
        refreshTotals();
    }


    /**
     * Same as uploadMediaFile but against orderId and continuing with uploadImages, the
     * sales-order chain.
     */
    private void uploadNoteImage(String imagePath, String imageName, int status, String totalTaka) {
        MultipartBody.Part partImage = ProgressRequestBody.createMultipartBodyPart(new File(imagePath), null);

        ApiClient.enqueue("upload_media",
                JobCardApplication.getApiClient().uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), status, imageName, partImage, 1, orderId, totalTaka, "")
                , new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse success) {
                        if (error != null) {
                            setProgressVisible(false);
                            showRetryDialog(error.getMessage(), imageName);

                        } else if (success != null && success.getData() != null) {
                            Logger.logErrorTrace(success.toString());
                            JSONObject json = null;
                            try {
                                json = new JSONObject(success.getData().toString());

                                if (imageList != null && imageIndex == imageList.size() - 1) {
                                    setProgressVisible(false);
                                }
                                imageIndex++;
                                uploadImages();
                            } catch (JSONException e) {
                                setProgressVisible(false);
                                e.printStackTrace();
                            }
                        } else {
                            setProgressVisible(false);
                            showRetryDialog(getString(R.string.something_went_wrong), imageName);
                        }

                    }
                });
    }

    @Override
    public String onSearchTextChanged(String text) {
        scheduleDesignSearch(text);
        return text;
    }

    /**
     * Turns server materials into rows. Without addMore the list is cleared first. A single colour
     * that is no-colour or nameless folds into the material itself; otherwise each colour becomes
     * a row, nameless colours become "No Color" with id 701, and the quantities are summed. Copies
     * lose their details ids.
     */
    private void setMaterialList(ArrayList<MaterialMaster> materialMasters, boolean addMore) {
        if (materialMasters == null) {
            return;
        }
        if (materialList == null) {
            materialList = new ArrayList<>();
        }
        if (!addMore) {
            materialList.clear();
        }
        for (int i = 0; i < materialMasters.size(); i++) {
            MaterialMaster materialMaster = materialMasters.get(i);
            if(isCopyOrder) {
                materialMaster.setOrderDetailsId("");
            }
            materialMaster.setTotalQuantity(materialMaster.getQuantity());
            materialMaster.setAvgQuantity(materialMaster.getQuantity());
            materialMaster.setPrice(materialMaster.getPrice());
            materialMaster.setMaterialId(materialMaster.getMaterialId());
            if (materialMaster.getMaterialColorList().size() > 0) {
                if(materialMaster.getMaterialColorList().size() == 1 && (
                        (materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getColorName())))) {
                    materialMaster.setAvgQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setTotalQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setUnitId(materialMaster.getMaterialColorList().get(0).getUnitId());
                    materialMaster.setUnitName(materialMaster.getMaterialColorList().get(0).getUnitName());
                    materialMaster.setPackedQuantity(materialMaster.getMaterialColorList().get(0).getPackedQuantity());
                    materialMaster.setSettleQuantity(materialMaster.getMaterialColorList().get(0).getSettleQuantity());
                    if (isCopyOrder) {
                        materialMaster.setOrderDetailsId("");
                    }else{
                        materialMaster.setOrderDetailsId(materialMaster.getMaterialColorList().get(0).getOrderDetailsId());
                    }
                    if(!StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor())) {
                        materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor());
                    }else{
                        materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantity());
                    }
                    materialMaster.setTakaAvailable(materialMaster.getMaterialColorList().get(0).isTakaAvailable());
                    materialMaster.setTakaData(AppUtils.formatMeterList(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor(), materialMaster.getMaterialColorList().get(0).getUnitName()));
                }else{
                    double tempq = 0.0;
                    double packedQuantty = 0.0;
                    double settleQuantity = 0.0;
                    ArrayList<ColorExpandableItem> colorExpandableItems = new ArrayList<>();
                    for (int k = 0; k < materialMaster.getMaterialColorList().size(); k++) {
                        ColorsMaster colorsMaster = materialMaster.getMaterialColorList().get(k);
                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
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

                        if (isCopyOrder) {
                            colorsMaster.setOrderDetailsId("");
                        }
                        colorExpandableItems.add(new ColorExpandableItem(colorsMaster));
                        tempq = tempq + colorsMaster.getQuantity();
                        packedQuantty = packedQuantty + colorsMaster.getPackedQuantity();
                        settleQuantity = settleQuantity + colorsMaster.getSettleQuantity();
                    }
                    materialMaster.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorExpandableItems)));
                    materialMaster.setColorList(colorExpandableItems);
                    materialMaster.setOldColorList(colorExpandableItems);
                    materialMaster.setPackedQuantity(packedQuantty);
                    materialMaster.setSettleQuantity(settleQuantity);
                    materialMaster.setQuantity(tempq);

                    if(colorExpandableItems.size() > 0)
                        materialMaster.setUnitName(colorExpandableItems.get(0).getColor().getUnitName());
                }
            }
            // when adding more, an existing not fully packed entry of the same material is replaced
            boolean allowedToAdd = true;
            for (int j = 0; j < materialList.size(); j++) {
                if (materialMaster.getMaterialId().equalsIgnoreCase(materialList.get(j).getMaterial().getMaterialId())
                        && materialList.get(j).getMaterial().getPackedQuantity() < materialList.get(j).getMaterial().getTotalQuantity()
                        && addMore) {
                    materialList.get(j).setMaterialMaster(materialMaster);
                    allowedToAdd = false;
                    break;
                }
            }
            if (allowedToAdd && !addMore) {
                materialList.add(new MaterialExpandableItem(materialMaster));
            } else if (allowedToAdd && materialMaster.getPackedQuantity() < materialMaster.getTotalQuantity() && addMore) {
                materialList.add(new MaterialExpandableItem(materialMaster));
            }
        }

    }


    /**
     * Marks each size as type 2 and names an id-less size as the default design size. With a price
     * category and a row that has no gen type id, the last matching mapping price wins and falls
     * back to the size rate when it is 0. Otherwise the item price, then the price, then the size
     * rate is used. Example: item price 0, price 80 gives rate 80.
     */
    private ArrayList<SizeModel> updateSizePrices(boolean sizeConsumption, OrderDesignModel data, ArrayList<SizeModel> sizeModelData) {
        ArrayList<SizeModel> sizeModelArrayList = new ArrayList<>();
        for (int i = 0; i < sizeModelData.size(); i++) {
            SizeModel sizeModel = sizeModelData.get(i);
            sizeModel.setType(2);

            if (StringUtils.isEmpty(sizeModel.getSizeId()) || sizeModelData.get(i).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }

            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());
            if (!StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(data.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> list = JobCardApplication.database.getDesignCategoryMappings(data.getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double rate = 0.0;
                for (int j = 0; j < list.size(); j++) {
                    DesignCategoryMappingModel model = list.get(j);
                    rate = model.getPrice();
                }

                sizeModel.setPrice(rate);
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }

            } else {
                if (sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }

            }

            sizeModelArrayList.add(sizeModel);
        }

        return sizeModelArrayList;
    }


    /**
     * Prepares sizes for display: an optional type-1 header row comes first, then every size as
     * type 2 with its received quantity set to the packed quantity. Prices follow the
     * updateSizePrices rules unless isSizeChanged is set. Quantities are summed onto the design
     * and added to designQuantity. With isSizeAllocation, a design packed beyond its quantity
     * (e.g. 12 of 10) gets an empty list.
     */
    private ArrayList<SizeModel> buildSizeList(boolean isSizeAllocation, boolean sizeConsumption, OrderDesignModel data, ArrayList<SizeModel> sizeModelData) {
        ArrayList<SizeModel> sizeModelArrayList = new ArrayList<>();
        SizeModel defaultSize = new SizeModel();
        defaultSize.setType(1);
        defaultSize.setQuantity(0.0);
        defaultSize.setReceivedQuantity(0.0);
        if (sizeConsumption) {
            sizeModelArrayList.add(defaultSize);
        }

        Logger.logErrorTrace("sizelistData = " + sizeModelData.size());

        double quantity = 0.0;
        double packedQuantity = 0.0;
        double settleQuantity = 0.0;

        for (int i = 0; i < sizeModelData.size(); i++) {
            SizeModel sizeModel = sizeModelData.get(i);
            sizeModel.setType(2);
            if (StringUtils.isEmpty(sizeModelData.get(i).getSizeId()) || sizeModelData.get(i).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }
            quantity += sizeModel.getQuantity();
            packedQuantity += sizeModel.getPackedQuantity();
            settleQuantity += sizeModel.getSettleQuantity();

            sizeModel.setOrderDetailsId(sizeModel.getOrderDetailsId());
            sizeModel.setReceivedQuantity(sizeModel.getPackedQuantity());
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            if (sizeModel.getItemPrice() == 0.0) {
                sizeModel.setItemPrice(sizeModel.getSizeRate());
            }
            if (!isSizeChanged && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(data.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> list = JobCardApplication.database.getDesignCategoryMappings(data.getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double rate = 0.0;
                for (int j = 0; j < list.size(); j++) {
                    DesignCategoryMappingModel model = list.get(j);
                    rate = model.getPrice();
                }

                sizeModel.setPrice(rate);
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
                // The flag is cleared after the category lookup, so only the first size can use
                // it.
                isSizeChanged = false;

            } else {
                if (!isSizeChanged && sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }

            }

            designQuantity = designQuantity + sizeModel.getQuantity();

            sizeModelArrayList.add(sizeModel);

        }

        data.setQuantity(quantity);
        data.setPackedQuantity(packedQuantity);
        data.setSettleQuantity(settleQuantity);
        if (packedQuantity > quantity && isSizeAllocation) {
            sizeModelArrayList = new ArrayList<>();
        }
        return sizeModelArrayList;
    }

    /**
     * Merges the picked order's designs into designList for a packing slip. A design already
     * present and not fully packed replaces the existing row. A new one that is not fully packed
     * is added in front, with its quantities zeroed and, for colour-wise or type 3, its sizes
     * emptied when clearFooter is set. Fully packed designs are left out.
     */
    private List<OrderDesignModel> mergePackedDesigns(List<OrderDesignModel> data, boolean clearFooter) {
        List<OrderDesignModel> duplicteList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            boolean add = true;
            for (int j = 0; j < designList.size(); j++) {
                listingType = designList.get(j).getListingType();
                if (designList.get(j).getDesignId().equalsIgnoreCase(data.get(i).getDesignId())) {
                    if (data.get(i).getPackedQuantity() < data.get(i).getQuantity()) {
                        add = false;
                        designList.set(j, data.get(i));
                        break;
                    }
                }
            }

            if (add) {
                if (data.get(i).getPackedQuantity() < data.get(i).getQuantity()) {
                    if (clearFooter) {
                        if (isColorWise || listingType == 3) {
                            data.get(i).setSizeModelData(new ArrayList<>());
                        }
                        data.get(i).setQuantity(0.0);
                        data.get(i).setPackedQuantity(0.0);
                    }
                    duplicteList.add(data.get(i));
                }
            }
        }

        duplicteList.addAll(designList);
        return duplicteList;

    }

    /**
     * Requests the order's packing slips and hands the data to PackingSlipLoadTask. On error,
     * load-more is turned off and the message depends on the network state.
     */
    private void loadPackingSlips(final Long start, final Long end, boolean isInfiniteScroll) {

        isDataLoaded = true;

        ApiClient.enqueue("get_packing_slip",
                JobCardApplication.getApiClient().getPackingSlipsList(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        orderModel != null ? orderModel.getOrderId() : "0", "", start, end, "", 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), "", PrefsStore.getInt("key_sort_delivery_challan", 1),
                        "", ""),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                        if (errorResponse != null) {
                            isDataLoaded = false;
                            setProgressVisible(false);
                            if (colorMode && colorPackingSlipAdapter != null) {
                                colorPackingSlipAdapter.loadMoreEnd();
                                colorPackingSlipAdapter.setEnableLoadMore(false);
                            } else if (designTypePicker != null) {
                                designTypePicker.setEnableLoadMore(false);
                            }
                            if (!StringUtils.isNetworkAvailable(AddOrderActivity.this)) {
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
                            } else {
                                if (packingSlipItems.size() == 0) {
                                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                                }

                            }
                        } else {
                            lastResponse = response;
                            if (response == null || response.getData() == null) {
                                if (packingSlipItems.size() == 0) {
                                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                                }
                                setProgressVisible(false);
                                isDataLoaded = false;
                            } else {
                                Logger.logError("response", " == " + response);

                                PackingSlipLoadTask task = new PackingSlipLoadTask();
                                task.execute(response.getData().toString());


                            }
                        }
                    }
                });
    }




    /**
     * Keeps the raw list as the design's old sizes, counts positive quantities as its total, and
     * rebuilds the display sizes with buildSizeList. With showTypeTwo only type-2 entries pass, or
     * all entries when none are type 2. Example: sizes 3, -1, 4 give a total of 7.
     */
    private void setSizeListForItem(int pos, ArrayList<SizeModel> sizeList, boolean showTypeTwo, boolean sizeConsumption) {
        if (sizeList != null && sizeList.size() > 0) {
            designList.get(pos).setOldSizeList(sizeList);
            ArrayList<SizeModel> sizeTypeOne = new ArrayList<>();
            double quantity = 0;
            for (int i = 0; i < sizeList.size(); i++) {
                if (sizeList.get(i).getQuantity() > 0) {
                    quantity = quantity + sizeList.get(i).getQuantity();
                }
                if (sizeList.get(i).getType() == 2 && showTypeTwo) {
                    sizeTypeOne.add(sizeList.get(i));
                }
            }

            if (sizeTypeOne.isEmpty()) {
                sizeTypeOne.addAll(sizeList);
            }
            ArrayList<SizeModel> sizeModelList = new ArrayList<>();

            sizeModelList.addAll(buildSizeList(false, sizeConsumption, designList.get(pos), sizeTypeOne));

            designList.get(pos).setSizeModelData(sizeModelList);
            designList.get(pos).setTotalSizeQuantity(quantity);

        }
    }




    /**
     * Every entry is set to type 2 before the check, so sizeTypeOne always ends up with all of
     * them. An out-of-range design position only gets a redraw.
     */
    private void setColorSizeList(int pos, ArrayList<SizeModel> sizeList, boolean fromCreateJobCard) {
        if (sizeList == null || sizeList.size() <= 0) {
            return;
        }
        ArrayList<SizeModel> sizeTypeOne = new ArrayList<>();
        for (int i = 0; i < sizeList.size(); i++) {
            if (sizeList.get(i).getQuantity() > 0) {
                sizeList.get(i).getQuantity();
            }

            sizeList.get(i).setType(2);
            if (sizeList.get(i).getType() == 2) {
                sizeTypeOne.add(sizeList.get(i));
            }
        }

        if (sizeTypeOne.isEmpty()) {
            sizeTypeOne.addAll(sizeList);
        }
        if (pos >= designAdapter.getData().size()) {
            designAdapter.notifyItemChanged(pos);
            return;
        }
        ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(pos).getColorList();

        // Without a chosen colour the design's colours are replaced by one no-colour item holding
        // these sizes. Otherwise the colour gets the sizes, the default row type when its only
        // size is the default one, and its positive total.
        if (selectedColorIndex == -1 || selectedColorIndex >= colorList.size()) {
            designAdapter.getData().get(pos).setColorList(JobSlipPreviewKt.createNoColorItem(sizeTypeOne, true));
        } else {
            ArrayList<SizeModel> sizeModel = new ArrayList<>();
            sizeModel.addAll(sizeTypeOne);
            if (sizeModel.size() == 1 && (StringUtils.isEmpty(sizeModel.get(0).getSizeId()) || sizeModel.get(0).getSizeId().equalsIgnoreCase("0"))) {
                designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.typeDefault);
            } else {
                designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.nextRowId);
            }
            designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).getColor().setSizeList(sizeModel);
            designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).getColor().getSizeList()));
        }

        designAdapter.notifyItemChanged(pos);
    }


    /**
     * Colour-wise, each colour's sizes are repriced and the design total accumulates, and the row
     * type follows whether sizes remain; no-colour entries keep only type-2 sizes when showTypeTwo
     * is set. colorList starts new and empty, so it always ends as a copy of the updated colours.
     */
    private void setColorListForDesign(int pos, OrderDesignModel model, boolean showTypeTwo) {
        ArrayList<ColorExpandableItem> colorListExtra = model.getColorList();
        if (colorListExtra.size() > 0) {
            ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
            double totalQuantitySize = 0.0;

            if (isColorWise) {
                for (int i = 0; i < colorListExtra.size(); i++) {
                    ArrayList<SizeModel> sizeModel = colorListExtra.get(i).getColor().getSizeList();
                    ArrayList<SizeModel> sizeList = new ArrayList<>();
                    if (colorListExtra.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        if (sizeModel != null && sizeModel.size() > 0) {
                            for (int j = 0; j < sizeModel.size(); j++) {
                                if (sizeModel.get(j).getQuantity() > 0) {
                                    totalQuantitySize += sizeModel.get(j).getQuantity();
                                }
                                if (sizeModel.get(j).getType() == 2 && showTypeTwo) {
                                    sizeList.add(sizeModel.get(j));
                                }
                            }

                            if (sizeList.isEmpty()) {
                                sizeList.addAll(sizeModel);
                            }
                            ArrayList<SizeModel> sizeModelListNew = updateSizePrices(false, designList.get(pos), sizeList);
                            colorListExtra.get(i).getColor().setSizeList(sizeModelListNew);
                        }
                    } else {
                        colorListExtra.get(i).getColor().setSizeList(updateSizePrices(false, designList.get(pos), sizeModel));
                    }

                    totalQuantitySize = totalQuantitySize + JobSlipPreviewKt.sumPositiveQuantity(colorListExtra.get(i).getColor().getSizeList());
                    if (colorListExtra.get(i).getColor().getSizeList().size() > 0) {
                        colorListExtra.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        colorListExtra.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }

                }
            }


            if (colorList.isEmpty()) {
                colorList.addAll(colorListExtra);
            }
            designList.get(pos).setColorList(colorList);
            designList.get(pos).setTotalSizeQuantity(totalQuantitySize);
        }
    }


    /**
     * Builds the packing-slip request from the form. The bale number is null while the switch is
     * off, and baleDefault is sent only while the bale field still equals the fetched bale text,
     * otherwise "0".
     */
    public CreatePackingSlipRequest createPackingSlipRequest(JsonArray firstParamList, JsonArray secondModelList, JsonArray thirdModelList, String packingId) {
        return new CreatePackingSlipRequest("0", packingId, "",
                Objects.requireNonNull(edtManualPackingslipNo.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true),
                switchBela.isChecked() ? Objects.requireNonNull(edtBaleNumber.getText()).toString() : null,
                Objects.requireNonNull(edtBaleNumber.getText()).toString().equalsIgnoreCase(agentName) ? baleDefault :
                        "0",
                customerId,
                agentId,
                atcTransportName.getText().toString(), otherOrgId,
                "", "", "0", "", 0.0, firstParamList, secondModelList, thirdModelList);

    }

    /**
     * Adds the tops of each parent until it reaches the parent whose id equals myView's id.
     * Example: child top 20 inside a parent at 100 gives 120.
     */
    private int getRelativeTop(ViewGroup myView, View myChildView) {
        int relativeTop = myChildView.getTop();    // top of the child relative to its own parent
        View parentView = (View) myChildView.getParent();
        boolean stop = (parentView.getId() == myView.getId());
        do {
            if (stop) break;
            relativeTop += parentView.getTop();
            parentView = (View) parentView.getParent();
            stop = (parentView.getId() == myView.getId());
        } while (!stop);
        return relativeTop;
    }

    /**
     * Asks the server to render the order as a PDF and, unless it handled a direct print,
     * downloads the file. The organization chosen in the spinner is sent with its details, and
     * priceWise true goes out as "0". printType 1 with a message only shows that message; a
     * fileUrl goes to FileDownloader, whose result arrives in onActionResult.
     */
    private void printOrderSlip(boolean share, boolean priceWise, int templateId, int printType) {
        if (!checkStoragePermission()) {
            return;
        }
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        // Send the order id to generate a pdf and return the pdf url.
        loadingDialog = null;
        setProgressVisible(true);
        JsonObject orgSettingRequestParam = null;
        if (!StringUtils.isEmpty(otherOrgId) && organizationList != null) {
            for (int i = 0; i < organizationList.size(); i++) {
                if (otherOrgId.equalsIgnoreCase(organizationList.get(i).getOtherOrgId())) {
                    JsonObject requestParams = new JsonObject();
                    requestParams.addProperty("other_org_id", organizationList.get(i).getOtherOrgId());
                    requestParams.addProperty("org_name", organizationList.get(i).getName());
                    requestParams.addProperty("address", organizationList.get(i).getAddress());
                    requestParams.addProperty("contact_number", organizationList.get(i).getContactNumber());
                    requestParams.addProperty("cityId", Integer.valueOf(organizationList.get(i).getCityID()));
                    requestParams.addProperty("stateId", Integer.valueOf(organizationList.get(i).getStateID()));
                    requestParams.addProperty("gst", organizationList.get(i).getGstNumber());
                    requestParams.addProperty("organizationPan", organizationList.get(i).getOrganizationPan());
                    requestParams.addProperty("org_logo", organizationList.get(i).getOrgLogo());
                    requestParams.addProperty("hsnCode", organizationList.get(i).getHsnCode());
                    requestParams.addProperty("gsttTx", organizationList.get(i).getGsttTx());
                    requestParams.addProperty("status", Integer.valueOf(organizationList.get(i).getStatus()));
                    requestParams.addProperty("cityName", organizationList.get(i).getCityNameOrg());
                    requestParams.addProperty("state_name", organizationList.get(i).getStateNameOrg());
                    orgSettingRequestParam = requestParams;
                }


            }


        }

        ApiClient.enqueue("print-orderslip", JobCardApplication.getApiClient().printOrderSlip(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), templateId, new PrintOrderRequest(orderModel != null ? orderModel.getOrderId() : "0", share ? 1 : 0,
                        1, printType, priceWise ? "0" : "1", orgSettingRequestParam

                )), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                setProgressVisible(false);

                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else {
                    if (response != null && response.getData() != null) {
                        Logger.logError("response", " = " + response);
                        try {
                            JSONObject object = new JSONObject(response.getData().toString());
                            if (printType == 1 && object.has("message")) {
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, " " + object.optString("message"), "", 2, null, false);
                            } else if (object.has("fileUrl") && !StringUtils.isEmpty(object.optString("fileUrl"))) {
                                new FileDownloader(AddOrderActivity.this, object.optString("fileUrl"), AddOrderActivity.this, share);
                            } else {
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }

                }

            }
        });
    }

    @Override
    public void onActionResult(String pdfPath, boolean share) {
        AppUtils.logEventWithParam(AddOrderActivity.this, "share_pdf_order", "Create sales order", "share order pdf");
        if (share)
            AppUtils.sharePdf(AddOrderActivity.this, pdfPath, "Sales Order");
        else {
            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(AddOrderActivity.this, pdfPath);
        }
    }

    @Override
    public void onItemToggled(int position, boolean isCopyAllVisible) {
        StringUtils.hideSoftInput(AddOrderActivity.this);
        if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
            final OrderDesignModel designData = designAdapter.getData().get(position);
            final double designQty;
            if (!colorMode) {
                if (isColorWise && designData.getSizeModelData().size() > 1)
                    designQty = designData.getSizeModelData().get(1).getQuantity();
                else if (designData.getQuantity() > 0)
                    designQty = designData.getQuantity();
                else
                    designQty = 0;
            } else {
                final ArrayList<ColorExpandableItem> colorList = designData.getColorList();
                if (colorList != null && colorList.size() > 0) {
                    if (isColorWise && colorList.get(0).getColor().getSizeList() != null && colorList.get(0).getColor().getSizeList().size() > 0 && colorList.get(0).getColor().getSizeList().get(0).getQuantity() > 0)
                        designQty = colorList.get(0).getColor().getSizeList().get(0).getQuantity();
                    else if (!isColorWise && colorList.get(0).getColor().getColorQuantity() > 0)
                        designQty = colorList.get(0).getColor().getColorQuantity();
                    else
                        designQty = 0;
                } else
                    designQty = 0;
            }
            if (designQty == 0) return;

            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Colour-wise copies to every design only with copy-all, otherwise just
                        // this design; other modes always pass every design. The work is posted
                        // 400 ms later so the dialog can close first.
                        ArrayList<OrderDesignModel> selectedList = new ArrayList<>();
                        if (isColorWise) {
                            if (isCopyAllVisible)
                                selectedList = (ArrayList<OrderDesignModel>) designAdapter.getData();
                            else
                                selectedList.add(designData);
                        } else {
                            selectedList = (ArrayList<OrderDesignModel>) designAdapter.getData();
                        }
                        rvDesign.postDelayed(new AddOrderTaskRunner(AddOrderActivity.this, selectedList, designQty), 400);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes), getString(R.string.no), listener, true, true);
        }
    }


    @Override
    public void onItemChildClick(int position, View v) {
        hideKeyboard();
        switch (v.getId()) {

            case R.id.btn_change_material:
                if (!autoCalculate) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                } else {
                    if (!AppUtils.checkExpiredUser(AddOrderActivity.this))
                        confirmChangeMaterial(position);
                }
                break;

            case R.id.btn_remove:
                if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                    if (!autoCalculate) {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    } else {
                        // Only a saved material (one with an order_details_id) gets a
                        // deletedDesignId, which routes confirmDeleteDesign to the server delete.
                        if (!StringUtils.isEmpty(materialList.get(position).getMaterial().getOrderDetailsId()))
                            deletedDesignId = materialList.get(position).getMaterial().getMaterialId();
                        else
                            deletedDesignId = "";
                        confirmDeleteDesign(position, true);
                    }
                }
                break;

            case R.id.edt_quality:
                if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                    if (!autoCalculate) {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    } else {
                        selectedIndex = position;
                        openStockActivity(materialList.get(position).getMaterial().getMaterialId());
                    }
                }
                break;
            case R.id.btn_add:
                if (!autoCalculate) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                } else {
                    if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                        selectedIndex = position;
                        if (materialList.get(position).getMaterial() != null)
                            JobSlipPreviewKt.openColorSelection(materialList.get(position).getMaterial(), this, 42);
                    }
                }
                break;
            // Any fragment already tagged "dialog" is removed in the same transaction, so only one
            // taka dialog is open; its result arrives in onSave for selectedMaterialIndex.
            case R.id.btn_break:
                if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                    selectedMaterialIndex = position;
                    androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null)
                        transaction.remove(prev);
                    transaction.addToBackStack((String) null);
                    AddTakaDialogFragment dialog = AddTakaDialogFragment.newInstance(materialList.get(position).getMaterial().getBreakQuantity(), materialList.get(position).getMaterial().getUnitName());
                    dialog.setSaveListener((AddTakaDialogFragment.TakaSaveListener) this);
                    dialog.show(transaction, "dialog");
                }
                break;
            // Opens the unit dropdown under the tapped view; the choice arrives in
            // onScrollStateChanged for selectedIndex.
            case R.id.edt_unit:
            case R.id.input_unit:
                if (!AppUtils.checkExpiredUser(AddOrderActivity.this)) {
                    if (!autoCalculate) {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    } else {
                        this.selectedIndex = position;
                        unitPopup = AppUtils.showUnitPopup(AddOrderActivity.this, unitsList, this);
                        unitPopup.showAsDropDown(v, 0, -20);
                    }
                }
                break;
            // Material notes open with request 29: type 11 against masterId in packing-slip mode,
            // type 7 against orderId otherwise. Unsaved records and copies pass the row's notes
            // held in memory.
            case R.id.img_notes:

                selectedIndex = position;
                isDesignNote = false;
                isNoteAdded = true;
                lastClickedPosition = position;
                Intent intent1 = new Intent(AddOrderActivity.this, AddViewNoteActivity.class);
                intent1.putExtra("extra_id", materialList.get(position).getMaterial().getMaterialId());
                intent1.putExtra(DatabaseSchema.extraCopy, isCopyOrder);
                Logger.logErrorTrace("dfdjfd" + autoCalculate);
                intent1.putExtra("xtra_is_delete_update", autoCalculate);
                intent1.putExtra("extra_show", isFromConnection);

                if (isEditMode) {
                    intent1.putExtra("extra_type", 11);
                    currentMaterialId = materialList.get(position).getMaterial().getMaterialId();
                    if (!StringUtils.isEmpty(masterId) && !masterId.equals("0"))
                        intent1.putExtra("extra_master_id", masterId);
                    else
                        intent1.putExtra("extra_data", materialList.get(position).getMaterial().getNoteList());
                } else {
                    intent1.putExtra("extra_type", 7);
                    currentMaterialId = materialList.get(position).getMaterial().getMaterialId();
                    if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyOrder)
                        intent1.putExtra("extra_master_id", orderId);
                    else
                        intent1.putExtra("extra_data", materialList.get(position).getMaterial().getNoteList());

                }
                startActivityForResult(intent1, 29);


                break;

        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int posSubItem, int posItem) {

    }

    /**
     * Builds the message as "label: value", then the settle type, note and date, leaving out any
     * empty part.
     */
    private void showSettleDetailsDialog(String title, String label, String labelVal,
                                         String settleType, String note, String settleDate) {
        StringBuilder message = new StringBuilder();
        message.append(StringUtils.isEmpty(note) ? "" : getString(R.string.note) + " : " + note + "\n");
        message.append(StringUtils.isEmpty(settleDate) ? "" : getString(R.string.settle_date) + " : " + settleDate);
        StringBuilder typeString = new StringBuilder();
        typeString.append(StringUtils.isEmpty(settleType) ? "" : getString(R.string.settle_type) + " : " + settleType + "\n");

        StringBuilder valString = new StringBuilder();
        valString.append(StringUtils.isEmpty(labelVal) ? "" : label + ": " + labelVal + "\n");

        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        Logger.logErrorTrace("settleType " + typeString.toString());
        AppUtils.showAlertDialog(AddOrderActivity.this, title, valString.toString() + typeString.toString() + message.toString(), getString(R.string.ok), "", listener, true, true);
    }


    /**
     * With fromServer the size goes through deleteSizeItem; otherwise it is removed from the list
     * here and totals and sizes are refreshed.
     */
    private void confirmDeleteSize(int designPosition, int position, ArrayList<SizeModel> sizeList, boolean fromServer) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        if (fromServer) {
                            deleteSizeItem(designPosition, position, sizeList);
                        } else {
                            if (position < sizeList.size())
                                sizeList.remove(position);
                            updateTotalQuantity((ArrayList<OrderDesignModel>) designList);
                            setDesignSizes(designPosition, sizeList);
                            designAdapter.notifyItemChanged(designPosition);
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
        AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.delete), getString(R.string.delete_size), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Removes a colour, or one size of it, after confirmation. With removeLocally the lists change
     * here: colour-wise, removing the last size also drops the colour; otherwise a no-colour entry
     * zeroes the design's quantity and price. Without it the server delete runs first.
     */
    private void confirmDeleteColor(int designPosition, int position, int sizePosition, ArrayList<ColorExpandableItem> colorList, boolean removeLocally) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {

                        if (designPosition < designAdapter.getData().size() && position < colorList.size()) {

                            if (removeLocally) {

                                if (isColorWise) {
                                    if (sizePosition == -1)
                                        colorList.remove(position);
                                    else {
                                        final ArrayList<SizeModel> sizeList = colorList.get(position).getColor().getSizeList();
                                        sizeList.remove(sizePosition);
                                        if (sizeList.isEmpty())
                                            colorList.remove(position);
                                        else
                                            colorList.get(position).getColor().setSizeList(sizeList);
                                    }
                                    updateColorList(designPosition, position, colorList);
                                } else {
                                    lastClickedPosition = designPosition;
                                    if (StringUtils.isEmpty(colorList.get(position).getColor().getColorId()) || colorList.get(position).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(designPosition).setQuantity(0);
                                        designAdapter.getData().get(designPosition).setPrice(0);
                                    }
                                    colorList.remove(position);
                                    updateColorList(designPosition, 0, colorList);

                                }

                            } else {

                                if (isColorWise)
                                    deleteSizeItemFromServer(designPosition, position, sizePosition, colorList);
                                else
                                    deleteSizeItemFromServer(designPosition, position, 0, colorList);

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
        AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.delete), isColorWise && sizePosition != -1 ? getString(R.string.delete_size) : getString(R.string.delete_color), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }


    /**
     * Server delete of one design colour or size line. The details id comes from the size
     * (colour-wise) or the colour; the lists change the same way as in the local path, after
     * success.
     */
    private void deleteSizeItemFromServer(int materialPosition, int position, int sizePosition, ArrayList<ColorExpandableItem> colorList) {


        if (!StringUtils.isNetworkAvailable(AddOrderActivity.this)) {
            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            loadingDialog = null;
            setProgressVisible(true);


            final String orderDetailId = (isColorWise ? colorList.get(position).getColor().getSizeList().get(sizePosition).getOrderDetailsId() : colorList.get(position).getColor().getOrderDetailsId());

            ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    orderId,
                    designAdapter.getData().get(materialPosition).getGenTypeId(),
                    1, orderDetailId), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {


                    if (errorResponse != null) {
                        setProgressVisible(false);

                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);

                    } else {
                        if (baseResponse != null && baseResponse.getData() != null) {

                            Logger.logError("response", " = " + baseResponse);

                            try {
                                // Throws if the payload is not a JSON object
                                new JSONObject(baseResponse.getData().toString());
                                if (isColorWise) {
                                    final ArrayList<SizeModel> sizeList = colorList.get(position).getColor().getSizeList();
                                    sizeList.remove(sizePosition);
                                    if (sizeList.isEmpty())
                                        colorList.remove(position);
                                    else
                                        colorList.get(position).getColor().setSizeList(sizeList);
                                    updateColorList(materialPosition, position, colorList);
                                } else {
                                    if (StringUtils.isEmpty(colorList.get(position).getColor().getColorId()) || colorList.get(position).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(materialPosition).setQuantity(0);
                                        designAdapter.getData().get(materialPosition).setPrice(0);
                                    }
                                    colorList.remove(position);
                                    updateColorList(materialPosition, 0, colorList);

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);

                        }

                        setProgressVisible(false);


                    }
                }
            });
        }
    }

    /**
     * Both messages show the item, the quantity and the available stock with two decimals;
     * isPackedStock picks the packed-stock wording.
     */
    public void showStockRestrictionDialog(String message, boolean isPackedStock, double currentQuantity, double availableStock) {
        StringUtils.hideSoftInput(AddOrderActivity.this);
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
            }
        };
        if (isPackedStock)
            AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_packed_msg), message, AppUtils.formatDecimalTwo(currentQuantity), AppUtils.formatDecimalTwo(availableStock)), getString(R.string.ok), "", listener, true, true);
        else
            AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_msg), message, AppUtils.formatDecimalTwo(currentQuantity), AppUtils.formatDecimalTwo(availableStock)), getString(R.string.ok), "", listener, true, true);
    }

    @Override
    public void updateTotalQuantity(double quantity) {
        totalAmount += quantity;
        txtTotalOrderPcs.setVisibility(totalAmount <= 0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        refreshTotals();
    }

    private void refreshTotals() {
    }

    /**
     * Server delete of one material colour, using currentMaterialId and the colour's details id.
     * Afterwards a lone no-colour entry passes its details id and quantity to the material,
     * otherwise the total becomes 0; the colour is dropped from the old list too.
     */
    private void deleteColorItemFromServer(int materialPosition, int colorPosition, ArrayList<ColorExpandableItem> colorList) {


        if (!StringUtils.isNetworkAvailable(AddOrderActivity.this)) {
            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            loadingDialog = null;
            setProgressVisible(true);


            ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    orderId,
                    currentMaterialId,
                    2, colorList.get(colorPosition).getColor().getOrderDetailsId()), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {


                    if (errorResponse != null) {
                        setProgressVisible(false);

                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);

                    } else {
                        if (baseResponse != null && baseResponse.getData() != null) {

                            Logger.logError("response", " = " + baseResponse);

                            try {
                                // Throws if the payload is not a JSON object
                                new JSONObject(baseResponse.getData().toString());

                                String colorId = colorList.get(colorPosition).getColor().getColorId();

                                if (colorPosition < colorList.size())
                                    colorList.remove(colorPosition);

                                if (!AppUtils.isCollectionEmpty(colorList) && colorList.size() == 1 && colorList.get(0).getColor().getColorId().equals("701")) {
                                    materialList.get(materialPosition).getMaterial().setOrderDetailsId(colorList.get(0).getColor().getOrderDetailsId());
                                    materialList.get(materialPosition).getMaterial().setTotalQuantity(colorList.get(0).getColor().getColorQuantity());

                                } else {
                                    materialList.get(materialPosition).getMaterial().setTotalQuantity(0);
                                }

                                JobSlipPreviewKt.removeColorById(colorId, materialList.get(materialPosition).getMaterial().getOldColorList());
                                materialAdapter.getData().get(materialPosition).getMaterial().setColorList(colorList);
                                materialAdapter.notifyItemChanged(materialPosition);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);

                        }

                        setProgressVisible(false);


                    }
                }
            });
        }
    }

    @Override
    public void onValueChanged(String value) {
    }

    /**
     * Applies one quantity (params[1]) to every design in the list (params[0]) and
     * recomputes the total quantity and total amount.
     */
    class DesignLoadTask extends AsyncTask<Object, String, String> {

        @Override
        protected void onPostExecute(String s) {
            // The progress stays until the list has laid out, plus 40 ms per row; e.g. 10 rows
            // keep it 400 ms.
            designAdapter.notifyDataSetChanged();
            int size = designAdapter.getData().size();
            rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new Handler().postDelayed(() -> {
                        setProgressVisible(false);
                        rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }, size * 40);
                }
            });
            txtTotalOrderPcs.setVisibility(totalAmount <= 0 ? View.GONE : View.VISIBLE);
            txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));

            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = null;
            setProgressVisible(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... strings) {
            // Both totals restart, so the result reflects only this run.
            totalAmount = 0;
            totalAmount2 = 0;
            double dbInwardQty = (Double) strings[1];

            ArrayList<OrderDesignModel> list = (ArrayList<OrderDesignModel>) strings[0];
            if (isOldOrder) {
                double totalQuantity2;
                for (OrderDesignModel model : list) {
                    if (!isColorMode2) {
                        totalQuantity2 = 0;
                        for (int j = 0; j < model.getSizeModelData().size(); j++) {
                            if (model.getSizeModelData().get(j).getQuantity() > 0 && model.getSizeModelData().get(j).getPrice() > 0) {
                                totalAmount2 = totalAmount2 + (model.getSizeModelData().get(j).getQuantity() * model.getSizeModelData().get(j).getPrice());
                            }
                            if (model.getSizeModelData().get(j).getType() == 2) {
                                model.getSizeModelData().get(j).setQuantity(dbInwardQty);
                                totalQuantity2 = totalQuantity2 + model.getSizeModelData().get(j).getQuantity();
                            }
                        }
                        totalAmount = totalAmount + totalQuantity2;
                        Logger.logErrorTrace("totalQuantity--> " + totalQuantity2);
                        model.setTotalSizeQuantity(totalQuantity2);
                    } else {
                        for (int y = 0; y < model.getColorList().size(); y++) {
                            double totalQuantity = 0;

                            ColorExpandableItem item = model.getColorList().get(y);
                            if (!StringUtils.isEmpty(item.getColor().getColorId())) {

                                if (item.getColor().getSizeList() == null || item.getColor().getSizeList().size() <= 0) {

                                    ArrayList<SizeModel> qtyList = JobSlipPreviewKt.defaultSizeList();
                                    qtyList.get(0).setQuantity(dbInwardQty);
                                    item.getColor().setSizeList(qtyList);
                                    totalAmount = totalAmount + dbInwardQty;

                                } else {

                                    ArrayList<SizeModel> stockQtyList = item.getColor().getSizeList();
                                    for (int i = 0; i < stockQtyList.size(); i++) {
                                        stockQtyList.get(i).setQuantity(dbInwardQty);
                                        totalQuantity = totalQuantity + stockQtyList.get(i).getQuantity();
                                        if (stockQtyList.get(i).getQuantity() > 0 && stockQtyList.get(i).getPrice() > 0) {
                                            totalAmount2 = totalAmount2 + (stockQtyList.get(i).getQuantity() * stockQtyList.get(i).getPrice());
                                        }

                                    }

                                }
                            }
                            totalAmount = totalAmount + totalQuantity;
                            item.getColor().setColorTotal(totalQuantity);
                            computeDesignTotals(model);
                        }

                    }
                }

            } else {
                for (OrderDesignModel model : list) {

                    // Outside colour mode 2 each design simply takes the new quantity.
                    if (!isColorMode2) {
                        totalAmount = totalAmount + dbInwardQty;
                        model.setQuantity(dbInwardQty);
                        if (model.getQuantity() > 0 && model.getPrice() > 0) {
                            totalAmount2 = totalAmount2 + (model.getQuantity() * model.getPrice());
                        }
                    } else {
                        // the colour total is kept as a whole number
                        int colorQty = 0;
                        for (int i = 0; i < model.getColorList().size(); i++) {
                            model.getColorList().get(i).getColor().setColorQuantity(dbInwardQty);
                            model.getColorList().get(i).getColor().setQuantity(dbInwardQty);
                            if (model.getColorList().get(i).getColor().getColorQuantity() > 0 && model.getColorList().get(i).getColor().getPrice() > 0) {
                                totalAmount2 = totalAmount2 + (model.getColorList().get(i).getColor().getColorQuantity() * model.getColorList().get(i).getColor().getPrice());
                            }
                            colorQty = (int) (colorQty + model.getColorList().get(i).getColor().getColorQuantity());
                        }
                        totalAmount = totalAmount + colorQty;
                        model.setQuantity(dbInwardQty);
                        model.setTotalSizeQuantity(colorQty);
                    }
                }

            }
            return null;
        }


    }

    /**
     * Parses the order details off the main thread, then fills the screen on the main thread.
     */
    class OrderLoadTask extends AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>> {
        /** The screen this task loads for; the layout listener reaches the design list and the progress through it. */
        final AddOrderActivity activity = AddOrderActivity.this;

        private List<OrderDesignModel> designs = new ArrayList<>();

        private OrderLoadTask() {}

        @Override
        protected List<OrderDesignModel> doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject(strings[0]);
                Gson gson = new Gson();
                orderModel = gson.fromJson(jsonObject.toString(), OrderModel.class);
                // A copy loses its id and delivery date and takes the current time as its order
                // date; a normal load adopts the server's order id.
                if (isCopyOrder) {
                    orderModel.setOrderId("");
                    orderModel.setDeliveryDate("");
                    orderModel.setOrderDate(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"));
                } else {
                    orderId = orderModel.getOrderId();
                }
                // The edit window is recomputed from the loaded order date.
                autoCalculate = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return designs;
        }

        @Override
        protected void onPostExecute(List<OrderDesignModel> s) {
            super.onPostExecute(s);
            lnrCreate.setVisibility(View.VISIBLE);
            if (orderModel != null) {
                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(orderModel.getCreatedByUser()) ? "-" : orderModel.getCreatedByUser()));
                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(orderModel.getModifiedByUser()) ? orderModel.getModifiedByUser() : "-"));

                if (!isEditMode) {
                    setTitleText(!isCopyOrder ? orderModel.getOrderNumber() : getString(R.string.add_sales_order));
                    orderNumber = orderModel.getOrderNumber();
                }
                populateOrderForm(isChecked);
                if (isChecked) {
                    designs = mergePackedDesigns(orderModel.getDesign(), isChecked);
                }
                // When merging for a packing slip, the merged designs replace designList's
                // contents. Otherwise designList becomes the order's own list and is copied into
                // the adapter just below.
                if (isChecked) {
                    designList.clear();
                    designAdapter.getData().clear();
                    designList.addAll(designs);
                } else {
                    designList.clear();
                    designAdapter.getData().clear();
                    designList = orderModel.getDesign();
                }

                if (!isEditMode && !isCopyOrder) {
                    if (orderStatus != 4 && !isFromConnection) {
                        btnPandingDtls.setVisibility(lnrPendingMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        btnPendingInfo.setVisibility(View.VISIBLE);
                    }
                }


            } else {
                setProgressVisible(false);
            }
            // onPostExecute already runs on the main thread, so this block runs at once.
            // Connection orders skip the stock fetch and wait for layout instead.
            runOnUiThread(() -> {
                if (designList != null && !isChecked) {
                    designAdapter.addData((Collection<OrderDesignModel>) designList);
                }
                if (designList != null && designList.size() > 0) {
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                }
                if (materialList != null) {
                    materialAdapter = new RawMaterialAdapter(AddOrderActivity.this, materialList, AddOrderActivity.this);
                    materialAdapter.setShowTotalStock(true);
                    materialAdapter.setReadOnly(false);
                    materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
                    materialAdapter.setPurchaseOrder(true);
                    materialAdapter.setShowNotes(true);
                    materialAdapter.setReadOnly(isCompleted);
                    materialAdapter.setFromBusinessConnection(isFromConnection);
                    materialAdapter.setShowEditButton(customerSelected | isCopyOrder);
                    rvMaterial.setAdapter(materialAdapter);
                }

                if (materialList != null && materialList.size() > 0) {
                    rvMaterial.setVisibility(View.VISIBLE);
                }
                updateTotalDesign();
                if (!isFromConnection) {
                    fetchItemStock(false);
                } else {
                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new AddOrderLayoutListener(this));
                }

                if (!isEditMode) {
                    packingSlipItems.clear();

                } else {
                    setProgressVisible(false);
                }
            });
            applyReadOnlyState();
            refreshTotals();
            invalidateOptionsMenu();
            updatePhotoPreview();
            // An active filter marks the list to be restored from designList when the filter is
            // cleared.
            if (!StringUtils.isEmpty(lastQuery) && lastQuery.length() > 1) {
                pendingMode = 1;

            }
            // Connection orders lose print, delete, share and the pending print and share.
            if (isFromConnection) {
                setInfoVisible(false);
                setDeleteVisible(false);
                setShareVisible(false);
                printPending.setVisibility(View.GONE);
                sharePending.setVisibility(View.GONE);
            }
        }


    }

    /** Adds the designs with the given ids that are not in the order yet. */
    class DesignAddTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {
        @Override
        @SafeVarargs
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... strings) {
            // Builds rows for the chosen design ids. Outside isOldOrder each row starts at its
            // item price and colours are merged into the design at lastClickedPosition.
            ArrayList<OrderDesignModel> list = JobSlipPreviewKt.buildOrderDesignList(isOldOrder, strings[0], true);
            for (int i = 0; i < list.size(); i++) {
                if (!isOldOrder) {
                    list.get(i).setPrice(list.get(i).getItemPrice());
                    // a category price overrides the item price
                    if (!StringUtils.isEmpty(categoryId) && list.get(i).getCategoryMapList() != null && list.get(i).getCategoryMapList().size() > 0) {
                        for (int j = 0; j < list.get(i).getCategoryMapList().size(); j++) {
                            if (Objects.equals(categoryId, list.get(i).getCategoryMapList().get(j).getCategoryMasterID())) {
                                list.get(i).setPrice(list.get(i).getCategoryMapList().get(j).getPrice());
                                if (list.get(i).getColorList() != null && list.get(i).getColorList().size() > 0) {
                                    for (int k = 0; k < list.get(i).getColorList().size(); k++) {
                                        list.get(i).getColorList().get(k).getColor().setPrice(list.get(i).getPrice());
                                    }
                                }
                                break;
                            }
                        }

                    }

                    mergeColorsIntoDesign(list.get(i).getColorList());
                }
                boolean isAlready = false;
                for (int j = 0; j < designList.size(); j++) {
                    if (designList.get(j).getDesignId().equals(list.get(i).getDesignId())) {
                        isAlready = true;
                        break;
                    }
                }
                if (!isAlready) {
                    final int index = i;
                    runOnUiThread(() -> {
                    // designList is changed on the UI thread here.
                    designList.add(list.get(index));
                    hasChanges = true;
                    designIds.add(list.get(index).getDesignId());
                    if (isColorMode2 && list.get(index).getColorList().size() > 0) {
                        if (!list.get(index).getSizeModelData().isEmpty()) {
                            list.get(index).getSizeModelData().clear();
                        }
                        setColorListForDesign(designList.size() - 1, list.get(index), false);
                    } else {
                        setSizeListForItem(designList.size() - 1, list.get(index).getSizeModelData(), false, true);
                    }
                    });
                }
            }
            // Returns every built row, including those already on the order.
            return list;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = null;
            setProgressVisible(true);
            super.onPreExecute();
        }

        /**
         * Refreshes counts and totals, then asks stock only for the designs just added.
         */
        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> orderDesignModels) {
            super.onPostExecute(orderDesignModels);
            updateTotalDesign();
            updateTotalQuantity(designList);
            refreshTotals();
            fetchItemStock(false);
        }
    }
    ArrayList<PackingSlipMultiItem> packingSlipData = new ArrayList<>();

    /**
     * Reads barcodes from shared images and adds the designs whose numbers match.
     */
    class BarcodeScanTask extends AsyncTask<ArrayList<Uri>, String, String> {
        StringBuilder scannedCodes = new StringBuilder();

        // Collects every detected barcode value as a quoted, comma-separated entry
        private void scanImage(String imagePath) {
            if (!StringUtils.isEmpty(imagePath)) {
                Bitmap bmp = AppUtils.loadBitmapFromFile(imagePath);
                try {
                    if (barcodeDetector.isOperational() && bmp != null) {
                        com.google.android.gms.vision.Frame.Builder frame = new com.google.android.gms.vision.Frame.Builder();
                        frame.setBitmap(bmp);
                        com.google.android.gms.vision.Frame barcodes = frame.build();
                        SparseArray<com.google.android.gms.vision.barcode.Barcode> barcodeSparseArray = barcodeDetector.detect(barcodes);

                        for (int i = 0; i < barcodeSparseArray.size(); i++) {
                            com.google.android.gms.vision.barcode.Barcode value = barcodeSparseArray.valueAt(i);
                            Logger.log(" >>>>>>>>. " + value.rawValue);
                            // Each value is quoted and escaped with DatabaseUtils.sqlEscapeString,
                            // so the joined string fits the database lookup, e.g. 'A1','B2'.
                            scannedCodes.append(DatabaseUtils.sqlEscapeString(value.rawValue))
                                    .append(",");
                        }
                        if (barcodeSparseArray.size() == 0) {
                            Logger.log("Scan Failed: Found nothing to scan");
                        }
                    } else {
                        Logger.log("Could not set up the detector!");
                    }
                } catch (Exception e) {
                    Logger.log("Failed to load Image" + e.getMessage());
                }
            }
        }

        @Override
        @SafeVarargs
        protected final String doInBackground(ArrayList<Uri>... uri) {
            ArrayList<Uri> uriArrayList = uri[0];
            if (uriArrayList != null) {
                for (int i = 0; i < uriArrayList.size(); i++) {
                    // Links whose text contains "whatsapp" are first saved to a file; others are
                    // resolved to a file path. Each file is also announced to the media scanner.
                    String filePath = uriArrayList.get(i)
                            .toString()
                            .contains("whatsapp") ? AppUtils.saveUriToFile(AddOrderActivity.this, uriArrayList.get(i))
                            : UriPathResolver.getPath(AddOrderActivity.this, uriArrayList.get(i));
                    AddOrderActivity.this.scanMediaFile(uriArrayList.get(i));
                    scanImage(filePath);
                }
                addScannedDesigns();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddOrderActivity.this.setProgressVisible(true);
        }

        /**
         * Looks up designs by the scanned numbers and adds the checked ones as new rows, priced at
         * their sale price (0 when empty). In colour mode the sizes move into colour items; rows
         * join designList on the main thread and get their sizes or colours prepared there.
         */
        private void addScannedDesigns() {
            if (!StringUtils.isEmpty(scannedCodes.toString())) {
                String scanCodes = scannedCodes.toString();
                if (scanCodes.endsWith(",")) {
                    scanCodes = scanCodes.substring(0, scanCodes.length() - 1);
                }
                ArrayList<DesignModel> designList = JobCardApplication.database.getDesignsByNumbers(scanCodes);
                for (int i = 0; i < designList.size(); i++) {
                    if (designList.get(i).isCheck()) {
                        OrderDesignModel designModel = new OrderDesignModel();
                        designModel.setDesignId(designList.get(i).getDesignId());
                        designModel.setDesignName(designList.get(i).getDesignName());
                        designModel.setDesignNumber(designList.get(i).getDesignNumber());
                        designModel.setPrice(StringUtils.isEmpty(designList.get(i).getSalePrice()) ? 0 : Double.parseDouble(designList.get(i).getSalePrice()));
                        designModel.setItemPrice(StringUtils.isEmpty(designList.get(i).getSalePrice()) ? 0 : Double.parseDouble(designList.get(i).getSalePrice()));
                        designModel.setSizeModelData(designList.get(i)
                                .getSizeDataList());
                        if (colorMode) {
                            designModel.setColorList(JobSlipPreviewKt.buildColorItemsWithType(designModel.getSizeModelData(), isCopyOrder));

                            for (int j = 0; j < designModel.getColorList()
                                    .size(); j++) {
                                designModel.getColorList()
                                        .get(j)
                                        .getColor()
                                        .setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designModel.getColorList().get(j).getColor().getSizeList()));
                            }
                            designModel.setSizeModelData(new ArrayList<>());
                        }
                        designModel.setImgUrl(designList.get(i).getImgUrl());
                        designModel.setCategoryMapList(JobCardApplication.database.getDesignCategoryMappings(designModel.getDesignId(), "", false, ""));
                        runOnUiThread(() -> {
                        AddOrderActivity.this.designList.add(designModel);
                        int index = AddOrderActivity.this.designList.size() - 1;

                        if (index < AddOrderActivity.this.designList.size()) {
                            if (!AddOrderActivity.this.colorMode) {
                                AddOrderActivity.this.setSizeListForItem(index, AddOrderActivity.this.designList.get(index)
                                        .getSizeModelData(), true, true);
                            } else {
                                updateColorList(AddOrderActivity.this.designList.get(index)
                                        .getColorList(), index);
                            }
                        }
                        });
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            designAdapter.setNewData(AddOrderActivity.this.designList);
            designAdapter.notifyDataSetChanged();
            AddOrderActivity.this.edtDate.setText(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"));
            if (AddOrderActivity.this.designList != null && AddOrderActivity.this.designList.size() > 0) {
                AddOrderActivity.this.rvDesign.setVisibility(View.VISIBLE);
                AddOrderActivity.this.cardDesign.setVisibility(View.VISIBLE);
                updatePhotoPreview();
                fetchItemStock(true);
            }
            AddOrderActivity.this.setProgressVisible(false);
        }
    }

    /**
     * Flattens the packing slips into one list for the adapter: each slip gives a header (item
     * type 1) followed by its rows (item type 2). Gen types are 3 for a design or colour heading,
     * 1 for a quantity line, 4 for a material heading in colour mode and 2 for a material line.
     * Slips without rows are left out.
     */
    private class PackingSlipLoadTask extends AsyncTask<String, ArrayList<PackingSlipMultiItem>, ArrayList<PackingSlipMultiItem>> {
        ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            packingSlipIndex = 0;
            relPackingslip.setVisibility(View.VISIBLE);
            cardPackingslip.setVisibility(View.VISIBLE);
            lnrPackingDts.setVisibility(View.VISIBLE);
            rvPendingStock.postDelayed(() -> scrollView.smoothScrollTo(0, lnrPackingDts.getTop()), 200);
        }

        @Override
        protected ArrayList<PackingSlipMultiItem> doInBackground(String... packingSlipList) {
            try {
                JSONArray jsonArray = new JSONArray(packingSlipList[0].toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    PackingSlipModel slipModel = new Gson().fromJson(jsonArray.getJSONObject(i)
                                    .toString(),
                            PackingSlipModel.class);
                    PackingSlipMultiItem slipMultiItem = new PackingSlipMultiItem();
                    int packingSlipIndex;
                    // On the first load the header number is the slip's position plus 1; later
                    // loads continue from packingSlipIndex.
                    if (colorMode) {
                        if (colorPackingSlipAdapter == null) {
                            packingSlipIndex = i + 1;
                            slipMultiItem.setIndex(packingSlipIndex);
                            AddOrderActivity.this.packingSlipIndex = slipMultiItem.getIndex();
                        } else {
                            packingSlipIndex = AddOrderActivity.this.packingSlipIndex + 1;
                            slipMultiItem.setIndex(packingSlipIndex);
                            AddOrderActivity.this.packingSlipIndex = packingSlipIndex;
                        }
                    } else {
                        if (designTypePicker == null) {
                            packingSlipIndex = i + 1;
                            slipMultiItem.setIndex(packingSlipIndex);
                            AddOrderActivity.this.packingSlipIndex = slipMultiItem.getIndex();
                        } else {
                            packingSlipIndex = AddOrderActivity.this.packingSlipIndex + 1;
                            slipMultiItem.setIndex(packingSlipIndex);
                            AddOrderActivity.this.packingSlipIndex = packingSlipIndex;
                        }
                    }
                    slipMultiItem.setItemType(1);
                    slipMultiItem.setSlipModel(slipModel);
                    slipMultiItem.setDate(StringUtils.convertDate(slipModel.getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd"));
                    ArrayList<OrderDesignModel> designModels = slipModel.getDesign();
                    ArrayList<PackingSlipMultiItem> designList = new ArrayList<>();
                    for (int j = 0; j < designModels.size(); j++) {
                        new PackingSlipMultiItem().setItemType(2);
                        if (!isColorWise) {
                            if (designModels.get(j)
                                    .getSizeModelData() != null && designModels.get(j)
                                    .getSizeModelData()
                                    .size() > 0) {
                                if (colorMode) {
                                    PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                                    packingSlipMultiItem.setItemType(2);
                                    OrderDesignModel orderDesignModel = new OrderDesignModel();
                                    orderDesignModel.setDesignNumber(designModels.get(j)
                                            .getDesignNumber());
                                    orderDesignModel.setGenType(3);
                                    packingSlipMultiItem.setDesignModel(orderDesignModel);
                                    designList.add(packingSlipMultiItem);
                                }
                                for (int k = 0; k < designModels.get(j)
                                        .getSizeModelData()
                                        .size(); k++) {
                                    PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                                    slipWiseMultiItem.setItemType(2);
                                    OrderDesignModel orderDesignModel = new OrderDesignModel();
                                    orderDesignModel.setQuantity(designModels.get(j)
                                            .getSizeModelData()
                                            .get(k)
                                            .getQuantity());
                                    orderDesignModel.setGenType(1);
                                    if (colorMode) {
                                        orderDesignModel.setColorName(designModels.get(j)
                                                .getSizeModelData()
                                                .get(k)
                                                .getColorName());
                                    }
                                    orderDesignModel.setDesignNumber(designModels.get(j)
                                            .getDesignNumber());
                                    orderDesignModel.setPackedQuantity(designModels.get(j)
                                            .getSizeModelData()
                                            .get(k)
                                            .getPackedQuantity());
                                    orderDesignModel.setRemainingQuantity(designModels.get(j)
                                            .getSizeModelData()
                                            .get(k)
                                            .getRemainingQuantity());
                                    slipWiseMultiItem.setDesignModel(orderDesignModel);
                                    designList.add(slipWiseMultiItem);
                                }
                            }
                        } else {
                            ArrayList<SizeModel> sizeModels = designModels.get(j)
                                    .getSizeModelData();
                            if (colorMode) {
                                ArrayList<SizeModel> colorGroupedSizes = JobSlipPreviewKt.groupSizesByColorWithDefault(sizeModels);
                                if (colorGroupedSizes != null) {
                                    for (int k = 0; k < colorGroupedSizes.size(); k++) {
                                        colorGroupedSizes.get(k)
                                                .setDesignName(designModels.get(j)
                                                        .getDesignNumber());
                                        PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                                        packingSlipMultiItem.setItemType(2);
                                        OrderDesignModel orderDesignModel = new OrderDesignModel();
                                        orderDesignModel.setDesignNumber(designModels.get(j)
                                                .getDesignNumber());
                                        orderDesignModel.setColorName(colorGroupedSizes.get(k)
                                                .getColorName());
                                        orderDesignModel.setGenType(3);
                                        packingSlipMultiItem.setDesignModel(orderDesignModel);
                                        designList.add(packingSlipMultiItem);
                                        if (colorGroupedSizes.get(k)
                                                .getSizeList() != null) {
                                            for (int l = 0; l < colorGroupedSizes.get(k)
                                                    .getSizeList()
                                                    .size(); l++) {
                                                PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                                                slipWiseMultiItem.setItemType(2);
                                                SizeModel sizeModel = colorGroupedSizes.get(k)
                                                        .getSizeList()
                                                        .get(l);
                                                OrderDesignModel orderModel = new OrderDesignModel();
                                                orderModel.setQuantity(sizeModel.getQuantity());
                                                orderModel.setGenType(1);
                                                orderModel.setSizeName(sizeModel.getSizeName());
                                                orderModel.setPackedQuantity(sizeModel.getPackedQuantity());
                                                orderModel.setRemainingQuantity(sizeModel.getRemainingQuantity());
                                                slipWiseMultiItem.setDesignModel(orderModel);
                                                designList.add(slipWiseMultiItem);
                                            }
                                        }
                                    }
                                }
                            } else {
                                for (int k = 0; k < sizeModels.size(); k++) {
                                    PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                                    slipWiseMultiItem.setItemType(2);
                                    OrderDesignModel orderDesignModel = new OrderDesignModel();
                                    orderDesignModel.setQuantity(sizeModels.get(k)
                                            .getQuantity());
                                    orderDesignModel.setGenType(1);
                                    orderDesignModel.setSizeName(sizeModels.get(k)
                                            .getSizeName());
                                    orderDesignModel.setDesignNumber(designModels.get(j)
                                            .getDesignNumber());
                                    orderDesignModel.setPackedQuantity(sizeModels.get(k)
                                            .getPackedQuantity());
                                    orderDesignModel.setRemainingQuantity(sizeModels.get(k)
                                            .getRemainingQuantity());
                                    slipWiseMultiItem.setDesignModel(orderDesignModel);
                                    designList.add(slipWiseMultiItem);
                                }
                            }
                        }
                    }
                    ArrayList<MaterialMaster> materialList = slipModel.getMaterialList();
                    for (int j = 0; j < materialList.size(); j++) {
                        if (colorMode) {
                            PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                            packingSlipMultiItem.setItemType(2);
                            OrderDesignModel orderDesignModel = new OrderDesignModel();
                            orderDesignModel.setMaterialName(materialList.get(j)
                                    .getMaterialName());
                            orderDesignModel.setGenType(4);
                            packingSlipMultiItem.setDesignModel(orderDesignModel);
                            designList.add(packingSlipMultiItem);
                            if (materialList.get(j)
                                    .getMaterialColorList() != null) {
                                for (int k = 0; k < materialList.get(j)
                                        .getMaterialColorList()
                                        .size(); k++) {
                                    ColorsMaster colorsMaster = materialList.get(j)
                                            .getMaterialColorList()
                                            .get(k);
                                    PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                                    slipWiseMultiItem.setItemType(2);
                                    OrderDesignModel materialModel = new OrderDesignModel();
                                    materialModel.setQuantity(colorsMaster.getDispatchQuantity());
                                    materialModel.setGenType(2);
                                    materialModel.setColorName(colorsMaster.getColorName());
                                    materialModel.setPackedQuantity(colorsMaster.getPackedQuantity());
                                    materialModel.setRemainingQuantity(colorsMaster.getRemainingQuantity());
                                    slipWiseMultiItem.setDesignModel(materialModel);
                                    designList.add(slipWiseMultiItem);
                                }
                            }
                        } else {
                            PackingSlipMultiItem slipWiseMultiItem = new PackingSlipMultiItem();
                            slipWiseMultiItem.setItemType(2);
                            OrderDesignModel orderModel = new OrderDesignModel();
                            orderModel.setMaterialName(materialList.get(j)
                                    .getMaterialName());
                            orderModel.setPackedQuantity(materialList.get(j)
                                    .getPackedQuantity());
                            orderModel.setQuantity(materialList.get(j)
                                    .getQuantity());
                            orderModel.setRemainingQuantity(materialList.get(j)
                                    .getRemainingQauntity());
                            orderModel.setGenType(2);
                            slipWiseMultiItem.setDesignModel(orderModel);
                            designList.add(slipWiseMultiItem);
                        }
                    }
                    // A slip is listed only when it produced at least one row.
                    if (designList.size() > 0) {
                        packingSlipItems.add(slipMultiItem);
                        packingSlipItems.addAll(designList);
                    }
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
            return packingSlipItems;
        }

        @Override
        protected void onPostExecute(ArrayList<PackingSlipMultiItem> packingSlipItemList) {
            super.onPostExecute(packingSlipItemList);
            btnPackingDtls.setVisibility(View.GONE);
            if (colorMode) {
                if (colorPackingSlipAdapter == null) {
                    packingSlipData.addAll(packingSlipItemList);
                    colorPackingSlipAdapter = new PackingSlipAdapter(AddOrderActivity.this, packingSlipItemList, isColorWise, colorMode);
                    rvPackingSlip.setAdapter(colorPackingSlipAdapter);
                } else {
                    // On later loads the adapter is reused and refilled, and packingSlipData is
                    // reassigned to what getData() returns afterwards.
                    colorPackingSlipAdapter.getData()
                            .clear();
                    colorPackingSlipAdapter.setNewData(packingSlipItemList);
                    packingSlipData = (ArrayList<PackingSlipMultiItem>) colorPackingSlipAdapter.getData();
                }
            } else {
                if (designTypePicker == null) {
                    packingSlipData.addAll(packingSlipItemList);
                    designTypePicker = new PackingSlipMultiAdapter(AddOrderActivity.this, packingSlipItemList);
                    rvPackingSlip.setAdapter(designTypePicker);
                } else {
                    designTypePicker.getData()
                            .clear();
                    designTypePicker.setNewData(packingSlipItemList);
                    packingSlipData = (ArrayList<PackingSlipMultiItem>) designTypePicker.getData();
                }
            }
            if (packingSlipData.size() > 0) {
                cardPackingslip.setVisibility(View.VISIBLE);
                relPackingslip.setVisibility(View.VISIBLE);
                lnrPackingDts.setVisibility(View.VISIBLE);
            } else {
                cardPackingslip.setVisibility(View.GONE);
                relPackingslip.setVisibility(View.GONE);
                lnrPackingDts.setVisibility(View.GONE);
            }
            isDataLoaded = false;
            if (packingSlipData.size() == 0) {
                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain,
                        getString(R.string.no_packing_slip_found),
                        "",
                        3, null, false);
            }
            AddOrderActivity.this.setProgressVisible(false);
        }
    }

    // ---- The click handlers AddOrderActivity_ViewBinding attaches (same screen, same layout as AddNewOrderActivity) ----
    /** The last print (4, 5) or share (3, 1) request and the print layout, kept for a repeat after a permission grant. */
    private int designTotal2 = 0;
    private int currentPage2 = 0;



    /**
     * Customer picker with request 12; its result reprices rows for the new customer.
     */
    public void onCustomerClick() {
        if (AppUtils.checkExpiredUser(this)) return;
        Intent intent = new Intent(this, CustomerListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, 12);
    }


    /**
     * Opens the date-time picker at the current order date; an empty or unparsable date starts at
     * now.
     */
    public void onOrderedDateClick() {
        isEditingExpectedDate = false;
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
     * Opens the expected-date picker at its current value or now, limited by the order date, which
     * is read with the date-only pattern so its time part is ignored.
     */
    public void onExpectedDateClick() {
        isEditingExpectedDate = true;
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


    /**
     * Opens packing-slip creation for this order (request 13), which refreshes the order and its
     * sections on return.
     */
    public void onCreatePackingSlipClick() {
        if (AppUtils.checkExpiredUser(this)) return;
        if (autoCalculate) {
            Intent intent = new Intent(this, CreatePackingSlipActivity.class);
            intent.putExtra("extra_list_data", false);
            intent.putExtra("extra_data", orderModel);
            intent.putExtra("extra_master_data", otherOrgId);
            startActivityForResult(intent, 13);
        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);

    }


    /**
     * Opens the design catalogue with the current rows (request 15).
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
     * Agent picker with request 22.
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
     * Opens the settle screen for the order (request 39, which reloads it); it needs the network
     * and the date window.
     */
    public void onSettleClick() {
        if (!StringUtils.isNetworkAvailable(this)) showNoConnectivity();
        else {
            if (AppUtils.checkExpiredUser(this)) return;
            if (autoCalculate) {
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
     * Shows the settle type and reason stored on the loaded order, "-" when no reason was given.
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
     * Adding items needs a customer first; without one the customer error shows.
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
        openStockActivity("");
    }


    /**
     * Lists the customer's orders with statuses 1–4 (request 38); the picked order's designs then
     * merge in.
     */
    public void onOrderClick() {
        StringUtils.hideKeyboard(this);
        hideKeyboard();
        if (AppUtils.checkExpiredUser(this)) return;
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("extra_id", customerId);
        intent.putExtra("extra_status", "1,2,3,4");
        intent.putExtra("extra_is_checked", true);
        startActivityForResult(intent, 38);
    }


    /**
     * Forgets the picked order: orderId returns to "0" and the field clears.
     */
    public void onImgClearClick() {
        orderId = "0";
        edtOrder.setText("");
        lnrClear.setVisibility(View.GONE);
    }


    /**
     * Loads pending items the first time, otherwise scrolls to them.
     */
    public void onPendingInfoClick() {
        if (orderList.size() == 0) loadPendingStock(true);
        else scrollView.smoothScrollTo(0, lnrPendingMain.getTop());
    }


    /**
     * Loads the packing slips with a new progress dialog when packingSlipItems is empty.
     */
    public void onPackingDtlsClick() {
        if (packingSlipItems.size() == 0) {
            packingSlipItems.clear();
            lnrPackingDts.setVisibility(View.VISIBLE);
            loadingDialog = null;
            setProgressVisible(true);
            loadPackingSlips(null, null, true);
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
     * Opens the same packing-slip list as onPackingSlipClick (request 14).
     */
    public void onPrintPackingSlipClick() {
        if (AppUtils.checkExpiredUser(this)) return;
        Intent intent = new Intent(this, PackingSlipListActivity.class);
        intent.putExtra("extra_data", orderModel);
        intent.putExtra("extra_order", true);
        startActivityForResult(intent, 14);
    }


    public void onPendingDtlsClick() {
        if (orderList.size() == 0) {
            orderList.clear();
            loadPendingStock(true);
        }
    }


    /**
     * Shares the pending print with template 1 and prices.
     */
    public void sharePendingAPI() {
        if (AppUtils.checkExpiredUser(this)) return;
        designTotal2 = 3;
        printOrderSlip(true, true, 1, 0);
    }


    /**
     * Prints the pending items with template 1; with the PDF options preference at 1 the options
     * dialog decides instead.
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
            printOrderSlip(false, printOption != 1, 1, 0);
        }
    }


    /**
     * When calling cannot start, the permission dialog appears on Android M and later; its action
     * 0 arrives in onItemSelected.
     */
    public void onImgCallCustomer() {
        if (AppUtils.checkExpiredUser(this)) return;
        if (!AppUtils.callPhoneWithCountryCode(this, customerPhone)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
        }
    }


    /**
     * Sends the order number through WhatsApp when it is installed, otherwise through a text or
     * email share.
     */
    public void onImgMesavgeCustomer() {
        if (AppUtils.checkExpiredUser(this)) return;
        if (AppUtils.isWhatsAppOrBusinessInstalled(this))
            AppUtils.sendWhatsAppMessage(this, customerPhone, orderModel.getOrderNumber() + "", false);
        else
            AppUtils.shareEmailOrText(this, orderModel.getOrderNumber() + "", false);
    }


    /**
     * Opens the customer report only when a customer is set.
     */
    public void onCustomerOrdersClick() {
        if (AppUtils.checkExpiredUser(this)) return;
        Intent intent = new Intent(this, CustomerDetailReportActivity.class);
        if (!StringUtils.isEmpty(customerId)) {
            intent.putExtra("extra_id", customerId);
            // An order opened from the list holds only the customer's id: the customer as stored on the device.
            if (customer == null) customer = JobCardApplication.database.getCustomer(customerId);
            intent.putExtra("extra_date", customer);
            intent.putExtra("extra_data", true);

            startActivity(intent);
        }

    }


    /**
     * Toggles the LR field between numeric and text input; the label always names the other
     * choice.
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


    /**
     * The training video link stored under the sales-order type code is passed to the video
     * screen.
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
     * Retry reloads the order details with merging off.
     */
    public void onRetryClick(View v) {
        fetchOrderDetail(false);
    }

}
