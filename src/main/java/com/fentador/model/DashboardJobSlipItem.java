/*
 * Dashboard section for JobSlipModel items. The constructor hands title, subtitle, type and span
 * to BaseDashboardMultiItem, then builds one JobSlipAdapter from the context and the list.
 * getAdapter returns that same adapter every time.
 */
package com.fentador.model;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentador.adapter.JobSlipAdapter;

import java.util.ArrayList;

public class DashboardJobSlipItem extends BaseDashboardMultiItem {

    private JobSlipAdapter adapter;
    private ArrayList<JobSlipModel> data;

    public DashboardJobSlipItem(Context context, String title, String subTitle, int type, ArrayList<JobSlipModel> data, int span) {
        super(title, subTitle, type, span);
        this.data = data;
        this.adapter = new JobSlipAdapter(context, this.data);
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
}
