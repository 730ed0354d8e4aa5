package com.fentador.order;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiCaller;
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
import com.fentador.logging.Logger;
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
import com.fentador.StringCallback;
import java.util.ArrayList;
import java.util.List;

public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private OrderDesignAdapter designAdapter;
    private OrderModel orderModel;
    private boolean isLoadingMore;
    private BaseResponse baseResponse;
    RelativeLayout lnrMain;
    private DesignPackingAdapter designAdapter3;
    private ColorPackingAdapter colorPackingAdapter;
    private boolean hasSizes;
    private boolean isSaving;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    /**
     * Running quantity sum across every buildSizeList call.
     */
    private double designQuantity = 0.0;
    private String categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false;
    private boolean isInvoiceGenerated = false;
    /**
     * -1 means no color row of the design is pending for size entry.
     */
    private int pendingDesignIndex = -1;
    private String selectedText = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isDeleteAllowed = true;
    private int lastListingType = 0;

    /**
     * index must be a valid position in the adapter's design list; a null color list leaves the
     * design unchanged.
     */
    private void updateDesignColors(ArrayList<ColorExpandableItem> data, int index) {
        if (data == null) {
            return;
        }
        ArrayList<ColorExpandableItem> list = new ArrayList<>(data);
        for (int i = 0; i < list.size(); i++) {
            if (hasSizes) {
                ArrayList<ColorExpandableItem> localList = designAdapter.getDesigns().get(index).getColorList();
                boolean flag = false;
                for (int j = 0; j < localList.size(); j++) {
                    // A color already on the design keeps its entered sizes; a copy of that size
                    // list is attached to the incoming color.
                    if (localList.get(j).getColor().getColorId().equalsIgnoreCase(data.get(i).getColor().getColorId())) {
                        flag = true;
                        list.get(i).getColor().getSizeList().clear();
                        list.get(i).getColor().setSizeList(new ArrayList<>(localList.get(j).getColor().getSizeList()));
                        break;
                    }
                }
                // A color not yet on the design takes the design's stored sizes; it becomes an
                // expandable row only if it ends up with any sizes.
                if (!flag) {
                    if (hasSizes) {
                        ArrayList<SizeModel> sizeData = JobCardApplication.database.getSizesForDesign(designAdapter.getDesigns().get(index).getDesignId());
                        if (sizeData != null && sizeData.size() > 0) {
                            list.get(i).getColor().setSizeList(prepareSizeList(false, designAdapter.getDesigns().get(index), sizeData));
                        }
                    }
                    if (list.get(i).getColor().getSizeList().size() > 0) {
                        list.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        list.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            } else {
                // Without sizes, a zero color price falls back to the design's item price.
                list.get(i).getColor().setPrice(list.get(i).getColor().getPrice() == 0 ? designAdapter.getDesigns().get(index).getItemPrice() : list.get(i).getColor().getPrice());
                // "701" is the id of the "No Color" entry
                if (list.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                    designAdapter.getDesigns().get(index).setQuantity(list.get(i).getColor().getColorQuantity());
                    designAdapter.getDesigns().get(index).setPrice(list.get(i).getColor().getPrice());
                }
            }
        }
        // Order matters: colors are set before the total is recomputed and before both the list
        // and the single row are refreshed.
        designAdapter.getDesigns().get(index).setColorList(list);

        updateDesignTotal(index);

        refreshDesignList(designAdapter.getDesigns());

        designAdapter.refreshItem(index);


    }

    /**
     * With isChange false the material list is cleared and rebuilt; with isChange true entries are
     * updated or appended in place.
     */
    private void populateMaterials(final ArrayList<MaterialMaster> materialMasters, boolean isChange) {
        if (materialMasters == null) {
            return;
        }
        if (materialItems == null) {
            materialItems = new ArrayList<>();
        }
        if (!isChange) {
            materialItems.clear();
        }
        for (int i = 0; i < materialMasters.size(); i++) {
            MaterialMaster mMaster = materialMasters.get(i);
            // A copied order must not carry the source order's detail ids, so they are blanked at
            // material and color level.
            if (isCopyOrder)
                mMaster.setOrderDetailsId("");
            mMaster.setTotalQuantity(mMaster.getQuantity());
            mMaster.setAvgQuantity(mMaster.getQuantity());
            mMaster.setPrice(mMaster.getPrice());
            mMaster.setMaterialId(mMaster.getMaterialId());
            if (mMaster.getMaterialColorList().size() > 0) {

                // Expand into per-color rows when there are several colors, or a single color that
                // is neither "701" nor nameless.
                if (mMaster.getMaterialColorList().size() > 1 || (mMaster.getMaterialColorList().size() == 1 && !mMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") && !StringUtils.isEmpty(mMaster.getMaterialColorList().get(0).getColorName()))) {
                    ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
                    double totalQty = 0, packedQty = 0, settleQty = 0;
                    for (int j = 0; j < mMaster.getMaterialColorList().size(); j++) {
                        ColorsMaster colorsMaster = mMaster.getMaterialColorList().get(j);
                        // Nameless colors are relabelled as the "No Color" entry so later "701"
                        // checks treat them alike.
                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
                            colorsMaster.setColorName("No Color");
                            colorsMaster.setColorId("701");
                        }
                        colorsMaster.setQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setOldColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setParent(true);
                        Logger.logErrorTrace("getBreakQuantity = " + colorsMaster.getBreakQuantityColor());
                        colorsMaster.setBreakQuantity(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTaka(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTakaData(AppUtils.formatMeterList(colorsMaster.getBreakQuantityColor(), colorsMaster.getUnitName()));
                        if (isCopyOrder)
                            colorsMaster.setOrderDetailsId("");
                        colorList.add(new ColorExpandableItem(colorsMaster));

                        // Quantity was set to the dispatch quantity above, so totalQty is the sum
                        // of dispatch quantities.
                        totalQty += colorsMaster.getQuantity();
                        packedQty += colorsMaster.getPackedQuantity();
                        settleQty += colorsMaster.getSettleQuantity();
                    }
                    // parseDouble throws NumberFormatException if formatColorTotal returns
                    // anything but a plain number, for example one with a grouping separator.
                    mMaster.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorList)));
                    mMaster.setColorList(colorList);
                    mMaster.setOldColorList(colorList);
                    mMaster.setPackedQuantity(packedQty);
                    mMaster.setSettleQuantity(settleQty);
                    mMaster.setQuantity(totalQty);
                    if (colorList.size() > 0)
                        mMaster.setUnitName(colorList.get(0).getColor().getUnitName());

                } else {
                    // Reached only with exactly one color that is "701" or has no name; its
                    // figures are copied onto the material itself instead of building color rows.
                    if (mMaster.getMaterialColorList().size() == 1 && (mMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(mMaster.getMaterialColorList().get(0).getColorName()))) {
                        mMaster.setAvgQuantity(mMaster.getMaterialColorList().get(0).getDispatchQuantity());
                        mMaster.setTotalQuantity(mMaster.getMaterialColorList().get(0).getDispatchQuantity());
                        mMaster.setQuantity(mMaster.getMaterialColorList().get(0).getDispatchQuantity());
                        mMaster.setUnitId(mMaster.getMaterialColorList().get(0).getUnitId());
                        mMaster.setUnitName(mMaster.getMaterialColorList().get(0).getUnitName());
                        mMaster.setPackedQuantity(mMaster.getMaterialColorList().get(0).getPackedQuantity());
                        mMaster.setSettleQuantity(mMaster.getMaterialColorList().get(0).getSettleQuantity());
                        if (isCopyOrder)
                            mMaster.setOrderDetailsId("");
                        else
                            mMaster.setOrderDetailsId(mMaster.getMaterialColorList().get(0).getOrderDetailsId());

                        // The per-color break quantity is preferred; the generic break quantity is
                        // the fallback when it is empty.
                        if (!StringUtils.isEmpty(mMaster.getMaterialColorList().get(0).getBreakQuantityColor()))
                            mMaster.setBreakQuantity(mMaster.getMaterialColorList().get(0).getBreakQuantityColor());
                        else
                            mMaster.setBreakQuantity(mMaster.getMaterialColorList().get(0).getBreakQuantity());

                        mMaster.setTakaAvailable(mMaster.getMaterialColorList().get(0).isTakaAvailable());
                        mMaster.setTakaData(AppUtils.formatMeterList(mMaster.getMaterialColorList().get(0).getBreakQuantityColor(), mMaster.getMaterialColorList().get(0).getUnitName()));
                    }
                }
            }
            boolean isNew = true;

            for (int j = 0; j < materialItems.size(); j++) {
                // An existing entry matches only if its ids agree case-insensitively and it is not
                // yet fully packed; a fully packed entry with the same id does not count as a
                // match.
                if (mMaster.getMaterialId().equalsIgnoreCase(materialItems.get(j).getMaterial().getMaterialId())
                        && materialItems.get(j).getMaterial().getPackedQuantity() < materialItems.get(j).getMaterial().getTotalQuantity() && isChange) {
                    isNew = false;
                    materialItems.get(j).setMaterialMaster(mMaster);
                    break;
                }
            }
            // A full rebuild (isChange false) adds every material; a change adds an unmatched
            // material only if it still has quantity left to pack.
            if (isNew && !isChange) {
                materialItems.add(new MaterialExpandableItem(mMaster));
            } else if (isNew && mMaster.getPackedQuantity() < mMaster.getTotalQuantity() && isChange) {
                materialItems.add(new MaterialExpandableItem(mMaster));
            }
        }
    }

    /**
     * Rows are modified in place, so the returned list holds the same SizeModel objects as
     * sizeList.
     */
    private ArrayList<SizeModel> prepareSizeList(boolean addDefault, OrderDesignModel orderDesignModel, ArrayList<SizeModel> sizeList) {
        ArrayList<SizeModel> list = new ArrayList<>();
        for (int j = 0; j < sizeList.size(); j++) {
            SizeModel grid = sizeList.get(j);
            grid.setType(2);
            // An empty or "0" size id marks the design-level default size and gets the default
            // label.
            if (StringUtils.isEmpty(sizeList.get(j).getSizeId()) || sizeList.get(j).getSizeId().equalsIgnoreCase("0")) {
                grid.setSizeName(getString(R.string.default_design));
                grid.setSizeId("0");
            }

            grid.setSizeDetailId(grid.getOrderDetailsId());

            // With a category set and no gen type, the price comes from the category mapping; the
            // last mapping row wins and no rows means price 0.
            if (!StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(orderDesignModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> sizeCategoryData = JobCardApplication.database.getDesignCategoryMappings(orderDesignModel.getDesignId(), grid.getSizeId(), true, categoryId);
                double price = 0;
                for (int k = 0; k < sizeCategoryData.size(); k++) {
                    price = sizeCategoryData.get(k).getPrice();
                }
                grid.setPrice(price);

                // A positive mapped price becomes the size rate; otherwise an existing size rate
                // is used as the price.
                if (grid.getPrice() > 0) {
                    grid.setSizeRate(grid.getPrice());
                } else if (grid.getSizeRate() > 0) {
                    grid.setPrice(grid.getSizeRate());
                }
            } else {
                // Without a category price the order is item price, then price, then size rate;
                // for example item price 0, price 0, rate 120 gives price 120.
                if (grid.getItemPrice() > 0) {
                    grid.setSizeRate(grid.getItemPrice());
                    grid.setPrice(grid.getItemPrice());
                } else if (grid.getPrice() > 0) {
                    grid.setSizeRate(grid.getPrice());
                } else if (grid.getSizeRate() > 0) {
                    grid.setPrice(grid.getSizeRate());
                }
            }
            list.add(grid);
        }
        return list;
    }

    private ArrayList<SizeModel> buildSizeList(boolean isPackingOrderUpdate, boolean isAddHeaderEnable, OrderDesignModel orderDesignModel, ArrayList<SizeModel> sizeList) {
        ArrayList<SizeModel> list = new ArrayList<>();

        SizeModel sizeModel = new SizeModel();
        sizeModel.setType(1);
        sizeModel.setQuantity(0);
        sizeModel.setReceivedQuantity(0);

        // The header row (type 1, zero quantities) is prepended before the loop, so it never
        // enters the totals.
        if (isAddHeaderEnable) {
            list.add(sizeModel);
        }
        Logger.logErrorTrace("sizelistData = " + sizeList.size());
        double totalQty = 0, packedQty = 0, settleQty = 0;
        for (int i = 0; i < sizeList.size(); i++) {
            SizeModel grid = sizeList.get(i);
            grid.setType(2);
            if (StringUtils.isEmpty(sizeList.get(i).getSizeId()) || sizeList.get(i).getSizeId().equalsIgnoreCase("0")) {
                grid.setSizeName(getString(R.string.default_design));
                grid.setSizeId("0");
            }
            totalQty += grid.getQuantity();
            packedQty += grid.getPackedQuantity();
            settleQty += grid.getSettleQuantity();
            grid.setOrderDetailsId(grid.getOrderDetailsId());
            grid.setReceivedQuantity(grid.getPackedQuantity());
            grid.setSizeDetailId(grid.getOrderDetailsId());
            // A missing item price falls back to the size rate before the price rules below run.
            if (grid.getItemPrice() == 0) {
                grid.setItemPrice(grid.getSizeRate());
            }
            // Once an invoice exists, category prices and the item price are skipped, so rows keep
            // their stored price and rate.
            if (!isInvoiceGenerated && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(orderDesignModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> sizeCategoryData = JobCardApplication.database.getDesignCategoryMappings(orderDesignModel.getDesignId(), grid.getSizeId(), true, categoryId);
                double price = 0;
                for (int j = 0; j < sizeCategoryData.size(); j++) {
                    price = sizeCategoryData.get(j).getPrice();
                }
                grid.setPrice(price);

                if (grid.getPrice() > 0) {
                    grid.setSizeRate(grid.getPrice());
                } else if (grid.getSizeRate() > 0) {
                    grid.setPrice(grid.getSizeRate());
                }
                isInvoiceGenerated = false;
            } else {
                if (!isInvoiceGenerated && grid.getItemPrice() > 0) {
                    grid.setSizeRate(grid.getItemPrice());
                    grid.setPrice(grid.getItemPrice());
                } else if (grid.getPrice() > 0) {
                    grid.setSizeRate(grid.getPrice());
                } else if (grid.getSizeRate() > 0) {
                    grid.setPrice(grid.getSizeRate());
                }
            }

            // Adds to an activity-wide running total, not a per-design one; nothing in this method
            // resets it.
            designQuantity += grid.getQuantity();
            list.add(grid);
        }

        orderDesignModel.setQuantity(totalQty);
        orderDesignModel.setPackedQuantity(packedQty);
        orderDesignModel.setSettleQuantity(settleQty);

        // A design packed beyond its ordered quantity gets no sizes when updating a packing order
        if (packedQty > totalQty && isPackingOrderUpdate) {
            list = new ArrayList<>();
        }

        return list;
    }

    private List<OrderDesignModel> mergeDesignList(List<OrderDesignModel> data, boolean addNew) {
        List<OrderDesignModel> list = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            boolean isNew = true;
            for (int j = 0; j < designList.size(); j++) {

                // Ends up holding the listing type of the last design inspected: the matched one
                // if the loop breaks, else the last in designList.
                this.lastListingType = designList.get(j).getListingType();

                // Only designs not yet fully packed (packed below quantity) replace an existing
                // entry with the same id, matched case-insensitively; fully packed incoming
                // designs are dropped entirely.
                if (designList.get(j).getDesignId().equalsIgnoreCase(data.get(i).getDesignId()) && data.get(i).getPackedQuantity() < data.get(i).getQuantity()) {
                    isNew = false;
                    designList.set(j, data.get(i));
                    break;
                }
            }
            if (isNew && data.get(i).getPackedQuantity() < data.get(i).getQuantity()) {
                // A design added as new starts empty: zero quantity and packed quantity, and no
                // size rows when sizes are used or the listing type is 3.
                if (addNew) {
                    if (hasSizes || lastListingType == 3) {
                        data.get(i).setSizeModelData(new ArrayList<>());
                    }
                    data.get(i).setQuantity(0);
                    data.get(i).setPackedQuantity(0);
                }
                list.add(data.get(i));
            }
        }

        // New designs come first, followed by every existing design, including the ones replaced
        // in place above.
        list.addAll(designList);

        return list;
    }

    private void fetchPackingSlips(Long startDate, Long deliveryDate, boolean callFromOnResume) {
        // Stays true after a successful response with data; only the empty and error paths reset
        // it here.
        isLoadingMore = true;

        // "0" is sent as the order id when no order is loaded.
        ApiCaller.enqueue("get_packing_slip", JobCardApplication.getApiClient().getPackingSlipsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ? orderModel.getOrderId() : "0", "", startDate, deliveryDate, "", 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), "", PrefsStore.getInt("key_sort_delivery_challan", 1), "", ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse data) {

                if (error == null) {
                    baseResponse = data;

                    if (data != null && data.getData() != null) {
                        Logger.logError("response", " == " + data);

                        new PackingSlipLoadTask().execute(data.getData().toString());
                    } else {
                        // The "not found" message appears only while no packing slips are shown
                        // yet.
                        if (packingSlipItems.size() == 0) {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                        }

                        showProgress(false);
                        isLoadingMore = false;
                    }

                } else {
                    isLoadingMore = false;
                    showProgress(false);
                    // Which adapter's loading indicator is stopped depends on whether a save is in
                    // progress.
                    if (isSaving && colorPackingAdapter != null) {
                        colorPackingAdapter.stopLoading();
                        colorPackingAdapter.setLoading(false);
                    } else if (designAdapter3 != null) {
                        designAdapter3.setLoading(false);
                    }

                    // Errors while offline show the internet message; otherwise they fall back to
                    // the "not found" message.
                    if (!StringUtils.isNetworkAvailable(AddNewOrderActivity.this)) {
                        AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
                    } else {
                        if (packingSlipItems.size() == 0) {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                        }
                    }
                }
            }

        });
    }

    private void applySizeList(int i, ArrayList<SizeModel> sizeList, boolean isMainItem, boolean isAddHeaderEnable) {
        if (sizeList == null) {
            return;
        }
        if (sizeList.size() > 0) {
            designList.get(i).setOldSizeList(sizeList);

            ArrayList<SizeModel> newSizeList = new ArrayList<>();
            double totalQty = 0;
            for (int k = 0; k < sizeList.size(); k++) {
                // Only positive quantities count toward the total; with isMainItem the header rows
                // are left out of the rebuilt list but still counted.
                if (sizeList.get(k).getQuantity() > 0) {
                    totalQty += sizeList.get(k).getQuantity();
                }
                if (sizeList.get(k).getType() == 2 && isMainItem) {
                    newSizeList.add(sizeList.get(k));
                }
            }
            // When no type-2 rows were kept, for example when isMainItem is false, the full list
            // is used.
            if (newSizeList.isEmpty()) {
                newSizeList.addAll(sizeList);
            }
            // false here means the packed-beyond-ordered rule never empties this list.
            ArrayList<SizeModel> list = buildSizeList(false, isAddHeaderEnable, designList.get(i), newSizeList);
            designList.get(i).setSizeModelData(new ArrayList<>(list));
            designList.get(i).setTotalSizeQuantity(totalQty);

        }
    }

    private void applySizeListToColors(int i, ArrayList<SizeModel> sizeList, boolean isDesign) {
        if (sizeList == null) {
            return;
        }
        if (sizeList.size() > 0) {

            ArrayList<SizeModel> newSizeList = new ArrayList<>();

            for (int k = 0; k < sizeList.size(); k++) {
                if (sizeList.get(k).getQuantity() > 0) {
                    double totalQty = sizeList.get(k).getQuantity();
                }
                sizeList.get(k).setType(2);
                // Every row was just set to type 2, so this keeps all rows.
                if (sizeList.get(k).getType() == 2) {
                    newSizeList.add(sizeList.get(k));
                }
            }
            if (newSizeList.isEmpty()) {
                newSizeList.addAll(sizeList);
            }

            if (i < designAdapter.getDesigns().size()) {
                ArrayList<ColorExpandableItem> colorList = designAdapter.getDesigns().get(i).getColorList();
                // pendingDesignIndex picks a color of design i; when it is -1 or out of range the
                // whole color list is replaced by the item from createNoColorItem.
                if (pendingDesignIndex != -1 && pendingDesignIndex < colorList.size()) {

                    ArrayList<SizeModel> copyOfSizeList = new ArrayList<>(newSizeList);
                    // A single size with an empty or "0" id is the default size, so the color
                    // stays a plain row instead of an expandable one.
                    if (copyOfSizeList.size() == 1 && (StringUtils.isEmpty(copyOfSizeList.get(0).getSizeId()) || copyOfSizeList.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        designAdapter.getDesigns().get(i).getColorList().get(pendingDesignIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        designAdapter.getDesigns().get(i).getColorList().get(pendingDesignIndex).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    designAdapter.getDesigns().get(i).getColorList().get(pendingDesignIndex).getColor().setSizeList(copyOfSizeList);
                    designAdapter.getDesigns().get(i).getColorList().get(pendingDesignIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getDesigns().get(i).getColorList().get(pendingDesignIndex).getColor().getSizeList()));

                } else {
                    designAdapter.getDesigns().get(i).setColorList(JobSlipPreviewKt.createNoColorItem(newSizeList, true));
                }

            }


            designAdapter.refreshItem(i);
        }
    }

    private void applyColorSizes(int i, OrderDesignModel orderDesignModel, boolean isMainItem) {
        ArrayList<ColorExpandableItem> list = orderDesignModel.getColorList();
        if (list.size() > 0) {
            ArrayList<ColorExpandableItem> newColorList = new ArrayList<>();
            double totalQty = 0;
            // Without sizes only the color list is reassigned and the size total stays 0.
            if (hasSizes) {

                for (int k = 0; k < list.size(); k++) {
                    ArrayList<SizeModel> sizeList = list.get(k).getColor().getSizeList();
                    ArrayList<SizeModel> newSizeList = new ArrayList<>();

                    if (list.get(k).getColor().getColorId().equalsIgnoreCase("701")) {

                        if (sizeList != null && sizeList.size() > 0) {
                            for (int j = 0; j < sizeList.size(); j++) {
                                if (sizeList.get(j).getQuantity() > 0) {
                                    totalQty += sizeList.get(j).getQuantity();
                                }
                                if (sizeList.get(j).getType() == 2 && isMainItem) {
                                    newSizeList.add(sizeList.get(j));
                                }
                            }

                            if (newSizeList.isEmpty()) {
                                newSizeList.addAll(sizeList);
                            }

                            // Prices are taken from designList entry i, so i must refer to the
                            // same design as orderDesignModel.
                            ArrayList<SizeModel> list1 = prepareSizeList(false, designList.get(i), newSizeList);
                            list.get(k).getColor().setSizeList(list1);

                        }
                    } else {
                        list.get(k).getColor().setSizeList(prepareSizeList(false, designList.get(i), sizeList));
                    }
                    totalQty += JobSlipPreviewKt.sumPositiveQuantity(list.get(k).getColor().getSizeList());
                    if (list.get(k).getColor().getSizeList().size() > 0) {
                        list.get(k).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        list.get(k).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            }
            // newColorList is still empty here, so it always ends up holding every color; sizes
            // were updated in place above.
            if (newColorList.isEmpty()) {
                newColorList.addAll(list);
            }

            designList.get(i).setColorList(newColorList);
            designList.get(i).setTotalSizeQuantity(totalQty);
        }
    }

}
