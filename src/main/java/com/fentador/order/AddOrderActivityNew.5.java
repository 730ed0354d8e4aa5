package com.fentador.order;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.AgentSelectListener;
import com.fentador.BaseActivity;
import com.fentador.ColorSelectListener;
import com.fentador.CustomerSelectListener;
import com.fentador.DateSelectListener;
import com.fentador.DesignSelectListener;
import com.fentador.PdfOptionListener;
import com.fentador.R;
import com.fentador.SizeSelectListener;
import com.fentador.TransportSelectListener;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobSlipListener;
import com.fentador.jobslip.preview.PreviewHelper;
import com.fentador.logging.Logger;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.Prefs;
import e.c.d.i_2;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

public class AddOrderActivityNew extends BaseActivity implements
        PdfOptionListener, DateSelectListener, JobSlipListener, View.OnFocusChangeListener,
        SettleDialogFragment.Callback, CustomerSelectListener, AgentSelectListener,
        c_2.i_2, TransportSelectListener, DesignSelectListener, DesignAdapter.Listener,
        ColorSelectListener, SizeSelectListener, AddTakaDialogFragment.Callback {


    private OrderModel orderModel;
    private double totalQuantity = 0, runningTotal = 0;
    private int printMode;
    private i_2 designArray;
    private i_2 colorTableHelper;
    private i_2 extraThree;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();

    private String pdfLang;
    private String otherOrgId = "";
    private boolean fromPackingSlip;
    private int currentPage;
    public int selectedPosition = -1;
    private Timer autoSaveTimer = new Timer();
    private DesignAdapter designAdapter;
    private OrderItemAdapter itemAdapter;
    private String customerId = "", baleNumberId = "0", agentId = "", orderId = "0";
    private String challanCategoryId = "";
    private boolean isAutoSave = false;

    private ArrayList<String> addedDesignIds = new ArrayList<>();
    private String lastSearch = "";

    EditText edtComment;

    EditText edtCustomerName, edtOrderNo, edtManualOrderNo, edtDiscount;
    EditText edtAgentName, edtDate;
    EditText edtExpectedDate;

    AutoCompleteTextView atcTransportName;

    @Override
    public void onPdfClicked() {
        super.onPdfClicked();
        if (AppUtils.isClickBlocked(this))
            return;

        // Reset to the first page so each export starts from page 0.
        currentPage = 0;
        int mode = Prefs.getInt("key_pdf_options");
        // An option value of 1 lets the user pick the output through a dialog. Any other value
        // exports straight away using printMode 5.
        if (mode == 1) {
            AppUtils.showPdfOptionsDialog(this, this);
        } else {
            String dob = "print_pdf_order";
            AppUtils.logEvent(this, dob, "Create sales order", "order print");
            printMode = 5;
            // The second argument is true unless "key_pdf_print_options" equals 1. The first
            // argument is false here and true in onPrintClicked.
            printOrderSlip(false, Prefs.getInt("key_pdf_print_options") != 1, 0, 0);
        }
    }

    @Override
    public void onBackClicked() {
        super.onBackClicked();
        onBackPressed();
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();

        // Pending timer tasks are cancelled first so they cannot run after the search closes.
        if (autoSaveTimer != null)
            autoSaveTimer.cancel();

        // The list is reloaded with an empty query only when a search was applied, so closing an
        // unused search does nothing.
        if (!StringUtils.isEmpty(lastSearch)) {
            scheduleSearch("");
        }
    }

    @Override
    public void onPrintClicked() {
        super.onPrintClicked();
        if (!AppUtils.isClickBlocked(this)) {
            printMode = 1;
            printOrderSlip(true, true, 0, 0);
        }
    }

    public void j0() {
        // Only the positive and negative buttons are handled. Any other button leaves the dialog
        // as it is.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openOrderForEdit();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showConfirmDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    public void k0() {
        // Does nothing until the design adapter exists.
        if (designAdapter != null) {
            designAdapter.setImageList(PreviewHelper.toImageList(designAdapter.getDesignImages()));
            Logger.debug(" image size > " + designAdapter.getImageList().size());
        }
    }

    /**
     * Uses the stored orderId, "0" by default, when there is no orderModel. Throws
     * NullPointerException if any field wrapped in requireNonNull returns null text. Sends "4"
     * when the order comes from a packing slip, otherwise "1". A blank or whitespace-only discount
     * is sent as "0"; other discounts are sent trimmed.
     */
    public CreateSalesOrderRequest l0() {
        return new CreateSalesOrderRequest(orderModel == null ? orderId : String.valueOf(orderModel.getOrderId()),
                customerId, Objects.requireNonNull(edtCustomerName.getText()).toString(),
                Objects.requireNonNull(edtOrderNo.getText()).toString(),
                Objects.requireNonNull(edtManualOrderNo.getText()).toString(),
                AppUtils.formatDate(Objects.requireNonNull(edtDate.getText()).toString(), true),
                AppUtils.formatDate(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false),
                fromPackingSlip ? "4" : "1", agentId, Objects.requireNonNull(edtAgentName.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                atcTransportName.getText().toString(), otherOrgId,
                designArray, colorTableHelper, extraThree,
                StringUtils.isEmpty(edtDiscount.getText().toString().trim()) ? "0" : edtDiscount.getText().toString().trim());
    }
}
