/*
 * Loads the PDF print settings for the header and for each document kind (sales order, packing
 * slip, purchase order, purchase inward, purchase return, job slip, tax invoice), shows them as
 * switches, check boxes, spinners and text fields, and posts them back to the server. setupScreen
 * wires the listeners and builds most spinners from the field defaults. fetchPdfSettings then
 * fills the widgets and the page-size, font-size, format and alignment fields from the reply, and
 * rebuilds the spinners from those fields. Spinner listeners and click handlers keep those fields
 * in step with the widgets, while most switches are read straight from the widgets when saving.
 * onSaveClick runs its checks, then savePdfSettings sends buildPdfSettingsJson's object and
 * finishes with RESULT_OK once the reply's data parses as a JSON object.
 */
package com.fentador.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing the user changes here reaches the server until onSaveClick passes its checks and
 * savePdfSettings gets a usable reply; leaving the screen any other way discards the edits.
 */
public class PdfSettingActivity extends BaseToolbarActivity {

    @BindView(R.id.btn_save)
    Button btnSave;
    /**
     * Views are bound only by id; a field that is not referenced anywhere in the class still has
     * to match an id in pdf_setting_screen, or the bind step in onCreate cannot fill it.
     */
    @BindView(R.id.imgPdfInfo)
    AppCompatImageView imgPdfInfo;
    @BindView(R.id.checkShowHeaderPdf)
    CheckBox checkShowHeaderPdf;
    @BindView(R.id.check_show_logo)
    EnhancedSwitch checkShowLogo;
    /**
     * Master include-image switch: its state is mirrored in pdfWithImage, and setPdfImagesVisible
     * makes the three per-document image rows and switches follow it.
     */
    @BindView(R.id.switchPdf)
    EnhancedSwitch switchPdf;
    @BindView(R.id.edtHeaderMargin)
    EditText edtHeaderMargin;
    /**
     * checkLogoLeft/Right, checkNameLeft/Right and checkAddressLeft/Right form three linked pairs;
     * the onCheck*Click handlers and fetchPdfSettings always place the logo on the side opposite
     * the name and address.
     */
    @BindView(R.id.checkLogoLeft)
    CheckBox checkLogoLeft;
    @BindView(R.id.checkLogoRight)
    CheckBox checkLogoRight;
    /**
     * check_logo_circle and check_logo_square act as a pair: onCheckLogoCircleClick and
     * onCheckLogoSquareClick uncheck the other box and set logoPattern.
     */
    @BindView(R.id.check_logo_circle)
    CheckBox check_logo_circle;
    @BindView(R.id.check_logo_square)
    CheckBox check_logo_square;
    @BindView(R.id.checkNameLeft)
    CheckBox checkNameLeft;
    @BindView(R.id.checkNameRight)
    CheckBox checkNameRight;
    @BindView(R.id.lnr_logo)
    LinearLayout lnr_logo;
    @BindView(R.id.checkAddressLeft)
    CheckBox checkAddressLeft;
    @BindView(R.id.checkAddressRight)
    CheckBox checkAddressRight;
    @BindView(R.id.check_show_name)
    EnhancedSwitch checkShowName;
    @BindView(R.id.lnr_name)
    LinearLayout lnr_name;
    @BindView(R.id.check_show_address)
    EnhancedSwitch checkShowAddress;
    @BindView(R.id.lnr_address)
    LinearLayout lnr_address;
    @BindView(R.id.input_header_margin)
    TextInputLayout inputHeaderMargin;
    @BindView(R.id.lnr_basic)
    LinearLayout lnr_basic;
    @BindView(R.id.img_basic_arrow)
    ImageView img_basic_arrow;
    @BindView(R.id.rel_basic)
    RelativeLayout rel_basic;
    @BindView(R.id.scroll)
    StickyNestedScrollView scroll;
    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;
    @BindView(R.id.lnr_pdf_settings)
    LinearLayout lnrPdfSettings;
    /**
     * Header paper-size spinner; it and the other four paper-size spinners all use the shared
     * paperSizes list as their adapter data.
     */
    @BindView(R.id.sp_PaperSize)
    AppCompatSpinner sp_PaperSize;
    @BindView(R.id.checkShowHeaderPdfOrder)
    CheckBox checkShowHeaderPdfOrder;
    @BindView(R.id.edtHeaderMarginOrder)
    EditText edtHeaderMarginOrder;
    @BindView(R.id.switch_order_pdf)
    EnhancedSwitch switch_order_pdf;
    @BindView(R.id.switch_order_pdf_img)
    EnhancedSwitch switch_order_pdf_img;
    @BindView(R.id.switch_order_show_size)
    EnhancedSwitch switch_order_show_size;
    // Bound by PdfSettingActivity_ViewBinding (the GST column switches of the order and packing slip PDFs).
    EnhancedSwitch switch_order_show_gst;
    EnhancedSwitch switch_packingslip_show_gst;
    @BindView(R.id.switch_order_sr)
    EnhancedSwitch switch_order_sr;
    @BindView(R.id.sp_PaperSizeOrder)
    AppCompatSpinner sp_PaperSizeOrder;
    @BindView(R.id.sp_order_font)
    AppCompatSpinner sp_order_font;
    @BindView(R.id.lnr_order_basic)
    LinearLayout lnr_order_basic;
    @BindView(R.id.img_order_arrow)
    ImageView img_order_arrow;
    @BindView(R.id.input_header_margin_order)
    TextInputLayout inputHeaderMarginOrder;
    @BindView(R.id.lnr_purchase_inward_basic)
    LinearLayout lnr_purchase_inward_basic;
    @BindView(R.id.img_inward_arrow)
    ImageView img_inward_arrow;
    @BindView(R.id.lnr_inward_notes)
    LinearLayout lnr_inward_notes;
    @BindView(R.id.switch_order_total)
    EnhancedSwitch switch_order_total;
    @BindView(R.id.edt_terms_condtion)
    EditText edtTermsCondtion;
    @BindView(R.id.input_terms_condtion)
    TextInputLayout inputTermsCondtion;
    @BindView(R.id.edt_terms_condtion_order)
    EditText edtTermsCondtionOrder;
    @BindView(R.id.input_terms_condtion_order)
    TextInputLayout inputTermsCondtionOrder;
    @BindView(R.id.imgEditTermsConditionOrder)
    AppCompatImageView imgEditTermsConditionOrder;
    @BindView(R.id.btn_save_terms_condition_order)
    Button btnSaveTermsConditionOrder;
    @BindView(R.id.switchTermsConditionOrder)
    EnhancedSwitch switchTermsConditionOrder;
    @BindView(R.id.cardBasic)
    CardView cardBasic;
    @BindView(R.id.cardOrder)
    CardView cardOrder;
    @BindView(R.id.cardPurchaseOrder)
    CardView cardPurchaseOrder;
    @BindView(R.id.card_purchase_inward)
    CardView card_purchase_inward;
    @BindView(R.id.id_img_arrow)
    ImageView ImgPurchaseOrderArrow;
    @BindView(R.id.lnr_purchase_order_basic)
    LinearLayout LnrPurchaseOrderBasic;
    @BindView(R.id.sp_purchase_order_format)
    AppCompatSpinner spPurchaseOrderPrintFormat;
    @BindView(R.id.edt_purchase_order_img_width)
    EditText edt_purchase_order_img_width;
    @BindView(R.id.input_purchase_order_img_width)
    TextInputLayout input_purchase_order_img_width;
    @BindView(R.id.switch_purchase_notes)
    EnhancedSwitch switch_purchase_notes;
    @BindView(R.id.switch_inward_notes)
    EnhancedSwitch switch_inward_notes;
    @BindView(R.id.edt_inward_img_width)
    EditText edt_inward_img_width;
    @BindView(R.id.input_inward_img_width)
    TextInputLayout input_inward_img_width;
    @BindView(R.id.sp_font)
    AppCompatSpinner sp_font;
    @BindView(R.id.lnr_order_show_set)
    LinearLayout lnr_order_show_set;
    @BindView(R.id.lnr_order_show_per_set_wise)
    LinearLayout lnr_order_show_per_set_wise;
    @BindView(R.id.switch_order_show_set)
    EnhancedSwitch switch_order_show_set;
    @BindView(R.id.switch_order_show_per_set_wise)
    EnhancedSwitch switch_order_show_per_set_wise;
    @BindView(R.id.switch_order_show_customer_mob)
    EnhancedSwitch switch_order_show_customer_mob;
    @BindView(R.id.checkShowHeaderPdfDC)
    CheckBox checkShowHeaderPdfDC;
    @BindView(R.id.input_header_margin_dc)
    TextInputLayout inputHeaderMarginDC;
    @BindView(R.id.edtHeaderMarginDC)
    EditText edtHeaderMarginDC;
    @BindView(R.id.switch_packing_show_gst_amount)
    EnhancedSwitch switch_packing_show_gst_amount;
    @BindView(R.id.switch_packingslip_hsn)
    EnhancedSwitch switch_packingslip_hsn;
    @BindView(R.id.switch_order_notes)
    EnhancedSwitch switch_order_notes;
    @BindView(R.id.switch_packing_notes)
    EnhancedSwitch switch_packing_notes;
    @BindView(R.id.lnr_packing_show_set)
    LinearLayout lnr_packing_show_set;
    @BindView(R.id.switch_packing_show_set)
    EnhancedSwitch switch_packing_show_set;
    @BindView(R.id.switch_packing_show_per_set_wise)
    EnhancedSwitch switch_packing_show_per_set_wise;
    @BindView(R.id.img_dc_arrow)
    ImageView img_dc_arrow;
    @BindView(R.id.lnr_dc_basic)
    LinearLayout lnr_dc_basic;
    @BindView(R.id.switch_packingslip_show_customer_mobile)
    EnhancedSwitch switchPackingslipShowCustomerMobile;
    @BindView(R.id.sp_dc_font)
    AppCompatSpinner sp_dc_font;
    @BindView(R.id.checkShowHeaderPdfJobslip)
    CheckBox checkShowHeaderPdfJobslip;
    @BindView(R.id.input_header_margin_jobslip)
    TextInputLayout inputHeaderMarginJobslip;
    @BindView(R.id.edtHeaderMarginJobslip)
    EditText edtHeaderMarginJobslip;
    @BindView(R.id.switch_jobslip_rate)
    EnhancedSwitch switchJobslipRate;
    @BindView(R.id.switch_jobslip_amount)
    EnhancedSwitch switchJobslipAmount;
    @BindView(R.id.switch_jobslip_piece)
    EnhancedSwitch switchJobslipPiece;
    @BindView(R.id.switch_jobslip_pdf_img)
    EnhancedSwitch switch_jobslip_pdf_img;
    @BindView(R.id.sp_jobslip_printformat)
    AppCompatSpinner sp_jobslip_printformat;
    @BindView(R.id.switch_jobslip_landscape_print)
    EnhancedSwitch switchJobslipLandscapePrint;
    @BindView(R.id.card_jobslip)
    CardView cardJobslip;
    @BindView(R.id.lnr_jobslip_basic)
    LinearLayout lnr_jobslip_basic;
    @BindView(R.id.img_jobslip_arrow)
    ImageView img_jobslip_arrow;
    @BindView(R.id.sp_jobslip_font)
    AppCompatSpinner sp_jobslip_font;
    @BindView(R.id.sp_PaperSizeJobslip)
    AppCompatSpinner sp_PaperSizeJobslip;
    /**
     * The three radio buttons below map onto the gstFormat and garmentFormat ints through the
     * group listener in setupPackingSwitches.
     */
    @BindView(R.id.rgPackingFormat)
    RadioGroup rgPackingFormat;
    @BindView(R.id.rbtn_gst)
    AppCompatRadioButton rbtnGst;
    @BindView(R.id.rbtn_garment)
    AppCompatRadioButton rbtnGarment;
    @BindView(R.id.rbtn_default)
    AppCompatRadioButton rbtnDefault;
    @BindView(R.id.edt_jobslip_img_width)
    EditText edt_jobslip_img_width;
    @BindView(R.id.input_jobslip_img_width)
    TextInputLayout input_jobslip_img_width;
    @BindView(R.id.lnr_jobslip_img)
    LinearLayout lnr_jobslip_img;
    @BindView(R.id.lnr_order_img)
    LinearLayout lnr_order_img;
    @BindView(R.id.lnr_packing_img)
    LinearLayout lnr_packing_img;
    @BindView(R.id.lnr_packing_size)
    LinearLayout lnr_packing_size;
    @BindView(R.id.switch_packingslip_show_size)
    EnhancedSwitch switch_packingslip_show_size;
    @BindView(R.id.switch_packingslip_pdf_img)
    EnhancedSwitch switch_packingslip_pdf_img;

    @BindView(R.id.switch_purchase_return_price)
    EnhancedSwitch switch_purchase_return_price;
    @BindView(R.id.switch_purchase_return_amount)
    EnhancedSwitch switch_purchase_return_amount;
    @BindView(R.id.switch_purchase_return_total)
    EnhancedSwitch switch_purchase_return_total;
    @BindView(R.id.Lnr_PurchaseReturn_Basic)
    LinearLayout lnrPurchaseReturnBasic;
    @BindView(R.id.imgPurchaseRetunArrow)
    ImageView imgPurchaseRetunArrow;
    @BindView(R.id.cardPurchaseReturn)
    CardView cardPurchaseReturn;
    @BindView(R.id.lnr_order_size)
    LinearLayout lnr_order_size;

