/*
 * Declares the view fields and click handlers of a framework dialog with LR number and invoice
 * number inputs, a checkbox and three click targets. DeliveryInfoDialogFragment_ViewBinding fills
 * the fields and attaches the handlers.
 */
package com.fentador.fragment;

import android.app.DialogFragment;
import android.widget.Button;

import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.TextView;

public class DeliveryInfoDialogFragment extends DialogFragment
{
    EditText edtLnNumber;
    EditText edtInvoiceNumber;
    CheckBox checkBoxSendSMS;
    Button btnDone;
    Button btnCancel;
    TextView btnInputTypeLr;


    public void onCancelClick()
    {
        throw null;
    }


    public void onSaveClick()
    {
        throw null;
    }


    public void onChangeLrInputClick()
    {
        throw null;
    }


    public interface DeliveryInfoListener
    {
    }
}
