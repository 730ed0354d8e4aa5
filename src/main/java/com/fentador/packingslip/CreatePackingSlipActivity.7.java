package com.fentador.packingslip;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.digi.Button;
import com.digi.CheckBox;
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
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.NotesModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.utils.AppUtils;
import e.c.d.i_2;
import e.c.d.o;
import java.util.ArrayList;
import java.util.List;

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

    private String pendingValue = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private int isSizeValue = 0;
    /**
     * -1 means no design is selected yet.
     */
    private int selectedDesignIndex = -1;
    /**
     * -1 until a material row opens the unit picker; onScrollStateChanged indexes materialList
     * with it.
     */
    private int designIndex = -1;
    /**
     * Sent as order_id on every design and material row; "0" unless it is replaced.
     */
    private String orderId3 = "0";
    private String colorId = "";
    private boolean isColorMode = false;

    private boolean hasReturnItems = false;
    ArrayList<ImageModel> imageList;

    private i_2 notesArray;
    private i_2 colorDialogHelper;
    private i_2 materialArray;


    private String currentId = "";
    private RawMaterialAdapter materialAdapter;

    /**
     * Starts at 1 and is reset at the start of each submit.
     */
    private int itemIndex = 1;


    @BindView(R.id.lnrMain)
    RelativeLayout lnrMain;
    @BindView(R.id.saveLrInvoiceButton)
    TextView saveLrInvoiceButton;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.checkBoxSendSMS)
    CheckBox checkBoxSendSMS;
    @BindView(R.id.edtLrNo)
    EditText edtLrNo;
    @BindView(R.id.edtInvoiceNo)
    EditText edtInvoiceNo;
    @BindView(R.id.txt_invoice)
    TextView txt_invoice;
    @BindView(R.id.edtManualPackingNo)
    EditText edtManualPackingNo;


    private PackingSlipDesignAdapter designAdapter;
    private boolean isSizeWise;
    private ArrayList<UnitsMaster> unitList;
    private boolean invoiceEnabled;
    private PackingSlipModel packingSlip;
    private MaterialMaster selectedMaterial;
    private AddTakaDialogFragment takaDialog;
    private PopupWindow popupWindow = null;

    /**
     * Copies the first entry's return quantity across a card. Size-wise, every size of the chosen
     * colour takes the first size's value, so returns 5, 2, 0 become 5, 5, 5 with a colour total
     * of 15. Otherwise every colour of the design takes the first colour's value.
     */
    private void confirmCopySize(int adapterPos, int colorPos) {

        StringUtils.hideKeyboard(this);

        // Only the positive button changes data; the negative button just dismisses.
        DialogInterface.OnClickListener errorClickListener = (dialog, id) -> {
            switch (id) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isSizeWise) {
                        ArrayList<SizeModel> copySizeList = new ArrayList<>();
                        ArrayList<SizeModel> mainSizeList = designAdapter.getData().get(adapterPos)
                                .getColorList().get(colorPos).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + mainSizeList.size());
                        copySizeList.addAll(mainSizeList);
                        double pcs = 0;
                        // An empty size list leaves quantities untouched, but the design is still
                        // redrawn.
                        if (copySizeList.size() > 0) {
                            pcs = copySizeList.get(0).getReturnQuantity();
                            double totalQty = 0;
                            for (int i = 0; i < copySizeList.size(); i++) {
                                copySizeList.get(i).setReturnQuantity(pcs);
                                totalQty += pcs;
                            }
                            designAdapter.getData().get(adapterPos).getColorList().get(colorPos).getColor().setColorTotal(totalQty);
                            // copySizeList holds the same SizeModel objects as the colour's list,
                            // so the design total recalculated here already sees the copied
                            // quantities even though setSizeList runs after it.
                            recalculateDesignTotal(adapterPos);
                            designAdapter.getData().get(adapterPos).getColorList().get(colorPos).getColor().setSizeList(copySizeList);
                            updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getMatchedItems());
                        }
                        designAdapter.notifyDesignChanged(adapterPos);
                    } else {

                        // Colour 0 is the source and is written onto itself first. An empty colour
                        // list skips the loop, so get(0) is never reached.
                        for (int k = 0; k < designAdapter.getData().get(adapterPos).getColorList().size(); k++) {
                            designAdapter.getData().get(adapterPos).getColorList().get(k).getColor().
                                    setReturnQuantity(designAdapter.getData().get(adapterPos).getColorList().get(0).getColor().getReturnQuantity());
                        }
                        recalculateDesignTotal(adapterPos);
                        updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getMatchedItems());
                        designAdapter.notifyDesignChanged(adapterPos);
                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy_design)
                , getString(R.string.copy_alert_single_card)
                , getString(R.string.yes), getString(R.string.no),
                errorClickListener, true, true);

    }

    /**
     * Sums return quantities into the design total. Size-wise, only sizes with an ordered quantity
     * count: sizes (ordered 10, return 4) and (ordered 0, return 3) give 4. A null or empty colour
     * list sets the total to 0.
     */
    private void recalculateDesignTotal(int adapterPos) {
        ArrayList<ColorExpandableItem> colorItem = designAdapter.getData().get(adapterPos).getColorList();
        if (colorItem != null && colorItem.size() > 0) {
            double total = 0;
            for (int j = 0; j < colorItem.size(); j++) {
                if (isSizeWise) {
                    ArrayList<SizeModel> sizeList = colorItem.get(j).getColor().getSizeList();
                    if (sizeList != null && sizeList.size() > 0) {
                        for (int k = 0; k < sizeList.size(); k++) {
                            if (sizeList.get(k).getQuantity() > 0) {//recalculate when any size present pos if not present does't consider
                                total += sizeList.get(k).getReturnQuantity();
                            }
                        }
                        // Each colour's total is also reset here from its own size list, so it
                        // replaces any colour total set earlier.
                        colorItem.get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
                    }
                } else {
                    if (colorItem.get(j).getColor().getColorQuantity() > 0) {//count only colors that have an ordered quantity
                        total += colorItem.get(j).getColor().getReturnQuantity();
                    }
                }
            }
            designAdapter.getData().get(adapterPos).setTotalSizeQuantity(total);

        } else {
            designAdapter.getData().get(adapterPos).setTotalSizeQuantity(0);
        }


    }


    /**
     * Applies the unit chosen at selectedPosition to the material at designIndex. designIndex must
     * already point into materialList and popupWindow must be showing, or this throws.
     */
    @Override
    public void onScrollStateChanged(int selectedPosition) {
        MaterialExpandableItem materialExpandableItem = materialList.get(designIndex);
        // Taka data and break quantity are cleared only when the unit id actually changes, so
        // picking the same unit again keeps them.
        if (materialExpandableItem.getMaterial().getUnitId() != unitList.get(selectedPosition).getUnitId()) {
            materialExpandableItem.getMaterial().setTakaData("");
            materialExpandableItem.getMaterial().setBreakQuantity("");
        }
        materialExpandableItem.getMaterial().setUnitName(unitList.get(selectedPosition).getUnitName());
        materialExpandableItem.getMaterial().setUnitId(unitList.get(selectedPosition).getUnitId());
        materialExpandableItem.getMaterial().setTakaAvailable(unitList.get(selectedPosition).isTakaActive());
        if (!AppUtils.isCollectionEmpty(materialList) && materialList.get(designIndex).getMaterial().getColorList().size() > 0) {
            ArrayList<ColorExpandableItem> item = materialList.get(designIndex).getMaterial().getColorList();
            for (int i = 0; i < item.size(); i++) {
                // Only colours without an order id follow the material's new unit; colours that
                // came from an order keep their own unit.
                if (StringUtils.isEmpty(item.get(i).getColor().getOrderId())) {
                    if (item.get(i).getColor().getUnitId() != unitList.get(selectedPosition).getUnitId()) {
                        item.get(i).getColor().setTakaData("");
                        item.get(i).getColor().setBreakQuantity("");
                    }
                    item.get(i).getColor().setUnitId(unitList.get(selectedPosition).getUnitId());
                    item.get(i).getColor().setUnitName(unitList.get(selectedPosition).getUnitName());
                    item.get(i).getColor().setTakaAvailable(unitList.get(selectedPosition).isTakaActive());
                }
            }
            materialList.get(designIndex).getMaterial().setColorList(item);
        }
        materialAdapter.notifyMaterialChanged(designIndex);
        popupWindow.dismiss();
    }


    // Builds the design, material and notes arrays and then saves the packing slip
    private void submitPackingSlip(String typeId, boolean showError) {

        // An open search bar is closed first so the toolbar is back in place while the save runs.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            toolLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            StringUtils.hideKeyboard(this);
        }

        // The network check runs before save is disabled, so going offline leaves the button
        // usable. Every later early return re-enables save and hides progress.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }
        setSaveEnabled(false);
        toggleProgress(true);

        // The design array is rebuilt on every submit so a repeated save does not carry rows from
        // an earlier attempt.
        colorDialogHelper = new i_2();

        // Only items that match the current filter are submitted.
        List<OrderDesignModel> filteredList = designAdapter.getMatchedItems();
        ArrayList<NotesModel> notesList = new ArrayList<>();

        if (filteredList.size() > 0) {
            // itemIndex restarts at 1 on every submit and numbers colour rows across all designs
            // in sequence, while single design-level rows use their position in the filtered list
            // instead. For example, design 1 sending two colours gives item_index_no 1 and 2, and
            // design 2 sending one colour gives 3.
            itemIndex = 1;
            for (int i = 0; i < filteredList.size(); i++) {
                o postParam = new o();
                OrderDesignModel model = filteredList.get(i);
                double totalPcs = 0;
                if (isSizeWise) {
                    if (isColorMode && model.getColorList().size() > 0) {
                        for (int j = 0; j < model.getColorList().size(); j++) {
                            colorId = model.getColorList().get(j).getColor().getColorId();
                            totalPcs = addReturnItems(true, filteredList.get(i), totalPcs, model.getColorList().get(j).getColor().getSizeList());
                        }
                    } else {
                        List<SizeModel> sizeList = filteredList.get(i).getSizeModelData();
                        if (sizeList.size() > 0) {
                            totalPcs = addReturnItems(false,
                                    filteredList.get(i), totalPcs, sizeList);
                        }
                    }
                    if (hasReturnItems) {
                        //addNotes to Array
                        if (model.getNoteList().size() > 0) {
                            notesList.addAll(model.getNoteList());
                        }
                    }
                } else {

                    if (!isColorMode) {
                        // A design with no colours, or with only the single colour "701", is sent
                        // as one design-level row carrying color_id "701".
                        if (filteredList.get(i).getColorList().isEmpty() ||
                                (filteredList.get(i).getColorList().size() == 1 &&
                                        filteredList.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701"))) {

                            // A zero return is still sent when the line already has a
                            // packingSlipDetail id, so an existing line can be brought down to
                            // zero. New lines with zero are skipped, and old_quantity goes only
                            // with existing lines.
                            if (model.getReturnQuantity() > 0 || !StringUtils.isEmpty(model.getPackingSlipDetailId())) {
                                totalPcs += model.getReturnQuantity();
                                postParam.a("packingSlipDetail_id", model.getPackingSlipDetailId());
                                postParam.a("design_id", model.getDesignId());
                                postParam.a("quantity", model.getReturnQuantity());
                                postParam.a("break_quantity", model.getBreakQuantity());
                                postParam.a("price", model.getPrice());
                                if (!StringUtils.isEmpty(model.getPackingSlipDetailId())) {
                                    postParam.a("old_quantity", model.getPackedQuantity());
                                }
                                postParam.a("is_size", 0);
                                postParam.a("size_id", 0);
                                postParam.a("color_id", "701");
                                postParam.a("item_index_no", (i + 1));
                                postParam.a("order_id", orderId3);

                                colorDialogHelper.a(postParam);


                                if (model.getNoteList().size() > 0) {
                                    notesList.addAll(model.getNoteList());
                                }
                            }

                        } else {
                            if (!filteredList.get(i).getColorList().isEmpty()) {

                                for (int j = 0; j < filteredList.get(i).getColorList().size(); j++) {
                                    o colorParam = new o();
                                    // totalPcs counts every colour's return quantity, including
                                    // colours that are not sent, so the stock check sees the full
                                    // design total.
                                    totalPcs += filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity();
                                    if (filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity() > 0 ||
                                            !StringUtils.isEmpty(filteredList.get(i).getColorList().get(j).getColor().getPackingSlipDetailID())) {
                                        colorParam.a("packingSlipDetail_id", filteredList.get(i).getColorList().get(j).getColor().getPackingSlipDetailID());
                                        colorParam.a("design_id", model.getDesignId());
                                        colorParam.a("quantity", filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity());
                                        colorParam.a("break_quantity", filteredList.get(i).getColorList().get(j).getColor().getBreakQuantity());
                                        colorParam.a("price", filteredList.get(i).getColorList().get(j).getColor().getPrice());
                                        if (!StringUtils.isEmpty(model.getPackingSlipDetailId())) {
                                            colorParam.a("old_quantity",
                                                    filteredList.get(i).getColorList().get(j).getColor().getPackedQuantity());
                                        }
                                        colorParam.a("is_size", 0);
                                        colorParam.a("size_id",0);
                                        colorParam.a("color_id", filteredList.get(i).getColorList().get(j).getColor().getColorId());
                                        colorParam.a("item_index_no", itemIndex);
                                        colorParam.a("order_id", orderId3);
                                        itemIndex++;

                                        colorDialogHelper.a(colorParam);

                                        if (model.getNoteList().size() > 0) {
                                            notesList.addAll(model.getNoteList());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (!filteredList.get(i).getColorList().isEmpty()) {

                            for (int j = 0; j < filteredList.get(i).getColorList().size(); j++) {
                                o colorParam = new o();
                                totalPcs += filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity();
                                if (filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity() > 0 ||
                                        !StringUtils.isEmpty(filteredList.get(i).getColorList().get(j).getColor().getPackingSlipDetailID())) {
                                    colorParam.a("packingSlipDetail_id", filteredList.get(i).getColorList().get(j).getColor().getPackingSlipDetailID());
                                    colorParam.a("design_id", model.getDesignId());
                                    colorParam.a("quantity", filteredList.get(i).getColorList().get(j).getColor().getReturnQuantity());
                                    colorParam.a("break_quantity", filteredList.get(i).getColorList().get(j).getColor().getBreakQuantity());
                                    colorParam.a("price", filteredList.get(i).getColorList().get(j).getColor().getPrice());
                                    if (!StringUtils.isEmpty(model.getPackingSlipDetailId())) {
                                        colorParam.a("old_quantity",
                                                filteredList.get(i).getColorList().get(j).getColor().getPackedQuantity());
                                    }
                                    colorParam.a("is_size", 0);
                                    colorParam.a("size_id", 0);
                                    colorParam.a("color_id", filteredList.get(i).getColorList().get(j).getColor().getColorId());
                                    colorParam.a("item_index_no", itemIndex);
                                    colorParam.a("order_id", orderId3);
                                    itemIndex++;
                                    colorDialogHelper.a(colorParam);

                                    if (model.getNoteList().size() > 0) {
                                        notesList.addAll(model.getNoteList());
                                    }

                                }
                            }
                        }
                    }
                }
                // The stock limit applies only when invoicing is enabled and is checked design by
                // design. The first design over stock aborts the whole submit before materials or
                // notes are built. For example, totalPcs 12 against stock 10 shows the restrict
                // dialog and nothing is saved.
                if (totalPcs > 0 && invoiceEnabled && totalPcs > filteredList.get(i).getTotalStock()) {
                    toggleProgress(false);
                    setSaveEnabled(true);
                    showRestrictStockDialog(filteredList.get(i).getDesignNumber(), false,
                            totalPcs, filteredList.get(i).getTotalStock());
                    return;
                }
            }
        }
        /* below is the code for material */
        materialArray = new i_2();
        // Material colour rows are numbered by a running counter across all materials, while
        // material-level rows use the material's position plus one.
        if (materialAdapter.getItemCount() > 0) {
            ArrayList<MaterialExpandableItem> materialExpandableList = this.materialList;

            int element = 1;
            for (int i = 0; i < materialExpandableList.size(); i++) {
                o postParam = new o();
                selectedMaterial = materialExpandableList.get(i).getMaterial();
                if (selectedMaterial.getOldColorList() != null && selectedMaterial.getColorList().size() > 0) {
                    for (int j = 0; j < selectedMaterial.getColorList().size(); j++) {
                        ColorExpandableItem colorModel = selectedMaterial.getColorList().get(j);
                        // Colour rows of a material go out only with a packed quantity above zero;
                        // unlike material-level rows, an existing detail id does not keep a zero
                        // row. The price comes from the material, not the colour.
                        if (colorModel.getColor().getPackedQuantity() > 0) {
                            o colorParam = new o();
                            colorParam.a("order_details_id", colorModel.getColor().getOrderDetailsId());
                            postParam.a("packingSlipDetail_id", colorModel.getColor().getPackingSlipDetailID());
                            colorParam.a("material_id", selectedMaterial.getMaterialId());
                            colorParam.a("quantity", colorModel.getColor().getPackedQuantity());
                            colorParam.a("unit_id", colorModel.getColor().getUnitId());
                            Logger.logErrorTrace("colorModel.getColor().getPrice() = " + colorModel.getColor().getPrice());
                            Logger.logErrorTrace("materialModel.getPrice() = " + selectedMaterial.getPrice());
                            colorParam.a("price", selectedMaterial.getPrice());
                            colorParam.a("item_index_no", element);
                            colorParam.a("color_id", colorModel.getColor().getColorId());
                            colorParam.a("break_quantity", colorModel.getColor().getBreakQuantity());
                            colorParam.a("order_id", orderId3);
                            materialArray.a(colorParam);
                            element++;
                        }
                    }
                } else {
                    if (selectedMaterial.getPackedQuantity() > 0 || !StringUtils.isEmpty(selectedMaterial.getPackingSlipDetailId())) {
                        postParam.a("packingSlipDetail_id", selectedMaterial.getPackingSlipDetailId());
                        postParam.a("material_id", selectedMaterial.getMaterialId());
                        postParam.a("unit_id", selectedMaterial.getUnitId());
                        postParam.a("quantity", selectedMaterial.getPackedQuantity());
                        postParam.a("price", selectedMaterial.getPrice());
                        postParam.a("item_index_no", (i + 1));
                        postParam.a("break_quantity", selectedMaterial.getBreakQuantity());
                        postParam.a("order_id", orderId3);
                        if (!StringUtils.isEmpty(selectedMaterial.getPackingSlipDetailId())) {
                            postParam.a("old_quantity", selectedMaterial.getRecievedQuantity());
                        }
                        materialArray.a(postParam);
                    }
                }

                if (selectedMaterial.getNoteList().size() > 0) {
                    notesList.addAll(selectedMaterial.getNoteList());
                }
            }
            Logger.logErrorTrace(materialArray.toString());
        }


        notesArray = new i_2();
        if (notesList.size() > 0) {
            // imageList is recreated only when there are notes; with none it keeps whatever it
            // held before.
            imageList = new ArrayList<>();
            for (int i = 0; i < notesList.size(); i++) {
                o param = new o();
                NotesModel model = notesList.get(i);
                // A note without an id gets a timestamp key plus its index in notesList, written
                // back to the model so a later submit reuses the same id.
                if (StringUtils.isEmpty(model.getNotesDetailId())) {
                    model.setNotesDetailId(AppUtils.buildTimestampKey(this) + i);
                }
                if (!StringUtils.isEmpty(model.getNotesDetailId())) {
                    param.a("note_id", model.getNotesDetailId());
                }
                param.a("transaction_type_id", model.getTransactionTypeID());
                param.a("transaction_type", model.getTransactionType());
                param.a("note_header", model.getNoteTitle());
                param.a("note_description", model.getNoteDescription());
                param.a("note_type", model.getNoteType());
                param.a("note_file", model.getNoteFile());

                // Only a non-empty file name other than "default" becomes an ImageModel, linked to
                // its note by the note id.
                if (!StringUtils.isEmpty(model.getNoteFile()) && !model.getNoteFile().equals("default")) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageName(model.getNoteFile());
                    imageModel.setNoteId(model.getNotesDetailId());
                    imageModel.setTransactionTypeId(model.getTransactionTypeID());
                    imageModel.setGenType(model.getTransactionType());
                    imageList.add(imageModel);
                }

                notesArray.a(param);
            }
            Logger.logError("notesArray", "" + notesArray.toString());
        }


        Logger.logError("designArray", "" + colorDialogHelper.toString());
        // The save is refused when both design and material rows are empty; notes on their own do
        // not count as items.
        if (colorDialogHelper != null && materialArray != null &&
                colorDialogHelper.size() == 0 && materialArray.size() == 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_add_item),
                    "", 1, null, false);
            toggleProgress(false);
            setSaveEnabled(true);
            return;
        }

        // Whether this is an update is read from the save button's label, not from packingSlip.
        String logType = (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)))
                ? "Update PackingSlip" : "Create New";
        logAnalyticsEvent("PackingSlip", logType);

        // For an existing slip the manual number is checked only when it differs from the stored
        // one, compared trimmed and without case. For a new slip it is checked whenever it is
        // non-empty and the button does not read Update.
        if (packingSlip != null) {
            if (!StringUtils.isEmpty(edtManualPackingNo.getText().toString())
                    && !edtManualPackingNo.getText().toString().trim().equalsIgnoreCase(packingSlip.getManualpackingslipNumber())) {
                checkManualChallanNumber();
            } else {
                savePackingSlip();
            }
        } else {
            if (!StringUtils.isEmpty(edtManualPackingNo.getText().toString()) && !btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                checkManualChallanNumber();
            } else {
                savePackingSlip();
            }
        }


    }


    /**
     * Try again shows progress and calls retrySave; Cancel calls cancelSave. The save button state
     * is left to those calls.
     */
    public void showSaveError(String message, String tag) {
        DialogInterface.OnClickListener errorClickListener = (dialog, id) -> {
            switch (id) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    toggleProgress(true);
                    retrySave();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    cancelSave();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.error), message,
                getString(R.string.try_again), getString(R.string.cancel), errorClickListener, true, true);
    }

    /**
     * Out-of-range indices give a fresh empty list. Otherwise the colour's own size list is
     * returned, so edits to it change the model.
     */
    private ArrayList<SizeModel> getColorSizes(int adapterPos, int position) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        if (adapterPos < designAdapter.getData().size() && position < designAdapter.getData().get(adapterPos).getColorList().size()) {
            sizeList = designAdapter.getData().get(adapterPos).getColorList().get(position).getColor().getSizeList();
        }
        return sizeList;
    }

    /**
     * With no colours, or only colour "701", items are built by createColorItems. Otherwise each
     * colour's colour quantity is set to its packed quantity and the material's own list is
     * returned.
     */
    private ArrayList<ColorExpandableItem> getColorItems(MaterialMaster materialModel) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        if (!AppUtils.isCollectionEmpty(materialModel.getColorList())) {
            if (materialModel.getColorList() != null && materialModel.getColorList().size() == 1 &&
                    materialModel.getColorList().get(0).getColor().getColorId().equals("701")) {
                colorList = JobSlipPreviewKt.createColorItems(true, materialModel);
            } else {
                if (materialModel.getColorList() != null && materialModel.getColorList().size() > 0) {
                    for (int x = 0; x < materialModel.getColorList().size(); x++) {
                        materialModel.getColorList().get(x).getColor().setColorQuantity(materialModel.getColorList().get(x).getColor().getPackedQuantity());
                        materialModel.getColorList().get(x).getColor().setQuantity(materialModel.getColorList().get(x).getColor().getQuantity());
                    }
                    colorList = materialModel.getColorList();
                }
            }
        } else {
            colorList = JobSlipPreviewKt.createColorItems(true, materialModel);
        }
        return colorList;
    }

    /**
     * The label is set to the edit text whatever the argument. The SMS checkbox and the save
     * button are hidden, not just disabled, when not editable.
     */
    private void setLrInvoiceEditable(Boolean isEditable) {
        edtLrNo.setEnabled(isEditable);
        edtInvoiceNo.setEnabled(isEditable);
        checkBoxSendSMS.setEnabled(isEditable);
        txt_invoice.setText(getString(R.string.edit_lr_invoice));
        checkBoxSendSMS.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        saveLrInvoiceButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }

}
