package com.fentador.adapter;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.StockModel;

import java.util.List;

/**
 * a() is empty: rows use raw_stock, but no StockModel field is written.
 */
public class StockAdapter extends c_2<StockModel, d_2> {

    public StockAdapter(List<StockModel> data) {
        super(R.layout.raw_stock, data);
    }

    @Override
    protected void a(d_2 holder, StockModel stockModel) {

    }
}
