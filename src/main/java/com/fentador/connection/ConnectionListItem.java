/*
 * Holds designs for a section shown through an ArrivalDataAdapter. The code matches
 * ConnectionGridItem. The adapter is made once and buildAdapter hands back that same instance on
 * every call.
 */
package com.fentador.connection;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.model.ConnectionResponseDesignInfo;

import java.util.ArrayList;

public class ConnectionListItem extends ConnectionSection {

    private ArrivalDataAdapter adapter;
    private ArrayList<ConnectionResponseDesignInfo> items;
    public ConnectionListItem(
                              Context context,
                              String headerTitle,
                              String headerDesc,
                              int flag,
                              ArrayList<ConnectionResponseDesignInfo> arrivals,
                              int spanCount) {
        super(headerTitle, headerDesc, flag, spanCount);
        this.items = arrivals;
        // The list reference and spanCount both go straight to the adapter; the list is shared,
        // not copied here.
        adapter = new ArrivalDataAdapter(context, items, spanCount);
    }

    @Override
    public BaseQuickAdapter buildAdapter() {
        return this.adapter;
    }
}
