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
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for creating, updating and copying a purchase order. Copy mode loads an existing order,
 * strips its ids and then shows the create labels, so the same load path serves both editing and
 * copying.
 */
public class CreatePurchaseOrderActivity extends BaseToolbarActivity implements OnItemChildClickListener, OrderDesignAdapter.OrderTotalsListener, OnRefreshListener,
        LoadingListener, StringCallback, View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, ImagePickerDialogFragment.Listener, OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener, OnSelectionListener, ItemCallback
{
    private PurchaseModel purchaseModel;

    private String purchaseOrderNumber;

    private MaterialMaster selectedMaterial;

    private List<OrderDesignModel> designList = new ArrayList<>();
    private SettleOrderAdapter calculator;
    private OrderDesignAdapter designAdapter;
    private MaterialOrderAdapter materialAdapter;
    private PurchaseInwardAdapter2 inwardAdapter;

    private boolean isCopyMode = false;
    private boolean isDataChanged = false;

    private boolean isCreated = false;
    private boolean isSizeWise = false;

    boolean isLoading = false;
    boolean hasChanges = false;


    private int colorDesignIndex = -1;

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
    private ArrayList<MaterialExpandableItem> materialItems;
    private i_2 extraCharge1;
    private i_2 extraCharge2;
    private i_2 extraCharge3;
    boolean hasNewMaterial;
    RelativeLayout lnrManualOrderNo;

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
    private int isSize = 0;
    private int noteDesignPosition = -1;
    private int uploadedImageCount = 0;

    private Double designTotalQuantity = 0.0;
    private int selectedSizeIndex = 0;
    private int copyQuantityPosition = -1;

    private ArrayList<OrganizationModel> organizationList;
    private ArrayList<UnitsMaster> unitList;
    ArrayList<ImageModel> imageList;
    ArrayList<ImageModel> imageList2;
    private String extraText;
    private Dialog dialog;
    private double totalAmount;

    public int selectedMaterialIndex = 0;
    TextView txtRecevTitle;
    private int scrollPosition = 0;
    private PopupWindow unitPopup = null;
    TextView txtModifiyBy;

    TextView txtDelivered;
    EditText edtSupplierName;
    TextView txtCreatedBy;
    TextView btnInwardDtls;
    ArrayList<PurchaseModel> purchaseHistory = new ArrayList<>();
    AppCompatSpinner spOrg;
    private int isNewOrder = 0;
    private boolean canEdit = true;

    RecyclerView rvInward;
    private boolean isMaterialEditable = false;
    /**
     * This is read once, when the activity is constructed. A change to the preference only takes
     * effect on the next instance of this screen.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    private int colorIndex = -1;
    private double orderPcsCount = 0.0;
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


    private int lastPrintOption;

    private void printPurchaseOrderPdf() {
        AppUtils.logEventWithParam(this, "print_web_pdf_purchase_order", "Create purchase order", "PO web print");
        // Any stored print option other than 1 passes true as the second argument.
        printOrderSlip(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 0, 1);
    }

    private void clearInputErrors() {
        inputDealerName.setError(null);
        // Turning the error off after clearing it also removes the space the layout kept for the
        // error text.
        inputDealerName.setErrorEnabled(false);

        inputChallanNo.setError(null);
        inputChallanNo.setErrorEnabled(false);
    }

    private void setupCreateMode() {
        btnPurchaseInward.setVisibility(View.GONE);
        setShareVisible(false);
        clearRightMenuIcon();
        btnSettle.setVisibility(View.GONE);
        btnPandingDtls.setVisibility(View.GONE);
        btnPendingInfo.setVisibility(View.GONE);
        btnSave.setText(getString(R.string.create_purchase_order));
        setTitleText(getString(R.string.create_purchase_order));
    }

    private void loadPurchaseOrderData() {

        // In copy mode these supplier and agent ids are kept, while the order's own ids are
        // cleared below.
        supplierOrgId = purchaseModel.getSupplierOrgId();
        edtBillNo.setText(String.valueOf(purchaseModel.getBillNo()));
        edtSupplierName.setText(purchaseModel.getSupplierName());
        edtChallanNo.setText(purchaseModel.getChallanNo());

        agentOrgId = purchaseModel.getAgentOrgId();
        edtAgentName.setText(purchaseModel.getAgentName());
        edtNote.setText(purchaseModel.getNote());
        edtPurchaseDate.setText(AppUtils.formatDate(purchaseModel.getPurchaseOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
        edtExpectedDate.setText(AppUtils.formatDate(purchaseModel.getExpectedDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));

        orderPcsCount = 0.0;

        // The copy keeps no order number, no order id and no expected date from the source order.
        if (isCopyMode) {
            edtExpectedDate.setText("");
            purchaseOrderNumber = "";
            purchaseOrderId = "";
            purchaseModel.setPurchaseOrderMasterId("");
        }

        for (int i = 0; i < purchaseModel.getDesign().size(); i++) {
            designTotalQuantity = 0.0;
            if (isCopyMode) {
                // Size entries are copied with their ids cleared, and the detail and gen-type ids
                // are blanked, so the copy points at no record of the source order.
                purchaseModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizesClearingIds(purchaseModel.getDesign().get(i).getSizeModelData(), true));
                purchaseModel.getDesign().get(i).setPurchaseOrderDetailId("");
                purchaseModel.getDesign().get(i).setGenTypeId("");
                purchaseModel.getDesign().get(i).setNoteCount(0);
            }
            if (isSizeWise) {
                // Size-wise designs take their detail id from the first size entry, so
                // sizeModelData must not be empty here.
                purchaseModel.getDesign().get(i).setPurchaseOrderDetailId(purchaseModel.getDesign().get(i).getSizeModelData().get(0).getPurchaseOrderDetailsId());

                if (isColorMode) {
                    updateDesignTotals(purchaseModel.getDesign().get(i));
                    purchaseModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorItemsWithType(purchaseModel.getDesign().get(i).getSizeModelData(), isCopyMode));
                    for (int j = 0; j < purchaseModel.getDesign().get(i).getColorList().size(); j++) {
                        purchaseModel.getDesign().get(i).getColorList().get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(purchaseModel.getDesign().get(i).getColorList().get(j).getColor().getSizeList()));
                    }
                    updateTotalSizeQuantity(purchaseModel.getDesign().get(i));
                    purchaseModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                } else {
                    purchaseModel.getDesign().get(i).setSizeModelData(buildSizeList(purchaseModel.getDesign().get(i), purchaseModel.getDesign().get(i).getSizeModelData()));
                    purchaseModel.getDesign().get(i).setOldSizeList(purchaseModel.getDesign().get(i).getSizeModelData());
                    purchaseModel.getDesign().get(i).setTotalSizeQuantity(designTotalQuantity);
                    orderPcsCount += designTotalQuantity;
                }

            } else if (purchaseModel.getDesign().get(i).getSizeModelData() != null && purchaseModel.getDesign().get(i).getSizeModelData().size() > 0) {
                purchaseModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(purchaseModel.getDesign().get(i).getSizeModelData()));
                purchaseModel.getDesign().get(i).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(purchaseModel.getDesign().get(i).getSizeModelData()));
                purchaseModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(purchaseModel.getDesign().get(i).getSizeModelData()));

                if (isColorMode) {
                    purchaseModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorParents(purchaseModel.getDesign().get(i).getSizeModelData()));
                    purchaseModel.getDesign().get(i).setTotalReceivedQuantity(JobSlipPreviewKt.sumPositiveColorQuantity(purchaseModel.getDesign().get(i).getColorList()));
                    purchaseModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                    purchaseModel.getDesign().get(i).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveColorQuantity(purchaseModel.getDesign().get(i).getColorList()));
                } else {
                    // Without colors, the design's price and detail id come from the first size
                    // entry only.
                    purchaseModel.getDesign().get(i).setPrice(purchaseModel.getDesign().get(i).getSizeModelData().get(0).getPrice());
                    purchaseModel.getDesign().get(i).setPurchaseOrderDetailId(purchaseModel.getDesign().get(i).getSizeModelData().get(0).getPurchaseOrderDetailsId());
                }

                orderPcsCount += purchaseModel.getDesign().get(i).getQuantity();

            }

            prepareDesignImages(purchaseModel.getDesign().get(i));
        }

        designAdapter.refreshData();
        // After the refresh, the adapter's list is taken as the working design list.
        designList = designAdapter.getDesignList();

        setupSettleList(purchaseModel.getSettleList());

        List<MaterialMaster> data = purchaseModel.getMaterial();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setAvgQuantity(data.get(i).getQuantity());
            data.get(i).setTotalQuantity(data.get(i).getQuantity());
            if (isCopyMode) {
                purchaseModel.setPurchaseOrderMasterId("");
                data.get(i).setNoteCount(0);
            }
            if (data.get(i).getMaterialColorList().size() > 0) {
                // A single "no color" entry is folded into the material itself
                if (data.get(i).getMaterialColorList().size() == 1 && (data.get(i).getMaterialColorList().get(0).getColorId().equalsIgnoreCase("0") || data.get(i).getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(data.get(i).getMaterialColorList().get(0).getColorName()))) {
                    // Quantities come from the entry's dispatch quantity, not its own quantity
                    // field.
                    data.get(i).setAvgQuantity(data.get(i).getMaterialColorList().get(0).getDispatchQuantity());
                    data.get(i).setTotalQuantity(data.get(i).getMaterialColorList().get(0).getDispatchQuantity());
                    data.get(i).setQuantity(data.get(i).getMaterialColorList().get(0).getDispatchQuantity());
                    data.get(i).setUnitId(data.get(i).getMaterialColorList().get(0).getUnitId());
                    data.get(i).setUnitName(data.get(i).getMaterialColorList().get(0).getUnitName());
                    data.get(i).setPackedQuantity(data.get(i).getMaterialColorList().get(0).getPackedQuantity());
                    data.get(i).setSettleQuantity(data.get(i).getMaterialColorList().get(0).getSettleQuantity());
                    data.get(i).setBreakQuantity(data.get(i).getMaterialColorList().get(0).getBreakQuantityColor());
                    data.get(i).setTakaData(buildBreakDescription(data.get(i)));
                    data.get(i).setTakaAvailable(data.get(i).getMaterialColorList().get(0).isTakaAvailable());
                    if (isCopyMode) {
                        // A copy keeps no detail id. Otherwise the single entry's detail id
                        // becomes the material's.
                        data.get(i).setPurchaseOrderDetailsId("");
                    } else {
                        data.get(i).setPurchaseOrderDetailsId(data.get(i).getMaterialColorList().get(0).getPurchaseOrderDetailsId());
                    }
                } else {
                    ArrayList<ColorExpandableItem> items = new ArrayList<>();
                    double totalColorPcs = 0, totalColorPcking = 0, totalColorSettle = 0;
                    for (int j = 0; j < data.get(i).getMaterialColorList().size(); j++) {
                        if (isCopyMode) {
                            data.get(i).getMaterialColorList().get(j).setPurchaseOrderDetailsId("");
                        }
                        // Unnamed colors get "No Color" with id "701", the same id the
                        // single-entry check above folds into the material.
                        if (StringUtils.isEmpty(data.get(i).getMaterialColorList().get(j).getColorName())) {
                            data.get(i).getMaterialColorList().get(j).setColorName("No Color");
                            data.get(i).getMaterialColorList().get(j).setColorId("701");
                        }
                        // Quantity and color quantity both take the dispatch quantity, so
                        // totalColorPcs below sums dispatched amounts.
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
                    String total = formatTotalQuantity(items);
                    if (isCopyMode) {
                        data.get(i).setPurchaseOrderDetailsId("");
                    } else {
                        // With several colors, the material's detail id is set to the order master
                        // id. The single-color path instead uses the entry's own detail id.
                        data.get(i).setPurchaseOrderDetailsId(purchaseModel.getPurchaseOrderMasterId());
                    }
                    data.get(i).setMaterialColorTotal(Double.parseDouble(total));
                    data.get(i).setColorList(items);
                    data.get(i).setOldColorList(items);
                    data.get(i).setPackedQuantity(totalColorPcking);
                    data.get(i).setSettleQuantity(totalColorSettle);
                    data.get(i).setQuantity(totalColorPcs);
                    data.get(i).setOldColorList(items);

                    if (items.size() > 0) {
                        // The material shows the first color's unit, even if other colors carry
                        // different units.
                        data.get(i).setUnitName(items.get(0).getColor().getUnitName());
                    }
                }
            }
            materialItems.add(new MaterialExpandableItem(data.get(i)));
        }

        if (materialItems.size() > 0) {
            rvMaterial.setVisibility(View.VISIBLE);
        }

        // Status 4 with a settle description shows the info icon. Status 4 without one shows
        // neither control. Any other status shows the settle button.
        if (purchaseModel.getStatus() == 4 && !StringUtils.isEmpty(purchaseModel.getSettleDescription())) {
            imgSettleInfo.setVisibility(View.VISIBLE);
        } else if (purchaseModel.getStatus() != 4) {
            btnSettle.setVisibility(View.VISIBLE);
        }

        Logger.logErrorTrace("orderPcsCount = " + orderPcsCount);
        // The total line is hidden while the order sums to zero pieces.
        txtTotalOrderPcs.setVisibility(orderPcsCount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(orderPcsCount)));

        setupUpdateMode();
    }

    private void setupPageTitle() {
        refreshViews();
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

    private void setupUpdateMode() {
        // This label is also state: uploadNoteImages compares the button text with R.string.update
        // to decide between reloading and switching modes.
        btnSave.setText(getString(R.string.update));
        btnPurchaseInward.setVisibility(View.VISIBLE);
        setRightMenuIcon(R.drawable.ic_print_black_24dp);
        setShareVisible(true);
        showRightMenu();
        setTitleText(purchaseOrderNumber);
        // Without the inward add right, all three inward entry points are hidden, whatever the
        // mode.
        if (!AppUtils.hasUserRight("purchaseinward", "can_add")) {
            btnPurchaseInward.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
        }
        // This must stay last, so that in copy mode the create labels and hidden buttons replace
        // the update ones set above.
        if (isCopyMode) {
            setupCreateMode();
        }

    }

    // Uploads local note images one at a time; images already on the server (http) are skipped.
    private void uploadNoteImages() {
        // Each call handles the image at uploadedImageCount. A local image is handed to
        // uploadNoteImage and this method returns without advancing the index. Server images are
        // skipped by incrementing and recursing.
        Logger.logErrorTrace("notesImageList + imageIndex = " + imageList2.size());
        if (imageList2 != null && uploadedImageCount <= imageList2.size() - 1) {
            if (!imageList2.get(uploadedImageCount).getImageName().contains("http")) {
                // Gen type 8 uploads with type 20, and every other gen type with 21.
                uploadNoteImage(imageList2.get(uploadedImageCount).getImageName(), imageList2.get(uploadedImageCount).getTransactionTypeId(), imageList2.get(uploadedImageCount).getGenType() == 8 ? 20 : 21, imageList2.get(uploadedImageCount).getNoteId());
            } else {
                uploadedImageCount++;
                uploadNoteImages();
            }
        } else {
            showProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            // An order already in update mode is reloaded. A newly created one switches to update
            // mode after 300 ms.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                reloadOrder();
            } else {
                new Handler().postDelayed(() -> {
                    refreshViews();
                    setupUpdateMode();
                }, 300);
            }
        }
    }

    private void updateTotalDesign() {
        // The count comes from the merged list, not designList, so the two can differ.
        if (designAdapter.getMergedList().size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getMergedList().size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designAdapter.getMergedList().size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
        // Prices are refreshed whether or not any designs remain.
        refreshDesignPrices();
    }

    private void openColorList() {
        if (AppUtils.handleExpiredUser(this)) return;

        Intent intent = new Intent(this, SelectColorActivity.class);
        // colorDesignIndex must point into the adapter's design list. Its initial value of -1
        // would throw here.
        intent.putExtra("extra_data", prepareColorItems(designAdapter.getDesignList().get(colorDesignIndex).getColorList()));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_is_purchase_order", true);
        intent.putExtra("extra_design_id", designAdapter.getDesignList().get(colorDesignIndex).getDesignId());
        // The show and selection flags both follow isSizeWise.
        intent.putExtra("extra_show", isSizeWise);
        intent.putExtra("extra_selection", isSizeWise);
        // The price is sent only for designs that are not size-wise and have a positive item
        // price. Otherwise 0.0 is sent.
        intent.putExtra("extra_design_price",
                !isSizeWise && designAdapter.getDesignList().get(colorDesignIndex).getItemPrice() > 0.0
                        ? designAdapter.getDesignList().get(colorDesignIndex).getItemPrice()
                        : 0.0);

        // The result comes back with request code 40, so the result handler has to match that
        // value.
        startActivityForResult(intent, 40);
    }

}
