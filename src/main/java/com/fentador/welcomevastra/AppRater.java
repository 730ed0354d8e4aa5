/*
 * Decides when to show the rate-us dialog after the user has created enough records of one kind.
 * trackCreation records a first-launch time on its first run. For tracking types 1 to 5 it checks
 * that type's created count in PrefsStore and passes control to showPromptIfDue once the count
 * reaches 3. showPromptIfDue compares a stored anchor time plus a day interval with the clock,
 * shows a RateUsDialog, and moves the anchor to now with a 15-day interval. State is split between
 * the "apprater" SharedPreferences file and PrefsStore keys.
 */
package com.fentador.welcomevastra;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fentador.logging.Logger;
import com.fentador.utils.PrefsStore;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class is useful for prompting the user to rate the app.
 */
public final class AppRater {

    /**
     * This function tracks the activity state and opens up the rating dialog
     *
     * @param mContext Activity Context
     */
    public final void trackCreation(AppCompatActivity mContext, int trackingType) {

        Intrinsics.checkParameterIsNotNull(mContext, "mContext");

        SharedPreferences prefs =
                mContext.getSharedPreferences("apprater", 0);
        // When "dontshowagain" is true in the apprater file, nothing is recorded and no prompt is
        // checked.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        // A zero value marks the first run. The current time goes into PrefsStore, which is the
        // value showPromptIfDue reads, and is also copied into the apprater file; that copy is
        // only written when apply() runs at the end.
        if (prefs.getLong("date_firstlaunch", 0) == 0L) {
            PrefsStore.setLong("key_days_is_date_first_launched", System.currentTimeMillis());
            editor.putLong("date_firstlaunch", PrefsStore.getLongOrZero("key_days_is_date_first_launched"));
        }

        // Each case tests its own counter against the same threshold of 3, so every type reaches
        // the prompt check on its own. Any other trackingType only saves the editor.
        switch (trackingType) {
            case 1:
                PrefsStore.getIntOrZero("key_jobslip_created_count");
                if (PrefsStore.getIntOrZero("key_jobslip_created_count") >= 3)
                    showPromptIfDue(mContext, PrefsStore.getLongOrZero("key_days_is_date_first_launched"));
                break;
            case 2:
                PrefsStore.getIntOrZero("key_salesorder_created_count");
                if (PrefsStore.getIntOrZero("key_salesorder_created_count") >= 3)
                    showPromptIfDue(mContext, PrefsStore.getLongOrZero("key_days_is_date_first_launched"));
                break;
            case 3:
                PrefsStore.getIntOrZero("key_dc_created_count");
                if (PrefsStore.getIntOrZero("key_dc_created_count") >= 3)
                    showPromptIfDue(mContext, PrefsStore.getLongOrZero("key_days_is_date_first_launched"));
                break;
            case 4:
                PrefsStore.getIntOrZero("key_piwnard_created_count");
                if (PrefsStore.getIntOrZero("key_piwnard_created_count") >= 3)
                    showPromptIfDue(mContext, PrefsStore.getLongOrZero("key_days_is_date_first_launched"));
                break;
            case 5:
                PrefsStore.getIntOrZero("key_porder_created_count");
                if (PrefsStore.getIntOrZero("key_porder_created_count") >= 3)
                    showPromptIfDue(mContext, PrefsStore.getLongOrZero("key_days_is_date_first_launched"));
                break;
            default:
                break;
        }

        editor.apply();
    }

    /**
     * This method checks if rating dialog is needed to be shown or not.
     *
     * @param mContext         Activity Context
     * @param firstLaunchValue The date first launched time in milliseconds
     */
    private void showPromptIfDue(AppCompatActivity mContext, long firstLaunchValue) {
        // This is the first-prompt path. It needs the first-time flag, which counts as true when
        // unset, and a zero interval, so the time test becomes now >= firstLaunchValue and passes
        // as soon as a counter reaches 3. If the flag is still set but the interval is not zero,
        // control goes to the else branch.
        if (PrefsStore.getBoolean2("key_is_first_time_pop_up", true) && PrefsStore.getIntOrZero("key_days_until_prompt") == 0 && System.currentTimeMillis() >= PrefsStore.getIntOrZero("key_days_until_prompt") * 24 * 60 * 60 * 1000 + firstLaunchValue) {
            // Arms the next prompt: a 15-day interval, the flag cleared and the anchor moved to
            // now. firstLaunchValue was read before this write, so the current check still used
            // the old anchor.
            PrefsStore.setInt("key_days_until_prompt", 15);
            PrefsStore.setBoolean("key_is_first_time_pop_up", false);
            PrefsStore.setLong("key_days_is_date_first_launched", System.currentTimeMillis());
            final FragmentTransaction fragmentTransaction = mContext.getSupportFragmentManager().beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull(fragmentTransaction, "mContext.supportFragmentManager.beginTransaction()");
            Fragment tag = mContext.getSupportFragmentManager().findFragmentByTag("dialog");
            if (tag != null) {
                fragmentTransaction.remove(tag);
            }
            fragmentTransaction.addToBackStack(null);
            final RateUsDialog rateUsDialog = com.fentador.welcomevastra.RateUsDialog.FACTORY.create();
            rateUsDialog.show(mContext.getSupportFragmentManager(), "dialog");
            Logger.logErrorTrace("true");
        } else {
            // The interval is stored in days and converted to milliseconds here. With 15 days this
            // adds 15 × 86,400,000 = 1,296,000,000 ms, so the prompt returns once that much time
            // has passed since the last anchor.
            if (System.currentTimeMillis() >= firstLaunchValue + PrefsStore.getIntOrZero("key_days_until_prompt") * 24 * 60 * 60 * 1000) {
                // Resets the interval and anchor as the first branch does, so each shown prompt
                // starts a new 15-day wait; the first-time flag is left unchanged.
                PrefsStore.setInt("key_days_until_prompt", 15);
                PrefsStore.setLong("key_days_is_date_first_launched", System.currentTimeMillis());
                final FragmentTransaction fragmentTransaction = mContext.getSupportFragmentManager().beginTransaction();
                Intrinsics.checkExpressionValueIsNotNull(fragmentTransaction, "mContext.supportFragmentManager.beginTransaction()");
                Fragment tag = mContext.getSupportFragmentManager().findFragmentByTag("dialog");
                if (tag != null) {
                    fragmentTransaction.remove(tag);
                }
                fragmentTransaction.addToBackStack(null);
                final RateUsDialog rateUsDialog = com.fentador.welcomevastra.RateUsDialog.FACTORY.create();
                rateUsDialog.show(mContext.getSupportFragmentManager(), "dialog");
            }
        }
    }

}
