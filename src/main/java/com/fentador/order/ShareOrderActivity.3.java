package com.fentador.order;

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
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.BaseToolbarActivity;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.UnitsMaster;
import com.fentador.ItemCallback;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import com.fentador.StringCallback;
import com.fentador.logging.AppLog;
import com.fentador.welcomevastra.AppRater;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.OnSettleListener,
        OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OnDesignActionListener, ItemCallback, OnScrollStateListener,
        AddTakaDialogFragment.OnTakaAddListener {

    private PackingSlipAdapter sizeAdapter;
    private OrderDesignAdapter designAdapter;

    private CustomerModel customer;


    EnhancedSwitch switchBela;


    private Dialog progressDialog;
    Button btnSave;


    RelativeLayout lnrMain;


    /**
     * The id stays "0" until a bale number has been fetched.
     */
    private String baleNumberId = "0", baleNumber = "";
    private String orderNumber = "";
    private String orderId = "0";
    private long lastClickTime = 0;
    private ArrayList<UnitsMaster> units;


    public int selectedMaterialIndex = 0;
    private boolean isAdjusted;
    private boolean isDataChanged;
    private String createdByName = "";

    TextInputLayout inputBaleNumber;
    EditText edtBaleNumber;


    // Requests the next free bale number and fills it in while the bale switch is on.
    private void fetchBaleNumber() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);

        ApiClient.sendRequest("bale_number", JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
            @Override
            public void onResult(ErrorResponse error, BaseResponse response) {
                // Marked as changed on every result, errors included.
                isDataChanged = true;
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    JSONObject json;
                    AppLog.logError("response", " = " + response);
                    try {
                        json = new JSONObject(response.getData().toString());
                        // The switch is read when the response arrives, not when it was sent. If
                        // it was turned off in the meantime, the fetched number is dropped and the
                        // input error is hidden.
                        if (switchBela.isChecked()) {
                            baleNumber = json.optString("bale_number");
                            edtBaleNumber.setText(baleNumber);
                            // The stored id comes from "number", while the shown text comes from
                            // "bale_number".
                            baleNumberId = json.optString("number");
                            AppUtils.showInputError(inputBaleNumber, null);
                        } else {
                            AppUtils.hideInputError(inputBaleNumber, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    private void finishWithResult() {
        // Waits 300 ms before returning RESULT_OK and closing.
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 300);
    }


    /**
     * Position in imageModels of the next image to check.
     */
    int imageUploadIndex = 0;
    ArrayList<ImageModel> imageModels;


    // Uploads the local note images one after another, then completes the save.
    private void uploadNextImage() {
        // Ends once the index passes the last image or the list is null; an empty list goes
        // straight to completing the save.
        if (imageModels != null && imageUploadIndex <= (imageModels.size() - 1)) {
            // Names containing "http" are taken as already uploaded, so they are skipped and the
            // next index is checked at once.
            if (!imageModels.get(imageUploadIndex).getImageName().contains("http")) {

                int locationType;
                // Gen type 6 uploads with location type 18; every other gen type uses 19.
                if (imageModels.get(imageUploadIndex).getGenType() == 6) {
                    locationType = 18;
                } else {
                    locationType = 19;
                }
                uploadNotesImage(imageModels.get(imageUploadIndex).getImageName(), imageModels.get(imageUploadIndex).getTransactionTypeId(), locationType, imageModels.get(imageUploadIndex).getNoteId());
            } else {
                imageUploadIndex++;
                uploadNextImage();
            }
        } else {
            onDataRefreshed();
            AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            showProgress(false);
            // The button label decides the outcome. In update mode the order id and creator name
            // are returned and the screen closes; after a first save the order is reloaded and the
            // screen switches to update mode.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent();
                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                    intent.putExtra("extra_order", createdByName);
                    setResult(RESULT_OK, intent);
                    finish();
                }, 300);
            } else {
                loadOrderDetail(false);
                setupUpdateMode();

                // The counter only grows while the app is not rated. The rater is called on the
                // third creation and on every creation after it until that flag is set.
                if (PrefsStore.getBoolean("key_have_already_rated_app", false) == false) {
                    PrefsStore.setInt("key_salesorder_created_count", PrefsStore.getIntOrZero("key_salesorder_created_count") + 1);

                    if (PrefsStore.getIntOrZero("key_salesorder_created_count") >= 3) {
                        new AppRater().trackCreation(ShareOrderActivity.this, 2);
                    }
                }
            }

        }
    }


}
