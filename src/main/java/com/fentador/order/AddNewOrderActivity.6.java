package com.fentador.order;

import android.app.Activity;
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
import com.fentador.masters.AgentListActivity;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.CustomerModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import e.c.d.i_2;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Order entry screen that keeps a design list and a raw-material list. Child screens return their
 * data through onActivityResult, which picks the branch by request code.
 */
public class AddNewOrderActivity extends BaseToolbarActivity implements
        OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    LinearLayout cardDesign;
    RecyclerView rvDesign;
    RelativeLayout lnrMain;

    EditText edtAgentName;
    EditText edtOrder;
    EditText edtCustomerName;
    TextInputLayout inputCustomerName;

    LinearLayout lnrClear;

    ImageView btnViewCustomerDtls;
    AutoCompleteTextView atcTransportName;

    ImageView imgCustomerOrders;

    LinearLayout lnrPendingMain;
    RelativeLayout relPackingslip;
    RecyclerView rvMaterial;
    TextView txtCustCity;

    private RawMaterialAdapter materialAdapter2;

    private OrderDesignAdapter designAdapter;
    private CustomerModel customerModel;
    private PackingSlipMultiAdapter designAdapter3;
    private boolean isFromMarketerApp;
    private boolean isSaving;
    private boolean isLoading = false;
    private boolean isDesignNoteTarget = false;
    private double discount = 0.0;
    private int noteCount = 0;
    private String customerId = "", customerType = "";
    private String categoryId = "";
    private i_2 paramList;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false;
    private boolean isCompleted = false;
    private boolean isInvoiceGenerated = false;
    /**
     * Both selection fields start at -1 until a row is chosen. Results 28 and 41 use
     * selectedDesignPosition, and result 29 uses selectedDesignIndex.
     */
    private int selectedDesignPosition = -1;
    private int selectedDesignIndex = -1;
    private String editTitle = "";
    private String agentId = "";
    /**
     * "0", like an empty value, marks an order that has not been saved. The customer-change branch
     * of the result handler relies on this.
     */
    private String orderId = "0";
    private String defaultMaterialId = "";

    private String challanNo = "";

    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isDeleteAllowed = true;

    private Dialog progressDialog;
    private boolean isAutoSaveEnabled;
    private boolean baleFetched;
    private boolean isBalePending;
    private boolean hasSizes;
    private boolean isColorChanged = false;
    private boolean isBelaSwitchOn = false;

    /**
     * Results 42 and 43 apply to materialItems at this index, and it stays -1 until a row is
     * chosen.
     */
    public int changeMaterialIndex = -1;
    private ArrayList<String> colorNames = new ArrayList<>();


    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == Activity.RESULT_OK) {
            switch (i) {
                case 15:
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                    // When designList is null, the design adapter is created here. Code 15 passes
                    // isCompleted, while code 16 passes false for the same argument.
                    if (designList == null) {
                        designList = new ArrayList<>();
                        designAdapter = new OrderDesignAdapter(this, designList, true, true, isCompleted, this);
                        designAdapter.setSizeMode(hasSizes ? 2 : 1);
                        designAdapter.setShowNotes(true);
                        designAdapter.setShowPrice(true);
                        designAdapter.setShowTotal(true);
                        designAdapter.setShowRemove(true);
                        designAdapter.setItemCallback(this);
                        designAdapter.setCompactMode(isAutoSaveEnabled || isCopyOrder);
                        designAdapter.setEditable(!isBalePending);
                        designAdapter.setOrderTotalsListener(this);
                        rvDesign.setAdapter(designAdapter);
                    }
                    // Designs are merged by getDesignId. Picks already in the list are skipped, so
                    // reopening the picker never duplicates rows. For example, existing A and B
                    // plus a returned B and C add only C.
                    if (intent != null) {
                        baleFetched = true;
                        ArrayList<OrderDesignModel> selectedDesigns = (ArrayList<OrderDesignModel>) intent.getSerializableExtra("extra_data");
                        for (int k = 0; k < selectedDesigns.size(); k++) {
                            boolean exists = false;
                            for (int j = 0; j < designAdapter.f().size(); j++) {
                                if (designAdapter.f().get(j).getDesignId().equals(selectedDesigns.get(k).getDesignId())) {
                                    exists = true;
                                }
                            }
                            if (!exists) {
                                designAdapter.a(selectedDesigns.get(k));
                            }
                        }
                        designAdapter.d();
                        // designList is re-pointed after adding, so the summary and later results
                        // read the same list the adapter shows.
                        designList = designAdapter.f();
                        refreshOrderSummary();
                    }
                    break;
                case 16:
                    if (intent != null) {
                        rvMaterial.setVisibility(View.VISIBLE);
                        if (intent.getSerializableExtra("extra_data") != null) {
                            ArrayList<MaterialExpandableItem> pendingList = (ArrayList<MaterialExpandableItem>) intent.getSerializableExtra("extra_data");
                            // Materials are merged by material id the same way. Each new one also
                            // sets isBelaSwitchOn and appends its id to colorNames.
                            for (int k = 0; k < pendingList.size(); k++) {
                                boolean exists = false;
                                for (int j = 0; j < materialItems.size(); j++) {
                                    if (materialItems.get(j).getMaterial().getMaterialId().equals(pendingList.get(k).getMaterial().getMaterialId())) {
                                        exists = true;
                                    }
                                }
                                if (!exists) {
                                    isBelaSwitchOn = true;
                                    colorNames.add(pendingList.get(k).getMaterial().getMaterialId());
                                    materialItems.add(pendingList.get(k));
                                }
                            }

                            // The material adapter is built only on the first result. Later
                            // results add to materialItems and only refresh the existing adapter.
                            if (materialAdapter2 == null) {
                                materialAdapter2 = new RawMaterialAdapter(AddNewOrderActivity.this, materialItems, AddNewOrderActivity.this);
                                materialAdapter2.setShowTotalStock(true);
                                materialAdapter2.setExpandedMode(false);
                                materialAdapter2.setPurchaseOrder(true);
                                materialAdapter2.setShowNotes(true);
                                materialAdapter2.setCompactMode(isAutoSaveEnabled || isCopyOrder);
                                materialAdapter2.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
                                materialAdapter2.setFromBusinessConnection(isColorChanged);
                                materialAdapter2.setReadOnly(isCompleted);

                                rvMaterial.setAdapter(materialAdapter2);
                            } else {
                                materialAdapter2.d();
                            }
                        }

                        // The design card is shown even when no material came back. DesignLoadTask
                        // always runs, with an empty id list when "extra_design" is absent.
                        rvDesign.setVisibility(View.VISIBLE);
                        cardDesign.setVisibility(View.VISIBLE);
                            if (designList == null) {
                                designList = new ArrayList<>();
                                designAdapter = new OrderDesignAdapter(this,designList, true, true, false, this);
                                designAdapter.setSizeMode(hasSizes ? 2 : 1);
                                designAdapter.setShowNotes(true);
                                designAdapter.setShowPrice(true);
                                designAdapter.setShowTotal(true);
                                designAdapter.setItemCallback(this);
                                designAdapter.setShowRemove(true);
                                designAdapter.setCompactMode(isAutoSaveEnabled || isCopyOrder);
                            designAdapter.setEditable(!isBalePending);
                            designAdapter.setOrderTotalsListener(this);
                                designAdapter.setItemCallback(AddNewOrderActivity.this);
                            rvDesign.setAdapter(designAdapter);
                        }
                        designList = designAdapter.f();

                            if (intent.getSerializableExtra("extra_design") != null) {
                                new DesignLoadTask().execute((ArrayList<String>) intent.getSerializableExtra("extra_design"));
                            } else {
                                new DesignLoadTask().execute(new ArrayList<String>());
                            }
                    }
                    break;
                case 28:
                    if (intent != null) {
                        baleFetched = true;
                        isInvoiceGenerated = true;
                        Logger.logErrorTrace("size data"+designAdapter.f().size());

                        // The size result goes to the row at selectedDesignPosition. While
                        // isSaving, a row that already has a colour list takes the sizes through
                        // applySizeListToColors. Otherwise a size list is applied directly.
                        if (selectedDesignPosition < designAdapter.f().size()) {
                            if(isSaving && designAdapter.f().get(selectedDesignPosition).getColorList()!=null) {
                                applySizeListToColors(selectedDesignPosition,(ArrayList<SizeModel>) intent.getSerializableExtra("extra_data"),false);
                                updateDesignTotal(selectedDesignPosition);
                            }
                            else {

                                // A new ArrayList is made, so the list object handed on is
                                // separate from the deserialized extra; the SizeModel elements are
                                // shared.
                                ArrayList<SizeModel> sizeList = new ArrayList<>((ArrayList<SizeModel>) intent.getSerializableExtra("extra_data"));
                                applySizeList(selectedDesignPosition, sizeList, false,true);
                                designAdapter.e(selectedDesignPosition);
                            }
                            lnrMain.requestLayout();
                            designList = designAdapter.f();
                            updateTotalDesignCount();
                            recalculateTotals(designList);
                        }
                    }
                    break;
                case 29:
                    if (intent != null) {
                        // noteCount is 0 and noteList is empty when the matching extras are
                        // missing.
                        noteCount = intent.getIntExtra("extra_count", 0);
                        ArrayList noteList = new ArrayList<>();
                        if (intent.getSerializableExtra("extra_data") != null)
                            noteList = (ArrayList) intent.getSerializableExtra("extra_data");
                        // isDesignNoteTarget sends the notes to a design row and isLoading sends
                        // them to a material row, both at selectedDesignIndex. When neither flag
                        // is set, the result is dropped.
                        if (isDesignNoteTarget) {
                            if (designAdapter != null && designAdapter.f().size() > 0) {
                                designAdapter.f().get(selectedDesignIndex).setNoteCount(noteCount);
                                designAdapter.f().get(selectedDesignIndex).setNoteList(noteList);
                                designAdapter.d();
                            }
                        } else if (isLoading) {
                            if (materialItems != null && materialItems.size() > 0) {
                                materialItems.get(selectedDesignIndex).getMaterial().setNoteCount(noteCount);
                                materialItems.get(selectedDesignIndex).getMaterial().setNoteList(noteList);
                                materialAdapter2.d();
                            }
                        }
                        Logger.logErrorTrace("noteCount = " + noteCount);
                    }
                    break;
                case 42:
                    if (intent != null) {

                        if (intent.getSerializableExtra("extra_data") != null) {
                            ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) intent.getSerializableExtra("extra_data");
                            Logger.logErrorTrace("colorExpandableItems = " + colorExpandableItems.size());

                            // The colour result is applied only when changeMaterialIndex points
                            // inside materialItems and the returned list is non-empty. Otherwise
                            // it is ignored.
                            if (changeMaterialIndex >= 0 && !AppUtils.isCollectionEmpty(materialItems) && changeMaterialIndex < materialItems.size()) {
                                if (!AppUtils.isCollectionEmpty(colorExpandableItems)) {

                                    ArrayList<ColorExpandableItem> newColorExpandableItems = new ArrayList<>();
                                    for (int i1 = 0; i1 < colorExpandableItems.size(); i1++) {
                                        boolean exists = false;
                                        ColorExpandableItem expandableItem = colorExpandableItems.get(i1);
                                        for (int j = 0; j < materialItems.get(changeMaterialIndex).getMaterial().getColorList().size(); j++) {
                                            if (colorExpandableItems.get(i1).getColor().getColorId().equalsIgnoreCase(materialItems.get(changeMaterialIndex).getMaterial().getColorList().get(j).getColor().getColorId())) {
                                                // "701" is the colour id of the "other" colour entry
                                                if(colorExpandableItems.size()==1 && expandableItem.getColor().getColorId().equalsIgnoreCase("701")){

                                                    materialItems.get(changeMaterialIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                                    Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                                }
                                                else{
                                                    // Other matching colours record their current
                                                    // quantity as the old quantity before being kept.
                                                    expandableItem.getColor().setOldColorQuantity(expandableItem.getColor().getColorQuantity());
                                                    newColorExpandableItems.add(expandableItem);
                                                }

                                                exists = true;
                                                break;
                                            }
                                        }
                                        // A colour id not in the material's current list is kept
                                        // only when its quantity is above 0. For example, returned
                                        // X(5, existing), Y(0, new) and Z(3, new) leave X and Z.
                                        // The material's old colour list is first set to the full
                                        // returned list.
                                        if (!exists) {
                                            materialItems.get(changeMaterialIndex).getMaterial().setOldColorList(colorExpandableItems);
                                            if(expandableItem.getColor().getColorQuantity()>0.0) {
                                                newColorExpandableItems.add(expandableItem);

                                                expandableItem.getColor().setQuantity(expandableItem.getColor().getColorQuantity());

                                                if (expandableItem.getColor().getColorId().equalsIgnoreCase("701")) {

                                                    materialItems.get(changeMaterialIndex).getMaterial().setTotalQuantity(expandableItem.getColor().getColorQuantity());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setPrice(expandableItem.getColor().getPrice());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setBreakQuantity(expandableItem.getColor().getBreakQuantity());
                                                    Logger.logErrorTrace("expandableItem = " + expandableItem.getColor().getTakaData());
                                                    materialItems.get(changeMaterialIndex).getMaterial().setTakaData(expandableItem.getColor().getTakaData());
                                                }
                                            }
                                        }
                                    }
                                    // After the loop, both the colour list and the old colour list
                                    // become the filtered list. The material total is parsed from
                                    // formatColorTotal's string, and Double.parseDouble throws
                                    // NumberFormatException if that string is not numeric.
                                    MaterialExpandableItem changedMaterialItem = materialItems.get(changeMaterialIndex);
                                    changedMaterialItem.getMaterial().setMaterialColorTotal(Double.parseDouble(JobSlipPreviewKt.formatColorTotal(newColorExpandableItems)));
                                    changedMaterialItem.getMaterial().setColorList(newColorExpandableItems);
                                    changedMaterialItem.getMaterial().setOldColorList(newColorExpandableItems);
                                    // The unit comes from the first kept colour. When nothing is
                                    // kept, the material's unit is left as it was.
                                    if(newColorExpandableItems.size()>0) {
                                        changedMaterialItem.getMaterial().setUnitId(newColorExpandableItems.get(0).getColor().getUnitId());
                                        changedMaterialItem.getMaterial().setUnitName(newColorExpandableItems.get(0).getColor().getUnitName());
                                    }
                                    materialItems.set(changeMaterialIndex, changedMaterialItem);
                                    materialAdapter2.e(changeMaterialIndex);
                                }
                            }

                        }
                    }
                    break;
                case 41:
                    if (intent != null) {

                        if (intent.getSerializableExtra("extra_data") != null) {
                            ArrayList<ColorExpandableItem> colorExpandableItems = (ArrayList<ColorExpandableItem>) intent.getSerializableExtra("extra_data");

                            // When the design has sizes but no colours yet, its size data is first
                            // turned into a no-colour item, so the returned colours are merged
                            // alongside the existing quantities.
                            if (hasSizes && selectedDesignPosition < designAdapter.f().size() && (designAdapter.f().get(selectedDesignPosition).getColorList() == null || designAdapter.f().get(selectedDesignPosition).getColorList().size() <= 0) && designAdapter.f().get(selectedDesignPosition).getSizeModelData() != null && designAdapter.f().get(selectedDesignPosition).getSizeModelData().size() > 0) {
                                // The copy is taken before the row's size data is cleared, so
                                // clearing does not empty the list passed to createNoColorItem.
                                ArrayList<SizeModel> sizeModels = new ArrayList<>();
                                sizeModels.addAll(designAdapter.f().get(selectedDesignPosition).getSizeModelData());
                                if (!designAdapter.f().get(selectedDesignPosition).getSizeModelData().isEmpty()) {
                                    designAdapter.f().get(selectedDesignPosition).getSizeModelData().clear();
                                }
                                // get(0) cannot fail here because the condition above requires
                                // non-empty size data, and this list is a copy of it. A leading
                                // entry of type 1 is dropped before conversion.
                                if(sizeModels.get(0).getType()==1)
                                sizeModels.remove(0);

                                designAdapter.f().get(selectedDesignPosition).getColorList().addAll(JobSlipPreviewKt.createNoColorItem(sizeModels,true));
                                updateDesignTotal(selectedDesignPosition);
                            }
                            // An empty colour result leaves the colours unchanged, apart from the
                            // conversion above.
                            if (colorExpandableItems.size() > 0) {
                                updateDesignColors(colorExpandableItems, selectedDesignPosition);
                            }

                        }
                    }
                    break;
                case 43:
                    // The material picked for the row at changeMaterialIndex is applied only when
                    // that id is not already used by another material. A duplicate keeps the row's
                    // old id and name and shows a snackbar. The list is refreshed in both cases.
                    if (intent != null && changeMaterialIndex <= materialItems.size() - 1) {
                        baleFetched = true;
                        defaultMaterialId = intent.getStringExtra("extra_id");
                        // challanNo holds the "extra_material" string, which becomes the row's
                        // material name.
                        challanNo = intent.getStringExtra("extra_material");
                        if (!StringUtils.isEmpty(defaultMaterialId)) {
                            boolean isAlreadyExists = JobSlipPreviewKt.containsMaterial(defaultMaterialId, materialItems);
                            if(!isAlreadyExists) {
                                materialItems.get(changeMaterialIndex).getMaterial().setMaterialName(challanNo);
                                materialItems.get(changeMaterialIndex).getMaterial().setMaterialId(defaultMaterialId);
                            }
                            else {
                                AppUtils.showSnackbar(this, lnrMain,getString(R.string.material_already_exists), "", 3, null, false);
                            }

                            materialAdapter2.d();
                        }

                    }
                    break;
                case 38:
                    if (intent != null) {
                        baleFetched = true;
                        // Switching to another order replaces orderId and the title from the
                        // extras, then reloads with loadOrderDetail(true). Codes 39 and 14 reload
                        // with false.
                        orderId = intent.getStringExtra(DatabaseSchema.extraOrderId);
                        editTitle = intent.getStringExtra("extra_order");
                        edtOrder.setText(editTitle);
                        lnrClear.setVisibility(View.VISIBLE);

                        loadOrderDetail(true);
                    }
                    break;
                case 39:
                    loadOrderDetail(false);
                    break;
                case 40:
                    if (intent != null) {
                        Logger.logErrorTrace("REQUESTCOPY ORDER--");
                        // Codes 40 and 23 both close the screen with RESULT_OK. Code 40 requires a
                        // non-null intent and 23 does not.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;
                case 12:
                    if (intent != null) {
                        baleFetched = true;
                        imgCustomerOrders.setVisibility(View.VISIBLE);
                        clearInputErrors();

                        if (intent.getStringExtra("extra_master_id") != null) {
                            // categoryId is updated before the price loop below, so recomputed
                            // prices use the newly chosen customer's category. If the extra is
                            // missing, the previous category stays.
                            categoryId = intent.getStringExtra("extra_master_id");
                        }


                        // Prices and sizes are recomputed only for an unsaved order (orderId empty
                        // or "0") and only when the returned customer id differs, ignoring case,
                        // from the current one. customerId is overwritten only after this block,
                        // so the comparison is against the previous customer.
                        if ((StringUtils.isEmpty(orderId) || orderId.equals("0")) && !customerId.equalsIgnoreCase(intent.getStringExtra("extra_id"))) {

                            if (designAdapter != null && designAdapter.f().size() > 0) {
                                for (int k = 0; k < designAdapter.f().size(); k++) {
                                   // Without sizes, the price comes from the category map entry
                                   // whose master id equals categoryId. For example, with
                                   // categoryId "3" and entries {"2": 100, "3": 90}, the price is
                                   // 90. With no match, or no map at all, the price falls back to
                                   // getItemPrice().
                                   if(!hasSizes) {
                                       boolean hasCatgories = false;
                                       ArrayList<OrderDesignModel> list = (ArrayList<OrderDesignModel>) designAdapter.f();
                                       if (!StringUtils.isEmpty(categoryId) && list.get(k).getCategoryMapList() != null && list.get(k).getCategoryMapList().size() > 0) {
                                           for (int j = 0; j < designAdapter.f().get(k).getCategoryMapList().size(); j++) {
                                               if (Objects.equals(categoryId, list.get(k).getCategoryMapList().get(j).getCategoryMasterID())) {
                                                   hasCatgories = true;
                                                   designAdapter.f().get(k).setPrice(list.get(k).getCategoryMapList().get(j).getPrice());
                                                   break;
                                               }
                                           }
                                           if (!hasCatgories) {
                                               designAdapter.f().get(k).setPrice(list.get(k).getItemPrice());
                                           }
                                       } else {
                                           designAdapter.f().get(k).setPrice(list.get(k).getItemPrice());
                                       }
                                   }
                                    else{
                                       // With sizes, a row keeps its colour layout while isSaving
                                       // and its colour list is non-empty: size data is cleared
                                       // and rebuilt through applyColorSizes. Otherwise its
                                       // existing size list is re-applied.
                                       if(isSaving && designAdapter.f().get(k).getColorList().size()>0){
                                           if(!designAdapter.f().get(k).getSizeModelData().isEmpty()){
                                               designAdapter.f().get(k).getSizeModelData().clear();
                                           }
                                           applyColorSizes(k, designAdapter.f().get(k),true);
                                       }
                                       else{
                                           applySizeList(k,designAdapter.f().get(k).getSizeModelData(),true, false);
                                       }

                                   }

                                }
                                designAdapter.d();
                            }
                        }
                        customerId = intent.getStringExtra("extra_id");

                        // An empty customer id hides the details button and blanks the name field.
                        btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerId) ? View.GONE : View.VISIBLE);
                        edtCustomerName.setText(StringUtils.isEmpty(customerId) ? "" : intent.getStringExtra("extra_title"));

                        inputCustomerName.setErrorEnabled(false);
                        agentId = intent.getStringExtra("extra_agent_id");
                        edtAgentName.setText(intent.getStringExtra("extra_agent_name"));
                        atcTransportName.setText(intent.getStringExtra("extra_transporter_name"));

                        customerModel = new CustomerModel();
                        // The customer model is rebuilt from the name now shown in the field.
                        // requireNonNull throws if getText() returns null.
                        customerModel.setCustomerName(Objects.requireNonNull(edtCustomerName.getText()).toString());
                        customerModel.setMobile(intent.getStringExtra("extra_mobile"));

                        String city = intent.getStringExtra("extra_city");

                        // The city line is hidden when no city is returned.
                        if(!StringUtils.isEmpty(city)) {
                            txtCustCity.setText("City: " + city);
                        }else {
                            txtCustCity.setText("");
                        }
                        txtCustCity.setVisibility(StringUtils.isEmpty(city) ? View.GONE : View.VISIBLE);
                    }
                    break;
                case 23:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 22:
                    if (intent != null) {
                        baleFetched = true;
                        agentId = intent.getStringExtra("extra_agent_id");
                        edtAgentName.setText(intent.getStringExtra("extra_agent_name"));
                    }
                    break;
                case 13:
                    loadOrderDetail(false);
                    // The pending items and packing slips are reloaded only when their sections
                    // are visible.
                    if (lnrPendingMain.getVisibility() == View.VISIBLE)
                        loadPendingItems(false);

                    if (relPackingslip.getVisibility() == View.VISIBLE) {
                        progressDialog = null;
                        showProgress(true);
                        fetchPackingSlips(null, null,true);
                    }

                    break;
                case 14:
                    loadOrderDetail(false);
                    break;

            }
        }
    }

    public void onAddDesignClick() {

        lnrMain.requestFocus();

        // A true result from handleExpiredUser stops the action before any screen is opened.
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        Intent intent = new Intent(this, DesignSelectionActivity.class);
        // The current rows are sent to the picker. The result handler still de-duplicates by
        // design id.
        intent.putExtra("extra_data", (Serializable) designAdapter.f());
        intent.putExtra("extra_show", true);
        intent.putExtra("extra_is_order", true);
        startActivityForResult(intent, 15);
    }

    public void onAddItemClick() {

        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        StringUtils.hideKeyboard(this);

        clearInputErrors();

        // A customer name is required before stock selection. Without one, the error is shown and
        // nothing is opened.
        if(StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())){
            showCustomerNameError();
            return;
        }
        openStockSelection("");
    }

    public void onAgentClick() {

        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        Intent mIntent = new Intent(this, AgentListActivity.class);
        mIntent.putExtra("extra_show", true);
        startActivityForResult(mIntent, 22);
    }

}
