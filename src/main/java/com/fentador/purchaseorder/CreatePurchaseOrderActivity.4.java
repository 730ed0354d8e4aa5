package com.fentador.purchaseorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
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
import com.fentador.api.request.CreatePurchaseOrderRequest;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SupplierModel;
import com.fentador.model.UnitsMaster;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.RequiredFieldWatcher;
import com.fentador.view.StickyNestedScrollView;
import e.c.d.i;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Screen for creating, viewing, copying and editing a purchase order. It also handles the taka,
 * settle, image-picker, note and size callbacks raised from its lists.
 */
public class CreatePurchaseOrderActivity extends BaseToolbarActivity implements OnItemChildClickListener,
        OrderDesignAdapter.OrderTotalsListener,
        OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnItemDeleteListener,
        JobslipActionListener, OnPositionChangeListener,
        ImagePickerDialogFragment.Listener,
        OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener,
        OnSelectionListener, ItemCallback
{

    boolean isLoading = false;
    boolean hasChanges = false;
    ArrayList<ImageModel> imageList;
    @BindView(R.id.scrollView)
    StickyNestedScrollView scrollView;
    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;
    @BindView(R.id.spOrg)
    AppCompatSpinner spOrg;
    @BindView(R.id.edt_dealer_name)
    EditText edtSupplierName;
    @BindView(R.id.input_dealer_name)
    TextInputLayout inputDealerName;
    @BindView(R.id.edt_note)
    EditText edtNote;
    @BindView(R.id.input_note)
    TextInputLayout inputNote;
    @BindView(R.id.edt_challan_no)
    EditText edtChallanNo;
    @BindView(R.id.rv_material)
    RecyclerView rvMaterial;
    @BindView(R.id.rv_design)
    RecyclerView rvDesign;
    @BindView(R.id.rv_inward)
    RecyclerView rvInward;
    @BindView(R.id.rv_pending_stock)
    RecyclerView rvPendingStock;
    @BindView(R.id.input_purchase_date)
    TextInputLayout inputPurchaseDate;
    @BindView(R.id.rv_settle)
    RecyclerView rvSettle;
    @BindView(R.id.txt_print)
    TextView txtPrint;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_purchase_inward)
    Button btnPurchaseInward;
    @BindView(R.id.btn_add_material)
    Button btnAddMaterial;
    @BindView(R.id.lnr_btm)
    LinearLayout lnrBtm;
    @BindView(R.id.btn_input_type_challan)
    TextView btnInputTypeChallan;
    @BindView(R.id.btn_add_material_floating)
    FloatingActionButton btnAddMaterialFloating;
    @BindView(R.id.edt_purchase_date)
    EditText edtPurchaseDate;
    @BindView(R.id.edt_expected_date)
    EditText edtExpectedDate;
    @BindView(R.id.lnr_play_training_video)
    LinearLayout lnrPlayTrainingVideo;
    @BindView(R.id.input_expected_date)
    TextInputLayout inputExpectedDate;
    @BindView(R.id.input_challan_no)
    TextInputLayout inputChallanNo;
    @BindView(R.id.lnr_manual_order_no)
    RelativeLayout lnrManualOrderNo;
    @BindView(R.id.print_pending)
    AppCompatImageView printPending;
    @BindView(R.id.share_pending)
    AppCompatImageView sharePending;

    @BindView(R.id.edt_agent_name)
    EditText edtAgentName;
    private int selectedMaterialPosition;

    @BindView(R.id.txt_recev_title)
    TextView txtRecevTitle;
    @BindView(R.id.txt_delivered)
    TextView txtDelivered;

    @BindView(R.id.rel_total_item)
    RelativeLayout relTotalItem;
    @BindView(R.id.edt_bill_date)
    EditText edtBillDate;
    @BindView(R.id.edt_bill_no)
    EditText edtBillNo;

    private String purchaseOrderNumber;

    private OrderDesignAdapter designAdapter;
    private MaterialOrderAdapter materialAdapter;
    private ArrayList<MaterialExpandableItem> materialItems;
    private ArrayList<UnitsMaster> unitsList;
    private MaterialMaster selectedMaterial;
    private String deleteDesignId = "";
    private String supplierMobile;
    private String deleteDetailId = "";
    private String supplierOrgId = "";
    private String agentOrgId = "";

    private String purchaseOrderId = "";
    private String createdByName = "";

    private double totalAmount;

    private PurchaseModel purchaseModel;
    private boolean isSizeWise;
    private int isSize = 0;
    private List<OrderDesignModel> designList = new ArrayList<>();
    /**
     * -1 means no row is chosen. The notes action sets this as well as the copy-quantity action.
     */
    private int copyQuantityPosition = -1;
    private int scrollPosition = 0;
    private int isNewOrder = 0;
    private i extraCharge1;
    private i colorAdapter;
    private i extraCharge3;
    private boolean isDataChanged;
    private boolean isOrderSaved;
    private boolean canEdit = true;
    private boolean isCopyMode;
    private boolean isChallanTextInput = false;
    /**
     * -1 until a design row action picks a row. It is kept so a later result can be applied to
     * that row.
     */
    private int selectedDesignPosition = -1;

    /**
     * Read once when the activity is constructed, so a change to the preference is not seen until
     * the screen is reopened.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);

    private int colorDesignIndex = -1;

    /**
     * Reads the intent to decide the mode (existing order, copy, preset material, preset supplier
     * or blank new order). It then wires the adapters and applies user rights. The rights checks
     * run last, so they override visibility set in the branches.
     */
    private void initViews() {
        unitsList = JobCardApplication.database.getUnits("");
        isSizeWise = JobCardApplication.database.isSizeWiseEnabled();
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
        // Only the first matching extra is used, in this order: order id, master id,
        // PurchaseModel, material, supplier. An intent carrying several extras follows the
        // earliest one.
        if (getIntent().getStringExtra(DatabaseSchema.extraOrderId) != null && !StringUtils.isEmpty(getIntent().getStringExtra(DatabaseSchema.extraOrderId))) {
            purchaseOrderId = getIntent().getStringExtra(DatabaseSchema.extraOrderId);
            // Copy mode is read only in this branch. In every other way of opening, isCopyMode
            // stays false.
            isCopyMode = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
            setupPageTitle();
        } else if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_master_id"))) {
            purchaseOrderId = getIntent().getStringExtra("extra_master_id");
            setupPageTitle();
        } else if (getIntent().getSerializableExtra("extra_data") != null) {
            purchaseModel = (PurchaseModel) getIntent().getSerializableExtra("extra_data");
            purchaseOrderId = purchaseModel.getPurchaseOrderMasterId();
            purchaseOrderNumber = purchaseModel.getPurchaseOrderNumber();
            supplierMobile = purchaseModel.getMobile();
            // Editing is limited by the order date only when a PurchaseModel is passed. In the
            // other branches canEdit keeps its default of true.
            canEdit = JobSlipPreviewKt.isDateAllowed(14, purchaseModel.getPurchaseOrderDate());
            setupPageTitle();
            setContactVisibility(View.VISIBLE);
        } else if (getIntent().getSerializableExtra("extra_material") != null) {
            MaterialMaster item = (MaterialMaster) getIntent().getSerializableExtra("extra_material");
            materialItems.add(new MaterialExpandableItem(item));
            // The list always holds exactly one item here, so it is always shown.
            rvMaterial.setVisibility(materialItems.size() > 0 ? View.VISIBLE : View.GONE);
            prepareNewOrder();
            Logger.logErrorTrace("materialList = " + materialItems.size());

        } else if (getIntent().getSerializableExtra("extra_customer_data") != null) {
            SupplierModel stock = (SupplierModel) getIntent().getSerializableExtra("extra_customer_data");
            if (stock != null) {
                setTitleText(getString(R.string.create_purchase_order));
                isDataChanged = true;
                supplierOrgId = stock.getSupplierOrgId();
                agentOrgId = stock.getAgentOrgId();
                edtAgentName.setText(stock.getAgentName());
                // The supplier name is shown only when an org id comes with it, so the field never
                // holds a name without an id.
                if (StringUtils.isEmpty(supplierOrgId))
                    edtSupplierName.setText("");
                else
                    edtSupplierName.setText(stock.getSupplierName());
                inputDealerName.setErrorEnabled(false);
                AppUtils.startSyncData(this);
            }
        } else {
            // Only the blank-form branch marks the order as new. The preset-material branch also
            // calls prepareNewOrder but leaves isNewOrder at 0.
            isNewOrder = 1;
            prepareNewOrder();
            setTitleText(getString(R.string.create_purchase_order));
            btnSave.setText(getString(R.string.create_purchase_order));
            btnPurchaseInward.setVisibility(View.GONE);
            // Both dates get the same current timestamp in the "dd-MMM-yyyy HH:mm:ss" form.
            // buildCreateRequest later reformats them.
            edtBillDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            edtPurchaseDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
        }
        // The training video shows while the stored count is 0 or 1, and only when no
        // PurchaseModel or order-id extra was passed. Opening by master id can still show it.
        lnrPlayTrainingVideo.setVisibility(PrefsStore.getInt2(DatabaseSchema.CountKeys.purchaseOrderCount, 0) < 2 && purchaseModel == null && getIntent().getStringExtra(DatabaseSchema.extraOrderId) == null ? View.VISIBLE : View.GONE);
        /* setup material and design adapter*/
        materialAdapter = new MaterialOrderAdapter(this, materialItems, this);
        materialAdapter.setPurchaseOrder(true);
        materialAdapter.setShowNotes(true);
        // Set after the intent branches, so an order whose date fails the check is shown
        // read-only.
        materialAdapter.setEditable(canEdit);
        materialAdapter.setShowTotalStock(true);
        // Both this flag and the packed-quantity flag below are on when the user has either the
        // edit or the add right.
        materialAdapter.setFromReturn(AppUtils.hasUserRight("purchaseorder", "can_edit") || AppUtils.hasUserRight("purchaseorder", "can_add"));
        rvMaterial.setAdapter(materialAdapter);
        lnrMain.requestFocus();
        designAdapter = new OrderDesignAdapter(this, designList, true, true, false, this);
        // Type 1 is used when size-wise entry is off, type 2 when it is on.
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
        // Switches the manual PO field between text and number input. The button label always
        // names the mode it will switch to next.
        btnInputTypeChallan.setOnClickListener(v -> {
            if (!isChallanTextInput) {
                isChallanTextInput = true;
                edtChallanNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                isChallanTextInput = false;
                edtChallanNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }
        });
        rvDesign.a(new com.chad.library.a.a.h.a() {
            @Override
            public void a(com.chad.library.a.a.c adapter, View view, int position) {
                super.a(adapter, view, position);
                // Focus is cleared before any row action runs.
                clearCurrentFocus();
                switch (view.getId()) {
                    case R.id.lnr_add_size_order:
                    case R.id.btn_add_size_order:
                    case R.id.img_edit:
                    case R.id.btn_edit_size:
                    // This raw id opens the size screen in the same way as the named edit ids.
                    case 2131296534:
                        // A true result from handleExpiredUser stops the action.
                        if (!AppUtils.handleExpiredUser(CreatePurchaseOrderActivity.this)) {
                            if (canEdit) {
                                Logger.logErrorTrace("position = " + position);
                                // The row position is saved before the size screen starts. The
                                // result comes back under request code 28.
                                selectedDesignPosition = position;
                                Intent intent = new Intent(CreatePurchaseOrderActivity.this, SelectSizeActivity.class);
                                intent.putExtra("extra_is_settings", false);
                                intent.putExtra("extra_is_from_design", false);
                                intent.putExtra("extra_is_order", true);
                                intent.putExtra("extra_job_rate", true);
                                intent.putExtra("extra_design_id", ((OrderDesignModel) designAdapter.f().get(position)).getDesignId());
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(position)).getSizeModelData());
                                startActivityForResult(intent, 28);
                            } else {
                                AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                            }
                        }
                        break;
                    case R.id.img_notes:
                        selectedDesignPosition = position;
                        // Opening notes also marks the screen as changed and sets the
                        // copy-quantity row.
                        isLoading = false;
                        hasChanges = true;
                        copyQuantityPosition = position;
                        Intent intent = new Intent(CreatePurchaseOrderActivity.this, AddViewNoteActivity.class);
                        intent.putExtra("extra_id", ((OrderDesignModel) designAdapter.f().get(position)).getDesignId());
                        intent.putExtra("extra_type", 8);
                        intent.putExtra("xtra_is_delete_update", canEdit);
                        // A saved order that is not in copy mode lets the note screen load notes
                        // by master id. A new or copied order has no saved notes, so the row's own
                        // note list is passed instead.
                        if (!StringUtils.isEmpty(purchaseOrderId) && !isCopyMode) {
                            intent.putExtra("extra_master_id", purchaseOrderId);
                        } else {
                            intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(position)).getNoteList());
                        }
                        startActivityForResult(intent, 29);
                        break;
                    case R.id.img_delete:
                        if (!AppUtils.handleExpiredUser(CreatePurchaseOrderActivity.this)) {
                            if (canEdit) {
                                // The ids are kept in fields so the delete step can send them
                                // after the row is removed.
                                deleteDetailId = ((OrderDesignModel) adapter.f().get(position)).getPurchaseOrderDetailId();
                                deleteDesignId = ((OrderDesignModel) adapter.f().get(position)).getDesignId();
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
                        // In color mode the row is toggled instead of showing the copy dialog.
                        if (isColorMode)
                            onItemToggled(position, true);
                        else
                            confirmCopyDesign((OrderDesignModel) designAdapter.f().get(position));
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
            public void e(com.chad.library.a.a.c adapter, View view, int position) {
                // Any other child event counts as an unsaved change.
                isDataChanged = true;
            }
        });
        printPending.setColorFilter(ContextCompat.getColor(CreatePurchaseOrderActivity.this, R.color.dark_text_blue));
        sharePending.setColorFilter(ContextCompat.getColor(CreatePurchaseOrderActivity.this, R.color.dark_text_blue));
        // Without the edit right, the bottom bar and save button are hidden whatever the intent
        // branch set.
        if (!AppUtils.hasUserRight("purchaseorder", "can_edit")) {
            lnrBtm.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
        }

        // Without the inward add right, the inward button and both add-material buttons are
        // hidden.
        if (!AppUtils.hasUserRight("purchaseinward", "can_add")) {
            btnPurchaseInward.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
        }

        // The floating add button follows whether the inline add button is on screen. When the
        // inline button is GONE because of rights, the floating one is left as it is.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            Rect scrollBounds = new Rect();
            // getLocalVisibleRect overwrites this rect and returns true if any part of the button
            // is visible.
            scrollView.getHitRect(scrollBounds);
            if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                btnAddMaterialFloating.a();
            } else {
                if (btnAddMaterial.getVisibility() == View.VISIBLE) {
                    btnAddMaterialFloating.d();
                }
            }
        });
    }

    /**
     * Attaches a crop result to the material chosen by selectedMaterialPosition. That position
     * must be a valid index into materialItems.
     */
    private void setupImagePicker() {
        imageCropper.setCropListener((cropResult, inputFile, outputFile, imageUri) -> {
            if (cropResult == ImageCropper.CropResult.success) {
                // An empty uri or an empty material list drops the result without a message.
                if (imageUri != null && !StringUtils.isEmpty(imageUri.toString()) && materialItems != null && materialItems.size() > 0) {
                    String path = imageUri.getPath();
                    ImageModel imageModel = new ImageModel();
                    isDataChanged = true;
                    imageModel.setImageName(path);
                    imageModel.setMaterialId(materialItems.get(selectedMaterialPosition).getMaterial().getMaterialId());
                    // The item type id is given the material id as well.
                    imageModel.setItemTypeId(materialItems.get(selectedMaterialPosition).getMaterial().getMaterialId());
                    ArrayList<ImageModel> imageList = materialItems.get(selectedMaterialPosition).getMaterial().getImageList();
                    // A material with no images yet gets a new list, so the first image is not
                    // lost.
                    if (imageList == null)
                        imageList = new ArrayList<>();
                    imageList.add(imageModel);
                    materialItems.get(selectedMaterialPosition).getMaterial().setImageList(imageList);
                    materialAdapter.e(selectedMaterialPosition);
                }
            } else if (cropResult == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (cropResult == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }


    @Override
    public void onDeleteClick() {
        if (!AppUtils.handleExpiredUser(this)) {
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

    @Override
    public void onShareClick() {
        super.onShareClick();
        // Share prints the slip for the current scroll position with 0 as the last argument.
        if (!AppUtils.handleExpiredUser(this)) printOrderSlip(true, true, scrollPosition, 0);
    }

    public void showCopyConfirmDialog() {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // Yes reopens the order for editing. No only closes the dialog.
                    reopenForEdit();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    public void refreshDesignPrices() {
        if (designAdapter != null) {
            // Replaces the adapter data with the list returned by loadDesignImages.
            designAdapter.a(JobSlipPreviewKt.loadDesignImages(designAdapter.f()));
        }
    }

    public CreatePurchaseOrderRequest buildCreateRequest() {
        // With no PurchaseModel the master id is "0" and the order number is "". A null field text
        // makes requireNonNull throw NullPointerException. The purchase date is formatted with
        // true and the expected date with false. The total goes through String.valueOf, so 1250.5
        // becomes "1250.5" and 1250 becomes "1250.0".
        CreatePurchaseOrderRequest request = new CreatePurchaseOrderRequest(purchaseModel == null ? "0" : purchaseModel.getPurchaseOrderMasterId(), Objects.requireNonNull(edtChallanNo.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtPurchaseDate.getText()).toString(), true),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false),
                String.valueOf(totalAmount), createdByName,
                supplierOrgId, Objects.requireNonNull(edtSupplierName.getText()).toString(), agentOrgId, Objects.requireNonNull(edtAgentName.getText()).toString(),
                Objects.requireNonNull(edtNote.getText()).toString(), purchaseModel == null ? "" : purchaseModel.getPurchaseOrderNumber(),
                extraCharge1, colorAdapter, extraCharge3);
        return request;
    }

}
