/*
 * Lists lock restriction entries, each with a title and a restricted date that the user picks
 * through the date field or clears with the clear icon. Taps on both are forwarded to the base
 * adapter's child click listener. The row's look is derived entirely from the model's date string.
 */
package com.fentador.adapter;

import android.content.Context;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.StringUtils;
import com.fentador.R;
import com.fentador.model.LockRestrictionModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class LockRestrictionAdapter extends BaseQuickAdapter<LockRestrictionModel, BaseViewHolder> {

    public LockRestrictionAdapter(Context mContext, List<LockRestrictionModel> data) {
        super(R.layout.raw_lock_data_upto, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LockRestrictionModel model) {

        helper.setText(R.id.txt_no, model.getTitle());

        EditText editText = helper.getView(R.id.et_date);
        // Converts the stored ISO-style timestamp into a day, short month and year for display.
        editText.setText(AppUtils.formatDate(model.getRestrictedDate(),
                "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));

        // lighter picker icon once a date is set
        if(!StringUtils.isEmpty(model.getRestrictedDate()))
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_date_picker_24dp_selector_light, 0);
        else
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_date_picker_24dp_selector, 0);

        // An empty date hides the clear icon as INVISIBLE, so it keeps its space.
        helper.setVisible(R.id.img_clear, !StringUtils.isEmpty(model.getRestrictedDate()));

        helper.addOnClickListener(R.id.et_date);
        helper.addOnClickListener(R.id.img_clear);
    }
}
