/*
 * Shows a non-cancelable dialog where the user types an amount to add or taps one of three preset
 * tiles that fill in 2000, 5000 or 10000. onViewCreated sets up the dialog window and then calls
 * setupListeners. That attaches an AmountTextWatcher, which shows validation errors while the user
 * types. The save button runs the same checks again before passing the amount to the registered
 * AmountListener and dismissing. Every view lookup goes through findCachedView, whose id-to-view
 * map is emptied in onDestroyView. Amounts below 10 or above 99999 are rejected in both places.
 */
package com.fentador.wallet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.utils.Utility;

import java.util.HashMap;
import java.util.Objects;

public final class AddMoneyDialog extends DialogFragment {

    /**
     * One watcher per fragment. It does nothing until attach hands it the field, layout and
     * context.
     */
    private final AmountTextWatcher textWatcher = new AmountTextWatcher();
    /**
     * While this is null, the save button ignores clicks entirely, including validation.
     */
    private AddMoneyDialog.AmountListener listener;
    /**
     * Lazily created map from view id to the looked-up View, filled by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Must run only once the fragment's view exists, because findCachedView returns null before
     * that.
     */
    private void setupListeners() {
        ((EditText) findCachedView(R.id.txt_amount)).addTextChangedListener(this.textWatcher);
        AmountTextWatcher watcher = this.textWatcher;
        EditText amountField = (EditText) findCachedView(R.id.txt_amount);
        TextInputLayout inputLayout = (TextInputLayout) findCachedView(R.id.input_amount);
        // The watcher is registered before attach, but its onTextChanged skips all work until
        // these three references are set.
        watcher.attach(amountField, inputLayout, this.getActivity());
        ((TextView) findCachedView(R.id.txt_2k)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Preset codes 1, 2 and 3 map to 2000, 5000 and 10000 in selectPreset.
                AddMoneyDialog.this.selectPreset(1);
            }
        });
        ((TextView) findCachedView(R.id.txt_5k)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AddMoneyDialog.this.selectPreset(2);
            }
        });
        ((TextView) findCachedView(R.id.txt_10k)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AddMoneyDialog.this.selectPreset(3);
            }
        });
        ((Button) findCachedView(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AddMoneyDialog.this.dismiss();
            }
        });
        ((Button) findCachedView(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (AddMoneyDialog.this.listener != null) {
                    // Hides the keyboard first so the error or the dismissal is not covered by it.
                    StringUtils.hideKeyboard(AddMoneyDialog.this.getActivity());
                    String amountText = String.valueOf(((EditText) AddMoneyDialog.this.findCachedView(R.id.txt_amount)).getText()).trim();
                    double amount;
                    if (amountText.length() > 0) {
                        String trimmedAmount = String.valueOf(((EditText) AddMoneyDialog.this.findCachedView(R.id.txt_amount)).getText()).trim();
                        // The parsed value is formatted by Utility.getDecimalString and parsed
                        // again, so the amount checked and passed on is whatever that formatting
                        // yields.
                        amount = Double.parseDouble(Utility.getDecimalString(Double.parseDouble(trimmedAmount)));
                    } else {
                        amount = 0.0D;
                    }

                    // Checked in order: empty, then below 10, then above 99999. For example, "5"
                    // gives the minimum error, "100000" gives the maximum error, and "10" or
                    // "99999" are accepted because both bounds are inclusive.
                    if (StringUtils.isEmpty(String.valueOf(((EditText) AddMoneyDialog.this.findCachedView(R.id.txt_amount)).getText()))) {
                        ((TextInputLayout) AddMoneyDialog.this.findCachedView(R.id.input_amount)).setError(AddMoneyDialog.this.getString(R.string.empty));
                    } else if (amount < 10) {
                        ((TextInputLayout) AddMoneyDialog.this.findCachedView(R.id.input_amount)).setError(AddMoneyDialog.this.getString(R.string.valid_amount_10_rup));
                    } else if (amount > 99999) {
                        ((TextInputLayout) AddMoneyDialog.this.findCachedView(R.id.input_amount)).setError(AddMoneyDialog.this.getString(R.string.valid_amount));
                    } else {
                        ((TextInputLayout) AddMoneyDialog.this.findCachedView(R.id.input_amount)).setErrorEnabled(false);
                        // The listener is called before dismiss, so it receives the amount while
                        // the dialog is still showing.
                        AmountListener amountListener = AddMoneyDialog.this.listener;
                        amountListener.onAmountSelected(amount);
                        Logger.logErrorTrace("call >>>>".concat(String.valueOf(amount)));
                        AddMoneyDialog.this.dismiss();
                    }
                }

            }
        });
    }

    /**
     * Highlights the chosen tile with white text and a filled background and resets the other two.
     * It then writes the matching amount and moves the cursor to the end of the text. A type other
     * than 1, 2 or 3 changes nothing.
     */
    private void selectPreset(int type) {
        if (type == 1) {
            ((TextView) findCachedView(R.id.txt_2k)).setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white));
            ((TextView) findCachedView(R.id.txt_5k)).setTextColor(ContextCompat.getColor(this.getActivity(), R.color.colorPrimary));
            ((TextView) findCachedView(R.id.txt_10k)).setTextColor(ContextCompat.getColor(this.getActivity(), R.color.colorPrimary));
            ((TextView) findCachedView(R.id.txt_2k)).setBackgroundResource(R.drawable.blue_border_fill_bg);
            ((TextView) findCachedView(R.id.txt_5k)).setBackgroundResource(R.drawable.blue_trans_border_bg);
            ((TextView) findCachedView(R.id.txt_10k)).setBackgroundResource(R.drawable.blue_trans_border_bg);
            ((EditText) findCachedView(R.id.txt_amount)).setText("2000");
            // Setting the text also fires the watcher, which for 2000 clears any shown error,
            // since it lies within 10 to 99999.
            android.widget.EditText amountField = (EditText) findCachedView(R.id.txt_amount);
            EditText amountInput = (EditText) findCachedView(R.id.txt_amount);
            String amountText = Objects.requireNonNull(amountInput.getText()).toString().trim();
            amountField.setSelection(amountText.length());
        } else if (type == 2) {
            ((TextView) findCachedView(R.id.txt_2k)).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            ((TextView) findCachedView(R.id.txt_5k)).setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            ((TextView) findCachedView(R.id.txt_10k)).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            ((TextView) findCachedView(R.id.txt_2k)).setBackgroundResource(R.drawable.blue_trans_border_bg);
            ((TextView) findCachedView(R.id.txt_5k)).setBackgroundResource(R.drawable.blue_border_fill_bg);
            ((TextView) findCachedView(R.id.txt_10k)).setBackgroundResource(R.drawable.blue_trans_border_bg);
            ((EditText) findCachedView(R.id.txt_amount)).setText("5000");
            android.widget.EditText amountField = (EditText) findCachedView(R.id.txt_amount);
            EditText amountInput = (EditText) findCachedView(R.id.txt_amount);
            String amountText = Objects.requireNonNull(amountInput.getText()).toString().trim();
            amountField.setSelection(amountText.length());
        } else if (type == 3) {
            ((TextView) findCachedView(R.id.txt_2k)).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            ((TextView) findCachedView(R.id.txt_5k)).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            ((TextView) findCachedView(R.id.txt_10k)).setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            ((TextView) findCachedView(R.id.txt_2k)).setBackgroundResource(R.drawable.blue_trans_border_bg);
            ((TextView) findCachedView(R.id.txt_5k)).setBackgroundResource(R.drawable.blue_trans_border_bg);
            ((TextView) findCachedView(R.id.txt_10k)).setBackgroundResource(R.drawable.blue_border_fill_bg);
            ((EditText) findCachedView(R.id.txt_amount)).setText("10000");
            android.widget.EditText amountField = (EditText) findCachedView(R.id.txt_amount);
            EditText amountInput = (EditText) findCachedView(R.id.txt_amount);
            String amountText = Objects.requireNonNull(amountInput.getText()).toString().trim();
            amountField.setSelection(amountText.length());
        }
    }

    /**
     * Instance method that builds a separate dialog with an empty argument bundle; it does not
     * return or change the receiver.
     */
    public final AddMoneyDialog newInstance() {
        AddMoneyDialog dialog = new AddMoneyDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_money_wallet_dialog, container, false);
        // Binds annotated members to the inflated view, while the code in this class itself looks
        // views up through findCachedView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            Dialog dialog = this.getDialog();
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
        } catch (NullPointerException ignored) {
            // no dialog or window yet: keep the default background
        }

        // Unlike the background step above, this getDialog result is used without a null guard.
        Dialog dialog = this.getDialog();
        dialog.requestWindowFeature(1);
        this.setStyle(2, android.R.style.Theme);
        dialog = this.getDialog();
        // With both outside touch and cancel disabled, the dialog closes only through the cancel
        // button or a successful save.
        dialog.setCanceledOnTouchOutside(false);
        dialog = this.getDialog();
        dialog.setCancelable(false);
        // Listeners are wired last, after the view exists, so findCachedView can resolve every id.
        this.setupListeners();
    }

    public final void setListener(AddMoneyDialog.AmountListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the map object but drops its entries, so no view from a destroyed hierarchy is
     * returned later.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    // Looks a view up in the root view once and remembers it by id.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is boxed as the map key.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            // With no root view (before onCreateView or after destruction), it returns null
            // without caching, so a later call tries again.
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            // A null result from findViewById is stored too, but the get above returns null for
            // it, so the lookup is repeated next time.
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super matters because the cached views belong to the view hierarchy that
        // has just been destroyed.
        this.clearViewCache();
    }

    /**
     * Receives the amount only after the save button's checks pass, so it is always between 10 and
     * 99999 inclusive.
     */
    public interface AmountListener {

        void onAmountSelected(double amount);

    }

    /**
     * Validates the amount field on every edit and shows the result as an error on the
     * TextInputLayout.
     */
    public static final class AmountTextWatcher implements TextWatcher {
        private EditText amountField;
        private TextInputLayout inputLayout;
        private Context context;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Skips everything until attach has supplied the field and context.
            if (this.amountField != null && this.context != null) {
                String amountText = String.valueOf(Objects.requireNonNull(amountField.getText())).trim();
                // A lone "." becomes "0.", and the cursor moves to the end. That setText fires
                // this method again with "0.", which parses to 0.0 and shows the below-10 error.
                if (kotlin.text.StringsKt.equals(amountText, ".", true)) {
                    amountField.setText("0.");
                    amountField.setSelection(String.valueOf(amountField.getText()).trim().length());
                }

                // Range checks apply only when the watched field is the amount field itself.
                if (amountField.getId() == R.id.txt_amount) {
                    if (StringUtils.isEmpty(String.valueOf(amountField.getText()))) {
                        inputLayout.setError(context.getString(R.string.empty));
                        return;
                    }

                    String trimmedAmount = String.valueOf(amountField.getText()).trim();
                    // The maximum is tested before the minimum here, the reverse of the save
                    // button. Because the two ranges cannot overlap, the same error results either
                    // way.
                    double amount = trimmedAmount.length() > 0 ? Double.parseDouble(trimmedAmount) : 0.0D;
                    if (amount > 99999) {
                        inputLayout.setError(context.getString(R.string.valid_amount));
                        return;
                    }

                    if (amount < 10) {
                        inputLayout.setError(context.getString(R.string.valid_amount_10_rup));
                        return;
                    }

                    // Disabling the error removes any message left from an earlier keystroke.
                    inputLayout.setErrorEnabled(false);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        /**
         * Stores the references for onTextChanged; it must be called before edits are validated.
         */
        public final void attach(EditText amountField, TextInputLayout inputLayout, Context context) {
            this.amountField = amountField;
            this.inputLayout = inputLayout;
            this.context = context;
        }

    }
}
