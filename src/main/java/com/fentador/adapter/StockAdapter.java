package com.fentador.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.StockModel;

import java.util.List;

/**
 * convert() is empty: rows use raw_stock, but no StockModel field is written.
 */
public class StockAdapter extends BaseQuickAdapter<StockModel, BaseViewHolder> {

    public StockAdapter(List<StockModel> data) {
        super(R.layout.raw_stock, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StockModel stockModel) {

    }
}
