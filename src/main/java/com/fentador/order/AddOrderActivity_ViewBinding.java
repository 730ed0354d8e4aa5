/*
 * Wires the order-entry layout to AddOrderActivity. The constructor looks up each view by resource
 * id under the source tree and stores it in the activity's matching field. Where a handler exists,
 * it also attaches a debounced click listener that forwards taps to the activity's handler method.
 * Binding runs top to bottom once, so source must already contain every id, and the activity can
 * only use these fields after construction returns. A missing id or a view of the wrong class
 * throws during construction, which leaves every later field unset. Fields and handlers are
 * reached as members of target, so none of them can be private.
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
 * Implements Unbinder so the caller gets one handle for the binding. All lookup and listener work
 * happens in the constructor.
 */
public class AddOrderActivity_ViewBinding implements Unbinder {
    /**
     * target is final because the anonymous listeners below capture it. source is the root whose
     * subtree is searched for every id.
     */
    public AddOrderActivity_ViewBinding(final AddOrderActivity target, View source) {
        // findRequiredViewAsType finds and casts in one step. The quoted description is used only
        // in the IllegalStateException message when the id is absent or the view's class does not
        // match.
        target.inputCustomerName = Utils.findRequiredViewAsType(source, R.id.input_customer_name, "field 'inputCustomerName'", TextInputLayout.class);
        // Views that also get a handler are fetched uncast first, so the same View reference can
        // take the listener after the typed copy is stored. The description names both field and
        // method so a failure message points at either. If edt_customer_name were missing, this
        // throws with inputCustomerName already set and edtCustomerName not.
        View view = Utils.findRequiredView(source, R.id.edt_customer_name, "field 'edtCustomerName' and method 'onCustomerClick'");
        // castView checks the view against com.digi.EditText. A view at this id that is not an
        // instance of it throws here, after the lookup has already succeeded.
        target.edtCustomerName = Utils.castView(view, R.id.edt_customer_name, "field 'edtCustomerName'", EditText.class);
        // DebouncingOnClickListener ignores further clicks, on this view or any other using it,
        // until the main thread runs the re-enable it posts after the first click. A quick double
        // tap therefore calls onCustomerClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCustomerClick();
            }
        });
        target.inputDate = Utils.findRequiredViewAsType(source, R.id.input_date, "field 'inputDate'", TextInputLayout.class);
        // view is reused for every id that needs both a field and a listener. Each listener must
        // be attached before view is reassigned, as it is here.
        view = Utils.findRequiredView(source, R.id.edt_date, "field 'edtDate' and method 'onOrderedDateClick'");
        target.edtDate = Utils.castView(view, R.id.edt_date, "field 'edtDate'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderedDateClick();
            }
        });
        // The order number fields get no listener, so only their references are stored.
        target.inputOrderNo = Utils.findRequiredViewAsType(source, R.id.input_order_no, "field 'inputOrderNo'", TextInputLayout.class);
        target.edtOrderNo = Utils.findRequiredViewAsType(source, R.id.edt_order_no, "field 'edtOrderNo'", EditText.class);
        target.inputExpectedDate = Utils.findRequiredViewAsType(source, R.id.input_expected_date, "field 'inputExpectedDate'", TextInputLayout.class);
        // edtExpectedDate has its own handler, onExpectedDateClick, separate from the ordered-date
        // handler above, so the two dates are handled independently.
        view = Utils.findRequiredView(source, R.id.edt_expected_date, "field 'edtExpectedDate' and method 'onExpectedDateClick'");
        target.edtExpectedDate = Utils.castView(view, R.id.edt_expected_date, "field 'edtExpectedDate'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExpectedDateClick();
            }
        });
        // The RecyclerViews here are only stored. No adapter or layout manager is set, so they
        // show no rows until the activity attaches them.
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
        target.rvPackingSlip = Utils.findRequiredViewAsType(source, R.id.rv_packingslip, "field 'rvPackingSlip'", RecyclerView.class);
        // btnSave is bound without a click handler, unlike btnPacking just below, so taps on it
        // reach no handler from this binding.
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
        view = Utils.findRequiredView(source, R.id.btn_packing, "field 'btnPacking' and method 'onCreatePackingSlipClick'");
        target.btnPacking = Utils.castView(view, R.id.btn_packing, "field 'btnPacking'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreatePackingSlipClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_design, "field 'btnAddDesign' and method 'onAddDesignClick'");
        target.btnAddDesign = Utils.castView(view, R.id.btn_add_design, "field 'btnAddDesign'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddDesignClick();
            }
        });
        // cardDesign is cast to LinearLayout while cardPackingslip next to it is a CardView. Each
        // cast follows the class of the element at that id, not the field's name.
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
        // edtAgentName is an EditText whose click goes to onAgentClick, the same pattern used for
        // the customer and date fields.
        view = Utils.findRequiredView(source, R.id.edt_agent_name, "field 'edtAgentName' and method 'onAgentClick'");
        target.edtAgentName = Utils.castView(view, R.id.edt_agent_name, "field 'edtAgentName'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgentClick();
            }
        });
        target.edtManualPackingslipNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_packingslip_no, "field 'edtManualPackingslipNo'", EditText.class);
        target.inputComment = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'inputComment'", TextInputLayout.class);
        target.edtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edtComment'", EditText.class);
        target.inputManualPackingslipNo = Utils.findRequiredViewAsType(source, R.id.input_manual_packingslip_no, "field 'inputManualPackingslipNo'", TextInputLayout.class);
        // The status list is found by the id mRecyclerViewStatus, whose style differs from the
        // other ids. The binding depends only on that exact id existing in the layout.
        target.rvStatus = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewStatus, "field 'rvStatus'", RecyclerView.class);
        target.cardOrderStatus = Utils.findRequiredViewAsType(source, R.id.cardview_order_status, "field 'cardOrderStatus'", CardView.class);
        target.lnrStatusDetails = Utils.findRequiredViewAsType(source, R.id.lnr_status_section, "field 'lnrStatusDetails'", LinearLayout.class);
        target.inputBaleNumber = Utils.findRequiredViewAsType(source, R.id.input_bale_number, "field 'inputBaleNumber'", TextInputLayout.class);
        target.edtBaleNumber = Utils.findRequiredViewAsType(source, R.id.edt_bale_number, "field 'edtBaleNumber'", EditText.class);
        // switchBela must be the app's EnhancedSwitch. A plain switch at rel_switch's child id
        // fails the cast. No change listener is attached here.
        target.switchBela = Utils.findRequiredViewAsType(source, R.id.switch_bela, "field 'switchBela'", EnhancedSwitch.class);
        target.relSwitch = Utils.findRequiredViewAsType(source, R.id.rel_switch, "field 'relSwitch'", RelativeLayout.class);
        // btnSettle is cast to com.digi.TextView, not Button, so the element only has to be that
        // text view class. Its click still reaches onSettleClick.
        view = Utils.findRequiredView(source, R.id.btn_settle, "field 'btnSettle' and method 'onSettleClick'");
        target.btnSettle = Utils.castView(view, R.id.btn_settle, "field 'btnSettle'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_settle_info, "field 'imgSettleInfo' and method 'onSettleInfoClick'");
        target.imgSettleInfo = Utils.castView(view, R.id.img_settle_info, "field 'imgSettleInfo'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettleInfoClick();
            }
        });
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
        // btnAddMaterial and the floating button below both forward to onAddItemClick, so both add
        // actions behave the same and share one debounce window.
        view = Utils.findRequiredView(source, R.id.btn_add_material, "field 'btnAddMaterial' and method 'onAddItemClick'");
        target.btnAddMaterial = Utils.castView(view, R.id.btn_add_material, "field 'btnAddMaterial'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddItemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating' and method 'onAddItemClick'");
        target.btnAddMaterialFloating = Utils.castView(view, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating'", FloatingActionButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddItemClick();
            }
        });
        target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.rv_material, "field 'rvMaterial'", RecyclerView.class);
        // The scroll view's id comes from com.digi.R rather than the app's R, so the layout must
        // use the id declared in that library's resources. The element itself must be the app's
        // StickyNestedScrollView.
        target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", StickyNestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.edt_order, "field 'edtOrder' and method 'onOrderClick'");
        target.edtOrder = Utils.castView(view, R.id.edt_order, "field 'edtOrder'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderClick();
            }
        });
        target.inputOrder = Utils.findRequiredViewAsType(source, R.id.input_order, "field 'inputOrder'", TextInputLayout.class);
        // imgClear and lnrClear both call onImgClearClick, so a tap on either view triggers the
        // same handler.
        view = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onImgClearClick'");
        target.imgClear = Utils.castView(view, R.id.img_clear, "field 'imgClear'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.lnr_img_clear, "field 'lnrClear' and method 'onImgClearClick'");
        target.lnrClear = Utils.castView(view, R.id.lnr_img_clear, "field 'lnrClear'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgClearClick();
            }
        });
        // The created-by and modified-by labels are only stored, and nothing here writes their
        // text.
        target.lnrCreate = Utils.findRequiredViewAsType(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
        target.txtCreatedBy = Utils.findRequiredViewAsType(source, R.id.txt_create_by, "field 'txtCreatedBy'", TextView.class);
        target.txtModifiyBy = Utils.findRequiredViewAsType(source, R.id.txt_modify_by, "field 'txtModifiyBy'", TextView.class);
        target.cardPendingStock = Utils.findRequiredViewAsType(source, R.id.card_pending_stock, "field 'cardPendingStock'", CardView.class);
        target.rvPendingStock = Utils.findRequiredViewAsType(source, R.id.rv_pending_stock, "field 'rvPendingStock'", RecyclerView.class);
        target.rvPendingMaterial = Utils.findRequiredViewAsType(source, R.id.rv_pending_material, "field 'rvPendingMaterial'", RecyclerView.class);
        // The info, detail and edit controls in the pending and packing sections are typed as
        // TextView. They become clickable through these listeners rather than by being buttons.
        view = Utils.findRequiredView(source, R.id.btn_pending_info, "field 'btnPendingInfo' and method 'onPendingInfoClick'");
        target.btnPendingInfo = Utils.castView(view, R.id.btn_pending_info, "field 'btnPendingInfo'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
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
            public void doClick(View v) {
                target.onPackingDtlsClick();
            }
        });
        // btnEditPacking forwards to onPackingSlipClick, a different handler from btnPacking's
        // onCreatePackingSlipClick. The two must stay distinct when renaming handlers.
        view = Utils.findRequiredView(source, R.id.btn_edit_packing, "field 'btnEditPacking' and method 'onPackingSlipClick'");
        target.btnEditPacking = Utils.castView(view, R.id.btn_edit_packing, "field 'btnEditPacking'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPackingSlipClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_print_packing_slip, "field 'btnPrintPackingSlip' and method 'onPrintPackingSlipClick'");
        target.btnPrintPackingSlip = Utils.castView(view, R.id.btn_print_packing_slip, "field 'btnPrintPackingSlip'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrintPackingSlipClick();
            }
        });
        // The id btn_panding_dtls and the field btnPandingDtls are referenced as spelled. Renaming
        // either one needs the matching change in the layout or the activity, or the build fails.
        view = Utils.findRequiredView(source, R.id.btn_panding_dtls, "field 'btnPandingDtls' and method 'onPendingDtlsClick'");
        target.btnPandingDtls = Utils.castView(view, R.id.btn_panding_dtls, "field 'btnPandingDtls'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPendingDtlsClick();
            }
        });
        target.txtStock = Utils.findRequiredViewAsType(source, R.id.txt_stock, "field 'txtStock'", TextView.class);
        // atcTransportName is the platform AutoCompleteTextView, not a com.digi type. No
        // suggestion adapter is set here.
        target.atcTransportName = Utils.findRequiredViewAsType(source, R.id.atc_transport_name, "field 'atcTransportName'", AutoCompleteTextView.class);
        target.inputTransportName = Utils.findRequiredViewAsType(source, R.id.input_transport_name, "field 'inputTransportName'", TextInputLayout.class);
        target.lnrManualOrderNo = Utils.findRequiredViewAsType(source, R.id.lnr_manual_no, "field 'lnrManualOrderNo'", RelativeLayout.class);
        target.btnInputTypeChallan = Utils.findRequiredViewAsType(source, R.id.txt_input_type_challan, "field 'btnInputTypeChallan'", TextView.class);
        // sp_org is stored with no selection listener, so this binding reacts to none of its
        // choices.
        target.sp_org = Utils.findRequiredViewAsType(source, R.id.sp_org, "field 'sp_org'", AppCompatSpinner.class);
        target.txt_print = Utils.findRequiredViewAsType(source, R.id.txt_print, "field 'txt_print'", TextView.class);
        // The three total labels are only stored, and nothing here writes their text.
        target.txtTotalDesign = Utils.findRequiredViewAsType(source, R.id.txt_total_design, "field 'txtTotalDesign'", TextView.class);
        target.txtTotalOrderPrice = Utils.findRequiredViewAsType(source, R.id.txt_total_order_price, "field 'txtTotalOrderPrice'", TextView.class);
        target.txtTotalOrderPcs = Utils.findRequiredViewAsType(source, R.id.txt_total_order_pcs, "field 'txtTotalOrderPcs'", TextView.class);
        // printPending and sharePending call printPendingAPI and sharePendingAPI directly on
        // click. The debounce keeps a quick double tap from starting two calls.
        view = Utils.findRequiredView(source, R.id.print_pending, "field 'printPending' and method 'printPendingAPI'");
        target.printPending = Utils.castView(view, R.id.print_pending, "field 'printPending'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.printPendingAPI();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_pending, "field 'sharePending' and method 'sharePendingAPI'");
        target.sharePending = Utils.castView(view, R.id.share_pending, "field 'sharePending'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sharePendingAPI();
            }
        });
        // The call, message and customer-orders icons each forward to their own handler, which
        // takes no arguments.
        view = Utils.findRequiredView(source, R.id.img_call, "field 'imgCall' and method 'onImgCallCustomer'");
        target.imgCall = Utils.castView(view, R.id.img_call, "field 'imgCall'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgCallCustomer();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_mesg, "field 'imgMesg' and method 'onImgMesavgeCustomer'");
        target.imgMesg = Utils.castView(view, R.id.img_mesg, "field 'imgMesg'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgMesavgeCustomer();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_customer_orders, "field 'imgCustomerOrders' and method 'onCustomerOrdersClick'");
        target.imgCustomerOrders = Utils.castView(view, R.id.img_customer_orders, "field 'imgCustomerOrders'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCustomerOrdersClick();
            }
        });
        target.linerLrNo = Utils.findRequiredViewAsType(source, R.id.liner_lr_no, "field 'linerLrNo'", RelativeLayout.class);
        target.edtLrNo = Utils.findRequiredViewAsType(source, R.id.edt_lr_no, "field 'edtLrNo'", EditText.class);
        // btnInputTypeLr's click calls onChangeLrInputClick, while btnInputTypeChallan above gets
        // no listener from this binding.
        view = Utils.findRequiredView(source, R.id.txt_input_type_lr, "field 'btnInputTypeLr' and method 'onChangeLrInputClick'");
        target.btnInputTypeLr = Utils.castView(view, R.id.txt_input_type_lr, "field 'btnInputTypeLr'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeLrInputClick();
            }
        });
        // This binding changes no visibility, text or enabled state. Every view keeps what the
        // layout declares until the activity changes it.
        target.relTotalItem = Utils.findRequiredViewAsType(source, R.id.rel_total_item, "field 'relTotalItem'", RelativeLayout.class);
        target.rel_prgs = Utils.findRequiredViewAsType(source, R.id.rel_prgs, "field 'rel_prgs'", RelativeLayout.class);
        target.btnViewCustomerDtls = Utils.findRequiredViewAsType(source, R.id.btn_view_dtls, "field 'btnViewCustomerDtls'", ImageView.class);
        // lnrPlayTrainingVideo and tvWatchNow both call onWatchTraingVideoClick and pass the
        // clicked View, so the handler can tell which of the two was tapped.
        view = Utils.findRequiredView(source, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo' and method 'onWatchTraingVideoClick'");
        target.lnrPlayTrainingVideo = Utils.castView(view, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchTraingVideoClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_watch_now, "field 'tvWatchNow' and method 'onWatchTraingVideoClick'");
        target.tvWatchNow = Utils.castView(view, R.id.tv_watch_now, "field 'tvWatchNow'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchTraingVideoClick(v);
            }
        });
        target.txtCustCity = Utils.findRequiredViewAsType(source, R.id.txt_cust_city, "field 'txtCustCity'", TextView.class);
        // edtDiscount gets no listener here, so this binding does not observe discount edits.
        target.edtDiscount = Utils.findRequiredViewAsType(source, R.id.edt_discount, "field 'edtDiscount'", EditText.class);
        // btn_retry is needed only for its click, so no field stores it and the looked-up View is
        // used inline. The lookup is still required, so a missing id throws, though only after
        // every field above is set.
        Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });
    }
    
    /**
     * The body is empty, so after unbind the target still holds every view set above and the
     * listeners stay attached.
     */
    public void unbind() {
    }
}
