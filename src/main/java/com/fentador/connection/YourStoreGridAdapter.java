/*
 * Renders home-screen sections of item types 3 and 4 as rows. Each row has a header, a count, a
 * view-all button and a nested two-column grid of designs. onCreateDefViewHolder sets up each new
 * holder once: layout manager, padding and click routing. convert then attaches the section's own
 * adapter on every bind. Clicks inside the nested grid are mapped by child view id to
 * GridActionListener calls, each carrying the row's viewType. The contact-us action instead opens
 * ContactUsWhiteLabelActivity directly.
 */
package com.fentador.connection;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.customerApp.ContactUsWhiteLabelActivity;
import com.fentador.logging.Logger;
import com.fentador.model.ConnectionResponseDesignInfo;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class YourStoreGridAdapter extends BaseMultiItemQuickAdapter<ConnectionSection, BaseViewHolder> {
    /**
     * May be null; every callback below checks it before use, so taps are dropped when it is
     * absent.
     */
    private final GridActionListener listener;

    /**
     * Registers only types 3 and 4, both on the same row layout. Sections of other types get no
     * setup in onCreateDefViewHolder and no binding in convert.
     */
    public YourStoreGridAdapter(List<? extends ConnectionSection> data, GridActionListener listener) {
        // Unchecked cast so that lists typed to any ConnectionSection subclass can be passed; the
        // base adapter then reads them as ConnectionSection.
        super((List<ConnectionSection>) data);
        addItemType(3, R.layout.raw_your_store_home_list);
        addItemType(4, R.layout.raw_your_store_home_list);
        this.listener = listener;
    }

    /**
     * Listeners are attached here, once per created holder, rather than in convert. Rebinding a
     * recycled holder therefore never stacks a second touch listener. viewType is captured by the
     * closures and passed on to the listener.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder view = super.onCreateDefViewHolder(parent, viewType);
        View btnMore= view.getView(R.id.txt_view_all);
        view.getView(R.id.lnr_detail);
        // The view-all tap reports only the row's viewType, not which section is shown, so the
        // listener must tell sections apart by type.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(listener != null){
                    listener.onViewAllClick(viewType);
                }
                    }
                });
                // A new GridLayoutManager per holder is needed because a RecyclerView rejects a
                // layout manager already attached to another one. It lays the nested items out in
                // 2 columns.
                GridLayoutManager gm = new GridLayoutManager(mContext, 2);

                switch (viewType){
                    case 3:{
                        //NEW LIST
                        RecyclerView mRecycle = (RecyclerView)view.getView(R.id.rv_order_details);
                        // setPadding takes pixels, so this is 8 px of top space, not 8 dp.
                        mRecycle.setPadding(0,8,0,0);
                        // With nested scrolling off, the inner grid does not scroll by itself
                        // inside the outer list.
                        mRecycle.setNestedScrollingEnabled(false);
                        mRecycle.setLayoutManager(gm);
                        btnMore.setVisibility(View.VISIBLE);
                        // This library listener handles taps on the nested list. Whole-row taps
                        // reach onSimpleItemClick. Taps on child views reach onItemChildClick only
                        // for ids the nested adapter registered as clickable children.
                        mRecycle.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                super.onItemChildClick(adapter, view, position);
                                switch (view.getId()) {
                                    case R.id.txt_want_to_know_more :
                                        // Starts the activity straight from mContext, without the
                                        // listener, so this works even when listener is null.
                                        Intent intent1 = new Intent(mContext, ContactUsWhiteLabelActivity.class);
                                        mContext.startActivity(intent1);
                                        break;
                                    case R.id.lnr_btn_add_qty:
                                        if(listener != null){
                                            Logger.logErrorTrace("call adapter 5 api >>>>");
                                            // The cast holds for sections whose nested adapter was
                                            // built from ConnectionResponseDesignInfo lists, as in
                                            // the shown section classes.
                                            ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                                            // Passes the tapped view and viewType so the listener
                                            // can update that view and tell which section type it
                                            // came from.
                                            listener.onAddQtyClick(data, view, position, viewType);
                                        }
                                        break;
                                    case R.id.lnr_add_to_wishlist:
                                    // Both wishlist ids share one branch, so the add and the saved
                                    // icons trigger the same onWishlistClick call.
                                    case R.id.img_saved_wishlist:{
                                        if(listener != null){
                                            Logger.logErrorTrace("call adapter 5 api >>>>");
                                            ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                                            listener.onWishlistClick(data, view, position, viewType);
                                        }
                                    }
                                    break;
                                    // The details button and a plain row tap, handled below, both
                                    // end in onDetailsClick with the same item and position.
                                    case R.id.btn_view_dtls:{
                                        Logger.logErrorTrace("call adapter 4 api >>>>");
                                        if(listener != null){
                                            ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                                            listener.onDetailsClick(data, position);
                                        }
                                    }
                                    break;
                                }
                            }

                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Logger.logErrorTrace("call adapter 3 api >>>>");
                                if(listener != null){
                                    ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                                    listener.onDetailsClick(data, position);
                                }
                            }
                        });
                    }
                    break;
                    // Same setup as type 3; only the log tags and the order of the switch cases
                    // differ, and the routing is the same.
                    case 4:{
                        //NEW LIST
                        RecyclerView mRecycle = (RecyclerView)view.getView(R.id.rv_order_details);
                        mRecycle.setPadding(0,8,0,0);
                        mRecycle.setNestedScrollingEnabled(false);
                        mRecycle.setLayoutManager(gm);
                        btnMore.setVisibility(View.VISIBLE);
                        mRecycle.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                super.onItemChildClick(adapter, view, position);
                                switch (view.getId()) {
                                    case R.id.lnr_add_to_wishlist:
                                    case R.id.img_saved_wishlist:{
                                        Logger.logErrorTrace("call adapter 8 api >>>>");
                                        if(listener != null){
                                            ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                                            listener.onWishlistClick(data, view, position, viewType);
                                        }
                                    }
                                    break;
                                    case R.id.btn_view_dtls:{
                                        Logger.logErrorTrace("call adapter 7 api >>>>");
                                        if(listener != null){
                                            ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                                            listener.onDetailsClick(data, position);
                                        }
                                    }
                                    break;
                                    case R.id.lnr_btn_add_qty:
                                        if(listener != null){
                                            Logger.logErrorTrace("call adapter 5 api >>>>");
                                            ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                                            listener.onAddQtyClick(data, view, position, viewType);
                                        }
                                        break;
                                    case R.id.txt_want_to_know_more :
                                        Intent intent1 = new Intent(mContext, ContactUsWhiteLabelActivity.class);
                                        mContext.startActivity(intent1);
                                        break;
                                }
                            }

                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                if(listener != null){
                                    Logger.logErrorTrace("call adapter 6 api >>>>");
                                    ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                                    listener.onDetailsClick(data, position);
                                }
                            }
                        });
                    }
                    break;
                }
        return view;
    }

    /**
     * Runs on every bind. It sets the title and count, then attaches the section's nested adapter
     * and toggles visibility by whether that adapter has data.
     */
    @Override
    protected void convert(BaseViewHolder helper, ConnectionSection item) {

        helper.setText(R.id.txt_header_title, item.getTitle());


        // A positive count is formatted with AppUtils.formatDecimalTwo; zero or negative shows an
        // empty string.
        helper.setText(R.id.txt_total_count_title, item.getTotalCount() > 0 ? AppUtils.formatDecimalTwo(item.getTotalCount()): "");
        // In this library version the flag means visible, so the count is shown for types 3 and 4,
        // the only types this adapter registers.
        helper.setGone(R.id.txt_total_count_title, item.getItemType() == 3 || item.getItemType() == 4);

        switch (item.getItemType()) {
            case 3:
            case 4:
                RecyclerView mRecycle = (RecyclerView)helper.getView(R.id.rv_order_details);
                if (mRecycle != null) {
                    // For the shown section classes this returns the adapter made in the section's
                    // constructor, so each rebind reattaches the same nested adapter.
                    BaseQuickAdapter<?, ?> adapter = item.buildAdapter();
                    if (adapter != null) {
                        mRecycle.setAdapter(adapter);
                        // An empty section hides both the view-all button and the nested list,
                        // leaving only the header; any data shows both.
                        if(adapter.getData().size() > 0){
                            helper.setGone(R.id.txt_view_all, true);
                            helper.setGone(R.id.rv_order_details, true);
                        }else{
                            helper.setGone(R.id.txt_view_all, false);
                            helper.setGone(R.id.rv_order_details, false);
                        }
                    }
                }
                break;
            default: {
                helper.getView(R.id.rv_order_details);
            }
        }
    }

    /**
     * Callbacks for taps in this adapter's rows. viewType is 3 or 4, and position is the index in
     * the nested grid, not the outer row.
     */
    public interface GridActionListener{
        void onViewAllClick(int viewType);
        void onDetailsClick(ConnectionResponseDesignInfo data, int position);
        void onWishlistClick(ConnectionResponseDesignInfo data, View v1, int position, int viewType);
        void onAddQtyClick(ConnectionResponseDesignInfo data, View v1, int position, int viewType);
    }
}
