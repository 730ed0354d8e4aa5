package com.fentador.packingslip;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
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
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.stock.StockActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Screen for building a packing slip from stock materials and designs. Child screens report back
 * through onActivityResult by request code, and baleNumberFetched marks unsaved edits so that
 * leaving asks for confirmation.
 */
public class CreatePackingSlipActivity extends BaseToolbarActivity implements StringCallback, View.OnFocusChangeListener, DeliveryInfoDialogFragment.DeliveryInfoListener, JobslipActionListener, OnItemChildClickListener, OnItemDeleteListener, AddTakaDialogFragment.TakaSaveListener, PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener {

    LinearLayout cardDesign;
    CardView cardLRInvoice;
    RecyclerView rvDesign, rvMaterial;

    EditText edtDate;

    EditText edtOrderNo;

    LinearLayout lnrClear;

    EditText edtLrNo;

    EditText edtInvoiceNo;

    TextView btnInputTypeLr;

    ImageView btnViewCustomerDtls;

    EditText edtCustomer;

    RelativeLayout lnrMain;

    RelativeLayout rel_prgs;

    NestedScrollView scrollView;

    AutoCompleteTextView atcTransportName;

    private List<OrderDesignModel> designList = new ArrayList<>();
    private PackingSlipDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    /**
     * baleNumberFetched works as the unsaved-edit flag. Any focus change or accepted child result
     * sets it, and back then asks for confirmation instead of finishing.
     */
    private boolean baleNumberFetched, dataChanged, designEdited = false, isReadOnly, isSizeWise, exitToParent, deductStockChecked;
    private String filterText = "", orderId = "0", orderNo = "", customerOrgId = "0", categoryId = "";

    private Dialog progressDialog;
    private MaterialMaster selectedMaterial;
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private PackingSlipModel packingSlip;
    private AddTakaDialogFragment takaDialog;

    /**
     * Both indexes stay -1 until a row is chosen. The result handlers index with them directly, so
     * a row must be chosen before its child screen returns.
     */
    private int selectedDesignIndex = -1, designIndex = -1;
    private boolean hasPendingDelete = false, deductStockEnabled = false;
    private int noteCount = 0;
    private Timer loadingTimer = new Timer();
    private boolean isColorMode = false;
    /**
     * Shared by parsing and the picker: day, short month name, four-digit year and 24-hour time
     * with seconds.
     */
    private static final String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss";

