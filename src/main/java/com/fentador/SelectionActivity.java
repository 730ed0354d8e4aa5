/*
 * Shows one master list chosen by the integer extra_type: cities, states, job types, designations,
 * ID proofs, units, materials, dress details, pieces, customer categories or tags. It lets the
 * user search that list and either returns a chosen row to the caller through setResult or, in
 * settings mode, edits, deletes and re-sorts rows. onCreate reads the intent extras and posts the
 * list setup, which loads rows from JobCardApplication.database into a new adapter. Later
 * searches, sorts, saves and tag deletes all go through loadFilteredData, which waits 300 ms,
 * queries again and refills the same adapter. The click handlers index the list fields (cities,
 * jobTypes, tags and so on) with adapter positions, so reloads and deletes keep each field and its
 * adapter's data holding the same rows in the same order. Job types, pieces and dress details are
 * deleted from the local tables and then AppUtils.refreshMasterData runs, while categories and
 * tags are deleted through the API before the list changes.
 */
package com.fentador;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.digi.Button;
import com.digi.StringUtils;
import com.google.gson.JsonObject;
import com.fentador.adapter.ColorSelectionAdapter;
import com.fentador.adapter.CustomerCategoryAdapter;
import com.fentador.adapter.DesignationAdapter;
import com.fentador.adapter.IdProofAdapter;
import com.fentador.adapter.JobFilterAdapter;
import com.fentador.adapter.CitySelectionAdapter;
import com.fentador.adapter.MaterialSelectionAdapter;
import com.fentador.adapter.PieceAdapter;
import com.fentador.adapter.StateSelectionAdapter;
import com.fentador.adapter.TagSelectionAdapter;
import com.fentador.adapter.UnitSelectionAdapter;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiCallback;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.CategoryMasterTable;
import com.fentador.database.DressTypeDetailTable;
import com.fentador.database.JobMasterTable;
import com.fentador.database.PieceTable;
import com.fentador.database.TagMasterTable;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.CityMasters;
import com.fentador.model.ColorsMaster;
import com.fentador.model.CustomerCategoryModel;
import com.fentador.model.DesignCategoryMappingModel;
import com.fentador.model.DesignationMaster;
import com.fentador.model.IdProofMaster;
import com.fentador.model.JobMaster;
import com.fentador.model.MaterialMaster;
import com.fentador.model.PieceMaster;
import com.fentador.model.State;
import com.fentador.model.TagModel;
import com.fentador.model.UnitsMaster;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Screen that shows one master list, chosen by extra_type, either to pick a row and return it to
 * the caller or, in settings mode, to edit, delete and sort the rows. It listens for dialog saves
 * through onSaved and for dismissals through onDismiss.
 */
public class SelectionActivity extends BaseToolbarActivity implements OnDismissListener, AddCommonDialogFragment.OnCommonDialogListener {

    /**
     * Views bound by ButterKnife.bind in onCreate. errorLayout, errorTitleText, errorImage,
     * retryButton, toolbar and imgShare are not declared here and are inherited from the base
     * class.
     */
    @BindView(R.id.recycler_list) RecyclerView mRecyclerView;
    @BindView(R.id.progress) ProgressBar progress;
    @BindView(R.id.lnr_search) LinearLayout lnr_search;
    @BindView(R.id.searchbox) SearchBox searchbox;
    @BindView(R.id.btn_done) Button btnDone;
    @BindView(R.id.btn_add) Button btnAdd;
    @BindView(R.id.rel_main) RelativeLayout relMain;

    private UnitSelectionAdapter unitAdapter;
    private ColorSelectionAdapter dressTypeAdapter;
    private PieceAdapter pieceAdapter;
    private CustomerCategoryAdapter categoryAdapter;
    private TagSelectionAdapter tagAdapter;
    /**
     * The extra_type code that picks the list, the adapter, the result extras and the sort key
     * this screen uses: 0 city, 1 state, 2 job type, 3 designation, 4 ID proof, 6 unit, 7
     * material, 8 dress detail, 10 piece, 11 customer category, 12 tag.
     */
    private int listType;
    /**
     * jobId and extraData are intent extras passed straight into the material queries. jobId is
     * used when isShowMode is set and extraData otherwise, both in the first load and in every
     * reload.
     */
    private String jobId;
    /**
     * Holds the dialog from the latest showProgressDialog(true); showProgressDialog(false)
     * dismisses whatever this field refers to.
     */
    private Dialog progressDialog;
    /**
     * Flags read from the intent. isCheckedMode makes onSaved return a newly saved row at once.
     * isShowMode switches materials to the job's list and categories to multi-select.
     * isSettingsMode turns on edit, delete and sort controls, stops row taps from selecting job
     * types and categories, and makes tag taps toggle rows once a long press has started bulk
     * selection.
     */
    private boolean isCheckedMode, isShowMode, isSettingsMode;
    /**
     * Rows of the current list type, replaced on every reload; each case fills only the field for
     * its own listType, and the click handlers index that field with adapter positions.
     */
    private ArrayList<CityMasters> cities;
    private ArrayList<State> states;
    private ArrayList<JobMaster> jobTypes;
    private ArrayList<DesignationMaster> designations;
    private ArrayList<IdProofMaster> idProofs;
    private ArrayList<MaterialMaster> materials;
    private ArrayList<UnitsMaster> units;
    /**
     * These start as empty lists, so size checks on them, such as the bound check in onDoneClick
     * case 10, see zero rather than null until a load replaces them.
     */
    private ArrayList<PieceMaster> pieces = new ArrayList<>();
    private ArrayList<ColorsMaster> colors;
    private ArrayList<CustomerCategoryModel> categories = new ArrayList<>();
    /**
     * Categories the caller had already chosen, taken from extra_list_data. In show mode the rows
     * that match one of them by id or name start checked, and a non-empty list shows Done straight
     * away.
     */
    private ArrayList<DesignCategoryMappingModel> selectedCategories = new ArrayList<>();
    private ArrayList<TagModel> tags = new ArrayList<>();
    /**
     * Ids of the checked tags. buildSelectedTagIds rebuilds it just before a bulk delete is
     * confirmed, and deleteTags reads it again in its reply handler to remove the same ids
     * locally; clearTagSelection empties it.
     */
    private ArrayList<String> selectedTagIds = new ArrayList<>();
    /**
     * Layout params objects captured once in setupSearchBox. The search callbacks and onDismiss
     * change rules and margins on these same objects and then set them back on their views.
     */
    private RelativeLayout.LayoutParams listLayoutParams;
    private RelativeLayout.LayoutParams searchLayoutParams;
    private RelativeLayout.LayoutParams emptyLayoutParams;
    private CitySelectionAdapter cityAdapter;
    private StateSelectionAdapter stateAdapter;
    private JobFilterAdapter jobTypeAdapter;
    private DesignationAdapter designationAdapter;
    private IdProofAdapter idProofAdapter;
    private MaterialSelectionAdapter materialAdapter;

    /**
     * searchText is the filter last applied or being applied to the list. Reloads after sorting,
     * saving or deleting reuse it so the filter survives, and onAddClick prefills the add dialog
     * from it.
     */
    private String searchText = "", extraData = "";
    /**
     * selectedPosition indexes the current list field for onDoneClick. It is -1 after any reload
     * until a row is tapped, and onDoneClick returns early at -1. Its initial value 0 means Done
     * returns the first row if Done is shown before any tap. extraId is the int form of extra_id
     * and is passed to getCities.
     */
    private int selectedPosition, extraId;
    /**
     * String form of the extra_id extra. Android returns null from getStringExtra when the caller
     * stored an int, and getIntExtra returns the default 0 when the caller stored a String, so
     * only one of the two reads carries the caller's value.
     */
    private String selectedCategoryId = "";
    /**
     * Debounce timer for loadFilteredData. It is cancelled and replaced on each reload request,
     * because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer searchTimer = new Timer();

    /**
     * 8 converted by StringUtils.dpToPx; used as the search bar padding on every side when search
     * closes.
     */
    private int getPaddingPx() {
        return (int) StringUtils.dpToPx(this, 8);
    }

