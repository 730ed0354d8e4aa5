package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnRefreshListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.OnItemDeleteListener;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.R;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.response.BaseResponse;
import com.fentador.utils.AppUtils;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.logging.Logger;

import e.c.d.f_2;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen for creating, editing and copying sales orders. It serves as listener for its
 * adapters, dialogs and background tasks.
 */
public class AddNewOrderActivity extends BaseToolbarActivity implements
        OnRefreshListener,
        StringCallback,
        JobslipActionListener,
        View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener,
        OnItemChildClickListener,
        OnItemDeleteListener,
        c_2.i_2,
        OnSelectionListener,
        OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener,
        ItemCallback,
        OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener {
    private double totalAmount = 0;
    private double discount = 0.0;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;

    int orderStatus;

    AppCompatImageView printPending;

    LinearLayout lnrPendingMain, cardDesign;
    TextView btnPandingDtls, btnPendingInfo;

    private Dialog progressDialog;
    private OrderDesignAdapter designAdapter;
    private i_2 designAdapter2;
    private boolean hasSizes;
    private boolean isSaving;
    LinearLayout lnrCreate;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private int loadedCount = 0;
    private String categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    boolean isNewOrder;
    private boolean isCopyOrder = false;
    private boolean isCompleted = false;
    private OrderModel orderModel;
    private String manualOrderNo = "";
    private String editTitle = "";
    private String orderRemark = "";
    private String orderId = "0";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private BaseResponse baseResponse;
    private boolean isDeleteAllowed = true;
    private boolean isColorChanged = false;
    private RawMaterialAdapter materialAdapter2;
    private boolean isBelaSwitchOn = false;
    private boolean isBalePending;
    ArrayList<ImageModel> imageList;
    private PackingSlipMultiAdapter designAdapter3;
    TextView txtCreatedBy, txtModifiyBy;
    AppCompatImageView sharePending;
    private boolean isAutoSaveEnabled;
    private ArrayList<String> selectedDesignIds = new ArrayList<>();
    private int designChanged = 0;
    private String lastQuery = "";

    TextView txtTotalOrderPcs;


    /**
     * Only the message differs between packed and plain items. The positive button just dismisses
     * the dialog.
     */
    public void showStockRestrictionDialog(String name, boolean isPkgItem, double stockQty, double requiredQty) {
        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener btnCallBack =
                (dialog, which) -> {
                    if (which == Dialog.BUTTON_POSITIVE) {
                        dialog.dismiss();
                    }
                };
        if (isPkgItem) {
            AppUtils.showAlertDialog(
                    this,
                    getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_packed_msg), name, AppUtils.formatDecimalTwo(stockQty), AppUtils.formatDecimalTwo(requiredQty)),
                    getString(R.string.ok), "",
                    btnCallBack,
                    true,
                    true);
        } else {
            AppUtils.showAlertDialog(
                    this,
                    getString(R.string.restrict_if_stock_is_less),
                    String.format(getString(R.string.restrict_stock_msg), name, AppUtils.formatDecimalTwo(stockQty), AppUtils.formatDecimalTwo(requiredQty)),
                    getString(R.string.ok), "",
                    btnCallBack,
                    true,
                    true);
        }

    }


    /**
     * The argument is added, not assigned, so a negative value lowers the running total. The label
     * is hidden once the total is zero or below.
     */
    @Override
    public void updateTotalQuantity(double qty) {
        totalAmount += qty;
        txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        refreshTotals();
    }

    /**
     * Expects params in a fixed order: [0] an ArrayList<OrderDesignModel>, [1] a boxed Double. Any
     * other order fails with a ClassCastException in doInBackground. The one quantity is written
     * into every design in the list.
     */
    class QuantityUpdateTask extends AsyncTask<Object, String, String> {

        @Override
        protected void onPostExecute(String s) {
            designAdapter.refresh();
            int size = designAdapter.getItems().size();
            // The progress stays up until the list has laid out, then for a further 40 ms per
            // design. Example: 25 designs give 1000 ms. An anonymous class is used so that "this"
            // inside the posted runnable is this listener, which the removal call needs.
            rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new Handler().postDelayed(() -> {
                        showProgress(false);
                        rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }, size * 40);
                }
            });

            txtTotalOrderPcs.setVisibility(totalAmount <= 0.0 ? View.GONE : View.VISIBLE);
            txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... strings) {
            // Both running fields are rebuilt from zero on each run. The field named discount
            // collects quantity × price only where both are above zero. Example: 4 pcs at 25 add
            // 100.
            totalAmount = 0.0;
            discount = 0.0;
            double totalQty = (Double) strings[1];
            ArrayList<OrderDesignModel> list = (ArrayList<OrderDesignModel>) strings[0];
            if (hasSizes) {
                for (OrderDesignModel dm : list) {
                    if (!isSaving) {
                        double totalSizeQuantity = 0.0;
                        for (int i = 0; i < dm.getSizeModelData().size(); i++) {
                            if (dm.getSizeModelData().get(i).getQuantity() > 0 && dm.getSizeModelData().get(i).getPrice() > 0) {
                                // This sum is taken before the type-2 overwrite below, so it uses
                                // the quantity the size held on entry. Swapping the two steps
                                // changes the result.
                                discount += dm.getSizeModelData().get(i).getQuantity() * dm.getSizeModelData().get(i).getPrice();
                            }
                            // Without saving, only sizes of type 2 receive the quantity and count
                            // toward the design total.
                            if (dm.getSizeModelData().get(i).getType() == 2) {
                                dm.getSizeModelData().get(i).setQuantity(totalQty);
                                totalSizeQuantity += dm.getSizeModelData().get(i).getQuantity();
                            }
                        }
                        totalAmount += totalSizeQuantity;
                        Logger.logErrorTrace("totalQuantity--> " + totalSizeQuantity);
                        dm.setTotalSizeQuantity(totalSizeQuantity);
                    } else {
                        for (int j = 0; j < dm.getColorList().size(); j++) {
                            ColorExpandableItem item = dm.getColorList().get(j);
                            double totalSizeQuantity = 0.0;
                            // Colours with an empty colour id keep their sizes as they are but
                            // still get a colour total of 0.
                            if (!StringUtils.isEmpty(item.getColor().getColorId())) {
                                if (item.getColor().getSizeList() != null &&
                                        item.getColor().getSizeList().size() > 0) {
                                    ArrayList<SizeModel> sizeList = item.getColor().getSizeList();

                                    // Here the quantity is set before the value sum, so the value
                                    // uses the new quantity.
                                    for (int i = 0; i < sizeList.size(); i++) {
                                        sizeList.get(i).setQuantity(totalQty);
                                        totalSizeQuantity += sizeList.get(i).getQuantity();
                                        if (sizeList.get(i).getQuantity() > 0 && sizeList.get(i).getPrice() > 0) {
                                            discount += sizeList.get(i).getQuantity() * sizeList.get(i).getPrice();
                                        }
                                    }
                                } else {
                                    // A colour with no sizes gets the default list, with the
                                    // quantity on its first entry. That quantity is added straight
                                    // to totalAmount while the colour total stays 0. Example:
                                    // quantity 5 raises the order total by 5 and leaves
                                    // setColorTotal(0).
                                    ArrayList<SizeModel> sizeList = JobSlipPreviewKt.defaultSizeList();
                                    sizeList.get(0).setQuantity(totalQty);
                                    item.getColor().setSizeList(sizeList);
                                    totalAmount += totalQty;
                                }
                            }
                            totalAmount += totalSizeQuantity;
                            item.getColor().setColorTotal(totalSizeQuantity);
                            refreshDesignItem(dm);
                        }
                    }
                }
            } else {
                for (OrderDesignModel dm : list) {
                    if (!isSaving) {
                        totalAmount += totalQty;
                        dm.setQuantity(totalQty);
                        if (dm.getQuantity() > 0 && dm.getPrice() > 0) {
                            discount += dm.getQuantity() * dm.getPrice();
                        }
                    } else {
                        // The accumulator is an int, so each += truncates toward zero. Example:
                        // 2.5 per colour over two colours gives 2, then 4, not 5.
                        int totalColorQty = 0;
                        for (int i = 0; i < dm.getColorList().size(); i++) {
                            dm.getColorList().get(i).getColor().setColorQuantity(totalQty);
                            dm.getColorList().get(i).getColor().setQuantity(totalQty);

                            if (dm.getColorList().get(i).getColor().getColorQuantity() > 0 &&
                                    dm.getColorList().get(i).getColor().getPrice() > 0) {
                                discount += dm.getColorList().get(i).getColor().getColorQuantity() * dm.getColorList().get(i).getColor().getPrice();
                            }
                            totalColorQty += dm.getColorList().get(i).getColor().getColorQuantity();
                        }
                        totalAmount += totalColorQty;
                        // The design keeps the per-entry quantity, while the total size quantity
                        // holds the sum over its colours.
                        dm.setQuantity(totalQty);
                        dm.setTotalSizeQuantity(totalColorQty);
                    }
                }
            }
            // The result is unused. onPostExecute reads the totalAmount field instead.
            return null;
        }
    }

    private void refreshTotals() {
    }


    @Override
    public void a(c_2 adapter, View view, int position, int childPosition) {

    }

    @Override
    public void onValueChanged(String value) {

    }


    class OrderLoadTask extends AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>> {
        private List<OrderDesignModel> mergedDesigns = new ArrayList<>();

        private OrderLoadTask() {
        }

        /**
         * strings[0] must be the order as JSON text. On a JSONException, orderModel keeps its
         * previous value, and onPostExecute only hides progress if that is null. The returned list
         * is always empty here and is filled in onPostExecute.
         */
        @Override
        protected List<OrderDesignModel> doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject(strings[0]);
                f_2 gson = new f_2();
                orderModel = gson.a(object.toString(), OrderModel.class);
                // A copy drops the id and delivery date and is stamped with the current time.
                // orderId is left unchanged, and the delete check below then runs on the new date.
                if (isCopyOrder) {
                    orderModel.setOrderId("");
                    orderModel.setDeliveryDate("");
                    orderModel.setOrderDate(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"));
                } else orderId = orderModel.getOrderId();
                isDeleteAllowed = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mergedDesigns;
        }

        @Override
        protected void onPostExecute(List<OrderDesignModel> designModels) {
            super.onPostExecute(designModels);
            lnrCreate.setVisibility(View.VISIBLE);
            if (orderModel != null) {
                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(orderModel.getCreatedByUser()) ? "-" : orderModel.getCreatedByUser()));
                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(orderModel.getModifiedByUser()) ? orderModel.getModifiedByUser() : "-"));
                if (!isBalePending) {
                    setTitleText(!isCopyOrder ? orderModel.getOrderNumber() : getString(R.string.add_sales_order));
                    editTitle = orderModel.getOrderNumber();
                }
                bindOrder(isNewOrder);
                // Only new orders are merged. Existing orders take the model's design list as it
                // is.
                if (isNewOrder) mergedDesigns = mergeDesignList(orderModel.getDesign(), isNewOrder);
                if (isNewOrder) {
                    designList.clear();
                    designAdapter.getItems().clear();
                    designList.addAll(mergedDesigns);
                } else {
                    designList.clear();
                    designAdapter.getItems().clear();
                    designList = orderModel.getDesign();
                }
                // The pending buttons appear only for an existing order that is not bale-pending,
                // not a copy, not status 4 and not colour-changed. The details button shows only
                // while the pending panel is hidden.
                if (!isBalePending && !isCopyOrder && orderStatus != 4 && !isColorChanged) {

                    btnPandingDtls.setVisibility(lnrPendingMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                    btnPendingInfo.setVisibility(View.VISIBLE);
                }
            } else {
                showProgress(false);
            }
            // onPostExecute already runs on the UI thread, so this block runs at once, before
            // switchToReadOnly below.
            runOnUiThread(() -> {
                if (designList != null) {
                    boolean newOrder = isNewOrder;
                }
                if (designList != null && designList.size() > 0) {
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                }
                if (materialItems != null) {
                    materialAdapter2 = new RawMaterialAdapter(AddNewOrderActivity.this, materialItems, AddNewOrderActivity.this);
                    materialAdapter2.setShowTotalStock(true);
                    materialAdapter2.setShowEditButton(false);
                    // Remove is offered if the user may either add or edit sales orders.
                    materialAdapter2.setShowRemove(AppUtils.hasUserRight("salesorder", "can_add") || AppUtils.hasUserRight("salesorder", "can_edit"));
                    materialAdapter2.setPurchaseOrder(true);
                    materialAdapter2.setShowNotes(true);
                    materialAdapter2.setReadOnly(isCompleted);
                    materialAdapter2.setFromBusinessConnection(isColorChanged);
                    materialAdapter2.setCompactMode(isAutoSaveEnabled | isCopyOrder);
                    rvMaterial.setAdapter(materialAdapter2);
                }
                if (materialItems != null && materialItems.size() > 0) {
                    rvMaterial.setVisibility(View.VISIBLE);
                }
                updateTotalDesignCount();

                // Colour-changed orders wait for the design list layout instead of loading stock
                // here.
                if (!isColorChanged) {
                    loadItemStock(false);
                } else {
                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new NewOrderLayoutListener(this));
                }
                // Bale-pending orders keep their packing slip items and hide the progress here
                // instead.
                if (!isBalePending) {
                    packingSlipItems.clear();
                } else showProgress(false);
            });
            switchToReadOnly();
            refreshTotals();

            invalidateOptionsMenu();
            // A search text longer than one character marks the designs as changed.
            if (!StringUtils.isEmpty(lastQuery) && lastQuery.length() > 1) designChanged = 1;
            // Colour-changed orders hide every info, delete, share and print action.
            if (isColorChanged) {
                setInfoVisible(false);
                setDeleteVisible(false);
                setShareVisible(false);
                printPending.setVisibility(View.GONE);
                sharePending.setVisibility(View.GONE);
            }
        }
    }


    class DesignLoadTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

        @Override
        @SafeVarargs
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... arrayLists) {
            // arrayLists[0] holds the design ids to add.
            ArrayList<OrderDesignModel> newDesigns = JobSlipPreviewKt.buildOrderDesignList(hasSizes, arrayLists[0], true);
            for (int i = 0; i < newDesigns.size(); i++) {
                if (!hasSizes) {
                    // Without sizes, the item price is the default. The first category mapping
                    // that matches categoryId overrides it and is copied onto every colour.
                    newDesigns.get(i).setPrice(newDesigns.get(i).getItemPrice());
                    if (!StringUtils.isEmpty(categoryId) && newDesigns.get(i).getCategoryMapList() != null && newDesigns.get(i).getCategoryMapList().size() > 0) {
                        for (int j = 0; j < newDesigns.get(i).getCategoryMapList().size(); j++) {
                            if (Objects.equals(categoryId, newDesigns.get(i).getCategoryMapList().get(j).getCategoryMasterID())) {
                                newDesigns.get(i).setPrice(newDesigns.get(i).getCategoryMapList().get(j).getPrice());
                                if (newDesigns.get(i).getColorList() != null && newDesigns.get(i).getColorList().size() > 0)
                                    for (int k = 0; k < newDesigns.get(i).getColorList().size(); k++)
                                        newDesigns.get(i).getColorList().get(k).getColor().setPrice(newDesigns.get(i).getPrice());
                                break;
                            }
                        }
                    }
                    mergeColorList(newDesigns.get(i).getColorList());
                }
                boolean skip = false;
                // A design whose id is already in the list is skipped, so passing the same id
                // twice adds it once.
                for (int j = 0; j < AddNewOrderActivity.this.designList.size(); j++) {
                    if (AddNewOrderActivity.this.designList.get(j).getDesignId().equals(newDesigns.get(i).getDesignId())) {
                        skip = true;
                        break;
                    }
                }
                if (!skip) {
                    // The new design is appended, so its index is size() - 1. The apply calls
                    // below rely on that index.
                    AddNewOrderActivity.this.designList.add(newDesigns.get(i));
                    isBelaSwitchOn = true;
                    selectedDesignIds.add(newDesigns.get(i).getDesignId());
                    // While saving, a design with colours drops its own size data and takes sizes
                    // per colour. Otherwise its size list is applied directly.
                    if (isSaving && newDesigns.get(i).getColorList().size() > 0) {
                        if (!newDesigns.get(i).getSizeModelData().isEmpty()) {
                            newDesigns.get(i).getSizeModelData().clear();
                        }
                        applyColorSizes(AddNewOrderActivity.this.designList.size() - 1, newDesigns.get(i), false);
                    } else
                        applySizeList(AddNewOrderActivity.this.designList.size() - 1, newDesigns.get(i).getSizeModelData(), false, true);
                }
            }
            return newDesigns;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> designModels) {
            super.onPostExecute(designModels);
            updateTotalDesignCount();
            renderDesignList(designList);
            refreshDesignView();
            loadItemStock(false);
        }
    }
}
