/*
 * Looks up each view of the staff form inside source, stores it in a field of the target
 * AddStaffActivity, and sends clicks on chosen views to the target's handler methods. All the work
 * happens in the constructor. It must run after the layout holding every referenced id is in
 * source, and before the activity reads any bound field. Lookups run top to bottom, and the first
 * missing or mistyped view throws, which leaves later fields null and later listeners unset. The
 * local view variable is reused for each view that needs both a field and a listener.
 */
package com.fentador.masters;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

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

public class AddStaffActivity_ViewBinding implements Unbinder {
  /**
   * The target is final so each anonymous listener can capture it, and every handler runs on that
   * same activity instance.
   */
  public AddStaffActivity_ViewBinding(final AddStaffActivity target, View source) {
    View view;
    // The description string is used only in the exception message that findRequiredView raises
    // when the id is absent from source, naming the field and method that needed the view.
    view = Utils.findRequiredView(source, R.id.imv_person, "field 'imgUser' and method 'onImageClick'");
    // castView checks the view already found against CircleImageView and throws on a mismatch, so
    // one lookup serves both the field and the listener below.
    target.imgUser = Utils.castView(view, R.id.imv_person, "field 'imgUser'", CircleImageView.class);
    // DebouncingOnClickListener ignores clicks until a reset posted to the view has run, so a fast
    // double tap calls onImageClick once. Its flag is shared by all such listeners, so a quick tap
    // on any other bound view in that window is also dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    // Views bound with findRequiredViewAsType get a field but no listener, and the lookup and type
    // check happen in a single call.
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", LinearLayout.class);
    target.actvFullName = Utils.findRequiredViewAsType(source, R.id.actv_full_name, "field 'actvFullName'", AutoCompleteTextView.class);
    target.tilFullName = Utils.findRequiredViewAsType(source, R.id.input_fname, "field 'tilFullName'", TextInputLayout.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.imgBlurBg = Utils.findRequiredViewAsType(source, R.id.img_blur_bg, "field 'imgBlurBg'", ImageView.class);
    target.tilPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'tilPhone'", TextInputLayout.class);
    target.tilDesignation = Utils.findRequiredViewAsType(source, R.id.input_desig, "field 'tilDesignation'", TextInputLayout.class);
    // The designation field is an EditText that also reacts to taps, handing the choice of value
    // to onDesignationClick.
    view = Utils.findRequiredView(source, R.id.edt_desig, "field 'edtDesignation' and method 'onDesignationClick'");
    target.edtDesignation = Utils.castView(view, R.id.edt_desig, "field 'edtDesignation'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDesignationClick();
      }
    });
    target.edtNickName = Utils.findRequiredViewAsType(source, R.id.edt_nick_name, "field 'edtNickName'", EditText.class);
    target.tilAltrMobile = Utils.findRequiredViewAsType(source, R.id.input_altr_phone, "field 'tilAltrMobile'", TextInputLayout.class);
    target.edtAltrMobile = Utils.findRequiredViewAsType(source, R.id.edt_altr_phone, "field 'edtAltrMobile'", EditText.class);
    // State and city each have their own tap handler, onStateClick and onCityClick, so the target
    // can run a separate choice for each field.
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
    // Tapping the ID proof type field calls onIdProofClick, which is separate from the ID photo
    // handlers bound further down.
    view = Utils.findRequiredView(source, R.id.edt_id_proof, "field 'edtIdProof' and method 'onIdProofClick'");
    target.edtIdProof = Utils.castView(view, R.id.edt_id_proof, "field 'edtIdProof'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIdProofClick();
      }
    });
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtAddress'", EditText.class);
    target.edtId = Utils.findRequiredViewAsType(source, R.id.edt_id, "field 'edtId'", EditText.class);
    target.edtPan = Utils.findRequiredViewAsType(source, R.id.edt_pin, "field 'edtPan'", EditText.class);
    // This id comes from com.digi.R, not the app's R, so the layout must contain a view declared
    // with that library's scrollView id.
    target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // Unlike most handlers here, onSaveStaffClick receives the clicked view v, which is the
    // btn_save Button itself.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveStaffClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveStaffClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_import_contact, "field 'txtImportContact' and method 'onContactClick'");
    target.txtImportContact = Utils.castView(view, R.id.txt_import_contact, "field 'txtImportContact'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactClick();
      }
    });
    target.txtBasicTitle = Utils.findRequiredViewAsType(source, R.id.txt_basic_title, "field 'txtBasicTitle'", TextView.class);
    // Three views manage the ID photo: txt_add_id_photo calls onPanImageClick, img_id_photo calls
    // onIdProofImgClick and img_remove_id_photo calls onRemoveIdProofClick.
    view = Utils.findRequiredView(source, R.id.txt_add_id_photo, "field 'txtAddIdPhoto' and method 'onPanImageClick'");
    target.txtAddIdPhoto = Utils.castView(view, R.id.txt_add_id_photo, "field 'txtAddIdPhoto'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPanImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_id_photo, "field 'imgIdProof' and method 'onIdProofImgClick'");
    target.imgIdProof = Utils.castView(view, R.id.img_id_photo, "field 'imgIdProof'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIdProofImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_remove_id_photo, "field 'imgRemovePic' and method 'onRemoveIdProofClick'");
    target.imgRemovePic = Utils.castView(view, R.id.img_remove_id_photo, "field 'imgRemovePic'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveIdProofClick();
      }
    });
    // lnrAdditionalDetails is only stored. The clickable part is the add-more-info row below,
    // whose handler is onAddMoreAdditionalInfoClick.
    target.lnrAdditionalDetails =Utils.findRequiredViewAsType(source, R.id.lnr_additional_details, "field 'lnrAdditionalDetails'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_more_info, "field 'btnAddMoreInformation' and method 'onAddMoreAdditionalInfoClick'");
    // The add-more-info control is a RelativeLayout, not a Button. Changing its element type in
    // the layout would make castView throw.
    target.btnAddMoreInformation = Utils.castView(view, R.id.btn_add_more_info, "field 'btnAddMoreInformation'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddMoreAdditionalInfoClick();
      }
    });
    target.tiloffice = Utils.findRequiredViewAsType(source, R.id.input_office, "field 'tiloffice'", TextInputLayout.class);
    // edtOffice must be the project's TagsEditText or a subclass, and a plain EditText under
    // edt_office would fail the type check.
    target.edtOffice = Utils.findRequiredViewAsType(source, R.id.edt_office, "field 'edtOffice'", TagsEditText.class);
    // btnSelectMoreOffice and rvOfficeList are stored without listeners, so any click or list
    // behaviour for them has to be wired by the target.
    target.btnSelectMoreOffice = Utils.findRequiredViewAsType(source, R.id.btn_select_more_office, "field 'btnSelectMoreOffice'", TextView.class);
    target.rvOfficeList = Utils.findRequiredViewAsType(source, R.id.rv_office_list, "field 'rvOfficeList'", RecyclerView.class);
    target.lnrOfficeList = Utils.findRequiredViewAsType(source, R.id.lnr_select_office, "field 'lnrOfficeList'", LinearLayout.class);
    // The description names only the method because img_view_profile has no field. The view is
    // looked up just to add a second route to onImageClick.
    view = Utils.findRequiredView(source, R.id.img_view_profile, "method 'onImageClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
  }

  /**
   * The binding keeps no reference to the target or its views, so unbinding has no state of its
   * own to clear.
   */
  @Override
  public void unbind() {
  }
}
