package com.fentador.purcahseinward;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.LoadingListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.MaterialPhotoAdapter2;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import okhttp3.MultipartBody;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePurchaseInwardActivity extends BaseToolbarActivity implements OnItemChildClickListener, OnRefreshListener,
        ValidationCallback, LoadingListener, StringCallback, View.OnFocusChangeListener, ImagePickerDialogFragment.Listener,
        OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener,
        AddTakaDialogFragment.TakaSaveListener, ItemCallback, ImagePickListener, OrderDesignAdapter.QuantityListener {

    private ArrayList<MaterialExpandableItem> materialItems;
    RecyclerView rv_challan_photo;
    TextView txtTotalOrderPcs;
    EditText edtBillDate;
    EditText edtPurchaseDate;
    Button btnSave;
    private PurchaseInwardAdapter materialAdapter;
    private JsonArray dateFormatHelper;
    private boolean isDetailsLoaded;
    private String selectedMaterialId = "";
    private String billNumber = "";
    private boolean isFromOrder;
    private boolean dateEdited;
    private boolean billDateEdited;
    private ArrayList<ImageModel> imageList;
    private String purchaseId = "";
    private int imageIndex = 0;
    /**
     * -1 means no material row has been chosen for an image or a material change.
     */
    private int materialPosition = -1;
    private String lastUploadReference = "";
    private ArrayList<ImageModel> challanImages = new ArrayList<>();
    public int clickedPosition = 0;
    private PopupWindow unitPopup = null;
    private boolean isEditable = true;
    /**
     * Read once when the activity is created, so a preference change takes effect only in a new
     * instance.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();
    private boolean billPhotoUploaded = false;
    private double amount;
    private OrderDesignAdapter designAdapter;
    RelativeLayout lnrMain;
    private ArrayList<UnitsMaster> unitList;
    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();

    private void filterPendingItems(ArrayList<MaterialExpandableItem> orderDetails) {
        MaterialMaster material;
        ArrayList<MaterialExpandableItem> arrayList = new ArrayList<>();
        if (orderDetails == null) return;
        if (materialItems != null) {
            for (int i = 0; i < orderDetails.size(); i++) {
                material = orderDetails.get(i).getMaterial();
                // Only materials with packed quantity below ordered quantity stay, and within them
                // only the colors still short. The material's color list is overwritten on the
                // object from orderDetails.
                if (material.getPackedQuantity() < material.getQuantity()) {
                    ArrayList<ColorExpandableItem> colorExpandableItems = new ArrayList<>();
                    for (int j = 0; j < material.getColorList().size(); j++) {
                        ColorsMaster colorFromList = material.getColorList().get(j).getColor();
                        if (colorFromList.getPackedQuantity() < colorFromList.getQuantity()) {
                            colorExpandableItems.add(new ColorExpandableItem(colorFromList));
                        }
                    }
                    material.setColorList(colorExpandableItems);
                    arrayList.add(new MaterialExpandableItem(material));
                }
            }
            // materialItems is refilled in place, so other holders of the same list see the
            // filtered items. When materialItems is null, nothing is filtered.
            materialItems.clear();
            materialItems.addAll(arrayList);
        }
    }

    private void addMissingMaterials(ArrayList<MaterialExpandableItem> missingMaterialItems) {
        boolean materialExists;
        if (missingMaterialItems == null) return;
        for (int i = 0; i < missingMaterialItems.size(); i++) {
            materialExists = false;
            for (int j1 = 0; j1 < materialItems.size(); j1++) {
                // Ids are compared without regard to case. Because materialItems grows inside the
                // outer loop, a second entry with the same id in missingMaterialItems is also
                // skipped.
                if (materialItems.get(j1).getMaterial().getMaterialId().equalsIgnoreCase(missingMaterialItems.get(i).getMaterial().getMaterialId())) {
                    materialExists = true;
                }
            }
            if (!materialExists) {
                missingMaterialItems.get(i).getMaterial().setTakaAvailable(true);
                materialItems.add(missingMaterialItems.get(i));
            }
        }
    }

    private void setupChallanPhotos(ArrayList<ImageModel> imageData) {
        MaterialPhotoAdapter2 challanPhotoAdapter = new MaterialPhotoAdapter2(this, imageData);
        rv_challan_photo.setAdapter(challanPhotoAdapter);
        challanPhotoAdapter.a((com.chad.library.a.a.c_2.f_2) (adapter, view, position) -> {
            // When editing is restricted, taps only show a snackbar. Only the add icon opens the
            // challan image picker.
            if (!isEditable) {
                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                        getString(R.string.data_restricted_delete), "", 3,
                        null, false);
                return;
            }
            int id = view.getId();
            if (id == R.id.iv_add) {
                showChallanImages();
            }
        });
    }

    private ArrayList<SizeModel> buildSizeList(boolean flag, ArrayList<SizeModel> parentList) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        SizeModel profileModel = new SizeModel();
        if (parentList != null && parentList.size() > 0) {
            boolean areaSet = false;
            for (int i = 0; i < parentList.size(); i++) {
                // A header is added only if at least one entry has a dress type id that is neither
                // empty nor "0".
                if (!StringUtils.isEmpty(parentList.get(i).getDressTypeIds())
                        && !parentList.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                    areaSet = true;
                }
            }
            if (areaSet) {
                //add header
                profileModel.setType(1);
                sizeList.add(profileModel);
                // When flag is false, the first entry of parentList is skipped.
                for (int i = !flag ? 1 : 0; i < parentList.size(); i++) {
                    if (!StringUtils.isEmpty(parentList.get(i).getDressTypeIds())
                            && !parentList.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                        // The parent entries themselves are retyped and renamed, not copies. Sizes
                        // with no id or id "0" show the default design name.
                        SizeModel model = parentList.get(i);
                        model.setType(2);
                        if (StringUtils.isEmpty(model.getSizeId()) || model.getSizeId().equalsIgnoreCase("0")) {
                            model.setSizeName(getString(R.string.default_design));
                        }
                        model.setSizeRate(model.getPrice());
                        sizeList.add(model);
                    }
                }
            }
        }
        // Returns an empty list when parentList is null, empty, or has no entry with a dress type.
        return sizeList;
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // newState is used as an index into unitList. clickedPosition must point at the row whose
        // unit popup is open.
        MaterialExpandableItem item = materialItems.get(clickedPosition);
        // Break quantities and taka data are recorded in the old unit, so they are cleared when
        // the chosen unit's id differs from the current one.
        if (item.getMaterial().getUnitId() != unitList.get(newState).getUnitId()) {
            item.getMaterial().setBreakQuantity("");
            item.getMaterial().setTakaData("");
        }
        item.getMaterial().setUnitName(unitList.get(newState).getUnitName());
        item.getMaterial().setUnitId(unitList.get(newState).getUnitId());
        item.getMaterial().setTakaAvailable(unitList.get(newState).isTakaActive());
        materialAdapter.refreshItem(clickedPosition);
        unitPopup.dismiss();
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    private List<MaterialMaster> collectPendingMaterials(List<MaterialMaster> materialExpandableItems) {
        List<MaterialMaster> mMaterialList = new ArrayList<>();
        for (int i = 0; i < materialExpandableItems.size(); i++) {
            ArrayList<ColorsMaster> colorLists = new ArrayList<>();
            if (materialExpandableItems.get(i).getMaterialColorList().isEmpty()) {
                continue;
            }
            // This is set before the pending check, so materials dropped below are still marked as
            // from an order.
            materialExpandableItems.get(i).setFromOrder(true);
            MaterialMaster materialMaster = materialExpandableItems.get(i);
            if (materialMaster.getMaterialColorList().size() > 0) {
                // A single color with id "0" or "701", or with no name, stands for an uncoloured
                // material. It is kept whole only while its packed quantity is below its dispatch
                // quantity.
                if (materialMaster.getMaterialColorList().size() == 1 && (materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("0") || materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getColorName()))) {
                    if (materialMaster.getMaterialColorList().get(0).getPackedQuantity() < materialMaster.getMaterialColorList().get(0).getDispatchQuantity()) {
                        colorLists.addAll(materialMaster.getMaterialColorList());
                    }
                } else {
                    for (int ic = 0; ic < materialMaster.getMaterialColorList().size(); ic++) {
                        ColorsMaster colorsMaster = materialMaster.getMaterialColorList().get(ic);
                        if (colorsMaster.getPackedQuantity() < colorsMaster.getDispatchQuantity()) {
                            colorLists.add(colorsMaster);
                        }
                    }
                }
                // A material is kept only if at least one color is still pending. Its color list
                // on the input object is replaced by the filtered one.
                if (colorLists.size() > 0) {
                    materialExpandableItems.get(i).setMaterialColorList(colorLists);
                    mMaterialList.add(materialExpandableItems.get(i));
                }
            }
        }
        return mMaterialList;
    }

    private void openColorSelection(MaterialMaster material) {
        if (!AppUtils.handleExpiredUser(this)) {
            Intent intent = new Intent(CreatePurchaseInwardActivity.this, SelectColorActivity.class);
            intent.putExtra("extra_material_trans_id", material.getMaterialId());
            intent.putExtra("extra_color", material.getUnitId());
            intent.putExtra("extra_data", getColorListForMaterial(material));
            Logger.logErrorTrace("--->> + " + material.getUnitId());
            intent.putExtra("extra_material", true);
            intent.putExtra("extra_is_purchase_inward", true);
            startActivityForResult(intent, 37);
        }
    }

    private String buildBreakQuantityText(MaterialMaster material) {
        StringBuilder breakQuantity = new StringBuilder();
        String unitPrefix = material.getUnitName().toLowerCase();
        if (StringUtils.isEmpty(unitPrefix)) {
            return breakQuantity.toString();
        }
        unitPrefix = unitPrefix.substring(0, 1);
        if (StringUtils.isEmpty(material.getBreakQuantity())) {
            return breakQuantity.toString();
        }
        try {
            JSONArray mJsonArray = new JSONArray(material.getBreakQuantity());
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject object = mJsonArray.getJSONObject(i);
                // Each entry is written as value, unit initial and count in brackets, joined by ",
                // ". For example, unit "Meter" with
                // [{"meter":12.5,"count":3},{"meter":10,"count":2}] gives "12.5m(3), 10.0m(2)".
                // BigDecimal.valueOf keeps the trailing ".0" that Double.toString produces.
                breakQuantity.append(BigDecimal.valueOf(object.getDouble("meter")).toPlainString()).append(unitPrefix).append("(").append(object.getInt("count")).append(")");
                if (i != mJsonArray.length() - 1) {
                    breakQuantity.append(", ");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return breakQuantity.toString();
    }

    private void addChallanImage(String imageUri, String materialId) {
        Logger.logErrorTrace(" >> " + imageUri);
        // Images are added only to materials not yet saved, and only for a non-empty URI without
        // "undefined". materialPosition must already point at the target row.
        if (!StringUtils.isEmpty(materialItems.get(materialPosition).getMaterial().getPurchaseDetailsId())
                || (StringUtils.isEmpty(imageUri) || imageUri.contains("undefined"))) {
            return;
        }
        ArrayList<ImageModel> list = materialItems.get(materialPosition).getMaterial().getImageList();
        String imagePath = imageUri;
        ImageModel mDownloadImage = new ImageModel();
        mDownloadImage.setImageName(imagePath);
        mDownloadImage.setMaterialId(materialId);
        list.add(mDownloadImage);
    }

    public void confirmChangeMaterial(int position) {
        if (!isFinishing() && !AppUtils.handleExpiredUser(this)) {
            try {
                // The row position is stored before the dialog opens, so the result of request 31
                // can be applied to the right row.
                materialPosition = position;
                DialogInterface.OnClickListener colorAction = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            Intent intent = new Intent(CreatePurchaseInwardActivity.this, SelectMaterialActivity.class);
                            intent.putExtra("extra_is_purchase_inward", true);
                            startActivityForResult(intent, 31);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                };
                AppUtils.showAlertDialog(this, getString(R.string.change_material), getString(R.string.change_material_msg),
                        getString(R.string.yes), getString(R.string.no), colorAction, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void confirmCopySizeQuantities(int designPos, int colorPos) {
        StringUtils.hideKeyboard(CreatePurchaseInwardActivity.this);
        DialogInterface.OnClickListener colorAction = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isFromOrder) {
                        ArrayList<SizeModel> sizeList = designAdapter.getDesigns().get(designPos).getColorList().get(colorPos).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + sizeList.size());
                        ArrayList<SizeModel> tempList = new ArrayList<>(sizeList);
                        if (tempList.size() > 0) {
                            double receivedValue = tempList.get(0).getReturnQuantity();
                            double tvalue = 0;
                            for (int k = 0; k < tempList.size(); k++) {
                                // The loop copies the first size's return quantity into every size
                                // of this color, and the color total becomes that value times the
                                // number of sizes. For example, 4 sizes with the first at 5 give 5
                                // each and a total of 20. tempList is a new list, but it holds the
                                // same SizeModel objects, so the sizes change in place.
                                tempList.get(k).setReturnQuantity(receivedValue);
                                tvalue += receivedValue;
                            }
                            designAdapter.getDesigns().get(designPos).getColorList().get(colorPos).getColor().setColorTotal(tvalue);
                            recalculateTotalReceived(designPos);
                            designAdapter.getDesigns().get(designPos).getColorList().get(colorPos).getColor().setSizeList(tempList);
                        }
                        designAdapter.refreshItem(designPos);
                        updateTotalPcs(designAdapter.getDesigns());
                    } else {
                        for (int m = 0; m < designAdapter.getDesigns().get(designPos).getColorList().size(); m++) {
                            // When not from an order, the first color's quantity is copied into
                            // every color of the design, as both color quantity and received
                            // quantity.
                            designAdapter.getDesigns().get(designPos).getColorList().get(m).getColor().setColorQuantity(designAdapter.getDesigns().get(designPos).getColorList().get(0).getColor().getColorQuantity());
                            designAdapter.getDesigns().get(designPos).getColorList().get(m).getColor().setReceivedQuantity(designAdapter.getDesigns().get(designPos).getColorList().get(0).getColor().getColorQuantity());
                        }
                        recalculateTotalReceived(designPos);
                        designAdapter.refreshItem(designPos);
                        updateTotalPcs(designAdapter.getDesigns());

                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        String message = getString(isFromOrder ? R.string.copy_alert_single_color : R.string.copy_alert_single_card);
        AppUtils.showAlertDialog(this, getString(R.string.copy_design), message,
                getString(R.string.yes), getString(R.string.no), colorAction, true, true);
    }

    @Override
    public void onValueSelected(String selectedValue) {
        dateEdited = true;
        // billDateEdited decides the target field: when it is true, the picked value goes into
        // edtPurchaseDate.
        if (billDateEdited) {
            edtPurchaseDate.setText(selectedValue);
        } else {
            edtBillDate.setText(selectedValue);
        }
    }

    private ArrayList<SizeModel> getSizeListAt(int tmpPosition, int updatedPosition) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        // Out-of-range positions give an empty list. Otherwise the design's live size list is
        // returned.
        if (tmpPosition < designAdapter.getDesigns().size() && updatedPosition < designAdapter.getDesigns().get(tmpPosition).getColorList().size()) {
            sizeList = designAdapter.getDesigns().get(tmpPosition).getColorList().get(updatedPosition).getColor().getSizeList();
        }
        return sizeList;
    }

    /**
     * Adds the material's stored images to the image array.
     */
    private void uploadMaterialImages(MaterialMaster material) {
        for (int i = 0; i < material.getImageList().size(); i++) {
            // Only images that have both a name and a purchase order master id are added. Nothing
            // is sent here, entries are only appended to dateFormatHelper, which must already
            // exist.
            if (!StringUtils.isEmpty(material.getImageList().get(i).getImageName()) && !StringUtils.isEmpty(material.getImageList().get(i).getPurchaseOrderMasterId())) {
                String filePath = (material.getImageList().get(i).getImageName());
                JsonObject mParam = new JsonObject();
                mParam.addProperty("item_type", 2);
                mParam.addProperty("item_type_id", material.getMaterialId());
                mParam.addProperty("image_name", filePath);
                dateFormatHelper.add(mParam);
            }
        }
    }

    protected void updateTotalPcs(List<OrderDesignModel> designModels) {
        // amount is reset on every call, so the total always reflects only the list passed in.
        amount = 0;
        if (isFromOrder) {
            for (int k = 0; k < designModels.size(); k++) {
                // For order-based inwards the total comes from size-level quantities: received
                // quantity per design, or return quantity per color size list in color mode.
                // Colors with no sizes are skipped.
                if (!isColorMode) {
                    amount += JobSlipPreviewKt.sumReceivedQuantity(designModels.get(k).getSizeModelData());
                } else {
                    for (int color = 0; color < designModels.get(k).getColorList().size(); color++) {
                        if (designModels.get(k).getColorList().get(color).getColor().getSizeList() != null && designModels.get(k).getColorList().get(color).getColor().getSizeList().size() > 0) {
                            amount += JobSlipPreviewKt.sumReturnQuantity(designModels.get(k).getColorList().get(color).getColor().getSizeList());
                        }
                    }
                }
            }
        } else {
            if (designModels == null || designModels.size() <= 0) {
                //Do nothing
            } else {
                for (int i = 0; i < designModels.size(); i++) {
                    if (!isColorMode) {
                        amount += designModels.get(i).getReceivedQty();
                    } else {
                        // A design whose only color is "701" counts that color's quantity
                        // directly.
                        if (designModels.get(i).getColorList() != null && designModels.get(i).getColorList().size() == 1 &&
                                designModels.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                            amount += designModels.get(i).getColorList().get(0).getColor().getColorQuantity();
                        } else {
                            amount += JobSlipPreviewKt.sumColorQuantity(designModels.get(i).getColorList());
                        }
                    }
                }
            }
        }
        Logger.logErrorTrace("orderPcsCount 2= " + amount);
        // The total label is hidden when the sum is zero or less.
        txtTotalOrderPcs.setVisibility((amount > 0) ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(amount)));
    }

    /// Delete color
    public void confirmDeleteColor(int materialPos, int colorPos) {
        if (!AppUtils.handleExpiredUser(this)) {
            try {
                // Rejects positions beyond the adapter's current rows before any dialog is shown.
                if (materialPos >= materialAdapter.getMaterialCount()) return;
                if (isEditable) {
                    DialogInterface.OnClickListener colorAction = (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ArrayList<ColorExpandableItem> colorList = this.materialItems.get(materialPos).getMaterial().getColorList();
                                //if purchase details id is zero not hit the request
                                if (StringUtils.isEmpty(colorList.get(colorPos).getColor().getPurchaseDetailsId())) {
                                    String deletedId = colorList.get(colorPos).getColor().getColorId();
                                    colorList.remove(colorPos);
                                    // The color is also removed from the old color list, so
                                    // getColorListOrDefault does not bring it back.
                                    removeColorFromList(deletedId, this.materialItems.get(materialPos).getMaterial().getOldColorList());
                                    String colorQuantity = JobSlipPreviewKt.formatColorQuantity(colorList);
                                    this.materialItems.get(materialPos).getMaterial().setMaterialColorTotal(Double.parseDouble(colorQuantity));
                                    this.materialItems.get(materialPos).getMaterial().setColorList(colorList);
                                    materialAdapter.refreshItem(materialPos);
                                } else {
                                    // selectedMaterialId is recorded before the delete request
                                    // starts.
                                    selectedMaterialId = materialItems.get(materialPos).getMaterial().getMaterialId();
                                    deletePurchaseDetail(materialPos, colorPos, true, colorList.get(colorPos).getColor().getPurchaseDetailsId());
                                }
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    };
                    AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.color_delete_mesg),
                            getString(R.string.yes), getString(R.string.no), colorAction, true, true);
                } else {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            getString(R.string.data_restricted_delete), "", 3,
                            null, false);
                }
            } catch (Exception ex) {
                Log.e("Exception in " + CreatePurchaseInwardActivity.class.getName(), ex.toString());
            }
        }
    }

    private ArrayList<ColorExpandableItem> getColorListOrDefault(MaterialMaster purchaseItem) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        ArrayList<ColorExpandableItem> list = purchaseItem.getOldColorList();
        if (list.size() == 0) {
            // With no old colors, one parent "No Color" entry with id "701" is built from the
            // material-level fields. It matches the single-color "701" handling used elsewhere.
            ColorsMaster mColor = new ColorsMaster();
            mColor.setColorId("701");
            mColor.setQuantity(purchaseItem.getQuantity());
            mColor.setPurchaseDetailsId(purchaseItem.getPurchaseDetailsId());
            // setQuantity is called twice, so the received quantity is the value that remains.
            mColor.setQuantity(purchaseItem.getRecievedQuantity());
            mColor.setColorQuantity(purchaseItem.getRecievedQuantity());
            mColor.setPrice(purchaseItem.getRate());
            mColor.setUnitId(purchaseItem.getUnitId());
            mColor.setUnitName(purchaseItem.getUnitName());
            mColor.setBreakQuantity(purchaseItem.getBreakQuantity());
            mColor.setTakaData(purchaseItem.getTakaData());
            mColor.setTakaAvailable(purchaseItem.isTakaAvailable());
            mColor.setColorName("No Color");
            mColor.setParent(true);
            colorList.add(new ColorExpandableItem(mColor));
        } else {
            // The material's own list is returned, not a copy.
            colorList = list;
        }
        return colorList;
    }

    /**
     * Uploads one image file, then continues with the next one.
     */
    private void uploadFile(String filePath, String lastUploadReference, boolean isChallanImage) {
        File file = new File(filePath);
        MultipartBody.Part multiBody = ProgressRequestBody.createMultipartBodyPart(file, null);
        // Challan images are sent with type 15 and an empty id. Material images are sent with type
        // 11 and purchaseId.
        ApiClient.enqueue("upload_media", isChallanImage ? JobCardApplication.getApiClient().uploadImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                15, lastUploadReference, multiBody, 1, "") : JobCardApplication.getApiClient().uploadImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                11, lastUploadReference, multiBody, 1, purchaseId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    // On an error response the chain stops and the user gets the error dialog.
                    // lastUploadReference is passed along with it.
                    btnSave.setEnabled(true);
                    showProgress(false);
                    showErrorDialog(errorResponse.getMessage(), lastUploadReference, isChallanImage);
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // only checks that the data is a JSON object
                        new JSONObject(baseResponse.getData().toString());
                        if (isChallanImage) {
                            // Progress is hidden and saving re-enabled only when the image just
                            // finished is the last one. imageIndex is shared by both upload
                            // sequences.
                            if (challanImages != null && imageIndex == challanImages.size() - 1) {
                                btnSave.setEnabled(true);
                                showProgress(false);
                            }
                            imageIndex++;
                            uploadNextImage();
                        } else {
                            if (imageList != null && imageIndex == imageList.size() - 1) {
                                btnSave.setEnabled(true);
                                showProgress(false);
                            }
                            imageIndex++;
                            saveNextImage();
                        }
                    } catch (JSONException e) {
                        btnSave.setEnabled(true);
                        showProgress(false);
                        e.printStackTrace();
                    }
                } else {
                    btnSave.setEnabled(true);
                    showProgress(false);
                    showErrorDialog(getString(R.string.something_went_wrong), lastUploadReference, isChallanImage);
                }
            }
        });
    }
}
