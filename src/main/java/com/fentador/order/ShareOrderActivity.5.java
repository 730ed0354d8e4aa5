package com.fentador.order;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.Logger;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {


    private double totalAmount = 0.0, orderTotal = 0.0;

    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();


    private String customerMobile;

    private boolean hidePrice;

    com.digi.EditText edtCustomerName;

    com.digi.EditText edtDate;

    com.digi.EditText edtOrderNo;

    com.digi.EditText edtManualOrderNo;

    com.digi.EditText edtComment;

    AutoCompleteTextView atcTransportName;

    com.digi.EditText edtAgentName;

    com.digi.EditText edtDiscount;


    com.digi.EditText edtExpectedDate;

    RelativeLayout rel_prgs;

    private String otherOrgId = "";

    private int currentStep = 0;


    private OrderDesignAdapter designAdapter;
    private PackingSlipAdapter sizeAdapter;

    private i_2 designDialog;
    private i_2 materialDialog;
    private i_2 packingDialog;

    private Timer searchTimer = new Timer();


    /**
     * Resets currentStep to 0 first. When key_pdf_options is 1 the user picks from the print
     * options; any other value prints type 5 directly, with the second flag false only when
     * key_pdf_print_options is 1.
     */
    @Override
    public void onInfoClick() {
        super.onInfoClick();
        currentStep = 0;
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
            AppUtils.showPdfPrintOptions(this, this);
        } else {
            printType = 5;
            printOrderSlip5(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 0);
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * Cancelling the timer drops any pending search, so an earlier query cannot run after the list
     * is reset with the empty query. The progress view is hidden either way.
     */
    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        if (searchTimer != null) searchTimer.cancel();
        scheduleSearch("");
        rel_prgs.setVisibility(View.GONE);
    }

    /**
     * printType must be set before printing, since it is not passed to printOrderSlip5.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        printType = 1;
        printOrderSlip5(true, true, 0);
    }


    private String customerId = "";

    private String agentId = "";

    private String orderId = "0";

    private String masterId = "";

    public int selectedMaterialIndex = 0;

    private ArrayList<UnitsMaster> units;

    private OrderModel orderModel;

    private int printType = 0;


    /**
     * Only the positive button reopens the order; the negative button just dismisses the dialog.
     */
    public void showCopyOrderDialog() {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    reopenOrder();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * Rebuilds the image list from the adapter items before logging, so the logged size matches
     * the current items. Does nothing while designAdapter is null.
     */
    public void logImageSizes() {
        if (designAdapter != null) {
            designAdapter.setImageList(JobSlipPreviewKt.toImageModels(designAdapter.getItems()));

            Logger.logErrorTrace(" image size > " + designAdapter.getImageList().size());
        }
    }

    /**
     * Builds the request from the current form fields. Any field whose getText() returns null
     * throws NullPointerException here instead of sending an empty value; the transport and
     * discount fields are read without that check.
     */
    public CreateSalesOrderRequest buildSalesOrderRequest() {
        // The order id comes from orderModel when one is loaded, otherwise from orderId, which is
        // "0" until set. A blank or whitespace-only discount is sent as "0".
        CreateSalesOrderRequest request = new CreateSalesOrderRequest(
                orderModel == null ? orderId : String.valueOf(orderModel.getOrderId()), customerId,
                Objects.requireNonNull(edtCustomerName.getText()).toString(),
                Objects.requireNonNull(edtOrderNo.getText()).toString(),
                Objects.requireNonNull(edtManualOrderNo.getText()).toString(),
                AppUtils.formatDate(Objects.requireNonNull(edtDate.getText()).toString(), true),
                AppUtils.formatDate(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false)
                , hidePrice ? "4" : "1", agentId,
                Objects.requireNonNull(edtAgentName.getText()).toString()
                , Objects.requireNonNull(edtComment.getText()).toString(), atcTransportName.getText().toString(),
                otherOrgId,
                designDialog,
                materialDialog,
                packingDialog,
                !StringUtils.isEmpty(edtDiscount.getText().toString().trim()) ? edtDiscount.getText().toString().trim() : "0"
        );


        return request;
    }

}
