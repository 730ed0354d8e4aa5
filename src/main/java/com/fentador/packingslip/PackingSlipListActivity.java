/*
 * Shows a paged, searchable list of packing slips fetched from the server and lets the user create
 * or open slips, delete them, print them to PDF or web print, export Excel, or hand selected slips
 * to the invoice screen. onCreate binds views and calls setupViews, which reads preferences and
 * intent extras to choose between the plain list, single-pick, multi-pick, order-scoped and
 * white-label modes, and then makes the first loadPackingSlips call. Each response fills
 * packingSlips and the adapter, and lastResponse keeps the page data that onLoadMoreRequested
 * sends to fetch the next page. Selection lives both in each row model's check flag and in
 * selectedSlips, and getSelectedIds turns them into the comma-separated id string used by delete,
 * print, Excel and the done button. searchQuery is passed to most reloads, organizationId and the
 * stored sort type are read by every list request, and startDate/endDate feed only the Excel
 * export.
 */
package com.fentador.packingslip;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnItemLongClickListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.adapter.PackingSlipAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DeleteMultiplePackingSlipRequest;
import com.fentador.api.request.PrintMultiplePackingSlipExcelRequest;
import com.fentador.api.request.PrintMultiplePackingSlipRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.invoice.CreateInvoiceActivity;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.kotlinUtilsExtension.SortBottomSheet;
import com.fentador.logging.Logger;
import com.fentador.model.MenuModel;
import com.fentador.model.OfficeModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.UnitsMaster;
import com.fentador.organization.OfficeSelectionDialog;
import com.fentador.organization.ResultListener;
import com.fentador.organization.OfficeSelectionListener;
import com.fentador.profile.EditProfileActivity;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces itself so it can pass this to the swipe layout, the adapter's
 * load-more, the date picker, the options popup, the sort sheet, the office dialog and the YouTube
 * fragment; each of those callbacks lands back in this class and works on the shared fields below.
 */
public class PackingSlipListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener, OnItemDeleteListener, JobslipActionListener, DatePickerDialog.OnDateSetListener, OnSelectionListener, OfficeSelectionListener, OnItemLongClickListener, SortBottomSheet.SortListener, YouTubePlayer.OnInitializedListener {



    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;


    @BindView(R.id.txt_error)
    TextView txtError;

    @BindView(R.id.progress)
    ProgressBar progress;

    /**
     * Pull-to-refresh calls onRefresh; every list response turns its spinner off.
     */
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Extended floating button that shrinks to an icon on downward scroll and when search opens,
     * and extends again on upward scroll or when search closes; its visibility also follows the
     * packingslip can_add right.
     */
    @BindView(R.id.btn_add)
    ExtendedFloatingActionButton btnAdd;

    /**
     * Its label becomes the convert-to-invoice text once a row is selected in plain list mode;
     * setDoneButtonVisible keeps it hidden in white-label mode.
     */
    @BindView(R.id.btn_done)
    Button btnDone;

    @BindView(R.id.lnr_btn_add)
    LinearLayout lnr_btnAdd;

    @BindView(R.id.card_report_filter)
    CardView cardReportFilter;

    @BindView(R.id.img_down_arrow)
    LinearLayout imgDownArrow;

    @BindView(R.id.edt_Office)
    EditText edtOffice;

    @BindView(R.id.rel_office_filter)
    RelativeLayout relOfficeFilter;

    @BindView(R.id.lnr_bottom)
    LinearLayout lnrBtm;

    @BindView(R.id.lnr_tutorials)
    RelativeLayout lnrTutorials;

    @BindView(R.id.txt_tutorial_title)
    TextView txtTutorialTitle;

    @BindView(R.id.lnr_filter)
    LinearLayout lnrFilter;

    LinearLayout lnrSort;
    AppCompatImageView lnrSortImg;
    /**
     * Created on the first successful list response and reused afterwards, so code that can run
     * earlier has to check it for null.
     */
    private PackingSlipAdapter adapter;
    /**
     * True while a list request is in flight; it goes back to false only when that request's
     * response, error or success, arrives.
     */
    private boolean isLoading;
    /**
     * Most recent list response; its page block, the next page number and datetime, is what the
     * next load-more request sends.
     */
    private BaseResponse lastResponse;
    private Dialog loadingDialog;
    /**
     * Rows of the first page are added here and this list is handed to the adapter; a refresh
     * clears and refills it, and its size decides between showing the list and the empty state.
     */
    private List<PackingSlipModel> packingSlips = new ArrayList<>();
    /**
     * Rows the user has checked in selection mode, holding the same model objects as the adapter
     * so their check flags stay in step; replaced with a new empty list whenever selection mode
     * ends.
     */
    private List<PackingSlipModel> selectedSlips = new ArrayList();
    /**
     * Set when a screen opened with request code 21 returns RESULT_OK, so that leaving this screen
     * reports RESULT_OK to its own caller.
     */
    private boolean hasResultChanged;
    /**
     * Id of the order whose slips are listed, with "0" meaning no order; it is sent with every
     * non-white-label list request.
     */
    private String orderId = "0";
    /**
     * Id from the extra_id intent extra; list requests carry it only while isFromExtra is true and
     * send "0" otherwise.
     */
    private String extraId = "";
    /**
     * Comma-separated numbers of the checked slips, rewritten as a side effect of each
     * getSelectedIds call.
     */
    private String selectedNumbers = "";
    /**
     * Current search text; loads send it trimmed and only when it is longer than one character.
     */
    private String searchQuery = "";
    /**
     * Debounce timer for search; a cancelled java.util.Timer cannot schedule again, so
     * scheduleSearch creates a new one after each cancel.
     */
    private Timer searchTimer = new Timer();
    /**
     * True when the screen was opened with a non-empty extra_id; hides the bottom bar and makes
     * list requests carry extraId.
     */
    private boolean isFromExtra = false;
    /**
     * Set just before an Excel download starts so onActionResult shares the file as Excel instead
     * of opening it as a PDF; cleared after each result.
     */
    private boolean pendingFileOpen = false;
    private String extraName = "";
    /**
     * Copied from the first slip in selectedSlips by getSelectedIds and passed on to the invoice
     * screen.
     */
    private String customerName = "", customerOrgId = "";
    /**
     * Excel export range in the dd MMM, yyyy text form used by sdf, or empty for no range;
     * showDateRangePicker turns these into millisecond strings only while it runs.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Date field of the Excel options dialog; onDateSet writes the chosen range into it as
     * start-end.
     */
    private EditText dateRangeEdit;
    private String savedDateRangeEnd = "";
    private String savedDateRange = "";
    /**
     * Same pattern as the one given to AppUtils.formatDateToMillis, so display strings and
     * millisecond strings convert back and forth; it uses the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
    /**
     * When true, taps check or uncheck rows instead of opening them, and the options popup gains
     * the web print entry.
     */
    private boolean isSelectionMode;

    @BindView(R.id.relVideo)
    public RelativeLayout relVideo;

    @BindView(R.id.imgCloseVideo)
    AppCompatImageView imgCloseVideo;

    @BindView(R.id.img_filter)
    AppCompatImageView imgFilter;

    @BindView(R.id.txt_video_title)
    TextView txtVideoTitle;
    @BindView(R.id.lnr_report_insights)
    LinearLayout lnrReportInsights;

    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;

    /**
     * Single-pick mode from the extra_show extra: a tap marks one row and onDoneClick returns that
     * row's id and number to the caller.
     */
    private boolean isSelectOnly;
    /**
     * Read from preferences in setupViews; hides the create, menu and done controls and switches
     * loads to the white-label endpoint.
     */
    private boolean isWhiteLabel = false;
    /**
     * Multi-pick mode from extra_multiple_selection, read only when extra_id is present; rows
     * listed in extra_is_ids start checked and onDoneClick returns the checked ids.
     */
    private boolean isMultiSelect = false;
    private boolean isTaxInvoiceOnly = false;
    /**
     * Office ids picked in the office dialog, sent with list and Excel requests; empty until a
     * non-empty pick arrives.
     */
    private String organizationId = "";
    /**
     * Offices passed in extra_office_data, rebuilt by setupViews through prependAllOption and
     * shared with the office dialog and the insights screen.
     */
    private ArrayList<OfficeModel> officeList = new ArrayList();

    /**
     * Ids from extra_is_ids split on commas; Arrays.asList gives a fixed-size list, and
     * restoreSelectedItems only reads it.
     */
    private List<String> selectedIdList = new ArrayList<>();
    /**
     * Order passed in extra_data; when set, the create button opens CreatePackingSlipActivity for
     * this order instead of the direct create screen.
     */
    private OrderModel orderModel;
    private PopupWindow optionsPopup;
    /**
     * Entries of the options popup, rebuilt by updateMenuItems before each show.
     */
    private ArrayList<MenuModel> menuModels = new ArrayList<>();
    /**
     * Filled from a request code 44 result; in this class they only decide whether the filter icon
     * shows its selected form.
     */
    private ArrayList<UnitsMaster> selectedUnits = new ArrayList<>();
    private ArrayList<UnitsMaster> selectedJobNumbers = new ArrayList<>();
    /**
     * One sort sheet reused on every open; the isAdded check in the filter click keeps it from
     * being shown twice.
     */
    private SortBottomSheet sortSheet = new SortBottomSheet();

