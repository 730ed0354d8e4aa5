/*
 * Connects RemindMeActivity's layout to its fields and sends taps on the date field to onDateClick
 * and taps on the save button to addClick. The constructor looks up each view by id. Utils fails
 * if a required view is missing or has the wrong type. The two clickable views are kept so that
 * unbind can detach their listeners. unbind clears the activity's fields and those listeners, and
 * it can succeed only once.
 */
package com.fentador;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;

public class RemindMeActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind runs. Null means the bindings have already been
     * cleared.
     */
    private RemindMeActivity target;
    /**
     * Kept only so unbind can remove this view's click listener. The field name follows the view
     * id.
     */
    private View view2131297012;
    private View view2131296611;

    public RemindMeActivity_ViewBinding(final RemindMeActivity target, View view) {
        this.target = target;
        target.relMain = Utils.findRequiredViewAsType(view, 2131298739, "field 'relMain'", RelativeLayout.class);
        target.inputDesc = Utils.findRequiredViewAsType(view, R.id.input_desc, "field 'inputDesc'", TextInputLayout.class);
        target.edtDesc = Utils.findRequiredViewAsType(view, R.id.edt_desc, "field 'edtDesc'", EditText.class);
        target.inputDate = Utils.findRequiredViewAsType(view, 2131297693, "field 'inputDate'", TextInputLayout.class);
        // edtDate is both a field and a click target. It is found once as a plain View, then cast,
        // so one lookup serves both uses.
        View view2 = Utils.findRequiredView(view, 2131297012, "field 'edtDate' and method 'onDateClick'");
        target.edtDate = Utils.castView(view2, 2131297012, "field 'edtDate'", EditText.class);
        this.view2131297012 = view2;
        // The debouncing listener drops a click that arrives right after another one, which guards
        // onDateClick against double taps.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDateClick();
            }
        });
        // Uses the same single-lookup pattern as edtDate. The tapped view is passed to addClick.
        View view3 = Utils.findRequiredView(view, 2131296611, "field 'btnSave' and method 'addClick'");
        target.btnSave = Utils.castView(view3, 2131296611, "field 'btnSave'", Button.class);
        this.view2131296611 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RemindMeActivity target = this.target;
        // Calling unbind a second time fails here, because the first call set target to null
        // before clearing anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.relMain = null;
        target.inputDesc = null;
        target.edtDesc = null;
        target.inputDate = null;
        target.edtDate = null;
        target.btnSave = null;
        // Detaching the listener drops the anonymous listener's hold on the activity. Then the
        // kept view reference is released.
        this.view2131297012.setOnClickListener(null);
        this.view2131297012 = null;
        this.view2131296611.setOnClickListener(null);
        this.view2131296611 = null;
    }
}
