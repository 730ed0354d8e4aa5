/*
 * Binds the add-bill screen's views to fields of an AddBillActivity and sends their clicks to its
 * handler methods. The constructor finds each view by id under the source view, casts it to the
 * field's type and stores it on the target. Every lookup is required, so Butter Knife's Utils
 * throws if an id is absent or the view has another type, and the description string names the
 * field in that error. Four views get a DebouncingOnClickListener, which drops clicks that arrive
 * in quick succession. The two add-material buttons call the same handler.
 */
package com.fentador.addbill;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;

public class AddBillActivity_ViewBinding implements Unbinder {

    /**
     * The layout holding every id below must already be attached to source. If one required lookup
     * throws, binding stops there and the fields assigned before it stay set.
     */
    public AddBillActivity_ViewBinding(final AddBillActivity target, View source) {
        target.inputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'inputName'", TextInputLayout.class);
        // Finding and casting happen as two steps because the same View is used both for the field
        // and for the click listener. The description names the field and the method, so a failure
        // message points at both.
        View view = Utils.findRequiredView(source, R.id.edt_name, "field 'edtName' and method 'onCustomerClick'");
        target.edtName = Utils.castView(view, R.id.edt_name, "field 'edtName'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onCustomerClick();
            }
        });
        target.inputPurchaseDate = Utils.findRequiredViewAsType(source, R.id.input_purchase_date, "field 'inputPurchaseDate'", TextInputLayout.class);
        // This is the same find, cast and listen pattern as edtName, here opening the
        // purchase-date handler instead of the customer handler.
        view = Utils.findRequiredView(source, R.id.edt_purchase_date, "field 'edtPurchaseDate' and method 'onPurchaseClick'");
        target.edtPurchaseDate = Utils.castView(view, R.id.edt_purchase_date, "field 'edtPurchaseDate'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onPurchaseClick();
            }
        });
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.rv_material, "field 'rvMaterial'", RecyclerView.class);
        target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
        // This id comes from the com.digi resources, not com.fentador, so the layout must include
        // that library's scrollView.
        target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        // The save button is wired to onGenerateBillClick, not to a method named after save.
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onGenerateBillClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onGenerateBillClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_total, "field 'btnTotal' and method 'onTotalClick'");
        target.btnTotal = Utils.castView(view, R.id.btn_total, "field 'btnTotal'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onTotalClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_material, "field 'btnAddMaterial' and method 'onAddMaterialClick'");
        target.btnAddMaterial = Utils.castView(view, R.id.btn_add_material, "field 'btnAddMaterial'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onAddMaterialClick();
            }
        });
        // The floating button and btnAddMaterial both call onAddMaterialClick, so either one
        // starts the same action.
        view = Utils.findRequiredView(source, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating' and method 'onAddMaterialClick'");
        target.btnAddMaterialFloating = Utils.castView(view, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating'", FloatingActionButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onAddMaterialClick();
            }
        });
        // The views from here to the end are bound for field access only, and no click listener is
        // attached to them here.
        target.lnrMaterial = Utils.findRequiredViewAsType(source, R.id.lnr_material, "field 'lnrMaterial'", LinearLayout.class);
        target.lnrInward = Utils.findRequiredViewAsType(source, R.id.lnr_inward, "field 'lnrInward'", LinearLayout.class);
        target.txtGst = Utils.findRequiredViewAsType(source, R.id.txt_gst, "field 'txtGst'", TextView.class);
        target.edtManualBillNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_bill_no, "field 'edtManualBillNo'", EditText.class);
        target.inputManualBillNo = Utils.findRequiredViewAsType(source, R.id.input_manual_bill_no, "field 'inputManualBillNo'", TextInputLayout.class);
        target.edtNote = Utils.findRequiredViewAsType(source, R.id.edt_note, "field 'edtNote'", EditText.class);
        target.inputNote = Utils.findRequiredViewAsType(source, R.id.input_note, "field 'inputNote'", TextInputLayout.class);
        target.lnrCreate = Utils.findRequiredViewAsType(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
        target.txtCreatedBy = Utils.findRequiredViewAsType(source, R.id.txt_created_by, "field 'txtCreatedBy'", TextView.class);
        target.txtModifiyBy = Utils.findRequiredViewAsType(source, R.id.txt_modifiy_by, "field 'txtModifiyBy'", TextView.class);
        // btnInputTypeChallan is bound as a TextView and gets no listener in this binding.
        target.btnInputTypeChallan = Utils.findRequiredViewAsType(source, R.id.btn_input_type_challan, "field 'btnInputTypeChallan'", TextView.class);
    }

    /**
     * Nothing is released here: the target's fields keep their views and the listeners stay
     * attached after unbind.
     */
    public void unbind() {
    }
}
