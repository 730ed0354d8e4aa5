package com.fentador.packingslip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.DeliveryInfoDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OfficeModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a packing slip. It lists designs and raw materials, filters designs by
 * search text, and loads item stock for the chosen office.
 */
public class CreatePackingSlipActivity extends BaseToolbarActivity implements StringCallback, View.OnFocusChangeListener,
        DeliveryInfoDialogFragment.DeliveryInfoListener, JobslipActionListener, OnItemChildClickListener, OnItemDeleteListener,
        AddTakaDialogFragment.TakaSaveListener, PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener {

    AppCompatSpinner sp_org;
    RelativeLayout lnrMain;
    TextView txtTotalOrderPcs;
    RelativeLayout rel_prgs;
    RecyclerView rvDesign;
    Button btnSave;
    AppCompatSpinner spDeductStock;
    private RawMaterialAdapter materialAdapter;
    private PackingSlipDesignAdapter designAdapter;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private String packingSlipId = "0";
    private boolean isSizeWise;
    private String filterText = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    /**
     * -1 means no design is selected. selectedDesignIndex feeds prepareColorList and designIndex
     * feeds mergeColorList.
     */
    private int selectedDesignIndex = -1;
    private int designIndex = -1;
    private double totalOrderPcs = 0;
    private AddTakaDialogFragment takaDialog;
    private Dialog progressDialog;
    /**
     * Replaced on every search, because a cancelled Timer cannot schedule again.
     */
    private Timer loadingTimer = new Timer();
    private boolean isColorMode = false;
    private boolean hasMultipleOffices = false;
    private String masterData;
    private String lrNumber;
    private String officeId = "";
    private boolean isEditable = true;
    private ArrayList<OfficeModel> officeList = new ArrayList<>();
    private ArrayList<String> officeName = new ArrayList<>();
    private ArrayList<OrganizationModel> organizationList;
    /**
     * Last office id seen by the office spinner. It is empty until the first selection.
     */
    private String currentId = "";
    public int pendingMaterialIndex = -1;
    private void debouncedSearch(String text) {

        // Each keystroke drops the pending filter and restarts the 500 ms wait on a new Timer.
        loadingTimer.cancel();
        rel_prgs.setVisibility(View.VISIBLE);

        loadingTimer = new Timer();
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so filtering and view changes are sent
                // back to the UI thread.
                runOnUiThread(() -> {
                    // Two or more characters filter the list; one character or none restores the
                    // full list.
                    if (!StringUtils.isEmpty(text) && text.length() > 1) {
                        designAdapter.filter(text);
                    } else if (text.trim().length() <= 1) {
                        designAdapter.filter("");
                    }
                    rel_prgs.setVisibility(View.GONE);
                });
            }
        }, 500);
    }
    private void setupOfficeSpinner(int position) {

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, officeName);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spDeductStock.setAdapter(spinnerAdapter);
        spDeductStock.setSelection(position);
        spDeductStock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes officeList, so officeList and officeName must stay in the
                // same order.
                if (officeList != null && officeList.size() > 0) {
                    officeId = officeList.get(i).getOrganization_id();
                    // While currentId is still empty, the first selection only records the office.
                    // Stock is refetched only when a known office changes to a different one.
                    if (!StringUtils.isEmpty(officeId) && !StringUtils.isEmpty(currentId)) {
                        if (!officeId.equalsIgnoreCase(currentId)) {
                            fetchItemStock(false);
                        }
                    }
                    currentId = officeId;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    private void setupOrganizationSpinner(int position) {

        ArrayAdapter<OrganizationModel> organizationAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, organizationList);
        organizationAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_org.setAdapter(organizationAdapter);
        sp_org.setSelection(position);
        sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The selected organization's other org id goes into masterData and its name into
                // lrNumber. Position i indexes organizationList, the adapter's backing list.
                if (organizationList != null && organizationList.size() > 0) {
                    masterData = organizationList.get(i).getOtherOrgId();
                    lrNumber = organizationList.get(i).getName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    @Override
    public String onSearchTextChanged(String text) {
        debouncedSearch(text);
        return text;
    }
    private void setSaveEnabled(boolean isEnabled) {
        btnSave.setEnabled(isEnabled);
        btnSave.setClickable(isEnabled);
    }
    @Override
    public void onItemDeleted(int isToJobSlip) {
        // packingSlipId defaults to "0", which passes this check. The second argument is true for
        // any value other than 1.
        if (!StringUtils.isEmpty(packingSlipId)) {
            printPackingSlip(false, isToJobSlip != 1);
        }
    }
    /**
     * In size-wise mode, each color's return quantity becomes the sum of its sizes' return
     * quantities (sizes 2, 3 and 5 give 10), and its unit name is cleared. The input items are
     * modified and also returned in a new list.
     */
    private ArrayList<ColorExpandableItem> prepareColorList(ArrayList<ColorExpandableItem> params) {

        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        if (isSizeWise) {
            for (int i = 0; i < params.size(); i++) {
                params.get(i).getColor().setUnitName("");
                double quantity = 0;
                for (SizeModel sizeModel : params.get(i).getColor().getSizeList()) {
                    quantity = quantity + sizeModel.getReturnQuantity();
                }
                params.get(i).getColor().setReturnQuantity(quantity);
                colorList.add(params.get(i));
            }
        } else {
            // Null or empty input returns an empty list.
            if (params != null && params.size() > 0) {
                // A single color with id "701" is replaced by a list built from the selected
                // design's first color, so selectedDesignIndex must be valid. isSizeWise is false
                // on this path, so getQuantity() is always the one used.
                if (params.size() == 1 && params.get(0).getColor().getColorId().equals("701")) {
                    params = JobSlipPreviewKt.createParentWithQuantities(isSizeWise ? designAdapter.getDesignList().get(selectedDesignIndex).getColorList().get(0).getColor().getColorQuantity() : designAdapter.getDesignList().get(selectedDesignIndex).getColorList().get(0).getColor().getQuantity(), designAdapter.getDesignList().get(selectedDesignIndex).getColorList().get(0).getColor().getReturnQuantity(), designAdapter.getDesignList().get(selectedDesignIndex).getColorList().get(0).getColor().getPrice());
                }
                colorList = params;
            }
        }
        return colorList;
    }
    private void updateTotalPcsText(ArrayList<OrderDesignModel> designList) {

        // The text is set even while hidden. It is hidden when the total is zero or below.
        txtTotalOrderPcs.setVisibility(totalOrderPcs > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_order_pcs),
                AppUtils.formatDecimalTwo(totalOrderPcs)));
    }
    @Override
    public void onPositionChanged(int designIndex, int sizeIndex) {

        clearCurrentFocus();
        // Indices are checked against the current lists; out-of-range calls return without change.
        if (designIndex >= designAdapter.getDesignList().size()) {
            return;
        }
        ArrayList<SizeModel> selectedSizeList = designAdapter.getDesignList().get(designIndex).getSizeModelData();
        if (sizeIndex >= selectedSizeList.size()) {
            return;
        }
        // A size with no packing slip detail id is removed at once. A saved size needs
        // confirmation and goes through deleteSize.
        if (StringUtils.isEmpty(selectedSizeList.get(sizeIndex).getPackingSlipDetailId())) {
            if (sizeIndex < selectedSizeList.size()) {
                selectedSizeList.remove(sizeIndex);
            }
            updateDesignSizes(designIndex, selectedSizeList);
            designAdapter.refreshItem(designIndex);
        } else {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Errors from deleteSize are logged and not rethrown from the dialog
                        // handler.
                        try {
                            deleteSize(designIndex, sizeIndex, selectedSizeList);
                        } catch (Exception e) {
                            Logger.logErrorTrace(e.toString());
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(this, getString(R.string.delete),
                    getString(R.string.delete_size), getString(R.string.yes),
                    getString(R.string.no), listener, true, true);
        }
    }
    public void confirmColorDelete(int rawMaterialIndex, int colorIndex) {
        try {
            if (rawMaterialIndex >= materialAdapter.getItemCount()) {
                return;
            }
            if (isEditable) {
                // The try around this method covers only building and showing the dialog. This
                // handler runs later, outside it.
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            pendingMaterialIndex = rawMaterialIndex;
                            ArrayList<ColorExpandableItem> colorList = materialList.get(rawMaterialIndex).getMaterial().getColorList();
                            // Only colors without a packing slip detail id are removed here. For a
                            // saved color the dialog just closes and nothing changes.
                            if (StringUtils.isEmpty(colorList.get(colorIndex).getColor().getPackingSlipDetailID())) {
                                final String colorId = colorList.get(colorIndex).getColor().getColorId();
                                colorList.remove(colorIndex);
                                JobSlipPreviewKt.removeColorById(colorId, materialList.get(rawMaterialIndex).getMaterial().getOldColorList());
                                // A single remaining color with id "701" sets the material total
                                // to its packed quantity. Any other result resets the total to 0.
                                if (!AppUtils.isCollectionEmpty(colorList) && colorList.size() == 1 && colorList.get(0).getColor().getColorId().equals("701")) {
                                    materialList.get(rawMaterialIndex).getMaterial().setTotalQuantity(colorList.get(0).getColor().getPackedQuantity());
                                } else {
                                    materialList.get(rawMaterialIndex).getMaterial().setTotalQuantity(0.0D);
                                }
                                final String QT = JobSlipPreviewKt.formatColorQuantity(colorList);
                                // The color total comes back as text and is parsed here. A string
                                // that is not a plain number throws NumberFormatException.
                                materialList.get(rawMaterialIndex).getMaterial().setMaterialColorTotal(Double.parseDouble(QT));
                                materialList.get(rawMaterialIndex).getMaterial().setColorList(colorList);
                                materialAdapter.refreshItem(rawMaterialIndex);
                            }
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        }
                };
                AppUtils.showAlertDialog(CreatePackingSlipActivity.this, getString(R.string.delete),
                        getString(R.string.color_delete_mesg), getString(R.string.yes),
                        getString(R.string.no), dialogClickListener, true, true);
            } else {
                AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        } catch (Exception exception) {
            android.util.Log.e("Exception in " + CreatePackingSlipActivity.class.getName(), exception.toString());
        }
    }
    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }
    /**
     * Each show stores a new dialog and replaces the reference. A second show before a hide leaves
     * the first dialog with no reference here to dismiss it. Exceptions from either call are
     * ignored.
     */
    public void toggleProgress(boolean show) {

        try {
            if (show) {
                progressDialog = com.digi.StringUtils.showProgressDialog(this, false);
            } else {
                com.digi.StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Keeps only designs that still have quantity to pack. Their size or color lists are trimmed
     * in place, so the input designs change too.
     */
    private List<OrderDesignModel> filterPendingDesigns(List<OrderDesignModel> design) {
        List<OrderDesignModel> orderDesigns = new ArrayList<>();
        for (int i = 0; i < design.size(); i++) {
            if (isSizeWise && !isColorMode) {
                ArrayList<SizeModel> sizeModels = new ArrayList<>();
                if (design.get(i).getSizeModelData() != null) {
                    for (int j = 0; j < design.get(i).getSizeModelData().size(); j++) {
                        if (design.get(i).getSizeModelData().get(j).getType() == 1) {
                            sizeModels.add(design.get(i).getSizeModelData().get(j));
                        } else {
                            // A size stays while received plus settled is below ordered. Ordered
                            // 10, received 6, settled 3 gives 9, below 10, so it stays; settled 4
                            // gives 10 and drops it. Type 1 rows are always kept.
                            if ((design.get(i).getSizeModelData().get(j).getReceivedQuantity() + design.get(i).getSizeModelData().get(j).getSettleQuantity()) < design.get(i).getSizeModelData().get(j).getQuantity()) {
                                sizeModels.add(design.get(i).getSizeModelData().get(j));
                            }
                        }
                    }
                    // More than one row must remain. A design left with a single row, or with null
                    // size data, is dropped.
                    if (sizeModels.size() > 1) {
                        design.get(i).setSizeModelData(sizeModels);
                        orderDesigns.add(design.get(i));
                    }
                }
            } else if (isColorMode && !design.get(i).getColorList().isEmpty()) {
                if (isSizeWise) {
                    ArrayList<ColorExpandableItem> colorListNew = new ArrayList<>();
                    for (int j = 0; j < design.get(i).getColorList().size(); j++) {
                        ArrayList<SizeModel> sizeModels = new ArrayList<>();
                        List<SizeModel> sizeModels1 = design.get(i).getColorList().get(j).getColor().getSizeList();
                        if (sizeModels1 != null) {
                            for (int k = 0; k < sizeModels1.size(); k++) {
                                // Received quantity is overwritten with packed quantity for every
                                // size, including ones filtered out below.
                                sizeModels1.get(k).setReceivedQuantity(sizeModels1.get(k).getPackedQuantity());
                                if (sizeModels1.get(k).getType() == ColorWiseOrderAdapter.nextRowId) {
                                    sizeModels.add(sizeModels1.get(k));
                                } else {
                                    if ((sizeModels1.get(k).getPackedQuantity() + sizeModels1.get(k).getSettleQuantity()) < sizeModels1.get(k).getQuantity()) {
                                        sizeModels.add(sizeModels1.get(k));
                                    }
                                }
                            }
                            if (sizeModels.size() > 0) {
                                design.get(i).getColorList().get(j).getColor().setSizeList(sizeModels);
                                colorListNew.add(design.get(i).getColorList().get(j));
                            }
                        }
                    }
                    if (colorListNew.size() > 0) {
                        design.get(i).setColorList(colorListNew);
                        orderDesigns.add(design.get(i));
                    }
                } else {
                    ArrayList<ColorExpandableItem> colorListNew = new ArrayList<>();
                    for (int j = 0; j < design.get(i).getColorList().size(); j++) {
                        if ((design.get(i).getColorList().get(j).getColor().getPackedQuantity() + design.get(i).getColorList().get(j).getColor().getSettleQuantity()) < design.get(i).getColorList().get(j).getColor().getQuantity()) {
                            colorListNew.add(design.get(i).getColorList().get(j));
                        }
                    }
                    if (colorListNew.size() > 0) {
                        design.get(i).setColorList(colorListNew);
                        orderDesigns.add(design.get(i));
                    }
                }
            } else if (!isColorMode && !isSizeWise) {
                // With neither color nor size mode, design-level totals are compared: packed plus
                // settled must be below quantity.
                if ((design.get(i).getPackedQuantity() + design.get(i).getSettleQuantity()) < design.get(i).getQuantity()) {
                    orderDesigns.add(design.get(i));
                }
            }
        }
        return orderDesigns;
    }
    /**
     * Only in color mode with a valid designIndex are incoming colors merged into that design by
     * color id; otherwise nothing changes.
     */
    private void mergeColorList(ArrayList<ColorExpandableItem> mergedColorList) {

        ArrayList<ColorExpandableItem> sizeList = new ArrayList<>();
        boolean add = false;
        if (isColorMode) {
            if (designIndex != -1 && designIndex < designAdapter.getDesignList().size()) {
                ArrayList<ColorExpandableItem> newSizeList = designAdapter.getDesignList().get(designIndex).getColorList();
                ArrayList<ColorExpandableItem> sizeModels = new ArrayList<>();
                if (mergedColorList != null) {
                    for (int i = 0; i < mergedColorList.size(); i++) {
                        for (int j = 0; j < newSizeList.size(); j++) {
                            if (newSizeList.get(j).getColor().getColorId().equals(mergedColorList.get(i).getColor().getColorId())) {
                                add = true;
                                // A positive color quantity sets both colorQuantity and quantity.
                                // Only when it is not positive does a positive price replace the
                                // price. With neither, the matched color is left as it is.
                                if (mergedColorList.get(i).getColor().getColorQuantity() > 0) {
                                    newSizeList.get(j).getColor().setColorQuantity(mergedColorList.get(i).getColor().getColorQuantity());
                                    newSizeList.get(j).getColor().setQuantity(mergedColorList.get(i).getColor().getColorQuantity());
                                } else if (mergedColorList.get(i).getColor().getPrice() > 0) {
                                    newSizeList.get(j).getColor().setPrice(mergedColorList.get(i).getColor().getPrice());
                                }
                                break;
                            }
                        }
                        // add is reset after each incoming color. Colors that found no match are
                        // collected here.
                        if (!add) {
                            sizeModels.add(mergedColorList.get(i));
                        }
                        add = false;
                    }
                }
                // Unmatched colors are appended after the loop, so the inner search never scans
                // them.
                newSizeList.addAll(sizeModels);
                designAdapter.getDesignList().get(designIndex).setColorList(newSizeList);
                Logger.logErrorTrace("SIZE LIST " + newSizeList.size());
            }
        }
    }



    private void fetchItemStock(boolean showLoader) {
        clearCurrentFocus();
        // Without network, any loader is hidden and no request is sent.
        if (!StringUtils.isNetworkAvailable(this)) {
            toggleProgress(false);
            showNoInternetMessage();
            return;
        }
        StringBuilder designStr = new StringBuilder();
        StringBuilder materialStr = new StringBuilder();
        String designIds = "";
        String materialIds = "";
        String officeKey = "";

        // Ids are joined with commas and the trailing comma is trimmed, so designs 12 and 15 give
        // "12,15". An empty list gives "".
        for (int i = 0; i < designAdapter.getDesignList().size(); i++) {
            designStr.append(designAdapter.getDesignList().get(i).getDesignId());
            designStr.append(",");
            designIds = designStr.toString();
        }
        if (designIds.endsWith(",")) {
            designIds = designIds.substring(0, designIds.length() - 1);
        }
        for (int i = 0; i < materialList.size(); i++) {
            materialStr.append(materialList.get(i).getMaterial().getMaterialId());
            materialStr.append(",");
            materialIds = materialStr.toString();
        }
        if (materialIds.endsWith(",")) {
            materialIds = materialIds.substring(0, materialIds.length() - 1);
        }
        if (showLoader) {
            toggleProgress(showLoader);
        }
        // The office id is sent only when hasMultipleOffices is set; otherwise officeKey, which
        // this method never assigns, is sent.
        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient()
                        .getItemStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                                new GetItemStockRequest(designIds, materialIds, hasMultipleOffices ? officeId : officeKey)),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                        if (showLoader) {
                            toggleProgress(false);
                        }
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                    errorResponse.getMessage(), "", 1,
                                    null, false);

                        } else {
                            if (response == null || response.getData() == null) {
                                AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain,
                                        CreatePackingSlipActivity.this.getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                                return;
                            }
                            Logger.logError("response", " = " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                JSONArray designArray = jsonObject.optJSONArray("design");
                                int totalCount = 1;
                                if (designArray != null && designArray.length() > 0) {
                                    for (int i = 0; i < designAdapter.getDesignList().size(); i++) {
                                        for (int j = 0; j < designArray.length(); j++) {
                                            // Matching is by item_type_id, ignoring case, and the
                                            // first match wins. Designs absent from the response
                                            // keep their previous stock.
                                            if (designArray.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(designAdapter.getDesignList().get(i).getDesignId())) {
                                                if (!AppUtils.isCollectionEmpty(designAdapter.getDesignList().get(i).getSizeModelData())) {
                                                    totalCount = totalCount + designAdapter.getDesignList().get(i).getSizeModelData().size();
                                                }
                                                designAdapter.getDesignList().get(i).setTotalStock(designArray.optJSONObject(j).optDouble("total_stock"));
                                                designAdapter.refreshItem(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                JSONArray materialArray = jsonObject.optJSONArray("material");
                                if (materialArray != null && materialArray.length() > 0) {
                                    for (int i = 0; i < materialList.size(); i++) {
                                        for (int j = 0; j < materialArray.length(); j++) {
                                            if (materialArray.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(materialList.get(i).getMaterial().getMaterialId())) {
                                                materialList.get(i).getMaterial().setTotalStock(materialArray.optJSONObject(j).optDouble("total_stock"));
                                                break;
                                            }
                                        }
                                    }
                                    // Materials are refreshed once after all matches, while
                                    // designs are refreshed one by one.
                                    materialAdapter.refreshAll();
                                }
                                clearCurrentFocus();
                                int finalTotalCount  = totalCount;
                                // The loader stays up for 40 ms per row after layout. The count
                                // starts at 1 and adds the size rows of each matched design, so
                                // sizes of 3 and 4 give (1+3+4)×40 = 320 ms.
                                final int delay = 40 * finalTotalCount;
                                rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        final Handler handler = new Handler();
                                        handler.postDelayed(() -> {
                                            // The listener removes itself only when the delayed
                                            // runnable fires, so every layout pass within the
                                            // delay posts one more hide.
                                            rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            toggleProgress(false);
                                        }, delay);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }
}
