/*
 * Shows a paged, pull-to-refresh list of job slips for the karigar id taken from the host
 * activity's intent, fetched through the API client and parsed into JobSlipModel items. setupViews
 * starts the first load, and loadJobSlips sends each request. Its callback builds the adapter on
 * the first success, replaces the data on a refresh, or appends the next page, then switches
 * between the list and the error or empty panel. When selection mode is on and the report type is
 * "0", a long press starts multi-select: items are checked, kept in selectedJobSlips, and
 * re-applied to the adapter data after every load. openMultiBill hands that list to
 * AddKarigarMultiBillActivity, and a RESULT_OK from it finishes the host activity.
 */
package com.fentador.report.billingreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.google.gson.Gson;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/** {@link Fragment} listing a karigar's job slips, hosted by {@link KarigarWiseBillingDetailsActivity} */
public class KarigarBillReportFragment extends Fragment
    implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

  /**
   * These views are filled by ButterKnife.bind in onCreateView, so they are null before that call
   * and after unbind.
   */
  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.lnr_main) RelativeLayout lnrMain;
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.progress) ProgressBar progress;
  @BindView(R.id.txt_error) TextView txtError;
  @BindView(R.id.txt_error_msg) TextView txtErrorMsg;
  @BindView(R.id.lnr_error) LinearLayout lnrError;
  @BindView(R.id.btn_retry) Button btnRetry;
    @BindView(R.id.btn_add) Button btnAdd;
    @BindView(R.id.btn_ready_package) Button btnReadyPackage;
    @BindView(R.id.lnr_btm) LinearLayout lnrBtm;
  /**
   * Stays null until the first successful response creates it, which is why several methods check
   * it for null before use.
   */
  private JobSlipAdapter adapter;
  /**
   * Its size decides whether the list or the error panel is visible after each response.
   */
  private ArrayList<JobSlipModel> jobSlipList;
  /**
   * Checked before paging and before reloadIfNeeded refreshes, and reset to false after every
   * response.
   */
  private boolean isLoading;
  /**
   * Supplies the next page number and the datetime cursor that onLoadMoreRequested sends with the
   * next request.
   */
  private BaseResponse lastResponse;
  /**
   * Holds the last search passed to loadJobSlips, which refresh, retry and paging reuse.
   */
  private String searchText = "";

  /**
   * Set to "0" or "1" from the TYPE argument and stays "" when that argument is missing; it is
   * sent to the API, and selection only works for "0".
   */
  private String reportType = "";
  private String karigarId = "";
  /**
   * When true, reloadIfNeeded refreshes once and clears it.
   */
  private boolean refreshPending = false;

  /**
   * Read from the host intent's "extra_selection" extra; while false, long presses open details
   * and syncSelectedJobSlips only swaps in adapter instances.
   */
  public boolean isSelectionMode = false;
  public boolean isLongPressed; //this flag is used to differentiate between single tap or long press

  /**
   * Matched to adapter items by jobslipMasterId, ignoring case, and replaced with an empty list on
   * every onRefresh.
   */
  private ArrayList<JobSlipModel> selectedJobSlips; //multiple selections for jobslip items


  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_report_material, container, false);
    ButterKnife.bind(this, view);
      // A TYPE of "0" in any case keeps "0"; any other non-null value, for example "2", becomes
      // "1".
      if (getArguments() != null && getArguments().getString("TYPE") != null) {
          if (getArguments().getString("TYPE").equalsIgnoreCase("0")) {
              reportType = "0";
          } else {
              reportType = "1";
          }
      }
    setupViews();
    return view;
  }

  private void setupViews() {
    lnrBtm.setVisibility(View.GONE);
    btnAdd.setVisibility(View.GONE);
    btnReadyPackage.setVisibility(View.GONE);
    // requireNonNull throws if the fragment is detached; karigarId is null when the extra is
    // missing.
    karigarId =  Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_id");
    isSelectionMode =  getActivity().getIntent().getBooleanExtra("extra_selection",false);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mSwipeRefreshLayout.setColorSchemeResources(
        R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
    progress.setVisibility(View.VISIBLE);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // Top padding is 16 raw pixels, while bottom padding is 48dp converted to pixels.
    mRecyclerView.setPadding(0, 16, 0, (int) StringUtils.dpToPx(getActivity(), 48.0F));
    txtError.setCompoundDrawablesWithIntrinsicBounds(
        0, R.drawable.ic_blank_state_jobslips, 0, 0);
    jobSlipList = new ArrayList<>();
    selectedJobSlips = new ArrayList<>();
    // The first load is a refresh with no page cursor, so it asks for the first page.
    loadJobSlips(searchText, null, null, true);

    // Clicks are caught by a touch listener on the RecyclerView, so no adapter click setup is
    // needed when the adapter is replaced.
    mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            super.onItemChildClick(baseQuickAdapter, view, position);
            if (view.getId() == R.id.txt_info) {
                // The position is checked against the data size before it is used to read an item.
                if (position < baseQuickAdapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), JobslipDetailsActivity.class);
                    intent.putExtra("extra_master_id", ((JobSlipModel) baseQuickAdapter.getData().get(position)).getJobslipMasterId());
                    intent.putExtra("extra_is_karigar_report", true);
                    // The request is started from the activity, so result 34 goes to the
                    // activity's onActivityResult, not to this fragment's, which only handles 35.
                    Objects.requireNonNull(getActivity()).startActivityForResult(intent, 34);
                }
            }
        }

        @Override
        public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            super.onItemLongClick(baseQuickAdapter, view, position);
            // The flag stays true until clearSelections, so after one long press, simple taps also
            // toggle selection.
            isLongPressed = true;
            handleItemClick(baseQuickAdapter, view, position);

        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            handleItemClick(baseQuickAdapter, view, position);
        }
    });
  }

  /**
   * Toggles selection only when all three hold: a long press has happened, selection mode is on,
   * and the report type is "0". For example, with type "1" every tap opens the details screen
   * instead.
   */
  private void handleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
    if (isLongPressed && isSelectionMode && !StringUtils.isEmpty(reportType) && reportType.equalsIgnoreCase("0")) {
        ((KarigarWiseBillingDetailsActivity) Objects.requireNonNull(getActivity())).setAddBillVisible(true);
        setAdapterSelectable(true);
        // The app bar collapses after a 300 ms delay, posted on the calling thread's looper.
        new Handler().postDelayed(() -> ((KarigarWiseBillingDetailsActivity) Objects.requireNonNull(getActivity())).collapseAppBar(), 300L);
        // The item's check flag and selectedJobSlips are changed together: unchecking removes the
        // entry by master id, and checking appends the item.
        if (((JobSlipModel) baseQuickAdapter.getData().get(position)).isCheck()) {
            ((JobSlipModel) baseQuickAdapter.getData().get(position)).setCheck(false);
            removeSelectedJob(((JobSlipModel) baseQuickAdapter.getData().get(position)).getJobslipMasterId());
        } else {
            ((JobSlipModel) baseQuickAdapter.getData().get(position)).setCheck(true);
            selectedJobSlips.add(((JobSlipModel) baseQuickAdapter.getData().get(position)));
        }
        baseQuickAdapter.notifyDataSetChanged();
    } else {
        if (position < baseQuickAdapter.getData().size()) {
            Intent intent = new Intent(getActivity(), JobslipDetailsActivity.class);
            intent.putExtra("extra_master_id", ((JobSlipModel) baseQuickAdapter.getData().get(position)).getJobslipMasterId());
            intent.putExtra("extra_is_karigar_report", true);
            Objects.requireNonNull(getActivity()).startActivityForResult(intent, 34);
        }
    }
  }

  /**
   * Paging stops when a load is running, when no response has arrived yet, or when the last
   * response has no page or no next page. Otherwise the next page is requested with the saved
   * datetime cursor as a non-refresh load.
   */
  @Override
  public void onLoadMoreRequested() {
    if (isLoading || lastResponse == null || !lastResponse.hasPage() || !lastResponse.getPage().hasNextPage()) {
        stopLoadMore();
    } else {
      loadJobSlips(searchText, (long) lastResponse.getPage().getNextPage(), (long) lastResponse.getPage().getDatetime(), false);
    }
  }

  @Override
  public void onRefresh() {

      selectedJobSlips = new ArrayList<>();
      // A visible progress bar is taken to mean a load is already running, so only the swipe
      // spinner is dismissed.
      if (progress.getVisibility() == View.VISIBLE) {
      mSwipeRefreshLayout.setRefreshing(false);
    } else {
        // Leaving a refresh in selection mode hides the add-bill action and the adapter's
        // selection display.
        if (isSelectionMode){
          ((KarigarWiseBillingDetailsActivity) Objects.requireNonNull(getActivity())).setAddBillVisible(false);
          setAdapterSelectable(false);

        }
      mRecyclerView.setVisibility(View.GONE);
      loadJobSlips(searchText, null, null, true);
    }
  }

  public void onErrorClick(View view) {}

  /**
   * Reloads from the first page with the current search.
   */
  public void onRetryClick(View view) {
    loadJobSlips(searchText, null, null, true);
  }

  /**
   * Null nextPage and datetime ask for the first page; isRefresh replaces the data instead of
   * appending to it.
   */
  public void loadJobSlips(String search, Long nextPage, Long datetime, boolean isRefresh) {
    if (getActivity() == null) {
      return;
    }
    this.searchText = search;
    mSwipeRefreshLayout.setRefreshing(false);
    // Only refreshes are stopped when offline; page loads go ahead and rely on the error callback.
    if (!StringUtils.isNetworkAvailable(getActivity()) && isRefresh) {
      progress.setVisibility(View.GONE);
      showNoConnection();
      return;
    }
    // Load-more is switched off during a refresh so scrolling cannot request a page while the list
    // is being replaced.
    if (adapter != null && isRefresh) {
      adapter.setEnableLoadMore(false);
    }
    progress.setVisibility(View.VISIBLE);
    lnrError.setVisibility(View.GONE);

      // The sort order comes from preferences and defaults to 2.
      int sortType = PrefsStore.getInt2("key_sort_jobslip_billing_report", 2);
      ApiClient.enqueue(
        "get_jobslips",
        JobCardApplication.getApiClient()
            .getKarigarWiseBillingJobSlipList(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                karigarId,
                this.searchText.trim().length() <= 1 ? "" : this.searchText.trim(),
                nextPage,
                datetime,
                reportType,
                sortType),
        new ApiCallback() {
          @Override
          public void onResponse(ErrorResponse error, BaseResponse response) {
            // The response can arrive after the fragment has left its activity, so views are not
            // touched in that case.
            if (getActivity() == null) {
              return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mRecyclerView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);

            if (error != null) {
              isLoading = false;
              if (adapter != null) {
                adapter.setEnableLoadMore(false);
              }
              // If items are already shown, they are kept and no error panel appears; only an
              // empty list shows the server's message.
              if (jobSlipList.size() > 0) return;
              btnRetry.setText(getString( R.string.try_again));
              txtError.setText(error.getMessage());
              txtError.setCompoundDrawablesWithIntrinsicBounds(
                  0, R.drawable.ic_blank_state_jobslips, 0, 0);
              lnrError.setVisibility(jobSlipList.size() > 0 ? View.GONE : View.VISIBLE);
              txtErrorMsg.setText("");
              return;
            }
            // lastResponse is replaced even when the response has no data, so paging follows the
            // newest page info.
            lastResponse = response;
            ArrayList<JobSlipModel> tempList = new ArrayList<>();
            if (response != null && response.getData() != null) {
                Logger.logErrorTrace(response.toString());
              try {
                // The data is turned back into text and parsed item by item with Gson into
                // JobSlipModel.
                JSONArray jsonArray = new JSONArray(response.getData().toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                  JobSlipModel temp =
                      new Gson().fromJson(jsonArray.getJSONObject(i).toString(), JobSlipModel.class);
                  tempList.add(temp);
                }
                // On the first success the adapter is built over jobSlipList; load-more completes
                // if page info exists and ends otherwise.
                if (adapter == null) {
                  jobSlipList.addAll(tempList);
                  adapter = new JobSlipAdapter(getActivity(), jobSlipList);
                  mRecyclerView.setAdapter(adapter);
                  adapter.setOnLoadMoreListener(KarigarBillReportFragment.this, mRecyclerView);
                  adapter.setEnableLoadMore(true);
                  if (lastResponse != null
                      && lastResponse.hasPage())  adapter.loadMoreComplete(); else stopLoadMore();
                } else {
                  // A refresh clears both lists and gives the adapter the new items; any other
                  // load appends the page.
                  if (isRefresh) {
                    adapter.getData().clear();
                    jobSlipList.clear();
                    jobSlipList.addAll(tempList);
                    adapter.setNewData(tempList);
                  } else {
                    adapter.addData((Collection<JobSlipModel>) tempList);
                  }
                  // A next page of 0 marks the last page and ends load-more.
                  if (lastResponse != null
                      && lastResponse.hasPage()
                      && lastResponse.getPage().getNextPage() == 0) stopLoadMore(); else adapter.loadMoreComplete();
                }
              } catch (JSONException e) {
                // A parse failure is only printed, and the list keeps its earlier items.
                e.printStackTrace();
              }
            }
            isLoading = false;
             // Puts the selected instances back into the adapter data by master id, so checked
             // state survives a reload.
             refreshSelectionState();

            // The empty-state texts depend on whether a search is active.
            if (!StringUtils.isEmpty(searchText))
              showEmptyState(
                  getString( R.string.no_serach_job_slip_found),
                  getString(R.string.no_serach_job_slip_mesg),
                  R.drawable.ic_blank_state_jobslips,
                  getString(R.string.try_again));
            else
              showEmptyState(
                  getString( R.string.no_job_slip_found),
                  "",
                  R.drawable.ic_blank_state_jobslips,
                  getString(R.string.try_again));
            // The list and the error panel are shown or hidden based on whether jobSlipList has
            // any items.
            mRecyclerView.setVisibility(jobSlipList.size() > 0 ? View.VISIBLE : View.GONE);
            txtError.setText(getString( R.string.no_job_slip_found));
            lnrError.setVisibility(jobSlipList.size() > 0 ? View.GONE : View.VISIBLE);
          }
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK for request 35, sent from openMultiBill, is handled: the host gets
    // RESULT_OK and closes.
    if (resultCode == Activity.RESULT_OK && requestCode == 35 && getActivity() != null) {
      Logger.logErrorTrace("REQUEST_KARIGAR_BILL fra = 35");
      Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK);
      getActivity().finish();

    }
  }

  /**
   * Leaves txtErrorMsg unchanged and shows the panel with the no-internet icon.
   */
  public void showNoConnection() {
    btnRetry.setText(getString( R.string.try_again));
      txtError.setText(getString( R.string.no_connectivity));
      txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
    lnrError.setVisibility(View.VISIBLE);
  }

  /**
   * Sets texts and the icon only; callers decide whether lnrError is visible.
   */
  public void showEmptyState(String errorText, String errorMsg, int iconRes, String btnText) {
    txtError.setText(errorText);
    txtError.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
    txtErrorMsg.setText(errorMsg);
    btnRetry.setText(btnText);
  }

  public void showLoadingState() {
    lnrError.setVisibility(View.GONE);
    mRecyclerView.setVisibility(View.GONE);
    progress.setVisibility(View.VISIBLE);
  }

  /**
   * loadMoreEnd marks the end of the data, and disabling load-more stops further load-more
   * callbacks.
   */
  private void stopLoadMore() {
    if (adapter != null) {
      adapter.loadMoreEnd();
      adapter.setEnableLoadMore(false);
    }
  }

  public void reloadList() {
    mRecyclerView.setVisibility(View.GONE);
    progress.setVisibility(View.VISIBLE);
    loadJobSlips(searchText, null, null, true);
  }

  /**
   * Refreshes when the adapter exists, has no items and nothing is loading, or when refreshPending
   * is set; a null adapter with no pending refresh does nothing.
   */
  public void reloadIfNeeded() {
    if (adapter != null && adapter.getData().size() == 0 && !isLoading) {
      onRefresh();
    } else if (refreshPending) {
      onRefresh();
      refreshPending = false;
    }
  }

    /**
     * For each adapter item, the selected entry with the same master id is replaced by the
     * adapter's instance. In selection mode, that entry is dropped if unchecked, and checked items
     * with no entry are appended. For example, a checked item B missing from the selection is
     * added.
     */
    public void syncSelectedJobSlips(){
      if(adapter!=null&&adapter.getData()!=null)
      for (int j = 0; adapter.getData().size() > j; j++) {
          if (adapter.getData().get(j) != null) {
              JobSlipModel tempJobSlipModel = adapter.getData().get(j);
              boolean found = false;
              for (int i = 0; i < selectedJobSlips.size(); i++) {
                  if (selectedJobSlips.get(i) != null) {
                      if (selectedJobSlips.get(i).getJobslipMasterId().equalsIgnoreCase(tempJobSlipModel.getJobslipMasterId())) {
                          selectedJobSlips.set(i, adapter.getData().get(j));
                          if (isSelectionMode && !selectedJobSlips.get(i).isCheck()) {
                              // After the removal the loop breaks at once, so the shifted indexes
                              // are never read.
                              selectedJobSlips.remove(i);
                          }
                          found = true;
                          break;
                      }
                  }
              }
              if (isSelectionMode && !found && tempJobSlipModel.isCheck()) {
                  selectedJobSlips.add(adapter.getData().get(j));
              }
          }
      }
    }

    /**
     * Removes only the first entry with a matching id, ignoring case; a null list or no match
     * changes nothing.
     */
    private void removeSelectedJob(String jobslipMasterId) {
        if (selectedJobSlips != null) {
                for (int i = 0; i < selectedJobSlips.size(); i++) {
                    if (selectedJobSlips.get(i) != null)
                        if (selectedJobSlips.get(i).getJobslipMasterId().equalsIgnoreCase(jobslipMasterId)) {
                            selectedJobSlips.remove(i);
                            return;
                        }
                }
        }
    }

    /**
     * Reads adapter without a null check, so it must only run once the adapter exists.
     */
    private void  refreshSelectionState(){
        for (int j = 0; adapter.getData().size() > j; j++) {
            if (adapter.getData().get(j) != null) {
                JobSlipModel tempJobSlipModel = adapter.getData().get(j);
                for (int i = 0; i < selectedJobSlips.size(); i++) {
                    if (selectedJobSlips.get(i) != null) {
                        if (selectedJobSlips.get(i).getJobslipMasterId().equalsIgnoreCase(tempJobSlipModel.getJobslipMasterId())) {
                            adapter.getData().set(j, selectedJobSlips.get(i));
                            break;
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Returns the field itself, so callers see and share later changes.
     */
    ArrayList<JobSlipModel> getSelectedJobSlips() {
        return selectedJobSlips;
    }

    /**
     * The parameter hides the field of the same name; only the adapter's info visibility changes,
     * not isSelectionMode.
     */
    private void setAdapterSelectable(boolean isSelectionMode) {
        if (adapter != null) adapter.setInfoVisible(isSelectionMode);
    }

    /**
     * Unchecks every adapter item and hides the add-bill action, but leaves selectedJobSlips as it
     * is until the next onRefresh.
     */
    public void clearSelections() {
        isLongPressed = false;
        ((KarigarWiseBillingDetailsActivity) Objects.requireNonNull(getActivity())).setAddBillVisible(false);
        setAdapterSelectable(false);
        if (adapter != null && adapter.getData() != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ((JobSlipModel) adapter.getData().get(i)).setCheck(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when nothing is selected. It starts from the fragment, so result 35 comes back
     * to this fragment's onActivityResult.
     */
    public void openMultiBill() {
        ArrayList<JobSlipModel> obj = getSelectedJobSlips();
        if (obj != null && obj.size() > 0) {
            Intent intent = new Intent(getActivity(), AddKarigarMultiBillActivity.class);
            intent.putExtra("extra_data", obj);
            startActivityForResult(intent, 35);
        }
    }
}
