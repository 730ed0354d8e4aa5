/*
 * Supplies one raw_selection row per UnitsMaster item, showing the unit name, and marks the
 * special entry with id 0 named Add HSN with a plus icon.
 */
package com.fentador.jobslip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.digi.TextView;
import com.fentador.R;
import com.fentador.model.UnitsMaster;

import java.util.ArrayList;
import java.util.List;

public class UnitsMasterAdapter extends ArrayAdapter<UnitsMaster> {
    private Context context;
    private List<UnitsMaster> units = new ArrayList<>();

    public UnitsMasterAdapter(Context context, ArrayList<UnitsMaster> list) {
        // Resource 0 is passed because getView inflates its own layout; the same list object is
        // also kept in units for position lookups.
        super(context, 0 , list);
        this.context = context;
        units = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.raw_selection,parent,false);
        }

        UnitsMaster unitsMaster = units.get(position);

        TextView name = convertView.findViewById(R.id.txt_name);

        name.setText(unitsMaster.getUnitName());

        // The id test runs first, so the name is only compared on rows whose id is 0.
        if(unitsMaster.getUnitId() == 0 && unitsMaster.getUnitName().equalsIgnoreCase("Add HSN"))
        {
            name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_blue_selectore,0, 0, 0);
        }
        else
        {
            // The icon must be cleared here because a recycled row may still carry the Add HSN
            // plus icon.
            name.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        }
        return convertView;
    }
}
