/*
 * Lets the user choose sizes for a design and enter a quantity, rate or ratio for each, then hands
 * the chosen SizeModel list back to the calling screen as the "extra_data" result. Intent extras
 * set a group of mode flags, and those flags decide which rows load, how edits are checked and
 * what is returned. Outside order mode, LoadSizesTask reads sizes from the local database in the
 * background, sorts them and merges in the sizes the caller passed. In order mode,
 * loadItemWiseStock fetches stock from the server and caches it in a table; resetPaging,
 * loadPageData and onLoadMoreRequested then show that cache 30 rows at a time. Before each reload,
 * mergeSelectedItems saves edited rows into newDataList, and syncSelected puts them back
 * afterwards; onContinueClick filters the rows per mode and, for job slips, writes them to local
 * tables.
 */
package com.fentador.size;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.JobslipDesignColorSizeInfoTable;
import com.fentador.database.JobslipDesignInfoTable;
import com.fentador.database.SizeListTable;
import com.fentador.database.SizeMasterTable;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.SizeModel;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each interface routes a callback here: dialog dismissal reopens the search box, swipe refresh
 * reloads, the shared add dialog calls onSaved, the adapter asks for the next page through
 * onLoadMoreRequested, and the taka dialog calls onSave.
 */
public class SelectSizeActivity extends BaseToolbarActivity implements
        OnDismissListener,
        SwipeRefreshLayout.OnRefreshListener,
        AddCommonDialogFragment.OnCommonDialogListener, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener, AddTakaDialogFragment.TakaSaveListener {

    @BindView(R.id.lnrMain)
    RelativeLayout lnrMain;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.lnr_search)
    LinearLayout lnr_search;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.searchbox)
    SearchBox searchbox;
    /**
     * Null until the first load finishes, in LoadSizesTask.onPostExecute or in the
     * loadItemWiseStock response, which is why many methods check it before use.
     */
    private SizeAdapter4 sizeAdapter;
    /**
     * Backing list passed to the adapter when it is created; reset loads clear it and refill it,
     * and the empty-state views read its size.
     */
    private ArrayList<MultiItemEntity> adapterItems;
    /**
     * Rows carried across searches and reloads, keyed by size id; mergeSelectedItems fills it and
     * syncSelected copies it back into the adapter.
     */
    private ArrayList<MultiItemEntity> newDataList;
    private Dialog progressDialog;
    /**
     * Sizes the caller already chose, read from "extra_data". Loaded rows are matched to them by
     * size id (and by name in LoadSizesTask), so the user's earlier quantities and prices
     * reappear.
     */
    private ArrayList<SizeModel> sizeModels;
    private boolean isIdList, isSettings, isFromDc, isFromJobslip, isSelection,
            isDeleteMode, isFromDesignColors, isFromPackaging, isOrder, isJobRate, isPacking, isMatchDesign, hasSizeCategory, showBottom, isLoading;
    public boolean isStock;
    public boolean isSearchOpen = false;
    private ArrayList<String> matchIds;
    private String searchText = "", itemId = "", designId, dressTypeName, dressTypeId;
    private int scrollPosition = -1;
    /**
     * Debounces searches and post-save reloads; a cancelled java.util.Timer cannot accept new
     * tasks, so each scheduling site cancels it and builds a fresh one.
     */
    private Timer searchTimer = new Timer();
    /**
     * Milliseconds to wait after the last keystroke or save before reloading; order mode raises it
     * to 1000 because each search there queries the cached server data.
     */
    private long searchDelay = 200;
    private RelativeLayout.LayoutParams swipeLayoutParams, searchLayoutParams;
    private String selectedSizeId, jobslipDesColorId = "", officeId = "";
    private boolean isFromDesign;
    /**
     * nextIndex is the next ordinal handed to a tapped row, so rows can be ordered by when they
     * were chosen; it starts just past the caller's sizes.
     */
    private int selectedIndex = -1, nextIndex = 1;
    private int sortOrder = 1;
    private BaseResponse lastResponse;
    private boolean isPurchaseInward, hidePrice;
    private int clickedPosition = -1;
    private AddTakaDialogFragment takaDialogFragment;
    private boolean isRatioWise;
    private boolean isRatioListEmpty;
    /**
     * Sizes gathered for order mode; getSelectedSizeList adds the caller's sizes to it, and the
     * page builders let its entries override loaded rows of the same id.
     */
    public ArrayList<MultiItemEntity> selectedList = new ArrayList<>();
    /**
     * apiDataList is the list being paged, either the full cache or a search result; allDataList
     * keeps the full cache so an empty search can restore it.
     */
    public ArrayList<MultiItemEntity> apiDataList = new ArrayList<>();
    public ArrayList<MultiItemEntity> allDataList = new ArrayList<>();
    /**
     * pageSize is the exclusive end index of the rows shown so far, not a page length. For
     * example, the first page covers 0 to 30; a load-more raises it to 60 and builds rows 30 to
     * 60.
     */
    private long pageOffset = 0, pageSize = 30;
    private boolean isReset = false;
    private boolean isFromFilter = false;
    /**
     * Total amount that filterByRatio spreads over the caller's size ratios.
     */
    private double count = 0;
    /**
     * Size ids ticked in settings delete mode; sent as a comma list when a bulk delete is
     * confirmed.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Converts 8 dp to pixels for the search bar's padding, so the gap scales with screen density.
     */
    private int getSearchPadding() {
        return (int) StringUtils.dpToPx(SelectSizeActivity.this, 8);
    }

    /**
     * Walks the adapter's header rows (item type 0) and matches each to newDataList by size id,
     * ignoring case. A match replaces the stored entry with the current row, and the entry is then
     * dropped if the mode's keep rule fails: zero quantity in general, zero rate in design mode,
     * unticked in settings, or always when a filter selection was requested. Rows with no match
     * are appended if they pass the same rule. Called before the list is rebuilt, so edits made on
     * screen outlive the reload.
     */
    private void mergeSelectedItems() {
        if (sizeAdapter != null && sizeAdapter.getData() != null) {
            for (int i = 0; sizeAdapter.getData().size() > i; i++) {
                if (sizeAdapter.getData().get(i).getItemType() == 0) {
                    if (sizeAdapter.getData().get(i) instanceof SizeNode) {
                        SizeNode sizeNode = (SizeNode) sizeAdapter.getData().get(i);
                        boolean isExists = false;
                        for (int j = 0; j < newDataList.size(); j++) {
                            if (newDataList.get(j).getItemType() == 0) {
                                if (newDataList.get(j) instanceof SizeNode) {
                                    SizeNode node = (SizeNode) newDataList.get(j);
                                    // The break that follows a match leaves the inner loop at
                                    // once, so removing entry j cannot skip the entry that slides
                                    // into its place.
                                    if (node.getSizeModel().getSizeId().equalsIgnoreCase(sizeNode.getSizeModel().getSizeId())) {
                                        newDataList.set(j, sizeAdapter.getData().get(i));
                                        // These branches are tested in order and only the first
                                        // that fits removes the entry; match-design mode keeps
                                        // every matched row.
                                        if (!isMatchDesign && !isSettings && !isFromDesign && ((SizeNode) (newDataList.get(j))).getSizeModel().getQuantity() == 0) {
                                            newDataList.remove(j);
                                        } else if (!isMatchDesign && !isSettings && isFromDesign && ((SizeNode) (newDataList.get(j))).getSizeModel().getSizeRate() == 0) {
                                            newDataList.remove(j);
                                        } else if (!isMatchDesign && !isSettings && isFromPackaging && ((SizeNode) (newDataList.get(j))).getSizeModel().getQuantity() == 0) {
                                            newDataList.remove(j);
                                        } else if (isSettings && !((SizeNode) (newDataList.get(j))).isSelected()) {
                                            newDataList.remove(j);
                                        } else if (!isSettings && isSelection && isFromFilter) {
                                            newDataList.remove(j);
                                        }
                                        isExists = true;
                                        break;
                                    }
                                }
                            }
                        }

                        Logger.logErrorTrace("isFromPackaging >>>> " + isFromPackaging);
                        Logger.logErrorTrace("newDataList >>>> " + newDataList.size());
                        Logger.logErrorTrace("getQuantity >>>>> " + sizeNode.getSizeModel().getQuantity());

                        // In selection mode the adapter row is appended unless it is still in
                        // newDataList after the match above. The other branches append only rows
                        // that were not already present and pass the keep rule.
                        if (!isSettings && (isSelection && !newDataList.contains(sizeAdapter.getData().get(i)) || !isFromDesign && !isExists && sizeNode.getSizeModel().getQuantity() > 0)) {
                            newDataList.add(sizeAdapter.getData().get(i));
                        } else if (!isSettings && isFromDesign && !isExists && sizeNode.getSizeModel().getSizeRate() > 0) {
                            newDataList.add(sizeAdapter.getData().get(i));
                        } else if (!isSettings && isFromPackaging && !isExists && sizeNode.getSizeModel().getQuantity() > 0) {
                            newDataList.add(sizeAdapter.getData().get(i));
                        } else if (isSettings && !isExists && sizeNode.isSelected()) {
                            newDataList.add(sizeAdapter.getData().get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts paging again from the top of apiDataList. pageSize is clamped to the list length
     * before the first page is built: with 12 rows the page covers 0 to 12, with 100 rows it
     * covers 0 to 30.
     */
    private void resetPaging() {
        pageSize = 30;
        pageOffset = 0;
        if (pageSize > apiDataList.size())
            pageSize = apiDataList.size();

        loadPageData(true);
    }

    /**
     * Turns the intent extras into mode flags and initial data, prepares the list views and starts
     * the first load. It uses ButterKnife-bound views, so onCreate must bind them before calling
     * it.
     */
    private void readIntentExtras() {
        sizeModels = new ArrayList<>();
        matchIds = new ArrayList<>();
        isIdList = getIntent().getBooleanExtra("extra_is_ids", false);
        isMatchDesign = getIntent().getBooleanExtra("extra_match_design", false);
        isFromFilter = getIntent().getBooleanExtra("extra_is_from_filter", false);
        // The id list is read only when the caller says it sent one; in match-design mode these
        // ids mark sizes to hide.
        if (isIdList && getIntent().getSerializableExtra("extra_list") != null)
            matchIds = (ArrayList<String>) getIntent().getSerializableExtra("extra_list");
        isPurchaseInward = getIntent().getBooleanExtra("extra_is_purchase_inward", false);
        isFromJobslip = getIntent().getBooleanExtra("extra_key_is_from_jobslip", false);
        hidePrice = getIntent().getBooleanExtra("extra_hide_price", false);
        showBottom = getIntent().getBooleanExtra("key_show_bottom", false);
        isRatioWise = getIntent().getBooleanExtra("extra_ratio_wise", false);
        isFromDesignColors = getIntent().getBooleanExtra("extra_is_from_design_colors", false);
        getIntent().getBooleanExtra("extra_selection_jobslip", false);
        getIntent().getBooleanExtra("extra_is_primary_color", false);
        isRatioListEmpty = getIntent().getBooleanExtra("ratio_list_empty", false);
        // Total to spread by ratio in filterByRatio; 0 when the caller sends none.
        count = getIntent().getDoubleExtra("extra_count", 0.0);
        if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_jobslip_des_color_id"))) {
            jobslipDesColorId = getIntent().getStringExtra("extra_jobslip_des_color_id");
        }
        if (isRatioWise) {
            setTitleText(getString(R.string.select_ratio));
        }

        getIntent().getBooleanExtra(DatabaseSchema.extraUniqueItem, false);
        isStock = getIntent().getBooleanExtra("extra_is_stock", false);
        isSettings = getIntent().getBooleanExtra("extra_is_settings", false);
        isFromDesign = getIntent().getBooleanExtra("extra_is_from_design", false);
        isFromPackaging = getIntent().getBooleanExtra("extra_is_from_packaging", false);
        isOrder = getIntent().getBooleanExtra("extra_is_order", false);
        isSelection = getIntent().getBooleanExtra("extra_selection", false);
        isJobRate = getIntent().getBooleanExtra("extra_job_rate", false);
        getIntent().getBooleanExtra("extra_show", false);
        isPacking = getIntent().getBooleanExtra("extra_is_packing", false);
        isFromDc = getIntent().getBooleanExtra("extra_is_from_dc", false);
        // An empty string stands in for a missing office id, so the stock request never receives
        // null for it.
        officeId = (StringUtils.isEmpty(getIntent().getStringExtra("extra_office_id"))) ? "" : getIntent().getStringExtra("extra_office_id");
        Logger.logErrorTrace("isFromDC = " + isPacking);
        itemId = getIntent().getStringExtra("extra_id");
        getIntent().getStringExtra("extra_id");
        designId = getIntent().getStringExtra("extra_design_id");
        if (getIntent().getStringExtra("extra_dress_type_name") != null) {
            dressTypeName = getIntent().getStringExtra("extra_dress_type_name");
            dressTypeId = getIntent().getStringExtra("extra_dress_id");
        }
        btnAdd.setText(getString(R.string.add_size));
        // Numbers the caller's sizes 1..n in the order given and sets nextIndex past them; with
        // three sizes the indexes are 1, 2, 3 and nextIndex is 4.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            sizeModels = (ArrayList<SizeModel>) getIntent().getSerializableExtra("extra_data");

            for (int i = 0; i < sizeModels.size(); i++) {
                SizeModel model = sizeModels.get(i);
                model.setIndex(i + 1);
            }

            nextIndex = sizeModels.size() + 1;
        }

        // Decides once per screen whether each built row also loads its category mappings for this
        // design.
        hasSizeCategory = JobCardApplication.database.isSizeCategoryAvailable(designId);

        btnDone.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red,
                R.color.black, R.color.red);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        progress.setVisibility(View.GONE);
        adapterItems = new ArrayList<>();
        newDataList = new ArrayList<>();
        // Settings mode reuses the share icon as a sort button and hides Done, since sizes here
        // are managed rather than picked.
        if (isSettings) {
            setShareVisible(true);
            setShareIcon(R.drawable.ic_sort_white_24dp_selector);
            setDeleteIcon(R.drawable.ic_delete_white_24dp);
            showSortMode();
        }

        if (showBottom) {
            btnAdd.setVisibility(View.GONE);
        }

        // Order mode loads stock from the server; every other mode reads the local size table
        // through LoadSizesTask.
        if (isOrder) {
            searchDelay = 1000;
            loadItemWiseStock(searchText, null, null, true);
        } else {
            fetchSizes(searchText, true);
        }

        // One touch listener handles taps on row buttons, long presses and plain taps; position is
        // the adapter position of the touched row.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                selectedIndex = position;
                switch (view.getId()) {
                    // Opens the taka entry dialog for this row. Any earlier fragment tagged
                    // "dialog" is removed first, so only one shows; clickedPosition tells onSave
                    // which rows to update.
                    case R.id.btnAdd2:
                        FragmentManager fm = getSupportFragmentManager();
                        StringUtils.hideKeyboard(SelectSizeActivity.this);
                        SizeModel model = (SizeModel) (sizeAdapter.getData().get(position));
                        Logger.logErrorTrace("position " + position + " index " + selectedIndex);
                        clickedPosition = position;
                        FragmentTransaction ft = null;
                        Fragment prevTakaFragment = null;
                        if (fm != null) {
                            ft = getSupportFragmentManager().beginTransaction();

                            prevTakaFragment = getSupportFragmentManager().findFragmentByTag("dialog");
                        }
                        if (prevTakaFragment != null) {
                            ft.remove(prevTakaFragment);
                        }
                        if (ft != null) {
                            ft.addToBackStack((String) null);
                        }
                        takaDialogFragment = AddTakaDialogFragment.newInstance(model.getTaka(), model.getUnitName());
                        takaDialogFragment.setSaveListener(SelectSizeActivity.this);
                        takaDialogFragment.show(ft, "dialog");
                        break;
                    // Opens the shared add dialog in edit form with the row's name, id and local
                    // flag; saving it comes back through onSaved, which reloads the list.
                    case R.id.btn_edit:
                        StringUtils.hideKeyboard(SelectSizeActivity.this);
                        selectedSizeId = ((SizeNode) (adapter.getData().get(position))).getSizeModel().getSizeId();
                        AppUtils.showAddCommonDialog(SelectSizeActivity.this, 9, ((SizeNode) (adapter.getData().get(position))).getSizeModel().getSizeName(), "", "", 0, selectedSizeId, "", ((SizeNode) (adapter.getData().get(position))).getSizeModel().getIsLocal(), SelectSizeActivity.this);
                        break;
                    case R.id.img_copy_size:
                        // position indexes the intent-supplied sizeModels list here, not the
                        // adapter list. A position past its end (or an empty list) ignores the tap.
                        if (position >= sizeModels.size()) {
                            return;
                        }
                        confirmCopyQuantity(position, sizeModels.get(position).getQuantity());
                        break;
                    // Keeps the tapped size id and asks before deleting; a non-negative position
                    // tells deleteSize to delete this one id rather than the ticked set.
                    case R.id.img_delete:
                        StringUtils.hideKeyboard(SelectSizeActivity.this);
                        selectedSizeId = ((SizeNode) (adapter.getData().get(position))).getSizeModel().getSizeId();
                        confirmDelete(position, ((SizeNode) (adapter.getData().get(position))).getSizeModel().getSizeId());
                        break;
                }
            }

            @Override
            public void onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);

                if (isSettings) {
                    if (AppUtils.hasUserRight("material", "can_delete")) {
                        isDeleteMode = true;
                        btnAdd.setVisibility(View.GONE);
                        setShareVisible(false);
                        if (sizeAdapter != null) {
                            sizeAdapter.setHighlightSelected(true);
                            sizeAdapter.setDeleteMode(true);
                        }
                        onSimpleItemClick(adapter, view, position);
                    }
                }
            }

            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                if ((isSelection || isDeleteMode) && !isFromJobslip && !isMatchDesign) {
                    nextIndex = nextIndex + 1;
                    ((SizeNode) (adapter.getData().get(position))).getSizeModel().setIndex(nextIndex);
                    boolean isSelected = ((SizeNode) (adapter.getData().get(position))).isSelected();
                    if (isSelected) {
                        ((SizeNode) (adapter.getData().get(position))).setSelected(false);
                    } else {
                        ((SizeNode) (adapter.getData().get(position))).setSelected(true);
                    }

                    // In settings the ticked-id list follows each toggle, and the delete icon
                    // shows only while at least one id is ticked.
                    if (isSettings) {
                        if (selectedIds != null) {
                            toggleSelectedId(((SizeNode) (adapter.getData().get(position))).getSizeModel().getSizeId(), ((SizeNode) (adapter.getData().get(position))).isSelected());
                            setDeleteVisible(selectedIds.size() > 0);
                        }
                    }

                    sizeAdapter.notifyDataSetChanged();
                } else if (isMatchDesign) {
                    selectItemAt(position);
                    sizeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Tells the adapter the list has ended and turns off further load-more calls until a load
     * turns paging back on.
     */
    private void stopLoadMore() {
        if (sizeAdapter != null) {
            sizeAdapter.loadMoreEnd();
            sizeAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Settings title and back icon; Done is hidden because nothing is returned in this mode.
     */
    private void showSortMode() {

        setTitleText("Sizes");
        setBackIcon(R.drawable.ic_arrow_back_black_24dp);
        btnDone.setVisibility(View.GONE);
        scrollPosition = -1;
    }

    /**
     * Wires the search box. The layout params are kept in fields because the open, close and
     * dismiss callbacks move the list and the search bar by changing these same objects.
     */
    private void setupSearch() {
        lnr_search.setVisibility(View.VISIBLE);
        swipeLayoutParams = (RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
        searchLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();

        JobCardApplication.getInstance();
        searchbox.setSearchHistory(JobCardApplication.database.getSearchHistory());
        searchbox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                setSearchBarVisibility(View.GONE);
                searchbox.setSearchBySpeechVisibility("");
                lnr_search.setPadding(0, 0, 0, 0);
                lnr_search.setBackgroundColor(0);
            }

            @Override
            public void onSearchClosed() {
                setSearchBarVisibility(View.VISIBLE);
                lnr_search.setPadding(getSearchPadding(), getSearchPadding(), getSearchPadding(), getSearchPadding());
                lnr_search.setBackgroundColor(ContextCompat.getColor(SelectSizeActivity.this, R.color.colorPrimary));
                swipeLayoutParams.addRule(RelativeLayout.BELOW, R.id.lnr_search);
                swipeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                mSwipeRefreshLayout.setLayoutParams(swipeLayoutParams);
                mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(SelectSizeActivity.this, 8));
                searchLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                lnr_search.setLayoutParams(searchLayoutParams);
            }

            @Override
            public void onSpeechClick() {
                Intent plusIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                try {
                    startActivityForResult(plusIntent, 100);
                } catch (ActivityNotFoundException ignored) {
                }
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchTermChanged(String s) {
                searchbox.setSearchBySpeechVisibility(s);
                if (searchText.equalsIgnoreCase(s))
                    return;

                searchText = s;

                if (!StringUtils.isEmpty(s) && s.length() >= 1) {
                    scheduleSearch(s.trim());
                } else if (s.trim().length() == 0) {
                    scheduleSearch("");
                }
            }

            @Override
            public void onSearch(String s) {
                if (searchbox.addSearchable(new SearchResult(s))) {
                    JobCardApplication.getInstance();
                    JobCardApplication.database.saveSearchHistory(s);
                }
            }

            @Override
            public void onResultClick(SearchResult s) {
                if (searchText.equalsIgnoreCase(s.getTitle())) {
                    return;
                }
                setSearchText(s.getTitle());
            }


        });
    }

    /**
     * Reverse of mergeSelectedItems: each header row whose size id matches a stored newDataList
     * entry is replaced by that entry, so quantities typed before a search show on the rebuilt
     * rows.
     */
    private void syncSelected() {
        if (sizeAdapter != null) {
            for (int i = 0; sizeAdapter.getData().size() > i; i++) {
                if (sizeAdapter.getData().get(i).getItemType() == 0) {
                    SizeNode sizeNode = (SizeNode) sizeAdapter.getData().get(i);
                    if (sizeNode != null && newDataList != null) {
                        for (int j = 0; j < newDataList.size(); j++) {
                            if (newDataList.get(j).getItemType() == 0) {
                                SizeNode node = (SizeNode) newDataList.get(j);
                                if (node.getSizeModel().getSizeId().equalsIgnoreCase(sizeNode
                                        .getSizeModel().getSizeId())) {
                                    sizeAdapter.getData().set(i, newDataList.get(j));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            sizeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves settings delete mode: clears the ticked ids, unticks every row and restores the add
     * and sort controls. Every row is cast to SizeNode, and any exception is caught and printed so
     * the screen stays usable.
     */
    private void cancelSelection() {
        try {
            selectedIds.clear();
            setDeleteVisible(false);
            setShareVisible(true);
            isDeleteMode = false;
            btnAdd.setVisibility(View.VISIBLE);
            if (sizeAdapter != null && sizeAdapter.getData().size() > 0) {
                for (int i = 0; i < sizeAdapter.getData().size(); i++) {
                    SizeNode node = (SizeNode) sizeAdapter.getData().get(i);
                    if (node.isSelected()) {
                        node.setSelected(false);
                    }
                }
                sizeAdapter.setDeleteMode(false);
                sizeAdapter.setHidePrice(hidePrice);
                sizeAdapter.setHighlightSelected(true);
                sizeAdapter.notifyDataSetChanged();
            } else {
                if (sizeAdapter != null && sizeAdapter.getData().size() == 0 && isSettings) {
                    sizeAdapter.setDeleteMode(false);
                    sizeAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        showSortMenu(imgShare);
    }

    /**
     * Joins the ids of ticked rows with commas and trims the last comma; ticked ids "3" and "7"
     * give "3,7", and no ticked rows give "".
     */
    public String getSelectedIdsCsv() {
        StringBuilder builder = new StringBuilder();
        if (sizeAdapter != null && sizeAdapter.getData().size() > 0) {
            for (int i = 0; i < sizeAdapter.getData().size(); i++) {
                SizeNode node = (SizeNode) sizeAdapter.getData().get(i);
                if (node.isSelected()) {
                    builder.append(node.getSizeModel().getSizeId());
                    builder.append(",");
                }
            }
        }

        String finalString = builder.toString();
        if (!StringUtils.isEmpty(finalString) && finalString.endsWith(","))
            finalString = finalString.substring(0, finalString.length() - 1);
        return finalString;
    }

    /**
     * Adds a node for each caller size whose id is not yet in selectedList, then replaces
     * selectedList with copyItemList's result. If the adapter or apiDataList is null, selectedList
     * is returned unchanged.
     */
    public ArrayList<MultiItemEntity> getSelectedSizeList() {
        if (sizeAdapter != null && apiDataList != null) {
            if (!AppUtils.isCollectionEmpty(sizeModels)) {
                for (int i = 0; i < sizeModels.size(); i++) {
                    boolean isSizeAvailable = false;
                    if (selectedList != null && selectedList.size() > 0) {
                        for (int j = 0; j < selectedList.size(); j++) {
                            if (((SizeNode) selectedList.get(j)).getSizeModel().getSizeId().equalsIgnoreCase(sizeModels.get(i).getSizeId())) {
                                isSizeAvailable = true;
                                break;
                            }
                        }
                    }

                    if (!isSizeAvailable) {
                        SizeNode sizeNode = new SizeNode(sizeModels.get(i));
                        selectedList.add(sizeNode);
                    }

                }
            }

            selectedList = JobSlipPreviewKt.copyItemList(selectedList);

            Logger.logErrorTrace("selectedSizeList = " + selectedList.size());
            return selectedList;
        }
        return selectedList;
    }

    /**
     * Shows only the inline progress bar while a debounced search waits and runs.
     */
    public void showLoading() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (searchbox != null) {
                        searchbox.searchField.setText(results.get(0));
                        searchbox.searchField.setSelection(Objects.requireNonNull(searchbox.searchField.getText()).toString().length());
                    }
                    break;
                case 33:
                    if (isOrder) {
                        searchDelay = 1000;
                        searchSizes(searchText);
                    } else {
                        fetchSizes(searchText, true);
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.btnAdd)
    public void onAddClick() {
        StringUtils.hideKeyboard(this);
        AppUtils.showAddCommonDialog(this, 9, searchText.trim().length() > 2 ? searchText : "", "", "", 0, "", "", 1, this);
    }

    @Override
    public void onBackPressed() {
        StringUtils.hideKeyboard(this);
        if (searchbox.isOpen) {
            searchbox.close();
        } else if (isSettings && isDeleteMode) {
            cancelSelection();
        } else if (isSearchOpen) {
            confirmLeave(false, getString(R.string.select_size));
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.btnDone)
    public void onContinueClick() {
        StringUtils.hideKeyboard(this);
        List<MultiItemEntity> mlist = new ArrayList<>();

        mergeSelectedItems();

        Logger.logErrorTrace("mlist = " + sizeModels.size());
        Logger.logErrorTrace("newDataList = " + selectedList.size());
        if (isOrder && !AppUtils.isCollectionEmpty(getSelectedSizeList())) {
            mlist.addAll(selectedList);
        } else {
            if (searchText.trim().length() > 0) {
                mlist.addAll(newDataList);
            } else if (sizeAdapter != null) {
                mlist.addAll(sizeAdapter.getData());
            }
        }

        ArrayList<SizeModel> sizeArr = new ArrayList<>();
        if (sizeAdapter != null)
            sizeAdapter.setPreviousPosition(sizeAdapter.getSelectedPosition());


        // Only SizeNode header rows are read; sub-rows in the adapter data are skipped by the
        // instanceof test.
        for (int p = 0; p < mlist.size(); p++) {
            if (mlist.get(p) instanceof SizeNode) {
                SizeNode node = (SizeNode) mlist.get(p);
                SizeModel model = node.getSizeModel();

                if (!isJobRate && !isFromDesign && !isStock && !isFromPackaging && model.getQuantity() <= 0 && model.getQuantity() > 0 && model.getSizeRate() >= 0) {
                    sizeAdapter.setErrorPosition(p + 1);
                    sizeAdapter.setSelectedPosition(p);
                    sizeAdapter.setLastIndex(p);
                    sizeAdapter.notifyItemChanged(p + 1);
                    return;
                }

                // Outside the rate, stock, design and packaging flows, a row with a negative
                // quantity stops the whole save. The row is marked and nothing is returned to the caller.
                if (!isJobRate && !isFromDesign && !isStock && !isFromPackaging && model.getQuantity() < 0 && model.getSizeRate() >= 0 && model.getQuantity() <= 0) {
                    sizeAdapter.setErrorPosition(p + 1);
                    sizeAdapter.setSelectedPosition(p);
                    sizeAdapter.setLastIndex(p);
                    sizeAdapter.notifyItemChanged(p + 1);
                    return;
                }

                // Rows returned outside job slips are marked as level-2, type-2 entries for the
                // caller; job slip rows are typed later in the save loop.
                if (!isFromJobslip) {
                    node.setIndentLevel(2);
                    model.setType(2);
                }
                model.setPieceName(dressTypeName);
                model.setDressTypeIds(dressTypeId);
                model.setIndex(model.getIndex());

                // For purchase inward, the typed quantity becomes the received quantity and a
                // negative rate is stored as 0, so a rate of -5 is saved as 0.
                if (isPurchaseInward) {
                    model.setReceivedQuantity(model.getQuantity());
                    double rate = 0;
                    if (model.getSizeRate() > 0) {
                        rate = model.getSizeRate();
                    }
                    model.setSizeRate(rate);
                }
                // In a delivery challan the typed figure is the return quantity, and quantity goes
                // back to the ordered amount when one exists: ordered 10, typed 3 gives return 3
                // and quantity 10.
                if (isFromDc) {
                    model.setReturnQuantity(model.getQuantity());
                    double quantity = model.getOrderedQuantity() > 0 ? model.getOrderedQuantity() : model.getQuantity();
                    model.setQuantity(quantity);
                }
                // Only the first branch that fits decides whether the model is kept, so the order
                // of these tests matters.
                if (isFromDc && model.getReturnQuantity() > 0) {
                    sizeArr.add(model);
                } else if ((isJobRate || isStock || isFromJobslip) && model.getQuantity() > 0) {
                    double rate = 0.0;
                    if (model.getSizeRate() > 0) {
                        rate = model.getSizeRate();
                    }
                    model.setSizeRate(rate);
                    model.getQuantity();
                    sizeArr.add(model);
                } else if (model.getQuantity() > 0 || (isOrder && !StringUtils.isEmpty(model.getPackingSlipDetailId())) || (isPurchaseInward && !StringUtils.isEmpty(model.getPurchaseDetailsId())) || (isJobRate && !StringUtils.isEmpty(model.getOrderDetailsId())) || (isOrder && !StringUtils.isEmpty(model.getStockId()))) {


                    if (model.getQuantity() == 0) {
                        model.setQuantity(model.getOldQuantity());
                    }


                    if (model.getSizeRate() == 0) {
                        model.setPrice(model.getOldPrice());
                    }

                    sizeArr.add(model);
                } else if (isFromDesign && model.getSizeRate() > 0) {
                    sizeArr.add(model);
                } else if (isFromPackaging && !isFromDesign && model.getQuantity() > 0) {
                    sizeArr.add(model);
                } else if (!isFromDesign && model.getQuantity() > 0 && model.getSizeRate() >= 0) {
                    sizeArr.add(model);
                } else if (isSelection) {
                    if (node.isSelected()) {
                        if (!StringUtils.isEmpty(model.getSizeId())) {
                            sizeArr.add(model);
                        } else {
                            String id = "0";
                            model.setSizeId(id);
                            sizeArr.add(model);
                        }
                    }
                }
            }
        }

        if ((isFromDesign || isJobRate) && sizeArr.size() > 1) {
            sizeArr = JobSlipPreviewKt.copySizeList2(sizeArr);
        }

        // The index values set in readIntentExtras and onSimpleItemClick are what the list is
        // ordered by here, so caller sizes come before newly tapped ones.
        if (Objects.requireNonNull(sizeArr).size() > 0) {
            JobSlipPreviewKt.sortSizesByIndex(sizeArr);
        }


        Intent intent = new Intent();
        // Job slip mode saves before returning. Ratio-wise, the sizes become a JSON ratio record
        // for the design; otherwise each size gets its own row. Any failed write shows an error
        // and returns, leaving the screen open with no result set.
        if (isFromJobslip) {
            if (isRatioWise) {
                String json = buildSizeJson(Objects.requireNonNull(sizeArr));
                long id = JobCardApplication.database.insertJobslipDesignInfo(JobslipDesignInfoTable.tableName, JobslipDesignInfoTable.primaryKey, designId, json);
                if (id <= 0) {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
                    return;
                }
            } else {
                for (int i = 0; i < Objects.requireNonNull(sizeArr).size(); i++) {
                    if (sizeArr.get(i) != null) {
                        sizeArr.get(i).setType(2);
                        // A size with no row key is new: it gets a timestamp key and creation
                        // fields. An existing row that came from the server (isLocal 0) gets
                        // reference id 1.
                        if (StringUtils.isEmpty(sizeArr.get(i).getJobslipDesColorSizeId())) {
                            sizeArr.get(i).setJobslipDesColorSizeId(AppUtils.buildTimestampKey(this));
                            sizeArr.get(i).setCreatedDateTime(AppUtils.getCurrentIsoTime());
                            sizeArr.get(i).setCreatedBy(AppUtils.getUserId());
                            sizeArr.get(i).setReferenceId(0);
                            sizeArr.get(i).setRecordStatus(1);
                            sizeArr.get(i).setSizeMasterId(sizeArr.get(i).getSize());
                        } else {
                            if (sizeArr.get(i).getIsLocal() == 0) {
                                sizeArr.get(i).setReferenceId(1);
                            }
                        }
                        sizeArr.get(i).setJobslipDesColorID(jobslipDesColorId);
                        sizeArr.get(i).setIsLocal(1);
                        sizeArr.get(i).setModifiedDateTime(AppUtils.getCurrentIsoTime());
                        sizeArr.get(i).setSizeMasterId(sizeArr.get(i).getSizeId());
                        sizeArr.get(i).setModifiedBy(AppUtils.getUserId());

                        long id = JobCardApplication.database.insertRecord(JobslipDesignColorSizeInfoTable.tableName, sizeArr.get(i).getDesignColorSizeInfo(), JobslipDesignColorSizeInfoTable.primaryKey);
                        if (id <= 0) {
                            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
                            return;
                        }
                        sizeArr.get(i).getQuantity();
                    }
                }
                // Caller sizes missing from the new selection are deleted from the table by their
                // stored key, so a size the user dropped is removed from the job slip.
                for (int i = 0; i < sizeModels.size(); i++) {
                    boolean isFound = false;
                    for (int j = 0; j < sizeArr.size(); j++) {
                        if (sizeModels.get(i).getSizeId().equals(sizeArr.get(j).getSizeId())) {
                            isFound = true;
                            break;
                        }
                        if (StringUtils.isEmpty(sizeModels.get(i).getJobslipDesColorSizeId())) {
                            Logger.logErrorTrace("ID IS NULL " + sizeModels.get(i).getJobslipDesColorSizeId());
                        }
                    }

                    if (!isFound) {
                        long id = JobCardApplication.database.deleteRecord(JobslipDesignColorSizeInfoTable.tableName, JobslipDesignColorSizeInfoTable.primaryKey, sizeModels.get(i).getJobslipDesColorSizeId(), sizeModels.get(i).getIsLocal());
                        if (id <= 0) {
                            AppUtils.showSnackbar(this, errorLayout, getString(R.string.error), "", 1, null, false);
                            return;
                        }
                    }

                }
            }
            intent.putExtra("extra_data", sizeArr);
        } else {
            intent.putExtra("extra_data", sizeArr);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ButterKnife.bind(this);
        bindViews();
        setTitleText("Select Size");
        setBackIcon(R.drawable.ic_error_outline_black_24dp);
        hideRightMenu();
        bindErrorViews();
        readIntentExtras();

        setupSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StringUtils.dismissDialog(progressDialog);
        ApiClient.cancel("get_material");
        ApiClient.cancel("get_notification");
    }

    @OnClick(R.id.retryButton)
    public void onRetryClick(View view) {
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            fetchSizes(searchText, true);
        } else {
            onAddClick();
        }
    }

    @Override
    protected void onStop() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    /**
     * Writes {"size":[...]} with a name and ratio (the quantity) for each size, and a size_id only
     * when the id is non-empty. An empty list returns "", and a JSON error is printed and whatever
     * was built so far is returned.
     */
    private String buildSizeJson(ArrayList<SizeModel> list) {
        String json = "";
        JSONArray array = new JSONArray();
        try {
            for (SizeModel model : list) {
                JSONObject size = new JSONObject();
                if (!StringUtils.isEmpty(model.getSizeId())) {
                    size.put("size_id", model.getSizeId());
                }
                size.put("size_name", model.getSizeName());
                size.put("size_ratio", model.getQuantity());
                array.put(size);
            }

            if (array.length() > 0) {
                JSONObject root = new JSONObject();
                root.put("size", array);
                json = root.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Dialog errors, such as showing after the activity has gone, are caught and printed rather
     * than crashing the load.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                progressDialog = StringUtils.showLoader(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds rows pageOffset to pageSize from apiDataList and either replaces the adapter data
     * (isReset) or appends them. Each row prefers the caller's size, then a selectedList entry
     * with the same id, over the loaded model. The adapter must already exist; loadItemWiseStock
     * creates it before apiDataList is filled.
     */
    private void loadPageData(boolean isReset) {
        showProgress(isReset);
        mSwipeRefreshLayout.setRefreshing(false);
        ArrayList<MultiItemEntity> mData = new ArrayList<>();
        // pageSize has already been clamped to apiDataList.size() by resetPaging() or onLoadMoreRequested(). When
        // the list is empty, nothing is built and only the empty-state views below change.
        if (!AppUtils.isCollectionEmpty(apiDataList) && pageSize <= apiDataList.size()) {
            for (int i = (int) pageOffset; i < pageSize; i++) {
                SizeNode mainNode = null;
                SizeModel model = ((SizeNode) apiDataList.get(i)).getSizeModel();
                if (hasSizeCategory) {
                    model.setSizeWizeCategoryList(JobCardApplication.database.getDesignCategoryMappings(designId,
                            (!StringUtils.isEmpty(model.getSizeId()) && !Objects.equals(model.getSizeId(), "0")) ? model.getSizeId() : "", true, ""));
                }

                // A row with no id or id "0" is the default-design row and is named from
                // resources.
                if (StringUtils.isEmpty(model.getSizeId()) || model.getSizeId().equalsIgnoreCase("0")) {
                    model.setSizeName(getString(R.string.default_design));
                }

                // A caller size with the same id replaces the loaded model, keeping its own
                // quantity, index and price, which becomes the rate, and taking the stock totals
                // from the loaded row.
                if (sizeModels != null) {
                    for (int j = 0; j < sizeModels.size(); j++) {
                        if (sizeModels.get(j).getSizeId().equalsIgnoreCase(model.getSizeId())) {
                            SizeModel model1 = sizeModels.get(j);

                            // In order mode the first shown quantity and price are kept as old
                            // values, so onContinueClick can fall back to them when a field is
                            // cleared to zero.
                            if (isOrder) {
                                model1.setOldQuantity(model1.getQuantity());
                                model1.setOldPrice(model1.getPrice());
                            }

                            if (isFromDc) {
                                model1.setOrderedQuantity(sizeModels.get(j).getQuantity());
                                model1.setQuantity(sizeModels.get(j).getReturnQuantity());
                            } else
                                model1.setQuantity(sizeModels.get(j).getQuantity());

                            model1.setIndex(sizeModels.get(j).getIndex());
                            model1.setSizeRate(sizeModels.get(j).getPrice());

                            model1.setTotalPendingOrderQty(model.getTotalPendingOrderQty());
                            model1.setTotalInProductionQty(model.getTotalInProductionQty());
                            model1.setTotalStock(model.getTotalStock());
                            model1.setType(1);
                            mainNode = new SizeNode(model1);
                            if (mainNode.hasSubItem()) {
                                mainNode.removeSubItem(0);
                            }
                            mainNode.addSubItem(model1);

                        }
                    }
                }

                // selectedList is checked after the caller's sizes, so a selectedList entry with
                // the same id decides the row.
                if (!selectedList.isEmpty()) {
                    selectedList = JobSlipPreviewKt.copyItemList(selectedList);
                    for (int z = 0; z < selectedList.size(); z++) {
                        SizeModel model1 = ((SizeNode) selectedList.get(z)).getSizeModel();

                        if (model1.getSizeId().equalsIgnoreCase(model.getSizeId())) {

                            if (isOrder) {
                                model1.setOldQuantity(model1.getQuantity());
                                model1.setOldPrice(model1.getPrice());
                            }

                            if (isFromDc) {
                                model1.setOrderedQuantity(model1.getQuantity());
                                model1.setQuantity(model1.getReturnQuantity());
                            } else
                                model1.setQuantity(model1.getQuantity());

                            model1.setType(1);
                            mainNode = new SizeNode(model1);
                            if (mainNode.hasSubItem()) {
                                mainNode.removeSubItem(0);
                            }
                            mainNode.addSubItem(model1);
                        }
                    }
                }

                // In match-design mode, sizes whose ids are in matchIds are built but left out of
                // the page.
                boolean isVisible = true;
                if (isMatchDesign) {
                    Logger.logErrorTrace("response isMatch");
                    if (matchIds != null && matchIds.size() > 0) {
                        Logger.logErrorTrace("response isMatch" + matchIds.size());
                        for (int k = 0; k < matchIds.size(); k++) {
                            if (matchIds.get(k).equalsIgnoreCase(model.getSizeId())) {
                                isVisible = false;
                            }
                        }
                    }
                }

                if (mainNode == null) {
                    mainNode = new SizeNode(model);
                    mainNode.addSubItem(new SizeModel());
                }

                // scrollPosition is the row's position in apiDataList, not in the adapter.
                if (!StringUtils.isEmpty(itemId) && itemId.equalsIgnoreCase(mainNode.getSizeModel().getSizeId())) {
                    scrollPosition = i;
                }
                if (isVisible)
                    mData.add(mainNode);

            }

            if (isReset) {
                sizeAdapter.getData().clear();
                adapterItems.clear();
                adapterItems.addAll(mData);
                sizeAdapter.setOrder(isOrder);
                sizeAdapter.setNewData(mData);
            } else {
                sizeAdapter.setOrder(isOrder);
                sizeAdapter.addData((Collection) mData);
            }

            // Moving the offset to the old end makes the next load-more start where this page
            // stopped.
            pageOffset = pageSize;
            Logger.logErrorTrace("pageCount = " + pageSize);

            // Paging stops once the end index reaches the list length; otherwise the adapter is
            // told this page is done and may ask for more.
            if (pageSize >= apiDataList.size()) {
                stopLoadMore();
            } else {
                sizeAdapter.loadMoreComplete();
            }

            syncSelected();
        }

        showProgress(false);
        progress.setVisibility(View.GONE);
        isLoading = false;

        // Empty-state views follow apiDataList rather than the adapter, so a search that matches
        // nothing shows the "no size" message with a retry that reloads.
        mRecyclerView.setVisibility(apiDataList.size() > 0 ? View.VISIBLE : View.GONE);
        txtError.setText(getString(R.string.no_size_data_found));
        txtError.setVisibility(apiDataList.size() > 0 ? View.GONE : View.VISIBLE);
        retryButton.setText(getString(R.string.try_again));
        errorLayout.setVisibility(apiDataList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void setSearchText(String s) {
        searchText = s;
    }

    /**
     * Single selection: ticks the row at position and unticks every other node; a position past
     * the end changes nothing.
     */
    private void selectItemAt(int position) {
        if (sizeAdapter != null) {
            if (position >= sizeAdapter.getData().size())
                return;

            for (int i = 0; i < sizeAdapter.getData().size(); i++) {
                if (sizeAdapter.getData().get(i) instanceof SizeNode) {
                    ((SizeNode) (sizeAdapter.getData().get(i))).setSelected(i == position);
                }
            }
        }
    }

    /**
     * Saves the chosen order (1 A-Z, 0 Z-A, 2 follow time) so LoadSizesTask and loadItemWiseStock
     * read it on every later load, then reloads.
     */
    private void setSortOrder(int s) {
        sortOrder = s;
        PrefsStore.setInt("key_sort_size_list", s);
        fetchSizes(searchText, true);
    }

    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        boolean isSelectionAvailable = selectedIds != null && selectedIds.size() > 0;
        if (!isSelectionAvailable) {
            AppUtils.showSnackbar(this, lnrMain, "Please select atleast any one size.", "", 1, null, false);
        } else {
            if (isSettings) {
                confirmDelete(-1, getSelectedIdsCsv());
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        pageSize += 30;
        if (pageSize > apiDataList.size()) {
            pageSize = apiDataList.size();
        }

        if (isLoading || pageSize > apiDataList.size()) {
            stopLoadMore();
        } else {
            loadPageData(false);
        }
    }

    @Override
    public void onDismiss() {
        if (searchbox.isOpen) {
            swipeLayoutParams.addRule(RelativeLayout.BELOW, R.id.lnr_search);
            swipeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mSwipeRefreshLayout.setLayoutParams(swipeLayoutParams);
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48), 0, (int) StringUtils.dpToPx(this, 8));
            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.retryButton);
            lnr_search.setLayoutParams(searchLayoutParams);
            searchbox.open();
        }
    }

    @Override
    public void onRefresh() {
        if (isOrder) {
            searchDelay = 1000;
            searchSizes(searchText);
        } else {
            if (isSettings && isDeleteMode) {
                mSwipeRefreshLayout.setRefreshing(false);
                cancelSelection();
            } else {
                fetchSizes(searchText, true);
            }
        }
    }


    /**
     * Animates the toolbar over 500 ms to full action-bar height or to 0.
     */
    public void setSearchBarVisibility(int visibility) {
        AppUtils.animateViewHeight(toolbar, 500, visibility == View.VISIBLE ? AppUtils.getActionBarHeight((Context) this) : 0, this);
    }

    /**
     * A non-empty term queries the cached size table; an empty term goes back to the full list
     * saved at the last server load. Either way paging starts over.
     */
    private void searchSizes(String s) {
        if (!StringUtils.isEmpty(s)) {
            apiDataList = JobCardApplication.database.getSizesBySearch(s);
            resetPaging();
        } else {
            apiDataList = allDataList;
            resetPaging();
        }
    }

    /**
     * Adds the id if it is missing; removes it only when it is already present and the row is now
     * unticked. Ticking "5" twice leaves a single "5".
     */
    private void toggleSelectedId(String id, boolean isSelected) {
        if (selectedIds.size() == 0) {
            selectedIds.add(id);
        } else {
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            } else {
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (selectedIds.get(i).equalsIgnoreCase(id)) {
                        if (!isSelected) {
                            selectedIds.remove(id);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-reads the scroll target id and records whether onPostExecute should replace or append.
     * The loader dialog is shown only when the inline progress bar is hidden, so the two
     * indicators do not appear together.
     */
    private void fetchSizes(String s, boolean showLoader) {
        itemId = getIntent().getStringExtra("extra_id");
        mSwipeRefreshLayout.setRefreshing(false);
        showProgress(showLoader && progress.getVisibility() == View.GONE);
        isReset = showLoader;
        new LoadSizesTask().execute(s);
    }

    /**
     * Debounces typing: each call cancels the pending task and waits searchDelay again, so typing
     * "abc" quickly runs one search about 200 ms after the last letter. The Timer runs on its own
     * thread, so the work is posted to the UI thread. Order mode searches the current searchText
     * field; other modes fetch with the trimmed keyword.
     */
    private void scheduleSearch(final String keyword) {
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (!isSettings) {
                        mergeSelectedItems();
                    }
                    if (isOrder) {
                        searchDelay = 1000;
                        searchSizes(searchText);
                    } else {
                        mergeSelectedItems();
                        fetchSizes(keyword, true);
                        syncSelected();
                    }
                });
            }
        }, searchDelay);
    }

    /**
     * Keeps each caller size whose id appears among the loaded sizes and sums their quantities as
     * the ratio total. Outside a search, each is scaled by count / total and rounded; ratios 1, 2,
     * 1 with count 40 become 10, 20, 10. The caller's own models are changed in place. With no
     * caller sizes, the loaded list is returned unscaled because the total stays 0.
     */
    private ArrayList<SizeModel> filterByRatio(ArrayList<SizeModel> sizes, Boolean isSearchFunctionality) {
        ArrayList<SizeModel> sizeModels = new ArrayList<>();
        double defaultEmptyRatio = 0.0;
        if (sizes != null && sizes.size() > 0) {
            if (this.sizeModels != null && this.sizeModels.size() > 0) {
                for (int i = 0; i < this.sizeModels.size(); i++) {
                    for (int j = 0; j < sizes.size(); j++) {
                        if (this.sizeModels.get(i).getSizeId().equalsIgnoreCase(sizes.get(j).getSizeId())) {
                            defaultEmptyRatio += this.sizeModels.get(i).getQuantity();
                            sizeModels.add(this.sizeModels.get(i));
                        }
                    }
                }
            } else {
                sizeModels.addAll(sizes);
            }
        }
        if (defaultEmptyRatio > 0) {
            if (!isSearchFunctionality) {
                double ratePerRatio = (double) count / defaultEmptyRatio;
                for (int i = 0; i < sizeModels.size(); i++) {
                    Logger.logErrorTrace(" ratePerRatio  -- >>  " + ratePerRatio + "  BEFORE " + sizeModels.get(i).getQuantity());
                    sizeModels.get(i).setQuantity(Math.round(sizeModels.get(i).getQuantity() * ratePerRatio));
                    Logger.logErrorTrace(" ratePerRatio  -- >>  " + ratePerRatio + "  AFTER " + sizeModels.get(i).getQuantity());
                }
            }
        }
        return sizeModels;
    }

    /**
     * Runs the local load: doInBackground builds rows off the UI thread, and onPostExecute, on the
     * UI thread, puts them in the adapter. Its sizeModels field hides the activity's, so the
     * caller's sizes are reached as SelectSizeActivity.this.sizeModels.
     */
    class LoadSizesTask extends AsyncTask<String, String, String> {

        ArrayList<MultiItemEntity> items = new ArrayList<>();
        ArrayList<SizeModel> sizeModels = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            // Outside settings and job slips, a default-design row with id "0" is added ahead of
            // the loaded sizes.
            if (!isSettings && !isFromJobslip) {
                SizeModel mainSizeModel = new SizeModel();
                mainSizeModel.setSizeName(getString(R.string.default_design));
                mainSizeModel.setSizeId("0");
                sizeModels.add(mainSizeModel);
            }

            sortOrder = PrefsStore.getInt("key_sort_size_list", 1);

            // For non-ratio job slips with a ratio list, only the caller's sizes are shown, scaled
            // to the count; a search term turns off the scaling.
            if (isFromJobslip && !isRatioWise && !isRatioListEmpty && !isFromDesignColors) {
                sizeModels.addAll(filterByRatio(JobCardApplication.database.getSizesByDesignId(strings[0]), !StringUtils.isEmpty(strings[0])));
            } else {
                sizeModels.addAll(JobCardApplication.database.getSizesByDesignId(strings[0]));
            }

            // Any order other than 2 puts text names first and numeric names after, each group
            // sorted ascending for 1 or descending for 0. Ascending, "S", "M", "38", "32" become
            // M, S, 32, 38.
            if (sortOrder != 2) { // follow time
                List<SizeModel> numericSizes = new ArrayList<>();
                List<SizeModel> textSizes = new ArrayList<>();
                ArrayList<SizeModel> finalList = new ArrayList<>();
                for (int j = 0; j < sizeModels.size(); j++) {
                    SizeModel m = sizeModels.get(j);
                    String s = m.getSizeName();
                    if (!StringUtils.isEmpty(s) && AppUtils.isNumeric(s)) {
                        m.setSizeNameValue(Double.valueOf(s));
                        numericSizes.add(m);
                    } else {
                        textSizes.add(m);
                    }
                }

                if (!textSizes.isEmpty()) {
                    if (Objects.equals(sortOrder, 0)) {
                        Collections.sort(textSizes, (o1, o2) ->
                                o2.getSizeName().toLowerCase().compareTo(o1.getSizeName().toLowerCase()));
                    } else {
                        Collections.sort(textSizes, (o1, o2) ->
                                o1.getSizeName().toLowerCase().compareTo(o2.getSizeName().toLowerCase()));
                    }
                    finalList.addAll(textSizes);
                }

                if (!numericSizes.isEmpty()) {
                    if (Objects.equals(sortOrder, 0)) {
                        Collections.sort(numericSizes, (o1, o2) -> Double.compare(o2.getSizeNameValue(), o1.getSizeNameValue()));
                    } else {
                        Collections.sort(numericSizes, (o1, o2) -> Double.compare(o1.getSizeNameValue(), o2.getSizeNameValue()));
                    }
                    finalList.addAll(numericSizes);
                }

                // finalList is empty only when no sizes loaded, and then the original list is
                // kept.
                if (!finalList.isEmpty()) {
                    sizeModels = finalList;
                }
            }

            // Each loaded size takes the caller's model when ids or names match, ignoring case and
            // with all four values non-empty; if several match, the last one wins.
            for (int i = 0; i < sizeModels.size(); i++) {
                SizeNode mainNode = null;

                if (SelectSizeActivity.this.sizeModels != null) {
                    for (int j = 0; j < SelectSizeActivity.this.sizeModels.size(); j++) {
                        // In purchase inward mode the caller size shows its return quantity, or
                        // the received quantity if no return is set. This repeats for every loaded
                        // row but writes the same values each time.
                        if (isPurchaseInward) {
                            double quantity = SelectSizeActivity.this.sizeModels.get(j).getReturnQuantity() > 0 ? SelectSizeActivity.this.sizeModels.get(j).getReturnQuantity() : SelectSizeActivity.this.sizeModels.get(j).getReceivedQuantity();
                            SelectSizeActivity.this.sizeModels.get(j).setQuantity(quantity);
                            SelectSizeActivity.this.sizeModels.get(j).setOldQuantity(quantity);
                            SelectSizeActivity.this.sizeModels.get(j).setOldPrice(SelectSizeActivity.this.sizeModels.get(j).getPrice());
                        }

                        if (!StringUtils.isEmpty(sizeModels.get(i).getSizeId()) && !StringUtils.isEmpty(SelectSizeActivity.this.sizeModels.get(j).getSizeId()) && !StringUtils.isEmpty(sizeModels.get(i).getSizeName()) && !StringUtils.isEmpty(SelectSizeActivity.this.sizeModels.get(j).getSizeName())) {
                            if (SelectSizeActivity.this.sizeModels.get(j).getSizeId().equalsIgnoreCase(sizeModels.get(i).getSizeId()) || SelectSizeActivity.this.sizeModels.get(j).getSizeName().equalsIgnoreCase(sizeModels.get(i).getSizeName())) {
                                SizeModel model = SelectSizeActivity.this.sizeModels.get(j);
                                model.setType(1);
                                mainNode = new SizeNode(model);
                                if (mainNode.hasSubItem()) {
                                    mainNode.removeSubItem(0);
                                }
                                mainNode.addSubItem(model);

                            }
                        }
                    }
                }
                // A size the caller did not send gets a fresh node with an empty sub-row for
                // entry.
                if (mainNode == null) {
                    mainNode = new SizeNode(sizeModels.get(i));
                    mainNode.addSubItem(new SizeModel());
                }

                if (!StringUtils.isEmpty(itemId) && mainNode.getSizeModel() != null && !StringUtils.isEmpty(mainNode.getSizeModel().getSizeId()) && itemId.equalsIgnoreCase(mainNode.getSizeModel().getSizeId())) {
                    scrollPosition = i;
                }

                items.add(mainNode);
                Logger.logErrorTrace("arrayList = " + items.size());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress.setVisibility(View.GONE);
            // The first load creates the adapter and sets all its mode flags; rows are highlighted
            // when ticked in selection mode or settings delete mode.
            if (sizeAdapter == null) {
                adapterItems.addAll(items);
                sizeAdapter = new SizeAdapter4(SelectSizeActivity.this, adapterItems, isSettings);
                if (scrollPosition != -1) {
                    sizeAdapter.setLastIndex(scrollPosition);
                    sizeAdapter.setSelectedPosition(scrollPosition);
                }
                sizeAdapter.setLastIndex(nextIndex);
                sizeAdapter.setFromDesign(isFromDesign);
                sizeAdapter.setHighlightSelected(isSelection || (isDeleteMode && isSettings));
                sizeAdapter.setFromPackaging(isFromPackaging);
                sizeAdapter.setShowStock(isStock);
                sizeAdapter.setPriceMode(isJobRate);
                sizeAdapter.setPacking(isPacking);
                sizeAdapter.setFromJobslip(isFromJobslip);
                sizeAdapter.setHidePrice(hidePrice);
                sizeAdapter.setDeleteMode(isSettings && isDeleteMode);
                sizeAdapter.setRatioMode(isRatioWise);
                mRecyclerView.setAdapter(sizeAdapter);
            } else {
                // Later loads replace the rows when fetchSizes asked for a reset, and append them
                // otherwise.
                if (isReset) {
                    sizeAdapter.getData().clear();
                    adapterItems.clear();
                    adapterItems.addAll(items);
                    sizeAdapter.setNewData(adapterItems);
                } else {
                    sizeAdapter.addData((Collection) items);
                }
            }
            isReset = false;
            showProgress(false);
            progress.setVisibility(View.GONE);

            mRecyclerView.setVisibility(adapterItems.size() > 0 ? View.VISIBLE : View.GONE);
            txtError.setText(getString(R.string.no_size_data_found));
            txtError.setVisibility(adapterItems.size() > 0 ? View.GONE : View.VISIBLE);
            // A local load that finds nothing offers "add new size", so the retry button opens the
            // add dialog.
            retryButton.setText(getString(R.string.add_new_size));
            errorLayout.setVisibility(adapterItems.size() > 0 ? View.GONE : View.VISIBLE);
            txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_size_blank_stat, 0, 0);

            // In selection mode, rows matching a caller size by id or name start ticked.
            if (isSelection) {
                if (sizeAdapter != null) {
                    for (int i = 0; i < sizeAdapter.getData().size(); i++) {
                        SizeNode sizeNode = (SizeNode) sizeAdapter.getData().get(i);
                        for (int j = 0; j < SelectSizeActivity.this.sizeModels.size(); j++) {
                            if (!StringUtils.isEmpty(sizeNode.getSizeModel().getSizeId()) && !StringUtils.isEmpty(SelectSizeActivity.this.sizeModels.get(j).getSizeId()) && !StringUtils.isEmpty(SelectSizeActivity.this.sizeModels.get(j).getSizeName()) && !StringUtils.isEmpty(sizeNode.getSizeModel().getSizeName())) {
                                if (SelectSizeActivity.this.sizeModels.get(j).getSizeId().equalsIgnoreCase(sizeNode.getSizeModel().getSizeId()) || SelectSizeActivity.this.sizeModels.get(j).getSizeName().equalsIgnoreCase(sizeNode.getSizeModel().getSizeName())) {
                                    sizeNode.setSelected(true);
                                }
                            }
                        }
                        sizeAdapter.notifyDataSetChanged();
                    }
                }
            }

            syncSelected();
        }
    }

    /**
     * Needs a network connection. Sends the ids as one comma-separated value; only after the
     * server answers with data are the matching local rows deleted, delete mode left and the list
     * reloaded with no search. An error response shows its message and changes nothing locally.
     */
    private void deleteSize(int position, String ids) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "",
                    1, null, false);
            return;
        }

        showProgress(true);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("size_ids", ids);
        Logger.logErrorTrace("jsonObject = " + jsonObject.toString());
        ApiClient.enqueue("delete_size", JobCardApplication.getApiClient().deleteSizeApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(SelectSizeActivity.this, lnrMain, errorResponse.getMessage(),
                            "", 1, null, false);
                } else {
                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace(response.toString());
                        try {
                            // A single delete passes its one id straight through; a bulk delete
                            // (position -1) removes each ticked id.
                            if (position >= 0) {
                                JobCardApplication.database.deleteRecord(SizeMasterTable.tableName, SizeMasterTable.primaryKey, ids, 0);
                            } else {
                                if (selectedIds.size() > 0) {
                                    for (int i = 0; i < selectedIds.size(); i++) {
                                        JobCardApplication.database.deleteRecord(SizeMasterTable.tableName, SizeMasterTable.primaryKey, selectedIds.get(i), 0);
                                    }
                                }
                            }

                            cancelSelection();
                            AppUtils.showSnackbar(SelectSizeActivity.this, lnrMain,
                                    getString(R.string.success_delete), "", 2, null, false);

                            showProgress(false);

                            fetchSizes("", true);

                        } catch (Exception e) {
                            e.printStackTrace();
                            showProgress(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSaved(String s, String id, Object object) {
        searchTimer.cancel();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SelectSizeActivity.this.runOnUiThread(() -> {
                    if (!isSettings) {
                        mergeSelectedItems();
                    }
                    if (isOrder) {
                        searchDelay = 1000;
                        loadItemWiseStock(searchText, null, null, true);
                    } else {
                        fetchSizes(searchText, true);
                        if (!isSettings) {
                            syncSelected();
                        }
                    }
                });
            }
        }, searchDelay);
    }

    /**
     * Asks before deleting; only the positive button starts deleteSize with the given position and
     * ids.
     */
    public void confirmDelete(final int position, String ids) {

        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    deleteSize(position, ids);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_size),
                getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Fetches the server's stock per size for this design, office and colour, tagged
     * "get_notification". It replaces the cached size table with the response, builds the first
     * page from the JSON, and then fills apiDataList and allDataList from the cache for local
     * search and paging.
     */
    private void loadItemWiseStock(String searchText, Long startDate, Long endDate, boolean showProgress) {
        mSwipeRefreshLayout.setRefreshing(false);
        showProgress(showProgress && progress.getVisibility() == View.GONE);
        sortOrder = PrefsStore.getInt("key_sort_size_list", 1);
        pageSize = 30;
        pageOffset = 0;

        ApiClient.enqueue("get_notification", JobCardApplication.getApiClient()
                .getItemWiseStockDetails(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        "1", designId, officeId, jobslipDesColorId, searchText, startDate, endDate), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                progress.setVisibility(View.GONE);
                // On error, paging stops; rows already shown stay, and only an empty screen shows
                // the server's message with a retry.
                if (errorResponse != null) {
                    showProgress(false);
                    isLoading = false;
                    if (sizeAdapter != null) {
                        sizeAdapter.setEnableLoadMore(false);
                    }
                    if (adapterItems.size() > 0)
                        return;

                    txtError.setText(errorResponse.getMessage());
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(adapterItems.size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    lastResponse = response;
                    ArrayList<MultiItemEntity> newItems = new ArrayList<>();
                    if (response != null && response.getData() != null) {
                        Logger.logError("response", " = " + response);
                        try {
                            JSONArray array = new JSONArray(response.getData().toString());
                            JobCardApplication.database.clearTable(SizeListTable.tableName);
                            JobSlipPreviewKt.saveJsonRecords(array);

                            // The first page is clamped to the response length: with 12 records,
                            // all 12 are built and paging ends.
                            if (pageSize >= array.length()) {
                                pageSize = array.length();
                            }

                            for (int i = 0; i < pageSize; i++) {
                                SizeNode mainNode = null;
                                // Each record is parsed with Gson and then takes the same id
                                // matching, default naming and match-design hiding as
                                // loadPageData.
                                SizeModel model = new Gson().fromJson(array.getJSONObject(i).toString(), SizeModel.class);

                                if (hasSizeCategory) {
                                    model.setSizeWizeCategoryList(JobCardApplication.database.getDesignCategoryMappings(designId,
                                            (!StringUtils.isEmpty(model.getSizeId()) && !Objects.equals(model.getSizeId(), "0")) ? model.getSizeId() : "", true, ""));
                                }

                                if (StringUtils.isEmpty(model.getSizeId()) || model.getSizeId().equalsIgnoreCase("0")) {
                                    model.setSizeName(getString(R.string.default_design));
                                }

                                if (SelectSizeActivity.this.sizeModels != null) {
                                    for (int j = 0; j < SelectSizeActivity.this.sizeModels.size(); j++) {
                                        if (SelectSizeActivity.this.sizeModels.get(j).getSizeId().equalsIgnoreCase(model.getSizeId())) {
                                            SizeModel model1 = SelectSizeActivity.this.sizeModels.get(j);

                                            if (isOrder) {
                                                model1.setOldQuantity(model1.getQuantity());
                                                model1.setOldPrice(model1.getPrice());
                                            }

                                            if (isFromDc) {
                                                model1.setOrderedQuantity(SelectSizeActivity.this.sizeModels.get(j).getQuantity());
                                                model1.setQuantity(SelectSizeActivity.this.sizeModels.get(j).getReturnQuantity());
                                            } else
                                                model1.setQuantity(SelectSizeActivity.this.sizeModels.get(j).getQuantity());

                                            model1.setIndex(SelectSizeActivity.this.sizeModels.get(j).getIndex());
                                            model1.setSizeRate(SelectSizeActivity.this.sizeModels.get(j).getPrice());

                                            model1.setTotalPendingOrderQty(model.getTotalPendingOrderQty());
                                            model1.setTotalInProductionQty(model.getTotalInProductionQty());
                                            model1.setTotalStock(model.getTotalStock());
                                            model1.setType(1);
                                            mainNode = new SizeNode(model1);
                                            if (mainNode.hasSubItem()) {
                                                mainNode.removeSubItem(0);
                                            }
                                            mainNode.addSubItem(model1);
                                        }
                                    }
                                }

                                if (!SelectSizeActivity.this.selectedList.isEmpty()) {
                                    selectedList = JobSlipPreviewKt.copyItemList(selectedList);
                                    for (int z = 0; z < selectedList.size(); z++) {
                                        SizeModel model1 = ((SizeNode) selectedList.get(z)).getSizeModel();

                                        if (model1.getSizeId().equalsIgnoreCase(model.getSizeId())) {

                                            if (isOrder) {
                                                model1.setOldQuantity(model1.getQuantity());
                                                model1.setOldPrice(model1.getPrice());
                                            }
                                            if (isFromDc) {
                                                model1.setOrderedQuantity(model1.getQuantity());
                                                model1.setQuantity(model1.getReturnQuantity());
                                            } else
                                                model1.setQuantity(model1.getQuantity());
                                            model1.setType(1);
                                            mainNode = new SizeNode(model1);
                                            if (mainNode.hasSubItem()) {
                                                mainNode.removeSubItem(0);
                                            }
                                            mainNode.addSubItem(model1);
                                        }
                                    }
                                }

                                boolean isVisible = true;
                                if (isMatchDesign) {
                                    Logger.logErrorTrace("response isMatch");
                                    if (matchIds != null && matchIds.size() > 0) {
                                        Logger.logErrorTrace("response isMatch" + matchIds.size());
                                        for (int k = 0; k < matchIds.size(); k++) {
                                            if (matchIds.get(k).equalsIgnoreCase(model.getSizeId())) {
                                                isVisible = false;
                                            }
                                        }
                                    }
                                }

                                if (mainNode == null) {
                                    mainNode = new SizeNode(model);
                                    mainNode.addSubItem(new SizeModel());
                                }

                                if (!StringUtils.isEmpty(itemId) && itemId.equalsIgnoreCase(mainNode.getSizeModel().getSizeId())) {
                                    scrollPosition = i;
                                }
                                if (isVisible)
                                    newItems.add(mainNode);
                            }

                            // The first response creates the adapter and registers this activity
                            // for load-more; no other shown code registers it, so paging happens
                            // only in order mode.
                            if (sizeAdapter == null) {
                                adapterItems.addAll(newItems);
                                sizeAdapter = new SizeAdapter4(SelectSizeActivity.this, adapterItems, false);
                                sizeAdapter.setOrder(isOrder);
                                sizeAdapter.setHighlightSelected(isSelection);
                                sizeAdapter.setPriceMode(isJobRate);
                                sizeAdapter.setPacking(isPacking);
                                sizeAdapter.setShowStock(isStock);
                                sizeAdapter.setFromPackaging(isFromPackaging);
                                sizeAdapter.setLastIndex(nextIndex);
                                sizeAdapter.setHidePrice(hidePrice);
                                mRecyclerView.setAdapter(sizeAdapter);
                                sizeAdapter.setOnLoadMoreListener(SelectSizeActivity.this, mRecyclerView);
                                sizeAdapter.setEnableLoadMore(true);
                                if (pageSize >= array.length()) {
                                    stopLoadMore();
                                } else {
                                    sizeAdapter.loadMoreComplete();
                                }
                            } else {
                                // The showProgress flag also says whether to replace or append the
                                // rows.
                                if (showProgress) {
                                    sizeAdapter.getData().clear();
                                    adapterItems.clear();
                                    adapterItems.addAll(newItems);
                                    sizeAdapter.setOrder(isOrder);
                                    sizeAdapter.setNewData(newItems);
                                } else {
                                    sizeAdapter.setOrder(isOrder);
                                    sizeAdapter.addData((Collection) newItems);
                                }

                                if (pageSize >= array.length()) {
                                    stopLoadMore();
                                } else {
                                    sizeAdapter.loadMoreComplete();
                                }
                            }

                            // Marks where the next load-more page starts in the cached list.
                            pageOffset = pageSize;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        syncSelected();
                    }
                    showProgress(false);
                    progress.setVisibility(View.GONE);
                    isLoading = false;

                    // apiDataList is rebuilt from the cache just written, so later pages, counted
                    // from pageOffset, come from the same records in cache order.
                    apiDataList = JobCardApplication.database.getSizesBySearch("");
                    allDataList = apiDataList;

                    Logger.logErrorTrace("apiDataList = " + apiDataList.size());

                    mRecyclerView.setVisibility(adapterItems.size() > 0 ? View.VISIBLE : View.GONE);
                    txtError.setText(getString(R.string.no_size_data_found));
                    txtError.setVisibility(adapterItems.size() > 0 ? View.GONE : View.VISIBLE);
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(adapterItems.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * The third menu entry is renamed "latest" and shown; each entry maps to a sort order saved by
     * setSortOrder.
     */
    private void showSortMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_design_sort, popup.getMenu());

        popup.getMenu().getItem(2).setTitle(R.string.latest);
        popup.getMenu().getItem(2).setVisible(true);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_a_z:
                    setSortOrder(1);
                    break;

                case R.id.menu_z_a:
                    setSortOrder(0);
                    break;

                case R.id.menu_follow_time:
                    setSortOrder(2);
                    break;
            }
            return true;
        });

        MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), view);
        menuHelper.setForceShowIcon(false);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    /**
     * On confirm, every header model and sub-row model gets the given quantity, which also becomes
     * the adapter's default, so new rows start with it.
     */
    public void confirmCopyQuantity(final int position, double quantity) {

        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    for (int i = 0; i < sizeAdapter.getData().size(); i++) {
                        if (sizeAdapter.getData().get(i).getItemType() == 0) {
                            ((SizeNode) sizeAdapter.getData().get(i)).getSizeModel().setQuantity(quantity);
                        }
                        if (sizeAdapter.getData().get(i).getItemType() == 1) {
                            ((SizeModel) sizeAdapter.getData().get(i)).setQuantity(quantity);
                            sizeAdapter.setDefaultQuantity(quantity);
                        }
                    }
                    sizeAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg),
                getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    @Override
    public void onSave(String taka, double totalQuantity) {
        if (sizeAdapter.getData().get(clickedPosition - 1).getItemType() == 0) {
            SizeNode sizeNode = (SizeNode) sizeAdapter.getData().get(clickedPosition - 1);
            sizeNode.getSizeModel().setTotalQuantity(totalQuantity);
            sizeNode.getSizeModel().setTaka(taka);
            sizeNode.getSizeModel().setQuantity(totalQuantity);
            sizeNode.getSizeModel().setBreakQuantity(taka);
            sizeNode.getSizeModel().setTakaData(AppUtils.formatMeterList(taka, sizeNode.getSizeModel().getUnitName()));
            sizeNode.getSizeModel().setPackedQuantity(totalQuantity);
            sizeAdapter.notifyItemChanged(clickedPosition - 1);
        }

        if (sizeAdapter.getData().get(clickedPosition).getItemType() == 1) {
            SizeModel sizeModel = (SizeModel) sizeAdapter.getData().get(clickedPosition);
            sizeModel.setTotalQuantity(totalQuantity);
            sizeModel.setTaka(taka);
            sizeModel.setQuantity(totalQuantity);
            sizeModel.setBreakQuantity(taka);
            sizeModel.setTakaData(AppUtils.formatMeterList(taka, sizeModel.getUnitName()));
            sizeModel.setPackedQuantity(totalQuantity);
            sizeAdapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
