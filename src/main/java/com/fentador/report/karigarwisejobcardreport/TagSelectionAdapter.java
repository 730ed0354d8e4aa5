/*
 * Binds tag entries to a row showing the tag name and a switch whose state follows the tag's
 * checked flag. The switch is set programmatically and then tinted to match that flag. Its clicks
 * are registered as child clicks for the adapter's owner to handle.
 */
package com.fentador.report.karigarwisejobcardreport;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.TagModel;
import com.fentador.utils.AppUtils;
import com.fentador.view.EnhancedSwitch;

import java.util.List;

public final class TagSelectionAdapter extends BaseQuickAdapter<TagModel, BaseViewHolder> {
    public TagSelectionAdapter(List<TagModel> data) {
        super(R.layout.raw_design_tag_selection, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TagModel tagModel) {
        holder.setText(R.id.txt_tag_name, tagModel.getTagName());
        // In BaseQuickAdapter, setGone takes a visibility flag: true keeps the switch visible,
        // false removes the icon and line from the layout.
        holder.setGone(R.id.switch_on_off, true);
        holder.setGone(R.id.imgIcon, false);
        holder.setGone(R.id.imgLine, false);
        holder.setBackgroundColor(2131298739, ContextCompat.getColor(mContext, R.color.white));
        holder.addOnClickListener(R.id.switch_on_off);
        EnhancedSwitch switchOnOff = (EnhancedSwitch) holder.getView(R.id.switch_on_off);
        Boolean checked = tagModel.isChecked();
        // The checked flag is a Boolean that is unboxed here and again for the tint call two lines
        // below.
        switchOnOff.setCheckedProgrammatically(checked);
        Boolean switchChecked = tagModel.isChecked();
        AppUtils.tintSwitchBlue(switchOnOff, switchChecked.booleanValue());
    }
}
