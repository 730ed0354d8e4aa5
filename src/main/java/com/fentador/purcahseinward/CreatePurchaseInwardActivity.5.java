package com.fentador.purcahseinward;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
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
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.designCatalog.DesignShareManager;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.masters.AgentListActivity;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.Constants;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import e.c.d.o;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CreatePurchaseInwardActivity extends BaseToolbarActivity implements OnItemChildClickListener, OnRefreshListener, ValidationCallback, LoadingListener, StringCallback,
         View.OnFocusChangeListener, ImagePickerDialogFragment.Listener, OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback,
        ImagePickListener, OrderDesignAdapter.QuantityListener {
    private OrderDesignAdapter designAdapter;
    private boolean challanListChanged;
    private double amount;
    @BindView(R.id.btnInputTypeInvoice)
    TextView btnInputTypeInvoice;
    @BindView(R.id.atcTransportName)
    AutoCompleteTextView atcTransportName;
    @BindView(R.id.btnSave)
    Button btnSave;
    private boolean billDateEdited;
    @BindView(R.id.cardDesign)
    LinearLayout cardDesign;
    private ArrayList<MaterialExpandableItem> materialItems;
    private PurchaseInwardAdapter materialAdapter;
    @BindView(R.id.edtAgentName)
    EditText edtAgentName;
    @BindView(R.id.edtBillAmount)
    EditText edtBillAmount;
    @BindView(R.id.edtBillDate)
    EditText edtBillDate;
    @BindView(R.id.edtBillNo)
    EditText edtBillNo;
    @BindView(R.id.edtChallanNo)
    EditText edtChallanNo;
    @BindView(R.id.edtInvoiceNo)
    EditText edtInvoiceNo;
    @BindView(R.id.edtLrNo)
    EditText edtLrNo;
    @BindView(R.id.edtNote)
    EditText edtNote;
    @BindView(R.id.edtOrder)
    EditText edtOrder;
    @BindView(R.id.edtPurchaseDate)
    EditText edtPurchaseDate;
    @BindView(R.id.edtSupplierName)
    EditText edtSupplierName;
    private double amountValue;
    private i_2 materialArray;
    private i_2 designArray;
    @BindView(R.id.inputDealerName)
    TextInputLayout inputDealerName;
    @BindView(R.id.inputPurchaseDate)
    TextInputLayout inputPurchaseDate;
    private i_2 challanImagesJson;
    private int listIndex;
    private PurchaseModel purchaseModel;
    @BindView(R.id.lnrClear)
    LinearLayout lnrClear;
    @BindView(R.id.lnrMain)
    RelativeLayout lnrMain;
    @BindView(R.id.lnrPlayTrainingVideo)
    LinearLayout lnrPlayTrainingVideo;
    private boolean dateEdited;
    private boolean isFromOrder;
    private boolean isCopy;
    @BindView(R.id.rvDesign)
    RecyclerView rvDesign;
    @BindView(R.id.rvMaterial)
    RecyclerView rvMaterial;
    private boolean hasError;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    private MaterialMaster selectedMaterial;
    private String lrNumber = "";
    private String supplierName = "";
    private String billNumber = "";
    private String challanNumber = "";
    private String purchaseId = "";
    /**
     * -1 means no design is selected.
     */
    private int selectedDesignPosition = -1;
    /**
     * -1 means no material is selected.
     */
    private int materialPosition = -1;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private String currentColorId = "";
    private String lastUploadReference = "";
    private String otherOrgId = "";
    private String billPhotoPath = "";
    /**
     * Images attached to the challan
     */
    private ArrayList<ImageModel> challanImages = new ArrayList<>();
    private boolean isAlphaKeyboard = false;
    public int clickedPosition = 0;
    /**
     * Sent as "0" until an order is picked.
     */
    private String purchaseOrderId = "0";
    /**
     * When false, save, delete, add item and bill photo only show the restricted-data message.
     */
    private boolean isEditable = true;

    /**
     * Read once when the activity is created; a later change to the preference reaches only a new
     * screen.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);

    private ArrayList<ImageModel> selectedImages = new ArrayList<>();

    private boolean billPhotoUploaded = false;

    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();

    /**
     * Off the main thread, turns each entry of challanImagesJson into an ImageModel with its
     * material id and a local image path, and appends it to imageList. With no JSON nothing is
     * added, yet onPostExecute still calls saveNextImage on the main thread.
     */
    class LoadImagesTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            if (challanImagesJson != null) {
                for (int j = 0; j < challanImagesJson.size(); j++) {
                    ImageModel imageModel = new ImageModel();
                    o imageJson = challanImagesJson.get(j).i();
                    imageModel.setMaterialId(imageJson.a("item_type_id").l());
                    imageModel.setImageName(DialogImageUtils.getImagePath(CreatePurchaseInwardActivity.this, imageJson.a("image_name").l()));
                    imageList.add(imageModel);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            saveNextImage();
        }
    }

    /**
     * Needs a user that is not expired and a loaded inward. A new inward has nothing to delete, so
     * the tap returns silently.
     */
    @Override
    public void onDeleteClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            if (purchaseModel == null) {
                return;
            }
            if (isEditable) {
                showDeleteDialog();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }

    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }


    @Override
    public void onShareClick() {
        super.onShareClick();
        AppUtils.logEventWithParam(this,"print_pdf_purchase_inward","Create purchase inward","PI print");
       printInwardSlip(true, true, 0);

    }

    public void showCopyDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openDuplicateInward();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes),
                getString(R.string.no), listener, true, true);
    }

    /**
     * Builds the save payload from the current form. Each field read through
     * Objects.requireNonNull throws NullPointerException when getText returns null. The amount is
     * sent as String.valueOf of a double, so 1500 goes as "1500.0". The purchase date field
     * supplies both date arguments, each passed through AppUtils.formatDateTimeDisplay with true.
     */
    public CreatePurchaseInwardRequest createRequest() {
        return new CreatePurchaseInwardRequest(purchaseId, Objects.requireNonNull(edtBillNo.getText()).toString(), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtPurchaseDate.getText()).toString(), true), Objects.requireNonNull(edtChallanNo.getText()).toString(), AppUtils.formatDateTimeDisplay(edtPurchaseDate.getText().toString(), true), String.valueOf(amountValue), challanNumber, supplierName, purchaseOrderId, materialArray, designArray, otherOrgId, Objects.requireNonNull(edtNote.getText()).toString()
                ,atcTransportName.getText().toString(), Objects.requireNonNull(edtLrNo.getText()).toString(), Objects.requireNonNull(
                edtInvoiceNo.getText()
                ).toString(), Objects.requireNonNull(edtBillAmount.getText()).toString(), null);
    }

    /**
     * No dialog is shown once the activity is finishing. Confirming sets dateEdited before the
     * delete starts.
     */
    public void showDeleteDialog() {
        if (!isFinishing()) {
            try {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            dateEdited = true;
                            deletePurchaseInward();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                };

                AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_purchase), getString(R.string.yes),
                        getString(R.string.no), listener, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only RESULT_OK results are handled. A cancelled result for any request code is dropped,
     * including codes meant for the image picker and cropper in the default branch. Most branches
     * set dateEdited, so leaving afterwards asks for confirmation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // addMissingMaterials merges the returned list into materialItems. The material
                // adapter is then rebuilt around it, and every flag is applied again on the new
                // adapter.
                case 12:
                    if (data != null) {
                        dateEdited = true;
                        rvMaterial.setVisibility(View.VISIBLE);
                        addMissingMaterials((ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data"));
                        materialAdapter = new PurchaseInwardAdapter(this, materialItems, this);
                        materialAdapter.setExpanded(true);
                        materialAdapter.setSelectable(false);
                        materialAdapter.setEditable(isEditable);
                        materialAdapter.setShowDelete(false);
                        materialAdapter.setCanModify(AppUtils.hasUserRight("purchaseinward", "can_edit") || AppUtils.hasUserRight("purchaseinward", "can_add"));
                        rvMaterial.setAdapter(materialAdapter);
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                        // The design adapter is built here only when designList is null. The field
                        // starts as an empty list, so usually the existing adapter is kept.
                        if (designList == null) {
                            designList = new ArrayList<>();
                            designAdapter = new OrderDesignAdapter(this, designList, false, this, this);
                            designAdapter.setCanModify(AppUtils.hasUserRight("purchaseinward", "can_edit") || AppUtils.hasUserRight("purchaseinward", "can_add"));
                            designAdapter.setMode(isFromOrder ? 2 : 1);
                            designAdapter.setExpanded(true);
                            rvDesign.setAdapter(designAdapter);
                        }

                        // The design task always runs, with an empty list when no designs came
                        // back.
                        if (data.getSerializableExtra("extra_design") != null) {
                            new LoadOrderDesignsTask().execute(new ArrayList[]{(ArrayList) data.getSerializableExtra("extra_design")});
                        } else {
                            new LoadOrderDesignsTask().execute(new ArrayList[]{new ArrayList()});
                        }
                    }
                    break;

                // The agent id is stored in supplierName, and the agent name is set even when the
                // id is empty. An empty id only clears the supplier name field.
                case 15:
                    if (data != null) {
                        dateEdited = true;
                        challanNumber = data.getStringExtra("extra_id");
                        supplierName = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                        if (StringUtils.isEmpty(challanNumber)) {
                            edtSupplierName.setText("");
                        } else {
                            edtSupplierName.setText(data.getStringExtra("extra_title"));
                        }
                        inputDealerName.setErrorEnabled(false);
                    }
                    break;

                // Picking an agent overwrites supplierName with the agent id; an empty id clears
                // the agent name.
                case 22:
                    if (data != null) {
                        dateEdited = true;
                        supplierName = data.getStringExtra("extra_agent_id");
                        if (StringUtils.isEmpty(supplierName)) {
                            edtAgentName.setText("");
                        } else {
                            edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                        }
                    }
                    break;

                // The picked images replace the challan images. For an existing inward they are
                // also stored on purchaseModel.
                case 23:
                    if (data != null) {
                        dateEdited = true;
                        challanListChanged = true;
                        billPhotoUploaded = false;
                        ArrayList<ImageModel> pickedChallanImages = (ArrayList<ImageModel>) data.getSerializableExtra("extra_list");
                        if (purchaseModel != null) {
                            purchaseModel.setChallanNoImagesList(pickedChallanImages);
                        }
                        challanImages = pickedChallanImages;
                        setupChallanPhotos(challanImages);
                    }
                    break;

                case 28:
                    // Works on the selected design. In colour mode, when that design has a colour
                    // list, the returned sizes update the list and the received total is
                    // recomputed. Otherwise the sizes are set together with their pending
                    // quantities.
                    if (data != null && selectedDesignPosition <= designAdapter.getItems().size() - 1) {
                        dateEdited = true;
                        if (isColorMode && designAdapter.getItems().get(selectedDesignPosition).getColorList() != null) {
                            updateSizeList(selectedDesignPosition, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"), false);
                            recalculateTotalReceived(selectedDesignPosition);
                        } else {
                            new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                            setSizesWithPending(selectedDesignPosition, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                        }
                        designAdapter.refreshItem(selectedDesignPosition);
                        // designList is pointed at the adapter's items, so the piece total counts
                        // what is shown.
                        designList = designAdapter.getItems();
                        updateTotalPcs(designList);
                    }
                    break;

                case 29:
                    if (data != null && selectedDesignPosition <= designAdapter.getItems().size() - 1) {
                        dateEdited = true;
                        ArrayList<SizeModel> pieceSizes = new ArrayList<>(buildSizeList(true, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data")));
                        designAdapter.getItems().get(selectedDesignPosition).setPieceSizeModelData(pieceSizes);
                        designAdapter.refreshItem(selectedDesignPosition);
                        designList = designAdapter.getItems();
                        updateTotalPcs(designList);
                    }
                    break;

                case 30:
                    if (data != null && selectedDesignPosition <= designAdapter.getItems().size() - 1) {
                        dateEdited = true;
                        ArrayList<SizeModel> rateSizes = new ArrayList<>(buildRateSizes(true, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data")));
                        designAdapter.getItems().get(selectedDesignPosition).setPieceSizeModelData(rateSizes);
                        designAdapter.refreshItem(selectedDesignPosition);
                        designList = designAdapter.getItems();
                        updateTotalPcs(designList);
                    }
                    break;

                // The returned image is added under the returned id first. Then that id and the
                // returned name replace the material at materialPosition.
                case 31:
                    if (data != null && materialPosition <= materialItems.size() - 1) {
                        dateEdited = true;
                        billNumber = data.getStringExtra("extra_id");
                        lastUploadReference = data.getStringExtra("extra_material");
                        addChallanImage(data.getStringExtra("extra_data"), billNumber);
                        materialItems.get(materialPosition).getMaterial().setMaterialId(billNumber);
                        materialItems.get(materialPosition).getMaterial().setMaterialName(lastUploadReference);
                        materialAdapter.refresh();
                    }
                    break;

                // The material index comes from the result and defaults to 0 when absent. Unlike a
                // challan image pick, this clears challanListChanged.
                case 32:
                    if (data != null) {
                        int masterIndex = data.getIntExtra("extra_master_id", 0);
                        dateEdited = true;
                        challanListChanged = false;
                        billPhotoUploaded = false;
                        ArrayList materialImages = (ArrayList) data.getSerializableExtra("extra_list");
                        materialItems.get(masterIndex).getMaterial().setImageList(materialImages);
                        materialAdapter.refresh();
                    }
                    break;

                // Every picked colour gets its break quantity from its taka value, and the whole
                // picked list is kept as the old colour list; only the material's colour list is
                // filtered.
                case 37:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> pickedColors = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        // An empty pick changes nothing, and the material keeps its previous
                        // colours.
                        if (pickedColors.size() > 0) {
                            for (ColorExpandableItem colorItem : pickedColors) {
                                colorItem.getColor().setBreakQuantity(colorItem.getColor().getTaka());
                            }
                            materialItems.get(clickedPosition).getMaterial().setOldColorList(pickedColors);
                            // Only colours with a quantity count as received
                            ArrayList<ColorExpandableItem> receivedColors = new ArrayList<>();
                            for (int i = 0; i < pickedColors.size(); i++) {
                                ColorExpandableItem colorItem = pickedColors.get(i);
                                if (pickedColors.get(i).getColor().getColorQuantity() > 0.0) {
                                    colorItem.getColor().setReceivedQuantity(colorItem.getColor().getColorQuantity());
                                    receivedColors.add(colorItem);
                                }
                            }
                            MaterialExpandableItem materialItem = materialItems.get(clickedPosition);
                            // The total arrives as a string and goes through Double.parseDouble,
                            // which throws NumberFormatException if it is not numeric. With
                            // quantities 10, 0 and 5, two colours are received and the zero one
                            // stays only in the old list.
                            String colorTotal = JobSlipPreviewKt.getColorTotal(receivedColors);
                            materialItem.getMaterial().setMaterialColorTotal(Double.parseDouble(colorTotal));
                            materialItem.getMaterial().setColorList(receivedColors);
                            // Unit name and id come from the first received colour; with none
                            // received, the material keeps its previous unit.
                            if (receivedColors.size() > 0) {
                                materialItem.getMaterial().setUnitName(receivedColors.get(0).getColor().getUnitName());
                                materialItem.getMaterial().setUnitId(receivedColors.get(0).getColor().getUnitId());
                            }
                            materialItems.set(clickedPosition, materialItem);
                            materialAdapter.refreshItem(clickedPosition);
                        }
                    }
                    break;

                // The order id is stored before loadPurchaseOrderDetail is called.
                case 38:
                    if (data != null) {
                        dateEdited = true;
                        purchaseOrderId = data.getStringExtra(Constants.EXTRA_ORDER_ID);
                        edtOrder.setText(data.getStringExtra("extra_order"));
                        lnrClear.setVisibility(View.VISIBLE);
                        loadPurchaseOrderDetail();
                    }
                    break;

                // For an order design that already has sizes, those sizes are moved into its
                // colour list before the picked colours are applied. The size list is copied, the
                // design's own list is cleared, and the copy is converted with toColorList.
                case 39:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> designColors = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        if (designColors.size() > 0) {
                            // Sizes already entered for an order design are moved into its colour list
                            if (isFromOrder && selectedDesignPosition < designAdapter.getItems().size() && designAdapter.getItems().get(selectedDesignPosition).getSizeModelData() != null
                                    && designAdapter.getItems().get(selectedDesignPosition).getSizeModelData().size() > 0) {
                                ArrayList<SizeModel> oldSizes = new ArrayList<>(designAdapter.getItems().get(selectedDesignPosition).getSizeModelData());
                                if (!designAdapter.getItems().get(selectedDesignPosition).getSizeModelData().isEmpty()) {
                                    designAdapter.getItems().get(selectedDesignPosition).getSizeModelData().clear();
                                }
                                // A first entry of type 1 is dropped and never becomes a colour.
                                if (oldSizes.get(0).getType() == 1) {
                                    oldSizes.remove(0);
                                }
                                // Converted sizes are appended, so colours already in the list
                                // stay, and the received total is recomputed right after.
                                designAdapter.getItems().get(selectedDesignPosition).getColorList().addAll(JobSlipPreviewKt.toColorList(oldSizes, true));
                                recalculateTotalReceived(selectedDesignPosition);
                            }
                            if (designColors.size() > 0) {
                                // The picked colours are applied after the move, so they land on
                                // top of the converted sizes.
                                updateColorList(designColors, selectedDesignPosition);
                            }
                        }
                    }
                    break;

                default:
                    if (imagePicker != null)
                        imagePicker.onActivityResult(requestCode, resultCode, data);
                    if (imageCropper != null)
                        imageCropper.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    public void onAddItemClick() {
        if (isEditable) {
            openStockActivity("");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    public void onAgentClick() {
        Intent intent = new Intent(this, AgentListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, 22);
    }

    /**
     * dateEdited serves as the unsaved-changes flag for the whole form.
     */
    @Override
    public void onBackPressed() {
        if (dateEdited) {
            confirmLeave(dateEdited, getString(R.string.purchase_inw));
        } else {
            finish();
        }
    }

    /**
     * Opens the date picker at the date in the field, which is parsed with a time part. Empty
     * text, or text that does not parse, opens the picker at the current date. billDateEdited is
     * cleared first.
     */
    public void onBillDateClick() {
        billDateEdited = false;
        Date date;
        if (!StringUtils.isEmpty(Objects.requireNonNull(edtBillDate.getText()).toString())) {
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            try {
                date = dateFormat2.parse(edtBillDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
        } else {
            date = new Date();
        }
        AppUtils.showDatePicker(CreatePurchaseInwardActivity.this, date, "dd-MMM-yyyy", CreatePurchaseInwardActivity.this, null);
    }

    /**
     * Sharing needs an invoice number and a loaded inward. With no inward the tap does nothing
     * once the check passes.
     */
    public void onBtnWhatsAppClick() {
        StringUtils.hideKeyboard(this);
        lnrMain.requestFocus();
        if (!AppUtils.handleExpiredUser(this)) {
            if (StringUtils.isEmpty(Objects.requireNonNull(edtInvoiceNo.getText()).toString())) {
                AppUtils.showSnackbar(this, lnrMain, "Please enter Bill/Invoice number", "", 1, this, false);
            } else {
                if (purchaseModel != null) {
                    new DesignShareManager(this, "", 0, selectedImages, this);
                }
            }
        }
    }


    @Override
    public void onCameraClick() {
        // API 23 and above use startCameraCapture; older devices fall back to the image picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture();
        } else {
            openImagePicker();
        }
    }


    /**
     * Toggles the invoice field between number and text entry. The button shows the label of the
     * other mode.
     */
    public void onChangeInvoiceInputClick() {
        if (!isAlphaKeyboard) {
            isAlphaKeyboard = true;
            edtInvoiceNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            btnInputTypeInvoice.setText(getString(R.string.keyboard123));
        } else {
            isAlphaKeyboard = false;
            edtInvoiceNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnInputTypeInvoice.setText(getString(R.string.keyboardABC));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puchase_inward);
        ButterKnife.bind(this);
        bindViews();
        setBackArrowIcon();
        bindErrorViews();
        hideRightMenu();
        setupViews();
        initPicker(lnrMain);
        setupListeners();
        loadIntentData();
    }

    /**
     * Delete, copy and web print appear only for a loaded inward that is not a copy; delete also
     * needs the can_delete right. The tutorial item shows only for a new inward while the training
     * video panel is gone.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);
        menu.findItem(R.id.menu_watch_tutorial).setVisible(lnrPlayTrainingVideo.getVisibility() == View.GONE && purchaseModel == null);
        menu.findItem(R.id.menu_delete_order).setVisible(purchaseModel != null && !isCopy && AppUtils.hasUserRight("purchaseinward", "can_delete"));
        menu.findItem(R.id.menu_copy_order).setVisible(purchaseModel != null && !isCopy);
        menu.findItem(R.id.menu_web_print).setVisible(purchaseModel != null && !isCopy);
        return super.onCreateOptionsMenu(menu);
    }

    public void onDeleteImageClick() {
        lnrMain.requestFocus();
        if (!AppUtils.handleExpiredUser(this)) {
            StringUtils.hideKeyboard(this);
            if (purchaseModel != null) {
                confirmDeleteInvoiceImage(purchaseModel.getPurchaseMasterId());
            }
        }
    }


    /**
     * Any focus change, gained or lost, marks the form as edited.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        dateEdited = true;
    }


    /**
     * The tap is ignored when there is no image picker. Gallery images are requested at 1000 by
     * 1000.
     */
    @Override
    public void onGalleryClick() {
        if (imagePicker == null) {
            return;
        }
        imagePicker.setImageSize(1000, 1000);
        imagePicker.openGallery(this);

    }

    /**
     * Save flow. The button is disabled and loading shown before validation, so a second tap
     * cannot start another save. Every failing check re-enables the button and clears the loading
     * state. Checks run in order: supplier name, purchase date, then network.
     */
    public void onGeneratePurchaseInwardClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            if (isEditable) {
                setLoadingState(true);
                btnSave.setEnabled(false);
                StringUtils.hideKeyboard(this);
                lnrMain.requestFocus();
                clearInputErrors();
                if (StringUtils.isEmpty(Objects.requireNonNull(edtSupplierName.getText()).toString())) {
                    btnSave.setEnabled(true);
                    edtSupplierName.requestFocus();
                    edtSupplierName.setFocusableInTouchMode(false);
                    inputDealerName.setErrorEnabled(true);
                    inputDealerName.setError(getString(R.string.error_dealer_name));
                    scrollView.scrollTo(0, 0);
                    setLoadingState(false);
                } else if (StringUtils.isEmpty(Objects.requireNonNull(edtPurchaseDate.getText()).toString())) {
                    btnSave.setEnabled(true);
                    edtPurchaseDate.requestFocus();
                    inputPurchaseDate.setErrorEnabled(true);
                    inputPurchaseDate.setError(getString(R.string.error_challan_date));
                    scrollView.scrollTo(0, 0);
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_challan_date), "", 1, null, false);
                    setLoadingState(false);
                } else if (!StringUtils.isNetworkAvailable(this)) {
                    btnSave.setEnabled(true);
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, this, false);
                    setLoadingState(false);
                } else {
                    currentColorId = atcTransportName.getText().toString().trim();

                    // A transport name that is blank, "-" or "," is treated as empty.
                    if (StringUtils.isEmpty(currentColorId) || currentColorId.equalsIgnoreCase("-") || currentColorId.equalsIgnoreCase(",")) {
                        currentColorId = "";
                    }
                    String getBtnText = "Create New";
                    // The analytics label is "Update Purchase Inward" only when the button text
                    // equals the update string.
                    if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))) getBtnText = "Update Purchase Inward";
                    logAnalyticsEvent("Purchase_Inward", getBtnText);
                    AppUtils.logEventWithParam(this,"save_purchase_inward","Create purchase inward","purchase_inward_created");

                    savePurchaseInward();
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                return;
            }

        }
    }


    /**
     * billPhotoUploaded is set and billPhotoPath cleared before the picker opens.
     */
    public void onImageClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            if (isEditable) {
                billPhotoUploaded = true;
                lnrMain.requestFocus();
                StringUtils.hideKeyboard(this);
                billPhotoPath = null;
                openImagePicker12();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, this, false);
            }
        }
    }


}
