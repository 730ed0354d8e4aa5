/*
 * Connects an AddOrderActivityNew instance to the views under a given source view, all inside the
 * constructor. Each statement finds one view by resource id, casts it to the field's declared
 * widget type and stores it on the target. Views that need a handler also get a click listener
 * that forwards to a method on the target. The work runs once, top to bottom, and shares no state
 * of its own beyond the target and the listeners' common debounce flag. Every lookup is required,
 * so a missing id or a view of the wrong class throws at that statement, and the fields after it
 * stay unset.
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

import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;

/**
 * Declares no fields of its own. All binding results live in the target's fields, which are
 * assigned directly here, so those fields cannot be private or final.
 */
public class AddOrderActivityNew_ViewBinding implements Unbinder {

    /**
     * Must be called only once the target's layout exists under source, because every lookup
     * searches source's view tree by id. Called any earlier, it throws at the very first field.
     * Each statement either assigns a field or attaches a listener, or else throws
     * IllegalStateException. So once this returns normally, every field assigned here is non-null
     * and every listener is attached.
     */
    public AddOrderActivityNew_ViewBinding(final AddOrderActivityNew target, View source) {

        // findRequiredViewAsType is a lookup plus a cast. The quoted description is used only in
        // the exception message, where it names the field so a failure shows which binding broke.
        target.inputCustomerName = Utils.findRequiredViewAsType(source, R.id.input_customer_name, "field 'inputCustomerName'", TextInputLayout.class);
        // A view that needs both a field and a handler is fetched once into the local view, then
        // cast, then given a listener. Its description names both the field and the handler for
        // the error text.
        View view = Utils.findRequiredView(source, R.id.edt_customer_name, "field 'edtCustomerName' and method 'onCustomerClick'");
        // castView throws if the found view is not an instance of the imported EditText class. If
        // the widget class in the layout changes, both this cast and the field type must change
        // with it.
        target.edtCustomerName = Utils.castView(view, R.id.edt_customer_name, "field 'edtCustomerName'", EditText.class);
        // All DebouncingOnClickListener instances share one enabled flag. A click clears the flag,
        // posts a re-enable to the view's message queue and then calls doClick. Any further tap on
        // this or any other debounced view before that post runs is dropped. For example, tapping
        // the customer field and then the date field within the same frame calls only
        // onCustomerClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no arguments, so it cannot tell which view fired; it must rely
                // on the target's own fields for context.
                target.onCustomerClick();
            }
        });
        target.inputDate = Utils.findRequiredViewAsType(source, R.id.input_order_date, "field 'inputDate'", TextInputLayout.class);
        // Reusing view is safe only because the previous view is already stored in its field and
        // has its listener. Each find, cast and setOnClickListener group must stay together so
        // that the listener lands on the view that was just found.
        view = Utils.findRequiredView(source, R.id.edt_order_date, "field 'edtDate' and method 'onOrderedDateClick'");
        target.edtDate = Utils.castView(view, R.id.edt_order_date, "field 'edtDate'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderedDateClick();
            }
        });
        // The order number's layout and text field are bound with no listener. Any reaction to
        // edits in them has to be set up by the target.
        target.inputOrderNo = Utils.findRequiredViewAsType(source, R.id.input_order_no, "field 'inputOrderNo'", TextInputLayout.class);
        target.edtOrderNo = Utils.findRequiredViewAsType(source, R.id.edt_order_no, "field 'edtOrderNo'", EditText.class);
        target.inputExpectedDate = Utils.findRequiredViewAsType(source, R.id.input_expected_date, "field 'inputExpectedDate'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.edt_expected_date, "field 'edtExpectedDate' and method 'onExpectedDateClick'");
        target.edtExpectedDate = Utils.castView(view, R.id.edt_expected_date, "field 'edtExpectedDate'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExpectedDateClick();
            }
        });
        target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
        // RecyclerViews are only located here. Adapters and layout managers are left to the
        // target, and a RecyclerView without a layout manager displays nothing.
        target.rvDesign = Utils.findRequiredViewAsType(source, R.id.rv_design, "field 'rvDesign'", RecyclerView.class);
        target.rvPackingSlip = Utils.findRequiredViewAsType(source, R.id.rv_packingslip, "field 'rvPackingSlip'", RecyclerView.class);
        // btnSave gets a field but no listener from this class, unlike btnPacking below. Any click
        // behaviour for it must be attached by the target.
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", com.digi.Button.class);
        // btnPacking calls onCreatePackingSlipClick, while btnEditPacking further down calls
        // onPackingSlipClick. The two handler names are distinct and must not be swapped when
        // editing.
        view = Utils.findRequiredView(source, R.id.btn_packing, "field 'btnPacking' and method 'onCreatePackingSlipClick'");
        target.btnPacking = Utils.castView(view, R.id.btn_packing, "field 'btnPacking'", com.digi.Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreatePackingSlipClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_design, "field 'btnAddDesign' and method 'onAddDesignClick'");
        target.btnAddDesign = Utils.castView(view, R.id.btn_add_design, "field 'btnAddDesign'", com.digi.Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddDesignClick();
            }
        });
        // cardDesign is cast to LinearLayout, while cardPackingslip next to it is cast to
        // CardView. Each cast follows the field's declared type, not its name, so the layout must
        // use exactly those classes or subclasses of them.
        target.cardDesign = Utils.findRequiredViewAsType(source, R.id.card_design, "field 'cardDesign'", LinearLayout.class);
        target.cardPackingslip = Utils.findRequiredViewAsType(source, R.id.card_packingslip, "field 'cardPackingslip'", CardView.class);
        // TextView and Button in fully qualified form here come from the same library package as
        // the imported EditText and TextView, not from android.widget. The layout must declare
        // those library classes for the casts to succeed.
        target.txtTitleHeaderName = Utils.findRequiredViewAsType(source, R.id.txt_title_header_name, "field 'txtTitleHeaderName'", com.digi.TextView.class);
        target.relPackingslip = Utils.findRequiredViewAsType(source, R.id.rel_packingslip, "field 'relPackingslip'", RelativeLayout.class);
        target.txtdeliveryinfo = Utils.findRequiredViewAsType(source, R.id.txt_delivery_info, "field 'txtdeliveryinfo'", com.digi.TextView.class);
        target.txtRecevTitle = Utils.findRequiredViewAsType(source, R.id.txt_recev_title, "field 'txtRecevTitle'", com.digi.TextView.class);
        target.cardview_expecteddate = Utils.findRequiredViewAsType(source, R.id.cardview_expecteddate, "field 'cardview_expecteddate'", CardView.class);
        target.inputManualOrderNo = Utils.findRequiredViewAsType(source, R.id.input_manual_order_no, "field 'inputManualOrderNo'", TextInputLayout.class);
        target.edtManualOrderNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_order_no, "field 'edtManualOrderNo'", EditText.class);
        target.inputAgentName = Utils.findRequiredViewAsType(source, R.id.input_agent_name, "field 'inputAgentName'", TextInputLayout.class);
        // onAgentClick is attached to the agent text field itself, so tapping the field triggers
        // the handler rather than only placing a cursor.
        view = Utils.findRequiredView(source, R.id.edt_agent_name, "field 'edtAgentName' and method 'onAgentClick'");
        target.edtAgentName = Utils.castView(view, R.id.edt_agent_name, "field 'edtAgentName'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgentClick();
            }
        });
        // The manual packing slip text field is bound a few statements ahead of its
        // TextInputLayout. Order between independent lookups only decides which exception surfaces
        // first when several ids are missing.
        target.edtManualPackingslipNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_packingslip_no, "field 'edtManualPackingslipNo'", EditText.class);
        target.inputComment = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'inputComment'", TextInputLayout.class);
        target.edtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'edtComment'", EditText.class);
        target.inputManualPackingslipNo = Utils.findRequiredViewAsType(source, R.id.input_manual_packingslip_no, "field 'inputManualPackingslipNo'", TextInputLayout.class);
        // The id constant used here does not follow the naming of the other ids. It must match the
        // layout exactly as written.
        target.rvStatus = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewStatus, "field 'rvStatus'", RecyclerView.class);
        target.cardOrderStatus = Utils.findRequiredViewAsType(source, R.id.cardview_order_status, "field 'cardOrderStatus'", CardView.class);
        target.lnrStatusDetails = Utils.findRequiredViewAsType(source, R.id.lnr_status_section, "field 'lnrStatusDetails'", LinearLayout.class);
        target.inputBaleNumber = Utils.findRequiredViewAsType(source, R.id.input_bale_number, "field 'inputBaleNumber'", TextInputLayout.class);
        target.edtBaleNumber = Utils.findRequiredViewAsType(source, R.id.edt_bale_number, "field 'edtBaleNumber'", EditText.class);
        // switchBela is cast to the project's EnhancedSwitch, so the layout must declare that
        // class or a subclass of it.
        target.switchBela = Utils.findRequiredViewAsType(source, R.id.switch_bela, "field 'switchBela'", EnhancedSwitch.class);
        target.relSwitch = Utils.findRequiredViewAsType(source, R.id.rel_switch, "field 'relSwitch'", RelativeLayout.class);
        // btnSettle is a TextView that receives clicks; its only click handling comes from the
        // listener set here.
        view = Utils.findRequiredView(source, R.id.btn_settle, "field 'btnSettle' and method 'onSettleClick'");
        target.btnSettle = Utils.castView(view, R.id.btn_settle, "field 'btnSettle'", com.digi.TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettleClick();
            }
        });
        // imgSettleInfo has its own handler, onSettleInfoClick, separate from onSettleClick on
        // btnSettle. Because of the shared debounce, tapping both in the same frame runs only the
        // first handler.
        view = Utils.findRequiredView(source, R.id.img_settle_info, "field 'imgSettleInfo' and method 'onSettleInfoClick'");
        target.imgSettleInfo = Utils.castView(view, R.id.img_settle_info, "field 'imgSettleInfo'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettleInfoClick();
            }
        });
        target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_button, "field 'lnrBtm'", LinearLayout.class);
        // onAddItemClick is reached from two views: this button and the floating action button
        // just below. They share the global debounce, so tapping one and then the other within the
        // same frame runs the handler once.
        view = Utils.findRequiredView(source, R.id.btn_add_material, "field 'btnAddMaterial' and method 'onAddItemClick'");
        target.btnAddMaterial = Utils.castView(view, R.id.btn_add_material, "field 'btnAddMaterial'", com.digi.Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddItemClick();
            }
        });
        // The cast requires the material FloatingActionButton class. A plain ImageButton in the
        // layout would fail here, even though FloatingActionButton extends it.
        view = Utils.findRequiredView(source, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating' and method 'onAddItemClick'");
        target.btnAddMaterialFloating = Utils.castView(view, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating'", FloatingActionButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddItemClick();
            }
        });
        target.rvMaterial = Utils.findRequiredViewAsType(source, R.id.rv_material, "field 'rvMaterial'", RecyclerView.class);
        // This id comes from the com.digi resource package, not com.fentador.R. The scroll view must
        // therefore be declared in this layout with that library's id, not one defined in this
        // module.
        target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", StickyNestedScrollView.class);
        // edtOrder forwards taps to onOrderClick. Its TextInputLayout is bound right after it,
        // which is harmless because neither lookup depends on the other.
        view = Utils.findRequiredView(source, R.id.edt_order, "field 'edtOrder' and method 'onOrderClick'");
        target.edtOrder = Utils.castView(view, R.id.edt_order, "field 'edtOrder'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderClick();
            }
        });
        target.inputOrder = Utils.findRequiredViewAsType(source, R.id.input_order, "field 'inputOrder'", TextInputLayout.class);
        // imgClear and lnrClear both call onImgClearClick. The handler takes no View, so it runs
        // the same way whichever of the two was tapped.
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
        target.lnrCreate = Utils.findRequiredViewAsType(source, R.id.lnr_create, "field 'lnrCreate'", LinearLayout.class);
        target.txtCreatedBy = Utils.findRequiredViewAsType(source, R.id.txt_createdby, "field 'txtCreatedBy'", com.digi.TextView.class);
        target.txtModifiyBy = Utils.findRequiredViewAsType(source, R.id.txt_modifiyby, "field 'txtModifiyBy'", com.digi.TextView.class);
        target.cardPendingStock = Utils.findRequiredViewAsType(source, R.id.card_pending_stock, "field 'cardPendingStock'", CardView.class);
        target.rvPendingStock = Utils.findRequiredViewAsType(source, R.id.rv_pending_stock, "field 'rvPendingStock'", RecyclerView.class);
        target.rvPendingMaterial = Utils.findRequiredViewAsType(source, R.id.rv_pending_material, "field 'rvPendingMaterial'", RecyclerView.class);
        // btnPendingInfo and txtPendingTitle are separate lookups; only the button gets a handler.
        view = Utils.findRequiredView(source, R.id.btn_pending_info, "field 'btnPendingInfo' and method 'onPendingInfoClick'");
        target.btnPendingInfo = Utils.castView(view, R.id.btn_pending_info, "field 'btnPendingInfo'", com.digi.TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPendingInfoClick();
            }
        });
        target.txtPendingTitle = Utils.findRequiredViewAsType(source, R.id.txt_pending_title, "field 'txtPendingTitle'", com.digi.TextView.class);
        target.rvSettle = Utils.findRequiredViewAsType(source, R.id.rv_settle, "field 'rvSettle'", RecyclerView.class);
        target.cardSettle = Utils.findRequiredViewAsType(source, R.id.card_settle, "field 'cardSettle'", CardView.class);
        target.lnrSettle = Utils.findRequiredViewAsType(source, R.id.lnr_settle, "field 'lnrSettle'", LinearLayout.class);
        target.txtSettleDate = Utils.findRequiredViewAsType(source, R.id.txt_settle_date, "field 'txtSettleDate'", com.digi.TextView.class);
        target.lnrPackingDts = Utils.findRequiredViewAsType(source, R.id.lnr_packing_dts, "field 'lnrPackingDts'", LinearLayout.class);
        target.lnrPendingMain = Utils.findRequiredViewAsType(source, R.id.lnr_pending_main, "field 'lnrPendingMain'", LinearLayout.class);
        // btnPackingDtls calls onPackingDtlsClick, and btnPandingDtls further down calls
        // onPendingDtlsClick. These are two different handlers despite their similar names.
        view = Utils.findRequiredView(source, R.id.btn_packing_dtls, "field 'btnPackingDtls' and method 'onPackingDtlsClick'");
        target.btnPackingDtls = Utils.castView(view, R.id.btn_packing_dtls, "field 'btnPackingDtls'", com.digi.TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPackingDtlsClick();
            }
        });
        // Here btnEditPacking calls onPackingSlipClick. This is not the onCreatePackingSlipClick
        // wired to btnPacking earlier.
        view = Utils.findRequiredView(source, R.id.btn_edit_packing, "field 'btnEditPacking' and method 'onPackingSlipClick'");
        target.btnEditPacking = Utils.castView(view, R.id.btn_edit_packing, "field 'btnEditPacking'", com.digi.TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPackingSlipClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_print_packing_slip, "field 'btnPrintPackingSlip' and method 'onPrintPackingSlipClick'");
        target.btnPrintPackingSlip = Utils.castView(view, R.id.btn_print_packing_slip, "field 'btnPrintPackingSlip'", com.digi.TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrintPackingSlipClick();
            }
        });
        // The field and id use one spelling and the handler another. A rename must update the id
        // constant, the description string and this call together.
        view = Utils.findRequiredView(source, R.id.btn_panding_dtls, "field 'btnPandingDtls' and method 'onPendingDtlsClick'");
        target.btnPandingDtls = Utils.castView(view, R.id.btn_panding_dtls, "field 'btnPandingDtls'", com.digi.TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPendingDtlsClick();
            }
        });
        target.txtStock = Utils.findRequiredViewAsType(source, R.id.txt_stock, "field 'txtStock'", com.digi.TextView.class);
        // atcTransportName is a plain Android AutoCompleteTextView rather than the library
        // EditText. Any suggestion adapter for it has to be set by the target.
        target.atcTransportName = Utils.findRequiredViewAsType(source, R.id.atc_transport_name, "field 'atcTransportName'", AutoCompleteTextView.class);
        target.inputTransportName = Utils.findRequiredViewAsType(source, R.id.input_transport_name, "field 'inputTransportName'", TextInputLayout.class);
        target.lnrManualOrderNo = Utils.findRequiredViewAsType(source, R.id.lnr_manual_order_no, "field 'lnrManualOrderNo'", RelativeLayout.class);
        target.btnInputTypeChallan = Utils.findRequiredViewAsType(source, R.id.btn_input_type_challan, "field 'btnInputTypeChallan'", com.digi.TextView.class);
        // sp_org is an AppCompatSpinner with no listener here, so any handling of its selection
        // belongs to the target.
        target.sp_org = Utils.findRequiredViewAsType(source, R.id.sp_org, "field 'sp_org'", AppCompatSpinner.class);
        target.txt_print = Utils.findRequiredViewAsType(source, R.id.txt_print, "field 'txt_print'", com.digi.TextView.class);
        target.txtTotalDesign = Utils.findRequiredViewAsType(source, R.id.txt_total_design, "field 'txtTotalDesign'", com.digi.TextView.class);
        target.txtTotalOrderPrice = Utils.findRequiredViewAsType(source, R.id.txt_total_order_price, "field 'txtTotalOrderPrice'", com.digi.TextView.class);
        target.txtTotalOrderPcs = Utils.findRequiredViewAsType(source, R.id.txt_total_order_pcs, "field 'txtTotalOrderPcs'", com.digi.TextView.class);
        // The cast requires AppCompatImageView or a subclass. A plain ImageView tag passes only if
        // the layout was inflated through AppCompat's inflater, which substitutes that class.
        view = Utils.findRequiredView(source, R.id.print_pending, "field 'printPending' and method 'printPendingAPI'");
        target.printPending = Utils.castView(view, R.id.print_pending, "field 'printPending'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.printPendingAPI();
            }
        });
        // sharePendingAPI is wired the same way as printPendingAPI just above, on a separate
        // AppCompatImageView with its own id.
        view = Utils.findRequiredView(source, R.id.share_pending, "field 'sharePending' and method 'sharePendingAPI'");
        target.sharePending = Utils.castView(view, R.id.share_pending, "field 'sharePending'", AppCompatImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sharePendingAPI();
            }
        });
        // Each of the three customer icons calls its own no-argument handler. Their method names
        // are used exactly as they appear on the target.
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
        // Among the LR views only btnInputTypeLr gets a listener; linerLrNo and edtLrNo are bound
        // as plain fields.
        view = Utils.findRequiredView(source, R.id.btn_input_type_lr, "field 'btnInputTypeLr' and method 'onChangeLrInputClick'");
        target.btnInputTypeLr = Utils.castView(view, R.id.btn_input_type_lr, "field 'btnInputTypeLr'", com.digi.TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeLrInputClick();
            }
        });
        target.relTotalItem = Utils.findRequiredViewAsType(source, R.id.rel_total_item, "field 'relTotalItem'", RelativeLayout.class);
        target.rel_prgs = Utils.findRequiredViewAsType(source, R.id.rel_prgs, "field 'rel_prgs'", RelativeLayout.class);
        // btnViewCustomerDtls is bound only as an ImageView field, with no listener from this
        // class.
        target.btnViewCustomerDtls = Utils.findRequiredViewAsType(source, R.id.btn_view_dtls, "field 'btnViewCustomerDtls'", ImageView.class);
        // onWatchTraingVideoClick and onRetryClick are the only handlers here that receive the
        // clicked View. lnrPlayTrainingVideo and tvWatchNow both route to onWatchTraingVideoClick,
        // so that handler can tell them apart by v.
        view = Utils.findRequiredView(source, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo' and method 'onWatchTraingVideoClick'");
        target.lnrPlayTrainingVideo = Utils.castView(view, R.id.lnr_play_video, "field 'lnrPlayTrainingVideo'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchTraingVideoClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_watch_now, "field 'tvWatchNow' and method 'onWatchTraingVideoClick'");
        // TextView here is the imported library class, the same type as the fully qualified
        // TextView fields above.
        target.tvWatchNow = Utils.castView(view, R.id.tv_watch_now, "field 'tvWatchNow'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWatchTraingVideoClick(v);
            }
        });
        // txtCustCity and edtDiscount are bound as fields only; any reaction to discount edits has
        // to be attached by the target.
        target.txtCustCity = Utils.findRequiredViewAsType(source, R.id.txt_cust_city, "field 'txtCustCity'", TextView.class);
        target.edtDiscount = Utils.findRequiredViewAsType(source, R.id.edt_discount, "field 'edtDiscount'", EditText.class);
        // btn_retry gets a listener but no field. findRequiredView still throws if the id is
        // absent, and the description names only the method because nothing on the target stores
        // this view.
        view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });
    }

    @Override
    public void unbind() {

    }
}
