/*
 * Drives the purchase order screen: creating a new order, loading and editing a saved one, copying
 * it, settling, printing, sharing and deleting it. The intent extras chosen in initViews decide
 * whether fetchPurchaseDetail loads a saved order or the screen starts blank. For a saved order,
 * loadPurchaseOrderData reshapes the server rows into design rows held by designAdapter and
 * material rows held by materialItems. Child screens return through onActivityResult, and adapter
 * callbacks arrive through the listener methods; both edit those same rows. On save,
 * submitPurchaseOrder flattens designs, materials and notes into the three JsonArray fields that
 * buildCreateRequest sends. The flags isSizeWise and isColorMode, the running orderPcsCount and
 * the index fields that remember which row a picker was opened for are shared by nearly every
 * method, so initViews must run before any adapter is touched.
 */
package com.fentador.purchaseorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.LoadingListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.MaterialOrderAdapter;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.purcahseinward.PurchaseInwardAdapter2;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.StickyNestedScrollView;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fentador.JobCardApplication;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DeletePurchaseOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.model.NotesModel;
import com.fentador.utils.DatabaseSchema;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.welcomevastra.AppRater;
import com.google.gson.Gson;
import java.util.Collection;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.InputType;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.logging.ImageCropper;
import com.fentador.model.SupplierModel;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.RequiredFieldWatcher;

import java.util.Objects;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import butterknife.ButterKnife;
import com.fentador.masters.AgentListActivity;
import com.fentador.utils.DialogImageUtils;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.masters.SupplierListActivity;
import com.fentador.model.OrderSettleModel;
import com.fentador.model.SettleOrderMultiItem;
import com.fentador.stock.StockActivity;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;
import android.util.Log;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.api.request.ProgressRequestBody;
import okhttp3.MultipartBody;
import java.math.BigDecimal;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.fentador.api.request.PrintPurchaseOrderRequest;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.FileDownloader;
import android.content.Context;
import android.os.AsyncTask;

/**
 * The activity is the listener for its own adapters, dialogs, popups and fragments, so most
 * interface methods further down are callbacks from rows or dialogs rather than direct user
 * actions. Several of them are reused for other purposes than their names suggest:
 * onPositionChanged deletes sizes, onItemMoved opens the size picker, onScrollStateChanged
 * receives the unit popup choice and onItemDeleted receives a print option. A few are left empty.
 */
