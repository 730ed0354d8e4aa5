package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.response.BaseResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.UnitsMaster;
import com.fentador.packingslip.CreatePackingSlipActivity;
import com.fentador.utils.AppUtils;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Activity for adding and managing sales orders.
 * Handles design selection and packing slips.
 */


public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback,
        JobslipActionListener, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener,
        c_2.i_2,
        OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener,
        ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    ArrayList<OrderModel> orderList = new ArrayList<>();
    RelativeLayout lnrMain;
    RelativeLayout lnrManualOrderNo, relSwitch, relTotalItem;
    Button btnPacking, btnSave, btnAddMaterial, btnAddDesign;
    FloatingActionButton btnAddMaterialFloating;
    AutoCompleteTextView atcTransportName;
    private boolean isEditingMaterialNote = false;
    private boolean isEditingDesignNote = false;
    TextView btnPendingInfo;
    LinearLayout  lnrStatusDetails, lnrBtm;
    AppCompatImageView printPending, sharePending;
    private int packingIndex = 0;

    AppCompatSpinner sp_org;
    EnhancedSwitch switchBela;
    StickyNestedScrollView scrollView;
    CardView cardview_expecteddate, cardOrderStatus, cardPendingStock, cardSettle, cardPackingslip;
    EditText edtAgentName, edtDiscount;
    EditText edtOrderNo, edtBaleNumber, edtCustomerName, edtExpectedDate, edtDate, edtComment, edtLrNo, edtOrder, edtManualOrderNo, edtManualPackingslipNo;
    TextInputLayout inputAgentName, inputCustomerName, inputOrderNo, inputBaleNumber, inputManualOrderNo, inputManualPackingslipNo, inputComment, inputExpectedDate, inputDate, inputTransportName, inputOrder;
    RecyclerView rvPendingStock, rvPendingMaterial, rvMaterial, rvDesign, rvStatus, rvSettle, rvPackingSlip;
    TextView txtStock, txtPendingTitle;
    RelativeLayout rel_prgs;
    ImageView imgCall, imgMesg, btnViewCustomerDtls, imgCustomerOrders, imgClear, imgSettleInfo;
    RelativeLayout linerLrNo;
    TextView btnSettle, tvWatchNow, btnEditPacking, btnInputTypeLr, btnInputTypeChallan;
    LinearLayout cardDesign;
    TextView txtdeliveryinfo, txt_print;
    private double totalQuantity = 0.0;
    private double runningTotal = 0.0;
    TextView txtTotalOrderPcs, txtTotalOrderPrice, txtCustCity, txtModifiyBy, txtCreatedBy, txtTotalDesign, txtSettleDate, txtRecevTitle;
    TextView btnPandingDtls, btnPackingDtls, btnPrintPackingSlip, txtTitleHeaderName;
    private boolean isCopyMode = false;
    private boolean isFromDashboard ;
    LinearLayout lnrCreate, lnrClear, lnrPlayTrainingVideo,lnrPendingMain, lnrSettle, lnrPackingDts;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private double designQuantity = 0.0;
    private i_2 designArray;
    private i_2 extraThree;
    private LoaderHelper colorAdapter;
    private ProgressHelper itemAdapter;
    private i_2 colorTableHelper;
    private boolean isColorMode;
    private RawMaterialAdapter materialAdapter;
    private OrderDesignAdapter designAdapter;
    private OrderModel orderModel;
    private Dialog dialog;
    private BaseResponse baseResponse;
    ArrayList<ImageModel> imageList;
    private CustomerModel customer;
    private boolean isCustomerLoaded;
    private boolean fromPackingSlip ;
    private boolean isEditMode ;
    private boolean isEditing ;
    private SettleOrderMultiAdapter settleAdapter = null;
    private String orderNumber, otherOrgId = "";
    private int currentPage = 0, noteCount = 0;
    int orderStatus;
    private ArrayList<OrganizationModel> organizations;
    private ArrayList<UnitsMaster> unitsList;
    private Timer autoSaveTimer = new Timer();
    private long lastClickTime = 0;
    private int entryMode = 0;
    private String customerId = "", customerSearchText = "", categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isViewOnly  = false;
    private boolean isDataLoading  = false;
    private boolean hasChangesPending  = false;
    int imageIndex = 0;
    private int designPosition = -1, lastSelectedPosition = -1, selectedColorIndex = -1;

    private String  manualOrderNo="",
            baleNumberId = "0", agentIdText = "", orderNumber_ = "", deletedDesignId = "",
            agentId = "", orderId = "0", challanCategoryId = "", orgId = "",
            materialId = "", materialName = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();

    private boolean isEditable = true;
    private boolean hasChanges = false;
    public int selectedMaterialIndex = 0;
    public int selectedPosition = -1;
    private ArrayList<String> addedDesignIds = new ArrayList<>();
    private ArrayList<String> materialIds = new ArrayList<>();
    private PopupWindow popupWindow = null;
    private int lastListingType = 0;
    private String filterText = "";

    private String mobileNumber;
    private boolean baleNumberFetched;
    private boolean pendingSizeFlag;
    private boolean needsRefresh, checkStock;
    boolean isFilteredDesign;
    private boolean detailedSizes;
    private boolean isFromList ;
    private com.google.android.gms.vision.d.b barcodeDetector;
    RelativeLayout relPackingslip;
    private boolean isLoading;
    private int isSize = 0;
    private int printMode = 0;
    private int delayMultiplier = 1;


    /**
     * colorAdapter takes precedence. itemAdapter is stopped only when colorAdapter is null and
     * isColorMode is set.
     */
    private void hideProgressIndicator() {
        if (colorAdapter != null) {
            colorAdapter.v();
            colorAdapter.c(false);
        } else if (itemAdapter != null && isColorMode) {
            itemAdapter.v();
            itemAdapter.c(false);
        }
    }


    // Uploads the local images one at a time, then opens the packing slip screen.
    private void uploadImages() {
        // Works through imageList by recursion from imageIndex. Names containing "http" are
        // treated as already remote and skipped without an upload. A null or fully walked list
        // falls through to the finishing branch, so an empty list goes straight to the packing
        // slip screen.
        if (imageList != null && imageIndex <= imageList.size() - 1) {
            if (!imageList.get(imageIndex).getImageName().contains("http")) {
                // A genType of 10 selects type 23; every other genType, for example 5, selects 24.
                uploadPackingSlipImage(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(),
                        imageList.get(imageIndex).getGenType() == 10 ? 23 : 24,
                        imageList.get(imageIndex).getNoteId());
            } else {
                imageIndex++;
                // Each skipped image recurses once, so a long run of remote images adds one stack
                // frame per image.
                uploadImages();
            }
        } else {
            showProgress(false);
            processTransportName();
            AppUtils.showMessage(AddOrderActivityNew.this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            // The packing slip screen opens 300 ms after the success message is shown. Its result
            // comes back under request code 23.
            new Handler().postDelayed(() -> {
                Intent intent;
                intent = new Intent(AddOrderActivityNew.this, CreatePackingSlipActivity.class);
                intent.putExtra("extra_id", challanCategoryId);
                intent.putExtra("extra_list_data", true);
                intent.putExtra("extra_is_checked", true);
                startActivityForResult(intent, 23);
            }, 300);
        }
    }

    /**
     * Turning error display off, not just clearing the text, also removes the space the layout
     * keeps for the error line.
     */
    private void clearInputErrors() {
        inputCustomerName.setError(null);
        inputCustomerName.setErrorEnabled(false);
        inputDate.setError(null);
        inputDate.setErrorEnabled(false);
        inputOrderNo.setError(null);
        inputOrderNo.setErrorEnabled(false);
        inputExpectedDate.setError(null);
        inputExpectedDate.setErrorEnabled(false);
    }

    /**
     * Rebuilds the options menu so its items reflect the locked state.
     */
    private void disableEditing() {
        invalidateOptionsMenu();
        edtAgentName.setEnabled(false);
        edtCustomerName.setEnabled(false);
        edtDate.setEnabled(false);
        edtExpectedDate.setEnabled(false);
        edtLrNo.setEnabled(false);
        edtComment.setEnabled(false);
        atcTransportName.setEnabled(false);
        edtDiscount.setEnabled(false);
        lnrManualOrderNo.setVisibility(View.GONE);
        txt_print.setVisibility(View.GONE);
        sp_org.setVisibility(View.GONE);
        btnSettle.setVisibility(View.GONE);
    }

    /**
     * Nearby fields are made unfocusable for a moment so requestFocus lands on the customer name,
     * then they are restored. The customer name field itself is left with focusableInTouchMode
     * false.
     */
    private void showCustomerNameError() {
        edtManualOrderNo.setFocusable(false);
        atcTransportName.setFocusable(false);
        edtComment.setFocusable(false);
        lnrMain.requestLayout();
        edtCustomerName.requestFocus();
        edtCustomerName.setFocusableInTouchMode(false);
        inputCustomerName.setErrorEnabled(true);
        inputCustomerName.setError(getString(R.string.error_customer_name));
        // Scrolls toward the top so the customer name error is in view.
        scrollView.c(View.FOCUS_UP);
        edtManualOrderNo.setFocusable(true);
        atcTransportName.setFocusable(true);
        edtComment.setFocusable(true);
        edtManualOrderNo.setFocusableInTouchMode(true);
        atcTransportName.setFocusableInTouchMode(true);
        edtComment.setFocusableInTouchMode(true);
    }

    /**
     * View-only and dashboard entry both hide every action button. Only dashboard entry also locks
     * the input fields.
     */
    private void applyReadOnlyMode() {
        if (isViewOnly || isFromDashboard) {
            btnPendingInfo.setVisibility(View.GONE);
            btnSettle.setVisibility(View.GONE);
            btnEditPacking.setVisibility(View.GONE);
            btnPrintPackingSlip.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            btnPacking.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnAddDesign.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
            relTotalItem.setVisibility(View.VISIBLE);
            if (isFromDashboard) disableEditing();
        }
    }

    private void setupUpdateMode() {
        btnSave.setText(getString(R.string.update));

        if (!fromPackingSlip) {
            // Hide buttons for readonly mode
            if (!AppUtils.hasPermission("salesorder", "can_edit")) {
                if (btnSave.getText().equals(getString(R.string.update))) {
                    btnSave.setVisibility(View.GONE);
                    btnAddDesign.setVisibility(View.GONE);
                    btnAddMaterial.setVisibility(View.GONE);
                    btnAddMaterialFloating.setVisibility(View.GONE);
                    // In this branch salesorder can_edit is already missing, so the bottom bar
                    // hides only when packingslip can_add is missing too.
                    if (!AppUtils.hasPermission("packingslip", "can_add") &&
                            !AppUtils.hasPermission("salesorder", "can_edit")) {
                        lnrBtm.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Delete and print apply only to an existing order, so copy mode hides both.
        showDeleteOption(!isCopyMode);
        showPrintOption(!isCopyMode);
        btnPacking.setVisibility((isCopyMode || isFromDashboard) ? View.GONE : View.VISIBLE);
        // A copy is saved as a new order, so it shows the add title instead of the existing order
        // number.
        String title = (isCopyMode) ? getString(R.string.add_sales_order) : orderNumber_;
        setToolbarTitle(title);
        updateToolbar();
        invalidateOptionsMenu();
        // This check comes after the visibility set above, so missing packingslip can_add hides
        // the packing button even when copy mode and the dashboard flag would show it.
        if (!AppUtils.hasPermission("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
    }

    private void showLoginRequiredDialog() {
        // OK closes this screen; the negative button only dismisses the dialog.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showDialog(this, getString(R.string.login),
                getString(R.string.login_msg), getString(R.string.ok), "",
                dialogClickListener, false, true);
    }

    private void processTransportName() {
        // Stores the transport name currently entered, after a successful save.
        AppUtils.saveTransportName(atcTransportName.getText().toString(), this);
    }

    private void updateTotalDesignCount() {
        // An empty design list hides only the count text. relTotalItem keeps whatever visibility
        // it already had.
        if (designAdapter.x().size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.x().size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designAdapter.x().size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
        // The image list is refreshed whether or not any designs remain.
        refreshImageList();
    }

    private void openColorList() {
        // Ignores a repeated tap so the color screen is not opened twice.
        if (!AppUtils.isDoubleClick(AddOrderActivityNew.this)) {
            Intent intent = new Intent(AddOrderActivityNew.this, SelectColorActivity.class);
            // designPosition must be a valid index into the adapter's list; at its default of -1
            // these lookups throw IndexOutOfBoundsException.
            intent.putExtra("extra_data", prepareColorList(designAdapter.f().get(designPosition).getColorList()));
            intent.putExtra("extra_material", true);
            intent.putExtra("extra_order", true);
            intent.putExtra("extra_design_id", designAdapter.f().get(designPosition).getDesignId());
            intent.putExtra("extra_show", detailedSizes);
            intent.putExtra("extra_selection", detailedSizes);
            // A design price is passed only when detailedSizes is false and the price is positive.
            // For example, 120.5 is passed as 120.5, while -3 or any price with detailedSizes true
            // becomes 0.
            intent.putExtra("extra_design_price", !detailedSizes ? designAdapter.f().get(designPosition).getItemPrice() > 0 ? designAdapter.f().get(designPosition).getItemPrice() : 0 : 0);
            // The color selection result returns under request code 41.
            startActivityForResult(intent, 41);
        }
    }

}
