/*
 * Shows customers from the local database in a paged, searchable and filterable list that the user
 * can check one by one or all at once. loadCustomers queries the database on the calling thread
 * and creates, replaces or extends the adapter, while load-more requests move pageOffset forward
 * in steps of 10. selectedCustomerList holds the checked rows across pages; syncSelection and
 * refreshSelection copy check states between it and the adapter rows, matching them by org id. In
 * select-all mode, deselectedCustomerIds records the rows the user unchecks, and buildIdsParam
 * turns either state into the id strings used by callers. Row buttons open the edit screen, the
 * photo viewer or a phone call, and the call asks for CALL_PHONE permission first.
 */
package com.fentador.designCatalog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.adapter.CustomerSelectionAdapter
import com.fentador.jobslip.preview.distinctCustomersByOrgId
import com.fentador.logging.Logger
import com.fentador.masters.AddCustomerActivity
import com.fentador.model.CustomerModel
import com.fentador.model.ImageModel
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.fragment_customer_agent_common.*
import java.io.Serializable
import java.util.ArrayList
import java.util.Objects

/**
 * The OnSelectionListener role serves the call-permission dialog: its onItemSelected callback
 * triggers the actual permission request.
 */
class CustomerListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    OnSelectionListener {
    private var customerAdapter: CustomerSelectionAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Set true for the length of loadCustomers so that onLoadMoreRequested does not start another
     * page while one is loading.
     */
    private var loading = false
    /**
     * Offset passed to getCustomers. It is reset to 0 on every reset load, advanced by 10 on each
     * load-more, and set to the full list size after the select-all task finishes.
     */
    private var pageOffset = 0
    /**
     * When true and inverseSelection is false, buildIdsParam sends "*" with a list of exclusions
     * instead of an explicit list of ids.
     */
    private var selectAllMode = false
    /**
     * When true, buildIdsParam falls back to the explicit id list even if select-all mode is on.
     */
    private var inverseSelection = false
    /**
     * The edit screen is launched through the hosting activity, while onActivityResult below acts
     * on addRequestCode only.
     */
    private val editRequestCode = 21
    private val addRequestCode = 22
    /**
     * Handed to the adapter when the adapter is created; later rebound to the adapter's data after
     * a load-more, and replaced by the select-all task's result.
     */
    private var customerList = ArrayList<CustomerModel>()
    /**
     * Checked customers kept across pages and reloads, matched to adapter rows by org id.
     */
    private var selectedCustomerList = ArrayList<CustomerModel>()
    /**
     * Org ids the user unchecked while select-all mode was on; they are sent as exclusions.
     */
    private var deselectedCustomerIds = ArrayList<String>()
    /**
     * Row of the last call tap, so the number can be dialed again once permission is granted; -1
     * means no call has been tapped.
     */
    private var listPosition = -1
    private var searchQuery = ""

    /**
     * Extra query arguments for getCustomers, replaced through setFilters.
     */
    private var filterOne = ""
    private var filterTwo = ""
    private var filterThree = ""

    companion object {
        private const val REQUEST_CALL_PHONE = 33
    }

