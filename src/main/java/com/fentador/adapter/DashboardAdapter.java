/*
 * Builds the dashboard as a vertical list of section rows, each with a title, an optional
 * description and a horizontal, snapping nested list of records. onCreateDefViewHolder attaches
 * click routing once per holder according to its section type. convert later plugs in the nested
 * adapter carried by each item and switches between that list and a no-record panel. Handled taps
 * on the header, on nested rows and on their buttons become typed calls on the DashboardListener
 * given to the constructor, made only while that listener is non-null.
 */
package com.fentador.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.BaseDashboardMultiItem;
import com.fentador.model.DesignModel;
import com.fentador.model.JobSlipModel;
import com.fentador.model.KarigarModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.StockModel;
import com.fentador.view.GravitySnapHelper;

import java.util.List;
import java.util.Objects;

/**
 * Section types 1 to 6 hold job slips, orders, purchases, designs, karigars and stock, as the
 * models read by each type's handlers show. The same numbers appear in the constructor, in
 * onCreateDefViewHolder and in convert, so a new section needs all three.
 */
public class DashboardAdapter extends BaseMultiItemQuickAdapter<BaseDashboardMultiItem, BaseViewHolder> {

    /**
     * Read inside each handler at tap time rather than at wiring time, so every handler checks it
     * for null and a null listener turns taps into no-ops.
     */
    private DashboardListener listener;

    public DashboardAdapter(List<BaseDashboardMultiItem> data, DashboardListener listener) {
        super(data);
        // All six types inflate raw_dashboard, so every section has the same views (txt_view_all,
        // lnr_detail, rv_parent_list, ll_no_record, txt_title, txt_desc). They differ only in the
        // wiring and visibility set per type in onCreateDefViewHolder.
        addItemType(1, R.layout.raw_dashboard);
        addItemType(2, R.layout.raw_dashboard);
        addItemType(3, R.layout.raw_dashboard);
        addItemType(4, R.layout.raw_dashboard);
        addItemType(5, R.layout.raw_dashboard);
        addItemType(6, R.layout.raw_dashboard);

        this.listener = listener;
    }


