/*
 * Edits one reminder, a description plus a date-time. The form starts blank for a new reminder or
 * is filled from the RemindDataModel passed as extra_data. The date field takes no typing:
 * onDateClick opens a date picker, onValueSelected follows with a date-time picker, and
 * onValueChanged writes the result. addClick validates and calls saveReminder, the delete icon
 * goes through confirmDelete to deleteReminder, and both requests close the screen with RESULT_OK
 * after a short delay. remindId ties both requests to the reminder being edited.
 */
package com.fentador;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddRemindRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.RemindDataModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindMeActivity extends BaseToolbarActivity implements StringCallback, View.OnFocusChangeListener {
  RelativeLayout relMain;

  EditText edtDesc;

  EditText edtDate;

  TextInputLayout inputDesc;

  TextInputLayout inputDate;

  Button btnSave;
  /**
   * Stays 0 for a new reminder. In edit mode it holds the id sent with save and delete requests.
   */
  int remindId = 0;
  private Dialog progressDialog;
  /**
   * Processed flag of the edited reminder; a value of 1 hides the save button.
   */
  private int processed;

  private void deleteReminder() {
    // Checked before the dialog is shown, so no progress dialog opens when offline.
    if (!StringUtils.isNetworkAvailable(RemindMeActivity.this)) {
      AppUtils.showSnackbar(RemindMeActivity.this, relMain, getString(R.string.error_internet),
              "", 1, null, false);
      return;
    }
    showProgress(true);

    ApiCallback callback = new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse error, BaseResponse response) {
        if (error != null) {
          showProgress(false);
          AppUtils.showSnackbar(RemindMeActivity.this, relMain, error.getMessage(),
                  "", 1, null, false);
          return;
        }
        // A response without data is reported as a generic error.
        if ((response != null) && (response.getData() != null)) {
          Logger.logErrorTrace(response.toString());
          try {
            // Any data that parses as a JSON object counts as success; only its message field is
            // shown, and an empty text appears if it is missing.
            JSONObject object = new JSONObject(response.getData().toString());
            showProgress(false);
            AppUtils.showSnackbar(RemindMeActivity.this, relMain, object.optString("message"),
                    "", 2, null, false);


            // The 300 ms delay keeps the snackbar on screen briefly before closing. RESULT_OK
            // makes the reminder list reload.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
              setResult(RESULT_OK);
              finish();


            }, 300);
          } catch (JSONException e) {
            e.printStackTrace();
            showProgress(false);
            AppUtils.showSnackbar(RemindMeActivity.this, relMain,
                    getString(R.string.something_went_wrong), "", 1, null, false);
          }

        } else {
          showProgress(false);
          AppUtils.showSnackbar(RemindMeActivity.this, relMain,
                  getString(R.string.something_went_wrong), "", 1, null, false);
        }
      }

    };

    ApiClient.enqueue("deleteremindmeapi", JobCardApplication.getApiClient().deleteRemindMe(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), remindId), callback);

  }


  private void populateFields() {
    edtDesc.setOnFocusChangeListener(this);

    // The date field cannot take typed input; its text comes from the stored reminder or from the
    // pickers.
    edtDate.setFocusableInTouchMode(false);
    edtDate.setCursorVisible(false);


    if (getIntent().getSerializableExtra("extra_data") != null) {
      RemindDataModel remindDataModel = (RemindDataModel) getIntent().getSerializableExtra("extra_data");
      remindId = remindDataModel.getUserRemindId();
      edtDesc.setText(remindDataModel.getDescription());
      // Server dates in yyyy-MM-dd'T'HH:mm:ss are shown as dd-MMM-yyyy HH:mm:ss, the pattern
      // onDateClick and the request builder read back.
      edtDate.setText(AppUtils.formatDate(remindDataModel.getRemindDate(),
              "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
      btnSave.setText(getString(R.string.update));
      setRightMenuIcon(R.drawable.ic_delete_white_24dp);
      processed = remindDataModel.getProcessed();
      // Reminders marked processed (value 1) can be viewed and deleted but not saved again.
      if (processed != 1) {
        btnSave.setVisibility(View.VISIBLE);
      } else {
        btnSave.setVisibility(View.GONE);
      }
    } else {
      // A new reminder has nothing to delete, so the delete icon is hidden.
      hideRightMenu();
    }


  }

  private void saveReminder() {

    // There is no network check here because addClick does it before calling.
    showProgress(true);

    ApiCallback callback = new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse error, BaseResponse response) {
        if (error != null) {
          showProgress(false);
          AppUtils.showSnackbar(RemindMeActivity.this, relMain, error.getMessage(),
                  "", 1, null, false);
          return;
        }
        if ((response != null) && (response.getData() != null)) {
          Logger.logErrorTrace(response.toString());

          try {
            JSONObject object = new JSONObject(response.getData().toString());
            showProgress(false);
            AppUtils.showSnackbar(RemindMeActivity.this, relMain, object.optString("message"),
                    "", 2, null, false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {

                setResult(RESULT_OK);
                finish();

              }
            }, 300);
          } catch (JSONException e) {
            e.printStackTrace();
            showProgress(false);
            AppUtils.showSnackbar(RemindMeActivity.this, relMain,
                    getString(R.string.something_went_wrong), "", 1, null, false);
          }

        } else {
          showProgress(false);
          AppUtils.showSnackbar(RemindMeActivity.this, relMain,
                  getString(R.string.something_went_wrong), "", 1, null, false);
        }
      }

    };
    // One endpoint serves insert and update. The request carries remindId, which is 0 unless the
    // screen was opened for an existing reminder.
    ApiClient.enqueue("setRemind", JobCardApplication.getApiClient().insertUpdateRemindMe(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildRemindRequest()), callback);

  }

  private void clearDescriptionError() {
    inputDesc.setError(null);
    inputDesc.setErrorEnabled(false);
  }

  @Override
  public void onBackClick() {
    super.onBackClick();
    onBackPressed();

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_remind_me);
    ButterKnife.bind(this);
    initToolbar();
    setToolbarTitle(getString(R.string.remind_me));
    showBackButton();
    populateFields();
  }


  @Override
  public void onDateClick() {
    StringUtils.hideKeyboard(RemindMeActivity.this);
    Date initDate;
    // The current field text, in the display pattern, seeds the picker. Empty or unparsable text
    // falls back to the current time.
    if (!StringUtils.isEmpty(edtDate.getText().toString())) {
      SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
      try {
        initDate = formatter.parse(edtDate.getText().toString());
      } catch (ParseException e) {
        initDate = new Date();
        e.printStackTrace();
      }
    } else {
      initDate = new Date();
    }
    AppUtils.showDatePicker(RemindMeActivity.this, initDate, "dd-MMM-yyyy",this, new Date());
  }


  @Override
  public void onFocusChange(View view, boolean b) {
    // Leaving the description field clears its error message.
    switch (view.getId()) {
      case R.id.edt_desc:
        if (!b) {
          inputDesc.setError(null);
          inputDesc.setErrorEnabled(false);
        }
    }
  }

  @Override
  public void onRightMenuClick(View v) {
    super.onRightMenuClick(v);
    confirmDelete();
  }

  public void addClick(View view) {
    StringUtils.hideKeyboard(RemindMeActivity.this);
    relMain.requestFocus();
    clearDescriptionError();


    // Checks run in order: description, date, then network. Only the first failure is reported,
    // and only when all pass does saveReminder run.
    if (StringUtils.isEmpty(edtDesc.getText().toString())) {
      edtDesc.requestFocus();
      inputDesc.setErrorEnabled(true);
      inputDesc.setError(getString(R.string.error_description));
    } else if (StringUtils.isEmpty(edtDate.getText().toString())) {
      inputDate.setErrorEnabled(true);
      inputDate.setError(getString(R.string.error_date));
    } else if (!StringUtils.isNetworkAvailable(RemindMeActivity.this)) {
      AppUtils.showSnackbar(RemindMeActivity.this, relMain, getString(R.string.error_internet),
              "", 1, null, false);
    } else {

      saveReminder();
    }
  }

  @Override
  public void onValueSelected(String value) {
    // The picked date goes to the date-time picker, with this activity passed as its callback.
    AppUtils.showDateTimePicker(RemindMeActivity.this, value, null,false,this);
  }

  @Override
  public void onValueChanged(String value) {
    edtDate.setText(value);
  }

  /**
   * Each show replaces the stored dialog reference, so every show needs one hide before the next
   * show, or the earlier dialog can no longer be dismissed.
   */
  public void showProgress(boolean show) {
    if (show)
      progressDialog = StringUtils.showProgressDialog(RemindMeActivity.this, false);
    else
      StringUtils.dismissProgressDialog(progressDialog);
  }

  public AddRemindRequest buildRemindRequest() {
    // The display text is converted by formatDateTimeDisplay for the request; the description is
    // sent as typed.
    AddRemindRequest addRemindRequest = new AddRemindRequest(remindId, edtDesc.getText().toString(),
           AppUtils.formatDateTimeDisplay(edtDate.getText().toString(), true));
    return addRemindRequest;
  }

  public void confirmDelete() {
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          // Only the positive button deletes; the confirmation closes first, and deleteReminder
          // then shows its own progress dialog.
          case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            deleteReminder();
            break;

          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      }
    };
    AppUtils.showAlertDialog(RemindMeActivity.this, getString(R.string.delete),
            getString(R.string.delete_reminder_details)
            , getString(R.string.yes)
            , getString(R.string.no)
            , listener
            , true,
            true);
  }

}
