package com.fentador.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.CustomerModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import e.c.d.i_2;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Order entry screen holding a design list and a raw material list. Child screens report back
 * through onActivityResult, keyed by request code.
 */
public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private static final int REQUEST_STOCK = 15;
    private static final int REQUEST_COPY_ORDER = 40;
    private static final int REQUEST_SIZE = 41;
    private static final int REQUEST_DESIGN_COLOR = 42;
    private static final int REQUEST_MATERIAL = 43;
    /**
     * -1 means no material row is selected. The color result requires selectedPosition to be 0 or
     * more.
     */
    public int selectedPosition = -1;
    private CustomerModel customer;
    private ArrayList<String> materialIds = new ArrayList<>();
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private ArrayList<UnitsMaster> unitsList;
    private PackingSlipAdapter itemAdapter;
    private i_2 colorTableHelper;
    RelativeLayout lnrMain;
    LinearLayout lnrClear, lnrPendingMain;
    LinearLayout cardDesign;
    ImageView btnViewCustomerDtls, imgCustomerOrders;
    TextView txtCustCity;
    AutoCompleteTextView atcTransportName;
    EditText edtAgentName, edtCustomerName, edtOrder;
    TextInputLayout inputCustomerName;
    RecyclerView rvDesign, rvMaterial;
    private OrderDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    private boolean isDialogOpen, fromPackingSlip, isColorMode, isCopyMode = false, isEditing, canEditMaterial = false, isEditingDesignNote = false, baleNumberFetched, isOldOrder, canEditColor = false;
    private boolean isEditingMaterialNote = false;
    private boolean isMaterialChanged = false;
    private String categoryId = "", baleNumberId = "0", orderNumber = "", agentId = "", materialName = "", customerId = "", customerSearchText = "";
    private double runningTotal = 0;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private int noteCount = 0, lastSelectedPosition = -1, designPosition = -1;
    private Dialog loadingDialog;
    RelativeLayout relPackingslip;
    /**
     * An orderId of "0" or empty marks an unsaved order. That is the condition the customer-change
     * price update checks.
     */
    private String orderId = "0", materialId = "";
    private boolean isEditable = true;
    private boolean hasChanges = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Cancelled results leave every field, list and adapter as they
        // were, including the reload cases.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_STOCK:
                    android.view.View view1 = rvDesign;
                    view1.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                    // The adapter is built here only when designList is null. Otherwise the
                    // existing designAdapter takes the returned designs.
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true, true, canEditMaterial, this);
                        // View type 1 is used for new orders and 2 for old orders.
                        designAdapter.setViewType(!isOldOrder ? 1 : 2);
                        designAdapter.setTotalStockVisible(true);
                        designAdapter.setNoteVisible(true);
                        designAdapter.setPriceErrorSkipped(true);
                        designAdapter.setCopyQuantityEnabled(true);
                        designAdapter.setActionListener(this);
                        designAdapter.setPendingOrderVisible(isEditing | isCopyMode);
                        designAdapter.setImageShareEnabled(!fromPackingSlip);
                        designAdapter.setTotalsListener(this);
                        rvDesign.setAdapter(designAdapter);
                    }
                    if (data != null) {
                        baleNumberFetched = true;
                        ArrayList<OrderDesignModel> designs = (ArrayList<OrderDesignModel>) data.getSerializableExtra("extra_data");
                        for (int i = 0; i < designs.size(); i++) {
                            boolean designExists = false;
                            // A returned design is skipped when its id already appears in
                            // designAdapter.f(), so designs already on the order keep their
                            // entered quantities.
                            for (int k = 0; k < designAdapter.f().size(); k++) {
                                OrderDesignModel orderDesignModel = designAdapter.f().get(k);
                                if (orderDesignModel.getDesignId().equals(designs.get(i).getDesignId())) {
                                    designExists = true;
                                }
                            }
                            if (!designExists) {
                                designAdapter.a(designs.get(i));
                            }
                        }
                        designAdapter.notifyDataSetChanged();
                        // designList is pointed back at designAdapter.f(), so later totals and
                        // image refreshes read the merged list.
                        designList = designAdapter.f();
                        refreshImageList();
                    }
                    break;
                // Materials are deduplicated by material id. Only genuinely new ones set
                // isMaterialChanged.
                case 16:
                    if (data != null) {
                        rvMaterial.setVisibility(View.VISIBLE);
                        if (data.getSerializableExtra("extra_data") != null) {
                            ArrayList<MaterialExpandableItem> materials = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                            for (int i = 0; i < materials.size(); i++) {
                                boolean isMaterialExists = false;
                                for (int j = 0; j < materialItems.size(); j++) {
                                    if (materialItems.get(j).getMaterial().getMaterialId().equals(materials.get(i).getMaterial().getMaterialId())) {
                                        isMaterialExists = true;
                                        break;
                                    }
                                }
                                if (!isMaterialExists) {
                                    isMaterialChanged = true;
                                    // materialIds and materialItems are appended together here, so
                                    // in this path they stay parallel by index.
                                    materialIds.add(materials.get(i).getMaterial().getMaterialId());
                                    materialItems.add(materials.get(i));
                                }
                            }
                            // The adapter is created on the first material result. Later results
                            // append to materialItems and only notify.
                            if (materialAdapter == null) {
                                materialAdapter = new RawMaterialAdapter(this, materialItems, this);
                                materialAdapter.setShowTotalStock(true);
                                materialAdapter.setExpandedMode(false);
                                materialAdapter.setPurchaseOrder(true);
                                materialAdapter.setShowNotes(true);
                                materialAdapter.setCompactMode(isEditing | isCopyMode);
                                materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
                                materialAdapter.setFromBusinessConnection(canEditColor);
                                materialAdapter.setReadOnly(canEditMaterial);
                                rvMaterial.setAdapter(materialAdapter);
                            } else {
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                        if (designList == null) {
                            designList = new ArrayList<>();
                            designAdapter = new OrderDesignAdapter(this, designList, true, true, false, this);
                            designAdapter.setViewType(!isOldOrder ? 1 : 2);
                            designAdapter.setTotalStockVisible(true);
                            designAdapter.setNoteVisible(true);
                            designAdapter.setPriceErrorSkipped(true);
                            designAdapter.setActionListener(this);
                            designAdapter.setCopyQuantityEnabled(true);
                            designAdapter.setPendingOrderVisible(isEditing | isCopyMode);
                            designAdapter.setImageShareEnabled(!fromPackingSlip);
                            designAdapter.setTotalsListener(this);
                            designAdapter.setActionListener(this);
                            rvDesign.setAdapter(designAdapter);
                        }
                        designList = designAdapter.f();
                        // When extra_design is present, those designs are loaded and break skips
                        // the empty-list load below. Otherwise DesignLoaderTask still runs, with
                        // an empty list.
                        if (data.getSerializableExtra("extra_design") != null) {
                            new DesignLoaderTask().execute(new ArrayList[]{(ArrayList) data.getSerializableExtra("extra_design")});
                            break;
                        }
                        new DesignLoaderTask().execute(new ArrayList[]{new ArrayList()});
                    }
                    break;
                case REQUEST_COPY_ORDER:
                    if (data != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case 12:
                    if (data != null) {
                        baleNumberFetched = true;
                        imgCustomerOrders.setVisibility(View.VISIBLE);
                        clearInputErrors();
                        // categoryId is overwritten only when extra_master_id is present. A
                        // customer returned without it keeps the previous category for the price
                        // lookup below.
                        if (data.getStringExtra("extra_master_id") != null)
                            categoryId = data.getStringExtra("extra_master_id");
                        // Prices and sizes are recomputed only for an unsaved order (orderId empty
                        // or "0") that already has designs and whose customer id differs from the
                        // returned extra_id. A missing extra_id also counts as a change, because
                        // equalsIgnoreCase(null) is false.
                        if ((StringUtils.isEmpty(orderId) || orderId.equals("0")) && !customerId.equalsIgnoreCase(data.getStringExtra("extra_id")) && designAdapter != null && designAdapter.f().size() > 0) {
                            for (int m = 0; m < designAdapter.f().size(); m++) {
                                // For new orders the price comes from the category map entry whose
                                // id equals categoryId, and falls back to getItemPrice when
                                // nothing matches or no category is set. Example: categoryId "5"
                                // with entries "3" and "5" takes the price of "5"; an empty
                                // categoryId takes the item price.
                                if (!isOldOrder) {
                                    ArrayList<OrderDesignModel> orderDesignModels = (ArrayList<OrderDesignModel>) designAdapter.f();
                                    if (!StringUtils.isEmpty(categoryId) && orderDesignModels.get(m).getCategoryMapList() != null && orderDesignModels.get(m).getCategoryMapList().size() > 0) {
                                        boolean categoryFound = false;
                                        for (int l = 0; l < designAdapter.f().get(m).getCategoryMapList().size(); l++) {
                                            if (Objects.equals(categoryId, orderDesignModels.get(m).getCategoryMapList().get(l).getCategoryMasterID())) {
                                                designAdapter.f().get(m).setPrice(orderDesignModels.get(m).getCategoryMapList().get(l).getPrice());
                                                categoryFound = true;
                                                break;
                                            }
                                        }
                                        if (!categoryFound) {
                                            designAdapter.f().get(m).setPrice(orderDesignModels.get(m).getItemPrice());
                                        }
                                    } else {
                                        designAdapter.f().get(m).setPrice(orderDesignModels.get(m).getItemPrice());
                                    }
                                } else if (isColorMode && designAdapter.f().get(m).getColorList().size() > 0) {
                                    if (!designAdapter.f().get(m).getSizeModelData().isEmpty()) {
                                        designAdapter.f().get(m).getSizeModelData().clear();
                                    }
                                    updateColorSizeList(m, designAdapter.f().get(m), true);
                                } else {
                                    updateDesignSizes(m, designAdapter.f().get(m).getSizeModelData(), true, false);
                                }
                            }
                            designAdapter.notifyDataSetChanged();
                        }
                        // customerId is replaced only after the comparison above, so that check
                        // sees the previous customer.
                        customerId = data.getStringExtra("extra_id");
                        btnViewCustomerDtls.setVisibility(!StringUtils.isEmpty(customerId) ? View.VISIBLE : View.GONE);
                        if (StringUtils.isEmpty(customerId)) {
                            edtCustomerName.setText("");
                        } else {
                            edtCustomerName.setText(data.getStringExtra("extra_title"));
                        }
                        inputCustomerName.setErrorEnabled(false);
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                        atcTransportName.setText(data.getStringExtra("extra_transporter_name"));
                        customer = new CustomerModel();
                        customer.setCustomerName(Objects.requireNonNull(edtCustomerName.getText()).toString());
                        customer.setMobile(data.getStringExtra("extra_mobile"));
                        String city = data.getStringExtra("extra_city");
                        if (!StringUtils.isEmpty(city)) {
                            txtCustCity.setText("City: " + city);
                        } else {
                            txtCustCity.setText("");
                        }
                        txtCustCity.setVisibility(StringUtils.isEmpty(city) ? View.GONE : View.VISIBLE);
                    }
                    break;
                case 28:
                    // Quantities entered for the selected design
                    if (data != null) {
                        baleNumberFetched = true;
                        hasChanges = true;
                        Logger.logErrorTrace("size data" + designAdapter.f().size());
                        // Quantities are applied only when designPosition is below the design
                        // count. Other results are dropped after the change flags are set.
                        if (designPosition < designAdapter.f().size()) {
                            // In color mode with a non-null color list, quantities go to the color
                            // sizes and the design total is recomputed. Otherwise a copy of the
                            // returned sizes is passed on.
                            if (isColorMode && designAdapter.f().get(designPosition).getColorList() != null) {
                                updateColorSizes(designPosition, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"), false);
                                updateDesignTotal(designPosition);
                            } else {
                                ArrayList<SizeModel> sizeData = new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                                updateDesignSizes(designPosition, sizeData, false, true);
                                designAdapter.notifyItemChanged(designPosition);
                            }
                            lnrMain.requestLayout();
                            designList = designAdapter.f();
                            // Design count and piece totals are recomputed from the updated
                            // designList.
                            updateTotalDesignCount();
                            updateTotalPcs(designList);
                        }
                    }
                    break;
                case REQUEST_DESIGN_COLOR:
                    ArrayList<ColorExpandableItem> expandableItems;
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        expandableItems = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        Logger.logErrorTrace("colorExpandableItems = " + expandableItems.size());
                        // The result is ignored unless selectedPosition indexes materialItems and
                        // both lists are non-empty.
                        if (selectedPosition >= 0 && !AppUtils.isCollectionEmpty(materialItems) && selectedPosition < materialItems.size() && !AppUtils.isCollectionEmpty(expandableItems)) {
                            ArrayList<ColorExpandableItem> updatedColorList = new ArrayList<>();
                            for (int i = 0; i < expandableItems.size(); i++) {
                                boolean isColorExists = false;
                                ColorExpandableItem expandableItem = expandableItems.get(i);
                                for (int j = 0; j < materialItems.get(selectedPosition).getMaterial().getColorList().size(); j++) {
                                    if (expandableItems.get(i).getColor().getColorId().equalsIgnoreCase(materialItems.get(selectedPosition).getMaterial().getColorList().get(j).getColor().getColorId())) {
                                        isColorExists = true;
                                        // When exactly one color comes back, its id is "701", and
                                        // the material already has it, its quantity, price, taka
                                        // data and break quantity go onto the material itself. It
                                        // is not kept in the color list, so updatedColorList can
                                        // end up empty.
                                        if (expandableItems.size() == 1 && expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialItems.get(selectedPosition).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialItems.get(selectedPosition).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialItems.get(selectedPosition).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialItems.get(selectedPosition).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialItems.get(selectedPosition).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        } else {
                                            // For an already present color, the returned quantity
                                            // is stored as its old quantity before it is kept.
                                            expandableItem.getColor().setOldColorQuantity(expandableItem.getColor().getColorQuantity());
                                            updatedColorList.add(expandableItem);
                                        }
                                        break;
                                    }
                                }
                                // A color the material did not have is kept only when its quantity
                                // is above zero. A new "701" entry is both kept in the list and
                                // copied onto the material, unlike the existing-color case above.
                                if (!isColorExists) {
                                    // This old color list is replaced below by updatedColorList.
                                    materialItems.get(selectedPosition).getMaterial().setOldColorList(expandableItems);
                                    if (expandableItem.getColor().getColorQuantity() > 0) {
                                        updatedColorList.add(expandableItem);
                                        expandableItem.getColor().setQuantity(expandableItem.getColor().getColorQuantity());
                                        if (expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialItems.get(selectedPosition).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialItems.get(selectedPosition).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialItems.get(selectedPosition).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialItems.get(selectedPosition).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialItems.get(selectedPosition).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        }
                                    }
                                }
                            }
                            MaterialExpandableItem expandableItem = materialItems.get(selectedPosition);
                            // The material's color total is computed from the kept colors only, so
                            // colors dropped above do not count.
                            String netQty = JobSlipPreviewKt.formatColorTotal(updatedColorList);
                            expandableItem.getMaterial().setMaterialColorTotal(Double.parseDouble(netQty));
                            expandableItem.getMaterial().setColorList(updatedColorList);
                            expandableItem.getMaterial().setOldColorList(updatedColorList);
                            // The unit follows the first kept color. With an empty list the
                            // material's unit stays unchanged.
                            if (updatedColorList.size() > 0) {
                                expandableItem.getMaterial().setUnitId(updatedColorList.get(0).getColor().getUnitId());
                                expandableItem.getMaterial().setUnitName(updatedColorList.get(0).getColor().getUnitName());
                            }
                            materialItems.set(selectedPosition, expandableItem);
                            materialAdapter.notifyItemChanged(selectedPosition);
                        }
                    }
                    break;
                case REQUEST_MATERIAL:
                    // The row at selectedPosition is renamed only when no row, including itself,
                    // already has the returned id. Otherwise a snackbar shows and the row stays as
                    // it was. The materialId and materialName fields are updated either way.
                    if (data != null && selectedPosition <= materialItems.size() - 1) {
                        baleNumberFetched = true;
                        materialId = data.getStringExtra("extra_id");
                        materialName = data.getStringExtra("extra_material");
                        if (!StringUtils.isEmpty(materialId)) {
                            boolean isMaterialExists = JobSlipPreviewKt.containsMaterial(materialId, materialItems);
                            if (!isMaterialExists) {
                                materialItems.get(selectedPosition).getMaterial().setMaterialName(materialName);
                                materialItems.get(selectedPosition).getMaterial().setMaterialId(materialId);
                            } else {
                                AppUtils.showSnackbar(this, lnrMain, getString(R.string.material_already_exists), "", 3, null, false);
                            }
                            materialAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // This case reloads without reading data. An open pending panel is collapsed, and
                // packing slips are refetched only while that section is visible.
                case 13:
                    loadOrderDetails(false);
                    if (lnrPendingMain.getVisibility() == View.VISIBLE) {
                        togglePendingOrders(false);
                    }
                    if (relPackingslip.getVisibility() == View.VISIBLE) {
                        loadingDialog = null;
                        showProgress(true);
                        loadPackingSlips(null, null, true);
                    }
                    break;
                case 14:
                    loadOrderDetails(false);
                    break;
                case 22:
                    if (data != null) {
                        baleNumberFetched = true;
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                    }
                    break;
                case 23:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 38:
                    if (data != null) {
                        baleNumberFetched = true;
                        orderId = data.getStringExtra(DatabaseSchema.extraOrderId);
                        orderNumber = data.getStringExtra("extra_order");
                        edtOrder.setText(orderNumber);
                        lnrClear.setVisibility(View.VISIBLE);
                        // Choosing an existing order sets orderId and number, then loads it with
                        // true. The other reload cases pass false.
                        loadOrderDetails(true);
                    }
                    break;
                case 39:
                    loadOrderDetails(false);
                    break;
                case REQUEST_SIZE:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> items = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        if (isOldOrder && designPosition < designAdapter.f().size() && (designAdapter.f().get(designPosition).getColorList() == null || designAdapter.f().get(designPosition).getColorList().size() <= 0)) {
                            if (designAdapter.f().get(designPosition).getSizeModelData() != null && designAdapter.f().get(designPosition).getSizeModelData().size() > 0) {
                                // The copy is taken first because clearing the design's size list
                                // would also empty a plain reference to it.
                                ArrayList<SizeModel> orderDataList = new ArrayList<>(designAdapter.f().get(designPosition).getSizeModelData());
                                if (!designAdapter.f().get(designPosition).getSizeModelData().isEmpty()) {
                                    designAdapter.f().get(designPosition).getSizeModelData().clear();
                                }
                                // A leading row of type 1 is dropped before the rows are wrapped
                                // into a no-color item.
                                if (orderDataList.get(0).getType() == 1) {
                                    orderDataList.remove(0);
                                }
                                designAdapter.f().get(designPosition).getColorList().addAll(JobSlipPreviewKt.createNoColorItem(orderDataList, true));
                                updateDesignTotal(designPosition);
                            }
                        }
                        // Merging runs only when the result carries at least one item.
                        if (items.size() > 0) {
                            mergeColorSizes(items, designPosition);
                        }
                    }
                    break;
                case 29:
                    if (data != null) {
                        noteCount = data.getIntExtra("extra_count", 0);
                        ArrayList noteData;
                        if (data.getSerializableExtra("extra_data") != null) {
                            noteData = (ArrayList) data.getSerializableExtra("extra_data");
                        } else {
                            noteData = new ArrayList<>();
                        }
                        // The note goes to the design or the material at lastSelectedPosition. The
                        // design flag is checked first. noteCount is stored even when neither flag
                        // is set.
                        if (isEditingDesignNote) {
                            if (designAdapter != null && designAdapter.f().size() > 0) {
                                designAdapter.f().get(lastSelectedPosition).setNoteCount(noteCount);
                                designAdapter.f().get(lastSelectedPosition).setNoteList(noteData);
                                designAdapter.notifyDataSetChanged();
                            }
                        } else if (isEditingMaterialNote) {
                            if (materialItems != null && materialItems.size() > 0) {
                                materialItems.get(lastSelectedPosition).getMaterial().setNoteCount(noteCount);
                                materialItems.get(lastSelectedPosition).getMaterial().setNoteList(noteData);
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                        Logger.logErrorTrace("noteCount = " + noteCount);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onAddDesignClick() {
        // Focus moves to lnrMain first, so any field being edited loses focus before the selection
        // screen opens.
        lnrMain.requestFocus();
        if (!AppUtils.handleExpiredUser(this)) {
            Intent intent = new Intent(this, DesignSelectionActivity.class);
            // The design list goes out as a Serializable extra. The cast fails at runtime if the
            // list is not Serializable, and designAdapter must already exist.
            intent.putExtra("extra_data", (Serializable) designAdapter.f());
            intent.putExtra("extra_show", true);
            intent.putExtra("extra_is_order", true);
            startActivityForResult(intent, REQUEST_STOCK);
        }
    }

    public void onAddItemClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            StringUtils.hideKeyboard(this);
            clearInputErrors();
            // A customer name is required before the stock screen opens. An empty name shows the
            // field error instead.
            if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                showCustomerNameError();
            } else {
                openStockActivity("");
            }
        }
    }
}
