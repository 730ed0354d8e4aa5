/*
 * Starts SettingsListActivity, delivering its result to the fragment when it can.
 */
package com.fentador.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fentador.setting.SettingsListActivity;

/** Opens the settings screen, its result coming back to the fragment that asked. */
public final class SettingsNavigator {

    public static final int REQUEST_SETTINGS = 4201;

    private SettingsNavigator() {
    }

    public static void open(Activity activity, Fragment fragment) {
        Intent intent = new Intent(activity, SettingsListActivity.class);
        // A fragment that isn't added can't start an activity for a result, so the activity starts
        // it plainly and no REQUEST_SETTINGS result arrives.
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivityForResult(intent, REQUEST_SETTINGS);
        } else {
            activity.startActivity(intent);
        }
    }
}
