package com.fentador.purcahseinward;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.LoadingListener;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.FieldValidationWatcher;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Screen for entering a purchase inward, or a copy of one, with design rows and material rows. It
 * posts them together with challan, bill and LR details and uploads challan images.
 */
public class CreatePurchaseInwardActivity extends BaseToolbarActivity
        implements OnItemChildClickListener, OnRefreshListener, ValidationCallback, LoadingListener, StringCallback,
        View.OnFocusChangeListener, ImagePickerDialogFragment.Listener, OnItemDeleteListener, JobslipActionListener,
        OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener,
        ItemCallback, ImagePickListener, OrderDesignAdapter.QuantityListener {

    /* ---------------------------- UI ---------------------------- */
    NestedScrollView scrollView;
    RelativeLayout lnrMain;
    LinearLayout lnrPendingMain;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    RecyclerView rvPendingStock;
    RecyclerView rvInward;
    Button btnSave;
    TextView txtInvoice;
    AppCompatSpinner spOrg;
    TextView txtPrint;
    TextView txtBtnWhatsapp;
    TextView saveLrInvoiceButton;
    TextView txtTotalDesign;
    TextView txtCreatedBy;
    TextView txtModifiyBy;
    TextView txtJoblipMapped;
    TextView btnPendingInfo;
    TextView txtTotalOrderPcs;
    TextView txtLrPhoto;
    EditText edtSupplierName;
    EditText edtChallanNo;
    EditText edtBillNo;
    EditText edtPurchaseDate;
    EditText edtBillDate;
    EditText edtNote;
    EditText edtOrder;
    TextInputLayout inputAgentName;
    EditText edtAgentName;
    EditText edtInvoiceNo;
    TextInputLayout inputTransportName;
    TextInputLayout inputLrNo;
    EditText edtLrNo;
    TextInputLayout inputBillNo;
    TextInputLayout inputBillDate;
    TextInputLayout inputPurchaseDate;
    TextInputLayout inputChallanNo;
    TextInputLayout inputOrder;
    TextInputLayout inputNote;
    TextInputLayout inputDealerName;
    CardView cardMaterial;
    LinearLayout cardDesign;
    RecyclerView rv_challan_photo;
    LinearLayout lnr_challan_photo;
    EditText edtBillAmount;
    ImageView img_credit_photo;
    AutoCompleteTextView atcTransportName;
    RelativeLayout lnrManualOrderNo;
    RelativeLayout relTotalItem;
    CardView cardLRDetails;
    LinearLayout lnrClear;
    ImageView imgPhoto;
    RelativeLayout lnrLrNo;
    LinearLayout lnrInward;

    CardView containerJoblipMapped;
    TextView txt_add_credit_photo;
    ImageView imgClear;
    LinearLayout lnrCreate;
    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;
    TextView btnInputTypeLr;
    TextView btnInputTypeInvoice;
    TextView btnInputTypeChallan;
    CircleImageView imgRemoveBillPhoto;
    AppCompatImageView imgBillPhoto;
    View viewJoblipMapped;
    LinearLayout lnrPlayTrainingVideo;
    TextView tvWatchNow;

    /* ---------------------------- DATA ---------------------------- */
    public int clickedPosition = 0;
    private PopupWindow unitPopup = null;
    private PurchaseModel purchaseModel;
    private MaterialMaster selectedMaterial;
    private String selectedMaterialId = "";
    private String lrNumber = "";
    private double amount;
    private String purchaseOrderId = "0";
    private String supplierName = "";
    private FieldValidationWatcher formatter = new FieldValidationWatcher();
    private int pendingResultCode = 0;
    private boolean isEditable = true;
    /**
     * Read once when the activity instance is created. A later change to the preference applies
     * only to a new instance.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    private double amountValue;
    private String billNumber = "";
    private String challanNumber = "";
    private String purchaseId = "";
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();
    private ArrayList<ImageModel> imageList;
    private int imageIndex = 0;
    private ArrayList<MaterialExpandableItem> materialItems;
    private ArrayList<OrganizationModel> organizationList;
    private ArrayList<UnitsMaster> unitList;
    private OrderDesignAdapter designAdapter;
    private int selectedDesignPosition = -1;
    private boolean isDetailLoaded;
    private int hasSizeData = 0;
    private PurchaseInwardAdapter materialAdapter;
    private JsonArray designArray;
    private JsonArray materialArray;
    private int materialPosition = -1;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private String currentColorId = "";
    private String lastUploadReference = "";
    private String otherOrgId = "";
    private Dialog dialog;

    private String billPhotoPath = "";
    private JsonArray challanImagesJson;
    private String challanImageId = "";
    private ArrayList<ImageModel> challanImages = new ArrayList<>();
    private boolean isAlphaKeyboard = false;
    private boolean challanListChanged;
    private boolean dateEdited;
    private boolean billDateEdited;
    private Double discountAmount = 0.0;
    private double totalReceivedQuantity = 0.0;
    private int pendingIndex = -1;

    private boolean isFromOrder;
    private boolean isCopy;
    private boolean isDetailsLoaded;
    private boolean isDateValid;
    private boolean billPhotoUploaded = false;

    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();
    private int listIndex;
    private boolean hasError;

    private void showChallanImages() {
        // The picker opens only when no challan image id is set, a purchase is loaded and it has
        // no challan images. Without a loaded purchase, the slider shows the local challanImages,
        // and "0" is passed as its id.
        if (StringUtils.isEmpty(challanImageId) && purchaseModel != null && purchaseModel.getChallanNoImagesList().size() == 0) {
            challanImageId = "";
            openImagePicker12();
        } else {
            Intent i = new Intent(this, ImageSliderActivity.class);
            if (purchaseModel == null) {
                i.putExtra("extra_data", challanImages);
            } else {
                i.putExtra("extra_data", purchaseModel.getChallanNoImagesList());
            }
            i.putExtra("extra_is_checked", true);
            // Marked changed before the slider opens, whatever it returns.
            challanListChanged = true;
            i.putExtra("extra_id", purchaseModel == null ? "0" : purchaseModel.getPurchaseMasterId());
            // Request code 23 must match the result handling for the slider.
            startActivityForResult(i, 23);
        }
    }

    private void resetForm() {
        // Focus moves to the main layout and the keyboard is hidden before the picker opens, with
        // the challan image id cleared.
        lnrMain.requestFocus();
        StringUtils.hideKeyboard(this);
        challanImageId = "";
        challanListChanged = true;
        openImagePicker12();
    }

    private void printPdf() {
        int pdfType = PrefsStore.getIntOrZero("key_pdf_print_options");
        // Print option 1 passes false for the second argument. Any other stored value, including 0
        // when unset, passes true.
        printInwardSlip(false, pdfType != 1, 1);
    }

    private void clearInputErrors() {
        // Disabling the error also removes the space the error text took.
        inputDealerName.setError(null);
        inputDealerName.setErrorEnabled(false);
        inputChallanNo.setError(null);
        inputChallanNo.setErrorEnabled(false);
        inputPurchaseDate.setError(null);
        inputPurchaseDate.setErrorEnabled(false);
    }

    private void updateMappedJobslipText() {
        if (!jobslipMappings.isEmpty()) {
            // Duplicates by job slip master id are removed before counting and joining the
            // numbers, so each job slip appears once.
            jobslipMappings = JobSlipPreviewKt.distinctByJobSlipMasterId(jobslipMappings);
            Logger.logErrorTrace("mappedJobslipList = " + jobslipMappings.size());
            CharSequence mappedJobslipText = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.jobslip_no_linked), R.color.content_text_color,
                            new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_regular)))),
                    AppUtils.buildColoredSpan(this, " " + JobSlipPreviewKt.joinJobSlipNumbers(jobslipMappings), R.color.blue_color,
                            new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_semi_bold)))));
            txtJoblipMapped.setText(mappedJobslipText);
        } else {
            txtJoblipMapped.setText(R.string.no_jobslip_mapped);
        }
    }

    private void updateActionButtons() {
        // A copy behaves like a new inward: create title, no print or share menu, and a generate
        // label. Otherwise the button reads "update".
        if (isCopy) {
            setTitleText(getString(R.string.purchase_inward));
            setRightMenuVisible(false);
            setShareVisible(false);
            btnSave.setText(getString(R.string.generate_purchase_inward));
        } else {
            setShareVisible(true);
            setRightMenuVisible(true);
            setRightMenuIcon(R.drawable.ic_print_black_24dp);
            btnSave.setText(getString(R.string.update));
        }
    }

    private void shareText() {
        // Passes the current colour id and this activity to AppUtils.syncIfNeeded after a
        // successful save.
        AppUtils.syncIfNeeded(currentColorId, this);
    }

    private void updateTotalDesign() {
        // When there are no merged designs, only the count text is hidden. relTotalItem keeps
        // whatever visibility it had.
        if (designAdapter.getMergedDesigns().size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getMergedDesigns().size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designAdapter.getMergedDesigns().size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
    }

    private void uploadNextImage() {
        // Walks challanImages from imageIndex. Names containing "http" are treated as already
        // uploaded and skipped by recursing with the next index. Once past the end, the save is
        // reported and the screen either closes or reloads.
        if (challanImages != null && imageIndex <= challanImages.size() - 1) {
            if (!challanImages.get(imageIndex).getImageName().contains("http")) {
                uploadFile(challanImages.get(imageIndex).getImageName(), purchaseId, true);
            } else {
                imageIndex++;
                uploadNextImage();
            }
        } else {
            showProgress(false);
            shareText();
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            // Whether this was an update is read from the save button's label, so a change to the
            // label text set in updateActionButtons changes this branch.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                finishAfterUpdate();
            } else {
                loadPurchaseDetails();
                updateActionButtons();
            }
        }
    }

    /**
     * Builds the request arrays from the design and material rows, then chooses between a
     * challan-number check and saving directly. The first invalid row stops the save. That row is
     * focused, progress is hidden and the save button is enabled again, so every early return
     * below must undo what the first lines here set.
     */
    private void savePurchaseInward() {
        btnSave.setEnabled(false);
        showProgress(true);
        // Reset on every attempt so a retried save does not add to totals or resume uploads from
        // an old index.
        amountValue = 0;
        imageIndex = 0;

        designArray = new JsonArray();
        if (designAdapter.getDesignList().size() > 0) {
            List<OrderDesignModel> designList = designAdapter.getDesignList();
            int designIndex = 1;

            for (int i = 0; i < designList.size(); i++) {
                OrderDesignModel model = designList.get(i);

                // Rows without a design id are skipped silently rather than blocking the save.
                if (StringUtils.isEmpty(model.getDesignId())) {
                    continue;
                }

                // From an order: in colour mode, every size of every colour is sent. oldSizeList
                // is used only outside colour mode. hasSizeData is set to 1 here and never cleared
                // in this method.
                if (isFromOrder) {
                    List oldSizeList = designList.get(i).getOldSizeList();
                    List colorList = designList.get(i).getColorList();
                    if (isColorMode && colorList != null) {
                        for (int t = 0; t < colorList.size(); t++) {
                            List sizeList = ((ColorExpandableItem) colorList.get(t)).getColor().getSizeList();
                            if (sizeList != null) {
                                hasSizeData = 1;
                                for (int j = 0; j < sizeList.size(); j++) {
                                    SizeModel size = (SizeModel) sizeList.get(j);
                                    size.setDesignId(model.getDesignId());
                                    size.setColorId(((ColorExpandableItem) colorList.get(t)).getColor().getColorId());
                                    size.setDealerTerm(model.getDealerTerm());
                                    addSizePurchaseItem(size, designIndex, true);
                                    designIndex++;
                                }
                            }
                        }
                    }
                    List pieceSizeModelData = designList.get(i).getPieceSizeModelData();

                    if (oldSizeList != null) {
                        if (!isColorMode) {
                            for (int s = 0; s < oldSizeList.size(); s++) {
                                // Only size entries of item type 2 are sent. The others are
                                // skipped without taking an index.
                                if (((SizeModel) oldSizeList.get(s)).getItemType() != 2) {
                                    continue;
                                }

                                SizeModel size = (SizeModel) oldSizeList.get(s);
                                size.setDesignId(model.getDesignId());
                                size.setDealerTerm(model.getDealerTerm());

                                // hasSizeData becomes 1 only for a sent size that has a size id.
                                if (designList.get(i).getOldSizeList().size() > 0 && !StringUtils.isEmpty(((SizeModel) oldSizeList.get(s)).getSizeId())) {
                                    hasSizeData = 1;
                                }

                                addSizePurchaseItem(size, designIndex, false);
                                designIndex++;
                            }

                        }
                    }

                    if (pieceSizeModelData != null && pieceSizeModelData.size() > 0) {
                        addSizeItems(pieceSizeModelData, model.getDesignId());
                    }
                } else {
                    ArrayList<ColorExpandableItem> colorList = model.getColorList();
                    if (isColorMode) {
                        if (colorList != null && colorList.size() > 0) {
                            // In colour mode a design whose only colour has id "701" (the same id
                            // non-colour rows send as color_id) and no positive quantity blocks
                            // the save and focuses that design.
                            if (colorList.size() == 1 && colorList.get(0).getColor().getColorId().equalsIgnoreCase("701") && colorList.get(0).getColor().getColorQuantity() <= 0) {
                                designAdapter.setFocusPosition(i);
                                designAdapter.refreshItem(i);
                                showProgress(false);
                                btnSave.setEnabled(true);
                                setLoadingState(false);
                                return;
                            }
                            for (int j = 0; j < colorList.size(); j++) {
                                ColorsMaster color = colorList.get(j).getColor();
                                color.setDesignId(model.getDesignId());
                                color.setDealerTerm(model.getDealerTerm());
                                addColorPurchaseItem(color, designIndex);
                                designIndex++;
                            }

                            List pieceSizeModelData = designList.get(i).getPieceSizeModelData();
                            if (pieceSizeModelData != null && pieceSizeModelData.size() > 0) {
                                addSizeItems(pieceSizeModelData, model.getDesignId());
                            }
                        }
                    } else {
                        JsonObject designParam = new JsonObject();
                        // Outside colour mode a design with no positive received quantity blocks
                        // the save.
                        if (model.getReceivedQty() <= 0) {
                            designAdapter.setFocusPosition(i);
                            designAdapter.refreshItem(i);
                            showProgress(false);
                            btnSave.setEnabled(true);
                            setLoadingState(false);
                            return;
                        }

                        List pieceSizeModelData = designList.get(i).getPieceSizeModelData();
                        if (pieceSizeModelData != null && pieceSizeModelData.size() > 0) {
                            addSizeItems(pieceSizeModelData, model.getDesignId());
                        }

                        if (!StringUtils.isEmpty(model.getPurchaseDetailsId())) {
                            designParam.addProperty("purchase_details_id", model.getPurchaseDetailsId());
                        }
                        designParam.addProperty("design_id", model.getDesignId());
                        designParam.addProperty("quantity", model.getReceivedQty());
                        designParam.addProperty("price", model.getPrice());
                        // Line amount is price times received quantity, for example 12.5 × 3 =
                        // 37.5, passed through AppUtils.formatDecimalTwo. Design amounts are not
                        // added to amountValue.
                        designParam.addProperty("amount", AppUtils.formatDecimalTwo(model.getPrice() * model.getReceivedQty()));
                        designParam.addProperty("size_id", 0);
                        designParam.addProperty("is_size", 0);
                        designParam.addProperty("dealer_term", model.getDealerTerm());
                        // Uses the row's position in the full design list, so designs skipped for
                        // a missing id leave gaps. For example, if row 2 has no id, rows 1 and 3
                        // are sent as 1 and 3. Size and colour rows use the running designIndex
                        // instead.
                        designParam.addProperty("item_index_no", i + 1);
                        designParam.addProperty("color_id", 701);
                        designArray.add(designParam);
                        Logger.logErrorTrace("designArray  >> " + designArray);
                    }
                }
            }
        }

        materialArray = new JsonArray();
        challanImagesJson = new JsonArray();

        String lastColorId;
        // materialItems must be non-null here.
        if (materialItems.size() > 0) {
            List<MaterialExpandableItem> items = materialItems;
            // Rebuilt on every save from all materials' image lists.
            imageList = new ArrayList<>();
            int materialIndex = 1;
            lastColorId = "";

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getMaterial().getImageList() != null && items.get(i).getMaterial().getImageList().size() > 0) {
                    imageList.addAll(items.get(i).getMaterial().getImageList());
                }

                // The field keeps the last material of the list after the loop.
                selectedMaterial = items.get(i).getMaterial();

                // Materials with an old colour list send one row per colour. The others send a
                // single row with colour id "701".
                if (selectedMaterial.getOldColorList() != null && selectedMaterial.getOldColorList().size() > 0) {
                    String lastMaterialId = "";

                    for (int j = 0; j < selectedMaterial.getOldColorList().size(); j++) {
                        JsonObject params = new JsonObject();
                        ColorExpandableItem colorItem = (ColorExpandableItem) selectedMaterial.getOldColorList().get(j);
                        params.addProperty("purchase_details_id", colorItem.getColor().getPurchaseDetailsId());
                        params.addProperty("material_id", selectedMaterial.getMaterialId());
                        params.addProperty("quantity", colorItem.getColor().getReceivedQuantity());
                        // A unit id of 0 is sent as 1. The material row below does the same.
                        params.addProperty("unit_id", colorItem.getColor().getUnitId() == 0 ? 1 : colorItem.getColor().getUnitId());
                        params.addProperty("rate", selectedMaterial.getRate());
                        // Sent unrounded, unlike design amounts. The same product is added to
                        // amountValue, for example 2.5 × 40 = 100.
                        params.addProperty("amount", colorItem.getColor().getReceivedQuantity() * selectedMaterial.getRate());
                        params.addProperty("l_no", selectedMaterial.getlNo());
                        amountValue = amountValue + (colorItem.getColor().getReceivedQuantity() * selectedMaterial.getRate());
                        params.addProperty("dealer_term", selectedMaterial.getDealerTerm());
                        params.addProperty("break_quantity", colorItem.getColor().getBreakQuantity());
                        params.addProperty("item_index_no", materialIndex);
                        params.addProperty("material_name", selectedMaterial.getMaterialName());
                        params.addProperty("unit_name", colorItem.getColor().getUnitName());
                        params.addProperty("color_id", colorItem.getColor().getColorId());

                        // rows with a quantity are sent; an existing row without one only once per material and colour
                        if (colorItem.getColor().getReceivedQuantity() > 0 || (!StringUtils.isEmpty(colorItem.getColor().getPurchaseDetailsId()) && (StringUtils.isEmpty(lastMaterialId) || !lastMaterialId.equalsIgnoreCase(selectedMaterial.getMaterialId() + colorItem.getColor().getColorId())))) {
                            materialArray.add(params);
                            materialIndex++;
                        }
                        // Updated for every colour row, whether or not it was sent. The key is the
                        // material id joined directly to the colour id, for example material "12"
                        // and colour "5" give "125".
                        lastMaterialId = selectedMaterial.getMaterialId() + colorItem.getColor().getColorId();

                    }

                    if (isDetailLoaded) {
                        uploadMaterialImages(selectedMaterial);
                    }
                } else {
                    // A material without an id or without a positive received quantity blocks the
                    // save and focuses that row.
                    if (StringUtils.isEmpty(selectedMaterial.getMaterialId())) {
                        materialAdapter.setFocusedPosition(i);
                        materialAdapter.refreshItem(i);
                        showProgress(false);
                        btnSave.setEnabled(true);
                        setLoadingState(false);
                        return;
                    }

                    if (selectedMaterial.getRecievedQuantity() <= 0) {
                        materialAdapter.setFocusedPosition(i);
                        materialAdapter.refreshItem(i);
                        showProgress(false);
                        btnSave.setEnabled(true);
                        setLoadingState(false);
                        return;
                    }

                    JsonObject materialParam = new JsonObject();
                    materialParam.addProperty("purchase_details_id", selectedMaterial.getPurchaseDetailsId());
                    materialParam.addProperty("material_id", selectedMaterial.getMaterialId());
                    materialParam.addProperty("quantity", selectedMaterial.getRecievedQuantity());

                    materialParam.addProperty("unit_id", selectedMaterial.getUnitId() == 0 ? 1 : selectedMaterial.getUnitId());
                    materialParam.addProperty("rate", selectedMaterial.getRate());
                    materialParam.addProperty("amount", selectedMaterial.getRecievedQuantity() * selectedMaterial.getRate());
                    materialParam.addProperty("l_no", selectedMaterial.getlNo());
                    amountValue = amountValue + (selectedMaterial.getRecievedQuantity() * selectedMaterial.getRate());
                    materialParam.addProperty("dealer_term", selectedMaterial.getDealerTerm());
                    materialParam.addProperty("break_quantity", selectedMaterial.getBreakQuantity());
                    // Single-row materials use their list position, while colour rows use
                    // materialIndex. Numbering can therefore repeat or skip across the two kinds.
                    materialParam.addProperty("item_index_no", i + 1);
                    materialParam.addProperty("material_name", selectedMaterial.getMaterialName());
                    materialParam.addProperty("unit_name", selectedMaterial.getUnitName());
                    materialParam.addProperty("color_id", "701");

                    // Images are uploaded only once details are loaded, and before the row is
                    // checked for inclusion below.
                    if (isDetailLoaded) {
                        uploadMaterialImages(selectedMaterial);
                    }

                    if (selectedMaterial.getRecievedQuantity() > 0 || (!StringUtils.isEmpty(selectedMaterial.getPurchaseDetailsId()) && (StringUtils.isEmpty(lastColorId) || !lastColorId.equalsIgnoreCase(selectedMaterial.getMaterialId())))) {
                        materialArray.add(materialParam);
                    }
                    // Tracks the previous single-row material so an existing row with no quantity
                    // is sent once per material id.
                    lastColorId = selectedMaterial.getMaterialId();
                }
            }

            Logger.logErrorTrace("material  --->> " + materialArray.toString());
        }

        // Nothing to send in either array stops the save with an error snackbar instead of posting
        // an empty inward.
        if (designArray != null && designArray.size() == 0 && materialArray != null && materialArray.size() == 0) {
            showProgress(false);
            btnSave.setEnabled(true);
            setLoadingState(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            return;
        }

        // For an existing purchase, the challan number is checked only when it is non-empty and
        // differs from the saved one, compared ignoring case. For a new one it is checked unless
        // the button reads "update". requireNonNull throws if the field has no text object.
        if (purchaseModel != null) {
            if (!StringUtils.isEmpty(Objects.requireNonNull(edtChallanNo.getText()).toString()) && !edtChallanNo.getText().toString().trim().equalsIgnoreCase(purchaseModel.getChallanNo())) {
                checkChallanNumberExists();
            } else {
                createPurchaseInward2();
            }
        } else {
            if (!StringUtils.isEmpty(Objects.requireNonNull(edtChallanNo.getText()).toString()) && !btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                checkChallanNumberExists();
            } else {
                createPurchaseInward2();
            }
        }
    }

}
