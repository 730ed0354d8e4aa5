package com.fentador.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.TextHelper;
import com.digi.TextView;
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
import com.fentador.api.ApiClient;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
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

public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemChildClickListener, OnItemDeleteListener, c_2.i_2,
        OnSelectionListener, OnPositionChangeListener, DesignAdapter.OnDesignItemClickListener,
        ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    RecyclerView rvMaterial;

    TextView txtTotalOrderPcs;

    LinearLayout cardDesign;

    RecyclerView rvDesign;

    private i_2 materialDialog;
    private RawMaterialAdapter materialAdapter;
    private ShareOrderHelper shareOrderHelper;
    private boolean isDataChanged;
    private boolean isSizeWise;
    private i_2 designDialog;
    private DesignAdapter designAdapter;
    private boolean isColorWise;
    private boolean isInitialLoad;

    private double totalAmount = 0;

    private double grandTotal = 0;

    private String orderNumber = "";
    private String categoryId = "";
    private String designIds = "";
    private String orderBy = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyMode = false;

    public int selectedMaterialIndex = 0;
    private ArrayList<UnitsMaster> units;

    private boolean isConfirmBack;

    private String orderId = "0";
    private String masterId = "";

    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();

    /**
     * id is a position in materialItems or the design list, chosen by isMaterial. Both flags are
     * set before the branch, so they change even when the removal goes through deleteOrderDetail3.
     */
    public void showDeleteConfirm(int id, boolean isMaterial) {
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_order_details), getString(R.string.yes),
                getString(R.string.no),
                (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            isDataChanged = true;
                            isConfirmBack = true;

                            // With no deleteDesignId, the removal is local only.
                            if (TextHelper.isEmpty(deleteDesignId)) {

                                if (isMaterial) {
                                    materialAdapter.h(-1);
                                    // id is an int, so this removes by position. An index outside
                                    // the list throws IndexOutOfBoundsException.
                                    materialItems.remove(id);
                                    materialAdapter.d();
                                    if (materialItems.size() == 0) {
                                        rvMaterial.setVisibility(View.GONE);
                                        materialDialog = null;
                                    }
                                } else {
                                    designAdapter.m(id);
                                    designAdapter.d();
                                    // designList is re-read after removal, so the totals below use
                                    // the current rows.
                                    designList = designAdapter.f();

                                    if (designList.size() == 0) {
                                        rvDesign.setVisibility(View.GONE);
                                        cardDesign.setVisibility(View.GONE);
                                        designDialog = null;
                                    }

                                    updateTotalQuantity(designList);
                                    refreshDesignSection();


                                }
                            } else {
                                deleteOrderDetail3(id, isMaterial);
                            }

                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }, true, true);
    }

    /**
     * The same list is stored as both the old and the current sizes. The design total counts
     * positive quantities only.
     */
    private void updateSizeList(int parentPosition, ArrayList<SizeModel> sizeList) {
        designAdapter.f().get(parentPosition).setOldSizeList(sizeList);
        designAdapter.f().get(parentPosition).setSizeModelData(sizeList);
        designAdapter.f().get(parentPosition).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveQuantity(sizeList));

        updateTotalQuantity(designAdapter.f());
    }



    /**
     * Recomputes totalAmount from zero in one of three modes: size-wise per design, size-wise per
     * color, or per color quantity. In size-wise mode, list must not be null, because only the
     * other branch checks for it.
     */
    private void updateTotalQuantity(List<OrderDesignModel> list) {
        totalAmount = 0;

        if (isSizeWise) {
            for (int i = 0; i < list.size(); i++) {
                if (!isColorWise) {
                    totalAmount += JobSlipPreviewKt.sumPositiveQuantity(list.get(i).getSizeModelData());

                } else {
                    for (int j = 0; j < list.get(i).getColorList().size(); j++) {

                        // Colors whose size list is null or empty add nothing.
                        if (list.get(i).getColorList().get(j).getColor().getSizeList() != null && list.get(i).getColorList().get(j).getColor().getSizeList().size() > 0) {
                            totalAmount += JobSlipPreviewKt.sumPositiveQuantity(list.get(i).getColorList().get(j).getColor().getSizeList());
                        }
                    }
                }
            }
        } else {

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // "701" is the id loadMaterials gives to colors with no name. A design whose
                    // only color is that one keeps its count in the design's own quantity, which
                    // updateDesignColors copies there, so the color sum is not used.
                    if (list.get(i).getColorList() != null && list.get(i).getColorList().size()==1 && list.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                            totalAmount+=list.get(i).getQuantity();
                    }
                    else {
                        totalAmount += JobSlipPreviewKt.sumColorQuantity(list.get(i).getColorList());
                    }

                }
            }
        }

        // The label is hidden whenever the total is zero or below.
        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));

        // refreshTotals runs only after totalAmount has been set.
        refreshTotals();
    }

    /**
     * An empty color list also zeroes the design's quantity. childPos is checked against the new
     * list before its color total is set.
     */
    private void updateColorList(int parentPos, int childPos, ArrayList<ColorExpandableItem> colorList) {
        designAdapter.f().get(parentPos).setColorList(colorList);

        if (colorList.isEmpty()) {
            designAdapter.f().get(parentPos).setQuantity(0);
        }

        if (isSizeWise) {

            if (!designAdapter.f().get(parentPos).getColorList().isEmpty() && childPos < designAdapter.f().get(parentPos).getColorList().size()) {
                // colorList is the list just stored on the design, so both sides refer to the same
                // item.
                designAdapter.f().get(parentPos).getColorList().get(childPos).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorList.get(childPos).getColor().getSizeList()));
            }
        }

        updateTotalQuantity(designAdapter.f());
        recalcDesignTotal(parentPos);
        designAdapter.e(parentPos);

    }

    /**
     * When this is empty, deletes only change the local lists.
     */
    private String deleteDesignId = "";

    ArrayList<ImageModel> imageModels;

    /**
     * The index advances only after a successful response, so a retry after an error reuses the
     * same position.
     */
    int imageUploadIndex = 0;

    /**
     * Uploads one file against orderId and continues with uploadNextImage only on success. Any
     * error stops the chain and shows a retry dialog with the caption.
     */
    private void uploadNotesImage(String filepath, String caption, int requestType, String note) {


        z.c_2 multipartBody = ProgressRequestBody.createMultipartBodyPart(new File(filepath), null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                requestType,
                caption,
                multipartBody,
                1,
                orderId,
                note,
                ""


        ), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    showRetryDialog(errorResponse.getMessage(), caption);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());

                        try {
                            // Parsing only confirms the data is a JSON object. A JSONException
                            // ends the upload chain with no retry dialog.
                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());

                            // This is checked before the increment, so it matches the image just
                            // uploaded being the last one. With 3 images, progress is hidden when
                            // the index is 2.
                            if (imageModels != null && imageUploadIndex == imageModels.size() - 1)
                                showProgress(false);

                            imageUploadIndex++;
                            uploadNextImage();


                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        showRetryDialog(getString(R.string.something_went_wrong), caption);
                    }
                }
            }
        });


    }

    /**
     * selectedMaterialIndex must be a valid position in materialItems. The one quantity is written
     * as the total, average and received quantity.
     */
    @Override
    public void onTakaSaved(String breakQuantity, double quantity) {

        MaterialExpandableItem materialItem = materialItems.get(selectedMaterialIndex);
        materialItem.getMaterial().setTotalQuantity(quantity);
        materialItem.getMaterial().setAvgQuantity(quantity);
        materialItem.getMaterial().setRecievedQuantity(quantity);
        materialItem.getMaterial().setBreakQuantity(breakQuantity);
        // Taka data is built last, from the material already updated above.
        materialItem.getMaterial().setTakaData(buildTakaData(materialItem.getMaterial()));
        materialAdapter.e(selectedMaterialIndex);

    }

    /**
     * Same flow as uploadNotesImage, but against masterId, and it continues with saveNextImage.
     */
    private void uploadNotesImageFlow(String filepath, String caption, int requestType, String note) {


        z.c_2 multipartBody = ProgressRequestBody.createMultipartBodyPart(new File(filepath), null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                requestType,
                caption,
                multipartBody,
                1,
                masterId,
                note,
                ""


        ), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    showRetryDialog(errorResponse.getMessage(), caption);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());

                            if (imageModels != null && imageUploadIndex == imageModels.size() - 1)
                                showProgress(false);

                            imageUploadIndex++;
                            saveNextImage();


                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        showRetryDialog(getString(R.string.something_went_wrong), caption);
                    }
                }
            }
        });


    }

    @Override
    public void onQuantityChanged(double quantity) {
        refreshTotals();
    }

    private void scanMediaFile(Uri photoUri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Adds the design's total to grandTotal without resetting it, so callers must zero grandTotal
     * before looping over designs. Only positive size quantities count: sizes 4, -1 and 6 give 10.
     * A color with a null or empty size list keeps its previous color total.
     */
    private void updateDesignTotal(OrderDesignModel designModel) {
        List<ColorExpandableItem> colorList = designModel.getColorList();
        if (colorList != null && colorList.size() > 0) {
            double tempTotal = 0;
            for (int i = 0; i < colorList.size(); i++) {
                ArrayList<SizeModel> sizeList = colorList.get(i).getColor().getSizeList();
                if (sizeList != null && sizeList.size() > 0) {

                    for (int j = 0; j < sizeList.size(); j++) {

                        if (sizeList.get(j).getQuantity() > 0) {
                            tempTotal += sizeList.get(j).getQuantity();

                        }

                    }
                    colorList.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
                }
            }


            designModel.setTotalSizeQuantity(tempTotal);
            grandTotal += tempTotal;
        } else {
            designModel.setTotalSizeQuantity(0);
        }


    }

    /**
     * tempColor is a new list but holds the same item objects as colorList. In size-wise mode, a
     * color already on the design keeps a copy of its old sizes. A new color gets sizes from the
     * database and is typed size-wise only if any sizes are present.
     */
    private void updateDesignColors(ArrayList<ColorExpandableItem> colorList, int parentPos) {


        if (colorList != null) {
            ArrayList<ColorExpandableItem> tempColor = new ArrayList<>(colorList);

            for (int i = 0; i < tempColor.size(); i++) {

                if (isSizeWise) {
                    boolean isOldColorExits = false;

                    List<ColorExpandableItem> oldColorList = designAdapter.f().get(parentPos).getColorList();
                    for (int j = 0; j < oldColorList.size(); j++) {
                        if (oldColorList.get(j).getColor().getColorId().equalsIgnoreCase(colorList.get(i).getColor().getColorId())) {
                            isOldColorExits = true;

                            tempColor.get(i).getColor().getSizeList().clear();
                            tempColor.get(i).getColor().setSizeList(new ArrayList<>(oldColorList.get(j).getColor().getSizeList()));

                            break;
                        }
                    }

                    if (!isOldColorExits) {
                        if (isSizeWise) {
                            ArrayList<SizeModel> sizeList = JobCardApplication.database.getDesignSizeList(designAdapter.f().get(parentPos).getDesignId());
                            if (sizeList != null && sizeList.size() > 0) {
                                tempColor.get(i).getColor().setSizeList(prepareSizeList(false, designAdapter.f().get(parentPos), sizeList));
                            }
                        }
                        if (tempColor.get(i).getColor().getSizeList().size() > 0) {
                            tempColor.get(i).setType(ColorWiseOrderAdapter.typeSizeWise);
                        } else {
                            tempColor.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                        }
                    }
                } else {
                    // A price of 0 counts as unset and falls back to the design's item price.
                    tempColor.get(i).getColor().setPrice(tempColor.get(i).getColor().getPrice() == 0 ? designAdapter.f().get(parentPos).getItemPrice() : tempColor.get(i).getColor().getPrice());

                    if (tempColor.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        // The no-name color carries the design's quantity and price, matching the
                        // single-color rule in updateTotalQuantity.
                        designAdapter.f().get(parentPos).setQuantity(tempColor.get(i).getColor().getColorQuantity());
                        designAdapter.f().get(parentPos).setPrice(tempColor.get(i).getColor().getPrice());
                    }
                }
            }

            // The list must be stored before recalcDesignTotal and updateTotalQuantity, since both
            // read it back through the adapter.
            designAdapter.f().get(parentPos).setColorList(tempColor);

            recalcDesignTotal(parentPos);
            updateTotalQuantity(designAdapter.f());
            designAdapter.e(parentPos);


        }

    }

    /**
     * The text is returned unchanged, and the search runs through scheduleSearch.
     */
    @Override
    public String onSearchTextChanged(String search) {
        scheduleSearch(search);
        return search;
    }

     /**
      * Null input leaves the list untouched. In copy mode, order detail ids are blanked so the
      * rows are treated as new.
      */
     private void loadMaterials(ArrayList<MaterialMaster> materialMasters, boolean isFromEdit) {
        if (materialMasters == null)
            return;

        if (materialItems == null)
            materialItems = new ArrayList<>();

        if (!isFromEdit) {
            materialItems.clear();
        }

        for (int i = 0; i < materialMasters.size(); i++) {
            MaterialMaster material = materialMasters.get(i);

            if (isCopyMode) {
                material.setOrderDetailsId("");
            }
            material.setTotalQuantity(material.getQuantity());
            material.setAvgQuantity(material.getQuantity());
            material.setPrice(material.getPrice());
            material.setMaterialId(material.getMaterialId());

            if (material.getMaterialColorList().size() > 0) {

                // A single color that is the no-name id or has no name makes the material
                // colorless, so its quantities, unit and ids are taken from that color.
                if (material.getMaterialColorList().size() == 1 && (material.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || TextHelper.isEmpty(material.getMaterialColorList().get(0).getColorName()))) {
                    material.setAvgQuantity(material.getMaterialColorList().get(0).getDispatchQuantity());
                    material.setTotalQuantity(material.getMaterialColorList().get(0).getDispatchQuantity());
                    material.setQuantity(material.getMaterialColorList().get(0).getDispatchQuantity());

                    material.setUnitId(material.getMaterialColorList().get(0).getUnitId());
                    material.setUnitName(material.getMaterialColorList().get(0).getUnitName());
                    material.setPackedQuantity(material.getMaterialColorList().get(0).getPackedQuantity());
                    material.setSettleQuantity(material.getMaterialColorList().get(0).getSettleQuantity());

                    if (isCopyMode) {
                        material.setOrderDetailsId("");
                    } else
                        material.setOrderDetailsId(material.getMaterialColorList().get(0).getOrderDetailsId());

                    if (!TextHelper.isEmpty(material.getMaterialColorList().get(0).getBreakQuantityColor()))
                        material.setBreakQuantity(material.getMaterialColorList().get(0).getBreakQuantityColor());
                    else
                        material.setBreakQuantity(material.getMaterialColorList().get(0).getBreakQuantity());

                     material.setTakaAvailable(material.getMaterialColorList().get(0).isTakaAvailable());


                     // Taka data always uses the color's break quantity, even when the lines above
                     // fell back to getBreakQuantity.
                     material.setTakaData(AppUtils.formatMeterList(material.getMaterialColorList().get(0).getBreakQuantityColor(),material.getMaterialColorList().get(0).getUnitName()));

                } else {
                     ArrayList<ColorExpandableItem> colorMasters = new ArrayList<>();
                    double tempSettleQty = 0;
                    double tempPackedQty = 0;
                    double tempTotal = 0;
                    for (int ii = 0; ii < material.getMaterialColorList().size(); ii++) {
                         ColorsMaster colorMaster = material.getMaterialColorList().get(ii);

                        // A nameless color among several is renamed and given the no-name id, so
                        // later checks for "701" find it.
                        if (TextHelper.isEmpty(colorMaster.getColorName())) {
                            colorMaster.setColorName("No Color");
                            colorMaster.setColorId("701");
                        }
                        // The dispatch quantity seeds the current, color and old quantities alike.
                        colorMaster.setQuantity( colorMaster.getDispatchQuantity());
                        colorMaster.setColorQuantity(colorMaster.getDispatchQuantity());
                        colorMaster.setOldColorQuantity(colorMaster.getDispatchQuantity());

                        colorMaster.setParent(true);

                        Logger.logErrorTrace("getBreakQuantity = " + colorMaster.getBreakQuantityColor());
                        colorMaster.setBreakQuantity(colorMaster.getBreakQuantityColor());

                        colorMaster.setTaka(colorMaster.getBreakQuantityColor());
                        colorMaster.setTakaData(AppUtils.formatMeterList(colorMaster.getBreakQuantityColor(), colorMaster.getUnitName()));

                        if (isCopyMode) {
                            colorMaster.setOrderDetailsId("");
                        }

                        colorMasters.add(new ColorExpandableItem(colorMaster));
                        tempTotal += colorMaster.getQuantity();

                        tempPackedQty += colorMaster.getPackedQuantity();
                        tempSettleQty += colorMaster.getSettleQuantity();

                    }

                    // The formatted total is parsed back. Double.parseDouble throws
                    // NumberFormatException if the string is not numeric.
                    material.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorMasters)));
                    material.setColorList(colorMasters);
                    // The same list object is stored as both the current and the old color list.
                    material.setOldColorList(colorMasters);
                    material.setPackedQuantity(tempPackedQty);
                    material.setSettleQuantity(tempSettleQty);
                    material.setQuantity(tempTotal);
                    if (colorMasters.size() > 0)
                        material.setUnitName(colorMasters.get(0).getColor().getUnitName());
                }

            }

            // When editing, replace a not yet fully packed item of the same material instead of adding it again
            boolean isNew = true;
            // Editing only merges into the first item with the same material id, compared ignoring
            // case, that is not yet fully packed. An edited material with no such match is
            // appended only when it is not fully packed itself. For example, total 10 and packed
            // 10 means it is dropped. Outside editing, every material is appended.
            for (int j = 0; j < materialItems.size(); j++) {
                if (material.getMaterialId().equalsIgnoreCase(materialItems.get(j).getMaterial().getMaterialId())
                        && materialItems.get(j).getMaterial().getPackedQuantity() < materialItems.get(j).getMaterial().getTotalQuantity()) {
                    if (isFromEdit) {
                        isNew = false;
                        materialItems.get(j).setMaterialMaster(material);
                        break;
                    }
                }
            }

            if (isNew && !isFromEdit) {
                materialItems.add(new MaterialExpandableItem(material));
            } else {
                if (isNew && material.getPackedQuantity() < material.getTotalQuantity() && isFromEdit)
                    materialItems.add(new MaterialExpandableItem(material));
            }


        }

    }

    /**
     * The SizeModel objects are changed in place. The returned list is new but holds the same
     * objects as data.
     */
    private ArrayList<SizeModel> prepareSizeList(boolean isCreate, OrderDesignModel designModel, ArrayList<SizeModel> data) {
       ArrayList<SizeModel> sizeList = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            SizeModel sizeModel = data.get(i);
            sizeModel.setType(2);

            // An empty id or "0" both normalise to the default size with id "0".
            if (TextHelper.isEmpty(data.get(i).getSizeId()) || data.get(i).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }

            // The size detail id is taken from the order detail id.
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            if (!TextHelper.isEmpty(categoryId) && TextHelper.isEmpty(designModel.getGenTypeId())) {

               ArrayList<DesignCategoryMappingModel> permissionList = JobCardApplication.database.getDesignCategoryMapping(designModel.getDesignId(),
                        sizeModel.getSizeId(), true, categoryId);

                // The last mapping's price wins
                double price = 0;
                for (int j = 0; j < permissionList.size(); j++) {
                    price = permissionList.get(j).getPrice();
                }

                sizeModel.setPrice(price);


                if (sizeModel.getPrice() > 0)
                    sizeModel.setSizeRate(sizeModel.getPrice());
                else if (sizeModel.getSizeRate() > 0)
                    sizeModel.setPrice(sizeModel.getSizeRate());

            } else {
                // Without a category, or when the design has a gen type, a positive item price
                // overrides both price and rate.
                if (sizeModel.getItemPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getItemPrice());
                    sizeModel.setPrice(sizeModel.getItemPrice());
                } else {


                    if (sizeModel.getPrice() > 0)
                        sizeModel.setSizeRate(sizeModel.getPrice());
                    else if (sizeModel.getSizeRate() > 0)
                        sizeModel.setPrice(sizeModel.getSizeRate());
                }
            }


            sizeList.add(sizeModel);
        }

        return sizeList;
    }


}
