package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSpinner;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.Gson;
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
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.welcomevastra.AppRater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseToolbarActivity implements
    OnRefreshListener, StringCallback, JobslipActionListener,
    View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
    OnItemChildClickListener, OnItemDeleteListener, OnSelectionListener,
    OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback,
    OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener, c_2.i_2 {

  AppCompatSpinner sp_org;
  TextView txt_print;
  ArrayList<ImageModel> imageList;
  RelativeLayout lnrMain;
  private OrderDesignAdapter designAdapter;
  private ArrayList<OrganizationModel> organizationList;
  private RawMaterialAdapter materialAdapter;
  private boolean isNoteAdded = false;
  private boolean isColorWise;
  private boolean colorMode;
  private String otherOrgId = "";
  private int colorPosition = 0;
  private List<OrderDesignModel> designList = new ArrayList<>();
  private Dialog loadingDialog;
  private int selectedDesignIndex = -1;
  private int lastClickedPosition = -1;
  private String agentName = "";
  private String orderNumber = "";
  private String orderId = "0", masterId = "";
  private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
  private boolean isFromConnection = false;
  private boolean hasChanges = false;
  public int selectedItemPosition = -1;
  private ArrayList<String> designIds = new ArrayList<>();
  private ArrayList<String> addedMaterialIds = new ArrayList<>();
  private int fetchMode = 0;
  private int delayFactor = 1;
  private PackingSlipAdapter colorPackingSlipAdapter;
  boolean isChecked;

  private void setupOrgSpinner(int selectedPosition) {
    ArrayAdapter<OrganizationModel> sp_adapter = new ArrayAdapter<>(this,
        android.R.layout.simple_spinner_item, organizationList);
    sp_adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
    sp_org.setAdapter(sp_adapter);
    sp_org.setSelection(selectedPosition);
    sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (organizationList != null && organizationList.size() > 0) {
          // The size check stops a callback on an empty list from indexing into it.
          otherOrgId = organizationList.get(position).getOtherOrgId();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

  }

  @Override
  public void onRefresh() {
    // A pull to refresh saves the order rather than reloading it.
    onSaveClick();
  }

  /**
   * Asks for confirmation, then copies the first size quantity (color-wise mode) or the
   * first color quantity (otherwise) to the rest of the design.
   */
  private void showCopyConfirmDialog(int designPosition, int colorPosition) {

    StringUtils.hideSoftKeyboard(this);
    DialogInterface.OnClickListener myListener = (dialog, which) -> {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          // Colorwise copies the first size quantity into every size of one color. For example, a
          // first size of 4 across 5 sizes gives a color total of 20.
          if (isColorWise) {
            ArrayList<SizeModel> sizeList =
                designAdapter.getData().get(designPosition).getColorList().get(colorPosition)
                    .getColor().getSizeList();
            Logger.logErrorTrace(" >>> " + sizeList.size());
            // This is a shallow copy, so setQuantity also changes the SizeModel objects already
            // held by the color.
            ArrayList<SizeModel> arrayList = new ArrayList<>(sizeList);
            if (arrayList.size() > 0) {
              double totalQty = 0.0;
              double qty = arrayList.get(0).getQuantity();
              for (int i = 0; i < arrayList.size(); i++) {
                arrayList.get(i).setQuantity(qty);
                totalQty += qty;
              }

              designAdapter.getData().get(designPosition).getColorList().get(colorPosition)
                  .getColor().setColorTotal(totalQty);
              updateDesignTotal(designPosition);
              designAdapter.getData().get(designPosition).getColorList().get(colorPosition)
                  .getColor().setSizeList(arrayList);
              updateTotalQuantity(designAdapter.getData());
            }

            designAdapter.notifyItemChanged(designPosition);
          } else {
            // Index 0 copies onto itself. Quantity is set from the color quantity as well, so the
            // two fields stay equal.
            for (int i = 0; i < designAdapter.getData().get(designPosition).getColorList()
                .size(); i++) {
              designAdapter.getData().get(designPosition).getColorList().get(i).getColor()
                  .setColorQuantity(designAdapter.getData().get(designPosition)
                      .getColorList().get(0).getColor().getColorQuantity());
              designAdapter.getData().get(designPosition).getColorList().get(i).getColor()
                  .setQuantity(designAdapter.getData().get(designPosition)
                      .getColorList().get(0).getColor().getColorQuantity());
            }

            updateDesignTotal(designPosition);
            updateTotalQuantity(designAdapter.getData());
            designAdapter.notifyItemChanged(designPosition);
          }
          dialog.dismiss();
          break;

        case DialogInterface.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
      }
    };

    String message = getString((isColorWise) ?
        R.string.copy_alert_single_color : R.string.copy_alert_single_card);
    AppUtils.showAlertDialog(this, getString(R.string.copy_design), message,
        getString(R.string.yes), getString(R.string.no), myListener, true, true);
  }

  /**
   * Only the design at lastClickedPosition is touched, and only in color mode with a position
   * inside designList. Incoming colors are matched by color id, so every existing color needs a
   * non-null id because equals is called on it.
   */
  private void mergeColorsIntoDesign(ArrayList<ColorExpandableItem> updatedColorList) {
    boolean isExistingColor;
    if (colorMode && lastClickedPosition != -1 && lastClickedPosition < designList.size()) {
      ArrayList<ColorExpandableItem> colorList = designList.get(lastClickedPosition).getColorList();
      ArrayList<ColorExpandableItem> mergeList = new ArrayList<>();

      if (updatedColorList != null) {
        for (int i = 0; i < updatedColorList.size(); i++) {
          isExistingColor = false;
          for (int j = 0; j < colorList.size(); j++) {
            if (colorList.get(j).getColor().getColorId().equals(
                updatedColorList.get(i).getColor().getColorId())) {
              isExistingColor = true;
              // A positive quantity overwrites both quantity fields and leaves the price as it
              // was. A price is taken only when the quantity is zero or less. With zero quantity
              // and zero price, the existing color stays unchanged.
              if (updatedColorList.get(i).getColor().getColorQuantity() > 0) {
                colorList.get(j).getColor().setColorQuantity(
                    updatedColorList.get(i).getColor().getColorQuantity());
                colorList.get(j).getColor().setQuantity(
                    updatedColorList.get(i).getColor().getColorQuantity());
              } else if (updatedColorList.get(i).getColor().getPrice() > 0) {
                colorList.get(j).getColor().setPrice(
                    updatedColorList.get(i).getColor().getPrice());
              }
              break;
            }
          }
          if (!isExistingColor) {
            mergeList.add(updatedColorList.get(i));
          }
        }
      }
      // Colors not yet on the design are appended after the existing ones
      colorList.addAll(mergeList);
      designList.get(lastClickedPosition).setColorList(colorList);
      Logger.logErrorTrace("SIZE LIST " + colorList.size());
    }
  }

  private void fetchOrderDetail(boolean isChecked) {
    if (!StringUtils.isNetworkAvailable(this)) {
      showNoConnectivity();
      return;
    }

    this.isChecked = isChecked;
    // setProgressVisible never clears the field after dismissing, so it is nulled here to make
    // sure a new dialog is shown for this request.
    loadingDialog = null;
    setProgressVisible(true);

    ApiClient.enqueue("getOrderdetail",
        JobCardApplication.getApiClient().getSalesOrderDetail(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            orderId),
        new ApiCallback() {
          @Override
          public void onResponse(ErrorResponse error, BaseResponse response) {
            if (error != null) {
              setProgressVisible(false);
              errorTitleText.setText(getString(R.string.something_went_wrong));
              retryButton.setText(getString(R.string.try_again));
              errorLayout.setVisibility(View.VISIBLE);
            } else {
              errorLayout.setVisibility(View.GONE);
              if (response != null && response.getData() != null) {
                Logger.logError("response", " = " + response);
                errorLayout.setVisibility(View.GONE);
                try {
                  new DesignDetailParseTask().execute(response.getData().toString());

                  setupUpdateMode();
                  // The detail parse task is started before this JSON is read, so a JSONException
                  // below does not stop it.
                  JSONObject obj = new JSONObject(response.getData().toString());
                  organizationList = new ArrayList<>();
                  if (!StringUtils.isEmpty(obj.optString("other_org_id"))) {
                    otherOrgId = obj.optString("other_org_id");
                  }
                  // organization_names holds the array as a JSON string, which is why it is read
                  // with optString and parsed again.
                  if (!StringUtils.isEmpty(obj.optString("organization_names"))) {
                    JSONArray orgArr = new JSONArray(obj.optString("organization_names"));
                    int selectedPosition = 0;
                    for (int a = 0; a < orgArr.length(); a++) {
                      Gson gs = new Gson();
                      OrganizationModel orgMdl = null;
                      String con = orgArr.optJSONObject(a).toString();
                      orgMdl = gs.fromJson(con, OrganizationModel.class);
                      organizationList.add(orgMdl);

                      // The spinner starts on the organization whose id matches other_org_id,
                      // compared ignoring case. Without a match it starts on the first entry.
                      if (!StringUtils.isEmpty(otherOrgId) &&
                              otherOrgId.equalsIgnoreCase(orgMdl.getOtherOrgId())) {
                        selectedPosition = a;
                      }
                    }

                    // Orders opened from a connection keep their spinner as it is, but its
                    // visibility is still set from the new list.
                    if (!isFromConnection) {
                      setupOrgSpinner(selectedPosition);
                    }
                  }
                  if (organizationList == null) {
                    organizationList = new ArrayList<OrganizationModel>();
                  }
                  sp_org.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                  txt_print.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              } else {
                setProgressVisible(false);
                errorTitleText.setText(getString(R.string.something_went_wrong));
                retryButton.setText(getString(R.string.try_again));
                errorLayout.setVisibility(View.VISIBLE);
              }
            }
          }
        }
    );
  }

  /**
   * A dialog is created only when visible is true and none is held. Every other call dismisses the
   * held dialog, including true while one is already held.
   */
  public void setProgressVisible(boolean visible) {
    try {
      if (visible && loadingDialog == null) {
        loadingDialog = StringUtils.showProgressDialog(this, false);
      } else {
        StringUtils.dismissDialog(loadingDialog);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onItemDeleted(int position) {
    // fetchMode is set before the print call so that the call runs in mode 2.
    fetchMode = 2;
    printOrderSlip3(false, position != 1, colorPosition, 0);
  }

  private ArrayList<ColorExpandableItem> prepareColorItems(
      ArrayList<ColorExpandableItem> passedList) {

    ArrayList<ColorExpandableItem> updatedList = new ArrayList<>();
    // Each color quantity becomes the sum of its sizes and the unit name is cleared. For example,
    // sizes 2, 3 and 5 give 10. The passed items are changed in place, and passedList must not be
    // null in this mode.
    if (isColorWise) {
      for (int i = 0; i < passedList.size(); i++) {
        passedList.get(i).getColor().setUnitName("");

        double colorQty = 0;
        for (SizeModel sizeModel : passedList.get(i).getColor().getSizeList()) {
          colorQty = colorQty + sizeModel.getQuantity();
        }
        passedList.get(i).getColor().setColorQuantity(colorQty);
        passedList.get(i).getColor().setQuantity(colorQty);
        updatedList.add(passedList.get(i));
      }
      passedList = updatedList;
    } else {
      // A null or empty list is replaced by one built from the selected design's quantity and
      // price. This needs selectedDesignIndex to point at a design, because its initial -1 would
      // make get throw.
      if (passedList == null || passedList.size() <= 0) {
        passedList = JobSlipPreviewKt
            .createParentWithPrice(designAdapter.getData().get(selectedDesignIndex).getQuantity(),
                designAdapter.getData().get(selectedDesignIndex).getPrice());
      }
    }
    return passedList;
  }

  void handleSharedFiles(Intent intent) {
    ArrayList<Uri> imageUris;

    imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

    new BarcodeScanTask().execute(imageUris);
  }

  private void fetchItemStock(boolean showProg) {
    hideKeyboard();
    if (!StringUtils.isNetworkAvailable(this)) {
      setProgressVisible(false);
      showNoConnectivity();
      return;
    }

    // When hasChanges is set, only the ids gathered since the last stock fetch are sent. Otherwise
    // every design and material on the order is sent. For example, ids 12 and 15 build "12,15,"
    // and the trailing comma is cut to "12,15".
    String designItmIds = "";
    String materialItmIds = "";
    StringBuilder builder = new StringBuilder();
    if (hasChanges) {
      for (int i = 0; i < designIds.size(); i++) {
        builder.append(designIds.get(i));
        builder.append(",");
        designItmIds = builder.toString();
      }
      builder = new StringBuilder();
      for (int i = 0; i < addedMaterialIds.size(); i++) {
        builder.append(addedMaterialIds.get(i));
        builder.append(",");
        materialItmIds = builder.toString();
      }
    } else {
      for (int i = 0; i < designList.size(); i++) {
        builder.append(designList.get(i).getDesignId());
        builder.append(",");
        designItmIds = builder.toString();
      }
      builder = new StringBuilder();
      for (int i = 0; i < materialList.size(); i++) {
        builder.append(materialList.get(i).getMaterial().getMaterialId());
        builder.append(",");
        materialItmIds = builder.toString();
      }
    }

    if (!StringUtils.isEmpty(designItmIds) && designItmIds.endsWith(",")) {
      designItmIds = designItmIds.substring(0, designItmIds.length() - 1);
    }
    if (!StringUtils.isEmpty(materialItmIds) && materialItmIds.endsWith(",")) {
      materialItmIds = materialItmIds.substring(0, materialItmIds.length() - 1);
    }

    // With nothing to ask for, no request is made and any open progress dialog is closed.
    if (StringUtils.isEmpty(designItmIds) && StringUtils.isEmpty(materialItmIds)) {
      setProgressVisible(false);
      return;
    } else if (showProg) {
      setProgressVisible(true);
    }

    Logger.logErrorTrace("designIds = " + designItmIds);
    Logger.logErrorTrace("materialIds = " + materialItmIds);

    String finalDesignItmIds = designItmIds;
    ApiClient.enqueue("getItemStock",
        JobCardApplication.getApiClient().getItemStock(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            new GetItemStockRequest(finalDesignItmIds, materialItmIds, "")),
        new ApiCallback() {
          @Override
          public void onResponse(ErrorResponse error, BaseResponse response) {
            // Returning here skips the reset of hasChanges, so the pending ids are sent again on
            // the next fetch.
            if (error != null) {
              setProgressVisible(false);
              AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, error.getMessage(), "",
                  1, null, false
              );
              designAdapter.notifyDataSetChanged();
              return;
            } else {
              // Counts the rows that will be redrawn, starting from zero on every successful
              // response.
              delayFactor = 0;
              if (response != null && response.getData() != null) {
                Logger.logError("response itemstock", " = " + response);

                try {
                  JSONObject obj = new JSONObject(response.getData().toString());
                  JSONArray designArr = obj.optJSONArray("design");
                  if (designArr != null && designArr.length() > 0) {
                    for (int i = 0; i < designList.size(); i++) {
                      for (int j = 0; j < designArr.length(); j++) {
                        // Ids are compared ignoring case, and only the first matching entry is
                        // applied to each design.
                        if (designArr.optJSONObject(j).optString("item_type_id")
                                .equalsIgnoreCase(designList.get(i).getDesignId())) {

                          designList.get(i).setTotalStock(
                                  designArr.optJSONObject(j).optDouble("total_stock"));
                          designList.get(i).setTotalPendingOrder(
                                  designArr.optJSONObject(j).optDouble("total_pending_order_qty"));
                          designList.get(i).setTotalInProductionQty(
                                  designArr.optJSONObject(j).optDouble("total_in_production_qty"));
                          // Rows are counted only for designs that matched. For example, color
                          // mode with two matched designs, each with 3 sizes and 2 colors, gives
                          // 10 and a 1000 ms delay.
                          if (isColorWise || colorMode) {
                            if (!AppUtils.isCollectionEmpty(
                                    designList.get(i).getSizeModelData())) {
                              delayFactor = delayFactor + designList.get(i).getSizeModelData().size();
                            }
                            if (!AppUtils.isCollectionEmpty(
                                    designList.get(i).getColorList())) {
                              delayFactor = delayFactor + designList.get(i).getColorList().size();
                            }
                          }
                          break;
                        }
                      }
                    }
                  }
                  // The design list is redrawn only when design ids were part of the request.
                  if (!StringUtils.isEmpty(finalDesignItmIds)) {
                    designAdapter.notifyDataSetChanged();
                  }

                  JSONArray materialArr = obj.optJSONArray("material");
                  if (materialArr != null && materialArr.length() > 0) {
                    for (int i = 0; i < materialList.size(); i++) {
                      // Material colors are counted whether or not the material matches a returned
                      // entry.
                      if (!AppUtils.isCollectionEmpty(
                              materialList.get(i).getMaterial().getColorList())) {
                        delayFactor = delayFactor + materialList.get(i).getMaterial().getColorList().size();
                      }
                      for (int j = 0; j < materialArr.length(); j++) {
                        if (materialArr.optJSONObject(j).optString("item_type_id")
                                .equalsIgnoreCase(materialList.get(i).getMaterial().getMaterialId())) {
                          materialList.get(i).getMaterial().setTotalStock(
                                  materialArr.optJSONObject(j).optDouble("total_stock"));
                          materialList.get(i).getMaterial().setTotalPendingOrder(
                                  materialArr.optJSONObject(j).optDouble("total_pending_order_qty"));
                          break;
                        }
                      }
                    }
                    materialAdapter.notifyDataSetChanged();
                  }
                  hideKeyboard();
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              } else {
                AppUtils.showSnackbar(AddOrderActivity.this, lnrMain,
                    getString(R.string.something_went_wrong), "", 1, null, false
                );
                setProgressVisible(false);
              }
            }

            if (hasChanges) {
              hasChanges = false;
              designIds = new ArrayList<>();
              addedMaterialIds = new ArrayList<>();
            }
            // A factor of zero, or an order with no designs, still keeps the dialog for 100 ms.
            if (delayFactor == 0 || designList.size() == 0) {
              delayFactor = 1;
            }
            if (delayFactor == 0 && designList.size() > 0) {
              delayFactor = designList.size();
            }
            // The progress dialog stays up longer the more rows have to be redrawn
            int delay = 100 * delayFactor;
            Logger.logErrorTrace("delay = " + delay);
            new Handler().postDelayed(() -> {
              Logger.logErrorTrace("delay = " + delay);
              setProgressVisible(false);
            }, delay);

            // The counter grows on every stock response until the app is marked as rated. From the
            // third response on, trackCreation is called each time.
            if (!PrefsStore.getBoolean2("key_have_already_rated_app", false)) {
              PrefsStore.setInt("key_salesorder_created_count",
                  PrefsStore.getIntOrZero("key_salesorder_created_count") + 1);

              if (PrefsStore.getIntOrZero("key_salesorder_created_count") >= 3) {
                new AppRater().trackCreation(AddOrderActivity.this, 2);
              }
            }
          }
        }
    );
  }

  void handleSharedFile(Intent intent) {
    try {
      Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
      ArrayList<Uri> imageUris = new ArrayList<>();
      // A missing stream extra is still added, as a null element.
      imageUris.add(imageUri);
      new BarcodeScanTask().execute(imageUris);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
