/*
 * Lets the user pick colours with quantities for a job slip material or design, then writes the
 * picks to the local database when Done is pressed. loadColors merges the colour master list with
 * the entries the caller passed in, giving header rows (item type 0) that each hold one quantity
 * row (item type 1), and builds a new ColorSelectAdapter over them. Row taps open the taka dialog,
 * the edit and delete dialogs, the unit popup or ColorAdditionDetailsActivity, and their results
 * come back through onSave, onSaved, onScrollStateChanged and onActivityResult. Search typing is
 * debounced through RefreshTask, and both that path and the sync broadcast run syncSelectedItems,
 * loadColors and restoreSelectedItems in that order, so entries made earlier are kept in allItems
 * across list reloads. submitSelection writes the parent rows to the material or design tables
 * according to extraType, then returns the rows that have a quantity, together with the unit name.
 */
package com.fentador.jobslip.create;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.Button;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.jobslip.ColorAdditionDetailsActivity;
import com.fentador.jobslip.ColorSelectAdapter;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorQuantityModel;
import com.fentador.model.ColorsMaster;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.OnDismissListener;
import com.fentador.database.JobslipDesignColorInfoTable;
import com.fentador.database.ColorMasterTable;
import com.fentador.database.JobslipMaterialColorTable;
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable;
import com.fentador.database.JobSlipReceiveReturnMaterialTransactionTable;
import com.fentador.BaseToolbarActivity;
import com.fentador.logging.Logger;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMaterialColorActivity extends BaseToolbarActivity implements OnDismissListener, AddCommonDialogFragment.OnCommonDialogListener,
        AddTakaDialogFragment.TakaSaveListener, OnScrollStateListener {

    RecyclerView mRecyclerView;
    Button btnAdd, btnDone;

    LinearLayout lnr_search;

    SearchBox searchbox;
    ProgressBar progress;
    TextView txtError;



    /**
     * Rows built by the latest loadColors call and handed to the adapter; onSaved appends newly
     * added colours here and deleteColorAt removes deleted ones by index.
     */
    private ArrayList<MultiItemEntity> displayItems;
    private String materialTransId;
    private boolean isSettings;
    /**
     * Start as "Meter" and 1. loadColors replaces them with the unit of a matching existing entry,
     * the unit popup replaces them through onScrollStateChanged, and initViews switches them to
     * "Pcs" and 2 for extraType 2 or 3.
     */
    private String designInfoId, colorId, unitName = "Meter";
    /**
     * clickedPosition is the adapter index that a dialog or details screen was opened for, and the
     * result callbacks read it back later. selectedDesignPosition is -1 when no row should start
     * expanded.
     */
    private int clickedPosition, selectedDesignPosition, unitId = 1, extraType;
    /**
     * searchQuery is compared ignoring case so that repeated text does not trigger a reload. A
     * length above 1 also makes submitSelection send allItems instead of the visible rows.
     */
    private String searchQuery = "", selectedColorId;
    /**
     * Selections remembered across list reloads; syncSelectedItems fills it and
     * restoreSelectedItems copies it back into a newly built list.
     */
    private ArrayList<MultiItemEntity> allItems = new ArrayList<>();
    private ColorSelectAdapter colorSelectAdapter;
    private PopupWindow popupWindow;
    /**
     * isDataChanged or the adapter's textEdited flag makes back navigation ask for confirmation
     * instead of leaving at once.
     */
    private boolean isDataChanged, takaAvailable;
    private RelativeLayout.LayoutParams recyclerLayoutParams, searchLayoutParams, emptyLayoutParams;

    private Dialog progressDialog;
    /**
     * Replaced on every scheduled search, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer searchTimer = new Timer();
    /**
     * Non-null only while registered; onResume checks this to avoid registering twice, and onStop
     * clears it.
     */
    private SyncReceiver syncReceiver;
    RelativeLayout mainRel;
    /**
     * existingItems are the caller's current entries that loadColors merges into the list. The
     * colour records in transactionData are deleted from the material colour table at the end of
     * submitSelection.
     */
    ArrayList<ColorExpandableItem> existingItems, transactionData;
    private AddTakaDialogFragment addTakaDialog;
    private ArrayList<UnitsMaster> units;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initViews and initSearchBox, since both read and change them
        // right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.select_colours));
        setBackIcon(R.drawable.ic_error_outline_black_24dp);
        setRightMenuIcon(R.drawable.ic_refresh_24dp);
        bindErrorViews();
        initViews();
        initSearchBox();
    }

    private void initViews() {
        // The intent extras decide the mode: extraType 1 writes material colours, extraType 2
        // writes design colours with sizes, and 2 or 3 also turns on edit mode and the piece unit.
        materialTransId = getIntent().getStringExtra("extra_material_trans_id");
        designInfoId = getIntent().getStringExtra("extra_design_info_id");
        colorId = getIntent().getStringExtra("extra_color");
        isSettings = getIntent().getBooleanExtra("extra_is_settings", false);
        extraType = getIntent().getIntExtra("extra_type", 0);
        btnAdd.setText(getString(R.string.add_new_color));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnAdd.setVisibility(View.VISIBLE);
        // The add button stays visible only when the colour "can_add" permission is granted.
        if (!AppUtils.hasPermission("color", "can_add")) {
            btnAdd.setVisibility(View.GONE);
        }
        progress.setVisibility(View.GONE);

        // Unchecked casts of serialized lists; a missing existing list becomes empty so the merge
        // loop in loadColors can always iterate it.
        transactionData = (ArrayList<ColorExpandableItem>) getIntent().getSerializableExtra("extra_trns_data");
        existingItems = (ArrayList<ColorExpandableItem>) getIntent().getSerializableExtra("extra_data");
        if (existingItems == null) {
            existingItems = new ArrayList<>();
        }

        btnDone.setVisibility(View.VISIBLE);

        String id = getIntent().getStringExtra("extra_id");
        // Units are loaded before the list is built because the unit popup and
        // onScrollStateChanged index into this list.
        units = JobCardApplication.database.getUnits("");

        // The id extra names a colour whose row starts expanded; later reloads pass an empty id,
        // so nothing is expanded after a search or sync.
        loadColors(id, searchQuery);

        // Design and receive screens count colours in pieces by default
        if (extraType == 2 || extraType == 3) {
            if (colorSelectAdapter != null && colorSelectAdapter.getData() != null) {
                unitName = "Pcs";
                unitId = 2;
                // The switch to pieces happens only when no existing entry carries a quantity
                // above zero. Otherwise the unit that loadColors took from the existing entries
                // stays, so saved quantities keep their unit.
                if (!hasAnyQuantity()) {
                    boolean takaAvailable = JobCardApplication.database.isTakaAvailable(unitName);
                    colorSelectAdapter.setUnit(unitName, unitId, takaAvailable);
                    setUnit(unitName, unitId, takaAvailable);
                    colorSelectAdapter.notifyDataSetChanged();
                }
            }
        }

        if (isSettings) {
            configureTitleBar();
        }

        // A single touch listener handles every row: child-view taps are dispatched by view id,
        // and plain row taps open the details screen for colours that have dress types.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case 2131296540:
                        com.digi.StringUtils.hideKeyboard(SelectMaterialColorActivity.this);
                        // For this view the tapped row is taken to be the quantity row, and
                        // position - 1 its header. onSave later writes the header at
                        // clickedPosition and mirrors the values onto the quantity row at
                        // clickedPosition + 1.
                        clickedPosition = position - 1;
                        if (colorSelectAdapter.getData().get(clickedPosition).getItemType() == 0) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            // A dialog still shown under the same "dialog" tag is removed first,
                            // so only one taka dialog is stacked.
                            Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
                            if (previous != null) {
                                transaction.remove(previous);
                            }
                            transaction.addToBackStack(null);
                            // The dialog is seeded with the header's stored raw taka JSON and unit
                            // name, so it opens with the values entered earlier.
                            addTakaDialog = AddTakaDialogFragment.newInstance(
                                    ((ColorExpandableItem) colorSelectAdapter.getData().get(clickedPosition)).getColor().getTaka(),
                                    ((ColorExpandableItem) colorSelectAdapter.getData().get(clickedPosition)).getColor().getUnitName());
                            addTakaDialog.setSaveListener(SelectMaterialColorActivity.this);
                            addTakaDialog.show(getSupportFragmentManager(), "dialog");
                        }
                        break;
                    case R.id.btn_edit:
                        com.digi.StringUtils.hideKeyboard(SelectMaterialColorActivity.this);
                        // Dialog type 5 is the colour dialog. When it is saved, onSaved gets the
                        // colour id back and renames the matching header row in place.
                        selectedColorId = ((ColorExpandableItem) adapter.getData().get(position)).getColor().getColorId();
                        AppUtils.showAddCommonDialog(SelectMaterialColorActivity.this, 5,
                                ((ColorExpandableItem) adapter.getData().get(position)).getColor().getColorName(),
                                "", "", 0.0, selectedColorId, "",
                                ((ColorExpandableItem) adapter.getData().get(position)).getColor().getIsLocal(), SelectMaterialColorActivity.this);
                        break;
                    case R.id.img_delete:
                        com.digi.StringUtils.hideKeyboard(SelectMaterialColorActivity.this);
                        selectedColorId = ((ColorExpandableItem) adapter.getData().get(position)).getColor().getColorId();
                        // Deletion waits for the user's confirmation in confirmDelete, and
                        // deleteColorAt then uses this same position.
                        confirmDelete(position);
                        break;
                    case R.id.edt_unit:
                        clickedPosition = position;
                        // The data is flagged as changed as soon as the popup opens, so back
                        // navigation asks for confirmation even if no unit is then picked.
                        isDataChanged = true;
                        com.digi.StringUtils.hideKeyboard(SelectMaterialColorActivity.this);
                        popupWindow = AppUtils.showUnitPopup(SelectMaterialColorActivity.this, units, SelectMaterialColorActivity.this);
                        // The popup is shown just under the unit field, moved up by 20 pixels.
                        popupWindow.showAsDropDown(view, 0, -20);
                        break;
                    case R.id.txt_more:
                        // As with the taka dialog, the header is at position - 1 and the tapped
                        // quantity row at position; both go to the details screen.
                        clickedPosition = position - 1;
                        com.digi.StringUtils.hideKeyboard(SelectMaterialColorActivity.this);

                        if (colorSelectAdapter.getData().get(clickedPosition).getItemType() == 0) {
                            ColorExpandableItem colorAdditionItem = (ColorExpandableItem) colorSelectAdapter.getData().get(clickedPosition);
                            Intent intent = new Intent(SelectMaterialColorActivity.this, ColorAdditionDetailsActivity.class);
                            intent.putExtra("extra_data", colorAdditionItem);
                            intent.putExtra("extra_list", (ColorQuantityModel) colorSelectAdapter.getData().get(position));
                            intent.putExtra("extra_color", colorAdditionItem.getColor().getColorId());
                            intent.putExtra("extra_list_data", colorAdditionItem.getDressTypeList());
                            // Request code 35 comes back through onActivityResult, which swaps the
                            // returned colour into the list.
                            startActivityForResult(intent, 35);
                            // The header is collapsed right away, and onActivityResult later
                            // rebuilds its quantity row from the returned data.
                            colorSelectAdapter.resetExpansion(clickedPosition);
                        }

                        break;

                    case R.id.txt_clear:
                        // Clear resets both the current and the old quantity on the header above
                        // and on the tapped quantity row, so neither keeps a value to restore.
                        clickedPosition = position;
                        com.digi.StringUtils.hideKeyboard(SelectMaterialColorActivity.this);
                        if (colorSelectAdapter.getData().get(clickedPosition - 1).getItemType() == 0) {
                            ColorExpandableItem colorSnippet = (ColorExpandableItem) colorSelectAdapter.getData().get(clickedPosition - 1);
                            colorSnippet.getColor().setColorQuantity(0);
                            colorSnippet.getColor().setOldColorQuantity(0);
                            colorSelectAdapter.notifyItemChanged(clickedPosition - 1);

                        }
                        if (colorSelectAdapter.getData().get(clickedPosition).getItemType() == 1) {
                            ColorQuantityModel item = (ColorQuantityModel) colorSelectAdapter.getData().get(clickedPosition);
                            item.setColorQuantity(0);
                            item.setOldColorQuantity(0);
                            colorSelectAdapter.notifyItemChanged(clickedPosition);
                        }
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // A plain tap on a header opens the details screen only when that colour has dress
                // types. An empty ColorQuantityModel is sent because no quantity row was tapped.
                if (colorSelectAdapter.getData().get(position).getItemType() == 0) {
                    ColorExpandableItem colorAdditionItem = (ColorExpandableItem) colorSelectAdapter.getData().get(position);
                    if (colorAdditionItem.getDressTypeList().size() > 0) {
                        clickedPosition = position;
                        com.digi.StringUtils.hideKeyboard(SelectMaterialColorActivity.this);
                        if (colorSelectAdapter.getData().get(clickedPosition).getItemType() == 0) {
                            Intent intent = new Intent(SelectMaterialColorActivity.this, ColorAdditionDetailsActivity.class);
                            intent.putExtra("extra_data", colorAdditionItem);
                            intent.putExtra("extra_list", new ColorQuantityModel());
                            intent.putExtra("extra_color", colorAdditionItem.getColor().getColorId());
                            intent.putExtra("extra_list_data", colorAdditionItem.getDressTypeList());
                            startActivityForResult(intent, 35);
                        }
                    }
                }
            }
        });

        // The empty-state texts are set once here. The retry button leads to onRetryClick, which
        // opens the add-colour dialog.
        txtError.setText(getString(R.string.no_color_found));
        errorMessageText.setText(getString(R.string.no_color_mesg));
        retryButton.setText(getString(R.string.add_new_color));
    }

    private void scheduleSearch(String query) {
        // Debounces searches: each call cancels the pending task and schedules a new one 200 ms
        // ahead. Typing "re" and then "red" within 200 ms therefore loads the list once, for
        // "red". showLoading hides the list until RefreshRunnable's loadColors shows it again.
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        searchTimer.schedule(new RefreshTask(this, query), 200L);
    }

    /**
     * True as soon as any existing entry has a quantity above zero; a null or empty list gives
     * false.
     */
    private boolean hasAnyQuantity() {
        if (existingItems != null) {
            for (int i = 0; i < existingItems.size(); i++) {
                if (existingItems.get(i).getColor().getColorQuantity() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * In settings mode the screen only manages colours, so Done is hidden and no row is marked for
     * expansion.
     */
    private void configureTitleBar() {
        setTitleText(getString(R.string.colors));
        setBackIcon(R.drawable.ic_arrow_back_black_24dp);

        btnDone.setVisibility(View.GONE);

        selectedDesignPosition = -1;

    }

    /**
     * Turns the taka JSON array into display text of the form meter value, unit letter and count
     * in brackets, separated by ", ". For unit "Meter" and
     * [{"meter":12.5,"count":3},{"meter":10,"count":2}] it gives "12.5m(3), 10.0m(2)". An empty
     * input gives "", and a parse error returns whatever was built before the failure.
     */
    private String formatTakaData(String takaData) {
        StringBuilder str = new StringBuilder();

        // Only the first letter of the current unit name, in lower case, is used: "Meter" gives
        // "m" and "Pcs" gives "p".
        String shortUnit = unitName.toLowerCase().substring(0, 1);

        if (!com.digi.StringUtils.isEmpty(takaData)) {
            try {
                JSONArray array = new JSONArray(takaData);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // BigDecimal.toPlainString keeps large or small meter values out of exponent
                    // notation.
                    String meters = BigDecimal.valueOf(object.getDouble("meter")).toPlainString();
                    str.append(meters).append(shortUnit).append("(").append(object.getInt("count")).append(")");
                    if (i != array.length() - 1) {
                        str.append(", ");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return str.toString();
    }

    private void initSearchBox() {
        // The same LayoutParams objects are kept and changed later when the search box opens,
        // closes or is dismissed, then applied back to their views.
        emptyLayoutParams = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        recyclerLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        searchLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();
        searchbox.setSearchHistory(JobCardApplication.getInstance().database.getSearchHistory());
        searchbox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
                lnr_search.setPadding(getPopupPaddingPx(), getPopupPaddingPx(), getPopupPaddingPx(), getPopupPaddingPx());
                lnr_search.setBackgroundColor(ContextCompat.getColor(SelectMaterialColorActivity.this, R.color.colorPrimary));
                // The layout change is posted 50 ms later. The list then moves below the search
                // bar with 48 dp of bottom padding, and the empty view gets a 64 dp top margin to
                // clear the opened bar.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSearchBar(View.VISIBLE);
                        recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.lnr_search);
                        recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        mRecyclerView.setLayoutParams(recyclerLayoutParams);
                        mRecyclerView.setPadding(0, 0, 0, (int) com.digi.StringUtils.dpToPx(SelectMaterialColorActivity.this, 48));
                        searchLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                        lnr_search.setLayoutParams(searchLayoutParams);
                        emptyLayoutParams.topMargin = (int) com.digi.StringUtils.dpToPx(SelectMaterialColorActivity.this, 64);
                        errorLayout.setLayoutParams(emptyLayoutParams);
                    }
                }, 50);
            }

            @Override
            public void onSearchTermChanged(String text) {
                searchbox.setSearchBySpeechVisibility(text);
                // Text equal to the current query, ignoring case, returns early, so no reload is
                // scheduled for it.
                if (searchQuery.equalsIgnoreCase(text)) return;
                searchQuery = text;
                // One-character text reloads the full list: typing "r" lists every colour, while
                // "re" filters by "re". searchQuery still stores "r", so submitSelection then
                // sends the visible rows.
                if (text.length() > 1) {
                    scheduleSearch(text);
                } else {
                    scheduleSearch("");
                }
            }

            @Override
            public void onSearch(String text) {
                SearchResult result = new SearchResult(text);
                // The entry is saved to stored search history only when addSearchResult returns
                // true.
                boolean isDuplicateValue = searchbox.addSearchResult(result);
                if (isDuplicateValue) {
                    JobCardApplication.database.saveSearchHistory(text);
                }
            }

            @Override
            public void onResultClick(SearchResult result) {
                // A history entry reloads the list only when its title differs from the current
                // query, ignoring case. searchQuery itself is not updated here.
                if (!searchQuery.equalsIgnoreCase(result.getTitle())) {
                    scheduleSearch(result.getTitle());
                }
            }

            @Override
            public void onSearchClosed() {
                animateSearchBar(View.GONE);
                searchbox.setSearchBySpeechVisibility("");
                // Closing the search restores the 48 dp empty-view margin and removes the padding
                // and background added when it opened.
                emptyLayoutParams.topMargin = (int) com.digi.StringUtils.dpToPx(SelectMaterialColorActivity.this, 48);
                errorLayout.setLayoutParams(emptyLayoutParams);
                lnr_search.setPadding(0, 0, 0, 0);
                lnr_search.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSpeechClick() {
                // Speech results come back under request code 100. If no activity can handle the
                // recognition intent, the exception is caught and nothing happens.
                Intent speechSearchIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                try {
                    startActivityForResult(speechSearchIntent, 100);
                } catch (ActivityNotFoundException exception) {

                }
            }
        });
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        com.digi.StringUtils.hideKeyboard(this);
        // An open search box is closed first, so back only leaves the screen from the plain list.
        if (searchbox.isOpen) {
            searchbox.closeSearch();
        } else {
            // The screen is left without a prompt only when nothing was flagged as changed and the
            // adapter reports no edited text; otherwise confirmLeave asks first.
            if (!isDataChanged && (colorSelectAdapter == null || !colorSelectAdapter.textEdited)) {
                super.onBackPressed();
            } else {
                confirmLeave(false, getString(R.string.select_colours));
            }

        }
    }

    /**
     * Rebuilds the whole list from the colour master rows that match query, merging in the
     * caller's existing entries, and always builds a new adapter. If id is not empty, the row with
     * that colour id is expanded. Callers that must keep entries made since the last load wrap
     * this call in syncSelectedItems and restoreSelectedItems.
     */
    final void loadColors(String id, String query) {
        selectedDesignPosition = -1;
        displayItems = new ArrayList<>();
        progress.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        ArrayList<ColorsMaster> colorsMasters = JobCardApplication.database.getColors(query);
        for (int i = 0; i < colorsMasters.size(); i++) {
            boolean canAddItem = true;
            ColorExpandableItem item = null;
            // For each master colour, the existing entries are scanned until the first one that
            // either replaces the new row or hides it.
            for (int j = 0; j < existingItems.size(); j++) {
                // An existing entry is reused when it is not a primary colour, has the same colour
                // id ignoring case, and is either a parent row or has dress types.
                if (!existingItems.get(j).getColor().isPrimaryColor() && existingItems.get(j).getColor().getColorId().equalsIgnoreCase(colorsMasters.get(i).getColorId()) &&
                        (existingItems.get(j).getColor().isParent() || (existingItems.get(j).getDressTypeList().size() > 0))) {

                    item = existingItems.get(j);
                    // The reused entry's old quantity row is dropped and, unless it has a dress
                    // type detail id, replaced by a fresh one built from its colour. That way the
                    // quantity, unit and taka shown match the entry.
                    if (item.hasSubItem()) {
                        item.removeSubItem(0);
                    }

                    if (com.digi.StringUtils.isEmpty(existingItems.get(j).getColor().getDresstypeDetailId())) {
                        ColorQuantityModel childItem = new ColorQuantityModel();
                        childItem.setColorQuantity(existingItems.get(j).getColor().getColorQuantity());
                        childItem.setOldColorQuantity(existingItems.get(j).getColor().getColorQuantity());
                        childItem.setUnit(existingItems.get(j).getColor().getUnitName());
                        childItem.setUnitID(existingItems.get(j).getColor().getUnitId());
                        childItem.setTaka(existingItems.get(j).getColor().getTaka());
                        childItem.setTakaData(existingItems.get(j).getColor().getTakaData());
                        item.addSubItem(childItem);
                    }

                    // The screen unit follows the matched entry. When several colours match, the
                    // last one matched in master order decides the unit for all rows.
                    unitId = existingItems.get(j).getColor().getUnitId();
                    unitName = existingItems.get(j).getColor().getUnitName();
                    takaAvailable = JobCardApplication.database.isTakaAvailable(unitName);
                    break;
                } else if (existingItems.get(j).getColor().isPrimaryColor() && existingItems.get(j).getColor().getColorId().equalsIgnoreCase("701") &&
                        existingItems.get(j).getColor().getColorId().equalsIgnoreCase(colorsMasters.get(i).getColorId())) {
                    canAddItem = false;
                    break;
                }
            }
            // Colours with no matching existing entry get a new header with an empty quantity row.
            if (item == null) {
                item = new ColorExpandableItem(colorsMasters.get(i));
                item.addSubItem(new ColorQuantityModel());
            }

            if (!com.digi.StringUtils.isEmpty(id)) {
                if (canAddItem && id.equalsIgnoreCase(item.getColor().getColorId())) {
                    // The index is taken before the add, so it is the position this row gets in
                    // displayItems.
                    selectedDesignPosition = displayItems.size();
                }
            }

            if (canAddItem) {
                displayItems.add(item);
            }
        }

        // A new adapter is built on every load, so setDoneButton, setEditMode and the unit must be
        // applied to it again here.
        colorSelectAdapter = new ColorSelectAdapter(SelectMaterialColorActivity.this, displayItems, isSettings, 0);

        if (selectedDesignPosition != -1) {
            colorSelectAdapter.expand(selectedDesignPosition);
            colorSelectAdapter.setExpandedPosition(selectedDesignPosition);
        }
        colorSelectAdapter.setDoneButton(btnDone);
        colorSelectAdapter.setEditMode(extraType == 2 || extraType == 3);
        // The adapter's unit and every row's unit are set from the unit fields, overwriting any
        // per-row units carried over from existing entries.
        colorSelectAdapter.setUnit(unitName, unitId, takaAvailable);
        setUnit(unitName, unitId, takaAvailable);
        mRecyclerView.setAdapter(colorSelectAdapter);

        // The empty view shows only when neither the query nor the merge left any row.
        errorLayout.setVisibility(displayItems.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(int position) {
        // position is used as an index into units. The chosen unit becomes the screen unit and is
        // written into every row, then the popup is closed.
        unitId = units.get(position).getUnitId();
        unitName = units.get(position).getUnitName();
        setUnit(units.get(position).getUnitName(), units.get(position).getUnitId(), units.get(position).isTakaActive());
        colorSelectAdapter.notifyDataSetChanged();
        dismissPopup();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration is skipped while a receiver is already registered; onStop clears the field,
        // so the next onResume registers again.
        if (syncReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentador.SYNC_INTENT");
        syncReceiver = new SyncReceiver();
        registerReceiver(syncReceiver, intentFilter);
    }


    /*
     * On Retry, Button Click
     * */
    public void onRetryClick(View view) {
        onAddClick();
    }


    @Override
    public void onRightMenuClick(View view) {
        // Refresh drops any pending search first, so a debounced reload cannot run in the middle
        // of the data pull.
        super.onRightMenuClick(view);
        com.digi.StringUtils.hideKeyboard(this);
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        // While the progress dialog is showing, a second tap only logs. Otherwise the pull starts,
        // and SyncReceiver hides the dialog when the sync broadcast arrives.
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.log("close");
        } else {
            showLoading();
            showProgress(true);
            AppUtils.startPullData(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending searches are cancelled and the receiver is unregistered. An unregister failure
        // is caught and printed, so onStop always completes.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        try {
            if (syncReceiver != null) {
                unregisterReceiver(syncReceiver);
                syncReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        // Shows only the spinner; loadColors and SyncReceiver make the list visible again.
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    private void deleteColorAt(int position) {
        // The record is deleted by colour id and local flag, and the row is removed from
        // displayItems only when the delete call returns a count above zero. Otherwise an error
        // snackbar is shown and the list stays as it was.
        if (JobCardApplication.database.deleteRecord(ColorMasterTable.tableName, ColorMasterTable.primaryKey, ((ColorExpandableItem) displayItems.get(position)).getColor().getColorId(),
                ((ColorExpandableItem) displayItems.get(position)).getColor().getIsLocal()) > 0) {
            btnAdd.setText(getString(R.string.add_new_color));
            displayItems.remove(position);
            colorSelectAdapter.notifyDataSetChanged();
            errorLayout.setVisibility(displayItems.size() > 0 ? View.GONE : View.VISIBLE);
            AppUtils.showSnackbar(this, mainRel, getString(R.string.success_delete), "", 2, null, false);
        } else {
            AppUtils.showSnackbar(this, mainRel, getString(R.string.error), "", 1, null, false);
        }
    }

    public void confirmDelete(int position) {

        // Only the positive button deletes; the negative button just closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        deleteColorAt(position);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showAlertDialog(SelectMaterialColorActivity.this, SelectMaterialColorActivity.this.getString(R.string.delete),
                SelectMaterialColorActivity.this.getString(R.string.delete_color),
                SelectMaterialColorActivity.this.getString(R.string.yes),
                SelectMaterialColorActivity.this.getString(R.string.no),
                dialogClickListener, true, true);

    }

    @Override
    public void onDismiss() {
        // Only when the search box is open, the list is moved back below the search bar with 48 dp
        // padding at top and bottom, and the bar is collapsed.
        if (searchbox.isOpen) {
            recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.lnr_search);
            recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mRecyclerView.setLayoutParams(recyclerLayoutParams);
            mRecyclerView.setPadding(0, (int) com.digi.StringUtils.dpToPx(this, 48), 0,
                    (int) com.digi.StringUtils.dpToPx(this, 48));
            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.recycler_view);
            lnr_search.setLayoutParams(searchLayoutParams);
            searchbox.collapseSearch();
        }
    }

    public class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.fentador.SYNC_INTENT")) {
                    syncSelectedItems();
                    loadColors("", searchQuery);
                    restoreSelectedItems();
                }
            }
            showProgress(false);
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    // Puts the remembered selections back into the freshly loaded list
    final void restoreSelectedItems() {
        // Each header in the new list whose colour id matches a remembered entry in allItems,
        // ignoring case, is replaced by that remembered object. So quantities, taka and dress
        // types entered before the reload reappear. Rows with no match keep their freshly loaded
        // state.
        if (colorSelectAdapter == null) return;
        if (colorSelectAdapter.getData().size() > 0) {
            for (int i = 0; colorSelectAdapter.getData().size() > i; i++) {
                if (colorSelectAdapter.getData().get(i).getItemType() == 0) {
                    ColorExpandableItem item = (ColorExpandableItem) colorSelectAdapter.getData().get(i);
                    for (int j = 0; j < allItems.size(); j++) {
                        if (allItems.get(j).getItemType() == 0 && ((ColorExpandableItem) allItems.get(j)).getColor().getColorId().equalsIgnoreCase(item.getColor().getColorId())) {
                            colorSelectAdapter.getData().set(i, allItems.get(j));
                            break;
                        }
                    }
                }
            }
        }
        colorSelectAdapter.notifyDataSetChanged();
    }

    public void showProgress(boolean show) {
        try {
            if (show) {
                // Errors while showing or dismissing the dialog are caught and printed, so callers
                // never fail here.
                progressDialog = com.digi.StringUtils.showProgressDialog(this, false);
            } else {
                com.digi.StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so clickedPosition and the list stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 35:
                    // Request 35 is handled only when clickedPosition still points at a header.
                    // The returned colour then replaces every header with the same id, ignoring
                    // case.
                    if (colorSelectAdapter.getData().get(clickedPosition).getItemType() == 0) {
                        ColorExpandableItem item = (ColorExpandableItem) data.getSerializableExtra("extra_data");
                        isDataChanged = true;
                        for (int i = 0; colorSelectAdapter.getData().size() > i; i++) {
                            if (colorSelectAdapter.getData().get(i).getItemType() == 0 && item.getColor().getColorId().equalsIgnoreCase(((ColorExpandableItem) colorSelectAdapter.getData().get(i)).getColor().getColorId())) {
                                if (item.hasSubItem()) {
                                    item.removeSubItem(0);
                                }
                                // The returned item's quantity row is rebuilt from its colour
                                // fields, so the row shows the totals the details screen computed.
                                ColorQuantityModel childItem = new ColorQuantityModel();
                                childItem.setColorQuantity(item.getColor().getColorQuantity());
                                childItem.setUnit(item.getColor().getUnitName());
                                childItem.setUnitID(item.getColor().getUnitId());
                                childItem.setTaka(item.getColor().getTaka());
                                childItem.setTakaData(item.getColor().getTakaData());
                                item.addSubItem(childItem);
                                colorSelectAdapter.getData().set(i, item);
                                colorSelectAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    break;
                case 100:
                    // The first recognised phrase fills the search field, and the cursor is placed
                    // at its end.
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (searchbox != null) {
                        searchbox.searchEdit.setText(matches.get(0));
                        searchbox.searchEdit.setSelection(Objects.requireNonNull(searchbox.searchEdit.getText()).toString().length());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void animateSearchBar(final int visibility) {
        // The toolbar is animated over 400 ms, to the action bar height when made visible and to
        // zero otherwise.
        AppUtils.animateViewHeight(toolbar, 400, visibility == View.VISIBLE ?
                AppUtils.getActionBarHeight(SelectMaterialColorActivity.this) : 0, this);
    }

    public void onAddClick() {
        // The search text prefills the new-colour name only when its trimmed length exceeds 2:
        // "red" is prefilled, "re" is not. The new colour is flagged as local (1).
        AppUtils.showAddCommonDialog(this, 5,
                searchQuery.trim().length() > 2 ? searchQuery : "",
                "", "", 0.0, "", "", 1, this);
    }

    public void onContinueClick() {
        // Done is disabled for 800 ms around the submit, so a quick second tap cannot start
        // submitSelection twice.
        btnDone.setEnabled(false);
        com.digi.StringUtils.hideKeyboard(this);
        submitSelection();
        btnDone.postDelayed(() -> btnDone.setEnabled(true), 800);
    }

    // Remembers the current selections so they survive a new search
    final void syncSelectedItems() {
        // Copies the current headers into allItems, matching by colour id ignoring case. A match
        // is replaced by the current object, and is then dropped if its quantity is 0 and it has
        // no job slip colour id. A header not yet remembered is added only if it has a quantity
        // above 0, or is a non-parent with dress types.
        if (colorSelectAdapter == null) return;
        ArrayList<MultiItemEntity> newItems = (ArrayList<MultiItemEntity>) colorSelectAdapter.getData();
        if (newItems.size() > 0) {
            for (int i = 0; i < newItems.size(); i++) {
                if (newItems.get(i).getItemType() == 0) {
                    ColorExpandableItem item = (ColorExpandableItem) newItems.get(i);
                    boolean alreadyAdded = false;
                    for (int j = 0; j < allItems.size(); j++) {
                        if (allItems.get(j).getItemType() == 0 && ((ColorExpandableItem) allItems.get(j)).getColor().getColorId().equalsIgnoreCase(item.getColor().getColorId())) {
                            allItems.set(j, newItems.get(i));
                            alreadyAdded = true;
                            if (((ColorExpandableItem) allItems.get(j)).getColor().getColorQuantity() == 0 && com.digi.StringUtils.isEmpty(((ColorExpandableItem) allItems.get(j)).getColor().getJobSlipColorId())) {
                                allItems.remove(j);
                            }
                            break;
                        }
                    }
                    if (!alreadyAdded && (item.getColor().getColorQuantity() > 0 ||
                            (!item.getColor().isParent() && item.getDressTypeList().size() > 0))) {
                        allItems.add(newItems.get(i));
                    }

                }
            }
        }
    }

    /**
     * Validates nothing and writes as it goes: each qualifying row is inserted at once. So an
     * error snackbar with an early return leaves earlier rows saved and the screen open.
     */
    private void submitSelection() {
        ArrayList<MultiItemEntity> allTransData = new ArrayList<>();
        ArrayList<ColorExpandableItem> data = new ArrayList<>();


        // Syncing first makes allItems include the edits on screen before it may be used as the
        // source.
        syncSelectedItems();
        // A query longer than one character leaves only part of the list on screen, so the
        // remembered rows from allItems are submitted instead.
        if (searchQuery.length() > 1) {
            allTransData.addAll(allItems);
        } else {
            if (colorSelectAdapter != null && colorSelectAdapter.getData().size() > 0) {
                allTransData.addAll(colorSelectAdapter.getData());
            }
        }
        for (int i = 0; i < allTransData.size(); i++) {
            if (allTransData.get(i) instanceof ColorExpandableItem) {
                ColorExpandableItem item = (ColorExpandableItem) allTransData.get(i);
                // Rows never saved (no colour trans id) with no positive quantity are skipped, so
                // untouched colours write nothing.
                if (com.digi.StringUtils.isEmpty(item.getColor().getColorTransId()) && item.getColor().getColorQuantity() <= 0) {
                    continue;
                }
                // Only parent rows are written. Non-parent rows with dress types are still kept in
                // allItems, but nothing is written for them here.
                if ((item.getColor().isParent())) {
                    item.getColor().setMaterialTransId(materialTransId);
                    // A row saved before whose quantity is now 0 gets record status 0, which also
                    // triggers the deletion of its receive/return transactions after a successful
                    // insert.
                    if (!com.digi.StringUtils.isEmpty(item.getColor().getColorTransId()) && item.getColor().getColorQuantity() == 0) {
                        item.getColor().setRecordStatus(0);
                    }
                    // A new row gets a generated trans id, creation stamps, reference id 0 and
                    // record status 1. An existing row that is not local gets reference id 1.
                    if (com.digi.StringUtils.isEmpty(item.getColor().getColorTransId())) {
                        item.getColor().setColorTransId(AppUtils.generateId(this));

                        item.getColor().setCreatedDateTime(AppUtils.getCurrentDateTime());
                        item.getColor().setCreatedBy(AppUtils.getUserId());
                        item.getColor().setReferenceId(0);
                        item.getColor().setRecordStatus(1);
                    } else if (item.getColor().getIsLocal() == 0) {
                        item.getColor().setReferenceId(1);
                    }

                    // For design colours the trans id also becomes the design colour id and the
                    // design info id is attached, which ties the sizes saved below to this colour.
                    if (extraType == 2) {
                        item.getColor().setJobslipDesColorID(item.getColor().getColorTransId());
                        item.getColor().setJobslipDesInfoID(designInfoId);
                    }

                    item.getColor().setIsLocal(1);

                    item.getColor().setModifiedDateTime(AppUtils.getCurrentDateTime());
                    item.getColor().setModifiedBy(AppUtils.getUserId());

                    // Only rows with a positive quantity are returned to the caller; rows set to 0
                    // are still written so their status change is stored.
                    if (item.getColor().getColorQuantity() > 0) {
                        data.add(item);
                    }
                    switch (extraType) {
                        case 1:

                            // extraType 1 writes to the material colour table. A result of 0 or
                            // less shows an error and aborts the rest of the submit.
                            long response = JobCardApplication.database.insertRecord(JobslipMaterialColorTable.tableName, item.getColor().getMaterialColorContentValues(), JobslipMaterialColorTable.primaryKeyColumn);
                            if (response > 0) {
                                if (item.getColor().getRecordStatus() == 0 &&
                                        !com.digi.StringUtils.isEmpty(item.getColor().getColorTransId())) {
                                    JobCardApplication.database.deleteRecord(JobSlipReceiveReturnMaterialTransactionTable.tableName,
                                            JobSlipReceiveReturnMaterialTransactionTable.jobSlipMatColorKey,
                                            item.getColor().getColorTransId(),
                                            0);
                                }
                            } else {
                                AppUtils.showSnackbar(this, mainRel, getString(R.string.error), "", 1, null, false);
                                return;
                            }
                            break;
                        case 2:
                            // extraType 2 writes the design colour and then spreads its quantity
                            // over the sizes.
                            long responseD = JobCardApplication.database.insertRecord(JobslipDesignColorInfoTable.tableName, item.getColor().getDesignColorContentValues(), JobslipDesignColorInfoTable.primaryKey);
                            if (responseD > 0) {
                                // The design's size ratio list and this colour's size rows are
                                // both needed; with no design sizes, no size rows are saved.
                                ArrayList<SizeModel> mainSizes = JobCardApplication.database.getSizeRatioList(designInfoId);
                                if (mainSizes.size() > 0) {

                                    String JobDesID = "";
                                    // The design colour id was set to the trans id above, so both
                                    // branches give the same key in this path.
                                    if (com.digi.StringUtils.isEmpty(item.getColor().getJobslipDesColorID())) {
                                        JobDesID = item.getColor().getColorTransId();
                                    } else {
                                        JobDesID = item.getColor().getJobslipDesColorID();
                                    }
                                    Logger.log("ColorPK " + JobDesID);
                                    ArrayList<SizeModel> colorSize = JobCardApplication.database.getSizeList("", "", JobDesID, "");

                                    double totalQty = item.getColor().getColorQuantity();
                                    Logger.log("ColorPK212 " + item.getColor().getColorQuantity());

                                    double totalRatioQty = 0;
                                    if (colorSize.size() > 0) {

                                        // The ratio total sums the design ratios of only those
                                        // sizes this colour has. Ratios S=1, M=2, L=2 with colour
                                        // sizes S and M give 3.
                                        for (int m = 0; m < mainSizes.size(); m++) {
                                            for (int ms = 0; ms < colorSize.size(); ms++) {
                                                if (mainSizes.get(m).getSizeId().equals(colorSize.get(ms).getSizeId())) {
                                                    Logger.log("ColorPK1 " + colorSize.get(ms).getSizeName());
                                                    Logger.log("ColorPK2 " + colorSize.get(ms).getSizeId());
                                                    Logger.log("ColorPK3 " + colorSize.get(ms).getQuantity());
                                                    totalRatioQty += mainSizes.get(m).getQuantity();
                                                }
                                            }
                                        }

                                        // Spread the colour quantity over the sizes by the design's size ratios
                                        if (totalRatioQty > 0) {
                                            Logger.log("TOTALRATIOQTY" + totalRatioQty);

                                            // Quantity per ratio unit: a colour quantity of 100
                                            // with ratios S=1, M=2, L=2 gives 100 / 5 = 20, so S
                                            // gets 20, M 40 and L 40.
                                            double ratePerRatio = totalQty / totalRatioQty;


                                            for (int m = 0; m < colorSize.size(); m++) {
                                                for (int ms = 0; ms < mainSizes.size(); ms++) {
                                                    if (colorSize.get(m).getSizeId().equals(mainSizes.get(ms).getSizeId())) {
                                                        // Each size is rounded on its own, so the sizes need
                                                        // not add up to the total: 10 over three equal
                                                        // ratios gives 3, 3 and 3.
                                                        colorSize.get(m).setQuantity(Math.round(mainSizes.get(ms).getQuantity() * ratePerRatio));
                                                        Logger.log("Position ratePerRatio3  -- >>  " + ratePerRatio);
                                                    }
                                                }

                                            }
                                        }
                                        // The size rows are saved even when the ratio total is 0,
                                        // in which case they keep their loaded quantities; a
                                        // result of 0 or less aborts the submit with an error.
                                        if (com.fentador.jobslip.preview.JobSlipPreviewKt.saveSizes(JobDesID, colorSize, this) <= 0) {
                                            AppUtils.showSnackbar(this, mainRel, getString(R.string.error), "", 1, null, false);

                                            return;
                                        }
                                    }
                                }


                                // Removed design colours (status 0) also lose their receive/return
                                // design transactions.
                                if (item.getColor().getRecordStatus() == 0 &&
                                        !com.digi.StringUtils.isEmpty(item.getColor().getJobslipDesColorID())) {
                                    JobCardApplication.database.deleteRecord(JobSlipReceiveReturnDesignTransactionTable.tableName, JobSlipReceiveReturnDesignTransactionTable.jobslipDesColorKey, item.getColor().getJobslipDesColorID(), 0);
                                }

                            } else {
                                AppUtils.showSnackbar(this, mainRel, getString(R.string.error), "", 1, null, false);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // After the loop, every colour record in transactionData is deleted from the material
        // colour table by trans id and local flag.
        if (transactionData != null) {
            if (transactionData.size() > 0) {
                for (int j = 0; j < transactionData.size(); j++) {
                    if (transactionData.get(j) != null && transactionData.get(j) instanceof ColorExpandableItem) {
                        ColorExpandableItem item = (ColorExpandableItem) transactionData.get(j);
                        JobCardApplication.database.deleteRecord(JobslipMaterialColorTable.tableName, JobslipMaterialColorTable.primaryKeyColumn, item.getColor().getColorTransId(), item.getColor().getIsLocal());
                    }
                }
            }
        }
        Intent intent = new Intent();
        // The caller gets the rows with a positive quantity under "extra_data" and the current
        // unit name under "extra_title".
        intent.putExtra("extra_data", data);
        intent.putExtra("extra_title", unitName);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setUnit(String unitName, int unitId, boolean takaAvailable) {
        // Writes the unit and taka flag into every header colour and every quantity row of the
        // current adapter data. The adapter must already exist.
        for (int i = 0; i < colorSelectAdapter.getData().size(); i++) {
            if (colorSelectAdapter.getData().get(i).getItemType() == 0) {
                ColorExpandableItem item = (ColorExpandableItem) colorSelectAdapter.getData().get(i);
                item.getColor().setUnitName(unitName);
                item.getColor().setUnitId(unitId);
                item.getColor().setTakaAvailable(takaAvailable);

            }
            if (colorSelectAdapter.getData().get(i).getItemType() == 1) {
                ColorQuantityModel item = (ColorQuantityModel) colorSelectAdapter.getData().get(i);
                item.setUnit(unitName);
                item.setUnitID(unitId);
                item.setTakaAvailable(takaAvailable);
                // The adapter's own unit is also set each time a quantity row is met, so it ends
                // up with the same unit as the rows.
                colorSelectAdapter.setUnit(unitName, unitId, takaAvailable);
            }

        }
    }

    private int getPopupPaddingPx() {
        return (int) com.digi.StringUtils.dpToPx(this, 8);
    }

    /**
     * With an id, the colour was edited: the header with that id, ignoring case, gets the returned
     * name. Without an id, the returned object is taken to be a new ColorsMaster and becomes a new
     * header at the end of the list.
     */
    @Override
    public void onSaved(String message, String id, Object object) {
        if (!com.digi.StringUtils.isEmpty(id)) {
            for (int i = 0; colorSelectAdapter.getData().size() > i; i++) {
                if (colorSelectAdapter.getData().get(i).getItemType() == 0 && id.equalsIgnoreCase(((ColorExpandableItem) colorSelectAdapter.getData().get(i)).getColor().getColorId())) {
                    ((ColorExpandableItem) colorSelectAdapter.getData().get(i)).getColor().setColorName(message);
                    colorSelectAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else {
            ColorExpandableItem item = new ColorExpandableItem(((ColorsMaster) object));
            item.addSubItem(new ColorQuantityModel());
            // A new colour takes the current screen unit, so it matches the units setUnit gave the
            // other rows.
            item.getColor().setUnitId(unitId);
            item.getColor().setUnitName(unitName);
            displayItems.add(item);
            colorSelectAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(displayItems.size() - 1);
        }

        // The list shows when at least one row exists, and the empty view only when none does.
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(displayItems.size() > 0 ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(displayItems.size() > 0 ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onSave(String takaData, double totalQuantity) {
        // Stores the taka dialog result. The raw JSON, the formatted text and the total go into
        // the header at clickedPosition, which is also marked as a parent so submitSelection
        // writes it. The same values go into the quantity row at clickedPosition + 1.
        if (colorSelectAdapter == null) return;
        String formattedData = formatTakaData(takaData);
        // Both updates check bounds and item type, so a list that changed while the dialog was
        // open is left untouched.
        if (clickedPosition < colorSelectAdapter.getData().size() && colorSelectAdapter.getData().get(clickedPosition).getItemType() == 0) {
            ColorExpandableItem item = (ColorExpandableItem) this.colorSelectAdapter.getData().get(clickedPosition);
            item.getColor().setTaka(takaData);
            item.getColor().setTakaData(formattedData);
            item.getColor().setColorQuantity(totalQuantity);
            item.getColor().setParent(true);

            colorSelectAdapter.notifyItemChanged(clickedPosition);

        }

        if (clickedPosition + 1 < colorSelectAdapter.getData().size() && colorSelectAdapter.getData().get(clickedPosition + 1).getItemType() == 1) {
            ColorQuantityModel item = (ColorQuantityModel) this.colorSelectAdapter.getData().get(clickedPosition + 1);


            item.setTaka(takaData);
            item.setTakaData(formattedData);
            item.setColorQuantity(totalQuantity);

            colorSelectAdapter.notifyItemChanged(clickedPosition + 1);
        }
    }
}
