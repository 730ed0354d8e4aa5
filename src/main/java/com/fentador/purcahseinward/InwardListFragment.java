/*
 * Shows a paged, pull-to-refresh list of purchase inward records from the server and lets the user
 * open them, select them, or recover deleted ones. Every list load goes through loadInwardList.
 * Its first successful response builds the adapter. Later responses either replace the rows (full
 * reload) or append a page (load-more). Intent extras set the mode: in job-slip or checked mode
 * the bottom button returns the checked rows to the caller, and the "extra_is_deleted" argument
 * switches to the deleted list. Selection lives both in each PurchaseModel's check flag and in
 * selectedList, and syncSelectedItems and mergeSelectedIntoAdapter copy between the two around
 * page loads.
 */
package com.fentador.purcahseinward;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddRecoverInwardOrderRequest;
import com.fentador.api.request.GetPurchaseInwardRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.PurchaseModel;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

/**
 * Acts as its own swipe-refresh and load-more listener. Every call into InwardListActivity is
 * guarded by an instanceof check, so the fragment still runs under another host; it then just
 * skips those calls.
 */
public class InwardListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_order_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.rel_cont)
    RelativeLayout relMain;

    @BindView(R.id.txt_error)
    TextView txtError;

    @BindView(R.id.lnr_order_error)
    LinearLayout lnrError;

    @BindView(R.id.lnr_btm)
    LinearLayout lnrBtm;

    @BindView(R.id.btn_retry)
    Button btnRetry;

    @BindView(R.id.txt_error_msg)
    TextView txtErrorMsg;

    @BindView(R.id.btn_action)
    Button btnAdd;

    @BindView(R.id.lnrTutorials)
    RelativeLayout lnrTutorials;

    @BindView(R.id.txt_tutorial_title)
    TextView txtTutorialTitle;

    /**
     * The list the adapter is first built with. A full reload clears it and refills it with the
     * new page. Its size decides whether the empty-state view, bottom bar and tutorial banner
     * show.
     */
    private List<PurchaseModel> purchaseList;
    /**
     * Rows the caller marked as already chosen, passed in through "extra_data".
     * restoreCheckedItems ticks matching rows after each job-slip load.
     */
    private List<PurchaseModel> checkedList;
    /**
     * Rows picked in selection mode, or synced from the adapter's check flags. It can hold rows
     * that are no longer in the adapter, such as picks made before a search changed the rows.
     */
    private List<PurchaseModel> selectedList = new ArrayList<>();
    private PurchaseInwardAdapter2 adapter;
    /**
     * Comes from the fragment argument "extra_is_deleted". It picks the deleted-list endpoint,
     * turns off row taps and leaves the bottom bar alone.
     */
    private boolean isDeleted;
    /**
     * Set just before a request is queued and cleared in its callback. It stops load-more and
     * refreshIfEmpty from starting a second request while one is running.
     */
    private boolean isLoading;
    /**
     * Taken from the intent's "extra_id" and sent in two request slots: the first is blanked in
     * checked mode, the last in job-slip mode.
     */
    private String extraId = "";
    /**
     * The last successful list response. Its page data supplies the next page number and the
     * datetime for load-more.
     */
    private BaseResponse lastResponse;
    /**
     * The keyword of the latest load. Refresh, retry, load-more and reload all reuse it.
     */
    private String searchKeyword = "";

    /**
     * Sent with the keyword in the request body of the non-deleted list only.
     */
    private String requestFilter = "";
    private boolean isJobSlip;
    private boolean isChecked;
    /**
     * Read again from prefs at the start of every load, defaulting to 2, so the starting value of
     * 1 only lasts until the first load.
     */
    public int sortType = 1;
    private boolean canEdit;
    private int clickedPosition;
    /**
     * Turned on by a long press and off by clearSelection. While it is on, a row tap toggles the
     * row's selection instead of opening the editor.
     */
    protected boolean isSelectionMode = false;

    /**
     * Binds the ButterKnife views and reads the deleted flag. The flag must be set before
     * onViewCreated, because setupViews and the first load depend on it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.freg_jobslip_list, container, false);
        ButterKnife.bind(this, view);
        // When there are no arguments, isDeleted stays false and the normal list loads.
        if (getArguments() != null)
            isDeleted = getArguments().getBoolean("extra_is_deleted", false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Runs once per view creation. The intent flags must be read before the first loadInwardList
     * call, because they shape both the request and the bottom bar.
     */
    private void setupViews() {
        btnAdd.setText(getString(R.string.create_purchase_inward));
        getView().findViewById(R.id.btn_try).setVisibility(View.GONE); // the other pages' try again: this one retries with btnRetry
        // canEdit must be set before updateBottomVisibility, which reads it.
        canEdit = AppUtils.hasUserRight("purchaseinward", "can_edit");
        updateBottomVisibility(false);
        // Starts out empty so restoreCheckedItems has a list to scan when the caller passes no
        // extra_data.
        checkedList = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red, R.color.black, R.color.red);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // requireNonNull throws when the fragment is not attached to an activity.
        isJobSlip = Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("extra_is_job_slip", false);
        isChecked = getActivity().getIntent().getBooleanExtra("extra_is_checked", false);

        // In checked mode, checkedList is always replaced by "extra_data", even when that extra is
        // missing, which leaves it null; restoreCheckedItems checks for null. In job-slip mode it
        // is replaced only when the extra exists.
        if (isChecked || (isJobSlip && getActivity().getIntent().getSerializableExtra("extra_data") != null)) {
            checkedList = (ArrayList<PurchaseModel>) getActivity().getIntent().getSerializableExtra("extra_data");
        }

        // In either picking mode the action button reads "done", and addOrderClick then returns
        // the checked rows instead of opening the create screen.
        if (isChecked || isJobSlip) {
            btnAdd.setText(R.string.done);
            lnrBtm.setVisibility(View.VISIBLE);

        } else {
            lnrBtm.setVisibility(View.GONE);
        }

        extraId = getActivity().getIntent().getStringExtra("extra_id");
        purchaseList = new ArrayList<>();
        selectedList = new ArrayList<>();
        // The progress bar is made visible before the first load. onRefresh checks for this, so a
        // pull during the first load only stops the spinner.
        progress.setVisibility(View.VISIBLE);
        loadInwardList(searchKeyword, null, null,true);
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                // Row taps do nothing on the deleted list. Recovery goes through the adapter's
                // txt_recover child listener set up in loadInwardList.
                if (!isDeleted) {
                    switch (view.getId()) {

                        // The details button always opens the editor with request code 26, and
                        // onActivityResult reloads the list when it returns RESULT_OK.
                        case R.id.btn_view_dtls:
                            Intent intent = new Intent(getActivity(), CreatePurchaseInwardActivity.class);
                            intent.putExtra("extra_id", ((PurchaseModel) baseQuickAdapter.getData().get(position)).getPurchaseMasterId());
                            startActivityForResult(intent, 26);
                            break;

                        // Outside job-slip and selection mode a row tap opens the editor like the
                        // details button. Otherwise it flips the row's check flag.
                        case R.id.lnr_order_details:
                            if (!isJobSlip && !isSelectionMode) {
                                intent = new Intent(getActivity(), CreatePurchaseInwardActivity.class);
                                intent.putExtra("extra_id", ((PurchaseModel) baseQuickAdapter.getData().get(position)).getPurchaseMasterId());
                                startActivityForResult(intent, 26);
                            } else {
                                if (((PurchaseModel) baseQuickAdapter.getData().get(position)).isCheck()) {
                                    ((PurchaseModel) baseQuickAdapter.getData().get(position)).setCheck(false);
                                } else {
                                    ((PurchaseModel) baseQuickAdapter.getData().get(position)).setCheck(true);
                                }
                                clickedPosition = position;
                                adapter.notifyDataSetChanged();

                                // selectedList is only updated in selection mode. In job-slip mode
                                // the check flag alone is read later by collectSelectedOrders.
                                if (isSelectionMode)
                                    toggleSelection((PurchaseModel) baseQuickAdapter.getData().get(position));
                            }
                            break;
                    }
                }
            }

            @Override
            public void onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, final int position) {
                super.onItemLongClick(adapter, view, position);
                // Outside job-slip mode a long press turns on selection mode and flips the pressed
                // row, keeping selectedList in step just as a tap does in that mode.
                if (!isJobSlip) {
                    isSelectionMode = true;
                    if (((PurchaseModel) adapter.getData().get(position)).isCheck()) {
                        ((PurchaseModel) adapter.getData().get(position)).setCheck(false);
                    } else {
                        ((PurchaseModel) adapter.getData().get(position)).setCheck(true);
                    }
                    clickedPosition = position;
                    // The lambda parameter named adapter hides the field, so the field has to be
                    // reached through the outer instance here.
                    InwardListFragment.this.adapter.notifyDataSetChanged();
                    toggleSelection((PurchaseModel) adapter.getData().get(position));
                }
            }

            @Override
            public void onSimpleItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            }
        });

        // The list and the error view get 4dp top padding and 120dp bottom padding only when the
        // host is InwardListActivity.
        if(getActivity() != null && getActivity() instanceof InwardListActivity){
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(getActivity(), 4.0F), 0, (int) StringUtils.dpToPx(getActivity(), 120.0F));
            lnrError.setPadding(0, (int) StringUtils.dpToPx(getActivity(), 4.0F), 0, (int) StringUtils.dpToPx(getActivity(), 120.0F));
        }

        // Scroll deltas are passed up to the host activity on every scroll.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(getActivity() != null && getActivity() instanceof InwardListActivity){
                    ((InwardListActivity) Objects.requireNonNull(getActivity())).onScrolled(dx, dy);
                }
            }
        });

        txtTutorialTitle.setText(R.string.learn_how_to_create_purchase_inward);
        lnrTutorials.setOnClickListener(view -> openTutorial());
    }

    /**
     * Asks the user to confirm before recovering. On "yes" it checks the position against the
     * adapter's current size, so a row index beyond a list that has since shrunk does nothing. For
     * example, position 5 is ignored once the list has 3 rows.
     */
    private void showRecoverDialog(final PurchaseModel model, final int position) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    if (position < adapter.getData().size()) {
                        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                        recoverOrder(model, position);
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        };

        AppUtils.showAlertDialog(getActivity(), getString(R.string.recover), String.format
                (getString(R.string.recover_order_alert), model.getPurchaseOrderNumber()), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Marks the load-more footer as finished and turns off further load-more callbacks. It does
     * nothing before the adapter exists.
     */
    private void stopLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }


    /**
     * Ticks every adapter row whose purchaseMasterId exactly equals an id in checkedList. It reads
     * ids from purchaseList but sets flags by the same index in adapter.getData(), so both must
     * list the same rows in the same order.
     */
    private void restoreCheckedItems() {
        if (purchaseList != null) {
            PurchaseModel order;
            for (int i = 0; i < purchaseList.size(); i++) {
                order = purchaseList.get(i);

                if (checkedList != null)
                    for (int j = 0; j < checkedList.size(); j++) {
                        PurchaseModel model = checkedList.get(j);
                        if (model.getPurchaseMasterId().equals(order.getPurchaseMasterId())) {
                            if (adapter != null) {
                                adapter.getData().get(i).setCheck(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
            }
        }
    }

    private void openTutorial() {
        if (getActivity() != null && getActivity() instanceof InwardListActivity) {
            ((InwardListActivity) getActivity()).showVideoTutorial();
        }
    }

    /**
     * In a picking mode with rows, this shows the done button and hides the host's filter. In
     * normal mode it animates the filter and hides the bar. In a picking mode with no rows it
     * changes nothing.
     */
    private void updateBottomBar(boolean visibility) {
        if (visibility && (isJobSlip || isChecked)) {
            lnrBtm.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setText(getString(R.string.done));
            if (getActivity() != null && getActivity() instanceof InwardListActivity) {
                ((InwardListActivity) getActivity()).setFilterVisible(false);
                ((InwardListActivity) getActivity()).setFilterVisible(false);
            }
        } else {
            if (getActivity() != null && getActivity() instanceof InwardListActivity) {
                if (!isJobSlip && !isChecked) {
                    ((InwardListActivity) getActivity()).setFilterAnimated(visibility);
                    ((InwardListActivity) getActivity()).setFilterVisible(true);
                    lnrBtm.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reloads only when the adapter exists, holds no rows and no request is running. Before the
     * first response the adapter is null, so this does nothing.
     */
    public void refreshIfEmpty() {
        if (adapter != null && adapter.getData().size() == 0 && !isLoading) {
            onRefresh();
        }
    }

    /**
     * Joins the ids of checked entries in selectedList with commas and returns an empty string
     * when none are checked.
     */
    protected String getCheckedIds() {
        StringBuilder ids = new StringBuilder();
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                PurchaseModel model = selectedList.get(i);
                if (model.isCheck()) {
                    ids.append(model.getPurchaseMasterId());
                    if ((i < selectedList.size() - 1)) ids.append(",");
                }
            }
        }

        String workers = ids.toString();
        // A trailing comma is left when the last entry is unchecked. For example, [A checked, B
        // unchecked] builds "A," and is trimmed to "A", while [A, B unchecked, C] gives "A,C".
        if (!StringUtils.isEmpty(workers) && workers.endsWith(",")) {
            workers = workers.substring(0, workers.length() - 1);
        }
        return workers;
    }

    // Copies the adapter's check state into the selection list, dropping items that are no longer checked.
    public void syncSelectedItems() {
        if (adapter != null) {
            // For each adapter row it searches selectedList by id, ignoring case. A match is
            // replaced by the adapter's instance and then removed if that instance is unchecked.
            // An unmatched checked row is added. For example, selectedList [X] with rows X
            // (unchecked) and Y (checked) becomes [Y].
            for (int i = 0; adapter.getData().size() > i; i++) {
                boolean updated = false;
                PurchaseModel selectedOrgOrder = adapter.getData().get(i);
                for (int j = 0; j < selectedList.size(); j++) {
                    if (selectedList.get(j).getPurchaseMasterId().equalsIgnoreCase(selectedOrgOrder.getPurchaseMasterId())) {
                        updated = true;
                        selectedList.set(j, adapter.getData().get(i));

                        if (!selectedList.get(j).isCheck()) {
                            // Removing at j inside the loop is allowed only because the loop
                            // breaks right after.
                            selectedList.remove(j);
                        }
                        break;
                    }
                }

                if (!updated) {
                    if (selectedOrgOrder.isCheck()) {
                        selectedList.add(adapter.getData().get(i));
                    }
                }
            }
        }
    }

    /**
     * Builds the list returned to the caller in picking mode, using slimmed copies of the checked
     * rows.
     */
    public ArrayList<PurchaseModel> collectSelectedOrders() {
        ArrayList<PurchaseModel> list = new ArrayList<>();

        if (adapter != null) {
            syncSelectedItems();
        }

        // When the trimmed keyword has two or more characters, the rows come from the freshly
        // synced selectedList, which can hold picks from before the search. Otherwise they come
        // from the adapter's current rows. For example, the keyword " a " trims to "a", which is
        // too short, so the adapter rows are used.
        if (searchKeyword.trim().length() > 1 && selectedList != null) {

            list.addAll(selectedList);

        } else if (adapter != null) {
            list.addAll(adapter.getData());
        }

        ArrayList<PurchaseModel> filteredList = new ArrayList<>();
        // Only checked rows are copied. Each copy keeps the id, number, quantities, unit and
        // colour list, and the break quantity is stored in the job-slip taka field.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                PurchaseModel model = new PurchaseModel();
                model.setPurchaseMasterId(list.get(i).getPurchaseMasterId());
                model.setPurchaseNumber(list.get(i).getPurchaseNumber());
                model.setTotalQuantity(list.get(i).getTotalQuantity());
                model.setJobSlipTaka(list.get(i).getBreakQuantity());
                model.setUnitName(list.get(i).getUnitName());
                model.setUnitId(list.get(i).getUnitId());
                model.setMaterialColorList(list.get(i).getMaterialColorList());
                filteredList.add(model);
            }
        }

        if (AppUtils.isCollectionEmpty(filteredList)) {
            return new ArrayList<>();
        } else {
            return filteredList;
        }
    }

    /**
     * Sets the retry button text to try_again so that onRetryClick reloads the list rather than
     * opening the create screen.
     */
    public void showNoInternet() {
        btnRetry.setVisibility(View.VISIBLE);
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
        updateBottomVisibility(false);
    }

    // Puts the selected instances back into the adapter so their check state survives reloads.
    public void mergeSelectedIntoAdapter() {
        if (adapter == null)
            return;

        // Putting the same instances into the adapter means a later check toggle on a row also
        // changes the object held in selectedList.
        for (int i = 0; adapter.getData().size() > i; i++) {
            PurchaseModel model = adapter.getData().get(i);
            for (int j = 0; j < selectedList.size(); j++) {
                if (selectedList.get(j).getPurchaseMasterId().equalsIgnoreCase(model.getPurchaseMasterId())) {
                    adapter.getData().set(i, selectedList.get(j));
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * While the progress bar is visible, onRefresh ignores pulls, and loadInwardList's callback
     * hides it again.
     */
    public void showLoading() {
        updateBottomVisibility(false);
        lnrBtm.setVisibility(View.GONE);
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Unchecks every row and leaves selection mode. selectedList is reset even when there is no
     * adapter yet.
     */
    protected void clearSelection() {
        if (adapter != null && adapter.getData() != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setCheck(false);
            }
            isSelectionMode = false;
            adapter.notifyDataSetChanged();
        }
        selectedList = new ArrayList<>();
    }

    /**
     * The list stays hidden until the response callback shows it again.
     */
    public void reloadList() {
        mRecyclerView.setVisibility(View.GONE);
        loadInwardList(searchKeyword, null, null, true);
    }

    /**
     * In a picking mode it returns the checked rows as "extra_order" with RESULT_OK and closes the
     * activity. Otherwise it opens the create screen with request code 13.
     */
    @OnClick(R.id.btn_action)
    public void addOrderClick(View v) {

        if (getActivity() == null)
            return;

        // When AppUtils.checkExpiredUser returns true, this method does nothing more.
        if (AppUtils.checkExpiredUser(getActivity())) {
            return;
        }

        if (isChecked || isJobSlip) {
            Intent data = new Intent();
            data.putExtra("extra_order", collectSelectedOrders());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), CreatePurchaseInwardActivity.class);
            // The request is started from the activity, so its result goes to the activity's
            // onActivityResult; this fragment's own handler only reacts to code 26.
            getActivity().startActivityForResult(intent, 13);
        }
    }

    /**
     * Wraps each image name in an ImageModel and skips names that StringUtils.isEmpty reports as
     * empty. The list passed in must not be null.
     */
    private ArrayList<ImageModel> toImageModels(ArrayList<String> imageNames) {
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        for (int i = 0; i < imageNames.size(); i++) {
            if (!StringUtils.isEmpty(imageNames.get(i))) {
                ImageModel image = new ImageModel();
                image.setImageName(imageNames.get(i));
                imageModels.add(image);
            }
        }
        return imageModels;
    }

    @Override
    public void onLoadMoreRequested() {
        // A next page is requested only when no request is running and the last response has a
        // page with a next page; otherwise load-more is ended.
        if (!isLoading && lastResponse != null && lastResponse.hasPage()
                && lastResponse.getPage().hasNextPage()) {
            syncSelectedItems();
            loadInwardList(searchKeyword, lastResponse.getPage().getNextPage(),
                    lastResponse.getPage().getDatetime(), false);
            // The page request is asynchronous, so this merge covers only the rows already loaded.
            // The callback merges again after the new rows arrive.
            mergeSelectedIntoAdapter();
        } else {
            stopLoadMore();
        }
    }

    /**
     * On the deleted list the bar is never touched. Without the edit right it is hidden. Otherwise
     * it shows only in a picking mode.
     */
    public void updateBottomVisibility(boolean visibility) {
        if (isDeleted)
            return;

        if (!canEdit) {
            lnrBtm.setVisibility(View.GONE);
        } else {
            lnrBtm.setVisibility((isJobSlip || isChecked) ? View.VISIBLE : View.GONE);
        }
    }

    private void recoverOrder(final PurchaseModel order, final int position) {
        if (getActivity() == null)
            return;

        // When offline it only shows a snackbar and sends no request.
        if (!StringUtils.isOnline(getActivity())) {
            AppUtils.showSnackbar(getActivity(), relMain, getString(R.string.error_internet), getString(R.string.retry),
                    1, null, false);
            return;
        }

        progress.setVisibility(View.VISIBLE);
        // The empty state is set to the deleted-list text in advance, so that this text shows if
        // the recovered row was the last one.
        showEmptyState(getString(R.string.no_deleted_purchase_inward_found), "", R.drawable.ic_blank_state_purchase_inward, "");

        final AddRecoverInwardOrderRequest request = new AddRecoverInwardOrderRequest
                (order.getPurchaseMasterId(), order.getPurchaseOrderNumber());
        // This request uses the tag "get_order_list", which onDestroyView does not cancel, so the
        // callback first checks that the fragment still has an activity.
        ApiClient.enqueue("get_order_list", JobCardApplication.getApiClient().getDeletedInwardOrderRecover(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
            @Override
            public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                if (getActivity() == null)
                    return;

                progress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);

                if (error != null) {
                    AppUtils.showSnackbar(getActivity(), relMain, error.getMessage(), "", 1, null, false);
                } else {
                    lnrError.setVisibility(View.GONE);
                    String msg;
                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace(response.toString());
                        try {
                            JSONObject jsonObj = new JSONObject(response.getData().toString());
                            // The row at position is removed only after the response data parses
                            // as a JSON object. A parse failure leaves the row in place and only
                            // prints the stack trace.
                            adapter.getData().remove(position);
                            msg = " " + jsonObj.optString("message");
                            AppUtils.showSnackbar(getActivity(), relMain, msg, "",
                                    2, null, false);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(getActivity(), relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                    // The error view shows when the recovery has emptied the adapter.
                    lnrError.setVisibility(adapter.getData().size() <= 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a full load is running, so the pull only stops the spinner
        // and no second request starts.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            loadInwardList(searchKeyword, null, null,true);
        }
    }

    /**
     * Opens the create screen with request code 13 unless the user has expired, the same as the
     * action button in normal mode.
     */
    public void onCreateClick(View v) {
        if (getActivity() == null)
            return;

        if (!AppUtils.checkExpiredUser(getActivity())) {
            Intent intent = new Intent(getActivity(), CreatePurchaseInwardActivity.class);
            getActivity().startActivityForResult(intent, 13);
        }
    }


    @OnClick(R.id.btn_retry)
    public void onRetryClick(View v) {
        // The one button serves as both "try again" and "create", and the label it shows decides
        // its role. A label equal to try_again, ignoring case, reloads the current keyword; any
        // other label opens the create screen.
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadInwardList(searchKeyword, null, null,true);
        } else if (!AppUtils.checkExpiredUser(getActivity())) {
            Intent intent = new Intent(getActivity(), CreatePurchaseInwardActivity.class);
            getActivity().startActivityForResult(intent, 13);
        }
    }

    public void onErrorClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels only requests tagged "get_inward_list", which covers the list and page loads.
        ApiClient.cancel("get_inward_list");
    }

    /**
     * A null pageNo and datetime request the first page. When isFilterChanged is true, the rows
     * are replaced and the progress bar shows; when false, the page is appended behind the
     * load-more footer.
     */
    public void loadInwardList(final String orderKeyword, final Long pageNo, final Long datetime,boolean isFilterChanged) {
        if (getActivity() == null)
            return;

        sortType = PrefsStore.getInt("key_sort_inward_list", 2);
        searchKeyword = orderKeyword;
        // The swipe spinner is cleared at once, and the progress bar or the load-more footer shows
        // progress instead.
        mSwipeRefreshLayout.setRefreshing(false);

        // The offline check applies only to full loads. A page load still goes ahead and, if it
        // fails, the error branch of the callback handles it.
        if (!StringUtils.isOnline(getActivity()) && isFilterChanged) {
            showNoInternet();
            return;
        }

        // The empty-state text is set before the request, so the error view shows fitting text
        // even when the callback's error branch only changes visibility. Users without the view
        // right also lose the action button.
        if (!AppUtils.hasUserRight("purchaseinward", "can_view")) {
            btnAdd.setVisibility(View.GONE);
            showEmptyState(getString(R.string.no_inward_found), "", R.drawable.ic_blank_state_purchase_inward, getString(R.string.try_again));
        } else if (isDeleted) {
            showEmptyState(getString(R.string.no_deleted_purchase_inward_found), "", R.drawable.ic_blank_state_purchase_inward, "");
        } else {
            showEmptyState(getString(R.string.lets_create_your_first), getString(R.string.purchase_inward_now), R.drawable.ic_blank_state_purchase_inward, "");
            // The plain strings just set are replaced with coloured spans that use the custom
            // font, sizes 1 and 3.
            txtError.setText(TextUtils.concat(
                    AppUtils.buildColoredSpan(getActivity(), getResources().getString(R.string.lets_create_your_first), R.color.detail_text_color, DialogImageUtils.createHindVadodaraSpan(getActivity(), 1))));

            txtErrorMsg.setText(TextUtils.concat(
                    AppUtils.buildColoredSpan(getActivity(), getResources().getString(R.string.purchase_inward_now), R.color.detail_text_color, DialogImageUtils.createHindVadodaraSpan(getActivity(), 3))));
        }


        // During a full reload, load-more is turned off so the footer cannot ask for a page of the
        // old rows.
        if (adapter != null && isFilterChanged) {
            adapter.setEnableLoadMore(false);
        }
        isLoading = true;
        if(isFilterChanged)
            progress.setVisibility(View.VISIBLE);

        lnrError.setVisibility(View.GONE);

        // The deleted list uses its own endpoint with the keyword as a parameter, while the normal
        // list sends the keyword and filter in a GetPurchaseInwardRequest body. Both receive the
        // same sort, page, datetime and extraId slots.
        ApiClient.enqueue("get_inward_list", isDeleted ? JobCardApplication.getApiClient().getDeletedPurchaseInwardsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                searchKeyword, isChecked ? "" : extraId, "", sortType, pageNo, datetime, "0", 0L, 0L, isJobSlip ? "" : extraId)
                : JobCardApplication.getApiClient().getPurchaseInwardsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new GetPurchaseInwardRequest(searchKeyword, requestFilter), isChecked ? "" : extraId, "", sortType, pageNo, datetime,
                "0", 0L, 0L, isJobSlip ? "" : extraId), new ApiCallback() {
                @Override
                public void onResponse(@Nullable ErrorResponse error, @Nullable BaseResponse response) {
                    if (getActivity() == null)
                        return;

                    mRecyclerView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);

                    // On an error, rows already loaded stay on screen and only load-more stops.
                    // With no rows, the message and a try-again button are shown.
                    if (error != null) {
                        isLoading = false;
                        if (adapter != null) {
                            adapter.setEnableLoadMore(false);
                        }
                        if (purchaseList.size() <= 0) {
                            txtError.setText(error.getMessage());
                            btnRetry.setText(getString(R.string.try_again));
                            btnRetry.setVisibility(View.VISIBLE); // hidden by the empty state set before the call
                            lnrError.setVisibility(purchaseList.size() > 0 ? View.GONE : View.VISIBLE);
                            txtErrorMsg.setText("");
                        }
                        return;
                    }

                    // Saved before parsing, so later load-more decisions use this page data even
                    // if parsing fails.
                    lastResponse = response;

                    List<PurchaseModel> orderList = new ArrayList<>();

                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace(response.toString());
                        try {
                            JSONArray array = new JSONArray(response.getData().toString());
                            for (int i = 0; i < array.length(); i++) {
                                PurchaseModel tempPojo = new Gson().fromJson(array.getJSONObject(i).toString(), PurchaseModel.class);
                                // In job-slip mode the challan image names and the purchase image
                                // names are merged into one image list, challan images first. Both
                                // getters must return non-null lists.
                                if (isJobSlip) {
                                    ArrayList<ImageModel> imageModels = new ArrayList<>();
                                    imageModels.addAll(toImageModels(tempPojo.getPurchaseChallanImageNameList()));
                                    imageModels.addAll(toImageModels(tempPojo.getPurchaseImageNameList()));
                                    tempPojo.setPurchaseChallanImgList(imageModels);
                                }
                                orderList.add(tempPojo);
                            }

                            // The first successful response creates the adapter on purchaseList.
                            // It turns on recover mode for the deleted list and selection only in
                            // job-slip mode. Load-more is ended at once if the response has no
                            // page data.
                            if (adapter == null) {
                                purchaseList.addAll(orderList);
                                adapter = new PurchaseInwardAdapter2(getActivity(), purchaseList, "");
                                adapter.setRecoverMode(isDeleted);
                                mRecyclerView.setAdapter(adapter);
                                adapter.setSelectionEnabled(isJobSlip);
                                adapter.setOnLoadMoreListener(InwardListFragment.this, mRecyclerView);
                                adapter.setEnableLoadMore(true);
                                if (lastResponse != null && !lastResponse.hasPage()) {
                                    InwardListFragment.this.stopLoadMore();
                                } else {
                                    InwardListFragment.this.adapter.loadMoreComplete();
                                }
                                // The recover link on each deleted row opens the confirmation
                                // dialog for that row.
                                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                    @Override
                                    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                                        switch (view.getId()) {
                                            case R.id.txt_recover:
                                                showRecoverDialog((PurchaseModel) Objects.requireNonNull(adapter.getItem(position)), position);
                                                break;

                                        }
                                    }
                                });
                            } else {
                                // A full reload clears both lists and puts in the new page. A page
                                // load appends to the adapter.
                                if (isFilterChanged) {
                                    adapter.getData().clear();
                                    purchaseList.clear();
                                    purchaseList.addAll(orderList);
                                    adapter.setNewData(orderList);
                                } else {
                                    adapter.addData((Collection) orderList);
                                }

                                if (lastResponse != null && lastResponse.hasPage()) {
                                    // A next page of 0 marks the last page, so load-more is ended.
                                    // Without page data the footer only completes, and the next
                                    // onLoadMoreRequested then ends it because hasPage is false.
                                    if (lastResponse.getPage().getNextPage() == 0) {
                                        stopLoadMore();
                                    } else {
                                        InwardListFragment.this.adapter.loadMoreComplete();
                                    }
                                } else {
                                    InwardListFragment.this.adapter.loadMoreComplete();
                                }
                            }


                            if (isJobSlip) {
                                restoreCheckedItems();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                    isLoading = false;

                    // The empty-state text is chosen after each load. A search with no results
                    // gets a try-again button, hidden on the deleted list. A user without the edit
                    // right gets try-again. The deleted list and the normal "create your first"
                    // state get no button.
                    if (!StringUtils.isEmpty(searchKeyword)) {
                        showEmptyState(getString(R.string.no_inward_found), getString(R.string.no_serach_inward_mesg), R.drawable.ic_blank_state_purchase_inward, getString(R.string.try_again));
                        if (isDeleted)
                            btnRetry.setVisibility(View.GONE);
                    } else if (!canEdit) {
                        showEmptyState(getString(R.string.no_inward_found), "", R.drawable.ic_blank_state_purchase_inward, getString(R.string.try_again));
                    } else if (isDeleted) {
                        showEmptyState(getString(R.string.no_deleted_purchase_inward_found), "", R.drawable.ic_blank_state_purchase_inward, "");
                    } else {
                        showEmptyState(getString(R.string.lets_create_your_first), getString(R.string.purchase_inward_now), R.drawable.ic_blank_state_purchase_inward, "");
                        txtError.setText(TextUtils.concat(
                                AppUtils.buildColoredSpan(getActivity(), getResources().getString(R.string.lets_create_your_first), R.color.detail_text_color, DialogImageUtils.createHindVadodaraSpan(getActivity(), 1))));

                        txtErrorMsg.setText(TextUtils.concat(
                                AppUtils.buildColoredSpan(getActivity(), getResources().getString(R.string.purchase_inward_now), R.color.detail_text_color, DialogImageUtils.createHindVadodaraSpan(getActivity(), 3))));
                    }

                    lnrError.setVisibility(purchaseList.size() > 0 ? View.GONE : View.VISIBLE);

                    // The banner stays hidden once the pref is set and is hidden when there are 3
                    // or more rows. Otherwise it shows only in normal mode inside
                    // InwardListActivity. For example, a load with 3 rows hides it, and the pref
                    // then keeps it hidden even after the list empties.
                    if (PrefsStore.getBoolean("key_added_more_than_3_purchase_inward", false)) {
                        lnrTutorials.setVisibility(View.GONE);
                    } else if(!purchaseList.isEmpty() && purchaseList.size() > 2 && !PrefsStore.getBoolean("key_added_more_than_3_purchase_inward", false)) {
                        lnrTutorials.setVisibility(View.GONE);
                    } else {
                        if(getActivity() != null && getActivity() instanceof InwardListActivity) {
                            if(!isJobSlip && !isChecked)
                            lnrTutorials.setVisibility(View.VISIBLE);
                        }
                    }

                    // Once the tutorial banner is hidden on the list screen, remember it so it stays hidden.
                    if(!PrefsStore.getBoolean("key_added_more_than_3_purchase_inward", false) && lnrTutorials.getVisibility() == View.GONE && getActivity() != null && getActivity() instanceof InwardListActivity) {
                        if(!isJobSlip && !isChecked)
                        PrefsStore.setBoolean("key_added_more_than_3_purchase_inward", lnrTutorials.getVisibility() == View.GONE);
                    }

                    // The bar is updated from the row count, and then earlier selections are put
                    // back onto matching new rows.
                    updateBottomBar(purchaseList.size() > 0);
                    mergeSelectedIntoAdapter();
                }
            });
    }

    /**
     * Fills the shared empty/error view. An empty actionText hides the retry button. A non-empty
     * actionText only sets its label and leaves its visibility to the caller.
     */
    public void showEmptyState(String mainValue, String subValue, int imgresId, String actionText) {
        txtError.setText(mainValue);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, imgresId, 0, 0);
        txtErrorMsg.setText(subValue);
        if (StringUtils.isEmpty(actionText)) {
            btnRetry.setVisibility(View.GONE);
        } else {
            btnRetry.setText(actionText);
        }
    }

    /**
     * Runs after the row's flag has been flipped. An unchecked row removes the first entry with
     * the same id, ignoring case. A checked row is appended without checking whether its id is
     * already present.
     */
    private void toggleSelection(PurchaseModel model) {
        if (adapter == null) {
            return;
        }

        if (!model.isCheck()) {
            for (int i = 0; selectedList.size() > i; i++) {
                if (model.getPurchaseMasterId().equalsIgnoreCase(selectedList.get(i).getPurchaseMasterId())) {
                    selectedList.remove(i);
                    break;
                }
            }
        } else {
            selectedList.add(model);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor opened with code 26 reloads the list in full
        // with the current keyword.
        if ((resultCode == Activity.RESULT_OK) &&
                (requestCode == 26)) {
            mRecyclerView.setVisibility(View.GONE);
            loadInwardList(searchKeyword, null, null,true);
        }
    }
}
