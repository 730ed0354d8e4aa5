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
import com.fentador.api.request.DeleteOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.Logger;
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
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import e.c.d.o;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sales order screen. It collects designs, raw materials and notes, then either saves the order
 * through the API or passes the rows to a packing slip when isPrinted is set.
 */
public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    RelativeLayout lnrMain;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    TextView btnSettle;
    TextView btnPendingInfo;
    Button btnSave;
    EditText edtComment;
    private Dialog progressDialog;
    private OrderDesignAdapter designAdapter;
    private i_2 designDialog;
    private i_2 materialDialog;
    private i_2 packingDialog;
    private OrderModel orderModel;
    Button btnPacking;
    TextView btnPandingDtls;
    TextView btnPackingDtls;
    LinearLayout lnrCreate;
    LinearLayout lnrPlayTrainingVideo;
    private boolean isDataChanged;
    private boolean hidePrice;
    private boolean isPrinted;
    private int currentStep = 0;

    private Timer searchTimer = new Timer();
    private boolean isSizeWise;
    private String customerMobile;

    private boolean isColorWise;
    private ArrayList<UnitsMaster> units;

    private boolean isAdjusted;
    ArrayList<ImageModel> imageModels;

    private int openMode = 0;
    private String createdByName = "";
    private boolean isCopyMode = false;

    private String challanNumber = "";
    private String baleNumber = "";
    private String orderNumber = "";
    /**
     * Stays "0" until a save returns an order_id.
     */
    private String orderId = "0";
    private String masterId = "";
    private PackingSlipAdapter sizeAdapter;
    private int selectedUnitIndex = 0;
    private RawMaterialAdapter materialAdapter;
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean canEdit = true;

    public int selectedMaterialIndex = 0;


    // Builds the design, material and note arrays from the screen, then either hands them to the
    // packing slip or saves the sales order. "701" is the color id sent when no color applies.
    private void submitSalesOrder() {
        progressDialog = null;
        showProgress(true);
        o params;
        ArrayList<NotesModel> noteArray = new ArrayList<>();

        List<OrderDesignModel> designArrayList = designAdapter.getMergedList();

        if (designArrayList.size() > 0) {
            designDialog = new i_2();

            // item_index_no only advances for rows that are actually sent
            int designItemCount = 1;

            for (int i = 0; i < designArrayList.size(); i++) {
                OrderDesignModel design = designArrayList.get(i);
                boolean isDesignAdded = false;

                if (isSizeWise) {
                    ArrayList<SizeModel> sizeList;
                    if (isColorWise) {
                        ArrayList<ColorExpandableItem> listColor = designArrayList.get(i).getColorList();
                        for (int j = 0; j < listColor.size(); j++) {
                            sizeList = listColor.get(j).getColor().getSizeList();
                            if (!sizeList.isEmpty()) {
                                for (int k = 0; k < sizeList.size(); k++) {

                                    params = new o();
                                    params.a("design_id", design.getDesignId());
                                    params.a("color_id", listColor.get(j).getColor().getColorId());

                                    // Negative quantities and prices are sent as 0.
                                    double qty = 0;
                                    if (sizeList.get(k).getQuantity() > 0) {
                                        qty = sizeList.get(k).getQuantity();
                                    }

                                    params.a("quantity", qty);


                                    double price = 0;
                                    if (sizeList.get(k).getPrice() > 0) {
                                        price = sizeList.get(k).getPrice();
                                    }

                                    params.a("price", price);

                                    params.a("size_id", sizeList.get(k).getSizeId());
                                    if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId())) {
                                        params.a("order_details_id", sizeList.get(k).getOrderDetailsId());
                                    }

                                    // Colour-wise size rows always send is_size 1.
                                    selectedUnitIndex = 1;
                                    params.a("is_size", selectedUnitIndex);
                                    params.a("item_index_no", designItemCount);

                                    // A row is passed on when it already has an order_details_id
                                    // and its quantity is now 0, or when its quantity is positive.
                                    // A new row with 0 quantity is dropped.
                                    if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                        designDialog.a(params);
                                        designItemCount++;
                                        isDesignAdded = true;
                                    } else if (sizeList.get(k).getQuantity() > 0) {
                                        designDialog.a(params);
                                        designItemCount++;
                                        isDesignAdded = true;
                                    }
                                }
                            }
                        }
                    } else {
                        sizeList = designArrayList.get(i).getOldSizeList();
                        if (sizeList != null) {

                            for (int k = 0; k < sizeList.size(); k++) {

                                int itemType = sizeList.get(k).getItemType();
                                // Only size rows with item type 2 are considered. All others are
                                // skipped without a message.
                                if (itemType == 2) {

                                    // The stock limit applies only when prices are hidden and
                                    // isPrinted is set. For example, quantity 12 against stock 10
                                    // stops the save and focuses this row and size. Quantity 10
                                    // passes.
                                    if (i < designArrayList.size() &&
                                            hidePrice && isPrinted &&  sizeList.get(k).getQuantity() > 0 && sizeList.get(k).getQuantity() > sizeList.get(k).getTotalStock()) {
                                        designAdapter.setSelectedRow(i);
                                        designAdapter.setCopyLayoutMode(k);
                                        designAdapter.e(i);
                                        setSaveEnabled(true);
                                        showStockRestrictionDialog(design.getDesignNumber(), false,sizeList.get(k).getQuantity(),design.getTotalStock());
                                        showProgress(false);
                                        return;
                                    } else {

                                        params = new o();
                                        params.a("design_id", design.getDesignId());

                                        double qty = 0;
                                        if (sizeList.get(k).getQuantity() > 0) {
                                            qty = sizeList.get(k).getQuantity();
                                        }

                                        params.a("quantity", qty);

                                        double price = 0;
                                        if (sizeList.get(k).getPrice() > 0) {
                                            price = sizeList.get(k).getPrice();
                                        }

                                        params.a("price", price);


                                        params.a("size_id", sizeList.get(k).getSizeId());
                                        params.a("color_id", "701");
                                        if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId())) {
                                            params.a("order_details_id", sizeList.get(k).getOrderDetailsId());
                                        }

                                        // is_size becomes 1 here when the design has old sizes and
                                        // this row has a size id. Otherwise it keeps the last
                                        // value of selectedUnitIndex, which stays 1 once any
                                        // earlier size row set it.
                                        if (designArrayList.get(i).getOldSizeList().size() > 0
                                                && !StringUtils.isEmpty(sizeList.get(k).getSizeId())) {
                                            selectedUnitIndex = 1;
                                        }
                                        params.a("is_size", selectedUnitIndex);

                                        params.a("item_index_no", designItemCount);


                                        if (!StringUtils.isEmpty(sizeList.get(k).getOrderDetailsId()) && sizeList.get(k).getQuantity() == 0) {
                                            designDialog.a(params);
                                            designItemCount++;
                                            isDesignAdded = true;
                                        } else if (sizeList.get(k).getQuantity() > 0) {
                                            designDialog.a(params);
                                            designItemCount++;
                                            isDesignAdded = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Size-wise notes are kept only when at least one of the design's rows was
                    // passed on. Colour-wise designs keep their notes regardless.
                    if (isDesignAdded && design.getNoteList().size() > 0) {
                        noteArray.addAll(design.getNoteList());
                    }
                } else {
                    double sum = 0;


                    ArrayList<ColorExpandableItem> listColor = design.getColorList();
                    if (isColorWise && listColor != null && listColor.size() > 0) {


                        // A design whose only colour is the no-colour entry must carry a quantity
                        // above 0, or the save stops on that row with an "Add Qty." message.
                        if (i < designArrayList.size() && listColor.size() == 1 && listColor.get(0).getColor().getColorId().equalsIgnoreCase("701") && listColor.get(0).getColor().getColorQuantity() <= 0) {
                            designAdapter.setSelectedRow(i);
                            designAdapter.e(i);
                            showProgress(false);
                            setSaveEnabled(true);
                            AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " + design.getDesignNumber(), "", 1, null, false);
                            return;
                        }



                        for (int j = 0; j < listColor.size(); j++) {

                            ColorsMaster color = listColor.get(j).getColor();
                            params = new o();

                            if (!StringUtils.isEmpty(color.getOrderDetailsId())) {
                                params.a("order_details_id", color.getOrderDetailsId());
                            }

                            params.a("design_id", design.getDesignId());

                            double qty = 0;
                            if (color.getColorQuantity() > 0) {
                                qty = color.getColorQuantity();
                            }

                            params.a("quantity", qty);

                            // Colour price is sent as stored, without the floor used for sizes.
                            params.a("price", color.getPrice());

                            params.a("size_id", 0);
                            params.a("is_size", 0);
                            params.a("color_id", color.getColorId());

                            params.a("item_index_no", designItemCount);

                            // sum adds raw colour quantities, negatives included, even though
                            // quantity is sent floored at 0. It feeds the stock check after the
                            // loop. For example, colours 4 and 3 give 7, which is blocked against
                            // stock 5.
                            sum = sum + color.getColorQuantity();

                            if (!StringUtils.isEmpty(color.getOrderDetailsId()) && (color.getColorQuantity() == 0)) {
                                designItemCount++;
                                designDialog.a(params);
                                isDesignAdded = true;
                            } else if (color.getColorQuantity() > 0) {
                                designItemCount++;
                                designDialog.a(params);
                                isDesignAdded = true;
                            }
                        }

                        if (design.getNoteList().size() > 0) {
                            noteArray.addAll(design.getNoteList());
                        }

                    } else {
                        params = new o();

                        // A design in range must have a quantity above 0. When prices are hidden
                        // and isPrinted is set, it also must not exceed total stock.
                        if (i < designAdapter.f().size()) {
                            if (design.getQuantity() <= 0) {
                                designAdapter.setSelectedRow(i);
                                designAdapter.e(i);
                                AppUtils.showSnackbar(this, lnrMain, "Add Qty. in " + design.getDesignNumber(), "", 1, null, false);
                                showProgress(false);
                                setSaveEnabled(true);
                                return;
                            } else {
                                if (hidePrice && isPrinted &&  design.getQuantity() > 0 && design.getQuantity() > design.getTotalStock()) {
                                    designAdapter.setSelectedRow(i);
                                    designAdapter.e(i);
                                    showProgress(false);
                                    showStockRestrictionDialog(design.getDesignNumber(), false,design.getQuantity(),design.getTotalStock());
                                    setSaveEnabled(true);
                                    return;
                                }
                            }
                        }

                        if (!StringUtils.isEmpty(design.getOrderDetailsId())) {
                            params.a("order_details_id", design.getOrderDetailsId());
                        }

                        params.a("design_id", design.getDesignId());

                        // Quantity is sent unfloored here because a positive value was already
                        // required above.
                        params.a("quantity", design.getQuantity());

                        params.a("price", design.getPrice());

                        params.a("size_id", 0);
                        params.a("color_id", "701");
                        params.a("is_size", 0);

                        params.a("item_index_no", i + 1);

                        if (!StringUtils.isEmpty(designArrayList.get(i).getOrderDetailsId()) && designArrayList.get(i).getQuantity() == 0) {
                            designDialog.a(params);
                            isDesignAdded = true;
                            if (design.getNoteList().size() > 0) {
                                noteArray.addAll(design.getNoteList());
                            }
                        } else if (designArrayList.get(i).getQuantity() > 0) {
                            designDialog.a(params);
                            isDesignAdded = true;
                            if (design.getNoteList().size() > 0) {
                                noteArray.addAll(design.getNoteList());
                            }
                        }
                    }
                    // This check runs after the design's colour rows are already in designDialog.
                    // Returning here leaves them there until the next submit makes a new
                    // designDialog.
                    if (i < designArrayList.size() && hidePrice && isPrinted &&  sum > 0 && sum > design.getTotalStock()) {
                        designAdapter.setSelectedRow(i);
                        designAdapter.e(i);
                        showProgress(false);
                        showStockRestrictionDialog(design.getDesignNumber(), false,sum,design.getTotalStock());
                        setSaveEnabled(true);
                        return;
                    }
                }
            }
        }

        if (this.materialItems.size() > 0) {
            materialDialog = new i_2();
            ArrayList<MaterialExpandableItem> materialList = this.materialItems;

            int count = 1;
            for (int i = 0; i < materialList.size(); i++) {
                MaterialMaster material = materialList.get(i).getMaterial();

                // A material with old colour entries sends one row per colour, and count runs
                // across all such materials. A material without them is validated on its own and
                // numbered by position.
                if (material.getOldColorList() != null && material.getOldColorList().size() > 0) {
                    for (int j = 0; j < material.getOldColorList().size(); j++) {
                        params = new o();
                        ColorExpandableItem expandableItem = material.getOldColorList().get(j);
                        params.a("order_details_id", expandableItem.getColor().getOrderDetailsId());
                        params.a("material_id", material.getMaterialId());
                        params.a("quantity", expandableItem.getColor().getColorQuantity());
                        // A unit id of 0 is sent as unit 1.
                        params.a("unit_id", (expandableItem.getColor().getUnitId() == 0) ? 1 : expandableItem.getColor().getUnitId());
                        params.a("price", material.getPrice());
                        params.a("break_quantity", expandableItem.getColor().getBreakQuantity());
                        params.a("item_index_no", count++);
                        params.a("color_id", expandableItem.getColor().getColorId());
                        materialDialog.a(params);
                    }
                } else {
                    // A material with no id or with a total quantity of 0 or less stops the save.
                    // That row is focused, with no snackbar.
                    if (StringUtils.isEmpty(material.getMaterialId())) {
                        materialAdapter.setFocusedPosition(i);
                        materialAdapter.e(i);
                        setSaveEnabled(true);
                        showProgress(false);
                        return;
                    } else if (material.getTotalQuantity() <= 0) {
                        materialAdapter.setFocusedPosition(i);
                        materialAdapter.e(i);
                        setSaveEnabled(true);
                        showProgress(false);
                        return;
                    } else {
                        params = new o();
                        params.a("order_details_id", material.getOrderDetailsId());
                        params.a("material_id", material.getMaterialId());
                        params.a("quantity", material.getTotalQuantity());
                        params.a("unit_id", (material.getUnitId() == 0) ? 1 : material.getUnitId());
                        params.a("price", material.getPrice());
                        params.a("break_quantity", material.getBreakQuantity());
                        params.a("item_index_no", i + 1);
                        params.a("color_id", "701");
                        materialDialog.a(params);
                    }
                }

                if (material.getNoteList().size() > 0) {
                    noteArray.addAll(material.getNoteList());
                }
            }
        }

        // Either array may still be null at this point when its list was empty.
        Logger.logErrorTrace("materialArray = " + materialDialog);
        Logger.logErrorTrace("designArray = " + designDialog);

        // packingDialog is always created, so createPackingSlip receives it even when there are no
        // notes.
        packingDialog = new i_2();
        if (noteArray.size() > 0) {
            // imageModels is rebuilt only when there are notes. Without notes it keeps whatever it
            // last held.
            imageModels = new ArrayList<>();
            for (int i = 0; i < noteArray.size(); i++) {

                params = new o();

                NotesModel notesModel = noteArray.get(i);

                // A note without an id gets a timestamp key plus its index. The index keeps ids
                // distinct within one save, and the id is written back to the model.
                if (StringUtils.isEmpty(notesModel.getNotesDetailId())) {
                    notesModel.setNotesDetailId(AppUtils.buildTimestampKey(this) + i);
                }

                if (!StringUtils.isEmpty(notesModel.getNotesDetailId())) {
                    params.a("note_id", notesModel.getNotesDetailId());
                }

                params.a("transaction_type_id", notesModel.getTransactionTypeID());
                params.a("transaction_type", notesModel.getTransactionType());
                params.a("note_header", notesModel.getNoteTitle());
                params.a("note_description", notesModel.getNoteDescription());
                params.a("note_type", notesModel.getNoteType());
                params.a("note_file", notesModel.getNoteFile());

                // Only notes with a real file become images for upload. Empty names and "default"
                // are left out.
                if (!StringUtils.isEmpty(notesModel.getNoteFile()) && !notesModel.getNoteFile().equals("default")) {
                    ImageModel model = new ImageModel();
                    model.setImageName(notesModel.getNoteFile());
                    Logger.logError("imageModel.imageName", "" + model.getImageName());
                    model.setNoteId(notesModel.getNotesDetailId());
                    model.setTransactionTypeId(notesModel.getTransactionTypeID());
                    model.setGenType(notesModel.getTransactionType());
                    imageModels.add(model);
                }
                packingDialog.a(params);
            }
            Logger.logError("notesArray", "" + packingDialog.toString());
        }

        // Both stay null only when there were no designs and no materials at all.
        if (designDialog == null && materialDialog == null) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            showProgress(false);
            setSaveEnabled(true);
            return;
        } else {
            // Save is refused when design rows existed but none qualified, or materials existed
            // but none were built, even if the other list has rows to send.
            if ((designDialog != null && designDialog.size() == 0) || (materialDialog != null && materialDialog.size() == 0)) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
                showProgress(false);
                setSaveEnabled(true);
                return;
            } else {
                // A printed order goes to the packing slip instead of the order API. Save is
                // re-enabled at once because no request is pending here.
                if (isPrinted) {
                    Logger.logErrorTrace("ISFROM PACKING SLIP - YES ");
                    setSaveEnabled(true);
                    createPackingSlip(designDialog, materialDialog, packingDialog, orderId);
                } else {
                    Logger.logErrorTrace("ISFROM PACKING SLIP - No ");
                    // The event label follows the button text, so an order loaded for update is
                    // tracked apart from a new one.
                    trackEvent("Sales_Order", (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Order" : "Create New"));

                    ApiClient.enqueue(
                            "addOrder",
                            JobCardApplication.getApiClient().addUpdateSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildSalesOrderRequest()),
                            new ApiCallback() {
                                @Override
                                public void onResult(ErrorResponse error, BaseResponse response) {
                                    if (error != null) {
                                        showProgress(false);
                                        setSaveEnabled(true);
                                        AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                                    } else {
                                        if (response != null && response.getData() != null) {
                                            Logger.logError("response", " = " + response);
                                            try {
                                                // A successful save ends copy mode, and the returned
                                                // order_id replaces orderId so later saves target
                                                // this order.
                                                isCopyMode = false;
                                                JSONObject json = new JSONObject(response.getData().toString());
                                                if (json.has("order_number")) {
                                                    String specification = json.optString("order_number");
                                                    // The order_number from the response is stored in
                                                    // createdByName.
                                                    createdByName = specification;
                                                }

                                                if (json.has("order_id")) {
                                                    orderId = json.optString("order_id");
                                                }

                                                if (json.has("manualorder_no")) {
                                                    challanNumber = json.optString("manualorder_no");
                                                }

                                                uploadNextImage();
                                                AppUtils.updateCount(DatabaseSchema.CountKeys.salesOrderCount, openMode);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            showProgress(false);
                                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                                        }

                                        Logger.logErrorTrace("active set true");
                                        lnrPlayTrainingVideo.setVisibility(View.GONE);
                                        Handler handler = new Handler();
                                        // Save returns only 2000 ms after a reply, so a second tap
                                        // cannot resubmit at once.
                                        handler.postDelayed(() -> setSaveEnabled(true), 2000);
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Any failure while clearing focus is caught and only logged.
     */
    private void clearCurrentFocus() {
        try {
            View current = getCurrentFocus();
            if (current != null) // to check current focused field
                current.clearFocus(); // To remove cursor, field lost focus
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a copy of this order in a new instance of the screen. Its result returns under request
     * code 40.
     */
    private void reopenOrder() {
        Intent i = new Intent(ShareOrderActivity.this, ShareOrderActivity.class);
        i.putExtra(DatabaseSchema.extraOrderId, orderModel.getOrderId());
        i.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(i, 40);
    }

    /**
     * Acts only in copy mode. It marks the data changed, hides delete, share, packing, settle and
     * pending controls, and clears the comment, so the copy is saved as a new sales order.
     */
    private void setReadOnlyMode() {
        if (isCopyMode) {
            isDataChanged = true;
            btnSave.setText(getString(R.string.save_sales_order));
            showDeleteOption(false);
            showShareOption(false);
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
     * Stops before showing progress when there is no network. With no loaded order, id 0 is sent.
     */
    private void deleteSalesOrder() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);

        ApiClient.enqueue(
                "delete_purchase",
                JobCardApplication.getApiClient().deleteOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        new DeleteOrderRequest((orderModel != null) ? String.valueOf(orderModel.getOrderId()) : String.valueOf(0))),
                new ApiCallback() {
                    @Override
                    public void onResult(ErrorResponse error, BaseResponse response) {
                        // Progress is hidden before branching, so every reply path clears it.
                        showProgress(false);
                        if (error != null) {
                            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                        } else {
                            if (response != null && response.getData() != null) {
                                Logger.logError("response", " = " + response);
                                try {
                                    JSONObject json = new JSONObject(response.getData().toString());
                                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, " " + json.optString("message"), "", 2, null, false);
                                    Handler handler = new Handler();
                                    // Finishing is delayed 500 ms so the server message is visible
                                    // before the screen closes with RESULT_OK.
                                    handler.postDelayed(
                                            () -> {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            },
                                            500);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    }
                });
    }
}