    @BindView(R.id.card_dc)
    CardView cardDc;

    @BindView(R.id.lnr_packing_show_per_set_wise)
    LinearLayout lnr_packing_show_per_set_wise;
    @BindView(R.id.switch_order_gst_amount)
    EnhancedSwitch switch_order_gst_amount;
    @BindView(R.id.switch_order_amount)
    EnhancedSwitch switch_order_amount;
    @BindView(R.id.switch_order_garment_format)
    EnhancedSwitch switch_order_garment_format;
    @BindView(R.id.switch_jobslip_pdf_transferred_from)
    EnhancedSwitch switchJobslipPdfTransferredFrom;

    @BindView(R.id.edt_jobslip_terms_condtion)
    EditText edtJobslipTermsCondtion;
    @BindView(R.id.input_jobslip_terms_condtion)
    TextInputLayout inputJobslipTermsCondtion;
    @BindView(R.id.imgJobslipEditTermsCondition)
    AppCompatImageView imgJobslipEditTermsCondition;
    @BindView(R.id.btn_jobslip_save_terms_condition)
    Button btnJobslipSaveTermsCondition;
    @BindView(R.id.switch_jobslip_pdf_terms_condition)
    EnhancedSwitch switchJobslipTermsCondition;
    @BindView(R.id.sp_order_format)
    AppCompatSpinner spOrderPrintFormat;
    @BindView(R.id.switch_packing_show_color)
    EnhancedSwitch switchPackingShowColor;
    @BindView(R.id.lnrShowCustomerMobile)
    LinearLayout lnrShowCustomerMobile;
    @BindView(R.id.switch_packing_show_sizetotal)
    EnhancedSwitch switchPackingShowSizetotal;
    @BindView(R.id.lnr_packing_show_color)
    LinearLayout lnrPackingShowColor;
    @BindView(R.id.switch_packingslip_price)
    EnhancedSwitch switchPackingslipPrice;
    @BindView(R.id.switch_packingslip_total)
    EnhancedSwitch switchPackingslipTotal;
    @BindView(R.id.btnJobslipSaveTermsCondition)
    Button btnSaveTermsCondition;
    @BindView(R.id.imgEditTermsCondition)
    AppCompatImageView imgEditTermsCondition;
    @BindView(R.id.switchTermsCondition)
    EnhancedSwitch switchTermsCondition;
    @BindView(R.id.lnr_order_agent_mobile)
    LinearLayout lnrOrderAgentMobile;
    @BindView(R.id.switch_order_agent_mobile)
    EnhancedSwitch switchOrderAgentMobile;
    @BindView(R.id.sp_PaperSizeDC)
    AppCompatSpinner sp_PaperSizeDC;
    @BindView(R.id.lnr_tax_invoice_print)
    LinearLayout lnrTaxInvoicePrint;
    @BindView(R.id.card_tax_invoice)
    CardView cardTaxInvoice;
    @BindView(R.id.lnr_tax_invoice_basic)
    LinearLayout lnrTaxInvoiceBasic;
    @BindView(R.id.img_tax_invoice_arrow)
    ImageView imgTaxInvoiceArrow;
    @BindView(R.id.sp_tax_invoice_papersize)
    AppCompatSpinner spTaxInvoicePapersize;
    @BindView(R.id.rgOrderFormat)
    RadioGroup rgOrderFormat;
    @BindView(R.id.rbtn_order_default)
    AppCompatRadioButton rbtnOrderDefault;
    @BindView(R.id.rbtn_order_garment)
    AppCompatRadioButton rbtnOrderGarment;
    @BindView(R.id.rbtn_order_vertical)
    AppCompatRadioButton rbtnOrderVertical;
    @BindView(R.id.sp_tax_invoice_format)
    AppCompatSpinner spTaxInvoicePrintFormat;
    @BindView(R.id.lnr_tax_invoice_include_image)
    LinearLayout lnrTaxInvoiceIncludeImage;
    @BindView(R.id.txt_tax_invoice_img)
    TextView txtTaxInvoiceIncludeImage;
    @BindView(R.id.switch_tax_invoice_include_image)
    EnhancedSwitch switchTaxInvoiceIncludeImage;
    @BindView(R.id.lnr_tax_invoice_set)
    LinearLayout lnrTaxInvoiceSet;
    @BindView(R.id.switch_tax_invoice_include_set)
    EnhancedSwitch switchTaxInvoiceIncludeSet;
    @BindView(R.id.switch_packingslip_tax_invoice_print)
    EnhancedSwitch switchPackingslipTaxInvoicePrint;
    @BindView(R.id.switch_packingslip_is_signature)
    EnhancedSwitch switchIsSignature;

    /**
     * Paper-size entries from R.array.print_size, built once in setupScreen and shared by all five
     * paper-size adapters; loadPaperSizes iterates it, so it must be filled before that method
     * first runs.
     */
    private ArrayList<UnitsMaster> paperSizes;
    /**
     * 0 or 1 mirror of switchPdf. Seeded from the key_pdf_with_image preference, overwritten from
     * the reply's header include_image, sent as header include_image, and stored back to the
     * preference only after a successful save.
     */
    private int pdfWithImage = 0;
    /**
     * Raw alignment and pattern strings from the server header; the click handlers set them to
     * "LEFT"/"RIGHT" or "CIRCLE"/"SQUARE", and buildPdfSettingsJson sends them as they stand, so a
     * value the server never sent stays null.
     */
    private String logoAlign, logoPattern, orgNameAlign, addressAlign;
    /**
     * Holds the dialog from the latest showProgress(true) so that showProgress(false) can dismiss
     * it.
     */
    private Dialog progressDialog;
    /**
     * Packing slip "isDefault" flag; 1 only while rbtnGst is the checked format button.
     */
    private int gstFormat = 0;
    /**
     * Packing slip "garment_format" flag; 1 only while rbtnGarment is checked, and both flags are
     * 0 for the default button.
     */
    private int garmentFormat = 0;
    /**
     * Job slip format as a 1-based spinner position: position i is stored as i + 1. A value of 0,
     * from the field default or a missing key, shows the first entry.
     */
    private int jobslipFormatType = 0;
    /**
     * Tax invoice format, using the same 1-based rule as jobslipFormatType; it changes only when
     * the reply carries tax_invoice_config.format_type or the user picks a spinner entry.
     */
    private int taxInvoiceFormatType = 0;
    /**
     * Sales order format as a string code taken from the order_print_index or
     * order_print_without_index array; code "3" is the one that shows the size row when sizes are
     * enabled.
     */
    private String orderFormatType = "1";
    /**
     * Purchase order format: 1 Default, 2 Vertical, 3 Horizontal. getPurchaseOrderFormatIndex
     * turns it into a spinner position, and the spinner listener turns a position back into this
     * code.
     */
    private int purchaseOrderFormatType = 1;
    /**
     * Section to open on start, from the "extra_type" intent extra; -1 (no extra) opens none.
     */
    private int infoType = -1;
    /**
     * Page-size names for each spinner. "A4" is used until the server reply replaces it, and the
     * value picks the A4 font list in the font loaders; any other value picks the A5 list.
     */
    private String headerPageSize = "A4";
    private String orderPageSize = "A4";
    private String dcPageSize = "A4";
    private String jobslipPageSize = "A4";
    private String taxInvoicePageSize = "A4";
    /**
     * Font-size strings matched case-insensitively against the font arrays to preselect a spinner
     * entry; when none matches, the first entry is selected.
     */
    private String headerFontSize = "14";
    private String orderFontSize = "14";
    private String dcFontSize = "14";
    private String jobslipFontSize = "14";
    /**
     * Read once from the key_is_color preference when the activity object is built. It gates the
     * packing slip colour option and drops "Default" from the purchase order formats.
     */
    boolean colorEnabled = PrefsStore.getBoolean2("key_is_color", false);

    /**
     * Rebuilds the job slip font spinner for the current jobslipPageSize and preselects
     * jobslipFontSize. setupJobslipPaperSize calls it again whenever the job slip paper size
     * changes, so the list always matches the page size.
     */
    private void loadJobslipFontSizes() {
        String[] fontSize;
        int pos = 0,index=0;
        ArrayList<UnitsMaster> arrayList = new ArrayList<>();
        // An exact (case-insensitive) "A4" selects the A4 font array; every other page size,
        // including an empty string from a missing key, falls back to the A5 array.
        if (jobslipPageSize.equalsIgnoreCase("A4")){
            fontSize = getResources().getStringArray(R.array.print_A4_font_size);
        } else {
            fontSize = getResources().getStringArray(R.array.print_A5_font_size);
        }
        for (String unit : fontSize) {
            UnitsMaster unitsMaster = new UnitsMaster();
            unitsMaster.setUnitName(unit);
            arrayList.add(unitsMaster);
            // pos ends on the last entry equal to jobslipFontSize; if nothing matches it stays 0,
            // so the first font is shown and will be saved once the spinner reports it.
            if (jobslipFontSize.equalsIgnoreCase(unit)) pos = index;
            index++;
        }

        // A fresh adapter on each call replaces the old list, so the spinner never shows fonts
        // from the previous page size.
        ArrayAdapter<UnitsMaster> dataAdapter = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, arrayList);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_jobslip_font.setAdapter(dataAdapter);
        sp_jobslip_font.setSelection(pos);

        sp_jobslip_font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only this listener checks the index against arrayList's size before reading;
                // jobslipFontSize is what buildPdfSettingsJson sends as the job slip font_size.
                if (i < arrayList.size()) jobslipFontSize = arrayList.get(i).getUnitName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds both the sales order font spinner (from orderPageSize) and the order print-format
     * spinner (from orderFormatType). It runs at start, after the fetch, and each time the order
     * paper size changes.
     */
    private void loadOrderOptions() {
        String[] fontSize;
        int pos = 0, index = 0;
        ArrayList<UnitsMaster> arrayList = new ArrayList<>();

        if (orderPageSize.equalsIgnoreCase("A4")){
            fontSize = getResources().getStringArray(R.array.print_A4_font_size);
        } else {
            fontSize = getResources().getStringArray(R.array.print_A5_font_size);
        }

        for (String unit : fontSize) {
            UnitsMaster unitsMaster = new UnitsMaster();
            unitsMaster.setUnitName(unit);
            arrayList.add(unitsMaster);
            if (orderFontSize.equalsIgnoreCase(unit)) pos = index;
            index++;
        }

        ArrayAdapter<UnitsMaster> dataAdapter = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, arrayList);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_order_font.setAdapter(dataAdapter);
        sp_order_font.setSelection(pos);

        sp_order_font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // orderFontSize is sent as sales_order font_size when saving.
                orderFontSize = arrayList.get(i).getUnitName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //        order print format set
        ArrayList<UnitsMaster> orderFormatList = new ArrayList<>();
        // Labels come from order_print_format; the codes that pair with them come from one of two
        // index arrays, chosen by whether sizes are enabled.
        String[] printFormatValue = getResources().getStringArray(R.array.order_print_format);
        boolean isIndexPr = JobCardApplication.database.isSizeEnabled();

