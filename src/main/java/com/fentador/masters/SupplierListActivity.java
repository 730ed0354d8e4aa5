/*
 * Shows the locally stored suppliers as a paged, searchable list, either for browsing and editing
 * or, when started with the extra_show flag, for picking one supplier to hand back to the caller.
 * loadSuppliers reads a page from the app database, replaces or extends the adapter's data, then
 * sets paging, spinners, the empty state, the report card and the first-supplier prompt. Swipe
 * refresh, sorting, search, load-more, retry and activity results all funnel into it. Search text
 * is debounced through a Timer whose task posts back to the UI thread, so only the last change
 * within 400 ms runs a query. The overflow menu leads to exporting a supplier sheet through the
 * API or importing phone contacts.
 */
package com.fentador.masters;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.OnItemLongClickListener;
import com.fentador.OnSelectionListener;
import com.fentador.PositionListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.contactpicker.ContactPicker;
import com.fentador.database.BaseTable;
import com.fentador.database.SupplierOrganizationTable;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.kotlinUtilsExtension.SortBottomSheet;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.MenuModel;
import com.fentador.model.SupplierModel;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.purchaseorder.CreatePurchaseOrderActivity;
import com.fentador.search.SearchBox;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener, JobslipActionListener, SortBottomSheet.SortListener, OnItemLongClickListener, PositionListener
{
    @BindView(R.id.recycler_supplier_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.btn_add)
    ExtendedFloatingActionButton btnAdd;
    @BindView(R.id.btn_done)
    Button btnDone;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.lnr_bottom)
    LinearLayout lnrBtm;
    @BindView(R.id.lnr_search)
    LinearLayout lnr_search;
    @BindView(R.id.searchbox)
    SearchBox searchbox;
    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;
    @BindView(R.id.lnrReportInsights)
    LinearLayout lnrReportInsights;
    @BindView(R.id.lnrFilter)
    LinearLayout lnrFilter;
    @BindView(R.id.cardReportFilter)
    CardView cardReportFilter;
    @BindView(R.id.txt_error)
    TextView txtError;

    /**
     * Backing list for the adapter and the source for row lookups by position; after an append it
     * is reassigned to the adapter's own data list so size checks count the rows actually shown.
     */
    private List<SupplierModel> suppliers = new ArrayList<>();
    private SupplierAdapter supplierAdapter;
    /**
     * Last meaningful search text; cleared to empty when the typed text has one character or less,
     * so every reload path reuses it.
     */
    private String searchQuery = "";
    /**
     * Holds the pending debounced search, if any.
     */
    private Timer searchTimer = new Timer();
    /**
     * isLoading blocks a second page load while one is running; selectMode comes from extra_show;
     * showFirstAddPopup is set only when the first-add prompt was never shown and the supplier
     * table is empty.
     */
    private boolean isLoading, selectMode, showFirstAddPopup;
    private Dialog progressDialog;
    /**
     * Kept so onItemLongClick can dismiss the menu once an option is chosen.
     */
    private PopupWindow menuPopup;
    /**
     * pageOffset moves up by 10 for each load-more and back to 0 on refresh; pendingCallPosition
     * remembers the row whose call button was tapped so the call can resume after phone permission
     * is granted, with -1 meaning none.
     */
    private int pageOffset = 0, pendingCallPosition = -1;
    private RelativeLayout.LayoutParams swipeLayoutParams, searchLayoutParams;
    private ArrayList<MenuModel> menuItems = new ArrayList<>();
    private final SortBottomSheet sortSheet = new SortBottomSheet();
    /**
     * Row chosen in select mode; onDoneClick reads it to build the result.
     */
    private int selectedPosition;



    private void setBottomBarVisible(boolean visible)
    {
        btnDone.setVisibility(visible ? View.VISIBLE : View.GONE);
        lnrBtm.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a new blocking progress dialog or dismisses the last one created; any exception from
     * either helper is printed and swallowed, so callers never see it.
     */
    private void toggleProgressDialog(boolean show)
    {
        try
        {
            if (show)
                progressDialog = StringUtils.showProgress(this, false);
            else StringUtils.dismissProgress(progressDialog);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to build the supplier spreadsheet and downloads the file at the returned
     * fileUrl. It returns early without storage permission or network, and shows an error snackbar
     * when the response has no data or an empty fileUrl. The Supplier-excel tag is what onDestroy
     * uses to cancel the request.
     */
    private void downloadSupplierSheet()
    {
        if (!checkStoragePermission()) return;

        if (!StringUtils.isConnected(this))
        {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        toggleProgressDialog(true);
        ApiClient.enqueue("Supplier-excel", JobCardApplication.getApiClient().generateSupplierSheetApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback()
        {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response)
            {
                // Dismissed before any branch, so error and success paths alike leave no dialog on
                // screen.
                toggleProgressDialog(false);
                if (error != null)
                {
                    AppUtils.showSnackbar(SupplierListActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                }

                if (response != null && response.getData() != null)
                {
                    Logger.logError("response", " = " + response);
                    try
                    {
                        // The data is turned back into text and parsed, so it must serialise to a
                        // JSON object; on a JSONException the trace is printed and no message is
                        // shown.
                        JSONObject resObj = new JSONObject(response.getData().toString());
                        if (resObj.has("fileUrl")&&!StringUtils.isEmpty(resObj.optString("fileUrl")))
                        {
                            new FileDownloader(SupplierListActivity.this, resObj.optString("fileUrl"), SupplierListActivity.this, true);
                        }
                        else
                        {
                            AppUtils.showSnackbar(SupplierListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                else
                {
                    AppUtils.showSnackbar(SupplierListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    /**
     * Wires the list, swipe refresh, row clicks, empty-state text, scroll handling and the report
     * and sort cards, then runs the first load. showFirstAddPopup is decided before that load
     * because loadSuppliers reads it to pick the empty-state prompt.
     */
    private void setupViews()
    {
        btnAdd.setText(getString(R.string.add_supplier));
        btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_supplier_selector));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first-supplier prompt applies only while the stored flag is unset and the supplier
        // table has no rows.
        if (!PrefsStore.getBoolean("key_add_first_supplier_pop_up_shown", false))
            if (JobCardApplication.database.getRecordCount(SupplierOrganizationTable.tableName) == 0)
                showFirstAddPopup = true;

        // This first call creates the adapter; every later load reuses it.
        loadSuppliers(searchQuery,true);
        retryButton.setVisibility(View.GONE);

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId())
                {
                    case R.id.btn_call:
                        // Saved before the call attempt so onRequestPermissionsResult can call
                        // this row once phone permission is granted.
                        pendingCallPosition = position;
                        callSupplier(position);
                        break;
                    case R.id.btn_view_dtls:
                        Intent iAddSupplier = new Intent(SupplierListActivity.this, AddSupplierActivity.class);
                        // The expiry check runs after the intent is built, so an expired user
                        // simply gets no detail screen.
                        if(AppUtils.handleExpiredUser(SupplierListActivity.this)){
                            return;
                        }
                        iAddSupplier.putExtra("extra_data", (Serializable) adapter.getData().get(position));
                        // Request code 21 returns to onActivityResult, which either passes the
                        // result on in select mode or reloads the list.
                        startActivityForResult(iAddSupplier, 21);
                        break;

                    case R.id.image_view:
                        ImageModel imageObj = new ImageModel();
                        // Only the tapped supplier's single photo is passed to the slider.
                        imageObj.setImageName(suppliers.get(position).getPhoto());
                        ArrayList<ImageModel> imageList = new ArrayList<>();
                        imageList.add(imageObj);
                        Intent sliderIntent = new Intent(SupplierListActivity.this, ImageSliderActivity.class);
                        sliderIntent.putExtra("extra_data", imageList);
                        sliderIntent.putExtra("extra_job_no", true);
                        startActivity(sliderIntent);
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Positions at or past the end of the data list are ignored.
                if (position < adapter.getData().size())
                {
                    if (selectMode)
                    {
                       // In select mode a tap only marks the row and shows the Done bar; the
                       // choice is returned later by onDoneClick.
                       selectedPosition=position;
                       supplierAdapter.setSelectedId(position);
                       setBottomBarVisible(true);
                       cardReportFilter.setVisibility(View.GONE);

                    }
                    else
                    {
                        Intent iAddSupplier = new Intent(SupplierListActivity.this, AddSupplierActivity.class);
                        iAddSupplier.putExtra("extra_data", (Serializable) adapter.getData().get(position));
                        startActivityForResult(iAddSupplier, 21);
                    }
                }
            }
        });


        // Without the add right the add controls and right menu are hidden and the empty state
        // offers Try again instead of Add; onRetryClick decides its action from that button text.
        if (!AppUtils.hasUserRight("suppliers", "can_add"))
        {
            btnAdd.setVisibility(View.GONE);
            lnrBtm.setVisibility(View.GONE);
            collapseRightMenu();
            showErrorState(getString(R.string.error_supplier_found), "", R.drawable.ic_supplier_blank_state, getString(R.string.try_again));
        }
        else
        {
            if (showFirstAddPopup)
                showErrorState(getString(R.string.lets_add_your_first) + " " + getString(R.string.supplier_now), "", R.drawable.ic_supplier_blank_state, getString(R.string.add_supplier));
            else
                showErrorState(getString(R.string.error_supplier_found), "", R.drawable.ic_supplier_blank_state, getString(R.string.add_supplier));
        }


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                DialogImageUtils.updateFabVisibility(btnAdd, dy);
            }
        });

        lnrReportInsights.setOnClickListener(v -> {
            Intent intent = new Intent(this, BusinessInsightListActivity.class);

            // Insight type 4 is sent only when the user may view the supplier-wise purchase order
            // report, otherwise 0.
            intent.putExtra(
                    "extra_type",
                    AppUtils.hasUserRight("supplierwisepurchaseorderreport", "can_view") ? 4 : 0
            );
            startActivity(intent);
        });

        lnrFilter.setOnClickListener(v -> {
            // Returns while the sheet is already attached, so a double tap cannot add the fragment
            // twice.
            if (sortSheet == null || sortSheet.isAdded()) return;
            Integer[] ids1 = {1, 2};
            String[] titles = {getString(R.string.sort_by_a_z), getString(R.string.sort_by_z_a)};
            // The stored sort id is 1 or 2 (default 1) while the sheet takes a zero-based index,
            // so 1 maps to 0 and 2 to 1; a stored value of 0 or less is passed unchanged.
            int pos = PrefsStore.getInt("key_sort_supplier_list", 1);

            if (pos > 0) sortSheet.setSelectedId(pos - 1);
            else sortSheet.setSelectedId(pos);
            sortSheet.setOptions(titles, ids1);
            sortSheet.setSortListener(this);
            sortSheet.show(getSupportFragmentManager(), "BottomSheet");
        });
    }

    /**
     * Ends paging and switches load-more off; does nothing before the adapter exists.
     */
    private void stopLoadMore()
    {
        if (supplierAdapter != null)
        {
            supplierAdapter.loadMoreEnd();
            supplierAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Rebuilt on every menu open so Print (id 1) appears only while suppliers are listed, while
     * Import contacts (id 2) is always offered. The three arrays are read by the same index and
     * must stay the same length.
     */
    private void buildMenuItems()
    {
        menuItems = new ArrayList<>();
        int[] icons = {R.drawable.ic_print_xl, R.drawable.ic_contacts_black_24dp};
        int[] ids = {1, 2};
        String[] titles = {getString(R.string.print), getString(R.string.import_contacts)};

        int res;
        for (res = 0; res < titles.length; res++)
        {
            MenuModel menu = new MenuModel();
            menu.setTitle(titles[res]);
            menu.setIcon(icons[res]);
            menu.setId(ids[res]);
            if ((menu.getId() == 1 && !AppUtils.isCollectionEmpty(suppliers)) || menu.getId() == 2)
                menuItems.add(menu);
        }
    }

    /**
     * Cancels any pending search, shows the inline spinner at once and runs the query after 400
     * ms, so fast typing triggers only the last search. A new Timer is created each time because a
     * cancelled Timer rejects further tasks.
     */
    private void scheduleSearch(String query)
    {
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        searchTimer.schedule(new SearchTimerTask(this, query), 400L);
    }

    /**
     * When callNumberWithCode returns false the call-permission dialog is shown; its option 0
     * matches case 0 in onItemSelected, which requests the phone permission.
     */
    private void callSupplier(int position)
    {
        if (suppliers == null) return;
        if (position < suppliers.size())
        {
            if(!AppUtils.callNumberWithCode(SupplierListActivity.this, suppliers.get(position).getMobile()))
            {
                AppUtils.showPermissionDialog(this,getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
            }
        }
    }

    @Override
    public void onBackClick()
    {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * The share slot carries the search icon, so this opens search: the add button shrinks, the
     * toolbar hides, and the field gets focus and the keyboard.
     */
    @Override
    public void onShareClick()
    {
        super.onShareClick();
        btnAdd.shrink();
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    /**
     * Pre-fills the new supplier's name from the search only when it has three or more characters:
     * searching "Ram" carries "Ram" into the form, "Ra" does not.
     */
    public void addSupplierClick(View view)
    {
        if(!AppUtils.handleExpiredUser(this)){
            AppUtils.logEventWithParam(this,"create_supplier","Supplier","add supplier click");
            Intent iAdd = new Intent(SupplierListActivity.this, AddSupplierActivity.class);
            if (!StringUtils.isEmpty(searchQuery) && searchQuery.length() > 2)
                iAdd.putExtra("extra_title", searchQuery);
            startActivityForResult(iAdd, 21);
        }

    }

    /**
     * Option ids come from the permission dialogs: 0 from callSupplier requests phone access
     * (request 23), 3 from contact import requests contacts access (request 86).
     */
    @Override
    public void onItemSelected(int position)
    {
        switch (position)
        {
            case 0:
                requestCallPermission();
                break;
            case 3:
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 86);
                break;
        }
    }

    /**
     * Types 1 and 2 open a new purchase order or purchase inward; the supplier is prefilled only
     * when the list holds exactly one supplier, otherwise an empty model is sent. Type 3 opens the
     * add-supplier form.
     */
    @Override
    public void onPositionSelected(int type)
    {
        Logger.logErrorTrace("type = " + type);
        SupplierModel supplierModel =new SupplierModel();

        if(supplierAdapter != null && !supplierAdapter.getData().isEmpty())
        {
            if(supplierAdapter.getData().size() == 1)
            {
                supplierModel.setSupplierOrgId(!StringUtils.isEmpty(supplierAdapter.getData().get(0).getSupplierOrgId()) ? supplierAdapter.getData().get(0).getSupplierOrgId() : "");
                supplierModel.setSupplierName(supplierAdapter.getData().get(0).getSupplierName());
                supplierModel.setAgentId(!StringUtils.isEmpty(supplierAdapter.getData().get(0).getAgentOrgId()) ? supplierAdapter.getData().get(0).getAgentOrgId() : "");
                supplierModel.setAgentName(!StringUtils.isEmpty(supplierAdapter.getData().get(0).getAgentName()) ? supplierAdapter.getData().get(0).getAgentName() : "");
                supplierModel.setMobile(supplierAdapter.getData().get(0).getMobile());
            }

        }

        if(type == 1)
        {
            Intent iPo = new Intent(SupplierListActivity.this, CreatePurchaseOrderActivity.class);
            iPo.putExtra("extra_customer_data", supplierModel);
            startActivity(iPo);
        }
        else if(type == 2)
        {
            Intent iPurchaseInward = new Intent(SupplierListActivity.this, CreatePurchaseInwardActivity.class);
            iPurchaseInward.putExtra("extra_customer_data", supplierModel);
            startActivity(iPurchaseInward);
        }
        else if(type == 3)
        {
            addSupplierClick(null);
        }
    }

    @Override
    public void onCancel2()
    {
        AppUtils.showSnackbar(SupplierListActivity.this, lnrMain, getString(R.string.download_error), "", 1, null,false);
    }

    public void requestCallPermission()
    {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 23);
    }

    /**
     * Fetches the next page only while no load is running and the offset has not passed the rows
     * held; the offset grows by 10 and loadSuppliers appends the result.
     */
    @Override
    public void onLoadMoreRequested()
    {
        if (!isLoading && pageOffset <= suppliers.size())
        {
            pageOffset = pageOffset + 10;
            loadSuppliers(searchQuery, false);
        }
        else
        {
            stopLoadMore();
        }
    }

    /**
     * Hides the list and empty state behind the inline spinner while a debounced search waits;
     * loadSuppliers hides the spinner again.
     */
    public void showLoading()
    {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only while the search box is open: it restores the list padding and the swipe and
     * search layout rules, then hides the search box.
     */
    @Override
    public void onDismiss()
    {
        if (searchbox.isSearchOpen)
        {
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(SupplierListActivity.this, 48), 0, (int) StringUtils.dpToPx(SupplierListActivity.this, 8));
            swipeLayoutParams.addRule(RelativeLayout.BELOW, 0);
            swipeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mSwipeRefreshLayout.setLayoutParams(swipeLayoutParams);
            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.lnr_bottom);
            lnr_search.setLayoutParams(searchLayoutParams);
            searchbox.hideSearch();
        }
    }

    @Override
    public void onRefresh()
    {
        // Reloads from the first page with the current query; swipe refresh and sort changes both
        // come here.
        loadSuppliers(searchQuery, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result leaves the list as it is.
        if (resultCode == -1)
            switch (requestCode)
            {
                case 21:
                    // In select mode the supplier form's result is passed straight back to this
                    // screen's caller instead of reloading.
                    if(data != null && selectMode)
                    {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    else
                    loadSuppliers(searchQuery, true);
                    break;
                case 100:
                    // Request 100 carries speech recognition results; the first match becomes the
                    // search text and the cursor moves to its end.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (searchbox != null)
                    {
                        searchbox.searchEditText.setText(result.get(0));
                        searchbox.searchEditText.setSelection(Objects.requireNonNull(searchbox.searchEditText.getText()).toString().length());
                    }
                    break;
                case 991:
                    // Request 991 is the contact picker started from the overflow menu; the list
                    // is reloaded when it returns OK.
                    loadSuppliers(searchQuery, true);
                    break;
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_customer_list);
        ButterKnife.bind(this);
        bindViews();

        setTitleText(getString(R.string.menu_supplier));
        // Read before setupViews, because the first load uses it to set the adapter's selection
        // mode and hide the report card.
        selectMode = getIntent().getBooleanExtra("extra_show", false);
        bindErrorViews();
        setBackIcon(R.drawable.ic_error_outline_black_24dp);
        bindSearchViews();
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector);

        setupViews();
        setShareIcon(R.drawable.ic_search_white_24dp_selector);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels any export request still in flight, matched by the tag used when it was
        // enqueued.
        ApiClient.cancel("Supplier-excel");
    }

    /**
     * Returns the supplier at selectedPosition as extra_id, extra_title, extra_agent_id and
     * extra_agent_name, with empty ids and agent fields sent as empty strings. Done only appears
     * after a row is tapped in select mode, which sets selectedPosition.
     */
    public void onDoneClick(View view)
    {
        if(!AppUtils.handleExpiredUser(this)){
            Intent iData = new Intent();
            iData.putExtra("extra_id", !StringUtils.isEmpty(supplierAdapter.getData().get(selectedPosition).getSupplierOrgId()) ? supplierAdapter.getData().get(selectedPosition).getSupplierOrgId() : "");
            iData.putExtra("extra_title", supplierAdapter.getData().get(selectedPosition).getSupplierName());
            iData.putExtra("extra_agent_id", !StringUtils.isEmpty(supplierAdapter.getData().get(selectedPosition).getAgentOrgId()) ? supplierAdapter.getData().get(selectedPosition).getAgentOrgId() : "");
            iData.putExtra("extra_agent_name", !StringUtils.isEmpty(supplierAdapter.getData().get(selectedPosition).getAgentName()) ? supplierAdapter.getData().get(selectedPosition).getAgentName() : "");
            setResult(RESULT_OK, iData);
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 23 is phone access; once granted, the row saved in pendingCallPosition is
        // called, checked against the current size because the list may have been reloaded since.
        if (requestCode == 23)
        {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (grantResults.length == 1 && grantResults[0] == 0)
            {
                if (pendingCallPosition != -1 && pendingCallPosition < suppliers.size())
                    AppUtils.callNumberWithCode(this, suppliers.get(pendingCallPosition).getMobile());
            }
            else
                AppUtils.showSnackbar(SupplierListActivity.this, lnrMain, getString(R.string.call_permission), "", 1, null,false);
        }
        else if (requestCode == 86)
        {
            // Request 86 is contacts access; once granted the overflow menu opens again so Import
            // contacts can be picked.
            if (grantResults.length > 0 && grantResults[0] == 0)
                onRightMenuClick(toolLayout);
            else
                AppUtils.showSnackbar(SupplierListActivity.this, lnrMain, getString(R.string.contacts_permission), "", 1, null,false);
        }
    }

    /**
     * The empty-state button text decides the action: Try again reloads, any other text opens the
     * add-supplier form.
     */
    public void onRetryClick(View view)
    {
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again)))
            loadSuppliers(searchQuery, true);
        else addSupplierClick(null);
    }

    @Override
    public void onRightMenuClick(View view)
    {
        super.onRightMenuClick(view);

        // Rebuilt each time so Print tracks whether suppliers are listed; a chosen item arrives at
        // onItemLongClick with its menu id.
        buildMenuItems();
        menuPopup = DialogImageUtils.createSelectionPopup(view, menuItems, this, this);
        menuPopup.showAtLocation(view, Gravity.END | Gravity.TOP, 80, 180);
        menuPopup.showAsDropDown(view);
    }

    @Override
    protected void onStop()
    {
        // Stopping drops any debounced search still pending; the next search creates a fresh
        // Timer.
        if (searchTimer != null)
        {
            searchTimer.cancel();
        }
        super.onStop();
    }

    /**
     * Handles overflow menu ids 1 (export sheet) and 2 (import contacts); the popup is dismissed
     * first, and expired users are stopped before either action.
     */
    @Override
    public void onItemLongClick(int type)
    {
        if (menuPopup != null)
        {
            menuPopup.dismiss();
        }

        switch (type)
        {
            case 1://print
                if(!AppUtils.handleExpiredUser(this)){
                    downloadSupplierSheet();
                }
                break;

            case 2://import contact
                if(!AppUtils.handleExpiredUser(this)){
                    // Without contacts access the explanation dialog is shown with option 3, which
                    // onItemSelected turns into the contacts permission request.
                    boolean hasContactPermission = ContextCompat.checkSelfPermission(SupplierListActivity.this, Manifest.permission.READ_CONTACTS) == 0;
                    if (!hasContactPermission)
                    {
                        AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title), String.format(getString(R.string.contact_permission_desc), titleText.getText().toString()), 3, this);
                    }
                    else
                    {
                        ContactPicker.Builder builder = new ContactPicker.Builder(this);
                        builder.setTheme(R.style.MyCustomPickerTheme);
                        builder.setHideScrollbar(false);
                        builder.setTrackVisible(true);
                        builder.setMenuIconColor(-1);
                        builder.setHandleColor(ContextCompat.getColor(this, R.color.colorPrimary));
                        builder.setBubbleColor(ContextCompat.getColor(this, R.color.colorPrimary));
                        builder.setBubbleTextColor(Color.WHITE);
                        // The 991 passed here matches the reload case in onActivityResult.
                        builder.start(2, 991);
                    }
                }
                break;
        }
    }

    /**
     * Reports success and shares the file at path under the title Supplier Data Export.
     */
    @Override
    public void onActionResult(String path, boolean isOpenClick)
    {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "",  2, null,false);
        AppUtils.sharePdf(this, path, "Supplier Data Export");
    }

    /**
     * Text equal to the current query, ignoring case, is ignored. Two or more characters schedule
     * a search for that text; one character or less clears searchQuery and schedules an unfiltered
     * reload. For example "ab" searches "ab", while "a" reloads every supplier.
     */
    @Override
    public String onSearchTextChanged(String query)
    {
        updateSearchClearState(query);
        if (searchQuery.equalsIgnoreCase(query)) return query;
        searchQuery = query;

        if (!StringUtils.isEmpty(query) && query.length() > 1)
        {
            scheduleSearch(query);
        }
        else if (query.trim().length() <= 1)
        {
            searchQuery = "";
            scheduleSearch("");
        }
        return query;
    }

    /**
     * Stores the chosen sort id, which the sort card reads back to preselect the sheet, closes the
     * sheet and reloads from page zero.
     */
    @Override
    public void onSortSelected(Integer pos)
    {
        PrefsStore.setInt("key_sort_supplier_list", pos);
        if (sortSheet != null) sortSheet.dismiss();
        onRefresh();
    }

    /**
     * Reads one page at pageOffset and either replaces the list (refresh, offset reset to 0) or
     * appends it, then updates paging, spinners and the empty state. It touches views, so it must
     * run on the UI thread, which is why the search timer posts through runOnUiThread.
     */
    final void loadSuppliers(String query, boolean isRefresh)
    {
        if (isRefresh) pageOffset = 0;
        isLoading = true;
        // A blocking dialog appears only for a refresh while the inline spinner is hidden; after
        // showLoading the spinner already covers the wait. The read below is synchronous, so the
        // dialog is dismissed again later in this same call.
        toggleProgressDialog(isRefresh && progress.getVisibility() == View.GONE);
        progress.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);

        errorLayout.setVisibility(View.GONE);
        List<SupplierModel> sResult = JobCardApplication.database.getSuppliers(query, pageOffset);
        // The first call builds the adapter around suppliers and enables load-more; later calls
        // reuse it.
        if (supplierAdapter == null)
        {
            suppliers.addAll(sResult);
            supplierAdapter = new SupplierAdapter(SupplierListActivity.this, suppliers);
            supplierAdapter.setSelectionEnabled(selectMode);
            mRecyclerView.setAdapter(supplierAdapter);
            supplierAdapter.setOnLoadMoreListener(this, mRecyclerView);
            supplierAdapter.setEnableLoadMore(true);
        }
        else
        {
            if (isRefresh)
            {
                // A refresh clears the selection and hides Done, since the selected row may no
                // longer exist after the reload.
                btnDone.setVisibility(View.GONE);
                supplierAdapter.setSelectedId(-1);
                supplierAdapter.getData().clear();
                suppliers.clear();
                suppliers.addAll(sResult);
                supplierAdapter.setNewData(sResult);

            }
            else
            {
                // appends the next page to the adapter's data
                supplierAdapter.addData((Collection<SupplierModel>) sResult);
                // Keeps suppliers pointing at the adapter's list so position lookups and size
                // checks include the appended rows.
                suppliers = supplierAdapter.getData();
            }
        }

        // Paging ends once the offset passes the rows held: with 15 rows at offset 10 it stays on,
        // the next request moves to 20, that page adds nothing, and 20 > 15 stops load-more.
        if (pageOffset > suppliers.size()) stopLoadMore();
        else supplierAdapter.loadMoreComplete();
        toggleProgressDialog(false);
        progress.setVisibility(View.GONE);
        isLoading = false;

        // The empty-state text is prepared on every load; whether it shows is decided below from
        // the list size.
        retryButton.setText(getString(R.string.add_supplier));
        // Queries longer than two characters get the search hint text instead of the no-supplier
        // text.
        if (query.trim().length() > 2)
        {
            if (!AppUtils.hasUserRight("suppliers", "can_add"))
                showErrorState(getString(R.string.error_supplier_found), getString(R.string.search_by_supplier_msg), R.drawable.ic_supplier_blank_state, getString(R.string.try_again));
            else
                showErrorState(getString(R.string.error_supplier_found), getString(R.string.search_by_supplier_msg), R.drawable.ic_supplier_blank_state, getString(R.string.add_Supplier));
        }
        else
        {
            if (!AppUtils.hasUserRight("suppliers", "can_add"))
                showErrorState(getString(R.string.error_supplier_found), getString(R.string.no_supplier_mesg), R.drawable.ic_supplier_blank_state, getString(R.string.try_again));
            else if (showFirstAddPopup)
                showErrorState(getString(R.string.lets_add_your_first) + " " + getString(R.string.supplier_now), "", R.drawable.ic_supplier_blank_state, getString(R.string.add_Supplier));
            else
                showErrorState(getString(R.string.error_supplier_found), getString(R.string.no_supplier_mesg), R.drawable.ic_supplier_blank_state, getString(R.string.add_Supplier));
        }

        // Either the list or the empty state is shown; search and the report card need at least
        // one supplier, and the report card also stays hidden in select mode.
        mRecyclerView.setVisibility(suppliers.size() > 0 ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(suppliers.size() > 0 ? View.GONE : View.VISIBLE);

        setShareVisible(suppliers.size() >0);
        cardReportFilter.setVisibility(suppliers.size() > 0&&!selectMode ? View.VISIBLE : View.GONE);
        // The first load that finds suppliers retires the prompt: the flag is stored so it is not
        // shown again, and the first-supplier dialog appears once.
        if (showFirstAddPopup)
            if (suppliers.size() > 0)
            {
                showFirstAddPopup = false;
                PrefsStore.setBoolean("key_add_first_supplier_pop_up_shown", true);
                DialogImageUtils.showFirstCustomerDialog(SupplierListActivity.this, this,2);
            }
    }

}
