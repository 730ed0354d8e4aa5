/*
 * Shows sales orders in tabbed pages and lets the user search, sort, filter by office, pick an
 * order for a caller, and export selected orders as a PDF, a web print or an Excel file. Intent
 * extras read in setupScreen choose between a browse mode with two or three tabs and a pick mode
 * with one tab whose selection is returned through setResult. Page fragments come from
 * pagerAdapter.getCachedFragment: tab 2 outside whitelabel is an OrderTabsFragment, every other
 * page an OrderListFragment. The shared fields organizationIds, searchText, currentTabPosition and
 * the needsRefresh flags carry filter changes to each page when it is next selected. Presenter
 * replies arrive in onSuccess under type 3 (tab counts) or 4 (PDF file URL), and downloaded files
 * reach onActionResult.
 */
package com.fentador.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnItemLongClickListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.callback.ApiCallbacks;
import com.fentador.callback.ApiRequestPresenter;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.kotlinUtilsExtension.SortBottomSheet;
import com.fentador.logging.Logger;
import com.fentador.model.MenuModel;
import com.fentador.model.OfficeModel;
import com.fentador.organization.OfficeSelectionDialog;
import com.fentador.organization.ResultListener;
import com.fentador.recycebin.RecyclebinListActivity;
import com.fentador.setting.PdfSettingActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the list screen, the activity is the listener for tab changes, presenter replies, the
 * office dialog, the sort sheet, the date range picker, the popup menu and the YouTube player, so
 * most of those flows end in one of its callbacks.
 */
