/*
 * Shows the materials stored in the local database as an expandable list, in which each material
 * row (item type 0, a MaterialExpandableItem) holds one sub-row (type 1, a MaterialModel) with its
 * unit and quantities. Boolean intent extras, read once in setupFromIntent, pick a mode that
 * decides what a row tap does and which rows getSelectedItems returns. loadMaterials rebuilds the
 * rows from the database and merges in preselected items from the intent. filteredItems keeps
 * edited or checked rows across searches: syncSelectedItems copies adapter rows into it, and
 * replaceWithSelected copies them back after a reload. The unit popup, quantity dialog and
 * add/edit dialog all write back into the rows around selectedPosition, and a StockActivity host
 * is kept informed of scrolling, emptiness and filter visibility.
 */
package com.fentador.stock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.UnitsMasterAdapter;
import com.fentador.jobslip.JobSlipAdapter;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.MaterialModel;
import com.fentador.model.UnitsMaster;
import com.fentador.report.rawmaterial.MaterialReportActivity;
import com.fentador.database.MaterialMasterTable;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the refresh, add/edit dialog, quantity dialog and load-more listener all at once, so
 * each of those callbacks ends in loadMaterials or in a direct edit of adapter rows.
 */
public class MaterialFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AddCommonDialogFragment.OnCommonDialogListener, AddTakaDialogFragment.TakaSaveListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.lnr_error)
    LinearLayout lnrError;
    @BindView(R.id.txt_error_msg)
    TextView txtErrorMsg;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.btn_retry)
    Button btnRetry;
    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;

    /**
     * Holds the popup most recently built by createUnitPopup, so that dismissUnitPopup can close
     * it from inside its own item-click listener.
     */
    private PopupWindow unitPopup;

    /**
     * Mode flags taken from the launch intent. onSimpleItemClick checks isSelection, then
     * isMaterialReport, then isStock, so with several set the first one wins.
     */
    private boolean isJobSlip, isMaterialReport, isSettings, isStock, isPurchaseOrder, isBillNo,isSelection, isPacking;
    /**
     * isLoading is cleared at the end of loadMaterials, and while it is set both
     * onLoadMoreRequested and refreshIfEmpty do nothing.
     */
    private boolean isLoading, isUnitPickerOpen;
    /**
     * searchText is counted as an active search only when it is longer than two characters after
     * trimming; getSelectedItems and onAddClick both use that test.
     */
    private String searchText = "", selectedMaterialId;
    /**
     * selectedPosition is the adapter index of the tapped sub-row; onSave and the unit popup treat
     * selectedPosition - 1 as its material row. A highlightIndex of -1 means no row is
     * highlighted.
     */
    private int selectedPosition, highlightIndex = -1;
    /**
     * Passed to JobSlipAdapter. Job-slip mode overwrites it from the intent, and a missing or zero
     * extra falls back to 1.0.
     */
    private double colorCount = 1.0;
    private String highlightId;
    private JobSlipAdapter materialAdapter;
    /**
     * displayedItems mirrors what the adapter shows. filteredItems holds the row objects that must
     * survive a reload or a search change.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> displayedItems, filteredItems;
    private ArrayList<UnitsMaster> units;
    /**
     * Items chosen before this screen opened. loadMaterials marks them checked and uses them in
     * place of fresh rows with the same material id.
     */
    private ArrayList<MaterialExpandableItem> preselectedItems;

    private AddTakaDialogFragment takaDialog;

    /**
     * Goes up by 10 on each load-more request and back to 0 on every reset load. It is only
     * compared with the displayed row count to decide when load-more stops.
     */
    private int pageOffset = 0;

    private void dismissUnitPopup() {
        if (unitPopup != null) unitPopup.dismiss();
    }

    /**
     * Copies the adapter's material rows into filteredItems, matching material ids
     * case-insensitively. Outside selection mode a row is kept only while its total quantity is
     * above 0: a found row with total 0 is removed, and an unfound row is added only when its
     * total is positive. In selection mode every material row is added or replaced whether or not
     * it is checked, and getSelectedItems later filters them by the check flag.
     */
    private void syncSelectedItems() {
        for (int i = 0; materialAdapter.getData().size() > i; i++) {
            if (materialAdapter.getData().get(i).getItemType() == 0) {
                MaterialExpandableItem expandableItem = (MaterialExpandableItem) materialAdapter.getData().get(i);
                boolean isFound = false;
                //replace the item found in search list
                for (int j = 0; j < filteredItems.size(); j++) {
                    if (filteredItems.get(j).getItemType() == 0 &&
                            ((MaterialExpandableItem) filteredItems.get(j)).getMaterial().getMaterialId().equalsIgnoreCase(expandableItem.getMaterial().getMaterialId())) {
                        filteredItems.set(j, materialAdapter.getData().get(i));
                        // The removal happens right after the replacement and the loop breaks
                        // straight away, so the index shift caused by remove() is never seen.
                        if (((MaterialExpandableItem) filteredItems.get(j)).getMaterial().getTotalQuantity() == 0 &&
                                !isSelection) {
                            filteredItems.remove(j);
                        }
                        isFound = true;
                        break;
                    }
                }
                if (isSelection && !isFound) {
                    filteredItems.add(materialAdapter.getData().get(i));
                } else if (!isFound && expandableItem.getMaterial().getTotalQuantity() > 0) {
                    filteredItems.add(materialAdapter.getData().get(i));
                }
            }
        }
    }

    /**
     * Must run after ButterKnife has bound the views, because it sets up the swipe layout,
     * recycler view and progress bar, and then starts the first load.
     */
    private void setupFromIntent() {
        AppUtils.hasUserRight("material", "can_add");
        isSelection = getActivity().getIntent().getBooleanExtra("extra_selection", false);
        isJobSlip = getActivity().getIntent().getBooleanExtra("extra_is_job_slip", false);
        isMaterialReport = getActivity().getIntent().getBooleanExtra("extra_is_material_report", false);
        isSettings = getActivity().getIntent().getBooleanExtra("extra_is_settings", false);
        isPurchaseOrder = getActivity().getIntent().getBooleanExtra("extra_is_purchase_order", false);
        isStock = getActivity().getIntent().getBooleanExtra("extra_is_stock", false);
        isBillNo = getActivity().getIntent().getBooleanExtra("extra_bill_no", false);
        isPacking = getActivity().getIntent().getBooleanExtra("extra_is_packing", false);

        if (isJobSlip) {
            // A zero colour count would reach the adapter unchanged, so 0 (including a missing
            // extra) is replaced by 1.0.
            colorCount = getActivity().getIntent().getDoubleExtra("extra_color_count", 0);
            if (colorCount == 0) colorCount = 1.0;
        }
        highlightId = getActivity().getIntent().getStringExtra("extra_id");
        preselectedItems = (ArrayList<MaterialExpandableItem>) getActivity().getIntent().
                getSerializableExtra("extra_data");
        // loadMaterials loops over this list without a null check, so an absent extra becomes an
        // empty list.
        if (preselectedItems == null) preselectedItems = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progress.setVisibility(View.GONE);
        JobCardApplication.getInstance();
        // Units are fetched once with an empty filter, and the unit popup indexes into this same
        // list by the clicked position.
        units = JobCardApplication.database.getUnits("");
        // Both lists must exist before loadMaterials runs, because its first-load branch adds rows
        // to displayedItems.
        displayedItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        loadMaterials(searchText, true);

        // Only a StockActivity host receives scroll events and the extra top and bottom padding.
        if (getActivity() != null && getActivity() instanceof StockActivity) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    ((StockActivity) Objects.requireNonNull(getActivity())).onScrolled(dx, dy);
                }
            });
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(getActivity(), 4), 0,
                    (int) StringUtils.dpToPx(getActivity(), 120));
        }
        // Child-view clicks are handled in onItemChildClick(); whole-row clicks are handled in onSimpleItemClick().
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (getActivity() == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.img_taka:
                        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                        // The quantity dialog's result arrives later in onSave, which uses the
                        // stored position. The tapped row is cast to MaterialModel, so this icon
                        // sits on a sub-row.
                        selectedPosition = position;
                        @SuppressLint("CommitTransaction") FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                        // Any fragment already tagged "dialog" is removed in the same transaction,
                        // so only one dialog of that tag is shown. addToBackStack lets the back
                        // key pop it.
                        Fragment prev1 = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev1 != null) {
                            ft1.remove(prev1);
                        }
                        ft1.addToBackStack(null);
                        takaDialog = AddTakaDialogFragment.newInstance(((MaterialModel) adapter.getData().
                                get(position)).getBreakQuantity(), ((MaterialModel) adapter.getData().get(position)).getUnit());
                        takaDialog.setSaveListener(MaterialFragment.this);
                        takaDialog.show(ft1, "dialog");
                        break;
                    case R.id.img_delete:
                        StringUtils.hideKeyboard(getActivity());
                        // The id is stored before confirmation, and the row itself is deleted
                        // later by deleteMaterialAt at the captured position.
                        selectedMaterialId = ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialId();
                        confirmDelete(position);
                        break;
                    case R.id.btn_edit:
                        StringUtils.hideKeyboard(getActivity());
                        selectedMaterialId = ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialId();
                        // The dialog opens pre-filled with the row's name, image, HSN code,
                        // minimum stock and local flag, and the edited result returns through
                        // onSaved.
                        AppUtils.showAddCommonDialog((AppCompatActivity) getActivity(), 7,
                                ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialName(),
                                ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getImageName(),
                                ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getHsnCode(),
                                ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMinimumStockQuantity(),
                                selectedMaterialId, "", ((MaterialExpandableItem) adapter.getData().
                                        get(position)).getMaterial().getIsLocal(), MaterialFragment.this);
                        break;
                    case R.id.txt_material_unit:
                        // The unit label sits on a sub-row. Its position is stored so that the
                        // popup's click handler can update both that sub-row and the material row
                        // above it.
                        selectedPosition = position;
                        isUnitPickerOpen = true;
                        StringUtils.hideKeyboard(getActivity());
                        createUnitPopup().showAsDropDown(view, 0, -20);
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each branch checks the position against the adapter size first. Selection mode
                // toggles the check flag and syncs right away, so the check survives a later
                // search.
                if (isSelection && position < adapter.getData().size()) {
                    if ((((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().isCheck()))
                        ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().setCheck(Boolean.FALSE);
                    else
                        ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().setCheck(Boolean.TRUE);
                    materialAdapter.notifyDataSetChanged();
                    syncSelectedItems();
                } else if (isMaterialReport && position < adapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), MaterialReportActivity.class);
                    intent.putExtra("extra_id", ((MaterialExpandableItem) adapter.
                            getData().get(position)).getMaterial().getMaterialId());
                    intent.putExtra("extra_title", ((MaterialExpandableItem) adapter.
                            getData().get(position)).getMaterial().getMaterialName());
                    startActivity(intent);
                } else if (isStock && position < adapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), AddMaterialStockActivity.class);
                    intent.putExtra("extra_id", ((MaterialExpandableItem) adapter.
                            getData().get(position)).getMaterial().getMaterialId());
                    intent.putExtra("extra_title", ((MaterialExpandableItem) adapter.
                            getData().get(position)).getMaterial().getMaterialName());
                    // Request code 17 is one of the two that onActivityResult reloads on
                    // RESULT_OK.
                    startActivityForResult(intent,17);
                }
            }
        });
    }

    /**
     * Marks load-more as finished and turns it off, so the adapter stops asking for more pages
     * until it is re-enabled.
     */
    private void resetAdapterState() {
        if (materialAdapter != null) {
            materialAdapter.loadMoreEnd();
            materialAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Builds a new popup on each call and replaces unitPopup. Picking entry n copies units[n]'s
     * name, id and taka flag into the sub-row at selectedPosition and into the material row one
     * above it; each is written only if its item type and class match. For example, tapping the
     * unit on sub-row 5 updates rows 4 and 5.
     */
    private PopupWindow createUnitPopup() {
        unitPopup = new PopupWindow(getActivity());
        UnitsMasterAdapter unitsMasterAdapter = new UnitsMasterAdapter(getActivity(),
                units);
        ListView listView = new ListView(getActivity());
        listView.setDividerHeight(0);
        listView.setAdapter(unitsMasterAdapter);
        listView.setOnItemClickListener(
                (parent, view, position, id) -> {
                    // the header row above the selected unit row holds the material
                    if (materialAdapter.getData().get(selectedPosition - 1).getItemType() == 0 &&
                            materialAdapter.getData().get(selectedPosition - 1) instanceof MaterialExpandableItem) {
                        MaterialExpandableItem expandableItem = ((MaterialExpandableItem) materialAdapter.
                                getData().get(selectedPosition - 1));
                        expandableItem.getMaterial().setUnitName(units.get(position).getUnitName());
                        expandableItem.getMaterial().setUnitId(units.get(position).getUnitId());
                        (expandableItem).getMaterial().setTakaAvailable(units.get(position).isTakaActive());
                    }
                    if (materialAdapter.getData().get(selectedPosition).getItemType() == 1 &&
                            materialAdapter.getData().get(selectedPosition) instanceof MaterialModel) {
                        MaterialModel materialModel = ((MaterialModel) materialAdapter.getData().get(selectedPosition));
                        materialModel.setUnit(units.get(position).getUnitName());
                        materialModel.setUnitID(units.get(position).getUnitId());
                        materialModel.setTakaAvailable(units.get(position).isTakaActive());
                    }
                    dismissUnitPopup();
                    materialAdapter.notifyDataSetChanged();
                });

        // Being focusable, together with the non-null transparent background, lets a tap outside
        // the popup close it. The width is 300 pixels.
        unitPopup.setFocusable(true);
        unitPopup.setWidth(300);
        unitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopup.setContentView(listView);
        return unitPopup;
    }

    /**
     * The reverse of syncSelectedItems: each material row in the adapter is swapped for the
     * filteredItems object with the same id, so checks, units and quantities made before a reload
     * reappear. Sub-rows are not touched.
     */
    private void replaceWithSelected() {
        for (int i = 0; materialAdapter.getData().size() > i; i++) {
            if (materialAdapter.getData().get(i).getItemType() == 0) {
                MaterialExpandableItem expandableItem = (MaterialExpandableItem) materialAdapter.getData().get(i);
                //replace the item with the one found in search list
                for (int j = 0; j < filteredItems.size(); j++) {
                    if (filteredItems.get(j).getItemType() == 0 &&
                            ((MaterialExpandableItem) filteredItems.get(j)).getMaterial().getMaterialId().equalsIgnoreCase(expandableItem.getMaterial().getMaterialId())) {
                        materialAdapter.getData().set(i, filteredItems.get(j));
                        break;
                    }
                }
            }
        }
        materialAdapter.notifyDataSetChanged();
    }

    private void deleteMaterialAt(int position) {
        if (position < materialAdapter.getData().size()) {
            // Deletes by primary key and passes the row's local flag. A result of 0 or less shows
            // the error snackbar and leaves the list unchanged.
            long row = JobCardApplication.database.deleteRecord(MaterialMasterTable.tableName,
                    MaterialMasterTable.primaryKey, ((MaterialExpandableItem) materialAdapter.getData().
                            get(position)).getMaterial().getMaterialId(),
                    ((MaterialExpandableItem) materialAdapter.getData().get(position)).getMaterial().getIsLocal());
            if (row <= 0) {
                AppUtils.showSnackbar(getActivity(), lnrMain, getString(R.string.error), "",
                        1, null, false);
                return;
            }

            materialAdapter.remove(position);
            materialAdapter.notifyItemRemoved(position);
            // displayedItems is pointed at the adapter's own list again, so the emptiness checks
            // below see the list without the deleted row.
            displayedItems = (ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity>) materialAdapter.getData();
            lnrError.setVisibility(displayedItems.size() > 0 ? View.GONE : View.VISIBLE);
            notifyStockActivity(displayedItems.size() > 0);

            AppUtils.showSnackbar(getActivity(), lnrMain, getString(R.string.success_delete), "",
                    2, null, false);
        }
    }

    /**
     * Reports whether the list has rows by calling onPageSelected(1, flag) on a StockActivity
     * host; any other host is ignored.
     */
    private void notifyStockActivity(boolean isAddVisible) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof StockActivity) {
            ((StockActivity) getActivity()).onPageSelected(1, isAddVisible);
        }
    }

    /**
     * If the adapter exists, holds no rows and no load is running, the search is cleared and
     * everything is reloaded. Otherwise, if rows are shown, it only reports them to the host.
     */
    public void refreshIfEmpty() {
        if (materialAdapter != null && materialAdapter.getData().size() == 0 &&
                !isLoading) {
            searchText = "";
            onRefresh();
        } else if (!AppUtils.isCollectionEmpty(displayedItems)) {
            notifyStockActivity(displayedItems.size() > 0);
        }
    }

    public void checkErrorView() {
        if (getActivity() == null) return;
        if (lnrError == null) {
            return;
        }
    }

    /**
     * Syncs first so that filteredItems is up to date. During an active search the result comes
     * from filteredItems, otherwise from the adapter rows. Only material rows are returned:
     * checked ones in selection mode, and ones with an average quantity above 0 in the other
     * modes. The returned rows are the same objects shown in the list, changed in place.
     */
    public ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> getSelectedItems() {
        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
        syncSelectedItems();
        List<com.chad.library.adapter.base.entity.MultiItemEntity> list = new ArrayList<>();
        if (searchText.trim().length() > 2) {
            list.addAll(filteredItems);
        } else {
            list.addAll(materialAdapter.getData());
        }
        ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> selectedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof MaterialExpandableItem &&
                    ((MaterialExpandableItem) list.get(i)).getMaterial().isCheck()
                    && isSelection) {
                // A checked material also gets its local image file attached to its image list
                // before it is returned.
                attachImage(((MaterialExpandableItem) list.get(i)).getMaterial());
                selectedList.add(list.get(i));
            } else if (list.get(i) instanceof MaterialExpandableItem &&
                    ((MaterialExpandableItem) list.get(i)).getMaterial().getAvgQuantity() > 0 && !isSelection) {
                // Packing mode reverses the swap made in loadMaterials. For a row loaded with
                // total 50 and packed 20, loading gave totalAvg 50 and avg 20; here packed becomes
                // 20 and avg and total become 50.
                if (isPacking) {
                    ((MaterialExpandableItem) list.get(i)).getMaterial().setPackedQuantity(((MaterialExpandableItem) list.get(i)).getMaterial().getAvgQuantity());
                    ((MaterialExpandableItem) list.get(i)).getMaterial().setAvgQuantity(((MaterialExpandableItem) list.get(i)).getMaterial().getTotalAvgQuantity());
                    ((MaterialExpandableItem) list.get(i)).getMaterial().setTotalQuantity(((MaterialExpandableItem) list.get(i)).getMaterial().getTotalAvgQuantity());
                }
                selectedList.add(list.get(i));
            }
        }
        return selectedList;
    }

    /**
     * Hides both the list and the error view. loadMaterials hides the progress bar again and
     * restores the visibility of both.
     */
    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("SameParameterValue")
    public void confirmDelete(final int position) {
        // The position is captured when the dialog opens, so deleteMaterialAt removes whichever
        // row is at that index when Yes is pressed.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    deleteMaterialAt(position);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(getActivity(), getString(R.string.delete)
                , getString(R.string.delete_material), getString(R.string.yes), getString(R.string.no),
                listener, true, true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more stops once pageOffset is greater than the number of displayed rows; for
        // example, an offset of 20 with 15 rows ends it. Otherwise the offset moves up by 10 and
        // the load appends instead of replacing.
        if (isLoading || pageOffset > displayedItems.size()) {
            resetAdapterState();
            return;
        }
        pageOffset += 10;
        loadMaterials(searchText, false);
    }

    /**
     * Swipe-to-refresh keeps the current search text and starts again from offset 0.
     */
    @Override
    public void onRefresh() {
        loadMaterials(searchText, true);
    }

    public void onAddClick() {
        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
        // The typed search text pre-fills the new material's name only when it is an active search
        // (more than two characters).
        AppUtils.showAddCommonDialog((AppCompatActivity) getActivity(), 7, searchText.trim().length() > 2 ?
                searchText : "", "", "", 0.0, "", "", 1, this);
    }

    @OnClick(R.id.btn_retry)
    public void onRetryClick(View view) {
        // The choice depends on the button's current text: "try again" reloads, and any other text
        // opens the add dialog.
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadMaterials(searchText, true);
        } else {
            onAddClick();
        }
    }

    /**
     * The order matters. syncSelectedItems saves the current rows into filteredItems before
     * loadMaterials replaces them, and replaceWithSelected then puts those saved objects back in
     * place of the freshly loaded rows.
     */
    public void applySearch(String searchTerm) {
        searchText = searchTerm;
        syncSelectedItems();
        loadMaterials(searchText, true);
        replaceWithSelected();
    }

    public void onItemsUpdated(ArrayList<MaterialModel> selectedItems) {
        // The list is hidden only until loadMaterials shows it again, which it does when any rows
        // were loaded.
        mRecyclerView.setVisibility(View.GONE);
        applySearch(searchText);
    }

    public void saveSortOrder(int filterAt) {
        // Stores the chosen sort index under the report sort preference key, then reloads from
        // offset 0.
        PrefsStore.setInt("key_sort_materialwise_report", filterAt);
        loadMaterials(searchText, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are bound here, so setupFromIntent waits until onViewCreated before it uses
        // them.
        final View view = inflater.inflate(R.layout.freg_stock_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressWarnings({"SameParameterValue"})
    public void loadMaterials(final String searchTerm, final boolean isReset) {
        if (isReset) pageOffset = 0;
        searchText = searchTerm;
        // Stops the swipe spinner straight away, since the database read below is synchronous.
        mSwipeRefreshLayout.setRefreshing(false);
        final ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> items = new ArrayList<>();
        final ArrayList<MaterialMaster> materialsList = JobCardApplication.database.getMaterials(searchTerm);
        progress.setVisibility(View.GONE);
        for (int i = 0; i < materialsList.size(); i++) {
            MaterialExpandableItem expandableItem = null;
            // A material found among the preselected items reuses that object, marked checked. If
            // several entries share the id, the last one wins.
            for (int j = 0; j < preselectedItems.size(); j++) {
                if (preselectedItems.get(j).getMaterial().getMaterialId().equalsIgnoreCase(materialsList.get(i).getMaterialId())) {
                    preselectedItems.get(j).getMaterial().setCheck(true);
                    expandableItem = preselectedItems.get(j);

                    // The old first sub-row is dropped so that the fresh MaterialModel added below
                    // stays the only sub-row.
                    if (expandableItem.hasSubItem()) {
                        expandableItem.removeSubItem(0);
                    }
                    MaterialModel model = new MaterialModel(preselectedItems.get(j).getMaterial().getUnitName(),
                            preselectedItems.get(j).getMaterial().getAvgQuantity(), preselectedItems.get(j).getMaterial().getUnitId(),
                            preselectedItems.get(j).getMaterial().getBreakQuantity(), preselectedItems.get(j).getMaterial().getTotalQuantity());
                    // With total 50 and packed 20, packing mode keeps totalAvg 50 and shows 20 as
                    // both avg and the row quantity. Other modes show 50 for both.
                    if (isPacking) {
                        preselectedItems.get(j).getMaterial().setTotalAvgQuantity(preselectedItems.get(j).getMaterial().getTotalQuantity());
                        preselectedItems.get(j).getMaterial().setAvgQuantity(preselectedItems.get(j).getMaterial().getPackedQuantity());
                        model.setQuantity(preselectedItems.get(j).getMaterial().getPackedQuantity());
                    } else {
                        preselectedItems.get(j).getMaterial().setAvgQuantity(preselectedItems.get(j).getMaterial().getTotalQuantity());
                        model.setQuantity(preselectedItems.get(j).getMaterial().getTotalQuantity());
                    }
                    model.setRate(preselectedItems.get(j).getMaterial().getRate());
                    expandableItem.addSubItem(model);
                }
            }
            if (expandableItem == null) {
                expandableItem = new MaterialExpandableItem(materialsList.get(i));
                expandableItem.addSubItem(new MaterialModel());
            }
            // i indexes materialsList, and since each material adds exactly one row before any row
            // is expanded, i is also that material's adapter position.
            if (!StringUtils.isEmpty(highlightId) &&
                    highlightId.equalsIgnoreCase(expandableItem.getMaterial().getMaterialId())) {
                highlightIndex = i;
            }
            items.add(expandableItem);
        }

        // The highlight is expanded and marked only when the adapter is first created, and never
        // in selection mode.
        if (materialAdapter == null) {
            displayedItems.addAll(items);
            materialAdapter = new JobSlipAdapter(getActivity(), displayedItems, colorCount,
                    isJobSlip, isMaterialReport, isSettings, 4);
            materialAdapter.setSelectionMode(isSelection);
            materialAdapter.setStockMode(isStock);
            materialAdapter.setBillNoMode(isBillNo);
            materialAdapter.setPurchaseOrderMode(isPurchaseOrder);
            if (highlightIndex != -1 && !isSelection) {
                materialAdapter.expandItem(highlightIndex);
                materialAdapter.setHighlightPosition(highlightIndex);
            }
            mRecyclerView.setAdapter(materialAdapter);
        } else if (isReset) {
            // A reset clears both lists and gives the adapter the new rows, while displayedItems
            // receives its own copy of those rows.
            materialAdapter.getData().clear();
            displayedItems.clear();
            displayedItems.addAll(items);
            materialAdapter.setNewData(items);
        } else {
            // The append path adds the rows and re-points displayedItems at the adapter's list,
            // which load-more then measures.
            materialAdapter.addData((Collection) items);
            displayedItems = (ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity>) materialAdapter.getData();
        }
        replaceWithSelected();
        progress.setVisibility(View.GONE);
        isLoading = false;
        // Every load configures the empty state the same way: a "no material" message with its
        // blank-state image, and the retry button hidden.
        mRecyclerView.setVisibility(displayedItems.size() > 0 ? View.VISIBLE : View.GONE);
        txtError.setText(getString(R.string.no_material_found));
        txtError.setVisibility(displayedItems.size() > 0 ? View.GONE : View.VISIBLE);
        btnRetry.setText(getString(R.string.add_new_material));
        btnRetry.setVisibility(View.GONE);
        lnrError.setVisibility(displayedItems.size() > 0 ? View.GONE : View.VISIBLE);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
        notifyStockActivity(displayedItems.size() > 0);

        // Filter visibility follows the raw database result, not the number of rows displayed.
        if (getActivity() != null && getActivity() instanceof StockActivity) {
            ((StockActivity) getActivity()).animateFilterVisibility(materialsList.size() > 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupFromIntent();
    }

    private void attachImage(MaterialMaster master) {
        // An image is attached only when the material has no purchase-details id and its image
        // name is a non-empty file path containing neither "undefined" nor "default".
        if (StringUtils.isEmpty(master.getPurchaseDetailsId()) && !StringUtils.isEmpty(master.getImageName())
                && !master.getImageName().contains("undefined") && !master.getImageName().contains("default") &&
                FileUtils.isFilePath(master.getImageName())) {
            ArrayList<ImageModel> imageModels = master.getImageList();
            ImageModel model = new ImageModel();
            model.setImageName(master.getImageName());
            model.setMaterialId(master.getMaterialId());
            // Appends to the list returned by the material, so the image is added to the material
            // itself.
            imageModels.add(model);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 17 or 33 reloads. Other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 17 comes from a stock-mode row tap.
                case 17:
                case 33:
                    loadMaterials(searchText, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaved(String description, String imagePath, Object object) {
        if (object != null && object instanceof MaterialMaster) {
            if (filteredItems == null) {
                filteredItems = new ArrayList<>();
            }
            MaterialMaster master = ((MaterialMaster) object);
            master.setCheck(true);
            // A bare image name is turned into a full path inside app folder 10, but only if that
            // file is found.
            if (StringUtils.isEmpty(master.getPurchaseDetailsId()) && !StringUtils.isEmpty(master.getImageName())
                    && !master.getImageName().contains("undefined") && !master.getImageName().contains("default")) {
                String path = AppUtils.getAppFolderPath(getActivity(), 10) + File.separator +
                        master.getImageName();
                if (FileUtils.isFilePath(path)) {
                    master.setImageName(path);
                }
            }
            // The new item is typed as its base class, so a raw cast is needed to add it to
            // filteredItems.
            com.chad.library.adapter.base.entity.AbstractExpandableItem<MaterialModel> expandableItem = new MaterialExpandableItem(master);
            expandableItem.addSubItem(new MaterialModel());
            ((ArrayList) filteredItems).add(expandableItem);

        }
        syncSelectedItems();
        loadMaterials(searchText, true);
        replaceWithSelected();
    }

    @Override
    public void onSave(String breakQuantity, double totalQuantity) {
        if (materialAdapter.getData().get(selectedPosition - 1).getItemType() == 0) {
            ((MaterialExpandableItem) materialAdapter.getData().get(selectedPosition - 1)).getMaterial().
                    setTotalQuantity(totalQuantity);
            ((MaterialExpandableItem) materialAdapter.getData().get(selectedPosition - 1)).getMaterial().
                    setAvgQuantity(totalQuantity);
            ((MaterialExpandableItem) materialAdapter.getData().get(selectedPosition - 1)).getMaterial().
                    setBreakQuantity(breakQuantity);
            ((MaterialExpandableItem) materialAdapter.getData().get(selectedPosition - 1)).getMaterial().
                    setTakaData(formatTakaData(((MaterialExpandableItem) materialAdapter.
                            getData().get(selectedPosition - 1)).getMaterial()));
            materialAdapter.notifyItemChanged(selectedPosition - 1);
        }
        if (materialAdapter.getData().get(selectedPosition).getItemType() == 1) {
            ((MaterialModel) materialAdapter.getData().get(selectedPosition)).setTotal(totalQuantity);
            ((MaterialModel) materialAdapter.getData().get(selectedPosition)).setQuantity(totalQuantity);
            ((MaterialModel) materialAdapter.getData().get(selectedPosition)).setBreakQuantity(breakQuantity);
            materialAdapter.notifyItemChanged(selectedPosition);
            return;
        }
    }

    /**
     * Parses the break quantity as a JSON array of objects with a "meter" number and a "count"
     * integer, and writes each one as value, unit initial and count. With unit "Meter" and
     * [{"meter":12.5,"count":3},{"meter":10,"count":2}] the result is "12.5m(3), 10.0m(2)".
     */
    private String formatTakaData(MaterialMaster master) {
        StringBuilder builder = new StringBuilder();
        String unit = master.getUnitName().toLowerCase().substring(0, 1);
        // An empty break quantity gives an empty string. Malformed JSON prints the stack trace and
        // returns whatever entries were built before the failure.
        if (!StringUtils.isEmpty(master.getBreakQuantity())) {
            try {
                JSONArray quantities = new JSONArray(master.getBreakQuantity());
                for (int i = 0; i < quantities.length(); i++) {
                    JSONObject quantity = quantities.getJSONObject(i);
                    builder.append(BigDecimal.valueOf(quantity.getDouble("meter")).
                            toPlainString() + unit + "" + "(" + quantity.getInt("count") + ")");
                    if (i != quantities.length() - 1) {
                        builder.append(", ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
