/*
 * Shows each UnitsMaster as a tax breakup row, putting its short name in the title view and its
 * unit name in the value view.
 */
package com.fentador.invoice;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.UnitsMaster;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TaxBreakupAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<UnitsMaster, BaseViewHolder> {
    public TaxBreakupAdapter(Context context, List<? extends UnitsMaster> data) {
        super(R.layout.raw_tax_breakup, (List<UnitsMaster>) data);
        Intrinsics.checkNotNullParameter(data, "data");
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitsMaster master) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        // A null item throws before any view is touched.
        Intrinsics.checkNotNull(master);
        helper.setText(R.id.txtSGSTTitle, master.getShortName());
        helper.setText(R.id.txtSGST, master.getUnitName());
    }
}
