/*
 * Looks up the views of an add-design screen by resource id under a given root view, stores each
 * in a field of the AddNewDesignActivity passed in, and attaches click listeners that forward to
 * that activity's handler methods. All the work happens in the constructor, in one pass from top
 * to bottom. The local variable view is reused for each id that needs both a field and a listener.
 * Every lookup is required, so the source hierarchy must already hold every id named here, or the
 * constructor stops at the first missing or wrongly typed view. Several ids share one handler,
 * such as the four that call onImageClick.
 */
package com.fentador.designCatalog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.CircleIndicator;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.TagsEditText;

/**
 * Callers can keep this as a Butterknife Unbinder; every lookup and listener is set up in the
 * constructor below.
 */
public class AddNewDesignActivity_ViewBinding implements Unbinder {
  /**
   * source is the root searched for every id. target is final so each anonymous listener can still
   * call back into it after the constructor returns.
   */
  public AddNewDesignActivity_ViewBinding(final AddNewDesignActivity target, View source) {
    View view;
    // findRequiredView throws IllegalStateException when the id is absent under source. The
    // description string is used only in that exception's message, to name the field and method
    // involved.
    view = Utils.findRequiredView(source, R.id.img_circle, "field 'imgCircle' and method 'onImageClick'");
    // If the found view is not an AppCompatImageView, castView throws IllegalStateException, again
    // quoting the description, instead of letting a ClassCastException escape.
    target.imgCircle = Utils.castView(view, R.id.img_circle, "field 'imgCircle'", AppCompatImageView.class);
    // DebouncingOnClickListener keeps its enabled flag in a static field shared by every instance.
    // After one click it ignores further clicks on any debounced view until the re-enable it posts
    // to the main thread has run, so two quick taps on img_circle and img_camera run onImageClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    // This is the second of four ids wired to onImageClick, along with txt_upload and rel_camera.
    // That handler takes no View argument, so it cannot tell which of them was tapped.
    view = Utils.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'onImageClick'");
    target.imgCamera = Utils.castView(view, R.id.img_camera, "field 'imgCamera'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    // findRequiredViewAsType does the lookup and the checked cast in one call, for views that need
    // a field but no listener.
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", LinearLayout.class);
    target.lnrSave = Utils.findRequiredViewAsType(source, R.id.lnr_save, "field 'lnrSave'", LinearLayout.class);
    // EditText here is com.digi.EditText from the imports, not android.widget.EditText, so the
    // layout must use that class or a subclass at these ids for the cast to pass.
    target.edtDesignName = Utils.findRequiredViewAsType(source, R.id.edt_design_name, "field 'edtDesignName'", EditText.class);
    target.tilDesignName = Utils.findRequiredViewAsType(source, R.id.input_design_name, "field 'tilDesignName'", TextInputLayout.class);
    target.edtDesignNo = Utils.findRequiredViewAsType(source, R.id.edt_design_no, "field 'edtDesignNo'", EditText.class);
    target.tilDesignNo = Utils.findRequiredViewAsType(source, R.id.input_design_no, "field 'tilDesignNo'", TextInputLayout.class);
    target.edtDesignPrice = Utils.findRequiredViewAsType(source, R.id.edt_design_price, "field 'edtDesignPrice'", EditText.class);
    target.tilDesignPrice = Utils.findRequiredViewAsType(source, R.id.input_design_price, "field 'tilDesignPrice'", TextInputLayout.class);
    target.tilSource = Utils.findRequiredViewAsType(source, R.id.input_source, "field 'tilSource'", TextInputLayout.class);
    target.edtSource = Utils.findRequiredViewAsType(source, R.id.edt_source, "field 'edtSource'", EditText.class);
    target.tilSalesPrice = Utils.findRequiredViewAsType(source, R.id.input_sales_price, "field 'tilSalesPrice'", TextInputLayout.class);
    target.edtSalesPrice = Utils.findRequiredViewAsType(source, R.id.edt_sales_price, "field 'edtSalesPrice'", EditText.class);
    // Unlike onImageClick, onSaveDesignClick receives the clicked view v, which here is btnSave.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSaveDesignClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveDesignClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stock, "field 'btnStock' and method 'openStockDetail'");
    target.btnStock = Utils.castView(view, R.id.btn_stock, "field 'btnStock'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openStockDetail();
      }
    });
    // This id is taken from com.digi.R rather than com.fentador.R, so the resource must be
    // declared through that R class.
    target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circleIndicator, "field 'circleIndicator'", CircleIndicator.class);
    // The id txt_upload is stored in the btnUpload field, checked as a TextView, and routed to
    // onImageClick like the image views above.
    view = Utils.findRequiredView(source, R.id.txt_upload, "field 'btnUpload' and method 'onImageClick'");
    target.btnUpload = Utils.castView(view, R.id.txt_upload, "field 'btnUpload'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    target.edtDescription = Utils.findRequiredViewAsType(source, R.id.edt_description, "field 'edtDescription'", EditText.class);
    target.rvSize = Utils.findRequiredViewAsType(source, R.id.rv_size, "field 'rvSize'", RecyclerView.class);
    target.cardSize = Utils.findRequiredViewAsType(source, R.id.card_size, "field 'cardSize'", CardView.class);
    target.lnrSize = Utils.findRequiredViewAsType(source, R.id.lnr_size, "field 'lnrSize'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_size, "field 'btnAddSize' and method 'onAddSizeInfoClick'");
    target.btnAddSize = Utils.castView(view, R.id.btn_add_size, "field 'btnAddSize'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSizeInfoClick(v);
      }
    });
    target.tilHsnCode = Utils.findRequiredViewAsType(source, R.id.input_hsn_code, "field 'tilHsnCode'", TextInputLayout.class);
    target.edtHsnCode = Utils.findRequiredViewAsType(source, R.id.edt_hsn_code, "field 'edtHsnCode'", EditText.class);
    target.mTagsEditText = Utils.findRequiredViewAsType(source, R.id.tagsEditText, "field 'mTagsEditText'", TagsEditText.class);
    target.imgQrcode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'imgQrcode'", AppCompatImageView.class);
    // The whole LinearLayout row is the click target that calls onAddCategoryClick, and it is also
    // kept as lnrAddCategory.
    view = Utils.findRequiredView(source, R.id.lnr_add_category, "field 'lnrAddCategory' and method 'onAddCategoryClick'");
    target.lnrAddCategory = Utils.castView(view, R.id.lnr_add_category, "field 'lnrAddCategory'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCategoryClick(v);
      }
    });
    target.lnrQrCode = Utils.findRequiredViewAsType(source, R.id.card_qr, "field 'lnrQrCode'", CardView.class);
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
    target.cardCategory = Utils.findRequiredViewAsType(source, R.id.card_category, "field 'cardCategory'", CardView.class);
    target.lnrCategory = Utils.findRequiredViewAsType(source, R.id.lnr_category, "field 'lnrCategory'", LinearLayout.class);
    target.lnrAddSizeCategory = Utils.findRequiredViewAsType(source, R.id.lnr_add_size_category, "field 'lnrAddSizeCategory'", LinearLayout.class);
    // This is the first of three ids that call onAddSizeCategoryClick; img_size_add_category and
    // txt_size_add_category follow further down. Only this one is also stored as a field.
    view = Utils.findRequiredView(source, R.id.lnr_size_category, "field 'lnrSizeCategory' and method 'onAddSizeCategoryClick'");
    target.lnrSizeCategory = Utils.castView(view, R.id.lnr_size_category, "field 'lnrSizeCategory'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSizeCategoryClick(v);
      }
    });
    target.tilGst = Utils.findRequiredViewAsType(source, R.id.input_gst, "field 'tilGst'", TextInputLayout.class);
    target.edtGst = Utils.findRequiredViewAsType(source, R.id.edt_gst, "field 'edtGst'", EditText.class);
    target.lnrColor = Utils.findRequiredViewAsType(source, R.id.lnr_color, "field 'lnrColor'", LinearLayout.class);
    // btn_add_color and btn_add_more_color both call onAddColorClick, and each passes its own view
    // as v.
    view = Utils.findRequiredView(source, R.id.btn_add_color, "field 'btnAddColor' and method 'onAddColorClick'");
    target.btnAddColor = Utils.castView(view, R.id.btn_add_color, "field 'btnAddColor'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddColorClick(v);
      }
    });
    target.rvColor = Utils.findRequiredViewAsType(source, R.id.rvColor, "field 'rvColor'", RecyclerView.class);
    // The id card_container is stored as cardNote and calls onNoteClick.
    view = Utils.findRequiredView(source, R.id.card_container, "field 'cardNote' and method 'onNoteClick'");
    target.cardNote = Utils.castView(view, R.id.card_container, "field 'cardNote'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoteClick(v);
      }
    });
    target.cardDesignReceipe = Utils.findRequiredViewAsType(source, R.id.card_design_receipe, "field 'cardDesignReceipe'", CardView.class);
    target.cardSource = Utils.findRequiredViewAsType(source, R.id.card_source, "field 'cardSource'", CardView.class);
    // Only the type of these EnhancedSwitch views is checked; no listener is attached to them
    // here.
    target.switchSet = Utils.findRequiredViewAsType(source, R.id.check_set, "field 'switchSet'", EnhancedSwitch.class);
    target.switchOutOfStock = Utils.findRequiredViewAsType(source, R.id.check_out_of_stock, "field 'switchOutOfStock'", EnhancedSwitch.class);
    target.edtSet = Utils.findRequiredViewAsType(source, R.id.edt_set, "field 'edtSet'", EditText.class);
    target.LnrSet = Utils.findRequiredViewAsType(source, R.id.Lnr_set, "field 'LnrSet'", LinearLayout.class);
    target.input_set = Utils.findRequiredViewAsType(source, R.id.input_set, "field 'input_set'", TextInputLayout.class);
    target.txtHistorySetValue = Utils.findRequiredViewAsType(source, R.id.txt_history_set_value, "field 'txtHistorySetValue'", TextView.class);
    target.cardSetWise = Utils.findRequiredViewAsType(source, R.id.card_set, "field 'cardSetWise'", CardView.class);
    target.cardMinimumStock = Utils.findRequiredViewAsType(source, R.id.card_minimum_stock, "field 'cardMinimumStock'", CardView.class);
    target.edtMinimumStock = Utils.findRequiredViewAsType(source, R.id.edt_minimum_stock, "field 'edtMinimumStock'", EditText.class);
    target.lnrMinimumStock = Utils.findRequiredViewAsType(source, R.id.lnr_minimum_stock, "field 'lnrMinimumStock'", LinearLayout.class);
    target.relMinimumStockSettings = Utils.findRequiredViewAsType(source, R.id.rel_minimum_settings, "field 'relMinimumStockSettings'", RelativeLayout.class);
    // btnSettings, txtCreatedBy and txtModifiyBy must be com.digi.TextView instances, so a plain
    // android TextView at these ids fails the cast.
    target.btnSettings = Utils.findRequiredViewAsType(source, R.id.btn_settings, "field 'btnSettings'", com.digi.TextView.class);
    target.lnrCreate = Utils.findRequiredViewAsType(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
    target.txtCreatedBy = Utils.findRequiredViewAsType(source, R.id.txt_created_by, "field 'txtCreatedBy'", com.digi.TextView.class);
    target.txtModifiyBy = Utils.findRequiredViewAsType(source, R.id.txt_modified_by, "field 'txtModifiyBy'", com.digi.TextView.class);
    view = Utils.findRequiredView(source, R.id.img_sequence, "field 'imgSequence' and method 'onSequenceImageClick'");
    target.imgSequence = Utils.castView(view, R.id.img_sequence, "field 'imgSequence'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSequenceImageClick(v);
      }
    });
    target.imgTax = Utils.findRequiredViewAsType(source, R.id.img_tax, "field 'imgTax'", AppCompatImageView.class);
    target.cardAdditionalDetails = Utils.findRequiredViewAsType(source, R.id.cardAdditionalDetails, "field 'cardAdditionalDetails'", CardView.class);
    target.lnrAdditionalDetails = Utils.findRequiredViewAsType(source, R.id.lnrAdditionalDetails, "field 'lnrAdditionalDetails'", LinearLayout.class);
    // From here to the end, the ids only get listeners and are not stored on the target. That is
    // why each description string names a method but no field.
    view = Utils.findRequiredView(source, R.id.img_donld, "method 'onQRDownloadClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQRDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_regenerate_qr, "method 'onRegenerateQRClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegenerateQRClick();
      }
    });
    // rel_camera is the fourth view that routes to onImageClick.
    view = Utils.findRequiredView(source, R.id.rel_camera, "method 'onImageClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_recipe, "method 'onAddRecipeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddRecipeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_more_color, "method 'onAddColorClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddColorClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_size_add_category, "method 'onAddSizeCategoryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSizeCategoryClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_size_add_category, "method 'onAddSizeCategoryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSizeCategoryClick(v);
      }
    });
    // onMinimumStockInfoClick and onSetInfoClick take no arguments, so the v passed to doClick is
    // dropped.
    view = Utils.findRequiredView(source, R.id.img_minimum_stock, "method 'onMinimumStockInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMinimumStockInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_set_info, "method 'onSetInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetInfoClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
