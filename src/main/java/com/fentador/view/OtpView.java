/*
 * Builds a row of five one-character EditText boxes and links them: a text watcher moves focus on
 * after a character is entered, a key listener makes delete in an empty box clear the previous box
 * and move there, and each change runs notifyDone. wasDone holds the last completeness reported,
 * so the listener only hears changes, and filling silences the per-box watchers while setOTP
 * writes every box, after which a single notifyDone runs.
 */
package com.fentador.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A row of one-digit boxes for a one-time code: typing moves on, delete moves back; tells when all are filled. */
public class OtpView extends LinearLayout {

    /** Told whenever the code turns complete (true) or incomplete again (false). */
    public interface OtpDoneListener {
        void onOtpDone(boolean isDone);
    }

    /**
     * The constructor always builds this many boxes.
     */
    public static final int DEFAULT_LENGTH = 5;

    private final EditText[] boxes;
    private OtpDoneListener otpDoneListener;
    /**
     * Updated even without a listener, so one set after the code is already complete hears nothing
     * until it turns incomplete.
     */
    private boolean wasDone;
    private boolean filling;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        boxes = new EditText[DEFAULT_LENGTH];
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < boxes.length; i++) {
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // One character per box; the number input type only selects a keyboard, so isOtpValid
            // still checks for digits.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.setEms(1);
            // Zero width with weight 1 gives every box an equal share of the row.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(box, params);
            boxes[i] = box;
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // During setOTP focus must not hop from box to box, and the listener must hear
                    // at most one change.
                    if (filling) {
                        return;
                    }
                    // Focus moves on only when the box gained a character and is not the last;
                    // clearing a box leaves focus where it is.
                    if (s.length() == 1 && index + 1 < boxes.length) {
                        boxes[index + 1].requestFocus();
                    }
                    notifyDone();
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Delete on an empty box, other than the first, clears the previous box and moves
                // there; clearing fires that box's watcher, which runs notifyDone.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].getText().length() == 0 && index > 0) {
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            });
        }
    }

    public void setOtpDone(OtpDoneListener listener) {
        this.otpDoneListener = listener;
    }

    /** The digits typed so far, in order. */
    public String getOTP() {
        StringBuilder builder = new StringBuilder();
        for (EditText box : boxes) {
            builder.append(box.getText().toString().trim());
        }
        return builder.toString();
    }

    /** Fills the boxes from the code (extra characters are dropped, missing ones leave boxes empty). */
    public void setOTP(String otp) {
        filling = true;
        // Null counts as an empty code, clearing all boxes.
        String value = otp == null ? "" : otp.trim();
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setText(i < value.length() ? String.valueOf(value.charAt(i)) : "");
        }
        filling = false;
        // Focus goes to the first empty box, or the last box when all are filled: "12" focuses the
        // third box, "12345" gives min(5, 4) = the fifth.
        int next = Math.min(value.length(), boxes.length - 1);
        boxes[next].requestFocus();
        boxes[next].setSelection(boxes[next].getText().length());
        notifyDone();
    }

    /** True when every box holds a digit. */
    public boolean isOtpValid() {
        String otp = getOTP();
        // Needs both a character in every box (blanks are trimmed away in getOTP) and digits only.
        return otp.length() == boxes.length && otp.matches("\\d+");
    }

    private void notifyDone() {
        boolean done = isOtpValid();
        if (otpDoneListener != null && done != wasDone) {
            otpDoneListener.onOtpDone(done);
        }
        wasDone = done;
    }
}
