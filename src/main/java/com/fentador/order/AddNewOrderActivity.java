package com.fentador.order;

import android.app.Activity;
import android.app.Dialog;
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
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.ItemCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.response.BaseResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PackingSlipMultiItem;
import com.fentador.model.UnitsMaster;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;
import com.fentador.view.StickyNestedScrollView;
import com.fentador.welcomevastra.AppRater;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implements the listener interfaces of the order design adapter and of the settle and taka dialog
 * fragments, among others, so this activity can receive their callbacks directly.
 */
public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    ArrayList<OrderModel> orderList = new ArrayList<>();
    private i_2 designAdapter2;
    ArrayList<PackingSlipMultiItem> packingSlipItems = new ArrayList<>();
    private RawMaterialAdapter materialAdapter2;
    ArrayList<ImageModel> imageList;
    AppCompatImageView printPending, sharePending;
    private PopupWindow popupWindow = null;
    private Dialog progressDialog;
    private CustomerModel customerModel;
    private OrderModel orderModel;
    private OrderDesignAdapter designAdapter;
    private PackingSlipAdapter colorPackingAdapter;
    private PackingSlipMultiAdapter designAdapter3;
    private SettleOrderMultiAdapter settleAdapter = null;
    private i_2 materialAdapter;
    private i_2 colorAdapter;
    private boolean isCopyMode;
    AutoCompleteTextView atcTransportName;
    LinearLayout lnrClear;

    StickyNestedScrollView scrollView;
    TextView btnPackingDtls;
    LinearLayout lnrBtm;
    RecyclerView rvPendingStock;
    LinearLayout lnrPackingDts;
    /**
     * These flags start false. baleFetched and isBalePending track bale loading, and isChallanMode
     * and isLrMode track which transport input type is chosen.
     */
    private boolean baleFetched, isBalePending, isChallanMode, isLrMode;
    private boolean isSaving;
    TextView txtCreatedBy;
    RelativeLayout rel_prgs;
    RelativeLayout lnrMain;
    TextInputLayout inputTransportName;
    TextInputLayout inputCustomerName;
    EditText edtCustomerName;

    private Timer timer = new Timer();
    private long lastClickTime = 0;
    TextView btnPandingDtls;
    private boolean isCustomerSelected;
    private boolean checkStock;
    private int itemCount = 0;
    private String customerId = "";
    private String orderNumber = "";
    private String categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();


    private List<OrderDesignModel> designList2 = new ArrayList<>();


    private boolean isCopyOrder = false;
    private boolean isCompleted = false;
    private boolean isFromDashboard = false;
    private boolean isInvoiceGenerated = false;

    int imageIndex = 0;
    TextInputLayout inputAgentName;


    int orderStatus;

    private boolean isDesignLoaded = false;
    private boolean isMaterialLoaded = false;
    private int selectedPosition = 0;
    private double totalQuantity = 0.0;
    private double totalAmount = 0.0;
    private double discountAmount = 0.0;
    private String selectedOrgId = "";
    private int selectedOrgPosition = 0;
    private String orderDate;
    private com.google.android.gms.vision.d.b detector;
    /**
     * editPosition, colorPosition and sizePosition start at -1, which lies outside any list index
     * range.
     */
    private int editPosition = -1;
    private int colorPosition = -1;
    private int sizePosition = -1;
    private String agentId = "";
    private String transportId = "0";
    private String remarkText = "";
    private String expectedDate = "";
    private String manualOrderNo = "";
    private String manualPackingSlipNo = "";
    /**
     * orderId and transportId start as the string "0", not as an empty string. The "0" order id is
     * what gets returned to the caller if no other value has been assigned.
     */
    private String orderId = "0";
    private String customerName = "";
    private int orderTypeId = 0;
    private String customerCity = "";
    private String customerMobile = "";
    private String agentName = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isPendingLoaded;
    private boolean isFirstLoad = true;
    private boolean isSettled = false;
    private boolean isPackingLoaded;
    private boolean isPrintRequested = false;
    private boolean isShareRequested = false;
    public int selectedTab = 0;
    public int selectedIndex = -1;
    private ArrayList<String> transportNames = new ArrayList<>();
    private ArrayList<String> agentNames = new ArrayList<>();
    private int pendingCount = 0;
    private int packingCount = 0;
    private int pageNumber = 1;
    private int totalRecords = 0;
    private String searchText = "";

    // Uploads the local images one at a time, then finishes the save.
    private void uploadNextImage(){
        // Ends the save once there is nothing left to upload. A null list and an empty list both
        // finish at once, because for an empty list 0 > -1 is true. Otherwise the method keeps
        // going until imageIndex has passed the last element.
        if (imageList==null || (imageIndex > imageList.size()-1)){
            handleTransportName();
            AppUtils.showSnackbar(this,lnrMain,getString(R.string.success_save),"",2,null,false);
            showProgress(false);
            // The save button's trimmed text is compared, ignoring case, with the "update" label,
            // and that decides whether this was an edit of an existing order or a new one. If the
            // label text changes, the branch taken changes with it.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                // The 300 ms delay means the success snackbar above has been posted before the
                // activity finishes and returns to its caller.
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent();
                    // The caller gets the order id and order number in the result intent, together
                    // with RESULT_OK.
                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                    intent.putExtra("extra_order", orderNumber);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }, 300);
            }else {
                // A newly created order stays on screen. It reloads its details and switches the
                // form into update mode, so the next save takes the update branch above.
                loadOrderDetail(false);
                configureUpdateMode();

                // Show rating dialog if user hasn't rated yet
                if (!PrefsStore.getBoolean2("key_have_already_rated_app", false)) {
                    // The creation counter only grows while the user has not rated the app. From
                    // the third order on, every creation calls trackCreation; for example, counts
                    // 1 and 2 skip it, while 3, 4 and onward call it.
                    PrefsStore.setInt("key_salesorder_created_count",PrefsStore.getIntOrZero("key_salesorder_created_count")+1);
                    if (PrefsStore.getIntOrZero("key_salesorder_created_count")>=3) {
                        AppRater appRater = new AppRater();
                        appRater.trackCreation(this, 2);
                    }
                }
            }
        }else if (!imageList.get(imageIndex).getImageName().contains("http")){
            // Start upload
            uploadImage(imageList.get(imageIndex).getImageName(),imageList.get(imageIndex).getTransactionTypeId(),imageList.get(imageIndex).getGenType() == 6?18:19,imageList.get(imageIndex).getNoteId());
        } else {
            // Already-remote images are skipped by recursing, so each consecutive remote image
            // adds one stack frame before the next local image or the end.
            imageIndex++;
            uploadNextImage();
        }
    }

    TextView btnPendingInfo;
    RelativeLayout relPackingslip;
    TextView txt_print;
    LinearLayout lnrStatusDetails;

    RecyclerView rvSettle;

    TextView tvWatchNow;
    RecyclerView rvMaterial;

    TextView btnEditPacking;
    TextView txtPendingTitle;
    LinearLayout lnrPendingMain;

    ImageView imgMesg;
    ImageView imgSettleInfo;
    LinearLayout lnrSettle;
    private BaseResponse baseResponse;


    TextInputLayout inputBaleNumber;
    EditText edtBaleNumber;
    RelativeLayout linerLrNo;


    EditText edtDiscount;
    ImageView btnViewCustomerDtls;
    RelativeLayout lnrManualOrderNo;



    TextView txtStock;
    RecyclerView rvStatus;
    CardView cardview_expecteddate;

    LinearLayout lnrCreate;

    ImageView imgCall;
    ImageView imgClear;
    RecyclerView rvPendingMaterial;
    RecyclerView rvPackingSlip;


    TextInputLayout inputExpectedDate;
    EditText edtExpectedDate;


    ImageView imgCustomerOrders;
    TextView txtCustCity;
    TextView txtRecevTitle;
    TextView txtdeliveryinfo;

    CardView cardPackingslip;

    EnhancedSwitch switchBela;

    TextView txtSettleDate;

    RelativeLayout relSwitch;

    RecyclerView rvDesign;
    LinearLayout cardDesign;


    TextView txtModifiyBy;

    EditText edtComment;
    TextInputLayout inputManualOrderNo;
    TextInputLayout inputComment;
    RelativeLayout relTotalItem;

    EditText edtDate;
    EditText edtAgentName;
    EditText edtManualPackingslipNo;
    EditText edtLrNo;
    EditText edtManualOrderNo;


    TextView txtTotalDesign;
    CardView cardSettle;
    TextView btnSettle;
    TextView txtTotalOrderPcs;
    TextView txtTotalOrderPrice;
    CardView cardPendingStock;
    TextView btnPrintPackingSlip;

    TextView btnInputTypeLr;
    TextView btnInputTypeChallan;


    TextInputLayout inputManualPackingslipNo;
    Button btnPacking;
    Button btnAddDesign;
    Button btnAddMaterial;

    FloatingActionButton btnAddMaterialFloating;
    Button btnSave;
    EditText edtOrder;
    TextInputLayout inputOrder;
    EditText edtOrderNo;

    TextInputLayout inputOrderNo;
    TextInputLayout inputDate;
    TextView txtTitleHeaderName;
    CardView cardOrderStatus;

    LinearLayout lnrPlayTrainingVideo;
    private boolean isEditMode;

    private boolean isLoadingMore;

    private int currentPage2 = 0;
    private int loadedCount = 0;
    private int maxRetries = 5;

    private ArrayList<OrganizationModel> orgList;
    private String orderPrefix;
    AppCompatSpinner sp_org;
    boolean hasSizes;
    private ArrayList<UnitsMaster> unitsList;

}
