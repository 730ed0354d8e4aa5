package com.fentador.purcahseinward;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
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
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.ImagesTable;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.masters.SupplierListActivity;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.InwardInvoiceRequest;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.purchaseorder.PurchaseOrderListActivity;
import com.fentador.stock.StockActivity;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import e.c.d.o;

import i.z;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating or editing a purchase inward: supplier, optional purchase order, designs
 * with color and size quantities, invoice details and bill photo.
 */
public class CreatePurchaseInwardActivity extends BaseToolbarActivity implements
        OnItemChildClickListener, OnRefreshListener, ValidationCallback, LoadingListener, StringCallback,
        View.OnFocusChangeListener, ImagePickerDialogFragment.Listener,
        OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, OnScrollStateListener,
        OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback, ImagePickListener,
        OrderDesignAdapter.QuantityListener {

    EditText edtOrder;
    RelativeLayout lnrMain;

    EditText edtPurchaseDate;
    LinearLayout lnrClear;
    LinearLayout lnrPlayTrainingVideo;
    TextView txtBtnWhatsapp;
    EditText edtInvoiceNo;
    EditText edtBillAmount;
    CardView cardLRDetails;
    AppCompatImageView imgBillPhoto;
    private OrderDesignAdapter designAdapter;
    private boolean dateEdited;
    private ArrayList<MaterialExpandableItem> materialItems;
    private i_2 challanImagesJson;
    private PurchaseModel purchaseModel;
    private String challanNumber = "";
    private String purchaseId = "";
    /**
     * -1 means no design is selected. buildColorList indexes the adapter with it when no order is
     * linked.
     */
    private int selectedDesignPosition = -1;
    private Dialog progressDialog;
    private int hasSizeData = 0;
    AppCompatSpinner spOrg;
    private ArrayList<OrganizationModel> organizationList;
    private String otherOrgId = "";

    private boolean isFromOrder;
    private String billPhotoPath = "";
    /**
     * "0" means no linked purchase order; onImgClearClick restores it.
     */
    private String purchaseOrderId = "0";
    /**
     * When false, invoice editing and order deletion are refused with a snackbar.
     */
    private boolean isEditable = true;
    private int pendingIndex = -1;

    private ArrayList<ImageModel> selectedImages = new ArrayList<>();
    private boolean billPhotoUploaded = false;
    private boolean billDateEdited;
    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();


    /**
     * "0" is the value meaning no purchase order is linked, the same as the field's initial value.
     * The drilldown arrow returns so the field again looks selectable.
     */
    public void onImgClearClick() {
        purchaseOrderId = "0";
        edtOrder.setText("");
        lnrClear.setVisibility(View.GONE);

        edtOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drilldown_arrow_selector, 0);

    }


    public void onInvoiceClick(View view) {
        if (!isEditable) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, this,
                    false);
            return;
        }
        cardLRDetails.setVisibility(View.VISIBLE);
        setInvoiceFieldsEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For an expired user no menu action runs, but the item still reaches super.
        if (!AppUtils.handleExpiredUser(this)) {

            switch (item.getItemId()) {
                case R.id.menu_copy_order:
                    showCopyDialog();
                    break;

                case R.id.menu_delete_order: {
                    if (!isEditable) {
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3,
                                null, false);
                        break;
                    }
                    showDeleteDialog();
                    break;
                }
                case R.id.menu_watch_tutorial: {
                    onWatchTraingVideoClick(lnrPlayTrainingVideo);
                    break;
                }

                case R.id.menu_web_print:
                    if (!AppUtils.handleExpiredUser(this)) {
                        // Until key_pdf_web_print_options is set, the info dialog is shown instead
                        // of printing.
                        if (!PrefsStore.getBoolean2("key_pdf_web_print_options", false)) {
                            DialogImageUtils.showDesignationInfoDialog(this, this);
                        } else {
                            printPdf();
                        }
                    }

                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only orders with status 1 to 4 are listed. The result comes back under request code 38.
     */
    public void onOrderClick() {
        StringUtils.hideKeyboard(this);
        Intent intent = new Intent(this, PurchaseOrderListActivity.class);
        intent.putExtra("extra_item_type_id", challanNumber);
        intent.putExtra("extra_status", "1,2,3,4");
        intent.putExtra("extra_is_checked", true);
        startActivityForResult(intent, 38);
    }

    /**
     * The date text is read with the same pattern that is passed to the picker, so a picked date
     * round-trips. Empty or unparseable text falls back to now.
     */
    public void onPurchaseClick() {
        // Set before the picker opens, so the flag is true even if the picker is dismissed.
        billDateEdited = true;
        Date date;
        if (StringUtils.isEmpty(edtPurchaseDate.getText().toString())) {
            date = new Date();
        } else {
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            try {
                date = format.parse(edtPurchaseDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
        }
        AppUtils.showDatePicker(this, date, "dd-MMM-yyyy HH:mm:ss", this, null);
    }


    @Override
    public void onRemovePictureClick() {
        imgBillPhoto.setImageResource(R.drawable.ic_customer_placeholder);
        billPhotoPath = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result so a picker waiting on camera or storage permission can continue.
        if (imagePicker != null)
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Restores pending picker and cropper state, e.g. after the process is recreated during a
     * camera or crop flow.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        imagePicker.onRestoreInstanceState(savedInstanceState);
        imageCropper.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //if permission is not given
                return;
            }
        }
        // Every resume wipes the FentadorPdf folder, so any PDF generated earlier does not outlive
        // leaving and returning to this screen. From API 23 the cleanup is skipped while storage
        // permission is missing.
        File file = new File(Environment.getExternalStorageDirectory() + "/FentadorPdf");
        AppUtils.deleteRecursively(file);
    }

    @Override
    public void onRightMenuClick(View v) {
        if (!AppUtils.handleExpiredUser(this)) {
            // key_pdf_options equal to 1 lets the user choose. Otherwise key_pdf_print_options
            // equal to 1 prints with the second flag false, and any other value prints with it
            // true.
            if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
                AppUtils.showPdfPrintOptions(this, this);
            } else {
                if (PrefsStore.getIntOrZero("key_pdf_print_options") == 1) {
                    printInwardSlip(false, false, 0);
                } else {
                    printInwardSlip(false, true, 0);
                }
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (imagePicker != null) {
            imagePicker.onSaveInstanceState(savedInstanceState);
        }
        if (imageCropper != null) {
            imageCropper.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a dialog still showing so it does not stay attached to a stopped activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    public void onSupplierClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            Intent intent = new Intent(this, SupplierListActivity.class);
            intent.putExtra("extra_show", true);
            // The chosen supplier comes back under request code 15.
            startActivityForResult(intent, 15);
        }
    }

    public void onWatchTraingVideoClick(View view) {
        if (!AppUtils.handleExpiredUser(this)) {
            // The URL defaults to empty and is passed on unchanged.
            String videoUrl = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode7, "");
            Logger.logErrorTrace(videoUrl);
            Intent intent = new Intent(this, TrainingVideoDialogActivity.class);
            intent.putExtra("extra_data", videoUrl);
            startActivity(intent);
        }
    }

    public void saveLRInvoice() {
        if (!AppUtils.handleExpiredUser(this)) {
            StringUtils.hideKeyboard(this);
            if (!isEditable) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3,
                        this, false);
                return;
            }
            // Moves focus off the input fields before their text is read.
            lnrMain.requestFocus();
            // The invoice number is required, and the bill amount may be empty.
            if (StringUtils.isEmpty(Objects.requireNonNull(edtInvoiceNo.getText()).toString())) {
                AppUtils.showSnackbar(this, lnrMain, "Please enter Bill/Invoice number", "", 1,
                        this, false);
            } else {
                sendInvoiceRequest(Objects.requireNonNull(edtInvoiceNo.getText()).toString().trim(),
                        edtBillAmount.getText().toString().trim());
            }
        }
    }

    /**
     * Drops any earlier dialog reference. showProgress(true) stores the new one, and the later
     * showProgress(false) calls dismiss that same dialog again.
     */
    private void sendInvoiceRequest(String invoiceNo, String billInvoiceAmount) {
        progressDialog = null;
        showProgress(true);
        Logger.logErrorTrace("PURCHASEMASTERID " + purchaseOrderId);
        ApiClient.enqueue("send_packingslip_sms", JobCardApplication.getApiClient().inwardInvoice(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new InwardInvoiceRequest
                        (purchaseId, invoiceNo, billInvoiceAmount)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, errorResponse
                            .getMessage(), "", 1, null, false);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        try {
                            Logger.logErrorTrace("updateSms response = " + baseResponse.toString());
                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                            AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, jsonObject.optString
                                            ("message"), "", 2,
                                    null, false);
                            // The local model is updated only after the server accepts the
                            // invoice. The amount is stored only when one was entered, because the
                            // amount field is optional.
                            purchaseModel.setInvoiceNo(invoiceNo);
                            if (!StringUtils.isEmpty(billInvoiceAmount)) {
                                purchaseModel.setBillInvoiceAmount(Double.parseDouble(billInvoiceAmount));
                            }
                            txtBtnWhatsapp.setVisibility(StringUtils.isEmpty(Objects.requireNonNull(edtInvoiceNo
                                    .getText()).toString()) ? View.GONE : View.VISIBLE);
                            // Upload the bill photo only when it is a new local file
                            if (!StringUtils.isEmpty(billPhotoPath) && !StringUtils.isEmpty(purchaseModel.getPurchaseMasterId()) &&
                                    !billPhotoPath.contains("http")) {
                                uploadBillPhoto(billPhotoPath, purchaseModel.getPurchaseMasterId());
                            } else {
                                showProgress(false);
                            }
                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * On success a data pull is started, so the server copy replaces local state. A response
     * without data is treated as an error.
     */
    private void uploadBillPhoto(String billPhotoPath, String purchaseMasterId) {

        File file = new File(billPhotoPath);
        z.c_2 bodyPart = ProgressRequestBody.createMultipartBodyPart(file, null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadOrganizationImages(AppUtils
                        .getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), 1,
                30, purchaseMasterId, bodyPart), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    showErrorDialog(errorResponse.getMessage(), "", false);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                            showProgress(false);
                            AppUtils.startPullData(CreatePurchaseInwardActivity.this);
                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        showErrorDialog(CreatePurchaseInwardActivity.this
                                .getString(R.string.something_went_wrong), "", false);
                    }
                }
            }
        });
    }

    /**
     * Passes the current design ids and materials so the stock screen opens with them. The result
     * returns under request code 12.
     */
    private void openStockActivity(String itemId) {
        if (!AppUtils.handleExpiredUser(this)) {
            Intent intent = new Intent(this, StockActivity.class);
            if (StringUtils.isEmpty(itemId)) {
                intent.putExtra("extra_id", itemId);
            }
            intent.putExtra("extra_list", designAdapter.getDesignIds());
            intent.putExtra("extra_show", true);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_is_purchase_order", false);
            intent.putExtra("extra_is_job_slip", false);
            intent.putExtra("extra_is_purchase_inward", true);
            intent.putExtra("extra_data", materialItems);
            intent.putExtra("extra_selection", true);
            intent.putExtra("extra_is_ids", true);
            startActivityForResult(intent, 12);

        }
    }


    /**
     * Copies one quantity to every color of every design. The source is the first color's first
     * size return quantity when linked to an order, otherwise the first color's colour quantity. A
     * zero source returns before any dialog is shown.
     */
    private void copyReturnQuantities(int position) {

        StringUtils.hideKeyboard(this);
        if (!AppUtils.handleExpiredUser(this)) {
            double returnQuantity = 0.0;
            ArrayList<ColorExpandableItem> colorExpandableItem = designAdapter.getItems().get(position).getColorList();
            if (colorExpandableItem != null && colorExpandableItem.size() > 0) {
                if (isFromOrder && colorExpandableItem.get(0).getColor().getSizeList() != null && colorExpandableItem.get(0)
                        .getColor().getSizeList().get(0).getReturnQuantity() > 0) {
                    returnQuantity = colorExpandableItem.get(0).getColor().getSizeList().get(0).getReturnQuantity();
                } else if (!isFromOrder && colorExpandableItem.get(0).getColor().getColorQuantity() > 0) {
                    returnQuantity = colorExpandableItem.get(0).getColor().getColorQuantity();
                }
            }

            if (returnQuantity == 0) {
                return;
            }

            final double qty = returnQuantity;
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                    {
                        // Copy the first quantity to every color of every design
                        for (OrderDesignModel orderDesignModel : designAdapter.getItems()) {

                            if (isFromOrder) {

                                // Colors with an empty color id keep their sizes untouched, but
                                // their colour total is still reset to 0 below.
                                for (int i = 0; i < orderDesignModel.getColorList().size(); i++) {

                                    double colorTotal = 0;
                                    ColorExpandableItem item = orderDesignModel.getColorList().get(i);
                                    if (!StringUtils.isEmpty(item.getColor().getColorId())) {
                                        if (item.getColor().getSizeList() != null && item.getColor().getSizeList().size() > 0) {

                                            ArrayList<SizeModel> sizeList = item.getColor().getSizeList();
                                            for (int j = 0; j < sizeList.size(); j++) {
                                                sizeList.get(j).setReturnQuantity(qty);
                                                colorTotal += sizeList.get(j).getReturnQuantity();
                                            }

                                        } else {
                                            ArrayList<SizeModel> jobSlipSizeList = JobSlipPreviewKt.defaultSizeList();
                                            item.getColor().setColorQuantity(qty);
                                            jobSlipSizeList.get(0).setReturnQuantity(qty);
                                            item.getColor().setSizeList(jobSlipSizeList);
                                        }
                                    }
                                    item.getColor().setColorTotal(colorTotal);
                                    calculateReturnQuantity(orderDesignModel);

                                }

                            } else {
                                // Without an order, each color's colour and received quantity both
                                // become the copied value, and the design total is their sum.
                                int totalReceived = 0;
                                for (int i = 0; i < orderDesignModel.getColorList().size(); i++) {
                                    orderDesignModel.getColorList().get(i).getColor().setColorQuantity(qty);
                                    orderDesignModel.getColorList().get(i).getColor().setReceivedQuantity(qty);
                                    totalReceived += orderDesignModel.getColorList().get(i).getColor()
                                            .getReceivedQuantity();
                                }

                                orderDesignModel.setTotalReceivedQuantity(totalReceived);

                            }

                        }

                        designAdapter.notifyDataSetChanged();
                        updateTotalPcs(designAdapter.getItems());

                        dialog.dismiss();
                        break;
                    }

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;

                }
            };

            AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg),
                    getString(R.string.yes), getString(R.string.no), listener, true, true);
        }
    }

    /**
     * Rebuilds the design's total received quantity from its colors. Only positive quantities
     * count, so sizes of 2, 3 and -1 give 5. A null or empty color list gives 0.
     */
    private void recalculateTotalReceived(int position) {
        ArrayList<ColorExpandableItem> expandableItems = designAdapter.getItems().get(position).getColorList();
        if (expandableItems != null && expandableItems.size() > 0) {

            double returnQuantity = 0;
            for (int i = 0; i < expandableItems.size(); i++) {
                // With an order the total comes from size return quantities, and each color's
                // total is refreshed from its size list. Without an order it comes from each
                // color's received quantity.
                if (isFromOrder) {
                    ArrayList<SizeModel> sizeList = expandableItems.get(i).getColor().getSizeList();

                    if (sizeList != null && sizeList.size() > 0) {


                        for (int j = 0; j < sizeList.size(); j++) {
                            if (sizeList.get(j).getReturnQuantity() > 0) {
                                returnQuantity += sizeList.get(j).getReturnQuantity();
                            }

                        }

                        double colorTotal = JobSlipPreviewKt.sumReturnQuantity(sizeList);
                        expandableItems.get(i).getColor().setColorTotal(colorTotal);
                    }

                } else {
                    if (expandableItems.get(i).getColor().getReceivedQuantity() > 0) {
                        returnQuantity += expandableItems.get(i).getColor().getReceivedQuantity();
                    }
                }
            }

            designAdapter.getItems().get(position).setTotalReceivedQuantity(returnQuantity);

        } else {
            designAdapter.getItems().get(position).setTotalReceivedQuantity(0);
        }
    }

    /**
     * Each true call creates a new dialog and replaces the reference. Any exception from showing
     * or dismissing is ignored.
     */
    public void showProgress(boolean isProgress) {
        try {
            if (isProgress) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Uses the same mapping as onRightMenuClick: print type 1 passes false, anything else passes
     * true.
     */
    @Override
    public void onItemDeleted(int printTye) {
        printInwardSlip(false, printTye != 1, 0);
    }

    /**
     * Fills imageList off the main thread from each entry's "item_type_id" and "image_name".
     * Saving starts only in onPostExecute, back on the main thread, once every entry is added.
     */
    class LoadImagesTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            if (challanImagesJson != null) {
                for (int i = 0; i < challanImagesJson.size(); i++) {
                    ImageModel imageModel = new ImageModel();
                    o params = challanImagesJson.get(i).i();
                    imageModel.setMaterialId(params.a("item_type_id").l());
                    imageModel.setImageName(DialogImageUtils.resolveImageName(CreatePurchaseInwardActivity
                            .this, params.a("image_name").l()));
                    imageList.add(imageModel);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            saveNextImage();
        }
    }

    /**
     * The images table is updated and a sync started only when an invoice image was already saved.
     * A photo that was only picked is cleared locally. If the update returns 0 or less, the photo
     * stays shown and an error is reported.
     */
    public void confirmDeleteInvoiceImage(String url) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                {
                    dialog.dismiss();
                    Logger.logErrorTrace("purchaseMasterId = " + url);

                    if (!StringUtils.isEmpty(purchaseModel.getInvoiceImage())) {
                        long id = JobCardApplication.database.update(ImagesTable.tableName, ImagesTable
                                .typeIdColumn, url, 1);
                        if (id > 0) {
                            purchaseModel.setInvoiceImage("");
                            selectedImages = new ArrayList<>();
                            billPhotoPath = "";
                            showBillPhoto("", false);
                            AppUtils.startSyncData(this);
                        } else {
                            Logger.logErrorTrace("id = " + id);
                            AppUtils.showSnackbar(this, lnrMain, "Update Failed", "", 1, this, false);
                        }
                    } else {
                        purchaseModel.setInvoiceImage("");
                        selectedImages = new ArrayList<>();
                        billPhotoPath = "";
                        showBillPhoto("", false);
                    }

                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    dialog.dismiss();
                    break;

            }

        };
        AppUtils.showAlertDialogWithCancel(this, getString(R.string.delete), getString(R.string.delete_bill_photo),
                getString(R.string.yes), getString(R.string.no), listener, true, true, null);
    }

    @Override
    public void onRefresh() {
        onGeneratePurchaseInwardClick();

    }

    private void setupOrganizationSpinner(int position) {

        // Entries are shown through OrganizationModel's toString.
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, organizationList);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spOrg.setAdapter(dataAdapter);
        spOrg.setSelection(position);
        spOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> view, View selectedItemView, int position, long id) {

                // The chosen organization's otherOrgId is kept for the request. A null or empty
                // list leaves the previous value.
                if (organizationList != null && organizationList.size() > 0) {
                    otherOrgId = organizationList.get(position).getOtherOrgId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * With an order, each color's quantity is rebuilt from its sizes, e.g. sizes 2, 3 and 5 give
     * 10, stored as both colour and received quantity. The same items are mutated in place and
     * collected into a new list. Here colorList and every size list must be non-null, because the
     * null check below only runs on the other path.
     */
    private ArrayList<ColorExpandableItem> buildColorList(ArrayList<ColorExpandableItem> colorList) {
        ArrayList<ColorExpandableItem> colors = new ArrayList<>();
        if (isFromOrder) {

            // Each color's quantity is the sum of its size return quantities
            for (int i = 0; i < colorList.size(); i++) {
                colorList.get(i).getColor().setUnitName("");
                double qty = 0;
                for (SizeModel size : colorList.get(i).getColor().getSizeList()) {
                    qty += size.getReturnQuantity();
                }

                colorList.get(i).getColor().setColorQuantity(qty);
                colorList.get(i).getColor().setReceivedQuantity(qty);
                colors.add(colorList.get(i));
            }

            return colors;
        }

        // Without an order, an empty or null list is replaced by one parent built from the
        // selected design's received quantity and price. That requires selectedDesignPosition to
        // point at a real design, not -1.
        if (colorList == null || colorList.size() <= 0) {
            colorList = JobSlipPreviewKt.createParentWithPrice(designAdapter.getItems().get
                            (selectedDesignPosition).getReceivedQty()
                    , designAdapter.getItems().get(selectedDesignPosition).getPrice());
        }
        return colorList;

    }
}
