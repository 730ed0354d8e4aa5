package com.fentador.order;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiExecutor;
import com.fentador.api.request.CreatePackingSlipRequest;
import com.fentador.api.request.PrintOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import e.c.d.i_2;
import e.c.d.o;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private Dialog loadingDialog;
    private OrderDesignAdapter designAdapter;
    private OrderModel orderModel;
    AutoCompleteTextView atcTransportName;
    /**
     * Set while a packing slip request is in flight.
     */
    private boolean isDataLoaded;
    EditText edtBaleNumber;
    EditText edtComment;
    EditText edtDate;
    EditText edtManualPackingslipNo;
    private boolean isFirstLoad;
    private BaseResponse lastResponse;
    RelativeLayout lnrMain;
    private ArrayList<OrganizationModel> organizationList;
    private RawMaterialAdapter materialAdapter;
    private PackingSlipMultiAdapter designTypePicker;
    private PackingSlipAdapter colorPackingSlipAdapter;
    private boolean isColorWise;
    EnhancedSwitch switchBela;
    private boolean colorMode;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private double designQuantity = 0.0;

    private String otherOrgId = "";
    private String customerId = "";

    private String categoryId = "";

    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isSizeChanged = false;

    /**
     * -1 means no color is selected. Any index outside the selected design's color list is treated
     * the same way.
     */
    private int selectedColorIndex = -1;
    private String baleDefault = "0";
    private String agentName = "";
    private String orderNumber = "";
    private String agentId = "";
    private String masterId = "";
    private String materialId = "";

    private boolean hasChanges = false;
    public int selectedIndex = -1;
    private int listingType = 0;


    /**
     * Reprices size rows in place. Price precedence is a category mapping price, then item price,
     * then price, then size rate. Empty or "0" size ids become the default size "0".
     */
    private ArrayList<SizeModel> updateSizePrices(boolean sizeConsumption, OrderDesignModel data, ArrayList<SizeModel> sizeModelData) {
        ArrayList<SizeModel> sizeModelArrayList = new ArrayList<>();
        for (int i = 0; i < sizeModelData.size(); i++) {
            SizeModel sizeModel = sizeModelData.get(i);
            sizeModel.setType(2);

            if (StringUtils.isEmpty(sizeModel.getSizeId()) || sizeModelData.get(i).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }

            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());
            if (!StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(data.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> list = JobCardApplication.databaseClient.getCategoryMappings(data.getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double rate = 0.0;
                // The last mapping's price wins. Mappings priced 40 then 55 give 55. With no
                // mapping the rate stays 0 and the size rate below is used instead.
                for (int j = 0; j < list.size(); j++) {
                    DesignCategoryMappingModel model = list.get(j);
                    rate = model.getPrice();
                }

                sizeModel.setPrice(rate);
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }

            } else {
                if (sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }

            }

            sizeModelArrayList.add(sizeModel);
        }

        return sizeModelArrayList;
    }


    /**
     * Builds the size rows for one design and writes the summed quantity, packed and settle totals
     * back onto the design. The rows are the same SizeModel objects that were passed in, changed
     * in place.
     */
    private ArrayList<SizeModel> buildSizeList(boolean isSizeAllocation, boolean sizeConsumption, OrderDesignModel data, ArrayList<SizeModel> sizeModelData) {
        ArrayList<SizeModel> sizeModelArrayList = new ArrayList<>();
        SizeModel defaultSize = new SizeModel();
        defaultSize.setType(1);
        defaultSize.setQuantity(0.0);
        defaultSize.setReceivedQuantity(0.0);
        // With size consumption, a type 1 row with zero quantities is put first.
        if (sizeConsumption) {
            sizeModelArrayList.add(defaultSize);
        }

        Logger.logErrorTrace("sizelistData = " + sizeModelData.size());

        double quantity = 0.0;
        double packedQuantity = 0.0;
        double settleQuantity = 0.0;

        for (int i = 0; i < sizeModelData.size(); i++) {
            SizeModel sizeModel = sizeModelData.get(i);
            sizeModel.setType(2);
            if (StringUtils.isEmpty(sizeModelData.get(i).getSizeId()) || sizeModelData.get(i).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }
            quantity += sizeModel.getQuantity();
            packedQuantity += sizeModel.getPackedQuantity();
            settleQuantity += sizeModel.getSettleQuantity();

            sizeModel.setOrderDetailsId(sizeModel.getOrderDetailsId());
            // Received quantity mirrors packed quantity for every row.
            sizeModel.setReceivedQuantity(sizeModel.getPackedQuantity());
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            // A missing item price takes the size rate, so the item-price branch below can pick it
            // up. Example: item price 0 and size rate 80 set both item price and price to 80.
            if (sizeModel.getItemPrice() == 0.0) {
                sizeModel.setItemPrice(sizeModel.getSizeRate());
            }
            // Category pricing applies only when a category is chosen and the design has no gen
            // type id.
            if (!isSizeChanged && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(data.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> list = JobCardApplication.databaseClient.getCategoryMappings(data.getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double rate = 0.0;
                for (int j = 0; j < list.size(); j++) {
                    DesignCategoryMappingModel model = list.get(j);
                    rate = model.getPrice();
                }

                sizeModel.setPrice(rate);
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
                isSizeChanged = false;

            } else {
                // While isSizeChanged is set, the stored item price is skipped, so a price already
                // on the row is kept rather than overwritten.
                if (!isSizeChanged && sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }

            }

            // designQuantity is a field and keeps adding across calls.
            designQuantity = designQuantity + sizeModel.getQuantity();

            sizeModelArrayList.add(sizeModel);

        }

        data.setQuantity(quantity);
        data.setPackedQuantity(packedQuantity);
        data.setSettleQuantity(settleQuantity);
        // When more has been packed than ordered and sizes are allocated, the rows are dropped and
        // an empty list is returned, but the design totals set above are kept. Example: ordered
        // 10, packed 12 gives no rows, with quantity 10 and packed 12 on the design.
        if (packedQuantity > quantity && isSizeAllocation) {
            sizeModelArrayList = new ArrayList<>();
        }
        return sizeModelArrayList;
    }

    /**
     * Incoming designs that are fully packed (packed >= ordered) are always dropped. One that
     * matches an existing design id, ignoring case, replaces that entry in place. The others are
     * put ahead of the existing list. Example: incoming A (5 of 10 packed) and B (10 of 10),
     * existing [A], gives [A incoming].
     */
    private List<OrderDesignModel> mergePackedDesigns(List<OrderDesignModel> data, boolean clearFooter) {
        List<OrderDesignModel> duplicteList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            boolean add = true;
            for (int j = 0; j < designList.size(); j++) {
                // listingType ends up as the type of the last existing entry scanned. When
                // designList is empty it keeps its earlier value.
                listingType = designList.get(j).getListingType();
                if (designList.get(j).getDesignId().equalsIgnoreCase(data.get(i).getDesignId())) {
                    if (data.get(i).getPackedQuantity() < data.get(i).getQuantity()) {
                        add = false;
                        designList.set(j, data.get(i));
                        break;
                    }
                }
            }

            if (add) {
                if (data.get(i).getPackedQuantity() < data.get(i).getQuantity()) {
                    // With clearFooter, new designs start with zero quantity and zero packed.
                    // Color-wise or listing type 3 designs also lose their size rows.
                    if (clearFooter) {
                        if (isColorWise || listingType == 3) {
                            data.get(i).setSizeModelData(new ArrayList<>());
                        }
                        data.get(i).setQuantity(0.0);
                        data.get(i).setPackedQuantity(0.0);
                    }
                    duplicteList.add(data.get(i));
                }
            }
        }

        duplicteList.addAll(designList);
        return duplicteList;

    }

    private void loadPackingSlips(final Long start, final Long end, boolean isInfiniteScroll) {

        // Stays true while the request is out. The error and empty paths below reset it.
        isDataLoaded = true;

        ApiExecutor.enqueue("get_packing_slip",
                JobCardApplication.getApiClient().getPackingSlipsList(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        orderModel != null ? orderModel.getOrderId() : "0", "", start, end, "", 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), "", PrefsStore.getInt("key_sort_delivery_challan", 1),
                        "", ""),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                        if (errorResponse != null) {
                            isDataLoaded = false;
                            setProgressVisible(false);
                            if (colorMode && colorPackingSlipAdapter != null) {
                                colorPackingSlipAdapter.v();
                                colorPackingSlipAdapter.c(false);
                            } else if (designTypePicker != null) {
                                designTypePicker.c(false);
                            }
                            if (!StringUtils.isNetworkAvailable(AddOrderActivity.this)) {
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
                            } else {
                                // The empty-list message appears only when nothing has been loaded
                                // yet, so a failed later page leaves shown slips alone.
                                if (packingSlipItems.size() == 0) {
                                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                                }

                            }
                        } else {
                            lastResponse = response;
                            if (response == null || response.getData() == null) {
                                if (packingSlipItems.size() == 0) {
                                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.no_packing_slip_found), "", 3, null, false);
                                }
                                setProgressVisible(false);
                                isDataLoaded = false;
                            } else {
                                Logger.logError("response", " == " + response);

                                // Non-empty data is parsed in the task rather than in this
                                // callback.
                                PackingSlipLoadTask task = new PackingSlipLoadTask();
                                task.execute(response.getData().toString());


                            }
                        }
                    }
                });
    }




    /**
     * Only positive quantities count toward the design total. With showTypeTwo, only type 2 rows
     * are rebuilt. If none qualify, all rows are used.
     */
    private void setSizeListForItem(int pos, ArrayList<SizeModel> sizeList, boolean showTypeTwo, boolean sizeConsumption) {
        if (sizeList != null && sizeList.size() > 0) {
            designList.get(pos).setOldSizeList(sizeList);
            ArrayList<SizeModel> sizeTypeOne = new ArrayList<>();
            double quantity = 0;
            for (int i = 0; i < sizeList.size(); i++) {
                if (sizeList.get(i).getQuantity() > 0) {
                    quantity = quantity + sizeList.get(i).getQuantity();
                }
                if (sizeList.get(i).getType() == 2 && showTypeTwo) {
                    sizeTypeOne.add(sizeList.get(i));
                }
            }

            if (sizeTypeOne.isEmpty()) {
                sizeTypeOne.addAll(sizeList);
            }
            ArrayList<SizeModel> sizeModelList = new ArrayList<>();

            // Passes false for size allocation, so the rows here are never emptied for
            // over-packing.
            sizeModelList.addAll(buildSizeList(false, sizeConsumption, designList.get(pos), sizeTypeOne));

            designList.get(pos).setSizeModelData(sizeModelList);
            designList.get(pos).setTotalSizeQuantity(quantity);

        }
    }




    private void setColorSizeList(int pos, ArrayList<SizeModel> sizeList, boolean fromCreateJobCard) {
        if (sizeList == null || sizeList.size() <= 0) {
            return;
        }
        ArrayList<SizeModel> sizeTypeOne = new ArrayList<>();
        for (int i = 0; i < sizeList.size(); i++) {
            if (sizeList.get(i).getQuantity() > 0) {
                sizeList.get(i).getQuantity();
            }

            // Every row is forced to type 2, so all rows reach the selected color.
            sizeList.get(i).setType(2);
            if (sizeList.get(i).getType() == 2) {
                sizeTypeOne.add(sizeList.get(i));
            }
        }

        if (sizeTypeOne.isEmpty()) {
            sizeTypeOne.addAll(sizeList);
        }
        // A position past the adapter data only refreshes that row and changes nothing.
        if (pos >= designAdapter.getData().size()) {
            designAdapter.refreshItem(pos);
            return;
        }
        ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(pos).getColorList();

        // With no valid selected color, the whole color list is replaced by a single no-color
        // item.
        if (selectedColorIndex == -1 || selectedColorIndex >= colorList.size()) {
            designAdapter.getData().get(pos).setColorList(JobSlipPreviewKt.createNoColorItem(sizeTypeOne, true));
        } else {
            ArrayList<SizeModel> sizeModel = new ArrayList<>();
            sizeModel.addAll(sizeTypeOne);
            // A single row with an empty or "0" size id is shown as the default size. Any other
            // set uses the next-row layout.
            if (sizeModel.size() == 1 && (StringUtils.isEmpty(sizeModel.get(0).getSizeId()) || sizeModel.get(0).getSizeId().equalsIgnoreCase("0"))) {
                designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.typeDefault);
            } else {
                designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.nextRowId);
            }
            designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).getColor().setSizeList(sizeModel);
            // The color total counts only positive quantities.
            designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getData().get(pos).getColorList().get(selectedColorIndex).getColor().getSizeList()));
        }

        designAdapter.refreshItem(pos);
    }


    /**
     * Sizes are repriced only in color-wise mode. Otherwise the color list is copied as it stands
     * and the total stays 0.
     */
    private void setColorListForDesign(int pos, OrderDesignModel model, boolean showTypeTwo) {
        ArrayList<ColorExpandableItem> colorListExtra = model.getColorList();
        if (colorListExtra.size() > 0) {
            ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
            double totalQuantitySize = 0.0;

            if (isColorWise) {
                for (int i = 0; i < colorListExtra.size(); i++) {
                    ArrayList<SizeModel> sizeModel = colorListExtra.get(i).getColor().getSizeList();
                    ArrayList<SizeModel> sizeList = new ArrayList<>();
                    // Only the color with id "701" applies the type 2 filter. Other colors are
                    // repriced with all their rows.
                    if (colorListExtra.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        if (sizeModel != null && sizeModel.size() > 0) {
                            for (int j = 0; j < sizeModel.size(); j++) {
                                if (sizeModel.get(j).getQuantity() > 0) {
                                    totalQuantitySize += sizeModel.get(j).getQuantity();
                                }
                                if (sizeModel.get(j).getType() == 2 && showTypeTwo) {
                                    sizeList.add(sizeModel.get(j));
                                }
                            }

                            if (sizeList.isEmpty()) {
                                sizeList.addAll(sizeModel);
                            }
                            ArrayList<SizeModel> sizeModelListNew = updateSizePrices(false, designList.get(pos), sizeList);
                            colorListExtra.get(i).getColor().setSizeList(sizeModelListNew);
                        }
                    } else {
                        colorListExtra.get(i).getColor().setSizeList(updateSizePrices(false, designList.get(pos), sizeModel));
                    }

                    totalQuantitySize = totalQuantitySize + JobSlipPreviewKt.sumPositiveQuantity(colorListExtra.get(i).getColor().getSizeList());
                    // A color with no size rows gets the default layout.
                    if (colorListExtra.get(i).getColor().getSizeList().size() > 0) {
                        colorListExtra.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        colorListExtra.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }

                }
            }


            if (colorList.isEmpty()) {
                colorList.addAll(colorListExtra);
            }
            designList.get(pos).setColorList(colorList);
            designList.get(pos).setTotalSizeQuantity(totalQuantitySize);
        }
    }


    @Override
    public CreatePackingSlipRequest createPackingSlipRequest(i_2 firstParamList, i_2 secondModelList, i_2 thirdModelList, String packingId) {
        // getText() must not be null or requireNonNull throws. The bale number is sent only while
        // the switch is on.
        return new CreatePackingSlipRequest("0", packingId, "",
                Objects.requireNonNull(edtManualPackingslipNo.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true),
                switchBela.isChecked() ? Objects.requireNonNull(edtBaleNumber.getText()).toString() : null,
                Objects.requireNonNull(edtBaleNumber.getText()).toString().equalsIgnoreCase(agentName) ? baleDefault :
                        "0",
                customerId,
                agentId,
                atcTransportName.getText().toString(), otherOrgId,
                "", "", "0", "", 0.0, firstParamList, secondModelList, thirdModelList);

    }

    /**
     * Adds up getTop() values while climbing parents until one has the same id as myView. Example:
     * a child at 20 inside a layout at 100 inside myView gives 120. myView must be an ancestor
     * with a matching id, or the climb reaches a parent that is not a View and the cast throws.
     */
    private int getRelativeTop(ViewGroup myView, View myChildView) {
        int relativeTop = myChildView.getTop();    // top of the child relative to its own parent
        View parentView = (View) myChildView.getParent();
        boolean stop = (parentView.getId() == myView.getId());
        do {
            if (stop) break;
            relativeTop += parentView.getTop();
            parentView = (View) parentView.getParent();
            stop = (parentView.getId() == myView.getId());
        } while (!stop);
        return relativeTop;
    }

    private void printOrderSlip(boolean share, boolean priceWise, int templateId, int printType) {
        // The checks run in order: storage permission, expired user, then network. Each one stops
        // the print with no request sent.
        if (!checkStoragePermission()) {
            return;
        }
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        // Send the order id to generate a pdf and return the pdf url.
        loadingDialog = null;
        setProgressVisible(true);
        o orgSettingRequestParam = null;
        // The org block is sent only when another org is chosen and the list is loaded. If several
        // entries match, the last one wins. Otherwise null is sent.
        if (!StringUtils.isEmpty(otherOrgId) && organizationList != null) {
            for (int i = 0; i < organizationList.size(); i++) {
                if (otherOrgId.equalsIgnoreCase(organizationList.get(i).getOtherOrgId())) {
                    o requestParams = new o();
                    requestParams.a("other_org_id", organizationList.get(i).getOtherOrgId());
                    requestParams.a("org_name", organizationList.get(i).getName());
                    requestParams.a("address", organizationList.get(i).getAddress());
                    requestParams.a("contact_number", organizationList.get(i).getContactNumber());
                    requestParams.a("cityId", Integer.valueOf(organizationList.get(i).getCityID()));
                    requestParams.a("stateId", Integer.valueOf(organizationList.get(i).getStateID()));
                    requestParams.a("gst", organizationList.get(i).getGstNumber());
                    requestParams.a("organizationPan", organizationList.get(i).getOrganizationPan());
                    requestParams.a("org_logo", organizationList.get(i).getOrgLogo());
                    requestParams.a("hsnCode", organizationList.get(i).getHsnCode());
                    requestParams.a("gsttTx", organizationList.get(i).getGsttTx());
                    requestParams.a("status", Integer.valueOf(organizationList.get(i).getStatus()));
                    requestParams.a("cityName", organizationList.get(i).getCityNameOrg());
                    requestParams.a("state_name", organizationList.get(i).getStateNameOrg());
                    orgSettingRequestParam = requestParams;
                }


            }


        }

        ApiExecutor.enqueue("print-orderslip", JobCardApplication.getApiClient().printOrderSlip(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), templateId, new PrintOrderRequest(orderModel != null ? orderModel.getOrderId() : "0", share ? 1 : 0,
                        1, printType, priceWise ? "0" : "1", orgSettingRequestParam

                )), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                // Progress is hidden before any outcome is handled, so every path ends with it
                // off.
                setProgressVisible(false);

                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else {
                    if (response != null && response.getData() != null) {
                        Logger.logError("response", " = " + response);
                        try {
                            JSONObject object = new JSONObject(response.getData().toString());
                            // For print type 1, a server message is shown instead of downloading a
                            // file.
                            if (printType == 1 && object.has("message")) {
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, " " + object.optString("message"), "", 2, null, false);
                            } else if (object.has("fileUrl") && !StringUtils.isEmpty(object.optString("fileUrl"))) {
                                new FileDownloader(AddOrderActivity.this, object.optString("fileUrl"), AddOrderActivity.this, share);
                            } else {
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }

                }

            }
        });
    }

}
