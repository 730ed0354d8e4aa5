/*
 * Loads the organization's stored settings into switches and text fields, lets the user change
 * them, and sends them to the server. Each 0/1 field mirrors a switch through its listener, or
 * through a confirmation dialog for the color-wise and office-wise switches. onSaveClick checks
 * the GST/HSN pair and fills the stock quantities, then updateSettings sets the half GST rate and
 * HSN code before buildConfigurationRequest reads every field. A successful response is written
 * back into PrefsStore and the screen finishes with RESULT_OK. When the seven master tables are
 * empty, a deactivate path runs closeAccount2, which clears the session and opens login.
 */
package com.fentador.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.LoginActivity;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddConfigurationRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.AgentOrganizationTable;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.KarigarOrganizationTable;
import com.fentador.database.MaterialMasterTable;
import com.fentador.database.StaffMasterTable;
import com.fentador.database.SupplierOrganizationTable;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationActivity extends BaseToolbarActivity {
  /**
   * Set by updateSettings from the HSN field just before the request is built;
   * buildConfigurationRequest sends an empty string when it is empty.
   */
  private String hsnCode = "";
  /**
   * Half of the entered GST rate, sent as both CGST and SGST; typing 18 gives 9.0 for each.
   */
  private double gstHalfRate = 0.0d;
  /**
   * Filled by onSaveClick only while minimumStock is 1, otherwise reset to 0; sent as designQty.
   */
  private double designStockQty = 0.0d;
  /**
   * Counterpart of designStockQty for materials, sent as materialQty.
   */
  private double materialStockQty = 0.0d;
  /**
   * Each of these flags holds 0 or 1; most are sent as strings, while colorWise goes as an int and
   * minimumStock goes inside the nested stock object.
   */
  private int readyToDispatch = 0;
  /**
   * Written to key_pdf_with_image after a successful save.
   */
  private int pdfWithImage = 0;
  private int designWiseTaka = 0;
  private int restrictStock = 0;
  private int pieceStock = 0;
  private int officeWiseSeq = 0;
  private int colorWise = 0;
  private int minimumStock = 0;

  CardView cardTax;
  CardView lnrNotifyData;
  Button btnSaveBottom;
  Button btnSave;
  EditText edtGstTax;
  EditText edtHsnCode;
  RelativeLayout lnrMain;
  LinearLayout lnr_deactivate;
  EditText edtDesignStock;
  EditText edtMaterialStock;
  LinearLayout lnrOfficewise;
  LinearLayout lnrDesignTaka;
  LinearLayout lnrAddPieceStock;
  EnhancedSwitch eswitchColorWise;
  EnhancedSwitch eswitchOfficewise;
  EnhancedSwitch eswitchDesignTaka;
  EnhancedSwitch eswitchDispatch;
  EnhancedSwitch eswitchRestrictStock;
  EnhancedSwitch eswitchPieceStock;
  EnhancedSwitch eswitchMinimumStock;
  TextInputLayout tilGst;
  TextInputLayout tilHsnCode;
  AppCompatImageView imgOfficewise;
  AppCompatImageView imgColorWiseInfo;
  AppCompatImageView imgMinimumStock;
  AppCompatImageView imgDesignTakaInfo;
  AppCompatImageView imgDispatchcInfo;
  AppCompatImageView imgPieceStockInfo;

  /**
   * Created by showProgress(true) and dismissed by showProgress(false); each API call shows it
   * before enqueueing and hides it first thing in its callback.
   */
  private Dialog progressDialog;

  /**
   * One-button help dialog: the negative label is empty and either button only dismisses, so no
   * setting changes.
   */
  private void showInfoDialog(String message, String informative) {
    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
        case DialogInterface.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
      }
    };
    AppUtils.showAlertDialog(this, message, informative, getString(R.string.ok),
      "", dialogClickListener, true, true);
  }

  /**
   * Sends the close-account request with the stored auth token. A response whose data carries a
   * message is only shown as an alert and the session is kept. Any other data resets the session,
   * wipes preferences and restarts at LoginActivity.
   */
  private void closeAccount2() {
    showProgress(true);
    ApiClient.enqueue("closeAccountApi", JobCardApplication.getApiClient().closeAccount(AppUtils.getApiHeader(),
      PrefsStore.getString("key_auth_token")), new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
        // Hidden before any branch runs, so the spinner is gone even when the response is an error
        // or fails to parse.
        showProgress(false);
        if (errorResponse != null) {
          AppUtils.showSnackbar(ConfigurationActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
        } else if (baseResponse != null && baseResponse.getData() != null) {
          Logger.logInfo(baseResponse.toString());
          try {
            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
            // Returning here skips the session reset, so the user stays signed in and on this
            // screen.
            if (jsonObject.has("message")) {
              showAlert(jsonObject.getString("message"));
              return;
            }
            // The session and preferences are cleared before LoginActivity starts, so login opens
            // with no stored token or settings.
            AppUtils.resetUserSession();
            PrefsStore.clear();
            Intent intent2 = new Intent(ConfigurationActivity.this, LoginActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK with CLEAR_TASK makes LoginActivity the root of a fresh task, so Back
            // cannot return to this screen.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent2);
            finish();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          AppUtils.showSnackbar(ConfigurationActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
        }
      }
    });
  }

  /**
   * Copies each stored setting into its field and control. Each switch gets its starting state
   * before its listener is attached, so setting that state cannot run the listener. Must run after
   * the views are bound.
   */
  private void loadSettings() {
    // updateSettings stores this flag as a string such as "1", so it is parsed back to an int; an
    // empty value keeps the default 0.
    if (!StringUtils.isEmpty(PrefsStore.getString("is_ready_dispatch"))) {
      readyToDispatch = Integer.parseInt(PrefsStore.getString("is_ready_dispatch"));
    }
    AppUtils.setSwitchColor(eswitchDispatch, readyToDispatch == 1);
    eswitchDispatch.setCheckedProgrammatically(readyToDispatch == 1);
    eswitchDispatch.setOnCheckedChangeListener((bv, isChecked) -> {
      eswitchDispatch.setCheckedProgrammatically(isChecked);
      AppUtils.setSwitchColor(eswitchDispatch, isChecked);
      if (isChecked) {
        readyToDispatch = 1;
      } else {
        readyToDispatch = 0;
      }
    });
    // Piece stock is stored as an int by updateSettings, so it is read with getInt and a default
    // of 0.
    pieceStock = PrefsStore.getInt("is_piece_stock", 0);
    eswitchPieceStock.setCheckedProgrammatically(pieceStock == 1);
    AppUtils.setSwitchColor(eswitchPieceStock, pieceStock == 1);
    eswitchPieceStock.setOnCheckedChangeListener((bv, isChecked) -> {
      eswitchPieceStock.setCheckedProgrammatically(isChecked);
      AppUtils.setSwitchColor(eswitchPieceStock, isChecked);
      if (isChecked) {
        pieceStock = 1;
      } else {
        pieceStock = 0;
      }
    });
    // The stored rate is the full GST (twice SGST). The field is filled only when the rate is
    // above zero, so 0 leaves it blank.
    double gstTax = 0.0d;
    if (!StringUtils.isEmpty(AppUtils.getGstRate(this))) {
      gstTax = Double.parseDouble(AppUtils.getGstRate(this));
    }
    if (gstTax > 0.0d) {
      edtGstTax.setText(AppUtils.formatDecimal(gstTax));
      // Moves the cursor to the end of the text that was just set.
      edtGstTax.setSelection(edtGstTax.getText().toString().trim().length());
    } else {
      edtGstTax.setText("");
    }
    if (!StringUtils.isEmpty(PrefsStore.getString("key_is_design_wise_taka"))) {
      designWiseTaka = Integer.parseInt(PrefsStore.getString("key_is_design_wise_taka"));
    }
    eswitchDesignTaka.setCheckedProgrammatically(designWiseTaka == 1);
    AppUtils.setSwitchColor(eswitchDesignTaka, designWiseTaka == 1);
    eswitchDesignTaka.setOnCheckedChangeListener((bv, isChecked) -> {
      eswitchDesignTaka.setCheckedProgrammatically(isChecked);
      AppUtils.setSwitchColor(eswitchDesignTaka, isChecked);
      if (isChecked) {
        designWiseTaka = 1;
      } else {
        designWiseTaka = 0;
      }
    });
    if (!StringUtils.isEmpty(PrefsStore.getString("key_is_restrict_stock"))) {
      restrictStock = Integer.parseInt(PrefsStore.getString("key_is_restrict_stock"));
    }
    // Color-wise is stored as a boolean, so it is turned into the 0/1 form that the request uses.
    if (PrefsStore.getBoolean("key_is_color", false)) {
      colorWise = 1;
    } else {
      colorWise = 0;
    }
    eswitchColorWise.setCheckedProgrammatically(colorWise == 1);
    // isChecked() was just set from colorWise == 1, so the color matches the stored flag.
    AppUtils.setSwitchColor(eswitchColorWise, eswitchColorWise.isChecked());
    eswitchRestrictStock.setCheckedProgrammatically(restrictStock == 1);
    AppUtils.setSwitchColor(eswitchRestrictStock, restrictStock == 1);
    eswitchRestrictStock.setOnCheckedChangeListener((bv, isChecked) -> {
      eswitchRestrictStock.setCheckedProgrammatically(isChecked);
      AppUtils.setSwitchColor(eswitchRestrictStock, isChecked);
      if (isChecked) {
        restrictStock = 1;
      } else {
        restrictStock = 0;
      }
    });

    // These two containers are hidden in every case, yet the design-taka flag and GST value loaded
    // here are still sent on save.
    lnrDesignTaka.setVisibility(View.GONE);
    cardTax.setVisibility(View.GONE);

    // The switch stays enabled only while the stored value is 0, so a sequence already switched on
    // at the server cannot be changed here.
    officeWiseSeq = PrefsStore.getInt("key_is_office_wise_seq");
    lnrOfficewise.setVisibility(PrefsStore.getBoolean("key_is_office_available", false) ? View.VISIBLE : View.GONE);
    eswitchOfficewise.setEnabled(officeWiseSeq == 0);
    AppUtils.tintSwitchDigi(eswitchOfficewise, officeWiseSeq == 1);
    eswitchOfficewise.setCheckedProgrammatically(officeWiseSeq == 1);
    // From 0, turning the switch on waits for showOfficeWiseDialog, which sets both the switch and
    // the field. The else branch runs only after the dialog has set 1 during this visit, and
    // switching off again puts the field back to 0.
    eswitchOfficewise.setOnCheckedChangeListener((bv, isChecked) -> {
      if (officeWiseSeq == 0) {
        showOfficeWiseDialog(getString(R.string.office_wise_sequence), getString(R.string.office_wise_sequence_alert_msg));
      } else {
        eswitchOfficewise.setCheckedProgrammatically(isChecked);
        AppUtils.setSwitchColor(eswitchOfficewise, isChecked);
        officeWiseSeq = 0;
      }
    });
    // Turning color-wise on waits for the user's answer in showColorWiseDialog; turning it off
    // takes effect at once.
    eswitchColorWise.setOnCheckedChangeListener((bv, isChecked) -> {
      if (isChecked) {
        showColorWiseDialog(getString(R.string.show_color_wise), getString(R.string.show_color_wise_msg), true);
      } else {
        colorWise = 0;
        AppUtils.setSwitchColor(eswitchColorWise, isChecked);
      }
    });

    // Stored as an int (0 or 1) from the server's isEnable value; the quantity card is visible
    // only when it is 1.
    minimumStock = PrefsStore.getInt("key_is_minimum_stock");
    Logger.logInfo("minimumStock = " + minimumStock);
    eswitchMinimumStock.setCheckedProgrammatically(minimumStock == 1);
    AppUtils.setSwitchColor(eswitchMinimumStock, minimumStock == 1);
    lnrNotifyData.setVisibility(minimumStock == 1 ? View.VISIBLE : View.GONE);

    // Stored as a formatted number, or "" when zero or absent. An empty value leaves stockDesign
    // at 0 and the field blank.
    String minimumStockDesignQty = PrefsStore.getString("key_minimum_stock_design");
    double stockDesign = 0.0d;
    if (!StringUtils.isEmpty(minimumStockDesignQty) || Objects.equals(minimumStockDesignQty, "0")) {
      stockDesign = Double.parseDouble(minimumStockDesignQty);
    }
    if (stockDesign > 0.0d) {
      edtDesignStock.setText(AppUtils.formatDecimal(stockDesign));
      edtDesignStock.setSelection(Objects.requireNonNull(edtDesignStock.getText()).length());
    } else {
      edtDesignStock.setText("");
    }


    // Same handling as the design quantity, for the material minimum.
    String minimumStockMateroalQty = PrefsStore.getString("key_minimum_stock_material");
    double stockMaterial = 0.0d;
    if (!StringUtils.isEmpty(minimumStockMateroalQty) || Objects.equals(minimumStockMateroalQty, "0")) {
      stockMaterial = Double.parseDouble(minimumStockMateroalQty);
    }
    if (stockMaterial > 0.0d) {
      edtMaterialStock.setText(AppUtils.formatDecimal(stockMaterial));
      edtMaterialStock.setSelection(Objects.requireNonNull(edtMaterialStock.getText()).length());
    } else {
      edtMaterialStock.setText("");
    }
    // Turns a lone "." into "0." so a later parseDouble gets a number. The setText call runs this
    // watcher again, but the text is then "0." and nothing more changes.
    edtDesignStock.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (Objects.requireNonNull(edtDesignStock.getText()).toString().trim().equalsIgnoreCase(".")) {
          edtDesignStock.setText("0.");
          edtDesignStock.setSelection(edtDesignStock.getText().toString().trim().length());
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    // Same lone "." guard for the material quantity field.
    edtMaterialStock.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (Objects.requireNonNull(edtMaterialStock.getText()).toString().trim().equalsIgnoreCase(".")) {
          edtMaterialStock.setText("0.");
          edtMaterialStock.setSelection(edtMaterialStock.getText().toString().trim().length());
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    // Moves focus to the main layout so no text field holds focus when the screen opens.
    lnrMain.requestFocus();
    // Both quantity fields are cleared on every toggle, so enabling starts blank and disabling
    // leaves nothing to send.
    eswitchMinimumStock.setOnCheckedChangeListener((bv, isChecked) -> {
      eswitchMinimumStock.setCheckedProgrammatically(isChecked);
      AppUtils.setSwitchColor(eswitchMinimumStock, isChecked);
      if (isChecked) {
        minimumStock = 1;
        lnrNotifyData.setVisibility(View.VISIBLE);
        edtMaterialStock.setText("");
        edtDesignStock.setText("");
      } else {
        edtMaterialStock.setText("");
        edtDesignStock.setText("");
        minimumStock = 0;
        lnrNotifyData.setVisibility(View.GONE);
      }
    });

    // Account can only be deactivated while no master data exists
    if (!(JobCardApplication.database.getRecordCount(KarigarOrganizationTable.tableName) > 0
      || JobCardApplication.database.getRecordCount(CustomerOrganizationTable.tableName) > 0
      || JobCardApplication.database.getRecordCount(AgentOrganizationTable.tableName) > 0
      || JobCardApplication.database.getRecordCount(StaffMasterTable.tableName) > 0
      || JobCardApplication.database.getRecordCount(SupplierOrganizationTable.tableName) > 0
      || JobCardApplication.database.getRecordCount(DesignMasterTable.tableName) > 0
      || JobCardApplication.database.getRecordCount(MaterialMasterTable.tableName) > 0)) {
      // With deactivation offered, the top save button is shown in place of the bottom one; the
      // else branch does the reverse.
      lnr_deactivate.setVisibility(View.VISIBLE);
      btnSaveBottom.setVisibility(View.GONE);
      btnSave.setVisibility(View.VISIBLE);
    } else {
      lnr_deactivate.setVisibility(View.GONE);
      btnSaveBottom.setVisibility(View.VISIBLE);
      btnSave.setVisibility(View.GONE);
    }
    // Lone "." guard for the GST field, the same rule that onSaveClick checks before saving.
    edtGstTax.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (Objects.requireNonNull(edtGstTax.getText()).toString().trim().equalsIgnoreCase(".")) {
          edtGstTax.setText("0.");
          edtGstTax.setSelection(edtGstTax.getText().toString().trim().length());
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // Shows the stored HSN code, or blank when none is stored, with the cursor at the end.
    edtHsnCode.setText(!StringUtils.isEmpty(PrefsStore.getString("key_hsn_code")) ? PrefsStore.getString("key_hsn_code") : "");
    edtHsnCode.setSelection(edtHsnCode.getText().toString().trim().length());
  }

  /**
   * Clears both input errors so that onSaveClick can show at most the one error it finds.
   */
  private void clearValidationErrors() {
    tilGst.setError(null);
    tilGst.setErrorEnabled(false);
    tilHsnCode.setError(null);
    tilHsnCode.setErrorEnabled(false);
    lnrMain.requestFocus();
  }

  /**
   * Expects onSaveClick to have checked the inputs. For example, "18" in the GST field gives
   * gstHalfRate 9.0, and an empty field gives 0.0. The callback writes the server's values back to
   * preferences so loadSettings shows them next time.
   */
  private void updateSettings() {
    showProgress(true);
    hsnCode = Objects.requireNonNull(edtHsnCode.getText()).toString().trim();
    gstHalfRate = !StringUtils.isEmpty(edtGstTax.getText().toString()) ? Double.parseDouble(edtGstTax.getText().toString()) / 2.0d : 0.0d;
    Logger.logInfo("hsnCode = " + hsnCode);
    // The request is built here from the fields as they are when the call is enqueued.
    ApiClient.enqueue("updateOrganizationSettings", JobCardApplication.getApiClient().updateOrganizationSettings(AppUtils.getApiHeader(),
      PrefsStore.getString("key_auth_token"), buildConfigurationRequest()), new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
        showProgress(false);
        if (errorResponse != null) {
          AppUtils.showSnackbar(ConfigurationActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
        } else if (baseResponse != null && baseResponse.getData() != null) {
          Logger.logInfo(baseResponse.toString());
          try {
            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
            JSONObject innerObjectTax = new JSONObject(baseResponse.getData().toString());
            JSONObject innerObjectMinimumStock = new JSONObject(baseResponse.getData().toString());
            // The server returns the split tax, so the full rate is stored as twice SGST: SGST 9
            // is saved as the formatted 18. A missing or zero SGST stores "0".
            if (innerObjectTax.has("tax")) {
              JSONObject innerObjectTax1 = innerObjectTax.optJSONObject("tax");
              if (innerObjectTax1.optDouble("SGST", 0.0) > 0.0) {
                PrefsStore.put("key_gst_rate", AppUtils.formatDecimal(innerObjectTax1.optDouble("SGST", 0.0) * 2.0));
              } else {
                PrefsStore.put("key_gst_rate", "0");
              }
            }
            PrefsStore.put("key_pdf_with_image", pdfWithImage);
            JSONObject obsettings = new JSONObject(baseResponse.getData().toString());
            // Each flag is updated only when its key is in the response; otherwise the stored
            // value stays as it was.
            if (obsettings.has("ready_to_dispatch")) {
              readyToDispatch = Integer.parseInt(obsettings.optString("ready_to_dispatch", "0"));
              // Stored as a string so that loadSettings can read it with getString and parse it.
              PrefsStore.put("is_ready_dispatch", obsettings.optString("ready_to_dispatch", "0"));
            }
            if (obsettings.has("is_design_wise_taka")) {
              designWiseTaka = Integer.parseInt(obsettings.optString("is_design_wise_taka", "0"));
              PrefsStore.put("key_is_design_wise_taka", obsettings.optString("is_design_wise_taka", "0"));
            }
            if (obsettings.has("is_restrict_stock")) {
              restrictStock = Integer.parseInt(obsettings.optString("is_restrict_stock", "0"));
              PrefsStore.put("key_is_restrict_stock", obsettings.optString("is_restrict_stock", "0"));
            }
            if (jsonObject.has("is_piece_stock")) {
              pieceStock = Integer.parseInt(obsettings.optString("is_piece_stock", "0"));
              // Piece stock and office sequence are stored as ints, to match the getInt reads in
              // loadSettings.
              PrefsStore.put("is_piece_stock", obsettings.optInt("is_piece_stock", 0));
            }
            if (jsonObject.has("number_master_status")) {
              officeWiseSeq = Integer.parseInt(obsettings.optString("number_master_status", "0"));
              PrefsStore.put("key_is_office_wise_seq", obsettings.optInt("number_master_status", 0));
            }
            if (jsonObject.has("is_color_config")) {
              colorWise = Integer.parseInt(obsettings.optString("is_color_config", "0"));
              // Stored as a boolean, to match the getBoolean read in loadSettings.
              PrefsStore.put("key_is_color", colorWise == 1);
            }
            // An empty or missing HSN code is stored as "".
            if (!StringUtils.isEmpty(jsonObject.optString("hsn_code"))) {
              PrefsStore.put("key_hsn_code", jsonObject.optString("hsn_code"));
            } else {
              PrefsStore.put("key_hsn_code", "");
            }
            // Quantities above zero are stored formatted; zero is stored as "", which loadSettings
            // shows as a blank field.
            if (innerObjectMinimumStock.has("minimum_stock_qty")) {
              JSONObject innerObjectMinimumStockQty = innerObjectMinimumStock.optJSONObject("minimum_stock_qty");
              PrefsStore.put("key_is_minimum_stock", innerObjectMinimumStockQty.optInt("isEnable", 0));
              if (innerObjectMinimumStockQty.optDouble("designQty", 0.0) > 0.0) {
                PrefsStore.put("key_minimum_stock_design", AppUtils.formatDecimal(innerObjectMinimumStockQty.optDouble("designQty", 0.0)));
              } else {
                PrefsStore.put("key_minimum_stock_design", "");
              }
              if (innerObjectMinimumStockQty.optDouble("materialQty", 0.0) > 0.0) {
                PrefsStore.put("key_minimum_stock_material", AppUtils.formatDecimal(innerObjectMinimumStockQty.optDouble("materialQty", 0.0)));
              } else {
                PrefsStore.put("key_minimum_stock_material", "");
              }
            }
            // Preferences are fully updated before these calls; RESULT_OK then tells the calling
            // screen that the settings were saved.
            AppUtils.applyStoredSettings(ConfigurationActivity.this);
            AppUtils.refreshLocalSettings(ConfigurationActivity.this);
            setResult(RESULT_OK);
            finish();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          AppUtils.showSnackbar(ConfigurationActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
        }
      }
    });
  }

  @Override
  public void onLeftMenuClick() {
    super.onLeftMenuClick();
    onBackPressed();
  }

  /**
   * Any exception from showing or dismissing the dialog is printed and ignored, so the calling
   * flow goes on.
   */
  public void showProgress(boolean show) {
    try {
      if (show) {
        progressDialog = StringUtils.showProgressDialog(this, false);
      } else {
        StringUtils.dismissProgressDialog(progressDialog);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Packs every field into the request. The tax object carries the half rate as both CGST and SGST
   * with is_inclusive fixed at 1: an 18 entry becomes CGST 9 and SGST 9. The minimum-stock flag
   * and quantities go in a nested object.
   */
  public AddConfigurationRequest buildConfigurationRequest() {
    JsonObject taxSettingsObject = new JsonObject();
    taxSettingsObject.addProperty("CGST", (double) gstHalfRate);
    taxSettingsObject.addProperty("SGST", (double) gstHalfRate);
    taxSettingsObject.addProperty("is_inclusive", (int) 1);

    JsonObject minimumStockQty = new JsonObject();
    minimumStockQty.addProperty("isEnable", minimumStock);
    minimumStockQty.addProperty("designQty", designStockQty);
    minimumStockQty.addProperty("materialQty", materialStockQty);
    Logger.logInfo("minimumStockQty = " + minimumStockQty);

    return new AddConfigurationRequest(taxSettingsObject,
      String.valueOf(readyToDispatch),
      String.valueOf(designWiseTaka),
      String.valueOf(restrictStock),
      String.valueOf(pieceStock),
      String.valueOf(officeWiseSeq), !StringUtils.isEmpty(hsnCode) ? hsnCode : "", colorWise, minimumStockQty);
  }

  /**
   * Opens the color-wise text with flagYesNo false, so its buttons leave colorWise and the switch
   * unchanged.
   */
  public void onColorWiseInfoClick() {
    showColorWiseDialog(getString(R.string.show_color_wise), getString(R.string.show_color_wise_msg), false);
  }

  /**
   * Views are bound before loadSettings, which reads and changes them.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_config);
    ButterKnife.bind(this);
    bindViews();

    setTitleText(getString(R.string.configuration));
    hideRightMenu();
    setBackArrowIcon();

    loadSettings();
  }

  /**
   * Checks the network before asking for confirmation; only the positive answer calls
   * closeAccount2.
   */
  public void onDeactivateClick() {
    if (!StringUtils.isNetworkAvailable(this)) {
      AppUtils.showSnackbar(ConfigurationActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
    } else {
      DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            closeAccount2();
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      };
      AppUtils.showAlertDialog(ConfigurationActivity.this, getString(R.string.deactivate_acnt), getString(R.string.deactivate_acnt_mesg),
        getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true);
    }
  }

  public void onDesignWiseTakaInfoClick() {
    showHelpDialog(getString(R.string.taka_details_in_design), getString(R.string.taka_details_in_design_msg));
  }

  public void onDispactchInfoClick() {
    showInfoDialog(getString(R.string.ready_for_dispatch), getString(R.string.ready_dispatch_msg));
  }

  public void onMinimumStockInfoClick() {
    showInfoDialog(getString(R.string.minimum_stock_quantity), getString(R.string.minimum_stock_quantity_msg));
  }

  public void onOfficewiseInfoClick() {
    showInfoDialog(getString(R.string.office_wise_sequence), getString(R.string.office_wise_sequence_msg));
  }

  public void onPieceInfoClick() {
    showHelpDialog(getString(R.string.add_piece_stock), getString(R.string.add_piece_stock_msg));
  }

  public void onRestrictStockInfoClick() {
    showHelpDialog(getString(R.string.restrict_if_stock_is_less), getString(R.string.restrict_if_stock_is_less_msg));
  }

  /**
   * GST and HSN must both be filled or both be empty. A lone "." in GST becomes "0." and the save
   * stops, so a second tap is needed. With minimum stock on, each non-empty quantity is rounded
   * through formatDecimal, so "5.678" becomes formatDecimal's form of that number. An empty
   * quantity keeps the field's earlier value, which is 0 before any save.
   */
  public void onSaveClick() {
    lnrMain.requestFocus();
    clearValidationErrors();
    // This turns the lone "." into "0." before the GST/HSN checks and the call to updateSettings.
    if (Objects.requireNonNull(edtGstTax.getText()).toString().trim().equalsIgnoreCase(".")) {
      edtGstTax.setText("0.");
      edtGstTax.setSelection(edtGstTax.getText().toString().trim().length());
      return;
    }
    // HSN empty while GST is filled flags the HSN field; the next branch handles the reverse case.
    if (StringUtils.isEmpty(Objects.requireNonNull(edtHsnCode.getText()).toString().trim()) && !StringUtils.isEmpty(Objects.requireNonNull(edtGstTax.getText()).toString().trim())) {
      tilHsnCode.setErrorEnabled(true);
      tilHsnCode.setError(getString(R.string.error_hsn_code));
      edtHsnCode.requestFocus();
    } else if (!StringUtils.isEmpty(edtHsnCode.getText().toString().trim()) && StringUtils.isEmpty(Objects.requireNonNull(edtGstTax.getText()).toString().trim())) {
      tilGst.setErrorEnabled(true);
      tilGst.setError(getString(R.string.error_gst));
      edtGstTax.requestFocus();
    } else if (!StringUtils.isNetworkAvailable(this)) {
      AppUtils.showSnackbar(ConfigurationActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
    } else {
      if (minimumStock == 1) {
        if (!StringUtils.isEmpty(Objects.requireNonNull(edtDesignStock.getText()).toString())) {
          designStockQty = Double.parseDouble(AppUtils.formatDecimal(Double.parseDouble(edtDesignStock.getText().toString())));
        }
        if (!StringUtils.isEmpty(Objects.requireNonNull(edtMaterialStock.getText()).toString())) {
          materialStockQty = Double.parseDouble(AppUtils.formatDecimal(Double.parseDouble(edtMaterialStock.getText().toString())));
        }
      } else {
        // With minimum stock off, both quantities are sent as 0.
        minimumStock = 0;
        materialStockQty = 0.0d;
        designStockQty = 0.0d;
      }
      updateSettings();
    }
  }

  public void onSwitchClick() {

  }

  /**
   * Shows a server message under the alert title with a single OK button; the flag it passes is
   * false, where the help dialogs pass true.
   */
  public void showAlert(String message) {
    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
        case DialogInterface.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
      }
    };
    AppUtils.showAlertDialog(this, getString(R.string.alert), message, getString(R.string.ok),
      "", dialogClickListener, false, true);
  }

  /**
   * Same one-button, dismiss-only dialog as showInfoDialog, used for the design-taka, piece-stock
   * and restrict-stock help.
   */
  private void showHelpDialog(String message, String informative) {
    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
        case DialogInterface.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
      }
    };
    AppUtils.showAlertDialog(this, message, informative, getString(R.string.ok),
      "", dialogClickListener, true, true);
  }

  /**
   * With flagYesNo true, this is the confirmation from the switch: OK sets colorWise to 1 and
   * turns the switch on, and No sets it to 0 and turns it back off. With false, the negative label
   * is empty and neither button changes anything.
   */
  private void showColorWiseDialog(String message, String informative, boolean flagYesNo) {
    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          if (flagYesNo) {
            colorWise = 1;
            eswitchColorWise.setCheckedProgrammatically(true);
            AppUtils.setSwitchColor(eswitchColorWise, true);
          }
          break;
        case DialogInterface.BUTTON_NEGATIVE:
          if (flagYesNo) {
            colorWise = 0;
            eswitchColorWise.setCheckedProgrammatically(false);
            AppUtils.setSwitchColor(eswitchColorWise, false);
          }
          dialog.dismiss();
          break;
      }
    };
    AppUtils.showAlertDialog(this, message, informative, getString(R.string.ok),
      flagYesNo ? getString(R.string.no) : "", dialogClickListener, true, true);
  }

  /**
   * Confirms turning office-wise sequence on: Yes sets the switch and officeWiseSeq to 1, and No
   * turns the switch back off and sets 0. The flag it passes is false, as in showAlert.
   */
  private void showOfficeWiseDialog(String message, String informative) {
    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          eswitchOfficewise.setCheckedProgrammatically(true);
          AppUtils.setSwitchColor(eswitchOfficewise, true);
          officeWiseSeq = 1;
          dialog.dismiss();
          break;
        case DialogInterface.BUTTON_NEGATIVE:
          eswitchOfficewise.setCheckedProgrammatically(false);
          AppUtils.setSwitchColor(eswitchOfficewise, false);
          officeWiseSeq = 0;
          dialog.dismiss();
          break;
      }
    };
    AppUtils.showAlertDialog(this, message, informative, getString(R.string.yes),
      getString(R.string.no), dialogClickListener, false, true);
  }

}
