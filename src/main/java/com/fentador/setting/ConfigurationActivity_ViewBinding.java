/*
 * Connects the views of the configuration screen to fields of a ConfigurationActivity and routes
 * taps on some of them to its handler methods. Everything happens in the constructor: each id is
 * looked up in the given source view, cast to the field's type and assigned. Clickable views also
 * get a debounced listener that calls a method on the target. Binding fails fast, so every id
 * listed here must exist in the layout that source was inflated from before the binding is
 * created.
 */
package com.fentador.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.EnhancedSwitch;

public class ConfigurationActivity_ViewBinding implements Unbinder {
  /**
   * Utils.findRequiredView throws IllegalStateException when an id is absent, using the quoted
   * description to name the field or method in the message. castView throws when the found view is
   * not of the requested class. So a layout change that renames or retypes any of these views
   * fails here, at bind time, rather than later. The target parameter is final because every
   * anonymous listener below captures it.
   */
  public ConfigurationActivity_ViewBinding(final ConfigurationActivity target, View source) {
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    // One lookup serves both purposes: the view is cast into imgDispatchcInfo and also given the
    // click listener, which is why the description names the field and the method together.
    View view = Utils.findRequiredView(source, R.id.img_info, "field 'imgDispatchcInfo' and method 'onDispactchInfoClick'");
    target.imgDispatchcInfo = Utils.castView(view, R.id.img_info, "field 'imgDispatchcInfo'", AppCompatImageView.class);
    // DebouncingOnClickListener ignores a click while an earlier click on any debounced view is
    // still waiting for its re-enable post to run on the main thread, so a fast double tap calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDispactchInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.eswitch_dispatch, "field 'eswitchDispatch' and method 'onSwitchClick'");
    target.eswitchDispatch = Utils.castView(view, R.id.eswitch_dispatch, "field 'eswitchDispatch'", EnhancedSwitch.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchClick();
      }
    });
    // btnSave and btnSaveBottom further down both call onSaveClick, so the screen has two buttons
    // that share one save path.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    target.lnrDesignTaka = Utils.findRequiredViewAsType(source, R.id.lnr_design_taka, "field 'lnrDesignTaka'", LinearLayout.class);
    target.tilGst = Utils.findRequiredViewAsType(source, R.id.til_gst_tax, "field 'tilGst'", TextInputLayout.class);
    target.edtGstTax = Utils.findRequiredViewAsType(source, R.id.edt_gst_tax, "field 'edtGstTax'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_design_taka_info, "field 'imgDesignTakaInfo' and method 'onDesignWiseTakaInfoClick'");
    target.imgDesignTakaInfo = Utils.castView(view, R.id.img_design_taka_info, "field 'imgDesignTakaInfo'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDesignWiseTakaInfoClick();
      }
    });
    // The design, restrict-stock, piece-stock, office-wise, color-wise and minimum-stock switches
    // are bound without listeners; of the switches here only eswitchDispatch routes its clicks,
    // through onSwitchClick.
    target.eswitchDesignTaka = Utils.findRequiredViewAsType(source, R.id.eswitch_design_taka, "field 'eswitchDesignTaka'", EnhancedSwitch.class);
    target.eswitchRestrictStock = Utils.findRequiredViewAsType(source, R.id.eswitch_restrict_stock, "field 'eswitchRestrictStock'", EnhancedSwitch.class);
    // txt_deactivate here and img_restrict_stock_info further down are bound only for their
    // clicks, so no field of the target holds either view.
    view = Utils.findRequiredView(source, R.id.txt_deactivate, "method 'onDeactivateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeactivateClick();
      }
    });
    target.lnr_deactivate = Utils.findRequiredViewAsType(source, R.id.lnr_deactivate, "field 'lnr_deactivate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_restrict_stock_info, "method 'onRestrictStockInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestrictStockInfoClick();
      }
    });
    target.lnrAddPieceStock = Utils.findRequiredViewAsType(source, R.id.lnr_add_piece_stock, "field 'lnrAddPieceStock'", LinearLayout.class);
    target.eswitchPieceStock = Utils.findRequiredViewAsType(source, R.id.eswitch_piece_stock, "field 'eswitchPieceStock'", EnhancedSwitch.class);
    view = Utils.findRequiredView(source, R.id.img_piece_stock_info, "field 'imgPieceStockInfo' and method 'onPieceInfoClick'");
    target.imgPieceStockInfo = Utils.castView(view, R.id.img_piece_stock_info, "field 'imgPieceStockInfo'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPieceInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done_bottom, "field 'btnSaveBottom' and method 'onSaveClick'");
    target.btnSaveBottom = Utils.castView(view, R.id.btn_done_bottom, "field 'btnSaveBottom'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    // The HSN code input and its layout are bound as fields only; no listener here reacts to their
    // text.
    target.tilHsnCode = Utils.findRequiredViewAsType(source, R.id.input_hsn_code, "field 'tilHsnCode'", TextInputLayout.class);
    target.edtHsnCode = Utils.findRequiredViewAsType(source, R.id.edt_hsn_code, "field 'edtHsnCode'", EditText.class);
    target.lnrOfficewise = Utils.findRequiredViewAsType(source, R.id.lnr_office_wise, "field 'lnrOfficewise'", LinearLayout.class);
    target.cardTax = Utils.findRequiredViewAsType(source, R.id.card_tax, "field 'cardTax'", CardView.class);
    target.eswitchOfficewise = Utils.findRequiredViewAsType(source, R.id.eswitch_office_wise, "field 'eswitchOfficewise'", EnhancedSwitch.class);
    view = Utils.findRequiredView(source, R.id.img_office_wise, "field 'imgOfficewise' and method 'onOfficewiseInfoClick'");
    target.imgOfficewise = Utils.castView(view, R.id.img_office_wise, "field 'imgOfficewise'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOfficewiseInfoClick();
      }
    });
    target.eswitchColorWise = Utils.findRequiredViewAsType(source, R.id.eswitch_color_wise, "field 'eswitchColorWise'", EnhancedSwitch.class);
    view = Utils.findRequiredView(source, R.id.img_color_wise_info, "field 'imgColorWiseInfo' and method 'onColorWiseInfoClick'");
    target.imgColorWiseInfo = Utils.castView(view, R.id.img_color_wise_info, "field 'imgColorWiseInfo'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onColorWiseInfoClick();
      }
    });
    target.eswitchMinimumStock = Utils.findRequiredViewAsType(source, R.id.eswitch_minimum_stock, "field 'eswitchMinimumStock'", EnhancedSwitch.class);
    view = Utils.findRequiredView(source, R.id.img_minimum_stock, "field 'imgMinimumStock' and method 'onMinimumStockInfoClick'");
    target.imgMinimumStock = Utils.castView(view, R.id.img_minimum_stock, "field 'imgMinimumStock'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMinimumStockInfoClick();
      }
    });
    // lnrNotifyData is bound as a CardView, and the design and material stock inputs after it are
    // plain fields with no listeners.
    target.lnrNotifyData = Utils.findRequiredViewAsType(source, R.id.lnr_notify_data, "field 'lnrNotifyData'", CardView.class);
    target.edtDesignStock = Utils.findRequiredViewAsType(source, R.id.edt_design_stock, "field 'edtDesignStock'", EditText.class);
    target.edtMaterialStock = Utils.findRequiredViewAsType(source, R.id.edt_material_stock, "field 'edtMaterialStock'", EditText.class);
  }

    /**
     * The binding keeps no reference to its target or views, so there is nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