    private boolean isEditable = true;
    /**
     * Set before the material colour screen is opened (request 42). That result replaces the
     * materialList entry at this index.
     */
    public int pendingMaterialIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_packingslip);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.create_packing_slip));
        setBackArrowIcon();
        setInfoIcon(R.drawable.ic_print_black_24dp);
        setDeleteIcon(R.drawable.ic_delete_white_24dp);
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        bindSearchViews();
        bindErrorViews();
        // Runs after the toolbar, search and error views are bound.
        initViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change counts as an edit.
        baleNumberFetched = true;
    }

    public void onAddItemClick(View view) {
        openStockSelection("");
    }

    // Request codes: 12 customer, 16 stock items, 28 sizes, 29 order, 30 notes, 31 close, 41 design colours, 42 material colours
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other non-OK results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    baleNumberFetched = true;
                    // Each extra is applied only when present, so a partial result keeps the
                    // earlier values.
                    if (data.getStringExtra("extra_id") != null) {
                        customerOrgId = data.getStringExtra("extra_id");
                    }
                    if (data.getStringExtra("extra_title") != null) {
                        edtCustomer.setText(data.getStringExtra("extra_title"));
                    }
                    if (data.getStringExtra("extra_transporter_name") != null) {
                        atcTransportName.setText(data.getStringExtra("extra_transporter_name"));

                    }
                    if (data.getStringExtra("extra_master_id") != null) {
                        categoryId = data.getStringExtra("extra_master_id");
                    }

                    // The slip is updated only once it exists; until then the id lives in
                    // customerOrgId.
                    if (!StringUtils.isEmpty(customerOrgId) && packingSlip != null) {
                        packingSlip.setCustomerOrgId(customerOrgId);
                    }
                    // The customer details button is shown only while a customer id is set.
                    btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerOrgId) ? View.GONE : View.VISIBLE);
                    break;
                case 28:
                    if (data != null) {
                        baleNumberFetched = true;
                        designEdited = true;
                        // In colour mode, once the design has colours, the returned sizes are
                        // applied to the colour data and the total is recomputed. Otherwise the
                        // returned list is copied before it is stored.
                        if (isColorMode && designAdapter.getData().get(selectedDesignIndex).getColorList() != null && designAdapter.getData().get(selectedDesignIndex).getColorList().size() > 0) {
                            applySizeList(selectedDesignIndex, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"), false);
                            recalculateDesignTotal(selectedDesignIndex);
                        } else {
                            List<SizeModel> sizeModelList = new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                            updateSizeList(selectedDesignIndex, (ArrayList<SizeModel>) sizeModelList);
                        }
                        designAdapter.notifyItemChanged(selectedDesignIndex);
                        // designList is pointed at the adapter's list, so both refer to the same
                        // rows.
                        designList = designAdapter.getData();
                        lnrMain.requestFocus();
                    }
                    break;
                case 29:
                    if (data != null) {
                        baleNumberFetched = true;
                        orderId = data.getStringExtra(DatabaseSchema.extraOrderId);
                        Logger.logErrorTrace("orderId: " + orderId);
                        if (null != packingSlip) {
                            packingSlip.setOrderId(orderId);
                        }
                        // The clear button appears once an order is linked, and onImgClearClick
                        // hides it again.
                        lnrClear.setVisibility(View.VISIBLE);
                        orderNo = data.getStringExtra("extra_order");
                        edtOrderNo.setText(orderNo);
                    }
                    break;
                case 30:
                    if (data != null) {
                        // The count is 0 when the extra is absent.
                        noteCount = data.getIntExtra("extra_count", 0);
                        ArrayList noteList;
                        // A missing notes extra becomes an empty list, so rows never receive null.
                        if (data.getSerializableExtra("extra_data") != null) {
                            noteList = (ArrayList) data.getSerializableExtra("extra_data");
                        } else {
                            noteList = new ArrayList<>();
                        }
                        // deductStockEnabled sends notes to the design row, otherwise
                        // hasPendingDelete sends them to the material row. Both use designIndex.
                        // With neither flag set, the notes are dropped.
                        if (deductStockEnabled) {
                            if (designAdapter != null && designAdapter.getData().size() > 0) {
                                designAdapter.getData().get(designIndex).setNoteCount(noteCount);
                                designAdapter.getData().get(designIndex).setNoteList(noteList);
                                designAdapter.setShowNotes(true);
                                designAdapter.notifyDataSetChanged();
                            }
                        } else if (hasPendingDelete) {
                            if (materialList != null && materialList.size() > 0) {
                                materialList.get(designIndex).getMaterial().setNoteCount(noteCount);
                                materialList.get(designIndex).getMaterial().setNoteList(noteList);
                                materialAdapter.setShowNotes(true);
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                        Logger.logErrorTrace("noteCount = " + noteCount);
                    }
                    break;
                case 31:
                    // Passes RESULT_OK to the caller and closes this screen.
                    setResult(RESULT_OK);
                    finish();
                    break;


                case 41:
                    if (data != null) {


                        if (data.getSerializableExtra("extra_data") != null) {
                            ArrayList<ColorExpandableItem> orderList = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");


                            // In size-wise mode, the design's existing sizes are turned into a
                            // colourless colour entry before the returned colours are merged. The
                            // size list is then cleared, so those quantities live only in the
                            // colour list.
                            if (isSizeWise && selectedDesignIndex < designAdapter.getData().size() && designAdapter.getData().get(selectedDesignIndex).getSizeModelData() != null && designAdapter.getData().get(selectedDesignIndex).getSizeModelData().size() > 0) {
                                List<SizeModel> modelList = new ArrayList<>(designAdapter.getData().get(selectedDesignIndex).getSizeModelData());
                                if (!designAdapter.getData().get(selectedDesignIndex).getSizeModelData().isEmpty()) {
                                    designAdapter.getData().get(selectedDesignIndex).getSizeModelData().clear();
                                }
                                // A leading size row of type 1 is dropped before conversion.
                                if (modelList.get(0).getType() == 1) {
                                    modelList.remove(0);
                                }
                                designAdapter.getData().get(selectedDesignIndex).getColorList().addAll(JobSlipPreviewKt.createNoColorItem((ArrayList<SizeModel>) modelList, true));
                                recalculateDesignTotal(selectedDesignIndex);
                            }
                            // An empty result leaves the colour list as it was.
                            if (orderList.size() > 0) {
                                updateColorList(orderList, selectedDesignIndex);
                            }
                        }
                        lnrMain.requestFocus();
                    }
                    break;

                case 16:
                    if (data != null) {
                        rvMaterial.setVisibility(View.VISIBLE);
                        if (data.getSerializableExtra("extra_data") != null) {
                            ArrayList<MaterialExpandableItem> materialList1 = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                            // Incoming materials are added only when their materialId is not
                            // already listed. Existing entries win, and new ones are appended in
                            // the returned order.
                            for (int i = 0; i < materialList1.size(); i++) {
                                boolean isExistChallan = false;
                                for (int j = 0; j < materialList.size(); j++) {
                                    if (materialList.get(j).getMaterial().getMaterialId().equals(materialList1.get(i).getMaterial().getMaterialId())) {
                                        isExistChallan = true;
                                        break;
                                    }
                                }
                                if (!isExistChallan) {
                                    materialList.add(materialList1.get(i));
                                }
                            }
                            // The adapter is built on the first stock result with packing
                            // settings. Later results only refresh it.
                            if (materialAdapter == null) {
                                materialAdapter = new RawMaterialAdapter(this, materialList, this);
                                materialAdapter.setSelectable(false);
                                materialAdapter.setShowStock(false);
                                // Rows are editable when the user holds either the edit or the add
                                // right for packing slips.
                                materialAdapter.setEditable(AppUtils.hasUserRight("packingslip", "can_edit") || AppUtils.hasUserRight("packingslip", "can_add"));
                                materialAdapter.setShowPackedQuantity(true);
                                materialAdapter.setPackingMode(true);
                                materialAdapter.setShowNotes(true);
                                rvMaterial.setAdapter(materialAdapter);
                            } else {
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                        for (int i = 0; i < materialList.size(); i++) {
                            // Every listed material, including ones kept from earlier, has its
                            // quantity reset to its total quantity.
                            materialList.get(i).getMaterial().setQuantity(materialList.get(i).getMaterial().getTotalQuantity());
                            materialList.get(i).getMaterial().setPackedQuantity(materialList.get(i).getMaterial().getPackedQuantity());
                            Logger.logErrorTrace("materialList.get(i).getMaterial() = " + materialList.get(i).getMaterial().getPackedQuantity());
                        }
                        materialAdapter.notifyDataSetChanged();
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                        if (designList == null) {
                            designList = new ArrayList<>();
                            designAdapter = new PackingSlipDesignAdapter(this, designList, false, false, false, this);

                            designAdapter.setExpandable(true);
                            designAdapter.setShowNotes(true);
                            // Quantity mode 2 is used for size-wise slips, 1 otherwise.
                            designAdapter.setQuantityMode(isSizeWise ? 2 : 1);

                            designAdapter.setPackingMode((Boolean) true);
                            designAdapter.setShowPrice(true);
                            designAdapter.setEditable(AppUtils.hasUserRight("packingslip", "can_edit") || AppUtils.hasUserRight("packingslip", "can_add"));
                            designAdapter.setSelectedPosition(-1);


                            designAdapter.setItemCallback((ItemCallback) this);
                            designAdapter.setShowDesignImage(true);


                            rvDesign.setAdapter(designAdapter);
                        }
                        // The task runs on every stock result, with an empty list when no designs
                        // were returned.
                        if (data.getSerializableExtra("extra_design") != null) {
                            new LoadDesignsTask().execute((ArrayList) data.getSerializableExtra("extra_design"));
                        } else {
                            new LoadDesignsTask().execute(new ArrayList<>());
                        }

                    }
                    break;
                case 42:
                    if (data != null) {
                        if (data.getSerializableExtra("extra_data") != null) {
                            MaterialExpandableItem expandableMaterialItem = materialList.get(pendingMaterialIndex);
                            ArrayList<ColorExpandableItem> itemList = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                            ArrayList<ColorExpandableItem> newColorList = new ArrayList<>();
                            for (int j = 0; j < itemList.size(); j++) {
                                boolean isExistColor = false;
                                // Returned colours with a quantity of zero or less are neither
                                // merged nor appended.
                                if (itemList.get(j).getColor().getColorQuantity() > 0) {
                                    for (int m = 0; m < materialList.get(pendingMaterialIndex).getMaterial().getColorList().size(); m++) {
                                        if (expandableMaterialItem.getMaterial().getColorList().get(m).getColor().getColorId().equalsIgnoreCase(itemList.get(j).getColor().getColorId())) {
                                            // When the material's only colour has id 701, the
                                            // returned values (packed quantity, price, taka data)
                                            // go onto the material itself. The colour row is still
                                            // replaced below.
                                            if (materialList.get(pendingMaterialIndex).getMaterial().getColorList().size() == 1 && materialList.get(pendingMaterialIndex).getMaterial().getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                                                materialList.get(pendingMaterialIndex).getMaterial().setPackedQuantity(itemList.get(j).getColor().getColorQuantity());
                                                materialList.get(pendingMaterialIndex).getMaterial().setPrice(itemList.get(j).getColor().getPrice());
                                                materialList.get(pendingMaterialIndex).getMaterial().setTakaData(itemList.get(j).getColor().getTakaData());

                                            } else {
                                                itemList.get(j).getColor().setUnitName(itemList.get(j).getColor().getUnitName());
                                                itemList.get(j).getColor().setUnitId(itemList.get(j).getColor().getUnitId());
                                                // For other colours, the returned quantity becomes
                                                // the packed quantity and the quantity is restored
                                                // from the old quantity.
                                                itemList.get(j).getColor().setPackedQuantity(itemList.get(j).getColor().getColorQuantity());
                                                itemList.get(j).getColor().setQuantity(itemList.get(j).getColor().getOldQuantity());
                                            }
                                            expandableMaterialItem.getMaterial().getColorList().set(m, itemList.get(j));
                                            isExistColor = true;
                                        }
                                    }
                                    // The material's unit follows the first returned colour.
                                    if (itemList.size() > 0) {
                                        expandableMaterialItem.getMaterial().setUnitId(itemList.get(0).getColor().getUnitId());
                                        expandableMaterialItem.getMaterial().setUnitName(itemList.get(0).getColor().getUnitName());
                                    }
                                }
                                // Returned colours with no match and a positive quantity are
                                // appended. Quantity keeps a positive existing value, otherwise it
                                // takes the returned one. For example, returned 12 with quantity 0
                                // gives packed 12, quantity 12, old 12.
                                if (!isExistColor) {
                                    if (itemList.get(j).getColor().getColorQuantity() > 0) {
                                        if (materialList.get(pendingMaterialIndex).getMaterial().getColorList().size() == 1 && materialList.get(pendingMaterialIndex).getMaterial().getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701") && itemList.get(j).getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialList.get(pendingMaterialIndex).getMaterial().setPackedQuantity(itemList.get(j).getColor().getColorQuantity());
                                            materialList.get(pendingMaterialIndex).getMaterial().setPrice(itemList.get(j).getColor().getPrice());
                                            materialList.get(pendingMaterialIndex).getMaterial().setTakaData(itemList.get(j).getColor().getTakaData());

                                        } else {
                                            itemList.get(j).getColor().setPackedQuantity(itemList.get(j).getColor().getColorQuantity());
                                            if (itemList.get(j).getColor().getQuantity() > 0) {
                                                itemList.get(j).getColor().setQuantity(itemList.get(j).getColor().getQuantity());
                                            } else {
                                                itemList.get(j).getColor().setQuantity(itemList.get(j).getColor().getColorQuantity());
                                            }
                                            itemList.get(j).getColor().setOldQuantity(itemList.get(j).getColor().getColorQuantity());
                                        }
                                        expandableMaterialItem.getMaterial().getColorList().add(itemList.get(j));
                                    }
                                }
                                if (newColorList.size() > 0) {
                                    expandableMaterialItem.getMaterial().setUnitId(newColorList.get(0).getColor().getUnitId());
                                    expandableMaterialItem.getMaterial().setUnitName(newColorList.get(0).getColor().getUnitName());
                                }

                                // The total is recomputed after each returned colour, so after the
                                // loop it covers the whole colour list.
                                double colortotal = JobSlipPreviewKt.calculateColorTotal(expandableMaterialItem.getMaterial().getColorList());
                                Logger.logErrorTrace("colorTotal = " + colortotal);
                                expandableMaterialItem.getMaterial().setMaterialColorTotal(colortotal);
                                materialList.set(pendingMaterialIndex, expandableMaterialItem);
                            }
                            // Only the edited material row is redrawn.
                            materialAdapter.notifyItemChanged(pendingMaterialIndex);
                        }
                    }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {

            // A cancelled java.util.Timer cannot schedule further tasks.
            if (null != loadingTimer) {
                loadingTimer.cancel();
            }
            // Back first closes an open search, resets the filter to empty and stays on this
            // screen.
            if (searchLayout.getVisibility() == View.VISIBLE) {
                toolLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                rel_prgs.setVisibility(View.GONE);
                StringUtils.hideKeyboard(this);
                debounceSearch("");
            } else if (baleNumberFetched) {
                confirmLeave(exitToParent, getString(R.string.menu_packingslip));
            } else {
                if (dataChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * isReadOnly true means the text keyboard is active. The button label names the mode the next
     * tap switches to.
     */
    public void onChangeLrInputClick() {
        if (!isReadOnly) {
            isReadOnly = true;
            edtLrNo.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            btnInputTypeLr.setText(getString(R.string.keyboard123));
        } else {
            isReadOnly = false;
            edtLrNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            btnInputTypeLr.setText(getString(R.string.keyboardABC));
        }
    }

    public void onImgClearClick() {
        // "0" means no linked order. The slip and the field are reset together, and the field gets
        // its dropdown arrow back.
        orderId = "0";
        if (null != packingSlip) {
            packingSlip.setOrderId(orderId);
        }
        edtOrderNo.setText("");
        edtOrderNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drilldown_arrow_selector, 0);
        lnrClear.setVisibility(View.GONE);
    }

    public void onInvoiceClick(View view) {
        cardLRInvoice.setVisibility(View.VISIBLE);
        setLrInvoiceEditable(true);
    }

    /**
     * The picker starts from the field's date. Empty or unparsable text falls back to the current
     * time.
     */
    public void onOrderedDateClick() {
        Date date;
        if (StringUtils.isEmpty(edtDate.getText().toString())) {
            date = new Date();
        } else {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            try {
                date = format.parse(edtDate.getText().toString());
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }

        }
        AppUtils.showDatePicker(this, date, DATE_FORMAT, this, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 25: {
                // Request 25 shows the storage notice unless exactly one result came back and it
                // was granted.
                if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.storage_permission), "", 1, null, false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The FentadorPdf folder is deleted recursively on every resume. On API 23 and above this
        // happens only when write permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        File mydir = new File(Environment.getExternalStorageDirectory() + "/FentadorPdf");
        AppUtils.deleteRecursively(mydir);
    }

    public void onRetryClick(View view) {
        retryLoad();
    }

    @Override
    public void onRightMenuClick(View view) {
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
        scrollView.b(0, getTopOffsetInGroup(scrollView, rvDesign));
    }

    @Override
    protected void onStop() {
        // Stopping cancels the loading timer and hides the progress overlay.
        if (null != loadingTimer) {
            loadingTimer.cancel();
        }
        rel_prgs.setVisibility(View.GONE);
        super.onStop();
    }

    public void saveLRInvoice() {
        sendPackingSlipSms(edtLrNo.getText().toString().trim(), edtInvoiceNo.getText().toString().trim(), deductStockChecked);
    }

    /**
     * The stock picker receives the current design ids and materials, and the pre-selected id only
     * when non-empty. Its result comes back as request 16. designAdapter must already exist here.
     */
    private void openStockSelection(String selectedMaterialId) {
        clearCurrentFocus();
        Intent intent = new Intent(this, StockActivity.class);
        if (!StringUtils.isEmpty(selectedMaterialId)) {
            intent.putExtra("extra_id", selectedMaterialId);
        }
        intent.putExtra("extra_list", designAdapter.getDesignIds());
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_order", true);
        intent.putExtra("extra_is_purchase_order", true);
        intent.putExtra("extra_is_job_slip", false);
        intent.putExtra("extra_data", materialList);
        intent.putExtra("extra_selection", true);
        intent.putExtra("extra_order", true);
        intent.putExtra("extra_is_ids", true);
        intent.putExtra("extra_is_packing", true);
        startActivityForResult(intent, 16);
    }

}
