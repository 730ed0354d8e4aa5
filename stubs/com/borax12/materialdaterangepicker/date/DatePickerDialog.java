/*
 * Stand-in for com.borax12.materialdaterangepicker.date.DatePickerDialog (MaterialDateRangePicker 2.0),
 * which no registry reachable here serves. It keeps the library's calls that the app uses:
 * newInstance(listener, start y/m/d, end y/m/d), show(FragmentManager, tag) and OnDateSetListener.
 * The dialog shows a "From" and a "To" date picker; OK hands both dates to the listener
 * (months zero-based, as the library and java.util.Calendar count them).
 */
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    /** Called with the picked range once the user confirms it. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private static final String KEY_START_YEAR = "start_year";
    private static final String KEY_START_MONTH = "start_month";
    private static final String KEY_START_DAY = "start_day";
    private static final String KEY_END_YEAR = "end_year";
    private static final String KEY_END_MONTH = "end_month";
    private static final String KEY_END_DAY = "end_day";

    private OnDateSetListener callBack;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public DatePickerDialog() {
        // public no-argument constructor, needed to recreate the fragment
    }

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        return newInstance(callBack, year, monthOfYear, dayOfMonth, year, monthOfYear, dayOfMonth);
    }

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,
                                               int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.initialize(callBack, year, monthOfYear, dayOfMonth, yearEnd, monthOfYearEnd, dayOfMonthEnd);
        return dialog;
    }

    public void initialize(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,
                           int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        this.callBack = callBack;
        Bundle args = new Bundle();
        args.putInt(KEY_START_YEAR, year);
        args.putInt(KEY_START_MONTH, monthOfYear);
        args.putInt(KEY_START_DAY, dayOfMonth);
        args.putInt(KEY_END_YEAR, yearEnd);
        args.putInt(KEY_END_MONTH, monthOfYearEnd);
        args.putInt(KEY_END_DAY, dayOfMonthEnd);
        setArguments(args);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.callBack = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // after a re-creation the listener is the hosting fragment or activity, as newInstance was given it
        if (callBack == null) {
            if (getParentFragment() instanceof OnDateSetListener) {
                callBack = (OnDateSetListener) getParentFragment();
            } else if (context instanceof OnDateSetListener) {
                callBack = (OnDateSetListener) context;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, 0);

        startPicker = addPicker(context, content, "From",
                args.getInt(KEY_START_YEAR, now.get(Calendar.YEAR)),
                args.getInt(KEY_START_MONTH, now.get(Calendar.MONTH)),
                args.getInt(KEY_START_DAY, now.get(Calendar.DAY_OF_MONTH)));
        endPicker = addPicker(context, content, "To",
                args.getInt(KEY_END_YEAR, now.get(Calendar.YEAR)),
                args.getInt(KEY_END_MONTH, now.get(Calendar.MONTH)),
                args.getInt(KEY_END_DAY, now.get(Calendar.DAY_OF_MONTH)));
        if (savedInstanceState != null) {
            startPicker.updateDate(savedInstanceState.getInt(KEY_START_YEAR), savedInstanceState.getInt(KEY_START_MONTH),
                    savedInstanceState.getInt(KEY_START_DAY));
            endPicker.updateDate(savedInstanceState.getInt(KEY_END_YEAR), savedInstanceState.getInt(KEY_END_MONTH),
                    savedInstanceState.getInt(KEY_END_DAY));
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        // The dialog is a platform AlertDialog holding two platform DatePicker widgets in this
        // stub, unlike the library, which draws its own material calendar with From and To tabs.
        return new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, which) -> notifyDateSet())
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                .create();
    }

    private static DatePicker addPicker(Context context, LinearLayout parent, String label, int year, int month, int day) {
        TextView title = new TextView(context);
        title.setText(label);
        parent.addView(title);
        DatePicker picker = new DatePicker(context);
        picker.init(year, month, day, null);
        parent.addView(picker);
        return picker;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (startPicker != null && endPicker != null) {
            outState.putInt(KEY_START_YEAR, startPicker.getYear());
            outState.putInt(KEY_START_MONTH, startPicker.getMonth());
            outState.putInt(KEY_START_DAY, startPicker.getDayOfMonth());
            outState.putInt(KEY_END_YEAR, endPicker.getYear());
            outState.putInt(KEY_END_MONTH, endPicker.getMonth());
            outState.putInt(KEY_END_DAY, endPicker.getDayOfMonth());
        }
    }

    /** Hands the two picked dates to the listener. */
    public void notifyDateSet() {
        if (callBack != null && startPicker != null && endPicker != null) {
            startPicker.clearFocus();
            endPicker.clearFocus();
            callBack.onDateSet(this, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                    endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
        }
    }
}
