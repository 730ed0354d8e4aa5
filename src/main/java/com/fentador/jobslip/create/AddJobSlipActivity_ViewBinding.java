/*
 * Binds an AddJobSlipActivity to the views of its inflated layout. The constructor looks up each
 * required view under source, casts it to the type of the matching activity field, and stores it
 * on target. For clickable views it also attaches a debouncing click listener that calls a handler
 * method on target. If any id is missing or has the wrong view type, binding stops with an
 * exception whose message names the field or method, so the layout must contain every id used here
 * before this class is constructed.
 */
package com.fentador.jobslip.create;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;

public class AddJobSlipActivity_ViewBinding implements Unbinder {
  /**
   * Call this only after the layout holding these ids has been inflated under source. Every field
   * on target is assigned here, in this order, so the activity can use those fields only once the
   * constructor returns.
   */
  public AddJobSlipActivity_ViewBinding(final AddJobSlipActivity target, View source) {
    target.inputJobNo = Utils.findRequiredViewAsType(source, R.id.input_job_no, "field 'inputJobNo'", TextInputLayout.class);
    target.edtJobNo = Utils.findRequiredViewAsType(source, 2131297056, "field 'edtJobNo'", EditText.class);
    target.inputDate = Utils.findRequiredViewAsType(source, 2131297693, "field 'inputDate'", TextInputLayout.class);
    // Views that need both a field and a listener are first found untyped into this shared
    // variable. The same instance is then cast for the field and given the listener.
    View view;
    // The description names both the field and the handler, so the exception for a missing view
    // points at both.
    view = Utils.findRequiredView(source, 2131297012, "field 'edtDate' and method 'onDateClick'");
    target.edtDate = Utils.castView(view, 2131297012, "field 'edtDate'", EditText.class);
    // DebouncingOnClickListener keeps one enabled flag shared by all its instances and re-enables
    // it with a post to the main thread. A second tap that arrives before that post runs is
    // dropped, including a tap on any other view bound here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDateClick();
      }
    });
    target.inputSlipNo = Utils.findRequiredViewAsType(source, R.id.input_slip_no, "field 'inputSlipNo'", TextInputLayout.class);
    target.edtSlipNo = Utils.findRequiredViewAsType(source, 2131297148, "field 'edtSlipNo'", EditText.class);
    target.inputKarigar = Utils.findRequiredViewAsType(source, 2131297744, "field 'inputKarigar'", TextInputLayout.class);
    view = Utils.findRequiredView(source, 2131297063, "field 'edtKarigar' and method 'onSelectKarigarClick'");
    target.edtKarigar = Utils.castView(view, 2131297063, "field 'edtKarigar'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectKarigarClick();
      }
    });
    // The job-type field's handler takes no arguments, like the other selector fields above it.
    view = Utils.findRequiredView(source, R.id.edt_jobType, "field 'edtJobType' and method 'onSelectJobTypeClick'");
    target.edtJobType = Utils.castView(view, R.id.edt_jobType, "field 'edtJobType'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectJobTypeClick();
      }
    });
    target.tilJobType = Utils.findRequiredViewAsType(source, R.id.input_jobType, "field 'tilJobType'", TextInputLayout.class);
    target.inputExpectedDate = Utils.findRequiredViewAsType(source, R.id.input_expected_date, "field 'inputExpectedDate'", TextInputLayout.class);
    view = Utils.findRequiredView(source, 2131297034, "field 'edtExpectedDate' and method 'onExpectedDateClick'");
    target.edtExpectedDate = Utils.castView(view, 2131297034, "field 'edtExpectedDate'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExpectedDateClick();
      }
    });
    // Save and Cancel use the same debouncing, so a quick double tap on Save reaches onSaveClick
    // only for the first tap.
    view = Utils.findRequiredView(source, 2131296611, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = Utils.castView(view, 2131296611, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296549, "field 'btnCancel' and method 'onCancelClick'");
    target.btnCancel = Utils.castView(view, 2131296549, "field 'btnCancel'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    target.lnrMain = Utils.findRequiredViewAsType(source, 2131298078, "field 'lnrMain'", LinearLayout.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, 2131297974, "field 'lnrBtm'", LinearLayout.class);
    // Only the field is bound for this text view; no click listener is attached to it here.
    target.btnInputTypeChallan = Utils.findRequiredViewAsType(source, 2131299418, "field 'btnInputTypeChallan'", TextView.class);
    // The card handlers receive the tapped view as v, unlike the field handlers above, which take
    // no arguments.
    view = Utils.findRequiredView(source, 2131296857, "field 'cardMaterial' and method 'onMaterialClick'");
    target.cardMaterial = Utils.castView(view, 2131296857, "field 'cardMaterial'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMaterialClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296854, "field 'cardDesign' and method 'onDesignClick'");
    target.cardDesign = Utils.castView(view, 2131296854, "field 'cardDesign'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDesignClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296858, "field 'cardNote' and method 'onNoteClick'");
    target.cardNote = Utils.castView(view, 2131296858, "field 'cardNote'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoteClick(v);
      }
    });
    // The sample checkbox and the job-rate field are bound as fields only, with no listener.
    target.checkSample = Utils.findRequiredViewAsType(source, 2131296809, "field 'checkSample'", CheckBox.class);
    target.edtJobRate = Utils.findRequiredViewAsType(source, 2131297057, "field 'edtJobRate'", EditText.class);
    // Tapping the rate-unit field passes its view to onRateUnitClick.
    view = Utils.findRequiredView(source, R.id.edt_unit, "field 'edtRateUnit' and method 'onRateUnitClick'");
    target.edtRateUnit = Utils.castView(view, R.id.edt_unit, "field 'edtRateUnit'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateUnitClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296859, "field 'cardLinkOrder' and method 'onLinkOrderClick'");
    target.cardLinkOrder = Utils.castView(view, 2131296859, "field 'cardLinkOrder'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkOrderClick();
      }
    });
    target.lnrJobRate = Utils.findRequiredViewAsType(source, R.id.lnr_job_rate, "field 'lnrJobRate'", LinearLayout.class);
    // The video row and the watch-now text below both call onWatchTraingVideoClick, each through
    // its own listener. Either one passes the tapped view, so the handler can tell which was used.
    view = Utils.findRequiredView(source, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo' and method 'onWatchTraingVideoClick'");
    target.lnrPlayTrainingVideo = Utils.castView(view, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWatchTraingVideoClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_watch_now, "field 'tvWatchNow' and method 'onWatchTraingVideoClick'");
    target.tvWatchNow = Utils.castView(view, R.id.tv_watch_now, "field 'tvWatchNow'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWatchTraingVideoClick(v);
      }
    });
    target.inputAgent = Utils.findRequiredViewAsType(source, R.id.input_agent, "field 'inputAgent'", TextInputLayout.class);
    // The agent field is bound last and opens agent selection through onSelectAgentClick.
    view = Utils.findRequiredView(source, 2131296981, "field 'edtAgentName' and method 'onSelectAgentClick'");
    target.edtAgentName = Utils.castView(view, 2131296981, "field 'edtAgentName'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectAgentClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
