/*
 * Binds each selected customer into a compact chip row that shows the customer's name, the photo
 * view and a cancel icon. The base adapter calls convert once for each bound row. The only state
 * kept is the context passed in, which is used to resolve the tint colour.
 */
package com.fentador.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.CustomerModel;
import com.fentador.view.CircleImageView;

import java.util.List;

public class CustomerChipAdapter extends BaseQuickAdapter<CustomerModel, BaseViewHolder> {

    private Context context;

    public CustomerChipAdapter(Context context, List<CustomerModel> customers) {
        super(R.layout.kariger_selected_chip, customers);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerModel item) {

        helper.setText(R.id.txt_customer_name, item.getCustomerName());

        CircleImageView imgCustomer = helper.getView(R.id.img_customer);
        AppCompatImageView cancelSelection = helper.getView(R.id.img_cancel_selection);

        // The tint is reapplied on every bind, so a recycled row shows the same colour as a fresh
        // one.
        cancelSelection.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent_opacity_54), PorterDuff.Mode.SRC_ATOP);

        imgCustomer.setVisibility(View.VISIBLE);
    }
}
