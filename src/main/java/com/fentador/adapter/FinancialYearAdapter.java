/*
 * Shows each financial-year string unchanged as the txt_item_value text of a raw_financial_year
 * row, one row per list entry, with no selection or other per-row state.
 */
package com.fentador.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;

import java.util.List;

public class FinancialYearAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FinancialYearAdapter(Context context, List<String> data) {
        super(R.layout.raw_financial_year, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.txt_item_value, item);
    }
}
