/*
 * Holds a dispatch dialog's views, which DispatchDialogFragment_ViewBinding fills. As a
 * LoadingListener, it turns the save and cancel buttons off and on with the loading state.
 */
package com.fentador.fragment;

import android.app.DialogFragment;
import android.view.View;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.LoadingListener;

public class DispatchDialogFragment extends DialogFragment implements LoadingListener {

    View vwTop;
    View vwBottom;
    View vwDupatta;
    TextView txtTotal;
    TextView txtCurrentStock;
    Button btnCancel;
    Button btnSave;

    public void onCancelClick() {
        throw null;
    }

    public void onSaveClick() {
        throw null;
    }

    /**
     * While a request runs, neither button can be tapped.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        // The fields stay null until the binding runs, so a loading callback that arrives earlier
        // changes nothing.
        if (btnSave != null) {
            btnSave.setEnabled(!isLoading);
        }
        if (btnCancel != null) {
            btnCancel.setEnabled(!isLoading);
        }
    }


}
