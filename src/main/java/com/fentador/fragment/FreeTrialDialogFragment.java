/*
 * Holds a free-trial dialog's active and expiry text views and its OK handler.
 */
package com.fentador.fragment;

import android.app.DialogFragment;

import com.digi.TextView;

public class FreeTrialDialogFragment extends DialogFragment {

    TextView txt_active;

    TextView txt_expire_on;

    public void onSaveClick() {
        throw null;
    }
}
