package com.fentador.packingslip;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.ItemCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.DeliveryInfoDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import e.c.d.o;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that edits a packing slip made of design rows, each with colour and size rows, plus raw
 * material rows. Row deletes go through the API before the local lists change.
 */
public class CreatePackingSlipActivity extends BaseToolbarActivity implements StringCallback,
        View.OnFocusChangeListener, DeliveryInfoDialogFragment.DeliveryInfoListener, JobslipActionListener,
        OnItemChildClickListener, OnItemDeleteListener,
        PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private PackingSlipDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    private PackingSlipModel packingSlip;

    private i_2 colorDialogHelper;
    private i_2 materialArray;

    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();

    private List<OrderDesignModel> designList = new ArrayList<>();
    /**
     * -1 means no design is selected. onItemMoved sets it before opening the size picker.
     */
    private int selectedDesignIndex = -1;
    private int designIndex = -1;
    /**
     * -1 means no colour is selected. applySizeList then replaces the design's whole colour list
     * instead of merging sizes into one colour.
     */
    private int selectedColorIndex = -1;
    private int isSizeValue = 0;
    /**
     * Numbering for rows built in addReturnItems starts at 1. It keeps counting across calls
     * because it is a field.
     */
    private int itemIndex = 1;
    private String packingSlipId = "0";
    private String modifiedBy = "";
    private String orderId3 = "0";
    private String colorId = "";

    private String officeId = "";
    private String currentId = "";

    private boolean baleNumberFetched;
    private boolean dataChanged;
    private boolean hasMultipleOffices = false;
    private boolean designEdited = false;
    private boolean hasReturnItems = false;
    private boolean isEditable = true;
    private boolean hasPendingDelete = false;
    private boolean isSizeWise;

    private AddTakaDialogFragment takaDialog;

    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    LinearLayout cardDesign;
    RelativeLayout lnrMain;
    EditText edtDate;

    /**
     * Deletes one size row on the server and drops it locally only after a parseable response.
     * Without a network connection nothing is sent and the list is untouched.
     */
    private void deleteSize(final int position, final int sizeIndex, final ArrayList<SizeModel> sizeModel) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain,
                    getString(R.string.error_internet), "", 1,
                    null, false);
            return;
        }

        // The progress indicator is hidden first thing in the callback, so it clears on error, on
        // success and on an empty response.
        toggleProgress(true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse b) {
                toggleProgress(false);

                if (error != null) {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, error.getMessage(), "", 1, null,
                            false);
                } else if (b != null && b.getData() != null) {
                    Logger.logError("response", " = " + b);
                    try {
                        // The body is parsed only to check that it is JSON. A parse failure is
                        // caught before any row is removed, so the local list stays as it was.
                        new JSONObject(b.getData().toString());
                        // The bounds are checked again because the list may have shrunk before the
                        // response arrived.
                        if (sizeIndex < sizeModel.size()) {
                            sizeModel.remove(sizeIndex);
                        }
                        updateDesignSizes(position, sizeModel);

                        designAdapter.e(position);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        };

        // The detail id is read when the request is built, so sizeIndex must be in range at this
        // point or get() throws.
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deletePackingSlipItemDetail(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), packingSlipId,
                designAdapter.getData().get(position).getGenTypeId(), 1, sizeModel.get(sizeIndex).getPackingSlipDetailId()),
                callback);
    }
    /**
     * The same remaining list is passed as both the old and the current sizes, and the design
     * total is recomputed from it.
     */
    private void updateDesignSizes(final int designIndex, final ArrayList<SizeModel> sizeModel) {
        designAdapter.getData().get(designIndex).setOldSizeList(sizeModel);
        designAdapter.getData().get(designIndex).setSizeModelData(sizeModel);
        designAdapter.getData().get(designIndex).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveQuantity(sizeModel));
    }

    @Override
    public void onValueSelected(String selectedValue) {
        baleNumberFetched = true;
        edtDate.setText(selectedValue);
    }

    /**
     * Turns the size rows that have a return quantity or an existing detail id into request rows.
     * Only size rows of item type 2 qualify, unless dataChanged is passed as true. Returns the
     * incoming returnQty plus the return quantities of the rows used. For example, 5 passed in
     * with rows of 2 and 3 gives 10.
     */
    private double addReturnItems(boolean dataChanged, OrderDesignModel model, double returnQty,
                                  List<SizeModel> sizList) {
        // Reset on every call, so it reports only whether this call added a row.
        hasReturnItems = false;
        if (sizList != null) {
            for (int i = 0; i < sizList.size(); i++) {
                if ((sizList.get(i).getReturnQuantity() > 0
                        || !StringUtils.isEmpty(sizList.get(i).getPackingSlipDetailId()))
                        && (sizList.get(i).getItemType() == 2 || dataChanged)) {
                    o param = new o();
                    returnQty += sizList.get(i).getReturnQuantity();
                    param.a("design_id", model.getDesignId());
                    param.a("quantity", sizList.get(i).getReturnQuantity());
                    param.a("price", sizList.get(i).getPrice());
                    param.a("break_quantity", sizList.get(i).getBreakQuantity());
                    param.a("size_id", sizList.get(i).getSizeId());
                    param.a("packingSlipDetail_id", sizList.get(i).getPackingSlipDetailId());
                    param.a("order_id", orderId3);
                    param.a("color_id", colorId);
                    if (model.getSizeModelData().size() > 0 && !StringUtils.isEmpty(sizList.get(i).getSizeId())) {
                        isSizeValue = 1;

                    }
                    // Only rows already saved on the slip carry their previously received quantity
                    // as old_quantity.
                    if (!StringUtils.isEmpty(sizList.get(i).getPackingSlipDetailId())) {
                        param.a("old_quantity", sizList.get(i).getReceivedQuantity());
                    }
                    param.a("is_size", isSizeValue);
                    param.a("item_index_no", itemIndex);
                    colorDialogHelper.a(param);
                    itemIndex++;
                    hasReturnItems = true;
                    // This sets the field, not the parameter of the same name.
                    this.dataChanged = true;
                }
            }
        }
        return returnQty;
    }

    /**
     * Deletes a material row (type 2) or a design row (type 1) on the server. The local row is
     * removed only after a parseable response.
     */
    private void deleteDetail(final int adapterPosition, final boolean isMetarial) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain,
                    getString(R.string.error_internet), "", 1,
                    null, false);
            return;
        }

        toggleProgress(true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse b) {
                toggleProgress(false);

                if (error != null) {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, error.getMessage(), "", 1, null,
                            false);
                } else if (b != null && b.getData() != null) {
                    Logger.logError("response", " = " + b);
                    try {
                        new JSONObject(b.getData().toString());
                        if (isMetarial) {
                            // The focus is cleared before removing, so the adapter does not keep
                            // an index that now points at a shifted or missing row.
                            materialAdapter.setFocusedPosition(RecyclerView.NO_POSITION);
                            materialList.remove(adapterPosition);
                            materialAdapter.d();
                            if (materialList.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                // Once the last row is gone, the list is hidden and its helper is
                                // dropped.
                                materialArray = null;
                            }
                        } else {
                            designAdapter.removeItem(adapterPosition);
                            designAdapter.d();
                            // Re-read after removeItem so designList matches the adapter's data.
                            designList = designAdapter.getData();

                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                colorDialogHelper = null;
                            }
                            updateTotalDesign();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        };

        ApiClient.enqueue("delete_order_detail", JobCardApplication.getApiClient().deletePackingDetail(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), packingSlip != null ? packingSlip.getPackingslipId() : "0", modifiedBy,
                isMetarial ? 2 : 1), callback);
    }

    @Override
    public void onItemMoved(final int position, final int pos) {
        // Both indices are stored so the result of request 28 can be applied to this design and
        // colour.
        designIndex = position;
        selectedDesignIndex = position;
        selectedColorIndex = pos;
        designEdited = false;

        Intent intent = new Intent(this, SelectSizeActivity.class);
        intent.putExtra("extra_data", getColorSizes(selectedDesignIndex, pos));
        intent.putExtra("extra_job_rate", true);
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_is_packing", true);
        intent.putExtra("extra_is_from_dc", true);
        // The office id is sent only when the user has more than one office. Otherwise the picker
        // gets an empty string.
        intent.putExtra("extra_office_id", hasMultipleOffices ? officeId : "");
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_order", true);
        Logger.logErrorTrace("officeId = " + officeId);
        intent.putExtra(DatabaseSchema.extraUniqueItem, true);

        // The colour id is added only when the colour list exists and pos is inside it. The design
        // id is always sent.
        if (designAdapter.getData().get(position).getColorList() != null && pos < designAdapter.getData().get(position).getColorList().size()) {
            intent.putExtra("extra_jobslip_des_color_id", designAdapter.getData().get(position).getColorList().get(pos).getColor().getColorId());
        }
        intent.putExtra("extra_design_id", designAdapter.getData().get(selectedDesignIndex).getDesignId());

        startActivityForResult(intent, 28);
    }

    /**
     * With fromResume false, the list is rebuilt from scratch. With fromResume true, existing rows
     * are updated in place and only new ones are added. A null input leaves the current list
     * untouched.
     */
    private void setMaterialList(ArrayList<MaterialMaster> materialList2, boolean fromResume) {
        if (materialList2 == null) return;

        if (materialList == null) materialList = new ArrayList<>();

        if (!fromResume) {
            materialList.clear();
        }

        for (int i = 0; i < materialList2.size(); i++) {
            MaterialMaster materialMaster = materialList2.get(i);

            materialMaster.setTotalQuantity(materialMaster.getQuantity());
            materialMaster.setAvgQuantity(materialMaster.getQuantity());
            materialMaster.setPrice(materialMaster.getPrice());
            materialMaster.setMaterialId(materialMaster.getMaterialId());
            // Received is copied from packed before packed is zeroed for unsaved rows. Reversing
            // the order would lose the received value.
            materialMaster.setRecievedQuantity(materialMaster.getPackedQuantity());

            if (StringUtils.isEmpty(materialMaster.getPackingSlipDetailId()))
                materialMaster.setPackedQuantity(0);

            boolean isNewMaterial = true;

            if (materialMaster.getMaterialColorList().size() > 0) {

                // A single entry without a real colour is treated as an uncoloured material
                if (materialMaster.getMaterialColorList().size() == 1
                        && (materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("0")
                        || materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701")
                        || StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getColorName()))) {

                    materialMaster.setAvgQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setTotalQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setQuantity(materialMaster.getMaterialColorList().get(0).getDispatchQuantity());
                    materialMaster.setUnitId(materialMaster.getMaterialColorList().get(0).getUnitId());
                    materialMaster.setUnitName(materialMaster.getMaterialColorList().get(0).getUnitName());
                    materialMaster.setSettleQuantity(materialMaster.getMaterialColorList().get(0).getSettleQuantity());
                    materialMaster.setOrderDetailsId(materialMaster.getMaterialColorList().get(0).getOrderDetailsId());
                    materialMaster.setRecievedQuantity(materialMaster.getMaterialColorList().get(0).getPackedQuantity());
                    materialMaster.setBreakQuantity(materialMaster.getMaterialColorList().get(0).getBreakQuantity());
                    materialMaster.setTakaAvailable(materialMaster.getMaterialColorList().get(0).isTakaAvailable());
                    materialMaster.setTakaData(AppUtils.formatMeterList(materialMaster.getMaterialColorList().get(0).getBreakQuantity(),
                            materialMaster.getMaterialColorList().get(0).getUnitName()));

                    if (StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getPackingSlipDetailID())) {
                        materialMaster.setPackedQuantity(0);
                    }
                } else {

                    double pendingQty = 0;
                    double recievedQty = 0;
                    double settleQty = 0;

                    ArrayList<ColorExpandableItem> colorList = new ArrayList<>();

                    for (int i1 = 0; i1 < materialMaster.getMaterialColorList().size(); i1++) {

                        ColorsMaster colorsMaster = materialMaster.getMaterialColorList().get(i1);

                        // Unnamed colours get the same "701" id that the single-entry check above
                        // treats as no colour.
                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
                            colorsMaster.setColorName("No Color");
                            colorsMaster.setColorId("701");
                        }

                        colorsMaster.setQuantity(colorsMaster.getColorQuantity());
                        colorsMaster.setOldQuantity(colorsMaster.getColorQuantity());
                        colorsMaster.setOldColorQuantity(colorsMaster.getColorQuantity());
                        colorsMaster.setReceivedQuantity(colorsMaster.getPackedQuantity());
                        colorsMaster.setParent(true);

                        colorsMaster.setTaka(colorsMaster.getBreakQuantity());
                        colorsMaster.setTakaData(AppUtils.formatMeterList(colorsMaster.getBreakQuantity(), colorsMaster.getUnitName()));

                        // These are read before the unsaved-row reset below. The keep-or-drop test
                        // therefore uses the server values, not the zeroed ones.
                        pendingQty = colorsMaster.getQuantity();
                        recievedQty = colorsMaster.getPackedQuantity();
                        settleQty = colorsMaster.getSettleQuantity();

                        // Colours not yet on this slip start with empty packed, taka and break
                        // values.
                        if (StringUtils.isEmpty(colorsMaster.getPackingSlipDetailID())) {
                            colorsMaster.setColorQuantity(0);
                            colorsMaster.setPackedQuantity(0);
                            colorsMaster.setTaka("");
                            colorsMaster.setTakaData("");
                            colorsMaster.setBreakQuantity("");
                        }
                        // A colour is kept only while something is still pending. For example,
                        // with pending 50 and received 30, settled 20 drops it and settled 10
                        // keeps it.
                        if ((recievedQty + settleQty) < pendingQty) {
                            colorList.add(new ColorExpandableItem(colorsMaster));
                        }
                    }
                    materialMaster.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(colorList)));
                    materialMaster.setColorList(colorList);
                    materialMaster.setOldColorList(colorList);
                    materialMaster.setPackedQuantity(recievedQty);
                    materialMaster.setSettleQuantity(settleQty);
                    materialMaster.setQuantity(pendingQty);
                    materialMaster.setOldColorList(colorList);

                    // The unit name comes from the first kept colour and is left as it was when
                    // none remain.
                    if (colorList.size() > 0)
                        materialMaster.setUnitName(colorList.get(0).getColor().getUnitName());
                }
            }

            for (int i1 = 0; i1 < materialList.size(); i1++) {
                // On resume, an existing row with the same material id (case-insensitive) is
                // replaced only while it is not fully packed.
                if (materialMaster.getMaterialId().equalsIgnoreCase(materialList.get(i1).getMaterial().getMaterialId())
                        && materialList.get(i1).getMaterial().getPackedQuantity() < materialList.get(i1).getMaterial().getTotalQuantity() && fromResume) {
                    materialList.get(i1).setMaterialMaster(materialMaster);
                    isNewMaterial = false;
                    break;
                }
            }
            // A new material is listed only if received plus settled is below the total. For
            // example, with a total of 100, received 60 and settled 40 leaves it out. On resume
            // the test uses packed against total instead.
            if (isNewMaterial && !fromResume
                    && ((materialMaster.getRecievedQuantity() + materialMaster.getSettleQuantity()) < materialMaster.getTotalQuantity())) {
                materialList.add(new MaterialExpandableItem(materialMaster));
            } else if (isNewMaterial && materialMaster.getPackedQuantity() < materialMaster.getTotalQuantity() && fromResume) {
                materialList.add(new MaterialExpandableItem(materialMaster));
            }

        }
    }

    @Override
    public void onItemRangeMoved(final int designPos, final int pos, final int size) {
        if (designPos < designAdapter.getData().size()) {
            // Copying is offered only when the first row has a quantity. For size-wise designs,
            // pos and size must also lie inside that colour's lists. For colour-wise designs,
            // there must be more than one colour.
            if (isSizeWise) {
                if (pos < designAdapter.getData().get(designPos).getColorList().size() && size < designAdapter.getData().get(designPos).getColorList().get(pos).getColor().getSizeList().size()
                        && designAdapter.getData().get(designPos).getColorList().get(pos).getColor().getSizeList().get(0).getQuantity() > 0) {
                    confirmCopySize(designPos, pos);
                }

            } else {
                if (designAdapter.getData().get(designPos).getColorList() != null && designAdapter.getData().get(designPos).getColorList().size() > 1
                        && designAdapter.getData().get(designPos).getColorList().get(0).getColor().getColorQuantity() > 0) {
                    confirmCopySize(designPos, pos);
                }
            }
        }
    }

    /**
     * Merges sizes chosen in the picker into the selected colour of a design. A null or empty
     * selection changes nothing and triggers no refresh.
     */
    private void applySizeList(final int designPosition, final ArrayList<SizeModel> dialogData, boolean isFromAddSize) {
        if (dialogData != null && dialogData.size() > 0) {

            ArrayList<SizeModel> list = new ArrayList<>();

            for (int i = 0; i < dialogData.size(); i++) {
                if (dialogData.get(i).getQuantity() > 0) {
                    double qty = dialogData.get(i).getQuantity();
                }
                dialogData.get(i).setType(2);
                if (dialogData.get(i).getType() == 2) {
                    list.add(dialogData.get(i));
                }
            }
            if (list.isEmpty()) {
                list.addAll(dialogData);
            }
            if (designPosition < designAdapter.getData().size()) {

                ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(designPosition).getColorList();

                if (selectedColorIndex != -1 && selectedColorIndex < colorList.size()) {

                    ArrayList<SizeModel> sizeList = colorList.get(selectedColorIndex).getColor().getSizeList();

                    ArrayList<SizeModel> newSizeList = new ArrayList<SizeModel>();

                    // Merge the chosen sizes into the colour's sizes; unknown sizes are appended
                    for (int i = 0; i < list.size(); i++) {

                        list.get(i).setType(2);

                        boolean isAvailable = false;

                        for (int j = 0; j < sizeList.size(); j++) {

                            sizeList.get(j).setType(2);

                            if (sizeList.get(j).getSizeId().equalsIgnoreCase(list.get(i).getSizeId())) {

                                // A zero quantity or price in the picker does not overwrite the
                                // stored value.
                                if (list.get(i).getQuantity() > 0) {
                                    sizeList.get(j).setQuantity(list.get(i).getQuantity());
                                }
                                if (list.get(i).getPrice() > 0) {
                                    // A non-zero price updates both the price and the size rate.
                                    sizeList.get(j).setPrice(list.get(i).getPrice());
                                    sizeList.get(j).setSizeRate(list.get(i).getPrice());
                                }
                                isAvailable = true;
                                break;
                            }
                        }
                        if (!isAvailable) {
                            newSizeList.add(list.get(i));
                        }
                    }
                    // Unmatched sizes are appended after the scan, so the inner loop never
                    // compares against sizes added in this call.
                    sizeList.addAll(newSizeList);

                    // A single size with an empty id or "0" is shown as a plain colour row.
                    // Anything else uses the size-row layout.
                    if (sizeList.size() == 1 && (StringUtils.isEmpty(sizeList.get(0).getSizeId()) || sizeList.get(0).getSizeId().equalsIgnoreCase("0")))
                        designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    else
                        designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).setType(ColorWiseOrderAdapter.nextRowId);

                    designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).getColor().setSizeList(sizeList);
                    // The colour total is recomputed from the merged list, so it includes both the
                    // updated and the appended sizes.
                    designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getData().get(designPosition).getColorList().get(selectedColorIndex).getColor().getSizeList()));

                } else {
                    designAdapter.getData().get(designPosition).setColorList(JobSlipPreviewKt.createNoColorItem(list, true));
                }
            }
            designAdapter.e(designPosition);
        }
    }

}
