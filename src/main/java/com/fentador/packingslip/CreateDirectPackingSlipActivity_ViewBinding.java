/*
 * Wires the packing slip activity's fields and click handlers to the views of its inflated layout,
 * and later releases them. The constructor looks up each view in the given root by resource id and
 * casts it to the field's declared type. It stores the result straight into the activity's field,
 * and for clickable views it attaches a listener that calls the matching activity method. unbind
 * must follow once, when the views are no longer needed: it drops the activity reference and nulls
 * every field the constructor set. The activity's bound fields must therefore be non-private,
 * non-final members visible from this package.
 */
package com.fentador.packingslip;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.CircleImageView;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;

/**
 * Implements Butterknife's Unbinder, so the owner can keep this object and call unbind later
 * without knowing the concrete binding class.
 */
public class CreateDirectPackingSlipActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is non-null from construction until unbind, which sets it to
     * null and relies on that null to reject a second call.
     */
    private CreateDirectPackingSlipActivity target;



    /**
     * Binds in the order written and stops at the first failure. If a view is absent from source,
     * or cannot be cast to the field's type, the Butterknife helper throws, and any fields
     * assigned before that point stay set. The quoted description strings only feed those error
     * messages, so they should name the same field and method as the code does.
     */
    public CreateDirectPackingSlipActivity_ViewBinding(CreateDirectPackingSlipActivity target, View source) {
        this.target = target;
        // Clickable views take two steps. findRequiredView returns a plain View so the listener
        // can be attached to it, and castView then narrows it for the field. edt_customer must
        // therefore be a com.digi EditText or a subclass of it.
        View customerView = Utils.findRequiredView(source, R.id.edt_customer, "field 'edtCustomerName' and method 'onCustomerClick'");
        target.edtCustomerName = Utils.castView(customerView, R.id.edt_customer, "field 'edtCustomerName'", EditText.class);
        // The anonymous listener refers to the constructor's target parameter, not the field. It
        // keeps calling the activity after unbind clears this.target, and the listener itself is
        // never removed here. Butterknife's debouncing listener shares one enabled flag across all
        // its instances. After one click, every bound handler ignores taps until a runnable posted
        // to the clicked view re-enables them, so a double tap calls onCustomerClick only once.
        customerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCustomerClick();
            }
        });

        // The LR photo opens from this image and also from the txt_lr_photo text further down.
        // Both reach onImageClick with no argument, so that method cannot tell which view was
        // tapped.
        View lrPhotoView = Utils.findRequiredView(source, R.id.img_lr_photo, "field 'imgLrPhoto' and method 'onImageClick'");
        target.imgLrPhoto = Utils.castView(lrPhotoView, R.id.img_lr_photo, "field 'imgLrPhoto'", AppCompatImageView.class);
        lrPhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });

        // img_remove_photo must be inflated as the app's CircleImageView, or castView throws.
        View removePhotoView = Utils.findRequiredView(source, R.id.img_remove_photo, "field 'imgRemoveLrPhoto' and method 'onDeleteImageClick'");
        target.imgRemoveLrPhoto = Utils.castView(removePhotoView, R.id.img_remove_photo, "field 'imgRemoveLrPhoto'", CircleImageView.class);
        removePhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteImageClick();
            }
        });
        View agentView = Utils.findRequiredView(source, R.id.edt_agent_name, "field 'edtAgentName' and method 'onAgentClick'");
        target.edtAgentName = Utils.castView(agentView, R.id.edt_agent_name, "field 'edtAgentName'", EditText.class);
        agentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgentClick();
            }
        });

        // Views that need no handler use findRequiredViewAsType, which does the lookup and the
        // cast in one call and attaches nothing.
        target.inputDate = Utils.findRequiredViewAsType(source, R.id.input_date, "field 'inputDate'", TextInputLayout.class);
        target.inputCustomerName = Utils.findRequiredViewAsType(source, R.id.input_customer, "field 'inputCustomerName'", TextInputLayout.class);
        target.inputAgentName = Utils.findRequiredViewAsType(source, R.id.input_agent_name, "field 'inputAgentName'", TextInputLayout.class);
        // The field is named edtDate but the layout id is edt_order_date. Only the id has to match
        // the layout; the field name only has to match the activity.
        View dateView = Utils.findRequiredView(source, R.id.edt_order_date, "field 'edtDate' and method 'onOrderedDateClick'");
        target.edtDate = Utils.castView(dateView, R.id.edt_order_date, "field 'edtDate'", EditText.class);
        dateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderedDateClick();
            }
        });
        target.inputOrderNo = Utils.findRequiredViewAsType(source, R.id.input_order_no, "field 'inputOrderNo'", TextInputLayout.class);
        target.edtOrderNo = Utils.findRequiredViewAsType(source, R.id.edt_order_no, "field 'edtOrderNo'", EditText.class);
        // The class passed as the last argument decides the required view type, not the id's
        // prefix. lnr_main must be a RelativeLayout or a subclass of one.
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
        View saveView = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
        target.btnSave = Utils.castView(saveView, R.id.btn_save, "field 'btnSave'", Button.class);
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClick();
            }
        });

        // This handler is convertToInvoice rather than an on...Click name. Renaming that activity
        // method means changing both this call and its description string.
        View convertToInvoiceView = Utils.findRequiredView(source, R.id.btnConvertToInvoice, "field 'btnConvertToInvoice' and method 'convertToInvoice'");
        target.btnConvertToInvoice = Utils.castView(convertToInvoiceView, R.id.btnConvertToInvoice, "field 'btnConvertToInvoice'", Button.class);
        convertToInvoiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.convertToInvoice();
            }
        });

        // card_design is cast to LinearLayout, so the layout element with this id must be a
        // LinearLayout, not a CardView.
        target.cardDesign = Utils.findRequiredViewAsType(source, R.id.card_design, "field 'cardDesign'", LinearLayout.class);
        target.edtManualPackingslipNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_packing_no, "field 'edtManualPackingslipNo'", EditText.class);

        target.inputComment = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'inputComment'", TextInputLayout.class);
        target.edtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edtComment'", EditText.class);

        target.edtPackingNo = Utils.findRequiredViewAsType(source, R.id.edt_packing_no, "field 'edtPackingNo'", EditText.class);
        target.inputManualPackingNumber = Utils.findRequiredViewAsType(source, R.id.input_manual_packing_no, "field 'inputManualPackingNumber'", TextInputLayout.class);

        target.inputBaleNumber = Utils.findRequiredViewAsType(source, R.id.input_bale_number, "field 'inputBaleNumber'", TextInputLayout.class);
        target.edtBaleNumber = Utils.findRequiredViewAsType(source, R.id.edt_bale_number, "field 'edtBaleNumber'", EditText.class);
        target.relAddBale = Utils.findRequiredViewAsType(source, R.id.rel_add_bale, "field 'relAddBale'", RelativeLayout.class);
        target.switchBela = Utils.findRequiredViewAsType(source, R.id.switch_bela, "field 'switchBela'", EnhancedSwitch.class);
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
        // The inline add button and the floating action button both call onAddItemClick with no
        // argument, so either can be shown without touching the handler, but the handler cannot
        // tell them apart.
        View addMaterialView = Utils.findRequiredView(source, R.id.btn_add_material, "field 'btnAddMaterial' and method 'onAddItemClick'");
        target.btnAddMaterial = Utils.castView(addMaterialView, R.id.btn_add_material, "field 'btnAddMaterial'", Button.class);
        addMaterialView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddItemClick();
            }
        });
        View addMaterialFloatingView = Utils.findRequiredView(source, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating' and method 'onAddItemClick'");
        target.btnAddMaterialFloating = Utils.castView(addMaterialFloatingView, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating'", FloatingActionButton.class);
        addMaterialFloatingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddItemClick();
            }
        });
        target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.rv_material, "field 'rvMaterial'", RecyclerView.class);
        // This id comes from com.digi.R, not com.fentador.R, so the layout must use that library's
        // id.
        target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", StickyNestedScrollView.class);
        // img_clear and lnr_img_clear both route to onImgClearClick, so a tap on either runs the
        // same clear logic.
        View clearView = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onImgClearClick'");
        target.imgClear = Utils.castView(clearView, R.id.img_clear, "field 'imgClear'", ImageView.class);
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgClearClick();
            }
        });
        View clearLayoutView = Utils.findRequiredView(source, R.id.lnr_img_clear, "field 'lnrClear' and method 'onImgClearClick'");
        target.lnrClear = Utils.castView(clearLayoutView, R.id.lnr_img_clear, "field 'lnrClear'", LinearLayout.class);
        clearLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgClearClick();
            }
        });
        target.lnrOrderNumber = Utils.findRequiredViewAsType(source, R.id.lnr_order_number, "field 'lnrOrderNumber'", LinearLayout.class);
        target.lnrCreate = Utils.findRequiredViewAsType(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
        target.txtCreatedBy = Utils.findRequiredViewAsType(source, R.id.txt_created_by, "field 'txtCreatedBy'", TextView.class);
        target.txtModifiyBy = Utils.findRequiredViewAsType(source, R.id.txt_modified_by, "field 'txtModifiyBy'", TextView.class);
        // This is the second route to onImageClick, shared with img_lr_photo.
        View lrPhotoTextView = Utils.findRequiredView(source, R.id.txt_lr_photo, "field 'txtLrPhoto' and method 'onImageClick'");
        target.txtLrPhoto = Utils.castView(lrPhotoTextView, R.id.txt_lr_photo, "field 'txtLrPhoto'", TextView.class);
        lrPhotoTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
        target.edtInvoiceNo = Utils.findRequiredViewAsType(source, R.id.edt_invoice_no, "field 'edtInvoiceNo'", EditText.class);
        target.cardLRInvoice = Utils.findRequiredViewAsType(source, R.id.card_lr_details, "field 'cardLRInvoice'", CardView.class);
        target.atcTransportName = Utils.findRequiredViewAsType(source, R.id.atc_transportname, "field 'atcTransportName'", AutoCompleteTextView.class);
        target.inputTransportName = Utils.findRequiredViewAsType(source, R.id.input_transport_name, "field 'inputTransportName'", TextInputLayout.class);
        // Only the spinner views are bound here. Their adapters and selection listeners are not
        // set by this binding.
        target.sp_org = Utils.findRequiredViewAsType(source, R.id.sp_org, "field 'sp_org'", AppCompatSpinner.class);
        target.txt_print = Utils.findRequiredViewAsType(source, R.id.txt_print, "field 'txt_print'", TextView.class);
        // Unlike the other input_ ids, input_lr_no is cast to LinearLayout and stored in
        // linerLrNo, so the layout must declare it as a LinearLayout.
        target.linerLrNo = Utils.findRequiredViewAsType(source, R.id.input_lr_no, "field 'linerLrNo'", LinearLayout.class);
        target.edtLrNo = Utils.findRequiredViewAsType(source, R.id.edt_lr_no, "field 'edtLrNo'", EditText.class);
        // The two txt_change_input_type views get separate handlers, one for the LR number input
        // and one for the invoice number input.
        View lrInputTypeView = Utils.findRequiredView(source, R.id.txt_change_input_type_lr, "field 'btnInputTypeLr' and method 'onChangeLrInputClick'");
        target.btnInputTypeLr = Utils.castView(lrInputTypeView, R.id.txt_change_input_type_lr, "field 'btnInputTypeLr'", TextView.class);
        lrInputTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeLrInputClick();
            }
        });

        View invoiceInputTypeView = Utils.findRequiredView(source, R.id.txt_change_input_type_invoice,
                "field 'btnInputTypeInvoice' and method 'onChangeInvoiceInputClick'");
        target.btnInputTypeInvoice = Utils.castView(invoiceInputTypeView, R.id.txt_change_input_type_invoice, "field 'btnInputTypeInvoice'", TextView.class);
        invoiceInputTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeInvoiceInputClick();
            }
        });


        // The field rel_prgs reads the id rel_prgms. The spellings differ, so a search for one
        // name will not find the other.
        target.rel_prgs = Utils.findRequiredViewAsType(source, R.id.rel_prgms, "field 'rel_prgs'", RelativeLayout.class);
        // btn_view_dtls is stored as an ImageView but gets no click handler from this binding; any
        // click behaviour has to be attached elsewhere in the activity.
        target.btnViewCustomerDtls = Utils.findRequiredViewAsType(source, R.id.btn_view_dtls, "field 'btnViewCustomerDtls'", ImageView.class);
        // The LR/invoice save text has its own handler, saveLRInvoice, separate from btn_save's
        // onSaveClick.
        View saveLrInvoiceView = Utils.findRequiredView(source, R.id.txt_save_lr_invoice, "field 'saveLrInvoiceButton' and method 'saveLRInvoice'");
        target.saveLrInvoiceButton = Utils.castView(saveLrInvoiceView, R.id.txt_save_lr_invoice, "field 'saveLrInvoiceButton'", TextView.class);
        saveLrInvoiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveLRInvoice();
            }
        });

        // Views bound as CheckBox, EditText, TextView and Button here use the com.digi classes
        // imported above, not the android.widget ones, and the layout must inflate those classes.
        target.checkBoxSendSMS = Utils.findRequiredViewAsType(source, R.id.check_sendsms, "field 'checkBoxSendSMS'", CheckBox.class);
        target.edtDiscount = Utils.findRequiredViewAsType(source, R.id.edt_discount, "field 'edtDiscount'", EditText.class);
        // onInvoiceClick, onWatchTraingVideoClick and onRetryClick receive the clicked View that
        // doClick passes through. The other handlers take no arguments.
        View invoiceView = Utils.findRequiredView(source, R.id.txt_invoice, "field 'txt_invoice' and method 'onInvoiceClick'");
        target.txt_invoice = Utils.castView(invoiceView, R.id.txt_invoice, "field 'txt_invoice'", TextView.class);
        invoiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInvoiceClick(v);
            }
        });

        // lnr_play_video and tv_watch_now both call onWatchTraingVideoClick with their own view,
        // so the handler can compare v against lnrPlayTrainingVideo or tvWatchNow if it needs to
        // know the source.
        View playVideoView = Utils.findRequiredView(source, R.id.lnr_play_video,
                "field 'lnrPlayTrainingVideo' and method 'onWatchTraingVideoClick'");
        target.lnrPlayTrainingVideo = Utils.castView(playVideoView, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo'", LinearLayout.class);
        playVideoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchTraingVideoClick(v);
            }
        });

        View watchNowView = Utils.findRequiredView(source, R.id.tv_watch_now, "field 'tvWatchNow' and method 'onWatchTraingVideoClick'");
        target.tvWatchNow = Utils.castView(watchNowView, R.id.tv_watch_now, "field 'tvWatchNow'", TextView.class);
        watchNowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchTraingVideoClick(v);
            }
        });

        View whatsappView = Utils.findRequiredView(source, R.id.txt_btn_whatsapp, "field 'txtBtnWhatsapp' and method 'onBtnWhatsAppClick'");
        target.txtBtnWhatsapp = Utils.castView(whatsappView, R.id.txt_btn_whatsapp, "field 'txtBtnWhatsapp'", TextView.class);
        whatsappView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnWhatsAppClick();
            }
        });

        // The summary views from rel_total_item through txt_total_order_price are only looked up
        // and stored; no listeners are attached to them.
        target.relTotalItem = Utils.findRequiredViewAsType(source, R.id.rel_total_item, "field 'relTotalItem'", RelativeLayout.class);
        target.txtTotalDesign = Utils.findRequiredViewAsType(source, R.id.txt_total_design, "field 'txtTotalDesign'", TextView.class);
        target.txtTotalOrderPcs = Utils.findRequiredViewAsType(source, R.id.txt_total_order_pcs, "field 'txtTotalOrderPcs'", TextView.class);
        target.txtOr = Utils.findRequiredViewAsType(source, R.id.txt_or, "field 'txtOr'", TextView.class);
        target.txtDeductStock = Utils.findRequiredViewAsType(source, R.id.txt_deduct_stock, "field 'txtDeductStock'", TextView.class);
        target.txt_lrno = Utils.findRequiredViewAsType(source, R.id.txt_lrno, "field 'txt_lrno'", TextView.class);
        target.txt_invoiceno = Utils.findRequiredViewAsType(source, R.id.txt_invoiceno, "field 'txt_invoiceno'", TextView.class);
        target.spDeductStock = Utils.findRequiredViewAsType(source, R.id.sp_deduct_stock, "field 'spDeductStock'", AppCompatSpinner.class);
        target.rel_detail = Utils.findRequiredViewAsType(source, R.id.rel_detail, "field 'rel_detail'", RelativeLayout.class);
        target.rel_detail_invoice = Utils.findRequiredViewAsType(source, R.id.rel_detail_invoice, "field 'rel_detail_invoice'", RelativeLayout.class);
        target.txtTotalOrderPrice = Utils.findRequiredViewAsType(source, R.id.txt_total_order_price, "field 'txtTotalOrderPrice'", TextView.class);
        // btn_retry is required but stored in no field. Its only use is the click route to
        // onRetryClick, so unbind has nothing to clear for it and its listener stays attached.
        Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });
    }

    /**
     * Call this once, after the activity no longer needs its views. Setting target to null first
     * makes a second call throw instead of silently doing nothing. Every field the constructor
     * assigned is set back to null in the same order, so the activity stops holding the view tree,
     * and any field added to the constructor needs a matching line here. Click listeners stay on
     * the views.
     */
    @Override
    public void unbind() {
        CreateDirectPackingSlipActivity t = this.target;
        // A null target means unbind has already run, and the exception exposes the repeated call.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        t.edtCustomerName = null;
        t.imgLrPhoto = null;
        t.imgRemoveLrPhoto = null;
        t.edtAgentName = null;
        t.inputDate = null;
        t.inputCustomerName = null;
        t.inputAgentName = null;
        t.edtDate = null;
        t.inputOrderNo = null;
        t.edtOrderNo = null;
        t.lnrMain = null;
        t.rvDesign = null;
        t.btnSave = null;
        t.btnConvertToInvoice = null;
        t.cardDesign = null;
        t.edtManualPackingslipNo = null;
        t.inputComment = null;
        t.edtComment = null;
        t.edtPackingNo = null;
        t.inputManualPackingNumber = null;
        t.inputBaleNumber = null;
        t.edtBaleNumber = null;
        t.relAddBale = null;
        t.switchBela = null;
        t.lnrBtm = null;
        t.btnAddMaterial = null;
        t.btnAddMaterialFloating = null;
        t.rvMaterial = null;
        t.scrollView = null;
        t.imgClear = null;
        t.lnrClear = null;
        t.lnrOrderNumber = null;
        t.lnrCreate = null;
        t.txtCreatedBy = null;
        t.txtModifiyBy = null;
        t.txtLrPhoto = null;
        t.edtInvoiceNo = null;
        t.cardLRInvoice = null;
        t.atcTransportName = null;
        t.inputTransportName = null;
        t.sp_org = null;
        t.txt_print = null;
        t.linerLrNo = null;
        t.edtLrNo = null;
        t.btnInputTypeLr = null;
        t.btnInputTypeInvoice = null;
        t.rel_prgs = null;
        t.btnViewCustomerDtls = null;
        t.saveLrInvoiceButton = null;
        t.checkBoxSendSMS = null;
        t.edtDiscount = null;
        t.txt_invoice = null;
        t.lnrPlayTrainingVideo = null;
        t.tvWatchNow = null;
        t.txtBtnWhatsapp = null;
        t.relTotalItem = null;
        t.txtTotalDesign = null;
        t.txtTotalOrderPcs = null;
        t.txtOr = null;
        t.txtDeductStock = null;
        t.txt_lrno = null;
        t.txt_invoiceno = null;
        t.spDeductStock = null;
        t.rel_detail = null;
        t.rel_detail_invoice = null;
        t.txtTotalOrderPrice = null;
    }
}
