/*
 * Lists the jobslip entries in which the current material was used, page by page, with
 * pull-to-refresh and an empty or error state. setupViews hides the add and bottom controls, reads
 * the material id from the host activity's intent and starts the first load. loadData sends one
 * page request, and its callback either creates the adapter, replaces its rows on a refresh or
 * appends a following page. lastResponse keeps the page information that onLoadMoreRequested uses
 * to ask for the next page, and usedList's size decides whether the empty message shows. Tapping a
 * row opens that jobslip's detail screen.
 */
package com.fentador.report.rawmaterial;

import android.content.Intent;
import android.os.Bundle;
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

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.model.MaterialUsedModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

import com.google.gson.Gson;

public class MaterialUsedFragment  extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

		RelativeLayout lnrMain;

		LinearLayout lnrError;

		Button btnRetry;

		TextView txtError;

		TextView txtErrorMsg;

		LinearLayout lnrBtm;

		RecyclerView mRecyclerView;

		ProgressBar progress;
		
		SwipeRefreshLayout mSwipeRefreshLayout;

		Button btnAdd;

		Button btnReadypackage;

		private String materialId = "";
		/**
		 * Created in setupViews before the first request, so the callbacks can read its size.
		 */
		private ArrayList<MaterialUsedModel> usedList ;
		/**
		 * Stays null until the first successful response builds it; later loads reuse it.
		 */
		private MaterialUsedAdapter adapter;
		private boolean loading;
		/**
		 * The latest non-error response, holding the paging cursor for the next request.
		 */
		private BaseResponse lastResponse;

		private void setupViews() {
			btnAdd.setVisibility(View.GONE);
			lnrBtm.setVisibility(View.GONE);
			btnReadypackage.setVisibility(View.GONE);
			materialId = getActivity().getIntent().getStringExtra("extra_id");
			mSwipeRefreshLayout.setOnRefreshListener(this);
			mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
			progress.setVisibility(View.VISIBLE);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
			usedList = new ArrayList<>();
			loadData(null, null, true);
			// The position check skips taps beyond the data rows, such as on the load-more footer.
			// A row tap sends that row's jobslip id to the detail screen.
			mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
				@Override
				public void onSimpleItemClick(BaseQuickAdapter adapter1, View view, int position) {
					if (position < adapter1.getData().size()) {
						Intent intent = new Intent(MaterialUsedFragment.this.getActivity(), JobslipDetailsActivity.class);
						intent.putExtra("extra_master_id", ((MaterialUsedModel) adapter1.getData().get(position)).getJobslipId());
						MaterialUsedFragment.this.startActivity(intent);
					}
				}
			});
		}

		/**
		 * Marks paging as finished and turns off further load-more requests.
		 */
		private void endLoadMore() {
			if (adapter != null) {
				adapter.loadMoreEnd();
				adapter.setEnableLoadMore(false);
			}
		}

		public void showNoConnectivity() {
			btnRetry.setText(getString(R.string.try_again));
			txtError.setText(getString(R.string.no_connectivity));
			txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
			lnrError.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadMoreRequested() {
			if (!loading && lastResponse != null) {
				if (lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
					loadData(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
				} else {
					endLoadMore();
				}
			} else {
				endLoadMore();
			}
		}

		@Override
		public void onRefresh() {
			// A visible progress bar means a load is already under way, so the pull is cancelled
			// instead of starting a second request.
			if (progress.getVisibility() == View.VISIBLE) {
				mSwipeRefreshLayout.setRefreshing(false);
				return;
			}
			mRecyclerView.setVisibility(View.GONE);
			loadData(null, null, true);
		}

		public void onErrorClick(View view) {
		}

		public void onRetryClick(View view) {
			loadData(null, null, true);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view;
			view = inflater.inflate(R.layout.fragment_report_material, container, false);
			ButterKnife.bind(this, view);
			setupViews();
			return view;
		}

		/**
		 * nextPage and datetime are null for a first load or a refresh. When initialRefresh is
		 * true, the results replace the existing rows.
		 */
		private void loadData(Long nextPage, Long datetime, boolean initialRefresh) {
			// A detached fragment has no activity to check the network with, so nothing is done.
			if(getActivity() == null)
				return;
			mSwipeRefreshLayout.setRefreshing(false);
			// Being offline stops only a first load or a refresh; a page request still goes out.
			if (!StringUtils.isNetworkAvailable(getActivity()) && initialRefresh) {
				progress.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
				showNoConnectivity();
				return;
			}

			// Paging is turned off during a refresh so that scrolling cannot request a page of the
			// old results in the meantime.
			if (adapter != null && initialRefresh) {
				adapter.setEnableLoadMore(false);
			}

			progress.setVisibility(View.VISIBLE);
			lnrError.setVisibility(View.GONE);
			ApiClient.enqueue("get_material_used",JobCardApplication.getApiClient().getMaterialwiseUsedStockReport(
					AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), materialId,nextPage,datetime),
					new ApiCallback() {
						@Override
						public void onResponse(ErrorResponse error, BaseResponse response) {
							// The response may arrive after the fragment has left its activity, in
							// which case it is ignored.
							if(getActivity() == null)
								return;
							mSwipeRefreshLayout.setRefreshing(false);
							mRecyclerView.setVisibility(View.VISIBLE);
							progress.setVisibility(View.GONE);
							if (error != null) {
								loading = false;

								if (adapter != null) {
									adapter.setEnableLoadMore(false);
								}

								// When rows are already on screen, a failed request leaves them in
								// place and shows no error.
								if (usedList.size() > 0) {
									return;
								}

								btnRetry.setText(getString(R.string.try_again));
								txtError.setText(error.getMessage());
								txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);

								lnrError.setVisibility(usedList.size() > 0 ? View.GONE : View.VISIBLE);

								txtErrorMsg.setText("");

								return;
							}

							// Stored before parsing, so paging decisions follow this response even
							// if its data fails to parse.
							lastResponse = response;
							ArrayList<MaterialUsedModel> tempList = new ArrayList<>();
							MaterialUsedModel model;
							if (response != null && response.getData() != null) {
								try {
									JSONArray arr = new JSONArray(response.getData().toString());
									for (int i = 0; i < arr.length(); i++) {
										Gson gson = new Gson();
										model = gson.fromJson(arr.getJSONObject(i).toString(), MaterialUsedModel.class);
										tempList.add(model);
									}

									// The first data builds the adapter on usedList and registers
									// this fragment for load-more. Without page info there is
									// nothing further to load.
									if (adapter == null) {
										usedList.addAll(tempList);
										adapter = new MaterialUsedAdapter(getActivity(), usedList);
										mRecyclerView.setAdapter(adapter);
										adapter.setOnLoadMoreListener(MaterialUsedFragment.this, mRecyclerView);
										adapter.setEnableLoadMore(true);
										if (lastResponse != null && !lastResponse.hasPage()) {
											endLoadMore();
										} else {
											adapter.loadMoreComplete();
										}
									} else {
										// A refresh empties both lists and hands the adapter the
										// new page; a following page is appended instead.
										if (initialRefresh) {
											adapter.getData().clear();
											usedList.clear();
											usedList.addAll(tempList);
											adapter.setNewData(tempList);
										} else {
											// Collection overload appends the next page
											adapter.addData((Collection<MaterialUsedModel>) tempList);
										}

										// A next-page value of 0 marks the last page and ends
										// paging. Any other value lets the footer ask again.
										if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
											endLoadMore();
										} else {
											adapter.loadMoreComplete();
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							loading = false;
							// After any non-error response the empty message is prepared, but it
							// is shown only while usedList has no rows.
							txtError.setText(getString(R.string.no_material_used_data));
							lnrError.setVisibility(usedList.size() > 0 ? View.GONE : View.VISIBLE);
						}
					});
		}
	}
