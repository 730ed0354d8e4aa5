/*
 * Connects a profile-editing activity to its layout. The constructor finds each view in the root,
 * assigns the fields the activity reads, and attaches debouncing click listeners that call the
 * activity's handlers. Several text inputs are bound twice, once as the TextInputLayout wrapper
 * and once as the EditText inside it, so the activity can reach both. unbind must follow
 * construction; it nulls the fields and the stored target, and a second call throws.
 */
package com.fentador;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.view.CircleImageView;
import com.fentador.view.TagsEditText;

/**
 * target is non-null from construction until unbind; null marks cleared bindings.
 */
public class EditUserProfileActivity_ViewBinding implements Unbinder {
    private EditUserProfileActivity target;

    /**
     * The activity parameter is final because every listener captures it. A missing id or wrong
     * view type throws IllegalStateException at that lookup, and nothing after it is bound.
     */
    public EditUserProfileActivity_ViewBinding(final EditUserProfileActivity editUserProfileActivity, View view) {
        this.target = editUserProfileActivity;
        // The user image is a field and a click target; a second, handler-only view further down
        // also calls onImageClick, and since the handler takes no argument it cannot tell which
        // one was tapped.
        View imgUserView = Utils.findRequiredView(view, 2131297570, "field 'imgUser' and method 'onImageClick'");
        editUserProfileActivity.imgUser = Utils.castView(imgUserView, 2131297570, "field 'imgUser'", CircleImageView.class);
        imgUserView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onImageClick();
            }
        });
        // The organisation image follows the same pattern, with a separate camera view further
        // down that also calls onOrgImageClick.
        View imgOrgView = Utils.findRequiredView(view, R.id.img_orgn, "field 'imgOrg' and method 'onOrgImageClick'");
        editUserProfileActivity.imgOrg = Utils.castView(imgOrgView, R.id.img_orgn, "field 'imgOrg'", CircleImageView.class);
        imgOrgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onOrgImageClick();
            }
        });
        // Labelled inputs are bound as wrapper and text field pairs, such as tilName with edtName;
        // edtPan, edtAddress, edtOrganPan, edtCst and edtGst have no til field, and inputUserPan,
        // inputOrganPan and inputOrgGst are wrappers bound on their own.
        editUserProfileActivity.lnrMain = Utils.findRequiredViewAsType(view, 2131298078, "field 'lnrMain'", RelativeLayout.class);
        editUserProfileActivity.tilName = Utils.findRequiredViewAsType(view, 2131297767, "field 'tilName'", TextInputLayout.class);
        editUserProfileActivity.edtName = Utils.findRequiredViewAsType(view, 2131297093, "field 'edtName'", EditText.class);
        editUserProfileActivity.tilMobile = Utils.findRequiredViewAsType(view, 2131297765, "field 'tilMobile'", TextInputLayout.class);
        editUserProfileActivity.edtMobile = Utils.findRequiredViewAsType(view, 2131297091, "field 'edtMobile'", EditText.class);
        editUserProfileActivity.tilAltrMobile = Utils.findRequiredViewAsType(view, 2131297663, "field 'tilAltrMobile'", TextInputLayout.class);
        editUserProfileActivity.edtAltrMobile = Utils.findRequiredViewAsType(view, 2131296983, "field 'edtAltrMobile'", EditText.class);
        editUserProfileActivity.tilEmail = Utils.findRequiredViewAsType(view, 2131297714, "field 'tilEmail'", TextInputLayout.class);
        editUserProfileActivity.edtEmail = Utils.findRequiredViewAsType(view, 2131297033, "field 'edtEmail'", EditText.class);
        editUserProfileActivity.edtPan = Utils.findRequiredViewAsType(view, 2131297110, "field 'edtPan'", EditText.class);
        editUserProfileActivity.tilOrganizationName = Utils.findRequiredViewAsType(view, 2131297777, "field 'tilOrganizationName'", TextInputLayout.class);
        editUserProfileActivity.edtOrganizationName = Utils.findRequiredViewAsType(view, 2131297103, "field 'edtOrganizationName'", EditText.class);
        editUserProfileActivity.tilContactNumber = Utils.findRequiredViewAsType(view, 2131297684, "field 'tilContactNumber'", TextInputLayout.class);
        editUserProfileActivity.edtContactNumber = Utils.findRequiredViewAsType(view, 2131297003, "field 'edtContactNumber'", EditText.class);
        editUserProfileActivity.edtAddress = Utils.findRequiredViewAsType(view, 2131296979, "field 'edtAddress'", EditText.class);
        editUserProfileActivity.edtOrganPan = Utils.findRequiredViewAsType(view, 2131297102, "field 'edtOrganPan'", EditText.class);
        editUserProfileActivity.edtCst = Utils.findRequiredViewAsType(view, 2131297008, "field 'edtCst'", EditText.class);
        editUserProfileActivity.edtGst = Utils.findRequiredViewAsType(view, 2131297042, "field 'edtGst'", EditText.class);
        editUserProfileActivity.inputUserPan = Utils.findRequiredViewAsType(view, 2131297783, "field 'inputUserPan'", TextInputLayout.class);
        editUserProfileActivity.inputOrganPan = Utils.findRequiredViewAsType(view, 2131297776, "field 'inputOrganPan'", TextInputLayout.class);
        editUserProfileActivity.inputOrgGst = Utils.findRequiredViewAsType(view, 2131297723, "field 'inputOrgGst'", TextInputLayout.class);
        // This id comes from the com.digi R class rather than this package's R, but it is still
        // searched for inside the same root view.
        editUserProfileActivity.scrollView = Utils.findRequiredViewAsType(view, com.digi.R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // btn_update is a framework Button; onSaveClick is one of the few handlers here that
        // receives the clicked view.
        View updateView = Utils.findRequiredView(view, R.id.btn_update, "field 'btn_update' and method 'onSaveClick'");
        editUserProfileActivity.btn_update = Utils.castView(updateView, R.id.btn_update, "field 'btn_update'", Button.class);
        updateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onSaveClick(v);
            }
        });
        editUserProfileActivity.imgBlurBg = Utils.findRequiredViewAsType(view, R.id.img_blur_bg, "field 'imgBlurBg'", ImageView.class);
        editUserProfileActivity.txtBasicTitle = Utils.findRequiredViewAsType(view, 2131299390, "field 'txtBasicTitle'", TextView.class);
        // State and city are EditText fields with click listeners, so a tap runs onStateClick or
        // onCityClick; neither handler receives the view.
        View stateView = Utils.findRequiredView(view, 2131297151, "field 'edtState' and method 'onStateClick'");
        editUserProfileActivity.edtState = Utils.castView(stateView, 2131297151, "field 'edtState'", EditText.class);
        stateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onStateClick();
            }
        });
        View cityView = Utils.findRequiredView(view, 2131297000, "field 'edtCity' and method 'onCityClick'");
        editUserProfileActivity.edtCity = Utils.castView(cityView, 2131297000, "field 'edtCity'", EditText.class);
        cityView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onCityClick();
            }
        });
        // Tax, HSN and organisation-list views are plain fields with no listener.
        editUserProfileActivity.edtGstTax = Utils.findRequiredViewAsType(view, 2131297044, "field 'edtGstTax'", EditText.class);
        editUserProfileActivity.edtHsnCode = Utils.findRequiredViewAsType(view, 2131297047, "field 'edtHsnCode'", EditText.class);
        editUserProfileActivity.rv_org = Utils.findRequiredViewAsType(view, 2131298890, "field 'rv_org'", RecyclerView.class);
        // The organisation-type tag field is clickable too, and its handler
        // onSelectOrganizationType is called without arguments.
        View orgTypeView = Utils.findRequiredView(view, 2131299153, "field 'tagOrgType' and method 'onSelectOrganizationType'");
        editUserProfileActivity.tagOrgType = Utils.castView(orgTypeView, 2131299153, "field 'tagOrgType'", TagsEditText.class);
        orgTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onSelectOrganizationType();
            }
        });
        View addOrgView = Utils.findRequiredView(view, R.id.btn_add_org, "field 'btnAddOrg' and method 'onAddMoreOrgClick'");
        editUserProfileActivity.btnAddOrg = Utils.castView(addOrgView, R.id.btn_add_org, "field 'btnAddOrg'", Button.class);
        addOrgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onAddMoreOrgClick();
            }
        });
        editUserProfileActivity.lnrBtm = Utils.findRequiredViewAsType(view, 2131297974, "field 'lnrBtm'", LinearLayout.class);
        // These last three views are click targets only; no field keeps them, so unbind does not
        // list them and their listeners remain on the views.
        Utils.findRequiredView(view, 2131297367, "method 'onImageClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onImageClick();
            }
        });
        Utils.findRequiredView(view, R.id.img_org_camera, "method 'onOrgImageClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onOrgImageClick();
            }
        });
        Utils.findRequiredView(view, 2131296632, "method 'onRetryClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                editUserProfileActivity.onRetryClick(v);
            }
        });
    }

    /**
     * Copies target to a local, nulls the holder, then clears every field set in the constructor;
     * calling it again throws IllegalStateException.
     */
    @Override
    public void unbind() {
        EditUserProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.imgUser = null;
        target.imgOrg = null;
        target.lnrMain = null;
        target.tilName = null;
        target.edtName = null;
        target.tilMobile = null;
        target.edtMobile = null;
        target.tilAltrMobile = null;
        target.edtAltrMobile = null;
        target.tilEmail = null;
        target.edtEmail = null;
        target.edtPan = null;
        target.tilOrganizationName = null;
        target.edtOrganizationName = null;
        target.tilContactNumber = null;
        target.edtContactNumber = null;
        target.edtAddress = null;
        target.edtOrganPan = null;
        target.edtCst = null;
        target.edtGst = null;
        target.inputUserPan = null;
        target.inputOrganPan = null;
        target.inputOrgGst = null;
        target.scrollView = null;
        target.btn_update = null;
        target.imgBlurBg = null;
        target.txtBasicTitle = null;
        target.edtState = null;
        target.edtCity = null;
        target.edtGstTax = null;
        target.edtHsnCode = null;
        target.rv_org = null;
        target.tagOrgType = null;
        target.btnAddOrg = null;
        target.lnrBtm = null;
    }
}
