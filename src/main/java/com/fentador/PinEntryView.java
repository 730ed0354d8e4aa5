/*
 * Drives a four-digit PIN screen where a hidden text field holds the whole entry and four visible
 * fields only mirror it. Focusing any visible field moves focus and the soft keyboard to the
 * hidden field, so typing lands there. Its text watcher then copies each character into the
 * matching visible field and highlights the next one. Backspace on the hidden field is handled by
 * hand to clear the last visible digit and trim the entry. At four characters the keyboard closes
 * and onPinComplete receives the text. initViews must run before setListeners or setPinMasked,
 * since they use the fields it fills.
 */
package com.fentador;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.digi.EditText;

public class PinEntryView extends BaseToolbarActivity implements View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {

    /**
     * Holds the full entered PIN; the visible fields are redrawn from it in onTextChanged, and its
     * text is what onPinComplete receives.
     */
    public EditText hiddenPinField;
    private EditText firstPinField;
    private EditText secondPinField;
    private EditText thirdPinField;
    private EditText fourthPinField;
    /**
     * One instance is shared by all four visible fields when masking is on.
     */
    private PasswordTransformationMethod maskTransformation;

    /**
     * Makes the field focusable, including in touch mode, before asking for focus, so the request
     * can succeed even if the layout made it unfocusable.
     */
    public static void focusEditText(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }


    private void setInactiveBackground(EditText editText2) {
        setBackgroundCompat(editText2, getResources().getDrawable(R.drawable.input));
    }

    private void setActiveBackground(EditText editText2) {
        setBackgroundCompat(editText2, getResources().getDrawable(R.drawable.input_active));
    }

    /**
     * Empty hook called with the hidden field's text once four characters are in; subclasses
     * override it to act on the PIN.
     */
    public void onPinComplete(String str) {
    }

    /**
     * Closes the soft keyboard using the given field's window token, then submits the hidden
     * field's text rather than the given field's. A null field skips both steps.
     */
    public void hideKeyboardAndSubmit(EditText editText2) {
        if (editText2 != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(editText2.getWindowToken(), 0);
            onPinComplete(this.hiddenPinField.getText().toString());
        }
    }

    /**
     * Asks the input method to show the keyboard for this field; a null field does nothing.
     */
    public void showKeyboard(EditText editText2) {
        if (editText2 != null) {
            ((InputMethodManager) getSystemService("input_method")).showSoftInput(editText2, 0);
        }
    }

    /**
     * Password transformation whose displayed text shows the mask's first character at every
     * position while keeping the source length.
     */
    private class AsteriskTransformation extends PasswordTransformationMethod {
        String mask;

        public AsteriskTransformation(String str2) {
            this.mask = str2;
        }

        public CharSequence getTransformation(CharSequence charSequence, View view) {
            return new MaskedCharSequence(charSequence);
        }

        private class MaskedCharSequence implements CharSequence {
            private CharSequence source;

            public MaskedCharSequence(CharSequence charSequence) {
                this.source = charSequence;
            }

            /**
             * Ignores the index, so every position reads as the mask's first character.
             */
            public char charAt(int i) {
                return AsteriskTransformation.this.mask.charAt(0);
            }

            public int length() {
                return this.source.length();
            }

            public CharSequence subSequence(int i, int i2) {
                return this.source.subSequence(i, i2);
            }
        }
    }

    /**
     * Passing true removes the transformation so digits show plainly; false applies the shared
     * asterisk mask to all four visible fields. The hidden field is left as it is either way.
     */
    public void setPinMasked(boolean showPin) {
        if (showPin) {
            this.firstPinField.setTransformationMethod(null);
            this.secondPinField.setTransformationMethod(null);
            this.thirdPinField.setTransformationMethod(null);
            this.fourthPinField.setTransformationMethod(null);
            return;
        }
        this.firstPinField.setTransformationMethod(this.maskTransformation);
        this.secondPinField.setTransformationMethod(this.maskTransformation);
        this.thirdPinField.setTransformationMethod(this.maskTransformation);
        this.fourthPinField.setTransformationMethod(this.maskTransformation);
    }

    /**
     * Looks up the five fields and creates the asterisk mask; setListeners and setPinMasked
     * dereference these fields, so this must run first.
     */
    public void initViews() {
        this.firstPinField = (EditText) findViewById(R.id.pin_first_edittext);
        this.secondPinField = (EditText) findViewById(R.id.pin_second_edittext);
        this.thirdPinField = (EditText) findViewById(R.id.pin_third_edittext);
        this.fourthPinField = (EditText) findViewById(R.id.pin_forth_edittext);
        this.hiddenPinField = (EditText) findViewById(R.id.pin_hidden_edittext);
        this.maskTransformation = new AsteriskTransformation("*");
    }

