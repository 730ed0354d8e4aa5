package com.fentador.packingslip;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.DeliveryInfoDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;

/**
 * Screen for creating a packing slip. It acts as the listener for its own dialogs, popups and
 * adapters, so row positions are kept in fields between opening a dialog and getting its result.
 */
public class CreatePackingSlipActivity extends BaseToolbarActivity implements StringCallback, View.OnFocusChangeListener, DeliveryInfoDialogFragment.DeliveryInfoListener, JobslipActionListener, OnItemChildClickListener, OnItemDeleteListener, AddTakaDialogFragment.TakaSaveListener, PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener {

    /**
     * Request code used for color selection results.
     */
    private static final int REQUEST_COLOR = 42;

    RelativeLayout lnrMain;

    /**
     * "0" means the slip has not been saved yet. The note flow checks for this.
     */
    private String packingSlipId = "0";
    private boolean deductStockEnabled = false;
    private boolean isSizeWise;
    private String unitsId = "";
    private String createdBy = "";
    private String modifiedBy = "";
    /**
     * -1 means no material row is waiting for a dialog or selection result.
     */
    public int pendingMaterialIndex = -1;

    private AddTakaDialogFragment takaDialog;

    private PopupWindow popupWindow = null;
    private int designIndex = -1;

    private double designSizeTotal = 0;
    private boolean isColorMode = false;
    private PackingSlipDesignAdapter designAdapter;
    private boolean hasMultipleOffices = false;
    private String officeId = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private ArrayList<UnitsMaster> unitList;
    private boolean hasPendingDelete = false;
    private boolean isEditable = true;
    private boolean designEdited = false;
    private String filterText = "";

    private int itemIndex = 1;
    private String orderId3 = "0";

    private String categoryId = "";

    /**
     * Builds the size rows for a design: a type-1 header at index 0, then every given size as type
     * 2. The given SizeModel objects are changed in place, and their quantities are summed into
     * the design's quantity, packed and settle totals.
     */
    private ArrayList<SizeModel> prepareSizeList(boolean value, OrderDesignModel designModel, ArrayList<SizeModel> sizeList) {
        double qty = 0, packedQty = 0, settlementQty = 0;

        ArrayList<SizeModel> sizes = new ArrayList<>();
        // header row
        SizeModel defaultSizeModel = new SizeModel();
        defaultSizeModel.setType(1);
        defaultSizeModel.setQuantity(0);
        defaultSizeModel.setReceivedQuantity(0);
        sizes.add(defaultSizeModel);
        for (int i = 0; i < sizeList.size(); i++) {
            SizeModel sizeModel = sizeList.get(i);
            sizeModel.setType(2);
            // Empty size ids and "0" both become "0" and get the default design name, so they are
            // treated as a single default size.
            if (StringUtils.isEmpty(sizeList.get(i).getSizeId()) || sizeList.get(i).getSizeId().equalsIgnoreCase("0")) {
                sizeModel.setSizeName(getString(R.string.default_design));
                sizeModel.setSizeId("0");
            }
            qty += sizeModel.getQuantity();
            packedQty += sizeModel.getPackedQuantity();
            settlementQty += sizeModel.getSettleQuantity();

            sizeModel.setOrderDetailsId(sizeModel.getOrderDetailsId());
            sizeModel.setReceivedQuantity(sizeModel.getReceivedQuantity());
            sizeModel.setSizeDetailId(sizeModel.getOrderDetailsId());

            // Taka is set from the break quantity before the taka data is built from the same
            // model.
            sizeModel.setTaka(sizeModel.getBreakQuantity());

            sizeModel.setTakaData(buildTakaData(sizeModel));

            //Get price list
            if (!designEdited && !StringUtils.isEmpty(categoryId) && StringUtils.isEmpty(designModel.getGenTypeId())) {
                ArrayList<DesignCategoryMappingModel> categoryMappingList = JobCardApplication.database.getDesignCategoryMappings(designModel
                        .getDesignId(), sizeModel.getSizeId(), true, categoryId);
                double price = 0;
                // the last mapping's price is used
                for (int j = 0; j < categoryMappingList.size(); j++) {
                    price = categoryMappingList.get(j).getPrice();
                }
                sizeModel.setPrice(price);
                // A positive price overwrites sizeRate. Otherwise a positive sizeRate is copied
                // into price. When both are 0 they stay 0.
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
                designEdited = false;
            } else if (!designEdited && sizeModel.getItemPrice() > 0) {
                sizeModel.setSizeRate(sizeModel.getItemPrice());
                sizeModel.setPrice(sizeModel.getItemPrice());
            } else {
                if (sizeModel.getPrice() > 0) {
                    sizeModel.setSizeRate(sizeModel.getPrice());
                } else if (sizeModel.getSizeRate() > 0) {
                    sizeModel.setPrice(sizeModel.getSizeRate());
                }
            }

            // designSizeTotal keeps adding across every call and every design, since it is not
            // reset here.
            designSizeTotal = designSizeTotal + sizeModel.getQuantity();

            sizes.add(sizeModel);
        }

        // When packed exceeds ordered and value is true, the whole list, header row included, is
        // dropped. Example: quantity 10 and packed 12 give an empty list, but the design still
        // gets quantity 10 and packed 12 below.
        if (value && packedQty > qty) {
            sizes = new ArrayList<>();
        }

        designModel.setQuantity(qty);
        designModel.setPackedQuantity(packedQty);
        designModel.setSettleQuantity(settlementQty);

        return sizes;
    }

