package com.fentador.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.b;
import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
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
 * Dashboard of up to six sections keyed by item type: 1 job slips, 2 orders, 3 purchases, 4
 * designs, 5 karigars, 6 stock. Each section holds its own horizontal nested list, and taps inside
 * that list go to one DashboardListener.
 */
public class DashboardAdapter extends b<BaseDashboardMultiItem, d_2> {

    private DashboardListener listener;

    public DashboardAdapter(List<BaseDashboardMultiItem> data, DashboardListener listener) {
        super(data);
        // All six type codes are passed with the same raw_dashboard layout. The sections differ
        // only in how the nested list is wired below, not in their views.
        e(1, R.layout.raw_dashboard);
        e(2, R.layout.raw_dashboard);
        e(3, R.layout.raw_dashboard);
        e(4, R.layout.raw_dashboard);
        e(5, R.layout.raw_dashboard);
        e(6, R.layout.raw_dashboard);

        // The listener may be null. Every handler checks it at tap time, so with no listener all
        // taps do nothing.
        this.listener = listener;
    }


    /**
     * The wiring here depends only on viewType and the listener field, never on a particular item.
     * Every row of one type therefore gets identical handlers, and item data is applied in a(d_2,
     * BaseDashboardMultiItem).
     */
    @Override
    protected d_2 d(ViewGroup parent, int viewType) {
        d_2 helper = super.d(parent, viewType);

        View txtViewAll = helper.d(R.id.txt_view_all);
        View lnrDetail = helper.d(R.id.lnr_detail);

        // Both the view-all text and the detail row report the section's viewType (1 to 6), not a
        // list position, even though the listener parameter is named position.
        txtViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onViewAllClick(viewType);
            }
        });

        lnrDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onViewAllClick(viewType);
            }
        });

        // Only one switch branch runs per call, so this manager is attached to at most one
        // RecyclerView. A LayoutManager cannot be shared between RecyclerViews. Types 2 and 3 use
        // this one; the other types build their own.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(C, LinearLayoutManager.HORIZONTAL, false);

        // Each section shows a horizontal, snapping list with its own click callbacks
        switch (viewType) {
            case 1:
                RecyclerView rvJobSlip = helper.d(R.id.rv_parent_list);
                rvJobSlip.setLayoutManager(new LinearLayoutManager(C, LinearLayoutManager.HORIZONTAL, false));
                // A SnapHelper will not attach to a RecyclerView that already has an
                // OnFlingListener, so any existing one is cleared before the GravitySnapHelper is
                // attached. Every section repeats this order.
                rvJobSlip.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvJobSlip);
                // The nested adapter for this section must hold JobSlipModel items, or the casts
                // below throw ClassCastException.
                rvJobSlip.a(new com.chad.library.a.a.h.a() {
                    @Override
                    public void a(@NonNull final c_2 adapter, @NonNull View view, final int position) {
                        super.a(adapter, view, position);
                        JobSlipModel model;
                        switch (view.getId()) {
                            // The text and its surrounding layout are separate tap targets for the
                            // same callback. Ids other than these four are ignored.
                            case R.id.txt_remind:
                            case R.id.lnr_remind:
                                if (listener != null) {
                                    // The item is fetched and cast only after the listener check,
                                    // so nothing is read when no one listens.
                                    model = (JobSlipModel) adapter.k(position);
                                    listener.onJobSlipRemindClick(model, position);
                                }
                                break;
                            case R.id.txt_call_karigar:
                            case R.id.lnr_call:
                                if (listener != null) {
                                    model = (JobSlipModel) adapter.k(position);
                                    // A null item throws NullPointerException here, before
                                    // getKarigarMobile is reached.
                                    listener.onCallClick(Objects.requireNonNull(model).getKarigarMobile(), position);
                                }
                                break;
                        }
                    }

                    @Override
                    public void e(@NonNull c_2 adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            JobSlipModel model = (JobSlipModel) adapter.k(position);
                            listener.onJobSlipLongClick(model, position);
                        }
                    }
                });
                break;
            case 2:
                RecyclerView rvOrder = helper.d(R.id.rv_parent_list);
                rvOrder.setLayoutManager(layoutManager);
                rvOrder.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvOrder);
                rvOrder.a(new com.chad.library.a.a.h.a() {
                    @Override
                    public void a(@NonNull final c_2 adapter, @NonNull View view, final int position) {
                        super.a(adapter, view, position);
                        OrderModel model;
                        switch (view.getId()) {
                            case R.id.txt_remind:
                            case R.id.lnr_remind:
                                if (listener != null) {
                                    model = (OrderModel) adapter.k(position);
                                    listener.onOrderRemindClick(model, position);
                                }
                                break;
                            case R.id.txt_call_karigar:
                            case R.id.lnr_call:
                                if (listener != null) {
                                    model = (OrderModel) adapter.k(position);
                                    // Order and purchase items supply the number through
                                    // getMobile; job slips use getKarigarMobile.
                                    listener.onCallClick(model.getMobile(), position);
                                }
                                break;
                        }
                    }

                    @Override
                    public void e(@NonNull c_2 adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            OrderModel model = (OrderModel) adapter.k(position);
                            listener.onOrderLongClick(model, position);
                        }
                    }
                });
                break;
            case 3:
                RecyclerView rvPurchase = helper.d(R.id.rv_parent_list);
                rvPurchase.setLayoutManager(layoutManager);
                rvPurchase.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvPurchase);
                rvPurchase.a(new com.chad.library.a.a.h.a() {
                    @Override
                    public void a(@NonNull final c_2 adapter, @NonNull View view, final int position) {
                        super.a(adapter, view, position);
                        PurchaseModel model;
                        switch (view.getId()) {
                            case R.id.txt_remind:
                            case R.id.lnr_remind:
                                if (listener != null) {
                                    model = (PurchaseModel) adapter.k(position);
                                    listener.onPurchaseRemindClick(model, position);
                                }
                                break;
                            case R.id.txt_call_karigar:
                            case R.id.lnr_call:
                                if (listener != null) {
                                    model = (PurchaseModel) adapter.k(position);
                                    listener.onCallClick(model.getMobile(), position);
                                }
                                break;
                        }
                    }

                    @Override
                    public void e(@NonNull c_2 adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            PurchaseModel model = (PurchaseModel) adapter.k(position);
                            listener.onPurchaseLongClick(model, position);
                        }
                    }
                });
                break;
            case 4:
                RecyclerView rvDesign = helper.d(R.id.rv_parent_list);
                rvDesign.setLayoutManager(new LinearLayoutManager(C, LinearLayoutManager.HORIZONTAL, false));
                rvDesign.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvDesign);
                rvDesign.a(new com.chad.library.a.a.h.a() {
                    @Override
                    public void e(@NonNull c_2 adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            // Unlike types 1 to 3, types 4 to 6 cast the adapter itself. The list
                            // for this section must therefore hold a DesignAdapter, KarigarAdapter
                            // or StockAdapter, or ClassCastException is thrown.
                            DesignModel model = (DesignModel) ((DesignAdapter) adapter).k(position);
                            listener.onDesignClick(model, position);
                        }
                    }
                });
                break;
            case 5:
                RecyclerView rvKarigar = helper.d(R.id.rv_parent_list);
                rvKarigar.setLayoutManager(new LinearLayoutManager(C, LinearLayoutManager.HORIZONTAL, false));
                rvKarigar.setOnFlingListener(null);
                txtViewAll.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvKarigar);
                rvKarigar.a(new com.chad.library.a.a.h.a() {
                    @Override
                    public void a(@NonNull final c_2 adapter, @NonNull View view, final int position) {
                        super.a(adapter, view, position);

                        switch (view.getId()) {
                            case R.id.img_call:
                                if (listener != null) {
                                    KarigarModel model = (KarigarModel) ((KarigarAdapter) adapter).k(position);
                                    listener.onCallClick(model.getMobile(), position);
                                }
                                break;
                            // txt_more only writes a log entry and calls no listener method. It
                            // still does nothing when the listener is null.
                            case R.id.txt_more:
                                if (listener != null)
                                    Logger.logError("DashMore", "DashMore");
                                break;
                        }
                    }

                    @Override
                    public void e(@NonNull c_2 adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            KarigarModel model = (KarigarModel) ((KarigarAdapter) adapter).k(position);
                            listener.onKarigarClick(model, position);
                        }
                    }
                });
                break;
            case 6:
                RecyclerView rvStock = helper.d(R.id.rv_parent_list);
                rvStock.setLayoutManager(new LinearLayoutManager(C, LinearLayoutManager.HORIZONTAL, false));
                rvStock.setOnFlingListener(null);
                // Stock is the only section whose view-all text is GONE. Its lnr_detail still
                // reports viewType 6 through onViewAllClick.
                txtViewAll.setVisibility(View.GONE);
                new GravitySnapHelper(Gravity.START, false).attachToRecyclerView(rvStock);
                rvStock.a(new com.chad.library.a.a.h.a() {
                    @Override
                    public void e(@NonNull c_2 adapter, @NonNull View view, int position) {
                        if (listener != null) {
                            StockModel model = (StockModel) ((StockAdapter) adapter).k(position);
                            listener.onStockClick(model, position);
                        }
                    }
                });
                break;
        }

        return helper;
    }


    /**
     * Binds one section: its title, an optional description and the nested list supplied by the
     * item. The adapter from item.getAdapter() must match the casts in the handlers set up in
     * d(ViewGroup, int).
     */
    @Override
    protected void a(d_2 helper, BaseDashboardMultiItem item) {
        helper.a(R.id.txt_title, item.getTitle());

        if (!StringUtils.isEmpty(item.getDescription())) {
            helper.a(R.id.txt_desc, item.getDescription());
            helper.c(R.id.txt_desc, false);
        } else
            helper.c(R.id.txt_desc, false);

        switch (item.getItemType()) {
            default:
                RecyclerView rvEmpty = helper.d(R.id.rv_parent_list);
                break;
            case 2:
                RecyclerView rvOrder = helper.d(R.id.rv_parent_list);
                if (rvOrder != null) {
                    // When the item has no adapter, or the layout has no rv_parent_list, nothing
                    // in this case runs and the list keeps its earlier state.
                    c_2 orderAdapter = item.getAdapter();
                    if (orderAdapter != null) {
                        rvOrder.setAdapter(orderAdapter);
                        // The size check runs only at bind time. Later changes to the nested data
                        // do not revisit these flags unless the section is bound again.
                        if (orderAdapter.f().size() > 0) {
                            helper.c(R.id.ll_no_record, true);
                            helper.c(R.id.rv_parent_list, true);
                        } else {
                            helper.c(R.id.ll_no_record, false);
                            helper.c(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 6:
                RecyclerView rvStock = helper.d(R.id.rv_parent_list);
                if (rvStock != null) {
                    c_2 stockAdapter = item.getAdapter();
                    if (stockAdapter != null) {
                        rvStock.setAdapter(stockAdapter);
                        if (stockAdapter.f().size() > 0) {
                            helper.c(R.id.ll_no_record, true);
                            helper.c(R.id.rv_parent_list, true);
                        } else {
                            helper.c(R.id.ll_no_record, false);
                            helper.c(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 5:
                RecyclerView rvKarigar = helper.d(R.id.rv_parent_list);
                if (rvKarigar != null) {
                    c_2 karigarAdapter = item.getAdapter();
                    if (karigarAdapter != null) {
                        rvKarigar.setAdapter(karigarAdapter);
                        if (karigarAdapter.f().size() > 0) {
                            helper.c(R.id.ll_no_record, true);
                            helper.c(R.id.rv_parent_list, true);
                        } else {
                            helper.c(R.id.ll_no_record, false);
                            helper.c(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 4:
                RecyclerView rvDesign = helper.d(R.id.rv_parent_list);
                if (rvDesign != null) {
                    c_2 designAdapter = item.getAdapter();
                    if (designAdapter != null) {
                        rvDesign.setAdapter(designAdapter);
                        if (designAdapter.f().size() > 0) {
                            helper.c(R.id.ll_no_record, true);
                            helper.c(R.id.rv_parent_list, true);
                        } else {
                            helper.c(R.id.ll_no_record, false);
                            helper.c(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 3:
                RecyclerView rvPurchase = helper.d(R.id.rv_parent_list);
                if (rvPurchase != null) {
                    c_2 purchaseAdapter = item.getAdapter();
                    if (purchaseAdapter != null) {
                        rvPurchase.setAdapter(purchaseAdapter);
                        if (purchaseAdapter.f().size() > 0) {
                            helper.c(R.id.ll_no_record, true);
                            helper.c(R.id.rv_parent_list, true);
                        } else {
                            helper.c(R.id.ll_no_record, false);
                            helper.c(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
            case 1:
                RecyclerView rvJobSlip = helper.d(R.id.rv_parent_list);
                if (rvJobSlip != null) {
                    c_2 jobSlipAdapter = item.getAdapter();
                    if (jobSlipAdapter != null) {
                        rvJobSlip.setAdapter(jobSlipAdapter);
                        if (jobSlipAdapter.f().size() > 0) {
                            helper.c(R.id.ll_no_record, true);
                            helper.c(R.id.rv_parent_list, true);
                        } else {
                            helper.c(R.id.ll_no_record, false);
                            helper.c(R.id.rv_parent_list, false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Callbacks for taps on dashboard sections. onViewAllClick receives the section viewType from
     * 1 to 6; every other method passes on the position given with the tap inside the nested list.
     */
    public interface DashboardListener {
        void onViewAllClick(int position);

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
