/*
 * Looks up the add-stock screen's views in the given root view, stores them on AddStockActivity
 * fields and wires click handlers, all in one constructor pass. The shared local view holds each
 * clickable view long enough to cast it into its field and attach a debouncing listener that
 * forwards to the activity; rel_camera and btn_retry get only a listener and no field. Any id
 * missing from the layout, or bound to a view of another type, makes the library helper throw, so
 * the layout must carry every id listed. Four ids lead to onImageClick, and that handler takes no
 * argument, so it cannot tell which one was tapped.
 */
package com.fentador.stock;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.CircleIndicator;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.TagsEditText;

public class AddStockActivity_ViewBinding implements Unbinder {
  /**
   * Every lookup runs eagerly here; the activity fields must be non-private because this class
   * assigns them, and target is final because the anonymous listeners capture it.
   */
  public AddStockActivity_ViewBinding(final AddStockActivity target, View source) {
    View view;
    // The message string names both the field and the handler, so a failed lookup or cast reports
    // which binding broke. The view is taken untyped first so the same instance can be cast into
    // imgCircle and also receive the listener.
    view = Utils.findRequiredView(source, R.id.img_circle, "field 'imgCircle' and method 'onImageClick'");
    target.imgCircle = Utils.castView(view, R.id.img_circle, "field 'imgCircle'", AppCompatImageView.class);
    // A click arriving before the library re-enables clicks on the main thread is dropped, so a
    // double tap starts the image flow once. The enable flag is shared by all such listeners, so a
    // tap on another bound view in that window is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageClick();
      }
    });
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    // img_camera is a second entry point to onImageClick; img_circle, txt_upload and rel_camera
    // lead to the same method.
    view = Utils.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'onImageClick'");
    target.imgCamera = Utils.castView(view, R.id.img_camera, "field 'imgCamera'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageClick();
      }
    });
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.edtQty = Utils.findRequiredViewAsType(source, R.id.edt_qty, "field 'edtQty'", EditText.class);
    target.inputQty = Utils.findRequiredViewAsType(source, R.id.input_qty, "field 'inputQty'", TextInputLayout.class);
    target.edtRate = Utils.findRequiredViewAsType(source, R.id.edt_rate, "field 'edtRate'", EditText.class);
    target.txtCurrentStock = Utils.findRequiredViewAsType(source, R.id.txt_current_stock, "field 'txtCurrentStock'", TextView.class);
    // Unlike onImageClick, onSaveDesignClick receives the clicked view, so the activity gets the
    // save button instance itself.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveDesignClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveDesignClick(clickedView);
      }
    });
    // btnShowStock is bound without a listener; no click handling is attached to it here.
    target.btnShowStock = Utils.findRequiredViewAsType(source, R.id.btn_show_stock, "field 'btnShowStock'", Button.class);
    // The id comes from com.digi.R rather than the app's own R, so the layout must use that id for
    // this lookup to succeed.
    target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'circleIndicator'", CircleIndicator.class);
    view = Utils.findRequiredView(source, R.id.txt_upload, "field 'btnUpload' and method 'onImageClick'");
    // Cast to the platform TextView by its full name because the imported TextView is
    // com.digi.TextView; the btnUpload field must be declared with the platform type or the cast
    // fails.
    target.btnUpload = Utils.castView(view, R.id.txt_upload, "field 'btnUpload'", android.widget.TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageClick();
      }
    });
    target.rvSize = Utils.findRequiredViewAsType(source, R.id.rv_size, "field 'rvSize'", RecyclerView.class);
    target.rvPieces = Utils.findRequiredViewAsType(source, R.id.rv_pieces, "field 'rvPieces'", RecyclerView.class);
    target.cardSize = Utils.findRequiredViewAsType(source, R.id.card_size, "field 'cardSize'", CardView.class);
    target.lnrSize = Utils.findRequiredViewAsType(source, R.id.lnr_size, "field 'lnrSize'", LinearLayout.class);
    target.lnrSave = Utils.findRequiredViewAsType(source, R.id.lnr_save, "field 'lnrSave'", LinearLayout.class);
    target.lnrQty = Utils.findRequiredViewAsType(source, R.id.lnr_qty, "field 'lnrQty'", LinearLayout.class);
    target.lnrPiece = Utils.findRequiredViewAsType(source, R.id.lnr_piece, "field 'lnrPiece'", LinearLayout.class);
    target.lnrPieceMain = Utils.findRequiredViewAsType(source, R.id.lnr_piece_main, "field 'lnrPieceMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_size, "field 'btnAddSize' and method 'onAddSizeInfoClick'");
    // Here the imported com.digi.TextView is used, so btnAddSize must be declared with that type
    // despite the btn_ prefix on its id.
    target.btnAddSize = Utils.castView(view, R.id.btn_add_size, "field 'btnAddSize'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddSizeInfoClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_piece, "field 'btnAddPiece' and method 'onAddPieceInfoClick'");
    // btnAddPiece is cast to android.widget.Button, imported in this file, whereas the material
    // screen's buttons use com.digi.Button.
    target.btnAddPiece = Utils.castView(view, R.id.btn_add_piece, "field 'btnAddPiece'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddPieceInfoClick(clickedView);
      }
    });
    target.cardPiece = Utils.findRequiredViewAsType(source, R.id.card_piece, "field 'cardPiece'", CardView.class);
    // txtPiece and colorStockHeader are also platform TextViews, not the imported
    // com.digi.TextView used for txtCurrentStock.
    target.txtPiece = Utils.findRequiredViewAsType(source, R.id.txt_piece, "field 'txtPiece'", android.widget.TextView.class);
    target.colorStockHeader = Utils.findRequiredViewAsType(source, R.id.color_stock, "field 'colorStockHeader'", android.widget.TextView.class);
    target.switchPiece = Utils.findRequiredViewAsType(source, R.id.switch_piece, "field 'switchPiece'", EnhancedSwitch.class);
    target.edtDesignName = Utils.findRequiredViewAsType(source, R.id.edt_design_name, "field 'edtDesignName'", EditText.class);
    target.tilDesignName = Utils.findRequiredViewAsType(source, R.id.input_design_name, "field 'tilDesignName'", TextInputLayout.class);
    // Bound as a plain View with no cast, so whatever view type carries this id is accepted.
    target.vwCurrentStatus = Utils.findRequiredView(source, R.id.vw_current_status, "field 'vwCurrentStatus'");
    target.lnrCurrentStock = Utils.findRequiredViewAsType(source, R.id.lnr_current_status, "field 'lnrCurrentStock'", LinearLayout.class);
    target.rvCurrentStatus = Utils.findRequiredViewAsType(source, R.id.rv_current_status, "field 'rvCurrentStatus'", RecyclerView.class);
    target.rvColorList = Utils.findRequiredViewAsType(source, R.id.rv_color_list, "field 'rvColorList'", RecyclerView.class);
    target.edtDesignNo = Utils.findRequiredViewAsType(source, R.id.edt_design_no, "field 'edtDesignNo'", EditText.class);
    target.tilDesignNo = Utils.findRequiredViewAsType(source, R.id.input_design_no, "field 'tilDesignNo'", TextInputLayout.class);
    target.edtDesignPrice = Utils.findRequiredViewAsType(source, R.id.edt_design_price, "field 'edtDesignPrice'", EditText.class);
    target.tilDesignPrice = Utils.findRequiredViewAsType(source, R.id.input_design_price, "field 'tilDesignPrice'", TextInputLayout.class);
    target.tilSource = Utils.findRequiredViewAsType(source, R.id.input_source, "field 'tilSource'", TextInputLayout.class);
    target.edtSource = Utils.findRequiredViewAsType(source, R.id.edt_source, "field 'edtSource'", EditText.class);
    target.tilSalesPrice = Utils.findRequiredViewAsType(source, R.id.input_sales_price, "field 'tilSalesPrice'", TextInputLayout.class);
    target.edtSalesPrice = Utils.findRequiredViewAsType(source, R.id.edt_sales_price, "field 'edtSalesPrice'", EditText.class);
    target.edtDescription = Utils.findRequiredViewAsType(source, R.id.edt_desc, "field 'edtDescription'", EditText.class);
    target.edtHsnCode = Utils.findRequiredViewAsType(source, R.id.edt_hsn_code, "field 'edtHsnCode'", EditText.class);
    target.mTagsEditText = Utils.findRequiredViewAsType(source, R.id.tagsEditText, "field 'mTagsEditText'", TagsEditText.class);
    target.imgQrcode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'imgQrcode'", AppCompatImageView.class);
    // Despite its prefix, lnrQrCode holds a CardView, since card_qr is cast to that type.
    target.lnrQrCode = Utils.findRequiredViewAsType(source, R.id.card_qr, "field 'lnrQrCode'", CardView.class);
    target.lnrAddnlDtls = Utils.findRequiredViewAsType(source, R.id.lnr_addnl_dtls, "field 'lnrAddnlDtls'", LinearLayout.class);
    target.lnrDesignDtls = Utils.findRequiredViewAsType(source, R.id.lnr_design_dtls, "field 'lnrDesignDtls'", LinearLayout.class);
    target.txtTotalStock = Utils.findRequiredViewAsType(source, R.id.txt_total_stock, "field 'txtTotalStock'", android.widget.TextView.class);
    target.txtTotalStockColor = Utils.findRequiredViewAsType(source, R.id.txt_total_stock_color, "field 'txtTotalStockColor'", android.widget.TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", android.widget.TextView.class);
    target.edtGst = Utils.findRequiredViewAsType(source, R.id.edt_gst, "field 'edtGst'", EditText.class);
    target.cardSource = Utils.findRequiredViewAsType(source, R.id.card_source, "field 'cardSource'", CardView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_color, "field 'btnAddColor' and method 'openColorList'");
    target.btnAddColor = Utils.castView(view, R.id.btn_add_color, "field 'btnAddColor'", android.widget.TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openColorList();
      }
    });
    // card_container is stored as cardNote; a click anywhere on the card goes to onNoteClick with
    // the card as its argument.
    view = Utils.findRequiredView(source, R.id.card_container, "field 'cardNote' and method 'onNoteClick'");
    target.cardNote = Utils.castView(view, R.id.card_container, "field 'cardNote'", CardView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNoteClick(clickedView);
      }
    });
    target.switchSet = Utils.findRequiredViewAsType(source, R.id.check_set, "field 'switchSet'", EnhancedSwitch.class);
    target.edtSet = Utils.findRequiredViewAsType(source, R.id.edt_set, "field 'edtSet'", EditText.class);
    target.LnrSet = Utils.findRequiredViewAsType(source, R.id.lnr_set, "field 'LnrSet'", LinearLayout.class);
    target.input_set = Utils.findRequiredViewAsType(source, R.id.input_set, "field 'input_set'", TextInputLayout.class);
    target.cardMinimumStock = Utils.findRequiredViewAsType(source, R.id.card_minimum_stock, "field 'cardMinimumStock'", CardView.class);
    target.edtMinimumStock = Utils.findRequiredViewAsType(source, R.id.edt_minimum_stock, "field 'edtMinimumStock'", EditText.class);
    target.lnrMinimumStock = Utils.findRequiredViewAsType(source, R.id.lnr_minimum_stock, "field 'lnrMinimumStock'", LinearLayout.class);
    target.relMinimumStockSettings = Utils.findRequiredViewAsType(source, R.id.rel_minimum_settings, "field 'relMinimumStockSettings'", RelativeLayout.class);
    // btnSettings gets no listener here and is typed as com.digi.TextView.
    target.btnSettings = Utils.findRequiredViewAsType(source, R.id.btn_settings, "field 'btnSettings'", TextView.class);
    target.cardSetWise = Utils.findRequiredViewAsType(source, R.id.card_set, "field 'cardSetWise'", CardView.class);
    // Listener-only binding: rel_camera has no field and the message names only the method, yet a
    // missing id still throws.
    view = Utils.findRequiredView(source, R.id.rel_camera, "method 'onImageClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageClick();
      }
    });
    // btn_retry also has no field; the handler receives the tapped view as its argument.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryClick(clickedView);
      }
    });
  }

  /**
   * Empty, so the fields and listeners set in the constructor stay in place after unbind and the
   * activity keeps referencing its views.
   */
  @Override
  public void unbind() {
  }
}
