package com.fentador.purcahseinward;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.LoadingListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.designCatalog.ImagePickListener;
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
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CreatePurchaseInwardActivity extends BaseToolbarActivity
        implements OnItemChildClickListener, OnRefreshListener,
        ValidationCallback, LoadingListener, StringCallback,
        View.OnFocusChangeListener, ImagePickerDialogFragment.Listener, OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback, ImagePickListener, OrderDesignAdapter.QuantityListener {

    LinearLayout cardDesign;
    RecyclerView rvMaterial;
    TextView txtInvoice, txtBtnWhatsapp, txtJoblipMapped;
    EditText edtAgentName, edtSupplierName, edtPurchaseDate, edtInvoiceNo, edtBillDate, edtNote, edtOrder, edtChallanNo, edtBillAmount, edtLrNo, edtBillNo;
    CardView cardLRDetails;
    AutoCompleteTextView atcTransportName;
    private OrderDesignAdapter designAdapter;
    private ArrayList<MaterialExpandableItem> materialAdapter;
    private ArrayList<ImageModel> imageList;
    private PurchaseModel purchaseModel;
    private String purchaseId = "", supplierName = "", challanNumber = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private Double discountAmount = 0.00;
    private boolean isFromOrder, isDetailLoaded, isCopy;
    private double totalReceivedQuantity = 0.00;
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();
    private boolean billPhotoUploaded = false;
    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();

    // Loads an existing or copied purchase inward into the form: fills the invoice and
    // transport fields, builds the design, size and color lists, and maps the linked jobslips.
    private void loadPurchase(boolean useOrderSizes, boolean fromOrderFlag, boolean colorSplit) {
        // When copying, clear the identifiers of the source purchase
        if (isCopy) {
            purchaseModel.setPurchaseOrderMasterId("");
            purchaseModel.setPurchaseMasterId("");
            purchaseModel.setInvoiceNo("");
            txtInvoice.setVisibility(View.GONE);
            purchaseModel.setPurchaseDate("");
            purchaseModel.setPurchaseOrderNumber("");
            edtOrder.setText("");
            purchaseId = "";
            setTitleText(getString(R.string.create_purchase_inward));
            purchaseModel.setChallanNo("");
        }
        // This read must follow the copy block above; a copied purchase then gets an empty
        // purchaseId, which later becomes the purchaseDetailsId of its designs and multi-color
        // materials.
        purchaseId = purchaseModel.getPurchaseMasterId();
        challanNumber = purchaseModel.getSupplierOrgId();
        edtNote.setText(purchaseModel.getNote());
        edtBillNo.setText(String.valueOf(purchaseModel.getBillNo()));
        edtSupplierName.setText(purchaseModel.getSupplierName());
        edtChallanNo.setText(purchaseModel.getChallanNo());
        supplierName = purchaseModel.getAgentOrgId();
        edtAgentName.setText(purchaseModel.getAgentName());
        // Bill date and purchase date both come from getPurchaseDate, converted from the
        // "yyyy-MM-dd'T'HH:mm:ss" pattern to "dd-MMM-yyyy HH:mm:ss".
        edtBillDate.setText(AppUtils.formatDate(purchaseModel.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
        edtPurchaseDate.setText(AppUtils.formatDate(purchaseModel.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
        atcTransportName.setText(StringUtils.isEmpty(purchaseModel.getTransportName()) ? "" : purchaseModel.getTransportName());
        edtLrNo.setText(purchaseModel.getLrNo());
        // A bill amount of zero or less leaves the field empty rather than showing a formatted
        // zero.
        edtBillAmount.setText(purchaseModel.getBillInvoiceAmount() > 0 ? AppUtils.formatDecimalTwo(purchaseModel.getBillInvoiceAmount()) : "");
        edtInvoiceNo.setText(purchaseModel.getInvoiceNo());
        // With no invoice number the LR details card is hidden. The WhatsApp button is only ever
        // made visible here, never hidden.
        if (StringUtils.isEmpty(purchaseModel.getInvoiceNo())) {
            txtInvoice.setText(getString(R.string.add_bill_invoice));
            cardLRDetails.setVisibility(View.GONE);
        } else {
            txtInvoice.setText(getString(R.string.edit_bill_invoice));
            cardLRDetails.setVisibility(View.VISIBLE);
            txtBtnWhatsapp.setVisibility(View.VISIBLE);
        }
        if (purchaseModel.getChallanNoImagesList() != null && purchaseModel.getChallanNoImagesList().size() > 0) {
            setupChallanPhotos(purchaseModel.getChallanNoImagesList());
        }
        for (int i = 0; i < purchaseModel.getDesign().size(); i++) {
            if (isCopy) {
                purchaseModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizesClearingIds(purchaseModel.getDesign().get(i).getSizeModelData(), true));
                purchaseModel.getDesign().get(i).setNoteCount(0);
            }
            // These two fields are accumulators that buildDefaultSizes adds into, so they are
            // reset for every design. Otherwise one design's totals would leak into the next.
            discountAmount = 0.00;
            totalReceivedQuantity = 0.00;
            if (isFromOrder) {
                // This branch depends on the isFromOrder field, while fromOrderFlag is only passed
                // through to the helpers.
                purchaseModel.getDesign().get(i).setPieceSizeModelData(buildSizeList(useOrderSizes, purchaseModel.getDesign().get(i).getSizeModelData()));
                purchaseModel.getDesign().get(i).setPurchaseDetailsId(purchaseId);
                if (isColorMode) {
                    // The color list has to be built and totalled before the size list is emptied
                    // below. With useOrderSizes it is regrouped from getSizeModelData.
                    purchaseModel.getDesign().get(i).setColorList(getColorList2(useOrderSizes, colorSplit, fromOrderFlag, purchaseModel.getDesign().get(i)));
                    for (int j = 0; j < purchaseModel.getDesign().get(i).getColorList().size(); j++) {
                        purchaseModel.getDesign().get(i).getColorList().get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(purchaseModel.getDesign().get(i).getColorList().get(j).getColor().getSizeList()));
                    }
                    purchaseModel.getDesign().get(i).setFromOrder(isFromOrder);
                    calculateReturnQuantity(purchaseModel.getDesign().get(i));
                    // In color mode the per-size data stays only inside the color list.
                    purchaseModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                } else {
                    // buildDefaultSizes must run before the two totals are stored. For example,
                    // default sizes with quantities 10 and 5 and packed 8 and 5 store a total size
                    // quantity of 15 and a received total of 13.
                    purchaseModel.getDesign().get(i).setSizeModelData(buildDefaultSizes(useOrderSizes, fromOrderFlag, purchaseModel.getDesign().get(i).getSizeModelData()));
                    purchaseModel.getDesign().get(i).setOldSizeList(purchaseModel.getDesign().get(i).getSizeModelData());
                    purchaseModel.getDesign().get(i).setTotalSizeQuantity(discountAmount);
                    purchaseModel.getDesign().get(i).setTotalReceivedQuantity(totalReceivedQuantity);
                }
            } else {
                // Outside the order flow, designs with a null or empty size list are left
                // untouched apart from their image.
                if (purchaseModel.getDesign().get(i).getSizeModelData() != null && purchaseModel.getDesign().get(i).getSizeModelData().size() > 0) {
                    // When useOrderSizes is false, buildRateSizes skips the first size entry.
                    purchaseModel.getDesign().get(i).setPieceSizeModelData(buildRateSizes(useOrderSizes, purchaseModel.getDesign().get(i).getSizeModelData()));
                    if (isColorMode) {
                        purchaseModel.getDesign().get(i).setPurchaseDetailsId(purchaseId);
                        purchaseModel.getDesign().get(i).setColorList(JobSlipPreviewKt.groupSizesByColor(purchaseModel.getDesign().get(i).getSizeModelData(), isFromOrder, colorSplit, fromOrderFlag));
                        purchaseModel.getDesign().get(i).setTotalReceivedQuantity(JobSlipPreviewKt.sumPositiveColorQuantity(purchaseModel.getDesign().get(i).getColorList()));
                        purchaseModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                        purchaseModel.getDesign().get(i).setFromOrder(true);
                    } else {
                        for (int j = 0; j < purchaseModel.getDesign().get(i).getSizeModelData().size(); j++) {
                            // An entry with an empty or "0" dress type id holds the design-level
                            // figures. If several entries match, the last one wins.
                            if (StringUtils.isEmpty(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getDressTypeIds()) || purchaseModel.getDesign().get(i).getSizeModelData().get(j).getDressTypeIds().equals("0")) {
                                purchaseModel.getDesign().get(i).setQuantity(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getQuantity());
                                purchaseModel.getDesign().get(i).setOldQuantity(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getQuantity());
                                purchaseModel.getDesign().get(i).setPackedQuantity(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPackedQuantity());
                                purchaseModel.getDesign().get(i).setPrice(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPrice());
                                purchaseModel.getDesign().get(i).setFromOrder(true);
                                purchaseModel.getDesign().get(i).setPurchaseDetailsId(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPurchaseDetailsId());
                                Logger.logErrorTrace(" getPurchaseDetailsId  " + purchaseModel.getDesign().get(i).getPurchaseDetailsId());
                                // Once details are loaded, received quantity starts at zero. On a
                                // first load it is prefilled with the packed quantity.
                                if (isDetailLoaded) {
                                    if (purchaseModel.getDesign().get(i).getPackedQuantity() == 0) {
                                        purchaseModel.getDesign().get(i).setPackedQuantity(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPackedQuantity());
                                    }
                                    purchaseModel.getDesign().get(i).setReceivedQty(0.0);
                                } else {
                                    purchaseModel.getDesign().get(i).setReceivedQty(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPackedQuantity());
                                }
                            }
                        }
                    }
                }
            }
            // A design with an image URL gets a one-item image list built from that name.
            if (!StringUtils.isEmpty(purchaseModel.getDesign().get(i).getImgUrl())) {
                ArrayList<ImageModel> d_list = new ArrayList<>();
                ImageModel model = new ImageModel();
                model.setImageName(purchaseModel.getDesign().get(i).getImgUrl());
                d_list.add(model);
                purchaseModel.getDesign().get(i).setImgList(d_list);
            }
        }
        // With an adapter present, designList is taken from the adapter. Without one it is
        // replaced only when useOrderSizes is true; otherwise it keeps its earlier value.
        RecyclerView.Adapter adapter = designAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            designList = designAdapter.getDesignList();
        } else if (useOrderSizes) {
            designList = purchaseModel.getDesign();
        }
        List<MaterialMaster> materialList = purchaseModel.getMaterial();
        // The mappings are rebuilt from the materials on every load. materialAdapter is only
        // appended to, so it must be non-null before this call.
        jobslipMappings = new ArrayList<>();
        for (int j = 0; j < materialList.size(); j++) {
            MaterialMaster groundMaterial = materialList.get(j);
            // This snapshots the material's original quantity before the color handling below
            // overwrites it.
            groundMaterial.setAvgQuantity(groundMaterial.getQuantity());
            groundMaterial.setTotalQuantity(groundMaterial.getQuantity());
            if (isCopy) {
                groundMaterial.setNoteCount(0);
                groundMaterial.setPurchaseDetailsId("");
            }
            if (groundMaterial.getMaterialColorList().size() > 0) {
                // A single color with id "0", id "701" (the id this method gives unnamed colors)
                // or no name counts as colorless. Its figures are then folded into the material
                // itself.
                if (groundMaterial.getMaterialColorList().size() == 1 && (groundMaterial.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("0") || groundMaterial.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(groundMaterial.getMaterialColorList().get(0).getColorName()))) {
                    // A positive dispatch quantity takes precedence over the packed quantity.
                    if (groundMaterial.getMaterialColorList().get(0).getDispatchQuantity() > 0) {
                        groundMaterial.setQuantity(groundMaterial.getMaterialColorList().get(0).getDispatchQuantity());
                    } else {
                        groundMaterial.setQuantity(groundMaterial.getMaterialColorList().get(0).getPackedQuantity());
                    }
                    if (isCopy) {
                        groundMaterial.getMaterialColorList().get(0).setPurchaseDetailsId("");
                    }
                    groundMaterial.setFromOrder(fromOrderFlag);
                    groundMaterial.setUnitId(groundMaterial.getMaterialColorList().get(0).getUnitId());
                    groundMaterial.setUnitName(groundMaterial.getMaterialColorList().get(0).getUnitName());
                    groundMaterial.setPackedQuantity(groundMaterial.getMaterialColorList().get(0).getPackedQuantity());
                    groundMaterial.setPurchaseDetailsId(groundMaterial.getMaterialColorList().get(0).getPurchaseDetailsId());
                    groundMaterial.setBreakQuantity(groundMaterial.getMaterialColorList().get(0).getBreakQuantityColor());
                    groundMaterial.setTakaData(buildBreakQuantityText(groundMaterial));
                    groundMaterial.setTakaAvailable(groundMaterial.getMaterialColorList().get(0).isTakaAvailable());
                    // This applies the same detail-loaded rule as for designs: the packed quantity
                    // falls back to the received quantity, and received is reset to zero.
                    if (isDetailLoaded) {
                        if (groundMaterial.getPackedQuantity() == 0) {
                            groundMaterial.setPackedQuantity(groundMaterial.getRecievedQuantity());
                        }
                        groundMaterial.setRecievedQuantity(0.0);
                    } else {
                        groundMaterial.setRecievedQuantity(groundMaterial.getPackedQuantity());
                    }
                } else {
                    // For several colors, the material totals are sums over the colors. For
                    // example, color A (dispatch 0, packed 20) and color B (dispatch 15, packed
                    // 12) give quantity 35 and packed 32.
                    ArrayList<ColorExpandableItem> mList = new ArrayList<>();
                    double totalQty = 0;
                    double packedQuantity = 0;
                    double settleQty = 0;
                    for (int k = 0; k < groundMaterial.getMaterialColorList().size(); k++) {
                        ColorsMaster colorsMaster = groundMaterial.getMaterialColorList().get(k);
                        if (isCopy) {
                            colorsMaster.setPurchaseDetailsId("");
                        }
                        // An unnamed color is stored as "No Color" with id "701". On a later load,
                        // a lone color of this kind then passes the colorless check above.
                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
                            colorsMaster.setColorName("No Color");
                            colorsMaster.setColorId("701");
                        }
                        if (colorsMaster.getDispatchQuantity() > 0) {
                            colorsMaster.setQuantity(colorsMaster.getDispatchQuantity());
                            colorsMaster.setColorQuantity(colorsMaster.getDispatchQuantity());
                        } else {
                            colorsMaster.setQuantity(colorsMaster.getPackedQuantity());
                            colorsMaster.setColorQuantity(colorsMaster.getPackedQuantity());
                        }
                        colorsMaster.setParent(true);
                        colorsMaster.setFromOrder(fromOrderFlag);
                        if (isDetailLoaded) {
                            if (colorsMaster.getPackedQuantity() == 0) {
                                colorsMaster.setPackedQuantity(colorsMaster.getReceivedQuantity());
                            }
                            colorsMaster.setReceivedQuantity(0.0);
                        } else {
                            colorsMaster.setReceivedQuantity(colorsMaster.getPackedQuantity());
                        }
                        colorsMaster.setTakaAvailable(colorsMaster.isTakaAvailable());
                        colorsMaster.setTaka(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setBreakQuantity(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTakaData(AppUtils.formatMeterList(colorsMaster.getBreakQuantityColor(), colorsMaster.getUnitName()));
                        totalQty += colorsMaster.getQuantity();
                        packedQuantity += colorsMaster.getPackedQuantity();
                        settleQty += colorsMaster.getSettleQuantity();
                        mList.add(new ColorExpandableItem(colorsMaster));
                    }
                    groundMaterial.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorQuantity(mList)));
                    // Multi-color materials take the purchase id rather than a per-color detail
                    // id. That id is empty for a copy.
                    groundMaterial.setPurchaseDetailsId(purchaseId);
                    groundMaterial.setPackedQuantity(packedQuantity);
                    groundMaterial.setSettleQuantity(settleQty);
                    groundMaterial.setQuantity(totalQty);
                    groundMaterial.setColorList(mList);
                    groundMaterial.setOldColorList(mList);
                    if (mList.size() > 0) {
                        groundMaterial.setUnitName(mList.get(0).getColor().getUnitName());
                        groundMaterial.setUnitId(mList.get(0).getColor().getUnitId());
                    }
                }
            }
            // getMappedJobslipList must be non-null for every material.
            if (!groundMaterial.getMappedJobslipList().isEmpty()) {
                jobslipMappings.addAll(groundMaterial.getMappedJobslipList());
            }
            materialAdapter.add(new MaterialExpandableItem(groundMaterial));
        }
        // These sections are only ever made visible here, never hidden.
        if (designList.size() > 0) {
            cardDesign.setVisibility(View.VISIBLE);
        }
        if (materialAdapter.size() > 0) {
            rvMaterial.setVisibility(View.VISIBLE);
        }
        if (!Objects.requireNonNull(jobslipMappings).isEmpty()) {
            Logger.logErrorTrace("mappedJobslipList isEmpty = " + jobslipMappings.size());
            updateMappedJobslipText();
        } else {
            txtJoblipMapped.setText(R.string.no_jobslip_mapped);
        }
    }

    /**
     * This returns an empty list unless at least one entry has an empty or "0" dress type id.
     * Otherwise it returns a type-1 header followed by only those entries as type 2. It mutates
     * the passed entries in place and adds their quantity and packed quantity into discountAmount
     * and totalReceivedQuantity.
     */
    private ArrayList<SizeModel> buildDefaultSizes(boolean isCopy, boolean isFromOrder, ArrayList<SizeModel> sizeData) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        SizeModel mModel = new SizeModel();
        if (sizeData != null && sizeData.size() > 0) {
            // This is set as soon as any single entry is default, not only when all entries are.
            boolean isAllDefault = false;
            for (int i = 0; i < sizeData.size(); i++) {
                if (StringUtils.isEmpty(sizeData.get(i).getDressTypeIds()) || sizeData.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                    isAllDefault = true;
                }
            }
            if (isAllDefault) {
                mModel.setType(1);
                mModel.setFromOrder(isFromOrder);
                sizeList.add(mModel);
                for (int i = 0; i < sizeData.size(); i++) {
                    SizeModel mSizeModel = sizeData.get(i);
                    if (StringUtils.isEmpty(sizeData.get(i).getDressTypeIds()) || sizeData.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                        mSizeModel.setType(2);
                        if (StringUtils.isEmpty(sizeData.get(i).getSizeId())) {
                            mSizeModel.setSizeName(getString(R.string.default_design));
                        }
                        discountAmount = discountAmount + mSizeModel.getQuantity();
                        totalReceivedQuantity += mSizeModel.getPackedQuantity();
                        // The size detail id is taken from the entry's purchase details id.
                        mSizeModel.setSizeDetailId(mSizeModel.getPurchaseDetailsId());
                        mSizeModel.setFromOrder(isFromOrder);
                        // Outside the order flow, received equals the entered quantity. In the
                        // order flow it follows the detail-loaded rule.
                        if (!isFromOrder) {
                            mSizeModel.setReceivedQuantity(mSizeModel.getQuantity());
                        } else {
                            if (isDetailLoaded) {
                                if (mSizeModel.getPackedQuantity() == 0) {
                                    mSizeModel.setPackedQuantity(mSizeModel.getReceivedQuantity());
                                }
                                mSizeModel.setReceivedQuantity(0.0);
                            } else {
                                mSizeModel.setReceivedQuantity(mSizeModel.getPackedQuantity());
                            }
                        }
                        Logger.logErrorTrace(" getPackedQuantity qty " + mSizeModel.getPackedQuantity());
                        sizeList.add(mSizeModel);
                    }
                }
            }
        }
        return sizeList;
    }

    /**
     * With useOrderSizes the colors are regrouped from the design's sizes; otherwise the design's
     * existing color list is returned as is.
     */
    private ArrayList<ColorExpandableItem> getColorList2(boolean useOrderSizes, boolean colorSplit, boolean fromOrderFlag, OrderDesignModel model) {
        if (useOrderSizes) {
            return JobSlipPreviewKt.groupSizesByColor(model.getSizeModelData(), isFromOrder, colorSplit, fromOrderFlag);
        } else {
            return model.getColorList();
        }
    }

    /**
     * This returns a type-1 header followed by the non-default entries as type 2, mutated in
     * place. Unless isCopy is true the first entry is skipped. sizeData must be non-null.
     */
    private ArrayList<SizeModel> buildRateSizes(boolean isCopy, ArrayList<SizeModel> sizeData) {
        ArrayList<SizeModel> sList = new ArrayList<>();

        SizeModel mm1 = new SizeModel();
        mm1.setType(1);
        sList.add(mm1);

        for (int i = (isCopy ? 0 : 1); i < sizeData.size(); i++) {

            if (StringUtils.isEmpty(sizeData.get(i).getDressTypeIds()) || sizeData.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                continue;
            }
            SizeModel mm = sizeData.get(i);
            mm.setType(2);
            mm.setPurchaseDetailsId(mm.getPurchaseDetailsId());
            // Both rate fields take the entry's price, and the packed quantity is overwritten with
            // the quantity.
            mm.setSizeRate(mm.getPrice());
            mm.setRate(mm.getPrice());
            mm.setQuantity(mm.getQuantity());
            mm.setPackedQuantity(mm.getQuantity());
            if (StringUtils.isEmpty(mm.getSizeId()) || mm.getSizeId().equalsIgnoreCase("0")) {
                mm.setSizeName(getString(R.string.default_design));
            }
            sList.add(mm);
        }
        return sList;
    }
}
