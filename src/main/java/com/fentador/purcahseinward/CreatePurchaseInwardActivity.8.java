package com.fentador.purcahseinward;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.BaseToolbarActivity;
import com.fentador.size.SelectSizeActivity;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.ItemCallback;
import com.fentador.view.CircleImageView;
import com.fentador.LoadingListener;
import com.fentador.StringCallback;
import com.fentador.events.ValidationCallback;
import e.c.d.i_2;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePurchaseInwardActivity extends BaseToolbarActivity implements OnItemChildClickListener, OnRefreshListener, ValidationCallback, LoadingListener, StringCallback, View.OnFocusChangeListener, ImagePickerDialogFragment.Listener, OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback, ImagePickListener, OrderDesignAdapter.QuantityListener {
    private OrderDesignAdapter designAdapter;
    private boolean challanListChanged;
    private ArrayList<UnitsMaster> unitList;
    LinearLayout cardDesign;
    CardView cardMaterial;
    private ArrayList<MaterialExpandableItem> materialItems;
    private PurchaseInwardAdapter materialAdapter;
    private i_2 materialArray;
    private i_2 designArray;
    AppCompatImageView imgBillPhoto;
    CircleImageView imgRemoveBillPhoto;
    private int listIndex;
    RelativeLayout lnrMain;
    private boolean dateEdited;
    private boolean isFromOrder;
    private boolean isDetailsLoaded;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    TextView txtLrPhoto;
    private MaterialMaster selectedMaterial;
    private String selectedMaterialId = "";
    private String purchaseDetailsId = "";
    private String currentMaterialId = "";
    private String purchaseId = "";
    /**
     * -1 means no design has been picked for size selection.
     */
    private int selectedDesignPosition = -1;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private String currentColorId = "";
    private String billPhotoPath = "";
    /**
     * This is written by row clicks and read later by dialog and popup callbacks, so it must be
     * set before any of them open.
     */
    public int clickedPosition = 0;
    private PopupWindow unitPopup = null;
    private boolean isEditable = true;
    /**
     * This flag is read from preferences once, when the activity is created, and decides whether
     * designs are edited per color or per size.
     */
    private boolean isColorMode = PrefsStore.getBoolean("key_is_color", false);
    /**
     * -1 means no color index is pending.
     */
    private int pendingIndex = -1;
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();
    private boolean billPhotoUploaded = false;
    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();

    /**
     * A null or empty list is ignored. Only positive quantities count toward the total, and that
     * same sum becomes both the size total and the received total. For example, quantities 5, 0
     * and 3 set both totals to 8.
     */
    private void setSizesWithPending(int position, ArrayList<SizeModel> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        this.designAdapter.getItems().get(position).setOldSizeList(list);
        ArrayList<SizeModel> arrayList = new ArrayList<>(list);
        double d = 0.0d;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getQuantity() > 0.0d) {
                d += list.get(i).getQuantity();
            }
        }
        // Defaults are built from a copy, so the list kept as the old size list is not the one
        // passed on.
        ArrayList<SizeModel> arrayList2 = new ArrayList<>(buildDefaultSizes(true, false, arrayList));
        this.designAdapter.getItems().get(position).setSizeModelData(arrayList2);
        this.designAdapter.getItems().get(position).setTotalSizeQuantity(d);
        this.designAdapter.getItems().get(position).setTotalReceivedQuantity(d);
    }

    private void deleteInwardDetail(final int position, final boolean isMaterial) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, this.lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        showProgress(true);
        // The server delete uses the purchaseId and selectedMaterialId fields, so callers must set
        // them before calling. The type code is 2 for material rows and 1 for design rows.
        ApiClient.execute("delete_purchase_inward_detail", JobCardApplication.getApiClient().deletePurchaseInwardDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), this.purchaseId, this.selectedMaterialId, isMaterial ? 2 : 1, null), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                CreatePurchaseInwardActivity.this.showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, CreatePurchaseInwardActivity.this.lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (baseResponse == null || baseResponse.getData() == null) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, CreatePurchaseInwardActivity.this.lnrMain, CreatePurchaseInwardActivity.this.getString(R.string.something_went_wrong), "", 1, null, false);
                } else {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // The parse is only a check on the payload. If the data is not a JSON
                        // object, the exception is caught and no row is removed locally, even
                        // though the server call reported no error.
                        new JSONObject(baseResponse.getData().toString());
                        if (isMaterial) {
                            CreatePurchaseInwardActivity.this.materialAdapter.setFocusedPosition(-1);
                            // The position is checked again after the response, because the list
                            // may have shrunk while the request was in flight.
                            if (position >= CreatePurchaseInwardActivity.this.materialItems.size()) {
                                return;
                            }
                            CreatePurchaseInwardActivity.this.materialItems.remove(position);
                            CreatePurchaseInwardActivity.this.materialAdapter.d();
                            if (CreatePurchaseInwardActivity.this.materialItems.size() == 0) {
                                // 8 is View.GONE: the material card is hidden once its last row is
                                // gone, and the cached array is cleared.
                                CreatePurchaseInwardActivity.this.rvMaterial.setVisibility(8);
                                CreatePurchaseInwardActivity.this.cardMaterial.setVisibility(8);
                                CreatePurchaseInwardActivity.this.materialArray = null;
                            }
                        } else {
                            if (position >= CreatePurchaseInwardActivity.this.designAdapter.getItems().size()) {
                                return;
                            }
                            CreatePurchaseInwardActivity.this.designAdapter.removeItem(position);
                            CreatePurchaseInwardActivity.this.designAdapter.d();
                            CreatePurchaseInwardActivity.this.designList = CreatePurchaseInwardActivity.this.designAdapter.getItems();
                            CreatePurchaseInwardActivity.this.updateTotalDesign();
                            CreatePurchaseInwardActivity.this.updateTotalPcs(CreatePurchaseInwardActivity.this.designList);
                            // The design card is hidden and its cached array cleared only after
                            // the totals are updated for the now-empty list.
                            if (CreatePurchaseInwardActivity.this.designList.size() == 0) {
                                CreatePurchaseInwardActivity.this.rvDesign.setVisibility(8);
                                CreatePurchaseInwardActivity.this.cardDesign.setVisibility(8);
                                CreatePurchaseInwardActivity.this.designArray = null;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onOptionSelected(int selectedPosition) {
        // Only option 90 prints the inward slip; every other option is ignored.
        if (selectedPosition == 90) {
            printInwardSlip(true, true, 1);
        }
    }

    @Override
    public void onPositionChanged(int designIndex, int sizeIndex) {
        // Size removal needs a user who has not expired and an editable inward.
        if (!AppUtils.handleExpiredUser(this)) {
            if (this.isEditable) {
                // Out-of-range indexes are ignored, because the list may have changed since the
                // click.
                if (designIndex >= this.designAdapter.getItems().size()) {
                    return;
                }
                ArrayList<SizeModel> sizes = this.designAdapter.getItems().get(designIndex).getSizeModelData();
                if (sizeIndex >= sizes.size()) {
                    return;
                }
                // A size with no purchase-details id has not been saved on the server, so false is
                // passed; a saved size passes true.
                if (StringUtils.isNullOrEmpty(sizes.get(sizeIndex).getPurchaseDetailsId())) {
                    confirmDeleteSize(designIndex, sizeIndex, sizes, false);
                } else {
                    confirmDeleteSize(designIndex, sizeIndex, sizes, true);
                }
            } else {
                AppUtils.showSnackbar(this, this.lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    public void confirmCopyDesign(int designIndex, final OrderDesignModel orderDesignModel) {
        StringUtils.hideKeyboard(this);
        if (!AppUtils.handleExpiredUser(this)) {
            AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    // -2 is DialogInterface.BUTTON_NEGATIVE, which just dismisses; -1 is
                    // BUTTON_POSITIVE, which applies the copy.
                    if (button != -2) {
                        switch (button) {
                            case -1:
                                if (CreatePurchaseInwardActivity.this.isFromOrder && orderDesignModel.getSizeModelData().size() > 0) {
                                    // In order mode, the source value is taken from the size at
                                    // index 1 of the copied design, not index 0.
                                    SizeModel needModel = orderDesignModel.getSizeModelData().get(1);
                                    for (OrderDesignModel designModel : CreatePurchaseInwardActivity.this.designAdapter.getItems()) {
                                        double result = 0.0d;
                                        for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
                                            // Only sizes with a name receive the copy, and only
                                            // when the source value is positive. For example, a
                                            // source value of 5 on a design with 3 named sizes
                                            // gives a received total of 15.
                                            if (needModel.getReceivedQuantity() > 0.0d && !StringUtils.isNullOrEmpty(designModel.getSizeModelData().get(i).getSizeName())) {
                                                designModel.getSizeModelData().get(i).setReceivedQuantity(needModel.getReceivedQuantity());
                                                result += designModel.getSizeModelData().get(i).getReceivedQuantity();
                                            }
                                        }
                                        designModel.setTotalReceivedQuantity(result);
                                    }
                                } else {
                                    for (OrderDesignModel designModel2 : CreatePurchaseInwardActivity.this.designAdapter.getItems()) {
                                        // A source received quantity of 0 or less leaves every
                                        // design unchanged.
                                        if (orderDesignModel.getReceivedQty() > 0.0d) {
                                            designModel2.setReceivedQty(orderDesignModel.getReceivedQty());
                                        }
                                    }
                                }
                                CreatePurchaseInwardActivity.this.designAdapter.d();
                                CreatePurchaseInwardActivity.this.updateTotalPcs(CreatePurchaseInwardActivity.this.designAdapter.getItems());
                                dialog.dismiss();
                                return;
                            default:
                                return;
                        }
                    }
                    dialog.dismiss();
                }
            }, true, true);
        }
    }

    /**
     * The same list object becomes both the old size list and the current size data.
     */
    private void setDesignSizes(int position, ArrayList<SizeModel> sizeModelData) {
        this.designAdapter.getItems().get(position).setOldSizeList(sizeModelData);
        double result = 0.0d;
        double result2 = 0.0d;
        for (int i = 0; i < sizeModelData.size(); i++) {
            // A received quantity counts only when its ordered quantity is positive. For example,
            // sizes (ordered 4, received 2) and (ordered 0, received 3) give totals of 4 and 2.
            if (sizeModelData.get(i).getQuantity() > 0.0d) {
                result += sizeModelData.get(i).getQuantity();
                result2 += sizeModelData.get(i).getReceivedQuantity();
            }
        }
        this.designAdapter.getItems().get(position).setSizeModelData(sizeModelData);
        this.designAdapter.getItems().get(position).setTotalSizeQuantity(result);
        this.designAdapter.getItems().get(position).setTotalReceivedQuantity(result2);
        updateTotalPcs(this.designAdapter.getItems());
    }

    private void showBillPhoto(String photoUrl, boolean visible) {
        // This is skipped once the activity is finishing or destroyed, so no image load targets a
        // dead activity.
        if (!isFinishing() && !isDestroyed()) {
            if (visible) {
                AppUtils.loadImage(this, photoUrl, this.imgBillPhoto, R.drawable.gray_border_bg);
            } else {
                // Hiding the photo clears the stored path to null, not to an empty string.
                this.billPhotoPath = null;
                AppUtils.loadImage(this, "", this.imgBillPhoto, R.drawable.gray_border_bg);
            }
            // The placeholder text and the remove button are always opposite: the text shows when
            // there is no URL or the photo is hidden.
            this.txtLrPhoto.setVisibility((StringUtils.isNullOrEmpty(photoUrl) || !visible) ? 0 : 8);
            this.imgRemoveBillPhoto.setVisibility((StringUtils.isNullOrEmpty(photoUrl) || !visible) ? 8 : 0);
        }
    }

    public void confirmDeleteItem(final int position, final boolean isMaterial) {
        // Nothing is asked once the activity is finishing or the user has expired.
        if (isFinishing() || AppUtils.handleExpiredUser(this)) {
            return;
        }
        try {
            AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_order_details), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which != -2) {
                        switch (which) {
                            case -1:
                                dialog.dismiss();
                                // The edit flag is set as soon as deletion is confirmed, even when
                                // the position turns out to be out of range.
                                CreatePurchaseInwardActivity.this.dateEdited = true;
                                // Rows not yet saved on the server are only removed locally
                                if (StringUtils.isNullOrEmpty(CreatePurchaseInwardActivity.this.purchaseDetailsId)) {
                                    if (isMaterial) {
                                        // The position is checked again because the list may have
                                        // changed while the dialog was open.
                                        if (position >= CreatePurchaseInwardActivity.this.materialItems.size()) {
                                            return;
                                        }
                                        CreatePurchaseInwardActivity.this.materialAdapter.setFocusedPosition(-1);
                                        CreatePurchaseInwardActivity.this.materialItems.remove(position);
                                        CreatePurchaseInwardActivity.this.materialAdapter.d();
                                        if (CreatePurchaseInwardActivity.this.materialItems.size() == 0) {
                                            CreatePurchaseInwardActivity.this.rvMaterial.setVisibility(8);
                                            CreatePurchaseInwardActivity.this.cardMaterial.setVisibility(8);
                                            CreatePurchaseInwardActivity.this.materialArray = null;
                                            return;
                                        }
                                        return;
                                    } else if (position >= CreatePurchaseInwardActivity.this.designAdapter.getItems().size()) {
                                        return;
                                    } else {
                                        CreatePurchaseInwardActivity.this.designAdapter.removeItem(position);
                                        CreatePurchaseInwardActivity.this.designAdapter.d();
                                        CreatePurchaseInwardActivity.this.designList = CreatePurchaseInwardActivity.this.designAdapter.getItems();
                                        if (CreatePurchaseInwardActivity.this.designList.size() == 0) {
                                            CreatePurchaseInwardActivity.this.rvDesign.setVisibility(8);
                                            CreatePurchaseInwardActivity.this.cardDesign.setVisibility(8);
                                            CreatePurchaseInwardActivity.this.designArray = null;
                                        }
                                        CreatePurchaseInwardActivity.this.updateTotalDesign();
                                        CreatePurchaseInwardActivity.this.updateTotalPcs(CreatePurchaseInwardActivity.this.designList);
                                        return;
                                    }
                                } else {
                                    // Rows already saved on the server are removed only after the
                                    // server confirms.
                                    CreatePurchaseInwardActivity.this.deleteInwardDetail(position, isMaterial);
                                    return;
                                }
                            default:
                                return;
                        }
                    }
                    dialog.dismiss();
                }
            }, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemMoved(int position, int colorIndex) {
        if (!AppUtils.handleExpiredUser(this)) {
            // The design and color indexes are remembered for the size-selection result that comes
            // back with request code 28.
            this.selectedDesignPosition = position;
            this.pendingIndex = colorIndex;
            Intent intent = new Intent(this, SelectSizeActivity.class);
            intent.putExtra("extra_data", getSizeListAt(position, colorIndex));
            intent.putExtra("extra_is_settings", false);
            intent.putExtra("extra_is_from_design", false);
            intent.putExtra("extra_is_purchase_inward", true);
            intent.putExtra("extra_job_rate", true);
            startActivityForResult(intent, 28);
        }
    }

    @Override
    public void onItemRangeUpdated(int designIndex, int colorIndex, int sizeIndex) {
        if (!AppUtils.handleExpiredUser(this) && this.isEditable && designIndex < this.designAdapter.getItems().size()) {
            ArrayList<ColorExpandableItem> colorModelData = this.designAdapter.getItems().get(designIndex).getColorList();
            if (colorIndex < colorModelData.size()) {
                if (this.isFromOrder) {
                    if (sizeIndex < colorModelData.get(colorIndex).getColor().getSizeList().size()) {
                        // In order mode, the last argument is true when the chosen size has no
                        // purchase-details id. A color whose size list is empty is passed with
                        // size index -1 and treated as having none.
                        confirmDeleteColor(designIndex, colorIndex, sizeIndex, colorModelData, StringUtils.isNullOrEmpty(colorModelData.get(colorIndex).getColor().getSizeList().get(sizeIndex).getPurchaseDetailsId()));
                    } else if (colorModelData.get(colorIndex).getColor().getSizeList().isEmpty()) {
                        confirmDeleteColor(designIndex, colorIndex, -1, colorModelData, true);
                    }
                } else {
                    // Outside order mode, the color's own purchase-details id decides the flag,
                    // whatever the size index.
                    confirmDeleteColor(designIndex, colorIndex, sizeIndex, colorModelData, StringUtils.isNullOrEmpty(colorModelData.get(colorIndex).getColor().getPurchaseDetailsId()));
                }
            }
        }
    }

    @Override
    public void onItemChildClick(int position, View view) {
        clearCurrentFocus();
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        if (!this.isEditable) {
            AppUtils.showSnackbar(this, this.lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            return;
        }
        this.dateEdited = true;
        switch (view.getId()) {
            case 2131296510: {
                // clickedPosition records the row that later callbacks, such as unit, taka and
                // color selection, apply to.
                this.clickedPosition = position;
                this.selectedMaterial = this.materialItems.get(position).getMaterial();
                this.currentMaterialId = this.selectedMaterial.getMaterialId();
                MaterialMaster material = this.selectedMaterial;
                // A row whose material is null opens no color selection. By then, getMaterialId
                // has already been called on it.
                if (material != null) {
                    openColorSelection(material);
                }
                return;
            }
            case R.id.btn_add_taka_inw: {
                this.clickedPosition = position;
                androidx.fragment.app.p transaction = z().a();
                Fragment fragmentFindFragmentByTag = z().a("dialog");
                if (fragmentFindFragmentByTag != null) {
                    transaction.c(fragmentFindFragmentByTag);
                }
                transaction.a((String) null);
                AddTakaDialogFragment addTakaDialogFragment = AddTakaDialogFragment.newInstance(this.materialItems.get(position).getMaterial().getBreakQuantity(), this.materialItems.get(position).getMaterial().getUnitName());
                addTakaDialogFragment.setSaveListener(this);
                addTakaDialogFragment.a(z(), "dialog");
                return;
            }
            case R.id.btn_change_material:
                confirmChangeMaterial(position);
                return;
            case R.id.btn_remove:
                // The ids are stored in fields because both the local path and the server path of
                // confirmDeleteItem read them.
                this.purchaseDetailsId = this.materialItems.get(position).getMaterial().getPurchaseDetailsId();
                this.selectedMaterialId = this.materialItems.get(position).getMaterial().getMaterialId();
                confirmDeleteItem(position, true);
                return;
            case R.id.edt_quality:
            case R.id.txt_quality /* 2131299496 */:
                openStockActivity(this.materialItems.get(position).getMaterial().getMaterialId());
                return;
            case R.id.edt_unit_inw:
                this.clickedPosition = position;
                // The popup is kept in a field and reports back to this activity through the
                // StringCallback.
                this.unitPopup = AppUtils.showUnitPopup(this, this.unitList, this);
                this.unitPopup.showAsDropDown(view, 0, -20);
                return;
            case R.id.image /* 2131297499 */:
                // The row index and both upload flags are reset before the picker opens, so the
                // picker result starts from a clean state.
                this.listIndex = position;
                this.challanListChanged = false;
                this.billPhotoUploaded = false;
                StringUtils.hideKeyboard(this);
                openImagePicker();
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemRangeMoved(int designIndex, int colorIndex, int sizeIndex) {
        if (!AppUtils.handleExpiredUser(this) && designIndex < this.designAdapter.getItems().size()) {
            if (this.isFromOrder) {
                // In order mode, copying is offered only when the first size of the color has a
                // positive return quantity.
                if (colorIndex < this.designAdapter.getItems().get(designIndex).getColorList().size() && sizeIndex < this.designAdapter.getItems().get(designIndex).getColorList().get(colorIndex).getColor().getSizeList().size() && this.designAdapter.getItems().get(designIndex).getColorList().get(colorIndex).getColor().getSizeList().get(0).getReturnQuantity() > 0.0d) {
                    confirmCopySizeQuantities(designIndex, colorIndex);
                }
                return;
            }
            // Outside order mode, copying needs at least two colors, with the first color holding
            // a positive quantity as the source.
            if (this.designAdapter.getItems().get(designIndex).getColorList() != null && this.designAdapter.getItems().get(designIndex).getColorList().size() > 1 && this.designAdapter.getItems().get(designIndex).getColorList().get(0).getColor().getColorQuantity() > 0.0d) {
                confirmCopySizeQuantities(designIndex, colorIndex);
            }
        }
    }

    private void updateColorList(int index, int position, ArrayList<ColorExpandableItem> colorModelData) {
        this.designAdapter.getItems().get(index).setColorList(colorModelData);
        // A design whose colors are all removed has its quantity forced to 0.
        if (colorModelData.isEmpty()) {
            this.designAdapter.getItems().get(index).setQuantity(0.0d);
        }
        // The color total is refreshed only in order mode, and only from sizes with positive
        // quantity.
        if (this.isFromOrder && !this.designAdapter.getItems().get(index).getColorList().isEmpty() && position < this.designAdapter.getItems().get(index).getColorList().size()) {
            this.designAdapter.getItems().get(index).getColorList().get(position).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorModelData.get(position).getColor().getSizeList()));
        }
        // The received totals are recalculated before the row and piece counts are refreshed, so
        // both show the new color list.
        recalculateTotalReceived(index);
        this.designAdapter.e(index);
        updateTotalPcs(this.designAdapter.getItems());
    }

    // Keeps only the order designs, colors and sizes that still have quantity left to receive.
    private List<OrderDesignModel> filterOrderDesigns(List<OrderDesignModel> size, Boolean isFromOrder) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < size.size(); i++) {
            if (this.isFromOrder) {
                if (this.isColorMode) {
                    ArrayList arrayList2 = new ArrayList();
                    for (int i2 = 0; i2 < size.get(i).getColorList().size(); i2++) {
                        ArrayList arrayList3 = new ArrayList();
                        List<SizeModel> sizeList = size.get(i).getColorList().get(i2).getColor().getSizeList();
                        if (sizeList != null) {
                            for (int i3 = 0; i3 < sizeList.size(); i3++) {
                                sizeList.get(i3).setFromOrder(isFromOrder);
                                // Received quantity is prefilled with the packed quantity for
                                // every size, including the ones dropped below.
                                sizeList.get(i3).setReceivedQuantity(sizeList.get(i3).getPackedQuantity());
                                if (sizeList.get(i3).getType() == ColorWiseOrderAdapter.nextRowId) {
                                    arrayList3.add(sizeList.get(i3));
                                } else if (sizeList.get(i3).getPackedQuantity() + sizeList.get(i3).getSettleQuantity() < sizeList.get(i3).getQuantity()) {
                                    arrayList3.add(sizeList.get(i3));
                                }
                            }
                            if (arrayList3.size() > 0) {
                                size.get(i).getColorList().get(i2).getColor().setSizeList(arrayList3);
                                size.get(i).getColorList().get(i2).getColor().setFromOrder(isFromOrder);
                                arrayList2.add(size.get(i).getColorList().get(i2));
                            }
                        }
                    }
                    if (arrayList2.size() > 0) {
                        size.get(i).setColorList(arrayList2);
                        arrayList.add(size.get(i));
                    }
                } else {
                    ArrayList arrayList4 = new ArrayList();
                    List<SizeModel> sizeModelData = size.get(i).getSizeModelData();
                    if (sizeModelData != null) {
                        for (int i4 = 0; i4 < sizeModelData.size(); i4++) {
                            if (sizeModelData.get(i4).getPackedQuantity() + sizeModelData.get(i4).getSettleQuantity() < sizeModelData.get(i4).getQuantity()) {
                                arrayList4.add(sizeModelData.get(i4));
                            }
                        }
                        if (arrayList4.size() > 0) {
                            size.get(i).setSizeModelData(arrayList4);
                            arrayList.add(keepOrderSizes(size.get(i), isFromOrder));
                        }
                    }
                }
            } else if (this.isColorMode) {
                if (!size.get(i).getColorList().isEmpty()) {
                    size.get(i).setFromOrder(isFromOrder);
                    ArrayList arrayList5 = new ArrayList();
                    for (int i5 = 0; i5 < size.get(i).getColorList().size(); i5++) {
                        size.get(i).getColorList().get(i5).getColor().setFromOrder(isFromOrder);
                        // Color quantity is reset to 0 for every color before filtering, so colors
                        // that are dropped are zeroed too.
                        size.get(i).getColorList().get(i5).getColor().setColorQuantity(0.0d);
                        if (size.get(i).getColorList().get(i5).getColor().getPackedQuantity() + size.get(i).getColorList().get(i5).getColor().getSettleQuantity() < size.get(i).getColorList().get(i5).getColor().getQuantity()) {
                            arrayList5.add(size.get(i).getColorList().get(i5));
                        }
                    }
                    if (arrayList5.size() > 0) {
                        size.get(i).setColorList(arrayList5);
                        arrayList.add(size.get(i));
                    }
                }
            } else if (size.get(i).getPackedQuantity() + size.get(i).getSettleQuantity() < size.get(i).getQuantity()) {
                arrayList.add(size.get(i));
            }
        }
        return arrayList;
    }

    /**
     * This applies only in order mode with color mode on, where only size rows of type 2 are kept.
     * Otherwise the model is returned unchanged.
     */
    private OrderDesignModel keepOrderSizes(OrderDesignModel orderDesignModel, Boolean isFromOrder) {
        if (isFromOrder && this.isColorMode) {
            ArrayList arrayList = new ArrayList();
            orderDesignModel.setFromOrder(true);
            for (int i = 0; i < orderDesignModel.getSizeModelData().size(); i++) {
                if (orderDesignModel.getSizeModelData().get(i).getType() == 2) {
                    arrayList.add(orderDesignModel.getSizeModelData().get(i));
                }
            }
            orderDesignModel.setSizeModelData(arrayList);
        }
        return orderDesignModel;
    }

    private ArrayList<ColorExpandableItem> getColorListForMaterial(MaterialMaster material) {
        // The saved old color list is used when it is non-empty. Otherwise the list comes from
        // getColorListOrDefault.
        return (material.getOldColorList() == null || material.getOldColorList().size() <= 0) ? getColorListOrDefault(material) : material.getOldColorList();
    }

}
