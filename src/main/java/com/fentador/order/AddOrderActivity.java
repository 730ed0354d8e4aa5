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
import com.fentador.R;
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
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.StringCallback;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AddOrderActivity extends BaseToolbarActivity
        implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener,
        OnItemChildClickListener, OnItemDeleteListener, c_2.i_2,
        OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, AddTakaDialogFragment.TakaSaveListener,
        ItemCallback, OnScrollStateListener {

    RelativeLayout lnrMain;
    EditText edtCustomerName;
    ImageView imgCustomerOrders;
    ImageView imgClear;
    ImageView imgCall;
    ImageView imgMesg;
    ImageView btnViewCustomerDtls;
    TextView txtCustCity;
    EditText edtDate;
    EditText edtManualOrderNo;
    RelativeLayout lnrManualOrderNo;
    EditText edtOrderNo;
    EditText edtComment;
    CardView cardOrderStatus;
    RecyclerView rvStatus;
    TextView txtTotalOrderPrice;
    TextView txtTotalOrderPcs;
    TextView txtCreatedBy;
    TextView txtModifiyBy;
    TextView txtdeliveryinfo;
    TextInputLayout inputCustomerName;
    TextInputLayout inputComment;
    TextInputLayout inputManualOrderNo;
    TextInputLayout inputDate;
    TextInputLayout inputOrder;
    TextInputLayout inputOrderNo;
    TextInputLayout inputManualPackingslipNo;
    EditText edtManualPackingslipNo;
    EditText edtOrder;
    RelativeLayout rel_prgs;
    EnhancedSwitch switchBela;
    RelativeLayout relSwitch;
    CardView cardPendingStock;
    RecyclerView rvPendingStock;
    TextView txtTitleHeaderName;
    AppCompatImageView printPending;
    AppCompatImageView sharePending;
    TextView txtRecevTitle;
    TextView txtStock;
    TextView txtPendingTitle;
    RelativeLayout relTotalItem;
    RecyclerView rvPendingMaterial;
    TextView txt_print;
    TextView txtSettleDate;
    LinearLayout lnrPendingMain;
    LinearLayout lnrBtm;
    CardView cardview_expecteddate;
    EditText edtExpectedDate;
    TextInputLayout inputExpectedDate;
    AppCompatSpinner sp_org;
    TextView txtTotalDesign;
    TextView btnPandingDtls;
    TextView btnPendingInfo;
    TextView btnPackingDtls;
    LinearLayout lnrClear;
    RelativeLayout linerLrNo;
    EditText edtLrNo;
    TextView btnInputTypeChallan;
    TextView btnInputTypeLr;
    AutoCompleteTextView atcTransportName;
    EditText edtAgentName;
    TextInputLayout inputTransportName;
    TextInputLayout inputAgentName;
    LinearLayout lnrPackingDts;
    RelativeLayout relPackingslip;
    LinearLayout lnrCreate;
    Button btnPacking;
    TextView btnEditPacking;
    TextView btnPrintPackingSlip;
    CardView cardPackingslip;
    RecyclerView rvPackingSlip;
    EditText edtBaleNumber;
    TextInputLayout inputBaleNumber;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    Button btnAddDesign;
    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;
    Button btnSave;
    RecyclerView rvSettle;
    CardView cardSettle;
    TextView btnSettle;
    StickyNestedScrollView scrollView;
    LinearLayout cardDesign;
    LinearLayout lnrStatusDetails;
    ImageView imgSettleInfo;
    LinearLayout lnrSettle;
    LinearLayout lnrPlayTrainingVideo;
    EditText edtDiscount;
    TextView tvWatchNow;
    ArrayList<OrderModel> orderList = new ArrayList<>();
    private i_2 designArray;
    private boolean isMaterialLoaded = false, isNumericKeyboard = false, isMaterialMode, isDataLoaded;
    private int packingSlipIndex = 0;
    private double totalAmount = 0, totalAmount2 = 0, totalPrice = 0;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private PackingSlipAdapter colorPackingSlipAdapter;
    private PackingSlipMultiAdapter designTypePicker;

    private int masterCount = 0, fromOrder = 0;

    private OrderDesignAdapter designAdapter;
    private SettleOrderMultiAdapter designSelector = null;
    private RawMaterialAdapter materialAdapter;
    private String currentMaterialId = "";
    private String materialId = "", baleText = "", otherOrgId = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private ArrayList<OrganizationModel> organizationList;
    ArrayList<ImageModel> imageList;
    private ArrayList<UnitsMaster> unitsList;
    private boolean isSizeChanged, isPackingLoaded, isPlayService, isDyeing;
    private Timer timer = new Timer();
    private long lastClickTime = 0;
    private Dialog loadingDialog;
    private int currentPage = 0;

    private String customerId = "", packingId = "0", orgId = "", challanNumber = "", transactionType = "", categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private String status;
    private boolean isCopyOrder = false, isDelete = false, isCompleted = false, isAddingItem = false;
    private int selectedDesignIndex = -1, lastClickedPosition = -1;
    private int selectedColorIndex = -1;

    private boolean isColorWise;
    private OrderModel orderModel;
    private boolean colorMode;
    private boolean isEditMode;
    private String orderNumber = "", deletedDesignId = "", agentId = "", orderId = "0", masterId = "";
    private boolean isTutorialMode = false;
    private boolean isNoteAdded;
    private boolean isCustomerSelected;
    private boolean isFirstLoad = true;
    private boolean isFromConnection = false;
    private String manualOrderNo = "";
    private int designCount = 0;
    private i_2 extraInfoTwo;
    private ArrayList<String> designIds = new ArrayList<>();
    private ArrayList<String> addedMaterialIds = new ArrayList<>();
    private PopupWindow unitPopup = null;
    private i_2 extraInfoThree;
    private BaseResponse lastResponse;
    private CustomerModel selectedCustomer;
    private com.google.android.gms.vision.d.b visionDetector;
    public int newMaterialMode = 0;
    public int lastClickIndex = -1;

    /**
     * The design-type picker takes precedence. The colour adapter is stopped only when no picker
     * exists and colorMode is set.
     */
    private void stopLoading() {
        if (designTypePicker != null) {
            designTypePicker.v();
            designTypePicker.c(false);
        } else if (colorPackingSlipAdapter != null && colorMode) {
            colorPackingSlipAdapter.v();
            colorPackingSlipAdapter.c(false);
        }
    }

    private int listingType = 0;
    private int fetchMode = 0;
    private boolean isEditingExpectedDate;
    private int delayFactor = 1;
    private int pendingMode = 0;
    private String lastQuery = "";

    int imageIndex = 0, orderStatus;
    boolean isChecked;

    // Uploads local images one at a time; once all are done, opens the packing slip screen.
    private void uploadNextImage() {
        // Walks imageList from imageIndex onward. Entries whose name contains "http" are skipped;
        // other entries are uploaded. The upload branch does not advance imageIndex, so the next
        // call must come after the index has moved on, or the same image is sent again.
        if (imageList != null && imageIndex <= imageList.size() - 1) {
            if (!imageList.get(imageIndex).getImageName().contains("http")) {
                int typeId;
                // A genType of 10 maps to upload type 23; every other value maps to 24.
                if (imageList.get(imageIndex).getGenType() == 10) {
                    typeId = 23;
                } else {
                    typeId = 24;
                }
                uploadMediaFile(imageList.get(imageIndex).getImageName(), imageList.get(imageIndex).getTransactionTypeId(), typeId, imageList.get(imageIndex).getNoteId());
            } else {
                imageIndex++;
                uploadNextImage();
            }
        } else {
            // Reached once the index passes the last entry, and also straight away when imageList
            // is null or empty. Either way the order is saved and the packing slip screen opens.
            setProgressVisible(false);
            callTransport();
            AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            // The packing slip screen opens 300 ms after the snackbar is posted. Its result comes
            // back under request code 23.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(AddOrderActivity.this, CreatePackingSlipActivity.class);
                intent.putExtra("extra_id", masterId);
                intent.putExtra("extra_list_data", true);
                intent.putExtra("extra_is_checked", true);
                startActivityForResult(intent, 23);
            }, 300L);
        }
    }


    /**
     * Setting the error to null and also disabling it clears the error message and removes the
     * error area from each layout.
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
     * Rebuilds the options menu so it matches the read-only state. The manual number row, print,
     * organisation picker and settle button are hidden rather than disabled.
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
     * The manual number, transport and comment fields are made unfocusable only while focus moves,
     * so the focus request lands on the customer name. They are restored at the end of this
     * method. The customer name field itself is left non-focusable in touch mode.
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
        scrollView.c(View.FOCUS_UP);
        edtManualOrderNo.setFocusable(true);
        atcTransportName.setFocusable(true);
        edtComment.setFocusable(true);
        edtManualOrderNo.setFocusableInTouchMode(true);
        atcTransportName.setFocusableInTouchMode(true);
        edtComment.setFocusableInTouchMode(true);
    }

    private void applyLockedMode() {
        // Does nothing unless the order is completed or opened from a connection. In both cases
        // every add, save, packing and settle control is hidden, and the total row stays visible.
        if (isCompleted || isFromConnection) {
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
            // Only a connection order also locks the input fields. A completed order keeps them
            // editable.
            if (isFromConnection) {
                disableEditing();
            }
        }
    }

    private void setupUpdateMode() {
        btnSave.setText(getString(R.string.update));
        // Outside edit mode, a user without salesorder can_edit loses save and all add buttons.
        // The bottom bar is hidden only if the user also lacks packingslip can_add.
        if (!isEditMode && !AppUtils.hasUserRight("salesorder", "can_edit") && btnSave.getText().equals(getString(R.string.update))) {
            btnSave.setVisibility(View.GONE);
            btnAddDesign.setVisibility(View.GONE);
            btnAddMaterial.setVisibility(View.GONE);
            btnAddMaterialFloating.setVisibility(View.GONE);
            if (!AppUtils.hasUserRight("packingslip", "can_add") && !AppUtils.hasUserRight("salesorder", "can_edit")) {
                lnrBtm.setVisibility(View.GONE);
            }
        }
        // A copied order starts with add and save disabled and the packing button hidden. Its
        // title reads as a new sales order rather than the order number.
        setAddEnabled(!isCopyOrder);
        setSaveEnabled(!isCopyOrder);
        btnPacking.setVisibility((!isCopyOrder && !isFromConnection) ? View.VISIBLE : View.GONE);
        setTitleText(isCopyOrder ? getString(R.string.add_sales_order) : orderNumber);
        refreshViews();
        invalidateOptionsMenu();
        // This check overrides the packing visibility set above, so it must stay after it.
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnPacking.setVisibility(View.GONE);
        }
    }

    private void showLoginDialog() {
        // Positive closes the dialog and the whole screen. Negative only closes the dialog.
        DialogInterface.OnClickListener clickListener = (dialog, which) -> {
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
        AppUtils.showAlertDialog(this, getString(R.string.login), getString(R.string.login_msg), getString(R.string.ok), "", clickListener, false, true);
    }

    private void callTransport() {
        AppUtils.syncIfNeeded(atcTransportName.getText().toString(), this);
    }

    /**
     * The total row is shown when any design is added, but it is never hidden here when the count
     * drops to zero. The photo preview is refreshed in both cases.
     */
    private void updateTotalDesign() {
        if (designAdapter.getAddedDesigns().size() > 0) {
            txtTotalDesign.setVisibility(View.VISIBLE);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.getAddedDesigns().size());
            relTotalItem.setVisibility(View.VISIBLE);
        } else if (designAdapter.getAddedDesigns().size() == 0) {
            txtTotalDesign.setVisibility(View.GONE);
        }
        updatePhotoPreview();
    }

    private void refreshDesignList() {
        // With pendingMode 1 and a non-empty local list, the local list is pushed into the adapter
        // once and the mode resets to 0. Otherwise the local list is replaced by the adapter's
        // list. The card visibility then follows whichever list results.
        if (pendingMode == 1 && designList.size() > 0) {
            pendingMode = 0;
            designAdapter.setDesignList(designList);
        } else
            designList = designAdapter.getDesignList();
        rvDesign.setVisibility(designList.size() == 0 ? View.GONE : View.VISIBLE);
        cardDesign.setVisibility(designList.size() == 0 ? View.GONE : View.VISIBLE);
        updateTotalDesign();
    }

    /**
     * Requires selectedDesignIndex to point at an existing design; its initial value of -1 would
     * fail on the list lookup. Expired users stop here before anything is read.
     */
    private void openColorList() {
        if (AppUtils.handleExpiredUser(this))
            return;

        Intent intent = new Intent(this, SelectColorActivity.class);
        intent.putExtra("extra_data", prepareColorItems(designAdapter.getDesignList().get(selectedDesignIndex).getColorList()));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_order", true);
        intent.putExtra("extra_design_id", designAdapter.getDesignList().get(selectedDesignIndex).getDesignId());
        intent.putExtra("extra_show", isColorWise);
        intent.putExtra("extra_selection", isColorWise);
        // The design price is sent only in non-colour-wise mode when it is above zero; otherwise 0
        // is sent. For example, a price of 150 is passed as 150 only while isColorWise is false.
        intent.putExtra("extra_design_price", !isColorWise && designAdapter.getDesignList().get(selectedDesignIndex).getItemPrice() > 0 ? designAdapter.getDesignList().get(selectedDesignIndex).getItemPrice() : 0);
        // The selected colours come back under request code 41.
        startActivityForResult(intent, 41);
    }

}
