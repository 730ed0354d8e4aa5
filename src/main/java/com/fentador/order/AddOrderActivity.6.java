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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Order entry screen holding the customer, agent, transporter, designs and materials of one order.
 * It implements the callbacks that its adapters, dialogs and result screens use.
 */
public class AddOrderActivity extends BaseToolbarActivity
        implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemChildClickListener,

        OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback,
        OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private Dialog packingSlipDialog;

    private OrderDesignAdapter designAdapter;

    private i_2 paramList;

    // Is DataChange
    private boolean isDataChanged;

    private boolean isEditMode;

    LinearLayout cardDesign;
    EditText edtOrder;
    ImageView imgCustomerOrders;
    LinearLayout lnrClear;
    RelativeLayout lnrMain;
    LinearLayout lnrPendingMain;
    RelativeLayout relPackingslip;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    TextView txtCustCity;

    private RawMaterialAdapter materialAdapter;

    private PackingSlipAdapter colorPackingSlipAdapter;

    private boolean isColorWise;

    private boolean isDesignNote = false;

    private double totalAmount2 = 0;

    private int designPosition = 0;


    private boolean colorMode;

    private boolean isNoteAdded = false;

    /**
     * Add Order
     */

    private String customerId = "";
    private String transportId = "";
    private String categoryId = "";
    private ArrayList<UnitsMaster> unitsList;
    private CustomerModel customer;
    private boolean customerSelected;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false;
    private boolean isCompleted = false;
    TextInputLayout inputCustomerName;
    ImageView btnViewCustomerDtls;
    EditText edtCustomerName;
    EditText edtAgentName;
    private boolean isSizeChanged = false;

    /**
     * Stays -1 until a design is selected. Size results are skipped while it is -1.
     */
    private int selectedDesignIndex = -1;
    private int lastClickedPosition = -1;
    private String baleDefault = "0";
    private String orderNumber = "";
    private String agentId = "";
    /**
     * "0" and an empty string both mark an order that has not been saved, and new-order pricing
     * relies on that.
     */
    private String orderId = "0";
    private String materialId = "";
    private String baleText = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private boolean isFirstLoad = true;
    private boolean isFromConnection = false;
    private boolean hasChanges = false;
    /**
     * Starts at -1. Colour results for materials need it to be zero or above and within
     * materialList.
     */
    public int selectedIndex = -1;
    private ArrayList<String> addedMaterialIds = new ArrayList<>();
    AutoCompleteTextView atcTransportName;


    // Handles the results returned by the screens opened from the order form (customer, agent,
    // design, material, size, colour and note selection) and refreshes the order's designs,
    // materials and totals.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Cancelled results and unlisted request codes leave
        // the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 12:
                    if (data != null) {
                        isDataChanged = true;
                        imgCustomerOrders.setVisibility(View.VISIBLE);
                        clearInputErrors();
                        /* Set Category for new Order and change price */
                        if (data.getStringExtra("extra_master_id") != null)
                            categoryId = data.getStringExtra("extra_master_id");

                        // Prices are recalculated only for a new order, meaning orderId is empty
                        // or "0", and only when the returned customer id differs from the current
                        // one. Reselecting the same customer, or changing the customer on a saved
                        // order, keeps existing prices. categoryId is read from the result just
                        // above, so the loop prices by the new customer's category.
                        if ((StringUtils.isEmpty(orderId) || orderId.equals("0")) && !customerId.equalsIgnoreCase(data.getStringExtra("extra_id"))) {
                            if ((designAdapter != null) && (designAdapter.f().size() > 0)) {
                                for (int j = 0; j < designAdapter.f().size(); j++) {
                                    /* If order is not Color-wise */
                                    if (!isColorWise) {
                                        // isMatched is reset for each design, so every design
                                        // without a matching category mapping falls back to its
                                        // own item price.
                                        boolean isMatched = false;
                                        ArrayList<OrderDesignModel> designListTemp = (ArrayList) designAdapter.f();
                                        /*Change Price according to category*/
                                        if (!StringUtils.isEmpty(categoryId) && designListTemp.get(j).getCategoryMapList() != null && designListTemp.get(j).getCategoryMapList().size() > 0) {
                                            for (int i = 0; i < designAdapter.f().get(j).getCategoryMapList().size(); i++) {
                                                // Objects.equals tolerates a null on either side.
                                                // The first mapping with the same category id sets
                                                // the price, and later ones are ignored.
                                                if (Objects.equals(categoryId, designListTemp.get(j).getCategoryMapList().get(i).getCategoryMasterID())) {
                                                    designAdapter.f().get(j).setPrice(designListTemp.get(j).getCategoryMapList().get(i).getPrice());
                                                    isMatched = true;
                                                    break;
                                                }
                                            }
                                            if (!isMatched) {
                                                designAdapter.f().get(j).setPrice(designListTemp.get(j).getItemPrice());
                                            }
                                        } else {
                                            // An empty categoryId, or a design with no category
                                            // mappings, always reverts to the item price.
                                            designAdapter.f().get(j).setPrice(designListTemp.get(j).getItemPrice());
                                        }
                                    } else if (colorMode && designAdapter.f().get(j).getColorList().size() > 0) {
                                        // The size data is emptied before setColorListForDesign
                                        // runs, so no size entries from before the customer change
                                        // remain beside what it sets.
                                        if (!designAdapter.f().get(j).getSizeModelData().isEmpty())
                                            designAdapter.f().get(j).getSizeModelData().clear();
                                        setColorListForDesign(j, designAdapter.f().get(j), true);
                                    } else {
                                        setSizeListForItem(j, designAdapter.f().get(j).getSizeModelData(), true, false);
                                    }
                                }
                                designAdapter.d();
                            }
                        }
                        // customerId is replaced only after the price check, because that
                        // comparison needs the previous id.
                        customerId = data.getStringExtra("extra_id");
                        // The details button follows customerId. An empty id clears the name even
                        // if a title was returned.
                        btnViewCustomerDtls.setVisibility(!StringUtils.isEmpty(customerId) ? View.VISIBLE : View.GONE);
                        if (StringUtils.isEmpty(customerId))
                            edtCustomerName.setText("");
                        else
                            edtCustomerName.setText(data.getStringExtra("extra_title"));

                        inputCustomerName.setErrorEnabled(false);
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));

                        atcTransportName.setText(data.getStringExtra("extra_transporter_name"));
                        customer = new CustomerModel();
                        // A fresh CustomerModel replaces any earlier one and holds only the
                        // displayed name and the mobile. The name is read back from the field, so
                        // it is empty when customerId is empty.
                        customer.setCustomerName(Objects.requireNonNull(edtCustomerName.getText()).toString());
                        customer.setMobile(data.getStringExtra("extra_mobile"));

                        /*Set City Name*/
                        String cityName = data.getStringExtra("extra_city");
                        // The city label appears only for a non-empty city. Example: city "A"
                        // shows "City: A".
                        if (!StringUtils.isEmpty(cityName))
                            txtCustCity.setText("City: " + cityName);
                        else
                            txtCustCity.setText("");
                        txtCustCity.setVisibility(!StringUtils.isEmpty(cityName) ? View.VISIBLE : View.GONE);

                    }
                    break;

                // Order detail is always reloaded. Pending stock and packing slips are reloaded
                // only while their panels are visible.
                case 13:
                    fetchOrderDetail(false);
                    if (lnrPendingMain.getVisibility() == View.VISIBLE) {
                        loadPendingStock(false);
                    }
                    if (relPackingslip.getVisibility() == View.VISIBLE) {
                        // The held packing slip dialog is dropped, and progress is shown, before
                        // the packing slips are reloaded.
                        packingSlipDialog = null;
                        setProgressVisible(true);
                        loadPackingSlips(null, null, true);
                    }
                    break;

                case 14:
                    fetchOrderDetail(false);
                    break;

                /*ADD DESIGN*/
                case 15:
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                    // The design adapter is built here only when designList is null. Otherwise the
                    // existing adapter keeps its settings.
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
                        designAdapter.setViewType(isColorWise ? 2 : 1);
                        designAdapter.setTotalStockVisible(true);
                        designAdapter.setNoteVisible(true);
                        designAdapter.setPriceErrorSkipped(true);
                        designAdapter.setCopyQuantityEnabled(true);
                        designAdapter.setItemCallback(this);
                        designAdapter.setPendingOrderVisible(customerSelected || isCopyOrder);
                        designAdapter.setImageShareEnabled(!isEditMode);
                        designAdapter.setTotalsListener(this);
                        rvDesign.setAdapter(designAdapter);
                    }
                    if (data != null) {
                        isDataChanged = true;
                        ArrayList<OrderDesignModel> orderDesignModelListTemp = (ArrayList<OrderDesignModel>) data.getSerializableExtra("extra_data");
                        boolean isDesignAlreadyAdded;
                        // Returned designs are matched by design id, and only unseen ones are
                        // added. Example: with A and B in the list, a result of A and C adds only
                        // C.
                        for (int i = 0; i < orderDesignModelListTemp.size(); i++) {
                            isDesignAlreadyAdded = false;
                            for (int j = 0; j < designAdapter.f().size(); j++) {
                                if ((designAdapter.f().get(j).getDesignId()).equals(orderDesignModelListTemp.get(i).getDesignId()))
                                    isDesignAlreadyAdded = true;
                            }
                            if (!isDesignAlreadyAdded)
                                designAdapter.a(orderDesignModelListTemp.get(i));
                        }
                        designAdapter.d();
                        designList = designAdapter.f();
                        updatePhotoPreview();
                    }

                    break;

                // ADD MATERIAL AND DESIGN
                case 16:
                    if (data != null) {
                        rvMaterial.setVisibility(View.VISIBLE);
                        if (data.getSerializableExtra("extra_data") != null) {
                            ArrayList<MaterialExpandableItem> addedList = (ArrayList<MaterialExpandableItem>) data.getSerializableExtra("extra_data");
                            boolean isMaterialAlreadyAdded;
                            // Materials are matched by material id, and only new ones are added.
                            // Example: with M1 present, a result of M1 and M2 adds M2, records its
                            // id in addedMaterialIds and sets hasChanges.
                            for (int i = 0; i < addedList.size(); i++) {
                                isMaterialAlreadyAdded = false;
                                for (int j = 0; j < materialList.size(); j++) {
                                    if (materialList.get(j).getMaterial().getMaterialId().equals(addedList.get(i).getMaterial().getMaterialId())) {
                                        isMaterialAlreadyAdded = true;
                                        break;
                                    }
                                }
                                if (!isMaterialAlreadyAdded) {
                                    hasChanges=true;
                                    addedMaterialIds.add(addedList.get(i).getMaterial().getMaterialId());
                                    materialList.add(addedList.get(i));
                                }
                            }


                            // The material adapter is created once, from the customer or copy
                            // state, user rights and completion state at that moment. Later
                            // results reuse it. Remove is shown when the user may add or edit
                            // sales orders.
                            if (materialAdapter == null) {
                                materialAdapter = new RawMaterialAdapter(this, materialList, this);
                                materialAdapter.setShowTotalStock(true);
                                materialAdapter.setExpandedMode(false);
                                materialAdapter.setPurchaseOrder(true);
                                materialAdapter.setShowNotes(true);
                                materialAdapter.setCompactMode(customerSelected || isCopyOrder);
                                materialAdapter.setShowRemove((AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit")));
                                materialAdapter.setFromBusinessConnection(isFromConnection);
                                materialAdapter.setReadOnly(isCompleted);
                                rvMaterial.setAdapter(materialAdapter);
                            } else
                                materialAdapter.d();
                        }
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                        if (designList == null) {
                            designList = new ArrayList<>();
                            designAdapter = new OrderDesignAdapter(this, designList, true, true, false, this);
                            designAdapter.setViewType(isColorWise ? 2 : 1);
                            designAdapter.setTotalStockVisible(true);
                            designAdapter.setNoteVisible(true);
                            designAdapter.setPriceErrorSkipped(true);
                            designAdapter.setItemCallback(this);
                            designAdapter.setCopyQuantityEnabled(true);
                            designAdapter.setPendingOrderVisible(customerSelected || isCopyOrder);
                            designAdapter.setImageShareEnabled(!isEditMode);
                            designAdapter.setTotalsListener(this);
                            designAdapter.setItemCallback(this);
                            rvDesign.setAdapter(designAdapter);
                        }
                        designList = designAdapter.f();
                        // The upload task always runs. With no "extra_design" extra it gets an
                        // empty list.
                        if ((data.getSerializableExtra("extra_design")) != null) {
                            ImageUploadTask imageUploadTask = new ImageUploadTask();
                            imageUploadTask.execute((ArrayList<String>) data.getSerializableExtra("extra_design"));
                        } else {
                            ImageUploadTask imageUploadTask = new ImageUploadTask();
                            imageUploadTask.execute(new ArrayList<String>());
                        }

                    }
                    break;

                case 22:
                    if (data != null) {
                        isDataChanged = true;
                        agentId = data.getStringExtra("extra_agent_id");
                        edtAgentName.setText(data.getStringExtra("extra_agent_name"));
                    }
                    break;

                // Closes with RESULT_OK whether or not data came back. Request code 40 below does
                // the same, but only when data is not null.
                case 23:
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 39:
                    fetchOrderDetail(false);
                    break;

                case 28:
                    if (data != null) {
                        isDataChanged = true;
                        isSizeChanged = true;
                        Logger.logErrorTrace("size data" + designAdapter.f().size());
                        if (selectedDesignIndex < designAdapter.f().size()) {
                            // In colour mode, a design with a colour list gets the returned sizes
                            // on its colours. Otherwise the sizes go to the design itself.
                            if (colorMode && designAdapter.f().get(selectedDesignIndex).getColorList() != null) {
                                setColorSizeList(selectedDesignIndex, (ArrayList<SizeModel>) data.getSerializableExtra("extra_data"), false);
                                updateDesignTotal(selectedDesignIndex);
                            } else {
                                // A separate list is built from the returned sizes before use. An
                                // empty list, or a selectedDesignIndex of -1, leaves the design's
                                // sizes unchanged.
                                ArrayList<SizeModel> sizeModels = new ArrayList<>((ArrayList<SizeModel>) data.getSerializableExtra("extra_data"));
                                if (sizeModels.size() > 0 && selectedDesignIndex != -1) {
                                    setSizeListForItem(selectedDesignIndex, sizeModels, false, true);
                                }
                                designAdapter.e(selectedDesignIndex);

                            }

                            // On either path, the layout is requested again and the design and
                            // quantity totals are recomputed from the current list.
                            lnrMain.requestLayout();
                            designList = designAdapter.f();
                            updateTotalDesign();
                            updateTotalQuantity(designList);
                        }
                    }

                    break;
                case 41:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        // A colour-wise design with sizes but no colours yet has its sizes moved
                        // into a no-colour item before the picked colours are merged, so
                        // quantities entered without colours are kept.
                        if (isColorWise && selectedDesignIndex < designAdapter.f().size() && (designAdapter.f().get(selectedDesignIndex).getColorList() == null || designAdapter.f().get(selectedDesignIndex).getColorList().size() <= 0)
                                && (designAdapter.f().get(selectedDesignIndex)).getSizeModelData() != null && designAdapter.f().get(selectedDesignIndex).getSizeModelData().size() > 0) {
                            // The sizes are copied before the clear below, because the clear
                            // empties the design's own list.
                            ArrayList<SizeModel> sizeList = (ArrayList<SizeModel>) new ArrayList<>(designAdapter.f().get(selectedDesignIndex).getSizeModelData());
                            if (!designAdapter.f().get(selectedDesignIndex).getSizeModelData().isEmpty()) {
                                designAdapter.f().get(selectedDesignIndex).getSizeModelData().clear();
                            }
                            // A leading size of type 1 is not moved. Example: sizes [type 1, S, M]
                            // become a no-colour item with [S, M].
                            if (sizeList.get(0).getType() == 1) {
                                sizeList.remove(0);
                            }
                            designAdapter.f().get(selectedDesignIndex).getColorList().addAll(JobSlipPreviewKt.createNoColorItem(sizeList, true));
                            updateDesignTotal(selectedDesignIndex);
                        }
                        // An empty colour result leaves the existing colours as they are, apart
                        // from the move above.
                        if (colorExpandableItems.size() > 0) {

                            updateColorList(colorExpandableItems, selectedDesignIndex);


                        }

                    }
                    break;

                case 42:
                    if (data != null && data.getSerializableExtra("extra_data") != null) {
                        ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) data.getSerializableExtra("extra_data");
                        Logger.logErrorTrace("colorExpandableItems = " + colorExpandableItems.size());
                        // The colour result is applied only when selectedIndex points at an
                        // existing material and at least one colour came back.
                        if (selectedIndex >= 0 && !AppUtils.isCollectionEmpty(materialList) && selectedIndex < materialList.size() && !AppUtils.isCollectionEmpty(colorExpandableItems)) {
                            ArrayList<ColorExpandableItem> addedList = new ArrayList<>();
                            boolean isFound;
                            for (int i = 0; i < colorExpandableItems.size(); i++) {
                                isFound = false;
                                ColorExpandableItem expandableItem = (ColorExpandableItem) colorExpandableItems.get(i);
                                // Returned colours are matched against the material's current
                                // colours by id, ignoring case.
                                for (int j = 0; j < materialList.get(selectedIndex).getMaterial().getColorList().size(); j++) {
                                    if (colorExpandableItems.get(i).getColor().getColorId().equalsIgnoreCase(materialList.get(selectedIndex).getMaterial().getColorList().get(j).getColor().getColorId())) {
                                        isFound = true;
                                        // When the only colour returned for the material already
                                        // exists and has id "701", its quantity, price, taka data
                                        // and break quantity are copied onto the material itself.
                                        // It is not added to addedList, so it ends up outside the
                                        // material's colour list.
                                        if (colorExpandableItems.size() == 1 && expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialList.get(selectedIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialList.get(selectedIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialList.get(selectedIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialList.get(selectedIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialList.get(selectedIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        } else {
                                            // An existing colour records its current quantity as
                                            // the old quantity before it is kept.
                                            expandableItem.getColor().setOldColorQuantity(expandableItem.getColor().getColorQuantity());
                                            addedList.add(expandableItem);
                                        }
                                        break;
                                    }
                                }
                                // A colour not yet on the material is kept only when its quantity
                                // is above zero, and its colour quantity is also stored as its
                                // quantity. With id "701" the material-level values are copied as
                                // well, and the colour also stays in the list.
                                if (!isFound) {
                                    materialList.get(selectedIndex).getMaterial().setOldColorList(colorExpandableItems);
                                    if (expandableItem.getColor().getColorQuantity() > 0) {
                                        addedList.add(expandableItem);

                                        expandableItem.getColor().setQuantity(expandableItem.getColor().getColorQuantity());
                                        if (expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {
                                            materialList.get(selectedIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                            materialList.get(selectedIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                            materialList.get(selectedIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                            materialList.get(selectedIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                            Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                            materialList.get(selectedIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                        }
                                    }
                                }
                            }
                            // The material's colour list and old colour list are both replaced by
                            // addedList, so any colour missing from the result, or new with zero
                            // quantity, is dropped. Example: red 10 (existing) and blue 0 (new)
                            // leave only red. The total comes from parsing the text returned by
                            // formatColorTotal as a double, and that parse throws on non-numeric
                            // text.
                            MaterialExpandableItem materialExpandableItem = materialList.get(selectedIndex);
                            String colorTotal = JobSlipPreviewKt.formatColorTotal(addedList);
                            materialExpandableItem.getMaterial().setMaterialColorTotal(Double.parseDouble(colorTotal));
                            materialExpandableItem.getMaterial().setColorList(addedList);
                            materialExpandableItem.getMaterial().setOldColorList(addedList);
                            // The unit is taken from the first kept colour. If no colour is kept,
                            // the material keeps its previous unit.
                            if (addedList.size() > 0) {
                                materialExpandableItem.getMaterial().setUnitId(addedList.get(0).getColor().getUnitId());
                                materialExpandableItem.getMaterial().setUnitName(addedList.get(0).getColor().getUnitName());
                            }
                            materialList.set(selectedIndex, materialExpandableItem);

                            materialAdapter.e(selectedIndex);
                        }
                    }
                    break;

                case 43:
                    // The material at selectedIndex is renamed only when the returned id is not
                    // already in the list. A duplicate shows a snackbar and leaves the material
                    // unchanged. An empty id changes nothing.
                    if (data != null && selectedIndex <= materialList.size() - 1) {
                        isDataChanged = true;
                        materialId = data.getStringExtra("extra_id");
                        baleText = data.getStringExtra("extra_material");
                        if (!StringUtils.isEmpty(materialId)) {
                            if (!JobSlipPreviewKt.containsMaterial(materialId, materialList)) {
                                materialList.get(selectedIndex).getMaterial().setMaterialName(baleText);
                                materialList.get(selectedIndex).getMaterial().setMaterialId(materialId);
                            } else {
                                /* Material is already added */
                                AppUtils.showSnackbar(this, lnrMain, getString(R.string.material_already_exists),
                                        "", 3, null, false);

                            }
                            materialAdapter.d();
                        }
                    }

                    break;

                case 40:
                    if (data != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;

                case 38:
                    if (data != null) {
                        isDataChanged = true;
                        // The picked order becomes the current one, and its number is shown before
                        // its detail is fetched.
                        orderId = data.getStringExtra(DatabaseSchema.extraOrderId);
                        orderNumber = data.getStringExtra("extra_order");
                        edtOrder.setText(orderNumber);
                        lnrClear.setVisibility(View.VISIBLE);
                        fetchOrderDetail(true);
                    }
                    break;

                case 29:
                    if (data != null) {

                        // "extra_count" is stored as the note count and defaults to 0. Notes
                        // default to an empty list when no "extra_data" is returned.
                        designPosition = data.getIntExtra("extra_count", 0);
                        ArrayList<String> noteList = new ArrayList<>();
                        if (data.getSerializableExtra("extra_data") != null) {
                            noteList = (ArrayList<String>) data.getSerializableExtra("extra_data");

                        }
                        // The note result goes to the design at lastClickedPosition when
                        // isDesignNote is set. Otherwise it goes to the material there when
                        // isNoteAdded is set. isDesignNote is checked first, so it wins if both
                        // are set.
                        if (isDesignNote) {
                            if (designAdapter != null && designAdapter.f().size() > 0) {
                                designAdapter.f().get(lastClickedPosition).setNoteCount(designPosition);
                                designAdapter.f().get(lastClickedPosition).setNoteList(noteList);
                                designAdapter.d();
                            }
                        } else if (isNoteAdded) {
                            if (materialList != null && materialList.size() > 0) {
                                materialList.get(lastClickedPosition).getMaterial().setNoteCount(designPosition);
                                materialList.get(lastClickedPosition).getMaterial().setNoteList(noteList);
                                materialAdapter.d();
                            }
                        }
                        Logger.logErrorTrace("noteCount = " + designPosition);

                    }
                    break;

            }
        }
    }

}
