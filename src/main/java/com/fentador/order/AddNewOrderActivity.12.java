package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.CreatePackingSlipRequest;
import com.fentador.api.request.PrintOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppConstants;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import e.c.d.i_2;
import e.c.d.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    /**
     * These flags tell which list a note result from AddViewNoteActivity applies to; the notes
     * click sets them.
     */
    private boolean isDesignNoteTarget = false, isMaterialNoteTarget = false;
    /**
     * An empty value means none is chosen. printOrderSlip2 sends no org details when otherOrgId is
     * empty.
     */
    private String otherOrgId = "", customerId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private String customerPhone = "";
    private boolean isDelivery;
    private ArrayList<OrganizationModel> orgList;
    private ArrayList<UnitsMaster> unitsList;
    RecyclerView rvDesign;
    private OrderDesignAdapter designAdapter;
    EditText edtBaleNumber;
    RelativeLayout lnrMain;
    private Dialog progressDialog;
    private OrderModel orderModel;
    public int selectedTakaIndex = 0;
    AutoCompleteTextView atcTransportName;
    
    public CreatePackingSlipRequest buildPackingSlipRequest(i_2 billIds, i_2 gatepassId, i_2 dcId, String jobIds) {
        return new CreatePackingSlipRequest("0",
                jobIds,
                "", Objects.requireNonNull(edtManualPackingslipNo.getText()).toString(),
                Objects.requireNonNull(edtComment.getText()).toString(),
                AppUtils.formatDateTimeDisplay(Objects.requireNonNull(edtDate.getText()).toString(), true),
                switchBela.isChecked() ?Objects.requireNonNull(edtBaleNumber.getText()).toString():null ,
                Objects.requireNonNull(edtBaleNumber.getText()).toString().equalsIgnoreCase(baleNumber)?baleNumberId:"0",
                customerId, agentId,
                atcTransportName.getText().toString(),
                otherOrgId,
                "", "", "0","",0.0,billIds,gatepassId,dcId);
    }

    EnhancedSwitch switchBela;
    EditText edtDate,
            edtManualPackingslipNo,
            edtComment;

    // Sums the top offsets of the view and its parents up to the given ancestor.
    private int getTopOffsetInGroup(ViewGroup parent, View view)
    {

        // Starts with the view's own top and adds each ancestor's top until it reaches the one
        // whose id equals parent's id; that ancestor's own top is not added. Example: a view with
        // top 10 inside a row at 40 inside parent gives 50. parent must be an ancestor, and the
        // match is by id only, so an earlier ancestor with the same id stops the walk.
        int t = view.getTop();

        View viewResult = (View) view.getParent();
        int id = parent.getId();
        while (viewResult.getId() != id) {
            t += viewResult.getTop();
            viewResult = (View) viewResult.getParent();
        }

        return t;

    }

    private void printOrderSlip2(boolean isShare, boolean isDesign, int orderFrom, int rateVisible) {
        // These early returns happen before the progress indicator is shown, so there is nothing
        // to hide.
        if (!checkStoragePermission()) {
            return;
        }
        if (AppUtils.handleExpiredUser(this)) return;

        if (!StringUtils.isNetworkAvailable(this)) {

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        o params = null;
        // params stays null when no org is chosen or none matches. The loop does not stop at a
        // match, so if several orgs share the id, the last one is sent.
        if(!StringUtils.isEmpty(otherOrgId) && orgList != null) {
            for(int i=0; i<orgList.size(); i++){
                if(otherOrgId.equalsIgnoreCase(orgList.get(i).getOtherOrgId())){
                    params = new o();
                    params.a("other_org_id",orgList.get(i).getOtherOrgId());
                    params.a("org_name",orgList.get(i).getName());
                    params.a("address",orgList.get(i).getAddress());
                    params.a("contact_number",orgList.get(i).getContactNumber());
                    params.a("cityId",orgList.get(i).getCityID());
                    params.a("stateId",orgList.get(i).getStateID());
                    params.a("gst",orgList.get(i).getGstNumber());
                    params.a("organizationPan",orgList.get(i).getOrganizationPan());
                    params.a("org_logo",orgList.get(i).getOrgLogo());
                    params.a("hsnCode",orgList.get(i).getHsnCode());
                    params.a("gsttTx",orgList.get(i).getGsttTx());
                    params.a("status",orgList.get(i).getStatus());
                    params.a("cityName",orgList.get(i).getCityNameOrg());
                    params.a("state_name",orgList.get(i).getStateNameOrg());
                }
            }
        }
        ApiClient.enqueue("print-orderslip",
                JobCardApplication.getApiClient().printOrderSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderFrom, new PrintOrderRequest(orderModel != null ? orderModel.getOrderId() : "0", isShare ? 1 : 0, 1,
                        rateVisible, isDesign ? "0" : "1", params)), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        // The progress indicator is hidden first on every response path.
                        showProgress(false);
                        if (error != null) {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(),
                                    "", 1, null, false);
                        } else if (response != null && response.getData() != null) {
                            Logger.logError("response", " = " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                // With rates visible, a message in the reply wins over any
                                // fileUrl, and nothing is downloaded.
                                if (rateVisible == 1 && jsonObject.has("message")) {
                                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, " " + jsonObject.optString("message"), "", 2, null, false);
                                } else if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                    new FileDownloader(AddNewOrderActivity.this,
                                            jsonObject.optString("fileUrl"),
                                            AddNewOrderActivity.this, isShare);
                                } else {
                                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                });

    }

    @Override
    public void onActionResult(String path, boolean isShare) {
        AppUtils.logEventWithParam(this, "share_pdf_order", "Create sales order", "share order pdf");
        if (isShare) {
            AppUtils.sharePdf(this, path, "Sales Order");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully),
                    "", 2, null, false);
            AppUtils.openPdf(this, path);
        }
    }

    /*
        ItemCallback
   */
    @Override
    public void onItemToggled(int position, boolean bool) {
        StringUtils.hideKeyboard(this);
        if (AppUtils.handleExpiredUser(this)) return;


        /*  first index */
        OrderDesignModel model = designAdapter.f().get(position);

        // Picks the first quantity to copy. Before saving: with sizes and more than one size
        // entry, it uses the entry at index 1; otherwise it uses the design quantity if positive,
        // else 0. While saving: it uses the first color's first size quantity (with sizes) or the
        // first color's color quantity (without sizes), each only if positive, else 0. Example:
        // before saving with sizes [S=0, M=12], firstQty is 12.
        double firstQty = !isSaving ? (hasSizes && model.getSizeModelData().size() > 1 ? model.getSizeModelData().get(1).getQuantity() : model.getQuantity() > 0 ? model.getQuantity() : 0) : (model.getColorList() != null && model.getColorList().size() > 0 ? (hasSizes && model.getColorList().get(0).getColor().getSizeList() != null && model.getColorList().get(0).getColor().getSizeList().size() > 0 && model.getColorList().get(0).getColor().getSizeList().get(0).getQuantity() > 0 ? model.getColorList().get(0).getColor().getSizeList().get(0).getQuantity() : (!hasSizes && model.getColorList().get(0).getColor().getColorQuantity() > 0 ? model.getColorList().get(0).getColor().getColorQuantity() : 0)) : 0);

        // A zero quantity means there is nothing to copy, so no confirmation is shown.
        if (firstQty == 0) return;
        else {
            DialogInterface.OnClickListener onClickListener = (dialog, selectedId) -> {
                switch (selectedId) {

                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        ArrayList<OrderDesignModel> designIds = new ArrayList<>();
                        if (hasSizes) {
                            // With sizes, bool picks between every design and only the toggled
                            // one. Without sizes, every design is always passed.
                            designIds = bool ? (ArrayList<OrderDesignModel>) designAdapter.f() : new ArrayList<>(Collections.singletonList(model));
                        } else {
                            designIds = (ArrayList<OrderDesignModel>) designAdapter.f();
                        }
                        // The copy runs on the UI thread 400 ms after the click, not inside the
                        // dialog callback.
                        rvDesign.postDelayed(new NewOrderTaskRunner(this, designIds, firstQty), 400);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(this, getString(R.string.copy_design),
                    getString(R.string.copy_alert_mesg), getString(R.string.yes),
                    getString(R.string.no), onClickListener, true, true);
        }
    }

    @Override
    public void onItemChildClick(int position, View view) {
        resetInputState();
        switch (view.getId()) {
            case 2131296510:
                // In this case the delete permission is checked before the expiry check; the later
                // cases check expiry first.
                if (!isDeleteAllowed) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                if (!AppUtils.handleExpiredUser(this)) {
                    // The index is recorded even when the material is null and no preview opens.
                    selectedMaterialIndex = position;
                    if (materialItems.get(position).getMaterial() != null) {
                        JobSlipPreviewKt.openMaterialPreview(materialItems.get(position).getMaterial(), this, 42);
                    }
                }
                break;
            case 2131296540:
                if (!AppUtils.handleExpiredUser(this)) {
                    selectedTakaIndex = position;
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Any dialog already shown under the "dialog" tag is removed first, so only
                    // one exists.
                    Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (previous != null) {
                        transaction.remove(previous);
                    }
                    transaction.addToBackStack((String) null);
                    AddTakaDialogFragment takaDialog = AddTakaDialogFragment.newInstance(materialItems.get(position).getMaterial()
                            .getBreakQuantity(), materialItems.get(position).getMaterial().getUnitName());
                    // This activity receives the save through TakaSaveListener, and
                    // selectedTakaIndex holds the row it was opened for.
                    takaDialog.setListener((AddTakaDialogFragment.TakaSaveListener) this);
                    takaDialog.show(getSupportFragmentManager(), "dialog");
                }
                break;
            case R.id.btn_change_material:
                if (!isDeleteAllowed) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                if (!AppUtils.handleExpiredUser(this)) {
                    changeMaterial(position);
                }
                break;
            case R.id.btn_remove:
                if (!AppUtils.handleExpiredUser(this)) {
                    if (!isDeleteAllowed) {
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    // Only rows already saved on the server, which have an order detail id, record
                    // their material id; a row added locally is just removed. The field holds one
                    // id, so a later removal replaces it.
                    if (!StringUtils.isEmpty(materialItems.get(position).getMaterial().getOrderDetailsId())) {
                        deletedMaterialId = materialItems.get(position).getMaterial().getMaterialId();
                    }
                    removeMaterial(position, true);
                }
                break;
            case R.id.edt_quality:
                if (!AppUtils.handleExpiredUser(this)) {
                    if (!isDeleteAllowed) {
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    selectedMaterialIndex = position;
                    showQualityPicker(materialItems.get(position).getMaterial().getMaterialId());
                }
                break;
            case R.id.edt_unit:
            case R.id.input_unit:
                if (!AppUtils.handleExpiredUser(this)) {
                    if (!isDeleteAllowed) {
                        AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    selectedMaterialIndex = position;
                    popupWindow = AppUtils.createUnitsPopup(this, unitsList, this);
                    popupWindow.showAsDropDown(view, 0, -20);
                }
                break;
            case R.id.img_notes: {
                selectedMaterialIndex = position;
                // These flags mark the note result as belonging to a material, not a design.
                // selectedDesignIndex is set to the same row index.
                isDesignNoteTarget = false;
                isMaterialNoteTarget = true;
                selectedDesignIndex = position;
                Intent intent = new Intent(this, AddViewNoteActivity.class);
                intent.putExtra("extra_id", materialItems.get(position).getMaterial().getMaterialId());
                intent.putExtra(AppConstants.EXTRA_IS_COPY_ORDER, isCopyOrder);
                Logger.logErrorTrace("dfdjfd" + isDeleteAllowed);
                intent.putExtra("xtra_is_delete_update", isDeleteAllowed);
                intent.putExtra("extra_show", showExtra);
                if (isDelivery) {
                    intent.putExtra("extra_type", 11);
                    materialItems.get(position).getMaterial().getMaterialId();
                    // Delivery notes load by masterId when it is set and not "0"; otherwise the
                    // row's local note list is passed.
                    if (!StringUtils.isEmpty(masterId) && !masterId.equals("0")) {
                        intent.putExtra("extra_master_id", masterId);
                    } else {
                        intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    }
                } else {
                    intent.putExtra("extra_type", 7);
                    materialItems.get(position).getMaterial().getMaterialId();
                    // Order notes load by orderId only for a saved order that is not a copy. A
                    // copy, or an orderId of "0", passes the local note list instead.
                    if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyOrder) {
                        intent.putExtra("extra_master_id", orderId);
                    } else {
                        intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    }
                }
                // The result comes back with request code 29.
                startActivityForResult(intent, 29);
                break;
            }
            default:
                break;
        }
    }

    private void showSettleDetails(String title, String total, String existing, String settleType, String comment, String settleDate2) {

        // Each part is dropped when its value is empty. The message order is: total line, settle
        // type, note, settle date. Example: existing "500", empty type and comment "paid" give the
        // total line ending ": 500" followed by the note line.
        String desButton = (!StringUtils.isEmpty(comment) ? getString(R.string.note) + " : " + comment + "\n" : "") +
                (!StringUtils.isEmpty(settleDate2) ? getString(R.string.settle_date) + " : " + settleDate2 : "");

        String settleTypeInfo = (!StringUtils.isEmpty(settleType) ? getString(R.string.settle_type) + " : " + settleType + "\n" : "")

                ;

        String desContent = (!StringUtils.isEmpty(existing) ? total + ": " + existing + "\n" : "");
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        Logger.logErrorTrace("settleType " + settleTypeInfo);
        // The negative label is empty, so only OK is offered.
        AppUtils.showAlertDialog(this, title, desContent + settleTypeInfo + desButton,
                getString(R.string.ok), "", onClickListener, true, true);
    }



        /*
         We have to handle two scenarios
         1. For deletion functionality in edit/copy flow
         2. Delete size only when user add new item(Not saved on server) and want to remove that item
      */

    private void confirmDeleteSize(int designPos, int sizePos, ArrayList<SizeModel> sizeModelItemList, boolean isGeneralEditFlow) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        // The edit flow deletes on the server first and removes the size locally
                        // only after success. A locally added size is removed at once.
                        if (isGeneralEditFlow) {
                            //  If size model already saved on server then call this APi
                            deleteSizeOnServer(designPos, sizePos, sizeModelItemList);//Api Call
                        } else {
                            // If its locally Added
                            if (sizePos < sizeModelItemList.size()) {
                                sizeModelItemList.remove(sizePos);
                            }


                            // Totals are updated before the sizes refresh and the row redraw.
                            updateOrderTotals((ArrayList<OrderDesignModel>) designList);
                            refreshDesignSizes(designPos, sizeModelItemList);

                            designAdapter.e(designPos);
                        }
                    } catch (Exception e) {
                        // Any failure is only logged; the dialog was already dismissed.
                        Logger.logErrorTrace(e.toString());
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_size), getString(R.string.yes),
                getString(R.string.no), onClickListener, true, true);
    }

    private void confirmDeleteColor(int designPos, int position, int currentPos, ArrayList<ColorExpandableItem> sizeItem, boolean isGeneralEditFlow) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {

                        if (designPos < designAdapter.f().size()) {

                            if (position < sizeItem.size()) {


                                // Unlike confirmDeleteSize, true here removes the entry locally
                                // and false deletes it on the server.
                                if (isGeneralEditFlow) {

                                    if (hasSizes) {
                                        // currentPos -1 removes the whole color. Otherwise a
                                        // single size is removed, and the color goes too once its
                                        // last size is gone.
                                        if (currentPos == -1) {
                                            sizeItem.remove(position);
                                        } else {
                                            ArrayList<SizeModel> sizeModels = sizeItem.get(position).getColor().getSizeList();
                                            sizeModels.remove(currentPos);
                                            if (sizeModels.isEmpty()) {
                                                sizeItem.remove(position);
                                            } else {
                                                sizeItem.get(position).getColor().setSizeList(sizeModels);
                                            }
                                        }


                                        refreshDesignColors(designPos, position, sizeItem);

                                    } else {

                                        selectedDesignIndex = designPos;
                                        
                                        // A color with an empty id, or the id "701", also zeroes
                                        // the design's quantity and price before the color is
                                        // removed.
                                        if(StringUtils.isEmpty(sizeItem.get(position).getColor().getColorId()) || sizeItem.get(position).getColor().getColorId().equalsIgnoreCase("701")){
                                            designAdapter.f().get(designPos).setQuantity(0.0);
                                            designAdapter.f().get(designPos).setPrice(0.0);
                                        }
                                        sizeItem.remove(position);

                                        // The refresh uses index 0 because position may no longer
                                        // exist after the removal.
                                        refreshDesignColors(designPos, 0, sizeItem);
                                    }


                                } else {
                                    if (hasSizes) {
                                        deleteColorSizeOnServer(designPos, position, currentPos, sizeItem);// Api call
                                    } else {
                                        deleteColorSizeOnServer(designPos, position, 0, sizeItem);// Api call
                                    }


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
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString((hasSizes && currentPos != -1) ?R.string.delete_size :R.string.delete_color), getString(R.string.yes),
                getString(R.string.no), onClickListener, true, true);
    }

    private void deleteSizeOnServer(int designPos, int sizePosition, ArrayList<SizeModel> sizeModels) {
        if (!StringUtils.isNetworkAvailable(this)) {

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        // The deletion is keyed by the size's order detail id, under this order and the design's
        // gen type id.
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, designAdapter.f().get(designPos).getGenTypeId(), 1, sizeModels.get(sizePosition).getOrderDetailsId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // The progress indicator is hidden on every path: here before returning, otherwise
                // after the branches.
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        // The reply is parsed only to check that it is JSON. If parsing fails, the
                        // local list is left as it is.
                        new JSONObject(response.getData().toString());


                        // The bounds check covers the list having shrunk while the request was
                        // pending.
                        if (sizePosition < sizeModels.size()) {
                            sizeModels.remove(sizePosition);
                        }

                        updateOrderTotals((ArrayList<OrderDesignModel>) designList);
                        refreshDesignSizes(designPos, sizeModels);
                        designAdapter.e(designPos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }

                showProgress(false);
            }
        });
    }

    private void deleteColorSizeOnServer(int designPos, int position, int currentPos, ArrayList<ColorExpandableItem> sizeItem) {
        if (!StringUtils.isNetworkAvailable(this)) {

            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        // This local orderId names the detail row to delete, while this.orderId still names the
        // order itself. With sizes, currentPos indexes the color's size list. Without sizes,
        // currentPos is not used and the color's own detail id is taken.
        String orderId = hasSizes ? sizeItem.get(position).getColor().getSizeList().get(currentPos).getOrderDetailsId() : sizeItem.get(position).getColor().getOrderDetailsId();
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), this.orderId, designAdapter.f().get(designPos).getGenTypeId(), 1, orderId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        new JSONObject(response.getData().toString());


                        // The local lists change only after the server confirms the delete, so a
                        // failed call leaves the row on screen.
                        if (hasSizes) {
                            ArrayList<SizeModel> sizeModels = sizeItem.get(position).getColor().getSizeList();
                            sizeModels.remove(currentPos);
                            if (sizeModels.isEmpty()) {
                                sizeItem.remove(position);
                            } else {
                                sizeItem.get(position).getColor().setSizeList(sizeModels);
                            }

                            refreshDesignColors(designPos, position, sizeItem);
                        } else {
                            if(StringUtils.isEmpty(sizeItem.get(position).getColor().getColorId()) || sizeItem.get(position).getColor().getColorId().equalsIgnoreCase("701")){
                                designAdapter.f().get(designPos).setQuantity(0.0);
                                designAdapter.f().get(designPos).setPrice(0.0);
                            }
                            sizeItem.remove(position);

                            refreshDesignColors(designPos, 0, sizeItem);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }

                showProgress(false);
            }
        });
    }



    private String manualOrderNo = "", agentId = "";
    /**
     * An orderId of "0" marks an order not yet saved; checks in this class compare against "0".
     */
    private String orderId = "0", masterId = "", deletedMaterialId = "";
    private String orderNumber;

    private boolean isCopyOrder = false, isEditMode, isDeleteAllowed = true, showExtra = false, hasSizes, isSaving;

    /**
     * -1 means no row is selected.
     */
    private int selectedDesignIndex = -1, pendingDesignIndex = -1;
    public int selectedMaterialIndex = -1;

    private String baleNumberId = "0";
    private String baleNumber="";
    private String challanNo = "";

    private PopupWindow popupWindow = null;

}
