package com.fentador.invoice;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;

import java.util.List;

public final class PaymentModeAdapter extends c_2<String, d_2> {

    /**
     * -1 means no selection, because it never equals a bound position.
     */
    private int selectedPosition = -1;

    public PaymentModeAdapter(Context context, List<String> data) {
        super(R.layout.raw_unit_type, data);
    }

    /**
     * Only stores the index and does not rebind rows, so set it before the rows are drawn.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void a(d_2 helper, String item) {
        helper.a(R.id.txt_type, item);
        if (this.selectedPosition == helper.i()) {
            helper.c(R.id.txt_type, R.drawable.selected_intro_bg);
            helper.f(R.id.txt_type, ContextCompat.getColor(C, R.color.white));
        } else {
            helper.c(R.id.txt_type, R.drawable.intro_skip_bg);
            helper.f(R.id.txt_type, ContextCompat.getColor(C, R.color.colorAccent));
        }
    }
}
