/*
 * Forwards every text change in one bound input field to the shared FieldValidator, choosing the
 * validation call from the field's view id. A screen binds the watcher with one of the bind
 * methods, which store the field, its TextInputLayout, an index and the owner that receives
 * results. onTextChanged then reads the current text and passes that owner, cast to
 * ValidationCallback, along with it. bindDialog switches the email field to a dialog path, which
 * reports to a DialogFragment together with a tag instead of to the context.
 */
package com.fentador.utils;

import android.app.DialogFragment;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.events.ValidationCallback;
import com.fentador.validation.impl.FieldValidator;

import java.util.Objects;

public class FieldValidationWatcher implements TextWatcher {

    private EditText editText = null;
    private AutoCompleteTextView autoCompleteView = null;
    /**
     * Kept from the first bind call only, so later binds with another context leave it unchanged;
     * it is cast to ValidationCallback, so it must implement that interface.
     */
    private Context context = null;
    private DialogFragment dialogFragment = null;
    private TextInputLayout inputLayout = null;
    private int index = 0;
    private String tag = "";
    /**
     * Set only by bindDialog and never cleared, so a watcher once bound to a dialog keeps using
     * the dialog path for the email field.
     */
    private boolean dialogMode = false;

    private FieldValidator validator = null;

    public FieldValidationWatcher() {
        validator = FieldValidator.getInstance();
    }

    public void bindEditText(Context context, EditText editText, TextInputLayout inputLayout, int index) {
        if (this.context == null) {
            this.context = context;
        }
        this.editText = editText;
        this.index = index;
        this.inputLayout = inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The plain EditText is checked first, so if both it and an AutoCompleteTextView were
        // bound to this watcher, only the EditText is validated.
        if (editText != null && validator != null) {
            // Email, student name and purchase date go through validateByType with the index; the
            // two validatePhone branches pass no index.
            if (editText.getId() == R.id.edt_email && dialogMode == false) {
                // requireNonNull turns a null getText() into a NullPointerException rather than
                // validating nothing.
                validator.validateByType(inputLayout, Objects.requireNonNull(editText.getText()).toString(), (ValidationCallback) context, context, index);
            } else if (editText.getId() == R.id.edt_email && dialogMode == true) {
                // Reports to the DialogFragment, which must implement ValidationCallback, and
                // passes the tag stored by bindDialog.
                validator.validateWithDialog(inputLayout, Objects.requireNonNull(editText.getText()).toString(), (ValidationCallback) dialogFragment, dialogFragment, index, tag);
            } else if(editText.getId() == R.id.edt_student_name){
                validator.validateByType(inputLayout, Objects.requireNonNull(editText.getText()).toString(), (ValidationCallback) context, context, index);
            } else if(editText.getId() == 2131297091){
                validator.validatePhone(inputLayout, Objects.requireNonNull(editText.getText()).toString(), (ValidationCallback) context, context);
            } else if(editText.getId() == R.id.edt_phone){
                validator.validatePhone(inputLayout, Objects.requireNonNull(editText.getText()).toString(), (ValidationCallback) context, context);
            } else if(editText.getId() == R.id.edt_purchase_date){
                validator.validateByType(inputLayout, Objects.requireNonNull(editText.getText()).toString(), (ValidationCallback) context, context, index);
            }
        } else if (autoCompleteView != null && validator != null){
            // Only the full-name autocomplete view is validated; any other bound autocomplete id
            // is ignored.
            if(autoCompleteView.getId() == R.id.actv_full_name){
                validator.validateByType(inputLayout, autoCompleteView.getText().toString(), (ValidationCallback) context, context, index);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // the names the masters screens call (AddStaffActivity, AddSupplierActivity, AddCustomerActivity, AddKarigarActivity)
    public void bind(Context context, EditText editText, TextInputLayout inputLayout, int index) {
        bindEditText(context, editText, inputLayout, index);
    }

    public void bind(Context context, AutoCompleteTextView formText, TextInputLayout inputLayout, int index) {
        bindAutoCompleteView(context, formText, inputLayout, index);
    }

    public void bindEditText(Context context, AutoCompleteTextView formText, TextInputLayout inputLayout, int index) {
        bindAutoCompleteView(context, formText, inputLayout, index);
    }

    /**
     * Does not clear an EditText bound earlier, so the EditText branch in onTextChanged still wins
     * after this call.
     */
    public void bindAutoCompleteView(Context context, AutoCompleteTextView formText, TextInputLayout inputLayout, int index){
        if (this.context == null) {
            this.context = context;
        }
        autoCompleteView = formText;
        this.index = index;
        this.inputLayout = inputLayout;
    }

    /**
     * Keeps only the first DialogFragment it is given, but always replaces the field, layout,
     * index and tag.
     */
    public void bindDialog(DialogFragment dialogFragment, EditText formText, TextInputLayout inputLayout, int index, String tag) {
        if (this.dialogFragment == null) {
            this.dialogFragment = dialogFragment;
        }
        this.editText = formText;
        this.index = index;
        this.tag = tag;
        this.inputLayout = inputLayout;
        this.dialogMode = true;
    }
}
