/*
 * Connects a ShareOrderActivity to its inflated layout. For each required view, the constructor
 * finds it in source, casts it to the declared widget type and stores it in the matching target
 * field. For clickable views it also attaches a debounced listener that forwards the click to a
 * handler method on the target. All lookups run in one top-to-bottom pass, so a missing id or a
 * wrong widget type throws at that point and leaves every later field unassigned. The layout must
 * already contain every listed id before this constructor runs.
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

public class ShareOrderActivity_ViewBinding implements Unbinder {
    /**
     * Works with either kind of id: some views are found by raw integer resource ids and others by
     * R.id constants. findRequiredView throws IllegalStateException when an id is absent, and the
     * quoted description names the field or method in that message.
     */
    public ShareOrderActivity_ViewBinding(final ShareOrderActivity target, View source) {
        // Fields with no click handler use findRequiredViewAsType, which does the lookup and the
        // type check in one call.
        target.inputCustomerName = Utils.findRequiredViewAsType(source, 2131297691, "field 'inputCustomerName'", TextInputLayout.class);

        // Clickable fields are looked up first as a plain View. The same instance is then cast for
        // the field and receives the listener, so the field and the click target are always the
        // same widget.
        View view = Utils.findRequiredView(source, 2131297010, "field 'edtCustomerName' and method 'onCustomerClick'");
        target.edtCustomerName = Utils.castView(view, 2131297010, "field 'edtCustomerName'", EditText.class);
        // ButterKnife's debouncing listener shares one enabled flag across all its instances. A
        // second tap on any bound view before the main thread re-enables the flag is dropped,
        // which stops double-submitting from quick repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCustomerClick();
            }
        });
        // The TextInputLayout wrappers are bound separately from their inner EditText fields, so
        // the activity can set hints or errors on the wrapper while reading text from the field.
        target.inputDate = Utils.findRequiredViewAsType(source, 2131297693, "field 'inputDate'", TextInputLayout.class);

        // The date field is clickable and routes to onOrderedDateClick instead of relying on typed
        // input.
        view = Utils.findRequiredView(source, 2131297012, "field 'edtDate' and method 'onOrderedDateClick'");
        target.edtDate = Utils.castView(view, 2131297012, "field 'edtDate'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderedDateClick();
            }
        });
        // Order number has no click handler, so it is bound by type only and edited as plain text.
        target.inputOrderNo = Utils.findRequiredViewAsType(source, R.id.input_order_no, "field 'inputOrderNo'", TextInputLayout.class);
        target.edtOrderNo = Utils.findRequiredViewAsType(source, R.id.edt_order_no, "field 'edtOrderNo'", EditText.class);
        target.inputExpectedDate = Utils.findRequiredViewAsType(source, R.id.input_expected_date, "field 'inputExpectedDate'", TextInputLayout.class);

        // Expected date follows the same pattern as the ordered date: it is cast for the field and
        // forwards taps to its own handler.
        view = Utils.findRequiredView(source, 2131297034, "field 'edtExpectedDate' and method 'onExpectedDateClick'");
        target.edtExpectedDate = Utils.castView(view, 2131297034, "field 'edtExpectedDate'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExpectedDateClick();
            }
        });
        // The row adapter colours an element with the same name white in each item layout, but
        // this lookup only searches source, the activity's own view tree.
        target.lnrMain = Utils.findRequiredViewAsType(source, 2131298078, "field 'lnrMain'", RelativeLayout.class);
        target.rvDesign = Utils.findRequiredViewAsType(source, 2131298855, "field 'rvDesign'", RecyclerView.class);
        target.rvPackingSlip = Utils.findRequiredViewAsType(source, R.id.rv_packingslip, "field 'rvPackingSlip'", RecyclerView.class);
        // btnSave is bound without a listener, so any save action on it has to be attached by the
        // activity itself.
        target.btnSave = Utils.findRequiredViewAsType(source, 2131296611, "field 'btnSave'", Button.class);

        // The create-packing-slip button both fills btnPacking and routes taps to
        // onCreatePackingSlipClick.
        view = Utils.findRequiredView(source, 2131296589, "field 'btnPacking' and method 'onCreatePackingSlipClick'");
        target.btnPacking = Utils.castView(view, 2131296589, "field 'btnPacking'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreatePackingSlipClick();
            }
        });

        // Add-design taps go to onAddDesignClick. This handler is separate from the add-material
        // handler bound further down.
        view = Utils.findRequiredView(source, R.id.btn_add_design, "field 'btnAddDesign' and method 'onAddDesignClick'");
        target.btnAddDesign = Utils.castView(view, R.id.btn_add_design, "field 'btnAddDesign'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddDesignClick();
            }
        });
        // The design card is typed as LinearLayout while the packing slip card is a CardView. Each
        // cast must match the widget declared in the layout or castView throws.
        target.cardDesign = Utils.findRequiredViewAsType(source, 2131296677, "field 'cardDesign'", LinearLayout.class);
        target.cardPackingslip = Utils.findRequiredViewAsType(source, R.id.card_packingslip, "field 'cardPackingslip'", CardView.class);
        target.txtTitleHeaderName = Utils.findRequiredViewAsType(source, 2131299626, "field 'txtTitleHeaderName'", TextView.class);
        target.relPackingslip = Utils.findRequiredViewAsType(source, R.id.rel_packingslip, "field 'relPackingslip'", RelativeLayout.class);
        target.txtdeliveryinfo = Utils.findRequiredViewAsType(source, R.id.txt_delivery_info, "field 'txtdeliveryinfo'", TextView.class);
        target.txtRecevTitle = Utils.findRequiredViewAsType(source, R.id.txt_recev_title, "field 'txtRecevTitle'", TextView.class);
        // The field name keeps its underscore style exactly as declared on the activity, because
        // binding assigns the field directly.
        target.cardview_expecteddate = Utils.findRequiredViewAsType(source, R.id.cardview_expecteddate, "field 'cardview_expecteddate'", CardView.class);
        target.inputManualOrderNo = Utils.findRequiredViewAsType(source, R.id.input_manual_order_no, "field 'inputManualOrderNo'", TextInputLayout.class);
        target.edtManualOrderNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_order_no, "field 'edtManualOrderNo'", EditText.class);
        target.inputAgentName = Utils.findRequiredViewAsType(source, R.id.input_agent_name, "field 'inputAgentName'", TextInputLayout.class);

        // Agent selection is click-driven through onAgentClick, like customer selection.
        view = Utils.findRequiredView(source, 2131296981, "field 'edtAgentName' and method 'onAgentClick'");
        target.edtAgentName = Utils.castView(view, 2131296981, "field 'edtAgentName'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgentClick();
            }
        });
        // The manual packing slip number field is bound before its wrapper at the next lookups but
        // one. Order here only matters for which missing id fails first.
        target.edtManualPackingslipNo = Utils.findRequiredViewAsType(source, R.id.edt_manual_packingslip_no, "field 'edtManualPackingslipNo'", EditText.class);
        target.inputComment = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'inputComment'", TextInputLayout.class);
        target.edtComment = Utils.findRequiredViewAsType(source, 2131297002, "field 'edtComment'", EditText.class);
        target.inputManualPackingslipNo = Utils.findRequiredViewAsType(source, R.id.input_manual_packingslip_no, "field 'inputManualPackingslipNo'", TextInputLayout.class);
        target.rvStatus = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewStatus, "field 'rvStatus'", RecyclerView.class);
        target.cardOrderStatus = Utils.findRequiredViewAsType(source, R.id.cardview_order_status, "field 'cardOrderStatus'", CardView.class);
        target.lnrStatusDetails = Utils.findRequiredViewAsType(source, R.id.lnr_status_section, "field 'lnrStatusDetails'", LinearLayout.class);
        target.inputBaleNumber = Utils.findRequiredViewAsType(source, R.id.input_bale_number, "field 'inputBaleNumber'", TextInputLayout.class);
        target.edtBaleNumber = Utils.findRequiredViewAsType(source, R.id.edt_bale_number, "field 'edtBaleNumber'", EditText.class);
        // The switch is the app's own EnhancedSwitch type, so the layout has to declare that class
        // for the cast to succeed.
        target.switchBela = Utils.findRequiredViewAsType(source, 2131299097, "field 'switchBela'", EnhancedSwitch.class);
        target.relSwitch = Utils.findRequiredViewAsType(source, R.id.rel_switch, "field 'relSwitch'", RelativeLayout.class);

        // The settle control is typed as the com.digi TextView rather than a Button, yet still
        // receives a click listener.
        view = Utils.findRequiredView(source, R.id.btn_settle, "field 'btnSettle' and method 'onSettleClick'");
        target.btnSettle = Utils.castView(view, R.id.btn_settle, "field 'btnSettle'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettleClick();
            }
        });

        // The settle info icon has its own handler, so it is separate from the settle action
        // itself.
        view = Utils.findRequiredView(source, R.id.img_settle_info, "field 'imgSettleInfo' and method 'onSettleInfoClick'");
        target.imgSettleInfo = Utils.castView(view, R.id.img_settle_info, "field 'imgSettleInfo'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettleInfoClick();
            }
        });
        // lnrBtm is bound by type only and has no listener.
        target.lnrBtm = Utils.findRequiredViewAsType(source, 2131297974, "field 'lnrBtm'", LinearLayout.class);

        // The add-material button and the floating action button bound next both call
        // onAddItemClick. Either one starts the same add-item flow.
        view = Utils.findRequiredView(source, 2131296516, "field 'btnAddMaterial' and method 'onAddItemClick'");
        target.btnAddMaterial = Utils.castView(view, 2131296516, "field 'btnAddMaterial'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddItemClick();
            }
        });

        // The floating button is a material FloatingActionButton. Its debounce flag is shared with
        // the inline button, so tapping both quickly fires only once.
        view = Utils.findRequiredView(source, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating' and method 'onAddItemClick'");
        target.btnAddMaterialFloating = Utils.castView(view, R.id.btn_add_material_floating, "field 'btnAddMaterialFloating'", FloatingActionButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddItemClick();
            }
        });
        // rvMaterial is one of several RecyclerViews bound here: design, packing slip, status,
        // material, pending stock, pending material and settle. Adapters are attached by the
        // activity, not here.
        target.rvMaterial = Utils.findRequiredViewAsType(source, 2131298879, "field 'rvMaterial'", RecyclerView.class);
        // This id comes from the com.digi library's R class, so the layout must use that library's
        // scrollView id for the lookup to succeed.
        target.scrollView = Utils.findRequiredViewAsType(source, com.digi.R.id.scrollView, "field 'scrollView'", StickyNestedScrollView.class);

        // The order picker field forwards taps to onOrderClick. Its wrapper is bound right after
        // it.
        view = Utils.findRequiredView(source, 2131297097, "field 'edtOrder' and method 'onOrderClick'");
        target.edtOrder = Utils.castView(view, 2131297097, "field 'edtOrder'", EditText.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOrderClick();
            }
        });
        target.inputOrder = Utils.findRequiredViewAsType(source, R.id.input_order, "field 'inputOrder'", TextInputLayout.class);

        // The clear icon and its enclosing layout both call onImgClearClick, so a tap on the icon
        // or anywhere in the surrounding area clears.
        view = Utils.findRequiredView(source, R.id.img_clear, "field 'imgClear' and method 'onImgClearClick'");
        target.imgClear = Utils.castView(view, R.id.img_clear, "field 'imgClear'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgClearClick();
            }
        });

        // Both the container and the icon inside it carry listeners. With the shared debounce
        // flag, a single tap handled by both still triggers the handler only once per frame.
        view = Utils.findRequiredView(source, R.id.lnr_img_clear, "field 'lnrClear' and method 'onImgClearClick'");
        target.lnrClear = Utils.castView(view, R.id.lnr_img_clear, "field 'lnrClear'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgClearClick();
            }
        });
        // These views show who created and who last modified the order. They are bound by type
        // only.
        target.lnrCreate = Utils.findRequiredViewAsType(source, 2131298001, "field 'lnrCreate'", LinearLayout.class);
        target.txtCreatedBy = Utils.findRequiredViewAsType(source, 2131299442, "field 'txtCreatedBy'", TextView.class);
        target.txtModifiyBy = Utils.findRequiredViewAsType(source, 2131299616, "field 'txtModifiyBy'", TextView.class);
        // The pending stock card and its two lists are bound here. Visibility is left to the
        // activity.
        target.cardPendingStock = Utils.findRequiredViewAsType(source, R.id.card_pending_stock, "field 'cardPendingStock'", CardView.class);
        target.rvPendingStock = Utils.findRequiredViewAsType(source, R.id.rv_pending_stock, "field 'rvPendingStock'", RecyclerView.class);
        target.rvPendingMaterial = Utils.findRequiredViewAsType(source, R.id.rv_pending_material, "field 'rvPendingMaterial'", RecyclerView.class);

        // The pending info control is a TextView acting as a button and forwards to
        // onPendingInfoClick.
        view = Utils.findRequiredView(source, R.id.btn_pending_info, "field 'btnPendingInfo' and method 'onPendingInfoClick'");
        target.btnPendingInfo = Utils.castView(view, R.id.btn_pending_info, "field 'btnPendingInfo'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPendingInfoClick();
            }
        });
        // These settle views are bound by type only and have no handlers.
        target.txtPendingTitle = Utils.findRequiredViewAsType(source, R.id.txt_pending_title, "field 'txtPendingTitle'", TextView.class);
        target.rvSettle = Utils.findRequiredViewAsType(source, R.id.rv_settle, "field 'rvSettle'", RecyclerView.class);
        target.cardSettle = Utils.findRequiredViewAsType(source, R.id.card_settle, "field 'cardSettle'", CardView.class);
        target.lnrSettle = Utils.findRequiredViewAsType(source, 2131298225, "field 'lnrSettle'", LinearLayout.class);
        target.txtSettleDate = Utils.findRequiredViewAsType(source, R.id.txt_settle_date, "field 'txtSettleDate'", TextView.class);
        target.lnrPackingDts = Utils.findRequiredViewAsType(source, R.id.lnr_packing_dts, "field 'lnrPackingDts'", LinearLayout.class);
        target.lnrPendingMain = Utils.findRequiredViewAsType(source, R.id.lnr_pending_main, "field 'lnrPendingMain'", LinearLayout.class);

        // The packing details button opens details via onPackingDtlsClick. The edit packing button
        // bound next uses a different handler, onPackingSlipClick.
        view = Utils.findRequiredView(source, R.id.btn_packing_dtls, "field 'btnPackingDtls' and method 'onPackingDtlsClick'");
        target.btnPackingDtls = Utils.castView(view, R.id.btn_packing_dtls, "field 'btnPackingDtls'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPackingDtlsClick();
            }
        });

        // onPackingSlipClick is a different method from onCreatePackingSlipClick, which is bound
        // to btnPacking above.
        view = Utils.findRequiredView(source, R.id.btn_edit_packing, "field 'btnEditPacking' and method 'onPackingSlipClick'");
        target.btnEditPacking = Utils.castView(view, R.id.btn_edit_packing, "field 'btnEditPacking'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPackingSlipClick();
            }
        });

        // Printing the packing slip has its own handler, separate from the pending print icon
        // bound further down.
        view = Utils.findRequiredView(source, R.id.btn_print_packing_slip, "field 'btnPrintPackingSlip' and method 'onPrintPackingSlipClick'");
        target.btnPrintPackingSlip = Utils.castView(view, R.id.btn_print_packing_slip, "field 'btnPrintPackingSlip'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrintPackingSlipClick();
            }
        });

        // The field and id spelling panding is used as it stands, and both must match the activity
        // field and layout id.
        view = Utils.findRequiredView(source, R.id.btn_panding_dtls, "field 'btnPandingDtls' and method 'onPendingDtlsClick'");
        target.btnPandingDtls = Utils.castView(view, R.id.btn_panding_dtls, "field 'btnPandingDtls'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPendingDtlsClick();
            }
        });
        // txtStock is found here in the activity layout, apart from the adapter's per-row
        // txt_stock cell.
        target.txtStock = Utils.findRequiredViewAsType(source, R.id.txt_stock, "field 'txtStock'", TextView.class);
        // The transport name is an AutoCompleteTextView inside a TextInputLayout. Both are bound
        // by type only.
        target.atcTransportName = Utils.findRequiredViewAsType(source, 2131296436, "field 'atcTransportName'", AutoCompleteTextView.class);
        target.inputTransportName = Utils.findRequiredViewAsType(source, 2131297836, "field 'inputTransportName'", TextInputLayout.class);
        target.lnrManualOrderNo = Utils.findRequiredViewAsType(source, 2131298091, "field 'lnrManualOrderNo'", RelativeLayout.class);
        target.btnInputTypeChallan = Utils.findRequiredViewAsType(source, 2131299418, "field 'btnInputTypeChallan'", TextView.class);
        // The organization spinner is an AppCompatSpinner. Its items and selection listener are
        // set by the activity.
        target.sp_org = Utils.findRequiredViewAsType(source, R.id.sp_org, "field 'sp_org'", AppCompatSpinner.class);
        target.txt_print = Utils.findRequiredViewAsType(source, R.id.txt_print, "field 'txt_print'", TextView.class);
        // These three totals are display-only and have no listeners.
        target.txtTotalDesign = Utils.findRequiredViewAsType(source, 2131299916, "field 'txtTotalDesign'", TextView.class);
        target.txtTotalOrderPrice = Utils.findRequiredViewAsType(source, 2131299927, "field 'txtTotalOrderPrice'", TextView.class);
        target.txtTotalOrderPcs = Utils.findRequiredViewAsType(source, 2131299925, "field 'txtTotalOrderPcs'", TextView.class);

        // The pending print and share icons are AppCompatImageView widgets, each with its own
        // API-triggering handler.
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

        // The call and message icons forward to separate handlers. The method name
        // onImgMesavgeCustomer is used exactly as declared on the activity.
        view = Utils.findRequiredView(source, 2131297362, "field 'imgCall' and method 'onImgCallCustomer'");
        target.imgCall = Utils.castView(view, 2131297362, "field 'imgCall'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgCallCustomer();
            }
        });

        view = Utils.findRequiredView(source, 2131297477, "field 'imgMesg' and method 'onImgMesavgeCustomer'");
        target.imgMesg = Utils.castView(view, 2131297477, "field 'imgMesg'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgMesavgeCustomer();
            }
        });

        // The customer orders icon gets a listener of its own, apart from the customer name
        // field's onCustomerClick.
        view = Utils.findRequiredView(source, R.id.img_customer_orders, "field 'imgCustomerOrders' and method 'onCustomerOrdersClick'");
        target.imgCustomerOrders = Utils.castView(view, R.id.img_customer_orders, "field 'imgCustomerOrders'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCustomerOrdersClick();
            }
        });

        // The LR number container and its EditText are bound by type only. The toggle bound next
        // switches the LR input type through onChangeLrInputClick.
        target.linerLrNo = Utils.findRequiredViewAsType(source, 2131298077, "field 'linerLrNo'", RelativeLayout.class);
        target.edtLrNo = Utils.findRequiredViewAsType(source, 2131297071, "field 'edtLrNo'", EditText.class);

        view = Utils.findRequiredView(source, 2131299420, "field 'btnInputTypeLr' and method 'onChangeLrInputClick'");
        target.btnInputTypeLr = Utils.castView(view, 2131299420, "field 'btnInputTypeLr'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeLrInputClick();
            }
        });

        // These layouts and btnViewCustomerDtls are bound by type only, so btnViewCustomerDtls
        // gets no listener here despite its name.
        target.relTotalItem = Utils.findRequiredViewAsType(source, 2131298272, "field 'relTotalItem'", RelativeLayout.class);
        target.rel_prgs = Utils.findRequiredViewAsType(source, 2131298755, "field 'rel_prgs'", RelativeLayout.class);
        target.btnViewCustomerDtls = Utils.findRequiredViewAsType(source, R.id.btn_view_dtls, "field 'btnViewCustomerDtls'", ImageView.class);

        // The video row and its watch-now text both call onWatchTraingVideoClick(v). Unlike the
        // other handlers, this one receives the tapped view, so it can tell which element was
        // used.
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
        // The customer city text and discount field are bound by type only and have no handlers.
        target.txtCustCity = Utils.findRequiredViewAsType(source, R.id.txt_cust_city, "field 'txtCustCity'", TextView.class);
        target.edtDiscount = Utils.findRequiredViewAsType(source, R.id.edt_discount, "field 'edtDiscount'", EditText.class);

        // This view is required but stored in no field. It exists here only to deliver taps to
        // onRetryClick along with the tapped view.
        view = Utils.findRequiredView(source, 2131296632, "method 'onRetryClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryClick(v);
            }
        });
    }

    public void unbind() {
    }
}