        String[] printFormatIndex;
        if (isIndexPr) {
            printFormatIndex = getResources().getStringArray(R.array.order_print_index);
        } else {
            printFormatIndex = getResources().getStringArray(R.array.order_print_without_index);
        }
        int orderPrintFormat = 0, m = 0;
        for (String orderFormat : printFormatValue) {
            // With sizes off, the "Size-Wise" label is skipped. Because m only advances for kept
            // labels, printFormatIndex[m] is paired with the m-th kept label, so the without-index
            // array must list codes in the order of the remaining labels.
            if (!isIndexPr && orderFormat.equalsIgnoreCase("Size-Wise")) continue;
            UnitsMaster item = new UnitsMaster();
            item.setUnitName(orderFormat);
            item.setShortName(printFormatIndex[m]);
            orderFormatList.add(item);
            // Finds the spinner position of the stored code: if orderFormatType equals the code
            // paired with the third kept label, orderPrintFormat becomes 2; with no match it stays
            // 0.
            if (orderFormatType.equalsIgnoreCase(printFormatIndex[m])) orderPrintFormat = m;
            m++;
        }
        ArrayAdapter<UnitsMaster> aa = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, orderFormatList);
        aa.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        //Setting the ArrayAdapter data on the Spinner
        spOrderPrintFormat.setAdapter(aa);
        // Selection is applied only when the position exists in the list; otherwise the adapter's
        // first entry stays selected.
        if (orderPrintFormat < orderFormatList.size())
            spOrderPrintFormat.setSelection(orderPrintFormat);

        spOrderPrintFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen entry's short name becomes orderFormatType, which
                // buildPdfSettingsJson sends as format_type.
                orderFormatType = orderFormatList.get(i).getShortName();
                // The size row shows only for code "3" while sizes are enabled; this repeats the
                // rule fetchPdfSettings applies, so the row tracks the spinner after each change.
                if (JobCardApplication.database.isSizeEnabled()) {
                    if (orderFormatType.equalsIgnoreCase("3"))
                        lnr_order_size.setVisibility(View.VISIBLE);
                    else lnr_order_size.setVisibility(View.GONE);
                } else {
                    lnr_order_size.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Shows the inward notes row and caps the inward image width input at 150.
     */
    private void setupInwardImageWidth() {
        lnr_inward_notes.setVisibility(View.VISIBLE);

        edt_inward_img_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // An empty field gives no error. Typing "200" sets the error and rewrites the text
                // to "150". That rewrite re-enters onTextChanged with "150", which is not above
                // 150, so the else branch runs and turns the error off again.
                if (!StringUtils.isEmpty(s.toString()) &&
                        Double.parseDouble(s.toString()) > 150) {
                    input_inward_img_width.setErrorEnabled(true);
                    input_inward_img_width.setError(getString(R.string.error_image_width));
                    edt_inward_img_width.setText("150");
                } else {
                    input_inward_img_width.setError(null);
                    input_inward_img_width.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds the purchase order format spinner, whose entries depend on colorEnabled, and caps the
     * purchase order image width at 150.
     */
    private void loadPurchaseOrderOptions() {
        ArrayList<String> orderFormatList = new ArrayList<>();
        String[] printFormatValue = getResources().getStringArray(R.array.purchase_order_print_format);

        // With colour on, "Default" is left out, so positions shift: without colour 0/1/2 are
        // Default/Vertical/Horizontal, with colour 0/1 are Vertical/Horizontal.
        if (!colorEnabled) orderFormatList.add("Default");
        orderFormatList.add("Vertical");
        orderFormatList.add("Horizontal");

        ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, orderFormatList);
        aa.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        //Setting the ArrayAdapter data on the Spinner
        spPurchaseOrderPrintFormat.setAdapter(aa);
        // Converts the stored type into a position in the list built above.
        int orderPrintFormat = getPurchaseOrderFormatIndex();

        // Position 0 is never set explicitly, because a new adapter already shows its first entry.
        // A position past the end falls back to 0.
        if (orderPrintFormat > 0 && orderFormatList.size() > 0){
            if (orderPrintFormat >= orderFormatList.size()) {
                spPurchaseOrderPrintFormat.setSelection(0);
            } else {
                spPurchaseOrderPrintFormat.setSelection(orderPrintFormat);
            }
        }

        spPurchaseOrderPrintFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Undoes the shift from the list build. Without colour, position 1 (Vertical)
                // gives type 2; with colour, position 1 (Horizontal) gives type 3 and position 0
                // gives type 2.
                if (!colorEnabled) {
                    purchaseOrderFormatType = i + 1;
                } else {
                    purchaseOrderFormatType = i + 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edt_purchase_order_img_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The same 150 cap as the inward width: a larger number is rewritten to "150", and
                // that rewrite passes through this branch again, this time clearing the error.
                if (!StringUtils.isEmpty(s.toString()) &&
                        Double.parseDouble(s.toString()) > 150) {
                    input_purchase_order_img_width.setErrorEnabled(true);
                    input_purchase_order_img_width.setError(getString(R.string.error_image_width));
                    edt_purchase_order_img_width.setText("150");
                } else {
                    input_purchase_order_img_width.setError(null);
                    input_purchase_order_img_width.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Fills the job slip format spinner from jobslip_print_format and selects the entry for
     * jobslipFormatType, which the listener keeps as a 1-based position.
     */
    private void loadJobslipPrintFormat() {
        String[] jobslipPrintFormat = getResources().getStringArray(R.array.jobslip_print_format);
        boolean isIndexPr = JobCardApplication.database.isSizeEnabled();
        if (!isIndexPr) {
            // Without sizes, only the first two formats stay on offer.
            jobslipPrintFormat = Arrays.copyOf(jobslipPrintFormat, 2);
        }
        int selectedPosition = 0;

        // Both branches yield jobslipFormatType - 1, e.g. a stored 2 selects position 1; a stored
        // 0 keeps position 0.
        if (jobslipFormatType > 0) {
            if (jobslipFormatType == 3 && isIndexPr) {
                selectedPosition = jobslipFormatType - 1;
            } else {
                selectedPosition = jobslipFormatType - 1;
            }
        }
        // With sizes off the list has 2 entries, so a stored 3 gives position 2, equal to the
        // length, and is reset to the first entry.
        if (selectedPosition == jobslipPrintFormat.length) selectedPosition = 0;
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, jobslipPrintFormat);
        aa.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_jobslip_printformat.setAdapter(aa);
        sp_jobslip_printformat.setSelection(selectedPosition);

        sp_jobslip_printformat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is stored as 1 and position 2 as 3; buildPdfSettingsJson sends this
                // as jobslip format_type.
                jobslipFormatType = i + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Finds the position of each stored page-size name in paperSizes, sets the header paper-size
     * spinner here, and passes the other four positions to their setup methods.
     */
    private void loadPaperSizes() {
        int header = 0, order = 0, dc = 0, jobslip = 0,taxInvoice=0;
        int pos = 0;
        // Each name is compared case-insensitively with every entry. A name with no match, such as
        // an empty string from a missing key, leaves its position 0, so the first paper size is
        // shown.
        for (UnitsMaster unitsMaster : paperSizes) {
            if (headerPageSize.equalsIgnoreCase(unitsMaster.getUnitName()))
                header = pos;
            if (orderPageSize.equalsIgnoreCase(unitsMaster.getUnitName())) order = pos;
            if (dcPageSize.equalsIgnoreCase(unitsMaster.getUnitName())) dc = pos;
            if (jobslipPageSize.equalsIgnoreCase(unitsMaster.getUnitName()))
                jobslip = pos;
            if (taxInvoicePageSize.equalsIgnoreCase(unitsMaster.getUnitName())) taxInvoice = pos;
            pos++;
        }
        ArrayAdapter<UnitsMaster> aa = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, paperSizes);
        aa.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        //Setting the ArrayAdapter data on the Spinner
        sp_PaperSize.setAdapter(aa);
        sp_PaperSize.setSelection(header);

        sp_PaperSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new header paper size replaces headerPageSize and rebuilds the header font
                // list, since A4 and other sizes use different font arrays.
                headerPageSize = paperSizes.get(i).getUnitName();
                loadHeaderFontSizes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // These four run after the header spinner; each builds its own adapter over the same
        // paperSizes list and installs its own listener.
        setupOrderPaperSize(order);
        setupDcPaperSize(dc);
        setupJobslipPaperSize(jobslip);
        setupTaxInvoicePaperSize(taxInvoice);
    }

    /**
     * Sets the tax invoice image and set switch listeners and builds the tax invoice format
     * spinner. Only the fetchPdfSettings callback calls it, so the format spinner gets its entries
     * only after a successful fetch.
     */
    private void setupTaxInvoiceOptions() {
        switchTaxInvoiceIncludeImage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchTaxInvoiceIncludeImage.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchTaxInvoiceIncludeImage, isChecked);
        });

        switchTaxInvoiceIncludeSet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchTaxInvoiceIncludeSet.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchTaxInvoiceIncludeSet, isChecked);
        });

        // The tax invoice formats reuse the job slip format array and the same size-based
        // trimming, so both spinners offer the same entries.
        String[] jobslipPrintFormat = getResources().getStringArray(R.array.jobslip_print_format);

        boolean isIndexPr = JobCardApplication.database.isSizeEnabled();
        if (!isIndexPr) {
            jobslipPrintFormat = Arrays.copyOf(jobslipPrintFormat, 2);
        }
        int selectedPosition = 0;

        if (taxInvoiceFormatType > 0) {
            if (taxInvoiceFormatType == 3 && isIndexPr) {
                selectedPosition = taxInvoiceFormatType - 1;
            } else {
                selectedPosition = taxInvoiceFormatType - 1;
            }
        }
        // Same reset as in loadJobslipPrintFormat: with two entries, a stored 3 maps to position 2
        // and falls back to 0.
        if (selectedPosition == jobslipPrintFormat.length) selectedPosition = 0;
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, jobslipPrintFormat);
        aa.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spTaxInvoicePrintFormat.setAdapter(aa);
        spTaxInvoicePrintFormat.setSelection(selectedPosition);

        spTaxInvoicePrintFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored 1-based, like the job slip format, and sent as tax_invoice_config
                // format_type.
                taxInvoiceFormatType = i + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Posts the settings object built by buildPdfSettingsJson with the device id and stored auth
     * token, and closes the screen only on a usable reply.
     */
    private void savePdfSettings() {
        showProgress(true);
        JsonObject params = buildPdfSettingsJson();
        ApiClient.enqueue("updatePDFSettings", JobCardApplication.getApiClient().updatePDFSettings(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                params), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorRes, BaseResponse response) {
                // The progress dialog is hidden first so that every outcome below, error or
                // success, leaves the screen usable.
                showProgress(false);
                // A non-null errorRes wins: its message goes into a snackbar and the screen stays
                // open with the user's edits.
                if (errorRes != null) {
                    AppUtils.showSnackbar(PdfSettingActivity.this, lnrMain,
                            errorRes.getMessage(), "",
                            1, null, false);
                } else {
                    if (response != null && response.getData() != null) {
                        Logger.log(response.toString());

                        try {
                            // The parsed object is discarded; this only checks that the reply's
                            // data reads as a JSON object. If it does not, the JSONException is
                            // printed and the screen stays open without setting a result.
                            new JSONObject(response.getData().toString());
                            // Only now is the master include-image choice written to the
                            // preference that setupScreen reads next time.
                            PrefsStore.setInt("key_pdf_with_image", pdfWithImage);
                            // RESULT_OK lets the calling screen know the settings changed before
                            // this activity finishes.
                            setResult(RESULT_OK);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        AppUtils.showSnackbar(PdfSettingActivity.this, lnrMain,
                                getString(R.string.something_went_wrong), "",
                                1, null, false);

                    }
                }
            }
        });
    }

    /**
     * Requests the stored settings and, on success, writes them into the widgets and fields, then
     * rebuilds every spinner from the updated fields.
     */
    private void fetchPdfSettings() {
        showProgress(true);
        ApiClient.enqueue("getPdfSettings", JobCardApplication.getApiClient().getPdfSettings(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorRes, BaseResponse response) {
                showProgress(false);
                if (errorRes != null) {
                    AppUtils.showSnackbar(PdfSettingActivity.this, lnrMain,
                            errorRes.getMessage(), "",
                            1, null, false);
                } else {
                    if (response != null && response.getData() != null) {

                        Logger.log(response.toString());
                        try {

                            // The reply's data is converted with toString and parsed again, so the
                            // section objects below are org.json objects read with opt* getters
                            // that fall back to 0 or an empty string for missing keys.
                            JSONObject jsonObject = new JSONObject(response.getData().toString());
                            JSONObject header = jsonObject.optJSONObject("header");
                            JSONObject packingslip = jsonObject.optJSONObject("packingslip");
                            JSONObject salesOrder = jsonObject.optJSONObject("sales_order");
                            JSONObject purchaseReturn = jsonObject.optJSONObject("purchaseReturn");
                            JSONObject jobSlip = jsonObject.optJSONObject("jobslip");

                            // The flag is inverted: isHeaderPrint 0 (or missing) checks the box
                            // and shows the margin input; 1 unchecks it. buildPdfSettingsJson
                            // writes checked as 0, so the value round-trips unchanged.
                            checkShowHeaderPdf.setChecked(header.optInt("isHeaderPrint", 0) == 0);
                            inputHeaderMargin.setVisibility(checkShowHeaderPdf.isChecked() ? View.VISIBLE : View.GONE);
                            edtHeaderMargin.setText(header.optString("margin_top"));
                            headerPageSize = header.optString("page_size");
                            // These fields only take effect when loadPaperSizes and
                            // loadHeaderFontSizes run at the end of this block.
                            headerFontSize = header.optString("font_size");

//                            ----------logo--------------------------------------------------------------------
                            checkShowLogo.setChecked(header.optInt("isDefaultLogo", 1) == 1);
                            // Only exactly "RIGHT" (any case) puts the logo on the right; any
                            // other value, including empty, shows the logo left with name and
                            // address right. logoAlign itself keeps the raw string.
                            logoAlign = header.optString("logoAlign");
                            logoPattern = header.optString("logoPattern");

                            // Any pattern other than "CIRCLE" shows the square box checked, while
                            // logoPattern keeps the raw string for saving.
                            if (logoPattern.equalsIgnoreCase("CIRCLE")) {
                                check_logo_circle.setChecked(true);
                                check_logo_square.setChecked(false);
                            } else {
                                check_logo_circle.setChecked(false);
                                check_logo_square.setChecked(true);
                            }

                            if (logoAlign.equalsIgnoreCase("RIGHT")) {
                                checkLogoRight.setChecked(true);
                                checkNameLeft.setChecked(true);
                                checkAddressLeft.setChecked(true);
                                checkLogoLeft.setChecked(false);
                                checkNameRight.setChecked(false);
                                checkAddressRight.setChecked(false);
                            } else {
                                checkLogoLeft.setChecked(true);
                                checkNameRight.setChecked(true);
                                checkAddressRight.setChecked(true);
                                checkLogoRight.setChecked(false);
                                checkNameLeft.setChecked(false);
                                checkAddressLeft.setChecked(false);
                            }
//                            --------------------Organization--------------------------------
                            checkShowName.setCheckedProgrammatically(header.optInt("isDefaulOrg", 1) == 1);
                            AppUtils.tintSwitchBlue(checkShowName, checkShowName.isChecked());
                            orgNameAlign = header.optString("orgNameAlign");
//                            -------------------Address----------------------------------------------
                            checkShowAddress.setCheckedProgrammatically(header.optInt("isDefaultAddress", 1) == 1);
                            AppUtils.tintSwitchBlue(checkShowAddress, checkShowAddress.isChecked());
                            addressAlign = header.optString("addressAlign");
                            // optInt without a default gives 0 for a missing key, which turns the
                            // master image switch off. The image rows keep the visibility set from
                            // the preference in setupScreen.
                            pdfWithImage = header.optInt("include_image");
                            switchPdf.setCheckedProgrammatically(pdfWithImage == 1);
                            AppUtils.tintSwitchBlue(switchPdf, pdfWithImage == 1);

//                            -------------------sales Order----------------------------------------------
                            Logger.log("salesOrder = " + salesOrder);

                            switch_order_pdf.setCheckedProgrammatically(salesOrder.optInt("isViewPrice", 1) == 1);
                            AppUtils.tintSwitchBlue(switch_order_pdf, switch_order_pdf.isChecked());
                            switch_order_total.setCheckedProgrammatically(salesOrder.optInt("isViewTotal", 1) == 1);
                            AppUtils.tintSwitchBlue(switch_order_total, switch_order_total.isChecked());
                            switch_order_pdf_img.setCheckedProgrammatically(salesOrder.optInt("include_image", 1) == 1);
                            AppUtils.tintSwitchBlue(switch_order_pdf_img, switch_order_pdf_img.isChecked());
                            // The order show-size switch is driven by the sales order "isDefault"
                            // key and saved under the same key.
                            switch_order_show_size.setCheckedProgrammatically(salesOrder.optInt("isDefault") == 1);
                            AppUtils.tintSwitchBlue(switch_order_show_size, switch_order_show_size.isChecked());
                            switch_order_sr.setCheckedProgrammatically(salesOrder.optInt("isViewSrNo") == 1);
                            AppUtils.tintSwitchBlue(switch_order_sr, switch_order_sr.isChecked());
                            switch_order_notes.setCheckedProgrammatically(salesOrder.optInt("isViewNote") == 1);
                            AppUtils.tintSwitchBlue(switch_order_notes, switch_order_notes.isChecked());
                            orderPageSize = salesOrder.optString("page_size");
                            orderFontSize = salesOrder.optString("font_size");
                            // setOrderTermsState also shows the edit icon only when the switch is
                            // on, and hides the text input and save button.
                            switchTermsConditionOrder.setCheckedProgrammatically(
                                    salesOrder.optInt("isDefaultTermsCondition") == 1);
                            setOrderTermsState(salesOrder.optInt("isDefaultTermsCondition") == 1);
                            edtTermsCondtionOrder.setText(salesOrder.optString("termsCondition"));

                            checkShowHeaderPdfOrder.setChecked(salesOrder.optInt("isHeaderPrint", 0) == 0);
                            inputHeaderMarginOrder.setVisibility(checkShowHeaderPdfOrder.isChecked() ? View.VISIBLE : View.GONE);
                            edtHeaderMarginOrder.setText(salesOrder.optString("margin_top"));
                            switch_order_gst_amount.setCheckedProgrammatically(salesOrder.optInt("isViewGSTAmount") == 1);
                            AppUtils.tintSwitchBlue(switch_order_gst_amount, switch_order_gst_amount.isChecked());
                            switch_order_amount.setCheckedProgrammatically(salesOrder.optInt("showAmount") == 1);
                            AppUtils.tintSwitchBlue(switch_order_amount, switch_order_amount.isChecked());
                            switch_order_show_set.setCheckedProgrammatically(salesOrder.optInt("isSet") == 1);
                            switch_order_show_per_set_wise.setCheckedProgrammatically(salesOrder.optInt("quantity_per_piece") == 1);
                            AppUtils.tintSwitchBlue(switch_order_show_set, switch_order_show_set.isChecked());
                            AppUtils.tintSwitchBlue(switch_order_show_per_set_wise, switch_order_show_per_set_wise.isChecked());
                            switch_order_garment_format.setCheckedProgrammatically(salesOrder.optInt("garment_format") == 1);
                            AppUtils.tintSwitchBlue(switch_order_garment_format, switch_order_garment_format.isChecked());
                            switchOrderAgentMobile.setCheckedProgrammatically(salesOrder.optInt("agent_mobile_number") == 1);
                            AppUtils.tintSwitchBlue(switchOrderAgentMobile, switchOrderAgentMobile.isChecked());

                            // An explicit format_type wins. Without it: garment_format 1 gives
                            // "4", then isDefault 1 gives "2", and anything else gives "1". For
                            // example, a reply with only isDefault 1 selects code "2".
                            if (salesOrder.has("format_type")) {
                                orderFormatType = salesOrder.optString("format_type");
                            } else if (salesOrder.optInt("garment_format") == 1) {
                                orderFormatType = "4";
                            } else if (salesOrder.optInt("isDefault") == 1) {
                                orderFormatType = "2";
                            } else if (salesOrder.optInt("isDefault") == 0) {
                                orderFormatType = "1";
                            } else {
                                orderFormatType = "1";
                            }

                            // Same visibility rule as the format spinner listener; it is applied
                            // here because the spinner is rebuilt only later in this block.
                            if (JobCardApplication.database.isSizeEnabled()) {
                                if (orderFormatType.equalsIgnoreCase("3"))
                                    lnr_order_size.setVisibility(View.VISIBLE);
                                else lnr_order_size.setVisibility(View.GONE);
                            } else {
                                lnr_order_size.setVisibility(View.GONE);
                            }

                            // Customer mobile sits in a nested "customer" object; without the key
                            // the switch keeps its current state.
                            if (salesOrder.has("customer")) {
                                JSONObject customer = salesOrder.optJSONObject("customer");
                                switch_order_show_customer_mob.setCheckedProgrammatically(customer.optInt("customer_mobile") == 1);
                                AppUtils.tintSwitchBlue(switch_order_show_customer_mob, switch_order_show_customer_mob.isChecked());
                            }

                            // A purchaseOrder section is optional. format_type changes
                            // purchaseOrderFormatType only when present, and the image width field
                            // is filled only for a non-empty value, so the user's input otherwise
                            // stays.
                            if (jsonObject.has("purchaseOrder") &&
                                    jsonObject.optJSONObject("purchaseOrder") != null) {
                                JSONObject purchaseOrder = jsonObject.optJSONObject("purchaseOrder");
                                if (purchaseOrder.has("format_type"))
                                    purchaseOrderFormatType = purchaseOrder.optInt("format_type");

                                switch_purchase_notes.setCheckedProgrammatically(
                                        purchaseOrder.optInt("isViewNote") == 1);
                                AppUtils.tintSwitchBlue(switch_purchase_notes, switch_purchase_notes.isChecked());

                                if (purchaseOrder.has("image") &&
                                        purchaseOrder.optJSONObject("image") != null) {
                                    JSONObject image = purchaseOrder.optJSONObject("image");
                                    if (image != null) {
                                        if (image.has("image_width")
                                                && !StringUtils.isEmpty(image.optString("image_width")))
                                            edt_purchase_order_img_width.setText(image.optString("image_width"));
                                    }
                                }
                            }

                            // The tax invoice section is optional; without it,
                            // taxInvoiceFormatType stays as it was (0 at first) and
                            // taxInvoicePageSize stays "A4".
                            if (jsonObject.has("tax_invoice_config") &&
                                    jsonObject.optJSONObject("tax_invoice_config") != null) {
                                JSONObject taxInvoice = jsonObject.optJSONObject("tax_invoice_config");
                                if (taxInvoice.has("format_type"))
                                    taxInvoiceFormatType = taxInvoice.optInt("format_type");
                                if (taxInvoice.has("page_size"))
                                    taxInvoicePageSize = taxInvoice.optString("page_size");

                                switchTaxInvoiceIncludeImage.setCheckedProgrammatically(taxInvoice.optInt("include_image") == 1);
                                AppUtils.tintSwitchBlue(switchTaxInvoiceIncludeImage,
                                        switchTaxInvoiceIncludeImage.isChecked());

                                switchTaxInvoiceIncludeSet.setCheckedProgrammatically(taxInvoice.optInt("is_set") == 1);
                                AppUtils.tintSwitchBlue(switchTaxInvoiceIncludeSet, switchTaxInvoiceIncludeSet.isChecked());
                            }

                            // The purchase inward settings arrive under "purchase"; the image
                            // width is read the same way as for the purchase order.
                            if (jsonObject.has("purchase") &&
                                    jsonObject.optJSONObject("purchase") != null) {
                                JSONObject purchaseInward = jsonObject.optJSONObject("purchase");
                                switch_inward_notes.setCheckedProgrammatically(
                                        purchaseInward.optInt("isViewNote") == 1);
                                AppUtils.tintSwitchBlue(switch_inward_notes, switch_inward_notes.isChecked());

                                if (purchaseInward.has("image") &&
                                        purchaseInward.optJSONObject("image") != null) {
                                    JSONObject image = purchaseInward.optJSONObject("image");
                                    if (image != null) {
                                        if (image.has("image_width")
                                                && !StringUtils.isEmpty(image.optString("image_width")))
                                            edt_inward_img_width.setText(image.optString("image_width"));
                                    }
                                }
                            }

//                            -------------------packing slip----------------------------------
                            switch_packing_show_gst_amount.setCheckedProgrammatically(packingslip.optInt("isViewGSTAmount") == 1);
                            AppUtils.tintSwitchBlue(switch_packing_show_gst_amount, switch_packing_show_gst_amount.isChecked());
                            switch_packingslip_hsn.setCheckedProgrammatically(packingslip.optInt("showHSN") == 1);
                            AppUtils.tintSwitchBlue(switch_packingslip_hsn, switch_packingslip_hsn.isChecked());
                            switchPackingslipTotal.setCheckedProgrammatically(packingslip.optInt("showTotal") == 1);
                            AppUtils.tintSwitchBlue(switchPackingslipTotal, switchPackingslipTotal.isChecked());
                            switchPackingslipPrice.setCheckedProgrammatically(packingslip.optInt("showPrice") == 1);
                            AppUtils.tintSwitchBlue(switchPackingslipPrice, switchPackingslipPrice.isChecked());
                            switchPackingShowSizetotal.setCheckedProgrammatically(packingslip.optInt("design_wise_total") == 1);
                            AppUtils.tintSwitchBlue(switchPackingShowSizetotal, switchPackingShowSizetotal.isChecked());
                            // The colour switch can show on only while colorEnabled is true,
                            // whatever the server sent.
                            switchPackingShowColor.setCheckedProgrammatically(packingslip.optInt("is_color") == 1 && colorEnabled);
                            AppUtils.tintSwitchBlue(switchPackingShowColor, switchPackingShowColor.isChecked());
                            switch_packingslip_show_size.setCheckedProgrammatically(packingslip.optInt("show_size_wise") == 1);
                            AppUtils.tintSwitchBlue(switch_packingslip_show_size, switch_packingslip_show_size.isChecked());
                            switch_packingslip_pdf_img.setCheckedProgrammatically(packingslip.optInt("include_image") == 1);
                            AppUtils.tintSwitchBlue(switch_packingslip_pdf_img, switch_packingslip_pdf_img.isChecked());
                            switchTermsCondition.setCheckedProgrammatically(
                                    packingslip.optInt("isDefaultTermsCondition") == 1);
                            setTermsConditionState(packingslip.optInt("isDefaultTermsCondition") == 1);
                            Logger.log("termsConditions = " + packingslip.optString("termsCondition"));
                            edtTermsCondtion.setText(packingslip.optString("termsCondition"));

                            // Packing format radio buttons: isDefault 1 selects GST,
                            // garment_format 1 selects Garment, and both 0 select Default.
                            gstFormat = packingslip.optInt("isDefault");
                            garmentFormat = packingslip.optInt("garment_format");
                            rbtnGst.setChecked(gstFormat == 1);
                            rbtnGarment.setChecked(garmentFormat == 1);
                            rbtnDefault.setChecked(garmentFormat == 0 && gstFormat == 0);
                            switch_packing_show_set.setCheckedProgrammatically(packingslip.optInt("isSet") == 1);
                            AppUtils.tintSwitchBlue(switch_packing_show_set, switch_packing_show_set.isChecked());
                            switch_packing_show_per_set_wise.setCheckedProgrammatically(packingslip.optInt("quantity_per_piece") == 1);
                            AppUtils.tintSwitchBlue(switch_packing_show_per_set_wise, switch_packing_show_per_set_wise.isChecked());

                            if (packingslip.has("customer")) {
                                JSONObject customer = packingslip.optJSONObject("customer");
                                // Only the switch state depends on a non-null customer object; the
                                // tint call that follows runs in either case, using the switch's
                                // current state.
                                if (customer != null)
                                    switchPackingslipShowCustomerMobile
                                            .setCheckedProgrammatically(customer.optInt("customer_mobile") == 1);
                                AppUtils.tintSwitchBlue(switchPackingslipShowCustomerMobile,
                                        switchPackingslipShowCustomerMobile.isChecked());
                            }

                            switchPackingslipTaxInvoicePrint.setCheckedProgrammatically(packingslip.optInt("is_taxinvoice") == 1);
                            AppUtils.tintSwitchBlue(switchPackingslipTaxInvoicePrint, switchPackingslipTaxInvoicePrint.isChecked());

                            switchIsSignature.setCheckedProgrammatically(packingslip.optInt("is_signature") == 1);
                            AppUtils.tintSwitchBlue(switchIsSignature, switchIsSignature.isChecked());

                            switch_packing_notes.setCheckedProgrammatically(packingslip.optInt("showNotes") == 1);
                            AppUtils.tintSwitchBlue(switch_packing_notes, switch_packing_notes.isChecked());

                            // The packing slip settings are the ones shown in the DC section
                            // (dcPageSize, dcFontSize, the DC header box and margin).
                            dcPageSize = packingslip.optString("page_size");
                            dcFontSize = packingslip.optString("font_size");

                            // Same inverted rule as the main header: isHeaderPrint 0 or missing
                            // means the DC header box is checked.
                            checkShowHeaderPdfDC.setChecked(packingslip.optInt("isHeaderPrint", 0) == 0);
                            inputHeaderMarginDC.setVisibility(checkShowHeaderPdfDC.isChecked() ? View.VISIBLE : View.GONE);
                            edtHeaderMarginDC.setText(packingslip.optString("margin_top"));

//                            -------------------purchase return----------------------------------
                            switch_purchase_return_price.setCheckedProgrammatically(purchaseReturn.optInt("isRateView") == 1);
                            AppUtils.tintSwitchBlue(switch_purchase_return_price, switch_purchase_return_price.isChecked());
                            switch_purchase_return_amount.setCheckedProgrammatically(purchaseReturn.optInt("isAmountView") == 1);
                            AppUtils.tintSwitchBlue(switch_purchase_return_amount, switch_purchase_return_amount.isChecked());
                            switch_purchase_return_total.setCheckedProgrammatically(purchaseReturn.optInt("isTotalAmountView") == 1);
                            AppUtils.tintSwitchBlue(switch_purchase_return_total, switch_purchase_return_total.isChecked());
//                            -------------------jobslip----------------------------------
                            switchJobslipRate.setCheckedProgrammatically(jobSlip.optInt("DShowRate") == 1);
                            AppUtils.tintSwitchBlue(switchJobslipRate, switchJobslipRate.isChecked());
                            switchJobslipAmount.setCheckedProgrammatically(jobSlip.optInt("DShowAmount") == 1);
                            AppUtils.tintSwitchBlue(switchJobslipAmount, switchJobslipAmount.isChecked());
                            switchJobslipPiece.setCheckedProgrammatically(jobSlip.optInt("show_total_qty") == 1);
                            AppUtils.tintSwitchBlue(switchJobslipPiece, switchJobslipPiece.isChecked());
                            switch_jobslip_pdf_img.setCheckedProgrammatically(jobSlip.optInt("include_image") == 1);
                            AppUtils.tintSwitchBlue(switch_jobslip_pdf_img, switch_jobslip_pdf_img.isChecked());
                            switchJobslipPdfTransferredFrom.setCheckedProgrammatically(jobSlip.optInt("isTransferredFrom") == 1);
                            AppUtils.tintSwitchBlue(switchJobslipPdfTransferredFrom, switchJobslipPdfTransferredFrom.isChecked());
                            // Landscape is on only when orientation equals Orientation.landscape
                            // (2); 1, 0 or a missing key leaves it off.
                            switchJobslipLandscapePrint.setCheckedProgrammatically(jobSlip.optInt("orientation") == Orientation.landscape);
                            AppUtils.tintSwitchBlue(switchJobslipLandscapePrint, switchJobslipLandscapePrint.isChecked());
                            jobslipPageSize = jobSlip.optString("page_size");
                            // A missing format_type gives 0, which loadJobslipPrintFormat shows as
                            // the first entry.
                            jobslipFormatType = jobSlip.optInt("format_type");
                            jobslipFontSize = jobSlip.optString("font_size");

                            checkShowHeaderPdfJobslip.setChecked(jobSlip.optInt("isHeaderPrint", 0) == 0);
                            inputHeaderMarginJobslip.setVisibility(
                                    checkShowHeaderPdfJobslip.isChecked() ? View.VISIBLE : View.GONE);
                            edtHeaderMarginJobslip.setText(jobSlip.optString("margin_top"));

                            switchJobslipTermsCondition.setCheckedProgrammatically(
                                    jobSlip.optInt("isDefaultTermsCondition") == 1);
                            setJobslipTermsState(jobSlip.optInt("isDefaultTermsCondition") == 1);
                            edtJobslipTermsCondtion.setText(jobSlip.optString("termsCondition"));

                            // Only image_width is read back, although buildPdfSettingsJson sends
                            // both width and height.
                            JSONObject image = jobSlip.optJSONObject("image");
                            if (image != null) {
                                if (image.has("image_width"))
                                    edt_jobslip_img_width.setText(image.optString("image_width"));
                            }

                            // Moves the cursor to the end of the margin text when it is not empty.
                            if (!StringUtils.isEmpty(edtHeaderMargin.getText().toString()))
                                edtHeaderMargin.setSelection(edtHeaderMargin.getText().toString().trim().length());
                            // This rebuild order matters: loadPaperSizes resets the paper spinners
                            // from the new page-size fields, and the font loaders then pick the
                            // font arrays for those sizes. setupTaxInvoiceOptions builds the tax
                            // invoice format spinner here for the first time.
                            loadPaperSizes();
                            loadHeaderFontSizes();
                            loadOrderOptions();
                            loadPurchaseOrderOptions();
                            setupInwardImageWidth();
                            loadDcFontSizes();
                            loadJobslipFontSizes();
                            loadJobslipPrintFormat();
                            setupTaxInvoiceOptions();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(PdfSettingActivity.this, lnrMain,
                                getString(R.string.something_went_wrong), "",
                                1, null, false);

                    }
                }
            }
        });

    }

    /**
     * The order matters: setContentView must run before ButterKnife.bind and bindViews can find
     * the views, and setupScreen uses those bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_setting_screen);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.pdf_setting));
        hideRightMenu();
        setBackArrowIcon();
        bindErrorViews();
        setupScreen();
    }

    /**
     * Applies local preferences, registers listeners, starts the fetch, builds the spinners from
     * the field defaults so the screen works before any reply, and then opens the section
     * requested by the intent.
     */
    private void setupScreen() {
        // Once onPdfOptionsClearClick has stored 1, this section stays hidden on every later
        // visit.
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1)
            lnrPdfSettings.setVisibility(View.GONE);
        infoType = getIntent().getIntExtra("extra_type",-1);
        // The master image switch starts from the locally stored choice; the server value only
        // replaces it when fetchPdfSettings succeeds.
        pdfWithImage = PrefsStore.getInt2("key_pdf_with_image", 0);
        switchPdf.setCheckedProgrammatically(pdfWithImage == 1);
        AppUtils.tintSwitchBlue(switchPdf, pdfWithImage == 1);
        setPdfImagesVisible(pdfWithImage == 1);

        // The set rows for orders and packing slips show only when the key_set_wise preference is
        // on.
        boolean setWise = PrefsStore.getBoolean2("key_set_wise", false);
        lnr_order_show_set.setVisibility(setWise ? View.VISIBLE : View.GONE);
        lnr_order_show_per_set_wise.setVisibility(setWise ? View.VISIBLE : View.GONE);
        lnr_packing_show_set.setVisibility(setWise ? View.VISIBLE : View.GONE);
        lnr_packing_show_per_set_wise.setVisibility(setWise ? View.VISIBLE : View.GONE);
        // The tax invoice set switch is offered only when the database holds more than one set.
        lnrTaxInvoiceSet.setVisibility(JobCardApplication.database.getSetCount() > 1 ? View.VISIBLE : View.GONE);

        // Besides updating the switch, this stores pdfWithImage and, through setPdfImagesVisible,
        // forces the three per-document image switches to the same state.
        switchPdf.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchPdf.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchPdf, isChecked);
            pdfWithImage = isChecked ? 1 : 0;
            setPdfImagesVisible(pdfWithImage == 1);
        });

        // The logo options row expands or collapses with the switch; the name and address switches
        // below follow the same pattern.
        checkShowLogo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            checkShowLogo.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(checkShowLogo, isChecked);
            if (isChecked) AppUtils.expandViewWithArrow(lnr_logo, null);
            else
                AppUtils.collapseView(lnr_logo, null);
        });

        checkShowName.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            checkShowName.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(checkShowName, isChecked);
            if (isChecked) AppUtils.expandViewWithArrow(lnr_name, null);
            else
                AppUtils.collapseView(lnr_name, null);
        });

        checkShowAddress.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            checkShowAddress.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(checkShowAddress, isChecked);
            if (isChecked) AppUtils.expandViewWithArrow(lnr_address, null);
            else
                AppUtils.collapseView(lnr_address, null);
        });

        // Both size rows start visible whenever sizes are enabled; the order row is later narrowed
        // to format "3" by loadOrderOptions and fetchPdfSettings.
        if (JobCardApplication.database.isSizeEnabled()) {
            lnr_order_size.setVisibility(View.VISIBLE);
            lnr_packing_size.setVisibility(View.VISIBLE);
        } else {
            lnr_order_size.setVisibility(View.GONE);
            lnr_packing_size.setVisibility(View.GONE);
        }

        // Offline, the error layout shows and no request is made; onRetryClick repeats this check.
        if (!StringUtils.isNetworkAvailable(this)) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
            fetchPdfSettings();
        }

        // paperSizes must be filled before the loaders below run; the fetch callback depends on it
        // as well when it rebuilds the spinners.
        paperSizes = new ArrayList<>();
        String[] printSize = getResources().getStringArray(R.array.print_size);
        for (String unit : printSize) {
            UnitsMaster unitsMaster = new UnitsMaster();
            unitsMaster.setUnitName(unit);
            paperSizes.add(unitsMaster);
        }

        // These spinners start from the defaults ("A4", "14", order format "1", purchase order
        // type 1); the fetch callback rebuilds them with server values.
        loadPaperSizes();
        loadHeaderFontSizes();
        loadOrderOptions();
        loadPurchaseOrderOptions();
        setupInwardImageWidth();
        loadDcFontSizes();
        loadJobslipFontSizes();
        loadJobslipPrintFormat();
        setupOrderSwitches();
        setupPackingSwitches();
        setupJobslipSwitches();
        loadJobslipPrintFormat();

        // When a section is requested, the basic section is collapsed first so only the requested
        // card is open.
        if (infoType != -1) {
            if (lnr_basic.getVisibility() == View.VISIBLE)
                AppUtils.collapseView(lnr_basic, img_basic_arrow);

            // 1 order, 2 DC, 3 job slip, 4 purchase order, 5 purchase return, 6 inward; any other
            // value other than -1 (for example 7) opens the basic section.
            switch (infoType) {
                case 1:
                    onOrderInfoClick();
                    break;
                case 2:
                    onDCInfoClick();
                    break;
                case 3:
                    onJobslipInfoClick();
                    break;
                case 4:
                    onPurchaseOrderInfoClick();
                    break;
                case 5:
                    onPurchaseReturnInfoClick();
                    break;
                case 6:
                    onInwardInfoClick();
                    break;
                default:
                    onBasicInfoClick();
                    break;
            }
        }
    }

    /**
     * Registers the packing slip switch listeners, both terms switches and the packing format
     * group. The switches keep no field; buildPdfSettingsJson reads their checked state when
     * saving.
     */
    private void setupPackingSwitches() {

        switch_packing_show_gst_amount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_packing_show_gst_amount.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_packing_show_gst_amount, isChecked);
        });

        switch_packingslip_hsn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_packingslip_hsn.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_packingslip_hsn, isChecked);
        });

        switchPackingslipTotal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchPackingslipTotal.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchPackingslipTotal, isChecked);
        });

        switchPackingslipPrice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchPackingslipPrice.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchPackingslipPrice, isChecked);
        });

        switchPackingShowSizetotal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchPackingShowSizetotal.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchPackingShowSizetotal, isChecked);
        });

        switchPackingShowColor.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            // The colour switch can only be turned on while colorEnabled is true; when colour is
            // off, a tap leaves it unchecked.
            switchPackingShowColor.setCheckedProgrammatically(isChecked && colorEnabled);
            AppUtils.tintSwitchBlue(switchPackingShowColor, isChecked && colorEnabled);
        });

        switch_packingslip_show_size.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_packingslip_show_size.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_packingslip_show_size, isChecked);
        });

        switch_packingslip_pdf_img.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_packingslip_pdf_img.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_packingslip_pdf_img, isChecked);
        });

        switchPackingslipShowCustomerMobile.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchPackingslipShowCustomerMobile.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchPackingslipShowCustomerMobile, isChecked);
        });

        switchPackingslipTaxInvoicePrint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchPackingslipTaxInvoicePrint.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchPackingslipTaxInvoicePrint, isChecked);
        });

        switchIsSignature.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchIsSignature.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchIsSignature, isChecked);
        });

        switch_packing_notes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_packing_notes.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_packing_notes, isChecked);
        });

        // The colour row is hidden entirely when colour is off.
        lnrPackingShowColor.setVisibility(colorEnabled ? View.VISIBLE : View.GONE);

        // The packing and order terms switches share setTermsConditionState and setOrderTermsState
        // with fetchPdfSettings, so a tap and a server value give the same view state.
        switchTermsCondition.setOnCheckedChangeListener((buttonView, isChecked) ->
                setTermsConditionState(isChecked));

        switchTermsConditionOrder.setOnCheckedChangeListener((buttonView, isChecked) ->
                setOrderTermsState(isChecked));

        // Each checked id sets both flags. For example, choosing Garment yields gstFormat 0 and
        // garmentFormat 1, and any id other than GST or Garment clears both.
        rgPackingFormat.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbtn_gst) {
                gstFormat = 1;
                garmentFormat = 0;
            } else if (checkedId == R.id.rbtn_garment) {
                gstFormat = 0;
                garmentFormat = 1;
            } else {
                gstFormat = 0;
                garmentFormat = 0;
            }
        });
    }

    /**
     * Registers the job slip switch listeners, the job slip terms switch and the 150 cap on the
     * job slip image width.
     */
    private void setupJobslipSwitches() {

        switchJobslipRate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchJobslipRate.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchJobslipRate, isChecked);
        });

        switchJobslipAmount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchJobslipAmount.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchJobslipAmount, isChecked);
        });

        switchJobslipPiece.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchJobslipPiece.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchJobslipPiece, isChecked);
        });

        switch_jobslip_pdf_img.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_jobslip_pdf_img.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_jobslip_pdf_img, isChecked);
        });

        switchJobslipPdfTransferredFrom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchJobslipPdfTransferredFrom.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchJobslipPdfTransferredFrom, isChecked);
        });

        switchJobslipLandscapePrint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchJobslipLandscapePrint.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchJobslipLandscapePrint, isChecked);
        });

        switchJobslipTermsCondition.setOnCheckedChangeListener((buttonView, isChecked) ->
                setJobslipTermsState(isChecked));

        edt_jobslip_img_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Same cap as the other width fields: a value above 150 is rewritten to "150", and
                // the rewrite itself passes through the else branch, which clears the error.
                if (!StringUtils.isEmpty(s.toString()) &&
                        Double.parseDouble(s.toString()) > 150) {
                    input_jobslip_img_width.setErrorEnabled(true);
                    input_jobslip_img_width.setError(getString(R.string.error_image_width));
                    edt_jobslip_img_width.setText("150");
                } else {
                    input_jobslip_img_width.setError(null);
                    input_jobslip_img_width.setErrorEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Despite the name, this also registers listeners for the purchase order, inward, packing set
     * and purchase return switches. Each listener only updates and tints its own switch.
     */
    private void setupOrderSwitches() {

        switch_order_pdf.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_pdf.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_pdf, isChecked);
        });

        switch_order_total.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_total.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_total, isChecked);
        });

        switch_order_pdf_img.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_pdf_img.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_pdf_img, isChecked);
        });

        switch_order_show_size.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_show_size.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_show_size, isChecked);
        });

        switch_order_sr.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_sr.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_sr, isChecked);
        });

        switch_order_notes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_notes.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_notes, isChecked);
        });

        switch_purchase_notes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_purchase_notes.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_purchase_notes, isChecked);
        });

        switch_inward_notes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_inward_notes.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_inward_notes, isChecked);
        });

        switch_order_show_customer_mob.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_show_customer_mob.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_show_customer_mob, isChecked);
        });

        switch_order_gst_amount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_gst_amount.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_gst_amount, isChecked);
        });

        switch_order_amount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_amount.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_amount, isChecked);
        });

        switch_order_show_set.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_show_set.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_show_set, isChecked);
        });
        switch_order_show_per_set_wise.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_show_per_set_wise.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_show_per_set_wise, isChecked);
        });
        switch_packing_show_set.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_packing_show_set.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_packing_show_set, isChecked);
        });
        switch_packing_show_per_set_wise.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_packing_show_per_set_wise.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_packing_show_per_set_wise, isChecked);
        });

        switch_order_garment_format.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_order_garment_format.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_order_garment_format, isChecked);
        });

        switchOrderAgentMobile.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switchOrderAgentMobile.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switchOrderAgentMobile, isChecked);
        });

        switch_purchase_return_price.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_purchase_return_price.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_purchase_return_price, isChecked);
        });

        switch_purchase_return_amount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_purchase_return_amount.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_purchase_return_amount, isChecked);
        });

        switch_purchase_return_total.setOnCheckedChangeListener((buttonView, isChecked) -> {
            StringUtils.hideKeyboard(this);
            switch_purchase_return_total.setCheckedProgrammatically(isChecked);
            AppUtils.tintSwitchBlue(switch_purchase_return_total, isChecked);
        });
    }

    /**
     * Rebuilds the DC (packing slip) font spinner for dcPageSize and preselects dcFontSize;
     * setupDcPaperSize calls it again after each DC paper-size change.
     */
    private void loadDcFontSizes() {
        String[] fontSize;
        int pos = 0,index=0;
        ArrayList<UnitsMaster> arrayList = new ArrayList<>();

        if (dcPageSize.equalsIgnoreCase("A4")){
            fontSize = getResources().getStringArray(R.array.print_A4_font_size);
        } else {
            fontSize = getResources().getStringArray(R.array.print_A5_font_size);
        }

        for (String unit : fontSize) {
            UnitsMaster unitsMaster = new UnitsMaster();
            unitsMaster.setUnitName(unit);
            arrayList.add(unitsMaster);
            if (dcFontSize.equalsIgnoreCase(unit)) pos = index;
            index++;
        }

        ArrayAdapter<UnitsMaster> dataAdapter = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, arrayList);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_dc_font.setAdapter(dataAdapter);
        sp_dc_font.setSelection(pos);

        sp_dc_font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // dcFontSize is sent as packingslip font_size.
                dcFontSize = arrayList.get(i).getUnitName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Rebuilds the header font spinner for headerPageSize and preselects headerFontSize; the
     * header paper-size listener calls it on each change.
     */
    private void loadHeaderFontSizes() {
        String[] fontSize;
        int pos = 0,index=0;
        ArrayList<UnitsMaster> arrayList = new ArrayList<>();
        if (headerPageSize.equalsIgnoreCase("A4")){
            fontSize = getResources().getStringArray(R.array.print_A4_font_size);
        } else {
            fontSize = getResources().getStringArray(R.array.print_A5_font_size);
        }

        for (String unit : fontSize) {
            UnitsMaster unitsMaster = new UnitsMaster();
            unitsMaster.setUnitName(unit);
            arrayList.add(unitsMaster);
            if (headerFontSize.equalsIgnoreCase(unit)) pos = index;
            index++;
        }
        ArrayAdapter<UnitsMaster> dataAdapter = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, arrayList);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_font.setAdapter(dataAdapter);
        sp_font.setSelection(pos);

        sp_font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // headerFontSize is sent as header font_size.
                headerFontSize = arrayList.get(i).getUnitName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Maps purchaseOrderFormatType to a spinner position for the list built in
     * loadPurchaseOrderOptions. For example, type 3 gives 2 without colour and 1 with colour, and
     * an unknown type gives 0.
     */
    public int getPurchaseOrderFormatIndex() {
        int formatIndex = 0;
        switch (purchaseOrderFormatType) {
            case 1:
//                Default
                formatIndex = 0;
                break;
            case 2:
//                Vertical
                formatIndex = colorEnabled ? 0 : 1;
                break;
            case 3:
//                Horizontal
                formatIndex = colorEnabled ? 1 : 2;
                break;
            default:
                formatIndex = 0;
        }
        return formatIndex;
    }

    /**
     * Builds the request body from widget states and fields. Switches become 1 or 0, and each
     * document kind gets its own section: header, sales_order, purchaseOrder, purchase,
     * purchaseReturn, packingslip, jobslip and tax_invoice_config.
     */
    public JsonObject buildPdfSettingsJson() {
        JsonObject mainJson = new JsonObject();
        JsonObject header = new JsonObject();
        // Inverted flag: a checked header box is sent as 0, matching how fetchPdfSettings reads
        // it.
        header.addProperty("isHeaderPrint", checkShowHeaderPdf.isChecked() ? 0 : 1);
        header.addProperty("margin_top", edtHeaderMargin.getText().toString());
        header.addProperty("page_size", headerPageSize);
        header.addProperty("isDefaultLogo", checkShowLogo.isChecked() ? 1 : 0);
        // Sent as last loaded or clicked, so a value the server never supplied goes out unchanged.
        header.addProperty("logoAlign", logoAlign);
        header.addProperty("logoPattern", logoPattern);
        header.addProperty("isDefaulOrg", checkShowName.isChecked() ? 1 : 0);
        header.addProperty("orgNameAlign", orgNameAlign);
        header.addProperty("isDefaultAddress", checkShowAddress.isChecked() ? 1 : 0);
        header.addProperty("addressAlign", addressAlign);
        // The header include_image comes from pdfWithImage rather than from reading switchPdf.
        header.addProperty("include_image", pdfWithImage);
        header.addProperty("font_size", headerFontSize);
        mainJson.add("header", header);

        JsonObject salesOrder = new JsonObject();
        salesOrder.addProperty("isHeaderPrint", checkShowHeaderPdfOrder.isChecked() ? 0 : 1);
        salesOrder.addProperty("margin_top", edtHeaderMarginOrder.getText().toString());
        salesOrder.addProperty("page_size", orderPageSize);
        salesOrder.addProperty("isViewPrice", switch_order_pdf.isChecked() ? 1 : 0);
        salesOrder.addProperty("isViewTotal", switch_order_total.isChecked() ? 1 : 0);
        salesOrder.addProperty("include_image", switch_order_pdf_img.isChecked() ? 1 : 0);
        salesOrder.addProperty("isDefault", switch_order_show_size.isChecked() ? 1 : 0);
        salesOrder.addProperty("isViewSrNo", switch_order_sr.isChecked() ? 1 : 0);
        salesOrder.addProperty("isViewNote", switch_order_notes.isChecked() ? 1 : 0);
        salesOrder.addProperty("isViewGSTAmount", switch_order_gst_amount.isChecked() ? 1 : 0);
        salesOrder.addProperty("showAmount", switch_order_amount.isChecked() ? 1 : 0);
        salesOrder.addProperty("isSet", switch_order_show_set.isChecked() ? 1 : 0);
        salesOrder.addProperty("quantity_per_piece", switch_order_show_per_set_wise.isChecked() ? 1 : 0);
        salesOrder.addProperty("garment_format", switch_order_garment_format.isChecked() ? 1 : 0);
        salesOrder.addProperty("agent_mobile_number", switchOrderAgentMobile.isChecked() ? 1 : 0);
        salesOrder.addProperty("isDefaultTermsCondition", switchTermsConditionOrder.isChecked() ? 1 : 0);
        // This is the string code chosen in the order format spinner, or the fallback code that
        // fetchPdfSettings derived.
        salesOrder.addProperty("format_type", orderFormatType);
        // Trimmed, and each newline becomes a space, so "Line one\nLine two " is sent as "Line one
        // Line two". Objects.requireNonNull throws if the field returns no Editable.
        salesOrder.addProperty("termsCondition",
                Objects.requireNonNull(edtTermsCondtionOrder.getText()).toString().trim().replaceAll("\\n", " "));
        salesOrder.addProperty("font_size", orderFontSize);

        JsonObject customer = new JsonObject();
        customer.addProperty("customer_mobile", switch_order_show_customer_mob.isChecked() ? 1 : 0);
        salesOrder.add("customer", customer);
        mainJson.add("sales_order", salesOrder);

        JsonObject imgJson = new JsonObject();
        // Sent as typed; the text watcher has already capped it at 150.
        imgJson.addProperty("image_width", Objects.requireNonNull(edt_purchase_order_img_width.getText()).toString());
        JsonObject purchaseOrderJson = new JsonObject();
        purchaseOrderJson.addProperty("format_type", purchaseOrderFormatType);
        purchaseOrderJson.addProperty("isViewNote", switch_purchase_notes.isChecked() ? 1 : 0);
        purchaseOrderJson.add("image", imgJson);
        mainJson.add("purchaseOrder", purchaseOrderJson);

        JsonObject imgJson1 = new JsonObject();
        imgJson1.addProperty("image_width", edt_inward_img_width.getText().toString());
        JsonObject purchase = new JsonObject();
        purchase.addProperty("isViewNote", switch_inward_notes.isChecked() ? 1 : 0);
        purchase.add("image", imgJson1);
        mainJson.add("purchase", purchase);

        JsonObject purchaseReturn = new JsonObject();
        purchaseReturn.addProperty("isRateView", switch_purchase_return_price.isChecked() ? 1 : 0);
        purchaseReturn.addProperty("isAmountView", switch_purchase_return_amount.isChecked() ? 1 : 0);
        purchaseReturn.addProperty("isTotalAmountView", switch_purchase_return_total.isChecked() ? 1 : 0);
        mainJson.add("purchaseReturn", purchaseReturn);


        JsonObject packingJson = new JsonObject();
        // The DC widgets feed the packingslip section; the header flag is inverted as elsewhere.
        packingJson.addProperty("isHeaderPrint", checkShowHeaderPdfDC.isChecked() ? 0 : 1);
        packingJson.addProperty("margin_top", edtHeaderMarginDC.getText().toString());
        packingJson.addProperty("page_size", dcPageSize);
        packingJson.addProperty("isViewGSTAmount", switch_packing_show_gst_amount.isChecked() ? 1 : 0);
        packingJson.addProperty("showHSN", switch_packingslip_hsn.isChecked() ? 1 : 0);
        packingJson.addProperty("showTotal", switchPackingslipTotal.isChecked() ? 1 : 0);
        packingJson.addProperty("showPrice", switchPackingslipPrice.isChecked() ? 1 : 0);
        packingJson.addProperty("design_wise_total", switchPackingShowSizetotal.isChecked() ? 1 : 0);
        // The colour flag is 1 only when the switch is on and colour is enabled.
        packingJson.addProperty("is_color", switchPackingShowColor.isChecked() && colorEnabled ? 1 : 0);
        packingJson.addProperty("show_size_wise", switch_packingslip_show_size.isChecked() ? 1 : 0);
        packingJson.addProperty("include_image", switch_packingslip_pdf_img.isChecked() ? 1 : 0);
        packingJson.addProperty("showNotes", switch_packing_notes.isChecked() ? 1 : 0);
        packingJson.addProperty("isDefaultTermsCondition", switchTermsCondition.isChecked() ? 1 : 0);
        packingJson.addProperty("isSet", switch_packing_show_set.isChecked() ? 1 : 0);
        packingJson.addProperty("quantity_per_piece", switch_packing_show_per_set_wise.isChecked() ? 1 : 0);
        // Both format flags come from the radio group fields, not from the radio buttons.
        packingJson.addProperty("garment_format", garmentFormat);
        packingJson.addProperty("isDefault", gstFormat);
        packingJson.addProperty("is_taxinvoice", switchPackingslipTaxInvoicePrint.isChecked() ? 1 : 0);
        packingJson.addProperty("is_signature", switchIsSignature.isChecked() ? 1 : 0);
        packingJson.addProperty("termsCondition",
                Objects.requireNonNull(edtTermsCondtion.getText()).toString().trim().replaceAll("\\n", " "));
        packingJson.addProperty("font_size", dcFontSize);

        JsonObject packingCU = new JsonObject();
        packingCU.addProperty("customer_mobile",
                switchPackingslipShowCustomerMobile.isChecked() ? 1 : 0);
        packingJson.add("customer", packingCU);

        mainJson.add("packingslip", packingJson);

        JsonObject jobSlip = new JsonObject();
        jobSlip.addProperty("isHeaderPrint", checkShowHeaderPdfJobslip.isChecked() ? 0 : 1);
        jobSlip.addProperty("margin_top", edtHeaderMarginJobslip.getText().toString());
        jobSlip.addProperty("page_size", jobslipPageSize);
        jobSlip.addProperty("format_type", jobslipFormatType);
        jobSlip.addProperty("DShowRate", switchJobslipRate.isChecked() ? 1 : 0);
        jobSlip.addProperty("DShowAmount", switchJobslipAmount.isChecked() ? 1 : 0);
        jobSlip.addProperty("show_total_qty", switchJobslipPiece.isChecked() ? 1 : 0);
        jobSlip.addProperty("include_image", switch_jobslip_pdf_img.isChecked() ? 1 : 0);
        jobSlip.addProperty("isTransferredFrom", switchJobslipPdfTransferredFrom.isChecked() ? 1 : 0);
        // Sends 2 for landscape and 1 for portrait, the Orientation values fetchPdfSettings
        // compares against.
        jobSlip.addProperty("orientation", switchJobslipLandscapePrint.isChecked() ?
                Orientation.landscape : Orientation.portrait);
        jobSlip.addProperty("font_size", jobslipFontSize);
        jobSlip.addProperty("isDefaultTermsCondition", switchJobslipTermsCondition.isChecked() ? 1 : 0);
        jobSlip.addProperty("termsCondition",
                Objects.requireNonNull(edtJobslipTermsCondtion.getText()).toString().trim().replaceAll("\\n", " "));

        JsonObject imgSlip = new JsonObject();
        imgSlip.addProperty("image_width", edt_jobslip_img_width.getText().toString());
        // The height is filled from the same width text, so both carry one value.
        imgSlip.addProperty("image_height", edt_jobslip_img_width.getText().toString());
        jobSlip.add("image", imgSlip);

        mainJson.add("jobslip", jobSlip);

        // The tax invoice section is always sent; format_type is 0 if the user never picked a
        // format and the server sent none.
        JsonObject taxInvoice = new JsonObject();
        taxInvoice.addProperty("format_type", taxInvoiceFormatType);
        taxInvoice.addProperty("page_size", taxInvoicePageSize);
        taxInvoice.addProperty("include_image", switchTaxInvoiceIncludeImage.isChecked() ? 1 : 0);
        taxInvoice.addProperty("is_set", switchTaxInvoiceIncludeSet.isChecked() ? 1 : 0);
        mainJson.add("tax_invoice_config", taxInvoice);
        Logger.log("taxInvoiceJson --- " + taxInvoice);

        Logger.log("JSON --- " + mainJson);
        return mainJson;
    }

    /**
     * Toggles the basic section; after expanding, it scrolls so that cardBasic's top is in view.
     */
    public void onBasicInfoClick() {
        StringUtils.hideKeyboard(this);
        if (lnr_basic.getVisibility() == View.VISIBLE)
            AppUtils.collapseView(lnr_basic, img_basic_arrow);
        else {
            AppUtils.expandViewWithArrow(lnr_basic, img_basic_arrow);
            // The scroll is posted 200 ms later rather than run at once, so cardBasic.getTop() is
            // read after the expand has started laying out.
            scroll.postDelayed(() -> scroll.smoothScrollTo(0, cardBasic.getTop()), 200);
        }
    }

    /**
     * Acts only if the tap left the box checked; unchecking does nothing. Choosing address left
     * means name left and logo right, and all three alignment fields are set together.
     */
    public void onCheckAddressLeftClick() {
        StringUtils.hideKeyboard(this);
        if (checkAddressLeft.isChecked()) {
            logoAlign = "RIGHT";
            orgNameAlign = "LEFT";
            addressAlign = "LEFT";
            checkAddressLeft.setChecked(true);
            checkLogoRight.setChecked(true);
            checkLogoLeft.setChecked(false);
            checkNameRight.setChecked(false);
            checkNameLeft.setChecked(true);
            checkAddressRight.setChecked(false);
        }
    }

    /**
     * Address right forces name right and logo left, the mirror of onCheckAddressLeftClick.
     */
    public void onCheckAddressRightClick() {
        StringUtils.hideKeyboard(this);
        if (checkAddressRight.isChecked()) {
            logoAlign = "LEFT";
            orgNameAlign = "RIGHT";
            addressAlign = "RIGHT";
            checkAddressLeft.setChecked(false);
            checkAddressRight.setChecked(true);
            checkLogoRight.setChecked(false);
            checkLogoLeft.setChecked(true);
            checkAddressLeft.setChecked(false);
            checkNameRight.setChecked(true);
            checkNameLeft.setChecked(false);
        }
    }

    /**
     * Selecting circle unchecks square and records "CIRCLE"; a tap that unchecks circle changes
     * nothing.
     */
    public void onCheckLogoCircleClick() {
        StringUtils.hideKeyboard(this);
        if (check_logo_circle.isChecked()) {
            logoPattern = "CIRCLE";
            check_logo_circle.setChecked(true);
            check_logo_square.setChecked(false);
        }
    }

    /**
     * Logo left means name and address right. The same three-way state results from the name-right
     * and address-right handlers, so the six boxes always agree.
     */
    public void onCheckLogoLeftClick() {
        StringUtils.hideKeyboard(this);
        if (checkLogoLeft.isChecked()) {
            logoAlign = "LEFT";
            orgNameAlign = "RIGHT";
            addressAlign = "RIGHT";
            checkLogoLeft.setChecked(true);
            checkNameRight.setChecked(true);
            checkAddressRight.setChecked(true);
            checkLogoRight.setChecked(false);
            checkNameLeft.setChecked(false);
            checkAddressLeft.setChecked(false);
        }
    }

    /**
     * Logo right means name and address left, the same state as the name-left and address-left
     * handlers.
     */
    public void onCheckLogoRightClick() {
        StringUtils.hideKeyboard(this);
        if (checkLogoRight.isChecked()) {
            logoAlign = "RIGHT";
            orgNameAlign = "LEFT";
            addressAlign = "LEFT";
            checkLogoRight.setChecked(true);
            checkNameLeft.setChecked(true);
            checkAddressLeft.setChecked(true);
            checkLogoLeft.setChecked(false);
            checkNameRight.setChecked(false);
            checkAddressRight.setChecked(false);
        }
    }

    /**
     * Mirror of onCheckLogoCircleClick: records "SQUARE" and unchecks circle.
     */
    public void onCheckLogoSquareClick() {
        StringUtils.hideKeyboard(this);
        if (check_logo_square.isChecked()) {
            logoPattern = "SQUARE";
            check_logo_square.setChecked(true);
            check_logo_circle.setChecked(false);
        }
    }

    /**
     * Name left puts the address left and the logo right.
     */
    public void onCheckNameLeftClick() {
        StringUtils.hideKeyboard(this);
        if (checkNameLeft.isChecked()) {
            logoAlign = "RIGHT";
            orgNameAlign = "LEFT";
            addressAlign = "LEFT";
            checkNameLeft.setChecked(true);
            checkLogoRight.setChecked(true);
            checkLogoLeft.setChecked(false);
            checkAddressRight.setChecked(false);
            checkAddressLeft.setChecked(true);
            checkNameRight.setChecked(false);
        }
    }

    /**
     * Name right puts the address right and the logo left.
     */
    public void onCheckNameRightClick() {
        StringUtils.hideKeyboard(this);
        if (checkNameRight.isChecked()) {
            logoAlign = "LEFT";
            orgNameAlign = "RIGHT";
            addressAlign = "RIGHT";
            checkNameRight.setChecked(true);
            checkLogoRight.setChecked(false);
            checkLogoLeft.setChecked(true);
            checkAddressRight.setChecked(true);
            checkAddressLeft.setChecked(false);
            checkNameLeft.setChecked(false);
        }
    }

    /**
     * Toggles the DC section and, when opening, scrolls cardDc into view after the same 200 ms
     * delay.
     */
    public void onDCInfoClick() {
        StringUtils.hideKeyboard(this);
        if (lnr_dc_basic.getVisibility() == View.VISIBLE)
            AppUtils.collapseView(lnr_dc_basic, img_dc_arrow);
        else {
            AppUtils.expandViewWithArrow(lnr_dc_basic, img_dc_arrow);
            scroll.postDelayed(() -> scroll.smoothScrollTo(0, cardDc.getTop()), 200);
        }
    }

    /**
     * Opens the packing slip terms input and keeps its save button hidden.
     */
    public void onEditTermsConditionClick() {
        inputTermsCondtion.setVisibility(View.VISIBLE);
        btnSaveTermsCondition.setVisibility(View.GONE);
    }

    /**
     * Opens the order terms input and keeps its save button hidden.
     */
    public void onEditTermsConditionOrderClick() {
        inputTermsCondtionOrder.setVisibility(View.VISIBLE);
        btnSaveTermsConditionOrder.setVisibility(View.GONE);
    }

    /**
     * Toggles the inward section and, when opening, scrolls to card_purchase_inward.
     */
    public void onInwardInfoClick() {
        StringUtils.hideKeyboard(this);
        if (lnr_purchase_inward_basic.getVisibility() == View.VISIBLE)
            AppUtils.collapseView(lnr_purchase_inward_basic, img_inward_arrow);
        else {
            AppUtils.expandViewWithArrow(lnr_purchase_inward_basic, img_inward_arrow);
            scroll.postDelayed(() -> scroll.smoothScrollTo(0, card_purchase_inward.getTop()), 200);
        }
    }

    /**
     * Opens the job slip terms input, then asks the scroll view to scroll to its current position.
     */
    public void onJobslipEditTermsConditionClick() {
        inputJobslipTermsCondtion.setVisibility(View.VISIBLE);
        btnJobslipSaveTermsCondition.setVisibility(View.GONE);

        scroll.smoothScrollTo(0, scroll.getScrollY());
    }

    /**
     * Toggles the job slip section and, when opening, scrolls to cardJobslip.
     */
    public void onJobslipInfoClick() {
        StringUtils.hideKeyboard(this);
        if (lnr_jobslip_basic.getVisibility() == View.VISIBLE)
            AppUtils.collapseView(lnr_jobslip_basic, img_jobslip_arrow);
        else {
            AppUtils.expandViewWithArrow(lnr_jobslip_basic, img_jobslip_arrow);
            scroll.postDelayed(() -> scroll.smoothScrollTo(0, cardJobslip.getTop()), 200);
        }
    }

    /**
     * Toggles the order section and, when opening, scrolls to cardOrder; setupScreen calls it for
     * infoType 1.
     */
    public void onOrderInfoClick() {
        StringUtils.hideKeyboard(this);
        if (lnr_order_basic.getVisibility() == View.VISIBLE)
            AppUtils.collapseView(lnr_order_basic, img_order_arrow);
        else {
            AppUtils.expandViewWithArrow(lnr_order_basic, img_order_arrow);
            scroll.postDelayed(() -> scroll.smoothScrollTo(0, cardOrder.getTop()), 200);
        }
    }

    /**
     * Shows a read-only dialog; both dialog buttons simply dismiss it.
     */
    public void onPdfInfoClick() {
        showInfoDialog(getString(R.string.print_pdf_options), getString(R.string.pdf_mesg_info));
    }

    /**
     * Stores key_pdf_options as 1, so setupScreen hides lnrPdfSettings on the next visit; the
     * current screen only shows a success snackbar.
     */
    public void onPdfOptionsClearClick() {
        PrefsStore.setInt("key_pdf_options", 1);
        AppUtils.showSnackbar(PdfSettingActivity.this, lnrMain, getString(R.string.success_save), "",
                2, null, false);
    }

    public void onPdfOptionsInfoClick() {
        showInfoDialog(getString(R.string.pdf_options_title), getString(R.string.pdf_options_mesg));
    }

    /**
     * Toggles the purchase order section and, when opening, scrolls to cardPurchaseOrder.
     */
    public void onPurchaseOrderInfoClick() {
        StringUtils.hideKeyboard(this);
        if (LnrPurchaseOrderBasic.getVisibility() == View.VISIBLE)
            AppUtils.collapseView(LnrPurchaseOrderBasic, ImgPurchaseOrderArrow);
        else {
            AppUtils.expandViewWithArrow(LnrPurchaseOrderBasic, ImgPurchaseOrderArrow);
            scroll.postDelayed(() -> scroll.smoothScrollTo(0, cardPurchaseOrder.getTop()), 200);
        }
    }

    /**
     * Toggles the purchase return section and, when opening, scrolls to cardPurchaseReturn.
     */
    public void onPurchaseReturnInfoClick() {
        StringUtils.hideKeyboard(this);
        if (lnrPurchaseReturnBasic.getVisibility() == View.VISIBLE)
            AppUtils.collapseView(lnrPurchaseReturnBasic, imgPurchaseRetunArrow);
        else {
            AppUtils.expandViewWithArrow(lnrPurchaseReturnBasic, imgPurchaseRetunArrow);
            scroll.postDelayed(() -> scroll.smoothScrollTo(0, cardPurchaseReturn.getTop()), 200);
        }
    }

    /**
     * Same network check as setupScreen: the fetch is retried only when a network is available,
     * otherwise the error layout stays shown.
     */
    public void onRetryClick() {
        if (!StringUtils.isNetworkAvailable(this)) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
            fetchPdfSettings();
        }
    }

    /**
     * The three image width inputs are checked first, in the order jobslip, purchase order,
     * inward. The first whose isErrorEnabled() is true gets focus with the cursor at the end, and nothing is
     * sent.
     */
    public void onSaveClick() {
        StringUtils.hideKeyboard(this);
        if (input_jobslip_img_width.isErrorEnabled()) {
            edt_jobslip_img_width.requestFocus();
            edt_jobslip_img_width.setSelection(edt_jobslip_img_width.getText().length());
            return;
        }

        if (input_purchase_order_img_width.isErrorEnabled()) {
            edt_purchase_order_img_width.requestFocus();
            edt_purchase_order_img_width.setSelection(edt_purchase_order_img_width.getText().length());
            return;
        }

        if (input_inward_img_width.isErrorEnabled()) {
            edt_inward_img_width.requestFocus();
            edt_inward_img_width.setSelection(edt_inward_img_width.getText().length());
            return;
        }

        // Offline saves stop with a snackbar before any validation of the header margin.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "",
                    1, null, false);
        } else {
            // The margin is required only for the main header box; the order, DC and job slip
            // margins may be empty.
            if (checkShowHeaderPdf.isChecked() && StringUtils.isEmpty(edtHeaderMargin.getText().toString())) {
                AppUtils.showSnackbar(PdfSettingActivity.this, lnrMain, getString(R.string.header_margin), "",
                        1, null, false);

                return;
            }

            // The settings object is built only at this point, inside savePdfSettings, so it
            // reflects the widget states at the moment of the tap.
            savePdfSettings();
        }
    }

    /**
     * Hides the packing slip terms input and its button; the typed text stays in the field and is
     * sent with the next save.
     */
    public void onSaveTermsConditionClick() {
        StringUtils.hideKeyboard(this);
        inputTermsCondtion.setVisibility(View.GONE);
        btnSaveTermsCondition.setVisibility(View.GONE);
    }

    /**
     * Hides the order terms input and its button; the text is kept for the next save.
     */
    public void onSaveTermsConditionOrderClick() {
        StringUtils.hideKeyboard(this);
        inputTermsCondtionOrder.setVisibility(View.GONE);
        btnSaveTermsConditionOrder.setVisibility(View.GONE);
    }

    /**
     * The margin input follows the header box; the DC, job slip and order variants below apply the
     * same rule to their own widgets.
     */
    public void onShowHeaderClick() {
        StringUtils.hideKeyboard(this);
        inputHeaderMargin.setVisibility(checkShowHeaderPdf.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void onShowHeaderDCClick() {
        StringUtils.hideKeyboard(this);
        inputHeaderMarginDC.setVisibility(checkShowHeaderPdfDC.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void onShowHeaderJObslipClick() {
        StringUtils.hideKeyboard(this);
        inputHeaderMarginJobslip.setVisibility(checkShowHeaderPdfJobslip.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void onShowHeaderOrderClick() {
        StringUtils.hideKeyboard(this);
        inputHeaderMarginOrder.setVisibility(checkShowHeaderPdfOrder.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the tax invoice section and, when opening, scrolls to cardTaxInvoice.
     */
    public void onTaxInvoiceInfoClick() {
        StringUtils.hideKeyboard(this);
        if (lnrTaxInvoiceBasic.getVisibility() == View.VISIBLE)
            AppUtils.collapseView(lnrTaxInvoiceBasic, imgTaxInvoiceArrow);
        else {
            AppUtils.expandViewWithArrow(lnrTaxInvoiceBasic, imgTaxInvoiceArrow);
            scroll.postDelayed(() -> scroll.smoothScrollTo(0, cardTaxInvoice.getTop()), 200);
        }
    }

    /**
     * Binds the DC paper-size spinner to paperSizes at the given position; a change updates
     * dcPageSize and reloads the DC fonts.
     */
    private void setupDcPaperSize(int dc) {
        ArrayAdapter<UnitsMaster> aa = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, paperSizes);
        aa.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_PaperSizeDC.setAdapter(aa);
        sp_PaperSizeDC.setSelection(dc);

        sp_PaperSizeDC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                dcPageSize = paperSizes.get(i).getUnitName();
                loadDcFontSizes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds the job slip paper-size spinner; a change updates jobslipPageSize and rebuilds the job
     * slip font list.
     */
    private void setupJobslipPaperSize(int jobslip) {
        ArrayAdapter<UnitsMaster> aa = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, paperSizes);
        Logger.log("paperListSIZE" + paperSizes.size());
        Logger.log("paperListSIZE Pos" + jobslip);

        aa.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_PaperSizeJobslip.setAdapter(aa);
        sp_PaperSizeJobslip.setSelection(jobslip);

        sp_PaperSizeJobslip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < paperSizes.size()) {
                    jobslipPageSize = paperSizes.get(i).getUnitName();
                    loadJobslipFontSizes();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds the order paper-size spinner; a change calls loadOrderOptions, which rebuilds both the
     * font spinner and the format spinner.
     */
    private void setupOrderPaperSize(int order) {
        ArrayAdapter<UnitsMaster> aa = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, paperSizes);
        aa.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_PaperSizeOrder.setAdapter(aa);
        sp_PaperSizeOrder.setSelection(order);

        sp_PaperSizeOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                orderPageSize = paperSizes.get(i).getUnitName();
                loadOrderOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Binds the tax invoice paper-size spinner. There is no tax invoice font list, so a change
     * only updates taxInvoicePageSize.
     */
    private void setupTaxInvoicePaperSize(int taxInvoice) {
        ArrayAdapter<UnitsMaster> aa = new ArrayAdapter<UnitsMaster>(this,
                android.R.layout.simple_spinner_item, paperSizes);
        Logger.log("paperListSIZE" + paperSizes.size());
        Logger.log("paperListSIZE Pos" + taxInvoice);

        aa.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spTaxInvoicePapersize.setAdapter(aa);
        spTaxInvoicePapersize.setSelection(taxInvoice);

        spTaxInvoicePapersize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < paperSizes.size()) {
                    taxInvoicePageSize = paperSizes.get(i).getUnitName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Runs the inherited handling first, then leaves through onBackPressed without saving.
     */
    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Shows or hides the order, packing and job slip image rows, and sets the three per-document
     * image switches to the same value, overriding whatever those switches held.
     */
    private void setPdfImagesVisible(boolean isVisible) {
        lnr_order_img.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        lnr_packing_img.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        lnr_jobslip_img.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        switch_jobslip_pdf_img.setCheckedProgrammatically(isVisible);
        AppUtils.tintSwitchBlue(switch_jobslip_pdf_img, isVisible);

        switch_order_pdf_img.setCheckedProgrammatically(isVisible);
        AppUtils.tintSwitchBlue(switch_order_pdf_img, isVisible);

        switch_packingslip_pdf_img.setCheckedProgrammatically(isVisible);
        AppUtils.tintSwitchBlue(switch_packingslip_pdf_img, isVisible);
    }

    /**
     * Shared by the packing terms switch listener and fetchPdfSettings. The edit icon uses
     * INVISIBLE rather than GONE so it keeps its space, and the input and save button always start
     * hidden.
     */
    private void setTermsConditionState(boolean isChecked) {
        StringUtils.hideKeyboard(this);
        switchTermsCondition.setCheckedProgrammatically(isChecked);
        imgEditTermsCondition.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        inputTermsCondtion.setVisibility(View.GONE);
        btnSaveTermsCondition.setVisibility(View.GONE);
        AppUtils.tintSwitchBlue(switchTermsCondition, isChecked);
    }

    /**
     * Job slip counterpart of setTermsConditionState, used by its switch listener and by
     * fetchPdfSettings.
     */
    private void setJobslipTermsState(boolean isChecked) {
        StringUtils.hideKeyboard(this);
        switchJobslipTermsCondition.setCheckedProgrammatically(isChecked);
        imgJobslipEditTermsCondition.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        inputJobslipTermsCondtion.setVisibility(View.GONE);
        btnJobslipSaveTermsCondition.setVisibility(View.GONE);
        AppUtils.tintSwitchBlue(switchJobslipTermsCondition, isChecked);
    }

    /**
     * Sales order counterpart of setTermsConditionState.
     */
    private void setOrderTermsState(boolean isChecked) {
        StringUtils.hideKeyboard(this);
        switchTermsConditionOrder.setCheckedProgrammatically(isChecked);
        imgEditTermsConditionOrder.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        inputTermsCondtionOrder.setVisibility(View.GONE);
        btnSaveTermsConditionOrder.setVisibility(View.GONE);
        AppUtils.tintSwitchBlue(switchTermsConditionOrder, isChecked);
    }

    /**
     * show stores the new dialog; hide dismisses the one stored by the most recent show. Any
     * exception from either call is swallowed, so the progress display never stops the screen.
     */
    public void showProgress(boolean show) {
        try {
            if (show) progressDialog = StringUtils.showProgressDialog(PdfSettingActivity.this, false);
            else StringUtils.dismissDialog(progressDialog);
        } catch (Exception e) {
        }
    }

    /**
     * Both the positive and negative buttons only dismiss; an empty negative label is passed to
     * showAlertDialog.
     */
    private void showInfoDialog(String title, String message) {
        DialogInterface.OnClickListener alertDialogClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, title, message,
                getString(R.string.ok), "",
                alertDialogClick, true, true);
    }

    // Values sent as the jobslip "orientation" setting
    static class Orientation {
        /**
         * portrait is 1 and landscape is 2; fetchPdfSettings treats any other stored value as not
         * landscape.
         */
        private static int portrait = 1;
        private static int landscape = 2;
    }
}
