package com.fentador.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.ItemCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DeleteOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.Logger;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding or updating an order. It saves the order, uploads its note images one by one,
 * fetches bale numbers and deletes orders through the API.
 */
public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    private Dialog loadingDialog;
    private boolean isDataChanged;
    private CustomerModel customer;
    private Timer timer = new Timer();
    private long lastClickTime = 0;
    private String challanNumber = "";
    private i_2 designArray;
    private List<OrderDesignModel> designList = new ArrayList<>();
    int imageIndex = 0;
    ArrayList<ImageModel> imageList;
    private PackingSlipAdapter colorPackingSlipAdapter;
    RelativeLayout lnrMain;
    Button btnSave;
    EnhancedSwitch switchBela;
    private boolean customerSelected;
    TextInputLayout inputBaleNumber;
    EditText edtBaleNumber;
    private String baleDefault = "0";
    private String agentName = "";
    private OrderModel orderModel;
    private String orderNumber = "";
    private String orderId = "0";
    private boolean isProcessing = false;
    /**
     * -1 means no row is selected yet.
     */
    public int selectedPosition = -1;

    private void deleteOrder() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        loadingDialog = null;
        setProgressVisible(true);

        // Without a loaded orderModel, the request is sent with order id "0".
        ApiClient.enqueue("delete_purchase", JobCardApplication.getApiClient().deleteOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new DeleteOrderRequest(orderModel != null ? String.valueOf(orderModel.getOrderId()) : String.valueOf(0))), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // The progress indicator is hidden before parsing, so a JSONException leaves no
                // spinner; it is only printed and the screen stays open.
                setProgressVisible(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, " " + jsonObject.optString("message"), "", 2, null, false);
                        // The result and finish are posted 500 ms later, so the success snackbar
                        // appears before the activity closes.
                        new Handler().postDelayed(() -> {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }, 500);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }

            }
        });
    }

    /**
     * loadBaleNumber fetches the next bale number.
     */
    private void loadBaleNumber() {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        loadingDialog = null;
        setProgressVisible(true);

        ApiClient.enqueue("bale_number", JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {

                // This is set on every response, including errors, before the result is checked.
                isDataChanged = true;
                setProgressVisible(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());

                        // The returned numbers are used only while the switch is on. They fill the
                        // field and lock it. When the switch is off, the field is unlocked and the
                        // response is ignored.
                        if (switchBela.isChecked()) {
                            // agentName receives the "bale_number" value shown in the field, while
                            // baleDefault keeps the separate "number" value.
                            agentName = jsonObject.optString("bale_number");
                            edtBaleNumber.setText(agentName);
                            baleDefault = jsonObject.optString("number");

                            AppUtils.lockInput(inputBaleNumber, null);
                        } else {
                            AppUtils.unlockInput(inputBaleNumber, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });

    }

    /**
     * finishWithResult triggers activity exit with a result code.
     */
    private void finishWithResult() {
        // The RESULT_OK result and finish run 300 ms after this call, not at once.
        new Handler().postDelayed(() -> {
            setResult(Activity.RESULT_OK);
            finish();
        }, 300);
    }


    /**
     * uploadImages handles the recursive upload of multiple images sequentially.
     */
    private void uploadImages() {

        // An empty or null list ends the chain at once: with size 0, index 0 is already past size
        // - 1. Each call handles one entry, so imageIndex must only move forward or the chain
        // restarts.
        if (imageList == null || imageIndex > imageList.size() - 1) {
            callTransport();

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            setProgressVisible(false);
            // The save button's label decides the mode. Under the "update" label, the order id and
            // challan number go back to the caller. Otherwise the saved order is reloaded and the
            // screen switches to update mode.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent();
                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                    intent.putExtra("extra_order", challanNumber);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }, 300);
            } else {
                fetchOrderDetail(false);
                setupUpdateMode();
            }
            return;
        }
        // Entries whose name contains "http" are skipped and the chain goes straight to the next
        // index; only the other entries reach uploadNoteImage.
        if (imageList.get(imageIndex).getImageName().contains("http")) {
            imageIndex++;
            uploadImages();
        } else {

            uploadNoteImage(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(), imageList.get(imageIndex).getGenType() == 6 ? 18 : 19, imageList.get(imageIndex).getNoteId());
        }

    }

}
