/*
 * Shows the user's reminders in a pull-to-refresh list that loads further pages while scrolling,
 * and opens RemindMeActivity to add or edit one. loadReminders is the only path to the server. A
 * refresh (first load, swipe, retry or return from the editor) replaces the list, while a
 * load-more call appends the next page named in lastResponse. The request callback and
 * onLoadMoreRequested share isLoading and lastResponse, and the size of reminders decides between
 * list, error and empty views.
 */
package com.fentador;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.digi.StringUtils;
import com.fentador.adapter.ReminderAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.RemindDataModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RemindListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
  /**
   * Its size decides whether errors are shown or the list stays. On the first response it is also
   * the list handed to the adapter.
   */
  public List<RemindDataModel> reminders = new ArrayList<>();
  RelativeLayout relMain;
  LinearLayout lnrBtm;
  SwipeRefreshLayout mSwipeRefreshLayout;
  RecyclerView mRecyclerView;
  ProgressBar progress;
  private ReminderAdapter adapter;
  private Dialog progressDialog;
  /**
   * True from the start of a request until its callback ends, so a load-more scroll cannot start a
   * second request in the meantime.
   */
  private boolean isLoading;
  /**
   * Last response received, read for its page info when the next page is requested.
   */
  private BaseResponse lastResponse;
  private String searchText = "";

  /**
   * Exceptions from showing or dismissing the dialog are caught and printed, so they cannot stop a
   * load.
   */
  private void showProgress(boolean show) {
    try {
      if (show)
        progressDialog = StringUtils.showProgressDialog(this, false);
      else
        StringUtils.dismissProgressDialog(progressDialog);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void setupRecyclerView() {
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red,
            R.color.black, R.color.red);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    // The first load runs as a refresh, so without a connection only the no-connectivity view
    // appears.
    loadReminders("", null, null, true);

    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        switch (view.getId()) {

        }
      }

      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions past the data size, such as a footer row, are ignored. The tapped item goes to
        // the editor as extra_data, and request code 19 lets onActivityResult reload when it
        // returns.
        if (position < adapter.getData().size()) {
          Intent intent = new Intent(RemindListActivity.this, RemindMeActivity.class);
          intent.putExtra("extra_data", (Serializable) RemindListActivity.this.adapter.getData().get(position));
          startActivityForResult(intent, 19);
        }
      }
    });
  }

  /**
   * Shows the end-of-list state and turns load-more off.
   */
  private void stopLoadMore() {
    if (adapter != null) {
      adapter.loadMoreEnd();
      adapter.setEnableLoadMore(false);
    }
  }


  @Override
  public void onBackClick() {
    super.onBackClick();
    onBackPressed();
  }

  public void addRemindClick(View view) {
    startActivityForResult(new Intent(RemindListActivity.this, RemindMeActivity.class), 19);
  }

  @Override
  public void onLoadMoreRequested() {
    // Fetches another page only when no request is running and the last response reported a next
    // page, passing that page number and its datetime.
    if (!isLoading && (lastResponse != null) && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
      loadReminders(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
    } else {
      stopLoadMore();
    }
  }


  @Override
  public void onRefresh() {
    loadReminders(searchText, null, null, true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The editor returns RESULT_OK after a save or delete, and the list is then reloaded from the
    // first page after 500 ms.
    if (resultCode == Activity.RESULT_OK && (requestCode == 19)) {
      Handler mainHandler = new Handler();
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          loadReminders(searchText, null, null, true);
        }
      }, 500);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_list);
    ButterKnife.bind(this);
    initToolbar();
    setToolbarTitle(getString(R.string.remind_me));
    hideRightMenu();
    showBackButton();
    bindErrorViews();
    setupRecyclerView();
  }

  public void onRetryClick(View view) {

    // The button's text decides its action: after an error it reads the try-again string and
    // reloads, otherwise it opens the add screen.
    if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
      loadReminders(searchText, null, null, true);
    } else {
      addRemindClick(null);
    }
  }

  private void loadReminders(String searchData, Long nextId, Long date, boolean refresh) {
    // Only refreshes check connectivity. A load-more call goes to the server anyway and depends on
    // the error callback.
    if (!StringUtils.isNetworkAvailable(this) && refresh) {
      showNoConnectivity();
      return;
    }
    // Load-more is switched off during a refresh, so scrolling cannot ask for a page of the list
    // being replaced.
    if (null != adapter && refresh) {
      adapter.setEnableLoadMore(false);
    }

    isLoading = true;
    retryButton.setVisibility(View.VISIBLE);
    // The dialog is shown only for refreshes and only while the inline progress bar is hidden, so
    // the two are not shown together.
    showProgress(refresh && (progress.getVisibility() == View.GONE));

    ApiCallback callback = new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse error, BaseResponse response) {
        showProgress(false);
        // Every response, good or bad, first ends the dialog, the inline bar and the swipe
        // spinner.
        progress.setVisibility(View.GONE);

        mSwipeRefreshLayout.setRefreshing(false);
       
        if (error != null) {
          isLoading = false;
          if (null != adapter) {
            adapter.setEnableLoadMore(false);
          }
          // If items are already shown, a failed request keeps them and shows no error.
          if(RemindListActivity.this.reminders.size()>0){
            return;
          }
          errorTitleText.setText(error.getMessage());

          retryButton.setText(getString(R.string.try_again));


          errorLayout.setVisibility(RemindListActivity.this.reminders.size() > 0 ? View.GONE : View.VISIBLE);
          return;
        }

        errorLayout.setVisibility(View.GONE);
        lastResponse = response;
        List<RemindDataModel> newRemindLists = new ArrayList<>();
        if ((response != null) && (response.getData() != null)) {

          Logger.logError("response", " = " + response);

          try {
            JSONArray array = new JSONArray(response.getData().toString());
            for (int i = 0; i < array.length(); i++) {
              newRemindLists.add(new Gson().fromJson(array.getJSONObject(i).toString(), RemindDataModel.class));
            }

            // First response: the adapter is built over reminders and load-more is enabled. With
            // no page info in the response, there is nothing more to fetch.
            if (adapter == null) {
              reminders.addAll(newRemindLists);
              adapter = new ReminderAdapter(RemindListActivity.this, reminders);
              mRecyclerView.setAdapter(adapter);
              adapter.setOnLoadMoreListener(RemindListActivity.this, mRecyclerView);
              adapter.setEnableLoadMore(true);

              if ((lastResponse != null) && (!lastResponse.hasPage())) {

                stopLoadMore();
              } else {
                adapter.loadMoreComplete();
              }
            } else {
              // Later responses: a refresh replaces all items, and a load-more call appends the
              // new page.
              if (refresh) {

                adapter.getData().clear();

                reminders.clear();
                reminders.addAll(newRemindLists);
                adapter.setNewData(newRemindLists);
              } else {

                adapter.addData(newRemindLists);
              }

              // Paging ends when the server reports next page 0. If the next page is 4, the next
              // scroll requests page 4.
              if ((lastResponse != null) && lastResponse.hasPage() && (lastResponse.getPage().getNextPage() == 0)) {
                
                stopLoadMore();
              } else {
                adapter.loadMoreComplete();
              }
            }

          } catch (JSONException e) {
            e.printStackTrace();
            isLoading = false;
            if (null != adapter) {
              adapter.setEnableLoadMore(false);
            }
            if (RemindListActivity.this.reminders.size() > 0) {
              return;
            }
            errorTitleText.setText(getString(R.string.something_went_wrong));
            retryButton.setText(getString(R.string.try_again));
            errorLayout.setVisibility(View.VISIBLE);
            return;
          }
        }

        // Reached on success, and also when the response or its data is null, which counts as an
        // empty result.
        isLoading = false;

        retryButton.setVisibility(View.VISIBLE);

        // The empty-state content is set on every completed load; the two lines below decide
        // whether it or the list is visible.
        showErrorState(getString(R.string.no_data_found), "", R.drawable.ic_remindme_blank_state, "ADD REMIND");

        mRecyclerView.setVisibility(RemindListActivity.this.reminders.size() > 0 ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(RemindListActivity.this.reminders.size() > 0 ? View.GONE : View.VISIBLE);

      }

    };

    // For a refresh, nextId and date are both null, so the first page is asked for.
    ApiClient.enqueue("get_notification", JobCardApplication.getApiClient().getUserRemindList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), nextId, date), callback);

  }
}
