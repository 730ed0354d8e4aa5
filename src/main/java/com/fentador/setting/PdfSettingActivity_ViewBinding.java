/*
 * Connects the inflated PDF settings layout to a PdfSettingActivity. The constructor looks up each
 * view by resource id under source, casts it to the expected widget type and stores it in a field
 * of the activity. For clickable views it also installs a debouncing listener that calls a
 * no-argument method on the activity. The layout must already be inflated under source before
 * construction, because every lookup is required: a missing id or a wrong widget type throws and
 * stops the remaining wiring. Views are grouped into blocks: the basic PDF block, order, DC,
 * jobslip, purchase order, purchase inward, purchase return and tax invoice, each with a clickable
 * row, an arrow image and a content container.
 */
package com.fentador.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;

/**
 * Implements ButterKnife's Unbinder. All the binding work happens in the constructor, and the
 * instance keeps no fields of its own.
 */
public class PdfSettingActivity_ViewBinding implements Unbinder {
    /**
     * target receives both the views and the click callbacks, and source is the root searched for
     * every id. target is final because the anonymous listeners below capture it, so each view
     * with a listener holds a reference to the activity for as long as that listener stays set.
     * Fields are assigned directly, so every field named here must be visible from this package,
     * which means it cannot be private in PdfSettingActivity.
     */
    public PdfSettingActivity_ViewBinding(final PdfSettingActivity target, View source) {
        // Scratch reference reused by every view that gets a click listener. The listener is then
        // set on the exact view just found instead of on a second lookup.
        View view;
        // The description string is used only in the error text. If img_pdf_info is absent under
        // source, findRequiredView throws IllegalStateException with the id's resource name, its
        // number and "field 'imgPdfInfo' and method 'onPdfInfoClick'", naming both bindings that
        // depend on this id.
        view = Utils.findRequiredView(source, R.id.img_pdf_info, "field 'imgPdfInfo' and method 'onPdfInfoClick'");
        // castView checks the found view against AppCompatImageView and throws
        // IllegalStateException with the narrower "field 'imgPdfInfo'" description if the layout
        // holds another class. The listener on the next line is set on the uncast view, so a
        // failed cast stops the constructor before that listener exists.
        target.imgPdfInfo = Utils.castView(view, R.id.img_pdf_info, "field 'imgPdfInfo'", AppCompatImageView.class);
        // DebouncingOnClickListener keeps one enabled flag shared by all its instances. After a
        // click it ignores further clicks until a runnable posted through the view re-enables it.
        // Two quick taps, even on different views in this screen, therefore produce only one
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no arguments, so the View passed to doClick is dropped and the
                // activity method cannot learn from this call which view was clicked.
                target.onPdfInfoClick();
            }
        });
        // The same find, cast and listen sequence as above. The terms-condition edit image is
        // stored in imgEditTermsCondition, and a tap calls onEditTermsConditionClick.
        view = Utils.findRequiredView(source, R.id.img_edit_terms_condition, "field 'imgEditTermsCondition' and method 'onEditTermsConditionClick'");
        target.imgEditTermsCondition = Utils.castView(view, R.id.img_edit_terms_condition, "field 'imgEditTermsCondition'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditTermsConditionClick();
            }
        });
        // Lookup and cast in one call, used for views that need a field but no click handler. The
        // inflated view must be an EnhancedSwitch or a subclass of it, or the constructor throws
        // here.
        target.switchPdf = Utils.findRequiredViewAsType(source, R.id.switch_pdf, "field 'switchPdf'", EnhancedSwitch.class);
        target.lnrPdfSettings = Utils.findRequiredViewAsType(source, R.id.lnr_pdf_settings, "field 'lnrPdfSettings'", LinearLayout.class);
        // The save button gets both a field and onSaveClick. It is cast to com.digi.Button, not
        // the platform Button, so the layout must inflate that class or a subclass for this
        // binding to succeed.
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        // Header margin inputs come as pairs: the EditText holding the text and its enclosing
        // TextInputLayout. Both are fetched by separate ids because their field types differ, and
        // neither is derived from the other here.
        target.edtHeaderMargin = Utils.findRequiredViewAsType(source, R.id.edt_header_margin, "field 'edtHeaderMargin'", EditText.class);
        target.inputHeaderMargin = Utils.findRequiredViewAsType(source, R.id.input_header_margin, "field 'inputHeaderMargin'", TextInputLayout.class);
        // The header checkbox is cast to com.digi.CheckBox, and clicks go to onShowHeaderClick.
        // The same pattern repeats later for the order, DC and jobslip header checkboxes, each
        // with its own handler.
        view = Utils.findRequiredView(source, R.id.check_show_header_pdf, "field 'checkShowHeaderPdf' and method 'onShowHeaderClick'");
        target.checkShowHeaderPdf = Utils.castView(view, R.id.check_show_header_pdf, "field 'checkShowHeaderPdf'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowHeaderClick();
            }
        });
        // The logo, name and address checkboxes come in left and right pairs, and each side has
        // its own listener and handler. Nothing in this constructor groups a pair or keeps its two
        // members mutually exclusive.
        view = Utils.findRequiredView(source, R.id.check_logo_left, "field 'checkLogoLeft' and method 'onCheckLogoLeftClick'");
        target.checkLogoLeft = Utils.castView(view, R.id.check_logo_left, "field 'checkLogoLeft'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckLogoLeftClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_logo_right, "field 'checkLogoRight' and method 'onCheckLogoRightClick'");
        target.checkLogoRight = Utils.castView(view, R.id.check_logo_right, "field 'checkLogoRight'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckLogoRightClick();
            }
        });
        // The name pair is bound like the logo pair above: two views, two listeners and two
        // distinct handler methods.
        view = Utils.findRequiredView(source, R.id.check_name_left, "field 'checkNameLeft' and method 'onCheckNameLeftClick'");
        target.checkNameLeft = Utils.castView(view, R.id.check_name_left, "field 'checkNameLeft'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckNameLeftClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_name_right, "field 'checkNameRight' and method 'onCheckNameRightClick'");
        target.checkNameRight = Utils.castView(view, R.id.check_name_right, "field 'checkNameRight'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckNameRightClick();
            }
        });
        // The address pair follows the same left and right pattern as the logo and name pairs,
        // again with no shared grouping made here.
        view = Utils.findRequiredView(source, R.id.check_address_left, "field 'checkAddressLeft' and method 'onCheckAddressLeftClick'");
        target.checkAddressLeft = Utils.castView(view, R.id.check_address_left, "field 'checkAddressLeft'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckAddressLeftClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_address_right, "field 'checkAddressRight' and method 'onCheckAddressRightClick'");
        target.checkAddressRight = Utils.castView(view, R.id.check_address_right, "field 'checkAddressRight'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckAddressRightClick();
            }
        });
        // The logo shape checkboxes are stored in fields named exactly as their ids. Like the side
        // pairs, each has its own handler, and this constructor enforces no one-of-two choice
        // between them.
        view = Utils.findRequiredView(source, R.id.check_logo_square, "field 'check_logo_square' and method 'onCheckLogoSquareClick'");
        target.check_logo_square = Utils.castView(view, R.id.check_logo_square, "field 'check_logo_square'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckLogoSquareClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_logo_circle, "field 'check_logo_circle' and method 'onCheckLogoCircleClick'");
        target.check_logo_circle = Utils.castView(view, R.id.check_logo_circle, "field 'check_logo_circle'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckLogoCircleClick();
            }
        });
        // The show-logo, show-name and show-address toggles are stored as fields only. This
        // constructor sets no listener on them, so it reacts to none of their state changes.
        target.checkShowLogo = Utils.findRequiredViewAsType(source, R.id.check_show_logo, "field 'checkShowLogo'", EnhancedSwitch.class);
        target.checkShowName = Utils.findRequiredViewAsType(source, R.id.check_show_name, "field 'checkShowName'", EnhancedSwitch.class);
        target.checkShowAddress = Utils.findRequiredViewAsType(source, R.id.check_show_address, "field 'checkShowAddress'", EnhancedSwitch.class);
        // A packing GST switch is bound in the middle of the basic block. The order of lookups
        // does not affect correctness, because each one is an independent search from source.
        target.switch_packing_show_gst_amount = Utils.findRequiredViewAsType(source, R.id.switch_packing_show_gst_amount, "field 'switch_packing_show_gst_amount'", EnhancedSwitch.class);
        target.switchTermsCondition = Utils.findRequiredViewAsType(source, R.id.switch_terms_condition, "field 'switchTermsCondition'", EnhancedSwitch.class);
        // These containers are only stored. This constructor never changes their visibility or
        // children.
        target.lnr_logo = Utils.findRequiredViewAsType(source, R.id.lnr_logo, "field 'lnr_logo'", LinearLayout.class);
        target.lnr_name = Utils.findRequiredViewAsType(source, R.id.lnr_name, "field 'lnr_name'", LinearLayout.class);
        target.lnr_address = Utils.findRequiredViewAsType(source, R.id.lnr_address, "field 'lnr_address'", LinearLayout.class);
        // Paper size and font spinners for the first block. This constructor attaches no adapter
        // or selection listener to them.
        target.sp_PaperSize = Utils.findRequiredViewAsType(source, R.id.sp_PaperSize, "field 'sp_PaperSize'", AppCompatSpinner.class);
        target.sp_font = Utils.findRequiredViewAsType(source, R.id.sp_font, "field 'sp_font'", AppCompatSpinner.class);
        // Order margin pair, bound the same way as the first header margin pair but through ids
        // that contain "order".
        target.edtHeaderMarginOrder = Utils.findRequiredViewAsType(source, R.id.edt_order_header_margin, "field 'edtHeaderMarginOrder'", EditText.class);
        target.inputHeaderMarginOrder = Utils.findRequiredViewAsType(source, R.id.input_order_header_margin, "field 'inputHeaderMarginOrder'", TextInputLayout.class);
        // The field and id names differ here (checkShowHeaderPdfOrder versus
        // check_order_header_pdf). A missing-id error shows both the resource name and the field
        // and method names, so either one can be used to trace the failure.
        view = Utils.findRequiredView(source, R.id.check_order_header_pdf, "field 'checkShowHeaderPdfOrder' and method 'onShowHeaderOrderClick'");
        target.checkShowHeaderPdfOrder = Utils.castView(view, R.id.check_order_header_pdf, "field 'checkShowHeaderPdfOrder'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowHeaderOrderClick();
            }
        });
        // Two order containers are fetched as LinearLayouts and only stored.
        target.lnr_order_size = Utils.findRequiredViewAsType(source, R.id.lnr_order_size, "field 'lnr_order_size'", LinearLayout.class);
        target.lnr_order_img = Utils.findRequiredViewAsType(source, R.id.lnr_order_img, "field 'lnr_order_img'", LinearLayout.class);
        // A run of order EnhancedSwitch fields, from switch_order_show_size through
        // switch_order_show_gst. Each is looked up independently and gets no listener here.
        target.switch_order_show_size = Utils.findRequiredViewAsType(source, R.id.switch_order_show_size, "field 'switch_order_show_size'", EnhancedSwitch.class);
        target.switch_order_notes = Utils.findRequiredViewAsType(source, R.id.switch_order_notes, "field 'switch_order_notes'", EnhancedSwitch.class);
        target.switch_order_sr = Utils.findRequiredViewAsType(source, R.id.switch_order_sr, "field 'switch_order_sr'", EnhancedSwitch.class);
        target.switch_order_pdf_img = Utils.findRequiredViewAsType(source, R.id.switch_order_pdf_img, "field 'switch_order_pdf_img'", EnhancedSwitch.class);
        target.switch_order_total = Utils.findRequiredViewAsType(source, R.id.switch_order_total, "field 'switch_order_total'", EnhancedSwitch.class);
        target.switch_order_pdf = Utils.findRequiredViewAsType(source, R.id.switch_order_pdf, "field 'switch_order_pdf'", EnhancedSwitch.class);
        target.switch_order_show_gst = Utils.findRequiredViewAsType(source, R.id.switch_order_show_gst, "field 'switch_order_show_gst'", EnhancedSwitch.class);
        // The id sp_order_PaperSize is stored in sp_PaperSizeOrder, so ids and field names do not
        // map one to one. Read the id argument, not the field name, when matching a binding to the
        // layout.
        target.sp_PaperSizeOrder = Utils.findRequiredViewAsType(source, R.id.sp_order_PaperSize, "field 'sp_PaperSizeOrder'", AppCompatSpinner.class);
        target.sp_order_font = Utils.findRequiredViewAsType(source, R.id.sp_order_font, "field 'sp_order_font'", AppCompatSpinner.class);
        // spOrderPrintFormat is a spinner, while rg_order_format further down is a RadioGroup.
        // Both are bound independently, and this constructor makes no link between them.
        target.spOrderPrintFormat = Utils.findRequiredViewAsType(source, R.id.sp_order_print_format, "field 'spOrderPrintFormat'", AppCompatSpinner.class);
        target.switch_order_show_customer_mob = Utils.findRequiredViewAsType(source, R.id.switch_order_show_customer_mob, "field 'switch_order_show_customer_mob'", EnhancedSwitch.class);
        target.switch_order_gst_amount = Utils.findRequiredViewAsType(source, R.id.switch_order_gst_amount, "field 'switch_order_gst_amount'", EnhancedSwitch.class);
        target.switch_order_amount = Utils.findRequiredViewAsType(source, R.id.switch_order_amount, "field 'switch_order_amount'", EnhancedSwitch.class);
        // Two packing set switches sit between the order switches. As with every lookup here,
        // their position in the sequence changes nothing, because each finds its own id.
        target.switch_packing_show_set = Utils.findRequiredViewAsType(source, R.id.switch_packing_show_set, "field 'switch_packing_show_set'", EnhancedSwitch.class);
        target.switch_packing_show_per_set_wise = Utils.findRequiredViewAsType(source, R.id.switch_packing_show_per_set_wise, "field 'switch_packing_show_per_set_wise'", EnhancedSwitch.class);
        target.switch_order_show_set = Utils.findRequiredViewAsType(source, R.id.switch_order_show_set, "field 'switch_order_show_set'", EnhancedSwitch.class);
        target.switch_order_show_per_set_wise = Utils.findRequiredViewAsType(source, R.id.switch_order_show_per_set_wise, "field 'switch_order_show_per_set_wise'", EnhancedSwitch.class);
        target.switch_order_garment_format = Utils.findRequiredViewAsType(source, R.id.switch_order_garment_format, "field 'switch_order_garment_format'", EnhancedSwitch.class);
        // The order terms edit image is stored in a field, and a tap calls
        // onEditTermsConditionOrderClick through the shared debouncing listener.
        view = Utils.findRequiredView(source, R.id.img_edit_terms_condition_order, "field 'imgEditTermsConditionOrder' and method 'onEditTermsConditionOrderClick'");
        target.imgEditTermsConditionOrder = Utils.castView(view, R.id.img_edit_terms_condition_order, "field 'imgEditTermsConditionOrder'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditTermsConditionOrderClick();
            }
        });
        target.switchTermsConditionOrder = Utils.findRequiredViewAsType(source, R.id.switch_terms_condition_order, "field 'switchTermsConditionOrder'", EnhancedSwitch.class);
        // The order terms save button is cast to com.digi.Button and calls
        // onSaveTermsConditionOrderClick. A tap landing right after another debounced click on
        // this screen is dropped.
        view = Utils.findRequiredView(source, R.id.btn_save_terms_condition_order, "field 'btnSaveTermsConditionOrder' and method 'onSaveTermsConditionOrderClick'");
        target.btnSaveTermsConditionOrder = Utils.castView(view, R.id.btn_save_terms_condition_order, "field 'btnSaveTermsConditionOrder'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveTermsConditionOrderClick();
            }
        });
        // The order terms text field and its layout are only stored. Their text is neither read
        // nor checked here.
        target.edtTermsCondtionOrder = Utils.findRequiredViewAsType(source, R.id.edt_terms_condtion_order, "field 'edtTermsCondtionOrder'", EditText.class);
        target.inputTermsCondtionOrder = Utils.findRequiredViewAsType(source, R.id.input_terms_condtion_order, "field 'inputTermsCondtionOrder'", TextInputLayout.class);
        // The three order radio buttons and their RadioGroup are bound as four separate fields.
        // This constructor attaches no checked-change listener to the group or the buttons.
        target.rbtnOrderDefault = Utils.findRequiredViewAsType(source, R.id.rbtn_order_default, "field 'rbtnOrderDefault'", AppCompatRadioButton.class);
        target.rbtnOrderVertical = Utils.findRequiredViewAsType(source, R.id.rbtn_order_vertical, "field 'rbtnOrderVertical'", AppCompatRadioButton.class);
        target.rbtnOrderGarment = Utils.findRequiredViewAsType(source, R.id.rbtn_order_garment, "field 'rbtnOrderGarment'", AppCompatRadioButton.class);
        target.rgOrderFormat = Utils.findRequiredViewAsType(source, R.id.rg_order_format, "field 'rgOrderFormat'", RadioGroup.class);
        // The agent mobile container and its switch for orders are only stored.
        target.lnrOrderAgentMobile = Utils.findRequiredViewAsType(source, R.id.lnr_order_agent_mobile, "field 'lnrOrderAgentMobile'", LinearLayout.class);
        target.switchOrderAgentMobile = Utils.findRequiredViewAsType(source, R.id.switch_order_agent_mobile, "field 'switchOrderAgentMobile'", EnhancedSwitch.class);
        // DC margin pair, bound by the same two-field pattern as the order and first-block
        // margins.
        target.edtHeaderMarginDC = Utils.findRequiredViewAsType(source, R.id.edt_dc_header_margin, "field 'edtHeaderMarginDC'", EditText.class);
        target.inputHeaderMarginDC = Utils.findRequiredViewAsType(source, R.id.input_dc_header_margin, "field 'inputHeaderMarginDC'", TextInputLayout.class);
        // The DC header checkbox binding uses field checkShowHeaderPdfDC and handler
        // onShowHeaderDCClick. The id check_dc_header_pdf follows a different naming pattern from
        // the field.
        view = Utils.findRequiredView(source, R.id.check_dc_header_pdf, "field 'checkShowHeaderPdfDC' and method 'onShowHeaderDCClick'");
        target.checkShowHeaderPdfDC = Utils.castView(view, R.id.check_dc_header_pdf, "field 'checkShowHeaderPdfDC'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowHeaderDCClick();
            }
        });
        // Packing containers for image, customer mobile and tax invoice print options, all fetched
        // as LinearLayouts.
        target.lnr_packing_img = Utils.findRequiredViewAsType(source, R.id.lnr_packing_img, "field 'lnr_packing_img'", LinearLayout.class);
        target.lnrShowCustomerMobile = Utils.findRequiredViewAsType(source, R.id.lnr_show_customer_mobile, "field 'lnrShowCustomerMobile'", LinearLayout.class);
        target.lnrTaxInvoicePrint = Utils.findRequiredViewAsType(source, R.id.lnr_tax_invoice_print, "field 'lnrTaxInvoicePrint'", LinearLayout.class);
        target.lnr_packing_size = Utils.findRequiredViewAsType(source, R.id.lnr_packing_size, "field 'lnr_packing_size'", LinearLayout.class);
        // A run of packing and packing slip EnhancedSwitch fields. Each one must exist in the
        // layout with that type, and none gets a listener here.
        target.switch_packing_notes = Utils.findRequiredViewAsType(source, R.id.switch_packing_notes, "field 'switch_packing_notes'", EnhancedSwitch.class);
        target.switch_packingslip_show_size = Utils.findRequiredViewAsType(source, R.id.switch_packingslip_show_size, "field 'switch_packingslip_show_size'", EnhancedSwitch.class);
        target.switch_packingslip_pdf_img = Utils.findRequiredViewAsType(source, R.id.switch_packingslip_pdf_img, "field 'switch_packingslip_pdf_img'", EnhancedSwitch.class);
        target.switchPackingslipShowCustomerMobile = Utils.findRequiredViewAsType(source, R.id.switch_packingslip_show_customer_mob, "field 'switchPackingslipShowCustomerMobile'", EnhancedSwitch.class);
        target.switchPackingslipTaxInvoicePrint = Utils.findRequiredViewAsType(source, R.id.switch_packingslip_tax_invoice_print, "field 'switchPackingslipTaxInvoicePrint'", EnhancedSwitch.class);
        // The signature switch is bound among the packing switches but has no packing prefix in
        // its id. It is stored like the others, with no listener.
        target.switchIsSignature = Utils.findRequiredViewAsType(source, R.id.switch_is_signature, "field 'switchIsSignature'", EnhancedSwitch.class);
        target.switchPackingslipTotal = Utils.findRequiredViewAsType(source, R.id.switch_packingslip_total, "field 'switchPackingslipTotal'", EnhancedSwitch.class);
        target.switchPackingslipPrice = Utils.findRequiredViewAsType(source, R.id.switch_packingslip_price, "field 'switchPackingslipPrice'", EnhancedSwitch.class);
        target.switchPackingShowSizetotal = Utils.findRequiredViewAsType(source, R.id.switch_packing_show_sizetotal, "field 'switchPackingShowSizetotal'", EnhancedSwitch.class);
        target.switchPackingShowColor = Utils.findRequiredViewAsType(source, R.id.switch_packing_show_color, "field 'switchPackingShowColor'", EnhancedSwitch.class);
        target.switch_packingslip_hsn = Utils.findRequiredViewAsType(source, R.id.switch_packingslip_hsn, "field 'switch_packingslip_hsn'", EnhancedSwitch.class);
        target.switch_packingslip_show_gst = Utils.findRequiredViewAsType(source, R.id.switch_packingslip_show_gst, "field 'switch_packingslip_show_gst'", EnhancedSwitch.class);
        // DC paper size and font spinners. The id sp_dc_PaperSize is stored in sp_PaperSizeDC.
        target.sp_PaperSizeDC = Utils.findRequiredViewAsType(source, R.id.sp_dc_PaperSize, "field 'sp_PaperSizeDC'", AppCompatSpinner.class);
        target.sp_dc_font = Utils.findRequiredViewAsType(source, R.id.sp_dc_font, "field 'sp_dc_font'", AppCompatSpinner.class);
        // The first block's terms pair is fetched layout first, then text field, the reverse of
        // the order pair. The order has no effect here because each lookup stands alone.
        target.inputTermsCondtion = Utils.findRequiredViewAsType(source, R.id.input_terms_condtion, "field 'inputTermsCondtion'", TextInputLayout.class);
        target.edtTermsCondtion = Utils.findRequiredViewAsType(source, R.id.edt_terms_condtion, "field 'edtTermsCondtion'", EditText.class);
        // The terms save button for the first block calls onSaveTermsConditionClick, matching the
        // order block's separate save handler.
        view = Utils.findRequiredView(source, R.id.btn_save_terms_condition, "field 'btnSaveTermsCondition' and method 'onSaveTermsConditionClick'");
        target.btnSaveTermsCondition = Utils.castView(view, R.id.btn_save_terms_condition, "field 'btnSaveTermsCondition'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveTermsConditionClick();
            }
        });
        // The packing format radio buttons and rgPackingFormat are stored separately, and no
        // selection listener is set on them here.
        target.rbtnDefault = Utils.findRequiredViewAsType(source, R.id.rbtn_default, "field 'rbtnDefault'", AppCompatRadioButton.class);
        target.rbtnGst = Utils.findRequiredViewAsType(source, R.id.rbtn_gst, "field 'rbtnGst'", AppCompatRadioButton.class);
        target.rbtnGarment = Utils.findRequiredViewAsType(source, R.id.rbtn_garment, "field 'rbtnGarment'", AppCompatRadioButton.class);
        target.rgPackingFormat = Utils.findRequiredViewAsType(source, R.id.rg_packing_format, "field 'rgPackingFormat'", RadioGroup.class);
        target.lnrPackingShowColor = Utils.findRequiredViewAsType(source, R.id.lnr_packing_show_color, "field 'lnrPackingShowColor'", LinearLayout.class);
        // Jobslip margin pair, following the same two-field pattern as the other blocks.
        target.edtHeaderMarginJobslip = Utils.findRequiredViewAsType(source, R.id.edt_jobslip_header_margin, "field 'edtHeaderMarginJobslip'", EditText.class);
        target.inputHeaderMarginJobslip = Utils.findRequiredViewAsType(source, R.id.input_jobslip_header_margin, "field 'inputHeaderMarginJobslip'", TextInputLayout.class);
        // The jobslip image width pair is an EditText plus a TextInputLayout. Its value is not
        // parsed or range-checked in this class.
        target.edt_jobslip_img_width = Utils.findRequiredViewAsType(source, R.id.edt_jobslip_img_width, "field 'edt_jobslip_img_width'", EditText.class);
        target.input_jobslip_img_width = Utils.findRequiredViewAsType(source, R.id.input_jobslip_img_width, "field 'input_jobslip_img_width'", TextInputLayout.class);
        // The handler name onShowHeaderJObslipClick is used exactly as written. Renaming the
        // activity method means editing both this call and the description string, and the
        // compiler checks only the call.
        view = Utils.findRequiredView(source, R.id.check_jobslip_header_pdf, "field 'checkShowHeaderPdfJobslip' and method 'onShowHeaderJObslipClick'");
        target.checkShowHeaderPdfJobslip = Utils.castView(view, R.id.check_jobslip_header_pdf, "field 'checkShowHeaderPdfJobslip'", CheckBox.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowHeaderJObslipClick();
            }
        });
        // The jobslip image container and jobslip switches are stored without listeners.
        target.lnr_jobslip_img = Utils.findRequiredViewAsType(source, R.id.lnr_jobslip_img, "field 'lnr_jobslip_img'", LinearLayout.class);
        target.switch_jobslip_pdf_img = Utils.findRequiredViewAsType(source, R.id.switch_jobslip_pdf_img, "field 'switch_jobslip_pdf_img'", EnhancedSwitch.class);
        target.switchJobslipRate = Utils.findRequiredViewAsType(source, R.id.switch_jobslip_rate, "field 'switchJobslipRate'", EnhancedSwitch.class);
        target.switchJobslipAmount = Utils.findRequiredViewAsType(source, R.id.switch_jobslip_amount, "field 'switchJobslipAmount'", EnhancedSwitch.class);
        target.switchJobslipPiece = Utils.findRequiredViewAsType(source, R.id.switch_jobslip_piece, "field 'switchJobslipPiece'", EnhancedSwitch.class);
        // Jobslip spinners for paper size, font and print format. None gets an adapter or listener
        // here.
        target.sp_PaperSizeJobslip = Utils.findRequiredViewAsType(source, R.id.sp_jobslip_PaperSize, "field 'sp_PaperSizeJobslip'", AppCompatSpinner.class);
        target.sp_jobslip_font = Utils.findRequiredViewAsType(source, R.id.sp_jobslip_font, "field 'sp_jobslip_font'", AppCompatSpinner.class);
        target.sp_jobslip_printformat = Utils.findRequiredViewAsType(source, R.id.sp_jobslip_printformat, "field 'sp_jobslip_printformat'", AppCompatSpinner.class);
        // Switches for the transferred-from and landscape options. Both are plain field bindings.
        target.switchJobslipPdfTransferredFrom = Utils.findRequiredViewAsType(source, R.id.switch_jobslip_pdf_transferred_from, "field 'switchJobslipPdfTransferredFrom'", EnhancedSwitch.class);
        target.switchJobslipLandscapePrint = Utils.findRequiredViewAsType(source, R.id.switch_jobslip_landscape_print, "field 'switchJobslipLandscapePrint'", EnhancedSwitch.class);
        // Jobslip terms pair: the layout and the text field are bound separately.
        target.inputJobslipTermsCondtion = Utils.findRequiredViewAsType(source, R.id.input_jobslip_terms_condtion, "field 'inputJobslipTermsCondtion'", TextInputLayout.class);
        target.edtJobslipTermsCondtion = Utils.findRequiredViewAsType(source, R.id.edt_jobslip_terms_condtion, "field 'edtJobslipTermsCondtion'", EditText.class);
        // btnJobslipSaveTermsCondition is bound as a field only. Unlike the other two terms save
        // buttons, this constructor attaches no click listener to it.
        target.btnJobslipSaveTermsCondition = Utils.findRequiredViewAsType(source, R.id.btn_jobslip_save_terms_condition, "field 'btnJobslipSaveTermsCondition'", Button.class);
        target.switchJobslipTermsCondition = Utils.findRequiredViewAsType(source, R.id.switch_jobslip_terms_condition, "field 'switchJobslipTermsCondition'", EnhancedSwitch.class);
        // The jobslip terms edit image is stored and calls onJobslipEditTermsConditionClick
        // through the shared debouncing listener.
        view = Utils.findRequiredView(source, R.id.img_jobslip_edit_terms_condition, "field 'imgJobslipEditTermsCondition' and method 'onJobslipEditTermsConditionClick'");
        target.imgJobslipEditTermsCondition = Utils.castView(view, R.id.img_jobslip_edit_terms_condition, "field 'imgJobslipEditTermsCondition'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onJobslipEditTermsConditionClick();
            }
        });
        // rel_basic is the only section row kept as a field. The other section rows are bound near
        // the end with listeners only.
        view = Utils.findRequiredView(source, R.id.rel_basic, "field 'rel_basic' and method 'onBasicInfoClick'");
        target.rel_basic = Utils.castView(view, R.id.rel_basic, "field 'rel_basic'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBasicInfoClick();
            }
        });
        // Each block's container and arrow image are stored in pairs. This constructor does not
        // rotate arrows or show or hide containers.
        target.lnr_basic = Utils.findRequiredViewAsType(source, R.id.lnr_basic, "field 'lnr_basic'", LinearLayout.class);
        target.img_basic_arrow = Utils.findRequiredViewAsType(source, R.id.img_basic_arrow, "field 'img_basic_arrow'", ImageView.class);
        target.lnr_order_basic = Utils.findRequiredViewAsType(source, R.id.lnr_order_basic, "field 'lnr_order_basic'", LinearLayout.class);
        target.img_order_arrow = Utils.findRequiredViewAsType(source, R.id.img_order_arrow, "field 'img_order_arrow'", ImageView.class);
        target.lnr_dc_basic = Utils.findRequiredViewAsType(source, R.id.lnr_dc_basic, "field 'lnr_dc_basic'", LinearLayout.class);
        target.img_dc_arrow = Utils.findRequiredViewAsType(source, R.id.img_dc_arrow, "field 'img_dc_arrow'", ImageView.class);
        target.lnr_jobslip_basic = Utils.findRequiredViewAsType(source, R.id.lnr_jobslip_basic, "field 'lnr_jobslip_basic'", LinearLayout.class);
        target.img_jobslip_arrow = Utils.findRequiredViewAsType(source, R.id.img_jobslip_arrow, "field 'img_jobslip_arrow'", ImageView.class);
        // The scroll container is cast to the project's StickyNestedScrollView, so the layout must
        // inflate that class or a subclass of it.
        target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", StickyNestedScrollView.class);
        // One CardView per block is stored for jobslip, DC, order and the first block.
        target.cardJobslip = Utils.findRequiredViewAsType(source, R.id.card_jobslip, "field 'cardJobslip'", CardView.class);
        target.cardDc = Utils.findRequiredViewAsType(source, R.id.card_dc, "field 'cardDc'", CardView.class);
        target.cardOrder = Utils.findRequiredViewAsType(source, R.id.card_order, "field 'cardOrder'", CardView.class);
        target.cardBasic = Utils.findRequiredViewAsType(source, R.id.card_basic, "field 'cardBasic'", CardView.class);
        // Purchase order block. The fields LnrPurchaseOrderBasic and ImgPurchaseOrderArrow start
        // with capital letters, unlike most fields, and must be referenced exactly so.
        target.LnrPurchaseOrderBasic = Utils.findRequiredViewAsType(source, R.id.lnr_purchase_order_basic, "field 'LnrPurchaseOrderBasic'", LinearLayout.class);
        target.ImgPurchaseOrderArrow = Utils.findRequiredViewAsType(source, R.id.img_purchase_order_arrow, "field 'ImgPurchaseOrderArrow'", ImageView.class);
        target.cardPurchaseOrder = Utils.findRequiredViewAsType(source, R.id.card_purchase_order, "field 'cardPurchaseOrder'", CardView.class);
        // The purchase order print format spinner is stored without an adapter or listener.
        target.spPurchaseOrderPrintFormat = Utils.findRequiredViewAsType(source, R.id.sp_purchase_order_print_format, "field 'spPurchaseOrderPrintFormat'", AppCompatSpinner.class);
        // Set-related containers for order and packing are grouped here, apart from their matching
        // switches bound earlier.
        target.lnr_order_show_set = Utils.findRequiredViewAsType(source, R.id.lnr_order_show_set, "field 'lnr_order_show_set'", LinearLayout.class);
        target.lnr_order_show_per_set_wise = Utils.findRequiredViewAsType(source, R.id.lnr_order_show_per_set_wise, "field 'lnr_order_show_per_set_wise'", LinearLayout.class);
        target.lnr_packing_show_set = Utils.findRequiredViewAsType(source, R.id.lnr_packing_show_set, "field 'lnr_packing_show_set'", LinearLayout.class);
        target.lnr_packing_show_per_set_wise = Utils.findRequiredViewAsType(source, R.id.lnr_packing_show_per_set_wise, "field 'lnr_packing_show_per_set_wise'", LinearLayout.class);
        // A purchase notes switch and the purchase order image width pair. The width text is not
        // read here.
        target.switch_purchase_notes = Utils.findRequiredViewAsType(source, R.id.switch_purchase_notes, "field 'switch_purchase_notes'", EnhancedSwitch.class);
        target.input_purchase_order_img_width = Utils.findRequiredViewAsType(source, R.id.input_purchase_order_img_width, "field 'input_purchase_order_img_width'", TextInputLayout.class);
        target.edt_purchase_order_img_width = Utils.findRequiredViewAsType(source, R.id.edt_purchase_order_img_width, "field 'edt_purchase_order_img_width'", EditText.class);
        // Purchase inward block: container, arrow, card, notes switch, image width pair and notes
        // container.
        target.lnr_purchase_inward_basic = Utils.findRequiredViewAsType(source, R.id.lnr_purchase_inward_basic, "field 'lnr_purchase_inward_basic'", LinearLayout.class);
        target.img_inward_arrow = Utils.findRequiredViewAsType(source, R.id.img_inward_arrow, "field 'img_inward_arrow'", ImageView.class);
        target.card_purchase_inward = Utils.findRequiredViewAsType(source, R.id.card_purchase_inward, "field 'card_purchase_inward'", CardView.class);
        target.switch_inward_notes = Utils.findRequiredViewAsType(source, R.id.switch_inward_notes, "field 'switch_inward_notes'", EnhancedSwitch.class);
        target.input_inward_img_width = Utils.findRequiredViewAsType(source, R.id.input_inward_img_width, "field 'input_inward_img_width'", TextInputLayout.class);
        target.edt_inward_img_width = Utils.findRequiredViewAsType(source, R.id.edt_inward_img_width, "field 'edt_inward_img_width'", EditText.class);
        target.lnr_inward_notes = Utils.findRequiredViewAsType(source, R.id.lnr_inward_notes, "field 'lnr_inward_notes'", LinearLayout.class);
        // Purchase return block. The field imgPurchaseRetunArrow is bound to the id
        // img_purchase_return_arrow, whose spelling differs from the field.
        target.lnrPurchaseReturnBasic = Utils.findRequiredViewAsType(source, R.id.lnr_purchase_return_basic, "field 'lnrPurchaseReturnBasic'", LinearLayout.class);
        target.imgPurchaseRetunArrow = Utils.findRequiredViewAsType(source, R.id.img_purchase_return_arrow, "field 'imgPurchaseRetunArrow'", ImageView.class);
        target.cardPurchaseReturn = Utils.findRequiredViewAsType(source, R.id.card_purchase_return, "field 'cardPurchaseReturn'", CardView.class);
        // Purchase return switches for price, amount and total, stored without listeners.
        target.switch_purchase_return_price = Utils.findRequiredViewAsType(source, R.id.switch_purchase_return_price, "field 'switch_purchase_return_price'", EnhancedSwitch.class);
        target.switch_purchase_return_amount = Utils.findRequiredViewAsType(source, R.id.switch_purchase_return_amount, "field 'switch_purchase_return_amount'", EnhancedSwitch.class);
        target.switch_purchase_return_total = Utils.findRequiredViewAsType(source, R.id.switch_purchase_return_total, "field 'switch_purchase_return_total'", EnhancedSwitch.class);
        // Tax invoice block: container, arrow and card, followed by its spinners and option rows.
        target.lnrTaxInvoiceBasic = Utils.findRequiredViewAsType(source, R.id.lnr_tax_invoice_basic, "field 'lnrTaxInvoiceBasic'", LinearLayout.class);
        target.imgTaxInvoiceArrow = Utils.findRequiredViewAsType(source, R.id.img_tax_invoice_arrow, "field 'imgTaxInvoiceArrow'", ImageView.class);
        target.cardTaxInvoice = Utils.findRequiredViewAsType(source, R.id.card_tax_invoice, "field 'cardTaxInvoice'", CardView.class);
        // Tax invoice paper size and print format spinners, with nothing attached here.
        target.spTaxInvoicePapersize = Utils.findRequiredViewAsType(source, R.id.sp_tax_invoice_papersize, "field 'spTaxInvoicePapersize'", AppCompatSpinner.class);
        target.spTaxInvoicePrintFormat = Utils.findRequiredViewAsType(source, R.id.sp_tax_invoice_print_format, "field 'spTaxInvoicePrintFormat'", AppCompatSpinner.class);
        target.lnrTaxInvoiceIncludeImage = Utils.findRequiredViewAsType(source, R.id.lnr_tax_invoice_include_image, "field 'lnrTaxInvoiceIncludeImage'", LinearLayout.class);
        target.lnrTaxInvoiceSet = Utils.findRequiredViewAsType(source, R.id.lnr_tax_invoice_set, "field 'lnrTaxInvoiceSet'", LinearLayout.class);
        // The include-image label is cast to com.digi.TextView, so the layout must use that class
        // or a subclass of it.
        target.txtTaxInvoiceIncludeImage = Utils.findRequiredViewAsType(source, R.id.txt_tax_invoice_include_image, "field 'txtTaxInvoiceIncludeImage'", TextView.class);
        // Tax invoice switches for including images and sets, bound as fields only.
        target.switchTaxInvoiceIncludeImage = Utils.findRequiredViewAsType(source, R.id.switch_tax_invoice_include_image, "field 'switchTaxInvoiceIncludeImage'", EnhancedSwitch.class);
        target.switchTaxInvoiceIncludeSet = Utils.findRequiredViewAsType(source, R.id.switch_tax_invoice_include_set, "field 'switchTaxInvoiceIncludeSet'", EnhancedSwitch.class);
        // The ten bindings from here on attach click listeners without storing the view. The
        // activity gets no field for these ids from this class, and each description names only
        // the method.
        view = Utils.findRequiredView(source, R.id.rel_order_basic, "method 'onOrderInfoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderInfoClick();
            }
        });
        // The purchase inward section row calls onInwardInfoClick. Its container and arrow were
        // stored earlier as lnr_purchase_inward_basic and img_inward_arrow.
        view = Utils.findRequiredView(source, R.id.rel_inward_basic, "method 'onInwardInfoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInwardInfoClick();
            }
        });
        // The purchase return section row calls onPurchaseReturnInfoClick, pairing with
        // lnrPurchaseReturnBasic and imgPurchaseRetunArrow bound above.
        view = Utils.findRequiredView(source, R.id.rel_purchase_return_basic, "method 'onPurchaseReturnInfoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPurchaseReturnInfoClick();
            }
        });
        // The purchase order section row calls onPurchaseOrderInfoClick, pairing with
        // LnrPurchaseOrderBasic and ImgPurchaseOrderArrow.
        view = Utils.findRequiredView(source, R.id.rel_purchase_order_basic, "method 'onPurchaseOrderInfoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPurchaseOrderInfoClick();
            }
        });
        // The DC section row calls onDCInfoClick, pairing with lnr_dc_basic and img_dc_arrow.
        view = Utils.findRequiredView(source, R.id.rel_dc_basic, "method 'onDCInfoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDCInfoClick();
            }
        });
        // The jobslip section row calls onJobslipInfoClick, pairing with lnr_jobslip_basic and
        // img_jobslip_arrow.
        view = Utils.findRequiredView(source, R.id.rel_jobslip_basic, "method 'onJobslipInfoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onJobslipInfoClick();
            }
        });
        // The tax invoice section row calls onTaxInvoiceInfoClick, pairing with lnrTaxInvoiceBasic
        // and imgTaxInvoiceArrow.
        view = Utils.findRequiredView(source, R.id.rel_tax_invoice_basic, "method 'onTaxInvoiceInfoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTaxInvoiceInfoClick();
            }
        });
        // The retry button is found but not stored or cast, and calls onRetryClick. Any view class
        // works here because only setOnClickListener is used.
        view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick();
            }
        });
        // switch_pdf_setting is handled as a plain View with an OnClickListener that calls
        // onPdfOptionsClearClick. Its class is never checked, and no checked-change listener is
        // set.
        view = Utils.findRequiredView(source, R.id.switch_pdf_setting, "method 'onPdfOptionsClearClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPdfOptionsClearClick();
            }
        });
        // This second info image calls onPdfOptionsInfoClick. It is a separate id and handler from
        // img_pdf_info and onPdfInfoClick at the top.
        view = Utils.findRequiredView(source, R.id.img_pdf_info_setting, "method 'onPdfOptionsInfoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPdfOptionsInfoClick();
            }
        });
    }

    /**
     * Required by Unbinder. The body does nothing, so the activity's fields and the views' click
     * listeners stay as the constructor set them.
     */
    public void unbind() {
    }
}
