package com.fentador.order;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.StringCallback;
import com.fentador.api.request.CreateSalesOrderRequest;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnSelectionListener, c_2.i_2, OnPositionChangeListener, OnItemDeleteListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private OrderDesignAdapter designAdapter;
    private i_2 designArray = null;
    private i_2 extraInfoTwo = null;
    private i_2 extraInfoThree = null;
    private OrderModel orderModel;
    private boolean isEditMode;

    AutoCompleteTextView atcTransportName;
    EditText edtAgentName;
    EditText edtComment;
    EditText edtCustomerName;
    EditText edtDate;
    EditText edtDiscount;
    EditText edtExpectedDate;
    EditText edtManualOrderNo;
    EditText edtOrderNo;

    private OrderController orderController;
    private String orgName;

    private double totalAmount = 0.0;
    private double totalDiscAmt = 0.0;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private String otherOrgId = "";
    private int colorPosition = 0;

    private Timer timer = new Timer();

    private String customerId = "";
    private String baleDefault = "0";
    private String agentId = "";
    private String orderId = "0";
    private String masterId = "";
    private boolean hasChanges = false;
    public int selectedIndex = -1;

    private ArrayList<String> designIds = new ArrayList<>();

    private int fetchMode = 0;
    private String lastQuery = "";

    @Override
    public void onInfoClick() {
        super.onInfoClick();
        // Expired users stop here, before any print state changes.
        if (AppUtils.handleExpiredUser(this)) return;

        // The colour index restarts at 0 on every print request.
        colorPosition = 0;
        // When key_pdf_options is 1 the user picks print options in a dialog. Any other value
        // prints straight away.
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {

            AppUtils.showPdfPrintOptions(this, this);

        } else {
            AppUtils.logEventWithParam(this, "print_pdf_order", "Create sales order", "order print");
            // fetchMode is set before printing, so 5 marks this print path and onShareClick uses
            // 1.
            fetchMode = 5;
            // The second flag is false only when key_pdf_print_options is 1 and true for any other
            // value.
            printOrderSlip3(false, (PrefsStore.getIntOrZero("key_pdf_print_options") == 1) ? false : true, 0, 0);
        }
    }

    @Override
    public void onBackNavigation() {
        super.onBackNavigation();
        onBackPressed();
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // This cancels any pending delayed search before deciding whether to run a new one.
        if (timer != null) timer.cancel();
        // The search is rerun with an empty query only if a non-empty query was used before.
        if (!StringUtils.isEmpty(lastQuery)) {
            scheduleDesignSearch("");
        }
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        if (AppUtils.handleExpiredUser(this)) return;
        fetchMode = 1;
        printOrderSlip3(true, true, 0, 0);
    }

    public void showCopyOrderDialog() {
        // Only the yes and no buttons are handled. Any other button does nothing.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // yes button
                    reopenForEdit();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // no button
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.copy), getString(R.string.copy_order_mesg), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    public void updatePhotoPreview() {
        if (designAdapter != null) {
            // The image list is rebuilt from the current designs, so it follows any edits to the
            // list.
            designAdapter.setImageList(JobSlipPreviewKt.toImageModels(designAdapter.getDesignList()));
            Logger.logErrorTrace(" image size > " + designAdapter.getImageList().size());
        }
    }

    /**
     * Order id comes from the loaded order when there is one, otherwise from orderId, which stays
     * "0" unless set elsewhere. Edit mode sends type "4" and a new order sends "1". A blank or
     * whitespace-only discount is sent as "0". Every field except transport name goes through
     * requireNonNull, so a null getText() throws here instead of sending an empty value.
     */
    public CreateSalesOrderRequest buildSalesOrderRequest() {
        CreateSalesOrderRequest request;
        request = new CreateSalesOrderRequest(orderModel != null ? String.valueOf(orderModel.getOrderId()) : orderId, customerId, Objects.requireNonNull(edtCustomerName.getText()).toString(), Objects.requireNonNull(edtOrderNo.getText()).toString(), Objects.requireNonNull(edtManualOrderNo.getText()).toString(), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true), AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtExpectedDate.getText()).toString(), false), isEditMode ? "4" : "1", agentId,
                Objects.requireNonNull(edtAgentName.getText()).toString(), Objects.requireNonNull(edtComment.getText()).toString(), atcTransportName.getText().toString(), otherOrgId, designArray, extraInfoTwo, extraInfoThree, !StringUtils.isEmpty(edtDiscount.getText().toString().trim()) ? edtDiscount.getText().toString().trim() : "0");
        return request;
    }
}
