package com.fentador.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.d_2;
import com.fentador.R;
import com.fentador.model.NotificationSettingsModel;
import com.fentador.utils.AppUtils;

import java.util.List;

/**
 * Each row shows a display name and a switch that follows the model's checked value.
 */
public final class NotificationSettingsAdapter  extends c_2<NotificationSettingsModel, d_2> {

    public NotificationSettingsAdapter(Context mContext, List<NotificationSettingsModel> list) {
        super(R.layout.raw_notification_settings_data, list);
    }


    @Override
    protected void a(final d_2 helper, final NotificationSettingsModel model) {

        helper.a(R.id.txt_display_name, model.getDisplay_name());

        View findViewById = helper.d(R.id.switch_on_off);
        ((SwitchCompat) findViewById).setChecked(model.isChecked() != null && model.isChecked() == 1);

        // The switch style uses the same boolean as the checked state.
        AppUtils.updateSwitchStyle((SwitchCompat) helper.d(R.id.switch_on_off), model.isChecked() != null && model.isChecked() == 1);



        ((SwitchCompat) helper.d(R.id.switch_on_off)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Writes 1 or 0 back to the item at helper.i() in f(), so the list follows the switch.
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {

                AppUtils.updateSwitchStyle((SwitchCompat) helper.d(R.id.switch_on_off), isSelected);

                ((NotificationSettingsModel) f().get(helper.i())).setChecked(isSelected?1:0);
                }

        });

    }
}
