package com.fentador.jobslip.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.JobSlipAdapter3;
import com.fentador.events.JobSlipActionListener;
import com.fentador.jobslip.create.AddJobSlipActivity;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * One page of the job slip list: pending slips (argument "TYPE" "0") or completed ones ("1"), or,
 * with "extra_is_deleted", the deleted slips of the recycle bin. Rows come from the local database
 * a page at a time; a long press starts selection, and the checked slips' ids are handed to the
 * host for printing.
 */
public class JobSlipListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, JobSlipActionListener {

    private static final int PAGE_SIZE = 20;
    private static final String PENDING_STATUSES = "1,2,3";
    private static final String COMPLETED_STATUSES = "4";

    RelativeLayout relMain;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;
    TextView txtError;
    TextView txtErrorMsg;
    LinearLayout lnrError;
    Button btnRetry;
    LinearLayout lnrBtm;
    Button btnAdd;
    RelativeLayout lnrTutorials;
    TextView txtTutorialTitle;

    /**
     * Sort chosen on the list screen (key_sort_jobslip); the host sets it before calling
     * loadJobSlips.
     */
    public int sortOrder = 0;

    private Unbinder unbinder;
    private JobSlipAdapter3 adapter;
    private final List<JobSlipModel> jobSlips = new ArrayList<>();
    /**
     * Ids of the checked slips; kept across reloads so a search does not lose the selection.
     */
    private final Set<String> checkedIds = new HashSet<>();
    private String type = "0";
    private boolean isDeletedMode = false;
    private boolean isSelectionMode = false;
    private String searchText = "";
    private int offset = 0;
    private boolean hasMore = true;
    private LoadTask loadTask;

