/*
 * Attaches an AddCustomerActivity to its layout by looking up views in source by id, casting them
 * and writing them into target's fields. Debouncing listeners route taps to handlers on target,
 * for the image views, state, city, agent, category, GST type, the clear icon, save, contact
 * import and the additional-info button. unbind() marks the binding cleared and nulls every field
 * the constructor filled. A second unbind() throws, and a missing or mistyped view makes the
 * constructor throw before the later fields are set.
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
 * Keeps its target only between construction and unbind(), so the owning activity can drop all of
 * its view references with one call.
 */
public class AddCustomerActivity_ViewBinding implements Unbinder {
    private AddCustomerActivity target;

    /**
     * Lookups run top to bottom against source. If any required id is missing or has the wrong
     * class, an IllegalStateException carrying the quoted description stops the constructor, and
     * the remaining fields stay unassigned.
     */
    public AddCustomerActivity_ViewBinding(final AddCustomerActivity target, View source) {
        this.target = target;
        View view;
        // A view that needs both a field and a listener is found once untyped, cast for the field,
        // and then reused to attach the listener.
        view = Utils.findRequiredView(source, 2131297570, "field 'imgUser' and method 'onImageClick'");
        target.imgUser = Utils.castView(view, 2131297570, "field 'imgUser'", CircleImageView.class);
        // The debouncing listener drops a click that arrives too soon after the previous one, so a
        // quick double tap calls onImageClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
        // Views with no handler use findRequiredViewAsType, which does the lookup and the class
        // check in one call.
        target.lnrMain = Utils.findRequiredViewAsType(source, 2131298078, "field 'lnrMain'", LinearLayout.class);
        target.edtName = Utils.findRequiredViewAsType(source, 2131297093, "field 'edtName'", EditText.class);
        target.tilName = Utils.findRequiredViewAsType(source, 2131297767, "field 'tilName'", TextInputLayout.class);
        target.imgBlurBg = Utils.findRequiredViewAsType(source, R.id.img_blur_bg, "field 'imgBlurBg'", ImageView.class);
        // edtOfficePhone is filled from R.id.edt_phone; the field name and the id name differ, so
        // a search of the layout for the field name finds nothing.
        target.edtOfficePhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtOfficePhone'", EditText.class);
        target.tilPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'tilPhone'", TextInputLayout.class);
        target.actvFullName = Utils.findRequiredViewAsType(source, R.id.actv_full_name, "field 'actvFullName'", AutoCompleteTextView.class);
        target.tilContactPerson = Utils.findRequiredViewAsType(source, R.id.input_contact_person, "field 'tilContactPerson'", TextInputLayout.class);
        target.tilMobile = Utils.findRequiredViewAsType(source, 2131297765, "field 'tilMobile'", TextInputLayout.class);
        target.edtContactMobile = Utils.findRequiredViewAsType(source, 2131297091, "field 'edtContactMobile'", EditText.class);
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
        target.edtPan = Utils.findRequiredViewAsType(source, 2131297110, "field 'edtPan'", EditText.class);
        target.inputGst = Utils.findRequiredViewAsType(source, 2131297723, "field 'inputGst'", TextInputLayout.class);
        target.inputPan = Utils.findRequiredViewAsType(source, 2131297783, "field 'inputPan'", TextInputLayout.class);
        target.edtTin = Utils.findRequiredViewAsType(source, R.id.edt_tin, "field 'edtTin'", EditText.class);
        target.input_email = Utils.findRequiredViewAsType(source, 2131297714, "field 'input_email'", TextInputLayout.class);
        target.edt_email = Utils.findRequiredViewAsType(source, 2131297033, "field 'edt_email'", EditText.class);
        target.edt_alter_phone = Utils.findRequiredViewAsType(source, R.id.edt_alter_phone, "field 'edt_alter_phone'", EditText.class);
        // edtTransportName is filled from R.id.edt_transport, the same id that the agent binding
        // stores in edtTransport, so the layouts share that id while the activities name the field
        // differently.
        target.edtTransportName = Utils.findRequiredViewAsType(source, R.id.edt_transport, "field 'edtTransportName'", EditText.class);
        target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // Only the save handler is passed the clicked view v; the other handlers here are called
        // with no arguments.
        view = Utils.findRequiredView(source, 2131296611, "field 'btnSave' and method 'onSaveCustomerClick'");
        target.btnSave = Utils.castView(view, 2131296611, "field 'btnSave'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveCustomerClick(v);
            }
        });
        view = Utils.findRequiredView(source, 2131299535, "field 'txtImportContact' and method 'onContactClick'");
        target.txtImportContact = Utils.castView(view, 2131299535, "field 'txtImportContact'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContactClick();
            }
        });
        target.inputState = Utils.findRequiredViewAsType(source, 2131297821, "field 'inputState'", TextInputLayout.class);
        target.tilAgent = Utils.findRequiredViewAsType(source, R.id.input_agent, "field 'tilAgent'", TextInputLayout.class);
        // Unlike in the agent binding, edtAgent here is also a click target and routes taps to
        // onAgentClick.
        view = Utils.findRequiredView(source, R.id.edt_agent, "field 'edtAgent' and method 'onAgentClick'");
        target.edtAgent = Utils.castView(view, R.id.edt_agent, "field 'edtAgent'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgentClick();
            }
        });
        target.txtBasicTitle = Utils.findRequiredViewAsType(source, 2131299390, "field 'txtBasicTitle'", TextView.class);
        target.tilTransportAddress = Utils.findRequiredViewAsType(source, R.id.input_transport_address, "field 'tilTransportAddress'", TextInputLayout.class);
        target.edtTransportAddress = Utils.findRequiredViewAsType(source, R.id.edt_transport_address, "field 'edtTransportAddress'", EditText.class);
        target.edtDiscount = Utils.findRequiredViewAsType(source, R.id.edt_discount, "field 'edtDiscount'", EditText.class);
        target.tilCategory = Utils.findRequiredViewAsType(source, R.id.input_category, "field 'tilCategory'", TextInputLayout.class);
        // Category, GST type and the clear icon each get their own debounced listener. The handler
        // names are called exactly as written, so renaming one in the activity means renaming it
        // here too.
        view = Utils.findRequiredView(source, R.id.edt_category, "field 'edtCategory' and method 'onCategoryClick'");
        target.edtCategory = Utils.castView(view, R.id.edt_category, "field 'edtCategory'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCategoryClick();
            }
        });
        target.tilGstType = Utils.findRequiredViewAsType(source, R.id.input_gstType, "field 'tilGstType'", TextInputLayout.class);
        // onGSTTYpeClick is called by this exact spelling; the binding compiles only if the
        // activity declares a method with that name.
        view = Utils.findRequiredView(source, R.id.edt_gstType, "field 'edtGstType' and method 'onGSTTYpeClick'");
        target.edtGstType = Utils.castView(view, R.id.edt_gstType, "field 'edtGstType'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGSTTYpeClick();
            }
        });
        target.lnrCategory = Utils.findRequiredViewAsType(source, R.id.lnr_category, "field 'lnrCategory'", LinearLayout.class);
        // imgClear is cast to AppCompatImageView, so castView throws if the layout puts a
        // different class under R.id.img_clear.
        view = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onUnmapCatgoryClick'");
        target.imgClear = Utils.castView(view, R.id.img_clear, "field 'imgClear'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnmapCatgoryClick();
            }
        });
        target.lnrAdditionalDetails = Utils.findRequiredViewAsType(source, R.id.lnr_additional_details, "field 'lnrAdditionalDetails'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_add_more_info, "field 'btnAddMoreInformation' and method 'onAddMoreAdditionalInfoClick'");
        target.btnAddMoreInformation = Utils.castView(view, R.id.btn_add_more_info, "field 'btnAddMoreInformation'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddMoreAdditionalInfoClick();
            }
        });
        // The connection-visibility image and layout are bound in the reverse order from the agent
        // binding; lookup order does not change the result as long as every id is present.
        target.imgConnectionVisibility = Utils.findRequiredViewAsType(source, R.id.img_connection_visibility, "field 'imgConnectionVisibility'", AppCompatImageView.class);
        target.lnrConnectionVisibility = Utils.findRequiredViewAsType(source, R.id.lnr_connection_visibility, "field 'lnrConnectionVisibility'", LinearLayout.class);
        // This extra view is only a click target, with no field, so it shares onImageClick with
        // imgUser and needs no clearing in unbind().
        Utils.findRequiredView(source, 2131297367, "method 'onImageClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads target into a local first, so the fields can still be reached after this.target is
        // cleared.
        AddCustomerActivity target = this.target;
        // A null target means unbind() already ran, and a repeat call is rejected with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulls each view field in the order the constructor assigned it, so the activity no
        // longer holds references to the layout's views.
        target.imgUser = null;
        target.lnrMain = null;
        target.edtName = null;
        target.tilName = null;
        target.imgBlurBg = null;
        target.edtOfficePhone = null;
        target.tilPhone = null;
        target.actvFullName = null;
        target.tilContactPerson = null;
        target.tilMobile = null;
        target.edtContactMobile = null;
        target.edtState = null;
        target.edtCity = null;
        target.edtAddress = null;
        target.edtGst = null;
        target.edtPan = null;
        target.inputGst = null;
        target.inputPan = null;
        target.edtTin = null;
        target.input_email = null;
        target.edt_email = null;
        target.edt_alter_phone = null;
        target.edtTransportName = null;
        target.scrollView = null;
        target.btnSave = null;
        target.txtImportContact = null;
        target.inputState = null;
        target.tilAgent = null;
        target.edtAgent = null;
        target.txtBasicTitle = null;
        target.tilTransportAddress = null;
        target.edtTransportAddress = null;
        target.edtDiscount = null;
        target.tilCategory = null;
        target.edtCategory = null;
        target.tilGstType = null;
        target.edtGstType = null;
        target.lnrCategory = null;
        target.imgClear = null;
        target.lnrAdditionalDetails = null;
        target.btnAddMoreInformation = null;
        target.imgConnectionVisibility = null;
        target.lnrConnectionVisibility = null;
    }
}
