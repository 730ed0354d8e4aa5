package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;

import i.z;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding or editing an order. It keeps the design and material lists and their totals,
 * confirms deletions by dialog and uploads images one after another.
 */
public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private boolean isDialogOpen;
    private Dialog loadingDialog;
    private OrderDesignAdapter designAdapter;
    private i_2 designArray;
    private i_2 colorTableHelper;
    private boolean baleNumberFetched;
    private boolean fromPackingSlip;
    private boolean needsRefresh;
    LinearLayout cardDesign;
    EditText edtDate;
    EditText edtExpectedDate;
    RelativeLayout lnrMain;
    LinearLayout lnrPlayTrainingVideo;
    private RawMaterialAdapter materialAdapter;
    private PackingSlipAdapter itemAdapter;
    private boolean isOldOrder;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    ArrayList<ImageModel> imageList;
    TextView txtTotalOrderPcs;
    TextView txtTotalOrderPrice;
    private boolean isColorMode;
    private CustomerModel customer;
    private boolean isEditing;
    private double totalQuantity = 0.0;
    private double designQuantity = 0.0;
    private String customerId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    int imageIndex = 0;
    private String lastSearchedString = "";
    private String selectedText = "";
    private String deletedDesignId = "";
    private String orderId = "0";
    private String challanCategoryId = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    // Variable to track whether the order is locked
    private boolean isEditable = true;
    private boolean hasChanges = false;
    public int selectedMaterialIndex = 0;
    public int selectedPosition = -1;

    private void deleteOrderDetail2(int position, boolean isDesign) {
        if (StringUtils.isInternetAvailable(this)) {
            loadingDialog = null;
            showProgress(true);
            // The argument before the last is 2 when isDesign is true and 1 otherwise. With
            // isDesign true the row is removed from materialItems, not from the design list.
            ApiClient.enqueue("delete_order_detail", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, deletedDesignId, isDesign ? 2 : 1, null), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse response, BaseResponse data) {
                    showProgress(false);
                    if (response != null) {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, response.getMessage(), "", 1, null, false);
                    } else if (data != null && data.getData() != null) {
                        Logger.logError("response", " = " + data);
                        try {
                            JSONObject object = new JSONObject(data.getData().toString());
                            if (isDesign) {
                                materialAdapter.setFocusedPosition(-1);
                                // The list may have changed while the request was in flight, so
                                // the position is checked again before removing.
                                if (position < materialItems.size()) {
                                    materialItems.remove(position);
                                }
                                materialAdapter.d();
                                if (materialItems.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    colorTableHelper = null;
                                }
                            } else {
                                if (position < designAdapter.f().size()) {
                                    designAdapter.m(position);
                                }
                                designAdapter.d();
                                designList = designAdapter.f();
                                if (designList.size() == 0) {
                                    rvDesign.setVisibility(View.GONE);
                                    cardDesign.setVisibility(View.GONE);
                                    designArray = null;
                                    txtTotalOrderPcs.setVisibility(View.GONE);
                                    txtTotalOrderPrice.setVisibility(View.GONE);
                                }
                                updateTotalPcs(designList);
                                updateTotalDesignCount();
                                // deletedDesignId is cleared only on this path.
                                deletedDesignId = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            });
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        }
    }

    public void confirmDelete(int position, boolean delteDesign) {
        if (!AppUtils.handleExpiredUser(this)) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        baleNumberFetched = true;
                        needsRefresh = true;
                        // A non-empty deletedDesignId sends the removal to the server. Otherwise
                        // the row is only dropped from the local list. Both paths set
                        // baleNumberFetched and needsRefresh first.
                        if (!StringUtils.isEmpty(deletedDesignId)) {
                            deleteOrderDetail2(position, delteDesign);
                        } else {
                            if (delteDesign) {
                                materialAdapter.setFocusedPosition(-1);
                                if (position < materialItems.size()) {
                                    materialItems.remove(position);
                                }
                                materialAdapter.d();
                                if (materialItems.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    colorTableHelper = null;
                                }
                            } else {
                                designAdapter.m(position);
                                designAdapter.d();
                                designList = designAdapter.f();
                                if (designList.size() == 0) {
                                    rvDesign.setVisibility(View.GONE);
                                    cardDesign.setVisibility(View.GONE);
                                    designArray = null;
                                }
                                updateTotalPcs(designList);
                                updateTotalDesignCount();
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_order_details), getString(R.string.yes), getString(R.string.no), listener, true, true);
        }
    }

    private void updateDesignSizes(int pos, ArrayList<SizeModel> sizes) {
        // Old and current size lists get the same list object. The design total counts only
        // positive quantities.
        designAdapter.f().get(pos).setOldSizeList(sizes);
        designAdapter.f().get(pos).setSizeModelData(sizes);
        designAdapter.f().get(pos).setTotalSizeQuantity(JobSlipPreviewKt.sumPositiveQuantity(sizes));
        updateTotalPcs(designAdapter.f());
    }

    private void updateTotalPcs(List<OrderDesignModel> designList) {
        totalQuantity = 0.0;
        // Old orders count pieces from size rows. In plain mode this is per design, in color mode
        // per color, and colors with a null or empty size list are skipped.
        if (isOldOrder) {
            for (int i = 0; i < designList.size(); i++) {
                if (!isColorMode) {
                    totalQuantity = totalQuantity + JobSlipPreviewKt.sumPositiveQuantity(designList.get(i).getSizeModelData());
                } else {
                    for (int j = 0; j < designList.get(i).getColorList().size(); j++) {
                        if (designList.get(i).getColorList().get(j).getColor().getSizeList() != null && designList.get(i).getColorList().get(j).getColor().getSizeList().size() > 0) {
                            totalQuantity = totalQuantity + JobSlipPreviewKt.sumPositiveQuantity(designList.get(i).getColorList().get(j).getColor().getSizeList());
                        }
                    }
                }
            }
        } else {
            if (designList != null && designList.size() > 0) {
                for (int i = 0; i < designList.size(); i++) {
                    // A design whose only color has id "701" counts by its own quantity. Any other
                    // design counts by sumColorQuantity over its colors. mergeColorSizes copies
                    // that color's quantity into the design, which keeps the two in step.
                    if (designList.get(i).getColorList() != null && designList.get(i).getColorList().size() == 1 && designList.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                        totalQuantity = totalQuantity + designList.get(i).getQuantity();
                    } else {
                        totalQuantity = totalQuantity + JobSlipPreviewKt.sumColorQuantity(designList.get(i).getColorList());
                    }
                }
            }
        }

        // The count is hidden at zero, but its text is still updated. refreshTotals runs on every
        // recompute.
        if (totalQuantity > 0) {
            txtTotalOrderPcs.setVisibility(View.VISIBLE);
        } else {
            txtTotalOrderPcs.setVisibility(View.GONE);
        }
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalQuantity)));
        refreshTotals();
    }

    private void updateColorList(int pos, int position, ArrayList<ColorExpandableItem> colorModels) {
        designAdapter.f().get(pos).setColorList(colorModels);
        // An empty color list also zeroes the design's quantity.
        if (colorModels.isEmpty()) {
            designAdapter.f().get(pos).setQuantity(0);
        }
        if (isOldOrder) {
            // In old orders only the color at position has its total recomputed, and only when
            // position is within the list.
            if (!designAdapter.f().get(pos).getColorList().isEmpty() && position < designAdapter.f().get(pos).getColorList().size()) {
                designAdapter.f().get(pos).getColorList().get(position).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorModels.get(position).getColor().getSizeList()));
            }
        }
        updateTotalPcs((designAdapter.f()));
        updateDesignTotal(pos);
        designAdapter.e(pos);
    }

    @Override
    public void onSave(String breakQuantity, double quantity) {
        // selectedMaterialIndex must point into materialItems, or get throws
        // IndexOutOfBoundsException. The same quantity is written as total, average and received.
        MaterialExpandableItem item = materialItems.get(selectedMaterialIndex);
        item.getMaterial().setTotalQuantity(quantity);
        item.getMaterial().setAvgQuantity(quantity);
        item.getMaterial().setRecievedQuantity(quantity);
        item.getMaterial().setBreakQuantity(breakQuantity);
        // Taka data is built after the break quantity is set, since it is derived from the
        // material.
        item.getMaterial().setTakaData(AppUtils.formatBreakQuantity(item.getMaterial()));
        materialAdapter.e(selectedMaterialIndex);
    }

    // Method to upload a note image with the specified file path, caption, type, and order ID
    private void uploadNoteImage(String filePath, String caption, int type, String orderId) {
        File file = new File(filePath);

        // Create MultipartBodyPart for the image
        z.c_2 imagePart = ProgressRequestBody.createMultipartBodyPart(file, null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                type,
                caption,
                imagePart, 1, this.orderId, orderId, ""
        ), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    // If an error occurs during upload, hide the progress indicator and show an error dialog
                    showProgress(false);
                    showErrorDialog(error.getMessage(), caption);
                } else if (response != null && response.getData() != null) {
                    // If upload is successful, handle the response
                    Logger.logErrorTrace(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        // Hide the progress after the last image
                        if (imageList != null && imageIndex == imageList.size() - 1) {
                            showProgress(false);
                        }
                        imageIndex++;
                        // Each successful upload bumps imageIndex and calls saveImagesInOrder
                        // again, so images go up one at a time in list order. On an error
                        // imageIndex is left as it is, so a retry from showErrorDialog resends the
                        // same image.
                        saveImagesInOrder();
                    } catch (JSONException e) {
                        showProgress(false);
                        e.printStackTrace();
                    }
                } else {
                    // If there's an issue with the response, hide the progress indicator and show a generic error dialog
                    showProgress(false);
                    showErrorDialog(getString(R.string.something_went_wrong), caption);
                }
            }
        });
    }

    // Method to display an error dialog with the given message
    public void showErrorDialog(String message, String title) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    showProgress(true);
                    // Retry shows progress again and resumes at the current imageIndex: packing
                    // slip images when fromPackingSlip is set, order images otherwise. Cancel ends
                    // the screen after a delay.
                    if (fromPackingSlip)
                        // If from packing slip, upload images related to packing slip
                        uploadImages();
                    else
                        // Otherwise, save images in the order
                        saveImagesInOrder();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // If the user cancels, dismiss the dialog and finish
                    dialog.dismiss();
                    finishAfterDelay();
                    break;
            }
        };

        // Show an alert dialog with the error title, the message, and buttons
        AppUtils.showAlertDialog(this, getString(R.string.error), message,
                getString(R.string.try_again), getString(R.string.cancel), listener, true, true);
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    @Override
    public void onItemRangeUpdated(int position, int innerPosition, int posiInnerInnert) {

        // Do nothing for an expired user
        if (!AppUtils.handleExpiredUser(this)) {

            // Check if the item can be edited
            if (isEditable) {
                // Validate bounds for order list and design model
                if (position >= designAdapter.f().size()) {
                    return; // guard against index error
                }
                OrderDesignModel model = designAdapter.f().get(position);
                ArrayList<ColorExpandableItem> colorList = model.getColorList();

                if (innerPosition >= colorList.size()) {
                    return; // guard against nested index error
                }

                if (isOldOrder) {
                    // An out-of-range size index is accepted only for a color with no sizes. In
                    // that case the whole color is offered for deletion with -1 as the size index.
                    // Any other out-of-range index does nothing.
                    if (posiInnerInnert >= colorList.get(innerPosition)
                            .getColor().getSizeList().size()) {
                        // A color without sizes can still be deleted
                        if (colorList.get(innerPosition)
                                .getColor().getSizeList().isEmpty()) {
                            confirmDeleteColor(
                                    position,
                                    innerPosition,
                                    -1, colorList, true);

                        }
                        return;
                    }

                    // Proceed with the logic if validation passes
                    if (StringUtils.isEmpty(colorList.get(innerPosition)
                            .getColor().getSizeList().get(posiInnerInnert).getOrderDetailsId())) {
                        confirmDeleteColor(
                                position,
                                innerPosition,
                                posiInnerInnert, colorList, true);
                    } else {
                        confirmDeleteColor(
                                position,
                                innerPosition,
                                posiInnerInnert, colorList, false);
                    }

                } else {

                    // Proceed with the logic if validation passes
                    if (StringUtils.isEmpty(colorList.get(innerPosition)
                            .getColor().getOrderDetailsId())) {
                        confirmDeleteColor(
                                position,
                                innerPosition,
                                -1, colorList, true);
                    } else {
                        confirmDeleteColor(
                                position,
                                innerPosition,
                                -1, colorList, false);
                    }
                }

            } else {
                // If not editable, show a snackbar indicating data is restricted for deletion
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    @Override
    public void onItemRangeMoved(int position, int innerPosition, int innerSecondPosition) {
        if (!AppUtils.handleExpiredUser(this)) {
            if (position < designAdapter.f().size()) {
                if (isOldOrder) {
                    // The copy dialog is offered only when the indexes fit and the first size of
                    // the color has a quantity above zero. That is the first size, not the one at
                    // innerSecondPosition.
                    if (innerPosition < designAdapter.f().get(position).getColorList().size() && innerSecondPosition < designAdapter.f().get(position).getColorList().get(innerPosition).getColor().getSizeList().size() && designAdapter.f().get(position).getColorList().get(innerPosition).getColor().getSizeList().get(0).getQuantity() > 0)
                        showCopyDesignDialog(position, innerPosition);
                } else {
                    // New orders need more than one color and a positive quantity on the first
                    // color before copying is offered.
                    if (designAdapter.f().get(position).getColorList() != null &&
                            designAdapter.f().get(position).getColorList().size() > 1 &&
                            designAdapter.f().get(position).getColorList().get(0).getColor().getColorQuantity() > 0)
                        showCopyDesignDialog(position, innerPosition);
                }
            }
        }
    }

    private void updateDesignTotals(OrderDesignModel designModel) {
        OrderDesignModel update = new OrderDesignModel();
        double totalQuantity = 0;
        double packedQuantity = 0;
        double alreadySettleQuantity = 0;

        // These sums add every quantity as it is, negatives included. The local totalQuantity
        // shadows the field, which stays untouched.
        for (int k = 0; k < designModel.getSizeModelData().size(); k++) {

            totalQuantity += designModel.getSizeModelData().get(k).getQuantity();
            packedQuantity += designModel.getSizeModelData().get(k).getPackedQuantity();
            alreadySettleQuantity += designModel.getSizeModelData().get(k).getSettleQuantity();

        }
        designModel.setQuantity(totalQuantity);
        designModel.setPackedQuantity(packedQuantity);
        designModel.setSettleQuantity(alreadySettleQuantity);

    }

    private void createPackingSlip(i_2 remarkObject, i_2 designObject, i_2 advanceObject, String advanceAmount) {

        ApiClient.enqueue("createPackingSlip", JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), createPackingSlipRequest(remarkObject, designObject, advanceObject, advanceAmount)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse data) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, error.getMessage(), "", 1, null, false);
                    // Returning here skips hiding lnrPlayTrainingVideo. It is hidden only after a
                    // success or the generic failure.
                    return;
                } else if (data != null && data.getData() != null) {
                    String orderNumber = "";

                    Logger.logError("response", " = " + data);
                    try {
                        JSONObject object = new JSONObject(data.getData().toString());
                        if (object.has("packingSlip_number"))
                            orderNumber = object.optString("packingSlip_number");
                        // challanCategoryId must be set before uploadImages, because
                        // uploadPackingSlipImage sends it as the id the images go with.
                        challanCategoryId = object.optString("packingslip_id");

                        uploadImages();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                lnrPlayTrainingVideo.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void onValueSelected(String date) {
        baleNumberFetched = true;
        // isDialogOpen picks the target field: the expected date when set, the order date
        // otherwise.
        if (isDialogOpen)
            edtExpectedDate.setText(date);
        else
            edtDate.setText(date);
    }

    // Method to handle the upload of the packing slip image
    private void uploadPackingSlipImage(String filePath, String caption, int type, String orderId) {
        File file = new File(filePath);

        // Create MultipartBodyPart for the image
        z.c_2 imagePart = ProgressRequestBody.createMultipartBodyPart(file, null);

        // Make API call to upload the image
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                type,
                caption,
                imagePart, 1, challanCategoryId, orderId, ""
        ), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    // If there is an error, hide progress and show an error dialog
                    showProgress(false);
                    showErrorDialog(error.getMessage(), caption);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        // Hide the progress after the last image
                        if (imageList != null && imageIndex == imageList.size() - 1) {
                            showProgress(false);
                        }
                        imageIndex++;
                        // This is the same one-at-a-time chain as the note upload. Here
                        // uploadImages drives it and challanCategoryId is the id sent.
                        uploadImages();
                    } catch (JSONException e) {
                        showProgress(false);
                        e.printStackTrace();
                    }
                } else {
                    showProgress(false);
                    showErrorDialog(getString(R.string.something_went_wrong), caption);
                }
            }
        });
    }

    // Method to scan a media file
    private void scanMediaFile(Uri imageUri) {
        // Create a new intent for media scanning
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Set the data of the intent to the URI of the media file
        mediaScanIntent.setData(imageUri);
        // Broadcast the intent
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public String onSearchTextChanged(String text) {
        scheduleSearch(text);
        // The text is returned unchanged. The search itself runs later through scheduleSearch.
        return text;
    }

    // Sums the positive size quantities of every color of the design
    private void calculateDesignTotal(OrderDesignModel designModel) {
        List<ColorExpandableItem> colorList = designModel.getColorList();
        double totalQuantity;
        if (colorList != null && colorList.size() > 0) {
            totalQuantity = 0;
            for (int j = 0; j < colorList.size(); j++) {
                ArrayList<SizeModel> sizeList = colorList.get(j).getColor().getSizeList();
                if (sizeList != null && sizeList.size() > 0) {
                    for (int k = 0; k < sizeList.size(); k++) {
                        if (sizeList.get(k).getQuantity() > 0) {
                            totalQuantity += sizeList.get(k).getQuantity();
                        }
                    }
                    colorList.get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
                }
            }
            designModel.setTotalSizeQuantity(totalQuantity);
            // designQuantity is only added to here and never reset, so a caller summing several
            // designs must zero it first. Example: sizes 5, 0, -2 and 3 add 8, since only positive
            // quantities count.
            designQuantity = designQuantity + totalQuantity;
        } else {
            designModel.setTotalSizeQuantity(0);
        }
    }


    @Override
    public void updateTotalPrice(double price) {
        // The price argument is not used. refreshTotals recomputes from the current state.
        refreshTotals();
    }


    // Merges the picked colors into the design, reusing the sizes of colors it already has
    private void mergeColorSizes(ArrayList<ColorExpandableItem> colorDetailArrayList, int designPosition) {
        if (colorDetailArrayList != null) {
            // The copy holds the same item objects, so clearing a size list below also clears it
            // on the caller's item. The design gets this list at the end, which drops any color
            // not in colorDetailArrayList.
            ArrayList<ColorExpandableItem> models = new ArrayList<>(colorDetailArrayList);
            for (int i = 0; i < models.size(); i++) {
                if (isOldOrder) {
                    boolean found = false;
                    ArrayList<ColorExpandableItem> colorModels = designAdapter.f().get(designPosition).getColorList();
                    for (int k = 0; k < colorModels.size(); k++) {
                        if (colorModels.get(k).getColor().getColorId().equalsIgnoreCase(colorDetailArrayList.get(i).getColor().getColorId())) {
                            found = true;
                            models.get(i).getColor().getSizeList().clear();
                            // An existing color keeps its entered sizes. The list is copied, but
                            // the SizeModel objects are shared with the old color.
                            models.get(i).getColor().setSizeList(new ArrayList<>(colorModels.get(k).getColor().getSizeList()));
                            break;
                        }
                    }
                    if (!found) {
                        if (isOldOrder) {
                            // A newly picked color gets the design's sizes from the local
                            // database. If none are found it keeps the size list it came with, and
                            // its type follows whether that list is empty.
                            ArrayList<SizeModel> sizeList = JobCardApplication.database.getSizeListByDesignId(designAdapter.f().get(designPosition).getDesignId());
                            if (sizeList != null && sizeList.size() > 0) {
                                models.get(i).getColor().setSizeList(buildSizeList(false, designAdapter.f().get(designPosition), sizeList));
                            }
                        }
                        if (models.get(i).getColor().getSizeList().size() > 0) {
                            models.get(i).setType(ColorWiseOrderAdapter.TYPE_WITH_SIZES);
                        } else {
                            models.get(i).setType(ColorWiseOrderAdapter.TYPE_WITHOUT_SIZES);
                        }
                    }
                } else {
                    // A zero price falls back to the design's item price.
                    models.get(i).getColor().setPrice(models.get(i).getColor().getPrice() == 0 ? designAdapter.f().get(designPosition).getItemPrice() : models.get(i).getColor().getPrice());
                    // For color id "701" the color's quantity and price are copied to the design,
                    // which updateTotalPcs reads for such designs.
                    if (models.get(i).getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.f().get(designPosition).setQuantity(models.get(i).getColor().getColorQuantity());
                        designAdapter.f().get(designPosition).setPrice(models.get(i).getColor().getPrice());
                    }
                }
            }
            // The list is set before the totals run, since updateDesignTotal and updateTotalPcs
            // read it from designAdapter.f().
            designAdapter.f().get(designPosition).setColorList(models);
            updateDesignTotal(designPosition);
            updateTotalPcs((designAdapter.f()));
            designAdapter.e(designPosition);
        }
    }

}
