/*
 * Shows the local design catalog as a paged two-column grid and lets the user pick designs, either
 * to hand them back to a calling screen (order, packaging, store, job slip, stock transfer,
 * import, show-only) or to act on them in place: share, print QR labels, publish an order link,
 * bulk delete or bulk rate change. Intent extras read in onCreate and setupList fix the caller's
 * flow. Menu items, floating buttons and long-press switch the mode flags, which handleItemClick
 * and onDoneClick read to decide what a tap and the done button do. The selection lives in
 * selectedDesigns beside the adapter's check flags; loadDesigns pages rows from the database and
 * syncSelectedDesigns puts selected instances back into the adapter after reloads. Child-screen
 * results arrive in onActivityResult, and dialog callbacks feed the share, QR print and rate
 * paths, which call the API or write to the database.
 */
package com.fentador.designCatalog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.VideoActivity;
import com.fentador.adapter.DesignCatalogAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddOrderShareRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.BaseTable;
import com.fentador.database.DesignCategoryMappingTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.ImagesTable;
import com.fentador.database.TagMappingTable;
import com.fentador.fragment.PrintQRDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.kotlinUtilsExtension.UiExtensionsKt;
import com.fentador.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.TagModel;
import com.fentador.order.ShareOrderHistoryActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockDetailActivity;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import io.github.lucasfsc.html2pdf.Html2Pdf;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignSelectionActivity extends BaseToolbarActivity
        implements JobslipActionListener, SwipeRefreshLayout.OnRefreshListener, OnDismissListener,
        BaseQuickAdapter.RequestLoadMoreListener, ImagePickListener, ShareDesignDialog.ResultListener,
        PrintQRDialogFragment.PrintCallback, ShareDesignWiseSalesFragment.DesignSalesCallback,
        ShareDesignSalesListDialog.ImagesListener, DesignShareDialog.ShareListener, DesignShareListener,
        DesignRateUpdateDialog.OnRateUpdateListener {

    /**
     * Done button whose label is rewritten for each mode ("Share", QR PDF, order by QR code, web
     * order); its click runs onDoneClick, which the share and web paths also call directly.
     */
    @BindView(R.id.btn_done)
    Button btnDone;
    @BindView(R.id.rcv_design_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_refresh_list)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.lnr_main)
    RelativeLayout lnr_main;
    @BindView(R.id.pageProgress)
    ProgressBar progress;
    @BindView(R.id.btn_add)
    Button btnAdd;
    /**
     * Scroll-to-top hint: shown while the list is dragged, hidden once item 0 is fully visible, 15
     * seconds after scrolling stops, or when tapped.
     */
    @BindView(R.id.txt_scroll_to_top)
    AppCompatTextView txtScrollToTop;

    @BindView(R.id.lnr_share)
    LinearLayout lnrShare;

    @BindView(R.id.lnr_btn_add)
    LinearLayout lnrBtnAdd;
    @BindView(R.id.lnr_btn)
    LinearLayout lrnBtm;
    @BindView(R.id.lnr_search)
    LinearLayout lnr_search;
    @BindView(R.id.searchbox)
    SearchBox searchbox;
    /**
     * The PDF share, web order and QR buttons sit in the options panels; btnWeb is made visible in
     * onCreateOptionsMenu only for users with the placeorderonline can_add right.
     */
    @BindView(R.id.btn_pdf_share)
    TextView btnShare;
    @BindView(R.id.btn_order_share)
    TextView btnWeb;
    @BindView(R.id.btn_qr_code)
    TextView btnPrintQr;

    @BindView(R.id.fab_print_qr)
    FloatingActionButton fabPrintQr;

    @BindView(R.id.fab_print_design_pdf)
    FloatingActionButton fabPrintDesignPdf;
    @BindView(R.id.fabDeleteMultipleDesigns)
    FloatingActionButton fabDeleteMultipleDesigns;
    /**
     * Floating action panel toggled by the QR button through enterPrintMode; resetSelectionMode,
     * onBackPressed and every floating action hide it again.
     */
    @BindView(R.id.lnr_float_share)
    LinearLayout lnrFloatShare;

    @BindView(R.id.cardSharePdf)
    CardView cardSharePdf;
    @BindView(R.id.cardPrintQR)
    CardView cardPrintQR;
    @BindView(R.id.cardDeleteMultpleDesigns)
    CardView cardDeleteMultpleDesigns;

    /**
     * Shown by showPanels only when the user has the design catalog can_add right.
     */
    @BindView(R.id.lnrRateMultiple)
    LinearLayout lnrRateMultiple;

    /**
     * Shown by showPanels only when the user has the design catalog can_delete right.
     */
    @BindView(R.id.lnrDeleteMultiple)
    LinearLayout lnrDeleteMultiple;


    /**
     * Created by the first completed loadDesigns and null until then, which is why most methods
     * check it before touching the list.
     */
    private DesignCatalogAdapter designAdapter;

    // Configuration
    private int selectedPosition = -1;
    /**
     * Set from extra_is_order; when true, onDoneClick returns the selection to the caller before
     * any mode is considered.
     */
    private boolean isOrder;
    private boolean isLoading;
    private boolean canAdd;
    private boolean canDelete;
    private boolean isTypeSelect;
    /**
     * Packaging and store flows disable long-press selection and hide the options menu.
     */
    private boolean isFromPackaging;
    private boolean isFromStore;
    /**
     * Number of checked rows shown in the title; handleItemClick raises and lowers it, print mode
     * stops at 40 and order-by-QR refuses more than 30.
     */
    private int selectedCount = 0;
    /**
     * In a stock transfer, taps select one design at a time instead of toggling many.
     */
    private boolean isStockTransfer;
    /**
     * Set to true only on the order-by-QR path before ShareDesignDialog opens; onItemsSelected
     * passes it to DesignShareManager through setQrEnabled.
     */
    private boolean isPublicShare;
    /**
     * Set from extra_import_design; the editor then receives importList and its returned image
     * list is passed back to the caller.
     */
    private boolean isImportDesign;


    // Flow state
    private boolean isSelectionMode;
    /**
     * Toggled by the toolbar checkbox in onDeleteClick; true means every loaded row was checked at
     * once.
     */
    private boolean isSelectAllMode;
    /**
     * When false, onCreateOptionsMenu hides every item; selection modes and the packaging and
     * store flows clear it.
     */
    private boolean canShowMenu = true;
    /**
     * Keeps the scroll listener from scheduling another 15-second hide while one is still waiting.
     */
    private boolean isScrollHintPending;

    // UI state
    private int pageOffset = 0;
    /**
     * The extra_data string from the intent, passed to every design query and to
     * ShareDesignSalesListDialog.
     */
    private String extraData = "";
    /**
     * Filter chosen on the filter screen (result code 21); it is sent back to that screen when it
     * reopens and is used by every query.
     */
    private String filterId = "";
    private String searchText = "";
    private ArrayList<TagModel> filterTags = new ArrayList<>();
    /**
     * Design ids passed in extra_list by the packaging and store flows; matching rows are checked
     * and added to the selection as pages load.
     */
    private ArrayList<String> preselectedIds;
    /**
     * Set from extra_show; taps select a single design, and an editor result is passed straight
     * back to the caller.
     */
    private boolean isShowOnly;
    /**
     * Layout params captured once in setupSearchBox, then changed in place when the search opens
     * or closes and in onDismiss.
     */
    private RelativeLayout.LayoutParams shareLayoutParams;
    private RelativeLayout.LayoutParams recyclerLayoutParams;
    private RelativeLayout.LayoutParams searchBarLayoutParams;

    // Action modes
    private boolean isShareMode;
    private boolean isPrintQrMode;
    private boolean isFentadorWebMode;
    private boolean isShareDesignMode;
    private boolean isDeleteMode;
    private boolean isOrderByQrMode;
    private boolean isRateMode;
    /**
     * Debounce delay for typed search terms.
     */
    private static final long SEARCH_DELAY_MS = 800L;

    /**
     * Mirrors the adapter's rows; its size drives load-more, the end-of-paging check, the empty
     * state and whether the options menu is shown.
     */
    private List<DesignModel> designList;
    /**
     * Selected designs in the order they were picked; syncSelectedDesigns makes the adapter hold
     * these same instances, so their check flags agree.
     */
    private List<DesignModel> selectedDesigns;
    /**
     * Designs already on the order, from extra_data; loadDesigns checks the matching rows and adds
     * them to the selection.
     */
    private ArrayList<OrderDesignModel> orderDesigns;
    /**
     * Snapshot of the designs being shared; buildOrderShareRequest reads the checked ones from it.
     */
    private ArrayList<DesignModel> shareDesigns;
    private Dialog progressDialog;
    /**
     * Set by any RESULT_OK child result, so leaving normally reports RESULT_OK to the caller.
     */
    private boolean hasResult;
    /**
     * Read from the database in setupList; decides whether rate changes touch size rates and
     * whether color items carry size lists.
     */
    private boolean isSizeEnabled;
    /**
     * Image list received for an import, forwarded to the editor when a design is opened.
     */
    private ArrayList<ImageModel> importList = new ArrayList<>();
    private ArrayList<ImageModel> importResultList = new ArrayList<>();
    /**
     * Together with filterId, these decide the filter icon and which empty-state text loadDesigns
     * shows.
     */
    private boolean isUnspecificFilter;
    private boolean isFilterChecked;
    /**
     * Set from extra_order; the adapter is told to hide its share action.
     */
    private boolean isOrderFlow;
    /**
     * Set from extra_key_is_from_jobslip; onDoneClick returns the selection only when it is
     * non-empty.
     */
    private boolean isFromJobslip;

    /**
     * Price range from the filter screen; both default to 0 and are passed to every query.
     */
    private double minPrice = 0, maxPrice = 0;

    /**
     * Debounce timer for search; it is replaced on every search and cancelled in onStop.
     */
    private Timer searchTimer;
    private long searchDelay = SEARCH_DELAY_MS;

    /**
     * The timer is created here so searchDelayed and onStop always have one to cancel.
     */
    public DesignSelectionActivity() {
        new ArrayList<>();
        searchTimer = new Timer();
    }

    /**
     * Unchecks every loaded row and starts a new, empty selection list; it does not refresh the
     * adapter, so callers redraw through setSelectionEnabled or notifyDataSetChanged.
     */
    private void clearSelection() {
        for (int i = 0; designAdapter.getData().size() > i; i++) {
            designAdapter.getData().get(i).setCheck(false);
        }
        selectedDesigns = new ArrayList<>();
    }

    /**
     * The positive button runs the delete; the negative button only closes the dialog.
     */
    private void showDeleteConfirm() {
        DialogInterface.OnClickListener pdfListener = (dialogInterface, i) -> {
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialogInterface.dismiss();
                    deleteSelectedDesigns();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_multiple_designs_alert_msg), getString(R.string.yes), getString(R.string.no),
                pdfListener, true, true);
    }

    /**
     * Deletes each selected design's master row, then its images, tag mappings and category
     * mappings keyed by the design id. If a master delete affects no rows it shows an error and
     * stops: designs deleted before it stay deleted and the delete mode stays on. Only after every
     * design succeeds does it start a sync, drop the checked rows from the adapter and leave
     * selection mode.
     */
    private void deleteSelectedDesigns() {
        if (selectedDesigns != null && selectedDesigns. size() > 0) {
            for (int i = 0; i < selectedDesigns. size(); i++) {
                long rows = JobCardApplication.database.deleteRecord(DesignMasterTable.tableName, DesignMasterTable.primaryKey, selectedDesigns. get(i). getDesignId(), selectedDesigns. get(i). getIsLocal());
                if (rows > 0) {
                    JobCardApplication.database.deleteRecord(ImagesTable.tableName, ImagesTable.typeIdColumn, selectedDesigns. get(i). getDesignId(), 0);
                    JobCardApplication.database.deleteRecord(TagMappingTable.tableName, TagMappingTable.itemTypeId, selectedDesigns. get(i). getDesignId(), 0);
                    JobCardApplication.database.deleteRecord(DesignCategoryMappingTable.tableName, DesignCategoryMappingTable.itemTypeId, selectedDesigns. get(i). getDesignId(), 0);
                } else {
                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false);
                    return;
                }
            }
            isDeleteMode = false;
            AppUtils.startSyncData(this);
            if (designAdapter != null) {
                // Removing through the iterator lets rows be dropped while the loop is still
                // walking the adapter's data without a ConcurrentModificationException.
                for (Iterator<DesignModel> iterator = designAdapter.getData().iterator(); iterator.hasNext(); ) {
                    DesignModel mainItem = iterator.next();
                    if (mainItem.isCheck()) {
                        Logger.logErrorTrace("Delete Design Name ->> " + mainItem.getDesignName());

                        iterator.remove();
                    }

                }
                designAdapter.notifyDataSetChanged();
                // Points designList at the shrunken adapter data so paging and the menu see the
                // new row count.
                designList = designAdapter.getData();
            }
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.success_delete), "", 2, null, false);
            resetSelectionMode();
        }
    }

    /**
     * 8dp, applied to all four sides of the search bar while the search is closed.
     */
    private int getSearchPadding() {
        return (int) StringUtils.dpToPx(this, 8);
    }

    /**
     * Reads the flow extras, builds the grid and its click handling, then starts the first load.
     * loadDesigns posts its work to the main thread, so the rights read below are set before the
     * first page is bound.
     */
    private void setupList() {
        isSizeEnabled = JobCardApplication.database.isSizeEnabled();
        if (isTypeSelect) {
            int isDesignId = getIntent().getIntExtra("extra_job_id", 0);
        }
        btnAdd.setText(getString(R.string.add_new_design));
        isOrder = getIntent().getBooleanExtra("extra_is_order", false);
        if (getIntent().getStringExtra("extra_data") != null) {
            extraData = getIntent().getStringExtra("extra_data");
        }
        String branchId = getIntent().getStringExtra("extra_id");
        // && binds tighter than ||, so the middle branch runs for a packaging order outside stock
        // transfer and also for any store flow. For example, isFromStore true with isOrder false
        // still reads extra_list.
        if ((isOrder && !isFromPackaging) && !isStockTransfer) {
            orderDesigns = (ArrayList<OrderDesignModel>) getIntent().getSerializableExtra("extra_data");
        } else if ((isOrder && isFromPackaging) && !isStockTransfer || isFromStore) {
            if (getIntent().getSerializableExtra("extra_list") != null) {
                preselectedIds = (ArrayList<String>) getIntent().getSerializableExtra("extra_list");
            } else {
                ArrayList<DesignModel> designModelArrayList = (ArrayList<DesignModel>) getIntent().getSerializableExtra("extra_data");
            }
        } else if (isStockTransfer) {
            if (getIntent().getSerializableExtra("extra_data") != null) {
                ArrayList<ImageModel> updatenamesList = (ArrayList<ImageModel>) getIntent().getSerializableExtra("extra_data");
            }
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        progress.setVisibility(View.GONE);
        designList = new ArrayList<>();
        selectedDesigns = new ArrayList<>();
        mRecyclerView.setPadding((int) StringUtils.dpToPx(this, 4), 0, (int) StringUtils.dpToPx(this, 4), 8);
        // Two columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // One touch listener handles child-view clicks, long presses and plain taps for every row.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                switch (view.getId()) {
                    // Opens the editor for this design with request code 29; remembering the
                    // position lets the result replace just this row.
                    case R.id.img_info:
                        selectedPosition = position;
                        Intent intent = new Intent(DesignSelectionActivity.this, AddNewDesignActivity.class);
                        intent.putExtra("extra_design_id", ((DesignModel) adapter.getData().get(position)).getDesignId());
                        startActivityForResult(intent, 29);
                        break;
                    // Opens the design-wise stock detail, passing the design id and using the
                    // design number as its title.
                    case R.id.img_share:
                        selectedPosition = position;

                        Intent intentSales = new Intent(DesignSelectionActivity.this, DesignWiseStockDetailActivity.class);
                        intentSales.putExtra("extra_id", ((DesignModel) adapter.getData().get(position)).getDesignId());
                        intentSales.putExtra("extra_title", ((DesignModel) adapter.getData().get(position)).getDesignNumber());
                        intentSales.putExtra("extra_show", true);
                        startActivity(intentSales);
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (!isSelectionMode && !isShareMode && !isFentadorWebMode
                        && !isShareDesignMode && !isDeleteMode && !isFromPackaging && !isRateMode && !isPrintQrMode && !isImportDesign && !isOrderByQrMode && !isFromStore) {
                    isSelectionMode = true;
                    if (isSelectionMode) {
                        setFilterIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
                        setDeleteVisible(true);
                        canShowMenu = false;
                        invalidateOptionsMenu();
                        selectedCount = 0;
                        if (designAdapter != null) {
                            clearSelection();
                            designAdapter.setSelectionEnabled(false);
                        }

                        setShareVisible(false);
                        setTitleText("Select Design");
                        btnDone.setText("Share");
                        if (designAdapter != null) {
                            designAdapter.setSelectionEnabled(true);
                        }
                        // A visible share panel is one of the conditions under which
                        // handleItemClick toggles rows, so the press below checks the row instead
                        // of opening the editor.
                        setOptionsVisibility(View.VISIBLE, View.GONE);
                    }
                    handleItemClick(adapter, view, position);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemClick(adapter, view, position);
            }
        });
        // Read here so the first editor opened from the list can receive importList.
        isImportDesign = getIntent().getBooleanExtra("extra_import_design", false);
        if (isImportDesign) {
            if (getIntent().getSerializableExtra("extra_list_data") != null) {
                importList = (ArrayList<ImageModel>) getIntent().getSerializableExtra("extra_list_data");

            }
        }
        // Sets the default empty-state text before the first load finishes.
        showErrorState(getString(R.string.no_design_found), getString(R.string.no_design_mesg), R.drawable.ic_blank_state_design_catalog, getString(R.string.add_new_design));
        loadDesigns(searchText, true);
        canAdd = AppUtils.hasUserRight("designcatalog", "can_add");
        canDelete = AppUtils.hasUserRight("designcatalog", "can_delete");
        setupScrollListeners();
    }

    /**
     * Wires the scroll-to-top hint and triggers load-more when the last loaded row scrolls into
     * view.
     */
    private void setupScrollListeners() {
        txtScrollToTop.setOnClickListener(v -> {
            mRecyclerView.smoothScrollToPosition(0);
            txtScrollToTop.setVisibility(View.GONE);
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // After scrolling stops, hiding is scheduled for 15 seconds later; the flag blocks
                // another schedule until that one has run.
                if (!isScrollHintPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Handler handler = new Handler();
                    handler.removeCallbacksAndMessages(null);
                    isScrollHintPending = true;
                    handler.postDelayed(() -> {
                        txtScrollToTop.setVisibility(View.GONE);
                        isScrollHintPending = false;
                    }, 15 * 1000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
                // With 20 rows loaded, index 19 becoming visible requests the next page; isLoading
                // blocks repeat calls until loadDesigns finishes.
                if (!isLoading && layoutManager != null && layoutManager.findLastVisibleItemPosition() == designList.size() - 1) {
                    onLoadMoreRequested();
                    isLoading = true;
                }
                if (layoutManager != null) {
                    // The hint appears while the user drags and disappears once the first row is
                    // fully visible again.
                    if ((mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                            || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)
                            && firstVisibleItemPosition < designList.size()) {
                        txtScrollToTop.setVisibility(View.VISIBLE);
                    } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        txtScrollToTop.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Stops the adapter's load-more footer and turns paging off until a reset load creates or
     * refills the list.
     */
    private void finishLoadMore() {
        if (designAdapter != null) {
            designAdapter.loadMoreEnd();
            designAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Toggles the floating action panel and clears every action mode; the panel's buttons then
     * choose the mode. Selection stays enabled so the user can check designs first.
     */
    private void enterPrintMode() {
        if (lnrFloatShare.getVisibility() == View.VISIBLE) {
            UiExtensionsKt.hideView(lnrFloatShare);
        } else {
            showPanels(lnrFloatShare);
        }
        isPrintQrMode = false;
        isShareDesignMode = false;
        isDeleteMode = false;
        isRateMode = false;
        isShareMode = false;
        isFentadorWebMode = false;
        StringUtils.hideKeyboard(this);
        setShareVisible(false);
        setTitleText("Select Design");

        if (designAdapter != null) {
            designAdapter.setSelectionEnabled(true);
        }
    }

    /**
     * Sets share mode, then runs onDoneClick at once, which opens the share list dialog for the
     * current selection or reports that nothing is selected.
     */
    private void enterShareMode() {
        UiExtensionsKt.hideView(lnrFloatShare);
        isShareMode = true;
        isPrintQrMode = false;
        isFentadorWebMode = false;
        setShareVisible(false);
        setTitleText("Select Design");
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText("Share");

        if (designAdapter != null) {
            designAdapter.setSelectionEnabled(true);
        }
        onDoneClick(mRecyclerView);
    }

    /**
     * Same immediate hand-off as share, but through the Fentador web path of onDoneClick.
     */
    private void enterOrderByQrMode() {
        UiExtensionsKt.hideView(lnrFloatShare);
        isFentadorWebMode = true;
        isShareMode = false;
        isPrintQrMode = false;
        StringUtils.hideKeyboard(this);
        setShareVisible(false);
        setTitleText("Select Design");
        setOptionsVisibility(View.VISIBLE, View.GONE);

        if (designAdapter != null) {
            designAdapter.setSelectionEnabled(true);
        }
        onDoneClick(mRecyclerView);
    }

    /**
     * Returns to plain browsing: every mode flag, including isPublicShare, is cleared, the
     * selection is emptied, the panels and done button are hidden and the add panel comes back.
     * The menu is re-enabled unless the screen runs in a packaging or store flow.
     */
    private void resetSelectionMode() {
        setTitleText(getString(R.string.design_catalog));
        selectedDesigns = new ArrayList<>();
        selectedCount = 0;
        isShareMode = false;
        isSelectionMode = false;
        isFentadorWebMode = false;
        isPrintQrMode = false;
        isShareDesignMode = false;
        isPublicShare = false;
        isOrderByQrMode = false;
        isDeleteMode = false;
        isRateMode = false;
        lnrFloatShare.setVisibility(View.GONE);
        setFilterIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
        setDeleteVisible(false);
        if (designAdapter != null) {
            clearSelection();
            designAdapter.setSelectionEnabled(false);
        }

        btnDone.setVisibility(View.GONE);
        setOptionsVisibility(View.GONE, View.VISIBLE);
        canShowMenu = !isFromPackaging && !isFromStore;
        invalidateOptionsMenu();
    }

    /**
     * Replaces the selection with every row loaded so far; rows on pages not yet loaded are not
     * included. With 20 of 35 designs loaded, the title becomes "Select Design (20)".
     */
    private void selectAllDesigns() {
        if (designAdapter.getData().size() > 0) {
            if (selectedDesigns != null && selectedDesigns. size() > 0) {
                selectedDesigns = new ArrayList<>();
            }
            designAdapter.setSelectionEnabled(true);

            for (int i = 0; i < designAdapter.getData().size(); i++) {
                designAdapter.getData().get(i). setCheck(true);
                selectedDesigns .add(designAdapter.getData().get(i));

            }
            selectedCount = designAdapter.getData(). size();
            setTitleText("Select Design " + "(" + selectedCount + ")");
            designAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Captures the layout params first, because the open and close callbacks and onDismiss change
     * them in place. A submitted term goes into the stored history only when addSearchable returns
     * true.
     */
    private void setupSearchBox() {
        lnr_search.setVisibility(View.VISIBLE);
        shareLayoutParams = (RelativeLayout.LayoutParams) lnrShare.getLayoutParams();
        recyclerLayoutParams = (RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
        searchBarLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();
        searchbox.setSearchHistory(JobCardApplication.getInstance().database.getSearchHistory());
        searchbox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearch(String value) {
                if (searchbox.addSearchable(new SearchResult(value))) {
                    JobCardApplication.database.saveSearchHistory(value);
                }
            }

            @Override
            public void onResultClick(SearchResult option) {
                // Choosing the term that is already active, ignoring case, does nothing.
                if (!DesignSelectionActivity.this.searchText.equalsIgnoreCase(option.getTitle())) {
                    setSearchText(option.getTitle());
                    searchDelayed(option.getTitle().trim());
                }
            }

            @Override
            public void onSpeechClick() {
                // The recognizer's result comes back in onActivityResult with request code 100; a
                // device without a recognizer does nothing.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                try {
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException exception) {
                    // No speech recognizer available on this device.
                }
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchTermChanged(String value) {
                searchbox.setSearchBySpeechVisibility(value);
                // An unchanged term is ignored. Two or more characters start a debounced search,
                // and text that trims to nothing searches for "". For example, " " searches "",
                // "a" does nothing, and "a " searches "a".
                if (searchText.equalsIgnoreCase(value)) {
                    return;
                }
                searchText = value;
                if (!StringUtils.isEmpty(value) && value.length() > 1) {
                    searchDelayed(value.trim());
                } else if (value.trim().length() < 1) {
                    searchDelayed("");
                }
            }

            @Override
            public void onSearchOpened() {
                // Collapses the toolbar (adjustScreenOffset with GONE), removes the bar's padding
                // and background, and places the share panel 48dp from the top.
                adjustScreenOffset(View.GONE);
                searchbox.setSearchBySpeechVisibility("");
                lnr_search.setPadding(0, 0, 0, 0);
                shareLayoutParams.topMargin = (int) StringUtils.dpToPx(DesignSelectionActivity.this, 48);
                lnrShare.setLayoutParams(shareLayoutParams);
                lnr_search.setBackgroundColor(0);
            }

            @Override
            public void onSearchClosed() {
                // Expands the toolbar again, anchors the list below the search bar, clears the
                // ABOVE rule that onDismiss sets, and moves the share panel back to 64dp.
                adjustScreenOffset(View.VISIBLE);
                lnr_search.setPadding(getSearchPadding(), getSearchPadding(), getSearchPadding(), getSearchPadding());
                lnr_search.setBackgroundColor(ContextCompat.getColor(DesignSelectionActivity.this, R.color.colorPrimary));
                recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.lnr_search);
                recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                mSwipeRefreshLayout.setLayoutParams(recyclerLayoutParams);
                mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(DesignSelectionActivity.this, 8));
                searchBarLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                lnr_search.setLayoutParams(searchBarLayoutParams);
                shareLayoutParams.topMargin = (int) StringUtils.dpToPx(DesignSelectionActivity.this, 64);
                lnrShare.setLayoutParams(shareLayoutParams);
            }
        });
    }

    /**
     * Replaces each adapter row with the selected instance that has the same design id, ignoring
     * case, so rows reloaded from the database show as checked and edits made through either
     * reference agree. The cost grows with rows times selections, for example 100 rows and 5 picks
     * give up to 500 comparisons.
     */
    private void syncSelectedDesigns() {
        if (designAdapter != null && designAdapter.getData() != null && selectedDesigns != null) {
            for (int i = 0; designAdapter.getData().size() > i; i++) {
                DesignModel originalDesign = designAdapter.getData().get(i);
                for (int s = 0; s < selectedDesigns.size(); s++) {
                    DesignModel selectedDesign = selectedDesigns.get(s);
                    if (selectedDesign.getDesignId().equalsIgnoreCase(originalDesign.getDesignId())) {
                        designAdapter.getData().set(i, selectedDesigns.get(s));
                        break;
                    }
                }
            }
            designAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens DesignShareDialog with the current selection and this activity as its listener, or
     * shows "no design selected".
     */
    private void openDesignShareDialog() {
        if (!AppUtils.isCollectionEmpty(selectedDesigns) && selectedDesigns.size() > 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            DesignShareDialog fragment = DesignShareDialog.FACTORY.newInstance((ArrayList<DesignModel>) selectedDesigns);
            fragment.setListener(this);
            fragment. show(getSupportFragmentManager(), "dialog");
        } else {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.no_design_selected), "", 1, null, false);
        }
    }

    /**
     * The toolbar checkbox toggles select-all. Turning it off unchecks everything, resets the
     * title and icon and disables selection; turning it on shows the share panel and checks every
     * loaded row.
     */
    @Override
    public void onDeleteClick() {
        if (isSelectAllMode) {
            if (designAdapter != null) {
                clearSelection();
                selectedCount = 0;
                setTitleText(getString(R.string.Select_Design));
                designAdapter.setSelectionEnabled(false);
                setFilterIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
                isSelectAllMode = false;
            }
        } else {
            isSelectAllMode = true;
            setFilterIcon(R.drawable.ic_check_box_black_24dp);
            setOptionsVisibility(View.VISIBLE, View.GONE);
            selectAllDesigns();
        }
    }

    /**
     * Opens the filter screen with the current filter; its result comes back with code 21.
     */
    @Override
    public void onInfoClick() {
        super.onInfoClick();
        Intent intent = new Intent(DesignSelectionActivity.this, DesignWiseFilterActivity.class);
        intent.putExtra("extra_data", filterTags);
        intent.putExtra("extra_id", filterId);
        intent.putExtra("extra_min", minPrice);
        intent.putExtra("extra_max", maxPrice);
        intent.putExtra("extra_is_unspecific", isUnspecificFilter);
        startActivityForResult(intent, 21);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Turns on share mode and resets the count, but leaves selectedDesigns and the rows' check
     * flags as they are.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        isShareMode = true;
        selectedCount = 0;
        StringUtils.hideKeyboard(this);
        setShareVisible(false);
        setTitleText("Select Design");
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText("Share");

        if (designAdapter != null) {
            designAdapter.setSelectionEnabled(true);
        }
    }

    @OnClick(R.id.btn_add)
    public void addNewDesignClick(View view) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        if (isFromPackaging && designAdapter != null) {
            clearSelection();
            designAdapter.notifyDataSetChanged();

        }
        selectedPosition = -1;
        Intent intent = new Intent(this, AddNewDesignActivity.class);
        if (!StringUtils.isEmpty(searchText) && searchText.length() > 2) {
            intent.putExtra("extra_title", searchText);
        }
        intent.putExtra("extra_edit", true);
        startActivityForResult(intent, 29);
    }


    /**
     * Copies the selection and turns each checked design into an OrderDesignModel with id, name,
     * number and image URL, keeping the order in which they were picked.
     */
    public ArrayList<OrderDesignModel> getCheckedOrderDesigns() {
        ArrayList<DesignModel> designModels = new ArrayList<>();
        noOp();
        designModels .addAll(selectedDesigns );
        ArrayList<OrderDesignModel> checkDesigns = new ArrayList<>();
        for (int i = 0; i < designModels .size(); i++) {
            if (designModels .get(i). isCheck()) {
                OrderDesignModel model = new OrderDesignModel();
                model.setDesignId(designModels .get(i). getDesignId());
                model.setDesignName(designModels .get(i). getDesignName());
                model.setDesignNumber(designModels .get(i). getDesignNumber());
                model.setImgUrl(designModels .get(i). getImgUrl());
                checkDesigns .add(model);
            }
        }
        return checkDesigns ;
    }

    /**
     * Hides the list, share panel and add button behind the inline progress bar; loadDesigns hides
     * the bar and restores the views when it finishes.
     */
    public void showLoading() {
        lnrShare.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        btnAdd.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            hasResult = true;
            switch (requestCode) {
                // If any of the four ids is non-empty, a web order link is requested with them;
                // otherwise a public share link with empty ids. The share time defaults to 2
                // minutes.
                case 12:
                    if (data != null && (!StringUtils.isEmpty(data.getStringExtra("extra_id"))
                            || !StringUtils.isEmpty(data.getStringExtra("extra_design_id")) ||
                            !StringUtils.isEmpty(data.getStringExtra("extra_agent_id")) ||
                            !StringUtils.isEmpty(data.getStringExtra("extra_bill_id")) )) {
                        requestFentadorWebOrder(data.getStringExtra("extra_id"), data.getStringExtra("extra_design_id")
                                , data.getStringExtra("extra_agent_id"), data.getStringExtra("extra_bill_id")
                                , data.getStringExtra("extra_mobile"), data.getDoubleExtra("extra_minutes", 2),false);
                    } else if (data != null) {
                        requestFentadorWebOrder("", "", "", "", "", data.getDoubleExtra("extra_minutes", 2),true);
                    }
                    break;
                // Result of the design editor. A show-only screen passes it straight back. A
                // returned design either reloads the list (new design, selectedPosition -1) or
                // replaces its row. An import then returns the editor's image list to the caller,
                // and a result with no design but extra_show true removes the row.
                case 29:
                    if (data == null) {
                        return;
                    }
                    if (data != null && isShowOnly) {
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (data.getSerializableExtra("extra_data") != null) {
                        DesignModel model = (DesignModel) data.getSerializableExtra("extra_data");
                        if (selectedPosition == -1) {
                            loadDesigns(searchText, true);
                            invalidateOptionsMenu();
                        } else {
                            if (designAdapter == null) {
                                return;
                            }
                            if (selectedPosition < designAdapter.getData().size()) {
                                designAdapter.getData().set(selectedPosition, model);
                                designAdapter.notifyItemChanged(selectedPosition);
                            }
                        }
                        if (isImportDesign && data.getSerializableExtra("extra_list_data") != null) {
                            importResultList = (ArrayList<ImageModel>) data.getSerializableExtra("extra_list_data");
                            Intent i = new Intent();
                            i.putExtra("extra_list_data", importResultList);
                            setResult(RESULT_OK, i);
                            finish();
                        }

                    } else if ((data.getBooleanExtra("extra_show", false))) {
                        if (selectedPosition >= 0 && selectedPosition < designAdapter.getData().size()) {
                            designAdapter.remove(selectedPosition);
                            designAdapter.notifyItemRemoved(selectedPosition);
                            designList = designAdapter.getData();
                            invalidateOptionsMenu();
                        }
                    }
                    break;
                // Stores the new filter, shows the selected filter icon when any filter is set,
                // and refreshes, which leaves selection mode and reloads from offset 0.
                case 21:
                    if (data != null) {
                        filterTags = data.getSerializableExtra("extra_data") != null ? (ArrayList<TagModel>)
                                data.getSerializableExtra("extra_data") : new ArrayList<>();
                        filterId = data.getStringExtra("extra_id");
                        minPrice = data.getDoubleExtra("extra_min", 0D);
                        maxPrice = data.getDoubleExtra("extra_max", 0D);
                        isUnspecificFilter = data.getBooleanExtra("extra_is_unspecific", false);
                        isFilterChecked = data.getBooleanExtra("extra_is_checked", false);
                        if (StringUtils.isEmpty(filterId) && !isUnspecificFilter && !isFilterChecked) {
                            setInfoIcon(R.drawable.ic_filter_24dp_selector);
                        } else {
                            setInfoIcon(R.drawable.ic_filter_select);
                        }
                        onRefresh();
                    }
                    break;
                // Puts the first recognized phrase into the search box and moves the cursor to its
                // end.
                case 100:
                    ArrayList<String> matches = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (searchbox != null) {
                        searchbox.searchEditText.setText(matches.get(0));
                        searchbox.searchEditText.setSelection(Objects.requireNonNull(searchbox.searchEditText.getText()).toString().length());
                    }
                    break;

                // Passes the result straight through to the caller and closes.
                case 33:
                    setResult(RESULT_OK, data);
                    finish();
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isTypeSelect || isFromPackaging) {
           confirmLeave(false, getString(R.string.design_catalog));
        } else if (lnrFloatShare.getVisibility() == View.VISIBLE) {
            UiExtensionsKt.hideView(lnrFloatShare);
        } else if (isShareMode || isPrintQrMode || isOrderByQrMode || isFentadorWebMode || isShareDesignMode
                || isDeleteMode || isRateMode || lnrShare.getVisibility() == View.VISIBLE) {
            UiExtensionsKt. hideView(lnrFloatShare);
            boolean isVisible = lnrShare.getVisibility() == View.VISIBLE;
            setFilterIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
            setDeleteVisible(false);
            selectedCount = 0;
            isShareMode = false;
            isPrintQrMode = false;
            isShareDesignMode = false;
            isPublicShare = false;
            isFentadorWebMode = false;
            isOrderByQrMode = false;
            isDeleteMode = false;
            isRateMode = false;
            isSelectionMode = false;
            setTitleText(getString(R.string.design_catalog));
            setOptionsVisibility(View.GONE, View.VISIBLE);
            btnDone.setVisibility(View.GONE);

            // The add button returns only for users with the can_add right.
            btnAdd.setVisibility(canAdd ? View.VISIBLE : View.GONE);
            lnrShare.setVisibility(View.GONE);
            // Packaging never reaches this branch because the first branch catches it, so only the
            // store flow keeps the menu hidden here.
            canShowMenu = !isFromStore;

            invalidateOptionsMenu();
            if (designAdapter != null) {
                clearSelection();
                designAdapter.setSelectionEnabled(false);
            }
        } else {
            isShareMode = false;
            isPrintQrMode = false;
            isOrderByQrMode = false;
            isSelectionMode = false;
            if (hasResult || isTypeSelect) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    /**
     * Expired users are stopped before the floating panel toggles.
     */
    @OnClick(R.id.btn_qr_code)
    public void onButtonPrintQR() {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        enterPrintMode();
    }

    /**
     * Expired users are stopped before share mode starts and the share dialog opens.
     */
    @OnClick(R.id.btn_pdf_share)
    public void onButtonShare() {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        enterShareMode();
    }

    /**
     * Expired users are stopped; otherwise the web order path runs at once for the current
     * selection.
     */
    @OnClick(R.id.btn_order_share)
    public void onButtonWEB() {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        enterOrderByQrMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_selection);
        ButterKnife.bind(this);
        bindViews();
        isShowOnly = getIntent().getBooleanExtra("extra_show", false);
        isTypeSelect = getIntent().getBooleanExtra("extra_type", false);
        isFromPackaging = getIntent().getBooleanExtra("extra_is_from_packaging", false);
        isOrderFlow = getIntent().getBooleanExtra("extra_order", false);
        isFromJobslip = getIntent().getBooleanExtra("extra_key_is_from_jobslip", false);
        isStockTransfer = getIntent().getBooleanExtra("extra_is_stock_transfer", false);
        isFromStore = getIntent().getBooleanExtra("extra_is_from_store", false);
        bindErrorViews();
        setInfoIcon(R.drawable.ic_filter_24dp_selector);
        if (isShowOnly) {
            setTitleText(getString(R.string.Select_Design));
            setBackIcon(R.drawable.ic_error_outline_black_24dp);
        } else {
            setTitleText(getString(R.string.design_catalog));
            setBackArrowIcon();
        }

        collapseRightMenu();
        setupList();
        // Packaging and store flows never show the options menu.
        if ((isFromPackaging || isFromStore)) {
            canShowMenu = false;

        }
        setupSearchBox();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bill_options_menu, menu);
        menu.findItem(R.id.menu_share).setVisible(true);
        menu.findItem(R.id.menu_print).setVisible(true);
        menu.findItem(R.id.menu_share_history).setVisible(false);
        menu.findItem(R.id.menu_share_design).setVisible(false);
        menu.findItem(R.id.menu_order_by_qr_code).setVisible(true);
        // The Fentador web item and button appear only for users allowed to add online orders.
        if (AppUtils.hasUserRight("placeorderonline", "can_add")) {
            menu.findItem(R.id.menu_fentador_web). setVisible(true);
            btnWeb.setVisibility(View.VISIBLE);
        }

        if (AppUtils.hasUserRight("placeorderonline", "can_view")) {
            menu.findItem(R.id.menu_share_history).setVisible(true);
        }
        menu.findItem(R.id.menu_delete).setVisible(false);

        menu.findItem(R.id.menu_share).setTitle(getString(R.string.share));
        menu.findItem(R.id.menu_print).setTitle(getString(R.string.generate_qr_pdf));
        if (!canShowMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i). setVisible(canShowMenu);
            }
        }
        return designList != null && designList. size() > 0 && super.onCreateOptionsMenu(menu);
    }

    @OnClick(R.id.fabDeleteMultipleDesigns)
    public void onDeleteMultipleDesigns(View view) {
        isDeleteMode = true;
        UiExtensionsKt.hideView(lnrFloatShare);
        if (!AppUtils.isCollectionEmpty(selectedDesigns) && selectedDesigns.size() > 0) {
            showDeleteConfirm();
        } else {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.no_design_selected), "", 1, null, false);
        }

    }

    @OnClick(R.id.fabRateMultipleDesigns)
    public void onDesignsRateChange(View view) {
        isRateMode = true;
        UiExtensionsKt.hideView(lnrFloatShare);
        if (!AppUtils.isCollectionEmpty(selectedDesigns) && selectedDesigns.size() > 0) {
            openRateDialog(selectedDesigns);
        } else {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.no_design_selected), "", 1, null, false);
        }
    }

    @OnClick(R.id.btn_done)
    public void onDoneClick(View view) {
        StringUtils.hideKeyboard(this);
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        if (isOrder) {
            Intent intent = new Intent();
            // Packaging receives a plain list of the selected design ids; other orders receive
            // OrderDesignModel entries for the checked designs.
            if (isFromPackaging) {
                noOp();
                intent.putExtra("extra_data",
                        getDesignIds((ArrayList<DesignModel>) selectedDesigns ));
            } else {
                intent.putExtra("extra_data", getCheckedOrderDesigns());
            }
            setResult(RESULT_OK, intent);
            finish();

        } else if (isFentadorWebMode || isOrderByQrMode) {
            shareDesigns = new ArrayList<>();
            noOp();
            shareDesigns.addAll(selectedDesigns );
            boolean isChecked = false;
            for (int i = 0; i < shareDesigns.size(); i++) {
                if (shareDesigns.get(i). isCheck()) {
                    isChecked = true;
                    break;
                }
            }
            if (isChecked) {
                if (isOrderByQrMode) {
                    // Order-by-QR accepts at most 30 designs; 31 shows the limit message and opens
                    // nothing.
                    if (selectedCount > 30) {
                        AppUtils.showSnackbar(this, lnr_main, getString(R.string.maximum_design_limit_thirty), "", 3, null, false);
                        return;
                    }
                    isPublicShare = true;
                    ShareDesignDialog fragment = ShareDesignDialog.Factory.create(shareDesigns, false);
                    fragment.setListener(this);
                    fragment.setDesignDetail(isPublicShare);
                    fragment. show(getSupportFragmentManager(), "dialog");
                } else if (isFentadorWebMode) {
                    // Web order mode goes through the share list dialog with its web flag set.
                    openDesignDialog(true);
                }
            } else {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.no_design_selected), "", 1, null, false);
            }
        } else if (isShareMode) {
            openDesignDialog(true);
        } else if (isShareDesignMode) {
            openDesignShareDialog();
        } else if (isPrintQrMode) {
            // Printing needs a network; the QR dialog is shown with this activity as its listener.
            if (StringUtils.isNetworkAvailable(this)) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                PrintQRDialogFragment printQRDialogFragment = PrintQRDialogFragment.newInstance();
                printQRDialogFragment.setListener(this);
                printQRDialogFragment.show(getFragmentManager(), "dialog");
            } else {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_internet), "", 1, null, false);
            }
        } else if (isFromJobslip) {
            // Returns the selection only when it is non-empty; otherwise the screen stays open.
            noOp();
            if (selectedDesigns != null && selectedDesigns. size() > 0) {
                ArrayList<DesignModel> newDataList = (ArrayList<DesignModel>) selectedDesigns ;
                Intent intent = new Intent();
                intent.putExtra("extra_data", newDataList);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (isFromStore) {
            // The store flow always closes with RESULT_OK; the designs and their comma-joined ids
            // are attached only when something is selected.
            Intent intent = new Intent();
            Logger.logErrorTrace("newDataList = " + selectedDesigns .size());
            if (!AppUtils.isCollectionEmpty(selectedDesigns )) {
                intent.putExtra("extra_data", (Serializable) selectedDesigns );
                intent.putExtra("extra_id", joinCheckedDesignIds((ArrayList<DesignModel>) selectedDesigns ));
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Single-select return: the row at selectedPosition goes back to the caller; with no
            // valid position nothing happens.
            if (selectedPosition >= 0 && designAdapter != null && selectedPosition < designAdapter.getData().size()) {
                Intent intent = new Intent();
                intent.putExtra("extra_data", (Serializable) designAdapter.getData().get(selectedPosition));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (AppUtils.handleExpiredUser(this)) {
            return true;
        }
        UiExtensionsKt. hideView(lnrFloatShare);
        switch (item. getItemId()) {
            case R.id.menu_share:
                isShareMode = true;
                isOrderByQrMode = false;
                isPrintQrMode = false;
                isFentadorWebMode = false;
                isShareDesignMode = false;
                isDeleteMode = false;
                isRateMode = false;
                selectedCount = 0;
                if (designAdapter != null) {
                    clearSelection();
                    designAdapter.setSelectionEnabled(false);
                }
                setShareVisible(false);
                setTitleText(getString(R.string.Select_Design));
                btnDone.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                btnDone.setText("Share");
                if (designAdapter != null) {
                    designAdapter. setSelectionEnabled(true);
                }
                return true;
            case R.id.menu_print:
                isPrintQrMode = true;
                isOrderByQrMode = false;
                isShareMode = false;
                isFentadorWebMode = false;
                isShareDesignMode = false;
                isDeleteMode = false;
                isRateMode = false;
                lnrShare.setVisibility(View.GONE);
                selectedCount = 0;
                if (designAdapter != null) {
                    clearSelection();
                    designAdapter.setSelectionEnabled(false);
                }
                setShareVisible(false);
                setTitleText("Select Design");
                btnDone.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                btnDone.setText(getString(R.string.generate_qr_pdf));

                if (designAdapter != null) {
                    designAdapter. setSelectionEnabled(true);
                }
                return true;
            case R.id.menu_order_by_qr_code:
                isOrderByQrMode = true;
                isFentadorWebMode = false;
                isShareMode = false;
                isDeleteMode = false;
                isRateMode = false;
                isShareDesignMode = false;
                lnrShare.setVisibility(View.GONE);
                isPrintQrMode = false;
                selectedCount = 0;
                if (designAdapter != null) {
                    clearSelection();
                    designAdapter.setSelectionEnabled(false);
                }
                setShareVisible(false);
                setTitleText("Select Design");
                btnDone.setVisibility(View.VISIBLE);
                Logger.logErrorTrace("lnrBtnAdd.getVisibility()==View.GONE = " + lnrBtnAdd.getVisibility());
                btnAdd.setVisibility(View.GONE);
                btnDone.setText(getString(R.string.order_by_qr_code));
                if (designAdapter != null) {
                    designAdapter. setSelectionEnabled(true);
                }
                break;

            case R.id.menu_fentador_web:
                isFentadorWebMode = true;
                isOrderByQrMode = false;
                isShareMode = false;
                isShareDesignMode = false;
                isDeleteMode = false;
                isRateMode = false;
                lnrShare.setVisibility(View.GONE);
                isPrintQrMode = false;
                selectedCount = 0;
                if (designAdapter != null) {
                    clearSelection();
                    designAdapter.setSelectionEnabled(false);
                }
                setShareVisible(false);
                setTitleText("Select Design");
                btnDone.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                btnDone.setText(getString(R.string.fentador_web));
                if (designAdapter != null) {
                    designAdapter. setSelectionEnabled(true);
                }
                return true;
            case R.id.menu_share_design:
                isShareDesignMode = true;
                isShareMode = false;
                isOrderByQrMode = false;
                isPrintQrMode = false;
                isFentadorWebMode = false;
                isDeleteMode = false;
                isRateMode = false;
                selectedCount = 0;
                if (designAdapter != null) {
                    clearSelection();
                    designAdapter.setSelectionEnabled(false);
                }
                setShareVisible(false);
                setTitleText(getString(R.string.Select_Design));
                btnDone.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                btnDone.setText(getString(R.string.share_designs));

                if (designAdapter != null) {
                    designAdapter.setSelectionEnabled(true);
                }
                return true;
            case R.id.menu_share_history:
                Intent intent = new Intent(this, ShareOrderHistoryActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Sets print mode, so back leaves it, and opens the QR dialog straight from the floating
     * panel.
     */
    @OnClick(R.id.fab_print_qr)
    public void onPrintQRClick(View view) {
        isPrintQrMode = true;
        UiExtensionsKt. hideView(lnrFloatShare);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PrintQRDialogFragment printQRDialogFragment = PrintQRDialogFragment.newInstance();
        printQRDialogFragment.setListener(this);
        printQRDialogFragment.show(getFragmentManager(), "dialog");
    }

    @OnClick(R.id.fab_print_design_pdf)
    public void onPrintShareDesign(View view) {
        isShareDesignMode = true;
        UiExtensionsKt. hideView(lnrFloatShare);
        openDesignShareDialog();
    }

    @OnClick(R.id.retryButton)
    public void onRetryClick(View view) {
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadDesigns(searchText, true);
        } else {
            addNewDesignClick(null);
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
        showSortMenu(view);
    }

    @OnClick(R.id.fab_share_video)
    public void onShareDesignVideo(View view) {
        UiExtensionsKt.hideView(lnrFloatShare);
        if (selectedDesigns .size() > 10) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.maximum_design_limit), "", 3, null, false);
            return;
        }
        isShareDesignMode = true;
        ArrayList<ImageModel> images = new ArrayList<>();
        ArrayList<String> eventData = new ArrayList<>();
        for (int i = 0; i < selectedDesigns .size(); i++) {
            DesignModel design = selectedDesigns .get(i);
            if (design.getImage() != null && design.getImage().size() > 0) {
                eventData.add(design.getDesignId());
                images.add(design.getImage().get(0));
            }
        }
        if (images. size() == 0) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.selected_design_image_list_error), "", 1, null, false);
            return;
        }
        Intent intent = new Intent (this, VideoActivity.class);
        intent.putExtra("extra_list_data", images);
        intent.putExtra("extra_data", eventData);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    /**
     * Shows or hides the done button and both bottom button rows together.
     */
    private void setActionsVisible(boolean isShow) {
        Logger.logErrorTrace("isShow = " + isShow);
        btnDone.setVisibility(isShow ? View.VISIBLE : View.GONE);
        lrnBtm.setVisibility(isShow ? View.VISIBLE : View.GONE);
        lnrBtnAdd.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * For an order share, the dialog opens only if at least one selected design is still checked.
     * Otherwise the single row at selectedPosition is shared. shareDesigns keeps the list so
     * buildOrderShareRequest can read it later.
     */
    private void openDesignDialog(boolean forOrder) {
        List<DesignModel> tempDesignList = new ArrayList<>();
        boolean cancelDesign = false;
        shareDesigns = new ArrayList<>();
        if (forOrder) {
            noOp();
            tempDesignList.addAll(selectedDesigns );
            for (int i = 0; i < tempDesignList.size(); i++) {
                if (tempDesignList.get(i). isCheck()) {
                    cancelDesign = true;
                    break;
                }
            }
        } else {
            tempDesignList.add(designAdapter.getData().get(selectedPosition));
            cancelDesign = true;
        }
        if (cancelDesign) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            shareDesigns = (ArrayList<DesignModel>) tempDesignList;
            // The dialog is told whether this is a single-design share and whether the Fentador web
            // path is active.
            ShareDesignSalesListDialog fragment = ShareDesignSalesListDialog.Companion.newInstance(extraData, (ArrayList<DesignModel>) tempDesignList, !forOrder, isFentadorWebMode);
            fragment. show(getSupportFragmentManager(), "dialog");
        } else {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.no_design_selected), "", 1, null, false);
        }
    }
    /**
     * Converts the HTML to SharedDesigns.pdf under the Fentador/Share folder, overwriting it each
     * time, then opens the file.
     */
    private void downloadPdf(String fileUrl) {
        toggleProgress(true);
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/Fentador/Share");
        // Creates the parent folders first, so the share folder and then the file can be created
        // beneath them.
        if (!storageDir. getParentFile().exists()) {
            storageDir. getParentFile().mkdirs();
        }
        if (!storageDir. exists()) {
            storageDir. mkdir();
        }

        File pdfFile = new File(storageDir, "/SharedDesigns.pdf");
        if (!pdfFile. getParentFile().exists()) {
            pdfFile. getParentFile().mkdirs();
        }
        if (!pdfFile.exists()) {
            try {
                pdfFile. createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Html2Pdf.Companion.Builder builder = new Html2Pdf.Companion.Builder();
        builder.context(this);
        builder.html(fileUrl);
        builder.file(pdfFile);
        Html2Pdf converter = builder.build();
        // Both callbacks close the progress dialog; success also opens the finished PDF.
        converter.convertToPdf(new Html2Pdf.OnCompleteConversion() {

            @Override
            public void onSuccess() {
                toggleProgress(false);
                AppUtils.showSnackbar(DesignSelectionActivity.this, lnr_main, getString(R.string.download_successfully), "", 2, null, false);
                AppUtils.openPdf(DesignSelectionActivity.this, pdfFile.getAbsolutePath());
            }

            @Override
            public void onFailed() {
                toggleProgress(false);
                AppUtils.showSnackbar(DesignSelectionActivity.this, lnr_main, getString(R.string.download_error), "", 1, null, false);
                Logger.logErrorTrace("onFailed()");

            }
        });
    }

    private void setSearchText(String value) {
        searchText = value;
    }

    /**
     * A cancelled Timer cannot schedule again, so each call cancels the old one and makes a new
     * one; the inline progress shows at once. The task runs on the timer's thread, so the load is
     * sent to the UI thread. Because loadDesigns posts its query, the syncSelectedDesigns here
     * runs before the new rows arrive; loadDesigns syncs again when it finishes.
     */
    private void searchDelayed(String value) {

        searchTimer.cancel();
        searchTimer = new Timer();
        showLoading();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DesignSelectionActivity. this.runOnUiThread(() -> {
                    noOp();
                    loadDesigns(value, true);
                    syncSelectedDesigns();
                });
            }
        }, searchDelay);
    }

    /**
     * Saves the order chosen in showSortMenu and reloads from the first page.
     */
    private void saveSortOrder(int sortOrder) {
        PrefsStore.putInt("key_sort_design", sortOrder);
        loadDesigns(searchText, true);
    }

    /**
     * Joins the ids of checked designs with commas; three checked designs a, b and c give "a,b,c".
     */
    public String joinCheckedDesignIds(ArrayList<DesignModel> designModels) {
        StringBuilder susnList = new StringBuilder();
        for (int i = 0; i < designModels.size(); i++) {
            if (designModels. get(i). isCheck()) {
                if (i < designModels. size() - 1) {
                    susnList .append(designModels. get(i). getDesignId()).append( ",");
                } else {
                    susnList.append(designModels. get(i). getDesignId());
                }
            }
        }
        return susnList.toString();
    }

    /**
     * Collects every design's id, checked or not, in list order.
     */
    public ArrayList<String> getDesignIds(ArrayList<DesignModel> designModels) {
        ArrayList<String> designIds = new ArrayList<>();
        for (int i = 0; i < designModels.size(); i++) {
            designIds. add(designModels. get(i). getDesignId());

        }
        return designIds ;
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnr_main, getString(R.string.download_error), "", 1, null, false);
    }

    @Override
    public void onLoadMoreRequested() {
        if (!isLoading && pageOffset <= designList.size()) {
            pageOffset += 10;
            noOp();
            loadDesigns(searchText, false);
            Logger.logErrorTrace("page");
            syncSelectedDesigns();
        } else {
            finishLoadMore();
        }
    }

    @Override
    public void onShareFailed() {
        AppUtils.showSnackbar(this, lnr_main, getString(R.string.download_error), "", 1, null, false);
    }

    @Override
    public void onDismiss() {
        if (searchbox.isSearchVisible) {
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48), 0, (int) StringUtils.dpToPx(this, 8));
            recyclerLayoutParams.addRule(RelativeLayout.BELOW, 0);
            recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mSwipeRefreshLayout.setLayoutParams(recyclerLayoutParams);
            searchBarLayoutParams.addRule(RelativeLayout.ABOVE, R.id.lnr_btn);
            lnr_search.setLayoutParams(searchBarLayoutParams);
            searchbox.closeSearch();
            if (designList != null && designList. size() > 0) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onRefresh() {
        resetSelectionMode();
        loadDesigns(searchText, true);
    }

    /**
     * The first value applies to the share panel and the second to the add-button panel.
     */
    private void setOptionsVisibility(int shareVisibility, int addVisibility) {
        lnrShare.setVisibility(shareVisibility);
        lnrBtnAdd.setVisibility(addVisibility);
    }

    /**
     * Gives each color its own list of size objects, taking each one's price from the source's
     * size rate, so later edits to one color's sizes do not touch another's.
     */
    private ArrayList<SizeModel> copySizes(ArrayList<SizeModel> allSizes) {
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        for (int i = 0; i < allSizes.size(); i++) {
            SizeModel sizeModel = new SizeModel();
            sizeModel.setSizeName(allSizes.get(i). getSizeName());
            sizeModel.setSizeId(allSizes.get(i). getSizeId());
            sizeModel.setPrice(allSizes.get(i). getSizeRate());
            sizeList .add(sizeModel);
        }
        return sizeList;
    }

    /**
     * View.VISIBLE is 0, so passing VISIBLE animates the toolbar to the action bar height over 400
     * ms, and GONE or INVISIBLE shrinks it to 0.
     */
    public void adjustScreenOffset(int animate) {
        AppUtils.animateViewHeight(toolbar, 400, animate == 0 ? AppUtils.getActionBarHeight(this) : 0, this);
    }

    /**
     * Called after a tap changes a row. An unchecked design loses its first entry with the same
     * id. A checked one gets status 1 in the store flow, has its color items built from its sale
     * price, and is appended.
     */
    private void updateSelection(DesignModel designModel) {
        if (designAdapter == null) {
            return;
        }
        if (selectedDesigns == null) {
            selectedDesigns = new ArrayList<>();
        }
        if (!designModel. isCheck()) {
            for (int i = 0; selectedDesigns .size() > i; i++) {
                if (designModel .getDesignId().equalsIgnoreCase(selectedDesigns .get(i).getDesignId())) {
                    selectedDesigns .remove(i);
                    break;
                }
            }
        } else {
            if (isFromStore) {
                designModel .setStatus(1);
            }
            // An empty sale price or a lone "." counts as 0.0; "12.5" becomes 12.5.
            double salePrice = StringUtils.isEmpty(designModel .getSalePrice()) || designModel .getSalePrice().equals(".") ? 0.0 : Double. parseDouble(designModel .getSalePrice());
            designModel .setColorDataList(buildColorItems(designModel .getColorData(), designModel .getSizeDataList(), salePrice));
            selectedDesigns. add(designModel);
        }
    }

    /**
     * Shows the sort menu with its third item retitled and forced visible; the chosen item is
     * saved as sort order 0 (Z-A), 1 (A-Z) or 2 (follow time).
     */
    private void showSortMenu(View view) {
        // Prepare sort order menu
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_design_sort, popupMenu.getMenu());
        popupMenu.getMenu().getItem(2).setTitle(R.string.sort_latest_design);
        popupMenu.getMenu().getItem(2).setVisible(true);

        popupMenu. setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.menu_z_a:
                    saveSortOrder(0);
                    break;
                case R.id.menu_a_z:
                    saveSortOrder(1);
                    break;
                case R.id.menu_follow_time:
                    saveSortOrder(2);
                    break;
            }
            return true;
        });
        MenuPopupHelper menuPopup = new MenuPopupHelper(this, (MenuBuilder) popupMenu.getMenu(), view);
        menuPopup.setForceShowIcon(false);
        menuPopup.setGravity(8388613);
        menuPopup.show();
    }

    /**
     * The toolbar's delete-icon slot holds the select-all checkbox, so this forwards to
     * setDeleteIcon.
     */
    private void setFilterIcon(int icon) {
        setDeleteIcon(icon);
    }

    @Override
    public void onShareReady(String fileUrl) {
        if (!StringUtils.isEmpty(fileUrl)) {
            downloadPdf(fileUrl);
        } else {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.download_error), "", 1, null, false);
        }

    }

    /**
     * true creates a new progress dialog and false dismisses the last one created; any exception
     * while doing so is caught and printed.
     */
    private void toggleProgress(boolean showDialog) {
        try {
            if (showDialog) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * canShowFab is true in any action mode, in the store flow, or while the share panel is
     * visible. Show-only screens and stock transfers select one row at a time. In other selecting
     * cases taps toggle rows and adjust the count. With no mode at all, the tap opens the design
     * editor (code 29) and passes any import images.
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < adapter.getData().size()) {
            boolean canShowFab = isShareMode || isShareDesignMode || isDeleteMode
                    || isRateMode || isPrintQrMode || isFentadorWebMode || isOrderByQrMode || isFromStore || lnrShare.getVisibility() == View.VISIBLE;
            if (isShowOnly || canShowFab) {
                if (isStockTransfer || (!isOrder && !canShowFab && !isFromJobslip)) {
                    if (selectedPosition != -1 && selectedPosition < adapter.getData().size()) {
                        ((DesignModel) adapter.getData().get(selectedPosition)). setCheck(false);
                    }
                    if (((DesignModel) adapter.getData().get(position)). isCheck()) {
                        ((DesignModel) adapter.getData().get(position)). setCheck(false);
                    } else {
                        ((DesignModel) adapter.getData().get(position)). setCheck(true);
                    }
                    selectedPosition = position;
                } else {
                    if (((DesignModel) adapter.getData().get(position)). isCheck()) {
                        ((DesignModel) adapter.getData().get(position)). setCheck(false);
                        selectedCount--;
                    } else {
                        // With 40 rows checked in print mode, checking a 41st shows the limit and
                        // changes nothing; unchecking is still allowed.
                        if (isPrintQrMode && selectedCount == 40) {
                            AppUtils.showSnackbar(this, lnr_main, getString(R.string.maximum_design_40_limit), "", 3, null, false);
                            return;
                        }
                        ((DesignModel) adapter.getData().get(position)). setCheck(true);
                        selectedCount++;
                    }
                    if (canShowFab) {
                        setTitleText("Select Design " + "(" + selectedCount + ")");
                    }
                }
                if (isShowOnly) {
                    setActionsVisible(true);
                }

                designAdapter.notifyDataSetChanged();
                // This runs after the check flag has flipped, so updateSelection adds or removes
                // the design according to its new state.
                updateSelection((DesignModel) adapter.getData().get(position));
            } else {
                selectedPosition = position;
                Intent intent = new Intent(this, AddNewDesignActivity.class);
                intent.putExtra("extra_design_id", ((DesignModel) adapter.getData().get(position)).getDesignId());
                intent.putExtra("extra_import_design", true);
                if (isImportDesign) {
                    if (importList. size() > 0) {
                        intent.putExtra("extra_list_data", importList);
                    }
                }
                startActivityForResult(intent, 29);
            }
        }
    }

    /**
     * The dialog receives no designs; it returns a rate and a direction through onRateUpdate,
     * which applies them to selectedDesigns.
     */
    private void openRateDialog(List<DesignModel> designModels) {
        if (!AppUtils.isCollectionEmpty(designModels) && designModels.size() > 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            DesignRateUpdateDialog discountDialogFragment = DesignRateUpdateDialog.Companion.newInstance();
            discountDialogFragment.setListener(this);
            discountDialogFragment.show(getSupportFragmentManager(), "dialog");
        } else {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.no_design_selected), "", 1, null, false);
        }
    }

    @Override
    public void onCancel() {
        AppUtils.showSnackbar(this, lnr_main, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * A reset load starts again at offset 0; a paging load appends. isLoading stays true until the
     * posted block finishes. The blocking progress dialog appears only for reset loads when the
     * inline progress bar is hidden, so a debounced search that already shows the bar does not add
     * the dialog.
     */
    private void loadDesigns(String searchText, boolean isReset) {
        if (isReset) {
            pageOffset = 0;
        }
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(false);
        lnrShare.setVisibility(View.GONE);
        showErrorState(getString(R.string.no_design_found), getString(R.string.no_design_mesg), R.drawable.ic_blank_state_design_catalog, getString(R.string.add_new_design));
        toggleProgress(isReset && progress.getVisibility() == View.GONE);
        int sortOrder = PrefsStore.getInt("key_sort_design");
        int screenOffset = PrefsStore.getInt("key_filter_type");
        // The query runs in a task posted to the main thread, so it happens after the current
        // event finishes and before the next one.
        new Handler().post(() -> {
            // This local list hides the field; inside the lambda, this.designList still means the
            // activity's field.
            ArrayList<DesignModel> designList = JobCardApplication.database.getDesigns(searchText, DesignSelectionActivity. this.pageOffset, sortOrder, extraData, filterId, screenOffset, minPrice, maxPrice, isUnspecificFilter, false, false);
            for (int i = 0; i < designList.size(); i++) {
                DesignModel design = designList.get(i);
                // Rows with images take the first image's name as their image URL.
                if (design.getImage() != null && design.getImage().size() > 0) {
                    design.setImgUrl(design.getImage().get(0). getImageName());
                }
                // Rows already on the order or in the preselected ids are checked and added to the
                // selection without duplicates.
                if (orderDesigns != null) {
                    for (int j = 0; j < orderDesigns.size(); j++) {
                        if (orderDesigns.get(j). getDesignId().equalsIgnoreCase(design.getDesignId())) {
                            designList .get(i).setCheck(true);
                            addPreselected(designList .get(i));
                        }
                    }
                }
                if (preselectedIds != null) {
                    for (int j = 0; j < preselectedIds.size(); j++) {
                        if (preselectedIds.get(j).equalsIgnoreCase(design.getDesignId())) {
                            designList .get(i).setCheck(true);
                            addPreselected(designList .get(i));
                        }
                    }
                }
            }
            Logger.logErrorTrace("page = " + DesignSelectionActivity. this.pageOffset);
            // The first load wraps the field list in a new adapter and turns paging on.
            if (designAdapter == null) {
                this.designList .addAll(designList);
                designAdapter = new DesignCatalogAdapter(this, this.designList, isShowOnly);
                mRecyclerView.setAdapter(designAdapter);
                designAdapter.setOnLoadMoreListener(this, mRecyclerView);
                designAdapter.setEnableLoadMore(true);
                designAdapter.setHideShare(isOrderFlow);

                if (pageOffset > DesignSelectionActivity.this.designList .size()) {
                    finishLoadMore();
                } else {
                    designAdapter.loadMoreComplete();
                }
            } else {
                // A reset gives the adapter the freshly queried list, while the field keeps its
                // own copy of the same rows.
                if (isReset) {
                    designAdapter.getData().clear();
                    this.designList .clear();
                    this.designList .addAll(designList);
                    designAdapter.setNewData(designList);
                } else {
                    // A paging load appends to the adapter and points the field at the adapter's
                    // data.
                    designAdapter.addData((Collection<DesignModel>) designList);
                    DesignSelectionActivity. this.designList = designAdapter.getData();
                }
                // Paging ends once the offset passes the loaded row count: offset 30 with 25 rows
                // stops it, offset 20 with 25 rows keeps it on.
                if (pageOffset > DesignSelectionActivity.this.designList .size()) {
                    finishLoadMore();
                } else {
                    designAdapter.loadMoreComplete();
                }
            }

            toggleProgress(false);
            progress.setVisibility(View.GONE);
            isLoading = false;
            retryButton.setText(getString(R.string.add_new_design));
            // The empty-state text depends on context: a search gets the not-available message, no
            // filter gets the no-design message, and an active filter gets not-available with no
            // detail.
            if (!StringUtils.isEmpty(searchText))

            {
                showErrorState(getString(R.string.no_design_available), getString(R.string.design_not_available_msg), R.drawable.ic_blank_state_design_catalog, getString(R.string.add_new_design));
            } else if (StringUtils.isEmpty(filterId) && !isUnspecificFilter && !isFilterChecked) {
                showErrorState(getString(R.string.no_design_found), getString(R.string.no_design_mesg), R.drawable.ic_blank_state_design_catalog, getString(R.string.add_new_design));
            } else {
                showErrorState(getString(R.string.no_design_available), "", R.drawable.ic_blank_state_design_catalog, getString(R.string.add_new_design));
            }
            // The share panel is shown only when the list is empty, and the list and add button
            // only when it has rows.
            lnrShare.setVisibility(this.designList.size() > 0 ? View.GONE : View.VISIBLE);
            mRecyclerView.setVisibility(this.designList.size() > 0 ? View.VISIBLE : View.GONE);
            btnAdd.setVisibility(this.designList.size() > 0 ? View.VISIBLE : View.GONE);

            if (this.designList.size() == 0) {
                collapseRightMenu();
                setShareVisible(false);
            } else {
                setInfoVisible(true);
                invalidateOptionsMenu();
            }
            // Puts the selected instances back into the rows just loaded, so picks survive reloads
            // and paging.
            syncSelectedDesigns();
            canAdd = AppUtils.hasUserRight("designcatalog", "can_add");
           if (!canAdd) {
               btnAdd.setVisibility(View.GONE);
           }
        });
    }

    /**
     * Shows the panel, then shows or hides the rate and delete actions by the user's rights.
     */
    private void showPanels(View view) {
        UiExtensionsKt.showView(view);
        lnrRateMultiple.setVisibility(canAdd ? View.VISIBLE : View.GONE);
        lnrDeleteMultiple.setVisibility(canDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    public void submit(ArrayList<DesignModel> designs) {
        DesignShareHelper  helper= new DesignShareHelper(this, designs, this, false);
    }

    /**
     * Adds the rate when isInc is 1, otherwise subtracts it only if the price is at least the
     * rate. For example, 100 minus 15 gives 85, while 10 minus 15 leaves 10. Sale prices that are
     * empty, "." or not positive are left alone. A design is written only if something changed,
     * and the first failed write stops with an error, keeping earlier writes. Afterwards sync
     * starts and the list refreshes.
     */
    private void applyPriceChange(Double rate, int isInc) {
        if (selectedDesigns != null && selectedDesigns.size() > 0) {
            boolean hasChanged = false;
            for (int i = 0; i < selectedDesigns.size(); i++) {
                DesignModel design = selectedDesigns. get(i);
                ContentValues cv = new ContentValues();
                boolean isChange = false;
                if (!design. getSalePrice(). equalsIgnoreCase(".") && !StringUtils.isEmpty(design.getSalePrice()) && Double.parseDouble(design.getSalePrice()) > 0) {
                    if (isInc == 1) {
                        design. setSalePrice(AppUtils.formatDecimalTwo(Double.parseDouble(design.getSalePrice()) + rate));
                        isChange = true;
                    } else if (Double.parseDouble(design. getSalePrice()) >= rate) {
                        design. setSalePrice(AppUtils.formatDecimalTwo(Double.parseDouble(design.getSalePrice()) - rate));
                        isChange = true;
                    }
                }
                // With sizes enabled, each positively priced size follows the same add or subtract
                // rule and its size-wise category prices are adjusted too. The size list is
                // rebuilt as JSON (size_id when present, size_name, size_rate) and stored in the
                // design's size details.
                if (isSizeEnabled) {
                    ArrayList<SizeModel> sizes = design.getSizeDataList();
                    JsonArray sizeArray = new JsonArray();
                    Logger.logErrorTrace("sizeArray sizeList = " + sizes.size());
                    for (int z = 0; z < sizes.size(); z++) {
                        JsonObject sizeData = new JsonObject();
                        SizeModel sizeModel = sizes.get(z);
                        if (sizeModel.getSizeRate() > 0) {
                            ArrayList<DesignCategoryMappingModel> categoryList = sizeModel.getSizeWizeCategoryList();
                            if (isInc == 1) {
                                sizeModel.setSizeRate(sizeModel.getSizeRate() + rate);
                                isChange = true;
                            } else if (sizeModel.getSizeRate() >= rate) {
                                sizeModel.setSizeRate(sizeModel.getSizeRate() - rate);
                                isChange = true;
                            }

                            applyCategoryPriceChange(rate, isInc, categoryList);
                        } else {
                            sizeModel.setSizeRate(sizeModel.getSizeRate());
                        }
                        if (!StringUtils.isEmpty(sizeModel.getSizeId())) {
                            sizeData.addProperty("size_id", sizeModel.getSizeId());
                        }
                        sizeData.addProperty("size_name", sizeModel.getSizeName());
                        sizeData.addProperty("size_rate", sizeModel.getSizeRate());
                        sizeArray .add(sizeData);

                    }
                    Logger.logErrorTrace("sizeArray = " + sizeArray .toString());
                    cv.put(DesignMasterTable.sizeDetails, sizeArray .toString());
                } else {
                    // Without sizes, the design's category mappings are read from the database and
                    // adjusted when the rate is positive, and the size details are cleared.
                    ArrayList<DesignCategoryMappingModel> mappingModels = JobCardApplication.database.getDesignCategoryMappings(design. getDesignId(), "", false, "");
                    if (rate > 0) {
                        applyCategoryPriceChange(rate, isInc, mappingModels);
                    }
                    cv.put(DesignMasterTable.sizeDetails, "");
                }
                cv.put(DesignMasterTable.salePrice, design. getSalePrice());
                cv. put(BaseTable.recordStatus, 1);
                cv. put(BaseTable.modifiedBy, AppUtils.getUserId());
                cv. put(BaseTable.modifiedDateTime, AppUtils.getCurrentIsoTime());
                if ((design. getIsLocal() == 0)) {
                    cv. put(BaseTable.referenceId, 1);
                }

                if (isChange) {
                    long rows = JobCardApplication.database.updateRecord(DesignMasterTable.tableName, cv, DesignMasterTable.primaryKey, selectedDesigns .get(i). getDesignId());
                    if (rows <= 0) {
                        AppUtils.showSnackbar(this, lnr_main, getString(R.string.error), "", 1, null, false);
                        return;
                    }
                }
                // Remembers whether any design changed, which picks the success or
                // rate-not-changed message.
                if (!hasChanged) {
                    hasChanged = isChange;
                }
            }
            isRateMode = false;
            if (hasChanged) {
                AppUtils.startSyncData(this);
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.success_rate_change), "", 2, null, false);
            } else {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.rate_not_changed), "", 3, null, false);
            }
            onRefresh();
        }
    }


    @Override
    public void onImagesSelected(ArrayList<ImageModel> selectedImages) {
        // The design-wise sales list hands back its chosen images the same way as the share dialog.
        onItemsSelected(selectedImages);
    }

    @Override
    public void onItemsSelected(ArrayList<ImageModel> ids) {
        if (ids. size() == 0) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.selected_design_image_list_error), "", 1, null, false);
        } else {
            new DesignShareManager(this, "", 0, ids, this).setQrEnabled(isPublicShare);
        }
    }

    @Override
    public void onImagesSelected(String fileUrl, ArrayList<Uri> imageUris, int isWhatsapp) {
        try {
            if (isWhatsapp == 0) {
                if (imageUris. size() == 0) {
                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.download_error), "", 1, null, false);
                } else {
                    AppUtils.shareImagesOrPdf(this, imageUris, "", false, null);
                }
            } else if (isWhatsapp == 1) {
                File file = new File(fileUrl);
                Uri resPdfUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    resPdfUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() +  ".provider", file);
                } else {
                    resPdfUri = Uri.fromFile(file);
                }

                AppUtils.shareImagesOrPdf(this, imageUris, "", true, resPdfUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a network. The request is built from the checked designs in shareDesigns, and a
     * successful reply clears the selection. For an Android share, the returned url goes into a
     * formatted message with the stored share image when isWhatsAppOrBusinessInstalled is true, or
     * into plain text otherwise; any other request shows the link success dialog.
     */
    private void requestFentadorWebOrder(String orderId, String designId, String agentId, String billId, String mobile, double shareMinutes, boolean isAndroidShare) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_internet), "", 1, null, false);
        } else {
            toggleProgress(true);
            ApiClient.enqueue("fentadorWeb Response",
                    JobCardApplication.getApiService().createOrderShareUrlApi(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"),
                            buildOrderShareRequest(orderId, designId, agentId, billId, shareMinutes, isAndroidShare)), new ApiCallback() {

                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                    toggleProgress(false);
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(DesignSelectionActivity.this, lnr_main, errorResponse.getMessage(), "", 1, null, false);
                    } else {

                        if (response != null && response.getData() != null) {
                            Logger.logError("response", " = " + response);
                            try {
                                selectedCount = 0;
                                if (designAdapter != null) {
                                    clearSelection();
                                    designAdapter.setSelectionEnabled(false);
                                }
                                setTitleText("Select Design");
                                if (isAndroidShare) {
                                    JSONObject jsonObject1 = new JSONObject(response.getData().toString());
                                    if (jsonObject1.has("url") && !StringUtils.isEmpty(jsonObject1.optString("url"))) {
                                        String url = jsonObject1.optString("url");
                                        Logger.logErrorTrace("fentadorWebAPI " + url);
                                        AppUtils.logShareEvent(DesignSelectionActivity.this, "Design_Catalog", "Share Web Order URL");
                                        if (AppUtils.isWhatsAppOrBusinessInstalled(DesignSelectionActivity.this)) {
                                            ArrayList<Uri> imageUris = new ArrayList<>();
                                            imageUris.add(Uri.parse(PrefsStore.getString("key_public_share_image")));
                                            String shareText = String.format(getString(R.string.public_share_mesg), PrefsStore.getString("organization_name"),
                                                    url, PrefsStore.getString("key_mobile"), PrefsStore.getString("organization_name"));
                                            AppUtils.shareImagesOrPdf(DesignSelectionActivity.this, imageUris, shareText, false, null);
                                        } else {
                                            AppUtils.shareEmailOrText(DesignSelectionActivity.this, "Place your order: " + url, false);
                                        }
                                    }
                                } else {
                                    AppUtils.showOrderLinkSuccessDialog(DesignSelectionActivity.this, "");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            toggleProgress(false);
                            AppUtils.showSnackbar(DesignSelectionActivity.this, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                }
            });
        }

    }

    /**
     * The first two parameters receive what requestFentadorWebOrder passes as order id and design
     * id. Only checked designs from shareDesigns are sent. Each stored order option becomes a 0/1
     * flag in the settings object.
     */
    public AddOrderShareRequest buildOrderShareRequest(String orgId, String userId, String agentId, String billId, Double shareMinutes, boolean isAndroidShare) {
        JsonArray designIds = new JsonArray();
        for (int i = 0; i < shareDesigns.size(); i++) {
            if (shareDesigns.get(i). isCheck()) {
                designIds.add(shareDesigns.get(i). getDesignId());
            }
        }
        String orderTitle = PrefsStore.getStringWithDefault("key_order_title", "");
        String orderDescription = PrefsStore.getStringWithDefault("key_order_description", "");
        boolean isRestrict = PrefsStore.getBoolean("key_stock_restrict", false);
        boolean showPrice = PrefsStore.getBoolean("key_order_stock_price", false);
        boolean showTags = PrefsStore.getBoolean("key_order_stock_tags", false);
        boolean brandWatermark = PrefsStore.getBoolean("key_order_brand_watermark", false);
        boolean isMultiple = PrefsStore.getBoolean("key_order_is_multiple", false);
        boolean orderImages = PrefsStore.getBoolean("key_order_images", false);
        boolean displayNotes = PrefsStore.getBoolean("key_order_stock_notes", false);
        boolean otpVerification = PrefsStore.getBoolean("key_order_otp_verification", false);
        boolean advanceDisplayNotes = PrefsStore.getBoolean("key_advance_note", false);
        boolean shareImage = PrefsStore.getBoolean("key_share_design", false);
        JsonObject orderSettings = new JsonObject();
        orderSettings. addProperty("isDisplayPrice", showPrice ? 1 : 0);
        orderSettings. addProperty("isDisplayTag", showTags ? 1 : 0);
        orderSettings. addProperty("isDisplayNotes", displayNotes ? 1 : 0);
        orderSettings. addProperty("isIncludeWatemark", brandWatermark ? 1 : 0);
        orderSettings. addProperty("isOtpVarifacation", otpVerification ? 1 : 0);
        orderSettings. addProperty("isMultipleOrder", isMultiple ? 1 : 0);
        orderSettings. addProperty("canShareDesignImage", orderImages ? 1 : 0);
        orderSettings. addProperty("canRestrictByStock", isRestrict ? 1 : 0);
        orderSettings. addProperty("isDisplayAdvanceNotes", advanceDisplayNotes ? 1 : 0);
        orderSettings. addProperty("isShareImage", shareImage ? 1 : 0);
        // A stored value of 0 falls back to 7. The float is sent as text, so 7 becomes "7.0".
        float minutes = 7;
        if (PrefsStore.getFloat("key_minutes", 7f) != 0) {
            minutes = PrefsStore.getFloat("key_minutes", 7f);
        }
        Logger.logErrorTrace("timeExpi = " + minutes);
        Logger.logErrorTrace("settings = " + orderSettings. toString());
        int isAndShare = 0;
        int isPubShare = 0;
        // For an Android share isPubShare is 1, and a stored public-flow value of 1 becomes 0
        // while 0 stays 0; otherwise both stay 0.
        if (isAndroidShare) {
            isAndShare = PrefsStore.getIntWithDefault("key_is_public_flow_enabled", 0);
            isPubShare = 1;
            if (isAndShare == 1) {
                isAndShare = 0;
            }
        }
        AddOrderShareRequest orderShareRequest = new AddOrderShareRequest(orgId, userId, agentId, billId, "" + minutes, isAndShare, isPubShare, orderTitle, orderDescription, orderSettings, designIds);
        return orderShareRequest;
    }

    /**
     * Joins the checked ids of the selection with commas and removes any trailing comma, so a and
     * b checked with c not checked gives "a,b," and then "a,b". With no checked ids it reports
     * that nothing is selected and calls nothing.
     */
    private void printDesignQr(String width, String height, HashMap<String, String> params) {
        List<DesignModel> designs = new ArrayList<>();
        noOp();
        designs.addAll(selectedDesigns);
        StringBuilder designIds = new StringBuilder();
        for (int i = 0; i < designs.size(); i++) {
            if (designs.get(i). isCheck()) {
                if (i < designs.size() - 1) {
                    designIds .append(designs. get(i). getDesignId()).append( ",");
                } else {
                    designIds.append(designs. get(i). getDesignId());
                }
            }
        }

        if (StringUtils.isEmpty(designIds.toString())) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.no_design_selected), "", 1, null, false);
            return;
        }
        if (!StringUtils.isEmpty(designIds. toString()) && designIds.toString().endsWith(",")) {
            designIds = new StringBuilder(designIds. substring(0, designIds .length() - 1));
        }
        toggleProgress(true);
        JsonObject requestParams = new JsonObject();
        requestParams. addProperty("design_ids", designIds.toString());
        // An empty map comes from submitQr, and its height and width are sent as skipImg and
        // repeatImg. Label settings from submitLabel are copied key by key with skipImg left
        // blank.
        if (params.size() == 0) {
            Logger.logErrorTrace("SIUZE");
            requestParams. addProperty("skipImg", height);
            requestParams. addProperty("repeatImg", width);
        } else {
            requestParams. addProperty("width", params.get("width"));
            requestParams. addProperty("height", params.get("height"));
            requestParams. addProperty("is_show_price", params.get("is_show_price"));
            requestParams. addProperty("is_show_note", params.get("is_show_note"));
            requestParams. addProperty("is_show_name", params.get("is_show_name"));
            requestParams. addProperty("font_size", params.get("font_size"));
            requestParams. addProperty("repeatImg", params.get("repeatImg"));
            requestParams. addProperty("skipImg", "");
            requestParams. addProperty("marginLeft", params.get("marginLeft"));
            requestParams. addProperty("marginTop", params.get("marginTop"));
            requestParams. addProperty("qrSize", params.get("qrSize"));
            requestParams. addProperty("qrSpace", params.get("qrSpace"));
            requestParams. addProperty("isTwins", params.get("isTwins"));
        }
        Logger.logErrorTrace("JJSPSSPS " + requestParams.toString());
        ApiClient.enqueue("print-orderslip",
                JobCardApplication.getApiService().printDesignQRCode(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"), requestParams),
                new ApiCallback() {

                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                        toggleProgress(false);
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(DesignSelectionActivity. this, lnr_main, errorResponse.getMessage(), "", 1, null, false);
                        } else {

                            if (response != null && response.getData() != null) {
                                Logger.logError("response", " = " + response);
                                try {
                                    JSONObject jsonObject1 = new JSONObject(response.getData().toString());
                                    // A returned fileUrl is handed to FileDownloader with this
                                    // activity; otherwise the server's message is shown.
                                    if (jsonObject1.has("fileUrl") && !StringUtils.isEmpty(jsonObject1.optString("fileUrl"))) {
                                        new FileDownloader(DesignSelectionActivity. this, jsonObject1.optString("fileUrl"), DesignSelectionActivity.this, false);
                                    } else {
                                        AppUtils.showSnackbar(DesignSelectionActivity. this, lnr_main, jsonObject1.optString("message"), "", 1, null, false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(DesignSelectionActivity. this, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActionResult(String filePath, boolean hasFailed) {
        if (!hasFailed) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(this, filePath);
        }

    }

    @Override
    public void submitQr(String width, String height) {
        printDesignQr(width, height, new HashMap<>());
    }

    @Override
    public void submitLabel(HashMap<String, String> params) {
        printDesignQr("", "", params);
    }

    /**
     * Each entry of the color JSON becomes a parent ColorsMaster with no unit, the given sale
     * price and, when sizes are enabled, its own copy of the sizes. The ids are quoted and joined
     * for the database size lookup, so colors 5 and 9 give "'5', '9'". Without color data but with
     * sizes, the sizes are wrapped as no-color items. Malformed JSON returns whatever was built
     * before the error.
     */
    public ArrayList<ColorExpandableItem> buildColorItems(String colorData, ArrayList<SizeModel> allSizes, double salePrice) {
        ArrayList<ColorExpandableItem> colors = new ArrayList<>();
        if (!StringUtils.isEmpty(colorData)) {
            try {
                JSONArray jsonArray = new JSONArray(colorData);
                StringBuilder colorIds = new StringBuilder();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ArrayList<SizeModel> sizeList = copySizes(allSizes);
                    JSONObject object = jsonArray. getJSONObject(i);
                    ColorsMaster color = new Gson().fromJson(object.toString(), ColorsMaster.class);
                    boolean noColor = color.getColorId().equalsIgnoreCase("701");
                    color.setParent(true);
                    color.setUnitName("");
                    color.setUnitId(0);
                    color.setPrice(salePrice);
                    if (isSizeEnabled) {
                        if (sizeList.size() > 0) {
                            color.setSizeList(sizeList);
                        }
                    }
                    colors. add(new ColorExpandableItem(color));
                    colorIds. append("'").append(color.getColorId()).append("'").append(", ");
                }
                String colorIdString = colorIds.toString();
                String newString = null;
                if (colorIdString .endsWith(", ")) {
                     newString = colorIdString .substring(0, colorIdString.length() - 2);
                }
                if (!StringUtils.isEmpty(newString)) {
                    JobCardApplication.database.loadColorSizes(newString, colors, false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (allSizes != null && allSizes.size() > 0) {
            ArrayList<ColorExpandableItem> items = JobSlipPreviewKt.wrapSizesInNoColor(new ArrayList<>(allSizes));
            colors .addAll(0, items);
        }
        return colors;
    }

    @Override
    public void onRateUpdate(Double rate, int isInc) {
        PrefsStore.putInt("key_design_discount_pos", isInc);
        applyPriceChange(rate, isInc);
    }

    /**
     * With a positive price and rate, the price moves by the rate and is rounded to a whole
     * number, so 99.6 plus 10 becomes 110. A result below zero, such as 5 minus 10, stays in the
     * model but is not written. A mapping with no positive price is written back as 0.
     */
    private void applyCategoryPriceChange(double rate, int isInc, ArrayList<DesignCategoryMappingModel> mappingModels) {
        for (int i = 0; i < mappingModels.size(); i++) {
            DesignCategoryMappingModel mappingModel = mappingModels.get(i);

            if (mappingModel.getPrice() > 0 && rate > 0) {
                if (isInc == 1) {
                    mappingModel.setPrice((double) Math.round(mappingModel.getPrice() + rate));
                } else {
                    mappingModel.setPrice((double) Math.round(mappingModel.getPrice() - rate));

                }
            } else {
                mappingModel.setPrice(0D);
            }
            Logger.logErrorTrace("rate");
            if (mappingModel.getPrice() >= 0) {
                ContentValues cvMapping = new ContentValues();
                cvMapping.put(DesignCategoryMappingTable.price, mappingModel.getPrice());
                cvMapping. put(BaseTable.recordStatus, 1);
                cvMapping. put(BaseTable.modifiedBy, AppUtils.getUserId());
                cvMapping. put(BaseTable.modifiedDateTime, AppUtils.getCurrentIsoTime());
                if ((mappingModel.getIsLocal() == 0)) {
                    cvMapping. put(BaseTable.referenceId, 1);
                }
                JobCardApplication.database.updateRecord(DesignCategoryMappingTable.tableName, cvMapping, DesignCategoryMappingTable.primaryKey, mappingModel.getDesignCategoryMapId());
            }

        }
    }

    /**
     * Appends the design unless one with the same id, ignoring case, is already selected, so
     * reloading a page never selects a design twice.
     */
    private void addPreselected(DesignModel design) {
        for (int i = 0; i < selectedDesigns.size(); i++) {
            if (selectedDesigns.get(i).getDesignId().equalsIgnoreCase(design.getDesignId())) {
                return;
            }
        }
        selectedDesigns.add(design);
    }

    // Hook called before reading the selection; intentionally does nothing.
    private void noOp() {
    }
}
