/*
 * An Android screen for creating, editing, copying and viewing a sales order. The extra_show
 * intent flag, held in hidePrice, turns the same form into a packing-slip builder. initViews reads
 * the intent and either loads a saved order through loadOrderDetail, scans barcodes from shared
 * images, or stamps a blank entry. LoadOrderTask parses the server JSON into orderModel,
 * fillOrderDetails spreads it over the form, and OrderDesignAdapter and RawMaterialAdapter show
 * the shared designList and materialItems lists. Picker screens return through onActivityResult,
 * keyed by the REQ_ codes, and their results are merged into those lists. A save runs onSaveClick,
 * then submitSalesOrder, then createPackingSlip or the addUpdateSalesOrder call, and finally
 * uploadNextImage uploads note images one at a time.
 */
package com.fentador.order;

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
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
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
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import android.app.Activity;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DeleteOrderRequest;
import com.fentador.api.response.ErrorResponse;
import com.fentador.Logger;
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
import com.fentador.logging.AppLog;
import com.fentador.welcomevastra.AppRater;
import android.graphics.Rect;
import android.os.SystemClock;
import android.widget.ArrayAdapter;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.fentador.database.AppDatabase;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.masters.AddCustomerActivity;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.Constants;
import com.fentador.api.request.CreateSalesOrderRequest;
import java.util.Objects;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.masters.AgentListActivity;
import java.io.Serializable;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import butterknife.ButterKnife;
import com.google.gson.Gson;
import com.fentador.masters.CustomerListActivity;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.report.customer.CustomerDetailReportActivity;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import android.widget.AdapterView;
import com.fentador.model.OrderSettleModel;
import com.fentador.model.SettleOrderMultiItem;
import com.fentador.stock.StockActivity;
import java.util.TimerTask;
import android.net.Uri;
import android.view.ViewTreeObserver;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.jobslip.SelectMaterialActivity;
import com.digi.TextHelper;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.size.ColorWiseOrderAdapter;
import okhttp3.MultipartBody;
import android.view.ViewGroup;
import com.fentador.api.request.CreatePackingSlipRequest;
import com.fentador.api.request.PrintOrderRequest;
import com.fentador.utils.FileDownloader;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import java.math.BigDecimal;
import com.fentador.model.PackingSlipModel;

import android.graphics.Bitmap;
import android.util.SparseArray;
import com.fentador.UriPathResolver;
import java.util.Arrays;

