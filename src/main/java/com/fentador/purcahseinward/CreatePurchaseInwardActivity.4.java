package com.fentador.purcahseinward;

import android.content.Intent;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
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
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.ItemCallback;
import com.fentador.LoadingListener;
import com.fentador.StringCallback;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.ImagePicker;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SupplierModel;
import com.fentador.model.UnitsMaster;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.FieldValidationWatcher;
import com.fentador.utils.PrefsStore;
import com.fentador.utils.RequiredFieldWatcher;
import e.c.d.i_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for creating, viewing, editing or copying a purchase inward. setupViews picks the mode
 * from the launching intent. Design and material rows are edited through child activities and the
 * image picker and cropper.
 */
public class CreatePurchaseInwardActivity extends BaseToolbarActivity
        implements OnItemChildClickListener, OnRefreshListener, ValidationCallback,
        LoadingListener, StringCallback, View.OnFocusChangeListener, ImagePickerDialogFragment.Listener,
        OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, OnScrollStateListener,
        OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback, ImagePickListener,
        OrderDesignAdapter.QuantityListener {



    private PurchaseModel purchaseModel;
    private String supplierName = "";
    private String challanNumber = "";
    private boolean dateEdited;
    private String purchaseId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private OrderDesignAdapter designAdapter;
    private PurchaseInwardAdapter materialAdapter;
    private ArrayList<MaterialExpandableItem> materialItems;
    private ArrayList<UnitsMaster> unitList;

    private String otherOrgId = "";

    private String billPhotoPath = "";
    private String challanImageId = "";
    private ArrayList<ImageModel> challanImages = new ArrayList<>();
    /**
     * Stays "0" unless the screen opens with a PurchaseModel in "extra_data", which overwrites it
     * with that model's purchase order master id.
     */
    private String purchaseOrderId = "0";
    private FieldValidationWatcher formatter = new FieldValidationWatcher();


    private double amount;
    private MaterialMaster selectedMaterial;
    private String selectedMaterialId = "";
    private String lrNumber = "";
    private int listIndex;
    /**
     * -1 means no design row is selected. It is set just before a child activity or copy action is
     * started for a row.
     */
    private int selectedDesignPosition = -1;

    private ArrayList<ImageModel> selectedImages = new ArrayList<>();

    private boolean billPhotoUploaded = false;
    private boolean challanListChanged;
    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();


    @BindView(R.id.edt_supplier_name)
    EditText edtSupplierName;
    @BindView(R.id.input_dealer_name)
    TextInputLayout inputDealerName;
    @BindView(R.id.edt_challan_no)
    EditText edtChallanNo;
    @BindView(R.id.edt_bill_no)
    EditText edtBillNo;
    @BindView(R.id.edt_bill_date)
    EditText edtBillDate;
    @BindView(R.id.rv_design)
    RecyclerView rvDesign;
    @BindView(R.id.rv_material)
    RecyclerView rvMaterial;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;
    @BindView(R.id.img_photo)
    ImageView imgPhoto;
    @BindView(R.id.btn_add_material)
    Button btnAddMaterial;
    @BindView(R.id.txt_invoice)
    TextView txtInvoice;
    @BindView(R.id.input_order)
    TextInputLayout inputOrder;

    @BindView(R.id.edt_agent_name)
    EditText edtAgentName;

    @BindView(R.id.input_note)
    TextInputLayout inputNote;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.btn_add_material_floating)
    FloatingActionButton btnAddMaterialFloating;


    @BindView(R.id.spOrg)
    AppCompatSpinner spOrg;

    @BindView(R.id.edt_order)
    EditText edtOrder;
    @BindView(R.id.txt_print)
    TextView txtPrint;

    @BindView(R.id.lnr_lr_no)
    RelativeLayout lnrLrNo;

    @BindView(R.id.input_lr_no)
    TextInputLayout inputLrNo;

    @BindView(R.id.edt_lr_no)
    EditText edtLrNo;
    @BindView(R.id.rv_challan_photo)
    RecyclerView rv_challan_photo;

    @BindView(R.id.lnr_challan_photo)
    LinearLayout lnr_challan_photo;


    @BindView(R.id.edtPurchaseDate)
    EditText edtPurchaseDate;


    @BindView(R.id.inputPurchaseDate)
    TextInputLayout inputPurchaseDate;

    @BindView(R.id.lnr_play_training_video)
    LinearLayout lnrPlayTrainingVideo;

    @BindView(R.id.img_credit_photo)
    ImageView img_credit_photo;
    @BindView(R.id.txt_add_credit_photo)
    TextView txt_add_credit_photo;

    @BindView(R.id.inputTransportName)
    TextInputLayout inputTransportName;

    private i_2 challanImagesJson;
    @BindView(R.id.atcTransportName)
    AutoCompleteTextView atcTransportName;


    @BindView(R.id.rvPendingStock)
    RecyclerView rvPendingStock;
    @BindView(R.id.txtJoblipMapped)
    TextView txtJoblipMapped;
    @BindView(R.id.btnInputTypeLr)
    TextView btnInputTypeLr;
    @BindView(R.id.btnInputTypeChallan)
    TextView btnInputTypeChallan;

    private boolean isFromOrder;
    /**
     * Left at 0 in every mode except a brand new entry, where setupViews sets it to 1.
     */
    private int pendingResultCode = 0;
    private boolean isDetailsLoaded;
    private boolean isDateValid;
    private boolean isEditable = true;
    @BindView(R.id.card_design)
    LinearLayout cardDesign;

    @BindView(R.id.container_jobslip_mapped)
    CardView containerJoblipMapped;

    private boolean isDetailLoaded;

    private boolean isCopy;
    /**
     * Read once when the activity is constructed, so changing the preference while this screen is
     * open has no effect here.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    private ArrayList<ImageModel> imageList;

    /**
     * Intent extras are checked in a fixed order and the first match wins: "extra_data", then
     * "extra_master_id", "extra_id", "dealer_name", "extra_customer_data", otherwise a new entry.
     * Adapters are built after that choice because they use designList and materialItems as the
     * branches leave them.
     */
    private void setupViews() {

        unitList = JobCardApplication.database.getUnitList("");
        isFromOrder = JobCardApplication.database.isOrderEnabled();
        inputLrNo.setVisibility(View.VISIBLE);

        // The order field needs both can_add and can_view on purchase orders. Either one alone
        // hides it.
        if (AppUtils.hasUserRight("purchaseorder", "can_add") &&
                AppUtils.hasUserRight("purchaseorder", "can_view"))
            inputOrder.setVisibility(View.VISIBLE);
        else
            inputOrder.setVisibility(View.GONE);

        inputTransportName.setVisibility(View.VISIBLE);
        lnr_challan_photo.setVisibility(View.VISIBLE);
        lnrLrNo.setVisibility(View.VISIBLE);
        inputNote.setVisibility(View.VISIBLE);
        edtBillNo.setOnFocusChangeListener(this);
        rvDesign.setNestedScrollingEnabled(false);
        rvDesign.setLayoutManager(new LinearLayoutManager(this));
        rvMaterial.setNestedScrollingEnabled(false);
        rvMaterial.setLayoutManager(new LinearLayoutManager(this));
        rvPendingStock.setNestedScrollingEnabled(false);
        rvPendingStock.setLayoutManager(new LinearLayoutManager(this));
        // Not focusable by touch, so tapping these fields opens no keyboard and shows no cursor.
        edtBillDate.setFocusableInTouchMode(false);
        edtBillDate.setCursorVisible(false);
        edtPurchaseDate.setFocusableInTouchMode(false);
        edtPurchaseDate.setCursorVisible(false);

        edtSupplierName.setFocusableInTouchMode(false);
        edtSupplierName.setCursorVisible(false);
        edtSupplierName.addTextChangedListener(new RequiredFieldWatcher(edtSupplierName, this));
        edtChallanNo.setOnFocusChangeListener(this);
        edtAgentName.setFocusableInTouchMode(false);
        edtAgentName.setCursorVisible(false);
        edtAgentName.setOnFocusChangeListener(this);
        edtAgentName.setCursorVisible(false);
        edtOrder.setFocusableInTouchMode(false);
        edtOrder.setCursorVisible(false);
        edtAgentName.setOnFocusChangeListener(this);
        spOrg.setVisibility(View.GONE);
        txtPrint.setVisibility(View.GONE);
        formatter.bindEditText(CreatePurchaseInwardActivity.this, edtPurchaseDate, inputPurchaseDate, 8);
        materialItems = new ArrayList<>();
        ArrayList<String> dropDownList = JobCardApplication.database.getTransportNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.support_simple_spinner_dropdown_item, dropDownList);

        atcTransportName.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        // Suggestions start after the first typed character.
        atcTransportName.setThreshold(1);
        rv_challan_photo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_challan_photo.setNestedScrollingEnabled(false);
        imgPhoto.setOnClickListener(v -> resetForm());
        txt_add_credit_photo.setOnClickListener(v -> resetForm());
        if (getIntent().getSerializableExtra("extra_data") != null) {
            purchaseModel = (PurchaseModel) getIntent().getSerializableExtra("extra_data");
            purchaseOrderId = purchaseModel.getPurchaseOrderMasterId();
            // Existing purchases can only be changed within 5 days of their purchase date. The
            // design row click handler below refuses every action when this is false.
            isEditable = JobSlipPreviewKt.isWithinDays(5, purchaseModel.getPurchaseDate());

            // Designs and materials are filtered before the adapters are created further down, so
            // the lists show only the filtered items.
            designList = filterOrderDesigns(purchaseModel.getDesign(), true);
            purchaseModel.setMaterial(collectPendingMaterials(purchaseModel.getMaterial()));

            setTitleText(getString(R.string.purchase_inward));
            edtOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            edtOrder.setText(purchaseModel.getPurchaseOrderNumber());
            edtOrder.setEnabled(false);
            // Falls back to an empty string when the extra is missing or empty, so otherOrgId is
            // never null.
            otherOrgId = !StringUtils.isEmpty(getIntent()
                    .getStringExtra("extra_master_data")) ? getIntent()
                    .getStringExtra("extra_master_data") : "";
            spOrg.setVisibility(View.GONE);
            // When true, the order view is shown. When false, the screen acts as an update of the
            // existing purchase.
            isDetailLoaded = getIntent().getBooleanExtra("extra_is_order", false);
            if (!isDetailLoaded) {
                btnSave.setText(getString(R.string.update));
                setTitleText(purchaseModel.getPurchaseNumber());
                updateActionButtons();
            } else
                setupOrderView(false);
            loadPurchase(false, true, false);

        } else if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_master_id"))) {
            purchaseId = getIntent()
                    .getStringExtra("extra_master_id");
            // A missing DatabaseSchema.extraCopy extra means this is not a copy.
            isCopy = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
            btnSave.setText(getString(R.string.update));
            loadPurchaseDetails();
            updateActionButtons();
        } else if (getIntent().getStringExtra("extra_id") != null &&
                !StringUtils.isEmpty(getIntent().getStringExtra("extra_id"))) {
            purchaseId = getIntent()
                    .getStringExtra("extra_id");
            btnSave.setText(getString(R.string.update));
            loadPurchaseDetails();
            updateActionButtons();
            txtInvoice.setVisibility(View.VISIBLE);
            txtInvoice.setText(getString(R.string.edit_bill_invoice));
            setInvoiceFieldsEnabled(false);


        } else if (getIntent().getStringExtra("dealer_name") != null) {
            btnSave.setText(getString(R.string.update));
            setTitleText(purchaseModel.getPurchaseNumber());
        } else if (getIntent().getSerializableExtra("extra_customer_data") != null) {
            SupplierModel data = (SupplierModel) getIntent().getSerializableExtra("extra_customer_data");
            if (data != null) {

                setTitleText(getString(R.string.create_purchase_inward));
                dateEdited = true;
                // challanNumber holds the supplier org id and supplierName holds the agent org id.
                // When the org id is empty, the supplier field is left blank even if a supplier
                // name was supplied.
                challanNumber = data.getSupplierOrgId();
                supplierName = data.getAgentOrgId();
                edtAgentName.setText(data.getAgentName());
                if (StringUtils.isEmpty(challanNumber))
                    edtSupplierName.setText("");
                else
                    edtSupplierName.setText(data.getSupplierName());
                inputDealerName.setErrorEnabled(false);
                AppUtils.startSyncData(CreatePurchaseInwardActivity.this);
            }
        } else {

            isDetailLoaded = false;
            prepareNewEntry();
            pendingResultCode = 1;
            setTitleText(getString(R.string.create_purchase_inward));
            edtBillDate.setText(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"));
        }

        // The training video shows only on a new entry, meaning no PurchaseModel and no
        // "extra_id", and only while the stored count is below 2, for example on the first two
        // visits.
        boolean isTrainingViewed = PrefsStore.getInt2(DatabaseSchema.CountKeys.purchaseInwardCount, 0) < 2 && purchaseModel == null && getIntent().getStringExtra("extra_id") == null;
        lnrPlayTrainingVideo.setVisibility(isTrainingViewed ? View.VISIBLE : View.GONE);
        materialAdapter = new PurchaseInwardAdapter(this, materialItems, this);
        materialAdapter.setInward(true);
        materialAdapter.setReceiveMode(false);
        materialAdapter.setShowSecondaryAction(false);

        // Rows can be removed with either the can_edit or the can_add right on purchase inwards.
        // The same pair of rights decides design deletion and the save button below.
        materialAdapter.setRemovable(AppUtils.hasUserRight("purchaseinward", "can_edit") ||
                AppUtils.hasUserRight("purchaseinward", "can_add"));
        rvMaterial.setAdapter(materialAdapter);

        if (designList.size() > 0)
            cardDesign.setVisibility(View.VISIBLE);
        containerJoblipMapped.setVisibility(View.VISIBLE);

        designAdapter = new OrderDesignAdapter(this, designList, false, this, this);

        designAdapter.setDeleteEnabled(AppUtils.hasUserRight("purchaseinward", "can_edit") ||
                AppUtils.hasUserRight("purchaseinward", "can_add"));

        designAdapter.setCopyQuantityEnabled(true);
        designAdapter.setQuantityListener(this);

        designAdapter.setViewMode(isFromOrder ? 2 : 1);
        rvDesign.setAdapter(designAdapter);
        lnrMain.requestFocus();

        if (!AppUtils.hasUserRight("purchaseinward", "can_edit") &&
                !AppUtils.hasUserRight("purchaseinward", "can_add")) {
            btnSave.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
        }

        // isDetailsLoaded records the current keyboard mode of the LR field. Each tap switches
        // between capitalised text and numbers, and the button label names the mode the next tap
        // will switch to.
        btnInputTypeLr.setOnClickListener(v -> {
            if (!isDetailsLoaded) {
                isDetailsLoaded = true;
                edtLrNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeLr.setText(getString(R.string.keyboard123));
            } else {
                isDetailsLoaded = false;
                edtLrNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeLr.setText(getString(R.string.keyboardABC));
            }
        });

        // isDateValid plays the same toggle role for the challan field as isDetailsLoaded does for
        // the LR field.
        btnInputTypeChallan.setOnClickListener(v -> {
            if (!isDateValid) {
                isDateValid = true;
                edtChallanNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                isDateValid = false;
                edtChallanNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }
        });

        imageList = new ArrayList<>();
        rvDesign.addOnItemTouchListener(new com.chad.library.a.a.h.a() {
            @Override
            public void a(com.chad.library.a.a.c_2 adapter, View view, int position) {
                super.a(adapter, view, position);
                clearCurrentFocus();

                // This check runs before the switch, so no row action (delete, size, piece, copy
                // or colour) runs on a purchase that is no longer editable.
                if (!isEditable) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                switch (view.getId()) {

                    case R.id.img_delete:
                        // The row's purchase details id and design id are stored in lrNumber and
                        // selectedMaterialId so the confirm step can use them after the dialog
                        // closes.
                        lrNumber = ((OrderDesignModel) adapter.f().get(position)).getPurchaseDetailsId();
                        selectedMaterialId = ((OrderDesignModel) adapter.f().get(position)).getDesignId();
                        confirmDeleteItem(position, false);
                        break;
                    case R.id.btn_add_piece:
                    case R.id.btn_piece_edit_size_data:
                    case R.id.btn_add_piece_order:
                    case R.id.btn_piece_edit_size:
                        if (!AppUtils.handleExpiredUser(CreatePurchaseInwardActivity.this)) {
                            selectedDesignPosition = position;
                            // Order mode and plain mode send the piece data under different extra
                            // keys and with different request codes (29 and 30). Each key and code
                            // must stay paired.
                            if (isFromOrder) {
                                Intent intent = new Intent(CreatePurchaseInwardActivity.this, AddPieceDetailActivity.class);
                                intent.putExtra("extra_is_purchase_inward", true);
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(position)).getPieceSizeModelData());
                                startActivityForResult(intent, 29);
                            } else {
                                Intent intent = new Intent(CreatePurchaseInwardActivity.this, AddPieceDetailActivity.class);
                                intent.putExtra("extra_is_purchase_inward", true);
                                intent.putExtra("extra_piece_data", ((OrderDesignModel) designAdapter.f().get(position)).getPieceSizeModelData());
                                startActivityForResult(intent, 30);
                            }

                        }
                        break;
                    case 2131296534:
                    case R.id.lnr_add_size_order:
                    case R.id.btn_add_size_order:
                    case R.id.btn_edit_size:
                    case R.id.img_edit: {
                        selectedDesignPosition = position;
                        if (!AppUtils.handleExpiredUser(CreatePurchaseInwardActivity.this)) {
                            Intent intent = new Intent(CreatePurchaseInwardActivity.this, SelectSizeActivity.class);
                            intent.putExtra("extra_is_settings", false);
                            intent.putExtra("extra_is_from_design", false);
                            intent.putExtra("extra_is_purchase_inward", true);
                            intent.putExtra("extra_job_rate", true);
                            intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.f().get(position)).getSizeModelData());
                            // Request code 28 is shared by every size entry point in this group of
                            // cases.
                            startActivityForResult(intent, 28);
                        }
                        break;
                    }
                    case R.id.img_copy_quantity: {
                        if (!AppUtils.handleExpiredUser(CreatePurchaseInwardActivity.this)) {
                            selectedDesignPosition = position;
                            // In colour mode quantities are copied straight away. Otherwise the
                            // user confirms the copy first.
                            if (isColorMode) {
                                copyReturnQuantities(position);
                                break;
                            }
                            confirmCopyDesign(position, (OrderDesignModel) designAdapter.f().get(position));
                            break;
                        }
                        break;
                    }
                    case R.id.btn_add_color:
                        if (!AppUtils.handleExpiredUser(CreatePurchaseInwardActivity.this)) {
                            if (isEditable) {
                                selectedDesignPosition = position;
                                openColorList();
                            } else
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                }
            }

            @Override
            public void e(com.chad.library.a.a.c_2 adapter, View view, int position) {
                // Any other child interaction on a design row marks the form as changed.
                dateEdited = true;
            }
        });

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY)
                -> {
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                    // a() is applied when the inline add button lies within the scroll view's
                    // visible area. d() is applied only when that button is out of view and still
                    // VISIBLE, so a button hidden by missing rights never triggers d().
                    if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                        btnAddMaterialFloating.a();
                    } else {
                        if (btnAddMaterial.getVisibility() == View.VISIBLE) {
                            btnAddMaterialFloating.d();
                        }
                    }
                }
        );

        txtJoblipMapped.setOnClickListener(v -> {

            if (!jobslipMappings.isEmpty()) {
                Logger.logErrorTrace("mappedJobslipList setOnClickListener = " + jobslipMappings.size());

                // A single mapped job slip opens its details directly. Two or more open the list
                // screen with all mappings.
                if (jobslipMappings.size() == 1) {
                    Intent intent = new Intent(this, JobslipDetailsActivity.class);
                    intent.putExtra("extra_master_id", jobslipMappings.get(0).getJobSlip_master_id());
                    intent.putExtra("extra_is_purchase_order", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, JobSlipListActivity.class);
                    intent.putExtra("extra_is_purchase_order", true);
                    intent.putExtra("extra_jobslip_data", jobslipMappings);
                    startActivity(intent);
                }
            }
        });

        // The "no job slip" text is set only while the mapping list is empty when the screen is
        // built.
        if (jobslipMappings.isEmpty()) {
            txtJoblipMapped.setText(getString(R.string.no_jobslip_mapped));
        }
    }

    private void setupCropper() {
        // The crop result goes to one of three targets. A challan photo wins if challanListChanged
        // is set, then the bill photo if billPhotoUploaded is set, otherwise the material row at
        // listIndex.
        imageCropper.setOnCropListener((resultCode, sourceFile, croppedFile, croppedFileUri) -> {
            if (resultCode == ImageCropper.CropResult.success) {
                if (croppedFileUri != null && !StringUtils.isEmpty(croppedFileUri.toString())) {
                    if (challanListChanged) {
                        dateEdited = true;
                        challanImageId = croppedFileUri.getPath();
                        Logger.logErrorTrace("creditNotePath $creditNotePath");
                        AppUtils.loadImage(CreatePurchaseInwardActivity.this, croppedFileUri.toString(), img_credit_photo, R.drawable.ic_credit_note_default);
                        ImageModel model = new ImageModel();
                        model.setImageName(challanImageId);
                        // When a PurchaseModel exists, its challan list becomes the field, and the
                        // same list is stored back on the model, so both refer to one list.
                        if (purchaseModel != null)
                            challanImages = purchaseModel.getChallanNoImagesList();
                        if (challanImages == null)
                            challanImages = new ArrayList<>();
                        challanImages.add(model);
                        if (purchaseModel != null)
                            purchaseModel.setChallanNoImagesList(challanImages);
                        setupChallanPhotos(challanImages);
                    } else if (billPhotoUploaded) {

                        dateEdited = true;
                        billPhotoPath = croppedFileUri.getPath();
                        showBillPhoto(billPhotoPath, true);
                        ImageModel model = new ImageModel();
                        model.setGenType(25);
                        model.setImageName(billPhotoPath);
                        if (billPhotoPath != null)
                            selectedImages.add(model);

                    } else {
                        // listIndex must be a valid index into materialItems. The size check here
                        // only guards against an empty list.
                        if (materialItems != null && materialItems.size() > 0) {
                            String path = croppedFileUri.getPath();
                            ImageModel model = new ImageModel();
                            dateEdited = true;
                            model.setImageName(path);
                            // The material id is used for both the material id and the item type
                            // id of the new image.
                            model.setMaterialId(materialItems.get(listIndex).getMaterial().getMaterialId());
                            model.setItemTypeId(materialItems.get(listIndex).getMaterial().getMaterialId());
                            // The purchase master id is stored in the purchase details id field,
                            // and only when editing an existing purchase.
                            if (purchaseModel != null)
                                model.setPurchaseDetailsId(purchaseModel.getPurchaseMasterId());
                            ArrayList<ImageModel> imageList = materialItems.get(listIndex).getMaterial().getImageList();
                            if (imageList == null)
                                imageList = new ArrayList<>();
                            imageList.add(model);
                            materialItems.get(listIndex).getMaterial().setImageList(imageList);
                            // Only the row at listIndex is passed to e() after its image list
                            // changes.
                            materialAdapter.e(listIndex);
                        }
                    }
                }
            } else if (resultCode == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (resultCode == ImageCropper.CropResult.error_illegal_out_file) {
                // Both illegal-file errors show the same input-file message.
                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }

    private void setupImagePicker() {
        imagePicker = new ImagePicker(this);

        imagePicker.setCallback(new ImagePicker.CameraCaptureCallback() {
            @Override
            public void onImagePicked(String path) {
                if (!TextUtils.isEmpty(path)) {
                    final File file = new File(path);
                    // Every picked image is cropped to a fixed square 900 by 900 output.
                    imageCropper.setOutputSize(900, 900);
                    imageCropper.setAspectRatio(1, 1);
                    imageCropper.setFixedAspectRatio(true);
                    imageCropper.crop(file);
                } else
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.error_image_file), "", 1, null, false);
            }

            @Override
            public void onPickFailed() {
                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.error_image_file), "", 1, null, false);
            }
        });

        // The cropper must exist before setupCropper runs, because setupCropper registers its
        // listener on it. The picker callback only uses the cropper later, once an image has been
        // picked.
        imageCropper = new ImageCropper(this);
        setupCropper();
    }

}