    /**
     * The activity itself is the hidden field's text watcher and the focus listener for the
     * visible fields; all five fields get the key listener, though onKey acts only on the hidden
     * one.
     */
    public void setListeners() {
        this.hiddenPinField.addTextChangedListener(this);
        this.firstPinField.setOnFocusChangeListener(this);
        this.secondPinField.setOnFocusChangeListener(this);
        this.thirdPinField.setOnFocusChangeListener(this);
        this.fourthPinField.setOnFocusChangeListener(this);
        this.firstPinField.setOnKeyListener(this);
        this.secondPinField.setOnKeyListener(this);
        this.thirdPinField.setOnKeyListener(this);
        this.fourthPinField.setOnKeyListener(this);
        this.hiddenPinField.setOnKeyListener(this);
    }

    /**
     * Any visible field gaining focus hands focus and the keyboard to the hidden field, so typing
     * always goes there; in this method only the first field also gets the active background.
     * Losing focus does nothing.
     */
    public void onFocusChange(View view, boolean z) {
        switch (view.getId()) {
            case R.id.pin_first_edittext:
                if (z) {
                    setActiveBackground(this.firstPinField);
                    focusEditText(this.hiddenPinField);
                    showKeyboard(this.hiddenPinField);
                    return;
                }
                return;
            case R.id.pin_forth_edittext:
                if (z) {
                    focusEditText(this.hiddenPinField);
                    showKeyboard(this.hiddenPinField);
                    return;
                }
                return;
            case R.id.pin_second_edittext:
                if (z) {
                    focusEditText(this.hiddenPinField);
                    showKeyboard(this.hiddenPinField);
                    return;
                }
                return;
            case R.id.pin_third_edittext:
                if (z) {
                    focusEditText(this.hiddenPinField);
                    showKeyboard(this.hiddenPinField);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Acts only on key-down events (action 0, KeyEvent.ACTION_DOWN) from the hidden field;
     * everything else returns false so normal handling continues.
     */
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() != 0) {
            return false;
        }
        if (view.getId() != R.id.pin_hidden_edittext) {
            return false;
        }
        // 67 is KeyEvent.KEYCODE_DEL. The visible field for the last entered digit is cleared
        // first (with three characters the third field empties), then the hidden text loses its
        // last character.
        if (i == 67) {
            if (this.hiddenPinField.getText().length() == 4) {
                this.fourthPinField.setText("");
            } else if (this.hiddenPinField.getText().length() == 3) {
                this.thirdPinField.setText("");
            } else if (this.hiddenPinField.getText().length() == 2) {
                this.secondPinField.setText("");
            } else if (this.hiddenPinField.getText().length() == 1) {
                this.firstPinField.setText("");
            }
            // Replacing the text fires onTextChanged, which redraws the visible fields and
            // highlights; the cursor is moved back to the end so the next digit appends.
            if (this.hiddenPinField.length() > 0) {
                EditText editText2 = this.hiddenPinField;
                editText2.setText(editText2.getText().subSequence(0, this.hiddenPinField.length() - 1));
                EditText editText3 = this.hiddenPinField;
                editText3.setSelection(editText3.getText().length());
            }
            // Returning true consumes the delete key, so the hidden field's own delete handling
            // does not also run.
            return true;
        }
        return false;
    }

    /**
     * Resets all four highlights, then redraws by the hidden text's length n: field n receives
     * character n, field n+1 is highlighted, and later fields are cleared. Example: text 58 has
     * length 2, so the second field shows 8 and the third is highlighted; the third and fourth are
     * emptied. Length 0 highlights and clears the first field.
     */
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        setInactiveBackground(this.firstPinField);
        setInactiveBackground(this.secondPinField);
        setInactiveBackground(this.thirdPinField);
        setInactiveBackground(this.fourthPinField);
        if (charSequence.length() == 0) {
            setActiveBackground(this.firstPinField);
            this.firstPinField.setText("");
        } else if (charSequence.length() == 1) {
            setActiveBackground(this.secondPinField);
            this.firstPinField.setText(charSequence.charAt(0) + "");
            this.secondPinField.setText("");
            this.thirdPinField.setText("");
            this.fourthPinField.setText("");
        } else if (charSequence.length() == 2) {
            setActiveBackground(this.thirdPinField);
            this.secondPinField.setText(charSequence.charAt(1) + "");
            this.thirdPinField.setText("");
            this.fourthPinField.setText("");
        } else if (charSequence.length() == 3) {
            setActiveBackground(this.fourthPinField);
            this.thirdPinField.setText(charSequence.charAt(2) + "");
            this.fourthPinField.setText("");
        } else if (charSequence.length() == 4) {
            this.fourthPinField.setText(charSequence.charAt(3) + "");
            hideKeyboardAndSubmit(this.fourthPinField);
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void afterTextChanged(Editable editable) {
    }

    /**
     * Uses setBackground from API 16 on and the older setBackgroundDrawable below it; a null view
     * or drawable leaves the background unchanged.
     */
    public void setBackgroundCompat(View view, Drawable drawable) {
        if (view != null && drawable != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }
}
