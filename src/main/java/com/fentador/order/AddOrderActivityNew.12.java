package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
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
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.Constants;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;
import e.c.d.o;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    RelativeLayout lnrMain;       // main container layout
    RecyclerView rvDesign;          // design/product list
    TextView txtTotalOrderPcs;      // total pcs quantity
    ArrayList<ImageModel> imageList; // image list

    private RawMaterialAdapter materialAdapter; // adapter for material list
    private ItemAdapter itemAdapter;
    private PackingSlipMultiAdapter colorAdapter;
    private OrderDesignAdapter designAdapter; // adapter for design items
    /**
     * Running sum kept only by the deltas passed to updateTotalQuantity.
     */
    private double totalQuantity = 0.0; // total pcs quantity count
    private boolean isEditMode;      // indicate current activity is open in edit mode or not
    private String otherOrgId = "";   // organization other id identifier
    private ArrayList<UnitsMaster> unitsList; // list of units
    private List<OrderDesignModel> designList = new ArrayList<>(); // design/product list
    private Dialog loadingDialog; // progress loading dialog
    private boolean isCopyMode = false;  // indicate current activity open in copy mode
    private boolean isColorMode;         // indicate color mode is available or not
    private int lastSelectedPosition = -1; // last selected position position/index value
    private String agentIdText = "";
    private String orderNumber = "";
    private String deletedDesignId = ""; // id of the removed material
    private OrderModel orderModel;       // order model object type
    /**
     * "0" marks an order not yet saved on the server; saved notes are requested only for other
     * values.
     */
    private String orderId = "0";         // order id identifier value
    private boolean detailedSizes;       // indicate size mode is available or not
    private String challanCategoryId = ""; // challan category id

    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>(); // material list
    private boolean fromPackingSlip; // indicate activity open from packing slip or not
    private boolean isEditable = true;   // whether the record may be changed or deleted
    private boolean canEditColor = false;
    private boolean hasChanges = false;

    public int selectedMaterialIndex = 0;  // last selected material index
    /**
     * -1 means no row has been selected yet.
     */
    public int selectedPosition = -1;      // last selected material position
    private ArrayList<OrganizationModel> organizations; // organization list

    private PopupWindow popupWindow = null; // unit selection popup
    private boolean isEditingDesignNote = false; // indicate note added for design or material
    private boolean isEditingMaterialNote = false;

    /**
     * Asks the server for a printable order slip and downloads the returned file. It stops early
     * on missing storage permission, an expired user or no network, in that order, and shows
     * progress only after all three checks pass.
     */
    private void printOrderSlip4(boolean isPlaySound, boolean showPriceValue, int fontSize, int secondaryFontType) {

        // return if storage permission not granted
        if (!checkStoragePermission()) {
            return;
        }

        // handle expired user
        if (AppUtils.handleExpiredUser(this))
            return;


        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        loadingDialog = null;
        showProgress(true);
        final o organization;
        o org = null;

        // Organization details are attached only when otherOrgId is non-empty and equals an
        // entry's id, ignoring case. The loop does not stop at a match, so when several entries
        // match, the last one is sent.
        if (!StringUtils.isEmpty(otherOrgId)) {
            if (organizations != null) {
                for (int i = 0; i < organizations.size(); i++) {
                    if (otherOrgId.equalsIgnoreCase(organizations.get(i).getOtherOrgId())) {
                        org = new o();
                        org.a("other_org_id", organizations.get(i).getOtherOrgId());
                        org.a("org_name", organizations.get(i).getName());
                        org.a("address", organizations.get(i).getAddress());
                        org.a("contact_number", organizations.get(i).getContactNumber());
                        org.a("cityId", Integer.valueOf(organizations.get(i).getCityID()));
                        org.a("stateId", Integer.valueOf(organizations.get(i).getStateID()));
                        org.a("gst", organizations.get(i).getGstNumber());
                        org.a("organizationPan", organizations.get(i).getOrganizationPan());
                        org.a("org_logo", organizations.get(i).getOrgLogo());
                        org.a("hsnCode", organizations.get(i).getHsnCode());
                        org.a("gsttTx", organizations.get(i).getGsttTx());
                        org.a("status", Integer.valueOf(organizations.get(i).getStatus()));
                        org.a("cityName", organizations.get(i).getCityNameOrg());
                        org.a("state_name", organizations.get(i).getStateNameOrg());
                    }
                }
            }
        }

        organization = org;

        // Request fields: the order id is "0" when orderModel is null; isPlaySound is sent as 1 or
        // 0; showPriceValue is inverted, so true sends "0" and false sends "1". The organization
        // is null unless a match was found above.
        ApiClient.enqueue("print-orderslip", JobCardApplication.getApiClient().printOrderSlip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), fontSize, new PrintOrderRequest(orderModel != null ? orderModel.getOrderId() : "0", isPlaySound ? 1 : 0, 1, secondaryFontType, showPriceValue ? "0" : "1", organization)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                // Progress is hidden before any branch, so every outcome of the call closes it.
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, error.getMessage(), "", 1, null, false);

                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {

                        JSONObject obj = new JSONObject(baseResponse.getData().toString());
                        // With secondaryFontType 1, a "message" field in the reply is shown and
                        // the method returns, so no file is downloaded even when fileUrl is also
                        // present.
                        if (secondaryFontType == 1 && obj.has("message")) {
                            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, " " + obj.optString("message"), "", 2, null, false);
                            return;
                        }
                        // The download starts only for a non-empty fileUrl. This activity is
                        // passed as the listener, so the finished file comes back through
                        // onActionResult, and isPlaySound is forwarded.
                        if (obj.has("fileUrl") && !StringUtils.isEmpty(obj.optString("fileUrl")))
                            new FileDownloader(AddOrderActivityNew.this, obj.optString("fileUrl"), AddOrderActivityNew.this, isPlaySound);
                        else {
                            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only printed to the log; the user sees
                        // no message.
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    /**
     * Called with the downloaded file. isShare true shares the PDF; false shows a download message
     * and then opens the file.
     */
    @Override
    public void onActionResult(String filePath, boolean isShare) {  // print or share pdf
        AppUtils.logEventWithParam(this, "share_pdf_order", "Create sales order", "share order pdf");
        if (isShare) {
            AppUtils.sharePdf(this, filePath, "Sales Order");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(this, filePath);
        }
    }


    /**
     * Copies the first filled quantity of the tapped design onto other designs after the user
     * confirms.
     */
    @Override
    public void onItemToggled(int position, boolean isAllOrder) {   // copy data

        StringUtils.hideKeyboard(this);
        if (AppUtils.handleExpiredUser(this))
            return;

        // Source of the copied quantity. In the simple view with detailed sizes and more than one
        // size entry, it is the entry at index 1, not index 0. Otherwise it is the design
        // quantity, with values of 0 or below treated as 0.0. In the color view, it is the first
        // color's first size when detailed sizes are on and that size is positive; otherwise the
        // first color's quantity when detailed sizes are off and it is positive; otherwise 0. For
        // example, with sizes off and a first color quantity of 12, 12 is copied.
        final double copyQuantity; // store copy quantity value
        OrderDesignModel designModel = designAdapter.f().get(position);


        // set copy quantity value
        if (!isColorMode) { // for simple data view is display

            if (detailedSizes && designModel.getSizeModelData().size() > 1)
                copyQuantity = designModel.getSizeModelData().get(1).getQuantity();
            else copyQuantity = designModel.getQuantity() > 0 ? designModel.getQuantity() : 0.0;

        } else { // for color parent and child data view is display

            ArrayList<ColorExpandableItem> colors = designModel.getColorList();

            if (colors != null && colors.size() > 0) {

                if (detailedSizes && colors.get(0).getColor().getSizeList() != null && colors.get(0).getColor().getSizeList().size() > 0 && colors.get(0).getColor().getSizeList().get(0).getQuantity() > 0)
                    copyQuantity = colors.get(0).getColor().getSizeList().get(0).getQuantity();
                else
                    copyQuantity = !detailedSizes && colors.get(0).getColor().getColorQuantity() > 0 ? colors.get(0).getColor().getColorQuantity() : 0;

            } else copyQuantity = 0.0;
        }

        // Nothing to copy, so no confirmation dialog is shown.
        if (copyQuantity == 0) {
            return;
        }

        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // The chosen list and copyQuantity go to AddSettleTaskRunner, posted on
                    // rvDesign 400 ms later. Inside this lambda, "this" is the activity.
                    ArrayList<OrderDesignModel> mItemQueries = new ArrayList<>();

                    // for prepare design list for apply
                    if (detailedSizes) {
                        // With detailed sizes, isAllOrder chooses between all designs and only the
                        // tapped one. Without detailed sizes, all designs are always used.
                        if (isAllOrder)
                            mItemQueries = (ArrayList<OrderDesignModel>) designAdapter.f();
                        else
                            mItemQueries.add(designModel);
                    } else mItemQueries = (ArrayList<OrderDesignModel>) designAdapter.f();

                    // execute runner
                    rvDesign.postDelayed(new AddSettleTaskRunner(this, mItemQueries, copyQuantity), 400);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        // show alert dialog
        AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes), getString(R.string.no), onClick, true, true);

    }


    /**
     * Handles taps on a material row's child views. Focus is cleared before any branch runs. Every
     * branch except notes and break quantity refuses with a snackbar when the record is not
     * editable.
     */
    @Override
    public void onItemChildClick(int position, View view) {

        // clear current focus
        clearCurrentFocus();

        switch (view.getId()) {

            // Opens the notes screen for a material, not a design; its result returns with request
            // code 29.
            case R.id.img_notes:
                selectedPosition = position;
                isEditingDesignNote = false;
                isEditingMaterialNote = true;
                lastSelectedPosition = position;

                Intent intent = new Intent(this, AddViewNoteActivity.class);

                {
                    intent.putExtra("extra_id", materialItems.get(position).getMaterial().getMaterialId());
                    intent.putExtra(Constants.EXTRA_COPY, isCopyMode);
                    Logger.logErrorTrace("dfdjfd" + isEditable);
                    intent.putExtra("xtra_is_delete_update", isEditable);
                    intent.putExtra("extra_show", canEditColor);

                    // From a packing slip, type 11 is used, and notes are loaded by
                    // challanCategoryId unless it is empty or "0". In that case the row's local
                    // note list is passed instead.
                    if (fromPackingSlip) {
                        intent.putExtra("extra_type", 11);
                        String noteId = materialItems.get(position).getMaterial().getMaterialId();
                        if (!StringUtils.isEmpty(challanCategoryId) && !challanCategoryId.equals("0"))
                            intent.putExtra("extra_master_id", challanCategoryId);
                        else
                            intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());
                    } else {
                        // Otherwise type 7 is used. Notes are loaded by orderId only for a saved
                        // order (not empty, not "0") outside copy mode. Copy mode passes the local
                        // note list so notes are not read from the source order.
                        intent.putExtra("extra_type", 7);
                        String noteId = materialItems.get(position).getMaterial().getMaterialId();
                        if (!StringUtils.isEmpty(orderId) && !orderId.equals("0") && !isCopyMode)
                            intent.putExtra("extra_master_id", orderId);
                        else
                            intent.putExtra("extra_data", materialItems.get(position).getMaterial().getNoteList());

                    }

                    startActivityForResult(intent, 29);
                }
                break;

            // Records the row and opens the material with request code 42; a row without a
            // material is ignored.
            case 2131296510: // open the selected material
                if (!isEditable) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                if (!AppUtils.handleExpiredUser(this)) {
                    selectedPosition = position;
                    if (materialItems.get(position).getMaterial() != null) {
                        JobSlipPreviewKt.openMaterial(materialItems.get(position).getMaterial(), this, 42);
                    }
                }
                break;

            // Here the expired-user check comes before the editable check, the reverse of the
            // open-material branch.
            case R.id.btn_remove:  // delete row
                if (!AppUtils.handleExpiredUser(this)) {
                    if (!isEditable) {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    // Only rows that have an orderDetailsId, that is rows already saved, record
                    // deletedDesignId. The value stored is the material id, not the order detail
                    // id.
                    if (!StringUtils.isEmpty(materialItems.get(position).getMaterial().getOrderDetailsId())) {
                        deletedDesignId = materialItems.get(position).getMaterial().getMaterialId();
                    }

                    confirmDelete(position, true);
                }
                break;

            case R.id.btn_change_material:
                if (!isEditable) {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    return;
                }
                if (!AppUtils.handleExpiredUser(this))
                    confirmChangeMaterial(position);
                break;

            case R.id.input_unit:
            case R.id.edt_unit:
                if (!AppUtils.handleExpiredUser(this)) {
                    if (!isEditable) {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    selectedPosition = position;
                    // selectedPosition tells the unit callback which row receives the chosen unit.
                    // The popup is kept in popupWindow and shown 20 px above the anchor's bottom
                    // edge.
                    popupWindow = AppUtils.showUnitPopup(this, unitsList, this);
                    popupWindow.showAsDropDown(view, 0, -20);
                }
                break;
            case R.id.edt_quality:
                if (!AppUtils.handleExpiredUser(this)) {
                    if (!isEditable) {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                        return;
                    }
                    selectedPosition = position;
                    openStockActivity(materialItems.get(position).getMaterial().getMaterialId());
                }
                break;

            // selectedMaterialIndex, not selectedPosition, records the row whose break quantity is
            // edited. The dialog reports back to this activity as its save listener.
            case 2131296540: // break quantity of the material
                if (!AppUtils.handleExpiredUser(this)) {
                    selectedMaterialIndex = position;
                    androidx.fragment.app.p ft = z().a();
                    Fragment prev = z().a("dialog");
                    if (prev != null) {
                        ft.c(prev);
                    }
                    ft.a((String) null);

                    // Create and show the dialog.
                    AddTakaDialogFragment newFragment = AddTakaDialogFragment.newInstance(materialItems.get(position).getMaterial().getBreakQuantity(), materialItems.get(position).getMaterial().getUnitName());
                    newFragment.setSaveListener(this);
                    newFragment.a(z(), "dialog");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds an information-only message in this order: quantity, settle type, note, settle date.
     * Empty parts are dropped. totalCost is used as the label of the quantity line. For example,
     * "Total" with "12" gives "Total: 12\n". The date line has no trailing newline because it is
     * always last.
     */
    private void showSettleDialog(String title, String totalCost, String quantity, String settleType, String note, String settleDate) {
        String mItemNote;
        String mItemSettleDate;
        String mItemSettleType = "";
        String mItemQuantity;


        mItemNote = StringUtils.isEmpty(note) ? "" : getString(R.string.note) + " : " + note + "\n";
        mItemSettleDate = StringUtils.isEmpty(settleDate) ? "" : getString(R.string.settle_date) + " : " + settleDate;
        if (!StringUtils.isEmpty(settleType)) {
            mItemSettleType = getString(R.string.settle_type) + " : " + settleType + "\n";
        }

        {

            mItemQuantity = StringUtils.isEmpty(quantity) ? "" : totalCost + ": " + quantity + "\n";

        }

        // Both buttons only dismiss; the negative button has an empty label.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        Logger.logErrorTrace("settleType " + mItemSettleType);
        AppUtils.showAlertDialog(this, title, mItemQuantity + mItemSettleType + mItemNote + mItemSettleDate, getString(R.string.ok), "", onClick, true, true);

    }

    /**
     * isDelete true deletes on the server first and changes the local list only after a reply.
     * False removes the size locally at once. Errors are only logged.
     */
    private void confirmDeleteSize(int parentPosition, int childPosition, ArrayList<SizeModel> sizeList, boolean isDelete) {

        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        if (isDelete) // delete size using api call
                            deleteSize(parentPosition, childPosition, sizeList);
                        else {
                            // delete size directly from local list
                            if (childPosition < sizeList.size())
                                sizeList.remove(childPosition);
                            // Totals are recomputed before the shortened size list is written back
                            // to the design and the row is refreshed.
                            updateTotalPcs((ArrayList<OrderDesignModel>) designList);
                            updateDesignSizes(parentPosition, sizeList);
                            designAdapter.e(parentPosition);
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

        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_size), getString(R.string.yes), getString(R.string.no), onClick, true, true);
    }

    /**
     * The flag here is the reverse of confirmDeleteSize: isDelete true removes locally, false
     * calls the server.
     */
    private void confirmDeleteColor(int parentPosition, int childPosition, int subPosition, ArrayList<ColorExpandableItem> MasterList, boolean isDelete) {
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    try {
                        // Stale positions, for example after the list changed while the dialog was
                        // open, end silently without a message.
                        if (parentPosition >= designAdapter.f().size() || childPosition >= MasterList.size()) {
                            return;
                        }

                        if (isDelete) { // remove color directly from local list
                            {

                                if (detailedSizes) {

                                    // subPosition -1 removes the whole color. Otherwise one size
                                    // is removed, and the color itself is dropped once its last
                                    // size is gone.
                                    if (subPosition == -1) {
                                        MasterList.remove(childPosition);
                                    } else {
                                        ArrayList<SizeModel> sizes = MasterList.get(childPosition).getColor().getSizeList();
                                        sizes.remove(subPosition);
                                        if (sizes.isEmpty()) {
                                            MasterList.remove(childPosition);
                                        } else
                                            MasterList.get(childPosition).getColor().setSizeList(sizes);
                                    }
                                    updateColorList(parentPosition, childPosition, MasterList);
                                } else {
                                    lastSelectedPosition = parentPosition;

                                    // Without detailed sizes, removing a color whose id is empty
                                    // or "701" also resets the design's quantity and price to 0.0.
                                    if (StringUtils.isEmpty(MasterList.get(childPosition).getColor().getColorId()) || MasterList.get(childPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.f().get(parentPosition).setQuantity(0.0);
                                        designAdapter.f().get(parentPosition).setPrice(0.0);
                                    }
                                    MasterList.remove(childPosition);
                                    // Index 0 is passed because the whole color entry has gone.
                                    updateColorList(parentPosition, 0, MasterList);
                                }
                            }
                        } else { // delete color using api call
                            if (detailedSizes) {
                                deleteColor(parentPosition, childPosition, subPosition, MasterList);
                            } else deleteColor(parentPosition, childPosition, 0, MasterList);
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

        // The size message is used only when detailed sizes are on and a single size is targeted;
        // otherwise the color message is used.
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(detailedSizes && subPosition != -1 ? R.string.delete_size : R.string.delete_color), getString(R.string.yes), getString(R.string.no), onClick, true, true);
    }


    /**
     * Deletes one size detail on the server by orderId, the design's genTypeId and the size's
     * orderDetailsId, then mirrors the removal locally.
     */
    private void deleteSize(int parentPosition, int childPosition, ArrayList<SizeModel> sizeList) {

        // check internet connectivity
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        loadingDialog = null;
        showProgress(true);
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, designAdapter.f().get(parentPosition).getGenTypeId(), 1, sizeList.get(childPosition).getOrderDetailsId()), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {
                        // The parsed object is discarded; a reply that is not valid JSON leaves
                        // the local list unchanged.
                        new JSONObject(baseResponse.getData().toString());
                        // delete size from local list
                        if (childPosition < sizeList.size())
                            sizeList.remove(childPosition);

                        updateTotalPcs((ArrayList<OrderDesignModel>) designList);
                        updateDesignSizes(parentPosition, sizeList);
                        designAdapter.e(parentPosition);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                // Progress closes here for success and failure replies; the error branch closed it
                // already.
                showProgress(false);
            }
        });

    }

    /**
     * Deletes one color line on the server. With detailed sizes, the order detail id comes from
     * the size at subPosition; otherwise it comes from the color itself.
     */
    private void deleteColor(int parentPosition, int childPosition, int subPosition, ArrayList<ColorExpandableItem> MasterList) {

        // check internet connectivity
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        loadingDialog = null;
        showProgress(true);

        String orderDetailId = detailedSizes ? MasterList.get(childPosition).getColor().getSizeList().get(subPosition).getOrderDetailsId() : MasterList.get(childPosition).getColor().getOrderDetailsId();
        ApiClient.enqueue("deleteSizeItem", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, designAdapter.f().get(parentPosition).getGenTypeId(), 1, orderDetailId), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {
                        new JSONObject(baseResponse.getData().toString());
                        // delete color from local list
                        if (detailedSizes) {
                            ArrayList<SizeModel> sizes = MasterList.get(childPosition).getColor().getSizeList();
                            sizes.remove(subPosition);
                            if (sizes.isEmpty()) {
                                MasterList.remove(childPosition);
                            } else
                                MasterList.get(childPosition).getColor().setSizeList(sizes);
                            updateColorList(parentPosition, childPosition, MasterList);

                        } else {
                            if (StringUtils.isEmpty(MasterList.get(childPosition).getColor().getColorId()) || MasterList.get(childPosition).getColor().getColorId().equalsIgnoreCase("701")) {
                                designAdapter.f().get(parentPosition).setQuantity(0.0);
                                designAdapter.f().get(parentPosition).setPrice(0.0);
                            }
                            MasterList.remove(childPosition);
                            updateColorList(parentPosition, 0, MasterList);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                showProgress(false);
            }
        });
    }

    /**
     * Explains why a quantity was refused for low stock. allowPackedStock only picks the message
     * template; both receive the same item name and both stock figures.
     */
    public void showStockRestriction(String itemName, boolean allowPackedStock, double availableStock, double packedStock) {

        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
            }
        };
        if (allowPackedStock)
            AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_packed_msg), itemName, AppUtils.formatDecimalTwo(availableStock), AppUtils.formatDecimalTwo(packedStock)), getString(R.string.ok), "", onClick, true, true);
        else
            AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_msg), itemName, AppUtils.formatDecimalTwo(availableStock), AppUtils.formatDecimalTwo(packedStock)), getString(R.string.ok), "", onClick, true, true);

    }

    /**
     * Adds a change, not a new total. Callers pass a difference, and a negative value lowers the
     * sum. For example, a total of 10 and a call with -4 shows 6. The label is hidden once the
     * total is 0 or less.
     */
    @Override
    public void updateTotalQuantity(double itemQuantity) {

        totalQuantity += itemQuantity; // change the value of total quantity
        // hide and show total quantity text on the value
        txtTotalOrderPcs.setVisibility((totalQuantity > 0) ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalQuantity)));

        refreshTotals();
    }

    private void refreshTotals() {
    }

    @Override
    public void a(c_2 adapter, View view, int position, int childPosition) {
    }

    @Override
    public void onStringResult(String value) {
    }
}
