package com.fentador.packingslip;

import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.DeliveryInfoDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.logging.Logger;
import com.fentador.masters.AddCustomerActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.OfficeModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.UnitsMaster;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import e.c.d.i_2;

import java.util.ArrayList;
import java.util.List;

public class CreatePackingSlipActivity extends BaseToolbarActivity implements StringCallback, View.OnFocusChangeListener, DeliveryInfoDialogFragment.DeliveryInfoListener, JobslipActionListener, OnItemChildClickListener, OnItemDeleteListener,
        AddTakaDialogFragment.TakaSaveListener, PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener {

    EditText edtDate;
    TextView txt_print;
    EditText edtManualPackingNo;
    EditText edtOrderNo;
    EditText edtAgentName;
    AutoCompleteTextView atcTransportName;
    EditText edtCustomer;
    RecyclerView rvDesign;

    Button btnAddItem;

    LinearLayout lnrClear;

    ImageView imgClear;

    ImageView btnViewCustomerDtls;

    RecyclerView rvMaterial;

    TextView txtDeductStock;

    AppCompatSpinner spDeductStock;

    AppCompatSpinner sp_org;

    CheckBox checkBoxSendSMS;

    TextInputLayout inputTransportName;

    EnhancedSwitch switchBela;

    TextInputLayout inputBaleNumber;

    Button btnSave;

    private boolean baleNumberFetched;
    EditText edtComment;
    private AddTakaDialogFragment takaDialog;
    private String masterData;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private PackingSlipDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    private i_2 payload;
    private OrderModel orderModel;
    private PackingSlipModel packingSlip;
    private ArrayList<UnitsMaster> unitList;
    private String packingSlipId = "0";
    private String filterText = "";
    private int selectedDesignIndex = -1;
    private int designIndex = -1;
    private int selectedColorIndex = -1;
    private boolean isSizeWise;
    private boolean hasPendingDelete = false;
    private boolean deductStockEnabled = false;
    private boolean autoSendSms = false;
    private String createdBy = "";
    private String modifiedBy = "";
    private String customerOrgId = "0";
    private String orderId3 = "0";
    private String categoryId = "";
    private boolean invoiceEnabled;
    private double customerBalance = 0;
    private boolean deductStockChecked = false;
    private boolean isColorMode = false;
    private boolean dataChanged;
    private boolean hasMultipleOffices = false;
    private String officeId = "";
    private ArrayList<OfficeModel> officeList = new ArrayList<>();
    private String currentId = "";
    private String officeName = "";

    private void initViews() {

        // The deduct-stock organization preference wins when set; otherwise the current
        // organization is used.
        officeName = PrefsStore.getStringOrEmpty(StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_deduct_stock_organization")) ? "key_current_organization" : "key_deduct_stock_organization");
        Logger.logErrorTrace("stockOrgId = " + officeName);
        unitList = JobCardApplication.database.getUnits("");
        getIntent().getBooleanExtra("extra_list_data", true);
        dataChanged = getIntent().getBooleanExtra("extra_is_checked", false);
        isColorMode = PrefsStore.getBoolean2("key_is_color", false);
        // Stock is restricted only when the preference is non-empty and parses to exactly 1. A
        // non-numeric value makes Integer.parseInt throw.
        invoiceEnabled = !(StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_is_restrict_stock"))) && Integer.parseInt(PrefsStore.getStringOrEmpty("key_is_restrict_stock")) == 1;

        isSizeWise = JobCardApplication.database.isSizeWiseEnabled();

        // Both lists have nested scrolling turned off, and each gets a vertical linear layout.
        rvDesign.setNestedScrollingEnabled(false);
        rvDesign.setLayoutManager(new LinearLayoutManager(this));
        rvMaterial.setNestedScrollingEnabled(false);
        rvMaterial.setLayoutManager(new LinearLayoutManager(this));

        // Date, order number, agent and customer are not typed into, so touch focus and the cursor
        // are turned off for them.
        edtDate.setFocusableInTouchMode(false);
        edtDate.setCursorVisible(false);
        edtOrderNo.setFocusableInTouchMode(false);
        edtOrderNo.setCursorVisible(false);
        edtManualPackingNo.setOnFocusChangeListener(this);
        edtOrderNo.setOnFocusChangeListener(this);
        edtComment.setOnFocusChangeListener(this);
        edtAgentName.setFocusableInTouchMode(false);
        edtAgentName.setCursorVisible(false);
        edtAgentName.setOnFocusChangeListener(this);
        inputTransportName.setVisibility(View.VISIBLE);
        edtCustomer.setFocusableInTouchMode(false);
        edtCustomer.setCursorVisible(false);
        btnAddItem.setVisibility(View.VISIBLE);

        checkBoxSendSMS.setOnCheckedChangeListener((buttonView, isChecked) -> deductStockChecked = isChecked);

        ArrayList<String> transports = JobCardApplication.database.getTransportNames();
        ArrayAdapter<String> transportAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, transports);
        atcTransportName.setAdapter(transportAdapter);
        // Transport suggestions appear from the first typed character.
        atcTransportName.setThreshold(1);

        // A non-empty extra_id opens an existing slip for editing. Without it, an OrderModel in
        // extra_data starts a new slip from that order. With neither, the form stays blank.
        if (getIntent().getStringExtra("extra_id") != null && !StringUtils.isEmpty(getIntent().getStringExtra("extra_id"))) {
            setupEditMode();
            setLrInvoiceEditable(false);
            edtDate.requestFocus();
        } else if (getIntent().getSerializableExtra("extra_data") != null) {

            prepareNewEntry();
            txt_print.setVisibility(View.GONE);
            sp_org.setVisibility(View.GONE);
            orderModel = (OrderModel) getIntent().getSerializableExtra("extra_data");
            orderId3 = orderModel.getOrderId();
            edtDate.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
            edtOrderNo.setText(orderModel.getOrderNumber());
            edtCustomer.setText(orderModel.getCustomerName());
            edtAgentName.setText(orderModel.getAgentName());
            categoryId = orderModel.getCategoryId();
            customerOrgId = orderModel.getCustomerOrgId();
            customerBalance = JobCardApplication.database.getCustomerBalance(customerOrgId);
            masterData = !StringUtils.isEmpty(getIntent().getStringExtra("extra_master_data")) ? getIntent().getStringExtra("extra_master_data") : "";
            orderModel.getAgentId();
            atcTransportName.setText(orderModel.getTransportName());

            if (orderModel != null) {
                toggleProgress(true);
                prepareOrderLoad();
                PackingSlipActivityHolder packingSlipActivityHolder = new PackingSlipActivityHolder();
                packingSlipActivityHolder.execute(String.valueOf(orderModel));
            }
        }

        // Only paid offices count; with more than one, the stock office can be chosen
        if (AppUtils.loadOfficeList() != null) {
            ArrayList<OfficeModel> officeModels = AppUtils.loadOfficeList();
            if (officeModels != null && !officeModels.isEmpty()) {
                for (int i = 0; i < officeModels.size(); i++) {
                    if (officeModels.get(i).isPaid() == 1) {
                        officeList.add(officeModels.get(i));
                    }
                }
            }
            // The office picker is needed only when more than one paid office remains. The
            // starting office is the organization resolved at the top of this method.
            hasMultipleOffices = officeList.size() > 1;
            if (hasMultipleOffices) {
                officeId = officeName;
                currentId = officeId;
                loadOfficeNames();
            }
        } else {
            // With no office list, officeId and currentId stay empty, the same as when only one
            // paid office exists.
            officeId = "";
            currentId = officeId;
        }

        rvDesign.addOnItemTouchListener(new com.chad.library.a.a.h.a() {
            @Override
            public void a(c_2 adapter, View view, int position) {
                super.a(adapter, view, position);
                // Clicks on positions past the adapter's data are ignored, so every
                // getData().get(position) below stays in range.
                if (position >= designAdapter.getData().size()) {
                    return;
                }
                clearCurrentFocus();
                switch (view.getId()) {
                    case R.id.img_delete:
                        // createdBy and modifiedBy are reused here to hold the row's detail id and
                        // gen type id, and they are set before confirmDelete runs.
                        createdBy = designAdapter.getData().get(position).getPackingSlipDetailId();
                        modifiedBy = designAdapter.getData().get(position).getGenTypeId();
                        confirmDelete(position, false);
                        break;
                    case R.id.btn_edit_size:
                    case R.id.btn_add_size_order:
                    case R.id.lnr_add_size_order:
                    case R.id.img_edit:
                    case 2131296534:
                        selectedDesignIndex = position;
                        Intent intent = new Intent(CreatePackingSlipActivity.this, SelectSizeActivity.class);
                        intent.putExtra("extra_data", designAdapter.getData().get(position).getSizeModelData());
                        intent.putExtra("extra_job_rate", true);
                        intent.putExtra("extra_is_packing", true);
                        intent.putExtra("extra_is_from_dc", true);
                        intent.putExtra("extra_show", true);
                        intent.putExtra("extra_is_order", true);
                        intent.putExtra(DatabaseSchema.extraUniqueItem, true);
                        // The office id is sent only when there are several offices to choose
                        // from; otherwise an empty string limits nothing.
                        intent.putExtra("extra_office_id", hasMultipleOffices ? officeId : "");
                        intent.putExtra("extra_design_id", designAdapter.getData().get(position).getDesignId());
                        // Request code 28 brings the edited sizes back, and selectedDesignIndex
                        // tells the result handler which row they belong to.
                        startActivityForResult(intent, 28);
                        break;
                    case 2131296510:
                        selectedDesignIndex = position;
                        designIndex = position;
                        openColorList();
                        break;
                    case R.id.img_notes:
                        selectedDesignIndex = position;
                        hasPendingDelete = false;
                        deductStockEnabled = true;
                        designIndex = position;
                        Intent intent1 = new Intent(CreatePackingSlipActivity.this, AddViewNoteActivity.class);
                        intent1.putExtra("extra_id", designAdapter.getData().get(position).getDesignId());
                        intent1.putExtra("extra_type", 10);
                        intent1.putExtra("extra_is_checked", !StringUtils.isEmpty(packingSlipId));
                        modifiedBy = designAdapter.getData().get(position).getDesignId();
                        // A saved slip, meaning an id that is neither empty nor "0", has its notes
                        // loaded by master id. An unsaved slip passes the row's in-memory note
                        // list instead.
                        if (!StringUtils.isEmpty(packingSlipId) && !packingSlipId.equals("0")) {
                            intent1.putExtra("extra_master_id", packingSlipId);
                        } else {
                            intent1.putExtra("extra_data", designAdapter.getData().get(position).getNoteList());
                        }
                        // Request code 30 returns the notes; designIndex and selectedDesignIndex
                        // identify the row.
                        startActivityForResult(intent1, 30);
                        break;
                    case R.id.txt_ordernote:
                        Intent intent2 = new Intent(CreatePackingSlipActivity.this, AddViewNoteActivity.class);
                        intent2.putExtra("extra_id", designAdapter.getData().get(position).getDesignId());
                        // Order notes are looked up under the order's id, not the packing slip's,
                        // and this screen waits for no result.
                        intent2.putExtra("extra_master_id", orderId3);
                        intent2.putExtra("extra_show", true);
                        intent2.putExtra("extra_type", 6);
                        startActivity(intent2);
                        break;
                    case R.id.img_copy_quantity:
                        designIndex = position;
                        // Only a positive return quantity opens the dialog; the checks run from
                        // most to least specific. Size-wise rows read the second size entry (index
                        // 1), so they need more than one size. Colour rows without sizes read the
                        // first colour, and colour rows with sizes read the first size of the
                        // first colour. Otherwise the design's own return quantity is used. If
                        // none is above zero, the click does nothing.
                        if (isSizeWise && designAdapter.getData().get(position).getSizeModelData().size() > 1 && designAdapter.getData().get(position).getSizeModelData().get(1).getReturnQuantity() > 0) {
                            showReturnQuantityDialog(position, designAdapter.getData().get(position));
                        } else if (isColorMode && !isSizeWise && designAdapter.getData().get(position).getColorList().size() > 0 && designAdapter.getData().get(position).getColorList().get(0).getColor().getReturnQuantity() > 0) {
                            showReturnQuantityDialog(position, designAdapter.getData().get(position));
                        } else if (isColorMode && designAdapter.getData().get(position).getColorList().size() > 0 && designAdapter.getData().get(position).getColorList().get(0).getColor().getSizeList().size() > 0 && designAdapter.getData().get(position).getColorList().get(0).getColor().getSizeList().get(0).getReturnQuantity() > 0) {
                            showReturnQuantityDialog(position, designAdapter.getData().get(position));
                        } else if (designAdapter.getData().size() > 0 && designAdapter.getData().get(position).getReturnQuantity() > 0) {
                            showReturnQuantityDialog(position, designAdapter.getData().get(position));
                        }
                        break;
                    case R.id.lnr_taka_dialog:
                        FragmentManager ft = getFragmentManager();
                        designIndex = position;
                        autoSendSms = true;
                        StringUtils.hideKeyboard(CreatePackingSlipActivity.this);
                        OrderDesignModel designModel = designList.get(position);
                        androidx.fragment.app.FragmentTransaction transaction;
                        Fragment f1 = null;
                        if (ft != null) {
                            transaction = getSupportFragmentManager().beginTransaction();
                            f1 = getSupportFragmentManager().findFragmentByTag("dialog");
                        } else {
                            transaction = null;
                        }
                        if (f1 != null) {
                            transaction.remove(f1);
                        }
                        if (transaction != null) {
                            transaction.addToBackStack(null);
                        }
                        // The dialog is shown under the tag "dialog", the same tag used above to
                        // find an earlier instance.
                        takaDialog = AddTakaDialogFragment.newInstance(designModel.getBreakQuantity(), designModel.getUnitName());
                        takaDialog.setSaveListener(CreatePackingSlipActivity.this);
                        takaDialog.show(getSupportFragmentManager(), "dialog");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void e(c_2 adapter, View view, int position) {
                baleNumberFetched = true;
            }
        });

        // Hide save when the user may not add (save) or edit (update)
        if (!AppUtils.hasUserRight("packingslip", "can_add") && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.save))
                || !AppUtils.hasUserRight("packingslip", "can_edit") && btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
            btnSave.setVisibility(View.GONE);
        }
        if (!AppUtils.hasUserRight("packingslip", "can_delete")) {
            setDeleteAllowed(false);
        }

        // Clearing unlinks the order: the slip's order id becomes "0" and the order number field
        // is emptied. This is safe before a slip is loaded.
        imgClear.setOnClickListener(view -> {
            Logger.logErrorTrace("clicked");
            if (packingSlip != null)
                packingSlip.setOrderId("0");
            edtOrderNo.setText("");
            lnrClear.setVisibility(View.GONE);
        });

        btnViewCustomerDtls.setOnClickListener(v -> {

            // Customer details open only when an organization id is known and the database returns
            // a record for it; request code 12 carries the result back.
            if (!StringUtils.isEmpty(customerOrgId)) {
                CustomerModel model = JobCardApplication.database.getCustomer(customerOrgId);
                if (model != null) {
                    Intent intent = new Intent(this, AddCustomerActivity.class);
                    intent.putExtra("extra_data", model);
                    startActivityForResult(intent, 12);
                }
            }

        });
        // The stock office label and spinner appear only when several paid offices exist.
        txtDeductStock.setVisibility(hasMultipleOffices ? View.VISIBLE : View.GONE);
        spDeductStock.setVisibility(hasMultipleOffices ? View.VISIBLE : View.GONE);

        switchBela.setOnCheckedChangeListener((buttonView, isChecked) -> {
            switchBela.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchBela, isChecked);
            // Turning the switch on fetches a bale number. Turning it off clears the bale number
            // field, so a stale number is never kept.
            if (isChecked) {
                fetchBaleNumber();
            } else {
                AppUtils.setInputValue(inputBaleNumber, null);
            }
        });
    }

}
