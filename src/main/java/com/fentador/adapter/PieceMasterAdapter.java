/*
 * Renders PieceMaster entries as raw_selection rows for an ArrayAdapter-driven list, showing each
 * piece name and marking the entry whose id is '0' with an add icon.
 */
package com.fentador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.digi.TextView;
import com.fentador.R;
import com.fentador.model.PieceMaster;

import java.util.ArrayList;
import java.util.List;

public class PieceMasterAdapter extends ArrayAdapter<PieceMaster> {
    private Context context;
    /**
     * Holds the same list passed to the superclass, so getView reads the entries the adapter
     * holds.
     */
    private List<PieceMaster> pieces = new ArrayList<>();

    public PieceMasterAdapter(Context context, ArrayList<PieceMaster> list) {
        super(context, 0, list);
        this.context = context;
        pieces = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // raw_selection is inflated only when no recycled view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.raw_selection, parent, false);
        }

        PieceMaster pieceMaster = pieces.get(position);
        TextView tx_select_name = (TextView) convertView.findViewById(R.id.txt_select_name);
        tx_select_name.setText(pieceMaster.getPieceName());
        // Id '0' gets a left add icon. Other rows clear all compound drawables (0 means none) so a
        // recycled view drops the icon. getPieceId() must not return null.
        if (pieceMaster.getPieceId().equalsIgnoreCase("0")) {
            tx_select_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_blue_selectore, 0, 0, 0);
        } else {
            tx_select_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }
}
