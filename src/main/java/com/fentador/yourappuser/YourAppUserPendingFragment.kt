/*
 * Shows a paged, searchable list of app users for one verification status and lets the user open,
 * approve, reject, recover or call each entry. loadUsers builds the JSON filter, picks one of two
 * list endpoints by status, parses the returned array into models enriched from the local
 * database, and then creates the adapter, replaces its data or appends a page. onLoadMoreRequested
 * feeds the page cursor from the last BaseResponse back into loadUsers. Row clicks open dialogs
 * that call updateUserStatus, which posts the new status and then reloads the first page. Both
 * network calls return at once unless shouldCallApi has been turned on by the arguments or the
 * host.
 */
package com.fentador.yourappuser

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.adapter.ProfileTypeAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.ProfileTypeModel
import com.fentador.model.YourAppUserModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.fragment_connection_list.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own refresh, load-more and permission-dialog listener, so those callbacks below are
 * wired back to this instance.
 */
class YourAppUserPendingFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener {
    /**
     * Backing list handed to the adapter when it is first built; its size decides whether the
     * empty or error panel is shown.
     */
    private var userList: ArrayList<YourAppUserModel>? = null
    private var isLoading = false
    /**
     * Last response from either request; its page info supplies the cursor for the next load-more
     * request.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Read from preferences in setupViews, 0 when nothing is stored, and sent with every request
     * body.
     */
    private var whiteLabelAppId = 0
    /**
     * Gate for loadUsers and updateUserStatus: both return without doing anything while this is
     * false.
     */
    private var shouldCallApi = false;
    private var adapter: PendingUserAdapter? = null
    private val callPermissionRequestCode = 33
    /**
     * Kept in a field because the call is retried from onRequestPermissionsResult after the
     * permission prompt returns.
     */
    private var phoneNumber: String = "";
    /**
     * Verification status filter; an empty value switches to the organization-added list endpoint
     * and leaves the filter out of the request body.
     */
    private var status = ""
    private var searchString = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_connection_list, container, false)
        if (arguments != null) {
            // "STATUS" falls back to "0" only when arguments exist but lack the key; with no
            // arguments at all status stays empty.
            shouldCallApi = arguments!!.getBoolean("CALL_API", false)
            status = arguments!!.getString("STATUS", "0")
            Logger.logErrorTrace("statusstatus-->>" + status)
        }
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }


    private fun setupViews() {
        whiteLabelAppId = PrefsStore.getIntOrZero("key_is_whitelabel_app_id");
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        rv_list.setLayoutManager(LinearLayoutManager(activity))
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_your_app_user_blank_state, 0, 0)
        // The list must exist before the first load, because the response handler dereferences it
        // with !!.
        userList = ArrayList()
        // First load with the current search, no page or datetime cursor, clearing the adapter; it
        // does nothing unless CALL_API was true.
        loadUsers(searchString, null, null, true);
        rv_list.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Clicks for positions outside the adapter's current data are ignored.
                if (position < adapter!!.getData().size) {
                    val model = adapter.getData()[position] as YourAppUserModel
                    if (model != null) {
                        when (view!!.id) {
                            // The card and the detail area both open the same detail screen,
                            // passing the model as "extra_data".
                            R.id.card_order_details -> {
                                val intent = Intent(getActivity(), YourAppUserDetailActivity::class.java)
                                intent.putExtra("extra_data", model)
                                startActivity(intent)
                            }

                            R.id.lnr_detail -> {
                                val intent = Intent(getActivity(), YourAppUserDetailActivity::class.java)
                                intent.putExtra("extra_data", model)
                                startActivity(intent)
                            }

                            // Approving goes through the profile-type dialog, which supplies the
                            // chosen profile ids and verification status 1.
                            R.id.lnr_approve, R.id.txt_approve -> showSaveContactDialog(model);
                            R.id.lnr_call_green -> {
                                // A null number becomes empty; when callNumberWithCode returns
                                // false the permission dialog opens with this fragment as
                                // listener, which leads to onItemSelected and the CALL_PHONE
                                // request.
                                phoneNumber = model.contact_number ?: ""
                                if (!AppUtils.callNumberWithCode(getActivity(), phoneNumber)) {
                                    AppUtils.showPermissionDialog(
                                            getActivity(),
                                            getString(R.string.call_permission_title),
                                            getString(R.string.call_permission_desc),
                                            0,
                                            this@YourAppUserPendingFragment
                                    )
                                }
                            }
                            R.id.lnr_reject, R.id.txt_reject -> showRejectDialog(model)
                            R.id.txt_recover -> {
                                // With an empty status this button rejects rather than recovers.
                                if (status == "")
                                    showRejectDialog(model)
                                else
                                    showRecoverDialog(model)
                            }
                        }
                    }


                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {}
        })

        // Retry reloads the first page with the stored search string.
        btn_try.setOnClickListener { loadUsers(searchString, null, null, true) }
    }


    /**
     * Marks the end of paging and stops further load-more callbacks; does nothing before the
     * adapter exists.
     */
    private fun resetAdapter() {
        if (adapter != null) {
            adapter!!.loadMoreEnd();
            adapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Lets the host start loading lazily: only when the gate is still off, no adapter has been
     * built and no load is flagged; the list stays hidden until the response makes it visible.
     */
    fun startLoadingIfNeeded() {
        if (!shouldCallApi && adapter == null && !isLoading) {
            shouldCallApi = true
            rv_list.visibility = View.GONE
            loadUsers(searchString, null, null, true)
        }
    }

    /** YourAppUserTabFragment's name for startLoadingIfNeeded. */
    fun loadDataIfNeeded() = startLoadingIfNeeded()

    /**
     * The answer arrives in onRequestPermissionsResult under callPermissionRequestCode.
     */
    fun requestCallPermission() {
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), callPermissionRequestCode)

    }

    /**
     * Used for clearing loads and status updates attempted offline; the retry button then reloads
     * the first page.
     */
    public fun showNoConnectivityState() {
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error.visibility = View.VISIBLE
        btn_try.visibility = View.VISIBLE
    }

    /**
     * Also drops the stored search, so later refresh and retry loads search for an empty string.
     */
    fun hideErrorState() {
        searchString = ""
        lnr_error.visibility = View.GONE
        rv_list.visibility = View.GONE
    }

    /**
     * loading more data request
     */
    override fun onLoadMoreRequested() {
        // Requests the next page only when no load is flagged, a previous response exists and it
        // reports a next page, passing its nextPage and datetime as the cursor; every other case
        // ends paging.
        if (!isLoading && baseResponse != null) {
            if (baseResponse!!.hasPage()) {
                if (baseResponse!!.page.hasNextPage()) {
                    // Reopens the gate so the page request in loadUsers is not skipped.
                    shouldCallApi = true;
                    loadUsers(searchString, baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false)

                } else {
                    resetAdapter()
                }
            } else {
                resetAdapter()
            }
        } else {
            resetAdapter()
        }
    }

    /**
     * Host switch for the gate checked by loadUsers and updateUserStatus.
     */
    fun setShouldCallApi(shouldCallApi: Boolean) {
        this.shouldCallApi = shouldCallApi
    }

    public fun setProgressVisible(isVisible: Boolean) {
        // Skipped when detached, because the synthetic view lookup needs an attached fragment.
        if (activity != null) {
            progress.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onRefresh() {
        // A visible progress bar means a request is already running, so the pull gesture only
        // stops its spinner instead of starting a second load.
        if (progress.visibility == View.VISIBLE) {
            swipeLayout.isRefreshing = false
        } else {
            rv_list.visibility = View.GONE
            loadUsers(searchString, null, null, true);
        }
    }


    /**
     * Loads one page: null page and datetime mean the first page, and is_clear_adapter true makes
     * the result replace the list instead of being appended.
     */
    public fun loadUsers(search_string: String, page: Long?, datetime: Long?, is_clear_adapter: Boolean) {
        if (activity == null || !shouldCallApi)
            return
        searchString = search_string
        swipeLayout.isRefreshing = false
        // The offline check applies only to clearing loads; page loads go to the client and report
        // failure through the callback.
        if (!StringUtils.isNetworkAvailable(activity!!) && is_clear_adapter) {
            showNoConnectivityState()
            return
        }
        // Load-more is switched off while the first page reloads so a scroll cannot request a page
        // with the old cursor.
        if (adapter != null && is_clear_adapter) {
            adapter!!.setEnableLoadMore(false);
        }
        setProgressVisible(true)
        lnr_error.visibility = View.GONE
        var jsonObject = JsonObject();
        jsonObject.addProperty("white_label_app_id", whiteLabelAppId)
        jsonObject.addProperty("search_string", search_string)
        // The filter is sent only for a non-empty status, matching the endpoint choice on the next
        // line.
        if (status != "")
            jsonObject.addProperty("verification_status", status);
        // Empty status calls getWhiteLabelUserAddedByOrganizationList, any other calls
        // getWhiteLabelUserList; both get the device id, stored auth token, cursor and body.
        val call = if (status == "") JobCardApplication.getApiClient().getWhiteLabelUserAddedByOrganizationList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), page, datetime, jsonObject) else JobCardApplication.getApiClient().getWhiteLabelUserList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), page, datetime, jsonObject)
        Logger.logErrorTrace("jsonObject= $jsonObject")
        ApiClient.enqueue("get-wl-user-list", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The response can arrive after the fragment has left its activity; then only the
                // progress bar is hidden and the method returns.
                if (activity == null) {
                    setProgressVisible(false)
                    return;
                }
                swipeLayout.isRefreshing = false
                rv_list.visibility = View.VISIBLE
                setProgressVisible(false)
                // On failure the rows already shown stay; only an empty list shows the error panel
                // with the server message and the blank-state icon.
                if (error != null) {
                    isLoading = false
                    adapter?.setEnableLoadMore(false);
                    if (userList!!.size > 0)
                        return;
                    else {
                        btn_try.text = getString(R.string.try_again)
                        txt_error.text = error.message
                        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_your_app_user_blank_state, 0, 0)
                        lnr_error.visibility = if (userList!!.size > 0) View.GONE else View.VISIBLE
                        txt_error_msg.text = ""
                        return
                    }
                } else {
                    // Stored before parsing, so the next onLoadMoreRequested reads this response's
                    // paging even if parsing fails.
                    baseResponse = response
                    var userArray = ArrayList<YourAppUserModel>();
                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())
                        try {
                            // response.data is serialized and reparsed as a JSON array, each
                            // element mapped to a model by Gson; a non-array payload throws
                            // JSONException, caught below with the list left as it was.
                            var jsonarray = JSONArray(response.data.toString())
                            for (i in 0..jsonarray.length() - 1) {
                                var model = Gson().fromJson(jsonarray.getJSONObject(i).toString(), YourAppUserModel::class.java);
                                // Names come from the local database keyed by the ids; an empty id
                                // gives an empty name without a lookup.
                                model.org_type_name = if (!StringUtils.isEmpty(model.org_type_ids)) JobCardApplication.database.getOrgTypeName(model.org_type_ids) else ""
                                model.business_category_name = if (!StringUtils.isEmpty(model.business_category)) JobCardApplication.database.getBusinessCategoryName(model.business_category) else ""
                                Logger.logErrorTrace("model.org_type_name = " + model.org_type_name)
                                Logger.logErrorTrace("model.business_category = " + model.business_category_name)
                                userArray.add(model)
                            }
                            // The first successful response builds the adapter over userList,
                            // passes status to it and registers this fragment for load-more; a
                            // response without paging info ends paging at once.
                            if (adapter == null) {
                                userList!!.addAll(userArray)
                                adapter = PendingUserAdapter(activity!!, userList!!)
                                adapter!!.setStatus(status)
                                rv_list.adapter = adapter

                                adapter!!.setOnLoadMoreListener(this@YourAppUserPendingFragment, rv_list);
                                adapter!!.setEnableLoadMore(true);
                                if (baseResponse != null) {
                                    if (!baseResponse!!.hasPage())
                                        resetAdapter()
                                    else
                                        adapter!!.loadMoreComplete();
                                } else
                                    adapter!!.loadMoreComplete();
                            } else {
                                // A clearing load empties both the adapter data and userList,
                                // refills userList, then hands the new page to the adapter;
                                // otherwise the page is appended.
                                if (is_clear_adapter) {
                                    adapter!!.getData().clear();
                                    userList!!.clear()
                                    userList!!.addAll(userArray)
                                    adapter!!.setNewData(userArray)
                                } else
                                    adapter!!.addData(userArray as Collection<YourAppUserModel>)
                                if (baseResponse != null) {
                                    if (baseResponse!!.hasPage()) {
                                        // nextPage 0 marks the last page; with nextPage 3 the load
                                        // completes and the next scroll to the end requests page
                                        // 3.
                                        if (baseResponse!!.page.nextPage == 0L) {
                                            resetAdapter()
                                        } else
                                            adapter!!.loadMoreComplete();
                                    } else {
                                        adapter!!.loadMoreComplete();
                                    }
                                } else {
                                    adapter!!.loadMoreComplete();
                                }
                            }
                        } catch (jsonException: JSONException) {
                            jsonException.printStackTrace()
                        }
                    }

                    // Reached after success or a caught parse error; an empty list shows "no users
                    // found" without the retry button.
                    isLoading = false
                    txt_error.text = getString(R.string.no_users_found)
                    btn_try.visibility = View.GONE
                    lnr_error.visibility = if (userList!!.size > 0) View.GONE else View.VISIBLE

                }
            }
        });
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the call permission request is handled: one granted result calls the number saved
        // before the prompt, anything else shows a snackbar.
        if (requestCode == callPermissionRequestCode) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!StringUtils.isEmpty(phoneNumber))
                    AppUtils.callNumberWithCode(getActivity(), phoneNumber);
            } else
                AppUtils.showSnackbar(getActivity(), lnr_top, getString(R.string.call_permission), "", 1, null, false)
        }
    }

    /**
     * Posts a verification status change for one user; the dialogs send 1 to approve, 0 to recover
     * and -1 to reject, with profileTypeId as a comma-separated id string. model, status and
     * reg_user_name must be non-null because of the !! uses.
     */
    private fun updateUserStatus(profileTypeId: String, model: YourAppUserModel?, status: Int?) {
        if (activity == null || !shouldCallApi)
            return
        swipeLayout.isRefreshing = false;
        if (!StringUtils.isNetworkAvailable(activity!!)) {
            showNoConnectivityState()
            return
        }
        setProgressVisible(true)
        lnr_error.visibility = View.GONE
        var params = JsonObject();
        params.addProperty("white_label_app_id", whiteLabelAppId)
        // The body copies the user's id, contact, organization, location and address fields from
        // the model.
        params.addProperty("white_label_app_user_id", model!!.white_label_app_user_id)
        params.addProperty("verification_status", status!!)
        params.addProperty("profile_id", profileTypeId)
        params.addProperty("contact_number", model.contact_number)
        params.addProperty("organization_name", model.organization_name)
        params.addProperty("state_id", model.state_id)
        params.addProperty("city_id", model.city_id)
        params.addProperty("address", model.address)
        params.addProperty("reg_user_name", model.reg_user_name!!)
        var jsonObject = params;
        Logger.logErrorTrace("jsonObject= $jsonObject")
        var call = JobCardApplication.getApiClient().setWhiteLabelUserListStatus(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject)
        ApiClient.enqueue("get_order", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (activity == null) {
                    setProgressVisible(false)
                    return;
                }
                // A failure keeps the list as it is and shows the error message in a snackbar.
                if (error != null) {
                    setProgressVisible(false)
                    AppUtils.showSnackbar(getActivity(), lnr_top, error.getMessage(), "", 1, null, false)
                    return
                } else {
                    baseResponse = response
                    val modelArrayList = ArrayList<YourAppUserModel>()
                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())
                        setProgressVisible(false)
                        val jsonobject = JSONObject(response.data.toString())
                        // The success text is the "message" key of data; optString gives an empty
                        // string when it is absent.
                        AppUtils.showSnackbar(getActivity(), lnr_top, jsonobject.optString("message"), "", 2, null, false)
                        // Reloads the first page so the list reflects the server after the change.
                        loadUsers(searchString, null, null, true);
                        // The host activity is cast to YourAppUserActivity to turn approved and
                        // rejected search back on.
                        if (getActivity() != null) {
                            (getActivity() as YourAppUserActivity).setApprovedSearchEnabled(true)
                            (getActivity() as YourAppUserActivity).setRejectedSearchEnabled(true)
                        }
                        // startPullData runs 100 ms later through a Handler on the current
                        // thread's looper.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                AppUtils.startPullData(getActivity())
                            }
                        }, 100);

                    } else {
                        setProgressVisible(false)
                        AppUtils.showSnackbar(getActivity(), lnr_top, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            }
        });
    }

    /**
     * Recovering sends status 0 with profile ids "1,2,4" after confirmation; the organization name
     * fills the alert text.
     */
    private fun showRecoverDialog(model: YourAppUserModel) {
        val onClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss();
                        updateUserStatus("1,2,4", model, 0);
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss();
                }
            }
        }
        AppUtils.showAlertDialog(getActivity(), getString(R.string.recover), String.format(getString(R.string.recover_order_alert), model.organization_name), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Rejecting sends status -1 with profile ids "1,2,4" once the user confirms.
     */
    private fun showRejectDialog(model: YourAppUserModel) {
        val onClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss();
                        updateUserStatus("1,2,4", model, -1);
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss();
                }
            }
        }
        AppUtils.showAlertDialog(activity!!, getString(R.string.reject), getString(R.string.are_you_sure_want_to_reject), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Lets the approver pick profile types: ids "2", "4" and "1" in a two-column grid, all
     * unchecked at first. Proceed needs at least one checked and then approves with status 1.
     */
    private fun showSaveContactDialog(model: YourAppUserModel?) {
        if (getActivity() != null) {
            val dialog = Dialog(activity!!)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_save_contact_as)
            val containerCard = dialog.findViewById<CardView>(2131296702)
            val proceedButton = dialog.findViewById<Button>(R.id.btn_proceed)
            val cancelButton = dialog.findViewById<Button>(R.id.btn_cancel)
            val profileTypeRecycler = dialog.findViewById<RecyclerView>(R.id.rv_profile_type)
            val text = dialog.findViewById<TextView>(R.id.txt_description)
            var desc = String.format(getString(R.string.save_user_as), "${model!!.organization_name}")
            text.text = desc

            var profileTypeList = ArrayList<ProfileTypeModel>()
            profileTypeList.add(ProfileTypeModel("2", "Customer", false))
            profileTypeList.add(ProfileTypeModel("4", "Agent", false))
            profileTypeList.add(ProfileTypeModel("1", "Karigar", false));
            profileTypeRecycler.setLayoutManager(GridLayoutManager(getActivity(), 2));
            profileTypeRecycler.setAdapter(ProfileTypeAdapter(activity!!, profileTypeList))
            // The click listener toggles isChecked in profileTypeList, the same list
            // joinProfileTypeIds reads on proceed.
            profileTypeRecycler.addOnItemTouchListener(ProfileTypeClickListener(profileTypeList))
            dialog.show();
            proceedButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var profile_type_id = joinProfileTypeIds(profileTypeList);
                    // An empty id string means nothing is checked, so the dialog stays open and a
                    // snackbar appears on its card.
                    if (!StringUtils.isEmpty(profile_type_id)) {
                        dialog.dismiss();
                        updateUserStatus(profile_type_id, model,1)
                    } else {
                        AppUtils.showSnackbar(getActivity(), containerCard, getString(R.string.select_atleast_one_mandatory_msg), "", 1, null, false)
                    }
                }
            });
            cancelButton.setOnClickListener(DismissClickListener(dialog));
        }
    }

    /**
     * Called from the permission dialog shown when a call could not be placed; the position is not
     * used.
     */
    override fun onItemSelected(position: Int) {
        requestCallPermission();
    }

    /**
     * Joins the ids of checked types in list order, e.g. Customer and Karigar checked gives "2,1"
     * and none gives ""; both SDK branches build the same comma-separated string.
     */
    private fun joinProfileTypeIds(profileTypeList: ArrayList<ProfileTypeModel>): String {
        var profileTypeIds: ArrayList<String> = ArrayList()
        //comma separated string of profile type ids
        for (i in 0..profileTypeList.size - 1) {
            if (profileTypeList[i].isChecked)
                // Each entry built in showSaveContactDialog has an id, so the !! holds for that
                // list.
                profileTypeIds.add(profileTypeList[i].profile_type_id!!);
        }

        val ids: String = if (!profileTypeIds.isEmpty()) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) profileTypeIds.joinToString(",") else TextUtils.join(",", profileTypeIds) else ""
        Logger.logErrorTrace("profileTypeIds = $ids")
        return ids;
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
