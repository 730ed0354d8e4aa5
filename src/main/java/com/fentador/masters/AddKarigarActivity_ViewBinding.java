/*
 * Binds an AddKarigarActivity to the views of its layout. Each id is looked up in source, cast to
 * the field's class and stored on target, and clickable views get debouncing listeners that call
 * handlers on target. The handlers cover the image views, job type, state, city, save, contact
 * import, the additional-info button and the agent field. unbind() marks the binding cleared and
 * nulls each field the constructor assigned, throwing if called a second time.
 */
package com.fentador.masters;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;
import com.fentador.view.TagsEditText;

/**
 * Holds its target from construction until unbind(); the null check in unbind() relies on that
 * field.
 */
public class AddKarigarActivity_ViewBinding implements Unbinder {
    private AddKarigarActivity target;

    /**
     * Any missing id or mismatched view class throws IllegalStateException with the quoted
     * description, and the constructor stops, leaving only the earlier fields of target assigned.
     */
    public AddKarigarActivity_ViewBinding(final AddKarigarActivity target, View source) {
        this.target = target;
        View view;
        // Views that need both a field and a listener are looked up once untyped, cast for the
        // field, and then given the listener through the same reference.
        view = Utils.findRequiredView(source, 2131297570, "field 'imgUser' and method 'onImageClick'");
        target.imgUser = Utils.castView(view, 2131297570, "field 'imgUser'", CircleImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
        target.lnrMain = Utils.findRequiredViewAsType(source, 2131298078, "field 'lnrMain'", LinearLayout.class);
        target.tilFirmName = Utils.findRequiredViewAsType(source, R.id.input_firm_name, "field 'tilFirmName'", TextInputLayout.class);
        target.tilFullName = Utils.findRequiredViewAsType(source, R.id.input_full_name, "field 'tilFullName'", TextInputLayout.class);
        target.edtFirmPhone = Utils.findRequiredViewAsType(source, R.id.edt_firm_phone, "field 'edtFirmPhone'", EditText.class);
        target.tilFirmPhone = Utils.findRequiredViewAsType(source, R.id.input_firm_phone, "field 'tilFirmPhone'", TextInputLayout.class);
        target.edtNickName = Utils.findRequiredViewAsType(source, R.id.edt_nick_name, "field 'edtNickName'", EditText.class);
        target.tilMobile = Utils.findRequiredViewAsType(source, 2131297765, "field 'tilMobile'", TextInputLayout.class);
        // edtMobile uses the literal id that the agent and customer bindings store as
        // edtContactMobile, so the three layouts share that id under different field names.
        target.edtMobile = Utils.findRequiredViewAsType(source, 2131297091, "field 'edtMobile'", EditText.class);
        target.tilAltrMobile = Utils.findRequiredViewAsType(source, 2131297663, "field 'tilAltrMobile'", TextInputLayout.class);
        target.edtAltrMobile = Utils.findRequiredViewAsType(source, 2131296983, "field 'edtAltrMobile'", EditText.class);
        // Job type is a click target as well as a field, and taps on it are forwarded to
        // onJobTypeClick through a debounced listener.
        view = Utils.findRequiredView(source, 2131297059, "field 'edtJobType' and method 'onJobTypeClick'");
        target.edtJobType = Utils.castView(view, 2131297059, "field 'edtJobType'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onJobTypeClick();
            }
        });
        view = Utils.findRequiredView(source, 2131297151, "field 'edtState' and method 'onStateClick'");
        target.edtState = Utils.castView(view, 2131297151, "field 'edtState'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStateClick();
            }
        });
        view = Utils.findRequiredView(source, 2131297000, "field 'edtCity' and method 'onCityClick'");
        target.edtCity = Utils.castView(view, 2131297000, "field 'edtCity'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCityClick();
            }
        });
        target.edtAddress = Utils.findRequiredViewAsType(source, 2131296979, "field 'edtAddress'", EditText.class);
        target.edtGst = Utils.findRequiredViewAsType(source, 2131297042, "field 'edtGst'", EditText.class);
        target.inputGst = Utils.findRequiredViewAsType(source, 2131297723, "field 'inputGst'", TextInputLayout.class);
        target.edtPan = Utils.findRequiredViewAsType(source, 2131297110, "field 'edtPan'", EditText.class);
        target.inputPan = Utils.findRequiredViewAsType(source, 2131297783, "field 'inputPan'", TextInputLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // As in the other bindings, only the save handler receives the clicked view v.
        view = Utils.findRequiredView(source, 2131296611, "field 'btnSave' and method 'onSaveKarigarClick'");
        target.btnSave = Utils.castView(view, 2131296611, "field 'btnSave'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveKarigarClick(v);
            }
        });
        target.relImage = Utils.findRequiredViewAsType(source, R.id.rel_image, "field 'relImage'", RelativeLayout.class);
        target.imgBlurBg = Utils.findRequiredViewAsType(source, R.id.img_blur_bg, "field 'imgBlurBg'", ImageView.class);
        target.tilJobType = Utils.findRequiredViewAsType(source, 2131297740, "field 'tilJobType'", TextInputLayout.class);
        view = Utils.findRequiredView(source, 2131299535, "field 'txtImportContact' and method 'onContactClick'");
        // txtImportContact is cast to com.digi.TextView, the class imported above, not
        // android.widget.TextView as in the other bindings, so the view under this id must be a
        // com.digi.TextView.
        target.txtImportContact = Utils.castView(view, 2131299535, "field 'txtImportContact'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContactClick();
            }
        });
        // mTagsEditText must be a TagsEditText in the layout; it is stored as a plain field with
        // no listener.
        target.mTagsEditText = Utils.findRequiredViewAsType(source, 2131299153, "field 'mTagsEditText'", TagsEditText.class);
        target.actvFullName = Utils.findRequiredViewAsType(source, R.id.actv_full_name, "field 'actvFullName'", AutoCompleteTextView.class);
        target.lnrAdditionalDetails = Utils.findRequiredViewAsType(source, R.id.lnr_additional_details, "field 'lnrAdditionalDetails'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_add_more_info, "field 'btnAddMoreInformation' and method 'onAddMoreAdditionalInfoClick'");
        target.btnAddMoreInformation = Utils.castView(view, R.id.btn_add_more_info, "field 'btnAddMoreInformation'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddMoreAdditionalInfoClick();
            }
        });
        target.tilAgent = Utils.findRequiredViewAsType(source, R.id.input_agent, "field 'tilAgent'", TextInputLayout.class);
        // The agent field is clickable here, with taps forwarded to onAgentClick.
        view = Utils.findRequiredView(source, R.id.edt_agent, "field 'edtAgent' and method 'onAgentClick'");
        target.edtAgent = Utils.castView(view, R.id.edt_agent, "field 'edtAgent'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgentClick();
            }
        });
        // A second view calls onImageClick without being stored, so both it and imgUser reach the
        // same handler and unbind() has no field to clear for it.
        Utils.findRequiredView(source, 2131297367, "method 'onImageClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target before clearing it, so the views can still be nulled once the binding is
        // marked cleared.
        AddKarigarActivity target = this.target;
        // A second unbind() finds target null and throws rather than returning quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Every field the constructor assigned is nulled here in the same order, releasing the
        // activity's references to the layout's views.
        target.imgUser = null;
        target.lnrMain = null;
        target.tilFirmName = null;
        target.tilFullName = null;
        target.edtFirmPhone = null;
        target.tilFirmPhone = null;
        target.edtNickName = null;
        target.tilMobile = null;
        target.edtMobile = null;
        target.tilAltrMobile = null;
        target.edtAltrMobile = null;
        target.edtJobType = null;
        target.edtState = null;
        target.edtCity = null;
        target.edtAddress = null;
        target.edtGst = null;
        target.inputGst = null;
        target.edtPan = null;
        target.inputPan = null;
        target.scrollView = null;
        target.btnSave = null;
        target.relImage = null;
        target.imgBlurBg = null;
        target.tilJobType = null;
        target.txtImportContact = null;
        target.mTagsEditText = null;
        target.actvFullName = null;
        target.lnrAdditionalDetails = null;
        target.btnAddMoreInformation = null;
        target.tilAgent = null;
        target.edtAgent = null;
    }
}
