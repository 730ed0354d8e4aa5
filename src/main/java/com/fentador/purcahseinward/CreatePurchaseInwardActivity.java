/*
 * Drives one purchase inward form: it creates a new inward, opens or copies a saved one, or starts
 * one from a purchase order, and sends the result to the server. setupViews reads the intent to
 * pick a branch, and loadPurchaseDetails or loadPurchaseOrderDetail fill the form through
 * loadPurchase, which turns server designs and materials into the adapters' row models. On save,
 * onGeneratePurchaseInwardClick checks the header, savePurchaseInward flattens designs, colours,
 * sizes and materials into designArray and materialArray, an optional challan-number check runs,
 * and createPurchaseInward2 posts the request. saveNextImage and uploadNextImage then upload local
 * images one at a time through uploadFile, each response advancing the shared imageIndex, before
 * the screen reloads or closes. Activity results, keyed by request code, carry picks from the
 * supplier, agent, stock, colour, size, order and image screens back into the shared lists.
 */
package com.fentador.purcahseinward;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.LoadingListener;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.FieldValidationWatcher;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import com.fentador.JobCardApplication;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiCallback;
import com.fentador.api.request.DeletePurchaseInwardRequest;
import com.fentador.api.request.ManualChallaNumberExistsRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.DialogImageUtils;
import com.google.gson.Gson;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fentador.welcomevastra.AppRater;
import android.graphics.Rect;
import android.text.InputType;
import android.widget.ArrayAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.ImagePicker;
import com.fentador.model.SupplierModel;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.RequiredFieldWatcher;

import java.io.File;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import butterknife.ButterKnife;
import com.fentador.api.request.CreatePurchaseInwardRequest;
import com.fentador.designCatalog.DesignShareManager;
import com.fentador.masters.AgentListActivity;
import com.fentador.utils.Constants;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.AdapterView;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.database.ImagesTable;
import com.fentador.masters.SupplierListActivity;
import com.fentador.model.InwardInvoiceRequest;
import com.fentador.purchaseorder.PurchaseOrderListActivity;
import com.fentador.stock.StockActivity;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;

import com.fentador.adapter.MaterialPhotoAdapter2;
import com.fentador.jobslip.SelectMaterialActivity;
import okhttp3.MultipartBody;
import java.math.BigDecimal;
import androidx.fragment.app.Fragment;
import com.fentador.size.ColorWiseOrderAdapter;
import android.net.Uri;
import com.fentador.api.request.PrintPurchaseInwardRequest;
import com.fentador.utils.FileDownloader;
import com.chad.library.adapter.base.BaseQuickAdapter;
/**
 * Implements many listener interfaces so that adapters, dialogs, pickers and fragments all call
 * back into this one activity. The activity owns the lists they edit (materialItems, the design
 * adapter's data, challanImages, imageList) and the position fields, such as clickedPosition,
 * selectedDesignPosition, pendingIndex, listIndex and materialPosition, that tell each callback
 * which row to write to.
 */
