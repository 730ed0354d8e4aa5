/*
 * Dashboard section showing a list of DesignModel items. The constructor passes title, subtitle,
 * view type and span to BaseDashboardMultiItem, then builds one DesignAdapter from the context,
 * the list and a false flag. getAdapter returns that same adapter on every call.
 */
package com.fentador.model;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.adapter.DesignAdapter;

import java.util.ArrayList;

public class DashboarDesignItem extends BaseDashboardMultiItem {

    private DesignAdapter adapter;
    private ArrayList<DesignModel> data;

    public DashboarDesignItem(Context context, String title, String subTitle, int type, ArrayList<DesignModel> data, int span) {
        super(title, subTitle, type, span);
        this.data = data;
        this.adapter = new DesignAdapter(context, this.data, false);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
}