    /**
     * Fetches the next page only when no request is running and the last response says another
     * page exists; in every other case load-more is ended and switched off.
     */
    @Override
    public void onLoadMoreRequested() {
        if(!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadPackingSlips(searchQuery,lastResponse.getPage().getNextPage(),lastResponse.getPage().getDatetime(),false);
            return;
        }
        clearAdapterSelection();
    }

    /**
     * Opens the range picker preloaded with the current range. Each stored date is turned into a
     * millisecond string and put in a Calendar; a missing start defaults to 30 days before today
     * and a missing end to today. After the dialog is shown both fields go back to display text,
     * or both are cleared if either was empty.
     */
    private void showDateRangePicker(final EditText dateRangeEdit) {
        Calendar cl = Calendar.getInstance();
        if(!StringUtils.isEmpty(startDate)) {
            startDate = AppUtils.formatDateToMillis("dd MMM, yyyy", startDate);
            Date date = new Date();
            try {
                // Formatting and parsing again with sdf keeps only day, month and year, so the
                // picker starts at midnight of that day; a parse failure falls back to now.
                date = sdf.parse(sdf.format(Long.parseLong(startDate)));
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
            cl.setTime(date);
        }
        else {
            cl.add(Calendar.DAY_OF_MONTH,-30);
        }
        Logger.logErrorTrace("startCl = "+cl);
        Calendar cl1 = Calendar.getInstance();
        if(!StringUtils.isEmpty(endDate)) {
            endDate = AppUtils.formatDateToMillis("dd MMM, yyyy", endDate);
            Date date = new Date();
            try {
                date = sdf.parse(sdf.format(Long.parseLong(endDate)));
            } catch (ParseException e) {
                date = new Date();
                e.printStackTrace();
            }
            cl1.setTime(date);
        }
        new DatePickerDialog();
        // onDateSet adds 1 to the month it gets back, matching the zero-based Calendar months
        // passed here.
        DatePickerDialog.newInstance(this, cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DAY_OF_MONTH), cl1.get(Calendar.YEAR), cl1.get(Calendar.MONTH), cl1.get(Calendar.DAY_OF_MONTH))
                .show(getSupportFragmentManager(), "Datepickerdialog");

        // Undoes the millisecond conversion above; if only one end was set, both are cleared, so a
        // half range never survives this method.
        if(!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            startDate = sdf.format(Long.parseLong(startDate));
            endDate = sdf.format(Long.parseLong(endDate));
        } else {
            startDate = "";
            endDate = "";
        }
    }

    /**
     * Each end is built as d-M-yyyy text from the zero-based month (month index 2 becomes 3),
     * converted to dd MMM, yyyy, and then to milliseconds so the two ends can be compared as
     * numbers.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart,
                  int dayStart, int yearEnd, int monthEnd,
                  int dayEnd) {
        String startDateMilis = AppUtils.formatDateToMillis("dd MMM, yyyy",StringUtils.convertDateFormat(dayStart+"-"+(monthStart+1)+"-"+yearStart,"dd-MM-yyyy","dd MMM, yyyy"));
        String endDateMilis = AppUtils.formatDateToMillis("dd MMM, yyyy",StringUtils.convertDateFormat(dayEnd+"-"+(monthEnd+1)+"-"+yearEnd,"dd-MM-yyyy","dd MMM, yyyy"));
        // A start later than the end is rejected with a snackbar and the previous range is kept.
        if (Long.parseLong(startDateMilis) > Long.parseLong(endDateMilis)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_date_range)
                    , "", 3, null,false);
            return;
        }
        startDate = sdf.format(Long.parseLong(startDateMilis));
        endDate = sdf.format(Long.parseLong(endDateMilis));
        // Writes into the dialog's date field, which stays null until showPrintOptions has run.
        if(dateRangeEdit != null && !StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate))
            dateRangeEdit.setText(startDate + "-" + endDate);
    }


    /**
     * Asks for confirmation first; expired users are stopped by handleExpiredUser before any
     * dialog appears.
     */
    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        if(!AppUtils.handleExpiredUser(this)) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:

