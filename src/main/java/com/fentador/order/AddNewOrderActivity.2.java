package com.fentador.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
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
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.UnitsMaster;
import com.fentador.BaseToolbarActivity;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.ItemCallback;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import com.fentador.StringCallback;
import com.fentador.logging.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener,
        ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    LinearLayout lnrPlayTrainingVideo;

    AppCompatSpinner sp_org;

    RelativeLayout linerLrNo;

    EditText edtCustomerName;

    TextView txtRecevTitle;

    TextView txtTitleHeaderName;

    TextInputLayout inputTransportName;

    EditText edtOrder;

    LinearLayout lnrStatusDetails;

    EditText edtOrderNo;

    TextInputLayout inputComment;

    EditText edtDate;

    TextView btnPendingInfo;

    TextView btnPandingDtls;

    TextInputLayout inputOrder;

    TextInputLayout inputExpectedDate;

    TextInputLayout inputDate;

    EnhancedSwitch switchBela;

    ImageView btnViewCustomerDtls;

    TextInputLayout inputCustomerName;

    RecyclerView rvMaterial;

    RecyclerView rvStatus;

    EditText edtManualOrderNo;

    TextInputLayout inputBaleNumber;

    EditText edtExpectedDate;

    TextView txtdeliveryinfo;

    StickyNestedScrollView scrollView;

    Button btnSave;
    TextView btnEditPacking;
    TextView btnPrintPackingSlip;
    Button btnPacking;

    RelativeLayout relTotalItem;

    AppCompatImageView printPending;

    AppCompatImageView sharePending;

    TextView txt_print;

    RecyclerView rvDesign;

    Button btnAddDesign;

    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;

    RecyclerView rvPackingSlip;

    TextView btnInputTypeChallan;

    RelativeLayout lnrMain;

    LinearLayout lnrBtm;
    RelativeLayout relSwitch;

    RecyclerView rvPendingStock;

    RecyclerView rvSettle;

    RecyclerView rvPendingMaterial;

    TextInputLayout inputManualPackingslipNo;

    TextInputLayout inputManualOrderNo;

    EditText edtAgentName;

    AutoCompleteTextView atcTransportName;


    private com.google.android.gms.vision.d.b barcodeDetector;

    private int lastListingType = 0;
    private boolean baleFetched;
    private String manualOrderNo = "";

    private boolean isEditMode, isSaving;


    private ArrayList<UnitsMaster> unitsList;
    private String customerId = "", customerId2 = "";
    private RawMaterialAdapter materialAdapter2;
    private String agentId = "";
    private CustomerModel customerModel;
    private String orderDateText = "";
    private String categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private List<OrderDesignModel> designList2 = new ArrayList<>();
    private boolean isCompleted;
    private OrderDesignAdapter designAdapter;
    private boolean isFromDashboard, isInvoiceGenerated, isChallanMode, isBalePending, isCopyOrder, isDesignNoteTarget, isAutoSaveEnabled, isEditModeFromNote, isColorChanged, checkStock;
    private int selectedDesignPosition = -1, selectedDesignIndex = -1, loadedCount;
    int orderStatus;
    private String masterId = "";
    private OrderModel orderModel;
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private String customerPhone, orderId = "0", orderPrefix;
    private Dialog progressDialog;
    private Timer timer = new Timer();

    private long lastClickTime = 0;

    private int itemCount = 0;
    private boolean hasMoreData;
    private boolean isLoadingMore;
    private boolean hasSizes;
    private boolean isLoading = false;
    private boolean isDeleteAllowed = true;

    private void setUpScreen() {
        isSaving = PrefsStore.getBoolean2("key_is_color", false);
        PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        unitsList = JobCardApplication.database.getUnitsList("");

        com.google.android.gms.vision.d.b.a builder =
                new com.google.android.gms.vision.d.b.a(getApplicationContext());
        builder.a(272);
        barcodeDetector = builder.a();
        if (!barcodeDetector.a())
            Logger.logErrorTrace("Could not set up the    detector!");


        // Kept only to be forwarded to AddCustomerActivity under the same extra key; it is empty
        // when the extra is missing.
        if (StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id"))) {
            orderDateText = "";
        } else {
            orderDateText = getIntent().getStringExtra("extra_org_id");
        }

        sp_org.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);
        hasSizes = JobCardApplication.database.isSizeWiseOrder();
        isCopyOrder = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
        isBalePending = getIntent().getBooleanExtra("extra_show", false);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        // Unlike the other flags, this one defaults to true when the extra is absent.
        isChallanMode = getIntent().getBooleanExtra("extra_list_data", true);
        isColorChanged = getIntent().getBooleanExtra("extra_is_from_connection", false);
        isCompleted = getIntent().getBooleanExtra("isCompleted", false);


        // An empty preference means the stock restriction is off, and only a value equal to 1
        // turns it on. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        checkStock = StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) ? false : Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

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
        ArrayList arr = JobCardApplication.database.getTransportNames();
        ArrayAdapter adapter =
                new ArrayAdapter<>(AddNewOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, arr);
        atcTransportName.setAdapter(adapter);
        // Suggestions start after the first typed character.
        atcTransportName.setThreshold(1);
        // The manual order number and its keyboard toggle belong to sales orders only, and the
        // order field to packing slips only.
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
        // Focus changes on the agent name and the manual order number are handled by this
        // activity's onFocusChange.
        edtAgentName.setOnFocusChangeListener(this);
        edtManualOrderNo.setOnFocusChangeListener(this);

        designAdapter = new OrderDesignAdapter(this, designList2, true, true, isCompleted, this);
        // View type 2 is used when sizes are on or the listing type is 3 or 4, and view type 1
        // otherwise. lastListingType starts at 0, so on first set up only hasSizes decides.
        designAdapter.setViewType(hasSizes || lastListingType == 3 || lastListingType == 4 ? 2 : 1);
        designAdapter.a(this, rvDesign);
        designAdapter.c(true);
        designAdapter.setTotalStockVisible(true);
        designAdapter.setNoteVisible(true);
        designAdapter.setPriceErrorSkipped(true);
        // isAutoSaveEnabled is still false on a fresh screen at this point; the new-entry branch
        // sets it later, which is why this flag is applied again after the branch.
        designAdapter.setPendingOrderVisible(isAutoSaveEnabled | isCopyOrder);
        designAdapter.setCopyQuantityEnabled(true);
        designAdapter.setImageShareEnabled(!isBalePending);
        designAdapter.setActionListener(this);
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("salesorder", "can_add")
                || AppUtils.hasUserRight("salesorder", "can_edit"));
        designAdapter.setTotalsListener(this);
        rvDesign.setAdapter(designAdapter);

        // The adapter is reset when more rows were counted than designList2 holds; otherwise the
        // adapter just built is kept.
        if (loadedCount > designList2.size()) {
            resetDesignAdapter();
        } else {
            designAdapter.u();
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // The entry paths are tested in this order and the first match wins. An intent carrying
        // both an order id and "extra_data" is loaded by id only, and the passed model is ignored.
        if (getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null) {
            orderId = getIntent().getStringExtra(DatabaseSchema.extraOrderId);
            Logger.logErrorTrace("OrderId- " + orderId);
            Logger.logErrorTrace("isCopyOrder- " + isCopyOrder);
            Logger.logErrorTrace("isCompleted- " + isCompleted);

            loadOrderDetail(false);
            applyViewModeLayout();
        } else if (getIntent().getSerializableExtra("extra_data") != null) {
            orderModel = (OrderModel) getIntent().getSerializableExtra("extra_data");
            orderId = orderModel.getOrderId();
            // isDeleteAllowed is derived from the order date and gates the size, copy, color,
            // delete and save actions below. New entries keep the default of true.
            isDeleteAllowed = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());

            Logger.logErrorTrace("OrderId2  --" + orderId);
            customerId = orderModel.getCustomerOrgId();
            categoryId = orderModel.getCategoryId();
            orderModel.setManualOrderNo(manualOrderNo != null ? manualOrderNo : "");
            orderModel.setOrderNumber(getIntent().getStringExtra("extra_order"));
            orderStatus = orderModel.getStatus();
            customerPhone = orderModel.getMobile();
            setContactButtonsVisible(AppUtils.isCurrentOrganization(orderModel.getOrganizationId()));

            // Status 4 or 6, or the "extra_is_from_connection" flag, makes the order read-only:
            // isCompleted is set and every edit and add button is hidden. With that flag, packing
            // edit and print are hidden as well.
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
            // Every existing order saves as an update. The rights check further down compares the
            // button text against this string.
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
            // New entry: the date is now, auto-save is on, the count starts at 1, and packing is
            // hidden.
            initNewEntry();
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            isAutoSaveEnabled = true;
            itemCount = 1;
            btnPacking.setVisibility(View.GONE);

            if (getIntent().getSerializableExtra("extra_customer_data") != null) {
                customerModel = (CustomerModel) getIntent().getSerializableExtra("extra_customer_data");

                if (customerModel != null) {
                    customerId = customerModel.getCustomerOrgId();
                    btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerId) ? View.GONE : View.VISIBLE);
                    // A customer without an org id leaves the name and category blank and hides
                    // the details button. The agent is still taken from the model.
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
        designAdapter.g(isColorChanged);
        // Re-applied because the new-entry branch may have turned isAutoSaveEnabled on after the
        // adapter was first configured.
        designAdapter.setPendingOrderVisible(isAutoSaveEnabled | isCopyOrder);
        designAdapter.d();

        materialAdapter2 = new RawMaterialAdapter(this, materialItems, this);
        materialAdapter2.setShowTotalStock(true);
        materialAdapter2.setExpandedMode(false);
        materialAdapter2.setPurchaseOrder(true);
        materialAdapter2.setShowNotes(true);
        materialAdapter2.setFromBusinessConnection(isColorChanged);
        materialAdapter2.setCompactMode(isAutoSaveEnabled | isCopyOrder);
        materialAdapter2.setShowRemove((AppUtils.hasUserRight("salesorder", "can_add")
                || AppUtils.hasUserRight("salesorder", "can_edit")));
        // Depends on isCompleted having been settled by the entry branch above, because that
        // branch can turn it on for status 4 or 6.
        materialAdapter2.setReadOnly(isCompleted);
        rvMaterial.setAdapter(materialAdapter2);


        // Only status 4 locks the date fields; status 6 hides the buttons but leaves the dates
        // enabled.
        if (orderStatus == 4) {
            edtDate.setEnabled(false);
            edtExpectedDate.setEnabled(false);
        }

        // Switches the manual order number between text and numeric input; the button label always
        // names the other mode.
        btnInputTypeChallan.setOnClickListener(view -> {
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

        // Request codes 29 (notes) and 28 (size selection), and 12 for the customer screen below,
        // must match the ones handled when results come back.
        rvDesign.a(new com.chad.library.a.a.h.a() {
            @Override
            public void a(c_2 adapter, View view, int position) {
                super.a(adapter, view, position);
                clearCurrentFocus();
                switch (view.getId()) {
                    case R.id.img_notes:
                        selectedDesignPosition = position;
                        isLoading = false;
                        isDesignNoteTarget = true;
                        selectedDesignIndex = position;
                        Intent intent1 = new Intent(AddNewOrderActivity.this, AddViewNoteActivity.class);
                        intent1.putExtra("extra_id", designAdapter.f().get(position).getDesignId());
                        intent1.putExtra(DatabaseSchema.extraCopy, isCopyOrder);
                        intent1.putExtra("xtra_is_delete_update", isDeleteAllowed);
                        intent1.putExtra("extra_show", isColorChanged);
                        orderPrefix = designAdapter.f().get(position).getDesignId();
                        // Packing slips open notes with type 10 keyed by masterId, and sales
                        // orders with type 6 keyed by orderId. An unsaved ("" or "0") entry, or
                        // for sales orders a copy, passes the note list itself; otherwise only the
                        // id is sent.
                        if (isBalePending) {
                            intent1.putExtra("extra_type", 10);
                            intent1.putExtra("extra_is_checked", !StringUtils.isEmpty(masterId));
                            if (StringUtils.isEmpty(masterId) || masterId.equals("0")) {
                                intent1.putExtra("extra_data", designAdapter.f().get(position).getNoteList());
                            } else
                                intent1.putExtra("extra_master_id", masterId);
                        } else {
                            intent1.putExtra("extra_type", 6);
                            intent1.putExtra("extra_is_checked", !StringUtils.isEmpty(orderId));
                            if (StringUtils.isEmpty(orderId) || orderId.equals("0") || isCopyOrder) {
                                intent1.putExtra("extra_data", designAdapter.f().get(position).getNoteList());
                            } else {
                                intent1.putExtra("extra_master_id", orderId);
                            }
                        }
                        startActivityForResult(intent1, 29);
                        break;
                    // All four ids open size selection. The job rate flag is on only for sales
                    // orders, not packing slips.
                    case 2131296534:
                    case R.id.btn_add_size_order:
                    case R.id.lnr_add_size_order:
                    case R.id.img_edit:
                        // A true result from handleExpiredUser stops the action; the same check
                        // guards the copy, color, customer and save actions.
                        if (!AppUtils.handleExpiredUser(AddNewOrderActivity.this)) {
                            if (isDeleteAllowed) {
                                selectedDesignPosition = position;
                                lnrMain.requestLayout();
                                isInvoiceGenerated = false;
                                Intent intent = new Intent(AddNewOrderActivity.this, SelectSizeActivity.class);
                                intent.putExtra("extra_is_settings", false);
                                intent.putExtra("extra_is_from_design", false);
                                intent.putExtra("extra_job_rate", !isBalePending);
                                intent.putExtra("extra_is_order", true);
                                intent.putExtra("extra_design_id", designAdapter.f().get(position).getDesignId());
                                intent.putExtra("extra_data", designAdapter.f().get(position).getSizeModelData());
                                startActivityForResult(intent, 28);
                            } else {
                                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    case R.id.img_copy_quantity:
                        StringUtils.hideKeyboard(AddNewOrderActivity.this);
                        if (!AppUtils.handleExpiredUser(AddNewOrderActivity.this)) {
                            if (isDeleteAllowed) {
                                selectedDesignIndex = position;
                                onItemToggled(position, true);
                            } else {
                                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    case R.id.img_delete:
                        if (isDeleteAllowed) {
                            // Before the row is deleted, its design id is kept in customerId2 when
                            // the row has a gen type id.
                            if (!StringUtils.isEmpty(((OrderDesignModel) adapter.f().get(position)).getGenTypeId())) {
                                customerId2 = ((OrderDesignModel) adapter.f().get(position)).getDesignId();
                            }
                            deleteDesign(position, false);
                        } else {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                    case R.id.img_color:
                        StringUtils.hideKeyboard(AddNewOrderActivity.this);
                        if (!AppUtils.handleExpiredUser(AddNewOrderActivity.this)) {
                            if (isDeleteAllowed) {
                                selectedDesignPosition = position;
                                selectedDesignIndex = position;
                                openColorList();
                            } else {
                                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    // The production report needs both the view right and a design id on the row;
                    // otherwise the restricted snackbar is shown.
                    case R.id.txt_in_production_count:
                        if (AppUtils.hasUserRight("designwiseproductionreport", "can_view")
                                && (!StringUtils.isEmpty(((OrderDesignModel) adapter.f().get(position)).getDesignId()))) {
                            OrderDesignModel balePackingGradeList = (OrderDesignModel) adapter.f().get(position);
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
            public void e(c_2 adapter, View view, int position) {
                baleFetched = true;
            }
        });
        // View.setOnScrollChangeListener exists only from API 23, so on older devices scrolling
        // never triggers paging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // load the next page once the last row is reached while scrolling down
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldscrollX, oldScrollY) -> {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) rvDesign.getLayoutManager();
                if (scrollY > oldScrollY) {
                    if (isLoadingMore && hasMoreData && !designAdapter.r()
                            && layoutManager != null && layoutManager.J() >= layoutManager.j() - 1) {
                        // isLoadingMore stays true only while designList2 and designList hold the
                        // same number of rows.
                        isLoadingMore = designList2.size() != designList.size() ? false : true;
                        onLoadMore();
                    } else {
                        rvDesign.h(layoutManager.j() - 1);
                    }
                }
            });
        }
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
        if (!isBalePending) {
            // Which right applies is inferred from the button text. A new order, showing
            // save_sales_order, needs can_add, and an existing one, showing update, needs
            // can_edit. Renaming either label, or setting the text differently, changes who can
            // save.
            if (!AppUtils.hasUserRight("salesorder", "can_add")
                    && btnSave.getText().equals(getString(R.string.save_sales_order))
                    ||
                    !AppUtils.hasUserRight("salesorder", "can_edit")
                            && btnSave.getText().equals(getString(R.string.update))) {


                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                // The bottom bar is kept when the user can still add a packing slip or edit the
                // order, because other actions in it remain usable.
                if (!AppUtils.hasUserRight("packingslip", "can_add")
                        && !AppUtils.hasUserRight("salesorder", "can_edit")) {

                    lnrBtm.setVisibility(View.GONE);
                }
            }
        } else {
            // In packing-slip mode only the packing slip edit right decides, whether the slip is
            // new or existing.
            if (!AppUtils.hasUserRight("packingslip", "can_edit")) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                lnrBtm.setVisibility(View.GONE);
            }
        }

        // The bale switch exists only for packing slips. Turning it on fetches a bale number, and
        // turning it off clears the bale error.
        if (isBalePending) {
            relSwitch.setVisibility(View.VISIBLE);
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
            if (!AppUtils.handleExpiredUser(this)) {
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

        // Double-tap guard: a tap within 1000 ms of the last accepted tap is dropped. For example,
        // taps at 5000 ms and 5600 ms let only the first through, and a tap at 6000 ms is accepted
        // again. lastClickTime moves only on accepted taps, and elapsedRealtime is not affected by
        // changes to the wall clock.
        btnSave.setOnClickListener(view -> {
            if (!AppUtils.handleExpiredUser(AddNewOrderActivity.this)) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Logger.logErrorTrace("SystemClock.elapsedRealtime()= " + SystemClock.elapsedRealtime());
                Logger.logErrorTrace("elapsedRealtime lastClickTime= " + lastClickTime);
                // Save is disabled before onSaveClick runs, so a second tap cannot start a second
                // save; when the order date blocks changes, the button is left enabled and only a
                // snackbar is shown.
                if (isDeleteAllowed) {
                    setSaveEnabled(false);
                    onSaveClick();
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            }
        });
        int count = PrefsStore.getInt2(DatabaseSchema.CountKeys.salesOrderCount, 0);

        // The training video shows only for a new order, and only while the sales order count is 0
        // or 1.
        lnrPlayTrainingVideo.setVisibility(count < 2 && orderModel == null && !(getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null) ? View.VISIBLE : View.GONE);
        // The floating add-material button is switched on whether the inline button lies inside
        // the visible scroll rect. Nothing changes while the inline button is hidden.
        scrollView.setOnScrollChangeListener((NestedScrollView.b) (view, scrollX, scrollY, oldscrollX, oldScrollY) -> {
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
