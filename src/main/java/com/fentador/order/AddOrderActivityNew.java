/*
 * Runs one screen that creates, edits, copies, views and packs sales orders. initViews reads the
 * intent extras to choose a mode, then either fetches a saved order through loadOrderDetails and
 * OrderLoadTask or prepares a blank entry. Designs, colors, sizes and materials chosen on child
 * screens come back through onActivityResult and are merged into designAdapter's data and
 * materialItems, and updateDesignTotal and updateTotalPcs then recompute the totals. On save,
 * submitOrder flattens everything into designArray, colorTableHelper and extraThree, which the
 * sales order or packing slip request sends. Note images are then uploaded one at a time before
 * the screen reloads or closes.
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
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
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
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialMaster;
import com.fentador.model.NotesModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.logging.Logger;
import com.google.gson.JsonObject;
import org.json.JSONException;
import org.json.JSONObject;
import com.fentador.welcomevastra.AppRater;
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
import com.fentador.utils.Prefs;
import java.util.Objects;
import com.fentador.designCatalog.DesignSelectionActivity;
import java.io.Serializable;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import androidx.annotation.NonNull;
import butterknife.ButterKnife;
import com.google.gson.Gson;
import com.fentador.masters.AgentListActivity;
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
import com.fentador.model.OrderSettleModel;
import com.fentador.model.SettleOrderMultiItem;
import com.fentador.stock.StockActivity;
import java.util.TimerTask;
import android.net.Uri;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.size.ColorWiseOrderAdapter;
import okhttp3.MultipartBody;
import android.view.ViewGroup;
import com.fentador.api.request.CreatePackingSlipRequest;
import com.fentador.model.DesignCategoryMappingModel;
import androidx.fragment.app.Fragment;
import com.fentador.api.request.PrintOrderRequest;
import com.fentador.utils.Constants;
import com.fentador.utils.FileDownloader;
import android.os.AsyncTask;
import android.view.ViewTreeObserver;

import android.graphics.Bitmap;
import android.util.SparseArray;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.fentador.logging.UriPathResolver;
import com.fentador.model.DesignModel;
import com.fentador.model.PackingSlipModel;

/**
 * Activity for adding and managing sales orders.
 * Handles design selection and packing slips.
 */


