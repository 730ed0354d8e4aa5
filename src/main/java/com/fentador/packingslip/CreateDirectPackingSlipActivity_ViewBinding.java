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
import butterknife.b.b;
import butterknife.b.c_2;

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
 * Connects views of the layout to fields of CreateDirectPackingSlipActivity and sends clicks to
 * its handlers. Each id must exist in the layout, each view must be of the class given, and each
 * field and method name must exist on the target.
 */
public class CreateDirectPackingSlipActivity_ViewBinding implements Unbinder {


    public CreateDirectPackingSlipActivity_ViewBinding(CreateDirectPackingSlipActivity target, View source) {
        // A view that also takes a click handler is kept in a local, so the same View object
        // receives both the field value and the listener.
        View customerView = c_2.a(source, R.id.edt_customer, "field 'edtCustomerName' and method 'onCustomerClick'");
        target.edtCustomerName = c_2.a(customerView, R.id.edt_customer, "field 'edtCustomerName'", EditText.class);
        customerView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onCustomerClick();
            }
        });

        // The photo and the text bound at txt_lr_photo both call onImageClick, so tapping either
        // one behaves the same.
        View lrPhotoView = c_2.a(source, R.id.img_lr_photo, "field 'imgLrPhoto' and method 'onImageClick'");
        target.imgLrPhoto = c_2.a(lrPhotoView, R.id.img_lr_photo, "field 'imgLrPhoto'", AppCompatImageView.class);
        lrPhotoView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onImageClick();
            }
        });

        View removePhotoView = c_2.a(source, R.id.img_remove_photo, "field 'imgRemoveLrPhoto' and method 'onDeleteImageClick'");
        target.imgRemoveLrPhoto = c_2.a(removePhotoView, R.id.img_remove_photo, "field 'imgRemoveLrPhoto'", CircleImageView.class);
        removePhotoView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onDeleteImageClick();
            }
        });
        View agentView = c_2.a(source, R.id.edt_agent_name, "field 'edtAgentName' and method 'onAgentClick'");
        target.edtAgentName = c_2.a(agentView, R.id.edt_agent_name, "field 'edtAgentName'", EditText.class);
        agentView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onAgentClick();
            }
        });

        // These fields only hold views; no listener is attached to them.
        target.inputDate = c_2.b(source, R.id.input_date, "field 'inputDate'", TextInputLayout.class);
        target.inputCustomerName = c_2.b(source, R.id.input_customer, "field 'inputCustomerName'", TextInputLayout.class);
        target.inputAgentName = c_2.b(source, R.id.input_agent_name, "field 'inputAgentName'", TextInputLayout.class);
        View dateView = c_2.a(source, R.id.edt_order_date, "field 'edtDate' and method 'onOrderedDateClick'");
        target.edtDate = c_2.a(dateView, R.id.edt_order_date, "field 'edtDate'", EditText.class);
        dateView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onOrderedDateClick();
            }
        });
        target.inputOrderNo = c_2.b(source, R.id.input_order_no, "field 'inputOrderNo'", TextInputLayout.class);
        target.edtOrderNo = c_2.b(source, R.id.edt_order_no, "field 'edtOrderNo'", EditText.class);
        target.lnrMain = c_2.b(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.rvDesign = c_2.b(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
        View saveView = c_2.a(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
        target.btnSave = c_2.a(saveView, R.id.btn_save, "field 'btnSave'", Button.class);
        saveView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onSaveClick();
            }
        });

        // The id btnConvertToInvoice is camelCase, unlike the other ids here, and must match the
        // layout exactly.
        View convertToInvoiceView = c_2.a(source, R.id.btnConvertToInvoice, "field 'btnConvertToInvoice' and method 'convertToInvoice'");
        target.btnConvertToInvoice = c_2.a(convertToInvoiceView, R.id.btnConvertToInvoice, "field 'btnConvertToInvoice'", Button.class);
        convertToInvoiceView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.convertToInvoice();
            }
        });

        target.cardDesign = c_2.b(source, R.id.card_design, "field 'cardDesign'", LinearLayout.class);
        target.edtManualPackingslipNo = c_2.b(source, R.id.edt_manual_packing_no, "field 'edtManualPackingslipNo'", EditText.class);

        target.inputComment = c_2.b(source, R.id.input_comment, "field 'inputComment'", TextInputLayout.class);
        target.edtComment = c_2.b(source, R.id.edt_comment, "field 'edtComment'", EditText.class);

        target.edtPackingNo = c_2.b(source, R.id.edt_packing_no, "field 'edtPackingNo'", EditText.class);
        target.inputManualPackingNumber = c_2.b(source, R.id.input_manual_packing_no, "field 'inputManualPackingNumber'", TextInputLayout.class);

        target.inputBaleNumber = c_2.b(source, R.id.input_bale_number, "field 'inputBaleNumber'", TextInputLayout.class);
        target.edtBaleNumber = c_2.b(source, R.id.edt_bale_number, "field 'edtBaleNumber'", EditText.class);
        target.relAddBale = c_2.b(source, R.id.rel_add_bale, "field 'relAddBale'", RelativeLayout.class);
        target.switchBela = c_2.b(source, R.id.switch_bela, "field 'switchBela'", EnhancedSwitch.class);
        target.lnrBtm = c_2.b(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
        // The inline add button and the floating one both call onAddItemClick.
        View addMaterialView = c_2.a(source, R.id.btn_add_material, "field 'btnAddMaterial' and method 'onAddItemClick'");
        target.btnAddMaterial = c_2.a(addMaterialView, R.id.btn_add_material, "field 'btnAddMaterial'", Button.class);
        addMaterialView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onAddItemClick();
            }
        });
        View addMaterialFloatingView = c_2.a(source, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating' and method 'onAddItemClick'");
        target.btnAddMaterialFloating = c_2.a(addMaterialFloatingView, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating'", FloatingActionButton.class);
        addMaterialFloatingView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onAddItemClick();
            }
        });
        target.rvMaterial = c_2.b(source, R.id.rv_material, "field 'rvMaterial'", RecyclerView.class);
        // This id comes from com.digi.R, not com.fentador.R, so the layout must use that library's
        // id.
        target.scrollView = c_2.b(source, com.digi.R.id.scrollView, "field 'scrollView'", StickyNestedScrollView.class);
        // The clear icon and its enclosing lnr_img_clear layout share onImgClearClick.
        View clearView = c_2.a(source, R.id.img_clear, "field 'imgClear' and method 'onImgClearClick'");
        target.imgClear = c_2.a(clearView, R.id.img_clear, "field 'imgClear'", ImageView.class);
        clearView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onImgClearClick();
            }
        });
        View clearLayoutView = c_2.a(source, R.id.lnr_img_clear, "field 'lnrClear' and method 'onImgClearClick'");
        target.lnrClear = c_2.a(clearLayoutView, R.id.lnr_img_clear, "field 'lnrClear'", LinearLayout.class);
        clearLayoutView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onImgClearClick();
            }
        });
        target.lnrOrderNumber = c_2.b(source, R.id.lnr_order_number, "field 'lnrOrderNumber'", LinearLayout.class);
        target.lnrCreate = c_2.b(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
        target.txtCreatedBy = c_2.b(source, R.id.txt_created_by, "field 'txtCreatedBy'", TextView.class);
        target.txtModifiyBy = c_2.b(source, R.id.txt_modified_by, "field 'txtModifiyBy'", TextView.class);
        View lrPhotoTextView = c_2.a(source, R.id.txt_lr_photo, "field 'txtLrPhoto' and method 'onImageClick'");
        target.txtLrPhoto = c_2.a(lrPhotoTextView, R.id.txt_lr_photo, "field 'txtLrPhoto'", TextView.class);
        lrPhotoTextView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onImageClick();
            }
        });
        target.edtInvoiceNo = c_2.b(source, R.id.edt_invoice_no, "field 'edtInvoiceNo'", EditText.class);
        target.cardLRInvoice = c_2.b(source, R.id.card_lr_details, "field 'cardLRInvoice'", CardView.class);
        target.atcTransportName = c_2.b(source, R.id.atc_transportname, "field 'atcTransportName'", AutoCompleteTextView.class);
        target.inputTransportName = c_2.b(source, R.id.input_transport_name, "field 'inputTransportName'", TextInputLayout.class);
        // Underscored field names such as sp_org and txt_print must keep that spelling, because
        // they name fields on the target.
        target.sp_org = c_2.b(source, R.id.sp_org, "field 'sp_org'", AppCompatSpinner.class);
        target.txt_print = c_2.b(source, R.id.txt_print, "field 'txt_print'", TextView.class);
        // The view with id input_lr_no must be a LinearLayout here, although the other input_ ids
        // are TextInputLayouts.
        target.linerLrNo = c_2.b(source, R.id.input_lr_no, "field 'linerLrNo'", LinearLayout.class);
        target.edtLrNo = c_2.b(source, R.id.edt_lr_no, "field 'edtLrNo'", EditText.class);
        View lrInputTypeView = c_2.a(source, R.id.txt_change_input_type_lr, "field 'btnInputTypeLr' and method 'onChangeLrInputClick'");
        target.btnInputTypeLr = c_2.a(lrInputTypeView, R.id.txt_change_input_type_lr, "field 'btnInputTypeLr'", TextView.class);
        lrInputTypeView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onChangeLrInputClick();
            }
        });

        View invoiceInputTypeView = c_2.a(source, R.id.txt_change_input_type_invoice,
                "field 'btnInputTypeInvoice' and method 'onChangeInvoiceInputClick'");
        target.btnInputTypeInvoice = c_2.a(invoiceInputTypeView, R.id.txt_change_input_type_invoice, "field 'btnInputTypeInvoice'", TextView.class);
        invoiceInputTypeView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onChangeInvoiceInputClick();
            }
        });


        // The field is rel_prgs but the id is rel_prgms; only the id has to match the layout.
        target.rel_prgs = c_2.b(source, R.id.rel_prgms, "field 'rel_prgs'", RelativeLayout.class);
        target.btnViewCustomerDtls = c_2.b(source, R.id.btn_view_dtls, "field 'btnViewCustomerDtls'", ImageView.class);
        View saveLrInvoiceView = c_2.a(source, R.id.txt_save_lr_invoice, "field 'saveLrInvoiceButton' and method 'saveLRInvoice'");
        target.saveLrInvoiceButton = c_2.a(saveLrInvoiceView, R.id.txt_save_lr_invoice, "field 'saveLrInvoiceButton'", TextView.class);
        saveLrInvoiceView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.saveLRInvoice();
            }
        });

        target.checkBoxSendSMS = c_2.b(source, R.id.check_sendsms, "field 'checkBoxSendSMS'", CheckBox.class);
        target.edtDiscount = c_2.b(source, R.id.edt_discount, "field 'edtDiscount'", EditText.class);
        View invoiceView = c_2.a(source, R.id.txt_invoice, "field 'txt_invoice' and method 'onInvoiceClick'");
        target.txt_invoice = c_2.a(invoiceView, R.id.txt_invoice, "field 'txt_invoice'", TextView.class);
        invoiceView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                // Unlike most handlers here, onInvoiceClick receives the tapped View.
                target.onInvoiceClick(v);
            }
        });

        // The video row and the watch-now text both call onWatchTraingVideoClick, each passing the
        // view that was tapped.
        View playVideoView = c_2.a(source, R.id.lnr_play_video,
                "field 'lnrPlayTrainingVideo' and method 'onWatchTraingVideoClick'");
        target.lnrPlayTrainingVideo = c_2.a(playVideoView, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo'", LinearLayout.class);
        playVideoView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onWatchTraingVideoClick(v);
            }
        });

        View watchNowView = c_2.a(source, R.id.tv_watch_now, "field 'tvWatchNow' and method 'onWatchTraingVideoClick'");
        target.tvWatchNow = c_2.a(watchNowView, R.id.tv_watch_now, "field 'tvWatchNow'", TextView.class);
        watchNowView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onWatchTraingVideoClick(v);
            }
        });

        View whatsappView = c_2.a(source, R.id.txt_btn_whatsapp, "field 'txtBtnWhatsapp' and method 'onBtnWhatsAppClick'");
        target.txtBtnWhatsapp = c_2.a(whatsappView, R.id.txt_btn_whatsapp, "field 'txtBtnWhatsapp'", TextView.class);
        whatsappView.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onBtnWhatsAppClick();
            }
        });

        target.relTotalItem = c_2.b(source, R.id.rel_total_item, "field 'relTotalItem'", RelativeLayout.class);
        target.txtTotalDesign = c_2.b(source, R.id.txt_total_design, "field 'txtTotalDesign'", TextView.class);
        target.txtTotalOrderPcs = c_2.b(source, R.id.txt_total_order_pcs, "field 'txtTotalOrderPcs'", TextView.class);
        target.txtOr = c_2.b(source, R.id.txt_or, "field 'txtOr'", TextView.class);
        target.txtDeductStock = c_2.b(source, R.id.txt_deduct_stock, "field 'txtDeductStock'", TextView.class);
        target.txt_lrno = c_2.b(source, R.id.txt_lrno, "field 'txt_lrno'", TextView.class);
        target.txt_invoiceno = c_2.b(source, R.id.txt_invoiceno, "field 'txt_invoiceno'", TextView.class);
        target.spDeductStock = c_2.b(source, R.id.sp_deduct_stock, "field 'spDeductStock'", AppCompatSpinner.class);
        target.rel_detail = c_2.b(source, R.id.rel_detail, "field 'rel_detail'", RelativeLayout.class);
        target.rel_detail_invoice = c_2.b(source, R.id.rel_detail_invoice, "field 'rel_detail_invoice'", RelativeLayout.class);
        target.txtTotalOrderPrice = c_2.b(source, R.id.txt_total_order_price, "field 'txtTotalOrderPrice'", TextView.class);
        // The retry button gets no field; only its click listener is kept.
        c_2.a(source, R.id.btn_retry, "method 'onRetryClick'").setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onRetryClick(v);
            }
        });
    }

    @Override
    public void a() {

    }
}
