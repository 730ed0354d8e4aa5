package com.fentador.invoice;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.UnitsMaster;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TaxBreakupAdapter extends com.chad.library.a.a.c_2<UnitsMaster, BaseViewHolder> {
    public TaxBreakupAdapter(Context context, List<? extends UnitsMaster> data) {
        super(R.layout.raw_tax_breakup, (List<UnitsMaster>) data);
        Intrinsics.c(data, "data");
    }

    /**
     * Each unit fills the SGST-named views: its short name goes to txtSGSTTitle and its unit name
     * to txtSGST.
     */
    @Override
    protected void a(BaseViewHolder helper, UnitsMaster master) {
        Intrinsics.c(helper, "helper");
        Intrinsics.checkNotNull(master);
        helper.a(R.id.txtSGSTTitle, master.getShortName());
        helper.a(R.id.txtSGST, master.getUnitName());
    }
}
