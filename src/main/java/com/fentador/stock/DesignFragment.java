/*
 * Shows designs from the local database in a paged two-column grid, lets the user check them and
 * keeps a horizontal strip of checked designs in step with the grid. Each load goes through
 * loadDesigns, which sets isLoading and runs DesignPageTask. That task reads one page at
 * pageOffset off the main thread and pre-checks designs named by Intent extras. It then fills or
 * appends to designAdapter, updates the empty state and clears isLoading. Scrolling to the last
 * row raises pageOffset by 10 until it passes the number of loaded designs. selectedDesigns holds
 * the checked designs: syncSelectedDesigns copies check state from the grid into it,
 * syncDesignsWithSelection copies it back, and getSelectedDesignIds and getSelectedOrderDesigns
 * build results from it.
 */
package com.fentador.stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.DesignCatalogAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.DesignCategoryMappingTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.database.ImagesTable;
import com.fentador.database.TagMappingTable;
import com.fentador.designCatalog.AddNewDesignActivity;
import com.fentador.designCatalog.DesignShareManager;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.designCatalog.ShareDesignDialog;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.order.HistoryListActivity;
import com.fentador.report.designwisestockreport.DesignWiseStockDetailActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.JsonObject;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class DesignFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ShareDesignDialog.ResultListener, ImagePickListener {

    /**
     * Current search term; every load passes it to the database query, and openAddDesign offers it
     * as a title when it has more than two characters.
     */
    public String searchText = "";
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout lnrError;
    ProgressBar progress;
    AppCompatTextView txtScrollToTop;
    Button btnRetry;
    RecyclerView rvSelectedDesign;
    RelativeLayout relMain;
    TextView txtError;
    TextView txtErrorMsg;

    /**
     * Set in onViewCreated from database.isSizeEnabled(); when true, buildColorItems attaches size
     * lists to colors and getSelectedOrderDesigns skips category mappings.
     */
    private boolean isAllowed = false;
    /**
     * Mode flags read in readIntentExtras. isStock routes taps and the add button to the stock
     * screens; isOrder makes a grid tap a multi-select toggle and decides which extra holds the
     * preselected designs.
     */
    private boolean isStock, isOrder;

    private DesignCatalogAdapter designAdapter;
    /**
     * Reassigned from the adapter's getData() after appends and removals. Paging and empty-state checks
     * read its size.
     */
    private List designList;
    /**
     * showDesigns goes to the grid adapter and, when false outside history mode, makes a tap open
     * an editor instead of checking the design; hasOrder or isPurchaseInward turns on selection in
     * the grid adapter.
     */
    private boolean showDesigns, hasOrder, isPurchaseInward;

    /**
     * True from loadDesigns until DesignPageTask.onPostExecute; while set, onLoadMoreRequested and
     * the scroll listener start no further page and refreshSearch does not reset the search.
     */
    private boolean isLoading;
    /**
     * Keeps at most one delayed hide of the scroll-to-top label queued; set when the hide is
     * posted and cleared when it runs.
     */
    private boolean scrollTopPending;

    /**
     * Offset of the next page passed to the database query. Reset to 0 on reset loads and raised
     * by 10 in onLoadMoreRequested().
     */
    private int pageOffset = 0;

    /**
     * Designs the user has checked, matched to grid rows by design id ignoring case;
     * addCheckedDesigns and onActivityResult reassign it from the strip adapter's getData().
     */
    private ArrayList<DesignModel> selectedDesigns;
    /**
     * Adapter of the strip of checked designs; null until the first page has loaded and
     * setupSelectedList has run, which is why several methods check it first.
     */
    private DesignCatalogAdapter selectedAdapter;
    /**
     * True until the first DesignPageTask finishes; that first page also reads intentDesigns from
     * the database and builds the strip.
     */
    private boolean isFirstLoad = true;
    /**
     * Filter state set only by applyFilter and passed to every database query; hasFilter tells the
     * query whether the category and price range apply.
     */
    private boolean hasFilter = false;
    private double minPrice = 0.0, maxPrice = 0.0;
    /**
     * designIds comes from the extra_design_ids extra; when non-empty it limits the page query and
     * stops DesignPageTask from pre-checking designs.
     */
    private String filterCategory = "", designIds = "";
    /**
     * readIntentExtras fills at most one of these three lists; DesignPageTask checks every loaded
     * design whose id is in the first non-null one.
     */
    private ArrayList<String> intentDesigns;
    private ArrayList<OrderDesignModel> orderDesigns;
    private ArrayList<String> selectedDesignList;

    /**
     * History mode hides the strip, skips tap-to-edit, allows long-press selection and reports
     * selection to HistoryListActivity.
     */
    private boolean isHistoryMode;
    private boolean isSelectingInHistory;

    /**
     * Grid position of the last tapped design, or -1 before any tap. It picks the row removed by
     * refreshAfterRemove, the design shown by showDesignDialog and the row unchecked when
     * single-select moves elsewhere.
     */
    private int selectedIndex = -1;
    /**
     * From the extra_is_deleted fragment argument: the grid lists deleted designs, the share icon
     * becomes a recover action and plain taps are ignored.
     */
    private boolean isDeleted;
    /**
     * Dialog last shown by toggleProgressDialog; each show replaces the reference, so a dismiss
     * only reaches the latest dialog.
     */
    private Dialog progressDialog;
    /**
     * When the Intent carries extra_job_id, a successful edit result opens JobslipDetailsActivity
     * for jobId instead of reloading the grid.
     */
    private boolean hasJobId;
    private int jobId;
    private boolean isFirstTab;

    /** Removes the design at {@link #selectedIndex} from the grid and updates the empty state. */
    private void refreshAfterRemove() {
        // Only the upper bound is checked here; the caller in onActivityResult has already made
        // sure selectedIndex is not negative.
        if (selectedIndex >= designAdapter.getData().size()) {
            return;
        }
        designAdapter.getData().remove(selectedIndex);
        designAdapter.notifyItemRemoved(selectedIndex);
        // After the removal the adapter's list is the source, so designList is re-read before the
        // size checks below.
        this.designList = designAdapter.getData();
        if (designList.size() > 0) {
            // 8 and 0 are View.GONE and View.VISIBLE: the empty-state panel shows only when no
            // designs remain.
            lnrError.setVisibility(8);
            mRecyclerView.setVisibility(0);
        } else {
            lnrError.setVisibility(0);
            mRecyclerView.setVisibility(8);
        }
        // Tells a StockActivity host whether the list still has designs.
        updateToolbarState(designList.size() > 0);
    }

    /** Ensures {@link #selectedDesigns} reflects which designs are actually checked in the grid. */
    private void syncSelectedDesigns() {
        // Does nothing before the first page has created designAdapter.
        if (designAdapter == null || selectedDesigns == null) {
            return;
        }
        // For each grid row, look for a selected design with the same id. A match is replaced by
        // the grid object and dropped if unchecked; an unmatched checked row is added. Selected
        // designs not among the loaded rows stay as they are. Example: selected [A], grid [A
        // unchecked, B checked] gives [B].
        for (int i = 0; designAdapter.getData().size() > i; i++) {
            DesignModel gridItem = (DesignModel) designAdapter.getData().get(i);
            boolean matched = false;
            for (int j = 0; j < selectedDesigns.size(); j++) {
                if (selectedDesigns.get(j).getDesignId().equalsIgnoreCase(gridItem.getDesignId())) {
                    // Replace it with fresher data.
                    selectedDesigns.set(j, (DesignModel) designAdapter.getData().get(i));
                    if (!selectedDesigns.get(j).isCheck()) {
                        // The removal at j is followed by break, so the inner loop never reads
                        // past the shortened list.
                        selectedDesigns.remove(j);
                    }
                    matched = true;
                    break;
                }
            }
            if (!matched && gridItem.isCheck()) {
                selectedDesigns.add((DesignModel) designAdapter.getData().get(i));
            }
        }
    }

    /** Reads the Intent extras that configure this fragment's mode. */
    private void readIntentExtras() {
        AppUtils.hasUserRight("designcatalog", "can_add");
        // Fails fast with NullPointerException when getActivity() is null, before any extras are read.
        this.isStock = Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("extra_is_stock", false);
        this.isHistoryMode = Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("extra_history", false);
        // hasExtra is tested first so jobId is read only when a job was passed; the boolean extras
        // below default to false.
        this.hasJobId = getActivity().getIntent().hasExtra("extra_job_id");

        if (this.hasJobId) {
            this.jobId = getActivity().getIntent().getIntExtra("extra_job_id", 0);
        }
        this.showDesigns = getActivity().getIntent().getBooleanExtra("extra_show", false);
        this.isOrder = getActivity().getIntent().getBooleanExtra("extra_is_order", false);
        this.hasOrder = getActivity().getIntent().getBooleanExtra("extra_order", false);
        this.isPurchaseInward = getActivity().getIntent().getBooleanExtra("extra_is_purchase_inward", false);

        // The initially selected designs come from one of several Intent extras.
        if (getActivity().getIntent().getBooleanExtra("extra_is_design_report", false)
                || getActivity().getIntent().getBooleanExtra("extra_smart_packing_slip", false)) {
            // Priority: design-report and smart-packing-slip screens give id strings in
            // extra_design; otherwise a non-null extra_design_ids string wins; otherwise, in order
            // mode, extra_list ids or OrderDesignModel entries. The casts throw ClassCastException
            // if an extra holds another type.
            intentDesigns = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("extra_design");
        } else if (getActivity().getIntent().getStringExtra("extra_design_ids") != null) {
            designIds = getActivity().getIntent().getStringExtra("extra_design_ids");
        } else if (this.isOrder) {
            if (getActivity().getIntent().getSerializableExtra("extra_list") != null) {
                selectedDesignList = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("extra_list");
            } else {
                // In order mode without extra_list, the same extra_design key holds
                // OrderDesignModel objects rather than strings.
                orderDesigns = (ArrayList<OrderDesignModel>) getActivity().getIntent().getSerializableExtra("extra_design");
            }
        }
    }

    private void setupRecyclerListeners() {
        // Tapping the label smooth-scrolls to the first row and hides the label at once.
        this.txtScrollToTop.setOnClickListener(v -> {
            mRecyclerView.smoothScrollToPosition(0);
            txtScrollToTop.setVisibility(8);
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                // Each time scrolling goes idle, unless a hide is already pending, the label is
                // hidden 15000 ms later; onScrolled shows it again while the user drags.
                if (!scrollTopPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Handler scrollHandler = new Handler();
                    scrollHandler.removeCallbacksAndMessages(null);
                    scrollTopPending = true;
                    scrollHandler.postDelayed(() -> {
                        txtScrollToTop.setVisibility(8);
                        scrollTopPending = false;
                    }, 15000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast needs mRecyclerView to keep the GridLayoutManager set in onViewCreated;
                // only LinearLayoutManager methods are used.
                LinearLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisiblePosition = 0;
                if (layoutManager != null) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                }
                // Reaching the last item of designList triggers onLoadMoreRequested(). Setting isLoading here also
                // stops repeated triggers while that last item stays on screen.
                if (!isLoading && layoutManager != null
                        && layoutManager.findLastVisibleItemPosition() == designList.size() - 1) {
                    onLoadMoreRequested();
                    isLoading = true;
                }

                if (layoutManager != null) {
                    // While dragging with the first visible position inside designList the label
                    // shows; once row 0 is fully visible again it hides.
                    if ((mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                            || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)
                            && firstVisiblePosition < designList.size()) {
                        txtScrollToTop.setVisibility(0);
                    } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        txtScrollToTop.setVisibility(8);
                    }
                }
            }
        });
    }

    /** Hides the "load more" footer spinner. */
    private void hideLoadMore() {
        // designAdapter is null until the first page arrives. loadMoreEnd marks the data as
        // finished, and disabling load-more stops the adapter calling onLoadMoreRequested.
        if (this.designAdapter != null) {
            this.designAdapter.loadMoreEnd();
            this.designAdapter.setEnableLoadMore(false);
        }
    }

    /** Wires the horizontal selected-designs strip. */
    private void setupSelectedList() {
        // Pulls checked grid rows into selectedDesigns first, so the strip starts with everything
        // already checked.
        syncSelectedDesigns();
        rvSelectedDesign.setVisibility(0);
        // Orientation 0 is horizontal and the layout is not reversed.
        rvSelectedDesign.setLayoutManager(new LinearLayoutManager(this.getActivity(), 0, false));
        // SnapHelper.attachToRecyclerView throws if the view already has an OnFlingListener, so
        // any existing one is cleared first.
        rvSelectedDesign.setOnFlingListener(null);

        // Snap so the strip always settles on fully visible items.
        final int GRAVITY_START = 8388611;
        com.fentador.view.GravitySnapHelper snapHelper =
                new com.fentador.view.GravitySnapHelper(GRAVITY_START, false);
        snapHelper.attachToRecyclerView(rvSelectedDesign);

        // The strip adapter is given selectedDesigns; code that later reassigns selectedDesigns
        // reads it back from this adapter's getData().
        this.selectedAdapter = new DesignCatalogAdapter(getActivity(), selectedDesigns, false);
        rvSelectedDesign.setAdapter(selectedAdapter);
        // In history mode the strip stays hidden although it is still filled.
        if (isHistoryMode) {
            rvSelectedDesign.setVisibility(8);
        }

        // A strip item's delete icon removes it from the strip and unchecks the grid row with the
        // same id; the id is read first because position no longer refers to it after the removal.
        selectedAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            if (view.getId() == R.id.img_delete) {
                final String withdrawnId = selectedDesigns.get(position).getDesignId();
                selectedDesigns.remove(position);
                selectedAdapter.notifyItemRemoved(position);
                unselectDesign(withdrawnId);
            }
        });
    }

    /** Keeps the main grid in sync with designs selected elsewhere (e.g. the strip). */
    private void syncDesignsWithSelection() {
        // Reverse of syncSelectedDesigns: each grid row whose id matches a selected design is
        // replaced by that selected object, so check state set outside the grid (Intent extras,
        // the strip, edit results) shows in the grid. Rows without a match keep their own state.
        for (int i = 0; designAdapter.getData().size() > i; i++) {
            DesignModel gridItem = (DesignModel) designAdapter.getData().get(i);
            for (int j = 0; j < selectedDesigns.size(); j++) {
                if (selectedDesigns.get(j).getDesignId().equalsIgnoreCase(gridItem.getDesignId())) {
                    designAdapter.getData().set(i, selectedDesigns.get(j));
                    break;
                }
            }
        }
        // One full redraw after all replacements rather than one per row.
        designAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void openAddDesign() {
        // Both branches use request code 29, which onActivityResult handles.
        if (this.isStock) {
            Intent intent = new Intent(getActivity(), AddStockActivity.class);
            intent.putExtra("extra_is_stock", true);
            intent.putExtra("extra_is_checked", true);
            startActivityForResult(intent, 29);
        } else {
            Intent intent = new Intent(getActivity(), AddNewDesignActivity.class);
            // The search term is offered as a title only with at least three characters: "ab" is
            // not passed, "abc" is.
            if (!StringUtils.isEmpty(this.searchText) && this.searchText.length() > 2) {
                intent.putExtra("extra_title", this.searchText);
            }
            startActivityForResult(intent, 29);
        }
    }

    public void refreshSearch() {
        // If the grid exists, is empty and nothing is loading, the search is cleared and reloaded
        // from offset 0; with designAdapter still null this branch is skipped. Otherwise, when
        // designs are present, only the toolbar is updated.
        if (this.designAdapter != null
                && this.designAdapter.getData().size() == 0
                && !this.isLoading) {
            this.searchText = "";
            searchDesigns(this.searchText);
        } else if (!AppUtils.isEmpty((Collection) designList)) {
            updateToolbarState(designList.size() > 0);
        }
    }

    public ArrayList<String> getSelectedDesignIds() {
        // Brings selectedDesigns up to date with the grid, then walks a copy and returns the ids
        // of designs still checked, in list order.
        syncSelectedDesigns();
        ArrayList<DesignModel> selected = new ArrayList<>(this.selectedDesigns);
        ArrayList<String> designIds = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).isCheck()) {
                designIds.add(selected.get(i).getDesignId());
            }
        }
        return designIds;
    }

    public void ensureErrorView() {
        if (getActivity() != null && lnrError == null) {
        }
    }

    public ArrayList<OrderDesignModel> getSelectedOrderDesigns() {
        // Each checked design becomes an OrderDesignModel; price and item price both come from the
        // sale price, an empty one giving 0.0 and a non-numeric one throwing NumberFormatException
        // from Double.parseDouble.
        syncSelectedDesigns();
        boolean isColorEnabled = PrefsStore.getBoolean("key_is_color", false);
        ArrayList<DesignModel> selected = new ArrayList<>(this.selectedDesigns);

        ArrayList<OrderDesignModel> orderRequests = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).isCheck()) {
                OrderDesignModel orderDesign = new OrderDesignModel();
                orderDesign.setDesignId(selected.get(i).getDesignId());
                orderDesign.setDesignName(selected.get(i).getDesignName());
                orderDesign.setDesignNumber(selected.get(i).getDesignNumber());
                orderDesign.setPrice(StringUtils.isEmpty(selected.get(i).getSalePrice())
                        ? 0.0 : Double.parseDouble(selected.get(i).getSalePrice()));
                orderDesign.setItemPrice(StringUtils.isEmpty(selected.get(i).getSalePrice())
                        ? 0.0 : Double.parseDouble(selected.get(i).getSalePrice()));

                ArrayList<SizeModel> sizes = selected.get(i).getSizeDataList();
                orderDesign.setSizeModelData(sizes);

                // Colors are added only when the key_is_color preference is set; buildColorItems
                // pairs each color with the design's sizes at the sale price.
                if (isColorEnabled) {
                    String colorData = selected.get(i).getColorData();
                    double basePrice = StringUtils.isEmpty(selected.get(i).getSalePrice())
                            ? 0.0 : Double.parseDouble(selected.get(i).getSalePrice());
                    orderDesign.setColorList(buildColorItems(colorData, sizes, basePrice));
                }

                orderDesign.setImgUrl(selected.get(i).getImgUrl());

                // Category mappings are looked up per design only for orders when sizes are not
                // enabled.
                if (hasOrder && !isAllowed) {
                    orderDesign.setCategoryMapList(JobCardApplication.database
                            .getDesignCategoryMappings(orderDesign.getDesignId(), "", false, ""));
                }
                orderRequests.add(orderDesign);
            }
        }
        return orderRequests;
    }

    public void reloadSelectedDesigns() {
        // Refreshes selectedDesigns and opens the share dialog; showDesignDialog uses this list
        // only in history mode with a non-empty selection, and otherwise shows the grid row at
        // selectedIndex.
        syncSelectedDesigns();
        showDesignDialog(selectedDesigns);
    }

    public void clearSelection() {
        // Nothing happens on an empty grid. Otherwise selectedDesigns is emptied or created, and
        // every loaded row is unchecked before one full redraw.
        if (designAdapter.getData().size() > 0) {
            if (this.selectedDesigns == null) {
                this.selectedDesigns = new ArrayList<>();
            } else {
                this.selectedDesigns.clear();
            }
            for (int i = 0; i < designAdapter.getData().size(); i++) {
                ((DesignModel) designAdapter.getData().get(i)).setCheck(false);
            }
            designAdapter.notifyDataSetChanged();
        }
    }

    public void showLoading() {
        // Shows only the full-screen progress bar; DesignPageTask.onPostExecute hides it again.
        this.lnrError.setVisibility(8);
        this.mRecyclerView.setVisibility(8);
        this.progress.setVisibility(0);
    }

    public void resetListView() {
        // The grid stays hidden until DesignPageTask shows it after the reload; searchDesigns also
        // syncs selection and resets paging.
        mRecyclerView.setVisibility(8);
        searchDesigns(this.searchText);
    }

    public void onRetryClick(View v) {
        // The button label picks the action: a "try again" label reloads from offset 0, any other
        // opens the add screen. DesignPageTask always sets the add-design label.
        if (this.btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadDesigns(this.searchText, true, false);
        } else {
            openAddDesign();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks ApiClient to cancel work queued under the "get_design" tag when the fragment is
        // destroyed.
        ApiClient.cancel("get_design");
    }

    private void unselectDesign(String designId) {
        // Unchecks only the first grid row whose id matches, ignoring case; a design not among the
        // loaded rows leaves the grid unchanged.
        for (int i = 0; designAdapter.getData().size() > i; i++) {
            if (((DesignModel) designAdapter.getData().get(i))
                    .getDesignId().equalsIgnoreCase(designId)) {
                ((DesignModel) designAdapter.getData().get(i)).setCheck(false);
                designAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onCancel() {
        // Shows the download error in a snackbar anchored on relMain.
        AppUtils.showSnackbar(getActivity(),
                this.relMain,
                getString(R.string.download_error),
                "",
                1,
                null,
                false);
    }

    public void updateToolbarState(boolean hasDesignsInList) {
        // Ignored once the fragment has detached. Only a StockActivity host is told; its
        // onPageSelected gets page 0 and whether the grid has designs.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof StockActivity) {
            ((StockActivity) getActivity()).onPageSelected(0, hasDesignsInList);
        }
    }

    public void refreshDesigns(boolean dismissProgress) {
        // Runs only when the grid has rows. The old dialog reference is dropped before a new
        // progress dialog is shown; DesignListTask dismisses it when the full list has loaded.
        if (designAdapter.getData().size() > 0) {
            this.progressDialog = null;
            toggleProgressDialog(true);
            new DesignListTask().execute();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe reloads from offset 0 and syncs selection both ways; loadDesigns stops the
        // spinner at once.
        this.loadDesigns(this.searchText, true, true);
    }

    /**
     * Makes new SizeModel objects so each color gets its own size list. The source's size rate
     * becomes the copy's price; only name, id and that rate are carried over.
     */
    private ArrayList<SizeModel> copySizeList(ArrayList<SizeModel> source) {
        ArrayList<SizeModel> copy = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            SizeModel s = new SizeModel();
            s.setSizeName(source.get(i).getSizeName());
            s.setSizeId(source.get(i).getSizeId());
            s.setPrice(source.get(i).getSizeRate());
            copy.add(s);
        }
        return copy;
    }

    private ArrayList<SizeModel> parseSizeJson(String sizeJson) {
        // Parses a JSON array of size_id, size_name and size_rate; an empty rate becomes 0.0, so
        // one entry with id "1", name "M" and rate "120" gives one size rated 120.0. Malformed
        // JSON is printed and sizes parsed before the error are returned; a non-numeric rate
        // throws NumberFormatException, which is not caught.
        ArrayList<SizeModel> sizeList = new ArrayList<>();
        try {
            JSONArray jsonSizeArray = new JSONArray(sizeJson);
            for (int i = 0; i < jsonSizeArray.length(); i++) {
                SizeModel size = new SizeModel();
                if (StringUtils.isEmpty(jsonSizeArray.getJSONObject(i).optString("size_rate"))) {
                    size.setSizeRate(0.0);
                } else {
                    size.setSizeRate(Double.parseDouble(
                            jsonSizeArray.getJSONObject(i).optString("size_rate")));
                }
                size.setSizeName(jsonSizeArray.getJSONObject(i).optString("size_name"));
                size.setSizeId(jsonSizeArray.getJSONObject(i).optString("size_id"));
                sizeList.add(size);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sizeList;
    }

    private void toggleProgressDialog(boolean show) {
        // Each show creates a new dialog and keeps only that reference; any exception from showing
        // or dismissing is printed and swallowed.
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(getActivity(), false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSortChanged(Integer sortValue) {
        // Stored in preferences so both DesignPageTask and DesignListTask read the same sort, then
        // reloaded from offset 0.
        PrefsStore.setInt("key_sort_design", sortValue.intValue());
        loadDesigns(searchText, true, false);
    }

    private void showDesignDialog(ArrayList<DesignModel> selectedList) {
        if (getActivity() == null) {
            return;
        }
        ArrayList<DesignModel> designCheck = new ArrayList<>();
        // Unless this is history mode with a non-empty list, the dialog gets only the grid row at
        // selectedIndex, which must then be a valid row; so showDesignDialog(new ArrayList<>())
        // shares the last tapped design.
        if (!(this.isHistoryMode && selectedList.size() > 0)) {
            designCheck.add((DesignModel) designAdapter.getData().get(this.selectedIndex));
            selectedList = designCheck;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Any earlier dialog under the "dialog" tag is removed in the same transaction, and adding
        // to the back stack lets Back close the new one.
        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack((String) null);
        ShareDesignDialog dialogRecovery = ShareDesignDialog.Factory.create(selectedList, true);
        dialogRecovery.setListener(this);
        dialogRecovery.show(ft, "dialog");
    }

    private void deleteDesign(DesignModel design, int index) {
        // Sends the design id with recordStatus 1 to the server; the same status 1 is written
        // locally only after a response that carries data. An error response shows its message and
        // changes nothing else.
        JsonObject params = new JsonObject();
        params.addProperty("design_ids", design.getDesignId());
        params.addProperty("recordStatus", Integer.valueOf(1));
        ApiClient.enqueue("delete_design",
                JobCardApplication.getApiClient().deleteRetriveDesign(
                        AppUtils.getApiHeader(), PrefsStore.getStringOrEmpty("key_auth_token"), params),
                new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                // The progress dialog is dismissed for every response, whatever the outcome.
                DesignFragment.this.toggleProgressDialog(false);
                if (error != null) {
                    DesignFragment.this.toggleProgressDialog(false);
                    AppUtils.showSnackbar(DesignFragment.this.getActivity(),
                            DesignFragment.this.relMain,
                            error.getMessage(), "", 1, null, false);
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // Updates the design row and its image, tag and category mapping rows
                        // keyed by the design id. If one update throws, the later updates and the
                        // grid removal are skipped and the exception is printed.
                        JobCardApplication.database.updateRecordStatus(
                                DesignMasterTable.tableName,
                                DesignMasterTable.primaryKey,
                                design.getDesignId(),
                                design.getIsLocal(), 1);

                        JobCardApplication.database.updateRecordStatus(
                                ImagesTable.tableName,
                                ImagesTable.typeIdColumn,
                                design.getDesignId(),
                                design.getIsLocal(), 1);

                        JobCardApplication.database.updateRecordStatus(
                                TagMappingTable.tableName,
                                DesignCategoryMappingTable.itemTypeId,
                                design.getDesignId(),
                                design.getIsLocal(), 1);

                        JobCardApplication.database.updateRecordStatus(
                                DesignCategoryMappingTable.tableName,
                                DesignCategoryMappingTable.itemTypeId,
                                design.getDesignId(),
                                design.getIsLocal(), 1);

                        // index is the grid position captured when the icon was tapped; designList
                        // is re-read from the adapter for the empty-state checks.
                        designAdapter.getData().remove(index);
                        designList = designAdapter.getData();
                        designAdapter.notifyItemRemoved(index);
                        lnrError.setVisibility(designList.size() > 0 ? View.GONE : View.VISIBLE);
                        mRecyclerView.setVisibility(designList.size() > 0 ? View.VISIBLE : View.GONE);
                        // When the last design leaves the list, the empty state uses the
                        // deleted-design wording without a subtitle.
                        if (designList.size() == 0) {
                            txtError.setText(getString(R.string.no_deleted_design_found));
                            txtErrorMsg.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The paging step is 10, and a page is asked for only while pageOffset is not past the
        // loaded count. Example: 24 loaded at offset 20 gives 20 <= 24, so offset becomes 30; if
        // that page adds nothing, 30 > 24 and the footer is hidden instead.
        if (!this.isLoading && this.pageOffset <= this.designList.size()) {
            this.pageOffset += 10;
            this.loadDesigns(this.searchText, false, true);
        } else {
            this.hideLoadMore();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and lets ButterKnife.bind fill the view fields that every later
        // method uses; fragment arguments select the deleted-designs list.
        View view = inflater.inflate(R.layout.freg_stock_list, container, false);
        ButterKnife.bind(DesignFragment.this, view);
        if (getArguments() != null) {
            isDeleted = getArguments().getBoolean("extra_is_deleted", false);
            isFirstTab = getArguments().getBoolean("TAB", false);
        }
        Logger.logErrorTrace("isRecycle  " + isDeleted);
        Logger.logErrorTrace("isFirstTab  " + isFirstTab);
        return view;
    }

    public void searchDesigns(String search) {
        // Syncs selectedDesigns from the current grid before the reload replaces its rows, so
        // checks made on them are kept.
        this.searchText = search;
        syncSelectedDesigns();
        this.loadDesigns(this.searchText, true, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Intent extras are read before the views and listeners below are set up, since the mode
        // flags decide their behaviour.
        readIntentExtras();
        // buildColorItems and getSelectedOrderDesigns depend on this setting.
        this.isAllowed = JobCardApplication.database.isSizeEnabled();


        // Configure Swipe Refresh Layout
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red);

        progress.setVisibility(View.GONE);
        // Empty list that the first DesignPageTask fills and hands to the new adapter.
        designList = new ArrayList<>();
        selectedDesigns = new ArrayList<>();

        // Two columns; both scroll callbacks cast the layout manager to GridLayoutManager.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        if (isHistoryMode) {
            rvSelectedDesign.setVisibility(8);
        }
        setupRecyclerListeners();

        // For a StockActivity host, scroll deltas are forwarded to the activity and the grid gets
        // 4 dp top and 120 dp bottom padding, converted to pixels.
        if (getActivity() != null && getActivity() instanceof StockActivity) {
            this.mRecyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            ((StockActivity) Objects.requireNonNull(getActivity())).onScrolled(dx, dy);
                        }
                    }
            );
            this.mRecyclerView.setPadding(
                    0,
                    (int) StringUtils.dpToPx(getActivity(), 4.0f),
                    0,
                    (int) StringUtils.dpToPx(getActivity(), 120.0f));
        }

        // One touch listener handles child clicks on the info and share icons, long presses and
        // plain taps; each reads the adapter's own data at the reported position.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter baseExpandableAdapter,
                                  View view,
                                  int position) {
                        super.onItemChildClick(baseExpandableAdapter, view, position);
                        switch (view.getId()) {
                            case R.id.img_info: {
                                // The info icon records the position and opens the design editor
                                // for this design with request code 29.
                                if (position < baseExpandableAdapter.getData().size()) {
                                    DesignFragment.this.selectedIndex = position;
                                    Intent addIntent =
                                            new Intent(getActivity(), AddNewDesignActivity.class);
                                    addIntent.putExtra("extra_is_stock", DesignFragment.this.isStock);
                                    addIntent.putExtra("extra_design_id",
                                            ((DesignModel) baseExpandableAdapter.getData().get(position)).getDesignId());
                                    DesignFragment.this.startActivityForResult(addIntent, 29);
                                    break;
                                }
                            }
                            break;
                            case R.id.img_share: {
                                if (position < baseExpandableAdapter.getData().size()) {
                                    // The share icon's role depends on mode: in the deleted list
                                    // it asks to recover the design; in stock mode it opens the
                                    // design's stock detail.
                                    if (DesignFragment.this.isDeleted) {
                                        DesignFragment.this.confirmRecoverDesign(
                                                (DesignModel) baseExpandableAdapter.getData().get(position),
                                                position);
                                        break;
                                    } else if (DesignFragment.this.isStock) {
                                        DesignFragment.this.selectedIndex = position;
                                        Intent stockIntent = new Intent(
                                                DesignFragment.this.getActivity(),
                                                DesignWiseStockDetailActivity.class);
                                        stockIntent.putExtra(
                                                "extra_id",
                                                ((DesignModel) baseExpandableAdapter.getData().get(position)).getDesignId());
                                        stockIntent.putExtra(
                                                "extra_title",
                                                ((DesignModel) baseExpandableAdapter.getData().get(position)).getDesignNumber());
                                        stockIntent.putExtra(
                                                "extra_show",
                                                true);
                                        DesignFragment.this.startActivity(stockIntent);
                                    } else {
                                        DesignFragment.this.selectedIndex = position;
                                        // When the subscription type equals the default limit, the
                                        // share dialog opens instead; with an empty list
                                        // showDesignDialog falls back to the row at selectedIndex
                                        // set just above.
                                        if (PrefsStore.getIntOrZero("key_subscription_type")
                                                == ((DatabaseSchema.DefaultValues) null).defaultLimit) {
                                            DesignFragment.this.showDesignDialog(new ArrayList<>());
                                            return;
                                        }
                                        Intent stockIntent = new Intent(
                                                DesignFragment.this.getActivity(),
                                                DesignWiseStockDetailActivity.class);
                                        stockIntent.putExtra(
                                                "extra_id",
                                                ((DesignModel) baseExpandableAdapter.getData().get(position)).getDesignId());
                                        stockIntent.putExtra(
                                                "extra_title",
                                                ((DesignModel) baseExpandableAdapter.getData().get(position)).getDesignNumber());
                                        stockIntent.putExtra(
                                                "extra_show",
                                                true);
                                        DesignFragment.this.startActivity(stockIntent);
                                    }
                                }
                            }
                            break;
                        }
                    }

                    @Override
                    public void onItemLongClick(BaseQuickAdapter baseExpandableAdapter,
                                  View view,
                                  int position) {
                        super.onItemLongClick(baseExpandableAdapter, view, position);
                        // Long press selects only in history mode; isSelectingInHistory is set and
                        // cleared within this one call.
                        if (!DesignFragment.this.isHistoryMode) {
                            return;
                        }
                        DesignFragment.this.isSelectingInHistory = true;
                        if (DesignFragment.this.isSelectingInHistory) {
                            ((DesignModel) baseExpandableAdapter.getData()
                                    .get(position)).setCheck(true);
                            // The pressed row is checked, never unchecked here, then pulled into
                            // selectedDesigns; grid selection mode and the HistoryListActivity tab
                            // at index 2 follow whether anything is selected. The cast expects
                            // that activity as host.
                            DesignFragment.this.selectedIndex = position;
                            DesignFragment.this.designAdapter.notifyDataSetChanged();
                            DesignFragment.this.syncSelectedDesigns();
                            if (DesignFragment.this.selectedAdapter != null) {
                                DesignFragment.this.selectedAdapter.notifyDataSetChanged();
                            }
                            DesignFragment.this.isSelectingInHistory = false;
                            if (DesignFragment.this.isHistoryMode) {
                                DesignFragment.this.designAdapter.setSelectionEnabled(
                                        DesignFragment.this.selectedDesigns.size() > 0);
                                DesignFragment.this.designAdapter.notifyDataSetChanged();
                                ((HistoryListActivity) DesignFragment.this.getActivity()).setTabHasSelection(
                                        2,
                                        DesignFragment.this.selectedDesigns.size() > 0);
                            }
                        }
                    }

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter baseExpandableAdapter,
                                  View view,
                                  int position) {
                        // Plain taps do nothing in the deleted list.
                        if (DesignFragment.this.isDeleted) {
                            return;
                        }
                        // The previous index is kept before selectedIndex moves, so single-select
                        // can uncheck the old row.
                        final int previousIndex = DesignFragment.this.selectedIndex;
                        DesignFragment.this.selectedIndex = position;
                        if (position < baseExpandableAdapter.getData().size()) {
                            // Three cases: outside showDesigns and history mode a tap opens an
                            // editor; with showDesigns outside order and history mode it is
                            // single-select; in order or history mode it is a multi-select toggle.
                            if (!DesignFragment.this.showDesigns && !DesignFragment.this.isHistoryMode) {
                                // Stock mode passes the whole DesignModel to AddStockActivity;
                                // otherwise only the id goes to AddNewDesignActivity. Both use
                                // request code 29.
                                if (DesignFragment.this.isStock) {
                                    Intent addStockIntent =
                                            new Intent(DesignFragment.this.getActivity(),
                                                    AddStockActivity.class);
                                    addStockIntent.putExtra(
                                            "extra_data",
                                            (DesignModel) baseExpandableAdapter.getData().get(position));
                                    DesignFragment.this.startActivityForResult(addStockIntent, 29);
                                } else {
                                    Intent addIntent =
                                            new Intent(DesignFragment.this.getActivity(),
                                                    AddNewDesignActivity.class);
                                    addIntent.putExtra("extra_is_stock", DesignFragment.this.isStock);
                                    addIntent.putExtra("extra_design_id",
                                            ((DesignModel) baseExpandableAdapter.getData().get(position)).getDesignId());
                                    DesignFragment.this.startActivityForResult(addIntent, 29);
                                }
                            } else if (!DesignFragment.this.isOrder &&
                                    !DesignFragment.this.isHistoryMode) {
                                // Single-select: the old row is unchecked only if it differs from
                                // this one and is still in range, then this row is toggled.
                                // Example: previous 2, tap 5 unchecks row 2 and checks row 5;
                                // tapping 5 again leaves row 2 alone and unchecks 5.
                                if (previousIndex != -1
                                        && previousIndex != position
                                        && previousIndex < baseExpandableAdapter
                                        .getData()
                                        .size()) {
                                    ((DesignModel) baseExpandableAdapter
                                            .getData()
                                            .get(previousIndex)).setCheck(false);
                                }

                                if (((DesignModel) baseExpandableAdapter
                                        .getData()
                                        .get(position))
                                        .isCheck()) {
                                    ((DesignModel) baseExpandableAdapter
                                            .getData()
                                            .get(position))
                                            .setCheck(false);
                                } else {
                                    ((DesignModel) baseExpandableAdapter
                                            .getData()
                                            .get(position))
                                            .setCheck(true);
                                }

                                DesignFragment.this.selectedIndex = position;
                                DesignFragment.this.designAdapter.notifyDataSetChanged();
                                // syncSelectedDesigns then drops the unchecked row from
                                // selectedDesigns and adds the newly checked one before the strip
                                // is redrawn.
                                DesignFragment.this.syncSelectedDesigns();
                                if (DesignFragment.this.isHistoryMode) {
                                    DesignFragment.this.designAdapter.setSelectionEnabled(
                                            DesignFragment.this.selectedDesigns.size() > 0);
                                    DesignFragment.this.designAdapter.notifyDataSetChanged();
                                    ((HistoryListActivity) DesignFragment.this.getActivity()).setTabHasSelection(
                                            2,
                                            DesignFragment.this.selectedDesigns.size() > 0);
                                }
                                if (DesignFragment.this.selectedAdapter != null) {
                                    DesignFragment.this.selectedAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Multi-select toggles only the tapped row; other rows keep their
                                // state.
                                if (((DesignModel) baseExpandableAdapter
                                        .getData()
                                        .get(position))
                                        .isCheck()) {
                                    ((DesignModel) baseExpandableAdapter
                                            .getData()
                                            .get(position))
                                            .setCheck(false);
                                } else {
                                    ((DesignModel) baseExpandableAdapter
                                            .getData()
                                            .get(position))
                                            .setCheck(true);
                                }
                                DesignFragment.this.designAdapter.notifyDataSetChanged();
                                DesignFragment.this.syncSelectedDesigns();
                                if (DesignFragment.this.isHistoryMode) {
                                    DesignFragment.this.designAdapter.setSelectionEnabled(
                                            DesignFragment.this.selectedDesigns.size() > 0);
                                    DesignFragment.this.designAdapter.notifyDataSetChanged();
                                    ((HistoryListActivity) DesignFragment.this.getActivity()).setTabHasSelection(
                                            2,
                                            DesignFragment.this.selectedDesigns.size() > 0);
                                }
                                if (DesignFragment.this.selectedAdapter != null) {
                                    DesignFragment.this.selectedAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
        );

        // Empty-state text is set before the first load; showErrorState also hides the retry
        // button.
        showErrorState(getString(R.string.no_design_found),
                getString(R.string.no_design_mesg),
                R.drawable.ic_blank_state_design_catalog,
                getString(R.string.add_new_design));
        // First load is for getting data on local database
        loadDesigns(searchText, true, false);
    }

    private void confirmRecoverDesign(DesignModel selectedDesign, int position) {
        // The positive button hides the keyboard and sends the recovery through deleteDesign with
        // this position; the negative one only dismisses.
        DialogInterface.OnClickListener mDialogListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                    deleteDesign(selectedDesign, position);
                    break;
            }
        };
        AppUtils.showAlertDialog(getActivity(),
                getString(R.string.recover),
                String.format(getString(R.string.recover_design_alert), selectedDesign.getDesignName()),
                getString(R.string.yes),
                getString(R.string.no),
                mDialogListener,
                true,
                true);
    }

    /**
     * Does nothing when getActivity() is null. A reset load starts again at offset 0. The swipe spinner
     * stops at once, and the progress bar state is left to DesignPageTask.
     */
    public void loadDesigns(String searchKeyword, boolean resetFlag, boolean hasSelectionChange) {
        if (getActivity() == null) {
            return;
        }
        if (resetFlag) {
            this.pageOffset = 0;
        }
        // Kept so later pages and reloads use the same term.
        this.searchText = searchKeyword;

        // Set before the task starts, so onLoadMoreRequested() and the scroll listener do not queue another page.
        // DesignPageTask clears it.
        this.isLoading = true;
        // The swipe spinner is stopped as soon as a load starts.
        this.mSwipeRefreshLayout.setRefreshing(false);
        this.lnrError.setVisibility(8);
        showErrorState(this.getString(R.string.no_design_found),
                this.getString(R.string.no_design_mesg),
                R.drawable.ic_blank_state_design_catalog,
                this.getString(R.string.add_new_design));

        // The arguments arrive in doInBackground as booleans[0] (replace rows rather than append)
        // and booleans[1] (sync selection afterwards); tasks started with execute run one after
        // another on AsyncTask's default serial executor.
        new DesignPageTask().execute(resetFlag, hasSelectionChange);
    }

    /**
     * Builds the color/size expandable list for an item.
     */
    public ArrayList<ColorExpandableItem> buildColorItems(String colorJson,
                                                           ArrayList<SizeModel> itemSizes,
                                                           double itemRate) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        // Template sizes come from JobSlipPreviewKt.setSizeTypes and are copied per color, so no
        // two colors share SizeModel objects.
        ArrayList<SizeModel> templateSizes = JobSlipPreviewKt.setSizeTypes(itemSizes);

        if (!StringUtils.isEmpty(colorJson)) {
            try {
                // Each array element is parsed by Gson into a ColorsMaster and made a parent row
                // priced at itemRate with no unit. Example: two colors and three template sizes
                // with sizes enabled give two items, each with three fresh sizes. Malformed JSON
                // is printed and colors parsed before the error are kept.
                JSONArray jsonSizeArray = new JSONArray(colorJson);
                for (int i = 0; i < jsonSizeArray.length(); i++) {
                    ArrayList<SizeModel> sameSize = copySizeList(templateSizes);
                    ColorsMaster color = new com.google.gson.Gson().fromJson(
                            jsonSizeArray.getJSONObject(i).toString(), ColorsMaster.class);
                    color.getColorId().equalsIgnoreCase("701");
                    color.setParent(true);
                    color.setUnitName("");
                    color.setUnitId(0);
                    color.setPrice(itemRate);

                    if (this.isAllowed && sameSize.size() > 0) {
                        color.setSizeList(sameSize);
                    }
                    colorList.add(new ColorExpandableItem(color));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without color data, the template sizes, when enabled and present, are wrapped by
            // wrapSizesInNoColor; otherwise an empty size list is wrapped.
            if (this.isAllowed && templateSizes != null && templateSizes.size() > 0) {
                colorList.addAll(0, JobSlipPreviewKt.wrapSizesInNoColor(
                        new ArrayList<>(templateSizes)));
            } else {
                ArrayList<SizeModel> emptySizes = new ArrayList<>();
                colorList = JobSlipPreviewKt.wrapSizesInNoColor(emptySizes);
            }
        }
        return colorList;
    }

    /**
     * Called from dialog.
     */
    @Override
    public void onItemsSelected(ArrayList<ImageModel> urlList) {
        // An empty selection shows an error snackbar; otherwise the images go to
        // DesignShareManager with this fragment passed as a listener.
        if (urlList.size() == 0) {
            AppUtils.showSnackbar(getActivity(), relMain, getString(R.string.design_list_error), "", 1, null, false);
        } else {
            new DesignShareManager(getActivity(), "",
                    0, urlList, this).setQrEnabled(false);
        }
    }

    /**
     * Called after file download.
     */
    @Override
    public void onImagesSelected(String localFilePath, ArrayList<Uri> imageUrls, int action) {
        if (getActivity() == null) {
            return;
        }
        try {
            // Action 0 shares the collected image URIs, with an error if there are none; action 1
            // also attaches the local file; any other value does nothing. Exceptions are printed
            // and swallowed.
            if (action == 0) {
                if (imageUrls.size() == 0) {
                    AppUtils.showSnackbar(getActivity(), relMain, getString(R.string.download_error), "", 1, null, false);
                } else {
                    AppUtils.shareImages(getActivity(), imageUrls, "", false, null);
                }
            } else if (action == 1) {
                File viewFile = new File(localFilePath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(),
                            getActivity().getApplicationContext().getPackageName() + ".provider", viewFile);
                } else {
                    uri = Uri.fromFile(viewFile);
                }
                AppUtils.shareImages(getActivity(), imageUrls, "", true, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCheckedDesigns(List<DesignModel> groupDesignList) {
        // Runs only once the strip exists. Each design is checked, added to the strip unless its
        // id is already selected, and its first matching grid row is checked; selectedDesigns is
        // then read back from the strip.
        if (this.selectedAdapter != null) {
            toggleProgressDialog(true);
            if (this.selectedDesigns == null) {
                this.selectedDesigns = new ArrayList<>();
            }

            for (int i = 0; i < groupDesignList.size(); i++) {
                DesignModel selectedModel = groupDesignList.get(i);
                selectedModel.setCheck(true);

                boolean isAlreadySelected = false;
                for (int j = 0; j < this.selectedDesigns.size(); j++) {
                    if (this.selectedDesigns.get(j).getDesignId().equalsIgnoreCase(selectedModel.getDesignId())) {
                        isAlreadySelected = true;
                        break;
                    }
                }
                if (!isAlreadySelected) {
                    this.selectedAdapter.addData(selectedModel);
                }
                for (int j = 0; j < this.designAdapter.getData().size(); j++) {
                    if (((DesignModel) this.designAdapter.getData().get(j)).getDesignId().equalsIgnoreCase(selectedModel.getDesignId())) {
                        ((DesignModel) this.designAdapter.getData().get(j)).setCheck(true);
                        break;
                    }
                }
            }

            this.selectedDesigns = (ArrayList<DesignModel>) this.selectedAdapter.getData();
            if (this.designAdapter != null) {
                this.designAdapter.notifyDataSetChanged();
            }
            toggleProgressDialog(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled screens change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 29: {
                if (data == null) {
                    return;
                }
                if (!this.hasJobId || data == null) {
                    // An extra_show result with a valid selectedIndex removes that grid row and
                    // skips the reload.
                    if (data.getBooleanExtra("extra_show", false)) {
                        if (this.selectedIndex >= 0
                                && this.selectedIndex < designAdapter.getData().size()) {
                            refreshAfterRemove();
                            break;
                        }
                    }
                    boolean wasFound = false;
                    // A design returned under extra_data is checked and put in the strip: it
                    // replaces the entry with the same id, or is appended with its size JSON
                    // parsed into a list.
                    if (selectedAdapter != null && data != null
                            && data.getSerializableExtra("extra_data") != null) {
                        DesignModel activitySelectedDesign =
                                (DesignModel) data.getSerializableExtra("extra_data");
                        activitySelectedDesign.setCheck(true);

                        for (int i = 0; i < selectedAdapter.getData().size(); i++) {
                            if (((DesignModel) selectedAdapter.getData().get(i)).getDesignId().equalsIgnoreCase(
                                    activitySelectedDesign.getDesignId())) {
                                selectedAdapter.getData().set(i, activitySelectedDesign);
                                selectedAdapter.notifyDataSetChanged();
                                wasFound = true;
                                break;
                            }
                        }
                        if (!wasFound) {
                            if (!StringUtils.isEmpty(activitySelectedDesign.getSizeData())) {
                                activitySelectedDesign.setSizeDataList(parseSizeJson(activitySelectedDesign.getSizeData()));
                            }
                            selectedAdapter.getData().add(activitySelectedDesign);
                            selectedAdapter.notifyDataSetChanged();
                            selectedDesigns = (ArrayList<DesignModel>) selectedAdapter.getData();
                        }
                    }
                    // The grid reloads from offset 0 with a selection sync whether or not a design
                    // came back.
                    loadDesigns(searchText, true, true);
                } else {
                    // With a job id the grid is not reloaded; JobslipDetailsActivity opens for
                    // jobId with request code 33.
                    Intent toPackingSlipIntent = new Intent(getActivity(), JobslipDetailsActivity.class);
                    toPackingSlipIntent.putExtra("extra_master_id", this.jobId);
                    startActivityForResult(toPackingSlipIntent, 33);
                }
                break;
            }
            case 33: {
                if (getActivity() == null) {
                    return;
                }
                // A successful request 33 passes its data on as the host's result and closes the
                // host.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                break;
            }
        }
    }

    public void showErrorState(String title,
                               String subtitle, int drawableRes, String buttonLabel) {
        // Only fills the empty-state views; callers decide when lnrError is visible. The retry
        // button is always hidden here.
        this.txtError.setText(title);
        this.txtError.setCompoundDrawablesWithIntrinsicBounds(
                0, drawableRes, 0, 0);
        this.txtErrorMsg.setText(subtitle);
        this.btnRetry.setText(buttonLabel);
        this.btnRetry.setVisibility(8);
    }

    public void applyFilter(String categoryCode,
                            double minimumPrice, double maximumPrice, boolean show) {
        // The stored values are read by both load tasks; the reload starts from offset 0 and syncs
        // selection.
        this.filterCategory = categoryCode;
        this.minPrice = minimumPrice;
        this.maxPrice = maximumPrice;
        this.hasFilter = show;
        loadDesigns(this.searchText, true, true);
    }

    /**
     * AsyncTask for loading the full design list from the local DB.
     */
    class DesignListTask extends AsyncTask<Void, Void, Void> {
        /**
         * Whole matching list rather than a page: offset -1 and no designIds limit; pageOffset is
         * left as it is.
         */
        private List loadedDesigns;

        @Override
        protected Void doInBackground(Void[] objects) {
            loadedDesigns = new ArrayList<>();
            int sortOrder = PrefsStore.getIntOrZero("key_sort_design");
            int filterType = PrefsStore.getIntOrZero("key_filter_type");

            // Runs off the main thread and reads searchText and the filter fields as they are at
            // that moment.
            loadedDesigns = JobCardApplication.database.getDesigns(searchText, -1,
                    sortOrder, "", filterCategory,
                    filterType, minPrice, maxPrice, hasFilter,
                    isDeleted, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On the main thread the adapter gets the full list with selection enabled,
            // selectedDesigns is refreshed from it and the dialog from refreshDesigns is
            // dismissed.
            designList = loadedDesigns;
            if (designAdapter != null) {
                designAdapter.setNewData(designList);
                designAdapter.setSelectionEnabled(true);
            }
            syncSelectedDesigns();
            toggleProgressDialog(false);
        }
    }

    /**
     * AsyncTask for loading one page of designs and rendering the grid.
     */
    class DesignPageTask extends AsyncTask<Boolean, Void, ArrayList<DesignModel>> {
        boolean refresh;
        boolean hasSelectionChanged;
        // The page asked for: a page request made before this task runs moves pageOffset on.
        final int offset = pageOffset;

        @Override
        protected ArrayList<DesignModel> doInBackground(Boolean[] booleans) {
            // Order matches the execute call in loadDesigns.
            refresh = booleans[0];
            hasSelectionChanged = booleans[1];

            // On the first load with ids from extra_design, selectedDesigns is replaced by those
            // designs read from the database, provided the joined id list is non-empty.
            if (isFirstLoad && intentDesigns != null) {
                String designIdList = DialogImageUtils.joinQuotedNames(intentDesigns);
                if (!StringUtils.isEmpty(designIdList)) {
                    selectedDesigns = JobCardApplication.database.getDesignsByIds(
                            designIdList);
                }
            }

            int sortOrder = PrefsStore.getIntOrZero("key_sort_design");
            int filterType = PrefsStore.getIntOrZero("key_filter_type");

            // One page starting at offset, limited to designIds when that is set.
            ArrayList<DesignModel> result =
                    JobCardApplication.database.getDesigns(
                            searchText,
                            offset,
                            sortOrder,
                            designIds,
                            filterCategory,
                            filterType,
                            minPrice,
                            maxPrice,
                            hasFilter,
                            isDeleted,
                            true);

            for (int i = 0; i < result.size(); i++) {
                DesignModel design = result.get(i);
                // The first image's name becomes the design's image URL.
                if (design.getImage() != null && design.getImage().size() > 0) {
                    design.setImgUrl(((ImageModel) design.getImage().get(0)).getImageName());
                }

                // Pre-checking applies only without a designIds limit; the first non-null list
                // among intentDesigns, selectedDesignList and orderDesigns is used, matching ids
                // ignoring case.
                if (StringUtils.isEmpty(designIds)) {
                    if (intentDesigns != null) {
                        for (int k = 0; k < intentDesigns.size(); k++) {
                            if (intentDesigns.get(k).equalsIgnoreCase(design.getDesignId())) {
                                result.get(i).setCheck(true);
                            }
                        }
                    } else if (selectedDesignList != null) {
                        for (int k = 0; k < selectedDesignList.size(); k++) {
                            if (selectedDesignList.get(k).equalsIgnoreCase(design.getDesignId())) {
                                result.get(i).setCheck(true);
                            }
                        }
                    } else if (orderDesigns != null) {
                        for (int k = 0; k < orderDesigns.size(); k++) {
                            if (orderDesigns.get(k).getDesignId().equalsIgnoreCase(design.getDesignId())) {
                                result.get(i).setCheck(true);
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<DesignModel> designs) {
            super.onPostExecute(designs);
            // Nothing is drawn if the fragment detached while the query ran.
            if (getActivity() == null) {
                return;
            }

            // The first page creates the adapter around designList. Later pages either replace its
            // contents (a refresh) or append to it, and designList is then reassigned from the
            // adapter's getData().
            if (designAdapter == null) {
                designList.addAll(designs);
                designAdapter = new DesignCatalogAdapter(getActivity(), designList, showDesigns);
                designAdapter.setHideShare(isStock);
                // Grid selection starts on only for orders or purchase inward; history mode turns
                // it on later once something is selected.
                designAdapter.setSelectionEnabled(hasOrder || isPurchaseInward);
                designAdapter.setOnLoadMoreListener(DesignFragment.this, mRecyclerView);
                designAdapter.setEnableLoadMore(true);
                designAdapter.setShareActive(isDeleted);
                mRecyclerView.setAdapter(designAdapter);
                // Paging ends once pageOffset passes the number of rows held; for a first page at
                // offset 0 this never holds, so the footer stays enabled.
                if (pageOffset > designList.size()) {
                    hideLoadMore();
                } else {
                    designAdapter.loadMoreComplete();
                }
            } else {
                if (refresh) {
                    // A refresh empties the adapter and designList before handing the new page to
                    // setNewData.
                    designAdapter.getData().clear();
                    designList.clear();
                    designList.addAll(designs);
                    designAdapter.setNewData(designs);
                } else {
                    // A later page is appended and designList is re-read from the adapter.
                    designAdapter.addData((Collection) designs);
                    designList = designAdapter.getData();
                }
                if (pageOffset > designList.size()) {
                    hideLoadMore();
                } else {
                    designAdapter.loadMoreComplete();
                }
            }

            toggleProgressDialog(false);
            progress.setVisibility(8);
            // Clearing isLoading lets the next page be requested.
            isLoading = false;
            // After any load the button carries the add-design label, so onRetryClick opens the
            // add screen.
            btnRetry.setText(getString(R.string.add_new_design));

            // The empty-state wording differs when a search found nothing.
            if (!StringUtils.isEmpty(searchText)) {
                showErrorState(getString(R.string.no_design_available),
                        getString(R.string.design_not_available_msg),
                        R.drawable.ic_blank_state_design_catalog,
                        getString(R.string.add_new_design));
            } else {
                showErrorState(getString(R.string.no_design_found),
                        getString(R.string.no_design_mesg),
                        R.drawable.ic_blank_state_design_catalog,
                        getString(R.string.add_new_design));
            }

            // Empty state and grid are shown one at a time by row count.
            lnrError.setVisibility(designList.size() > 0 ? 8 : 0);
            mRecyclerView.setVisibility(designList.size() > 0 ? 0 : 8);
            updateToolbarState(designList.size() > 0);

            // The first load pushes preselected designs into the grid and builds the strip, once
            // only.
            if (isFirstLoad) {
                syncDesignsWithSelection();
                setupSelectedList();
                isFirstLoad = false;
            }
            // After searches, filters, refreshes and edit results, selection is copied into the
            // grid and back, and the strip is redrawn.
            if (hasSelectionChanged) {
                syncDesignsWithSelection();
                if (selectedAdapter != null) {
                    syncSelectedDesigns();
                    selectedAdapter.notifyDataSetChanged();
                }
            }

            btnRetry.setVisibility(8);
            // A search in the deleted list uses the deleted-design wording without a subtitle.
            if (isDeleted && !StringUtils.isEmpty(searchText)) {
                txtError.setText(getString(R.string.no_deleted_design_found));
                txtErrorMsg.setVisibility(8);
            }
            if (!StringUtils.isEmpty(designIds)) {
                btnRetry.setVisibility(8);
            }
            // A StockActivity host shows or hides its filter by whether any designs are loaded.
            if (getActivity() != null && getActivity() instanceof StockActivity) {
                ((StockActivity) getActivity()).animateFilterVisibility(designList.size() > 0);
            }
        }
    }
}
