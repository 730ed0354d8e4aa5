/*
 * Binds the QR printing dialog's views to its fields and wires its two buttons. The constructor
 * looks up each view by id in the inflated layout, checks its type and stores it straight into the
 * fragment's fields, so those fields must stay visible to this package. Only the done and cancel
 * buttons get click handlers; the text inputs, spinner, radio buttons, cards and switches are only
 * assigned here. The constructor has to run after the layout is inflated and before the fragment
 * reads any of these fields.
 */
package com.fentador.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.EnhancedSwitch;

public class PrintQRDialogFragment_ViewBinding implements Unbinder {
  @Override
  public void unbind() {
  }

  /**
   * If any id is missing from the layout or points to a view of another type, ButterKnife's Utils
   * throws, and the description string names the field or method in that error.
   */
  public PrintQRDialogFragment_ViewBinding(PrintQRDialogFragment target, View source) {
    // The done view is first looked up as a plain View so that the same instance can be cast into
    // the field and also given the listener.
    View doneView = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onSaveClick'");
    target.btnDone = Utils.castView(doneView, R.id.btn_done, "field 'btnDone'", Button.class);
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a quick double tap calls onSaveClick once.
    doneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    // The TextInputLayout wrappers and the EditText fields inside them are bound separately, so
    // the fragment can set hints or errors on the wrapper and read text from the field.
    target.inputQrCode = Utils.findRequiredViewAsType(source, R.id.input_qr_code, "field 'inputQrCode'", TextInputLayout.class);
    target.inputSkipFrom = Utils.findRequiredViewAsType(source, R.id.input_skip_from, "field 'inputSkipFrom'", TextInputLayout.class);
    target.input_height = Utils.findRequiredViewAsType(source, R.id.input_height, "field 'input_height'", TextInputLayout.class);
    target.input_width = Utils.findRequiredViewAsType(source, R.id.input_width, "field 'input_width'", TextInputLayout.class);
    target.input_font_size = Utils.findRequiredViewAsType(source, R.id.input_font_size, "field 'input_font_size'", TextInputLayout.class);
    target.input_per_design_count = Utils.findRequiredViewAsType(source, R.id.input_per_design_count, "field 'input_per_design_count'", TextInputLayout.class);
    View cancelView = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onCancelClick'");
    target.btnCancel = Utils.castView(cancelView, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    // The cancel button uses the same debouncing as done, so repeated taps reach onCancelClick
    // once.
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    target.edtQrCode = Utils.findRequiredViewAsType(source, R.id.edt_qr_code, "field 'edtQrCode'", com.digi.EditText.class);
    target.edtSkipFrom = Utils.findRequiredViewAsType(source, R.id.edt_skip_from, "field 'edtSkipFrom'", com.digi.EditText.class);
    target.spnStickerType = Utils.findRequiredViewAsType(source, R.id.spnr_sticker_type, "field 'spnStickerType'", AppCompatSpinner.class);
    // The radio group and its two buttons are bound alongside the label and A4 cards, so the
    // fragment can switch between the two print modes.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.radioButtonA4Print = Utils.findRequiredViewAsType(source, R.id.rb_a4_print, "field 'radioButtonA4Print'", RadioButton.class);
    target.radioButtonLabelPrint = Utils.findRequiredViewAsType(source, R.id.rb_label_print, "field 'radioButtonLabelPrint'", RadioButton.class);
    target.cardLabel = Utils.findRequiredViewAsType(source, R.id.main_card_label, "field 'cardLabel'", CardView.class);
    target.CardPrintA4 = Utils.findRequiredViewAsType(source, R.id.main_card_A4, "field 'CardPrintA4'", CardView.class);
    target.edtHeight = Utils.findRequiredViewAsType(source, R.id.edt_height, "field 'edtHeight'", com.digi.EditText.class);
    target.edtWidth = Utils.findRequiredViewAsType(source, R.id.edt_width, "field 'edtWidth'", com.digi.EditText.class);
    target.edtFontSize = Utils.findRequiredViewAsType(source, R.id.edt_font_size, "field 'edtFontSize'", com.digi.EditText.class);
    target.edtPerDesignCount = Utils.findRequiredViewAsType(source, R.id.edt_per_design_count, "field 'edtPerDesignCount'", com.digi.EditText.class);
    target.edtMarginLeft = Utils.findRequiredViewAsType(source, R.id.edt_margin_left, "field 'edtMarginLeft'", com.digi.EditText.class);
    target.edtMarginTop = Utils.findRequiredViewAsType(source, R.id.edt_margin_top, "field 'edtMarginTop'", com.digi.EditText.class);
    target.edtQRSize = Utils.findRequiredViewAsType(source, R.id.edt_qr_size, "field 'edtQRSize'", com.digi.EditText.class);
    target.edtQRSpace = Utils.findRequiredViewAsType(source, R.id.edt_qr_space, "field 'edtQRSpace'", com.digi.EditText.class);
    // The four EnhancedSwitch fields are only assigned here; listening for their changes is left
    // to the fragment.
    target.switchIncludeDesign = Utils.findRequiredViewAsType(source, R.id.switch_include_design, "field 'switchIncludeDesign'", EnhancedSwitch.class);
    target.switchRate = Utils.findRequiredViewAsType(source, R.id.switch_rate, "field 'switchRate'", EnhancedSwitch.class);
    target.switchNote = Utils.findRequiredViewAsType(source, R.id.switch_note, "field 'switchNote'", EnhancedSwitch.class);
    target.switchQRMultiple = Utils.findRequiredViewAsType(source, R.id.switch_qr_multiple, "field 'switchQRMultiple'", EnhancedSwitch.class);
    target.inputQrSpace = Utils.findRequiredViewAsType(source, R.id.input_qr_space, "field 'inputQrSpace'", TextInputLayout.class);
    target.inputQrSize = Utils.findRequiredViewAsType(source, R.id.input_qr_size, "field 'inputQrSize'", TextInputLayout.class);
    // inputMarginRight is bound to the input_margin_right id, next to the left margin input bound
    // below.
    target.inputMarginRight = Utils.findRequiredViewAsType(source, R.id.input_margin_right, "field 'inputMarginRight'", TextInputLayout.class);
    target.inputMarginLeft = Utils.findRequiredViewAsType(source, R.id.input_margin_left, "field 'inputMarginLeft'", TextInputLayout.class);
  }
}
