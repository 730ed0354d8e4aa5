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
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.OnItemDeleteListener;
import com.fentador.masters.AddCustomerActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.UnitsMaster;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import com.fentador.logging.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * This screen creates or edits a sales order. When extra_show is true it works as a packing-slip
 * editor instead, with its own title, labels and rights.
 */
public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener,
        c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    Button btnSave;
    RelativeLayout lnrMain;
    LinearLayout lnrBtm;
    RecyclerView rvMaterial;
    EditText edtOrderNo;
    EditText edtDate;
    TextInputLayout inputDate;
    EditText edtCustomerName;
    TextView txtTitleHeaderName;
    TextInputLayout inputExpectedDate;
    EditText edtExpectedDate;
    RelativeLayout relTotalItem;
    EnhancedSwitch switchBela;
    TextView txtRecevTitle;
    RecyclerView rvDesign;
    RecyclerView rvStatus;
    LinearLayout lnrStatusDetails;

    TextInputLayout inputCustomerName;
    AutoCompleteTextView atcTransportName;
    EditText edtManualOrderNo;
    TextInputLayout inputComment;
    AppCompatSpinner sp_org;
    StickyNestedScrollView scrollView;
    RelativeLayout relSwitch;
    RecyclerView rvPendingMaterial;

    TextInputLayout inputTransportName;

    TextInputLayout inputOrder;

    EditText edtOrder;

    RecyclerView rvPackingSlip;

    Button btnAddDesign;

    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;
    RecyclerView rvPendingStock;

    TextView btnPendingInfo;

    TextView btnPandingDtls;

    TextView txt_print;
    TextView btnEditPacking;

    TextView btnPrintPackingSlip;

    RecyclerView rvSettle;

    LinearLayout lnrPlayTrainingVideo;
    TextView btnInputTypeChallan;

    TextView txtdeliveryinfo;
    ImageView btnViewCustomerDtls;

    TextInputLayout inputManualOrderNo;
    TextInputLayout inputManualPackingslipNo;
    AppCompatImageView printPending;
    AppCompatImageView sharePending;

    EditText edtAgentName;

    RelativeLayout linerLrNo;
    TextInputLayout inputBaleNumber;
    Button btnPacking;
    ArrayList<ImageModel> imageList;
    private Dialog loadingDialog;
    private OrderDesignAdapter designAdapter;
    private OrderModel orderModel;
    private CustomerModel customer;

    private PackingSlipAdapter colorPackingSlipAdapter;
    private boolean isFromList, isCompleted, isEditMode, customerSelected;
    private boolean isDataChanged;
    private boolean isSizeChanged = false;
    private boolean isFromDashboard = false;
    private boolean isColorWise;
    private int selectedDesignIndex = -1;
    private int lastClickedPosition = -1;
    private String designFilter = "";
    private String deletedDesignId = "";
    private String agentId = "";

    private boolean colorMode;
    private String orderId = "0", masterId = "";
    private String manualOrderNo = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private RawMaterialAdapter materialAdapter;
    boolean isPackingLoaded;
    int orderStatus;
    private boolean autoCalculate = true;
    private boolean isFromConnection = false;
    private boolean isFromPackingSlip = false;
    private boolean isNumericKeyboard;
    public int selectedIndex = -1;
    private int listingType = 0;
    private ArrayList<UnitsMaster> unitsList;
    private com.google.android.gms.vision.d.b barcodeDetector;

    private boolean isNoteAdded = false;
    private boolean isDesignNote = false;
    private String currentMaterialId = "";

    private String customerPhone;
    private long lastClickTime = 0L;
    private int currentPage = 0;
    private String customerId = "";
    private String categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false;

    /**
     * This method reads the intent and preferences, configures the lists and adapters, and chooses
     * the order source. It then applies the visibility rules from user rights and order status.
     * Rights checks come last, so they override visibility set by the branches.
     */
    private void initViews() {
        colorMode = PrefsStore.getBoolean2("key_is_color", false);
        PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        unitsList = JobCardApplication.database.getUnitsByName("");
        com.google.android.gms.vision.d.b.a builder = new com.google.android.gms.vision.d.b.a(getApplicationContext());
        builder.a(272);
        barcodeDetector = builder.a();
        // A failed set-up is only logged, and initialisation continues.
        if (!barcodeDetector.a()) {
            Logger.logInfo("Could not set up the    detector!");
        }
        // A missing or empty extra leaves manualOrderNo as "", never null.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id"))) {
            manualOrderNo = getIntent().getStringExtra("extra_org_id");
        } else {
            manualOrderNo = "";
        }

        sp_org.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);

        isColorWise = JobCardApplication.database.hasColorWiseAllowed();

        isCopyOrder = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
        isEditMode = getIntent().getBooleanExtra("extra_show", false);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        // isFromList defaults to true when the extra is absent.
        isFromList = getIntent().getBooleanExtra("extra_list_data", true);
        isFromConnection = getIntent().getBooleanExtra("extra_is_from_connection", false);
        isCompleted = getIntent().getBooleanExtra("isCompleted", false);
        // This is true only when the stored value is exactly 1. A non-empty value must be an
        // integer string, or Integer.parseInt throws NumberFormatException.
        isPackingLoaded = !StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) && Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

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

        // The transport field suggests stored names from the first typed character.
        inputTransportName.setVisibility(View.VISIBLE);
        ArrayList<String> transportList = JobCardApplication.database.getTransportNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, transportList);
        atcTransportName.setAdapter(adapter);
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

        // These fields cannot be typed into. Their values come from pickers or lookups.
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
        // Focus changes on the agent and manual order fields are handled by this activity's
        // onFocusChange.
        edtAgentName.setOnFocusChangeListener(this);
        edtManualOrderNo.setOnFocusChangeListener(this);

        // Design rows are built before the order source is known. Flags that depend on it are set
        // again after the branches.
        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
        // Color-wise view type (2) when enabled or for listing types 3 and 4, otherwise item view type (1)
        designAdapter.setViewType(isColorWise || listingType == 3 || listingType == 4 ? 2 : 1);
        designAdapter.setTotalStockVisible(true);
        designAdapter.setNoteVisible(true);
        designAdapter.setPriceErrorSkipped(true);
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

        // Only the first matching source is used: an explicit order id, then a serialized
        // OrderModel, then a master id, then shared images, and otherwise a blank new order.
        if (getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null) {
            orderId = getIntent().getStringExtra(DatabaseSchema.extraOrderId);
            Logger.logInfo("OrderId- "+orderId);
            Logger.logInfo("isCopyOrder- "+isCopyOrder);
            Logger.logInfo("isCompleted- "+isCompleted);
            fetchOrderDetail(false);
            applyLockedMode();
        } else if (getIntent().getSerializableExtra("extra_data") != null) {
            orderModel = (OrderModel) getIntent().getSerializableExtra("extra_data");
            orderId = orderModel.getOrderId();
            // While this is false, copy-quantity, size, delete, colour and save all show the
            // restricted snackbar instead of acting. For intents without extra_data it keeps its
            // default of true.
            autoCalculate = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            Logger.logInfo("OrderId2  --"+orderId);
            customerId = orderModel.getCustomerOrgId();
            categoryId = orderModel.getCategoryId();
            orderModel.setManualOrderNo(designFilter != null ? designFilter : "");
            orderModel.setOrderNumber(getIntent().getStringExtra("extra_order"));
            orderStatus = orderModel.getStatus();
            customerPhone = orderModel.getMobile();
            updateContactButtons(AppUtils.isCurrentOrganization(orderModel.getOrganizationId()));

            // Status 4 or 6, or an order opened from a connection, is treated as completed, so the
            // save, packing and add controls are hidden. A connection order also loses its packing
            // edit and print buttons.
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
                // The status here replaces any isCompleted value passed in the intent extra.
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
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                handleSharedImage(intent);
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("*/*")) {
                Logger.logInfo("galleyIntent");
                handleSharedFiles(intent);
            }

        } else {
            // A new order gets the current timestamp, page 1 and customerSelected = true. That
            // enables pending-order display and compact materials below.
            resetForm();
            edtDate.setText(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            customerSelected = true;
            currentPage = 1;
            btnPacking.setVisibility(View.GONE);

            if (getIntent().getSerializableExtra("extra_customer_data") != null) {
                customer = (CustomerModel) getIntent().getSerializableExtra("extra_customer_data");
                if (customer != null) {
                    customerId = customer.getCustomerOrgId();
                    // An empty customer org id clears the name and category and hides the details
                    // button. The agent fields are still copied.
                    btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerId)?View.GONE:View.VISIBLE);
                    if (StringUtils.isEmpty(customerId)) {
                        edtCustomerName.setText("");
                    } else {
                        edtCustomerName.setText(customer.getCustomerName());
                    }
                    inputCustomerName.setErrorEnabled(false);
                    agentId = customer.getAgentId();
                    edtAgentName.setText(customer.getAgentName());

                    categoryId = StringUtils.isEmpty(customerId) ? "" : customer.getCategoryId();
                }
            }

        }

        designAdapter.setReadOnly(isFromConnection);
        // This is applied again because the branches above may have changed customerSelected; the
        // new-order branch sets it to true. The call before the branches saw its earlier value.
        designAdapter.setPendingOrderVisible(customerSelected | isCopyOrder);
        designAdapter.refreshData();

        materialAdapter = new RawMaterialAdapter(this, materialList, this);
        materialAdapter.setShowTotalStock(true);
        materialAdapter.setExpandedMode(false);
        materialAdapter.setPurchaseOrder(true);
        materialAdapter.setShowNotes(true);
        materialAdapter.setFromBusinessConnection(isFromConnection);
        // Compact mode and read-only state use the flags as they stand after the intent branches.
        materialAdapter.setCompactMode(customerSelected | isCopyOrder);
        materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
        materialAdapter.setReadOnly(isCompleted);
        rvMaterial.setAdapter(materialAdapter);

        // Dates are locked for status 4 even though the completed handling above also covers
        // status 6.
        if (orderStatus == 4) {
            edtDate.setEnabled(false);
            edtExpectedDate.setEnabled(false);
        }
        // The label names the mode a tap switches to. While isNumericKeyboard is true the field
        // takes text and the label reads 123; while it is false the field is numeric and the label
        // reads ABC.
        btnInputTypeChallan.setOnClickListener(view -> {

            if (!isNumericKeyboard) {
                isNumericKeyboard = true;
                edtManualOrderNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                isNumericKeyboard = false;
                edtManualOrderNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }

        });

        // Child-view clicks on design rows are dispatched by view id. Every edit action except
        // notes also requires autoCalculate.
        rvDesign.a(new com.chad.library.a.a.h.a() {


            @Override
            public void a(c_2 adapter, View view, int position) {
                super.a(adapter, view, position);
                hideKeyboard();
                switch (view.getId()) {
                    case R.id.txt_in_production_count: {
                        // Opening the report needs both the view right and a non-empty design id;
                        // otherwise the snackbar is shown.
                        if (AppUtils.hasUserRight("designwiseproductionreport", "can_view") && !StringUtils.isEmpty(((OrderDesignModel) adapter.f().get(position)).getDesignId())) {

                            OrderDesignModel item = (OrderDesignModel) adapter.f().get(position);
                            Intent intent = new Intent(AddOrderActivity.this, JobtypeWiseDetailReportActivity.class);
                            intent.putExtra("extra_id", item.getDesignId());
                            intent.putExtra("extra_design", item.getDesignNumber());
                            startActivity(intent);
                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                    }
                    case R.id.img_copy_quantity: {
                        StringUtils.hideKeyboard(AddOrderActivity.this);
                        if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
                            if (autoCalculate) {
                                lastClickedPosition = position;
                                onItemToggled(position, true);
                            }else{
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }

                        }
                        break;
                    }
                    // This id is handled the same way as the size-order buttons.
                    case 2131296534:
                    case R.id.btn_add_size_order:
                    case R.id.img_edit:
                    case R.id.lnr_add_size_order: {
                        if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
                            if (autoCalculate) {
                                selectedDesignIndex = position;
                                lnrMain.requestLayout();
                                // Size changes are reset before the size screen opens for the
                                // selected row.
                                isSizeChanged = false;
                                Intent sizeIntent = new Intent(AddOrderActivity.this, SelectSizeActivity.class);
                                sizeIntent.putExtra("extra_is_settings", false);
                                sizeIntent.putExtra("extra_is_from_design", false);
                                sizeIntent.putExtra("extra_job_rate", !isEditMode);
                                sizeIntent.putExtra("extra_is_order", true);
                                sizeIntent.putExtra("extra_design_id", ((OrderDesignModel) designAdapter.f().get(position)).getDesignId());
                                sizeIntent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(position)).getSizeModelData());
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
                        // Other rows are deleted without setting it.
                        if (!StringUtils.isEmpty(((OrderDesignModel) adapter.f().get(position)).getGenTypeId())) {
                            deletedDesignId = ((OrderDesignModel) adapter.f().get(position)).getDesignId();
                        }
                        confirmDeleteDesign(position, false);
                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                    }

                    // Notes stay available when autoCalculate is false. The flag is passed along
                    // so the notes screen can decide about delete and update.
                    case R.id.img_notes: {
                        selectedDesignIndex = position;
                        isNoteAdded = false;
                        isDesignNote = true;
                        lastClickedPosition = position;
                        Intent intent = new Intent(AddOrderActivity.this, AddViewNoteActivity.class);
                        intent.putExtra("extra_id", ((OrderDesignModel) designAdapter.f().get(position)).getDesignId());
                        intent.putExtra(DatabaseSchema.extraCopy, isCopyOrder);
                        intent.putExtra("xtra_is_delete_update", autoCalculate);
                        intent.putExtra("extra_show", isFromConnection);
                        currentMaterialId = ((OrderDesignModel) designAdapter.f().get(position)).getDesignId();
                        // Packing-slip mode sends type 10 and keys notes by masterId. Order mode
                        // sends type 6 and keys them by orderId.
                        if (isEditMode) {
                            intent.putExtra("extra_type", 10);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(masterId));
                            if (StringUtils.isEmpty(masterId) || masterId.equals("0")) {
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(position)).getNoteList());
                            } else {
                                intent.putExtra("extra_master_id", masterId);
                            }
                        } else {
                            intent.putExtra("extra_type", 6);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(orderId));
                            // Unsaved orders (empty or "0" id) and copies pass the row's in-memory
                            // notes. Saved orders pass their id instead, which keeps a copy from
                            // using notes stored under the source order.
                            if (StringUtils.isEmpty(orderId) || orderId.equals("0") || isCopyOrder) {
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(position)).getNoteList());
                            } else {
                                intent.putExtra("extra_master_id", orderId);
                            }
                        }
                        startActivityForResult(intent, 29);
                        break;
                    }
                    case 2131296510: {
                        StringUtils.hideKeyboard(AddOrderActivity.this);
                        if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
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


            @Override
            public void e(c_2 adapter, View view, int position) {
                // Any other row event marks the form as changed.
                isDataChanged = true;
            }
        });


        // Without the packing-slip add right, the packing button stays hidden whatever the status.
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
        if (!isEditMode) {

            // Whether the order is new or existing is read from btnSave's label, so this check
            // must run after the branches above have set that label. && binds tighter than ||, so
            // the add right is paired with the save label and the edit right with the update
            // label.
            if (!AppUtils.hasUserRight("salesorder", "can_add") && btnSave.getText().equals(getString(R.string.save_sales_order)) ||
                    !AppUtils.hasUserRight("salesorder", "can_edit") && btnSave.getText().equals(getString(R.string.update))) {

                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                // The bottom bar stays visible if the user can still add packing slips or edit
                // orders.
                if (!AppUtils.hasUserRight("packingslip", "can_add") && !AppUtils.hasUserRight("salesorder", "can_edit")) {
                    lnrBtm.setVisibility(View.GONE);
                }

            }

        } else {
            // In packing-slip mode the edit right alone decides whether saving and adding are
            // offered.
            if (!AppUtils.hasUserRight("packingslip", "can_edit")) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                lnrBtm.setVisibility(View.GONE);
            }
        }
        if (isEditMode) {
            relSwitch.setVisibility(View.VISIBLE);

            // Checking the switch loads the bale number, and unchecking it collapses the bale
            // input.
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

        btnViewCustomerDtls.setOnClickListener(v -> {
            if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
                if (!StringUtils.isEmpty(customerId)) {
                    CustomerModel customerModel = new CustomerModel();
                    customerModel = JobCardApplication.database.getCustomerById(customerId);
                    if (customerModel != null) {
                        Intent intent = new Intent(AddOrderActivity.this, AddCustomerActivity.class);
                        // manualOrderNo holds the extra_org_id value read at start-up, and it is
                        // passed on under that same key.
                        intent.putExtra("extra_org_id", manualOrderNo);
                        intent.putExtra("extra_data", customerModel);
                        startActivityForResult(intent, 12);
                    }

                }

            }
        });

        btnSave.setOnClickListener(v -> {

            if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return;
                }

                // The timestamp is updated only for accepted taps, so the one-second window counts
                // from the last save that went through. For taps at 5000, 5600 and 6100 ms, the
                // 5600 tap is ignored (600 < 1000) and the 6100 tap goes through (1100 since
                // 5000).
                lastClickTime = SystemClock.elapsedRealtime();
                Logger.logInfo("SystemClock.elapsedRealtime()= " + SystemClock.elapsedRealtime());
                Logger.logInfo("elapsedRealtime lastClickTime= " + lastClickTime);

                if (autoCalculate) {
                    // Saving is disabled before onSaveClick runs, so a tap that lands after the
                    // debounce window cannot start a second save.
                    setSaveEnabled(false);
                    onSaveClick();
                } else {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            }

        });

        int countOrder = PrefsStore.getInt2(DatabaseSchema.CountKeys.salesOrderCount, 0);

        // The training video shows only for a new order while fewer than 2 sales orders are
        // counted. With a count of 1 and no order extras it is visible; with a count of 2, or when
        // an order is opened, it is hidden.
        lnrPlayTrainingVideo.setVisibility(countOrder >= 2 || orderModel != null || getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null ? View.GONE : View.VISIBLE);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);

            // Switch the floating add-material button depending on whether the inline button is on screen
            if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                btnAddMaterialFloating.a();
            } else {
                // The visibility check leaves the floating button alone when the inline
                // add-material button has been hidden by the rights or status checks above.
                if (btnAddMaterial.getVisibility() == View.VISIBLE) {
                    btnAddMaterialFloating.d();
                }
            }
        });
    }

}
