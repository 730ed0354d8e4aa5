package com.fentador.order;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseActivity;
import com.fentador.ColorItemListener;
import com.fentador.DesignItemListener;
import com.fentador.MaterialItemListener;
import com.fentador.OrderItemListener;
import com.fentador.PriceListener;
import com.fentador.QuantityListener;
import com.fentador.R;
import com.fentador.SizeItemListener;
import com.fentador.StockListener;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.response.BaseResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobSlipListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;

import e.c.d.f_2;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivityNew extends BaseActivity implements OrderItemListener, DesignItemListener, JobSlipListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, ColorItemListener, SizeItemListener,
        c_2.i_2, MaterialItemListener, PriceListener, OrderDesignAdapter.OrderTotalsListener, StockListener, QuantityListener, AddTakaDialogFragment.TakaSaveListener {

    private Dialog loadingDialog;

    @BindView(R.id.rt_exp_list)
    RecyclerView rvDesign;

    @BindView(R.id.txt_total_order_pcs)
    TextView txtTotalOrderPcs;

    @BindView(R.id.cv_design)
    LinearLayout cardDesign;

    @BindView(R.id.lnr_create)
    LinearLayout lnrCreate;

    @BindView(R.id.txt_createdby)
    TextView txtCreatedBy;

    @BindView(R.id.txt_modifiyby)
    TextView txtModifiyBy;

    @BindView(R.id.rvMaterial)
    RecyclerView rvMaterial;

    boolean isFilteredDesign;

    @BindView(R.id.btn_pending_details)
    TextView btnPandingDtls;

    @BindView(R.id.btn_pending_info)
    TextView btnPendingInfo;

    @BindView(R.id.lnr_pending_details)
    LinearLayout lnrPendingMain;

    @BindView(R.id.print_pending)
    AppCompatImageView printPending;

    @BindView(R.id.share_pending)
    AppCompatImageView sharePending;

    private PackingSlipAdapter itemAdapter;
    private OrderDesignAdapter designAdapter;
    private boolean isEditing;
    private OrderModel orderModel;
    private BaseResponse lastResponse;

    private i_2 colorTableHelper;
    private boolean isOldOrder;

    private boolean isColorMode;
    private ArrayList<UnitsMaster> unitsList;
    private double totalQuantity = 0;
    private double runningTotal = 0;

    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();

    private int currentPage = 0;
    private String categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyMode = false;
    private boolean canEditMaterial = false;
    private String orderNumber = "";
    private String orderId = "0";
    private String challanCategoryId = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private RawMaterialAdapter materialAdapter;
    private boolean isEditable = true;
    private boolean canEditColor = false;
    private boolean fromPackingSlip;
    int orderStatus;
    private boolean hasChanges = false;
    public int selectedPosition = -1;

    private ArrayList<String> addedDesignIds = new ArrayList<>();


    class OrderLoadTask extends AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>> {
        private List<OrderDesignModel> data = new ArrayList<>();

        private OrderLoadTask() {}

        @Override
        protected List<OrderDesignModel> doInBackground(String... strings) {

            try {
                // Parsing through JSONObject first sends malformed text to the catch. orderModel
                // then keeps its earlier value, and if that is null the post step only hides the
                // progress.
                JSONObject mainObj = new JSONObject(strings[0]);
                f_2 gson = new f_2();
                orderModel = gson.a(mainObj.toString(),
                        OrderModel.class);

                // A copy drops the source id and delivery date and takes the current time as its
                // order date. orderId is not updated in this branch.
                if (isCopyMode) {
                    orderModel.setOrderId("");
                    orderModel.setDeliveryDate("");
                    orderModel.setOrderDate(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"));
                } else {
                    orderId = orderModel.getOrderId();

                }
                // This is checked after the copy-mode changes, so a copied order is judged by the
                // current date stamped above, not by the source order's date.
                isEditable = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<OrderDesignModel> list) {
            super.onPostExecute(list);

            lnrCreate.setVisibility(View.VISIBLE);

            if (orderModel != null) {

                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(orderModel.getCreatedByUser()) ? "-" : orderModel.getCreatedByUser()));
                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(orderModel.getModifiedByUser()) ? orderModel.getModifiedByUser() : "-"));

                // When opened from a packing slip, the title and orderNumber are left as they were
                // set before.
                if (!fromPackingSlip) {
                    setTitleText(!isCopyMode ? orderModel.getOrderNumber() : getString(R.string.add_sales_order));
                    orderNumber = orderModel.getOrderNumber();
                }

                bindOrder(isFilteredDesign);
                if (isFilteredDesign) {
                    data = mergeDesignList(orderModel.getDesign(), isFilteredDesign);
                }

                if (isFilteredDesign) {
                    designList.clear();
                    designAdapter.getItems().clear();
                    designList.addAll(data);
                } else {
                    designList.clear();
                    designAdapter.getItems().clear();
                    // Here designList becomes the order model's own design list object, so later
                    // additions to designList also change orderModel. The filtered branch keeps a
                    // separate list and fills it with the merged copy.
                    designList = orderModel.getDesign();
                }

                // Pending buttons appear only for an order that was not opened from a packing slip
                // and is not a copy, with a status other than 4 and colour editing off. The
                // details button is shown only while the details panel is not visible.
                if (!fromPackingSlip && !isCopyMode && orderStatus != 4 && !canEditColor) {
                    btnPandingDtls.setVisibility(lnrPendingMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    btnPendingInfo.setVisibility(View.VISIBLE);
                }
            } else {
                showProgress(false);
            }

            // Called on the main thread, runOnUiThread runs this block at once, so it finishes
            // before setViewOnlyMode and refreshTotals below.
            runOnUiThread(() -> {
                if (designList != null && !isFilteredDesign) {
                    Logger.logErrorTrace("designAdapter size>>!" + designAdapter.getItems().size());
                }
                if (designList != null && designList.size() > 0) {
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                }

                if (materialItems != null) {
                    materialAdapter = new RawMaterialAdapter(AddOrderActivityNew.this, materialItems, AddOrderActivityNew.this);
                    materialAdapter.setShowTotalStock(true);
                    materialAdapter.setShowEditButton(false);
                    // Remove is offered when the user holds either the add or the edit right for
                    // sales orders.
                    materialAdapter.setShowRemove(AppUtils.getBoolean2("salesorder", "can_add")
                            || AppUtils.getBoolean2("salesorder", "can_edit"));
                    materialAdapter.setPurchaseOrder(true);
                    materialAdapter.setShowNotes(true);
                    materialAdapter.setReadOnly(canEditMaterial);
                    materialAdapter.setFromBusinessConnection(canEditColor);
                    materialAdapter.setCompactMode(isEditing | isCopyMode);
                    rvMaterial.setAdapter(materialAdapter);
                }
                if (materialItems != null && materialItems.size() > 0) {
                    rvMaterial.setVisibility(View.VISIBLE);
                }

                updateTotalDesignCount();

                // With colour editing on, stock is not loaded here; this task is handed to
                // DesignLayoutListener on the design list's layout.
                if (!canEditColor) {
                    loadItemStock(false);
                } else {
                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new DesignLayoutListener(this));
                }

                // Packing slip items are kept when the screen was opened from a packing slip, and
                // in that case the progress is hidden here instead.
                if (!fromPackingSlip) {
                    packingSlipItems.clear();
                } else {
                    showProgress(false);
                }


            });
            setViewOnlyMode();

            refreshTotals();
            invalidateOptionsMenu();
            if (canEditColor) {
                setInfoVisible(false);
                setDeleteVisible(false);
                setShareVisible(false);
                printPending.setVisibility(View.GONE);
                sharePending.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds designs from the given list, applies category prices and appends the designs not yet
     * in the order. designList is changed on the background thread.
     */
    class DesignLoadTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {
        @SafeVarargs
        @Override
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... arrayLists) {

            ArrayList<OrderDesignModel> list = JobSlipPreviewKt.buildOrderDesignList(isOldOrder, arrayLists[0], true);

            for (int i = 0; i < list.size(); i++) {
                if (!isOldOrder) {
                    list.get(i).setPrice(list.get(i).getItemPrice());
                    // For new-format orders the price starts at the item price. The first category
                    // map entry whose id equals categoryId replaces it, and that price is copied
                    // to every colour. For example, an item price of 100 with a matching entry of
                    // 120 gives 120 on the design and on each colour. An empty categoryId keeps
                    // 100.
                    if (!StringUtils.isEmpty(categoryId) && list.get(i).getCategoryMapList() != null && list.get(i).getCategoryMapList().size() > 0) {
                        for (int l = 0; l < list.get(i).getCategoryMapList().size(); l++) {
                            if (Objects.equals(categoryId, list.get(i).getCategoryMapList().get(l).getCategoryMasterID())) {
                                list.get(i).setPrice(list.get(i).getCategoryMapList().get(l).getPrice());
                                if (list.get(i).getColorList() != null && list.get(i).getColorList().size() > 0) {
                                    for (int k = 0; k < list.get(i).getColorList().size(); k++) {
                                        list.get(i).getColorList().get(k).getColor().setPrice(list.get(i).getPrice());
                                    }
                                }
                                break;
                            }
                        }
                    }

                    mergeColorList(list.get(i).getColorList());
                }

                // Only designs not yet in the order are added
                boolean present = false;
                for (OrderDesignModel designModel : designList) {
                    if (designModel.getDesignId().equals(list.get(i).getDesignId())) {
                        present = true;
                        break;
                    }
                }

                if (!present) {
                    designList.add(list.get(i));
                    hasChanges = true;
                    // Each new design joins designList at once, so an id repeated in the input is
                    // added only the first time.
                    addedDesignIds.add(list.get(i).getDesignId());
                    if (isColorMode && list.get(i).getColorList().size() > 0) {
                        if (!list.get(i).getSizeModelData().isEmpty()) {
                            list.get(i).getSizeModelData().clear();
                        }
                        // The new design sits at designList.size() - 1. In colour mode a design
                        // with colours drops its design-level sizes before the colour sizes are
                        // built, while a design with no colours takes the size path.
                        updateColorSizeList(designList.size() - 1, list.get(i), false);
                    } else {
                        updateDesignSizes(designList.size() - 1, list.get(i).getSizeModelData(), false, true);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> list) {
            super.onPostExecute(list);
            // Counts and pieces are refreshed before the views and the stock, on the main thread,
            // after designList has been extended.
            updateTotalDesignCount();
            updateTotalPcs(designList);
            refreshOrderViews();
            loadItemStock(false);
        }
    }

    /**
     * Sets one quantity on every design, size or colour in the given list and recomputes
     * totalQuantity and runningTotal.
     */
    class QuantityUpdateTask extends AsyncTask<Object, String, String> {

        @Override
        protected void onPostExecute(String s) {
            designAdapter.refreshItems();
            int finalSize = designAdapter.getItems().size();

            // Hide the progress once the list is laid out, allowing 40 ms per item
            rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed only inside the delayed run, so each layout pass
                    // until then schedules its own hide. With 25 items the delay is 1000 ms.
                    new Handler().postDelayed(() -> {
                        showProgress(false);

                        rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }, finalSize * 40);
                }
            });

            // The total label is hidden when the summed quantity is zero or less.
            txtTotalOrderPcs.setVisibility(totalQuantity <= 0 ? View.GONE : View.VISIBLE);
            txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalQuantity)));

            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = null;
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object[] objects) {
            // Both totals are fields; they are reset here and read in onPostExecute.
            totalQuantity = 0;
            runningTotal = 0;
            // objects[0] must be an ArrayList of OrderDesignModel and objects[1] a boxed Double;
            // the unboxing cast throws ClassCastException for an Integer.
            double qty = (double) objects[1];
            ArrayList<OrderDesignModel> items = (ArrayList<OrderDesignModel>) objects[0];

            if (isOldOrder) {
                for (OrderDesignModel model : items) {

                    if (!isColorMode) {

                        double currentQty = 0;
                        for (int i = 0; i < model.getSizeModelData().size(); i++) {


                            if (model.getSizeModelData().get(i).getQuantity() > 0 && model.getSizeModelData().get(i).getPrice() > 0) {
                                runningTotal += (model.getSizeModelData().get(i).getQuantity() * model.getSizeModelData().get(i).getPrice());
                            }
                            // In the old format only sizes of type 2 take the new quantity and
                            // count toward the design total. With qty 5 and two such sizes, the
                            // design total is 10.
                            if (model.getSizeModelData().get(i).getType() == 2) {
                                model.getSizeModelData().get(i).setQuantity(qty);
                                currentQty += model.getSizeModelData().get(i).getQuantity();
                            }

                        }
                        totalQuantity += currentQty;
                        Logger.logErrorTrace("totalQuantity--> " + currentQty);
                        model.setTotalSizeQuantity(currentQty);
                    } else {

                        // Each colour with a colour id gets qty on all its sizes, so four sizes at
                        // qty 2 give a colour total of 8. A colour with no sizes gets the default
                        // size list, with only its first entry set to qty.
                        for (int i = 0; i < model.getColorList().size(); i++) {
                            ColorExpandableItem item = model.getColorList().get(i);
                            double currentQty = 0;
                            // A colour with an empty id gets no quantities, only a colour total of
                            // 0.
                            if (!StringUtils.isEmpty(item.getColor().getColorId())) {
                                if (item.getColor().getSizeList() != null && item.getColor().getSizeList().size() > 0) {
                                    ArrayList<SizeModel> itemList = item.getColor().getSizeList();
                                    for (int z = 0; z < itemList.size(); z++) {
                                        itemList.get(z).setQuantity(qty);
                                        currentQty += itemList.get(z).getQuantity();
                                        if (itemList.get(z).getQuantity() > 0 && itemList.get(z).getPrice() > 0) {
                                            runningTotal += (itemList.get(z).getQuantity() * itemList.get(z).getPrice());
                                        }
                                    }
                                } else {
                                    ArrayList<SizeModel> itemList = JobSlipPreviewKt.defaultSizeList();
                                    itemList.get(0).setQuantity(qty);
                                    item.getColor().setSizeList(itemList);
                                    totalQuantity += qty;
                                }

                            }
                            totalQuantity += currentQty;
                            item.getColor().setColorTotal(currentQty);

                            calculateDesignTotal(model);
                        }
                    }
                }
            } else {
                for (OrderDesignModel model : items) {
                    if (!isColorMode) {

                        totalQuantity += qty;
                        model.setQuantity(qty);

                        if (model.getQuantity() > 0 && model.getPrice() > 0) {
                            runningTotal += (model.getQuantity() * model.getPrice());
                        }
                    } else {
                        // Colour quantities are summed as whole pieces
                        int currentQty = 0;
                        for (int i = 0; i < model.getColorList().size(); i++) {
                            model.getColorList().get(i).getColor().setColorQuantity(qty);
                            model.getColorList().get(i).getColor().setQuantity(qty);

                            if (model.getColorList().get(i).getColor().getColorQuantity() > 0 && model.getColorList().get(i).getColor().getPrice() > 0) {
                                runningTotal += (model.getColorList().get(i).getColor().getColorQuantity() * model.getColorList().get(i).getColor().getPrice());
                            }
                            // The cast truncates after every addition, so a fractional qty loses
                            // its fraction once per colour: qty 2.5 over three colours gives 2, 4,
                            // then 6 rather than 7.5.
                            currentQty = (int) (currentQty + model.getColorList().get(i).getColor().getColorQuantity());
                        }
                        totalQuantity += currentQty;
                        // The design quantity holds the per-colour qty, while the summed pieces go
                        // to the total size quantity.
                        model.setQuantity(qty);
                        model.setTotalSizeQuantity(currentQty);

                    }
                }
            }
            return null;
        }
    }
}
