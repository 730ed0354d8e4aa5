package com.fentador.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.CreatePackingSlipRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.OnItemDeleteListener;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.BaseToolbarActivity;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.ItemCallback;
import com.fentador.view.EnhancedSwitch;
import com.fentador.StringCallback;
import com.fentador.logging.Logger;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();

    private PackingSlipMultiAdapter colorAdapter;
    private PackingSlipAdapter itemAdapter;
    private boolean isColorMode, detailedSizes;

    private OrderModel orderModel;
    private double designQuantity = 0.0;
    private String otherOrgId = "";
    private String customerId = "";
    private String categoryId = "";
    private OrderDesignAdapter designAdapter;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyMode = false, isMaterialChanged = false;
    /**
     * -1 means no colour is selected.
     */
    private int selectedColorIndex = -1;
    private BaseResponse lastResponse;
    private String baleNumberId = "0", agentIdText = "", agentId = "", challanCategoryId = "";

    private String materialId = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();


    private boolean hasChanges = false;
    private int lastListingType = 0;
    private boolean isLoading;

    /**
     * Fills materialItems from the given masters and rewrites each master's quantities from its
     * colour rows. With addMaterial false the list is cleared first. A null input changes nothing.
     */
    private void addMaterials(ArrayList<MaterialMaster> materialItems, boolean addMaterial) {
        if (materialItems == null) {
            return;
        }

        if (this.materialItems == null) {
            this.materialItems = new ArrayList<>();
        }

        if (!addMaterial) {
            this.materialItems.clear();
        }
        for (int i = 0; i < materialItems.size(); i++) {
            MaterialMaster materialMaster = materialItems.get(i);

            if (isCopyMode) {
                materialMaster.setOrderDetailsId("");
            }

            // Total and average start from the master's own quantity; the colour data below may
            // overwrite them.
            materialMaster.setTotalQuantity(materialMaster.getQuantity());
            materialMaster.setAvgQuantity(materialMaster.getQuantity());
            materialMaster.setPrice(materialMaster.getPrice());
            materialMaster.setMaterialId(materialMaster.getMaterialId());

            // A single colour that is "701" or has no name is folded into the material itself, so
            // no colour rows are built for it.
            if (materialMaster.getMaterialColorList().size() > 0) {
                // colour id "701" stands for an item without a colour
                if (materialMaster.getMaterialColorList().size() == 1 && (materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getColorName()))) {
                    materialMaster.setAvgQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setTotalQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setUnitId(materialMaster.getMaterialColorList().get(0).getUnitId());
                    materialMaster.setUnitName(materialMaster.getMaterialColorList().get(0).getUnitName());
                    materialMaster.setPackedQuantity(materialMaster.getMaterialColorList().get(0).getPackedQuantity());
                    materialMaster.setSettleQuantity(materialMaster.getMaterialColorList().get(0).getSettleQuantity());
                    if (isCopyMode) {
                        materialMaster.setOrderDetailsId("");
                    } else {
                        materialMaster.setOrderDetailsId(materialMaster.getMaterialColorList().get(0).getOrderDetailsId());
                    }

                    // The colour-level break quantity wins; the plain break quantity is used only
                    // when it is empty.
                    if (!StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor())) {
                        materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor());
                    } else {
                        materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantity());
                    }

                    materialMaster.setTakaAvailable(materialMaster.getMaterialColorList().get(0).isTakaAvailable());
                    materialMaster.setTakaData(AppUtils.parseTakaData(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor(), materialMaster.getMaterialColorList().get(0).getUnitName()));
                } else {
                    ArrayList<ColorExpandableItem> colorExpandableItemArrayList = new ArrayList<>();
                    double totalQuantity    = 0;
                    double packedQuantity   = 0;
                    double settleQuantity   = 0;

                    for (int j = 0; j < materialMaster.getMaterialColorList().size(); j++) {
                        ColorsMaster colorsMaster = materialMaster.getMaterialColorList().get(j);

                        // Unnamed colours become "No Color" with id "701", matching the
                        // single-colour rule above.
                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
                            colorsMaster.setColorName("No Color");
                            colorsMaster.setColorId("701");
                        }
                        colorsMaster.setQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setOldColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setParent(true);
                        Logger.logErrorTrace("getBreakQuantity = "+colorsMaster.getBreakQuantityColor());
                        colorsMaster.setBreakQuantity(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTaka(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTakaData(AppUtils.parseTakaData(colorsMaster.getBreakQuantityColor(), colorsMaster.getUnitName()));

                        if (isCopyMode) {
                            colorsMaster.setOrderDetailsId("");
                        }

                        colorExpandableItemArrayList.add(new ColorExpandableItem(colorsMaster));

                        // Totals are sums of dispatch quantities, since quantity was just set from
                        // them. For example, colours with 10 and 5 give a material quantity of 15.
                        totalQuantity += colorsMaster.getQuantity();
                        packedQuantity += colorsMaster.getPackedQuantity();
                        settleQuantity += colorsMaster.getSettleQuantity();
                    }
                    // Double.parseDouble throws NumberFormatException if the formatted total is
                    // not a plain number.
                    materialMaster.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorExpandableItemArrayList)));
                    materialMaster.setColorList(colorExpandableItemArrayList);
                    materialMaster.setOldColorList(colorExpandableItemArrayList);
                    materialMaster.setPackedQuantity(packedQuantity);
                    materialMaster.setSettleQuantity(settleQuantity);
                    materialMaster.setQuantity(totalQuantity);

                    // The unit name is taken from the first colour only.
                    if (colorExpandableItemArrayList.size() > 0)
                        materialMaster.setUnitName(colorExpandableItemArrayList
                                .get(0).getColor().getUnitName());

                }
            }
            boolean addNewList = true;
            // A material is merged only when adding, its id matches case-insensitively and the
            // existing entry still has unpacked quantity. The existing entry then takes the new
            // master and no new row is made.
            for (int index = 0; index < this.materialItems.size(); index++) {
                if (materialMaster.getMaterialId().equalsIgnoreCase(this.materialItems.get(index).getMaterial().getMaterialId())
                        && this.materialItems.get(index).getMaterial().getPackedQuantity() < this.materialItems.get(index).getMaterial().getTotalQuantity() && addMaterial) {
                    addNewList = false;
                    this.materialItems.get(index).setMaterialMaster(materialMaster);
                    break;
                }
            }
            // Without addMaterial every unmatched material is appended, even a fully packed one.
            // With addMaterial only materials whose packed quantity is below the total are
            // appended.
            if (addNewList && !addMaterial) {
                this.materialItems.add(new MaterialExpandableItem(materialMaster));
            } else if (addNewList && materialMaster.getPackedQuantity() < materialMaster.getTotalQuantity() && addMaterial) {
                this.materialItems.add(new MaterialExpandableItem(materialMaster));
            }
        }

    }

    private ArrayList<SizeModel> buildSizeList(boolean isZeroQantityAdd, OrderDesignModel designModel, ArrayList<SizeModel> sizeModelArrayList) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        for (int index = 0; index < sizeModelArrayList.size(); index++) {
            SizeModel sizeModel = sizeModelArrayList.get(index);
            // The given SizeModel objects are changed in place and the same objects are returned.
            sizeModel.setType(2);
            // An empty or "0" size id is turned into the default design size with id "0".
            if (StringUtils.isEmpty(sizeModelArrayList.get(index).getSizeId()) || sizeModelArrayList.get(index).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            // Category pricing applies only when a category is set and the design has no gen type.
            if (!StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(designModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> designCategoryMapping;
                designCategoryMapping = JobCardApplication.database.getDesignCategoryMapping(designModel.getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double designPrice = 0;
                // Only the last mapping's price is used. With no mapping the price stays 0 and the
                // size rate takes over below.
                for (int j = 0; j < designCategoryMapping.size(); j++) {
                    designPrice = designCategoryMapping.get(j).getPrice();
                }
                sizeModel.setPrice(designPrice);
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            } else {
                // Price order is item price, then price, then size rate. For example, item price
                // 0, price 0 and size rate 120 give both price and rate 120.
                if (sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            }


            sizeList.add(sizeModel);
        }

        return sizeList;
    }

    /**
     * Besides building the list, this writes the summed quantity, packed and settled totals onto
     * designModel.
     */
    private ArrayList<SizeModel> buildSizeListWithDefault(boolean isZeroQantityAdd, boolean isColorAvailable, OrderDesignModel designModel, ArrayList<SizeModel> sizeModelArrayList) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        SizeModel defaultSizeModel = new SizeModel();
        defaultSizeModel.setType(1);
        defaultSizeModel.setQuantity(0);
        defaultSizeModel.setReceivedQuantity(0);
        // The type 1 row, with zero quantity, heads the list only when colours are available.
        if (isColorAvailable) {
            sizeList.add(defaultSizeModel);
        }
        double designQuantity = 0.0;
        double designPackedQuantity = 0.0;
        double designSettledQuantity = 0.0;

        Logger.logErrorTrace("sizelistData = " + sizeModelArrayList.size());
        for (int index = 0; index < sizeModelArrayList.size(); index++) {
            SizeModel sizeModel = sizeModelArrayList.get(index);
            sizeModel.setType(2);
            if (StringUtils.isEmpty(sizeModelArrayList.get(index).getSizeId()) || sizeModelArrayList.get(index).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }

            designQuantity += sizeModel.getQuantity();
            designPackedQuantity += sizeModel.getPackedQuantity();
            designSettledQuantity += sizeModel.getSettleQuantity();

            sizeModel.setOrderDetailsId(sizeModel.getOrderDetailsId());
            sizeModel.setReceivedQuantity(sizeModel.getPackedQuantity());
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            // An item price of 0 is filled from the size rate first, so the item-price branch
            // below uses that rate.
            if (sizeModel.getItemPrice() == 0) {
                sizeModel.setItemPrice(sizeModel.getSizeRate());
            }
            if (!isMaterialChanged && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(designModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> designCategoryMapping;
                designCategoryMapping = JobCardApplication.database.getDesignCategoryMapping(designModel.getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double designPrice = 0;
                for (int j = 0; j < designCategoryMapping.size(); j++) {
                    designPrice = designCategoryMapping.get(j).getPrice();
                }
                sizeModel.setPrice(designPrice);
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
                isMaterialChanged = false;
            } else {
                // After a material change the item price is skipped, and the existing price or
                // size rate is kept.
                if (!isMaterialChanged && sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            }
            // This field keeps growing on each call and nothing here resets it. The local
            // designQuantity above shadows it and holds only this design's total.
            this.designQuantity += sizeModel.getQuantity();
            sizeList.add(sizeModel);
        }
        designModel.setQuantity(designQuantity);
        designModel.setPackedQuantity(designPackedQuantity);
        designModel.setSettleQuantity(designSettledQuantity);
        // When more is packed than ordered, for example 12 packed of 10, isZeroQantityAdd yields
        // an empty size list. The design totals above are still written.
        if (designPackedQuantity > designQuantity) {
            if (isZeroQantityAdd) {
                sizeList = new ArrayList<>();
            }
        }

        return sizeList;
    }

    private List<OrderDesignModel> mergeDesignList(List<OrderDesignModel> orderDesignModelList, boolean isCopyMode) {
        List<OrderDesignModel> arrayList = new ArrayList<>();
        for (int index = 0; index < orderDesignModelList.size(); index++) {
            boolean addNewDesignModel = true;
            for (int i = 0; i < designList.size(); i++) {
                // lastListingType ends as the listing type of the last entry looked at. With an
                // empty designList it keeps its earlier value.
                lastListingType = designList.get(i).getListingType();
                // A matching design that still has unpacked quantity replaces the entry in
                // designList in place, so designList itself changes.
                if (designList.get(i).getDesignId().equalsIgnoreCase(orderDesignModelList.get(index).getDesignId())
                        && orderDesignModelList.get(index).getPackedQuantity() < orderDesignModelList.get(index).getQuantity()) {
                    addNewDesignModel = false;
                    designList.set(i, orderDesignModelList.get(index));
                    break;
                }
            }
            // Designs that are already fully packed are dropped, whether or not they match an
            // existing entry.
            if (addNewDesignModel && orderDesignModelList.get(index).getPackedQuantity() < orderDesignModelList.get(index).getQuantity()) {
                if (isCopyMode) {
                    // In copy mode new designs start with zero quantity and zero packed. Their
                    // sizes are also cleared for detailed sizes, or when the last listing type
                    // seen is 3.
                    if (detailedSizes || (lastListingType == 3)) {
                        orderDesignModelList.get(index).setSizeModelData(new ArrayList<>());
                    }
                    orderDesignModelList.get(index).setQuantity(0);
                    orderDesignModelList.get(index).setPackedQuantity(0);
                }
                arrayList.add(orderDesignModelList.get(index));
            }
        }
        // New designs come first, followed by every entry of designList.
        arrayList.addAll(designList);
        return arrayList;
    }

    private void loadPackingSlips(Long startDate, Long endDate, boolean isFilter) {
        // Set until the response arrives. The data path hands off to PackingSlipLoadTask without
        // clearing isLoading or the progress here.
        isLoading = true;
        ApiClient.enqueue("get_packing_slip", JobCardApplication.getApiClient().getPackingSlipsList(
                AppUtils.getUserId(),
                PrefsStore.getString("key_auth_token"),
                orderModel != null ? orderModel.getOrderId() : "0",
                "",
                startDate,
                endDate,
                "",
                0L,
                0L,
                PrefsStore.getValue("key_role_id"),
                "",
                PrefsStore.getInt("key_sort_delivery_challan", 1), "",""), new ApiCallback() {
            @Override
            public void onResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    isLoading = false;
                    showProgress(false);
                    if (isColorMode && itemAdapter != null) {
                        itemAdapter.v();
                        itemAdapter.c(false);
                    } else if (colorAdapter != null) {
                        colorAdapter.c(false);
                    }
                    // Without a network only the internet message is shown. Otherwise "no packing
                    // slip" appears only when nothing is loaded yet.
                    if (!StringUtils.isNetworkAvailable(AddOrderActivityNew.this)) {
                        AppUtils.showMessage(AddOrderActivityNew.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
                        return;
                    }
                    if (packingSlipItems.size() == 0) {
                        AppUtils.showMessage(AddOrderActivityNew.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                    }
                } else {
                    lastResponse = baseResponse;
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " == " + baseResponse);
                        new PackingSlipLoadTask().execute(baseResponse.getData().toString());
                    } else {
                        if (packingSlipItems.size() == 0) {
                            AppUtils.showMessage(AddOrderActivityNew.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                        }

                        showProgress(false);
                        isLoading = false;
                    }
                }
            }
        });

    }

    /**
     * A null or empty list leaves the design untouched.
     */
    private void updateDesignSizes(int designIndex, ArrayList<SizeModel> sizeModelArrayList, boolean checkIsDefaultSizeId, boolean checkIsDefaultSize) {

        if (sizeModelArrayList != null && sizeModelArrayList.size() > 0) {
            // The unfiltered list is kept as the old size list before header rows are dropped.
            designList.get(designIndex).setOldSizeList(sizeModelArrayList);
            ArrayList<SizeModel> sizeList = new ArrayList<>();
            double designTotal = 0;
            for (int i = 0; i < sizeModelArrayList.size(); i++) {
                // Only positive quantities count toward the design total.
                if (sizeModelArrayList.get(i).getQuantity() > 0) {
                    designTotal += sizeModelArrayList.get(i).getQuantity();
                }

                if (sizeModelArrayList.get(i).getType() == 2 && checkIsDefaultSizeId) {
                    sizeList.add(sizeModelArrayList.get(i));
                }
            }
            // If filtering removed every row, or was not requested, all rows are kept.
            if (sizeList.isEmpty()) {
                sizeList.addAll(sizeModelArrayList);
            }

            // Rebuilding also rewrites the design's quantity totals and adds to designQuantity.
            sizeList = new ArrayList<>(buildSizeListWithDefault(false, checkIsDefaultSize, designList.get(designIndex), sizeList));

            designList.get(designIndex).setSizeModelData(sizeList);
            designList.get(designIndex).setTotalSizeQuantity(designTotal);
        }
    }

    private void updateColorSizes(int designIndex, ArrayList<SizeModel> sizeModelArrayList, boolean checkIsDefaultSizeId) {

        if (sizeModelArrayList != null && sizeModelArrayList.size() > 0) {

            ArrayList<SizeModel> updatedSizeList = new ArrayList<>();
            for (int i = 0; i < sizeModelArrayList.size(); i++) {
                if (sizeModelArrayList.get(i).getQuantity() > 0) {
                    sizeModelArrayList.get(i).getQuantity();
                }

                // Every row is forced to type 2, so no row is filtered out below.
                sizeModelArrayList.get(i).setType(2);

                if (sizeModelArrayList.get(i).getType() == 2) {
                    updatedSizeList.add(sizeModelArrayList.get(i));
                }
            }

            if (updatedSizeList.isEmpty()) {
                updatedSizeList.addAll(sizeModelArrayList);
            }

            // An index outside the range skips the colour update.
            if (designIndex < designAdapter.f().size()) {

                ArrayList<ColorExpandableItem> itemArrayList = designAdapter.f().get(designIndex).getColorList();
                // With no valid selected colour, the whole colour list is replaced by a single
                // no-colour item holding these sizes.
                if (selectedColorIndex != -1 && selectedColorIndex < itemArrayList.size()) {
                    ArrayList<SizeModel> sizeList = new ArrayList<>(updatedSizeList);

                    // a single size without a size id is shown as the default size
                    if (sizeList.size() == 1 && (StringUtils.isEmpty(sizeList.get(0).getSizeId()) || sizeList.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        designAdapter.f().get(designIndex).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        designAdapter.f().get(designIndex).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    designAdapter.f().get(designIndex).getColorList().get(selectedColorIndex).getColor().setSizeList(sizeList);
                    designAdapter.f().get(designIndex).getColorList().get(selectedColorIndex).getColor()
                            .setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.f().get(designIndex).getColorList().get(selectedColorIndex).getColor().getSizeList()));
                } else {
                    designAdapter.f().get(designIndex).setColorList(JobSlipPreviewKt.createNoColorItem(updatedSizeList, true));
                }

            }

            designAdapter.e(designIndex);
        }
    }

    /**
     * Sizes are rebuilt only with detailed sizes. Otherwise the colour list is kept as is and the
     * total is set to 0.
     */
    private void updateColorSizeList(int designIndex, OrderDesignModel designModel, boolean checkIsDefaultSizeId) {
        ArrayList<ColorExpandableItem> itemArrayList = designModel.getColorList();

        if (itemArrayList.size() > 0) {
            double designTotal = 0, sizeTotal = 0;
            ArrayList<ColorExpandableItem> colorExpandableItemArrayList = new ArrayList<>();
            ArrayList<SizeModel> sizeList;
            if (detailedSizes) {
                for (int i = 0; i < itemArrayList.size(); i++) {
                    sizeList = itemArrayList.get(i).getColor().getSizeList();
                    ArrayList<SizeModel> sizeArrayList = new ArrayList<>();

                    // Colour "701" rows get the same header filtering as design sizes; other
                    // colours are rebuilt directly.
                    if (itemArrayList.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        if (sizeList != null && sizeList.size() > 0) {
                            for (int j = 0; j < sizeList.size(); j++) {
                                if (sizeList.get(j).getQuantity() > 0) {
                                    designTotal += sizeList.get(j).getQuantity();
                                }
                                if (sizeList.get(j).getType() == 2 && checkIsDefaultSizeId) {
                                    sizeArrayList.add(sizeList.get(j));
                                }
                            }

                            if (sizeArrayList.isEmpty()) {
                                sizeArrayList.addAll(sizeList);
                            }

                            // Pricing here uses the entry in designList at designIndex, not
                            // designModel.
                            sizeList = buildSizeList(false, designList.get(designIndex), sizeArrayList);

                            itemArrayList.get(i).getColor().setSizeList(sizeList);
                        }
                    } else {
                        sizeList = buildSizeList(false, designList.get(designIndex), sizeList);
                        itemArrayList.get(i).getColor().setSizeList(sizeList);
                    }

                    sizeTotal = 0;
                    sizeTotal += JobSlipPreviewKt.sumPositiveQuantity(itemArrayList.get(i).getColor().getSizeList());
                    designTotal += sizeTotal;

                    // Colours with sizes get the next-row type; colours without sizes get the
                    // default type.
                    if (itemArrayList.get(i).getColor().getSizeList().size() > 0) {
                        itemArrayList.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        itemArrayList.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }

            }
            // Nothing is added to the new list above, so it always ends up as the full colour
            // list.
            if (colorExpandableItemArrayList.isEmpty()) {
                colorExpandableItemArrayList.addAll(itemArrayList);
            }


            designList.get(designIndex).setColorList(colorExpandableItemArrayList);
            designList.get(designIndex).setTotalSizeQuantity(designTotal);
        }
    }

    public int selectedPosition = -1;


    /**
     * Objects.requireNonNull throws NullPointerException if any of these fields returns null text.
     */
    public CreatePackingSlipRequest createPackingSlipRequest(i_2 fromSize, i_2 fromColor, i_2 fromDesign, String otherOrgId) {
        CreatePackingSlipRequest request = new CreatePackingSlipRequest(
                "0",
                otherOrgId,
                "",
                Objects.requireNonNull(edtManualPackingslipNo.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                AppUtils.formatDate(Objects.requireNonNull(edtDate.getText()).toString(), true),
                switchBela.isChecked() ? Objects.requireNonNull(edtBaleNumber.getText()).toString() : null,
                Objects.requireNonNull(edtBaleNumber.getText()).toString().equalsIgnoreCase(agentIdText) ? baleNumberId : "0",
                customerId,
                agentId,
                atcTransportName.getText().toString(),
                this.otherOrgId,
                "",
                "",
                "0",
                "",
                0.0,
                fromSize,
                fromColor,
                fromDesign);

        return request;
    }




    /**
     * Adds up the tops of the view and its parents until it reaches the parent whose id equals the
     * group's id. For example, top 20 inside a parent at top 100 gives 120. The group must be an
     * ancestor with an id that no view between them shares.
     */
    private int getOffsetInGroup(ViewGroup viewGroup, View view) {
        int currentTop = view.getTop();

        View v = (View) view.getParent();
        if (v.getId() != viewGroup.getId()) {
            boolean found = false;
            while (!found) {
                currentTop += v.getTop();
                v = (View) v.getParent();

                if (v.getId() == viewGroup.getId()) {
                    found = true;
                }
            }
        }
        return currentTop;
    }

    RelativeLayout lnrMain;
    EditText edtBaleNumber;
    EditText edtDate;
    AutoCompleteTextView atcTransportName;
    EnhancedSwitch switchBela;
    EditText edtManualPackingslipNo;
    EditText edtComment;
}
