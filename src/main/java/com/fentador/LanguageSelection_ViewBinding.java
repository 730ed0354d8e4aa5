/*
 * Assigns each LanguageSelection view field from the given root view by layout id and checks the
 * view's type; ButterKnife.bind(this) in LanguageSelection goes through this class.
 */
package com.fentador;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.digi.Button;

public class LanguageSelection_ViewBinding implements Unbinder {
  public LanguageSelection_ViewBinding(LanguageSelection target, View source) {
    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // quoted field name appears in the message.
    target.btn_save_language = Utils.findRequiredViewAsType(source, R.id.btn_save_language, "field 'btn_save_language'", Button.class);
    target.btn_radio_english = Utils.findRequiredViewAsType(source, R.id.radbtnEnglish, "field 'btn_radio_english'", RadioButton.class);
    target.btn_radio_hindi = Utils.findRequiredViewAsType(source, R.id.radbtnHindi, "field 'btn_radio_hindi'", RadioButton.class);
    target.btn_radio_gujrati = Utils.findRequiredViewAsType(source, R.id.radbtnGujrati, "field 'btn_radio_gujrati'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
  }

  /**
   * Leaves the target's fields as they are.
   */
  @Override
  public void unbind() {
  }
}
