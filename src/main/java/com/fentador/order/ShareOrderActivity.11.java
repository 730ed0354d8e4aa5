package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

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
import com.fentador.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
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

public class ShareOrderActivity extends BaseToolbarActivity implements
        OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener,
        OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();

    EditText edtManualPackingslipNo;
    EditText edtComment;
    EditText edtDate;
    EditText edtBaleNumber;
    AutoCompleteTextView atcTransportName;
    EnhancedSwitch switchBela;
    RecyclerView rvDesign;
    RelativeLayout lnrMain;

    private double grandTotal = 0.0;
    private Dialog progressDialog;
    private ArrayList<OrganizationModel> organizations;
    private BaseResponse lastResponse;

    private String otherOrgId = "";
    private String customerId = "";
    private String categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();

    private boolean isNumericKeyboard;
    private boolean isSizeWise;
    private boolean isColorWise;
    private boolean isAllPagesLoaded;
    private boolean isBulkEdit = false;

    private OrderDesignAdapter designAdapter;
    private PackingSlipAdapter sizeAdapter;
    private int selectedColorIndex = -1;

    private String baleNumberId = "0";
    private String baleNumber = "";
    private OrderModel orderModel;
    private PackingSlipMultiAdapter loaderHelper;

    private ArrayList<UnitsMaster> units;
    private String orderNumber = "";
    private String agentId = "";
    private String masterId = "";
    private String baleNumber2 = "";

    public int selectedMaterialIndex = 0;
    private int listingType = 0;
    /**
     * Marks each entry of sizeList as type 2 and normalises its ids and prices in place, so the
     * same objects come back in the result. When isNew, a type-1 entry with zero quantities is put
     * first. The model's quantity, packed and settle totals are overwritten with sums over
     * sizeList.
     */
    private ArrayList<SizeModel> prepareSizeList(boolean isRemoveEmptySize, boolean isNew, OrderDesignModel model, ArrayList<SizeModel> sizeList) {
        ArrayList<SizeModel> sizes = new ArrayList<>();
        final SizeModel noneItem = new SizeModel();
        noneItem.setType(1);
        noneItem.setQuantity(0d);
        noneItem.setReceivedQuantity(0d);
        if (isNew) {
            sizes.add(noneItem);
        }

        Logger.logErrorTrace("sizelistData = " + sizeList.size());
        double quantity = 0d, receivedQuantity = 0d, settleQuantity = 0.0d;
        for (int i = 0; i < sizeList.size(); i++) {
            final SizeModel size = sizeList.get(i);
            size.setType(2);

            // An empty or "0" size id is stored as "0" with the default name, so later checks need
            // to compare only against "0".
            if (StringUtils.isEmpty(sizeList.get(i).getSizeId()) || sizeList.get(i).getSizeId().equalsIgnoreCase("0")) {
                size.setSizeName(getString(R.string.default_design));
                size.setSizeId("0");
            }

            quantity = quantity + size.getQuantity();
            receivedQuantity = receivedQuantity + size.getPackedQuantity();
            settleQuantity = settleQuantity + size.getSettleQuantity();
            size.setOrderDetailsId(size.getOrderDetailsId());
            size.setReceivedQuantity(size.getPackedQuantity());
            size.setSizeDetailId(size.getOrderDetailsId());
            if (size.getItemPrice() == 0) {
                size.setItemPrice(size.getSizeRate());
            }
            // The category price table is consulted only outside bulk edit, with a category chosen
            // and a model without a gen type id.
            if (!isBulkEdit && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(model.getGenTypeId())) {
                final ArrayList<DesignCategoryMappingModel> mappingModels = JobCardApplication.database.getDesignCategoryMappings(model.getDesignId(), size.getSizeId(), true, categoryId);
                double price = 0.0;
                // Only the last mapping's price is kept. Mappings priced 120 then 150 give 150,
                // and no mappings give 0, which leaves sizeRate to fill the price below.
                for (int pos = 0; pos < mappingModels.size(); pos++) {
                    price = mappingModels.get(pos).getPrice();
                }

                size.setPrice(price);
                // Price and sizeRate are mirrored: whichever is positive fills the other, price
                // first. When both are zero, both stay zero.
                if (size.getPrice() > 0) {
                    size.setSizeRate(size.getPrice());
                } else if (size.getSizeRate() > 0) {
                    size.setPrice(size.getSizeRate());
                }

                isBulkEdit = false;
            } else {
                // Outside bulk edit, a positive item price overrides both price and sizeRate.
                if (!isBulkEdit && size.getItemPrice() > 0) {
                    size.setSizeRate(size.getItemPrice());
                    size.setPrice(size.getItemPrice());
                } else {
                    if (size.getPrice() > 0) {
                        size.setSizeRate(size.getPrice());
                    } else if (size.getSizeRate() > 0){
                        size.setPrice(size.getSizeRate());
                    }
                }
            }
            // grandTotal is a field and is not reset here, so every call adds its quantities on
            // top of earlier calls.
            this.grandTotal = this.grandTotal + size.getQuantity();

            sizes.add(size);
        }

        model.setQuantity(quantity);
        model.setPackedQuantity(receivedQuantity);
        model.setSettleQuantity(settleQuantity);

        // The check uses totals over the whole list, not each size. Sizes ordered 10 and 5 and
        // packed 12 and 6 give 18 > 15, so every size is dropped, even one still under its own
        // quantity.
        if (receivedQuantity > quantity && isRemoveEmptySize)
            sizes = new ArrayList<>();

        return sizes;
    }

    // Replaces matching, not fully packed designs in designList and puts the new not fully packed ones before them.
    private List<OrderDesignModel> mergeDesignList(List<OrderDesignModel> freshDesignList, boolean isResetCurrentOrder) {
        List<OrderDesignModel> list = new ArrayList<>();
        for (int i = 0; i < freshDesignList.size(); i++) {
            boolean isAdd = true;
            for (int j = 0; j < designList.size(); j++) {
                // After the loop, listingType holds the value of the last existing design
                // examined, and the reset below depends on it.
                listingType = designList.get(j).getListingType();

                // A fresh design that is fully packed (packed >= quantity) is neither merged nor
                // added, so a matching older entry stays as it was.
                if (designList.get(j).getDesignId().equalsIgnoreCase(freshDesignList.get(i).getDesignId()) && freshDesignList.get(i).getPackedQuantity() < freshDesignList.get(i).getQuantity()) {
                    designList.set(j, freshDesignList.get(i));
                    isAdd = false;
                    break;
                }
            }

            if (isAdd && freshDesignList.get(i).getPackedQuantity() < freshDesignList.get(i).getQuantity()) {
                // Reset zeroes quantity and packed quantity of added designs. Size data is cleared
                // only when size-wise or for listing type 3.
                if (isResetCurrentOrder) {
                    if (isSizeWise || listingType == 3) {
                        freshDesignList.get(i).setSizeModelData(new ArrayList<>());
                    }
                    freshDesignList.get(i).setQuantity(0d);
                    freshDesignList.get(i).setPackedQuantity(0d);
                }

                list.add(freshDesignList.get(i));
            }
        }
        // New designs come first, followed by every existing design in its original order,
        // including replaced ones.
        list.addAll(designList);
        return list;
    }

    private void loadPackingSlips(Long orderDateFrom, Long orderDateTo, boolean isResetCurrentOrderSizePacked) {
        // Set before the request. The error and empty-data branches set it back to false; on
        // success it stays true here.
        isAllPagesLoaded = true;
        // Without an order, "0" is sent as the order id.
        ApiExecutor.execute("get_packing_slip", JobCardApplication.getApiClient().getPackingSlipsList(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), orderModel != null ? orderModel.getOrderId() : "0",
                "", orderDateFrom, orderDateTo,
                "", 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), "",
                PrefsStore.getInt("key_sort_delivery_challan", 1), "",
                ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse data) {
                if (error != null) {
                    isAllPagesLoaded = false;
                    showProgress(false);
                    // Color-wise mode clears the size list as well as stopping its loader. Other
                    // modes only stop the loader.
                    if (isColorWise && sizeAdapter != null) {
                        sizeAdapter.clearItems();
                        sizeAdapter.setLoading(false);
                    } else if (loaderHelper != null){
                        loaderHelper.setLoading(false);
                    }

                    // "No packing slip" shows only when online and nothing is listed yet. Offline
                    // always shows the internet error.
                    if (StringUtils.isNetworkAvailable(ShareOrderActivity.this)) {
                        if (packingSlipItems.size() == 0)
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,
                                    getString(R.string.no_packing_slip_found), "", 3, null, false);
                    } else {
                        AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,
                                getString(R.string.error_internet), "", 1, null, false);
                    }
                    return;
                }

                // lastResponse is replaced even when the response carries no data.
                lastResponse = data;
                if (data != null && data.getData() != null) {
                    Logger.logError("response", " == " + data);
                    new LoadPackingSlipTask().execute(data.getData().toString());
                } else {
                    if (packingSlipItems.size() == 0)
                        AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,getString(R.string.no_packing_slip_found), "", 3, null, false);

                    showProgress(false);
                    isAllPagesLoaded = false;
                }
            }
        });
    }

    /**
     * Null or empty sizes leave the design untouched. The unfiltered list is saved as the old size
     * list before filtering.
     */
    private void updateDesignSizes(int designPosition, ArrayList<SizeModel> sizes, boolean otherFilter, boolean isNew) {
        if (sizes != null && sizes.size() > 0) {
            ((OrderDesignModel) designAdapter.getItems().get(designPosition)).setOldSizeList(sizes);
            double designQuantity = 0.0;
            ArrayList<SizeModel> copySizes = new ArrayList<>();

            for (int priceLoop = 0; priceLoop < sizes.size(); priceLoop++) {
                if (sizes.get(priceLoop).getQuantity() > 0) {
                    designQuantity = designQuantity + sizes.get(priceLoop).getQuantity();
                }

                // With otherFilter only type-2 entries are kept. If none qualify, the whole list
                // is used instead.
                if (sizes.get(priceLoop).getType() == 2 && otherFilter)
                    copySizes.add(sizes.get(priceLoop));
            }
            if (copySizes.isEmpty())
                copySizes.addAll(sizes);

            // Totals and the model's quantities can differ here. designQuantity counts only
            // positive entries, while prepareSizeList sums every entry into the model. For sizes
            // 4, -1 and 3 the total size quantity is 7 but the model quantity is 6.
            // isRemoveEmptySize is false, so this call never empties the list.
            sizes = new ArrayList<>(prepareSizeList(false, isNew,
                    (OrderDesignModel) designAdapter.getItems().get(designPosition), copySizes));

            ((OrderDesignModel) designAdapter.getItems().get(designPosition)).setSizeModelData(sizes);
            ((OrderDesignModel) designAdapter.getItems().get(designPosition)).setTotalSizeQuantity(designQuantity);

            designAdapter.notifyDesignChanged(designPosition);
        }
    }

    private void updateColorSizes(int designPosition, ArrayList<SizeModel> sizes, boolean otherFilter) {
        if (sizes != null && sizes.size() > 0) {
            ArrayList<SizeModel> copySizes = new ArrayList<>();

            for (int priceLoop = 0; priceLoop < sizes.size(); priceLoop++) {
                if (sizes.get(priceLoop).getQuantity() > 0) {
                    double designQuantity = sizes.get(priceLoop).getQuantity();
                }
                // Every entry is set to type 2 before the check, so copySizes ends up holding all
                // of sizes.
                sizes.get(priceLoop).setType(2);

                if (sizes.get(priceLoop).getType() == 2)
                    copySizes.add(sizes.get(priceLoop));
            }
            if (copySizes.isEmpty())
                copySizes.addAll(sizes);

            // An out-of-range position skips the update but the design is still notified.
            if (designPosition < designAdapter.getItems().size()) {
                ArrayList<ColorExpandableItem> colors = ((OrderDesignModel) designAdapter.getItems().get(designPosition)).getColorList();

                // With a selected color in range, only that color gets the sizes. Otherwise the
                // whole color list is replaced by a single no-color item.
                if (selectedColorIndex != -1 && selectedColorIndex < colors.size()) {
                    ArrayList<SizeModel> tempSizeList = new ArrayList<>(copySizes);

                    // A single size with an empty or "0" id gets the default row type instead of
                    // the size-row type.
                    if (tempSizeList.size() == 1 && (StringUtils.isEmpty(tempSizeList.get(0).getSizeId()) || tempSizeList.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        ((ColorExpandableItem) ((OrderDesignModel) designAdapter.getItems().get(designPosition)).getColorList().get(selectedColorIndex)).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        ((ColorExpandableItem) ((OrderDesignModel) designAdapter.getItems().get(designPosition)).getColorList().get(selectedColorIndex)).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    ((ColorExpandableItem) ((OrderDesignModel) designAdapter.getItems().get(designPosition)).getColorList().get(selectedColorIndex)).getColor().setSizeList(tempSizeList);
                    ((ColorExpandableItem) ((OrderDesignModel) designAdapter.getItems().get(designPosition)).getColorList().get(selectedColorIndex)).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(((ColorExpandableItem) ((OrderDesignModel) designAdapter.getItems().get(designPosition)).getColorList().get(selectedColorIndex)).getColor().getSizeList()));
                } else {
                    ((OrderDesignModel) designAdapter.getItems().get(designPosition)).setColorList(JobSlipPreviewKt.createNoColorItem(copySizes, true));
                }
            }
            designAdapter.notifyDesignChanged(designPosition);
        }
    }

    /**
     * The design total stays 0 unless the order is size-wise.
     */
    private void updateColorTotals(int designPosition, OrderDesignModel designModel, boolean isOrderListingScreen) {
        ArrayList<ColorExpandableItem> finalList;
        ArrayList<ColorExpandableItem> colors = designModel.getColorList();
        if (colors.size() > 0) {
            finalList = new ArrayList<>();

            double designTotal = 0;
            if (isSizeWise) {
                for (int i = 0; i < colors.size(); i++) {
                    ArrayList<SizeModel> sizes = colors.get(i).getColor().getSizeList();
                    ArrayList<SizeModel> copySizes = new ArrayList<>();
                    if (colors.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        if (sizes != null && sizes.size() > 0) {
                            for (int priceLoop = 0; priceLoop < sizes.size(); priceLoop++) {
                                if (sizes.get(priceLoop).getQuantity() > 0) {
                                    designTotal = designTotal + sizes.get(priceLoop).getQuantity();
                                }

                                if (sizes.get(priceLoop).getType() == 2 && isOrderListingScreen) {
                                    copySizes.add(sizes.get(priceLoop));
                                }
                            }
                            if (copySizes.isEmpty())
                                copySizes.addAll(sizes);

                            ArrayList<SizeModel> modelData = prepareSizeList(false,
                                    (OrderDesignModel) designAdapter.getItems().get(designPosition), copySizes);
                            colors.get(i).getColor().setSizeList(modelData);
                        }
                    } else {
                        colors.get(i).getColor().setSizeList(prepareSizeList(false,
                                (OrderDesignModel) designAdapter.getItems().get(designPosition), sizes));
                    }

                    designTotal = designTotal + JobSlipPreviewKt.sumPositiveQuantity(colors.get(i).getColor().getSizeList());

                    // A color with any sizes gets the size-row type, otherwise the default type.
                    if (colors.get(i).getColor().getSizeList().size() > 0) {
                        colors.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        colors.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            }

            if (finalList.isEmpty())
                finalList.addAll(colors);

            ((OrderDesignModel) designAdapter.getItems().get(designPosition)).setColorList(finalList);
            ((OrderDesignModel) designAdapter.getItems().get(designPosition)).setTotalSizeQuantity(designTotal);

            designAdapter.notifyDesignChanged(designPosition);
        }
    }

    public CreatePackingSlipRequest buildPackingSlipRequest(
            i_2 bales,
            i_2 orderIdList,
            i_2 partyOrderIdList,
            String orgId) {

        // requireNonNull throws if a field's text is null. The bale number is sent only while the
        // switch is on. The stored bale id is reused only when the typed number matches baleNumber
        // ignoring case, else "0".
        return new CreatePackingSlipRequest("0", orgId, "", Objects.requireNonNull(edtManualPackingslipNo.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(),
                        true), switchBela.isChecked() ?
                Objects.requireNonNull(edtBaleNumber.getText()).toString() : null,
                Objects.requireNonNull(edtBaleNumber.getText()).toString().equalsIgnoreCase(baleNumber) ? baleNumberId : "0",
                customerId,
                agentId,
                atcTransportName.getText().toString(),
                otherOrgId, "", "", "0", "",
                0.0, bales, orderIdList, partyOrderIdList);
    }

    // Sums the top offsets of the view and its ancestors up to the ancestor that has the group's id.
    private int getRelativeTop(ViewGroup vg, View myView) {
        // myView must lie inside a view whose id equals vg's id; otherwise the walk climbs past
        // the root, whose parent is not a View, and the cast fails. Ancestors are matched by id,
        // not identity. A child at top 20 inside a layout at top 100 under vg gives 120.
        if (((View) myView.getParent()).getId() == vg.getId())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop(vg, (View) myView.getParent());
    }

    private void printOrderSlip5(boolean isShare, boolean isShowTax, int orgId) {
        // Permission and network are checked before the progress dialog, so an early return leaves
        // no dialog open.
        if (!checkStoragePermission())
            return;

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        progressDialog = null;
        showProgress(true);
        o organizationDeatil = null;

        // When several organizations share the id, the last match fills the details. With no
        // match, the request carries null details.
        if (!StringUtils.isEmpty(otherOrgId) && organizations != null) {
            for (int i = 0; i < organizations.size(); i++) {
                if (otherOrgId.equalsIgnoreCase(organizations.get(i).getOtherOrgId())) {
                    organizationDeatil = new o();
                    organizationDeatil.a("other_org_id", organizations.get(i).getOtherOrgId());
                    organizationDeatil.a("org_name", organizations.get(i).getName());
                    organizationDeatil.a("address", organizations.get(i).getAddress());
                    organizationDeatil.a("contact_number", organizations.get(i).getContactNumber());
                    organizationDeatil.a("cityId", Integer.valueOf(organizations.get(i).getCityID()));
                    organizationDeatil.a("stateId", Integer.valueOf(organizations.get(i).getStateID()));
                    organizationDeatil.a("gst", organizations.get(i).getGstNumber());
                    organizationDeatil.a("organizationPan", organizations.get(i).getOrganizationPan());
                    organizationDeatil.a("org_logo", organizations.get(i).getOrgLogo());
                    organizationDeatil.a("hsnCode", organizations.get(i).getHsnCode());
                    organizationDeatil.a("gsttTx", organizations.get(i).getGsttTx());
                    organizationDeatil.a("status", Integer.valueOf(organizations.get(i).getStatus()));
                    organizationDeatil.a("cityName", organizations.get(i).getCityNameOrg());
                    organizationDeatil.a("state_name", organizations.get(i).getStateNameOrg());
                }
            }
        }

        // The tax flag is inverted: isShowTax true sends "0" and false sends "1". The order id
        // falls back to "0" without an order.
        PrintOrderRequest request = new PrintOrderRequest(orderModel != null ? orderModel.getOrderId() : "0", isShare ? 1 : 0, 1, 0,
                isShowTax ? "0" : "1", organizationDeatil);

        ApiExecutor.execute("print-orderslip", JobCardApplication.getApiClient().printOrderSlip(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), orgId, request),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse result) {
                        showProgress(false);
                        if (error != null) {
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            return;
                        }

                        if (result != null && result.getData() != null) {
                            Logger.logError("response", " = " + result);
                            try {
                                JSONObject response = new JSONObject(result.getData().toString());
                                // A download starts only for a non-empty fileUrl. A JSON parse
                                // failure is only printed, with no message to the user; the
                                // progress dialog is already hidden.
                                if (response.has("fileUrl") && !StringUtils.isEmpty(response.optString("fileUrl")))
                                    new FileDownloader(ShareOrderActivity.this, response.optString("fileUrl"),
                                            ShareOrderActivity.this, isShare);
                                else
                                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,
                                            getString(R.string.something_went_wrong), "", 1, null, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain,
                                    getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                });
    }

    @Override
    public void onActionResult(String filePath, boolean isShare) {
        // Sharing hands the PDF to a share sheet. Otherwise it is opened after a success message.
        if (isShare) {
            AppUtils.sharePdf(this, filePath, "Sales Order");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(this, filePath);
        }
    }

    @Override
    public void onItemToggled(int orderPosition, boolean isCopyInOtherSizes) {
        StringUtils.hideKeyboard(this);
        double quantity = 0.0d;
        OrderDesignModel orderDesignModel = (OrderDesignModel) designAdapter.getItems().get(orderPosition);

        // The quantity to copy comes from the first row. Size-wise designs use the entry at index
        // 1, skipping index 0. Color-wise ones use the first color's first size, or its color
        // quantity.
        if (!isColorWise) {
            if (isSizeWise && orderDesignModel.getSizeModelData().size() > 1) {
                quantity = orderDesignModel.getSizeModelData().get(1).getQuantity();
            } else if (orderDesignModel.getQuantity() > 0) {
                quantity = orderDesignModel.getQuantity();
            }
        } else {
            ArrayList<ColorExpandableItem> items = orderDesignModel.getColorList();
            if (items != null && items.size() > 0) {
                if (isSizeWise) {
                    if (items.get(0).getColor().getSizeList() != null && items.get(0).getColor().getSizeList().size() > 0 && items.get(0).getColor().getSizeList().get(0).getQuantity() > 0)
                        quantity = items.get(0).getColor().getSizeList().get(0).getQuantity();
                } else {
                    if (items.get(0).getColor().getColorQuantity() > 0)
                        quantity = items.get(0).getColor().getColorQuantity();
                }
            }
        }

        // A zero quantity means nothing to copy, so no dialog is shown.
        if (quantity == 0)
            return;

        // quantity is reassigned above, so the lambda needs this separate unchanging copy.
        double finalQuantity = quantity;
        DialogInterface.OnClickListener callback = (loadingDialog, which) -> {
            if (which != DialogInterface.BUTTON_NEGATIVE) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    loadingDialog.dismiss();

                    ArrayList<OrderDesignModel> items = new ArrayList<>();
                    // Only a size-wise toggle without isCopyInOtherSizes is limited to the tapped
                    // design. Every other case copies into all designs.
                    if (isSizeWise) {
                        if (isCopyInOtherSizes) {
                            // The cast requires the adapter to hold an ArrayList; any other List
                            // type throws here.
                            items = (ArrayList<OrderDesignModel>) designAdapter.getItems();
                        } else {
                            items.add(orderDesignModel);
                        }
                    } else {
                        items = (ArrayList<OrderDesignModel>) designAdapter.getItems();
                    }

                    rvDesign.postDelayed(new ShareSettleTaskRunner(this, items, finalQuantity), 400L);
                }
            } else {
                loadingDialog.dismiss();
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg),
                getString(R.string.yes), getString(R.string.no),
                callback, true, true);
    }

}
