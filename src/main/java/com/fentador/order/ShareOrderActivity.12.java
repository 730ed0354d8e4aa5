package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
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
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.BaseToolbarActivity;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fentador.Logger;

public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemChildClickListener, OnItemDeleteListener, c_2.i_2,
        OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OnOrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private Dialog progressDialog;
    RecyclerView rvDesign;
    private OrderDesignAdapter designAdapter;
    private PendingHelper pendingHelper;
    private LoaderHelper loaderHelper;

    private boolean isEditMode = false;
    private boolean isDesignNoteTarget = false;
    private double totalAmount = 0.0;
    private double orderTotal = 0.0;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyMode = false;
    private int lastDesignPosition = -1;
    private String orderNumber = "";
    private String deleteDesignId = "";
    private String orderId = "0";
    private String masterId = "";
    private boolean hidePrice;
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean canEdit = true;
    private boolean hasListingType = false;
    ArrayList<ImageModel> imageModels;

    public int selectedMaterialIndex = 0;
    public int editingIndex = -1;
    private boolean isSizeWise;
    TextView txtTotalOrderPcs;
    private boolean isColorWise;
    private PopupWindow popupWindow = null;
    private ArrayList<UnitsMaster> units;

    RelativeLayout lnrMain;

    @Override
    public void onItemChildClick(int position, View childView) {
        clearCurrentFocus();

        switch (childView.getId()) {

            // Remember the row first, so the taka dialog's save callback can tell which material
            // it belongs to.
            case 2131296540: {
                selectedMaterialIndex = position;
                // Any earlier fragment tagged "dialog" is removed in the same transaction, so only
                // one of these dialogs is ever shown. Adding it to the back stack lets Back close
                // it.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
                if (previous != null) {
                    transaction.remove(previous);
                }
                transaction.addToBackStack(null);
                AddTakaDialogFragment takaDialog = AddTakaDialogFragment.newInstance(materialItems.get(position).getMaterial()
                        .getBreakQuantity(), materialItems.get(position).getMaterial().getUnitName());
                takaDialog.setListener((AddTakaDialogFragment.TakaSaveListener) this);
                takaDialog.show(getSupportFragmentManager(), "dialog");
                break;
            }
            case R.id.btn_change_material:
                // When canEdit is false, every editing action here stops at this snackbar. The
                // notes case below is the only one without this guard; it passes canEdit on to the
                // note screen instead.
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                confirmChangeMaterial(position);
                break;
            case R.id.edt_quality:
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                editingIndex = position;
                openStockSelection(materialItems.get(position).getMaterial().getMaterialId());
                break;

            case R.id.edt_added_on_fabric:
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                editingIndex = position;
                if (materialItems.get(position).getMaterial() != null) {
                    JobSlipPreviewKt.openColorSelection(materialItems.get(position).getMaterial(), this, 42);
                }
                break;

            case R.id.btn_remove:
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                // The material id is recorded only for rows that already have an order details id.
                // For other rows deleteDesignId keeps whatever it held before.
                if (!StringUtils.isEmpty(materialItems.get(position).getMaterial().getOrderDetailsId())) {
                    deleteDesignId = materialItems.get(position).getMaterial().getMaterialId();
                }
                showDeleteConfirm(position, true);
                break;
            case R.id.edt_unit:
            case R.id.input_unit:
                if (!canEdit) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                editingIndex = position;
                // editingIndex records the row that the unit chosen in the popup applies to. The
                // -20 y offset draws the popup 20 px higher than a plain drop-down.
                popupWindow = AppUtils.showUnitPopup(this, units, this);
                popupWindow.showAsDropDown(childView, 0, -20);

                break;

            // Notes open even when canEdit is false, so notes can still be read.
            case R.id.img_notes:


                editingIndex = position;
                isDesignNoteTarget = false;
                isEditMode = true;
                lastDesignPosition = position;
                Intent intent = new Intent(this, AddViewNoteActivity.class);

                intent.putExtra("extra_id", materialItems.get(position).getMaterial().getMaterialId());
                intent.putExtra(DatabaseSchema.extraCopy, isCopyMode);
                Logger.logErrorTrace("dfdjfd" + canEdit);
                intent.putExtra("xtra_is_delete_update", canEdit);
                intent.putExtra("extra_show", hasListingType);
                // Type 11 uses masterId and type 7 uses orderId. An empty or "0" id sends the
                // in-memory note list instead of an id for the note screen to load. Only the order
                // branch also does this in copy mode.
                if (hidePrice) {
                    intent.putExtra("extra_type", 11);
                    String master = materialItems.get(position).getMaterial().getMaterialId();
                    if (StringUtils.isEmpty(masterId) || masterId.equals("0")) {
                        intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    }else {
                        intent.putExtra("extra_master_id", masterId);
                    }
                } else {
                    intent.putExtra("extra_type", 7);
                    String master = materialItems.get(position).getMaterial().getMaterialId();
                    if (StringUtils.isEmpty(orderId) || orderId.equals("0") || isCopyMode) {
                        intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    }else {
                        intent.putExtra("extra_master_id", orderId);
                    }
                }

                startActivityForResult(intent, 29);

                break;

            default:
                break;
        }
    }  private void showSettlementDialog(final String title, final String keyLabel, final String settlementVal, String settleType,
                                         final String settleText, final String settleDate) {
        // A blank input leaves its part as "", so that line is left out of the message. Every part
        // except the date ends in "\n". The order is key, type, note, date.
        final String note = !StringUtils.isEmpty(settleText) ? getString(R.string.note) + " : " + settleText + "\n" : "";
        final String date = !StringUtils.isEmpty(settleDate) ? getString(R.string.settle_date) + " : " + settleDate : "";
        settleType = !StringUtils.isEmpty(settleType) ? getString(R.string.settle_type) + " : " + settleType + "\n" : "";
        final String key = !StringUtils.isEmpty(settlementVal) ? keyLabel + ": " + settlementVal + "\n" : "";

        // Both buttons only dismiss; the dialog just shows information.
        final DialogInterface.OnClickListener dialogListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        Logger.logErrorTrace("settleType " + settleType);
        AppUtils.showAlertDialog(this, title, key + settleType + note + date,
                getString(R.string.ok), "",
                dialogListener, true, true);
    }

    /**
     * When isRemoteRemove is true, the server delete runs first and the list changes only on
     * success. When false, the size is removed locally right away. Exceptions are logged and
     * swallowed, so the dialog closes either way.
     */
    private void confirmDeleteSize(int pos, int sizePos, ArrayList<SizeModel> sizeList, boolean isRemoteRemove) {
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        if (isRemoteRemove) {
                            deleteSizeRemote(pos, sizePos, sizeList);
                        } else {
                            // Bounds check, in case the list shrank while the dialog was open.
                            if (sizePos < sizeList.size())
                                sizeList.remove(sizePos);
                            // The raw cast needs designList to hold an ArrayList, which its
                            // initializer provides.
                            updateTotalQuantity((ArrayList) designList);
                            updateSizeList(pos, sizeList);
                            designAdapter.notifyItemChanged(pos);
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

        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_size),
                getString(R.string.yes), getString(R.string.no),
                dialogClickListener, true, true);
    }

    /**
     * Unlike confirmDeleteSize, isRemoteRemove true removes the item only locally. False sends the
     * server delete first, and the list is changed in that call's callback.
     */
    private void confirmDeleteColor(final int pos, final int colorPos, final int sizePos, final ArrayList<ColorExpandableItem> colorList,final boolean isRemoteRemove) {
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        // Both positions are checked again on confirm, because the lists may have
                        // changed since the dialog opened.
                        if (pos < designAdapter.getItems().size() && colorPos < colorList.size()) {
                            if (isRemoteRemove) {
                                if (isSizeWise) {
                                    // sizePos -1 removes the whole color. Otherwise a single size
                                    // is removed, and the color goes too once its last size is
                                    // gone.
                                    if (sizePos == -1) {
                                        colorList.remove(colorPos);
                                    } else {
                                        ArrayList<SizeModel> sizeList = colorList.get(colorPos).getColor().getSizeList();
                                        sizeList.remove(sizePos);
                                        if (sizeList.isEmpty()) {
                                            colorList.remove(colorPos);
                                        } else {
                                            colorList.get(colorPos).getColor().setSizeList(sizeList);
                                        }
                                    }
                                    updateColorList(pos, colorPos, colorList);
                                } else {
                                    lastDesignPosition = pos;
                                    // For a color whose id is empty or "701", the design's
                                    // quantity and price are reset to 0 before the color is
                                    // removed.
                                    if (StringUtils.isEmpty(colorList.get(colorPos).getColor().getColorId()) || colorList.get(colorPos).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getItems().get(pos).setQuantity(0.0);
                                        designAdapter.getItems().get(pos).setPrice(0.0);
                                    }
                                    colorList.remove(colorPos);
                                    // In color-wise mode the list is re-applied starting at index
                                    // 0, not at the removed position.
                                    updateColorList(pos, 0, colorList);
                                }
                            } else {
                                // Only size-wise mode uses sizePos. Color-wise mode passes 0,
                                // which deleteItemRemote ignores because it reads the color's own
                                // details id.
                                if (isSizeWise)
                                    deleteItemRemote(pos, colorPos, sizePos, colorList);
                                else
                                    deleteItemRemote(pos, colorPos, 0, colorList);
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

        // The "delete size" text is shown only for a single size in size-wise mode; every other
        // case says "delete color".
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                (isSizeWise && sizePos != -1) ? getString(R.string.delete_size) : getString(R.string.delete_color),
                getString(R.string.yes), getString(R.string.no),
                dialogClickListener, true, true);
    }

    /**
     * Deletes a size item on the server, then removes it from the size list and refreshes the design.
     */
    private void deleteSizeRemote(final int designPos, final int colorPos, final ArrayList<SizeModel> sizeList) {
        if (!StringUtils.isNetworkAvailable(ShareOrderActivity.this)) {
            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        // Here colorPos is the index into sizeList; confirmDeleteSize passes its sizePos into it.
        ApiClient.execute("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId,
                designAdapter.getItems().get(designPos).getGenTypeId(), 1, sizeList.get(colorPos).getOrderDetailsId()), new ApiCallback() {
            @Override
            public void onResult(ErrorResponse errorResponse, BaseResponse successResponse) {
                // An error response hides the progress and returns without touching the local
                // list.
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (successResponse != null && successResponse.getData() != null) {
                    Logger.logError("response", " = " + successResponse);
                    try {
                        // The data is parsed only as a check. A JSONException skips the local
                        // removal and leaves the list as it was.
                        JSONObject object = new JSONObject(successResponse.getData().toString());
                        // Bounds check again, because the list may have changed while the request
                        // was running.
                        if (colorPos < sizeList.size())
                            sizeList.remove(colorPos);
                        //  update size adapter
                        updateTotalQuantity((ArrayList) designList);
                        updateSizeList(designPos, sizeList);
                        designAdapter.notifyItemChanged(designPos);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                // Progress is hidden on both the success path and the unexpected-response path.
                showProgress(false);

            }
        });
    }

    private void deleteItemRemote(final int pos, final int colorPos, final int sizePos, final ArrayList<ColorExpandableItem> colorList ) {
        if (!StringUtils.isNetworkAvailable(ShareOrderActivity.this)) {
            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        String orderDetailsId = "";
        // The row to delete is the single size in size-wise mode, otherwise the color itself.
        if (isSizeWise) {
            orderDetailsId = colorList.get(colorPos).getColor().getSizeList().get(sizePos).getOrderDetailsId();
        } else {
            orderDetailsId = colorList.get(colorPos).getColor().getOrderDetailsId();
        }
        ApiClient.execute("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                orderId, designAdapter.getItems().get(pos).getGenTypeId(), 1, orderDetailsId), new ApiCallback() {
            @Override
            public void onResult(ErrorResponse errorResponse, BaseResponse successResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else if (successResponse != null && successResponse.getData() != null) {
                    Logger.logError("response", " = " + successResponse);
                    try {
                        JSONObject object = new JSONObject(successResponse.getData().toString());
                        if (isSizeWise) {
                            ArrayList<SizeModel> sizeList = colorList.get(colorPos).getColor().getSizeList();
                            sizeList.remove(sizePos);
                            if (sizeList.isEmpty())
                                colorList.remove(colorPos);
                            else
                                colorList.get(colorPos).getColor().setSizeList(sizeList);
                            updateColorList(pos, colorPos, colorList);
                        } else {
                            if (StringUtils.isEmpty(colorList.get(colorPos).getColor().getColorId()) || colorList.get(colorPos).getColor().getColorId().equalsIgnoreCase("701")) {
                                designAdapter.getItems().get(pos).setQuantity(0.0);
                                designAdapter.getItems().get(pos).setPrice(0.0);
                            }

                            colorList.remove(colorPos);
                            updateColorList(pos, 0, colorList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                showProgress(false);
            }
        });
    }


    /**
     * The keyboard is hidden first. packedCard only chooses the message text; both messages format
     * name, stock and required amount through formatDecimalTwo.
     */
    public void showStockRestrictionDialog(String stockName, boolean packedCard, double stockQty, double required) {
        StringUtils.hideKeyboard(this);
        final DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
            }
        };

        if (packedCard) {
            AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_packed_msg), stockName, AppUtils.formatDecimalTwo(stockQty), AppUtils.formatDecimalTwo(required)),
                    getString(R.string.ok), "", dialogClickListener, true, true);
        } else {
            AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_msg), stockName, AppUtils.formatDecimalTwo(stockQty), AppUtils.formatDecimalTwo(required)),
                    getString(R.string.ok), "", dialogClickListener, true, true);
        }

    }
    private void onDataRefreshed() {

    }
    private void refreshTotals() {
    }

    /**
     * Adds a change to the running piece count rather than recomputing it. For example, a total of
     * 10 followed by addTotalQuantity(-10) gives 0, which hides the label.
     */
    @Override
    public void addTotalQuantity(double totalQuantity) {
        totalAmount += totalQuantity;
        txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        refreshTotals();
    }

    @Override
    public void onValueChanged(String text) {

    }

    @Override
    public void a(c_2 adapter, View view, int groupPosition, int childPosition) {

    }

    /**
     * breakQuantity is a JSON array of {"meter", "count"} objects. The unit suffix is the first
     * letter of the lower-cased unit name. For example, "Meter" with
     * [{"meter":2.5,"count":3},{"meter":1,"count":2}] gives "2.5m(3), 1.0m(2)". toPlainString
     * keeps large values out of exponent form, so 1.0E7 prints as "10000000". If the JSON is
     * malformed, the text built before the error is returned.
     */
    private String buildBreakQuantityText(MaterialMaster material) {
        StringBuilder breakQty = new StringBuilder();
        String unit = material.getUnitName().toLowerCase();
        unit = !StringUtils.isEmpty(unit) ? unit.substring(0, 1) : "";
        if (!StringUtils.isEmpty(material.getBreakQuantity())) {
            try {
                JSONArray jsonArray = new JSONArray(material.getBreakQuantity());
                JSONObject obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.getJSONObject(i);
                    breakQty.append(BigDecimal.valueOf(obj.getDouble("meter")).toPlainString()).append(unit);
                    breakQty.append("(").append(obj.getInt("count")).append(")");
                    if (i != jsonArray.length() - 1) {
                        breakQty.append(", ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return breakQty.toString();
    }


    /**
     * Sets every quantity in the given designs to one value and recomputes both totals. params[0]
     * must be an ArrayList<OrderDesignModel> and params[1] a Double, or the casts throw.
     */
    class QuantityUpdateTask extends AsyncTask<Object, String, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object[] params) {
            // Both totals start again from 0 here, unlike the running deltas in addTotalQuantity.
            // totalAmount counts pieces for the quantity label, and orderTotal sums quantity times
            // price.
            totalAmount = 0.0;
            orderTotal = 0.0;
            double sizeQty = (double) params[1];
            ArrayList<OrderDesignModel> designs = (ArrayList<OrderDesignModel>) params[0];
            if (isSizeWise) {
                for (OrderDesignModel designModel : designs) {
                    if (!isColorWise) {
                        double totalQuantity = 0.0;
                        for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
                            // The value is added before the quantity is overwritten below, so it
                            // uses each size's previous quantity.
                            if (designModel.getSizeModelData().get(i).getQuantity() > 0 && designModel.getSizeModelData().get(i).getPrice() > 0.0) {
                                orderTotal += designModel.getSizeModelData().get(i).getQuantity() * designModel.getSizeModelData().get(i).getPrice();
                            }
                            // Only sizes of type 2 take the new quantity and count toward the
                            // design's total.
                            if (designModel.getSizeModelData().get(i).getType() == 2) {

                                designModel.getSizeModelData().get(i).setQuantity(sizeQty);
                                totalQuantity += designModel.getSizeModelData().get(i).getQuantity();
                            }

                        }
                        totalAmount += totalQuantity;
                        Logger.logErrorTrace("totalQuantity--> " + totalQuantity);
                        designModel.setTotalSizeQuantity(totalQuantity);
                    } else {
                        for (int j = 0; j < designModel.getColorList().size(); j++) {
                            ColorExpandableItem colorItem = designModel.getColorList().get(j);
                            double totalQuantity = 0.0;
                            // A color with an empty id is not changed, and its colorTotal is set
                            // to 0.
                            if (!StringUtils.isEmpty(colorItem.getColor().getColorId())) {
                                if (colorItem.getColor().getSizeList() != null && colorItem.getColor().getSizeList().size() > 0) {
                                    ArrayList<SizeModel> sizeList = colorItem.getColor().getSizeList();
                                    for (int k = 0; k < sizeList.size(); k++) {
                                        sizeList.get(k).setQuantity(sizeQty);
                                        totalQuantity += sizeList.get(k).getQuantity();
                                        if (sizeList.get(k).getQuantity() > 0.0 && sizeList.get(k).getPrice() > 0.0) {
                                            orderTotal += sizeList.get(k).getQuantity() * sizeList.get(k).getPrice();
                                        }
                                    }
                                } else {
                                    // A color with no sizes gets the default size list with the
                                    // new quantity in the first entry. That quantity is added to
                                    // totalAmount directly, so the color's own colorTotal stays 0.
                                    ArrayList<SizeModel> defaultSizeList = JobSlipPreviewKt.defaultSizeList();
                                    defaultSizeList.get(0).setQuantity(sizeQty);
                                    colorItem.getColor().setSizeList(defaultSizeList);
                                    totalAmount += sizeQty;
                                }
                            }
                            totalAmount += totalQuantity;
                            colorItem.getColor().setColorTotal(totalQuantity);
                            updateDesignTotal(designModel);
                        }
                    }
                }
            } else {
                for (OrderDesignModel designModel : designs) {
                    if (!isColorWise) {
                        totalAmount += sizeQty;
                        designModel.setQuantity(sizeQty);
                        if (designModel.getQuantity() > 0.0 && designModel.getPrice() > 0.0) {
                            orderTotal += designModel.getQuantity() * designModel.getPrice();
                        }
                    } else {
                        // The int total truncates on each += of a double. For example, three
                        // colors at 1.5 give 3, not 4.5.
                        int totalQuantity = 0;
                        for (int i = 0; i < designModel.getColorList().size(); i++) {
                            designModel.getColorList().get(i).getColor().setColorQuantity(sizeQty);
                            designModel.getColorList().get(i).getColor().setQuantity(sizeQty);
                            if (designModel.getColorList().get(i).getColor().getColorQuantity() > 0.0 && designModel.getColorList().get(i).getColor().getPrice() > 0.0) {
                                orderTotal += designModel.getColorList().get(i).getColor().getColorQuantity() * designModel.getColorList().get(i).getColor().getPrice();
                            }
                            totalQuantity += designModel.getColorList().get(i).getColor().getColorQuantity();
                        }
                        totalAmount += totalQuantity;
                        designModel.setQuantity(sizeQty);
                        designModel.setTotalSizeQuantity(totalQuantity);
                    }
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(String modifiedList) {
            // The progress stays up until the list's next layout pass. The listener removes
            // itself, so it runs only once.
            designAdapter.notifyDataSetChanged();
            rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showProgress(false);
                    rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // The label is hidden whenever the piece total is 0 or below.
            txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
            txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
            super.onPostExecute(modifiedList);
        }
    }

}
