/*
 * Main home screen: a bottom-tab ViewPager with five tabs (dashboard, design catalogue, store,
 * connections, and a team or report tab) sits beside a navigation drawer that holds a
 * rights-filtered menu, an office switcher and a financial-year spinner. onCreate builds the
 * drawer menu and the tabs, then initViews opens the MQTT connection, registers broadcast
 * receivers and starts the dashboard, prefix-master and count requests. Each API callback writes
 * its values into Prefs and pushes data into the tab fragments, which are found through
 * tabPagerAdapter by comparing currentTab with the tab index fields. Fields such as currentTab,
 * refreshOnResume, isFirstFySelection and the pending lists carry state from one callback to the
 * next, so the order of calls in onCreate and in the callbacks matters. The activity also runs
 * reminders, design sharing, QR scans, voice search, in-app updates and a YouTube welcome video.
 */
package com.fentador;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.Button;
import com.digi.DigiUtils;
import com.digi.StringUtils;
import com.digi.EditText;
import com.digi.TextView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.fentador.adapter.FinancialYearAdapter;
import com.fentador.adapter.MenuAdapter;
import com.fentador.adapter.OfficeAdapter;
import com.fentador.addbill.AddBillActivity;
import com.fentador.addbill.BillListActivity;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddPrefixMasterRequest;
import com.fentador.api.request.RemindMeRequest;
import com.fentador.api.request.delete.DeleteOfficeRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.contactpicker.ContactPicker;
import com.fentador.customreferral.ReferAnOrganizationActivity;
import com.fentador.dailyactivityreports.DailyReportActivity;
import com.fentador.designCatalog.AddNewDesignActivity;
import com.fentador.designCatalog.ShareDesignDialog;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.designCatalog.DesignShareManager;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.designCatalog.DesignQrDialogFragment;
import com.fentador.designwiseproductionreport.DesignWiseJobtypeReportActivity;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.RemidDialogFragment;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.goodsreturn.CreateSalesReturnActivity;
import com.fentador.goodsreturn.PurchaseReturnListActivity;
import com.fentador.goodsreturn.SalesGoodsReturnListActivity;
import com.fentador.invoice.TaxInvoiceListActivity;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.jobslip.create.AddJobSlipActivity;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.masters.AddOfficeActivity;
import com.fentador.masters.AgentListActivity;
import com.fentador.masters.CustomerListActivity;
import com.fentador.masters.KarigarListActivity;
import com.fentador.masters.OfficeListActivity;
import com.fentador.masters.StaffListActivity;
import com.fentador.masters.SupplierListActivity;
import com.fentador.model.BaseDashboardMultiItem;
import com.fentador.model.DashboardJobSlipItem;
import com.fentador.model.DashboardOrderItem;
import com.fentador.model.DashboardPurchaseOrderItem;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
import com.fentador.model.JobSlipModel;
import com.fentador.model.MenuExpandModel;
import com.fentador.model.MenuModel;
import com.fentador.model.NumberMasterRequest;
import com.fentador.model.OfficeModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.VideoModel;
import com.fentador.newdashboard.fragment.designcatalog.DesignCatalogueFragment;
import com.fentador.newdashboard.fragment.teammember.TeamMemberFragment;
import com.fentador.newdashboard.lock.LockActivity;
import com.fentador.order.AddOrderActivity;
import com.fentador.order.OrderListActivity;
import com.fentador.order.ShareOrderHistoryActivity;
import com.fentador.packfinishgood.CreateMultiplePackingGoodActivity;
import com.fentador.packfinishgood.PackagingListActivity;
import com.fentador.packingslip.CreateDirectPackingSlipActivity;
import com.fentador.packingslip.MqttNotificationActivity;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.packingslip.SmartPackingSlipActivity;
import com.fentador.payment.PaymentActivity;
import com.fentador.profile.EditProfileActivity;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.purcahseinward.InwardListActivity;
import com.fentador.purchaseorder.CreatePurchaseOrderActivity;
import com.fentador.purchaseorder.PurchaseOrderListActivity;
import com.fentador.recycebin.RecyclebinListActivity;
import com.fentador.report.billingreport.KarigarWiseBillingReportActivity;
import com.fentador.report.businessreport.BusinessActivityReport;
import com.fentador.report.customer.CustomerWiseReportActivity;
import com.fentador.report.designwiseorder.DesignWiseOrderReportListActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockReportListActivity;
import com.fentador.report.karigarstock.KarigarReportActivity;
import com.fentador.report.karigarwisependingjobslipreport.KarigarPendingJobSlipReportActivity;
import com.fentador.report.rawmaterial.DesignWiseJobCardList;
import com.fentador.report.supplierwisepurchase.SupplierWisePurchaseListActivity;
import com.fentador.setting.SettingsListActivity;
import com.fentador.stock.CustomScannerActivity;
import com.fentador.stock.StockActivity;
import com.fentador.stocktransfer.StockTransferActivity;
import com.fentador.stocktransfer.StockTrasferListActivity;
import com.fentador.TabPagerAdapter;
import com.fentador.connection.list.ConnectionListFragment;
import com.fentador.dashboard.DashboardFragment;
import com.fentador.connection.YourStoreFragment;
import com.fentador.trainingvideo.TrainingVideoListActivity;
import com.fentador.utils.Constants;
import com.fentador.utils.AppUtils;
import com.fentador.utils.Prefs;
import com.fentador.utils.Utils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;
import com.fentador.wallet.WalletHistoryActivity;
import com.fentador.welcomevastra.RateUsDialog;
import com.fentador.welcomevastra.FentadorIntroductionActivity;
import com.fentador.yourappuser.YourAppUserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

/**
 * Implements the callback interfaces of the swipe layout, the tab layout, the YouTube player and
 * several dialogs, so each of those components calls straight back into this activity. Many
 * handlers below are therefore entered from a dialog or a fragment rather than from this class's
 * own code.
 */
