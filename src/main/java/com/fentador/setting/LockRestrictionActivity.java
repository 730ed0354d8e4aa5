/*
 * Shows the lock-restriction rows stored in the app database as a list, lets the user pick or
 * clear a restricted date for each row, and sends all rows to the server on save.
 * setupRecyclerView loads the rows into lockRestrictionList and builds a fresh
 * LockRestrictionAdapter. A child tap stores the row index in selectedPosition, then either opens
 * the date picker or clears the date. The picker answers through onValueSelected, which writes
 * into that row and redraws it. onSaveClick posts every row with request code 6, and onSuccess for
 * that code shows the server's message and closes the screen.
 */
package com.fentador.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.LockRestrictionAdapter;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.callback.ApiCallbacks;
import com.fentador.callback.ApiRequestPresenter;
import com.fentador.database.AppDatabase;
import com.fentador.logging.Logger;
import com.fentador.model.LockRestrictionModel;
import com.fentador.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own date picker callback through StringCallback, its own pull-to-refresh listener,
 * and the receiver of API results through ApiCallbacks; the request code passed with each call is
 * what tells results apart.
 */
public final class LockRestrictionActivity extends BaseToolbarActivity implements StringCallback, SwipeRefreshLayout.OnRefreshListener, ApiCallbacks {
    // Views already looked up by id
    private HashMap _$_findViewCache;
    private LockRestrictionAdapter adapter;
    private List<LockRestrictionModel> lockRestrictionList;
    private Dialog progressDialog;
    /**
     * Index of the row last tapped through a child view; the picker callback carries no row, so
     * onValueSelected relies on this value.
     */
    private int selectedPosition;

    /**
     * Looks a view up once by id and serves later calls from the map; a null result is stored but
     * not reused, since a null from get leads to another findViewById.
     */
    public View findViewCached(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onNoInternet() {
        String string = getString(R.string.error_internet);
        AppUtils.showSnackbar(this, (RelativeLayout) findViewCached(R.id.lnr_main), string, getString(R.string.retry), 1, null, false);
    }

    /**
     * Pull to refresh reloads the rows from the local database.
     */
    @Override
    public void onRefresh() {
        // Rereading replaces lockRestrictionList, so dates picked but not yet saved are dropped.
        setupRecyclerView();
    }

    @Override
    public void showMessage(String str) {
        AppUtils.showSnackbar(this, (RelativeLayout) findViewCached(R.id.lnr_main), str, "", 1, null, false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any lookup, including the cached ones in
        // setupRecyclerView, which runs last.
        setContentView(R.layout.activity_lock_data_upto_activity);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.lock_data_upto));
        hideRightMenu();
        setBackArrowIcon();
        bindErrorViews();
        setupRecyclerView();
    }