    // Sums the tops of the view and its ancestors up to the given group.
    private int getTopOffsetInGroup(ViewGroup group, View view) {
        int offset = view.getTop();
        View parentView = (View) view.getParent();
        while (parentView.getId() != group.getId()) {
            offset += parentView.getTop();
            parentView = (View) parentView.getParent();
        }
        return offset;
    }

    @Override
    public void onDownloadComplete(String downloadUrl, boolean isDeliveryChallan) {
        // Delivery challans are shared. Other downloads show a message and then open the file.
        if (isDeliveryChallan) {
            AppUtils.shareFile(this, downloadUrl, "Delivery Challan");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "",
                    2, null, false);
            AppUtils.openFile(this, downloadUrl);
        }
    }

    @Override
    public void onItemChildClick(int position, View view) {
        // Focus is cleared first so any pending edit is ended before the row action runs.
        this.clearCurrentFocus();
        switch (view.getId()) {
            case R.id.img_delete:
                if (!isEditable) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "",
                            3, null, false);
                    return;
                }
                // The row position is kept so the color selection result can be applied to this
                // material. Nothing opens when the row has no material.
                pendingMaterialIndex = position;
                if (materialList.get(position).getMaterial() != null) {
                    openColorSelection(materialList, position);
                }
                break;
            case R.id.edt_unit:
            case R.id.edt_unit_inw:
            case R.id.input_unit:
            case R.id.input_unit_inw:
                if (!isEditable) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "",
                            3, null, false);
                } else {
                    // designIndex tells the unit popup callback which row to update. The popup
                    // appears 20 px above the normal drop-down position.
                    designIndex = position;
                    Logger.logErrorTrace("UnitList" + unitList.toString());
                    popupWindow = AppUtils.createUnitPopup(this, unitList, this);
                    popupWindow.showAsDropDown(view, 0, -20);
                }
                break;
            case R.id.img_notes:
                deductStockEnabled = false;
                hasPendingDelete = true;
                designIndex = position;
                Intent addIntent = new Intent(this, AddViewNoteActivity.class);
                addIntent.putExtra("extra_id", materialList.get(position).getMaterial().getMaterialId());
                addIntent.putExtra("extra_type", 11);
                // modifiedBy here holds the material id of the row whose notes are being edited.
                modifiedBy = materialList.get(position).getMaterial().getMaterialId();
                // A saved slip (id not empty and not "0") passes its id so notes are loaded from
                // it. An unsaved slip passes the material's notes held in memory.
                if (!StringUtils.isEmpty(packingSlipId) && !packingSlipId.equals("0")) {
                    addIntent.putExtra("extra_master_id", packingSlipId);
                } else {
                    addIntent.putExtra("extra_data", materialList.get(position).getMaterial().getNoteList());
                }
                startActivityForResult(addIntent, 30);
                break;

            case R.id.txt_ordernote:
                Intent intent = new Intent(this, AddViewNoteActivity.class);
                intent.putExtra("extra_id", materialList.get(position).getMaterial().getMaterialId());
                // This opens the order's notes for this material in show mode, and no result is
                // expected.
                intent.putExtra("extra_master_id", orderId3);
                intent.putExtra("extra_show", true);
                intent.putExtra("extra_type", 7);
                startActivity(intent);
                break;
            case R.id.btn_add_taka_inw:
                // The row position is kept so the taka save callback knows which material to
                // update. The dialog starts from the current break quantity and unit name.
                pendingMaterialIndex = position;
                FragmentTransaction ft = z().a();
                Fragment prev = z().a("dialog");
                if (prev != null) {
                    ft.c(prev);
                }
                ft.a((String) null);

                takaDialog = AddTakaDialogFragment.newInstance(materialList.get(position).getMaterial()
                        .getBreakQuantity(), materialList.get(position).getMaterial().getUnitName());
                takaDialog.setSaveListener(this);
                takaDialog.a(z(), "dialog");
                break;
            case R.id.edt_quality:
                openQualitySelection(materialList.get(position).getMaterial().getMaterialId());
                break;
            case R.id.btn_remove:
                // createdBy and modifiedBy carry the row's detail id and gen type id into the
                // delete flow.
                createdBy = materialList.get(position).getMaterial().getPackingSlipDetailId();
                modifiedBy = materialList.get(position).getMaterial().getGenTypeId();
                confirmDelete(position, true);
                break;
            default:
                break;
        }
    }

    /**
     * A null list changes nothing. The copy is a new list holding the same item objects, so the
     * colors are changed in place.
     */
    private void updateColorList(ArrayList<ColorExpandableItem> colorExpandableItemArrayList, int pos) {
        if (colorExpandableItemArrayList != null) {
            ArrayList<ColorExpandableItem> parentExpandableItemArrayList = new ArrayList<>(colorExpandableItemArrayList);
            for (int l = 0; l < parentExpandableItemArrayList.size(); l++) {
                int i = 0;

                if (!isSizeWise) {
                    boolean isFound = false;
                    ArrayList<ColorExpandableItem> copyCopyColorList = ((OrderDesignModel) designAdapter.getData().get(pos)).getColorList();
                    // A color with price 0 takes the design's item price before any matching.
                    parentExpandableItemArrayList.get(l).getColor().setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice() == 0 ? ((OrderDesignModel) designAdapter.getData().get(pos)).getItemPrice() : parentExpandableItemArrayList.get(l).getColor().getPrice());
                    while (i < copyCopyColorList.size()) {
                        // Colors match by id, ignoring case.
                        if (copyCopyColorList.get(i).getColor().getColorId().equalsIgnoreCase(parentExpandableItemArrayList.get(l).getColor().getColorId())) {
                            isFound = true;

                            // When the only color is 701, its values go onto the design row itself
                            // rather than staying on the color.
                            if (parentExpandableItemArrayList.size() == 1 && parentExpandableItemArrayList.get(l).getColor().getColorId().equalsIgnoreCase("701")) {
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setQuantity(copyCopyColorList.get(i).getColor().getQuantity());
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                                parentExpandableItemArrayList.get(l).getColor().setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            } else {
                                // A positive quantity is kept. Otherwise the color quantity is
                                // used, and the return quantity always takes the color quantity.
                                if (parentExpandableItemArrayList.get(l).getColor().getQuantity() > 0) {
                                    parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getQuantity());
                                } else {
                                    parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                                }

                                parentExpandableItemArrayList.get(l).getColor().setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                                parentExpandableItemArrayList.get(l).getColor().setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                            }
                            break;
                        }
                        i++;
                    }

                    if (!isFound) {
                        if (parentExpandableItemArrayList.size() == 1 && parentExpandableItemArrayList.get(l).getColor().getColorId().equalsIgnoreCase("701")) {
                            if (parentExpandableItemArrayList.get(l).getColor().getQuantity() > 0) {
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setQuantity(parentExpandableItemArrayList.get(l).getColor().getQuantity());
                            } else {
                                ((OrderDesignModel) designAdapter.getData().get(pos)).setQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            }
                            ((OrderDesignModel) designAdapter.getData().get(pos)).setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                            ((OrderDesignModel) designAdapter.getData().get(pos)).setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                        } else {
                            if (parentExpandableItemArrayList.get(l).getColor().getQuantity() > 0) {
                                parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getQuantity());
                            } else {
                                parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            }

                            parentExpandableItemArrayList.get(l).getColor().setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            parentExpandableItemArrayList.get(l).getColor().setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                        }
                    }
                } else {
                    // Size-wise: reuse the sizes of a matching color of the design
                    ArrayList<ColorExpandableItem> colorList = ((OrderDesignModel) designAdapter.getData().get(pos)).getColorList();
                    boolean isColorIdEqual = false;
                    while (i < colorList.size()) {
                        if (colorList.get(i).getColor().getColorId().equalsIgnoreCase(colorExpandableItemArrayList.get(l).getColor().getColorId())) {
                            isColorIdEqual = true;
                            // A color already on the design takes a fresh copy of that color's
                            // sizes, so later edits do not share a list.
                            parentExpandableItemArrayList.get(l).getColor().getSizeList().clear();
                            parentExpandableItemArrayList.get(l).getColor()
                                    .setSizeList(new ArrayList<>(colorList.get(i).getColor().getSizeList()));
                            break;
                        }
                        i++;
                    }

                    if (!isColorIdEqual) {
                        // No matching color: load the design's sizes
                        ArrayList<SizeModel> sizeArrayList = JobCardApplication.database.getDesignSizes(((OrderDesignModel) designAdapter.getData().get(pos)).getDesignId());
                        if (sizeArrayList != null && sizeArrayList.size() > 0 && isSizeWise) {
                            parentExpandableItemArrayList.get(l).getColor().setSizeList(resolveSizePrices(false,
                                    (OrderDesignModel) designAdapter.getData().get(pos), sizeArrayList));
                        }

                        if (parentExpandableItemArrayList.get(l).getColor().getSizeList().size() > 0) {
                            parentExpandableItemArrayList.get(l).setType(ColorWiseOrderAdapter.nextRowId);
                        } else {
                            parentExpandableItemArrayList.get(l).setType(ColorWiseOrderAdapter.typeDefault);
                            if (parentExpandableItemArrayList.get(l).getColor().getQuantity() > 0) {
                                parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getQuantity());
                            } else {
                                parentExpandableItemArrayList.get(l).getColor().setQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            }
                            parentExpandableItemArrayList.get(l).getColor().setReturnQuantity(parentExpandableItemArrayList.get(l).getColor().getColorQuantity());
                            parentExpandableItemArrayList.get(l).getColor().setPrice(parentExpandableItemArrayList.get(l).getColor().getPrice());
                        }
                    }
                }
            }
            ((OrderDesignModel) designAdapter.getData().get(pos)).setColorList(parentExpandableItemArrayList);
            // Totals are recalculated after the new color list is stored, so they reflect the
            // selected colors.
            recalculateDesignTotal(pos);
            designAdapter.e(pos);
        }
    }

    private void openColorSelection(ArrayList<MaterialExpandableItem> material, int pos) {
        Intent i = new Intent(this, SelectColorActivity.class);
        MaterialMaster masterMaterial = material.get(pos).getMaterial();
        // The material's unit id travels under the key "extra_color".
        i.putExtra("extra_color", masterMaterial.getUnitId());
        i.putExtra("extra_material_trans_id", masterMaterial.getMaterialId());
        i.putExtra("extra_material", true);
        // The office id is sent only when there are several offices, and an empty string
        // otherwise.
        i.putExtra("extra_office_id", hasMultipleOffices ? officeId : "");
        i.putExtra("extra_is_purchase_order", true);
        i.putExtra("extra_is_packing", true);
        i.putExtra("extra_data", buildColorItems(masterMaterial));
        startActivityForResult(i, REQUEST_COLOR);
    }

    /**
     * A null or empty list leaves the design unchanged. The old size list keeps the list exactly
     * as passed in.
     */
    private void updateSizeList(int pos, ArrayList<SizeModel> sizeArrayList) {
        if (sizeArrayList != null && sizeArrayList.size() > 0) {
            String designId = ((OrderDesignModel) designAdapter.getData().get(pos)).getDesignId();
            ((OrderDesignModel) designAdapter.getData().get(pos)).setOldSizeList(sizeArrayList);

            ArrayList<SizeModel> sList = new ArrayList<>(sizeArrayList);
            // Sum of the positive size quantities
            double qty = 0;
            for (int i = 0; i < sizeArrayList.size(); i++) {
                if (sizeArrayList.get(i).getQuantity() > 0) {
                    qty += sizeArrayList.get(i).getQuantity();
                }
            }

            // false here means the list is never emptied for over-packing. This call also changes
            // the given sizes in place and adds to designSizeTotal.
            ArrayList<SizeModel> preparedList = new ArrayList<>(prepareSizeList(false,
                    (OrderDesignModel) designAdapter.getData().get(pos), sList));
            ((OrderDesignModel) designAdapter.getData().get(pos)).setSizeModelData(preparedList);
            ((OrderDesignModel) designAdapter.getData().get(pos)).setTotalSizeQuantity(qty);
        }
    }

    // Asks whether to copy the given design's return quantity to all designs.
    public void showReturnQuantityDialog(int index, OrderDesignModel designOrderDetails) {
        // The source value is taken from size index 1 in size-wise mode, from the design in plain
        // mode, or from the first color (its first size when size-wise) in color mode. Only a
        // positive value is copied.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    double returnQuantity = 0;
                    if (!isColorMode) {
                        if (isSizeWise) {
                            if (designOrderDetails.getSizeModelData().size() > 0) {
                                // Index 1 is read because prepareSizeList always puts a type-1
                                // header row at index 0, so the first real size row sits at index
                                // 1.
                                returnQuantity = designOrderDetails.getSizeModelData().get(1).getReturnQuantity();
                            }
                        } else {
                            if (designOrderDetails.getQuantity() > 0) {
                                returnQuantity = designOrderDetails.getReturnQuantity();
                            }
                        }
                    } else {
                        ArrayList<ColorExpandableItem> colorList = designOrderDetails.getColorList();
                        if (colorList != null && colorList.size() > 0) {
                            if (isSizeWise
                                    && colorList.get(0).getColor().getSizeList() != null
                                    && colorList.get(0).getColor().getSizeList().size() > 0
                                    && colorList.get(0).getColor().getSizeList().get(0).getReturnQuantity() > 0) {
                                returnQuantity = colorList.get(0).getColor().getSizeList().get(0).getReturnQuantity();
                            } else if (!isSizeWise && colorList.get(0).getColor().getReturnQuantity() > 0) {
                                returnQuantity = colorList.get(0).getColor().getReturnQuantity();
                            }
                        }
                    }
                    if (returnQuantity > 0) {
                        // This is an int, and `+=` with a double narrows after each addition, so
                        // return quantities of 1.5 on two colors give (int)(0+1.5)=1, then
                        // (int)(1+1.5)=2, not 3.
                        int totalReturnQty = 0;
                        if (isSizeWise && designOrderDetails.getSizeModelData().size() > 0) {
                            // The first real size row (index 1, after the header) is the source
                            // value copied to every type-2 row of every design; header rows keep
                            // their value.
                            SizeModel sizeModelMaster = designOrderDetails.getSizeModelData().get(1);
                            for (OrderDesignModel designModel1 : designAdapter.getData()) {
                                for (int i = 0; i < designModel1.getSizeModelData().size(); i++) {
                                    if (designModel1.getSizeModelData().get(i).getType() == 2) {
                                        designModel1.getSizeModelData().get(i).setReturnQuantity(sizeModelMaster.getReturnQuantity());
                                    }
                                }
                            }
                        } else {
                            for (OrderDesignModel designModel1 : designAdapter.getData()) {
                                if (isColorMode) {
                                    // In color mode, each design's total size quantity becomes the
                                    // sum of the return quantities just set.
                                    totalReturnQty = 0;
                                    for (int i = 0; i < designModel1.getColorList().size(); i++) {
                                        if (isSizeWise) {
                                            for (int j = 0; j < designModel1.getColorList().get(i).getColor().getSizeList().size(); j++) {
                                                designModel1.getColorList().get(i).getColor().getSizeList().get(j).setReturnQuantity(returnQuantity);
                                                totalReturnQty += designModel1.getColorList().get(i).getColor().getSizeList().get(j).getReturnQuantity();
                                            }
                                        } else {
                                            designModel1.getColorList().get(i).getColor().setReturnQuantity(returnQuantity);
                                            totalReturnQty += designModel1.getColorList().get(i).getColor().getReturnQuantity();
                                        }
                                    }
                                    designModel1.setTotalSizeQuantity(totalReturnQty);
                                } else {
                                    // In plain mode, only the design-level return quantity is
                                    // overwritten.
                                    designModel1.setReturnQuantity(returnQuantity);
                                }
                            }
                        }
                        designAdapter.d();
                    }
                    // Both buttons close the dialog, and only the positive button changes data.
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showConfirmDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes),
                getString(R.string.no), dialogClickListener, true, true);
    }
}