public class OrderListActivity extends BaseToolbarActivity implements ApiCallbacks, TabLayout.OnTabSelectedListener,
        OnItemDeleteListener, JobslipActionListener, OnSelectionListener,
        DatePickerDialog.OnDateSetListener, ResultListener, OnItemLongClickListener, SortBottomSheet.SortListener,
        YouTubePlayer.OnInitializedListener {
    /**
     * Root layout, used as the anchor for every snackbar on this screen.
     */
    @BindView(R.id.relMain)
    RelativeLayout relMain;
    /**
     * Create-order button; setupScreen, setAddVisibleForTab, the video panel and the search bar
     * all change its visibility or its extended state.
     */
    @BindView(R.id.btnAdd)
    ExtendedFloatingActionButton btnAdd;

    /**
     * Its current item is the index that picks which cached fragment most actions work on.
     */
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.lnrFilter)
    LinearLayout lnrFilter;
    @BindView(R.id.btnDoneBottom)
    Button btnDoneBottom;
    @BindView(R.id.cardReportFilter)
    CardView cardReportFilter;
    /**
     * Shows the names of the offices chosen in the office dialog; onResult replaces the text.
     */
    @BindView(R.id.edtOffice)
    com.digi.EditText edtOffice;
    @BindView(R.id.imgDownArrow)
    LinearLayout imgDownArrow;

    @BindView(R.id.rel_office_filter)
    RelativeLayout relOfficeFilter;
    /**
     * Tutorial video panel; while it is visible the add button and the report filter card stay
     * hidden.
     */
    @BindView(R.id.relVideo)
    public RelativeLayout relVideo;
    @BindView(R.id.imgCloseVideo)
    AppCompatImageView imgCloseVideo;
    @BindView(R.id.txtVideoTitle)
    TextView txtVideoTitle;
    @BindView(R.id.lnrReportInsights)
    LinearLayout lnrReportInsights;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Popup from the right menu, kept so onItemLongClick can dismiss it once a choice is made.
     */
    private PopupWindow popupWindow;
    private YouTubePlayer youtubePlayer;
    /**
     * Debounce timer for searches; searchOrders cancels it and makes a new one each time, because
     * a cancelled java.util.Timer cannot schedule more tasks.
     */
    private Timer timer = new Timer();
    /**
     * Last search text applied; onSearchTextChanged compares it case-insensitively to skip
     * repeated searches.
     */
    private String searchText = "";
    /**
     * Mode flags read from intent extras in setupScreen; isJobSlip and isChecked switch the screen
     * to its single-tab pick layout.
     */
    private boolean isJobSlip, isApprove, isFromNotification;
    /**
     * In this mode addOrderClick takes the result from the page chosen by orderTypeFilter, not
     * from the current page.
     */
    private boolean isDirectDeliveryChallan = false;
    /**
     * Either "4" or "1,2,3", as set by setOrderTypeFilter; it is passed to the list fragment
     * through onFilterChanged and picks the page in addOrderClick.
     */
    private String orderTypeFilter = "";
    /**
     * Tab index from the "extra_type" extra, selected at start only when the screen was opened
     * from a notification.
     */
    private int initialTabType = 0;
    /**
     * Index of the selected tab, set in onTabSelected; index 2 outside whitelabel means the
     * OrderTabsFragment page.
     */
    protected int currentTabPosition = 0;
    /**
     * Pending count from the last type 3 reply; it stays 0 until one arrives.
     */
    protected int pendingCount = 0;
    /**
     * Set when AddOrderActivity returns RESULT_OK, so leaving the screen reports RESULT_OK to the
     * caller.
     */
    private boolean orderCreated;
    private OrderTabsPagerAdapter pagerAdapter;
    /**
     * Read from the same "extra_show" extra as isExtraShow; addOrderClick uses this copy.
     */
    private boolean isExtraShowMode;
    /**
     * Date field of the open Excel dialog; onDateSet writes the chosen range into it.
     */
    private EditText dateRangeEditText;
    /**
     * Between calls both range ends are held as "dd MMM, yyyy" text; showDateRangePicker turns
     * them into milliseconds only for a moment, and printExcel turns them into milliseconds for
     * the request.
     */
    private String endDate = "";
    private String startDate = "";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
    /**
     * Controls whether the web print item shows in the options menu; a finished Excel export sets
     * it back to false.
     */
    private boolean webPrintEnabled = false;
    /**
     * Tells onActionResult what a finished non-share download is: true after an Excel export (so
     * it is shared), false after a PDF request (so it is opened).
     */
    private boolean pdfDownloaded = false;
    /**
     * From preferences; whitelabel hides the office filter, the add button and the right menu, and
     * makes tab 2 a plain list page.
     */
    private boolean isWhitelabel = false;
    /**
     * One flag per tab, set when the office filter changes; onTabSelected clears a tab's flag and
     * reloads that tab through the search path so it picks up the new filter.
     */
    private boolean needsRefreshTab0 = false;
    private boolean needsRefreshTab1 = false;
    private boolean needsRefreshTab2 = false;

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // nothing to do
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // nothing to do
    }

    @Override
    public void onNoInternet() {
        // Shows the no-internet message with a retry label but a null action.
        AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), getString(R.string.retry), 1, null, false);
    }

    /**
     * Any value other than "4" (compared ignoring case) becomes "1,2,3"; for example "2" gives
     * "1,2,3". A null argument throws NullPointerException.
     */
    public void setOrderTypeFilter(String s) {
        if (s.equalsIgnoreCase("4")) {
            orderTypeFilter = "4";
        } else {
            orderTypeFilter = "1,2,3";
        }
    }

    @Override
    public void onItemDeleted(int position) {
        // The position is not used; the PDF is made again from the orders still selected on the
        // current page, as a non-proforma print.
        generatePdf(getSelectedIds(), 0);
    }

    public void generatePdf(String orderIds, int isProforma) {
        // Nothing happens until setupScreen has created the presenter.
        if (pdfPrinter != null) {
            // All fields are printed unless the print-options preference equals 1; a missing
            // preference reads as 0, so the default is all fields.
            boolean isAllField = PrefsStore.getIntOrZero("key_pdf_print_options") != 1;
            // Cleared before each PDF request so onActionResult opens the resulting file rather
            // than sharing it as Excel.
            pdfDownloaded = false;
            // The last argument is 4, the same type that onSuccess handles as a message or file
            // URL reply.
            pdfPrinter.printMultipleOrderSlip2(isAllField, orderIds, isProforma, 4);
        }
    }

    @Override
    public void onCancel2() {
        // Shown when a file download is cancelled or fails.
        AppUtils.showSnackbar(this, relMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Presenter built with this as both context and callbacks; it loads tab counts and prints
     * PDFs, and reports through onSuccess, onError, showLoading and onActionResult.
     */
    private ApiRequestPresenter pdfPrinter;
    /**
     * Dialog shown and dismissed by showProgress; it holds only the last one shown.
     */
    private Dialog progressDialog;
    private boolean isChecked, isExtraShow;
    /**
     * Office filter from the office dialog; it stays empty until onResult gets a non-empty value
     * and is sent with count, list and Excel requests.
     */
    private String organizationIds = "";
    /**
     * Offices passed in through "extra_data"; setupScreen adds an all option in front and labels
     * head offices.
     */
    private ArrayList<OfficeModel> officeList = new ArrayList<>();
    /**
     * Items for the right popup menu; buildMenuList replaces the list each time.
     */
    private ArrayList<MenuModel> menuList = new ArrayList<>();
    /**
     * One sheet reused for every sort request; the isAdded check in the filter click stops it
     * being shown twice.
     */
    private final SortBottomSheet sortBottomSheet = new SortBottomSheet();
    /**
     * Video that onInitializationSuccess cues when the player is not restored.
     */
    private String videoId = "pqKiI-qM8Gw";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before bindViews and setupScreen touch them, and setupScreen needs
        // the search views that bindSearchViews prepares.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jobslip_list);
        ButterKnife.bind(this);
        bindViews();
        // The caller can replace the default sales order title through "extra_title".
        if (getIntent().getStringExtra("extra_title") != null) {
            setTitleText(getIntent().getStringExtra("extra_title"));
        } else {
            setTitleText(getString(R.string.sales_order_title));
        }
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);
        setInfoIcon(R.drawable.ic_search_white_24dp_selector);
        // The toolbar's delete slot acts as print (see onDeleteClick), the share slot as sort
        // (onShareClick) and the info slot as search (onInfoClick).
        setDeleteIcon(R.drawable.ic_print_black_24dp);
        setShareIcon(R.drawable.ic_sort_white_24dp_selector);
        // The print icon stays hidden until a page enters selection and calls
        // setSortMenuEnabled(true).
        setDeleteVisible(false);
        setBackArrowIcon();
        bindSearchViews();
        setupScreen();
    }

    /**
     * The three arrays are read by the same index, so an icon, a label and an id at one position
     * form one item; ids 1 to 4 are the cases handled in onItemLongClick. Callers in this class
     * pass false, which gives the three items without web print.
     */
    void buildMenuList(boolean isWebPrint) {
        menuList = new ArrayList<>();
        String[] lbl;
        int[] iconList, ids;
        if (isWebPrint) {
            iconList = new int[]{R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu, R.drawable.ic_excel_menu, R.drawable.ic_web_print_menu};
            lbl = new String[]{getString(R.string.recycebin), getString(R.string.pdf_setting), getString(R.string.generate_excel), getString(R.string.web_print)};
            ids = new int[]{1, 2, 3, 4};
        } else {
            iconList = new int[]{R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu, R.drawable.ic_excel_menu};
            lbl = new String[]{getString(R.string.recycebin), getString(R.string.pdf_setting), getString(R.string.generate_excel)};
            ids = new int[]{1, 2, 3};
        }

        for (int i = 0; i < lbl.length; i++) {
            MenuModel menuModel = new MenuModel();
            menuModel.setTitle(lbl[i]);
            menuModel.setIcon(iconList[i]);
            menuModel.setId(ids[i]);
            menuList.add(menuModel);
        }
    }

    /**
     * Returns "" when the current page has no cached fragment. On tab 2 outside whitelabel the
     * value is the OrderTabsFragment's current search text; on every other page it is the list
     * fragment's checked order ids. The casts expect the fragment type that belongs to each tab.
     */
    private String getSelectedIds() {
        String orderIds = "";
        if (currentTabPosition == 2 && !isWhitelabel) {
            OrderTabsFragment tabFragment = (OrderTabsFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (tabFragment != null) {
                orderIds = tabFragment.getCurrentSearchText();
                Logger.logErrorTrace("SELECTED IDS WERE " + tabFragment.getCurrentSearchText());
            }
        } else {
            OrderListFragment fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                orderIds = fragment.getCheckedOrderIds();
                Logger.logErrorTrace("SELECTED IDS WERE " + fragment.getCheckedOrderIds());
            }
        }
        return orderIds;
    }

    private void setupScreen() {
        // The popup list must exist before the right menu can be opened.
        buildMenuList(false);
        // Created here, so generatePdf and fetchOrderCounts do nothing if called before
        // setupScreen.
        pdfPrinter = new ApiRequestPresenter(this, this);
        isExtraShowMode = getIntent().getBooleanExtra("extra_show", false);
        isWhitelabel = PrefsStore.getBoolean("key_is_whitelabel_app", false);
        setSortMenuEnabled(false);
        // The right menu is shown only outside whitelabel.
        setRightMenuVisible(!isWhitelabel);
        // Whitelabel hides the report filter card and shows the sort icon in the share slot.
        if (isWhitelabel) {
            cardReportFilter.setVisibility(View.GONE);
            setShareIcon(R.drawable.ic_sort_white_24dp_selector);
            setShareVisible(true);
        }
        // Read before the remaining mode flags; addOrderClick checks it to return the chosen
        // order.
        isDirectDeliveryChallan = getIntent().getBooleanExtra("DIRECT_DELIVERY_CHALLAN", false);
        btnAdd.setVisibility(isWhitelabel ? View.GONE : View.VISIBLE);
        btnAdd.setText(R.string.create_order);
        btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_add_order_selector));
        isExtraShow = getIntent().getBooleanExtra("extra_show", false);
        isJobSlip = getIntent().getBooleanExtra("extra_is_job_slip", false);
        isChecked = getIntent().getBooleanExtra("extra_is_checked", false);
        isApprove = getIntent().getBooleanExtra("extra_is_approve", false);
        getIntent().getBooleanExtra("extra_is_design_report", false);
        isFromNotification = getIntent().getBooleanExtra("extra_is_from_notification", false);
        initialTabType = getIntent().getIntExtra("extra_type", 0);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Pick mode shows one pending page with no tab bar, add button or filter card. Replacing
        // the scroll flags with snap alone removes the scroll flag, so the toolbar no longer
        // collapses as the list scrolls.
        if (isExtraShow || isChecked || isJobSlip) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pending)));
            tabLayout.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            cardReportFilter.setVisibility(View.GONE);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingToolbar.setLayoutParams(params);
        } else {
            // Browse mode enables search and always adds Pending and Completed. A third tab is
            // Unapproval in whitelabel, or Approval when the caller asked for approval and the
            // user may edit approvals; the two never appear together, so index 2 is at most one of
            // them.
            setInfoVisible(true);
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pending)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.completed)));

            if (isWhitelabel) {
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.unapproval)));
            }
            if (isApprove && AppUtils.hasUserRight("approveorder", "can_edit") && !isWhitelabel) {
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.approval)));
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        // Office data from the caller is used only outside whitelabel and only when the list is
        // not empty; otherwise the office filter row stays hidden.
        if (!isWhitelabel && getIntent().getSerializableExtra("extra_data") != null && ((ArrayList) getIntent().getSerializableExtra("extra_data")).size() > 0) {
            officeList.addAll((ArrayList) getIntent().getSerializableExtra("extra_data"));
            Logger.logErrorTrace("officeList = " + officeList.size());
            relOfficeFilter.setVisibility(officeList.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            relOfficeFilter.setVisibility(View.GONE);
        }
        Logger.logErrorTrace("officeList = " + officeList.size());
        // Entries whose organization id is not "0" and whose child flag is 0 get " (Head Office) "
        // added to their name; for example a head office "North" shows as "North (Head Office) ".
        // This runs once per setupScreen call.
        if (!AppUtils.isCollectionEmpty(officeList)) {
            officeList = OfficeSelectionDialog.prependAllOption(officeList);
            if (officeList != null) {
                for (int i = 0; i < officeList.size(); i++) {
                    if (!Objects.equals(officeList.get(i).getOrganization_id(), "0")
                            && Objects.equals(officeList.get(i).isChildOrg(), 0)) {
                        officeList.get(i).setOrganization_name(officeList.get(i).getOrganization_name() + " (Head Office) ");
                    }
                }
                edtOffice.setText(OfficeSelectionDialog.getSelectedOfficeNames(officeList));
                // The field and the arrow open the same dialog; its choice comes back through
                // onResult.
                edtOffice.setOnClickListener(view -> {
                    OfficeSelectionDialog.showOfficeDialog(this, this, officeList);
                });
                imgDownArrow.setOnClickListener(view ->
                        OfficeSelectionDialog.showOfficeDialog(this, this, officeList));
            }
        }
        // Forwards the office list, when there is one, and type 2 to the business insight screen.
        lnrReportInsights.setOnClickListener(v -> {
            Intent businessInsightIntent = new Intent(this, BusinessInsightListActivity.class);
            if (officeList != null && officeList.size() > 0) {
                businessInsightIntent.putExtra("extra_data", officeList);
            }
            businessInsightIntent.putExtra("extra_type", 2);
            startActivity(businessInsightIntent);
        });
        // The sheet lists New to Old, Old to New and Follow up time with values 2, 1 and 3. The
        // saved sort maps back to a row as 1 to 1, 2 to 0 and 3 to 2; for example a saved 3
        // preselects the third row. Any other saved value keeps row 0.
        lnrFilter.setOnClickListener(v -> {
            if (sortBottomSheet != null) {
                if (!sortBottomSheet.isAdded()) {
                    Integer[] sortOptionValues = new Integer[]{2, 1, 3};
                    String[] sortOptions = new String[]{
                            getString(R.string.new_to_old),
                            getString(R.string.old_to_new),
                            getString(R.string.follow_up_time)
                    };
                    int savedSort = PrefsStore.getInt("key_sort_sales_order", 2);
                    int selectedIndex = 0; // default: New to Old

                    switch (savedSort) {
                        case 1: // Old to New
                            selectedIndex = 1;
                            break;
                        case 2: // New to Old
                            selectedIndex = 0;
                            break;
                        case 3: // Follow Time
                            selectedIndex = 2;
                            break;
                    }
                    sortBottomSheet.setSelectedId(selectedIndex);
                    sortBottomSheet.setOptions(sortOptions, sortOptionValues);
                    sortBottomSheet.setSortListener(this);
                    sortBottomSheet.show(this.getSupportFragmentManager(), "BottomSheet");
                }
            }
        });
        // Request code 13 is handled in onActivityResult, which reloads the current page after an
        // order is created.
        btnAdd.setOnClickListener(v -> {
            AppUtils.logEventWithParam(this, "create_sales_order", "Create sales order", "create SO click");
            startActivityForResult(new Intent(this, AddOrderActivity.class), 13);
        });

        // The bottom done button returns the picked order; btnAdd is passed only because the
        // method takes a View.
        btnDoneBottom.setOnClickListener(view -> addOrderClick(btnAdd));
        // Closing the video releases the player and restores the add button (subject to the add
        // right) and the filter card.
        imgCloseVideo.setOnClickListener(view -> {
            if (youtubePlayer != null) {
                youtubePlayer.pause();
                youtubePlayer.release();
            }
            relVideo.setVisibility(View.GONE);
            btnAdd.setVisibility(AppUtils.hasUserRight("salesorder", "can_add") ? View.VISIBLE : View.GONE);
            cardReportFilter.setVisibility(View.VISIBLE);
        });
        relVideo.setClickable(false);

        // The adapter is built after the tabs are added so it gets the final tab count. An
        // offscreen limit of 2 keeps two pages on each side of the current one, which with at most
        // three tabs keeps every page alive for getCachedFragment.
        pagerAdapter = new OrderTabsPagerAdapter(this.getSupportFragmentManager(), tabLayout.getTabCount(), isWhitelabel);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(mViewPager);

        Logger.logErrorTrace("currentTabPos = " + initialTabType);
        // Opened from a notification, the tab from "extra_type" is selected; an index beyond the
        // tab count makes requireNonNull throw.
        if (isFromNotification) {
            Objects.requireNonNull(tabLayout.getTabAt(initialTabType)).select();
        }
        // The first count request; it is sent only when the approve flag is set.
        fetchOrderCounts();
    }

    /**
     * Expired users are stopped before any result is returned.
     */
    public void addOrderClick(View view) {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        // In browse mode only a job slip caller gets a result, and that result carries no data.
        if (!isExtraShowMode && !isChecked && !isDirectDeliveryChallan) {
            if (isJobSlip) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            OrderListFragment fragment;
            // With the type filter "4" the result comes from page 1, with any other filter from
            // page 0.
            if (isDirectDeliveryChallan) {
                // Direct delivery challan picks from the tab matching the order type filter
                int position = orderTypeFilter.equalsIgnoreCase("4") ? 1 : 0;
                fragment = (OrderListFragment) pagerAdapter.getCachedFragment(position);
            } else {
                fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            }
            if (fragment != null) {
                Intent intent = new Intent();
                int selectedPosition = fragment.selectedPosition;
                // The activity finishes only when a valid row is selected; with -1 or a stale
                // index beyond the list, nothing happens and the screen stays open.
                if (selectedPosition != -1 && selectedPosition < fragment.orders.size()) {
                    intent.putExtra(DatabaseSchema.extraOrderId, fragment.orders.get(fragment.selectedPosition).getOrderId());
                    intent.putExtra("extra_order", fragment.orders.get(fragment.selectedPosition).getOrderNumber());
                    intent.putExtra("extra_design", fragment.orders.get(fragment.selectedPosition).getDesign());
                    // Besides the one selected row, the caller also gets every order the fragment
                    // reports as selected.
                    intent.putExtra("extra_data", fragment.getSelectedOrders());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    private void initYoutubePlayer() {
        // YouTubePlayerFragment is a platform fragment, so it is found through the platform
        // fragment manager; the result comes back in onInitializationSuccess or
        // onInitializationFailure.
        YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeView);
        youTubePlayerFragment.initialize(getString(R.string.google_api_key), this);
    }

    /**
     * The third menu item is forced visible. Menu ids map to sort types as menu_a_z to 2, menu_z_a
     * to 1 and menu_follow_time to 3, the same values the sort sheet uses.
     */
    private void showSortMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_jobslip_sort, popup.getMenu());
        popup.getMenu().getItem(2).setVisible(true);
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.menu_a_z) {
                sortOrders(2);
            } else if (id == R.id.menu_z_a) {
                sortOrders(1);
            } else if (id == R.id.menu_follow_time) {
                sortOrders(3);
            }
            return true;
        });

        // The popup is shown through MenuPopupHelper so it can be placed at the end of the anchor
        // with icons off.
        MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), anchor);
        menuHelper.setForceShowIcon(false);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    private void showProgress(boolean strProgress) {
        // Any exception from showing or dismissing the dialog is printed and dropped, so callers
        // never see it.
        try {
            if (strProgress) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sortOrders(int sortType) {
        Logger.logErrorTrace("type = " + sortType);
        // The sort sheet reads this key back to preselect its option.
        PrefsStore.setInt("key_sort_sales_order", sortType); // Save last sort type

        // The current page is reloaded with the office filter and the search text: tab 2 outside
        // whitelabel through the OrderTabsFragment, every other tab through a full list load.
        if (currentTabPosition == 2 && !isWhitelabel) {
            OrderTabsFragment orderTabsFragment = (OrderTabsFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (orderTabsFragment != null) {
                orderTabsFragment.filterText = organizationIds;
                orderTabsFragment.refreshBothTabs();
                orderTabsFragment.searchOrders(searchText);
            }
        } else {
            OrderListFragment fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.extraFilter = organizationIds;
                fragment.showLoading();
                fragment.loadOrders(searchText, null, null, true);
            }
        }
    }

    @Override
    public void onActionResult(String path, boolean isShare) {
        // A share request shares the file as a PDF. Otherwise pdfDownloaded decides: after an
        // Excel export the file is shared as Excel, and after a PDF print it is opened with a
        // success message.
        if (isShare) {
            AppUtils.logEventWithParam(this, "share_pdf_order", "sales order", "share order pdf");
            AppUtils.sharePdf(this, path, "Sales Order");
        } else {
            if (pdfDownloaded) {
                AppUtils.shareExcel(this, path, "Sales Order");
            } else {
                AppUtils.showSnackbar(this, relMain, getString(R.string.download_successfully), "", 2, null, false);
                AppUtils.openPdf(this, path);
            }
        }
    }

    @Override
    public void onItemSelected(int code) {
        // Only code 90 starts a web print; other codes are ignored.
        if (code == 90) {
            printWebPdf();
        }
    }

    private void searchOrders(final String text) {
        // Each keystroke cancels the search still waiting, so only the last text within one second
        // is loaded; typing "ab" and then "abc" quickly loads only "abc".
        timer.cancel();
        timer = new Timer();
        if (mViewPager.getCurrentItem() == 2 && !isWhitelabel) {
            final OrderTabsFragment tabsFragment = (OrderTabsFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (tabsFragment != null) {
                // The page shows it is refreshing at once, and the search itself runs after the
                // delay.
                tabsFragment.refreshBothTabs();
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the timer's own thread, so fragment work is posted back
                    // to the UI thread.
                    runOnUiThread(() -> {
                        if (tabsFragment != null) {
                            tabsFragment.filterText = organizationIds;
                            tabsFragment.searchOrders(text);
                        }
                    });
                }
            }, 1000);
        } else {
            // The fragment is taken now, so a search queued before a tab change still goes to the
            // page that was current when it was typed.
            final OrderListFragment fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.showLoading();
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        if (fragment != null) {
                            // The office filter is applied before loading, and the checked rows
                            // are merged into the adapter after the load call.
                            fragment.extraFilter = organizationIds;
                            fragment.checkEmptyState();
                            fragment.loadOrders(text, null, null, true);
                            fragment.mergeCheckedIntoAdapter();
                        }
                    });
                }
            }, 1000);
        }
    }

    @Override
    public void onError(ErrorResponse errorResponse, int type) {
        // The request type is ignored; every error shows its message.
        AppUtils.showSnackbar(this, relMain, errorResponse.getMessage(), "", 1, null, false);
    }

    @Override
    public void onSuccess(BaseResponse baseResponse, int type) {
        // Replies with no body or no data are dropped without a message.
        if (baseResponse == null) {
            return;
        }
        if (baseResponse.getData() == null) {
            return;
        }
        // Type 3 is the count array: element i labels tab i. Element 0 is read for
        // pending_order_count, later ones for completed_order_count when there are at least two
        // tabs, or for approval_order_count when there are at least three. For example
        // [{"pending_order_count":5},{"completed_order_count":0}] labels the tabs "Pending\n(5)"
        // and "Completed".
        if (type == 3) {
            try {
                if (tabLayout == null) {
                    return;
                }
                JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());
                int tabCount = tabLayout.getTabCount();
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i == 0 && jsonArray.getJSONObject(i).has("pending_order_count")) {
                        int count = jsonArray.getJSONObject(i).optInt("pending_order_count");
                        // A zero count shows the plain label and a positive one adds it on a
                        // second line; a negative count leaves the label as it is.
                        if (count == 0) {
                            Objects.requireNonNull(tabLayout.getTabAt(i)).setText(getString(R.string.pending));
                        } else if (count > 0) {
                            Objects.requireNonNull(tabLayout
                                    .getTabAt(i)).setText(getString(R.string.pending) + "\n" + "(" + count + ")");
                        }
                        pendingCount = count;
                        Logger.logErrorTrace("pending_order_count" + count);
                    } else {
                        if (tabCount > 1 && jsonArray.getJSONObject(i).has("completed_order_count")) {
                            int count = jsonArray.getJSONObject(i).optInt("completed_order_count");
                            if (count == 0) {
                                Objects.requireNonNull(tabLayout.getTabAt(i)).setText(getString(R.string.completed));
                            } else if (count > 0) {
                                Objects.requireNonNull(tabLayout
                                        .getTabAt(i)).setText(getString(R.string.completed) + "\n" + "(" + count + ")");
                            }
                            Logger.logErrorTrace("completed_order_count" + count);
                        } else {

                            if (tabCount > 2) {
                                if (jsonArray.getJSONObject(i).has("approval_order_count")) {
                                    int count = jsonArray.getJSONObject(i).optInt("approval_order_count");
                                    if (count > 0) {
                                        Objects.requireNonNull(tabLayout
                                                .getTabAt(i)).setText(getString(R.string.approval) + "\n" + "(" + count + ")");
                                    } else {
                                        Objects.requireNonNull(tabLayout
                                                .getTabAt(i)).setText(getString(R.string.approval));
                                    }
                                    Logger.logErrorTrace("approval_order_count" + count);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Type 4 is the PDF reply: a message is shown as a success snackbar, a file URL is
        // downloaded and, after 300 ms, the current page's selection is cleared and the print icon
        // hidden, and anything else shows a generic error.
        if (type == 4) {
            Logger.logErrorTrace(baseResponse.toString());
            try {
                JSONObject data = new JSONObject(baseResponse.getData().toString());
                if (data.has("message")) {
                    AppUtils.showSnackbar(this, relMain, data.optString("message"), "", 2, null, false);
                } else if (data.has("fileUrl") && !StringUtils.isEmpty(data.optString("fileUrl"))) {
                    // The download reports its saved file to onActionResult; pdfDownloaded is
                    // false here, so the PDF is opened.
                    new FileDownloader(this, data.optString("fileUrl"), this, false);
                    new Handler().postDelayed(() -> {
                        OrderListFragment fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
                        if (fragment != null) {
                            setSortMenuEnabled(false);
                            fragment.clearSelection();
                        }
                    }, 300);
                } else {
                    AppUtils.showSnackbar(this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the toolbar delete-slot icon, which onCreate set to print; it never shows in
     * whitelabel.
     */
    public void setSortMenuEnabled(boolean shouldShow) {
        setDeleteVisible(!isWhitelabel && shouldShow);
    }

    /**
     * Only the current page may change the add button, so pages kept offscreen cannot hide or show
     * it; it also needs the add right and non-whitelabel.
     */
    public void setAddVisibleForTab(int position, boolean isVisible) {
        Logger.logErrorTrace("isVisible = " + isVisible);
        if (position == mViewPager.getCurrentItem()) {
            btnAdd.setVisibility(AppUtils.hasUserRight("salesorder", "can_add") && isVisible && !isWhitelabel ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoading(boolean isTrue) {
        showProgress(isTrue);
    }

    @Override
    public void onResult(String title, String organizationIds) {
        // The title always updates, but an empty id list changes no filter and reloads nothing.
        edtOffice.setText(title);
        if (!StringUtils.isEmpty(organizationIds)) {
            // Marking every tab lets onTabSelected reload the others with the new offices when
            // they are next opened; the current page is reloaded here.
            needsRefreshTab0 = true;
            needsRefreshTab1 = true;
            needsRefreshTab2 = true;
            OrderListActivity.this.organizationIds = organizationIds;
            // Counts are fetched again because they depend on the office filter.
            fetchOrderCounts();
            if (currentTabPosition == 2 && !isWhitelabel) {
                OrderTabsFragment tabsFragment = (OrderTabsFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
                if (tabsFragment != null) {
                    tabsFragment.filterText = organizationIds;
                    tabsFragment.refreshBothTabs();
                    tabsFragment.searchOrders(searchText);
                }
            } else {
                final OrderListFragment fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.extraFilter = organizationIds;
                    // callApi is set so the fragment goes to the server instead of keeping the
                    // rows it holds.
                    fragment.callApi = true;
                    fragment.showLoading();
                    fragment.loadOrders(searchText, null, null, true);
                }
            }
        }
    }

    public void selectCompletedTab() {
        // Page 1 is the Completed tab in every browse layout.
        mViewPager.setCurrentItem(1);
    }

    protected void toggleFilterView(boolean isEnabled) {
        Logger.logErrorTrace("tabPosition = " + currentTabPosition);
        Logger.logErrorTrace("tabPosition getSelectedTabPosition = " + tabLayout.getSelectedTabPosition());
        Logger.logErrorTrace("tabPosition getCurrentItem = " + mViewPager.getCurrentItem());
        // Calls that arrive while currentTabPosition does not match the tab bar's selection leave
        // the filter row as it is.
        if (currentTabPosition == tabLayout.getSelectedTabPosition()) {
            DialogImageUtils.setViewEnabled(lnrFilter, isEnabled);
        }
    }

    public void fetchOrderCounts() {
        // Counts are requested only when the caller asked for approval; the reply arrives in
        // onSuccess as type 3.
        if (pdfPrinter != null && isApprove) {
            pdfPrinter.loadOrderCount(3, organizationIds);
        }
    }

    @Override
    public String onSearchTextChanged(String charSequence) {
        updateSearchClearState(charSequence);
        // Text equal to the last search ignoring case returns early, so repeated events do not
        // restart the debounce.
        if (searchText.equalsIgnoreCase(charSequence)) {
            return charSequence;
        } else {
            searchText = charSequence;
        }
        // Searches start at two characters; shorter text reloads the unfiltered list. For example
        // "a" calls searchOrders("") and "ab" calls searchOrders("ab").
        if (!StringUtils.isEmpty(charSequence) && charSequence.length() > 1) {
            searchOrders(charSequence);
        } else {
            if (charSequence.trim().length() <= 1) {
                searchOrders("");
            }
        }
        return charSequence;
    }

    public void showVideoTutorial() {
        // A second request while the video is showing does nothing.
        if(relVideo.getVisibility()==View.VISIBLE){
            return;
        }
        videoId = "pqKiI-qM8Gw";
        txtVideoTitle.setText(R.string.learn_how_to_create_sales_order);
        // Filter card and add button are hidden while the video shows; closing restores them.
        relVideo.setVisibility(View.VISIBLE);
        cardReportFilter.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        initYoutubePlayer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 13 is AddOrderActivity. Only a list page is reloaded, since tab 2 may hold
            // an OrderTabsFragment; any error during the reload is logged and dropped.
            if (requestCode == 13) {
                orderCreated = true;
                if (pagerAdapter != null) {
                    try {
                        if (pagerAdapter.getCachedFragment(mViewPager.getCurrentItem()) instanceof OrderListFragment) {
                            final OrderListFragment fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
                            if (fragment != null) {
                                fragment.callApi = true;
                                fragment.reload();
                            }
                        }
                    } catch (Exception e) {
                        Logger.logErrorTrace("e = " + e.toString());
                    }
                }
            } else if (requestCode == 100) {
                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                searchEdit.setText(result.get(0));
                searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
            }
        }
    }

    /**
     * Clears the field and hides the keyboard, animates the toolbar back to action bar height over
     * 400 ms, hides the search bar, then lets onSearchClosed reload the pages.
     */
    private void resetSearchState() {
        searchEdit.setText("");
        updateSearchClearState("");
        StringUtils.hideKeyboard(this);
        AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
        searchLayout.setVisibility(View.GONE);
        onSearchClosed();
    }

    /**
     * The cast expects a list fragment, so onBackPressed calls this only when the current tab is
     * not 2.
     */
    private boolean isCurrentFragmentPrinting() {
        OrderListFragment orderListFragment =
                (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        return orderListFragment != null && orderListFragment.selectionMode;
    }

    private void  resetPrintState() {
        // The instanceof check skips OrderTabsFragment pages; for list pages selection mode ends,
        // the menu is rebuilt and the checks are cleared.
        Fragment tempFragment = pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
        if (tempFragment != null && tempFragment instanceof OrderListFragment) {
            OrderListFragment fragment = (OrderListFragment) tempFragment;
            fragment.selectionMode = false;
            buildMenuList(false);
            fragment.clearSelection();
        }
    }

    /**
     * Each press undoes one layer, in this order: a selection with the print icon showing, the
     * search bar, selection mode, the video panel; only when none is active does the activity
     * finish.
     */
    @Override
    public void onBackPressed() {
        // With the print icon showing, a press clears selections instead of leaving: on tab 2
        // outside whitelabel by refreshing its first inner tab, otherwise on the current page and
        // on the other of pages 0 and 1.
        if (imgDelete.getVisibility() == View.VISIBLE) {
            if (currentTabPosition == 2 && !isWhitelabel) {
                OrderTabsFragment previousFragment = (OrderTabsFragment) pagerAdapter.getCachedFragment(2);
                if (previousFragment != null) {
                    setSortMenuEnabled(false);
                    previousFragment.refreshFirstTab();
                }
            } else {
                OrderListFragment fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
                if (fragment != null) {
                    setSortMenuEnabled(false);
                    fragment.clearSelection();
                }
                // Index of the other list page: 1 when on page 0, and 0 otherwise.
                OrderListFragment previousFragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem() == 0 ? 1 : 0);
                if (previousFragment != null) {
                    setSortMenuEnabled(false);
                    previousFragment.clearSelection();
                }
            }
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            resetSearchState();
        } else if (currentTabPosition != 2 && isCurrentFragmentPrinting()) {
            resetPrintState();
        } else if (relVideo.getVisibility() == View.VISIBLE) {
            if (youtubePlayer != null) {
                youtubePlayer.pause();
                youtubePlayer.release();
            }
            relVideo.setVisibility(View.GONE);
            btnAdd.setVisibility(AppUtils.hasUserRight("salesorder", "can_add") ? View.VISIBLE : View.GONE);
            cardReportFilter.setVisibility(View.VISIBLE);
        } else {
            // Leaving after an order was created returns RESULT_OK so the caller can refresh.
            if (orderCreated) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Items of the shared order menu are given new labels and icons here: watch tutorial as
        // recycle bin, copy order as PDF setting, delete order as Excel export; web print shows
        // only while webPrintEnabled is true.
        getMenuInflater().inflate(R.menu.menu_order, menu);
        menu.findItem(R.id.menu_watch_tutorial).setIcon(R.drawable.ic_recyclebin);
        menu.findItem(R.id.menu_watch_tutorial).setTitle(getString(R.string.recycebin));
        menu.findItem(R.id.menu_copy_order).setIcon(R.drawable.ic_pdf);
        menu.findItem(R.id.menu_copy_order).setTitle(getString(R.string.pdf_setting));
        menu.findItem(R.id.menu_copy_order).setVisible(true);
        menu.findItem(R.id.menu_delete_order).setVisible(true);
        menu.findItem(R.id.menu_delete_order).setIcon(R.drawable.ic_excel_print);
        menu.findItem(R.id.menu_delete_order).setTitle(R.string.generate_excel);
        menu.findItem(R.id.menu_web_print).setVisible(webPrintEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Expired users get no action, but the item is still passed to the superclass. Only the
        // recycle bin and web print ids are handled here.
        if (!AppUtils.checkExpiredUser(this)) {
            int id = item.getItemId();
            if (id == R.id.menu_watch_tutorial) {
                Intent intent = new Intent(this, RecyclebinListActivity.class);
                intent.putExtra("extra_type", 1);
                startActivity(intent);
            } else if (id == R.id.menu_web_print) {
                printWebPdf();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /* 1: Recycle binId
     * 2:PDF Setting Id
     * 3:Excel Id
     * 4:Web Print */
    @Override
    public void onItemLongClick(int id) {
        // The popup is dismissed before acting so it does not stay over the next screen or dialog.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // These ids are the ones set in buildMenuList; the PDF setting and recycle bin screens
        // both get type 1.
        switch (id) {
            case 1:
                Intent intent = new Intent(this, RecyclebinListActivity.class);
                intent.putExtra("extra_type", 1);
                startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(this, PdfSettingActivity.class);
                intent1.putExtra("extra_type", 1);
                startActivity(intent1);
                break;
            case 3:
                if (AppUtils.checkExpiredUser(this)) {
                    return;
                }
                String ids = getSelectedIds();
                // With no orders selected the Excel export first asks for a date range; with a
                // selection it exports those orders at once.
                if (ids.isEmpty()) {
                    showExcelPrintDialog(this);
                } else {
                    printExcel();
                }
                break;
            case 4:
                // Until web print is turned on in preferences an info dialog is shown instead;
                // otherwise the selected orders are web printed.
                if (!PrefsStore.getBoolean("key_pdf_web_print_options", false)) {
                    DialogImageUtils.showDesignationInfoDialog(this, this);
                } else {
                    printWebPdf();
                }
                break;
        }
    }

    /**
     * The chosen option is kept in a one-element array so the listeners can change it; it starts
     * at 1, the date range option. The other option sets it to 2 and clears both dates, so the
     * export is not limited by date.
     */
    public void showExcelPrintDialog(Context activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_excel_print_options);
        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        dateRangeEditText = dialog.findViewById(R.id.txtDateRange);
        TextInputLayout textInputLayout = dialog.findViewById(R.id.inputToSelectTill);
        Button btnConfirm = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final AppCompatImageView imgClose = dialog.findViewById(R.id.imgClose);
        dialog.show();
        final int[] optionId = {1};
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            if (radioButton != null) {
                // The option is recognized by comparing the radio button's text with the select
                // date string.
                if (radioButton.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.select_date))) {
                    optionId[0] = 1;
                    textInputLayout.setVisibility(View.VISIBLE);
                } else {
                    optionId[0] = 2;
                    startDate = "";
                    endDate = "";
                    textInputLayout.setVisibility(View.GONE);
                }
            }
        });

        // The range is picked in the library picker and written into this field by onDateSet.
        dateRangeEditText.setOnClickListener(v -> showDateRangePicker(dateRangeEditText));
        btnConfirm.setOnClickListener(view -> {
            // With the date option chosen and no range entered, an error shows and the dialog
            // stays open; otherwise the error is cleared, the export starts and the dialog closes.
            if (optionId[0] == 1 && StringUtils.isEmpty(Objects.requireNonNull(dateRangeEditText.getText()).toString())) {
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(getString(R.string.error_date_msg));
            } else {

                if (optionId[0] == 1) {
                    textInputLayout.setErrorEnabled(false);
                    textInputLayout.setError(null);
                }
                printExcel();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(view -> dialog.dismiss());

        imgClose.setOnClickListener(view -> dialog.dismiss());
    }

    private void printWebPdf() {
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        String ids = getSelectedIds();
        // Web print needs at least one selected order; without one an error shows and no request
        // is sent.
        if (StringUtils.isEmpty(ids)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.order_list_print_error), "", 1, null, false);
            return;
        }
        buildMenuList(false);
        AppUtils.logEventWithParam(this, "print_web_pdf_order", "sales order", "order web print");
        // Sent as a proforma print, with isProforma set to 1.
        generatePdf(ids, 1);
    }

    private void printExcel() {
        // Stops at once if checkStoragePermission reports false, and also without network.
        if (!checkStoragePermission()) return;
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        showProgress(true);
        String ids = getSelectedIds();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("order_id", ids);
        jsonObject.addProperty("role_id", PrefsStore.getIntOrZero("key_role_id"));
        // Empty dates are sent as "". The end time is moved 86400000 ms, one day, later so orders
        // made on the end day fall inside the range.
        jsonObject.addProperty("start_date", !StringUtils.isEmpty(startDate) ? AppUtils.formatDateToMillis("dd MMM, yyyy", startDate) : "");
        jsonObject.addProperty("end_date", !StringUtils.isEmpty(endDate) ? String.valueOf(Long.parseLong(AppUtils.formatDateToMillis("dd MMM, yyyy", endDate)) + 86400000) : "");
        jsonObject.addProperty("organization_ids", organizationIds);
        Logger.logErrorTrace("jsonObject = " + jsonObject.toString());
        ApiClient.enqueue("print-Multiple order excel", JobCardApplication.getApiClient().printMultipleOrderExcelDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse successResponse) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(OrderListActivity.this, relMain, error.getMessage(), "", 1, null, false);
                    return;
                }
                if (successResponse == null || successResponse.getData() == null) {
                    AppUtils.showSnackbar(OrderListActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    return;
                }
                Logger.logErrorTrace(successResponse.toString());
                try {
                    JSONObject data = new JSONObject(successResponse.getData().toString());
                    if (data.has("fileUrl") && !StringUtils.isEmpty(data.optString("fileUrl"))) {
                        // Set before the download so onActionResult shares the finished file as
                        // Excel.
                        pdfDownloaded = true;
                        new FileDownloader(OrderListActivity.this, data.optString("fileUrl"), OrderListActivity.this, false);
                        // After an export, the menus, the print icon and the page selection return
                        // to their normal state.
                        webPrintEnabled = false;
                        buildMenuList(false);
                        setSortMenuEnabled(false);
                        resetPrintState();
                    } else {
                        AppUtils.showSnackbar(OrderListActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops a pending search so it cannot run while the screen is stopped; searchOrders makes
        // a new timer the next time.
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        // The share slot shows the sort popup.
        showSortMenu(imgShare);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // The toolbar back arrow follows the same layered steps as the system back button.
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        Intent intent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            // Request 100 is read in onActivityResult; with no speech recognizer on the device
            // nothing happens.
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // The add button returns to its extended form, since opening the search shrank it.
        btnAdd.extend();
        if (mViewPager.getCurrentItem() == 2 && !isWhitelabel) {
            OrderTabsFragment tabsFragment = (OrderTabsFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (tabsFragment != null) {
                searchText = "";
                tabsFragment.filterText = organizationIds;
                tabsFragment.refreshBothTabs();
                tabsFragment.searchOrders(searchText);
            }
        } else {
            // The list reloaded is the page opposite the current one: page 1 when on page 0,
            // otherwise page 0.
            OrderListFragment fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem() == 0 ? 1 : 0);
            if (fragment != null) {
                searchText = "";
                fragment.extraFilter = organizationIds;
                fragment.showLoading();
                fragment.loadOrders("", null, null, true);
            }
        }
    }

    @Override
    public void onRightMenuClick(View anchor) {
        // Built from menuList with this as listener; the ids handled in onItemLongClick match the
        // items built there.
        popupWindow = DialogImageUtils.createSelectionPopup(anchor, menuList, this, this);
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, 80, 180);
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        // The delete slot is the print action: it needs a non-expired user and at least one
        // selected order.
        if (AppUtils.checkExpiredUser(this)) {
            return;
        }
        String ids = getSelectedIds();
        if (StringUtils.isEmpty(ids)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.order_list_print_error), "", 1, null, false);
            return;
        }
        // When the PDF options preference is 1, an options dialog is shown instead of printing at
        // once.
        if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
            AppUtils.showPdfPrintOptionsDialog(this, this);
            return;
        }
        AppUtils.logEventWithParam(this, "print_pdf_order", "sales order", "order print");
        generatePdf(ids, 0);
    }

    @Override
    public void onInfoClick() {
        super.onInfoClick();
        // Opening the search shrinks the add button, swaps the toolbar for the search bar and
        // shows the keyboard on the field.
        btnAdd.shrink();
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    /**
     * Scrolling down shrinks the add button and scrolling up extends it; a zero change leaves it
     * as it is.
     */
    protected void onScrollChanged(int totalDx, int totalDy) {
        if (totalDy > 0)
            btnAdd.shrink();
        else if (totalDy < 0)
            btnAdd.extend();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Changing tabs closes the video and restores the add button and the filter card.
        if(relVideo.getVisibility()==View.VISIBLE){
            if (youtubePlayer != null) {
                youtubePlayer.pause();
                youtubePlayer.release();
            }
            relVideo.setVisibility(View.GONE);
            btnAdd.setVisibility(AppUtils.hasUserRight("salesorder", "can_add") ? View.VISIBLE : View.GONE);
            cardReportFilter.setVisibility(View.VISIBLE);
        }
        currentTabPosition = tab.getPosition();
        // On tab 2 outside whitelabel, an open search or a pending office change reloads through
        // the debounced search; otherwise the fragment just refreshes.
        if (tab.getPosition() == 2 && !isWhitelabel) {
            OrderTabsFragment tabsFragment = (OrderTabsFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            if (tabsFragment != null) {
                tabsFragment.filterText = organizationIds;
                if (searchLayout.getVisibility() == View.VISIBLE || needsRefreshTab2) {
                    needsRefreshTab2 = false;
                    searchOrders(searchText);
                } else {
                    tabsFragment.onRefresh();
                }
            }
        } else {

            OrderListFragment fragment = (OrderListFragment) pagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
            Logger.logErrorTrace("tab-->> " + mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.updateTabState();
                fragment.extraFilter = organizationIds;
                // A list page goes through the debounced search when the search bar is open, when
                // its own refresh flag is set, or when it is tab 2, which here is only the
                // whitelabel unapproval page. Page 1 clears its own flag, and every other page
                // clears the page 0 flag.
                if (searchLayout.getVisibility() == View.VISIBLE ||
                        (currentTabPosition == 0 && needsRefreshTab0) ||
                        (currentTabPosition == 1 && needsRefreshTab1) ||
                        currentTabPosition == 2) {

                    if (currentTabPosition == 1) {
                        needsRefreshTab1 = false;
                    } else {
                        needsRefreshTab0 = false;
                    }
                    fragment.callApi = true;
                    searchOrders(searchText);
                } else {
                    fragment.callApi = true; // a page built idle (Completed) loads when its tab is touched, as through the search
                    fragment.reload();
                    // The normal path reloads the page and then applies the order type filter.
                    fragment.onFilterChanged(orderTypeFilter);
                }
            }
        }
    }

    @Override
    public void showMessage(String errorMsg) {
        // Presenter messages use the error style.
        AppUtils.showSnackbar(this, relMain, errorMsg, "", 1, null, false);
    }

    private void showDateRangePicker(EditText dateRangeText) {
        // The picker opens on the saved range, or on the last 30 days to today when none is saved.
        final Calendar startCalendar = Calendar.getInstance();
        Date startDate1;
        if (!StringUtils.isEmpty(startDate)) {
            // The field is turned into milliseconds here; formatting and parsing it again drops
            // the time of day.
            startDate = AppUtils.formatDateToMillis("dd MMM, yyyy", startDate);
            try {
                startDate1 = dateFormat.parse(dateFormat.format(Long.parseLong(startDate)));
            } catch (ParseException e) {
                startDate1 = new Date();
                e.printStackTrace();
            }
            startCalendar.setTime(startDate1);
        } else {
            startCalendar.add(Calendar.DATE, -30);
        }
        Logger.logErrorTrace("startCl = " + startCalendar);
        final Calendar endCalendar = Calendar.getInstance();

        if (!StringUtils.isEmpty(endDate)) {
            Date endDate1;
            endDate = AppUtils.formatDateToMillis("dd MMM, yyyy", endDate);
            try {
                endDate1 = dateFormat.parse(dateFormat.format(Long.parseLong(endDate)));
            } catch (ParseException e) {
                endDate1 = new Date();
                e.printStackTrace();
            }
            endCalendar.setTime(endDate1);
        }
        new DatePickerDialog();
        DatePickerDialog dpd1 = DatePickerDialog.newInstance(OrderListActivity.this,
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH),
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH));
        dpd1.show(getSupportFragmentManager(), "Datepickerdialog");
        // After showing, both fields are turned back into "dd MMM, yyyy" text; if either was empty
        // both are cleared, so a start date without an end date is lost.
        if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            startDate = dateFormat.format(Long.parseLong(startDate));
            endDate = dateFormat.format(Long.parseLong(endDate));
        } else {
            startDate = "";
            endDate = "";
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // The picker gives months from 0, hence the +1; the day, month and year text is turned
        // into "dd MMM, yyyy" and then into milliseconds for comparison.
        String startDate = StringUtils.convertDateFormat(startDay + "-" + (startMonth + 1) + "-" + startYear, "dd-MM-yyyy", "dd MMM, yyyy");
        String finalStartDate = AppUtils.formatDateToMillis("dd MMM, yyyy", startDate);
        String endDate = StringUtils.convertDateFormat(endDay + "-" + (endMonth + 1) + "-" + endYear, "dd-MM-yyyy", "dd MMM, yyyy");
        String finalEndDate = AppUtils.formatDateToMillis("dd MMM, yyyy", endDate);
        // A start after the end shows an error and keeps the previous range; the local names hide
        // the fields, so the fields are reached through OrderListActivity.this.
        if (Long.parseLong(finalStartDate) > Long.parseLong(finalEndDate)) {
            AppUtils.showSnackbar(OrderListActivity.this, relMain, getString(R.string.error_date_range),
                    "", 3, null, false);
        } else {
            OrderListActivity.this.startDate = dateFormat.format(Long.parseLong(finalStartDate));
            endDate = dateFormat.format(Long.parseLong(finalEndDate));
            OrderListActivity.this.endDate = endDate;
            if (dateRangeEditText != null) {
                if (!StringUtils.isEmpty(OrderListActivity.this.startDate) &&
                        !StringUtils.isEmpty(OrderListActivity.this.endDate)) {
                    // The dialog field shows the range as "start-end" in "dd MMM, yyyy" form.
                    dateRangeEditText.setText(OrderListActivity.this.startDate + "-" + OrderListActivity.this.endDate);
                }
            }
        }
    }

    @Override
    public void onSortSelected(Integer selectedSortId) {
        if (sortBottomSheet != null) {
            // The sheet closes before the reload; the id is one of the option values 2, 1 or 3.
            sortBottomSheet.dismiss();
        }
        sortOrders(selectedSortId);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean isFirstRun) {
        if (youTubePlayer == null) return;
        // The library sets this flag when the player is restored from saved state, and then play()
        // resumes what the player already holds; otherwise videoId is cued and playback starts in
        // onLoaded. The player is kept in the field either way so closing the panel can pause and
        // release it.
        if (isFirstRun) {
            this.youtubePlayer = youTubePlayer;
            youTubePlayer.setShowFullscreenButton(false);
            youTubePlayer.play();
        } else {
            this.youtubePlayer = youTubePlayer;
            youTubePlayer.setShowFullscreenButton(false);
            youTubePlayer.cueVideo(videoId);
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onLoaded(String s) {
                    youTubePlayer.play();
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {

                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onVideoStarted() {

                }

                @Override
                public void onVideoEnded() {

                }
            });

        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Errors the user can recover from show the library's error dialog with request code 1;
        // any other error is shown as a long toast.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format("There was an error initializing the YoutubePlayer (%1$s)", youTubeInitializationResult.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
