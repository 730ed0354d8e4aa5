package com.fentador.packingslip;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.request.CreatePackingSlipRequest;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.DeliveryInfoDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OfficeModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CreatePackingSlipActivity extends BaseToolbarActivity implements
        StringCallback,
        View.OnFocusChangeListener,
        DeliveryInfoDialogFragment.DeliveryInfoListener,
        JobslipActionListener,
        OnItemChildClickListener,
        OnItemDeleteListener,
        AddTakaDialogFragment.TakaSaveListener,
        PackingSlipDesignAdapter.TotalChangeListener,
        OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener,
        ItemCallback,
        OnScrollStateListener {
    // ═════════════════════════════════════════════════════════════════
    //  § FIELDS
    // ═════════════════════════════════════════════════════════════════

    // Lists
    private List<OrderDesignModel>          designList     = new ArrayList<>();
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private ArrayList<OfficeModel>          officeList     = new ArrayList<>();
    private ArrayList<String>               officeNameList = new ArrayList<>();

    // Models / adapters
    private OrderModel            orderModel;
    private PackingSlipModel      packingSlip;
    private PackingSlipDesignAdapter designAdapter;
    private RawMaterialAdapter    materialAdapter;

    // Request arrays
    private i_2 colorDialogHelper;
    private i_2 materialArray;
    private i_2 notesArray;

    // Timer for search debounce
    private Timer loadingTimer = new Timer();

    // Flags
    private boolean isEditable      = true;
    private boolean isSizeWise;
    private boolean deductStockChecked = false;
    private boolean hasMultipleOffices = false;
    private boolean designEdited    = false;
    private boolean isUpdated;

    // String fields
    private String orderId2        = "";
    private String customerOrgId   = "0";
    private String packingSlipId   = "0";
    private String masterData;
    private String officeId        = "";
    private String currentId       = "";
    private String officeName      = "";
    private String filterText      = "";
    private String baleCount       = " 0";

    // Numeric / selection state
    private double            designSizeTotal = 0.0;
    private double            customerBalance = 0.0;
    private double            totalOrderPcs   = 0.0;
    private int               selectedPosition   = 0;
    private int               selectedColorIndex = -1;
    private MaterialMaster    selectedMaterial;

    // Views
    AutoCompleteTextView atcTransportName;
    Button          btnAddItem;
    Button          btnSave;
    ImageView       btnViewCustomerDtls;
    CardView        cardLRInvoice;
    EditText        edtAgentName;
    EditText        edtBaleNumber;
    EditText        edtComment;
    EditText        edtCustomer;
    EditText        edtDate;
    EditText        edtInvoiceNo;
    EditText        edtLrNo;
    EditText        edtManualPackingNo;
    EditText        edtOrderNo;
    EditText        edtPackingNo;
    TextInputLayout inputBaleNumber;
    LinearLayout    lnrClear;
    RelativeLayout  lnrMain, rel_prgs;

    RecyclerView    rvDesign;
    EnhancedSwitch  switchBela;
    TextView        txtTotalOrderPcs;
    TextView        txt_invoice;

    // ── § TOOLBAR CALLBACKS ──────────────────────────────────────────

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    @Override
    public void onSearchClosed() {
        // Once cancelled, a java.util.Timer rejects new tasks, so anything that schedules on
        // loadingTimer later has to create a new Timer first.
        Timer timer = loadingTimer;
        if (timer != null) {
            timer.cancel();
        }
        rel_prgs.setVisibility(View.GONE);
        // The empty query restores the full list before the toolbar closes its search view.
        debounceSearch("");
        super.onSearchClosed();
    }

    /** Delete toolbar action */
    @Override
    public void onDeleteClick() {
        if (!isEditable) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
            return;
        }
        confirmDelete();
    }

    /**
     * PDF option 1 shows the print options dialog; otherwise an existing
     * packing slip is printed directly.
     */
    @Override
    public void onInfoClick() {
        super.onInfoClick();
        // A missing preference reads as 0, so the direct-print branch is the default.
        int pdfOption = PrefsStore.getIntOrZero("key_pdf_options");
        if (pdfOption == 1) {
            AppUtils.showPdfPrintOptions(this, this);
        } else {
            if (!StringUtils.isEmpty(packingSlipId)) {
                int printOption = PrefsStore.getIntOrZero("key_pdf_print_options");
                // The second argument is false only when key_pdf_print_options is 1.
                printPackingSlip(false, printOption != 1);
            }
        }
    }

    /** Share toolbar action */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if (!StringUtils.isEmpty(packingSlipId)) {
            printPackingSlip(true, true);
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  § OnClick HANDLERS
    //  (referenced by android:onClick in XML)
    // ═════════════════════════════════════════════════════════════════


    /** Save button click */
    public void addSaveClick(View view) {

        if (!isEditable) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
            return;
        }

        // Empty-state validation
        if (designAdapter != null && materialAdapter != null
                && designAdapter.f().size() == 0
                && materialList.size() == 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item),
                    "", 1, null, false);
            return;
        }

        // orderId2 takes the trimmed transport name, and a lone "-" or "," counts as no transport.
        orderId2 = atcTransportName.getText().toString().trim();

        // Filter junk strings ("-" or ",")
        if (StringUtils.isEmpty(orderId2)) {
            orderId2 = "";
        } else if (orderId2.equalsIgnoreCase("-") || orderId2.equalsIgnoreCase(",")) {
            orderId2 = "";
        }

        if (packingSlip != null) {
            // equalsIgnoreCase returns false for a null argument, so a slip with no stored invoice
            // or LR number always reaches the SMS prompt.
            if (edtInvoiceNo.getText().toString().trim().equalsIgnoreCase(packingSlip.getInvoiceNo())
                    && edtLrNo.getText().toString().trim().equalsIgnoreCase(packingSlip.getLrNo())) {
                // No invoice/LR change — finish or save directly
                if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.done))) {
                    new Handler().postDelayed(() -> {
                        showOrderMessage();
                        finish();
                    }, 300L);
                } else {
                    submitPackingSlip(edtInvoiceNo.getText().toString().trim(), false);
                }
            } else {
                // Invoice or LR changed — ask whether to send SMS
                DialogInterface.OnClickListener onClick = (dialog, which) -> {
                    // Both answers submit the same invoice number and differ only in the SMS flag;
                    // any other button value does nothing.
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            submitPackingSlip(edtInvoiceNo.getText().toString().trim(), false);
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            submitPackingSlip(edtInvoiceNo.getText().toString().trim(), true);
                            break;
                    }
                };
                AppUtils.showAlertDialog(this,
                        getString(R.string.send_sms),
                        getString(R.string.alert_snd_msg),
                        getString(R.string.yes),
                        getString(R.string.no),
                        onClick, true, true);
            }
        } else {
            // New packing slip, no SMS prompt
            submitPackingSlip(edtInvoiceNo.getText().toString().trim(), false);
        }
    }

    // ═════════════════════════════════════════════════════════════════
    //  § REQUEST BUILDING
    // ═════════════════════════════════════════════════════════════════

    /**
     * Builds the CreatePackingSlipRequest body; empty arrays are sent as null.
     */
    public CreatePackingSlipRequest buildRequest() {

        // A new slip takes its order and customer ids from orderModel, so orderModel must be set
        // whenever packingSlip is null.
        String id         = (packingSlip == null) ? "0"                      : packingSlip.getPackingslipId();
        String orderIdVal = (packingSlip == null) ? orderModel.getOrderId()  : packingSlip.getOrderId();

        String packingNo      = edtPackingNo.getText().toString();
        String manualPackNo   = edtManualPackingNo.getText().toString();
        String comments       = edtComment.getText().toString();
        String packingDate    = AppUtils.toBackendDate(edtDate.getText().toString(), true);
        // The bale number is sent as null while the switch is off, even if the field still has
        // text.
        String baleNumber     = switchBela.isChecked() ? edtBaleNumber.getText().toString() : null;
        // baleCount is sent only when the bale field text equals filterText; any other text sends
        // "0".
        String baleCountVal   = edtBaleNumber.getText().toString().equalsIgnoreCase(filterText)
                ? baleCount : "0";
        String custOrgId = (packingSlip == null) ? orderModel.getCustomerOrgId() : packingSlip.getCustomerOrgId();
        String agentId  = (packingSlip == null) ? orderModel.getAgentId() : packingSlip.getAgentOrgId();
        String transport      = atcTransportName.getText().toString();
        String version        = masterData;
        String lrNo           = edtLrNo.getText().toString();
        String invoiceNo      = edtInvoiceNo.getText().toString();
        String deductStock    = deductStockChecked ? "1" : "0";
        // officeId is sent only when the user has more than one office, otherwise an empty string.
        String officeIdVal    = hasMultipleOffices ? officeId : "";
        double balance        = customerBalance;
        // colorDialogHelper, materialArray and notesArray must be non-null here, because size() is
        // called on each.
        i_2 colorDialogHelperN = colorDialogHelper.size() == 0 ? null : colorDialogHelper;
        i_2 materialArrayN     = materialArray.size()     == 0 ? null : materialArray;
        i_2 notesArrayN        = notesArray.size()        == 0 ? null : notesArray;

        return new CreatePackingSlipRequest(id,
                orderIdVal, packingNo, manualPackNo, comments, packingDate, baleNumber, baleCountVal,
                custOrgId, agentId, transport,
                version, lrNo, invoiceNo, deductStock, officeIdVal, balance,
                colorDialogHelperN,
                materialArrayN,
                notesArrayN
        );
    }

    // ═════════════════════════════════════════════════════════════════
    //  § DIALOGS
    // ═════════════════════════════════════════════════════════════════

    /**
     * negative → dismiss only
     * positive → dismiss + delete the packing slip
     */
    public void confirmDelete() {
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // With no loaded slip, confirming only closes the dialog.
                    if (packingSlip != null) {
                        deletePackingSlip3();
                    }
                    break;
            }
        };
        AppUtils.showAlertDialog(this,
                getString(R.string.delete),
                getString(R.string.delete_packing_slip),
                getString(R.string.yes),
                getString(R.string.no),
                onClick, true, true);
    }

    // ═════════════════════════════════════════════════════════════════
    //  § POPULATE UI
    // ═════════════════════════════════════════════════════════════════

    private void populateFields() {
        // The drilldown arrow on the order field appears only for a slip without an order id.
        if (StringUtils.isEmpty(packingSlip.getOrderId())) {
            edtOrderNo.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_drilldown_arrow_selector, 0);
        }

        edtDate.setText(AppUtils.formatDate(
                packingSlip.getPackingSlipDate(),
                "yyyy-MM-dd'T'HH:mm:ss",
                "dd-MMM-yyyy HH:mm:ss"
        ));
        edtOrderNo.setTextColor(ContextCompat.getColor(this, R.color.blue_color));
        edtOrderNo.setText(packingSlip.getOrderNumber());
        edtLrNo.setText(packingSlip.getLrNo());
        edtInvoiceNo.setText(packingSlip.getInvoiceNo());

        // With neither invoice nor LR number the card stays hidden and the label offers to add
        // them.
        if (StringUtils.isEmpty(packingSlip.getInvoiceNo())
                && StringUtils.isEmpty(packingSlip.getLrNo())) {
            txt_invoice.setText(getString(R.string.add_lr_invoice));
            cardLRInvoice.setVisibility(View.GONE);
        } else {
            cardLRInvoice.setVisibility(View.VISIBLE);
        }

        // agentOrgId == "0" → show "Direct"
        if (packingSlip.getAgentOrgId().equalsIgnoreCase("0")) {
            packingSlip.getAgentOrgId();
            packingSlip.setAgentName("Direct");
            edtAgentName.setText(packingSlip.getAgentName());
        }

        if (!StringUtils.isEmpty(packingSlip.getOrderNumber())) {
            lnrClear.setVisibility(View.VISIBLE);
        }

        edtPackingNo.setText(packingSlip.getPackingslipNumber());
        setTitleText(packingSlip.getPackingslipNumber());

        atcTransportName.setText(StringUtils.isEmpty(packingSlip.getTransportName())
                ? "" : packingSlip.getTransportName());

        edtManualPackingNo.setText(packingSlip.getManualpackingslipNumber());
        edtComment.setText(packingSlip.getComments());
        edtBaleNumber.setText(packingSlip.getBaleNumber());
        edtCustomer.setText(packingSlip.getCustomerName());
        edtAgentName.setText(packingSlip.getAgentName());

        // This reads the customerOrgId field, not the slip's, and that field starts as "0", which
        // is not empty.
        btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerOrgId)
                ? View.GONE : View.VISIBLE);

        // If bale number exists → show field + checked + expand
        if (!StringUtils.isEmpty(packingSlip.getBaleNumber())) {
            edtBaleNumber.setVisibility(View.VISIBLE);
            // The switch is checked before tinting because the tint reads isChecked().
            switchBela.setCheckedProgrammatically(true);
            AppUtils.tintSwitchBlue(switchBela, switchBela.isChecked());
            AppUtils.expandViewWithArrow(inputBaleNumber, null);
        }

        // Materials
        setMaterialList(packingSlip.getMaterialList(), true);

        // ── Design section ──────────────────────────────────────────
        for (int index = 0; index < packingSlip.getDesign().size(); index++) {

            // Zeroed for each design so that the total stored at the end of this pass covers this
            // design only.
            designSizeTotal = 0.0;

            if (isSizeWise) {
                packingSlip.getDesign().get(index).setSizeModelData(
                        prepareSizeList(false, packingSlip.getDesign().get(index),
                                packingSlip.getDesign().get(index).getSizeModelData()));
                packingSlip.getDesign().get(index).setTotalSizeQuantity(designSizeTotal);

            } else {
                // Non-size-wise: take quantities from the order
                if (orderModel.getDesign().get(index).getSizeModelData() != null
                        && orderModel.getDesign().get(index).getSizeModelData().size() > 0) {

                    // The size list is replaced with a copy before the loop below writes design
                    // fields from it.
                    orderModel.getDesign().get(index).setSizeModelData(
                            JobSlipPreviewKt.copySizeList(
                                    orderModel.getDesign().get(index).getSizeModelData(),
                                    false));

                    designSizeTotal = 0.0; // reset before summing
                    orderModel.getDesign().get(index).setFromOrder(true);

                    for (int s = 0; s < orderModel.getDesign().get(index).getSizeModelData().size(); s++) {

                        // Entries without a colour (or colour id "701") carry the design's own values
                        if (StringUtils.isEmpty(orderModel.getDesign().get(index).getSizeModelData().get(s).getColorId())
                                || orderModel.getDesign().get(index).getSizeModelData().get(s).getColorId().equalsIgnoreCase("701")) {
                            orderModel.getDesign().get(index).setQuantity(orderModel.getDesign().get(index).getSizeModelData().get(s).getQuantity());
                            orderModel.getDesign().get(index).setPrice(orderModel.getDesign().get(index).getSizeModelData().get(s).getPrice());
                            orderModel.getDesign().get(index).setOrderDetailsId(orderModel.getDesign().get(index).getSizeModelData().get(s).getOrderDetailsId());
                            orderModel.getDesign().get(index).setPackedQuantity(orderModel.getDesign().get(index).getSizeModelData().get(s).getPackedQuantity());
                            orderModel.getDesign().get(index).setReturnQuantity(orderModel.getDesign().get(index).getSizeModelData().get(s).getReturnQuantity());
                            orderModel.getDesign().get(index).setSettleQuantity(orderModel.getDesign().get(index).getSizeModelData().get(s).getSettleQuantity());
                        }
                        // designSizeTotal sums this design only, while totalOrderPcs keeps adding
                        // across all designs and is not reset in this method. For example, sizes
                        // 10 and 5 in one design and 20 in the next give design totals of 15 and
                        // 20 and a totalOrderPcs of 35.
                        designSizeTotal += orderModel.getDesign().get(index).getSizeModelData().get(s).getQuantity();
                        totalOrderPcs += orderModel.getDesign().get(index).getSizeModelData().get(s).getQuantity();
                    }

                    orderModel.getDesign().get(index).setColorList(
                            JobSlipPreviewKt.buildColorParents(orderModel.getDesign().get(index).getSizeModelData()));
                    orderModel.getDesign().get(index).setTotalSizeQuantity(designSizeTotal);

                    Logger.logErrorTrace("SKDSDSDS " + designSizeTotal);
                }
            }

            AppUtils.prepareDesignImages(packingSlip.getDesign().get(index));
        }

        // Refreshed once, after every design has its sizes, totals and images prepared.
        designAdapter.refreshData();
        // designList now refers to the adapter's list, not the list passed to its constructor.
        designList = designAdapter.f();

        // In size-wise mode the loop never adds to totalOrderPcs, so the line stays hidden unless
        // it was set elsewhere.
        txtTotalOrderPcs.setVisibility(totalOrderPcs != 0.0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(
                String.format(getString(R.string.total_order_pcs),
                              AppUtils.formatDecimalTwo(totalOrderPcs)));
    }

    // ═════════════════════════════════════════════════════════════════
    //  § SETUP
    // ═════════════════════════════════════════════════════════════════

    private void setupEditMode() {
        txt_invoice.setText(getString(R.string.edit_lr_invoice));
        btnSave.setText(getString(R.string.update));

        // Hide save button if no edit right and button still says "Update"
        if (!AppUtils.hasUserRight("packingslip", "can_edit")
                && btnSave.getText().equals(getString(R.string.update))) {
            btnSave.setVisibility(View.GONE);
            btnAddItem.setVisibility(View.GONE);
        }

        // Edit mode shows toolbar action buttons
        setShareVisible(true);
        setDeleteVisible(true);
        setInfoVisible(true);

        // getStringExtra returns null when "extra_id" is absent, which replaces the "0" default.
        packingSlipId = getIntent().getStringExtra("extra_id");

        designAdapter = new PackingSlipDesignAdapter(
                this, designList, false, false, false, this);

        designAdapter.setShowTotalStock(true);
        // Layout type 2 is used for size-wise slips and 1 otherwise.
        designAdapter.setLayoutType(isSizeWise ? 2 : 1);

        // showDelete = can_edit || can_add
        boolean canEditAdd = AppUtils.hasUserRight("packingslip", "can_edit") || AppUtils.hasUserRight("packingslip", "can_add");
        designAdapter.setShowDelete(canEditAdd);
        designAdapter.setEditableFlag(true);
        designAdapter.setPackedVisible(Boolean.valueOf(true));
        designAdapter.setShowPriceTitle(true);
        designAdapter.setTotalListener(this);
        designAdapter.setAdapterListener(this);
        designAdapter.setQuantityMode(-1);

        rvDesign.setAdapter(designAdapter);
        // The adapter is attached before loading so the loaded designs have an adapter to refresh.
        loadDesignData();
    }

    // ═════════════════════════════════════════════════════════════════
    //  § OFFICE
    // ═════════════════════════════════════════════════════════════════

    private void loadOfficeNames() {
        // Stays 0, the first office, when nothing matches.
        int selectedIdx = 0;
        for (int i = 0; i < officeList.size(); i++) {
            // Names are appended, and officeNameList is not cleared in this method, so each call
            // adds a full set.
            officeNameList.add(officeList.get(i).getOrganization_name());
            // Last matching organization id wins
            if (!StringUtils.isEmpty(officeName)
                    && officeName.equalsIgnoreCase(officeList.get(i).getOrganization_id())) {
                selectedIdx = i;
            }
        }
        setupOfficeSpinner(selectedIdx);
    }

}
