package com.fentador.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.designCatalog.DesignSelectionActivity;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.OnItemDeleteListener;
import com.fentador.Logger;
import com.fentador.masters.AgentListActivity;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.CustomerModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.BaseToolbarActivity;
import com.fentador.utils.Constants;
import com.fentador.utils.AppUtils;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import e.c.d.i_2;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

/**
 * Screen for building a sales order. Each result branch that changes order content sets
 * isDataChanged, so leaving the screen asks for confirmation.
 */
public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    /**
     * Each request code must stay distinct. onActivityResult dispatches on them, so a shared value
     * would send a result to the wrong branch.
     */
    private static final int REQ_SELECT_CUSTOMER = 12;
    private static final int REQ_REFRESH = 13;
    private static final int REQ_EDIT_ORDER = 14;
    private static final int REQ_SELECT_DESIGN = 15;
    private static final int REQ_SELECT_MATERIAL = 16;
    private static final int REQ_SELECT_AGENT = 22;
    private static final int REQ_SETTLE = 23;
    private static final int REQ_SELECT_SIZE = 28;
    private static final int REQ_NOTES = 29;
    private static final int REQ_SELECT_REF = 38;
    private static final int REQ_VIEW_JOBSLIP = 39;
    private static final int REQ_LIST_PRINT_DIA = 40;
    private static final int REQ_JOBSLIP_SELECT_SIZE = 41;
    private static final int REQ_MATERIAL_SIZE = 42;
    private static final int REQ_MATERIAL = 43;

    private boolean isProcessed;
    private Dialog progressDialog;
    private OrderDesignAdapter designAdapter;
    private i_2 paramList;
    private boolean isDataChanged;
    private boolean hidePrice;
    private boolean isDirectExit;
    private boolean isConfirmBack;
    AutoCompleteTextView atcTransportName;
    ImageView btnViewCustomerDtls;
    LinearLayout cardDesign;
    EditText edtAgentName;
    EditText edtCustomerName;
    EditText edtOrder;
    ImageView imgCustomerOrders;
    TextInputLayout inputCustomerName;
    LinearLayout lnrClear;
    RelativeLayout lnrMain;
    LinearLayout lnrPendingMain;
    private RawMaterialAdapter materialAdapter;
    private OrderHelper orderHelper;
    private boolean isSizeWise;
    RelativeLayout relPackingslip;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    TextView txtCustCity;
    private boolean isColorWise;
    private CustomerModel customer;
    private ArrayList<UnitsMaster> unitList;
    private boolean isAdjusted;

    private boolean isEditMode = false;
    private boolean isDesignNoteTarget = false;
    private double orderTotal = 0;
    private int noteCount = 0;
    private Timer searchTimer = new Timer();
    private String customerId = "";
    private String createdByName = "";
    private String categoryId = "";

    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyMode = false;
    private boolean isCompleted = false;
    private boolean isExitPending = false;
    private boolean isBulkEdit = false;
    private int selectedDesignPosition = -1;
    private int lastDesignPosition = -1;
    private String baleNumberId = "0";
    private String orderNumber = "";
    private String agentId = "";
    /**
     * "0" or empty marks an order that has not been saved. Selecting a reference order replaces
     * this value, which stops customer changes from repricing designs.
     */
    private String orderId = "0";
    private String baleNumber2 = "";
    private String commentText = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean canEdit = true;
    private boolean hasListingType = false;
    public int selectedMaterialIndex = 0;
    /**
     * -1 means no material row is being edited. Result branches check this index against the size
     * of materialItems before they use it.
     */
    public int editingIndex = -1;

    private PopupWindow popupWindow = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SELECT_CUSTOMER:
                    if (data != null) {
                        isDataChanged = true;
                        imgCustomerOrders.setVisibility(View.VISIBLE);
                        clearInputErrors();
                        AppUtils.startSyncData(this);
                        // categoryId keeps its previous value when the result carries no master
                        // id.
                        if (data.getStringExtra("extra_master_id") != null) {
                            categoryId = data.getStringExtra("extra_master_id");
                        }
                        // Repricing runs only for an order not yet saved (orderId empty or "0")
                        // and only when the picked customer differs from the current one.
                        // customerId is overwritten further down, so this comparison has to stay
                        // ahead of that assignment or it would always see the new id.
                        if ((StringUtils.isEmpty(orderId) || orderId.equals("0")) && !customerId.equalsIgnoreCase(data.getStringExtra("extra_id"))) {
                            if (designAdapter != null && designAdapter.f().size() > 0) {
                                for (int i = 0; i < designAdapter.f().size(); i++) {
                                    // When not size-wise, the price comes from the category map
                                    // entry whose id equals categoryId. If there is no map, no
                                    // categoryId, or no matching entry, the design's item price is
                                    // used. Example: categoryId "3" with entries for "2" and "3"
                                    // takes the price of the "3" entry.
                                    if (!isSizeWise) {
                                        ArrayList<OrderDesignModel> itemList = (ArrayList<OrderDesignModel>) designAdapter.f();
                                        if (!StringUtils.isEmpty(categoryId) && itemList.get(i).getCategoryMapList() != null && itemList.get(i).getCategoryMapList().size() > 0) {
                                            boolean isMatched = false;
                                            for (int index = 0; index < designAdapter.f().get(i).getCategoryMapList().size(); index++) {
                                                if (Objects.equals(categoryId, itemList.get(i).getCategoryMapList().get(index).getCategoryMasterID())) {
                                                    designAdapter.f().get(i).setPrice(itemList.get(i).getCategoryMapList().get(index).getPrice());
                                                    isMatched = true;
                                                    break;
                                                }
                                            }
                                            if (!isMatched) {
                                                designAdapter.f().get(i).setPrice(itemList.get(i).getItemPrice());
                                            }
                                        } else {
                                            designAdapter.f().get(i).setPrice(itemList.get(i).getItemPrice());
                                        }
                                    } else {
                                        // When size-wise, a design without colors, or any design
                                        // when not color-wise, is repriced through its existing
                                        // size data. A color-wise design with colors has its size
                                        // data cleared and its totals rebuilt from the colors.
                                        if (!isColorWise || designAdapter.f().get(i).getColorList().size() <= 0) {
                                            updateDesignSizes(i, designAdapter.f().get(i).getSizeModelData(), true, false);
                                        } else {
                                            if (!designAdapter.f().get(i).getSizeModelData().isEmpty()) {
                                                designAdapter.f().get(i).getSizeModelData().clear();
                                            }
                                            updateColorTotals(i, designAdapter.f().get(i), true);
                                        }
                                    }
                                }
                                // The adapter is refreshed once, after every design has been
                                // repriced.
                                designAdapter.d();
                            }
                        }
                        // An empty customer id clears the name field and hides the details button,
                        // below.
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
                        // A new CustomerModel is built on every selection. It takes its name from
                        // the field set just above, so an empty id gives an empty name.
                        customer = new CustomerModel();
                        customer.setCustomerName(Objects.requireNonNull(edtCustomerName.getText()).toString());
                        customer.setMobile(data.getStringExtra("extra_mobile"));
                        String city = data.getStringExtra("extra_city");
                        // The city line is shown only when a city is present. Otherwise it is
                        // blanked and hidden.
                        if (!StringUtils.isEmpty(city)) {
                            txtCustCity.setText("City: " + city);
                        } else {
                            txtCustCity.setText("");
                        }
                        txtCustCity.setVisibility(!StringUtils.isEmpty(city) ? View.VISIBLE : View.GONE);
                    }
                    break;
                case REQ_SELECT_DESIGN:
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                    // The design adapter is created lazily the first time designs arrive. Its
                    // setup is repeated where materials are selected.
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
                        designAdapter.setViewType(isSizeWise ? 2 : 1);
                        designAdapter.setTotalStockVisible(true);
                        designAdapter.setNoteVisible(true);
                        designAdapter.setPriceErrorSkipped(true);
                        designAdapter.setCopyQuantityEnabled(true);
                        designAdapter.setActionListener(this);
                        designAdapter.setPendingOrderVisible(isAdjusted | isCopyMode);
                        designAdapter.setImageShareEnabled(!hidePrice);
                        designAdapter.setTotalsListener(this);
                        rvDesign.setAdapter(designAdapter);
                    }

                    if (data != null) {
                        isDataChanged = true;
                        ArrayList<OrderDesignModel> design = (ArrayList<OrderDesignModel>) data.getSerializableExtra("extra_data");
                        // A returned design is added only if no design with the same design id is
                        // already listed, so selecting it again does not duplicate a row.
                        for (int j = 0; j < design.size(); j++) {
                            boolean isExists = false;
                            for (int i = 0; i < designAdapter.f().size(); i++) {
                                if (designAdapter.f().get(i).getDesignId().equals(design.get(j).getDesignId())) {
                                    isExists = true;
                                }
                            }
                            if (!isExists) {
                                designAdapter.a(design.get(j));
                            }
                        }
                        designAdapter.d();
                        // designList is reassigned from designAdapter.f(), so later totals work on
                        // the same list the adapter shows.
                        designList = designAdapter.f();
                        logImageSizes();
                    }
                    break;
                case REQ_REFRESH:
                    loadOrderDetail(false);
                    // Only the sections currently visible are reloaded.
                    if (lnrPendingMain.getVisibility() == View.VISIBLE) {
                        loadPendingItems(false);
                    }
                    if (relPackingslip.getVisibility() == View.VISIBLE) {
                        progressDialog = null;
                        showProgress(true);
                        loadPackingSlips(null, null, true);
                    }
                    break;
                case REQ_SELECT_REF:
                    if (data != null) {
                        isDataChanged = true;
                        orderId = data.getStringExtra(Constants.EXTRA_ORDER_ID);
                        orderNumber = data.getStringExtra("extra_order");
                        edtOrder.setText(orderNumber);
                        lnrClear.setVisibility(View.VISIBLE);
                        loadOrderDetail(true);
                    }
                    break;
                case REQ_MATERIAL_SIZE:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {

                        ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        Logger.logErrorTrace("colorExpandableItems = " + colorExpandableItems.size());
                        // The result is applied only when editingIndex points inside materialItems
                        // and both lists have entries. Otherwise the returned colors are ignored.
                        if (editingIndex >= 0 && !AppUtils.isCollectionEmpty(materialItems) && editingIndex < materialItems.size() && !AppUtils.isCollectionEmpty(colorExpandableItems)) {

                            ArrayList<ColorExpandableItem> selectedColors = new ArrayList<>();
                            for (int i = 0; i < colorExpandableItems.size(); i++) {
                                ColorExpandableItem expandableItem = colorExpandableItems.get(i);
                                boolean isNew = true;
                                for (int j = 0; j < materialItems.get(editingIndex).getMaterial().getColorList().size(); j++) {
                                    if (colorExpandableItems.get(i).getColor().getColorId().equalsIgnoreCase(materialItems.get(editingIndex).getMaterial().getColorList().get(j).getColor().getColorId())) {
                                        // When exactly one color comes back, it matches an
                                        // existing color, and its id is "701", its quantity,
                                        // price, taka data and break quantity are copied onto the
                                        // material itself. That color is then not added to
                                        // selectedColors. Any other matching color keeps its
                                        // returned quantity as the old quantity and stays in the
                                        // list.
                                        if (colorExpandableItems.size() == 1 && expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialItems.get(editingIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialItems.get(editingIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialItems.get(editingIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialItems.get(editingIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialItems.get(editingIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());

                                        } else {
                                            expandableItem.getColor().setOldColorQuantity(expandableItem.getColor().getColorQuantity());
                                            selectedColors.add(expandableItem);
                                        }
                                        isNew = false;
                                        break;
                                    }
                                }
                                // A color with no match is kept only when its quantity is above
                                // zero, so new zero-quantity colors are dropped. A new "701" color
                                // also copies its values onto the material, but unlike the
                                // single-match case it is still added to selectedColors.
                                if (isNew) {
                                    materialItems.get(editingIndex).getMaterial().setOldColorList(colorExpandableItems);
                                    if (expandableItem.getColor().getColorQuantity() > 0) {
                                        selectedColors.add(expandableItem);
                                        expandableItem.getColor().setQuantity(expandableItem.getColor().getColorQuantity());

                                        if (expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialItems.get(editingIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialItems.get(editingIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialItems.get(editingIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialItems.get(editingIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialItems.get(editingIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        }
                                    }
                                }
                            }
                            MaterialExpandableItem item = materialItems.get(editingIndex);
                            // The formatted total is parsed back to a double. Double.parseDouble
                            // throws NumberFormatException if the string is not numeric.
                            String total = JobSlipPreviewKt.formatColorTotal(selectedColors);
                            item.getMaterial().setMaterialColorTotal(Double.parseDouble(total));
                            item.getMaterial().setColorList(selectedColors);
                            item.getMaterial().setOldColorList(selectedColors);
                            // The unit comes from the first selected color. With no colors
                            // selected, the material keeps its previous unit.
                            if (selectedColors.size() > 0) {
                                item.getMaterial().setUnitId(selectedColors.get(0).getColor().getUnitId());
                                item.getMaterial().setUnitName(selectedColors.get(0).getColor().getUnitName());
                            }
                            materialItems.set(editingIndex, item);
                            materialAdapter.e(editingIndex);

                        }
                    }
                    break;
                case REQ_EDIT_ORDER:
                    loadOrderDetail(false);
                    break;

                case REQ_VIEW_JOBSLIP:
                    loadOrderDetail(false);
                    break;

                // Settling closes this screen and reports RESULT_OK to the caller.
                case REQ_SETTLE:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

                case REQ_LIST_PRINT_DIA:
                    if (data != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;

                case REQ_SELECT_SIZE:
                    if (data != null) {
                        isDataChanged = true;
                        isBulkEdit = true;
                        // Sizes are applied only for a position below the current design count.
                        if (selectedDesignPosition < designAdapter.f().size()) {
                            if (isColorWise && designAdapter.f().get(selectedDesignPosition).getColorList() != null) {
                                updateColorSizes(selectedDesignPosition, (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data"), false);
                                recalcDesignTotal(selectedDesignPosition);
                            } else {
                                // The returned sizes are placed in a new list, a shallow copy,
                                // before they are handed to updateDesignSizes.
                                ArrayList<SizeModel> sizeModels = new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                                updateDesignSizes(selectedDesignPosition, sizeModels, false, true);
                            }
                            lnrMain.requestLayout();
                            designList = designAdapter.f();
                            // Totals are recomputed after the design list changes so the summary
                            // matches the rows.
                            updateDesignTotal();
                            updateTotalQuantity(designList);
                        }
                    }
                    break;

                case REQ_JOBSLIP_SELECT_SIZE:
                    if (data != null &&
                            data.getSerializableExtra("extra_data") != null) {

                        ArrayList<ColorExpandableItem> data1 = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        // A size-wise design that has sizes but no colors is converted to a single
                        // no-color entry before the returned colors are merged.
                        if (isSizeWise && selectedDesignPosition < designAdapter.f().size() &&
                                (designAdapter.f().get(selectedDesignPosition).getColorList() == null ||
                                        designAdapter.f().get(selectedDesignPosition).getColorList().size() <= 0) &&
                                designAdapter.f().get(selectedDesignPosition).getSizeModelData() != null &&
                                designAdapter.f().get(selectedDesignPosition).getSizeModelData().size() > 0) {
                            // The size list is copied before it is cleared, because clear()
                            // empties the same list the sizes are read from. If the order were
                            // reversed, no sizes would reach the no-color item.
                            ArrayList<SizeModel> sizeModelData = new ArrayList<>(designAdapter.f().get(selectedDesignPosition).getSizeModelData());
                            if (!designAdapter.f().get(selectedDesignPosition).getSizeModelData().isEmpty()) {
                                designAdapter.f().get(selectedDesignPosition).getSizeModelData().clear();
                            }

                            // A leading entry of type 1 is removed before the remaining sizes are
                            // wrapped into a no-color item.
                            if (sizeModelData.get(0).getType() == 1) {
                                sizeModelData.remove(0);
                            }
                            designAdapter.f().get(selectedDesignPosition).getColorList().addAll(JobSlipPreviewKt.createNoColorItem(sizeModelData, true));
                            recalcDesignTotal(selectedDesignPosition);
                        }
                        // An empty color result leaves the design's colors as they are.
                        if (data1.size() > 0) {
                            updateDesignColors(data1, selectedDesignPosition);
                        }
                    }
                    break;

                case REQ_SELECT_AGENT:
                    if (data != null) {
                        AppUtils.startSyncData(this);
                        isDataChanged = true;
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                    }
                    break;
                case REQ_SELECT_MATERIAL:
                    if (data != null) {
                        rvMaterial.setVisibility(View.VISIBLE);

                        if (data.getSerializableExtra("extra_data") != null) {

                            ArrayList<MaterialExpandableItem> expandableItems = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                            for (int i = 0; i < expandableItems.size(); i++) {
                                boolean isNew = true;
                                // A returned material is added only if no listed material has an
                                // equal materialId. The comparison is case-sensitive.
                                for (int j = 0; j < materialItems.size(); j++) {
                                    if (materialItems.get(j).getMaterial().getMaterialId().equals(expandableItems.get(i).getMaterial().getMaterialId())) {
                                        isNew = false;
                                        break;
                                    }
                                }

                                if (isNew) {
                                    materialItems.add(expandableItems.get(i));
                                }
                            }
                            // The material adapter is created on the first result and only
                            // refreshed afterwards. Its remove button depends on the salesorder
                            // can_edit or can_add right.
                            if (materialAdapter == null) {
                                materialAdapter = new RawMaterialAdapter(this, materialItems, this);
                                materialAdapter.setShowTotalStock(true);
                                materialAdapter.setExpandedMode(false);
                                materialAdapter.setPurchaseOrder(true);
                                materialAdapter.setShowNotes(true);
                                materialAdapter.setCompactMode(isAdjusted | isCopyMode);
                                materialAdapter.setShowRemove(AppUtils.hasUserRight("salesorder", "can_edit") || AppUtils.hasUserRight("salesorder", "can_add"));
                                materialAdapter.setFromBusinessConnection(hasListingType);
                                materialAdapter.setReadOnly(isCompleted);
                                rvMaterial.setAdapter(materialAdapter);
                            } else {
                                materialAdapter.d();
                            }
                        }
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                        if (designList == null) {
                            designList = new ArrayList<>();
                            designAdapter = new OrderDesignAdapter(this, designList, true, true, false, this);
                            designAdapter.setViewType(isSizeWise ? 2 : 1);
                            designAdapter.setTotalStockVisible(true);
                            designAdapter.setNoteVisible(true);
                            designAdapter.setPriceErrorSkipped(true);
                            designAdapter.setActionListener(this);
                            designAdapter.setCopyQuantityEnabled(true);
                            designAdapter.setPendingOrderVisible(isAdjusted | isCopyMode);
                            designAdapter.setImageShareEnabled(!hidePrice);
                            designAdapter.setTotalsListener(this);
                            designAdapter.setActionListener(this);
                            rvDesign.setAdapter(designAdapter);
                        }
                        // Designs returned with the materials are loaded through LoadDesignsTask.
                        // When there are none, an empty list is passed.
                        if (data.getSerializableExtra("extra_design") != null) {
                            new LoadDesignsTask().execute(new ArrayList[]{(ArrayList) data.getSerializableExtra("extra_design")});
                        } else {
                            new LoadDesignsTask().execute(new ArrayList[]{new ArrayList()});
                        }
                    }
                    break;

                case REQ_NOTES:
                    if (data != null) {
                        // noteCount falls back to 0 when the result carries no count.
                        noteCount = data.getIntExtra("extra_count", 0);
                        ArrayList noteList = new ArrayList<>();
                        if (data.getSerializableExtra("extra_data") != null) {
                            noteList = (ArrayList) data.getSerializableExtra("extra_data");
                        }
                        // isDesignNoteTarget decides whether the notes go to the design row or the
                        // material row at lastDesignPosition. Material notes are applied only in
                        // edit mode.
                        if (isDesignNoteTarget) {

                            if (designAdapter != null && designAdapter.f().size() > 0) {
                                designAdapter.f().get(lastDesignPosition).setNoteCount(noteCount);
                                designAdapter.f().get(lastDesignPosition).setNoteList(noteList);
                                designAdapter.d();
                            }
                        } else if (isEditMode && materialItems != null && materialItems.size() > 0) {
                            materialItems.get(lastDesignPosition).getMaterial().setNoteCount(noteCount);
                            materialItems.get(lastDesignPosition).getMaterial().setNoteList(noteList);
                            materialAdapter.d();
                        }
                        Logger.logErrorTrace("noteCount = " + noteCount);
                    }
                    break;
                case REQ_MATERIAL:
                    if (data != null && editingIndex <= (materialItems.size() - 1)) {
                        isDataChanged = true;
                        baleNumber2 = data.getStringExtra("extra_id");
                        commentText = data.getStringExtra("extra_material");
                        // An empty material id leaves the row unchanged. An id already present in
                        // materialItems is rejected with a snackbar, and the row keeps its old
                        // material.
                        if (!StringUtils.isEmpty(baleNumber2)) {
                            boolean containsMaterial = JobSlipPreviewKt.containsMaterial(baleNumber2, materialItems);
                            if (!containsMaterial) {
                                materialItems.get(editingIndex).getMaterial().setMaterialName(commentText);
                                materialItems.get(editingIndex).getMaterial().setMaterialId(baleNumber2);
                            } else {
                                AppUtils.showSnackbar(this, lnrMain, getString(R.string.material_already_exists), "", 3, null, false);
                            }
                            materialAdapter.d();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The current design list is sent with the request. Returned designs are merged by design id,
     * so ones already present are not added twice.
     */
    public void onAddDesignClick() {
        lnrMain.requestFocus();
        Intent intent = new Intent(ShareOrderActivity.this, DesignSelectionActivity.class);
        intent.putExtra("extra_data", (Serializable) designAdapter.f());
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_order", true);
        startActivityForResult(intent, REQ_SELECT_DESIGN);
    }

    public void onAddItemClick() {
        StringUtils.hideKeyboard(this);
        clearInputErrors();
        // A customer name is required before stock selection opens. Without one, the name error is
        // shown instead.
        if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
            showCustomerNameError();
        } else {
            openStockSelection("");
        }
    }

    public void onAgentClick() {
        Intent intent = new Intent(this, AgentListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, REQ_SELECT_AGENT);
    }

    @Override
    public void onBackPressed() {
        // After Timer.cancel() this Timer cannot schedule further tasks.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        // While the search bar is open, back closes it and clears the query instead of leaving the
        // screen.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            toolLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            StringUtils.hideKeyboard(this);
            scheduleSearch("");

            return;
        }

        // Unsaved changes trigger a confirmation. Without changes, isDirectExit finishes with no
        // result set, and otherwise RESULT_OK is returned.
        if (isDataChanged) {
            confirmLeave(isConfirmBack || isExitPending, getString(R.string.sales_ord));
        } else if (isDirectExit) {
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