public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    /**
     * Copied from the changesMade argument of loadOrderDetail. LoadOrderTask reads it to decide
     * whether the loaded designs are merged into the current list (true) or replace it (false).
     */
    boolean hasDesignChanges;
    /**
     * True while a material row's note screen is open. REQ_NOTES then writes the returned notes
     * into materialItems at lastDesignPosition instead of a design row.
     */
    private boolean isEditMode;
    /**
     * Dialog owned by showProgress. It is created only while this is null and is not cleared on
     * dismiss, so callers set it to null before showProgress(true) to get a fresh dialog.
     */
    private Dialog progressDialog;
    private OrderDesignAdapter designAdapter;
    /**
     * JSON rows built by submitSalesOrder and sent by buildSalesOrderRequest or createPackingSlip.
     * It is null until designs are first submitted and is set back to null when the last design
     * row is deleted.
     */
    private JsonArray designDialog;
    /**
     * Material rows built by submitSalesOrder. null means no material rows exist; deleting the
     * last material sets it back to null so the empty-order check sees it.
     */
    private JsonArray materialDialog;
    /**
     * Rebuilt on every submit from the notes gathered off design and material rows, and sent as
     * the third array of both requests.
     */
    private JsonArray packingDialog;
    /**
     * The loaded order. It comes from extra_data or is parsed by LoadOrderTask, and stays null for
     * a new entry; the menu, printing and deletion use null to tell a new order from a saved one.
     */
    private OrderModel orderModel;
    /**
     * Set from extra_is_from_dashboard. onBackPressed then finishes without setting RESULT_OK when
     * nothing was changed.
     */
    private boolean isDirectExit;
    private boolean hasFullAccess;
    /**
     * True only when the key_is_restrict_stock preference parses to 1. Together with hidePrice it
     * blocks a save whose quantity exceeds the stock shown on the row.
     */
    private boolean isPrinted;
    /**
     * Set after a confirmed row deletion and passed to confirmLeave when the user backs out with
     * unsaved changes.
     */
    private boolean isConfirmBack;
    /**
     * Read from the database's size setting in initViews. It chooses size rows (view type 2) over
     * plain quantity rows in building, totalling and submitting.
     */
    private boolean isSizeWise;
    /**
     * Read from the key_is_color preference. It makes rows carry per-colour quantities, or
     * per-colour size lists when combined with isSizeWise.
     */
    private boolean isColorWise;
    int currentPosition;
    AutoCompleteTextView atcTransportName;
    Button btnAddDesign;
    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;
    TextView btnEditPacking;
    TextView btnInputTypeChallan;
    TextView btnInputTypeLr;
    Button btnPacking;
    TextView btnPackingDtls;
    TextView btnPandingDtls;
    TextView btnPendingInfo;
    TextView btnPrintPackingSlip;
    Button btnSave;
    TextView btnSettle;
    ImageView btnViewCustomerDtls;
    LinearLayout cardDesign;
    CardView cardOrderStatus;
    CardView cardPackingslip;
    CardView cardPendingStock;
    CardView cardSettle;
    CardView cardview_expecteddate;
    private boolean isDataLoaded;
    EditText edtAgentName;
    EditText edtBaleNumber;
    EditText edtComment;
    EditText edtCustomerName;
    EditText edtDate;
    EditText edtDiscount;
    EditText edtExpectedDate;
    EditText edtLrNo;
    EditText edtManualOrderNo;
    EditText edtManualPackingslipNo;
    EditText edtOrder;
    EditText edtOrderNo;
    /**
     * Toggled only by onChangeLrInputClick. true means edtLrNo takes text input and its button
     * offers the numeric keyboard.
     */
    private boolean isCustomerSelected;
    /**
     * The last packing-slip list response, kept so onLoadMoreRequested can check whether the
     * server reported another page.
     */
    private BaseResponse lastResponse;
    ImageView imgCall;
    ImageView imgClear;
    ImageView imgCustomerOrders;
    ImageView imgMesg;
    ImageView imgSettleInfo;
    TextInputLayout inputAgentName;
    TextInputLayout inputBaleNumber;
    TextInputLayout inputComment;
    TextInputLayout inputCustomerName;
    TextInputLayout inputDate;
    TextInputLayout inputExpectedDate;
    TextInputLayout inputManualOrderNo;
    TextInputLayout inputManualPackingslipNo;
    TextInputLayout inputOrder;
    TextInputLayout inputOrderNo;
    TextInputLayout inputTransportName;
    RelativeLayout linerLrNo;
    LinearLayout lnrBtm;
    LinearLayout lnrClear;
    LinearLayout lnrCreate;
    RelativeLayout lnrMain;
    RelativeLayout lnrManualOrderNo;
    LinearLayout lnrPackingDts;
    LinearLayout lnrPendingMain;
    LinearLayout lnrPlayTrainingVideo;
    LinearLayout lnrSettle;
    LinearLayout lnrStatusDetails;
    /**
     * Organisations parsed from organization_names in loadOrderDetail. It backs the organisation
     * spinner and is searched by printOrderSlip5 for the entry matching otherOrgId.
     */
    private ArrayList<OrganizationModel> organizations;
    private RawMaterialAdapter materialAdapter;
    /**
     * The customer's phone number, taken from orderModel. It is used by the call and message icons
     * and by the call retry after the permission is granted.
     */
    private String customerMobile;
    private PackingSlipMultiAdapter packingSlipMultiAdapter;
    AppCompatImageView printPending;
    private PackingSlipAdapter packingSlipAdapter;
    private boolean showColorSelection;
    RelativeLayout relPackingslip;
    RelativeLayout relSwitch;
    RelativeLayout relTotalItem;
    RelativeLayout rel_prgs;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    RecyclerView rvPackingSlip;
    RecyclerView rvPendingMaterial;
    RecyclerView rvPendingStock;
    RecyclerView rvSettle;
    RecyclerView rvStatus;
    /**
     * Note images queued for upload by submitSalesOrder and walked by uploadNextImage using
     * imageUploadIndex.
     */
    ArrayList<ImageModel> imageModels;
    StickyNestedScrollView scrollView;
    AppCompatImageView sharePending;
    AppCompatSpinner sp_org;
    EnhancedSwitch switchBela;
    private String organizationId;
    TextView tvWatchNow;
    TextView txtCreatedBy;
    TextView txtCustCity;
    TextView txtModifiyBy;
    TextView txtPendingTitle;
    TextView txtRecevTitle;
    TextView txtSettleDate;
    TextView txtStock;
    TextView txtTitleHeaderName;
    TextView txtTotalDesign;
    TextView txtTotalOrderPcs;
    TextView txtTotalOrderPrice;
    TextView txt_print;
    TextView txtdeliveryinfo;
    /**
     * Lets completeLoadMore end loading on packingSlipAdapter, but only when
     * packingSlipMultiAdapter is null.
     */
    private boolean usePackingSlipAdapter;
    /**
     * Built from the picked customer's name and mobile and passed to CustomerDetailReportActivity
     * as extra_date.
     */
    private CustomerModel customer;
    /**
     * Units loaded from the database in initViews. The unit popup index received by
     * onScrollStateChanged points into this list.
     */
    private ArrayList<UnitsMaster> units;
    private boolean isPrintMode;
    private com.google.android.gms.vision.barcode.BarcodeDetector detector;
    /**
     * Pending items grouped for display. Its size of 0 is what onPendingDtlsClick and
     * onPendingInfoClick use to decide that nothing has been loaded yet.
     */
    ArrayList<OrderModel> orderList = new ArrayList<>();
    /**
     * Any edit sets this. When true, onBackPressed asks through confirmLeave instead of finishing.
     */
    private boolean isDataChanged = false;
    /**
     * Picks the target of a REQ_NOTES result: true writes to the design row at lastDesignPosition,
     * false lets isEditMode route it to a material row.
     */
    private boolean isDesignNoteTarget = false;
    /**
     * Remembers which print action asked for storage permission so onRequestPermissionsResult can
     * replay it: 1 shares the order, 3 shares the pending list, 4 prints the pending list, 5
     * prints the order, 2 comes from onItemDeleted.
     */
    private int printType = 0;
    /**
     * Sum of quantity × price, for pairs where both are positive, computed by QuantityUpdateTask
     * during a quantity copy.
     */
    private double orderTotal = 0.0;
    /**
     * Running quantity accumulator shared by fillOrderDetails, prepareSizeList and
     * updateDesignTotal. fillOrderDetails resets it before each design, so it holds one design's
     * total at a time.
     */
    private double grandTotal = 0.0;
    /**
     * onPackingDtlsClick loads packing slips only while this list is empty.
     */
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    /**
     * Total pieces shown in txtTotalOrderPcs. The list overload of updateTotalQuantity recomputes
     * it from scratch; the double overload adds to it.
     */
    private double totalAmount = 0.0;
    private SettleOrderMultiAdapter settleAdapter = null;
    /**
     * Selected customer's id. Empty means no customer; it is compared with a newly picked id to
     * decide whether row prices must be recalculated.
     */
    private String customerId = "";
    /**
     * 0 while printing the order itself, 1 for the pending list. The permission replay uses it
     * when printType is not one of the handled values.
     */
    private int currentStep = 0;
    /**
     * Status of an order passed in through extra_data. 4 and 6 are treated as completed, and 4
     * also disables the date fields and the pending buttons.
     */
    private int orderStatus = 0;
    /**
     * Debounce timer for the design search. scheduleSearch cancels it and replaces it on every
     * keystroke.
     */
    private Timer searchTimer = new Timer();
    /**
     * Elapsed-realtime timestamp of the last accepted Save tap, used to ignore taps less than one
     * second apart.
     */
    private long lastClickTime = 0L;
    /**
     * Value sent as is_size. Once a size row sets it to 1, later rows in the same submit send 1
     * unless they set it again.
     */
    private int selectedUnitIndex = 0;
    /**
     * The customer's category. prepareSizeList and the customer-pick repricing look up category
     * prices with it.
     */
    private String categoryId = "";
    /**
     * Holds the order_number returned by a save. uploadNextImage returns it to the caller as
     * extra_order.
     */
    private String createdByName = "";
    /**
     * Holds manualorder_no from the save response, and is copied into orderModel when the order
     * arrives through extra_data.
     */
    private String challanNumber = "";
    /**
     * Designs backing the form. Several places reassign it to designAdapter.getData() so totals
     * run on the list the adapter displays.
     */
    private List<OrderDesignModel> designList = new ArrayList<>();
    /**
     * From the EXTRA_COPY intent flag. The loaded order's ids are stripped so the save creates a
     * new order; a successful save clears it.
     */
    private boolean isCopyMode = false;
    /**
     * Passed to confirmLeave together with isConfirmBack.
     */
    private boolean isExitPending = false;
    /**
     * Set true when a size picker returns (REQ_SELECT_SIZE). While true, prepareSizeList keeps the
     * prices the picker returned instead of looking up category or item prices.
     */
    private boolean isBulkEdit = false;
    /**
     * True for a new blank entry. It makes the adapters show the pending-order column and the
     * material edit button.
     */
    private boolean isAdjusted = false;
    /**
     * Index into imageModels of the next note image to upload. Each successful upload increments
     * it.
     */
    int imageUploadIndex = 0;
    /**
     * Design row that size, colour and note pickers act on. -1 means none.
     */
    private int selectedDesignPosition = -1;
    /**
     * Design or material row last touched; note results and mergeColorItems write to it. -1 means
     * none.
     */
    private int lastDesignPosition = -1;
    /**
     * Colour inside the selected design that a size picker edits. -1 makes updateColorSizes
     * replace the design's whole colour list.
     */
    private int selectedColorIndex = -1;
    /**
     * Server id of the fetched bale number. buildPackingSlipRequest sends it only while
     * edtBaleNumber still shows baleNumber.
     */
    private String baleNumberId = "";
    /**
     * Selected agent's id, sent with the order and the packing slip. It starts as "0".
     */
    private String agentId = "0";
    /**
     * Bale number last fetched by fetchBaleNumber.
     */
    private String baleNumber = "";
    /**
     * Order number of the loaded order, or of the reference order chosen for a packing slip; it is
     * used as the title after an update.
     */
    private String orderNumber = "";
    /**
     * Id of the row awaiting deletion. Empty means the row was never saved, so showDeleteConfirm
     * removes it locally; otherwise deleteOrderDetail3 deletes it on the server first.
     */
    private String deleteDesignId = "";
    /**
     * Holds the extra_org_id intent value, or "" when absent. It is passed to AddCustomerActivity
     * as extra_org_id.
     */
    private String lrNumber = "";
    /**
     * packingslip_id returned after createPackingSlip. Packing-slip note screens use it as their
     * master id once it is neither empty nor "0".
     */
    private String masterId = "0";
    /**
     * Id of the order being edited. "" or "0" means unsaved, so note screens get the local note
     * list instead of a master id.
     */
    private String orderId = "";
    /**
     * Material row whose taka dialog is open; onSave writes the dialog's result into it.
     */
    private int selectedMaterialIndex = 0;
    private String noteDesignId = "";
    /**
     * Material name returned by SelectMaterialActivity under extra_material, applied to the row at
     * editingIndex.
     */
    private String commentText = "";
    private String transportName = "";
    /**
     * Material rows shown by materialAdapter and serialised by submitSalesOrder.
     */
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    /**
     * Result of JobSlipPreviewKt.isDateAllowed for the order date. When false, every edit or
     * delete action shows data_restricted_delete instead.
     */
    private boolean canEdit = true;
    /**
     * Completed orders make the adapters read-only and hide the save and add controls.
     */
    private boolean isCompleted = false;
    /**
     * Listing type taken from the loaded designs; values 1 to 4 steer how fillOrderDetails shapes
     * size and colour data. mergeDesignList also overwrites it.
     */
    public int listingType = 0;
    /**
     * Material row being edited by the unit popup, colour picker, stock picker or change-material
     * flow. -1 means none.
     */
    public int editingIndex = -1;
    /**
     * Unit popup opened from a material row; onScrollStateChanged dismisses it after applying the
     * pick.
     */
    private PopupWindow popupWindow = null;
    /**
     * Note count returned by the notes screen, copied onto the target row.
     */
    private int noteCount = 0;
    private int designCount = 0;

    // Ends the "load more" state of whichever list adapter is active.
    private void completeLoadMore() {
        // packingSlipMultiAdapter takes priority. Load-more is disabled after loadMoreEnd so the
        // list stops asking for further pages.
        BaseQuickAdapter adapter = this.packingSlipMultiAdapter;
        if (adapter != null) {
            adapter.loadMoreEnd();
            this.packingSlipMultiAdapter.setEnableLoadMore(false);
        } else {
            BaseQuickAdapter slipAdapter = packingSlipAdapter;
            if (slipAdapter != null && usePackingSlipAdapter) {
                slipAdapter.loadMoreEnd();
                packingSlipAdapter.setEnableLoadMore(false);
            }
        }
    }

    // Uploads the pending local note images one by one; remote ones are skipped.
    // When all are done, opens the packing slip screen for the saved order.
    private void uploadNextNoteImage() {
        ArrayList<ImageModel> images = this.imageModels;
        // imageUploadIndex <= size - 1 is the same test as index < size. A null or empty list goes
        // straight to the finishing branch.
        if (images != null && imageUploadIndex <= images.size() - 1) {
            if (!this.imageModels.get(imageUploadIndex).getImageName().contains("http")) {
                // Gen type 10 uploads with request type 23 and any other gen type with 24;
                // uploadNextImage uses 18 and 19 for gen type 6 versus the rest.
                uploadNotesImage(this.imageModels.get(imageUploadIndex).getImageName(), this.imageModels.get(imageUploadIndex).getTransactionTypeId(),
                        this.imageModels.get(imageUploadIndex).getGenType() == 10 ? 23 : 24, this.imageModels.get(imageUploadIndex).getNoteId());
            } else {
                // Names containing "http" are already on the server, so they are skipped by
                // advancing the index and recursing. The recursion is one level deep per
                // consecutive remote image.
                imageUploadIndex++;
                uploadNextNoteImage();
            }
        } else {
            showProgress(false);
            AppUtils.syncIfNeeded(atcTransportName.getText().toString(), this);
            AppUtils.showMessage(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            // The 300 ms delay lets the success message appear first. Request code 23 equals
            // REQ_SETTLE, so a RESULT_OK from CreatePackingSlipActivity finishes this screen.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(this, CreatePackingSlipActivity.class);
                intent.putExtra("extra_id", orderId);
                intent.putExtra("extra_list_data", true);
                intent.putExtra("extra_is_checked", true);
                startActivityForResult(intent, 23);
            }, 300L);
        }
    }

    /**
     * Clears the error text and switches off the error slot of the four validated inputs. It runs
     * before every validation pass and after a customer is picked, so an old error never stays
     * next to fixed input.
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
     * Like disableEditing but leaves edtDiscount enabled. invalidateOptionsMenu runs first so the
     * options menu is rebuilt for the locked state.
     */
    private void disableFormFields() {
        invalidateOptionsMenu();
        edtAgentName.setEnabled(false);
        edtCustomerName.setEnabled(false);
        edtDate.setEnabled(false);
        edtExpectedDate.setEnabled(false);
        edtLrNo.setEnabled(false);
        edtComment.setEnabled(false);
        atcTransportName.setEnabled(false);
        lnrManualOrderNo.setVisibility(8);
        txt_print.setVisibility(8);
        sp_org.setVisibility(8);
        btnSettle.setVisibility(8);
    }

    // Moves focus to the customer name field and shows its error; the other fields
    // are made unfocusable meanwhile so they do not take the focus.
    private void showCustomerNameError() {
        edtManualOrderNo.setFocusable(false);
        atcTransportName.setFocusable(false);
        edtComment.setFocusable(false);
        lnrMain.requestLayout();
        edtCustomerName.requestFocus();
        // The customer field is filled by a picker, not typed into, so touch focus is switched
        // back off right after requesting focus.
        edtCustomerName.setFocusableInTouchMode(false);
        inputCustomerName.setErrorEnabled(true);
        inputCustomerName.setError(getString(R.string.error_customer_name));
        scrollView.fullScroll(33);
        // Focusability of the three fields is restored at once so the user can still tap them
        // after the error is shown.
        edtManualOrderNo.setFocusable(true);
        atcTransportName.setFocusable(true);
        edtComment.setFocusable(true);
        edtManualOrderNo.setFocusableInTouchMode(true);
        atcTransportName.setFocusableInTouchMode(true);
        edtComment.setFocusableInTouchMode(true);
    }

    private void setUpdateMode() {
        // Runs after a saved order loads or a first save succeeds. The label check in the
        // condition below is always true right after this setText, so only the rights decide.
        btnSave.setText(getString(R.string.update));
        if (!hasFullAccess && !AppUtils.hasUserRight("salesorder", "can_edit") && btnSave.getText().equals(getString(R.string.update))) {
            btnSave.setVisibility(8);
            btnAddDesign.setVisibility(8);
            btnAddMaterial.setVisibility(8);
            btnAddMaterialFloating.setVisibility(8);
            // The bottom bar is hidden only when the user can neither add packing slips nor edit
            // sales orders.
            if (!AppUtils.hasUserRight("packingslip", "can_add") && !AppUtils.hasUserRight("salesorder", "can_edit")) {
                lnrBtm.setVisibility(8);
            }
        }
        // A copy is still unsaved, so print, share and packing stay hidden and the title reads
        // add_sales_order instead of the order number.
        setInfoVisible(!isCopyMode);
        setShareVisible(!isCopyMode);
        btnPacking.setVisibility(!isCopyMode && !isCompleted ? 0 : 8);
        setTitleText(!isCopyMode ? orderNumber : getString(R.string.add_sales_order));
        updateBackButton();
        invalidateOptionsMenu();
        // Checked last so a missing packingslip can_add right hides the packing button whatever
        // the lines above set.
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(8);
        }
    }

    private void showLoginDialog() {
        // The button argument -1 dismisses and finishes the activity; -2 only dismisses the
        // dialog. onCreate has already returned before initViews when this dialog is shown.
        DialogInterface.OnClickListener listener = (di, which) -> {
            if (which != -2) {
                if (which == -1) {
                    di.dismiss();
                    finish();
                }
            } else {
                di.dismiss();
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.login), getString(R.string.login_msg), getString(R.string.ok), "", listener,
                false, true);
    }

    private void updateTotalDesign() {
        // Example: three rows show "total_design_qty 3". With no rows only the label is hidden;
        // relTotalItem keeps its visibility.
        if (designAdapter.getData().size() > 0) {
            txtTotalDesign.setVisibility(0);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getData().size());
            relTotalItem.setVisibility(0);
        } else if (designAdapter.getData().size() == 0) {
            txtTotalDesign.setVisibility(8);
        }
        refreshTotals();
    }

    private void openColorList() {
        Intent intent = new Intent(this, SelectColorActivity.class);
        // prepareColorList changes the row's colour quantities in place before they are sent. The
        // picker's result returns as 41 (REQ_JOBSLIP_SELECT_SIZE) and is merged by
        // updateDesignColors.
        intent.putExtra("extra_data", prepareColorList(((OrderDesignModel) designAdapter.getData().get(selectedDesignPosition)).getColorList()));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_order", true);
        intent.putExtra("extra_design_id", ((OrderDesignModel) designAdapter.getData().get(selectedDesignPosition)).getDesignId());
        intent.putExtra("extra_show", showColorSelection);
        intent.putExtra("extra_selection", showColorSelection);
        // A design price is sent only when colour selection is off and the item price is positive.
        // Example: item price 120 with showColorSelection false sends 120; with it true, 0.0 is
        // sent.
        intent.putExtra("extra_design_price",
                !showColorSelection && ((OrderDesignModel) designAdapter.getData().get(selectedDesignPosition)).getItemPrice() > 0.0
                ? ((OrderDesignModel) designAdapter.getData().get(selectedDesignPosition)).getItemPrice() : 0.0);
        startActivityForResult(intent, 41);
    }

    /**
     * Packing-slip mode, from the extra_show intent flag. It hides order-only fields, routes the
     * save to createPackingSlip, enables the stock restriction checks and uses note types 10 and
     * 11.
     */
    private boolean hidePrice;

    /**
     * 1 for a new blank entry, 0 otherwise; passed to AppUtils.incrementCount after a successful
     * save.
     */
    private int openMode = 0;
    /**
     * Adapter whose load-more state loadPackingSlips ends on failure in colour-wise mode.
     */
    private PackingSlipAdapter sizeAdapter;


    // Builds the design, material and note arrays from the screen, then either hands them to the
    // packing slip or saves the sales order. "701" is the color id sent when no color applies.
    private void submitSalesOrder() {
        // Nulling the dialog first makes showProgress create a new one even if an earlier
        // reference was never cleared.
        progressDialog = null;
        showProgress(true);
        JsonObject params;
        ArrayList<NotesModel> noteArray = new ArrayList<>();

        List<OrderDesignModel> designArrayList = designAdapter.getMergedList();

        // designDialog is rebuilt only when rows exist. With no rows it keeps its old value, which
        // is null unless an earlier submit set it.
        if (designArrayList.size() > 0) {
            designDialog = new JsonArray();

            // item_index_no only advances for rows that are actually sent
            int designItemCount = 1;

            for (int i = 0; i < designArrayList.size(); i++) {
                OrderDesignModel design = designArrayList.get(i);
                boolean isDesignAdded = false;

                // Size-wise designs send one row per size. In colour mode the sizes come from each
                // colour; otherwise they come from the design's old size list and carry colour
                // "701".
                if (isSizeWise) {
                    ArrayList<SizeModel> sizeList;
                    if (isColorWise) {
                        ArrayList<ColorExpandableItem> listColor = designArrayList.get(i).getColorList();
                        for (int j = 0; j < listColor.size(); j++) {
                            sizeList = listColor.get(j).getColor().getSizeList();
                            if (!sizeList.isEmpty()) {
                                for (int k = 0; k < sizeList.size(); k++) {

                                    params = new JsonObject();
                                    params.addProperty("design_id", design.getDesignId());
                                    params.addProperty("color_id", listColor.get(j).getColor().getColorId());

                                    double qty = 0;
                                    // Zero or negative quantities and prices are sent as 0.
                                    if (sizeList.get(k).getQuantity() > 0) {
                                        qty = sizeList.get(k).getQuantity();
                                    }

                                    params.addProperty("quantity", qty);


                                    double price = 0;
                                    if (sizeList.get(k).getPrice() > 0) {
                                        price = sizeList.get(k).getPrice();
                                    }

                                    params.addProperty("price", price);

                                    params.addProperty("size_id", sizeList.get(k).getSizeId());
                                    if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId())) {
                                        params.addProperty("order_details_id", sizeList.get(k).getOrderDetailsId());
                                    }

                                    // Every colour-size row sends is_size 1, and the field keeps
                                    // that value for rows that come later.
                                    selectedUnitIndex = 1;
                                    params.addProperty("is_size", selectedUnitIndex);
                                    params.addProperty("item_index_no", designItemCount);

                                    // A zero-quantity row is sent only when it already has an
                                    // order_details_id; new zero rows are dropped and do not use
                                    // up an item_index_no. Example: sizes with quantities 0 (new),
                                    // 5 and 0 (saved) send two rows, numbered 1 and 2.
                                    if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                        designDialog.add(params);
                                        designItemCount++;
                                        isDesignAdded = true;
                                    } else if (sizeList.get(k).getQuantity() > 0) {
                                        designDialog.add(params);
                                        designItemCount++;
                                        isDesignAdded = true;
                                    }
                                }
                            }
                        }
                    } else {
                        sizeList = designArrayList.get(i).getOldSizeList();
                        if (sizeList != null) {

                            for (int k = 0; k < sizeList.size(); k++) {

                                int itemType = sizeList.get(k).getItemType();
                                // Only entries of item type 2 are sent. prepareSizeList gives the
                                // leading placeholder row type 1, so it is never sent.
                                if (itemType == 2) {

                                    // In packing-slip mode with the stock restriction on, a size
                                    // quantity above its own stock stops the whole save. The row
                                    // is highlighted, the dialog shown, Save re-enabled and the
                                    // loader dismissed.
                                    if (i < designArrayList.size() &&
                                            hidePrice && isPrinted &&  sizeList.get(k).getQuantity() > 0 && sizeList.get(k).getQuantity() > sizeList.get(k).getTotalStock()) {
                                        designAdapter.setSelectedPosition(i);
                                        designAdapter.setCopyLayoutMode(k);
                                        designAdapter.notifyItemChanged(i);
                                        setSaveEnabled(true);
                                        showStockRestrictionDialog(design.getDesignNumber(), false,sizeList.get(k).getQuantity(),design.getTotalStock());
                                        showProgress(false);
                                        return;
                                    } else {

                                        params = new JsonObject();
                                        params.addProperty("design_id", design.getDesignId());

                                        double qty = 0;
                                        if (sizeList.get(k).getQuantity() > 0) {
                                            qty = sizeList.get(k).getQuantity();
                                        }

                                        params.addProperty("quantity", qty);

                                        double price = 0;
                                        if (sizeList.get(k).getPrice() > 0) {
                                            price = sizeList.get(k).getPrice();
                                        }

                                        params.addProperty("price", price);


                                        params.addProperty("size_id", sizeList.get(k).getSizeId());
                                        params.addProperty("color_id", "701");
                                        if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId())) {
                                            params.addProperty("order_details_id", sizeList.get(k).getOrderDetailsId());
                                        }

                                        // is_size becomes 1 only when the design has sizes and
                                        // this size has an id; otherwise the field's earlier value
                                        // is sent unchanged.
                                        if (designArrayList.get(i).getOldSizeList().size() > 0
                                                && !StringUtils.isEmpty(sizeList.get(k).getSizeId())) {
                                            selectedUnitIndex = 1;
                                        }
                                        params.addProperty("is_size", selectedUnitIndex);

                                        params.addProperty("item_index_no", designItemCount);


                                        if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                            designDialog.add(params);
                                            designItemCount++;
                                            isDesignAdded = true;
                                        } else if (sizeList.get(k).getQuantity() > 0) {
                                            designDialog.add(params);
                                            designItemCount++;
                                            isDesignAdded = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A design's notes are sent only if at least one of its rows was included.
                    if (isDesignAdded && design.getNoteList().size() > 0) {
                        noteArray.addAll(design.getNoteList());
                    }
                } else {
                    // Collects colour quantities for the stock check after the branches below; the
                    // plain-design branch leaves it at 0.
                    double sum = 0;


                    ArrayList<ColorExpandableItem> listColor = design.getColorList();
                    if (isColorWise && listColor != null && listColor.size() > 0) {


                        // A design whose only colour is the "701" placeholder with no positive
                        // quantity blocks the save with "Add Qty. in" and the design number.
                        if (i < designArrayList.size() && listColor.size() == 1 && listColor.get(0).getColor().getColorId().equalsIgnoreCase("701") && listColor.get(0).getColor().getColorQuantity() <= 0) {
                            designAdapter.setSelectedPosition(i);
                            designAdapter.notifyItemChanged(i);
                            showProgress(false);
                            setSaveEnabled(true);
                            AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " + design.getDesignNumber(), "", 1, null, false);
                            return;
                        }



                        for (int j = 0; j < listColor.size(); j++) {

                            ColorsMaster color = listColor.get(j).getColor();
                            params = new JsonObject();

                            if (!StringUtils.isEmpty(color.getOrderDetailsId())) {
                                params.addProperty("order_details_id", color.getOrderDetailsId());
                            }

                            params.addProperty("design_id", design.getDesignId());

                            double qty = 0;
                            if (color.getColorQuantity() > 0) {
                                qty = color.getColorQuantity();
                            }

                            params.addProperty("quantity", qty);

                            params.addProperty("price", color.getPrice());

                            params.addProperty("size_id", 0);
                            params.addProperty("is_size", 0);
                            params.addProperty("color_id", color.getColorId());

                            params.addProperty("item_index_no", designItemCount);

                            sum = sum + color.getColorQuantity();

                            // Same inclusion rule as the size rows: zero quantity only with an
                            // existing order_details_id, or any positive quantity.
                            if (!StringUtils.isEmpty(color.getOrderDetailsId()) && (color.getColorQuantity() == 0)) {
                                designItemCount++;
                                designDialog.add(params);
                                isDesignAdded = true;
                            } else if (color.getColorQuantity() > 0) {
                                designItemCount++;
                                designDialog.add(params);
                                isDesignAdded = true;
                            }
                        }

                        if (design.getNoteList().size() > 0) {
                            noteArray.addAll(design.getNoteList());
                        }

                    } else {
                        // Plain design with no colours: one row with colour "701" and size 0. A
                        // zero or negative quantity blocks the save, and so does a quantity above
                        // stock in restricted packing-slip mode.
                        params = new JsonObject();

                        if (i < designAdapter.getData().size()) {
                            if (design.getQuantity() <= 0) {
                                designAdapter.setSelectedPosition(i);
                                designAdapter.notifyItemChanged(i);
                                AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " + design.getDesignNumber(), "", 1, null, false);
                                showProgress(false);
                                setSaveEnabled(true);
                                return;
                            } else {
                                if (hidePrice && isPrinted &&  design.getQuantity() > 0 && design.getQuantity() > design.getTotalStock()) {
                                    designAdapter.setSelectedPosition(i);
                                    designAdapter.notifyItemChanged(i);
                                    showProgress(false);
                                    showStockRestrictionDialog(design.getDesignNumber(), false,design.getQuantity(),design.getTotalStock());
                                    setSaveEnabled(true);
                                    return;
                                }
                            }
                        }

                        if (!StringUtils.isEmpty(design.getOrderDetailsId())) {
                            params.addProperty("order_details_id", design.getOrderDetailsId());
                        }

                        params.addProperty("design_id", design.getDesignId());

                        params.addProperty("quantity", design.getQuantity());

                        params.addProperty("price", design.getPrice());

                        params.addProperty("size_id", 0);
                        params.addProperty("color_id", "701");
                        params.addProperty("is_size", 0);

                        // Here the index is the merged-list position plus one, so a dropped design
                        // leaves a gap in the numbering. The size and colour branches use the
                        // running designItemCount instead.
                        params.addProperty("item_index_no", i + 1);

                        if (!StringUtils.isEmpty(designArrayList.get(i).getOrderDetailsId()) && designArrayList.get(i).getQuantity() == 0) {
                            designDialog.add(params);
                            isDesignAdded = true;
                            if (design.getNoteList().size() > 0) {
                                noteArray.addAll(design.getNoteList());
                            }
                        } else if (designArrayList.get(i).getQuantity() > 0) {
                            designDialog.add(params);
                            isDesignAdded = true;
                            if (design.getNoteList().size() > 0) {
                                noteArray.addAll(design.getNoteList());
                            }
                        }
                    }
                    // Runs after either branch. Only colour-wise designs add to sum, so only their
                    // colour totals reach this stock check.
                    if (i < designArrayList.size() && hidePrice && isPrinted &&  sum > 0 && sum > design.getTotalStock()) {
                        designAdapter.setSelectedPosition(i);
                        designAdapter.notifyItemChanged(i);
                        showProgress(false);
                        showStockRestrictionDialog(design.getDesignNumber(), false,sum,design.getTotalStock());
                        setSaveEnabled(true);
                        return;
                    }
                }
            }
        }

        // Materials with an old colour list send one row per colour. A single-colour material must
        // have a material id and a positive total quantity, or its row is highlighted and the save
        // stops without a message.
        if (this.materialItems.size() > 0) {
            materialDialog = new JsonArray();
            ArrayList<MaterialExpandableItem> materialList = this.materialItems;

            int count = 1;
            for (int i = 0; i < materialList.size(); i++) {
                MaterialMaster material = materialList.get(i).getMaterial();

                if (material.getOldColorList() != null && material.getOldColorList().size() > 0) {
                    for (int j = 0; j < material.getOldColorList().size(); j++) {
                        params = new JsonObject();
                        ColorExpandableItem expandableItem = material.getOldColorList().get(j);
                        params.addProperty("order_details_id", expandableItem.getColor().getOrderDetailsId());
                        params.addProperty("material_id", material.getMaterialId());
                        params.addProperty("quantity", expandableItem.getColor().getColorQuantity());
                        // A unit id of 0 is sent as 1.
                        params.addProperty("unit_id", (expandableItem.getColor().getUnitId() == 0) ? 1 : expandableItem.getColor().getUnitId());
                        params.addProperty("price", material.getPrice());
                        params.addProperty("break_quantity", expandableItem.getColor().getBreakQuantity());
                        // The post-increment gives the first colour row item_index_no 1, and count
                        // runs on across materials.
                        params.addProperty("item_index_no", count++);
                        params.addProperty("color_id", expandableItem.getColor().getColorId());
                        materialDialog.add(params);
                    }
                } else {
                    if (StringUtils.isEmpty(material.getMaterialId())) {
                        materialAdapter.setFocusedPosition(i);
                        materialAdapter.notifyItemChanged(i);
                        setSaveEnabled(true);
                        showProgress(false);
                        return;
                    } else if (material.getTotalQuantity() <= 0) {
                        materialAdapter.setFocusedPosition(i);
                        materialAdapter.notifyItemChanged(i);
                        setSaveEnabled(true);
                        showProgress(false);
                        return;
                    } else {
                        params = new JsonObject();
                        params.addProperty("order_details_id", material.getOrderDetailsId());
                        params.addProperty("material_id", material.getMaterialId());
                        params.addProperty("quantity", material.getTotalQuantity());
                        params.addProperty("unit_id", (material.getUnitId() == 0) ? 1 : material.getUnitId());
                        params.addProperty("price", material.getPrice());
                        params.addProperty("break_quantity", material.getBreakQuantity());
                        // Single-colour materials number by list position plus one rather than by
                        // the running count.
                        params.addProperty("item_index_no", i + 1);
                        params.addProperty("color_id", "701");
                        materialDialog.add(params);
                    }
                }

                // Material notes are added whether or not the material produced rows.
                if (material.getNoteList().size() > 0) {
                    noteArray.addAll(material.getNoteList());
                }
            }
        }

        Logger.logErrorTrace("materialArray = " + materialDialog);
        Logger.logErrorTrace("designArray = " + designDialog);

        // Reset on every submit, so a save without notes sends an empty notes array rather than
        // the previous one.
        packingDialog = new JsonArray();
        if (noteArray.size() > 0) {
            // Reset here because uploadNextImage walks this list only after the server returns the
            // order or packing-slip id.
            imageModels = new ArrayList<>();
            imageUploadIndex = 0;
            for (int i = 0; i < noteArray.size(); i++) {

                params = new JsonObject();

                NotesModel notesModel = noteArray.get(i);

                // A note without an id gets buildTimestampKey plus the loop index i, so notes
                // built in one pass get distinct ids. The id is written back into the note object
                // itself.
                if (StringUtils.isEmpty(notesModel.getNotesDetailId())) {
                    notesModel.setNotesDetailId(AppUtils.buildTimestampKey(this) + i);
                }

                if (!StringUtils.isEmpty(notesModel.getNotesDetailId())) {
                    params.addProperty("note_id", notesModel.getNotesDetailId());
                }

                params.addProperty("transaction_type_id", notesModel.getTransactionTypeID());
                params.addProperty("transaction_type", notesModel.getTransactionType());
                params.addProperty("note_header", notesModel.getNoteTitle());
                params.addProperty("note_description", notesModel.getNoteDescription());
                params.addProperty("note_type", notesModel.getNoteType());
                params.addProperty("note_file", notesModel.getNoteFile());

                // Only notes with a file other than "default" are queued. uploadNotesImage later
                // opens the stored string as a local file path.
                if (!StringUtils.isEmpty(notesModel.getNoteFile()) && !notesModel.getNoteFile().equals("default")) {
                    ImageModel model = new ImageModel();
                    model.setImageName(notesModel.getNoteFile());
                    Logger.logError("imageModel.imageName", "" + model.getImageName());
                    model.setNoteId(notesModel.getNotesDetailId());
                    model.setTransactionTypeId(notesModel.getTransactionTypeID());
                    model.setGenType(notesModel.getTransactionType());
                    imageModels.add(model);
                }
                packingDialog.add(params);
            }
            Logger.logError("notesArray", "" + packingDialog.toString());
        }

        // Both arrays null means neither designs nor materials were ever submitted.
        if (designDialog == null && materialDialog == null) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            showProgress(false);
            setSaveEnabled(true);
            return;
        } else {
            // An existing but empty array means every row was dropped, for example because all
            // quantities were zero, so the save is refused.
            if ((designDialog != null && designDialog.size() == 0) || (materialDialog != null && materialDialog.size() == 0)) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
                showProgress(false);
                setSaveEnabled(true);
                return;
            } else {
                // In packing-slip mode the items go to the packing slip instead of the order API.
                // Save is re-enabled at once because no request is pending here.
                if (hidePrice) {
                    Logger.logErrorTrace("ISFROM PACKING SLIP - YES ");
                    setSaveEnabled(true);
                    createPackingSlip(designDialog, materialDialog, packingDialog, orderId);
                } else {
                    Logger.logErrorTrace("ISFROM PACKING SLIP - No ");
                    logAnalyticsEvent("Sales_Order", (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Order" : "Create New"));

                    // On success the response's order_number, order_id and manualorder_no are
                    // stored before uploadNextImage runs, because the note uploads send orderId.
                    ApiClient.enqueue(
                            "addOrder",
                            JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildSalesOrderRequest()),
                            new ApiCallback() {
                                @Override
                                public void onResponse(ErrorResponse error, BaseResponse response) {
                                    if (error != null) {
                                        showProgress(false);
                                        setSaveEnabled(true);
                                        AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                                    } else {
                                        if (response != null && response.getData() != null) {
                                            Logger.logError("response", " = " + response);
                                            try {
                                                // Once saved, a copy becomes an ordinary order, so
                                                // copy-only handling stops for the rest of the
                                                // screen's life.
                                                isCopyMode = false;
                                                JSONObject json = new JSONObject(response.getData().toString());
                                                if (json.has("order_number")) {
                                                    String specification = json.optString("order_number");
                                                    createdByName = specification;
                                                }

                                                if (json.has("order_id")) {
                                                    orderId = json.optString("order_id");
                                                }

                                                if (json.has("manualorder_no")) {
                                                    challanNumber = json.optString("manualorder_no");
                                                }

                                                uploadNextImage();
                                                AppUtils.incrementCount(DatabaseSchema.CountKeys.salesOrderCount, openMode);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            showProgress(false);
                                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                                        }

                                        Logger.logErrorTrace("active set true");
                                        lnrPlayTrainingVideo.setVisibility(View.GONE);
                                        // Save comes back 2 s after any non-error response,
                                        // including an empty one. The error branch re-enables it
                                        // at once.
                                        Handler handler = new Handler();
                                        handler.postDelayed(() -> setSaveEnabled(true), 2000);
                                    }
                                }
                            });
                }
            }
        }
    }

    private void clearCurrentFocus() {
        try {
            // Called before pickers and row actions so the focused field loses its cursor before
            // another screen or dialog opens.
            View current = getCurrentFocus();
            if (current != null) // to check current focused field
                current.clearFocus(); // To remove cursor, field lost focus
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reopenOrder() {
        // Opens this screen again in copy mode for the loaded order. A RESULT_OK with data on code
        // 40 (REQ_LIST_PRINT_DIA) then finishes this screen with RESULT_OK too.
        Intent i = new Intent(ShareOrderActivity.this, ShareOrderActivity.class);
        i.putExtra(DatabaseSchema.extraOrderId, orderModel.getOrderId());
        i.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(i, 40);
    }

    /**
     * Locks the order form: the header fields stop taking input and the manual number, print,
     * office and settle controls are hidden (as in the other order screens).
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
     * A new entry has nothing saved yet: the save button reads save_sales_order (the can_add
     * check goes by that label; a packing slip keeps its own save label), and the actions that
     * need a saved order (print, delete, share, settle, pending and packing details) are hidden.
     */
    private void initNewEntry() {
        if (!hidePrice) {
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

    private void setReadOnlyMode() {
        // Only copy mode does anything. The copy counts as changed, so leaving asks first; it gets
        // the new-order save label, loses every action that needs a saved order, and starts with
        // an empty comment.
        if (isCopyMode) {
            isDataChanged = true;
            btnSave.setText(getString(R.string.save_sales_order));
            setDeleteVisible(false);
            setShareVisible(false);
            btnPacking.setVisibility(View.GONE);
            btnSettle.setVisibility(View.GONE);
            btnPendingInfo.setVisibility(View.GONE);
            btnPandingDtls.setVisibility(View.GONE);
            btnPackingDtls.setVisibility(View.GONE);
            lnrCreate.setVisibility(View.GONE);
            edtComment.setText("");
        }
    }

    private void deleteSalesOrder() {
        // Without network only a message is shown and nothing is sent.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);

        // orderModel null sends order id 0. On success the server's message is shown and the
        // screen finishes with RESULT_OK after 500 ms.
        ApiClient.enqueue(
                "delete_purchase",
                JobCardApplication.getApiClient().deleteOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        new DeleteOrderRequest((orderModel != null) ? String.valueOf(orderModel.getOrderId()) : String.valueOf(0))),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        showProgress(false);
                        if (error != null) {
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                        } else {
                            if (response != null && response.getData() != null) {
                                Logger.logError("response", " = " + response);
                                try {
                                    JSONObject json = new JSONObject(response.getData().toString());
                                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, " " + json.optString("message"), "", 2, null, false);
                                    Handler handler = new Handler();
                                    handler.postDelayed(
                                            () -> {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            },
                                            500);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    }
                });
    }


    // Requests the next free bale number and fills it in while the bale switch is on.
    private void fetchBaleNumber() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);

        ApiClient.enqueue("bale_number", JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // Set before the outcome is checked, so even a failed request makes leaving ask
                // for confirmation.
                isDataChanged = true;
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    JSONObject json;
                    AppLog.logError("response", " = " + response);
                    try {
                        json = new JSONObject(response.getData().toString());
                        // The switch is checked again because it may have been turned off while
                        // the request was pending; in that case the number is dropped.
                        if (switchBela.isChecked()) {
                            baleNumber = json.optString("bale_number");
                            edtBaleNumber.setText(baleNumber);
                            // buildPackingSlipRequest sends this id only while edtBaleNumber still
                            // equals baleNumber; after a manual change it sends "0".
                            baleNumberId = json.optString("number");
                            AppUtils.setInputError(inputBaleNumber, null);
                        } else {
                            AppUtils.setInputError(inputBaleNumber, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    private void finishWithResult() {
        // The 300 ms delay lets a pending message show before the screen closes with RESULT_OK.
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 300);
    }


    // Uploads the local note images one after another, then completes the save.
    private void uploadNextImage() {
        if (imageModels != null && imageUploadIndex <= (imageModels.size() - 1)) {
            if (!imageModels.get(imageUploadIndex).getImageName().contains("http")) {

                int locationType;
                // Gen type 6 uploads with request type 18 and every other gen type with 19.
                if (imageModels.get(imageUploadIndex).getGenType() == 6) {
                    locationType = 18;
                } else {
                    locationType = 19;
                }
                uploadNotesImage(imageModels.get(imageUploadIndex).getImageName(), imageModels.get(imageUploadIndex).getTransactionTypeId(), locationType, imageModels.get(imageUploadIndex).getNoteId());
            } else {
                // Remote images are skipped by index and recursion, exactly as in
                // uploadNextNoteImage.
                imageUploadIndex++;
                uploadNextImage();
            }
        } else {
            onDataRefreshed();
            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            showProgress(false);
            // The button label tells an update from a first save. An update hands orderId and the
            // order number back and finishes. A first save reloads the order and switches the form
            // to update mode, so the screen stays open.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent();
                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                    intent.putExtra("extra_order", createdByName);
                    setResult(RESULT_OK, intent);
                    finish();
                }, 300);
            } else {
                loadOrderDetail(false);
                setUpdateMode();

                // Until the user has rated the app, each first save adds one to
                // key_salesorder_created_count. Counts 1 and 2 do nothing; from 3 on,
                // AppRater.trackCreation runs on every first save.
                if (PrefsStore.getBoolean("key_have_already_rated_app", false) == false) {
                    PrefsStore.setInt("key_salesorder_created_count", PrefsStore.getIntOrZero("key_salesorder_created_count") + 1);

                    if (PrefsStore.getIntOrZero("key_salesorder_created_count") >= 3) {
                        new AppRater().trackCreation(ShareOrderActivity.this, 2);
                    }
                }
            }

        }
    }
    /**
     * Read from extra_list_data, defaulting to true.
     */
    private boolean isFromList;

    /**
     * Keyboard mode of edtManualOrderNo. true means the text keyboard is active and the button
     * offers the numeric one.
     */
    private boolean isNumericKeyboard;
    /**
     * From extra_is_from_connection. It makes the whole screen read-only: editing is disabled,
     * print and share are hidden, and stock is not loaded.
     */
    private boolean hasListingType = false;
    ArrayList<ImageModel> imageList;

    public int counter = 0;

    /**
     * Built once in initViews. ScanBarcodeTask checks isOperational again before every scan.
     */
    private com.google.android.gms.vision.barcode.BarcodeDetector barcodeScanner;

    private void initViews() {
        // These flags are read before any view or adapter is configured, because the branches
        // below and the adapter view type depend on them.
        isColorWise = PrefsStore.getBoolean2("key_is_color", false);
        AppDatabase roomDB = JobCardApplication.database;
        units = roomDB.getUnits("");
        com.google.android.gms.vision.barcode.BarcodeDetector.Builder builder = new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(getApplicationContext());
        builder.setBarcodeFormats(272);
        barcodeScanner = builder.build();
        // A detector that cannot start is only logged. The screen continues, and shared images
        // later yield no barcodes.
        if (!barcodeScanner.isOperational()) {
            Logger.logErrorTrace("Could not set up the    detector!");
        }

        // An empty or missing extra_org_id leaves lrNumber as "".
        if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id")))
            lrNumber = getIntent().getStringExtra("extra_org_id");
        else
            lrNumber = "";
        sp_org.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);

        isSizeWise = JobCardApplication.database.isSizeEnabled();
        isCopyMode = getIntent().getBooleanExtra(Constants.EXTRA_COPY, false);
        hidePrice = getIntent().getBooleanExtra("extra_show", false);
        isDirectExit = getIntent().getBooleanExtra("extra_is_from_dashboard", false);

        isFromList = getIntent().getBooleanExtra("extra_list_data", true);
        hasListingType = getIntent().getBooleanExtra("extra_is_from_connection", false);
        isCompleted = getIntent().getBooleanExtra("isCompleted", false);

        // parseInt runs only on a non-empty value. Any value other than 1 leaves the stock
        // restriction off.
        isPrinted = !StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) && Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

        // Packing-slip layout: packing date label, a plain save label, a manual slip number and
        // comment, and no expected date, status or LR number.
        if (hidePrice) {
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
        // The transporter field suggests stored transport names once one character is typed.
        ArrayList<String> transportNameList = JobCardApplication.database.getTransportNames();
        ArrayAdapter adapter2 = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, transportNameList);
        atcTransportName.setAdapter(adapter2);
        atcTransportName.setThreshold(1);

        // The manual order number and its keyboard toggle belong to orders; edtOrder, the
        // reference-order picker, belongs to packing slips only.
        inputManualOrderNo.setVisibility(hidePrice ? View.GONE : View.VISIBLE);
        btnInputTypeChallan.setVisibility(hidePrice ? View.GONE : View.VISIBLE);
        inputOrder.setVisibility(hidePrice ? View.VISIBLE : View.GONE);
        btnAddDesign.setVisibility(View.GONE);


        txtRecevTitle.setText(getString(R.string.Packed));
        txtTitleHeaderName.setText(getString(R.string.item_header));
        // Each list has nested scrolling off, so the outer StickyNestedScrollView scrolls them
        // together as one page.
        rvDesign.setNestedScrollingEnabled(false);
        rvDesign.setLayoutManager(new LinearLayoutManager(this));
        rvDesign.setDrawingCacheEnabled(true);
        rvDesign.setDrawingCacheQuality(1048576);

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


        // These fields are filled by pickers, so touch focus and the cursor are turned off on each
        // of them.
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
        // Both listeners mark the form changed on any focus change, even without an edit.
        edtAgentName.setOnFocusChangeListener(this);
        edtManualOrderNo.setOnFocusChangeListener(this);

        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
        // View type 1 is for plain rows and 2 for size rows. listingType is still 0 at this point,
        // so only isSizeWise decides.
        designAdapter.setViewType(!isSizeWise && !(listingType == 3 || listingType == 4) ? 1 : 2);
        designAdapter.setTotalStockVisible(true);
        designAdapter.setNoteVisible(true);
        designAdapter.setPriceErrorSkipped(true);
        designAdapter.setPendingOrderVisible(isAdjusted | isCopyMode);
        designAdapter.setCopyQuantityEnabled(true);
        designAdapter.setImageShareEnabled(!hidePrice);
        designAdapter.setActionListener(this);
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("salesorder","can_edit") || AppUtils.hasUserRight("salesorder","can_add"));
        designAdapter.setTotalsListener(this);
        rvDesign.setAdapter(designAdapter);


        final Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Entry paths in order: an order id, an OrderModel in extra_data, a master id, a shared
        // image, or several shared images. Anything else becomes a new blank order.
        if (getIntent().getStringExtra(Constants.EXTRA_ORDER_ID) != null) {
            orderId = getIntent().getStringExtra(Constants.EXTRA_ORDER_ID);
            loadOrderDetail(false);
            // Completed orders and connection views hide every action button; connection views
            // also lock the header fields.
            if (isCompleted || hasListingType) {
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
                if (hasListingType)
                    disableEditing();
            }

        } else if (getIntent().getSerializableExtra("extra_data") != null) {
            orderModel = (OrderModel) getIntent().getSerializableExtra("extra_data");
            orderId = orderModel.getOrderId();

            // canEdit is computed here from the passed order's date and again in LoadOrderTask
            // from the loaded order.
            canEdit = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            Logger.logErrorTrace("OrderId2  --" + orderId);
            customerId = orderModel.getCustomerOrgId();
            categoryId = orderModel.getCategoryId();
            // challanNumber is still "" on entry, so the manual number starts empty until the
            // detail load fills the form.
            orderModel.setManualOrderNo(challanNumber != null ? challanNumber : "");
            orderModel.setOrderNumber(getIntent().getStringExtra("extra_order"));
            orderStatus = orderModel.getStatus();

            customerMobile = orderModel.getMobile();
            setCustomerContactVisible(AppUtils.isCurrentOrganization(orderModel.getOrganizationId()));

            // Statuses 4 and 6, or a connection view, are treated as completed: no packing, save
            // or add actions and no pending buttons.
            if (orderStatus == 4 || orderStatus == 6 || hasListingType) {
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
            } else {
                isCompleted = false;
                btnPacking.setVisibility(View.VISIBLE);
            }

            btnSave.setText(getString(R.string.update));
            setTitleText(orderModel.getOrderNumber());
            loadOrderDetail(false);
        } else if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_master_id"))) {
            orderId = getIntent().getStringExtra("extra_master_id");
            loadOrderDetail(false);
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")||type.startsWith("*/*")) {
                handleSharedImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")||type.startsWith("*/*")) {
                Logger.logErrorTrace("galleyIntent");
                handleSharedImages(intent); // Handle multiple images being sent
            }
        } else {
            // A new order is stamped with the current date and time. isAdjusted shows the pending
            // column, and openMode 1 is passed on to the save counter.
            initNewEntry();
            edtDate.setText(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            isAdjusted = true;
            openMode = 1;
            btnPacking.setVisibility(View.GONE);
        }


        // Applied after the branches because they may have changed hasListingType, isAdjusted or
        // isCopyMode.
        designAdapter.setReadOnly(hasListingType);

        designAdapter.setPendingOrderVisible(isAdjusted | isCopyMode);

        designAdapter.notifyDataSetChanged();

        materialAdapter = new RawMaterialAdapter(this, materialItems, this);

        materialAdapter.setShowTotalStock(true);
        materialAdapter.setInwardMode(false);
        materialAdapter.setPurchaseOrder(true);
        materialAdapter.setShowNotes(true);
        materialAdapter.setFromBusinessConnection(hasListingType);
        // The edit button on material rows shows only for new orders and copies.
        materialAdapter.setShowEditButton(isAdjusted | isCopyMode);
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("salesorder","can_edit") || AppUtils.hasUserRight("salesorder","can_add"));

        materialAdapter.setReadOnly(isCompleted);
        rvMaterial.setAdapter(materialAdapter);

        // A settled order (status 4) keeps its order and expected dates fixed.
        if (orderStatus == 4) {
            edtDate.setEnabled(false);
            edtExpectedDate.setEnabled(false);
        }


        btnInputTypeChallan.setOnClickListener(view -> {
            // Each tap flips the field between the two input types. The button label always names
            // the keyboard the next tap will switch to.
            if (!isNumericKeyboard) {
                isNumericKeyboard = true;
                edtManualOrderNo.setInputType(16384);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                isNumericKeyboard = false;
                edtManualOrderNo.setInputType(2);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }
        });


        rvDesign.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                clearCurrentFocus();
                switch (view.getId()) {
                    // Every edit action below checks canEdit first; when it is false a restricted
                    // message shows instead.
                    case 2131296534:
                    case R.id.lnr_add_size_order:
                    case R.id.btn_add_size_order:
                    case R.id.img_edit:
                        // selectedColorIndex -1 tells updateColorSizes to treat the result as
                        // covering the whole design. isBulkEdit false lets prepareSizeList apply
                        // category prices again. The result returns as 28 (REQ_SELECT_SIZE).
                        if (canEdit) {
                            selectedDesignPosition = position;
                            selectedColorIndex = -1;
                            lnrMain.requestLayout();
                            isBulkEdit = false;

                            Intent sizeIntent = new Intent(ShareOrderActivity.this, SelectSizeActivity.class);
                            sizeIntent.putExtra("extra_is_settings", false);
                            sizeIntent.putExtra("extra_is_from_design", false);
                            sizeIntent.putExtra("extra_job_rate", !hidePrice);
                            sizeIntent.putExtra("extra_is_order", true);
                            sizeIntent.putExtra("extra_design_id", designAdapter.getData().get(position).getDesignId());
                            sizeIntent.putExtra("extra_data", designAdapter.getData().get(position).getSizeModelData());
                            startActivityForResult(sizeIntent, 28);
                        } else
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "",
                                    3, null, false);
                        break;

                    case R.id.btn_bulk_color:
                        StringUtils.hideKeyboard(ShareOrderActivity.this);
                        if (canEdit) {
                            selectedDesignPosition = position;
                            lastDesignPosition = position;
                            // The colour picker's result returns as 41 and is merged into the row
                            // at selectedDesignPosition.
                            openColorList();
                        } else
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "",
                                    3, null, false);
                        break;
                    case R.id.img_delete:
                        if (canEdit) {
                            // deleteDesignId is set only when the row has a non-empty gen type
                            // id. Otherwise it is cleared, so the removal stays local.
                            if (!StringUtils.isEmpty(((OrderDesignModel) adapter.getData().get(position)).getGenTypeId()))
                                deleteDesignId = ((OrderDesignModel) adapter.getData().get(position)).getDesignId();
                            else
                                deleteDesignId = "";
                            showDeleteConfirm(position, false);
                        } else
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "",
                                    3, null, false);
                        break;

                    case R.id.img_copy_quantity:
                        StringUtils.hideKeyboard(ShareOrderActivity.this);
                        if (canEdit) {
                            lastDesignPosition = position;
                            // true copies into all rows. In size mode onItemToggled otherwise
                            // limits the copy to this row.
                            onItemToggled(position, true);
                        } else
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "",
                                    3, null, false);
                        break;

                    case R.id.img_notes:
                        // Notes open even without canEdit; canEdit only decides whether the note
                        // screen allows deletes and updates.
                        selectedDesignPosition = position;
                        isEditMode = false;
                        isDesignNoteTarget = true;
                        lastDesignPosition = position;
                        Intent intent = new Intent(ShareOrderActivity.this, AddViewNoteActivity.class);
                        intent.putExtra("extra_id", designAdapter.getData().get(position).getDesignId());
                        intent.putExtra(Constants.EXTRA_COPY, isCopyMode);
                        intent.putExtra("xtra_is_delete_update", canEdit);
                        intent.putExtra("extra_show", hasListingType);

                        noteDesignId = designAdapter.getData().get(position).getDesignId();

                        // Packing slips use note type 10 with masterId and orders use type 6 with
                        // orderId. A saved id lets the note screen load by master id; otherwise
                        // the row's local notes are passed.
                        if (hidePrice) {
                            intent.putExtra("extra_type", 10);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(masterId));
                            if (!StringUtils.isEmpty(masterId) && !masterId.equals("0")) {
                                intent.putExtra("extra_master_id", masterId);
                            } else {
                                intent.putExtra("extra_data", designAdapter.getData().get(position).getNoteList());
                            }
                        } else {
                            intent.putExtra("extra_type", 6);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(orderId));
                            if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyMode) {
                                intent.putExtra("extra_master_id", orderId);
                            } else {
                                intent.putExtra("extra_data", designAdapter.getData().get(position).getNoteList());
                            }
                        }

                        startActivityForResult(intent, 29);
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any plain tap on a design row marks the form changed.
                isDataChanged = true;
            }
        });

        if (!AppUtils.hasUserRight("packingslip","can_add")) {
            btnPacking.setVisibility(View.GONE);
        }

        if (!hidePrice) {
            // Orders need can_add to save a new order and can_edit to update one. Without the
            // right the form cannot change, but the bottom bar stays if the user can still add
            // packing slips or edit orders.
            if ((!AppUtils.hasUserRight("salesorder","can_add") && btnSave.getText().equals(getString(R.string.save_sales_order))) || (!AppUtils.hasUserRight("salesorder","can_edit") && btnSave.getText().equals(getString(R.string.update)))) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                if (!(AppUtils.hasUserRight("packingslip","can_add") || AppUtils.hasUserRight("salesorder","can_edit")))
                    lnrBtm.setVisibility(View.GONE);
            }
        }else {
            // Packing slips need packingslip can_edit to be saved at all.
            if (!AppUtils.hasUserRight("packingslip","can_edit")) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                lnrBtm.setVisibility(View.GONE);
            }
        }

        if (hidePrice) {
            relSwitch.setVisibility(View.VISIBLE);
            // Turning the switch on fetches the next bale number; turning it off only clears the
            // bale field's error.
            switchBela.setOnCheckedChangeListener((buttonView, isChecked) -> {
                switchBela.setCheckedProgrammatically(isChecked);
                AppUtils.tintSwitchBlue(switchBela, isChecked);
                if (isChecked)
                    fetchBaleNumber();
                else {
                    AppUtils.setInputError(inputBaleNumber, null);
                }
            });
        }

        printPending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));
        sharePending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));
        btnViewCustomerDtls.setOnClickListener(view -> {
            // Details open only when the customer exists in the local database; request 12 brings
            // any edit back through REQ_SELECT_CUSTOMER.
            if (!StringUtils.isEmpty(customerId)) {
                CustomerModel model = new CustomerModel();
                model = JobCardApplication.database.getCustomer(customerId);
                if (model != null) {
                    Intent customerIntent = new Intent(this, AddCustomerActivity.class);
                    customerIntent.putExtra("extra_org_id", lrNumber);
                    customerIntent.putExtra("extra_data", model);
                    startActivityForResult(customerIntent, 12);
                }
            }
        });

        btnSave.setOnClickListener(view -> {
            // Ignore repeated taps within one second
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            Logger.logErrorTrace("SystemClock.elapsedRealtime()= " + SystemClock.elapsedRealtime());
            Logger.logErrorTrace("elapsedRealtime lastClickTime= " + lastClickTime);
            // Save is disabled before onSaveClick. Its failure paths call setSaveEnabled(true)
            // again, and a successful save re-enables it 2 s later.
            if (canEdit) {
                setSaveEnabled(false);
                onSaveClick();
            } else
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "",
                        3, null, false);
        });
        // The training-video strip is shown only for a new order, and only until the sales-order
        // count preference reaches 2.
        lnrPlayTrainingVideo.setVisibility(PrefsStore.getInt2(Constants.Prefs.salesOrderCount, 0) >= 2 || orderModel != null || getIntent().getStringExtra(Constants.EXTRA_ORDER_ID) != null ? View.GONE : View.VISIBLE);

        // The floating button is switched by hide() while the inline add-material button lies within
        // the scroll view's bounds. It is switched by show() once that button is off screen, but only
        // if it is visible at all.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // getLocalVisibleRect overwrites the rectangle passed in and returns true while any
            // part of btnAddMaterial is on screen.
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                btnAddMaterialFloating.hide();
            } else {
                if (btnAddMaterial.getVisibility() == View.VISIBLE)
                    btnAddMaterialFloating.show();
            }
        });
    }

    /**
     * Selected other organisation, set from other_org_id and by the spinner. It is sent with
     * saves, packing slips and print requests.
     */
    private String otherOrgId = "";


    @Override
    public void onInfoClick() {
        super.onInfoClick();
        // currentStep 0 marks the order itself, not the pending list, for the print-options
        // dialog.
        currentStep = 0;
        // With key_pdf_options 1 the options dialog lets the user choose; otherwise the order
        // prints at once, with tax shown unless key_pdf_print_options is 1.
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
            AppUtils.showPdfPrintOptionsDialog(this, this);
        } else {
            printType = 5;
            printOrderSlip5(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 0);
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // scheduleSearch("") shows the search progress and clears the filter 500 ms later; the
        // progress view is hidden again at once.
        if (searchTimer != null) searchTimer.cancel();
        scheduleSearch("");
        rel_prgs.setVisibility(View.GONE);
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        // printType 1 lets a later storage-permission grant replay this share.
        printType = 1;
        printOrderSlip5(true, true, 0);
    }


    public void showCopyOrderDialog() {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    reopenOrder();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true);
    }

    public void logImageSizes() {
        if (designAdapter != null) {
            // Rebuilds the adapter's image list from the current rows each time designs are added,
            // then logs its size.
            designAdapter.setImageList(JobSlipPreviewKt.toImageModels(designAdapter.getData()));

            Logger.logErrorTrace(" image size > " + designAdapter.getImageList().size());
        }
    }

    public CreateSalesOrderRequest buildSalesOrderRequest() {
        // Must run after submitSalesOrder, because it sends the arrays that method builds. A
        // loaded orderModel's id wins over orderId. Type "4" is sent in packing-slip mode and "1"
        // otherwise, and a blank discount is sent as "0".
        CreateSalesOrderRequest request = new CreateSalesOrderRequest(
                orderModel == null ? orderId : String.valueOf(orderModel.getOrderId()), customerId,
                Objects.requireNonNull(edtCustomerName.getText()).toString(),
                Objects.requireNonNull(edtOrderNo.getText()).toString(),
                Objects.requireNonNull(edtManualOrderNo.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false)
                , hidePrice ? "4" : "1", agentId,
                Objects.requireNonNull(edtAgentName.getText()).toString()
                , Objects.requireNonNull(edtComment.getText()).toString(), atcTransportName.getText().toString(),
                otherOrgId,
                designDialog,
                materialDialog,
                packingDialog,
                !StringUtils.isEmpty(edtDiscount.getText().toString().trim()) ? edtDiscount.getText().toString().trim() : "0"
        );


        return request;
    }

    /**
     * Request codes for startActivityForResult. Some call sites pass the raw numbers 12, 13, 14,
     * 16, 23, 28, 29, 38, 39, 40, 41, 42 and 43, which match these constants.
     */
    private static final int REQ_SELECT_CUSTOMER = 12;
    private static final int REQ_REFRESH = 13;
    private static final int REQ_EDIT_ORDER = 14;
    private static final int REQ_SELECT_DESIGN = 15;
    private static final int REQ_SELECT_MATERIAL = 16;
    private static final int REQ_SELECT_AGENT = 22;
    private static final int REQ_SETTLE = 23;
    private static final int REQ_SELECT_SIZE = 28;
    private static final int REQ_NOTES = 29;
    private static final int REQ_SELECT_REF = 38;
    private static final int REQ_VIEW_JOBSLIP = 39;
    private static final int REQ_LIST_PRINT_DIA = 40;
    private static final int REQ_JOBSLIP_SELECT_SIZE = 41;
    private static final int REQ_MATERIAL_SIZE = 42;
    private static final int REQ_MATERIAL = 43;

    private boolean isProcessed;
    private JsonArray paramList;
    private ArrayList<UnitsMaster> unitList;
    /**
     * Material id returned by SelectMaterialActivity under extra_id for the change-material flow.
     */
    private String baleNumber2 = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled picker leaves the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SELECT_CUSTOMER:
                    if (data != null) {
                        isDataChanged = true;
                        imgCustomerOrders.setVisibility(View.VISIBLE);
                        clearInputErrors();
                        AppUtils.startSyncData(this);
                        // The customer's category is taken first, so the repricing below uses the
                        // new customer's category.
                        if (data.getStringExtra("extra_master_id") != null) {
                            categoryId = data.getStringExtra("extra_master_id");
                        }
                        // Checked before customerId is replaced below, so this detects a different
                        // customer on an unsaved order. Saved orders keep their prices.
                        if ((StringUtils.isEmpty(orderId) || orderId.equals("0")) && !customerId.equalsIgnoreCase(data.getStringExtra("extra_id"))) {
                            if (designAdapter != null && designAdapter.getData().size() > 0) {
                                for (int i = 0; i < designAdapter.getData().size(); i++) {
                                    // Plain rows take the price of the category mapping whose id
                                    // equals categoryId, or their item price when none matches.
                                    // Example: mappings 3→100 and 5→120 with category "5" give
                                    // 120; category "7" falls back to the item price.
                                    if (!isSizeWise) {
                                        ArrayList<OrderDesignModel> itemList = (ArrayList<OrderDesignModel>) designAdapter.getData();
                                        if (!StringUtils.isEmpty(categoryId) && itemList.get(i).getCategoryMapList() != null && itemList.get(i).getCategoryMapList().size() > 0) {
                                            boolean isMatched = false;
                                            for (int index = 0; index < designAdapter.getData().get(i).getCategoryMapList().size(); index++) {
                                                if (Objects.equals(categoryId, itemList.get(i).getCategoryMapList().get(index).getCategoryMasterID())) {
                                                    designAdapter.getData().get(i).setPrice(itemList.get(i).getCategoryMapList().get(index).getPrice());
                                                    isMatched = true;
                                                    break;
                                                }
                                            }
                                            if (!isMatched) {
                                                designAdapter.getData().get(i).setPrice(itemList.get(i).getItemPrice());
                                            }
                                        } else {
                                            designAdapter.getData().get(i).setPrice(itemList.get(i).getItemPrice());
                                        }
                                    } else {
                                        // Size rows are rebuilt so prepareSizeList can reapply
                                        // category prices. Colour rows clear their design-level
                                        // size data and are recomputed colour by colour.
                                        if (!isColorWise || designAdapter.getData().get(i).getColorList().size() <= 0) {
                                            updateDesignSizes(i, designAdapter.getData().get(i).getSizeModelData(), true, false);
                                        } else {
                                            if (!designAdapter.getData().get(i).getSizeModelData().isEmpty()) {
                                                designAdapter.getData().get(i).getSizeModelData().clear();
                                            }
                                            updateColorTotals(i, designAdapter.getData().get(i), true);
                                        }
                                    }
                                }
                                designAdapter.notifyDataSetChanged();
                            }
                        }
                        customerId = data.getStringExtra("extra_id");
                        btnViewCustomerDtls.setVisibility(!StringUtils.isEmpty(customerId) ? View.VISIBLE : View.GONE);
                        // An empty id clears the name. The agent and transporter always take the
                        // picked customer's values, even empty ones.
                        if (StringUtils.isEmpty(customerId)) {
                            edtCustomerName.setText("");
                        } else {
                            edtCustomerName.setText(data.getStringExtra("extra_title"));
                        }
                        inputCustomerName.setErrorEnabled(false);
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                        atcTransportName.setText(data.getStringExtra("extra_transporter_name"));
                        customer = new CustomerModel();
                        customer.setCustomerName(Objects.requireNonNull(edtCustomerName.getText()).toString());
                        customer.setMobile(data.getStringExtra("extra_mobile"));
                        String city = data.getStringExtra("extra_city");
                        if (!StringUtils.isEmpty(city)) {
                            // The city line is hidden when the customer has no city.
                            txtCustCity.setText("City: " + city);
                        } else {
                            txtCustCity.setText("");
                        }
                        txtCustCity.setVisibility(!StringUtils.isEmpty(city) ? View.VISIBLE : View.GONE);
                    }
                    break;
                case REQ_SELECT_DESIGN:
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                    // Rebuilds the adapter only if designList was nulled; the normal path keeps
                    // the adapter created in initViews.
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
                        designAdapter.setViewType(isSizeWise ? 2 : 1);
                        designAdapter.setTotalStockVisible(true);
                        designAdapter.setNoteVisible(true);
                        designAdapter.setPriceErrorSkipped(true);
                        designAdapter.setCopyQuantityEnabled(true);
                        designAdapter.setActionListener(this);
                        designAdapter.setPendingOrderVisible(isAdjusted | isCopyMode);
                        designAdapter.setImageShareEnabled(!hidePrice);
                        designAdapter.setTotalsListener(this);
                        rvDesign.setAdapter(designAdapter);
                    }

                    if (data != null) {
                        isDataChanged = true;
                        ArrayList<OrderDesignModel> design = (ArrayList<OrderDesignModel>) data.getSerializableExtra("extra_data");
                        for (int j = 0; j < design.size(); j++) {
                            boolean isExists = false;
                            // Only designs whose id is not already on screen are added, so picking
                            // a design twice keeps the existing row and its quantities.
                            for (int i = 0; i < designAdapter.getData().size(); i++) {
                                if (designAdapter.getData().get(i).getDesignId().equals(design.get(j).getDesignId())) {
                                    isExists = true;
                                }
                            }
                            if (!isExists) {
                                designAdapter.addData(design.get(j));
                            }
                        }
                        designAdapter.notifyDataSetChanged();
                        // designList is reassigned from designAdapter.getData(), so later totals work on
                        // the same list the adapter shows.
                        designList = designAdapter.getData();
                        logImageSizes();
                    }
                    break;
                case REQ_REFRESH:
                    // Code 13 returns after a packing slip is created from this order. The pending
                    // and packing panels reload only if they are open.
                    loadOrderDetail(false);
                    if (lnrPendingMain.getVisibility() == View.VISIBLE) {
                        loadPendingItems(false);
                    }
                    if (relPackingslip.getVisibility() == View.VISIBLE) {
                        progressDialog = null;
                        showProgress(true);
                        loadPackingSlips(null, null, true);
                    }
                    break;
                case REQ_SELECT_REF:
                    if (data != null) {
                        isDataChanged = true;
                        // A reference order picked for a packing slip becomes orderId. changesMade
                        // true makes LoadOrderTask merge its unpacked designs into the current
                        // list.
                        orderId = data.getStringExtra(Constants.EXTRA_ORDER_ID);
                        orderNumber = data.getStringExtra("extra_order");
                        edtOrder.setText(orderNumber);
                        lnrClear.setVisibility(View.VISIBLE);
                        loadOrderDetail(true);
                    }
                    break;
                case REQ_MATERIAL_SIZE:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {

                        ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        Logger.logErrorTrace("colorExpandableItems = " + colorExpandableItems.size());
                        // Runs only when editingIndex points at a material and the picker returned
                        // colours.
                        if (editingIndex >= 0 && !AppUtils.isCollectionEmpty(materialItems) && editingIndex < materialItems.size() && !AppUtils.isCollectionEmpty(colorExpandableItems)) {

                            ArrayList<ColorExpandableItem> selectedColors = new ArrayList<>();
                            for (int i = 0; i < colorExpandableItems.size(); i++) {
                                ColorExpandableItem expandableItem = colorExpandableItems.get(i);
                                boolean isNew = true;
                                for (int j = 0; j < materialItems.get(editingIndex).getMaterial().getColorList().size(); j++) {
                                    if (colorExpandableItems.get(i).getColor().getColorId().equalsIgnoreCase(materialItems.get(editingIndex).getMaterial().getColorList().get(j).getColor().getColorId())) {
                                        // A single returned "701" colour that is already on the
                                        // material writes quantity, price, taka and break quantity
                                        // straight onto the material. Other matching colours are
                                        // kept with their current quantity remembered as the old
                                        // quantity.
                                        if (colorExpandableItems.size() == 1 && expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialItems.get(editingIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialItems.get(editingIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialItems.get(editingIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialItems.get(editingIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialItems.get(editingIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());

                                        } else {
                                            expandableItem.getColor().setOldColorQuantity(expandableItem.getColor().getColorQuantity());
                                            selectedColors.add(expandableItem);
                                        }
                                        isNew = false;
                                        break;
                                    }
                                }
                                // A colour not yet on the material is kept only with a positive
                                // quantity. A new "701" colour also sets the material's own
                                // totals.
                                if (isNew) {
                                    materialItems.get(editingIndex).getMaterial().setOldColorList(colorExpandableItems);
                                    if (expandableItem.getColor().getColorQuantity() > 0) {
                                        selectedColors.add(expandableItem);
                                        expandableItem.getColor().setQuantity(expandableItem.getColor().getColorQuantity());

                                        if (expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialItems.get(editingIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialItems.get(editingIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialItems.get(editingIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialItems.get(editingIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialItems.get(editingIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        }
                                    }
                                }
                            }
                            MaterialExpandableItem item = materialItems.get(editingIndex);
                            // The colour total is formatColorTotal's string parsed as a double,
                            // and the first kept colour decides the material's unit.
                            String total = JobSlipPreviewKt.formatColorTotal(selectedColors);
                            item.getMaterial().setMaterialColorTotal(Double.parseDouble(total));
                            item.getMaterial().setColorList(selectedColors);
                            item.getMaterial().setOldColorList(selectedColors);
                            if (selectedColors.size() > 0) {
                                item.getMaterial().setUnitId(selectedColors.get(0).getColor().getUnitId());
                                item.getMaterial().setUnitName(selectedColors.get(0).getColor().getUnitName());
                            }
                            materialItems.set(editingIndex, item);
                            materialAdapter.notifyItemChanged(editingIndex);

                        }
                    }
                    break;
                case REQ_EDIT_ORDER:
                    loadOrderDetail(false);
                    break;

                case REQ_VIEW_JOBSLIP:
                    loadOrderDetail(false);
                    break;

                case REQ_SETTLE:
                    // Code 23 closes this screen once the opened screen reports success.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

                case REQ_LIST_PRINT_DIA:
                    if (data != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;

                case REQ_SELECT_SIZE:
                    if (data != null) {
                        isDataChanged = true;
                        // isBulkEdit makes prepareSizeList keep the prices the size picker
                        // returned instead of category or item prices.
                        isBulkEdit = true;
                        if (selectedDesignPosition < designAdapter.getData().size()) {
                            // Colour rows update only the selected colour's sizes through
                            // updateColorSizes; other rows get a copied list through
                            // updateDesignSizes, which adds the leading placeholder row.
                            if (isColorWise && designAdapter.getData().get(selectedDesignPosition).getColorList() != null) {
                                updateColorSizes(selectedDesignPosition, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"), false);
                                recalcDesignTotal(selectedDesignPosition);
                            } else {
                                ArrayList<SizeModel> sizeModels = new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                                updateDesignSizes(selectedDesignPosition, sizeModels, false, true);
                            }
                            lnrMain.requestLayout();
                            designList = designAdapter.getData();
                            updateTotalDesign();
                            updateTotalQuantity(designList);
                        }
                    }
                    break;

                case REQ_JOBSLIP_SELECT_SIZE:
                    if (data != null &&
                            data.getSerializableExtra("extra_data") != null) {

                        ArrayList<ColorExpandableItem> data1 = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        // A size-wise design without colours is first converted. Its size data,
                        // minus a leading type 1 placeholder row, becomes a no-colour item, and
                        // the design-level size data is cleared before the returned colours are
                        // merged.
                        if (isSizeWise && selectedDesignPosition < designAdapter.getData().size() &&
                                (designAdapter.getData().get(selectedDesignPosition).getColorList() == null ||
                                        designAdapter.getData().get(selectedDesignPosition).getColorList().size() <= 0) &&
                                designAdapter.getData().get(selectedDesignPosition).getSizeModelData() != null &&
                                designAdapter.getData().get(selectedDesignPosition).getSizeModelData().size() > 0) {
                            ArrayList<SizeModel> sizeModelData = new ArrayList<>(designAdapter.getData().get(selectedDesignPosition).getSizeModelData());
                            if (!designAdapter.getData().get(selectedDesignPosition).getSizeModelData().isEmpty()) {
                                designAdapter.getData().get(selectedDesignPosition).getSizeModelData().clear();
                            }

                            if (sizeModelData.get(0).getType() == 1) {
                                sizeModelData.remove(0);
                            }
                            designAdapter.getData().get(selectedDesignPosition).getColorList().addAll(JobSlipPreviewKt.createNoColorItem(sizeModelData, true));
                            recalcDesignTotal(selectedDesignPosition);
                        }
                        if (data1.size() > 0) {
                            updateDesignColors(data1, selectedDesignPosition);
                        }
                    }
                    break;

                case REQ_SELECT_AGENT:
                    if (data != null) {
                        AppUtils.startSyncData(this);
                        isDataChanged = true;
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                    }
                    break;
                case REQ_SELECT_MATERIAL:
                    if (data != null) {
                        rvMaterial.setVisibility(View.VISIBLE);

                        if (data.getSerializableExtra("extra_data") != null) {

                            ArrayList<MaterialExpandableItem> expandableItems = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                            for (int i = 0; i < expandableItems.size(); i++) {
                                boolean isNew = true;
                                for (int j = 0; j < materialItems.size(); j++) {
                                    // A material already on the order is not added again; only new
                                    // ids are appended.
                                    if (materialItems.get(j).getMaterial().getMaterialId().equals(expandableItems.get(i).getMaterial().getMaterialId())) {
                                        isNew = false;
                                        break;
                                    }
                                }

                                if (isNew) {
                                    materialItems.add(expandableItems.get(i));
                                }
                            }
                            if (materialAdapter == null) {
                                materialAdapter = new RawMaterialAdapter(this, materialItems, this);
                                materialAdapter.setShowTotalStock(true);
                                materialAdapter.setInwardMode(false);
                                materialAdapter.setPurchaseOrder(true);
                                materialAdapter.setShowNotes(true);
                                materialAdapter.setShowEditButton(isAdjusted | isCopyMode);
                                materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_edit") || AppUtils.hasUserRight("salesorder", "can_add"));
                                materialAdapter.setFromBusinessConnection(hasListingType);
                                materialAdapter.setReadOnly(isCompleted);
                                rvMaterial.setAdapter(materialAdapter);
                            } else {
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                        if (designList == null) {
                            designList = new ArrayList<>();
                            designAdapter = new OrderDesignAdapter(this, designList, true, true, false, this);
                            designAdapter.setViewType(isSizeWise ? 2 : 1);
                            designAdapter.setTotalStockVisible(true);
                            designAdapter.setNoteVisible(true);
                            designAdapter.setPriceErrorSkipped(true);
                            designAdapter.setActionListener(this);
                            designAdapter.setCopyQuantityEnabled(true);
                            designAdapter.setPendingOrderVisible(isAdjusted | isCopyMode);
                            designAdapter.setImageShareEnabled(!hidePrice);
                            designAdapter.setTotalsListener(this);
                            designAdapter.setActionListener(this);
                            rvDesign.setAdapter(designAdapter);
                        }
                        // Designs picked on the stock screen arrive as extra_design ids. With
                        // none, AddDesignTask still runs on an empty list so totals and stock are
                        // refreshed.
                        if (data.getSerializableExtra("extra_design") != null) {
                            new AddDesignTask().execute(new ArrayList[]{(ArrayList) data.getSerializableExtra("extra_design")});
                        } else {
                            new AddDesignTask().execute(new ArrayList[]{new ArrayList()});
                        }
                    }
                    break;

                case REQ_NOTES:
                    if (data != null) {
                        noteCount = data.getIntExtra("extra_count", 0);
                        ArrayList noteList = new ArrayList<>();
                        if (data.getSerializableExtra("extra_data") != null) {
                            noteList = (ArrayList) data.getSerializableExtra("extra_data");
                        }
                        // isDesignNoteTarget decides whether the design or the material row at
                        // lastDesignPosition receives the returned count and note list.
                        if (isDesignNoteTarget) {

                            if (designAdapter != null && designAdapter.getData().size() > 0) {
                                designAdapter.getData().get(lastDesignPosition).setNoteCount(noteCount);
                                designAdapter.getData().get(lastDesignPosition).setNoteList(noteList);
                                designAdapter.notifyDataSetChanged();
                            }
                        } else if (isEditMode && materialItems != null && materialItems.size() > 0) {
                            materialItems.get(lastDesignPosition).getMaterial().setNoteCount(noteCount);
                            materialItems.get(lastDesignPosition).getMaterial().setNoteList(noteList);
                            materialAdapter.notifyDataSetChanged();
                        }
                        Logger.logErrorTrace("noteCount = " + noteCount);
                    }
                    break;
                case REQ_MATERIAL:
                    if (data != null && editingIndex <= (materialItems.size() - 1)) {
                        isDataChanged = true;
                        baleNumber2 = data.getStringExtra("extra_id");
                        commentText = data.getStringExtra("extra_material");
                        if (!StringUtils.isEmpty(baleNumber2)) {
                            // The new material is applied only if containsMaterial does not find
                            // that id on the order already; otherwise a message shows and the row
                            // is unchanged.
                            boolean containsMaterial = JobSlipPreviewKt.containsMaterial(baleNumber2, materialItems);
                            if (!containsMaterial) {
                                materialItems.get(editingIndex).getMaterial().setMaterialName(commentText);
                                materialItems.get(editingIndex).getMaterial().setMaterialId(baleNumber2);
                            } else {
                                AppUtils.showSnackbar(this, lnrMain, getString(R.string.material_already_exists), "", 3, null, false);
                            }
                            materialAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void onAddDesignClick() {
        lnrMain.requestFocus();
        Intent intent = new Intent(ShareOrderActivity.this, DesignSelectionActivity.class);
        // The rows already on screen are passed to the picker as extra_data.
        intent.putExtra("extra_data", (Serializable) designAdapter.getData());
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_order", true);
        startActivityForResult(intent, REQ_SELECT_DESIGN);
    }

    public void onAddItemClick() {
        StringUtils.hideKeyboard(this);
        clearInputErrors();
        // A customer must be chosen before items can be added; otherwise the customer error is
        // shown.
        if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
            showCustomerNameError();
        } else {
            openStockSelection("");
        }
    }

    public void onAgentClick() {
        Intent intent = new Intent(this, AgentListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, REQ_SELECT_AGENT);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the search bar and clears the filter. After that,
        // unsaved changes ask through confirmLeave, a dashboard entry just finishes, and any other
        // entry finishes with RESULT_OK.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        if (searchLayout.getVisibility() == View.VISIBLE) {
            toolLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            StringUtils.hideKeyboard(this);
            scheduleSearch("");

            return;
        }

        if (isDataChanged) {
            confirmLeave(isConfirmBack || isExitPending, getString(R.string.sales_ord));
        } else if (isDirectExit) {
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

  /**
   * Chooses the pending-list grouping in loadPendingItems and is passed to PendingOrderAdapter.
   */
  private boolean isOldOrder;
  /**
   * true while a packing-slip request is in flight; set back to false when it fails or returns
   * nothing.
   */
  private boolean isAllPagesLoaded;
  /**
   * Tells onValueSelected which field the date picker fills: true for the expected date, false for
   * the order date.
   */
  private boolean expectedDateMode;

  public void onChangeLrInputClick() {
    if (!isCustomerSelected) {
      // The LR field switches between text with capitalised sentences and numbers. The button
      // always names the keyboard the next tap gives.
      isCustomerSelected = true;
      edtLrNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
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
    // Views are bound before the login check, so the login dialog can show over the real layout.
    // Without a login, initViews and the toolbar icons are skipped.
    ButterKnife.bind(this);
    initToolbar();
    setTitleText(getString(R.string.add_sales_order));
    if (!PrefsStore.getBoolean("key_login", false)) {
      showLoginDialog();
      return;
    }
    setBackArrowIcon();
    bindSearchViews();
    setInfoIcon(R.drawable.ic_print_black_24dp);
    setDeleteIcon(R.drawable.ic_delete_white_24dp);
    setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
    showRightMenu();
    initViews();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_order, menu);
    // The tutorial item appears only for a new order once the inline strip is hidden. Delete needs
    // a saved, non-copy, non-connection order plus can_delete; copy needs the same minus the
    // right.
    menu.findItem(R.id.menu_watch_tutorial).setVisible(lnrPlayTrainingVideo.getVisibility() == View.GONE && orderModel == null && getIntent().getStringExtra(DatabaseSchema.extraOrderId) == null);
    menu.findItem(R.id.menu_delete_order).setVisible(orderModel != null && !isCopyMode && !hasListingType && AppUtils.hasUserRight("salesorder", "can_delete"));
    menu.findItem(R.id.menu_copy_order).setVisible(orderModel != null && !isCopyMode && !hasListingType);
    return super.onCreateOptionsMenu(menu);
  }

  public void onCreatePackingSlipClick() {
    if (canEdit) {
      // Code 13 comes back as REQ_REFRESH, which reloads the order and any open panels.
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
    if (!StringUtils.isEmpty(customerId)) {
      intent.putExtra("extra_id", customerId);
      intent.putExtra("extra_date", customer);
      intent.putExtra("extra_data", true);
      startActivity(intent);
    }
  }

  @Override
  protected void onDestroy() {
    // Cancels only the pending save request tagged "addOrder"; other tagged requests are not
    // cancelled here.
    ApiClient.cancel("addOrder");
    super.onDestroy();
  }

  public void onExpectedDateClick() {
    expectedDateMode = true;
    Date datePicker;

    // The picker opens on the current expected date, or today when the field is empty or cannot be
    // parsed.
    if (StringUtils.isEmpty(edtExpectedDate.getText().toString())) {
      datePicker = new Date();
    } else {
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
    // The order date serves as the picker's lower bound. SimpleDateFormat.parse(String) reads the
    // leading date part and ignores the time after it.
    if (!StringUtils.isEmpty(edtDate.getText().toString())) {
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
    // Fires on both gaining and losing focus, so merely visiting the field counts as a change.
    isDataChanged = true;
  }

  public void onImgCallCustomer() {
    // When the call cannot be placed, API 23 and above show a permission dialog. Its choice
    // arrives in onItemSelected, which requests CALL_PHONE with code 33.
    if (!AppUtils.callPhoneWithCountryCode(ShareOrderActivity.this, customerMobile)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        AppUtils.showPermissionDialog(ShareOrderActivity.this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
      }
    }
  }

  public void onImgClearClick() {
    // Clearing the reference order resets orderId to "0", which later counts as unsaved for note
    // screens.
    orderId = "0";
    edtOrder.setText("");
    lnrClear.setVisibility(View.GONE);
  }

  public void onImgMesavgeCustomer() {
    // WhatsApp, or WhatsApp Business, gets the order number; otherwise a generic share is used.
    // orderModel must already be loaded.
    if (AppUtils.isWhatsAppOrBusinessInstalled(ShareOrderActivity.this)) {
      AppUtils.sendWhatsAppMessage(this, customerMobile, "" + orderModel.getOrderNumber(), false);
    } else {
      AppUtils.shareEmailOrText(this, "" + orderModel.getOrderNumber(), false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_delete_order:
        // The delete and copy items are visible only for a saved order, so orderModel is set here.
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
    // Lists the customer's orders with statuses 1 to 4; the pick returns as 38 (REQ_SELECT_REF).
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
      // The order date keeps its time part, unlike the expected date, so both the parse and the
      // picker use the full pattern.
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
    // Loads only while no packing slips are held, so repeated taps do not reload.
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
    if (orderList.size() == 0) {
      orderList.clear();
      loadPendingItems(true);
    }
  }

  public void onPendingInfoClick() {
    // The first tap loads and then scrolls; later taps just scroll to the panel.
    if (orderList.size() == 0) {
      loadPendingItems(true);
    } else {
      scrollView.smoothScrollTo(0, lnrPendingMain.getTop());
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
    // Code 25 replays the print that asked for storage permission. printType 5 or 4 prints the
    // order or the pending list, 3 or 1 shares the pending list or the order, and anything else
    // reprints with currentStep.
    if (requestCode == 25) {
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
    // Code 33 retries the customer call once CALL_PHONE is granted.
    if (requestCode == 33) {
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (!StringUtils.isEmpty(customerMobile))
          AppUtils.callPhoneWithCountryCode(ShareOrderActivity.this, customerMobile);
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
    // The retry button on the error layout reloads the order detail.
    loadOrderDetail(false);
  }

  @Override
  public void onRightMenuClick(View v) {
    toolLayout.setVisibility(View.GONE);
    searchLayout.setVisibility(View.VISIBLE);
    searchEdit.requestFocus();
    AppUtils.showKeyboard(searchEdit, this);
    // getRelativeTop measures rvDesign's offset inside the scroll view so the list comes into view
    // next to the search bar.
    scrollView.smoothScrollTo(0, getRelativeTop(scrollView, rvDesign));
  }

  public void onSaveClick() {
    StringUtils.hideKeyboard(this);
    clearInputErrors();
    // Missing customer and missing network both re-enable Save, because the click handler disabled
    // it before calling here.
    if (StringUtils.isEmpty(edtCustomerName.getText().toString())) {
      showCustomerNameError();
      setSaveEnabled(true);
    } else {
      if (StringUtils.isNetworkAvailable(this)) {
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
        // The settle screen returns as 39 (REQ_VIEW_JOBSLIP), which reloads the order.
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
    // A missing description shows "-" and a missing settle type is left out of the message.
    String name = !StringUtils.isEmpty(orderModel.getSettleDescription()) ? orderModel.getSettleDescription() : "-";
    String name1 = !StringUtils.isEmpty(orderModel.getSettleOrderType()) ? orderModel.getSettleOrderType() + "\n\n" : "";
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
    // Stops a pending search from firing after the screen is hidden, and hides its progress.
    if (searchTimer != null) {
      searchTimer.cancel();
    }
    rel_prgs.setVisibility(View.GONE);
    super.onStop();
  }

  public void onWatchTraingVideoClick(View view) {
    String name = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode1, "");
    Logger.logErrorTrace(name);
    Intent intent = new Intent(ShareOrderActivity.this, TrainingVideoDialogActivity.class);
    intent.putExtra("extra_data", name);
    startActivity(intent);
  }

  public void confirmDeleteOrder() {

    DialogInterface.OnClickListener onAlertClickListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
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
    // currentStep 1 marks the pending list for the print-options dialog and for the permission
    // replay.
    currentStep = 1;
    if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
      AppUtils.showPdfPrintOptionsDialog(this, this);
    } else {
      printType = 4;
      printOrderSlip5(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 1);
    }
  }

  public void sharePendingAPI() {
    // printType 3 lets a permission grant replay the pending-list share.
    printType = 3;
    printOrderSlip5(true, true, 1);
  }

  private void loadOrderDetail(final boolean changesMade) {
    if (!StringUtils.isNetworkAvailable(this)) {
      showNoConnectivity();
      return;
    }
    // Stored for LoadOrderTask, which runs from the response below and merges designs when this is
    // true.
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
            // LoadOrderTask parses in the background, while setUpdateMode runs at once on the
            // current state.
            new LoadOrderTask().execute(response.getData().toString());
            setUpdateMode();
            try {
              JSONObject object = new JSONObject(response.getData().toString());
              organizations = new ArrayList<>();
              if (!StringUtils.isEmpty(object.optString("other_org_id")))
                otherOrgId = object.optString("other_org_id");

              // The organisation whose other_org_id matches becomes the spinner selection; with no
              // match, index 0 is selected. Connection views get no spinner.
              if (!StringUtils.isEmpty(object.optString("organization_names"))) {
                JSONArray jsonArray = new JSONArray(object.optString("organization_names"));
                int selectedIndex = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                  OrganizationModel model = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), OrganizationModel.class);
                  organizations.add(model);
                  if(!StringUtils.isEmpty(otherOrgId) && otherOrgId.equalsIgnoreCase(model.getOtherOrgId()))
                    selectedIndex = i;
                }
                if (!hasListingType)
                  setupOrgSpinner(selectedIndex);
              }

              if(organizations == null)
                organizations = new ArrayList<>();
              // The spinner and the print label show only when organisations were returned.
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
    // true builds a fresh loader and scrolls to the panel when done; false passes false to
    // showProgress, which dismisses any open loader and loads quietly.
    if (isPendingloader) {
      progressDialog = null;
    }
    showProgress(isPendingloader);
    ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getOrderPendingItems(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ? orderModel.getOrderId() : "0"), new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse error, BaseResponse response) {
        if (error == null) {
          if (response != null && response.getData() != null) {
            Logger.logError("Response OrderPending", " == " + response);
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
                // Old or colour-wise orders group by item type. Old orders and non-colour-wise
                // ones are then regrouped by colour; new colour-wise orders keep the item-type
                // groups. The groupOrdersOfType2 result is appended in every case.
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
                  pendingList = JobSlipPreviewKt.groupOrdersOfType2(listoforder);
                  orderList.addAll(Objects.requireNonNull(pendingList));
                  PendingOrderAdapter adapter = new PendingOrderAdapter(ShareOrderActivity.this, orderList, isOldOrder);
                  adapter.setSizeEnabled(hasListingType);
                  rvPendingStock.setAdapter(adapter);
                } else {
                  // Other orders group by item type code and hide the colour column.
                  pendingList = JobSlipPreviewKt.groupOrdersOfType2(listoforder);
                  ArrayList<OrderModel> newOrders = JobSlipPreviewKt.groupOrdersByItemTypeCode(listoforder);
                  orderList.addAll(Objects.requireNonNull(newOrders));
                  orderList.addAll(Objects.requireNonNull(pendingList));
                  PendingOrderAdapter adapter = new PendingOrderAdapter(ShareOrderActivity.this, orderList, isOldOrder);
                  adapter.setHideColor(true);
                  adapter.setSizeEnabled(hasListingType);
                  rvPendingStock.setAdapter(adapter);
                }

                // The pending info button stays hidden for copies and settled (status 4) orders.
                if (!isCopyMode && orderStatus != 4)
                  btnPendingInfo.setVisibility(View.VISIBLE);
                lnrPendingMain.setVisibility(View.VISIBLE);
                btnPandingDtls.setVisibility(View.GONE);
                if (isPendingloader) {
                  rvPendingStock.postDelayed(() -> scrollView.smoothScrollTo(0, lnrPendingMain.getTop()), 300L);
                }
              } else {
                btnPendingInfo.setVisibility(View.GONE);
                lnrPendingMain.setVisibility(View.GONE);
                btnPandingDtls.setVisibility(View.GONE);
              }

              txtStock.setVisibility(hasListingType ? View.GONE : View.VISIBLE);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          showProgress(false);
        } else
          showProgress(false);
      }
    });
  }
    /**
     * Adapter for the settlement history list, built by setupSettleList.
     */
    private SettleOrderMultiAdapter presenter = null;

    private void fillOrderDetails(boolean refresh) {

        lnrMain.requestFocus();

        // In packing-slip mode the customer and agent are filled only when empty, so any already
        // on the form are kept.
        if (hidePrice) {

            if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                customerId = String.valueOf(orderModel.getCustomerOrgId());
                categoryId = String.valueOf(orderModel.getCategoryId());
                edtCustomerName.setText(orderModel.getCustomerName());
            }
            imgCustomerOrders.setVisibility(View.GONE);

            if (StringUtils.isEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                agentId = orderModel.getAgentId();
                edtAgentName.setText(orderModel.getAgentName());
            }
        }

        atcTransportName.setText(StringUtils.isEmpty(orderModel.getTransportName()) ? "" : orderModel.getTransportName());

        String custCity = orderModel.getCityName();
        if (!StringUtils.isEmpty(custCity)) {
            txtCustCity.setText("City: " + custCity);
        } else {
            txtCustCity.setText("");
        }
        txtCustCity.setVisibility(!StringUtils.isEmpty(custCity) ? View.VISIBLE : View.GONE);

        // In order mode every header field is overwritten from the loaded order.
        if (!hidePrice) {
            agentId = orderModel.getAgentId();
            edtComment.setText(orderModel.getNote());
            edtAgentName.setText(orderModel.getAgentName());
            customerId = String.valueOf(orderModel.getCustomerOrgId());
            categoryId = String.valueOf(orderModel.getCategoryId());
            edtCustomerName.setText(orderModel.getCustomerName());
            edtOrderNo.setText(orderModel.getOrderNumber());
            // A discount of zero leaves the field blank.
            edtDiscount.setText(orderModel.getDiscount() > 0 ? AppUtils.formatDecimal(orderModel.getDiscount()) : "");
            edtManualOrderNo.setText(orderModel.getManualOrderNo());
            edtDate.setText(AppUtils.convertDateFormat(orderModel.getOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
            edtExpectedDate.setText(AppUtils.convertDateFormat(orderModel.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));

            // A settled order with a description shows the info icon; an unsettled one shows
            // Settle to users with can_add.
            if (!isCopyMode && orderModel.getStatus() == 4 && !StringUtils.isEmpty(orderModel.getSettleDescription())) {
                imgSettleInfo.setVisibility(View.VISIBLE);
            } else if (!isCopyMode && orderModel.getStatus() != 4 && AppUtils.hasUserRight("salesorder", "can_add")) {
                btnSettle.setVisibility(View.VISIBLE);
            }
        }

        // The packing-details button shows only in order mode while the packing card is hidden.
        btnPackingDtls.setVisibility(cardPackingslip.getVisibility() == View.GONE && !hidePrice ? View.VISIBLE : View.GONE);

        // refresh true makes loadMaterials merge materials into the existing rows instead of
        // replacing them.
        loadMaterials(orderModel.getMaterialList(), refresh);
        setupSettleList(orderModel.getSettleList());

        totalAmount = 0.0;
        for (int i = 0; i < orderModel.getDesign().size(); i++) {

            if (hasListingType) {
                listingType = orderModel.getDesign().get(i).getListingType();
            }

            // A copy strips the gen type id, order details id and note count from each design so
            // its rows are sent without saved ids.
            if (isCopyMode) {
                orderModel.getDesign().get(i).setGenTypeId("");
                orderModel.getDesign().get(i).setOrderDetailsId("");
                orderModel.getDesign().get(i).setNoteCount(0);
            }
            Logger.logErrorTrace("listingType = " + listingType);
            // Plain designs, and listing types 1 and 2, keep colour rows in their size data. A row
            // with an empty colour id or "701" supplies the design's own quantity, price and
            // detail id.
            if ((!isSizeWise || listingType == 2 || listingType == 1) && listingType != 3 && listingType != 4) {

                if (orderModel.getDesign().get(i).getSizeModelData() != null && orderModel.getDesign().get(i).getSizeModelData().size() > 0) {

                    orderModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizeList(orderModel.getDesign().get(i).getSizeModelData(), isCopyMode));

                    grandTotal = 0.00;
                    if (!refresh) {
                        orderModel.getDesign().get(i).setFromOrder(false);
                    } else {
                        orderModel.getDesign().get(i).setFromOrder(true);
                    }

                    for (int k = 0; k < orderModel.getDesign().get(i).getSizeModelData().size(); k++) {

                        // Rows with an empty colour id or colour id "701" carry the design's own quantity and price
                        if (StringUtils.isEmpty(orderModel.getDesign().get(i).getSizeModelData().get(k).getColorId()) || orderModel.getDesign().get(i).getSizeModelData().get(k).getColorId().equalsIgnoreCase("701")) {
                            orderModel.getDesign().get(i).setQuantity(orderModel.getDesign().get(i).getSizeModelData().get(k).getQuantity());
                            orderModel.getDesign().get(i).setPrice(orderModel.getDesign().get(i).getSizeModelData().get(k).getPrice());
                            orderModel.getDesign().get(i).setOrderDetailsId(orderModel.getDesign().get(i).getSizeModelData().get(k).getOrderDetailsId());
                        }

                        // Example: size data with a "701" row of 5 and a red row of 3 adds 8 to
                        // both grandTotal and totalAmount.
                        grandTotal += orderModel.getDesign().get(i).getSizeModelData().get(k).getQuantity();
                        totalAmount += orderModel.getDesign().get(i).getSizeModelData().get(k).getQuantity();
                    }

                    orderModel.getDesign().get(i).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    if (isColorWise || listingType == 2) {
                        orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorParents(orderModel.getDesign().get(i).getSizeModelData()));
                    }
                    orderModel.getDesign().get(i).setTotalSizeQuantity(grandTotal);
                }
            } else {
                grandTotal = 0.00;
                // Size designs without colours, or listing type 3, build their list through
                // prepareSizeList, which adds each size quantity to grandTotal and puts a
                // placeholder row first.
                if (!(isColorWise || listingType == 4) || listingType == 3) {
                    orderModel.getDesign().get(i).setSizeModelData(buildSizeList(refresh, true, orderModel.getDesign().get(i), JobSlipPreviewKt.copySizesClearingIds(orderModel.getDesign().get(i).getSizeModelData(), isCopyMode)));
                    orderModel.getDesign().get(i).setOldSizeList(orderModel.getDesign().get(i).getSizeModelData());
                    orderModel.getDesign().get(i).setTotalSizeQuantity(grandTotal);
                } else {
                    // Colour size designs get colour parents from buildColorItemsWithType.
                    // updateDesignTotal then adds their positive size quantities to grandTotal,
                    // and the design-level size data is emptied because the sizes now live under
                    // the colours.
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    recalculateTotals(orderModel.getDesign().get(i));
                    orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderModel.getDesign().get(i).getSizeModelData(), isCopyMode));
                    for (int j = 0; j < orderModel.getDesign().get(i).getColorList().size(); j++) {
                        orderModel.getDesign().get(i).getColorList().get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getColorList().get(j).getColor().getSizeList()));
                    }
                    updateDesignTotal(orderModel.getDesign().get(i));
                    orderModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                }
                totalAmount += grandTotal;
            }
        }

        // Set again in both modes from the loaded order.
        customerId = orderModel.getCustomerOrgId();
        categoryId = String.valueOf(orderModel.getCategoryId());
        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimal(totalAmount)));

        if (hasListingType) {
            disableEditing();
        }

    }


    private void setSaveEnabled(boolean enabled) {
        // Both the enabled and the clickable state are set, so the click listener stays silent
        // while Save is off.
        btnSave.setEnabled(enabled);
        btnSave.setClickable(enabled);
    }

    private void setCustomerContactVisible(boolean visible) {
        // Call and message icons show only for the current organisation; customer details also
        // need a customer id.
        imgCall.setVisibility(visible ? View.VISIBLE : View.GONE);
        imgMesg.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnViewCustomerDtls.setVisibility(visible && !StringUtils.isEmpty(customerId) ? View.VISIBLE : View.GONE);
    }

    private void openStockSelection(String requestCode) {

        lnrMain.requestLayout();
        clearCurrentFocus();
        if (canEdit) {
            Intent intent = new Intent(this, StockActivity.class);
            // The requestCode argument is sent as extra_id only when non-empty: edt_quality passes
            // the row's material id and onAddItemClick an empty string. The result returns as 16
            // (REQ_SELECT_MATERIAL).
            if (!StringUtils.isEmpty(requestCode)) {
                intent.putExtra("extra_id", requestCode);
            }
            intent.putExtra("extra_list", designAdapter.getDesignIds());
            intent.putExtra("extra_show", true);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_is_purchase_order", true);
            intent.putExtra("extra_order", !hidePrice);
            intent.putExtra("extra_is_job_slip", false);
            intent.putExtra("extra_data", materialItems);
            intent.putExtra("extra_selection", true);
            intent.putExtra("extra_is_ids", true);
            startActivityForResult(intent, 16);
        } else {
            AppUtils.showMessage(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }

    }

    private void scheduleSearch(String text) {
        // Each keystroke cancels the previous timer and schedules a new one, so filtering runs 500
        // ms after the last change. Timer tasks run off the UI thread, hence runOnUiThread.
        searchTimer.cancel();
        rel_prgs.setVisibility(View.VISIBLE);
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // At least two characters filter the list; one or none clears the filter.
                    // Example: "a" clears and "ab" filters.
                    if (!StringUtils.isEmpty(text) && text.length() > 1) {
                        designAdapter.applyFilter(text);
                    } else if (text.trim().length() <= 1) {
                        designAdapter.applyFilter("");
                    }
                    rel_prgs.setVisibility(View.GONE);
                });
            }
        }, 500);
    }

    private void recalcDesignTotal(int position) {
        ArrayList<ColorExpandableItem> items = designAdapter.getData().get(position).getColorList();
        // Only positive quantities count. Size mode sums each colour's sizes and also sets that
        // colour's total; otherwise it sums colour quantities. Example: red sizes 2, -1 and 3 plus
        // blue 4 give 9. A null or empty list gives 0.
        if (items != null && items.size() > 0) {
            double total = 0.00;
            for (int i = 0; i < items.size(); i++) {
                if (isSizeWise) {
                    ArrayList<SizeModel> items1 = items.get(i).getColor().getSizeList();
                    if (items1 != null && items1.size() > 0) {
                        for (int j = 0; j < items1.size(); j++) {
                            if (items1.get(j).getQuantity() > 0) {
                                total += items1.get(j).getQuantity();
                            }
                        }
                        items.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(items1));
                    }
                } else {
                    if (items.get(i).getColor().getColorQuantity() > 0) {
                        total += items.get(i).getColor().getColorQuantity();
                    }
                }
            }
            designAdapter.getData().get(position).setTotalSizeQuantity(total);
        } else {
            designAdapter.getData().get(position).setTotalSizeQuantity(0.00);
        }
    }

    private void setupOrgSpinner(int orgOldPosition) {
        // Picking an organisation sets otherOrgId, which saves, packing slips and prints then
        // send.
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, organizations);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_org.setAdapter(adapter);
        sp_org.setSelection(orgOldPosition);
        sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (organizations != null && organizations.size() > 0) {
                    otherOrgId = organizations.get(position).getOtherOrgId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Called from the retry action of the no-network message, so the save is tried again.
        onSaveClick();
    }

    private ArrayList<SizeModel> getColorSizeList(int designPos, int colorPos) {
        ArrayList<SizeModel> items = new ArrayList<>();
        // Returns the live size list of that colour, so edits to it change the row. Out-of-range
        // positions give an empty new list.
        if (designPos < designAdapter.getData().size() && colorPos < designAdapter.getData().get(designPos).getColorList().size()) {
            items = designAdapter.getData().get(designPos).getColorList().get(colorPos).getColor().getSizeList();
        }
        return items;
    }

    private void showCopySizeDialog(int designPos, int colorPos) {
        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener onClickListener = (dialogInterface, i) -> {

            if (i == DialogInterface.BUTTON_NEGATIVE) {
                dialogInterface.dismiss();
            } else if (i == DialogInterface.BUTTON_POSITIVE) {
                // Size mode copies the first size's quantity to every size of the colour: sizes 4,
                // 0 and 2 become 4, 4 and 4, with a colour total of 12. Otherwise the first
                // colour's quantity is copied to every colour of the design.
                if (isSizeWise) {
                    ArrayList<SizeModel> items = designAdapter.getData().get(designPos).getColorList().get(colorPos).getColor().getSizeList();
                    Logger.logErrorTrace(" >>> " + items.size());
                    ArrayList<SizeModel> items1 = new ArrayList<>(items);
                    double total = 0.00;
                    if (items1.size() > 0) {
                        // Copy the first size's quantity to every size of this colour
                        double qty = items1.get(0).getQuantity();
                        for (int k = 0; k < items1.size(); k++) {
                            items1.get(k).setQuantity(qty);
                            total += qty;
                        }
                        designAdapter.getData().get(designPos).getColorList().get(colorPos).getColor().setColorTotal(total);
                        recalcDesignTotal(designPos);
                        designAdapter.getData().get(designPos).getColorList().get(colorPos).getColor().setSizeList(items1);
                        updateTotalQuantity(designAdapter.getData());
                    }
                    designAdapter.notifyItemChanged(designPos);
                } else {
                    for (int k = 0; k < designAdapter.getData().get(designPos).getColorList().size(); k++) {
                        designAdapter.getData().get(designPos).getColorList().get(k).getColor().setColorQuantity(designAdapter.getData().get(designPos).getColorList().get(0).getColor().getColorQuantity());
                        designAdapter.getData().get(designPos).getColorList().get(k).getColor().setQuantity(designAdapter.getData().get(designPos).getColorList().get(0).getColor().getColorQuantity());
                    }
                    recalcDesignTotal(designPos);
                    updateTotalQuantity(designAdapter.getData());
                    designAdapter.notifyItemChanged(designPos);
                }
                dialogInterface.dismiss();
            }

        };

        String message = "";
        if (isSizeWise) {
            message = getString(R.string.copy_alert_single_color);
        } else {
            message = getString(R.string.copy_alert_single_card);
        }
        AppUtils.showAlertDialog(this, getString(R.string.copy_design), message, getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    private void setupSettleList(ArrayList<OrderSettleModel> settleModels) {

        // Settlement history shows only for orders, never for packing slips or copies.
        if ((settleModels != null) && !hidePrice && !isCopyMode) {

            ArrayList<SettleOrderMultiItem> multipleItems = JobSlipPreviewKt.buildSettleOrderItems(settleModels);

            presenter = new SettleOrderMultiAdapter(this, multipleItems, isSizeWise);
            presenter.readOnly = hasListingType;
            rvSettle.setAdapter(presenter);

            if (presenter != null) {
                presenter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
                    if (canEdit) {
                        // The date header shows the settlement details in a dialog. The settled-by
                        // header opens SettleOrderItemActivity with that settlement, and its
                        // result (39) reloads the order.
                        switch (view.getId()) {

                            case R.id.txt_date_hdr:
                                if (presenter.getData().size() > 0 && position < presenter.getData().size()) {
                                    showSettlementDialog(getString(R.string.reason_to_settle),
                                            getString(R.string.settle_by),
                                            presenter.getData().get(position).getOrderSettleModel().getSettleBy(),
                                            presenter.getData().get(position).getOrderSettleModel().getSettleOrderTypeName(),
                                            presenter.getData().get(position).getOrderSettleModel().getSettleDescription(),
                                            AppUtils.convertDateFormat(presenter.getData().get(position).getOrderSettleModel().getSettleDate(),
                                                    "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
                                }
                                break;
                            case R.id.txt_setBy_hdr:
                                if (presenter.getData().size() > 0 && position < presenter.getData().size()) {
                                    Intent intent = new Intent(this, SettleOrderItemActivity.class);
                                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                                    intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerId);
                                    intent.putExtra("extra_data", presenter.getData().get(position).getOrderSettleModel());
                                    startActivityForResult(intent, 39);
                                }
                                break;
                        }
                    } else {
                        AppUtils.showMessage(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    }
                });
            }

            // The settle section is hidden when the history has no items.
            if (multipleItems != null && multipleItems.size() > 0) {
                lnrSettle.setVisibility(View.VISIBLE);
            } else {
                lnrSettle.setVisibility(View.GONE);
            }
        }
    }

    // Merges picked colours into the last edited design: a matching colour takes the new
    // quantity (or price), colours not yet in the design are appended.
    private void mergeColorItems(ArrayList<ColorExpandableItem> items) {

        ArrayList<ColorExpandableItem> oldItems = new ArrayList<>();
        // Works only in colour mode with a last edited row. That row's own list is changed in
        // place and extended.
        if (isColorWise && lastDesignPosition != -1) {
            if (lastDesignPosition < designAdapter.getData().size()) {
                oldItems = designAdapter.getData().get(lastDesignPosition).getColorList();
                ArrayList<ColorExpandableItem> newColors = new ArrayList<>();
                boolean found = false;

                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        found = false;
                        for (int j = 0; j < oldItems.size(); j++) {
                            if (oldItems.get(j).getColor().getColorId().equals(items.get(i).getColor().getColorId())) {
                                found = true;
                                // A positive quantity replaces the old one. Only when the new
                                // quantity is zero or less does a positive price update the old
                                // colour instead.
                                if (items.get(i).getColor().getColorQuantity() > 0) {
                                    oldItems.get(j).getColor().setColorQuantity(items.get(i).getColor().getColorQuantity());
                                    oldItems.get(j).getColor().setQuantity(items.get(i).getColor().getColorQuantity());
                                } else if (items.get(i).getColor().getPrice() > 0) {
                                    oldItems.get(j).getColor().setPrice(items.get(i).getColor().getPrice());
                                }
                                break;
                            }
                        }


                        if (!found) {
                            newColors.add(items.get(i));
                        }
                    }
                }

                oldItems.addAll(newColors);

                designAdapter.getData().get(lastDesignPosition).setColorList(oldItems);

                Logger.logErrorTrace("SIZE LIST " + oldItems.size());
            }
        }
    }

    public void showProgress(boolean show) {
        try {
            // show true creates a dialog only while the field is null; every other call dismisses
            // the current one. Callers null the field first to get a new dialog.
            if (show && progressDialog == null) {
                progressDialog = StringUtils.createProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onItemDeleted(int position) {

        // The position decides tax: 1 hides tax on the print and anything else shows it.
        // currentStep picks the order or the pending list.
        printType = 2;
        printOrderSlip5(false, position != 1, currentStep);
    }

    void handleSharedImage(Intent intent) {
        try {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> imageList = new ArrayList<>();
            // The single shared stream is wrapped in a list so ScanBarcodeTask can treat one and
            // many images alike.
            imageList.add(imageUri);
            new ScanBarcodeTask().execute(imageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadItemStock(boolean showLoader) {
        // Without network the loader is dismissed before the no-connectivity view shows.
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false);
            showNoConnectivity();
            return;
        }


        StringBuilder designValueBuilder = new StringBuilder();
        String designIds = "";
        // Ids are comma-joined and the trailing comma is trimmed below. Example: designs 11 and 12
        // send "11,12".
        for (int i = 0; i < designAdapter.getData().size(); i++) {
            designValueBuilder.append(designAdapter.getData().get(i).getDesignId()).append(",");
            designIds = designValueBuilder.toString();
        }
        if (designIds.endsWith(","))
            designIds = designIds.substring(0, designIds.length() - 1);

        StringBuilder materialValueBuilder = new StringBuilder();
        String materialIds = "";
        for (int i = 0; i < materialItems.size(); i++) {
            materialValueBuilder.append(materialItems.get(i).getMaterial().getMaterialId()).append(",");
            materialIds = materialValueBuilder.toString();
        }


        if (materialIds.endsWith(","))
            materialIds = materialIds.substring(0, materialIds.length() - 1);

        Logger.logErrorTrace("materialIds = " + materialIds);


        if (showLoader)
            showProgress(true);

        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient().getItemStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetItemStockRequest(designIds, materialIds, "")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    int counter = 1;
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        JSONArray designArray = jsonObject.optJSONArray("design");
                        if (designArray != null && designArray.length() > 0) {
                            // Each row takes the first entry whose item_type_id matches its id,
                            // ignoring case, for stock, pending and in-production figures.
                            for (int i = 0; i < designAdapter.getData().size(); i++) {
                                for (int j = 0; j < designArray.length(); j++) {
                                    if (designArray.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(designAdapter.getData().get(i).getDesignId())) {
                                        designAdapter.getData().get(i).setTotalStock(designArray.optJSONObject(j).optDouble("total_stock"));
                                        designAdapter.getData().get(i).setTotalPendingOrder(designArray.optJSONObject(j).optDouble("total_pending_order_qty"));
                                        designAdapter.getData().get(i).setTotalInProductionQty(designArray.optJSONObject(j).optDouble("total_in_production_qty"));
                                        if (!AppUtils.isCollectionEmpty(designAdapter.getData().get(i).getSizeModelData()))
                                            counter = counter + designAdapter.getData().get(i).getSizeModelData().size();

                                        if (!AppUtils.isCollectionEmpty(designAdapter.getData().get(i).getColorList()))
                                            counter = counter + designAdapter.getData().get(i).getColorList().size();

                                        designAdapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                        }


                        JSONArray materialArray = jsonObject.optJSONArray("material");
                        if (materialArray != null && materialArray.length() > 0) {
                            for (int i = 0; i < materialItems.size(); i++) {
                                for (int j = 0; j < materialArray.length(); j++) {
                                    if (materialArray.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(materialItems.get(i).getMaterial().getMaterialId())) {
                                        materialItems.get(i).getMaterial().setTotalStock(materialArray.optJSONObject(j).optDouble("total_stock"));
                                        materialItems.get(i).getMaterial().setTotalPendingOrder(materialArray.optJSONObject(j).optDouble("total_pending_order_qty"));
                                        break;
                                    }
                                }
                            }

                            materialAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Keep the loader up a little longer for bigger lists so the layout can settle
                    int finalCounter = counter;
                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            new Handler().postDelayed(() -> {
                                rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                showProgress(false);
                            }, (finalCounter * 60));
                        }
                    });
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    showProgress(false);
                }
            }
        });


    }
    public void confirmChangeMaterial(int pos) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The row is remembered first so REQ_MATERIAL (43) can replace its material
                    // when SelectMaterialActivity returns.
                    editingIndex = pos;
                    dialog.dismiss();
                    Intent intent = new Intent(ShareOrderActivity.this, SelectMaterialActivity.class);
                    intent.putExtra("extra_is_purchase_inward", true);
                    startActivityForResult(intent, 43);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(ShareOrderActivity.this, getString(R.string.change_material), getString(R.string.change_material_msg), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }


    private ArrayList<ColorExpandableItem> prepareColorList(ArrayList<ColorExpandableItem> colorList) {
        ArrayList<ColorExpandableItem> newColorList = new ArrayList<>();
        // Size mode sets each colour's quantity to the sum of its sizes, negatives included, and
        // blanks its unit name. Example: sizes 2 and 3 give 5. The same colour objects are
        // returned in a new list.
        if (isSizeWise) {
            for (int i = 0; i < colorList.size(); i++) {
                colorList.get(i).getColor().setUnitName("");
                double quantity = 0;
                for (SizeModel size : colorList.get(i).getColor().getSizeList()) {
                    quantity = quantity + size.getQuantity();
                }
                colorList.get(i).getColor().setColorQuantity(quantity);
                colorList.get(i).getColor().setQuantity(quantity);
                newColorList.add(colorList.get(i));
            }
        } else {
            // Otherwise the existing list is returned as is; an empty or null list is replaced by
            // one parent item built from the design's quantity and price.
            if (colorList != null && colorList.size() > 0) {
                newColorList = colorList;
            } else {
                newColorList = JobSlipPreviewKt.createParentWithPrice(designAdapter.getData().get(selectedDesignPosition).getQuantity(), designAdapter.getData().get(selectedDesignPosition).getPrice());
            }
        }


        return newColorList;
    }

    void handleSharedImages(Intent intent) {
        ArrayList<Uri> imageList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        // All shared streams go to one background scan, whose barcodes are then added as designs.
        new ScanBarcodeTask().execute(imageList);
    }

    @Override
    public void onLoadMoreRequested() {
        if (!isAllPagesLoaded && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {


        } else showProgress(false);
    }

    @Override
    public void onItemSelected(int position) {
        // Position 0 of the permission dialog requests CALL_PHONE; the grant arrives in
        // onRequestPermissionsResult with code 33.
        if (position == 0) {
            requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 33);
        }
    }

    @Override
    public void onPositionChanged(int position, int childPosition) {
        if (canEdit) {
            // Out-of-range rows or sizes are ignored. Both paths confirm through
            // confirmDeleteSize, and the flag passed depends on whether the size has an
            // order_details_id.
            if (position >= designAdapter.getData().size())
                return;
            ArrayList<SizeModel> sizeList = designAdapter.getData().get(position).getSizeModelData();
            if (childPosition >= sizeList.size())
                return;

            if (StringUtils.isNotEmpty(sizeList.get(childPosition).getOrderDetailsId())) {
                confirmDeleteSize(position, childPosition, sizeList, false);
            } else confirmDeleteSize(position, childPosition, sizeList, true);

        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
    }


    @Override
    public void onItemMoved(int position, int subPosition) {
        lastDesignPosition = position;
        selectedDesignPosition = position;
        // Only this colour's sizes change when the picker returns, because selectedColorIndex now
        // points at it.
        selectedColorIndex = subPosition;
        isBulkEdit = false;
        Intent intent = new Intent(ShareOrderActivity.this, SelectSizeActivity.class);

        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_job_rate", !hidePrice);
        intent.putExtra("extra_is_order", true);
        intent.putExtra("extra_design_id", designAdapter.getData().get(position).getDesignId());
        if (designAdapter.getData().get(position).getColorList() != null && subPosition < designAdapter.getData().get(position).getColorList().size())
            intent.putExtra("extra_jobslip_des_color_id", designAdapter.getData().get(position).getColorList().get(subPosition).getColor().getColorId());

        intent.putExtra("extra_data", getColorSizeList(position, subPosition));
        startActivityForResult(intent, 28);
    }

    @Override
    public void onItemRangeUpdated(int position, int subPosition, int subSubPosition) {
        if (canEdit) {
            // Out-of-range positions are ignored. In size mode a colour whose size list is empty
            // is offered for deletion as a whole, using -1 for the size.
            if (position < designAdapter.getData().size()) {
                ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(position).getColorList();
                if (subPosition < colorList.size()) {
                    if (isSizeWise) {
                        if (subSubPosition < colorList.get(subPosition).getColor().getSizeList().size()) {
                            if (StringUtils.isNotEmpty(colorList.get(subPosition).getColor().getSizeList().get(subSubPosition).getOrderDetailsId())) {
                                confirmDeleteColor(position, subPosition, subSubPosition, colorList, true);
                            } else confirmDeleteColor(position, subPosition, subSubPosition, colorList, false);


                        } else if (colorList.get(subPosition).getColor().getSizeList().isEmpty()) {
                            confirmDeleteColor(position, subPosition, -1, colorList, true);

                        }

                    } else {
                        if (StringUtils.isNotEmpty(colorList.get(subPosition).getColor().getOrderDetailsId())) {
                            confirmDeleteColor(position, subPosition, -1, colorList, true);
                        } else confirmDeleteColor(position, subPosition, -1, colorList, false);
                    }

                }
            }
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    @Override
    public void onScrollStateChanged(int which) {
        MaterialExpandableItem transferItem = materialItems.get(editingIndex);
        // which indexes units. Picking a unit other than the current one clears taka data and
        // break quantity on the material.
        if (transferItem.getMaterial().getUnitId() != units.get(which).getUnitId()) {
            transferItem.getMaterial().setTakaData("");
            transferItem.getMaterial().setBreakQuantity("");
        }

        transferItem.getMaterial().setUnitName(units.get(which).getUnitName());
        transferItem.getMaterial().setUnitId(units.get(which).getUnitId());
        transferItem.getMaterial().setTakaAvailable(units.get(which).isTakaActive());

        if (!AppUtils.isCollectionEmpty(materialItems)) {
            if (materialItems.get(editingIndex).getMaterial().getColorList().size() > 0) {
                ArrayList<ColorExpandableItem> colorList = materialItems.get(editingIndex).getMaterial().getColorList();
                for (int i = 0; i < colorList.size(); i++) {
                    // Only colours with a non-empty order id take the new unit.
                    if (StringUtils.isNotEmpty(colorList.get(i).getColor().getOrderId())) {
                        if (colorList.get(i).getColor().getUnitId() != units.get(which).getUnitId()) {
                            colorList.get(i).getColor().setTakaData("");
                            colorList.get(i).getColor().setBreakQuantity("");
                        }

                        colorList.get(i).getColor().setUnitId(units.get(which).getUnitId());
                        colorList.get(i).getColor().setUnitName(units.get(which).getUnitName());
                        colorList.get(i).getColor().setTakaAvailable(units.get(which).isTakaActive());
                    }
                }
                materialItems.get(editingIndex).getMaterial().setColorList(colorList);
                materialItems.get(editingIndex).getMaterial().setOldColorList(colorList);
            }
        }
        materialAdapter.notifyItemChanged(editingIndex);
        // Requires that the unit popup was opened from a material row, since popupWindow is
        // dismissed here.
        popupWindow.dismiss();
    }

    public void showRetryDialog(String msg, String json) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    showProgress(true);
                    // Try again re-runs uploadNextImage at the same imageUploadIndex in both
                    // modes. Cancel finishes the screen with RESULT_OK.
                    if (hidePrice)
                        uploadNextImage();
                    else uploadNextImage();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finishWithResult();
                    break;
            }
        };
        AppUtils.showAlertDialog(ShareOrderActivity.this, getString(R.string.error), msg, getString(R.string.try_again), getString(R.string.cancel), listener, true, true);
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }


    @Override
    public void onItemRangeMoved(int position, int clickedId, int flag) {
        if (position < designAdapter.getData().size()) {
            // Size mode offers the copy only when the colour's first size has a positive quantity
            // and the size position is in range. Otherwise the design needs more than one colour
            // and a positive first colour.
            if (isSizeWise) {
                if (clickedId < designAdapter.getData().get(position).getColorList().size()) {
                    if (flag < designAdapter.getData().get(position).getColorList().get(clickedId).getColor().getSizeList().size()) {
                        if (designAdapter.getData().get(position).getColorList().get(clickedId).getColor().getSizeList().get(0).getQuantity() > 0) {
                            showCopySizeDialog(position, clickedId);
                        }
                    }
                }
            } else {
                if (designAdapter.getData().get(position).getColorList() != null && designAdapter.getData().get(position).getColorList().size() > 1) {
                    if (designAdapter.getData().get(position).getColorList().get(0).getColor().getColorQuantity() > 0) {
                        showCopySizeDialog(position, clickedId);
                    }
                }

            }
        }
    }

    private void recalculateTotals(OrderDesignModel designModel) {
        OrderDesignModel balePacking = new OrderDesignModel();

        double quantity = 0;
        double packedQuantity = 0;
        double settleQuantity = 0;
        // Sums quantity, packed and settle quantities over all size rows, negatives included, and
        // writes them onto the design.
        for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
            SizeModel model = designModel.getSizeModelData().get(i);
            quantity = quantity + model.getQuantity();
            packedQuantity = packedQuantity + model.getPackedQuantity();
            settleQuantity = settleQuantity + model.getSettleQuantity();
        }


        designModel.setQuantity(quantity);
        designModel.setPackedQuantity(packedQuantity);
        designModel.setSettleQuantity(settleQuantity);

    }

    @Override
    public void onValueSelected(String formattedDate) {
        isDataChanged = true;
        // expectedDateMode, set by the click that opened the picker, decides which field receives
        // the date.
        if (expectedDateMode)
            edtExpectedDate.setText(formattedDate);
        else edtDate.setText(formattedDate);


    }


    private void createPackingSlip(JsonArray paramsListNew, JsonArray paramListMaterial, JsonArray paramListPacking, String json) {
        // The fourth argument, orderId at the only call site, fills buildPackingSlipRequest's
        // orgId parameter. On success masterId is stored before the note images upload, because
        // packing-slip notes are tied to it.
        ApiClient.enqueue("createPackingSlip", JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildPackingSlipRequest(paramsListNew, paramListMaterial, paramListPacking, json)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        String cashmemo = "";
                        if (jsonObject.has("packingSlip_number"))
                            cashmemo = jsonObject.optString("packingSlip_number");

                        masterId = jsonObject.optString("packingslip_id");
                        uploadNextImage();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                lnrPlayTrainingVideo.setVisibility(View.GONE);
            }
        });

    }

    private void deleteOrderDetail3(int position, boolean isMaterial) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        progressDialog = null;
        showProgress(true);

        // Type 1 deletes a design detail and 2 a material detail, both by deleteDesignId. The
        // position is checked again on response because the list may have changed meanwhile.
        ApiClient.enqueue("delete_order_detail", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, deleteDesignId, isMaterial ? 2 : 1, null), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());

                        if (isMaterial) {
                            materialAdapter.setFocusedPosition(-1);
                            if (position < materialItems.size()) {
                                materialItems.remove(position);
                            }
                            materialAdapter.notifyDataSetChanged();
                            // Nulling materialDialog after the last material lets the empty-order
                            // check treat materials as absent.
                            if (materialItems.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                materialDialog = null;
                            }
                        } else {
                            if (position < designAdapter.getData().size())
                                designAdapter.remove(position);
                            designAdapter.notifyDataSetChanged();
                            designList = designAdapter.getData();
                            // With no designs left, designDialog is nulled and both totals are
                            // hidden.
                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                designDialog = null;
                                txtTotalOrderPcs.setVisibility(View.GONE);
                                txtTotalOrderPrice.setVisibility(View.GONE);
                            }

                            updateTotalQuantity(designList);
                            updateTotalDesign();
                            deleteDesignId = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });

    }
    private boolean isInitialLoad;
    private String designIds = "";
    private String orderBy = "";

    public void showDeleteConfirm(int id, boolean isMaterial) {
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_order_details), getString(R.string.yes),
                getString(R.string.no),
                (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            isDataChanged = true;
                            isConfirmBack = true;

                            // An empty deleteDesignId means the row was never saved, so it is
                            // removed locally without a request.
                            if (TextHelper.isEmpty(deleteDesignId)) {

                                if (isMaterial) {
                                    materialAdapter.setFocusedPosition(-1);
                                    materialItems.remove(id);
                                    materialAdapter.notifyDataSetChanged();
                                    if (materialItems.size() == 0) {
                                        rvMaterial.setVisibility(View.GONE);
                                        materialDialog = null;
                                    }
                                } else {
                                    designAdapter.remove(id);
                                    designAdapter.notifyDataSetChanged();
                                    designList = designAdapter.getData();

                                    if (designList.size() == 0) {
                                        rvDesign.setVisibility(View.GONE);
                                        cardDesign.setVisibility(View.GONE);
                                        designDialog = null;
                                    }

                                    updateTotalQuantity(designList);
                                    refreshTotals();


                                }
                            } else {
                                deleteOrderDetail3(id, isMaterial);
                            }

                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }, true, true);
    }

    private void updateSizeList(int parentPosition, ArrayList<SizeModel> sizeList) {
        // The old and current size lists become the same list instance, and the total is what
        // sumPositiveQuantity returns for it.
        designAdapter.getData().get(parentPosition).setOldSizeList(sizeList);
        designAdapter.getData().get(parentPosition).setSizeModelData(sizeList);
        designAdapter.getData().get(parentPosition).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveQuantity(sizeList));

        updateTotalQuantity(designAdapter.getData());
    }



    private void updateTotalQuantity(List<OrderDesignModel> list) {
        // Recomputed from scratch. Size mode adds sumPositiveQuantity per design, or per colour in
        // colour mode. Otherwise a design whose only colour is "701" adds its own quantity, and
        // others add sumColorQuantity of their colours.
        totalAmount = 0;

        if (isSizeWise) {
            for (int i = 0; i < list.size(); i++) {
                if (!isColorWise) {
                    totalAmount += JobSlipPreviewKt.sumPositiveQuantity(list.get(i).getSizeModelData());

                } else {
                    for (int j = 0; j < list.get(i).getColorList().size(); j++) {

                        if (list.get(i).getColorList().get(j).getColor().getSizeList() != null && list.get(i).getColorList().get(j).getColor().getSizeList().size() > 0) {
                            totalAmount += JobSlipPreviewKt.sumPositiveQuantity(list.get(i).getColorList().get(j).getColor().getSizeList());
                        }
                    }
                }
            }
        } else {

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getColorList() != null && list.get(i).getColorList().size()==1 && list.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                            totalAmount+=list.get(i).getQuantity();
                    }
                    else {
                        totalAmount += JobSlipPreviewKt.sumColorQuantity(list.get(i).getColorList());
                    }

                }
            }
        }

        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));

        refreshTotals();
    }

    private void updateColorList(int parentPos, int childPos, ArrayList<ColorExpandableItem> colorList) {
        designAdapter.getData().get(parentPos).setColorList(colorList);

        // An empty colour list zeroes the design quantity. Size mode also refreshes the total of
        // the colour at childPos.
        if (colorList.isEmpty()) {
            designAdapter.getData().get(parentPos).setQuantity(0);
        }

        if (isSizeWise) {

            if (!designAdapter.getData().get(parentPos).getColorList().isEmpty() && childPos < designAdapter.getData().get(parentPos).getColorList().size()) {
                designAdapter.getData().get(parentPos).getColorList().get(childPos).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorList.get(childPos).getColor().getSizeList()));
            }
        }

        updateTotalQuantity(designAdapter.getData());
        recalcDesignTotal(parentPos);
        designAdapter.notifyItemChanged(parentPos);

    }

    private void uploadNotesImage(String filepath, String caption, int requestType, String note) {


        // The file string from the note is opened as a local file. requestType, the transaction
        // type id (as caption) and the note id go with it, tied to orderId.
        MultipartBody.Part multipartBody = ProgressRequestBody.createMultipartBodyPart(new File(filepath), null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                requestType,
                caption,
                multipartBody,
                1,
                orderId,
                note,
                ""


        ), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    showRetryDialog(errorResponse.getMessage(), caption);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());

                            // The loader is hidden before the last image's callback recurses.
                            // uploadNextImage's finishing branch then shows the result.
                            if (imageModels != null && imageUploadIndex == imageModels.size() - 1)
                                showProgress(false);

                            imageUploadIndex++;
                            uploadNextImage();


                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        showRetryDialog(getString(R.string.something_went_wrong), caption);
                    }
                }
            }
        });


    }

    @Override
    public void onSave(String breakQuantity, double quantity) {

        MaterialExpandableItem materialItem = materialItems.get(selectedMaterialIndex);
        // The taka dialog's quantity becomes the total, average and received quantity of the
        // material at selectedMaterialIndex, and the taka text is rebuilt from the break quantity.
        materialItem.getMaterial().setTotalQuantity(quantity);
        materialItem.getMaterial().setAvgQuantity(quantity);
        materialItem.getMaterial().setRecievedQuantity(quantity);
        materialItem.getMaterial().setBreakQuantity(breakQuantity);
        materialItem.getMaterial().setTakaData(AppUtils.formatBreakQuantity(materialItem.getMaterial()));
        materialAdapter.notifyItemChanged(selectedMaterialIndex);

    }

    private void uploadNotesImageFlow(String filepath, String caption, int requestType, String note) {


        // Same upload as uploadNotesImage but tied to masterId, the saved packing slip, instead of
        // orderId.
        MultipartBody.Part multipartBody = ProgressRequestBody.createMultipartBodyPart(new File(filepath), null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                requestType,
                caption,
                multipartBody,
                1,
                masterId,
                note,
                ""


        ), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    showRetryDialog(errorResponse.getMessage(), caption);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());

                            if (imageModels != null && imageUploadIndex == imageModels.size() - 1)
                                showProgress(false);

                            imageUploadIndex++;
                            uploadNextImage();


                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        showRetryDialog(getString(R.string.something_went_wrong), caption);
                    }
                }
            }
        });


    }

    @Override
    public void updateTotalPrice(double quantity) {
        refreshTotals();
    }

    private void scanMediaFile(Uri photoUri) {
        // Broadcasts the shared image's URI to the media scanner.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private void updateDesignTotal(OrderDesignModel designModel) {
        List<ColorExpandableItem> colorList = designModel.getColorList();
        // Adds only positive size quantities and also adds the design total to the shared
        // grandTotal. Example: colours with sizes 2 and 3, and 4, add 9. A design without colours
        // gets 0 and leaves grandTotal alone.
        if (colorList != null && colorList.size() > 0) {
            double tempTotal = 0;
            for (int i = 0; i < colorList.size(); i++) {
                ArrayList<SizeModel> sizeList = colorList.get(i).getColor().getSizeList();
                if (sizeList != null && sizeList.size() > 0) {

                    for (int j = 0; j < sizeList.size(); j++) {

                        if (sizeList.get(j).getQuantity() > 0) {
                            tempTotal += sizeList.get(j).getQuantity();

                        }

                    }
                    colorList.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
                }
            }


            designModel.setTotalSizeQuantity(tempTotal);
            grandTotal += tempTotal;
        } else {
            designModel.setTotalSizeQuantity(0);
        }


    }

    private void updateDesignColors(ArrayList<ColorExpandableItem> colorList, int parentPos) {


        if (colorList != null) {
            // The returned colours replace the design's list, so colours dropped in the picker
            // disappear.
            ArrayList<ColorExpandableItem> tempColor = new ArrayList<>(colorList);

            for (int i = 0; i < tempColor.size(); i++) {

                // Size mode: a colour already on the design keeps a copy of its sizes. A new
                // colour gets the design's sizes from the database, priced by prepareSizeList, and
                // a row type based on whether it has sizes.
                if (isSizeWise) {
                    boolean isOldColorExits = false;

                    List<ColorExpandableItem> oldColorList = designAdapter.getData().get(parentPos).getColorList();
                    for (int j = 0; j < oldColorList.size(); j++) {
                        if (oldColorList.get(j).getColor().getColorId().equalsIgnoreCase(colorList.get(i).getColor().getColorId())) {
                            isOldColorExits = true;

                            tempColor.get(i).getColor().getSizeList().clear();
                            tempColor.get(i).getColor().setSizeList(new ArrayList<>(oldColorList.get(j).getColor().getSizeList()));

                            break;
                        }
                    }

                    if (!isOldColorExits) {
                        if (isSizeWise) {
                            ArrayList<SizeModel> sizeList = JobCardApplication.database.getDesignSizes(designAdapter.getData().get(parentPos).getDesignId());
                            if (sizeList != null && sizeList.size() > 0) {
                                tempColor.get(i).getColor().setSizeList(prepareSizeList(false, designAdapter.getData().get(parentPos), sizeList));
                            }
                        }
                        if (tempColor.get(i).getColor().getSizeList().size() > 0) {
                            tempColor.get(i).setType(ColorWiseOrderAdapter.typeSizeWise);
                        } else {
                            tempColor.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                        }
                    }
                } else {
                    // Non-size mode: a zero colour price falls back to the design's item price,
                    // and the "701" colour also sets the design's own quantity and price.
                    tempColor.get(i).getColor().setPrice(tempColor.get(i).getColor().getPrice() == 0 ? designAdapter.getData().get(parentPos).getItemPrice() : tempColor.get(i).getColor().getPrice());

                    if (tempColor.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.getData().get(parentPos).setQuantity(tempColor.get(i).getColor().getColorQuantity());
                        designAdapter.getData().get(parentPos).setPrice(tempColor.get(i).getColor().getPrice());
                    }
                }
            }

            designAdapter.getData().get(parentPos).setColorList(tempColor);

            recalcDesignTotal(parentPos);
            updateTotalQuantity(designAdapter.getData());
            designAdapter.notifyItemChanged(parentPos);


        }

    }

    @Override
    public String onSearchTextChanged(String search) {
        scheduleSearch(search);
        return search;
    }

     private void loadMaterials(ArrayList<MaterialMaster> materialMasters, boolean isFromEdit) {
        // A null list leaves the current rows untouched.
        if (materialMasters == null)
            return;

        if (materialItems == null)
            materialItems = new ArrayList<>();

        // isFromEdit false clears and reloads the rows. True merges: a loaded material replaces a
        // not fully packed row with the same id, and a new one is added only while it is itself
        // not fully packed.
        if (!isFromEdit) {
            materialItems.clear();
        }

        for (int i = 0; i < materialMasters.size(); i++) {
            MaterialMaster material = materialMasters.get(i);

            if (isCopyMode) {
                material.setOrderDetailsId("");
            }
            material.setTotalQuantity(material.getQuantity());
            material.setAvgQuantity(material.getQuantity());
            material.setPrice(material.getPrice());
            material.setMaterialId(material.getMaterialId());

            if (material.getMaterialColorList().size() > 0) {

                // A single colour that is "701" or unnamed is flattened onto the material:
                // dispatch quantity, unit, packed, settle, detail id and break quantity.
                if (material.getMaterialColorList().size() == 1 && (material.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || TextHelper.isEmpty(material.getMaterialColorList().get(0).getColorName()))) {
                    material.setAvgQuantity(material.getMaterialColorList().get(0).getDispatchQuantity());
                    material.setTotalQuantity(material.getMaterialColorList().get(0).getDispatchQuantity());
                    material.setQuantity(material.getMaterialColorList().get(0).getDispatchQuantity());

                    material.setUnitId(material.getMaterialColorList().get(0).getUnitId());
                    material.setUnitName(material.getMaterialColorList().get(0).getUnitName());
                    material.setPackedQuantity(material.getMaterialColorList().get(0).getPackedQuantity());
                    material.setSettleQuantity(material.getMaterialColorList().get(0).getSettleQuantity());

                    if (isCopyMode) {
                        material.setOrderDetailsId("");
                    } else
                        material.setOrderDetailsId(material.getMaterialColorList().get(0).getOrderDetailsId());

                    if (!TextHelper.isEmpty(material.getMaterialColorList().get(0).getBreakQuantityColor()))
                        material.setBreakQuantity(material.getMaterialColorList().get(0).getBreakQuantityColor());
                    else
                        material.setBreakQuantity(material.getMaterialColorList().get(0).getBreakQuantity());

                     material.setTakaAvailable(material.getMaterialColorList().get(0).isTakaAvailable());


                     material.setTakaData(AppUtils.formatMeterList(material.getMaterialColorList().get(0).getBreakQuantityColor(),material.getMaterialColorList().get(0).getUnitName()));

                } else {
                     ArrayList<ColorExpandableItem> colorMasters = new ArrayList<>();
                    double tempSettleQty = 0;
                    double tempPackedQty = 0;
                    double tempTotal = 0;
                    for (int ii = 0; ii < material.getMaterialColorList().size(); ii++) {
                         ColorsMaster colorMaster = material.getMaterialColorList().get(ii);

                        // Several colours become expandable items. Unnamed colours become "No
                        // Color" with id "701", and dispatch quantities are summed: colours of 4
                        // and 6 give a material quantity of 10.
                        if (TextHelper.isEmpty(colorMaster.getColorName())) {
                            colorMaster.setColorName("No Color");
                            colorMaster.setColorId("701");
                        }
                        colorMaster.setQuantity( colorMaster.getDispatchQuantity());
                        colorMaster.setColorQuantity(colorMaster.getDispatchQuantity());
                        colorMaster.setOldColorQuantity(colorMaster.getDispatchQuantity());

                        colorMaster.setParent(true);

                        Logger.logErrorTrace("getBreakQuantity = " + colorMaster.getBreakQuantityColor());
                        colorMaster.setBreakQuantity(colorMaster.getBreakQuantityColor());

                        colorMaster.setTaka(colorMaster.getBreakQuantityColor());
                        colorMaster.setTakaData(AppUtils.formatMeterList(colorMaster.getBreakQuantityColor(), colorMaster.getUnitName()));

                        if (isCopyMode) {
                            colorMaster.setOrderDetailsId("");
                        }

                        colorMasters.add(new ColorExpandableItem(colorMaster));
                        tempTotal += colorMaster.getQuantity();

                        tempPackedQty += colorMaster.getPackedQuantity();
                        tempSettleQty += colorMaster.getSettleQuantity();

                    }

                    material.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorMasters)));
                    material.setColorList(colorMasters);
                    material.setOldColorList(colorMasters);
                    material.setPackedQuantity(tempPackedQty);
                    material.setSettleQuantity(tempSettleQty);
                    material.setQuantity(tempTotal);
                    if (colorMasters.size() > 0)
                        material.setUnitName(colorMasters.get(0).getColor().getUnitName());
                }

            }

            // When editing, replace a not yet fully packed item of the same material instead of adding it again
            boolean isNew = true;
            for (int j = 0; j < materialItems.size(); j++) {
                // "Not fully packed" means packed below total. When several rows share the id,
                // only the first such row is replaced.
                if (material.getMaterialId().equalsIgnoreCase(materialItems.get(j).getMaterial().getMaterialId())
                        && materialItems.get(j).getMaterial().getPackedQuantity() < materialItems.get(j).getMaterial().getTotalQuantity()) {
                    if (isFromEdit) {
                        isNew = false;
                        materialItems.get(j).setMaterialMaster(material);
                        break;
                    }
                }
            }

            if (isNew && !isFromEdit) {
                materialItems.add(new MaterialExpandableItem(material));
            } else {
                if (isNew && material.getPackedQuantity() < material.getTotalQuantity() && isFromEdit)
                    materialItems.add(new MaterialExpandableItem(material));
            }


        }

    }

    private ArrayList<SizeModel> prepareSizeList(boolean isCreate, OrderDesignModel designModel, ArrayList<SizeModel> data) {
       // Used for sizes under a colour. Each size is changed in place: type 2, empty or "0" ids
       // named default_design with id "0", and the detail id copied from the order detail id.
       ArrayList<SizeModel> sizeList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            SizeModel sizeModel = data.get(i);
            sizeModel.setType(2);

            if (TextHelper.isEmpty(data.get(i).getSizeId()) || data.get(i).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }

            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            // With a category and a design without gen type id, the price is the last mapping's
            // price, or 0 when there is none. Example: mappings of 90 then 100 give 100.
            if (!TextHelper.isEmpty(categoryId) && TextHelper.isEmpty(designModel.getGenTypeId())) {

               ArrayList<DesignCategoryMappingModel> permissionList = JobCardApplication.database.getDesignCategoryMappings(designModel.getDesignId(),
                        sizeModel.getSizeId(), true, categoryId);

                // The last mapping's price wins
                double price = 0;
                for (int j = 0; j < permissionList.size(); j++) {
                    price = permissionList.get(j).getPrice();
                }

                sizeModel.setPrice(price);


                // Price and rate are synced: a positive price sets the rate, otherwise a positive
                // rate fills the price.
                if (sizeModel.getPrice() > 0)
                    sizeModel.setSizeRate(sizeModel.getPrice());
                else if (sizeModel.getSizeRate() > 0)
                    sizeModel.setPrice(sizeModel.getSizeRate());

            } else {
                // Without a category, a positive item price sets both rate and price.
                if (sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else {


                    if (sizeModel.getPrice() > 0)
                        sizeModel.setSizeRate(sizeModel.getPrice());
                    else if (sizeModel.getSizeRate() > 0)
                        sizeModel.setPrice(sizeModel.getSizeRate());
                }
            }


            sizeList.add(sizeModel);
        }

        return sizeList;
    }
    private PackingSlipMultiAdapter loaderHelper;
    /**
     * Design-level size list. isNew puts a type 1 placeholder row with zero quantity first;
     * updateDesignSizes passes it and submitSalesOrder skips that row.
     */
    private ArrayList<SizeModel> prepareSizeList(boolean isRemoveEmptySize, boolean isNew, OrderDesignModel model, ArrayList<SizeModel> sizeList) {
        ArrayList<SizeModel> sizes = new ArrayList<>();
        final SizeModel noneItem = new SizeModel();
        noneItem.setType(1);
        noneItem.setQuantity(0d);
        noneItem.setReceivedQuantity(0d);
        if (isNew) {
            sizes.add(noneItem);
        }

        Logger.logErrorTrace("sizelistData = " + sizeList.size());
        double quantity = 0d, receivedQuantity = 0d, settleQuantity = 0.0d;
        for (int i = 0; i < sizeList.size(); i++) {
            final SizeModel size = sizeList.get(i);
            size.setType(2);

            if (StringUtils.isEmpty(sizeList.get(i).getSizeId()) || sizeList.get(i).getSizeId().equalsIgnoreCase("0")) {
                size.setSizeName(getString(R.string.default_design));
                size.setSizeId("0");
            }

            quantity = quantity + size.getQuantity();
            receivedQuantity = receivedQuantity + size.getPackedQuantity();
            settleQuantity = settleQuantity + size.getSettleQuantity();
            size.setOrderDetailsId(size.getOrderDetailsId());
            size.setReceivedQuantity(size.getPackedQuantity());
            size.setSizeDetailId(size.getOrderDetailsId());
            // A missing item price falls back to the size rate before pricing.
            if (size.getItemPrice() == 0) {
                size.setItemPrice(size.getSizeRate());
            }
            // Category prices apply only while isBulkEdit is false, so sizes just returned from
            // the size picker keep the prices it sent.
            if (!isBulkEdit && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(model.getGenTypeId())) {
                final ArrayList<DesignCategoryMappingModel> mappingModels = JobCardApplication.database.getDesignCategoryMappings(model.getDesignId(), size.getSizeId(), true, categoryId);
                double price = 0.0;
                for (int pos = 0; pos < mappingModels.size(); pos++) {
                    price = mappingModels.get(pos).getPrice();
                }

                size.setPrice(price);
                if (size.getPrice() > 0) {
                    size.setSizeRate(size.getPrice());
                } else if (size.getSizeRate() > 0) {
                    size.setPrice(size.getSizeRate());
                }

                isBulkEdit = false;
            } else {
                if (!isBulkEdit && size.getItemPrice() > 0) {
                    size.setSizeRate(size.getItemPrice());
                    size.setPrice(size.getItemPrice());
                } else {
                    if (size.getPrice() > 0) {
                        size.setSizeRate(size.getPrice());
                    } else if (size.getSizeRate() > 0){
                        size.setPrice(size.getSizeRate());
                    }
                }
            }
            // Every size quantity also feeds the shared grandTotal that fillOrderDetails reads
            // afterwards.
            this.grandTotal = this.grandTotal + size.getQuantity();

            sizes.add(size);
        }

        // The design takes the summed quantity, packed and settle figures.
        model.setQuantity(quantity);
        model.setPackedQuantity(receivedQuantity);
        model.setSettleQuantity(settleQuantity);

        // When isRemoveEmptySize is set and packed exceeds ordered, for example ordered 5 and
        // packed 6, an empty list is returned.
        if (receivedQuantity > quantity && isRemoveEmptySize)
            sizes = new ArrayList<>();

        return sizes;
    }

    // Replaces matching, not fully packed designs in designList and puts the new not fully packed ones before them.
    private List<OrderDesignModel> mergeDesignList(List<OrderDesignModel> freshDesignList, boolean isResetCurrentOrder) {
        List<OrderDesignModel> list = new ArrayList<>();
        for (int i = 0; i < freshDesignList.size(); i++) {
            boolean isAdd = true;
            for (int j = 0; j < designList.size(); j++) {
                // listingType is overwritten from each existing row visited, so after the loop it
                // holds the type of the last one checked and steers the reset below.
                listingType = designList.get(j).getListingType();

                if (designList.get(j).getDesignId().equalsIgnoreCase(freshDesignList.get(i).getDesignId()) && freshDesignList.get(i).getPackedQuantity() < freshDesignList.get(i).getQuantity()) {
                    designList.set(j, freshDesignList.get(i));
                    isAdd = false;
                    break;
                }
            }

            // Fresh designs that are fully packed are dropped: quantity 10 with 10 packed is
            // skipped, 10 with 4 packed is kept. When resetting, kept designs start with zero
            // quantities, and size designs or type 3 also lose their size data.
            if (isAdd && freshDesignList.get(i).getPackedQuantity() < freshDesignList.get(i).getQuantity()) {
                if (isResetCurrentOrder) {
                    if (isSizeWise || listingType == 3) {
                        freshDesignList.get(i).setSizeModelData(new ArrayList<>());
                    }
                    freshDesignList.get(i).setQuantity(0d);
                    freshDesignList.get(i).setPackedQuantity(0d);
                }

                list.add(freshDesignList.get(i));
            }
        }
        // New designs come first, followed by the existing list.
        list.addAll(designList);
        return list;
    }

    private void loadPackingSlips(Long orderDateFrom, Long orderDateTo, boolean isResetCurrentOrderSizePacked) {
        // Marked loaded while the request is in flight; the failure and empty branches set it back
        // to false.
        isAllPagesLoaded = true;
        // Null date bounds ask for the order's slips over any date. The sort comes from
        // key_sort_delivery_challan, defaulting to 1.
        ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getPackingSlipsList(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ? orderModel.getOrderId() : "0",
                "", orderDateFrom, orderDateTo,
                "", 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), "",
                PrefsStore.getInt("key_sort_delivery_challan", 1), "",
                ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse data) {
                if (error != null) {
                    isAllPagesLoaded = false;
                    showProgress(false);
                    if (isColorWise && sizeAdapter != null) {
                        sizeAdapter.loadMoreEnd();
                        sizeAdapter.setEnableLoadMore(false);
                    } else if (loaderHelper != null){
                        loaderHelper.setEnableLoadMore(false);
                    }

                    // The no-slips message shows only when nothing is held; without network a
                    // connection message shows instead.
                    if (StringUtils.isNetworkAvailable(ShareOrderActivity.this)) {
                        if (packingSlipItems.size() == 0)
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,
                                    getString(R.string.no_packing_slip_found), "", 3, null, false);
                    } else {
                        AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,
                                getString(R.string.error_internet), "", 1, null, false);
                    }
                    return;
                }

                lastResponse = data;
                if (data != null && data.getData() != null) {
                    Logger.logError("response", " == " + data);
                    new LoadPackingSlipTask().execute(data.getData().toString());
                } else {
                    if (packingSlipItems.size() == 0)
                        AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,getString(R.string.no_packing_slip_found), "", 3, null, false);

                    showProgress(false);
                    isAllPagesLoaded = false;
                }
            }
        });
    }

    private void updateDesignSizes(int designPosition, ArrayList<SizeModel> sizes, boolean otherFilter, boolean isNew) {
        // The raw list is stored as the old sizes, and positive quantities are summed as the
        // total. With otherFilter only type 2 entries go on to prepareSizeList, falling back to
        // the whole list when none match. Example: a placeholder plus sizes 3 and 2 gives a total
        // of 5.
        if (sizes != null && sizes.size() > 0) {
            ((OrderDesignModel) designAdapter.getData().get(designPosition)).setOldSizeList(sizes);
            double designQuantity = 0.0;
            ArrayList<SizeModel> copySizes = new ArrayList<>();

            for (int priceLoop = 0; priceLoop < sizes.size(); priceLoop++) {
                if (sizes.get(priceLoop).getQuantity() > 0) {
                    designQuantity = designQuantity + sizes.get(priceLoop).getQuantity();
                }

                if (sizes.get(priceLoop).getType() == 2 && otherFilter)
                    copySizes.add(sizes.get(priceLoop));
            }
            if (copySizes.isEmpty())
                copySizes.addAll(sizes);

            sizes = new ArrayList<>(prepareSizeList(false, isNew,
                    (OrderDesignModel) designAdapter.getData().get(designPosition), copySizes));

            ((OrderDesignModel) designAdapter.getData().get(designPosition)).setSizeModelData(sizes);
            ((OrderDesignModel) designAdapter.getData().get(designPosition)).setTotalSizeQuantity(designQuantity);

            designAdapter.notifyItemChanged(designPosition);
        }
    }

    private void updateColorSizes(int designPosition, ArrayList<SizeModel> sizes, boolean otherFilter) {
        if (sizes != null && sizes.size() > 0) {
            ArrayList<SizeModel> copySizes = new ArrayList<>();

            for (int priceLoop = 0; priceLoop < sizes.size(); priceLoop++) {
                if (sizes.get(priceLoop).getQuantity() > 0) {
                    double designQuantity = sizes.get(priceLoop).getQuantity();
                }
                // Every size is made type 2 before the filter, so copySizes always ends up holding
                // the whole list.
                sizes.get(priceLoop).setType(2);

                if (sizes.get(priceLoop).getType() == 2)
                    copySizes.add(sizes.get(priceLoop));
            }
            if (copySizes.isEmpty())
                copySizes.addAll(sizes);

            if (designPosition < designAdapter.getData().size()) {
                ArrayList<ColorExpandableItem> colors = ((OrderDesignModel) designAdapter.getData().get(designPosition)).getColorList();

                // With a colour selected, only that colour gets a copy of the list. It becomes a
                // default row when its single size has an empty or "0" id, and its colour total is
                // recalculated.
                if (selectedColorIndex != -1 && selectedColorIndex < colors.size()) {
                    ArrayList<SizeModel> tempSizeList = new ArrayList<>(copySizes);

                    if (tempSizeList.size() == 1 && (StringUtils.isEmpty(tempSizeList.get(0).getSizeId()) || tempSizeList.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        ((ColorExpandableItem) ((OrderDesignModel) designAdapter.getData().get(designPosition)).getColorList().get(selectedColorIndex)).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        ((ColorExpandableItem) ((OrderDesignModel) designAdapter.getData().get(designPosition)).getColorList().get(selectedColorIndex)).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    ((ColorExpandableItem) ((OrderDesignModel) designAdapter.getData().get(designPosition)).getColorList().get(selectedColorIndex)).getColor().setSizeList(tempSizeList);
                    ((ColorExpandableItem) ((OrderDesignModel) designAdapter.getData().get(designPosition)).getColorList().get(selectedColorIndex)).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(((ColorExpandableItem) ((OrderDesignModel) designAdapter.getData().get(designPosition)).getColorList().get(selectedColorIndex)).getColor().getSizeList()));
                } else {
                    ((OrderDesignModel) designAdapter.getData().get(designPosition)).setColorList(JobSlipPreviewKt.createNoColorItem(copySizes, true));
                }
            }
            designAdapter.notifyItemChanged(designPosition);
        }
    }

    /** The 4-argument size-list preparation under the name the order-detail load calls (prepareSizeList). */
    private ArrayList<SizeModel> buildSizeList(boolean isRemoveEmptySize, boolean isNew, OrderDesignModel model, ArrayList<SizeModel> sizeList) {
        return prepareSizeList(isRemoveEmptySize, isNew, model, sizeList);
    }

    /** Rebuilds a newly added design's colour sizes and totals (updateColorTotals), as AddDesignTask calls it. */
    private void updateDesignColorSizes(int designPosition, OrderDesignModel designModel, boolean isOrderListingScreen) {
        updateColorTotals(designPosition, designModel, isOrderListingScreen);
    }

    /**
     * Size mode only: "701" colours keep type 2 sizes when isOrderListingScreen and are then
     * priced; other colours are priced as is. Each colour becomes a nextRowId row when it has
     * sizes. In non-size mode the list is kept and the total set to 0.
     */
    private void updateColorTotals(int designPosition, OrderDesignModel designModel, boolean isOrderListingScreen) {
        ArrayList<ColorExpandableItem> finalList;
        ArrayList<ColorExpandableItem> colors = designModel.getColorList();
        if (colors.size() > 0) {
            finalList = new ArrayList<>();

            double designTotal = 0;
            if (isSizeWise) {
                for (int i = 0; i < colors.size(); i++) {
                    ArrayList<SizeModel> sizes = colors.get(i).getColor().getSizeList();
                    ArrayList<SizeModel> copySizes = new ArrayList<>();
                    if (colors.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        if (sizes != null && sizes.size() > 0) {
                            for (int priceLoop = 0; priceLoop < sizes.size(); priceLoop++) {
                                if (sizes.get(priceLoop).getQuantity() > 0) {
                                    designTotal = designTotal + sizes.get(priceLoop).getQuantity();
                                }

                                if (sizes.get(priceLoop).getType() == 2 && isOrderListingScreen) {
                                    copySizes.add(sizes.get(priceLoop));
                                }
                            }
                            if (copySizes.isEmpty())
                                copySizes.addAll(sizes);

                            ArrayList<SizeModel> modelData = prepareSizeList(false,
                                    (OrderDesignModel) designAdapter.getData().get(designPosition), copySizes);
                            colors.get(i).getColor().setSizeList(modelData);
                        }
                    } else {
                        colors.get(i).getColor().setSizeList(prepareSizeList(false,
                                (OrderDesignModel) designAdapter.getData().get(designPosition), sizes));
                    }

                    designTotal = designTotal + JobSlipPreviewKt.sumPositiveQuantity(colors.get(i).getColor().getSizeList());

                    if (colors.get(i).getColor().getSizeList().size() > 0) {
                        colors.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        colors.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            }

            if (finalList.isEmpty())
                finalList.addAll(colors);

            ((OrderDesignModel) designAdapter.getData().get(designPosition)).setColorList(finalList);
            ((OrderDesignModel) designAdapter.getData().get(designPosition)).setTotalSizeQuantity(designTotal);

            designAdapter.notifyItemChanged(designPosition);
        }
    }

    public CreatePackingSlipRequest buildPackingSlipRequest(
            JsonArray bales,
            JsonArray orderIdList,
            JsonArray partyOrderIdList,
            String orgId) {

        // The bale number is sent only while the switch is on. The bale id is sent only while the
        // field still equals the fetched number, else "0".
        return new CreatePackingSlipRequest("0", orgId, "", Objects.requireNonNull(edtManualPackingslipNo.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(),
                        true), switchBela.isChecked() ?
                Objects.requireNonNull(edtBaleNumber.getText()).toString() : null,
                Objects.requireNonNull(edtBaleNumber.getText()).toString().equalsIgnoreCase(baleNumber) ? baleNumberId : "0",
                customerId,
                agentId,
                atcTransportName.getText().toString(),
                otherOrgId, "", "", "0", "",
                0.0, bales, orderIdList, partyOrderIdList);
    }

    // Sums the top offsets of the view and its ancestors up to the ancestor that has the group's id.
    private int getRelativeTop(ViewGroup vg, View myView) {
        // Recurses up the parents, adding each top offset, until the parent's id equals vg's id.
        // Example: rvDesign at 40 inside a layout at 300 returns 340.
        if (((View) myView.getParent()).getId() == vg.getId())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop(vg, (View) myView.getParent());
    }

    private void printOrderSlip5(boolean isShare, boolean isShowTax, int orgId) {
        // checkStoragePermission returning false ends the call; the grant comes back with code 25
        // and printType replays this print.
        if (!checkStoragePermission())
            return;

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        progressDialog = null;
        showProgress(true);
        JsonObject organizationDeatil = null;

        // The selected other organisation's details go with the request; with no match, null is
        // sent.
        if (!StringUtils.isEmpty(otherOrgId) && organizations != null) {
            for (int i = 0; i < organizations.size(); i++) {
                if (otherOrgId.equalsIgnoreCase(organizations.get(i).getOtherOrgId())) {
                    organizationDeatil = new JsonObject();
                    organizationDeatil.addProperty("other_org_id", organizations.get(i).getOtherOrgId());
                    organizationDeatil.addProperty("org_name", organizations.get(i).getName());
                    organizationDeatil.addProperty("address", organizations.get(i).getAddress());
                    organizationDeatil.addProperty("contact_number", organizations.get(i).getContactNumber());
                    organizationDeatil.addProperty("cityId", Integer.valueOf(organizations.get(i).getCityID()));
                    organizationDeatil.addProperty("stateId", Integer.valueOf(organizations.get(i).getStateID()));
                    organizationDeatil.addProperty("gst", organizations.get(i).getGstNumber());
                    organizationDeatil.addProperty("organizationPan", organizations.get(i).getOrganizationPan());
                    organizationDeatil.addProperty("org_logo", organizations.get(i).getOrgLogo());
                    organizationDeatil.addProperty("hsnCode", organizations.get(i).getHsnCode());
                    organizationDeatil.addProperty("gsttTx", organizations.get(i).getGsttTx());
                    organizationDeatil.addProperty("status", Integer.valueOf(organizations.get(i).getStatus()));
                    organizationDeatil.addProperty("cityName", organizations.get(i).getCityNameOrg());
                    organizationDeatil.addProperty("state_name", organizations.get(i).getStateNameOrg());
                }
            }
        }

        // A null orderModel prints order "0". isShowTax true sends "0". The third argument, orgId,
        // is 0 for the order and 1 for the pending list at every call site.
        PrintOrderRequest request = new PrintOrderRequest(orderModel != null ? orderModel.getOrderId() : "0", isShare ? 1 : 0, 1, 0,
                isShowTax ? "0" : "1", organizationDeatil);

        ApiClient.enqueue("print-orderslip", JobCardApplication.getApiClient().printOrderSlip(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), orgId, request),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse result) {
                        showProgress(false);
                        if (error != null) {
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            return;
                        }

                        if (result != null && result.getData() != null) {
                            Logger.logError("response", " = " + result);
                            try {
                                JSONObject response = new JSONObject(result.getData().toString());
                                // A non-empty fileUrl is handed to FileDownloader, which reports
                                // back through onActionResult with the isShare flag.
                                if (response.has("fileUrl") && !StringUtils.isEmpty(response.optString("fileUrl")))
                                    new FileDownloader(ShareOrderActivity.this, response.optString("fileUrl"),
                                            ShareOrderActivity.this, isShare);
                                else
                                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,
                                            getString(R.string.something_went_wrong), "", 1, null, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,
                                    getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                });
    }

    @Override
    public void onActionResult(String filePath, boolean isShare) {
        // Shared files go to the share sheet; downloaded ones are opened directly.
        if (isShare) {
            AppUtils.sharePdf(this, filePath, "Sales Order");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(this, filePath);
        }
    }

    @Override
    public void onItemToggled(int orderPosition, boolean isCopyInOtherSizes) {
        StringUtils.hideKeyboard(this);
        double quantity = 0.0d;
        OrderDesignModel orderDesignModel = (OrderDesignModel) designAdapter.getData().get(orderPosition);

        // Non-colour size rows copy the second entry, index 1, the first real size after the
        // placeholder row. Plain rows copy their quantity, and colour rows copy the first colour's
        // first size or its colour quantity.
        if (!isColorWise) {
            if (isSizeWise && orderDesignModel.getSizeModelData().size() > 1) {
                quantity = orderDesignModel.getSizeModelData().get(1).getQuantity();
            } else if (orderDesignModel.getQuantity() > 0) {
                quantity = orderDesignModel.getQuantity();
            }
        } else {
            ArrayList<ColorExpandableItem> items = orderDesignModel.getColorList();
            if (items != null && items.size() > 0) {
                if (isSizeWise) {
                    if (items.get(0).getColor().getSizeList() != null && items.get(0).getColor().getSizeList().size() > 0 && items.get(0).getColor().getSizeList().get(0).getQuantity() > 0)
                        quantity = items.get(0).getColor().getSizeList().get(0).getQuantity();
                } else {
                    if (items.get(0).getColor().getColorQuantity() > 0)
                        quantity = items.get(0).getColor().getColorQuantity();
                }
            }
        }

        // Nothing to copy when the source quantity is zero.
        if (quantity == 0)
            return;

        double finalQuantity = quantity;
        DialogInterface.OnClickListener callback = (loadingDialog, which) -> {
            if (which != DialogInterface.BUTTON_NEGATIVE) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    loadingDialog.dismiss();

                    ArrayList<OrderDesignModel> items = new ArrayList<>();
                    // Size mode copies into all rows only when isCopyInOtherSizes is set,
                    // otherwise into this row alone; plain mode always copies into all rows. The
                    // runner is posted 400 ms later.
                    if (isSizeWise) {
                        if (isCopyInOtherSizes) {
                            items = (ArrayList<OrderDesignModel>) designAdapter.getData();
                        } else {
                            items.add(orderDesignModel);
                        }
                    } else {
                        items = (ArrayList<OrderDesignModel>) designAdapter.getData();
                    }

                    rvDesign.postDelayed(new ShareSettleTaskRunner(this, items, finalQuantity), 400L);
                }
            } else {
                loadingDialog.dismiss();
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg),
                getString(R.string.yes), getString(R.string.no),
                callback, true, true);
    }

    @Override
    public void onItemChildClick(int position, View childView) {
        clearCurrentFocus();

        switch (childView.getId()) {

            // This case opens the taka dialog for the row, replacing any dialog tagged "dialog".
            // The result comes back through onSave, which uses selectedMaterialIndex.
            case 2131296540: {
                selectedMaterialIndex = position;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
                if (previous != null) {
                    transaction.remove(previous);
                }
                transaction.addToBackStack(null);
                AddTakaDialogFragment takaDialog = AddTakaDialogFragment.newInstance(materialItems.get(position).getMaterial()
                        .getBreakQuantity(), materialItems.get(position).getMaterial().getUnitName());
                takaDialog.setSaveListener((AddTakaDialogFragment.TakaSaveListener) this);
                takaDialog.show(transaction, "dialog");
                break;
            }
            case R.id.btn_change_material:
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                confirmChangeMaterial(position);
                break;
            case R.id.edt_quality:
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                // The row's material id goes to the stock screen. editingIndex marks which row the
                // pick applies to.
                editingIndex = position;
                openStockSelection(materialItems.get(position).getMaterial().getMaterialId());
                break;

            case R.id.edt_added_on_fabric:
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                editingIndex = position;
                if (materialItems.get(position).getMaterial() != null) {
                    // The colour picker's result returns as 42 (REQ_MATERIAL_SIZE) for the row at
                    // editingIndex.
                    JobSlipPreviewKt.openColorSelection(materialItems.get(position).getMaterial(), this, 42);
                }
                break;

            case R.id.btn_remove:
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                // The material id is recorded only for rows that already have an order details id.
                // For other rows deleteDesignId is cleared, so the removal stays local.
                if (!StringUtils.isEmpty(materialItems.get(position).getMaterial().getOrderDetailsId())) {
                    deleteDesignId = materialItems.get(position).getMaterial().getMaterialId();
                } else {
                    deleteDesignId = "";
                }
                showDeleteConfirm(position, true);
                break;
            case R.id.edt_unit:
            case R.id.input_unit:
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                editingIndex = position;
                // The chosen unit's index arrives in onScrollStateChanged, which applies it to the
                // row at editingIndex.
                popupWindow = AppUtils.showUnitPopup(this, units, this);
                popupWindow.showAsDropDown(childView, 0, -20);

                break;

            case R.id.img_notes:


                editingIndex = position;
                isDesignNoteTarget = false;
                isEditMode = true;
                lastDesignPosition = position;
                Intent intent = new Intent(this, AddViewNoteActivity.class);

                intent.putExtra("extra_id", materialItems.get(position).getMaterial().getMaterialId());
                intent.putExtra(DatabaseSchema.extraCopy, isCopyMode);
                Logger.logErrorTrace("dfdjfd" + canEdit);
                intent.putExtra("xtra_is_delete_update", canEdit);
                intent.putExtra("extra_show", hasListingType);
                // Packing slips use note type 11 with masterId and orders use type 7 with orderId;
                // an unsaved id or a copy sends the row's local notes instead.
                if (hidePrice) {
                    intent.putExtra("extra_type", 11);
                    String master = materialItems.get(position).getMaterial().getMaterialId();
                    if (StringUtils.isEmpty(masterId) || masterId.equals("0")) {
                        intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    }else {
                        intent.putExtra("extra_master_id", masterId);
                    }
                } else {
                    intent.putExtra("extra_type", 7);
                    String master = materialItems.get(position).getMaterial().getMaterialId();
                    if (StringUtils.isEmpty(orderId) || orderId.equals("0") || isCopyMode) {
                        intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    }else {
                        intent.putExtra("extra_master_id", orderId);
                    }
                }

                startActivityForResult(intent, 29);

                break;

            default:
                break;
        }
    }  private void showSettlementDialog(final String title, final String keyLabel, final String settlementVal, String settleType,
                                         final String settleText, final String settleDate) {
        // Each part is included only when its value is non-empty. Example: only a note and a date
        // give "note : text", a line break, then "settle_date : date".
        final String note = !StringUtils.isEmpty(settleText) ? getString(R.string.note) + " : " + settleText + "\n" : "";
        final String date = !StringUtils.isEmpty(settleDate) ? getString(R.string.settle_date) + " : " + settleDate : "";
        settleType = !StringUtils.isEmpty(settleType) ? getString(R.string.settle_type) + " : " + settleType + "\n" : "";
        final String key = !StringUtils.isEmpty(settlementVal) ? keyLabel + ": " + settlementVal + "\n" : "";

        final DialogInterface.OnClickListener dialogListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        Logger.logErrorTrace("settleType " + settleType);
        AppUtils.showAlertDialog(this, title, key + settleType + note + date,
                getString(R.string.ok), "",
                dialogListener, true, true);
    }

    private void confirmDeleteSize(int pos, int sizePos, ArrayList<SizeModel> sizeList, boolean isRemoteRemove) {
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        // isRemoteRemove true sends the deletion through deleteSizeRemote. false
                        // removes the size here and refreshes totals. Exceptions are only logged.
                        if (isRemoteRemove) {
                            deleteSizeRemote(pos, sizePos, sizeList);
                        } else {
                            if (sizePos < sizeList.size())
                                sizeList.remove(sizePos);
                            updateTotalQuantity((ArrayList) designList);
                            updateSizeList(pos, sizeList);
                            designAdapter.notifyItemChanged(pos);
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
                getString(R.string.delete_size),
                getString(R.string.yes), getString(R.string.no),
                dialogClickListener, true, true);
    }

    private void confirmDeleteColor(final int pos, final int colorPos, final int sizePos, final ArrayList<ColorExpandableItem> colorList,final boolean isRemoteRemove) {
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        // Both positions are checked again because the lists may have changed
                        // while the dialog was open.
                        if (pos < designAdapter.getData().size() && colorPos < colorList.size()) {
                            // With isRemoteRemove true the colour or size is dropped from
                            // colorList here. With false, deleteItemRemote calls the server first
                            // and drops it on success.
                            if (isRemoteRemove) {
                                if (isSizeWise) {
                                    // In size mode, sizePos -1 removes the whole colour; removing
                                    // a colour's last size also removes the colour.
                                    if (sizePos == -1) {
                                        colorList.remove(colorPos);
                                    } else {
                                        ArrayList<SizeModel> sizeList = colorList.get(colorPos).getColor().getSizeList();
                                        sizeList.remove(sizePos);
                                        if (sizeList.isEmpty()) {
                                            colorList.remove(colorPos);
                                        } else {
                                            colorList.get(colorPos).getColor().setSizeList(sizeList);
                                        }
                                    }
                                    updateColorList(pos, colorPos, colorList);
                                } else {
                                    lastDesignPosition = pos;
                                    // Removing the "701" or unnamed colour also zeroes the
                                    // design's own quantity and price.
                                    if (StringUtils.isEmpty(colorList.get(colorPos).getColor().getColorId()) || colorList.get(colorPos).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(pos).setQuantity(0.0);
                                        designAdapter.getData().get(pos).setPrice(0.0);
                                    }
                                    colorList.remove(colorPos);
                                    updateColorList(pos, 0, colorList);
                                }
                            } else {
                                if (isSizeWise)
                                    deleteItemRemote(pos, colorPos, sizePos, colorList);
                                else
                                    deleteItemRemote(pos, colorPos, 0, colorList);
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
                (isSizeWise && sizePos != -1) ? getString(R.string.delete_size) : getString(R.string.delete_color),
                getString(R.string.yes), getString(R.string.no),
                dialogClickListener, true, true);
    }

    /**
     * Deletes a size item on the server, then removes it from the size list and refreshes the design.
     */
    private void deleteSizeRemote(final int designPos, final int colorPos, final ArrayList<SizeModel> sizeList) {
        if (!StringUtils.isNetworkAvailable(ShareOrderActivity.this)) {
            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        // colorPos indexes sizeList here, both for the order_details_id sent and for the removal
        // afterwards.
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId,
                designAdapter.getData().get(designPos).getGenTypeId(), 1, sizeList.get(colorPos).getOrderDetailsId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (successResponse != null && successResponse.getData() != null) {
                    Logger.logError("response", " = " + successResponse);
                    try {
                        JSONObject object = new JSONObject(successResponse.getData().toString());
                        if (colorPos < sizeList.size())
                            sizeList.remove(colorPos);
                        //  update size adapter
                        updateTotalQuantity((ArrayList) designList);
                        updateSizeList(designPos, sizeList);
                        designAdapter.notifyItemChanged(designPos);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                showProgress(false);

            }
        });
    }

    private void deleteItemRemote(final int pos, final int colorPos, final int sizePos, final ArrayList<ColorExpandableItem> colorList ) {
        if (!StringUtils.isNetworkAvailable(ShareOrderActivity.this)) {
            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        String orderDetailsId = "";
        // Size mode deletes by the size's order_details_id; otherwise by the colour's.
        if (isSizeWise) {
            orderDetailsId = colorList.get(colorPos).getColor().getSizeList().get(sizePos).getOrderDetailsId();
        } else {
            orderDetailsId = colorList.get(colorPos).getColor().getOrderDetailsId();
        }
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                orderId, designAdapter.getData().get(pos).getGenTypeId(), 1, orderDetailsId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (successResponse != null && successResponse.getData() != null) {
                    Logger.logError("response", " = " + successResponse);
                    try {
                        JSONObject object = new JSONObject(successResponse.getData().toString());
                        if (isSizeWise) {
                            ArrayList<SizeModel> sizeList = colorList.get(colorPos).getColor().getSizeList();
                            sizeList.remove(sizePos);
                            if (sizeList.isEmpty())
                                colorList.remove(colorPos);
                            else
                                colorList.get(colorPos).getColor().setSizeList(sizeList);
                            updateColorList(pos, colorPos, colorList);
                        } else {
                            if (StringUtils.isEmpty(colorList.get(colorPos).getColor().getColorId()) || colorList.get(colorPos).getColor().getColorId().equalsIgnoreCase("701")) {
                                designAdapter.getData().get(pos).setQuantity(0.0);
                                designAdapter.getData().get(pos).setPrice(0.0);
                            }

                            colorList.remove(colorPos);
                            updateColorList(pos, 0, colorList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                showProgress(false);
            }
        });
    }


    public void showStockRestrictionDialog(String stockName, boolean packedCard, double stockQty, double required) {
        StringUtils.hideKeyboard(this);
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
            }
        };

        // packedCard picks the packed-stock message. submitSalesOrder passes false, the requested
        // quantity as stockQty and the stock as required.
        if (packedCard) {
            AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_packed_msg), stockName, AppUtils.formatDecimalTwo(stockQty), AppUtils.formatDecimalTwo(required)),
                    getString(R.string.ok), "", dialogClickListener, true, true);
        } else {
            AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_msg), stockName, AppUtils.formatDecimalTwo(stockQty), AppUtils.formatDecimalTwo(required)),
                    getString(R.string.ok), "", dialogClickListener, true, true);
        }

    }
    private void onDataRefreshed() {

    }
    private void refreshTotals() {
    }

    @Override
    public void updateTotalQuantity(double totalQuantity) {
        // Adds to the running total instead of recomputing it, unlike the list overload.
        totalAmount += totalQuantity;
        txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        refreshTotals();
    }

    @Override
    public void onValueChanged(String text) {

    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int groupPosition, int childPosition) {

    }

    private String buildBreakQuantityText(MaterialMaster material) {
        StringBuilder breakQty = new StringBuilder();
        // The unit's first letter, lower-cased, follows each length. Example: [{meter 2.5, count
        // 3}, {meter 4, count 1}] with unit "Meter" gives "2.5m(3), 4m(1)". A parse error returns
        // whatever was built before it.
        String unit = material.getUnitName().toLowerCase();
        unit = !StringUtils.isEmpty(unit) ? unit.substring(0, 1) : "";
        if (!StringUtils.isEmpty(material.getBreakQuantity())) {
            try {
                JSONArray jsonArray = new JSONArray(material.getBreakQuantity());
                JSONObject obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.getJSONObject(i);
                    breakQty.append(BigDecimal.valueOf(obj.getDouble("meter")).toPlainString()).append(unit);
                    breakQty.append("(").append(obj.getInt("count")).append(")");
                    if (i != jsonArray.length() - 1) {
                        breakQty.append(", ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return breakQty.toString();
    }


    /**
     * Copies one quantity, params[1], into every size, colour or design of params[0] in the
     * background, then recomputes totalAmount and orderTotal. onPostExecute refreshes the list and
     * dismisses the loader after the next layout.
     */
    class QuantityUpdateTask extends AsyncTask<Object, String, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object[] params) {
            totalAmount = 0.0;
            orderTotal = 0.0;
            double sizeQty = (double) params[1];
            ArrayList<OrderDesignModel> designs = (ArrayList<OrderDesignModel>) params[0];
            if (isSizeWise) {
                for (OrderDesignModel designModel : designs) {
                    if (!isColorWise) {
                        double totalQuantity = 0.0;
                        for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
                            // orderTotal adds quantity × price only when both are positive, and
                            // uses the quantity before it is overwritten.
                            if (designModel.getSizeModelData().get(i).getQuantity() > 0 && designModel.getSizeModelData().get(i).getPrice() > 0.0) {
                                orderTotal += designModel.getSizeModelData().get(i).getQuantity() * designModel.getSizeModelData().get(i).getPrice();
                            }
                            if (designModel.getSizeModelData().get(i).getType() == 2) {

                                designModel.getSizeModelData().get(i).setQuantity(sizeQty);
                                totalQuantity += designModel.getSizeModelData().get(i).getQuantity();
                            }

                        }
                        totalAmount += totalQuantity;
                        Logger.logErrorTrace("totalQuantity--> " + totalQuantity);
                        designModel.setTotalSizeQuantity(totalQuantity);
                    } else {
                        for (int j = 0; j < designModel.getColorList().size(); j++) {
                            ColorExpandableItem colorItem = designModel.getColorList().get(j);
                            double totalQuantity = 0.0;
                            if (!StringUtils.isEmpty(colorItem.getColor().getColorId())) {
                                if (colorItem.getColor().getSizeList() != null && colorItem.getColor().getSizeList().size() > 0) {
                                    ArrayList<SizeModel> sizeList = colorItem.getColor().getSizeList();
                                    for (int k = 0; k < sizeList.size(); k++) {
                                        sizeList.get(k).setQuantity(sizeQty);
                                        totalQuantity += sizeList.get(k).getQuantity();
                                        if (sizeList.get(k).getQuantity() > 0.0 && sizeList.get(k).getPrice() > 0.0) {
                                            orderTotal += sizeList.get(k).getQuantity() * sizeList.get(k).getPrice();
                                        }
                                    }
                                } else {
                                    // A colour without sizes gets a default size list whose first
                                    // entry takes the copied quantity.
                                    ArrayList<SizeModel> defaultSizeList = JobSlipPreviewKt.defaultSizeList();
                                    defaultSizeList.get(0).setQuantity(sizeQty);
                                    colorItem.getColor().setSizeList(defaultSizeList);
                                    totalAmount += sizeQty;
                                }
                            }
                            totalAmount += totalQuantity;
                            colorItem.getColor().setColorTotal(totalQuantity);
                            updateDesignTotal(designModel);
                        }
                    }
                }
            } else {
                for (OrderDesignModel designModel : designs) {
                    if (!isColorWise) {
                        totalAmount += sizeQty;
                        designModel.setQuantity(sizeQty);
                        if (designModel.getQuantity() > 0.0 && designModel.getPrice() > 0.0) {
                            orderTotal += designModel.getQuantity() * designModel.getPrice();
                        }
                    } else {
                        // Example: a plain colour design with 3 colours and a copied quantity of 4
                        // adds 12.
                        int totalQuantity = 0;
                        for (int i = 0; i < designModel.getColorList().size(); i++) {
                            designModel.getColorList().get(i).getColor().setColorQuantity(sizeQty);
                            designModel.getColorList().get(i).getColor().setQuantity(sizeQty);
                            if (designModel.getColorList().get(i).getColor().getColorQuantity() > 0.0 && designModel.getColorList().get(i).getColor().getPrice() > 0.0) {
                                orderTotal += designModel.getColorList().get(i).getColor().getColorQuantity() * designModel.getColorList().get(i).getColor().getPrice();
                            }
                            totalQuantity += designModel.getColorList().get(i).getColor().getColorQuantity();
                        }
                        totalAmount += totalQuantity;
                        designModel.setQuantity(sizeQty);
                        designModel.setTotalSizeQuantity(totalQuantity);
                    }
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(String modifiedList) {
            designAdapter.notifyDataSetChanged();
            rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showProgress(false);
                    rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
            txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
            super.onPostExecute(modifiedList);
        }
    }

    /**
     * Set to designAdapter when AddDesignTask finishes.
     */
    private OrderDesignAdapter mAdapter;
    private JsonArray orderJson;
    private boolean flag_order_detail;
    private BaseResponse baseResponse;
    private PackingSlipMultiAdapter manageOrderPackingSlipAdapter;
    private PackingSlipAdapter mManageOrderPackingSlipListAdapter;
    private boolean flag_function;
    /**
     * Flag that chooses colour grouping in AddDesignTask and LoadPackingSlipTask.
     */
    private boolean main_flag_color;
    private ArrayList<UnitsMaster> unitsList;
    /**
     * Running number given to packing-slip headers; LoadPackingSlipTask resets it before each
     * load.
     */
    private int index = 0;
    ArrayList<PackingSlipMultiItem> mManageOrderPackingSlipArrayList = new ArrayList<>();
    /**
     * Category id that AddDesignTask compares with each design's category mappings to pick a
     * price.
     */
    private String Category_Name_Selected = "";
    private List<OrderDesignModel> mUpdatedAdapterData = new ArrayList<>();
    private String extraInfo = "";
    private String filterText = "";

    /**
     * Short Description : AsyncTask to add designs to order
     */
    class AddDesignTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

        @SafeVarargs
        @Override
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... params) {

            // params[0] holds ids, picked design ids or scanned barcodes, turned into design
            // models in the background.
            return JobSlipPreviewKt.buildOrderDesignList(flag_function, params[0], true);

        }

        @Override
        protected void onPreExecute() {

            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> list) {

            super.onPostExecute(list);
            mAdapter = designAdapter;

            for (int i = 0; i < list.size(); i++) {

                // With flag_function false the price starts at the item price and becomes the
                // mapping price for Category_Name_Selected, copied onto every colour. The colours
                // are then merged into the last edited design.
                if (!flag_function) {

                    list.get(i).setPrice(list.get(i).getItemPrice());

                    if (!StringUtils.isEmpty(Category_Name_Selected) && list.get(i).getCategoryMapList() != null
                            && list.get(i).getCategoryMapList().size() > 0) {

                        for (int j = 0; j < list.get(i).getCategoryMapList().size(); j++) {

                            if (Objects.equals(Category_Name_Selected, list.get(i).getCategoryMapList().get(j).getCategoryMasterID())) {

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
                    mergeColorItems(list.get(i).getColorList());
                }

                // A design whose id already matches an entry of mAdapter.getData() is skipped, so
                // picking the same design twice never adds a second row. The price work above
                // still runs on the skipped copy but has no effect.
                boolean isExist = false;
                for (int j = 0; j < mAdapter.getData().size(); j++) {
                    if (mAdapter.getData().get(j).getDesignId().equals(list.get(i).getDesignId())) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    mAdapter.addData(list.get(i));

                    // In color mode with at least one color, any existing size data is cleared and
                    // sizes are rebuilt per color. Otherwise the design's own size list is used.
                    // Both calls are given the last position of mAdapter.getData().
                    if (main_flag_color && list.get(i).getColorList().size() > 0) {
                        if (!list.get(i).getSizeModelData().isEmpty()) {
                            list.get(i).getSizeModelData().clear();
                        }
                        updateDesignColorSizes(mAdapter.getData().size() - 1, list.get(i), false);
                    } else {
                        updateDesignSizes(mAdapter.getData().size() - 1, list.get(i).getSizeModelData(), false, true);
                    }
                }
            }

            // After all additions, the count, totals and stock are refreshed once.
            mAdapter.notifyDataSetChanged();
            mUpdatedAdapterData = mAdapter.getData();
            updateTotalDesign();
            updateTotalQuantity(mUpdatedAdapterData);
            showRightMenu();
            loadItemStock(false);

        }
    }

    /**
     * Short Description : AsyncTask to refresh packing slip
     */
    private class LoadPackingSlipTask extends AsyncTask<String, ArrayList<PackingSlipMultiItem>, ArrayList<PackingSlipMultiItem>> {

        ArrayList<PackingSlipMultiItem> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // index is reset and the panels are shown and scrolled to before parsing starts.
            index = 0;
            relPackingslip.setVisibility(View.VISIBLE);
            cardPackingslip.setVisibility(View.VISIBLE);
            lnrPackingDts.setVisibility(View.VISIBLE);

            rvPendingStock.postDelayed(() -> scrollView.smoothScrollTo(0, lnrPackingDts.getTop()), 200);
        }

        @Override
        protected ArrayList<PackingSlipMultiItem> doInBackground(String... params) {

            try {

                JSONArray mJSONArray = new JSONArray(params[0].toString());

                for (int i = 0; i < mJSONArray.length(); i++) {

                    PackingSlipModel packingSlipModel = new Gson().fromJson(mJSONArray.
                            getJSONObject(i).toString(), PackingSlipModel.class);
                    PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();

                    // Header numbering: without an adapter, the position i + 1; with one,
                    // continuing from index. Both give 1, 2, … because index was reset to 0.
                    if (main_flag_color) {

                        if (mManageOrderPackingSlipListAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            index = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(index + 1);
                            index = index + 1;
                        }
                    } else {

                        if (manageOrderPackingSlipAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            index = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(index + 1);
                            index = index + 1;
                        }
                    }

                    // Rows use item type 1 for each slip header and 2 for details. Gen type 1
                    // marks a size row, 2 a material or colour row, 3 a design heading and 4 a
                    // material heading.
                    packingSlipMultiItem.setItemType(1);
                    packingSlipMultiItem.setSlipModel(packingSlipModel);
                    packingSlipMultiItem.setDate(StringUtils.convertDateFormat(packingSlipModel.
                            getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd"));

                    ArrayList<OrderDesignModel> designModels = packingSlipModel.getDesign();
                    ArrayList<PackingSlipMultiItem> multiItems = new ArrayList<>();
                    for (int j = 0; j < designModels.size(); j++) {
                        PackingSlipMultiItem packingSlipMultiItem1 = new PackingSlipMultiItem();
                        packingSlipMultiItem1.setItemType(2);

                        // flag_function lists sizes per design. Colour mode groups them under a
                        // heading per colour.
                        if (flag_function) {
                            ArrayList<SizeModel> models = designModels.get(j).getSizeModelData();

                            if (main_flag_color) {

                                ArrayList<SizeModel> sizeModelList = JobSlipPreviewKt.groupSizesByColorWithDefault(models);
                                if (sizeModelList != null) {
                                    for (int k = 0; k < sizeModelList.size(); k++) {

                                        sizeModelList.get(k).setDesignName(designModels.get(j).getDesignNumber());

                                        PackingSlipMultiItem mul = new PackingSlipMultiItem();
                                        mul.setItemType(2);
                                        OrderDesignModel designModel = new OrderDesignModel();
                                        designModel.setDesignNumber(designModels.get(j).getDesignNumber());
                                        designModel.setColorName(sizeModelList.get(k).getColorName());
                                        designModel.setGenType(3);
                                        mul.setDesignModel(designModel);
                                        multiItems.add(mul);


                                        if (sizeModelList.get(k).getSizeList() != null) {
                                            for (int l = 0; l < sizeModelList.get(k).getSizeList().size(); l++) {
                                                PackingSlipMultiItem muls = new PackingSlipMultiItem();
                                                muls.setItemType(2);
                                                SizeModel sizeModel = sizeModelList.get(k).getSizeList().get(l);
                                                OrderDesignModel orderDesignModel = new OrderDesignModel();
                                                orderDesignModel.setQuantity(sizeModel.getQuantity());
                                                orderDesignModel.setGenType(1);
                                                orderDesignModel.setSizeName(sizeModel.getSizeName());
                                                orderDesignModel.setPackedQuantity(sizeModel.getPackedQuantity());
                                                orderDesignModel.setRemainingQuantity(sizeModel.getRemainingQuantity());
                                                muls.setDesignModel(orderDesignModel);
                                                multiItems.add(muls);
                                            }
                                        }


                                    }
                                }

                            } else {
                                for (int k = 0; k < models.size(); k++) {
                                    PackingSlipMultiItem mul = new PackingSlipMultiItem();
                                    mul.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(models.get(k).getQuantity());
                                    designModel.setGenType(1);
                                    designModel.setSizeName(models.get(k).getSizeName());
                                    designModel.setDesignNumber(designModels.get(j).getDesignNumber());
                                    designModel.setPackedQuantity(models.get(k).getPackedQuantity());
                                    designModel.setRemainingQuantity(models.get(k).getRemainingQuantity());
                                    mul.setDesignModel(designModel);
                                    multiItems.add(mul);
                                }
                            }

                        } else {

                            if (designModels.get(j).getSizeModelData() != null && designModels.get(j).getSizeModelData().size() > 0) {

                                if (main_flag_color) {

                                    PackingSlipMultiItem mul = new PackingSlipMultiItem();
                                    mul.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setDesignNumber(designModels.get(j).getDesignNumber());
                                    designModel.setGenType(3);
                                    mul.setDesignModel(designModel);
                                    multiItems.add(mul);
                                }

                                for (int k = 0; k < designModels.get(j).getSizeModelData().size(); k++) {
                                    PackingSlipMultiItem mul = new PackingSlipMultiItem();
                                    mul.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(designModels.get(j).getSizeModelData().get(k).getQuantity());
                                    designModel.setGenType(1);
                                    if (main_flag_color) {
                                        designModel.setColorName(designModels.get(j).getSizeModelData().get(k).getColorName());
                                    }
                                    designModel.setDesignNumber(designModels.get(j).getDesignNumber());
                                    designModel.setPackedQuantity(designModels.get(j).getSizeModelData().get(k).getPackedQuantity());
                                    designModel.setRemainingQuantity(designModels.get(j).getSizeModelData().get(k).getRemainingQuantity());
                                    mul.setDesignModel(designModel);
                                    multiItems.add(mul);
                                }
                            }

                        }

                    }

                    // Colour mode lists each material heading followed by its colours; otherwise
                    // one row per material.
                    ArrayList<MaterialMaster> materialMasters = packingSlipModel.getMaterialList();
                    for (int k = 0; k < materialMasters.size(); k++) {

                        if (main_flag_color) {

                            PackingSlipMultiItem item = new PackingSlipMultiItem();
                            item.setItemType(2);
                            OrderDesignModel orderDesignModel = new OrderDesignModel();
                            orderDesignModel.setMaterialName(materialMasters.get(k).getMaterialName());
                            orderDesignModel.setGenType(4);
                            item.setDesignModel(orderDesignModel);
                            multiItems.add(item);


                            if (materialMasters.get(k).getMaterialColorList() != null) {
                                for (int m = 0; m < materialMasters.get(k).getMaterialColorList().size(); m++) {
                                    ColorsMaster master = materialMasters.get(k).getMaterialColorList().get(m);
                                    PackingSlipMultiItem packingSlipMultiItem2 = new PackingSlipMultiItem();
                                    packingSlipMultiItem2.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(master.getDispatchQuantity());
                                    designModel.setGenType(2);
                                    designModel.setColorName(master.getColorName());
                                    designModel.setPackedQuantity(master.getPackedQuantity());
                                    designModel.setRemainingQuantity(master.getRemainingQuantity());
                                    packingSlipMultiItem2.setDesignModel(designModel);
                                    multiItems.add(packingSlipMultiItem2);
                                }
                            }

                        } else {

                            PackingSlipMultiItem item = new PackingSlipMultiItem();
                            item.setItemType(2);
                            OrderDesignModel orderDesignModel = new OrderDesignModel();
                            orderDesignModel.setMaterialName(materialMasters.get(k).getMaterialName());
                            orderDesignModel.setPackedQuantity(materialMasters.get(k).getPackedQuantity());
                            orderDesignModel.setQuantity(materialMasters.get(k).getQuantity());
                            orderDesignModel.setRemainingQuantity(materialMasters.get(k).getRemainingQauntity());
                            orderDesignModel.setGenType(2);
                            item.setDesignModel(orderDesignModel);
                            multiItems.add(item);

                        }
                    }

                    // A slip with no detail rows is left out entirely.
                    if (multiItems.size() > 0) {
                        items.add(packingSlipMultiItem);
                        items.addAll(multiItems);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<PackingSlipMultiItem> packingSlipModels) {

            super.onPostExecute(packingSlipModels);

            btnPackingDtls.setVisibility(View.GONE);

            // The first load builds the adapter from the loaded list and copies its items into
            // mManageOrderPackingSlipArrayList. Later loads clear the adapter's contents and
            // refill them. The field then refers to the list returned by the adapter's getData(), so the
            // size check below reflects only this load.
            if (main_flag_color) {

                if (mManageOrderPackingSlipListAdapter == null) {
                    mManageOrderPackingSlipArrayList.addAll(packingSlipModels);
                    mManageOrderPackingSlipListAdapter = new PackingSlipAdapter(ShareOrderActivity.this,
                            packingSlipModels, flag_function, main_flag_color);
                    rvPackingSlip.setAdapter(mManageOrderPackingSlipListAdapter);
                } else {
                    mManageOrderPackingSlipListAdapter.getData().clear();
                    mManageOrderPackingSlipListAdapter.setNewData(packingSlipModels);
                    mManageOrderPackingSlipArrayList = (ArrayList<PackingSlipMultiItem>) mManageOrderPackingSlipListAdapter.getData();
                }

            } else {
                if (manageOrderPackingSlipAdapter == null) {
                    mManageOrderPackingSlipArrayList.addAll(packingSlipModels);
                    manageOrderPackingSlipAdapter = new PackingSlipMultiAdapter(ShareOrderActivity.this, packingSlipModels);
                    rvPackingSlip.setAdapter(manageOrderPackingSlipAdapter);
                } else {
                    manageOrderPackingSlipAdapter.getData().clear();
                    manageOrderPackingSlipAdapter.setNewData(packingSlipModels);
                    mManageOrderPackingSlipArrayList = (ArrayList<PackingSlipMultiItem>) manageOrderPackingSlipAdapter.getData();
                }
            }

            // The panels stay visible only when at least one row was loaded.
            if (mManageOrderPackingSlipArrayList.size() > 0) {
                cardPackingslip.setVisibility(View.VISIBLE);
                relPackingslip.setVisibility(View.VISIBLE);
                lnrPackingDts.setVisibility(View.VISIBLE);
            } else {
                cardPackingslip.setVisibility(View.GONE);
                relPackingslip.setVisibility(View.GONE);
                lnrPackingDts.setVisibility(View.GONE);
            }
            flag_order_detail = false;
            if (mManageOrderPackingSlipArrayList.size() == 0) {
                AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
            }
            showProgress(false);
        }
    }
    private String textValue = "";

    class LoadOrderTask extends AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>> {

        /** The screen this task loads for; the layout listener reaches the design list and the progress through it. */

        final ShareOrderActivity activity = ShareOrderActivity.this;
        private List<OrderDesignModel> designs = new ArrayList<>();

        private LoadOrderTask() {}

        @Override
        protected List<OrderDesignModel> doInBackground(String... params) {
            // Copy mode clears the id and delivery date and stamps the current time; otherwise
            // orderId follows the server. canEdit is recomputed from the order's date.
            try {
                JSONObject obj = new JSONObject(params[0]);
                Gson gson = new Gson();
                orderModel = gson.fromJson(obj.toString(), OrderModel.class);
                if (isCopyMode) {
                    orderModel.setOrderId("");
                    orderModel.setDeliveryDate("");
                    orderModel.setOrderDate(StringUtils.formatNow("dd-MMM-yyyy HH:mm:ss"));
                } else
                    orderId = orderModel.getOrderId();
                canEdit = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return designs;
        }

        @Override
        protected void onPostExecute(List<OrderDesignModel> list) {
            super.onPostExecute(list);
            lnrCreate.setVisibility(View.VISIBLE);
            if (orderModel != null) {
                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(orderModel.getCreatedByUser()) ? "-" : orderModel.getCreatedByUser()));
                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(orderModel.getModifiedByUser()) ? orderModel.getModifiedByUser() : "-"));
                if (!hidePrice) {
                    setTitleText(!isCopyMode ? orderModel.getOrderNumber() : getString(R.string.add_sales_order));
                    orderNumber = orderModel.getOrderNumber();
                }
                fillOrderDetails(hasDesignChanges);
                // With hasDesignChanges the loaded designs are merged through mergeDesignList;
                // otherwise designList becomes the order's own list, and the adapter is refilled
                // in the block below.
                if (hasDesignChanges) {
                    designs = mergeDesignList(orderModel.getDesign(), hasDesignChanges);
                }
                if (hasDesignChanges) {
                    designList.clear();
                    designAdapter.getData().clear();
                    designList.addAll(designs);
                } else {
                    designList.clear();
                    designAdapter.getData().clear();
                    designList = orderModel.getDesign();
                }
                if (!hidePrice && !isCopyMode && orderStatus != 4) {
                    btnPandingDtls.setVisibility(lnrPendingMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    btnPendingInfo.setVisibility(View.VISIBLE);
                }
            } else {
                showProgress(false);
            }
            // Already on the UI thread here, so runOnUiThread runs the block at once.
            runOnUiThread(() -> {

                if (designList != null) {
                    if (!hasDesignChanges)
                        designAdapter.addData(designList);
                }
                if (designList != null && designList.size() > 0) {
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                }
                if (materialItems != null) {
                    // The material adapter is rebuilt on every load, so it always shows the
                    // current materialItems.
                    materialAdapter = new RawMaterialAdapter(ShareOrderActivity.this, materialItems, ShareOrderActivity.this);
                    materialAdapter.setShowTotalStock(true);
                    materialAdapter.setShowEditButton(false);
                    designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("salesorder", "can_edit") || AppUtils.hasUserRight("salesorder", "can_add"));
                    materialAdapter.setPurchaseOrder(true);
                    materialAdapter.setShowNotes(true);
                    materialAdapter.setReadOnly(isCompleted);
                    materialAdapter.setFromBusinessConnection(hasListingType);
                    materialAdapter.setShowEditButton(isAdjusted | isCopyMode);
                    rvMaterial.setAdapter(materialAdapter);
                }
                if (materialItems != null && materialItems.size() > 0)
                    rvMaterial.setVisibility(View.VISIBLE);
                updateTotalDesign();
                rvDesign.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                // Stock is loaded except for connection views; its callback dismisses the loader.
                if (!hasListingType) {
                    loadItemStock(false);
                }
                // In packing-slip mode the loader is dismissed here; in order mode the
                // packing-slip rows are cleared so they load again on demand.
                if (!hidePrice)
                    packingSlipItems.clear();
                else
                    showProgress(false);
            });
            // Copy-mode adjustments run after the data fill, so they override what the loaded
            // order set.
            setReadOnlyMode();
            refreshTotals();
            invalidateOptionsMenu();
            if (hasListingType) {
                setInfoVisible(false);
                setDeleteVisible(false);
                setShareVisible(false);
                printPending.setVisibility(View.GONE);
                sharePending.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Class to scan barcode from media.
     */
    class ScanBarcodeTask extends AsyncTask<ArrayList<Uri>, String, String> {
        /**
         * Raw values from every scanned image, each followed by a comma.
         */
        StringBuilder barcodeText = new StringBuilder();

        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<Uri>... params) {
            ArrayList<Uri> uris = params[0];
            if (uris != null) {
                for (int i = 0; i < uris.size(); i++) {
                    // URIs containing "whatsapp" are copied to a file first; others are resolved
                    // to a path.
                    String filePath = uris.get(i).toString().contains("whatsapp") ? AppUtils.saveUriToFile(ShareOrderActivity.this, uris.get(i)) : UriPathResolver.resolvePath(ShareOrderActivity.this, uris.get(i));
                    scanMediaFile(uris.get(i));
                    scanBarcodes(filePath);
                }
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        private void scanBarcodes(String path) {
            if (StringUtils.isEmpty(path))
                return;
            Bitmap bitmap = AppUtils.loadBitmapFromFile(path);
            try {
                // Needs a working detector and a decodable bitmap. Any failure is logged and that
                // image is skipped.
                if (barcodeScanner.isOperational() && bitmap != null) {
                    com.google.android.gms.vision.Frame.Builder aBuilder = new com.google.android.gms.vision.Frame.Builder();
                    aBuilder.setBitmap(bitmap);
                    com.google.android.gms.vision.Frame byteBuffer = aBuilder.build();
                    SparseArray<com.google.android.gms.vision.barcode.Barcode> barcodes = barcodeScanner.detect(byteBuffer);

                    int i = 0;
                    while (i < barcodes.size()) {
                        com.google.android.gms.vision.barcode.Barcode code = barcodes.valueAt(i);
                        Logger.logErrorTrace(" >>>>>>>>. " + code.rawValue);
                        barcodeText.append(code.rawValue).append(",");
                        i++;
                    }
                    if (barcodes.size() == 0)
                        Logger.logErrorTrace("Scan Failed: Found nothing to scan");

                } else {
                    Logger.logErrorTrace("Could not set up the detector!");
                }
            } catch (Exception e) {
                Logger.logErrorTrace("Failed to load Image" + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Replaces the design list and adapter with empty ones before the scanned designs are
            // added.
            designList = new ArrayList<>();
            designAdapter = new OrderDesignAdapter(ShareOrderActivity.this, designList, true, true, isCompleted, ShareOrderActivity.this);
            designAdapter.setViewType(isSizeWise ? 2 : 1);
            designAdapter.setTotalStockVisible(true);
            designAdapter.setNoteVisible(true);
            designAdapter.setPriceErrorSkipped(true);
            designAdapter.setCopyQuantityEnabled(true);
            designAdapter.setActionListener(ShareOrderActivity.this);
            designAdapter.setPendingOrderVisible(isAdjusted | isCopyMode);
            designAdapter.setImageShareEnabled(!hidePrice);
            designAdapter.setTotalsListener(ShareOrderActivity.this);
            rvDesign.setAdapter(designAdapter);
            rvDesign.setVisibility(View.VISIBLE);
            cardDesign.setVisibility(View.VISIBLE);
            searchOrders();
        }

        private void searchOrders() {
            // The trailing comma is trimmed before splitting. Example: "A1,B2," gives A1 and B2.
            // No barcodes means nothing is added.
            if (!StringUtils.isEmpty(barcodeText.toString())) {
                String parseString = barcodeText.toString();
                if (parseString.endsWith(","))
                    parseString = parseString.substring(0, parseString.length() - 1);
                String[] barCodes = parseString.split(",");
                ArrayList<String> strings = new ArrayList<>(Arrays.asList(barCodes));
                new AddDesignTask().execute(strings);
            }
        }
    }
}
