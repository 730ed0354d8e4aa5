package com.fentador.order;

import android.app.Dialog;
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
import com.fentador.api.response.BaseResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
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

import com.google.gson.Gson;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener {
    private Dialog loadingDialog;
    private OrderDesignAdapter designAdapter;
    boolean isChecked;
    private i_2 extraInfoTwo;
    private OrderModel orderModel;
    private boolean isEditMode;
    int orderStatus;
    TextView btnPandingDtls;
    TextView btnPendingInfo;
    LinearLayout cardDesign;
    private BaseResponse lastResponse;
    LinearLayout lnrCreate;
    LinearLayout lnrPendingMain;
    private RawMaterialAdapter materialAdapter;
    AppCompatImageView printPending;
    private PackingSlipAdapter colorPackingSlipAdapter;
    private boolean isOldOrder;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    AppCompatImageView sharePending;
    TextView txtCreatedBy;
    TextView txtModifiyBy;
    TextView txtTotalOrderPcs;
    private boolean isColorMode2;
    private boolean customerSelected;
    private ArrayList<UnitsMaster> unitsList;
    private double totalAmount = 0.0;
    private double totalAmount2 = 0.0;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private int colorPosition = 0;
    private String categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false;
    private boolean isCompleted = false;
    private String orderNumber = "";
    private String orderId = "0";
    private String masterId = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private boolean autoCalculate = true;
    private boolean isFromConnection = false;
    private boolean hasChanges = false;
    public int selectedIndex = -1;
    private ArrayList<String> designIds = new ArrayList<>();
    private int pendingMode = 0;
    private String lastQuery = "";

    /**
     * Applies one quantity (params[1]) to every design in the list (params[0]) and
     * recomputes the total quantity and total amount.
     */
    class DesignLoadTask extends AsyncTask<Object, String, String> {

        @Override
        protected void onPostExecute(String s) {
            designAdapter.d();
            int size = designAdapter.f().size();
            // The progress indicator stays up until the list has laid out and then for 40 ms per
            // design, so 25 designs keep it for 1000 ms. The listener is removed only when that
            // delayed step runs.
            rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new Handler().postDelayed(() -> {
                        setProgressVisible(false);
                        rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }, size * 40);
                }
            });
            // totalAmount holds the summed quantity, not money, so the label is hidden when the
            // total is zero or below.
            txtTotalOrderPcs.setVisibility(totalAmount <= 0 ? View.GONE : View.VISIBLE);
            txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));

            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = null;
            setProgressVisible(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... strings) {
            // These are activity fields that keep their values between runs, so they must be
            // zeroed before accumulating again. They are written here on the background thread and
            // read in onPostExecute.
            totalAmount = 0;
            totalAmount2 = 0;
            // params[1] must be a boxed Double. Passing an Integer makes this cast throw
            // ClassCastException.
            double dbInwardQty = (Double) strings[1];

            ArrayList<OrderDesignModel> list = (ArrayList<OrderDesignModel>) strings[0];
            if (isOldOrder) {
                double totalQuantity2;
                for (OrderDesignModel model : list) {
                    if (!isColorMode2) {
                        totalQuantity2 = 0;
                        for (int j = 0; j < model.getSizeModelData().size(); j++) {
                            if (model.getSizeModelData().get(j).getQuantity() > 0 && model.getSizeModelData().get(j).getPrice() > 0) {
                                totalAmount2 = totalAmount2 + (model.getSizeModelData().get(j).getQuantity() * model.getSizeModelData().get(j).getPrice());
                            }
                            // Only size entries of type 2 take the new quantity and count toward
                            // the design's size total.
                            if (model.getSizeModelData().get(j).getType() == 2) {
                                model.getSizeModelData().get(j).setQuantity(dbInwardQty);
                                totalQuantity2 = totalQuantity2 + model.getSizeModelData().get(j).getQuantity();
                            }
                        }
                        totalAmount = totalAmount + totalQuantity2;
                        Logger.logErrorTrace("totalQuantity--> " + totalQuantity2);
                        model.setTotalSizeQuantity(totalQuantity2);
                    } else {
                        for (int y = 0; y < model.getColorList().size(); y++) {
                            double totalQuantity = 0;

                            ColorExpandableItem item = model.getColorList().get(y);
                            // A colour with an empty colour id gets no quantities and ends with a
                            // colour total of 0.
                            if (!StringUtils.isEmpty(item.getColor().getColorId())) {

                                // A colour with no sizes gets the default size list, and only its
                                // first entry carries the quantity.
                                if (item.getColor().getSizeList() == null || item.getColor().getSizeList().size() <= 0) {

                                    ArrayList<SizeModel> qtyList = JobSlipPreviewKt.defaultSizeList();
                                    qtyList.get(0).setQuantity(dbInwardQty);
                                    item.getColor().setSizeList(qtyList);
                                    totalAmount = totalAmount + dbInwardQty;

                                } else {

                                    ArrayList<SizeModel> stockQtyList = item.getColor().getSizeList();
                                    for (int i = 0; i < stockQtyList.size(); i++) {
                                        // Every size gets the same quantity, so three sizes at 5
                                        // give a colour total of 15.
                                        stockQtyList.get(i).setQuantity(dbInwardQty);
                                        totalQuantity = totalQuantity + stockQtyList.get(i).getQuantity();
                                        if (stockQtyList.get(i).getQuantity() > 0 && stockQtyList.get(i).getPrice() > 0) {
                                            totalAmount2 = totalAmount2 + (stockQtyList.get(i).getQuantity() * stockQtyList.get(i).getPrice());
                                        }

                                    }

                                }
                            }
                            totalAmount = totalAmount + totalQuantity;
                            item.getColor().setColorTotal(totalQuantity);
                            // Design totals are recomputed after each colour, not once per design.
                            computeDesignTotals(model);
                        }

                    }
                }

            } else {
                for (OrderDesignModel model : list) {

                    if (!isColorMode2) {
                        // In flat mode each design adds the quantity once, so 4 designs at 10 add
                        // 40.
                        totalAmount = totalAmount + dbInwardQty;
                        model.setQuantity(dbInwardQty);
                        if (model.getQuantity() > 0 && model.getPrice() > 0) {
                            totalAmount2 = totalAmount2 + (model.getQuantity() * model.getPrice());
                        }
                    } else {
                        // the colour total is kept as a whole number
                        int colorQty = 0;
                        for (int i = 0; i < model.getColorList().size(); i++) {
                            model.getColorList().get(i).getColor().setColorQuantity(dbInwardQty);
                            model.getColorList().get(i).getColor().setQuantity(dbInwardQty);
                            if (model.getColorList().get(i).getColor().getColorQuantity() > 0 && model.getColorList().get(i).getColor().getPrice() > 0) {
                                totalAmount2 = totalAmount2 + (model.getColorList().get(i).getColor().getColorQuantity() * model.getColorList().get(i).getColor().getPrice());
                            }
                            // The truncation happens on each running sum. Two colours at 2.5 give
                            // (int) 2.5 = 2 and then (int) 4.5 = 4.
                            colorQty = (int) (colorQty + model.getColorList().get(i).getColor().getColorQuantity());
                        }
                        totalAmount = totalAmount + colorQty;
                        model.setQuantity(dbInwardQty);
                        model.setTotalSizeQuantity(colorQty);
                    }
                }

            }
            return null;
        }


    }

    /**
     * Parses an order JSON string into orderModel and then fills the form, the design list and the
     * raw material list from it.
     */
    class OrderLoadTask extends AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>> {

        private List<OrderDesignModel> designs = new ArrayList<>();

        private OrderLoadTask() {}

        @Override
        protected List<OrderDesignModel> doInBackground(String... strings) {
            try {
                // If the JSON does not parse, orderModel keeps its previous value. That is null on
                // a first load, which sends onPostExecute to its else branch.
                JSONObject jsonObject = new JSONObject(strings[0]);
                Gson gson = new Gson();
                orderModel = gson.fromJson(jsonObject.toString(), OrderModel.class);
                // A copied order drops its id and delivery date and is stamped with the current
                // time. orderId keeps its earlier value, "0" by default.
                if (isCopyOrder) {
                    orderModel.setOrderId("");
                    orderModel.setDeliveryDate("");
                    orderModel.setOrderDate(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"));
                } else {
                    orderId = orderModel.getOrderId();
                }
                // For a copied order this is decided from the new current date, not the source
                // order's date.
                autoCalculate = JobSlipPreviewKt.isDateAllowed(2, orderModel.getOrderDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // This is always empty here. It is filled in onPostExecute only when isChecked is set.
            return designs;
        }

        @Override
        protected void onPostExecute(List<OrderDesignModel> s) {
            super.onPostExecute(s);
            lnrCreate.setVisibility(View.VISIBLE);
            if (orderModel != null) {
                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(orderModel.getCreatedByUser()) ? "-" : orderModel.getCreatedByUser()));
                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(orderModel.getModifiedByUser()) ? orderModel.getModifiedByUser() : "-"));

                if (!isEditMode) {
                    setTitleText(!isCopyOrder ? orderModel.getOrderNumber() : getString(R.string.add_sales_order));
                    orderNumber = orderModel.getOrderNumber();
                }
                populateOrderForm(isChecked);
                if (isChecked) {
                    designs = mergePackedDesigns(orderModel.getDesign(), isChecked);
                }
                if (isChecked) {
                    designList.clear();
                    designAdapter.f().clear();
                    // In merged mode designList receives a copy of the merged designs.
                    designList.addAll(designs);
                } else {
                    designList.clear();
                    designAdapter.f().clear();
                    // designList now refers to the same list object as the order model, so later
                    // edits to designList also change orderModel.getDesign().
                    designList = orderModel.getDesign();
                }

                if (!isEditMode && !isCopyOrder) {
                    if (orderStatus != 4 && !isFromConnection) {
                        btnPandingDtls.setVisibility(lnrPendingMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        btnPendingInfo.setVisibility(View.VISIBLE);
                    }
                }


            } else {
                setProgressVisible(false);
            }
            // onPostExecute already runs on the UI thread, so this block runs immediately, before
            // applyReadOnlyState and the steps after it.
            runOnUiThread(() -> {
                // In merged mode the adapter is not given designList here.
                if (designList != null && !isChecked) {
                    designAdapter.a((Collection<OrderDesignModel>) designList);
                }
                if (designList != null && designList.size() > 0) {
                    rvDesign.setVisibility(View.VISIBLE);
                    cardDesign.setVisibility(View.VISIBLE);
                }
                if (materialList != null) {
                    materialAdapter = new RawMaterialAdapter(AddOrderActivity.this, materialList, AddOrderActivity.this);
                    materialAdapter.setShowHeader(true);
                    materialAdapter.setReadOnly(false);
                    // Editing is allowed with either the add or the edit permission.
                    materialAdapter.setEditable(AppUtils.hasPermission("salesorder", "can_add") || AppUtils.hasPermission("salesorder", "can_edit"));
                    materialAdapter.setShowUnit(true);
                    materialAdapter.setShowRate(true);
                    materialAdapter.setCompleted(isCompleted);
                    materialAdapter.setFromConnection(isFromConnection);
                    // On booleans, | evaluates both sides and gives the same result as ||.
                    materialAdapter.setCustomerSelected(customerSelected | isCopyOrder);
                    rvMaterial.setAdapter(materialAdapter);
                }

                if (materialList != null && materialList.size() > 0) {
                    rvMaterial.setVisibility(View.VISIBLE);
                }
                updateTotalDesign();
                if (!isFromConnection) {
                    // Orders opened from a connection skip the stock fetch and wait for the design
                    // list's layout instead.
                    fetchItemStock(false);
                } else {
                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new DesignLayoutListener(this));
                }

                // Outside edit mode the progress indicator is not hidden here.
                if (!isEditMode) {
                    packingSlipItems.clear();

                } else {
                    setProgressVisible(false);
                }
            });
            applyReadOnlyState();
            refreshTotals();
            invalidateOptionsMenu();
            updatePhotoPreview();
            // The length check alone already excludes an empty query. Any query of two or more
            // characters sets pendingMode to 1.
            if (!StringUtils.isEmpty(lastQuery) && lastQuery.length() > 1) {
                pendingMode = 1;

            }
            // An order opened from a connection is view only, so edit, save, delete, print and
            // share are all hidden.
            if (isFromConnection) {
                setEditOptionVisible(false);
                setSaveOptionVisible(false);
                setDeleteOptionVisible(false);
                printPending.setVisibility(View.GONE);
                sharePending.setVisibility(View.GONE);
            }
        }


    }

    /** Adds the designs with the given ids that are not in the order yet. */
    class DesignAddTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {
        @Override
        @SafeVarargs
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... strings) {
            // The list is built with the same old/new order flag used everywhere else in this
            // task.
            ArrayList<OrderDesignModel> list = JobSlipPreviewKt.buildOrderDesignList(isOldOrder, strings[0], true);
            for (int i = 0; i < list.size(); i++) {
                if (!isOldOrder) {
                    // The item price is the default. The first category entry whose id matches
                    // categoryId replaces it and is copied to every colour.
                    list.get(i).setPrice(list.get(i).getItemPrice());
                    // a category price overrides the item price
                    if (!StringUtils.isEmpty(categoryId) && list.get(i).getCategoryMapList() != null && list.get(i).getCategoryMapList().size() > 0) {
                        for (int j = 0; j < list.get(i).getCategoryMapList().size(); j++) {
                            if (Objects.equals(categoryId, list.get(i).getCategoryMapList().get(j).getCategoryMasterID())) {
                                list.get(i).setPrice(list.get(i).getCategoryMapList().get(j).getPrice());
                                if (list.get(i).getColorList() != null && list.get(i).getColorList().size() > 0) {
                                    for (int k = 0; k < list.get(i).getColorList().size(); k++) {
                                        list.get(i).getColorList().get(k).getColor().setPrice(list.get(i).getPrice());
                                    }
                                }
                                break;
                            }
                        }

                    }

                    // Colours are merged only for new-style orders.
                    mergeColorsIntoDesign(list.get(i).getColorList());
                }
                boolean isAlready = false;
                // Designs already in the order are matched by design id and skipped. Existing ids
                // must be non-null because equals is called on them.
                for (int j = 0; j < designList.size(); j++) {
                    if (designList.get(j).getDesignId().equals(list.get(i).getDesignId())) {
                        isAlready = true;
                        break;
                    }
                }
                if (!isAlready) {
                    // designList is changed on the background thread here.
                    designList.add(list.get(i));
                    hasChanges = true;
                    designIds.add(list.get(i).getDesignId());
                    // In colour mode any size data on the design is cleared before its colours are
                    // set up.
                    if (isColorMode2 && list.get(i).getColorList().size() > 0) {
                        if (!list.get(i).getSizeModelData().isEmpty()) {
                            list.get(i).getSizeModelData().clear();
                        }
                        // designList.size() - 1 is the index of the design just added.
                        setColorListForDesign(designList.size() - 1, list.get(i), false);
                    } else {
                        setSizeListForItem(designList.size() - 1, list.get(i).getSizeModelData(), false, true);
                    }
                }
            }
            // The returned list holds every built design, including the ones skipped as
            // duplicates.
            return list;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = null;
            setProgressVisible(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> orderDesignModels) {
            super.onPostExecute(orderDesignModels);
            // Totals, the summary and the stock fetch run on the UI thread only after all new
            // designs have been added.
            updateTotalDesign();
            updateTotalQuantity(designList);
            refreshOrderSummary();
            fetchItemStock(false);
        }
    }
}
