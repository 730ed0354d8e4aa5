/*
 * Binds the reminder dialog's five choice views to their click methods. The today and last date
 * views are also stored in the fragment's fields so refreshLabels can change their text and
 * visibility, while tomorrow, next week and picker only get a listener. Each listener debounces,
 * so a double tap fires its choice, and the dismiss that follows, once.
 */
package com.fentador.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.fentador.R;

public class RemidDialogFragment_ViewBinding implements Unbinder {
  @Override
  public void unbind() {
  }

  /**
   * Utils throws if any of these ids is missing from the reminder layout or is not a TextView
   * where a field is bound.
   */
  public RemidDialogFragment_ViewBinding(RemidDialogFragment target, View source) {
    // The today view is looked up once, so the same instance is stored in the field and given the
    // listener.
    View todayView = Utils.findRequiredView(source, R.id.txt_today, "field 'txtToday' and method 'onTodayClick'");
    target.txtToday = Utils.castView(todayView, R.id.txt_today, "field 'txtToday'", com.digi.TextView.class);
    todayView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTodayClick();
      }
    });
    View lastDateView = Utils.findRequiredView(source, R.id.txt_last_date, "field 'txtLastDate' and method 'onLastSelectedClick'");
    target.txtLastDate = Utils.castView(lastDateView, R.id.txt_last_date, "field 'txtLastDate'", com.digi.TextView.class);
    lastDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastSelectedClick();
      }
    });
    // Views that need no field are looked up and given their listener in a single chained call.
    Utils.findRequiredView(source, R.id.txt_tomorrow, "method 'onTomorrowClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTomorrowClick();
      }
    });
    Utils.findRequiredView(source, R.id.txt_next_week, "method 'onNextWeekClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextWeekClick();
      }
    });
    Utils.findRequiredView(source, R.id.txt_date_time, "method 'onPickerClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickerClick();
      }
    });
  }
}
