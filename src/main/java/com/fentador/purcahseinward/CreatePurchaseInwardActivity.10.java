package com.fentador.purcahseinward;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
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
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.PrintPurchaseInwardRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;
import com.fentador.events.ValidationCallback;
import com.fentador.view.CircleImageView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for entering a purchase inward. It is the callback target for the design adapter, the
 * image picker, the taka dialog, jobslip actions and print downloads.
 */
public class CreatePurchaseInwardActivity extends BaseToolbarActivity
        implements OnRefreshListener, LoadingListener,
        StringCallback, OrderDesignAdapter.QuantityListener, View.OnFocusChangeListener,
        ValidationCallback, OnPositionChangeListener, OnSelectionListener,
        ImagePickerDialogFragment.Listener, JobslipActionListener,
        OnItemChildClickListener, OnItemDeleteListener, OnScrollStateListener, com.fentador.designCatalog.ImagePickListener,
        AddTakaDialogFragment.TakaSaveListener, ItemCallback {

    AppCompatImageView imgBillPhoto;
    private OrderDesignAdapter designAdapter;
    RelativeLayout lnrMain;
    private String supplierName = "", billNumber = "", purchaseId = "";
    EditText edtInvoiceNo, edtBillAmount;
    CircleImageView imgRemoveBillPhoto;
    private String lastUploadReference = "";
    private String otherOrgId = "";
    private String billPhotoPath = "";
    TextView saveLrInvoiceButton, txtBtnWhatsapp, txtLrPhoto;
    private PurchaseModel purchaseModel;
    TextView btnInputTypeInvoice;
    private double amountValue;
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();
    private boolean billPhotoUploaded = false;
    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();
    private Dialog progressDialog;
    @Override
    public void onImagesSelected(String reference, ArrayList<Uri> stringArrayList, int type) {
        switch (type) {
            case 0:     // For packing slip
                try {
                    String invoText = StringUtils.isEmpty(purchaseModel.getInvoiceNo())
                            ? ""
                            : String.format("of \nInvoice No. %s", "*" + purchaseModel.getInvoiceNo() + "*");

                    String transportText = StringUtils.isEmpty(purchaseModel.getTransportName())
                            ? "" : "*" + purchaseModel.getTransportName() + "*";

                    // A null or empty list becomes an empty list, so the size check below picks
                    // the text-only path.
                    if (AppUtils.isNullOrEmpty(stringArrayList)) {
                        stringArrayList = new ArrayList<>();
                    }

                    Logger.logErrorTrace("imageUriArray = " + stringArrayList.size());
                    if (stringArrayList.size() > 0) {
                        // With images the message goes out as the caption of the shared files. The
                        // sixth format argument is the bold purchase number here, but empty on the
                        // text-only path.
                        AppUtils.shareImagesOrPdf(CreatePurchaseInwardActivity.this, stringArrayList,
                                String.format(getString(R.string.packing_slip_whatsapp_msg_new),
                                        purchaseModel.getPurchaseNumber(),
                                        purchaseModel.getSupplierName(),
                                        purchaseModel.getInvoiceNo(),
                                        AppUtils.formatDecimalTwo(purchaseModel.getBillInvoiceAmount()),
                                        "*" + AppUtils.formatDate(purchaseModel.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy") + "*",
                                        "*" + purchaseModel.getPurchaseNumber() + "*", ""), false,
                                null);
                    } else {
                        // Without images, a text-only WhatsApp message goes to the contact number
                        // stored for the supplier's organisation id.
                        String mobileNumber = JobCardApplication.database
                                .getContactNumberByOrgId(purchaseModel.getSupplierOrgId());
                        Logger.logErrorTrace("mobileNumber = " + mobileNumber);
                        AppUtils.sendWhatsAppMessage(CreatePurchaseInwardActivity.this, mobileNumber,
                                String.format(getString(R.string.packing_slip_whatsapp_msg_new),
                                        purchaseModel.getPurchaseNumber(),
                                        purchaseModel.getSupplierName(),
                                        purchaseModel.getInvoiceNo(),
                                        AppUtils.formatDecimalTwo(purchaseModel.getBillInvoiceAmount()),
                                        "*" + AppUtils.formatDate(purchaseModel.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy") + "*",
                                        "",
                                        ""), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The argument is a boxed Boolean, so passing null throws when it is unboxed.
     */
    private void setInvoiceFieldsEnabled(Boolean isEnable) {
        edtInvoiceNo.setEnabled(isEnable);
        edtBillAmount.setEnabled(isEnable);
        imgBillPhoto.setEnabled(isEnable);
        imgRemoveBillPhoto.setEnabled(isEnable);
        btnInputTypeInvoice.setEnabled(isEnable);
        txtLrPhoto.setEnabled(isEnable);
        saveLrInvoiceButton.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        // The WhatsApp button depends only on whether the invoice number has text, not on
        // isEnable. requireNonNull throws if getText returns null.
        txtBtnWhatsapp.setVisibility(StringUtils.isEmpty(Objects.requireNonNull(edtInvoiceNo.getText()).toString()) ? View.GONE : View.VISIBLE);

        Logger.logErrorTrace("imagePath = "+billPhotoPath+" isEnabled = "+isEnable);
        // The remove-photo icon shows only while fields are editable and a bill photo path is set.
        imgRemoveBillPhoto.setVisibility(StringUtils.isEmpty(billPhotoPath) || !isEnable ? View.GONE : View.VISIBLE);
    }

    /* Add Color and Size Item*/
    private void addColorPurchaseItem(ColorsMaster colorsMaster, int i) {
        JsonObject requestParams = new JsonObject();
        if (!StringUtils.isEmpty(colorsMaster.getPurchaseDetailsId())) {
            requestParams.addProperty("purchase_details_id", colorsMaster.getPurchaseDetailsId());
        }
        requestParams.addProperty("design_id", colorsMaster.getDesignId());
        requestParams.addProperty("quantity", colorsMaster.getReceivedQuantity());
        Logger.logErrorTrace("SHJAH "+colorsMaster.getReceivedQuantity());
        requestParams.addProperty("price", colorsMaster.getPrice());
        // The amount is price × received quantity, formatted to two decimals. For example, 12.5 ×
        // 4 gives 50.
        requestParams.addProperty("amount", AppUtils.formatDecimalTwo(colorsMaster.getPrice() * colorsMaster.getReceivedQuantity()));
        // Colour rows always go with size_id 0 and is_size 0.
        requestParams.addProperty("size_id", 0);
        requestParams.addProperty("is_size", 0);
        requestParams.addProperty("dealer_term", colorsMaster.getDealerTerm());
        requestParams.addProperty("item_index_no", i);
        requestParams.addProperty("color_id", StringUtils.isEmpty(colorsMaster.getColorId()) ? "701" : colorsMaster.getColorId());

        // A row is sent when its quantity is above 0, or when it already has a purchase_details_id
        // and its quantity is exactly 0. An existing line set to zero is still sent, a new zero
        // line is skipped, and a negative quantity is never added.
        if (!StringUtils.isEmpty(colorsMaster.getPurchaseDetailsId()) && colorsMaster.getReceivedQuantity() == 0.0) {
            designArray.add(requestParams);

        } else if (colorsMaster.getReceivedQuantity() > 0.0) {
            designArray.add(requestParams);

        }

    }

    /* Add Color and Size Item*/
    private void addSizePurchaseItem(SizeModel sizeModel, int size, boolean isSizeReturn) {

        // With isSizeReturn the caller's SizeModel is changed in place: its received quantity
        // becomes the return quantity, and later reads of that model see the new value.
        if (isSizeReturn) {
            sizeModel.setReceivedQuantity(sizeModel.getReturnQuantity());
        }
        JsonObject requestParams = new JsonObject();
        if (!StringUtils.isEmpty(sizeModel.getPurchaseDetailsId())) {
            requestParams.addProperty("purchase_details_id", sizeModel.getPurchaseDetailsId());
        }
        requestParams.addProperty("design_id", sizeModel.getDesignId());
        requestParams.addProperty("quantity", sizeModel.getReceivedQuantity());
        requestParams.addProperty("price", sizeModel.getPrice());
        requestParams.addProperty("amount", AppUtils.formatDecimalTwo(sizeModel.getPrice() * sizeModel.getReceivedQuantity()));
        requestParams.addProperty("size_id", sizeModel.getSizeId());
        requestParams.addProperty("is_size", hasSizeData);
        requestParams.addProperty("dealer_term", sizeModel.getDealerTerm());
        requestParams.addProperty("item_index_no", size);
        requestParams.addProperty("color_id", StringUtils.isEmpty(sizeModel.getColorId()) ? "701" : sizeModel.getColorId());
        // Same rule as for colour rows: an existing line with quantity 0 is still sent, a new zero
        // line is skipped.
        if (!StringUtils.isEmpty(sizeModel.getPurchaseDetailsId()) && sizeModel.getReceivedQuantity() == 0.0) {
            designArray.add(requestParams);

        } else if (sizeModel.getReceivedQuantity() > 0.0) {
            designArray.add(requestParams);
        }

    }

    /**
     * Shows nothing once the activity is finishing. Try Again retries the upload or the save, as
     * chosen by isUpload. Cancel closes the screen through finishAfterUpdate.
     */
    public void showErrorDialog(String error,String imagePath, boolean isUpload) {
        if (isFinishing()) return;
        DialogInterface.OnClickListener listener = null;

        try {
            listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE: { // Cancel button
                        dialog.dismiss();
                        finishAfterUpdate();
                        break;
                    }
                    case DialogInterface.BUTTON_POSITIVE: {  // Try Again button
                        dialog.dismiss();
                        showProgress(true);
                        if (isUpload) uploadNextImage();
                        else saveNextImage();
                        break;
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        String tryAgain = getString(R.string.try_again);
        String cancel = getString(R.string.cancel);
        AppUtils.showAlertDialog(this, getString(R.string.error),
                error, tryAgain, cancel, listener, true, true);
    }

    private JsonArray designArray;
    private ArrayList<OrganizationModel> organizationList;
    private boolean isFromOrder;
    private int pendingIndex=-1;
    private int hasSizeData = 0;

    /**
     * Does nothing for a null or empty list. It changes the caller's models in place: a positive
     * price is copied to the size rate, a positive quantity to the return quantity, and every size
     * is set to type 2.
     */
    private void updateSizeList(int position, ArrayList<SizeModel> sizeModels, boolean isSizeReturn) {
        if (sizeModels != null && sizeModels.size() > 0) {
            ArrayList<SizeModel> modelArrayList = new ArrayList<>();
            for (int i = 0; i < sizeModels.size(); i++) {
                if (sizeModels.get(i).getPrice() > 0)
                    sizeModels.get(i).setSizeRate(sizeModels.get(i).getPrice());

                if (sizeModels.get(i).getQuantity() > 0)
                    sizeModels.get(i).setReturnQuantity(sizeModels.get(i).getQuantity());

                sizeModels.get(i).setType(2);
                if (sizeModels.get(i).getType() == 2) {
                    modelArrayList.add(sizeModels.get(i));
                }
            }

            if (modelArrayList.isEmpty()) {
                modelArrayList.addAll(sizeModels);
            }
            // When position is beyond the adapter's items, only the refresh below runs.
            if (position < designAdapter.getItems().size()) {
                ArrayList<ColorExpandableItem> list = designAdapter.getItems().get(position).getColorList();
                // pendingIndex picks one colour row to update. When it is -1 or out of range, the
                // design's whole colour list is replaced by one no-colour item.
                if (pendingIndex != -1 && pendingIndex < list.size()) {
                    ArrayList<SizeModel> newSizeList = new ArrayList<>(modelArrayList);
                    // A single size whose id is empty or "0" counts as having no sizes, so the
                    // colour row keeps the default layout.
                    if (newSizeList.size() == 1 && (StringUtils.isEmpty(newSizeList.get(0).getSizeId()) || newSizeList.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        designAdapter.getItems().get(position).getColorList().get(pendingIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        designAdapter.getItems().get(position).getColorList().get(pendingIndex).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    designAdapter.getItems().get(position).getColorList().get(pendingIndex).getColor().setSizeList(newSizeList);
                    designAdapter.getItems().get(position).getColorList().get(pendingIndex).getColor().setFromOrder(false);
                    // The colour total is the sum of the positive size quantities.
                    designAdapter.getItems().get(position).getColorList().get(pendingIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getItems().get(position).getColorList().get(pendingIndex).getColor().getSizeList()));
                } else {
                    designAdapter.getItems().get(position).setColorList(JobSlipPreviewKt.createNoColorItem(modelArrayList, true));
                    designAdapter.getItems().get(position).setFromOrder(false);
                }
            }
            designAdapter.refreshItem(position);
        }
    }

    /**
     * The size lists are rebuilt only when isFromOrder is set. Otherwise the colour rows stay as
     * they are, and the design's total size quantity is set to 0.
     */
    private void updateDesignColors(int position, OrderDesignModel m, boolean isSizeReturn) {
        ArrayList<ColorExpandableItem> colorRow = m.getColorList();
        // m.getColorList() must not be null.
        Logger.logErrorTrace("COLORSIZE " + m.getDesignName() + "-->>" + colorRow.size());

        if (colorRow.size() > 0) {
            ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
            double designQty = 0.0;
            if (isFromOrder) {
                for (int i = 0; i < colorRow.size(); i++) {
                    colorRow.get(i).getColor().setFromOrder(false);

                    // Rate pricing is applied to each colour's sizes before the sizes are counted.
                    ArrayList<SizeModel> sizeList = JobSlipPreviewKt.applySizeRatePricing(colorRow.get(i).getColor().getSizeList(), 2);
                    ArrayList<SizeModel> modelArrayList = new ArrayList<>();
                    if (colorRow.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        if (sizeList != null && sizeList.size() > 0) {
                            for (int j = 0; j < sizeList.size(); j++) {
                                sizeList.get(j).setType(2);
                                if (sizeList.get(j).getQuantity() > 0) {
                                    designQty += sizeList.get(j).getQuantity();
                                }
                                if (sizeList.get(j).getType() == 2 && isSizeReturn) {
                                    modelArrayList.add(sizeList.get(j));
                                }
                            }
                            if (modelArrayList.isEmpty()) {
                                modelArrayList.addAll(sizeList);
                            }
                            colorRow.get(i).getColor().setSizeList(sizeList);
                        }
                    } else {
                        colorRow.get(i).getColor().setSizeList(JobSlipPreviewKt.setSizeTypes(sizeList));
                    }

                    designQty += JobSlipPreviewKt.sumPositiveQuantity(colorRow.get(i).getColor().getSizeList());
                    // A colour with sizes gets the expandable row type, and one without sizes gets
                    // the default type.
                    if (colorRow.get(i).getColor().getSizeList().size() > 0) {
                        colorRow.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        colorRow.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            }

            if (colorList.isEmpty()) {
                colorList.addAll(colorRow);
            }

            designAdapter.getItems().get(position).setColorList(colorList);
            designAdapter.getItems().get(position).setTotalSizeQuantity(designQty);
            designAdapter.refreshItem(position);
        }
    }

    /**
     * Does nothing for null. From an order, colours already on the design keep a copy of their
     * current size list, and new colours take the design's size list from the local database.
     * Otherwise price and received quantity come from the colour itself.
     */
    private void updateColorList(ArrayList<ColorExpandableItem> colorRow, int pos) {
        if (colorRow != null) {
            ArrayList<ColorExpandableItem> newColoreList = new ArrayList<>(colorRow);
            for (int n = 0; n < newColoreList.size(); n++) {
                if (isFromOrder) {
                    ArrayList<ColorExpandableItem> colorExpandableItems = designAdapter.getItems().get(pos).getColorList();
                    boolean isColorAdded = false;
                    for (int j = 0; j < colorExpandableItems.size(); j++) {
                        if (colorExpandableItems.get(j).getColor().getColorId().equalsIgnoreCase(colorRow.get(n).getColor().getColorId())) {
                            isColorAdded = true;

                            // newColoreList is a new list holding the same items as colorRow, so
                            // clearing and replacing a size list here also changes the caller's
                            // colour item.
                            newColoreList.get(n).getColor().getSizeList().clear();
                            newColoreList.get(n).getColor().setSizeList(new ArrayList<>(colorExpandableItems.get(j).getColor().getSizeList()));
                            break;
                        }
                    }
                    if (!isColorAdded) {
                        if (isFromOrder) {
                            // A colour not yet on the design gets the design's stored sizes,
                            // priced with rate type 2.
                            ArrayList<SizeModel> sizeList = JobCardApplication.database.getSizeListByDesignId(designAdapter.getItems().get(pos).getDesignId());
                            if (sizeList != null && sizeList.size() > 0) {
                                sizeList = JobSlipPreviewKt.applySizeRatePricing(sizeList, 2);
                                newColoreList.get(n).getColor().setSizeList(sizeList);
                            }
                            newColoreList.get(n).getColor().setFromOrder(false);
                        }
                        if (newColoreList.get(n).getColor().getSizeList().size() > 0) {
                            newColoreList.get(n).setType(ColorWiseOrderAdapter.nextRowId);
                        } else {
                            newColoreList.get(n).setType(ColorWiseOrderAdapter.typeDefault);
                        }
                    }
                } else {
                    newColoreList.get(n).getColor().setFromOrder(false);
                    // A colour price of 0 falls back to the design's item price. For example,
                    // colour price 0 with item price 150 gives 150.
                    newColoreList.get(n).getColor().setPrice(newColoreList.get(n).getColor().getPrice() == 0 ? designAdapter.getItems().get(pos).getItemPrice()
                        : newColoreList.get(n).getColor().getPrice());
                    newColoreList.get(n).getColor().setReceivedQuantity(newColoreList.get(n).getColor().getColorQuantity());
                    // Only the "701" colour row copies its quantity and price up to the design.
                    if (newColoreList.get(n).getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.getItems().get(pos).setReceivedQty(newColoreList.get(n).getColor().getColorQuantity());
                        designAdapter.getItems().get(pos).setPrice(newColoreList.get(n).getColor().getPrice());
                    }
                }
            }

            if (!isFromOrder) {
                designAdapter.getItems().get(pos).setFromOrder(false);
            }

            designAdapter.getItems().get(pos).setColorList(newColoreList);
            // Totals are recalculated after the colour list is stored, so they use the new rows
            // before the item is redrawn.
            recalculateTotalReceived(pos);
            updateTotalPcs(designAdapter.getItems());
            designAdapter.refreshItem(pos);
        }
    }

    public void addSizeItems(List<SizeModel> sizeItems, String designId) {

        if (sizeItems != null) {
            for (int m = 0; m < sizeItems.size(); m++) {
                // Only items with itemType 2 are sent. From an order the real size_id goes with
                // is_size 1; otherwise size_id is 0 and is_size is 0.
                if (sizeItems.get(m).getItemType() == 2 && isFromOrder) {
                    JsonObject requestParams = new JsonObject();
                    // A purchase_details_id that is empty or "0" is left out, so the row goes
                    // without that key.
                    if (!StringUtils.isEmpty(sizeItems.get(m).getPurchaseDetailsId()) && !sizeItems.get(m).getPurchaseDetailsId().equalsIgnoreCase("0")) {
                        requestParams.addProperty("purchase_details_id", sizeItems.get(m).getPurchaseDetailsId());
                    }
                    requestParams.addProperty("design_id", designId);
                    requestParams.addProperty("dress_type_ids", sizeItems.get(m).getDressTypeIds());
                    requestParams.addProperty("quantity", sizeItems.get(m).getQuantity());
                    requestParams.addProperty("price", sizeItems.get(m).getPrice());
                    // The amount is BigDecimal.valueOf of the double product, without two-decimal
                    // formatting. For example, 0.1 × 3 is sent as 0.30000000000000004.
                    requestParams.addProperty("amount", BigDecimal.valueOf(sizeItems.get(m).getPrice() * sizeItems.get(m).getQuantity()));
                    requestParams.addProperty("size_id", sizeItems.get(m).getSizeId());
                    requestParams.addProperty("is_size", 1);
                    designArray.add(requestParams);
                } else if (sizeItems.get(m).getItemType() == 2) {
                    JsonObject requestParams = new JsonObject();
                    if (!StringUtils.isEmpty(sizeItems.get(m).getPurchaseDetailsId()) && !sizeItems.get(m).getPurchaseDetailsId().equalsIgnoreCase("0")) {
                        requestParams.addProperty("purchase_details_id", sizeItems.get(m).getPurchaseDetailsId());
                    }
                    requestParams.addProperty("design_id", designId);
                    requestParams.addProperty("dress_type_ids", sizeItems.get(m).getDressTypeIds());
                    requestParams.addProperty("quantity", sizeItems.get(m).getQuantity());
                    requestParams.addProperty("price", sizeItems.get(m).getPrice());
                    requestParams.addProperty("amount", BigDecimal.valueOf(sizeItems.get(m).getPrice() * sizeItems.get(m).getQuantity()));
                    requestParams.addProperty("size_id", 0);

                    requestParams.addProperty("is_size", 0);
                    designArray.add(requestParams);
                }
            }
        }
    }

    private void printInwardSlip(boolean isDownload, boolean withPrice, int pageFormat) {
        // The checks run in order: expired user, storage permission, network, then a loaded
        // purchase. Any failed check returns before the progress dialog shows.
        if (AppUtils.handleExpiredUser(this)) return;
        if (!checkStoragePermission())
            return;
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        if(purchaseModel==null){
            return;
        }
        progressDialog = null;
        showProgress(true);
        JsonObject organizationDetails = null;
        // organizationDetails stays null unless otherOrgId matches an organisation in the list. If
        // several match, the last one is used.
        if (!StringUtils.isEmpty(otherOrgId)) {
            if (organizationList != null) {
                for (int n = 0; n < organizationList.size(); n++) {
                    if (otherOrgId.equalsIgnoreCase(organizationList.get(n).getOtherOrgId())) {
                        organizationDetails = new JsonObject();
                        organizationDetails.addProperty("other_org_id", organizationList.get(n).getOtherOrgId());
                        organizationDetails.addProperty("org_name", organizationList.get(n).getName());
                        organizationDetails.addProperty("address", organizationList.get(n).getAddress());
                        organizationDetails.addProperty("contact_number", organizationList.get(n).getContactNumber());
                        organizationDetails.addProperty("cityId", organizationList.get(n).getCityID());
                        organizationDetails.addProperty("stateId", organizationList.get(n).getStateID());
                        organizationDetails.addProperty("gst", organizationList.get(n).getGstNumber());
                        organizationDetails.addProperty("organizationPan", organizationList.get(n).getOrganizationPan());
                        organizationDetails.addProperty("org_logo", organizationList.get(n).getOrgLogo());
                        organizationDetails.addProperty("hsnCode", organizationList.get(n).getHsnCode());
                        organizationDetails.addProperty("gsttTx", organizationList.get(n).getGsttTx());
                        organizationDetails.addProperty("status", organizationList.get(n).getStatus());
                        organizationDetails.addProperty("cityName", organizationList.get(n).getCityNameOrg());
                        organizationDetails.addProperty("state_name", organizationList.get(n).getStateNameOrg());
                    }
                }
            }
        }

        ApiClient.enqueue("print-inwardslip", JobCardApplication.getApiClient().printPurchaseInward(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), new PrintPurchaseInwardRequest(purchaseId, isDownload ? 1 : 0, withPrice ? "0" : "1", organizationDetails, pageFormat)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse result) {
                // The progress dialog is hidden before any branch, so every outcome closes it.
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (result != null && result.getData() != null) {
                    Logger.logError("response", " = " + result);
                    try {
                        JSONObject jObj = new JSONObject(result.getData().toString());
                        // For page format 1, a "message" in the response is shown instead of a
                        // file. Otherwise a non-empty fileUrl is required.
                        if (pageFormat == 1 && jObj.has("message")) {
                            AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, " " + jObj.optString("message"),
                                    "", 2, null, false);
                        } else if (!jObj.has("fileUrl") || StringUtils.isEmpty(jObj.optString("fileUrl"))) {
                            AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        } else {
                            FileDownloader fileDownloader = new FileDownloader(CreatePurchaseInwardActivity.this,
                                    jObj.optString("fileUrl"), CreatePurchaseInwardActivity.this, isDownload);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }

            }
        });
    }
}
