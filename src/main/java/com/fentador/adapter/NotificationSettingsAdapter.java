/*
 * Shows one row per NotificationSettingsModel with its display name and an on/off switch, and
 * keeps the model's checked value in step with the switch. convert() first sets the switch
 * position and style from the model. It then attaches a listener that restyles the switch and
 * writes 1 or 0 back into the adapter's data each time the user toggles it.
 */
package com.fentador.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentador.R;
import com.fentador.model.NotificationSettingsModel;
import com.fentador.utils.AppUtils;

import java.util.List;

public final class NotificationSettingsAdapter  extends BaseQuickAdapter<NotificationSettingsModel, BaseViewHolder> {

    public NotificationSettingsAdapter(Context mContext, List<NotificationSettingsModel> list) {
        super(R.layout.raw_notification_settings_data, list);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final NotificationSettingsModel model) {

        helper.setText(R.id.txt_display_name, model.getDisplay_name());

        // isChecked() is an Integer and the switch is on only for 1, so null, 0 or 2 all show as
        // off.
        View findViewById = helper.getView(R.id.switch_on_off);
        ((SwitchCompat) findViewById).setChecked(model.isChecked() != null && model.isChecked() == 1);

        // The style is applied here for the bound state and again in the listener on each toggle,
        // so the look matches the checked state.
        AppUtils.updateSwitchStyle((SwitchCompat) helper.getView(R.id.switch_on_off), model.isChecked() != null && model.isChecked() == 1);



        ((SwitchCompat) helper.getView(R.id.switch_on_off)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Writes 1 or 0 back to the item at helper.getLayoutPosition() in getData(), so the list follows the switch.
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {

                // getLayoutPosition() is read when the toggle happens, so the write goes to the
                // item the holder shows at that moment.
                AppUtils.updateSwitchStyle((SwitchCompat) helper.getView(R.id.switch_on_off), isSelected);

                ((NotificationSettingsModel) getData().get(helper.getLayoutPosition())).setChecked(isSelected?1:0);
                }

        });

    }
}
