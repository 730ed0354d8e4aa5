/*
 * Checks text field input and reports the result through a ValidationCallback, which either shows
 * an error on the given TextInputLayout or clears it. Each check makes exactly one callback: an
 * error or a clear. A single shared instance comes from getInstance, and the validator keeps no
 * state between calls.
 */
package com.fentador.validation.impl;

import android.app.DialogFragment;
import android.content.Context;

import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.events.ValidationCallback;
import com.fentador.utils.PrefsStore;

/**
 * All Field Validations Will Goes here.
 */

public class FieldValidator {
    private static volatile FieldValidator mInstance = null;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static synchronized FieldValidator getInstance() {
        if (mInstance == null)
            mInstance = new FieldValidator();
        return mInstance;
    }

    /**
     * An empty value gets the message for its type. A one-character value gets the two-character
     * minimum error, so "A" fails and "Ab" clears. Type 7 yields an empty message here, because
     * the custom message passed is "".
     */
    public void validateByType(final TextInputLayout mParent, String mData, ValidationCallback mCallBack, Context context, int type) {
        if (StringUtils.isEmpty(mData)) {
            mCallBack.showError(mParent,getErrorMessage(type,context,"") );
        }else if (mData.length() < 2) {
            mCallBack.showError(mParent,context.getString(R.string.error_minimum_two_character_to_search));
        }else {
            mCallBack.clearError(mParent);
        }
    }

    /**
     * getErrorMessage gets a null Context here, so only type 7, which returns msg unchanged, or an
     * unlisted type, which returns "", works without a NullPointerException.
     */
    public void validateWithDialog(final TextInputLayout mParent, String mData, ValidationCallback mCallBack, DialogFragment context, int type, String msg) {
        if (StringUtils.isEmpty(mData)) {
            mCallBack.showError(mParent,getErrorMessage(type,null,msg));
        } else {
            mCallBack.clearError(mParent);
        }
    }

    /**
     * Both limits are read from PrefsStore and default to 10, so with the defaults only a trimmed
     * length of exactly 10 passes; "123456789" fails. The length check uses the trimmed text,
     * while the match against the stored mobile number uses the untrimmed text, ignoring case.
     */
    public void validatePhone(final TextInputLayout mParent, String mData, ValidationCallback mCallBack, Context context) {
        if (StringUtils.isEmpty(mData)) {
            mCallBack.showError(mParent, context.getString(R.string.error_phone));
        } else if (mData.trim().length() < PrefsStore.getInt2("key_mobile_min_limit",10)
                || mData.trim().length() > PrefsStore.getInt2("key_mobile_max_limit",10)) {
            mCallBack.showError(mParent, context.getString(R.string.phone_valid));
        }else if(!StringUtils.isEmpty(mData) && mData.equalsIgnoreCase(PrefsStore.getStringOrEmpty("key_mobile"))){
            mCallBack.showError(mParent, context.getString(R.string.mobile_same_as_org_error));
        }else {
            mCallBack.clearError(mParent);
        }
    }

    /**
     * @param type   - For which field validation we want
     * @param errmsg - message returned as is for type 7.
     * @return the error message for the given type, or an empty string for an unknown type
     */
    private String getErrorMessage(int type, Context context, String errmsg) {
        String msg = "";
        switch (type) {
            case 1:
                msg = context.getString(R.string.error_full_name);
                break;
            case 2:
                msg = context.getString(R.string.error_supplier_name);
                break;
            case 3:
                msg = context.getString(R.string.error_customer_name);
                break;
            case 4:
                msg = context.getString(R.string.error_agent_name);
                break;
            case 5:
                msg = context.getString(R.string.error_full_name);
                break;
            case 6:
                msg = context.getString(R.string.error_design_name);
                break;
            // Type 7 is the only case that does not read from context.
            case 7:
                msg = errmsg;
                break;
            case 8:
                msg = context.getString(R.string.error_challan_date);
                break;
        }

        return msg;
    }
}
