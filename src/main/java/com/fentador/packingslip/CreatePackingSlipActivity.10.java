package com.fentador.packingslip;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.PrintPackingSlipRequest;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.DeliveryInfoDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import e.c.d.o;

import i.z;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePackingSlipActivity extends BaseToolbarActivity implements StringCallback, View.OnFocusChangeListener,
        DeliveryInfoDialogFragment.DeliveryInfoListener, JobslipActionListener, OnItemChildClickListener, OnItemDeleteListener,
        AddTakaDialogFragment.TakaSaveListener, PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener,
        ItemCallback, OnScrollStateListener {
    
    private int selectedDesignIndex = -1;
    private int designIndex = -1;
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private boolean isSizeWise;
    private String packingSlipId = "0";
    private int selectedPosition = 0;
    private boolean hasPendingDelete = false;
    private boolean autoSendSms = false;
    private String orderId = "0";
    ArrayList<ImageModel> imageList;
    private boolean baleNumberFetched;
    private String createdBy = "";
    private String modifiedBy = "";
    private String categoryId = "";
    private String currentId = "";
    private boolean isEditable = true;
    private AddTakaDialogFragment takaDialog;
    public int pendingMaterialIndex = -1;
    private String masterData;
    private ArrayList<OrganizationModel> organizationList;
    private boolean dataChanged;
    private String lrNumber;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private PackingSlipDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    private i_2 colorDialogHelper;
    private i_2 materialArray;
    LinearLayout cardDesign;
    RelativeLayout lnrMain;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;

    private void printPackingSlip(boolean isWithSize, boolean isWithPrice) {

        // Nothing is started once the activity is no longer alive, so callbacks do not touch a
        // finished screen.
        if (!isActivityAlive())
            return;

        if (StringUtils.isNetworkAvailable(this)) {
            toggleProgress(true);
            o param = null;
            // Organization details are attached only when masterData matches an organization's
            // other org id, ignoring case. If none matches, null is sent. If several match, the
            // last one wins.
            if (!StringUtils.isEmpty(masterData) && organizationList != null) {
                for (int i = 0; i < organizationList.size(); i++) {
                    if (masterData.equalsIgnoreCase(organizationList.get(i).getOtherOrgId())) {

                        param = new o();
                        param.a("other_org_id", organizationList.get(i).getOtherOrgId());
                        param.a("org_name", organizationList.get(i).getName());
                        param.a("contact_number", organizationList.get(i).getContactNumber());
                        param.a("city_id", Integer.valueOf(organizationList.get(i).getCityID()));
                        param.a("cityName", 	organizationList.get(i).getCityNameOrg());
                        param.a("state_id", Integer.valueOf(organizationList.get(i).getStateID()));
                        param.a("state_name", organizationList.get(i).getStateNameOrg());
                        param.a("address", organizationList.get(i).getAddress());
                        param.a("pan", organizationList.get(i).getPan());
                        param.a("gst", organizationList.get(i).getGstNumber());
                        param.a("gst_tax", organizationList.get(i).getGst());
                        param.a("state_code", Integer.valueOf(organizationList.get(i).getStateCode()));
                        param.a("hsnCode", organizationList.get(i).getHsnCode());
                        param.a("org_logo", organizationList.get(i).getOrgLogo());
                    }
                }
            }
            PrintPackingSlipRequest request = new PrintPackingSlipRequest(packingSlipId,
                    isWithSize ? 1 : 0, 1, isWithPrice ? "0" 	: "1", param, 0);
            ApiClient.enqueue("print-orderslip",
                    JobCardApplication.getApiClient().printPackingslipDetail(AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                            toggleProgress(false);
                            if (errorResponse != null) {
                                AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                        errorResponse.getMessage(), "", 1, null, false);
                            } else if (baseResponse != null && baseResponse.getData() != null) {
                                Logger.logErrorTrace(baseResponse.toString());

                                try {
                                    JSONObject data = new JSONObject(baseResponse.getData().toString());
                                    // A download starts only when the response carries a non-empty
                                    // fileUrl. Any other success payload is reported as a generic
                                    // error.
                                    if (data.has("fileUrl") && !StringUtils.isEmpty(data.optString("fileUrl"))) {
                                        new FileDownloader(CreatePackingSlipActivity.this,
                                                data.optString("fileUrl"), CreatePackingSlipActivity.this,
                                                isWithSize);

                                    } else {
                                        AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                                getString(R.string.something_went_wrong), "", 1, null, false);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                        getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    });
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        }
    }

    private void sendPackingSlipSms(final String challanNo, final String invoiceNo, final boolean isWithBarCode) {
        toggleProgress(true);
        o param = new o();
        // lr_no carries challanNo and org_name carries the lrNumber field.
        param.a("packingslip_id", packingSlipId);
        param.a("lr_no", challanNo);
        param.a("invoice_no", invoiceNo);
        param.a("org_name", lrNumber);
        // is_sms_send is "1" only when isWithBarCode is true.
        param.a("is_sms_send", isWithBarCode ? "1" 	: "0");

        ApiClient.enqueue("send_packingslip_sms",
                JobCardApplication.getApiClient().packingslipSmS(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"), param), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        toggleProgress(false);
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                    errorResponse.getMessage(), "", 1, null, false);
                        } else if (baseResponse != null && baseResponse.getData() != null) {
                            try {
                                JSONObject data = new JSONObject(baseResponse.getData().toString());
                                AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                        data.optString("message"), "", 2, null, false);
                                // A successful send marks the slip as changed.
                                dataChanged = true;
                            } catch (JSONException e) {
                                toggleProgress(false);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void confirmDelete(final int position, final boolean isMaterial) {

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    baleNumberFetched = true;
                    // Only rows with both created-by and modified-by set are deleted on the
                    // server. Any other row is removed only from the local list.
                    if (!StringUtils.isEmpty(modifiedBy) && !StringUtils.isEmpty(createdBy)) {
                        deleteDetail(position, isMaterial);
                    } else {
                        if (isMaterial) {
                            materialAdapter.setFocusedPosition(-1);
                            materialList.remove(position);
                            materialAdapter.notifyDataSetChanged();
                            // When the last material is removed, the list is hidden and
                            // materialArray is cleared.
                            if (materialList.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                materialArray = null;
                            }
                        } else {
                            designAdapter.removeItem(position);
                            designAdapter.notifyDataSetChanged();
                            // designList is re-read from the adapter so both refer to the same
                            // data after removal.
                            designList = designAdapter.getData();
                            // When the last design is removed, the design card is hidden and
                            // colorDialogHelper is cleared.
                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                colorDialogHelper = null;
                            }
                            updateTotalDesign();
                        }
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(CreatePackingSlipActivity.this, getString(R.string.delete),
                getString(R.string.delete_order_details), getString(R.string.yes),
                getString(R.string.no), dialogClickListener, true, true);

    }

    private void uploadNoteImage(String filePath, String mediaLabel, int mediaType, String mediaPath) {
        z.c_2 part = ProgressRequestBody.createMultipartBodyPart(new File(filePath), null);

        ApiClient.enqueue("upload_media",
                JobCardApplication.getApiClient().uploadNotesImages(
                        AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        mediaType, mediaLabel, part, 1, orderId, mediaPath, ""), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        if (errorResponse != null) {
                            toggleProgress(false);
                            showSaveError(errorResponse.getMessage(), mediaLabel);
                        } else if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            try {
                                new JSONObject(baseResponse.getData().toString());
                                // Progress is hidden when the last image's upload succeeds, before
                                // the index moves past the end.
                                if (imageList != null && selectedPosition == imageList.size() - 1) {
                                    toggleProgress(false);
                                }

                                // The next upload starts only after this one succeeds. A failure
                                // shows an error and stops the chain at the current image.
                                selectedPosition++;
                                uploadNextImage();

                            } catch (JSONException e) {
                                toggleProgress(false);
                                e.printStackTrace();
                            }
                        } else {
                            toggleProgress(false);
                            showSaveError(getString(R.string.something_went_wrong), mediaLabel);
                        }
                    }
                });
    }

    /**
     * prepare material break quantity data for show
     *
     * @param item its material object
     * @return its break quntity string
     */
    private String buildMaterialTakaData(MaterialMaster item) {

        // Example: unit "Meter" and break quantity
        // [{"meter":12.5,"count":2},{"meter":10,"count":1}] give "12.5m(2), 10.0m(1)". BigDecimal
        // keeps the ".0" of whole doubles and avoids exponent notation.
        StringBuilder takaData = new StringBuilder();
        // getUnitName must not return null. An empty unit name gives no unit letter.
        String unitName = item.getUnitName().toLowerCase();
        String valueUnit = StringUtils.isEmpty(unitName) ? "" : unitName.substring(0, 1);

        // Empty break data gives "". Malformed JSON keeps the entries that were appended before
        // the failing one.
        if (!StringUtils.isEmpty(item.getBreakQuantity())) {
            try {
                JSONArray breakArray = new JSONArray(item.getBreakQuantity());

                for (int takaIndex = 0; takaIndex < breakArray.length(); takaIndex++) {
                    JSONObject takaObject = breakArray.getJSONObject(takaIndex);
                    takaData.append(BigDecimal.valueOf(takaObject.getDouble("meter")).toPlainString() + valueUnit + "(" + takaObject.getInt("count") + ")");
                    // No separator is written after the last entry.
                    if (takaIndex != breakArray.length() - 1)
                        takaData.append(", ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return takaData.toString();
    }

    public void showRestrictStockDialog(final String remark, final boolean showPacked, final double remainingQty, final double actualQty) {
        StringUtils.hideKeyboard(CreatePackingSlipActivity.this);

        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
            }
        };

        // Only an OK button is shown. showPacked chooses between the packed and total-packed
        // message, and both quantities are shown with two decimals.
        if (showPacked) {
            AppUtils.showAlertDialog(CreatePackingSlipActivity.this,
                    getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_packed_msg), remark,
                            AppUtils.formatDecimalTwo(remainingQty),
                            AppUtils.formatDecimalTwo(actualQty)), getString(R.string.ok), "",
                    dialogClickListener, true, true);
        } else {
            AppUtils.showAlertDialog(CreatePackingSlipActivity.this,
                    getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_total_packed_msg), remark,
                            AppUtils.formatDecimalTwo(remainingQty),
                            AppUtils.formatDecimalTwo(actualQty)), getString(R.string.ok), "",
                    dialogClickListener, true, true);
        }
    }

    @Override
    public void onSave(String data, double breakQuantity) {
        ArrayList<ColorExpandableItem> colorList;
        // autoSendSms picks the target of the taka dialog. When set, the result replaces the
        // chosen design's colors; otherwise it fills the material at pendingMaterialIndex.
        if (autoSendSms) {
            // designIndex must point at a valid design before the dialog saves.
            OrderDesignModel designModel = designList.get(designIndex);
            ColorExpandableItem colorItem;
            ArrayList<SizeModel> sizeList = new ArrayList<>();
            colorList = com.fentador.jobslip.preview.JobSlipPreviewKt.createNoColorItem(sizeList, false);
            colorItem = colorList.get(0);
            // The design's whole color list is replaced by one "No Color" entry with id "701".
            // Packed and return quantity both take the dialog's total.
            colorItem.getColor().setColorId("701");
            colorItem.getColor().setColorName("No Color");
            colorItem.getColor().setQuantity(designModel.getQuantity());
            colorItem.getColor().setUnitName(designModel.getUnitName());
            colorItem.getColor().setPackedQuantity(breakQuantity);
            colorItem.getColor().setReturnQuantity(breakQuantity);
            colorItem.getColor().setBreakQuantity(data);
            colorItem.getColor().setTakaData(AppUtils.formatMeterList(data, designModel.getUnitName()));
            designAdapter.getData().get(designIndex).setColorList(colorList);
            designAdapter.notifyItemChanged(designIndex);
            // The flag is reset so the next dialog save goes to the material branch unless it is
            // set again.
            autoSendSms = false;
        } else {
            // pendingMaterialIndex must be set to a valid material before the dialog saves.
            MaterialExpandableItem item = materialList.get(pendingMaterialIndex);
            item.getMaterial().setPackedQuantity(breakQuantity);
            // Packed and total quantity both become the break total from the dialog.
            item.getMaterial().setTotalQuantity(breakQuantity);
            item.getMaterial().setBreakQuantity(data);

            Logger.logErrorTrace("takaData " + data);
            item.getMaterial().setTakaData(buildMaterialTakaData(item.getMaterial()));
            materialAdapter.notifyItemChanged(pendingMaterialIndex);
        }
    }

    /**
     * prepare size wise taka data format for display
     *
     * @param item its size object
     * @return its taka data format
     */
    private String buildSizeTakaData(SizeModel item) {

        // This builds the same format as buildMaterialTakaData, e.g. "12.5m(2), 10.0m(1)" for unit
        // "Meter".
        StringBuilder takaData = new StringBuilder();
        String breakUnitV = item.getUnitName().toLowerCase();
        breakUnitV = StringUtils.isEmpty(breakUnitV) ? "" : breakUnitV.substring(0, 1);

        if (!StringUtils.isEmpty(item.getBreakQuantity())) {
            try {
                JSONArray breakArray = new JSONArray(item.getBreakQuantity());

                for (int takaIndex = 0; takaIndex < breakArray.length(); takaIndex++) {
                    JSONObject takaObject = breakArray.getJSONObject(takaIndex);

                    takaData.append(BigDecimal.valueOf(takaObject.getDouble("meter")).toPlainString());
                    takaData.append(breakUnitV);
                    takaData.append("(");
                    takaData.append(takaObject.getInt("count"));
                    takaData.append(")");
                    if (takaIndex != breakArray.length() - 1)
                        takaData.append(", ");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return takaData.toString();
    }

    @Override
    public void onItemRangeUpdated(int orderPosition, int colorPosition, int sizePosition) {
        if (isEditable) {
            // Positions outside the current lists are ignored silently. The adapter data can
            // change before the callback arrives.
            if (orderPosition < designAdapter.getData().size()) {
                ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(orderPosition).getColorList();
                if (colorPosition < colorList.size()) {
                    if (isSizeWise) {
                        // A size index past the end removes the whole color, and only when the
                        // color has no sizes at all.
                        if (sizePosition < colorList.get(colorPosition).getColor().getSizeList().size()) {
                            // A size or color with no packing slip detail id has not been saved.
                            // It is removed locally; saved ones go through the delete path.
                            if (StringUtils.isEmpty(colorList.get(colorPosition).getColor().getSizeList().get(sizePosition).getPackingSlipDetailId())) {
                                confirmRemoveItem(orderPosition, colorPosition, sizePosition, colorList, true);
                            } else {
                                confirmRemoveItem(orderPosition, colorPosition, sizePosition, colorList, false);
                            }
                        } else if (colorList.get(colorPosition).getColor().getSizeList().isEmpty()) {
                            confirmRemoveItem(orderPosition, colorPosition, -1, colorList, true);
                        }
                    } else {
                        if (StringUtils.isEmpty(colorList.get(colorPosition).getColor().getPackingSlipDetailID())) {
                            confirmRemoveItem(orderPosition, colorPosition, -1, colorList, true);
                        } else {
                            confirmRemoveItem(orderPosition, colorPosition, -1, colorList, false);
                        }
                    }
                }
            }
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    /**
     * update design wise colorsize sum of total quantity
     *
     * @param adapterPosition design position in the adapter
     * @param design          design whose colors are summed
     * @param showDialog      keep only type 2 sizes of the no color entry
     */
    private void updateDesignSizeTotals(int adapterPosition, OrderDesignModel design, boolean showDialog) {

        double sizeTotal = 0;
        ArrayList<ColorExpandableItem> response = design.getColorList();
        Logger.logErrorTrace("COLORSIZE " + design.getDesignName() + "-->>" + response.size());
        if (response.size() > 0) {
            ArrayList<ColorExpandableItem> tempList = new ArrayList<>();
            if (isSizeWise) {
                sizeTotal = 0;
                for (int colorPosition = 0; colorPosition < response.size(); colorPosition++) {
                    ArrayList<SizeModel> sizeArray = response.get(colorPosition).getColor().getSizeList();
                    ArrayList<SizeModel> requiredSize = new ArrayList<>();

                    // Colors other than the no-color entry "701" keep every size and are only
                    // re-priced. The no-color entry may be narrowed by showDialog.
                    if (!response.get(colorPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                        response.get(colorPosition).getColor().setSizeList(resolveSizePrices(false, designAdapter.getData().get(adapterPosition), sizeArray));
                    } else {
                        if (sizeArray != null && sizeArray.size() > 0) {
                            for (int sizePosition = 0; sizePosition < sizeArray.size(); sizePosition++) {
                                if (sizeArray.get(sizePosition).getQuantity() > 0)
                                    sizeTotal += sizeArray.get(sizePosition).getQuantity();
                                if (sizeArray.get(sizePosition).getType() == 2) {
                                    if (showDialog)
                                        requiredSize.add(sizeArray.get(sizePosition));
                                }
                            }
                            if (requiredSize.isEmpty()) {
                                requiredSize.addAll(sizeArray);
                            }

                            sizeArray = resolveSizePrices(false, designAdapter.getData().get(adapterPosition), requiredSize);

                            response.get(colorPosition).getColor().setSizeList(sizeArray);
                        }
                    }
                    sizeTotal = sizeTotal + com.fentador.jobslip.preview.JobSlipPreviewKt.sumPositiveQuantity(response.get(colorPosition).getColor().getSizeList());

                    // A color with at least one size is shown with its sizes; a color with none
                    // falls back to the default row type.
                    if (response.get(colorPosition).getColor().getSizeList().size() > 0) {
                        response.get(colorPosition).setType(ColorWiseOrderAdapter.TYPE_WITH_SIZES);
                    } else {
                        response.get(colorPosition).setType(ColorWiseOrderAdapter.TYPE_DEFAULT);
                    }
                }
            }

            // A new list is attached to the design, but it holds the same color objects as the
            // design's list, already re-priced above.
            if (tempList.isEmpty())
                tempList.addAll(response);

            designAdapter.getData().get(adapterPosition).setColorList(tempList);
            designAdapter.getData().get(adapterPosition).setTotalSizeQuantity(sizeTotal);
            designAdapter.notifyItemChanged(adapterPosition);
        }
    }

    /**
     * update colro list and by deleting colro or size
     *
     * @param designIndex design position in the adapter
     * @param colorIndex  color position whose total is refreshed
     * @param colorList   updated color list
     */
    private void updateDesignColors(int designIndex, int colorIndex, ArrayList<ColorExpandableItem> colorList) {
        designAdapter.getData().get(designIndex).setColorList(colorList);
        // A color total is refreshed only in size-wise mode and only if colorIndex still exists.
        // After the last color is removed, this step is skipped.
        if (isSizeWise && !designAdapter.getData().get(designIndex).getColorList().isEmpty() && colorIndex < designAdapter.getData().get(designIndex).getColorList().size())
            designAdapter.getData().get(designIndex).getColorList().get(colorIndex).getColor().setColorTotal(com.fentador.jobslip.preview.JobSlipPreviewKt.sumPositiveQuantity(colorList.get(colorIndex).getColor().getSizeList()));
        // Totals are recomputed before the row is redrawn, so the row shows the new sums.
        updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getData());
        recalculateDesignTotal(designIndex);
        designAdapter.notifyItemChanged(designIndex);
    }

    /**
     * calculate color / size rate
     *
     * @param orderModel  design model
     * @param response    size list
     * @return price updated size list
     */
    private ArrayList<SizeModel> resolveSizePrices(boolean isFirstTime, OrderDesignModel orderModel, ArrayList<SizeModel> response) {
        ArrayList<SizeModel> tempList = new ArrayList<>();
        for (int sizePosition = 0; sizePosition < response.size(); sizePosition++) {
            SizeModel sizeModel = response.get(sizePosition);
            // Every size object is changed in place and marked type 2. The returned list holds the
            // same objects as the input, not copies.
            sizeModel.setType(2);
            // An empty size id and "0" are both treated as the design-level default. The id is
            // normalised to "0" and given the default name.
            if (StringUtils.isEmpty(response.get(sizePosition).getSizeId()) || response.get(sizePosition).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            // The category mapping price is used only when a category is set and the design has no
            // gen type id. Otherwise the size's own prices decide.
            if (!StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(orderModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> cateMapData = JobCardApplication.database.getDesignCategoryMapping(orderModel.getDesignId(),
                        sizeModel.getSizeId(), true, categoryId);

                double price = 0;
                // If several mappings match, the last one's price wins. If none match, the price
                // is reset to 0 and the existing size rate is used instead.
                for (int mapPosition = 0; mapPosition < cateMapData.size(); mapPosition++) {
                    price = cateMapData.get(mapPosition).getPrice();
                }

                sizeModel.setPrice(price);

                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            } else {
                // Item price takes precedence over price, and price over size rate. The first
                // positive one is copied into the other fields, and if all are zero nothing
                // changes.
                if (sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            }
            tempList.add(sizeModel);
        }
        return tempList;
    }

    /**
     * delete size / color from design
     *
     * @param order_position adapter order position
     * @param itemPosition   color adapter position
     * @param sizePosition   size adapter position
     * @param colorList      color list of order
     * @param isUnSaved      flag to check data save or not
     */
    private void confirmRemoveItem(final int order_position, final int itemPosition, final int sizePosition, final ArrayList<ColorExpandableItem> colorList, final boolean isUnSaved) {

        //show alert dialog with yes or no option
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        // Bounds are checked again here because the lists may have changed while
                        // the dialog was open. An index that is out of range by then makes the
                        // confirm do nothing.
                        if (order_position < designAdapter.getData().size() && itemPosition < colorList.size()) {
                            if (isUnSaved) {
                                if (isSizeWise) {
                                    // A sizePosition of -1 removes the whole color. Removing the
                                    // last size of a color also removes the color, so no color is
                                    // left with an empty size list.
                                    if (sizePosition == -1) {
                                        colorList.remove(itemPosition);
                                    } else {
                                        ArrayList<SizeModel> sizeData = colorList.get(itemPosition).getColor().getSizeList();
                                        sizeData.remove(sizePosition);
                                        if (sizeData.isEmpty()) {
                                            colorList.remove(itemPosition);
                                        } else {
                                            colorList.get(itemPosition).getColor().setSizeList(sizeData);
                                        }
                                    }
                                    updateDesignColors(order_position, itemPosition, colorList);
                                } else {
                                    this.designIndex = order_position;
                                    // Removing the no-color entry (id "701" or empty) clears the
                                    // design's own quantity and price, which that entry
                                    // represents.
                                    if (StringUtils.isEmpty(colorList.get(itemPosition).getColor().getColorId()) || colorList.get(itemPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(order_position).setQuantity(0.0);
                                        designAdapter.getData().get(order_position).setPrice(0.0);
                                    }
                                    colorList.remove(itemPosition);
                                    // Index 0 is passed because color totals are only recomputed
                                    // in size-wise mode, which this branch is not.
                                    updateDesignColors(order_position, 0, colorList);
                                }
                            } else {
                                // Items already saved are deleted through deletePackingItem.
                                // Without sizes the size index is always 0.
                                if (isSizeWise) {
                                    deletePackingItem(order_position, itemPosition, sizePosition, colorList);
                                } else {
                                    deletePackingItem(order_position, itemPosition, 0, colorList);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.logErrorTrace(e.toString());
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(CreatePackingSlipActivity.this, getString(R.string.delete),
                isSizeWise ? getString(R.string.delete_size) : getString(R.string.delete_color), getString(R.string.yes),
                getString(R.string.no), dialogClickListener, true, true);
    }

}
