/*
 * Fills an adapter view with one raw_selection row per string, putting the string at that position
 * into the row's name text.
 */
package com.fentador.report.designwisestockreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentador.R;

import java.util.ArrayList;

public final class StringSelectionAdapter extends ArrayAdapter<String> {
    private final Context context;
    private ArrayList<String> items;

    public StringSelectionAdapter(Context mContext, ArrayList<String> list) {
        super(mContext, 0, list);
        this.context = mContext;
        this.items = new ArrayList();
        this.items = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, with only its text replaced; inflating with attachToRoot
        // false leaves adding the row to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.raw_selection, parent, false);
        }

        View view = convertView;
        TextView name = (com.digi.TextView) view.findViewById(R.id.name);
        name.setText(items.get(position));
        return view;
    }
}
