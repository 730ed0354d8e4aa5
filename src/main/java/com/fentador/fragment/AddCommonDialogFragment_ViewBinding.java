/*
 * Connects AddCommonDialogFragment's fields to the views of its inflated layout and routes clicks
 * to its handlers through ButterKnife's debouncing listeners. The constructor looks up each view
 * by id, stores it on the fragment and attaches listeners for save, cancel and two image views.
 * unbind later detaches those listeners and nulls every view field. Views that have a click
 * handler but no field on the fragment are kept in this class, because unbind has no other way to
 * reach them.
 */
package com.fentador.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;

public class AddCommonDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses this to detect a second call.
     */
    private AddCommonDialogFragment target;
    /**
     * Cancel and imgAction have click handlers but no fragment fields, so these two references are
     * held here for unbind to detach their listeners.
     */
    private View viewBtnCancel;
    private View viewImgAction;

    public AddCommonDialogFragment_ViewBinding(final AddCommonDialogFragment target, View source) {
        this.target = target;
        // Each findRequired lookup throws if the id is absent from source, and the AsType and
        // castView variants also check the view's class. The quoted text names the field in that
        // error.
        target.tilName = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'tilName'", TextInputLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
        target.cardMain = Utils.findRequiredViewAsType(source, R.id.card_main, "field 'cardMain'", CardView.class);
        // One lookup serves both the btnSave field and its click handler, so the field and the
        // listener always refer to the same view.
        View view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
        // The img_alt view is stored as imgUser and, like imgAction further down, calls
        // onImageClick, so either view starts the same image action.
        view = Utils.findRequiredView(source, R.id.img_alt, "field 'imgUser' and method 'onImageClick'");
        target.imgUser = Utils.castView(view, R.id.img_alt, "field 'imgUser'", CircleImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
        target.relImageView = Utils.findRequiredViewAsType(source, R.id.rel_image, "field 'relImageView'", RelativeLayout.class);
        target.tilHsnCode = Utils.findRequiredViewAsType(source, R.id.input_hsn_code, "field 'tilHsnCode'", TextInputLayout.class);
        target.edtHsnCode = Utils.findRequiredViewAsType(source, R.id.edt_hsn_code, "field 'edtHsnCode'", EditText.class);
        target.tilMinimunQty = Utils.findRequiredViewAsType(source, R.id.input_minimum_qty, "field 'tilMinimunQty'", TextInputLayout.class);
        target.edtMinimumQty = Utils.findRequiredViewAsType(source, R.id.edt_minimum_qty, "field 'edtMinimumQty'", EditText.class);
        target.lnrCategory = Utils.findRequiredViewAsType(source, R.id.lnr_category, "field 'lnrCategory'", LinearLayout.class);
        target.inputCategoryValueQty = Utils.findRequiredViewAsType(source, R.id.input_category_value, "field 'inputCategoryValueQty'", TextInputLayout.class);
        target.edtCategoryValueQty = Utils.findRequiredViewAsType(source, R.id.edt_category_value, "field 'edtCategoryValueQty'", EditText.class);
        target.inputDiscountTypeSelection = Utils.findRequiredViewAsType(source, R.id.input_discount_type_selection, "field 'inputDiscountTypeSelection'", TextInputLayout.class);
        target.edtDiscountTypeSelection = Utils.findRequiredViewAsType(source, R.id.edt_discount_type_selection, "field 'edtDiscountTypeSelection'", EditText.class);
        target.radiogroupCategory = Utils.findRequiredViewAsType(source, R.id.radiogroup_category, "field 'radiogroupCategory'", RadioGroup.class);
        target.radioPercentage = Utils.findRequiredViewAsType(source, R.id.radio_percentage, "field 'radioPercentage'", RadioButton.class);
        target.radioRupees = Utils.findRequiredViewAsType(source, R.id.radio_rupees, "field 'radioRupees'", RadioButton.class);
        target.cbCalculateInProductionCount = Utils.findRequiredViewAsType(source, R.id.cb_calculate_in_production_count, "field 'cbCalculateInProductionCount'", CheckBox.class);
        // btn_cancel gets a listener but no fragment field, so its reference goes to
        // viewBtnCancel.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgAction, "method 'onImageClick'");
        viewImgAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onImageClick();
            }
        });
    }

    /**
     * Clears the fields and click listeners set above.
     */
    @Override
    public void unbind() {
        // Copying target and then nulling the field makes a repeated unbind return at the guard
        // instead of clearing again.
        AddCommonDialogFragment target = this.target;
        if (target == null) return;
        this.target = null;
        // Listeners are detached before the fields are nulled, because btnSave and imgUser are
        // reachable only through those fields.
        target.btnSave.setOnClickListener(null);
        target.imgUser.setOnClickListener(null);
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewImgAction.setOnClickListener(null);
        viewImgAction = null;
        // Nulling the view fields drops the fragment's references to the layout, so the views can
        // be garbage-collected while the fragment object stays alive.
        target.tilName = null;
        target.txtTitle = null;
        target.edtName = null;
        target.cardMain = null;
        target.btnSave = null;
        target.imgUser = null;
        target.relImageView = null;
        target.tilHsnCode = null;
        target.edtHsnCode = null;
        target.tilMinimunQty = null;
        target.edtMinimumQty = null;
        target.lnrCategory = null;
        target.inputCategoryValueQty = null;
        target.edtCategoryValueQty = null;
        target.inputDiscountTypeSelection = null;
        target.edtDiscountTypeSelection = null;
        target.radiogroupCategory = null;
        target.radioPercentage = null;
        target.radioRupees = null;
        target.cbCalculateInProductionCount = null;
    }
}
