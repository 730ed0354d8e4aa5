package com.fentador.purchaseorder;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.ItemCallback;
import com.fentador.LoadingListener;
import com.fentador.StringCallback;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.adapter.MaterialOrderAdapter;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;

import i.z;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePurchaseOrderActivity extends BaseToolbarActivity
        implements OnItemChildClickListener,
        OrderDesignAdapter.OrderTotalsListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener,
        ImagePickerDialogFragment.Listener, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener, OnSelectionListener, ItemCallback {


    private ArrayList<OrganizationModel> organizationList;
    private OrderDesignAdapter designAdapter;
    private int lastPrintOption;
    private boolean isSizeWise;
    private boolean isCopyMode;
    ArrayList<ImageModel> imageList2;


    private ArrayList<UnitsMaster> unitsList;

    Button btnSave;
    boolean hasNewMaterial;
    LinearLayout cardDesign;
    CardView cardMaterial;
    EditText edtExpectedDate;

    EditText edtPurchaseDate;
    private ArrayList<MaterialExpandableItem> materialItems;
    private MaterialOrderAdapter materialAdapter;
    private i_2 extraCharge1;
    private i_2 colorAdapter;
    RelativeLayout lnrMain;
    private boolean isDataChanged;
    private boolean isCreated;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    TextView txtTotalOrderPcs;
    private MaterialMaster selectedMaterial;
    boolean isLoading = false;
    boolean hasChanges = false;
    /**
     * -1 means no design is selected for the size screen.
     */
    private int colorDesignIndex = -1;
    private String materialSearchText = "";
    private String colorSearchText = "";
    private String supplierOrgId = "";
    private String purchaseOrderId = "";

    /**
     * -1 means no design is selected for notes.
     */
    private int noteDesignPosition = -1;
    private int uploadedImageCount = 0;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private int copyQuantityPosition = -1;
    public int selectedMaterialIndex = 0;
    private PopupWindow unitPopup = null;
    private boolean canEdit = true;
    /**
     * Read once when the activity is created, so a later change to the preference does not affect
     * a screen that is already open.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    private int colorIndex = -1;
    private double orderPcsCount = 0;


    /**
     * Sums every size row, counting zero and negative quantities too, unlike the other totals
     * here, which keep only positive values. Example: sizes 4 and 6 with packed 2 and 3 give
     * quantity 10 and packed 5.
     */
    private void updateDesignTotals(OrderDesignModel designModel) {
        double totalQty = 0;
        double totalPackedQty = 0;
        double totalSettledQty = 0;
        for (int k = 0; k < designModel.getSizeModelData().size(); k++) {
            SizeModel sizeModel = designModel.getSizeModelData().get(k);
            totalQty += sizeModel.getQuantity();
            totalPackedQty += sizeModel.getPackedQuantity();
            totalSettledQty += sizeModel.getSettleQuantity();
        }
        designModel.setQuantity(totalQty);
        designModel.setPackedQuantity(totalPackedQty);
        designModel.setSettleQuantity(totalSettledQty);

    }

    public void confirmCopyDesign(OrderDesignModel orderDesignModel) {
        StringUtils.hideKeyboard(CreatePurchaseOrderActivity.this);
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Size-wise orders copy per size; otherwise the source design's single
                    // quantity is copied.
                    if (isSizeWise && orderDesignModel.getSizeModelData().size() > 0) {
                        SizeModel sizemodel = orderDesignModel.getSizeModelData().get(1);
                        for (OrderDesignModel designModel : designAdapter.getDesignList()) {
                            double totalDesignSizeQty = 0;
                            for (int k = 0; k < designModel.getSizeModelData().size(); k++) {

                                // Sizes with an empty name are skipped and left out of the total.
                                // A zero source quantity copies nothing, and that design's total
                                // then becomes 0.
                                if (sizemodel.getQuantity() > 0 && !StringUtils.isEmpty(designModel.getSizeModelData().get(k).getSizeName())) {
                                    designModel.getSizeModelData().get(k).setQuantity(sizemodel.getQuantity());
                                    totalDesignSizeQty = totalDesignSizeQty + designModel.getSizeModelData().get(k).getQuantity();
                                }
                            }
                            designModel.setTotalSizeQuantity(totalDesignSizeQty);
                        }

                    } else {
                        for (OrderDesignModel designModel : designAdapter.getDesignList()) {
                            // A zero source quantity leaves every target design unchanged.
                            if (orderDesignModel.getQuantity() > 0) {
                                designModel.setQuantity(orderDesignModel.getQuantity());
                            }
                        }
                    }
                    designAdapter.notifyDataSetChanged();
                    // The total is recomputed after the copy because every design's quantity may
                    // have changed.
                    updateOrderPcsTotal(designAdapter.getDesignList());
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }

        };
        AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    private void applySizeList(int position, ArrayList<SizeModel> sizeList) {
        // A null or empty list leaves the design unchanged.
        if (sizeList != null && sizeList.size() > 0) {
            designAdapter.getDesignList().get(position).setOldSizeList(sizeList);
            // buildSizeList gets its own list object; the SizeModel elements are still shared with
            // sizeList.
            ArrayList oldSize = new ArrayList<>(sizeList);
            double totalQty = 0;
            for (int i = 0; i < sizeList.size(); i++) {
                // Only positive quantities count toward the total. Example: 5, 0, -2, 3 give 8.
                if (sizeList.get(i).getQuantity() > 0) {
                    totalQty = totalQty + sizeList.get(i).getQuantity();
                }
            }
            ArrayList<SizeModel> sizeModelArrayList = new ArrayList<>(buildSizeList(designAdapter.getDesignList().get(position), oldSize));
            designAdapter.getDesignList().get(position).setSizeModelData(sizeModelArrayList);
            designAdapter.getDesignList().get(position).setTotalSizeQuantity(totalQty);
        }

    }


    @Override
    public void onItemSelected2(int id) {
        switch (id) {
            case 0:
                if (Build.VERSION.SDK_INT >= 23) {
                    // Request code 33 identifies this permission request in the result callback.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
                }
            case 90:
                printPurchaseOrderPdf();
                break;
        }
    }

    /**
     * hasNewMaterial decides which date field receives the picked value.
     */
    @Override
    public void onValueSelected(String value) {
        isDataChanged = true;
        if (hasNewMaterial) {
            edtPurchaseDate.setText(value);
        } else {
            edtExpectedDate.setText(value);
        }
    }

    /**
     * sizeList must not be null. Unlike applySizeList, the list is stored as given, without
     * buildSizeList.
     */
    private void setDesignSizeList(int position, ArrayList<SizeModel> sizeList) {
        designAdapter.getDesignList().get(position).setOldSizeList(sizeList);
        double totalQty = 0;
        for (int i = 0; i < sizeList.size(); i++) {
            if (sizeList.get(i).getQuantity() > 0) {
                totalQty = totalQty + sizeList.get(i).getQuantity();
            }
        }
        designAdapter.getDesignList().get(position).setSizeModelData(sizeList);
        designAdapter.getDesignList().get(position).setTotalSizeQuantity(totalQty);

    }


    public void deleteItem(int position, boolean isMaterial) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    isDataChanged = true;
                    isCreated = true;
                    // A non-empty detail id, stored before this dialog opened, routes the delete
                    // through deleteDetail. Without one the row is only removed from the local
                    // list.
                    if (!StringUtils.isEmpty(colorSearchText)) {
                        deleteDetail(position, 0, isMaterial, null);
                    } else if (isMaterial) {
                        // The selection is cleared before the remove so the adapter keeps no index
                        // past the shorter list.
                        materialAdapter.setSelectedPosition(-1);
                        materialItems.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        // Removing the last material hides its card and drops extraCharge1.
                        if (materialItems.size() == 0) {
                            rvMaterial.setVisibility(View.GONE);
                            cardMaterial.setVisibility(View.GONE);
                            extraCharge1 = null;
                        }
                    } else {
                        designAdapter.removeDesign(position);
                        designAdapter.notifyDataSetChanged();
                        // The field is re-read from the adapter so both refer to the list after
                        // the removal.
                        designList = designAdapter.getDesignList();
                        // Removing the last design hides its card and drops colorAdapter.
                        if (designList.size() == 0) {
                            rvDesign.setVisibility(View.GONE);
                            cardDesign.setVisibility(View.GONE);
                            colorAdapter = null;
                        }
                        updateOrderPcsTotal(designList);
                        updateTotalDesign();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }

        };
        AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this, getString(R.string.delete), getString(R.string.delete_order_details), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);

    }


    private void uploadNoteImage(String filePath, String note, int deptmentId, String attachType) {
        File imgFile = new File(filePath);
        z.c_2 body = ProgressRequestBody.createMultipartBodyPart(imgFile, null);
        ApiClient.enqueue("upload_media",
                JobCardApplication.getApiClient().uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), deptmentId, note, body, 1, purchaseOrderId, attachType, ""), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                        // On an error the count is not advanced and no further image is uploaded.
                        if (errorResponse != null) {
                            showProgress(false);
                            btnSave.setEnabled(true);
                            showErrorDialog(errorResponse.getMessage(), note);
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            Logger.logErrorTrace(response.toString());
                            try {
                                // The parsed object is not read further. A body that is not valid
                                // JSON ends in the catch, which re-enables save and stops the
                                // chain.
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                // Uploads run one after another, each success starting the next.
                                // The check runs before the increment, so with 3 images the
                                // progress ends when the count is 2, the index of the last image.
                                if (imageList2 != null && uploadedImageCount == (imageList2.size() - 1)) {
                                    btnSave.setEnabled(true);
                                    showProgress(false);
                                }
                                uploadedImageCount++;
                                uploadNoteImages();
                            } catch (JSONException e) {
                                btnSave.setEnabled(true);
                                showProgress(false);
                                e.printStackTrace();
                            }
                        } else {
                            btnSave.setEnabled(true);
                            showProgress(false);
                            showErrorDialog(getString(R.string.something_went_wrong), note);
                        }
                    }
                });
    }

    @Override
    public void onItemChildClick(int position, View view) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        clearCurrentFocus();
        // Any child click marks the form as changed, including clicks that canEdit then blocks.
        isDataChanged = true;

        switch (view.getId()) {
            case R.id.btn_change_material:
                if (canEdit) {
                    confirmChangeMaterial(position);
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;
            case R.id.edt_quality:
                if (canEdit) {
                    openStockPicker(materialItems.get(position).getMaterial().getMaterialId());
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;
            case R.id.btn_dropdown:
                if (canEdit) {
                    selectedMaterialIndex = position;
                    selectedMaterial = materialItems.get(position).getMaterial();
                    if (selectedMaterial != null) {
                        openColorSelection(selectedMaterial);
                    }
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;

            case R.id.img_notes:
                noteDesignPosition = position;
                hasChanges = false;
                isLoading = true;
                copyQuantityPosition = position;
                Intent intent2 = new Intent(this, AddViewNoteActivity.class);
                intent2.putExtra("extra_id", materialItems.get(position).getMaterial().getMaterialId());
                intent2.putExtra("extra_type", 9);
                intent2.putExtra("xtra_is_delete_update", canEdit);
                // A saved order (id not empty, not "0") outside copy mode loads notes by master
                // id. Otherwise the material's notes are passed directly.
                if (!StringUtils.isEmpty(purchaseOrderId) && !purchaseOrderId.equals("0") && !isCopyMode) {
                    intent2.putExtra("extra_master_id", purchaseOrderId);
                } else {
                    intent2.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                }
                // Request code 29 tags the note screen's result.
                startActivityForResult(intent2, 29);
                break;
            case R.id.btn_remove:
                if (canEdit) {
                    // These ids are stored before the dialog opens because the confirm callback in
                    // deleteItem reads them later.
                    colorSearchText = materialItems.get(position).getMaterial().getPurchaseOrderDetailsId();
                    materialSearchText = materialItems.get(position).getMaterial().getMaterialId();
                    deleteItem(position, true);
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;
            case R.id.img_add_image:
                //image upload
                if (canEdit) {
                    lastPrintOption = position;
                    StringUtils.hideKeyboard(this);
                    openImagePicker13();
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;

            case R.id.edt_unit:
                if (canEdit) {
                    selectedMaterialIndex = position;
                    unitPopup = AppUtils.showUnitPopup(this, unitsList, this);
                    ((PopupWindow) unitPopup).showAsDropDown(view, 0, -20);
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                break;
            case R.id.rv_time_data:
                if (!AppUtils.handleExpiredUser(this)) {
                    if (canEdit) {
                        selectedMaterialIndex = position;
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        AddTakaDialogFragment addTakaDialogFragment =
                                AddTakaDialogFragment.newInstance(materialItems.get(position).getMaterial().getBreakQuantity(), materialItems.get(position).getMaterial().getUnitName());
                        addTakaDialogFragment.setSaveListener(this);
                        addTakaDialogFragment.show(getSupportFragmentManager(), "dialog");
                    } else
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
                break;
        }
    }

    @Override
    public void onItemMoved(int designPosition, int colorPosition) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        // Both positions are kept in fields so the result of request 28 can be matched to this
        // design and color.
        colorDesignIndex = designPosition;
        colorIndex = colorPosition;
        Intent intent = new Intent(this, SelectSizeActivity.class);
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_job_rate", true);
        intent.putExtra("extra_is_order", true);
        intent.putExtra("extra_design_id", designAdapter.getDesignList().get(designPosition).getDesignId());
        // The color id is sent only when the color list exists and the position is in range.
        if (designAdapter.getDesignList().get(designPosition).getColorList() != null && colorPosition < designAdapter.getDesignList().get(designPosition).getColorList().size()) {
            intent.putExtra("extra_jobslip_des_color_id", designAdapter.getDesignList().get(designPosition).getColorList().get(colorPosition).getColor().getColorId());
        }
        intent.putExtra("extra_data", getSizeList3(designPosition, colorPosition));
        startActivityForResult(intent, 28);
    }


    @Override
    public void onItemRangeUpdated(int designPosition, int colorPosition, int fromPosition) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        if (canEdit) {
            // Each index is checked against its list size before use.
            if (designPosition < designAdapter.getDesignList().size()) {
                ArrayList<ColorExpandableItem> colorExpandableItems = designAdapter.getDesignList().get(designPosition).getColorList();
                if (colorPosition < colorExpandableItems.size()) {
                    if (isSizeWise) {
                        // Size-wise: an in-range size row is deleted by its index. A color with no
                        // sizes is deleted whole, with -1 and true. The last argument is true when
                        // the row has no purchase order detail id.
                        if (fromPosition < colorExpandableItems.get(colorPosition).getColor().getSizeList().size()) {
                            deleteColorSizeDetail(designPosition, colorPosition, fromPosition, colorExpandableItems, StringUtils.isEmpty(colorExpandableItems.get(colorPosition).getColor().getSizeList().get(fromPosition).getPurchaseOrderDetailsId()));
                        } else if (colorExpandableItems.get(colorPosition).getColor().getSizeList().isEmpty()) {
                            deleteColorSizeDetail(designPosition, colorPosition, -1, colorExpandableItems, true);
                        }
                    } else {
                        // Outside size-wise mode the whole color is deleted, passing -1 as the
                        // size index.
                        deleteColorSizeDetail(designPosition, colorPosition, -1, colorExpandableItems, StringUtils.isEmpty(colorExpandableItems.get(colorPosition).getColor().getPurchaseOrderDetailsId()));

                    }
                }
            }
        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);

    }


    @Override
    public void onItemRangeMoved(int designPosition, int colorPosition, int sizeRangePosition) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        if (designPosition < designAdapter.getDesignList().size()) {
            if (isSizeWise) {
                if (colorPosition < designAdapter.getDesignList().get(designPosition).getColorList().size() && sizeRangePosition < designAdapter.getDesignList().get(designPosition).getColorList().get(colorPosition).getColor().getSizeList().size()) {
                    // Copying is offered only when the first size already has a positive quantity.
                    if (designAdapter.getDesignList().get(designPosition).getColorList().get(colorPosition).getColor().getSizeList().get(0).getQuantity() > 0)
                        confirmCopyColorQuantity(designPosition, colorPosition);
                }
            } else {
                // Copying needs at least two colors and a positive quantity on the first color.
                if (designAdapter.getDesignList().get(designPosition).getColorList() != null && designAdapter.getDesignList().get(designPosition).getColorList().size() > 1) {
                    if (designAdapter.getDesignList().get(designPosition).getColorList().get(0).getColor().getColorQuantity() > 0) {
                        confirmCopyColorQuantity(designPosition, colorPosition);
                    }
                }

            }
        }
    }

    private void setColorListForDesign(int designPosition, int colorPosition, ArrayList<ColorExpandableItem> colorExpandableItems) {
        designAdapter.getDesignList().get(designPosition).setColorList(colorExpandableItems);
        // An empty color list sets the design quantity to 0.
        if (colorExpandableItems.isEmpty()) designAdapter.getDesignList().get(designPosition).setQuantity(0);
        // The color total is rebuilt from positive size quantities only in size-wise mode and only
        // for an in-range position.
        if (isSizeWise && !designAdapter.getDesignList().get(designPosition).getColorList().isEmpty() && colorPosition < designAdapter.getDesignList().get(designPosition).getColorList().size()) {
            designAdapter.getDesignList().get(designPosition).getColorList().get(colorPosition).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorExpandableItems.get(colorPosition).getColor().getSizeList()));
        }
        // The design total is updated before the row refresh and the order total, so both read the
        // new values.
        updateTotalSizeQuantity(designPosition);
        designAdapter.e(designPosition);
        updateOrderPcsTotal(designAdapter.getDesignList());
    }


    /**
     * Rebuilds the order total from scratch on every call, so calling it repeatedly never adds to
     * the old value. Size-wise and color mode together choose which of four sources is summed.
     */
    private void updateOrderPcsTotal(List<OrderDesignModel> list) {
        Logger.logErrorTrace("orderPcsCount = " + orderPcsCount);
        // The reset must come before the loops; the log line above still shows the previous total.
        orderPcsCount = 0D;

        if (isSizeWise) {
            for (int a = 0; a < list.size(); a++) {
                if (!isColorMode) {
                    orderPcsCount = orderPcsCount + JobSlipPreviewKt.sumPositiveQuantity(list.get(a).getSizeModelData());
                } else {
                    for (int c = 0; c < list.get(a).getColorList().size(); c++) {
                        if (list.get(a).getColorList().get(c).getColor().getSizeList() != null && list.get(a).getColorList().get(c).getColor().getSizeList().size() > 0) {
                            orderPcsCount = orderPcsCount + JobSlipPreviewKt.sumPositiveQuantity(list.get(a).getColorList().get(c).getColor().getSizeList());
                        }
                    }
                }
            }
        } else {
            if (list != null && list.size() > 0) {
                for (int a = 0; a < list.size(); a++) {
                    if (isColorMode) {
                        // A design whose only color has id "701" is counted by that color's own
                        // quantity; every other color list goes through sumColorQuantity.
                        if (list.get(a).getColorList() != null && list.get(a).getColorList().size() == 1 && list.get(a).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                            orderPcsCount = orderPcsCount + list.get(a).getColorList().get(0).getColor().getColorQuantity();
                        } else {
                            orderPcsCount = orderPcsCount + JobSlipPreviewKt.sumColorQuantity(list.get(a).getColorList());
                        }
                    } else {
                        orderPcsCount = orderPcsCount + list.get(a).getQuantity();
                    }
                }
            }
        }
        Logger.logErrorTrace("orderPcsCount 2= " + orderPcsCount);
        // A zero or negative total hides the label instead of showing "0".
        txtTotalOrderPcs.setVisibility(orderPcsCount <= 0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(orderPcsCount)));
    }

    private ArrayList<ColorExpandableItem> getMaterialColorList(MaterialMaster item) {
        // A non-empty old color list is preferred; otherwise the list is built from the material.
        if (item.getOldColorList() != null && item.getOldColorList().size() > 0)
            return item.getOldColorList();
        else
            return getMaterialColors(item);
    }

}