public class CreatePurchaseOrderActivity extends BaseToolbarActivity implements OnItemChildClickListener, OrderDesignAdapter.OrderTotalsListener, OnRefreshListener,
        LoadingListener, StringCallback, View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, ImagePickerDialogFragment.Listener, OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener, OnSelectionListener, ItemCallback
{
    /**
     * Server copy of the order on screen, filled by fetchPurchaseDetail or taken from the intent.
     * It stays null while a brand new order is being created, and buildCreateRequest, the options
     * menu and the pending list request all test for that null. In copy mode it is kept but its
     * master id is blanked so the next save creates a new order.
     */
    private PurchaseModel purchaseModel;

    /**
     * Order number used as the screen title once known. Copy mode clears it, and a successful save
     * refills it from the purchase_order_number field of the response.
     */
    private String purchaseOrderNumber;

    /**
     * Scratch reference to one material row. The save loop points it at each material in turn, and
     * the colour dropdown points it at the tapped row, so after either of them it holds the last
     * material handled, not a stable selection.
     */
    private MaterialMaster selectedMaterial;

    /**
     * Design rows. Most of the time this is reassigned to designAdapter.getData() after edits so
     * both names refer to the adapter's rows; initViews also hands this list to the adapter
     * constructor.
     */
    private List<OrderDesignModel> designList = new ArrayList<>();
    /**
     * Adapter for the settlement rows of a saved order; setupSettleList rebuilds it each time the
     * order details load, and its item clicks show or edit a settlement.
     */
    private SettleOrderAdapter calculator;
    private OrderDesignAdapter designAdapter;
    private MaterialOrderAdapter materialAdapter;
    private PurchaseInwardAdapter2 inwardAdapter;

    /**
     * True when the screen was opened to copy an existing order. While true, loadPurchaseOrderData
     * blanks every server id so the save creates a new order, notes are passed locally, and settle
     * rows are skipped. A successful save sets it back to false, so later saves update the newly
     * created order.
     */
    private boolean isCopyMode = false;
    /**
     * Set by almost any edit, focus change or picker result. onBackPressed reads it: when true the
     * user is asked before leaving, otherwise the screen finishes at once with RESULT_OK.
     */
    private boolean isDataChanged = false;

    /**
     * Passed to confirmLeave when leaving with unsaved changes; deleteItem sets it to true after a
     * row is removed.
     */
    private boolean isCreated = false;
    /**
     * Read from the local database in initViews. Together with isColorMode it selects one of four
     * ways a design keeps its quantities: one quantity per design, one per colour, one per size,
     * or sizes grouped under colours. Nearly every method that reads or writes design quantities
     * branches on these two flags.
     */
    private boolean isSizeWise = false;

    /**
     * These two flags tell the REQUEST_NOTES result which list the notes screen was opened for:
     * hasChanges true means a design row, isLoading true means a material row. Both are set just
     * before AddViewNoteActivity starts.
     */
    boolean isLoading = false;
    boolean hasChanges = false;


    /**
     * Index of the design row whose size or colour picker is open; -1 until onItemMoved sets it.
     * The SELECT_COLOR and REQUEST_DESIGN_COLORS results and openColorList all read it, so it must
     * point at a valid row before those pickers return.
     */
    private int colorDesignIndex = -1;

    /**
     * materialSearchText holds the material id sent as the item id with detail deletions.
     * colorSearchText holds a material's saved detail id, set when a material is removed; while it
     * is non-empty deleteItem sends the deletion to the server instead of dropping the row
     * locally.
     */
    private String materialSearchText = "";
    private String colorSearchText = "";


    ImageView imgCall;
    ImageView imgMesg;
    ImageView imgSettleInfo;

    Button btnSave;

    RecyclerView rvDesign;
    RecyclerView rvSettle;
    TextView txtPrint;
    RecyclerView rvMaterial;
    /**
     * Material rows shown by materialAdapter. The adapter is constructed on this same list, so
     * adding or removing entries here only needs a notify call; initViews replaces it with a new
     * list, and fetchPurchaseDetail clears it before loadPurchaseOrderData appends.
     */
    private ArrayList<MaterialExpandableItem> materialItems;
    /**
     * Request arrays rebuilt by submitPurchaseOrder: extraCharge1 collects material detail rows
     * and extraCharge3 collects note rows. A null value means no array has been built, which the
     * emptiness checks before sending rely on; deleteItem sets extraCharge1 back to null when the
     * last material is removed.
     */
    private JsonArray extraCharge1;
    private JsonArray extraCharge2;
    private JsonArray extraCharge3;
    /**
     * Decides which date field the date picker fills in onValueSelected: onPurchaseClick sets it
     * to true for the purchase date, onExpectedDateClick sets it to false for the expected date.
     */
    boolean hasNewMaterial;
    RelativeLayout lnrManualOrderNo;

    /**
     * Organisation ids of the supplier and agent, filled from the supplier or agent picker
     * results, the loaded order, or a supplier passed in the intent, and sent with the save
     * request.
     */
    private String supplierOrgId = "";
    private String agentOrgId = "";
    private String purchaseOrderId = "";
    TextView txtTotalDesign;
    private String colorFilterText = "";
    private String finishWithResult = "";
    TextView txtTotalOrderPcs;

    RelativeLayout lnrMain;
    Button btnPurchaseInward;
    CardView cardSettle;
    TextView btnSettle;
    TextView btnPandingDtls;
    TextView btnPendingInfo;
    TextView btnInputTypeChallan;
    TextView txtPendingTitle;
    EditText edtAgentName;

    EditText edtPurchaseDate;
    EditText edtExpectedDate;
    EditText edtBillDate;
    EditText edtBillNo;
    EditText edtChallanNo;
    EditText edtNote;
    TextInputLayout inputAgentName;
    TextInputLayout inputBillDate;
    TextInputLayout inputBillNo;
    TextInputLayout inputChallanNo;
    TextInputLayout inputDealerName;
    TextInputLayout inputExpectedDate;
    TextInputLayout inputNote;
    TextInputLayout inputPurchaseDate;
    CardView cardMaterial;
    private String createdByName = "";
    RelativeLayout relTotalItem;
    LinearLayout cardDesign;
    /**
     * Becomes 1 as soon as a size row is serialised in size-wise mode and is written as is_size on
     * every size row sent by addSizeDetail. Nothing in this class sets it back to 0.
     */
    private int isSize = 0;
    /**
     * Material row index remembered for the change-material result and for the notes screen of a
     * material.
     */
    private int noteDesignPosition = -1;
    /**
     * Cursor shared by the two upload chains, material images in uploadNextImage and note
     * attachments in uploadNoteImages. uploadNextImage resets it to 0 before the note chain
     * starts, and each successful upload advances it by one.
     */
    private int uploadedImageCount = 0;

    /**
     * Accumulator that buildSizeList adds each size quantity into. loadPurchaseOrderData zeroes it
     * before every design, so after buildSizeList it holds that one design's total; other callers
     * of buildSizeList leave it growing.
     */
    private Double designTotalQuantity = 0.0;
    /**
     * Receives the note count returned by the notes screen before it is written to the row chosen
     * by copyQuantityPosition.
     */
    private int selectedSizeIndex = 0;
    /**
     * Row index the notes screen or a quantity copy was started from; the notes result writes the
     * count and notes to the design or material at this index.
     */
    private int copyQuantityPosition = -1;

    /**
     * Organisations offered by the spinner, parsed from organization_names in the order details;
     * printOrderSlip looks the selected one up here to send its details.
     */
    private ArrayList<OrganizationModel> organizationList;
    private ArrayList<UnitsMaster> unitList;
    /**
     * imageList gathers the images of all materials during a save for the material upload chain;
     * imageList2 gathers note attachments that still need uploading.
     */
    ArrayList<ImageModel> imageList;
    ArrayList<ImageModel> imageList2;
    private String extraText;
    private Dialog dialog;
    private double totalAmount;

    /**
     * Material row that the colour picker, unit popup and break quantity dialog act on; their
     * replies in onActivityResult, onScrollStateChanged and onSave all write into this row.
     */
    public int selectedMaterialIndex = 0;
    TextView txtRecevTitle;
    /**
     * Passed as the third argument of printOrderSlip: printPendingAPI stores 1 here for the
     * pending section, onRightMenuClick stores 0 for the whole order, and onShareClick and
     * onItemDeleted read it.
     */
    private int scrollPosition = 0;
    /**
     * Unit popup currently shown for a material row; onScrollStateChanged dismisses it after
     * applying the chosen unit.
     */
    private PopupWindow unitPopup = null;
    TextView txtModifiyBy;

    TextView txtDelivered;
    EditText edtSupplierName;
    TextView txtCreatedBy;
    TextView btnInwardDtls;
    ArrayList<PurchaseModel> purchaseHistory = new ArrayList<>();
    AppCompatSpinner spOrg;
    /**
     * 1 when the screen is creating a new or copied order, 0 otherwise; passed to incrementCount
     * after a successful save.
     */
    private int isNewOrder = 0;
    /**
     * Result of isDateAllowed with 14 and the order date. When false, every edit action shows the
     * data_restricted_delete snackbar instead of acting, and both adapters are told the rows are
     * not editable.
     */
    private boolean canEdit = true;

    RecyclerView rvInward;
    private boolean isMaterialEditable = false;
    /**
     * Read once from the key_is_color preference when the activity object is created, before
     * onCreate runs, so a preference change only takes effect for a new screen.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    /**
     * Colour inside the design at colorDesignIndex whose sizes are being edited, set by
     * onItemMoved. When it is -1 or out of range, updateColorSizes replaces the design's whole
     * colour list with a single no-colour item.
     */
    private int colorIndex = -1;
    /**
     * Total quantity of the whole order shown in txtTotalOrderPcs. updateOrderPcsTotal recomputes
     * it from scratch, while loadPurchaseOrderData, the model overload of updateTotalSizeQuantity
     * and updateTotalQuantity add to it.
     */
    private double orderPcsCount = 0.0;
    /**
     * Row count gathered from the last stock response; fetchItemStock multiplies it by 100 to get
     * the delay in milliseconds before the loader hides.
     */
    private int designRowCount = 1;
    RecyclerView rvPendingStock;

    CardView cardPendingStock;
    LinearLayout lnrBtm;
    LinearLayout lnrPendingMain;
    LinearLayout lnrSettle;
    TextView tvWatchNow;
    LinearLayout lnrCreate;
    AppCompatImageView sharePending;
    AppCompatImageView printPending;

    StickyNestedScrollView scrollView;
    LinearLayout lnrInward;
    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;
    LinearLayout lnrPlayTrainingVideo;


    /**
     * Set to the material row tapped for adding an image.
     */
    private int lastPrintOption;

    /**
     * Requests the web print of the whole order. Slip mode 1 makes printOrderSlip expect a message
     * back instead of a file URL. The price flag is true unless key_pdf_print_options is 1, and
     * printOrderSlip sends a true flag as "0" and false as "1".
     */
    private void printPurchaseOrderPdf() {
        AppUtils.logEventWithParam(this, "print_web_pdf_purchase_order", "Create purchase order", "PO web print");
        printOrderSlip(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 0, 1);
    }

    /**
     * Clears the supplier and manual PO number errors before validation runs again; the purchase
     * date error is not cleared here and is only replaced by a new one.
     */
    private void clearInputErrors() {
        inputDealerName.setError(null);
        inputDealerName.setErrorEnabled(false);

        inputChallanNo.setError(null);
        inputChallanNo.setErrorEnabled(false);
    }

    /**
     * Hides every action that needs a saved order (inward, settle, pending buttons, share and the
     * print menu) and labels both the title and the save button for creation.
     */
    private void setupCreateMode() {
        btnPurchaseInward.setVisibility(View.GONE);
        setShareVisible(false);
        hideRightMenu();
        btnSettle.setVisibility(View.GONE);
        btnPandingDtls.setVisibility(View.GONE);
        btnPendingInfo.setVisibility(View.GONE);
        btnSave.setText(getString(R.string.create_purchase_order));
        setTitleText(getString(R.string.create_purchase_order));
    }

    /**
     * Converts a freshly fetched purchaseModel into the shapes the adapters edit. Each design is
     * reshaped for the current size and colour mode, every material becomes an expandable item
     * with its colour children, settle rows are built and orderPcsCount is rebuilt from zero. Rows
     * are appended to materialItems, so the caller must clear that list first.
     */
    private void loadPurchaseOrderData() {

        supplierOrgId = purchaseModel.getSupplierOrgId();
        edtBillNo.setText(String.valueOf(purchaseModel.getBillNo()));
        edtSupplierName.setText(purchaseModel.getSupplierName());
        edtChallanNo.setText(purchaseModel.getChallanNo());

        agentOrgId = purchaseModel.getAgentOrgId();
        edtAgentName.setText(purchaseModel.getAgentName());
        edtNote.setText(purchaseModel.getNote());
        // Server dates arrive as yyyy-MM-dd'T'HH:mm:ss. The purchase date keeps its time to match
        // the date-time picker format, while the expected date is shown as day only, matching
        // onExpectedDateClick.
        edtPurchaseDate.setText(AppUtils.formatDate(purchaseModel.getPurchaseOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
        edtExpectedDate.setText(AppUtils.formatDate(purchaseModel.getExpectedDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));

        orderPcsCount = 0.0;

        // Copy mode drops the order's server ids and the expected date so that saving creates a
        // new order instead of updating this one.
        if (isCopyMode) {
            edtExpectedDate.setText("");
            purchaseOrderNumber = "";
            purchaseOrderId = "";
            purchaseModel.setPurchaseOrderMasterId("");
        }

        for (int i = 0; i < purchaseModel.getDesign().size(); i++) {
            // Reset for each design because buildSizeList adds every size quantity into this
            // field.
            designTotalQuantity = 0.0;
            if (isCopyMode) {
                // Copy mode gives each design fresh size rows without their detail ids and clears
                // its own ids and note count, so all rows are saved as new.
                purchaseModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizesClearingIds(purchaseModel.getDesign().get(i).getSizeModelData(), true));
                purchaseModel.getDesign().get(i).setPurchaseOrderDetailId("");
                purchaseModel.getDesign().get(i).setGenTypeId("");
                purchaseModel.getDesign().get(i).setNoteCount(0);
            }
            if (isSizeWise) {
                // The design row takes the detail id of its first size row; this needs the size
                // list to hold at least one entry.
                purchaseModel.getDesign().get(i).setPurchaseOrderDetailId(purchaseModel.getDesign().get(i).getSizeModelData().get(0).getPurchaseOrderDetailsId());

                // Colour and size mode: design totals are summed, sizes are regrouped under colour
                // items, each colour stores the sum of its positive sizes, and the flat size list
                // is emptied because the colour items now own the sizes.
                if (isColorMode) {
                    updateDesignTotals(purchaseModel.getDesign().get(i));
                    purchaseModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorItemsWithType(purchaseModel.getDesign().get(i).getSizeModelData(), isCopyMode));
                    for (int j = 0; j < purchaseModel.getDesign().get(i).getColorList().size(); j++) {
                        purchaseModel.getDesign().get(i).getColorList().get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(purchaseModel.getDesign().get(i).getColorList().get(j).getColor().getSizeList()));
                    }
                    // This overload also adds the design total to orderPcsCount, which is how the
                    // colour branch contributes to the order total.
                    updateTotalSizeQuantity(purchaseModel.getDesign().get(i));
                    purchaseModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                } else {
                    // Plain size mode: buildSizeList puts a header row of type 1 in front of the
                    // sizes and sets the design totals. The same list is kept as oldSizeList,
                    // which submitPurchaseOrder later reads. Example: sizes 10 and 5 give a list
                    // of header, 10, 5 and a design total of 15.
                    purchaseModel.getDesign().get(i).setSizeModelData(buildSizeList(purchaseModel.getDesign().get(i), purchaseModel.getDesign().get(i).getSizeModelData()));
                    purchaseModel.getDesign().get(i).setOldSizeList(purchaseModel.getDesign().get(i).getSizeModelData());
                    purchaseModel.getDesign().get(i).setTotalSizeQuantity(designTotalQuantity);
                    orderPcsCount += designTotalQuantity;
                }

            } else if (purchaseModel.getDesign().get(i).getSizeModelData() != null && purchaseModel.getDesign().get(i).getSizeModelData().size() > 0) {
                // Without size-wise ordering the size rows sent by the server are collapsed: the
                // design's quantity, settled and packed amounts become sums of those rows.
                purchaseModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(purchaseModel.getDesign().get(i).getSizeModelData()));
                purchaseModel.getDesign().get(i).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(purchaseModel.getDesign().get(i).getSizeModelData()));
                purchaseModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(purchaseModel.getDesign().get(i).getSizeModelData()));

                if (isColorMode) {
                    // Colour mode keeps colour parents and empties the size rows; both the
                    // received and the total field get the sum of positive colour quantities.
                    purchaseModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorParents(purchaseModel.getDesign().get(i).getSizeModelData()));
                    purchaseModel.getDesign().get(i).setTotalReceivedQuantity(JobSlipPreviewKt.sumPositiveColorQuantity(purchaseModel.getDesign().get(i).getColorList()));
                    purchaseModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                    purchaseModel.getDesign().get(i).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveColorQuantity(purchaseModel.getDesign().get(i).getColorList()));
                } else {
                    // Plain mode takes price and detail id from the first size row, which stands
                    // for the whole design.
                    purchaseModel.getDesign().get(i).setPrice(purchaseModel.getDesign().get(i).getSizeModelData().get(0).getPrice());
                    purchaseModel.getDesign().get(i).setPurchaseOrderDetailId(purchaseModel.getDesign().get(i).getSizeModelData().get(0).getPurchaseOrderDetailsId());
                }

                orderPcsCount += purchaseModel.getDesign().get(i).getQuantity();

            }

            // Image fields of each design are prepared here, before the adapter is refreshed.
            AppUtils.prepareDesignImages(purchaseModel.getDesign().get(i));
        }

        designAdapter.notifyDataSetChanged();
        designList = designAdapter.getData();

        // Settle rows are built from the order's settlements; setupSettleList returns early in
        // copy mode, so a copy shows none.
        setupSettleList(purchaseModel.getSettleList());

        List<MaterialMaster> data = purchaseModel.getMaterial();
        for (int i = 0; i < data.size(); i++) {
            // Average and total quantity start equal to the ordered quantity; a single no-colour
            // entry may overwrite them below.
            data.get(i).setAvgQuantity(data.get(i).getQuantity());
            data.get(i).setTotalQuantity(data.get(i).getQuantity());
            if (isCopyMode) {
                purchaseModel.setPurchaseOrderMasterId("");
                data.get(i).setNoteCount(0);
            }
            if (data.get(i).getMaterialColorList().size() > 0) {
                // A single "no color" entry is folded into the material itself
                if (data.get(i).getMaterialColorList().size() == 1 && (data.get(i).getMaterialColorList().get(0).getColorId().equalsIgnoreCase("0") || data.get(i).getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(data.get(i).getMaterialColorList().get(0).getColorName()))) {
                    // Example: a single colour entry with id "0" and dispatch quantity 50 makes
                    // the material row itself show 50, with that entry's unit, packed, settled,
                    // break and taka values, and no colour children.
                    data.get(i).setAvgQuantity(data.get(i).getMaterialColorList().get(0).getDispatchQuantity());
                    data.get(i).setTotalQuantity(data.get(i).getMaterialColorList().get(0).getDispatchQuantity());
                    data.get(i).setQuantity(data.get(i).getMaterialColorList().get(0).getDispatchQuantity());
                    data.get(i).setUnitId(data.get(i).getMaterialColorList().get(0).getUnitId());
                    data.get(i).setUnitName(data.get(i).getMaterialColorList().get(0).getUnitName());
                    data.get(i).setPackedQuantity(data.get(i).getMaterialColorList().get(0).getPackedQuantity());
                    data.get(i).setSettleQuantity(data.get(i).getMaterialColorList().get(0).getSettleQuantity());
                    data.get(i).setBreakQuantity(data.get(i).getMaterialColorList().get(0).getBreakQuantityColor());
                    // buildBreakDescription reads the break quantity just stored, so it must run
                    // after setBreakQuantity.
                    data.get(i).setTakaData(buildBreakDescription(data.get(i)));
                    data.get(i).setTakaAvailable(data.get(i).getMaterialColorList().get(0).isTakaAvailable());
                    if (isCopyMode) {
                        data.get(i).setPurchaseOrderDetailsId("");
                    } else {
                        data.get(i).setPurchaseOrderDetailsId(data.get(i).getMaterialColorList().get(0).getPurchaseOrderDetailsId());
                    }
                } else {
                    // Several colours: each becomes an expandable parent whose quantity is its
                    // dispatch quantity; unnamed colours become the No Color entry with id 701.
                    // The three sums give the material's quantity, packed and settled totals.
                    ArrayList<ColorExpandableItem> items = new ArrayList<>();
                    double totalColorPcs = 0, totalColorPcking = 0, totalColorSettle = 0;
                    for (int j = 0; j < data.get(i).getMaterialColorList().size(); j++) {
                        if (isCopyMode) {
                            data.get(i).getMaterialColorList().get(j).setPurchaseOrderDetailsId("");
                        }
                        if (StringUtils.isEmpty(data.get(i).getMaterialColorList().get(j).getColorName())) {
                            data.get(i).getMaterialColorList().get(j).setColorName("No Color");
                            data.get(i).getMaterialColorList().get(j).setColorId("701");
                        }
                        data.get(i).getMaterialColorList().get(j).setQuantity(data.get(i).getMaterialColorList().get(j).getDispatchQuantity());
                        data.get(i).getMaterialColorList().get(j).setColorQuantity(data.get(i).getMaterialColorList().get(j).getDispatchQuantity());
                        data.get(i).getMaterialColorList().get(j).setParent(true);
                        data.get(i).getMaterialColorList().get(j).setTakaAvailable(data.get(i).getMaterialColorList().get(j).isTakaAvailable());
                        data.get(i).getMaterialColorList().get(j).setBreakQuantity(data.get(i).getMaterialColorList().get(j).getBreakQuantityColor());
                        data.get(i).getMaterialColorList().get(j).setTaka(data.get(i).getMaterialColorList().get(j).getBreakQuantityColor());
                        data.get(i).getMaterialColorList().get(j).setTakaData(AppUtils.formatTakaData(data.get(i).getMaterialColorList().get(j).getBreakQuantityColor(), data.get(i).getMaterialColorList().get(j).getUnitName()));
                        items.add(new ColorExpandableItem(data.get(i).getMaterialColorList().get(j)));

                        totalColorPcs = totalColorPcs + data.get(i).getMaterialColorList().get(j).getQuantity();
                        totalColorPcking = totalColorPcking + data.get(i).getMaterialColorList().get(j).getPackedQuantity();
                        totalColorSettle = totalColorSettle + data.get(i).getMaterialColorList().get(j).getSettleQuantity();
                    }
                    // Example: colours of 10 and 2.5 give the string "12.50" from
                    // formatTotalQuantity, which is parsed back to 12.5 for the material colour
                    // total.
                    String total = formatTotalQuantity(items);
                    if (isCopyMode) {
                        data.get(i).setPurchaseOrderDetailsId("");
                    } else {
                        // Outside copy mode the material's own detail id is set to the order
                        // master id here, not to any colour's detail id.
                        data.get(i).setPurchaseOrderDetailsId(purchaseModel.getPurchaseOrderMasterId());
                    }
                    data.get(i).setMaterialColorTotal(Double.parseDouble(total));
                    data.get(i).setColorList(items);
                    // colorList and oldColorList get the same items list; submitPurchaseOrder
                    // reads oldColorList when sending colour rows.
                    data.get(i).setOldColorList(items);
                    data.get(i).setPackedQuantity(totalColorPcking);
                    data.get(i).setSettleQuantity(totalColorSettle);
                    data.get(i).setQuantity(totalColorPcs);
                    data.get(i).setOldColorList(items);

                    if (items.size() > 0) {
                        data.get(i).setUnitName(items.get(0).getColor().getUnitName());
                    }
                }
            }
            materialItems.add(new MaterialExpandableItem(data.get(i)));
        }

        if (materialItems.size() > 0) {
            rvMaterial.setVisibility(View.VISIBLE);
        }

        // A status of 4 with a settle note shows the info icon; any other status shows the Settle
        // button; status 4 without a note shows neither.
        if (purchaseModel.getStatus() == 4 && !StringUtils.isEmpty(purchaseModel.getSettleDescription())) {
            imgSettleInfo.setVisibility(View.VISIBLE);
        } else if (purchaseModel.getStatus() != 4) {
            btnSettle.setVisibility(View.VISIBLE);
        }

        Logger.logErrorTrace("orderPcsCount = " + orderPcsCount);
        // The total label is shown only when the rebuilt total is positive.
        txtTotalOrderPcs.setVisibility(orderPcsCount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(orderPcsCount)));

        // Applied last so update-mode controls override the defaults; in copy mode setupUpdateMode
        // switches back to create-mode controls itself.
        setupUpdateMode();
    }

    /**
     * Chooses the title. For copies it also marks the order as new and fills the bill and purchase
     * dates with the current time, so the copy is saved with today's date.
     */
    private void setupPageTitle() {
        updateBackButton();
        if (isCopyMode) {
            isNewOrder = 1;
            hideRightMenu();
            setTitleText(getString(R.string.create_purchase_order));
            btnSave.setText(getString(R.string.create_purchase_order));
            btnPurchaseInward.setVisibility(View.GONE);
            edtBillDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            edtPurchaseDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
        } else if (StringUtils.isEmpty(purchaseOrderNumber)) {
            setTitleText(getString(R.string.purchase_order));
        } else {
            setTitleText(purchaseOrderNumber);
        }
    }

    /**
     * Switches the screen to editing a saved order: Update label, inward button, print icon, share
     * and the order number as title. Users without the purchase inward add right lose the inward
     * and both add-material buttons; copy mode falls back to create-mode controls.
     */
    private void setupUpdateMode() {
        btnSave.setText(getString(R.string.update));
        btnPurchaseInward.setVisibility(View.VISIBLE);
        setRightMenuIcon(R.drawable.ic_print_black_24dp);
        setShareVisible(true);
        showRightMenu();
        setTitleText(purchaseOrderNumber);
        if (!AppUtils.hasUserRight("purchaseinward", "can_add")) {
            btnPurchaseInward.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
        }
        if (isCopyMode) {
            setupCreateMode();
        }

    }

    // Uploads local note images one at a time; images already on the server (http) are skipped.
    private void uploadNoteImages() {
        Logger.logErrorTrace("notesImageList + imageIndex = " + imageList2.size());
        // Each step either starts one upload and waits for its callback to continue, or skips an
        // image whose name already contains http and recurses at once; the chain ends when the
        // cursor passes the last item.
        if (imageList2 != null && uploadedImageCount <= imageList2.size() - 1) {
            if (!imageList2.get(uploadedImageCount).getImageName().contains("http")) {
                // Note attachments of transaction type 8 are uploaded with department 20 and all
                // others with 21; the note's transaction type id and note id are passed along with
                // the file.
                uploadNoteImage(imageList2.get(uploadedImageCount).getImageName(), imageList2.get(uploadedImageCount).getTransactionTypeId(), imageList2.get(uploadedImageCount).getGenType() == 8 ? 20 : 21, imageList2.get(uploadedImageCount).getNoteId());
            } else {
                uploadedImageCount++;
                uploadNoteImages();
            }
        } else {
            // All note images are done: an Update save reloads the order from the server, while a
            // creation save switches the controls to update mode after 300 ms.
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                fetchPurchaseDetail();
            } else {
                new Handler().postDelayed(() -> {
                    updateBackButton();
                    setupUpdateMode();
                }, 300);
            }
        }
    }

    /**
     * Counts the rows of the adapter's merged list, not designList, and always refreshes design
     * images afterwards; with no rows only the count label is hidden, the surrounding row stays.
     */
    private void updateTotalDesign() {
        if (designAdapter.getMergedList().size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getMergedList().size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designAdapter.getMergedList().size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
        refreshDesignPrices();
    }

    /**
     * Opens the colour picker for the design at colorDesignIndex with result code 40, which
     * onActivityResult handles as REQUEST_DESIGN_COLORS; colorDesignIndex must already point at a
     * valid row.
     */
    private void openColorList() {
        if (AppUtils.checkExpiredUser(this)) return;

        Intent intent = new Intent(this, SelectColorActivity.class);
        // prepareColorItems may recompute colour quantities from their sizes before they are
        // passed.
        intent.putExtra("extra_data", prepareColorItems(designAdapter.getData().get(colorDesignIndex).getColorList()));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_is_purchase_order", true);
        intent.putExtra("extra_design_id", designAdapter.getData().get(colorDesignIndex).getDesignId());
        intent.putExtra("extra_show", isSizeWise);
        intent.putExtra("extra_selection", isSizeWise);
        // The design's item price is offered only without size-wise ordering and when it is
        // positive; otherwise 0.0 is sent.
        intent.putExtra("extra_design_price",
                !isSizeWise && designAdapter.getData().get(colorDesignIndex).getItemPrice() > 0.0
                        ? designAdapter.getData().get(colorDesignIndex).getItemPrice()
                        : 0.0);

        startActivityForResult(intent, 40);
    }

    /**
     * JsonArray of design detail rows built by submitPurchaseOrder and sent as the design list of
     * the create request. It is null until a save with designs builds it, and deleteItem sets it
     * back to null when the last design is removed.
     */
    private JsonArray colorAdapter;


    /**
     * Validates rows and flattens designs, materials and notes into colorAdapter, extraCharge1 and
     * extraCharge3, then posts them. A design or material row that fails validation is highlighted
     * through its adapter and the save stops with the button enabled again and the loader hidden.
     * Rows whose key equals the key of the row just before are sent once, and item_index_no
     * numbers the rows.
     */
    private void submitPurchaseOrder() {
        btnSave.setEnabled(false);
        showProgress(true);

        // totalAmount is summed only from materials without colours and is sent as the order
        // amount.
        totalAmount = 0;


        ArrayList<NotesModel> noteList = new ArrayList<>();


        if (designAdapter.getData().size()>0) {
            // Rebuilt only when the design list is non-empty; otherwise colorAdapter keeps
            // whatever the last save or delete left, and the emptiness checks below read that
            // value.
            colorAdapter = new JsonArray();
            List<OrderDesignModel> designItems = designAdapter.getData();

            // zxTrans numbers design rows across all designs and is advanced for every row passed
            // to addSizeDetail or addColorDetail, including rows those methods do not add.
            int zxTrans = 1;
            for (int i=0;i<designItems.size();i++){



                OrderDesignModel modelObj = designItems.get(i);



                if (isSizeWise) {

                    if (isColorMode)
                    {
                        List<ColorExpandableItem> colorList = designItems.get(i).getColorList();

                            if (colorList!=null)
                            {

                                // idSizeId holds the colour id plus size id of the previous size;
                                // a size equal to it is skipped. Example: sizes S, S, M under
                                // colour 5 send 5S and 5M once each, with item indexes 1 and 2.
                                String idSizeId = "";
                                for (int j=0;j<colorList.size();j++){

                                 List<SizeModel> designSize = colorList.get(j).getColor().getSizeList();

                                 if(designSize!=null && designSize.size()>0){
                                     for (int k=0;k<designSize.size();k++){
                                         SizeModel model = designSize.get(k);
                                         // Design id, colour id and dealer term are copied onto
                                         // each size because addSizeDetail reads them from the
                                         // size itself.
                                         model.setDesignId(modelObj.getDesignId());
                                         model.setColorId(colorList.get(j).getColor().getColorId());
                                         model.setDealerTerm(modelObj.getDealerTerm());

                                         isSize=1;

                                         // a size repeated right after itself for the same color is sent once
                                         if (StringUtils.isEmpty(idSizeId) || !idSizeId.equalsIgnoreCase(colorList.get(j).getColor().getColorId()+model.getSizeId())){
                                             addSizeDetail(model, zxTrans, true);
                                             zxTrans+=1;
                                         }
                                         idSizeId=colorList.get(j).getColor().getColorId()+model.getSizeId();

                                     }
                                 }
                                }

                            }

                    }else {
                        // Plain size mode sends only rows of item type 2 from oldSizeList,
                        // deduplicated by design id plus size id the same way as the colour rows.
                        ArrayList<SizeModel> sizeItems = designItems.get(i).getOldSizeList();

                        if (sizeItems!=null){
                            String idSizeId = "";

                            for (int j=0;j<sizeItems.size();j++){
                                if (sizeItems.get(j).getItemType() == 2) {

                                    sizeItems.get(j).setDesignId(modelObj.getDesignId());
                                    sizeItems.get(j).setDealerTerm(modelObj.getDealerTerm());
                                    if (designItems.get(i).getOldSizeList().size() > 0) {
                                        if (!StringUtils.isEmpty(sizeItems.get(j).getSizeId())) {
                                            // isSize becomes 1 once any such row carries a size
                                            // id.
                                            isSize = 1;
                                        }
                                    }

                                    if (StringUtils.isEmpty(idSizeId) || !idSizeId.equalsIgnoreCase(modelObj.getDesignId()+sizeItems.get(j).getSizeId())){
                                        addSizeDetail(sizeItems.get(j), zxTrans, false);
                                        zxTrans+=1;
                                    }
                                    idSizeId=modelObj.getDesignId()+sizeItems.get(j).getSizeId();
                                }
                            }
                        }
                    }



                    // In size-wise mode a design's notes are collected only once at least one
                    // design row has been built.
                    if (colorAdapter.size()>0 && modelObj.getNoteList().size()>0){
                        noteList.addAll(modelObj.getNoteList());
                    }






                } else {

                    ArrayList<ColorExpandableItem> mColorList = modelObj.getColorList();


                    if (isColorMode){

                        if (mColorList!=null && mColorList.size()>0) {



                            // only the default color "701" without quantity: the row is invalid
                            if (mColorList.size() == 1 && mColorList.get(0).getColor().getColorId().equalsIgnoreCase("701") &&
                                    mColorList.get(0).getColor().getColorQuantity() <= 0) {
                                // The invalid design row is highlighted and refreshed, and the
                                // save stops before any request is sent.
                                designAdapter.setSelectedPosition(i);
                                designAdapter.notifyItemChanged(i);
                                showProgress(false);
                                btnSave.setEnabled(true);
                                return;
                            }

                            // Colour rows are deduplicated by design id plus colour id of the
                            // previous colour, the same way as size rows.
                            String idColorId = "";


                            for (int j=0;j<mColorList.size();j++){

                                ColorsMaster colorsMaster = mColorList.get(j).getColor();
                                colorsMaster.setDesignId(modelObj.getDesignId());
                                colorsMaster.setDealerTerm(modelObj.getDealerTerm());


                                if (StringUtils.isEmpty(idColorId) || !idColorId.equalsIgnoreCase(modelObj.getDesignId()+colorsMaster.getColorId())){
                                    addColorDetail(colorsMaster, zxTrans);
                                    zxTrans +=1;
                                }
                                idColorId =modelObj.getDesignId()+colorsMaster.getColorId();

                            }


                        }



                    }else {


                        // Plain design mode: one row per design. A design with quantity 0 or less
                        // stops the whole save and is highlighted.
                        JsonObject p = new JsonObject();
                        if (modelObj.getQuantity() <= 0) {
                            designAdapter.setSelectedPosition(i);
                            designAdapter.notifyItemChanged(i);
                            showProgress(false);
                            btnSave.setEnabled(true);
                            return;
                        }


                        if (!StringUtils.isEmpty(modelObj.getPurchaseOrderDetailId())) {
                            p.addProperty("purchase_order_details_id", modelObj.getPurchaseOrderDetailId());
                        }


                        p.addProperty("design_id", modelObj.getDesignId());
                        p.addProperty("quantity", modelObj.getQuantity());
                        p.addProperty("price", modelObj.getPrice());
                        p.addProperty("dealer_term", modelObj.getDealerTerm());
                        // The amount is price times quantity formatted by formatDecimalTwo;
                        // example price 12.5 and quantity 4 give 50 before formatting.
                        p.addProperty("amount", AppUtils.formatDecimalTwo(modelObj.getPrice() * modelObj.getQuantity()));
                        p.addProperty("size_id", 0);
                        p.addProperty("is_size", 0);

                        // Plain designs use their list position plus one as item_index_no, not
                        // zxTrans.
                        p.addProperty("item_index_no", i+1);


                        colorAdapter.add(p);




                    }


                    if (modelObj.getNoteList().size()>0){
                        noteList.addAll(modelObj.getNoteList());
                    }
                }

            }


            Logger.logErrorTrace("---->>>>>> " + colorAdapter.toString());

        }



        if (materialItems.size() > 0) {
            // Rebuilt whenever material rows exist; when every material has been removed,
            // deleteItem has already set it to null.
            extraCharge1 = new JsonArray();

            ArrayList<MaterialExpandableItem> materialItems = this.materialItems;
            // Collects the images of every material for the upload chain.
            imageList = new ArrayList();

            String matId = "";
            // uniqueKey numbers colour rows across all materials; materials without colours use
            // their list position plus one instead.
            int uniqueKey = 1;

            for (int i = 0; i < materialItems.size(); i++) {

                if (materialItems.get(i).getMaterial().getImageList() != null && materialItems.get(i).getMaterial().getImageList().size() > 0) {
                    imageList.addAll(materialItems.get(i).getMaterial().getImageList());
                }

                selectedMaterial = materialItems.get(i).getMaterial();


                // Materials with colours send one row per entry of oldColorList, which also holds
                // colours whose quantity was set to zero.
                if (selectedMaterial.getOldColorList() != null && selectedMaterial.getOldColorList().size()>0){

                    JsonArray  colorAdapter = new JsonArray();

                    String idColorId = "";
                    for (int j=0;j<selectedMaterial.getOldColorList().size();j++){

                        JsonObject p = new JsonObject();

                        ColorExpandableItem colorExpandableItem = (ColorExpandableItem) selectedMaterial.getOldColorList().get(j);

                        p.addProperty("purchase_order_details_id", colorExpandableItem.getColor().getPurchaseOrderDetailsId());
                        p.addProperty("material_id", selectedMaterial.getMaterialId());
                        p.addProperty("color_id", colorExpandableItem.getColor().getColorId());
                        p.addProperty("quantity", colorExpandableItem.getColor().getColorQuantity());
                        // A unit id of 0 is sent as 1.
                        p.addProperty("unit_id", colorExpandableItem.getColor().getUnitId() == 0 ? 1 : colorExpandableItem.getColor().getUnitId());
                        p.addProperty("rate", selectedMaterial.getRate());
                        p.addProperty("amount", AppUtils.formatDecimalTwo(colorExpandableItem.getColor().getColorQuantity()*selectedMaterial.getRate()));
                        p.addProperty("dealer_term", selectedMaterial.getDealerTerm());
                        p.addProperty("l_no", selectedMaterial.getlNo());

                        p.addProperty("break_quantity", colorExpandableItem.getColor().getBreakQuantity());




                        p.addProperty("item_index_no", uniqueKey);


                        // Positive quantities are always sent. A zero or negative colour is sent
                        // only when it already has a detail id and its key differs from the
                        // previous colour's, so a saved colour that was cleared reaches the server
                        // once. Example: colour 3 with quantity 0 and a detail id, listed twice,
                        // is sent once.
                        if (colorExpandableItem.getColor().getColorQuantity() > 0 || (!StringUtils.isEmpty(colorExpandableItem.getColor().getPurchaseOrderDetailsId()) && (
                                StringUtils.isEmpty(idColorId)
                                        || !idColorId.equalsIgnoreCase(selectedMaterial.getMaterialId()+colorExpandableItem.getColor().getColorId())))){
                            extraCharge1.add(p);
                            uniqueKey+=1;
                        }
                        idColorId=selectedMaterial.getMaterialId()+colorExpandableItem.getColor().getColorId();
                    }
                }else {
                    // A material without colours and without an id, or without a positive total
                    // quantity, stops the save and is highlighted.
                    if (StringUtils.isEmpty(selectedMaterial.getMaterialId())) {
                        materialAdapter.setSelectedPosition(i);
                        materialAdapter.notifyItemChanged(i);
                        btnSave.setEnabled(true);
                        showProgress(false);
                        return;
                    }
                    if (selectedMaterial.getTotalQuantity() <= 0) {
                        materialAdapter.setSelectedPosition(i);
                        materialAdapter.notifyItemChanged(i);
                        btnSave.setEnabled(true);
                        showProgress(false);
                        return;
                    }

                    JsonObject p = new JsonObject();

                    p.addProperty("purchase_order_details_id", selectedMaterial.getPurchaseOrderDetailsId());
                    p.addProperty("material_id", selectedMaterial.getMaterialId());
                    p.addProperty("quantity", selectedMaterial.getTotalQuantity());
                    p.addProperty("unit_id", selectedMaterial.getUnitId() == 0 ? 1 : selectedMaterial.getUnitId());
                    p.addProperty("rate", selectedMaterial.getRate());
                    p.addProperty("dealer_term", selectedMaterial.getDealerTerm());
                    p.addProperty("l_no", selectedMaterial.getlNo());
                    // Quantity sends the total quantity while the amount and totalAmount use
                    // average quantity times rate.
                    p.addProperty("amount", AppUtils.formatDecimalTwo(selectedMaterial.getAvgQuantity()*selectedMaterial.getRate()));


                    p.addProperty("item_index_no", i+1);


                    p.addProperty("break_quantity", selectedMaterial.getBreakQuantity());

                    // Materials without colours are sent under colour id 701.
                    p.addProperty("color_id","701");

                    totalAmount +=(selectedMaterial.getAvgQuantity()*selectedMaterial.getRate());

                    if (selectedMaterial.getTotalQuantity() > 0 || (!StringUtils.isEmpty(selectedMaterial.getPurchaseDetailsId()) && (
                            StringUtils.isEmpty(matId)
                            || !matId.equalsIgnoreCase(selectedMaterial.getMaterialId())))){
                        extraCharge1.add(p);
                    }
                    matId=selectedMaterial.getMaterialId();
                }

                if (selectedMaterial.getNoteList().size()>0){
                    noteList.addAll(selectedMaterial.getNoteList());
                }

            }



        }


        // Notes from designs and materials go into extraCharge3; attached files other than the
        // "default" marker are also queued in imageList2 for the note upload chain.
        if (noteList.size()>0){
            extraCharge3 = new JsonArray();
            imageList2 = new ArrayList();

            for (int i=0;i<noteList.size();i++){

                JsonObject p = new JsonObject();

                NotesModel model = noteList.get(i);

                if (StringUtils.isEmpty(model.getNotesDetailId())){
                    // A note without an id gets a key built from buildTimestampKey plus its index,
                    // so notes saved together get distinct ids; the queued image carries the same
                    // id.
                    model.setNotesDetailId(AppUtils.buildTimestampKey(this) + i);
                }

                if (!StringUtils.isEmpty(model.getNotesDetailId())) {
                    p.addProperty("note_id",  model.getNotesDetailId());
                }

                p.addProperty("transaction_type_id",  model.getTransactionTypeID());
                p.addProperty("transaction_type", model.getTransactionType());
                p.addProperty("note_header", model.getNoteTitle());
                p.addProperty("note_description", model.getNoteDescription());
                p.addProperty("note_type", model.getNoteType());
                p.addProperty("note_file", model.getNoteFile());

                extraCharge3.add(p);

                if(!StringUtils.isEmpty(model.getNoteFile()) && !model.getNoteFile().equals("default")){
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageName(model.getNoteFile());
                    imageModel.setNoteId(model.getNotesDetailId());
                    imageModel.setTransactionTypeId(model.getTransactionTypeID());
                    imageModel.setGenType(model.getTransactionType());
                    imageList2.add(imageModel);
                }


            }



        }

        // The save needs at least one design or material row; an array that was built but ended
        // empty also aborts with the error_add_item snackbar.
        if (extraCharge1 == null && colorAdapter == null) {
            showProgress(false);
            btnSave.setEnabled(true);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            return;
        }
        if ((colorAdapter != null && colorAdapter.size()==0))  {
            showProgress(false);
            btnSave.setEnabled(true);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            return;
        }
        if ((extraCharge1 != null && extraCharge1.size()==0)) {
            showProgress(false);
            btnSave.setEnabled(true);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            return;
        }



        // Sends buildCreateRequest. The save button stays disabled until the callback re-enables
        // it on an error, or the response rebuilds the screen.
        ApiClient.enqueue("createPurchaseInward", JobCardApplication.getApiClient().createPurchaseOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                buildCreateRequest()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    btnSave.setEnabled(true);
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (response != null && response.getData() != null) {

                    Logger.logErrorTrace(response.toString());

                    try {
                        // A successful save ends copy mode, so later saves update the order just
                        // created.
                        isCopyMode = false;
                        JSONObject objData = new JSONObject(response.getData().toString());

                        if (objData.has("purchase_order_number")) {
                            purchaseOrderNumber = objData.optString("purchase_order_number");
                        }
                        if (objData.has("purchase_order_master_id")) {
                            purchaseOrderId = objData.optString("purchase_order_master_id");
                        }

                        // The returned detail rows give saved images their detail and image ids;
                        // initViews then runs again to rebuild the screen.
                        JSONArray array = objData.optJSONArray("data");
                        mapPurchaseOrderDetails(array);

                        initViews();
                        // incrementCount receives isNewOrder, which is 1 for a new or copied
                        // order.
                        AppUtils.incrementCount( DatabaseSchema.CountKeys.purchaseOrderCount, isNewOrder);
                    } catch (JSONException e) {
                        btnSave.setEnabled(true);
                        e.printStackTrace();
                    }
                } else {
                    btnSave.setEnabled(true);
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "",
                            1, null, false);
                }

                // The tutorial strip is hidden after any response, error or success.
                lnrPlayTrainingVideo.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Shows the camera or gallery chooser fragment with this activity as its listener; the chosen
     * action comes back through onCameraClick or onGalleryClick.
     */
    private void openImagePicker13() {
        ImagePickerDialogFragment imagePickerDialogFragment = ImagePickerDialogFragment.newInstance(false);
        imagePickerDialogFragment.setListener(this);
        imagePickerDialogFragment.show(getSupportFragmentManager(), imagePickerDialogFragment.getTag());
    }

    /**
     * Drops focus from the focused field so no text field keeps focus while another screen or
     * dialog opens; any exception is ignored.
     */
    private void clearCurrentFocus() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Opens another instance of this screen in copy mode for the same order id, with code 41
     * (REQUEST_COPY_PURCHASE); an OK result with data finishes this screen as well.
     */
    private void reopenForEdit() {
        Intent intent = new Intent(this, CreatePurchaseOrderActivity.class);
        intent.putExtra(DatabaseSchema.extraOrderId, purchaseOrderId);
        intent.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(intent, 41);
    }

    /**
     * Deletes the whole order by its master id. Without network it shows a snackbar, and without a
     * loaded purchaseModel it returns silently; either way no request is sent.
     */
    private void deletePurchaseOrder() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        if(purchaseModel==null){
            return;
        }

        showProgress(true);

        ApiClient.enqueue("delete_purchase", JobCardApplication.getApiClient().deletePurchasedOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new DeletePurchaseOrderRequest(String.valueOf(purchaseModel.getPurchaseOrderMasterId()))), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {

                    Logger.logErrorTrace(response.toString());

                    try {
                        JSONObject objData = new JSONObject(response.getData().toString());

                        AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, " " + objData.optString("message"), "", 2, null, false);

                        // The 300 ms delay lets the success snackbar appear before the screen
                        // finishes with RESULT_OK.
                        new Handler().postDelayed(() -> {
                            setResult(RESULT_OK);
                            finish();
                        }, 300);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "",
                            1, null, false);
                }

            }
        });



    }
    /**
     * Checked by uploadNextImage to decide whether the note upload chain runs after the material
     * images.
     */
    ArrayList<ImageModel> noteImageList;
    /**
     * Organisation id stored on the order, used to preselect the matching spinner entry.
     */
    private String otherOrgId = "";

    /**
     * Loads the order by purchaseOrderId and rebuilds the whole screen from it: model,
     * organisation spinner, creator labels, material and design rows, inward list and pending
     * buttons, then stock figures. On an error the shared error layout shows Try again, which
     * onRetryClick uses to call this again; without network the no-connectivity view shows.
     */
    private void fetchPurchaseDetail() {
        if (StringUtils.isNetworkAvailable(this)) {
            btnSave.setEnabled(true);
            showProgress(true);
            ApiClient.enqueue("getPurchaseDetail", JobCardApplication.getApiClient().getPurchaseOrderDetail(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"), purchaseOrderId), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    if (error != null) {
                        showProgress(false);
                        errorTitleText.setText(getString(R.string.something_went_wrong));
                        retryButton.setText(getString(R.string.try_again));
                        errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        errorLayout.setVisibility(View.GONE);
                        if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logInfo(baseResponse.toString());
                            try {
                                errorLayout.setVisibility(View.GONE);
                                JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                                Gson gson = new Gson();
                                purchaseModel = gson.fromJson(jsonObject.toString(), PurchaseModel.class);
                                purchaseOrderNumber = purchaseModel.getPurchaseOrderNumber();
                                // The edit window is recomputed from the order date each time
                                // details load.
                                canEdit = JobSlipPreviewKt.isDateAllowed(14, purchaseModel.getPurchaseOrderDate());
                                organizationList = new ArrayList<>();
                                if (jsonObject.has("other_org_id")) {
                                    if (!StringUtils.isEmpty(jsonObject.optString("other_org_id"))) {
                                        otherOrgId = jsonObject.optString("other_org_id");
                                    }
                                }
                                if (!StringUtils.isEmpty(
                                        jsonObject.optString("organization_names")
                                )) {
                                    // organization_names carries a JSON array encoded as a string,
                                    // so it is parsed a second time; the entry matching
                                    // other_org_id becomes the spinner selection, otherwise the
                                    // first entry is selected.
                                    JSONArray optJsonArray = new JSONArray(jsonObject.optString("organization_names"));
                                    int selectedPosition = 0;
                                    for (int i = 0; i < optJsonArray.length(); i++) {
                                        OrganizationModel jobSlipModel = new Gson().fromJson((optJsonArray.optJSONObject(i)).toString(), OrganizationModel.class);
                                        organizationList.add(jobSlipModel);
                                        if (!StringUtils.isEmpty(otherOrgId)) {
                                            if (otherOrgId.equalsIgnoreCase(jobSlipModel.getOtherOrgId())) {
                                                selectedPosition = i;
                                            }
                                        }
                                    }
                                    setupOrgSpinner(selectedPosition);
                                }
                                if (organizationList == null) {
                                    organizationList = new ArrayList<>();
                                }
                                // The organisation spinner and print label show only when at least
                                // one organisation exists.
                                spOrg.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                                txtPrint.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                                lnrCreate.setVisibility(View.VISIBLE);

                                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(purchaseModel.getCreatedByUser()) ? "-" : purchaseModel.getCreatedByUser()));
                                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(purchaseModel.getModifiedByUser()) ? purchaseModel.getModifiedByUser() : "-"));
                                // Cleared first because loadPurchaseOrderData appends material
                                // rows.
                                materialItems.clear();

                                loadPurchaseOrderData();

                                // The adapter is refilled from the model's designs after
                                // loadPurchaseOrderData has reshaped them for the current mode.
                                designList.clear();
                                designAdapter.getData().clear();
                                designList = purchaseModel.getDesign();
                                if (designList != null) {
                                    designAdapter.addData((Collection) designList);
                                    designAdapter.notifyDataSetChanged();
                                }

                                if (designList != null && designList.size() > 0) {
                                    rvDesign.setVisibility(View.VISIBLE);
                                    cardDesign.setVisibility(View.VISIBLE);
                                }

                                materialAdapter.notifyDataSetChanged();
                                if (purchaseModel.getPurchaseInwardsList() != null &&
                                        purchaseModel.getPurchaseInwardsList().size() > 0) {
                                    lnrInward.setVisibility(View.VISIBLE);
                                    inwardAdapter = new PurchaseInwardAdapter2(CreatePurchaseOrderActivity.this, purchaseModel.getPurchaseInwardsList(), "");
                                    rvInward.setAdapter(inwardAdapter);
                                    // Tapping an inward row opens it with code 23
                                    // (REQUEST_CREATE_PURCHASE_INWARD), so returning reloads this
                                    // order and its pending list.
                                    inwardAdapter.setOnItemChildClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
                                        if (view.getId() == R.id.lnr_order_details && position < adapter.getData().size()) {
                                            Intent intent = new Intent(CreatePurchaseOrderActivity.this, CreatePurchaseInwardActivity.class);
                                            intent.putExtra("extra_id", ((PurchaseModel) adapter.getData().get(position)).getPurchaseMasterId());
                                            startActivityForResult(intent, 23);
                                        }
                                    });
                                } else {
                                    lnrInward.setVisibility(View.GONE);
                                }
                                // Rebuilds the options menu now that purchaseModel is set, which
                                // makes delete, copy and web print available.
                                invalidateOptionsMenu();

                                if (purchaseModel.getStatus() != 4 && !isCopyMode) {
                                    btnPendingInfo.setVisibility(View.VISIBLE);
                                    btnPandingDtls.setVisibility(View.VISIBLE);
                                }
                                showProgress(false);

                                updateTotalDesign();
                                refreshDesignPrices();

                                // Stock is fetched last; its callback hides the loader after a
                                // delay that grows with the number of rows.
                                fetchItemStock(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showProgress(false);
                            }
                        } else {
                            errorTitleText.setText(getString(R.string.something_went_wrong));
                            retryButton.setText(getString(R.string.try_again));
                            errorLayout.setVisibility(View.VISIBLE);
                            showProgress(false);
                        }
                    }
                }
            });
        } else {
            showNoConnectivity();
        }
    }

    /**
     * Finishes with RESULT_OK after 300 ms, leaving time for a snackbar shown just before.
     */
    private void closeWithResult() {
        new Handler().postDelayed(() -> {
            setResult(Activity.RESULT_OK);
            finish();
        }, 300);
    }

    // Uploads the local material images one at a time, then the note images, then finishes the save.
    private void uploadNextImage() {
        // Same cursor scheme as uploadNoteImages: names containing http are skipped, and local
        // files wait for uploadMedia's callback before the chain continues.
        if (imageList != null && uploadedImageCount <= imageList.size() - 1) {
            if (!imageList.get(uploadedImageCount).getImageName().contains("http")) {
                uploadMedia(imageList.get(uploadedImageCount).getImageName(), imageList.get(uploadedImageCount).getMaterialId());
            } else {
                uploadedImageCount++;
                uploadNextImage();
            }
        } else {
            // Note images start from cursor 0 once all material images are done.
            if (noteImageList != null && noteImageList.size() > 0) {
                uploadedImageCount = 0;
                uploadNoteImages();
            } else {
                showProgress(false);
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
                // After an Update the screen closes; after a creation the order is reloaded,
                // update controls are shown and the number of created orders is counted for the
                // rating prompt.
                if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                    closeWithResult();
                } else {
                    fetchPurchaseDetail();
                    setupUpdateMode();

                    if (!PrefsStore.getBoolean("key_have_already_rated_app", false)) {
                        PrefsStore.setInt("key_porder_created_count", PrefsStore.getIntOrZero("key_porder_created_count") + 1);
                        // From the third created order on, while the user has not rated the app,
                        // the rating prompt is posted; the isFinishing check skips it if the
                        // screen is already closing.
                        if (PrefsStore.getIntOrZero("key_porder_created_count") >= 3) {
                            new Handler().post(() -> {
                                if (!isFinishing()) {
                                    new AppRater().trackCreation(CreatePurchaseOrderActivity.this, 5);
                                }
                            });
                        }
                    }
                }
            }
        }
    }
    /**
     * Material row that receives the image produced by the cropper in setupImagePicker.
     */
    private int selectedMaterialPosition;
    private ArrayList<UnitsMaster> unitsList;
    /**
     * deleteDesignId and deleteDetailId remember the design row chosen for deletion in the design
     * row click handler.
     */
    private String deleteDesignId = "";
    private String supplierMobile;
    private String deleteDetailId = "";
    private boolean isOrderSaved;
    /**
     * Whether the manual PO number field currently takes text input instead of numbers.
     */
    private boolean isChallanTextInput = false;
    /**
     * Design row chosen for the size picker, the notes screen or the colour picker.
     */
    private int selectedDesignPosition = -1;

    /**
     * Prepares lists, fields and adapters, then picks the screen mode from intent extras: a saved
     * order id (optionally in copy mode), a master id, a serialised order, a preselected material,
     * a preselected supplier, or a blank new order. It runs again after a save, an image upload
     * and an error retry, each time creating new adapters and a new materialItems list.
     */
    private void initViews() {
        // Units come from the local database; the unit popup and onScrollStateChanged index into
        // this list.
        unitsList = JobCardApplication.database.getUnits("");
        isSizeWise = JobCardApplication.database.isSizeEnabled();
        txtDelivered.setText(getString(R.string.received_order_title));
        txtRecevTitle.setText(getString(R.string.received_order_title));
        inputPurchaseDate.setHint(getString(R.string.date_of_order) + "*");
        inputExpectedDate.setVisibility(View.VISIBLE);
        inputChallanNo.setHint("Manual PO number");
        inputChallanNo.setVisibility(View.VISIBLE);
        lnrManualOrderNo.setVisibility(View.VISIBLE);
        inputNote.setVisibility(View.VISIBLE);
        edtBillNo.setOnFocusChangeListener(this);
        rvMaterial.setNestedScrollingEnabled(false);
        rvMaterial.setLayoutManager(new LinearLayoutManager(this));

        rvDesign.setNestedScrollingEnabled(false);
        rvDesign.setLayoutManager(new LinearLayoutManager(this));


        rvInward.setNestedScrollingEnabled(false);
        rvInward.setLayoutManager(new LinearLayoutManager(this));


        rvPendingStock.setNestedScrollingEnabled(false);
        rvPendingStock.setLayoutManager(new LinearLayoutManager(this));

        rvSettle.setNestedScrollingEnabled(false);
        rvSettle.setLayoutManager(new LinearLayoutManager(this));

        // Date, supplier and agent fields cannot be typed into; their values come from pickers,
        // and RequiredFieldWatcher watches the required ones.
        edtBillDate.setFocusableInTouchMode(false);
        edtBillDate.setCursorVisible(false);

        edtPurchaseDate.setFocusableInTouchMode(false);
        edtPurchaseDate.setCursorVisible(false);

        edtExpectedDate.setFocusableInTouchMode(false);
        edtExpectedDate.setCursorVisible(false);

        edtSupplierName.setFocusableInTouchMode(false);
        edtSupplierName.setCursorVisible(false);
        edtSupplierName.addTextChangedListener(new RequiredFieldWatcher(edtSupplierName, this));
        edtPurchaseDate.addTextChangedListener(new RequiredFieldWatcher(edtPurchaseDate, this));
        edtExpectedDate.addTextChangedListener(new RequiredFieldWatcher(edtExpectedDate, this));
        edtChallanNo.setOnFocusChangeListener(this);

        edtAgentName.setFocusableInTouchMode(false);
        edtAgentName.setCursorVisible(false);
        edtAgentName.setOnFocusChangeListener(this);

        spOrg.setVisibility(View.GONE);

        txtPrint.setVisibility(View.GONE);
        materialItems = new ArrayList<>();
        // Extras are checked in this order: order id, extra_master_id, a serialised order, a
        // material, a supplier; with none of them the screen starts a new order dated now.
        if (getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null && !StringUtils.isEmpty(getIntent().getStringExtra(DatabaseSchema.extraOrderId))) {
            purchaseOrderId = getIntent().getStringExtra(DatabaseSchema.extraOrderId);
            // Copy mode comes with the order id; the copied order is fetched and then reshaped
            // without ids.
            isCopyMode = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
            setupPageTitle();
            fetchPurchaseDetail(); // a saved order (or the one copied): its details
        } else if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_master_id"))) {
            purchaseOrderId = getIntent().getStringExtra("extra_master_id");
            setupPageTitle();
            fetchPurchaseDetail();
        } else if (getIntent().getSerializableExtra("extra_data") != null) {
            // A passed order supplies number, mobile and edit window at once, shows the call and
            // message icons, and full details are still fetched.
            purchaseModel = (PurchaseModel) getIntent().getSerializableExtra("extra_data");
            purchaseOrderId = purchaseModel.getPurchaseOrderMasterId();
            purchaseOrderNumber = purchaseModel.getPurchaseOrderNumber();
            supplierMobile = purchaseModel.getMobile();
            canEdit = JobSlipPreviewKt.isDateAllowed(14, purchaseModel.getPurchaseOrderDate());
            setupPageTitle();
            setContactVisibility(View.VISIBLE);
            fetchPurchaseDetail();
        } else if (getIntent().getSerializableExtra("extra_material") != null) {
            // Opened from a material: it becomes the first material row of a new order.
            MaterialMaster item = (MaterialMaster) getIntent().getSerializableExtra("extra_material");
            materialItems.add(new MaterialExpandableItem(item));
            rvMaterial.setVisibility(materialItems.size() > 0 ? View.VISIBLE : View.GONE);
            setupCreateMode();
            Logger.logErrorTrace("materialList = " + materialItems.size());

        } else if (getIntent().getSerializableExtra("extra_customer_data") != null) {
            SupplierModel stock = (SupplierModel) getIntent().getSerializableExtra("extra_customer_data");
            if (stock != null) {
                setTitleText(getString(R.string.create_purchase_order));
                // A preselected supplier counts as a change, so leaving asks for confirmation; the
                // supplier name is shown only when its id is set.
                isDataChanged = true;
                supplierOrgId = stock.getSupplierOrgId();
                agentOrgId = stock.getAgentOrgId();
                edtAgentName.setText(stock.getAgentName());
                if (StringUtils.isEmpty(supplierOrgId))
                    edtSupplierName.setText("");
                else
                    edtSupplierName.setText(stock.getSupplierName());
                inputDealerName.setErrorEnabled(false);
                AppUtils.startSyncData(this);
            }
        } else {
            isNewOrder = 1;
            setupCreateMode();
            setTitleText(getString(R.string.create_purchase_order));
            btnSave.setText(getString(R.string.create_purchase_order));
            btnPurchaseInward.setVisibility(View.GONE);
            edtBillDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            edtPurchaseDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
        }
        // The tutorial strip shows only for the first two purchase orders and only when creating
        // from scratch.
        lnrPlayTrainingVideo.setVisibility(PrefsStore.getInt2(DatabaseSchema.CountKeys.purchaseOrderCount, 0) < 2 && purchaseModel == null && getIntent().getStringExtra(DatabaseSchema.extraOrderId) == null ? View.VISIBLE : View.GONE);
        /* setup material and design adapter*/
        materialAdapter = new MaterialOrderAdapter(this, materialItems, this);
        materialAdapter.setPurchaseOrder(true);
        materialAdapter.setShowNotes(true);
        materialAdapter.setEditable(canEdit);
        materialAdapter.setShowTotalStock(true);
        // Packed quantities and material edit features depend on the user's edit or add right for
        // purchase orders.
        materialAdapter.setFromReturn(AppUtils.hasUserRight("purchaseorder", "can_edit") || AppUtils.hasUserRight("purchaseorder", "can_add"));
        rvMaterial.setAdapter(materialAdapter);
        lnrMain.requestFocus();
        // designList is passed as the design adapter's list.
        designAdapter = new OrderDesignAdapter(this, designList, true, true, false, this);
        // View type 1 shows one quantity per design, 2 shows size-wise rows.
        designAdapter.setViewType(!isSizeWise ? 1 : 2);
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("purchaseorder", "can_edit") || AppUtils.hasUserRight("purchaseorder", "can_add"));
        designAdapter.setNoteVisible(true);
        designAdapter.setTotalStockVisible(true);
        designAdapter.setImageShareEnabled(true);
        designAdapter.setDealerCodeEnabled(true);
        designAdapter.setTotalsListener(this);
        designAdapter.setCopyQuantityEnabled(true);
        designAdapter.setActionListener(this);
        rvDesign.setAdapter(designAdapter);
        relTotalItem.setVisibility(View.VISIBLE);
        imageList = new ArrayList<>();
        // Toggles the manual PO number field between the number and text keyboards; the button
        // shows the label of the other keyboard.
        btnInputTypeChallan.setOnClickListener(v -> {
            if (!isChallanTextInput) {
                isChallanTextInput = true;
                edtChallanNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                isChallanTextInput = false;
                edtChallanNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }
        });
        // Child clicks inside design rows lead to the size picker, notes, deletion, quantity
        // copying or the colour picker; edits are refused with the data_restricted_delete snackbar
        // when canEdit is false.
        rvDesign.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                clearCurrentFocus();
                switch (view.getId()) {
                    case R.id.lnr_add_size_order:
                    case R.id.btn_add_size_order:
                    case R.id.img_edit:
                    case R.id.btn_edit_size:
                    // This id is handled like the other size-edit buttons.
                    case 2131296534:
                        if (!AppUtils.checkExpiredUser(CreatePurchaseOrderActivity.this)) {
                            if (canEdit) {
                                Logger.logErrorTrace("position = " + position);
                                // The size picker returns with code 28 (SELECT_COLOR), whose
                                // handler writes into the design at colorDesignIndex.
                                selectedDesignPosition = position;
                                Intent intent = new Intent(CreatePurchaseOrderActivity.this, SelectSizeActivity.class);
                                intent.putExtra("extra_is_settings", false);
                                intent.putExtra("extra_is_from_design", false);
                                intent.putExtra("extra_is_order", true);
                                intent.putExtra("extra_job_rate", true);
                                intent.putExtra("extra_design_id", ((OrderDesignModel) designAdapter.getData().get(position)).getDesignId());
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(position)).getSizeModelData());
                                startActivityForResult(intent, 28);
                            } else {
                                AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    case R.id.img_notes:
                        selectedDesignPosition = position;
                        // Marks this notes request as coming from a design row.
                        isLoading = false;
                        hasChanges = true;
                        copyQuantityPosition = position;
                        Intent intent = new Intent(CreatePurchaseOrderActivity.this, AddViewNoteActivity.class);
                        intent.putExtra("extra_id", ((OrderDesignModel) designAdapter.getData().get(position)).getDesignId());
                        intent.putExtra("extra_type", 8);
                        intent.putExtra("xtra_is_delete_update", canEdit);
                        // A saved order lets the notes screen load notes by master id; a new or
                        // copied order passes the row's local notes instead.
                        if (!StringUtils.isEmpty(purchaseOrderId) && !isCopyMode) {
                            intent.putExtra("extra_master_id", purchaseOrderId);
                        } else {
                            intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(position)).getNoteList());
                        }
                        startActivityForResult(intent, 29);
                        break;
                    case R.id.img_delete:
                        if (!AppUtils.checkExpiredUser(CreatePurchaseOrderActivity.this)) {
                            if (canEdit) {
                                // The row's detail id and design id are kept for the deletion.
                                deleteDetailId = ((OrderDesignModel) adapter.getData().get(position)).getPurchaseOrderDetailId();
                                deleteDesignId = ((OrderDesignModel) adapter.getData().get(position)).getDesignId();
                                deleteItem(position, false);
                            } else {
                                AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    case R.id.img_copy_quantity:
                        if (!canEdit) {
                            AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            return;
                        }
                        copyQuantityPosition = position;
                        // Colour mode copies quantities through onItemToggled; otherwise the
                        // design copy dialog runs for this row.
                        if (isColorMode)
                            onItemToggled(position, true);
                        else
                            confirmCopyDesign((OrderDesignModel) designAdapter.getData().get(position));
                        break;

                    case R.id.img_design_add_color_order:
                        if (canEdit) {
                            selectedDesignPosition = position;
                            openColorList();
                        } else {
                            AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // A plain tap on a design row marks the order as changed.
                isDataChanged = true;
            }
        });
        printPending.setColorFilter(ContextCompat.getColor(CreatePurchaseOrderActivity.this, R.color.dark_text_blue));
        sharePending.setColorFilter(ContextCompat.getColor(CreatePurchaseOrderActivity.this, R.color.dark_text_blue));
        // Without the edit right on purchase orders the bottom bar and the save button are hidden.
        if (!AppUtils.hasUserRight("purchaseorder", "can_edit")) {
            lnrBtm.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
        }

        if (!AppUtils.hasUserRight("purchaseinward", "can_add")) {
            btnPurchaseInward.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
        }

        // The floating add-material button appears only while the inline one is scrolled out of
        // view and is visible.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                btnAddMaterialFloating.hide();
            } else {
                if (btnAddMaterial.getVisibility() == View.VISIBLE) {
                    btnAddMaterialFloating.show();
                }
            }
        });
    }

    /**
     * Attaches a crop handler. A successful crop adds the image path to the material at
     * selectedMaterialPosition and refreshes that row; an illegal input or output file shows the
     * same input_file_error snackbar.
     */
    private void setupImagePicker() {
        imageCropper.setCropListener((cropResult, inputFile, outputFile, imageUri) -> {
            if (cropResult == ImageCropper.CropResult.success) {
                if (imageUri != null && !StringUtils.isEmpty(imageUri.toString()) && materialItems != null && materialItems.size() > 0) {
                    String path = imageUri.getPath();
                    ImageModel imageModel = new ImageModel();
                    isDataChanged = true;
                    imageModel.setImageName(path);
                    imageModel.setMaterialId(materialItems.get(selectedMaterialPosition).getMaterial().getMaterialId());
                    imageModel.setItemTypeId(materialItems.get(selectedMaterialPosition).getMaterial().getMaterialId());
                    ArrayList<ImageModel> imageList = materialItems.get(selectedMaterialPosition).getMaterial().getImageList();
                    if (imageList == null)
                        imageList = new ArrayList<>();
                    imageList.add(imageModel);
                    materialItems.get(selectedMaterialPosition).getMaterial().setImageList(imageList);
                    materialAdapter.notifyItemChanged(selectedMaterialPosition);
                }
            } else if (cropResult == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (cropResult == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }


    /**
     * Toolbar delete: confirms before deleting when editable.
     */
    @Override
    public void onDeleteClick() {
        if (!AppUtils.checkExpiredUser(this)) {
            if (canEdit)
                confirmDeleteOrder();
            else
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * Shares the whole order PDF: open flag true, price flag true, print type from scrollPosition.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if (!AppUtils.checkExpiredUser(this)) printOrderSlip(true, true, scrollPosition, 0);
    }

    /**
     * Asks before copying; yes opens the copy screen through reopenForEdit.
     */
    public void showCopyConfirmDialog() {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    reopenForEdit();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Reloads design images into the adapter from the current design rows; nothing happens before
     * the adapter exists.
     */
    public void refreshDesignPrices() {
        if (designAdapter != null) {
            designAdapter.setImageList(JobSlipPreviewKt.loadDesignImages(designAdapter.getData()));
        }
    }

    /**
     * Packs the header fields and the three arrays. A new order sends master id "0" and an empty
     * order number. formatDateTimeDisplay is called with true for the purchase date and false for
     * the expected date. requireNonNull throws if a field's text is null.
     */
    public CreatePurchaseOrderRequest buildCreateRequest() {
        CreatePurchaseOrderRequest request = new CreatePurchaseOrderRequest(purchaseModel == null ? "0" : purchaseModel.getPurchaseOrderMasterId(), Objects.requireNonNull(edtChallanNo.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtPurchaseDate.getText()).toString(), true),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false),
                String.valueOf(totalAmount), createdByName,
                supplierOrgId, Objects.requireNonNull(edtSupplierName.getText()).toString(), agentOrgId, Objects.requireNonNull(edtAgentName.getText()).toString(),
                Objects.requireNonNull(edtNote.getText()).toString(), purchaseModel == null ? "" : purchaseModel.getPurchaseOrderNumber(),
                extraCharge1, colorAdapter, extraCharge3);
        return request;
    }

    /**
     * Request codes for child screens. Several calls pass the same numbers as literals, and
     * REQ_SELECT_COLOR further down shares 37 with REQUEST_MATERIAL_COLORS.
     */
    private static final int REQUEST_OPEN_STOCKPICKER = 12;
    private static final int REQUEST_MATERIAL_COLORS = 37;
    private static final int REQUEST_OPEN_AGENT = 22;
    private static final int REQUEST_SETTLE = 39;
    private static final int REQUEST_CREATE_PURCHASE_INWARD = 23;
    private static final int SELECT_SUPPLIER = 15;
    private static final int SELECT_COLOR = 28;
    private static final int REQUEST_NOTES = 29;
    private static final int REQUEST_SELECT_MATERIAL = 31;

    private static final int PERMISSION_CALL = 33;
    private static final String EXTRA_MASTER_ID = "extra_master_id";
    private static final int REQUEST_COLOR_IMAGE = 32;

    private static final int REQUEST_COPY_PURCHASE = 41;
    private static final int REQUEST_DESIGN_COLORS = 40;


    /**
     * Applies child screen results only for RESULT_OK; unmatched codes go to the image picker and
     * cropper. Several branches return early, which is why super is called first.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_SUPPLIER:
                    if (data == null) return;
                    isDataChanged = true;
                    // An empty supplier id clears the name; the agent chosen with the supplier
                    // replaces the current agent.
                    this.supplierOrgId = data.getStringExtra("extra_id");

                    if (StringUtils.isEmpty(supplierOrgId))
                        edtSupplierName.setText("");
                    else
                        edtSupplierName.setText(data.getStringExtra("extra_title"));

                    this.agentOrgId = data.getStringExtra("extra_agent_id");
                    edtAgentName.setText(data.getStringExtra("extra_agent_name"));

                    inputDealerName.setErrorEnabled(false);
                    break;
                case REQUEST_OPEN_STOCKPICKER:
                    if (data == null) return;
                    isDataChanged = true;
                    rvMaterial.setVisibility(View.VISIBLE);
                    ArrayList<MaterialExpandableItem> list = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                    // Only materials not already listed are added, matched by material id.
                    addMaterialsIfAbsent(list);
                    materialAdapter.notifyDataSetChanged();

                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);

                    // Creates a design adapter if the list is missing; initViews normally has
                    // already made one.
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true,
                                true, false, this);
                        designAdapter.setViewType(isSizeWise ? 2 : 1);
                        designAdapter.setNoteVisible(true);
                        designAdapter.setTotalStockVisible(true);
                        designAdapter.setImageShareEnabled(true);
                        designAdapter.setDealerCodeEnabled(true);
                        designAdapter.setTotalsListener((OrderDesignAdapter.OrderTotalsListener) this);
                        designAdapter.setActionListener((ItemCallback) this);
                        designAdapter.setCopyQuantityEnabled(true);
                        rvDesign.setAdapter(designAdapter);
                    }
                    // Selected design ids are turned into rows in the background by
                    // LoadDesignsTask; an empty list is passed when none came back.
                    if (data.getSerializableExtra("extra_design") != null) {
                        ArrayList<String> designIds = (ArrayList<String>) data.getSerializableExtra("extra_design");
                        new LoadDesignsTask().execute(designIds);
                    } else {
                        ArrayList<String> designIds = new ArrayList<>();
                        new LoadDesignsTask().execute(designIds);
                    }
                    break;
                case SELECT_COLOR:
                    if (data != null) {
                        isDataChanged = true;
                        ArrayList<SizeModel> sizeList = (ArrayList<SizeModel>)
                                data.getSerializableExtra("extra_data");
                        // Colour mode with a colour list updates the sizes of colorIndex inside
                        // colorDesignIndex; otherwise the design's own size list is replaced with
                        // a header row added.
                        if (this.isColorMode && designAdapter.getData().get(colorDesignIndex)
                                .getColorList() != null) {
                            updateColorSizes(colorDesignIndex, sizeList, false);
                            updateTotalSizeQuantity(colorDesignIndex);
                        } else {
                            applySizeList(colorDesignIndex, sizeList);
                        }
                        designAdapter.notifyItemChanged(colorDesignIndex);

                        //Update order pcs for all items
                        updateOrderPcsTotal(designAdapter.getData());
                        designList = designAdapter.getData();
                    }
                    return;

                case REQUEST_NOTES:
                    if (null != data) {
                        // extra_count holds the note count; the row is chosen by
                        // copyQuantityPosition and the list by the hasChanges and isLoading flags.
                        this.selectedSizeIndex = data.getIntExtra("extra_count", 0);
                        ArrayList<NotesModel> list1 = new ArrayList<>();
                        if (data.getSerializableExtra("extra_data") != null) {
                            list1 = (ArrayList<NotesModel>) data.getSerializableExtra("extra_data");
                        }
                        if (hasChanges) {
                            if (designAdapter != null && designAdapter.getData().size() > 0) {
                                designAdapter.getData().get(copyQuantityPosition)
                                        .setNoteCount(selectedSizeIndex);
                                designAdapter.getData().get(copyQuantityPosition)
                                        .setNoteList(list1);
                                designAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (isLoading && materialItems != null && materialItems.size() > 0) {
                                materialItems.get(copyQuantityPosition)
                                        .getMaterial()
                                        .setNoteCount(selectedSizeIndex);
                                materialItems.get(copyQuantityPosition).getMaterial()
                                        .setNoteList(list1);
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    return;
                case REQUEST_SETTLE:
                // Settling or creating an inward changes pending quantities, so both the details
                // and the pending list reload.
                case REQUEST_CREATE_PURCHASE_INWARD:
                    fetchPurchaseDetail();
                    loadPendingStock(false);
                    return;

                case REQUEST_COPY_PURCHASE:
                    if (data != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        // A successful copy closes this screen too.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    return;

                case REQUEST_OPEN_AGENT:
                    if (null != data) {
                        isDataChanged = true;
                        agentOrgId = data.getStringExtra("extra_agent_id");
                        if (StringUtils.isEmpty(agentOrgId))
                            this.edtAgentName.setText("");
                        else
                            this.edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                    }
                    return;

                case REQUEST_SELECT_MATERIAL:
                    // Replaces id and name of the material at noteDesignPosition, if that index
                    // still exists.
                    if (null != data && noteDesignPosition <= materialItems.size() - 1) {
                        isDataChanged = true;
                        this.colorFilterText = data.getStringExtra("extra_id");
                        this.finishWithResult = data.getStringExtra("extra_material");
                        materialItems.get(noteDesignPosition).getMaterial()
                                .setMaterialId(colorFilterText);
                        materialItems.get(noteDesignPosition).getMaterial()
                                .setMaterialName(finishWithResult);
                        materialAdapter.notifyDataSetChanged();
                    }
                    return;

                case REQUEST_COLOR_IMAGE: {
                    if (null != data) {
                        // The row index travels in the master id extra; the returned list replaces
                        // that material's images.
                        final int masterId = data.getIntExtra(EXTRA_MASTER_ID, 0);
                        isDataChanged = true;
                        final ArrayList pictureUriList = (ArrayList) data
                                .getSerializableExtra("extra_list");
                        materialItems.get(masterId).getMaterial().setImageList(pictureUriList);
                        materialAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case REQUEST_MATERIAL_COLORS: {
                    if (null != data && data.getSerializableExtra("extra_data") != null) {
                        final ArrayList<ColorExpandableItem> colorItems =
                                (ArrayList<ColorExpandableItem>) data
                                        .getSerializableExtra("extra_data");

                        if (colorItems.size() > 0) {
                            for (final ColorExpandableItem colorExpandableItem : colorItems) {
                                // Break data picked as taka is copied into breakQuantity. All
                                // colours go to oldColorList, which the save reads, and only
                                // positive ones to colorList, which the row shows.
                                colorExpandableItem.getColor().setBreakQuantity(colorExpandableItem.getColor().getTaka());
                            }
                            materialItems.get(selectedMaterialIndex).getMaterial()
                                    .setOldColorList(colorItems);
                            ArrayList<ColorExpandableItem> updatedColorItem =
                                    new ArrayList<>();
                            for (int i = 0; i < colorItems.size(); i++) {
                                final ColorExpandableItem item =
                                        colorItems.get(i);
                                if (item.getColor().getColorQuantity() > 0) {
                                    updatedColorItem.add(item);
                                }
                            }

                            final MaterialExpandableItem materialExpandableItem =
                                    materialItems.get(selectedMaterialIndex);
                            // The material total is the sum of positive colours. Example: 10, 5
                            // and a zero colour give 15 with two colours listed.
                            final double totalQuantity =
                                    Double.parseDouble(formatTotalQuantity(updatedColorItem));
                            materialExpandableItem.getMaterial()
                                    .setMaterialColorTotal(totalQuantity);
                            materialExpandableItem.getMaterial().setColorList(updatedColorItem);

                            if (updatedColorItem.size() > 0) {
                                materialExpandableItem.getMaterial()
                                        .setUnitName(updatedColorItem.get(0).getColor().getUnitName());
                            }

                            materialItems.set(selectedMaterialIndex, materialExpandableItem);
                            materialAdapter.notifyItemChanged(selectedMaterialIndex);
                        }
                    }
                    break;
                }
                case REQUEST_DESIGN_COLORS: {
                    if (null != data && data.getSerializableExtra("extra_data") != null) {
                        final ArrayList selectedItems = (ArrayList) data.getSerializableExtra("extra_data");
                        // A size-wise design without colors gets its sizes moved into a color list first
                        if (isSizeWise && colorDesignIndex < designAdapter.getData().size()) {
                            final OrderDesignModel design = designAdapter.getData().get(colorDesignIndex);
                            if ((design.getColorList() == null || design.getColorList().size() <= 0)
                                    && design.getSizeModelData() != null
                                    && design.getSizeModelData().size() > 0) {
                                ArrayList<SizeModel> sizeList = new ArrayList<>(design.getSizeModelData());
                                if (!design.getSizeModelData().isEmpty()) {
                                    design.getSizeModelData().clear();
                                }
                                // Type 1 is the header row added by buildSizeList and is dropped
                                // before the sizes become a no-colour item.
                                if (sizeList.get(0).getType() == 1) {
                                    sizeList.remove(0);
                                }
                                design.getColorList().addAll(JobSlipPreviewKt.createNoColorItem(sizeList, true));
                                updateTotalSizeQuantity(colorDesignIndex);
                            }
                        }
                        if (selectedItems.size() > 0) {
                            // The picked colours are merged into the design at colorDesignIndex.
                            updateDesignColors(selectedItems, colorDesignIndex);
                        }
                    }
                    break;
                }
                default:
                    // Unmatched codes belong to image picking and cropping.
                    if (imagePicker != null)
                        imagePicker.onActivityResult(requestCode, resultCode, data);
                    if (imageCropper != null)
                        imageCropper.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Opens the stock picker without a focused material.
     */
    public void onAddMaterialClick() {
        openStockPicker("");
    }

    /**
     * Opens the agent list; the result arrives as REQUEST_OPEN_AGENT.
     */
    public void onAgentClick() {
        if (AppUtils.checkExpiredUser(this)) return;
        final Intent intent = new Intent(this, AgentListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, REQUEST_OPEN_AGENT);
    }

    /**
     * With unsaved changes the leave confirmation shows; otherwise the screen finishes with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (isDataChanged) {
            this.confirmLeave(isCreated, getString(R.string.menu_purchase_order));
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * On API 23 and above camera capture starts directly; older versions open the image picker.
     */
    @Override
    public void onCameraClick() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture();
        } else
            openImagePicker();
    }

    /**
     * Views are bound and toolbar and error views set up before initViews reads them; initPicker
     * runs before setupImagePicker attaches its crop listener.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puchase_inward);
        ButterKnife.bind(this);
        bindViews();
        setBackArrowIcon();
        bindErrorViews();
        initViews();

        initPicker(this.lnrMain);
        setupImagePicker();
    }

    /**
     * Tutorial appears only when the tutorial strip is hidden on a new order; delete needs a
     * loaded order, no copy mode and the delete right; copy and web print need a loaded order
     * outside copy mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);
        menu.findItem(R.id.menu_watch_tutorial).setVisible(
                lnrPlayTrainingVideo.getVisibility() == View.GONE && purchaseModel == null);
        menu.findItem(R.id.menu_delete_order).setVisible(
                purchaseModel != null && !isCopyMode && AppUtils.hasUserRight("purchaseorder", "can_delete"));
        menu.findItem(R.id.menu_copy_order).setVisible(purchaseModel != null &&
                !isCopyMode);
        menu.findItem(R.id.menu_web_print).setVisible(purchaseModel != null
                && !isCopyMode);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Routes the picked value to the expected date. An empty field or one that fails to parse as
     * dd-MMM-yyyy starts the picker at today.
     */
    public void onExpectedDateClick() {
        hasNewMaterial = false;
        Date dY = new Date();
        if (!StringUtils.isEmpty(edtExpectedDate.getText().toString())) {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                dY = sdf.parse(edtExpectedDate.getText().toString());

            } catch (ParseException e) {
                dY = new Date();
                e.printStackTrace();
            }
        }

        AppUtils.showDatePicker(this, dY, "dd-MMM-yyyy", this, null);
    }

    /**
     * Focusing or leaving a watched field counts as a change.
     */
    @Override
    public void onFocusChange(final View view, final boolean b) {
        this.isDataChanged = true;
    }

    /**
     * Picks from the gallery with a maximum size of 1000 by 1000; nothing happens before the
     * picker exists.
     */
    @Override
    public void onGalleryClick() {
        if (imagePicker == null)
            return;
        imagePicker.setMaxSize(1000, 1000);
        imagePicker.pickFromGallery(this);
    }

    /**
     * Checks in order: expired user, edit window, supplier, purchase date, network. The first
     * failure shows its error, and the two field errors scroll to the top; only when all pass does
     * submitPurchaseOrder run.
     */
    public void onGeneratePurchaseOrderClick() {
        StringUtils.hideKeyboard(this);
        if (AppUtils.checkExpiredUser(this)) return;

        lnrMain.requestFocus();
        clearInputErrors();
        if (!canEdit) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
            return;
        }

        if (StringUtils.isEmpty(Objects.requireNonNull(edtSupplierName.getText()).toString())) {
            edtSupplierName.requestFocus();
            edtSupplierName.setFocusableInTouchMode(false);
            inputDealerName.setErrorEnabled(true);
            inputDealerName.setError(getString(R.string.error_dealer_name));
            scrollView.scrollTo(0, 0);
        } else if (StringUtils.isEmpty(Objects.requireNonNull(edtPurchaseDate.getText()).toString())) {
            edtPurchaseDate.requestFocus();
            inputPurchaseDate.setErrorEnabled(true);
            inputPurchaseDate.setError(getString(R.string.error_purchase_date));
            scrollView.scrollTo(0, 0);
        } else if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    getString(R.string.retry), 1, this, false);
        } else {
            logAnalyticsEvent("Purchase_Order", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Purchase Order" :
                    "Create New");
            AppUtils.logEventWithParam(this, "save_purchase_order", "Create purchase order", "save PO click");
            submitPurchaseOrder();
        }
    }

    public void onImgCallCustomer() {
        if (AppUtils.checkExpiredUser(this)) return;
        // On API 23 and above, a failed call is treated as a missing permission and the permission
        // dialog is shown. supplierMobile is the number dialled.
        if (!AppUtils.callPhoneWithCountryCode(this, supplierMobile) &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title),
                    getString(R.string.call_permission_desc), 0, this);
        }
    }

    /**
     * Needs a loaded purchaseModel. Sends the purchase number through AppUtils' messaging helper
     * when that app is installed, otherwise through the email or text share.
     */
    public void onImgMesavgeCustomer() {
        if (AppUtils.checkExpiredUser(this)) return;
        if (AppUtils.isWhatsAppOrBusinessInstalled(this))
            AppUtils.sendWhatsAppMessage(this, supplierMobile,
                    purchaseModel.getPurchaseNumber() + "", false);
        else
            AppUtils.shareEmailOrText(this,
                    purchaseModel.getPurchaseNumber() + "", false);
    }

    /**
     * An expired user gets no action, but the call still reaches super.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (AppUtils.checkExpiredUser(this)) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_copy_order:
                showCopyConfirmDialog();
                break;

            case R.id.menu_delete_order:
                if (canEdit)
                    confirmDeleteOrder();
                else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                            "", 3, null, false);
                break;

            case R.id.menu_watch_tutorial:
                onWatchTraingVideoClick(lnrPlayTrainingVideo);
                break;

            case R.id.menu_web_print:
                if (AppUtils.checkExpiredUser(this)) break;
                // Until key_pdf_web_print_options is true an info dialog, with this activity as
                // its listener, shows instead of printing.
                boolean isShowPdfDialog = PrefsStore.getBoolean2("key_pdf_web_print_options", false);
                if (!isShowPdfDialog) {
                    DialogImageUtils.showDesignationInfoDialog(this, this);
                    break;
                }
                printPurchaseOrderPdf();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads pending items only while none are loaded; once the list is filled, taps do nothing
     * here.
     */
    public void onPendingDtlsClick() {
        if (purchaseHistory.size() == 0) {
            purchaseHistory.clear();
            loadPendingStock(true);
        }
    }

    /**
     * Loads pending items the first time; later taps scroll to the pending section.
     */
    public void onPendingInfoClick() {
        if (purchaseHistory.size() == 0)
            loadPendingStock(true);
        else
            scrollView.smoothScrollTo(0, lnrPendingMain.getTop());
    }

    /**
     * Opens inward creation for this order; result 23 reloads the details and the pending list.
     */
    public void onPurChaseInwardClick() {
        if (AppUtils.checkExpiredUser(this)) return;
        if (canEdit) {
            AppUtils.logEventWithParam(this, "create_purchase_inward", "Create purchase order", "create PI click");
            Intent openInwardIntent = new Intent(this, CreatePurchaseInwardActivity.class);
            openInwardIntent.putExtra("extra_data", purchaseModel);
            openInwardIntent.putExtra("extra_is_order", true);
            openInwardIntent.putExtra("extra_master_data", createdByName);
            startActivityForResult(openInwardIntent, REQUEST_CREATE_PURCHASE_INWARD);
        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
    }

    /**
     * Routes the picked value to the purchase date. An empty field or one that fails to parse as
     * dd-MMM-yyyy HH:mm:ss starts the picker at now.
     */
    public void onPurchaseClick() {
        hasNewMaterial = true;
        Date dY = new Date();
        if (!StringUtils.isEmpty(edtPurchaseDate.getText().toString())) {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            try {
                dY = sdf.parse(edtPurchaseDate.getText().toString());

            } catch (ParseException e) {
                dY = new Date();
                e.printStackTrace();
            }
        }

        AppUtils.showDatePicker(this, dY, "dd-MMM-yyyy HH:mm:ss",
                this, null);
    }

    /**
     * Code 33 is PERMISSION_CALL: a single granted result dials supplierMobile when it is set; a
     * denial shows a snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CALL:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!StringUtils.isEmpty(supplierMobile))
                        AppUtils.callPhoneWithCountryCode(this, supplierMobile);
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission),
                            "", 1, null, false);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Without the storage write permission on API 23 and above nothing is deleted.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED)
                    return;
            }
            // The FentadorPdf folder is deleted on every resume, so PDFs written earlier do not
            // survive a return to this screen.
            AppUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory()
                    + "/FentadorPdf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries loading only when the error layout's button shows Try again.
     */
    public void onRetryClick() {
        if (this.retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again)))
            fetchPurchaseDetail();
    }

    /**
     * Whole-order print. When key_pdf_options is 1 the print options dialog shows instead;
     * otherwise the price flag is the opposite of hideBarcode.
     */
    @Override
    public void onRightMenuClick(final View v) {
        if (AppUtils.checkExpiredUser(this)) return;

        scrollPosition = 0;
        int pdfOption = PrefsStore.getIntOrZero("key_pdf_options");

        //Show dialog only if pdf print options is enabled
        if (pdfOption == 1) {
            AppUtils.showPdfPrintOptionsDialog(this, this);
            return;
        }
        AppUtils.logEventWithParam(this, "print_pdf_purchase_order", "Create purchase order", "PO print");
        boolean hideBarcode = PrefsStore.getIntOrZero("key_pdf_print_options") == 1;
        printOrderSlip(false, !hideBarcode, scrollPosition, 0);
    }

    /**
     * Opens the settle screen for this order when online and editable; the result reloads details
     * and pending items.
     */
    public void onSettleClick() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }

        if (AppUtils.checkExpiredUser(this)) return;
        if (canEdit) {
            final Intent intent = new Intent(this, SettlePurchaseOrderActivity.class);
            intent.putExtra("extra_type", "");
            intent.putExtra("extra_id", 0);
            intent.putExtra(DatabaseSchema.extraOrderId, purchaseOrderId);
            intent.putExtra("extra_job_id", "");
            intent.putExtra("extra_bill_note", "");
            intent.putExtra("extra_show", true);
            startActivityForResult(intent, REQUEST_SETTLE);
        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
    }


    /**
     * Shows the settle type, a blank line, then the note label and the settle note. Example: type
     * "Short" and note "damaged" give "Short", a blank line and the note label followed by " :
     * damaged"; without a note the text ends in "-".
     */
    public void onSettleInfoClick() {
        boolean settleDesc = !StringUtils.isEmpty(purchaseModel.getSettleDescription());
        String value = settleDesc ? purchaseModel.getSettleDescription() : "-";

        String settleDescription = !StringUtils.isEmpty(purchaseModel.getSettleType()) ? purchaseModel.getSettleType() + "\n\n" : "";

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

        AppUtils.showAlertDialog(this, getString(R.string.reason_to_settle),
                settleDescription + getString(R.string.note) + " : " + value,
                getString(R.string.ok), "", listener, true, true);
    }

    /**
     * Opens the supplier list with code 15 (SELECT_SUPPLIER).
     */
    public void onSupplierClick() {
        if (!AppUtils.checkExpiredUser(this)) {
            Intent supplier = new Intent(this, SupplierListActivity.class);
            supplier.putExtra("extra_show", true);
            startActivityForResult(supplier, 15);
        }
    }


    /**
     * Plays the tutorial whose URL is stored under the order type code key.
     */
    public void onWatchTraingVideoClick(View view) {
        if (!AppUtils.checkExpiredUser(this)) {
            String url = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode6, "");
            Logger.logErrorTrace(url);
            Intent video = new Intent(this, TrainingVideoDialogActivity.class);
            video.putExtra("extra_data", url);
            startActivity(video);
        }
    }


    /**
     * Deletion counts as a change, so the screen is marked changed before the request.
     */
    public void confirmDeleteOrder() {

        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    isDataChanged = true;
                    deletePurchaseOrder();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_purchase_order),
                getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Prints only the pending section: print type 1 is passed and also kept in scrollPosition, so
     * a later reply from the options dialog uses it too.
     */
    public void printPendingAPI() {
        if (!AppUtils.checkExpiredUser(this)) {
            scrollPosition = 1;
            if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
                AppUtils.showPdfPrintOptionsDialog(this, this);
            } else {
                boolean b = PrefsStore.getIntOrZero("key_pdf_print_options") != 1;
                printOrderSlip(false, b, 1, 0);
            }
        }
    }

    /**
     * Shares the pending section as a PDF with prices hidden flag set.
     */
    public void sharePendingAPI() {
        if (!AppUtils.checkExpiredUser(this)) {
            printOrderSlip(true, true, 1, 0);
        }
    }


    /**
     * Size-wise: each colour's quantity is recomputed as the sum of its sizes and its unit name
     * cleared, changing the design's own items. Otherwise an empty or null list is replaced by a
     * parent built from the design's quantity and price. Example: sizes 2, 3 and 0 give a colour
     * quantity of 5.
     */
    private ArrayList<ColorExpandableItem> prepareColorItems(ArrayList<ColorExpandableItem> createdColors) {

        ArrayList<ColorExpandableItem> creationColorList = new ArrayList<>();

        if (isSizeWise) {

            for (int i = 0; i < createdColors.size(); i++) {
                createdColors.get(i).getColor().setUnitName("");
                double allColorSum = 0;
                for (SizeModel pendingSize : createdColors.get(i).getColor().getSizeList()) {
                    allColorSum = allColorSum + pendingSize.getQuantity();
                }
                createdColors.get(i).getColor().setColorQuantity(allColorSum);
                createdColors.get(i).getColor().setQuantity(allColorSum);
                creationColorList.add(createdColors.get(i));
            }

            createdColors = creationColorList;
        } else if (createdColors == null || createdColors.size() <= 0) {
            createdColors = JobSlipPreviewKt.createParentWithPrice(designAdapter.getData().get(colorDesignIndex).getQuantity(), designAdapter.getData().get(colorDesignIndex).getPrice());
        }
        return createdColors;
    }


    /**
     * Sums colour quantities, negatives included, and formats the sum with formatDecimalTwo;
     * callers parse the string back into a double.
     */
    private String formatTotalQuantity(ArrayList<ColorExpandableItem> colors
    ) {
        double total = 0;

        for (int i = 0; i < colors.size(); i++) {
            total = total + colors.get(i).getColor().getColorQuantity();
        }

        return AppUtils.formatDecimalTwo(total);
    }

    /**
     * Appends only materials whose id is not yet listed, marking them taka-available; a null list
     * adds nothing. Example: with A listed, picking A and B adds only B.
     */
    private void addMaterialsIfAbsent(ArrayList<MaterialExpandableItem> materialItems1) {

        boolean isDuplicateMaterial;

        if (materialItems1 == null) {
            return;
        }
        for (int i = 0; i < materialItems1.size(); i++) {
            isDuplicateMaterial = false;
            for (int j = 0; j < materialItems.size(); j++) {
                boolean isDuplicate = materialItems.get(j).getMaterial().getMaterialId().equalsIgnoreCase(materialItems1.get(i).getMaterial().getMaterialId());
                if (isDuplicate) {
                    isDuplicateMaterial = true;
                }
            }

            if (!isDuplicateMaterial) {
                materialItems1.get(i).getMaterial().setTakaAvailable(true);
                materialItems.add(materialItems1.get(i));
            }

        }
    }


    /**
     * Builds settlement rows for a saved order; copy mode shows none. The section is hidden when
     * no rows exist.
     */
    private void setupSettleList(ArrayList<OrderSettleModel> settleList) {
        if (isCopyMode) {
            return;
        }
        ArrayList<SettleOrderMultiItem> settleItems = JobSlipPreviewKt.buildSettleOrderItems(settleList);

        calculator = new SettleOrderAdapter(this, settleItems, isSizeWise);
        rvSettle.setAdapter(calculator);

        if (calculator != null) {
            calculator.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {

                if (canEdit) {
                    switch (view.getId()) {
                        case R.id.txt_date_hdr:
                            showSettleDialog(getString(R.string.reason_to_settle),
                                    getString(R.string.settle_by),
                                    calculator.getData().get(position).getOrderSettleModel().getSettleBy(),
                                    calculator.getData().get(position).getOrderSettleModel().getSettleOrderTypeName(),
                                    calculator.getData().get(position).getOrderSettleModel().getSettleDescription(),
                                    AppUtils.formatDate(
                                            calculator.getData().get(position).getOrderSettleModel().getSettleDate(),
                                            "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"
                                    ));

                            break;
                        case R.id.lnr_delete:
                            if (calculator != null && calculator.getData().size() > 0) {

							// Opens the settle screen for that settlement with code 39, which
							// reloads the order on return.
							Intent intent = new Intent(this,
									SettlePurchaseOrderActivity.class);
									intent.putExtra(DatabaseSchema.extraOrderId, purchaseOrderId);
									intent.putExtra("extra_data", calculator
									.getData().get(position).getOrderSettleModel());
									startActivityForResult(intent, 39);
									}
                            break;
                    }
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            });
        }

        if (settleItems != null && settleItems.size() > 0) {
            lnrSettle.setVisibility(View.VISIBLE);
        } else {
            lnrSettle.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches pending quantities for this order, sending "0" before it has a model, and groups
     * them for the pending list. isScroll also controls whether the loader shows and whether the
     * view scrolls to the section 300 ms later.
     */
    private void loadPendingStock(boolean isScroll) {
        showProgress(isScroll);
        ApiClient.enqueue("get_purchase_order_pending", JobCardApplication.getApiClient().getPurchaseOrderPendingItems(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), purchaseModel != null ? purchaseModel.getPurchaseOrderMasterId() : "0"), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                if (errorResponse != null) {
                    showProgress(false);
                    return;
                }

                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " == " + baseResponse);
                    try {
                        purchaseHistory = new ArrayList<>();
                        ArrayList<PurchaseModel> pendingData = new ArrayList<>();
                        JSONArray array = new JSONArray(baseResponse.getData().toString());
                        for (int i = 0; i < array.length(); i++) {
                            PurchaseModel order = new Gson().fromJson(array.getJSONObject(i).toString(), PurchaseModel.class);
                            pendingData.add(order);
                        }
                        if (pendingData.size() > 0) {
                            // A status other than 4 shows the pending section; the details button
                            // is hidden once data exists.
                            if (purchaseModel.getStatus() != 4) {
                                btnPendingInfo.setVisibility(View.VISIBLE);
                                lnrPendingMain.setVisibility(View.VISIBLE);
                            }
                            btnPandingDtls.setVisibility(View.GONE);


                            // Plain mode lists design groups and then type-2 groups. Other modes
                            // start from type-1 groups; colour-only mode lists them as they are,
                            // size-wise mode expands each by colour, and type-2 groups follow.
                            if (!isSizeWise && !isColorMode) {
                                ArrayList<PurchaseModel> itemTypePending = JobSlipPreviewKt.groupPurchasesOfType2(pendingData);
                                ArrayList<PurchaseModel> pendingDesignData = JobSlipPreviewKt.groupPurchasesByItemType(pendingData);
                                purchaseHistory.addAll(Objects.requireNonNull(pendingDesignData));
                                purchaseHistory.addAll(Objects.requireNonNull(itemTypePending));

                                PendingPurchaseAdapter pendingAdapter = new PendingPurchaseAdapter(CreatePurchaseOrderActivity.this, purchaseHistory, isSizeWise);
                                pendingAdapter.setHideDetails(true);
                                rvPendingStock.setAdapter(pendingAdapter);
                            } else {
                                ArrayList<PurchaseModel> pendingDesignData = JobSlipPreviewKt.groupPurchasesOfType1(pendingData);
                                if (pendingDesignData != null && pendingDesignData.size() > 0) {
                                    Logger.logErrorTrace("designPendingList " + pendingDesignData.size());
                                    if (isColorMode && !isSizeWise) {
                                        purchaseHistory.addAll(pendingDesignData);
                                    } else {
                                        for (int i = 0; i < pendingDesignData.size(); i++) {
                                            ArrayList<PurchaseModel> updatedDesignList = JobSlipPreviewKt.groupPurchasesByColor(pendingDesignData.get(i).getSizeOrderList());
                                            if (updatedDesignList != null) {
                                                Logger.logErrorTrace("updatedDesignList " + updatedDesignList.size());
                                                purchaseHistory.addAll(updatedDesignList);
                                            }
                                        }
                                    }
                                }

                                ArrayList<PurchaseModel> pendingItemTypeData = JobSlipPreviewKt.groupPurchasesOfType2(pendingData);
                                purchaseHistory.addAll(Objects.requireNonNull(pendingItemTypeData));
                                rvPendingStock.setAdapter(new PendingPurchaseAdapter(CreatePurchaseOrderActivity.this, purchaseHistory, isSizeWise));
                            }

                            if (isScroll) {
                                rvPendingStock.postDelayed(() -> {
                                    scrollView.smoothScrollTo(0, lnrPendingMain.getTop());
                                }, 300);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                showProgress(false);
            }
        });
    }


    /**
     * Opens the stock picker with the current design ids and material rows so it can show what is
     * already chosen; result 12 adds the new picks. A non-empty takaId is passed as extra_id.
     */
    private void openStockPicker(String takaId) {
        clearCurrentFocus();
        if (!AppUtils.checkExpiredUser(this)) {
            if (canEdit) {
                Intent intent = new Intent(this, StockActivity.class);
                if (!StringUtils.isEmpty(takaId)) {
                    intent.putExtra("extra_id", takaId);
                }
                intent.putExtra("extra_list", designAdapter.getDesignIds());
                intent.putExtra("extra_show", true);
                intent.putExtra("extra_is_order", true);
                intent.putExtra("extra_order", true);
                intent.putExtra("extra_is_purchase_order", true);
                intent.putExtra("extra_is_job_slip", false);
                intent.putExtra("extra_data", materialItems);
                intent.putExtra("extra_selection", true);
                intent.putExtra("extra_is_ids", true);

                startActivityForResult(intent, 12);
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    /**
     * Sets a design's total to the sum of positive quantities: sizes of every colour in size-wise
     * mode, colour quantities otherwise. Example: colours of 4, -1 and 6 give 10; no colours give
     * 0. Unlike the model overload, it leaves orderPcsCount unchanged.
     */
    private void updateTotalSizeQuantity(int designIndex) {
        ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(designIndex).getColorList();

        if (colorList != null && colorList.size() > 0) {
            double sumAllColor = 0.0;
            for (int i = 0; i < colorList.size(); i++) {
                if (isSizeWise) {
                    ArrayList<SizeModel> sizeList = colorList.get(i).getColor().getSizeList();
                    if (sizeList != null && sizeList.size() > 0) {
                        for (int j = 0; j < sizeList.size(); j++) {
                            if (sizeList.get(j).getQuantity() > 0) {
                                sumAllColor = sumAllColor + sizeList.get(j).getQuantity();
                            }
                        }
                        double sumColor = JobSlipPreviewKt.sumPositiveQuantity(sizeList);
                        colorList.get(i).getColor().setColorTotal(sumColor);
                    }
                } else {
                    if (colorList.get(i).getColor().getColorQuantity() > 0) {
                        sumAllColor = sumAllColor + colorList.get(i).getColor().getColorQuantity();
                    }
                }
            }
            designAdapter.getData().get(designIndex).setTotalSizeQuantity(sumAllColor);
        } else {
            designAdapter.getData().get(designIndex).setTotalSizeQuantity(0);
        }
    }


    /**
     * Each selection stores the organisation's other org id in createdByName, which printOrderSlip
     * matches to pick the organisation data it sends.
     */
    private void setupOrgSpinner(int selectedPosition) {
        ArrayAdapter<OrganizationModel> orgAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, organizationList);
        orgAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spOrg.setAdapter(orgAdapter);
        spOrg.setSelection(selectedPosition);

        spOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (organizationList != null && organizationList.size() > 0) {
                    createdByName = organizationList.get(i).getOtherOrgId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows or hides the call and message icons together.
     */
    private void setContactVisibility(int visibility) {
        imgCall.setVisibility(visibility);
        imgMesg.setVisibility(visibility);
    }


    /**
     * Used here as a print option reply: position 1 sends the price flag false, any other value
     * sends true.
     */
    @Override
    public void onItemDeleted(int position) {
        printOrderSlip(false, position != 1, scrollPosition, 0);
    }


    /**
     * Confirms before changing a material; the chosen material returns as REQUEST_SELECT_MATERIAL
     * and replaces id and name at noteDesignPosition.
     */
    public void confirmChangeMaterial(int position) {
        if (!AppUtils.checkExpiredUser(this)) {
            noteDesignPosition = position;
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        Intent intent = new Intent(this, SelectMaterialActivity.class);
                        intent.putExtra("extra_is_purchase_inward", true);
                        startActivityForResult(intent, 31);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };

            AppUtils.showAlertDialog(this, getString(R.string.change_material),
                    getString(R.string.change_material_msg), getString(R.string.yes),
                    getString(R.string.no), listener, true, true);
        }

    }

    private static final int REQ_SELECT_COLOR = 37;

    private Dialog loadingDialog;

    /**
     * Asks for stock of all listed designs and materials as comma-separated ids, stores
     * total_stock on matching rows and counts rows to delay hiding the loader. Example: designs D1
     * and D2 give "D1,D2". With no ids at all it only hides the loader.
     */
    private void fetchItemStock(boolean showLoader) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        StringBuilder builder = new StringBuilder();
        String designIds = "";
        for (int i = 0; i < designAdapter.getData().size(); i++) {
            OrderDesignModel model = (OrderDesignModel) designAdapter.getData().get(i);
            builder.append(model.getDesignId());
            builder.append(",");
            designIds = builder.toString();
        }
        if (designIds.endsWith(",")) {
            designIds = designIds.substring(0, designIds.length() - 1);
        }
        StringBuilder materialBuilder = new StringBuilder();
        String materialIds = "";
        for (int i = 0; i < materialItems.size(); i++) {
            MaterialExpandableItem item = materialItems.get(i);
            materialBuilder.append(item.getMaterial().getMaterialId());
            materialBuilder.append(",");
            materialIds = materialBuilder.toString();
        }
        if (materialIds.endsWith(",")) {
            materialIds = materialIds.substring(0, materialIds.length() - 1);
        }
        if (StringUtils.isEmpty(designIds) && StringUtils.isEmpty(materialIds)) {
            showProgress(false);
            return;
        }
        if (showLoader) {
            showProgress(true);
        }
        GetItemStockRequest getMaterialsRequest = new GetItemStockRequest(designIds, materialIds, "");
        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient().getItemStock(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                getMaterialsRequest), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (error != null) {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                            error.getMessage(), "", 1, null, false);
                    showProgress(false);
                    return;
                }
                // Row counting starts from zero for every response.
                designRowCount = 0;
                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {
                        JSONObject jsonData = new JSONObject(baseResponse.getData().toString());
                        JSONArray jsonArray = jsonData.optJSONArray("design");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < designAdapter.getData().size(); i++) {
                                OrderDesignModel parent = (OrderDesignModel) designAdapter.getData().get(i);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject object = jsonArray.optJSONObject(j);
                                    if (object.optString("item_type_id").equalsIgnoreCase(parent.getDesignId())) {
                                        parent.setTotalStock(object.optDouble("total_stock"));

                                        // Size and colour rows of matched designs are counted in
                                        // size or colour mode.
                                        if (isSizeWise || isColorMode) {
                                            if (!AppUtils.isCollectionEmpty(designList.get(i).getSizeModelData())) {
                                                designRowCount = designRowCount + designList.get(i).getSizeModelData().size();
                                            }
                                            if (!AppUtils.isCollectionEmpty(designList.get(i).getColorList())) {
                                                designRowCount = designRowCount + designList.get(i).getColorList().size();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            designAdapter.notifyDataSetChanged();
                        }
                        JSONArray materialArray = jsonData.optJSONArray("material");
                        if (materialArray != null && materialArray.length() > 0) {
                            for (int i = 0; i < materialItems.size(); i++) {
                                // Material colour rows are counted in every mode, matched or not.
                                if (!AppUtils.isCollectionEmpty(materialItems.get(i).getMaterial().getColorList())) {
                                    designRowCount = designRowCount + materialItems.get(i).getMaterial().getColorList().size();
                                }
                                for (int j = 0; j < materialArray.length(); j++) {
                                    JSONObject object = materialArray.optJSONObject(j);
                                    if (object.optString("item_type_id").equalsIgnoreCase(materialItems.get(i).getMaterial().getMaterialId())) {
                                        materialItems.get(i).getMaterial().setTotalStock(object.optDouble("total_stock"));
                                        break;
                                    }
                                }
                            }
                            materialAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                    showProgress(false);
                }

                // Zero rows or no designs fall back to one row. Example: three designs with two
                // colours each plus one material with two colours give 8 rows and an 800 ms delay.
                if (designRowCount != 0 && designList.size() != 0) {
                    if (designRowCount == 0 && designList.size() > 0) {
                        designRowCount = designList.size();
                    }
                } else {
                    designRowCount = 1;
                }

                // The loader is hidden after a delay that grows with the number of rows.
                int delay = designRowCount * 100;
                Logger.logErrorTrace("delay = " + delay);

                new Handler().postDelayed(() -> {
                    Logger.logErrorTrace("delay = " + delay);
                    showProgress(false);

                }, delay);
            }
        });
    }


    /**
     * A refresh request saves the order.
     */
    @Override
    public void onRefresh() {
        onGeneratePurchaseOrderClick();
    }

    private ArrayList<ColorExpandableItem> getMaterialColors(MaterialMaster parent) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        // The material's old colour list must not be null.
        ArrayList<ColorExpandableItem> mainColor = parent.getOldColorList();

        if (mainColor.size() == 0) {
            // A material without colours gets a single "No Color" entry holding its own values.
            ColorsMaster color = new ColorsMaster();
            color.setColorId("701");

            color.setPurchaseOrderDetailsId(parent.getPurchaseOrderDetailsId());
            // Quantity is set twice; the total quantity is what remains.
            color.setQuantity(parent.getQuantity());
            color.setColorQuantity(parent.getTotalQuantity());
            color.setQuantity(parent.getTotalQuantity());
            color.setPrice(parent.getRate());
            color.setUnitId(parent.getUnitId());
            color.setUnitName(parent.getUnitName());

            color.setBreakQuantity(parent.getBreakQuantity());
            color.setTakaData(parent.getTakaData());
            color.setTakaAvailable(parent.isTakaAvailable());

            color.setColorName("No Color");
            color.setParent(true);

            ColorExpandableItem item = new ColorExpandableItem(color);
            colorList.add(item);
        } else {
            // Otherwise the old list itself is returned, not a copy.
            colorList = mainColor;
        }
        return colorList;
    }

    /**
     * Uploads one material image for this order; fileName carries the material id. Success
     * advances the cursor and runs initViews; a failure re-enables saving and offers retry or
     * close through showErrorDialog.
     */
    private void uploadMedia(String photoPath, String fileName) {
        MultipartBody.Part body = ProgressRequestBody.createMultipartBodyPart(new File(photoPath), null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                16,
                fileName,
                body,
                1,
                purchaseOrderId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (error != null) {
                    btnSave.setEnabled(true);
                    showProgress(false);
                    showErrorDialog(error.getMessage(), fileName);
                    return;
                }
                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        JSONObject jsonData = new JSONObject(baseResponse.getData().toString());

                        if (imageList != null && uploadedImageCount == imageList.size() - 1) {
                            showProgress(false);
                            btnSave.setEnabled(true);
                        }
                        uploadedImageCount++;
                        initViews();
                    } catch (JSONException e) {
                        btnSave.setEnabled(true);
                        showProgress(false);
                        e.printStackTrace();
                    }
                } else {
                    btnSave.setEnabled(true);
                    showProgress(false);
                    showErrorDialog(getString(R.string.something_went_wrong), fileName);
                }
            }
        });
    }

    /**
     * Used here for size deletion: sourceId is the design row and destinationId its size row.
     * Saved sizes are deleted on the server first, unsaved ones only locally.
     */
    @Override
    public void onPositionChanged(int sourceId, int destinationId) {
        if (!AppUtils.checkExpiredUser(this)) {
            if (sourceId >= designAdapter.getData().size())
                return;

            if (canEdit) {
                ArrayList<SizeModel> list = ((OrderDesignModel) designAdapter.getData().get(sourceId)).getSizeModelData();
                if (destinationId >= list.size())
                    return;

                SizeModel model = list.get(destinationId);
                if (StringUtils.isEmpty(model.getPurchaseOrderDetailsId()))
                    confirmDeleteSize(sourceId, destinationId, list, false);
                else
                    confirmDeleteSize(sourceId, destinationId, list, true);
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    /**
     * Removes a colour from a material after confirmation. An unsaved colour is dropped from
     * colorList and oldColorList and the total recomputed; a saved one goes through deleteDetail
     * with the material id in materialSearchText.
     */
    public void deleteColor(int parentPos, int subPosition) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        try {
            if (canEdit) {
                if (parentPos >= materialAdapter.getItemCount())
                    return;

                DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
                    switch (i) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ArrayList<ColorExpandableItem> list = materialItems.get(parentPos).getMaterial().getColorList();
                            if (StringUtils.isEmpty(list.get(subPosition).getColor().getPurchaseOrderDetailsId())) {
                                removeColorById(list.get(subPosition).getColor().getColorId(),
                                        materialItems.get(parentPos).getMaterial().getOldColorList());
                                list.remove(subPosition);

                                String count;
                                count = formatTotalQuantity(list).toString();
                                materialItems.get(parentPos).getMaterial().setMaterialColorTotal(Double.parseDouble(count));
                                materialItems.get(parentPos).getMaterial().setColorList(list);
                                materialAdapter.notifyItemChanged(parentPos);
                            } else {
                                materialSearchText = materialItems.get(parentPos).getMaterial().getMaterialId();
                                String colorId = list.get(subPosition).getColor().getPurchaseOrderDetailsId();
                                deleteDetail(parentPos, subPosition, true, colorId);
                            }
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialogInterface.dismiss();
                            break;
                    }
                };
                AppUtils.showAlertDialog(this,
                        getString(R.string.delete),
                        getString(R.string.color_delete_mesg),
                        getString(R.string.yes),
                        getString(R.string.no),
                        listener,
                        true,
                        true
                );
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        } catch (Exception e) {
            Log.e("Exception in " + CreatePurchaseOrderActivity.class.getName(), e.toString());
        }
    }

    /**
     * Download failure reported by the file downloader.
     */
    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain,
                getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Used here as the unit popup reply: position indexes unitsList. A different unit clears the
     * row's break quantity and description before the new unit and taka flag are stored.
     */
    @Override
    public void onScrollStateChanged(int position) {
        MaterialExpandableItem item = materialItems.get(selectedMaterialIndex);
        if (item.getMaterial().getUnitId() != unitsList.get(position).getUnitId()) {
            item.getMaterial().setBreakQuantity("");
            item.getMaterial().setTakaData("");
        }
        item.getMaterial().setUnitName(unitsList.get(position).getUnitName().toString());
        item.getMaterial().setUnitId(unitsList.get(position).getUnitId());
        item.getMaterial().setTakaAvailable(unitsList.get(position).isTakaActive());
        materialAdapter.notifyItemChanged(selectedMaterialIndex);
        unitPopup.dismiss();
    }

    /**
     * Opens the colour picker for a material with code 37, handled as REQUEST_MATERIAL_COLORS; a
     * material without colours gets a single No Color entry holding its own values.
     */
    private void openColorSelection(MaterialMaster material) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        Intent intent = new Intent(this, SelectColorActivity.class);
        intent.putExtra("extra_material_trans_id", material.getMaterialId());
        intent.putExtra("extra_color", material.getUnitId());
        Logger.logErrorTrace("--->> + " + material.getUnitId());
        intent.putExtra("extra_data", getMaterialColorList(material));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_is_purchase_order", true);

        startActivityForResult(intent, REQ_SELECT_COLOR);
    }

    /**
     * true shows a new dialog unless the screen is finishing and keeps its reference; false
     * dismisses the last reference kept. Exceptions are swallowed.
     */
    public void showProgress(boolean state) {
        try {
            if (state && !CreatePurchaseOrderActivity.this.isFinishing()) {
                loadingDialog = StringUtils.showProgressDialog(CreatePurchaseOrderActivity.this, false);
            } else {
                StringUtils.dismissDialog(loadingDialog);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Try again re-runs initViews with the loader shown; Cancel closes the screen with RESULT_OK
     * after 300 ms.
     */
    public void showErrorDialog(String error, String fileName) {
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialogInterface.dismiss();
                    showProgress(true);
                    initViews();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    closeWithResult();
                    break;
            }
        };
        AppUtils.showAlertDialog(this,
                getString(R.string.error),
                error,
                getString(R.string.try_again),
                getString(R.string.cancel),
                listener,
                true,
                true
        );
    }

    /**
     * After confirmation, copies the first entry's quantity within one design. Example, size-wise:
     * sizes 4, 0, 0 become 4, 4, 4 with a colour total of 12. Otherwise the first colour's
     * quantity goes to every colour of the design.
     */
    private void confirmCopyDesign(int adapterPosition, int subPosition) {
        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    double totalQty = 0;
                    if (isSizeWise) {
                        // Copy the first size's quantity to every size of this colour.
                        ArrayList<SizeModel> list = ((OrderDesignModel) designAdapter.getData().get(adapterPosition)).getColorList().get(subPosition).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + list.size());
                        ArrayList<SizeModel> newList = new ArrayList<>(list);
                        if (newList.size() > 0) {
                            double qty = newList.get(0).getQuantity();
                            for (int j = 0; j < newList.size(); j++) {
                                newList.get(j).setQuantity(qty);
                                totalQty += qty;
                            }
                            ((OrderDesignModel)
                                    designAdapter.getData().get(adapterPosition)).getColorList().get(subPosition).getColor().setColorTotal(totalQty);
                            updateTotalSizeQuantity(adapterPosition);
                            ((OrderDesignModel) designAdapter.getData().get(adapterPosition)).getColorList().get(subPosition).getColor().setSizeList(newList);
                        }
                        designAdapter.notifyItemChanged(adapterPosition);
                        updateOrderPcsTotal(designAdapter.getData());
                    } else {
                        // Copy the first colour's quantity to every colour of this design.
                        for (int j = 0; j < ((OrderDesignModel) designAdapter.getData().get(adapterPosition)).getColorList().size(); j++) {
                            ((OrderDesignModel) designAdapter.getData().get(adapterPosition)).getColorList().get(j).getColor().setColorQuantity(((OrderDesignModel) designAdapter.getData().get(adapterPosition)).getColorList().get(0).getColor().getColorQuantity());
                            ((OrderDesignModel) designAdapter.getData().get(adapterPosition)).getColorList().get(j).getColor().setQuantity(((OrderDesignModel) designAdapter.getData().get(adapterPosition)).getColorList().get(0).getColor().getColorQuantity());
                        }
                        // Totals and the order count are refreshed after copying.
                        updateTotalSizeQuantity(adapterPosition);
                        designAdapter.notifyItemChanged(adapterPosition);
                        updateOrderPcsTotal(designAdapter.getData());
                    }
                    dialogInterface.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;
            }
        };
        String alert = getString(isSizeWise ? R.string.copy_alert_single_color : R.string.copy_alert_single_card);
        AppUtils.showAlertDialog(this,
                getString(R.string.copy_design),
                alert,
                getString(R.string.yes),
                getString(R.string.no),
                listener,
                true,
                true
        );
    }

    /**
     * Sums positive size quantities over all colours into the design total, stores each colour's
     * own total, and adds the design total to orderPcsCount; callers that then run
     * updateOrderPcsTotal replace that sum.
     */
    private void updateTotalSizeQuantity(OrderDesignModel modelData) {
        List<ColorExpandableItem> mList = modelData.getColorList();
        if (mList != null && mList.size() > 0) {
            double totalQuantity = 0;
            for (int i = 0; i < mList.size(); i++) {
                ArrayList<SizeModel> sizeModelList = mList.get(i).getColor().getSizeList();
                if (sizeModelList != null && sizeModelList.size() > 0) {
                    for (int j = 0; j < sizeModelList.size(); j++) {
                        if (sizeModelList.get(j).getQuantity() > 0) {
                            totalQuantity = totalQuantity + sizeModelList.get(j).getQuantity();
                        }
                    }
                    mList.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeModelList));
                }
            }
            modelData.setTotalSizeQuantity(totalQuantity);
        } else {
            modelData.setTotalSizeQuantity(0);
        }
        orderPcsCount += modelData.getTotalSizeQuantity();
    }

    /**
     * Returns one colour's sizes, or an empty list when the design or colour index is out of
     * range; the design must have a colour list.
     */
    private ArrayList<SizeModel> getSizeList3(int adapterPosition, int subPosition) {
        ArrayList<SizeModel> list = new ArrayList<>();
        if (adapterPosition < designAdapter.getData().size()) {
            if (subPosition < ((OrderDesignModel) designAdapter.getData().get(adapterPosition)).getColorList().size()) {
                list = ((OrderDesignModel) designAdapter.getData().get(adapterPosition)).getColorList().get(subPosition).getColor().getSizeList();
            }
        }
        return list;
    }

    /**
     * Formats the break quantity JSON array of meter and count objects using the first letter of
     * the unit name, which must not be empty. Example: unit "Meter" with 12.5 × 2 and 10 × 1 gives
     * "12.5m(2), 10.0m(1)". A parse error stops the loop and keeps the text built so far.
     */
    private String buildBreakDescription(MaterialMaster material) {
        StringBuilder label = new StringBuilder();
        String unitName = material.getUnitName().toLowerCase();
        unitName = unitName.substring(0, 1);
        JSONObject jsonObject;
        if (!StringUtils.isEmpty(material.getBreakQuantity())) {
            try {
                JSONArray breakArray = new JSONArray(material.getBreakQuantity());
                for (int i = 0; i < breakArray.length(); i++) {
                    jsonObject = breakArray.getJSONObject(i);
                    BigDecimal vlue = BigDecimal.valueOf(jsonObject.getDouble("meter"));
                    label.append(vlue.toPlainString() + unitName + "(" + jsonObject.getInt("count") + ")");
                    if (i != breakArray.length() - 1) {
                        label.append(", ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return label.toString();
    }


    /**
     * Sums every size row, negatives included, into the design's quantity, packed and settled
     * totals.
     */
    private void updateDesignTotals(OrderDesignModel designModel) {
        double totalQty = 0;
        double totalPackedQty = 0;
        double totalSettledQty = 0;
        for (int k = 0; k < designModel.getSizeModelData().size(); k++) {
            SizeModel sizeModel = designModel.getSizeModelData().get(k);
            totalQty += sizeModel.getQuantity();
            totalPackedQty += sizeModel.getPackedQuantity();
            totalSettledQty += sizeModel.getSettleQuantity();
        }
        designModel.setQuantity(totalQty);
        designModel.setPackedQuantity(totalPackedQty);
        designModel.setSettleQuantity(totalSettledQty);

    }

    /**
     * Size-wise: copies the quantity at index 1, after the header at index 0, to every named size
     * of every design, so the list needs two entries; a quantity of 0 copies nothing and those
     * design totals become 0. Otherwise a positive design quantity is copied to all designs.
     */
    public void confirmCopyDesign(OrderDesignModel orderDesignModel) {
        StringUtils.hideKeyboard(CreatePurchaseOrderActivity.this);
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isSizeWise && orderDesignModel.getSizeModelData().size() > 0) {
                        SizeModel sizemodel = orderDesignModel.getSizeModelData().get(1);
                        for (OrderDesignModel designModel : designAdapter.getData()) {
                            double totalDesignSizeQty = 0;
                            for (int k = 0; k < designModel.getSizeModelData().size(); k++) {

                                if (sizemodel.getQuantity() > 0 && !StringUtils.isEmpty(designModel.getSizeModelData().get(k).getSizeName())) {
                                    designModel.getSizeModelData().get(k).setQuantity(sizemodel.getQuantity());
                                    totalDesignSizeQty = totalDesignSizeQty + designModel.getSizeModelData().get(k).getQuantity();
                                }
                            }
                            designModel.setTotalSizeQuantity(totalDesignSizeQty);
                        }

                    } else {
                        for (OrderDesignModel designModel : designAdapter.getData()) {
                            if (orderDesignModel.getQuantity() > 0) {
                                designModel.setQuantity(orderDesignModel.getQuantity());
                            }
                        }
                    }
                    designAdapter.notifyDataSetChanged();
                    updateOrderPcsTotal(designAdapter.getData());
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }

        };
        AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Stores the picked sizes, totals the positive ones and rebuilds the size list with a header
     * row. Example: 3, -1 and 2 give a total of 5. buildSizeList also adds into
     * designTotalQuantity; a null or empty list changes nothing.
     */
    private void applySizeList(int position, ArrayList<SizeModel> sizeList) {
        if (sizeList != null && sizeList.size() > 0) {
            designAdapter.getData().get(position).setOldSizeList(sizeList);
            ArrayList oldSize = new ArrayList<>(sizeList);
            double totalQty = 0;
            for (int i = 0; i < sizeList.size(); i++) {
                if (sizeList.get(i).getQuantity() > 0) {
                    totalQty = totalQty + sizeList.get(i).getQuantity();
                }
            }
            ArrayList<SizeModel> sizeModelArrayList = new ArrayList<>(buildSizeList(designAdapter.getData().get(position), oldSize));
            designAdapter.getData().get(position).setSizeModelData(sizeModelArrayList);
            designAdapter.getData().get(position).setTotalSizeQuantity(totalQty);
        }

    }


    /**
     * 0 asks for the call permission with code 33, and 90 prints the web PDF.
     */
    @Override
    public void onItemSelected(int id) {
        switch (id) {
            case 0:
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
                }
            case 90:
                printPurchaseOrderPdf();
                break;
        }
    }

    /**
     * The picked date goes to the purchase or expected date field chosen by hasNewMaterial.
     */
    @Override
    public void onValueSelected(String value) {
        isDataChanged = true;
        if (hasNewMaterial) {
            edtPurchaseDate.setText(value);
        } else {
            edtExpectedDate.setText(value);
        }
    }

    /**
     * Unlike applySizeList, keeps the list as given without adding a header row.
     */
    private void setDesignSizeList(int position, ArrayList<SizeModel> sizeList) {
        designAdapter.getData().get(position).setOldSizeList(sizeList);
        double totalQty = 0;
        for (int i = 0; i < sizeList.size(); i++) {
            if (sizeList.get(i).getQuantity() > 0) {
                totalQty = totalQty + sizeList.get(i).getQuantity();
            }
        }
        designAdapter.getData().get(position).setSizeModelData(sizeList);
        designAdapter.getData().get(position).setTotalSizeQuantity(totalQty);

    }


    /**
     * Confirms and removes a design or material row. Server deletion happens first when
     * colorSearchText is set; otherwise the row is removed locally, its section hidden when empty
     * and the matching request array reset.
     */
    public void deleteItem(int position, boolean isMaterial) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    isDataChanged = true;
                    isCreated = true;
                    // colorSearchText, set when a saved material is removed, sends the deletion
                    // through deleteDetail; otherwise the row is dropped locally.
                    if (!StringUtils.isEmpty(colorSearchText)) {
                        deleteDetail(position, 0, isMaterial, null);
                    } else if (isMaterial) {
                        materialAdapter.setSelectedPosition(-1);
                        materialItems.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        if (materialItems.size() == 0) {
                            rvMaterial.setVisibility(View.GONE);
                            cardMaterial.setVisibility(View.GONE);
                            extraCharge1 = null;
                        }
                    } else {
                        designAdapter.remove(position);
                        designAdapter.notifyDataSetChanged();
                        designList = designAdapter.getData();
                        if (designList.size() == 0) {
                            rvDesign.setVisibility(View.GONE);
                            cardDesign.setVisibility(View.GONE);
                            colorAdapter = null;
                        }
                        updateOrderPcsTotal(designList);
                        updateTotalDesign();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }

        };
        AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this, getString(R.string.delete), getString(R.string.delete_order_details), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);

    }


    /**
     * Uploads one note attachment: note carries the transaction type id and attachType the note
     * id. Success advances uploadedImageCount and continues the chain; errors offer retry or
     * close.
     */
    private void uploadNoteImage(String filePath, String note, int deptmentId, String attachType) {
        File imgFile = new File(filePath);
        MultipartBody.Part body = ProgressRequestBody.createMultipartBodyPart(imgFile, null);
        ApiClient.enqueue("upload_media",
                JobCardApplication.getApiClient().uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), deptmentId, note, body, 1, purchaseOrderId, attachType, ""), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                        if (errorResponse != null) {
                            showProgress(false);
                            btnSave.setEnabled(true);
                            showErrorDialog(errorResponse.getMessage(), note);
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            Logger.logErrorTrace(response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                if (imageList2 != null && uploadedImageCount == (imageList2.size() - 1)) {
                                    btnSave.setEnabled(true);
                                    showProgress(false);
                                }
                                uploadedImageCount++;
                                uploadNoteImages();
                            } catch (JSONException e) {
                                btnSave.setEnabled(true);
                                showProgress(false);
                                e.printStackTrace();
                            }
                        } else {
                            btnSave.setEnabled(true);
                            showProgress(false);
                            showErrorDialog(getString(R.string.something_went_wrong), note);
                        }
                    }
                });
    }

    /**
     * Child clicks inside material rows; every click counts as a change, and edits are refused
     * with the restricted snackbar when canEdit is false.
     */
    @Override
    public void onItemChildClick(int position, View view) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }

        clearCurrentFocus();
        isDataChanged = true;

        switch (view.getId()) {
            case R.id.btn_change_material:
                if (canEdit) {
                    confirmChangeMaterial(position);
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;
            case R.id.edt_quality:
                if (canEdit) {
                    // Opens the stock picker focused on this material.
                    openStockPicker(materialItems.get(position).getMaterial().getMaterialId());
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;
            case R.id.btn_dropdown:
                if (canEdit) {
                    selectedMaterialIndex = position;
                    selectedMaterial = materialItems.get(position).getMaterial();
                    if (selectedMaterial != null) {
                        openColorSelection(selectedMaterial);
                    }
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;

            case R.id.img_notes:
                noteDesignPosition = position;
                // Marks the notes request as coming from a material row.
                hasChanges = false;
                isLoading = true;
                copyQuantityPosition = position;
                Intent intent2 = new Intent(this, AddViewNoteActivity.class);
                intent2.putExtra("extra_id", materialItems.get(position).getMaterial().getMaterialId());
                intent2.putExtra("extra_type", 9);
                intent2.putExtra("xtra_is_delete_update", canEdit);
                // A saved order id other than "0" outside copy mode lets the notes screen load
                // notes by master id.
                if (!StringUtils.isEmpty(purchaseOrderId) && !purchaseOrderId.equals("0") && !isCopyMode) {
                    intent2.putExtra("extra_master_id", purchaseOrderId);
                } else {
                    intent2.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                }
                startActivityForResult(intent2, 29);
                break;
            case R.id.btn_remove:
                if (canEdit) {
                    // Keeps the saved detail id and material id so deleteItem can delete on the
                    // server.
                    colorSearchText = materialItems.get(position).getMaterial().getPurchaseOrderDetailsId();
                    materialSearchText = materialItems.get(position).getMaterial().getMaterialId();
                    deleteItem(position, true);
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;
            case R.id.img_add_image:
                //image upload
                if (canEdit) {
                    lastPrintOption = position;
                    StringUtils.hideKeyboard(this);
                    openImagePicker13();
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;

            case R.id.edt_unit:
                if (canEdit) {
                    selectedMaterialIndex = position;
                    // The popup's choice returns through onScrollStateChanged into
                    // selectedMaterialIndex.
                    unitPopup = AppUtils.showUnitPopup(this, unitsList, this);
                    ((PopupWindow) unitPopup).showAsDropDown(view, 0, -20);
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;
            case R.id.rv_time_data:
                if (!AppUtils.checkExpiredUser(this)) {
                    if (canEdit) {
                        selectedMaterialIndex = position;
                        // Any earlier fragment tagged "dialog" is removed before the break
                        // quantity dialog opens; its save returns through onSave.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        AddTakaDialogFragment addTakaDialogFragment =
                                AddTakaDialogFragment.newInstance(materialItems.get(position).getMaterial().getBreakQuantity(), materialItems.get(position).getMaterial().getUnitName());
                        addTakaDialogFragment.setSaveListener(this);
                        addTakaDialogFragment.show(getSupportFragmentManager(), "dialog");
                    } else
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
                break;
        }
    }

    /**
     * Used here to open the size picker for one colour of a design; colorDesignIndex and
     * colorIndex tell the SELECT_COLOR result where to write.
     */
    @Override
    public void onItemMoved(int designPosition, int colorPosition) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        colorDesignIndex = designPosition;
        colorIndex = colorPosition;
        Intent intent = new Intent(this, SelectSizeActivity.class);
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_job_rate", true);
        intent.putExtra("extra_is_order", true);
        intent.putExtra("extra_design_id", designAdapter.getData().get(designPosition).getDesignId());
        if (designAdapter.getData().get(designPosition).getColorList() != null && colorPosition < designAdapter.getData().get(designPosition).getColorList().size()) {
            intent.putExtra("extra_jobslip_des_color_id", designAdapter.getData().get(designPosition).getColorList().get(colorPosition).getColor().getColorId());
        }
        intent.putExtra("extra_data", getSizeList3(designPosition, colorPosition));
        startActivityForResult(intent, 28);
    }


    /**
     * Used here to delete a colour or one of its sizes; in size-wise mode fromPosition is the size
     * index. The last argument is true when the row has no saved detail id, which removes it
     * locally.
     */
    @Override
    public void onItemRangeUpdated(int designPosition, int colorPosition, int fromPosition) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        if (canEdit) {
            if (designPosition < designAdapter.getData().size()) {
                ArrayList<ColorExpandableItem> colorExpandableItems = designAdapter.getData().get(designPosition).getColorList();
                if (colorPosition < colorExpandableItems.size()) {
                    if (isSizeWise) {
                        if (fromPosition < colorExpandableItems.get(colorPosition).getColor().getSizeList().size()) {
                            confirmDeleteColor(designPosition, colorPosition, fromPosition, colorExpandableItems, StringUtils.isEmpty(colorExpandableItems.get(colorPosition).getColor().getSizeList().get(fromPosition).getPurchaseOrderDetailsId()));
                        } else if (colorExpandableItems.get(colorPosition).getColor().getSizeList().isEmpty()) {
                            // A colour with no sizes is removed as a whole.
                            confirmDeleteColor(designPosition, colorPosition, -1, colorExpandableItems, true);
                        }
                    } else {
                        confirmDeleteColor(designPosition, colorPosition, -1, colorExpandableItems, StringUtils.isEmpty(colorExpandableItems.get(colorPosition).getColor().getPurchaseOrderDetailsId()));

                    }
                }
            }
        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);

    }


    /**
     * Used here to start a quantity copy within one design, only when the first size or first
     * colour quantity is positive; colour-mode copies need at least two colours.
     */
    @Override
    public void onItemRangeMoved(int designPosition, int colorPosition, int sizeRangePosition) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        if (designPosition < designAdapter.getData().size()) {
            if (isSizeWise) {
                if (colorPosition < designAdapter.getData().get(designPosition).getColorList().size() && sizeRangePosition < designAdapter.getData().get(designPosition).getColorList().get(colorPosition).getColor().getSizeList().size()) {
                    if (designAdapter.getData().get(designPosition).getColorList().get(colorPosition).getColor().getSizeList().get(0).getQuantity() > 0)
                        confirmCopyDesign(designPosition, colorPosition);
                }
            } else {
                if (designAdapter.getData().get(designPosition).getColorList() != null && designAdapter.getData().get(designPosition).getColorList().size() > 1) {
                    if (designAdapter.getData().get(designPosition).getColorList().get(0).getColor().getColorQuantity() > 0) {
                        confirmCopyDesign(designPosition, colorPosition);
                    }
                }

            }
        }
    }

    /**
     * Replaces the design's colours, zeroes its quantity when none are left, refreshes the colour
     * and design totals and the order count.
     */
    private void setColorListForDesign(int designPosition, int colorPosition, ArrayList<ColorExpandableItem> colorExpandableItems) {
        designAdapter.getData().get(designPosition).setColorList(colorExpandableItems);
        if (colorExpandableItems.isEmpty()) designAdapter.getData().get(designPosition).setQuantity(0);
        if (isSizeWise && !designAdapter.getData().get(designPosition).getColorList().isEmpty() && colorPosition < designAdapter.getData().get(designPosition).getColorList().size()) {
            designAdapter.getData().get(designPosition).getColorList().get(colorPosition).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorExpandableItems.get(colorPosition).getColor().getSizeList()));
        }
        updateTotalSizeQuantity(designPosition);
        designAdapter.notifyItemChanged(designPosition);
        updateOrderPcsTotal(designAdapter.getData());
    }


    /**
     * Recomputes orderPcsCount from scratch for the current mode and updates the label. Example:
     * plain mode with quantities 5 and 7 shows 12; size-wise colour mode sums the positive sizes
     * of every colour.
     */
    private void updateOrderPcsTotal(List<OrderDesignModel> list) {
        Logger.logErrorTrace("orderPcsCount = " + orderPcsCount);
        orderPcsCount = 0D;

        if (isSizeWise) {
            for (int a = 0; a < list.size(); a++) {
                if (!isColorMode) {
                    orderPcsCount = orderPcsCount + JobSlipPreviewKt.sumPositiveQuantity(list.get(a).getSizeModelData());
                } else {
                    for (int c = 0; c < list.get(a).getColorList().size(); c++) {
                        if (list.get(a).getColorList().get(c).getColor().getSizeList() != null && list.get(a).getColorList().get(c).getColor().getSizeList().size() > 0) {
                            orderPcsCount = orderPcsCount + JobSlipPreviewKt.sumPositiveQuantity(list.get(a).getColorList().get(c).getColor().getSizeList());
                        }
                    }
                }
            }
        } else {
            if (list != null && list.size() > 0) {
                for (int a = 0; a < list.size(); a++) {
                    if (isColorMode) {
                        // A design holding only the 701 colour counts that colour's quantity;
                        // others use sumColorQuantity.
                        if (list.get(a).getColorList() != null && list.get(a).getColorList().size() == 1 && list.get(a).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                            orderPcsCount = orderPcsCount + list.get(a).getColorList().get(0).getColor().getColorQuantity();
                        } else {
                            orderPcsCount = orderPcsCount + JobSlipPreviewKt.sumColorQuantity(list.get(a).getColorList());
                        }
                    } else {
                        orderPcsCount = orderPcsCount + list.get(a).getQuantity();
                    }
                }
            }
        }
        Logger.logErrorTrace("orderPcsCount 2= " + orderPcsCount);
        txtTotalOrderPcs.setVisibility(orderPcsCount <= 0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(orderPcsCount)));
    }

    /**
     * Prefers the saved colour list; a material without one gets a generated No Color entry.
     */
    private ArrayList<ColorExpandableItem> getMaterialColorList(MaterialMaster item) {
        if (item.getOldColorList() != null && item.getOldColorList().size() > 0)
            return item.getOldColorList();
        else
            return getMaterialColors(item);
    }

    /**
     * Returns a header row of type 1 followed by the given sizes, each marked type 2, and writes
     * the summed quantity, packed and settled amounts onto the design. Unnamed sizes get the
     * default design label. Example: sizes 4 and 6 give header, 4, 6, with quantity 10.
     */
    private ArrayList<SizeModel> buildSizeList(OrderDesignModel orderDesignModel, ArrayList<SizeModel> arrayList) {
        ArrayList<SizeModel> _temp = new ArrayList<>();
        SizeModel footer = new SizeModel();
        footer.setType(1);
        _temp.add(footer);

        double totalPendingQty = 0.0;
        double totalPackedQuantity = 0.0;
        double totalSettleQuantity = 0.0;
        for (int i = 0; i < arrayList.size(); i++) {
            SizeModel sizeModel = arrayList.get(i);
            sizeModel.setType(2);
            if (StringUtils.isEmpty(arrayList.get(i).getSizeId())) {
                sizeModel.setSizeName(getString(R.string.default_design));
            }
            totalPendingQty += sizeModel.getQuantity();
            totalPackedQuantity += sizeModel.getPackedQuantity();
            totalSettleQuantity += sizeModel.getSettleQuantity();
            sizeModel.setSizeDetailId(sizeModel.getPurchaseOrderDetailsId());
            sizeModel.setReceivedQuantity(sizeModel.getPackedQuantity());
            designTotalQuantity += sizeModel.getQuantity();
            _temp.add(sizeModel);
        }
        orderDesignModel.setQuantity(totalPendingQty);
        orderDesignModel.setPackedQuantity(totalPackedQuantity);
        orderDesignModel.setSettleQuantity(totalSettleQuantity);
        return _temp;
    }

    /**
     * Message lines come in this order: quantity, settle type, note, settle date; empty values
     * leave their line out.
     */
    private void showSettleDialog(String header, String pendingQuantityLabel, String size, String settleType, String note, String settledDate) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }

        String mnotes = "";
        mnotes = !(StringUtils.isEmpty(note)) ? getString(R.string.note) + " : " + note + "\n" : "";

        String settledDateTxt = "";
        if (!(StringUtils.isEmpty(settledDate))) {
            settledDateTxt = getString(R.string.settle_date) + " : " + settledDate;
        }

        String settleTypeText = "";
        if (!(StringUtils.isEmpty(settleType))) {
            settleTypeText = getString(R.string.settle_type) + " : " + settleType + "\n";
        }

        String quantity = "";
        if (!(StringUtils.isEmpty(size))) {
            quantity = pendingQuantityLabel + ": " + size + "\n";
        }
        DialogInterface.OnClickListener onConfirmListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        Logger.logErrorTrace("settleType " + settleTypeText);
        AppUtils.showAlertDialog(this, header, quantity + settleTypeText + mnotes + settledDateTxt,
                getString(R.string.ok), "", onConfirmListener, true, true);
    }

    /**
     * Adds one size row to colorAdapter. Positive quantities are sent, zero only when the row
     * already has a detail id, negatives never; an empty colour id is sent as 701.
     */
    private void addSizeDetail(SizeModel sizeModel, int pos, boolean isNewItem) {
        JsonObject params = new JsonObject();
        params.addProperty("design_id", sizeModel.getDesignId());
        params.addProperty("quantity", sizeModel.getQuantity());
        params.addProperty("price", sizeModel.getPrice());
        params.addProperty("amount", AppUtils.formatDecimalTwo(sizeModel.getPrice() * sizeModel.getQuantity()));
        params.addProperty("size_id", sizeModel.getSizeId());
        if (!(StringUtils.isEmpty(sizeModel.getPurchaseOrderDetailsId()))) {
            params.addProperty("purchase_order_details_id", sizeModel.getPurchaseOrderDetailsId());
        }
        params.addProperty("is_size", isSize);
        params.addProperty("item_index_no", pos);
        params.addProperty("dealer_term", sizeModel.getDealerTerm());
        String colorId = StringUtils.isEmpty(sizeModel.getColorId()) ? "701" : sizeModel.getColorId();
        params.addProperty("color_id", colorId);
        if (!(StringUtils.isEmpty(sizeModel.getPurchaseOrderDetailsId())) && sizeModel.getQuantity() == 0) {
            colorAdapter.add(params);
        } else if (sizeModel.getQuantity() > 0) {
            colorAdapter.add(params);
        }
    }

    /**
     * Same rules as addSizeDetail for one colour row; size id and is_size are always 0.
     */
    private void addColorDetail(ColorsMaster colorsMaster, int pos) {
        JsonObject params = new JsonObject();
        if (!(StringUtils.isEmpty(colorsMaster.getPurchaseOrderDetailsId()))) {
            params.addProperty("purchase_order_details_id", colorsMaster.getPurchaseOrderDetailsId());
        }
        params.addProperty("design_id", colorsMaster.getDesignId());
        params.addProperty("quantity", colorsMaster.getColorQuantity());
        params.addProperty("price", colorsMaster.getPrice());
        params.addProperty("dealer_term", colorsMaster.getDealerTerm());
        params.addProperty("amount", AppUtils.formatDecimalTwo(colorsMaster.getPrice() * colorsMaster.getColorQuantity()));
        params.addProperty("size_id", 0);
        params.addProperty("is_size", 0);

        String colorId = StringUtils.isEmpty(colorsMaster.getColorId()) ? "701" : colorsMaster.getColorId();
        params.addProperty("color_id", colorId);
        params.addProperty("item_index_no", pos);

        if (!(StringUtils.isEmpty(colorsMaster.getPurchaseOrderDetailsId())) && colorsMaster.getColorQuantity() == 0) {
            colorAdapter.add(params);
        } else if (colorsMaster.getColorQuantity() > 0) {
            colorAdapter.add(params);
        }
    }

    /**
     * Applies sizes returned by the size picker to a colour. Positive prices are copied into the
     * size rate, and the design refresh and order total follow.
     */
    private void updateColorSizes(int position, ArrayList<SizeModel> arrSizes, boolean fromDialog) {
        if (arrSizes != null && arrSizes.size() > 0) {
            ArrayList<SizeModel> orderSize = new ArrayList<>();
            for (int i = 0; i < arrSizes.size(); i++) {
                if (arrSizes.get(i).getPrice() > 0) {
                    arrSizes.get(i).setSizeRate(arrSizes.get(i).getPrice());
                }
                // Every size is set to type 2, so orderSize always receives all sizes.
                arrSizes.get(i).setType(2);
                if (arrSizes.get(i).getType() == 2) {
                    orderSize.add(arrSizes.get(i));
                }
            }

            if (orderSize.isEmpty()) {
                orderSize.addAll(arrSizes);
            }

            if (position < designAdapter.getData().size()) {
                ArrayList<ColorExpandableItem> items = designAdapter.getData().get(position).getColorList();
                if (colorIndex != -1 && colorIndex < items.size()) {
                    ArrayList<SizeModel> newSizes = new ArrayList<>(orderSize);
                    // A single size with no id or id "0" marks the colour row as default type;
                    // otherwise as next-row type.
                    if (newSizes.size() == 1 && (StringUtils.isEmpty(newSizes.get(0).getSizeId()) || newSizes.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        designAdapter.getData().get(position).getColorList().get(colorIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        designAdapter.getData().get(position).getColorList().get(colorIndex).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    designAdapter.getData().get(position).getColorList().get(colorIndex).getColor().setSizeList(newSizes);
                    designAdapter.getData().get(position).getColorList().get(colorIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getData().get(position).getColorList().get(colorIndex).getColor().getSizeList()));
                } else {
                    items = JobSlipPreviewKt.createNoColorItem(orderSize, true);
                    designAdapter.getData().get(position).setColorList(items);
                }
            }
            designAdapter.notifyItemChanged(position);
            updateOrderPcsTotal(designAdapter.getData());
        }
    }


    /**
     * Replaces a design's colours with the picked ones. Size-wise: a colour already present keeps
     * its sizes, a new one gets the design's sizes from the database. Otherwise a zero price falls
     * back to the design's item price, and the 701 colour sets the design's quantity and price.
     */
    private void updateDesignColors(ArrayList<ColorExpandableItem> list, final int position) {
        if (list != null) {
            ArrayList<ColorExpandableItem> colorsList = new ArrayList<>(list);
            for (int k = 0; k < colorsList.size(); k++) {
                if (isSizeWise) {
                    ArrayList<ColorExpandableItem> items = designAdapter.getData().get(position).getColorList();
                    boolean isAddedNewColor = false;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getColor().getColorId().equalsIgnoreCase(list.get(k).getColor().getColorId())) {
                            colorsList.get(k).getColor().getSizeList().clear();
                            colorsList.get(k).getColor().setSizeList(new ArrayList<>(items.get(i).getColor().getSizeList()));
                            isAddedNewColor = true;
                            break;
                        }
                    }

                    if (!isAddedNewColor) {
                        if (isSizeWise) {
                            ArrayList<SizeModel> designSizeList = JobCardApplication.database.getDesignSizes(designAdapter.getData().get(position).getDesignId());
                            if (designSizeList != null && designSizeList.size() > 0) {
                                colorsList.get(k).getColor().setSizeList(JobSlipPreviewKt.applySizeRatePricing(designSizeList, 2));
                            }
                            colorsList.get(k).getColor().setFromOrder(false);
                        }
                        if (colorsList.get(k).getColor().getSizeList().size() > 0) {
                            colorsList.get(k).setType(ColorWiseOrderAdapter.nextRowId);
                        } else {
                            colorsList.get(k).setType(ColorWiseOrderAdapter.typeDefault);
                        }
                    }
                } else {
                    colorsList.get(k).getColor().setFromOrder(false);
                    colorsList.get(k).getColor().setPrice(colorsList.get(k).getColor().getPrice() == 0 ? designAdapter.getData().get(position).getItemPrice() : colorsList.get(k).getColor().getPrice());
                    colorsList.get(k).getColor().setReceivedQuantity(colorsList.get(k).getColor().getColorQuantity());
                    if (colorsList.get(k).getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.getData().get(position).setReceivedQty(colorsList.get(k).getColor().getColorQuantity());
                        designAdapter.getData().get(position).setPrice(colorsList.get(k).getColor().getPrice());
                    }
                }
            }
            if (!isSizeWise) {
                designAdapter.getData().get(position).setFromOrder(false);
            }
            designAdapter.getData().get(position).setColorList(colorsList);
            updateTotalSizeQuantity(position);
            designAdapter.notifyItemChanged(position);
            updateOrderPcsTotal(designAdapter.getData());
        }
    }

    /**
     * Reapplies size types and row types to colours of a newly added design; updatedList ends as a
     * copy of colorList, and the total stays 0 outside size-wise mode.
     */
    private void refreshDesignColors(int position, OrderDesignModel model) {
        ArrayList<ColorExpandableItem> colorList = model.getColorList();
        if (colorList.size() > 0) {
            ArrayList<ColorExpandableItem> updatedList = new ArrayList<>();
            double totalSize = 0;
            if (isSizeWise) {
                for (int i = 0; i < colorList.size(); i++) {
                    colorList.get(i).getColor().setSizeList(JobSlipPreviewKt.setSizeTypes(colorList.get(i).getColor().getSizeList()));
                    totalSize += JobSlipPreviewKt.sumPositiveQuantity(colorList.get(i).getColor().getSizeList());
                    if (colorList.get(i).getColor().getSizeList().size() > 0) {
                        colorList.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        colorList.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            }

            if (updatedList.isEmpty()) {
                updatedList.addAll(colorList);
            }

            Logger.logErrorTrace("DESIGN " + designAdapter.getData().get(position).getDesignName() + " COLORLIST " + designAdapter.getData().get(position).getColorList().size());
            designAdapter.getData().get(position).setColorList(updatedList);
            designAdapter.getData().get(position).setTotalSizeQuantity(totalSize);
            designAdapter.notifyItemChanged(position);
        }
    }


    /**
     * Removes only the first entry with that colour id; an absent id changes nothing.
     */
    private void removeColorById(String colorId, ArrayList<ColorExpandableItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (colorId.equals(list.get(i).getColor().getColorId())) {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * Deletes one detail on the server, then removes it locally. Needs network; the loader shows
     * until the response.
     */
    private void deleteDetail(final int materialPosition, final int colorPosition, final boolean isMaterialDeletion, String detailId) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }

        if (!(StringUtils.isNetworkAvailable(this))) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        showProgress(true);
        // Deletion type 2 for materials and 1 otherwise; materialSearchText is sent as the item
        // id.
        int deletionType = isMaterialDeletion ? 2 : 1;
        ApiClient.enqueue("delete_purchase_order_detail", JobCardApplication.getApiClient().deletePurchaseOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseOrderId, materialSearchText, deletionType, detailId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, (errorResponse.getMessage()), "", 1, null, false);
                    return;
                }
                if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        new JSONObject(response.getData().toString());
                        // With a detail id only that colour is removed; otherwise the whole
                        // material or design at the given position.
                        if (!StringUtils.isEmpty(detailId)) {
                            ArrayList<ColorExpandableItem> colorList = materialItems.get(materialPosition).getMaterial().getColorList();
                            String colorId = colorList.get(colorPosition).getColor().getColorId();
                            colorList.remove(colorPosition);
                            removeColorById(colorId, materialItems.get(materialPosition).getMaterial().getOldColorList());
                            String colorTotal = formatTotalQuantity(colorList).toString();
                            materialItems.get(materialPosition).getMaterial().setMaterialColorTotal(Double.parseDouble(colorTotal));
                            materialItems.get(materialPosition).getMaterial().setColorList(colorList);
                            materialAdapter.notifyItemChanged(materialPosition);
                        } else if (isMaterialDeletion) {
                            materialAdapter.setSelectedPosition(-1);
                            materialItems.remove(materialPosition);
                            materialAdapter.notifyDataSetChanged();
                            if (materialItems.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                cardMaterial.setVisibility(View.GONE);
                                extraCharge1 = null;
                            }
                        } else {

                            designAdapter.remove(materialPosition);
                            designAdapter.notifyDataSetChanged();
                            designList = designAdapter.getData();
                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                colorAdapter = null;
                            }
                            updateOrderPcsTotal(designList);
                            updateTotalDesign();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }


    /**
     * Requests a printable slip for this order. It needs storage permission, an active user and
     * network.
     */
    private void printOrderSlip(boolean isOpenPdf, final boolean isHidePrice, int isHindi, int slipOutputMode) {
        if (!(checkStoragePermission())) {
            return;
        }

        if (AppUtils.checkExpiredUser(this)) {
            return;
        }

        if (!(StringUtils.isNetworkAvailable(this))) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        JsonObject requestParams = null;
        // Clearing the reference first means showProgress(false) later dismisses the dialog opened
        // here.
        loadingDialog = null;
        showProgress(true);
        // Organisation data is added only when createdByName matches an organisation's other org
        // id; otherwise requestParams stays null.
        if (!(StringUtils.isEmpty(createdByName)) && organizationList != null) {
            for (int i = 0; i < organizationList.size(); i++) {
                if (createdByName.equalsIgnoreCase(organizationList.get(i).getOtherOrgId())) {
                    requestParams = new JsonObject();
                    requestParams.addProperty("other_org_id", organizationList.get(i).getOtherOrgId());
                    requestParams.addProperty("org_name", organizationList.get(i).getName());
                    requestParams.addProperty("address", organizationList.get(i).getAddress());
                    requestParams.addProperty("contact_number", organizationList.get(i).getContactNumber());
                    requestParams.addProperty("cityId", organizationList.get(i).getCityID());
                    requestParams.addProperty("stateId", organizationList.get(i).getStateID());
                    requestParams.addProperty("gst", organizationList.get(i).getGstNumber());
                    requestParams.addProperty("organizationPan", organizationList.get(i).getOrganizationPan());
                    requestParams.addProperty("org_logo", organizationList.get(i).getOrgLogo());
                    requestParams.addProperty("hsnCode", organizationList.get(i).getHsnCode());
                    requestParams.addProperty("gsttTx", organizationList.get(i).getGsttTx());
                    requestParams.addProperty("status", organizationList.get(i).getStatus());
                    requestParams.addProperty("cityName", organizationList.get(i).getCityNameOrg());
                    requestParams.addProperty("state_name", organizationList.get(i).getStateNameOrg());
                }
            }
        }

        ApiClient.enqueue("print-orderslip", JobCardApplication.getApiClient().printPurchaseOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                isHindi, new PrintPurchaseOrderRequest(purchaseOrderId, isOpenPdf ? 1 : 0, isHidePrice ? "0" : "1", requestParams, slipOutputMode)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, (errorResponse.getMessage()), "", 1, null, false);
                    return;
                }
                if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        // Slip mode 1 expects a message; other modes download fileUrl and report
                        // through onActionResult.
                        if (slipOutputMode == 1 && jsonObject.has("message")) {
                            AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, " " + jsonObject.optString("message"), "", 2, null, false);
                        } else if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                            new FileDownloader(CreatePurchaseOrderActivity.this, jsonObject.optString("fileUrl"), CreatePurchaseOrderActivity.this, isOpenPdf);
                        } else {
                            AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

  /**
   * A share sends the downloaded PDF; otherwise a success snackbar shows and the PDF opens.
   */
  @Override
  public void onActionResult(String pdfPath, boolean isShareAction) {
    if (isShareAction) {
      AppUtils
          .logEventWithParam((Context) this, "share_pdf_purchase_order", "Create purchase order",
              "share PO pdf");
      AppUtils.sharePdf(this, pdfPath, "Purchase Order");
    } else {
      AppUtils.showSnackbar(this, lnrMain,
          getString(R.string.download_successfully), "", 2, null, false);
      AppUtils.openPdf(this, pdfPath);
    }
  }

  /**
   * Deletes a saved size on the server, then removes it from the design's size list and refreshes
   * totals.
   */
  private void deleteSizeItem(int designIndex, int sizeIndex,
      ArrayList<SizeModel> sizeModels) {
    if (!AppUtils.checkExpiredUser(this)) {
      if (StringUtils.isNetworkAvailable(this)) {
        showProgress(true);
        ApiClient.enqueue(
            "deleteSizeItem",
            JobCardApplication.getApiClient().deletePurchaseOrderDetail(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                purchaseOrderId, designAdapter.getData().get(designIndex).getGenTypeId(),
                1,
                sizeModels.get(sizeIndex).getPurchaseOrderDetailsId()),
            new ApiCallback() {
              @Override
              public void onResponse(ErrorResponse errorResponse,
                  BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                  AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                      errorResponse.getMessage(),
                      "", 1, null, false);
                } else if (baseResponse != null && baseResponse.getData() != null) {
                  Logger.logError("response", " = " + baseResponse);
                  try {
                    new JSONObject(baseResponse.getData().toString());
                    sizeModels.remove(sizeIndex);
                    setDesignSizeList(designIndex, sizeModels);
                    designAdapter.notifyItemChanged(designIndex);
                    updateOrderPcsTotal(designAdapter.getData());
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                } else {
                  AppUtils
                      .showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                          getString(R.string.something_went_wrong),
                          "", 1, null, false);
                }
              }
            });
      } else {
        AppUtils
            .showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.error_internet),
                "", 1, null, false);
      }
    }
  }

  /**
   * Matches saved images to the returned rows by material id and copies their detail and image
   * ids; when several rows match, the last wins.
   */
  private void mapPurchaseOrderDetails(JSONArray purchaseOrderJsonArray) {
    for (int index = 0; index < imageList.size(); index++) {
      try {
        for (int i = 0; i < purchaseOrderJsonArray.length(); i++) {
          if (imageList.get(index).getMaterialId().equalsIgnoreCase(
              purchaseOrderJsonArray.getJSONObject(i).optString("material_id"))) {
            imageList.get(index).setPurchaseOrderDetailId(
                purchaseOrderJsonArray.getJSONObject(i)
                    .optString("purchase_order_details_id"));
            imageList.get(index).setImageId(
                purchaseOrderJsonArray.getJSONObject(i).optInt("image_id"));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Break dialog reply: the meter total becomes total, average and received quantity of the row at
   * selectedMaterialIndex, and the description is rebuilt from bookNo.
   */
  @Override
  public void onSave(String bookNo, double meterData) {
    MaterialExpandableItem item = materialItems.get(selectedMaterialIndex);
    item.getMaterial().setTotalQuantity(meterData);
    item.getMaterial().setAvgQuantity(meterData);
    item.getMaterial().setRecievedQuantity(meterData);
    item.getMaterial().setBreakQuantity(bookNo);
    item.getMaterial().setTakaData(buildBreakDescription(item.getMaterial()));
    materialAdapter.notifyItemChanged(selectedMaterialIndex);
  }

  /**
   * Confirms a size deletion; a saved size goes to the server, an unsaved one is removed locally.
   */
  private void confirmDeleteSize(final int position, final int selectionIndex1,
      final ArrayList<SizeModel> model, final boolean isDesign) {
    if (!AppUtils.checkExpiredUser(this)) {
      DialogInterface.OnClickListener clickListener = (dialog, which) -> {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            try {
              if (isDesign) {
                deleteSizeItem(position, selectionIndex1, model);
              } else {
                if (selectionIndex1 < model.size()) {
                  model.remove(selectionIndex1);
                }
                setDesignSizeList(position, model);
                designAdapter.notifyItemChanged(position);
                updateOrderPcsTotal(designAdapter.getData());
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
      AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this,
          getString(R.string.delete),
          getString(R.string.delete_size),
          getString(R.string.yes), getString(R.string.no), clickListener, true, true);
    }
  }

  /**
   * The adapter reports a change as a delta. Example: a count of 10 and a delta of -2 show 8.
   */
  @Override
  public void updateTotalQuantity(double quantity) {
    orderPcsCount += quantity;
    Logger.logErrorTrace("count = " + quantity);
    Logger.logErrorTrace("count orderPcsCount= " + orderPcsCount);
    txtTotalOrderPcs.setVisibility(orderPcsCount <= 0 ? View.GONE : View.VISIBLE);
    txtTotalOrderPcs.setText(String
        .format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(orderPcsCount)));
  }

  /**
   * Confirms deletion of a colour or one of its sizes. Unsaved rows are removed locally; saved
   * ones go through deleteColorSize.
   */
  private void confirmDeleteColor(final int position, final int selectionIndex1,
      final int selectionIndex2,
      ArrayList<ColorExpandableItem> colorItems, boolean isDesign) {
    if (!AppUtils.checkExpiredUser(this)) {
      DialogInterface.OnClickListener clickListener = (dialog, which) -> {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            try {
              if (position < designAdapter.getData().size() && selectionIndex1
                  < colorItems.size()) {
                if (isSizeWise) {
                  if (isDesign) {
                    if (selectionIndex2 == -1) {
                      colorItems.remove(selectionIndex1);
                    } else {
                      ArrayList<SizeModel> model =
                          colorItems.get(selectionIndex1).getColor().getSizeList();
                      model.remove(selectionIndex2);
                      if (model.isEmpty()) {
                        colorItems.remove(selectionIndex1);
                      } else {
                        colorItems.get(selectionIndex1)
                            .getColor().setSizeList(model);
                      }
                    }
                    setColorListForDesign(position, selectionIndex1, colorItems);
                  } else {
                    deleteColorSize(position, selectionIndex1, selectionIndex2,
                        colorItems);
                  }
                } else {
                  if (isDesign) {
                    if (StringUtils
                        .isNoColor(colorItems.get(selectionIndex1).getColor()
                            .getColorId()) || colorItems.get(selectionIndex1)
                        .getColor().getColorId().equalsIgnoreCase("701")) {
                      // Removing the no-colour entry also clears the design's quantity, price and
                      // dealer term.
                      designAdapter.getData().get(position).setQuantity(0);
                      designAdapter.getData().get(position).setPrice(0);
                      designAdapter.getData().get(position).setDealerTerm("");
                    }
                    colorItems.remove(selectionIndex1);
                    setColorListForDesign(position, 0, colorItems);
                  } else {
                    deleteColorSize(position, selectionIndex1, selectionIndex2,
                        colorItems);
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
      AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this,
          getString(R.string.delete),
          isSizeWise && selectionIndex2 != -1 ? getString(R.string.delete_size)
              : getString(R.string.delete_color),
          getString(R.string.yes), getString(R.string.no), clickListener, true, true);
    }
  }

  /**
   * Deletes a saved colour or size on the server, then applies the same local removal.
   */
  private void deleteColorSize(int position, int selectionIndex1, int selectionIndex2,
      ArrayList<ColorExpandableItem> colorItems) {
    if (!AppUtils.checkExpiredUser(this)) {
      if (StringUtils.isNetworkAvailable(this)) {
        loadingDialog = null;
        showProgress(true);
        String id = "";
        if (isSizeWise) {
          id = colorItems.get(selectionIndex1).getColor()
              .getSizeList().get(selectionIndex2).getPurchaseOrderDetailsId();
        } else {
          id =
              colorItems.get(selectionIndex1).getColor().getPurchaseOrderDetailsId();
        }
        ApiClient.enqueue(
            "deleteSizeItem",
            JobCardApplication.getApiClient().deletePurchaseOrderDetail(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                purchaseOrderId,
                designAdapter.getData().get(position).getGenTypeId(), 1, id),
            new ApiCallback() {
              @Override
              public void onResponse(ErrorResponse errorResponse,
                  BaseResponse baseResponse) {
                if (errorResponse != null) {
                  showProgress(false);
                  AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                      errorResponse.getMessage(),
                      "", 1, null, false);
                  return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                  Logger.logError("response", " = " + baseResponse);
                  try {
                    new JSONObject(baseResponse.getData().toString());
                    if (isSizeWise) {
                      ArrayList<SizeModel> model =
                          colorItems.get(selectionIndex1).getColor().getSizeList();
                      model.remove(selectionIndex2);
                      if (model.isEmpty()) {
                        colorItems.remove(selectionIndex1);
                      } else {
                        colorItems.get(selectionIndex1)
                            .getColor().setSizeList(model);
                      }
                      setColorListForDesign(position, selectionIndex1, colorItems);
                    } else {
                      if (StringUtils
                          .isNoColor(colorItems.get(selectionIndex1).getColor()
                              .getColorId()) || colorItems.get(selectionIndex1)
                          .getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.getData().get(position).setQuantity(0);
                        designAdapter.getData().get(position).setPrice(0);
                        designAdapter.getData().get(position).setDealerTerm
                            ("");
                      }
                      colorItems.remove(selectionIndex1);
                      setColorListForDesign(position, 0, colorItems);
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                } else {
                  AppUtils
                      .showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                          getString(R.string.something_went_wrong),
                          "", 1, null, false);
                }
                showProgress(false);
              }
            });
      } else {
        AppUtils
            .showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.error_internet),
                "", 1, null, false);
      }
    }
  }


  /**
   * Copies the first colour's quantity, or its first size's in size-wise mode, to every colour of
   * every design after confirmation; a zero quantity does nothing. Size-wise colours without sizes
   * get a default size list holding the quantity.
   */
  @Override
  public void onItemToggled(final int selectedPosition, boolean isSelected) {
    StringUtils.hideKeyboard(CreatePurchaseOrderActivity.this);
    if (!AppUtils.checkExpiredUser(this)) {
      double copyQty = 0;
      if (designAdapter.getData().get(selectedPosition).getColorList() != null &&
          designAdapter.getData().get(selectedPosition).getColorList().size() > 0) {
        if (isSizeWise && designAdapter.getData().get(selectedPosition).getColorList().get(0)
            .getColor().getSizeList() != null
            && designAdapter.getData().get(selectedPosition).getColorList().get(0).getColor
            ().getSizeList().get(0)
            .getQuantity() > 0) {
          copyQty = designAdapter.getData().get(selectedPosition).getColorList().get(0)
              .getColor().getSizeList().get(0)
              .getQuantity();
        } else if (!isSizeWise
            && designAdapter.getData().get(selectedPosition).getColorList().get(0).getColor()
            .getColorQuantity() > 0) {
          copyQty = designAdapter.getData().get(selectedPosition).getColorList().get(0)
              .getColor().getColorQuantity();
        }
      }
      if (copyQty == 0) {
        return;
      }
      double finalCopyQty = copyQty;
      DialogInterface.OnClickListener clickListener = (dialog, which) -> {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            for (OrderDesignModel model : designAdapter.getData()) {
              if (isSizeWise) {
                for (int index2 = 0; index2 < model.getColorList().size(); index2++) {
                  double maxQty = 0.0;
                  ColorExpandableItem item = model.getColorList().get(index2);
                  if (!StringUtils.isNoColor(item.getColor().getColorId())) {
                    if (item.getColor().getSizeList() != null && item.getColor().getSizeList
                        ().size() > 0) {
                      ArrayList<SizeModel> sizeModels = item.getColor().getSizeList();
                      maxQty = 0;
                      for (int index3 = 0; index3 < sizeModels.size(); index3++) {
                        sizeModels.get(index3).setQuantity(finalCopyQty);
                        maxQty += sizeModels.get(index3).getQuantity();
                      }
                    } else {
                      ArrayList<SizeModel> sizeModels = JobSlipPreviewKt.defaultSizeList();
                      item.getColor().setColorQuantity(finalCopyQty);
                      sizeModels.get(0).setQuantity(finalCopyQty);
                      maxQty += finalCopyQty;
                      item.getColor().setSizeList(sizeModels);
                    }
                  }
                  item.getColor().setColorTotal(maxQty);
                  updateTotalSizeQuantity(model);
                }
              } else {
                int total = 0;
                for (int index2 = 0; index2 < model.getColorList().size(); index2++) {
                  model.getColorList().get(index2)
                      .getColor()
                      .setColorQuantity(finalCopyQty);
                  model.getColorList().get(index2).getColor().setQuantity(finalCopyQty);
                  total += model.getColorList().get(index2).getColor().getQuantity();
                }
                model.setTotalSizeQuantity(total);
              }
            }
            designAdapter.notifyDataSetChanged();
            updateOrderPcsTotal(designAdapter.getData());
            dialog.dismiss();
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      };
      AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this,
          getString(R.string.copy_design),
          getString(R.string.copy_alert_mesg),
          getString(R.string.yes), getString(R.string.no), clickListener, true, true);
    }
  }

  /**
   * Left empty.
   */
  @Override
  public void onItemChildLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int groupPosition,
      int childPosition) {
  }

  @Override
  public void onLoadingChanged(boolean status) {
  }

  @Override
  public void updateTotalPrice(double total) {
  }

  @Override
  public void onValueChanged(String text) {
  }

  @Override
  public void onRemovePictureClick() {
  }

  /**
   * Builds design rows for picked ids off the main thread and merges them into the design adapter.
   */
  class LoadDesignsTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

    @SafeVarargs
    @Override
    protected final ArrayList<OrderDesignModel> doInBackground(
        ArrayList<String>... inputData) {
      // Only the first id list passed to execute is used.
      return JobSlipPreviewKt.buildOrderDesignList(isSizeWise, inputData[0], false);
    }

    @Override
    protected void onPreExecute() {
      showProgress(true);
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<OrderDesignModel> designs) {
      super.onPostExecute(designs);
      for (int index = 0; index < designs.size(); index++) {
        AppUtils.prepareDesignImages(designs.get(index));
        boolean isDesignExits = false;
        for (int index1 = 0; index1 < designAdapter.getData().size(); index1++) {
          if (designAdapter.getData().get(index1)
              .getDesignId()
              .equalsIgnoreCase(designs.get(index).getDesignId())) {
            isDesignExits = true;
          }
        }
        if (!isDesignExits) {
          designs.get(index).setPrice(0.00);
          designAdapter.addData(designs.get(index));
          if (isColorMode) {
            // Colour mode drops the sizes of new designs and rebuilds their colour rows; otherwise
            // sizes get a header row through applySizeList. Existing designs are skipped, and new
            // ones start with price 0.
            if (!designs.get(index).getSizeModelData().isEmpty()) {
              designs.get(index).getSizeModelData().clear();
            }
            refreshDesignColors(designAdapter.getData().size() - 1,
                designs.get(index));
          } else {
            applySizeList(designAdapter.getData().size() - 1,
                designs.get(index)
                    .getSizeModelData());
          }
        }
      }
      designAdapter.notifyDataSetChanged();
      designList = designAdapter.getData();
      updateTotalDesign();
      refreshDesignPrices();
      // Stock for the new rows is fetched without showing another loader.
      fetchItemStock(false);
    }
  }
}
