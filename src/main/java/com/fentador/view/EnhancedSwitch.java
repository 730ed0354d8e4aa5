package com.fentador.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** A switch whose state can be set from code without telling its OnCheckedChangeListener. */
public class EnhancedSwitch extends SwitchCompat {

    private OnCheckedChangeListener listener;

    public EnhancedSwitch(Context context) {
        super(context);
    }

    public EnhancedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state without calling the listener. */
    public void setCheckedProgrammatically(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
