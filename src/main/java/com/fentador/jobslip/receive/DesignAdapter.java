/*
 * Binds one row per design: an editable current stock quantity, the finished stock, the resulting
 * total, and a nested PieceAdapter list of pieces when the is_piece_stock preference is 1. Typing
 * in the top field goes through DesignQuantityWatcher, which stores the number as the design's
 * current stock. When the design's last piece has no piece id, that piece also receives the number
 * as its dispatch quantity, and the total is recomputed and redrawn in place. filterPieces drops
 * pieces without an id before display, so such a piece lives in the model but never gets a row.
 */
package com.fentador.jobslip.receive;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.jobslip.DesignInfoModel;
import com.fentador.model.PieceMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class DesignAdapter extends BaseQuickAdapter<DesignInfoModel, BaseViewHolder> {


    public boolean changed;
    private AppCompatActivity activity;

    public DesignAdapter(AppCompatActivity context, List<DesignInfoModel> data) {

        super(R.layout.raw_dispatch_design_detail, data);

        this.changed = false;

        this.activity = context;

        new CustomTypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.hind_vadodara_regular)));
        new CustomTypefaceSpan("", Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.hind_vadodara_medium)));
    }


    @Override
    protected void convert(BaseViewHolder holder, DesignInfoModel designItem) {

        holder.setText(R.id.txt_name, designItem.getDesignName());

        RecyclerView colorRecycler = (RecyclerView) holder.getView(R.id.recycler_dispatch_piece_details);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this.activity));

        EditText editText= (EditText) holder.getView(R.id.edt_top_quantity);
        // The tag holds the bind-time position that the watcher checks. The previous watcher
        // stored under R.id.edt_top_quantity is removed, so a recycled field writes into only one
        // design.
        editText.setTag(holder.getLayoutPosition());
        Object oldWatcher = editText.getTag(R.id.edt_top_quantity);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        DesignQuantityWatcher watcher = new DesignQuantityWatcher(holder,editText, holder.getLayoutPosition());
        editText.setTag(R.id.edt_top_quantity, watcher);
        editText.addTextChangedListener(watcher);
        // This setText fires the watcher just attached, so the shown current stock can be written
        // back through it when its guard passes.
        editText.setText((AppUtils.formatDecimalTwo(designItem.getCurrentStockQuantity())));
        holder.setText(R.id.txt_finished_stock, (" + " + AppUtils.formatDecimalTwo(designItem.getFinishedStockQuantity())));
        holder.setText(R.id.txt_total_stock, (" = " + AppUtils.formatDecimalTwo(designItem.getTotalStockQuantity())));

        // A missing preference reads as 0, which hides the piece list.
        final int is_piece_stock = PrefsStore.getInt("is_piece_stock", 0);
        if(is_piece_stock == 1){

            // Only pieces with an id get rows in the nested list.
            ArrayList<PieceMaster> list = filterPieces(designItem.getPieceList());
            PieceAdapter pieceAdapter = new PieceAdapter(activity, list);
            pieceAdapter.setPieces(designItem.getPieceList());
            colorRecycler.setAdapter(pieceAdapter);

            colorRecycler.setVisibility(View.VISIBLE);

        } else {

            colorRecycler.setVisibility(View.GONE);
        }

    }

    // Keeps only the pieces that have a piece id
    private ArrayList<PieceMaster> filterPieces(ArrayList<PieceMaster> rawList){
        ArrayList<PieceMaster> list = new ArrayList<PieceMaster>();

        // Keeps the original order and skips pieces whose id is null or empty; an empty input
        // gives an empty list.
        for (int plycount = 0; plycount < rawList.size(); plycount++) {
            if (!StringUtils.isNullOrEmpty(rawList.get(plycount).getPieceId())) {
                list.add(rawList.get(plycount));
            }
        }

        return list;
    }

    /**
     * Writes the top field's number into the design it was bound for. It also keeps that design's
     * id-less last piece and its total in step.
     */
    private class DesignQuantityWatcher implements TextWatcher

    {

        private int position;
        /**
         * The holder is kept so this row's total label can be redrawn without a rebind.
         */
        private BaseViewHolder holder;
        private EditText editText;

        private DesignQuantityWatcher(BaseViewHolder holder, EditText view, int position) {
            editText = view;
            this.position = position;
            this.holder = holder;
        }

        public void afterTextChanged(Editable editable) {

            // Replacing the text re-enters afterTextChanged with "0.", which parses to 0 before
            // this call continues.
            if(editText.getText().toString().trim().equalsIgnoreCase("."))
            {
                editText.setText("0."); // ... just replace the "." with "0."
                editText.setSelection(editText.getText().toString().trim().length()); // set cursor at the end of edittext
            }


            // if edit text is focused then update
            if (((Integer) editText.getTag()).intValue() == position && position <= getData().size() - 1 && editText.getId() ==  R.id.edt_top_quantity && editText.isCursorVisible()) {

                // Runs only when the field still carries this watcher's position, that position is
                // inside the list, and the cursor is visible. Empty text stores 0.
                double dispatchQty =0;

                if (editText.getText().toString().trim().length() > 0) {
                    // The number passes through AppUtils.formatDecimalTwo and is parsed back
                    // before it is stored.
                    dispatchQty = Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(editText.getText().toString().trim())));
                }

                DesignInfoModel entity = getData().get(position);
                entity.setCurrentStockQuantity(dispatchQty);

                ArrayList<PieceMaster> Pieces = getData().get(position).getPieceList();
                // Only the last piece is checked. When that piece has an id, the typed value
                // changes the current stock but neither the piece's dispatch quantity nor the
                // total.
                if(Pieces != null && Pieces.size()> 0) {
                    if (StringUtils.isNullOrEmpty(Pieces.get(Pieces.size() - 1).getPieceId())) {
                        Pieces.get(Pieces.size() - 1).setDispatchQuantity(dispatchQty);
                        entity.setPieceList(Pieces);
                        // Total is typed plus finished. For example, 50 typed with 8 finished
                        // gives 58.
                        entity.setTotalStockQuantity(dispatchQty + entity.getFinishedStockQuantity());
                        // The label is set on the held holder. Calling notifyItemChanged instead
                        // would rerun convert, which calls setText on the field being edited.
                        holder.setText(R.id.txt_total_stock, (" = " + AppUtils.formatDecimalTwo(entity.getTotalStockQuantity())));
                    }
                }
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

}
