package com.fentador.purchaseorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.LoadingListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnRefreshListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.MaterialOrderAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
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
import com.fentador.order.OrderDesignAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for building a purchase order. Designs, colours and sizes are edited locally, and rows
 * already stored are deleted through the API.
 */
public class CreatePurchaseOrderActivity extends BaseToolbarActivity
    implements OnItemChildClickListener, OrderDesignAdapter.OrderTotalsListener, OnRefreshListener, LoadingListener,
    StringCallback, View.OnFocusChangeListener,
    SettleDialogFragment.SettleListener, OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener,
    ImagePickerDialogFragment.Listener, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener,
    OnSelectionListener, ItemCallback {

  TextView txtTotalOrderPcs;
  RelativeLayout lnrMain;

  private ArrayList<MaterialExpandableItem> materialItems;
  private MaterialOrderAdapter materialAdapter;
  private OrderDesignAdapter designAdapter;
  private List<OrderDesignModel> designList = new ArrayList<>();
  private String purchaseOrderId = "";
  private ArrayList<OrganizationModel> organizationList;
  private i_2 colorAdapter;
  public int selectedMaterialIndex = 0;
  private Dialog loadingDialog;
  private boolean isSizeWise;
  /**
   * Read from preferences once, when the activity object is created. Later preference changes take
   * effect only for a new activity.
   */
  private boolean isColorMode = PrefsStore.getBoolean("key_is_color", false);
  private double orderPcsCount = 0;
  ArrayList<ImageModel> imageList;

  @Override
  public void onActionResult(String pdfPath, boolean isShareAction) {
    if (isShareAction) {
      AppUtils
          .logEventWithParam((Context) this, "share_pdf_purchase_order", "Create purchase order",
              "share PO pdf");
      AppUtils.sharePdf(this, pdfPath, "Purchase Order");
    } else {
      AppUtils.showSnackbar(this, lnrMain,
          getString(R.string.download_successfully), "", 2, null, false);
      AppUtils.openPdf(this, pdfPath);
    }
  }

  private void deleteSizeItem(int designIndex, int sizeIndex,
      ArrayList<SizeModel> sizeModels) {
    if (!AppUtils.handleExpiredUser(this)) {
      if (StringUtils.isNetworkAvailable(this)) {
        showProgress(true);
        ApiClient.execute(
            "deleteSizeItem",
            JobCardApplication.getApiClient().deletePurchaseOrderDetail(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                purchaseOrderId, designAdapter.getDesigns().get(designIndex).getGenTypeId(),
                1,
                sizeModels.get(sizeIndex).getPurchaseOrderDetailsId()),
            new ApiCallback() {
              @Override
              public void onResponse(ErrorResponse errorResponse,
                  BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                  AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                      errorResponse.getMessage(),
                      "", 1, null, false);
                } else if (baseResponse != null && baseResponse.getData() != null) {
                  Logger.logError("response", " = " + baseResponse);
                  try {
                    // Parsing the data as a JSON object checks the reply: if it is not an object,
                    // the JSONException skips the local removal, so the row stays on screen
                    // whenever the server's answer can't be read.
                    new JSONObject(baseResponse.getData().toString());
                    sizeModels.remove(sizeIndex);
                    setDesignSizeList(designIndex, sizeModels);
                    designAdapter.notifyItemUpdated(designIndex);
                    updateOrderPcsTotal(designAdapter.getDesigns());
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                } else {
                  AppUtils
                      .showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                          getString(R.string.something_went_wrong),
                          "", 1, null, false);
                }
              }
            });
      } else {
        AppUtils
            .showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.error_internet),
                "", 1, null, false);
      }
    }
  }

  private void mapPurchaseOrderDetails(JSONArray purchaseOrderJsonArray) {
    for (int index = 0; index < imageList.size(); index++) {
      try {
        // Every JSON entry is checked, so if several share a material id, the last one wins.
        // Missing fields read as "" and 0. A JSONException skips only the current image.
        for (int i = 0; i < purchaseOrderJsonArray.length(); i++) {
          if (imageList.get(index).getMaterialId().equalsIgnoreCase(
              purchaseOrderJsonArray.getJSONObject(i).optString("material_id"))) {
            imageList.get(index).setPurchaseOrderDetailId(
                purchaseOrderJsonArray.getJSONObject(i)
                    .optString("purchase_order_details_id"));
            imageList.get(index).setImageId(
                purchaseOrderJsonArray.getJSONObject(i).optInt("image_id"));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onSave(String bookNo, double meterData) {
    MaterialExpandableItem item = materialItems.get(selectedMaterialIndex);
    // The same metre value becomes the total, average and received quantity of the selected
    // material.
    item.getMaterial().setTotalQuantity(meterData);
    item.getMaterial().setAvgQuantity(meterData);
    item.getMaterial().setRecievedQuantity(meterData);
    item.getMaterial().setBreakQuantity(bookNo);
    // The break quantity must be set before this call, because the description is built from the
    // material's current fields.
    item.getMaterial().setTakaData(buildBreakDescription(item.getMaterial()));
    materialAdapter.notifyItemChanged(selectedMaterialIndex);
  }

  private void confirmDeleteSize(final int position, final int selectionIndex1,
      final ArrayList<SizeModel> model, final boolean isDesign) {
    if (!AppUtils.handleExpiredUser(this)) {
      DialogInterface.OnClickListener clickListener = (dialog, which) -> {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            try {
              // Design-side sizes are deleted on the server before the local list changes. Other
              // sizes are removed locally only, and the list is re-applied even when the index is
              // out of range.
              if (isDesign) {
                deleteSizeItem(position, selectionIndex1, model);
              } else {
                if (selectionIndex1 < model.size()) {
                  model.remove(selectionIndex1);
                }
                setDesignSizeList(position, model);
                designAdapter.notifyItemUpdated(position);
                updateOrderPcsTotal(designAdapter.getDesigns());
              }
            } catch (Exception e) {
              Logger.logErrorTrace(e.toString());
            }
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      };
      AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this,
          getString(R.string.delete),
          getString(R.string.delete_size),
          getString(R.string.yes), getString(R.string.no), clickListener, true, true);
    }
  }

  @Override
  public void updateTotalQuantity(double quantity) {
    // This receives a change, not a new total. It is added to the running count. Example: 0 + 5
    // shows "5"; a later -5 brings it back to 0 and hides the label.
    orderPcsCount += quantity;
    Logger.logErrorTrace("count = " + quantity);
    Logger.logErrorTrace("count orderPcsCount= " + orderPcsCount);
    txtTotalOrderPcs.setVisibility(orderPcsCount <= 0 ? View.GONE : View.VISIBLE);
    txtTotalOrderPcs.setText(String
        .format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(orderPcsCount)));
  }

  private void confirmDeleteColor(final int position, final int selectionIndex1,
      final int selectionIndex2,
      ArrayList<ColorExpandableItem> colorItems, boolean isDesign) {
    if (!AppUtils.handleExpiredUser(this)) {
      DialogInterface.OnClickListener clickListener = (dialog, which) -> {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            try {
              // Only the design and colour indexes are bounds-checked here. Any other failure is
              // caught below and logged, and the dialog is already dismissed.
              if (position < designAdapter.getDesigns().size() && selectionIndex1
                  < colorItems.size()) {
                // With isDesign the colour exists only on this screen and is removed locally.
                // Without it the row is stored on the server, and deleteColorSize removes it there
                // first.
                if (isSizeWise) {
                  if (isDesign) {
                    // A selectionIndex2 of -1 means the whole colour was chosen rather than one of
                    // its sizes.
                    if (selectionIndex2 == -1) {
                      colorItems.remove(selectionIndex1);
                    } else {
                      ArrayList<SizeModel> model =
                          colorItems.get(selectionIndex1).getColor().getSizeList();
                      model.remove(selectionIndex2);
                      // A colour with no sizes left is dropped, so no empty colour rows remain.
                      if (model.isEmpty()) {
                        colorItems.remove(selectionIndex1);
                      } else {
                        colorItems.get(selectionIndex1)
                            .getColor().setSizeList(model);
                      }
                    }
                    setColorListForDesign(position, selectionIndex1, colorItems);
                  } else {
                    deleteColorSize(position, selectionIndex1, selectionIndex2,
                        colorItems);
                  }
                } else {
                  if (isDesign) {
                    // Removing a no-colour entry, or colour id "701", also clears the design's
                    // quantity, price and dealer term.
                    if (StringUtils
                        .isNoColor(colorItems.get(selectionIndex1).getColor()
                            .getColorId()) || colorItems.get(selectionIndex1)
                        .getColor().getColorId().equalsIgnoreCase("701")) {
                      designAdapter.getDesigns().get(position).setQuantity(0);
                      designAdapter.getDesigns().get(position).setPrice(0);
                      designAdapter.getDesigns().get(position).setDealerTerm("");
                    }
                    colorItems.remove(selectionIndex1);
                    // After a colour is removed, the design's colour list is refreshed from index
                    // 0, because the removed index may no longer exist.
                    setColorListForDesign(position, 0, colorItems);
                  } else {
                    deleteColorSize(position, selectionIndex1, selectionIndex2,
                        colorItems);
                  }
                }
              }
            } catch (Exception e) {
              Logger.logErrorTrace(e.toString());
            }
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      };
      AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this,
          getString(R.string.delete),
          isSizeWise && selectionIndex2 != -1 ? getString(R.string.delete_size)
              : getString(R.string.delete_color),
          getString(R.string.yes), getString(R.string.no), clickListener, true, true);
    }
  }

  private void deleteColorSize(int position, int selectionIndex1, int selectionIndex2,
      ArrayList<ColorExpandableItem> colorItems) {
    if (!AppUtils.handleExpiredUser(this)) {
      if (StringUtils.isNetworkAvailable(this)) {
        loadingDialog = null;
        showProgress(true);
        String id = "";
        // Size-wise orders delete one size row of the colour, so the detail id comes from that
        // size. Otherwise the whole colour is one detail row and carries its own id.
        if (isSizeWise) {
          id = colorItems.get(selectionIndex1).getColor()
              .getSizeList().get(selectionIndex2).getPurchaseOrderDetailsId();
        } else {
          id =
              colorItems.get(selectionIndex1).getColor().getPurchaseOrderDetailsId();
        }
        ApiClient.execute(
            "deleteSizeItem",
            JobCardApplication.getApiClient().deletePurchaseOrderDetail(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                purchaseOrderId,
                designAdapter.getDesigns().get(position).getGenTypeId(), 1, id),
            new ApiCallback() {
              @Override
              public void onResponse(ErrorResponse errorResponse,
                  BaseResponse baseResponse) {
                // Every path must close the progress dialog. The error branch closes it itself and
                // returns early; the other two branches reach the call at the end of this method.
                if (errorResponse != null) {
                  showProgress(false);
                  AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                      errorResponse.getMessage(),
                      "", 1, null, false);
                  return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                  Logger.logError("response", " = " + baseResponse);
                  try {
                    // Same check as in deleteSizeItem: local lists change only once the reply
                    // parses as a JSON object; otherwise the exception is printed and the rows
                    // stay.
                    new JSONObject(baseResponse.getData().toString());
                    if (isSizeWise) {
                      ArrayList<SizeModel> model =
                          colorItems.get(selectionIndex1).getColor().getSizeList();
                      model.remove(selectionIndex2);
                      if (model.isEmpty()) {
                        colorItems.remove(selectionIndex1);
                      } else {
                        colorItems.get(selectionIndex1)
                            .getColor().setSizeList(model);
                      }
                      setColorListForDesign(position, selectionIndex1, colorItems);
                    } else {
                      if (StringUtils
                          .isNoColor(colorItems.get(selectionIndex1).getColor()
                              .getColorId()) || colorItems.get(selectionIndex1)
                          .getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.getDesigns().get(position).setQuantity(0);
                        designAdapter.getDesigns().get(position).setPrice(0);
                        designAdapter.getDesigns().get(position).setDealerTerm
                            ("");
                      }
                      colorItems.remove(selectionIndex1);
                      setColorListForDesign(position, 0, colorItems);
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                } else {
                  AppUtils
                      .showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                          getString(R.string.something_went_wrong),
                          "", 1, null, false);
                }
                showProgress(false);
              }
            });
      } else {
        AppUtils
            .showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.error_internet),
                "", 1, null, false);
      }
    }
  }


  @Override
  public void onItemToggled(final int selectedPosition, boolean isSelected) {
    StringUtils.hideKeyboard(CreatePurchaseOrderActivity.this);
    if (!AppUtils.handleExpiredUser(this)) {
      double copyQty = 0;
      if (designAdapter.getDesigns().get(selectedPosition).getColorList() != null &&
          designAdapter.getDesigns().get(selectedPosition).getColorList().size() > 0) {
        // The value to copy is the first size of the first colour (size-wise) or the first
        // colour's quantity. If the design has no colours, or that value is not above 0, copyQty
        // stays 0 and no dialog is shown.
        if (isSizeWise && designAdapter.getDesigns().get(selectedPosition).getColorList().get(0)
            .getColor().getSizeList() != null
            && designAdapter.getDesigns().get(selectedPosition).getColorList().get(0).getColor
            ().getSizeList().get(0)
            .getQuantity() > 0) {
          copyQty = designAdapter.getDesigns().get(selectedPosition).getColorList().get(0)
              .getColor().getSizeList().get(0)
              .getQuantity();
        } else if (!isSizeWise
            && designAdapter.getDesigns().get(selectedPosition).getColorList().get(0).getColor()
            .getColorQuantity() > 0) {
          copyQty = designAdapter.getDesigns().get(selectedPosition).getColorList().get(0)
              .getColor().getColorQuantity();
        }
      }
      if (copyQty == 0) {
        return;
      }
      double finalCopyQty = copyQty;
      DialogInterface.OnClickListener clickListener = (dialog, which) -> {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            // The copy is applied to every design on screen, not just the toggled one.
            for (OrderDesignModel model : designAdapter.getDesigns()) {
              if (isSizeWise) {
                for (int index2 = 0; index2 < model.getColorList().size(); index2++) {
                  double maxQty = 0.0;
                  ColorExpandableItem item = model.getColorList().get(index2);
                  if (!StringUtils.isNoColor(item.getColor().getColorId())) {
                    if (item.getColor().getSizeList() != null && item.getColor().getSizeList
                        ().size() > 0) {
                      ArrayList<SizeModel> sizeModels = item.getColor().getSizeList();
                      maxQty = 0;
                      // Each existing size gets the copied quantity, so the colour total is that
                      // quantity times the number of sizes. Example: 3 sizes with a copy of 4 give
                      // 12.
                      for (int index3 = 0; index3 < sizeModels.size(); index3++) {
                        sizeModels.get(index3).setQuantity(finalCopyQty);
                        maxQty += sizeModels.get(index3).getQuantity();
                      }
                    } else {
                      // A colour with no sizes gets the default size list, with the quantity set
                      // on its first entry only.
                      ArrayList<SizeModel> sizeModels = JobSlipPreviewKt.defaultSizeList();
                      item.getColor().setColorQuantity(finalCopyQty);
                      sizeModels.get(0).setQuantity(finalCopyQty);
                      maxQty += finalCopyQty;
                      item.getColor().setSizeList(sizeModels);
                    }
                  }
                  // No-colour entries are not filled, but their colour total is still written, as
                  // 0.
                  item.getColor().setColorTotal(maxQty);
                  updateTotalSizeQuantity(model);
                }
              } else {
                int total = 0;
                for (int index2 = 0; index2 < model.getColorList().size(); index2++) {
                  model.getColorList().get(index2)
                      .getColor()
                      .setColorQuantity(finalCopyQty);
                  model.getColorList().get(index2).getColor().setQuantity(finalCopyQty);
                  total += model.getColorList().get(index2).getColor().getQuantity();
                }
                model.setTotalSizeQuantity(total);
              }
            }
            designAdapter.refreshAll();
            updateOrderPcsTotal(designAdapter.getDesigns());
            dialog.dismiss();
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        }
      };
      AppUtils.showAlertDialog(CreatePurchaseOrderActivity.this,
          getString(R.string.copy_design),
          getString(R.string.copy_alert_mesg),
          getString(R.string.yes), getString(R.string.no), clickListener, true, true);
    }
  }

  @Override
  public void onItemChildClick(com.chad.library.a.a.c_2 adapter, View view, int groupPosition,
      int childPosition) {
  }

  @Override
  public void onStatusChanged(boolean status) {
  }

  @Override
  public void onTotalChanged(double total) {
  }

  @Override
  public void onTextResult(String text) {
  }

  @Override
  public void onRemovePictureClick() {
  }

  class LoadDesignsTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

    @SafeVarargs
    @Override
    protected final ArrayList<OrderDesignModel> doInBackground(
        ArrayList<String>... inputData) {
      // Only the first argument list is used.
      return JobSlipPreviewKt.buildOrderDesignList(isSizeWise, inputData[0], false);
    }

    @Override
    protected void onPreExecute() {
      showProgress(true);
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<OrderDesignModel> designs) {
      super.onPostExecute(designs);
      for (int index = 0; index < designs.size(); index++) {
        AppUtils.prepareDesignImages(designs.get(index));
        boolean isDesignExits = false;
        // Design ids are compared ignoring case, and designs already in the adapter are not added
        // again.
        for (int index1 = 0; index1 < designAdapter.getDesigns().size(); index1++) {
          if (designAdapter.getDesigns().get(index1)
              .getDesignId()
              .equalsIgnoreCase(designs.get(index).getDesignId())) {
            isDesignExits = true;
          }
        }
        if (!isDesignExits) {
          // Newly added designs start at price 0.
          designs.get(index).setPrice(0.00);
          designAdapter.addDesign(designs.get(index));
          if (isColorMode) {
            if (!designs.get(index).getSizeModelData().isEmpty()) {
              designs.get(index).getSizeModelData().clear();
            }
            // The design is added first, so size() - 1 is its index. In colour mode its size data
            // is cleared and it is laid out by colour instead.
            refreshDesignColors(designAdapter.getDesigns().size() - 1,
                designs.get(index));
          } else {
            applySizeList(designAdapter.getDesigns().size() - 1,
                designs.get(index)
                    .getSizeModelData());
          }
        }
      }
      designAdapter.refreshAll();
      // After the loop, designList refers to the adapter's design list.
      designList = designAdapter.getDesigns();
      updateTotalDesign();
      refreshDesignPrices();
      fetchItemStock(false);
    }
  }

}
