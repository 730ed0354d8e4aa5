package com.fentador.purcahseinward;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.LoadingListener;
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
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.ImageFileUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import e.c.d.o;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a purchase inward. Materials are kept in materialItems and materialAdapter,
 * designs in designAdapter and designList.
 */
public class CreatePurchaseInwardActivity extends BaseToolbarActivity implements OnItemChildClickListener, OnRefreshListener, ValidationCallback, LoadingListener, StringCallback,
        View.OnFocusChangeListener, ImagePickerDialogFragment.Listener, OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener,
        OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback, ImagePickListener, OrderDesignAdapter.QuantityListener {

    RecyclerView rvDesign;
    RelativeLayout lnrMain;
    private PurchaseInwardAdapter materialAdapter;
    private String selectedMaterialId = "", billNumber = "", purchaseId = "";
    private ArrayList<MaterialExpandableItem> materialItems;
    private OrderDesignAdapter designAdapter;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private i_2 swipeLayoutParams, searchLayoutParams, challanImagesJson;
    TextView txtTotalOrderPcs;
    LinearLayout cardDesign;
    private String currentColorId = "";
    private Double discountAmount = 0.0;
    /**
     * Running piece total that onQuantityChanged adds each change to.
     */
    private double amount;
    /**
     * Index into materialItems that onSave writes to.
     */
    public int clickedPosition = 0;
    private boolean isColorMode = PrefsStore.getBoolean("key_is_color", false), isFromOrder;
    private ArrayList<ImageModel> imageList;
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();
    private boolean billPhotoUploaded = false;
    private ArrayList<MaterialJobslipMappingModel> materialJobslipMappings = new ArrayList<>();
    @Override
    public void onSave(String breakQuantity, double quantity) {
        // clickedPosition must already point at the material the taka dialog was opened for.
        MaterialExpandableItem item = materialItems.get(clickedPosition);
        // The same saved quantity becomes the total, average and received quantity.
        item.getMaterial().setTotalQuantity(quantity);
        item.getMaterial().setAvgQuantity(quantity);
        item.getMaterial().setRecievedQuantity(quantity);
        item.getMaterial().setBreakQuantity(breakQuantity);
        // This is set after the break quantity so that the text is built from the new value.
        item.getMaterial().setTakaData(buildBreakQuantityText(item.getMaterial()));
        materialAdapter.notifyItemChanged(clickedPosition);
    }
    @Override
    public void onActionResult(String pdfPath, boolean shareFile) {
        if (shareFile) {
            AppUtils.logEventWithParam(this, "share_pdf_purchase_inward", "Create purchase inward", "share PI pdf");
            AppUtils.sharePdf(this, pdfPath, "Purchase Inward");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully),
                    "", 2, null, false);
            AppUtils.openPdf(this, pdfPath);
        }
    }

    /**
     * isMaterial sends type 2 to the server, and a design sends type 1.
     */
    private void deletePurchaseDetail(int position, int colorPosition, boolean isMaterial, String purchaseDetailId) {
        if (!StringUtils.isNetworkAvailable(this)) { //First check internet availability
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
        } else {
            // The progress indicator is hidden first thing in the callback, whatever the outcome.
            showProgress(true);
            ApiClient.execute("delete_purchase_inward_detail",
                    JobCardApplication.getApiClient().deletePurchaseInwardDetail(
                            AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseId,
                            selectedMaterialId, isMaterial ? 2 : 1, purchaseDetailId), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                            showProgress(false);
                            if (errorResponse != null) {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                        errorResponse.getMessage(), "", 1, null, false);
                            } else if (response != null && response.getData() != null) {
                                Logger.logErrorTrace(response.toString());
                                try {
                                    // The parsed object is discarded. The parse only checks that
                                    // the data is a JSON object; if it is not, the JSONException
                                    // is caught and the lists stay untouched.
                                    new JSONObject(response.getData().toString());
                                    // An empty purchaseDetailId removes the whole row at position
                                    // (a material or a design). Otherwise it removes only the
                                    // color at colorPosition inside the material at position.
                                    if (StringUtils.isEmpty(purchaseDetailId)) {
                                        if (isMaterial) {
                                            // The selection is reset before removal so that it
                                            // does not point at a row that has shifted.
                                            materialAdapter.setSelectedPosition(-1);
                                            materialItems.remove(position);
                                            materialAdapter.notifyDataSetChanged();
                                            if (materialItems.size() == 0) {
                                                // Once the last material is gone, the stored params
                                                // are cleared.
                                                swipeLayoutParams = null;
                                            }
                                        } else {
                                            //Remove the selected design
                                            designAdapter.remove(position);
                                            designAdapter.notifyDataSetChanged();
                                            // designList is re-read so that it refers to the
                                            // adapter data after the removal.
                                            designList = designAdapter.getData();
                                            updateTotalDesign();
                                            if (designList.size() == 0) {
                                                rvDesign.setVisibility(View.GONE);
                                                cardDesign.setVisibility(View.GONE);
                                                searchLayoutParams = null;
                                            }

                                        }
                                    } else {
                                        ArrayList<ColorExpandableItem> colorList = materialItems.get(position).getMaterial().getColorList();
                                        // The color id is read before removal so that the same
                                        // color can also be dropped from the old color list.
                                        String colorId = colorList.get(colorPosition).getColor().getColorId();
                                        colorList.remove(colorPosition);
                                        removeColorFromList(colorId, materialItems.get(position).getMaterial().getOldColorList());
                                        final String formattedVal = JobSlipPreviewKt.formatColorQuantity(colorList);
                                        // The material total is recomputed from the colors that
                                        // remain.
                                        materialItems.get(position).getMaterial().setMaterialColorTotal(Double.parseDouble(formattedVal));
                                        materialItems.get(position).getMaterial().setColorList(colorList);
                                        materialAdapter.notifyItemChanged(position);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                            }
                        }
                    });
        }
    }

    /**
     * Removes only the first entry whose color id matches. colorId must not be null because equals
     * is called on it.
     */
    private void removeColorFromList(String colorId, ArrayList<ColorExpandableItem> oldColorList) {
        for (int j = 0; j < oldColorList.size(); j++) {
            if (colorId.equals(oldColorList.get(j).getColor().getColorId())) {
                oldColorList.remove(j);
                break;

            }
        }
    }

    private void deleteColorSize(int position, int colorPosition, int sizePosition, ArrayList<ColorExpandableItem> colorList) {
        if (!StringUtils.isNetworkAvailable(this)) { //First check internet availability
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
        } else {
            showProgress(true);
            final String purchaseDetailId;
            // In order mode each size carries its own detail id; otherwise the id is stored on the
            // color.
            if (isFromOrder) {
                purchaseDetailId = colorList.get(colorPosition).getColor().getSizeList().get(sizePosition).getPurchaseDetailsId();
            } else {
                purchaseDetailId = colorList.get(colorPosition).getColor().getPurchaseDetailsId();
            }
            // The design's gen type id is sent with type 1, the same as a design delete.
            ApiClient.execute("deleteSizeItem",
                    JobCardApplication.getApiClient().deletePurchaseInwardDetail(
                            AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseId,
                            designAdapter.getData().get(position).getGenTypeId(), 1, purchaseDetailId), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                            showProgress(false);
                            if (errorResponse != null) {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                        errorResponse.getMessage(), "", 1, null, false);
                            } else if (response != null && response.getData() != null) {
                                Logger.logDebug("response", " = " + response);
                                try {
                                    new JSONObject(response.getData().toString());
                                    if (isFromOrder) {
                                        ArrayList<SizeModel> sizeList = colorList.get(colorPosition).getColor().getSizeList();
                                        sizeList.remove(sizePosition);
                                        // Removing the last size of a color removes the color
                                        // itself, so no color is left with an empty size list.
                                        if (sizeList.isEmpty()) {
                                            colorList.remove(colorPosition);
                                        } else {
                                            colorList.get(colorPosition).getColor().setSizeList(sizeList);
                                        }
                                        updateColorList(position, colorPosition, colorList);
                                    } else {
                                        // An empty color id or the id "701" also zeroes the
                                        // design's received quantity and price before the color is
                                        // removed.
                                        if (StringUtils.isEmpty(colorList.get(colorPosition).getColor().getColorId()) ||
                                                colorList.get(colorPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                            designAdapter.getData().get(position).setReceivedQty(0.0);
                                            designAdapter.getData().get(position).setPrice(0.0);
                                        }
                                        colorList.remove(colorPosition);
                                        // In this mode the list is refreshed from index 0 after
                                        // removal. The order-mode branch passes colorPosition
                                        // instead.
                                        updateColorList(position, 0, colorList);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                            }
                        }
                    });

        }
    }

    private void deleteSize(int position, int sizePosition, ArrayList<SizeModel> sizeList) {
        if (!StringUtils.isNetworkAvailable(this)) { //First check internet availability
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
        } else {
            showProgress(true);
            ApiClient.execute("deleteSizeItem",
                    JobCardApplication.getApiClient().deletePurchaseInwardDetail(
                            AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseId,
                            designAdapter.getData().get(position).getGenTypeId(), 1, sizeList.get(sizePosition).getPurchaseDetailsId()), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                            showProgress(false);
                            if (errorResponse != null) {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                        errorResponse.getMessage(), "", 1, null, false);
                            } else if (response != null && response.getData() != null) {
                                Logger.logDebug("response", " = " + response);
                                try {
                                    new JSONObject(response.getData().toString());
                                    // The size is removed locally only after the server reports
                                    // success.
                                    sizeList.remove(sizePosition);
                                    setDesignSizes(position, sizeList);
                                    designAdapter.notifyItemChanged(position);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                            }
                        }
                    });
        }
    }

    private void setLoadingState(boolean loading) {
    }

    /**
     * With isConfirm the size is deleted on the server; otherwise it is only removed from the
     * list, and setDesignSizes runs even when sizePosition is out of range.
     */
    private void confirmDeleteSize(final int position, final int sizePosition, final ArrayList<SizeModel> sizeList, final boolean isConfirm) {

        // No dialog is shown when handleExpiredUser returns true.
        if (!AppUtils.handleExpiredUser(this)) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        try {
                            if (isConfirm) {
                                deleteSize(position, sizePosition, sizeList);
                            } else {
                                if (sizePosition < sizeList.size()) {
                                    sizeList.remove(sizePosition);
                                }
                                setDesignSizes(position, sizeList);
                                designAdapter.notifyItemChanged(position);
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

            AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_size), getString(R.string.yes), getString(R.string.no), dialogClickListener,
                    true, true);
        }
    }

    /**
     * Asks before deleting a color (or a size of it). With isLocal the item is only removed
     * from the list, otherwise it is deleted on the server.
     */
    private void confirmDeleteColor(final int position, final int colorPosition, final int sizePosition,
                                    final ArrayList<ColorExpandableItem> colorList, final boolean isLocal) {
        if (!AppUtils.handleExpiredUser(this)) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        try {
                            // Positions are checked against the current lists because the data may
                            // have changed while the dialog was open. sizePosition is not checked
                            // here.
                            if (position < designAdapter.getData().size() && colorPosition < colorList.size()) {
                                if (isFromOrder) {
                                    if (isLocal) {
                                        // A sizePosition of -1 means the whole color is deleted
                                        // rather than one of its sizes.
                                        if (sizePosition == -1) {
                                            colorList.remove(colorPosition);
                                        } else {
                                            ArrayList<SizeModel> sizeList = colorList.get(colorPosition).getColor().getSizeList();
                                            sizeList.remove(sizePosition);
                                            if (sizeList.isEmpty()) {
                                                colorList.remove(colorPosition);
                                            } else {
                                                colorList.get(colorPosition).getColor().setSizeList(sizeList);
                                            }
                                        }
                                        updateColorList(position, colorPosition, colorList);
                                    } else {
                                        deleteColorSize(position, colorPosition, sizePosition, colorList);
                                    }
                                } else if (isLocal) {
                                    if (StringUtils.isEmpty(colorList.get(colorPosition).getColor().getColorId()) ||
                                            colorList.get(colorPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(position).setReceivedQty(0.0);
                                        designAdapter.getData().get(position).setPrice(0.0);
                                        // This local path also clears the dealer term, which the
                                        // server path in deleteColorSize does not do.
                                        designAdapter.getData().get(position).setDealerTerm("");
                                    }
                                    colorList.remove(colorPosition);
                                    updateColorList(position, 0, colorList);
                                } else {
                                    deleteColorSize(position, colorPosition, sizePosition, colorList);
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

            // The size message is used only in order mode with a real size position; every other
            // case asks about the color.
            AppUtils.showAlertDialog(this, getString(R.string.delete), getString((isFromOrder && sizePosition != -1) ? R.string.delete_size : R.string.delete_color),
                    getString(R.string.yes), getString(R.string.no), dialogClickListener,
                    true, true);
        }
    }

    @Override
    public void showError(TextInputLayout textInputLayout, String error) {
        textInputLayout.setError(error);
    }

    @Override
    public void clearError(TextInputLayout textInputLayout) {
        textInputLayout.setErrorEnabled(false);
    }

    /*Sum the return quantity of all sizes and store it as the design's received quantity */
    private void calculateReturnQuantity(OrderDesignModel models) {
        List<ColorExpandableItem> colorList = models.getColorList();
        double quantity = 0;
        if (colorList != null && colorList.size() > 0) {
            int size = colorList.size();
            for (int i = 0; i < size; i++) {
                ArrayList<SizeModel> sizelist = colorList.get(i).getColor().getSizeList();
                if (sizelist != null && sizelist.size() > 0) {
                    int sizeCount = sizelist.size();
                    for (int k = 0; k < sizeCount; k++) {
                        if (sizelist.get(k).getReturnQuantity() > 0)
                            quantity += sizelist.get(k).getReturnQuantity();
                    }
                    colorList.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumReturnQuantity(sizelist));
                }
            }
            models.setTotalReceivedQuantity(quantity);
            // discountAmount is never reset here, so it keeps adding each design's received
            // quantity; calling this twice for the same design counts that design twice.
            discountAmount += quantity;
        } else {
            models.setTotalReceivedQuantity(0.0);
        }
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
    }

    @Override
    public void onItemChildClick(c_2 adapter, View view, int position, int childPosition) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onValueChanged(String value) {
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onQuantityChanged(Double itemQuantity) {
        // itemQuantity is a change, not a total, and a negative value lowers the running amount.
        // For example, +5 and then -5 gives 0, which hides the label. It must not be null, because
        // it is unboxed.
        amount += itemQuantity;
        Logger.logErrorTrace("count = " + itemQuantity);
        Logger.logErrorTrace("count orderPcsCount= " + amount);
        if (amount <= 0) {
            txtTotalOrderPcs.setVisibility(View.GONE);
        } else {
            txtTotalOrderPcs.setVisibility(View.VISIBLE);
        }
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(amount)));
    }

    /**
     * Loads the challan images from the JSON list into the image list.
     */
    class LoadImagesTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            if (challanImagesJson != null) {
                // Each entry must carry item_type_id and image_name.
                for (int i = 0; i < challanImagesJson.size(); i++) {
                    ImageModel imageModel = new ImageModel();
                    o imageObj = challanImagesJson.get(i).i();
                    imageModel.setMaterialId(imageObj.a("item_type_id").l());
                    imageModel.setImageName(ImageFileUtils.downloadImageToPath(CreatePurchaseInwardActivity.this, imageObj.a("image_name").l()));
                    imageList.add(imageModel);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            saveNextImage();
        }
    }

    /**
     * Used to fetch the design list and size list.
     */
    class LoadOrderDesignsTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

        @SafeVarargs
        @Override
        protected final ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... params) {
            // params[0] is the single list passed to execute.
            return JobSlipPreviewKt.buildOrderDesignList(isFromOrder, params[0], false);
        }

        @Override
        protected void onPreExecute() {
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> orderList) {
            super.onPostExecute(orderList);
            showProgress(false);
            // A design whose id is already in the adapter is skipped. Because each new design is
            // added at once, a repeated id inside orderList is also added only once.
            for (int i = 0; i < orderList.size(); i++) {
                boolean isOrderAlreadyExist = false;
                for (int j = 0; j < designAdapter.getData().size(); j++) {
                    if (designAdapter.getData().get(j).getDesignId().equals(orderList.get(i).getDesignId())) {
                        isOrderAlreadyExist = true;
                        break;
                    }
                }
                if (!isOrderAlreadyExist) {
                    // Newly added designs start with a price of 0.
                    orderList.get(i).setPrice(0.0);
                    designAdapter.addData(orderList.get(i));
                    if (isColorMode) {
                        if (!orderList.get(i).getSizeModelData().isEmpty()) {
                            orderList.get(i).getSizeModelData().clear();
                        }
                        // The index is the last adapter position, which is the design just added.
                        // Its size data is cleared first so that color mode starts from colors
                        // only.
                        updateDesignColors(designAdapter.getData().size() - 1, orderList.get(i), false);
                    } else {
                        setSizesWithPending(designAdapter.getData().size() - 1, orderList.get(i).getSizeModelData());
                    }
                }
            }
            // One full refresh is done after the loop instead of a refresh per added design.
            designAdapter.notifyDataSetChanged();
            designList = designAdapter.getData();
            updateTotalDesign();
        }
    }
}