                            dialog.dismiss();
                            // The selection is checked again at confirm time, and nothing is sent
                            // when no checked row remains.
                            if(getSelectedIds().length() > 0) {
                                deleteSelectedSlips();
                            }
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_multiple_packing_slip), getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true);

        }
    }

    /**
     * Swaps the toolbar for the search bar, shrinks the add button and opens the keyboard on the
     * focused search field.
     */
    @Override
    public void onSearchClick() {
        super.onSearchClick();
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        btnAdd.shrink();
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    public void onInfoClick() { // the search icon (img_info_right_menu)
        onSearchClick();
    }

    @Override
    public void onSearchOpened() {
        searchLayout.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Pull-to-refresh handler, also called after a PDF download starts. It leaves selection mode,
     * drops the selected list, rebuilds the normal menu and reloads page one with the current
     * search; multi-pick mode then hides the bottom bar and done button and shows the filter card
     * and add button again.
     */
    @Override
    public void onRefresh() {
        isSelectionMode = false;
        selectedSlips = new ArrayList<>();
        setShareVisible(false);
        setDeleteVisible(false);
        updateMenuItems(false);
        loadPackingSlips(searchQuery, null, null, true);
        lnrBtm.setVisibility(isWhiteLabel ? View.GONE : View.VISIBLE);
        if(isMultiSelect) {
            lnrBtm.setVisibility(View.GONE);
            setDoneButtonVisible(false);
            cardReportFilter.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the query, hides the keyboard, animates the toolbar back to action bar height over
     * 400 ms and hides the search bar before the close callback runs.
     */
    private void resetSearch() {
        searchEdit.setText("");
        updateSearchClearState("");
        StringUtils.hideKeyboard(this);
        AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this), null);
        searchLayout.setVisibility(android.view.View.GONE);
        onSearchClosed();
    }

    @Override
    public void onVoiceSearchClick() {
        // Request code 100 must match the case in onActivityResult, which puts the first
        // recognised phrase into the search field.
        final int SPEECH_REQUEST_CODE = 100;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (ActivityNotFoundException a) {
            // no speech recognizer available on this device
        }
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // Restores the full add button that onSearchClick shrank.
        btnAdd.extend();
        if(searchQuery.equalsIgnoreCase(searchQuery)) {
            return;
        }

        searchQuery = "";
        loadPackingSlips(searchQuery,null,null,true);

    }

    /**
     * Text equal to the last query, ignoring case, returns at once so no new search starts. Text
     * over one character is searched after the debounce, and one character or less schedules an
     * empty search so the full list returns. Example: "a" schedules "", "ab" schedules "ab", and
     * "a " passes the length test but is trimmed to one character and sent as empty.
     */
    @Override
    public String onSearchTextChanged(String text) {
        updateSearchClearState(text);
        if(searchQuery.equalsIgnoreCase(text)) {
            return text;
        }

        searchQuery = text;

        if(!StringUtils.isEmpty(text) && text.length() > 1) {
            scheduleSearch(text);
        } else if(text.trim().length() <= 1) {
            scheduleSearch("");
        }

        return text;
    }

    /**
     * The share icon shows a print glyph; it prints the checked slips to PDF with
     * share-after-download on and the default option, and does nothing in white-label mode, for
     * expired users or with no checked slip.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        if(!isWhiteLabel && !AppUtils.handleExpiredUser(this) && getSelectedIds().length() > 0) {
            AppUtils.logEventWithParam(this, "print_pdf_dilvery_challan", "Delivery Challan", "DC print");
            printPdf(true, true, 0);
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Both paths use request code 21, so a successful create reloads the list and sets
     * hasResultChanged.
     */
    public void addPackingSlipClick(View view) {
        if (!AppUtils.handleExpiredUser(this)) {
            if(orderModel != null) {
                Intent i = new Intent(this, CreatePackingSlipActivity.class);
                i.putExtra("extra_data", orderModel);
                startActivityForResult(i, 21);
            } else {
                AppUtils.logEventWithParam(this,"create_dilvery_challan","Create DC","create DC click");

                Intent i = new Intent(PackingSlipListActivity.this, CreateDirectPackingSlipActivity.class);
                i.putExtra("extra_show", true);
                i.putExtra("extra_is_order", true);
                i.putExtra("extra_is_from_connection", isWhiteLabel);
                startActivityForResult(i, 21);
            }
        }
    }
    /**
     * Acts only on RESULT_OK: 21 from create or detail screens reloads page one, 100 from speech
     * fills the search field, 43 from the invoice screen shows the returned extra_title in an
     * error dialog, and 44 stores the filter lists, updates the filter icon and reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 21:
                    hasResultChanged = true;
                    loadPackingSlips(searchQuery, null, null, true);
                    break;
                case 100:
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Recognizer results are ordered by confidence, so only the first one is used.
                    searchEdit.setText(result.get(0));
                    searchEdit.setSelection(searchEdit.getText().toString().length());
                    break;
                case 43:
                    if(data != null) {
                        showErrorDialog(data.getStringExtra("extra_title"));
                    }
                    break;
                case 44:
                    String tmpOrgId = data.getStringExtra("extra_org_id");
                    String selOrgId = data.getStringExtra("extra_job_id");
                    selectedUnits = data.getSerializableExtra("extra_pcs") != null
                            ? (ArrayList<UnitsMaster>) data.getSerializableExtra("extra_pcs") : new ArrayList<UnitsMaster>();
                    selectedJobNumbers = data.getSerializableExtra("extra_job_no") != null
                            ? (ArrayList<UnitsMaster>) data.getSerializableExtra("extra_job_no") : new ArrayList<UnitsMaster>();
                    // The filter icon takes its selected form when either list has items.
                    if ((selectedUnits == null || selectedUnits.isEmpty())
                            && (selectedJobNumbers == null || selectedJobNumbers.isEmpty()))
                        imgFilter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_filter_dark));
                    else
                        imgFilter.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_filter_dark_selected));

                    loadPackingSlips(searchQuery, null, null, true);
                    break;
            }
        }
    }

    private void showErrorDialog(String strMessage) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        dialog.dismiss();
                        break;
                }
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.error), strMessage, getString(R.string.ok), "", dialogClickListener, true, true);
    }

    /**
     * Each press closes one layer in this order: selection mode, then the open search bar, then
     * the tutorial video, and only then the screen itself, which reports RESULT_OK if a child
     * screen changed data.
     */
    @Override
    public void onBackPressed() {
        if(isSelectionMode) {
            isSelectionMode = false;
            clearSelectedItems();
            updateMenuItems(false);
            setShareVisible(false);

            cardReportFilter.setVisibility(android.view.View.VISIBLE);
            btnAdd.setVisibility(android.view.View.VISIBLE);
            lnrBtm.setVisibility(android.view.View.GONE);

        } else if(searchLayout.getVisibility() == android.view.View.VISIBLE) {
            resetSearch();
        }
        else if(relVideo.getVisibility() == android.view.View.VISIBLE) {
            // The player is paused and released before the view is hidden so playback stops with
            // it.
            if(youTubePlayer != null) {
                youTubePlayer.pause();
                youTubePlayer.release();
            }
            relVideo.setVisibility(android.view.View.GONE);
            cardReportFilter.setVisibility(android.view.View.VISIBLE);
            btnAdd.setVisibility(AppUtils.hasUserRight("packingslip","can_add") ?
                    View.VISIBLE : android.view.View.GONE);
        }
        else if(hasResultChanged) {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must follow setContentView, and setupViews runs last because it uses the bound
        // views and starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_challan_list);
        ButterKnife.bind(this);
        bindViews();

        setTitleText(getString(R.string.menu_packingslip));

        setBackArrowIcon();
        bindErrorViews();
        bindSearchViews();

        // isWhiteLabel still holds its default false here; setupViews repeats this call after
        // reading the real value from preferences.
        setRightMenuVisible(isWhiteLabel ? false : true);
        setInfoIcon(R.drawable.ic_search_white_24dp_selector);
        setInfoVisible(true);
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);
        setShareIcon(R.drawable.ic_print_black_24dp);
        setupViews();
    }

    @Override
    public void onCancel2() {
        // Shows the download error snackbar.
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error)
                , "", 1, null,false);
    }

    @Override
    public void onActionResult(final String filePath, boolean isOpen) {
        // When pendingFileOpen is set the file came from printExcel and is shared as Excel,
        // otherwise it is opened as a PDF; with isOpen false a success snackbar comes first and
        // the file is opened as a PDF.
        if(isOpen) {
            if(pendingFileOpen) {
                AppUtils.shareExcel(this, filePath, "Delivery Challan");
            }
            else {
                AppUtils.logEventWithParam(this,"share_pdf_dilvery_challan","Delivery Challan","share DC pdf");
                AppUtils.openPdf(this, filePath);
            }
        }
        else {
            AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, getString(R.string.download_successfully)
                    , "", 2, null,false);
            AppUtils.openPdf(this, filePath);
        }
        // Cleared every time so the next PDF is not treated as an Excel file.
        pendingFileOpen = false;
    }


    /**
     * Sends the checked ids for deletion; on success the checked rows are removed locally instead
     * of reloading, the server's message is shown and selection mode ends.
     */
    private void deleteSelectedSlips() {
        if(!StringUtils.isNetworkAvailable(PackingSlipListActivity.this)) {
            AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, getString(R.string.error_internet)
                    , "", 1, null,false);
            return;
        }
        setLoading(true);
        ApiClient.enqueue("delete_packing_slip", JobCardApplication.getApiClient().deleteMultiplePackingSlip(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                buildDeleteRequest()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                setLoading(false);

                if (errorResponse != null) {
                    AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, errorResponse.getMessage()
                            , "", 1, null,false);
                    return;
                }

                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());

                    try {
                        JSONObject obj=new JSONObject(baseResponse.getData().toString());
                        // Rows are removed through the iterator, since removing from the list
                        // inside a for-each loop would throw ConcurrentModificationException.
                        for (Iterator<PackingSlipModel> iter = adapter.getData().iterator(); iter.hasNext(); ) {
                            PackingSlipModel orderModel = iter.next();
                            if (orderModel.isCheck()) {
                                iter.remove();
                            }
                        }

                        AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, " "+obj.optString("message")
                                , "", 2, null,false);
                        adapter.notifyDataSetChanged();
                        isSelectionMode = false;
                        selectedSlips = new ArrayList<>();
                        setShareVisible(false);
                        setDeleteVisible(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, getString(R.string.something_went_wrong)
                            , "", 1, null,false);
                }
            }
        });
    }

    /**
     * The ids come from getSelectedIds, so building the request also refreshes customerOrgId,
     * customerName and selectedNumbers.
     */
    private DeleteMultiplePackingSlipRequest buildDeleteRequest() {
        return new DeleteMultiplePackingSlipRequest(getSelectedIds(), 1);
    }

    /**
     * Builds the comma-separated ids of checked slips in selectedSlips and, as side effects, sets
     * selectedNumbers and copies the first slip's customer id and name, so callers must call it
     * before reading those fields. A comma follows each checked item that is not last in the list,
     * so an unchecked last item leaves one trailing comma, which is cut. Example: A and B checked
     * and C unchecked gives A,B, and then A,B. An empty selection gives an empty string and leaves
     * the customer fields unchanged.
     */
    private String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        StringBuilder numbers = new StringBuilder();
        if(selectedSlips != null && selectedSlips.size() > 0) {
            for(int i=0;i<selectedSlips.size();i++) {
                PackingSlipModel order = selectedSlips.get(i);
                customerOrgId = selectedSlips.get(0).getCustomerOrgId();
                customerName = selectedSlips.get(0).getCustomerName();
                if(order.isCheck()) {
                    ids.append(order.getPackingslipId());
                    numbers.append(order.getPackingslipNumber());

                    if(i < selectedSlips.size() - 1) {
                        ids.append(",");
                        numbers.append(",");
                    }
                }
            }
        }

        String strIds = ids.toString();

        if(!StringUtils.isEmpty(strIds) && strIds.endsWith(",")) {
            strIds = strIds.substring(0, strIds.length() - 1);
        }

        selectedNumbers = numbers.toString();

        if(!StringUtils.isEmpty(selectedNumbers) && selectedNumbers.endsWith(",")) {
            selectedNumbers = selectedNumbers.substring(0, selectedNumbers.length() - 1);
        }

        Logger.logErrorTrace("Ids " + strIds);
        return strIds;
    }

    /**
     * JSON body for the white-label list endpoint: profile id defaulting to 2, customer and agent
     * org ids from preferences, the trimmed query only when longer than one character, the
     * white-label flag as 1 or 0, and the stored sort type defaulting to 2.
     */
    private JsonObject buildSearchParams(String query) {
        JsonObject params = new JsonObject();
        params.addProperty("profile_id", PrefsStore.getInt2("profile_id", 2));
        params.addProperty("customer_org_id", PrefsStore.getString("customer_org_id", ""));
        params.addProperty("agent_org_id", PrefsStore.getString("agent_org_id", ""));
        params.addProperty("search_string", query.trim().length() > 1 ? query.trim() : "");
        params.addProperty("is_req_from_wl", isWhiteLabel ? 1 : 0);
        params.addProperty("filter_type", PrefsStore.getInt2("key_sort_delivery_challan", 2));
        return params;
    }

    /**
     * Unchecks every adapter row, redraws once, and starts a new empty selection list.
     */
    private void clearSelectedItems() {
        if(adapter != null && adapter.getData().size() > 0) {
            for(int i=0;i<adapter.getData().size();i++) {
                adapter.getData().get(i).setCheck(false);
            }
            adapter.notifyDataSetChanged();
        }
        selectedSlips = new ArrayList<>();
    }

    /**
     * After each load, puts the selected model objects back into the adapter wherever the ids
     * match, ignoring case, so rows reloaded from the server keep their check flags and stay the
     * same objects as in selectedSlips. The cost grows as rows times selected items.
     */
    public void syncSelectionWithList() {
        if(adapter == null)
            return;
        for(int i=0;i<adapter.getData().size();i++) {
            PackingSlipModel model = adapter.getData().get(i);
            for(int j=0;j<selectedSlips.size();j++) {
                if(selectedSlips.get(j).getPackingslipId().equalsIgnoreCase(model.getPackingslipId())) {
                    ((PackingSlipAdapter)adapter).getData().set(i, selectedSlips.get(j));
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onRetryClick(View view) {
        // The retry button doubles as the create button: its text is try_again after a failed load
        // and create_packing_slip after a successful one, and only the try_again text reloads.
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again)))
            loadPackingSlips(searchQuery, null, null, true);
        else if (!AppUtils.handleExpiredUser(this)) {
            AppUtils.logEventWithParam(this, "create_dilvery_challan", "Create DC", "create DC click");
            Intent i = new Intent(PackingSlipListActivity.this, CreateDirectPackingSlipActivity.class);
            i.putExtra("extra_show", true);
            i.putExtra("extra_is_order", true);
            i.putExtra("extra_is_from_connection", isWhiteLabel);
            startActivityForResult(i, 21);
        }
    }

    /**
     * Call when right menu button is clicked.
     */
    @Override
    public void onRightMenuClick(android.view.View view) {
        super.onRightMenuClick(view);

        // Rebuilds the entries for the current mode before showing the popup, since the selection
        // or the list may have changed since the last show.
        updateMenuItems(isSelectionMode);
        optionsPopup = DialogImageUtils.createSelectionPopup(view, menuModels, this, this);
        optionsPopup.showAtLocation(view, Gravity.END|Gravity.TOP, 80, 180);
        optionsPopup.showAsDropDown(view);
    }

    /**
     * Builds the popup entries; ids 1 to 5 are the indexes onItemLongClick acts on. Selection mode
     * gets all five, including web print. Otherwise Excel (3) needs a non-empty list and Delete
     * (4) needs a checked slip and the can_delete right, and the loop stops at the first entry
     * that fails, so when Excel is left out Delete is too. Example: an empty list gives only
     * recycle bin and PDF settings.
     */
    private void updateMenuItems(boolean isSelection) {
        menuModels = new ArrayList<>();
        int[] icons;
        String[] titles;
        int[] ids;
        if(isSelection) {
            icons = new int[]{R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu, R.drawable.ic_excel_menu,
                    R.drawable.ic_delete, R.drawable.ic_web_print_menu};
            titles = new String[]{getString(R.string.recycebin), getString(R.string.pdf_setting),
                    getString(R.string.generate_excel), getString(R.string.delete), getString(R.string.web_print)};
            ids = new int[]{1, 2, 3, 4, 5};
        } else {
            icons = new int[]{R.drawable.ic_recycle_bin_menu, R.drawable.ic_pdf_menu, R.drawable.ic_excel_menu,
                    R.drawable.ic_delete};
            titles = new String[]{getString(R.string.recycebin), getString(R.string.pdf_setting),
                    getString(R.string.generate_excel), getString(R.string.delete)};
            ids = new int[]{1, 2, 3, 4};
        }
        for(int i=0;i<titles.length;i++) {
            MenuModel model = new MenuModel();
            model.setTitle(titles[i]);
            model.setIcon(icons[i]);
            model.setId(ids[i]);
            if(isSelection) {
                menuModels.add(model);
            } else {
                if(model.getId() == 3 && AppUtils.isCollectionEmpty(packingSlips)
                        || model.getId() == 4 && (getSelectedIds().length() == 0 || !AppUtils.hasUserRight("packingslip", "can_delete"))) {
                    break;
                }
                menuModels.add(model);
            }
        }
        Logger.logErrorTrace("menuModelArrayList = " + menuModels.size());
    }

    @Override
    public void onItemLongClick(int index) {
        // Handles a popup pick by id after closing the popup: 1 and 2 open the recycle bin and PDF
        // settings for type 2, 3 exports Excel, going through the date options dialog when nothing
        // is selected, 4 confirms delete when a slip is checked, and 5 starts web print.
        if(optionsPopup != null) {
            optionsPopup.dismiss();
        }
        if(index == 1) {
            Intent intent = new Intent(PackingSlipListActivity.this, RecyclebinListActivity.class);
            intent.putExtra("extra_type", 2);
            startActivity(intent);
        } else if(index == 2) {
            Intent intent = new Intent(PackingSlipListActivity.this, PdfSettingActivity.class);
            intent.putExtra("extra_type", 2);
            startActivity(intent);
        } else if(index == 3) {
            if(!AppUtils.handleExpiredUser(PackingSlipListActivity.this)) {
                if(selectedSlips.isEmpty())
                    showPrintOptions(PackingSlipListActivity.this);
                else
                    printExcel();
            }
        } else if(index == 4) {
            if(getSelectedIds().length() > 0) {
                onDeleteClick();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_delivery_challan_selected)
                        , "", 3, null,false);
            }
        } else if(index == 5) {
            if(!AppUtils.handleExpiredUser(PackingSlipListActivity.this)) {
                // The first web print shows an info dialog; once key_pdf_web_print_options is
                // true, print goes straight to printWebPdf.
                boolean isAskedPdfWebPrintBefore = PrefsStore.getBoolean2("key_pdf_web_print_options", false);
                if(!isAskedPdfWebPrintBefore) {
                    DialogImageUtils.showDesignationInfoDialog(PackingSlipListActivity.this, this);
                }
                else {
                    printWebPdf();
                }
            }
        }
    }

    @Override
    public void onItemDeleted(int option) {
        // Prints the checked slips to PDF without share-after-download; option 1 sends the
        // non-default print option and any other value sends the default.
        if(!AppUtils.handleExpiredUser(this) && getSelectedIds().length() > 0) {
            printPdf(false, option != 1, 0);
        }
    }

    /**
     * Web print uses print type 1, for which the server's message is shown instead of a file being
     * downloaded.
     */
    private void printWebPdf() {
        if(getSelectedIds().length()>0) {
            AppUtils.logEventWithParam(PackingSlipListActivity.this, "print_web_pdf_dilvery_challan", "Delivery Challan", "DC web print");
            printPdf(false, true, 1);
        }
        else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.no_delivery_challan_selected)
                    , "", 3, null,false);
        }
    }

    @Override
    public void onItemSelected(int action) {
        // Only action 90 does anything here: it starts web print.
        if(action == 90) {
            printWebPdf();
        }
    }

    /**
     * Asks the server for a PDF of the checked slips after checking storage permission and
     * network. The request carries the ids, 1 or 0 for share-after-download, the option flag as
     * "0" for default or "1" otherwise, and the print type. On reply, web print with a message
     * shows that message, a file URL starts FileDownloader and then onRefresh leaves selection
     * mode and reloads, and anything else shows a generic error.
     */
    private void printPdf(boolean shareAfterDownload, boolean isDefaultOption, int printType) {
        if(!checkStoragePermission()) {
            return;
        }

        if(!StringUtils.isNetworkAvailable(PackingSlipListActivity.this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet)
                    , "", 1, null,false);
            return;
        }
        ApiClient.enqueue("print-Multiple orderslip", JobCardApplication.getApiClient().printMultiplePackingSlipDetail(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                new PrintMultiplePackingSlipRequest(getSelectedIds(), shareAfterDownload ? 1 : 0, 0,
                        isDefaultOption ? "0" : "1", printType)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                setLoading(false);

                if (errorResponse != null) {
                    AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, errorResponse.getMessage()
                            , "", 1, null,false);
                    return;
                }

                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());

                    try {
                        JSONObject obj=new JSONObject(baseResponse.getData().toString());

                        if(printType == 1 && obj.has("message")) {
                            AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, " "+obj.optString("message")
                                    , "", 2, null,false);
                        } else if(obj.has("fileUrl") && !StringUtils.isEmpty(obj.optString("fileUrl"))) {
                            new FileDownloader(PackingSlipListActivity.this,obj.optString("fileUrl"),
                                    PackingSlipListActivity.this, shareAfterDownload);
                            onRefresh();
                        } else {
                            AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, getString(R.string.something_went_wrong)
                                    , "", 1, null,false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, getString(R.string.something_went_wrong)
                            , "", 1, null,false);
                }
            }
        });
    }

    /**
     * Requests an Excel export with the checked ids, the optional date range, the role id and
     * organizationId, then downloads the file for sharing and leaves selection mode.
     */
    private void printExcel() {
        if(!checkStoragePermission()) {
            return;
        }

        if(!StringUtils.isNetworkAvailable(PackingSlipListActivity.this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet)
                    , "", 1, null,false);
            return;
        }
        setLoading(true);
        // One day, 24*60*60*1000 = 86,400,000 ms, is added to the end date's milliseconds so the
        // whole end day is included; an empty start or end is sent as an empty string.
        ApiClient.enqueue("print-Multiple packingSlip excel", JobCardApplication.getApiClient().printMultiplePackingSlipExcelDetail(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                new PrintMultiplePackingSlipExcelRequest(getSelectedIds(), !StringUtils.isEmpty(startDate) ? AppUtils.formatDateToMillis("dd MMM, yyyy", startDate) : "",
                        !StringUtils.isEmpty(endDate) ? String.valueOf(Long.parseLong(AppUtils.formatDateToMillis("dd MMM, yyyy",endDate)) + 24*60*60*1000) : "",
                        PrefsStore.getIntOrZero("key_role_id"), organizationId)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                setLoading(false);

                if (errorResponse != null) {
                    AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, errorResponse.getMessage()
                            , "", 1, null,false);
                    return;
                }

                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());

                    try {
                        JSONObject obj=new JSONObject(baseResponse.getData().toString());

                        if(obj.has("fileUrl") && !StringUtils.isEmpty(obj.optString("fileUrl"))) {
                            // Set before the download so onActionResult shares the result as
                            // Excel.
                            pendingFileOpen = true;
                            new FileDownloader(PackingSlipListActivity.this,obj.optString("fileUrl"),
                                    PackingSlipListActivity.this, true);

                            // Selection mode ends and every row is unchecked once the download has
                            // started.
                            isSelectionMode = false;
                            selectedSlips = new ArrayList<>();

                            setShareVisible(false);
                            setDeleteVisible(false);

                            lnrBtm.setVisibility(android.view.View.VISIBLE);

                            clearSelectedItems();

                        } else {
                            AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, getString(R.string.something_went_wrong)
                                    , "", 1, null,false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, getString(R.string.something_went_wrong)
                            , "", 1, null,false);
                }
            }
        });
    }

    /**
     * Excel options dialog: the date-range option needs a chosen range before Save, while the
     * other option clears startDate and endDate so no range is sent.
     */
    public void showPrintOptions(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_excel_print_options);

        RadioGroup rgPrintOptions = (RadioGroup) dialog.findViewById(R.id.rg_print_options);
        dateRangeEdit = dialog.findViewById(R.id.edt_date);
        TextInputLayout inputDate = dialog.findViewById(R.id.input_date);
        Button btnSave = dialog.findViewById(R.id.btn_save);
        Button btnCancel =  dialog.findViewById(R.id.btn_cancel);
        AppCompatImageView imgClose = dialog.findViewById(R.id.img_close);

        dialog.show();

        // One-element array so the lambdas below can change it; 1 means date range, 2 the other
        // option, and it starts at 1.
        final int[] selectedId = {1};
        rgPrintOptions.setOnCheckedChangeListener((group, checkedId) -> {
            // find which radio button is selected
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            if (null != radioButton) {
                // Options are told apart by comparing the button text with the select_date string.
                if (radioButton.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.select_date))) {
                    selectedId[0] = 1;
                    inputDate.setVisibility(View.VISIBLE);
                } else {
                    selectedId[0] = 2;
                    startDate = "";
                    endDate = "";
                    inputDate.setVisibility(View.GONE);
                }
            }
        });

        dateRangeEdit.setOnClickListener(v -> {
            showDateRangePicker(dateRangeEdit);
        });

        btnSave.setOnClickListener(v -> {
            // In date mode an empty field shows an error and keeps the dialog open; otherwise the
            // export runs and the dialog closes.
            if (selectedId[0] == 1 && StringUtils.isEmpty(dateRangeEdit.getText().toString())) {
                inputDate.setErrorEnabled(true);
                inputDate.setError(getString(R.string.error_date_msg));
                return;
            } else if (selectedId[0] == 1) {
                inputDate.setErrorEnabled(false);
                inputDate.setError(null);
            }

            printExcel();
            dialog.dismiss();
        });

        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        imgClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }


    /**
     * Checks that every selected slip has the same non-empty customer org id, comparing each pair
     * ignoring case; an empty selection or any mismatch shows a snackbar and gives false. Example:
     * org ids 7 and 7 pass, while 7 and 9, or 7 and empty, fail.
     */
    private boolean isSameCustomerSelected() {
        boolean isSameCustomerSelected = false;
        if(selectedSlips != null && selectedSlips.size() > 0) {
            isSameCustomerSelected = true;
            for(int i=0;i<selectedSlips.size();i++)
                for(int j=0;j<selectedSlips.size();j++) {
                    if(StringUtils.isEmpty(selectedSlips.get(i).getCustomerOrgId()) ||
                            StringUtils.isEmpty(selectedSlips.get(j).getCustomerOrgId()) ||
                            !selectedSlips.get(i).getCustomerOrgId().equalsIgnoreCase(selectedSlips.get(j).getCustomerOrgId())) {
                        AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, "Selected Delivery Challan should be of the same customer."
                                , "", 1, null,false);
                        isSameCustomerSelected = false;
                        break;
                    }
                }
        }else {
            AppUtils.showSnackbar(PackingSlipListActivity.this, lnrMain, "No Delivery Challan selected."
                    , "", 1, null,false);
        }

        return isSameCustomerSelected;
    }


    /**
     * Loads one page of slips: nextPage and dateTime are null for page one, and isRefresh true
     * replaces the list while false appends. The empty-state texts are prepared before the request
     * and appear only if the list ends up empty.
     */
    void loadPackingSlips(String query,Long nextPage, Long dateTime,boolean isRefresh) {
        // Connectivity is checked only for refreshes; a load-more request is sent even while
        // offline.
        if(!StringUtils.isNetworkAvailable(PackingSlipListActivity.this)  && isRefresh) {
            showNoConnectivity();
            return;
        }
        // A white-label account whose verify status is 0 gets the empty state and no request at
        // all.
        if (isWhiteLabel && PrefsStore.getInt2("is_verify_status", 0) == 0) {
            showErrorState(getString(R.string.no_packing_slip_found), "", R.drawable.ic_packing_blank_state, "");
            progress.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            errorLayout.setVisibility(View.VISIBLE);
            setLoading(false);
            retryButton.setVisibility(View.GONE);
            setInfoVisible(false);
            return;
        } else if (isWhiteLabel) {
            btnAdd.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            showErrorState(getString(R.string.no_packing_slip_found), "", R.drawable.ic_packing_blank_state, "");
        } else if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnAdd.setVisibility(View.GONE);
            showErrorState(getString(R.string.no_packing_slip_found), "", R.drawable.ic_packing_blank_state, getString(R.string.try_again));
        } else {
            retryButton.setVisibility(View.GONE);
            showErrorState(getString(R.string.lets_create_your_first), getString(R.string.delivery_challan_now), R.drawable.ic_packing_blank_state, "");
            txtError.setText(TextUtils.concat(AppUtils.buildColoredSpan(this,
                    getResources().getString(R.string.lets_create_your_first),
                    R.color.colorAccent,
                    DialogImageUtils.createHindVadodaraSpan(PackingSlipListActivity.this,1))));
            errorMessageText.setText(TextUtils.concat(AppUtils.buildColoredSpan(this,
                    getResources().getString(R.string.delivery_challan_now),
                    R.color.colorAccent,
                    DialogImageUtils.createHindVadodaraSpan(PackingSlipListActivity.this,3))));
        }

        // Load-more is switched off during a refresh so no next-page request runs alongside it.
        if(adapter != null && isRefresh) {
            adapter.setEnableLoadMore(false);
        }
        // This blocks onLoadMoreRequested() from requesting another page until the response arrives.
        isLoading = true;

        Logger.logErrorTrace("organizationIds = "+organizationId);
        // The blocking dialog shows only for refreshes while the inline progress bar is hidden; a
        // debounced search has already shown that bar, so it gets no dialog.
        setLoading(isRefresh && progress.getVisibility() == android.view.View.GONE);
        // White-label accounts use their own endpoint with a JSON body; the other call sends the
        // order id, trimmed query, page and datetime, extraId or "0", role id, organizationId,
        // sort type and, in multi-pick mode, the tax-invoice flag.
        ApiClient.enqueue("get_packing_slip", isWhiteLabel ?
                JobCardApplication.getApiClient().getPackingSlipsWhiteLabelApp(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"), nextPage, dateTime,buildSearchParams(query)) :
                JobCardApplication.getApiClient().getPackingSlipsList(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        orderId, (query.trim().length() > 1) ? query.trim() : "", nextPage, dateTime, isFromExtra ? extraId : "0", 0L, 0l,
                        PrefsStore.getIntOrZero("key_role_id"), organizationId, PrefsStore.getInt2("key_sort_delivery_challan", 2)
                        , isMultiSelect ? (isTaxInvoiceOnly ? "1" : "0") : "", ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                setLoading(false);
                progress.setVisibility(android.view.View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // On error, rows already shown stay visible and load-more stops; only an empty
                // list gets the error message and a try-again button, or no button in white-label
                // mode.
                if (errorResponse != null) {
                    isLoading = false;
                    if(adapter != null) {
                        adapter.setEnableLoadMore(false);
                    }
                    if(packingSlips.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        return;
                    }

                    txtError.setText(errorResponse.getMessage());
                    if (isWhiteLabel) {
                        retryButton.setVisibility(View.GONE);
                    } else {
                        retryButton.setText(getString(R.string.try_again));
                    }
                    errorLayout.setVisibility(packingSlips.size() > 0 ? android.view.View.GONE : android.view.View.VISIBLE);
                    return;
                }else{
                    errorLayout.setVisibility(View.GONE);
                }

                // Stored even when the reply or its data is null, so load-more decisions always
                // use the latest reply.
                lastResponse = baseResponse;
                ArrayList<PackingSlipModel> packingSlipModels = new ArrayList<>();
                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());

                    try {
                        JSONArray arr=new JSONArray(baseResponse.getData().toString());
                        setDoneButtonVisible(false);
                        for(int i=0;i<arr.length();i++) {
                            // Each element goes through Gson; a JSONException on any element skips
                            // the rest, and nothing from this page is added.
                            PackingSlipModel modelClass=new Gson().fromJson(arr.getJSONObject(i).toString(), PackingSlipModel.class);
                            packingSlipModels.add(modelClass);
                        }

                        // The first reply creates the adapter over packingSlips; if the list
                        // belongs to an order and comes back empty, the screen returns RESULT_OK
                        // and closes.
                        if(adapter == null) {
                            packingSlips.addAll(packingSlipModels);
                            adapter = new PackingSlipAdapter(PackingSlipListActivity.this,packingSlips);
                            adapter.setSummaryMode(isWhiteLabel);
                            adapter.setShowDetails(isMultiSelect);
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(PackingSlipListActivity.this, mRecyclerView);
                            adapter.setEnableLoadMore(true);
                            // Keeps load-more open when the reply has page data, and ends it
                            // otherwise.
                            if(lastResponse == null || lastResponse.hasPage()) {
                                adapter.loadMoreComplete();
                            }
                            else {
                                clearAdapterSelection();
                            }
                            if(packingSlips.size() == 0 && !StringUtils.isEmpty(orderId) && !orderId.equalsIgnoreCase("0")) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                        else {
                            // Later replies either replace everything on a refresh or append a
                            // page.
                            if(isRefresh) {
                                adapter.getData().clear();
                                packingSlips.clear();
                                packingSlips.addAll(packingSlipModels);
                                adapter.setNewData(packingSlipModels);
                            }
                            else {
                                adapter.addData((Collection<PackingSlipModel>) packingSlipModels);
                            }
                            // Load-more ends only when the page data gives next page 0; a reply
                            // without page data keeps it open.
                            if(lastResponse == null || !lastResponse.hasPage() || lastResponse.getPage().getNextPage() != 0) {
                                adapter.loadMoreComplete();
                            }
                            else {
                                clearAdapterSelection();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                isLoading = false;
                // The retry button turns into the create button, and the empty-state texts are
                // chosen for an empty result: search-specific text when the query is longer than
                // one character, plain text for white-label and multi-pick, and the coloured
                // first-create prompt when the user may add slips.
                retryButton.setText(getString(R.string.create_packing_slip));
                if(query.trim().length() > 1) {
                    if(!isWhiteLabel && !isMultiSelect) {
                        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
                            showErrorState(getString(R.string.no_packing_slip_found), getString(R.string.search_by_packing_slip), R.drawable.ic_packing_blank_state, getString(R.string.try_again));
                        } else {
                            retryButton.setVisibility(View.GONE);
                            showErrorState(getString(R.string.no_packing_slip_found), getString(R.string.search_by_packing_slip), R.drawable.ic_packing_blank_state, getString(R.string.create_packing_slip));
                        }
                    }
                    else {
                        retryButton.setVisibility(View.GONE);
                        showErrorState(getString(R.string.no_packing_slip_found), getString(R.string.search_by_packing_slip), R.drawable.ic_packing_blank_state, "");
                    }
                }
                else {
                    if(isWhiteLabel || isMultiSelect) {
                        retryButton.setVisibility(View.GONE);
                        showErrorState(getString(R.string.no_packing_slip_found), "", R.drawable.ic_packing_blank_state, "");
                    }
                    else {
                        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
                            showErrorState(getString(R.string.no_packing_slip_found), "", R.drawable.ic_packing_blank_state, getString(R.string.try_again));
                        } else {
                            showErrorState(getString(R.string.lets_create_your_first), getString(R.string.delivery_challan_now), R.drawable.ic_packing_blank_state, "");
                            txtError.setText(TextUtils.concat(AppUtils.buildColoredSpan(PackingSlipListActivity.this,
                                    getResources().getString(R.string.lets_create_your_first),
                                    R.color.detail_text_color,
                                    DialogImageUtils.createHindVadodaraSpan(PackingSlipListActivity.this, 1))));
                            errorMessageText.setText(TextUtils.concat(AppUtils.buildColoredSpan(PackingSlipListActivity.this,
                                    getResources().getString(R.string.delivery_challan_now),
                                    R.color.detail_text_color,
                                    DialogImageUtils.createHindVadodaraSpan(PackingSlipListActivity.this, 3))));
                            retryButton.setVisibility(View.GONE);
                        }
                    }
                }
                // List visibility, filter enablement and the search icon all follow whether
                // packingSlips has rows.
                mRecyclerView.setVisibility(packingSlips.size() > 0 ? View.VISIBLE : View.GONE);
                errorLayout.setVisibility(packingSlips.size() > 0 ? View.GONE : View.VISIBLE);
                DialogImageUtils.setViewEnabled(lnrFilter, packingSlips.size() > 0);
                setInfoVisible(packingSlips.size() > 0 ? true : false);
                // Selected objects are put back first, then in multi-pick mode the rows passed in
                // by the caller are checked.
                syncSelectionWithList();
                if(isMultiSelect) {
                    restoreSelectedItems();
                }
                // The tutorial banner hides once key_added_more_than_3_dc is set, when more than
                // two slips are listed, or in white-label mode; whenever it ends up hidden the key
                // is stored as true, so it stays hidden on later visits. Example: listing three
                // slips hides it and sets the key.
                if (PrefsStore.getBoolean2("key_added_more_than_3_dc", false))
                    lnrTutorials.setVisibility(View.GONE);
                else if (!packingSlips.isEmpty() && packingSlips.size() > 2 && !PrefsStore.getBoolean2("key_added_more_than_3_dc", false))
                    lnrTutorials.setVisibility(View.GONE);
                else if (isWhiteLabel)
                    lnrTutorials.setVisibility(View.GONE);
                else
                    lnrTutorials.setVisibility(View.VISIBLE);

                if(!PrefsStore.getBoolean2("key_added_more_than_3_dc", false) && lnrTutorials.getVisibility() == View.GONE)
                    PrefsStore.setBoolean("key_added_more_than_3_dc", lnrTutorials.getVisibility() == View.GONE);
            }
        });
    }

    /**
     * Shows a new progress dialog for true and dismisses the current one for false; exceptions are
     * only printed.
     */
    private void setLoading(final boolean b) {
        try {
            if(b) {
                loadingDialog = StringUtils.showProgressDialog(this,false);
            }
            else {
                StringUtils.dismissDialog(loadingDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks load-more as finished and turns it off on the adapter.
     */
    private void clearAdapterSelection() {
        if(adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    public void showTutorialVideo() {
        // Returns at once when the video is already showing, so the player is not initialised
        // twice; otherwise it sets the video and title, hides the filter card and add button and
        // initialises the player.
        if(relVideo.getVisibility() == View.VISIBLE) {
            return;
        }
        videoId = "prgosQYZLE0";
        txtVideoTitle.setText(getString(R.string.learn_how_to_create_delivery_challan));
        relVideo.setVisibility(android.view.View.VISIBLE);
        cardReportFilter.setVisibility(android.view.View.GONE);
        btnAdd.setVisibility(android.view.View.GONE);
        initYoutubePlayer();
    }

    /**
     * Inline loading state used while a debounced search waits.
     */
    public void showLoadingState() {
        errorLayout.setVisibility(android.view.View.GONE);
        mRecyclerView.setVisibility(android.view.View.GONE);
        progress.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Each call cancels the pending task and schedules a new one 1500 ms later on a fresh Timer,
     * with the progress bar shown at once. Example: typing "ab" and then "abc" within 1.5 s loads
     * only "abc".
     */
    private void scheduleSearch(String query) {
        searchTimer.cancel();
        showLoadingState();
        searchTimer = new Timer();
        searchTimer.schedule(new SearchTask(this,query), 1500);
    }

    /**
     * Sets labels, reads the white-label flag and mode extras, sets visibility for the chosen
     * mode, wires click and scroll listeners, fills the office filter and starts the first load.
     */
    private void setupViews() {
        btnAdd.setText(R.string.create_delivery);
        btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_create_packing_slip_selector));
        txtTutorialTitle.setText(getString(R.string.learn_how_to_create_delivery_challan));

        isWhiteLabel = PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        if (isWhiteLabel) {
            btnAdd.setVisibility(android.view.View.GONE);
            lnrBtm.setVisibility(View.GONE);
            cardReportFilter.setVisibility(android.view.View.GONE);
        }
        setRightMenuVisible(isWhiteLabel ? false : true);

        // An OrderModel extra scopes the list to that order and clears isFromExtra; a later
        // non-empty extra_id sets it again.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            orderModel = (OrderModel) getIntent().getSerializableExtra("extra_data");
            orderId = orderModel.getOrderId();
            isFromExtra = false;
        }

        // extra_order true hides the office filter even when offices are passed.
        boolean isFromOffices = getIntent().getBooleanExtra("extra_order", false);
        if (getIntent().getStringExtra("extra_id") != null && !StringUtils.isEmpty(getIntent().getStringExtra("extra_id"))) {
            extraId = getIntent().getStringExtra("extra_id");
            extraName = getIntent().getStringExtra("extra_name");
            isSelectOnly = getIntent().getBooleanExtra("extra_show", false);
            isMultiSelect = getIntent().getBooleanExtra("extra_multiple_selection", false);
            if(isMultiSelect) {
                // Comma-separated ids of the rows that should start checked.
                selectedIdList = Arrays.asList(getIntent().getStringExtra("extra_is_ids").split(","));
            }
            if(!StringUtils.isEmpty(extraName)) {
                setTitleText(extraName);
            }

            isFromExtra = true;
            lnrBtm.setVisibility(View.GONE);
        }

        if(!StringUtils.isEmpty(savedDateRange) && !StringUtils.isEmpty(savedDateRangeEnd)) {
            startDate = savedDateRange;
            endDate = savedDateRange;
        }

        // Pick and extra_id modes hide the add button and filter card and show the done bar, and
        // multi-pick shows add and filter again; plain mode shows add only with the can_add right.
        if(isMultiSelect || isSelectOnly || isFromExtra) {
            btnAdd.setVisibility(View.GONE);
            cardReportFilter.setVisibility(android.view.View.GONE);
            lnr_btnAdd.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.VISIBLE);
            lnrBtm.setVisibility(isFromExtra || isWhiteLabel ? View.GONE : View.VISIBLE);
            setRightMenuVisible(false);
            if(isMultiSelect) {
                btnAdd.setVisibility(View.VISIBLE);
                cardReportFilter.setVisibility(View.VISIBLE);
            }
        } else if(isWhiteLabel) {
            cardReportFilter.setVisibility(android.view.View.GONE);
        } else {
            cardReportFilter.setVisibility(android.view.View.VISIBLE);
            lnr_btnAdd.setVisibility(View.GONE);
            btnAdd.setVisibility(AppUtils.hasUserRight("packingslip","can_add") ?
                    View.VISIBLE : android.view.View.GONE);
        }

        btnAdd.setOnClickListener(this::addPackingSlipClick);

        // Opens insights for type 2, passing the office list only when it has entries.
        lnrReportInsights.setOnClickListener(view -> {
            Intent intent = new Intent(this, BusinessInsightListActivity.class);
            if (officeList != null && officeList.size() > 0)
                intent.putExtra("extra_data", officeList);
            intent.putExtra("extra_type", 2);
            startActivity(intent);
        });

        lnrFilter.setOnClickListener(v -> {
            if (sortSheet == null || sortSheet.isAdded())
                return;

            // New to old sends 2 and old to new sends 1; the stored type, default 2, marks index 1
            // when it is 1 and index 0 otherwise.
            Integer[] sortTypeId = {2, 1};
            String[] sortBy = {getString(R.string.new_to_old), getString(R.string.old_to_new)};
            int selId = (PrefsStore.getInt2("key_sort_delivery_challan", 2) == 1) ? 1 : 0;
            sortSheet.setSelectedId(selId);
            sortSheet.setOptions(sortBy, sortTypeId);
            sortSheet.setSortListener(this);
            sortSheet.show(getSupportFragmentManager(), "BottomSheet");

        });

        lnrTutorials.setOnClickListener(v -> {
            showTutorialVideo();
        });


        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red,R.color.black,R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // 4 dp of top and 64 dp of bottom padding, converted to pixels.
        mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 4),0,(int) StringUtils.dpToPx(this, 64));

        // The office filter shows only when a non-empty office list is passed and extra_order is
        // not set.
        if (isFromOffices || getIntent().getSerializableExtra("extra_office_data") == null ||
                (ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_office_data") == null
                || ((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_office_data")).size() <= 0) {
            relOfficeFilter.setVisibility(android.view.View.GONE);
        } else {
            officeList.addAll((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_office_data"));
            Logger.logErrorTrace("officeList = " + officeList.size());
            relOfficeFilter.setVisibility(officeList.size() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        }

        Logger.logErrorTrace("officeList = " + officeList.size());
        if (!AppUtils.isCollectionEmpty(officeList)) {
            // After prependAllOption, each office whose id is not "0" and whose isChildOrg is 0
            // gets the Head Office suffix.
            officeList = OfficeSelectionDialog.prependAllOption(officeList);
            if (officeList != null) {
                for (int i = 0; i < officeList.size(); i++) {
                    if (!Objects.equals(officeList.get(i).getOrganization_id(), "0") && Objects.equals(officeList.get(i).isChildOrg(), 0))
                        officeList.get(i).setOrganization_name(officeList.get(i).getOrganization_name() + " (Head Office) ");
                }

                Logger.logErrorTrace("organizationIds = " + organizationId);

                edtOffice.setText(OfficeSelectionDialog.getSelectedOfficeNames(officeList));
                // Both the field and the arrow open the office dialog with this activity as its
                // listener.
                edtOffice.setOnClickListener(view -> OfficeSelectionDialog.showOfficeDialog(this, this, officeList));
                imgDownArrow.setOnClickListener(view -> OfficeSelectionDialog.showOfficeDialog(this, this, officeList));
            }
        }
        // First load of page one with the empty query.
        loadPackingSlips(searchQuery,null,null,true);

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    // The details button opens the slip with request code 21 whatever the
                    // selection state.
                    case R.id.btn_view_dtls:
                        Intent intent = new Intent(PackingSlipListActivity.this, CreateDirectPackingSlipActivity.class);
                        intent.putExtra("extra_id", ((List<PackingSlipModel>)adapter.getData()).get(position).getPackingslipId());
                        intent.putExtra("extra_tax_invoice_created", ((List<PackingSlipModel>)adapter.getData()).get(position)
                                .getIsTaxInvoiceCreated() > 0);
                        intent.putExtra("extra_is_from_connection", isWhiteLabel);
                        startActivityForResult(intent, 21);
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press enters selection mode, rebuilds the menu with web print, toggles
                // the pressed row and shows the print icon; white-label mode ignores it.
                if(!isWhiteLabel) {
                    isSelectionMode = true;
                    updateMenuItems(true);
                    onItemClicked(adapter, view, position);
                    setShareVisible(true);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is checked against the data size first. Single-pick marks one row
                // and shows the done bar, multi-pick enters selection mode and toggles the row,
                // and plain mode opens the slip or toggles it when selection mode is on.
                if(position < adapter.getData().size()) {
                    if(isSelectOnly) {
                        PackingSlipListActivity.this.adapter.setSelectedPosition(position);
                        lnrBtm.setVisibility(android.view.View.VISIBLE);
                        lnr_btnAdd.setVisibility(View.VISIBLE);
                        cardReportFilter.setVisibility(android.view.View.GONE);
                        btnAdd.setVisibility(android.view.View.GONE);
                        setDoneButtonVisible(true);
                    }
                    else if(isMultiSelect) {
                        lnrBtm.setVisibility(android.view.View.VISIBLE);
                        setDoneButtonVisible(true);
                        isSelectionMode = true;
                        onItemClicked(adapter, view, position);
                        cardReportFilter.setVisibility(android.view.View.GONE);
                        btnAdd.setVisibility(android.view.View.GONE);
                    }
                    else {
                        onItemClicked(adapter, view, position);
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list scrolled down.
                if (dy > 0) {
                    btnAdd.shrink();
                } else if (dy < 0) {
                    btnAdd.extend();
                }
            }
        });

        // Applied after the mode setup so the can_add right overrides what that setup chose.
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btnAdd.setVisibility(android.view.View.GONE);
        }

        // Closing the video releases the player and restores the filter card and, with can_add,
        // the add button.
        imgCloseVideo.setOnClickListener(v -> {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
                youTubePlayer.release();
            }
            cardReportFilter.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(AppUtils.hasUserRight("packingslip", "can_add") ?
                    View.VISIBLE : View.GONE);
            relVideo.setVisibility(View.GONE);
        });

        relVideo.setClickable(false);
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // In selection mode the row's check flag flips, the bottom bars and done button show, and
        // in plain list mode add and filter hide and done reads convert to invoice;
        // toggleSelection runs after the flip so it sees the new state. Otherwise the slip's
        // detail screen opens with request code 21, told whether a tax invoice exists (count above
        // 0).
        if(position < adapter.getData().size() && isSelectionMode) {
            if (((List<PackingSlipModel>)adapter.getData()).get(position).isCheck()) {
                ((List<PackingSlipModel>)adapter.getData()).get(position).setCheck(false);
            } else {
                ((List<PackingSlipModel>)adapter.getData()).get(position).setCheck(true);
            }
            lnrBtm.setVisibility(android.view.View.VISIBLE);
            lnr_btnAdd.setVisibility(android.view.View.VISIBLE);

            if(!isMultiSelect && !isSelectOnly) {
                cardReportFilter.setVisibility(android.view.View.GONE);
                btnAdd.setVisibility(android.view.View.GONE);
                btnDone.setText(getString(R.string.convert_to_invoice));
            }

            setDoneButtonVisible(true);
            adapter.notifyDataSetChanged();
            toggleSelection(((List<PackingSlipModel>)adapter.getData()).get(position));
        }
        else {
            Intent intent = new Intent(PackingSlipListActivity.this, CreateDirectPackingSlipActivity.class);
            intent.putExtra("extra_id", ((List<PackingSlipModel>)adapter.getData()).get(position).getPackingslipId());
            intent.putExtra("extra_tax_invoice_created", ((List<PackingSlipModel>)adapter.getData()).get(position)
                    .getIsTaxInvoiceCreated() > 0);
            intent.putExtra("extra_is_from_connection", isWhiteLabel);
            startActivityForResult(intent, 21);
        }
    }

    /**
     * Checks each row whose id equals an entry of selectedIdList after trimming spaces, so "12,
     * 15" matches slip 15; the match is exact, not case-insensitive.
     */
    private void restoreSelectedItems() {
        if(packingSlips != null) {
            for (int i = 0; i < packingSlips.size(); i++) {
                PackingSlipModel item = packingSlips.get(i);
                if(selectedIdList == null)
                    break;
                for (int j = 0; j < selectedIdList.size(); j++) {
                    if (Objects.equals(selectedIdList.get(j).trim(), item.getPackingslipId())) {
                        if (adapter != null) {
                            ((List<PackingSlipModel>) adapter.getData()).get(i).setCheck(true);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    private void setDoneButtonVisible(boolean isVisible) {
        // Done stays hidden in white-label mode whatever is asked.
        btnDone.setVisibility(isVisible && !isWhiteLabel ? View.VISIBLE : View.GONE);
    }

    /**
     * Called after the row's flag has been flipped: a now-unchecked row removes the first selected
     * entry with the same id, and a now-checked row is appended.
     */
    private void toggleSelection(PackingSlipModel packingSlipModel) {
        if (adapter == null) {
            return;
        }
        if(!packingSlipModel.isCheck()) {
            for(int i=0;i<selectedSlips.size();i++) {
                if(packingSlipModel.getPackingslipId().equalsIgnoreCase(selectedSlips.get(i).getPackingslipId())) {
                    selectedSlips.remove(i);
                    return;
                }
            }
        }
        else {
            selectedSlips.add(packingSlipModel);
        }
    }

    public void onDoneClick(android.view.View view) {
        // Single-pick with a marked row returns that row's id and number, and multi-pick returns
        // the checked ids and numbers; otherwise, when all selected slips share a customer, the
        // invoice screen opens with request code 43.
        if(isSelectOnly && adapter != null && ((PackingSlipAdapter)adapter).getSelectedPosition() != -1) {
            Intent intent = new Intent();
            intent.putExtra("extra_id", ((PackingSlipAdapter) adapter).getData().get(((PackingSlipAdapter) adapter).getSelectedPosition()).getPackingslipId());
            intent.putExtra("extra_name", ((PackingSlipAdapter) adapter).getData().get(((PackingSlipAdapter) adapter).getSelectedPosition()).getPackingslipNumber());
            setResult(RESULT_OK, intent);
            finish();
        }
        else if(isMultiSelect && adapter != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_id", getSelectedIds());
            // getSelectedIds on the line above fills selectedNumbers, so the two extras must be
            // added in this order.
            intent.putExtra("extra_name", selectedNumbers);
            setResult(RESULT_OK, intent);
            finish();
        } else if(isSameCustomerSelected()) {
            // The invoice flow needs the organization state in preferences; without it the profile
            // update dialog appears instead.
            if (StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_org_state"))) {
                showUpdateProfileDialog();
                return;
            }
            Intent intent = new Intent(PackingSlipListActivity.this, CreateInvoiceActivity.class);
            // getSelectedIds runs before customerOrgId and customerName are read, since it sets
            // them from the first selected slip.
            intent.putExtra("extra_is_ids", getSelectedIds());
            intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerOrgId);
            intent.putExtra("extra_customer_data", customerName);
            startActivityForResult(intent, 43);
        }
    }

    private void showUpdateProfileDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Update opens the profile editor, while not now just closes the dialog.
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(PackingSlipListActivity.this, EditProfileActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.update_profile_title), getString(R.string.invoice_update_organization_state), getString(R.string.update), getString(R.string.not_now), dialogClickListener, false, true);
    }

    /** End of an expand/collapse animation (OnDismissListener): nothing to do on this screen. */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onSortSelected(Integer id) {
        if (sortSheet != null)
            sortSheet.dismiss();

        // The chosen sort type is stored before the reload, since every list request reads it from
        // preferences.
        PrefsStore.setInt("key_sort_delivery_challan", id);
        loadPackingSlips(searchQuery, null, null, true);
    }

    @Override
    public void onOfficeSelected(String name, String ids) {
        // The field always shows the chosen names, but a reload happens only for a non-empty id
        // string.
        edtOffice.setText(name);
        if (!StringUtils.isEmpty(ids)) {
            organizationId = ids;
            loadPackingSlips(searchQuery, null, null, true);
        }
    }


//------------------------------Begin Youtube view initialize-------------------------------------------
    private String videoId = "prgosQYZLE0";
    /**
     * Null until initialisation succeeds; paused and released when the video is closed.
     */
    private YouTubePlayer youTubePlayer;


    private void initYoutubePlayer() {
        // YouTubePlayerFragment is a framework fragment, so it is found through getFragmentManager
        // rather than the support manager, and it is initialised with the API key string resource
        // and this activity as listener.
        YouTubePlayerFragment youtubeVideoFragment = (YouTubePlayerFragment)
                getFragmentManager().findFragmentById(R.id.youtubeView);

        youtubeVideoFragment.initialize(getString(R.string.google_api_key), (YouTubePlayer.OnInitializedListener) this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A fresh player cues the video and plays it once loaded, while a restored player is kept
        // and plays at once; fullscreen is turned off in both cases.
        if (null == player) return;
        if (!wasRestored) {
            youTubePlayer = player;
            youTubePlayer.setShowFullscreenButton(false);
            youTubePlayer.cueVideo(videoId);
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {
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

                @Override
                public void onLoaded(String s) {
                    // cueVideo only loads the video, so playback starts here.
                    player.play();
                }
            });
        } else {
            youTubePlayer = player;
            youTubePlayer.setShowFullscreenButton(false);
            player.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable failures get the library's error dialog with request code 1, and others a
        // long toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, String.format("There was an error initializing the YoutubePlayer (%1$s)", errorReason.toString()), Toast.LENGTH_LONG).show();
        }
    }

    //------------------------------Finish Youtube view initialize------------------------------------
    @Override
    protected void onStop() {
        // Cancels any pending debounced search so it cannot fire while the screen is stopped; the
        // next search creates a new Timer.
        if(searchTimer != null)
            searchTimer.cancel();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog and cancels the pending list request by the same tag used
        // in loadPackingSlips.
        setLoading(false);
        ApiClient.cancel("get_packing_slip");
    }

}
