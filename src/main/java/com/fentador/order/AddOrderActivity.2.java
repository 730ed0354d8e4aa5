package com.fentador.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnRefreshListener;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.R;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.NotesModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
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
 * Screen for creating or editing a sales order. Designs and raw materials are entered here and
 * sent either as a new or updated order, or, in edit mode, as a packing slip for an existing
 * order.
 */
public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback
    , JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    private OrderModel orderModel;
    RelativeLayout lnrMain;
    TextView btnSettle;
    com.digi.Button btnPacking;
    EditText edtComment;
    com.digi.Button btnSave;
    LinearLayout lnrCreate;

    LinearLayout lnrPlayTrainingVideo;

    TextView btnPendingInfo, btnPandingDtls, btnPackingDtls;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    ArrayList<ImageModel> imageList;
    private boolean isPackingLoaded;
    private boolean isCopyOrder = false;
    private boolean isColorWise;
    private i_2 designArray;
    private i_2 extraInfoTwo;
    private boolean isDataChanged;
    private boolean isEditMode;
    private int colorPosition = 0;
    private boolean customerSelected;
    private int currentPage = 0;
    private RawMaterialAdapter rawMaterialAdapter;
    private Dialog progressDialog;
    private String challanNumber = "";
    private String customerPhone;
    private String designFilter = "";
    private String agentName = "";
    private String orderNumber = "";
    /**
     * Stays "0" until a save response returns an order_id.
     */
    private String orderId = "0";
    private String masterId = "";
    private int isSize = 0;


    // Adapters
    private PackingSlipAdapter colorPackingSlipAdapter;
    private OrderDesignAdapter orderDesignAdapter;
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private i_2 extraInfoThree;
    private boolean colorMode;
    private boolean autoCalculate = true;
    private boolean hasChanges = false;

    public int selectedIndex = -1;

    /**
     * Builds design, material and note rows from the adapters, validates them and submits.
     * Validation runs while the rows are being built, so a rejected row ends the method before
     * anything is sent. Every early exit hides the progress view and re-enables save so the user
     * can correct the row and try again.
     */
    private void submitSalesOrder() {
        progressDialog = null;
        setProgressVisible(true);
        // designs
        ArrayList<NotesModel> notesObject = new ArrayList<>();
        List<OrderDesignModel> mergedOrderDesignModels = orderDesignAdapter.getMergedList();
        // designArray is only replaced when there are designs. With no designs it keeps whatever
        // it held before this call.
        if (mergedOrderDesignModels.size() > 0) {
            designArray = new i_2();
            // One counter numbers the rows of all designs in the color-wise and color-mode paths.
            // It advances only for rows that are kept. Example: sizes with quantities 3, 0 and 2
            // and no order_details_id get item_index_no 1 and 2.
            int itemIndexNo = 1;
            for (int position = 0; position <  mergedOrderDesignModels.size(); position++) {
                OrderDesignModel orderDesignModel = mergedOrderDesignModels.get(position);

                // Rows without a design id are skipped silently. They get no row and no
                // validation, and their notes are not sent.
                if (StringUtils.isEmpty(orderDesignModel.getDesignId())) {
                    continue;
                }

                if (isColorWise) {
                    boolean sizeNotesFlag = false;
                    if (colorMode) {
                        List<ColorExpandableItem> colorList = mergedOrderDesignModels.get(position).getColorList();

                        for (int j = 0; j < colorList.size(); j++) {
                            List<SizeModel> sizeList = colorList.get(j).getColor().getSizeList();

                            if (!sizeList.isEmpty()) {
                                for (int k = 0; k < sizeList.size(); k++) {
                                    o sizeObj = new o();
                                    sizeObj.a("design_id", orderDesignModel.getDesignId());
                                    sizeObj.a("color_id", colorList.get(j).getColor().getColorId());
                                    // Negative quantities and prices are sent as 0.
                                    sizeObj.a("quantity", sizeList.get(k).getQuantity() > 0 ? sizeList.get(k).getQuantity() : 0);
                                    sizeObj.a("price", sizeList.get(k).getPrice() > 0 ? sizeList.get(k).getPrice() : 0);
                                    sizeObj.a("size_id", sizeList.get(k).getSizeId());
                                    if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId())) {
                                        sizeObj.a("order_details_id", sizeList.get(k).getOrderDetailsId());
                                    }
                                    isSize = 1;
                                    sizeObj.a("is_size", isSize);
                                    sizeObj.a("item_index_no", itemIndexNo);

                                    // A row is kept when it has a quantity above zero, or when it
                                    // already has an order_details_id and its quantity is exactly
                                    // 0, so an existing line can be sent as zeroed. A new row with
                                    // 0 is dropped. A negative quantity is dropped whether or not
                                    // it has an id.
                                    if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                        designArray.a(sizeObj);
                                        itemIndexNo++;
                                        sizeNotesFlag = true;
                                    } else if (sizeList.get(k).getQuantity() > 0) {
                                        designArray.a(sizeObj);
                                        itemIndexNo++;
                                        sizeNotesFlag = true;
                                    }
                                }
                            }
                        }

                    } else {
                        List<SizeModel> sizeList = mergedOrderDesignModels.get(position).getOldSizeList();
                        if (sizeList != null) {
                            for (int sizeIndex = 0; sizeIndex < sizeList.size(); sizeIndex++) {

                                int itemType = sizeList.get(sizeIndex).getItemType();
                                // Only size entries with item type 2 produce rows. All other
                                // entries are ignored.
                                if (itemType == 2) {

                                    // The stock limit is only enforced in edit mode after packing
                                    // data has loaded. Here each size quantity is compared with
                                    // that size's own total stock.
                                    if (position < mergedOrderDesignModels.size() && isEditMode && isPackingLoaded) {
                                        if (sizeList.get(sizeIndex).getQuantity() > 0 && sizeList.get(sizeIndex).getQuantity() > sizeList.get(sizeIndex).getTotalStock()) {
                                            orderDesignAdapter.setSelectedRow(position);
                                            orderDesignAdapter.setCopyLayoutMode(sizeIndex);
                                            orderDesignAdapter.scrollToRow(position);
                                            setSaveEnabled(true);
                                            showStockRestrictionDialog(orderDesignModel.getDesignNumber(), false, sizeList.get(sizeIndex).getQuantity(), orderDesignModel.getTotalStock());
                                            setProgressVisible(false);
                                            return;
                                        }
                                    }

                                    o sizeObj = new o();

                                    if (!StringUtils.isEmpty(orderDesignModel.getDesignId())) {
                                        sizeObj.a("design_id", orderDesignModel.getDesignId());
                                    }
                                    sizeObj.a("quantity", sizeList.get(sizeIndex).getQuantity() > 0 ? sizeList.get(sizeIndex).getQuantity() : 0);
                                    sizeObj.a("price", sizeList.get(sizeIndex).getPrice() > 0 ? sizeList.get(sizeIndex).getPrice() : 0);
                                    sizeObj.a("size_id", sizeList.get(sizeIndex).getSizeId());
                                    // "701" is the fixed color id sent for every row built without
                                    // a color list of its own.
                                    sizeObj.a("color_id", "701");
                                    if (!StringUtils.isEmpty(sizeList.get(sizeIndex).getOrderDetailsId())) {
                                        sizeObj.a("order_details_id", sizeList.get(sizeIndex).getOrderDetailsId());
                                    }
                                    // isSize is a field, not a local. Once it is set to 1 in this
                                    // call, it stays 1 for later rows.
                                    if (mergedOrderDesignModels.get(position).getOldSizeList().size() > 0 &&
                                            !StringUtils.isEmpty(sizeList.get(sizeIndex).getSizeId())) {
                                        isSize = 1;
                                    }
                                    sizeObj.a("is_size", isSize);
                                    sizeObj.a("item_index_no", itemIndexNo);


                                    if (!StringUtils.isEmpty(sizeList.get(sizeIndex).getOrderDetailsId()) && sizeList.get(sizeIndex).getQuantity() == 0) {
                                        designArray.a(sizeObj);
                                        itemIndexNo++;
                                        sizeNotesFlag = true;
                                    } else if (sizeList.get(sizeIndex).getQuantity() > 0) {
                                        designArray.a(sizeObj);
                                        itemIndexNo++;
                                        sizeNotesFlag = true;
                                    }
                                }
                            }

                        }
                    }
                    // A design's notes are sent only if at least one of its size rows was kept.
                    if (sizeNotesFlag) {
                        if (mergedOrderDesignModels.get(position).getNoteList().size() > 0) {
                            notesObject.addAll(mergedOrderDesignModels.get(position).getNoteList());
                        }

                    }

                } else {
                    List<ColorExpandableItem> colorList = mergedOrderDesignModels.get(position).getColorList();
                    // This is summed over all colors of the design and checked against the
                    // design's total stock after its rows are built. In the single-quantity path
                    // it stays 0, so that path relies on its own stock check instead.
                    double totalDesignQty = 0;
                    if (colorMode && (colorList != null && colorList.size() > 0)) {

                        if (position < mergedOrderDesignModels.size()) {
                            // A design whose only color entry is "701" with no positive quantity
                            // blocks the save with an "Add Qty." message.
                            if (colorList.size() == 1 &&
                                    colorList.get(0).getColor().getColorId().equalsIgnoreCase("701") &&
                                    colorList.get(0).getColor().getColorQuantity() <= 0) {

                                orderDesignAdapter.setSelectedRow(position);
                                orderDesignAdapter.scrollToRow(position);
                                setProgressVisible(false);
                                setSaveEnabled(true);
                                AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " +
                                        orderDesignModel.getDesignNumber(), "", Toast.LENGTH_LONG, null, false);
                                return;
                            }
                        }

                        for (int j = 0; j < colorList.size(); j++) {
                            ColorsMaster color = colorList.get(j).getColor();
                            o sizeObj = new o();
                            if (!StringUtils.isEmpty(color.getOrderDetailsId())) {
                                sizeObj.a("order_details_id", color.getOrderDetailsId());
                            }
                            sizeObj.a("design_id", orderDesignModel.getDesignId());
                            sizeObj.a("quantity", color.getColorQuantity() > 0 ? color.getColorQuantity() : 0);
                            // Unlike the size paths, the color price is sent without clamping.
                            sizeObj.a("price", color.getPrice());
                            sizeObj.a("size_id", 0);
                            sizeObj.a("is_size", 0);
                            sizeObj.a("color_id", color.getColorId());
                            sizeObj.a("item_index_no", itemIndexNo);

                            totalDesignQty = totalDesignQty + color.getColorQuantity();

                            if (!StringUtils.isEmpty(color.getOrderDetailsId()) && color.getColorQuantity() == 0) {
                                itemIndexNo++;
                                designArray.a(sizeObj);
                            } else if (color.getColorQuantity() > 0) {
                                itemIndexNo++;
                                designArray.a(sizeObj);
                            }
                        }
                        if (mergedOrderDesignModels.get(position).getNoteList().size() > 0) {
                            notesObject.addAll(mergedOrderDesignModels.get(position).getNoteList());
                        }

                    } else {
                        o sizeObj = new o();
                        // This is measured against getDesignList(), not the merged list. A merged
                        // entry past that size skips both the quantity check and the stock check.
                        if (position < orderDesignAdapter.getDesignList().size()) {
                            // Zero or negative quantity blocks the save, so the zero-quantity
                            // branch below applies only to entries past the design list size.
                            if (mergedOrderDesignModels.get(position).getQuantity() <= 0) {
                                orderDesignAdapter.setSelectedRow(position);
                                orderDesignAdapter.scrollToRow(position);
                                AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " +
                                        orderDesignModel.getDesignNumber(), "", Toast.LENGTH_LONG, null, false);
                                setProgressVisible(false);
                                setSaveEnabled(true);
                                return;
                            }

                            if (isPackingLoaded && isEditMode) {
                                if (mergedOrderDesignModels.get(position).getQuantity() > 0 &&
                                        mergedOrderDesignModels.get(position).getQuantity() > mergedOrderDesignModels.get(position).getTotalStock()) {
                                    orderDesignAdapter.setSelectedRow(position);
                                    orderDesignAdapter.scrollToRow(position);
                                    setProgressVisible(false);
                                    showStockRestrictionDialog(orderDesignModel.getDesignNumber(), false, mergedOrderDesignModels.get(position).getQuantity(), mergedOrderDesignModels.get(position).getTotalStock());
                                    setSaveEnabled(true);
                                    return;
                                }
                            }

                        }

                        if (!StringUtils.isEmpty(orderDesignModel.getOrderDetailsId())) {
                            sizeObj.a("order_details_id", orderDesignModel.getOrderDetailsId());
                        }

                        sizeObj.a("design_id", orderDesignModel.getDesignId());
                        sizeObj.a("quantity", orderDesignModel.getQuantity());
                        sizeObj.a("price", orderDesignModel.getPrice());
                        sizeObj.a("size_id", 0);
                        sizeObj.a("color_id", "701");
                        sizeObj.a("is_size", 0);
                        // Numbering here follows the position in the merged list rather than the
                        // shared counter. Skipped designs therefore leave gaps, for example 1, 3.
                        sizeObj.a("item_index_no", position + 1);


                        if (!StringUtils.isEmpty(mergedOrderDesignModels.get(position).getOrderDetailsId()) && mergedOrderDesignModels.get(position).getQuantity() == 0) {
                            designArray.a(sizeObj);
                            if (orderDesignModel.getNoteList().size() > 0) {
                                notesObject.addAll(orderDesignModel.getNoteList());
                            }
                        } else if (mergedOrderDesignModels.get(position).getQuantity() > 0) {
                            designArray.a(sizeObj);
                            if (orderDesignModel.getNoteList().size() > 0) {
                                notesObject.addAll(orderDesignModel.getNoteList());
                            }
                        }

                    }

                    if (position < mergedOrderDesignModels.size()) {
                        // Example: colors with quantities 4 and 3 against a total stock of 6 give
                        // 7 > 6, and the save is stopped.
                        if (isPackingLoaded && isEditMode && totalDesignQty > 0 && totalDesignQty > orderDesignModel.getTotalStock()) {
                            orderDesignAdapter.setSelectedRow(position);
                            orderDesignAdapter.scrollToRow(position);
                            setProgressVisible(false);
                            showStockRestrictionDialog(orderDesignModel.getDesignNumber(), false, totalDesignQty, orderDesignModel.getTotalStock());
                            setSaveEnabled(true);
                            return;
                        }
                    }
                }
            }
        }

        if (materialList.size() > 0) {
            extraInfoTwo = new i_2();
            int itemIndexNo = 1;
            for (int j = 0; j < materialList.size(); j++) {
                MaterialMaster materialMaster = materialList.get(j).getMaterial();
                // Materials that carry an old color list send one row per color, with no id or
                // quantity checks, numbered by their own counter.
                if (materialMaster.getOldColorList() != null && materialMaster.getOldColorList().size() > 0) {

                    for (int k = 0; k < materialMaster.getOldColorList().size(); k++) {
                        o colorObj = new o();
                        ColorExpandableItem colorExpandableItem = (ColorExpandableItem) materialMaster.getOldColorList().get(k);
                        colorObj.a("order_details_id", colorExpandableItem.getColor().getOrderDetailsId());
                        colorObj.a("material_id", materialMaster.getMaterialId());
                        colorObj.a("quantity", colorExpandableItem.getColor().getColorQuantity());
                        colorObj.a("unit_id", colorExpandableItem.getColor().getUnitId());
                        colorObj.a("price", materialMaster.getPrice());
                        colorObj.a("break_quantity", colorExpandableItem.getColor().getBreakQuantity());
                        colorObj.a("item_index_no", itemIndexNo);
                        colorObj.a("color_id", colorExpandableItem.getColor().getColorId());
                        extraInfoTwo.a(colorObj);
                        itemIndexNo++;
                    }

                } else {
                    // A material with no id, or with no positive total quantity, stops the save.
                    // The offending row is focused, but no message is shown.
                    if (StringUtils.isEmpty(materialMaster.getMaterialId())) {
                        rawMaterialAdapter.setFocusedPosition(j);
                        rawMaterialAdapter.scrollToRow(j);
                        setSaveEnabled(true);
                        setProgressVisible(false);
                        return;
                    }

                    if (materialMaster.getTotalQuantity() <= 0) {
                        rawMaterialAdapter.setFocusedPosition(j);
                        rawMaterialAdapter.scrollToRow(j);
                        setSaveEnabled(true);
                        setProgressVisible(false);
                        return;
                    }
                    o colorObj = new o();
                    colorObj.a("order_details_id", materialMaster.getOrderDetailsId());
                    colorObj.a("material_id", materialMaster.getMaterialId());
                    colorObj.a("quantity", materialMaster.getTotalQuantity());
                    colorObj.a("unit_id", materialMaster.getUnitId());
                    colorObj.a("price", materialMaster.getPrice());
                    colorObj.a("break_quantity", materialMaster.getBreakQuantity());
                    // Here the number is the material's list position (j + 1) instead of the
                    // counter used above.
                    colorObj.a("item_index_no", j + 1);
                    colorObj.a("color_id", "701");
                    extraInfoTwo.a(colorObj);
                }


                if (materialMaster.getNoteList().size() > 0) {
                    notesObject.addAll(materialMaster.getNoteList());
                }
            }
        }
        Logger.logErrorTrace("materialArray = " + extraInfoTwo);
        Logger.logErrorTrace("designArray = " + designArray);

        // This is recreated on every call, even when there are no notes, so it is never null when
        // passed on.
        extraInfoThree = new i_2();
        if (notesObject.size() > 0) {
            imageList = new ArrayList<>();
            for (int j = 0; j < notesObject.size(); j++) {
                o notesObj = new o();
                NotesModel notesModel = notesObject.get(j);


                if (StringUtils.isEmpty(notesModel.getNotesDetailId())) {
                    // A missing note id is filled with a timestamp key plus the note's index, so
                    // several new notes in one save get distinct ids. The id is written back to
                    // the model, so a later save reuses it, and the image entry below carries the
                    // same id.
                    notesModel.setNotesDetailId(AppUtils.buildTimestampKey(this) + j);
                }

                if (!StringUtils.isEmpty(notesModel.getNotesDetailId())) {
                    notesObj.a("note_id", notesModel.getNotesDetailId());
                }

                notesObj.a("transaction_type_id", notesModel.getTransactionTypeID());
                notesObj.a("transaction_type", notesModel.getTransactionType());
                notesObj.a("note_header", notesModel.getNoteTitle());
                notesObj.a("note_description", notesModel.getNoteDescription());
                notesObj.a("note_type", notesModel.getNoteType());
                notesObj.a("note_file", notesModel.getNoteFile());
                // Collect note images for upload
                if (!StringUtils.isEmpty(notesModel.getNoteFile()) && !notesModel.getNoteFile().equals("default")) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageName(notesModel.getNoteFile());
                    Logger.logError("imageModel.imageName", "" + imageModel.getImageName());
                    imageModel.setNoteId(notesModel.getNotesDetailId());
                    imageModel.setTransactionTypeId(notesModel.getTransactionTypeID());
                    imageModel.setGenType(notesModel.getTransactionType());
                    imageList.add(imageModel);
                }
                extraInfoThree.a(notesObj);
            }
            Logger.logError("notesArray", "" + extraInfoThree.toString());
        }

        // Both null means no designs and no materials were entered. If either list exists but
        // produced no rows, for example every quantity was zero, the save is also refused.
        if (designArray == null && extraInfoTwo == null) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", Toast.LENGTH_LONG, null, false);
            setProgressVisible(false);
            setSaveEnabled(true);
            return;
        } else if ((designArray != null && designArray.size() == 0) ||
                (extraInfoTwo != null && extraInfoTwo.size() == 0)) {

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", Toast.LENGTH_LONG, null, false);
            setProgressVisible(false);
            setSaveEnabled(true);
            return;
        }

        // In edit mode the rows go to createPackingSlip for the current orderId instead of the
        // sales order request. Save is re-enabled first.
        if (isEditMode) {
            Logger.logErrorTrace("ISFROM PACKING SLIP - YES ");
            setSaveEnabled(true);
            createPackingSlip(designArray, extraInfoTwo, extraInfoThree, orderId);
        } else {
            Logger.logErrorTrace("ISFROM PACKING SLIP - No ");
            String eventAction = "Create New";
            String buttonName = btnSave.getText().toString();
            // The analytics action is chosen by the save button's label. An "update" label reports
            // an update.
            if (buttonName.equalsIgnoreCase(getString(R.string.update))) {
                eventAction = "Update Order";
            }
            logAnalyticsEvent("Sales_Order", eventAction);
            String imeiNumber = AppUtils.getUdid();
            String storedAuthToken = PrefsStore.getStringOrEmpty("key_auth_token");
            ApiClient.callApi("addOrder", JobCardApplication.getApiClient()
                    .addUpdateSalesOrder(imeiNumber, storedAuthToken, buildSalesOrderRequest()), new ApiCallback() {

                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    if (error != null) {
                        setProgressVisible(false);
                        setSaveEnabled(true);
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", Toast.LENGTH_LONG, null, false);
                        return;
                    }
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            // A successful response ends copy mode, so the next save is treated as
                            // normal.
                            isCopyOrder = false;
                            JSONObject c= new JSONObject(baseResponse.getData().toString());
                            if (c.has("order_number")) {
                                String orderNumber = c.optString("order_number");
                                // This local orderNumber shadows the field. Only challanNumber
                                // receives the value.
                                challanNumber = orderNumber;

                            }

                            if (c.has("order_id")) {
                                orderId = c.optString("order_id");
                            }

                            if (c.has("manualorder_no")) {
                                designFilter = c.optString("manualorder_no");
                            }

                            // Uploads run after orderId is taken from the response, and they use
                            // the image list built from the notes above.
                            uploadImages();
                            AppUtils.incrementCount(DatabaseSchema.CountKeys.salesOrderCount, currentPage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without data, save stays disabled until the delayed re-enable below
                        // runs.
                        setProgressVisible(false);
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain,
                                getString(R.string.something_went_wrong), "", Toast.LENGTH_LONG, null, false);
                    }

                    Logger.logErrorTrace("active set true");

                    lnrPlayTrainingVideo.setVisibility(View.GONE);
                    // After any response without an error, save comes back 2000 ms (2 s) later
                    // rather than immediately.
                    new Handler().postDelayed(() -> setSaveEnabled(true), 2000);
                }
            });
        }
    }

    /**
     * This only clears focus from the focused view, if there is one. Any exception is printed and
     * ignored.
     */
    private void hideKeyboard() {
        try {
            View focusedView = AddOrderActivity.this.getCurrentFocus();
            if (null != focusedView) {
                focusedView.clearFocus();
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    /**
     * Starts another instance of this screen with the current order id and the copy flag set.
     * Request code 40 identifies this launch when its result returns.
     */
    private void reopenForEdit() {
        Intent intent = new Intent(this, AddOrderActivity.class);
        intent.putExtra(DatabaseSchema.extraOrderId, orderModel.getOrderId());
        intent.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(intent, 40);
    }

    /**
     * This has an effect only in copy mode. A copy starts marked as changed and uses the save
     * label. The share and info actions, the packing, settle and detail buttons and the create
     * layout are hidden, and the comment is cleared.
     */
    private void applyReadOnlyState() {
        if (isCopyOrder) {
            isDataChanged = true;
            btnSave.setText(getString(R.string.save_sales_order));

            setShareVisible(false);
            setInfoVisible(false);

            btnPacking.setVisibility(View.GONE);
            btnSettle.setVisibility(View.GONE);
            btnPendingInfo.setVisibility(View.GONE);
            btnPandingDtls.setVisibility(View.GONE);
            btnPackingDtls.setVisibility(View.GONE);


            lnrCreate.setVisibility(View.GONE);
            edtComment.setText("");
        }
    }
}
