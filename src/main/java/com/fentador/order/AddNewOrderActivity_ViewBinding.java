/*
 * Connects the order screen's layout to an AddNewOrderActivity. Each view is looked up by resource
 * id under a root view, cast to the type of the matching activity field, and stored in that field.
 * Views that also act as buttons get a DebouncingOnClickListener that forwards the click to a
 * method on the same activity. All of this happens once, in the constructor, which must run after
 * the layout exists and before the activity reads any of these fields. If any listed id is
 * missing, or its view has the wrong class, binding stops with an IllegalStateException and the
 * fields after it stay unset.
 */
package com.fentador.order;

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
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;

/**
 * Implements ButterKnife's Unbinder so a caller can keep the result and call unbind later. The
 * instance itself holds no fields, because every found view is written straight into the target.
 */
public class AddNewOrderActivity_ViewBinding implements Unbinder {
    /**
     * target is final so the anonymous listeners below can capture it, which means each listener
     * keeps a reference to the activity for as long as its view holds it. source is the root
     * searched for every id. Each field and handler assigned here must be visible to this class,
     * which shares the activity's package.
     */
    public AddNewOrderActivity_ViewBinding(final AddNewOrderActivity target, View source) {
        // findRequiredViewAsType does the lookup and the cast in one call. The quoted description
        // only appears in the exception message when the id is absent or the view is not a
        // TextInputLayout.
        target.inputCustomerName = Utils.findRequiredViewAsType(source, R.id.input_customer_name, "field 'inputCustomerName'", TextInputLayout.class);
        // Views that carry both a field and a handler are first fetched as a plain View, so the
        // same reference can be cast for the field and then given the listener. The local variable
        // view is reused for each such pair.
        View view = Utils.findRequiredView(source, R.id.edt_customer_name, "field 'edtCustomerName' and method 'onCustomerClick'");
        // castView throws before the listener line runs, so a view of the wrong class ends binding
        // with no click handler attached.
        target.edtCustomerName = Utils.castView(view, R.id.edt_customer_name, "field 'edtCustomerName'", EditText.class);
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances
        // and turns it back on by posting to the main thread. A second tap on this view, or on any
        // other debounced view, in the same frame is therefore dropped instead of calling the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                // The clicked view is discarded because onCustomerClick takes no arguments. The
                // training-video handlers further down do receive it.
                target.onCustomerClick();
            }
        });
        // The date pair follows the same pattern: the TextInputLayout wrapper gets only a field,
        // while the inner EditText also forwards clicks, here to onOrderedDateClick.
        target.inputDate = Utils.findRequiredViewAsType(source, R.id.input_date, "field 'inputDate'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.edt_date, "field 'edtDate' and method 'onOrderedDateClick'");
        target.edtDate = Utils.castView(view, R.id.edt_date, "field 'edtDate'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onOrderedDateClick();
            }
        });
        // edtOrderNo gets no click handler, unlike the customer and date EditTexts, so a tap on it
        // reaches only the EditText's own behavior.
        target.inputOrderNo = Utils.findRequiredViewAsType(source, R.id.input_order_no, "field 'inputOrderNo'", TextInputLayout.class);
        target.edtOrderNo = Utils.findRequiredViewAsType(source, R.id.edt_order_no, "field 'edtOrderNo'", EditText.class);
        target.inputExpectedDate = Utils.findRequiredViewAsType(source, R.id.input_expected_date, "field 'inputExpectedDate'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.edt_expected_date, "field 'edtExpectedDate' and method 'onExpectedDateClick'");
        target.edtExpectedDate = Utils.castView(view, R.id.edt_expected_date, "field 'edtExpectedDate'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onExpectedDateClick();
            }
        });
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        // The RecyclerViews are only found and cast here. Layout managers and adapters are not
        // set, so the activity must supply them before any rows appear.
        target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
        target.rvPackingSlip = Utils.findRequiredViewAsType(source, R.id.rv_packingslip, "field 'rvPackingSlip'", RecyclerView.class);
        // btnSave is bound without a click handler, so any click behavior for it has to be
        // attached by the activity.
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
        view = Utils.findRequiredView(source, R.id.btn_packing, "field 'btnPacking' and method 'onCreatePackingSlipClick'");
        target.btnPacking = Utils.castView(view, R.id.btn_packing, "field 'btnPacking'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onCreatePackingSlipClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_design, "field 'btnAddDesign' and method 'onAddDesignClick'");
        target.btnAddDesign = Utils.castView(view, R.id.btn_add_design, "field 'btnAddDesign'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onAddDesignClick();
            }
        });
        target.cardDesign = Utils.findRequiredViewAsType(source, R.id.card_design, "field 'cardDesign'", LinearLayout.class);
        target.cardPackingslip = Utils.findRequiredViewAsType(source, R.id.card_packingslip, "field 'cardPackingslip'", CardView.class);
        target.txtTitleHeaderName = Utils.findRequiredViewAsType(source, R.id.txt_title_header_name, "field 'txtTitleHeaderName'", TextView.class);
        target.relPackingslip = Utils.findRequiredViewAsType(source, R.id.rel_packingslip, "field 'relPackingslip'", RelativeLayout.class);
        target.txtdeliveryinfo = Utils.findRequiredViewAsType(source, R.id.txt_delivery_info, "field 'txtdeliveryinfo'", TextView.class);
        target.txtRecevTitle = Utils.findRequiredViewAsType(source, R.id.txt_recev_title, "field 'txtRecevTitle'", TextView.class);
        target.cardview_expecteddate = Utils.findRequiredViewAsType(source, R.id.cardview_expecteddate, "field 'cardview_expecteddate'", CardView.class);
        target.inputManualOrderNo = Utils.findRequiredViewAsType(source, R.id.input_manual_order_no, "field 'inputManualOrderNo'", TextInputLayout.class);
        target.edtManualOrderNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_order_no, "field 'edtManualOrderNo'", EditText.class);
        target.inputAgentName = Utils.findRequiredViewAsType(source, R.id.input_agent_name, "field 'inputAgentName'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.edt_agent_name, "field 'edtAgentName' and method 'onAgentClick'");
        target.edtAgentName = Utils.castView(view, R.id.edt_agent_name, "field 'edtAgentName'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onAgentClick();
            }
        });
        target.edtManualPackingslipNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_packingslip_no, "field 'edtManualPackingslipNo'", EditText.class);
        target.inputComment = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'inputComment'", TextInputLayout.class);
        target.edtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edtComment'", EditText.class);
        target.inputManualPackingslipNo = Utils.findRequiredViewAsType(source, R.id.input_manual_packingslip_no, "field 'inputManualPackingslipNo'", TextInputLayout.class);
        // The id mRecyclerViewStatus uses a different naming style from the other ids but is bound
        // the same way; the layout must still declare it or binding fails at this point.
        target.rvStatus = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewStatus, "field 'rvStatus'", RecyclerView.class);
        target.cardOrderStatus = Utils.findRequiredViewAsType(source, R.id.cardview_order_status, "field 'cardOrderStatus'", CardView.class);
        target.lnrStatusDetails = Utils.findRequiredViewAsType(source, R.id.lnr_status_section, "field 'lnrStatusDetails'", LinearLayout.class);
        target.inputBaleNumber = Utils.findRequiredViewAsType(source, R.id.input_bale_number, "field 'inputBaleNumber'", TextInputLayout.class);
        target.edtBaleNumber = Utils.findRequiredViewAsType(source, R.id.edt_bale_number, "field 'edtBaleNumber'", EditText.class);
        // switchBela is bound from auto_dispatch_switch and typed as the app's own EnhancedSwitch.
        // The layout element must be that class or a subclass for the cast to pass.
        target.switchBela = Utils.findRequiredViewAsType(source, R.id.auto_dispatch_switch, "field 'switchBela'", EnhancedSwitch.class);
        target.relSwitch = Utils.findRequiredViewAsType(source, R.id.rel_switch, "field 'relSwitch'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_settle, "field 'btnSettle' and method 'onSettleClick'");
        // btnSettle and several other btn fields are typed as com.digi.TextView, not Button. The
        // cast checks the layout element against that class, so changing the field type also means
        // changing the layout element.
        target.btnSettle = Utils.castView(view, R.id.btn_settle, "field 'btnSettle'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onSettleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_settle_info, "field 'imgSettleInfo' and method 'onSettleInfoClick'");
        target.imgSettleInfo = Utils.castView(view, R.id.img_settle_info, "field 'imgSettleInfo'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onSettleInfoClick();
            }
        });
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
        // btnAddMaterial and btnAddMaterialFloating, the next pair, both forward to
        // onAddItemClick. The inline button and the floating action button therefore run identical
        // logic, and renaming that handler affects both.
        view = Utils.findRequiredView(source, R.id.btn_add_material, "field 'btnAddMaterial' and method 'onAddItemClick'");
        target.btnAddMaterial = Utils.castView(view, R.id.btn_add_material, "field 'btnAddMaterial'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onAddItemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating' and method 'onAddItemClick'");
        target.btnAddMaterialFloating = Utils.castView(view, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating'", FloatingActionButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onAddItemClick();
            }
        });
        target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.rv_material, "field 'rvMaterial'", RecyclerView.class);
        // scrollView's id comes from com.digi.R rather than the app's R. The layout must declare
        // that id on a StickyNestedScrollView or the cast fails.
        target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", StickyNestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.edt_order, "field 'edtOrder' and method 'onOrderClick'");
        target.edtOrder = Utils.castView(view, R.id.edt_order, "field 'edtOrder'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onOrderClick();
            }
        });
        target.inputOrder = Utils.findRequiredViewAsType(source, R.id.input_order, "field 'inputOrder'", TextInputLayout.class);
        // imgClear and lnrClear, the next pair, both call onImgClearClick, so a tap on either runs
        // the same clear logic.
        view = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onImgClearClick'");
        target.imgClear = Utils.castView(view, R.id.img_clear, "field 'imgClear'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onImgClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.lnr_img_clear, "field 'lnrClear' and method 'onImgClearClick'");
        target.lnrClear = Utils.castView(view, R.id.lnr_img_clear, "field 'lnrClear'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onImgClearClick();
            }
        });
        target.lnrCreate = Utils.findRequiredViewAsType(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
        target.txtCreatedBy = Utils.findRequiredViewAsType(source, R.id.txt_created_by, "field 'txtCreatedBy'", TextView.class);
        // Field names such as txtModifiyBy must match the activity's declarations exactly. The ids
        // they bind, like txt_modified_by, are spelled independently of the field names.
        target.txtModifiyBy = Utils.findRequiredViewAsType(source, R.id.txt_modified_by, "field 'txtModifiyBy'", TextView.class);
        target.cardPendingStock = Utils.findRequiredViewAsType(source, R.id.card_pending_stock, "field 'cardPendingStock'", CardView.class);
        target.rvPendingStock = Utils.findRequiredViewAsType(source, R.id.rv_pending_stock, "field 'rvPendingStock'", RecyclerView.class);
        target.rvPendingMaterial = Utils.findRequiredViewAsType(source, R.id.rv_pending_material, "field 'rvPendingMaterial'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_pending_info, "field 'btnPendingInfo' and method 'onPendingInfoClick'");
        target.btnPendingInfo = Utils.castView(view, R.id.btn_pending_info, "field 'btnPendingInfo'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onPendingInfoClick();
            }
        });
        target.txtPendingTitle = Utils.findRequiredViewAsType(source, R.id.txt_pending_title, "field 'txtPendingTitle'", TextView.class);
        target.rvSettle = Utils.findRequiredViewAsType(source, R.id.rv_settle, "field 'rvSettle'", RecyclerView.class);
        target.cardSettle = Utils.findRequiredViewAsType(source, R.id.card_settle, "field 'cardSettle'", CardView.class);
        target.lnrSettle = Utils.findRequiredViewAsType(source, R.id.lnr_settle, "field 'lnrSettle'", LinearLayout.class);
        target.txtSettleDate = Utils.findRequiredViewAsType(source, R.id.txt_settle_date, "field 'txtSettleDate'", TextView.class);
        target.lnrPackingDts = Utils.findRequiredViewAsType(source, R.id.lnr_packing_dts, "field 'lnrPackingDts'", LinearLayout.class);
        target.lnrPendingMain = Utils.findRequiredViewAsType(source, R.id.lnr_pending_main, "field 'lnrPendingMain'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_packing_dtls, "field 'btnPackingDtls' and method 'onPackingDtlsClick'");
        target.btnPackingDtls = Utils.castView(view, R.id.btn_packing_dtls, "field 'btnPackingDtls'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onPackingDtlsClick();
            }
        });
        // btnEditPacking calls onPackingSlipClick, while btnPacking above calls
        // onCreatePackingSlipClick. These are two separate activity methods.
        view = Utils.findRequiredView(source, R.id.btn_edit_packing, "field 'btnEditPacking' and method 'onPackingSlipClick'");
        target.btnEditPacking = Utils.castView(view, R.id.btn_edit_packing, "field 'btnEditPacking'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onPackingSlipClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_print_packing_slip, "field 'btnPrintPackingSlip' and method 'onPrintPackingSlipClick'");
        target.btnPrintPackingSlip = Utils.castView(view, R.id.btn_print_packing_slip, "field 'btnPrintPackingSlip'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onPrintPackingSlipClick();
            }
        });
        // btnPandingDtls, bound from btn_panding_dtls, forwards to onPendingDtlsClick. That method
        // is distinct from onPendingInfoClick, which btnPendingInfo uses above.
        view = Utils.findRequiredView(source, R.id.btn_panding_dtls, "field 'btnPandingDtls' and method 'onPendingDtlsClick'");
        target.btnPandingDtls = Utils.castView(view, R.id.btn_panding_dtls, "field 'btnPandingDtls'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onPendingDtlsClick();
            }
        });
        target.txtStock = Utils.findRequiredViewAsType(source, R.id.txt_stock, "field 'txtStock'", TextView.class);
        // atcTransportName is a plain AutoCompleteTextView, not a com.digi widget, and gets no
        // handler here. Any suggestion adapter or listener must be set by the activity.
        target.atcTransportName = Utils.findRequiredViewAsType(source, R.id.atv_transport_name, "field 'atcTransportName'", AutoCompleteTextView.class);
        target.inputTransportName = Utils.findRequiredViewAsType(source, R.id.input_transport_name, "field 'inputTransportName'", TextInputLayout.class);
        target.lnrManualOrderNo = Utils.findRequiredViewAsType(source, R.id.lnr_manual_order_no, "field 'lnrManualOrderNo'", RelativeLayout.class);
        target.btnInputTypeChallan = Utils.findRequiredViewAsType(source, R.id.btn_input_type_challan, "field 'btnInputTypeChallan'", TextView.class);
        // sp_org is bound as an AppCompatSpinner with no listener. Any selection handling is
        // attached by the activity.
        target.sp_org = Utils.findRequiredViewAsType(source, R.id.sp_org, "field 'sp_org'", AppCompatSpinner.class);
        target.txt_print = Utils.findRequiredViewAsType(source, R.id.txt_print, "field 'txt_print'", TextView.class);
        target.txtTotalDesign = Utils.findRequiredViewAsType(source, R.id.txt_total_design, "field 'txtTotalDesign'", TextView.class);
        target.txtTotalOrderPrice = Utils.findRequiredViewAsType(source, R.id.txt_total_order_price, "field 'txtTotalOrderPrice'", TextView.class);
        target.txtTotalOrderPcs = Utils.findRequiredViewAsType(source, R.id.txt_total_order_pcs, "field 'txtTotalOrderPcs'", TextView.class);
        // printPending and sharePending call printPendingAPI and sharePendingAPI directly on
        // click. The shared debounce flag keeps a double tap in one frame from running the method
        // twice.
        view = Utils.findRequiredView(source, R.id.print_pending, "field 'printPending' and method 'printPendingAPI'");
        target.printPending = Utils.castView(view, R.id.print_pending, "field 'printPending'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.printPendingAPI();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_pending, "field 'sharePending' and method 'sharePendingAPI'");
        target.sharePending = Utils.castView(view, R.id.share_pending, "field 'sharePending'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.sharePendingAPI();
            }
        });
        // imgCall, imgMesg and imgCustomerOrders each forward to their own handler. Handler names,
        // including onImgMesavgeCustomer, must match the activity's methods exactly or this class
        // will not compile.
        view = Utils.findRequiredView(source, R.id.img_call, "field 'imgCall' and method 'onImgCallCustomer'");
        target.imgCall = Utils.castView(view, R.id.img_call, "field 'imgCall'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onImgCallCustomer();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_mesg, "field 'imgMesg' and method 'onImgMesavgeCustomer'");
        target.imgMesg = Utils.castView(view, R.id.img_mesg, "field 'imgMesg'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onImgMesavgeCustomer();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_customer_orders, "field 'imgCustomerOrders' and method 'onCustomerOrdersClick'");
        target.imgCustomerOrders = Utils.castView(view, R.id.img_customer_orders, "field 'imgCustomerOrders'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onCustomerOrdersClick();
            }
        });
        target.linerLrNo = Utils.findRequiredViewAsType(source, R.id.liner_lr_no, "field 'linerLrNo'", RelativeLayout.class);
        target.edtLrNo = Utils.findRequiredViewAsType(source, R.id.edt_lrno, "field 'edtLrNo'", EditText.class);
        // edtLrNo is bound without a handler, while btnInputTypeLr calls onChangeLrInputClick, so
        // clicks go to the button and not to the field itself.
        view = Utils.findRequiredView(source, R.id.btn_input_type_lr, "field 'btnInputTypeLr' and method 'onChangeLrInputClick'");
        target.btnInputTypeLr = Utils.castView(view, R.id.btn_input_type_lr, "field 'btnInputTypeLr'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onChangeLrInputClick();
            }
        });
        target.relTotalItem = Utils.findRequiredViewAsType(source, R.id.rel_total_item, "field 'relTotalItem'", RelativeLayout.class);
        target.rel_prgs = Utils.findRequiredViewAsType(source, R.id.rel_prgs, "field 'rel_prgs'", RelativeLayout.class);
        // btnViewCustomerDtls is bound as an ImageView with no click handler here, unlike imgCall
        // and imgMesg above it.
        target.btnViewCustomerDtls = Utils.findRequiredViewAsType(source, R.id.btn_view_dtls, "field 'btnViewCustomerDtls'", ImageView.class);
        // lnrPlayTrainingVideo and tvWatchNow share onWatchTraingVideoClick. Unlike most handlers
        // here, it receives the clicked View, so the activity can tell which of the two was
        // tapped.
        view = Utils.findRequiredView(source, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo' and method 'onWatchTraingVideoClick'");
        target.lnrPlayTrainingVideo = Utils.castView(view, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                // doClick is the view the listener is attached to, in this case the lnr_play_video
                // container.
                target.onWatchTraingVideoClick(doClick);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_watch_now, "field 'tvWatchNow' and method 'onWatchTraingVideoClick'");
        target.tvWatchNow = Utils.castView(view, R.id.tv_watch_now, "field 'tvWatchNow'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                target.onWatchTraingVideoClick(doClick);
            }
        });
        target.txtCustCity = Utils.findRequiredViewAsType(source, R.id.txt_cust_city, "field 'txtCustCity'", TextView.class);
        target.edtDiscount = Utils.findRequiredViewAsType(source, R.id.edt_discount, "field 'edtDiscount'", EditText.class);
        // btn_retry gets only a listener; no field keeps the view, so the activity can reach it
        // later only by looking it up again. Because it is bound last, its handler is attached
        // only if every earlier lookup and cast succeeded.
        Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View doClick) {
                // onRetryClick also receives the clicked view, passed through unchanged from the
                // listener.
                target.onRetryClick(doClick);
            }
        });
    }

    public void unbind() {
    }
}
