/*
 * Dialog fragment with a title and a list, which its binding class fills in.
 */
package com.fentador.fragment;

import android.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.digi.TextView;

public class MaterialInfoDialogFragment extends DialogFragment {

    TextView txtTitle;
    RecyclerView rvTaka;

    public void onAddClick() {
        throw null;
    }
}
