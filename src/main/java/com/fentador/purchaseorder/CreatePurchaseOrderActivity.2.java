package com.fentador.purchaseorder;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.digi.Button;
import com.digi.StringUtils;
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
import com.fentador.adapter.MaterialOrderAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DeletePurchaseOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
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
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePurchaseOrderActivity extends BaseToolbarActivity
        implements OnItemChildClickListener, OrderDesignAdapter.OrderTotalsListener,
        OnRefreshListener, LoadingListener,
        StringCallback, View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener,
        ImagePickerDialogFragment.Listener, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener,
        OnSelectionListener, ItemCallback {



    Button btnSave;

    RelativeLayout lnrMain;

    private String supplierOrgId = "";
    private OrderDesignAdapter designAdapter;
    private String agentOrgId = "";
    private String purchaseOrderId = "";
    private String purchaseOrderNumber;
    private String createdByName = "";
    private int isSize = 0;
    private int isNewOrder = 0;

    private boolean isSizeWise;
    private boolean isCopyMode;

    ArrayList<ImageModel> imageList;
    ArrayList<ImageModel> imageList2;

    private PurchaseModel purchaseModel;

    LinearLayout lnrPlayTrainingVideo;

    private MaterialOrderAdapter materialAdapter;
    private ArrayList<MaterialExpandableItem> materialItems;
    private MaterialMaster selectedMaterial;

    private JsonArray colorAdapter, extraCharge1, extraCharge3;

    private double totalAmount = 0;

   private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);


    /**
     * Builds three arrays from the screen and posts them: design rows into colorAdapter, material
     * rows into extraCharge1 and notes into extraCharge3. Save is disabled and progress shown
     * first. Every early return below re-enables btnSave and hides progress so the user can
     * correct the row and retry. Each array is only created when its source list has items, and
     * the null and empty checks at the end depend on that.
     */
    private void submitPurchaseOrder() {
        btnSave.setEnabled(false);
        showProgress(true);

        totalAmount = 0;


        ArrayList<NotesModel> noteList = new ArrayList<>();


        if (designAdapter.getItems().size()>0) {
            colorAdapter = new JsonArray();
            List<OrderDesignModel> designItems = designAdapter.getItems();

            // zxTrans numbers size and color rows from 1 across all designs. It moves only when a
            // row is actually added, so the numbers have no gaps.
            int zxTrans = 1;
            for (int i=0;i<designItems.size();i++){



                OrderDesignModel modelObj = designItems.get(i);



                if (isSizeWise) {

                    if (isColorMode)
                    {
                        List<ColorExpandableItem> colorList = designItems.get(i).getColorList();

                            if (colorList!=null)
                            {

                                String idSizeId = "";
                                for (int j=0;j<colorList.size();j++){

                                 List<SizeModel> designSize = colorList.get(j).getColor().getSizeList();

                                 if(designSize!=null && designSize.size()>0){
                                     for (int k=0;k<designSize.size();k++){
                                         SizeModel model = designSize.get(k);
                                         model.setDesignId(modelObj.getDesignId());
                                         model.setColorId(colorList.get(j).getColor().getColorId());
                                         model.setDealerTerm(modelObj.getDealerTerm());

                                         isSize=1;

                                         // a size repeated right after itself for the same color is sent once
                                         if (StringUtils.isEmpty(idSizeId) || !idSizeId.equalsIgnoreCase(colorList.get(j).getColor().getColorId()+model.getSizeId())){
                                             addSizeDetail(model, zxTrans, true);
                                             zxTrans+=1;
                                         }
                                         // The key is updated even when a row was skipped, so only
                                         // back-to-back repeats collapse. For one color, sizes S,
                                         // S, M send two rows numbered 1 and 2, while S, M, S send
                                         // three.
                                         idSizeId=colorList.get(j).getColor().getColorId()+model.getSizeId();

                                     }
                                 }
                                }

                            }

                    }else {
                        ArrayList<SizeModel> sizeItems = designItems.get(i).getOldSizeList();

                        if (sizeItems!=null){
                            String idSizeId = "";

                            for (int j=0;j<sizeItems.size();j++){
                                // Only entries with item type 2 are sent. All other entries of the
                                // old size list are skipped.
                                if (sizeItems.get(j).getItemType() == 2) {

                                    sizeItems.get(j).setDesignId(modelObj.getDesignId());
                                    sizeItems.get(j).setDealerTerm(modelObj.getDealerTerm());
                                    // isSize becomes 1 only for a size with a non-empty size id.
                                    // Nothing in this method sets it back to 0.
                                    if (designItems.get(i).getOldSizeList().size() > 0) {
                                        if (!StringUtils.isEmpty(sizeItems.get(j).getSizeId())) {
                                            isSize = 1;
                                        }
                                    }

                                    if (StringUtils.isEmpty(idSizeId) || !idSizeId.equalsIgnoreCase(modelObj.getDesignId()+sizeItems.get(j).getSizeId())){
                                        addSizeDetail(sizeItems.get(j), zxTrans, false);
                                        zxTrans+=1;
                                    }
                                    idSizeId=modelObj.getDesignId()+sizeItems.get(j).getSizeId();
                                }
                            }
                        }
                    }



                    // Notes are gathered here only once colorAdapter holds a row, and that count
                    // includes rows added for earlier designs.
                    if (colorAdapter.size()>0 && modelObj.getNoteList().size()>0){
                        noteList.addAll(modelObj.getNoteList());
                    }






                } else {

                    ArrayList<ColorExpandableItem> mColorList = modelObj.getColorList();


                    if (isColorMode){

                        if (mColorList!=null && mColorList.size()>0) {



                            // only the default color "701" without quantity: the row is invalid
                            if (mColorList.size() == 1 && mColorList.get(0).getColor().getColorId().equalsIgnoreCase("701") &&
                                    mColorList.get(0).getColor().getColorQuantity() <= 0) {
                                designAdapter.setErrorPosition(i);
                                designAdapter.e(i);
                                showProgress(false);
                                btnSave.setEnabled(true);
                                return;
                            }

                            String idColorId = "";


                            for (int j=0;j<mColorList.size();j++){

                                ColorsMaster colorsMaster = mColorList.get(j).getColor();
                                colorsMaster.setDesignId(modelObj.getDesignId());
                                colorsMaster.setDealerTerm(modelObj.getDealerTerm());


                                // Only a color repeated right after itself for the same design is
                                // sent once.
                                if (StringUtils.isEmpty(idColorId) || !idColorId.equalsIgnoreCase(modelObj.getDesignId()+colorsMaster.getColorId())){
                                    addColorDetail(colorsMaster, zxTrans);
                                    zxTrans +=1;
                                }
                                idColorId =modelObj.getDesignId()+colorsMaster.getColorId();

                            }


                        }



                    }else {


                        JsonObject p = new JsonObject();
                        // In plain mode every design needs a positive quantity. The first design
                        // that fails stops the whole submit.
                        if (modelObj.getQuantity() <= 0) {
                            designAdapter.setErrorPosition(i);
                            designAdapter.e(i);
                            showProgress(false);
                            btnSave.setEnabled(true);
                            return;
                        }


                        // The detail id is sent only when present, so rows without one go out with
                        // no id.
                        if (!StringUtils.isEmpty(modelObj.getPurchaseOrderDetailId())) {
                            p.addProperty("purchase_order_details_id", modelObj.getPurchaseOrderDetailId());
                        }


                        p.addProperty("design_id", modelObj.getDesignId());
                        p.addProperty("quantity", modelObj.getQuantity());
                        p.addProperty("price", modelObj.getPrice());
                        p.addProperty("dealer_term", modelObj.getDealerTerm());
                        // amount is price × quantity passed through formatDecimalTwo. For example,
                        // 12.5 × 4 gives 50.00.
                        p.addProperty("amount", AppUtils.formatDecimalTwo(modelObj.getPrice() * modelObj.getQuantity()));
                        p.addProperty("size_id", 0);
                        p.addProperty("is_size", 0);

                        // item_index_no is the 1-based position in the design list, unlike the
                        // zxTrans numbering of size and color rows.
                        p.addProperty("item_index_no", i+1);


                        colorAdapter.add(p);




                    }


                    if (modelObj.getNoteList().size()>0){
                        noteList.addAll(modelObj.getNoteList());
                    }
                }

            }


            Logger.logErrorTrace("---->>>>>> " + colorAdapter.toString());

        }



        if (materialItems.size() > 0) {
            extraCharge1 = new JsonArray();

            ArrayList<MaterialExpandableItem> materialItems = this.materialItems;
            imageList = new ArrayList();

            String matId = "";
            int uniqueKey = 1;

            for (int i = 0; i < materialItems.size(); i++) {

                if (materialItems.get(i).getMaterial().getImageList() != null && materialItems.get(i).getMaterial().getImageList().size() > 0) {
                    imageList.addAll(materialItems.get(i).getMaterial().getImageList());
                }

                selectedMaterial = materialItems.get(i).getMaterial();


                if (selectedMaterial.getOldColorList() != null && selectedMaterial.getOldColorList().size()>0){

                    // This local colorAdapter shadows the field. Material color rows go to
                    // extraCharge1, and the design rows already in the field are not touched here.
                    JsonArray  colorAdapter = new JsonArray();

                    String idColorId = "";
                    for (int j=0;j<selectedMaterial.getOldColorList().size();j++){

                        JsonObject p = new JsonObject();

                        ColorExpandableItem colorExpandableItem = (ColorExpandableItem) selectedMaterial.getOldColorList().get(j);

                        p.addProperty("purchase_order_details_id", colorExpandableItem.getColor().getPurchaseOrderDetailsId());
                        p.addProperty("material_id", selectedMaterial.getMaterialId());
                        p.addProperty("color_id", colorExpandableItem.getColor().getColorId());
                        p.addProperty("quantity", colorExpandableItem.getColor().getColorQuantity());
                        // A unit id of 0 is sent as 1.
                        p.addProperty("unit_id", colorExpandableItem.getColor().getUnitId() == 0 ? 1 : colorExpandableItem.getColor().getUnitId());
                        p.addProperty("rate", selectedMaterial.getRate());
                        p.addProperty("amount", AppUtils.formatDecimalTwo(colorExpandableItem.getColor().getColorQuantity()*selectedMaterial.getRate()));
                        p.addProperty("dealer_term", selectedMaterial.getDealerTerm());
                        p.addProperty("l_no", selectedMaterial.getlNo());

                        p.addProperty("break_quantity", colorExpandableItem.getColor().getBreakQuantity());




                        p.addProperty("item_index_no", uniqueKey);


                        // A color row is sent when its quantity is positive, or when it has an
                        // existing detail id and is not an immediate repeat of the same material
                        // and color. A zero-quantity row without a detail id is dropped. uniqueKey
                        // advances only for rows that are sent.
                        if (colorExpandableItem.getColor().getColorQuantity() > 0 || (!StringUtils.isEmpty(colorExpandableItem.getColor().getPurchaseOrderDetailsId()) && (
                                StringUtils.isEmpty(idColorId)
                                        || !idColorId.equalsIgnoreCase(selectedMaterial.getMaterialId()+colorExpandableItem.getColor().getColorId())))){
                            extraCharge1.add(p);
                            uniqueKey+=1;
                        }
                        idColorId=selectedMaterial.getMaterialId()+colorExpandableItem.getColor().getColorId();
                    }
                }else {
                    // A material row without a material id, or with a total quantity of 0 or less,
                    // stops the submit and is marked as the error.
                    if (StringUtils.isEmpty(selectedMaterial.getMaterialId())) {
                        materialAdapter.setErrorPosition(i);
                        materialAdapter.e(i);
                        btnSave.setEnabled(true);
                        showProgress(false);
                        return;
                    }
                    if (selectedMaterial.getTotalQuantity() <= 0) {
                        materialAdapter.setErrorPosition(i);
                        materialAdapter.e(i);
                        btnSave.setEnabled(true);
                        showProgress(false);
                        return;
                    }

                    JsonObject p = new JsonObject();

                    p.addProperty("purchase_order_details_id", selectedMaterial.getPurchaseOrderDetailsId());
                    p.addProperty("material_id", selectedMaterial.getMaterialId());
                    p.addProperty("quantity", selectedMaterial.getTotalQuantity());
                    p.addProperty("unit_id", selectedMaterial.getUnitId() == 0 ? 1 : selectedMaterial.getUnitId());
                    p.addProperty("rate", selectedMaterial.getRate());
                    p.addProperty("dealer_term", selectedMaterial.getDealerTerm());
                    p.addProperty("l_no", selectedMaterial.getlNo());
                    // The amount uses the average quantity while "quantity" sends the total
                    // quantity. For example, an average of 2.5 at rate 100 gives 250.00.
                    p.addProperty("amount", AppUtils.formatDecimalTwo(selectedMaterial.getAvgQuantity()*selectedMaterial.getRate()));


                    // The index here is the list position, not uniqueKey, so plain rows and color
                    // rows are numbered differently.
                    p.addProperty("item_index_no", i+1);


                    p.addProperty("break_quantity", selectedMaterial.getBreakQuantity());

                    p.addProperty("color_id","701");

                    // Only plain material rows add to totalAmount, which is why it is reset at the
                    // start of each submit.
                    totalAmount +=(selectedMaterial.getAvgQuantity()*selectedMaterial.getRate());

                    if (selectedMaterial.getTotalQuantity() > 0 || (!StringUtils.isEmpty(selectedMaterial.getPurchaseDetailsId()) && (
                            StringUtils.isEmpty(matId)
                            || !matId.equalsIgnoreCase(selectedMaterial.getMaterialId())))){
                        extraCharge1.add(p);
                    }
                    matId=selectedMaterial.getMaterialId();
                }

                if (selectedMaterial.getNoteList().size()>0){
                    noteList.addAll(selectedMaterial.getNoteList());
                }

            }



        }


        if (noteList.size()>0){
            extraCharge3 = new JsonArray();
            imageList2 = new ArrayList();

            for (int i=0;i<noteList.size();i++){

                JsonObject p = new JsonObject();

                NotesModel model = noteList.get(i);

                // A note without an id gets a timestamp key plus its index i, so notes in one
                // submit differ. The id is written back to the model, so the next submit reuses
                // it.
                if (StringUtils.isEmpty(model.getNotesDetailId())){
                    model.setNotesDetailId(AppUtils.buildTimestampKey(this) + i);
                }

                if (!StringUtils.isEmpty(model.getNotesDetailId())) {
                    p.addProperty("note_id",  model.getNotesDetailId());
                }

                p.addProperty("transaction_type_id",  model.getTransactionTypeID());
                p.addProperty("transaction_type", model.getTransactionType());
                p.addProperty("note_header", model.getNoteTitle());
                p.addProperty("note_description", model.getNoteDescription());
                p.addProperty("note_type", model.getNoteType());
                p.addProperty("note_file", model.getNoteFile());

                extraCharge3.add(p);

                // Only notes whose file is set and is not "default" go to imageList2. Each carries
                // its note id to tie the image to the note.
                if(!StringUtils.isEmpty(model.getNoteFile()) && !model.getNoteFile().equals("default")){
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageName(model.getNoteFile());
                    imageModel.setNoteId(model.getNotesDetailId());
                    imageModel.setTransactionTypeId(model.getTransactionTypeID());
                    imageModel.setGenType(model.getTransactionType());
                    imageList2.add(imageModel);
                }


            }



        }

        // Submitting needs at least one built array. A built array that ended up empty, for
        // example when every row was skipped, also blocks the request.
        if (extraCharge1 == null && colorAdapter == null) {
            showProgress(false);
            btnSave.setEnabled(true);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            return;
        }
        if ((colorAdapter != null && colorAdapter.size()==0))  {
            showProgress(false);
            btnSave.setEnabled(true);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            return;
        }
        if ((extraCharge1 != null && extraCharge1.size()==0)) {
            showProgress(false);
            btnSave.setEnabled(true);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            return;
        }



        // On success, btnSave is not re-enabled in this callback. Only the failure paths turn it
        // back on.
        ApiClient.enqueue("createPurchaseInward", JobCardApplication.getApiClient().createPurchaseOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                buildCreateRequest()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    btnSave.setEnabled(true);
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (response != null && response.getData() != null) {

                    Logger.logErrorTrace(response.toString());

                    try {
                        isCopyMode = false;
                        JSONObject objData = new JSONObject(response.getData().toString());

                        // Both keys are optional. When one is missing, the current number or id is
                        // kept.
                        if (objData.has("purchase_order_number")) {
                            purchaseOrderNumber = objData.optString("purchase_order_number");
                        }
                        if (objData.has("purchase_order_master_id")) {
                            purchaseOrderId = objData.optString("purchase_order_master_id");
                        }

                        JSONArray array = objData.optJSONArray("data");
                        mapPurchaseOrderDetails(array);

                        setupViews();
                        AppUtils.incrementCount( DatabaseSchema.CountKeys.purchaseOrderCount, isNewOrder);
                    } catch (JSONException e) {
                        btnSave.setEnabled(true);
                        e.printStackTrace();
                    }
                } else {
                    btnSave.setEnabled(true);
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "",
                            1, null, false);
                }

                // The training video row is hidden after every response, including errors.
                lnrPlayTrainingVideo.setVisibility(View.GONE);
            }
        });
    }


    private void openImagePicker13() {
        ImagePickerDialogFragment imagePickerDialogFragment = ImagePickerDialogFragment.newInstance(false);
        imagePickerDialogFragment.setListener(this);
        imagePickerDialogFragment.a(z(), imagePickerDialogFragment.f0());
    }

    /**
     * Any exception while clearing focus is swallowed.
     */
    private void clearCurrentFocus() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Opens this activity again with the current order id and the copy flag, using request code
     * 41.
     */
    private void reopenForEdit() {
        Intent intent = new Intent(this, CreatePurchaseOrderActivity.class);
        intent.putExtra(DatabaseSchema.extraOrderId, purchaseOrderId);
        intent.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(intent, 41);
    }

    /**
     * Deleting needs a network connection and a loaded purchaseModel. Without purchaseModel it
     * returns without any message.
     */
    private void deletePurchaseOrder() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        if(purchaseModel==null){
            return;
        }

        showProgress(true);

        ApiClient.enqueue("delete_purchase", JobCardApplication.getApiClient().deletePurchasedOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new DeletePurchaseOrderRequest(String.valueOf(purchaseModel.getPurchaseOrderMasterId()))), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {

                    Logger.logErrorTrace(response.toString());

                    try {
                        JSONObject objData = new JSONObject(response.getData().toString());

                        AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, " " + objData.optString("message"), "", 2, null, false);

                        // Finishing is delayed 300 ms, leaving the success message on screen
                        // briefly before returning RESULT_OK.
                        new Handler().postDelayed(() -> {
                            setResult(RESULT_OK);
                            finish();
                        }, 300);


                    } catch (JSONException e) {
                        // A parse failure keeps the activity open with progress hidden and no
                        // message.
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "",
                            1, null, false);
                }

            }
        });



    }
}
