/*
 * Renders home-screen sections of item types 1 and 2 as rows. Each row has a header, a count, a
 * view-all button and a horizontal nested list that snaps to its start. Each new holder is set up
 * once in onCreateDefViewHolder, and convert attaches the section's adapter on every bind.
 * Whole-item taps in the nested list are sent to LinearActionListener with the row's viewType;
 * child-view taps are not passed on.
 */
package com.fentador.connection;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.ConnectionResponseDesignInfo;
import com.fentador.utils.AppUtils;
import com.fentador.view.GravitySnapHelper;

import java.util.List;

public final class YourStoreLinearAdapter extends BaseMultiItemQuickAdapter<ConnectionSection, BaseViewHolder> {
    /**
     * May be null; both callbacks check it first, so taps are dropped when none is given.
     */
    private final LinearActionListener listener;

    /**
     * Only types 1 and 2 are registered, both on the layout the grid adapter also uses. The
     * unchecked cast accepts lists of any ConnectionSection subclass.
     */
    public YourStoreLinearAdapter(List<? extends ConnectionSection> data, LinearActionListener listener) {
        super((List<ConnectionSection>) data);
        addItemType(1, R.layout.raw_your_store_home_list);
        addItemType(2, R.layout.raw_your_store_home_list);
        this.listener = listener;
    }

    /**
     * Setup runs once per holder, so recycled rows do not gain extra listeners or snap helpers.
     * viewType is captured for the callbacks.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder view = super.onCreateDefViewHolder(parent, viewType);
        View newBtnMore= view.getView(R.id.txt_view_all);
        view.getView(R.id.lnr_detail);
        newBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(listener != null){
                    listener.onViewAllClick(viewType);
                }
            }
        });
        // Horizontal and not reversed. A fresh instance per holder is required because one layout
        // manager can serve only one RecyclerView.
        LinearLayoutManager gm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        switch (viewType){
            case 1:
                RecyclerView newmRecycle = (RecyclerView)view.getView(R.id.rv_order_details);
                newmRecycle.setNestedScrollingEnabled(false);
                newmRecycle.setLayoutManager(gm);

                //ini OnFlingListener untuk clear listener menggunakan snap helper
                newmRecycle.setOnFlingListener(null);
                newBtnMore.setVisibility(View.VISIBLE);

                //initSnapHelper
                GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START, false);
                // The helper is attached after the fling listener above is cleared, the order the
                // existing comment ties to the snap helper; it is created per holder along with
                // the list.
                snapHelper.attachToRecyclerView(newmRecycle);
                newmRecycle.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        super.onItemChildClick(adapter, view, position);
                        // Child-view taps end here; nothing is forwarded to the listener for them.
                        view.getId();
                    }

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Logger.logErrorTrace("call adapter 1 api >>>>");
                        if(listener != null){
                            ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                            // Passes the nested item, its index inside the horizontal list, and
                            // the row type 1 or 2.
                            listener.onItemClick(data, position, viewType);
                        }
                    }
                });
                break;
            // Same setup as type 1, with its own snap helper instance; only the log tag differs.
            case 2:
                RecyclerView mRecycle = (RecyclerView)view.getView(R.id.rv_order_details);
                mRecycle.setNestedScrollingEnabled(false);
                mRecycle.setLayoutManager(gm);

                //ini OnFlingListener untuk clear listener menggunakan snap helper
                mRecycle.setOnFlingListener(null);
                newBtnMore.setVisibility(View.VISIBLE);

                //initSnapHelper
                GravitySnapHelper newSnapHelper = new GravitySnapHelper(Gravity.START, false);
                newSnapHelper.attachToRecyclerView(mRecycle);
                mRecycle.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener(){
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        super.onItemChildClick(adapter, view, position);
                        view.getId();
                    }

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Logger.logErrorTrace("call adapter 2 api >>>>");
                        if(listener != null){
                            ConnectionResponseDesignInfo data = (ConnectionResponseDesignInfo) adapter.getItem(position);
                            listener.onItemClick(data, position, viewType);
                        }
                    }
                });
                break;
        }
        return view;
    }

    /**
     * Runs on every bind. It sets the title and count, attaches the section's nested adapter and
     * shows or hides the list by its size.
     */
    @Override
    protected void convert(BaseViewHolder helper, ConnectionSection item) {
        helper.setText(R.id.txt_header_title, item.getTitle());
        // Only a positive count gets text, formatted with AppUtils.formatDecimalTwo; otherwise the
        // field is set empty.
        helper.setText(R.id.txt_total_count_title, item.getTotalCount() > 0 ? AppUtils.formatDecimalTwo(item.getTotalCount()): "");
        // The flag means visible in this library version, so the count shows for types 1 and 2,
        // the only types registered here.
        helper.setGone(R.id.txt_total_count_title, item.getItemType() == 1 || item.getItemType() == 2);
        switch (item.getItemType()) {
            case 1:
            case 2:
                RecyclerView mRecycle = (RecyclerView)helper.getView(R.id.rv_order_details);
                if (mRecycle != null) {
                    // Reattaches the section's adapter on each bind; for the shown section classes
                    // this is the single instance made in the section's constructor.
                    BaseQuickAdapter<?, ?> adapter = item.buildAdapter();
                    if (adapter != null) {
                        mRecycle.setAdapter(adapter);
                        // With no data, both the view-all button and the nested list are gone, so
                        // an empty section shows only its header.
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
     * position is the index in the nested horizontal list, and viewType is the row type, 1 or 2.
     */
    public interface LinearActionListener {
        void onViewAllClick(int viewType);

        void onItemClick(ConnectionResponseDesignInfo data, int position, int viewType );
     }
}