    /**
     * Collects the ids of the checked tag rows into selectedTagIds and returns them joined by
     * commas. With rows 4 and 9 checked the builder holds "4,9," and the trailing comma is cut to
     * give "4,9"; with none checked it returns an empty string. It reads tagAdapter directly, so
     * the tag list (type 12) must already be built.
     */
    private String buildSelectedTagIds() {
        // Starts from a fresh list, so ids gathered by an earlier call are dropped.
        selectedTagIds = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < tagAdapter.getData().size(); i++) {
            TagModel singleSelection = (TagModel) tagAdapter.getData().get(i);
            if (singleSelection.isChecked()) {
                selectedTagIds.add(singleSelection.getTagMasterId());
                ids.append(singleSelection.getTagMasterId()).append(",");
            }
        }
        String tagIds = ids.toString();
        // Every appended id is followed by a comma, so any non-empty result ends with one to
        // remove.
        if (!StringUtils.isEmpty(tagIds) && tagIds.endsWith(",")) {
            tagIds = tagIds.substring(0, tagIds.length() - 1);
        }
        return tagIds;
    }

    /**
     * Reads the intent extras and then, in a posted runnable, builds the adapter, click handlers,
     * add button, sort icon and empty-state texts for the chosen listType.
     */
    private void setupListData() {
        // Resets the empty-state view to a generic no-results message with no icon and no retry
        // button. The list cases below replace the title, icon and button for the types that have
        // an add flow.
        errorImage.setVisibility(View.INVISIBLE);
        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        errorTitleText.setText(getString(R.string.no_search_data));
        retryButton.setVisibility(View.GONE);

        isCheckedMode = getIntent().getBooleanExtra("extra_is_checked", false);
        isShowMode = getIntent().getBooleanExtra("extra_show", false);
        getIntent().getBooleanExtra("extra_is_stock", false);
        isSettingsMode = getIntent().getBooleanExtra("extra_is_settings", false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Defaults to 0, the city list, when the caller passes no extra_type.
        listType = getIntent().getIntExtra("extra_type", 0);
        jobId = getIntent().getStringExtra("extra_job_id");
        extraData = getIntent().getStringExtra("extra_data");
        // The cast is unchecked, so the caller must put an ArrayList of DesignCategoryMappingModel
        // under extra_list_data. When the extra is absent, selectedCategories stays the empty list
        // from its declaration.
        if (getIntent().getSerializableExtra("extra_list_data") != null) {
            selectedCategories = (ArrayList<DesignCategoryMappingModel>) getIntent()
                    .getSerializableExtra("extra_list_data");
        }
        selectedCategoryId = getIntent().getStringExtra("extra_id");

        // Posted to the RecyclerView's message queue, so the database reads and adapter setup run
        // on the UI thread after onCreate has returned. As a result setupSearchBox runs before
        // this block. The progress bar is hidden at the end of the runnable.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Each case loads its list with an empty filter, attaches a new adapter and adds
                // one OnItemClickListener. setupListData is called only from onCreate, so each
                // listener is added once. A listType with no case leaves the RecyclerView without
                // an adapter, and only the progress bar is hidden.
                switch (listType) {
                    case 0: // city
                        cities = new ArrayList<>();
                        JobCardApplication.getInstance();
                        // getCities gets extraId, the int extra_id read in onCreate, together with
                        // an empty filter.
                        cities = JobCardApplication.database.getCities("", extraId, false, "");
                        cityAdapter = new CitySelectionAdapter(SelectionActivity.this, cities);
                        mRecyclerView.setAdapter(cityAdapter);
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Single selection: the tap stores the position for onDoneClick,
                                // shows Done and lets the adapter highlight that row. The state,
                                // designation, ID proof and unit cases below follow the same
                                // pattern.
                                selectedPosition = position;
                                setDoneVisible(true);
                                cityAdapter.setSelectedPosition(position);
                                cityAdapter.notifyDataSetChanged();
                            }
                        });
                        // The empty state shows only when the query returned no rows.
                        errorLayout.setVisibility(cities.size() > 0 ? View.GONE : View.VISIBLE);
                        break;
                    case 1: // state
                        states = new ArrayList<>();
                        JobCardApplication.getInstance();
                        states = JobCardApplication.database.getStates("");
                        stateAdapter = new StateSelectionAdapter(SelectionActivity.this, states);
                        mRecyclerView.setAdapter(stateAdapter);
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                selectedPosition = position;
                                setDoneVisible(true);
                                stateAdapter.setSelectedPosition(position);
                                stateAdapter.notifyDataSetChanged();
                            }
                        });
                        errorLayout.setVisibility(states.size() > 0 ? View.GONE : View.VISIBLE);
                        break;
                    case 2: // job type
                        // In settings mode the toolbar share icon becomes a sort icon, and
                        // onShareClick opens the sort menu from it.
                        if (isSettingsMode) {
                            setShareVisible(true);
                            setShareIcon(R.drawable.ic_sort_white_24dp_selector);
                        }
                        // btnAdd is shown only when the user has the jobtype can_add permission.
                        if (!AppUtils.hasPermission("jobtype", "can_add")) {
                            btnAdd.setVisibility(View.GONE);
                        } else {
                            btnAdd.setVisibility(View.VISIBLE);
                        }
                        jobTypes = new ArrayList<>();
                        JobCardApplication.getInstance();
                        jobTypes = JobCardApplication.database.getJobTypes("");
                        jobTypeAdapter = new JobFilterAdapter(SelectionActivity.this, jobTypes, isSettingsMode);
                        mRecyclerView.setAdapter(jobTypeAdapter);
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

                            // Child-view clicks in a row: btn_edit opens the edit dialog and
                            // img_delete asks before deleting. Positions index jobTypes, which
                            // matches the adapter's rows.
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                super.onItemChildClick(adapter, view, position);
                                switch (view.getId()) {
                                    case R.id.btn_edit:
                                        // Edit opens the shared add dialog prefilled with the
                                        // row's name, its id in two slots and its isLocal flag.
                                        // The save comes back through onSaved, which reloads the
                                        // list unless isCheckedMode is set.
                                        AppUtils.showAddCommonDialog(SelectionActivity.this
                                                , listType
                                                , jobTypes.get(position).getJobName()
                                                , jobTypes.get(position).getPkJobId()
                                                , ""
                                                , 0
                                                , jobTypes.get(position).getPkJobId()
                                                , ""
                                                , jobTypes.get(position).getIsLocal()
                                                , SelectionActivity.this);
                                        break;
                                    case R.id.img_delete:
                                        // The 1 is the type code that makes confirmDeleteJobType
                                        // call deleteJobType when the user answers Yes.
                                        confirmDeleteJobType(position, jobTypes.get(position)
                                                .getPkJobId(), getString(R.string.delete_job_type), 1, jobTypes.get(position).getIsLocal());
                                        break;
                                }

                            }

                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Outside settings mode a tap selects the row. In settings mode
                                // taps do nothing, and only the edit and delete children react.
                                if (!isSettingsMode) {
                                    selectedPosition = position;
                                    setDoneVisible(true);
                                    jobTypeAdapter.setSelectedPosition(position);
                                    jobTypeAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // Job-type empty state: an icon, a title, and a retry button shown only
                        // when the list is empty. Its label reads Add job type when the user may
                        // add and Try again otherwise.
                        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_jobtype_blank_stat, 0, 0);
                        retryButton.setVisibility(jobTypes.size() > 0 ? View.GONE : View.VISIBLE);
                        errorLayout.setVisibility(jobTypes.size() > 0 ? View.GONE : View.VISIBLE);
                        errorTitleText.setText(getString(R.string.no_job_type_found));
                        if (!AppUtils.hasPermission("jobtype", "can_add")) {
                            retryButton.setText(getString(R.string.try_again));
                        } else {
                            retryButton.setText(getString(R.string.add_job_type));
                        }
                        break;
                    case 3: // designation
                        designations = new ArrayList<>();
                        JobCardApplication.getInstance();
                        designations = JobCardApplication.database.getDesignations("");
                        designationAdapter = new DesignationAdapter(SelectionActivity.this, designations);
                        mRecyclerView.setAdapter(designationAdapter);
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                selectedPosition = position;
                                setDoneVisible(true);
                                designationAdapter.setSelectedPosition(position);
                                designationAdapter.notifyDataSetChanged();
                            }
                        });
                        errorLayout.setVisibility(designations.size() > 0 ? View.GONE : View.VISIBLE);
                        break;

                    case 4: // id proof type
                        idProofs = new ArrayList<>();
                        idProofs = JobCardApplication.database.getIdProofs("");
                        idProofAdapter = new IdProofAdapter(SelectionActivity.this, idProofs);
                        mRecyclerView.setAdapter(idProofAdapter);
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                selectedPosition = position;
                                setDoneVisible(true);
                                idProofAdapter.setSelectedPosition(position);
                                idProofAdapter.notifyDataSetChanged();
                            }
                        });
                        errorLayout.setVisibility(idProofs.size() > 0 ? View.GONE : View.VISIBLE);
                        break;

                    case 7: // material
                        // Add is hidden without the material can_add permission, and also in show
                        // mode, where the list holds the job's own materials.
                        if (!AppUtils.hasPermission("material", "can_add") || isShowMode) {
                            btnAdd.setVisibility(View.GONE);
                        } else {
                            btnAdd.setVisibility(View.VISIBLE);
                        }
                        materials = new ArrayList<>();
                        // Show mode lists the materials of jobId; otherwise all materials are
                        // queried with extraData.
                        if (isShowMode) {
                            materials = JobCardApplication.database.getMaterialsByJob("", jobId);
                        } else {
                            materials = JobCardApplication.database.getMaterials("", false, extraData);
                        }
                        materialAdapter = new MaterialSelectionAdapter(SelectionActivity.this, materials);
                        mRecyclerView.setAdapter(materialAdapter);
                        // Pre-selects the material whose id equals selectedCategoryId and shows
                        // Done; skipped when the query returned nothing.
                        if (materials != null && materials.size() > 0) {
                            highlightSelectedMaterial(materials);
                        }
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                selectedPosition = position;
                                setDoneVisible(true);
                                materialAdapter.setSelectedPosition(position);
                                materialAdapter.notifyDataSetChanged();
                            }
                        });
                        // The permission check below overrides this emptiness rule for the retry
                        // button. With can_add outside show mode the button is set visible
                        // whatever the count; otherwise it is hidden with the Try again label.
                        retryButton.setVisibility(materials.size() > 0 ? View.GONE : View.VISIBLE);
                        errorLayout.setVisibility(materials.size() > 0 ? View.GONE : View.VISIBLE);
                        errorTitleText.setText(getString(R.string.no_material_found));
                        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
                        if (AppUtils.hasPermission("material", "can_add") && !isShowMode) {
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.setText(getString(R.string.add_material));
                        } else {
                            retryButton.setText(getString(R.string.try_again));
                            retryButton.setVisibility(View.GONE);
                        }
                        break;

                    case 6: // unit
                        units = new ArrayList<>();
                        JobCardApplication.getInstance();
                        units = JobCardApplication.database.getUnits("");
                        unitAdapter = new UnitSelectionAdapter(SelectionActivity.this, units);
                        mRecyclerView.setAdapter(unitAdapter);
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                selectedPosition = position;
                                setDoneVisible(true);
                                unitAdapter.setSelectedPosition(position);
                                unitAdapter.notifyDataSetChanged();
                            }
                        });
                        errorLayout.setVisibility(units.size() > 0 ? View.GONE : View.VISIBLE);
                        break;

                    case 8: // dress details
                        // Dress details are not selectable: Done stays hidden and the row-tap
                        // handler below is empty.
                        setDoneVisible(false);
                        if (isSettingsMode) {
                            setShareVisible(true);
                            setShareIcon(R.drawable.ic_sort_white_24dp_selector);
                        }
                        // The dress-detail add button and the retry button further down both use
                        // the color can_add permission.
                        if (!AppUtils.hasPermission("color", "can_add")) {
                            btnAdd.setVisibility(View.GONE);
                        } else {
                            btnAdd.setVisibility(View.VISIBLE);
                        }
                        colors = new ArrayList<>();
                        JobCardApplication.getInstance();
                        colors = JobCardApplication.database.getColors("");
                        dressTypeAdapter = new ColorSelectionAdapter(SelectionActivity.this, colors);
                        mRecyclerView.setAdapter(dressTypeAdapter);
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                super.onItemChildClick(adapter, view, position);
                                switch (view.getId()) {
                                    case R.id.btn_edit:
                                        // Dress-detail edit passes an empty string in the first id
                                        // slot and the detail id in the later slot, while job
                                        // types pass their id in both.
                                        AppUtils.showAddCommonDialog(SelectionActivity.this
                                                , listType
                                                , colors.get(position).getDressTypeName()
                                                , ""
                                                , ""
                                                , 0
                                                , colors.get(position).getDresstypeDetailId()
                                                , ""
                                                , colors.get(position).getIsLocal()
                                                , SelectionActivity.this);
                                        break;
                                    case R.id.img_delete:
                                        // Delete asks first, then removes the row locally by its
                                        // detail id and isLocal flag.
                                        confirmDeleteDressType(position, colors.get(position)
                                                .getDresstypeDetailId(), colors.get(position).getIsLocal());
                                        break;
                                }

                            }

                            // Left empty, so a row tap changes nothing in any mode.
                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                            }
                        });
                        retryButton.setVisibility(colors.size() > 0 ? View.GONE : View.VISIBLE);
                        errorLayout.setVisibility(colors.size() > 0 ? View.GONE : View.VISIBLE);
                        errorTitleText.setText(getString(R.string.no_dress_detail_found));
                        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_dress_blank_stat, 0, 0);
                        if (!AppUtils.hasPermission("color", "can_add")) {
                            retryButton.setVisibility(View.GONE);
                        } else {
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.setText(getString(R.string.add_dress_detail_type));
                        }
                        break;

                    case 10: // piece
                        // Pieces start with Done hidden; it appears after the first tap.
                        setDoneVisible(false);
                        if (isSettingsMode) {
                            setShareVisible(true);
                            setShareIcon(R.drawable.ic_sort_white_24dp_selector);
                        }
                        if (!AppUtils.hasPermission("color", "can_add")) {
                            btnAdd.setVisibility(View.GONE);
                        } else {
                            btnAdd.setVisibility(View.VISIBLE);
                        }
                        pieces = new ArrayList<>();
                        JobCardApplication.getInstance();
                        pieces = JobCardApplication.database.getPieces("");
                        pieceAdapter = new PieceAdapter(SelectionActivity.this, pieces);
                        mRecyclerView.setAdapter(pieceAdapter);
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                super.onItemChildClick(adapter, view, position);
                                switch (view.getId()) {
                                    case R.id.btn_edit:
                                        // Piece edit also passes getIsProductionCount, in the slot
                                        // where onAddClick passes "1".
                                        AppUtils.showAddCommonDialog(SelectionActivity.this
                                                , listType
                                                , pieces.get(position).getPieceName()
                                                , pieces.get(position).getPieceId()
                                                , ""
                                                , 0
                                                , String.valueOf(pieces.get(position).getPieceId())
                                                , pieces.get(position).getIsProductionCount()
                                                , pieces.get(position).getIsLocal()
                                                , SelectionActivity.this);
                                        break;
                                    case R.id.img_delete:
                                        confirmDeletePiece(position, pieces.get(position)
                                                .getPieceId(), pieces.get(position).getIsLocal());
                                        break;
                                }

                            }

                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Piece taps select the row in every mode, settings mode included.
                                selectedPosition = position;
                                setDoneVisible(true);
                                pieceAdapter.setSelectedPosition(position);
                                pieceAdapter.notifyDataSetChanged();
                            }
                        });
                        errorLayout.setVisibility(pieces.size() > 0 ? View.GONE : View.VISIBLE);
                        retryButton.setVisibility(pieces.size() > 0 ? View.GONE : View.VISIBLE);
                        errorTitleText.setText(getString(R.string.no_piece_data_found));
                        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_dress_blank_stat, 0, 0);
                        if (!AppUtils.hasPermission("color", "can_add")) {
                            retryButton.setText(getString(R.string.try_again));
                            retryButton.setVisibility(View.GONE);
                        } else {
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.setText(getString(R.string.add_piece_detail));
                        }
                        break;
                    case 11: // customer category
                        setDoneVisible(false);
                        // The category add button also uses the color permission, and its text is
                        // set only when it is shown; the retry button further down uses the
                        // material permission.
                        if (!AppUtils.hasPermission("color", "can_add")) {
                            btnAdd.setVisibility(View.GONE);
                        } else {
                            btnAdd.setVisibility(View.VISIBLE);
                            btnAdd.setText(getString(R.string.add_category_type));
                        }
                        categories = new ArrayList<>();
                        JobCardApplication.getInstance();
                        categories = JobCardApplication.database.getCategories("");

                        categoryAdapter = new CustomerCategoryAdapter(SelectionActivity.this, categories);
                        // The settings and show flags are handed to the adapter before it is
                        // attached.
                        categoryAdapter.setEditable(isSettingsMode);
                        categoryAdapter.setSelectionMode(isShowMode);
                        mRecyclerView.setAdapter(categoryAdapter);
                        // Done is shown up front when the caller passed categories already chosen.
                        // In non-show mode the branch below replaces this with the
                        // selectedCategoryId check.
                        setDoneVisible(selectedCategories.size() > 0);
                        if (isShowMode) {
                            // Pre-checks every row that matches any passed-in category by id or by
                            // name, ignoring case. With a passed category {id "5", name "Retail"},
                            // a row with id "5" is checked, and so is a row with id "7" named
                            // "retail". A null row id throws, and a null row name throws when the
                            // id did not match.
                            for (int i = 0; i < categoryAdapter.getData().size(); i++) {
                                for (int j = 0; j < selectedCategories.size(); j++) {
                                    if (Objects.requireNonNull(categoryAdapter.getData().get(i).getCategoryMasterId())
                                            .equalsIgnoreCase(selectedCategories.get(j)
                                                    .getCategoryMasterID())
                                            ||
                                            Objects.requireNonNull(categoryAdapter.getData().get(i).getCategoryName())
                                                    .equalsIgnoreCase(selectedCategories.get(j)
                                                            .getCategoryName())) {
                                        categoryAdapter.getData().get(i).setChecked(true);
                                    }
                                }
                            }
                            categoryAdapter.notifyDataSetChanged();
                        } else {
                            // Single-select mode: the row whose id equals selectedCategoryId,
                            // ignoring case, is checked and becomes selectedPosition, so Done
                            // returns it without a new tap.
                            for (int i = 0; i < categories.size(); i++) {
                                CustomerCategoryModel customerCategoryModel = categories.get(i);
                                if (!StringUtils.isEmpty(selectedCategoryId)
                                        && selectedCategoryId.equalsIgnoreCase(customerCategoryModel.getCategoryMasterId())) {
                                    // Highlight the selected category
                                    if (categoryAdapter != null) {
                                        categoryAdapter.getData().get(i).setChecked(true);
                                        categoryAdapter.setSelectedPosition(i);
                                        selectedPosition = i;
                                        categoryAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            setDoneVisible(!StringUtils.isEmpty(selectedCategoryId));
                        }
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                super.onItemChildClick(adapter, view, position);
                                switch (view.getId()) {
                                    case R.id.btn_edit:
                                        // Categories are edited through showEditDialog with the
                                        // whole model instead of the shared add dialog.
                                        AppUtils.showEditDialog(SelectionActivity.this
                                                , categories.get(position)
                                                , listType

                                                , SelectionActivity.this);
                                        break;
                                    case R.id.img_delete:
                                        // The delete goes to the server first, and the row leaves
                                        // the list only after a reply with data; see
                                        // deleteCategory.
                                        confirmDeleteCategory(position, categories.get(position), categories.get(position).getIsLocal());
                                        break;
                                }

                            }

                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Settings mode ignores taps. Show mode flips the tapped row's
                                // checked flag, so several rows can be chosen and onDoneClick
                                // returns all checked ones. Otherwise the tapped id becomes
                                // selectedCategoryId for single selection.
                                if (!isSettingsMode) {
                                    selectedPosition = position;
                                    setDoneVisible(true);
                                    if (isShowMode) {
                                        if (categories.get(position).isChecked()) {
                                            categories.get(position).setChecked(false);
                                        } else {
                                            categories.get(position).setChecked(true);
                                        }
                                    } else {
                                        selectedCategoryId = categories.get(position).getCategoryMasterId();
                                    }
                                    categoryAdapter.setSelectedPosition(position);
                                    categoryAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        errorLayout.setVisibility(categories.size() > 0 ? View.GONE : View.VISIBLE);
                        retryButton.setVisibility(categories.size() > 0 ? View.GONE : View.VISIBLE);
                        errorTitleText.setText(getString(R.string.no_category_data_found));
                        // Sorting is offered only with at least two categories; deleteCategory
                        // applies the same rule again after a removal.
                        if (isSettingsMode && categories.size() > 1) {
                            setShareVisible(true);
                            setShareIcon(R.drawable.ic_sort_white_24dp_selector);
                        } else {
                            setShareVisible(false);
                        }
                        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category_type_blank_state, 0, 0);
                        if (!AppUtils.hasPermission("material", "can_add")) {
                            retryButton.setText(getString(R.string.try_again));
                            retryButton.setVisibility(View.GONE);
                        } else {
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.setText(getString(R.string.add_category_type));
                        }
                        break;
                    case 12: // tag
                        if (isSettingsMode) {
                            setShareVisible(true);
                            setShareIcon(R.drawable.ic_sort_white_24dp_selector);
                        }
                        if (!AppUtils.hasPermission("tag", "can_add")) {
                            btnAdd.setVisibility(View.GONE);
                        } else {
                            btnAdd.setVisibility(View.VISIBLE);
                        }
                        tags = new ArrayList<>();
                        JobCardApplication.getInstance();
                        tags = JobCardApplication.database.getTags("");
                        // The tag adapter also gets isSettingsMode. Its selectionMode field is the
                        // bulk-delete state: a long press turns it on and clearTagSelection turns
                        // it off.
                        tagAdapter = new TagSelectionAdapter(SelectionActivity.this, tags, isSettingsMode);
                        mRecyclerView.setAdapter(tagAdapter);
                        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                super.onItemChildClick(adapter, view, position);
                                switch (view.getId()) {
                                    case R.id.btn_edit:
                                        // Tags are edited through showEditDialog with the whole
                                        // model.
                                        AppUtils.showEditDialog(SelectionActivity.this
                                                , tags.get(position)
                                                , listType
                                                , SelectionActivity.this);
                                        break;
                                    case R.id.img_delete:
                                        // A single delete passes the row's position, which makes
                                        // deleteTags remove only that id locally after the server
                                        // replies.
                                        confirmDeleteTag(position, tags.get(position));
                                        break;
                                }

                            }

                            // A long press in settings mode with the tag can_delete permission
                            // starts bulk selection. It hides the info and sort icons and the add
                            // button, toggles the pressed row's check, and shows a delete icon in
                            // the right menu that leads to onRightMenuClick.
                            @Override
                            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                                if (isSettingsMode && AppUtils.hasPermission("tag", "can_delete")) {
                                    setInfoVisible(false);
                                    setShareVisible(false);
                                    btnAdd.setVisibility(View.GONE);
                                    if (tagAdapter != null) {
                                        tagAdapter.selectionMode = true;
                                        tagAdapter.getData().get(position).setChecked(!tagAdapter.getData().get(position).isChecked());
                                        tagAdapter.onPositionUpdated(position);
                                        tagAdapter.notifyDataSetChanged();
                                        setRightMenuIcon(R.drawable.ic_delete_white);
                                        setRightMenuVisible(tagAdapter.selectionMode);
                                    }
                                }
                            }

                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Outside settings mode a tap hands the position to the adapter's
                                // onPositionUpdated and shows Done. In settings mode a tap toggles
                                // the row's check only while bulk selection is on, and refreshes
                                // just that row.
                                if (!isSettingsMode) {
                                    selectedPosition = position;
                                    setDoneVisible(true);
                                    tagAdapter.onPositionUpdated(position);
                                    tagAdapter.notifyDataSetChanged();
                                } else if (tagAdapter.selectionMode) {
                                    tagAdapter.getData().get(position).setChecked(!tagAdapter.getData().get(position).isChecked());
                                    Logger.logErrorTrace("tagAdapter.getData().get(position).isChecked() = " + tagAdapter.getData().get(position).isChecked());
                                    tagAdapter.onPositionUpdated(position);
                                    tagAdapter.notifyItemChanged(position);
                                }
                            }
                        });
                        errorLayout.setVisibility(tags.size() > 0 ? View.GONE : View.VISIBLE);
                        retryButton.setVisibility(tags.size() > 0 ? View.GONE : View.VISIBLE);
                        errorTitleText.setText(getString(R.string.tag_no_found));
                        // In settings mode the sort icon stays only while at least one tag exists.
                        if (isSettingsMode && tags.size() > 0) {
                            setShareVisible(true);
                            setShareIcon(R.drawable.ic_sort_white_24dp_selector);
                        } else {
                            setShareVisible(false);
                        }
                        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category_type_blank_state, 0, 0);
                        if (!AppUtils.hasPermission("tag", "can_add")) {
                            retryButton.setText(getString(R.string.try_again));
                            retryButton.setVisibility(View.GONE);
                        } else {
                            retryButton.setVisibility(View.VISIBLE);
                            retryButton.setText(getString(R.string.add_tag));
                        }
                        break;
                }
                // Runs after every case, including a listType that has no case.
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wires up the SearchBox: it keeps the three layout params, loads the saved search history,
     * and moves the search bar and list between two layouts as search opens and closes.
     */
    private void setupSearchBox() {
        emptyLayoutParams = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        listLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        searchLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();
        JobCardApplication.getInstance();
        searchbox.setSearchHistory(JobCardApplication.database.getSearchHistory());
        searchbox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                // Opening search collapses the toolbar to zero height and removes the search bar's
                // padding and background; the empty view moves to 48 dp from the top.
                setSearchBarVisibility(View.GONE);
                searchbox.setSearchBySpeechVisibility("");
                lnr_search.setPadding(0, 0, 0, 0);
                lnr_search.setBackgroundColor(0);
                emptyLayoutParams.topMargin = (int) StringUtils.dpToPx(SelectionActivity.this, 48);
                errorLayout.setLayoutParams(emptyLayoutParams);
            }

            @Override
            public void onSearchClosed() {
                // Closing search restores the toolbar height, the 8 dp padding and the toolbar
                // colour, and puts the list below rel_search. addRule with 0 clears the
                // ALIGN_PARENT_TOP and ABOVE rules that onDismiss sets. The list gets 48 dp of
                // bottom padding and the empty view moves to 64 dp.
                setSearchBarVisibility(View.VISIBLE);
                lnr_search.setPadding(getPaddingPx(), getPaddingPx(), getPaddingPx(), getPaddingPx());
                lnr_search.setBackgroundColor(ContextCompat.getColor(SelectionActivity.this, R.color.toolbar_color));
                listLayoutParams.addRule(RelativeLayout.BELOW, R.id.rel_search);
                listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                mRecyclerView.setLayoutParams(listLayoutParams);
                mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(SelectionActivity.this, 48));
                searchLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                lnr_search.setLayoutParams(searchLayoutParams);
                emptyLayoutParams.topMargin = (int) StringUtils.dpToPx(SelectionActivity.this, 64);
                errorLayout.setLayoutParams(emptyLayoutParams);
            }

            @Override
            public void onSpeechClick() {
                // Starts speech recognition under request code 100, and onActivityResult puts the
                // first result into the search field. When no activity can handle the intent the
                // exception is caught and the tap does nothing.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                try {
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                }
            }

            @Override
            public void onSearchTermChanged(String text) {
                // Text that repeats the current filter, ignoring case, is skipped. One character
                // or none reloads the full list: typing "a" loads with "", typing "ab" filters by
                // "ab". loadFilteredData later sets searchText to the text it actually used.
                searchbox.setSearchBySpeechVisibility(text);
                if (searchText.equalsIgnoreCase(text))
                    return;
                searchText = text;
                if (text.length() > 1) {
                    loadFilteredData(text);
                } else {
                    loadFilteredData("");
                }
            }

            @Override
            public void onSearch(String text) {
                // The term is written to the database history only when addSearchable returns
                // true.
                if (searchbox.addSearchable(new SearchResult(text))) {
                    JobCardApplication.getInstance();
                    JobCardApplication.database.saveSearchHistory(text);
                }

            }

            @Override
            public void onResultClick(SearchResult result1) {
                // Picking a history entry reloads the list unless it equals the current filter,
                // ignoring case.
                if (!searchText.equalsIgnoreCase(result1.getTitle())) {
                    loadFilteredData(result1.getTitle());
                }
            }

            @Override
            public void onSearchCleared() {
            }
        });
    }

    /**
     * Leaves bulk tag selection. It empties selectedTagIds, turns off the adapter's selection
     * mode, hides the delete icon, brings back the sort icon and the add button as permission
     * allows, and unchecks every row. Any exception, such as a null tagAdapter, is printed and the
     * remaining steps are skipped.
     */
    private void clearTagSelection() {
        try {
            selectedTagIds.clear();
            tagAdapter.selectionMode = false;
            setRightMenuVisible(false);
            setShareVisible(true);
            if (!AppUtils.hasPermission("tag", "can_add")) {
                btnAdd.setVisibility(View.GONE);
            } else {
                btnAdd.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < tagAdapter.getData().size(); i++) {
                TagModel singleSelection = (TagModel) tagAdapter.getData().get(i);
                if (singleSelection.isChecked()) {
                    singleSelection.setChecked(false);
                }
            }
            tagAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toolbar back leaves bulk tag selection first. Otherwise the base handling runs and then
     * onBackPressed, which may only close an open search.
     */
    @Override
    public void onBackClick() {
        if (tagAdapter != null && tagAdapter.selectionMode) {
            clearTagSelection();
        } else {
            super.onBackClick();
            onBackPressed();
        }
    }

    @Override
    public void onShareClick() {
        // The share icon works as the sort button here; the code in this class shows it only in
        // settings mode, for job types, dress details, pieces, categories and tags.
        super.onShareClick();
        showSortMenu(imgShare);
    }

    /**
     * Hides the list and the empty view behind the progress bar; the delayed reload makes the list
     * visible again and hides progress.
     */
    public void showLoading() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the speech result, and 31 reloads the list with the current filter.
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (searchbox != null) {
                        // Only the first recognised phrase is used, and the cursor is placed after
                        // it.
                        searchbox.searchEditText.setText(thingsYouSaid.get(0));
                        searchbox.searchEditText.setSelection(Objects.requireNonNull(searchbox.searchEditText.getText()).toString().length());
                    }
                    break;
                case 31:
                    loadFilteredData(searchText);
                    break;
            }
        }
    }

    /**
     * Opens the add dialog for the current listType, prefilled with the search text when it is
     * longer than two characters after trimming. For example "silk" is passed, while " ab " trims
     * to two characters and is not. The untrimmed text is what gets passed, and the saved row
     * comes back through onSaved.
     */
    @OnClick(R.id.btn_add)
    public void onAddClick(View view) {
        StringUtils.hideKeyboard(this);
        AppUtils.showAddCommonDialog(this, listType, searchText.trim().length() > 2 ? searchText : ""
                , "", "", 0, "", "1", 1, this);
    }

    /**
     * Back closes an open search first. Otherwise the piece list (type 10) reports RESULT_OK with
     * no data, and an active bulk tag selection is cleared instead of finishing.
     */
    @Override
    public void onBackPressed() {
        if (searchbox.isSearchOpen) {
            searchbox.closeSearch();
        } else {
            if (listType == 10) {
                setResult(RESULT_OK);
            }
            if (tagAdapter != null && tagAdapter.selectionMode) {
                clearTagSelection();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        ButterKnife.bind(this);
        bindViews();
        // extra_title is required: without it getStringExtra returns null and replace throws.
        // Asterisks are removed, so "City*" shows as "City".
        String title = getIntent().getStringExtra("extra_title").replace("*", "");
        extraId = getIntent().getIntExtra("extra_id", 0);
        setTitleText(title);
        setBackIcon(R.drawable.ic_error_outline_black_24dp_selector);
        // The error view is set up before setupListData, which writes to errorTitleText, errorImage and
        // retryButton.
        bindErrorViews();
        showRightMenu();
        // setupListData only posts its list work, so setupSearchBox runs before any adapter
        // exists.
        setupListData();
        setupSearchBox();
    }

    /**
     * Returns the selected row to the caller: extra_type always, plus per-type extras read from
     * the list field at selectedPosition, then finishes. Nothing happens at -1, which is the value
     * after a reload before any tap.
     */
    @OnClick(R.id.btn_done)
    public void onDoneClick(View view) {
        if (selectedPosition == -1)
            return;
        Intent intent = new Intent();
        intent.putExtra("extra_type", listType);

        switch (listType) {
            case 0:
                // For a city the result also carries its state id and the state name looked up in
                // the database.
                intent.putExtra("extra_id", cities.get(selectedPosition).getCityId());
                intent.putExtra("extra_title", cities.get(selectedPosition).getCityName());
                intent.putExtra("extra_master_id", cities.get(selectedPosition).getFkStateId());
                intent.putExtra("extra_name", JobCardApplication.database.getStateName(cities.get(selectedPosition).getFkStateId()));
                break;
            case 1:
                intent.putExtra("extra_id", states.get(selectedPosition).getStateId());
                intent.putExtra("extra_title", states.get(selectedPosition).getStateName());
                break;

            case 2:
                intent.putExtra("extra_id", jobTypes.get(selectedPosition).getPkJobId());
                intent.putExtra("extra_title", jobTypes.get(selectedPosition).getJobName());
                break;

            case 3:
                intent.putExtra("extra_id", designations.get(selectedPosition).getDesignationId());
                intent.putExtra("extra_title", designations.get(selectedPosition).getName());
                break;

            case 4:
                intent.putExtra("extra_id", idProofs.get(selectedPosition).getProofId());
                intent.putExtra("extra_title", idProofs.get(selectedPosition).getName());
                break;

            case 7:
                intent.putExtra("extra_id", materials.get(selectedPosition).getMaterialId());
                intent.putExtra("extra_title", materials.get(selectedPosition).getMaterialName());

                // Show mode adds the job-specific total, the transaction id, the unit name and the
                // unit id, with the unit id sent as a String.
                if(isShowMode){
                    intent.putExtra("extra_count",materials.get(selectedPosition).getMaterialTotal());
                    intent.putExtra("extra_material_trans_id",materials.get(selectedPosition).getMaterialTransId());
                    intent.putExtra("extra_unit",materials.get(selectedPosition).getUnitName());
                    intent.putExtra("extra_item_type_id",String.valueOf(materials.get(selectedPosition).getUnitId()));
                }

                break;

            case 6:
                intent.putExtra("extra_id", units.get(selectedPosition).getUnitId());
                intent.putExtra("extra_title", units.get(selectedPosition).getUnitName());
                break;
            case 10:
                // A position past the end of pieces returns only extra_type.
                if (selectedPosition < pieces.size()) {
                    intent.putExtra("extra_id", pieces.get(selectedPosition).getPieceId());
                    intent.putExtra("extra_title", pieces.get(selectedPosition).getPieceName());
                }
                break;

            case 11:
                // Show mode returns every checked category under extra_data as a list of
                // DesignCategoryMappingModel, copying id, name, discount, MRP flag and discount
                // type. A model is built for each row, but only checked rows are added; with none
                // checked an empty list is returned.
                if (isShowMode) {
                    ArrayList<DesignCategoryMappingModel> arrayList = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        DesignCategoryMappingModel categoryMappingModel = new DesignCategoryMappingModel();
                        if (categories.get(i).isChecked()) {
                            categoryMappingModel.setCategoryMasterID(categories.get(i).getCategoryMasterId());
                            categoryMappingModel.setCategoryName(categories.get(i).getCategoryName());
                            categoryMappingModel.setDiscount(categories.get(i).getDiscount());
                            categoryMappingModel.setAddedIntoMRP(categories.get(i).isAddedIntoMRP());
                            categoryMappingModel.setDiscountType(categories.get(i).getDiscountType());
                            arrayList.add(categoryMappingModel);
                        }
                    }
                    intent.putExtra("extra_data", arrayList);
                } else {
                    // Single mode returns the id, the name and the discount, the discount as a
                    // String via toString.
                    intent.putExtra("extra_id", categories.get(selectedPosition).getCategoryMasterId());
                    intent.putExtra("extra_title", categories.get(selectedPosition).getCategoryName());
                    intent.putExtra("extra_discount", categories.get(selectedPosition)
                            .getDiscount().toString());
                }
                break;
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * During bulk tag selection the right menu is the delete icon, and a click here asks before
     * deleting the checked tags. It shows a snackbar instead when nothing is checked or selection
     * is off. buildSelectedTagIds runs first, which refreshes selectedTagIds for deleteTags.
     */
    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
        String tagIds = buildSelectedTagIds();
        if (tagAdapter != null && tagAdapter.selectionMode && !StringUtils.isEmpty(tagIds)) {
            confirmDeleteTags(tagIds);
        } else {
            AppUtils.showSnackBar(SelectionActivity.this, relMain, "No tags selected!", "",
                    1, null, false);
        }
    }

    /**
     * Cancels any pending reload so its UI work does not run after the screen stops; the next
     * loadFilteredData creates a new Timer.
     */
    @Override
    protected void onStop() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    /**
     * Debounced reload: each call cancels the pending one, shows progress at once and schedules a
     * new query 300 ms later, so three keystrokes typed within 300 ms run only the last query. The
     * TimerTask runs on the Timer's thread and moves to the UI thread because it updates views and
     * adapters.
     */
    private void loadFilteredData(final String text) {
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SelectionActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The reloaded rows start unselected, and -1 blocks onDoneClick until a
                        // row is tapped.
                        selectedPosition = -1;
                        // searchText becomes the filter actually used, so a one-character input
                        // leaves it as the empty string.
                        searchText = text;
                        mRecyclerView.setVisibility(View.VISIBLE);
                        switch (listType) {
                            case 0:
                                cities = new ArrayList<>();
                                JobCardApplication.getInstance();
                                cities = JobCardApplication.database.getCities(searchText, extraId, false, "");
                                // The new rows are copied into the adapter's existing data (clear,
                                // then addData). The field points at the query result, and both
                                // hold the same rows in the same order, which the click handlers
                                // rely on.
                                cityAdapter.getData().clear();
                                cityAdapter.setSelectedPosition(selectedPosition);
                                cityAdapter.addData(cities);
                                cityAdapter.notifyDataSetChanged();
                                errorLayout.setVisibility(cities.size() > 0 ? View.GONE : View.VISIBLE);
                                break;
                            case 1:
                                states = new ArrayList<>();
                                JobCardApplication.getInstance();
                                states = JobCardApplication.database.getStates(searchText);
                                stateAdapter.getData().clear();
                                stateAdapter.setSelectedPosition(selectedPosition);
                                stateAdapter.addData(states);
                                errorLayout.setVisibility(states.size() > 0 ? View.GONE : View.VISIBLE);
                                break;

                            case 2:
                                jobTypes = new ArrayList<>();
                                JobCardApplication.getInstance();
                                jobTypes = JobCardApplication.database.getJobTypes(searchText);
                                jobTypeAdapter.getData().clear();
                                jobTypeAdapter.setSelectedPosition(selectedPosition);
                                jobTypeAdapter.addData(jobTypes);
                                errorLayout.setVisibility(jobTypes.size() > 0 ? View.GONE : View.VISIBLE);
                                break;

                            case 3:
                                designations = new ArrayList<>();
                                JobCardApplication.getInstance();
                                designations = JobCardApplication.database.getDesignations(searchText);
                                designationAdapter.getData().clear();
                                designationAdapter.setSelectedPosition(selectedPosition);
                                designationAdapter.addData(designations);
                                errorLayout.setVisibility(designations.size() > 0 ? View.GONE : View.VISIBLE);
                                break;

                            case 4:
                                idProofs = new ArrayList<>();
                                idProofs = JobCardApplication.database.getIdProofs(searchText);
                                idProofAdapter.getData().clear();
                                idProofAdapter.setSelectedPosition(selectedPosition);
                                idProofAdapter.addData(idProofs);
                                errorLayout.setVisibility(idProofs.size() > 0 ? View.GONE : View.VISIBLE);
                                break;

                            case 6:
                                units = new ArrayList<>();
                                units = JobCardApplication.database.getUnits(searchText);
                                unitAdapter.getData().clear();
                                unitAdapter.setSelectedPosition(selectedPosition);
                                unitAdapter.addData(units);
                                errorLayout.setVisibility(units.size() > 0 ? View.GONE : View.VISIBLE);
                                break;

                            case 7:
                                materials = new ArrayList<>();
                                // The same material query choice as in setupListData: the job's
                                // materials in show mode, extraData otherwise.
                                if (isShowMode) {
                                    materials = JobCardApplication.database.getMaterialsByJob(searchText, jobId);
                                } else {
                                    materials = JobCardApplication.database.getMaterials(searchText, false, extraData);
                                }
                                materialAdapter.getData().clear();
                                materialAdapter.setSelectedPosition(selectedPosition);
                                materialAdapter.addData(materials);
                                // The same permission override as in setupListData; here the else
                                // branch only hides the retry button and leaves its text.
                                retryButton.setVisibility(materials.size() > 0 ? View.GONE : View.VISIBLE);
                                errorLayout.setVisibility(materials.size() > 0 ? View.GONE : View.VISIBLE);
                                errorTitleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
                                errorTitleText.setText(getString(R.string.no_material_found));
                                if (AppUtils.hasPermission("material", "can_add") && !isShowMode) {
                                    retryButton.setVisibility(View.VISIBLE);
                                    retryButton.setText(getString(R.string.add_material));
                                } else {
                                    retryButton.setVisibility(View.GONE);
                                }
                                break;

                            case 8:
                                colors = new ArrayList<>();
                                // Dress details keep no selection, so only the rows, the empty
                                // state and the retry label are refreshed.
                                dressTypeAdapter.getData().clear();
                                colors = JobCardApplication.database.getColors(searchText);
                                dressTypeAdapter.addData(colors);
                                errorLayout.setVisibility(colors.size() > 0 ? View.GONE : View.VISIBLE);
                                retryButton.setVisibility(colors.size() > 0 ? View.GONE : View.VISIBLE);
                                retryButton.setText(getString(R.string.add_dress_detail_type));
                                break;

                            case 10:
                                pieces = new ArrayList<>();
                                pieces = JobCardApplication.database.getPieces(searchText);
                                pieceAdapter.getData().clear();
                                pieceAdapter.setSelectedPosition(selectedPosition);
                                pieceAdapter.addData(pieces);
                                errorLayout.setVisibility(pieces.size() > 0 ? View.GONE : View.VISIBLE);
                                break;

                            case 11:
                                categories = new ArrayList<>();
                                categories = JobCardApplication.database.getCategories(searchText);
                                categoryAdapter.getData().clear();
                                categoryAdapter.setSelectedPosition(selectedPosition);
                                categoryAdapter.addData(categories);
                                // The pre-check from setupListData is applied again to the
                                // reloaded rows: by id or name against selectedCategories in show
                                // mode, and by selectedCategoryId otherwise.
                                categoryAdapter.setSelectionMode(isShowMode);

                                if (isShowMode) {
                                    for (int i = 0; i < categoryAdapter.getData().size(); i++) {
                                        for (int j = 0; j < selectedCategories.size(); j++) {
                                            if (Objects.requireNonNull(categoryAdapter.getData().get(i).getCategoryMasterId())
                                                    .equalsIgnoreCase(selectedCategories.get(j)
                                                            .getCategoryMasterID())
                                                    ||
                                                    Objects.requireNonNull(categoryAdapter.getData().get(i).getCategoryName())
                                                            .equalsIgnoreCase(selectedCategories.get(j)
                                                                    .getCategoryName())) {
                                                categoryAdapter.getData().get(i).setChecked(true);
                                            }
                                        }
                                    }
                                    categoryAdapter.notifyDataSetChanged();
                                } else {
                                    for (int i = 0; i < categories.size(); i++) {
                                        CustomerCategoryModel customerCategoryModel = categories.get(i);
                                        if (!StringUtils.isEmpty(selectedCategoryId)
                                                && selectedCategoryId.equalsIgnoreCase(customerCategoryModel.getCategoryMasterId())) {
                                            // Highlight the selected category
                                            if (categoryAdapter != null) {
                                                categoryAdapter.getData().get(i).setChecked(true);
                                                categoryAdapter.setSelectedPosition(i);
                                                selectedPosition = i;
                                                categoryAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    // The setDoneVisible(false) after the switch overrides this
                                    // Done state.
                                    setDoneVisible(!StringUtils.isEmpty(selectedCategoryId));
                                }

                                errorLayout.setVisibility(categories.size() > 0 ? View.GONE : View.VISIBLE);
                                break;

                            case 12:
                                // Empties the previous tag list object before the field is pointed
                                // at the new query result.
                                tags.clear();
                                JobCardApplication.getInstance();
                                tags = JobCardApplication.database.getTags(searchText);
                                tagAdapter.getData().clear();
                                // Passes the cleared position -1 to onPositionUpdated, in the same
                                // way a tap passes its own position.
                                tagAdapter.onPositionUpdated(selectedPosition);
                                tagAdapter.addData(tags);
                                errorLayout.setVisibility(tags.size() > 0 ? View.GONE : View.VISIBLE);
                                break;
                        }
                        progress.setVisibility(View.GONE);
                        // Done is hidden after every reload, for every list type, until the next
                        // tap.
                        setDoneVisible(false);
                    }
                });

            }
        }, 300);
    }

    /**
     * Called when a dialog shown with this listener is dismissed. While search is open it pins the
     * list to the top with 48 dp of padding above and below and places the search bar above
     * lnr_bottom, the reverse of onSearchClosed, and then resets the search box.
     */
    @Override
    public void onDismiss() {
        if (searchbox.isSearchOpen) {
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48), 0, (int) StringUtils.dpToPx(this, 48));
            listLayoutParams.addRule(RelativeLayout.BELOW, 0);
            listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mRecyclerView.setLayoutParams(listLayoutParams);
            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.lnr_bottom);
            lnr_search.setLayoutParams(searchLayoutParams);
            searchbox.resetSearch();
        }
    }

    /**
     * Asks before a bulk tag delete. tagName holds the comma-joined ids from buildSelectedTagIds,
     * and Yes sends them through deleteTagsByName.
     */
    public void confirmDeleteTags(final String tagName) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        deleteTagsByName(tagName);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showConfirmDialog(SelectionActivity.this, getString(R.string.delete)
                , getString(R.string.delete_tag_selected_tag)
                , getString(R.string.yes)
                , getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * Animates the toolbar to the action bar height for View.VISIBLE and to 0 for any other flag,
     * with a duration argument of 400.
     */
    public void setSearchBarVisibility(int flag) {
        AppUtils.animateHeight(toolbar, 400, flag == View.VISIBLE ?
                AppUtils.getActionBarHeight(this) : 0, this);
    }

    /**
     * Deletes a job type from the local table by id and isLocal. A count of zero or less leaves
     * the list as it is and shows an error. Otherwise the row at position is removed from the
     * adapter's data, the empty state is refreshed, success is shown and master data is refreshed.
     * position must still point at that row, because the removal is by index.
     */
    private void deleteJobType(final int position, String selectedJobId, int isLocal) {
        long row = JobCardApplication.database.deleteRecord(JobMasterTable.tableName, JobMasterTable
                .primaryKey, selectedJobId, isLocal);
        if (row <= 0) {
            AppUtils.showSnackBar(SelectionActivity.this, relMain, getString(R.string.error), "",
                    1, null, false);
            return;
        }
        jobTypes = (ArrayList<JobMaster>) jobTypeAdapter.getData(); // the rows shown: a reload copies its rows into them
        jobTypes.remove(position);
        jobTypeAdapter.notifyDataSetChanged();
        errorLayout.setVisibility(jobTypes.size() > 0 ? View.GONE : View.VISIBLE);
        retryButton.setVisibility(jobTypes.size() > 0 ? View.GONE : View.VISIBLE);
        AppUtils.showSnackBar(SelectionActivity.this, relMain, getString(R.string.success_delete), "",
                2, null, false);
        AppUtils.refreshMasterData(SelectionActivity.this);
    }

    /**
     * The same flow as deleteJobType, for the piece table; the parameter named selectedJobId holds
     * the piece id.
     */
    private void deletePieceType(int position, String selectedJobId, int isLocal) {
        long row = JobCardApplication.database.deleteRecord(PieceTable.tableName, PieceTable
                .primaryKeyColumn, selectedJobId, isLocal);
        if (row <= 0) {
            AppUtils.showSnackBar(SelectionActivity.this, relMain, getString(R.string.error), "",
                    1, null, false);
            return;
        }
        pieces = (ArrayList<PieceMaster>) pieceAdapter.getData(); // the rows shown: a reload copies its rows into them
        pieces.remove(position);
        pieceAdapter.notifyDataSetChanged();
        errorLayout.setVisibility(pieces.size() > 0 ? View.GONE : View.VISIBLE);
        retryButton.setVisibility(pieces.size() > 0 ? View.GONE : View.VISIBLE);
        AppUtils.showSnackBar(SelectionActivity.this, relMain, getString(R.string.success_delete), "",
                2, null, false);
        AppUtils.refreshMasterData(SelectionActivity.this);
    }

    /**
     * selectedCategoryId is compared with equals, which is case-sensitive, and a null id matches
     * no row. Done is shown even when no row matched.
     */
    private void highlightSelectedMaterial(ArrayList<MaterialMaster> materials) {
        for (int i = 0; i < materials.size(); i++) {
            MaterialMaster category = materials.get(i);
            if (selectedCategoryId != null && selectedCategoryId.equals(category.getMaterialId())) {
                // Highlight the selected material
                if (materialAdapter != null) {
                    // setIndex stores the row's index on the model, while setSelectedPosition and
                    // selectedPosition mark the row for the adapter and for onDoneClick.
                    materialAdapter.getData().get(i).setIndex(i);
                    materialAdapter.setSelectedPosition(i);
                    selectedPosition = i;
                    materialAdapter.notifyDataSetChanged();
                }
            }
        }
        // With no match selectedPosition keeps its earlier value, 0 on the first load, and that is
        // the row Done would return.
        setDoneVisible(true);
    }

    private void setDoneVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        btnDone.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void deleteTagsByName(String name) {
        // -1 marks a bulk delete, so deleteTags removes every id in selectedTagIds locally instead
        // of a single id.
        deleteTags(-1, name);
    }

    /**
     * Each show stores the new dialog and replaces the previous reference; any exception is
     * printed and ignored.
     */
    public void showProgressDialog(boolean isShow) {
        try {
            if (isShow) {
                progressDialog = StringUtils.showProgress(this, false);
            } else {
                StringUtils.dismissProgress(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same flow as deleteJobType, for the dress-detail table, keyed by the detail id.
     */
    private void deleteDressType(int position, String selectedJobId, int isLocal) {
        long row = JobCardApplication.database.deleteRecord(DressTypeDetailTable.tableName, DressTypeDetailTable
                .primaryKeyColumn, selectedJobId, isLocal);
        if (row <= 0) {
            AppUtils.showSnackBar(SelectionActivity.this, relMain, getString(R.string.error), "",
                    1, null, false);
            return;
        }
        colors = (ArrayList<ColorsMaster>) dressTypeAdapter.getData(); // the rows shown: a reload copies its rows into them
        colors.remove(position);
        dressTypeAdapter.notifyDataSetChanged();
        errorLayout.setVisibility(colors.size() > 0 ? View.GONE : View.VISIBLE);
        retryButton.setVisibility(colors.size() > 0 ? View.GONE : View.VISIBLE);
        AppUtils.showSnackBar(SelectionActivity.this, relMain, getString(R.string.success_delete), "",
                2, null, false);
        AppUtils.refreshMasterData(SelectionActivity.this);
    }

    /**
     * Yes dismisses the dialog and deletes the piece locally; No only dismisses it.
     */
    public void confirmDeletePiece(final int position, final String selectedPieceId, final int isLocal) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        deletePieceType(position, selectedPieceId, isLocal);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showConfirmDialog(SelectionActivity.this, getString(R.string.delete)
                , getString(R.string.delete_piece_type)
                , getString(R.string.yes)
                , getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * Saves the sort choice (0, 1 or 2 from showSortMenu) under a preference key for this list
     * type, then reloads with the current filter so the list is queried again. Each type has its
     * own key, so sorting tags leaves job types unchanged, and a type with no key ignores the
     * call.
     */
    private void sortList(int sort) {
        switch (listType) {
            case 2:
                PrefsStore.setInt("key_sort_job_type_list", sort);
                loadFilteredData(searchText);
                break;
            case 10:
                PrefsStore.setInt("key_sort_piece_list", sort);
                loadFilteredData(searchText);
                break;

            case 8:
                PrefsStore.setInt("key_sort_dress_type_list", sort);
                loadFilteredData(searchText);
                break;

            case 11:
                PrefsStore.setInt("key_sort_category_type_list", sort);
                loadFilteredData(searchText);
                break;

            case 12:
                PrefsStore.setInt("key_sort_tag_type_list", sort);
                loadFilteredData(searchText);
                break;
        }
    }

    /**
     * Deletes a category through the server by sending the whole row to insert_update_category
     * with recordStatus 0. Without a network it only shows an error. An error reply shows its
     * message and leaves the list unchanged. A reply with data is written to the category table,
     * and then the row at position is removed from the adapter's data and the empty state and sort
     * icon are updated.
     */
    private void deleteCategory(final int position, CustomerCategoryModel categoryModel, final int isOffline) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgressDialog(false);
            AppUtils.showSnackBar(SelectionActivity.this, relMain, getString(R.string.error_internet), "",
                    1, null, false);
            return;
        }
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("discountPercentage", categoryModel.getDiscount());
        requestParams.addProperty("pk_categoryMasterID", categoryModel.getCategoryMasterId());
        requestParams.addProperty("createdDateTime", categoryModel.getCreatedDateTime());
        requestParams.addProperty("modifiedDateTime", categoryModel.getModifiedDateTime());
        requestParams.addProperty("categoryName", categoryModel.getCategoryName());
        requestParams.addProperty("fk_organizationID", Integer.valueOf(categoryModel.getOrganizationID()));
        requestParams.addProperty("fk_parentOrganizationID", Integer.valueOf(categoryModel.getParentOrganizationID()));
        requestParams.addProperty("discountType", categoryModel.getDiscountType());
        requestParams.addProperty("isAddedIntoMRP", categoryModel.isAddedIntoMRP());
        requestParams.addProperty("createdBy", Integer.valueOf(categoryModel.getCreatedBy()));
        requestParams.addProperty("modifiedBy", Integer.valueOf(categoryModel.getModifiedBy()));
        requestParams.addProperty("recordStatus", Integer.valueOf(0));
        ApiClient.enqueue("insert_update_category", JobCardApplication.getApiClient().insertUpdateCategory
                (AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")
                        , requestParams), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgressDialog(false);
                if (error != null) {
                    showProgressDialog(false);
                    AppUtils.showSnackBar(SelectionActivity.this, relMain,
                            error.getMessage(),
                            "", 1, null, false);
                    return;
                }
                if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                        // The reply is saved into the category table before the row leaves the
                        // list; a failure here is printed and skips the removal.
                        JSONObject mainObject = new JSONObject(response.getData().toString());
                        JobSlipPreviewKt.saveJsonObjectToTable(CategoryMasterTable.tableName, mainObject);
                        showProgressDialog(false);
                        categories = (ArrayList<CustomerCategoryModel>) categoryAdapter.getData(); // the rows shown: a reload copies its rows into them
                        categories.remove(position);
                        categoryAdapter.notifyDataSetChanged();
                        errorLayout.setVisibility(categories.size() > 0 ? View.GONE : View.VISIBLE);
                        retryButton.setVisibility(categories.size() > 0 ? View.GONE : View.VISIBLE);
                        // Sorting stays available only while more than one category remains.
                        if (isSettingsMode && categories.size() > 1) {
                            setShareVisible(true);
                            setShareIcon(R.drawable.ic_sort_white_24dp_selector);
                        } else {
                            setShareVisible(false);
                        }
                        AppUtils.showSnackBar(SelectionActivity.this
                                , relMain
                                , getString(R.string.success_delete)
                                , ""
                                , 2
                                , null
                                , false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Yes dismisses the dialog and deletes the dress detail locally; No only dismisses it.
     */
    public void confirmDeleteDressType(final int position, final String selectedJobId, final int isLocal) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        deleteDressType(position, selectedJobId, isLocal);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showConfirmDialog(SelectionActivity.this, getString(R.string.delete)
                , getString(R.string.delete_dress_type)
                , getString(R.string.yes)
                , getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * type picks the delete to run on Yes: only 1, the job type, is handled, and any other value
     * just closes the dialog.
     */
    public void confirmDeleteJobType(final int position, final String jobID, String message
            , final int type, final int isLocal) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (type == 1) {
                            deleteJobType(position, jobID, isLocal);
                        }
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showConfirmDialog(SelectionActivity.this, getString(R.string.delete)
                , message
                , getString(R.string.yes)
                , getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * Called when the add or edit dialog saves. In checked mode the saved id and name are returned
     * at once with extra_type, extra_id and extra_title, and the screen finishes. Otherwise the
     * list is reloaded with the current filter to show the change.
     */
    @Override
    public void onSaved(String name, String id, Object data) {
        if (isCheckedMode) {
            Intent intent = new Intent();
            intent.putExtra("extra_type", listType);
            intent.putExtra("extra_id", id);
            intent.putExtra("extra_title", name);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            loadFilteredData(searchText);
        }
    }

    /**
     * Pops up the sort menu anchored at v. The third item of menu_design_sort is retitled Latest
     * and made visible, so the menu must have at least three items. Z to A maps to sort code 0, A
     * to Z to 1 and follow-time to 2.
     */
    private void showSortMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        /*Inflating the Popup using xml file*/
        popup.getMenuInflater().inflate(R.menu.menu_design_sort, popup.getMenu());
        popup.getMenu().getItem(2).setTitle(R.string.latest);
        popup.getMenu().getItem(2).setVisible(true);
        /*registering popup with OnMenuItemClickListener*/
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_z_a:
                        sortList(0);
                        break;
                    case R.id.menu_a_z:
                        sortList(1);
                        break;
                    case R.id.menu_follow_time:
                        sortList(2);
                        break;
                }
                return true;
            }
        });
        // MenuPopupHelper shows the popup's menu with END gravity and no forced icons; the cast
        // relies on the PopupMenu's menu being a MenuBuilder.
        MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), v);
        menuHelper.setForceShowIcon(false);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    /**
     * Yes dismisses the dialog and calls deleteCategory with the row's position and model; No only
     * dismisses it.
     */
    public void confirmDeleteCategory(final int position, final CustomerCategoryModel categoryModel,
                                      final int isOffline) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        deleteCategory(position, categoryModel, isOffline);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showConfirmDialog(SelectionActivity.this, getString(R.string.delete)
                , getString(R.string.delete_category_type)
                , getString(R.string.yes)
                , getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * Single-tag delete: Yes sends the row's tag id together with its position, so only that id is
     * removed locally.
     */
    public void confirmDeleteTag(final int position, final TagModel singleSelection) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        deleteTags(position, singleSelection.getTagMasterId());
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showConfirmDialog(SelectionActivity.this, getString(R.string.delete)
                , getString(R.string.delete_tag_type)
                , getString(R.string.yes)
                , getString(R.string.no), dialogClickListener, true, true);
    }

    /**
     * Deletes tags on the server, with tag_ids holding one id or a comma-joined list, and shows
     * progress meanwhile. With no network it only shows an error. After a reply with data it
     * removes the single id locally when position is 0 or more, and otherwise every id in
     * selectedTagIds with isLocal 0. It then ends selection mode, reloads the list and shows
     * success.
     */
    private void deleteTags(final int position, String tagName) {
        if (!StringUtils.isNetworkAvailable(SelectionActivity.this)) {
            AppUtils.showSnackBar(SelectionActivity.this, relMain, getString(R.string.error_internet), ""
                    , 1, null, false);
            return;
        }
        showProgressDialog(true);
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("tag_ids", tagName);
        Logger.logErrorTrace("jsonObject = " + requestParams.toString());
        ApiClient.enqueue("delete_tag", JobCardApplication.getApiClient().deleteTagApi(AppUtils.getUdid(), PrefsStore
                .getStringOrEmpty("key_auth_token"), requestParams), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // An error reply shows its message and leaves both the list and the selection
                // unchanged; a reply without data only closes the progress dialog.
                if (error != null) {
                    showProgressDialog(false);
                    AppUtils.showSnackBar(SelectionActivity.this, relMain,
                            error.getMessage(),
                            "", 1, null, false);
                    return;
                }
                if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                        if (position >= 0) {
                            JobCardApplication.database.deleteRecord(TagMasterTable.tableName, TagMasterTable.primaryKey, tagName, 0);
                        } else {
                            if (selectedTagIds.size() > 0) {
                                for (int i = 0; i < selectedTagIds.size(); i++) {
                                    JobCardApplication.database.deleteRecord(TagMasterTable.tableName, TagMasterTable.primaryKey, selectedTagIds.get(i), 0);
                                }
                            }
                        }
                        // The local deletions above must run first, because clearTagSelection
                        // empties selectedTagIds.
                        setRightMenuVisible(false);
                        btnAdd.setText(getString(R.string.add_tag));
                        clearTagSelection();
                        loadFilteredData(searchText);
                        AppUtils.showSnackBar(SelectionActivity.this
                                , relMain
                                , getString(R.string.success_delete)
                                , ""
                                , 2
                                , null
                                , false);
                        showProgressDialog(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showProgressDialog(false);
                    }
                } else {
                    showProgressDialog(false);
                }
            }
        });
    }

}