public class DashBoardActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, OnSelectionListener, StringCallback,
        AddCommonDialogFragment.OnCommonDialogListener, RemidDialogFragment.DateOptionListener,
        DesignQrDialogFragment.OnShareListener, ShareDesignDialog.ResultListener,
        ImagePickListener, TabLayout.OnTabSelectedListener, YouTubePlayer.OnInitializedListener {

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions. It sits
        // in a static block so it runs once, when the class loads, before any layout of this
        // activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    TextView txtCurrentOffice;
    NavigationView navigationView;
    RecyclerView rvOfficeList;
    LinearLayout lnrOfficeList;
    CardView cardOfficelist;
    /**
     * Set only in onInitializationSuccess and null until the player has initialised, which is why
     * closeVideo and onTabSelected check it before calling pause and release.
     */
    private YouTubePlayer youTubePlayer;
    Button btnGot;
    Button btn_video;
    TextView txtVideoTitle;
    /**
     * The visibility of this layout is the test used throughout the class for whether a video is
     * on screen; while it is visible, the drawer, the right menu, the action icon and the contact
     * icon do nothing.
     */
    public RelativeLayout relVideo;
    /**
     * While this hint overlay is visible, onBackPressed returns at once, so the back key cannot
     * leave the screen until onHintClick hides it.
     */
    RelativeLayout relHint;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Only given a layout manager here; its presence also gives dismissLoaderLater a view to post
     * its delayed hide on.
     */
    RecyclerView rvDashboard;
    ImageView txtSalesOrder;
    ImageView txtPurchaseInward;
    ImageView txtDesignCatalog;
    ImageView txtReferral;
    ImageView txtAddJobslip;
    RelativeLayout relInsight;
    RelativeLayout relReferral;
    RelativeLayout relDesignCatalog;
    RelativeLayout relPurchaseInward;
    RelativeLayout relSalesOrder;
    RelativeLayout relAddJobslip;
    ProgressBar progress;
    /**
     * The blank-state panel; both the task's onPostExecute and updateDashboardItems set it to GONE
     * in either branch, so it stays hidden.
     */
    LinearLayout lnrBlank;
    LinearLayout lnrPremium;
    /**
     * Shown when all three pending lists are empty and the user holds the businessconnection view
     * right.
     */
    LinearLayout lnrGotoConnection;
    Button btnBlankConnection;
    DrawerLayout mDrawerLayout;
    ViewPager viewPager;
    TabLayout bottomTabLayout;
    /**
     * Created in initUpdateManager; onResume uses it again to resume an update or offer a restart
     * once a download has finished.
     */
    AppUpdateManager appUpdateManager;
    /**
     * Kept in a field so the lambda can unregister itself once the install status reaches the
     * installed state.
     */
    InstallStateUpdatedListener installStateUpdatedListener;
    AppCompatImageView imgCloseVideo;
    /**
     * Registered in initViews for the count broadcast and unregistered in onDestroy, so it lives
     * as long as the activity.
     */
    private CountReceiver countReceiver;
    /**
     * The single blocking progress dialog. showProgress(true) only creates one while this is null,
     * so callers that need a fresh dialog set it to null first; showProgress(false) dismisses what
     * is held but leaves the field set.
     */
    private Dialog progressDialog;
    /**
     * The message dialog built by showMessageDialog. showMqttNotification dismisses it before
     * opening the next screen, and onDestroy dismisses and clears it.
     */
    private Dialog filterDialog = null;
    /**
     * Set by showAddDesignVideo. closeVideo only moves on to the design hint while this is still
     * false, so closing the add-design video just hides the layout.
     */
    private boolean videoShownOnce = false;
    /**
     * The design tab's filter state; setFilterSelected writes it and onTabSelected reads it to
     * choose between the selected and plain filter icons when the design tab is shown again.
     */
    private boolean isFilterSelected = false;
    /**
     * The video that onInitializationSuccess cues. showWelcomeVideo and showAddDesignVideo each
     * set it before playYoutubeVideo starts initialising, since the cue happens only on a fresh
     * initialisation.
     */
    private String videoId = "DchZecv_uQ0";
    ConstraintLayout layoutDashboard;
    private CircleImageView userImage;
    private ImageView imgPic;
    private ImageView imgBlue;
    private TextView txtUserName;
    private TextView txtProfile;
    private TextView txtOrganizationName;
    AppCompatImageView imgOfficeListExpand;
    private LinearLayout lnrProfileLock;
    private TextView lockTitle;
    /**
     * Listens for the data-sync broadcast that ends a logout; registered in onResume and
     * unregistered in onPause.
     */
    private SyncReceiver syncDataReceiver;
    /**
     * Listens for the general sync broadcast. Each onResume creates and registers a new instance,
     * and onPause unregisters it, so only one is active at a time.
     */
    private SyncReceiver syncReceiver;
    /**
     * Only its size is read in this class: with at least one item, a failed load keeps the error
     * layout hidden instead of covering the screen.
     */
    private ArrayList<BaseDashboardMultiItem> dashboardItems = new ArrayList<>();
    /**
     * Read from the local database in DashboardDataTask; the two order lists below are recreated
     * in loadDashboard's callback and then filled by the same task.
     */
    private ArrayList<JobSlipModel> pendingJobSlips;
    private ArrayList<OrderModel> pendingOrders;
    private ArrayList<PurchaseModel> pendingPurchaseOrders;
    /**
     * The four reminder fields are filled by prepareRemind and read when remindMe builds its
     * request.
     */
    private String remindDescription = "";
    private int remindMeId;
    private String remindDate;
    private String remindTime;
    /**
     * Holds whatever string is passed as the image argument of remindMe; onRemindClick,
     * onOptionSelected and onValueChanged each overwrite it.
     */
    private String selectedImagePath;
    private MenuAdapter menuAdapter;
    private ArrayList<MultiItemEntity> menuItems;
    /**
     * The reminder type set through setRemindType. prepareRemind copies it into remindMeId and
     * then resets it to 0.
     */
    public int selectedMenuId = 0;
    /**
     * Taken from the launch intent's extra_status. While true, a failed dashboard or office
     * request leaves the progress dialog showing; SyncReceiver clears it when the sync broadcast
     * arrives.
     */
    private boolean hasStatusExtra = false;
    /**
     * Tells onRequestPermissionsResult which scan to start once the camera permission is granted:
     * true means the drawer's QR scan (request 65535), false the design scan (request 50).
     */
    private boolean scanRequested = false;
    private MqttAndroidClient mqttAndroidClient;
    /**
     * Starts empty; initViews and setActiveOrganization each append the current time in
     * milliseconds before building a new client, so every client this activity creates gets an id
     * not used before.
     */
    private String mqttClientId = "";
    /**
     * Stored when the call permission has to be requested, and dialled by
     * onRequestPermissionsResult once request 33 is granted.
     */
    private String callPhoneNumber = "";
    AppCompatSpinner spnrFinancialYear;
    /**
     * Index into financialYearList of the active year. It comes from the prefix entry with status
     * 1, from the year equal to current_year, or from the user's pick, and setupFinancialSpinner
     * applies it.
     */
    private int selectedFyIndex = 0;
    /**
     * Guards the spinner listener: the first onItemSelected after the adapter is set comes from
     * the code, not the user, and is swallowed. Each path that rebuilds the spinner sets this back
     * to true first.
     */
    private boolean isFirstFySelection = true;
    /**
     * Computed in onCreate; while true, showWelcomeIfNeeded plays the welcome video and does not
     * consider the design hint or the share flag.
     */
    private boolean showWelcomeVideo = false;
    /**
     * Set once showDesignTabAfterVideo reaches the design fragment; onVideoEnded skips the hint
     * when it is already true, so the hint is not shown twice.
     */
    private boolean videoEnded = false;
    /**
     * Both flags make showWelcomeIfNeeded switch to the design tab; only showFirstDesignHint also
     * schedules the add-design hint.
     */
    private boolean showFirstDesignHint = false;
    private boolean showDesignShare = false;
    /**
     * Mirrors the "don't show again" checkbox in the new-financial-year dialog; Not Now reads it
     * to choose between updating the year and showing the information dialog.
     */
    private boolean isFinancialChangeChecked = false;
    /**
     * Set from the active office in setupOfficeList. isMenuItemHidden reads it for the office and
     * subscription entries, and the office screens receive it as an extra.
     */
    private boolean isChildOrg = false;
    /**
     * True when the stored subscription type equals DatabaseSchema.DefaultValues.defaultLimit. It
     * picks the fifth tab's title and icon and how the staff menu entry behaves, and is recomputed
     * after each dashboard response.
     */
    private boolean isPremiumSubscription = false;
    /**
     * Set when the user switches office; the next dashboard response rebuilds the financial-year
     * list from its financial_years array and clears the flag.
     */
    private boolean isOfficeSwitched = false;
    /**
     * Office models from the server. Several list screens receive it as extra_data when it is
     * non-empty, and getOfficeList hands out this same list.
     */
    private ArrayList<OfficeModel> officeList = new ArrayList<>();
    private List<String> financialYearList;
    /**
     * One entry per financial year from the prefix master; buildPrefixJson turns it into the
     * status payload that savePrefixChanges sends.
     */
    private ArrayList<AddPrefixMasterRequest> prefixMasterRequests;
    private OfficeAdapter officeAdapter;
    /**
     * Null until setupTabs runs; every fragment lookup checks it first.
     */
    private TabPagerAdapter tabPagerAdapter = null;
    // Tab indices
    private int tabDashboard = 0;
    private int tabDesign = 1;
    private int tabStore = 2;
    private int tabConnection = 3;
    /**
     * Position 4 holds the team tab for premium subscriptions and the report tab otherwise, and
     * onTabSelected handles it differently in each case.
     */
    private int tabTeam = 4;
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * The last search text. onSearchTextChanged compares it without case to skip repeats, and
     * onTabSelected reapplies it when a searchable tab is shown with the search bar open.
     */
    private String searchQuery = "";
    /**
     * Position of the selected tab, set by onTabSelected and by showWelcomeIfNeeded. Many handlers
     * cast the adapter's fragment at this position, so the cast has to match the tab index it was
     * checked against.
     */
    public int currentTab = 0;
    /**
     * The tab to return to when the non-premium report tab has opened the insight screen; set
     * whenever one of the other tabs is shown.
     */
    public int lastTabPosition = 0;
    /**
     * Set by onMenuItemClick and by the launched-screen setters. onResume consumes it to refresh
     * the design fragment and, together with refreshOnReturn, the dashboard.
     */
    public boolean refreshOnResume = false;
    /**
     * Only read inside onResume's refreshOnResume block, so it has no effect unless
     * refreshOnResume is also true.
     */
    public boolean refreshOnReturn = false;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Casts the fragment at currentTab to DesignCatalogueFragment, so it is only valid while the
     * design tab is current; onMenuItemClick checks that before calling.
     */
    private void hideDesignSelection() {
        DesignCatalogueFragment fragment = (DesignCatalogueFragment)
                tabPagerAdapter.getFragment(currentTab);
        if (fragment != null) {
            if (fragment.isShareCardVisible()) {
                fragment.clearSelection();
            }
        }
    }

    /**
     * Fetches the user's rights for the active office and saves them through
     * JobSlipPreviewKt.saveUserSettings. setActiveOrganization calls it after a switch, because
     * rights can differ between offices.
     */
    private void checkUserRights() {
        ApiClient.enqueue("checkUserApi", JobCardApplication.getApiClient().getUserRights(
                Utils.getHeader(), Prefs.getString("key_auth_token")),
                new ApiCallback() {

                    @Override
                    public void onResponse(final ErrorResponse errorResponse, BaseResponse response) {

                        if (errorResponse != null) {
                            Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout, errorResponse.getMessage(), "", 1, null, false);
                        } else if (response != null && response.getData() != null) {
                            Logger.log("checkUserApi = " + response.toString());
                            try {
                                JSONObject jsonObjectData = new JSONObject(response.getData().toString());
                                // Extract and save permissions
                                JobSlipPreviewKt.saveUserSettings(DashBoardActivity.this, jsonObjectData);
                                // The design toolbar depends on the rights just saved, so it is
                                // redrawn at once when the design tab is the one showing.
                                if (tabPagerAdapter != null) {
                                    if (currentTab == tabDesign) {
                                        DesignCatalogueFragment fragment = (DesignCatalogueFragment)
                                                tabPagerAdapter.getFragment(currentTab);
                                        if (fragment != null) {
                                            fragment.updateToolbarState();
                                        }
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        } else {
                            Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout, "Some problem occurred.", "", 1, null, false);
                        }
                    }
                });
    }

    /**
     * WRITE_EXTERNAL_STORAGE is a runtime permission from API 23 (M) onward; below that it is
     * granted at install, so the method returns true.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionResult = checkSelfPermission
                    (Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return permissionResult == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Chooses between the welcome video, the first-design hint and the share flag. Only premium
     * users are considered for the hint or the share flag; any of the three switches the screen to
     * the design tab.
     */
    private void showWelcomeIfNeeded() {

        if (isPremiumSubscription) {
            // Example: the welcome video was already seen, the add-design pop-up has never been
            // shown and the database holds no designs, so the hint is scheduled.
            if (!showWelcomeVideo &&
                    Prefs.getBoolean("key_has_seen_welcome_video", false)
                    && !Prefs.getBoolean("key_add_first_design_pop_up_shown", false)
                    && JobCardApplication.database.getDesignCount() == 0) {
                showFirstDesignHint = true;
            } else if (!showWelcomeVideo && Prefs.getBoolean("key_add_first_design_pop_up_shown", false) &&
                    !Prefs.getBoolean("key_add_first_design_pop_up_updated", false)
                    && JobCardApplication.database.getDesignCount() == 0) {
                showFirstDesignHint = true;
            } else if (!showWelcomeVideo && (!Prefs.getBoolean("key_design_first_share", false)
                    && JobCardApplication.database.getDesignCount() == 0
                    || isPremiumSubscription)) {
                showDesignShare = true;
            }
        }

        // currentTab is set directly as well as through selectTab, so code run before the tab
        // callback fires already sees the design tab.
        if (showWelcomeVideo || showFirstDesignHint || showDesignShare) {
            setupToolbar();
            currentTab = tabDesign;
            Logger.log("tabPosition = " + currentTab);
            // The tab can only be selected once setupTabs has created the tabs; selecting it also
            // runs onTabSelected.
            if (tabPagerAdapter != null) {
                bottomTabLayout.selectTab(bottomTabLayout.getTabAt(tabDesign));
            }

            if (showWelcomeVideo) {
                showWelcomeVideo();
            } else if (showFirstDesignHint) {
                // The 500 ms delay gives the tab switch time to finish; showDesignTabAfterVideo
                // creates the design fragment through the pager if it does not exist yet.
                new Handler().postDelayed(() -> showDesignTabAfterVideo(), 500);
            }
        }
    }

    /**
     * Clearing the text through updateSearchText("") resets the search in the base class before
     * the toolbar slides back in and the search bar is hidden; onSearchClosed then lets the base
     * class finish.
     */
    private void hideSearchBar() {
        edtSearch.setText("");
        updateSearchText("");
        DigiUtils.hideKeyboard(this);

        Utils.slideView(toolbarLayout, 400, Utils.getScreenWidth(this), null);
        searchLayout.setVisibility(View.GONE);
        onSearchClosed();
    }

    public void onHintViewClick(View view) {
    }

    /**
     * Acts only when there is a client with a server URI that is connected and an organisation id
     * is stored; it unsubscribes from the topic named by that id and then disconnects. MQTT and
     * argument errors are printed, not thrown.
     */
    private void disconnectMqtt() {
        try {
            if (mqttAndroidClient != null && !StringUtils.isEmpty(mqttAndroidClient.getServerURI())
                    && mqttAndroidClient.isConnected()
                    && !DigiUtils.isEmpty(Prefs.getString("organization_Id"))) {
                mqttAndroidClient.unsubscribe(Prefs.getString("organization_Id"));
                mqttAndroidClient.disconnect();
            }
        } catch (MqttException | IllegalArgumentException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds the drawer menu into a RecyclerView inside a NestedScrollView; nested scrolling is
     * off so the scroll view does the scrolling. It runs again after each office change because
     * the rights behind the menu can change.
     */
    private void setupOfficeMenu() {

        RecyclerView rvMenu = findViewById(R.id.expandableListView);
        NestedScrollView scroll = findViewById(R.id.rv_scroll);
        rvMenu.setLayoutManager(new LinearLayoutManager(this));
        rvMenu.setNestedScrollingEnabled(false);
        buildMenuItems();
        menuAdapter = new MenuAdapter(this, menuItems);
        rvMenu.setAdapter(menuAdapter);
        // Groups start expanded, so every permitted child is visible when the drawer first opens.
        menuAdapter.expandAll();

        // Only taps on the header view count. A type-0 item is either a group (toggled) or a plain
        // entry (opened by id); a type-1 item is a child entry, opened by its id.
        menuAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            if (view.getId() == R.id.lnr_hdr) {
                if (menuItems.get(position).getItemType() == 0) {
                    if (((MenuExpandModel) menuItems.get(position)).isParent()) {
                        if (((MenuExpandModel) menuItems.get(position)).isExpanded()) {
                            menuAdapter.collapse(position);
                        } else {
                            menuAdapter.expand(position);
                            if (((MenuExpandModel) menuItems.get(position)).getTitle().equalsIgnoreCase(getString(R.string.more))) {
                                Logger.log("scrollll");
                                // The "more" group sits at the bottom; scrolling 300 ms later lets
                                // the expanded children lay out, so the scroll reaches the real
                                // end of the list.
                                scroll.postDelayed(() -> scroll.fullScroll(View.FOCUS_DOWN), 300);
                            }
                        }
                    } else {
                        onMenuItemClick(((MenuExpandModel) menuItems.get(position)).getId());
                    }
                } else {
                    onMenuItemClick(((MenuModel) menuItems.get(position)).getId());
                }
            }
        });
    }

    /**
     * Does the dashboard parsing off the main thread: it reads pending job slips from the local
     * database and pending sales and purchase orders from the response, then onPostExecute hands
     * the lists to the dashboard fragment. loadDashboard passes a JSONObject; any other input
     * makes the result false.
     */
    class DashboardDataTask extends
            AsyncTask<Object, String, Boolean> {

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            Logger.log("fragment tabPagerAdapter = " + tabDashboard);

            // With tabs present, the DashboardFragment shows the data; without an adapter,
            // updateDashboardItems builds the items in this activity instead.
            if (tabPagerAdapter != null) {

                DashboardFragment fragment;

                // If the pager has not created the dashboard fragment yet, instantiateItem creates
                // it so the lists are not dropped.
                if (tabPagerAdapter.getFragment(tabDashboard) != null) {
                    fragment = (DashboardFragment) tabPagerAdapter.getFragment(tabDashboard);
                } else {
                    fragment = (DashboardFragment) tabPagerAdapter.instantiateItem(viewPager, tabDashboard);
                }

                Logger.log("fragment dashboardTab = " + tabDashboard);

                if (fragment != null) {
                    Logger.log("fragment");
                    fragment.setJobSlips(pendingJobSlips);
                    fragment.setOrders(pendingOrders);
                    fragment.setPurchaseOrders(pendingPurchaseOrders);
                    fragment.reload();
                }
            } else {
                updateDashboardItems();
            }

            // The video links stored in the local database are copied into Prefs each time the
            // dashboard loads.
            saveVideoUrls();

            // Only input that was a JSONObject sets success, so the blank-panel and help-target
            // decisions are skipped for any other input.
            if (success) {
                if (pendingJobSlips.size() == 0 &&
                        pendingOrders.size() == 0 &&
                        pendingPurchaseOrders.size() == 0) {
                    lnrBlank.setVisibility(View.GONE);
                    lnrGotoConnection.setVisibility(Utils.hasRight("businessconnection",
                            "can_view") ? View.VISIBLE : View.GONE);
                } else {
                    lnrBlank.setVisibility(View.GONE);
                    // The menu help target is shown only when at least one pending list has items;
                    // showHelpTargets itself runs once per install of the help flag.
                    showHelpTargets();
                }

            }

            // Stores whether the local database holds more than one set; other screens read
            // key_set_wise.
            Prefs.putBoolean("key_set_wise",
                    JobCardApplication.database.getSetCount() > 1);
        }

        @Override
        protected Boolean doInBackground(Object... objects) {
            boolean retVal = true;

            // Job slips come from the local database rather than from the server response, so they
            // reflect the last sync even when the response carries none.
            pendingJobSlips = JobCardApplication.database.getJobSlipList("", 0,
                    "1,2,3", 0, "", "", false, 10);

            // Only a JSONObject carries the order arrays. The lists were recreated empty in
            // loadDashboard's callback, so the entries are appended to fresh lists.
            if (objects[0] instanceof JSONObject) {
                // A parse error here is only logged; the result stays true.
                try {
                    JSONObject jsonObject_1 = (JSONObject) objects[0];

                    // The keys must match the server's spelling exactly; optJSONArray returns null
                    // when a key is absent, and the loop is then skipped.
                    JSONArray jsonPendingOrderArray = jsonObject_1.optJSONArray("panding_order");

                    if (jsonPendingOrderArray != null) {

                        for (int i = 0; i < jsonPendingOrderArray.length(); i++) {
                            JSONObject orderJson = jsonPendingOrderArray.getJSONObject(i);
                            // Gson maps each element onto the model by field name, so a field the
                            // model lacks is ignored.
                            OrderModel modelOrder = new Gson().fromJson(orderJson.toString(), OrderModel.class);
                            pendingOrders.add(modelOrder);
                        }
                    }

                    JSONArray jsonPendingPurchaseOrderArray = jsonObject_1.optJSONArray("panding_purchase_order");

                    if (jsonPendingPurchaseOrderArray != null) {

                        for (int i = 0; i < jsonPendingPurchaseOrderArray.length(); i++) {
                            JSONObject orderJson = jsonPendingPurchaseOrderArray.getJSONObject(i);
                            PurchaseModel modelOrder = new Gson().fromJson(orderJson.toString(), PurchaseModel.class);
                            pendingPurchaseOrders.add(modelOrder);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Any input that is not a JSONObject marks the result false, whatever else is
                // parsed below.
                retVal = false;
                try {
                    if (objects[0] instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) objects[0];
                    } else if (objects[0] instanceof String) {
                        JSONArray jsonArray = new JSONArray(objects[0].toString());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            return retVal;
        }
    }

    /**
     * Stores the per-module totals under the Constants.Counts keys. An error response is dropped
     * silently, and optInt stores 0 for any count that is missing.
     */
    private void fetchCounts() {
        ApiClient.enqueue("count-response", JobCardApplication.getApiClient().getTotalCount(AppUtils.getUdid(),
                Prefs.getString("key_auth_token"),
                Prefs.getInt("key_role_id")), new ApiCallback() {
            @Override
            public void onResponse(final ErrorResponse errorResponse, BaseResponse response) {

                if (errorResponse != null) {
                    return;
                }
                if (response != null && response.getData() != null) {
                    Logger.log(response.toString());
                    try {
                        JSONObject jsonObjectData = new JSONObject(response.getData().toString());
                        Logger.log(" COUNTRESPONSE-->> " + jsonObjectData.toString());

                        Prefs.putInt(Constants.Counts.SALES_ORDER,
                                jsonObjectData.optInt("salesOrderCount"));
                        Prefs.putInt(Constants.Counts.PURCHASE_ORDER,
                                jsonObjectData.optInt("purchaseOrderCount"));
                        Prefs.putInt(Constants.Counts.PURCHASE_INWARD,
                                jsonObjectData.optInt("purchaseInwardCount"));
                        Prefs.putInt(Constants.Counts.PACKING_SLIP,
                                jsonObjectData.optInt("packingSlipCount"));

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Keeps the notification count in Prefs; the badge is redrawn only when the dashboard tab is
     * current, because only that tab shows the notification icon.
     */
    private void fetchNotificationCount() {
        ApiClient.enqueue("getNotificationCount", JobCardApplication.getApiClient().getNotificationsCount(AppUtils.getUdid(),
                Prefs.getString("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(final ErrorResponse errorResponse, BaseResponse response) {

                if (errorResponse != null) {
                    return;
                }
                if (response != null && response.getData() != null) {
                    Logger.log(response.toString());
                    try {
                        JSONObject jsonObjectData = new JSONObject(response.getData().toString());
                        Prefs.putInt("key_notif_count",
                                jsonObjectData.optInt("notification_count", 0));

                        // Other tabs use the right menu for search, so the badge is left alone
                        // there; onTabSelected redraws it when the dashboard is shown again.
                        if (currentTab == tabDashboard) {
                            updateNotificationBadge();
                        }

                    } catch (JSONException e1) {
                        showProgress(false);
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds one object per prefix entry: status 1 for the entry whose financial_year equals the
     * first four characters of the spinner item, 0 for the rest. Example: the spinner shows
     * "2023-2024", so "2023" is compared, and the entry with year "2023" gets status 1. The
     * spinner must have a selection and prefixMasterRequests must be filled.
     */
    private JsonArray buildPrefixJson() {
        JsonArray jsonArrayMasterPrefix = new JsonArray();

        for (int i = 0; i < prefixMasterRequests.size(); i++) {
            JsonObject jsonObject_2 = new JsonObject();
            AddPrefixMasterRequest prefixRequest = prefixMasterRequests.get(i);
            final String yearSelected = spnrFinancialYear.getSelectedItem().toString().substring(0, 4);

            if (yearSelected.equalsIgnoreCase(prefixRequest.getFinancial_year())) {
                jsonObject_2.addProperty("status", 1);
            } else {
                jsonObject_2.addProperty("status", 0);
            }
            jsonObject_2.addProperty("number_id", prefixRequest.getNumber_id());
            jsonArrayMasterPrefix.add(jsonObject_2);
        }
        Logger.log("jsonArrayMasterPrefix   " + jsonArrayMasterPrefix);
        return jsonArrayMasterPrefix;
    }

    /**
     * Loads the number prefix master, which carries the financial years, the office data and the
     * parent organisation. It rebuilds the spinner and the office switcher, and runs at startup,
     * after the office or settings screens return, and to put the spinner back after a cancelled
     * change.
     */
    private void fetchPrefixMaster() {
        if (!DigiUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }

        errorLayout.setVisibility(View.GONE);
        showErrorState(getString(R.string.no_data_found), "", R.drawable.ic_bill_icons_blank_state, getString(R.string.retry));

        ApiClient.enqueue("prefix_master", JobCardApplication.getApiClient().getNumberPrefixMaster(
                Utils.getHeader(), Prefs.getString("key_auth_token")),
                new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse errorResponse, BaseResponse success) {

                        if (errorResponse != null) {
                            txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
                            txtError.setText(errorResponse.getMessage());
                            btnRetry.setText(getString(R.string.try_again));
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        // The three lists are replaced on every reply, so entries from an earlier
                        // reply are never mixed with this one.
                        prefixMasterRequests = new ArrayList<>();
                        officeList = new ArrayList<>();
                        financialYearList = new ArrayList<>();

                        if (success != null && success.getData() != null) {
                            Logger.log("office " + success.toString());
                            try {
                                JSONObject jsonObjectData = new JSONObject(success.getData().toString());

                                if (!DigiUtils.isEmpty(jsonObjectData.optString("parentOrganization_id"))) {
                                    Prefs.putString("key_parent_organization",
                                            jsonObjectData.optString("parentOrganization_id"));
                                }

                                // getJSONArray throws when a key is missing; the catch below then
                                // leaves the lists with whatever was parsed before the failure.
                                JSONArray jsonArray = jsonObjectData.getJSONArray("prefixMaster");
                                JSONArray officeArray = jsonObjectData.getJSONArray("officeData");

                                Prefs.putString("key_office_data",
                                        String.valueOf(officeArray));

                                Logger.log("officeArray" + officeArray.toString());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    AddPrefixMasterRequest prefixRequest = new AddPrefixMasterRequest();
                                    prefixRequest.setStatus(jsonObject.optInt("status"));
                                    prefixRequest.setNumber_id(jsonObject.optString("number_id"));
                                    prefixRequest.setFinancial_year(jsonObject.optString("financial_year"));
                                    prefixMasterRequests.add(prefixRequest);
                                    // The entry with status 1 is the active year, and its position
                                    // becomes the spinner selection.
                                    if (prefixRequest.getStatus() == 1) {
                                        selectedFyIndex = i;
                                    }
                                    // Each stored year becomes a range label: "2023" gives
                                    // "2023-2024".
                                    int year = Integer.parseInt(jsonObject.optString("financial_year"));
                                    financialYearList.add(year + "-" + (year + 1));
                                }

                                // Stored only when the server sends total_office_count, so an
                                // older value stays in Prefs when the key is missing.
                                if (jsonObjectData.has("total_office_count")) {
                                    Prefs.putBoolean("key_is_total_office_greater_than_one",
                                            jsonObjectData.optInt("total_office_count") > 1);
                                }

                                // Offices are parsed only when there is more than one, so a single
                                // office leaves officeList empty and the switcher is hidden below.
                                if (officeArray != null && officeArray.length() > 1) {
                                    for (int i = 0; i < officeArray.length(); i++) {
                                        JSONObject jsonObject = officeArray.getJSONObject(i);
                                        OfficeModel officeRequest = new Gson().fromJson(jsonObject.toString(), OfficeModel.class);
                                        officeList.add(officeRequest);
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            if (financialYearList.size() > 0) {
                                setupFinancialSpinner();
                            }

                            // With more than one office the switcher and the menu are rebuilt.
                            // Otherwise the switcher is hidden and the blurred header image is
                            // re-anchored to the financial-year row, since the office row is gone.
                            if (officeList.size() > 1) {
                                setupOfficeList();
                                setupOfficeMenu();
                            } else {
                                lnrOfficeList.setVisibility(View.GONE);
                                cardOfficelist.setVisibility(View.GONE);
                                Prefs.putBoolean("key_is_office_available",
                                        false);

                                final RelativeLayout.LayoutParams lyoutParms =
                                        (RelativeLayout.LayoutParams) imgPic.getLayoutParams();

                                lyoutParms.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lnr_financial_year);
                                imgPic.setLayoutParams(lyoutParms);
                            }

                        } else {
                            txtError.setText(getString(R.string.no_data_found));
                            btnRetry.setText(getString(R.string.retry));
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Setup the bottom tab icons after view pager setup.
     */
    private void setupBottomTabs() {
        // Icons follow the order of titles in setupTabs; the fifth icon depends on the
        // subscription, just as the fifth title does. Both arrays have five entries, and the loop
        // indexes the icons by title position.
        int[] tabIcons = {
                R.drawable.ic_dashboard_tab,
                R.drawable.ic_design_tab,
                R.drawable.your_store_tab,
                R.drawable.ic_connection_tab,
                isPremiumSubscription ? R.drawable.ic_tab_team_member :
                        R.drawable.ic_reports_tabs
        };

        for (int i = 0; i < tabTitles.size(); i++) {
            LinearLayout customView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.nav_tab, null);
            android.widget.TextView title = customView.findViewById(R.id.nav_label);
            ImageView icon = customView.findViewById(R.id.nav_icon);

            title.setText(tabTitles.get(i));
            icon.setImageResource(tabIcons[i]);

            // getTabAt only returns a tab after setupWithViewPager has created the tabs;
            // requireNonNull makes a wrong order fail at once.
            Objects.requireNonNull(bottomTabLayout.getTabAt(i)).setCustomView(customView);
        }

        bottomTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Initialisation is asynchronous: the player arrives in onInitializationSuccess, or the error
     * in onInitializationFailure. The framework fragment manager is used because
     * YouTubePlayerFragment is a framework fragment.
     */
    private void playYoutubeVideo() {
        YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment)
                getFragmentManager().findFragmentById(R.id.youtubeView);

        youTubePlayerFragment.initialize(getString(R.string.google_api_key), this);
    }

    /**
     * Clears the stored user data off the main thread, then opens the login screen as a new task
     * and finishes this activity.
     */
    class LogoutTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            showProgress(false);
            Intent intent = new Intent(DashBoardActivity.this,
                    LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            DashBoardActivity.this.finish();
        }

        @Override
        protected String doInBackground(String... arrayList) {
            Utils.clearUserData();
            return null;
        }
    }

    /**
     * Signs out on the server. This is the second step of logout: SyncReceiver calls it after the
     * offline data was pushed. On success it disconnects MQTT, cancels all notifications and
     * starts LogoutTask.
     */
    private void logout() {
        ApiClient.enqueue("logout", JobCardApplication.getApiClient().signout(AppUtils.getUdid(),
                Prefs.getString("key_auth_token")), new ApiCallback() {
            @Override
            public void onResponse(final ErrorResponse errorResponse, BaseResponse success) {

                if (errorResponse != null) {
                    showProgress(false);
                    Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout, errorResponse.getMessage(), "", 1, null, false);
                } else {
                    if (success != null && success.getData() != null) {
                        Logger.log(success.toString());
                        try {
                            disconnectMqtt();
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            if (notificationManager != null) {
                                notificationManager.cancelAll();
                            }
                            // The task clears data in the background and then switches to the
                            // login screen.
                            new LogoutTask().execute();
                            JSONObject jsonObjectData = new JSONObject(success.getData().toString());
                        } catch (JSONException e1) {
                            showProgress(false);
                            e1.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout, getString
                                (R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            }
        });
    }

    /**
     * Adding team members needs the contacts permission. Without it, a permission dialog (mode 3)
     * is shown with this activity as listener; with it, the contact picker opens, and its result
     * arrives as request 991, which reloads the team list.
     */
    private void requestContactPermission() {
        if (!Utils.isAccessBlocked(this)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                Utils.showPermissionDialog(this,
                        getString(R.string.contact_permission_title),
                        String.format(getString(R.string.contact_permission_desc),
                                getString(R.string.add_team_members)),
                        3,
                        this);
            } else {
                ContactPicker.Builder picker = new ContactPicker.Builder(this);
                picker.setTheme(R.style.MyCustomPickerTheme);
                picker.setHideScrollbar(false);
                picker.setTrackVisible(true);
                picker.setMenuIconColor(Integer.valueOf(-1));
                picker.setHandleColor(ContextCompat.getColor(this, R.color.colorPrimary));
                picker.setBubbleColor(ContextCompat.getColor(this, R.color.colorPrimary));
                picker.setBubbleTextColor(-1);
                picker.start(5, 991);
            }
        }
    }

    /**
     * Opens the design fragment's filter screen; the toolbar action icon calls it while the design
     * tab is showing.
     */
    private void refreshDesignTab() {
        if (tabPagerAdapter != null) {
            if (currentTab == tabDesign) {
                DesignCatalogueFragment fragment = (DesignCatalogueFragment)
                        tabPagerAdapter.getFragment(currentTab);
                if (fragment != null) {
                    fragment.openFilterScreen();
                }
            }
        }
    }

    /**
     * Sorts the offices, anchors the header image under the current-office row and fills the
     * switcher. isChildOrg and the stored organisation name come from the entry whose isActive is
     * 1; if more than one entry is active, the last one wins. A head office (isChildOrg 0) gets a
     * "(Head Office)" suffix in the drawer only.
     */
    private void setupOfficeList() {
        Utils.sortOffices(officeList);
        final RelativeLayout.LayoutParams lyoutParms =
                (RelativeLayout.LayoutParams) imgPic.getLayoutParams();

        lyoutParms.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lnr_current_office);
        imgPic.setLayoutParams(lyoutParms);

        lnrOfficeList.setVisibility(View.VISIBLE);
        cardOfficelist.setVisibility(View.VISIBLE);
        Prefs.putBoolean("key_is_office_available",
                officeList.size() > 0);

        rvOfficeList.setLayoutManager(new LinearLayoutManager(this));
        officeAdapter = new OfficeAdapter(this, officeList);
        rvOfficeList.setAdapter(officeAdapter);

        for (int i = 0; i < officeList.size(); i++) {
            if (officeList.get(i).isActive() == 1) {
                if (officeList.get(i).isChildOrg() == 0) {
                    isChildOrg = false;
                    txtCurrentOffice.setText(officeList.get(i).getOrganization_name() + " (Head Office) ");
                    Prefs.putString("organization_name",
                            officeList.get(i).getOrganization_name());
                } else {
                    isChildOrg = true;
                    txtCurrentOffice.setText(officeList.get(i).getOrganization_name());
                    Prefs.putString("organization_name",
                            officeList.get(i).getOrganization_name());
                }
            }
        }
    }

    /**
     * Needs a network. A stale isSyncing flag is cleared so the new sync is not refused, and the
     * sync starts 2 s later; progressDialog is nulled so showProgress opens a fresh dialog.
     */
    private void syncMenu() {
        if (!DigiUtils.isNetworkAvailable(this)) {
            Utils.showSnackbar(this, mDrawerLayout, getString(R.string.error_internet),
                    "", 1, null, false);
            return;
        }

        logAnalyticsAction("Menu", "menu_sync");
        progressDialog = null;
        showProgress(true);

        if (PullDataIntentService.isSyncing) {
            PullDataIntentService.isSyncing = false;
        }

        new Handler().postDelayed(() -> Utils.startDataSync(DashBoardActivity.this), 2000);
    }

    /**
     * Returns true when the camera permission is held. Otherwise it requests the permission
     * (request 23) and returns false, and the scan is started later from
     * onRequestPermissionsResult, where scanRequested picks which scan.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 23);
        return false;
    }

    /**
     * The order of the titles fixes the tab indices from tabDashboard to tabTeam. The listener is
     * added before setupWithViewPager so every selection reaches onTabSelected, and
     * setupBottomTabs must follow setupWithViewPager because that call creates the tabs.
     */
    private void setupTabs() {
        tabTitles.add(getString(R.string.dashboard));
        tabTitles.add(getString(R.string.catalog));
        tabTitles.add(getString(R.string.menu_your_store));
        tabTitles.add(getString(R.string.connection));

        if (isPremiumSubscription) {
            tabTitles.add(getString(R.string.team));
        } else {
            tabTitles.add(getString(R.string.report));
        }

        String[] titlesArray = tabTitles.toArray(new String[tabTitles.size()]);

        tabPagerAdapter = new TabPagerAdapter(this,
                getSupportFragmentManager(), titlesArray);

        // Notifying before the adapter is attached has no visible effect; the pager reads the
        // adapter's count when setAdapter runs.
        tabPagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(tabPagerAdapter);

        bottomTabLayout.addOnTabSelectedListener(this);

        // Sync tab and viewpager
        bottomTabLayout.setupWithViewPager(viewPager);
        setupBottomTabs();
        // A limit of 6 is more than the five tabs, so every fragment stays created and getFragment
        // finds them even when they are off screen.
        viewPager.setOffscreenPageLimit(6);
        bottomTabLayout.setTabMode(TabLayout.MODE_FIXED);
        bottomTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // 2 is TabLayout's top indicator gravity, so the selection bar sits along the top edge of
        // the bottom tabs.
        bottomTabLayout.setSelectedTabIndicatorGravity(2);
        bottomTabLayout.setTabTextColors(ContextCompat.getColorStateList
                (this, R.color.label_text_color));
        bottomTabLayout.setSelectedTabIndicatorColor
                (ContextCompat.getColor(this, R.color.blue_color));
    }

    /**
     * Builds a new client, installs the message callback and connects with automatic reconnect and
     * a persistent session. The first subscribe happens in the connect onSuccess; after an
     * automatic reconnect, connectComplete subscribes again.
     */
    private void connectMqtt() {

        try {
            // The broker address comes from Prefs key url_mqtt, with a built-in fallback; the
            // client id carries the timestamp suffix from mqttClientId.
            mqttAndroidClient = new MqttAndroidClient(getApplicationContext(),
                    Prefs.getString("url_mqtt", "tcp://broker.example:8883"), mqttClientId);

            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {

                    // On the first connect, onSuccess subscribes, so only a reconnect subscribes
                    // here; otherwise the topic would be subscribed twice.
                    if (reconnect) {
                        Logger.log("mqtt connectComplete  --- ");
                        subscribeMqtt();
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    Logger.log("connectionLost  --- ");
                }

                @Override
                public void messageArrived(String topic, MqttMessage message)
                        throws Exception {
                    // Messages are acted on only while the user is logged in and a network is up.
                    // The payload is JSON, and a malformed payload throws out of this callback to
                    // the client library.
                    Logger.log("mqtt messageArrived  --- " + new String(message.getPayload()));

                    if (getBaseContext() != null && Prefs.getBoolean("key_login", false)
                            && DigiUtils.isNetworkAvailable(getBaseContext())) {
                        JSONObject jsonObject = new JSONObject(new String(message.getPayload()));

                        // A message that names this user in skip_id came from this user's own
                        // change, so it is ignored.
                        if (jsonObject.optString("skip_id").
                                equalsIgnoreCase(Prefs.getString("key_user_id"))) {
                            return;
                        }

                        // Method "1" asks for a full data sync: the sync flag is cleared, and the
                        // sync starts 1 s later.
                        if (jsonObject.optString("method").equalsIgnoreCase("1")) {
                            if (PullDataIntentService.isSyncing) {
                                PullDataIntentService.isSyncing = false;
                            }

                            new Handler().postDelayed(() -> Utils.startDataSync(DashBoardActivity.this), 1000);
                        } else if (jsonObject.optString("smart_dc_user_id").
                                equalsIgnoreCase(Prefs.getString("key_user_id"))) {

                            // A message aimed at this user's smart DC shows the in (method "3") or
                            // out (method "4") notification; other methods for that user do
                            // nothing.
                            if (jsonObject.optString("method").equalsIgnoreCase("3")) {
                                showMqttNotification(true);
                            } else if (jsonObject.optString("method").equalsIgnoreCase("4")) {
                                showMqttNotification(false);
                            }
                        } else {
                            // Every other message only pushes this device's offline data.
                            Utils.syncOfflineData(getBaseContext());
                        }
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    Logger.log("mqtt deliveryComplete  --- ");
                }
            });

            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            // Automatic reconnect together with a persistent session (clean session off) keeps the
            // session on the broker across drops; connectComplete then subscribes again.
            mqttConnectOptions.setAutomaticReconnect(true);
            mqttConnectOptions.setCleanSession(false);

            try {
                mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Logger.log(" mqtt onSuccess  --- ");

                        subscribeMqtt();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Logger.log("mqtt Failed to connect to: ");
                    }
                });
            } catch (MqttException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Loads the stored organisation photo twice: once round-cropped for the avatar, and once
     * blurred by BlurTransformation(15, 2) as the header background. With no stored photo, both
     * fall back to their placeholder or error drawables.
     */
    private void loadProfile() {
        String userPicPath = Prefs.getStringValue("key_org_photo");

        GlideHelper.with(this)
                .load(DigiUtils.isEmpty(userPicPath) ?
                        (Object) R.drawable.placeholder : (Object) userPicPath)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .circleCrop()
                .into(userImage);

        // Load blurred image
        GlideHelper.with(this)
                .load(DigiUtils.isEmpty(userPicPath) ? "http" : userPicPath)
                .placeholder(R.drawable.video_bg)
                .error(R.drawable.video_bg)
                .apply(bitmapTransform(new BlurTransformation(15, 2)))
                .into(imgPic);

        if (DigiUtils.isEmpty(userPicPath)) {
            imgBlue.setVisibility(View.VISIBLE);
        } else {
            imgBlue.setVisibility(View.VISIBLE);
        }

        txtUserName.setText(Prefs.getStringOrDefault("key_user_name", ""));

        // The role line is hidden when no user type is stored, so an empty line takes no space.
        if (DigiUtils.isEmpty(Prefs.getStringOrDefault("key_user_type", ""))) {
            txtProfile.setVisibility(View.GONE);
        } else {
            txtProfile.setVisibility(View.VISIBLE);
        }

        txtProfile.setText(Prefs.getStringOrDefault("key_user_type", ""));
        txtOrganizationName.setText(Prefs.getStringOrDefault("organization_name", ""));
    }

    /**
     * Runs once from onCreate. It starts analytics and MQTT, registers the count receiver, sets up
     * the swipe refresh, starts the dashboard, prefix-master, count and notification requests,
     * configures the drawer, binds the header views and prepares the share images. The requests
     * are asynchronous, so their callbacks run after the header views found further down are
     * bound.
     */
    private void initViews() {
        FirebaseAnalytics.getInstance(this).setUserId(Prefs.getString("key_user_id"));

        // A timestamp suffix gives each launch its own client id.
        mqttClientId = mqttClientId + System.currentTimeMillis();
        // Connect to mqtt
        connectMqtt();
        hasStatusExtra = getIntent().getBooleanExtra("extra_status", false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentador.COUNT_INTENT");
        countReceiver = new CountReceiver();
        // Paired with unregisterReceiver in onDestroy; the count receiver stays registered while
        // the activity is stopped, unlike the sync receivers.
        registerReceiver(countReceiver, intentFilter);

        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red, R.color.black, R.color.red);

        rvDashboard.setLayoutManager(new LinearLayoutManager(this));

        // The lists are created before loadDashboard, because its callback and DashboardDataTask
        // read and fill them.
        initLists();
        // true marks this as the first load, the only one that may call showWelcomeIfNeeded from
        // the dashboard callback for premium users.
        loadDashboard(true);

        fetchPrefixMaster();

        fetchCounts();

        initUpdateManager();

        // Closing the drawer collapses the office list and resets its arrow. Any state change
        // while the error layout is visible closes the drawer instead, so the drawer cannot be
        // used over the error screen.
        drawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                drawerToggle.syncState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
                Utils.collapse(rvOfficeList);
                imgOfficeListExpand.setRotation(0);
                drawerToggle.syncState();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    mDrawerLayout.closeDrawers();
                    Utils.collapse(rvOfficeList);
                    imgOfficeListExpand.setRotation(0);
                } else {
                    super.onDrawerStateChanged(newState);
                }
            }
        };

        mDrawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.syncState();

        userImage = (CircleImageView) findViewById(R.id.user_image);
        imgPic = findViewById(R.id.img_pic);
        imgBlue = findViewById(R.id.img_blue);
        txtUserName = findViewById(R.id.txt_user_name);
        txtProfile = findViewById(R.id.txt_profile);
        txtOrganizationName = findViewById(R.id.txt_organization_name);
        spnrFinancialYear = findViewById(R.id.spnr_financial_year);
        AppCompatImageView imgEdit = findViewById(R.id.imgEdit);
        lnrProfileLock = findViewById(R.id.lnr_profile_lock);
        lockTitle = findViewById(R.id.lock_title);

        imgEdit.setOnClickListener(this);
        lnrProfileLock.setOnClickListener(this);
        // Only roles 5 and 4 see the lock toggle in the drawer header; updateLockButton then sets
        // its colour and text from key_lock_access.
        boolean isUserOwner = Prefs.getInt("key_role_id") == 5;
        boolean isUserStaff = Prefs.getInt("key_role_id") == 4;

        boolean showLock = (isUserOwner || isUserStaff);

        lnrProfileLock.setVisibility(showLock ? View.VISIBLE : View.GONE);
        updateLockButton();

        // The edit icon shows when the user holds either the add or the edit right on the profile
        // module.
        boolean canEdit = Utils.hasRight("UserEditProfile", "can_add") || Utils.hasRight("UserEditProfile", "can_edit");
        imgEdit.setVisibility(canEdit ? View.VISIBLE : View.GONE);

        fetchNotificationCount();
        loadProfile();

        // A push token is requested only when none is stored. On success it is saved and sent
        // through Utils.updatePushToken; on failure nothing is stored, so the next launch asks
        // again.
        if (DigiUtils.isEmpty(Prefs.getString("key_push_token"))) {

            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new Instance ID token
                String token = Objects.requireNonNull(task.getResult()).getToken();
                Logger.log("push token received");
                Prefs.putString("key_push_token", token);
                Utils.updatePushToken(token);
            });
        }

        // Writes the two bundled share images to external storage when no path is stored or the
        // stored path no longer points to a file. It needs the storage permission, and any
        // exception is swallowed.
        runOnUiThread(() -> {
            try {
                if (hasStoragePermission()) {
                    // The condition reduces to: the path is empty, or it is set but is not a file
                    // path.
                    if (DigiUtils.isEmpty(Prefs.getString("key_share_image_path"))
                            || !DigiUtils.isEmpty(Prefs.getString("key_share_image_path"))
                            && !FileUtils.isFilePath(PrefsStore.getStringOrEmpty("key_share_image_path"))) {

                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_img);
                        String path = saveShareImage(bitmap);
                        if (path != null) {
                            Prefs.putString("key_share_image_path", path);
                        }
                    }

                    if (DigiUtils.isEmpty(Prefs.getString("key_public_share_image"))
                            || !DigiUtils.isEmpty(Prefs.getString("key_public_share_image"))
                            && !FileUtils.isFilePath(PrefsStore.getStringOrEmpty("key_public_share_image"))) {

                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.public_share);
                        String path = savePublicShareImage(bitmap);
                        if (path != null) {
                            Prefs.putString("key_public_share_image", path);
                        }
                    }
                }

            } catch (Exception ignored) {
            }
        });

        // Tapping the avatar opens the image slider with the single organisation photo, and only
        // when a photo is stored.
        userImage.setOnClickListener(p -> {
            if (!DigiUtils.isEmpty(Prefs.getStringValue("key_org_photo"))) {
                ArrayList<ImageModel> imageList = new ArrayList<>();
                ImageModel imageModel = new ImageModel();
                imageModel.setImageName(Prefs.getStringValue("key_org_photo"));

                imageList.add(imageModel);
                Intent imageIntent = new Intent(this, ImageSliderActivity.class);
                imageIntent.putExtra("extra_data", imageList);
                imageIntent.putExtra("extra_job_no", true);
                startActivity(imageIntent);
            }
        });
    }

    /**
     * Resets the toolbar to its base state; each tab branch of onTabSelected then turns on the
     * icons it needs.
     */
    private void setupToolbar() {

        cartLayout.setVisibility(View.GONE);
        showActionIcon(false);
        showRightMenu(false);
        showFilterIcon(false);
        extraMenuView.setVisibility(View.GONE);
        setToolbarTitle(getString(R.string.app_name));
        setContactIcon(R.drawable.ic_contact_active);

        Logger.log("setMenuVisibility--=-");
    }

    /**
     * Starts the pending lists empty and hides the progress dialog 2 s later, even if no response
     * has arrived by then.
     */
    private void initLists() {
        dashboardItems = new ArrayList<>();
        pendingJobSlips = new ArrayList<>();
        pendingOrders = new ArrayList<>();
        pendingPurchaseOrders = new ArrayList<>();

        dismissLoaderLater();
    }

    /**
     * Ignored while a video plays. On the design tab the contact icon doubles as the selection
     * toggle while the share card is visible; if the design fragment is missing, nothing happens
     * at all.
     */
    @Override
    public void onContactMenuClick() {
        super.onContactMenuClick();

        if (relVideo.getVisibility() == View.VISIBLE) {
            return;
        }

        if (tabPagerAdapter != null) {
            if (currentTab == tabDesign) {
                DesignCatalogueFragment fragment = (DesignCatalogueFragment)
                        tabPagerAdapter.getFragment(currentTab);

                if (fragment != null) {
                    if (fragment.isShareCardVisible()) {
                        fragment.toggleSelectionMode();
                    } else {
                        logAnalyticsAction("Menu", "Contact us");
                        startActivity(new Intent(this, ContactUsActivity.class));
                    }
                }

                return;
            }
        }

        logAnalyticsAction("Menu", "Contact us");
        startActivity(new Intent(this, ContactUsActivity.class));
    }

    /**
     * Only the connection tab has a filter icon; on other tabs the click only reaches the base
     * class.
     */
    @Override
    public void onFilterMenuClick() {
        super.onFilterMenuClick();
        if (tabPagerAdapter != null) {
            if (currentTab == tabConnection) {
                ConnectionListFragment fragment = (ConnectionListFragment)
                        tabPagerAdapter.getFragment(currentTab);
                if (fragment != null) {
                    fragment.openFilterScreen();
                }
            }
        }
    }

    /**
     * Blocked while the error layout or a video is showing. Closing the drawer also collapses the
     * office list.
     */
    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();

        if (errorLayout.getVisibility() == View.VISIBLE ||
                relVideo.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
            Utils.collapse(rvOfficeList);
            imgOfficeListExpand.setRotation(0);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Voice input returns as request 100; on a device with no speech recogniser, the click is
     * silently ignored.
     */
    @Override
    public void onVoiceSearchClick() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException a) {
        }
    }

    /**
     * The action icon means something different on each tab: QR design scan on the dashboard, the
     * filter screen on designs, the sort menu on connections and the contact picker on the team
     * tab; on the store tab it does nothing.
     */
    @Override
    public void onActionMenuClick() {
        super.onActionMenuClick();

        if (relVideo.getVisibility() == View.VISIBLE) {
            return;
        }

        if (tabPagerAdapter != null) {
            if (currentTab == tabDashboard) {
                startDesignScan();
            } else if (currentTab == tabDesign) {
                refreshDesignTab();
            } else if (currentTab == tabConnection) {
                showSortMenu(imgAction);
            } else if (currentTab == tabTeam) {
                requestContactPermission();
            }
        }
    }

    /**
     * The store menu click is forwarded to the store fragment only while its tab is current.
     */
    @Override
    public void onStoreMenuClick() {
        super.onStoreMenuClick();

        if (tabPagerAdapter != null) {
            if (currentTab == tabStore) {
                YourStoreFragment fragment = (YourStoreFragment)
                        tabPagerAdapter.getFragment(currentTab);
                if (fragment != null) {
                    fragment.onActionClick();
                }
            }
        }
    }

    /**
     * Returns the field itself when it has entries, so callers share this list; otherwise it
     * returns a new empty list, never null.
     */
    public ArrayList<OfficeModel> getOfficeList() {
        if (officeList != null && officeList.size() > 0) {
            return officeList;
        }
        return new ArrayList<>();
    }

    /**
     * Only RESULT_OK results are handled. Codes: 21 and 35 reload the prefix master and offices,
     * 36 the notification count, 20 and 40 the dashboard; 41 shows a message; 50 is the design QR
     * scan; 100 voice search; 991 picked contacts; 65535 the drawer scan; 19 profile and lock; 22
     * goes to the design fragment.
     */
    @Override
    protected void onActivityResult(int unmaskedRequestCode, int resultCode, Intent data) {
        super.onActivityResult(unmaskedRequestCode, resultCode, data);

        Logger.log(
                "unmaskedRequestCode = " + unmaskedRequestCode +
                        " resultCode = " + resultCode + "tabPosition = " + currentTab);
        if (resultCode == RESULT_OK) {

            switch (unmaskedRequestCode) {

                case 21:
                case 35:
                    // A result with no data recreates the activity; the prefix master is still
                    // requested afterwards.
                    if (data == null) {
                        recreate();
                    }

                    // Reset before the fetch, so the spinner's selection set in code is not taken
                    // for a user change.
                    isFirstFySelection = true;
                    fetchPrefixMaster();
                    break;

                case 36:
                    fetchNotificationCount();
                    break;

                case 40:
                    loadDashboard(false);
                    break;

                case 41:
                    // Request 41 comes from the smart DC screen and the MQTT notification screen;
                    // a non-empty extra_name is shown in the message dialog.
                    if (data != null && data.getStringExtra("extra_name") != null &&
                            !DigiUtils.isEmpty(data.getStringExtra("extra_name"))) {
                        showMessageDialog(data.getStringExtra("extra_name"));
                    }
                    break;

                // A design id from the scan opens DesignQrDialogFragment under the tag "dialog",
                // after removing any earlier fragment with that tag; the dialog reports back
                // through onShare.
                case 50:
                    if (data != null && data.getStringExtra("extra_design_id") != null &&
                            !DigiUtils.isEmpty(data.getStringExtra("extra_design_id"))) {
                        FragmentTransaction ft =
                                getSupportFragmentManager().beginTransaction();

                        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

                        if (prev != null) {
                            ft.remove(prev);
                        }

                        ft.addToBackStack(null);

                        final DesignQrDialogFragment designDialog =
                                DesignQrDialogFragment.companion.newInstance(data.getStringExtra("extra_design_id"));

                        designDialog.setListener(this);
                        designDialog.show(getSupportFragmentManager(), "dialog");
                    } else {
                        Utils.showSnackbar(this, mDrawerLayout, getString(R.string.no_scanned_designed), "", 1, null, false);
                    }
                    break;

                // Voice Search
                case 100:
                    // The first recognition result replaces the search text, and the cursor is put
                    // at its end.
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtSearch.setText(text.get(0));
                    edtSearch.setSelection(Objects.requireNonNull(edtSearch.getText()).toString().length());
                    break;

                case 991:
                    if (tabPagerAdapter != null) {
                        if (currentTab == tabTeam) {
                            TeamMemberFragment fragment = (TeamMemberFragment)
                                    tabPagerAdapter.getFragment(currentTab);

                            if (fragment != null) {
                                // The team list is reloaded with the current search query 1 s
                                // after the contact picker returns.
                                new Handler().postDelayed(() -> {
                                    fragment.loadMembers(searchQuery, true);
                                }, 1000);
                            }
                        }
                    }
                    break;

                case 65535:
                    // 65535 is the request code of the drawer's QR scan; an OK result shows the
                    // success message.
                    Utils.showSnackbar(this, mDrawerLayout, getString(R.string.Successfully_login),
                            "", 2, null, false);
                    break;

                // Both the edit-profile and the lock screen return with 19, so the header and the
                // lock button are refreshed together.
                case 19:
                    loadProfile();
                    updateLockButton();
                    break;

                case 20:
                    loadDashboard(false);
                    break;

                case 22:
                    // Request 22 is forwarded to the design fragment only while the design tab is
                    // current.
                    if (tabPagerAdapter != null) {
                        if (currentTab == tabDesign) {
                            DesignCatalogueFragment fragment = (DesignCatalogueFragment)
                                    tabPagerAdapter.getFragment(tabDesign);
                            if (fragment != null) {
                                fragment.handleActivityResult(data);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Blocked when access is blocked. refreshOnReturn asks onResume for a dashboard reload, and an
     * OK result on request 20 reloads it as well.
     */
    public void onAddJobSlipClick(View view) {

        if (!Utils.isAccessBlocked(this)) {
            refreshOnReturn = true;
            startActivityForResult(new Intent(this, AddJobSlipActivity.class), 20);
        }
    }

    /**
     * Back is handled in order: an open hint blocks it; then it closes the drawer, the search bar
     * or the video; on the design tab the fragment gets the first chance; any other tab returns to
     * the dashboard; only the dashboard asks to exit.
     */
    @Override
    public void onBackPressed() {
        if (relHint.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
            Utils.collapse(rvOfficeList);
            imgOfficeListExpand.setRotation(0);
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            hideSearchBar();
        } else if (relVideo.getVisibility() == View.VISIBLE) {
            closeVideo();
        } else {
            if (tabPagerAdapter != null && currentTab == tabDesign) {
                DesignCatalogueFragment fragment = (DesignCatalogueFragment)
                        tabPagerAdapter.getFragment(currentTab);
                if (fragment != null) {
                    // The fragment gets first refusal of back, then an active selection is
                    // cleared, and only then does the screen move to the dashboard.
                    if (fragment.handleBack()) {
                        return;
                    }
                    if (fragment.isShareCardVisible()) {
                        fragment.clearSelection();
                        return;
                    }
                    bottomTabLayout.selectTab(bottomTabLayout.getTabAt(tabDashboard));
                }
                // On the design tab, back never reaches the exit dialog, even when the fragment is
                // missing.
                return;
            }

            if (tabPagerAdapter != null && currentTab != tabDashboard) {
                bottomTabLayout.selectTab(bottomTabLayout.getTabAt(tabDashboard));
                return;
            }

            showExitDialog();
        }
    }

    // Stops the playing video and hides the video layout.
    private void closeVideo() {
        // A video is paused and released before hiding, which frees the player; a new
        // initialisation is needed to play again.
        if (youTubePlayer != null) {
            youTubePlayer.pause();
            youTubePlayer.release();
        }
        relVideo.setVisibility(View.GONE);
        // Only the welcome video leads on to the design tab; showAddDesignVideo sets
        // videoShownOnce, so closing that video just hides the layout.
        if (!videoShownOnce) {
            showDesignTabAfterVideo();
        }
    }

    public void onBusinessConnectionClick() {

        logAnalyticsAction("Menu", "Businness Connections");

        if (tabPagerAdapter != null) {
            bottomTabLayout.selectTab(bottomTabLayout.getTabAt(tabConnection));
        }
    }

    /**
     * The edit-profile and lock screens both use request 19, so either one refreshes the header on
     * return; super.onClick handles the base class's views.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgEdit) {
            mDrawerLayout.closeDrawers();
            Utils.collapse(rvOfficeList);
            imgOfficeListExpand.setRotation(0);
            Intent intent = new Intent(this, EditProfileActivity.class);
            startActivityForResult(intent, 19);
        } else if (view.getId() == R.id.lnr_profile_lock) {
            mDrawerLayout.closeDrawers();
            Intent intent = new Intent(this, LockActivity.class);
            startActivityForResult(intent, 19);
        }
        super.onClick(view);
    }

    public void onContactUsClick(View view) {
        startActivity(new Intent(this, ContactUsActivity.class));
    }

    /**
     * Order matters here: the views are bound first; the premium flag is computed before
     * setupTabs, which chooses the fifth tab from it; and setupTabs runs before initViews, whose
     * API callbacks look up fragments through tabPagerAdapter.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        initToolbar();
        setToolbarTitle(getString(R.string.app_name));
        isPremiumSubscription = PrefsStore.getIntOrZero("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit;
        initBaseViews();
        setupOfficeMenu();
        initSearchBar();
        setupTabs();
        initViews();
        setupToolbar();
        showNotificationBadge();
        setRightMenuIcon(R.drawable.ic_notifications_black_24dp);
        showActionIcon(true);
        setActionIcon(R.drawable.ic_qrcodepng);
        setContactIcon(R.drawable.ic_contact_active);
        showContactIcon(true);

        // The welcome video plays only once, when coming from the introduction flow.
        showWelcomeVideo = getIntent() != null
                && getIntent().getBooleanExtra("extra_is_from_dashboard", false)
                && !Prefs.getBoolean("key_has_seen_welcome_video", false);

        imgCloseVideo.setOnClickListener(view -> closeVideo());
        // The video overlay does not take clicks itself; only the close icon acts.
        relVideo.setClickable(false);

        if (showWelcomeVideo) {
            showWelcomeIfNeeded();
        }
        loadExtras();
    }

    /**
     * Request 20 reloads the dashboard when the order screen returns OK.
     */
    public void onCreateOrderClick(View view) {

        if (!Utils.isAccessBlocked(this)) {
            Utils.logEvent(this,
                    "create_sales_order",
                    "Create sales order", "create SO click");
            Intent intent = new Intent(this, AddOrderActivity.class);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_is_from_dashboard", true);
            startActivityForResult(intent, 20);
        }
    }

    public void onCusomerClick(final View view) {
        final Intent intent = new Intent(this,
                CustomerListActivity.class);

        intent.putExtra("extra_is_from_dashboard", true);
        startActivity(intent);
    }

    public void onDesignClick(View view) {
        logAnalyticsAction("Dashboard", "Design list");

        if (tabPagerAdapter != null) {
            bottomTabLayout.selectTab(bottomTabLayout.getTabAt(tabDesign));
        }
    }

    /**
     * A dialog still showing when its activity is destroyed leaks its window, so the message
     * dialog is dismissed first; MQTT is disconnected last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (filterDialog != null) {
            if (filterDialog.isShowing()) {
                filterDialog.dismiss();
            }
            filterDialog = null;
        }

        if (countReceiver != null) {
            unregisterReceiver(countReceiver);
        }
        disconnectMqtt();
    }

    public void onHintClick(final View view) {
        // The fade is started, but the view is set to GONE at once, so the hint disappears
        // immediately.
        relHint.animate().alpha(0.0f);
        relHint.setVisibility(View.GONE);
    }

    public void onInsightClick(View view) {
        logAnalyticsAction("Dashboard", "InsightClick");
        Utils.logEvent(this,
                "insights_click",
                "Insights", "InsightClick");
        Intent intent = new Intent(this, BusinessInsightListActivity.class);

        if (officeList != null && officeList.size() > 0) {
            intent.putExtra("extra_data", officeList);
        }
        startActivity(intent);
    }

    public void onKarigarClick(final View view) {
        startActivity(new Intent(this,
                KarigarListActivity.class));
    }

    public void onMoreBtnClick(View view) {
        onLeftMenuClick();
    }

    /**
     * After a payment, the stored reminder date is cleared so the next load checks the expiry
     * again, and the dashboard is reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("extra_is_payment_done", false)) {
            Prefs.putString("key_notify_subscriptions", "");
            loadDashboard(false);
        }
    }

    public void onOfficeListClick(View view) {
        toggleOfficeList();
    }

    public void onOrderClick(View view) {
        logAnalyticsAction("Dashboard", "Sales order list");

        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("extra_is_approve", true);
        if (officeList != null && officeList.size() > 0) {
            intent.putExtra("extra_data", officeList);
        }
        startActivityForResult(intent, 20);
    }

    /**
     * Unregisters the two receivers registered in onResume; an exception from a receiver that is
     * not registered is caught and printed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (syncDataReceiver != null) {
                unregisterReceiver(syncDataReceiver);
            }
            if (syncReceiver != null) {
                unregisterReceiver(syncReceiver);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void onPurchaseInwardClick(View view) {
        logAnalyticsAction("Dashboard", "Purchase inward list");
        startActivity(new Intent(this, InwardListActivity.class));
    }

    public void onReferralClick() {
        logAnalyticsAction("Menu", "Referral");
        startActivity(new Intent(this, ReferAnOrganizationActivity.class));
        resetMenuHint(getString(R.string.referral));
    }

    public void onReportBtnClick(View view) {
        Utils.logEvent(this,
                "insights_click",
                "Insights", "InsightClick");
        Intent intent = new Intent(this, BusinessInsightListActivity.class);

        if (officeList != null && officeList.size() > 0) {
            intent.putExtra("extra_data", officeList);
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request 33 is the call permission: the stored number is dialled once it is granted.
        if (requestCode == 33) {

            if (grantResults.length == 1 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {

                if (!DigiUtils.isEmpty(callPhoneNumber)) {
                    Utils.makeCall(this, callPhoneNumber);
                }

            } else {
                Utils.showSnackbar(this, mDrawerLayout,
                        getString(R.string.call_permission), "", 1, null, false);
            }
        } else if (requestCode == 23) {

            if (grantResults.length == 1 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {

                // scanRequested picks the drawer scan (request 65535, 10 s timeout); otherwise the
                // design scan starts (request 50, 20 s timeout), as in startDesignScan.
                if (scanRequested) {
                    scanRequested = false;
                    IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                    intentIntegrator.addExtra("extra_is_from_dashboard", true);
                    intentIntegrator.setTimeout(10000L);
                    intentIntegrator.setOrientationLocked(false);
                    intentIntegrator.setCaptureActivity(CustomScannerActivity.class);
                    intentIntegrator.setRequestCode(65535);
                    intentIntegrator.initiateScan();
                } else {

                    IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                    intentIntegrator.addExtra("extra_show", true);
                    intentIntegrator.setOrientationLocked(false);
                    intentIntegrator.setCaptureActivity(CustomScannerActivity.class);
                    intentIntegrator.setTimeout(20000L);
                    intentIntegrator.setRequestCode(50);
                    intentIntegrator.initiateScan();
                }
            } else {
                Utils.showSnackbar(this, mDrawerLayout,
                        getString(R.string.camera_permission), "",
                        1, null, false);
            }
        }
    }

    /**
     * Registers both sync receivers again, checks for an update left in progress, and consumes
     * refreshOnResume: the design fragment refreshes if it asks to, and the dashboard reloads if
     * refreshOnReturn was set as well.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentador.SYNC_DATA_INTENT");
        syncDataReceiver = new SyncReceiver();
        registerReceiver(syncDataReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentador.SYNC_INTENT");
        syncReceiver = new SyncReceiver();
        registerReceiver(syncReceiver, filter);

        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
                // 3: developer triggered update in progress
                if (info.updateAvailability() == 3) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(info, 0,
                                this, 42);
                    } catch (IntentSender.SendIntentException e1) {
                        e1.printStackTrace();
                    }
                } else if (info.installStatus() == 11) {
                    showUpdateSnackbar();
                }
            });
        }

        if (refreshOnResume) {
            refreshOnResume = false;
            if (tabPagerAdapter != null) {
                Logger.log("fragment designTab");
                DesignCatalogueFragment designFragment = (DesignCatalogueFragment)
                        tabPagerAdapter.getFragment(tabDesign);
                if (designFragment != null) {
                    if (designFragment.shouldRefresh()) {
                        Logger.log("designTab = " + tabDesign);
                        designFragment.onRefresh();
                    }
                }
            }

            if (refreshOnReturn) {
                refreshOnReturn = false;
                loadDashboard(false);
                // progressDialog is not nulled first, so with a dialog already held,
                // loadDashboard's showProgress(true) dismisses it, and this call dismisses the
                // same dialog again.
                showProgress(false);
            }
        }
    }

    /**
     * Requires a network. It starts a full pull sync through PullDataIntentService, reloads the
     * dashboard and fetches the counts again.
     */
    public void onRetryClick(View view) {
        if (!DigiUtils.isNetworkAvailable(this)) {
            Utils.showSnackbar(this, mDrawerLayout, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }

        progressDialog = null;
        showProgress(true);

        Intent intent = new Intent("android.intent.action.SYNC", null, this, PullDataIntentService.class);
        intent.putExtra("SYNC", true);
        PullDataIntentService.startSync(this, intent);
        loadDashboard(false);
        fetchCounts();
    }

    /**
     * Blocked while the error layout or a video is showing. On the connection, team and design
     * tabs the right icon opens the search bar; on the dashboard it opens notifications with
     * request 36.
     */
    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
        if (errorLayout.getVisibility() == View.VISIBLE ||
                relVideo.getVisibility() == View.VISIBLE) {
            return;
        }

        if (tabPagerAdapter != null) {
            if (currentTab == tabConnection ||
                    currentTab == tabTeam || currentTab == tabDesign) {
                toolbarLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                edtSearch.requestFocus();
                updateSearchText("");
                Utils.showKeyboard(edtSearch, this);
                return;
            }
        }

        if (tabPagerAdapter != null && currentTab == tabDashboard) {
            startActivityForResult(new Intent(this, NotificationActivity.class), 36);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onSubscriptionClick(View view) {
        logAnalyticsAction("Menu", "Subscription");
        startActivity(new Intent(this, PaymentActivity.class));
    }

    public void onVideoClick(View view) {
        openTrainingVideos(view);
    }

    public void openTrainingVideos(View view) {
        logAnalyticsAction("Menu", "Training Video List");
        startActivity(new Intent(this, TrainingVideoListActivity.class));
    }

    /**
     * Logout runs in two steps: yes starts SyncDataIntentService with extra_logout so offline data
     * is uploaded first; SyncReceiver then receives the data-sync broadcast and calls logout()
     * when its status is true.
     */
    public void confirmLogout() {

        DialogInterface.OnClickListener dialogClickListener =
                (dialog, which) -> {

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            progressDialog = null;
                            showProgress(true);

                            Intent syncIntent = new Intent(
                                    "android.intent.action.SYNC", null,
                                    this, SyncDataIntentService.class);
                            syncIntent.putExtra("extra_logout", true);
                            SyncDataIntentService.startSync(this, syncIntent);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                };

        Utils.showAlert(this, getString(R.string.logout), getString(R.string.logout_alert), "Yes", "No",
                dialogClickListener, true, true);
    }

    /**
     * Opens the design scan (request 50) at once when the camera permission is held; otherwise the
     * permission result starts it.
     */
    public void startDesignScan() {
        if (checkCameraPermission()) {
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.addExtra("extra_show", true);
            intentIntegrator.setOrientationLocked(false);
            intentIntegrator.setCaptureActivity(CustomScannerActivity.class);
            intentIntegrator.setTimeout(20000L);
            intentIntegrator.setRequestCode(50);
            intentIntegrator.initiateScan();
        }
    }

    /**
     * Calls the API 23 requestPermissions directly; checkCallPermission only shows the dialog
     * leading here on M and above.
     */
    public void requestCallPermission() {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
    }

    /**
     * On yes, offline data is pushed, the sync flag is cleared and the activity finishes.
     */
    public void showExitDialog() {
        DialogInterface.OnClickListener dialogClickListener =
                (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Utils.syncOfflineData(this);
                            PullDataIntentService.isSyncing = false;
                            dialog.dismiss();
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                };

        Utils.showAlert(this, getString(R.string.app_name), getString(R.string.exit_alert_from_app),
                getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * The OK button finishes the activity; loadDashboard shows this dialog when the organisation
     * is locked and the user's role is not 5.
     */
    public void showAppLockDialog() {
        DialogInterface.OnClickListener dialogClickListener =
                (dialog, which) -> {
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

        Utils.showAlert(this, getString(R.string.app_lock_access), getString(R.string.app_lock_access_mesg),
                getString(R.string.ok), "", dialogClickListener, false, true);
    }

    /**
     * Reloads the team list only while the team tab is current.
     */
    public void refreshTeamTab() {
        if (currentTab == tabTeam) {
            if (tabPagerAdapter != null) {
                TeamMemberFragment fragment = (TeamMemberFragment)
                        tabPagerAdapter.getFragment(currentTab);

                if (fragment != null) {
                    fragment.refreshMembers();
                }
            }
        }
    }

    /**
     * Ignored while a video is already showing. It sets videoShownOnce so closing this video does
     * not lead to the design hint.
     */
    public void showAddDesignVideo() {
        if (relVideo.getVisibility() == View.VISIBLE) {
            return;
        }
        videoId = "deWVHN4PLUU";
        videoShownOnce = true;
        txtVideoTitle.setText(R.string.how_to_add_design);
        relVideo.setVisibility(View.VISIBLE);
        playYoutubeVideo();
    }

    /**
     * Sets the welcome video id before playYoutubeVideo, since the id is read when the player
     * finishes initialising.
     */
    void showWelcomeVideo() {
        videoId = "DchZecv_uQ0";
        txtVideoTitle.setText(R.string.welcome_to_fentador);
        relVideo.setVisibility(View.VISIBLE);
        playYoutubeVideo();
        Utils.logEvent(this,
                "watch_video",
                "intro_video", "intro_video");
    }

    /**
     * Subscribes with QoS 0 to the topic named by the stored organisation id; a switch of office
     * updates that id before connectMqtt runs, so the new client subscribes to the new office.
     */
    public void subscribeMqtt() {
        try {
            mqttAndroidClient.subscribe(Prefs.getString("organization_Id"), 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Logger.log("mqtt Subscribed!");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.log("mqtt Failed to subscribe!");
                }
            });

        } catch (MqttException e1) {
            System.err.println("Exception whilst subscribing");
            e1.printStackTrace();
        }
    }

    /**
     * Without a network, the error layout appears only when nothing is on screen. The callback
     * stores the server flags, then checks in order: unverified goes to the welcome screen;
     * expired or near expiry shows the subscription path; a locked organisation shows the lock
     * dialog; an unset financial year shows the year dialog. Each of these returns early and skips
     * the later checks.
     */
    private void loadDashboard(boolean isFromCache) {

        if (!DigiUtils.isNetworkAvailable(this)) {
            errorLayout.setVisibility(dashboardItems.size() > 0 ? View.GONE :
                    View.VISIBLE);

            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            return;
        }

        errorLayout.setVisibility(View.GONE);
        showProgress(true);

        ApiClient.enqueue("dashboard_data",
                JobCardApplication.getApiClient().
                        getDashboardList(Utils.getHeader(),
                                Prefs.getString("key_auth_token"),
                                Prefs.getInt("key_role_id")),
                new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse errorResponse,
                                           BaseResponse success) {

                        // The swipe spinner and the inline progress stop on every reply, success
                        // or error.
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }

                        if (errorResponse != null) {
                            txtError.setText(errorResponse.getMessage());
                            errorLayout.setVisibility(dashboardItems.size() > 0 ? View.GONE :
                                    View.VISIBLE);

                            // While hasStatusExtra is true, a failed load keeps the progress
                            // dialog until the sync broadcast clears it.
                            if (!hasStatusExtra) {
                                showProgress(false);
                            }
                            return;
                        }

                        // The lists are recreated before DashboardDataTask appends to them, so a
                        // reload does not duplicate orders.
                        pendingJobSlips = new ArrayList<>();
                        pendingOrders = new ArrayList<>();
                        pendingPurchaseOrders = new ArrayList<>();

                        if (success != null && success.getData() != null) {
                            Logger.log("dashboard_data = " + success.toString());
                            try {
                                JSONObject jsonObjectData =
                                        new JSONObject(success.getData().toString());

                                Prefs.putInt("is_verified",
                                        jsonObjectData.optInt("is_verified", 0));
                                Prefs.putInt("key_lock_access",
                                        jsonObjectData.optInt("is_locked", 0));
                                Prefs.putInt("key_is_financial_year_set",
                                        jsonObjectData.optInt("is_financial_year_set", 0));
                                Prefs.putInt("current_year",
                                        jsonObjectData.optInt("current_year", 0));

                                // Defaults to 1 when absent; the premium check just below reads
                                // this stored value.
                                Prefs.putInt("key_subscription_type", jsonObjectData.optInt("subscription_type", 1));
                                Log.e("data = ", " >>> " + jsonObjectData.optInt("subscription_type"));

                                updateLockButton();

                                isPremiumSubscription = PrefsStore.getIntOrZero("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit;

                                // Only the first load (from initViews) may show the premium
                                // welcome flow, and only when the welcome video is not already
                                // playing.
                                if (!showWelcomeVideo && isPremiumSubscription && isFromCache) {
                                    showWelcomeIfNeeded();
                                }

                                int currentYear = jsonObjectData.optInt("current_year", 0);

                                Prefs.putInt("next_year",
                                        jsonObjectData.optInt("next_year", 0));

                                // Only right after an office switch is the year list rebuilt from
                                // financial_years. Example: years [2022, 2023] with current_year
                                // 2023 give labels "2022-2023" and "2023-2024" and select index 1.
                                if (isOfficeSwitched && jsonObjectData.optJSONArray("financial_years").length() > 0) {
                                    isOfficeSwitched = false;
                                    JSONArray jsonArray = jsonObjectData.getJSONArray("financial_years");
                                    financialYearList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        int year = Integer.parseInt(String.valueOf(jsonArray.get(i)));
                                        if (year == currentYear) {
                                            selectedFyIndex = i;
                                        }
                                        financialYearList.add(year + "-" + (year + 1));
                                    }

                                    if (financialYearList.size() > 0) {
                                        setupFinancialSpinner();
                                    }
                                }

                                // The premium upsell panel shows only for subscription_type 1.
                                lnrPremium.setVisibility(jsonObjectData.optInt("subscription_type", 0) == 1 ?
                                        View.VISIBLE : View.GONE);

                                // Trial limits are stored per module. getInt throws when a limit
                                // is missing; the catch below then also skips the rest of this
                                // callback, including the task.
                                if (jsonObjectData.optInt("subscription_type", 0) == 1 &&
                                        jsonObjectData.optJSONObject("free_trial_transation_limit") != null) {
                                    JSONObject list = jsonObjectData.optJSONObject("free_trial_transation_limit");

                                    if (list != null) {
                                        if (list.optJSONObject("design") != null) {
                                            Prefs.putInt("key_design_add_limit",
                                                    list.optJSONObject("design").getInt("limit"));
                                        }

                                        if (list.optJSONObject("jobslip") != null) {
                                            Prefs.putInt("key_jobslip_add_limit",
                                                    list.optJSONObject("jobslip").getInt("limit"));
                                        }

                                        if (list.optJSONObject("material") != null) {
                                            Prefs.putInt("key_material_add_limit",
                                                    list.optJSONObject("material").getInt("limit"));
                                        }
                                    }
                                }

                                // A status of -1 sends the user to the welcome screen in a new
                                // task and ends this activity.
                                if (Prefs.getInt("is_verified") == -1) {
                                    showProgress(false);

                                    Intent intent = new Intent(DashBoardActivity
                                            .this, WelcomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    DashBoardActivity.this.finish();
                                    return;
                                }

                                // The same notification count fetchNotificationCount stores; this
                                // load refreshes it too.
                                Prefs.putInt("key_notif_count",
                                        jsonObjectData.optInt("notification_count", 0));

                                Prefs.putBoolean("key_expired_user_login", false);

                                // subscription end popup
                                final boolean isUserExpired = jsonObjectData.optInt("is_user_expired", 0)
                                        == 1 ||
                                        ((DigiUtils.isEmpty(Prefs.getString("key_notify_subscriptions")) ||
                                                !Prefs.getString("key_notify_subscriptions")
                                                        .equalsIgnoreCase(DigiUtils.getCurrentDate("yyyy-MM-dd"))) &&
                                                jsonObjectData.optDouble("remaining_days_for_expire", 0.0) <= 2.0);

                                // isUserExpired is true when the server says expired, or when the
                                // notice was not dismissed today and at most 2 days remain.
                                // Example: remaining_days_for_expire 1.5 with yesterday's date
                                // stored gives true; with today's date it gives false unless
                                // is_user_expired is 1.
                                if (isUserExpired) {
                                    String heading = jsonObjectData.optString("expire_heading");
                                    String description = jsonObjectData.optString("expire_description");
                                    int isExpired = jsonObjectData.optInt("is_user_expired");
                                    showProgress(false);

                                    // An expired user gets no dialog here: the heading and message
                                    // are kept in Prefs with key_expired_user_login set, and the
                                    // dashboard is still filled. Near expiry shows the dialog
                                    // instead and skips the task; its Not Now stores today's date
                                    // and loads again.
                                    if (isExpired == 1) {
                                        Prefs.putString("key_expired_user_heading", heading);
                                        Prefs.putString("key_expired_user_msg", description);
                                        Logger.log(" blockiuser in-->> " + isExpired);
                                        Prefs.putBoolean("key_expired_user_login", true);
                                        new DashboardDataTask().execute(jsonObjectData);
                                    } else {
                                        Prefs.putBoolean("key_expired_user_login", false);
                                        showSubscriptionDialog(heading, description, isExpired);
                                    }
                                    return;
                                }

                                // app lock screen
                                if (Prefs.getInt("key_lock_access") == 1
                                        && Prefs.getInt("key_role_id") != 5) {
                                    // With the organisation locked, everyone except role 5 sees
                                    // the lock dialog, whose OK finishes the activity; the
                                    // dashboard data is not filled.
                                    showProgress(false);
                                    showAppLockDialog();
                                    return;
                                }

                                if (Prefs.getInt("key_is_financial_year_set") == 0) {
                                    // An unset financial year shows the new-year dialog but still
                                    // fills the dashboard behind it.
                                    showProgress(false);
                                    showFinancialStartedDialog(DashBoardActivity.this);
                                    new DashboardDataTask().execute(jsonObjectData);
                                    return;
                                }

                                if (currentTab == tabDashboard) {
                                    updateNotificationBadge();
                                }
                                // The normal path; the badge is refreshed first only if the
                                // dashboard tab is current.
                                new DashboardDataTask().execute(jsonObjectData);

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Returns true to hide an entry. Most ids are gated on Utils.hasRight(module, action); a few
     * on the role, on isChildOrg or on a Prefs flag. Some cases also hide a matching dashboard
     * shortcut as a side effect, and ids not listed stay visible.
     */
    private boolean isMenuItemHidden(int id) {
        boolean result = true;

        switch (id) {

            case R.id.menu_job_slips:
                if (!Utils.hasRight("jobslips", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_create_job_slip:
                if (!Utils.hasRight("jobslips", "can_add")) {
                    // Besides hiding the menu entry, the job-slip shortcut on the dashboard is
                    // hidden; the sales-order and purchase-inward cases below do the same.
                    relAddJobslip.setVisibility(View.GONE);
                    return result;
                }
                break;

            case R.id.menu_sales_order:
                if (!Utils.hasRight("salesorder", "can_view")) {
                    relSalesOrder.setVisibility(View.GONE);
                    return result;
                }
                break;

            case R.id.menu_create_sales_order:
                if (!Utils.hasRight("salesorder", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_purchase_order:
                if (!Utils.hasRight("purchaseorder", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_create_purchase_order:
                if (!Utils.hasRight("purchaseorder", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_purchase_inward:
                if (!Utils.hasRight("purchaseinward", "can_view")) {
                    relPurchaseInward.setVisibility(View.GONE);
                    return result;
                }
                break;

            case R.id.menu_create_purchase_inward:
                if (!Utils.hasRight("purchaseinward", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_sales_return:
                if (!Utils.hasRight("salesorderreturn", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_create_sales_return:
                if (!Utils.hasRight("salesorderreturn", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_purchase_return:
                if (!Utils.hasRight("purchasereturn", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_create_goods_return:
                if (!Utils.hasRight("purchasereturn", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_smart_dc:
                if (!Utils.hasRight("smartdc", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_packingslip:
                if (!Utils.hasRight("packingslip", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_create_new_packing_slip:
                if (!Utils.hasRight("packingslip", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_packaging:
                if (!Utils.hasRight("packaging", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_create_new_package:
                if (!Utils.hasRight("packaging", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_sales_invoice:
                if (!Utils.hasRight("taxInvoice", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_transfer_stock:
                if (!Utils.hasRight("stocktransfer", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_create_transfer_stock:
                if (!Utils.hasRight("stocktransfer", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_stock:
                if (!Utils.hasRight("openingstock", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_supplier:
                if (!Utils.hasRight("suppliers", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_agent:
                if (!Utils.hasRight("agents", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_bill:
                if (!Utils.hasRight("bill", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_add_bill:
                if (!Utils.hasRight("bill", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_customers:
                if (!Utils.hasRight("customers", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_karigars:
                if (!Utils.hasRight("karigars", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_add_new_design:
                if (!Utils.hasRight("designcatalog", "can_add")) {
                    return result;
                }
                break;

            case R.id.menu_recyclebin:
                // The recycle bin is shown only to role 5.
                if (Prefs.getInt("key_role_id") != 5) {
                    return result;
                }
                break;

            case R.id.menu_staff_members:
                if (!Utils.hasRight("staffmembers", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_office:
                // Office management is shown only to role 5 while a head office is active; a child
                // office hides it.
                if (Prefs.getInt("key_role_id") == 5
                        && !isChildOrg) {
                    break;
                }
                return result;

            case R.id.menu_subscription:
                Logger.log("OWNER isChildOrg! = " + isChildOrg);
                if (Prefs.getInt("key_role_id") == 5
                        && !isChildOrg) {
                    break;
                }
                return result;

            case R.id.menu_your_app_user:
                // The app-user list needs both the white-label flag in Prefs and the WLAppUserList
                // view right.
                if (Prefs.getBoolean("key_is_whitelabel_app_available",
                        false) && Utils.hasRight("WLAppUserList", "can_view")) {
                    break;
                }
                return result;

            case R.id.menu_daily_report:
                if (!Utils.hasRight("dailyactivityreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_design_production:
                if (!Utils.hasRight("designwiseproductionreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_customerwise_pending_report:
                if (!Utils.hasRight("customerwiseorderreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_karigarwise_pending_jobslip_report:
                if (!Utils.hasRight("karigarwisependingjobslipreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_karigarwise_billing_report:
                if (!Utils.hasRight("karigarwisebillingreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_supplierwise_purchase_report:
                if (!Utils.hasRight("supplierwiseusagereport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_raw_material_report:
                if (!Utils.hasRight("rawmaterialreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_businessreport:
                if (!Utils.hasRight("businessactivityreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_karigar_wise_stock_report:
                if (!Utils.hasRight("karigarwisestockreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_designwise_stock_report:
                if (!Utils.hasRight("designwisestockreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_designwise_jobcard_report:
                if (!Utils.hasRight("designwisejobcardreport", "can_view")) {
                    return result;
                }
                break;

            case R.id.menu_report:
            case R.id.menu_lock:
                // These two are always hidden from the drawer, though onMenuItemClick still
                // handles them when called through onMenuItemSelected.
                return result;

            default:
                break;
        }

        return false;
    }

    /** Opens what a side-menu (or dashboard card) entry with that id stands for. */
    public void onMenuItemSelected(int id) {
        onMenuItemClick(id);
    }

    /**
     * Each click first closes the search bar, clears any design selection, closes the drawer,
     * resets scanRequested and collapses the office list, and sets refreshOnResume so the design
     * tab refreshes on return. Create screens are gated by Utils.isAccessBlocked, and most open
     * with request 20 so an OK result reloads the dashboard.
     */
    private void onMenuItemClick(int id) {
        hideSearchBar();

        if (tabPagerAdapter != null && currentTab == tabDesign) {
            // Only valid on the design tab, since hideDesignSelection casts the current fragment
            // to the design type.
            hideDesignSelection();
        }

        mDrawerLayout.closeDrawers();
        scanRequested = false;
        Utils.collapse(rvOfficeList);
        imgOfficeListExpand.setRotation(0);
        refreshOnResume = true;
        switch (id) {
            case R.id.menu_add_bill:
                if (!Utils.isAccessBlocked(this)) {
                    logAnalyticsAction("Menu", "Add Bill");
                    startActivityForResult(new Intent(this, AddBillActivity.class), 20);
                }
                break;

            case R.id.menu_add_new_design:
                if (!Utils.isAccessBlocked(this)) {
                    startActivityForResult(new Intent(this, AddNewDesignActivity.class), 20);
                }
                break;

            case R.id.menu_agent: {
                final Intent intentNew = new Intent(this,
                        AgentListActivity.class);
                // SHOW_ALL and extra_is_from_dashboard are read by the agent list screen.
                intentNew.putExtra("SHOW_ALL", true);
                intentNew.putExtra("extra_is_from_dashboard", true);
                startActivity(intentNew);
                break;
            }

            case R.id.menu_bill:
                logAnalyticsAction("Menu", "Bill List");
                startActivity(new Intent(this, BillListActivity.class));
                break;

            case R.id.menu_businessreport:
                logAnalyticsAction("Menu", "Business activity report list");
                startActivity(new Intent(this, BusinessActivityReport.class));
                break;

            case R.id.menu_connection:
                onBusinessConnectionClick();
                break;

            case R.id.menu_contact_us:
                logAnalyticsAction("Menu", "Contact us");
                startActivity(new Intent(this, ContactUsActivity.class));
                break;

            case R.id.menu_create_goods_return:
                logAnalyticsAction("Menu", "Create Purchase Return");
                if (!Utils.isAccessBlocked(this)) {
                    Utils.logEvent(this,
                            "create_purchase_return",
                            "Create purchase return", "create PR click");
                    startActivityForResult(new Intent
                            (this, CreatePurchaseReturnActivity.class), 20);
                }
                break;

            case R.id.menu_create_job_slip:
                // Goes through onAddJobSlipClick so the access check and refreshOnReturn are the
                // same as the dashboard button's.
                onAddJobSlipClick(null);
                break;

            case R.id.menu_create_new_package:
                logAnalyticsAction("Menu", "Add Packaging");
                if (!Utils.isAccessBlocked(this)) {
                    startActivityForResult(new Intent(this, CreateMultiplePackingGoodActivity.class), 20);
                }
                break;

            case R.id.menu_create_new_packing_slip:
                if (!Utils.isAccessBlocked(this)) {
                    Utils.logEvent(this,
                            "create_dilvery_challan",
                            "Create DC", "create DC click");
                    Intent intentSmartDc = new Intent(this, CreateDirectPackingSlipActivity.class);
                    intentSmartDc.putExtra("extra_show", true);
                    intentSmartDc.putExtra("extra_is_order", true);
                    startActivityForResult(intentSmartDc, 20);
                }
                break;

            case R.id.menu_create_purchase_inward:
                if (!Utils.isAccessBlocked(this)) {
                    Utils.logEvent(this,
                            "create_purchase_inward",
                            "Create purchase inward", "create PI click");
                    Intent intentInward = new Intent(this, CreatePurchaseInwardActivity.class);
                    intentInward.putExtra("extra_from_INWARD", true);
                    startActivityForResult(intentInward, 20);
                }
                break;

            case R.id.menu_create_purchase_order:
                if (!Utils.isAccessBlocked(this)) {
                    // refreshOnReturn reloads the dashboard when onResume runs, on top of the
                    // request-20 reload after an OK result.
                    refreshOnReturn = true;
                    Utils.logEvent(this,
                            "create_purchase_order",
                            "Create purchase order", "create PO click");
                    startActivityForResult(new Intent
                            (this, CreatePurchaseOrderActivity.class), 20);
                }
                break;

            case R.id.menu_create_sales_order:
                if (!Utils.isAccessBlocked(this)) {
                    Utils.logEvent(this,
                            "create_sales_order",
                            "Create sales order", "create SO click");
                    refreshOnReturn = true;
                    final Intent intentOrder = new Intent(this, AddOrderActivity.class);
                    intentOrder.putExtra("extra_is_order", true);
                    startActivityForResult(intentOrder, 20);
                }
                break;

            case R.id.menu_create_sales_return:
                logAnalyticsAction("Menu", "Create Sales Return");
                Utils.logEvent(this,
                        "create_sales_return",
                        "Create sales return", "create SR click");
                if (!Utils.isAccessBlocked(this)) {
                    startActivityForResult(new Intent
                            (this, CreateSalesReturnActivity.class), 20);
                }
                break;

            case R.id.menu_create_transfer_stock:
                if (!Utils.isAccessBlocked(this)) {
                    logAnalyticsAction("Menu", "Create Stock Transfer");
                    startActivity(new Intent
                            (this, StockTransferActivity.class));
                }
                break;

            case R.id.menu_customers:
                logAnalyticsAction("Menu", "Customer list");
                onCusomerClick(null);
                break;

            case R.id.menu_customerwise_pending_report: {
                logAnalyticsAction("Menu", "CustomerWise stock report list");
                Intent intentCustomerReport = new Intent(this, CustomerWiseReportActivity.class);
                intentCustomerReport.putExtra("extra_is_customer_report", true);
                startActivity(intentCustomerReport);
                break;
            }

            case R.id.menu_daily_report:
                logAnalyticsAction("Menu", "Daily activity report list");
                startActivity(new Intent(this, DailyReportActivity.class));
                break;

            case R.id.menu_design_catalog:
                logAnalyticsAction("Menu", "Design catalog list");
                onDesignClick(null);
                break;

            case R.id.menu_design_production:
                logAnalyticsAction("Menu", "Designwise jobtype report list");
                startActivity(new Intent(this, DesignWiseJobtypeReportActivity.class));
                break;

            case R.id.menu_designwise_jobcard_report: {
                logAnalyticsAction("Menu", "DesignWise jobcard report list");
                Intent designWiseJobCardReport = new Intent(this, DesignWiseJobCardList.class);
                designWiseJobCardReport.putExtra("extra_is_design_report", true);
                startActivity(designWiseJobCardReport);
                break;
            }

            case R.id.menu_designwise_order_report:
                logAnalyticsAction("Menu", "Design-wise Order Report");
                startActivity(new Intent(this, DesignWiseOrderReportListActivity.class));
                break;

            case R.id.menu_designwise_stock_report: {
                logAnalyticsAction("Menu", "DesignWise stock report list");
                Intent designWiseStockReport = new Intent(this, DesignWiseStockReportListActivity.class);
                designWiseStockReport.putExtra("extra_is_design_report", true);
                startActivity(designWiseStockReport);
                break;
            }

            case R.id.menu_insights: {
                logAnalyticsAction("Menu", "InsightClick");
                Utils.logEvent(this,
                        "insights_click",
                        "Insights", "InsightClick");
                Intent intent = new Intent(this, BusinessInsightListActivity.class);

                if (officeList != null && officeList.size() > 0) {
                    intent.putExtra("extra_data", officeList);
                }
                startActivity(intent);
                break;
            }

            case R.id.menu_intro:
                logAnalyticsAction("Menu", "Fentador Intro");
                startActivity(new Intent(this, FentadorIntroductionActivity.class));
                // The hint key is the menu title itself; resetMenuHint clears it on the first
                // visit only.
                resetMenuHint(getString(R.string.fentador_intro));
                break;

            case R.id.menu_job_slips: {
                logAnalyticsAction("Menu", "Job slip list");
                refreshOnReturn = true;
                Intent intent2 = new Intent(this, JobSlipListActivity.class);
                if (officeList != null && officeList.size() > 0) {
                    intent2.putExtra("extra_data", officeList);
                }
                intent2.putExtra("extra_order_by", true);

                startActivity(intent2);
                break;
            }

            case R.id.menu_karigar_wise_stock_report: {
                logAnalyticsAction("Menu", "KarigarWise stock report list");
                Intent karigarWiseStockReport = new Intent(this, KarigarReportActivity.class);
                karigarWiseStockReport.putExtra("extra_is_material_report", true);
                startActivity(karigarWiseStockReport);
                break;
            }

            case R.id.menu_karigars:
                logAnalyticsAction("Menu", "Karigar list");
                onKarigarClick(null);
                break;

            case R.id.menu_karigarwise_billing_report: {
                logAnalyticsAction("Menu", "KarigarWise billing report list");
                Intent karigarReport = new Intent(this, KarigarWiseBillingReportActivity.class);
                karigarReport.putExtra("extra_is_customer_report", true);
                startActivity(karigarReport);
                break;
            }

            case R.id.menu_karigarwise_pending_jobslip_report: {
                logAnalyticsAction("Menu", "KarigarWise pending report list");
                Intent intentDesignReport = new Intent(this, KarigarPendingJobSlipReportActivity.class);
                intentDesignReport.putExtra("extra_is_design_report", true);
                startActivity(intentDesignReport);
                break;
            }

            case R.id.menu_lock:
                logAnalyticsAction("Menu", "Lock screen");
                if (!Utils.isAccessBlocked(this)) {
                    startActivity(new Intent(this, LockActivity.class));
                }
                break;

            case R.id.menu_logout:
                // Logout needs the network, since it ends in a server sign-out.
                if (!DigiUtils.isNetworkAvailable(this)) {
                    Utils.showSnackbar(this, mDrawerLayout,
                            getString(R.string.error_internet), "",
                            1, null, false);
                    break;
                }
                confirmLogout();
                break;

            case R.id.menu_office: {
                logAnalyticsAction("Menu", "Fentador Office");
                Intent intentOfficeList = new Intent(this, OfficeListActivity.class);
                // Request 21 reloads the prefix master and offices when the office list returns
                // OK.
                intentOfficeList.putExtra("extra_is_parent_org", isChildOrg);

                startActivityForResult(intentOfficeList, 21);
                break;
            }

            case R.id.menu_packaging:
                logAnalyticsAction("Menu", "Packaging List");
                startActivityForResult(new Intent(this, PackagingListActivity.class), 20);
                break;

            case R.id.menu_packingslip: {
                logAnalyticsAction("Menu", "PackingSlip list");

                Intent intent3 = new Intent(this, PackingSlipListActivity.class);
                if (officeList != null && officeList.size() > 0) {
                    intent3.putExtra("extra_office_data", officeList);
                }

                startActivity(intent3);
                break;
            }

            case R.id.menu_purchase_inward:
                logAnalyticsAction("Menu", "Purchase inward list");
                onPurchaseInwardClick(null);
                break;

            case R.id.menu_purchase_order:
                logAnalyticsAction("Menu", "Purchase order list");
                refreshOnReturn = true;
                startActivity(new Intent(this, PurchaseOrderListActivity.class));
                break;

            case R.id.menu_purchase_return:
                logAnalyticsAction("Menu", "Purchase Return");
                startActivity(new Intent(this, PurchaseReturnListActivity.class));
                break;

            case R.id.menu_rate_us: {
                FragmentTransaction ft =
                        getSupportFragmentManager().beginTransaction();

                // Any fragment already tagged "dialog" is removed before the rate-us dialog is
                // shown under the same tag.
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

                if (prev != null) {
                    ft.remove(prev);
                }

                ft.addToBackStack(null);
                RateUsDialog.FACTORY.create().show(getSupportFragmentManager(), "dialog");
                break;
            }

            case R.id.menu_raw_material_report: {
                logAnalyticsAction("Menu", "Material report list");
                Intent materialReport = new Intent(this, SelectMaterialActivity.class);
                materialReport.putExtra("extra_is_material_report", true);
                startActivity(materialReport);
                break;
            }

            case R.id.menu_recyclebin:
                logAnalyticsAction("Menu", "Recyceleview");
                startActivity(new Intent(this, RecyclebinListActivity.class));
                break;

            case R.id.menu_referral:
                if (!Utils.isAccessBlocked(this)) {
                    onReferralClick();
                }
                break;

            case R.id.menu_remind_me:
                logAnalyticsAction("Menu", "Remind Me list");
                startActivity(new Intent(this, RemindListActivity.class));
                break;

            case R.id.menu_report: {
                logAnalyticsAction("Menu", "Report");
                Utils.logEvent(this,
                        "insights_click",
                        "Insights", "InsightClick");
                Intent intent = new Intent(this, BusinessInsightListActivity.class);

                if (officeList != null && officeList.size() > 0) {
                    intent.putExtra("extra_data", officeList);
                }
                startActivity(intent);
                break;
            }

            case R.id.menu_sales_invoice: {
                logAnalyticsAction("Menu", "Tax Invoice list");
                refreshOnReturn = true;
                Intent intentInvoice = new Intent(this, TaxInvoiceListActivity.class);
                intentInvoice.putExtra("extra_order_by", true);
                intentInvoice.putExtra("extra_is_order", true);
                intentInvoice.putExtra("extra_is_approve", true);

                if (officeList != null && officeList.size() > 0) {
                    intentInvoice.putExtra("extra_data", officeList);
                }

                startActivityForResult(intentInvoice, 20);
                break;
            }

            case R.id.menu_sales_order: {
                logAnalyticsAction("Menu", "Sales order list");
                refreshOnReturn = true;
                final Intent intent1 = new Intent(this, OrderListActivity.class);
                intent1.putExtra("extra_order_by", true);
                intent1.putExtra("extra_is_order", true);
                intent1.putExtra("extra_is_approve", true);

                if (officeList != null && officeList.size() > 0) {
                    intent1.putExtra("extra_data", officeList);
                }

                startActivityForResult(intent1, 20);
                break;
            }

            case R.id.menu_sales_return:
                logAnalyticsAction("Menu", "Sales Return");
                if (!Utils.isAccessBlocked(this)) {
                    final Intent intentList = new Intent(this, SalesGoodsReturnListActivity.class);

                    if (officeList != null && officeList.size() > 0) {
                        intentList.putExtra("extra_office_data", officeList);
                    }
                    startActivity(intentList);
                }
                break;

            case R.id.menu_scan_qr:
                logAnalyticsAction("Menu", "Scan QR");
                // Set before the permission check, so if the permission has to be requested, its
                // result opens this scan (65535) rather than the design scan; it is cleared again
                // when the scan can start at once.
                scanRequested = true;
                if (checkCameraPermission()) {
                    // Permission is granted
                    scanRequested = false;

                    IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                    intentIntegrator.addExtra("extra_is_from_dashboard", true);
                    intentIntegrator.setOrientationLocked(false);
                    intentIntegrator.setCaptureActivity(CustomScannerActivity.class);
                    intentIntegrator.setTimeout(20000L);
                    intentIntegrator.setRequestCode(65535);
                    intentIntegrator.initiateScan();
                }
                break;

            case R.id.menu_settings:
                if (!Utils.isAccessBlocked(this)) {
                    logAnalyticsAction("Menu", "Settings list");

                    Intent intent = new Intent(this, SettingsListActivity.class);
                    intent.putExtra("extra_is_material_report", true);

                    // Request 35 reloads the prefix master when settings return OK, since settings
                    // can change the number prefixes.
                    startActivityForResult(intent, 35);
                }
                break;

            case R.id.menu_share_app:
                logAnalyticsAction("Menu", "Share app");
                try {

                    // The share image is written first when storage is permitted; the text sent is
                    // the same in both branches, built from share_mesg and getPackageName().
                    if (hasStoragePermission()) {
                        if (DigiUtils.isEmpty(Prefs.getString("key_share_image_path"))
                                || !DigiUtils.isEmpty(Prefs.getString("key_share_image_path"))
                                && !FileUtils.isFilePath(PrefsStore.getStringOrEmpty("key_share_image_path"))) {

                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_img);
                            String path = saveShareImage(bitmap);
                            if (path != null) {
                                Prefs.putString("key_share_image_path", path);
                            }
                        }

                        AppUtils.shareEmailOrText(this,
                                String.format(getResources().
                                        getString(R.string.share_mesg), "https://play.google.com/store/apps/details?id=" + getPackageName()), true);
                    } else {
                        AppUtils.shareEmailOrText(this,
                                String.format(getResources().
                                        getString(R.string.share_mesg), "https://play.google.com/store/apps/details?id=" + getPackageName()), true);
                    }
                } catch (Exception ignored) {
                }
                break;

            case R.id.menu_share_design_history:
                logAnalyticsAction("Menu", "Share Order History");
                startActivity(new Intent(this, ShareOrderHistoryActivity.class));
                break;

            case R.id.menu_smart_dc:
                if (!Utils.isAccessBlocked(this)) {
                    openSmartDc(null, false);
                }
                break;

            case R.id.menu_staff_members:
                logAnalyticsAction("Menu", "Staff list");
                // Premium members get the team tab instead of the staff list.
                if (isPremiumSubscription) {
                    if (tabPagerAdapter != null) {
                        bottomTabLayout.selectTab(bottomTabLayout.getTabAt(tabTeam));
                    }
                } else {
                    // Non-premium users get the staff list screen, with the office list attached
                    // when there is one.
                    Intent intent = new Intent(this, StaffListActivity.class);

                    if (officeList != null && officeList.size() > 0) {
                        intent.putExtra("extra_data", officeList);
                    }

                    startActivity(intent);
                }
                break;

            case R.id.menu_stock: {
                logAnalyticsAction("Menu", "Open Stock");
                Intent intent4 = new Intent(this, StockActivity.class);
                intent4.putExtra("extra_is_stock", true);
                startActivity(intent4);
                break;
            }

            case R.id.menu_subscription:
                logAnalyticsAction("Menu", "Subscription");
                startActivity(new Intent(this, PaymentActivity.class));
                break;

            case R.id.menu_supplier:
                logAnalyticsAction("Menu", "Supplier list");
                startActivity(new Intent(this, SupplierListActivity.class));
                break;

            case R.id.menu_supplierwise_purchase_report:
                logAnalyticsAction("Menu", "Supplier wise purchase report list");
                startActivity(new Intent(this, SupplierWisePurchaseListActivity.class));
                break;

            case R.id.menu_sync:
                // The same sync as syncMenu, but this path sets isSyncing itself before starting
                // PullDataIntentService, 1.5 s later.
                if (!DigiUtils.isNetworkAvailable(this)) {
                    Utils.showSnackbar(this, mDrawerLayout,
                            getString(R.string.error_internet), "",
                            1, null, false);
                    return;
                }

                logAnalyticsAction("Menu", "menu_sync");
                progressDialog = null;
                showProgress(true);

                if (PullDataIntentService.isSyncing) {
                    PullDataIntentService.isSyncing = false;
                }

                new Handler().postDelayed(() -> {
                    Intent syncIntent = new Intent("android.intent.action.SYNC", null, getApplicationContext(),
                            PullDataIntentService.class);
                    PullDataIntentService.isSyncing = true;
                    syncIntent.putExtra("SYNC", true);
                    PullDataIntentService.startSync(this, syncIntent);
                }, 1500);
                break;

            case R.id.menu_transfer_stock:
                logAnalyticsAction("Menu", "Stock Transfer List");
                startActivity(new Intent
                        (this, StockTrasferListActivity.class));
                break;

            case R.id.menu_video:
                openTrainingVideos(null);
                break;

            case R.id.menu_wallet:
                logAnalyticsAction("Menu", "Wallet");
                startActivity(new Intent(this, WalletHistoryActivity.class));
                break;

            case R.id.menu_your_app_user:
                logAnalyticsAction("Menu", "Your App User list");
                startActivity(new Intent(this, YourAppUserActivity.class));
                break;

            case R.id.menu_your_store:
                logAnalyticsAction("Menu", "Your Store");
                if (tabPagerAdapter != null) {
                    bottomTabLayout.selectTab(bottomTabLayout.getTabAt(tabStore));
                }
                break;

            default:
                break;
        }
    }

    /**
     * The key is a menu title. Its flag defaults to true; the first visit stores false and
     * rebuilds the menu so the adapter reflects the change, and later visits do nothing.
     */
    private void resetMenuHint(String key) {
        if (Prefs.getBoolean(key, true)) {
            Prefs.putBoolean(key, false);
            buildMenuItems();
            menuAdapter.setNewData(menuItems);
            menuAdapter.expandAll();
        }
    }

    /**
     * Sends a RemindMeRequest built from the fields prepareRemind stored plus the two arguments,
     * and shows the server's message. onSaved calls it with selectedImagePath and the chosen
     * date-time.
     */
    public void remindMe(String image, String remindType) {
        RemindMeRequest request = new RemindMeRequest(image, remindMeId,
                remindDescription, remindDate, remindTime, remindType);
        showProgress(true);

        ApiClient.enqueue("remindMe", JobCardApplication.getApiClient().
                remindMe(Utils.getHeader(), Prefs.getString("key_auth_token"), request),
                new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse errorResponse, BaseResponse success) {

                        showProgress(false);
                        if (errorResponse != null) {
                            Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout, errorResponse.getMessage(), "", 1, null, false);
                        } else {
                            if (success != null && success.getData() != null) {
                                Logger.log(success.toString());
                                try {
                                    JSONObject jsonObjectData =
                                            new JSONObject(success.getData().toString());
                                    Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout,
                                            " " + jsonObjectData.optString("message"), "", 2, null, false);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            } else {
                                Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout,
                                        getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    }
                });
    }

    /**
     * Starts the reminder flow: the remind dialog calls back through prepareRemind, then the type
     * dialog, then onOptionSelected, and finally onSaved, which sends the request.
     */
    public void onRemindClick(String image) {
        selectedImagePath = Utils.getImagePath(image, true);
        Utils.showRemindDialog(this, 0, "", "", "", 0.0, "", "", 1, this);
    }

    @Override
    public void onCancel() {
        Utils.showSnackbar(this, mDrawerLayout, getString(R.string.download_error),
                "", 1, null, false);
    }

    /**
     * Only acts on the design tab; the flag is kept so onTabSelected can restore the same icon
     * later.
     */
    public void setFilterSelected(boolean isSelected) {
        if (currentTab == tabDesign) {
            isFilterSelected = isSelected;
            if (isFilterSelected) {
                setActionIcon(R.drawable.ic_filter_select);
            } else {
                setActionIcon(R.drawable.ic_filter_24dp_selector);
            }
        }
    }

    /**
     * A dialog is created only when isShow is true and none is held; in every other case,
     * including showProgress(true) with a dialog already held, the held dialog is dismissed.
     * Callers that need a new dialog therefore set progressDialog to null first.
     */
    public void showProgress(boolean isShow) {
        try {
            if (isShow && progressDialog == null) {
                progressDialog = DigiUtils.showProgressDialog(this, false);
            } else {
                DigiUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e1) {
        }
    }

    @Override
    public void onRefresh() {
        // Stop pull to refresh
        mSwipeRefreshLayout.setRefreshing(false);
        // A pull-to-refresh reloads without the first-load flag, so it never starts the welcome
        // flow.
        loadDashboard(false);
    }

    /**
     * Reuses the financial-change layout to show one message with only an OK button; the dialog
     * cannot be cancelled by back or an outside touch.
     */
    public void showMessageDialog(String errorMsg) {
        try {

            filterDialog = new Dialog(this);
            filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            filterDialog.setContentView(R.layout.dialog_financial_change_here);

            ImageView txt_money = filterDialog.findViewById(R.id.txt_money);
            android.widget.TextView tv_title = filterDialog.findViewById(R.id.tv_title);
            android.widget.TextView tv_smart_dc = filterDialog.findViewById(R.id.tv_smart_dc);
            android.widget.Button btnNotNow = filterDialog.findViewById(R.id.btnNotNow);
            android.widget.Button btnOk = filterDialog.findViewById(R.id.btnOk);

            txt_money.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_smart_dc.setVisibility(View.VISIBLE);
            tv_smart_dc.setText(errorMsg);

            btnNotNow.setVisibility(View.GONE);
            filterDialog.setCancelable(false);

            filterDialog.setCanceledOnTouchOutside(false);
            filterDialog.setOnCancelListener(dialog -> {
            });

            btnOk.setOnClickListener(view -> filterDialog.dismiss());

            btnNotNow.setOnClickListener(view -> filterDialog.dismiss());

            filterDialog.show();

        } catch (Exception e1) {
            Logger.log(e1.toString());
        }
    }

    public void showMqttNotification(boolean isIn) {

        // Opened 1.5 s after the message arrives; any message dialog is closed first, and the
        // screen returns as request 41, whose extra_name is shown.
        new Handler().postDelayed(() -> {
            if (filterDialog != null && filterDialog.isShowing()) {
                filterDialog.dismiss();
            }
            Intent intent = new Intent(this,
                    MqttNotificationActivity.class);
            intent.putExtra("extra_show", isIn);
            startActivityForResult(intent, 41);
        }, 1500);

    }

    /**
     * Leaving the design tab clears its selection. Then the toolbar is reset, any video is stopped
     * and the search bar closed, and each tab turns on its own icons and reloads its fragment. The
     * non-premium report tab opens the insight screen and bounces back to the previous tab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // When user navigates away from design tab
        if (currentTab == tabDesign && tab.getPosition() != tabDesign) {
            DesignCatalogueFragment oldFragment =
                    (DesignCatalogueFragment)
                            tabPagerAdapter.getFragment(currentTab);

            if (oldFragment != null) {
                oldFragment.updateToolbarState();
                if (oldFragment.isShareCardVisible()) {
                    oldFragment.clearSelection();
                }
            }
        }

        currentTab = tab.getPosition();
        setupToolbar();
        Logger.log("tabPosition = " + currentTab);

        // A video still playing when the tab changes is released and hidden, without leading on to
        // the design hint.
        if (relVideo.getVisibility() == View.VISIBLE) {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
                youTubePlayer.release();
            }
            relVideo.setVisibility(View.GONE);
        }

        if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
            hideSearchBar();
        }

        if (currentTab == tabDashboard) {
            showActionIcon(true);
            setActionIcon(R.drawable.ic_qrcodepng);
            imgAction.setColorFilter(ContextCompat.getColor(this,
                    R.color.white));
            showNotificationBadge();
            updateNotificationBadge();
            setRightMenuIcon(R.drawable.ic_notifications_black_24dp);
            DashboardFragment fragment = (DashboardFragment)
                    tabPagerAdapter.getFragment(currentTab);
            if (fragment != null) {
                fragment.reload();
            }
            lastTabPosition = tab.getPosition();

        } else if (currentTab == tabDesign) {
            imgAction.setColorFilter(null);
            DesignCatalogueFragment fragment = (DesignCatalogueFragment)
                    tabPagerAdapter.getFragment(currentTab);
            showRightMenu(true);
            setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
            showActionIcon(true);
            extraMenuView.setVisibility(View.GONE);
            if (this.isFilterSelected) {
                setActionIcon(R.drawable.ic_filter_select);
            } else {
                setActionIcon(R.drawable.ic_filter_24dp_selector);
            }

            if (fragment != null) {
                if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
                    fragment.search(searchQuery);
                } else if (searchLayout != null && searchLayout.getVisibility() == View.GONE &&
                        !DigiUtils.isEmpty(fragment.getSearchText())) {
                    fragment.search("");
                } else {
                    fragment.reload();
                }
            } else {
                Logger.log("tabPosition designTab = " + currentTab);
            }
            lastTabPosition = tab.getPosition();

        } else if (currentTab == tabStore) {
            setupToolbar();
            showRightMenu(false);
            showActionIcon(false);
            extraMenuView.setVisibility(View.GONE);

            YourStoreFragment fragment = (YourStoreFragment)
                    tabPagerAdapter.getFragment(currentTab);
            if (fragment != null) {
                fragment.reload();
                // The store fragment reports its cart, and updateStoreBadge shows the badge with
                // the count only while the cart has items.
                cartLayout.setAlpha(0.8f);
                updateStoreBadge(fragment.getCartCount() > 0, fragment.getCartInfo());
            }
            lastTabPosition = tab.getPosition();
        } else if (currentTab == tabConnection) {
            resetToolbarIcons();
            showRightMenu(true);
            setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
            showActionIcon(true);
            setActionIcon(R.drawable.ic_sort_white_24dp_selector);
            showFilterIcon(true);
            extraMenuView.setVisibility(View.GONE);
            setFilterIcon(R.drawable.ic_filter_24dp_selector);

            ConnectionListFragment fragment = (ConnectionListFragment)
                    tabPagerAdapter.getFragment(currentTab);

            if (fragment != null) {
                if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
                    // applyDesignSearch routes by currentTab, which is already the connection tab
                    // here, so the query reaches the connection fragment.
                    applyDesignSearch(searchQuery);
                } else if (searchLayout != null && searchLayout.getVisibility() == View.GONE &&
                        !DigiUtils.isEmpty(fragment.getSearchText())) {
                    fragment.search("");
                } else {
                    fragment.reload();
                }
            }

            lastTabPosition = tab.getPosition();

        } else if (currentTab == tabTeam) {
            showRightMenu(true);
            extraMenuView.setVisibility(View.GONE);
            // Only premium users have a team fragment at this position; otherwise the tab acts as
            // a shortcut to the report screen.
            if (isPremiumSubscription) {
                setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
                TeamMemberFragment fragment = (TeamMemberFragment)
                        tabPagerAdapter.getFragment(currentTab);

                if (fragment != null) {
                    if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
                        applyDesignSearch(searchQuery);
                    } else if (searchLayout != null && searchLayout.getVisibility() == View.GONE &&
                            !DigiUtils.isEmpty(fragment.getSearchText())) {
                        fragment.search("");
                    } else {
                        fragment.reload();
                    }
                }
            } else {
                // Open Insight screen
                logAnalyticsAction("Menu", "Report");
                Intent intent = new Intent(this, BusinessInsightListActivity.class);
                if (officeList != null && officeList.size() > 0) {
                    intent.putExtra("extra_data", officeList);
                }
                startActivity(intent);

                // Go back to the previously selected tab
                if (lastTabPosition == tabTeam) {
                    // lastTabPosition is never set in this branch; it is reset to 0 if it equals
                    // this tab, so selecting it cannot run this branch again.
                    lastTabPosition = 0;
                }
                bottomTabLayout.selectTab(bottomTabLayout.getTabAt(lastTabPosition));
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void onShareText(String text) {
        Utils.shareContent(this, text, null, false, this);
    }

    /**
     * Permission dialogs shown with this activity as listener call back here; it requests
     * CALL_PHONE with request 33, handled in onRequestPermissionsResult.
     */
    @Override
    public void onItemSelected(int mode) {
        requestCallPermission();
    }

    /**
     * Shares the design sort menu with its third item hidden; A–Z passes 1 and Z–A passes 0 to the
     * connection fragment's applySortOrder. MenuPopupHelper anchors the popup to the end of the
     * icon.
     */
    private void showSortMenu(final View v) {
        PopupMenu popup = new PopupMenu(this, v);

        popup.getMenuInflater().inflate(R.menu.menu_design_sort, popup.getMenu());
        popup.getMenu().getItem(2).setVisible(false);

        popup.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {

                case R.id.menu_a_z:
                    sortConnections(1);
                    break;

                case R.id.menu_z_a:
                    sortConnections(0);
                    break;

                default:
                    break;
            }

            return true;
        });

        final MenuPopupHelper menuPopupHelper
                = new MenuPopupHelper(
                this,
                (MenuBuilder) popup.getMenu(),
                v);

        menuPopupHelper.setForceShowIcon(false);
        menuPopupHelper.setGravity(Gravity.END);
        menuPopupHelper.show();
    }

    private void sortConnections(int index) {
        if (tabPagerAdapter != null) {
            if (currentTab == tabConnection) {
                ConnectionListFragment fragment = (ConnectionListFragment)
                        tabPagerAdapter.getFragment(currentTab);
                if (fragment != null) {
                    fragment.applySortOrder(index);
                }
            }
        }
    }

    /**
     * Repeats, compared without case, return at once. Queries of two or more characters are
     * applied; one character or less clears the search. Example: "a" sends "", "ab" sends "ab".
     */
    @Override
    public String onSearchTextChanged(String query) {
        updateSearchText(query);

        if (this.searchQuery.equalsIgnoreCase(query)) {
            return query;
        }

        this.searchQuery = query;

        if (!DigiUtils.isEmpty(query)
                && query.length() > 1) {
            applyDesignSearch(query);
        } else if (query.trim().length() <= 1) {
            applyDesignSearch("");
        }

        return query;
    }

    /**
     * Without a network, it only hides the inline progress. The reply's data array rebuilds the
     * prefix list and the year labels, then starts a sync and rebuilds the spinner; a reply
     * without data leaves both lists empty.
     */
    private void updateFinancialYear(final boolean isCurrentYear,
                                     final boolean isFY) {
        if (!DigiUtils.isNetworkAvailable(this)) {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            return;
        }
        errorLayout.setVisibility(View.GONE);
        progressDialog = null;
        showProgress(true);

        ApiClient.enqueue("update_financial_year", JobCardApplication.getApiClient().
                        updateFinancialYear(Utils.getHeader(), Prefs.getString("key_auth_token"),
                                buildFinancialYearRequest(isCurrentYear, isFY)),
                new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse e1, BaseResponse success) {

                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }

                        if (e1 != null) {
                            showProgress(false);
                            Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout, e1.getMessage(), "", 1, null, false);
                        } else {
                            if (success != null && success.getData() != null) {
                                showProgress(false);
                                Logger.log(success.toString());
                                try {
                                    JSONObject jsonObjectData =
                                            new JSONObject(success.getData().toString());
                                    Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout,
                                            " " + jsonObjectData.optString("message"),
                                            "", 2, null, false);

                                    financialYearList = new ArrayList<>();
                                    prefixMasterRequests = new ArrayList<>();
                                    if (jsonObjectData.has("data")) {

                                        JSONArray jsonArray =
                                                jsonObjectData.getJSONArray("data");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            AddPrefixMasterRequest prefixRequest =
                                                    new AddPrefixMasterRequest();
                                            prefixRequest.setStatus(jsonObject.optInt("status"));
                                            prefixRequest.setNumber_id(jsonObject.optString("number_id"));
                                            prefixRequest.setFinancial_year(jsonObject.optString("financial_year"));
                                            prefixMasterRequests.add(prefixRequest);
                                            if (jsonObject.optInt("status") == 1) {
                                                selectedFyIndex = i;
                                            }
                                            int year = Integer.parseInt(jsonObject.optString("financial_year"));
                                            financialYearList.add(year + "-" + (year + 1));
                                        }

                                        // Reset before the spinner is rebuilt, so its selection
                                        // set in code is not taken for a user change.
                                        isFirstFySelection = true;
                                        Utils.startDataSync(DashBoardActivity.this);
                                        setupFinancialSpinner();
                                    }

                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends the status payload from buildPrefixJson to make the chosen year active, then starts a
     * data sync so local records follow the new year.
     */
    private void savePrefixChanges() {
        if (!DigiUtils.isNetworkAvailable(this)) {
            Utils.showSnackbar(this, mDrawerLayout,
                    getString(R.string.error_internet), "",
                    1, null, false);
            return;
        }

        progressDialog = null;
        showProgress(true);

        ApiClient.enqueue("updatePrefix_dashboard", JobCardApplication.getApiClient().
                        updateNumberPrefix(Utils.getHeader(), Prefs.getString("key_auth_token"),
                                new NumberMasterRequest(buildPrefixJson())),
                new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse e1,
                                           BaseResponse response) {

                        showProgress(false);
                        if (e1 != null) {
                            Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout, e1.getMessage(), "", 1, null, false);
                        } else {
                            if (response != null && response.getData() != null) {
                                Logger.log(response.toString());
                                try {
                                    JSONObject jsonObjectData =
                                            new JSONObject(response.getData().toString());

                                    Utils.showSnackbar(DashBoardActivity.this,
                                            mDrawerLayout,
                                            getString(R.string.success_save), "", 2, null, false);

                                    Utils.startDataSync(DashBoardActivity.this);
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }

                            } else {
                                Utils.showSnackbar(DashBoardActivity.this, mDrawerLayout,
                                        getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    }
                });
    }

    /**
     * Writes the bitmap as a quality-90 JPEG to the root of external storage, named after the app
     * name with spaces turned into underscores; "My App" would give "My_App.jpg". It returns the
     * absolute path.
     */
    private String saveShareImage(Bitmap path) {
        String storageDir = Environment.getExternalStorageDirectory().toString();

        String imageName = getString(R.string.app_name).replace(" ", "_");
        File file = new File(storageDir, imageName + ".jpg");

        try {
            OutputStream fOut = new FileOutputStream(file);
            path.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

            fOut.flush();
            fOut.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    /**
     * Takes the reminder type from selectedMenuId and resets that to 0, so the next reminder must
     * set its type again; then the type dialog opens with this activity as listener.
     */
    public void prepareRemind(String remindDescription,
                              String remindDate, String remindTime) {

        remindMeId = selectedMenuId;
        this.remindDescription = remindDescription;
        this.remindDate = remindDate;
        this.remindTime = remindTime;
        selectedMenuId = 0;

        Utils.showRemindTypeDialog(this, this);
    }

    @Override
    public void onOptionSelected(int option, int value) {
        // Option 4 asks for a custom date
        if (option != 4) {
            // Any option other than the custom date returns a value from the picker, which is kept
            // for remindMe.
            selectedImagePath = Utils.showReminderPicker(option, value, this, this);
        } else {
            Utils.showDatePicker(this, null,
                    "dd-MMM-yyyy", this, new Date());
        }
    }

    /**
     * The final step of the reminder flow; the chosen date-time becomes remindMe's second
     * argument.
     */
    @Override
    public void onSaved(String dateTime, String date, Object interfaces) {
        remindMe(selectedImagePath, dateTime);
    }

    /** The custom date picked for a reminder (option 4): then its time, then the note (onSaved). */
    @Override
    public void onValueSelected(String date) {
        AppUtils.showDateTimePicker(this, date, null, false, this);
    }

    /**
     * The formatted date-time is stored for remindMe, and the common dialog opens, whose save ends
     * in onSaved.
     */
    @Override
    public void onValueChanged(String date) {
        selectedImagePath = AppUtils.formatDateTimeDisplay(date, true);
        AppUtils.showAddCommonDialog(this, 0, "", "", "", 0, "", "", 1, this);
    }

    /**
     * Utils.makeCall is tried first. When it returns false on M or later, the number is kept and
     * the permission dialog is shown; its confirm leads to request 33, which dials the kept
     * number.
     */
    public void checkCallPermission(String phone, int pos) {
        if (!Utils.makeCall(this, phone) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callPhoneNumber = phone;
            Utils.showPermissionDialog(this,
                    getString(R.string.call_permission_title),
                    getString(R.string.call_permission_desc),
                    0,
                    this);
        }
    }

    @Override
    public void onShare(final DesignModel designModel) {
        // On QRCode scanned, if it is empty, then we will show error.
        if (designModel == null) {
            Utils.showSnackbar(this, mDrawerLayout, getString(R.string.no_scanned_designed), "", 1, null, false);
        } else {
            // The scanned design is wrapped in a one-item list for ShareDesignDialog, replacing
            // any fragment tagged "dialog"; its result returns through onItemsSelected.
            ArrayList<DesignModel> designs = new ArrayList<>();
            designs.add(designModel);

            FragmentTransaction ft =
                    getSupportFragmentManager().beginTransaction();

            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

            if (prev != null) {
                ft.remove(prev);
            }

            ft.addToBackStack(null);
            final ShareDesignDialog imageEditDialogFragment =
                    ShareDesignDialog.Factory.create(designs, true);
            imageEditDialogFragment.setListener(this);
            imageEditDialogFragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Switches the active office on the server. The reply's office data sets the current office
     * name and organisation id, then the switcher, the menu and the rights are rebuilt, MQTT
     * reconnects with a new client id, a sync runs and the dashboard reloads 2 s later.
     */
    private void setActiveOrganization(String organization_id) {
        if (!DigiUtils.isNetworkAvailable(this)) {
            errorLayout.setVisibility(dashboardItems.size() > 0 ? View.GONE :
                    View.VISIBLE);
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            return;
        }
        errorLayout.setVisibility(View.GONE);
        showProgress(true);

        Logger.log("organization_id = " + organization_id);

        ApiClient.enqueue("active_org", JobCardApplication.getApiClient().
                        getActiveOrganization(Utils.getHeader(),
                                Prefs.getString("key_auth_token"),
                                new DeleteOfficeRequest(organization_id)),
                new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse errorResponse,
                                           BaseResponse success) {

                        mSwipeRefreshLayout.setRefreshing(false);

                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }

                        if (errorResponse != null) {
                            Logger.log(errorResponse.toString());
                            txtError.setText(errorResponse.getMessage());
                            errorLayout.setVisibility(dashboardItems.size() > 0 ? View.GONE :
                                    View.VISIBLE);

                            if (!hasStatusExtra) {
                                showProgress(false);
                            }
                            return;
                        }

                        if (success != null && success.getData() != null) {
                            Logger.log("response getActiveOrg = " + success.toString());
                            try {
                                JSONObject jsonObjectData =
                                        new JSONObject(success.getData().toString());
                                JSONArray officeArray = jsonObjectData.getJSONArray("officeData");
                                officeList = new ArrayList<>();

                                if (officeArray != null && officeArray.length() > 0) {
                                    for (int i = 0; i < officeArray.length(); i++) {
                                        JSONObject jsonObject = officeArray.getJSONObject(i);
                                        OfficeModel officeRequest = new Gson().fromJson(jsonObject.toString(), OfficeModel.class);

                                        if (officeRequest.isActive() == 1) {
                                            txtCurrentOffice.setText(officeRequest.getOrganization_name());
                                            // The organisation id is updated before connectMqtt,
                                            // so the new client subscribes to the new office's
                                            // topic.
                                            Prefs.putString("organization_Id",
                                                    officeRequest.getOrganization_id());
                                        }
                                        officeList.add(officeRequest);
                                    }
                                }

                                if (officeList.size() > 0) {
                                    setupOfficeList();
                                    setupOfficeMenu();
                                    Logger.log("isChildOrg! = " + isChildOrg);
                                } else {
                                    lnrOfficeList.setVisibility(View.GONE);
                                    cardOfficelist.setVisibility(View.GONE);

                                    final RelativeLayout.LayoutParams lyoutParms =
                                            (RelativeLayout.LayoutParams) imgPic.getLayoutParams();
                                    lyoutParms.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lnr_financial_year);
                                    imgPic.setLayoutParams(lyoutParms);
                                }
                                Logger.log(success.toString());
                                // Rights are fetched again, because they can differ between
                                // offices.
                                checkUserRights();

                                // toggleOfficeList disconnected the old client before this
                                // request, so a new client with a fresh id replaces it here.
                                mqttClientId += System.currentTimeMillis();
                                connectMqtt();
                                Prefs.getLong("sync_data_date_time", 0L);

                                syncMenu();

                                // The dashboard reload waits 2 s, behind the sync that syncMenu
                                // starts after its own 2 s delay.
                                new Handler().postDelayed(() -> loadDashboard(false), 2000);

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * An empty selection shows an error; otherwise DesignShareManager prepares the selected images
     * and reports back through onImagesSelected.
     */
    @Override
    public void onItemsSelected(ArrayList<ImageModel> imageModels) {
        if (imageModels.size() == 0) {
            Utils.showSnackbar(this, mDrawerLayout, getString(R.string.selected_design_image_list_error), "", 1, null, false);
        } else {
            new DesignShareManager(this, "", 0, imageModels, this);
        }
    }

    @Override
    public void onImagesSelected(String filePath, ArrayList<Uri> images, int actionType) {

        try {
            // Action 0 shares the image URIs alone; action 1 also attaches the file at filePath.
            if (actionType == 0) {
                if (images.size() == 0) {
                    Utils.showSnackbar(this, mDrawerLayout, getString(R.string.download_error),
                            "", 1, null, false);
                } else {
                    Utils.shareImages(this, images, "", false, null);
                }
            } else if (actionType == 1) {
                File file = new File(filePath);

                Uri imUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imUri = FileProvider.getUriForFile(this,
                            getApplicationContext()
                                    .getPackageName() + ".provider",
                            file);
                } else {
                    imUri = Uri.fromFile(file);
                }

                Utils.shareImages(this, images, "", true, imUri);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the tap-target style used for the help hints: a transparent target, shadow, a white
     * outer circle at 0.9 alpha and the font sizes given.
     */
    private TapTarget buildHintTarget(View view, String
            title, String description) {
        TapTarget target = TapTarget.forView(view, title, description);
        target.transparentTarget(true);
        target.drawShadow(true);
        target.outerCircleAlpha(0.9f);
        target.descriptionTextDimen(R.dimen.font_18_sp);
        target.outerCircleColor(R.color.white);
        target.targetCircleColor(android.R.color.white);
        target.titleTextDimen(R.dimen.font_24_sp);
        target.id(1);

        return target;
    }

    /**
     * Request 41 brings back a message that onActivityResult shows in the message dialog.
     */
    public void openSmartDc(View view, boolean isFromDashboard) {
        logAnalyticsAction("Menu", "Smart DC");
        Intent intent = new Intent(this, SmartPackingSlipActivity.class);
        intent.putExtra("extra_is_from_dashboard", isFromDashboard);
        startActivityForResult(intent, 41);
    }

    /**
     * Skipped once the activity is finishing, since a dialog cannot be shown on a finishing
     * activity.
     */
    private void showSubscriptionDialog(String heading, String description, int isExpired) {
        if (!isFinishing()) {
            buildSubscriptionDialog(this, heading, description, isExpired);
        }
    }

    /**
     * Builds the expiry dialog. For an expired user (1), the second button becomes contact us and
     * a logout icon is shown. The customer-service button opens payment with request 40 and stores
     * today's date; cancelling the dialog finishes the activity.
     */
    public void buildSubscriptionDialog(final Context context,
                                        String heading, String description, int isExpired) {
        final Dialog cus = new Dialog(context);
        cus.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cus.setContentView(R.layout.dialog_subscription);

        Objects.requireNonNull(cus.getWindow()).
                setBackgroundDrawableResource(R.color.zxing_transparent);

        android.widget.TextView txt_desc = cus.findViewById(R.id.txt_desc);
        txt_desc.setText(description);

        android.widget.TextView txt_title_heading = cus.findViewById(R.id.txt_title_heading);
        txt_title_heading.setText(heading);

        txt_title_heading.setVisibility(!DigiUtils.isEmpty(heading) ? View.VISIBLE :
                View.GONE);

        final android.widget.TextView btnCustomerService = cus.findViewById(R.id.btnCustomerService);
        final android.widget.TextView btnNotNow = cus.findViewById(R.id.btnNotNow);
        final ImageView imgLogout = cus.findViewById(R.id.img_logout);

        boolean isUserOwner = Prefs.getInt("key_role_id") == 5;
        boolean isUserStaff = Prefs.getInt("key_role_id") == 4;

        // Only roles 5 and 4 see the customer-service button that leads to payment.
        btnCustomerService.setVisibility(isUserOwner || isUserStaff ? View.VISIBLE : View.GONE);

        cus.setCancelable(true);

        if (isExpired == 1) {
            btnNotNow.setText(getString(R.string.menu_contact_us));
            imgLogout.setVisibility(View.VISIBLE);
        } else {
            btnNotNow.setText(getString(R.string.not_now));
            btnNotNow.setVisibility(View.VISIBLE);
        }

        // Back or an outside touch finishes the whole activity, so the expiry notice cannot simply
        // be dismissed.
        cus.setOnCancelListener(dialog -> {
                    cus.dismiss();
                    finish();
                }
        );

        cus.show();

        imgLogout.setOnClickListener(v -> confirmLogout());

        btnCustomerService.setOnClickListener(v -> {

            Prefs.putString("key_notify_subscriptions",
                    DigiUtils.getCurrentDate("yyyy-MM-dd"));

            cus.dismiss();
            final Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("extra_is_from_dashboard", true);
            startActivityForResult(intent, 40);
        });

        // Not Now for a user near expiry stores today's date, so the next load skips the notice
        // for the rest of the day, and loads again. For an expired user this button opens contact
        // us with request 40 instead.
        btnNotNow.setOnClickListener(v -> {
            cus.dismiss();

            if (isExpired == 1) {
                startActivityForResult(new Intent(this, ContactUsActivity.class), 40);
            } else {
                Prefs.putString("key_notify_subscriptions",
                        DigiUtils.getCurrentDate("yyyy-MM-dd"));

                loadDashboard(false);
            }
        });

    }

    /**
     * Like saveShareImage, but with the fixed name share_public.jpg.
     */
    private String savePublicShareImage(Bitmap path) {
        String storageDir = Environment.getExternalStorageDirectory().toString();
        File file = new File(storageDir, "share_public.jpg");

        try {
            OutputStream fOut = new FileOutputStream(file);
            path.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

            fOut.flush();
            fOut.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    /**
     * Offers the year that starts at next_year. Example: next_year 2025 gives "2025-2026" and the
     * question "2024-2025?". OK leads to the confirmation; Not Now updates at once if the checkbox
     * is ticked, and otherwise shows the information dialog.
     */
    public void showFinancialStartedDialog(final Context context) {
        try {
            final Dialog
                    cus = new Dialog(context);
            cus.requestWindowFeature(
                    Window.FEATURE_NO_TITLE);

            cus.setContentView
                    (R.layout.dialog_financial_new_started);

            android.widget.TextView txt_financial =
                    cus.findViewById(R.id.txt_financial_yr);

            android.widget.TextView txt_fin_yr =
                    cus.findViewById(R.id.txt_fin_yr);

            txt_fin_yr.setText(Prefs.getInt("next_year") + "-" +
                    (Prefs.getInt("next_year") + 1));
            txt_financial.setText
                    (Prefs.getInt("next_year") - 1 + "-" +
                            Prefs.getInt("next_year") + "?");

            android.widget.Button btnNotNow =
                    cus.findViewById(R.id.btnNotNow);

            android.widget.Button btnOk =
                    cus.findViewById(R.id.btnOk);

            CheckBox chShowAgain =
                    (com.digi.CheckBox) cus.findViewById(R.id.checkbox_show_again);

            RecyclerView rvFinanincial =
                    cus.findViewById(R.id.rv_financial);

            cus.setCancelable(false);
            cus.setCanceledOnTouchOutside(false);

            // The bundled financial_list strings are laid out two per row.
            rvFinanincial.setLayoutManager(new GridLayoutManager(this, 2));
            FinancialYearAdapter adapter =
                    new FinancialYearAdapter(this,
                            Arrays.asList(getResources().getStringArray(R.array.financial_list)));

            rvFinanincial.setAdapter(adapter);

            chShowAgain.setOnCheckedChangeListener((buttonView, c) -> isFinancialChangeChecked = c);

            cus.setOnCancelListener(dialog -> {
            });

            btnOk.setOnClickListener(view -> {
                cus.dismiss();

                Logger.log("shownNewFinancialYearStartedDialog");
                showFinancialConfirmation(context, false);
            });

            btnNotNow.setOnClickListener(view -> {
                cus.dismiss();

                boolean isChecked = isFinancialChangeChecked;
                if (isChecked) {
                    // Calls updateFinancialYear(true, true), so buildFinancialYearRequest sends
                    // is_FY_update 0.
                    updateFinancialYear(isChecked, true);
                } else {
                    showFinancialChangeDialog(this);
                }
            });

            cus.show();
        } catch (Exception ex) {
            Logger.log(ex.toString());
        }
    }

    /**
     * An information dialog that both buttons simply close; it cannot be cancelled by back or an
     * outside touch.
     */
    public void showFinancialChangeDialog(Context context) {
        try {
            final Dialog
                    cus = new Dialog(context);
            cus.requestWindowFeature(
                    Window.FEATURE_NO_TITLE);
            cus.setContentView
                    (R.layout.dialog_financial_change_here);

            android.widget.Button btnNotNow =
                    cus.findViewById(R.id.btnNotNow);

            android.widget.Button btnOk =
                    cus.findViewById(R.id.btnOk);

            cus.setCancelable(false);
            cus.setCanceledOnTouchOutside(false);

            cus.setOnCancelListener(dialog -> {
            });

            btnOk.setOnClickListener(view -> cus.dismiss());

            btnNotNow.setOnClickListener(view -> cus.dismiss());

            cus.show();
        } catch (Exception ex) {
            Logger.log(ex.toString());
        }
    }

    /**
     * Builds the adapter from financialYearList and selects selectedFyIndex; an empty or null list
     * leaves the spinner unchanged.
     */
    private void setupFinancialSpinner() {
        if (!Utils.isEmpty(financialYearList)) {
            ArrayAdapter<String> spnrAdapter =
                    new ArrayAdapter<>(this, R.layout.simple_spinner_white_item,
                            financialYearList
                    );

            spnrAdapter.setDropDownViewResource(
                    R.layout.simple_spinner_list_custom
            );

            spnrFinancialYear.setAdapter(spnrAdapter);
            // The selection set here, or the spinner's first layout, fires onItemSelected once;
            // isFirstFySelection swallows that call.
            spnrFinancialYear.setSelection(selectedFyIndex);
            spnrFinancialYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView,
                                           View view, int i, long l) {
                    // The first callback comes from setSelection, not from the user.
                    if (isFirstFySelection) {
                        isFirstFySelection = false;
                    } else {
                        // The user's pick is stored before it is confirmed; if they cancel, the
                        // confirmation's Not Now refetches the prefix master, which restores the
                        // saved year.
                        selectedFyIndex = i;
                        Logger.log("FROMSPINNER");
                        Utils.logEvent(DashBoardActivity.this, "fy_year_change",
                                "side menu", "Fy year change");
                        showFinancialConfirmation(DashBoardActivity.this, true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Asks the user to confirm a year change. From the spinner, OK saves the prefixes and Not Now
     * reverts the spinner; from the new-year dialog, OK calls updateFinancialYear(false, false).
     */
    public void showFinancialConfirmation(Context context, boolean isFromSpinner) {
        try {
            final Dialog
                    cus = new Dialog(context);
            cus.requestWindowFeature(
                    Window.FEATURE_NO_TITLE);

            cus.setContentView
                    (R.layout.dialog_financial_confirmation);

            android.widget.TextView txt_financial =
                    cus.findViewById(R.id.txt_change_financial_yr);

            if (isFromSpinner) {
                // The first four characters of the label are the start year: "2024-2025" gives
                // "2024".
                txt_financial.setText(getString(R.string.sure_change_financial_yr) + " " +
                        spnrFinancialYear.getSelectedItem().
                                toString().substring(0, 4) + "?");
            } else {
                txt_financial.setText(getString(R.string.sure_change_financial_yr) + " " +
                        Prefs.getInt("next_year") + "?");
            }

            android.widget.Button btnNotNow =
                    cus.findViewById(R.id.btnNotNow);

            android.widget.Button btnOk =
                    cus.findViewById(R.id.btnOk);

            cus.setCancelable(false);
            cus.setCanceledOnTouchOutside(false);

            cus.setOnCancelListener(dialog -> {
            });

            btnNotNow.setOnClickListener(view -> {
                cus.dismiss();

                if (isFromSpinner) {
                    // Revert the spinner to the saved year
                    isFirstFySelection = true;
                    fetchPrefixMaster();
                }
            });

            btnOk.setOnClickListener(view -> {

                cus.dismiss();
                if (isFromSpinner) {
                    savePrefixChanges();
                } else {
                    updateFinancialYear(false, false);
                }

                Utils.logEvent(this, "fy_year_change",
                        "method", "fy_change");
            });

            cus.show();
        } catch (Exception ex) {
            Logger.log(ex.toString());
        }

    }

    /**
     * is_FY_update is 0 only when isFyUpdate and isCurrent are both true; every other combination
     * sends 1. The confirmation's OK sends (false, false), so 1; Not Now with the checkbox ticked
     * sends (true, true), so 0.
     */
    private JsonObject buildFinancialYearRequest(boolean isCurrent, boolean isFyUpdate) {
        JsonObject jsonObject = new JsonObject();
        if (isFyUpdate) {
            jsonObject.addProperty("is_FY_update", !isCurrent ? 1 : 0);
        } else {
            jsonObject.addProperty("is_FY_update", 1);
        }
        return jsonObject;
    }

    /**
     * A fresh initialisation cues videoId and plays it once loaded; a restored player just
     * resumes. Only the first branch installs the state listener.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player,
                                        boolean wasRestored) {

        if (player == null) return;

        if (!wasRestored) {
            youTubePlayer = player;
            player.setShowFullscreenButton(false);
            player.cueVideo(videoId);

            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoaded(String s) {
                    // The welcome video counts as seen as soon as it loads, so onCreate will not
                    // offer it again even if the user closes it early.
                    Prefs.putBoolean("key_has_seen_welcome_video", true);
                    player.play();
                }

                @Override
                public void onVideoEnded() {
                    // Reaching the end leads on to the design hint once; videoEnded stops a second
                    // call.
                    if (!videoEnded) {
                        showDesignTabAfterVideo();
                    }
                    Logger.log("onVideoEnded = " + videoEnded);
                }

                @Override
                public void onVideoStarted() {
                    Prefs.putBoolean("key_has_seen_welcome_video", true);
                }

                @Override
                public void onLoading() {
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                }

                @Override
                public void onAdStarted() {
                }
            });
        } else {
            youTubePlayer = player;
            player.setShowFullscreenButton(false);
            player.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // A recoverable error shows the library's own dialog with request code 1; any other error
        // is shown as a toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            String error =
                    String.format("There was an error initializing the YoutubePlayer (%1$s)",
                            errorReason.toString());

            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the text to the fragment of the current tab: design, connection or team. The dashboard
     * and store tabs ignore it.
     */
    private void applyDesignSearch(String searchText) {

        if (tabPagerAdapter != null) {
            if (currentTab == tabDesign) {
                DesignCatalogueFragment fragment = (DesignCatalogueFragment)
                        tabPagerAdapter.getFragment(currentTab);

                if (fragment != null) {
                    fragment.onSearchTextChanged(searchText);
                }
            } else if (currentTab == tabConnection) {
                ConnectionListFragment fragment = (ConnectionListFragment)
                        tabPagerAdapter.getFragment(currentTab);

                if (fragment != null) {
                    fragment.onSearchTextChanged(searchText);
                }
            } else if (currentTab == tabTeam) {
                TeamMemberFragment fragment = (TeamMemberFragment)
                        tabPagerAdapter.getFragment(currentTab);

                if (fragment != null) {
                    fragment.onSearchTextChanged(searchText);
                }
            }
        }
    }

    private void showDesignTabAfterVideo() {
        // The overlay is hidden first, so the hint is not drawn under the video layout.
        relVideo.setVisibility(View.GONE);

        if (tabPagerAdapter != null) {
            if (currentTab == tabDesign) {
                // The fragment may not be attached yet; instantiate it from the view pager.
                DesignCatalogueFragment designFragment = (DesignCatalogueFragment)
                        (tabPagerAdapter.getFragment(currentTab) != null ?
                                tabPagerAdapter.getFragment(currentTab) :
                                tabPagerAdapter.instantiateItem(viewPager, currentTab));

                if (designFragment != null) {
                    // Set only when the fragment exists, so the onVideoEnded check does not
                    // suppress a hint that never appeared.
                    videoEnded = true;
                    designFragment.showAddDesignHint();
                }
            }
        }
    }

    /**
     * Each broadcast adds one to the stored notification count; the badge is redrawn only while
     * the dashboard tab is current.
     */
    public class CountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.fentador.COUNT_INTENT")) {
                Prefs.putInt("key_notif_count",
                        Prefs.getInt("key_notif_count") + 1);

                if (currentTab == tabDashboard) {
                    updateNotificationBadge();
                }
            }
        }
    }

    /**
     * Handles two broadcasts. A data-sync broadcast with extra_logout ends a logout: status true
     * signs out, false reports an error. A sync broadcast clears hasStatusExtra and refreshes the
     * dashboard items and menu on success.
     */
    public class SyncReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.fentador.SYNC_DATA_INTENT")
                    && intent.getBooleanExtra("extra_logout", false)) {

                if (intent.getBooleanExtra("extra_status", false)) {
                    logout();
                } else {
                    showProgress(false);
                    if (menuAdapter != null) {
                        menuAdapter.notifyDataSetChanged();
                    }

                    Utils.showSnackbar(DashBoardActivity.this,
                            mDrawerLayout,
                            getString(R.string.something_went_wrong),
                            "", 1, null, false);
                }
            } else if (action != null && action.equals("com.fentador.SYNC_INTENT")) {
                boolean statusSync = intent.getBooleanExtra("extra_status", false);
                hasStatusExtra = false;

                if (statusSync) {
                    // After a successful sync the local lists are turned into dashboard items, and
                    // the menu adapter is refreshed so it reflects the synced data.
                    updateDashboardItems();

                    if (menuAdapter != null) {
                        menuAdapter.notifyDataSetChanged();
                    }
                    showProgress(false);
                } else {
                    showProgress(false);
                    if (menuAdapter != null) {
                        menuAdapter.notifyDataSetChanged();
                    }

                    Utils.showSnackbar(DashBoardActivity.this,
                            mDrawerLayout,
                            getString(R.string.something_went_wrong),
                            "", 1, null, false);
                }
            }
        }
    }

    /**
     * Runs once: the key_setting_help flag is stored false when the sequence ends or is cancelled,
     * so the menu hint is not shown again.
     */
    private void showHelpTargets() {
        if (!Prefs.getBoolean("key_setting_help", true)) {
            return;
        }

        TapTargetSequence sequence =
                new TapTargetSequence(this);

        TapTarget[] targets = new TapTarget[1];
        TapTarget target = buildHintTarget(findViewById(R.id.img_left_menu),
                getString(R.string.menu_hint_title),
                getString(R.string.menu_hint_mesg));
        target.id(1);
        targets[0] = target;

        sequence.targets(targets);

        sequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                Prefs.putBoolean("key_setting_help", false);
            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean userClicked) {
                Log.d("TapTargetView", "Clicked on " + lastTarget.id());
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
                Prefs.putBoolean("key_setting_help", false);
            }
        });

        sequence.start();
    }

    /**
     * Hides the progress dialog 2 s later, posted on the dashboard list's view.
     */
    private void dismissLoaderLater() {
        rvDashboard.postDelayed(() -> showProgress(false), 2000);
    }

    /**
     * Rebuilds the dashboard items from the three pending lists; each card needs a non-empty list
     * and the matching view right. It ends by hiding the error layout and scheduling the loader's
     * dismissal.
     */
    private void updateDashboardItems() {

        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        dashboardItems.clear();

        if (pendingJobSlips.size() > 0 &&
                Utils.hasRight("jobslips", "can_view")) {
            DashboardJobSlipItem jobSlipItem =
                    new DashboardJobSlipItem(this, getString(R.string.pending_job_slips),
                            getString(R.string.job_slips_desc),
                            pendingJobSlips.size(), pendingJobSlips, 1);

            dashboardItems.add(jobSlipItem);
        }

        if (pendingOrders.size() > 0 && Utils.hasRight("salesorder", "can_view")) {
            DashboardOrderItem salesOrderItem = new DashboardOrderItem(this,
                    getString(R.string.pending_sales_order_title),
                    getString(R.string.order_desc), pendingOrders.size(), pendingOrders,
                    2);

            dashboardItems.add(salesOrderItem);
        }

        if (Utils.hasRight("purchaseorder", "can_view") &&
                pendingPurchaseOrders.size() > 0) {
            DashboardPurchaseOrderItem purchaseOrderItem =
                    new DashboardPurchaseOrderItem(this,
                            getString(R.string.pending_purchase_order),
                            getString(R.string.purchase_order_desc),
                            pendingPurchaseOrders.size(), pendingPurchaseOrders,
                            3);

            dashboardItems.add(purchaseOrderItem);
        }

        if (pendingJobSlips.size() == 0 &&
                pendingOrders.size() == 0 &&
                pendingPurchaseOrders.size() == 0) {
            lnrBlank.setVisibility(View.GONE);
            lnrGotoConnection.setVisibility(Utils.hasRight("businessconnection", "can_view") ?
                    View.VISIBLE : View.GONE);
        } else {
            lnrBlank.setVisibility(View.GONE);
        }

        dismissLoaderLater();
        errorLayout.setVisibility(View.GONE);
    }

    public void loadExtras() {
    }

    /**
     * The video ids "1" to "7" map to fixed Prefs keys; the Hindi link is stored when present, and
     * the English link otherwise. Ids not listed are ignored.
     */
    private void saveVideoUrls() {
        for (VideoModel video : JobCardApplication.database.getVideos(1)) {

            switch (video.getPkVideoId()) {
                case "1":
                    Prefs.putString(Constants.Videos.KEY_SMART_DC_VIDEO,
                            DigiUtils.isEmpty(video.getHindiUrl()) ? video.getEngUrl() : video.getHindiUrl());
                    break;

                case "2":
                    Prefs.putString(Constants.Videos.KEY_ORDER_VIDEO,
                            DigiUtils.isEmpty(video.getHindiUrl()) ? video.getEngUrl() : video.getHindiUrl());
                    break;

                case "3":
                    Prefs.putString(Constants.Videos.KEY_PACKING_SLIP_VIDEO,
                            DigiUtils.isEmpty(video.getHindiUrl()) ? video.getEngUrl() : video.getHindiUrl());
                    break;

                case "4":
                    Prefs.putString(Constants.Videos.KEY_JOB_SLIP_VIDEO,
                            DigiUtils.isEmpty(video.getHindiUrl()) ? video.getEngUrl() : video.getHindiUrl());
                    break;

                case "5":
                    Prefs.putString(Constants.Videos.KEY_BILLING_VIDEO,
                            DigiUtils.isEmpty(video.getHindiUrl()) ? video.getEngUrl() : video.getHindiUrl());
                    break;

                case "6":
                    Prefs.putString(Constants.Videos.KEY_ADD_DESIGN_VIDEO,
                            DigiUtils.isEmpty(video.getHindiUrl()) ? video.getEngUrl() : video.getHindiUrl());
                    break;

                case "7":
                    Prefs.putString(Constants.Videos.KEY_STOCK_VIDEO,
                            DigiUtils.isEmpty(video.getHindiUrl()) ? video.getEngUrl() : video.getHindiUrl());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Expanding also installs the item click listener. Tapping the office already active just
     * closes the drawer; a paid office or the head office is switched to; an unpaid child office
     * opens for editing with request 21 instead.
     */
    private void toggleOfficeList() {
        if (rvOfficeList.getVisibility() == View.GONE) {
            Utils.expand(rvOfficeList);
            imgOfficeListExpand.setRotation(180);

            BaseQuickAdapter adapter = officeAdapter;
            if (adapter != null && adapter.getData() != null) {

                officeAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter1, view, position) -> {
                    if (view.getId() == R.id.cb_isActive) {

                        // The position is checked against the data size, and organisation ids are
                        // compared as strings, so the active office is not switched to again.
                        if (position < officeAdapter.getData().size()
                                && !Objects.equals(((OfficeModel) officeAdapter.getData().get(position)).getOrganization_id(),
                                String.valueOf(Utils.getOrganizationId()))) {
                            final OfficeModel model = (OfficeModel) officeAdapter.getData().get(position);
                            Utils.collapse(rvOfficeList);
                            imgOfficeListExpand.setRotation(0);
                            mDrawerLayout.closeDrawers();
                            if (model != null) {
                                if (model.isPaid() > 0 ||
                                        model.isChildOrg() == 0) {
                                    // The old MQTT client is disconnected before the switch, since
                                    // setActiveOrganization builds a new one for the new office.
                                    disconnectMqtt();
                                    isOfficeSwitched = true;
                                    // Both flags prepare the next replies: isOfficeSwitched makes
                                    // the next dashboard load rebuild the year list, and
                                    // isFirstFySelection lets the rebuilt spinner's first
                                    // selection pass silently.
                                    isFirstFySelection = true;
                                    setActiveOrganization(model.getOrganization_id());
                                    txtOrganizationName.setText(model.getOrganization_name());
                                    officeAdapter.notifyDataSetChanged();
                                } else if (model.isChildOrg() > 0) {
                                    // Unpaid child office: open it for editing instead of switching
                                    Intent intent = new Intent(this, AddOfficeActivity.class);
                                    intent.putExtra("extra_data", model);
                                    intent.putExtra("extra_is_parent_org", isChildOrg);
                                    startActivityForResult(intent, 21);
                                }
                            }
                        } else {
                            Utils.collapse(rvOfficeList);
                            imgOfficeListExpand.setRotation(0);
                            mDrawerLayout.closeDrawers();
                        }
                    }
                });
            }
        } else {
            imgOfficeListExpand.setRotation(0);
            Utils.collapse(rvOfficeList);
        }
    }

    /**
     * key_lock_access 1 shows the red background with the lock text; any other value shows the
     * green background with the unlock text.
     */
    private void updateLockButton() {
        boolean canLock = Prefs.getInt("key_lock_access") == 1;
        if (canLock) {
            lnrProfileLock.setBackgroundResource(R.drawable.profile_red_lock_bg);
            lockTitle.setText(getString(R.string.lock));
        } else {
            lnrProfileLock.setBackgroundResource(R.drawable.profile_green_lock_bg);
            lockTitle.setText(getString(R.string.unlock));
        }
    }

    /**
     * Checks for an update once at startup. An available update starts the flexible flow (request
     * 42) and a listener that offers a restart when the download finishes and unregisters once the
     * update is installed.
     */
    private void initUpdateManager() {
        appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // 2: update available
            if (appUpdateInfo.updateAvailability() == 2) {
                try {
                    // 0: flexible update
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, this, 42);

                    installStateUpdatedListener = state -> {
                        // 11: downloaded, 4: installed
                        if (state.installStatus() == 11) {
                            showUpdateSnackbar();
                        } else if (state.installStatus() == 4) {
                            if (appUpdateManager != null) {
                                appUpdateManager.unregisterListener(installStateUpdatedListener);
                            } else {
                                Utils.showSnackbar(this, mDrawerLayout, "Unable to update the app.", "", 1, null, false);
                            }
                        }
                    };

                    appUpdateManager.registerListener(installStateUpdatedListener);
                } catch (IntentSender.SendIntentException e1) {
                    e1.printStackTrace();
                }
            } else if (appUpdateInfo.updateAvailability() == 3 && appUpdateInfo.installStatus() == 11) {
                showUpdateSnackbar();
            }
        });

    }

    /**
     * The snackbar stays until its OK is tapped; completeUpdate then installs the downloaded
     * update, which restarts the app.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar
                .make(mDrawerLayout, "The new version has just been downloaded.Tap here to refresh.",
                        Snackbar.LENGTH_INDEFINITE);

        android.widget.TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setPadding(10, 2, 10, 2);

        snackbar.setAction(getResources().getString(R.string.ok), view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
                snackbar.dismiss();
            }
        });

        snackbar.setActionTextColor(getResources().getColor(R.color.green));
        snackbar.show();
    }

    /**
     * Top-level titles come from menu_list. Non-empty titles take their id and icon from menu_ids
     * and menu_icons through a separate index, because those arrays have no entries for
     * separators. Example: titles ["A", "", "B"] give A the first id and icon and B the second.
     * Five titles become groups whose children come from their own arrays and are filtered by
     * isMenuItemHidden.
     */
    private void buildMenuItems() {
        menuItems = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.menu_list);
        TypedArray icons = getResources().obtainTypedArray(R.array.menu_icons);
        TypedArray menuIds = getResources().obtainTypedArray(R.array.menu_ids);
        int index = 0;
        for (int i = 0; i < titles.length; i++) {
            MenuExpandModel menuModel = new MenuExpandModel();
            menuModel.setTitle(titles[i]);
            // A separator keeps its position as its id; every other entry overwrites it with the
            // resource id below.
            menuModel.setId(i);
            menuModel.setItemType(0);

            if (titles[i].equalsIgnoreCase(getString(R.string.smart_dc_title))) {
                menuModel.setEdit(true);
            }

            if (titles[i].equalsIgnoreCase(getString(R.string.bussiness_insight_title))) {
                menuModel.setEdit(true);
            }

            // Empty titles are separators and do not consume an icon or id
            if (DigiUtils.isEmpty(titles[i])) {
                menuModel.setIcon(0);
            } else {
                menuModel.setId(menuIds.getResourceId(index, -1));
                menuModel.setIcon(icons.getResourceId(index, 0));
                index++;
            }
            if (titles[i].equalsIgnoreCase(getString(R.string.menu_sales_deliver))) {
                menuModel.setParent(true);
                TypedArray menuIcons = getResources().
                        obtainTypedArray(R.array.sales_delivery_menu_icons);
                TypedArray submenuIds = getResources().
                        obtainTypedArray(R.array.sales_delivery_menu_ids);
                String[] menuTitles = getResources().
                        getStringArray(R.array.sales_delivery_menu_list);

                for (int j = 0; j < menuTitles.length; j++) {
                    MenuModel menuModelChild = new MenuModel();
                    menuModelChild.setTitle(menuTitles[j]);
                    menuModelChild.setId(submenuIds.getResourceId(j, -1));
                    menuModelChild.setIcon(menuIcons.getResourceId(j, -1));
                    menuModelChild.setItemType(1);

                    // Each child is checked on its own, so a group shows only the entries the user
                    // may use.
                    if (!isMenuItemHidden(menuModelChild.getId())) {
                        menuModel.addSubItem(menuModelChild);
                    }
                }
            } else if (titles[i].equalsIgnoreCase(getString(R.string.menu_purchase_inward))) {
                menuModel.setParent(true);
                TypedArray menuIcons = getResources().obtainTypedArray(R.array.purchase_inward_menu_icons);
                TypedArray submenuIds = getResources().obtainTypedArray(R.array.purchase_inward_menu_ids);
                String[] menuTitles = getResources().getStringArray(R.array.purchase_inward_menu_list);
                for (int k = 0; k < menuTitles.length; k++) {
                    MenuModel menuModelChild = new MenuModel();
                    menuModelChild.setTitle(menuTitles[k]);
                    menuModelChild.setId(submenuIds.getResourceId(k, -1));
                    menuModelChild.setIcon(menuIcons.getResourceId(k, -1));
                    menuModelChild.setItemType(1);
                    if (!isMenuItemHidden(menuModelChild.getId())) {
                        menuModel.addSubItem(menuModelChild);
                    }
                }
            } else if (titles[i].equalsIgnoreCase(getString(R.string.mnage_stock))) {
                menuModel.setParent(true);
                TypedArray menuIcons = getResources().obtainTypedArray(R.array.stock_menu_icons);
                TypedArray submenuIds = getResources().obtainTypedArray(R.array.stock_menu_ids);
                String[] menuTitles = getResources().getStringArray(R.array.stock_menu_list);
                for (int l = 0; l < menuTitles.length; l++) {
                    MenuModel menuModelChild = new MenuModel();
                    menuModelChild.setTitle(menuTitles[l]);
                    menuModelChild.setId(submenuIds.getResourceId(l, -1));
                    menuModelChild.setIcon(menuIcons.getResourceId(l, -1));
                    menuModelChild.setItemType(1);
                    if (!isMenuItemHidden(menuModelChild.getId())) {
                        menuModel.addSubItem(menuModelChild);
                    }
                }
            } else if (titles[i].equalsIgnoreCase(getString(R.string.masters_menu))) {
                menuModel.setParent(true);
                TypedArray menuIcons = getResources().obtainTypedArray(R.array.masters_menu_icons);
                TypedArray submenuIds = getResources().obtainTypedArray(R.array.masters_menu_ids);
                String[] menuTitles = getResources().getStringArray(R.array.masters_menu_list);
                for (int m = 0; m < menuTitles.length; m++) {
                    MenuModel menuModelChild = new MenuModel();
                    menuModelChild.setTitle(menuTitles[m]);
                    menuModelChild.setId(submenuIds.getResourceId(m, -1));
                    menuModelChild.setIcon(menuIcons.getResourceId(m, -1));
                    menuModelChild.setItemType(1);
                    // The office entry in the masters group is marked editable, like the smart DC
                    // and insight entries above.
                    if (menuTitles[m].equalsIgnoreCase(getString(R.string.menu_office))) {
                        menuModelChild.setEdit(true);
                    }
                    if (!isMenuItemHidden(menuModelChild.getId())) {
                        menuModel.addSubItem(menuModelChild);
                    }
                }
            } else if (titles[i].equalsIgnoreCase(getString(R.string.more))) {
                menuModel.setParent(true);
                TypedArray menuIcons = getResources().obtainTypedArray(R.array.more_menu_icons);
                TypedArray submenuIds = getResources().obtainTypedArray(R.array.more_menu_ids);
                String[] menuTitles = getResources().getStringArray(R.array.more_menu_list);
                for (int m = 0; m < menuTitles.length; m++) {
                    MenuModel menuModelChild = new MenuModel();
                    menuModelChild.setTitle(menuTitles[m]);
                    menuModelChild.setId(submenuIds.getResourceId(m, -1));
                    menuModelChild.setIcon(menuIcons.getResourceId(m, -1));
                    menuModelChild.setItemType(1);
                    if (!isMenuItemHidden(menuModelChild.getId())) {
                        menuModel.addSubItem(menuModelChild);
                    }
                }
            }
            // A group is added only when at least one child survived the filter and the group
            // itself is not hidden; a plain entry needs only its own check.
            if (menuModel.isParent() && menuModel.hasSubItem() &&
                    menuModel.getSubItems().size() > 0 && !isMenuItemHidden(menuModel.getId())) {
                Logger.log("menuModel = " + menuModel.getTitle());
                menuItems.add(menuModel);
                Logger.log("listDataHeader = " + menuItems.size());
            } else if (!menuModel.isParent() && !isMenuItemHidden(menuModel.getId())) {
                Logger.log("menuModel !isParent = " + menuModel.getTitle());
                menuItems.add(menuModel);
                Logger.log("listDataHeader !isParent = " + menuItems.size());
            }
        }
    }

    public void onErrorClick(final View view) {
    }

    public void onPlayJobSlipClick(View view) {
    }

    public void onPlaySalesOrderSlipClick(View view) {
    }

    /** The number of the next manual order, kept for the team hint (StaffAdapter). */
    public int manualOrderNo;

    /** Shows the team tab's list again (after the team-member hint closes). */
    public void refreshTeamFragment() {
        if (tabPagerAdapter != null) {
            Fragment fragment = tabPagerAdapter.getFragment(tabTeam);
            if (fragment instanceof TeamMemberFragment) {
                // Detaching and attaching the same fragment rebuilds its view;
                // commitAllowingStateLoss lets this run even after the activity's state has been
                // saved.
                getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
            }
        }
    }

    /** The store tab's cart badge: shown while the store's cart holds items, with its count. */
    private void updateStoreBadge(boolean hasItems, String cartInfo) {
        // The cart views come from the base class and may be absent, so each is checked before
        // use.
        if (cartLayout != null) {
            cartLayout.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        }
        if (txtCount != null) {
            txtCount.setText(hasItems ? cartInfo : "");
        }
    }

    /** Whether the dashboard refreshes when it comes back (a screen was launched from it). */
    public boolean isScreenLaunched() {
        return refreshOnResume;
    }

    /**
     * Writes the same field as setDashboardLeft, so both pairs of accessors read and set
     * refreshOnResume.
     */
    public void setScreenLaunched(boolean launched) {
        refreshOnResume = launched;
    }

    /** The dashboard tab was left for another screen: the same refresh on return. */
    public boolean isDashboardLeft() {
        return refreshOnResume;
    }

    /**
     * Same field as setScreenLaunched; onResume consumes it once.
     */
    public void setDashboardLeft(boolean left) {
        refreshOnResume = left;
    }

    /** The kind of record a reminder is being set for (kept until prepareRemind uses it). */
    public int getRemindType() {
        return selectedMenuId;
    }

    /**
     * Stored until prepareRemind copies it and resets it to 0.
     */
    public void setRemindType(int remindType) {
        selectedMenuId = remindType;
    }

    /** The record a reminder is being set for (see prepareRemind). */
    public void setRemindDetails(String id, String number, String name) {
        // The three values become the reminder's description, date and time, in that order.
        prepareRemind(id, number, name);
    }

    /** Calls the number, asking for the call permission first when needed. */
    public void callMobile(String mobile, int position) {
        checkCallPermission(mobile, position);
    }

    /** Shows the dashboard tab. */
    public void openHome() {
        selectTab(tabDashboard);
    }

    /** Shows the bottom tab at that position. */
    public void selectTab(int position) {
        // Out-of-range positions are ignored. Changing the pager page also selects the matching
        // tab through setupWithViewPager, which runs onTabSelected.
        if (viewPager != null && viewPager.getAdapter() != null
                && position >= 0 && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    /** The filter icon shows whether a filter is applied. */
    public void setFilterActive(boolean active) {
        // Sets the toolbar's filter icon, not the design action icon that setFilterSelected
        // changes.
        setFilterIcon(active ? R.drawable.ic_filter_select : R.drawable.ic_filter_24dp_selector);
    }

    /** The team tab's count next to the title. */
    public void setTeamCountVisible(boolean visible) {
        // Only the count view's visibility changes; its text is set elsewhere, for example by
        // updateStoreBadge.
        if (txtCount != null) {
            txtCount.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