    /**
     * Reads the rows from JobCardApplication.database on every call and builds a new adapter for
     * them, so each call shows the database state rather than local edits.
     */
    private final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_lock_data);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rv_lock_data");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AppDatabase appDatabase = JobCardApplication.database;
        Intrinsics.checkNotNullExpressionValue(appDatabase, "JobCardApplication.database");
        lockRestrictionList = appDatabase.getLockRestrictions();
        List<LockRestrictionModel> list = lockRestrictionList;
        Intrinsics.checkNotNull(list);
        // The item touch listener is attached only on the first call; onRefresh calls this method
        // again, and adding one per call would run each tap's handler once per listener. The
        // single listener still works after a refresh because it acts through selectedPosition and
        // the current fields.
        boolean firstSetup = adapter == null;
        adapter = new LockRestrictionAdapter(this, list);
        RecyclerView recyclerView2 = (RecyclerView) findViewCached(R.id.rv_lock_data);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rv_lock_data");
        recyclerView2.setAdapter(adapter);
        if (firstSetup) ((RecyclerView) findViewCached(R.id.rv_lock_data)).addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intrinsics.checkNotNullParameter(view, "view");
                super.onItemChildClick(baseQuickAdapter, view, i);
                selectedPosition = i;
                Logger.logInfo("listPos" + selectedPosition);
                int id = view.getId();
                // Only the date field and the clear icon act; a tap on any other child view just
                // updates selectedPosition.
                if (id != R.id.et_date) {
                    if (id == R.id.img_clear) {
                        clearDate(selectedPosition);
                    }
                } else {
                    openDatePicker(selectedPosition);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                baseQuickAdapter.getData().size();
            }
        });
        ((Button) findViewCached(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClick();
            }
        });
    }

    /**
     * Blanks the date of row i and redraws that row. The index must fall inside both
     * lockRestrictionList and the adapter's data; otherwise, or when the list is empty, nothing
     * changes.
     */
    private final void clearDate(int i) {
        List<LockRestrictionModel> list = lockRestrictionList;
        Intrinsics.checkNotNull(list);
        if (!list.isEmpty()) {
            List<LockRestrictionModel> list2 = lockRestrictionList;
            Intrinsics.checkNotNull(list2);
            if (i < list2.size() && adapter != null) {
                BaseQuickAdapter baseQuickAdapter = adapter;
                Intrinsics.checkNotNull(baseQuickAdapter);
                if (i < baseQuickAdapter.getData().size()) {
                    List<LockRestrictionModel> list3 = lockRestrictionList;
                    Intrinsics.checkNotNull(list3);
                    list3.get(i).setRestrictedDate("");
                    RecyclerView.Adapter baseQuickAdapter2 = adapter;
                    Intrinsics.checkNotNull(baseQuickAdapter2);
                    baseQuickAdapter2.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Opens the picker preset to row i's stored date. The stored yyyy-MM-dd'T'HH:mm:ss value is
     * reformatted to dd-MMM-yyyy and parsed back into a Date; an empty result or a parse failure
     * falls back to the current time. Nothing opens when the list is null or empty, or when i is
     * past its end.
     */
    private final void openDatePicker(int i) {
        Date date;
        if (lockRestrictionList != null) {
            List<LockRestrictionModel> list = lockRestrictionList;
            Intrinsics.checkNotNull(list);
            if (!list.isEmpty()) {
                List<LockRestrictionModel> list2 = lockRestrictionList;
                Intrinsics.checkNotNull(list2);
                if (i < list2.size()) {
                    List<LockRestrictionModel> list3 = lockRestrictionList;
                    Intrinsics.checkNotNull(list3);
                    String formatDate = AppUtils.formatDate(list3.get(i).getRestrictedDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy");
                    if (StringUtils.isEmpty(formatDate)) {
                        date = new Date();
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        try {
                            Date parse = simpleDateFormat.parse(formatDate);
                            Intrinsics.checkNotNullExpressionValue(parse, "inputFormat.parse(previousDate)");
                            date = parse;
                        } catch (ParseException e2) {
                            date = new Date();
                            e2.printStackTrace();
                        }
                    }
                    // This activity is passed as the callback, and onValueSelected parses the text
                    // it receives with the same dd-MMM-yyyy pattern given here.
                    AppUtils.showDateRangePicker(this, date, "dd-MMM-yyyy", this, null, new Date());
                }
            }
        }
    }

    @Override
    public void onValueSelected(String str) {
        // selectedPosition, set by the tap that opened the picker, decides which row changes; it
        // must lie inside both the list and the adapter's data.
        if (this.selectedPosition < this.lockRestrictionList.size() && this.adapter != null && this.selectedPosition < this.adapter.getData().size()) {
            List<LockRestrictionModel> list = this.lockRestrictionList;
            Intrinsics.checkNotNull(list);
            // Stored as the picked day in the rows' "yyyy-MM-dd'T'HH:mm:ss" form, with no time-zone
            // shift, so checkDateAllowed reads the same day.
            String restrictedDate = str;
            // If the text does not parse, the raw picker string is stored unchanged.
            try {
                restrictedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new SimpleDateFormat("dd-MMM-yyyy").parse(str));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            list.get(this.selectedPosition).setRestrictedDate(restrictedDate);
            StringBuilder sb = new StringBuilder();
            sb.append("DATE SELECTED-->>");
            sb.append(str);
            sb.append(" Position -->> ");
            sb.append(this.selectedPosition);
            sb.append("--> ");
            sb.append(str);
            Logger.logInfo(sb.toString());
            RecyclerView.Adapter baseQuickAdapter = adapter;
            Intrinsics.checkNotNull(baseQuickAdapter);
            baseQuickAdapter.notifyItemChanged(this.selectedPosition);
        }
    }

    /**
     * Dismissing the picker needs no action, and neither does an intermediate value change; only a
     * final selection changes a row.
     */
    public void onDismissed() {
    }

    @Override
    public void onValueChanged(String str) {
    }

    /**
     * Sends every row, changed or not, as one JSON array. Each object carries the row's module
     * ids, its title, and its date passed through AppUtils.formatDateTimeDisplay with false.
     * Request code 6 is what onSuccess checks before closing the screen. With a null list nothing
     * is sent.
     */
    public final void onSaveClick() {
        ApiRequestPresenter apiRequestPresenter = new ApiRequestPresenter(this, this);
        JsonArray paramList = new JsonArray();
        if (lockRestrictionList != null) {
            List<LockRestrictionModel> list = lockRestrictionList;
            Intrinsics.checkNotNull(list);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                JsonObject requestParams = new JsonObject();
                List<LockRestrictionModel> list2 = lockRestrictionList;
                Intrinsics.checkNotNull(list2);
                requestParams.addProperty("data_restriction_module_id", list2.get(i).getPk_dataRestrictionModuleId());
                List<LockRestrictionModel> list3 = lockRestrictionList;
                Intrinsics.checkNotNull(list3);
                requestParams.addProperty("fk_module_id", list3.get(i).getFkModuleId());
                List<LockRestrictionModel> list4 = lockRestrictionList;
                Intrinsics.checkNotNull(list4);
                requestParams.addProperty("module_title", list4.get(i).getTitle());
                List<LockRestrictionModel> list5 = lockRestrictionList;
                Intrinsics.checkNotNull(list5);
                requestParams.addProperty("restricted_date", AppUtils.formatDateTimeDisplay(list5.get(i).getRestrictedDate(), false));
                paramList.add(requestParams);
            }
            apiRequestPresenter.saveDataRestriction2(paramList, 6);
        }
    }

    /**
     * The dialog from the show call is kept in progressDialog so the later hide call can dismiss
     * it; any exception from either step is printed and ignored.
     */
    @Override
    public void showLoading(boolean z) {
        try {
            if (z) {
                this.progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(this.progressDialog);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onError(ErrorResponse errorResponse, int i) {
        // Intrinsics.checkNotNull throws NullPointerException for a null errorResponse, so callers
        // must pass one.
        RelativeLayout relativeLayout = (RelativeLayout) findViewCached(R.id.lnr_main);
        Intrinsics.checkNotNull(errorResponse);
        AppUtils.showSnackbar(this, relativeLayout, errorResponse.getMessage(), "", 1, null, false);
    }

    /**
     * Acts only for request code 6 with non-null data. The data is reparsed as a JSONObject from
     * its string form and its message field is shown, as empty text when the field is absent. The
     * activity is finished 1000 ms later, so the snackbar is visible first.
     */
    @Override
    public void onSuccess(BaseResponse baseResponse, int i) {
        try {
            if ((baseResponse != null ? baseResponse.getData() : null) != null && i == 6) {
                JSONObject jSONObject = new JSONObject(baseResponse.getData().toString());
                RelativeLayout relativeLayout = (RelativeLayout) findViewCached(R.id.lnr_main);
                String optString = jSONObject.optString("message");
                AppUtils.showSnackbar(this, relativeLayout, optString, "", 2, null, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.onBeforeFinish(LockRestrictionActivity.this);
                        LockRestrictionActivity.this.finish();
                    }
                }, 1000);
            }
        } catch (Throwable throwable) {
            // The JSONObject constructor throws the checked JSONException; sneakyThrow rethrows
            // it, or any other throwable, unchanged without a throws clause on onSuccess.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so no check happens and the original throwable
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