    private fun initViews() {
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        rv_data!!.layoutManager =
            LinearLayoutManager(activity)

        // On the first run the adapter is null, so this call creates the adapter and attaches the
        // load-more listener.
        loadCustomers(searchQuery, true)


        // Only fills in the empty-state texts; loadCustomers decides whether lnr_error is visible.
        showError(getString(R.string.no_customer_found),
            "", R.drawable.ic_blank_state_customers, "")

        btn_try.setOnClickListener { reloadCustomers() }
        setSelectAllMode(false)
        rv_data.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            // Toggles the checked state of the tapped customer and keeps the selection lists in step
            override fun onSimpleItemClick(
                adapter1: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // A checked row is unchecked and removed from the selection; an unchecked row is
                // checked and added.
                if ((customerAdapter!!.data[position] as CustomerModel).isCheck) {
                    (customerAdapter!!.data[position] as CustomerModel).isCheck = false
                    unselectCustomer((customerAdapter!!.data[position] as CustomerModel).getCustomerOrgId()!!)
                } else {
                    (customerAdapter!!.data[position] as CustomerModel).isCheck = true
                    // Re-checking a row in select-all mode removes its id from the exclusions. The
                    // match ignores case and stops at the first hit, so if "c1" is excluded,
                    // checking "C1" removes it.
                    selectedCustomerList.add(customerAdapter!!.data[position] as CustomerModel)
                    if (isSelectAllMode()) {
                        if (deselectedCustomerIds.isNotEmpty()) {
                            for (j in deselectedCustomerIds.indices) {
                                if (deselectedCustomerIds[j].equals(
                                        (customerAdapter!!.data[position] as CustomerModel).getCustomerOrgId(),
                                        ignoreCase = true
                                    )
                                ) {
                                    deselectedCustomerIds.removeAt(j)
                                    break
                                }
                            }
                        }
                    }
                }
                // Redraws only the tapped row so that its checkbox reflects the new state.
                customerAdapter!!.notifyItemChanged(position)
            }

            override fun onItemChildClick(
                adapter1: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Clicks that arrive after the fragment has detached are ignored, because each
                // branch needs an activity.
                if (activity == null) return
                when (view!!.id) {
                    R.id.btn_view_dtls -> {
                        val intent =
                            Intent(activity, AddCustomerActivity::class.java)
                        // The row model is passed as "extra_data" so that the edit screen opens
                        // filled in.
                        intent.putExtra("extra_data", adapter1!!.data[position] as Serializable)
                        activity!!.startActivityForResult(
                            intent,
                            editRequestCode
                        )
                    }
                    R.id.img_call_new -> {
                        // Stored so that onRequestPermissionsResult can dial the same customer if
                        // the permission has to be requested first.
                        listPosition = position
                        val model =
                            customerList[position]
                        val mobile = model.getMobile()
                        callCustomer(mobile!!)
                    }

                    R.id.img_profile -> {
                        // Builds a one-item list so that the slider shows only this customer's
                        // photo.
                        val image = ImageModel()
                        image.setImageName(customerList[position].getPhoto())
                        val list = ArrayList<ImageModel>()
                        list.add(image)
                        val slider =
                            Intent(activity, ImageSliderActivity::class.java)
                        slider.putExtra("extra_data", list)
                        slider.putExtra("extra_job_no", true)
                        startActivity(slider)
                    }
                }
            }
        })
        // The card toggles select-all mode and its checkbox icon together.
        card_select_all.setOnClickListener {
            if (isSelectAllMode()) {
                setSelectAllMode(false)
                img_checkbox.setImageResource(
                    R.drawable.ic_checkbox
                )
                // An empty id makes unselectCustomer uncheck every row and empty the selection.
                unselectCustomer("")
            } else {
                setSelectAllMode(true)
                img_checkbox.setImageResource(
                    R.drawable.ic_checkbox_active
                )
                // Entering select-all starts with no exclusions and then loads the whole customer
                // set in the background.
                deselectedCustomerIds.clear()
                // Cleared before showProgress so that the new dialog reference replaces the old
                // one.
                progressDialog = null
                showProgress(true)
                LoadCustomersTask().execute()
            }
        }
    }

    /**
     * Marks the end of the list and stops further load-more callbacks until the adapter enables
     * them again.
     */
    private fun disableLoadMore() {
        val adapter = customerAdapter
        if (adapter != null) {
            adapter.loadMoreEnd()
            adapter.setEnableLoadMore(false)
        }
    }


    private fun reloadCustomers() {
        loadCustomers(searchQuery, true)
    }

    fun openAddCustomer() {
        val intent = Intent(
            activity!!,
            AddCustomerActivity::class.java
        )
        startActivityForResult(intent, addRequestCode)
    }

    /**
     * For each adapter row, looks for a selected entry with the same org id (exact match). A match
     * is replaced with the adapter's instance and then dropped if that row is unchecked. A checked
     * row with no match is appended. Example: selected [A], rows A unchecked and B checked gives
     * [B].
     */
    fun syncSelection() {
        customerAdapter ?: return
        for (i in customerAdapter!!.data.indices) {
            val customerModel = customerAdapter!!.data[i] as CustomerModel
            var isCustomerExist = false
            for (j in selectedCustomerList.indices) {
                if (selectedCustomerList[j].getCustomerOrgId() == customerModel.getCustomerOrgId()) {
                    selectedCustomerList[j] =
                        customerAdapter!!.data[i] as CustomerModel
                    if (!selectedCustomerList[j].isCheck) selectedCustomerList.removeAt(j)
                    isCustomerExist = true
                    break
                }
            }
            if (!isCustomerExist) if (customerModel.isCheck)
                selectedCustomerList.add(customerAdapter!!.data[i] as CustomerModel)
            // Logged once per adapter row, so each log line shows the running size.
            Logger.logErrorTrace("selectedCustomerList!!-- " + selectedCustomerList.size)
        }
    }

    fun isSelectAllMode(): Boolean {
        return selectAllMode
    }


    // In select-all mode the first entry is "*" and the second lists the excluded ids
    fun buildIdsParam(): Array<String> {
        var ids = ""
        var excludedIds = ""

        // Both entries start empty, so explicit mode with nothing selected returns ["", ""].
        val arrayIds = arrayOf("", "")
        // Example: select-all with exclusions [A, B] gives ["*", "A,B"]; explicit mode with C and
        // D selected gives ["C,D", ""].
        if (selectAllMode && !inverseSelection) {
            ids = "*"
            if (deselectedCustomerIds.isNotEmpty()) {
                val lastIndex = deselectedCustomerIds.size - 1
                val builder = StringBuilder()
                for (i in deselectedCustomerIds.indices) {
                    builder.append(deselectedCustomerIds[i])
                    if (i < lastIndex) builder.append(",")
                }
                excludedIds = builder.toString()

            }
            arrayIds[0] = ids
            arrayIds[1] = excludedIds
        } else {
            if (selectedCustomerList.isNotEmpty()) {
                val lastIndex = selectedCustomerList.size - 1
                val builder = StringBuilder()
                for (i in selectedCustomerList.indices) {
                    builder.append(selectedCustomerList[i].getCustomerOrgId())
                    if (i < lastIndex) builder.append(",")
                }
                ids = builder.toString()
                arrayIds[0] = ids
                arrayIds[1] = excludedIds
            }
        }
        Logger.logErrorTrace("ids = $ids")
        Logger.logErrorTrace("ids = $excludedIds")
        return arrayIds
    }

    /**
     * The result arrives in onRequestPermissionsResult under REQUEST_CALL_PHONE.
     */
    fun requestCallPermission() {
        requestPermissions(
            arrayOf("android.permission.CALL_PHONE"),
            REQUEST_CALL_PHONE
        )
    }

    /**
     * Replaces each adapter row with the selected instance that has the same org id (ignoring
     * case), so check states carry into reloaded pages; rows with no match keep their own state.
     */
    fun refreshSelection() {
        customerAdapter ?: return

        for (i in customerAdapter!!.data.indices) {
            val categoryModel = customerAdapter!!.data[i] as CustomerModel
            for (j in selectedCustomerList.indices) {
                if (selectedCustomerList[j].getCustomerOrgId().equals(categoryModel.getCustomerOrgId(), ignoreCase = true)) {
                    customerAdapter!!.data[i] =
                        selectedCustomerList[j]
                    break
                }
            }
        }
        customerAdapter!!.notifyDataSetChanged()
    }


    fun showLoading() {
        lnr_error.setVisibility(View.GONE)
        rv_data!!.setVisibility(View.GONE)
        progress.setVisibility(View.VISIBLE)
    }

    /**
     * Stops paging when a load is running or the offset has passed the loaded count. Example: with
     * 25 rows and offset 20, the offset becomes 30; if that page adds nothing, 30 > 25 disables
     * load-more.
     */
    override fun onLoadMoreRequested() {
        if (loading || pageOffset > customerList.size) {
            disableLoadMore()
        } else {

            pageOffset += 10
            // Captures the current page's check states before the adapter data grows.
            syncSelection()
            loadCustomers(searchQuery, false)
        }
    }

    fun setInverseSelection(value: Boolean) {
        inverseSelection = value
    }

    fun setSelectAllMode(value: Boolean) {
        selectAllMode = value
    }

    override fun onRefresh() {
        loadCustomers(searchQuery, true)
    }

    /**
     * An empty id clears every check and the selection; any other id removes only the first
     * selected entry that matches it, ignoring case.
     */
    private fun unselectCustomer(customerOrgId: String) {
        if (StringUtils.isEmpty(customerOrgId)) {
            val adapter = customerAdapter
            if (adapter != null) {
                if (!AppUtils.isCollectionEmpty(adapter.data)) {
                    for (i in adapter.data.indices) {
                        val customerModel = adapter.data[i] as CustomerModel
                        customerModel.isCheck = false
                    }
                    adapter.notifyDataSetChanged()
                    // A new list is assigned, so earlier references to the old selection list are
                    // left unchanged.
                    selectedCustomerList = ArrayList()
                }
            }
        } else {
            for (i in selectedCustomerList.indices) {
                val customerModel =
                    selectedCustomerList[i]

                if (customerModel.getCustomerOrgId()
                        .equals(customerOrgId, ignoreCase = true)
                ) {
                    // Recorded only in select-all mode, where an uncheck must become an exclusion
                    // sent by buildIdsParam.
                    if (selectAllMode) deselectedCustomerIds.add(customerOrgId)
                    selectedCustomerList.removeAt(i)
                    break
                }
            }
        }
    }

    /**
     * Showing a dialog replaces the progressDialog reference; hiding dismisses the dialog
     * currently held.
     */
    private fun showProgress(show: Boolean) {
        if (show)
            progressDialog = com.digi.StringUtils.showProgressDialog(activity, false)
        else
            com.digi.StringUtils.dismissDialog(progressDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_customer_agent_common,
            container,
            false
        )

    }


    fun onPositionChanged(position: Int) {

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Called back from the permission dialog opened in callCustomer.
     */
    override fun onItemSelected(position: Int) {
        requestCallPermission()
    }

    fun callCustomer(mobile: String) {
        // When callNumberWithCode returns false, the permission dialog is shown with this fragment
        // as its listener, and onItemSelected then requests CALL_PHONE.
        if (!AppUtils.callNumberWithCode(activity,
                mobile
            )
        ) {
            AppUtils.showPermissionDialog(activity,
                getString(R.string.call_permission_title),
                getString(R.string.call_permission_desc), 0,
                this)
        }
    }

    /**
     * Queries the database synchronously. A reset starts again from offset 0 and replaces the
     * rows; otherwise the next page is appended. Paging state, view visibility and check states
     * are then brought up to date.
     */
    fun loadCustomers(search: String, reset: Boolean) {
        searchQuery = search
        if (reset) pageOffset = 0
        swipeLayout!!.isRefreshing = false
        loading = true
        // The blocking dialog appears only for reset loads while the inline progress view is
        // hidden, which avoids showing two spinners.
        showProgress(reset && progress!!.visibility == View.GONE)

        val customers = JobCardApplication.database.getCustomers(
            searchQuery, pageOffset, filterOne,
            filterTwo, filterThree)!!
        val serverDesigns =
            distinctCustomersByOrgId(customers)
        val adapter = customerAdapter
        if (adapter == null) {
            // The first load always seeds customerList, whatever the value of reset.
            customerList.addAll(Objects.requireNonNull(serverDesigns!!))
            customerAdapter = CustomerSelectionAdapter(
                activity,
                customerList
            )
            customerAdapter!!.setShowViewButton(true)
            customerAdapter!!.selectAll = true
            rv_data!!.adapter = customerAdapter
            customerAdapter!!.setOnLoadMoreListener(
                this@CustomerListFragment,
                rv_data
            )
            customerAdapter!!.setEnableLoadMore(true)
        } else {
            if (reset) {
                // A reset clears the adapter's own selection state as well as its rows.
                customerAdapter!!.setSelectedPosition(-1)
                customerAdapter!!.clearSelection()
                customerAdapter!!.data.clear()


                customerList.clear()
                customerList.addAll(Objects.requireNonNull(serverDesigns!!))
                customerAdapter!!.setNewData(serverDesigns)
            } else {
                customerAdapter!!.addData(Objects.requireNonNull(serverDesigns!!) as Collection<CustomerModel>)
                // After an append, customerList points at the adapter's data, so later position
                // lookups see every page loaded so far.
                customerList = customerAdapter!!.data as ArrayList<CustomerModel>
            }
        }
        if (pageOffset > customerList.size)
            disableLoadMore()
        else customerAdapter!!.loadMoreComplete()

        loading = false
        showProgress(false)
        progress!!.visibility = View.GONE
        rv_data!!.visibility = if (customerList.size > 0) View.VISIBLE else View.GONE
        card_select_all.setVisibility(if (customerList.size > 0) View.VISIBLE else View.GONE)
        lnr_error.setVisibility(if (customerList.size > 0) View.GONE else View.VISIBLE)
        // Applies the stored selections to the newly loaded rows.
        refreshSelection()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CALL_PHONE) {
            // On grant, dials the stored row's number, but only if that position is still inside
            // the current list; otherwise a snackbar explains why the call cannot be made.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (listPosition != -1 && listPosition < customerList.size) {
                    val number = customerList[listPosition].getMobile()
                    AppUtils.callNumberWithCode(activity,
                        number)
                }
            } else {
                AppUtils.showSnackbar(activity,
                    lnr_main, getString(R.string.call_permission),
                    "", 1, null, false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * An empty tryText hides the retry button; otherwise the button shows that text.
     */
    fun showError(title: String?, errorSubText: String?, errorIcon: Int, tryText: String?) {
        txt_error.text = title
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, errorIcon, 0, 0)
        txt_error_msg.text = errorSubText
        if (StringUtils.isEmpty(tryText)) btn_try.visibility = View.GONE
        else btn_try.text = tryText
    }

    /**
     * Each filter must be non-null, since the !! operators throw on null; the list then reloads
     * from the first page.
     */
    fun setFilters(
        filterOne: String?, filterTwo: String?,
        filterThree: String?
    ) {
        this.filterOne = filterOne!!
        this.filterTwo = filterTwo!!
        this.filterThree = filterThree!!
        loadCustomers(searchQuery, true)
    }

    /**
     * Runs the select-all query off the main thread and then swaps the adapter data on the main
     * thread.
     */
    inner class LoadCustomersTask : AsyncTask<Void, Void, Void>() {

        private var loadedCustomers = ArrayList<CustomerModel>()

        override fun doInBackground(vararg params: Void): Void? {
            loadedCustomers = ArrayList()
            // Passes -1 as the offset, unlike paged loads, which pass pageOffset.
            loadedCustomers = JobCardApplication.database.getCustomers(
                searchQuery, -1, filterOne,
                filterTwo, filterThree)!!
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            customerList = loadedCustomers
            if (customerAdapter!! != null) {
                customerAdapter!!.setNewData(customerList)
                // The offset is set to the number of rows loaded so that load-more checks compare
                // against the full set.
                pageOffset = customerList.size
                customerAdapter!!.setShowViewButton(true)
                customerAdapter!!.selectAll = true
            }
            // Records the rows now checked in the new data into selectedCustomerList.
            syncSelection()
            showProgress(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Acts only on a successful add that returned the new customer's id in "extra_id".
            if (requestCode == addRequestCode && data != null && data.getStringExtra("extra_id") != null) {
                val customerOrgId = data.getStringExtra("extra_id")

                if (selectedCustomerList.isEmpty())
                    selectedCustomerList = ArrayList()

                if (data.getSerializableExtra("extra_data") != null) {
                    val customerModel =
                        data.getSerializableExtra("extra_data") as CustomerModel
                    // The returned model gets the new id and is marked checked, so the new
                    // customer starts out selected.
                    customerModel.setCustomerOrgId(customerOrgId)
                    customerModel.isCheck = true
                    selectedCustomerList.add(customerModel)
                }

                // Saves the current check states first, because the reset load replaces the
                // adapter rows.
                syncSelection()
                loadCustomers(searchQuery, true)
                refreshSelection()
            }
        }
    }

}
