/*
 * Connects an AddAgentActivity to the views of its inflated layout. The constructor looks up each
 * view in source by id, checks its class and stores it in a field of target. For views that react
 * to taps, it also installs a debouncing listener that forwards the tap to a handler method on
 * target. unbind() undoes the field half of that work by marking the binding cleared and setting
 * each stored view back to null. The constructor needs a source that already holds every listed
 * id; unbind() may run once afterwards, and a second call throws.
 */
package com.fentador.masters;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;

/**
 * Implements butterknife's Unbinder, so the owner can release all of its view references through
 * one unbind() call without knowing the individual fields.
 */
public class AddAgentActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); a null value is how unbind() tells that the
     * bindings were already cleared.
     */
    private AddAgentActivity target;

    /**
     * Each lookup throws IllegalStateException when the id is absent from source or the view has
     * the wrong class, and the quoted description names the field or method in the message. A
     * failure midway leaves target with the fields assigned so far and the later ones untouched.
     */
    public AddAgentActivity_ViewBinding(final AddAgentActivity target, View source) {
        this.target = target;
        View view;
        // When one view both fills a field and gets a listener, findRequiredView plus castView is
        // used, so the untyped reference can be reused for setOnClickListener.
        view = Utils.findRequiredView(source, 2131297570, "field 'imgUser' and method 'onImageClick'");
        target.imgUser = Utils.castView(view, 2131297570, "field 'imgUser'", CircleImageView.class);
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a rapid
        // double tap reaches onImageClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
        // Literal ids and R.id constants are both plain ints compared with view ids, so each
        // literal must equal the id the inflated layout assigns, or the lookup fails at runtime
        // with this field's description.
        target.lnrMain = Utils.findRequiredViewAsType(source, 2131298078, "field 'lnrMain'", LinearLayout.class);
        target.edtName = Utils.findRequiredViewAsType(source, 2131297093, "field 'edtName'", EditText.class);
        target.imgBlurBg = Utils.findRequiredViewAsType(source, R.id.img_blur_bg, "field 'imgBlurBg'", ImageView.class);
        target.tilName = Utils.findRequiredViewAsType(source, 2131297767, "field 'tilName'", TextInputLayout.class);
        target.edtOfficePhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtOfficePhone'", EditText.class);
        target.tilPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'tilPhone'", TextInputLayout.class);
        target.actvFullName = Utils.findRequiredViewAsType(source, R.id.actv_full_name, "field 'actvFullName'", AutoCompleteTextView.class);
        target.tilContactPerson = Utils.findRequiredViewAsType(source, R.id.input_contact_person, "field 'tilContactPerson'", TextInputLayout.class);
        target.tilMobile = Utils.findRequiredViewAsType(source, 2131297765, "field 'tilMobile'", TextInputLayout.class);
        target.tilGst = Utils.findRequiredViewAsType(source, 2131297723, "field 'tilGst'", TextInputLayout.class);
        target.edtContactMobile = Utils.findRequiredViewAsType(source, 2131297091, "field 'edtContactMobile'", EditText.class);
        // The state and city fields are each kept as a field and also made click targets, each one
        // routed to its own handler.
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
        target.edtTin = Utils.findRequiredViewAsType(source, R.id.edt_tin, "field 'edtTin'", EditText.class);
        target.edtTransport = Utils.findRequiredViewAsType(source, R.id.edt_transport, "field 'edtTransport'", EditText.class);
        // This id comes from com.digi.R, not com.fentador.R, so the layout must use that library's
        // scrollView id.
        target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // The save handler is the only one in this binding that receives the clicked view v; every
        // other handler takes no arguments.
        view = Utils.findRequiredView(source, 2131296611, "field 'btnSave' and method 'onSaveAgentClick'");
        target.btnSave = Utils.castView(view, 2131296611, "field 'btnSave'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveAgentClick(v);
            }
        });
        target.txtBasicTitle = Utils.findRequiredViewAsType(source, 2131299390, "field 'txtBasicTitle'", TextView.class);
        view = Utils.findRequiredView(source, 2131299535, "field 'txtImportContact' and method 'onContactClick'");
        target.txtImportContact = Utils.castView(view, 2131299535, "field 'txtImportContact'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContactClick();
            }
        });
        target.tilTransportDetaial = Utils.findRequiredViewAsType(source, R.id.input_transport, "field 'tilTransportDetaial'", TextInputLayout.class);
        target.tilAgent = Utils.findRequiredViewAsType(source, R.id.input_agent, "field 'tilAgent'", TextInputLayout.class);
        target.edtAgent = Utils.findRequiredViewAsType(source, R.id.edt_agent, "field 'edtAgent'", EditText.class);
        target.tilTransportAddress = Utils.findRequiredViewAsType(source, R.id.input_transport_address, "field 'tilTransportAddress'", TextInputLayout.class);
        target.edtTransportAddress = Utils.findRequiredViewAsType(source, R.id.edt_transport_address, "field 'edtTransportAddress'", EditText.class);
        target.lnrAdditionalDetails = Utils.findRequiredViewAsType(source, R.id.lnr_additional_details, "field 'lnrAdditionalDetails'", LinearLayout.class);
        // btnAddMoreInformation is declared as a RelativeLayout, so the view under this id must be
        // that class or a subclass, or castView throws.
        view = Utils.findRequiredView(source, R.id.btn_add_more_info, "field 'btnAddMoreInformation' and method 'onAddMoreAdditionalInfoClick'");
        target.btnAddMoreInformation = Utils.castView(view, R.id.btn_add_more_info, "field 'btnAddMoreInformation'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddMoreAdditionalInfoClick();
            }
        });
        target.inputPan = Utils.findRequiredViewAsType(source, 2131297783, "field 'inputPan'", TextInputLayout.class);
        target.edtPan = Utils.findRequiredViewAsType(source, 2131297110, "field 'edtPan'", EditText.class);
        target.cboxKarigarAgent = Utils.findRequiredViewAsType(source, R.id.cbox_karigar_agent, "field 'cboxKarigarAgent'", AppCompatImageView.class);
        target.lnrKarigarAgent = Utils.findRequiredViewAsType(source, R.id.lnr_karigar_agent, "field 'lnrKarigarAgent'", LinearLayout.class);
        target.lnrConnectionVisibility = Utils.findRequiredViewAsType(source, R.id.lnr_connection_visibility, "field 'lnrConnectionVisibility'", LinearLayout.class);
        target.imgConnectionVisibility = Utils.findRequiredViewAsType(source, R.id.img_connection_visibility, "field 'imgConnectionVisibility'", AppCompatImageView.class);
        // This second view also forwards to onImageClick but is not stored in a field, so unbind()
        // has nothing to clear for it; a tap on either this view or imgUser reaches the same
        // handler.
        Utils.findRequiredView(source, 2131297367, "method 'onImageClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target into a local before clearing this.target, so the fields can still be
        // nulled after the binding is marked cleared.
        AddAgentActivity target = this.target;
        // A repeated unbind() finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Each field the constructor assigned is set back to null here, in the same order, so
        // target no longer references those views.
        target.imgUser = null;
        target.lnrMain = null;
        target.edtName = null;
        target.imgBlurBg = null;
        target.tilName = null;
        target.edtOfficePhone = null;
        target.tilPhone = null;
        target.actvFullName = null;
        target.tilContactPerson = null;
        target.tilMobile = null;
        target.tilGst = null;
        target.edtContactMobile = null;
        target.edtState = null;
        target.edtCity = null;
        target.edtAddress = null;
        target.edtGst = null;
        target.edtTin = null;
        target.edtTransport = null;
        target.scrollView = null;
        target.btnSave = null;
        target.txtBasicTitle = null;
        target.txtImportContact = null;
        target.tilTransportDetaial = null;
        target.tilAgent = null;
        target.edtAgent = null;
        target.tilTransportAddress = null;
        target.edtTransportAddress = null;
        target.lnrAdditionalDetails = null;
        target.btnAddMoreInformation = null;
        target.inputPan = null;
        target.edtPan = null;
        target.cboxKarigarAgent = null;
        target.lnrKarigarAgent = null;
        target.lnrConnectionVisibility = null;
        target.imgConnectionVisibility = null;
    }
}
