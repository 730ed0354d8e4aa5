/*
 * A dialog for settling an item, with a title, a description field, a main card and a settle type
 * spinner, all filled in by binding.
 */
package com.fentador.fragment;

import android.app.DialogFragment;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import com.digi.EditText;
import com.digi.TextView;

public class SettleDialogFragment extends DialogFragment {

  TextView txtTitle;
  EditText edtDesc;
  CardView card_main;
  AppCompatSpinner spnrSettleType;

  public void onCancelClick() {
    throw null;
  }

  public void onSaveClick() {
    throw null;
  }

  public interface SettleListener {

  }
}
