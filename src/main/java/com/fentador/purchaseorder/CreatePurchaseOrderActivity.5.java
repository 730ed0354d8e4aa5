package com.fentador.purchaseorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.ItemCallback;
import com.fentador.LoadingListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.StringCallback;
import com.fentador.adapter.MaterialOrderAdapter;
import com.fentador.BaseToolbarActivity;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.masters.AgentListActivity;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.StickyNestedScrollView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CreatePurchaseOrderActivity extends BaseToolbarActivity implements
        OnItemChildClickListener,
        OrderDesignAdapter.OrderTotalsListener,
        OnRefreshListener,
        LoadingListener,
        StringCallback,
        View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener,
        OnItemDeleteListener,
        JobslipActionListener,
        OnPositionChangeListener,
        ImagePickerDialogFragment.Listener,
        OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener,
        OnSelectionListener,
        ItemCallback {

    /**
     * Request codes share one onActivityResult switch and must stay distinct. Any code not listed
     * falls to the picker and cropper in the default branch, so their codes must not collide with
     * these.
     */
    private static final int REQUEST_OPEN_STOCKPICKER = 12;
    private static final int REQUEST_MATERIAL_COLORS = 37;
    private static final int REQUEST_OPEN_AGENT = 22;
    private static final int REQUEST_SETTLE = 39;
    private static final int REQUEST_CREATE_PURCHASE_INWARD = 23;
    private static final int SELECT_SUPPLIER = 15;
    private static final int SELECT_COLOR = 28;
    /**
     * This stays -1 until a design row is chosen. It indexes design rows for SELECT_COLOR and
     * REQUEST_DESIGN_COLORS.
     */
    private int colorDesignIndex = -1;
    private static final int REQUEST_NOTES = 29;
    private static final int REQUEST_SELECT_MATERIAL = 31;

    private static final int PERMISSION_CALL = 33;
    private static final String EXTRA_MASTER_ID = "extra_master_id";
    private static final int REQUEST_COLOR_IMAGE = 32;

    private static final int REQUEST_COPY_PURCHASE = 41;
    private static final int REQUEST_DESIGN_COLORS = 40;

    private String supplierOrgId = "", agentOrgId = "";
    private String purchaseOrderId = "";
    private String colorFilterText = "", finishWithResult = "", createdByName = "";
    private int isSize = 0;
    /**
     * Indexes materialItems for REQUEST_SELECT_MATERIAL.
     */
    private int noteDesignPosition = -1;
    /**
     * Indexes design or material rows for REQUEST_NOTES, depending on hasChanges.
     */
    private int copyQuantityPosition = -1;
    private int selectedSizeIndex = 0;
    /**
     * Indexes the material row that REQUEST_MATERIAL_COLORS updates.
     */
    public int selectedMaterialIndex = 0;
    //Activity UI
    RelativeLayout lnrMain;

    LinearLayout lnrPendingMain;
    LinearLayout lnrPlayTrainingVideo;
    RecyclerView rvDesign, rvMaterial;

    EditText edtSupplierName, edtPurchaseDate, edtExpectedDate, edtAgentName;

    StickyNestedScrollView scrollView;
    LinearLayout cardDesign;

    TextInputLayout inputDealerName, inputPurchaseDate;

    private boolean isCopyMode;
    private ArrayList<MaterialExpandableItem> materialItems;
    private MaterialOrderAdapter materialAdapter;

    private List<OrderDesignModel> designList = new ArrayList<>();
    Button btnSave;
    private OrderDesignAdapter designAdapter;
    private String lastDesignId;
    private PurchaseModel purchaseModel;
    private MaterialMaster selectedMaterial;
    ArrayList<PurchaseModel> purchaseHistory = new ArrayList<>();

    private boolean isCreated, isDataChanged, isSizeWise;
    boolean hasNewMaterial;
    boolean isLoading = false;
    boolean hasChanges = false;
    private boolean canEdit = true;
    /**
     * The preference is read once, when the activity is constructed.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    private e.c.d.i_2 extraCharge1;
    private int lastPrintOption, scrollPosition;
    private double totalAmount;
    private int designRowCount = 1;


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Cancelled results, including those for the image picker and
        // cropper, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_SUPPLIER:
                    if (data == null) return;
                    isDataChanged = true;
                    this.supplierOrgId = data.getStringExtra("extra_id");

                    // An empty supplier id clears the name, so a name is never shown without an
                    // id.
                    if (StringUtils.isEmpty(supplierOrgId))
                        edtSupplierName.setText("");
                    else
                        edtSupplierName.setText(data.getStringExtra("extra_title"));

                    // The agent is always overwritten from the supplier result. Missing agent
                    // extras set agentOrgId and the agent field to null.
                    this.agentOrgId = data.getStringExtra("extra_agent_id");
                    edtAgentName.setText(data.getStringExtra("extra_agent_name"));

                    // This clears the error that onGeneratePurchaseOrderClick sets when the
                    // supplier is missing.
                    inputDealerName.setErrorEnabled(false);
                    break;
                case REQUEST_OPEN_STOCKPICKER:
                    if (data == null) return;
                    isDataChanged = true;
                    rvMaterial.setVisibility(View.VISIBLE);
                    ArrayList<MaterialExpandableItem> list = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                    addMaterialsIfAbsent(list);
                    materialAdapter.d();

                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);

                    // The design adapter is built only when designList is null. Otherwise the
                    // existing adapter and its settings are kept.
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true,
                                true, false, this);
                        designAdapter.p(isSizeWise ? 2 : 1);
                        designAdapter.l(true);
                        designAdapter.o(true);
                        designAdapter.n(true);
                        designAdapter.j(true);
                        designAdapter.a((OrderDesignAdapter.OrderTotalsListener) this);
                        designAdapter.a((ItemCallback) this);
                        designAdapter.r(true);
                        rvDesign.setAdapter(designAdapter);
                    }
                    // LoadDesignsTask runs on every stock pick, with an empty id list when
                    // extra_design is absent.
                    if (data.getSerializableExtra("extra_design") != null) {
                        ArrayList<String> designIds = (ArrayList<String>) data.getSerializableExtra("extra_design");
                        new LoadDesignsTask().execute(designIds);
                    } else {
                        ArrayList<String> designIds = new ArrayList<>();
                        new LoadDesignsTask().execute(designIds);
                    }
                    break;
                case SELECT_COLOR:
                    if (data != null) {
                        isDataChanged = true;
                        ArrayList<SizeModel> sizeList = (ArrayList<SizeModel>)
                                data.getSerializableExtra("extra_data");
                        // In color mode a design with a color list takes the sizes into its colors
                        // and recomputes its total. Otherwise the sizes are applied directly. The
                        // order total is recomputed over every design afterwards, because one row
                        // changed it.
                        if (this.isColorMode && designAdapter.f().get(colorDesignIndex)
                                .getColorList() != null) {
                            updateColorSizes(colorDesignIndex, sizeList, false);
                            updateTotalSizeQuantity(colorDesignIndex);
                        } else {
                            applySizeList(colorDesignIndex, sizeList);
                        }
                        designAdapter.e(colorDesignIndex);

                        //Update order pcs for all items
                        updateOrderPcsTotal(designAdapter.f());
                        designList = designAdapter.f();
                    }
                    return;

                case REQUEST_NOTES:
                    if (null != data) {
                        // selectedSizeIndex receives the note count from extra_count, defaulting
                        // to 0.
                        this.selectedSizeIndex = data.getIntExtra("extra_count", 0);
                        // With no extra_data the note list becomes empty, so existing notes are
                        // replaced by none.
                        ArrayList<SizeModel> list1 = new ArrayList<>();
                        if (data.getSerializableExtra("extra_data") != null) {
                            list1 = (ArrayList<SizeModel>) data.getSerializableExtra("extra_data");
                        }
                        // hasChanges routes the notes to a design row, and otherwise isLoading
                        // routes them to a material row. copyQuantityPosition indexes whichever
                        // list is chosen. If neither flag is set, the result is dropped.
                        if (hasChanges) {
                            if (designAdapter != null && designAdapter.f().size() > 0) {
                                designAdapter.f().get(copyQuantityPosition)
                                        .setNoteCount(selectedSizeIndex);
                                designAdapter.f().get(copyQuantityPosition)
                                        .setNoteList(list1);
                                designAdapter.d();
                            }
                        } else {
                            if (isLoading && materialItems != null && materialItems.size() > 0) {
                                materialItems.get(copyQuantityPosition)
                                        .getMaterial()
                                        .setNoteCount(selectedSizeIndex);
                                materialItems.get(copyQuantityPosition).getMaterial()
                                        .setNoteList(list1);
                                materialAdapter.d();
                            }
                        }
                    }
                    return;
                // Settle and inward both reload the order and the pending stock, passing false to
                // loadPendingStock.
                case REQUEST_SETTLE:
                case REQUEST_CREATE_PURCHASE_INWARD:
                    reloadPurchaseOrder();
                    loadPendingStock(false);
                    return;

                case REQUEST_COPY_PURCHASE:
                    // A copy result closes this screen with RESULT_OK. With null data the screen
                    // stays open.
                    if (data != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    return;

                case REQUEST_OPEN_AGENT:
                    if (null != data) {
                        isDataChanged = true;
                        agentOrgId = data.getStringExtra("extra_agent_id");
                        // An empty agent id clears the agent name.
                        if (StringUtils.isEmpty(agentOrgId))
                            this.edtAgentName.setText("");
                        else
                            this.edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                    }
                    return;

                case REQUEST_SELECT_MATERIAL:
                    // The result applies only when noteDesignPosition is within materialItems.
                    // colorFilterText and finishWithResult hold the picked material id and name.
                    if (null != data && noteDesignPosition <= materialItems.size() - 1) {
                        isDataChanged = true;
                        this.colorFilterText = data.getStringExtra("extra_id");
                        this.finishWithResult = data.getStringExtra("extra_material");
                        materialItems.get(noteDesignPosition).getMaterial()
                                .setMaterialId(colorFilterText);
                        materialItems.get(noteDesignPosition).getMaterial()
                                .setMaterialName(finishWithResult);
                        materialAdapter.d();
                    }
                    return;

                case REQUEST_COLOR_IMAGE: {
                    if (null != data) {
                        // EXTRA_MASTER_ID carries the material row index, defaulting to 0.
                        final int masterId = data.getIntExtra(EXTRA_MASTER_ID, 0);
                        isDataChanged = true;
                        final ArrayList pictureUriList = (ArrayList) data
                                .getSerializableExtra("extra_list");
                        materialItems.get(masterId).getMaterial().setImageList(pictureUriList);
                        materialAdapter.d();
                    }
                    break;
                }
                case REQUEST_MATERIAL_COLORS: {
                    if (null != data && data.getSerializableExtra("extra_data") != null) {
                        final ArrayList<ColorExpandableItem> colorItems =
                                (ArrayList<ColorExpandableItem>) data
                                        .getSerializableExtra("extra_data");

                        if (colorItems.size() > 0) {
                            for (final ColorExpandableItem colorExpandableItem : colorItems) {
                                // Each color's break quantity is reset to its taka before the list
                                // is stored. The full list, zero-quantity colors included, is kept
                                // as the old color list, and only colors with quantity above zero
                                // become the active list. For example, colors at 5, 0 and 3 leave
                                // three entries in the old list and two in the active one.
                                colorExpandableItem.getColor().setBreakQuantity(colorExpandableItem.getColor().getTaka());
                            }
                            materialItems.get(selectedMaterialIndex).getMaterial()
                                    .setOldColorList(colorItems);
                            ArrayList<ColorExpandableItem> updatedColorItem =
                                    new ArrayList<>();
                            for (int i = 0; i < colorItems.size(); i++) {
                                final ColorExpandableItem item =
                                        colorItems.get(i);
                                if (item.getColor().getColorQuantity() > 0) {
                                    updatedColorItem.add(item);
                                }
                            }

                            final MaterialExpandableItem materialExpandableItem =
                                    materialItems.get(selectedMaterialIndex);
                            // formatTotalQuantity must return text that Double.parseDouble
                            // accepts; otherwise NumberFormatException escapes from
                            // onActivityResult.
                            final double totalQuantity =
                                    Double.parseDouble(formatTotalQuantity(updatedColorItem));
                            materialExpandableItem.getMaterial()
                                    .setMaterialColorTotal(totalQuantity);
                            materialExpandableItem.getMaterial().setColorList(updatedColorItem);

                            // The unit name comes from the first active color. It is left
                            // unchanged when no color has a quantity.
                            if (updatedColorItem.size() > 0) {
                                materialExpandableItem.getMaterial()
                                        .setUnitName(updatedColorItem.get(0).getColor().getUnitName());
                            }

                            materialItems.set(selectedMaterialIndex, materialExpandableItem);
                            materialAdapter.e(selectedMaterialIndex);
                        }
                    }
                    break;
                }
                case REQUEST_DESIGN_COLORS: {
                    if (null != data && data.getSerializableExtra("extra_data") != null) {
                        final ArrayList selectedItems = (ArrayList) data.getSerializableExtra("extra_data");
                        // A size-wise design without colors gets its sizes moved into a color list first
                        if (isSizeWise && colorDesignIndex < designAdapter.f().size()) {
                            final OrderDesignModel design = designAdapter.f().get(colorDesignIndex);
                            if ((design.getColorList() == null || design.getColorList().size() <= 0)
                                    && design.getSizeModelData() != null
                                    && design.getSizeModelData().size() > 0) {
                                // The sizes are copied before the original list is cleared,
                                // because clearing first would empty the source of the color list.
                                ArrayList<SizeModel> sizeList = new ArrayList<>(design.getSizeModelData());
                                if (!design.getSizeModelData().isEmpty()) {
                                    design.getSizeModelData().clear();
                                }
                                // A leading entry of type 1 is not carried into the color list.
                                if (sizeList.get(0).getType() == 1) {
                                    sizeList.remove(0);
                                }
                                design.getColorList().addAll(JobSlipPreviewKt.toColorList(sizeList, true));
                                updateTotalSizeQuantity(colorDesignIndex);
                            }
                        }
                        // Colors are applied only when at least one was selected. An empty
                        // selection still lets the size-to-color move above take effect.
                        if (selectedItems.size() > 0) {
                            applyDesignColors(selectedItems, colorDesignIndex);
                        }
                    }
                    break;
                }
                // Results for other request codes go to the picker and the cropper, each only if
                // present.
                default:
                    if (imagePicker != null)
                        imagePicker.onActivityResult(requestCode, resultCode, data);
                    if (imageCropper != null)
                        imageCropper.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    public void onAddMaterialClick() {
        openStockPicker("");
    }

    public void onAgentClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        final Intent intent = new Intent(this, AgentListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, REQUEST_OPEN_AGENT);
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes the user must confirm leaving. Otherwise back always returns
        // RESULT_OK.
        if (isDataChanged) {
            this.confirmLeave(isCreated, getString(R.string.menu_purchase_order));
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCameraClick() {
        // On API 23 and above the camera capture path is used; older versions open the picker
        // directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture();
        } else
            openImagePicker();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puchase_inward);
        ButterKnife.bind(this);
        bindViews();
        setBackArrowIcon();
        bindErrorViews();
        initViews();

        // The picker is set up after the views are bound, because it needs lnrMain.
        initPicker(this.lnrMain);
        setupImagePicker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order, menu);
        // The tutorial entry shows only for a new order whose video row is hidden. Delete needs
        // the user right, and copy and print need an existing, non-copied order.
        menu.findItem(R.id.menu_watch_tutorial).setVisible(
                lnrPlayTrainingVideo.getVisibility() == View.GONE && purchaseModel == null);
        menu.findItem(R.id.menu_delete_order).setVisible(
                purchaseModel != null && !isCopyMode && AppUtils.hasUserRight("purchaseorder", "can_delete"));
        menu.findItem(R.id.menu_copy_order).setVisible(purchaseModel != null &&
                !isCopyMode);
        menu.findItem(R.id.menu_web_print).setVisible(purchaseModel != null
                && !isCopyMode);
        return super.onCreateOptionsMenu(menu);
    }

    public void onExpectedDateClick() {
        // The flag is false here and true in onPurchaseClick. Both hand this activity to the same
        // date picker.
        hasNewMaterial = false;
        Date dY = new Date();
        if (!StringUtils.isEmpty(edtExpectedDate.getText().toString())) {
            // The pattern must match the field text: the expected date has no time, while the
            // purchase date includes one. Unparseable text falls back to the current date.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                dY = sdf.parse(edtExpectedDate.getText().toString());

            } catch (ParseException e) {
                dY = new Date();
                e.printStackTrace();
            }
        }

        AppUtils.showDatePicker(this, dY, "dd-MMM-yyyy", this, null);
    }

    @Override
    public void onFocusChange(final View view, final boolean b) {
        // Any focus change, gained or lost, marks data as changed, so back then asks for
        // confirmation.
        this.isDataChanged = true;
    }

    @Override
    public void onGalleryClick() {
        if (imagePicker == null)
            return;
        // Gallery images are capped at 1000 by 1000.
        imagePicker.setMaxSize(1000, 1000);
        imagePicker.pickFromGallery(this);
    }

    public void onGeneratePurchaseOrderClick() {
        StringUtils.hideKeyboard(this);
        if (AppUtils.handleExpiredUser(this)) return;

        // Moving focus to lnrMain takes focus off open fields before validation. Checks run
        // supplier, then date, then network, and only the first failure is shown.
        lnrMain.requestFocus();
        clearInputErrors();
        if (!canEdit) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
            return;
        }

        if (StringUtils.isEmpty(Objects.requireNonNull(edtSupplierName.getText()).toString())) {
            edtSupplierName.requestFocus();
            edtSupplierName.setFocusableInTouchMode(false);
            inputDealerName.setErrorEnabled(true);
            inputDealerName.setError(getString(R.string.error_dealer_name));
            scrollView.scrollTo(0, 0);
        } else if (StringUtils.isEmpty(Objects.requireNonNull(edtPurchaseDate.getText()).toString())) {
            edtPurchaseDate.requestFocus();
            inputPurchaseDate.setErrorEnabled(true);
            inputPurchaseDate.setError(getString(R.string.error_purchase_date));
            scrollView.scrollTo(0, 0);
        } else if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    getString(R.string.retry), 1, this, false);
        } else {
            // The analytics label depends on the button text matching the update string.
            logAnalyticsEvent("Purchase_Order", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Purchase Order" :
                    "Create New");
            AppUtils.logEventWithParam(this, "save_purchase_order", "Create purchase order", "save PO click");
            submitPurchaseOrder();
        }
    }

    public void onImgCallCustomer() {
        if (AppUtils.handleExpiredUser(this)) return;
        // On API 23 and above, a failed call is treated as a missing permission and the permission
        // dialog is shown. lastDesignId is the number dialled.
        if (!AppUtils.callNumberWithCode(this, lastDesignId) &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title),
                    getString(R.string.call_permission_desc), 0, this);
        }
    }

    public void onImgMesavgeCustomer() {
        if (AppUtils.handleExpiredUser(this)) return;
        // purchaseModel must be non-null here, since its purchase number is sent.
        if (AppUtils.isWhatsAppOrBusinessInstalled(this))
            AppUtils.sendWhatsAppMessage(this, lastDesignId,
                    purchaseModel.getPurchaseNumber() + "", false);
        else
            AppUtils.shareEmailOrText(this,
                    purchaseModel.getPurchaseNumber() + "", false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Expired users skip all menu handling.
        if (AppUtils.handleExpiredUser(this)) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_copy_order:
                showCopyConfirmDialog();
                break;

            case R.id.menu_delete_order:
                if (canEdit)
                    confirmDeleteOrder();
                else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                            "", 3, null, false);
                break;

            case R.id.menu_watch_tutorial:
                onWatchTraingVideoClick(lnrPlayTrainingVideo);
                break;

            case R.id.menu_web_print:
                if (AppUtils.handleExpiredUser(this)) break;
                boolean isShowPdfDialog = PrefsStore.getBoolean2("key_pdf_web_print_options", false);
                // When the web print preference is off, an info dialog is shown instead of
                // printing.
                if (!isShowPdfDialog) {
                    DialogImageUtils.showDesignationInfoDialog(this, this);
                    break;
                }
                printPurchaseOrderPdf();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPendingDtlsClick() {
        // The pending stock loads only while purchaseHistory is empty, so the clear has no effect
        // on content.
        if (purchaseHistory.size() == 0) {
            purchaseHistory.clear();
            loadPendingStock(true);
        }
    }

    public void onPendingInfoClick() {
        if (purchaseHistory.size() == 0)
            loadPendingStock(true);
        else
            scrollView.b(0, lnrPendingMain.getTop());
    }

    public void onPurChaseInwardClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        if (canEdit) {
            AppUtils.logEventWithParam(this, "create_purchase_inward", "Create purchase order", "create PI click");
            Intent openInwardIntent = new Intent(this, CreatePurchaseInwardActivity.class);
            openInwardIntent.putExtra("extra_data", purchaseModel);
            openInwardIntent.putExtra("extra_is_order", true);
            openInwardIntent.putExtra("extra_master_data", createdByName);
            startActivityForResult(openInwardIntent, REQUEST_CREATE_PURCHASE_INWARD);
        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
    }

    public void onPurchaseClick() {
        hasNewMaterial = true;
        Date dY = new Date();
        if (!StringUtils.isEmpty(edtPurchaseDate.getText().toString())) {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            try {
                dY = sdf.parse(edtPurchaseDate.getText().toString());

            } catch (ParseException e) {
                dY = new Date();
                e.printStackTrace();
            }
        }

        AppUtils.showDatePicker(this, dY, "dd-MMM-yyyy HH:mm:ss",
                this, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CALL:
                // Exactly one granted result is required before calling.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!StringUtils.isEmpty(lastDesignId))
                        AppUtils.callNumberWithCode(this, lastDesignId);
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission),
                            "", 1, null, false);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Without storage write permission the cleanup is skipped. Any exception is caught
                // so resume never fails here.
                int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED)
                    return;
            }
            // The FentadorPdf folder is deleted on every resume, so PDFs written earlier do not
            // survive a return to this screen.
            AppUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory()
                    + "/FentadorPdf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRetryClick() {
        // Reload runs only when the retry button reads try_again.
        if (this.retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again)))
            reloadPurchaseOrder();
    }

    @Override
    public void onRightMenuClick(final View v) {
        if (AppUtils.handleExpiredUser(this)) return;

        // scrollPosition is reset to 0 and passed to the print call.
        scrollPosition = 0;
        int pdfOption = PrefsStore.getIntOrZero("key_pdf_options");

        //Show dialog only if pdf print options is enabled
        if (pdfOption == 1) {
            AppUtils.showPdfPrintOptions(this, this);
            return;
        }
        AppUtils.logEventWithParam(this, "print_pdf_purchase_order", "Create purchase order", "PO print");
        // The barcode is printed unless key_pdf_print_options is 1.
        boolean hideBarcode = PrefsStore.getIntOrZero("key_pdf_print_options") == 1;
        printOrderSlip(false, !hideBarcode, scrollPosition, 0);
    }

    public void onSettleClick() {
        // Connectivity is checked before expiry, so offline users see the connectivity message
        // first.
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }

        if (AppUtils.handleExpiredUser(this)) return;
        if (canEdit) {
            final Intent intent = new Intent(this, SettlePurchaseOrderActivity.class);
            // Only the order id carries data. The other extras are fixed empty or zero values for
            // this caller.
            intent.putExtra("extra_type", "");
            intent.putExtra("extra_id", 0);
            intent.putExtra(DatabaseSchema.extraOrderId, purchaseOrderId);
            intent.putExtra("extra_job_id", "");
            intent.putExtra("extra_bill_note", "");
            intent.putExtra("extra_show", true);
            startActivityForResult(intent, REQUEST_SETTLE);
        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
    }

}
