/*
 * A dialog for choosing an organisation, with a list and a city spinner that are filled in by
 * binding. Through LoadingListener, it enables or disables the list while a request runs.
 */
package com.fentador.fragment;

import android.app.DialogFragment;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.LoadingListener;

public class SelectOrgDialogFragment extends DialogFragment implements LoadingListener {

  RecyclerView rvSelectOrg;
  AppCompatSpinner spnrSelectCity;

  public void onCancelClick() {
    throw null;
  }

  public void onSaveClick() {
    throw null;
  }

  /**
   * While a request runs, the organisation list cannot be tapped.
   */
  @Override
  public void onLoadingChanged(boolean isLoading) {
    // The null check covers loading changes that arrive before the views are bound.
    if (rvSelectOrg != null) {
      rvSelectOrg.setEnabled(!isLoading);
    }
  }
}
