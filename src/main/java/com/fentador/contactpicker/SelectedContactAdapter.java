package com.fentador.contactpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.contactpicker.contact.Contact;

import java.util.List;
import java.util.Locale;

/**
 * The horizontal strip of the contacts picked so far, in the order they were picked: the initial on
 * the contact's colour and the name. A tap on a chip (handled by the activity) removes it.
 */
public class SelectedContactAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

    public SelectedContactAdapter(Context context, List<Contact> data) {
        super(R.layout.mcp_selected_contact, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Contact item) {
        String name = item.getDisplayName() == null ? "" : item.getDisplayName();
        helper.setText(R.id.mcp_txt_name, name);
        helper.setText(R.id.mcp_txt_initial, name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(item.getColor());
        helper.getView(R.id.mcp_txt_initial).setBackground(circle);
    }
}
