/*
 * Shows each PieceMaster as a card whose nested RecyclerView lists that piece's sizes through a
 * new StockSizeAdapter built on every bind. The editable and expandAll flags are copied into the
 * nested adapter at bind time. Delete and edit clicks on a size are forwarded to the hosting
 * activity, and only AddStockActivity or AddPieceDetailActivity hosts act on them. Both the card's
 * position and the size's position are passed so the activity can locate the size.
 */
package com.fentador.stock;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.PieceMaster;
import com.fentador.model.SizeModel;
import com.fentador.purcahseinward.AddPieceDetailActivity;
import com.fentador.size.StockSizeAdapter;

import java.util.List;

public class PieceSizeAdapter extends BaseQuickAdapter<PieceMaster, BaseViewHolder> {

    private Context context;
    private List<PieceMaster> data;
    private boolean editable;
    /**
     * This flag is read only in convert, so changing it through setExpandAll affects a card only
     * when that card is bound again.
     */
    private boolean expandAll = false;

    public PieceSizeAdapter(Context context, List<PieceMaster> data, boolean editable) {
        super(R.layout.frg_piece_stock, data);
        this.data = data;
        this.context = context;
        this.editable = editable;
    }

    public void setExpandAll(boolean expand) {
        expandAll = expand;
    }

    /**
     * Returns the list passed to the constructor, which is the same list the base adapter was
     * given.
     */
    @Override
    public List<PieceMaster> getData() {
        return data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final PieceMaster item) {
        holder.setText(R.id.txt_top, item.getPieceName());
        holder.addOnClickListener(R.id.btn_add_size);
        RecyclerView rcl_size = (RecyclerView) holder.getView(R.id.rcl_size);
        // A null or empty size list hides the nested list instead of binding an empty adapter to
        // it.
        if (item.getSizeList() != null && item.getSizeList().size() > 0) {
            rcl_size.setVisibility(View.VISIBLE);
            rcl_size.setLayoutManager(new LinearLayoutManager(context));
            StockSizeAdapter sizeAdapter = new StockSizeAdapter(context, item.getSizeList());
            // editable decides whether the nested rows show stock, and expandAll drives both the
            // count and the quantity columns.
            sizeAdapter.setShowStock(editable);
            sizeAdapter.setShowCount(expandAll);
            sizeAdapter.setShowQty(expandAll);
            rcl_size.setAdapter(sizeAdapter);
            // holder.getLayoutPosition is read when the click happens rather than at bind time, so
            // it gives the card's current position even after cards above it move.
            sizeAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
                switch (view.getId()) {
                    case R.id.btn_delete: {
                        // AddStockActivity also receives 3 as its last argument, while
                        // AddPieceDetailActivity gets only the two positions, the size name and
                        // the prompt text.
                        if (context instanceof AddStockActivity) {
                            ((AddStockActivity) context).confirmDeleteItem(holder.getLayoutPosition(),
                                    position, ((SizeModel) item.getSizeList().get(position)).getSizeName(),
                                    context.getResources().getString(R.string.delete_size), 3);
                        } else if (context instanceof AddPieceDetailActivity) {
                            ((AddPieceDetailActivity) context).showDeleteConfirm(holder.getLayoutPosition(),
                                    position, ((SizeModel) item.getSizeList().get(position)).getSizeName(),
                                    context.getResources().getString(R.string.delete_size));
                        }
                        break;
                    }
                    // Edit passes the size id rather than its name; AddStockActivity opens its
                    // editor and AddPieceDetailActivity opens its selector.
                    case R.id.btn_edit: {
                        if (context instanceof AddStockActivity) {
                            ((AddStockActivity) context).openSizeEditor(holder.getLayoutPosition(),
                                    position, ((SizeModel) item.getSizeList().get(position)).getSizeId());
                        } else if (context instanceof AddPieceDetailActivity) {
                            ((AddPieceDetailActivity) context).openSizeSelector(holder.getLayoutPosition(),
                                    position, ((SizeModel) item.getSizeList().get(position)).getSizeId());
                        }
                        break;
                    }
                }
            });
        } else {
            rcl_size.setVisibility(View.GONE);
        }
    }
}
