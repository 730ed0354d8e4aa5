package com.fentador.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DeleteOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobSlipListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnItemDeleteListener;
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
import com.fentador.BaseToolbarActivity;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.logging.Logger;
import e.c.d.i_2;
import e.c.d.o;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobSlipListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    private RawMaterialAdapter materialAdapter;
    public int selectedPosition = -1;
    LinearLayout lnrPlayTrainingVideo;
    LinearLayout lnrCreate;
    RelativeLayout lnrMain;
    Button btnPacking, btnSave;
    EditText edtComment;
    TextView btnSettle, btnPackingDtls, btnPandingDtls, btnPendingInfo;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    ArrayList<ImageModel> imageList;
    private int currentPage = 0;
    private String challanCategoryId = "";
    private int entryMode = 0;
    private PackingSlipAdapter itemAdapter;
    private String customerSearchText = "", manualOrderNo = "", agentIdText = "";
    private String orderNumber = "", orderId = "0";
    private boolean fromPackingSlip;
    private String mobileNumber;
    private int isSize = 0;
    private boolean isEditing, hasChanges = false, isColorMode, isSizeWise, isCopyMode = false, isEditable = true;
    private boolean checkStock, baleNumberFetched;
    private OrderModel orderModel;
    private Dialog loadingDialog;
    private OrderDesignAdapter designAdapter;
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private Timer autoSaveTimer = new Timer();
    private i_2 designArray;
    private i_2 colorTableHelper;
    private i_2 extraThree;

    /**
     * Builds the design, material and note request arrays, then either creates a packing slip or
     * saves the sales order. Any validation failure selects and scrolls to the row, hides
     * progress, re-enables save and returns without sending. designArray and colorTableHelper are
     * rebuilt only when their source lists have rows.
     */
    private void submitOrder() {
        loadingDialog = null;
        showProgress(true);
        List<NotesModel> notesArray = new ArrayList<>();
        List<OrderDesignModel> designList = designAdapter.getMergedList();

        if (designList.size() > 0) {
            designArray = new i_2();
            // counterList starts at 1 and is shared across all designs, colors and sizes. It
            // advances only when a row is added. For example, two sizes of one design and one of
            // the next are numbered 1, 2, 3.
            int counterList = 1;
            for (int i = 0; i < designList.size(); i++) {
                OrderDesignModel designExpandableItem = designList.get(i);
                if (!StringUtils.c(designExpandableItem.getDesignId())) {
                    if (isSizeWise) {
                        boolean addedNotesArray = false;
                        if (isColorMode) {
                            List<ColorExpandableItem> colorList = designList.get(i).getColorList();
                            for (int j = 0; j < colorList.size(); j++) {
                                List<SizeModel> sizeList = colorList.get(j).getColor().getSizeList();
                                if (!sizeList.isEmpty()) {
                                    for (int k = 0; k < sizeList.size(); k++) {
                                        o requestParams = new o();
                                        requestParams.a("design_id", designExpandableItem.getDesignId());
                                        requestParams.a("color_id", colorList.get(j).getColor().getColorId());
                                        // Non-positive quantities and prices are sent as 0.0.
                                        requestParams.a("quantity", sizeList.get(k).getQuantity() > 0 ? sizeList.get(k).getQuantity() : 0.0);
                                        requestParams.a("price", sizeList.get(k).getPrice() > 0 ? sizeList.get(k).getPrice() : 0.0);
                                        requestParams.a("size_id", sizeList.get(k).getSizeId());
                                        if (!StringUtils.c(sizeList.get(k).getOrderDetailsId())) {
                                            requestParams.a("order_details_id", sizeList.get(k).getOrderDetailsId());
                                        }
                                        isSize = 1;
                                        requestParams.a("is_size", isSize);
                                        requestParams.a("item_index_no", counterList);
                                        // A row that already has an order details id is still sent
                                        // when its quantity is 0, so the server receives the
                                        // cleared line. A row with no id and no positive quantity
                                        // hits continue, which also skips counterList++ and
                                        // addedNotesArray, so numbering stays gapless.
                                        if (!StringUtils.c(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                            designArray.a(requestParams);
                                        } else if (sizeList.get(k).getQuantity() > 0) {
                                            designArray.a(requestParams);
                                        } else {
                                            continue;
                                        }
                                        counterList++;
                                        addedNotesArray = true;
                                    }
                                }
                            }
                        } else {
                            List<SizeModel> sizeList = designList.get(i).getOldSizeList();
                            if (sizeList != null) {
                                for (int k = 0; k < sizeList.size(); k++) {
                                    int itemType = sizeList.get(k).getItemType();
                                    // Only old size entries of item type 2 are sent. All others
                                    // are ignored.
                                    if (itemType == 2) {
                                        // The stock limit is enforced only when coming from a
                                        // packing slip with checkStock on. It compares each size's
                                        // quantity with its total stock and returns before that
                                        // size's row is added.
                                        if (i < designList.size() && fromPackingSlip && checkStock && sizeList.get(k).getQuantity() > 0 && sizeList.get(k).getQuantity() > sizeList.get(k).getTotalStock()) {
                                            designAdapter.setSelectedRow(i);
                                            designAdapter.setCopyLayoutMode(k);
                                            designAdapter.scrollToRow(i);
                                            setSaveEnabled(true);
                                            showStockRestriction(designExpandableItem.getDesignNumber(), false, sizeList.get(k).getQuantity(), designExpandableItem.getTotalStock());
                                            showProgress(false);

                                            return;
                                        }
                                        o requestParams = new o();
                                        if (!StringUtils.c(designExpandableItem.getDesignId())) {
                                            requestParams.a("design_id", designExpandableItem.getDesignId());
                                        }
                                        requestParams.a("quantity", sizeList.get(k).getQuantity() > 0 ? sizeList.get(k).getQuantity() : 0.0);
                                        requestParams.a("price", sizeList.get(k).getPrice() > 0 ? sizeList.get(k).getPrice() : 0.0);
                                        requestParams.a("size_id", sizeList.get(k).getSizeId());
                                        requestParams.a("color_id", "701");
                                        if (!StringUtils.c(sizeList.get(k).getOrderDetailsId())) {
                                            requestParams.a("order_details_id", sizeList.get(k).getOrderDetailsId());
                                        }
                                        // isSize is only ever raised to 1 in this method, never
                                        // lowered. is_size therefore carries whatever value the
                                        // field already holds when this condition is false.
                                        if (designList.get(i).getOldSizeList().size() > 0 && !StringUtils.c(sizeList.get(k).getSizeId())) {
                                            isSize = 1;
                                        }
                                        requestParams.a("is_size", isSize);
                                        requestParams.a("item_index_no", counterList);
                                        if (!StringUtils.c(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                            designArray.a(requestParams);
                                        } else if (sizeList.get(k).getQuantity() > 0) {
                                            designArray.a(requestParams);
                                        } else {
                                            continue;
                                        }
                                        counterList++;
                                        addedNotesArray = true;
                                    }
                                }
                            }
                        }
                        // A design's notes are collected only if at least one of its rows was
                        // added.
                        if (addedNotesArray && designList.get(i).getNoteList().size() > 0) {
                            notesArray.addAll(designList.get(i).getNoteList());
                        }
                    } else {
                        double stockChecker = 0;
                        ArrayList<ColorExpandableItem> colorList = designExpandableItem.getColorList();
                        if (isColorMode && colorList != null && colorList.size() > 0) {
                            // A design whose only color is 701 with no quantity is rejected before
                            // any of its rows are built. Designs with several colors are not
                            // checked this way.
                            if (i < designList.size() && colorList.size() == 1 && colorList.get(0).getColor().getColorId().equalsIgnoreCase("701") && colorList.get(0).getColor().getColorQuantity() <= 0) {
                                designAdapter.setSelectedRow(i);
                                designAdapter.scrollToRow(i);
                                showProgress(false);
                                setSaveEnabled(true);
                                AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " + designExpandableItem.getDesignNumber(), "", 1, null, false);
                                return;
                            }
                            for (int j = 0; j < colorList.size(); j++) {
                                ColorsMaster colorModel = colorList.get(j).getColor();
                                o requestParams = new o();
                                if (!StringUtils.c(colorModel.getOrderDetailsId())) {
                                    requestParams.a("order_details_id", colorModel.getOrderDetailsId());
                                }
                                requestParams.a("design_id", designExpandableItem.getDesignId());
                                requestParams.a("quantity", colorModel.getColorQuantity() > 0 ? colorModel.getColorQuantity() : 0.0);
                                requestParams.a("price", colorModel.getPrice());
                                requestParams.a("size_id", 0);
                                requestParams.a("is_size", 0);
                                requestParams.a("color_id", colorModel.getColorId());
                                requestParams.a("item_index_no", counterList);
                                // stockChecker adds every color quantity, including rows not sent,
                                // and is only tested after the loop at 261. For example, colors of
                                // 5 and 3 against a total stock of 6 give 8 > 6, so the order is
                                // rejected. In the plain-quantity branch stockChecker stays 0, so
                                // that path relies on its own check at 229.
                                stockChecker = stockChecker + colorModel.getColorQuantity();
                                // counterList advances only for rows actually added.
                                if (!StringUtils.c(colorModel.getOrderDetailsId()) && colorModel.getColorQuantity() == 0) {
                                    counterList++;
                                    designArray.a(requestParams);
                                } else if (colorModel.getColorQuantity() > 0) {
                                    counterList++;
                                    designArray.a(requestParams);
                                }
                            }
                            if (designExpandableItem.getNoteList().size() > 0) {
                                notesArray.addAll(designExpandableItem.getNoteList());
                            }
                        } else {
                            o requestParams = new o();
                            // These checks apply only to indexes within designAdapter.getItems().
                            // A merged-list row beyond that size skips both the quantity and the
                            // stock rejection.
                            if (i < designAdapter.getItems().size()) {
                                if (designExpandableItem.getQuantity() <= 0) {
                                    designAdapter.setSelectedRow(i);
                                    designAdapter.scrollToRow(i);
                                    AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " + designExpandableItem.getDesignNumber(), "", 1, null, false);
                                    showProgress(false);
                                    setSaveEnabled(true);
                                    return;
                                } else if ((checkStock) && (fromPackingSlip) && (designExpandableItem.getQuantity() > 0) && (designExpandableItem.getQuantity() > designExpandableItem.getTotalStock())) {
                                    designAdapter.setSelectedRow(i);
                                    designAdapter.scrollToRow(i);
                                    showProgress(false);
                                    showStockRestriction(designExpandableItem.getDesignNumber(), false, designExpandableItem.getQuantity(), designExpandableItem.getTotalStock());
                                    setSaveEnabled(true);
                                    return;
                                }
                            }
                            if (!StringUtils.c(designExpandableItem.getOrderDetailsId())) {
                                requestParams.a("order_details_id", designExpandableItem.getOrderDetailsId());
                            }
                            requestParams.a("design_id", designExpandableItem.getDesignId());
                            requestParams.a("quantity", designExpandableItem.getQuantity());
                            requestParams.a("price", designExpandableItem.getPrice());
                            requestParams.a("size_id", 0);
                            requestParams.a("color_id", "701");
                            requestParams.a("is_size", 0);
                            // This index is the design's list position plus one, not counterList.
                            // Skipped designs therefore leave gaps, unlike the color and size
                            // branches.
                            requestParams.a("item_index_no", i + 1);
                            if (!StringUtils.c(designList.get(i).getOrderDetailsId()) && designList.get(i).getQuantity() == 0) {
                                designArray.a(requestParams);
                                if (designExpandableItem.getNoteList().size() > 0) {
                                    notesArray.addAll(designExpandableItem.getNoteList());
                                }
                            } else if (designList.get(i).getQuantity() > 0) {
                                designArray.a(requestParams);
                                if (designExpandableItem.getNoteList().size() > 0) {
                                    notesArray.addAll(designExpandableItem.getNoteList());
                                }
                            }

                        }
                        if (i < designList.size() && (checkStock) && (fromPackingSlip) && (stockChecker > 0) && (stockChecker > designExpandableItem.getTotalStock())) {
                            designAdapter.setSelectedRow(i);
                            designAdapter.scrollToRow(i);
                            showProgress(false);
                            showStockRestriction(designExpandableItem.getDesignNumber(), false, stockChecker, designExpandableItem.getTotalStock());
                            setSaveEnabled(true);
                            return;
                        }
                    }
                }
            }
        }
        if (materialItems.size() > 0) {
            colorTableHelper = new i_2();
            ArrayList<MaterialExpandableItem> subItems = materialItems;
            int counterList = 1;
            for (int p = 0; p < subItems.size(); p++) {
                MaterialMaster expandableItem = subItems.get(p).getMaterial();

                // Materials with an old color list send one row per color, without quantity or id
                // validation, numbered by counterList. Other materials send a single validated row
                // numbered by position (p + 1).
                if (expandableItem.getOldColorList() != null && expandableItem.getOldColorList().size() > 0) {
                    {
                        for (int l = 0; l < expandableItem.getOldColorList().size(); l++) {
                            o materialParams = new o();
                            ColorExpandableItem colorItem = (ColorExpandableItem) expandableItem.getOldColorList().get(l);
                            materialParams.a("order_details_id", colorItem.getColor().getOrderDetailsId());
                            materialParams.a("material_id", expandableItem.getMaterialId());
                            materialParams.a("quantity", colorItem.getColor().getColorQuantity());
                            materialParams.a("unit_id", colorItem.getColor().getUnitId());
                            materialParams.a("price", expandableItem.getPrice());
                            materialParams.a("break_quantity", colorItem.getColor().getBreakQuantity());
                            materialParams.a("item_index_no", counterList);
                            materialParams.a("color_id", colorItem.getColor().getColorId());
                            colorTableHelper.a(materialParams);
                            counterList++;
                        }
                    }
                } else {
                    // A material row with no material id or a non-positive total quantity stops
                    // the whole submit. The row is selected but no message is shown.
                    if (StringUtils.c(expandableItem.getMaterialId())) {
                        materialAdapter.setSelectedRow(p);
                        materialAdapter.scrollToRow(p);
                        setSaveEnabled(true);
                        showProgress(false);
                        return;
                    } else if (expandableItem.getTotalQuantity() <= 0) {
                        materialAdapter.setSelectedRow(p);
                        materialAdapter.scrollToRow(p);
                        setSaveEnabled(true);
                        showProgress(false);
                        return;
                    }
                    o materialParams = new o();
                    materialParams.a("order_details_id", expandableItem.getOrderDetailsId());
                    materialParams.a("material_id", expandableItem.getMaterialId());
                    materialParams.a("quantity", expandableItem.getTotalQuantity());
                    materialParams.a("unit_id", expandableItem.getUnitId());
                    materialParams.a("price", expandableItem.getPrice());
                    materialParams.a("break_quantity", expandableItem.getBreakQuantity());
                    materialParams.a("item_index_no", p + 1);
                    materialParams.a("color_id", "701");
                    colorTableHelper.a(materialParams);
                }
                // Material notes are collected for every material row, whether or not it was
                // validated.
                if (expandableItem.getNoteList().size() > 0) {
                    notesArray.addAll(expandableItem.getNoteList());
                }
            }
        }

        Logger.logInfo("materialArray = " + colorTableHelper);
        Logger.logInfo("designArray = " + designArray);

        // extraThree is recreated on every submit, so it is an empty array when there are no
        // notes.
        extraThree = new i_2();
        if (notesArray.size() > 0) {
            // imageList is replaced only when notes exist. Otherwise it keeps whatever it held
            // before.
            imageList = new ArrayList<>();
            for (int k = 0; k < notesArray.size(); k++) {
                o requestParams = new o();
                NotesModel localDetailBean = notesArray.get(k);
                // A note without an id gets the timestamp key with k appended as text, so notes in
                // one submit stay distinct even if the key repeats. The id is written back onto
                // the NotesModel, so a later submit reuses it.
                if (StringUtils.c(localDetailBean.getNotesDetailId())) {
                    localDetailBean.setNotesDetailId(AppUtils.buildTimestampKey(this) + k);
                }
                if (!StringUtils.c(localDetailBean.getNotesDetailId()))
                    requestParams.a("note_id", localDetailBean.getNotesDetailId());
                requestParams.a("transaction_type_id", localDetailBean.getTransactionTypeID());
                requestParams.a("transaction_type", localDetailBean.getTransactionType());
                requestParams.a("note_header", localDetailBean.getNoteTitle());
                requestParams.a("note_description", localDetailBean.getNoteDescription());
                requestParams.a("note_type", localDetailBean.getNoteType());
                requestParams.a("note_file", localDetailBean.getNoteFile());
                // Only notes whose file is set and is not "default" produce ImageModel entries for
                // saving after the order.
                if (!StringUtils.c(localDetailBean.getNoteFile()) && !localDetailBean.getNoteFile().equals("default")) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageName(localDetailBean.getNoteFile());
                    Logger.logError("imageModel.imageName", "" + imageModel.getImageName());
                    imageModel.setNoteId(localDetailBean.getNotesDetailId());
                    imageModel.setTransactionTypeId(localDetailBean.getTransactionTypeID());
                    imageModel.setGenType(localDetailBean.getTransactionType());
                    imageList.add(imageModel);
                }
                extraThree.a(requestParams);
            }

            Logger.logError("notesArray", "" + extraThree.toString());
        }

        if (designArray == null && colorTableHelper == null) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            showProgress(false);
            setSaveEnabled(true);
            return;
        } else {
            // An array that was built but ended with no rows blocks the save the same way as a
            // missing one.
            if ((designArray != null && designArray.size() == 0) || (colorTableHelper != null && colorTableHelper.size() == 0)) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
                showProgress(false);
                setSaveEnabled(true);
                return;
            }
        }

        // The packing slip path hands the three arrays to createPackingSlip and returns. Save is
        // re-enabled at once, and the sales order API is not called.
        if (fromPackingSlip) {
            Logger.logInfo("ISFROM PACKING SLIP - YES ");
            setSaveEnabled(true);
            createPackingSlip(designArray, colorTableHelper, extraThree, orderId);
            return;
        }
        Logger.logInfo("ISFROM PACKING SLIP - No ");
        // The analytics label depends on whether the save button's text matches the update string.
        logAnalyticsEvent("Sales_Order", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Order" : "Create New");
        ApiClient.execute("addOrder", JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildSalesOrderRequest()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // The error path re-enables save immediately and returns before the delayed
                // re-enable below.
                if (errorResponse != null) {
                    showProgress(false);
                    setSaveEnabled(true);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {
                        // Copy mode ends once the server returns data.
                        isCopyMode = false;
                        JSONObject data = new JSONObject(baseResponse.getData().toString());
                        if (data.has("order_number")) {
                            String challanNumber = data.optString("order_number");
                            // The returned order number is stored in customerSearchText.
                            customerSearchText = challanNumber;

                        }
                        if (data.has("order_id")) {
                            orderId = data.optString("order_id");
                        }
                        if (data.has("manualorder_no")) {
                            manualOrderNo = data.optString("manualorder_no");
                        }
                        // Images are saved only after orderId has been taken from the response.
                        saveImagesInOrder();
                        AppUtils.incrementCount(DatabaseSchema.CountKeys.salesOrderCount, entryMode);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    showProgress(false);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                Logger.logInfo("active set true");
                lnrPlayTrainingVideo.setVisibility(View.GONE);
                // Success, unexpected responses and JSON parse failures all reach here, so save
                // comes back after a 2000 ms delay.
                new Handler().postDelayed(() -> setSaveEnabled(true), 2000);


            }
        });
    }

    /**
     * Any exception while clearing focus is printed and swallowed.
     */
    private void clearCurrentFocus() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens this activity for the same order with the copy flag set. The result comes back under
     * request code 40.
     */
    private void openOrderForEdit() {
        Intent intent = new Intent(this, AddOrderActivityNew.class);
        intent.putExtra(DatabaseSchema.extraOrderId, orderModel.getOrderId());
        intent.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(intent, 40);
    }

    /**
     * This acts only in copy mode. It sets baleNumberFetched, switches the button to the save
     * label, hides share, info, packing, settle, pending and create controls, and clears the
     * comment.
     */
    private void setViewOnlyMode() {
        if (isCopyMode) {
            baleNumberFetched = true;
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

    /**
     * Returns with an internet error before any request when StringUtils.b(this) is false. Order
     * id 0 is sent when orderModel is null.
     */
    private void deleteOrder() {
        if (!StringUtils.b(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        loadingDialog = null;
        showProgress(true);

        ApiClient.execute("delete_purchase", JobCardApplication.getApiClient().deleteOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new DeleteOrderRequest(orderModel != null ? String.valueOf(orderModel.getOrderId()) : String.valueOf(0))), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Progress is hidden first, so every outcome below leaves it off.
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);

                    try {
                        JSONObject data = new JSONObject(baseResponse.getData().toString());
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, " " + data.optString("message"), "", 2, null, false);
                        // After the server message is shown, the activity finishes with RESULT_OK
                        // following a 500 ms delay.
                        new Handler().postDelayed(() -> {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }, 500);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }
}
