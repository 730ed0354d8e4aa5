/*
 * Shows a frameless dialog of reminder choices: later today, tomorrow, next week, the last saved
 * date, or a picker. After inflation the views are bound, and refreshLabels fills in the today
 * label and shows or hides the last date. Each choice hides the keyboard, reports an option index
 * and an hour to the listener, and dismisses the dialog. The listener is optional and has to be
 * set through setListener before a click for the choice to be reported.
 */
package com.fentador.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.utils.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RemidDialogFragment extends DialogFragment {

  TextView txtToday;
  TextView txtLastDate;

  public interface DateOptionListener {
    void onOptionSelected(int optionIndex, int selectedHour);
  }

  private DateOptionListener listener;
  /**
   * Hour handed back for the later today option; it is set by refreshLabels and read by
   * onTodayClick.
   */
  int targetHour;

  /**
   * The type is put in the fragment arguments, which the framework keeps when it recreates the
   * fragment.
   */
  public static RemidDialogFragment newInstance(int type) {

    RemidDialogFragment myFragment = new RemidDialogFragment();

    Bundle args = new Bundle();
    args.putInt("arg_type", type);
    myFragment.setArguments(args);

    return myFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style has to be set in onCreate, before the dialog is built, for the frameless full
    // theme to apply.
    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.remider_dialog, container, false);
    // The view fields are only non-null after this bind, so refreshLabels must run after
    // onCreateView.
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);
    // The window is made transparent so only the layout's own background shows; if the window is
    // missing, the call is skipped.
    try { getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); } catch (NullPointerException e){}
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    refreshLabels();

  }

  public void onTodayClick() {
    StringUtils.hideKeyboard(getActivity());
    if (listener != null) {
      // Option 0 carries the hour worked out in refreshLabels; tomorrow and next week send option
      // 1 and 2 with hour 10, while last date and picker send option 3 and 4 with hour 0.
      listener.onOptionSelected(0, targetHour);
    }
    this.dismiss();
  }

  public void onLastSelectedClick() {
    StringUtils.hideKeyboard(getActivity());
    if (listener != null) {
      listener.onOptionSelected(3, 0);
    }
    this.dismiss();
  }

  public void onTomorrowClick() {
    StringUtils.hideKeyboard(getActivity());
    if (listener != null) {
      listener.onOptionSelected(1, 10);
    }
    this.dismiss();
  }

  public void onNextWeekClick() {
    StringUtils.hideKeyboard(getActivity());
    if (listener != null) {
      listener.onOptionSelected(2, 10);
    }
    this.dismiss();
  }

  public void onPickerClick() {
    StringUtils.hideKeyboard(getActivity());
    if (listener != null) {
      listener.onOptionSelected(4, 0);
    }
    this.dismiss();
  }

  private void refreshLabels() {
    Calendar calendar = Calendar.getInstance();

    // The saved last date is shown only when it is not earlier than now, formatted over two lines
    // as day-month-year and then hours and minutes.
    if (calendar.getTimeInMillis() > PrefsStore.getLongOrZero("key_last_date")) {
      txtLastDate.setVisibility(View.GONE);
    } else {
      txtLastDate.setVisibility(View.VISIBLE);
      final SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy\nHH:mm");
      txtLastDate.setText(format.format(new Date(PrefsStore.getLongOrZero("key_last_date"))));
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
    // The hour of day is read as text with the HH pattern and parsed, which gives 0 to 23.
    targetHour = Integer.parseInt(dateFormat.format(calendar.getTime()));
    targetHour += 2;
    String hr;
    // The target is two hours ahead. At 14:00 that is 16, shown as 4 PM; at 10:00 it is 12 PM; at
    // 9:00 it is 11 AM. Past midnight it is pulled back to the current hour, so 22 becomes 24 and
    // then 22, shown as 10 PM.
    if (targetHour >= 24) {
      targetHour -= 2;
      hr = targetHour - 12 + " PM";
    } else if (targetHour > 12) {
      hr = targetHour - 12 + " PM";
    } else if (targetHour == 12) {
      hr = "12 PM";
    } else {
      hr = targetHour + " AM";
    }
    // The label lives inside the string resource later_today, which receives the formatted hour as
    // its argument.
    if (txtToday == null) {return;}
    txtToday.setText(String.format(getActivity().getString(R.string.later_today), hr));
  }

  public void setListener(DateOptionListener listener) {
    this.listener = listener;
  }

}