    public JobSlipListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jobslip_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("TYPE", "0");
            isDeletedMode = args.getBoolean("extra_is_deleted", false);
        }
        sortOrder = PrefsStore.getIntOrZero("key_sort_jobslip");
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) loadTask.cancel(true);
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    private void setupViews() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new JobSlipAdapter3(requireActivity(), jobSlips, isCompleted() ? COMPLETED_STATUSES : type, this);
        adapter.setRecoverMode(isDeletedMode);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            if (position < 0 || position >= jobSlips.size()) return;
            onJobSlipAction(jobSlips.get(position), v.getId(), position);
        });
        adapter.setOnItemChildLongClickListener((a, v, position) -> {
            if (isDeletedMode || position < 0 || position >= jobSlips.size()) return false;
            isSelectionMode = true;
            adapter.setSelectionMode(true);
            toggleChecked(jobSlips.get(position));
            return true;
        });
        mRecyclerView.setAdapter(adapter);
        btnAdd.setVisibility(!isDeletedMode && AppUtils.hasUserRight("jobslips", "can_add") ? View.VISIBLE : View.GONE);
        btnAdd.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), AddJobSlipActivity.class), 15));
        lnrTutorials.setVisibility(View.GONE);
        showLoading();
        fetchJobSlips(searchText, null, null, true);
    }

    private boolean isCompleted() {
        return "1".equals(type);
    }

    /**
     * Shows the inline progress bar; the next load hides it.
     */
    public void showLoading() {
        if (progress == null) return;
        lnrError.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the first page (isFirst) or the page after the rows shown, for the given search text.
     * page and timestamp are the server's paging values; the local list pages by offset, so they
     * are only taken as a hint that this is not a first load.
     */
    public void fetchJobSlips(String search, Long page, Long timestamp, boolean isFirst) {
        if (adapter == null) return;
        searchText = search == null ? "" : search.trim();
        if (isFirst || page == null && timestamp == null && offset == 0) {
            offset = 0;
            hasMore = true;
        }
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new LoadTask(searchText, offset, isFirst);
        loadTask.execute();
    }

    /**
     * Reloads from the first page with the given text (the host calls it after a sort change).
     */
    public void loadJobSlips(String search, boolean isFirst) {
        fetchJobSlips(search, null, null, isFirst);
    }

    /**
     * Reloads with the current search text, after a slip was added, edited or deleted.
     */
    public void reloadList() {
        showLoading();
        fetchJobSlips(searchText, null, null, true);
    }

    /**
     * Called when the host opens its search bar: the list waits for the first text.
     */
    public void onSearchStart() {
        showLoading();
    }

    /**
     * Remembers the check state of the rows shown before they are replaced by a new load.
     */
    public void syncSelectedItems() {
        for (JobSlipModel model : jobSlips) {
            if (model.isCheck()) checkedIds.add(model.getJobslipMasterId());
            else checkedIds.remove(model.getJobslipMasterId());
        }
    }

    /**
     * Marks the rows whose ids were checked before.
     */
    public void applyCheckedState() {
        for (JobSlipModel model : jobSlips) {
            model.setCheck(checkedIds.contains(model.getJobslipMasterId()));
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        refreshActivityState();
    }

    /**
     * Comma separated ids of the checked slips, "" when none is checked.
     */
    public String getCheckedJobSlipIds() {
        syncSelectedItems();
        StringBuilder builder = new StringBuilder();
        for (String id : checkedIds) {
            if (StringUtils.isEmpty(id)) continue;
            if (builder.length() > 0) builder.append(",");
            builder.append(id);
        }
        return builder.toString();
    }

    /**
     * Unchecks every row and leaves selection mode.
     */
    public void clearSelection() {
        checkedIds.clear();
        isSelectionMode = false;
        for (JobSlipModel model : jobSlips) model.setCheck(false);
        if (adapter != null) {
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
        }
        refreshActivityState();
    }

    /**
     * Tells the host screen whether any slip is checked, so it can show or hide its print action.
     */
    public void refreshActivityState() {
        Activity activity = getActivity();
        if (activity instanceof JobSlipListActivity) {
            ((JobSlipListActivity) activity).setSearchVisible(!getCheckedJobSlipIds().isEmpty());
        }
    }

    /**
     * Shows the empty panel when the page has no rows, and hides it otherwise.
     */
    public void updateEmptyState() {
        if (lnrError == null) return;
        if (jobSlips.isEmpty()) {
            txtError.setText(getString(isDeletedMode ? R.string.no_deleted_jobslip_found : R.string.no_jobslip_found));
            txtErrorMsg.setText(StringUtils.isEmpty(searchText) ? "" : searchText);
            btnRetry.setText(getString(R.string.try_again));
            lnrError.setVisibility(View.VISIBLE);
        } else {
            lnrError.setVisibility(View.GONE);
        }
    }

    private void toggleChecked(JobSlipModel model) {
        model.setCheck(!model.isCheck());
        if (model.isCheck()) checkedIds.add(model.getJobslipMasterId());
        else checkedIds.remove(model.getJobslipMasterId());
        adapter.notifyDataSetChanged();
        if (checkedIds.isEmpty()) {
            isSelectionMode = false;
            adapter.setSelectionMode(false);
        }
        refreshActivityState();
    }

    @Override
    public void onJobSlipAction(JobSlipModel jobSlip, int requestId, int position) {
        if (jobSlip == null) return;
        if (isSelectionMode) {
            toggleChecked(jobSlip);
            return;
        }
        if (requestId == R.id.txt_recover) {
            Activity activity = getActivity();
            if (activity instanceof JobSlipActionListener) {
                ((JobSlipActionListener) activity).onJobSlipAction(jobSlip, requestId, position);
            }
            return;
        }
        Intent intent = new Intent(getActivity(), JobslipDetailsActivity.class);
        intent.putExtra("extra_master_id", jobSlip.getJobslipMasterId());
        startActivityForResult(intent, 15);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) reloadList();
    }

    @Override
    public void onRefresh() {
        fetchJobSlips(searchText, null, null, true);
    }

    @Override
    public void onLoadMoreRequested() {
        if (!hasMore || (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            adapter.loadMoreEnd();
            return;
        }
        fetchJobSlips(searchText, (long) offset, null, false);
    }

    public void onErrorClick(View view) {
        reloadList();
    }

    public void onRetryClick(View view) {
        if (!isDeletedMode && lnrError.getVisibility() == View.VISIBLE && jobSlips.isEmpty()
                && StringUtils.isEmpty(searchText) && AppUtils.hasUserRight("jobslips", "can_add")) {
            startActivityForResult(new Intent(getActivity(), AddJobSlipActivity.class), 15);
        } else {
            reloadList();
        }
    }

    /**
     * Reads one page of slips from the local database off the main thread.
     */
    private class LoadTask extends AsyncTask<Void, Void, ArrayList<JobSlipModel>> {
        private final String search;
        private final int from;
        private final boolean first;

        LoadTask(String search, int from, boolean first) {
            this.search = search;
            this.from = from;
            this.first = first;
        }

        @Override
        protected ArrayList<JobSlipModel> doInBackground(Void... voids) {
            String statuses = isCompleted() ? COMPLETED_STATUSES : PENDING_STATUSES;
            return JobCardApplication.database.getJobSlipList(search, from, statuses, sortOrder, "", "", isDeletedMode, PAGE_SIZE);
        }

        @Override
        protected void onPostExecute(ArrayList<JobSlipModel> result) {
            if (!isAdded() || adapter == null) return;
            progress.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (first) jobSlips.clear();
            if (result != null) {
                for (JobSlipModel model : result) {
                    model.setCheck(checkedIds.contains(model.getJobslipMasterId()));
                }
                jobSlips.addAll(result);
            }
            offset = jobSlips.size();
            hasMore = result != null && result.size() >= PAGE_SIZE;
            adapter.notifyDataSetChanged();
            if (hasMore) adapter.loadMoreComplete();
            else adapter.loadMoreEnd();
            updateEmptyState();
        }
    }
}
