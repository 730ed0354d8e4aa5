/*
 * A full-screen, frameless dialog where the user picks one of two payment options in a radio
 * group, with the choice handed back through OnWalletSelectListener. The option starts at 1,
 * changes with every radio selection, and is delivered only when save is pressed; cancel just
 * closes the dialog. Listeners are wired in onViewCreated because they find views through
 * getView(), which is set only once the layout is inflated.
 */
package com.fentador.payment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.fentador.R;

public final class WalletDialog extends DialogFragment {


    private OnWalletSelectListener listener;
    /**
     * Stays 1 until the user touches the radio group, so saving at once reports option 1.
     */
    private int paymentOption = 1;

    private void setupListeners() {

        // Option 1 is the rd_razor button, any other choice is option 2.
        ((RadioGroup) getView().findViewById(R.id.rd_group)).setOnCheckedChangeListener((group, checkedId) -> {
            paymentOption = checkedId == R.id.rd_razor ? 1 : 2;
        });

        getView().findViewById(R.id.btn_cancel).setOnClickListener((View v) -> {
            dismiss();
        });

        getView().findViewById(R.id.btn_save).setOnClickListener((v) -> {
            // With no listener set, save still closes the dialog, but the choice goes nowhere.
            if (listener != null)
                listener.onPaymentOption(paymentOption);
            dismiss();
        });



    }

    /**
     * Returns a new, separate dialog with an empty arguments bundle. This instance's listener is
     * not carried over, so setListener must be called on the returned dialog.
     */
    public final WalletDialog newInstance() {
        WalletDialog fragment = new WalletDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wallet_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try{
            getDialog().getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException ex){

        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Together these calls make the dialog ignore outside taps and the back key, so the user
        // closes it with cancel or save.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        setupListeners();


    }

    public final void setListener(OnWalletSelectListener listener) {
        this.listener = listener;
    }

    public interface OnWalletSelectListener {
        void onPaymentOption(int paymentOption);
    }
}
