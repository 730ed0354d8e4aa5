package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;

import i.z;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order entry screen that keeps the design and material lists, their totals and the total label in
 * step. Every list change ends in updateTotalQuantity.
 */
public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    LinearLayout cardDesign;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    ArrayList<ImageModel> imageList;
    TextView txtTotalOrderPcs;
    RelativeLayout lnrMain;
    LinearLayout lnrPlayTrainingVideo;
    private boolean isColorWise;
    private boolean colorMode;
    private boolean customerSelected;
    private double totalAmount = 0;
    private String customerId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private OrderDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    private OrderFormHelper orderFormHelper;
    private boolean isCopyOrder = false;
    int imageIndex = 0;
    private Dialog loadingDialog;
    private String agentName = "";
    private String orderNumber = "";
    private String deletedDesignId = "";
    private String orderId ="0";
    private String masterId = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private i_2 designArray;
    private i_2 extraInfoTwo;
    private boolean isDataChanged;
    private boolean hasEdits;
    private boolean hasChanges = false;
    public int selectedIndex = -1;

    /**
     * Writes the sums of quantity, packed and settle over the design's sizes onto the design. An
     * empty size list gives 0 for all three. For example, sizes of 10 and 5 pcs with 4 and 0
     * packed give a quantity of 15 and packed 4.
     */
    private void recalculateDesignTotals(OrderDesignModel designModel) {
        OrderDesignModel orderDesignModel = new OrderDesignModel();
        double quantity = 0;
        double packedQuantity = 0;
        double settleQuantity = 0;
        for (int index = 0; index < designModel.getSizeModelData().size(); index++) {
            SizeModel sizeModel = designModel.getSizeModelData().get(index);
            quantity = quantity + sizeModel.getQuantity();
            packedQuantity = packedQuantity + sizeModel.getPackedQuantity();
            settleQuantity = settleQuantity + sizeModel.getSettleQuantity();
        }
        designModel.setQuantity(quantity);
        designModel.setPackedQuantity(packedQuantity);
        designModel.setSettleQuantity(settleQuantity);
    }

    /**
     * Totals are rebuilt from zero on every call, so calling this again after each edit never
     * double counts. Colour-wise mode reads the size quantities, either from the design or from
     * each color. Otherwise it reads the color quantities.
     */
    private void updateTotalQuantity(List<OrderDesignModel> designModels) {
        totalAmount = 0.0;
        if (isColorWise) {
            for (int i = 0; i < designModels.size(); i++) {
                if (!colorMode) {
                    totalAmount += JobSlipPreviewKt.sumPositiveQuantity(designModels.get(i).getSizeModelData());
                } else {
                    for (int j = 0; j < designModels.get(i).getColorList().size(); j++) {
                        ColorExpandableItem colorItem = designModels.get(i).getColorList().get(j);
                        // Colors with a null or empty size list add nothing to the total.
                        if (colorItem.getColor().getSizeList() != null && colorItem.getColor().getSizeList().size() > 0) {
                            totalAmount += JobSlipPreviewKt.sumPositiveQuantity(colorItem.getColor().getSizeList());
                        }
                    }
                }
            }
        } else if (designModels != null && designModels.size() > 0) {
            for (int i = 0; i < designModels.size(); i++) {
                // a single "701" (No Color) entry carries its quantity on the design itself
                if (designModels.get(i).getColorList() != null && designModels.get(i).getColorList().size() == 1
                        && designModels.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                    totalAmount += designModels.get(i).getQuantity();
                } else {
                    totalAmount += JobSlipPreviewKt.sumColorQuantity(designModels.get(i).getColorList());
                }
            }
        }
        // The total label is hidden when the total is zero or below.
        txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatQuantity(totalAmount)));
        refreshTotals();
    }

    /**
     * Works on a new list, but the items in it are the same objects as in colorExpandableItems, so
     * size lists set on them below also show through the caller's list. A null list returns
     * without touching the design or the totals.
     */
    private void updateColorList(ArrayList<ColorExpandableItem> colorExpandableItems, int index) {

        if (colorExpandableItems != null) {
            ArrayList<ColorExpandableItem> colorExpandableItems1 = new ArrayList<>();
            colorExpandableItems1.addAll(colorExpandableItems);
            for (int i = 0; i < colorExpandableItems1.size(); i++) {
                if (isColorWise) {
                    ArrayList<ColorExpandableItem> data = designAdapter.f().get(index).getColorList();
                    boolean updateData = false;
                    for (int j = 0; j < data.size(); j++) {
                        if (data.get(j).getColor().getColorId().equalsIgnoreCase(colorExpandableItems.get(i).getColor().getColorId())) {
                            updateData = true;
                            colorExpandableItems1.get(i).getColor().getSizeList().clear();
                            // The sizes already entered for this color are copied into a new list,
                            // so the new item does not share a size list object with the old
                            // entry.
                            colorExpandableItems1.get(i).getColor().setSizeList(new ArrayList<>(data.get(j).getColor().getSizeList()));
                            break;
                        }
                    }
                    // Only colors that were not on the design before reach this branch. They take
                    // the design's size list from the local database, priced through
                    // updateSizePrices, and keep an empty size list when the database has none.
                    if (!updateData) {
                        if (isColorWise) {
                            ArrayList<SizeModel> itemDetailList = JobCardApplication.database.getSizeListByDesignId(designAdapter.f().get(index).getDesignId());
                            if (itemDetailList != null && itemDetailList.size() > 0) {
                                colorExpandableItems1.get(i).getColor().setSizeList(updateSizePrices(false, designAdapter.f().get(index), itemDetailList));
                            }
                        }
                        // The row type follows the size list: nextRowId when the color has sizes,
                        // typeDefault when it has none.
                        if (colorExpandableItems1.get(i).getColor().getSizeList().size() > 0) {
                            colorExpandableItems1.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                        } else {
                            colorExpandableItems1.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                        }
                    }
                } else {
                    // A color price of 0 falls back to the design's item price. For example, a
                    // color at 0.0 on a design priced 120.0 becomes 120.0, while a color at 95.0
                    // stays 95.0.
                    colorExpandableItems1.get(i).getColor().setPrice(colorExpandableItems1.get(i).getColor().getPrice() == 0.0 ? designAdapter.f().get(index).getItemPrice() : colorExpandableItems1.get(i).getColor().getPrice());

                    // The "701" quantity and price are copied onto the design, because
                    // updateTotalQuantity reads a lone "701" entry's quantity from the design
                    // itself.
                    if (colorExpandableItems1.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.f().get(index).setQuantity(colorExpandableItems1.get(i).getColor().getColorQuantity());
                        designAdapter.f().get(index).setPrice(colorExpandableItems1.get(i).getColor().getPrice());
                    }
                }
            }
            // The color list must be stored before the totals are recomputed, or the totals would
            // read the old colors. The row is refreshed last.
            designAdapter.f().get(index).setColorList(colorExpandableItems1);
            updateDesignTotal(index);
            updateTotalQuantity(designAdapter.f());
            designAdapter.e(index);
        }
    }

    /**
     * Every response hides the progress first. On an error the method returns before the training
     * video row is hidden. A JSONException stops the image uploads and shows no message.
     */
    private void createPackingSlip(i_2 customerList, i_2 paramArray, i_2 extraInfo, String type) {
        ApiClient.enqueue("createPackingSlip",
                JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), createPackingSlipRequest(customerList, paramArray, extraInfo, type))
                , new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse success) {
                        setProgressVisible(false);
                        if (error != null) {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            return;
                        } else if (success != null && success.getData() != null) {
                            Logger.logError("response", " = " + success);
                            JSONObject json = null;
                            try {
                                String orderNumber = "";
                                json = new JSONObject(success.getData().toString());
                                if (json.has("packingSlip_number")) {
                                    orderNumber = json.optString("packingSlip_number");
                                }

                                // masterId must be set before uploadNextImage, because
                                // uploadMediaFile sends masterId with each image. A missing key
                                // gives "".
                                masterId = json.optString("packingslip_id");

                                uploadNextImage();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                        lnrPlayTrainingVideo.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Expired users get no dialog. When deletedDesignId is set, deletion goes through
     * deleteDesignOrMaterial instead of local removal.
     */
    public void confirmDeleteDesign(int position, boolean isMaterial){
        if (!AppUtils.handleExpiredUser(this)) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        isDataChanged=true;
                        hasEdits=true;
                        if(!StringUtils.isEmpty(deletedDesignId)) {
                            deleteDesignOrMaterial(position, isMaterial);
                        }else if(isMaterial){
                            // The focus is reset so that no row keeps focus at an index that the
                            // removal shifts.
                            materialAdapter.setFocusedPosition(-1);
                            // An out-of-range position skips the removal but still refreshes the
                            // adapter.
                            if(position< materialList.size()) {
                                materialList.remove(position);
                            }
                            materialAdapter.d();
                            if (materialList.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                // With no materials left, extraInfoTwo is cleared along with
                                // hiding the list.
                                extraInfoTwo=null;
                            }
                        }else{
                            if(position<designAdapter.f().size()) {
                                designAdapter.m(position);
                            }
                            designAdapter.d();
                            // designList is reassigned after the removal so the totals below use
                            // the current list. When it is empty, the design views are hidden and
                            // designArray is cleared.
                            designList = designAdapter.f();
                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                designArray=null;
                            }
                            updateTotalQuantity((ArrayList<OrderDesignModel>) designList);
                            updateTotalDesign();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.delete), getString(R.string.delete_order_details),
                    getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true);
        }
    }


    /**
     * Without a network only a snackbar is shown and no request is sent. The size is removed
     * locally only after the server reports success, and only when sizePosition is still in range.
     */
    private void deleteSizeItem(final int position, final int sizePosition, ArrayList<SizeModel> sizeList) {
        if (StringUtils.isNetworkAvailable(this)) {
            loadingDialog = null;
            setProgressVisible(true);
            ApiClient.enqueue("deleteSizeItem",
                    JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, designAdapter.f().get(position).getGenTypeId(), 1, sizeList.get(sizePosition).getOrderDetailsId())
                    , new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse error, BaseResponse success) {
                            if (error != null) {
                                setProgressVisible(false);
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                                return;
                            } else if (success != null && success.getData() != null) {
                                Logger.logError("response", " = " + success);
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(success.getData().toString());

                                    if (sizePosition < sizeList.size()) {
                                        sizeList.remove(sizePosition);
                                    }
                                    // setDesignSizes recomputes the order total again after
                                    // storing the shortened list.
                                    updateTotalQuantity((ArrayList<OrderDesignModel>) designList);
                                    setDesignSizes(position, sizeList);
                                    designAdapter.e(position);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                            setProgressVisible(false);
                        }
                    });
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        }
    }

    /**
     * Uploads one image against masterId. On success imageIndex advances and the next upload
     * starts. On an error or an empty response imageIndex does not advance, so a retry for
     * imageName targets the same image.
     */
    private void uploadMediaFile(String imagePath, String imageName, int status, String totalTaka) {
        z.c_2 partImage = ProgressRequestBody.createMultipartBodyPart(new File(imagePath), null);

        ApiClient.enqueue("upload_media",
                JobCardApplication.getApiClient().uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), status, imageName, partImage, 1, masterId, totalTaka, "")
                , new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse success) {
                        if (error != null) {
                            setProgressVisible(false);
                            showRetryDialog(error.getMessage(), imageName);

                        } else if (success != null && success.getData() != null) {
                            Logger.logErrorTrace(success.toString());
                            JSONObject json = null;
                            try {
                                json = new JSONObject(success.getData().toString());

                                // Progress is hidden when the image just sent was the last one.
                                // For example, with 3 images this happens at index 2, before
                                // imageIndex becomes 3.
                                if (imageList != null && imageIndex == imageList.size() - 1) {
                                    setProgressVisible(false);
                                }
                                imageIndex++;
                                uploadNextImage();
                            } catch (JSONException e) {
                                setProgressVisible(false);
                                e.printStackTrace();
                            }
                        } else {
                            setProgressVisible(false);
                            showRetryDialog(getString(R.string.something_went_wrong), imageName);
                        }

                    }
                });
    }

    /**
     * The same list object becomes both the old and the current size list. The design's size total
     * is taken from it.
     */
    private void setDesignSizes(int position, ArrayList<SizeModel> sizeList) {
        designAdapter.f().get(position).setOldSizeList(sizeList);
        designAdapter.f().get(position).setSizeModelData(sizeList);
        designAdapter.f().get(position).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
        updateTotalQuantity(designAdapter.f());
    }

    @Override
    public void updateTotalPrice(double totalOrderAmount) {
        refreshTotals();
    }


    /**
     * Same flow as uploadMediaFile, but the images attach to orderId and the chain continues
     * through uploadImages.
     */
    private void uploadNoteImage(String imagePath, String imageName, int status, String totalTaka) {
        z.c_2 partImage = ProgressRequestBody.createMultipartBodyPart(new File(imagePath), null);

        ApiClient.enqueue("upload_media",
                JobCardApplication.getApiClient().uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), status, imageName, partImage, 1, orderId, totalTaka, "")
                , new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse success) {
                        if (error != null) {
                            setProgressVisible(false);
                            showRetryDialog(error.getMessage(), imageName);

                        } else if (success != null && success.getData() != null) {
                            Logger.logErrorTrace(success.toString());
                            JSONObject json = null;
                            try {
                                json = new JSONObject(success.getData().toString());

                                if (imageList != null && imageIndex == imageList.size() - 1) {
                                    setProgressVisible(false);
                                }
                                imageIndex++;
                                uploadImages();
                            } catch (JSONException e) {
                                setProgressVisible(false);
                                e.printStackTrace();
                            }
                        } else {
                            setProgressVisible(false);
                            showRetryDialog(getString(R.string.something_went_wrong), imageName);
                        }

                    }
                });
    }

    /**
     * The search is only scheduled, and the text is returned unchanged.
     */
    @Override
    public String onSearchTextChanged(String text) {
        scheduleDesignSearch(text);
        return text;
    }

    /**
     * A null input leaves materialList as it is. With addMore false the list is rebuilt from
     * materialMasters. With addMore true the entries are merged into what is already there. A
     * copied order clears every order-details id, so the lines are not tied to the source order's
     * details.
     */
    private void setMaterialList(ArrayList<MaterialMaster> materialMasters, boolean addMore) {
        if (materialMasters == null) {
            return;
        }
        if (materialList == null) {
            materialList = new ArrayList<>();
        }
        if (!addMore) {
            materialList.clear();
        }
        for (int i = 0; i < materialMasters.size(); i++) {
            MaterialMaster materialMaster = materialMasters.get(i);
            if(isCopyOrder) {
                materialMaster.setOrderDetailsId("");
            }
            materialMaster.setTotalQuantity(materialMaster.getQuantity());
            materialMaster.setAvgQuantity(materialMaster.getQuantity());
            materialMaster.setPrice(materialMaster.getPrice());
            materialMaster.setMaterialId(materialMaster.getMaterialId());
            // A single color that is "701" or has no name makes the material color-less. Quantity,
            // unit, packed, settle, id and taka all come from that one color. An empty color list
            // keeps the material's own quantity.
            if (materialMaster.getMaterialColorList().size() > 0) {
                if(materialMaster.getMaterialColorList().size() == 1 && (
                        (materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getColorName())))) {
                    materialMaster.setAvgQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setTotalQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setUnitId(materialMaster.getMaterialColorList().get(0).getUnitId());
                    materialMaster.setUnitName(materialMaster.getMaterialColorList().get(0).getUnitName());
                    materialMaster.setPackedQuantity(materialMaster.getMaterialColorList().get(0).getPackedQuantity());
                    materialMaster.setSettleQuantity(materialMaster.getMaterialColorList().get(0).getSettleQuantity());
                    if (isCopyOrder) {
                        materialMaster.setOrderDetailsId("");
                    }else{
                        materialMaster.setOrderDetailsId(materialMaster.getMaterialColorList().get(0).getOrderDetailsId());
                    }
                    // The color's break quantity wins when it is not empty. Otherwise the plain
                    // break quantity is used.
                    if(!StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor())) {
                        materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor());
                    }else{
                        materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantity());
                    }
                    materialMaster.setTakaAvailable(materialMaster.getMaterialColorList().get(0).isTakaAvailable());
                    materialMaster.setTakaData(AppUtils.formatMeterList(materialMaster.getMaterialColorList().get(0).getBreakQuantityColor(), materialMaster.getMaterialColorList().get(0).getUnitName()));
                }else{
                    double tempq = 0.0;
                    double packedQuantty = 0.0;
                    double settleQuantity = 0.0;
                    ArrayList<ColorExpandableItem> colorExpandableItems = new ArrayList<>();
                    for (int k = 0; k < materialMaster.getMaterialColorList().size(); k++) {
                        ColorsMaster colorsMaster = materialMaster.getMaterialColorList().get(k);
                        // Unnamed colors in a multi-color material become "No Color" with id
                        // "701".
                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
                            colorsMaster.setColorName("No Color");
                            colorsMaster.setColorId("701");
                        }
                        // The dispatch quantity seeds the current, color and old color quantities
                        // alike.
                        colorsMaster.setQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setOldColorQuantity(colorsMaster.getDispatchQuantity());
                        colorsMaster.setParent(true);
                        Logger.logErrorTrace("getBreakQuantity = " + colorsMaster.getBreakQuantityColor());
                        colorsMaster.setBreakQuantity(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTaka(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTakaData(AppUtils.formatMeterList(colorsMaster.getBreakQuantityColor(), colorsMaster.getUnitName()));

                        if (isCopyOrder) {
                            colorsMaster.setOrderDetailsId("");
                        }
                        colorExpandableItems.add(new ColorExpandableItem(colorsMaster));
                        // The material's totals are the sums over its colors. For example,
                        // dispatch 20 and 30 with packed 5 and 0 give a quantity of 50 and packed
                        // 5.
                        tempq = tempq + colorsMaster.getQuantity();
                        packedQuantty = packedQuantty + colorsMaster.getPackedQuantity();
                        settleQuantity = settleQuantity + colorsMaster.getSettleQuantity();
                    }
                    materialMaster.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorExpandableItems)));
                    materialMaster.setColorList(colorExpandableItems);
                    // The current and old color lists are the same list object.
                    materialMaster.setOldColorList(colorExpandableItems);
                    materialMaster.setPackedQuantity(packedQuantty);
                    materialMaster.setSettleQuantity(settleQuantity);
                    materialMaster.setQuantity(tempq);

                    if(colorExpandableItems.size() > 0)
                        materialMaster.setUnitName(colorExpandableItems.get(0).getColor().getUnitName());
                }
            }
            // when adding more, an existing not fully packed entry of the same material is replaced
            boolean allowedToAdd = true;
            // Material ids match case-insensitively. An existing entry is replaced in place only
            // when adding more and that entry's packed quantity is below its total.
            for (int j = 0; j < materialList.size(); j++) {
                if (materialMaster.getMaterialId().equalsIgnoreCase(materialList.get(j).getMaterial().getMaterialId())
                        && materialList.get(j).getMaterial().getPackedQuantity() < materialList.get(j).getMaterial().getTotalQuantity()
                        && addMore) {
                    materialList.get(j).setMaterialMaster(materialMaster);
                    allowedToAdd = false;
                    break;
                }
            }
            // When not adding more, every entry is appended. When adding more, a new entry is
            // appended only if its own packed quantity is below its total. For example, packed 10
            // of total 10 is dropped, and packed 4 of total 10 is added.
            if (allowedToAdd && !addMore) {
                materialList.add(new MaterialExpandableItem(materialMaster));
            } else if (allowedToAdd && materialMaster.getPackedQuantity() < materialMaster.getTotalQuantity() && addMore) {
                materialList.add(new MaterialExpandableItem(materialMaster));
            }
        }

    }

}