    /**
     * The wiring here depends only on viewType and the listener field, never on a particular item.
     * Every row of one type therefore gets identical handlers, and item data is applied in convert(BaseViewHolder,
     * BaseDashboardMultiItem).
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The base class inflates the layout registered for this viewType. Everything after only
        // attaches listeners and settings to the new holder, so it runs once per holder rather
        // than once per bind.
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);

        View txtViewAll = helper.getView(R.id.txt_view_all);
        View lnrDetail = helper.getView(R.id.lnr_detail);

        // The callback receives the section's viewType (1 to 6), not an adapter position, although
        // the interface parameter is named position.
        txtViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onViewAllClick(viewType);
            }
        });

        // lnr_detail sends the same call, so the detail area and the link act alike for a section.
        lnrDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onViewAllClick(viewType);
            }
        });

        // A LinearLayoutManager can serve only one RecyclerView; this one is made per holder and
        // used by types 2 and 3, while the other types build their own identical horizontal
        // manager.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        // Each section shows a horizontal, snapping list with its own click callbacks
        switch (viewType) {
            case 1:
                RecyclerView rvJobSlip = helper.getView(R.id.rv_parent_list);
                rvJobSlip.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                // Clears any fling listener on the nested list before the snap helper below is
                // attached, leaving fling handling to that helper.
                rvJobSlip.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvJobSlip);
                // This library listener watches touches on the nested list. It reports whole-row
                // taps to onSimpleItemClick and taps on views the nested adapter registered with
                // addOnClickListener to onItemChildClick; position is the index inside the nested
                // list, not in the dashboard.
                rvJobSlip.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull final BaseQuickAdapter adapter, @NonNull View view, final int position) {
                        super.onItemChildClick(adapter, view, position);
                        JobSlipModel model;
                        switch (view.getId()) {
                            // The text and its surrounding layout are both accepted, so a tap on
                            // either reaches the same callback.
                            case R.id.txt_remind:
                            case R.id.lnr_remind:
                                if (listener != null) {
                                    // getItem reads from the nested adapter the tap came from,
                                    // which convert set from the item's getAdapter(); the cast
                                    // assumes that adapter holds JobSlipModel rows.
                                    model = (JobSlipModel) adapter.getItem(position);
                                    listener.onJobSlipRemindClick(model, position);
                                }
                                break;
                            case R.id.txt_call_karigar:
                            case R.id.lnr_call:
                                if (listener != null) {
                                    model = (JobSlipModel) adapter.getItem(position);
                                    // requireNonNull makes a missing row fail here with
                                    // NullPointerException before the number is read. The number
                                    // comes from getKarigarMobile, while orders, purchases and
                                    // karigars use getMobile.
                                    listener.onCallClick(Objects.requireNonNull(model).getKarigarMobile(), position);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onSimpleItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            JobSlipModel model = (JobSlipModel) adapter.getItem(position);
                            listener.onJobSlipLongClick(model, position);
                        }
                    }
                });
                break;
            case 2:
                // Orders take the same remind and call buttons as job slips, with the call number
                // from getMobile and the row tap going to onOrderLongClick.
                RecyclerView rvOrder = helper.getView(R.id.rv_parent_list);
                rvOrder.setLayoutManager(layoutManager);
                rvOrder.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvOrder);
                rvOrder.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull final BaseQuickAdapter adapter, @NonNull View view, final int position) {
                        super.onItemChildClick(adapter, view, position);
                        OrderModel model;
                        switch (view.getId()) {
                            case R.id.txt_remind:
                            case R.id.lnr_remind:
                                if (listener != null) {
                                    model = (OrderModel) adapter.getItem(position);
                                    listener.onOrderRemindClick(model, position);
                                }
                                break;
                            case R.id.txt_call_karigar:
                            case R.id.lnr_call:
                                if (listener != null) {
                                    model = (OrderModel) adapter.getItem(position);
                                    listener.onCallClick(model.getMobile(), position);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onSimpleItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            OrderModel model = (OrderModel) adapter.getItem(position);
                            listener.onOrderLongClick(model, position);
                        }
                    }
                });
                break;
            case 3:
                // Purchases are wired like orders, with the purchase callbacks in place of the
                // order ones.
                RecyclerView rvPurchase = helper.getView(R.id.rv_parent_list);
                rvPurchase.setLayoutManager(layoutManager);
                rvPurchase.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvPurchase);
                rvPurchase.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull final BaseQuickAdapter adapter, @NonNull View view, final int position) {
                        super.onItemChildClick(adapter, view, position);
                        PurchaseModel model;
                        switch (view.getId()) {
                            case R.id.txt_remind:
                            case R.id.lnr_remind:
                                if (listener != null) {
                                    model = (PurchaseModel) adapter.getItem(position);
                                    listener.onPurchaseRemindClick(model, position);
                                }
                                break;
                            case R.id.txt_call_karigar:
                            case R.id.lnr_call:
                                if (listener != null) {
                                    model = (PurchaseModel) adapter.getItem(position);
                                    listener.onCallClick(model.getMobile(), position);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onSimpleItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            PurchaseModel model = (PurchaseModel) adapter.getItem(position);
                            listener.onPurchaseLongClick(model, position);
                        }
                    }
                });
                break;
            case 4:
                RecyclerView rvDesign = helper.getView(R.id.rv_parent_list);
                rvDesign.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                rvDesign.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvDesign);
                // No onItemChildClick override is given, so this section makes no
                // DashboardListener call for child-view clicks; only row taps reach onDesignClick.
                rvDesign.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            // The cast to DesignAdapter means type 4 items must carry a
                            // DesignAdapter, or a tap throws ClassCastException.
                            DesignModel model = (DesignModel) ((DesignAdapter) adapter).getItem(position);
                            listener.onDesignClick(model, position);
                        }
                    }
                });
                break;
            case 5:
                RecyclerView rvKarigar = helper.getView(R.id.rv_parent_list);
                rvKarigar.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                rvKarigar.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvKarigar);
                rvKarigar.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull final BaseQuickAdapter adapter, @NonNull View view, final int position) {
                        super.onItemChildClick(adapter, view, position);

                        switch (view.getId()) {
                            // Dials the getMobile number of the tapped row; the cast requires type
                            // 5 items to carry a KarigarAdapter.
                            case R.id.img_call:
                                if (listener != null) {
                                    KarigarModel model = (KarigarModel) ((KarigarAdapter) adapter).getItem(position);
                                    listener.onCallClick(model.getMobile(), position);
                                }
                                break;
                            case R.id.txt_more:
                                if (listener != null)
                                    Logger.logError("DashMore", "DashMore");
                                break;
                        }
                    }

                    @Override
                    public void onSimpleItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            KarigarModel model = (KarigarModel) ((KarigarAdapter) adapter).getItem(position);
                            listener.onKarigarClick(model, position);
                        }
                    }
                });
                break;
            case 6:
                RecyclerView rvStock = helper.getView(R.id.rv_parent_list);
                rvStock.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                rvStock.setOnFlingListener(null);
                // Type 6 is the only type that hides txt_view_all; its lnr_detail still reports
                // onViewAllClick(6).
                txtViewAll.setVisibility(View.GONE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvStock);
                rvStock.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            // Requires type 6 items to carry a StockAdapter, as the cast shows.
                            StockModel model = (StockModel) ((StockAdapter) adapter).getItem(position);
                            listener.onStockClick(model, position);
                        }
                    }
                });
                break;
        }

        // The holder is returned with its handlers already attached. convert then only swaps the
        // nested adapter, which those handlers receive as the adapter argument at tap time.
        return helper;
    }


    /**
     * Binds one section: its title, an optional description and the nested list supplied by the
     * item. The adapter from item.getAdapter() must match the casts in the handlers set up in
     * onCreateDefViewHolder(ViewGroup, int).
     */
    @Override
    protected void convert(BaseViewHolder helper, BaseDashboardMultiItem item) {
        // Title and description are set for every type, including any type the switch below does
        // not handle.
        helper.setText(R.id.txt_title, item.getTitle());

        // In this library setGone(id, true) makes a view visible and false hides it, so the
        // description shows only when it is non-empty.
        if (!StringUtils.isEmpty(item.getDescription())) {
            helper.setText(R.id.txt_desc, item.getDescription());
            helper.setGone(R.id.txt_desc, true);
        } else
            helper.setGone(R.id.txt_desc, false);

        // The six cases run identical steps on the nested list; only variable names differ, and
        // the order of the cases has no effect.
        switch (item.getItemType()) {
            // Types outside 1 to 6 bind nothing beyond the title and description.
            default:
                RecyclerView rvEmpty = helper.getView(R.id.rv_parent_list);
                break;
            case 2:
                RecyclerView rvOrder = helper.getView(R.id.rv_parent_list);
                if (rvOrder != null) {
                    BaseQuickAdapter orderAdapter = item.getAdapter();
                    // With a null adapter nothing below runs, so a recycled holder keeps the
                    // nested adapter and panel visibility left by the item it showed before.
                    if (orderAdapter != null) {
                        // Swapping the adapter keeps the click routing from onCreateDefViewHolder,
                        // which sits on the RecyclerView itself.
                        rvOrder.setAdapter(orderAdapter);
                        // Example: three orders give size 3, so ll_no_record is hidden and the
                        // list shown; zero orders hide the list and show ll_no_record.
                        if (orderAdapter.getData().size() > 0) {
                            helper.setGone(R.id.ll_no_record, false);
                            helper.setGone(R.id.rv_parent_list, true);
                        } else {
                            helper.setGone(R.id.ll_no_record, true);
                            helper.setGone(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 6:
                RecyclerView rvStock = helper.getView(R.id.rv_parent_list);
                if (rvStock != null) {
                    BaseQuickAdapter stockAdapter = item.getAdapter();
                    if (stockAdapter != null) {
                        rvStock.setAdapter(stockAdapter);
                        // Emptiness is checked only at bind time; if the nested adapter's data
                        // changes later, the panel switch waits until this row is bound again.
                        if (stockAdapter.getData().size() > 0) {
                            helper.setGone(R.id.ll_no_record, false);
                            helper.setGone(R.id.rv_parent_list, true);
                        } else {
                            helper.setGone(R.id.ll_no_record, true);
                            helper.setGone(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 5:
                RecyclerView rvKarigar = helper.getView(R.id.rv_parent_list);
                if (rvKarigar != null) {
                    BaseQuickAdapter karigarAdapter = item.getAdapter();
                    if (karigarAdapter != null) {
                        rvKarigar.setAdapter(karigarAdapter);
                        if (karigarAdapter.getData().size() > 0) {
                            helper.setGone(R.id.ll_no_record, false);
                            helper.setGone(R.id.rv_parent_list, true);
                        } else {
                            helper.setGone(R.id.ll_no_record, true);
                            helper.setGone(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 4:
                RecyclerView rvDesign = helper.getView(R.id.rv_parent_list);
                if (rvDesign != null) {
                    BaseQuickAdapter designAdapter = item.getAdapter();
                    if (designAdapter != null) {
                        rvDesign.setAdapter(designAdapter);
                        if (designAdapter.getData().size() > 0) {
                            helper.setGone(R.id.ll_no_record, false);
                            helper.setGone(R.id.rv_parent_list, true);
                        } else {
                            helper.setGone(R.id.ll_no_record, true);
                            helper.setGone(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 3:
                RecyclerView rvPurchase = helper.getView(R.id.rv_parent_list);
                if (rvPurchase != null) {
                    BaseQuickAdapter purchaseAdapter = item.getAdapter();
                    if (purchaseAdapter != null) {
                        rvPurchase.setAdapter(purchaseAdapter);
                        if (purchaseAdapter.getData().size() > 0) {
                            helper.setGone(R.id.ll_no_record, false);
                            helper.setGone(R.id.rv_parent_list, true);
                        } else {
                            helper.setGone(R.id.ll_no_record, true);
                            helper.setGone(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 1:
                RecyclerView rvJobSlip = helper.getView(R.id.rv_parent_list);
                if (rvJobSlip != null) {
                    BaseQuickAdapter jobSlipAdapter = item.getAdapter();
                    if (jobSlipAdapter != null) {
                        // Job slips bind exactly like the other types; the case 1 handlers then
                        // cast rows from this adapter to JobSlipModel.
                        rvJobSlip.setAdapter(jobSlipAdapter);
                        if (jobSlipAdapter.getData().size() > 0) {
                            helper.setGone(R.id.ll_no_record, false);
                            helper.setGone(R.id.rv_parent_list, true);
                        } else {
                            helper.setGone(R.id.ll_no_record, true);
                            helper.setGone(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Implemented by the dashboard's host. Apart from onViewAllClick, every position argument is
     * the row index inside a nested section list.
     */
    public interface DashboardListener {
        void onViewAllClick(int position);

        /**
         * Receives getKarigarMobile for job slips and getMobile for orders, purchases and
         * karigars.
         */
        void onCallClick(String number, int position);

        void onOrderLongClick(OrderModel model, int position);

        void onOrderRemindClick(OrderModel model, int position);

        void onPurchaseRemindClick(PurchaseModel model, int position);

        void onPurchaseLongClick(PurchaseModel model, int position);

        void onDesignClick(DesignModel model, int position);

        void onStockClick(StockModel model, int position);

        void onKarigarClick(KarigarModel model, int position);

        void onJobSlipRemindClick(JobSlipModel model, int position);

        void onJobSlipLongClick(JobSlipModel model, int position);
    }
}