public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener,
        ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    /**
     * Pending-item rows filled by loadPendingItems. onPendingInfoClick and onPendingDtlsClick
     * fetch only while this list is empty, so a later tap scrolls to the section or does nothing
     * instead of loading again.
     */
    ArrayList<OrderModel> orderList = new ArrayList<>();
    RelativeLayout lnrMain;
    RelativeLayout lnrManualOrderNo, relSwitch, relTotalItem;
    Button btnPacking, btnSave, btnAddMaterial, btnAddDesign;
    FloatingActionButton btnAddMaterialFloating;
    AutoCompleteTextView atcTransportName;
    /**
     * Set by the note buttons so the request-29 result knows where the returned notes go: the
     * material row at lastSelectedPosition when this is true, the design row when
     * isEditingDesignNote is true. The two flags are always set as a pair, one true and one false.
     */
    private boolean isEditingMaterialNote = false;
    private boolean isEditingDesignNote = false;
    TextView btnPendingInfo;
    LinearLayout  lnrStatusDetails, lnrBtm;
    AppCompatImageView printPending, sharePending;
    /**
     * Running header number for packing slips. PackingSlipLoadTask resets it to 0 in onPreExecute
     * and counts up as each slip is parsed, so headers read 1, 2, 3 within one load.
     */
    private int packingIndex = 0;

    AppCompatSpinner sp_org;
    EnhancedSwitch switchBela;
    StickyNestedScrollView scrollView;
    CardView cardview_expecteddate, cardOrderStatus, cardPendingStock, cardSettle, cardPackingslip;
    EditText edtAgentName, edtDiscount;
    EditText edtOrderNo, edtBaleNumber, edtCustomerName, edtExpectedDate, edtDate, edtComment, edtLrNo, edtOrder, edtManualOrderNo, edtManualPackingslipNo;
    TextInputLayout inputAgentName, inputCustomerName, inputOrderNo, inputBaleNumber, inputManualOrderNo, inputManualPackingslipNo, inputComment, inputExpectedDate, inputDate, inputTransportName, inputOrder;
    RecyclerView rvPendingStock, rvPendingMaterial, rvMaterial, rvDesign, rvStatus, rvSettle, rvPackingSlip;
    TextView txtStock, txtPendingTitle;
    RelativeLayout rel_prgs;
    ImageView imgCall, imgMesg, btnViewCustomerDtls, imgCustomerOrders, imgClear, imgSettleInfo;
    RelativeLayout linerLrNo;
    TextView btnSettle, tvWatchNow, btnEditPacking, btnInputTypeLr, btnInputTypeChallan;
    LinearLayout cardDesign;
    TextView txtdeliveryinfo, txt_print;
    /**
     * Whole-order piece count shown in txtTotalOrderPcs. updateTotalPcs and bindOrder rebuild it
     * from zero, QuantityUpdateTask recomputes it while applying a copied quantity, and
     * updateTotalQuantity adds a change reported by the adapter.
     */
    private double totalQuantity = 0.0;
    /**
     * Value total that QuantityUpdateTask builds by adding quantity times price, only for rows
     * where both are above 0.
     */
    private double runningTotal = 0.0;
    TextView txtTotalOrderPcs, txtTotalOrderPrice, txtCustCity, txtModifiyBy, txtCreatedBy, txtTotalDesign, txtSettleDate, txtRecevTitle;
    TextView btnPandingDtls, btnPackingDtls, btnPrintPackingSlip, txtTitleHeaderName;
    /**
     * Read from the copy extra in initViews and cleared after a successful save. While it is true,
     * loaded order ids, order details ids and note counts are blanked, so saving creates a new
     * order instead of updating the source.
     */
    private boolean isCopyMode = false;
    private boolean isFromDashboard ;
    LinearLayout lnrCreate, lnrClear, lnrPlayTrainingVideo,lnrPendingMain, lnrSettle, lnrPackingDts;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    /**
     * Scratch total shared by bindOrder, buildSizeListWithDefault and calculateDesignTotal.
     * bindOrder resets it before each design, the helpers add to it, and bindOrder then reads it
     * for the design and order totals.
     */
    private double designQuantity = 0.0;
    /**
     * Design rows for the save request. submitOrder rebuilds it only when the merged design list
     * has rows; with no rows it keeps its earlier value, and deleting the last design sets it to
     * null so the empty checks in submitOrder see no designs.
     */
    private JsonArray designArray;
    /**
     * Note rows for the save request, rebuilt on every submitOrder call and sent as the third
     * array in either request type.
     */
    private JsonArray extraThree;
    /**
     * Packing slip adapter used outside color mode; itemAdapter below is the color-mode one. Each
     * is created on the first packing slip load and has its data replaced on later loads.
     */
    private PackingSlipMultiAdapter colorAdapter;
    private PackingSlipAdapter itemAdapter;
    /**
     * Material rows for the save request. submitOrder rebuilds it when materialItems has rows, and
     * deleting the last material sets it back to null.
     */
    private JsonArray colorTableHelper;
    /**
     * Color-wise entry flag from the key_is_color preference. It chooses between per-color lists
     * and single quantities when loading, totalling, copying and building request rows.
     */
    private boolean isColorMode;
    private RawMaterialAdapter materialAdapter;
    private OrderDesignAdapter designAdapter;
    private OrderModel orderModel;
    private Dialog dialog;
    private BaseResponse baseResponse;
    /**
     * Note images queued by submitOrder. uploadImages or saveImagesInOrder walks this list with
     * imageIndex, skipping names that already contain http and uploading the rest one at a time.
     */
    ArrayList<ImageModel> imageList;
    private CustomerModel customer;
    private boolean isCustomerLoaded;
    private boolean fromPackingSlip ;
    private boolean isEditMode ;
    private boolean isEditing ;
    private SettleOrderMultiAdapter settleAdapter = null;
    /**
     * otherOrgId is the organization chosen in sp_org or sent by the server as other_org_id. It
     * goes into both request types and picks the organization block that printOrderSlip4 sends.
     */
    private String orderNumber, otherOrgId = "";
    private int currentPage = 0, noteCount = 0;
    int orderStatus;
    private ArrayList<OrganizationModel> organizations;
    private ArrayList<UnitsMaster> unitsList;
    /**
     * Timer that debounces the design search. A cancelled Timer cannot schedule again, so
     * scheduleSearch replaces it on every change; onBackPressed, onStop and onSearchClosed cancel
     * any pending run.
     */
    private Timer autoSaveTimer = new Timer();
    /**
     * Time of the last accepted save tap, from SystemClock.elapsedRealtime, compared against the
     * current time by the save button listener.
     */
    private long lastClickTime = 0;
    /**
     * Set to 1 for a blank new entry in initViews and passed with the sales-order count key to
     * AppUtils.incrementCount after a successful save.
     */
    private int entryMode = 0;
    /**
     * customerId and categoryId follow the chosen customer; categoryId selects category prices
     * when designs are added or repriced. customerSearchText holds the order number returned by
     * the save and is sent back to the caller as extra_order.
     */
    private String customerId = "", customerSearchText = "", categoryId = "";
    /**
     * Working design list. Many paths point it back at designAdapter.getData() after a change, so
     * both names then refer to one list; OrderLoadTask instead replaces it with the loaded order's
     * own design list.
     */
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isViewOnly  = false;
    private boolean isDataLoading  = false;
    private boolean hasChangesPending  = false;
    int imageIndex = 0;
    /**
     * designPosition marks the design row a size or color screen was opened for and is read when
     * that result arrives. lastSelectedPosition does the same for notes and color merges, and
     * selectedColorIndex picks the color whose sizes are being edited. -1 means none.
     */
    private int designPosition = -1, lastSelectedPosition = -1, selectedColorIndex = -1;

    /**
     * orderId starts at "0", which the note, clear and delete paths treat as no saved order.
     * agentIdText keeps the bale number text last fetched and baleNumberId its number;
     * createPackingSlipRequest sends that id only while the bale field still shows the fetched
     * text.
     */
    private String  manualOrderNo="",
            baleNumberId = "0", agentIdText = "", orderNumber_ = "", deletedDesignId = "",
            agentId = "", orderId = "0", challanCategoryId = "", orgId = "",
            materialId = "", materialName = "";
    /**
     * Material rows shown by materialAdapter. The adapter, submitOrder, onActivityResult and the
     * delete paths all read and change this same list.
     */
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();

    /**
     * Whether the order may still be changed, from JobSlipPreviewKt.isDateAllowed on the order
     * date. When false, edit, delete, notes, packing and save show data_restricted_delete instead
     * of acting.
     */
    private boolean isEditable = true;
    /**
     * Set when designs are added or sizes edited. While true, loadItemStock asks for stock only
     * for addedDesignIds and addedMaterialIds; after the reply it clears this flag and both lists.
     */
    private boolean hasChanges = false;
    /**
     * Material row whose break quantity dialog is open; onSave writes the dialog's result into
     * this row.
     */
    public int selectedMaterialIndex = 0;
    /**
     * Material row targeted by the unit popup, color picker, material change and notes.
     * onScrollStateChanged and the request 42 and 43 results read it, so it must be set before
     * those screens open.
     */
    public int selectedPosition = -1;
    private ArrayList<String> addedDesignIds = new ArrayList<>();
    private ArrayList<String> materialIds = new ArrayList<>();
    /**
     * Unit popup opened for a material row; onScrollStateChanged applies the picked unit and then
     * dismisses it.
     */
    private PopupWindow popupWindow = null;
    /**
     * Listing type of the loaded designs. Values 3 and 4 switch designAdapter and bindOrder to the
     * size-based layouts and handling.
     */
    private int lastListingType = 0;
    private String filterText = "";

    private String mobileNumber;
    /**
     * Set to true by edits, picker results, focus changes, row taps and fetchBaleNumber. When
     * true, onBackPressed asks confirmLeave instead of finishing directly.
     */
    private boolean baleNumberFetched;
    private boolean pendingSizeFlag;
    /**
     * needsRefresh is set after a row delete and passed to confirmLeave. checkStock is true only
     * when key_is_restrict_stock holds 1; for packing slips it makes submitOrder refuse quantities
     * above total stock.
     */
    private boolean needsRefresh, checkStock;
    /**
     * True when loadOrderDetails was called for an order picked for a packing slip. OrderLoadTask
     * then merges that order's designs into the current list instead of replacing it.
     */
    boolean isFilteredDesign;
    /**
     * Selects the per-size paths: color quantities summed from sizes, size-level copy and delete,
     * and size rows in pending items and packing slips.
     */
    private boolean detailedSizes;
    /**
     * From extra_list_data, default true. When false, leaving without unsaved changes returns
     * RESULT_OK to the caller.
     */
    private boolean isFromList ;
    private com.google.android.gms.vision.barcode.BarcodeDetector barcodeDetector;
    RelativeLayout relPackingslip;
    /**
     * True while loadPackingSlips waits for or parses a reply; onLoadMoreRequested reads it to
     * decide whether to end load-more.
     */
    private boolean isLoading;
    private int isSize = 0;
    /**
     * Which print or share action ran last, 1 to 5. onRequestPermissionsResult uses it to repeat
     * that same action once storage permission is granted.
     */
    private int printMode = 0;
    /**
     * Counter loadItemStock builds from the size and color counts of the designs in its reply.
     * scheduleSearch multiplies it by 100 ms for the delay of its second progress call.
     */
    private int delayMultiplier = 1;


    /**
     * Ends load-more on whichever packing slip adapter exists. colorAdapter is checked first;
     * itemAdapter is touched only in color mode.
     */
    private void hideProgressIndicator() {
        if (colorAdapter != null) {
            colorAdapter.loadMoreEnd();
            colorAdapter.setEnableLoadMore(false);
        } else if (itemAdapter != null && isColorMode) {
            itemAdapter.loadMoreEnd();
            itemAdapter.setEnableLoadMore(false);
        }
    }


    // Uploads the local images one at a time, then opens the packing slip screen.
    private void uploadImages() {
        // Each call handles the image at imageIndex. A name containing http is already on the
        // server, so the index moves on and the method recurses; a local file is uploaded, and
        // uploadPackingSlipImage's callback advances the index and calls back here. Gen type 10 is
        // uploaded as type 23, any other as 24. A null list goes straight to the finishing branch.
        if (imageList != null && imageIndex <= imageList.size() - 1) {
            if (!imageList.get(imageIndex).getImageName().contains("http")) {
                uploadPackingSlipImage(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(),
                        imageList.get(imageIndex).getGenType() == 10 ? 23 : 24,
                        imageList.get(imageIndex).getNoteId());
            } else {
                imageIndex++;
                uploadImages();
            }
        } else {
            // All images are done: the progress hides, the transport name is synced, and after 300
            // ms CreatePackingSlipActivity opens for the new slip id as request 23. That result
            // closes this screen with RESULT_OK.
            showProgress(false);
            processTransportName();
            AppUtils.showMessage(AddOrderActivityNew.this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            new Handler().postDelayed(() -> {
                Intent intent;
                intent = new Intent(AddOrderActivityNew.this, CreatePackingSlipActivity.class);
                intent.putExtra("extra_id", challanCategoryId);
                intent.putExtra("extra_list_data", true);
                intent.putExtra("extra_is_checked", true);
                startActivityForResult(intent, 23);
            }, 300);
        }
    }

    /**
     * Clears the four input errors that onSaveClick and onAddItemClick can set, so a message from
     * an earlier attempt does not stay after the user fixes the field.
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
     * Locks the header fields and hides the manual order number, print label, organization spinner
     * and settle button. Used for dashboard opens and the canEditColor read-only view; it also
     * refreshes the menu.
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
     * Focusability is turned off on the other text fields so requestFocus lands on the customer
     * name while the error is shown and the scroll view jumps to the top, then it is turned back
     * on so those fields stay editable.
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
     * Applies only for view-only or dashboard opens: every add, save, packing and pending control
     * is hidden while the item total stays visible. Dashboard opens also lock the header fields
     * through disableEditing.
     */
    private void applyReadOnlyMode() {
        if (isViewOnly || isFromDashboard) {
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
            if (isFromDashboard) disableEditing();
        }
    }

    /**
     * Switches the screen to editing a saved order: the save label becomes update, delete, share
     * and info show unless copying, the packing button shows unless copying or from the dashboard,
     * and the title becomes the order number.
     */
    private void setupUpdateMode() {
        btnSave.setText(getString(R.string.update));

        // Rights are checked only for sales orders. Without salesorder can_edit the save and add
        // buttons hide, and the bottom bar hides too when packingslip can_add is also missing.
        if (!fromPackingSlip) {
            // Hide buttons for readonly mode
            if (!AppUtils.hasUserRight("salesorder", "can_edit")) {
                if (btnSave.getText().equals(getString(R.string.update))) {
                    btnSave.setVisibility(View.GONE);
                    btnAddDesign.setVisibility(View.GONE);
                    btnAddMaterial.setVisibility(View.GONE);
                    btnAddMaterialFloating.setVisibility(View.GONE);
                    if (!AppUtils.hasUserRight("packingslip", "can_add") &&
                            !AppUtils.hasUserRight("salesorder", "can_edit")) {
                        lnrBtm.setVisibility(View.GONE);
                    }
                }
            }
        }

        setDeleteVisible(!isCopyMode);
        setShareVisible(!isCopyMode);
        setInfoVisible(!isCopyMode);
        // Copies and dashboard opens never offer packing; the packingslip can_add check below can
        // hide it in the other cases as well.
        btnPacking.setVisibility((isCopyMode || isFromDashboard) ? View.GONE : View.VISIBLE);
        String title = (isCopyMode) ? getString(R.string.add_sales_order) : orderNumber_;
        setTitleText(title);
        updateBackButton();
        invalidateOptionsMenu();
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
    }

    /**
     * Shown by onCreate when the key_login preference is false, in which case initViews is
     * skipped. OK closes the screen; the other button only dismisses the dialog.
     */
    private void showLoginRequiredDialog() {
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
        AppUtils.showAlertDialog(this, getString(R.string.login),
                getString(R.string.login_msg), getString(R.string.ok), "",
                dialogClickListener, false, true);
    }

    /**
     * Passes the transport text to AppUtils.syncIfNeeded; called after a successful save of either
     * request type.
     */
    private void processTransportName() {
        AppUtils.syncIfNeeded(atcTransportName.getText().toString(), this);
    }

    /**
     * Shows the design count, for example total_design_qty followed by 3 for three rows, and hides
     * the line at zero. The image list is refreshed in both cases.
     */
    private void updateTotalDesignCount() {
        if (designAdapter.getData().size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getData().size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designAdapter.getData().size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
        refreshImageList();
    }

    /**
     * Opens the color picker for the design at designPosition, which the caller must set to a
     * valid row first. The design price is sent only outside detailedSizes and only when above 0,
     * otherwise 0. The result returns as request 41, and isDoubleClick drops quick repeat taps.
     */
    private void openColorList() {
        if (!AppUtils.isDoubleClick(AddOrderActivityNew.this)) {
            Intent intent = new Intent(AddOrderActivityNew.this, SelectColorActivity.class);
            intent.putExtra("extra_data", prepareColorList(designAdapter.getData().get(designPosition).getColorList()));
            intent.putExtra("extra_material", true);
            intent.putExtra("extra_order", true);
            intent.putExtra("extra_design_id", designAdapter.getData().get(designPosition).getDesignId());
            intent.putExtra("extra_show", detailedSizes);
            intent.putExtra("extra_selection", detailedSizes);
            intent.putExtra("extra_design_price", !detailedSizes ? designAdapter.getData().get(designPosition).getItemPrice() > 0 ? designAdapter.getData().get(designPosition).getItemPrice() : 0 : 0);
            startActivityForResult(intent, 41);
        }
    }

    /**
     * When true, submitOrder sends one row per size (per color size list in color mode, per old
     * size list otherwise) instead of one per color or design.
     */
    private boolean isSizeWise;
    private Dialog loadingDialog;

    /**
     * Builds the three request arrays from the screen and sends them. Validation happens while
     * building: a failed check highlights the row, re-enables save and returns before any request.
     * With fromPackingSlip the arrays go to createPackingSlip, otherwise to the sales order API.
     */
    private void submitOrder() {
        // showProgress creates a dialog only while loadingDialog is null, so it is cleared first
        // to force a fresh one; the same step appears before each request in this screen.
        loadingDialog = null;
        showProgress(true);
        List<NotesModel> notesArray = new ArrayList<>();
        // The local designList shadows the field and holds designAdapter.getMergedList(); rows
        // with an empty design id are skipped entirely.
        List<OrderDesignModel> designList = designAdapter.getMergedList();

        if (designList.size() > 0) {
            // designArray is rebuilt only when there are designs; with none it keeps its earlier
            // value, which is null after the last design was deleted.
            designArray = new JsonArray();
            // counterList numbers the rows actually added, starting at 1, as item_index_no;
            // skipped rows do not use up a number.
            int counterList = 1;
            for (int i = 0; i < designList.size(); i++) {
                OrderDesignModel designExpandableItem = designList.get(i);
                if (!StringUtils.isEmpty(designExpandableItem.getDesignId())) {
                    if (isSizeWise) {
                        boolean addedNotesArray = false;
                        if (isColorMode) {
                            List<ColorExpandableItem> colorList = designList.get(i).getColorList();
                            for (int j = 0; j < colorList.size(); j++) {
                                List<SizeModel> sizeList = colorList.get(j).getColor().getSizeList();
                                if (!sizeList.isEmpty()) {
                                    for (int k = 0; k < sizeList.size(); k++) {
                                        JsonObject requestParams = new JsonObject();
                                        requestParams.addProperty("design_id", designExpandableItem.getDesignId());
                                        requestParams.addProperty("color_id", colorList.get(j).getColor().getColorId());
                                        requestParams.addProperty("quantity", sizeList.get(k).getQuantity() > 0 ? sizeList.get(k).getQuantity() : 0.0);
                                        requestParams.addProperty("price", sizeList.get(k).getPrice() > 0 ? sizeList.get(k).getPrice() : 0.0);
                                        requestParams.addProperty("size_id", sizeList.get(k).getSizeId());
                                        if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId())) {
                                            requestParams.addProperty("order_details_id", sizeList.get(k).getOrderDetailsId());
                                        }
                                        isSize = 1;
                                        requestParams.addProperty("is_size", isSize);
                                        requestParams.addProperty("item_index_no", counterList);
                                        // A size row is kept when it has an order details id and
                                        // quantity 0, so the server can zero a saved line, or when
                                        // its quantity is above 0. A new row at 0 is skipped.
                                        // Example: a saved S at 0 and a new M at 0 give one row,
                                        // for S.
                                        if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                            designArray.add(requestParams);
                                        } else if (sizeList.get(k).getQuantity() > 0) {
                                            designArray.add(requestParams);
                                        } else {
                                            continue;
                                        }
                                        counterList++;
                                        addedNotesArray = true;
                                    }
                                }
                            }
                        } else {
                            // Without color mode, the size rows come from getOldSizeList and only
                            // rows of item type 2 are considered; other rows are passed over.
                            List<SizeModel> sizeList = designList.get(i).getOldSizeList();
                            if (sizeList != null) {
                                for (int k = 0; k < sizeList.size(); k++) {
                                    int itemType = sizeList.get(k).getItemType();
                                    if (itemType == 2) {
                                        // For packing slips with the stock limit on, a size
                                        // quantity above total stock stops the save. Example: 12
                                        // entered against a total stock of 10 highlights that
                                        // design and size and shows the stock message.
                                        if (i < designList.size() && fromPackingSlip && checkStock && sizeList.get(k).getQuantity() > 0 && sizeList.get(k).getQuantity() > sizeList.get(k).getTotalStock()) {
                                            designAdapter.setSelectedPosition(i);
                                            designAdapter.setCopyLayoutMode(k);
                                            designAdapter.notifyItemChanged(i);
                                            setSaveEnabled(true);
                                            showStockRestriction(designExpandableItem.getDesignNumber(), false, sizeList.get(k).getQuantity(), designExpandableItem.getTotalStock());
                                            showProgress(false);

                                            return;
                                        }
                                        JsonObject requestParams = new JsonObject();
                                        if (!StringUtils.isEmpty(designExpandableItem.getDesignId())) {
                                            requestParams.addProperty("design_id", designExpandableItem.getDesignId());
                                        }
                                        requestParams.addProperty("quantity", sizeList.get(k).getQuantity() > 0 ? sizeList.get(k).getQuantity() : 0.0);
                                        requestParams.addProperty("price", sizeList.get(k).getPrice() > 0 ? sizeList.get(k).getPrice() : 0.0);
                                        requestParams.addProperty("size_id", sizeList.get(k).getSizeId());
                                        // Size rows outside color mode are sent with color id
                                        // "701".
                                        requestParams.addProperty("color_id", "701");
                                        if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId())) {
                                            requestParams.addProperty("order_details_id", sizeList.get(k).getOrderDetailsId());
                                        }
                                        // is_size becomes 1 once a size row with a size id is
                                        // found. The field is not reset inside this loop, so later
                                        // rows also send 1.
                                        if (designList.get(i).getOldSizeList().size() > 0 && !StringUtils.isEmpty(sizeList.get(k).getSizeId())) {
                                            isSize = 1;
                                        }
                                        requestParams.addProperty("is_size", isSize);
                                        requestParams.addProperty("item_index_no", counterList);
                                        if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                            designArray.add(requestParams);
                                        } else if (sizeList.get(k).getQuantity() > 0) {
                                            designArray.add(requestParams);
                                        } else {
                                            continue;
                                        }
                                        counterList++;
                                        addedNotesArray = true;
                                    }
                                }
                            }
                        }
                        // A design's notes are sent only when at least one of its rows was added.
                        if (addedNotesArray && designList.get(i).getNoteList().size() > 0) {
                            notesArray.addAll(designList.get(i).getNoteList());
                        }
                    } else {
                        double stockChecker = 0;
                        ArrayList<ColorExpandableItem> colorList = designExpandableItem.getColorList();
                        if (isColorMode && colorList != null && colorList.size() > 0) {
                            // A design holding only the no-color entry with no quantity stops the
                            // save with an Add Qty message naming the design.
                            if (i < designList.size() && colorList.size() == 1 && colorList.get(0).getColor().getColorId().equalsIgnoreCase("701") && colorList.get(0).getColor().getColorQuantity() <= 0) {
                                designAdapter.setSelectedPosition(i);
                                designAdapter.notifyItemChanged(i);
                                showProgress(false);
                                setSaveEnabled(true);
                                AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " + designExpandableItem.getDesignNumber(), "", 1, null, false);
                                return;
                            }
                            for (int j = 0; j < colorList.size(); j++) {
                                ColorsMaster colorModel = colorList.get(j).getColor();
                                JsonObject requestParams = new JsonObject();
                                if (!StringUtils.isEmpty(colorModel.getOrderDetailsId())) {
                                    requestParams.addProperty("order_details_id", colorModel.getOrderDetailsId());
                                }
                                requestParams.addProperty("design_id", designExpandableItem.getDesignId());
                                requestParams.addProperty("quantity", colorModel.getColorQuantity() > 0 ? colorModel.getColorQuantity() : 0.0);
                                requestParams.addProperty("price", colorModel.getPrice());
                                requestParams.addProperty("size_id", 0);
                                requestParams.addProperty("is_size", 0);
                                requestParams.addProperty("color_id", colorModel.getColorId());
                                requestParams.addProperty("item_index_no", counterList);
                                // stockChecker sums this design's color quantities for the stock
                                // check after the color branch.
                                stockChecker = stockChecker + colorModel.getColorQuantity();
                                // Same keep rule as for sizes; here counterList is advanced just
                                // before the row is added.
                                if (!StringUtils.isEmpty(colorModel.getOrderDetailsId()) && colorModel.getColorQuantity() == 0) {
                                    counterList++;
                                    designArray.add(requestParams);
                                } else if (colorModel.getColorQuantity() > 0) {
                                    counterList++;
                                    designArray.add(requestParams);
                                }
                            }
                            if (designExpandableItem.getNoteList().size() > 0) {
                                notesArray.addAll(designExpandableItem.getNoteList());
                            }
                        } else {
                            JsonObject requestParams = new JsonObject();
                            // The quantity and stock checks run only for rows that also exist in
                            // designAdapter's data. A quantity of 0 or less stops the save; for
                            // packing slips with the stock limit on, more than total stock stops
                            // it too.
                            if (i < designAdapter.getData().size()) {
                                if (designExpandableItem.getQuantity() <= 0) {
                                    designAdapter.setSelectedPosition(i);
                                    designAdapter.notifyItemChanged(i);
                                    AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " + designExpandableItem.getDesignNumber(), "", 1, null, false);
                                    showProgress(false);
                                    setSaveEnabled(true);
                                    return;
                                } else if ((checkStock) && (fromPackingSlip) && (designExpandableItem.getQuantity() > 0) && (designExpandableItem.getQuantity() > designExpandableItem.getTotalStock())) {
                                    designAdapter.setSelectedPosition(i);
                                    designAdapter.notifyItemChanged(i);
                                    showProgress(false);
                                    showStockRestriction(designExpandableItem.getDesignNumber(), false, designExpandableItem.getQuantity(), designExpandableItem.getTotalStock());
                                    setSaveEnabled(true);
                                    return;
                                }
                            }
                            if (!StringUtils.isEmpty(designExpandableItem.getOrderDetailsId())) {
                                requestParams.addProperty("order_details_id", designExpandableItem.getOrderDetailsId());
                            }
                            requestParams.addProperty("design_id", designExpandableItem.getDesignId());
                            requestParams.addProperty("quantity", designExpandableItem.getQuantity());
                            requestParams.addProperty("price", designExpandableItem.getPrice());
                            requestParams.addProperty("size_id", 0);
                            requestParams.addProperty("color_id", "701");
                            requestParams.addProperty("is_size", 0);
                            // In this branch item_index_no is the design's position plus 1, not
                            // counterList.
                            requestParams.addProperty("item_index_no", i + 1);
                            if (!StringUtils.isEmpty(designList.get(i).getOrderDetailsId()) && designList.get(i).getQuantity() == 0) {
                                designArray.add(requestParams);
                                if (designExpandableItem.getNoteList().size() > 0) {
                                    notesArray.addAll(designExpandableItem.getNoteList());
                                }
                            } else if (designList.get(i).getQuantity() > 0) {
                                designArray.add(requestParams);
                                if (designExpandableItem.getNoteList().size() > 0) {
                                    notesArray.addAll(designExpandableItem.getNoteList());
                                }
                            }

                        }
                        // Stock check for color entries on packing slips. Example: colors of 4 and
                        // 7 against a total stock of 10 sum to 11 and stop the save.
                        if (i < designList.size() && (checkStock) && (fromPackingSlip) && (stockChecker > 0) && (stockChecker > designExpandableItem.getTotalStock())) {
                            designAdapter.setSelectedPosition(i);
                            designAdapter.notifyItemChanged(i);
                            showProgress(false);
                            showStockRestriction(designExpandableItem.getDesignNumber(), false, stockChecker, designExpandableItem.getTotalStock());
                            setSaveEnabled(true);
                            return;
                        }
                    }
                }
            }
        }
        if (materialItems.size() > 0) {
            colorTableHelper = new JsonArray();
            // subItems is the same list as materialItems, not a copy.
            ArrayList<MaterialExpandableItem> subItems = materialItems;
            int counterList = 1;
            for (int p = 0; p < subItems.size(); p++) {
                MaterialMaster expandableItem = subItems.get(p).getMaterial();

                // A material with colors sends one row per color, each with that color's details
                // id, quantity, unit, break quantity and color id, and the material's own price.
                if (expandableItem.getOldColorList() != null && expandableItem.getOldColorList().size() > 0) {
                    {
                        for (int l = 0; l < expandableItem.getOldColorList().size(); l++) {
                            JsonObject materialParams = new JsonObject();
                            ColorExpandableItem colorItem = (ColorExpandableItem) expandableItem.getOldColorList().get(l);
                            materialParams.addProperty("order_details_id", colorItem.getColor().getOrderDetailsId());
                            materialParams.addProperty("material_id", expandableItem.getMaterialId());
                            materialParams.addProperty("quantity", colorItem.getColor().getColorQuantity());
                            materialParams.addProperty("unit_id", colorItem.getColor().getUnitId());
                            materialParams.addProperty("price", expandableItem.getPrice());
                            materialParams.addProperty("break_quantity", colorItem.getColor().getBreakQuantity());
                            materialParams.addProperty("item_index_no", counterList);
                            materialParams.addProperty("color_id", colorItem.getColor().getColorId());
                            colorTableHelper.add(materialParams);
                            counterList++;
                        }
                    }
                } else {
                    // A material without an id or with a total quantity of 0 or less focuses that
                    // row and stops the save without a message.
                    if (StringUtils.isEmpty(expandableItem.getMaterialId())) {
                        materialAdapter.setFocusedPosition(p);
                        materialAdapter.notifyItemChanged(p);
                        setSaveEnabled(true);
                        showProgress(false);
                        return;
                    } else if (expandableItem.getTotalQuantity() <= 0) {
                        materialAdapter.setFocusedPosition(p);
                        materialAdapter.notifyItemChanged(p);
                        setSaveEnabled(true);
                        showProgress(false);
                        return;
                    }
                    JsonObject materialParams = new JsonObject();
                    materialParams.addProperty("order_details_id", expandableItem.getOrderDetailsId());
                    materialParams.addProperty("material_id", expandableItem.getMaterialId());
                    materialParams.addProperty("quantity", expandableItem.getTotalQuantity());
                    materialParams.addProperty("unit_id", expandableItem.getUnitId());
                    materialParams.addProperty("price", expandableItem.getPrice());
                    materialParams.addProperty("break_quantity", expandableItem.getBreakQuantity());
                    // Single-quantity materials use their position plus 1 as item_index_no and the
                    // no-color id "701".
                    materialParams.addProperty("item_index_no", p + 1);
                    materialParams.addProperty("color_id", "701");
                    colorTableHelper.add(materialParams);
                }
                if (expandableItem.getNoteList().size() > 0) {
                    notesArray.addAll(expandableItem.getNoteList());
                }
            }
        }

        Logger.logInfo("materialArray = " + colorTableHelper);
        Logger.logInfo("designArray = " + designArray);

        // Note rows are rebuilt each time. imageList is replaced only when there are notes, and
        // every note file other than default is queued for upload.
        extraThree = new JsonArray();
        if (notesArray.size() > 0) {
            imageList = new ArrayList<>();
            for (int k = 0; k < notesArray.size(); k++) {
                JsonObject requestParams = new JsonObject();
                NotesModel localDetailBean = notesArray.get(k);
                if (StringUtils.isEmpty(localDetailBean.getNotesDetailId())) {
                    // A new note gets an id built from AppUtils.buildTimestampKey plus its index
                    // k, so notes saved together get distinct ids and each queued image can name
                    // the note it belongs to.
                    localDetailBean.setNotesDetailId(AppUtils.buildTimestampKey(this) + k);
                }
                if (!StringUtils.isEmpty(localDetailBean.getNotesDetailId()))
                    requestParams.addProperty("note_id", localDetailBean.getNotesDetailId());
                requestParams.addProperty("transaction_type_id", localDetailBean.getTransactionTypeID());
                requestParams.addProperty("transaction_type", localDetailBean.getTransactionType());
                requestParams.addProperty("note_header", localDetailBean.getNoteTitle());
                requestParams.addProperty("note_description", localDetailBean.getNoteDescription());
                requestParams.addProperty("note_type", localDetailBean.getNoteType());
                requestParams.addProperty("note_file", localDetailBean.getNoteFile());
                if (!StringUtils.isEmpty(localDetailBean.getNoteFile()) && !localDetailBean.getNoteFile().equals("default")) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageName(localDetailBean.getNoteFile());
                    Logger.logError("imageModel.imageName", "" + imageModel.getImageName());
                    imageModel.setNoteId(localDetailBean.getNotesDetailId());
                    imageModel.setTransactionTypeId(localDetailBean.getTransactionTypeID());
                    imageModel.setGenType(localDetailBean.getTransactionType());
                    imageList.add(imageModel);
                }
                extraThree.add(requestParams);
            }

            Logger.logError("notesArray", "" + extraThree.toString());
        }

        // Both arrays null means nothing was ever added; either array present but empty means
        // every row was skipped, for example all quantities 0 on a new order. Both cases show
        // error_add_item and re-enable save.
        if (designArray == null && colorTableHelper == null) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            showProgress(false);
            setSaveEnabled(true);
            return;
        } else {
            if ((designArray != null && designArray.size() == 0) || (colorTableHelper != null && colorTableHelper.size() == 0)) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
                showProgress(false);
                setSaveEnabled(true);
                return;
            }
        }

        // Packing slips skip the sales order call: the arrays and orderId go to createPackingSlip,
        // whose callback hides the progress.
        if (fromPackingSlip) {
            Logger.logInfo("ISFROM PACKING SLIP - YES ");
            setSaveEnabled(true);
            createPackingSlip(designArray, colorTableHelper, extraThree, orderId);
            return;
        }
        Logger.logInfo("ISFROM PACKING SLIP - No ");
        logAnalyticsEvent("Sales_Order", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Order" : "Create New");
        // The request is tagged addOrder, the tag onDestroy cancels.
        ApiClient.enqueue("addOrder", JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildSalesOrderRequest()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    setSaveEnabled(true);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {
                        // On success copy mode ends; the returned order number, id and manual
                        // number are kept for the result intent and later saves, then the queued
                        // note images are uploaded.
                        isCopyMode = false;
                        JSONObject data = new JSONObject(baseResponse.getData().toString());
                        if (data.has("order_number")) {
                            String challanNumber = data.optString("order_number");
                            customerSearchText = challanNumber;

                        }
                        if (data.has("order_id")) {
                            orderId = data.optString("order_id");
                        }
                        if (data.has("manualorder_no")) {
                            manualOrderNo = data.optString("manualorder_no");
                        }
                        saveImagesInOrder();
                        AppUtils.incrementCount(DatabaseSchema.CountKeys.salesOrderCount, entryMode);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    showProgress(false);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                Logger.logInfo("active set true");
                lnrPlayTrainingVideo.setVisibility(View.GONE);
                // After a success or an empty reply, save is re-enabled 2 seconds later; the error
                // branch returned earlier after re-enabling at once.
                new Handler().postDelayed(() -> setSaveEnabled(true), 2000);


            }
        });
    }

    /**
     * Drops focus from the focused view before lists are read or another screen opens; any
     * exception is printed and ignored.
     */
    private void clearCurrentFocus() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new instance of this screen for the same order with the copy flag, as request 40;
     * when that copy returns with data this screen closes with RESULT_OK as well.
     */
    private void openOrderForEdit() {
        Intent intent = new Intent(this, AddOrderActivityNew.class);
        intent.putExtra(DatabaseSchema.extraOrderId, orderModel.getOrderId());
        intent.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(intent, 40);
    }

    /**
     * A new entry has nothing saved yet: the save button reads save_sales_order (the can_add
     * check goes by that label; a packing slip keeps its own save label), and the actions that
     * need a saved order (print, delete, share, settle, pending and packing details) are hidden.
     */
    private void prepareNewEntry() {
        if (!fromPackingSlip) {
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
     * Acts only in copy mode: the copied order is presented as a new one, so save reads
     * save_sales_order, actions tied to the original are hidden, the comment is cleared, and
     * baleNumberFetched marks the screen as changed.
     */
    private void setViewOnlyMode() {
        if (isCopyMode) {
            baleNumberFetched = true;
            btnSave.setText(getString(R.string.save_sales_order));
            setShareVisible(false);
            setInfoVisible(false);
            btnPacking.setVisibility(View.GONE);
            btnSettle.setVisibility(View.GONE);
            btnPendingInfo.setVisibility(View.GONE);
            btnPandingDtls.setVisibility(View.GONE);
            btnPackingDtls.setVisibility(View.GONE);
            lnrCreate.setVisibility(View.GONE);
            edtComment.setText("");
        }
    }

    /**
     * Returns with an internet error before any request when StringUtils.isNetworkAvailable(this) is false. Order
     * id 0 is sent when orderModel is null.
     */
    private void deleteOrder() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        loadingDialog = null;
        showProgress(true);

        // orderModel is null until an order has loaded, hence the fallback id. On success the
        // server message shows and the screen closes with RESULT_OK after 500 ms.
        ApiClient.enqueue("delete_purchase", JobCardApplication.getApiClient().deleteOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new DeleteOrderRequest(orderModel != null ? String.valueOf(orderModel.getOrderId()) : String.valueOf(0))), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);

                    try {
                        JSONObject data = new JSONObject(baseResponse.getData().toString());
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, " " + data.optString("message"), "", 2, null, false);
                        new Handler().postDelayed(() -> {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }, 500);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

	/**
	 * Asks the server for the next bale number. baleNumberFetched is set on any reply; the number
	 * is applied only if the bale switch is still on, with the shown text kept in agentIdText and
	 * the number in baleNumberId.
	 */
	private void fetchBaleNumber() {
		if (!StringUtils.isNetworkAvailable(this)) {
			AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
			return;
		}
		loadingDialog = null;
		showProgress(true);
		ApiClient.enqueue("bale_number", JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(),
				PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
			@Override
			public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
				baleNumberFetched = true;
				showProgress(false);
				if (errorResponse != null) {
					AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
				} else if (baseResponse != null && baseResponse.getData() != null) {
					Logger.logError("response", " = " + baseResponse);
					try {
						JSONObject object = new JSONObject(baseResponse.getData().toString());
						if (switchBela.isChecked()) {
							agentIdText = object.optString("bale_number");
							edtBaleNumber.setText(agentIdText);
							baleNumberId = object.optString("number");
							AppUtils.setInputError(inputBaleNumber, null);
						} else {
							AppUtils.setInputError(inputBaleNumber, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
				}
			}
		});
	}

	/**
	 * Used by the cancel button of the upload error dialog: closes with RESULT_OK after 300 ms,
	 * leaving any remaining images unsent.
	 */
	private void finishAfterDelay() {
		new Handler().postDelayed(() -> {
			setResult(RESULT_OK);
			finish();
		}, 300);
	}

	// Uploads the local images one by one (remote "http" images are skipped), then completes the save.
	private void saveImagesInOrder() {
		// Gen type 6 is uploaded as type 18, any other as 19. The upload callback advances
		// imageIndex and calls back here.
		if (imageList != null && imageIndex <= imageList.size() - 1) {
			if (!imageList.get(imageIndex).getImageName().contains("http")) {
				uploadNoteImage(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(), imageList.get(imageIndex).getGenType() == 6 ? 18 : 19, imageList.get(imageIndex).getNoteId());
			} else {
				imageIndex++;
				saveImagesInOrder();
			}
		} else {
			// With every image sent, setupUpdateMode switches the screen to the saved order before
			// the success message shows.
			setupUpdateMode();
			AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
			showProgress(false);
			// When the save label reads update, the saved order id and number are returned to the
			// caller 300 ms later and the screen closes.
			if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
				new Handler().postDelayed(() -> {
					Intent intent = new Intent();
					intent.putExtra(DatabaseSchema.extraOrderId, orderId);
					intent.putExtra("extra_order", customerSearchText);
					setResult(RESULT_OK, intent);
					finish();
				}, 300);
			} else {
				loadOrderDetails(false);
				processTransportName();
				// Until the user has rated, each creation is counted, and the rating tracker is
				// called once the count reaches 3.
				if (!PrefsStore.getBoolean("key_have_already_rated_app", false)) {
					PrefsStore.setInt("key_salesorder_created_count", PrefsStore.getIntOrZero("key_salesorder_created_count") + 1);
					if (PrefsStore.getIntOrZero("key_salesorder_created_count") >= 3) {
						new AppRater().trackCreation(this, 2);
					}
				}
			}
		}
	}
    /**
     * Read from the isCompleted extra and forced true for status 4 or 6 and connection opens; the
     * material adapter uses it as its read-only flag.
     */
    private boolean canEditMaterial = false;
    /**
     * Set when materials are added from the stock picker. While true, buildSizeListWithDefault
     * skips category and item prices and keeps the price already on each size.
     */
    private boolean isMaterialChanged = false;
    /**
     * From JobCardApplication.database.isSizeEnabled(); true switches designs to per-size and
     * per-color-size handling throughout this screen.
     */
    private boolean isOldOrder;
    private boolean isFromConnection = false;
    /**
     * Design id whose notes screen was opened last.
     */
    private String selectedDesignId;

    /**
     * Reads preferences and intent extras, configures the lists and adapters, picks the entry mode
     * from the intent and wires the listeners. onCreate calls it only after the login check
     * passes.
     */
    private void initViews() {
        this.isColorMode = PrefsStore.getBoolean2("key_is_color", false);
        PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        unitsList = JobCardApplication.database.getUnits("");

        // The barcode detector is built once here and reused by BarcodeScanTask, which checks
        // isOperational again before each scan.
        com.google.android.gms.vision.barcode.BarcodeDetector.Builder detectorBuilder =
                new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(getApplicationContext());
        detectorBuilder.setBarcodeFormats(272);
        barcodeDetector = detectorBuilder.build();
        if (!barcodeDetector.isOperational()) {
            Logger.logErrorTrace("Could not set up the    detector!");
        }

        // orgId comes from extra_org_id and is passed on when the customer master is opened.
        if (!StringUtils.isEmpty((getIntent().getStringExtra("extra_org_id")))) {
            orgId = getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }

        sp_org.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);
        // isOldOrder and the mode flags below are read before any adapter is built, because the
        // adapters and the intent branches depend on them.
        isOldOrder = JobCardApplication.database.isSizeEnabled();
        isCopyMode = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
        fromPackingSlip = getIntent().getBooleanExtra("extra_show", false);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        isFromList = getIntent().getBooleanExtra("extra_list_data", true);
        isFromConnection = getIntent().getBooleanExtra("extra_is_from_connection", false);
        canEditMaterial = getIntent().getBooleanExtra("isCompleted", false);
        checkStock = !StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) &&
                Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

        // Packing slip mode relabels the screen and swaps order-only fields (expected date,
        // status, LR number) for the manual slip number and comment.
        if (fromPackingSlip) {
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
        // Transport names from the local database are suggested from the first typed character.
        ArrayList<String> productSubTypes = JobCardApplication.database.getTransportNames();

        ArrayAdapter<String> productAdapter = new ArrayAdapter<>(
                this, R.layout.support_simple_spinner_dropdown_item, productSubTypes);
        atcTransportName.setAdapter(productAdapter);
        atcTransportName.setThreshold(1);

        inputManualOrderNo.setVisibility(fromPackingSlip ? View.GONE : View.VISIBLE);
        btnInputTypeChallan.setVisibility(fromPackingSlip ? View.GONE : View.VISIBLE);
        inputOrder.setVisibility(fromPackingSlip ? View.VISIBLE : View.GONE);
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

        // These fields are filled by pickers, so touch focus and the cursor are turned off to keep
        // the keyboard away.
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

        designAdapter = new OrderDesignAdapter(this, designList, true, true, canEditMaterial, this);
        // View type 2 is the size-based layout, used for size-enabled accounts and listing types 3
        // and 4; 1 otherwise.
        designAdapter.setViewType(isOldOrder || lastListingType == 3 || lastListingType == 4 ? 2 : 1);
        designAdapter.setTotalStockVisible(true);
        designAdapter.setNoteVisible(true);
        designAdapter.setPriceErrorSkipped(true);
        // Set again after the intent branches, since isEditing becomes true only in the new-entry
        // branch below.
        designAdapter.setPendingOrderVisible(isEditing | isCopyMode);
        designAdapter.setCopyQuantityEnabled(true);
        designAdapter.setImageShareEnabled(!fromPackingSlip);
        designAdapter.setActionListener(this);
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("salesorder", "can_add")
                || AppUtils.hasUserRight("salesorder", "can_edit"));
        designAdapter.setTotalsListener(this);
        rvDesign.setAdapter(designAdapter);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // The first matching source wins: an order id extra, an OrderModel extra, a master id
        // extra, one or several shared images, and otherwise a blank new order.
        if (getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null) {
            orderId = getIntent().getStringExtra(DatabaseSchema.extraOrderId);
            Logger.logErrorTrace("OrderId- " + orderId);
            Logger.logErrorTrace("isCopyOrder- " + isCopyMode);
            Logger.logErrorTrace("isCompleted- " + canEditMaterial);
            loadOrderDetails(false);
            applyReadOnlyMode();
        } else if (getIntent().getSerializableExtra("extra_data") != null) {
            orderModel = (OrderModel) getIntent().getSerializableExtra("extra_data");
            orderId = orderModel.getOrderId();
            // The model path sets isEditable from the order date at once; the id paths get it
            // later in OrderLoadTask.
            this.isEditable = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            Logger.logErrorTrace("OrderId2  --" + orderId);
            customerId = orderModel.getCustomerOrgId();
            categoryId = orderModel.getCategoryId();
            orderModel.setManualOrderNo(this.manualOrderNo != null ? this.manualOrderNo : "");
            orderModel.setOrderNumber(getIntent().getStringExtra("extra_order"));
            orderStatus = orderModel.getStatus();
            mobileNumber = orderModel.getMobile();
            updateContactButtons(AppUtils.isCurrentOrganization(orderModel.getOrganizationId()));
            // Status 4 or 6, or opening from a connection, makes the order read-only: the add,
            // save and packing controls hide, pending buttons hide and materials become read-only.
            if (orderStatus == 4 || orderStatus == 6 || isFromConnection) {
                canEditMaterial = true;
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
                canEditMaterial = false;
                btnPacking.setVisibility(View.VISIBLE);
            }
            btnSave.setText(getString(R.string.update));
            setTitleText(orderModel.getOrderNumber());
            loadOrderDetails(false);
        } else if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_master_id"))) {
            orderId = getIntent().getStringExtra("extra_master_id");
            loadOrderDetails(false);
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                handleShareIntent(intent); // Handle single image
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                Logger.logErrorTrace("galleyIntent");
                handleShareIntentMultiple(intent); // Handle multiple images
            }
        } else {
            // New entry: today's date and time, editing on, entry mode 1 and no packing button. A
            // customer passed in the intent fills customer, agent and category.
            prepareNewEntry();
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            isEditing = true;
            entryMode = 1;
            btnPacking.setVisibility(View.GONE);
            if (getIntent().getSerializableExtra("extra_customer_data") != null) {
                customer = (CustomerModel) getIntent().getSerializableExtra("extra_customer_data");
                if (customer != null) {
                    customerId = customer.getCustomerOrgId();
                    btnViewCustomerDtls.setVisibility(!StringUtils.isEmpty(customerId) ? View.VISIBLE : View.GONE);
                    if (StringUtils.isEmpty(customerId)) {
                        edtCustomerName.setText("");
                    } else {
                        edtCustomerName.setText(customer.getCustomerName());
                    }
                    inputCustomerName.setErrorEnabled(false);
                    agentId = customer.getAgentId();
                    edtAgentName.setText(customer.getAgentName());
                    // categoryId is kept only when the customer has an id, so category prices are
                    // not applied for an empty customer.
                    categoryId = !StringUtils.isEmpty(customerId) ? customer.getCategoryId() : "";
                }
            }
        }
        // Connection opens get a read-only design list.
        designAdapter.setReadOnly(isFromConnection);
        designAdapter.setPendingOrderVisible(isEditing | isCopyMode);
        designAdapter.notifyDataSetChanged();

        materialAdapter = new RawMaterialAdapter(this, materialItems, this);
        materialAdapter.setShowTotalStock(true);
        materialAdapter.setInwardMode(false);
        materialAdapter.setPurchaseOrder(true);
        materialAdapter.setShowNotes(true);
        materialAdapter.setFromBusinessConnection(isFromConnection);
        // Material edit buttons show only while editing a new entry or a copy.
        materialAdapter.setShowEditButton(isEditing | isCopyMode);
        materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add")
                || AppUtils.hasUserRight("salesorder", "can_edit"));
        materialAdapter.setReadOnly(canEditMaterial);
        rvMaterial.setAdapter(materialAdapter);

        if (orderStatus == 4) {
            edtDate.setEnabled(false);
            edtExpectedDate.setEnabled(false);
        }

        // Toggles the manual order number between a text and a numeric keyboard; the button label
        // names the keyboard the next tap switches to.
        btnInputTypeChallan.setOnClickListener(v -> {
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

        // Child clicks on design rows. Each editing action checks for an expired user and
        // isEditable before opening its screen; focus is cleared first.
        rvDesign.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter folder, View childView, int childrenPosition) {
                super.onItemChildClick(folder, childView, childrenPosition);
                clearCurrentFocus();
                switch (childView.getId()) {
                    case R.id.img_copy_quantity: {
                        StringUtils.hideKeyboard(AddOrderActivityNew.this);
                        if (!AppUtils.checkExpiredUser(AddOrderActivityNew.this)) {
                            if (isEditable) {
                                // The copy-quantity action passes true, so the copy dialog offers
                                // to apply the value to every design.
                                lastSelectedPosition = childrenPosition;
                                onItemToggled(childrenPosition, true);
                            } else {
                                AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    }
                    // Notes for a design: packing slips use type 10 and the slip id once saved,
                    // orders use type 6 and the order id when saved and not a copy. Otherwise the
                    // design's local note list is passed so unsaved notes can be edited; the
                    // result is request 29.
                    case R.id.img_notes: {
                        designPosition = childrenPosition;
                        isEditingMaterialNote = false;
                        isEditingDesignNote = true;
                        lastSelectedPosition = childrenPosition;
                        Intent intent = new Intent(AddOrderActivityNew.this, AddViewNoteActivity.class);
                        intent.putExtra("extra_id", ((OrderDesignModel) designAdapter.getData().get(childrenPosition)).getDesignId());
                        intent.putExtra(DatabaseSchema.extraCopy, isCopyMode);
                        intent.putExtra("xtra_is_delete_update", isEditable);
                        intent.putExtra("extra_show", isFromConnection);
                        selectedDesignId = ((OrderDesignModel) designAdapter.getData().get(childrenPosition)).getDesignId();
                        if (fromPackingSlip) {
                            intent.putExtra("extra_type", 10);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(challanCategoryId));
                            if (!StringUtils.isEmpty(challanCategoryId) && !challanCategoryId.equals("0")) {
                                intent.putExtra("extra_master_id", challanCategoryId);
                            } else {
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(childrenPosition)).getNoteList());
                            }
                        } else {
                            intent.putExtra("extra_type", 6);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(orderId));
                            if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyMode) {
                                intent.putExtra("extra_master_id", orderId);
                            } else {
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(childrenPosition)).getNoteList());
                            }
                        }
                        startActivityForResult(intent, 29);
                        break;
                    }
                    // These child views all open SelectSizeActivity for the row's design with its
                    // current sizes; the result returns as request 28 and is applied at
                    // designPosition.
                    case 2131296534:
                    case R.id.img_edit:
                    case R.id.lnr_add_size_order:
                    case R.id.btn_add_size_order: {
                        if (!AppUtils.checkExpiredUser(AddOrderActivityNew.this)) {
                            if (isEditable) {
                                designPosition = childrenPosition;
                                lnrMain.requestLayout();
                                isMaterialChanged = false;
                                Intent intent = new Intent(AddOrderActivityNew.this, SelectSizeActivity.class);
                                intent.putExtra("extra_is_settings", false);
                                intent.putExtra("extra_is_from_design", false);
                                intent.putExtra("extra_job_rate", !fromPackingSlip);
                                intent.putExtra("extra_is_order", true);
                                intent.putExtra("extra_design_id", ((OrderDesignModel) designAdapter.getData().get(childrenPosition)).getDesignId());
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(childrenPosition)).getSizeModelData());
                                startActivityForResult(intent, 28);
                            } else {
                                AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    }
                    // A design with a gen type id is on the server, so its id goes to
                    // deletedDesignId and confirmDelete deletes it through the API; otherwise the
                    // row is only removed locally.
                    case R.id.img_delete: {
                        if (isEditable) {
                            if (!StringUtils.isEmpty(((OrderDesignModel) folder.getData().get(childrenPosition)).getGenTypeId())) {
                                deletedDesignId = ((OrderDesignModel) folder.getData().get(childrenPosition)).getDesignId();
                            } else {
                                deletedDesignId = "";
                            }
                            confirmDelete(childrenPosition, false);
                        } else {
                            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                    }
                    // Opens the production report for the design when the user may view it and the
                    // design has an id.
                    case R.id.txt_in_production_count:
                        if (AppUtils.hasUserRight("designwiseproductionreport", "can_view")
                                && !StringUtils.isEmpty(((OrderDesignModel) folder.getData().get(childrenPosition)).getDesignId())) {
                            OrderDesignModel model = (OrderDesignModel) folder.getData().get(childrenPosition);
                            Intent intent = new Intent(AddOrderActivityNew.this, JobtypeWiseDetailReportActivity.class);
                            intent.putExtra("extra_id", model.getDesignId());
                            intent.putExtra("extra_design", model.getDesignNumber());
                            startActivity(intent);
                        } else {
                            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;

                    // Opens the color picker for this row after setting designPosition and
                    // lastSelectedPosition, which openColorList and the merge read.
                    case R.id.img_color: {
                        StringUtils.hideKeyboard(AddOrderActivityNew.this);
                        if (!AppUtils.checkExpiredUser(AddOrderActivityNew.this)) {
                            if (isEditable) {
                                designPosition = childrenPosition;
                                lastSelectedPosition = childrenPosition;
                                openColorList();
                            } else {
                                AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    }
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter folder, View parentView, int parentPosition) {
                // Any plain row tap marks the screen as changed for the back prompt.
                baleNumberFetched = true;
            }
        });

        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
        // Save rights follow the save label: a new order needs salesorder can_add, an update needs
        // can_edit, and without them the add and save controls hide. Packing slips need
        // packingslip can_edit instead.
        if (!fromPackingSlip) {
            if ((!AppUtils.hasUserRight("salesorder", "can_add") && btnSave.getText().equals(getString(R.string.save_sales_order)))
                    || (!AppUtils.hasUserRight("salesorder", "can_edit") && btnSave.getText().equals(getString(R.string.update)))) {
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
            if (!AppUtils.hasUserRight("packingslip", "can_edit")) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                lnrBtm.setVisibility(View.GONE);
            }
        }

        if (fromPackingSlip) {
            relSwitch.setVisibility(View.VISIBLE);
            // Turning the bale switch on fetches a number; turning it off collapses the bale
            // field.
            switchBela.setOnCheckedChangeListener((v, b) -> {
                switchBela.setCheckedProgrammatically(b);
                AppUtils.tintSwitchBlue(switchBela, b);
                if (b) {
                    fetchBaleNumber();
                } else {
                    AppUtils.collapseView(inputBaleNumber, null);
                }
            });
        }

        // Tint print and share icons blue
        printPending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));
        sharePending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));

        // Opens the customer's master record, found in the local database by customerId, as
        // request 12; nothing happens when no record is found.
        btnViewCustomerDtls.setOnClickListener(v -> {
            if (!AppUtils.checkExpiredUser(AddOrderActivityNew.this)) {
                if (!StringUtils.isEmpty(customerId)) {
                    CustomerModel model = new CustomerModel();
                    model = JobCardApplication.database.getCustomer(customerId);
                    if (model != null) {
                        Intent intent1 = new Intent(AddOrderActivityNew.this, AddCustomerActivity.class);
                        intent1.putExtra("extra_org_id", orgId);
                        intent1.putExtra("extra_data", model);
                        startActivityForResult(intent1, 12);
                    }
                }
            }
        });

        // Save is disabled before onSaveClick so a second tap cannot start another save; every
        // failing path in onSaveClick and submitOrder turns it back on.
        btnSave.setOnClickListener(v -> {
            if (AppUtils.checkExpiredUser(AddOrderActivityNew.this)) return;
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            Logger.logErrorTrace("SystemClock.elapsedRealtime()= " + SystemClock.elapsedRealtime());
            Logger.logErrorTrace("elapsedRealtime lastClickTime= " + lastClickTime);

            if (isEditable) {
                setSaveEnabled(false);
                onSaveClick();
            } else {
                AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        });

        // The training video row shows only while fewer than two sales orders have been counted
        // and neither an order model nor an order id came in the intent.
        lnrPlayTrainingVideo.setVisibility(PrefsStore.getInt2(DatabaseSchema.CountKeys.salesOrderCount, 0) >= 2 ||
                orderModel != null || getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null ? View.GONE : View.VISIBLE);

        // The floating add-material button appears when the inline button scrolls out of view, and
        // hides again when it is visible.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                btnAddMaterialFloating.hide();
            } else if (btnAddMaterial.getVisibility() == View.VISIBLE) {
                btnAddMaterialFloating.show();
            }
        });
    }

    private String pdfLang;
    private boolean isAutoSave = false;
    /**
     * Last applied design filter; scheduleSearch and onSearchClosed use it to know whether a
     * filter must be cleared.
     */
    private String lastSearch = "";

    /**
     * Print from the toolbar: with key_pdf_options equal to 1 the options dialog is shown,
     * otherwise the order prints at once with printMode 5, showing prices unless
     * key_pdf_print_options is 1.
     */
    @Override
    public void onInfoClick() {
        super.onInfoClick();
        if (AppUtils.isClickBlocked(this))
            return;

        currentPage = 0;
        int mode = Prefs.getInt("key_pdf_options");
        if (mode == 1) {
            AppUtils.showPdfOptionsDialog(this, this);
        } else {
            String dob = "print_pdf_order";
            AppUtils.logEvent(this, dob, "Create sales order", "order print");
            printMode = 5;
            printOrderSlip4(false, Prefs.getInt("key_pdf_print_options") != 1, 0, 0);
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * Closing the search cancels any pending search and clears a filter that was applied.
     */
    @Override
    public void onSearchClosed() {
        super.onSearchClosed();

        if (autoSaveTimer != null)
            autoSaveTimer.cancel();

        if (!StringUtils.isEmpty(lastSearch)) {
            scheduleSearch("");
        }
    }

    /**
     * Share uses printMode 1 so a later storage permission grant repeats the share.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if (!AppUtils.isClickBlocked(this)) {
            printMode = 1;
            printOrderSlip4(true, true, 0, 0);
        }
    }

    /**
     * Yes opens the copy through openOrderForEdit; No only dismisses.
     */
    public void showCopyOrderDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openOrderForEdit();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showConfirmDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Rebuilds the adapter's image list from the current design rows.
     */
    public void refreshImageList() {
        if (designAdapter != null) {
            designAdapter.setImageList(JobSlipPreviewKt.toImageModels(designAdapter.getData()));
            Logger.debug(" image size > " + designAdapter.getImageList().size());
        }
    }

    /**
     * Collects the header fields and the three arrays from submitOrder, which must run first. The
     * id comes from orderModel once loaded; the type is "4" for packing slips and "1" for orders;
     * an empty discount is sent as "0".
     */
    public CreateSalesOrderRequest buildSalesOrderRequest() {
        return new CreateSalesOrderRequest(orderModel == null ? orderId : String.valueOf(orderModel.getOrderId()),
                customerId, Objects.requireNonNull(edtCustomerName.getText()).toString(),
                Objects.requireNonNull(edtOrderNo.getText()).toString(),
                Objects.requireNonNull(edtManualOrderNo.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false),
                fromPackingSlip ? "4" : "1", agentId, Objects.requireNonNull(edtAgentName.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                atcTransportName.getText().toString(), otherOrgId,
                designArray, colorTableHelper, extraThree,
                StringUtils.isEmpty(edtDiscount.getText().toString().trim()) ? "0" : edtDiscount.getText().toString().trim());
    }

    /**
     * Request codes. 41 is the one openColorList uses and 42 the one the material color picker
     * uses.
     */
    private static final int REQUEST_STOCK = 15;
    private static final int REQUEST_COPY_ORDER = 40;
    private static final int REQUEST_SIZE = 41;
    private static final int REQUEST_DESIGN_COLOR = 42;
    private static final int REQUEST_MATERIAL = 43;
    /**
     * isDialogOpen tells onValueSelected which date field the picker fills: true for the expected
     * date. canEditColor, when true, shows the order read-only and hides print, share, pending and
     * menu actions.
     */
    private boolean isDialogOpen, canEditColor = false;

    /**
     * Applies results from the child screens by request code; anything other than RESULT_OK is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Designs from DesignSelectionActivity. The adapter is rebuilt with the usual
                // settings if designList is null.
                case REQUEST_STOCK:
                    android.view.View view1 = rvDesign;
                    view1.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true, true, canEditMaterial, this);
                        designAdapter.setViewType(!isOldOrder ? 1 : 2);
                        designAdapter.setTotalStockVisible(true);
                        designAdapter.setNoteVisible(true);
                        designAdapter.setPriceErrorSkipped(true);
                        designAdapter.setCopyQuantityEnabled(true);
                        designAdapter.setActionListener(this);
                        designAdapter.setPendingOrderVisible(isEditing | isCopyMode);
                        designAdapter.setImageShareEnabled(!fromPackingSlip);
                        designAdapter.setTotalsListener(this);
                        rvDesign.setAdapter(designAdapter);
                    }
                    if (data != null) {
                        baleNumberFetched = true;
                        ArrayList<OrderDesignModel> designs = (ArrayList<OrderDesignModel>) data.getSerializableExtra("extra_data");
                        for (int i = 0; i < designs.size(); i++) {
                            boolean designExists = false;
                            // A returned design is skipped when its id already appears in
                            // designAdapter.getData(), so designs already on the order keep their
                            // entered quantities.
                            for (int k = 0; k < designAdapter.getData().size(); k++) {
                                OrderDesignModel orderDesignModel = designAdapter.getData().get(k);
                                if (orderDesignModel.getDesignId().equals(designs.get(i).getDesignId())) {
                                    designExists = true;
                                }
                            }
                            if (!designExists) {
                                designAdapter.addData(designs.get(i));
                            }
                        }
                        designAdapter.notifyDataSetChanged();
                        // designList is pointed back at designAdapter.getData(), so later totals and
                        // image refreshes read the merged list.
                        designList = designAdapter.getData();
                        refreshImageList();
                    }
                    break;
                // Request 16, from StockActivity: new materials are appended by id and marked as
                // changed, then the returned designs are built in DesignLoadTask, with an empty
                // list when none came back.
                case 16:
                    if (data != null) {
                        rvMaterial.setVisibility(View.VISIBLE);
                        if (data.getSerializableExtra("extra_data") != null) {
                            ArrayList<MaterialExpandableItem> materials = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                            for (int i = 0; i < materials.size(); i++) {
                                boolean isMaterialExists = false;
                                for (int j = 0; j < materialItems.size(); j++) {
                                    if (materialItems.get(j).getMaterial().getMaterialId().equals(materials.get(i).getMaterial().getMaterialId())) {
                                        isMaterialExists = true;
                                        break;
                                    }
                                }
                                if (!isMaterialExists) {
                                    isMaterialChanged = true;
                                    materialIds.add(materials.get(i).getMaterial().getMaterialId());
                                    materialItems.add(materials.get(i));
                                }
                            }
                            if (materialAdapter == null) {
                                materialAdapter = new RawMaterialAdapter(this, materialItems, this);
                                materialAdapter.setShowTotalStock(true);
                                materialAdapter.setInwardMode(false);
                                materialAdapter.setPurchaseOrder(true);
                                materialAdapter.setShowNotes(true);
                                materialAdapter.setShowEditButton(isEditing | isCopyMode);
                                materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
                                materialAdapter.setFromBusinessConnection(canEditColor);
                                materialAdapter.setReadOnly(canEditMaterial);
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
                            designAdapter.setViewType(!isOldOrder ? 1 : 2);
                            designAdapter.setTotalStockVisible(true);
                            designAdapter.setNoteVisible(true);
                            designAdapter.setPriceErrorSkipped(true);
                            designAdapter.setActionListener(this);
                            designAdapter.setCopyQuantityEnabled(true);
                            designAdapter.setPendingOrderVisible(isEditing | isCopyMode);
                            designAdapter.setImageShareEnabled(!fromPackingSlip);
                            designAdapter.setTotalsListener(this);
                            designAdapter.setActionListener(this);
                            rvDesign.setAdapter(designAdapter);
                        }
                        designList = designAdapter.getData();
                        if (data.getSerializableExtra("extra_design") != null) {
                            new DesignLoadTask().execute(new ArrayList[]{(ArrayList) data.getSerializableExtra("extra_design")});
                            break;
                        }
                        new DesignLoadTask().execute(new ArrayList[]{new ArrayList()});
                    }
                    break;
                // A copy made from this order came back saved, so this screen closes as well.
                case REQUEST_COPY_ORDER:
                    if (data != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                // Customer chosen. On an unsaved order with designs, a change of customer reprices
                // the designs before the new customer is stored.
                case 12:
                    if (data != null) {
                        baleNumberFetched = true;
                        imgCustomerOrders.setVisibility(View.VISIBLE);
                        clearInputErrors();
                        if (data.getStringExtra("extra_master_id") != null)
                            categoryId = data.getStringExtra("extra_master_id");
                        // categoryId was already replaced from the result above, while customerId
                        // is still the old one for this comparison. Example: item price 100 and a
                        // mapping of 120 for the new category gives 120; with no match the price
                        // falls back to 100.
                        if ((StringUtils.isEmpty(orderId) || orderId.equals("0")) && !customerId.equalsIgnoreCase(data.getStringExtra("extra_id")) && designAdapter != null && designAdapter.getData().size() > 0) {
                            for (int m = 0; m < designAdapter.getData().size(); m++) {
                                if (!isOldOrder) {
                                    ArrayList<OrderDesignModel> orderDesignModels = (ArrayList<OrderDesignModel>) designAdapter.getData();
                                    if (!StringUtils.isEmpty(categoryId) && orderDesignModels.get(m).getCategoryMapList() != null && orderDesignModels.get(m).getCategoryMapList().size() > 0) {
                                        boolean categoryFound = false;
                                        for (int l = 0; l < designAdapter.getData().get(m).getCategoryMapList().size(); l++) {
                                            if (Objects.equals(categoryId, orderDesignModels.get(m).getCategoryMapList().get(l).getCategoryMasterID())) {
                                                designAdapter.getData().get(m).setPrice(orderDesignModels.get(m).getCategoryMapList().get(l).getPrice());
                                                categoryFound = true;
                                                break;
                                            }
                                        }
                                        if (!categoryFound) {
                                            designAdapter.getData().get(m).setPrice(orderDesignModels.get(m).getItemPrice());
                                        }
                                    } else {
                                        designAdapter.getData().get(m).setPrice(orderDesignModels.get(m).getItemPrice());
                                    }
                                } else if (isColorMode && designAdapter.getData().get(m).getColorList().size() > 0) {
                                    if (!designAdapter.getData().get(m).getSizeModelData().isEmpty()) {
                                        designAdapter.getData().get(m).getSizeModelData().clear();
                                    }
                                    updateColorSizeList(m, designAdapter.getData().get(m), true);
                                } else {
                                    updateDesignSizes(m, designAdapter.getData().get(m).getSizeModelData(), true, false);
                                }
                            }
                            designAdapter.notifyDataSetChanged();
                        }
                        // Customer, agent, transporter, mobile and city are copied from the
                        // result; the city line hides when empty.
                        customerId = data.getStringExtra("extra_id");
                        btnViewCustomerDtls.setVisibility(!StringUtils.isEmpty(customerId) ? View.VISIBLE : View.GONE);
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
                            txtCustCity.setText("City: " + city);
                        } else {
                            txtCustCity.setText("");
                        }
                        txtCustCity.setVisibility(StringUtils.isEmpty(city) ? View.GONE : View.VISIBLE);
                    }
                    break;
                // Request 28: sizes for the design at designPosition. Color designs take them into
                // the selected color; others rebuild the design's size list. Totals and the design
                // count are refreshed after.
                case 28:
                    // Quantities entered for the selected design
                    if (data != null) {
                        baleNumberFetched = true;
                        hasChanges = true;
                        Logger.logErrorTrace("size data" + designAdapter.getData().size());
                        if (designPosition < designAdapter.getData().size()) {
                            if (isColorMode && designAdapter.getData().get(designPosition).getColorList() != null) {
                                updateColorSizes(designPosition, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"), false);
                                updateDesignTotal(designPosition);
                            } else {
                                ArrayList<SizeModel> sizeData = new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                                updateDesignSizes(designPosition, sizeData, false, true);
                                designAdapter.notifyItemChanged(designPosition);
                            }
                            lnrMain.requestLayout();
                            designList = designAdapter.getData();
                            updateTotalDesignCount();
                            updateTotalPcs(designList);
                        }
                    }
                    break;
                // Request 42: colors for the material at selectedPosition. Colors already on the
                // material keep their quantity as the old quantity; new colors are kept only above
                // 0. A sole no-color entry copies its quantity, price, taka data and break
                // quantity onto the material.
                case REQUEST_DESIGN_COLOR:
                    ArrayList<ColorExpandableItem> expandableItems;
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        expandableItems = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        Logger.logErrorTrace("colorExpandableItems = " + expandableItems.size());
                        if (selectedPosition >= 0 && !AppUtils.isCollectionEmpty(materialItems) && selectedPosition < materialItems.size() && !AppUtils.isCollectionEmpty(expandableItems)) {
                            ArrayList<ColorExpandableItem> updatedColorList = new ArrayList<>();
                            for (int i = 0; i < expandableItems.size(); i++) {
                                boolean isColorExists = false;
                                ColorExpandableItem expandableItem = expandableItems.get(i);
                                for (int j = 0; j < materialItems.get(selectedPosition).getMaterial().getColorList().size(); j++) {
                                    if (expandableItems.get(i).getColor().getColorId().equalsIgnoreCase(materialItems.get(selectedPosition).getMaterial().getColorList().get(j).getColor().getColorId())) {
                                        isColorExists = true;
                                        if (expandableItems.size() == 1 && expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialItems.get(selectedPosition).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialItems.get(selectedPosition).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialItems.get(selectedPosition).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialItems.get(selectedPosition).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialItems.get(selectedPosition).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        } else {
                                            expandableItem.getColor().setOldColorQuantity(expandableItem.getColor().getColorQuantity());
                                            updatedColorList.add(expandableItem);
                                        }
                                        break;
                                    }
                                }
                                if (!isColorExists) {
                                    materialItems.get(selectedPosition).getMaterial().setOldColorList(expandableItems);
                                    if (expandableItem.getColor().getColorQuantity() > 0) {
                                        updatedColorList.add(expandableItem);
                                        expandableItem.getColor().setQuantity(expandableItem.getColor().getColorQuantity());
                                        if (expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialItems.get(selectedPosition).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialItems.get(selectedPosition).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialItems.get(selectedPosition).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialItems.get(selectedPosition).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialItems.get(selectedPosition).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        }
                                    }
                                }
                            }
                            MaterialExpandableItem expandableItem = materialItems.get(selectedPosition);
                            // The material's color total is the formatted sum parsed back to a
                            // number, and the unit comes from the first kept color.
                            String netQty = JobSlipPreviewKt.formatColorTotal(updatedColorList);
                            expandableItem.getMaterial().setMaterialColorTotal(Double.parseDouble(netQty));
                            expandableItem.getMaterial().setColorList(updatedColorList);
                            expandableItem.getMaterial().setOldColorList(updatedColorList);
                            if (updatedColorList.size() > 0) {
                                expandableItem.getMaterial().setUnitId(updatedColorList.get(0).getColor().getUnitId());
                                expandableItem.getMaterial().setUnitName(updatedColorList.get(0).getColor().getUnitName());
                            }
                            materialItems.set(selectedPosition, expandableItem);
                            materialAdapter.notifyItemChanged(selectedPosition);
                        }
                    }
                    break;
                // Request 43: a replacement material for the row at selectedPosition, refused with
                // material_already_exists when that id is already on the order.
                case REQUEST_MATERIAL:
                    if (data != null && selectedPosition <= materialItems.size() - 1) {
                        baleNumberFetched = true;
                        materialId = data.getStringExtra("extra_id");
                        materialName = data.getStringExtra("extra_material");
                        if (!StringUtils.isEmpty(materialId)) {
                            boolean isMaterialExists = JobSlipPreviewKt.containsMaterial(materialId, materialItems);
                            if (!isMaterialExists) {
                                materialItems.get(selectedPosition).getMaterial().setMaterialName(materialName);
                                materialItems.get(selectedPosition).getMaterial().setMaterialId(materialId);
                            } else {
                                AppUtils.showSnackbar(this, lnrMain, getString(R.string.material_already_exists), "", 3, null, false);
                            }
                            materialAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Request 13, a packing slip created: the order reloads, and the pending and
                // packing sections reload when shown.
                case 13:
                    loadOrderDetails(false);
                    if (lnrPendingMain.getVisibility() == View.VISIBLE) {
                        loadPendingItems(false);
                    }
                    if (relPackingslip.getVisibility() == View.VISIBLE) {
                        loadingDialog = null;
                        showProgress(true);
                        loadPackingSlips(null, null, true);
                    }
                    break;
                case 14:
                    loadOrderDetails(false);
                    break;
                case 22:
                    if (data != null) {
                        baleNumberFetched = true;
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                    }
                    break;
                case 23:
                    setResult(RESULT_OK);
                    finish();
                    break;
                // Request 38: an order picked for the packing slip. loadOrderDetails(true) merges
                // its designs into the current list.
                case 38:
                    if (data != null) {
                        baleNumberFetched = true;
                        orderId = data.getStringExtra(DatabaseSchema.extraOrderId);
                        orderNumber = data.getStringExtra("extra_order");
                        edtOrder.setText(orderNumber);
                        lnrClear.setVisibility(View.VISIBLE);
                        loadOrderDetails(true);
                    }
                    break;
                case 39:
                    loadOrderDetails(false);
                    break;
                // Request 41: colors for the design at designPosition. For size-enabled accounts a
                // design without colors first moves its sizes into a no-color entry, dropping the
                // first row when it is the type-1 default, then the picked colors are merged in.
                case REQUEST_SIZE:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> items = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        if (isOldOrder && designPosition < designAdapter.getData().size() && (designAdapter.getData().get(designPosition).getColorList() == null || designAdapter.getData().get(designPosition).getColorList().size() <= 0)) {
                            if (designAdapter.getData().get(designPosition).getSizeModelData() != null && designAdapter.getData().get(designPosition).getSizeModelData().size() > 0) {
                                ArrayList<SizeModel> orderDataList = new ArrayList<>(designAdapter.getData().get(designPosition).getSizeModelData());
                                if (!designAdapter.getData().get(designPosition).getSizeModelData().isEmpty()) {
                                    designAdapter.getData().get(designPosition).getSizeModelData().clear();
                                }
                                if (orderDataList.get(0).getType() == 1) {
                                    orderDataList.remove(0);
                                }
                                designAdapter.getData().get(designPosition).getColorList().addAll(JobSlipPreviewKt.createNoColorItem(orderDataList, true));
                                updateDesignTotal(designPosition);
                            }
                        }
                        if (items.size() > 0) {
                            mergeColorSizes(items, designPosition);
                        }
                    }
                    break;
                // Request 29: the notes and count from the notes screen go to the design or
                // material row at lastSelectedPosition, depending on which flag the note button
                // set.
                case 29:
                    if (data != null) {
                        noteCount = data.getIntExtra("extra_count", 0);
                        ArrayList noteData;
                        if (data.getSerializableExtra("extra_data") != null) {
                            noteData = (ArrayList) data.getSerializableExtra("extra_data");
                        } else {
                            noteData = new ArrayList<>();
                        }
                        if (isEditingDesignNote) {
                            if (designAdapter != null && designAdapter.getData().size() > 0) {
                                designAdapter.getData().get(lastSelectedPosition).setNoteCount(noteCount);
                                designAdapter.getData().get(lastSelectedPosition).setNoteList(noteData);
                                designAdapter.notifyDataSetChanged();
                            }
                        } else if (isEditingMaterialNote) {
                            if (materialItems != null && materialItems.size() > 0) {
                                materialItems.get(lastSelectedPosition).getMaterial().setNoteCount(noteCount);
                                materialItems.get(lastSelectedPosition).getMaterial().setNoteList(noteData);
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                        Logger.logErrorTrace("noteCount = " + noteCount);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the current designs so the picker knows what is on the order; the result is request
     * 15.
     */
    public void onAddDesignClick() {
        lnrMain.requestFocus();
        if (!AppUtils.checkExpiredUser(this)) {
            Intent intent = new Intent(this, DesignSelectionActivity.class);
            intent.putExtra("extra_data", (Serializable) designAdapter.getData());
            intent.putExtra("extra_show", true);
            intent.putExtra("extra_is_order", true);
            startActivityForResult(intent, REQUEST_STOCK);
        }
    }

    /**
     * Requires a customer name; with none, the customer error is shown instead of the stock
     * picker.
     */
    public void onAddItemClick() {
        if (!AppUtils.checkExpiredUser(this)) {
            StringUtils.hideKeyboard(this);
            clearInputErrors();
            if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                showCustomerNameError();
            } else {
                openStockActivity("");
            }
        }
    }
    private boolean isDetailedView;
    private PackingSlipAdapter packingSlipAdapter;
    private String extraNote = "";
    private boolean isLrNumericKeyboard;

    /**
     * The back key first closes an open search and clears its filter. Otherwise a changed screen
     * asks confirmLeave, and an unchanged one finishes, returning RESULT_OK when not opened from a
     * list.
     */
    @Override
    public void onBackPressed() {


        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }

        if (searchLayout.getVisibility() == View.VISIBLE) {
            toolLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);

            StringUtils.hideKeyboard(this);

            if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
                scheduleSearch("");
                searchEdit.setText("");
            }

        } else {
            if (baleNumberFetched) {
                confirmLeave(needsRefresh || isFromDashboard, getString(R.string.sales_ord));
            } else {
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

    /**
     * Toggles the LR number between text and numeric keyboards in the same way as the manual order
     * number.
     */
    public void onChangeLrInputClick() {
        if (!isLrNumericKeyboard) {
            isLrNumericKeyboard = true;
            edtLrNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            btnInputTypeLr.setText(getString(R.string.keyboard123));

        } else {
            isLrNumericKeyboard = false;
            edtLrNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnInputTypeLr.setText(getString(R.string.keyboardABC));
        }


    }

    /**
     * Views are bound before the login check; without login only the dialog shows and initViews is
     * skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        ButterKnife.bind(this);

        bindViews();

        setTitleText(getString(R.string.add_sales_order));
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


    /**
     * Menu items need a loaded order that is not a copy and not the read-only view; delete also
     * needs salesorder can_delete. The tutorial item shows only when the video row is hidden and
     * no order model or id is present.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);


        menu.findItem(R.id.menu_watch_tutorial).setVisible(lnrPlayTrainingVideo.getVisibility() == View.GONE && orderModel == null && getIntent().getStringExtra(DatabaseSchema.extraOrderId) == null);
        menu.findItem(R.id.menu_delete_order).setVisible(orderModel != null && !isCopyMode && !canEditColor && AppUtils.hasUserRight("salesorder", "can_delete"));
        menu.findItem(R.id.menu_copy_order).setVisible(orderModel != null && !isCopyMode && !canEditColor);
        menu.findItem(R.id.menu_web_print).setVisible(orderModel != null && !isCopyMode && !canEditColor);

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Creates a packing slip from this order as request 13, passing the loaded order and
     * organization.
     */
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
            if (!StringUtils.isEmpty(customerId)) {
                intent.putExtra("extra_id", customerId);
                intent.putExtra("extra_date", customer);
                intent.putExtra("extra_data", true);
                startActivity(intent);
            }
        }
    }


    /**
     * Only the request tagged addOrder is cancelled here; other calls started by this screen are
     * not.
     */
    @Override
    protected void onDestroy() {
        ApiClient.cancel("addOrder");
        super.onDestroy();
    }


    /**
     * The expected date uses the date-only format and may not be earlier than the order date.
     * SimpleDateFormat reads the date part of the order date's text and ignores the time after it;
     * an unparsable value falls back to now.
     */
    public void onExpectedDateClick() {
        isDialogOpen = true;
        Date date = new Date();
        String format = "dd-MMM-yyyy";

        if (!StringUtils.isEmpty(edtExpectedDate.getText().toString())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            try {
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
        baleNumberFetched = true;
    }

    /**
     * When the call cannot start, API 23 and later show the call permission dialog.
     */
    public void onImgCallCustomer() {
        if (!AppUtils.isClickBlocked(this)) {
            if (!AppUtils.callPhoneWithCountryCode(this, mobileNumber)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
                }
            }
        }
    }


    /**
     * Detaches the picked order: orderId returns to "0" and the order field clears.
     */
    public void onImgClearClick() {
        orderId = "0";
        edtOrder.setText("");
        lnrClear.setVisibility(View.GONE);
    }


    /**
     * Needs a loaded orderModel, since its order number is the message text. The messaging app is
     * used when installed, otherwise email or text sharing.
     */
    public void onImgMesavgeCustomer() {
        if (!AppUtils.isClickBlocked(this)) {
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

                // With key_pdf_web_print_options on, prints with last argument 1, whose reply
                // carries a message instead of a file; otherwise the info dialog shows first.
                case R.id.menu_web_print:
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


    /**
     * Lists this customer's orders with statuses 1 to 4; the pick returns as request 38.
     */
    public void onOrderClick() {
        StringUtils.hideKeyboard(this);
        clearCurrentFocus();

        // call order list
        if (!AppUtils.isClickBlocked(this)) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("extra_id", customerId);
            intent.putExtra("extra_status", "1,2,3,4");
            intent.putExtra("extra_is_checked", true);
            startActivityForResult(intent, 38);
        }
    }


    /**
     * isDialogOpen false routes the picker value to the order date, whose format includes the
     * time.
     */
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


    /**
     * Loads packing slips only once; later taps find packingSlipItems non-empty and do nothing.
     */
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

    /**
     * Lists this order's packing slips as request 14, whose result reloads the order.
     */
    public void onPackingSlipClick() {
        if (!AppUtils.isClickBlocked(this)) {
            Intent intent = new Intent(this, PackingSlipListActivity.class);
            intent.putExtra("extra_data", orderModel);
            intent.putExtra("extra_order", true);
            startActivityForResult(intent, 14);
        }
    }

    /**
     * Loads pending items with scrolling, only while none are loaded.
     */
    public void onPendingDtlsClick() {
        //  pending info
        if (orderList.size() == 0) {
            orderList.clear();
            loadPendingItems(true);
        }
    }

    public void onPendingInfoClick() {   // pending info
        // On first use this loads with scrolling. After that it passes the section's top to
        // scrollView.smoothScrollTo without reloading.
        if (orderList.size() == 0) {
            loadPendingItems(true);
        } else {
            scrollView.smoothScrollTo(0, lnrPendingMain.getTop());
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

    /**
     * Request 25 is storage: printMode picks the action to repeat. Modes 4 and 3 pass 1 as the
     * third argument, modes 5 and 1 pass 0, others pass currentPage. Request 33 is the call
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 25) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (printMode == 5 || printMode == 4) {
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


        if (requestCode == 33) {

            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (!StringUtils.isEmpty(mobileNumber)) {
                    AppUtils.callPhoneWithCountryCode(this, mobileNumber);
                }

            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission), "", 1, null, false);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Retry from the error layout reloads the order.
     */
    public void onRetryClick(View view) {
        loadOrderDetails(false);
    }

    /**
     * Opens the search bar and scrolls to the design list, whose offset inside the scroll view
     * getOffsetInGroup computes.
     */
    @Override
    public void onRightMenuClick(View v) {
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
        scrollView.smoothScrollTo(0, getOffsetInGroup(scrollView, rvDesign));
    }

    /**
     * Validates the customer and the connection, each failure re-enabling save, then logs the
     * analytics events and calls submitOrder.
     */
    public void onSaveClick() {
        StringUtils.hideKeyboard(this);
        clearInputErrors();

        if (!AppUtils.isClickBlocked(this)) {

            if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                showCustomerNameError();
                setSaveEnabled(true);
            } else {
                if (!StringUtils.isNetworkAvailable(this)) {
                    setSaveEnabled(true);
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), getString(R.string.retry),
                            1, this, false);
                } else {
                    AppUtils.logEventWithParam(this,"save_sales_order","Create sales order","sales_order_created");
                    logAnalyticsEvent("Order", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Order" : "Create New");
                    submitOrder();
                }
            }
        }

    }

    /**
     * Opens the settle screen for the whole order as request 39, whose result reloads the order.
     */
    public void onSettleClick() {

        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
        } else {

            if (!AppUtils.isClickBlocked(this)) {
                if (isEditable) {
                    // call settle activity
                    Intent intent = new Intent(this, SettleOrderItemActivity.class);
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

    /**
     * Needs orderModel loaded. Shows the settle type when there is one, followed by the note, or -
     * when the note is empty.
     */
    public void onSettleInfoClick() {
        String remark = "";
        String reason = "";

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

    /**
     * Cancels the search timer and hides the search spinner when the screen stops.
     */
    @Override
    protected void onStop() {
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }
        rel_prgs.setVisibility(View.GONE);
        super.onStop();
    }

    public void onWatchTraingVideoClick(View view) {  //to open training video
        if (!AppUtils.isClickBlocked(this)) {
            String url = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode1, "");
            Logger.logErrorTrace(url);
            Intent intent = new Intent(this, TrainingVideoDialogActivity.class);
            intent.putExtra("extra_data", url);
            startActivity(intent);
        }
    }


    /**
     * Yes marks the screen changed and deletes the order through the API.
     */
    public void showDeleteConfirmDialog() {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    baleNumberFetched = true;
                    dialog.dismiss();
                    deleteOrder();

                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_order), getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * Prints pending items: currentPage 1 and third argument 1, with printMode 4 so a permission
     * grant repeats it.
     */
    public void printPendingAPI() {
        if (!AppUtils.isClickBlocked(this)) {

            currentPage = 1;

            if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
                AppUtils.showPdfPrintOptionsDialog(this, this);
            } else {
                printMode = 4;
                printOrderSlip4(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 1, 0);
            }
        }

    }

    /**
     * Shares the pending items PDF, with printMode 3 so a permission grant repeats it.
     */
    public void sharePendingAPI() {
        if (!AppUtils.isClickBlocked(this)) {     // share pdf
            printMode = 3;
            printOrderSlip4(true, true, 1, 0);

        }
    }


    /**
     * Fetches the order's pending items and groups them for PendingOrderAdapter. With scroll
     * false, the call hides the progress instead of showing it.
     */
    private void loadPendingItems(boolean scroll) {
        if (scroll) {
            loadingDialog = null;
        }
        showProgress(scroll);
        ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getOrderPendingItems(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ?
                        orderModel.getOrderId() : "0"), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                if (errorResponse != null) {
                    showProgress(false);
                    return;

                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("Response OrderPending", " == " + baseResponse);

                        orderList = new ArrayList<>();
                        try {
                            ArrayList<OrderModel> listPending = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());

                            for (int i = 0; i < jsonArray.length(); i++) {
                                OrderModel pendingOrder = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), OrderModel.class);
                                listPending.add(pendingOrder);
                            }


                            if (listPending.size() > 0) {

                                // Without sizes or colors, rows grouped by item type code come
                                // first, then the type-2 groups. Otherwise rows are grouped by
                                // item type id, split by color when sizes are detailed, and the
                                // type-2 groups follow.
                                if (!detailedSizes && !isColorMode) {
                                    ArrayList temp1 = JobSlipPreviewKt.groupOrdersOfType2(listPending);
                                    ArrayList temp2 = JobSlipPreviewKt.groupOrdersByItemTypeCode(listPending);

                                    orderList.addAll(Objects.requireNonNull(temp2));
                                    orderList.addAll(Objects.requireNonNull(temp1));

                                    PendingOrderAdapter pendingOrderAdapter = new PendingOrderAdapter(AddOrderActivityNew.this, orderList, detailedSizes);
                                    pendingOrderAdapter.setHideColor(true);
                                    pendingOrderAdapter.setSizeEnabled(canEditColor);
                                    rvPendingStock.setAdapter(pendingOrderAdapter);

                                } else {
                                    ArrayList<OrderModel> detailedList = JobSlipPreviewKt.groupOrdersByItemTypeId(listPending);
                                    if (detailedList != null && detailedList.size() > 0) {
                                        if (isColorMode && !detailedSizes) {
                                            orderList.addAll(detailedList);
                                        } else {
                                            for (int i = 0; i < detailedList.size(); i++) {
                                                ArrayList<OrderModel> sizeItems =
                                                        JobSlipPreviewKt.groupOrdersByColor(detailedList.get(i).getSizeOrderList());
                                                if (sizeItems != null) {
                                                    orderList.addAll(sizeItems);
                                                }
                                            }
                                        }
                                    }
                                    ArrayList temp = JobSlipPreviewKt.groupOrdersOfType2(listPending);
                                    orderList.addAll(Objects.requireNonNull(temp));

                                    PendingOrderAdapter pendingOrderAdapter = new PendingOrderAdapter(AddOrderActivityNew.this, orderList, detailedSizes);
                                    pendingOrderAdapter.setSizeEnabled(canEditColor);
                                    rvPendingStock.setAdapter(pendingOrderAdapter);
                                }


                                // A non-empty list shows the section and scrolls to it after 300
                                // ms when scroll was asked for; an empty one hides the section and
                                // both pending buttons.
                                if (!isCopyMode && orderStatus != 4 && canEditColor) {
                                    btnPendingInfo.setVisibility(View.VISIBLE);
                                }
                                lnrPendingMain.setVisibility(View.VISIBLE);
                                btnPandingDtls.setVisibility(View.GONE);

                                if (scroll) {
                                    rvPendingStock.postDelayed(() -> scrollView.smoothScrollTo(0, lnrPendingMain.getTop()), 300);
                                }
                            } else {
                                btnPendingInfo.setVisibility(View.GONE);
                                lnrPendingMain.setVisibility(View.GONE);
                                btnPandingDtls.setVisibility(View.GONE);
                            }

                            txtStock.setVisibility(canEditColor ? View.GONE : View.VISIBLE);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                showProgress(false);
            }
        });
    }

    /**
     * Copies the loaded orderModel into the fields and prepares each design's size and color
     * lists. For packing slips, customer and agent are filled only while still empty; for orders
     * every header field is set.
     */
    private void bindOrder(boolean copyMode) {
        lnrMain.requestFocus();
        if(fromPackingSlip) {
            if(StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                customerId = String.valueOf(orderModel.getCustomerOrgId());
                categoryId = String.valueOf(orderModel.getCategoryId());
                edtCustomerName.setText(orderModel.getCustomerName());
            }
            imgCustomerOrders.setVisibility(View.GONE);
            if(StringUtils.isEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                agentId = orderModel.getAgentId();
                edtAgentName.setText(orderModel.getAgentName());
            }
        }
        atcTransportName.setText(StringUtils.isEmpty(orderModel.getTransportName()) ? ""
                : orderModel.getTransportName());
        String customerCity = orderModel.getCityName();
        if (!StringUtils.isEmpty(customerCity)) {
            txtCustCity.setText("City: " + customerCity);
        } else {
            txtCustCity.setText("");
        }
        txtCustCity.setVisibility(StringUtils.isEmpty(customerCity) ? View.GONE : View.VISIBLE);
        if(!fromPackingSlip) {
            agentId = orderModel.getAgentId();
            edtComment.setText(orderModel.getNote());
            edtAgentName.setText(orderModel.getAgentName());
            customerId = String.valueOf(orderModel.getCustomerOrgId());
            categoryId = String.valueOf(orderModel.getCategoryId());
            edtCustomerName.setText(orderModel.getCustomerName());
            edtOrderNo.setText(orderModel.getOrderNumber());
            edtDiscount.setText(orderModel.getDiscount() > 0 ? AppUtils.formatQuantity(orderModel.getDiscount()) : "");
            edtManualOrderNo.setText(orderModel.getManualOrderNo());
            edtDate.setText(AppUtils.formatDate(orderModel.getOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
            edtExpectedDate.setText(AppUtils.formatDate(orderModel.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
            // Status 4 with a settle description shows the settle info icon; any other status
            // shows settle to users with salesorder can_add.
            if (!isCopyMode && orderModel.getStatus() == 4
                    && !StringUtils.isEmpty(orderModel.getSettleDescription())) {
                imgSettleInfo.setVisibility(View.VISIBLE);
            } else if (!isCopyMode && orderModel.getStatus() != 4
                    && AppUtils.hasUserRight("salesorder", "can_add")) {
                btnSettle.setVisibility(View.VISIBLE);
            }
        }
        btnPackingDtls.setVisibility(cardPackingslip.getVisibility() == View.GONE && !fromPackingSlip && !canEditColor ? View.VISIBLE : View.GONE);
        // copyMode here is the filtered flag, so materials are merged for packing slips and
        // replaced otherwise.
        addMaterials(orderModel.getMaterialList(), copyMode);
        setupSettleList(orderModel.getSettleList());
        totalQuantity = 0.0;
        for (int count = 0; count < orderModel.getDesign().size(); count++) {
            if(canEditColor) {
                lastListingType = orderModel.getDesign().get(count).getListingType();
            }
            // In copy mode each design loses its server ids and note count, so it saves as a new
            // line.
            if(isCopyMode) {
                    orderModel.getDesign().get(count).setGenTypeId("");
                    orderModel.getDesign().get(count).setOrderDetailsId("");
                    orderModel.getDesign().get(count).setNoteCount(0);
            }
            Logger.logErrorTrace("listingType = " + lastListingType);
            // Size-based path for size-enabled accounts (unless listing type 1 or 2) and for
            // listing types 3 and 4. Without colors, sizes get a leading default row and prices;
            // with colors, sizes are grouped into colors, each color total set, and the design
            // total added up.
            if((isOldOrder && lastListingType != 2 && lastListingType != 1)
                    || lastListingType == 3
                    || lastListingType == 4) {
                designQuantity = 0.0;
                if (!isColorMode && lastListingType != 4 || lastListingType == 3) {
                    orderModel.getDesign().get(count).setSizeModelData(buildSizeListWithDefault(copyMode, true, orderModel.getDesign().get(count),
                            JobSlipPreviewKt.copySizeList(orderModel.getDesign().get(count).getSizeModelData(), isCopyMode)));
                    orderModel.getDesign().get(count).setOldSizeList(orderModel.getDesign().get(count).getSizeModelData());
                    orderModel.getDesign().get(count).setTotalSizeQuantity(designQuantity);
                } else {
                    orderModel.getDesign().get(count).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    orderModel.getDesign().get(count).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    updateDesignTotals(orderModel.getDesign().get(count));
                    orderModel.getDesign().get(count).setColorList(JobSlipPreviewKt.groupSizesByColor(orderModel.getDesign().get(count).getSizeModelData(), isCopyMode, false, true));
                    for (int colorCount = 0; colorCount < orderModel.getDesign().get(count).getColorList().size(); colorCount++) {
                        orderModel.getDesign().get(count).getColorList().get(colorCount).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(count).getColorList().get(colorCount).getColor().getSizeList()));
                    }
                    calculateDesignTotal(orderModel.getDesign().get(count));
                    orderModel.getDesign().get(count).setSizeModelData(new ArrayList<>());
                }
                totalQuantity += designQuantity;
            } else {
                // Single-quantity path: a row with no color or color "701" sets the design's price
                // and details id. Example: rows of 10 without color and 5 in red give a design
                // total of 15, and the quantity becomes the positive sum, 15.
                if (orderModel.getDesign().get(count).getSizeModelData() != null &&
                        orderModel.getDesign().get(count).getSizeModelData().size() > 0) {
                    orderModel.getDesign().get(count).setSizeModelData(JobSlipPreviewKt.copySizeList(orderModel.getDesign().get(count).getSizeModelData(), isCopyMode));
                    designQuantity = 0.0;
                    if (!copyMode) {
                        orderModel.getDesign().get(count).setFromOrder(false);
                    } else {
                        orderModel.getDesign().get(count).setFromOrder(true);
                    }
                    for (int sizeCount = 0; sizeCount < orderModel.getDesign().get(count).getSizeModelData().size(); sizeCount++) {
                        if(StringUtils.isEmpty(orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getColorId())
                                || orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getColorId().equalsIgnoreCase("701")) {
                            orderModel.getDesign().get(count).setQuantity(orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getQuantity());
                            orderModel.getDesign().get(count).setPrice(orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getPrice());
                            orderModel.getDesign().get(count).setOrderDetailsId(orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getOrderDetailsId());
                        }
                        designQuantity = designQuantity + orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getQuantity();
                        totalQuantity = totalQuantity + orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getQuantity();
                    }
                    orderModel.getDesign().get(count).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    orderModel.getDesign().get(count).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    orderModel.getDesign().get(count).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    if (isColorMode || lastListingType == 2) {
                        orderModel.getDesign().get(count).setColorList(JobSlipPreviewKt.buildColorParents(orderModel.getDesign().get(count).getSizeModelData()));
                    }
                    orderModel.getDesign().get(count).setTotalSizeQuantity(designQuantity);
                }
            }
        }
        // The order's customer id and category replace anything set earlier, and the total pieces
        // line shows only above 0.
        customerId = orderModel.getCustomerOrgId();
        categoryId = String.valueOf(orderModel.getCategoryId());
        txtTotalOrderPcs.setVisibility(totalQuantity > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatQuantity(totalQuantity)));
        if(canEditColor) {
            disableEditing();
        }
    }

    /**
     * Both enabled and clickable are switched so taps are ignored while a save runs.
     */
    private void setSaveEnabled(boolean enabled) {
        btnSave.setEnabled(enabled);
        btnSave.setClickable(enabled);
    }

    /**
     * Call and message show only when the order belongs to the current organization and outside
     * the read-only view; the detail button also needs a customer id.
     */
    private void updateContactButtons(boolean enabled) {
        imgCall.setVisibility(enabled && !canEditColor ? View.VISIBLE : View.GONE);
        imgMesg.setVisibility(enabled && !canEditColor ? View.VISIBLE : View.GONE);
        btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerId) || !enabled || canEditColor ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the stock picker with the current design ids and materials; a search value preselects
     * that item. The result is request 16.
     */
    private void openStockActivity(String search) {
        lnrMain.requestLayout();
        clearCurrentFocus();
        if (!AppUtils.isDoubleClick(this)) {
            if (isEditable) {
                Intent intent = new Intent(this, StockActivity.class);
                if(!StringUtils.isEmpty(search)) {
                    intent.putExtra("extra_id", search);
                }
                intent.putExtra("extra_list", designAdapter.getDesignIds());
                intent.putExtra("extra_show", true);
                intent.putExtra("extra_is_order", true);
                intent.putExtra("extra_is_purchase_order", true);
                intent.putExtra("extra_order", !fromPackingSlip);
                intent.putExtra("extra_is_job_slip", false);
                intent.putExtra("extra_data", materialItems);
                intent.putExtra("extra_selection", true);
                intent.putExtra("extra_is_ids", true);
                startActivityForResult(intent, 16);
            } else {
                AppUtils.showMessage(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    // Debounces the design filter: the search is applied 500 ms after the last change.
    private void scheduleSearch(final String search) {
        // A cancelled Timer cannot schedule again, so a fresh one is made for each change.
        autoSaveTimer.cancel();
        // Nothing is scheduled when both the last and the new search are empty.
        if (!StringUtils.isEmpty(lastSearch) || !StringUtils.isEmpty(search)) {

            rel_prgs.setVisibility(View.VISIBLE);
            autoSaveTimer = new Timer();
            autoSaveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        // Two or more characters filter the designs. Shorter text clears the
                        // filter: typing ab and deleting back to a leaves one character, so the
                        // full list returns and the progress shows.
                        if (!StringUtils.isEmpty(search) && search.length() > 1) {
                            lastSearch = search;
                            designAdapter.applyFilter(search);
                            rel_prgs.setVisibility(View.GONE);
                        } else {
                            if (search.trim().length() <= 1) {
                                rel_prgs.setVisibility(View.GONE);
                                loadingDialog = null;
                                showProgress(true);
                                lastSearch = "";
                                designAdapter.applyFilter("");
                                int delay =  delayMultiplier * 100;
                                new Handler().postDelayed(() -> showProgress(true), delay);
                            }
                        }
                    });

                }

            }, 500L);
        }
    }

    /**
     * Sets a design's total from its colors. Size-enabled accounts add each color's positive size
     * quantities and store the color total; others add positive color quantities. Example: sizes
     * 2, -1 and 4 give 6. With no colors the total is 0.
     */
    private void updateDesignTotal(int index) {
        ArrayList<ColorExpandableItem> itemList = designAdapter.getData().get(index).getColorList();
        if (itemList != null && itemList.size() > 0) {
            double totalQuantity = 0;
            for (int count = 0; count < itemList.size(); count++) {
                if (isOldOrder) {
                    ArrayList<SizeModel> itemSizeList = itemList.get(count).getColor().getSizeList();
                    if (itemSizeList != null && itemSizeList.size() > 0) {
                        for (int index1 = 0; index1 < itemSizeList.size(); index1++) {
                            if (itemSizeList.get(index1).getQuantity() > 0)
                                totalQuantity = totalQuantity + itemSizeList.get(index1).getQuantity();
                        }
                        itemList.get(count).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(itemSizeList));
                    }
                } else {
                    if (itemList.get(count).getColor().getColorQuantity() > 0)
                        totalQuantity = totalQuantity + itemList.get(count).getColor().getColorQuantity();
                }
            }
            designAdapter.getData().get(index).setTotalSizeQuantity(totalQuantity);
        } else {
            designAdapter.getData().get(index).setTotalSizeQuantity(0.0);
        }
    }

    /**
     * Fills the organization spinner and keeps otherOrgId in step with the selection, which
     * printing and saving read.
     */
    private void setupOrgSpinner(int selectedId) {
        ArrayAdapter adapterCustomerOrg = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, organizations);
        adapterCustomerOrg.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_org.setAdapter(adapterCustomerOrg);
        sp_org.setSelection(selectedId);
        sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                if (organizations != null && organizations.size() > 0) {
                    otherOrgId = organizations.get(position)
                            .getOtherOrgId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Retry from the internet error snackbar runs the save again.
     */
    @Override
    public void onRefresh() {
        onSaveClick();
    }

    /**
     * Copies the first entry to the others. Size-enabled accounts copy the first size's quantity
     * to every size of the chosen color: 5 across three sizes makes the color total 15. Otherwise
     * the first color's quantity goes to every color.
     */
    private void showCopyDesignDialog(final int parentPosition, final int position) {
        StringUtils.hideKeyboard(AddOrderActivityNew.this);
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isOldOrder) {
                        ArrayList<SizeModel> sizeList = designAdapter.getData().get(parentPosition).getColorList().get(position).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + sizeList.size());
                        ArrayList<SizeModel> list = new ArrayList<>(sizeList);
                        double total = 0;
                        if (list.size() > 0) {
                            double value = list.get(0).getQuantity();
                            for(int count=0; count < list.size(); count++) {
                                list.get(count).setQuantity(value);
                                total+=value;
                            }
                            designAdapter.getData().get(parentPosition).getColorList().get(position).getColor().setColorTotal(total);
                            updateDesignTotal(parentPosition);
                            designAdapter.getData().get(parentPosition).getColorList().get(position).getColor().setSizeList(list);
                            updateTotalPcs(designAdapter.getData());
                        }
                        designAdapter.notifyItemChanged(parentPosition);
                    } else {
                        for (int count = 0; count < designAdapter.getData().get(parentPosition).getColorList().size(); count++) {
                            designAdapter.getData().get(parentPosition).getColorList().get(count).getColor().setColorQuantity(designAdapter.getData().get(parentPosition).getColorList().get(0).getColor().getColorQuantity());
                            designAdapter.getData().get(parentPosition).getColorList().get(count).getColor().setQuantity(designAdapter.getData().get(parentPosition).getColorList().get(0).getColor().getColorQuantity());
                        }
                        updateDesignTotal(parentPosition);
                        updateTotalPcs(designAdapter.getData());
                        designAdapter.notifyItemChanged(parentPosition);
                    }
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        String message = isOldOrder ? getString(R.string.copy_alert_single_color)
                                    : getString(R.string.copy_alert_single_card);
        AppUtils.showConfirmDialog(AddOrderActivityNew.this, getString(R.string.copy_design),
                message, getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Builds the settle list for saved orders only, not for packing slips or copies. Taps need
     * isEditable; one child opens the settle record for editing as request 39 and the date header
     * shows its details.
     */
    private void setupSettleList(ArrayList<OrderSettleModel> settleList) {
        if (settleList != null && !fromPackingSlip && !isCopyMode) {
            final ArrayList<SettleOrderMultiItem> items = JobSlipPreviewKt.buildSettleOrderItems(settleList);
            settleAdapter = new SettleOrderMultiAdapter(this, items, isOldOrder);
            settleAdapter.readOnly = canEditColor;
            rvSettle.setAdapter(settleAdapter);
            if (settleAdapter != null) {
                settleAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
                    if (isEditable) {
                        switch (view.getId()) {
                            case 2131299496:
                                if (settleAdapter.getData().size() > 0 && position < settleAdapter.getData().size()) {
                                    Intent intent = new Intent(this, SettleOrderItemActivity.class);
                                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                                    intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerId);
                                    intent.putExtra("extra_data",
                                            settleAdapter.getData().get(position).getOrderSettleModel());
                                    startActivityForResult(intent, 39);
                                }
                                break;
                            case R.id.txt_date_hdr:
                                if (settleAdapter.getData().size() > 0) {
                                    if (position < settleAdapter.getData().size()) {
                                        showSettleDialog(getString(R.string.reason_to_settle),
                                                getString(R.string.settle_by),
                                                settleAdapter.getData().get(position).getOrderSettleModel().getSettleBy(),
                                                settleAdapter.getData().get(position).getOrderSettleModel().getSettleOrderTypeName(),
                                                settleAdapter.getData().get(position).getOrderSettleModel().getSettleDescription(),
                                                AppUtils.formatDate(settleAdapter.getData().get(position).getOrderSettleModel().getSettleDate(),
                                                        "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
                                    }
                                }
                                break;
                        }
                    } else {
                        AppUtils.showMessage(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    }
                });
            }
            if (items != null && items.size() > 0) {
                lnrSettle.setVisibility(View.VISIBLE);
            } else {
                lnrSettle.setVisibility(View.GONE);
            }
        }
    }

    private BaseResponse lastResponse;
    private boolean isDataChanged = false;
    private int listOffset = 0;
    private ArrayList<String> addedMaterialIds = new ArrayList<>();

    /**
     * Merges picked colors into the design at lastSelectedPosition, in color mode only. An
     * existing color takes the new quantity when above 0, otherwise the new price when above 0;
     * unknown colors are appended.
     */
    private void mergeColorList(ArrayList<ColorExpandableItem> itemsToAdd) {
        ArrayList<ColorExpandableItem> existingList = new ArrayList<>();
        if (isColorMode) {
            if (lastSelectedPosition != -1 && lastSelectedPosition < designList.size()) {
                existingList = designList.get(lastSelectedPosition).getColorList();
                ArrayList<ColorExpandableItem> colorItemToAdd = new ArrayList<>();
                if (itemsToAdd != null) {
                    for (int i = 0; i < itemsToAdd.size(); i++) {
                        boolean isColorAdded = false;
                        for (int j = 0; j < existingList.size(); j++) {
                            if (existingList.get(j).getColor().getColorId().equals(itemsToAdd.get(i).getColor().getColorId())) {
                                isColorAdded = true;
                                if (itemsToAdd.get(i).getColor().getColorQuantity() > 0) {
                                    existingList.get(j).getColor().setColorQuantity(itemsToAdd.get(i).getColor().getColorQuantity());
                                    existingList.get(j).getColor().setQuantity(itemsToAdd.get(i).getColor().getColorQuantity());
                                } else if (itemsToAdd.get(i).getColor().getPrice() > 0) {
                                    existingList.get(j).getColor().setPrice(itemsToAdd.get(i).getColor().getPrice());
                                }
                                break;
                            }
                        }
                        if (!isColorAdded) {
                            colorItemToAdd.add(itemsToAdd.get(i));
                        }
                    }
                }
                existingList.addAll(colorItemToAdd);
                designList.get(lastSelectedPosition).setColorList(existingList);
                Logger.logErrorTrace("SIZE LIST " + existingList.size());
            }
        }
    }

    /**
     * Fetches the order by orderId and parses it in OrderLoadTask; the filtered flag is stored for
     * that task. The reply's organization_names string is parsed into the spinner, preselecting
     * the one matching other_org_id.
     */
    private void loadOrderDetails(boolean isFilterd) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        isFilteredDesign = isFilterd;

        loadingDialog = null;

        showProgress(true);
        ApiClient.enqueue("getOrderdetail", JobCardApplication.getApiClient()
                .getSalesOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                if (errorResponse != null) {

                    showProgress(false);
                    errorTitleText.setText(getString(R.string.something_went_wrong));
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    if (response != null && response.getData() != null) {
                        Logger.logError("response", " = " + response);
                        errorLayout.setVisibility(View.GONE);
                        new OrderLoadTask().execute(response.getData().toString());

                        setupUpdateMode();

                        try {
                            JSONObject o = new JSONObject(response.getData().toString());

                            organizations = new ArrayList<>();


                            int selectedIndex = 0;
                            if (!StringUtils.isEmpty(o.optString("other_org_id"))) {
                                otherOrgId = o.optString("other_org_id");
                            }
                            if (!StringUtils.isEmpty(o.optString("organization_names"))) {

                                JSONArray array = new JSONArray(o.optString("organization_names"));
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        OrganizationModel model = new Gson().fromJson(array.optJSONObject(i).toString(), OrganizationModel.class);
                                        organizations.add(model);

                                        if (!StringUtils.isEmpty(otherOrgId) && otherOrgId.equalsIgnoreCase(model.getOtherOrgId())) {
                                            selectedIndex = i;
                                        }
                                    }
                                }
                                // The spinner is wired only outside the read-only view, and both
                                // it and the print label hide when there are no organizations.
                                if (!canEditColor) {
                                    setupOrgSpinner(selectedIndex);
                                }
                            }


                            if (organizations == null) {
                                organizations = new ArrayList<>();
                            }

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
                }
            }
        });
    }

    /**
     * Creates a dialog only when none is held. With a dialog still referenced, show(true)
     * dismisses it instead, which is why callers clear loadingDialog first; show(false) dismisses.
     */
    public void showProgress(boolean show) {
        try {
            if (show && loadingDialog == null) {
                loadingDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(loadingDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Print choice from the PDF options dialog: printMode 2, with prices shown unless itemId is 1.
     */
    @Override
    public void onItemDeleted(int itemId) {
        printMode = 2;
        printOrderSlip4(false, itemId != 1, currentPage, 0);
    }

    /**
     * Returns the sizes of one color of one design, or an empty list when either index is out of
     * range.
     */
    private ArrayList<SizeModel> getSizeListAt(int posi, int colorPosition) {
        ArrayList<SizeModel> sizes = new ArrayList<>();
        if (posi < designAdapter.getData().size() && colorPosition < designAdapter.getData().get(posi).getColorList().size()) {
            sizes = designAdapter.getData().get(posi).getColorList().get(colorPosition).getColor().getSizeList();
        }
        return sizes;
    }

    /**
     * Loads stock, pending and in-production figures for the designs and materials. While
     * hasChanges is set only the newly added ids are sent, otherwise every id on the order.
     */
    private void loadItemStock(boolean isShowProgress) {
        clearCurrentFocus();
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false);
            showNoConnectivity();
            return;
        }
        StringBuilder designIds = new StringBuilder();
        StringBuilder materialIds = new StringBuilder();

        if (hasChanges) {
            designIds = new StringBuilder();
            for (int i = 0; i < addedDesignIds.size(); i++) {
                designIds.append(addedDesignIds.get(i)).append(",");
            }

            materialIds = new StringBuilder();
            for (int i = 0; i < addedMaterialIds.size(); i++) {
                materialIds.append(addedMaterialIds.get(i)).append(",");
            }
        } else {
            designIds = new StringBuilder();
            for (int i = 0; i < designList.size(); i++) {
                designIds.append(designList.get(i).getDesignId()).append(",");
            }

            materialIds = new StringBuilder();
            for (int i = 0; i < materialItems.size(); i++) {
                materialIds.append(materialItems.get(i).getMaterial().getMaterialId()).append(",");
            }
        }

        // The trailing comma is trimmed: ids 12 and 15 become "12,15". With no ids at all, the
        // progress hides and no request is sent.
        if (!StringUtils.isEmpty(designIds.toString())) {
            if (designIds.toString().endsWith(",")) {
                designIds.setLength(designIds.length() - 1);
            }
        }
        if (!StringUtils.isEmpty(materialIds.toString())) {
            if (materialIds.toString().endsWith(",")) {
                materialIds.setLength(materialIds.length() - 1);
            }
        }
        if (StringUtils.isEmpty(designIds.toString()) && StringUtils.isEmpty(materialIds.toString())) {
            showProgress(false);
            return;
        }
        if (isShowProgress) {
            showProgress(true);
        }

        Logger.logErrorTrace("designIds = " + designIds.toString());
        Logger.logErrorTrace("materialIds = " + materialIds.toString());

        GetItemStockRequest request = new GetItemStockRequest(designIds.toString(), materialIds.toString(), "");

        StringBuilder finalDesignIds = designIds;
        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient()
                .getItemStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, errorResponse.getMessage(),
                            "", 1, null, false);
                    designAdapter.notifyDataSetChanged();
                    return;
                } else {
                    delayMultiplier = 0;
                    if (response != null && response.getData() != null) {
                        Logger.logError("response itemstock", " = " + response);

                        try {
                            JSONObject o = new JSONObject(response.getData().toString());

                            JSONArray array = o.optJSONArray("design");
                            if (array != null && array.length() > 0) {
                                // Each design takes the figures of the reply entry with the same
                                // item_type_id.
                                for (int i = 0; i < designList.size(); i++) {
                                    for (int j = 0; j < array.length(); j++) {
                                        if (array.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(designList.get(i).getDesignId())) {
                                            designList.get(i).setTotalStock(array.optJSONObject(j).optDouble("total_stock"));
                                            designList.get(i).setTotalPendingOrder(array.optJSONObject(j).optDouble("total_pending_order_qty"));
                                            designList.get(i).setTotalInProductionQty(array.optJSONObject(j).optDouble("total_in_production_qty"));

                                            if (detailedSizes || isColorMode) {
                                                if (!AppUtils.isCollectionEmpty(designList.get(i).getSizeModelData())) {
                                                    delayMultiplier += designList.get(i).getSizeModelData().size();
                                                }
                                                if (!AppUtils.isCollectionEmpty(designList.get(i).getColorList())) {
                                                    delayMultiplier += designList.get(i).getColorList().size();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // designAdapter's data is refilled from a copy of designList so the
                            // rows show the new figures; this is also how the list OrderLoadTask
                            // emptied gets its rows back.
                            if (!StringUtils.isEmpty(finalDesignIds.toString())) {
                                List<OrderDesignModel> stockDesigns = new ArrayList<>(designList);
                                designAdapter.getData().clear();
                                designAdapter.addData(stockDesigns);
                                designAdapter.notifyDataSetChanged();
                                Logger.logErrorTrace("designAdapter size>>!" + designAdapter.getData().size());
                            }

                            JSONArray materialArray = o.optJSONArray("material");
                            if (materialArray != null && materialArray.length() > 0) {

                                for (int i = 0; i < materialItems.size(); i++) {
                                    if (!AppUtils.isCollectionEmpty(materialItems.get(i).getMaterial().getColorList())) {
                                        delayMultiplier += materialItems.get(i).getMaterial().getColorList().size();
                                    }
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
                            clearCurrentFocus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong),
                                "", 1, null, false);
                        showProgress(false);
                    }

                }
                // After a reply the added-id lists are emptied, so the next call asks only for
                // later additions.
                if (hasChanges) {
                    hasChanges = false;
                    addedDesignIds = new ArrayList<>();
                    addedMaterialIds = new ArrayList<>();
                }
                if (delayMultiplier == 0 || designList.size() == 0) {
                    delayMultiplier = 1;
                } else if (delayMultiplier == 0 && designList.size() > 0) {
                    delayMultiplier = designList.size();
                }
                // The progress is hidden a fixed 3000 ms after the reply.
                int delay = 3000;
                Logger.logErrorTrace("delay = " + delay);
                new Handler().postDelayed(() -> {
                    Logger.logErrorTrace("delay = " + delay);
                    showProgress(false);
                }, delay);
            }
        });
    }


    /**
     * Scans a single shared image for barcodes in the background.
     */
    void handleShareIntent(Intent intent) {
        Uri imageUri = null;
        try {
            imageUri = (Uri) intent
                    .getParcelableExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> imageUris = new ArrayList<>();
            imageUris.add(imageUri);
            new BarcodeScanTask().execute(imageUris);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation, opens the material picker for row pos; the pick arrives as request 43.
     */
    public void confirmChangeMaterial(int pos) {
        DialogInterface.OnClickListener click = (dialog, which) -> {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    selectedPosition = pos;
                    dialog.dismiss();
                    Intent intent = new Intent(this, SelectMaterialActivity.class);
                    intent.putExtra("extra_is_purchase_inward", true);
                    startActivityForResult(intent, 43);
                    break;

                case Dialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.change_material),
                getString(R.string.change_material_msg),
                getString(R.string.yes),
                getString(R.string.no), click, true, true);
    }

    /**
     * Prepares colors for the picker. With detailedSizes each color's quantity becomes the sum of
     * its sizes and the unit name clears; sizes 3 and 4 give 7. Otherwise the list passes as is,
     * or one entry with the design's quantity and price when empty.
     */
    private ArrayList<ColorExpandableItem> prepareColorList(ArrayList<ColorExpandableItem> initialList) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        if (detailedSizes) {
            for (int i = 0; i < initialList.size(); i++) {
                initialList.get(i).getColor().setUnitName("");
                double totalQuantity = 0d;
                for (SizeModel size : initialList.get(i).getColor().getSizeList()) {
                    totalQuantity = totalQuantity + size.getQuantity();
                }
                initialList.get(i).getColor().setColorQuantity(totalQuantity);
                initialList.get(i).getColor().setQuantity(totalQuantity);
                colorList.add(initialList.get(i));
            }

        } else {
            colorList = initialList;
            if (colorList == null || colorList.size() <= 0) {
                colorList = JobSlipPreviewKt.createParentWithPrice(designAdapter.getData().get(designPosition).getQuantity(),
                        designAdapter.getData().get(designPosition).getPrice());
            }

        }
        return colorList;
    }

    void handleShareIntentMultiple(Intent intent) {
        ArrayList<Uri> imageUris = intent
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        new BarcodeScanTask().execute(imageUris);
    }


    /**
     * Choices from the permission and web print dialogs: 0 asks for call permission as request 33,
     * 90 runs the web print.
     */
    @Override
    public void onItemSelected(int position) {
        if (position == 0) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
        } else if (position == 90) {
            printOrderSlip4(false, true, 0, 1);
        }
    }

    /**
     * While idle with a next page available the method returns; in every other case load-more is
     * ended on the packing slip adapter.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoading) {
            if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
                return;
            }
        }
        hideProgressIndicator();
    }

    /**
     * Deletes a size of a design: a saved size with a details id goes through the server, a new
     * one only locally. Out-of-range positions are ignored.
     */
    @Override
    public void onPositionChanged(int designPos, int colorPos) {
        if (isEditable) {
            if (designPos >= designAdapter.getData().size()) {
                return;
            }
            ArrayList<SizeModel> sizeList = designAdapter.getData().get(designPos).getSizeModelData();
            if (colorPos >= sizeList.size()) {
                return;
            }
            if (StringUtils.isEmpty(sizeList.get(colorPos).getOrderDetailsId())) {
                confirmDeleteSize(designPos, colorPos, sizeList, false);
            } else {
                confirmDeleteSize(designPos, colorPos, sizeList, true);
            }
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
        }
    }

    /**
     * Opens the size editor for one color of a design; selectedColorIndex tells the request 28
     * result which color's sizes to replace.
     */
    @Override
    public void onItemMoved(int pos, int colorPosition) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        lastSelectedPosition = pos;
        designPosition = pos;
        selectedColorIndex = colorPosition;
        isMaterialChanged = false;
        clearCurrentFocus();
        Intent intent = new Intent(this, SelectSizeActivity.class);
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_job_rate", !fromPackingSlip);
        intent.putExtra("extra_is_order", true);
        intent.putExtra("extra_design_id", designAdapter.getData().get(pos).getDesignId());
        if (designAdapter.getData().get(pos).getColorList() != null && colorPosition < designAdapter.getData().get(pos).getColorList().size()) {
            intent.putExtra("extra_jobslip_des_color_id", designAdapter.getData().get(pos).getColorList().get(colorPosition).getColor().getColorId());
        }
        intent.putExtra("extra_data", getSizeListAt(pos, colorPosition));
        startActivityForResult(intent, 28);
    }

    /**
     * Unit picked from the popup: newState is the index into unitsList. A different unit clears
     * the material's taka data and break quantity; colors without an order id take the new unit
     * too.
     */
    @Override
    public void onScrollStateChanged(int newState) {

        MaterialExpandableItem material = materialItems.get(selectedPosition);
        if (material.getMaterial().getUnitId() != unitsList.get(newState).getUnitId()) {
            material.getMaterial().setTakaData("");
            material.getMaterial().setBreakQuantity("");
        }
        material.getMaterial().setUnitName(unitsList.get(newState).getUnitName());
        material.getMaterial().setUnitId(unitsList.get(newState).getUnitId());
        material.getMaterial().setTakaAvailable(unitsList.get(newState).isTakaActive());

        if (!AppUtils.isCollectionEmpty(materialItems) && materialItems.get(selectedPosition).getMaterial().getColorList().size() > 0) {
            ArrayList<ColorExpandableItem> list = materialItems.get(selectedPosition).getMaterial().getColorList();

            for (int i = 0; i < list.size(); i++) {
                if (StringUtils.isEmpty(list.get(i).getColor().getOrderId())) {
                    if (list.get(i).getColor().getUnitId() != unitsList.get(newState).getUnitId()) {
                        list.get(i).getColor().setTakaData("");
                        list.get(i).getColor().setBreakQuantity("");
                    }
                    list.get(i).getColor().setUnitId(unitsList.get(newState).getUnitId());
                    list.get(i).getColor().setUnitName(unitsList.get(newState).getUnitName());
                    list.get(i).getColor().setTakaAvailable(unitsList.get(newState).isTakaActive());
                }
            }
            materialItems.get(selectedPosition).getMaterial().setColorList(list);
            materialItems.get(selectedPosition).getMaterial().setOldColorList(list);

        }
        materialAdapter.notifyItemChanged(selectedPosition);
        popupWindow.dismiss();
    }
    private String lastSearchedString = "";
    private String selectedText = "";

    /**
     * Deletes a saved row on the server, with deletedDesignId naming the item. isDesign true
     * removes the material at position (type 2 sent), false the design (type 1). The local row is
     * removed only after success.
     */
    private void deleteOrderDetail2(int position, boolean isDesign) {
        if (StringUtils.isInternetAvailable(this)) {
            loadingDialog = null;
            showProgress(true);
            ApiClient.enqueue("delete_order_detail", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, deletedDesignId, isDesign ? 2 : 1, null), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse response, BaseResponse data) {
                    showProgress(false);
                    if (response != null) {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, response.getMessage(), "", 1, null, false);
                    } else if (data != null && data.getData() != null) {
                        Logger.logError("response", " = " + data);
                        try {
                            JSONObject object = new JSONObject(data.getData().toString());
                            if (isDesign) {
                                materialAdapter.setFocusedPosition(-1);
                                deletedDesignId = "";
                                if (position < materialItems.size()) {
                                    materialItems.remove(position);
                                }
                                materialAdapter.notifyDataSetChanged();
                                if (materialItems.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    colorTableHelper = null;
                                }
                            } else {
                                if (position < designAdapter.getData().size()) {
                                    designAdapter.remove(position);
                                }
                                designAdapter.notifyDataSetChanged();
                                designList = designAdapter.getData();
                                if (designList.size() == 0) {
                                    rvDesign.setVisibility(View.GONE);
                                    cardDesign.setVisibility(View.GONE);
                                    designArray = null;
                                    txtTotalOrderPcs.setVisibility(View.GONE);
                                    txtTotalOrderPrice.setVisibility(View.GONE);
                                }
                                updateTotalPcs(designList);
                                updateTotalDesignCount();
                                // deletedDesignId is cleared on both paths.
                                deletedDesignId = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            });
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        }
    }

    /**
     * Confirms and removes a row; delteDesign true means a material row. A saved item, with
     * deletedDesignId set, goes through deleteOrderDetail2; a new one is removed locally. Both
     * mark the screen changed and needing a refresh.
     */
    public void confirmDelete(int position, boolean delteDesign) {
        if (!AppUtils.checkExpiredUser(this)) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        baleNumberFetched = true;
                        needsRefresh = true;
                        if (!StringUtils.isEmpty(deletedDesignId)) {
                            deleteOrderDetail2(position, delteDesign);
                        } else {
                            if (delteDesign) {
                                materialAdapter.setFocusedPosition(-1);
                                if (position < materialItems.size()) {
                                    materialItems.remove(position);
                                }
                                materialAdapter.notifyDataSetChanged();
                                if (materialItems.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    colorTableHelper = null;
                                }
                            } else {
                                designAdapter.remove(position);
                                designAdapter.notifyDataSetChanged();
                                designList = designAdapter.getData();
                                if (designList.size() == 0) {
                                    rvDesign.setVisibility(View.GONE);
                                    cardDesign.setVisibility(View.GONE);
                                    designArray = null;
                                }
                                updateTotalPcs(designList);
                                updateTotalDesignCount();
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_order_details), getString(R.string.yes), getString(R.string.no), listener, true, true);
        }
    }

    /**
     * Stores edited sizes as both the current and old size list, sets the design total to the
     * positive sum and refreshes the order total.
     */
    private void updateDesignSizes(int pos, ArrayList<SizeModel> sizes) {
        designAdapter.getData().get(pos).setOldSizeList(sizes);
        designAdapter.getData().get(pos).setSizeModelData(sizes);
        designAdapter.getData().get(pos).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveQuantity(sizes));
        updateTotalPcs(designAdapter.getData());
    }

    /**
     * Recomputes the order's pieces. Size-enabled accounts add positive size quantities, per color
     * in color mode; others use the design quantity for a sole no-color entry and the color sum
     * otherwise. Example: colors 3 and 5 plus a no-color design of 4 give 12.
     */
    private void updateTotalPcs(List<OrderDesignModel> designList) {
        totalQuantity = 0.0;
        if (isOldOrder) {
            for (int i = 0; i < designList.size(); i++) {
                if (!isColorMode) {
                    totalQuantity = totalQuantity + JobSlipPreviewKt.sumPositiveQuantity(designList.get(i).getSizeModelData());
                } else {
                    for (int j = 0; j < designList.get(i).getColorList().size(); j++) {
                        if (designList.get(i).getColorList().get(j).getColor().getSizeList() != null && designList.get(i).getColorList().get(j).getColor().getSizeList().size() > 0) {
                            totalQuantity = totalQuantity + JobSlipPreviewKt.sumPositiveQuantity(designList.get(i).getColorList().get(j).getColor().getSizeList());
                        }
                    }
                }
            }
        } else {
            if (designList != null && designList.size() > 0) {
                for (int i = 0; i < designList.size(); i++) {
                    if (designList.get(i).getColorList() != null && designList.get(i).getColorList().size() == 1 && designList.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                        totalQuantity = totalQuantity + designList.get(i).getQuantity();
                    } else {
                        totalQuantity = totalQuantity + JobSlipPreviewKt.sumColorQuantity(designList.get(i).getColorList());
                    }
                }
            }
        }

        if (totalQuantity > 0) {
            txtTotalOrderPcs.setVisibility(View.VISIBLE);
        } else {
            txtTotalOrderPcs.setVisibility(View.GONE);
        }
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalQuantity)));
        refreshTotals();
    }

    /**
     * Replaces a design's colors after a delete. An empty list zeroes the design quantity; for
     * size-enabled accounts the color at position gets its total recomputed, then order and design
     * totals follow.
     */
    private void updateColorList(int pos, int position, ArrayList<ColorExpandableItem> colorModels) {
        designAdapter.getData().get(pos).setColorList(colorModels);
        if (colorModels.isEmpty()) {
            designAdapter.getData().get(pos).setQuantity(0);
        }
        if (isOldOrder) {
            if (!designAdapter.getData().get(pos).getColorList().isEmpty() && position < designAdapter.getData().get(pos).getColorList().size()) {
                designAdapter.getData().get(pos).getColorList().get(position).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorModels.get(position).getColor().getSizeList()));
            }
        }
        updateTotalPcs((designAdapter.getData()));
        updateDesignTotal(pos);
        designAdapter.notifyItemChanged(pos);
    }

    /**
     * Result of the break quantity dialog for selectedMaterialIndex: total, average and received
     * quantity all become the entered quantity, and the taka text is rebuilt from the break
     * quantity.
     */
    @Override
    public void onSave(String breakQuantity, double quantity) {
        MaterialExpandableItem item = materialItems.get(selectedMaterialIndex);
        item.getMaterial().setTotalQuantity(quantity);
        item.getMaterial().setAvgQuantity(quantity);
        item.getMaterial().setRecievedQuantity(quantity);
        item.getMaterial().setBreakQuantity(breakQuantity);
        item.getMaterial().setTakaData(AppUtils.formatBreakQuantity(item.getMaterial()));
        materialAdapter.notifyItemChanged(selectedMaterialIndex);
    }

    // Method to upload a note image with the specified file path, caption, type, and order ID
    private void uploadNoteImage(String filePath, String caption, int type, String orderId) {
        File file = new File(filePath);

        // Create MultipartBodyPart for the image
        MultipartBody.Part imagePart = ProgressRequestBody.createMultipartBodyPart(file, null);
        // The orderId parameter carries the note id and shadows the field; this.orderId is the
        // saved order the image is attached to.
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                type,
                caption,
                imagePart, 1, this.orderId, orderId, ""
        ), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    // If an error occurs during upload, hide the progress indicator and show an error dialog
                    showProgress(false);
                    showErrorDialog(error.getMessage(), caption);
                } else if (response != null && response.getData() != null) {
                    // If upload is successful, handle the response
                    Logger.logErrorTrace(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        // Hide the progress after the last image
                        if (imageList != null && imageIndex == imageList.size() - 1) {
                            showProgress(false);
                        }
                        imageIndex++;
                        saveImagesInOrder();
                    } catch (JSONException e) {
                        showProgress(false);
                        e.printStackTrace();
                    }
                } else {
                    // If there's an issue with the response, hide the progress indicator and show a generic error dialog
                    showProgress(false);
                    showErrorDialog(getString(R.string.something_went_wrong), caption);
                }
            }
        });
    }

    // Method to display an error dialog with the given message
    public void showErrorDialog(String message, String title) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                // Try again resumes at the current imageIndex, so images already sent are not sent
                // again.
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    showProgress(true);
                    if (fromPackingSlip)
                        // If from packing slip, upload images related to packing slip
                        uploadImages();
                    else
                        // Otherwise, save images in the order
                        saveImagesInOrder();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // If the user cancels, dismiss the dialog and finish
                    dialog.dismiss();
                    finishAfterDelay();
                    break;
            }
        };

        // Show an alert dialog with the error title, the message, and buttons
        AppUtils.showAlertDialog(this, getString(R.string.error), message,
                getString(R.string.try_again), getString(R.string.cancel), listener, true, true);
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    @Override
    public void onItemRangeUpdated(int position, int innerPosition, int posiInnerInnert) {

        // Do nothing for an expired user
        if (!AppUtils.checkExpiredUser(this)) {

            // Check if the item can be edited
            if (isEditable) {
                // Validate bounds for order list and design model
                if (position >= designAdapter.getData().size()) {
                    return; // guard against index error
                }
                // The design at position and its colors are read after the bounds checks; the
                // third index then picks a size for size-enabled accounts.
                OrderDesignModel model = designAdapter.getData().get(position);
                ArrayList<ColorExpandableItem> colorList = model.getColorList();

                if (innerPosition >= colorList.size()) {
                    return; // guard against nested index error
                }

                // For size-enabled accounts an unsaved size, without a details id, is removed
                // locally and a saved one through the server.
                if (isOldOrder) {
                    if (posiInnerInnert >= colorList.get(innerPosition)
                            .getColor().getSizeList().size()) {
                        // A color without sizes can still be deleted
                        if (colorList.get(innerPosition)
                                .getColor().getSizeList().isEmpty()) {
                            confirmDeleteColor(
                                    position,
                                    innerPosition,
                                    -1, colorList, true);

                        }
                        return;
                    }

                    // Proceed with the logic if validation passes
                    if (StringUtils.isEmpty(colorList.get(innerPosition)
                            .getColor().getSizeList().get(posiInnerInnert).getOrderDetailsId())) {
                        confirmDeleteColor(
                                position,
                                innerPosition,
                                posiInnerInnert, colorList, true);
                    } else {
                        confirmDeleteColor(
                                position,
                                innerPosition,
                                posiInnerInnert, colorList, false);
                    }

                } else {

                    // Proceed with the logic if validation passes
                    if (StringUtils.isEmpty(colorList.get(innerPosition)
                            .getColor().getOrderDetailsId())) {
                        confirmDeleteColor(
                                position,
                                innerPosition,
                                -1, colorList, true);
                    } else {
                        confirmDeleteColor(
                                position,
                                innerPosition,
                                -1, colorList, false);
                    }
                }

            } else {
                // If not editable, show a snackbar indicating data is restricted for deletion
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    /**
     * Copy action on a design's colors, offered only when the first quantity is above 0 and,
     * outside size-enabled accounts, the design has more than one color.
     */
    @Override
    public void onItemRangeMoved(int position, int innerPosition, int innerSecondPosition) {
        if (!AppUtils.checkExpiredUser(this)) {
            if (position < designAdapter.getData().size()) {
                if (isOldOrder) {
                    if (innerPosition < designAdapter.getData().get(position).getColorList().size() && innerSecondPosition < designAdapter.getData().get(position).getColorList().get(innerPosition).getColor().getSizeList().size() && designAdapter.getData().get(position).getColorList().get(innerPosition).getColor().getSizeList().get(0).getQuantity() > 0)
                        showCopyDesignDialog(position, innerPosition);
                } else {
                    if (designAdapter.getData().get(position).getColorList() != null &&
                            designAdapter.getData().get(position).getColorList().size() > 1 &&
                            designAdapter.getData().get(position).getColorList().get(0).getColor().getColorQuantity() > 0)
                        showCopyDesignDialog(position, innerPosition);
                }
            }
        }
    }

    /**
     * Sums quantity, packed and settled quantity over the design's size rows and stores them on
     * the design. Example: sizes 4 and 6 with 3 packed give quantity 10 and packed 3.
     */
    private void updateDesignTotals(OrderDesignModel designModel) {
        OrderDesignModel update = new OrderDesignModel();
        double totalQuantity = 0;
        double packedQuantity = 0;
        double alreadySettleQuantity = 0;

        for (int k = 0; k < designModel.getSizeModelData().size(); k++) {

            totalQuantity += designModel.getSizeModelData().get(k).getQuantity();
            packedQuantity += designModel.getSizeModelData().get(k).getPackedQuantity();
            alreadySettleQuantity += designModel.getSizeModelData().get(k).getSettleQuantity();

        }
        designModel.setQuantity(totalQuantity);
        designModel.setPackedQuantity(packedQuantity);
        designModel.setSettleQuantity(alreadySettleQuantity);

    }

    /**
     * submitOrder passes designArray, colorTableHelper, extraThree and orderId in that order. On
     * success the new slip id goes to challanCategoryId, which uploadPackingSlipImage attaches
     * images to, and the upload chain starts.
     */
    private void createPackingSlip(JsonArray remarkObject, JsonArray designObject, JsonArray advanceObject, String advanceAmount) {

        ApiClient.enqueue("createPackingSlip", JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), createPackingSlipRequest(remarkObject, designObject, advanceObject, advanceAmount)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse data) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (data != null && data.getData() != null) {
                    String orderNumber = "";

                    Logger.logError("response", " = " + data);
                    try {
                        JSONObject object = new JSONObject(data.getData().toString());
                        if (object.has("packingSlip_number"))
                            orderNumber = object.optString("packingSlip_number");
                        challanCategoryId = object.optString("packingslip_id");

                        uploadImages();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                lnrPlayTrainingVideo.setVisibility(View.GONE);
            }
        });


    }

    /**
     * The picked date goes to the field chosen by isDialogOpen, and the screen counts as changed.
     */
    @Override
    public void onValueSelected(String date) {
        baleNumberFetched = true;
        if (isDialogOpen)
            edtExpectedDate.setText(date);
        else
            edtDate.setText(date);
    }

    // Method to handle the upload of the packing slip image
    private void uploadPackingSlipImage(String filePath, String caption, int type, String orderId) {
        File file = new File(filePath);

        // Create MultipartBodyPart for the image
        MultipartBody.Part imagePart = ProgressRequestBody.createMultipartBodyPart(file, null);

        // Make API call to upload the image
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                type,
                caption,
                imagePart, 1, challanCategoryId, orderId, ""
        ), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    // If there is an error, hide progress and show an error dialog
                    showProgress(false);
                    showErrorDialog(error.getMessage(), caption);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        // Hide the progress after the last image
                        if (imageList != null && imageIndex == imageList.size() - 1) {
                            showProgress(false);
                        }
                        imageIndex++;
                        uploadImages();
                    } catch (JSONException e) {
                        showProgress(false);
                        e.printStackTrace();
                    }
                } else {
                    showProgress(false);
                    showErrorDialog(getString(R.string.something_went_wrong), caption);
                }
            }
        });
    }

    // Method to scan a media file
    private void scanMediaFile(Uri imageUri) {
        // Create a new intent for media scanning
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Set the data of the intent to the URI of the media file
        mediaScanIntent.setData(imageUri);
        // Broadcast the intent
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Each search change is debounced through scheduleSearch; the text is returned unchanged.
     */
    @Override
    public String onSearchTextChanged(String text) {
        scheduleSearch(text);
        return text;
    }

    // Sums the positive size quantities of every color of the design
    private void calculateDesignTotal(OrderDesignModel designModel) {
        List<ColorExpandableItem> colorList = designModel.getColorList();
        double totalQuantity;
        if (colorList != null && colorList.size() > 0) {
            totalQuantity = 0;
            for (int j = 0; j < colorList.size(); j++) {
                ArrayList<SizeModel> sizeList = colorList.get(j).getColor().getSizeList();
                if (sizeList != null && sizeList.size() > 0) {
                    for (int k = 0; k < sizeList.size(); k++) {
                        if (sizeList.get(k).getQuantity() > 0) {
                            totalQuantity += sizeList.get(k).getQuantity();
                        }
                    }
                    colorList.get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
                }
            }
            designModel.setTotalSizeQuantity(totalQuantity);
            // The design's total is also added to the shared designQuantity, which bindOrder then
            // adds to the order total.
            designQuantity = designQuantity + totalQuantity;
        } else {
            designModel.setTotalSizeQuantity(0);
        }
    }


    /**
     * Price changes in the adapter refresh the totals.
     */
    @Override
    public void updateTotalPrice(double price) {
        refreshTotals();
    }


    // Merges the picked colors into the design, reusing the sizes of colors it already has
    private void mergeColorSizes(ArrayList<ColorExpandableItem> colorDetailArrayList, int designPosition) {
        if (colorDetailArrayList != null) {
            ArrayList<ColorExpandableItem> models = new ArrayList<>(colorDetailArrayList);
            for (int i = 0; i < models.size(); i++) {
                if (isOldOrder) {
                    boolean found = false;
                    ArrayList<ColorExpandableItem> colorModels = designAdapter.getData().get(designPosition).getColorList();
                    for (int k = 0; k < colorModels.size(); k++) {
                        if (colorModels.get(k).getColor().getColorId().equalsIgnoreCase(colorDetailArrayList.get(i).getColor().getColorId())) {
                            found = true;
                            // A color already on the design keeps its existing sizes in place of
                            // the picked ones.
                            models.get(i).getColor().getSizeList().clear();
                            models.get(i).getColor().setSizeList(new ArrayList<>(colorModels.get(k).getColor().getSizeList()));
                            break;
                        }
                    }
                    if (!found) {
                        if (isOldOrder) {
                            // A new color gets the design's sizes from the local database, priced
                            // by buildSizeList, and its type follows whether any sizes exist.
                            ArrayList<SizeModel> sizeList = JobCardApplication.database.getDesignSizes(designAdapter.getData().get(designPosition).getDesignId());
                            if (sizeList != null && sizeList.size() > 0) {
                                models.get(i).getColor().setSizeList(buildSizeList(false, designAdapter.getData().get(designPosition), sizeList));
                            }
                        }
                        if (models.get(i).getColor().getSizeList().size() > 0) {
                            models.get(i).setType(ColorWiseOrderAdapter.TYPE_WITH_SIZES);
                        } else {
                            models.get(i).setType(ColorWiseOrderAdapter.TYPE_WITHOUT_SIZES);
                        }
                    }
                } else {
                    // Outside size-enabled accounts a color priced 0 takes the design's item
                    // price, and a no-color entry also sets the design's quantity and price.
                    models.get(i).getColor().setPrice(models.get(i).getColor().getPrice() == 0 ? designAdapter.getData().get(designPosition).getItemPrice() : models.get(i).getColor().getPrice());
                    if (models.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.getData().get(designPosition).setQuantity(models.get(i).getColor().getColorQuantity());
                        designAdapter.getData().get(designPosition).setPrice(models.get(i).getColor().getPrice());
                    }
                }
            }
            // The list is set before the totals run, since updateDesignTotal and updateTotalPcs
            // read it from designAdapter.getData().
            designAdapter.getData().get(designPosition).setColorList(models);
            updateDesignTotal(designPosition);
            updateTotalPcs((designAdapter.getData()));
            designAdapter.notifyItemChanged(designPosition);
        }
    }

    /**
     * Turns loaded materials into rows. With addMaterial false the list is replaced; with true, as
     * for packing slips, only materials not fully packed are merged, replacing an unpacked row
     * with the same id.
     */
    private void addMaterials(ArrayList<MaterialMaster> materialItems, boolean addMaterial) {
        if (materialItems == null) {
            return;
        }

        if (this.materialItems == null) {
            this.materialItems = new ArrayList<>();
        }

        if (!addMaterial) {
            this.materialItems.clear();
        }
        for (int i = 0; i < materialItems.size(); i++) {
            MaterialMaster materialMaster = materialItems.get(i);

            if (isCopyMode) {
                materialMaster.setOrderDetailsId("");
            }

            materialMaster.setTotalQuantity(materialMaster.getQuantity());
            materialMaster.setAvgQuantity(materialMaster.getQuantity());
            materialMaster.setPrice(materialMaster.getPrice());
            materialMaster.setMaterialId(materialMaster.getMaterialId());

            // A sole no-color or unnamed color puts its quantities, unit and break data on the
            // material itself; otherwise every color becomes a row, unnamed ones renamed No Color,
            // and the totals are summed.
            if (materialMaster.getMaterialColorList().size() > 0) {
                // colour id "701" stands for an item without a colour
                if (materialMaster.getMaterialColorList().size() == 1 && (materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getColorName()))) {
                    materialMaster.setAvgQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setTotalQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setUnitId(materialMaster.getMaterialColorList().get(0).getUnitId());
                    materialMaster.setUnitName(materialMaster.getMaterialColorList().get(0).getUnitName());
                    materialMaster.setPackedQuantity(materialMaster.getMaterialColorList().get(0).getPackedQuantity());
                    materialMaster.setSettleQuantity(materialMaster.getMaterialColorList().get(0).getSettleQuantity());
                    if (isCopyMode) {
                        materialMaster.setOrderDetailsId("");
                    } else {
                        materialMaster.setOrderDetailsId(materialMaster.getMaterialColorList().get(0).getOrderDetailsId());
                    }

                    if (!StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor())) {
                        materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor());
                    } else {
                        materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantity());
                    }

                    materialMaster.setTakaAvailable(materialMaster.getMaterialColorList().get(0).isTakaAvailable());
                    materialMaster.setTakaData(AppUtils.formatMeterList(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor(), materialMaster.getMaterialColorList().get(0).getUnitName()));
                } else {
                    ArrayList<ColorExpandableItem> colorExpandableItemArrayList = new ArrayList<>();
                    double totalQuantity    = 0;
                    double packedQuantity   = 0;
                    double settleQuantity   = 0;

                    for (int j = 0; j < materialMaster.getMaterialColorList().size(); j++) {
                        ColorsMaster colorsMaster = materialMaster.getMaterialColorList().get(j);

                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
                            colorsMaster.setColorName("No Color");
                            colorsMaster.setColorId("701");
                        }
                        colorsMaster.setQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setOldColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setParent(true);
                        Logger.logErrorTrace("getBreakQuantity = "+colorsMaster.getBreakQuantityColor());
                        colorsMaster.setBreakQuantity(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTaka(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTakaData(AppUtils.formatMeterList(colorsMaster.getBreakQuantityColor(), colorsMaster.getUnitName()));

                        if (isCopyMode) {
                            colorsMaster.setOrderDetailsId("");
                        }

                        colorExpandableItemArrayList.add(new ColorExpandableItem(colorsMaster));

                        totalQuantity += colorsMaster.getQuantity();
                        packedQuantity += colorsMaster.getPackedQuantity();
                        settleQuantity += colorsMaster.getSettleQuantity();
                    }
                    materialMaster.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorExpandableItemArrayList)));
                    materialMaster.setColorList(colorExpandableItemArrayList);
                    materialMaster.setOldColorList(colorExpandableItemArrayList);
                    materialMaster.setPackedQuantity(packedQuantity);
                    materialMaster.setSettleQuantity(settleQuantity);
                    materialMaster.setQuantity(totalQuantity);

                    if (colorExpandableItemArrayList.size() > 0)
                        materialMaster.setUnitName(colorExpandableItemArrayList
                                .get(0).getColor().getUnitName());

                }
            }
            // Example with addMaterial true: a material with 10 ordered and 4 packed is kept; with
            // 10 of 10 packed it is left out.
            boolean addNewList = true;
            for (int index = 0; index < this.materialItems.size(); index++) {
                if (materialMaster.getMaterialId().equalsIgnoreCase(this.materialItems.get(index).getMaterial().getMaterialId())
                        && this.materialItems.get(index).getMaterial().getPackedQuantity() < this.materialItems.get(index).getMaterial().getTotalQuantity() && addMaterial) {
                    addNewList = false;
                    this.materialItems.get(index).setMaterialMaster(materialMaster);
                    break;
                }
            }
            if (addNewList && !addMaterial) {
                this.materialItems.add(new MaterialExpandableItem(materialMaster));
            } else if (addNewList && materialMaster.getPackedQuantity() < materialMaster.getTotalQuantity() && addMaterial) {
                this.materialItems.add(new MaterialExpandableItem(materialMaster));
            }
        }

    }

    /**
     * Every row becomes type 2 and rows without a size id become size "0". A customer category on
     * an unsaved design takes the last matching mapping price (90 then 95 gives 95), falling back
     * to the size rate when 0; otherwise item price, then price, then size rate wins.
     */
    private ArrayList<SizeModel> buildSizeList(boolean isZeroQantityAdd, OrderDesignModel designModel, ArrayList<SizeModel> sizeModelArrayList) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        for (int index = 0; index < sizeModelArrayList.size(); index++) {
            SizeModel sizeModel = sizeModelArrayList.get(index);
            sizeModel.setType(2);
            if (StringUtils.isEmpty(sizeModelArrayList.get(index).getSizeId()) || sizeModelArrayList.get(index).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            if (!StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(designModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> designCategoryMapping;
                designCategoryMapping = JobCardApplication.database.getDesignCategoryMappings(designModel.getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double designPrice = 0;
                for (int j = 0; j < designCategoryMapping.size(); j++) {
                    designPrice = designCategoryMapping.get(j).getPrice();
                }
                sizeModel.setPrice(designPrice);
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


            sizeList.add(sizeModel);
        }

        return sizeList;
    }

    /**
     * Like buildSizeList, but puts a type-1 default row at quantity 0 first when isColorAvailable,
     * sums quantity, packed and settled onto the design and adds quantities to designQuantity.
     * isMaterialChanged true skips category and item prices.
     */
    private ArrayList<SizeModel> buildSizeListWithDefault(boolean isZeroQantityAdd, boolean isColorAvailable, OrderDesignModel designModel, ArrayList<SizeModel> sizeModelArrayList) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        SizeModel defaultSizeModel = new SizeModel();
        defaultSizeModel.setType(1);
        defaultSizeModel.setQuantity(0);
        defaultSizeModel.setReceivedQuantity(0);
        if (isColorAvailable) {
            sizeList.add(defaultSizeModel);
        }
        double designQuantity = 0.0;
        double designPackedQuantity = 0.0;
        double designSettledQuantity = 0.0;

        Logger.logErrorTrace("sizelistData = " + sizeModelArrayList.size());
        for (int index = 0; index < sizeModelArrayList.size(); index++) {
            SizeModel sizeModel = sizeModelArrayList.get(index);
            sizeModel.setType(2);
            if (StringUtils.isEmpty(sizeModelArrayList.get(index).getSizeId()) || sizeModelArrayList.get(index).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }

            designQuantity += sizeModel.getQuantity();
            designPackedQuantity += sizeModel.getPackedQuantity();
            designSettledQuantity += sizeModel.getSettleQuantity();

            sizeModel.setOrderDetailsId(sizeModel.getOrderDetailsId());
            sizeModel.setReceivedQuantity(sizeModel.getPackedQuantity());
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            if (sizeModel.getItemPrice() == 0) {
                sizeModel.setItemPrice(sizeModel.getSizeRate());
            }
            if (!isMaterialChanged && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(designModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> designCategoryMapping;
                designCategoryMapping = JobCardApplication.database.getDesignCategoryMappings(designModel.getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double designPrice = 0;
                for (int j = 0; j < designCategoryMapping.size(); j++) {
                    designPrice = designCategoryMapping.get(j).getPrice();
                }
                sizeModel.setPrice(designPrice);
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
                isMaterialChanged = false;
            } else {
                if (!isMaterialChanged && sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            }
            this.designQuantity += sizeModel.getQuantity();
            sizeList.add(sizeModel);
        }
        designModel.setQuantity(designQuantity);
        designModel.setPackedQuantity(designPackedQuantity);
        designModel.setSettleQuantity(designSettledQuantity);
        // When more has been packed than ordered, say 12 packed of 10, and isZeroQantityAdd is
        // set, an empty list is returned.
        if (designPackedQuantity > designQuantity) {
            if (isZeroQantityAdd) {
                sizeList = new ArrayList<>();
            }
        }

        return sizeList;
    }

    /**
     * Merges an order's designs into the current list for a packing slip. Only designs not fully
     * packed count: a matching id replaces the existing row, others go ahead of the current rows.
     * Example: 10 ordered and 10 packed is dropped. Copies are reset to zero quantities.
     */
    private List<OrderDesignModel> mergeDesignList(List<OrderDesignModel> orderDesignModelList, boolean isCopyMode) {
        List<OrderDesignModel> arrayList = new ArrayList<>();
        for (int index = 0; index < orderDesignModelList.size(); index++) {
            boolean addNewDesignModel = true;
            for (int i = 0; i < designList.size(); i++) {
                lastListingType = designList.get(i).getListingType();
                if (designList.get(i).getDesignId().equalsIgnoreCase(orderDesignModelList.get(index).getDesignId())
                        && orderDesignModelList.get(index).getPackedQuantity() < orderDesignModelList.get(index).getQuantity()) {
                    addNewDesignModel = false;
                    designList.set(i, orderDesignModelList.get(index));
                    break;
                }
            }
            if (addNewDesignModel && orderDesignModelList.get(index).getPackedQuantity() < orderDesignModelList.get(index).getQuantity()) {
                if (isCopyMode) {
                    if (detailedSizes || (lastListingType == 3)) {
                        orderDesignModelList.get(index).setSizeModelData(new ArrayList<>());
                    }
                    orderDesignModelList.get(index).setQuantity(0);
                    orderDesignModelList.get(index).setPackedQuantity(0);
                }
                arrayList.add(orderDesignModelList.get(index));
            }
        }
        arrayList.addAll(designList);
        return arrayList;
    }

    /**
     * Requests this order's packing slips; a reply is parsed by PackingSlipLoadTask, and an error
     * or empty reply ends load-more and reports no slips when none are shown.
     */
    private void loadPackingSlips(Long startDate, Long endDate, boolean isFilter) {
        isLoading = true;
        ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getPackingSlipsList(
                AppUtils.getUdid(),
                PrefsStore.getString("key_auth_token"),
                orderModel != null ? orderModel.getOrderId() : "0",
                "",
                startDate,
                endDate,
                "",
                0L,
                0L,
                PrefsStore.getIntOrZero("key_role_id"),
                "",
                PrefsStore.getInt("key_sort_delivery_challan", 1), "",""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    isLoading = false;
                    showProgress(false);
                    if (isColorMode && itemAdapter != null) {
                        itemAdapter.loadMoreEnd();
                        itemAdapter.setEnableLoadMore(false);
                    } else if (colorAdapter != null) {
                        colorAdapter.setEnableLoadMore(false);
                    }
                    if (!StringUtils.isNetworkAvailable(AddOrderActivityNew.this)) {
                        AppUtils.showMessage(AddOrderActivityNew.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
                        return;
                    }
                    if (packingSlipItems.size() == 0) {
                        AppUtils.showMessage(AddOrderActivityNew.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                    }
                } else {
                    lastResponse = baseResponse;
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " == " + baseResponse);
                        new PackingSlipLoadTask().execute(baseResponse.getData().toString());
                    } else {
                        if (packingSlipItems.size() == 0) {
                            AppUtils.showMessage(AddOrderActivityNew.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                        }

                        showProgress(false);
                        isLoading = false;
                    }
                }
            }
        });

    }

    /**
     * checkIsDefaultSizeId keeps only type-2 rows, falling back to all rows when none match. The
     * rows are rebuilt with buildSizeListWithDefault and the total is the sum of positive
     * quantities; 3, 0 and 5 give 8.
     */
    private void updateDesignSizes(int designIndex, ArrayList<SizeModel> sizeModelArrayList, boolean checkIsDefaultSizeId, boolean checkIsDefaultSize) {

        if (sizeModelArrayList != null && sizeModelArrayList.size() > 0) {
            designList.get(designIndex).setOldSizeList(sizeModelArrayList);
            ArrayList<SizeModel> sizeList = new ArrayList<>();
            double designTotal = 0;
            for (int i = 0; i < sizeModelArrayList.size(); i++) {
                if (sizeModelArrayList.get(i).getQuantity() > 0) {
                    designTotal += sizeModelArrayList.get(i).getQuantity();
                }

                if (sizeModelArrayList.get(i).getType() == 2 && checkIsDefaultSizeId) {
                    sizeList.add(sizeModelArrayList.get(i));
                }
            }
            if (sizeList.isEmpty()) {
                sizeList.addAll(sizeModelArrayList);
            }

            sizeList = new ArrayList<>(buildSizeListWithDefault(false, checkIsDefaultSize, designList.get(designIndex), sizeList));

            designList.get(designIndex).setSizeModelData(sizeList);
            designList.get(designIndex).setTotalSizeQuantity(designTotal);
        }
    }

    /**
     * Puts returned sizes into the color at selectedColorIndex, typed as default for a single size
     * without an id. With no color selected, the design's colors become one no-color entry built
     * from the sizes.
     */
    private void updateColorSizes(int designIndex, ArrayList<SizeModel> sizeModelArrayList, boolean checkIsDefaultSizeId) {

        if (sizeModelArrayList != null && sizeModelArrayList.size() > 0) {

            ArrayList<SizeModel> updatedSizeList = new ArrayList<>();
            for (int i = 0; i < sizeModelArrayList.size(); i++) {
                if (sizeModelArrayList.get(i).getQuantity() > 0) {
                    sizeModelArrayList.get(i).getQuantity();
                }

                sizeModelArrayList.get(i).setType(2);

                if (sizeModelArrayList.get(i).getType() == 2) {
                    updatedSizeList.add(sizeModelArrayList.get(i));
                }
            }

            if (updatedSizeList.isEmpty()) {
                updatedSizeList.addAll(sizeModelArrayList);
            }

            if (designIndex < designAdapter.getData().size()) {

                ArrayList<ColorExpandableItem> itemArrayList = designAdapter.getData().get(designIndex).getColorList();
                if (selectedColorIndex != -1 && selectedColorIndex < itemArrayList.size()) {
                    ArrayList<SizeModel> sizeList = new ArrayList<>(updatedSizeList);

                    // a single size without a size id is shown as the default size
                    if (sizeList.size() == 1 && (StringUtils.isEmpty(sizeList.get(0).getSizeId()) || sizeList.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        designAdapter.getData().get(designIndex).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        designAdapter.getData().get(designIndex).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    designAdapter.getData().get(designIndex).getColorList().get(selectedColorIndex).getColor().setSizeList(sizeList);
                    designAdapter.getData().get(designIndex).getColorList().get(selectedColorIndex).getColor()
                            .setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getData().get(designIndex).getColorList().get(selectedColorIndex).getColor().getSizeList()));
                } else {
                    designAdapter.getData().get(designIndex).setColorList(JobSlipPreviewKt.createNoColorItem(updatedSizeList, true));
                }

            }

            designAdapter.notifyItemChanged(designIndex);
        }
    }

    /**
     * With detailedSizes every color's sizes are rebuilt with prices; a no-color entry keeps only
     * type-2 rows when checkIsDefaultSizeId is set. Colors with sizes get the next-row type,
     * others the default type, and the design total is stored.
     */
    private void updateColorSizeList(int designIndex, OrderDesignModel designModel, boolean checkIsDefaultSizeId) {
        ArrayList<ColorExpandableItem> itemArrayList = designModel.getColorList();

        if (itemArrayList.size() > 0) {
            double designTotal = 0, sizeTotal = 0;
            ArrayList<ColorExpandableItem> colorExpandableItemArrayList = new ArrayList<>();
            ArrayList<SizeModel> sizeList;
            if (detailedSizes) {
                for (int i = 0; i < itemArrayList.size(); i++) {
                    sizeList = itemArrayList.get(i).getColor().getSizeList();
                    ArrayList<SizeModel> sizeArrayList = new ArrayList<>();

                    if (itemArrayList.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        if (sizeList != null && sizeList.size() > 0) {
                            for (int j = 0; j < sizeList.size(); j++) {
                                if (sizeList.get(j).getQuantity() > 0) {
                                    designTotal += sizeList.get(j).getQuantity();
                                }
                                if (sizeList.get(j).getType() == 2 && checkIsDefaultSizeId) {
                                    sizeArrayList.add(sizeList.get(j));
                                }
                            }

                            if (sizeArrayList.isEmpty()) {
                                sizeArrayList.addAll(sizeList);
                            }

                            sizeList = buildSizeList(false, designList.get(designIndex), sizeArrayList);

                            itemArrayList.get(i).getColor().setSizeList(sizeList);
                        }
                    } else {
                        sizeList = buildSizeList(false, designList.get(designIndex), sizeList);
                        itemArrayList.get(i).getColor().setSizeList(sizeList);
                    }

                    sizeTotal = 0;
                    sizeTotal += JobSlipPreviewKt.sumPositiveQuantity(itemArrayList.get(i).getColor().getSizeList());
                    designTotal += sizeTotal;

                    if (itemArrayList.get(i).getColor().getSizeList().size() > 0) {
                        itemArrayList.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        itemArrayList.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }

            }
            if (colorExpandableItemArrayList.isEmpty()) {
                colorExpandableItemArrayList.addAll(itemArrayList);
            }


            designList.get(designIndex).setColorList(colorExpandableItemArrayList);
            designList.get(designIndex).setTotalSizeQuantity(designTotal);
        }
    }


    /**
     * Builds the packing slip request from the header fields and arrays. The bale number is sent
     * only with the switch on, and its id only while the text still matches the fetched number; an
     * edited bale number sends id "0".
     */
    public CreatePackingSlipRequest createPackingSlipRequest(JsonArray fromSize, JsonArray fromColor, JsonArray fromDesign, String otherOrgId) {
        CreatePackingSlipRequest request = new CreatePackingSlipRequest(
                "0",
                otherOrgId,
                "",
                Objects.requireNonNull(edtManualPackingslipNo.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true),
                switchBela.isChecked() ? Objects.requireNonNull(edtBaleNumber.getText()).toString() : null,
                Objects.requireNonNull(edtBaleNumber.getText()).toString().equalsIgnoreCase(agentIdText) ? baleNumberId : "0",
                customerId,
                agentId,
                atcTransportName.getText().toString(),
                this.otherOrgId,
                "",
                "",
                "0",
                "",
                0.0,
                fromSize,
                fromColor,
                fromDesign);

        return request;
    }




    /**
     * Adds the top of the view and of each parent until a parent with the group's id is reached.
     * Example: a view at 40 in a child at 300 of the scroll view gives 340. The view must sit
     * inside the group.
     */
    private int getOffsetInGroup(ViewGroup viewGroup, View view) {
        int currentTop = view.getTop();

        View v = (View) view.getParent();
        if (v.getId() != viewGroup.getId()) {
            boolean found = false;
            while (!found) {
                currentTop += v.getTop();
                v = (View) v.getParent();

                if (v.getId() == viewGroup.getId()) {
                    found = true;
                }
            }
        }
        return currentTop;
    }

    /**
     * Requests a PDF of the order after checking storage permission, user status and connection.
     * When otherOrgId matches a loaded organization its details are sent; a fileUrl reply is
     * passed to FileDownloader.
     */
    private void printOrderSlip4(boolean isPlaySound, boolean showPriceValue, int fontSize, int secondaryFontType) {

        // return if storage permission not granted
        if (!checkStoragePermission()) {
            return;
        }

        // handle expired user
        if (AppUtils.checkExpiredUser(this))
            return;


        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        loadingDialog = null;
        showProgress(true);
        final JsonObject organization;
        JsonObject org = null;

        if (!StringUtils.isEmpty(otherOrgId)) {
            if (organizations != null) {
                for (int i = 0; i < organizations.size(); i++) {
                    if (otherOrgId.equalsIgnoreCase(organizations.get(i).getOtherOrgId())) {
                        org = new JsonObject();
                        org.addProperty("other_org_id", organizations.get(i).getOtherOrgId());
                        org.addProperty("org_name", organizations.get(i).getName());
                        org.addProperty("address", organizations.get(i).getAddress());
                        org.addProperty("contact_number", organizations.get(i).getContactNumber());
                        org.addProperty("cityId", Integer.valueOf(organizations.get(i).getCityID()));
                        org.addProperty("stateId", Integer.valueOf(organizations.get(i).getStateID()));
                        org.addProperty("gst", organizations.get(i).getGstNumber());
                        org.addProperty("organizationPan", organizations.get(i).getOrganizationPan());
                        org.addProperty("org_logo", organizations.get(i).getOrgLogo());
                        org.addProperty("hsnCode", organizations.get(i).getHsnCode());
                        org.addProperty("gsttTx", organizations.get(i).getGsttTx());
                        org.addProperty("status", Integer.valueOf(organizations.get(i).getStatus()));
                        org.addProperty("cityName", organizations.get(i).getCityNameOrg());
                        org.addProperty("state_name", organizations.get(i).getStateNameOrg());
                    }
                }
            }
        }

        organization = org;

        // showPriceValue false sends "1"; share actions pass true as the first argument, print
        // actions false.
        ApiClient.enqueue("print-orderslip", JobCardApplication.getApiClient().printOrderSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), fontSize, new PrintOrderRequest(orderModel != null ? orderModel.getOrderId() : "0", isPlaySound ? 1 : 0, 1, secondaryFontType, showPriceValue ? "0" : "1", organization)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, error.getMessage(), "", 1, null, false);

                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {

                        JSONObject obj = new JSONObject(baseResponse.getData().toString());
                        if (secondaryFontType == 1 && obj.has("message")) {
                            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, " " + obj.optString("message"), "", 2, null, false);
                            return;
                        }
                        if (obj.has("fileUrl") && !StringUtils.isEmpty(obj.optString("fileUrl")))
                            new FileDownloader(AddOrderActivityNew.this, obj.optString("fileUrl"), AddOrderActivityNew.this, isPlaySound);
                        else {
                            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    /**
     * Share opens the PDF through the share sheet; otherwise a success message shows and the PDF
     * opens.
     */
    @Override
    public void onActionResult(String filePath, boolean isShare) {  // print or share pdf
        AppUtils.logEventWithParam(this, "share_pdf_order", "Create sales order", "share order pdf");
        if (isShare) {
            AppUtils.sharePdf(this, filePath, "Sales Order");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(this, filePath);
        }
    }


    /**
     * Copies one quantity to designs. Without colors the source is the first size after the
     * default row, or the design quantity; with colors, the first color's first size or its
     * quantity. A source of 0 ends without a dialog. Example: 6 with detailedSizes off goes to
     * every design.
     */
    @Override
    public void onItemToggled(int position, boolean isAllOrder) {   // copy data

        StringUtils.hideKeyboard(this);
        if (AppUtils.checkExpiredUser(this))
            return;

        final double copyQuantity; // store copy quantity value
        OrderDesignModel designModel = designAdapter.getData().get(position);


        // set copy quantity value
        if (!isColorMode) { // for simple data view is display

            if (detailedSizes && designModel.getSizeModelData().size() > 1)
                copyQuantity = designModel.getSizeModelData().get(1).getQuantity();
            else copyQuantity = designModel.getQuantity() > 0 ? designModel.getQuantity() : 0.0;

        } else { // for color parent and child data view is display

            ArrayList<ColorExpandableItem> colors = designModel.getColorList();

            if (colors != null && colors.size() > 0) {

                if (detailedSizes && colors.get(0).getColor().getSizeList() != null && colors.get(0).getColor().getSizeList().size() > 0 && colors.get(0).getColor().getSizeList().get(0).getQuantity() > 0)
                    copyQuantity = colors.get(0).getColor().getSizeList().get(0).getQuantity();
                else
                    copyQuantity = !detailedSizes && colors.get(0).getColor().getColorQuantity() > 0 ? colors.get(0).getColor().getColorQuantity() : 0;

            } else copyQuantity = 0.0;
        }

        if (copyQuantity == 0) {
            return;
        }

        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    ArrayList<OrderDesignModel> mItemQueries = new ArrayList<>();

                    // for prepare design list for apply
                    if (detailedSizes) {
                        // With detailedSizes, isAllOrder chooses every design or just this one;
                        // without it every design is updated.
                        if (isAllOrder)
                            mItemQueries = (ArrayList<OrderDesignModel>) designAdapter.getData();
                        else
                            mItemQueries.add(designModel);
                    } else mItemQueries = (ArrayList<OrderDesignModel>) designAdapter.getData();

                    // execute runner
                    rvDesign.postDelayed(new AddSettleTaskRunner(this, mItemQueries, copyQuantity), 400);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        // show alert dialog
        AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes), getString(R.string.no), onClick, true, true);

    }


    /**
     * Child clicks on material rows: notes, colors, delete, material change, unit, quality and
     * break quantity. Edits need isEditable and a user who is not expired.
     */
    @Override
    public void onItemChildClick(int position, View view) {

        // clear current focus
        clearCurrentFocus();

        switch (view.getId()) {

            case R.id.img_notes:
                selectedPosition = position;
                isEditingDesignNote = false;
                isEditingMaterialNote = true;
                lastSelectedPosition = position;

                Intent intent = new Intent(this, AddViewNoteActivity.class);

                {
                    intent.putExtra("extra_id", materialItems.get(position).getMaterial().getMaterialId());
                    intent.putExtra(Constants.EXTRA_COPY, isCopyMode);
                    Logger.logErrorTrace("dfdjfd" + isEditable);
                    intent.putExtra("xtra_is_delete_update", isEditable);
                    intent.putExtra("extra_show", canEditColor);

                    // Material notes use type 11 for packing slips and 7 for orders, with the
                    // saved id when there is one and the local note list otherwise.
                    if (fromPackingSlip) {
                        intent.putExtra("extra_type", 11);
                        String noteId = materialItems.get(position).getMaterial().getMaterialId();
                        if (!StringUtils.isEmpty(challanCategoryId) && !challanCategoryId.equals("0"))
                            intent.putExtra("extra_master_id", challanCategoryId);
                        else
                            intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    } else {
                        intent.putExtra("extra_type", 7);
                        String noteId = materialItems.get(position).getMaterial().getMaterialId();
                        if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyMode)
                            intent.putExtra("extra_master_id", orderId);
                        else
                            intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());

                    }

                    startActivityForResult(intent, 29);
                }
                break;

            case 2131296510: // open the selected material
                if (!isEditable) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                if (!AppUtils.checkExpiredUser(this)) {
                    // The chosen colors come back as request 42 for the row stored in
                    // selectedPosition.
                    selectedPosition = position;
                    if (materialItems.get(position).getMaterial() != null) {
                        JobSlipPreviewKt.openColorSelection(materialItems.get(position).getMaterial(), this, 42);
                    }
                }
                break;

            case R.id.btn_remove:  // delete row
                if (!AppUtils.checkExpiredUser(this)) {
                    if (!isEditable) {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    // Only a saved material, one with a details id, is deleted on the server; its
                    // id goes to deletedDesignId.
                    if (!StringUtils.isEmpty(materialItems.get(position).getMaterial().getOrderDetailsId())) {
                        deletedDesignId = materialItems.get(position).getMaterial().getMaterialId();
                    } else {
                        deletedDesignId = "";
                    }

                    confirmDelete(position, true);
                }
                break;

            case R.id.btn_change_material:
                if (!isEditable) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                if (!AppUtils.checkExpiredUser(this))
                    confirmChangeMaterial(position);
                break;

            case R.id.input_unit:
            case R.id.edt_unit:
                if (!AppUtils.checkExpiredUser(this)) {
                    if (!isEditable) {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    selectedPosition = position;
                    // The unit popup reports the picked index through onScrollStateChanged, which
                    // also dismisses it.
                    popupWindow = AppUtils.showUnitPopup(this, unitsList, this);
                    popupWindow.showAsDropDown(view, 0, -20);
                }
                break;
            case R.id.edt_quality:
                if (!AppUtils.checkExpiredUser(this)) {
                    if (!isEditable) {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    selectedPosition = position;
                    openStockActivity(materialItems.get(position).getMaterial().getMaterialId());
                }
                break;

            case 2131296540: // break quantity of the material
                if (!AppUtils.checkExpiredUser(this)) {
                    selectedMaterialIndex = position;
                    // Any earlier fragment tagged dialog is removed before the break quantity
                    // dialog shows; its result comes back in onSave.
                    androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack((String) null);

                    // Create and show the dialog.
                    AddTakaDialogFragment newFragment = AddTakaDialogFragment.newInstance(materialItems.get(position).getMaterial().getBreakQuantity(), materialItems.get(position).getMaterial().getUnitName());
                    newFragment.setSaveListener(this);
                    newFragment.show(ft, "dialog");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the message from the non-empty parts, in the order quantity, type, note and date.
     * totalCost is the label put before the quantity.
     */
    private void showSettleDialog(String title, String totalCost, String quantity, String settleType, String note, String settleDate) {
        String mItemNote;
        String mItemSettleDate;
        String mItemSettleType = "";
        String mItemQuantity;


        mItemNote = StringUtils.isEmpty(note) ? "" : getString(R.string.note) + " : " + note + "\n";
        mItemSettleDate = StringUtils.isEmpty(settleDate) ? "" : getString(R.string.settle_date) + " : " + settleDate;
        if (!StringUtils.isEmpty(settleType)) {
            mItemSettleType = getString(R.string.settle_type) + " : " + settleType + "\n";
        }

        {

            mItemQuantity = StringUtils.isEmpty(quantity) ? "" : totalCost + ": " + quantity + "\n";

        }

        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        Logger.logErrorTrace("settleType " + mItemSettleType);
        AppUtils.showAlertDialog(this, title, mItemQuantity + mItemSettleType + mItemNote + mItemSettleDate, getString(R.string.ok), "", onClick, true, true);

    }

    /**
     * Confirms a size delete: saved sizes go through deleteSize, new ones are removed from the
     * list and the totals refreshed.
     */
    private void confirmDeleteSize(int parentPosition, int childPosition, ArrayList<SizeModel> sizeList, boolean isDelete) {

        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        if (isDelete) // delete size using api call
                            deleteSize(parentPosition, childPosition, sizeList);
                        else {
                            // delete size directly from local list
                            if (childPosition < sizeList.size())
                                sizeList.remove(childPosition);
                            updateTotalPcs((ArrayList<OrderDesignModel>) designList);
                            updateDesignSizes(parentPosition, sizeList);
                            designAdapter.notifyItemChanged(parentPosition);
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

        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_size), getString(R.string.yes), getString(R.string.no), onClick, true, true);
    }

    /**
     * Confirms a color or size delete. Locally, with detailedSizes the size goes and then the
     * color once empty; otherwise the whole color goes, and removing the no-color entry zeroes the
     * design's quantity and price. Saved rows go through deleteColor.
     */
    private void confirmDeleteColor(int parentPosition, int childPosition, int subPosition, ArrayList<ColorExpandableItem> MasterList, boolean isDelete) {
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        if (parentPosition >= designAdapter.getData().size() || childPosition >= MasterList.size()) {
                            return;
                        }

                        if (isDelete) { // remove color directly from local list
                            {

                                if (detailedSizes) {

                                    if (subPosition == -1) {
                                        MasterList.remove(childPosition);
                                    } else {
                                        ArrayList<SizeModel> sizes = MasterList.get(childPosition).getColor().getSizeList();
                                        sizes.remove(subPosition);
                                        if (sizes.isEmpty()) {
                                            MasterList.remove(childPosition);
                                        } else
                                            MasterList.get(childPosition).getColor().setSizeList(sizes);
                                    }
                                    updateColorList(parentPosition, childPosition, MasterList);
                                } else {
                                    lastSelectedPosition = parentPosition;

                                    if (StringUtils.isEmpty(MasterList.get(childPosition).getColor().getColorId()) || MasterList.get(childPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(parentPosition).setQuantity(0.0);
                                        designAdapter.getData().get(parentPosition).setPrice(0.0);
                                    }
                                    MasterList.remove(childPosition);
                                    updateColorList(parentPosition, 0, MasterList);
                                }
                            }
                        } else { // delete color using api call
                            if (detailedSizes) {
                                deleteColor(parentPosition, childPosition, subPosition, MasterList);
                            } else deleteColor(parentPosition, childPosition, 0, MasterList);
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

        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(detailedSizes && subPosition != -1 ? R.string.delete_size : R.string.delete_color), getString(R.string.yes), getString(R.string.no), onClick, true, true);
    }


    /**
     * Deletes a saved size on the server by its details id; the row leaves the list and totals
     * refresh only after success.
     */
    private void deleteSize(int parentPosition, int childPosition, ArrayList<SizeModel> sizeList) {

        // check internet connectivity
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        loadingDialog = null;
        showProgress(true);
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, designAdapter.getData().get(parentPosition).getGenTypeId(), 1, sizeList.get(childPosition).getOrderDetailsId()), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {
                        new JSONObject(baseResponse.getData().toString());
                        // delete size from local list
                        if (childPosition < sizeList.size())
                            sizeList.remove(childPosition);

                        updateTotalPcs((ArrayList<OrderDesignModel>) designList);
                        updateDesignSizes(parentPosition, sizeList);
                        designAdapter.notifyItemChanged(parentPosition);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                showProgress(false);
            }
        });

    }

    /**
     * Deletes a saved color, or with detailedSizes one of its sizes, on the server, then updates
     * the local list the same way as the local delete.
     */
    private void deleteColor(int parentPosition, int childPosition, int subPosition, ArrayList<ColorExpandableItem> MasterList) {

        // check internet connectivity
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        loadingDialog = null;
        showProgress(true);

        String orderDetailId = detailedSizes ? MasterList.get(childPosition).getColor().getSizeList().get(subPosition).getOrderDetailsId() : MasterList.get(childPosition).getColor().getOrderDetailsId();
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, designAdapter.getData().get(parentPosition).getGenTypeId(), 1, orderDetailId), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {
                        new JSONObject(baseResponse.getData().toString());
                        // delete color from local list
                        if (detailedSizes) {
                            ArrayList<SizeModel> sizes = MasterList.get(childPosition).getColor().getSizeList();
                            sizes.remove(subPosition);
                            if (sizes.isEmpty()) {
                                MasterList.remove(childPosition);
                            } else
                                MasterList.get(childPosition).getColor().setSizeList(sizes);
                            updateColorList(parentPosition, childPosition, MasterList);

                        } else {
                            if (StringUtils.isEmpty(MasterList.get(childPosition).getColor().getColorId()) || MasterList.get(childPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                designAdapter.getData().get(parentPosition).setQuantity(0.0);
                                designAdapter.getData().get(parentPosition).setPrice(0.0);
                            }
                            MasterList.remove(childPosition);
                            updateColorList(parentPosition, 0, MasterList);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                showProgress(false);
            }
        });
    }

    /**
     * Shows the stock limit message. submitOrder passes the entered quantity and the total stock
     * as the last two values, which fill the message in that order.
     */
    public void showStockRestriction(String itemName, boolean allowPackedStock, double availableStock, double packedStock) {

        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
            }
        };
        if (allowPackedStock)
            AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_packed_msg), itemName, AppUtils.formatDecimalTwo(availableStock), AppUtils.formatDecimalTwo(packedStock)), getString(R.string.ok), "", onClick, true, true);
        else
            AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_msg), itemName, AppUtils.formatDecimalTwo(availableStock), AppUtils.formatDecimalTwo(packedStock)), getString(R.string.ok), "", onClick, true, true);

    }

    /**
     * itemQuantity is a change, not a total; a negative value lowers the order total.
     */
    @Override
    public void updateTotalQuantity(double itemQuantity) {

        totalQuantity += itemQuantity; // change the value of total quantity
        // hide and show total quantity text on the value
        txtTotalOrderPcs.setVisibility((totalQuantity > 0) ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalQuantity)));

        refreshTotals();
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
     * Parses the order reply off the main thread, then binds it on the main thread.
     */
    class OrderLoadTask extends AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>> {


        /** The screen this task loads for; the layout listener reaches the design list and the progress through it. */


        final AddOrderActivityNew activity = AddOrderActivityNew.this;
        private List<OrderDesignModel> data = new ArrayList<>();

        private OrderLoadTask() {}

        @Override
        protected List<OrderDesignModel> doInBackground(String... strings) {

            try {
                JSONObject mainObj = new JSONObject(strings[0]);
                Gson gson = new Gson();
                // orderModel is replaced on the background thread. A copy loses its id and
                // delivery date and takes the current time as its date; otherwise orderId follows
                // the loaded order. isEditable is recomputed from the order date.
                orderModel = gson.fromJson(mainObj.toString(),
                        OrderModel.class);

                if (isCopyMode) {
                    orderModel.setOrderId("");
                    orderModel.setDeliveryDate("");
                    orderModel.setOrderDate(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"));
                } else {
                    orderId = orderModel.getOrderId();

                }
                isEditable = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // data stays empty here; designs are handled in onPostExecute.
            return data;
        }

        @Override
        protected void onPostExecute(List<OrderDesignModel> list) {
            super.onPostExecute(list);

            lnrCreate.setVisibility(View.VISIBLE);

            if (orderModel != null) {

                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(orderModel.getCreatedByUser()) ? "-" : orderModel.getCreatedByUser()));
                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(orderModel.getModifiedByUser()) ? orderModel.getModifiedByUser() : "-"));

                if (!fromPackingSlip) {
                    setTitleText(!isCopyMode ? orderModel.getOrderNumber() : getString(R.string.add_sales_order));
                    orderNumber = orderModel.getOrderNumber();
                }

                // bindOrder runs before the lists are swapped so each design's size and color
                // lists are ready.
                bindOrder(isFilteredDesign);
                if (isFilteredDesign) {
                    data = mergeDesignList(orderModel.getDesign(), isFilteredDesign);
                }

                // A filtered load merges the order's designs into the current list; a plain load
                // makes designList the order's own list. Both empty the adapter's data, which
                // loadItemStock refills from designList when its reply arrives.
                if (isFilteredDesign) {
                    designList.clear();
                    designAdapter.getData().clear();
                    designList.addAll(data);
                } else {
                    designList.clear();
                    designAdapter.getData().clear();
                    designList = orderModel.getDesign();
                }

                // Pending buttons show only for a saved sales order that is not a copy, not status
                // 4 and not the read-only view.
                if (!fromPackingSlip && !isCopyMode && orderStatus != 4 && !canEditColor) {
                    btnPandingDtls.setVisibility(lnrPendingMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    btnPendingInfo.setVisibility(View.VISIBLE);
                }
            } else {
                showProgress(false);
            }

            runOnUiThread(() -> {
                if (designList != null && !isFilteredDesign) {
                    Logger.logErrorTrace("designAdapter size>>!" + designAdapter.getData().size());
                }
                if (designList != null && designList.size() > 0) {
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                }

                // The material adapter is recreated for the rows bindOrder filled.
                if (materialItems != null) {
                    materialAdapter = new RawMaterialAdapter(AddOrderActivityNew.this, materialItems, AddOrderActivityNew.this);
                    materialAdapter.setShowTotalStock(true);
                    materialAdapter.setShowEditButton(false);
                    materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add")
                            || AppUtils.hasUserRight("salesorder", "can_edit"));
                    materialAdapter.setPurchaseOrder(true);
                    materialAdapter.setShowNotes(true);
                    materialAdapter.setReadOnly(canEditMaterial);
                    materialAdapter.setFromBusinessConnection(canEditColor);
                    materialAdapter.setShowEditButton(isEditing | isCopyMode);
                    rvMaterial.setAdapter(materialAdapter);
                }
                if (materialItems != null && materialItems.size() > 0) {
                    rvMaterial.setVisibility(View.VISIBLE);
                }

                updateTotalDesignCount();

                // The read-only view skips the stock load and waits for the list layout instead.
                if (!canEditColor) {
                    loadItemStock(false);
                } else {
                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new DesignLayoutListener(this));
                }

                if (!fromPackingSlip) {
                    packingSlipItems.clear();
                } else {
                    showProgress(false);
                }


            });
            // setViewOnlyMode acts only in copy mode.
            setViewOnlyMode();

            refreshTotals();
            invalidateOptionsMenu();
            if (canEditColor) {
                setInfoVisible(false);
                setDeleteVisible(false);
                setShareVisible(false);
                printPending.setVisibility(View.GONE);
                sharePending.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds designs from the given list, applies category prices and appends the designs not yet
     * in the order. designList is changed on the main thread.
     */
    class DesignLoadTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {
        @SafeVarargs
        @Override
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... arrayLists) {

            // Designs are built from the returned ids. Outside size-enabled accounts each starts
            // at its item price, a mapping for the customer's category overrides it and is copied
            // to every color, and the colors are merged.
            ArrayList<OrderDesignModel> list = JobSlipPreviewKt.buildOrderDesignList(isOldOrder, arrayLists[0], true);

            for (int i = 0; i < list.size(); i++) {
                if (!isOldOrder) {
                    list.get(i).setPrice(list.get(i).getItemPrice());
                    if (!StringUtils.isEmpty(categoryId) && list.get(i).getCategoryMapList() != null && list.get(i).getCategoryMapList().size() > 0) {
                        for (int l = 0; l < list.get(i).getCategoryMapList().size(); l++) {
                            if (Objects.equals(categoryId, list.get(i).getCategoryMapList().get(l).getCategoryMasterID())) {
                                list.get(i).setPrice(list.get(i).getCategoryMapList().get(l).getPrice());
                                if (list.get(i).getColorList() != null && list.get(i).getColorList().size() > 0) {
                                    for (int k = 0; k < list.get(i).getColorList().size(); k++) {
                                        list.get(i).getColorList().get(k).getColor().setPrice(list.get(i).getPrice());
                                    }
                                }
                                break;
                            }
                        }
                    }

                    mergeColorList(list.get(i).getColorList());
                }

                // Only designs not yet in the order are added
                final OrderDesignModel design = list.get(i);
                // Adding runs on the main thread, where designList is shared with the adapter. A
                // design already on the order is skipped; a new one is recorded for the next stock
                // load and its sizes or colors are prepared at the new last index.
                runOnUiThread(() -> {
                boolean present = false;
                for (OrderDesignModel designModel : designList) {
                    if (designModel.getDesignId().equals(design.getDesignId())) {
                        present = true;
                        break;
                    }
                }

                if (!present) {
                    designList.add(design);
                    hasChanges = true;
                    addedDesignIds.add(design.getDesignId());
                    if (isColorMode && design.getColorList().size() > 0) {
                        if (!design.getSizeModelData().isEmpty()) {
                            design.getSizeModelData().clear();
                        }
                        updateColorSizeList(designList.size() - 1, design, false);
                    } else {
                        updateDesignSizes(designList.size() - 1, design.getSizeModelData(), false, true);
                    }
                }
                });
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        /**
         * The runnables posted in doInBackground are queued on the main thread before this step,
         * so designList already holds the new designs when totals and the stock load run.
         */
        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> list) {
            super.onPostExecute(list);
            updateTotalDesignCount();
            updateTotalPcs(designList);
            refreshTotals();
            loadItemStock(false);
        }
    }

    /**
     * Applies one quantity to a list of designs off the main thread and shows the total after.
     * objects[0] is the design list and objects[1] the quantity as a Double.
     */
    class QuantityUpdateTask extends AsyncTask<Object, String, String> {

        @Override
        protected void onPostExecute(String s) {
            designAdapter.notifyDataSetChanged();
            int finalSize = designAdapter.getData().size();

            // Hide the progress once the list is laid out, allowing 40 ms per item
            rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new Handler().postDelayed(() -> {
                        showProgress(false);

                        rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }, finalSize * 40);
                }
            });

            txtTotalOrderPcs.setVisibility(totalQuantity <= 0 ? View.GONE : View.VISIBLE);
            txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalQuantity)));

            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object[] objects) {
            // Totals start from 0; in the size loop below, runningTotal reads each row before its
            // quantity is overwritten.
            totalQuantity = 0;
            runningTotal = 0;
            double qty = (double) objects[1];
            ArrayList<OrderDesignModel> items = (ArrayList<OrderDesignModel>) objects[0];

            if (isOldOrder) {
                for (OrderDesignModel model : items) {

                    if (!isColorMode) {

                        double currentQty = 0;
                        for (int i = 0; i < model.getSizeModelData().size(); i++) {


                            if (model.getSizeModelData().get(i).getQuantity() > 0 && model.getSizeModelData().get(i).getPrice() > 0) {
                                runningTotal += (model.getSizeModelData().get(i).getQuantity() * model.getSizeModelData().get(i).getPrice());
                            }
                            // Only type-2 rows take the quantity, so the default row stays at 0.
                            // Example: 5 on two sizes makes the design total 10.
                            if (model.getSizeModelData().get(i).getType() == 2) {
                                model.getSizeModelData().get(i).setQuantity(qty);
                                currentQty += model.getSizeModelData().get(i).getQuantity();
                            }

                        }
                        totalQuantity += currentQty;
                        Logger.logErrorTrace("totalQuantity--> " + currentQty);
                        model.setTotalSizeQuantity(currentQty);
                    } else {

                        for (int i = 0; i < model.getColorList().size(); i++) {
                            ColorExpandableItem item = model.getColorList().get(i);
                            double currentQty = 0;
                            if (!StringUtils.isEmpty(item.getColor().getColorId())) {
                                if (item.getColor().getSizeList() != null && item.getColor().getSizeList().size() > 0) {
                                    ArrayList<SizeModel> itemList = item.getColor().getSizeList();
                                    for (int z = 0; z < itemList.size(); z++) {
                                        itemList.get(z).setQuantity(qty);
                                        currentQty += itemList.get(z).getQuantity();
                                        if (itemList.get(z).getQuantity() > 0 && itemList.get(z).getPrice() > 0) {
                                            runningTotal += (itemList.get(z).getQuantity() * itemList.get(z).getPrice());
                                        }
                                    }
                                } else {
                                    // A color without sizes gets the default size list holding the
                                    // quantity.
                                    ArrayList<SizeModel> itemList = JobSlipPreviewKt.defaultSizeList();
                                    itemList.get(0).setQuantity(qty);
                                    item.getColor().setSizeList(itemList);
                                    totalQuantity += qty;
                                }

                            }
                            totalQuantity += currentQty;
                            item.getColor().setColorTotal(currentQty);

                            calculateDesignTotal(model);
                        }
                    }
                }
            } else {
                for (OrderDesignModel model : items) {
                    if (!isColorMode) {

                        totalQuantity += qty;
                        model.setQuantity(qty);

                        if (model.getQuantity() > 0 && model.getPrice() > 0) {
                            runningTotal += (model.getQuantity() * model.getPrice());
                        }
                    } else {
                        // Colour quantities are summed as whole pieces
                        int currentQty = 0;
                        for (int i = 0; i < model.getColorList().size(); i++) {
                            model.getColorList().get(i).getColor().setColorQuantity(qty);
                            model.getColorList().get(i).getColor().setQuantity(qty);

                            if (model.getColorList().get(i).getColor().getColorQuantity() > 0 && model.getColorList().get(i).getColor().getPrice() > 0) {
                                runningTotal += (model.getColorList().get(i).getColor().getColorQuantity() * model.getColorList().get(i).getColor().getPrice());
                            }
                            // Example: 2.5 on two colors gives 2, then 4.
                            currentQty = (int) (currentQty + model.getColorList().get(i).getColor().getColorQuantity());
                        }
                        totalQuantity += currentQty;
                        model.setQuantity(qty);
                        model.setTotalSizeQuantity(currentQty);

                    }
                }
            }
            return null;
        }
    }


    /**
     * Parses packing slips from JSON into flattened list rows and shows them.
     */
    private class PackingSlipLoadTask extends AsyncTask<String, ArrayList<PackingSlipMultiItem>, ArrayList<PackingSlipMultiItem>> {

        ArrayList<PackingSlipMultiItem> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // packingIndex restarts at 0 for every load; the section is shown and scrolled to
            // while parsing runs.
            packingIndex = 0;
            relPackingslip.setVisibility(View.VISIBLE);
            cardPackingslip.setVisibility(View.VISIBLE);
            lnrPackingDts.setVisibility(View.VISIBLE);
            rvPendingStock.postDelayed(() -> scrollView.smoothScrollTo(0, lnrPackingDts.getTop()), 200);
        }

        @Override
        protected ArrayList<PackingSlipMultiItem> doInBackground(String... strings) {
            try {
                JSONArray jsonArray = new JSONArray(strings[0].toString());

                for (int i = 0; i < jsonArray.length(); i++) {
                    PackingSlipModel packingSlipModel = new Gson().fromJson(jsonArray.getJSONObject(i).toString(),PackingSlipModel.class);
                    PackingSlipMultiItem packingSlipMultiItem = new PackingSlipMultiItem();
                    // Headers are numbered from 1: by position when no adapter exists yet, by the
                    // running packingIndex once one does.
                    if (isColorMode) {
                        if (itemAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            packingIndex = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(packingIndex + 1);
                            packingIndex = packingIndex + 1;
                        }
                    } else {
                        if (colorAdapter == null) {
                            packingSlipMultiItem.setIndex(i + 1);
                            packingIndex = packingSlipMultiItem.getIndex();
                        } else {
                            packingSlipMultiItem.setIndex(packingIndex + 1);
                            packingIndex = packingIndex + 1;
                        }
                    }

                    packingSlipMultiItem.setItemType(1);
                    packingSlipMultiItem.setSlipModel(packingSlipModel);
                    packingSlipMultiItem.setDate(StringUtils.convertDateFormat(packingSlipModel.getPackingSlipDate(), "yyyy-MM-dd'T'HH:mm:ss", "MMM dd"));

                    ArrayList<OrderDesignModel> designData = packingSlipModel.getDesign();

                    ArrayList<PackingSlipMultiItem> localItems = new ArrayList<>();
                    for (int j = 0; j < designData.size(); j++) {
                        new PackingSlipMultiItem().setItemType(2);

                        // With detailedSizes, color mode adds a design-and-color row (gen type 3)
                        // then a row per size (gen type 1); otherwise each size becomes a row.
                        if (detailedSizes) {

                            ArrayList<SizeModel> sizeModels = designData.get(j).getSizeModelData();
                            if(isColorMode) {
                                ArrayList<SizeModel> models = JobSlipPreviewKt.groupSizesByColorWithDefault(sizeModels);
                                if (models != null) {
                                    for (int x = 0; x < models.size(); x++) {
                                        models.get(x).setDesignName(designData.get(j).getDesignNumber());
                                        PackingSlipMultiItem multiItem1 = new PackingSlipMultiItem();
                                        multiItem1.setItemType(2);
                                        OrderDesignModel designModel1 = new OrderDesignModel();
                                        designModel1.setDesignNumber(designData.get(j).getDesignNumber());
                                        designModel1.setColorName(models.get(x).getColorName());
                                        designModel1.setGenType(3);
                                        multiItem1.setDesignModel(designModel1);
                                        localItems.add(multiItem1);
                                        if (models.get(x).getSizeList() != null) {
                                            for (int k = 0; k < models.get(x).getSizeList().size(); k++) {
                                                PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                                multiItem.setItemType(2);
                                                SizeModel sizeModel = models.get(x).getSizeList().get(k);
                                                OrderDesignModel designModel = new OrderDesignModel();
                                                designModel.setQuantity(sizeModel.getQuantity());
                                                designModel.setGenType(1);
                                                designModel.setSizeName(sizeModel.getSizeName());
                                                designModel.setPackedQuantity(sizeModel.getPackedQuantity());
                                                designModel.setRemainingQuantity(sizeModel.getRemainingQuantity());
                                                multiItem.setDesignModel(designModel);
                                                localItems.add(multiItem);
                                            }
                                        }
                                    }
                                }
                            }else{
                                for (int k = 0; k < sizeModels.size(); k++) {
                                    PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                    multiItem.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(sizeModels.get(k).getQuantity());
                                    designModel.setGenType(1);
                                    designModel.setSizeName(sizeModels.get(k).getSizeName());
                                    designModel.setDesignNumber(designData.get(j).getDesignNumber());
                                    designModel.setPackedQuantity(sizeModels.get(k).getPackedQuantity());
                                    designModel.setRemainingQuantity(sizeModels.get(k).getRemainingQuantity());
                                    multiItem.setDesignModel(designModel);
                                    localItems.add(multiItem);
                                }
                            }
                        } else {
                            if (designData.get(j).getSizeModelData() != null && designData.get(j).getSizeModelData().size() > 0) {

                                if (isColorMode) {
                                    PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                    multiItem.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setDesignNumber(designData.get(j).getDesignNumber());
                                    designModel.setGenType(3);
                                    multiItem.setDesignModel(designModel);
                                    localItems.add(multiItem);
                                }

                                for (int k = 0; k < designData.get(j).getSizeModelData().size(); k++) {
                                    PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                    multiItem.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(designData.get(j).getSizeModelData().get(k).getQuantity());
                                    designModel.setGenType(1);
                                    if(isColorMode) {
                                        designModel.setColorName(designData.get(j).getSizeModelData().get(k).getColorName());
                                    }
                                    designModel.setDesignNumber(designData.get(j).getDesignNumber());
                                    designModel.setPackedQuantity(designData.get(j).getSizeModelData().get(k).getPackedQuantity());
                                    designModel.setRemainingQuantity(designData.get(j).getSizeModelData().get(k).getRemainingQuantity());
                                    multiItem.setDesignModel(designModel);
                                    localItems.add(multiItem);
                                }
                            }
                        }

                    }
                    // Materials follow: in color mode a material row (gen type 4) and a row per
                    // color, otherwise one row with its totals (gen type 2).
                    ArrayList<MaterialMaster> materialMasters = packingSlipModel.getMaterialList();
                    for (int m = 0; m < materialMasters.size(); m++) {
                        if (isColorMode) {
                            PackingSlipMultiItem multiItem1 = new PackingSlipMultiItem();
                            multiItem1.setItemType(2);
                            OrderDesignModel designModel1 = new OrderDesignModel();
                            designModel1.setMaterialName(materialMasters.get(m).getMaterialName());
                            designModel1.setGenType(4);
                            multiItem1.setDesignModel(designModel1);
                            localItems.add(multiItem1);

                            if (materialMasters.get(m).getMaterialColorList() != null) {
                                for (int x = 0; x < materialMasters.get(m).getMaterialColorList().size(); x++) {
                                    ColorsMaster colorsMaster = materialMasters.get(m).getMaterialColorList().get(x);

                                    PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                                    multiItem.setItemType(2);
                                    OrderDesignModel designModel = new OrderDesignModel();
                                    designModel.setQuantity(colorsMaster.getDispatchQuantity());
                                    designModel.setGenType(2);
                                    designModel.setColorName(colorsMaster.getColorName());
                                    designModel.setPackedQuantity(colorsMaster.getPackedQuantity());
                                    designModel.setRemainingQuantity(colorsMaster.getRemainingQuantity());
                                    multiItem.setDesignModel(designModel);
                                    localItems.add(multiItem);
                                }
                            }

                        } else {
                            PackingSlipMultiItem multiItem = new PackingSlipMultiItem();
                            multiItem.setItemType(2);
                            OrderDesignModel designModel = new OrderDesignModel();
                            designModel.setMaterialName(materialMasters.get(m).getMaterialName());
                            designModel.setPackedQuantity(materialMasters.get(m).getPackedQuantity());
                            designModel.setQuantity(materialMasters.get(m).getQuantity());
                            designModel.setRemainingQuantity(materialMasters.get(m).getRemainingQauntity());
                            designModel.setGenType(2);
                            multiItem.setDesignModel(designModel);
                            localItems.add(multiItem);
                        }
                    }
                    // A slip with no rows is left out, header included.
                    if (localItems.size() > 0) {
                        items.add(packingSlipMultiItem);
                        items.addAll(localItems);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<PackingSlipMultiItem> itemList) {
            super.onPostExecute(itemList);
            btnPackingDtls.setVisibility(View.GONE);
            // The first load creates the adapter for the mode; later loads replace its data, and
            // packingSlipItems then points at the adapter's list.
            if (isColorMode) {
                if (itemAdapter == null) {
                    packingSlipItems.addAll(itemList);
                    itemAdapter = new PackingSlipAdapter(AddOrderActivityNew.this, itemList, detailedSizes, isColorMode);
                    rvPackingSlip.setAdapter(itemAdapter);
                } else {
                    itemAdapter.getData().clear();
                    itemAdapter.setNewData(itemList);
                    packingSlipItems = (ArrayList<PackingSlipMultiItem>) itemAdapter.getData();
                }
            } else {
                if (colorAdapter == null) {
                    packingSlipItems.addAll(itemList);
                    colorAdapter = new PackingSlipMultiAdapter(AddOrderActivityNew.this, itemList);
                    rvPackingSlip.setAdapter(colorAdapter);
                } else {
                    colorAdapter.getData().clear();
                    colorAdapter.setNewData(itemList);
                    packingSlipItems = (ArrayList<PackingSlipMultiItem>) colorAdapter.getData();
                }
            }

            if (packingSlipItems.size() > 0){
                cardPackingslip.setVisibility(View.VISIBLE);
                relPackingslip.setVisibility(View.VISIBLE);
                lnrPackingDts.setVisibility(View.VISIBLE);
            }
            else{
                cardPackingslip.setVisibility(View.GONE);
                relPackingslip.setVisibility(View.GONE);
                lnrPackingDts.setVisibility(View.GONE);
            }

            isLoading = false;

            if(packingSlipItems.size()==0){
                AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
            }

            showProgress(false);
        }
    }


    /**
     * Scans barcodes in the given images and adds the matching designs to the order.
     */
    class BarcodeScanTask extends AsyncTask<ArrayList<Uri>, String, String> {

        StringBuilder scannedCodes = new StringBuilder();

        /**
         * Empty paths are skipped; a null bitmap or a detector that is not operational only logs.
         */
        private void scanImage(String mCurrentPhotoPath) {
            if (StringUtils.isEmpty(mCurrentPhotoPath)) {
                return;
            }
            Bitmap bitmap = AppUtils.loadBitmapFromFile(mCurrentPhotoPath);

            try {
                if (barcodeDetector.isOperational() && bitmap != null) {

                    Frame.Builder frameBuilder = new Frame.Builder();
                    frameBuilder.setBitmap(bitmap);

                    Frame frame = frameBuilder.build();
                    SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);

                    for (int index = 0; index < barcodes.size(); index++) {
                        Barcode code = barcodes.valueAt(index);
                        Logger.log(" >>>>>>>>. " + code.rawValue);
                        // Each code is quoted with single quotes doubled and followed by a comma,
                        // so a'b becomes 'a''b',; addScannedDesigns trims the last comma before
                        // the lookup.
                        scannedCodes.append("'").append(String.valueOf(code.rawValue).replace("'", "''")).append("'").append(",");
                    }
                    if (barcodes.size() == 0) {
                        Logger.log("Scan Failed: Found nothing to scan");
                    }
                } else {
                    Logger.log("Could not set up the detector!");
                }
            } catch (Exception e) {
                Logger.log("Failed to load Image" + e.getMessage());
            }
        }

        @SafeVarargs
        @Override
        protected final String doInBackground(ArrayList<Uri>... params) {
            ArrayList<Uri> mImgUrlArrayList = params[0];
            if (mImgUrlArrayList != null) {

                for (int index = 0; index < mImgUrlArrayList.size(); index++) {

                    String path;
                    // URIs containing this text are copied to a file first; others are resolved to
                    // a path. Each is also sent to the media scanner.
                    if (mImgUrlArrayList.get(index).toString().contains("whatsapp")) {
                        path = AppUtils.saveUriToFile(AddOrderActivityNew.this, mImgUrlArrayList.get(index)); // for WhatsApp
                    } else {
                        path = UriPathResolver.getPath(AddOrderActivityNew.this, mImgUrlArrayList.get(index));
                    }
                    scanMediaFile(mImgUrlArrayList.get(index));
                    scanImage(path);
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

        private void addScannedDesigns() {
            if (!StringUtils.isEmpty(scannedCodes.toString())) {
                String scannedItems = scannedCodes.toString();
                if(scannedItems.endsWith(",")){
                    scannedItems = scannedItems.substring(0,scannedItems.length()-1);
                }
                // Only designs returned with isCheck true are added; price and item price come
                // from the sale price, 0 when empty.
                ArrayList<DesignModel> designs = JobCardApplication.database.getDesignsByIds(scannedItems);

                for (int i = 0; i< designs.size(); i++) {

                    if(designs.get(i).isCheck()) {
                        OrderDesignModel orderDesignModel = new OrderDesignModel();
                        orderDesignModel.setDesignId(designs.get(i).getDesignId());
                        orderDesignModel.setDesignName(designs.get(i).getDesignName());
                        orderDesignModel.setDesignNumber(designs.get(i).getDesignNumber());
                        orderDesignModel.setPrice(StringUtils.isEmpty(designs.get(i).getSalePrice()) ? 0.0 : Double.parseDouble(designs.get(i).getSalePrice()));
                        orderDesignModel.setItemPrice(StringUtils.isEmpty(designs.get(i).getSalePrice()) ? 0.0 : Double.parseDouble(designs.get(i).getSalePrice()));
                        orderDesignModel.setSizeModelData(designs.get(i).getSizeDataList());
                        // In color mode sizes are grouped into colors with their totals, and the
                        // size list is emptied.
                        if (isColorMode) {
                            orderDesignModel.setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderDesignModel.getSizeModelData(), isCopyMode));
                            for (int x = 0; x < orderDesignModel.getColorList().size(); x++) {
                                orderDesignModel.getColorList().get(x).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderDesignModel.getColorList().get(x).getColor().getSizeList()));
                            }
                            orderDesignModel.setSizeModelData(new ArrayList<>());
                        }
                        orderDesignModel.setImgUrl(designs.get(i).getImgUrl());
                        orderDesignModel.setCategoryMapList(JobCardApplication.database.getDesignCategoryMappings(orderDesignModel.getDesignId(), "", false,""));
                        designList.add(orderDesignModel);
                        if (i < designList.size()){
                            if (!isColorMode) {
                                updateDesignSizes(i, designList.get(i).getSizeModelData(),true,true);
                            } else {
                                final int index = i;
                                runOnUiThread(() -> mergeColorSizes(designList.get(index).getColorList(), index));
                            }
                        }
                    }
                }
            }
        }

        /**
         * The adapter takes designList and the date is set to now; with designs present, the
         * images refresh and stock loads with progress.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            designAdapter.setNewData(designList);
            designAdapter.notifyDataSetChanged();
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            if (designList != null && designList.size()>0) {
                rvDesign.setVisibility(View.VISIBLE);
                cardDesign.setVisibility(View.VISIBLE);
                refreshImageList();
                loadItemStock(true);
            }
            showProgress(false);
        }
    }
}