public class CreatePurchaseInwardActivity extends BaseToolbarActivity
        implements OnItemChildClickListener, OnRefreshListener, ValidationCallback, LoadingListener, StringCallback,
        View.OnFocusChangeListener, ImagePickerDialogFragment.Listener, OnItemDeleteListener, JobslipActionListener,
        OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener,
        ItemCallback, ImagePickListener, OrderDesignAdapter.QuantityListener {

    /* ---------------------------- UI ---------------------------- */
    NestedScrollView scrollView;
    /**
     * Root layout: every snackbar is anchored on it, and it takes focus to pull focus out of text
     * fields before saving, picking an image or sharing.
     */
    RelativeLayout lnrMain;
    LinearLayout lnrPendingMain;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    RecyclerView rvPendingStock;
    RecyclerView rvInward;
    Button btnSave;
    TextView txtInvoice;
    AppCompatSpinner spOrg;
    TextView txtPrint;
    TextView txtBtnWhatsapp;
    TextView saveLrInvoiceButton;
    TextView txtTotalDesign;
    TextView txtCreatedBy;
    TextView txtModifiyBy;
    TextView txtJoblipMapped;
    TextView btnPendingInfo;
    TextView txtTotalOrderPcs;
    TextView txtLrPhoto;
    EditText edtSupplierName;
    EditText edtChallanNo;
    EditText edtBillNo;
    EditText edtPurchaseDate;
    EditText edtBillDate;
    EditText edtNote;
    EditText edtOrder;
    TextInputLayout inputAgentName;
    EditText edtAgentName;
    EditText edtInvoiceNo;
    TextInputLayout inputTransportName;
    TextInputLayout inputLrNo;
    EditText edtLrNo;
    TextInputLayout inputBillNo;
    TextInputLayout inputBillDate;
    TextInputLayout inputPurchaseDate;
    TextInputLayout inputChallanNo;
    TextInputLayout inputOrder;
    TextInputLayout inputNote;
    TextInputLayout inputDealerName;
    CardView cardMaterial;
    LinearLayout cardDesign;
    RecyclerView rv_challan_photo;
    LinearLayout lnr_challan_photo;
    EditText edtBillAmount;
    ImageView img_credit_photo;
    AutoCompleteTextView atcTransportName;
    RelativeLayout lnrManualOrderNo;
    RelativeLayout relTotalItem;
    CardView cardLRDetails;
    LinearLayout lnrClear;
    ImageView imgPhoto;
    RelativeLayout lnrLrNo;
    LinearLayout lnrInward;

    CardView containerJoblipMapped;
    TextView txt_add_credit_photo;
    ImageView imgClear;
    LinearLayout lnrCreate;
    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;
    TextView btnInputTypeLr;
    TextView btnInputTypeInvoice;
    TextView btnInputTypeChallan;
    CircleImageView imgRemoveBillPhoto;
    AppCompatImageView imgBillPhoto;
    View viewJoblipMapped;
    LinearLayout lnrPlayTrainingVideo;
    TextView tvWatchNow;

    /* ---------------------------- DATA ---------------------------- */
    public int clickedPosition = 0;
    /**
     * Popup created by AppUtils.showUnitPopup for a material row's unit field;
     * onScrollStateChanged applies the chosen unit and then dismisses it.
     */
    private PopupWindow unitPopup = null;
    /**
     * Stays null for a brand-new inward and is set from the intent or from a loaded purchase or
     * purchase order. Many branches test it to tell a saved inward from a new one, and printing,
     * deleting, invoice sharing and the duplicate-challan rule all depend on it.
     */
    private PurchaseModel purchaseModel;
    private MaterialMaster selectedMaterial;
    /**
     * Item id sent to the detail-delete calls; written by the design delete tap, the material
     * remove tap and the material colour delete before the server request reads it.
     */
    private String selectedMaterialId = "";
    private String lrNumber = "";
    /**
     * Running total of received pieces shown in txtTotalOrderPcs. updateTotalPcs recomputes it
     * from the design rows, while onQuantityChanged adds adapter deltas to the current value, so
     * the delta path is only correct after a full recompute has set the base.
     */
    private double amount;
    /**
     * "0" means no linked purchase order. onImgClearClick resets it to that value, result case 38
     * sets it to the chosen order before loadPurchaseOrderDetail fetches by it, and createRequest
     * sends whatever it holds.
     */
    private String purchaseOrderId = "0";
    private String supplierName = "";
    /**
     * Bound to the purchase-date field in setupViews, with this activity as its
     * ValidationCallback, so it reports field errors through showError and clearError.
     */
    private FieldValidationWatcher formatter = new FieldValidationWatcher();
    /**
     * Set to 1 only on the new-inward branch of setupViews and passed to AppUtils.incrementCount
     * after a successful create; every other branch leaves it at 0.
     */
    private int pendingResultCode = 0;
    /**
     * Recomputed with JobSlipPreviewKt.isDateAllowed(5, purchase date) whenever a purchase is
     * loaded. While false, each edit entry point shows the restricted snackbar instead of acting,
     * and the material adapter is told the rows are not editable.
     */
    private boolean isEditable = true;
    /**
     * Read once from preferences when the activity is built. It chooses, across saving, totals,
     * copying and loading, between rows that carry a colour list and rows that carry a single
     * quantity.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    /**
     * Sum of quantity times rate over the material entries built by savePurchaseInward; it is
     * reset at the start of each save and sent as a string by createRequest.
     */
    private double amountValue;
    private String billNumber = "";
    private String challanNumber = "";
    private String purchaseId = "";
    /**
     * Bill photo image models (gen type 25) handed to DesignShareManager when the invoice is
     * shared; loadPurchaseDetails appends the stored photo and the crop listener appends newly
     * cropped ones.
     */
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();
    /**
     * Queue walked by saveNextImage: savePurchaseInward refills it with every material row's
     * images, and LoadImagesTask appends downloaded challan images to it.
     */
    private ArrayList<ImageModel> imageList;
    /**
     * Shared cursor for both upload chains. saveNextImage walks imageList with it, then it is
     * reset to 0 before uploadNextImage walks challanImages; uploadFile's callback advances it
     * only after a successful upload, so a retry repeats the same image.
     */
    private int imageIndex = 0;
    /**
     * Material rows shown by materialAdapter. The adapter is built over this same list, so code
     * edits the list in place and then notifies the adapter; loadPurchase appends to it, so
     * callers clear it first.
     */
    private ArrayList<MaterialExpandableItem> materialItems;
    private ArrayList<OrganizationModel> organizationList;
    private ArrayList<UnitsMaster> unitList;
    private OrderDesignAdapter designAdapter;
    /**
     * Index of the design row whose size, piece or colour screen is open, -1 until a row is
     * tapped. Result cases 28, 29, 30 and 39 write back to this row after checking it is still
     * inside the adapter's data.
     */
    private int selectedDesignPosition = -1;
    /**
     * True when the form is built from a purchase order (an order detail load, or extra_is_order
     * in the intent). loadPurchase and buildDefaultSizes then move a saved received quantity into
     * packed and start received at zero, and savePurchaseInward adds material image entries.
     */
    private boolean isDetailLoaded;
    /**
     * Becomes 1 once a save finds any size data and is sent as is_size by addSizePurchaseItem; no
     * code in this class sets it back to 0, so it stays 1 for the rest of the activity.
     */
    private int hasSizeData = 0;
    private PurchaseInwardAdapter materialAdapter;
    /**
     * Design entries for the request, rebuilt by each save; addColorPurchaseItem,
     * addSizePurchaseItem and addSizeItems append to it, so it must exist before they run.
     */
    private JsonArray designArray;
    /**
     * Material entries for the request, rebuilt by each save; delete handlers set it to null when
     * the last material row goes.
     */
    private JsonArray materialArray;
    /**
     * Material row whose material is being replaced; set by confirmChangeMaterial and read by
     * result case 31 and by addChallanImage.
     */
    private int materialPosition = -1;
    /**
     * Usually the design adapter's data list; most edit paths reassign it from
     * designAdapter.getData() so that updateTotalPcs and the empty checks read the rows on screen.
     */
    private List<OrderDesignModel> designList = new ArrayList<>();
    /**
     * At save time holds the trimmed transport name text, blanked when that text is only "-" or
     * ","; shareText passes it to AppUtils.syncIfNeeded after a save.
     */
    private String currentColorId = "";
    /**
     * Material name returned by result case 31 for the row being changed.
     */
    private String lastUploadReference = "";
    /**
     * Id of the chosen organisation: sent by createRequest, matched by printInwardSlip to build
     * organisation details, and updated by the organisation spinner.
     */
    private String otherOrgId = "";
    private Dialog dialog;

    /**
     * Local path or URL of the bill photo. A value containing "http" counts as already on the
     * server, so sendInvoiceRequest uploads it only when it is a local path.
     */
    private String billPhotoPath = "";
    /**
     * Created empty by each save and read by createPurchaseInward2 and LoadImagesTask, each entry
     * giving an item_type_id and an image_name.
     */
    private JsonArray challanImagesJson;
    /**
     * Path of the last cropped challan photo in this session; empty while none has been picked,
     * which showChallanImages uses to decide between opening the picker and opening the slider.
     */
    private String challanImageId = "";
    /**
     * Challan images of an inward not yet saved; for a saved one the crop listener and result case
     * 23 keep it and purchaseModel's challan list pointing at the same list.
     */
    private ArrayList<ImageModel> challanImages = new ArrayList<>();
    /**
     * State of the invoice number keyboard toggle: true while the text keyboard is active, false
     * for the number keyboard.
     */
    private boolean isAlphaKeyboard = false;
    /**
     * Routes the next cropped image in the crop listener: true sends it to the challan list;
     * otherwise billPhotoUploaded decides between the bill photo and the material row at
     * listIndex.
     */
    private boolean challanListChanged;
    /**
     * Marks the form as changed; set by most edits, focus changes and picker results, and
     * onBackPressed asks for confirmation while it is true.
     */
    private boolean dateEdited;
    /**
     * Tells onValueSelected which field the date picker fills: true for the purchase date, false
     * for the bill date.
     */
    private boolean billDateEdited;
    /**
     * Accumulator shared by loadPurchase, buildDefaultSizes and calculateReturnQuantity:
     * loadPurchase resets it per design, size rows add their ordered quantity, and the result
     * becomes the design's total size quantity.
     */
    private Double discountAmount = 0.0;
    /**
     * Companion accumulator: reset per design by loadPurchase, it collects packed quantities in
     * buildDefaultSizes and becomes the design's total received quantity.
     */
    private double totalReceivedQuantity = 0.0;
    /**
     * Colour index whose sizes onItemMoved opened; updateSizeList writes the size result into that
     * colour when the index is valid, and otherwise replaces the whole colour list.
     */
    private int pendingIndex = -1;

    /**
     * Set in setupViews from the database's size setting. True selects the size-based branches
     * everywhere: rows built from size lists, return quantities, SelectSizeActivity with request
     * 29 for pieces, and view mode 2 in the design adapter.
     */
    private boolean isFromOrder;
    /**
     * Copy mode from the DatabaseSchema.extraCopy extra. loadPurchase clears the source ids so the
     * next save creates a new inward, and a successful create sets it back to false.
     */
    private boolean isCopy;
    /**
     * State of the LR number keyboard toggle in setupViews: true while the text keyboard is
     * active.
     */
    private boolean isDetailsLoaded;
    /**
     * State of the challan number keyboard toggle in setupViews: true while the text keyboard is
     * active.
     */
    private boolean isDateValid;
    /**
     * True while a bill photo is being picked (set by onImageClick); the crop listener then stores
     * the crop as the bill photo, provided challanListChanged is false.
     */
    private boolean billPhotoUploaded = false;

    /**
     * Job slips linked to the loaded materials, collected by loadPurchase; updateMappedJobslipText
     * removes duplicates, and the job slip text's click handler opens one or many of them.
     */
    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();
    /**
     * Material row that receives the next cropped image when neither the challan nor the bill
     * photo path is active.
     */
    private int listIndex;
    private boolean hasError;

    /**
     * With no cropped challan photo yet and a loaded purchase that has no challan images, it opens
     * the image picker directly. In every other case it opens ImageSliderActivity with request 23,
     * whose result replaces the challan list. While purchaseModel is null the first test fails, so
     * a new inward always goes to the slider, even with an empty list.
     */
    private void showChallanImages() {
        if (StringUtils.isEmpty(challanImageId) && purchaseModel != null && purchaseModel.getChallanNoImagesList().size() == 0) {
            challanImageId = "";
            openImagePicker12();
        } else {
            Intent i = new Intent(this, ImageSliderActivity.class);
            if (purchaseModel == null) {
                i.putExtra("extra_data", challanImages);
            } else {
                i.putExtra("extra_data", purchaseModel.getChallanNoImagesList());
            }
            i.putExtra("extra_is_checked", true);
            // Routes any image cropped after this point to the challan list in the crop listener.
            challanListChanged = true;
            // An unsaved inward passes "0" as the id, since it has no purchase master id yet.
            i.putExtra("extra_id", purchaseModel == null ? "0" : purchaseModel.getPurchaseMasterId());
            startActivityForResult(i, 23);
        }
    }

    /**
     * Prepares a challan photo pick for the photo and add-photo taps: clears focus and the
     * keyboard, forgets the last cropped challan path, routes the next crop to the challan list,
     * and opens the picker, which itself refuses when the inward is not editable.
     */
    private void resetForm() {
        lnrMain.requestFocus();
        StringUtils.hideKeyboard(this);
        challanImageId = "";
        challanListChanged = true;
        openImagePicker12();
    }

    /**
     * Print options 1 sends withPrice false; any other value, including an unset 0, sends true.
     * Both use page format 1, so a stored 1 calls printInwardSlip(false, false, 1).
     */
    private void printPdf() {
        int pdfType = PrefsStore.getIntOrZero("key_pdf_print_options");
        printInwardSlip(false, pdfType != 1, 1);
    }

    /**
     * Clears supplier, challan and purchase date errors before validation, so a field fixed since
     * the last try does not keep its old message.
     */
    private void clearInputErrors() {
        inputDealerName.setError(null);
        inputDealerName.setErrorEnabled(false);
        inputChallanNo.setError(null);
        inputChallanNo.setErrorEnabled(false);
        inputPurchaseDate.setError(null);
        inputPurchaseDate.setErrorEnabled(false);
    }

    /**
     * Builds the linked job slip line: a label span in the content colour and regular font,
     * followed by the joined job slip numbers in blue semi-bold. With no mappings it shows the
     * plain no-jobslip text instead.
     */
    private void updateMappedJobslipText() {
        if (!jobslipMappings.isEmpty()) {
            // The deduplicated list replaces the field, so the click handler set in setupViews
            // also sees one entry per job slip master id and can decide between the details screen
            // and the list screen.
            jobslipMappings = JobSlipPreviewKt.distinctByJobSlipMasterId(jobslipMappings);
            Logger.logErrorTrace("mappedJobslipList = " + jobslipMappings.size());
            CharSequence mappedJobslipText = TextUtils.concat(AppUtils.buildColoredSpan(this, getString(R.string.jobslip_no_linked), R.color.content_text_color,
                            new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_regular)))),
                    AppUtils.buildColoredSpan(this, " " + JobSlipPreviewKt.joinJobSlipNumbers(jobslipMappings), R.color.blue_color,
                            new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_semi_bold)))));
            txtJoblipMapped.setText(mappedJobslipText);
        } else {
            txtJoblipMapped.setText(R.string.no_jobslip_mapped);
        }
    }

    /**
     * Switches the screen between copy mode (create title, no print or share, generate label) and
     * saved mode (print icon, share, update label). The button text matters beyond display:
     * savePurchaseInward, saveNextImage and uploadNextImage compare it with the update string to
     * choose between the update and create flows.
     */
    private void updateActionButtons() {
        if (isCopy) {
            setTitleText(getString(R.string.purchase_inward));
            setRightMenuVisible(false);
            setShareVisible(false);
            btnSave.setText(getString(R.string.generate_purchase_inward));
        } else {
            setShareVisible(true);
            setRightMenuVisible(true);
            setRightMenuIcon(R.drawable.ic_print_black_24dp);
            btnSave.setText(getString(R.string.update));
        }
    }

    /**
     * The inward opened from a purchase order ("extra_is_order"): with false it is a new inward for
     * that order (nothing saved yet: no print or share, and the button generates the inward), with
     * true it looks like a saved inward (print and share, and the button updates it).
     */
    private void setupOrderView(boolean isSaved) {
        setShareVisible(isSaved);
        setRightMenuVisible(isSaved);
        if (isSaved) {
            setRightMenuIcon(R.drawable.ic_print_black_24dp);
            btnSave.setText(getString(R.string.update));
        } else {
            btnSave.setText(getString(R.string.generate_purchase_inward));
        }
    }

    /** A new inward: nothing saved yet, so no print, share or delete, and the button generates it. */
    private void prepareNewEntry() {
        setupOrderView(false);
        setDeleteVisible(false);
    }

    /**
     * Runs once the views, the intent branch of setupViews and the pickers are set up: shows what
     * the intent's data gives at once (the linked job slip line and the design count).
     */
    private void loadIntentData() {
        updateMappedJobslipText();
        // setupViews creates designAdapter on every path, but the guard keeps this from failing if
        // the order of calls in onCreate changes.
        if (designAdapter != null) {
            updateTotalDesign();
        }
    }

    /**
     * Runs after a successful save and passes the trimmed transport text captured at save time to
     * AppUtils.syncIfNeeded.
     */
    private void shareText() {
        AppUtils.syncIfNeeded(currentColorId, this);
    }

    /**
     * Shows the design count from the adapter's merged designs, for example "<label> 3" for three
     * merged designs, and reveals the total row. With zero designs only the count text is hidden;
     * relTotalItem keeps whatever visibility it already had.
     */
    private void updateTotalDesign() {
        if (designAdapter.getMergedDesigns().size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getMergedDesigns().size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designAdapter.getMergedDesigns().size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
    }

    /**
     * Walks challanImages from imageIndex. Entries whose name contains "http" are already on the
     * server and are skipped; a local file is uploaded with purchaseId as its reference, and
     * uploadFile's callback advances the index and calls back here. For [url, local, local]
     * starting at 0 it skips 0, uploads 1 and then 2, and ends at 3.
     */
    private void uploadNextImage() {
        if (challanImages != null && imageIndex <= challanImages.size() - 1) {
            if (!challanImages.get(imageIndex).getImageName().contains("http")) {
                uploadFile(challanImages.get(imageIndex).getImageName(), purchaseId, true);
            } else {
                imageIndex++;
                uploadNextImage();
            }
        } else {
            // End of the chain: progress hidden, transport synced and success shown, once each
            // image is uploaded or skipped.
            showProgress(false);
            shareText();
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            // An update closes the screen with RESULT_OK; a create stays open to show the saved
            // inward.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                finishAfterUpdate();
            } else {
                // createPurchaseInward2 has already stored the new purchase_master_id in
                // purchaseId, so this reload fetches the inward just created.
                loadPurchaseDetails();
                updateActionButtons();
            }
        }
    }

    /**
     * Turns the form into request arrays and then either checks the challan number or posts
     * directly. A row that fails a check (zero quantity, missing material, an empty default
     * colour) gets focus, the save button is re-enabled and the method returns without any
     * request. Rows are checked in list order, so the arrays may already hold earlier rows at that
     * moment, but every attempt starts from new arrays.
     */
    private void savePurchaseInward() {
        // Disabled to stop a second submit; every exit path, and each server response, re-enables
        // it.
        btnSave.setEnabled(false);
        showProgress(true);
        // Totals and the upload cursor are reset because both upload chains start from imageIndex
        // 0 and amountValue is summed again below.
        amountValue = 0;
        imageIndex = 0;

        // Design entries are rebuilt from scratch on each attempt, so entries from a failed
        // attempt are never sent twice.
        designArray = new JsonArray();
        if (designAdapter.getData().size() > 0) {
            List<OrderDesignModel> designList = designAdapter.getData();
            // Running item_index_no for colour and size entries, starting at 1 and growing once
            // per offered entry across all designs. It also grows for entries that
            // addSizePurchaseItem or addColorPurchaseItem skip, so the numbers sent can have gaps;
            // plain quantity rows use i + 1 instead.
            int designIndex = 1;

            for (int i = 0; i < designList.size(); i++) {
                OrderDesignModel model = designList.get(i);

                // Rows without a design id are skipped, not reported.
                if (StringUtils.isEmpty(model.getDesignId())) {
                    continue;
                }

                // Size-based rows: in colour mode every size of every colour becomes an entry
                // carrying that colour's id; otherwise only old sizes with item type 2 are sent.
                // In both cases piece sizes go through addSizeItems.
                if (isFromOrder) {
                    List oldSizeList = designList.get(i).getOldSizeList();
                    List colorList = designList.get(i).getColorList();
                    // Each size gets the design id, colour id and dealer term copied in before
                    // addSizePurchaseItem, which with isSizeReturn true sends the return quantity
                    // as the received quantity.
                    if (isColorMode && colorList != null) {
                        for (int t = 0; t < colorList.size(); t++) {
                            List sizeList = ((ColorExpandableItem) colorList.get(t)).getColor().getSizeList();
                            if (sizeList != null) {
                                hasSizeData = 1;
                                for (int j = 0; j < sizeList.size(); j++) {
                                    SizeModel size = (SizeModel) sizeList.get(j);
                                    size.setDesignId(model.getDesignId());
                                    size.setColorId(((ColorExpandableItem) colorList.get(t)).getColor().getColorId());
                                    size.setDealerTerm(model.getDealerTerm());
                                    addSizePurchaseItem(size, designIndex, true);
                                    designIndex++;
                                }
                            }
                        }
                    }
                    // Piece data is read before the old-size loop but sent after it, so piece
                    // entries follow the size entries of the same design in designArray.
                    List pieceSizeModelData = designList.get(i).getPieceSizeModelData();

                    if (oldSizeList != null) {
                        if (!isColorMode) {
                            for (int s = 0; s < oldSizeList.size(); s++) {
                                // Only sizes with item type 2 are sent; other item types in the
                                // old size list are skipped.
                                if (((SizeModel) oldSizeList.get(s)).getItemType() != 2) {
                                    continue;
                                }

                                SizeModel size = (SizeModel) oldSizeList.get(s);
                                size.setDesignId(model.getDesignId());
                                size.setDealerTerm(model.getDealerTerm());

                                // is_size becomes 1 only when a sent size has a size id; a design
                                // whose sizes all lack one leaves hasSizeData as it was.
                                if (designList.get(i).getOldSizeList().size() > 0 && !StringUtils.isEmpty(((SizeModel) oldSizeList.get(s)).getSizeId())) {
                                    hasSizeData = 1;
                                }

                                addSizePurchaseItem(size, designIndex, false);
                                designIndex++;
                            }

                        }
                    }

                    // Piece rows are sent for size-based designs whether or not any size entries
                    // were added above.
                    if (pieceSizeModelData != null && pieceSizeModelData.size() > 0) {
                        addSizeItems(pieceSizeModelData, model.getDesignId());
                    }
                } else {
                    // Rows of a design not built on sizes: colour mode sends one entry per colour,
                    // otherwise one entry with the design's received quantity.
                    ArrayList<ColorExpandableItem> colorList = model.getColorList();
                    if (isColorMode) {
                        if (colorList != null && colorList.size() > 0) {
                            // A design whose only colour is the "701" row with no positive
                            // quantity blocks the save: that row is focused and the method
                            // returns. A single "701" colour with quantity 0 therefore stops the
                            // whole save at that design.
                            if (colorList.size() == 1 && colorList.get(0).getColor().getColorId().equalsIgnoreCase("701") && colorList.get(0).getColor().getColorQuantity() <= 0) {
                                designAdapter.setFocusPosition(i);
                                designAdapter.notifyItemChanged(i);
                                showProgress(false);
                                btnSave.setEnabled(true);
                                setLoadingState(false);
                                return;
                            }
                            // Every colour is offered to addColorPurchaseItem, which sends it when
                            // its received quantity is positive, or when it is already saved and
                            // has exactly 0.
                            for (int j = 0; j < colorList.size(); j++) {
                                ColorsMaster color = colorList.get(j).getColor();
                                color.setDesignId(model.getDesignId());
                                color.setDealerTerm(model.getDealerTerm());
                                addColorPurchaseItem(color, designIndex);
                                designIndex++;
                            }

                            // Piece data follows the colour entries; a design whose colour list is
                            // null or empty sends neither colours nor pieces.
                            List pieceSizeModelData = designList.get(i).getPieceSizeModelData();
                            if (pieceSizeModelData != null && pieceSizeModelData.size() > 0) {
                                addSizeItems(pieceSizeModelData, model.getDesignId());
                            }
                        }
                    } else {
                        JsonObject designParam = new JsonObject();
                        // A plain design with no positive received quantity blocks the save in the
                        // same way as an empty colour.
                        if (model.getReceivedQty() <= 0) {
                            designAdapter.setFocusPosition(i);
                            designAdapter.notifyItemChanged(i);
                            showProgress(false);
                            btnSave.setEnabled(true);
                            setLoadingState(false);
                            return;
                        }

                        // Piece entries are appended before this design's own entry, so they
                        // precede it in designArray.
                        List pieceSizeModelData = designList.get(i).getPieceSizeModelData();
                        if (pieceSizeModelData != null && pieceSizeModelData.size() > 0) {
                            addSizeItems(pieceSizeModelData, model.getDesignId());
                        }

                        // purchase_details_id is included only for a row already saved, which
                        // tells an update from a new line.
                        if (!StringUtils.isEmpty(model.getPurchaseDetailsId())) {
                            designParam.addProperty("purchase_details_id", model.getPurchaseDetailsId());
                        }
                        designParam.addProperty("design_id", model.getDesignId());
                        designParam.addProperty("quantity", model.getReceivedQty());
                        designParam.addProperty("price", model.getPrice());
                        // Amount is price times received quantity in two-decimal form; price 120.5
                        // and quantity 4 give 482 before formatting.
                        designParam.addProperty("amount", AppUtils.formatDecimalTwo(model.getPrice() * model.getReceivedQty()));
                        // Plain rows are sent without size (size_id 0, is_size 0) and with colour
                        // id 701, and their item_index_no is the list position plus one rather
                        // than designIndex.
                        designParam.addProperty("size_id", 0);
                        designParam.addProperty("is_size", 0);
                        designParam.addProperty("dealer_term", model.getDealerTerm());
                        designParam.addProperty("item_index_no", i + 1);
                        designParam.addProperty("color_id", 701);
                        designArray.add(designParam);
                        Logger.logErrorTrace("designArray  >> " + designArray);
                    }
                }
            }
        }

        // Material entries are rebuilt per attempt, like the design entries above.
        materialArray = new JsonArray();
        challanImagesJson = new JsonArray();

        String lastColorId;
        // While walking material rows, imageList collects every row's images so that saveNextImage
        // uploads them after the create call.
        if (materialItems.size() > 0) {
            List<MaterialExpandableItem> items = materialItems;
            imageList = new ArrayList<>();
            int materialIndex = 1;
            lastColorId = "";

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getMaterial().getImageList() != null && items.get(i).getMaterial().getImageList().size() > 0) {
                    imageList.addAll(items.get(i).getMaterial().getImageList());
                }

                // selectedMaterial is overwritten for each row; after the loop it holds the last
                // material row.
                selectedMaterial = items.get(i).getMaterial();

                // Materials with an old colour list (set by loadPurchase or result case 37) send
                // one entry per colour instead of one per material.
                if (selectedMaterial.getOldColorList() != null && selectedMaterial.getOldColorList().size() > 0) {
                    String lastMaterialId = "";

                    for (int j = 0; j < selectedMaterial.getOldColorList().size(); j++) {
                        JsonObject params = new JsonObject();
                        ColorExpandableItem colorItem = (ColorExpandableItem) selectedMaterial.getOldColorList().get(j);
                        params.addProperty("purchase_details_id", colorItem.getColor().getPurchaseDetailsId());
                        params.addProperty("material_id", selectedMaterial.getMaterialId());
                        params.addProperty("quantity", colorItem.getColor().getReceivedQuantity());
                        // A unit id of 0 is sent as 1.
                        params.addProperty("unit_id", colorItem.getColor().getUnitId() == 0 ? 1 : colorItem.getColor().getUnitId());
                        params.addProperty("rate", selectedMaterial.getRate());
                        // Amount per colour is received quantity times the material's rate, and
                        // amountValue collects the same product: 12.5 at rate 80 adds 1000 to
                        // both.
                        params.addProperty("amount", colorItem.getColor().getReceivedQuantity() * selectedMaterial.getRate());
                        params.addProperty("l_no", selectedMaterial.getlNo());
                        amountValue = amountValue + (colorItem.getColor().getReceivedQuantity() * selectedMaterial.getRate());
                        params.addProperty("dealer_term", selectedMaterial.getDealerTerm());
                        params.addProperty("break_quantity", colorItem.getColor().getBreakQuantity());
                        params.addProperty("item_index_no", materialIndex);
                        params.addProperty("material_name", selectedMaterial.getMaterialName());
                        params.addProperty("unit_name", colorItem.getColor().getUnitName());
                        params.addProperty("color_id", colorItem.getColor().getColorId());

                        // rows with a quantity are sent; an existing row without one only once per material and colour
                        if (colorItem.getColor().getReceivedQuantity() > 0 || (!StringUtils.isEmpty(colorItem.getColor().getPurchaseDetailsId()) && (StringUtils.isEmpty(lastMaterialId) || !lastMaterialId.equalsIgnoreCase(selectedMaterial.getMaterialId() + colorItem.getColor().getColorId())))) {
                            materialArray.add(params);
                            materialIndex++;
                        }
                        // The key joins the material id and colour id as strings, for example "45"
                        // and "3" give "453", and is compared with the next colour of the same
                        // material.
                        lastMaterialId = selectedMaterial.getMaterialId() + colorItem.getColor().getColorId();

                    }

                    // Only forms built from a purchase order pass material images to
                    // uploadMaterialImages.
                    if (isDetailLoaded) {
                        uploadMaterialImages(selectedMaterial);
                    }
                } else {
                    // A plain material row without a material id blocks the save and focuses that
                    // row.
                    if (StringUtils.isEmpty(selectedMaterial.getMaterialId())) {
                        materialAdapter.setFocusedPosition(i);
                        materialAdapter.notifyItemChanged(i);
                        showProgress(false);
                        btnSave.setEnabled(true);
                        setLoadingState(false);
                        return;
                    }

                    // A plain material row with no positive received quantity blocks the save as
                    // well.
                    if (selectedMaterial.getRecievedQuantity() <= 0) {
                        materialAdapter.setFocusedPosition(i);
                        materialAdapter.notifyItemChanged(i);
                        showProgress(false);
                        btnSave.setEnabled(true);
                        setLoadingState(false);
                        return;
                    }

                    JsonObject materialParam = new JsonObject();
                    materialParam.addProperty("purchase_details_id", selectedMaterial.getPurchaseDetailsId());
                    materialParam.addProperty("material_id", selectedMaterial.getMaterialId());
                    materialParam.addProperty("quantity", selectedMaterial.getRecievedQuantity());

                    // Unit id 0 is sent as 1, as for colour entries.
                    materialParam.addProperty("unit_id", selectedMaterial.getUnitId() == 0 ? 1 : selectedMaterial.getUnitId());
                    materialParam.addProperty("rate", selectedMaterial.getRate());
                    materialParam.addProperty("amount", selectedMaterial.getRecievedQuantity() * selectedMaterial.getRate());
                    materialParam.addProperty("l_no", selectedMaterial.getlNo());
                    amountValue = amountValue + (selectedMaterial.getRecievedQuantity() * selectedMaterial.getRate());
                    materialParam.addProperty("dealer_term", selectedMaterial.getDealerTerm());
                    materialParam.addProperty("break_quantity", selectedMaterial.getBreakQuantity());
                    // Plain material rows use their list position plus one, while colour entries
                    // use the running materialIndex.
                    materialParam.addProperty("item_index_no", i + 1);
                    materialParam.addProperty("material_name", selectedMaterial.getMaterialName());
                    materialParam.addProperty("unit_name", selectedMaterial.getUnitName());
                    // Plain material rows are always sent with colour id "701".
                    materialParam.addProperty("color_id", "701");

                    if (isDetailLoaded) {
                        uploadMaterialImages(selectedMaterial);
                    }

                    if (selectedMaterial.getRecievedQuantity() > 0 || (!StringUtils.isEmpty(selectedMaterial.getPurchaseDetailsId()) && (StringUtils.isEmpty(lastColorId) || !lastColorId.equalsIgnoreCase(selectedMaterial.getMaterialId())))) {
                        materialArray.add(materialParam);
                    }
                    lastColorId = selectedMaterial.getMaterialId();
                }
            }

            Logger.logErrorTrace("material  --->> " + materialArray.toString());
        }

        // Nothing to send: the user is told to add an item, the button comes back, and no request
        // is made.
        if (designArray != null && designArray.size() == 0 && materialArray != null && materialArray.size() == 0) {
            showProgress(false);
            btnSave.setEnabled(true);
            setLoadingState(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item), "", 1, null, false);
            return;
        }

        // For a saved inward the duplicate check runs only when the challan number is non-empty
        // and differs (ignoring case and surrounding spaces) from the saved one; unchanged numbers
        // go straight to createPurchaseInward2.
        if (purchaseModel != null) {
            if (!StringUtils.isEmpty(Objects.requireNonNull(edtChallanNo.getText()).toString()) && !edtChallanNo.getText().toString().trim().equalsIgnoreCase(purchaseModel.getChallanNo())) {
                checkChallanNumberExists();
            } else {
                createPurchaseInward2();
            }
        } else {
            // For an inward without a model the check runs when the challan number is non-empty
            // and the button does not show the update label.
            if (!StringUtils.isEmpty(Objects.requireNonNull(edtChallanNo.getText()).toString()) && !btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                checkChallanNumberExists();
            } else {
                createPurchaseInward2();
            }
        }
    }

    /**
     * Dialog created by showProgress. printInwardSlip and sendInvoiceRequest drop the reference
     * before showing a new one, and onStop dismisses it if it is still showing.
     */
    private Dialog progressDialog;



    // Builds image models for the challan images, then continues with saving them.
    class LoadImagesTask extends AsyncTask<String, String, String> {

        /**
         * Runs on a background thread and reads challanImagesJson; each entry is downloaded to a
         * local path by DialogImageUtils and queued in imageList with its item_type_id as the
         * material id, so saveNextImage can upload it.
         */
        @Override
        protected String doInBackground(String... params) {
            if (challanImagesJson != null) {
                for (int i = 0; i < challanImagesJson.size(); i++) {
                    ImageModel imageModel = new ImageModel();
                    JsonObject jsonObject = challanImagesJson.get(i).getAsJsonObject();
                    imageModel.setMaterialId(jsonObject.get("item_type_id").getAsString());
                    imageModel.setImageName(DialogImageUtils
                            .downloadImageToPath(CreatePurchaseInwardActivity.this,
                                    jsonObject.get("image_name").getAsString()));
                    imageList.add(imageModel);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            // onPostExecute runs on the main thread once all downloads finish, and starts the
            // upload chain from the current imageIndex.
            saveNextImage();
        }
    }



    /**
     * Asks the server how many inwards in the same financial year already use this challan number.
     * A count of 0 creates the inward at once; any other count asks the user, where yes creates it
     * anyway and no returns focus to the challan field.
     */
    private void checkChallanNumberExists() {
        btnSave.setEnabled(false);
        // A saved inward keeps its own financial year; a new one takes the current year from the
        // database, parsed as an integer.
        int financialYear = purchaseModel == null
                ? Integer.parseInt(JobCardApplication.database.getFinancialYear())
                : purchaseModel.getFinancialYear();

        ApiClient.enqueue("createManualChallanPackingSlip",
                JobCardApplication.getApiClient().checkChallanNumberExistsPurchase(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        new ManualChallaNumberExistsRequest(Objects.requireNonNull(edtChallanNo.getText()).toString(),financialYear)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            error.getMessage(), "", 1, null, false);
                    btnSave.setEnabled(true);
                    setLoadingState(false);
                    showProgress(false);
                    return;

                } else if (response != null && response.getData() != null) {
                    // The progress dialog is hidden before the question dialog, and the positive
                    // button shows it again.
                    showProgress(false);

                    Logger.logErrorTrace(response.toString());

                    try {
                        JSONObject obj = new JSONObject(response.getData().toString());

                        // A response without a count key ends here with no create call and no
                        // dialog.
                        if (obj.has("count")) {
                            if (obj.optInt("count")==0) {
                                createPurchaseInward2();
                            }  else if (!isFinishing()){

                                try {
                                    DialogInterface.OnClickListener listener =
                                            (dialog, selectedButton) -> {
                                                switch (selectedButton) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        dialog.dismiss();
                                                        // The reference is dropped before showProgress(true)
                                                        // stores the new dialog it creates.
                                                        progressDialog = null;

                                                        showProgress(true);


                                                        createPurchaseInward2();
                                                        break;

                                                    // Declining leaves the form as it is and puts focus
                                                    // on the challan field so the user can change the
                                                    // number.
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        dialog.dismiss();
                                                        edtChallanNo.requestFocus();
                                                        btnSave.setEnabled(true);
                                                        setLoadingState(false);
                                                        break;
                                                }
                                            };

                                    AppUtils.showAlertDialog(CreatePurchaseInwardActivity.this, "",
                                            getString(R.string.error_challan_already_present),
                                            getString(R.string.yes), getString(R.string.no),
                                            listener, false, true);
                                } catch (Exception e) {
                                    Log.e("WindowManagerBad ", e.toString());
                                }
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        btnSave.setEnabled(true);
                        setLoadingState(false);
                    }
                } else {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                    btnSave.setEnabled(true);
                    setLoadingState(false);
                }
                // The training video row is hidden after any response, whatever its outcome.
                lnrPlayTrainingVideo.setVisibility(View.GONE);

            }
        });
    }



    /**
     * Refuses with the restricted snackbar when the inward is not editable; otherwise shows
     * ImagePickerDialogFragment with this activity as its Listener, so the camera and gallery
     * choices come back through onCameraClick and onGalleryClick.
     */
    private void openImagePicker12() {
        if (!isEditable) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3,
                    null, false);
            return;
        }
        ImagePickerDialogFragment columnDialog =
                ImagePickerDialogFragment.newInstance(false);
        columnDialog.setListener(this);
        columnDialog.show(getSupportFragmentManager(),
                columnDialog.getTag());
    }





    /**
     * Opens SelectColorActivity with request 39 for the design at selectedDesignPosition, which
     * must be set and valid first. The colours come from buildColorList, and the show and
     * selection flags follow isFromOrder.
     */
    private void openColorList() {
        if (!AppUtils.checkExpiredUser(this)) {
            Intent intent = new Intent(this, SelectColorActivity.class);
            intent.putExtra("extra_data",
                    buildColorList(designAdapter.getData().get(selectedDesignPosition).getColorList()));
            intent.putExtra("extra_material", true);
            intent.putExtra("extra_design_id",
                    designAdapter.getData().get(selectedDesignPosition).getDesignId());
            intent.putExtra("extra_show", isFromOrder);
            intent.putExtra("extra_selection", isFromOrder);
            intent.putExtra("extra_is_stock", true);
            intent.putExtra("extra_is_purchase_inward", true);
            intent.putExtra("extra_is_purchase_inward_design_color", true);
            startActivityForResult(intent, 39);
        }
    }


    /**
     * Drops focus from whichever view holds it before a row action runs; any exception raised here
     * is ignored.
     */
    private void clearCurrentFocus() {
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Opens a new instance of this activity with the same master id and the copy flag, so the new
     * screen loads the inward and clears its ids through loadPurchase. Request 41 has no case in
     * onActivityResult, so its result reaches the default branch.
     */
    private void openDuplicateInward() {
        Intent intent = new Intent(this, CreatePurchaseInwardActivity.class);
        intent.putExtra("extra_master_id", purchaseId);
        intent.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(intent, 41);
    }

    /**
     * Posts createRequest(). On success it leaves copy mode, keeps the returned purchase_master_id
     * as purchaseId, raises the inward counter by pendingResultCode, and starts the image uploads.
     * Errors and empty responses hide progress and re-enable the button.
     */
    private void createPurchaseInward2() {
        ApiClient.enqueue("createPurchaseInward", JobCardApplication.getApiClient().createPurchaseInward(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), createRequest()),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        if (error != null) {
                            showProgress(false);
                            btnSave.setEnabled(true);
                            setLoadingState(false);

                            AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                    error.getMessage(), "", 1, null, false);
                            return;

                        } else if (response != null && response.getData() != null) {
                            Logger.logErrorTrace(response.toString());
                            // Copy mode ends here, since the copy now exists on the server as its
                            // own inward.
                            isCopy = false;

                            try {
                                if (isDetailLoaded) {
                                    // For a form built from an order the form counts as changed,
                                    // so leaving asks first.
                                    dateEdited = true;
                                }

                                JSONObject obj = new JSONObject(response.getData().toString());

                                if (obj.has("purchase_number")) {
                                    obj.optString("purchase_number");
                                }

                                if (obj.has("purchase_master_id")) {
                                    // Every later step (uploads, reload and printing) uses this
                                    // id.
                                    purchaseId = obj.optString("purchase_master_id");
                                }

                                // pendingResultCode is 1 only for a form opened as a new inward
                                // and 0 otherwise.
                                AppUtils.incrementCount(DatabaseSchema.CountKeys
                                        .purchaseInwardCount, pendingResultCode);

                                // Challan image entries, when present, are downloaded first by
                                // LoadImagesTask, which then calls saveNextImage; otherwise the
                                // chain starts at once.
                                if (challanImagesJson != null && challanImagesJson.size() > 0) {
                                    new LoadImagesTask().execute();
                                } else {
                                    saveNextImage();
                                }
                            } catch (JSONException e) {
                                btnSave.setEnabled(true);
                                e.printStackTrace();
                            }
                        } else {
                            showProgress(false);
                            btnSave.setEnabled(true);
                            setLoadingState(false);
                            AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                    getString(R.string.something_went_wrong), "", 1, null, false);

                        }
                        lnrPlayTrainingVideo.setVisibility(View.GONE);


                    }
                });


    }



    /**
     * Deletes the whole inward. It needs a network connection and a loaded purchaseModel,
     * otherwise it returns. On success it shows the server's message and, after 500 ms, finishes
     * with RESULT_OK so the calling screen can refresh.
     */
    private void deletePurchaseInward() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        if (purchaseModel == null) {
            return;
        }


        // Hidden again at the top of the callback, whatever the outcome.
        showProgress(true);


        ApiClient.enqueue("delete_purchase",
                JobCardApplication.getApiClient().deletePurchasedInward(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        new DeletePurchaseInwardRequest(String.valueOf(purchaseModel.getPurchaseMasterId()))), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());

                    try {
                        JSONObject obj = new JSONObject(response.getData().toString());
                        AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, " " + obj.optString("message"), "", 2, null, false);
                        // The 500 ms delay lets the success snackbar appear before the activity
                        // closes.
                        new Handler().postDelayed(() -> {
                            setResult(RESULT_OK);
                            finish();
                        }, 500);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }







    /**
     * Fetches the inward by purchaseId and rebuilds the form from it: the model, editability,
     * organisation spinner, bill photo, header texts, materials through loadPurchase, and new
     * design and material adapters. Errors and empty responses show the error layout with a retry
     * button.
     */
    private void loadPurchaseDetails() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }

        showProgress(true);
        // The button is re-enabled here because this method also runs after a successful create,
        // when it had been disabled.
        btnSave.setEnabled(true);

        ApiClient.enqueue("getPurchaseOrderDetail",
                JobCardApplication.getApiClient().getPurchaseDetails(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        purchaseId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {

                if (error != null) {
                    showProgress(false);
                    errorTitleText.setText(getString(R.string.something_went_wrong));
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                } else if (response != null && response.getData() != null) {
                    errorLayout.setVisibility(View.GONE);

                    Logger.logError("response", response.toString());

                    try {
                        // A saved inward is not an order load, so loadPurchase keeps the saved
                        // packed quantities as received quantities rather than zeroing them.
                        isDetailLoaded = false;
                        showProgress(false);
                        challanImages = new ArrayList<>();

                        errorLayout.setVisibility(View.GONE);
                        JSONObject obj = new JSONObject(response.getData().toString());

                        Gson gson = new Gson();
                        // Gson builds the whole model from the response object; the fields below
                        // are filled from it.
                        purchaseModel = gson.fromJson(obj.toString(), PurchaseModel.class);

                        // A purchase stays editable only while JobSlipPreviewKt.isDateAllowed(5,
                        // purchase date) allows it; the result gates every edit entry point and
                        // both adapters.
                        isEditable = JobSlipPreviewKt.isDateAllowed(5,
                                purchaseModel.getPurchaseDate());

                        // Organisations are rebuilt on every load; an empty list hides the spinner
                        // and the print text below.
                        organizationList = new ArrayList<>();
                        if (obj.has("other_org_id") &&
                                !StringUtils.isBlank(obj.optString("other_org_id"))) {
                            otherOrgId = obj.optString("other_org_id");
                        }

                        // The organisations arrive as a JSON string inside the response; the index
                        // whose id equals otherOrgId is preselected, 0 when none matches. With [A,
                        // B, C] and otherOrgId equal to C's id, index 2 is selected.
                        if (obj.has("organization_names") && !StringUtils.isBlank(obj.optString("organization_names"))) {
                            JSONArray orgArray = new JSONArray(obj.optString("organization_names"));
                            int selectedIndex = 0;
                            for (int i = 0; i < orgArray.length(); i++) {
                                JSONObject jsonObject = orgArray.optJSONObject(i);
                                OrganizationModel organizationModel = new Gson().fromJson(jsonObject.toString(),
                                        OrganizationModel.class);
                                organizationList.add(organizationModel);
                                if (!StringUtils.isBlank(otherOrgId) && otherOrgId.equalsIgnoreCase(organizationModel.getOtherOrgId())) {
                                    selectedIndex = i;
                                }
                            }
                            setupOrganizationSpinner(selectedIndex);
                        }


                        if (organizationList == null) {
                            organizationList = new ArrayList<>();
                        }
                        // The organisation spinner and the print text appear only when at least
                        // one organisation was returned.
                        spOrg.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);

                        txtPrint.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);


                        // Keeps the order link so that saving this inward sends the same order id.
                        purchaseOrderId = purchaseModel.getPurchaseOrderMasterId();


                        edtOrder.setText(purchaseModel.getPurchaseOrderNumber());


                        // The stored invoice image becomes a gen type 25 model in selectedImages,
                        // the list the share action sends.
                        billPhotoPath = purchaseModel.getInvoiceImage();

                        ImageModel imageModel = new ImageModel();
                        imageModel.setImageName(billPhotoPath);
                        imageModel.setGenType(25);
                        selectedImages.add(imageModel);

                        // The photo is shown even when the path is empty; showBillPhoto then shows
                        // the placeholder text instead of the remove button.
                        showBillPhoto(billPhotoPath, true);


                        setTitleText(purchaseModel.getPurchaseNumber());
                        lnrCreate.setVisibility(View.VISIBLE);


                        txtCreatedBy.setText(
                                getString(R.string.created_by)+"\n"+(StringUtils.isBlank(purchaseModel.getCreatedByUser()) ? (
                                        "-") : purchaseModel.getCreatedByUser()));
                        txtModifiyBy.setText(getString(R.string.modified_by)+
                                "\n"+(StringUtils.isBlank(purchaseModel.getModifiedByUser()) ? (
                                        "-") : purchaseModel.getModifiedByUser()));

                        // loadPurchase appends material rows, so the old rows are cleared first to
                        // avoid duplicates on a reload.
                        materialItems.clear();
                        // All three flags true: sizes are regrouped into colours, rows are marked
                        // as from the order, and colours are split when grouping.
                        loadPurchase(true, true, true);


                        // Clearing designList also clears the adapter's data when both are the
                        // same list; the next lines then install the designs loadPurchase
                        // transformed.
                        designList.clear();

                        designAdapter.getData().clear();

                        designList = purchaseModel.getDesign();
                        // Piece total is recomputed from the loaded designs before they are shown.
                        updateTotalPcs(designList);

                        if (designList != null) {
                            designAdapter.setNewData(designList);
                            designAdapter.notifyDataSetChanged();
                        }

                        if (designList != null && designList.size() > 0) {
                            rvDesign.setVisibility(View.VISIBLE);
                            cardDesign.setVisibility(View.VISIBLE);
                        }


                        // A new material adapter replaces the one from setupViews so that it reads
                        // the rebuilt materialItems and the editability just computed.
                        materialAdapter = new PurchaseInwardAdapter(CreatePurchaseInwardActivity.this,
                                materialItems, CreatePurchaseInwardActivity.this);
                        materialAdapter.setInward(true);
                        materialAdapter.setReceiveMode(false);
                        materialAdapter.setShowSecondaryAction(false);
                        materialAdapter.setEditable(isEditable);
                        // Rows can be removed by a user with either the edit or the add right on
                        // purchase inwards.
                        materialAdapter.setRemovable(
                                AppUtils.hasUserRight("purchaseinward", "can_edit")
                                        || AppUtils.hasUserRight("purchaseinward", "can_add"));
                        rvMaterial.setAdapter(materialAdapter);


                        lnrInward.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showProgress(false);
                    errorTitleText.setText(getString(R.string.something_went_wrong));
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(View.VISIBLE);
                }
                // Runs after every outcome: progress hidden, the design count refreshed, and the
                // options menu rebuilt so delete, copy and print follow the now-loaded
                // purchaseModel.
                showProgress(false);
                updateTotalDesign();

                invalidateOptionsMenu();
            }
        });
    }
    private ArrayList<ImageModel> designImages = new ArrayList<>();

    private String partyId = "";
    private String partyName = "";
    private String challanNo = "";
    private String remark = "";

    /**
     * Fetches the chosen purchase order and turns it into a new inward for that order: only
     * designs, colours, sizes and materials with quantity left to receive are kept, and received
     * quantities start at zero because isDetailLoaded is true. Without a network connection it
     * shows the no-connectivity view.
     */
    private void loadPurchaseOrderDetail() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();

        } else {
            showProgress(true);
            ApiClient.enqueue("getPurchaseOrderDetail", JobCardApplication.getApiClient().getPurchaseOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseOrderId), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {
                    showProgress(false);
                    if (error != null) {
                        showProgress(false);
                        errorTitleText.setText(getString(R.string.something_went_wrong));
                        retryButton.setText(getString(R.string.try_again));
                        errorLayout.setVisibility(View.VISIBLE);

                    } else if (response == null || response.getData() == null) {
                        errorTitleText.setText(getString(R.string.something_went_wrong));
                        retryButton.setText(getString(R.string.try_again));
                        errorLayout.setVisibility(View.VISIBLE);
                        showProgress(false);

                    } else {
                        errorLayout.setVisibility(View.GONE);

                        Logger.logErrorTrace(response.toString());

                        try {
                            // Marks an order load, which makes loadPurchase and buildDefaultSizes
                            // move received into packed and zero the received quantity.
                            isDetailLoaded = true;
                            showProgress(false);
                            errorLayout.setVisibility(View.GONE);

                            JSONObject object = new JSONObject(response.getData().toString());
                            Gson gson = new Gson();
                            // Old material rows are cleared before loadPurchase appends the
                            // order's rows.
                            materialItems.clear();
                            purchaseModel = gson.fromJson(object.toString(), PurchaseModel.class);
                            lnrCreate.setVisibility(View.VISIBLE);

                            txtCreatedBy.setText(getString(R.string.created_by)+"\n"+
                                            (StringUtils.isEmpty(purchaseModel.getCreatedByUser()) ? "-" : purchaseModel.getCreatedByUser()));

                            txtModifiyBy.setText(getString(R.string.modified_by)+"\n"+(!StringUtils.isEmpty(purchaseModel.getModifiedByUser()) ?
                                    purchaseModel.getModifiedByUser() : "-")
                            );

                            // filterOrderDesigns trims each design's colour and size lists in
                            // place; the designs shown afterwards come from
                            // purchaseModel.getDesign().
                            designList= filterOrderDesigns(purchaseModel.getDesign(),false);
                            // Only materials with a colour whose packed quantity is below its
                            // dispatch quantity stay in the model for loadPurchase to read.
                            purchaseModel.setMaterial(collectPendingMaterials(purchaseModel.getMaterial()));
                            // Sizes are regrouped and rows marked as from the order, without
                            // colour splitting.
                            loadPurchase(true,true,false);
                            // When designList is the adapter's list this clears the rows on screen
                            // before the order designs are added.
                            designList.clear();
                            designAdapter.getData().clear();
                            designList=purchaseModel.getDesign();
                            hasError=true;
                            Logger.logErrorTrace("designList = "+designList.size());

                            if (designList!= null) {
                                // addData appends to the now-empty adapter list rather than
                                // replacing the list object.
                                designAdapter.addData(designList);
                                designAdapter.notifyDataSetChanged();
                                if (designList.size() > 0) {
                                    rvDesign.setVisibility(View.VISIBLE);
                                    cardDesign.setVisibility(View.VISIBLE);
                                }
                            }

                            // After loadPurchase, material rows whose packed quantity already
                            // reaches their ordered quantity are removed, and kept rows lose
                            // finished colours.
                            filterPendingItems(materialItems);
                            materialAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false);
                        }

                    }
                }
            });

        }

    }

    /**
     * Closes the screen after an update or a cancelled upload: the save button is hidden at once
     * so it cannot be pressed again, and 300 ms later the activity finishes with RESULT_OK.
     */
    private void finishAfterUpdate()
    {
        btnSave.setVisibility(View.GONE);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CreatePurchaseInwardActivity.this.setResult(RESULT_OK);
                finish();
            }
        }, 300);

    }

    // Uploads the local images one by one, then the challan images, then reports success.
    private void saveNextImage() {
        // Entries containing "http" are already on the server and are skipped; a local file is
        // uploaded with its material id as the reference, and uploadFile's callback advances
        // imageIndex and calls back here.
        if (imageList != null && imageIndex <= imageList.size() - 1) {
            if (!imageList.get(imageIndex).getImageName().contains("http")) {
                uploadFile(imageList.get(imageIndex).getImageName(),
                        imageList.get(imageIndex).getMaterialId(), false);
            } else {
                imageIndex++;
                saveNextImage();
            }
        } else if (challanImages != null && challanImages.size() > 0) {
            // Material images are done, so the shared cursor restarts at 0 for the challan list.
            imageIndex = 0;
            uploadNextImage();
        } else {
            // No challan images either: progress hidden, transport synced and success shown.
            showProgress(false);
            shareText();
            AppUtils.showSnackbar(this, lnrMain,
                    getString(R.string.success_save), "",2, null,false);

            // As in uploadNextImage, the button text decides between closing after an update and
            // reloading after a create.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                finishAfterUpdate();
            } else {
                // The freshly created inward is reloaded by its new id, switched to the saved-mode
                // buttons, and its invoice action shown.
                dateEdited = true;
                loadPurchaseDetails();
                updateActionButtons();
                txtInvoice.setVisibility(View.VISIBLE);

                // Until the user has rated the app, each create raises a stored counter; from the
                // third create on, every create calls AppRater.trackCreation(this, 4).
                if(!PrefsStore.getBoolean("key_have_already_rated_app", false)) {

                    PrefsStore.setInt("key_piwnard_created_count", (PrefsStore.getIntOrZero("key_piwnard_created_count") + 1));
                    if (PrefsStore.getIntOrZero("key_piwnard_created_count") >= 3) {

                        new AppRater().trackCreation(this, 4);
                    }
                }
            }
        }
    }

    /**
     * One-time setup called from onCreate: prepares lists, fields and recycler views, reads the
     * intent to choose between a passed model, a saved or copied inward, an inward to open with
     * invoice fields locked, a preset supplier, or a blank inward, then builds both adapters and
     * wires the row, scroll and job slip listeners. Branches that fetch data only start the
     * request here; the rows fill in when the response arrives.
     */
    private void setupViews() {

        // Units are read once here; the unit popup and onScrollStateChanged index into this list.
        unitList = JobCardApplication.database.getUnits("");
        // The database's size setting fixes the mode for the activity's life; every later branch
        // on isFromOrder reads this value.
        isFromOrder = JobCardApplication.database.isSizeEnabled();
        inputLrNo.setVisibility(View.VISIBLE);

        // The order field appears only to users with both the add and the view right on purchase
        // orders.
        if (AppUtils.hasUserRight("purchaseorder", "can_add") &&
                AppUtils.hasUserRight("purchaseorder", "can_view"))
            inputOrder.setVisibility(View.VISIBLE);
        else
            inputOrder.setVisibility(View.GONE);

        inputTransportName.setVisibility(View.VISIBLE);
        lnr_challan_photo.setVisibility(View.VISIBLE);
        lnrLrNo.setVisibility(View.VISIBLE);
        inputNote.setVisibility(View.VISIBLE);
        // Focus changes on these fields mark the form as changed through onFocusChange.
        edtBillNo.setOnFocusChangeListener(this);
        rvDesign.setNestedScrollingEnabled(false);
        rvDesign.setLayoutManager(new LinearLayoutManager(this));
        rvMaterial.setNestedScrollingEnabled(false);
        rvMaterial.setLayoutManager(new LinearLayoutManager(this));
        rvPendingStock.setNestedScrollingEnabled(false);
        rvPendingStock.setLayoutManager(new LinearLayoutManager(this));
        // Date, supplier, agent and order fields take no typed input and show no cursor; they are
        // filled by date pickers and list screens.
        edtBillDate.setFocusableInTouchMode(false);
        edtBillDate.setCursorVisible(false);
        edtPurchaseDate.setFocusableInTouchMode(false);
        edtPurchaseDate.setCursorVisible(false);

        edtSupplierName.setFocusableInTouchMode(false);
        edtSupplierName.setCursorVisible(false);
        // RequiredFieldWatcher reports through this activity's ValidationCallback methods,
        // showError and clearError.
        edtSupplierName.addTextChangedListener(new RequiredFieldWatcher(edtSupplierName, this));
        edtChallanNo.setOnFocusChangeListener(this);
        edtAgentName.setFocusableInTouchMode(false);
        edtAgentName.setCursorVisible(false);
        edtAgentName.setOnFocusChangeListener(this);
        edtAgentName.setCursorVisible(false);
        edtOrder.setFocusableInTouchMode(false);
        edtOrder.setCursorVisible(false);
        edtAgentName.setOnFocusChangeListener(this);
        spOrg.setVisibility(View.GONE);
        txtPrint.setVisibility(View.GONE);
        // Binds date checking for the purchase date field, with code 8 as given to
        // FieldValidationWatcher.
        formatter.bindEditText(CreatePurchaseInwardActivity.this, edtPurchaseDate, inputPurchaseDate, 8);
        materialItems = new ArrayList<>();
        // Transport names already stored locally become suggestions; threshold 1 shows them after
        // the first typed character.
        ArrayList<String> dropDownList = JobCardApplication.database.getTransportNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.support_simple_spinner_dropdown_item, dropDownList);

        atcTransportName.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        atcTransportName.setThreshold(1);
        rv_challan_photo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_challan_photo.setNestedScrollingEnabled(false);
        // Both the photo icon and the add text start a challan photo pick through resetForm.
        imgPhoto.setOnClickListener(v -> resetForm());
        txt_add_credit_photo.setOnClickListener(v -> resetForm());
        // A PurchaseModel passed in the intent: the form is built from it without a network call.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            purchaseModel = (PurchaseModel) getIntent().getSerializableExtra("extra_data");
            // The order id and editability come from the passed model before its lists are
            // filtered.
            purchaseOrderId = purchaseModel.getPurchaseOrderMasterId();
            isEditable = JobSlipPreviewKt.isDateAllowed(5, purchaseModel.getPurchaseDate());

            // Designs are trimmed to what is still pending; because designAdapter does not exist
            // yet, loadPurchase below keeps this filtered list as designList, and the adapter
            // built later shows it.
            designList = filterOrderDesigns(purchaseModel.getDesign(), true);
            // Materials are reduced to colours still pending before loadPurchase reads them.
            purchaseModel.setMaterial(collectPendingMaterials(purchaseModel.getMaterial()));

            setTitleText(getString(R.string.purchase_inward));
            // The order field is fixed for this path: no drop-down arrow and no editing.
            edtOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            edtOrder.setText(purchaseModel.getPurchaseOrderNumber());
            edtOrder.setEnabled(false);
            // The organisation id may come from the extra_master_data string; empty otherwise.
            otherOrgId = !StringUtils.isEmpty(getIntent()
                    .getStringExtra("extra_master_data")) ? getIntent()
                    .getStringExtra("extra_master_data") : "";
            spOrg.setVisibility(View.GONE);
            // extra_is_order false means the passed model is treated as a saved inward (update
            // label, saved-mode buttons); true means a new inward for that order.
            isDetailLoaded = getIntent().getBooleanExtra("extra_is_order", false);
            if (!isDetailLoaded) {
                btnSave.setText(getString(R.string.update));
                setTitleText(purchaseModel.getPurchaseNumber());
                updateActionButtons();
            } else
                setupOrderView(false);
            // useOrderSizes false keeps each design's existing colour list and skips index 0 when
            // building piece rows.
            loadPurchase(false, true, false);

        } else if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_master_id"))) {
            // A saved inward opened by id, or copied when the copy flag is set;
            // loadPurchaseDetails fills the form when the response arrives.
            purchaseId = getIntent()
                    .getStringExtra("extra_master_id");
            // In copy mode updateActionButtons shows the generate label and loadPurchase clears
            // the source ids.
            isCopy = getIntent().getBooleanExtra(DatabaseSchema.extraCopy, false);
            btnSave.setText(getString(R.string.update));
            loadPurchaseDetails();
            updateActionButtons();
        } else if (getIntent().getStringExtra("extra_id") != null &&
                !StringUtils.isEmpty(getIntent().getStringExtra("extra_id"))) {
            // A saved inward opened by extra_id: loaded like the branch above, but the invoice
            // fields stay locked until onInvoiceClick enables them.
            purchaseId = getIntent()
                    .getStringExtra("extra_id");
            btnSave.setText(getString(R.string.update));
            loadPurchaseDetails();
            updateActionButtons();
            txtInvoice.setVisibility(View.VISIBLE);
            txtInvoice.setText(getString(R.string.edit_bill_invoice));
            setInvoiceFieldsEnabled(false);


        } else if (getIntent().getStringExtra("dealer_name") != null) {
            btnSave.setText(getString(R.string.update));
            setTitleText(purchaseModel.getPurchaseNumber());
        } else if (getIntent().getSerializableExtra("extra_customer_data") != null) {
            // A new inward with a supplier already chosen: challanNumber takes the supplier org id
            // and supplierName the agent org id, the two ids createRequest sends.
            SupplierModel data = (SupplierModel) getIntent().getSerializableExtra("extra_customer_data");
            if (data != null) {

                setTitleText(getString(R.string.create_purchase_inward));
                // A preset supplier counts as a change, so leaving asks for confirmation.
                dateEdited = true;
                challanNumber = data.getSupplierOrgId();
                supplierName = data.getAgentOrgId();
                edtAgentName.setText(data.getAgentName());
                if (StringUtils.isEmpty(challanNumber))
                    edtSupplierName.setText("");
                else
                    edtSupplierName.setText(data.getSupplierName());
                inputDealerName.setErrorEnabled(false);
                // Starts a data sync for the newly opened inward.
                AppUtils.startSyncData(CreatePurchaseInwardActivity.this);
            }
        } else {

            // A blank inward: nothing saved, so no print, share or delete, the counter flag set,
            // and the bill date filled with the current time.
            isDetailLoaded = false;
            prepareNewEntry();
            pendingResultCode = 1;
            setTitleText(getString(R.string.create_purchase_inward));
            // The bill date is shown in the "dd-MMM-yyyy HH:mm:ss" form that onBillDateClick
            // parses back.
            edtBillDate.setText(StringUtils.formatCurrentDate("dd-MMM-yyyy HH:mm:ss"));
        }

        // The training row is shown only while fewer than two inwards have been counted, and only
        // for a new inward without a model or an extra_id; a stored count of 1 shows it.
        boolean isTrainingViewed = PrefsStore.getInt2(DatabaseSchema.CountKeys.purchaseInwardCount, 0) < 2 && purchaseModel == null && getIntent().getStringExtra("extra_id") == null;
        lnrPlayTrainingVideo.setVisibility(isTrainingViewed ? View.VISIBLE : View.GONE);
        // Default material adapter over materialItems; loadPurchaseDetails and result case 12
        // replace it with one built after the rows change.
        materialAdapter = new PurchaseInwardAdapter(this, materialItems, this);
        materialAdapter.setInward(true);
        materialAdapter.setReceiveMode(false);
        materialAdapter.setShowSecondaryAction(false);

        // Rows can be removed with either the edit or the add right on purchase inwards.
        materialAdapter.setRemovable(AppUtils.hasUserRight("purchaseinward", "can_edit") ||
                AppUtils.hasUserRight("purchaseinward", "can_add"));
        rvMaterial.setAdapter(materialAdapter);

        // The design card appears at once when the passed model already gave designs.
        if (designList.size() > 0)
            cardDesign.setVisibility(View.VISIBLE);
        containerJoblipMapped.setVisibility(View.VISIBLE);

        // Design adapter over designList; since both hold the same list, code may edit either.
        designAdapter = new OrderDesignAdapter(this, designList, false, this, this);

        designAdapter.setDeleteEnabled(AppUtils.hasUserRight("purchaseinward", "can_edit") ||
                AppUtils.hasUserRight("purchaseinward", "can_add"));

        // Enables the copy-quantity control on design rows; its taps reach the item child listener
        // below.
        designAdapter.setCopyQuantityEnabled(true);
        designAdapter.setQuantityListener(this);

        // View mode 2 shows size-based rows, 1 plain rows, matching isFromOrder.
        designAdapter.setViewMode(isFromOrder ? 2 : 1);
        rvDesign.setAdapter(designAdapter);
        lnrMain.requestFocus();

        // Without the edit and the add right the save and add-material buttons disappear,
        // including the floating one.
        if (!AppUtils.hasUserRight("purchaseinward", "can_edit") &&
                !AppUtils.hasUserRight("purchaseinward", "can_add")) {
            btnSave.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
        }

        // Switches the LR field between a capitalised text keyboard and a number keyboard; the
        // button text names the other mode.
        btnInputTypeLr.setOnClickListener(v -> {
            if (!isDetailsLoaded) {
                isDetailsLoaded = true;
                edtLrNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeLr.setText(getString(R.string.keyboard123));
            } else {
                isDetailsLoaded = false;
                edtLrNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeLr.setText(getString(R.string.keyboardABC));
            }
        });

        // Same switch for the challan number field.
        btnInputTypeChallan.setOnClickListener(v -> {
            if (!isDateValid) {
                isDateValid = true;
                edtChallanNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                btnInputTypeChallan.setText(getString(R.string.keyboard123));
            } else {
                isDateValid = false;
                edtChallanNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                btnInputTypeChallan.setText(getString(R.string.keyboardABC));
            }
        });

        // The upload queue exists from the start, before any save fills it.
        imageList = new ArrayList<>();
        // Child clicks on design rows are routed by view id: delete, piece, size, copy and
        // add-colour actions. Nothing runs while the inward is not editable.
        rvDesign.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                clearCurrentFocus();

                // Every design row action below is blocked once the inward is past its edit
                // window.
                if (!isEditable) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                switch (view.getId()) {

                    // The tapped row's ids are stored in fields before the confirm dialog, which
                    // reads them when the user answers.
                    case R.id.img_delete:
                        lrNumber = ((OrderDesignModel) adapter.getData().get(position)).getPurchaseDetailsId();
                        selectedMaterialId = ((OrderDesignModel) adapter.getData().get(position)).getDesignId();
                        confirmDeleteItem(position, false);
                        break;
                    // Piece actions open AddPieceDetailActivity: size-based designs pass
                    // extra_data and come back as request 29, others pass extra_piece_data and
                    // come back as request 30.
                    case R.id.btn_add_piece:
                    case R.id.btn_piece_edit_size_data:
                    case R.id.btn_add_piece_order:
                    case R.id.btn_piece_edit_size:
                        if (!AppUtils.checkExpiredUser(CreatePurchaseInwardActivity.this)) {
                            selectedDesignPosition = position;
                            if (isFromOrder) {
                                Intent intent = new Intent(CreatePurchaseInwardActivity.this, AddPieceDetailActivity.class);
                                intent.putExtra("extra_is_purchase_inward", true);
                                intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(position)).getPieceSizeModelData());
                                startActivityForResult(intent, 29);
                            } else {
                                Intent intent = new Intent(CreatePurchaseInwardActivity.this, AddPieceDetailActivity.class);
                                intent.putExtra("extra_is_purchase_inward", true);
                                intent.putExtra("extra_piece_data", ((OrderDesignModel) designAdapter.getData().get(position)).getPieceSizeModelData());
                                startActivityForResult(intent, 30);
                            }

                        }
                        break;
                    // These ids all open SelectSizeActivity for the tapped design's size data,
                    // whose result comes back as request 28.
                    case 2131296534:
                    case R.id.lnr_add_size_order:
                    case R.id.btn_add_size_order:
                    case R.id.btn_edit_size:
                    case R.id.img_edit: {
                        selectedDesignPosition = position;
                        if (!AppUtils.checkExpiredUser(CreatePurchaseInwardActivity.this)) {
                            Intent intent = new Intent(CreatePurchaseInwardActivity.this, SelectSizeActivity.class);
                            intent.putExtra("extra_is_settings", false);
                            intent.putExtra("extra_is_from_design", false);
                            intent.putExtra("extra_is_purchase_inward", true);
                            intent.putExtra("extra_job_rate", true);
                            intent.putExtra("extra_data", ((OrderDesignModel) designAdapter.getData().get(position)).getSizeModelData());
                            startActivityForResult(intent, 28);
                        }
                        break;
                    }
                    // In colour mode the copy action spreads the tapped design's first quantity to
                    // every colour of every design; otherwise confirmDeleteColor's sibling
                    // confirmCopyDesign copies the design's own quantity.
                    case R.id.img_copy_quantity: {
                        if (!AppUtils.checkExpiredUser(CreatePurchaseInwardActivity.this)) {
                            selectedDesignPosition = position;
                            if (isColorMode) {
                                copyReturnQuantities(position);
                                break;
                            }
                            confirmCopyDesign(position, (OrderDesignModel) designAdapter.getData().get(position));
                            break;
                        }
                        break;
                    }
                    // Adding a colour needs the position stored first, because openColorList and
                    // result case 39 both read selectedDesignPosition.
                    case R.id.btn_add_color:
                        if (!AppUtils.checkExpiredUser(CreatePurchaseInwardActivity.this)) {
                            if (isEditable) {
                                selectedDesignPosition = position;
                                openColorList();
                            } else
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        }
                        break;
                }
            }

            // A plain tap on a design row marks the form as changed.
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                dateEdited = true;
            }
        });

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY)
                -> {
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                    // hide() is applied when the inline add button lies within the scroll view's
                    // visible area. show() is applied only when that button is out of view and still
                    // VISIBLE, so a button hidden by missing rights never triggers show().
                    if (btnAddMaterial.getLocalVisibleRect(scrollBounds)) {
                        btnAddMaterialFloating.hide();
                    } else {
                        if (btnAddMaterial.getVisibility() == View.VISIBLE) {
                            btnAddMaterialFloating.show();
                        }
                    }
                }
        );

        // With one linked job slip the details screen opens directly; with several the list screen
        // receives them all.
        txtJoblipMapped.setOnClickListener(v -> {

            if (!jobslipMappings.isEmpty()) {
                Logger.logErrorTrace("mappedJobslipList setOnClickListener = " + jobslipMappings.size());

                if (jobslipMappings.size() == 1) {
                    Intent intent = new Intent(this, JobslipDetailsActivity.class);
                    intent.putExtra("extra_master_id", jobslipMappings.get(0).getJobSlip_master_id());
                    intent.putExtra("extra_is_purchase_order", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, JobSlipListActivity.class);
                    intent.putExtra("extra_is_purchase_order", true);
                    intent.putExtra("extra_jobslip_data", jobslipMappings);
                    startActivity(intent);
                }
            }
        });

        // Initial text for the job slip line; loadPurchase replaces it when mappings exist.
        if (jobslipMappings.isEmpty()) {
            txtJoblipMapped.setText(getString(R.string.no_jobslip_mapped));
        }
    }

    /**
     * Routes each successful crop by the flags set before the picker opened: challanListChanged
     * sends it to the challan list, otherwise billPhotoUploaded makes it the bill photo, otherwise
     * it is added to the material row at listIndex. Each path stores the cropped file's local
     * path, which the save chain uploads later. Failed crops show an input file error.
     */
    private void setupCropper() {
        imageCropper.setOnCropListener((resultCode, sourceFile, croppedFile, croppedFileUri) -> {
            if (resultCode == ImageCropper.CropResult.success) {
                if (croppedFileUri != null && !StringUtils.isEmpty(croppedFileUri.toString())) {
                    // Each branch also marks the form as changed, so leaving asks first.
                    if (challanListChanged) {
                        dateEdited = true;
                        challanImageId = croppedFileUri.getPath();
                        Logger.logErrorTrace("creditNotePath $creditNotePath");
                        AppUtils.loadImage(CreatePurchaseInwardActivity.this, croppedFileUri.toString(), img_credit_photo, R.drawable.ic_credit_note_default);
                        ImageModel model = new ImageModel();
                        model.setImageName(challanImageId);
                        // For a saved inward the model's challan list is the working list, so the
                        // new image is added to it and set back; a new inward uses the field's own
                        // list.
                        if (purchaseModel != null)
                            challanImages = purchaseModel.getChallanNoImagesList();
                        if (challanImages == null)
                            challanImages = new ArrayList<>();
                        challanImages.add(model);
                        if (purchaseModel != null)
                            purchaseModel.setChallanNoImagesList(challanImages);
                        setupChallanPhotos(challanImages);
                    } else if (billPhotoUploaded) {

                        // The cropped file becomes the bill photo shown in the invoice card and is
                        // appended to selectedImages for sharing.
                        dateEdited = true;
                        billPhotoPath = croppedFileUri.getPath();
                        showBillPhoto(billPhotoPath, true);
                        ImageModel model = new ImageModel();
                        model.setGenType(25);
                        model.setImageName(billPhotoPath);
                        if (billPhotoPath != null)
                            selectedImages.add(model);

                    } else {
                        // A material image needs at least one material row; it is attached to the
                        // row at listIndex with that row's material id as both material and item
                        // type id.
                        if (materialItems != null && materialItems.size() > 0) {
                            String path = croppedFileUri.getPath();
                            ImageModel model = new ImageModel();
                            dateEdited = true;
                            model.setImageName(path);
                            model.setMaterialId(materialItems.get(listIndex).getMaterial().getMaterialId());
                            model.setItemTypeId(materialItems.get(listIndex).getMaterial().getMaterialId());
                            // A saved inward also stamps the image with its purchase master id.
                            if (purchaseModel != null)
                                model.setPurchaseDetailsId(purchaseModel.getPurchaseMasterId());
                            // The row's image list is created when missing and then stored back on
                            // the material.
                            ArrayList<ImageModel> imageList = materialItems.get(listIndex).getMaterial().getImageList();
                            if (imageList == null)
                                imageList = new ArrayList<>();
                            imageList.add(model);
                            materialItems.get(listIndex).getMaterial().setImageList(imageList);
                            // Only the row at listIndex is passed to notifyItemChanged() after its image list
                            // changes.
                            materialAdapter.notifyItemChanged(listIndex);
                        }
                    }
                }
            } else if (resultCode == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (resultCode == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }

    /**
     * Camera captures are cropped to a fixed 900 by 900 square before the crop listener handles
     * them; gallery picks go through imagePicker's own handling. An empty capture path shows an
     * image file error.
     */
    private void setupImagePicker() {
        imagePicker = new ImagePicker(this);

        imagePicker.setCallback(new ImagePicker.CameraCaptureCallback() {
            @Override
            public void onImageCaptured(String path) {
                if (!TextUtils.isEmpty(path)) {
                    final File file = new File(path);
                    // Output size, aspect ratio and the fixed ratio are set before the source
                    // file, which starts the crop.
                    imageCropper.setOutputSize(900, 900);
                    imageCropper.setAspectRatio(1, 1);
                    imageCropper.setFixAspectRatio(true);
                    imageCropper.setSourceFile(file);
                } else
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.error_image_file), "", 1, null, false);
            }

            @Override
            public void onCaptureFailed() {
                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.error_image_file), "", 1, null, false);
            }
        });

        // The cropper is assigned after the camera callback is registered; the callback only uses
        // it when a capture finishes, which happens later.
        imageCropper = new ImageCropper(this);
        setupCropper();
    }

    /**
     * Toolbar delete: nothing happens for expired users or without a loaded purchase, and a
     * purchase past its edit window only shows the restricted snackbar.
     */
    @Override
    public void onDeleteClick() {
        if (!AppUtils.checkExpiredUser(this)) {
            if (purchaseModel == null) {
                return;
            }
            if (isEditable) {
                showDeleteDialog();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }

    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }


    /**
     * Share from the toolbar downloads the printed inward with prices in page format 0;
     * onActionResult then shares or opens the file.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        AppUtils.logEventWithParam(this,"print_pdf_purchase_inward","Create purchase inward","PI print");
       printInwardSlip(true, true, 0);

    }

    /**
     * Confirms before copying; yes opens a new screen that loads this inward in copy mode.
     */
    public void showCopyDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openDuplicateInward();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes),
                getString(R.string.no), listener, true, true);
    }

    /**
     * Collects the request from the fields: bill number, the purchase date text formatted and
     * passed in two positions, the challan number, amountValue, the supplier id in challanNumber,
     * the agent id in supplierName, the order id, both item arrays, the organisation, note,
     * transport, LR number, invoice number and bill amount. edtBillDate is not read here.
     */
    public CreatePurchaseInwardRequest createRequest() {
        return new CreatePurchaseInwardRequest(purchaseId, Objects.requireNonNull(edtBillNo.getText()).toString(), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtPurchaseDate.getText()).toString(), true), Objects.requireNonNull(edtChallanNo.getText()).toString(), AppUtils.formatDateTimeDisplay(edtPurchaseDate.getText().toString(), true), String.valueOf(amountValue), challanNumber, supplierName, purchaseOrderId, materialArray, designArray, otherOrgId, Objects.requireNonNull(edtNote.getText()).toString()
                ,atcTransportName.getText().toString(), Objects.requireNonNull(edtLrNo.getText()).toString(), Objects.requireNonNull(
                edtInvoiceNo.getText()
                ).toString(), Objects.requireNonNull(edtBillAmount.getText()).toString(), null);
    }

    /**
     * Confirms before deleting the whole inward; the isFinishing check stops the dialog from
     * attaching to a closing window, and a failed dialog is only logged.
     */
    public void showDeleteDialog() {
        if (!isFinishing()) {
            try {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            dateEdited = true;
                            deletePurchaseInward();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                };

                AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_purchase), getString(R.string.yes),
                        getString(R.string.no), listener, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles results keyed by request code. Only RESULT_OK is handled; a cancelled result is
     * ignored, including for the image picker and cropper, which only see results through the
     * default branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Request 12 returns stock picks: new materials are appended, the material adapter
                // rebuilt, and the returned design ids loaded in the background.
                case 12:
                    if (data != null) {
                        dateEdited = true;
                        rvMaterial.setVisibility(View.VISIBLE);
                        // Picked materials already in the list, matched by material id ignoring
                        // case, are not added twice.
                        addMissingMaterials((ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data"));
                        // A new adapter is built so it reflects the appended rows and the current
                        // editability.
                        materialAdapter = new PurchaseInwardAdapter(this, materialItems, this);
                        materialAdapter.setInward(true);
                        materialAdapter.setReceiveMode(false);
                        materialAdapter.setEditable(isEditable);
                        materialAdapter.setShowSecondaryAction(false);
                        materialAdapter.setRemovable(AppUtils.hasUserRight("purchaseinward", "can_edit") || AppUtils.hasUserRight("purchaseinward", "can_add"));
                        rvMaterial.setAdapter(materialAdapter);
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                        // Rebuilds the design adapter when designList was null; this adapter does
                        // not get the quantity listener the first one has.
                        if (designList == null) {
                            designList = new ArrayList<>();
                            designAdapter = new OrderDesignAdapter(this, designList, false, this, this);
                            designAdapter.setDeleteEnabled(AppUtils.hasUserRight("purchaseinward", "can_edit") || AppUtils.hasUserRight("purchaseinward", "can_add"));
                            designAdapter.setViewMode(isFromOrder ? 2 : 1);
                            designAdapter.setCopyQuantityEnabled(true);
                            rvDesign.setAdapter(designAdapter);
                        }

                        // LoadOrderDesignsTask turns the design id list into rows; with no design
                        // extra it runs with an empty list, which still refreshes the design count
                        // afterwards.
                        if (data.getSerializableExtra("extra_design") != null) {
                            new LoadOrderDesignsTask().execute(new ArrayList[]{(ArrayList) data.getSerializableExtra("extra_design")});
                        } else {
                            new LoadOrderDesignsTask().execute(new ArrayList[]{new ArrayList()});
                        }
                    }
                    break;

                // Request 15 returns the chosen supplier and its agent; an empty supplier id
                // blanks the supplier name.
                case 15:
                    if (data != null) {
                        dateEdited = true;
                        // These fields hold the ids createRequest sends, not display names.
                        challanNumber = data.getStringExtra("extra_id");
                        supplierName = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                        if (StringUtils.isEmpty(challanNumber)) {
                            edtSupplierName.setText("");
                        } else {
                            edtSupplierName.setText(data.getStringExtra("extra_title"));
                        }
                        inputDealerName.setErrorEnabled(false);
                    }
                    break;

                // Request 22 returns an agent; an empty agent id blanks the agent field.
                case 22:
                    if (data != null) {
                        dateEdited = true;
                        supplierName = data.getStringExtra("extra_agent_id");
                        if (StringUtils.isEmpty(supplierName)) {
                            edtAgentName.setText("");
                        } else {
                            edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                        }
                    }
                    break;

                // Request 23 returns the challan list edited in the image slider; it replaces both
                // the model's list and the field.
                case 23:
                    if (data != null) {
                        dateEdited = true;
                        challanListChanged = true;
                        // The next crop is routed to the challan list rather than the bill photo.
                        billPhotoUploaded = false;
                        ArrayList<ImageModel> pickedChallanImages = (ArrayList<ImageModel>) data.getSerializableExtra("extra_list");
                        if (purchaseModel != null) {
                            purchaseModel.setChallanNoImagesList(pickedChallanImages);
                        }
                        challanImages = pickedChallanImages;
                        setupChallanPhotos(challanImages);
                    }
                    break;

                // Request 28 returns sizes for selectedDesignPosition, opened from a design row or
                // from onItemMoved for one colour.
                case 28:
                    if (data != null && selectedDesignPosition <= designAdapter.getData().size() - 1) {
                        dateEdited = true;
                        // In colour mode with a colour list the sizes go to the colour at
                        // pendingIndex (or become a no-colour row) and the design total is summed
                        // again; otherwise they become the design's default size rows.
                        if (isColorMode && designAdapter.getData().get(selectedDesignPosition).getColorList() != null) {
                            updateSizeList(selectedDesignPosition, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"), false);
                            recalculateTotalReceived(selectedDesignPosition);
                        } else {
                            new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                            setSizesWithPending(selectedDesignPosition, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                        }
                        designAdapter.notifyItemChanged(selectedDesignPosition);
                        // designList follows the adapter so the piece total reads the edited rows.
                        designList = designAdapter.getData();
                        updateTotalPcs(designList);
                    }
                    break;

                // Request 29 returns piece sizes for a size-based design; buildSizeList keeps
                // non-default rows under a header row.
                case 29:
                    if (data != null && selectedDesignPosition <= designAdapter.getData().size() - 1) {
                        dateEdited = true;
                        // With flag true the conversion also reads index 0 of the returned list.
                        ArrayList<SizeModel> pieceSizes = new ArrayList<>(buildSizeList(true, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data")));
                        designAdapter.getData().get(selectedDesignPosition).setPieceSizeModelData(pieceSizes);
                        designAdapter.notifyItemChanged(selectedDesignPosition);
                        designList = designAdapter.getData();
                        updateTotalPcs(designList);
                    }
                    break;

                // Request 30 returns piece sizes with rates for a plain design; buildRateSizes
                // also starts at index 0 here.
                case 30:
                    if (data != null && selectedDesignPosition <= designAdapter.getData().size() - 1) {
                        dateEdited = true;
                        ArrayList<SizeModel> rateSizes = new ArrayList<>(buildRateSizes(true, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data")));
                        designAdapter.getData().get(selectedDesignPosition).setPieceSizeModelData(rateSizes);
                        designAdapter.notifyItemChanged(selectedDesignPosition);
                        designList = designAdapter.getData();
                        updateTotalPcs(designList);
                    }
                    break;

                // Request 31 returns a replacement material for the row at materialPosition: its
                // id, name and an optional image.
                case 31:
                    if (data != null && materialPosition <= materialItems.size() - 1) {
                        dateEdited = true;
                        // billNumber is reused to hold the new material id, which the next lines
                        // pass to addChallanImage and set on the row.
                        billNumber = data.getStringExtra("extra_id");
                        lastUploadReference = data.getStringExtra("extra_material");
                        // The image is added only to a row not yet saved and only when its path is
                        // usable.
                        addChallanImage(data.getStringExtra("extra_data"), billNumber);
                        materialItems.get(materialPosition).getMaterial().setMaterialId(billNumber);
                        materialItems.get(materialPosition).getMaterial().setMaterialName(lastUploadReference);
                        materialAdapter.notifyDataSetChanged();
                    }
                    break;

                // Request 32 returns the images of one material row; the row index arrives in
                // extra_master_id, 0 if missing.
                case 32:
                    if (data != null) {
                        int masterIndex = data.getIntExtra("extra_master_id", 0);
                        dateEdited = true;
                        // Both flags are cleared so the next crop goes to a material row.
                        challanListChanged = false;
                        billPhotoUploaded = false;
                        ArrayList materialImages = (ArrayList) data.getSerializableExtra("extra_list");
                        materialItems.get(masterIndex).getMaterial().setImageList(materialImages);
                        materialAdapter.notifyDataSetChanged();
                    }
                    break;

                // Request 37 returns colours for the material row at clickedPosition.
                case 37:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> pickedColors = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        if (pickedColors.size() > 0) {
                            for (ColorExpandableItem colorItem : pickedColors) {
                                // Each colour's break quantity is set from its taka value before
                                // storing.
                                colorItem.getColor().setBreakQuantity(colorItem.getColor().getTaka());
                            }
                            // The full pick becomes the old colour list, which savePurchaseInward
                            // turns into entries; the received colours below become the list
                            // shown.
                            materialItems.get(clickedPosition).getMaterial().setOldColorList(pickedColors);
                            // Only colours with a quantity count as received
                            ArrayList<ColorExpandableItem> receivedColors = new ArrayList<>();
                            // For picks [red 10, blue 0], the shown list holds only red with
                            // received 10, while blue stays in the old list and is sent only if it
                            // carries a purchase details id.
                            for (int i = 0; i < pickedColors.size(); i++) {
                                ColorExpandableItem colorItem = pickedColors.get(i);
                                if (pickedColors.get(i).getColor().getColorQuantity() > 0.0) {
                                    colorItem.getColor().setReceivedQuantity(colorItem.getColor().getColorQuantity());
                                    receivedColors.add(colorItem);
                                }
                            }
                            MaterialExpandableItem materialItem = materialItems.get(clickedPosition);
                            // The colour total arrives as a string and is parsed to a double for
                            // the row.
                            String colorTotal = JobSlipPreviewKt.formatColorTotal(receivedColors);
                            materialItem.getMaterial().setMaterialColorTotal(Double.parseDouble(colorTotal));
                            materialItem.getMaterial().setColorList(receivedColors);
                            // The row takes its unit from the first received colour; with none
                            // received the unit stays as it was.
                            if (receivedColors.size() > 0) {
                                materialItem.getMaterial().setUnitName(receivedColors.get(0).getColor().getUnitName());
                                materialItem.getMaterial().setUnitId(receivedColors.get(0).getColor().getUnitId());
                            }
                            materialItems.set(clickedPosition, materialItem);
                            materialAdapter.notifyItemChanged(clickedPosition);
                        }
                    }
                    break;

                // Request 38 returns a purchase order: the link is stored, the clear button shown,
                // and the order's items loaded into the form.
                case 38:
                    if (data != null) {
                        dateEdited = true;
                        purchaseOrderId = data.getStringExtra(Constants.EXTRA_ORDER_ID);
                        edtOrder.setText(data.getStringExtra("extra_order"));
                        lnrClear.setVisibility(View.VISIBLE);
                        // This replaces the current design and material rows with the order's
                        // pending items.
                        loadPurchaseOrderDetail();
                    }
                    break;

                // Request 39 returns colours for the design at selectedDesignPosition.
                case 39:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> designColors = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        if (designColors.size() > 0) {
                            // Sizes already entered for an order design are moved into its colour list
                            if (isFromOrder && selectedDesignPosition < designAdapter.getData().size() && designAdapter.getData().get(selectedDesignPosition).getSizeModelData() != null
                                    && designAdapter.getData().get(selectedDesignPosition).getSizeModelData().size() > 0) {
                                // For a size-based design that already has size rows, those rows
                                // move into the colour list as a no-colour item and the design's
                                // size list is emptied.
                                ArrayList<SizeModel> oldSizes = new ArrayList<>(designAdapter.getData().get(selectedDesignPosition).getSizeModelData());
                                if (!designAdapter.getData().get(selectedDesignPosition).getSizeModelData().isEmpty()) {
                                    designAdapter.getData().get(selectedDesignPosition).getSizeModelData().clear();
                                }
                                // A leading type 1 row is the header, not a size, so it is dropped
                                // before the move.
                                if (oldSizes.get(0).getType() == 1) {
                                    oldSizes.remove(0);
                                }
                                // createNoColorItem wraps the old sizes as one colour entry added
                                // to the existing colours.
                                designAdapter.getData().get(selectedDesignPosition).getColorList().addAll(JobSlipPreviewKt.createNoColorItem(oldSizes, true));
                                recalculateTotalReceived(selectedDesignPosition);
                            }
                            // updateColorList then merges the picked colours with those already on
                            // the design.
                            if (designColors.size() > 0) {
                                updateColorList(designColors, selectedDesignPosition);
                            }
                        }
                    }
                    break;

                // Results for other request codes belong to the image picker and cropper, which
                // check the code themselves.
                default:
                    if (imagePicker != null)
                        imagePicker.onActivityResult(requestCode, resultCode, data);
                    if (imageCropper != null)
                        imageCropper.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Adding items opens the stock picker only while the inward is editable.
     */
    public void onAddItemClick() {
        if (isEditable) {
            openStockActivity("");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    /**
     * Agent list in selection mode; the choice comes back as request 22.
     */
    public void onAgentClick() {
        Intent intent = new Intent(this, AgentListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, 22);
    }

    /**
     * With unsaved changes the leave is confirmed first; otherwise the screen just closes.
     */
    @Override
    public void onBackPressed() {
        if (dateEdited) {
            confirmLeave(dateEdited, getString(R.string.purchase_inw));
        } else {
            finish();
        }
    }

    /**
     * Opens the date picker for the bill date. Its current text is parsed with "dd-MMM-yyyy
     * HH:mm:ss", falling back to now when empty or unparsable, and the picker shows "dd-MMM-yyyy".
     */
    public void onBillDateClick() {
        // False sends the picked value to the bill date field in onValueSelected.
        billDateEdited = false;
        Date date;
        if (!StringUtils.isEmpty(Objects.requireNonNull(edtBillDate.getText()).toString())) {
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            try {
                date = dateFormat2.parse(edtBillDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
        } else {
            date = new Date();
        }
        AppUtils.showDatePicker(CreatePurchaseInwardActivity.this, date, "dd-MMM-yyyy", CreatePurchaseInwardActivity.this, null);
    }

    /**
     * Shares the invoice: an invoice number is required, and the share is prepared only for a
     * saved purchase, with the bill photo models in selectedImages and this activity as the
     * listener for onImagesSelected.
     */
    public void onBtnWhatsAppClick() {
        StringUtils.hideKeyboard(this);
        lnrMain.requestFocus();
        if (!AppUtils.checkExpiredUser(this)) {
            if (StringUtils.isEmpty(Objects.requireNonNull(edtInvoiceNo.getText()).toString())) {
                AppUtils.showSnackbar(this, lnrMain, "Please enter Bill/Invoice number", "", 1, this, false);
            } else {
                if (purchaseModel != null) {
                    new DesignShareManager(this, "", 0, selectedImages, this);
                }
            }
        }
    }


    /**
     * From API 23, where runtime permissions apply, it goes through startCameraCapture; older
     * versions open the picker directly.
     */
    @Override
    public void onCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture();
        } else {
            openImagePicker();
        }
    }


    /**
     * Switches the invoice number field between a capitalised text keyboard and a number keyboard.
     */
    public void onChangeInvoiceInputClick() {
        if (!isAlphaKeyboard) {
            isAlphaKeyboard = true;
            edtInvoiceNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            btnInputTypeInvoice.setText(getString(R.string.keyboard123));
        } else {
            isAlphaKeyboard = false;
            edtInvoiceNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnInputTypeInvoice.setText(getString(R.string.keyboardABC));
        }
    }

    /**
     * Order matters: views are bound before setupViews uses them, setupViews creates the adapters
     * that loadIntentData reads, and setupImagePicker creates the picker and cropper that
     * onRestoreInstanceState and onActivityResult use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puchase_inward);
        ButterKnife.bind(this);
        bindViews();
        setBackArrowIcon();
        bindErrorViews();
        hideRightMenu();
        setupViews();
        initPicker(lnrMain);
        setupImagePicker();
        loadIntentData();
    }

    /**
     * Menu items follow the state: the tutorial item only for a new inward whose training row is
     * hidden; delete, copy and web print only for a loaded purchase outside copy mode, delete also
     * needing the delete right.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);
        menu.findItem(R.id.menu_watch_tutorial).setVisible(lnrPlayTrainingVideo.getVisibility() == View.GONE && purchaseModel == null);
        menu.findItem(R.id.menu_delete_order).setVisible(purchaseModel != null && !isCopy && AppUtils.hasUserRight("purchaseinward", "can_delete"));
        menu.findItem(R.id.menu_copy_order).setVisible(purchaseModel != null && !isCopy);
        menu.findItem(R.id.menu_web_print).setVisible(purchaseModel != null && !isCopy);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Asks to delete the bill photo of a loaded purchase, passing its purchase master id.
     */
    public void onDeleteImageClick() {
        lnrMain.requestFocus();
        if (!AppUtils.checkExpiredUser(this)) {
            StringUtils.hideKeyboard(this);
            if (purchaseModel != null) {
                confirmDeleteInvoiceImage(purchaseModel.getPurchaseMasterId());
            }
        }
    }


    /**
     * Any focus change on the watched fields marks the form as changed, even without typing.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        dateEdited = true;
    }


    /**
     * Gallery picks are limited to 1000 by 1000 before cropping; nothing happens if the picker was
     * not created.
     */
    @Override
    public void onGalleryClick() {
        if (imagePicker == null) {
            return;
        }
        imagePicker.setImageSize(1000, 1000);
        imagePicker.openGallery(this);

    }

    /**
     * Save entry point. Checks run in order: expired user, editability, supplier name, purchase
     * date and network, each failure re-enabling the button with an error shown. Then the
     * transport text is normalised, analytics logged, and savePurchaseInward builds and sends the
     * request. onRefresh calls this again from the network retry action.
     */
    public void onGeneratePurchaseInwardClick() {
        if (!AppUtils.checkExpiredUser(this)) {
            if (isEditable) {
                setLoadingState(true);
                btnSave.setEnabled(false);
                StringUtils.hideKeyboard(this);
                lnrMain.requestFocus();
                clearInputErrors();
                // The supplier name is required; the error appears on its layout and the form
                // scrolls to the top.
                if (StringUtils.isEmpty(Objects.requireNonNull(edtSupplierName.getText()).toString())) {
                    btnSave.setEnabled(true);
                    edtSupplierName.requestFocus();
                    // Focus is taken for the error, while the field stays closed to typing.
                    edtSupplierName.setFocusableInTouchMode(false);
                    inputDealerName.setErrorEnabled(true);
                    inputDealerName.setError(getString(R.string.error_dealer_name));
                    scrollView.scrollTo(0, 0);
                    setLoadingState(false);
                } else if (StringUtils.isEmpty(Objects.requireNonNull(edtPurchaseDate.getText()).toString())) {
                    btnSave.setEnabled(true);
                    edtPurchaseDate.requestFocus();
                    inputPurchaseDate.setErrorEnabled(true);
                    inputPurchaseDate.setError(getString(R.string.error_challan_date));
                    scrollView.scrollTo(0, 0);
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_challan_date), "", 1, null, false);
                    setLoadingState(false);
                } else if (!StringUtils.isNetworkAvailable(this)) {
                    // Without a network the snackbar's retry action calls onRefresh, which runs
                    // this method again.
                    btnSave.setEnabled(true);
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, this, false);
                    setLoadingState(false);
                } else {
                    // A transport text of only "-" or "," counts as empty.
                    currentColorId = atcTransportName.getText().toString().trim();

                    if (StringUtils.isEmpty(currentColorId) || currentColorId.equalsIgnoreCase("-") || currentColorId.equalsIgnoreCase(",")) {
                        currentColorId = "";
                    }
                    // The analytics label tells an update from a new inward by the save button's
                    // text.
                    String getBtnText = "Create New";
                    if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))) getBtnText = "Update Purchase Inward";
                    logAnalyticsEvent("Purchase_Inward", getBtnText);
                    AppUtils.logEventWithParam(this,"save_purchase_inward","Create purchase inward","purchase_inward_created");

                    savePurchaseInward();
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                return;
            }

        }
    }


    /**
     * Starts a bill photo pick for an editable inward; billPhotoUploaded routes the crop to the
     * bill photo when challanListChanged is false.
     */
    public void onImageClick() {
        if (!AppUtils.checkExpiredUser(this)) {
            if (isEditable) {
                billPhotoUploaded = true;
                lnrMain.requestFocus();
                StringUtils.hideKeyboard(this);
                // The old path is dropped so a cancelled pick leaves no stale photo path.
                billPhotoPath = null;
                openImagePicker12();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, this, false);
            }
        }
    }


    /**
     * Unlinks the purchase order: "0" is sent as the order id, the field is cleared, and the
     * drop-down arrow returns.
     */
    public void onImgClearClick() {
        purchaseOrderId = "0";
        edtOrder.setText("");
        lnrClear.setVisibility(View.GONE);

        edtOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drilldown_arrow_selector, 0);

    }


    /**
     * Reveals the LR and invoice card and enables its fields, but only while the inward is
     * editable.
     */
    public void onInvoiceClick(View view) {
        if (!isEditable) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, this,
                    false);
            return;
        }
        cardLRDetails.setVisibility(View.VISIBLE);
        setInvoiceFieldsEnabled(true);
    }

    /**
     * Menu actions run only for users whose plan has not expired; the base class still sees every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!AppUtils.checkExpiredUser(this)) {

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

                // Web print asks about its options first while that preference is off; once it is
                // on, printPdf prints directly.
                case R.id.menu_web_print:
                    if (!AppUtils.checkExpiredUser(this)) {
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
     * Purchase order list filtered by the chosen supplier's id, showing statuses "1,2,3,4"; the
     * chosen order comes back as request 38.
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
     * Opens the date and time picker for the purchase date, starting from the field's parsed value
     * or from now.
     */
    public void onPurchaseClick() {
        // True sends the picked value to the purchase date field in onValueSelected.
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


    /**
     * Clears the bill photo view and its path, so sendInvoiceRequest will not upload it.
     */
    @Override
    public void onRemovePictureClick() {
        imgBillPhoto.setImageResource(R.drawable.ic_customer_placeholder);
        billPhotoPath = null;
    }

    /**
     * Permission results go to the image picker, which requested camera or storage access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (imagePicker != null)
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Android calls this after onCreate, so setupImagePicker has already created both objects that
     * restore their state here.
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

    /**
     * Print from the toolbar: with PDF options set to 1 an options dialog appears, whose choice
     * reaches onItemDeleted; otherwise print options 1 prints without prices and any other value
     * with prices, always in page format 0.
     */
    @Override
    public void onRightMenuClick(View v) {
        if (!AppUtils.checkExpiredUser(this)) {
            if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
                AppUtils.showPdfPrintOptionsDialog(this, this);
            } else {
                if (PrefsStore.getIntOrZero("key_pdf_print_options") == 1) {
                    printInwardSlip(false, false, 0);
                } else {
                    printInwardSlip(false, true, 0);
                }
            }
        }
    }


    /**
     * Picker and cropper state is saved so a capture or crop in progress survives the activity
     * being recreated.
     */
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

    /**
     * The progress dialog is dismissed when the screen stops, so it does not stay attached to a
     * hidden window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    /**
     * Supplier list in selection mode; the choice comes back as request 15.
     */
    public void onSupplierClick() {
        if (!AppUtils.checkExpiredUser(this)) {
            Intent intent = new Intent(this, SupplierListActivity.class);
            intent.putExtra("extra_show", true);
            startActivityForResult(intent, 15);
        }
    }

    /**
     * The video link comes from a stored preference and is handed to the video dialog screen as
     * given.
     */
    public void onWatchTraingVideoClick(View view) {
        if (!AppUtils.checkExpiredUser(this)) {
            String videoUrl = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode7, "");
            Logger.logErrorTrace(videoUrl);
            Intent intent = new Intent(this, TrainingVideoDialogActivity.class);
            intent.putExtra("extra_data", videoUrl);
            startActivity(intent);
        }
    }

    /**
     * Saves only the invoice number and bill amount of a saved inward; an empty invoice number
     * only shows a message.
     */
    public void saveLRInvoice() {
        if (!AppUtils.checkExpiredUser(this)) {
            StringUtils.hideKeyboard(this);
            if (!isEditable) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3,
                        this, false);
                return;
            }
            lnrMain.requestFocus();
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
     * Posts the invoice number and amount for purchaseId. On success the model takes the new
     * values, the share action appears when an invoice number is present, and a local bill photo
     * is uploaded; otherwise progress ends here.
     */
    private void sendInvoiceRequest(String invoiceNo, String billInvoiceAmount) {
        // The reference is dropped before showProgress(true) stores a new dialog.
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
                            // The model is updated locally so sharing uses the new invoice number
                            // without a reload.
                            purchaseModel.setInvoiceNo(invoiceNo);
                            if (!StringUtils.isEmpty(billInvoiceAmount)) {
                                purchaseModel.setBillInvoiceAmount(Double.parseDouble(billInvoiceAmount));
                            }
                            // The share action appears only when the invoice field is not empty.
                            txtBtnWhatsapp.setVisibility(StringUtils.isEmpty(Objects.requireNonNull(edtInvoiceNo
                                    .getText()).toString()) ? View.GONE : View.VISIBLE);
                            // Upload the bill photo only when it is a new local file
                            if (!StringUtils.isEmpty(billPhotoPath) && !StringUtils.isEmpty(purchaseModel.getPurchaseMasterId()) &&
                                    !billPhotoPath.contains("http")) {
                                // A bill photo path without "http" is a local crop that still
                                // needs uploading.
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
     * Uploads the bill photo as one multipart file for the given purchase master id, with the 1
     * and 30 arguments as the upload API takes them. Success hides progress and starts a data
     * pull; errors show the retry dialog.
     */
    private void uploadBillPhoto(String billPhotoPath, String purchaseMasterId) {

        File file = new File(billPhotoPath);
        MultipartBody.Part bodyPart = ProgressRequestBody.createMultipartBodyPart(file, null);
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
                            // The pull brings the uploaded photo back into local data.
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
     * Opens the stock picker in inward selection mode, passing the current design ids and material
     * rows so it can show what is already chosen; the result comes back as request 12.
     */
    private void openStockActivity(String itemId) {
        if (!AppUtils.checkExpiredUser(this)) {
            Intent intent = new Intent(this, StockActivity.class);
            if (StringUtils.isEmpty(itemId)) {
                intent.putExtra("extra_id", itemId);
            }
            // Design ids let the picker show designs already on this inward.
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
     * Copies the tapped design's first quantity to every colour of every design after
     * confirmation. Size-based designs read the return quantity of the first colour's first size;
     * others read the first colour's quantity. A zero quantity returns without a dialog.
     */
    private void copyReturnQuantities(int position) {

        StringUtils.hideKeyboard(this);
        if (!AppUtils.checkExpiredUser(this)) {
            // Starts at 0, which also covers designs without colours.
            double returnQuantity = 0.0;
            ArrayList<ColorExpandableItem> colorExpandableItem = designAdapter.getData().get(position).getColorList();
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

            // The quantity is captured in a final copy for the dialog listener.
            final double qty = returnQuantity;
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                    {
                        // Copy the first quantity to every color of every design
                        for (OrderDesignModel orderDesignModel : designAdapter.getData()) {

                            // Size-based designs set every size of every colour with an id to the
                            // quantity, so a colour with three sizes and quantity 5 totals 15; a
                            // colour without sizes gets the default size list holding the
                            // quantity.
                            if (isFromOrder) {

                                for (int i = 0; i < orderDesignModel.getColorList().size(); i++) {

                                    double colorTotal = 0;
                                    ColorExpandableItem item = orderDesignModel.getColorList().get(i);
                                    if (!StringUtils.isEmpty(item.getColor().getColorId())) {
                                        // Colours that already have sizes keep them and only
                                        // change their return quantity.
                                        if (item.getColor().getSizeList() != null && item.getColor().getSizeList().size() > 0) {

                                            ArrayList<SizeModel> sizeList = item.getColor().getSizeList();
                                            for (int j = 0; j < sizeList.size(); j++) {
                                                sizeList.get(j).setReturnQuantity(qty);
                                                colorTotal += sizeList.get(j).getReturnQuantity();
                                            }

                                        } else {
                                            // A colour without sizes gets a new default size list
                                            // carrying the copied quantity.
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
                                // Plain colour designs set every colour's quantity and received
                                // quantity, so 4 copied to three colours gives a design total of
                                // 12.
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

                        // One full refresh covers every design, since all of them can change.
                        designAdapter.notifyDataSetChanged();
                        updateTotalPcs(designAdapter.getData());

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
     * Recomputes a design's received total from its colours. Size-based designs add the positive
     * return quantities of every size and refresh each colour's total; other designs add positive
     * received quantities. Two colours with sizes [2, 3] and [4] give 9; no colours give 0.
     */
    private void recalculateTotalReceived(int position) {
        ArrayList<ColorExpandableItem> expandableItems = designAdapter.getData().get(position).getColorList();
        if (expandableItems != null && expandableItems.size() > 0) {

            double returnQuantity = 0;
            for (int i = 0; i < expandableItems.size(); i++) {
                if (isFromOrder) {
                    ArrayList<SizeModel> sizeList = expandableItems.get(i).getColor().getSizeList();

                    if (sizeList != null && sizeList.size() > 0) {


                        for (int j = 0; j < sizeList.size(); j++) {
                            if (sizeList.get(j).getReturnQuantity() > 0) {
                                returnQuantity += sizeList.get(j).getReturnQuantity();
                            }

                        }

                        // Each colour's own total is refreshed from its sizes while the design
                        // total is being summed.
                        double colorTotal = JobSlipPreviewKt.sumReturnQuantity(sizeList);
                        expandableItems.get(i).getColor().setColorTotal(colorTotal);
                    }

                } else {
                    if (expandableItems.get(i).getColor().getReceivedQuantity() > 0) {
                        returnQuantity += expandableItems.get(i).getColor().getReceivedQuantity();
                    }
                }
            }

            designAdapter.getData().get(position).setTotalReceivedQuantity(returnQuantity);

        } else {
            designAdapter.getData().get(position).setTotalReceivedQuantity(0);
        }
    }

    /**
     * True creates and stores a new progress dialog; false dismisses the stored one. Any exception
     * while showing or dismissing is ignored.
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
     * Choice from the print options dialog: 1 prints without prices, any other value with prices,
     * both in page format 0 and without downloading.
     */
    @Override
    public void onItemDeleted(int printTye) {
        printInwardSlip(false, printTye != 1, 0);
    }

    /**
     * Asks before deleting the bill photo; the url parameter receives the purchase master id. A
     * stored invoice image is removed from the local images table by that id and, when a row was
     * deleted, cleared on screen and synced; with no stored image the photo is only cleared on
     * screen.
     */
    public void confirmDeleteInvoiceImage(String url) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                {
                    dialog.dismiss();
                    Logger.logErrorTrace("purchaseMasterId = " + url);

                    if (!StringUtils.isEmpty(purchaseModel.getInvoiceImage())) {
                        // The delete returns how many rows matched; above 0 counts as success.
                        long id = JobCardApplication.database.deleteRecord(ImagesTable.tableName, ImagesTable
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
                        // Nothing was stored, so only the screen and the model are cleared and no
                        // sync runs.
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

    /**
     * Retry from the network snackbar simply runs the whole save check again.
     */
    @Override
    public void onRefresh() {
        onGeneratePurchaseInwardClick();

    }

    private void setupOrganizationSpinner(int position) {

        // The spinner shows each organisation's text form, and the drop-down uses the custom list
        // layout.
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, organizationList);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spOrg.setAdapter(dataAdapter);
        spOrg.setSelection(position);
        // Selecting an entry copies its id into otherOrgId, which createRequest and
        // printInwardSlip read.
        spOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> view, View selectedItemView, int position, long id) {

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
     * Prepares the colours passed to SelectColorActivity. Size-based designs get each colour's
     * quantity set to the sum of its sizes' return quantities, with sizes of 2 and 3 giving 5, and
     * the unit name cleared. Other designs pass their list unchanged, or a single parent built
     * from the design's received quantity and price when the list is empty.
     */
    private ArrayList<ColorExpandableItem> buildColorList(ArrayList<ColorExpandableItem> colorList) {
        ArrayList<ColorExpandableItem> colors = new ArrayList<>();
        // These are the adapter's own colour objects, so the quantities set here also change the
        // rows on screen.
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

        // An empty list gets a parent row from the design's received quantity and price, so the
        // picker opens with the current quantity.
        if (colorList == null || colorList.size() <= 0) {
            colorList = JobSlipPreviewKt.createParentWithPrice(designAdapter.getData().get
                            (selectedDesignPosition).getReceivedQty()
                    , designAdapter.getData().get(selectedDesignPosition).getPrice());
        }
        return colorList;

    }
    /**
     * Array that uploadMaterialImages appends material image entries to.
     */
    private JsonArray dateFormatHelper;

    /**
     * Keeps only materials whose packed quantity is below their ordered quantity and, within them,
     * only colours still short. A material with quantity 100 and packed 60, with red packed 50 of
     * 50 and blue packed 10 of 50, stays with only blue.
     */
    private void filterPendingItems(ArrayList<MaterialExpandableItem> orderDetails) {
        MaterialMaster material;
        ArrayList<MaterialExpandableItem> arrayList = new ArrayList<>();
        // Null input leaves the rows untouched.
        if (orderDetails == null) return;
        if (materialItems != null) {
            for (int i = 0; i < orderDetails.size(); i++) {
                material = orderDetails.get(i).getMaterial();
                // Every kept material is re-wrapped in a new MaterialExpandableItem built from the
                // same material object.
                if (material.getPackedQuantity() < material.getQuantity()) {
                    ArrayList<ColorExpandableItem> colorExpandableItems = new ArrayList<>();
                    for (int j = 0; j < material.getColorList().size(); j++) {
                        ColorsMaster colorFromList = material.getColorList().get(j).getColor();
                        if (colorFromList.getPackedQuantity() < colorFromList.getQuantity()) {
                            colorExpandableItems.add(new ColorExpandableItem(colorFromList));
                        }
                    }
                    material.setColorList(colorExpandableItems);
                    arrayList.add(new MaterialExpandableItem(material));
                }
            }
            // The kept rows are gathered in a new list before materialItems is cleared, because
            // the caller passes materialItems itself as the input.
            materialItems.clear();
            materialItems.addAll(arrayList);
        }
    }

    /**
     * Appends picked material rows whose material id is not yet in materialItems, compared
     * ignoring case, and marks each appended row as taka-capable. With rows [A] and picks [A, B],
     * only B is added.
     */
    private void addMissingMaterials(ArrayList<MaterialExpandableItem> missingMaterialItems) {
        boolean materialExists;
        if (missingMaterialItems == null) return;
        for (int i = 0; i < missingMaterialItems.size(); i++) {
            materialExists = false;
            for (int j1 = 0; j1 < materialItems.size(); j1++) {
                if (materialItems.get(j1).getMaterial().getMaterialId().equalsIgnoreCase(missingMaterialItems.get(i).getMaterial().getMaterialId())) {
                    materialExists = true;
                }
            }
            if (!materialExists) {
                // Only rows new to the list get the taka flag; existing rows keep theirs.
                missingMaterialItems.get(i).getMaterial().setTakaAvailable(true);
                materialItems.add(missingMaterialItems.get(i));
            }
        }
    }

    /**
     * A new adapter is built on every call; of its child views only the add tile reacts, opening
     * the picker or slider through showChallanImages once the inward is editable.
     */
    private void setupChallanPhotos(ArrayList<ImageModel> imageData) {
        MaterialPhotoAdapter2 challanPhotoAdapter = new MaterialPhotoAdapter2(this, imageData);
        rv_challan_photo.setAdapter(challanPhotoAdapter);
        challanPhotoAdapter.setOnItemChildClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            if (!isEditable) {
                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                        getString(R.string.data_restricted_delete), "", 3,
                        null, false);
                return;
            }
            int id = view.getId();
            if (id == R.id.iv_add) {
                showChallanImages();
            }
        });
    }

    /**
     * Builds piece rows: when any row has dress type ids other than empty or "0", it returns a
     * type 1 header followed by those rows set to type 2, each taking its price as size rate and
     * the default name when it has no size id. With flag false the copy loop starts at index 1,
     * though the check above looks at every row. No such rows give an empty list.
     */
    private ArrayList<SizeModel> buildSizeList(boolean flag, ArrayList<SizeModel> parentList) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        SizeModel profileModel = new SizeModel();
        if (parentList != null && parentList.size() > 0) {
            // Decides whether a header is needed before any row is copied.
            boolean areaSet = false;
            for (int i = 0; i < parentList.size(); i++) {
                if (!StringUtils.isEmpty(parentList.get(i).getDressTypeIds())
                        && !parentList.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                    areaSet = true;
                }
            }
            if (areaSet) {
                //add header
                profileModel.setType(1);
                sizeList.add(profileModel);
                // The same model objects are reused, so the type and name changes also affect the
                // source list.
                for (int i = !flag ? 1 : 0; i < parentList.size(); i++) {
                    if (!StringUtils.isEmpty(parentList.get(i).getDressTypeIds())
                            && !parentList.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                        SizeModel model = parentList.get(i);
                        model.setType(2);
                        if (StringUtils.isEmpty(model.getSizeId()) || model.getSizeId().equalsIgnoreCase("0")) {
                            model.setSizeName(getString(R.string.default_design));
                        }
                        model.setSizeRate(model.getPrice());
                        sizeList.add(model);
                    }
                }
            }
        }
        return sizeList;
    }

    /**
     * Called by the unit popup with the chosen unit's index in unitList. Choosing a different unit
     * id clears the row's break quantity and taka text; the unit name, id and taka flag are then
     * copied to the row and the popup closes.
     */
    @Override
    public void onScrollStateChanged(int newState) {
        MaterialExpandableItem item = materialItems.get(clickedPosition);
        // The same unit keeps the row's break data; only a different unit id clears it.
        if (item.getMaterial().getUnitId() != unitList.get(newState).getUnitId()) {
            item.getMaterial().setBreakQuantity("");
            item.getMaterial().setTakaData("");
        }
        item.getMaterial().setUnitName(unitList.get(newState).getUnitName());
        item.getMaterial().setUnitId(unitList.get(newState).getUnitId());
        item.getMaterial().setTakaAvailable(unitList.get(newState).isTakaActive());
        materialAdapter.notifyItemChanged(clickedPosition);
        // The popup stored when it was opened is dismissed after the row is refreshed.
        unitPopup.dismiss();
    }

    /**
     * Called when a download is cancelled or fails; only a message is shown.
     */
    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Keeps materials that still have a colour whose packed quantity is below its dispatch
     * quantity, and trims each to those colours. A material with red packed 5 of 10 and blue
     * packed 10 of 10 keeps only red; a material left with no colours is dropped, as is one whose
     * colour list starts empty.
     */
    private List<MaterialMaster> collectPendingMaterials(List<MaterialMaster> materialExpandableItems) {
        List<MaterialMaster> mMaterialList = new ArrayList<>();
        for (int i = 0; i < materialExpandableItems.size(); i++) {
            ArrayList<ColorsMaster> colorLists = new ArrayList<>();
            if (materialExpandableItems.get(i).getMaterialColorList().isEmpty()) {
                continue;
            }
            // Kept materials are marked as coming from an order.
            materialExpandableItems.get(i).setFromOrder(true);
            MaterialMaster materialMaster = materialExpandableItems.get(i);
            if (materialMaster.getMaterialColorList().size() > 0) {
                // A single colour with id "0" or "701" or no name is the material's default row
                // and is kept only while its packed quantity is below its dispatch quantity.
                if (materialMaster.getMaterialColorList().size() == 1 && (materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("0") || materialMaster.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(materialMaster.getMaterialColorList().get(0).getColorName()))) {
                    if (materialMaster.getMaterialColorList().get(0).getPackedQuantity() < materialMaster.getMaterialColorList().get(0).getDispatchQuantity()) {
                        colorLists.addAll(materialMaster.getMaterialColorList());
                    }
                } else {
                    // Named colours are checked one by one.
                    for (int ic = 0; ic < materialMaster.getMaterialColorList().size(); ic++) {
                        ColorsMaster colorsMaster = materialMaster.getMaterialColorList().get(ic);
                        if (colorsMaster.getPackedQuantity() < colorsMaster.getDispatchQuantity()) {
                            colorLists.add(colorsMaster);
                        }
                    }
                }
                if (colorLists.size() > 0) {
                    materialExpandableItems.get(i).setMaterialColorList(colorLists);
                    mMaterialList.add(materialExpandableItems.get(i));
                }
            }
        }
        return mMaterialList;
    }

    /**
     * Opens SelectColorActivity for one material row with its id, unit and colours; the result
     * comes back as request 37 for clickedPosition.
     */
    private void openColorSelection(MaterialMaster material) {
        if (!AppUtils.checkExpiredUser(this)) {
            Intent intent = new Intent(CreatePurchaseInwardActivity.this, SelectColorActivity.class);
            intent.putExtra("extra_material_trans_id", material.getMaterialId());
            intent.putExtra("extra_color", material.getUnitId());
            // Rows without an old colour list get a single default colour built from the row
            // itself.
            intent.putExtra("extra_data", getColorListForMaterial(material));
            Logger.logErrorTrace("--->> + " + material.getUnitId());
            intent.putExtra("extra_material", true);
            intent.putExtra("extra_is_purchase_inward", true);
            startActivityForResult(intent, 37);
        }
    }

    /**
     * Formats a break quantity JSON array of {meter, count} objects with the unit's first letter:
     * unit "Meter" with [{meter 12.5, count 2}, {meter 10, count 1}] gives "12.5m(2), 10.0m(1)".
     * An empty unit name or break quantity gives "", and a JSON error returns what was built so
     * far.
     */
    private String buildBreakQuantityText(MaterialMaster material) {
        StringBuilder breakQuantity = new StringBuilder();
        String unitPrefix = material.getUnitName().toLowerCase();
        if (StringUtils.isEmpty(unitPrefix)) {
            return breakQuantity.toString();
        }
        // Only the first letter of the lower-cased unit name is used.
        unitPrefix = unitPrefix.substring(0, 1);
        if (StringUtils.isEmpty(material.getBreakQuantity())) {
            return breakQuantity.toString();
        }
        try {
            JSONArray mJsonArray = new JSONArray(material.getBreakQuantity());
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject object = mJsonArray.getJSONObject(i);
                // BigDecimal.toPlainString keeps large or small values out of exponent notation.
                breakQuantity.append(BigDecimal.valueOf(object.getDouble("meter")).toPlainString()).append(unitPrefix).append("(").append(object.getInt("count")).append(")");
                if (i != mJsonArray.length() - 1) {
                    breakQuantity.append(", ");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return breakQuantity.toString();
    }

    /**
     * Adds a picked image to the material row at materialPosition with the given material id. It
     * does nothing for a row that is already saved, or when the path is empty or contains
     * "undefined".
     */
    private void addChallanImage(String imageUri, String materialId) {
        Logger.logErrorTrace(" >> " + imageUri);
        if (!StringUtils.isEmpty(materialItems.get(materialPosition).getMaterial().getPurchaseDetailsId())
                || (StringUtils.isEmpty(imageUri) || imageUri.contains("undefined"))) {
            return;
        }
        ArrayList<ImageModel> list = materialItems.get(materialPosition).getMaterial().getImageList();
        String imagePath = imageUri;
        ImageModel mDownloadImage = new ImageModel();
        mDownloadImage.setImageName(imagePath);
        mDownloadImage.setMaterialId(materialId);
        list.add(mDownloadImage);
    }

    /**
     * Confirms before changing a row's material; yes opens SelectMaterialActivity and the choice
     * comes back as request 31 for materialPosition.
     */
    public void confirmChangeMaterial(int position) {
        if (!isFinishing() && !AppUtils.checkExpiredUser(this)) {
            try {
                // The row is stored before the dialog, since the result handler reads it later.
                materialPosition = position;
                DialogInterface.OnClickListener colorAction = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            Intent intent = new Intent(CreatePurchaseInwardActivity.this, SelectMaterialActivity.class);
                            intent.putExtra("extra_is_purchase_inward", true);
                            startActivityForResult(intent, 31);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                };
                AppUtils.showAlertDialog(this, getString(R.string.change_material), getString(R.string.change_material_msg),
                        getString(R.string.yes), getString(R.string.no), colorAction, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Spreads the first quantity of one design across its siblings after confirmation. Size-based
     * designs copy the first size's return quantity to every size of that colour, so 4 over three
     * sizes totals 12; other designs copy the first colour's quantity to every colour of the
     * design.
     */
    private void confirmCopySizeQuantities(int designPos, int colorPos) {
        StringUtils.hideKeyboard(CreatePurchaseInwardActivity.this);
        DialogInterface.OnClickListener colorAction = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isFromOrder) {
                        ArrayList<SizeModel> sizeList = designAdapter.getData().get(designPos).getColorList().get(colorPos).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + sizeList.size());
                        // The new list holds the same size objects, so the changes below affect
                        // the colour's sizes directly.
                        ArrayList<SizeModel> tempList = new ArrayList<>(sizeList);
                        if (tempList.size() > 0) {
                            double receivedValue = tempList.get(0).getReturnQuantity();
                            double tvalue = 0;
                            for (int k = 0; k < tempList.size(); k++) {
                                tempList.get(k).setReturnQuantity(receivedValue);
                                tvalue += receivedValue;
                            }
                            designAdapter.getData().get(designPos).getColorList().get(colorPos).getColor().setColorTotal(tvalue);
                            // The design total is summed before setSizeList, but since the sizes
                            // were changed in place the result already counts the new values.
                            recalculateTotalReceived(designPos);
                            designAdapter.getData().get(designPos).getColorList().get(colorPos).getColor().setSizeList(tempList);
                        }
                        designAdapter.notifyItemChanged(designPos);
                        updateTotalPcs(designAdapter.getData());
                    } else {
                        // Each colour's received quantity follows its quantity, both taken from
                        // the first colour.
                        for (int m = 0; m < designAdapter.getData().get(designPos).getColorList().size(); m++) {
                            designAdapter.getData().get(designPos).getColorList().get(m).getColor().setColorQuantity(designAdapter.getData().get(designPos).getColorList().get(0).getColor().getColorQuantity());
                            designAdapter.getData().get(designPos).getColorList().get(m).getColor().setReceivedQuantity(designAdapter.getData().get(designPos).getColorList().get(0).getColor().getColorQuantity());
                        }
                        recalculateTotalReceived(designPos);
                        designAdapter.notifyItemChanged(designPos);
                        updateTotalPcs(designAdapter.getData());

                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        // The message says whether one colour's sizes or one card's colours will be filled.
        String message = getString(isFromOrder ? R.string.copy_alert_single_color : R.string.copy_alert_single_card);
        AppUtils.showAlertDialog(this, getString(R.string.copy_design), message,
                getString(R.string.yes), getString(R.string.no), colorAction, true, true);
    }

    /**
     * Date picker result: fills the purchase date when billDateEdited is true, the bill date
     * otherwise, and marks the form as changed.
     */
    @Override
    public void onValueSelected(String selectedValue) {
        dateEdited = true;
        if (billDateEdited) {
            edtPurchaseDate.setText(selectedValue);
        } else {
            edtBillDate.setText(selectedValue);
        }
    }

    /**
     * Returns one colour's size list for the size screen; an out-of-range design or colour index
     * gives a new empty list.
     */
    private ArrayList<SizeModel> getSizeListAt(int tmpPosition, int updatedPosition) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        if (tmpPosition < designAdapter.getData().size() && updatedPosition < designAdapter.getData().get(tmpPosition).getColorList().size()) {
            sizeList = designAdapter.getData().get(tmpPosition).getColorList().get(updatedPosition).getColor().getSizeList();
        }
        return sizeList;
    }

    /**
     * Adds the material's stored images to the image array.
     */
    private void uploadMaterialImages(MaterialMaster material) {
        for (int i = 0; i < material.getImageList().size(); i++) {
            // Only images with both a name and a purchase order master id become entries, each
            // with item type 2 and the material id.
            if (!StringUtils.isEmpty(material.getImageList().get(i).getImageName()) && !StringUtils.isEmpty(material.getImageList().get(i).getPurchaseOrderMasterId())) {
                String filePath = (material.getImageList().get(i).getImageName());
                JsonObject mParam = new JsonObject();
                mParam.addProperty("item_type", 2);
                mParam.addProperty("item_type_id", material.getMaterialId());
                mParam.addProperty("image_name", filePath);
                dateFormatHelper.add(mParam);
            }
        }
    }

    /**
     * Recomputes the received piece total into amount and shows it, hidden at 0 or below.
     * Size-based designs sum received quantities of size data, or in colour mode the return
     * quantities of every colour's sizes; other designs sum received quantity, or colour
     * quantities in colour mode. Designs with 10 and 5.5 give 15.5.
     */
    protected void updateTotalPcs(List<OrderDesignModel> designModels) {
        // Starts from zero, so deltas from onQuantityChanged are replaced by this full recount.
        amount = 0;
        if (isFromOrder) {
            for (int k = 0; k < designModels.size(); k++) {
                if (!isColorMode) {
                    amount += JobSlipPreviewKt.sumReceivedQuantity(designModels.get(k).getSizeModelData());
                } else {
                    for (int color = 0; color < designModels.get(k).getColorList().size(); color++) {
                        if (designModels.get(k).getColorList().get(color).getColor().getSizeList() != null && designModels.get(k).getColorList().get(color).getColor().getSizeList().size() > 0) {
                            // Colours without sizes add nothing to the size-based total.
                            amount += JobSlipPreviewKt.sumReturnQuantity(designModels.get(k).getColorList().get(color).getColor().getSizeList());
                        }
                    }
                }
            }
        } else {
            // A null or empty list leaves the total at 0.
            if (designModels == null || designModels.size() <= 0) {
                //Do nothing
            } else {
                for (int i = 0; i < designModels.size(); i++) {
                    if (!isColorMode) {
                        amount += designModels.get(i).getReceivedQty();
                    } else {
                        // A single "701" colour counts its quantity directly; other lists go
                        // through sumColorQuantity.
                        if (designModels.get(i).getColorList() != null && designModels.get(i).getColorList().size() == 1 &&
                                designModels.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                            amount += designModels.get(i).getColorList().get(0).getColor().getColorQuantity();
                        } else {
                            amount += JobSlipPreviewKt.sumColorQuantity(designModels.get(i).getColorList());
                        }
                    }
                }
            }
        }
        Logger.logErrorTrace("orderPcsCount 2= " + amount);
        // The label appears only for a positive total.
        txtTotalOrderPcs.setVisibility((amount > 0) ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(amount)));
    }

    /// Delete color
    public void confirmDeleteColor(int materialPos, int colorPos) {
        // Deletes a colour of a material row after confirmation. A colour without a purchase
        // details id is removed locally from both the shown and the old colour lists, and the
        // material total recomputed; a saved colour is deleted on the server by
        // deletePurchaseDetail, which updates the row when it succeeds. Out-of-range rows are
        // ignored.
        if (!AppUtils.checkExpiredUser(this)) {
            try {
                if (materialPos >= materialAdapter.getItemCount()) return;
                if (isEditable) {
                    DialogInterface.OnClickListener colorAction = (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The row and colour are read when the user confirms, not when the
                                // dialog opens.
                                ArrayList<ColorExpandableItem> colorList = this.materialItems.get(materialPos).getMaterial().getColorList();
                                //if purchase details id is zero not hit the request
                                if (StringUtils.isEmpty(colorList.get(colorPos).getColor().getPurchaseDetailsId())) {
                                    String deletedId = colorList.get(colorPos).getColor().getColorId();
                                    colorList.remove(colorPos);
                                    // The old colour list also loses the colour, so the next save
                                    // does not send it.
                                    removeColorFromList(deletedId, this.materialItems.get(materialPos).getMaterial().getOldColorList());
                                    String colorQuantity = JobSlipPreviewKt.formatColorQuantity(colorList);
                                    this.materialItems.get(materialPos).getMaterial().setMaterialColorTotal(Double.parseDouble(colorQuantity));
                                    this.materialItems.get(materialPos).getMaterial().setColorList(colorList);
                                    materialAdapter.notifyItemChanged(materialPos);
                                } else {
                                    // The material id is stored for the server delete call.
                                    selectedMaterialId = materialItems.get(materialPos).getMaterial().getMaterialId();
                                    deletePurchaseDetail(materialPos, colorPos, true, colorList.get(colorPos).getColor().getPurchaseDetailsId());
                                }
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    };
                    AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.color_delete_mesg),
                            getString(R.string.yes), getString(R.string.no), colorAction, true, true);
                } else {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            getString(R.string.data_restricted_delete), "", 3,
                            null, false);
                }
            } catch (Exception ex) {
                Log.e("Exception in " + CreatePurchaseInwardActivity.class.getName(), ex.toString());
            }
        }
    }

    /**
     * Returns a material's old colour list, or when it is empty a single parent "No Color" row
     * with id "701" built from the material's received quantity, rate, unit and break data. A row
     * received 20 at rate 5 gives one colour with quantity 20 and price 5.
     */
    private ArrayList<ColorExpandableItem> getColorListOrDefault(MaterialMaster purchaseItem) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        ArrayList<ColorExpandableItem> list = purchaseItem.getOldColorList();
        if (list.size() == 0) {
            ColorsMaster mColor = new ColorsMaster();
            mColor.setColorId("701");
            mColor.setQuantity(purchaseItem.getQuantity());
            mColor.setPurchaseDetailsId(purchaseItem.getPurchaseDetailsId());
            // The second quantity call wins, so the default row's quantity is the received, not
            // the ordered, amount.
            mColor.setQuantity(purchaseItem.getRecievedQuantity());
            mColor.setColorQuantity(purchaseItem.getRecievedQuantity());
            mColor.setPrice(purchaseItem.getRate());
            mColor.setUnitId(purchaseItem.getUnitId());
            mColor.setUnitName(purchaseItem.getUnitName());
            mColor.setBreakQuantity(purchaseItem.getBreakQuantity());
            mColor.setTakaData(purchaseItem.getTakaData());
            mColor.setTakaAvailable(purchaseItem.isTakaAvailable());
            mColor.setColorName("No Color");
            mColor.setParent(true);
            colorList.add(new ColorExpandableItem(mColor));
        } else {
            // A non-empty list is returned as the same object, so edits in the picker reach the
            // material.
            colorList = list;
        }
        return colorList;
    }

    /**
     * Uploads one image file, then continues with the next one.
     */
    private void uploadFile(String filePath, String lastUploadReference, boolean isChallanImage) {
        // Challan images are sent with 15, the given reference and an empty last argument;
        // material images with 11, the material id as reference and purchaseId as the last
        // argument, as the upload API takes them.
        File file = new File(filePath);
        MultipartBody.Part multiBody = ProgressRequestBody.createMultipartBodyPart(file, null);
        ApiClient.enqueue("upload_media", isChallanImage ? JobCardApplication.getApiClient().uploadImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                15, lastUploadReference, multiBody, 1, "") : JobCardApplication.getApiClient().uploadImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                11, lastUploadReference, multiBody, 1, purchaseId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // A failed upload leaves imageIndex where it was, so Try again in the error dialog
                // repeats this same image.
                if (errorResponse != null) {
                    btnSave.setEnabled(true);
                    showProgress(false);
                    showErrorDialog(errorResponse.getMessage(), lastUploadReference, isChallanImage);
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // only checks that the data is a JSON object
                        new JSONObject(baseResponse.getData().toString());
                        // Success moves the matching chain forward; isChallanImage tells which
                        // list imageIndex refers to.
                        if (isChallanImage) {
                            // When the finished upload is the last in its list, progress hides and
                            // the button returns before the chain's final step.
                            if (challanImages != null && imageIndex == challanImages.size() - 1) {
                                btnSave.setEnabled(true);
                                showProgress(false);
                            }
                            imageIndex++;
                            uploadNextImage();
                        } else {
                            if (imageList != null && imageIndex == imageList.size() - 1) {
                                btnSave.setEnabled(true);
                                showProgress(false);
                            }
                            imageIndex++;
                            saveNextImage();
                        }
                    } catch (JSONException e) {
                        btnSave.setEnabled(true);
                        showProgress(false);
                        e.printStackTrace();
                    }
                } else {
                    // An empty response is handled like an error, with the same retry dialog.
                    btnSave.setEnabled(true);
                    showProgress(false);
                    showErrorDialog(getString(R.string.something_went_wrong), lastUploadReference, isChallanImage);
                }
            }
        });
    }
    /**
     * Purchase details id of the row chosen for removal; confirmDeleteItem removes the row only
     * locally while it is empty.
     */
    private String purchaseDetailsId = "";
    private String currentMaterialId = "";

    /**
     * Installs sizes for a plain-size design: the list becomes its old sizes, the positive
     * quantities are summed, and buildDefaultSizes builds the rows shown from default-type rows
     * under a header. Quantities 3 and 2 give both totals 5; an empty list changes nothing.
     */
    private void setSizesWithPending(int position, ArrayList<SizeModel> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        this.designAdapter.getData().get(position).setOldSizeList(list);
        ArrayList<SizeModel> arrayList = new ArrayList<>(list);
        double d = 0.0d;
        // Only positive quantities count toward the totals.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getQuantity() > 0.0d) {
                d += list.get(i).getQuantity();
            }
        }
        // buildDefaultSizes also adds into discountAmount and totalReceivedQuantity as it runs;
        // the totals set here come from the local sum instead.
        ArrayList<SizeModel> arrayList2 = new ArrayList<>(buildDefaultSizes(true, false, arrayList));
        this.designAdapter.getData().get(position).setSizeModelData(arrayList2);
        this.designAdapter.getData().get(position).setTotalSizeQuantity(d);
        this.designAdapter.getData().get(position).setTotalReceivedQuantity(d);
    }

    /**
     * Deletes a whole material or design row on the server by purchaseId and selectedMaterialId,
     * sending 2 for a material and 1 for a design. On success the row is removed locally if it
     * still exists, and an emptied list hides its section.
     */
    private void deleteInwardDetail(final int position, final boolean isMaterial) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, this.lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        showProgress(true);
        // No purchase details id is sent, so the server removes every line of that item in this
        // inward.
        ApiClient.enqueue("delete_purchase_inward_detail", JobCardApplication.getApiClient().deletePurchaseInwardDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), this.purchaseId, this.selectedMaterialId, isMaterial ? 2 : 1, null), new ApiCallback() {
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
                        new JSONObject(baseResponse.getData().toString());
                        // The position is checked again because the list may have changed while
                        // the request ran.
                        if (isMaterial) {
                            CreatePurchaseInwardActivity.this.materialAdapter.setFocusedPosition(-1);
                            if (position >= CreatePurchaseInwardActivity.this.materialItems.size()) {
                                return;
                            }
                            CreatePurchaseInwardActivity.this.materialItems.remove(position);
                            CreatePurchaseInwardActivity.this.materialAdapter.notifyDataSetChanged();
                            if (CreatePurchaseInwardActivity.this.materialItems.size() == 0) {
                                // 8 is View.GONE: the material section disappears with its last
                                // row.
                                CreatePurchaseInwardActivity.this.rvMaterial.setVisibility(8);
                                CreatePurchaseInwardActivity.this.cardMaterial.setVisibility(8);
                                CreatePurchaseInwardActivity.this.materialArray = null;
                            }
                        } else {
                            // Same bounds check for designs before removal.
                            if (position >= CreatePurchaseInwardActivity.this.designAdapter.getData().size()) {
                                return;
                            }
                            CreatePurchaseInwardActivity.this.designAdapter.remove(position);
                            CreatePurchaseInwardActivity.this.designAdapter.notifyDataSetChanged();
                            CreatePurchaseInwardActivity.this.designList = CreatePurchaseInwardActivity.this.designAdapter.getData();
                            CreatePurchaseInwardActivity.this.updateTotalDesign();
                            CreatePurchaseInwardActivity.this.updateTotalPcs(CreatePurchaseInwardActivity.this.designList);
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

    /**
     * Choice from the web print info dialog: only the value 90 acts, downloading the print with
     * prices in page format 1.
     */
    @Override
    public void onItemSelected(int selectedPosition) {
        if (selectedPosition == 90) {
            printInwardSlip(true, true, 1);
        }
    }

    /**
     * Delete request for one size of a design: a size without a purchase details id is removed
     * locally, a saved one on the server. Out-of-range indexes return, and a non-editable inward
     * only shows a message.
     */
    @Override
    public void onPositionChanged(int designIndex, int sizeIndex) {
        if (!AppUtils.checkExpiredUser(this)) {
            if (this.isEditable) {
                if (designIndex >= this.designAdapter.getData().size()) {
                    return;
                }
                // Sizes come from the design's size data, the same list removal edits.
                ArrayList<SizeModel> sizes = this.designAdapter.getData().get(designIndex).getSizeModelData();
                if (sizeIndex >= sizes.size()) {
                    return;
                }
                // isConfirm, passed below, chooses between a server delete and local removal.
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

    /**
     * Copies one design's received quantity to every design after confirmation: -1 is the positive
     * button, -2 the negative. Size-based designs take the received quantity of the size at index
     * 1 and set it on every named size of every design, each design's total becoming the sum;
     * other designs copy the received quantity to every design when it is positive.
     */
    public void confirmCopyDesign(int designIndex, final OrderDesignModel orderDesignModel) {
        StringUtils.hideKeyboard(this);
        if (!AppUtils.checkExpiredUser(this)) {
            AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    if (button != -2) {
                        switch (button) {
                            case -1:
                                if (CreatePurchaseInwardActivity.this.isFromOrder && orderDesignModel.getSizeModelData().size() > 0) {
                                    // Index 1 is the first row after the header row at index 0.
                                    SizeModel needModel = orderDesignModel.getSizeModelData().get(1);
                                    for (OrderDesignModel designModel : CreatePurchaseInwardActivity.this.designAdapter.getData()) {
                                        double result = 0.0d;
                                        // Only sizes with a name take the copied quantity, and
                                        // only when it is positive.
                                        for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
                                            if (needModel.getReceivedQuantity() > 0.0d && !StringUtils.isNullOrEmpty(designModel.getSizeModelData().get(i).getSizeName())) {
                                                designModel.getSizeModelData().get(i).setReceivedQuantity(needModel.getReceivedQuantity());
                                                result += designModel.getSizeModelData().get(i).getReceivedQuantity();
                                            }
                                        }
                                        // The total is the sum of the sizes just set: 3 named
                                        // sizes receiving 4 give 12.
                                        designModel.setTotalReceivedQuantity(result);
                                    }
                                } else {
                                    // A plain design's positive received quantity is copied to
                                    // every design, itself included.
                                    for (OrderDesignModel designModel2 : CreatePurchaseInwardActivity.this.designAdapter.getData()) {
                                        if (orderDesignModel.getReceivedQty() > 0.0d) {
                                            designModel2.setReceivedQty(orderDesignModel.getReceivedQty());
                                        }
                                    }
                                }
                                CreatePurchaseInwardActivity.this.designAdapter.notifyDataSetChanged();
                                CreatePurchaseInwardActivity.this.updateTotalPcs(CreatePurchaseInwardActivity.this.designAdapter.getData());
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
     * Stores a design's size list after an edit or removal as both its old and shown sizes, and
     * sums ordered and received quantities over sizes with a positive quantity. Sizes of quantity
     * 5 (received 3) and 0 (received 2) give 5 and 3, because the second size is skipped.
     */
    private void setDesignSizes(int position, ArrayList<SizeModel> sizeModelData) {
        this.designAdapter.getData().get(position).setOldSizeList(sizeModelData);
        double result = 0.0d;
        double result2 = 0.0d;
        for (int i = 0; i < sizeModelData.size(); i++) {
            if (sizeModelData.get(i).getQuantity() > 0.0d) {
                result += sizeModelData.get(i).getQuantity();
                result2 += sizeModelData.get(i).getReceivedQuantity();
            }
        }
        // The same list becomes the shown size data, so later edits reach both references.
        this.designAdapter.getData().get(position).setSizeModelData(sizeModelData);
        this.designAdapter.getData().get(position).setTotalSizeQuantity(result);
        this.designAdapter.getData().get(position).setTotalReceivedQuantity(result2);
        updateTotalPcs(this.designAdapter.getData());
    }

    /**
     * Shows the bill photo or the placeholder; nothing happens once the activity is finishing or
     * destroyed, which keeps image loading off a dead activity. The add text shows when there is
     * no photo, the remove button when there is one.
     */
    private void showBillPhoto(String photoUrl, boolean visible) {
        if (!isFinishing() && !isDestroyed()) {
            if (visible) {
                AppUtils.loadImage(this, photoUrl, this.imgBillPhoto, R.drawable.gray_border_bg);
            } else {
                // Hiding the photo also drops its path, so sendInvoiceRequest will not upload it.
                this.billPhotoPath = null;
                AppUtils.loadImage(this, "", this.imgBillPhoto, R.drawable.gray_border_bg);
            }
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.txtLrPhoto.setVisibility((StringUtils.isNullOrEmpty(photoUrl) || !visible) ? 0 : 8);
            this.imgRemoveBillPhoto.setVisibility((StringUtils.isNullOrEmpty(photoUrl) || !visible) ? 8 : 0);
        }
    }

    /**
     * Confirms deletion of a design or material row; -1 is the positive button and -2 the
     * negative. The choice between local removal and a server delete reads the purchaseDetailsId
     * field as it stands when the user confirms.
     */
    public void confirmDeleteItem(final int position, final boolean isMaterial) {
        if (isFinishing() || AppUtils.checkExpiredUser(this)) {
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
                                CreatePurchaseInwardActivity.this.dateEdited = true;
                                // Rows not yet saved on the server are only removed locally
                                if (StringUtils.isNullOrEmpty(CreatePurchaseInwardActivity.this.purchaseDetailsId)) {
                                    // Local material removal hides the whole section once the list
                                    // is empty, and clears materialArray.
                                    if (isMaterial) {
                                        if (position >= CreatePurchaseInwardActivity.this.materialItems.size()) {
                                            return;
                                        }
                                        CreatePurchaseInwardActivity.this.materialAdapter.setFocusedPosition(-1);
                                        CreatePurchaseInwardActivity.this.materialItems.remove(position);
                                        CreatePurchaseInwardActivity.this.materialAdapter.notifyDataSetChanged();
                                        if (CreatePurchaseInwardActivity.this.materialItems.size() == 0) {
                                            CreatePurchaseInwardActivity.this.rvMaterial.setVisibility(8);
                                            CreatePurchaseInwardActivity.this.cardMaterial.setVisibility(8);
                                            CreatePurchaseInwardActivity.this.materialArray = null;
                                            return;
                                        }
                                        return;
                                    } else if (position >= CreatePurchaseInwardActivity.this.designAdapter.getData().size()) {
                                        return;
                                    } else {
                                        // Local design removal updates the design count and piece
                                        // total after the row goes.
                                        CreatePurchaseInwardActivity.this.designAdapter.remove(position);
                                        CreatePurchaseInwardActivity.this.designAdapter.notifyDataSetChanged();
                                        CreatePurchaseInwardActivity.this.designList = CreatePurchaseInwardActivity.this.designAdapter.getData();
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
                                    // A saved row is removed on the server first;
                                    // deleteInwardDetail removes it locally when that succeeds.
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

    /**
     * Opens SelectSizeActivity for one colour of a design; pendingIndex records the colour so
     * result 28 updates only its sizes.
     */
    @Override
    public void onItemMoved(int position, int colorIndex) {
        if (!AppUtils.checkExpiredUser(this)) {
            this.selectedDesignPosition = position;
            // updateSizeList reads pendingIndex when the result comes back.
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

    /**
     * Delete request from a colour row. A size-based colour with a valid size index deletes that
     * size; a colour with no sizes is deleted whole, locally; other designs delete the colour. The
     * last argument is true when the item has no purchase details id, which means local removal.
     */
    @Override
    public void onItemRangeUpdated(int designIndex, int colorIndex, int sizeIndex) {
        if (!AppUtils.checkExpiredUser(this) && this.isEditable && designIndex < this.designAdapter.getData().size()) {
            // Out-of-range designs and colours are ignored.
            ArrayList<ColorExpandableItem> colorModelData = this.designAdapter.getData().get(designIndex).getColorList();
            if (colorIndex < colorModelData.size()) {
                if (this.isFromOrder) {
                    if (sizeIndex < colorModelData.get(colorIndex).getColor().getSizeList().size()) {
                        confirmDeleteColor(designIndex, colorIndex, sizeIndex, colorModelData, StringUtils.isNullOrEmpty(colorModelData.get(colorIndex).getColor().getSizeList().get(sizeIndex).getPurchaseDetailsId()));
                    } else if (colorModelData.get(colorIndex).getColor().getSizeList().isEmpty()) {
                        // -1 tells confirmDeleteColor to remove the whole colour rather than one
                        // size.
                        confirmDeleteColor(designIndex, colorIndex, -1, colorModelData, true);
                    }
                } else {
                    confirmDeleteColor(designIndex, colorIndex, sizeIndex, colorModelData, StringUtils.isNullOrEmpty(colorModelData.get(colorIndex).getColor().getPurchaseDetailsId()));
                }
            }
        }
    }

    /**
     * Child clicks on material rows, routed by view id. Expired users and non-editable inwards
     * stop here, and any action marks the form as changed.
     */
    @Override
    public void onItemChildClick(int position, View view) {
        clearCurrentFocus();
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        if (!this.isEditable) {
            AppUtils.showSnackbar(this, this.lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            return;
        }
        this.dateEdited = true;
        switch (view.getId()) {
            // This id opens the colour picker for the row, after recording it as clickedPosition
            // and selectedMaterial.
            case 2131296510: {
                this.clickedPosition = position;
                this.selectedMaterial = this.materialItems.get(position).getMaterial();
                this.currentMaterialId = this.selectedMaterial.getMaterialId();
                MaterialMaster material = this.selectedMaterial;
                if (material != null) {
                    openColorSelection(material);
                }
                return;
            }
            // The taka dialog gets the row's break quantity and unit name; its onSave callback
            // writes back to clickedPosition.
            case R.id.btn_add_taka_inw: {
                this.clickedPosition = position;
                androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragmentFindFragmentByTag = getSupportFragmentManager().findFragmentByTag("dialog");
                if (fragmentFindFragmentByTag != null) {
                    transaction.remove(fragmentFindFragmentByTag);
                }
                transaction.addToBackStack((String) null);
                // Shown under the "dialog" tag, which the lookup above uses to find an earlier
                // instance.
                AddTakaDialogFragment addTakaDialogFragment = AddTakaDialogFragment.newInstance(this.materialItems.get(position).getMaterial().getBreakQuantity(), this.materialItems.get(position).getMaterial().getUnitName());
                addTakaDialogFragment.setSaveListener(this);
                addTakaDialogFragment.show(getSupportFragmentManager(), "dialog");
                return;
            }
            // Material change needs confirmation first; the row index is stored by
            // confirmChangeMaterial.
            case R.id.btn_change_material:
                confirmChangeMaterial(position);
                return;
            case R.id.btn_remove:
                // The row's ids are stored before the dialog, since confirmDeleteItem decides from
                // them when the user answers.
                this.purchaseDetailsId = this.materialItems.get(position).getMaterial().getPurchaseDetailsId();
                this.selectedMaterialId = this.materialItems.get(position).getMaterial().getMaterialId();
                confirmDeleteItem(position, true);
                return;
            // Tapping the quality field reopens the stock picker for this row.
            case R.id.edt_quality:
            case R.id.txt_quality /* 2131299496 */:
                openStockActivity(this.materialItems.get(position).getMaterial().getMaterialId());
                return;
            case R.id.edt_unit_inw:
                this.clickedPosition = position;
                // The popup reports the chosen unit index through onScrollStateChanged.
                this.unitPopup = AppUtils.showUnitPopup(this, this.unitList, this);
                // The popup opens 20 pixels above the field's bottom edge.
                this.unitPopup.showAsDropDown(view, 0, -20);
                return;
            // Image tap: the row index is stored and both flags cleared, so the crop is added to
            // this material row.
            case R.id.image /* 2131297499 */:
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

    /**
     * Copy request from a colour row. Size-based designs ask only when the first size of that
     * colour has a positive return quantity; other designs ask when the design has more than one
     * colour and the first has a positive quantity.
     */
    @Override
    public void onItemRangeMoved(int designIndex, int colorIndex, int sizeIndex) {
        if (!AppUtils.checkExpiredUser(this) && designIndex < this.designAdapter.getData().size()) {
            if (this.isFromOrder) {
                // Out-of-range indexes and a zero first size do nothing.
                if (colorIndex < this.designAdapter.getData().get(designIndex).getColorList().size() && sizeIndex < this.designAdapter.getData().get(designIndex).getColorList().get(colorIndex).getColor().getSizeList().size() && this.designAdapter.getData().get(designIndex).getColorList().get(colorIndex).getColor().getSizeList().get(0).getReturnQuantity() > 0.0d) {
                    confirmCopySizeQuantities(designIndex, colorIndex);
                }
                return;
            }
            if (this.designAdapter.getData().get(designIndex).getColorList() != null && this.designAdapter.getData().get(designIndex).getColorList().size() > 1 && this.designAdapter.getData().get(designIndex).getColorList().get(0).getColor().getColorQuantity() > 0.0d) {
                confirmCopySizeQuantities(designIndex, colorIndex);
            }
        }
    }

    /**
     * Installs a colour list after a removal and refreshes the totals. An empty list sets the
     * design quantity to 0, and size-based designs refresh the total of the colour at position
     * from its positive sizes.
     */
    private void updateColorList(int index, int position, ArrayList<ColorExpandableItem> colorModelData) {
        this.designAdapter.getData().get(index).setColorList(colorModelData);
        if (colorModelData.isEmpty()) {
            this.designAdapter.getData().get(index).setQuantity(0.0d);
        }
        // position can point past the list after a removal, so the colour total is updated only
        // when it is still valid.
        if (this.isFromOrder && !this.designAdapter.getData().get(index).getColorList().isEmpty() && position < this.designAdapter.getData().get(index).getColorList().size()) {
            this.designAdapter.getData().get(index).getColorList().get(position).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorModelData.get(position).getColor().getSizeList()));
        }
        // The design total is recomputed before the row and the piece count are refreshed.
        recalculateTotalReceived(index);
        this.designAdapter.notifyItemChanged(index);
        updateTotalPcs(this.designAdapter.getData());
    }

    // Keeps only the order designs, colors and sizes that still have quantity left to receive.
    private List<OrderDesignModel> filterOrderDesigns(List<OrderDesignModel> size, Boolean isFromOrder) {
        // Branches follow the isFromOrder field, while the parameter of the same name is only
        // copied onto the rows as their from-order flag.
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < size.size(); i++) {
            // Size-based designs in colour mode keep colours with pending sizes, and designs with
            // at least one such colour.
            if (this.isFromOrder) {
                if (this.isColorMode) {
                    ArrayList arrayList2 = new ArrayList();
                    for (int i2 = 0; i2 < size.get(i).getColorList().size(); i2++) {
                        ArrayList arrayList3 = new ArrayList();
                        List<SizeModel> sizeList = size.get(i).getColorList().get(i2).getColor().getSizeList();
                        if (sizeList != null) {
                            for (int i3 = 0; i3 < sizeList.size(); i3++) {
                                sizeList.get(i3).setFromOrder(isFromOrder);
                                // Received starts equal to packed for each size row.
                                sizeList.get(i3).setReceivedQuantity(sizeList.get(i3).getPackedQuantity());
                                // Rows of type ColorWiseOrderAdapter.nextRowId are always kept;
                                // other sizes only while packed plus settled is below ordered.
                                // Ordered 10 with packed 6 and settled 4 is dropped, since 10 is
                                // not below 10.
                                if (sizeList.get(i3).getType() == ColorWiseOrderAdapter.nextRowId) {
                                    arrayList3.add(sizeList.get(i3));
                                } else if (sizeList.get(i3).getPackedQuantity() + sizeList.get(i3).getSettleQuantity() < sizeList.get(i3).getQuantity()) {
                                    arrayList3.add(sizeList.get(i3));
                                }
                            }
                            // A colour is kept only when at least one of its sizes is.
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
                            // Size-based designs outside colour mode keep only their pending
                            // sizes, then pass through keepOrderSizes.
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
                // Plain colour designs reset each colour's quantity to 0, so the user enters what
                // arrived, and keep colours still short.
                if (!size.get(i).getColorList().isEmpty()) {
                    size.get(i).setFromOrder(isFromOrder);
                    ArrayList arrayList5 = new ArrayList();
                    for (int i5 = 0; i5 < size.get(i).getColorList().size(); i5++) {
                        size.get(i).getColorList().get(i5).getColor().setFromOrder(isFromOrder);
                        size.get(i).getColorList().get(i5).getColor().setColorQuantity(0.0d);
                        // The pending test is the same: packed plus settled below ordered.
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
                // Plain designs without colours are kept whole while packed plus settled is below
                // ordered.
                arrayList.add(size.get(i));
            }
        }
        return arrayList;
    }

    private OrderDesignModel keepOrderSizes(OrderDesignModel orderDesignModel, Boolean isFromOrder) {
        // Only in colour mode with the flag set are the sizes narrowed to type 2 rows, and the
        // design marked as from the order; otherwise the design comes back as it was.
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

    /**
     * Returns the material's old colours when it has any, otherwise the single default row from
     * getColorListOrDefault.
     */
    private ArrayList<ColorExpandableItem> getColorListForMaterial(MaterialMaster material) {
        return (material.getOldColorList() == null || material.getOldColorList().size() <= 0) ? getColorListOrDefault(material) : material.getOldColorList();
    }

    // Loads an existing or copied purchase inward into the form: fills the invoice and
    // transport fields, builds the design, size and color lists, and maps the linked jobslips.
    private void loadPurchase(boolean useOrderSizes, boolean fromOrderFlag, boolean colorSplit) {
        // When copying, clear the identifiers of the source purchase
        if (isCopy) {
            // In copy mode the source ids, order link, invoice number, date and challan number are
            // cleared, so the next save creates a separate inward.
            purchaseModel.setPurchaseOrderMasterId("");
            purchaseModel.setPurchaseMasterId("");
            purchaseModel.setInvoiceNo("");
            txtInvoice.setVisibility(View.GONE);
            purchaseModel.setPurchaseDate("");
            purchaseModel.setPurchaseOrderNumber("");
            edtOrder.setText("");
            // purchaseId is also cleared for the copy; the next line then reads the cleared id
            // from the model.
            purchaseId = "";
            setTitleText(getString(R.string.create_purchase_inward));
            purchaseModel.setChallanNo("");
        }
        // Every later request (save, uploads, detail deletes) uses this id.
        purchaseId = purchaseModel.getPurchaseMasterId();
        // challanNumber takes the supplier org id and supplierName the agent org id, the ids
        // createRequest sends.
        challanNumber = purchaseModel.getSupplierOrgId();
        edtNote.setText(purchaseModel.getNote());
        edtBillNo.setText(String.valueOf(purchaseModel.getBillNo()));
        edtSupplierName.setText(purchaseModel.getSupplierName());
        edtChallanNo.setText(purchaseModel.getChallanNo());
        supplierName = purchaseModel.getAgentOrgId();
        edtAgentName.setText(purchaseModel.getAgentName());
        // Both date fields show the purchase date, converted from "yyyy-MM-dd'T'HH:mm:ss" to
        // "dd-MMM-yyyy HH:mm:ss".
        edtBillDate.setText(AppUtils.formatDate(purchaseModel.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
        edtPurchaseDate.setText(AppUtils.formatDate(purchaseModel.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
        atcTransportName.setText(StringUtils.isEmpty(purchaseModel.getTransportName()) ? "" : purchaseModel.getTransportName());
        edtLrNo.setText(purchaseModel.getLrNo());
        // A zero or negative bill amount leaves the field empty.
        edtBillAmount.setText(purchaseModel.getBillInvoiceAmount() > 0 ? AppUtils.formatDecimalTwo(purchaseModel.getBillInvoiceAmount()) : "");
        edtInvoiceNo.setText(purchaseModel.getInvoiceNo());
        // Without an invoice number the card stays hidden and offers to add one; with one it is
        // shown with the edit label and the share action.
        if (StringUtils.isEmpty(purchaseModel.getInvoiceNo())) {
            txtInvoice.setText(getString(R.string.add_bill_invoice));
            cardLRDetails.setVisibility(View.GONE);
        } else {
            txtInvoice.setText(getString(R.string.edit_bill_invoice));
            cardLRDetails.setVisibility(View.VISIBLE);
            txtBtnWhatsapp.setVisibility(View.VISIBLE);
        }
        // Existing challan images are shown at once.
        if (purchaseModel.getChallanNoImagesList() != null && purchaseModel.getChallanNoImagesList().size() > 0) {
            setupChallanPhotos(purchaseModel.getChallanNoImagesList());
        }
        // Each design is converted in place; discountAmount and totalReceivedQuantity are reset
        // per design because buildDefaultSizes and calculateReturnQuantity add into them.
        for (int i = 0; i < purchaseModel.getDesign().size(); i++) {
            // Copies drop the size ids and note counts so they are saved as new lines.
            if (isCopy) {
                purchaseModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizesClearingIds(purchaseModel.getDesign().get(i).getSizeModelData(), true));
                purchaseModel.getDesign().get(i).setNoteCount(0);
            }
            discountAmount = 0.00;
            totalReceivedQuantity = 0.00;
            if (isFromOrder) {
                // Size-based designs get piece rows first; with useOrderSizes false the first row
                // is skipped.
                purchaseModel.getDesign().get(i).setPieceSizeModelData(buildSizeList(useOrderSizes, purchaseModel.getDesign().get(i).getSizeModelData()));
                // For size-based designs the purchaseDetailsId field holds the inward's purchase
                // id.
                purchaseModel.getDesign().get(i).setPurchaseDetailsId(purchaseId);
                if (isColorMode) {
                    // In colour mode the sizes are regrouped into colours (or the existing colours
                    // kept), each colour's total set from its positive sizes, the received total
                    // summed, and the size list emptied so only colours are shown.
                    purchaseModel.getDesign().get(i).setColorList(getColorList2(useOrderSizes, colorSplit, fromOrderFlag, purchaseModel.getDesign().get(i)));
                    for (int j = 0; j < purchaseModel.getDesign().get(i).getColorList().size(); j++) {
                        purchaseModel.getDesign().get(i).getColorList().get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(purchaseModel.getDesign().get(i).getColorList().get(j).getColor().getSizeList()));
                    }
                    purchaseModel.getDesign().get(i).setFromOrder(isFromOrder);
                    calculateReturnQuantity(purchaseModel.getDesign().get(i));
                    purchaseModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                } else {
                    // Outside colour mode the default-type sizes become the shown rows and the old
                    // sizes, and the two accumulators become the design totals: sizes of 4 and 6
                    // with packed 3 and 6 give 10 and 9.
                    purchaseModel.getDesign().get(i).setSizeModelData(buildDefaultSizes(useOrderSizes, fromOrderFlag, purchaseModel.getDesign().get(i).getSizeModelData()));
                    purchaseModel.getDesign().get(i).setOldSizeList(purchaseModel.getDesign().get(i).getSizeModelData());
                    purchaseModel.getDesign().get(i).setTotalSizeQuantity(discountAmount);
                    purchaseModel.getDesign().get(i).setTotalReceivedQuantity(totalReceivedQuantity);
                }
            } else {
                // Plain designs with size data get rate rows from buildRateSizes; in colour mode
                // the sizes become colours, otherwise the default row carries the design's own
                // quantity.
                if (purchaseModel.getDesign().get(i).getSizeModelData() != null && purchaseModel.getDesign().get(i).getSizeModelData().size() > 0) {
                    purchaseModel.getDesign().get(i).setPieceSizeModelData(buildRateSizes(useOrderSizes, purchaseModel.getDesign().get(i).getSizeModelData()));
                    if (isColorMode) {
                        purchaseModel.getDesign().get(i).setPurchaseDetailsId(purchaseId);
                        // Grouped colours replace the sizes, and the design's received total is
                        // the sum of their positive quantities.
                        purchaseModel.getDesign().get(i).setColorList(JobSlipPreviewKt.groupSizesByColor(purchaseModel.getDesign().get(i).getSizeModelData(), isFromOrder, colorSplit, fromOrderFlag));
                        purchaseModel.getDesign().get(i).setTotalReceivedQuantity(JobSlipPreviewKt.sumPositiveColorQuantity(purchaseModel.getDesign().get(i).getColorList()));
                        purchaseModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                        purchaseModel.getDesign().get(i).setFromOrder(true);
                    } else {
                        for (int j = 0; j < purchaseModel.getDesign().get(i).getSizeModelData().size(); j++) {
                            // A size row with no dress type, or "0", is the design's default row:
                            // its quantity, price, packed quantity and detail id move onto the
                            // design.
                            if (StringUtils.isEmpty(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getDressTypeIds()) || purchaseModel.getDesign().get(i).getSizeModelData().get(j).getDressTypeIds().equals("0")) {
                                purchaseModel.getDesign().get(i).setQuantity(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getQuantity());
                                purchaseModel.getDesign().get(i).setOldQuantity(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getQuantity());
                                purchaseModel.getDesign().get(i).setPackedQuantity(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPackedQuantity());
                                purchaseModel.getDesign().get(i).setPrice(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPrice());
                                purchaseModel.getDesign().get(i).setFromOrder(true);
                                purchaseModel.getDesign().get(i).setPurchaseDetailsId(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPurchaseDetailsId());
                                Logger.logErrorTrace(" getPurchaseDetailsId  " + purchaseModel.getDesign().get(i).getPurchaseDetailsId());
                                // An order load keeps the packed quantity, filling it from that
                                // row when 0, and starts received at 0; a saved inward shows its
                                // packed quantity as received.
                                if (isDetailLoaded) {
                                    if (purchaseModel.getDesign().get(i).getPackedQuantity() == 0) {
                                        purchaseModel.getDesign().get(i).setPackedQuantity(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPackedQuantity());
                                    }
                                    purchaseModel.getDesign().get(i).setReceivedQty(0.0);
                                } else {
                                    purchaseModel.getDesign().get(i).setReceivedQty(purchaseModel.getDesign().get(i).getSizeModelData().get(j).getPackedQuantity());
                                }
                            }
                        }
                    }
                }
            }
            // A design image URL becomes a one-item image list for the row.
            if (!StringUtils.isEmpty(purchaseModel.getDesign().get(i).getImgUrl())) {
                ArrayList<ImageModel> d_list = new ArrayList<>();
                ImageModel model = new ImageModel();
                model.setImageName(purchaseModel.getDesign().get(i).getImgUrl());
                d_list.add(model);
                purchaseModel.getDesign().get(i).setImgList(d_list);
            }
        }
        // When the adapter already exists it is refreshed and designList follows its data; before
        // the adapter exists, designList becomes the model's designs only when useOrderSizes is
        // true.
        RecyclerView.Adapter adapter = designAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            designList = designAdapter.getData();
        } else if (useOrderSizes) {
            designList = purchaseModel.getDesign();
        }
        // Materials are converted and appended to materialItems, and their linked job slips
        // collected into a new list.
        List<MaterialMaster> materialList = purchaseModel.getMaterial();
        jobslipMappings = new ArrayList<>();
        for (int j = 0; j < materialList.size(); j++) {
            MaterialMaster groundMaterial = materialList.get(j);
            // Average and total quantity keep the material's original quantity before it is
            // replaced below.
            groundMaterial.setAvgQuantity(groundMaterial.getQuantity());
            groundMaterial.setTotalQuantity(groundMaterial.getQuantity());
            // Copies drop note counts and detail ids so the material is saved as new.
            if (isCopy) {
                groundMaterial.setNoteCount(0);
                groundMaterial.setPurchaseDetailsId("");
            }
            if (groundMaterial.getMaterialColorList().size() > 0) {
                // A single default colour (id "0" or "701", or no name) makes a flat material row:
                // its quantity is the dispatch quantity when positive, otherwise the packed one.
                if (groundMaterial.getMaterialColorList().size() == 1 && (groundMaterial.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("0") || groundMaterial.getMaterialColorList().get(0).getColorId().equalsIgnoreCase("701") || StringUtils.isEmpty(groundMaterial.getMaterialColorList().get(0).getColorName()))) {
                    if (groundMaterial.getMaterialColorList().get(0).getDispatchQuantity() > 0) {
                        groundMaterial.setQuantity(groundMaterial.getMaterialColorList().get(0).getDispatchQuantity());
                    } else {
                        groundMaterial.setQuantity(groundMaterial.getMaterialColorList().get(0).getPackedQuantity());
                    }
                    if (isCopy) {
                        groundMaterial.getMaterialColorList().get(0).setPurchaseDetailsId("");
                    }
                    groundMaterial.setFromOrder(fromOrderFlag);
                    groundMaterial.setUnitId(groundMaterial.getMaterialColorList().get(0).getUnitId());
                    groundMaterial.setUnitName(groundMaterial.getMaterialColorList().get(0).getUnitName());
                    groundMaterial.setPackedQuantity(groundMaterial.getMaterialColorList().get(0).getPackedQuantity());
                    groundMaterial.setPurchaseDetailsId(groundMaterial.getMaterialColorList().get(0).getPurchaseDetailsId());
                    // Break quantity and its display text come from the colour, formatted by
                    // buildBreakQuantityText.
                    groundMaterial.setBreakQuantity(groundMaterial.getMaterialColorList().get(0).getBreakQuantityColor());
                    groundMaterial.setTakaData(buildBreakQuantityText(groundMaterial));
                    groundMaterial.setTakaAvailable(groundMaterial.getMaterialColorList().get(0).isTakaAvailable());
                    // Order loads keep packed (filled from received when 0) and start received at
                    // 0; saved inwards show packed as received.
                    if (isDetailLoaded) {
                        if (groundMaterial.getPackedQuantity() == 0) {
                            groundMaterial.setPackedQuantity(groundMaterial.getRecievedQuantity());
                        }
                        groundMaterial.setRecievedQuantity(0.0);
                    } else {
                        groundMaterial.setRecievedQuantity(groundMaterial.getPackedQuantity());
                    }
                } else {
                    // Several colours make a colour-split row: each colour is normalised and
                    // summed into the material's quantity, packed and settled totals. Colours with
                    // quantity 10 and 5 and packed 4 and 5 give 15 and 9.
                    ArrayList<ColorExpandableItem> mList = new ArrayList<>();
                    double totalQty = 0;
                    double packedQuantity = 0;
                    double settleQty = 0;
                    for (int k = 0; k < groundMaterial.getMaterialColorList().size(); k++) {
                        ColorsMaster colorsMaster = groundMaterial.getMaterialColorList().get(k);
                        if (isCopy) {
                            colorsMaster.setPurchaseDetailsId("");
                        }
                        // An unnamed colour becomes the "No Color" row with id "701".
                        if (StringUtils.isEmpty(colorsMaster.getColorName())) {
                            colorsMaster.setColorName("No Color");
                            colorsMaster.setColorId("701");
                        }
                        // Quantity comes from dispatch when positive, otherwise from packed.
                        if (colorsMaster.getDispatchQuantity() > 0) {
                            colorsMaster.setQuantity(colorsMaster.getDispatchQuantity());
                            colorsMaster.setColorQuantity(colorsMaster.getDispatchQuantity());
                        } else {
                            colorsMaster.setQuantity(colorsMaster.getPackedQuantity());
                            colorsMaster.setColorQuantity(colorsMaster.getPackedQuantity());
                        }
                        colorsMaster.setParent(true);
                        colorsMaster.setFromOrder(fromOrderFlag);
                        if (isDetailLoaded) {
                            if (colorsMaster.getPackedQuantity() == 0) {
                                colorsMaster.setPackedQuantity(colorsMaster.getReceivedQuantity());
                            }
                            colorsMaster.setReceivedQuantity(0.0);
                        } else {
                            colorsMaster.setReceivedQuantity(colorsMaster.getPackedQuantity());
                        }
                        colorsMaster.setTakaAvailable(colorsMaster.isTakaAvailable());
                        // Taka, break quantity and display text all come from the colour's break
                        // data.
                        colorsMaster.setTaka(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setBreakQuantity(colorsMaster.getBreakQuantityColor());
                        colorsMaster.setTakaData(AppUtils.formatMeterList(colorsMaster.getBreakQuantityColor(), colorsMaster.getUnitName()));
                        totalQty += colorsMaster.getQuantity();
                        packedQuantity += colorsMaster.getPackedQuantity();
                        settleQty += colorsMaster.getSettleQuantity();
                        mList.add(new ColorExpandableItem(colorsMaster));
                    }
                    groundMaterial.setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorQuantity(mList)));
                    // Colour-split materials hold the inward id as their purchase details id.
                    groundMaterial.setPurchaseDetailsId(purchaseId);
                    groundMaterial.setPackedQuantity(packedQuantity);
                    groundMaterial.setSettleQuantity(settleQty);
                    groundMaterial.setQuantity(totalQty);
                    groundMaterial.setColorList(mList);
                    // Shown and old colour lists start as the same list object, which result case
                    // 37 later separates.
                    groundMaterial.setOldColorList(mList);
                    if (mList.size() > 0) {
                        groundMaterial.setUnitName(mList.get(0).getColor().getUnitName());
                        groundMaterial.setUnitId(mList.get(0).getColor().getUnitId());
                    }
                }
            }
            // Linked job slips from every material are gathered here, then deduplicated by
            // updateMappedJobslipText.
            if (!groundMaterial.getMappedJobslipList().isEmpty()) {
                jobslipMappings.addAll(groundMaterial.getMappedJobslipList());
            }
            materialItems.add(new MaterialExpandableItem(groundMaterial));
        }
        if (designList.size() > 0) {
            cardDesign.setVisibility(View.VISIBLE);
        }
        if (materialItems.size() > 0) {
            rvMaterial.setVisibility(View.VISIBLE);
        }
        // With mappings the linked job slip line is built; without them the fallback text is
        // shown.
        if (!Objects.requireNonNull(jobslipMappings).isEmpty()) {
            Logger.logErrorTrace("mappedJobslipList isEmpty = " + jobslipMappings.size());
            updateMappedJobslipText();
        } else {
            txtJoblipMapped.setText(R.string.no_jobslip_mapped);
        }
    }

    /**
     * Builds shown size rows from default-type sizes (empty or "0" dress type): when any exists it
     * returns a type 1 header followed by those sizes as type 2. It adds their quantity to
     * discountAmount and packed quantity to totalReceivedQuantity; sizes of 4 and 6 packed 3 and 6
     * add 10 and 9. Without default rows it returns an empty list.
     */
    private ArrayList<SizeModel> buildDefaultSizes(boolean isCopy, boolean isFromOrder, ArrayList<SizeModel> sizeData) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        SizeModel mModel = new SizeModel();
        if (sizeData != null && sizeData.size() > 0) {
            boolean isAllDefault = false;
            // Decides whether a header is needed before any row is copied.
            for (int i = 0; i < sizeData.size(); i++) {
                if (StringUtils.isEmpty(sizeData.get(i).getDressTypeIds()) || sizeData.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                    isAllDefault = true;
                }
            }
            if (isAllDefault) {
                mModel.setType(1);
                mModel.setFromOrder(isFromOrder);
                sizeList.add(mModel);
                for (int i = 0; i < sizeData.size(); i++) {
                    SizeModel mSizeModel = sizeData.get(i);
                    // Non-default sizes are left out of the shown rows.
                    if (StringUtils.isEmpty(sizeData.get(i).getDressTypeIds()) || sizeData.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                        mSizeModel.setType(2);
                        if (StringUtils.isEmpty(sizeData.get(i).getSizeId())) {
                            mSizeModel.setSizeName(getString(R.string.default_design));
                        }
                        discountAmount = discountAmount + mSizeModel.getQuantity();
                        totalReceivedQuantity += mSizeModel.getPackedQuantity();
                        // Each size's detail id is copied to its size detail id.
                        mSizeModel.setSizeDetailId(mSizeModel.getPurchaseDetailsId());
                        mSizeModel.setFromOrder(isFromOrder);
                        // Outside the order flag received follows ordered; with it, an order load
                        // zeroes received after filling packed, and a saved load shows packed as
                        // received.
                        if (!isFromOrder) {
                            mSizeModel.setReceivedQuantity(mSizeModel.getQuantity());
                        } else {
                            if (isDetailLoaded) {
                                if (mSizeModel.getPackedQuantity() == 0) {
                                    mSizeModel.setPackedQuantity(mSizeModel.getReceivedQuantity());
                                }
                                mSizeModel.setReceivedQuantity(0.0);
                            } else {
                                mSizeModel.setReceivedQuantity(mSizeModel.getPackedQuantity());
                            }
                        }
                        Logger.logErrorTrace(" getPackedQuantity qty " + mSizeModel.getPackedQuantity());
                        sizeList.add(mSizeModel);
                    }
                }
            }
        }
        return sizeList;
    }

    /**
     * With useOrderSizes the sizes are regrouped into colours; otherwise the design's current
     * colour list is used as is.
     */
    private ArrayList<ColorExpandableItem> getColorList2(boolean useOrderSizes, boolean colorSplit, boolean fromOrderFlag, OrderDesignModel model) {
        if (useOrderSizes) {
            return JobSlipPreviewKt.groupSizesByColor(model.getSizeModelData(), isFromOrder, colorSplit, fromOrderFlag);
        } else {
            return model.getColorList();
        }
    }

    /**
     * Builds rate rows: always a type 1 header, then every size whose dress type is neither empty
     * nor "0", set to type 2 with its price as size rate and rate, and packed quantity equal to
     * its quantity. With isCopy false index 0 is skipped. Unlike buildSizeList, the header is
     * returned even when no size qualifies.
     */
    private ArrayList<SizeModel> buildRateSizes(boolean isCopy, ArrayList<SizeModel> sizeData) {
        ArrayList<SizeModel> sList = new ArrayList<>();

        SizeModel mm1 = new SizeModel();
        mm1.setType(1);
        sList.add(mm1);

        // isCopy picks the start index: 0 reads every size, 1 skips the first.
        for (int i = (isCopy ? 0 : 1); i < sizeData.size(); i++) {

            if (StringUtils.isEmpty(sizeData.get(i).getDressTypeIds()) || sizeData.get(i).getDressTypeIds().equalsIgnoreCase("0")) {
                continue;
            }
            SizeModel mm = sizeData.get(i);
            mm.setType(2);
            mm.setPurchaseDetailsId(mm.getPurchaseDetailsId());
            mm.setSizeRate(mm.getPrice());
            mm.setRate(mm.getPrice());
            mm.setQuantity(mm.getQuantity());
            // Rate rows count their whole quantity as packed.
            mm.setPackedQuantity(mm.getQuantity());
            // Sizes without a size id are named as the default design.
            if (StringUtils.isEmpty(mm.getSizeId()) || mm.getSizeId().equalsIgnoreCase("0")) {
                mm.setSizeName(getString(R.string.default_design));
            }
            sList.add(mm);
        }
        return sList;
    }
    /**
     * Share result from DesignShareManager; only type 0 is handled. With images they are shared
     * with a message built from the purchase number, supplier, invoice, amount and date; without
     * images the same message goes to the supplier's stored contact number. Any exception is only
     * logged.
     */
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

                    // A null list is treated as empty, which picks the contact-number path.
                    if (AppUtils.isNullOrEmpty(stringArrayList)) {
                        stringArrayList = new ArrayList<>();
                    }

                    Logger.logErrorTrace("imageUriArray = " + stringArrayList.size());
                    if (stringArrayList.size() > 0) {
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
                        // The contact number is looked up locally by the supplier org id.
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
     * Enables or locks the invoice fields together; the save button and the remove-photo button
     * appear only when enabled, the latter also needing a photo path.
     */
    private void setInvoiceFieldsEnabled(Boolean isEnable) {
        edtInvoiceNo.setEnabled(isEnable);
        edtBillAmount.setEnabled(isEnable);
        imgBillPhoto.setEnabled(isEnable);
        imgRemoveBillPhoto.setEnabled(isEnable);
        btnInputTypeInvoice.setEnabled(isEnable);
        txtLrPhoto.setEnabled(isEnable);
        // The save button is shown only while the fields can be edited.
        saveLrInvoiceButton.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        txtBtnWhatsapp.setVisibility(StringUtils.isEmpty(Objects.requireNonNull(edtInvoiceNo.getText()).toString()) ? View.GONE : View.VISIBLE);

        Logger.logErrorTrace("imagePath = "+billPhotoPath+" isEnabled = "+isEnable);
        // The remove button needs both a photo path and enabled fields.
        imgRemoveBillPhoto.setVisibility(StringUtils.isEmpty(billPhotoPath) || !isEnable ? View.GONE : View.VISIBLE);
    }

    /* Add Color and Size Item*/
    private void addColorPurchaseItem(ColorsMaster colorsMaster, int i) {
        // Adds one colour of a plain design as an entry: the detail id when saved, design,
        // received quantity, price, amount, no size, dealer term, index and colour id, with "701"
        // for an empty id. Price 50 and quantity 3 give amount 150 before formatting.
        JsonObject requestParams = new JsonObject();
        if (!StringUtils.isEmpty(colorsMaster.getPurchaseDetailsId())) {
            requestParams.addProperty("purchase_details_id", colorsMaster.getPurchaseDetailsId());
        }
        requestParams.addProperty("design_id", colorsMaster.getDesignId());
        requestParams.addProperty("quantity", colorsMaster.getReceivedQuantity());
        Logger.logErrorTrace("SHJAH "+colorsMaster.getReceivedQuantity());
        requestParams.addProperty("price", colorsMaster.getPrice());
        requestParams.addProperty("amount", AppUtils.formatDecimalTwo(colorsMaster.getPrice() * colorsMaster.getReceivedQuantity()));
        requestParams.addProperty("size_id", 0);
        requestParams.addProperty("is_size", 0);
        requestParams.addProperty("dealer_term", colorsMaster.getDealerTerm());
        requestParams.addProperty("item_index_no", i);
        requestParams.addProperty("color_id", StringUtils.isEmpty(colorsMaster.getColorId()) ? "701" : colorsMaster.getColorId());

        // A positive quantity is always sent, and a saved colour at exactly 0 is still sent;
        // negative quantities and unsaved zero colours are left out.
        if (!StringUtils.isEmpty(colorsMaster.getPurchaseDetailsId()) && colorsMaster.getReceivedQuantity() == 0.0) {
            designArray.add(requestParams);

        } else if (colorsMaster.getReceivedQuantity() > 0.0) {
            designArray.add(requestParams);

        }

    }

    /* Add Color and Size Item*/
    private void addSizePurchaseItem(SizeModel sizeModel, int size, boolean isSizeReturn) {

        // With isSizeReturn the return quantity is first copied into received, the value sent as
        // quantity. The entry carries the size id and is_size from hasSizeData; a saved size at
        // exactly 0 is still sent, while negatives and unsaved zeros are left out.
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
        // is_size comes from the shared flag, which the save loop sets before calling this.
        requestParams.addProperty("is_size", hasSizeData);
        requestParams.addProperty("dealer_term", sizeModel.getDealerTerm());
        requestParams.addProperty("item_index_no", size);
        requestParams.addProperty("color_id", StringUtils.isEmpty(sizeModel.getColorId()) ? "701" : sizeModel.getColorId());
        if (!StringUtils.isEmpty(sizeModel.getPurchaseDetailsId()) && sizeModel.getReceivedQuantity() == 0.0) {
            designArray.add(requestParams);

        } else if (sizeModel.getReceivedQuantity() > 0.0) {
            designArray.add(requestParams);
        }

    }

    /**
     * Upload error dialog: Try again shows progress and restarts the right chain at the current
     * imageIndex, uploadNextImage for challan images and saveNextImage otherwise; Cancel closes
     * the screen through finishAfterUpdate. Nothing is shown while the activity is finishing.
     */
    public void showErrorDialog(String error,String imagePath, boolean isUpload) {
        if (isFinishing()) return;
        DialogInterface.OnClickListener listener = null;

        try {
            listener = (dialog, which) -> {
                switch (which) {
                    // Cancel leaves the screen with RESULT_OK although the inward itself was
                    // already saved.
                    case DialogInterface.BUTTON_NEGATIVE: { // Cancel button
                        dialog.dismiss();
                        finishAfterUpdate();
                        break;
                    }
                    case DialogInterface.BUTTON_POSITIVE: {  // Try Again button
                        dialog.dismiss();
                        showProgress(true);
                        // isUpload true means the failed file was a challan image.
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

    /**
     * Applies sizes returned by SelectSizeActivity to a colour-mode design. Each size takes its
     * price as size rate and its quantity as return quantity when those are positive, and is set
     * to type 2. A valid pendingIndex replaces that colour's sizes; otherwise the design's colour
     * list becomes a single no-colour item.
     */
    private void updateSizeList(int position, ArrayList<SizeModel> sizeModels, boolean isSizeReturn) {
        if (sizeModels != null && sizeModels.size() > 0) {
            ArrayList<SizeModel> modelArrayList = new ArrayList<>();
            for (int i = 0; i < sizeModels.size(); i++) {
                // Zero values keep the size's earlier rate and return quantity.
                if (sizeModels.get(i).getPrice() > 0)
                    sizeModels.get(i).setSizeRate(sizeModels.get(i).getPrice());

                if (sizeModels.get(i).getQuantity() > 0)
                    sizeModels.get(i).setReturnQuantity(sizeModels.get(i).getQuantity());

                sizeModels.get(i).setType(2);
                if (sizeModels.get(i).getType() == 2) {
                    modelArrayList.add(sizeModels.get(i));
                }
            }

            // If nothing was kept, all returned sizes are used.
            if (modelArrayList.isEmpty()) {
                modelArrayList.addAll(sizeModels);
            }
            if (position < designAdapter.getData().size()) {
                ArrayList<ColorExpandableItem> list = designAdapter.getData().get(position).getColorList();
                if (pendingIndex != -1 && pendingIndex < list.size()) {
                    ArrayList<SizeModel> newSizeList = new ArrayList<>(modelArrayList);
                    // One size without a size id makes the colour a default row; otherwise it
                    // shows as a size row.
                    if (newSizeList.size() == 1 && (StringUtils.isEmpty(newSizeList.get(0).getSizeId()) || newSizeList.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        designAdapter.getData().get(position).getColorList().get(pendingIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        designAdapter.getData().get(position).getColorList().get(pendingIndex).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    // The colour takes a copy of the list and is no longer marked from the order.
                    designAdapter.getData().get(position).getColorList().get(pendingIndex).getColor().setSizeList(newSizeList);
                    designAdapter.getData().get(position).getColorList().get(pendingIndex).getColor().setFromOrder(false);
                    // The colour total is the sum of its positive size quantities.
                    designAdapter.getData().get(position).getColorList().get(pendingIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getData().get(position).getColorList().get(pendingIndex).getColor().getSizeList()));
                } else {
                    // Without a valid colour index the sizes replace the colour list as one
                    // no-colour entry.
                    designAdapter.getData().get(position).setColorList(JobSlipPreviewKt.createNoColorItem(modelArrayList, true));
                    designAdapter.getData().get(position).setFromOrder(false);
                }
            }
            designAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Prepares the colours of a design just added in colour mode. Size-based designs price each
     * colour's sizes, set the "701" colour's sizes to type 2, add positive quantities to the
     * design quantity, and set each colour row's type by whether it has sizes; the list is then
     * stored on the row at position with the summed quantity.
     */
    private void updateDesignColors(int position, OrderDesignModel m, boolean isSizeReturn) {
        ArrayList<ColorExpandableItem> colorRow = m.getColorList();
        Logger.logErrorTrace("COLORSIZE " + m.getDesignName() + "-->>" + colorRow.size());

        // A design without colours is left unchanged.
        if (colorRow.size() > 0) {
            ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
            double designQty = 0.0;
            if (isFromOrder) {
                for (int i = 0; i < colorRow.size(); i++) {
                    colorRow.get(i).getColor().setFromOrder(false);

                    // Sizes are priced by applySizeRatePricing with mode 2 before any other use.
                    ArrayList<SizeModel> sizeList = JobSlipPreviewKt.applySizeRatePricing(colorRow.get(i).getColor().getSizeList(), 2);
                    ArrayList<SizeModel> modelArrayList = new ArrayList<>();
                    // The "701" colour keeps its own sizes as type 2; other colours get their
                    // types from setSizeTypes.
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

                    // Each colour's positive size quantities are added to the design quantity.
                    designQty += JobSlipPreviewKt.sumPositiveQuantity(colorRow.get(i).getColor().getSizeList());
                    // A colour with sizes shows as a size row; one without as a default row.
                    if (colorRow.get(i).getColor().getSizeList().size() > 0) {
                        colorRow.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        colorRow.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            }

            // colorList starts empty here, so the design keeps the converted colours from
            // colorRow.
            if (colorList.isEmpty()) {
                colorList.addAll(colorRow);
            }

            designAdapter.getData().get(position).setColorList(colorList);
            designAdapter.getData().get(position).setTotalSizeQuantity(designQty);
            designAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Merges colours picked for a design. Size-based designs keep the sizes of colours already on
     * the design and give new colours the design's stored sizes, priced; other designs set each
     * colour's price (the design's item price when 0) and received quantity, and the "701" colour
     * also sets the design's received quantity and price. Totals and the row refresh afterwards.
     */
    private void updateColorList(ArrayList<ColorExpandableItem> colorRow, int pos) {
        if (colorRow != null) {
            // A copy of the picked list is built so the design gets a new list object.
            ArrayList<ColorExpandableItem> newColoreList = new ArrayList<>(colorRow);
            for (int n = 0; n < newColoreList.size(); n++) {
                if (isFromOrder) {
                    ArrayList<ColorExpandableItem> colorExpandableItems = designAdapter.getData().get(pos).getColorList();
                    boolean isColorAdded = false;
                    for (int j = 0; j < colorExpandableItems.size(); j++) {
                        // Colours match by id ignoring case; a match keeps a copy of the existing
                        // sizes instead of the picked ones.
                        if (colorExpandableItems.get(j).getColor().getColorId().equalsIgnoreCase(colorRow.get(n).getColor().getColorId())) {
                            isColorAdded = true;

                            newColoreList.get(n).getColor().getSizeList().clear();
                            newColoreList.get(n).getColor().setSizeList(new ArrayList<>(colorExpandableItems.get(j).getColor().getSizeList()));
                            break;
                        }
                    }
                    // A new colour gets the design's sizes from the local database, priced with
                    // mode 2, when any exist.
                    if (!isColorAdded) {
                        if (isFromOrder) {
                            ArrayList<SizeModel> sizeList = JobCardApplication.database.getDesignSizes(designAdapter.getData().get(pos).getDesignId());
                            if (sizeList != null && sizeList.size() > 0) {
                                sizeList = JobSlipPreviewKt.applySizeRatePricing(sizeList, 2);
                                newColoreList.get(n).getColor().setSizeList(sizeList);
                            }
                            newColoreList.get(n).getColor().setFromOrder(false);
                        }
                        // Row type follows whether the colour ended up with sizes.
                        if (newColoreList.get(n).getColor().getSizeList().size() > 0) {
                            newColoreList.get(n).setType(ColorWiseOrderAdapter.nextRowId);
                        } else {
                            newColoreList.get(n).setType(ColorWiseOrderAdapter.typeDefault);
                        }
                    }
                } else {
                    newColoreList.get(n).getColor().setFromOrder(false);
                    // A zero colour price falls back to the design's item price.
                    newColoreList.get(n).getColor().setPrice(newColoreList.get(n).getColor().getPrice() == 0 ? designAdapter.getData().get(pos).getItemPrice()
                        : newColoreList.get(n).getColor().getPrice());
                    newColoreList.get(n).getColor().setReceivedQuantity(newColoreList.get(n).getColor().getColorQuantity());
                    // The "701" colour stands for the design's own quantity, so it also sets the
                    // design's received quantity and price.
                    if (newColoreList.get(n).getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.getData().get(pos).setReceivedQty(newColoreList.get(n).getColor().getColorQuantity());
                        designAdapter.getData().get(pos).setPrice(newColoreList.get(n).getColor().getPrice());
                    }
                }
            }

            // Only designs outside size mode lose their from-order flag here.
            if (!isFromOrder) {
                designAdapter.getData().get(pos).setFromOrder(false);
            }

            designAdapter.getData().get(pos).setColorList(newColoreList);
            recalculateTotalReceived(pos);
            updateTotalPcs(designAdapter.getData());
            designAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Adds piece rows of item type 2 to designArray with design id, dress type ids, quantity,
     * price and amount; other rows are skipped. Size-based designs send the size id with is_size
     * 1; others send size 0 and is_size 0. Price 2.5 and quantity 4 give an amount of 10.0.
     */
    public void addSizeItems(List<SizeModel> sizeItems, String designId) {

        if (sizeItems != null) {
            for (int m = 0; m < sizeItems.size(); m++) {
                if (sizeItems.get(m).getItemType() == 2 && isFromOrder) {
                    JsonObject requestParams = new JsonObject();
                    // purchase_details_id is left out when empty or "0", so unsaved rows are
                    // created as new lines.
                    if (!StringUtils.isEmpty(sizeItems.get(m).getPurchaseDetailsId()) && !sizeItems.get(m).getPurchaseDetailsId().equalsIgnoreCase("0")) {
                        requestParams.addProperty("purchase_details_id", sizeItems.get(m).getPurchaseDetailsId());
                    }
                    requestParams.addProperty("design_id", designId);
                    requestParams.addProperty("dress_type_ids", sizeItems.get(m).getDressTypeIds());
                    requestParams.addProperty("quantity", sizeItems.get(m).getQuantity());
                    requestParams.addProperty("price", sizeItems.get(m).getPrice());
                    // The amount is sent as BigDecimal.valueOf of the double product.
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

    /**
     * Requests a printed inward from the server and downloads or shares the file. It stops for
     * expired users, without storage permission, without a network, or without a loaded purchase.
     * withPrice true sends "0", false "1"; isDownload becomes 1 or 0.
     */
    private void printInwardSlip(boolean isDownload, boolean withPrice, int pageFormat) {
        if (AppUtils.checkExpiredUser(this)) return;
        // checkStoragePermission is asked first, since the file is saved to storage.
        if (!checkStoragePermission())
            return;
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        // An inward never saved has nothing to print.
        if(purchaseModel==null){
            return;
        }
        // The reference is dropped before showProgress(true) stores a new dialog.
        progressDialog = null;
        showProgress(true);
        JsonObject organizationDetails = null;
        // Organisation details are sent only for a chosen organisation; when several entries share
        // the id, the last match wins.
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
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (result != null && result.getData() != null) {
                    Logger.logError("response", " = " + result);
                    try {
                        JSONObject jObj = new JSONObject(result.getData().toString());
                        // Format 1 may return only a message, shown as success, rather than a
                        // file.
                        if (pageFormat == 1 && jObj.has("message")) {
                            AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, " " + jObj.optString("message"),
                                    "", 2, null, false);
                        } else if (!jObj.has("fileUrl") || StringUtils.isEmpty(jObj.optString("fileUrl"))) {
                            // Any other response needs a non-empty fileUrl; without one the error
                            // message is shown.
                            AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        } else {
                            // FileDownloader receives this activity as its listener;
                            // onActionResult shares or opens the finished file.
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
    /**
     * Arrays set to null by deletePurchaseDetail when a list becomes empty.
     */
    private JsonArray swipeLayoutParams, searchLayoutParams;
    private ArrayList<MaterialJobslipMappingModel> materialJobslipMappings = new ArrayList<>();
    /**
     * Result of the taka dialog for the row at clickedPosition: the entered quantity becomes the
     * row's total, average and received quantity, and the break quantity is stored with its
     * display text.
     */
    @Override
    public void onSave(String breakQuantity, double quantity) {
        MaterialExpandableItem item = materialItems.get(clickedPosition);
        item.getMaterial().setTotalQuantity(quantity);
        item.getMaterial().setAvgQuantity(quantity);
        item.getMaterial().setRecievedQuantity(quantity);
        item.getMaterial().setBreakQuantity(breakQuantity);
        // The display text is rebuilt from the new break quantity, so it must be set first.
        item.getMaterial().setTakaData(buildBreakQuantityText(item.getMaterial()));
        materialAdapter.notifyItemChanged(clickedPosition);
    }
    /**
     * PDF ready: a share request shares it, otherwise the file opens after a success message.
     */
    @Override
    public void onActionResult(String pdfPath, boolean shareFile) {
        if (shareFile) {
            AppUtils.logEventWithParam(this, "share_pdf_purchase_inward", "Create purchase inward", "share PI pdf");
            AppUtils.sharePdf(this, pdfPath, "Purchase Inward");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully),
                    "", 2, null, false);
            AppUtils.openPdf(this, pdfPath);
        }
    }

    /**
     * Deletes a saved line of a material on the server by purchaseId, selectedMaterialId and the
     * detail id, sending 2 for a material and 1 for a design. On success an empty detail id
     * removes the whole row; a detail id removes only that colour from the shown and old lists and
     * recomputes the material total.
     */
    private void deletePurchaseDetail(int position, int colorPosition, boolean isMaterial, String purchaseDetailId) {
        if (!StringUtils.isNetworkAvailable(this)) { //First check internet availability
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
        } else {
            showProgress(true);
            // The server request starts only when the network check passed.
            ApiClient.enqueue("delete_purchase_inward_detail",
                    JobCardApplication.getApiClient().deletePurchaseInwardDetail(
                            AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseId,
                            selectedMaterialId, isMaterial ? 2 : 1, purchaseDetailId), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                            showProgress(false);
                            if (errorResponse != null) {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                        errorResponse.getMessage(), "", 1, null, false);
                            } else if (response != null && response.getData() != null) {
                                Logger.logErrorTrace(response.toString());
                                try {
                                    new JSONObject(response.getData().toString());
                                    // The branch depends on the detail id given by the caller, not
                                    // on the response.
                                    if (StringUtils.isEmpty(purchaseDetailId)) {
                                        if (isMaterial) {
                                            materialAdapter.setFocusedPosition(-1);
                                            materialItems.remove(position);
                                            materialAdapter.notifyDataSetChanged();
                                            if (materialItems.size() == 0) {
                                                swipeLayoutParams = null;
                                            }
                                        } else {
                                            //Remove the selected design
                                            designAdapter.remove(position);
                                            designAdapter.notifyDataSetChanged();
                                            designList = designAdapter.getData();
                                            updateTotalDesign();
                                            if (designList.size() == 0) {
                                                rvDesign.setVisibility(View.GONE);
                                                cardDesign.setVisibility(View.GONE);
                                                searchLayoutParams = null;
                                            }

                                        }
                                    } else {
                                        // The colour is removed from both lists, and the material
                                        // total recomputed from what remains.
                                        ArrayList<ColorExpandableItem> colorList = materialItems.get(position).getMaterial().getColorList();
                                        String colorId = colorList.get(colorPosition).getColor().getColorId();
                                        colorList.remove(colorPosition);
                                        removeColorFromList(colorId, materialItems.get(position).getMaterial().getOldColorList());
                                        final String formattedVal = JobSlipPreviewKt.formatColorQuantity(colorList);
                                        materialItems.get(position).getMaterial().setMaterialColorTotal(Double.parseDouble(formattedVal));
                                        materialItems.get(position).getMaterial().setColorList(colorList);
                                        materialAdapter.notifyItemChanged(position);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                            }
                        }
                    });
        }
    }

    /**
     * Removes the first colour with the given id from the list, matching exactly; nothing happens
     * when none matches.
     */
    private void removeColorFromList(String colorId, ArrayList<ColorExpandableItem> oldColorList) {
        for (int j = 0; j < oldColorList.size(); j++) {
            if (colorId.equals(oldColorList.get(j).getColor().getColorId())) {
                oldColorList.remove(j);
                break;

            }
        }
    }

    /**
     * Deletes a saved colour or size of a design on the server: size-based designs use the size's
     * detail id, others the colour's, always sending the design's gen type id with type 1. On
     * success the same removal is mirrored locally and the totals refreshed through
     * updateColorList.
     */
    private void deleteColorSize(int position, int colorPosition, int sizePosition, ArrayList<ColorExpandableItem> colorList) {
        if (!StringUtils.isNetworkAvailable(this)) { //First check internet availability
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
        } else {
            showProgress(true);
            // The id is read before the request, while the indexes still point at the right item.
            final String purchaseDetailId;
            if (isFromOrder) {
                purchaseDetailId = colorList.get(colorPosition).getColor().getSizeList().get(sizePosition).getPurchaseDetailsId();
            } else {
                purchaseDetailId = colorList.get(colorPosition).getColor().getPurchaseDetailsId();
            }
            ApiClient.enqueue("deleteSizeItem",
                    JobCardApplication.getApiClient().deletePurchaseInwardDetail(
                            AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseId,
                            designAdapter.getData().get(position).getGenTypeId(), 1, purchaseDetailId), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                            showProgress(false);
                            if (errorResponse != null) {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                        errorResponse.getMessage(), "", 1, null, false);
                            } else if (response != null && response.getData() != null) {
                                Logger.logDebug("response", " = " + response);
                                try {
                                    new JSONObject(response.getData().toString());
                                    // Removing a colour's last size removes the colour as well.
                                    if (isFromOrder) {
                                        ArrayList<SizeModel> sizeList = colorList.get(colorPosition).getColor().getSizeList();
                                        sizeList.remove(sizePosition);
                                        if (sizeList.isEmpty()) {
                                            colorList.remove(colorPosition);
                                        } else {
                                            colorList.get(colorPosition).getColor().setSizeList(sizeList);
                                        }
                                        updateColorList(position, colorPosition, colorList);
                                    } else {
                                        // Removing the default colour also clears the design's
                                        // received quantity and price.
                                        if (StringUtils.isEmpty(colorList.get(colorPosition).getColor().getColorId()) ||
                                                colorList.get(colorPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                            designAdapter.getData().get(position).setReceivedQty(0.0);
                                            designAdapter.getData().get(position).setPrice(0.0);
                                        }
                                        colorList.remove(colorPosition);
                                        updateColorList(position, 0, colorList);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                            }
                        }
                    });

        }
    }

    /**
     * Deletes one saved size of a design on the server using its detail id; on success it is
     * removed locally and setDesignSizes recomputes the totals.
     */
    private void deleteSize(int position, int sizePosition, ArrayList<SizeModel> sizeList) {
        if (!StringUtils.isNetworkAvailable(this)) { //First check internet availability
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
        } else {
            showProgress(true);
            ApiClient.enqueue("deleteSizeItem",
                    JobCardApplication.getApiClient().deletePurchaseInwardDetail(
                            AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseId,
                            designAdapter.getData().get(position).getGenTypeId(), 1, sizeList.get(sizePosition).getPurchaseDetailsId()), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                            showProgress(false);
                            if (errorResponse != null) {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                        errorResponse.getMessage(), "", 1, null, false);
                            } else if (response != null && response.getData() != null) {
                                Logger.logDebug("response", " = " + response);
                                try {
                                    new JSONObject(response.getData().toString());
                                    // The size is removed only after the server confirms.
                                    sizeList.remove(sizePosition);
                                    setDesignSizes(position, sizeList);
                                    designAdapter.notifyItemChanged(position);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                            }
                        }
                    });
        }
    }

    private void setLoadingState(boolean loading) {
    }

    /**
     * Confirms a size removal: isConfirm true deletes on the server through deleteSize, false
     * removes the size locally (when the index is still valid) and recomputes the design.
     * Exceptions are only logged.
     */
    private void confirmDeleteSize(final int position, final int sizePosition, final ArrayList<SizeModel> sizeList, final boolean isConfirm) {

        if (!AppUtils.checkExpiredUser(this)) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        try {
                            if (isConfirm) {
                                deleteSize(position, sizePosition, sizeList);
                            } else {
                                // The index is checked again because the list may have changed
                                // while the dialog was open.
                                if (sizePosition < sizeList.size()) {
                                    sizeList.remove(sizePosition);
                                }
                                setDesignSizes(position, sizeList);
                                designAdapter.notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                            Logger.logErrorTrace(e.toString());
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };

            AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_size), getString(R.string.yes), getString(R.string.no), dialogClickListener,
                    true, true);
        }
    }

    /**
     * Asks before deleting a color (or a size of it). With isLocal the item is only removed
     * from the list, otherwise it is deleted on the server.
     */
    private void confirmDeleteColor(final int position, final int colorPosition, final int sizePosition,
                                    final ArrayList<ColorExpandableItem> colorList, final boolean isLocal) {
        if (!AppUtils.checkExpiredUser(this)) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        try {
                            // The design and colour are checked again because the lists may have
                            // changed while the dialog was open.
                            if (position < designAdapter.getData().size() && colorPosition < colorList.size()) {
                                if (isFromOrder) {
                                    if (isLocal) {
                                        // -1 as size index removes the whole colour rather than
                                        // one of its sizes.
                                        if (sizePosition == -1) {
                                            colorList.remove(colorPosition);
                                        } else {
                                            ArrayList<SizeModel> sizeList = colorList.get(colorPosition).getColor().getSizeList();
                                            sizeList.remove(sizePosition);
                                            if (sizeList.isEmpty()) {
                                                colorList.remove(colorPosition);
                                            } else {
                                                colorList.get(colorPosition).getColor().setSizeList(sizeList);
                                            }
                                        }
                                        updateColorList(position, colorPosition, colorList);
                                    } else {
                                        deleteColorSize(position, colorPosition, sizePosition, colorList);
                                    }
                                } else if (isLocal) {
                                    // Removing the default colour also clears the design's
                                    // received quantity, price and dealer term.
                                    if (StringUtils.isEmpty(colorList.get(colorPosition).getColor().getColorId()) ||
                                            colorList.get(colorPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(position).setReceivedQty(0.0);
                                        designAdapter.getData().get(position).setPrice(0.0);
                                        designAdapter.getData().get(position).setDealerTerm("");
                                    }
                                    colorList.remove(colorPosition);
                                    updateColorList(position, 0, colorList);
                                } else {
                                    deleteColorSize(position, colorPosition, sizePosition, colorList);
                                }
                            }
                        } catch (Exception e) {
                            Logger.logErrorTrace(e.toString());
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };

            // The message names a size for a size-based delete of one size, and a colour
            // otherwise.
            AppUtils.showAlertDialog(this, getString(R.string.delete), getString((isFromOrder && sizePosition != -1) ? R.string.delete_size : R.string.delete_color),
                    getString(R.string.yes), getString(R.string.no), dialogClickListener,
                    true, true);
        }
    }

    /**
     * Validation callback used by the date and required-field watchers to show a field's error.
     */
    @Override
    public void showError(TextInputLayout textInputLayout, String error) {
        textInputLayout.setError(error);
    }

    /**
     * Validation callback that hides a field's error once it becomes valid.
     */
    @Override
    public void clearError(TextInputLayout textInputLayout) {
        textInputLayout.setErrorEnabled(false);
    }

    /*Sum the return quantity of all sizes and store it as the design's received quantity */
    private void calculateReturnQuantity(OrderDesignModel models) {
        // Sizes with a positive return quantity add to the design total, and each colour's total
        // is set through sumReturnQuantity; sizes 2 and 3 in one colour and 4 in another give 9.
        List<ColorExpandableItem> colorList = models.getColorList();
        double quantity = 0;
        if (colorList != null && colorList.size() > 0) {
            int size = colorList.size();
            for (int i = 0; i < size; i++) {
                ArrayList<SizeModel> sizelist = colorList.get(i).getColor().getSizeList();
                if (sizelist != null && sizelist.size() > 0) {
                    int sizeCount = sizelist.size();
                    for (int k = 0; k < sizeCount; k++) {
                        if (sizelist.get(k).getReturnQuantity() > 0)
                            quantity += sizelist.get(k).getReturnQuantity();
                    }
                    colorList.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumReturnQuantity(sizelist));
                }
            }
            // A design with colours but no positive sizes gets 0.
            models.setTotalReceivedQuantity(quantity);
            // The same amount is added to discountAmount, which loadPurchase reset for this
            // design.
            discountAmount += quantity;
        } else {
            // No colours give a received total of 0.
            models.setTotalReceivedQuantity(0.0);
        }
    }

    @Override
    public void onItemToggled(int position, boolean checked) {
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position, int childPosition) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onValueChanged(String value) {
    }

    @Override
    public void onCancel() {

    }

    /**
     * Delta from a design row's quantity field: it is added to the running amount, so 10 plus -3
     * gives 7, and the label is hidden at 0 or below.
     */
    @Override
    public void onQuantityChanged(Double itemQuantity) {
        amount += itemQuantity;
        Logger.logErrorTrace("count = " + itemQuantity);
        Logger.logErrorTrace("count orderPcsCount= " + amount);
        if (amount <= 0) {
            txtTotalOrderPcs.setVisibility(View.GONE);
        } else {
            txtTotalOrderPcs.setVisibility(View.VISIBLE);
        }
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(amount)));
    }

    /**
     * Used to fetch the design list and size list.
     */
    class LoadOrderDesignsTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

        /**
         * Runs on a background thread and builds design rows from the first list of ids, following
         * isFromOrder.
         */
        @SafeVarargs
        @Override
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... params) {
            return JobSlipPreviewKt.buildOrderDesignList(isFromOrder, params[0], false);
        }

        @Override
        protected void onPreExecute() {
            // Progress shows while the rows are built.
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> orderList) {
            super.onPostExecute(orderList);
            showProgress(false);
            // Designs already on the adapter, matched by design id, are skipped; new ones start
            // with price 0.
            for (int i = 0; i < orderList.size(); i++) {
                boolean isOrderAlreadyExist = false;
                for (int j = 0; j < designAdapter.getData().size(); j++) {
                    if (designAdapter.getData().get(j).getDesignId().equals(orderList.get(i).getDesignId())) {
                        isOrderAlreadyExist = true;
                        break;
                    }
                }
                if (!isOrderAlreadyExist) {
                    orderList.get(i).setPrice(0.0);
                    designAdapter.addData(orderList.get(i));
                    if (isColorMode) {
                        // In colour mode the new row's size data is cleared and updateDesignColors
                        // converts its colours.
                        if (!orderList.get(i).getSizeModelData().isEmpty()) {
                            orderList.get(i).getSizeModelData().clear();
                        }
                        // The row just added is the last in the adapter, so its index is size
                        // minus 1.
                        updateDesignColors(designAdapter.getData().size() - 1, orderList.get(i), false);
                    } else {
                        // Outside colour mode the new row's sizes become its default rows and
                        // totals.
                        setSizesWithPending(designAdapter.getData().size() - 1, orderList.get(i).getSizeModelData());
                    }
                }
            }
            // The whole list refreshes once after all additions, and the design count follows.
            designAdapter.notifyDataSetChanged();
            designList = designAdapter.getData();
            updateTotalDesign();
        }
    }
}
