package com.fentador.order;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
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
import com.fentador.database.AppDatabase;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.Logger;
import com.fentador.masters.AddCustomerActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.UnitsMaster;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.Constants;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import java.util.ArrayList;
import java.util.List;

/**
 * This screen serves both sales orders and packing slips (hidePrice true). It acts as the callback
 * target for its adapters, dialogs and scroll view.
 */
public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    @BindView(R.id.txt_title_header_name)
    TextView txtTitleHeaderName;
    @BindView(R.id.edt_customer_name)
    EditText edtCustomerName;

    @BindView(R.id.linerLrno)
    RelativeLayout linerLrNo;

    @BindView(R.id.sp_org)
    AppCompatSpinner sp_org;


    @BindView(R.id.btn_view_pending_details)
    TextView btnPendingInfo;

    @BindView(R.id.btn_settle)
    TextView btnSettle;

    @BindView(R.id.lnrMain)
    RelativeLayout lnrMain;

    @BindView(R.id.btn_pending_details)
    TextView btnPandingDtls;

    @BindView(R.id.btn_print_packinglip)
    TextView btnPrintPackingSlip;

    @BindView(R.id.txt_print)
    TextView txt_print;

    @BindView(R.id.rv_pending_stocks)
    RecyclerView rvPendingStock;

    @BindView(R.id.rv_rawmeterial)
    RecyclerView rvPackingSlip;

    @BindView(R.id.rv_settle)
    RecyclerView rvSettle;

    @BindView(R.id.inputDate)
    TextInputLayout inputDate;

    @BindView(R.id.edt_date)
    EditText edtDate;

    @BindView(R.id.inputExpectedDate)
    TextInputLayout inputExpectedDate;

    @BindView(R.id.inputComment)
    TextInputLayout inputComment;

    @BindView(R.id.txtdeliveryinfo)
    TextView txtdeliveryinfo;
    @BindView(R.id.edt_expected_date)
    EditText edtExpectedDate;
    @BindView(R.id.inputMOrderNo)
    TextInputLayout inputOrder;
    @BindView(R.id.edt_order_no)
    EditText edtOrder;
    @BindView(R.id.txt_rec_title)
    TextView txtRecevTitle;
    @BindView(R.id.edt_order_no_packing)
    EditText edtManualOrderNo;
    @BindView(R.id.inputMOrderNo_pack)
    TextInputLayout inputManualOrderNo;
    @BindView(R.id.inputOrderNo_pack)
    TextInputLayout inputManualPackingslipNo;
    @BindView(R.id.rv_status)
    RecyclerView rvStatus;
    @BindView(R.id.btn_edit_packing)
    TextView btnEditPacking;
    @BindView(R.id.scroll_order)
    StickyNestedScrollView scrollView;
    @BindView(R.id.lnrBtm)
    LinearLayout lnrBtm;
    @BindView(R.id.txt_order_no)
    EditText edtOrderNo;
    @BindView(R.id.edt_agent_name)
    EditText edtAgentName;
    @BindView(R.id.rel_total_item)
    RelativeLayout relTotalItem;
    @BindView(R.id.lnr_status)
    LinearLayout lnrStatusDetails;
    @BindView(R.id.rv_my_rate)
    RecyclerView rvMaterial;
    @BindView(R.id.rv_design)
    RecyclerView rvDesign;
    @BindView(R.id.atc_transport_name)
    AutoCompleteTextView atcTransportName;
    @BindView(R.id.inputTransportName)
    TextInputLayout inputTransportName;
    @BindView(R.id.inputBaleNumber)
    TextInputLayout inputBaleNumber;

    @BindView(R.id.rel_switch)
    RelativeLayout relSwitch;
    @BindView(R.id.switch_bela_number)
    EnhancedSwitch switchBela;

    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_add_design)
    Button btnAddDesign;
    @BindView(R.id.btn_create_packing_slip)
    Button btnPacking;
    @BindView(R.id.btn_add_material)
    Button btnAddMaterial;

    @BindView(R.id.fab_btn)
    FloatingActionButton btnAddMaterialFloating;

    @BindView(R.id.btn_view_profile)
    ImageView btnViewCustomerDtls;
    @BindView(R.id.txt_toggle_input_type_challan)
    TextView btnInputTypeChallan;
    @BindView(R.id.lnr_play_training_video)
    LinearLayout lnrPlayTrainingVideo;

    @BindView(R.id.rv_pending_mterial)
    RecyclerView rvPendingMaterial;
    @BindView(R.id.avPrintPendingDetails)
    AppCompatImageView printPending;
    @BindView(R.id.avSharePendingDetails)
    AppCompatImageView sharePending;

    private OrderDesignAdapter designAdapter;
    private PackingSlipAdapter sizeAdapter;
    private RawMaterialAdapter materialAdapter;

    int orderStatus;
    private String customerId = "";
    private String categoryId = "";
    private OrderModel orderModel;
    private List<OrderDesignModel> designList = new ArrayList<>();

    private boolean isEditMode = false;
    private boolean isDesignNoteTarget = false;
    private boolean hidePrice, isFromList, isSizeWise;

    private long lastClickTime = 0;
    private int openMode = 0;

    private boolean isCopyMode = false, isColorWise, isCompleted = false, isPrinted, isDirectExit = false, isBulkEdit = false;

    private int selectedDesignPosition = -1;

    private int lastDesignPosition = -1;

    private boolean isDataChanged, isAdjusted;

    private boolean isNumericKeyboard;

    private boolean canEdit = true;
    private boolean hasListingType = false;

    private String customerMobile;
    private String challanNumber = "";
    private String deleteDesignId = "";
    private String orderId = "0";
    private String masterId = "";
    private String lrNumber = "";
    private String noteDesignId;

    private ArrayList<UnitsMaster> units;
    ArrayList<ImageModel> imageList;
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();

    public int counter = 0;
    private PopupWindow popupWindow = null;
    private int listingType = 0;

    private com.google.android.gms.vision.d.b barcodeScanner;

    /**
     * Intent flags and preferences are read first, because the visibility rules and adapter
     * settings below depend on them.
     */
    private void initViews() {
        isColorWise = PrefsStore.getBoolean2("key_is_color", false);
        AppDatabase roomDB = JobCardApplication.database;
        units = roomDB.getUnitList("");
        com.google.android.gms.vision.d.b.a builder = new com.google.android.gms.vision.d.b.a(getApplicationContext());
        builder.a(272);
        barcodeScanner = builder.a();
        // A false result is only logged; setup continues with barcodeScanner assigned.
        if (!barcodeScanner.a()) {
            Logger.logErrorTrace("Could not set up the    detector!");
        }

        // lrNumber holds the org id extra, or "" when it is absent. It is forwarded as
        // "extra_org_id" to the customer screen.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id")))
            lrNumber = getIntent().getStringExtra("extra_org_id");
        else
            lrNumber = "";
        sp_org.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);

        isSizeWise = JobCardApplication.database.isSizeWiseEnabled();
        isCopyMode = getIntent().getBooleanExtra(Constants.EXTRA_COPY, false);
        hidePrice = getIntent().getBooleanExtra("extra_show", false);
        isDirectExit = getIntent().getBooleanExtra("extra_is_from_dashboard", false);

        isFromList = getIntent().getBooleanExtra("extra_list_data", true);
        hasListingType = getIntent().getBooleanExtra("extra_is_from_connection", false);
        isCompleted = getIntent().getBooleanExtra("isCompleted", false);

        // Short-circuit evaluation keeps parseInt away from an empty preference. A non-numeric
        // stored value would throw NumberFormatException. isPrinted is true only when the value
        // parses to 1.
        isPrinted = !StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) && Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

        // hidePrice switches the screen to packing-slip mode with packing-date wording. Delivery,
        // expected date, status and LR sections are hidden.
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
        ArrayList<String> transportNameList = JobCardApplication.database.getTransportNames();
        ArrayAdapter adapter2 = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, transportNameList);
        atcTransportName.setAdapter(adapter2);
        // Transport suggestions appear after one typed character.
        atcTransportName.setThreshold(1);

        // Order mode shows the manual order number and its keyboard toggle. Packing-slip mode
        // shows the order field instead.
        inputManualOrderNo.setVisibility(hidePrice ? View.GONE : View.VISIBLE);
        btnInputTypeChallan.setVisibility(hidePrice ? View.GONE : View.VISIBLE);
        inputOrder.setVisibility(hidePrice ? View.VISIBLE : View.GONE);
        btnAddDesign.setVisibility(View.GONE);


        txtRecevTitle.setText(getString(R.string.Packed));
        txtTitleHeaderName.setText(getString(R.string.item_header));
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


        // These fields never take focus by touch or show a cursor, so the keyboard does not open
        // for them.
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
        // Focus changes on the agent name and manual order number are handled by this activity's
        // onFocusChange.
        edtAgentName.setOnFocusChangeListener(this);
        edtManualOrderNo.setOnFocusChangeListener(this);

        // The adapter is built before the intent branches run. listingType is still 0 here, so the
        // view type depends only on isSizeWise: 1 when size-wise is off, 2 when it is on.
        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
        designAdapter.setViewType(!isSizeWise && !(listingType == 3 || listingType == 4) ? 1 : 2);
        designAdapter.setTotalStockVisible(true);
        designAdapter.setNoteVisible(true);
        designAdapter.setPriceErrorSkipped(true);
        // isAdjusted is still false at this point; it becomes true only in the new-entry branch.
        // That is why this call is repeated after the branches.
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

        // Only the first matching source is used, in this order: an order id, a serialized
        // OrderModel, a master id, a single shared image, several shared images, and otherwise a
        // new entry.
        if (getIntent().getStringExtra(Constants.EXTRA_ORDER_ID) != null) {
            orderId = getIntent().getStringExtra(Constants.EXTRA_ORDER_ID);
            loadOrderDetail(false);
            // Completed or connection orders hide every edit, print and settle action. Only
            // connection orders also get editing disabled.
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

            // canEdit comes from the order date. It gates size editing, colour bulk edit, delete,
            // copy quantity and save taps; notes stay open either way.
            canEdit = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            Logger.logErrorTrace("OrderId2  --" + orderId);
            customerId = orderModel.getCustomerOrgId();
            categoryId = orderModel.getCategoryId();
            // challanNumber is initialised to "" and is not assigned before this line, so the
            // manual order number is cleared here.
            orderModel.setManualOrderNo(challanNumber != null ? challanNumber : "");
            orderModel.setOrderNumber(getIntent().getStringExtra("extra_order"));
            orderStatus = orderModel.getStatus();

            customerMobile = orderModel.getMobile();
            setCustomerContactVisible(AppUtils.isCurrentOrganization(orderModel.getOrganizationId()));

            // Statuses 4 and 6, or a connection listing, are treated as completed. Every add, save
            // and packing action is hidden.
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
            // A new entry is stamped with the current time, flagged as adjusted, and uses open
            // mode 1. There is no packing slip yet, so packing is hidden.
            initNewEntry();
            edtDate.setText(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            isAdjusted = true;
            openMode = 1;
            btnPacking.setVisibility(View.GONE);
        }


        designAdapter.setReadOnly(hasListingType);

        // This re-applies the pending-order flag now that the intent branches may have set
        // isAdjusted.
        designAdapter.setPendingOrderVisible(isAdjusted | isCopyMode);

        designAdapter.d();

        materialAdapter = new RawMaterialAdapter(this, materialItems, this);

        materialAdapter.setShowTotalStock(true);
        materialAdapter.setExpandedMode(false);
        materialAdapter.setPurchaseOrder(true);
        materialAdapter.setShowNotes(true);
        materialAdapter.setFromBusinessConnection(hasListingType);
        materialAdapter.setCompactMode(isAdjusted | isCopyMode);
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("salesorder","can_edit") || AppUtils.hasUserRight("salesorder","can_add"));

        // This reads isCompleted after the branches, because the serialized-model branch can
        // override the intent value.
        materialAdapter.setReadOnly(isCompleted);
        rvMaterial.setAdapter(materialAdapter);

        // orderStatus is assigned only in the serialized-model branch. Other entry paths leave it
        // at 0, so the dates stay enabled.
        if (orderStatus == 4) {
            edtDate.setEnabled(false);
            edtExpectedDate.setEnabled(false);
        }


        // isNumericKeyboard starts false. Each tap flips it and swaps the manual order number's
        // input type and the toggle label together.
        btnInputTypeChallan.setOnClickListener(view -> {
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


        rvDesign.a(new com.chad.library.a.a.h.a() {
            @Override
            public void a(c_2 adapter, View view, int position) {
                super.a(adapter, view, position);
                // Focus is cleared before any row action runs.
                clearCurrentFocus();
                switch (view.getId()) {
                    case 2131296534:
                    case R.id.lnr_add_size_order:
                    case R.id.btn_add_size_order:
                    case R.id.img_edit:
                        if (canEdit) {
                            // The row position is kept in a field because the size screen answers
                            // asynchronously through request code 28.
                            selectedDesignPosition = position;
                            lnrMain.requestLayout();
                            isBulkEdit = false;

                            Intent sizeIntent = new Intent(ShareOrderActivity.this, SelectSizeActivity.class);
                            sizeIntent.putExtra("extra_is_settings", false);
                            sizeIntent.putExtra("extra_is_from_design", false);
                            sizeIntent.putExtra("extra_job_rate", !hidePrice);
                            sizeIntent.putExtra("extra_is_order", true);
                            sizeIntent.putExtra("extra_design_id", designAdapter.f().get(position).getDesignId());
                            sizeIntent.putExtra("extra_data", designAdapter.f().get(position).getSizeModelData());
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
                            openColorList();
                        } else
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "",
                                    3, null, false);
                        break;
                    case R.id.img_delete:
                        if (canEdit) {
                            // deleteDesignId is updated only when the row has a non-empty gen type
                            // id. Otherwise it keeps whatever value it held before.
                            if (!StringUtils.isEmpty(((OrderDesignModel) adapter.f().get(position)).getGenTypeId()))
                                deleteDesignId = ((OrderDesignModel) adapter.f().get(position)).getDesignId();
                            showDeleteConfirm(position, false);
                        } else
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "",
                                    3, null, false);
                        break;

                    case R.id.img_copy_quantity:
                        StringUtils.hideKeyboard(ShareOrderActivity.this);
                        if (canEdit) {
                            lastDesignPosition = position;
                            onItemToggled(position, true);
                        } else
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "",
                                    3, null, false);
                        break;

                    case R.id.img_notes:
                        selectedDesignPosition = position;
                        isEditMode = false;
                        isDesignNoteTarget = true;
                        lastDesignPosition = position;
                        Intent intent = new Intent(ShareOrderActivity.this, AddViewNoteActivity.class);
                        intent.putExtra("extra_id", designAdapter.f().get(position).getDesignId());
                        intent.putExtra(Constants.EXTRA_COPY, isCopyMode);
                        // canEdit is passed so the notes screen decides on delete and update
                        // itself. Opening notes is never blocked here.
                        intent.putExtra("xtra_is_delete_update", canEdit);
                        intent.putExtra("extra_show", hasListingType);

                        noteDesignId = designAdapter.f().get(position).getDesignId();

                        // Packing slips pass note type 10 keyed by masterId. Orders pass type 6
                        // keyed by orderId.
                        if (hidePrice) {
                            intent.putExtra("extra_type", 10);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(masterId));
                            if (!StringUtils.isEmpty(masterId) && !masterId.equals("0")) {
                                intent.putExtra("extra_master_id", masterId);
                            } else {
                                intent.putExtra("extra_data", designAdapter.f().get(position).getNoteList());
                            }
                        } else {
                            intent.putExtra("extra_type", 6);
                            intent.putExtra("extra_is_checked", !StringUtils.isEmpty(orderId));
                            // In copy mode, or when there is no saved id (empty or "0"), notes
                            // travel inline as a list instead of by master id.
                            if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyMode) {
                                intent.putExtra("extra_master_id", orderId);
                            } else {
                                intent.putExtra("extra_data", designAdapter.f().get(position).getNoteList());
                            }
                        }

                        startActivityForResult(intent, 29);
                        break;
                }
            }

            @Override
            public void e(c_2 adapter, View view, int position) {
                // Any change reported by the adapter marks the order as modified.
                isDataChanged = true;
            }
        });

        // The packing-slip button is hidden regardless of entry path when the add right is
        // missing.
        if (!AppUtils.hasUserRight("packingslip","can_add")) {
            btnPacking.setVisibility(View.GONE);
        }

        if (!hidePrice) {
            // Permission is decided by comparing the save button's current text. The text becomes
            // "update" only in the serialized-model branch, so changing any button label upstream
            // changes who may save.
            if ((!AppUtils.hasUserRight("salesorder","can_add") && btnSave.getText().equals(getString(R.string.save_sales_order))) || (!AppUtils.hasUserRight("salesorder","can_edit") && btnSave.getText().equals(getString(R.string.update)))) {
                btnSave.setVisibility(View.GONE);
                btnAddDesign.setVisibility(View.GONE);
                btnAddMaterial.setVisibility(View.GONE);
                btnAddMaterialFloating.setVisibility(View.GONE);
                // The bottom bar stays when the user can still add packing slips or edit orders,
                // even if saving a new order is not allowed.
                if (!(AppUtils.hasUserRight("packingslip","can_add") || AppUtils.hasUserRight("salesorder","can_edit")))
                    lnrBtm.setVisibility(View.GONE);
            }
        }else {
            // In packing-slip mode only the packing-slip edit right is checked. Without it all
            // save and add controls go.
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
            // Checking the switch fetches a bale number; unchecking clears the bale input.
            switchBela.setOnCheckedChangeListener((buttonView, isChecked) -> {
                switchBela.setCheckedProgrammatically(isChecked);
                AppUtils.setSwitchState(switchBela, isChecked);
                if (isChecked)
                    fetchBaleNumber();
                else {
                    AppUtils.setInputText(inputBaleNumber, null);
                }
            });
        }

        printPending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));
        sharePending.setColorFilter(ContextCompat.getColor(this, R.color.dark_text_blue));
        // The profile opens only when a customer id is set and the local database returns a
        // record. The result comes back on request 12.
        btnViewCustomerDtls.setOnClickListener(view -> {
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
            if (canEdit) {
                // The button is disabled before onSaveClick so a second tap cannot submit again.
                // elapsedRealtime is monotonic, so wall-clock changes do not affect the one-second
                // guard.
                setSaveEnabled(false);
                onSaveClick();
            } else
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "",
                        3, null, false);
        });
        // The training video shows only for a new order and only while the stored sales-order
        // count is below 2.
        lnrPlayTrainingVideo.setVisibility(PrefsStore.getInt2(Constants.Prefs.salesOrderCount, 0) >= 2 || orderModel != null || getIntent().getStringExtra(Constants.EXTRA_ORDER_ID) != null ? View.GONE : View.VISIBLE);

        // The floating button is switched by a() while the inline add-material button lies within
        // the scroll view's bounds. It is switched by d() once that button is off screen, but only
        // if it is visible at all.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                btnAddMaterialFloating.a();
            } else {
                if (btnAddMaterial.getVisibility() == View.VISIBLE)
                    btnAddMaterialFloating.d();
            }
        });
    }

}
