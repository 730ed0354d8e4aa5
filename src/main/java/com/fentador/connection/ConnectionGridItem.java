/*
 * Wraps a list of designs as a section backed by one ArrivalDataAdapter, created in the
 * constructor and returned unchanged by buildAdapter on every call.
 */
package com.fentador.connection;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.model.ConnectionResponseDesignInfo;

import java.util.ArrayList;

public class ConnectionGridItem extends ConnectionSection {
    private ArrivalDataAdapter adapter;
    private ArrayList<ConnectionResponseDesignInfo> items;
    public ConnectionGridItem(
            Context context,
            String headerTitle,
            String headerDesc,
            int flag,
            ArrayList<ConnectionResponseDesignInfo> arrivals,
                              int spanCount) {
        super(headerTitle, headerDesc, flag, spanCount);
        this.items = arrivals;
        // spanCount goes both to the section base and to the nested adapter, so the section and
        // its rows use the same value.
        adapter = new ArrivalDataAdapter(context, items, spanCount);
    }

    @Override
    public BaseQuickAdapter buildAdapter() {
        return this.adapter;
    }
}
