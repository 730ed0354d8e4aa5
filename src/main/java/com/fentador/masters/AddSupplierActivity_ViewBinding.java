/*
 * Finds the views of the supplier form inside source, assigns them to fields of the target
 * AddSupplierActivity, and attaches listeners that forward taps to its handlers. The constructor
 * does all the work in order and needs the layout to hold every referenced id with a compatible
 * type. The first failure throws and stops binding, so the fields after it stay unset. Two views,
 * imv_person and img_view_profile, both lead to onImageClick.
 */
package com.fentador.masters;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;

public class AddSupplierActivity_ViewBinding implements Unbinder {
  /**
   * target is final so the anonymous listeners can capture it, and all of them call back into this
   * one activity.
   */
  public AddSupplierActivity_ViewBinding(final AddSupplierActivity target, View source) {
    View view;
    // The description text appears only in the exception raised when the id is missing or the cast
    // fails.
    view = Utils.findRequiredView(source, R.id.imv_person, "field 'imgUser' and method 'onImageClick'");
    target.imgUser = Utils.castView(view, R.id.imv_person, "field 'imgUser'", CircleImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", LinearLayout.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.imgBlurBg = Utils.findRequiredViewAsType(source, R.id.img_blur_bg, "field 'imgBlurBg'", ImageView.class);
    target.tilName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'tilName'", TextInputLayout.class);
    // The view edt_phone is stored as edtOfficePhone, while edt_mobile below becomes
    // edtContactMobile. The field each view lands in is decided by these pairings.
    target.edtOfficePhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtOfficePhone'", EditText.class);
    target.tilPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'tilPhone'", TextInputLayout.class);
    target.actvFullName = Utils.findRequiredViewAsType(source, R.id.actv_full_name, "field 'actvFullName'", AutoCompleteTextView.class);
    target.tilContactPerson = Utils.findRequiredViewAsType(source, R.id.input_contact_person, "field 'tilContactPerson'", TextInputLayout.class);
    target.tilMobile = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'tilMobile'", TextInputLayout.class);
    target.edtContactMobile = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtContactMobile'", EditText.class);
    // The state and city fields forward taps to onStateClick and onCityClick, so the activity
    // fills them by selection rather than only by typing.
    view = Utils.findRequiredView(source, R.id.edt_state, "field 'edtState' and method 'onStateClick'");
    target.edtState = Utils.castView(view, R.id.edt_state, "field 'edtState'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_city, "field 'edtCity' and method 'onCityClick'");
    target.edtCity = Utils.castView(view, R.id.edt_city, "field 'edtCity'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCityClick();
      }
    });
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtAddress'", EditText.class);
    target.edtGst = Utils.findRequiredViewAsType(source, R.id.edt_gst, "field 'edtGst'", EditText.class);
    target.edtTin = Utils.findRequiredViewAsType(source, R.id.edt_tin, "field 'edtTin'", EditText.class);
    target.edtTransport = Utils.findRequiredViewAsType(source, R.id.edt_transport, "field 'edtTransport'", EditText.class);
    // The scroll view's id comes from com.digi.R, so the layout must use that library's scrollView
    // id and not an app-local one.
    target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The save handler here is onSaveCustomerClick, and it receives the clicked button. Renaming
    // the method in the activity means changing this call.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveCustomerClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveCustomerClick(v);
      }
    });
    // This form imports android.widget.TextView, so txtBasicTitle and txtImportContact only need
    // to be platform TextViews, unlike the com.digi.TextView used by the staff form.
    target.txtBasicTitle = Utils.findRequiredViewAsType(source, R.id.txt_basic_title, "field 'txtBasicTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_import_contact, "field 'txtImportContact' and method 'onContactClick'");
    target.txtImportContact = Utils.castView(view, R.id.txt_import_contact, "field 'txtImportContact'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactClick();
      }
    });
    target.tilAgent = Utils.findRequiredViewAsType(source, R.id.input_agent, "field 'tilAgent'", TextInputLayout.class);
    // The agent field is tap-driven and calls onAgentClick, which is the only handler this form
    // adds beyond the ones shared with the staff form.
    view = Utils.findRequiredView(source, R.id.edt_agent, "field 'edtAgent' and method 'onAgentClick'");
    target.edtAgent = Utils.castView(view, R.id.edt_agent, "field 'edtAgent'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgentClick();
      }
    });
    target.tilGst = Utils.findRequiredViewAsType(source, R.id.input_gst, "field 'tilGst'", TextInputLayout.class);
    target.tilTransportAddress = Utils.findRequiredViewAsType(source, R.id.input_transport_address, "field 'tilTransportAddress'", TextInputLayout.class);
    target.edtTransportAddress = Utils.findRequiredViewAsType(source, R.id.edt_transport_address, "field 'edtTransportAddress'", EditText.class);
    target.lnrAdditionalDetails =Utils.findRequiredViewAsType(source, R.id.lnr_additional_details, "field 'lnrAdditionalDetails'", LinearLayout.class);
    // The add-more-info control is checked as a RelativeLayout, and a different container type in
    // the layout would make castView throw.
    view = Utils.findRequiredView(source, R.id.btn_add_more_info, "field 'btnAddMoreInformation' and method 'onAddMoreAdditionalInfoClick'");
    target.btnAddMoreInformation = Utils.castView(view, R.id.btn_add_more_info, "field 'btnAddMoreInformation'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddMoreAdditionalInfoClick();
      }
    });
    target.tilGstType = Utils.findRequiredViewAsType(source, R.id.input_gstType, "field 'tilGstType'", TextInputLayout.class);
    // img_view_profile has no field and exists here only to give a second view the onImageClick
    // handler.
    view = Utils.findRequiredView(source, R.id.img_view_profile, "method 'onImageClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
  }

  /**
   * No fields are kept by this binding, so unbinding has nothing of its own to release.
   */
  @Override
  public void unbind() {
  }
}
