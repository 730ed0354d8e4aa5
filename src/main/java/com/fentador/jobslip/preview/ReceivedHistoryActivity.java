/*
 * Shows the received history of one job slip as two lists, design rows and material rows, filled
 * by one background read. onCreate reads the intent extras, sets up the toolbar, and gives each
 * RecyclerView an adapter built on one of the two final lists, then calls loadHistory. HistoryTask
 * asks the database for both history types, groups each result, and hands back a two-element list.
 * onPostExecute copies those into the shared lists, notifies the adapters and sets the section
 * titles and empty text. A running task is cancelled before a new one starts and when the activity
 * is destroyed.
 */
package com.fentador.jobslip.preview;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;

/**
 * Received and returned history of one job slip ("extra_job_id"): the design rows and the material
 * rows received against it, each grouped under a header row, with the slip number ("extra_title")
 * and date ("extra_date") in the toolbar. Closing it reports RESULT_OK, so the caller reloads the
 * slip.
 */
public class ReceivedHistoryActivity extends BaseToolbarActivity {

    /** History types asked of the database: the slip's design rows and its material rows. */
    private static final int TYPE_DESIGN = 1;
    private static final int TYPE_MATERIAL = 2;

    private RecyclerView rvDesignHistory;
    private RecyclerView rvMaterialHistory;
    private TextView txtDesignTitle;
    private TextView txtMaterialTitle;
    private TextView txtEmpty;
    private ProgressBar progress;

    private String jobId = "";
    /**
     * Final and passed to the adapter at creation, so results are copied into this list with clear
     * and addAll rather than by assigning a new list; the adapter is then notified.
     */
    private final ArrayList<JobSlipItem> designItems = new ArrayList<>();
    private final ArrayList<JobSlipItem> materialItems = new ArrayList<>();
    private ReceivedHistoryAdapter designAdapter;
    private ReceivedHistoryAdapter materialAdapter;
    /**
     * The most recently started task, kept so it can be cancelled before the next load and in
     * onDestroy.
     */
    private HistoryTask historyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_history);
        bindViews();
        setBackArrowIcon();
        String title = getIntent().getStringExtra("extra_title");
        // A missing or empty title extra falls back to the received_history string.
        setTitleText(StringUtils.isEmpty(title) ? getString(R.string.received_history) : title);
        String date = getIntent().getStringExtra("extra_date");
        // The date row is shown only when the date extra is present and not empty; the value is
        // reformatted from the yyyy-MM-dd'T'HH:mm:ss pattern to dd-MMM-yyyy, so the time part is
        // not shown.
        if (!StringUtils.isEmpty(date)) {
            showDateView();
            findViewById(R.id.img_previous).setVisibility(View.GONE); // one slip's date: no day to page
            findViewById(R.id.img_next).setVisibility(View.GONE);
            setDateText(AppUtils.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
        }
        jobId = getIntent().getStringExtra("extra_job_id");
        // A missing slip id becomes an empty string, so the task's ids[0] and the database queries
        // never get null.
        if (jobId == null) jobId = "";

        rvDesignHistory = findViewById(R.id.rv_design_history);
        rvMaterialHistory = findViewById(R.id.rv_material_history);
        txtDesignTitle = findViewById(R.id.txt_design_history_title);
        txtMaterialTitle = findViewById(R.id.txt_material_history_title);
        txtEmpty = findViewById(R.id.txt_empty_history);
        progress = findViewById(R.id.progress);

        rvDesignHistory.setLayoutManager(new LinearLayoutManager(this));
        rvDesignHistory.setNestedScrollingEnabled(false);
        rvMaterialHistory.setLayoutManager(new LinearLayoutManager(this));
        rvMaterialHistory.setNestedScrollingEnabled(false);
        designAdapter = new ReceivedHistoryAdapter(this, designItems);
        materialAdapter = new ReceivedHistoryAdapter(this, materialItems);
        rvDesignHistory.setAdapter(designAdapter);
        rvMaterialHistory.setAdapter(materialAdapter);

        // Runs after both adapters are attached, because onPostExecute notifies them.
        loadHistory();
    }

    private void loadHistory() {
        progress.setVisibility(View.VISIBLE);
        txtEmpty.setVisibility(View.GONE);
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest task
        // fills the lists.
        if (historyTask != null) historyTask.cancel(true);
        historyTask = new HistoryTask();
        historyTask.execute(jobId);
    }

    @Override
    public void onLeftMenuClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK. The toolbar arrow also comes here through onLeftMenuClick.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onPostExecute from touching the views of a destroyed activity.
        if (historyTask != null) historyTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Reads both histories and groups them (designs by design, materials by material) off the
     * main thread.
     */
    private class HistoryTask extends AsyncTask<String, Void, ArrayList<ArrayList<JobSlipItem>>> {
        @Override
        @SuppressWarnings("unchecked")
        protected ArrayList<ArrayList<JobSlipItem>> doInBackground(String... ids) {
            // Positional result: index 0 holds the grouped designs and index 1 the grouped
            // materials, and onPostExecute reads them by those indexes.
            ArrayList<ArrayList<JobSlipItem>> result = new ArrayList<>();
            // The cast from the database's return type is unchecked, which is why the warning is
            // suppressed; both calls pass false and an empty string along with the type and the
            // slip id.
            ArrayList<JobSlipItem> designs = (ArrayList<JobSlipItem>) JobCardApplication.database.getHistory(false, "", TYPE_DESIGN, ids[0]);
            ArrayList<JobSlipItem> materials = (ArrayList<JobSlipItem>) JobCardApplication.database.getHistory(false, "", TYPE_MATERIAL, ids[0]);
            // A null read becomes an empty list, so onPostExecute can always call get(0), get(1)
            // and addAll.
            result.add(designs == null ? new ArrayList<>() : JobSlipPreviewKt.groupJobslipItemsByDesign(designs));
            result.add(materials == null ? new ArrayList<>() : JobSlipPreviewKt.groupJobslipItemsByMaterial(materials));
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<JobSlipItem>> result) {
            // Once the activity is finishing, the views are left alone.
            if (isFinishing()) return;
            progress.setVisibility(View.GONE);
            designItems.clear();
            designItems.addAll(result.get(0));
            materialItems.clear();
            materialItems.addAll(result.get(1));
            designAdapter.notifyDataSetChanged();
            materialAdapter.notifyDataSetChanged();
            // Each section title is hidden when its list is empty, and the empty text is shown
            // only when both are. For example, 3 design rows and 0 material rows show the design
            // title only and hide the empty text.
            txtDesignTitle.setVisibility(designItems.isEmpty() ? View.GONE : View.VISIBLE);
            txtMaterialTitle.setVisibility(materialItems.isEmpty() ? View.GONE : View.VISIBLE);
            txtEmpty.setVisibility(designItems.isEmpty() && materialItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
