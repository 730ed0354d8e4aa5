package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.OnItemDeleteListener;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.BaseToolbarActivity;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for building an order from designs and raw materials, with colour and size breakdowns,
 * notes, units and server-side deletion of saved detail rows. Most row actions first pass
 * AppUtils.handleExpiredUser. When autoCalculate is false, material edits show the
 * data_restricted_delete snackbar instead of acting.
 */
public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener,
        OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {


    RecyclerView rvDesign;
    TextView txtTotalOrderPcs;
    RelativeLayout lnrMain;


    private OrderDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    private PackingSlipMultiAdapter designTypePicker;
    private PackingSlipAdapter colorPackingSlipAdapter;
    private boolean isColorWise;
    ArrayList<ImageModel> imageList;
    private boolean colorMode;

    private ArrayList<UnitsMaster> unitsList;

    private Dialog loadingDialog;
    private boolean isEditMode;
    private boolean isNoteAdded = false;
    private boolean isDesignNote = false;
    private double totalAmount = 0;
    private String currentMaterialId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false;
    /**
     * -1 means no row has been clicked yet.
     */
    private int lastClickedPosition = -1;
    private String agentName = "", orderNumber = "";
    private String deletedDesignId = "";
    /**
     * "0", like an empty value, counts as an order not yet saved when choosing how to open notes.
     */
    private String orderId = "0";
    private String masterId = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private boolean autoCalculate = true;
    private boolean isFromConnection = false;
    private boolean hasChanges = false;
    public int selectedMaterialIndex = 0;
    public int selectedIndex = -1;

    private PopupWindow unitPopup = null;

    @Override
    public void onActionResult(String pdfPath, boolean share) {
        AppUtils.logEventWithParam(AddOrderActivity.this, "share_pdf_order", "Create sales order", "share order pdf");
        if (share)
            AppUtils.sharePdf(AddOrderActivity.this, pdfPath, "Sales Order");
        else {
            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(AddOrderActivity.this, pdfPath);
        }
    }

    @Override
    public void onItemToggled(int position, boolean isCopyAllVisible) {
        StringUtils.hideSoftInput(AddOrderActivity.this);
        if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
            final OrderDesignModel designData = designAdapter.f().get(position);
            final double designQty;
            if (!colorMode) {
                if (isColorWise && designData.getSizeModelData().size() > 1)
                    designQty = designData.getSizeModelData().get(1).getQuantity();
                else if (designData.getQuantity() > 0)
                    designQty = designData.getQuantity();
                else
                    designQty = 0;
            } else {
                final ArrayList<ColorExpandableItem> colorList = designData.getColorList();
                if (colorList != null && colorList.size() > 0) {
                    if (isColorWise && colorList.get(0).getColor().getSizeList() != null && colorList.get(0).getColor().getSizeList().size() > 0 && colorList.get(0).getColor().getSizeList().get(0).getQuantity() > 0)
                        designQty = colorList.get(0).getColor().getSizeList().get(0).getQuantity();
                    else if (!isColorWise && colorList.get(0).getColor().getColorQuantity() > 0)
                        designQty = colorList.get(0).getColor().getColorQuantity();
                    else
                        designQty = 0;
                } else
                    designQty = 0;
            }
            // A zero source quantity means there is nothing to copy, so no dialog is shown.
            if (designQty == 0) return;

            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        ArrayList<OrderDesignModel> selectedList = new ArrayList<>();
                        // Color-wise copying targets either every design or only the tapped one,
                        // depending on isCopyAllVisible. Otherwise every design is always
                        // targeted.
                        if (isColorWise) {
                            if (isCopyAllVisible)
                                selectedList = (ArrayList<OrderDesignModel>) designAdapter.f();
                            else
                                selectedList.add(designData);
                        } else {
                            selectedList = (ArrayList<OrderDesignModel>) designAdapter.f();
                        }
                        // The copy runs 400 ms later on the RecyclerView's handler, after the
                        // dialog has already been dismissed.
                        rvDesign.postDelayed(new AddOrderTaskRunner(AddOrderActivity.this, selectedList, designQty), 400);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes), getString(R.string.no), listener, true, true);
        }
    }


    @Override
    public void onItemChildClick(int position, View v) {
        hideKeyboard();
        switch (v.getId()) {

            case R.id.btn_change_material:
                if (!autoCalculate) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                } else {
                    if (!AppUtils.handleExpiredUser(AddOrderActivity.this))
                        confirmChangeMaterial(position);
                }
                break;

            case R.id.btn_remove:
                if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
                    if (!autoCalculate) {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    } else {
                        // Only rows already saved, meaning they have an order details id, are
                        // recorded in deletedDesignId before the delete is confirmed.
                        if (!StringUtils.isEmpty(materialList.get(position).getMaterial().getOrderDetailsId()))
                            deletedDesignId = materialList.get(position).getMaterial().getMaterialId();
                        confirmDeleteDesign(position, true);
                    }
                }
                break;

            case R.id.edt_quality:
                if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
                    if (!autoCalculate) {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    } else {
                        // selectedIndex remembers the row so results returned later from other
                        // screens or popups apply to it.
                        selectedIndex = position;
                        openStockActivity(materialList.get(position).getMaterial().getMaterialId());
                    }
                }
                break;
            case R.id.btn_add:
                if (!autoCalculate) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                } else {
                    if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
                        selectedIndex = position;
                        if (materialList.get(position).getMaterial() != null)
                            JobSlipPreviewKt.openColorSelection(materialList.get(position).getMaterial(), this, 42);
                    }
                }
                break;
            case R.id.btn_break:
                if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
                    // selectedMaterialIndex tells the taka save callback which material row the
                    // entered break quantity belongs to.
                    selectedMaterialIndex = position;
                    androidx.fragment.app.p transaction = z().a();
                    Fragment prev = z().a("dialog");
                    if (prev != null)
                        transaction.c(prev);
                    transaction.a((String) null);
                    AddTakaDialogFragment dialog = AddTakaDialogFragment.newInstance(materialList.get(position).getMaterial().getBreakQuantity(), materialList.get(position).getMaterial().getUnitName());
                    dialog.setSaveListener((AddTakaDialogFragment.TakaSaveListener) this);
                    dialog.a(z(), "dialog");
                }
                break;
            case R.id.edt_unit:
            case R.id.input_unit:
                if (!AppUtils.handleExpiredUser(AddOrderActivity.this)) {
                    if (!autoCalculate) {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    } else {
                        this.selectedIndex = position;
                        unitPopup = AppUtils.showUnitPopup(AddOrderActivity.this, unitsList, this);
                        // The unit popup opens just below the tapped field, shifted 20 px up.
                        unitPopup.showAsDropDown(v, 0, -20);
                    }
                }
                break;
            // Opens the notes screen for a material. Its result comes back under request code 29.
            case R.id.img_notes:

                selectedIndex = position;
                isDesignNote = false;
                isNoteAdded = true;
                lastClickedPosition = position;
                Intent intent1 = new Intent(AddOrderActivity.this, AddViewNoteActivity.class);
                intent1.putExtra("extra_id", materialList.get(position).getMaterial().getMaterialId());
                intent1.putExtra(DatabaseSchema.extraCopy, isCopyOrder);
                Logger.logErrorTrace("dfdjfd" + autoCalculate);
                // Whether the notes screen may delete or update mirrors the autoCalculate
                // restriction used here.
                intent1.putExtra("xtra_is_delete_update", autoCalculate);
                intent1.putExtra("extra_show", isFromConnection);

                if (isEditMode) {
                    // In edit mode (type 11), notes are loaded by masterId when it is set and not
                    // "0"; otherwise the in-memory note list is passed.
                    intent1.putExtra("extra_type", 11);
                    currentMaterialId = materialList.get(position).getMaterial().getMaterialId();
                    if (!StringUtils.isEmpty(masterId) && !masterId.equals("0"))
                        intent1.putExtra("extra_master_id", masterId);
                    else
                        intent1.putExtra("extra_data", materialList.get(position).getMaterial().getNoteList());
                } else {
                    // When creating (type 7), orderId is passed only for a saved order that is not
                    // a copy; a copied order passes its note list instead.
                    intent1.putExtra("extra_type", 7);
                    currentMaterialId = materialList.get(position).getMaterial().getMaterialId();
                    if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyOrder)
                        intent1.putExtra("extra_master_id", orderId);
                    else
                        intent1.putExtra("extra_data", materialList.get(position).getMaterial().getNoteList());

                }
                startActivityForResult(intent1, 29);


                break;

        }
    }

    @Override
    public void a(c_2 adapter, View view, int posSubItem, int posItem) {

    }

    /**
     * Builds the dialog text from non-empty parts only, in this order: value, type, note, date.
     * For example, label "Amount", value "500", a note "x" and no type or date give "Amount: 500"
     * followed by the note line.
     */
    private void showSettleDetailsDialog(String title, String label, String labelVal,
                                         String settleType, String note, String settleDate) {
        StringBuilder message = new StringBuilder();
        message.append(StringUtils.isEmpty(note) ? "" : getString(R.string.note) + " : " + note + "\n");
        message.append(StringUtils.isEmpty(settleDate) ? "" : getString(R.string.settle_date) + " : " + settleDate);
        StringBuilder typeString = new StringBuilder();
        typeString.append(StringUtils.isEmpty(settleType) ? "" : getString(R.string.settle_type) + " : " + settleType + "\n");

        StringBuilder valString = new StringBuilder();
        valString.append(StringUtils.isEmpty(labelVal) ? "" : label + ": " + labelVal + "\n");

        // Both buttons only dismiss the dialog.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        Logger.logErrorTrace("settleType " + typeString.toString());
        AppUtils.showAlertDialog(AddOrderActivity.this, title, valString.toString() + typeString.toString() + message.toString(), getString(R.string.ok), "", listener, true, true);
    }


    /**
     * Confirms deleting a size. Sizes saved on the server go through deleteSizeItem. Unsaved ones
     * are removed locally, an out-of-range position is skipped, and totals are recalculated.
     * Exceptions are only logged.
     */
    private void confirmDeleteSize(int designPosition, int position, ArrayList<SizeModel> sizeList, boolean fromServer) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        if (fromServer) {
                            deleteSizeItem(designPosition, position, sizeList);
                        } else {
                            if (position < sizeList.size())
                                sizeList.remove(position);
                            recalculateTotalQuantity((ArrayList<OrderDesignModel>) designList);
                            setDesignSizes(designPosition, sizeList);
                            designAdapter.e(designPosition);
                        }
                    } catch (Exception e) {
                        Logger.logErrorTrace(e.toString());
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.delete), getString(R.string.delete_size), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Confirms deleting a colour, or one size of a colour. A sizePosition of -1 means the whole
     * colour. Out-of-range design or colour positions do nothing. Any exception is only logged.
     */
    private void confirmDeleteColor(int designPosition, int position, int sizePosition, ArrayList<ColorExpandableItem> colorList, boolean removeLocally) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {

                        if (designPosition < designAdapter.f().size() && position < colorList.size()) {

                            if (removeLocally) {

                                if (isColorWise) {
                                    if (sizePosition == -1)
                                        colorList.remove(position);
                                    else {
                                        final ArrayList<SizeModel> sizeList = colorList.get(position).getColor().getSizeList();
                                        sizeList.remove(sizePosition);
                                        // Removing the last size of a colour removes the colour
                                        // itself.
                                        if (sizeList.isEmpty())
                                            colorList.remove(position);
                                        else
                                            colorList.get(position).getColor().setSizeList(sizeList);
                                    }
                                    updateColorList(designPosition, position, colorList);
                                } else {
                                    lastClickedPosition = designPosition;
                                    // An empty colour id, or the id "701", also clears the
                                    // design's quantity and price to 0.
                                    if (StringUtils.isEmpty(colorList.get(position).getColor().getColorId()) || colorList.get(position).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.f().get(designPosition).setQuantity(0);
                                        designAdapter.f().get(designPosition).setPrice(0);
                                    }
                                    colorList.remove(position);
                                    updateColorList(designPosition, 0, colorList);

                                }

                            } else {

                                // When not color-wise, the size index 0 passed here is ignored,
                                // because the colour's own detail id is used.
                                if (isColorWise)
                                    deleteSizeItemFromServer(designPosition, position, sizePosition, colorList);
                                else
                                    deleteSizeItemFromServer(designPosition, position, 0, colorList);

                            }
                        }

                    } catch (Exception e) {
                        Logger.logErrorTrace(e.toString());
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.delete), isColorWise && sizePosition != -1 ? getString(R.string.delete_size) : getString(R.string.delete_color), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }


    /**
     * Deletes a saved size or colour detail row on the server, then removes it locally. Without a
     * network only a snackbar is shown and nothing is sent. Local lists change only when the
     * response data parses as a JSON object. The progress indicator is hidden on every reply path.
     */
    private void deleteSizeItemFromServer(int materialPosition, int position, int sizePosition, ArrayList<ColorExpandableItem> colorList) {


        if (!StringUtils.isNetworkAvailable(AddOrderActivity.this)) {
            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            loadingDialog = null;
            setProgressVisible(true);


            // In color-wise mode the detail id comes from the chosen size; otherwise it comes from
            // the colour itself, so sizePosition is not read.
            final String orderDetailId = (isColorWise ? colorList.get(position).getColor().getSizeList().get(sizePosition).getOrderDetailsId() : colorList.get(position).getColor().getOrderDetailsId());

            ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    orderId,
                    designAdapter.f().get(materialPosition).getGenTypeId(),
                    1, orderDetailId), new ApiCallback() {
                @Override
                public void onResult(ErrorResponse errorResponse, BaseResponse baseResponse) {


                    if (errorResponse != null) {
                        setProgressVisible(false);

                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);

                    } else {
                        if (baseResponse != null && baseResponse.getData() != null) {

                            Logger.logError("response", " = " + baseResponse);

                            try {
                                // Throws if the payload is not a JSON object
                                new JSONObject(baseResponse.getData().toString());
                                // Removing a colour's last size removes the whole colour, matching
                                // the local path in confirmDeleteColor.
                                if (isColorWise) {
                                    final ArrayList<SizeModel> sizeList = colorList.get(position).getColor().getSizeList();
                                    sizeList.remove(sizePosition);
                                    if (sizeList.isEmpty())
                                        colorList.remove(position);
                                    else
                                        colorList.get(position).getColor().setSizeList(sizeList);
                                    updateColorList(materialPosition, position, colorList);
                                } else {
                                    // An empty colour id, or the id "701", also resets the
                                    // design's quantity and price to 0 before the colour goes.
                                    if (StringUtils.isEmpty(colorList.get(position).getColor().getColorId()) || colorList.get(position).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.f().get(materialPosition).setQuantity(0);
                                        designAdapter.f().get(materialPosition).setPrice(0);
                                    }
                                    colorList.remove(position);
                                    updateColorList(materialPosition, 0, colorList);

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);

                        }

                        setProgressVisible(false);


                    }
                }
            });
        }
    }

    /**
     * Explains why a quantity was refused for lack of stock. Packed stock uses its own message.
     * Both quantities are shown with two decimals.
     */
    public void showStockRestrictionDialog(String message, boolean isPackedStock, double currentQuantity, double availableStock) {
        StringUtils.hideSoftInput(AddOrderActivity.this);
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
            }
        };
        if (isPackedStock)
            AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_packed_msg), message, AppUtils.formatDecimalTwo(currentQuantity), AppUtils.formatDecimalTwo(availableStock)), getString(R.string.ok), "", listener, true, true);
        else
            AppUtils.showAlertDialog(AddOrderActivity.this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_msg), message, AppUtils.formatDecimalTwo(currentQuantity), AppUtils.formatDecimalTwo(availableStock)), getString(R.string.ok), "", listener, true, true);
    }

    @Override
    public void updateTotalQuantity(double quantity) {
        // The argument is a change, not a new total: a running total of 10 updated with -4 shows
        // 6, and a further -6 gives 0, which hides the label.
        totalAmount += quantity;
        txtTotalOrderPcs.setVisibility(totalAmount <= 0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        refreshTotals();
    }

    private void refreshTotals() {
    }

    /**
     * Deletes a saved colour row on the server and then mirrors the deletion in the material row.
     * Without a network only a snackbar is shown. A payload that is not a JSON object leaves the
     * lists unchanged.
     */
    private void deleteColorItemFromServer(int materialPosition, int colorPosition, ArrayList<ColorExpandableItem> colorList) {


        if (!StringUtils.isNetworkAvailable(AddOrderActivity.this)) {
            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            loadingDialog = null;
            setProgressVisible(true);


            // Type 2 deletes a colour row under currentMaterialId, which is set when the notes
            // screen is opened for a material.
            ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    orderId,
                    currentMaterialId,
                    2, colorList.get(colorPosition).getColor().getOrderDetailsId()), new ApiCallback() {
                @Override
                public void onResult(ErrorResponse errorResponse, BaseResponse baseResponse) {


                    if (errorResponse != null) {
                        setProgressVisible(false);

                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);

                    } else {
                        if (baseResponse != null && baseResponse.getData() != null) {

                            Logger.logError("response", " = " + baseResponse);

                            try {
                                // Throws if the payload is not a JSON object
                                new JSONObject(baseResponse.getData().toString());

                                // The colour id is read before the removal so the matching entry
                                // can still be pruned from the old colour list afterwards.
                                String colorId = colorList.get(colorPosition).getColor().getColorId();

                                if (colorPosition < colorList.size())
                                    colorList.remove(colorPosition);

                                // If exactly one colour is left and its id is "701", the material
                                // takes over that colour's detail id and quantity. In every other
                                // case, including an empty list, its total quantity drops to 0.
                                if (!AppUtils.isCollectionEmpty(colorList) && colorList.size() == 1 && colorList.get(0).getColor().getColorId().equals("701")) {
                                    materialList.get(materialPosition).getMaterial().setOrderDetailsId(colorList.get(0).getColor().getOrderDetailsId());
                                    materialList.get(materialPosition).getMaterial().setTotalQuantity(colorList.get(0).getColor().getColorQuantity());

                                } else {
                                    materialList.get(materialPosition).getMaterial().setTotalQuantity(0);
                                }

                                JobSlipPreviewKt.removeColorById(colorId, materialList.get(materialPosition).getMaterial().getOldColorList());
                                materialAdapter.f().get(materialPosition).getMaterial().setColorList(colorList);
                                materialAdapter.e(materialPosition);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);

                        }

                        setProgressVisible(false);


                    }
                }
            });
        }
    }

    @Override
    public void onStringResult(String value) {
    }


}
