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
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.Logger;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import com.fentador.welcomevastra.AppRater;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.OnSettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.OnTakaAddedListener {

	private Dialog loadingDialog;
	private i_2 designArray;
	private boolean baleNumberFetched;

	Button btnSave;
	EditText edtBaleNumber;
	TextInputLayout inputBaleNumber;
	RelativeLayout lnrMain;
	private PackingSlipAdapter itemAdapter;
	ArrayList<ImageModel> imageList;
	EnhancedSwitch switchBela;
	private CustomerModel customer;
	private boolean isEditing;
	private long lastClickTime = 0L;
	private String customerSearchText = "";
	private List<OrderDesignModel> designList = new ArrayList<>();
	int imageIndex = 0;
	private String baleNumberId = "0";
	private String agentIdText = "";
	private String orderNumber = "";
	private String orderId = "0";
	private boolean hasChanges = false;
	public int selectedPosition = -1;

	private void fetchBaleNumber() {
		// When offline, no request is made and baleNumberFetched keeps its previous value.
		if (!StringUtils.isNetworkAvailable(this)) {
			AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
			return;
		}
		loadingDialog = null;
		showProgress(true);
		ApiClient.request("bale_number", JobCardApplication.getApiClient().getPackingslipBaleNumber(AppUtils.getUdid(),
				PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {
			@Override
			public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
				// The flag is set on every response, including errors, so it records that an
				// attempt finished, not that it succeeded.
				baleNumberFetched = true;
				showProgress(false);
				if (errorResponse != null) {
					AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
				} else if (baseResponse != null && baseResponse.getData() != null) {
					Logger.logError("response", " = " + baseResponse);
					try {
						JSONObject object = new JSONObject(baseResponse.getData().toString());
						// The switch is read when the response arrives. If it was turned off
						// meanwhile, the fetched number is ignored and only the field error is
						// cleared.
						if (switchBela.isChecked()) {
							agentIdText = object.optString("bale_number");
							edtBaleNumber.setText(agentIdText);
							baleNumberId = object.optString("number");
							AppUtils.setInputError(inputBaleNumber, null);
						} else {
							AppUtils.clearFieldError(inputBaleNumber, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
				}
			}
		});
	}

	private void finishAfterDelay() {
		new Handler().postDelayed(() -> {
			setResult(RESULT_OK);
			finish();
		}, 300);
	}

	// Uploads the local images one by one (remote "http" images are skipped), then completes the save.
	private void saveImagesInOrder() {
		// An empty or null list goes straight to completion. Remote entries advance imageIndex
		// here, while a local upload leaves it unchanged in this method.
		if (imageList != null && imageIndex <= imageList.size() - 1) {
			if (!imageList.get(imageIndex).getImageName().contains("http")) {
				// A genType of 6 passes 18 to the upload, and any other value passes 19.
				uploadNoteImage(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(), imageList.get(imageIndex).getGenType() == 6 ? 18 : 19, imageList.get(imageIndex).getNoteId());
			} else {
				imageIndex++;
				saveImagesInOrder();
			}
		} else {
			setupUpdateMode();
			AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
			showProgress(false);
			// The branch depends on the button's label, trimmed and compared ignoring case. That
			// label decides whether this save closes the screen or stays for a new entry.
			if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
				// After 300 ms, the order id and search text are returned to the caller with
				// RESULT_OK.
				new Handler().postDelayed(() -> {
					Intent intent = new Intent();
					intent.putExtra(DatabaseSchema.EXTRA_ORDER_ID, orderId);
					intent.putExtra("extra_order", customerSearchText);
					setResult(RESULT_OK, intent);
					finish();
				}, 300);
			} else {
				loadOrderDetails(false);
				processTransportName();
				// Until the app is marked as rated, every new-order save bumps the counter. From
				// the third save onward, for example when the count goes from 2 to 3,
				// trackCreation runs on each save.
				if (!PrefsStore.getBoolean("key_have_already_rated_app", false)) {
					PrefsStore.setInt("key_salesorder_created_count", PrefsStore.getIntOrZero("key_salesorder_created_count") + 1);
					if (PrefsStore.getIntOrZero("key_salesorder_created_count") >= 3) {
						new AppRater().trackCreation(this, 2);
					}
				}
			}
		}
	}

}
