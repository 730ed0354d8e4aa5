package com.fentador.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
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
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.masters.AddCustomerActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.UnitsMaster;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for creating, viewing and editing a sales order, or a packing slip when the "extra_show"
 * extra is true. The intent extras read in initViews decide which mode it runs in and how much of
 * it can be edited.
 */
public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener,
        OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    EditText edtDate;
    EditText edtCustomerName;
    TextInputLayout inputCustomerName;

    RecyclerView rvDesign;
    RecyclerView rvStatus;
    RecyclerView rvMaterial;
    RecyclerView rvPendingStock;
    RecyclerView rvSettle;
    RecyclerView rvPendingMaterial;

    Button btnAddMaterial;
    Button btnAddDesign;

    Button btnSave;
    TextView txt_print;
    AppCompatSpinner sp_org;
    EditText edtOrderNo;
    EditText edtOrder;
    EditText edtManualOrderNo;
    TextInputLayout inputComment;
    EditText edtExpectedDate;
    EditText edtAgentName;
    FloatingActionButton btnAddMaterialFloating;
    TextView txtdeliveryinfo;
    TextInputLayout inputManualOrderNo;
    StickyNestedScrollView scrollView;
    TextInputLayout inputExpectedDate;
    RelativeLayout linerLrNo;
    RecyclerView rvPackingSlip;
    RelativeLayout lnrMain;
    TextView btnPendingInfo;
    AppCompatImageView printPending;
    TextView txtRecevTitle;
    AppCompatImageView sharePending;
    TextView btnEditPacking;
    TextInputLayout inputOrder;
    TextView txtTitleHeaderName;
    Button btnPacking;
    LinearLayout lnrStatusDetails;
    RelativeLayout relSwitch;
    LinearLayout lnrBtm;
    TextInputLayout inputBaleNumber;
    EnhancedSwitch switchBela;
    TextView btnPrintPackingSlip;
    AutoCompleteTextView atcTransportName;
    TextInputLayout inputTransportName;
    RelativeLayout relTotalItem;
    ImageView btnViewCustomerDtls;
    TextView btnPandingDtls;
    TextInputLayout inputDate;
    TextInputLayout inputManualPackingslipNo;
    LinearLayout lnrPlayTrainingVideo;
    TextView btnInputTypeChallan;

    private OrderDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    private boolean isEditing;
    private boolean isEditingMaterialNote = false;
    private boolean isEditingDesignNote = false;
    private CustomerModel customer;
    private long lastClickTime = 0L;
    private int entryMode = 0;

    /**
     * "0" marks an order that has not been saved yet. The note handler below treats an empty id
     * and "0" alike and sends the in-memory notes instead of a master id.
     */
    private String orderId = "0";
    int orderStatus;

    private Dialog loadingDialog;
    private String customerId = "";
    private String categoryId = "";
    private OrderModel orderModel;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyMode = false;
    private boolean canEditMaterial = false;
    private boolean isFromDashboard = false;
    private boolean isMaterialChanged = false;
    /**
     * -1 means no design row is selected. The row handlers set it before opening an editor for
     * that row.
     */
    private int designPosition = -1;
    private int lastSelectedPosition = -1;
    private String manualOrderNo = "";
    private String deletedDesignId = "";
    private String agentId = "";

    private ArrayList<UnitsMaster> unitsList;
    private boolean isOldOrder;
    private boolean fromPackingSlip;
    private PackingSlipAdapter itemAdapter;
    private String challanCategoryId = "";
    private com.google.android.gms.vision.d.b barcodeDetector;
    private boolean isFromList;
    private String orgId = "";
    private boolean checkStock;
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isEditable = true;
    private boolean baleNumberFetched;
    private boolean isFromConnection = false;
    public int selectedPosition = -1;
    private boolean isColorMode;
    private String selectedDesignId;
    private boolean hasChanges = false;
    ArrayList<ImageModel> imageList;
    private boolean isEditMode;
    private String mobileNumber;
    private int lastListingType = 0;

    /**
     * Reads the intent, builds both adapters, wires the listeners and applies user rights. The
     * right checks come after the intent branch so they can hide buttons that the branch has just
     * made visible.
     */
    private void initViews() {
        this.isColorMode = PrefsStore.getBoolean2("key_is_color", false);
        PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        unitsList = JobCardApplication.database.getUnits("");

        // If the detector can't be set up, the failure is only logged and the screen carries on.
        com.google.android.gms.vision.d.b.a detectorBuilder =
                new com.google.android.gms.vision.d.b.a(getApplicationContext());
        detectorBuilder.a(272);
        barcodeDetector = detectorBuilder.a();
        if (!barcodeDetector.a()) {
            Logger.logErrorTrace("Could not set up the    detector!");
        }

        // orgId becomes empty when the extra is missing or empty, and is later passed on unchanged
        // to the customer screen.
        if (!StringUtils.isEmpty((getIntent().getStringExtra("extra_org_id")))) {
            orgId = getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }

        sp_org.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);
        isOldOrder = JobCardApplication.database.isOldOrder();
        isCopyMode = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
        fromPackingSlip = getIntent().getBooleanExtra("extra_show", false);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        // Unlike the other flags, this one defaults to true when the extra is absent.
        isFromList = getIntent().getBooleanExtra("extra_list_data", true);
        isFromConnection = getIntent().getBooleanExtra("extra_is_from_connection", false);
        canEditMaterial = getIntent().getBooleanExtra("isCompleted", false);
        // True only when the stored value is the integer 1. The value must be empty or a decimal
        // integer, because any other text makes Integer.parseInt throw.
        checkStock = !StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) &&
                Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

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
        ArrayList<String> productSubTypes = JobCardApplication.database.getTransportNames();

        ArrayAdapter<String> productAdapter = new ArrayAdapter<>(
                this, R.layout.support_simple_spinner_dropdown_item, productSubTypes);
        atcTransportName.setAdapter(productAdapter);
        // Transport name suggestions start after the first typed character.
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

        // These fields can't take focus by touch and show no cursor, so the keyboard never edits
        // them. Their text is set from code, as the new-entry branch does for the date, customer
        // and agent.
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
        // lastListingType is still 0 here, so the view type is 2 only for old orders.
        designAdapter.setViewType(isOldOrder || lastListingType == 3 || lastListingType == 4 ? 2 : 1);
        designAdapter.setTotalStockVisible(true);
        designAdapter.setNoteVisible(true);
        designAdapter.setPriceErrorSkipped(true);
        // isEditing has not been set yet at this point. The call is repeated after the intent
        // branch, where a new entry turns it on.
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
        // Only the first matching source is used: an order id, then a serialized order, then a
        // master id, then a share intent. If none of these is present, a blank entry is prepared.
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
            // The click handlers below check isEditable before any change. When it is false they
            // show the restricted message instead.
            this.isEditable = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            Logger.logErrorTrace("OrderId2  --" + orderId);
            customerId = orderModel.getCustomerOrgId();
            categoryId = orderModel.getCategoryId();
            orderModel.setManualOrderNo(this.manualOrderNo != null ? this.manualOrderNo : "");
            orderModel.setOrderNumber(getIntent().getStringExtra("extra_order"));
            orderStatus = orderModel.getStatus();
            mobileNumber = orderModel.getMobile();
            updateContactButtons(AppUtils.isCurrentOrganization(orderModel.getOrganizationId()));
            // Statuses 4 and 6, and orders opened from a connection, hide every add, save and
            // packing control. canEditMaterial then turns the material list read-only through
            // setReadOnly further down. The design adapter received the intent's isCompleted value
            // in its constructor, so it does not see this reassignment.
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
                // Any other status overrides the intent's isCompleted value and leaves the
                // material list editable.
                canEditMaterial = false;
                btnPacking.setVisibility(View.VISIBLE);
            }
            // The save-button check further down uses this label to tell an existing order from a
            // new one.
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
            // New entries get the current time as the order date, in dd-MMM-yyyy HH:mm:ss format.
            prepareNewEntry();
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            isEditing = true;
            entryMode = 1;
            btnPacking.setVisibility(View.GONE);
            // A preset customer with an empty id leaves the name and category empty and hides the
            // details button. The agent is still copied from it.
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
                    categoryId = !StringUtils.isEmpty(customerId) ? customer.getCategoryId() : "";
                }
            }
        }
        designAdapter.setReadOnly(isFromConnection);
        // Applied again now that the branch may have set isEditing.
        designAdapter.setPendingOrderVisible(isEditing | isCopyMode);
        designAdapter.d();

        materialAdapter = new RawMaterialAdapter(this, materialItems, this);
        materialAdapter.setShowTotalStock(true);
        materialAdapter.setExpandedMode(false);
        materialAdapter.setPurchaseOrder(true);
        materialAdapter.setShowNotes(true);
        materialAdapter.setFromBusinessConnection(isFromConnection);
        materialAdapter.setCompactMode(isEditing | isCopyMode);
        materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add")
                || AppUtils.hasUserRight("salesorder", "can_edit"));
        // Driven by canEditMaterial, so completed and connection orders get a read-only material
        // list.
        materialAdapter.setReadOnly(canEditMaterial);
        rvMaterial.setAdapter(materialAdapter);

        // Status 4 locks both date fields, whichever branch loaded the order.
        if (orderStatus == 4) {
            edtDate.setEnabled(false);
            edtExpectedDate.setEnabled(false);
        }

        // Each tap flips the manual order number between text and numeric input. The button label
        // always offers the other mode, and isEditMode starts false, so the first tap switches to
        // text.
        btnInputTypeChallan.setOnClickListener(v -> {
            if (!isEditMode) {
                isEditMode = true;
                edtManualOrderNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                isEditMode = false;
                edtManualOrderNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }
        });

        // Every child click first clears focus, so pending field edits are not left active while
        // another screen opens.
        rvDesign.a(new com.chad.library.a.a.h.a() {
            @Override
            public void a(c_2 folder, View childView, int childrenPosition) {
                super.a(folder, childView, childrenPosition);
                clearCurrentFocus();
                switch (childView.getId()) {
                    case R.id.img_copy_quantity: {
                        StringUtils.hideKeyboard(AddOrderActivityNew.this);
                        // When handleExpiredUser returns true, nothing else happens for that tap.
                        if (!AppUtils.handleExpiredUser(AddOrderActivityNew.this)) {
                            if (isEditable) {
                                lastSelectedPosition = childrenPosition;
                                onItemToggled(childrenPosition, true);
                            } else {
                                AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    }
                    case R.id.img_notes: {
                        designPosition = childrenPosition;
                        isEditingMaterialNote = false;
                        isEditingDesignNote = true;
                        lastSelectedPosition = childrenPosition;
                        Intent intent = new Intent(AddOrderActivityNew.this, AddViewNoteActivity.class);
                        intent.putExtra("extra_id", ((OrderDesignModel) designAdapter.f().get(childrenPosition)).getDesignId());
                        intent.putExtra(DatabaseSchema.extraCopy, isCopyMode);
                        intent.putExtra("xtra_is_delete_update", isEditable);
                        intent.putExtra("extra_show", isFromConnection);
                        selectedDesignId = ((OrderDesignModel) designAdapter.f().get(childrenPosition)).getDesignId();
                        // Packing-slip notes use type 10 keyed by challanCategoryId, and order
                        // notes use type 6 keyed by orderId. An unsaved id ("0" or empty), or a
                        // copy of an order, sends the row's own note list instead of a master id,
                        // so a copy does not read the source order's notes.
                        if (fromPackingSlip) {
                            intent.putExtra("extra_type", 10);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(challanCategoryId));
                            if (!StringUtils.isEmpty(challanCategoryId) && !challanCategoryId.equals("0")) {
                                intent.putExtra("extra_master_id", challanCategoryId);
                            } else {
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(childrenPosition)).getNoteList());
                            }
                        } else {
                            intent.putExtra("extra_type", 6);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(orderId));
                            if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyMode) {
                                intent.putExtra("extra_master_id", orderId);
                            } else {
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(childrenPosition)).getNoteList());
                            }
                        }
                        // The notes result comes back under request code 29. It must stay distinct
                        // from 28 (sizes) and 12 (customer), which are also used here.
                        startActivityForResult(intent, 29);
                        break;
                    }
                    case 2131296534:
                    case R.id.img_edit:
                    case R.id.lnr_add_size_order:
                    case R.id.btn_add_size_order: {
                        if (!AppUtils.handleExpiredUser(AddOrderActivityNew.this)) {
                            if (isEditable) {
                                designPosition = childrenPosition;
                                lnrMain.requestLayout();
                                // Cleared before the size screen opens, so any material change
                                // seen afterwards comes from that screen.
                                isMaterialChanged = false;
                                Intent intent = new Intent(AddOrderActivityNew.this, SelectSizeActivity.class);
                                intent.putExtra("extra_is_settings", false);
                                intent.putExtra("extra_is_from_design", false);
                                intent.putExtra("extra_job_rate", !fromPackingSlip);
                                intent.putExtra("extra_is_order", true);
                                intent.putExtra("extra_design_id", ((OrderDesignModel) designAdapter.f().get(childrenPosition)).getDesignId());
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(childrenPosition)).getSizeModelData());
                                startActivityForResult(intent, 28);
                            } else {
                                AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    }
                    // Only rows with a non-empty gen type id record their design id. The field
                    // holds a single id, so each delete overwrites the previous one.
                    case R.id.img_delete: {
                        if (isEditable) {
                            if (!StringUtils.isEmpty(((OrderDesignModel) folder.f().get(childrenPosition)).getGenTypeId())) {
                                deletedDesignId = ((OrderDesignModel) folder.f().get(childrenPosition)).getDesignId();
                            }
                            confirmDelete(childrenPosition, false);
                        } else {
                            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                    }
                    // The production report opens only with the view right and a non-empty design
                    // id. Otherwise the restricted message is shown.
                    case R.id.txt_in_production_count:
                        if (AppUtils.hasUserRight("designwiseproductionreport", "can_view")
                                && !StringUtils.isEmpty(((OrderDesignModel) folder.f().get(childrenPosition)).getDesignId())) {
                            OrderDesignModel model = (OrderDesignModel) folder.f().get(childrenPosition);
                            Intent intent = new Intent(AddOrderActivityNew.this, JobtypeWiseDetailReportActivity.class);
                            intent.putExtra("extra_id", model.getDesignId());
                            intent.putExtra("extra_design", model.getDesignNumber());
                            startActivity(intent);
                        } else {
                            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;

                    case R.id.img_color: {
                        StringUtils.hideKeyboard(AddOrderActivityNew.this);
                        if (!AppUtils.handleExpiredUser(AddOrderActivityNew.this)) {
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
            public void e(c_2 folder, View parentView, int parentPosition) {
                baleNumberFetched = true;
            }
        });

        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
        if (!fromPackingSlip) {
            // Add or edit mode is told apart by comparing the save button's label text. Changing
            // those labels or strings changes which right is checked.
            if ((!AppUtils.hasUserRight("salesorder", "can_add") && btnSave.getText().equals(getString(R.string.save_sales_order)))
                    || (!AppUtils.hasUserRight("salesorder", "can_edit") && btnSave.getText().equals(getString(R.string.update)))) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                // The bottom bar stays visible if the user can still add packing slips or edit
                // orders.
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
            // Turning the switch on fetches a bale number. Turning it off only collapses the bale
            // number input.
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

        // Nothing happens when there is no customer id, or when the database returns no matching
        // customer.
        btnViewCustomerDtls.setOnClickListener(v -> {
            if (!AppUtils.handleExpiredUser(AddOrderActivityNew.this)) {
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

        btnSave.setOnClickListener(v -> {
            if (AppUtils.handleExpiredUser(AddOrderActivityNew.this)) return;
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                return;
            }
            // The timestamp is taken before the isEditable check, so a tap on a restricted order
            // also starts the one-second window.
            lastClickTime = SystemClock.elapsedRealtime();
            Logger.logErrorTrace("SystemClock.elapsedRealtime()= " + SystemClock.elapsedRealtime());
            Logger.logErrorTrace("elapsedRealtime lastClickTime= " + lastClickTime);

            if (isEditable) {
                // Saving is disabled before onSaveClick runs, so further taps can't start a second
                // save.
                setSaveEnabled(false);
                onSaveClick();
            } else {
                AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        });

        // The training video shows only for a blank entry while fewer than two sales orders have
        // been counted. It is also shown for orders opened by master id or by a share intent,
        // since neither of those sets orderModel or the order id extra.
        lnrPlayTrainingVideo.setVisibility(PrefsStore.getInt2(DatabaseSchema.CountKeys.salesOrderCount, 0) >= 2 ||
                orderModel != null || getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null ? View.GONE : View.VISIBLE);

        // getLocalVisibleRect reports whether any part of the inline add-material button is on
        // screen, and the floating button follows that. When the inline button is not VISIBLE,
        // scrolling leaves the floating button as it is.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                btnAddMaterialFloating.a();
            } else if (btnAddMaterial.getVisibility() == View.VISIBLE) {
                btnAddMaterialFloating.d();
            }
        });
    }
}
