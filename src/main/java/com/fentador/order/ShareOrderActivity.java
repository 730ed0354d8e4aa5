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
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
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
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener,
        c_2.i_2, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    boolean hasDesignChanges;
    private boolean isEditMode;
    private Dialog progressDialog;
    private OrderDesignAdapter designAdapter;
    private i_2 designDialog;
    private i_2 materialDialog;
    private i_2 packingDialog;
    private OrderModel orderModel;
    private boolean isDirectExit;
    private boolean hasFullAccess;
    private boolean isPrinted;
    private boolean isConfirmBack;
    private boolean isSizeWise;
    private boolean isColorWise;
    int currentPosition;
    AutoCompleteTextView atcTransportName;
    Button btnAddDesign;
    Button btnAddMaterial;
    FloatingActionButton btnAddMaterialFloating;
    TextView btnEditPacking;
    TextView btnInputTypeChallan;
    TextView btnInputTypeLr;
    Button btnPacking;
    TextView btnPackingDtls;
    TextView btnPandingDtls;
    TextView btnPendingInfo;
    TextView btnPrintPackingSlip;
    Button btnSave;
    TextView btnSettle;
    ImageView btnViewCustomerDtls;
    LinearLayout cardDesign;
    CardView cardOrderStatus;
    CardView cardPackingslip;
    CardView cardPendingStock;
    CardView cardSettle;
    CardView cardview_expecteddate;
    private boolean isDataLoaded;
    EditText edtAgentName;
    EditText edtBaleNumber;
    EditText edtComment;
    EditText edtCustomerName;
    EditText edtDate;
    EditText edtDiscount;
    EditText edtExpectedDate;
    EditText edtLrNo;
    EditText edtManualOrderNo;
    EditText edtManualPackingslipNo;
    EditText edtOrder;
    EditText edtOrderNo;
    private boolean isCustomerSelected;
    private BaseResponse lastResponse;
    ImageView imgCall;
    ImageView imgClear;
    ImageView imgCustomerOrders;
    ImageView imgMesg;
    ImageView imgSettleInfo;
    TextInputLayout inputAgentName;
    TextInputLayout inputBaleNumber;
    TextInputLayout inputComment;
    TextInputLayout inputCustomerName;
    TextInputLayout inputDate;
    TextInputLayout inputExpectedDate;
    TextInputLayout inputManualOrderNo;
    TextInputLayout inputManualPackingslipNo;
    TextInputLayout inputOrder;
    TextInputLayout inputOrderNo;
    TextInputLayout inputTransportName;
    RelativeLayout linerLrNo;
    LinearLayout lnrBtm;
    LinearLayout lnrClear;
    LinearLayout lnrCreate;
    RelativeLayout lnrMain;
    RelativeLayout lnrManualOrderNo;
    LinearLayout lnrPackingDts;
    LinearLayout lnrPendingMain;
    LinearLayout lnrPlayTrainingVideo;
    LinearLayout lnrSettle;
    LinearLayout lnrStatusDetails;
    private ArrayList<OrganizationModel> organizations;
    private RawMaterialAdapter materialAdapter;
    private String customerMobile;
    private PackingSlipMultiAdapter packingSlipMultiAdapter;
    AppCompatImageView printPending;
    private PackingSlipAdapter packingSlipAdapter;
    private boolean showColorSelection;
    RelativeLayout relPackingslip;
    RelativeLayout relSwitch;
    RelativeLayout relTotalItem;
    RelativeLayout rel_prgs;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    RecyclerView rvPackingSlip;
    RecyclerView rvPendingMaterial;
    RecyclerView rvPendingStock;
    RecyclerView rvSettle;
    RecyclerView rvStatus;
    ArrayList<ImageModel> imageModels;
    StickyNestedScrollView scrollView;
    AppCompatImageView sharePending;
    AppCompatSpinner sp_org;
    EnhancedSwitch switchBela;
    private String organizationId;
    TextView tvWatchNow;
    TextView txtCreatedBy;
    TextView txtCustCity;
    TextView txtModifiyBy;
    TextView txtPendingTitle;
    TextView txtRecevTitle;
    TextView txtSettleDate;
    TextView txtStock;
    TextView txtTitleHeaderName;
    TextView txtTotalDesign;
    TextView txtTotalOrderPcs;
    TextView txtTotalOrderPrice;
    TextView txt_print;
    TextView txtdeliveryinfo;
    private boolean usePackingSlipAdapter;
    private CustomerModel customer;
    private ArrayList<UnitsMaster> units;
    private boolean isPrintMode;
    private com.google.android.gms.vision.d.b detector;
    ArrayList<OrderModel> orderList = new ArrayList<>();
    private boolean isDataChanged = false;
    private boolean isDesignNoteTarget = false;
    private int printType = 0;
    private double orderTotal = 0.0;
    private double grandTotal = 0.0;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private double totalAmount = 0.0;
    private SettleOrderMultiAdapter settleAdapter = null;
    private String customerId = "";
    private int currentStep = 0;
    private int orderStatus = 0;
    private Timer searchTimer = new Timer();
    private long lastClickTime = 0L;
    private int selectedUnitIndex = 0;
    private String categoryId = "";
    private String createdByName = "";
    private String challanNumber = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyMode = false;
    private boolean isExitPending = false;
    private boolean isBulkEdit = false;
    private boolean isAdjusted = false;
    int imageUploadIndex = 0;
    /**
     * -1 means no design is selected; openColorList depends on this being set to a valid position
     * first.
     */
    private int selectedDesignPosition = -1;
    private int lastDesignPosition = -1;
    private int selectedColorIndex = -1;
    private String baleNumberId = "";
    /**
     * agentId and masterId start as "0" rather than empty, unlike the other ids here.
     */
    private String agentId = "0";
    private String baleNumber = "";
    private String orderNumber = "";
    private String deleteDesignId = "";
    private String lrNumber = "";
    private String masterId = "0";
    private String orderId = "";
    private int selectedMaterialIndex = 0;
    private String noteDesignId = "";
    private String commentText = "";
    private String transportName = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean canEdit = true;
    private boolean isCompleted = false;
    public int listingType = 0;
    public int editingIndex = -1;
    private PopupWindow popupWindow = null;
    private int noteCount = 0;
    private int designCount = 0;

    // Ends the "load more" state of whichever list adapter is active.
    private void completeLoadMore() {
        c_2 adapter = this.packingSlipMultiAdapter;
        // The multi-item adapter takes priority. The single packing slip adapter is used only when
        // it exists and usePackingSlipAdapter is set; if neither applies, nothing happens.
        if (adapter != null) {
            adapter.v();
            this.packingSlipMultiAdapter.c(false);
        } else {
            c_2 slipAdapter = packingSlipAdapter;
            if (slipAdapter != null && usePackingSlipAdapter) {
                slipAdapter.v();
                packingSlipAdapter.c(false);
            }
        }
    }

    // Uploads the pending local note images one by one; remote ones are skipped.
    // When all are done, opens the packing slip screen for the saved order.
    private void uploadNextNoteImage() {
        ArrayList<ImageModel> images = this.imageModels;
        // A null list counts as nothing to upload and goes straight to the finish branch.
        // Otherwise imageUploadIndex must still point at an element, so an index equal to size
        // ends the run.
        if (images != null && imageUploadIndex <= images.size() - 1) {
            // A name containing "http" is taken as already remote. Only other names are passed to
            // uploadNoteImage.
            if (!this.imageModels.get(imageUploadIndex).getImageName().contains("http")) {
                // Gen type 10 is sent as 23 and any other gen type as 24.
                uploadNoteImage(this.imageModels.get(imageUploadIndex).getImageName(), this.imageModels.get(imageUploadIndex).getTransactionTypeId(),
                        this.imageModels.get(imageUploadIndex).getGenType() == 10 ? 23 : 24, this.imageModels.get(imageUploadIndex).getNoteId());
            } else {
                // Each consecutive remote image adds one level of recursion before the next local
                // image or the finish branch is reached.
                imageUploadIndex++;
                uploadNextNoteImage();
            }
        } else {
            // Reached once every image has been handled. The progress dialog is closed and the
            // save is recorded before the success message is shown.
            showProgress(false);
            onOrderSaved();
            AppUtils.showMessage(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
            // The packing slip screen opens 300 ms after the message is posted, on the main
            // thread's Handler.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(this, CreatePackingSlipActivity.class);
                intent.putExtra("extra_id", orderId);
                intent.putExtra("extra_list_data", true);
                intent.putExtra("extra_is_checked", true);
                // The result comes back to onActivityResult with request code 23.
                startActivityForResult(intent, 23);
            }, 300L);
        }
    }

    /**
     * Clears both the message and the error-enabled state so no empty error space is left. Only
     * these four fields are reset.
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
     * The options menu is rebuilt first so its items can reflect the locked state. The value 8 is
     * View.GONE.
     */
    private void disableFormFields() {
        invalidateOptionsMenu();
        edtAgentName.setEnabled(false);
        edtCustomerName.setEnabled(false);
        edtDate.setEnabled(false);
        edtExpectedDate.setEnabled(false);
        edtLrNo.setEnabled(false);
        edtComment.setEnabled(false);
        atcTransportName.setEnabled(false);
        lnrManualOrderNo.setVisibility(8);
        txt_print.setVisibility(8);
        sp_org.setVisibility(8);
        btnSettle.setVisibility(8);
    }

    // Moves focus to the customer name field and shows its error; the other fields
    // are made unfocusable meanwhile so they do not take the focus.
    private void showCustomerNameError() {
        edtManualOrderNo.setFocusable(false);
        atcTransportName.setFocusable(false);
        edtComment.setFocusable(false);
        lnrMain.requestLayout();
        edtCustomerName.requestFocus();
        // Touch focus on the customer name stays off after this method returns. Only the other
        // three fields get their focusability back below.
        edtCustomerName.setFocusableInTouchMode(false);
        inputCustomerName.setErrorEnabled(true);
        inputCustomerName.setError(getString(R.string.error_customer_name));
        scrollView.c(33);
        // Restored only after the customer name holds focus, so none of these fields took it in
        // the meantime.
        edtManualOrderNo.setFocusable(true);
        atcTransportName.setFocusable(true);
        edtComment.setFocusable(true);
        edtManualOrderNo.setFocusableInTouchMode(true);
        atcTransportName.setFocusableInTouchMode(true);
        edtComment.setFocusableInTouchMode(true);
    }

    private void setUpdateMode() {
        btnSave.setText(getString(R.string.update));
        // Without full access or the sales order edit permission, the save and add controls are
        // hidden. The bottom bar is hidden only when packing slip add is also missing.
        if (!hasFullAccess && !AppUtils.hasPermission("salesorder", "can_edit") && btnSave.getText().equals(getString(R.string.update))) {
            btnSave.setVisibility(8);
            btnAddDesign.setVisibility(8);
            btnAddMaterial.setVisibility(8);
            btnAddMaterialFloating.setVisibility(8);
            if (!AppUtils.hasPermission("packingslip", "can_add") && !AppUtils.hasPermission("salesorder", "can_edit")) {
                lnrBtm.setVisibility(8);
            }
        }
        showEditOptions(!isCopyMode);
        showShareOptions(!isCopyMode);
        // The value 0 is View.VISIBLE. The packing button shows only for a non-copy, non-completed
        // order, and the permission check below can still hide it.
        btnPacking.setVisibility(!isCopyMode && !isCompleted ? 0 : 8);
        // A copied order is titled as a new sales order; otherwise the order number is shown.
        setToolbarTitle(!isCopyMode ? orderNumber : getString(R.string.add_sales_order));
        updateToolbar();
        invalidateOptionsMenu();
        // This runs last, so a user without packing slip add permission never sees the packing
        // button, whatever the mode.
        if (!AppUtils.hasPermission("packingslip", "can_add")) {
            btnPacking.setVisibility(8);
        }
    }

    private void showLoginDialog() {
        // -1 is BUTTON_POSITIVE, which dismisses and closes the screen. -2 is BUTTON_NEGATIVE,
        // which only dismisses. Any other button is ignored.
        DialogInterface.OnClickListener listener = (di, which) -> {
            if (which != -2) {
                if (which == -1) {
                    di.dismiss();
                    finish();
                }
            } else {
                di.dismiss();
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.login), getString(R.string.login_msg), getString(R.string.ok), "", listener,
                false, true);
    }

    private void updateTotalDesign() {
        // When the list becomes empty, only the label is hidden and relTotalItem keeps its
        // visibility. Totals are recomputed in both cases.
        if (designAdapter.x().size() > 0) {
            txtTotalDesign.setVisibility(0);
            txtTotalDesign.setText(getString(R.string.total_design_qty) + " " + designAdapter.x().size());
            relTotalItem.setVisibility(0);
        } else if (designAdapter.x().size() == 0) {
            txtTotalDesign.setVisibility(8);
        }
        updateOrderTotals();
    }

    private void openColorList() {
        Intent intent = new Intent(this, SelectColorActivity.class);
        // Precondition: selectedDesignPosition must index the adapter's current data. Its default
        // of -1 would fail here.
        intent.putExtra("extra_data", prepareColorList(((OrderDesignModel) designAdapter.f().get(selectedDesignPosition)).getColorList()));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_order", true);
        intent.putExtra("extra_design_id", ((OrderDesignModel) designAdapter.f().get(selectedDesignPosition)).getDesignId());
        intent.putExtra("extra_show", showColorSelection);
        intent.putExtra("extra_selection", showColorSelection);
        // The design price is sent only when color selection is hidden and the price is above
        // zero. For example, 150.0 with selection hidden sends 150.0; with selection shown, 0.0 is
        // sent.
        intent.putExtra("extra_design_price",
                !showColorSelection && ((OrderDesignModel) designAdapter.f().get(selectedDesignPosition)).getItemPrice() > 0.0
                ? ((OrderDesignModel) designAdapter.f().get(selectedDesignPosition)).getItemPrice() : 0.0);
        // The chosen colors return to onActivityResult under request code 41.
        startActivityForResult(intent, 41);
    }
}
