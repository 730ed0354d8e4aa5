/*
 * Shows a paged, searchable list of tax invoices in a RecyclerView, with swipe-to-refresh,
 * load-more, per-row share and payment actions, and a multi-select mode. All server reads go
 * through loadInvoices, which does nothing until callApi is true. It sends the current search,
 * sort, tab and filter id strings, then on each response either builds the adapter (first success)
 * or replaces or appends rows, depending on showLoading. Checked rows are kept in selectedInvoices
 * and matched to adapter rows by taxInvoiceId, ignoring case, before and after each next-page
 * load. When hosted by TaxInvoiceListActivity, it reports scroll deltas, menu state, filter
 * visibility and add-button visibility back to that activity.
 */
package com.fentador.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.gson.Gson
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.preview.showShareBottomSheet
import com.fentador.logging.Logger
import com.fentador.model.InvoiceListModel
import com.fentador.model.InvoicePaymentModel
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.freg_jobslip_list.*
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList
import java.util.Objects

/**
 * The three listener interfaces feed back into loading: swipe refresh and the payment dialog's
 * onSaved both reload the first page through onRefresh, and the adapter's load-more request
 * fetches the next page.
 */
class TaxInvoiceListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, InvoicePaymentFragment.OnSaveListener {

    /**
     * Null until setupViews runs. Many members dereference it with !!, so they need setupViews to
     * have run first.
     */
    private var invoiceList: MutableList<InvoiceListModel>? = null
    private var salesInvoiceListAdapter: InvoiceListAdapter? = null
    /**
     * Set to true when a request is sent and back to false in its callback. While true,
     * onLoadMoreRequested and updateEmptyState will not start another load.
     */
    private var loading = false
    private var canEdit = false
    /**
     * Holds the latest non-error response, kept for its page data (nextPage, datetime), which
     * onLoadMoreRequested uses to ask for the next page. Error responses leave it unchanged.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Read from the TAB_POSITION argument. It is sent to the server as 1 for tab 0 and 2 for any
     * other tab, and compared with the host's current tab before the menu is rebuilt.
     */
    private var tabPosition: Int = 0
    /**
     * Read from extra_is_deleted. It switches the empty-state texts, turns on row selection in the
     * adapter, and keeps the bottom bar from being hidden.
     */
    private var isDeleted = false
    /**
     * While true, tapping a row flips its check instead of opening the invoice. clearSelection
     * sets it back to false.
     */
    var multiSelect = false
    /**
     * loadInvoices returns at once while this is false. updateEmptyState turns it on and reloads
     * when the list is still empty.
     */
    var callApi: Boolean = false
    /**
     * Computed once in init. Either the can_add or the can_edit right on taxInvoicePaymentAccess
     * is enough for the share and payment actions.
     */
    private var paymentAccess = false
    /**
     * Checked invoices kept across page loads. Entries are matched to adapter rows by taxInvoiceId
     * with a case-insensitive compare.
     */
    private var selectedInvoices = mutableListOf<InvoiceListModel>()

    /**
     * Filter values sent as-is in the list request. They default to empty strings and change only
     * through the setters below, taking effect on the next load.
     */
    var customerIds: String = ""
    var productIds: String = ""
    var officeIds: String = ""
    var branchIds: String = ""
    var salesmanIds: String = ""

    /**
     * Runs when the fragment is constructed, so a rights change after that point is not seen by
     * this instance.
     */
    init {
        paymentAccess = AppUtils.hasUserRight("taxInvoicePaymentAccess", "can_add")
                || AppUtils.hasUserRight("taxInvoicePaymentAccess", "can_edit")
    }

    /**
     * Overwritten inside every loadInvoices call before it is sent, so its starting value is never
     * used in a request.
     */
    private var sortOrder: Int = 1

    /**
     * The last search passed to loadInvoices. Refresh, load-more and resetList reuse it.
     */
    private var searchText: String = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.freg_jobslip_list, container, false)
        ButterKnife.bind(this, view)
        // The arguments are read here, before onViewCreated calls setupViews and the first load,
        // so callApi, tabPosition and isDeleted are already set when loadInvoices checks them.
        val bundle = arguments
        if (bundle != null) {
            tabPosition = bundle.getInt("TAB_POSITION", 0)
            callApi = bundle.getBoolean("CALL_API", false)
            isDeleted = bundle.getBoolean("extra_is_deleted", false)
        }
        return view
    }

    /**
     * loadMoreEnd marks the end of the data in the adapter's load-more footer, and disabling
     * load-more stops further onLoadMoreRequested calls. This does nothing before the adapter
     * exists.
     */
    private fun stopLoadMore() {
        if (salesInvoiceListAdapter != null) {
            salesInvoiceListAdapter!!.loadMoreEnd()
            salesInvoiceListAdapter!!.setEnableLoadMore(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Both lists are created before the first loadInvoices call, because the response callback
     * dereferences invoiceList with !!.
     */
    private fun setupViews() {
        canEdit = AppUtils.hasUserRight("taxInvoice", "can_edit")
        // canEdit is assigned on the line before, because hideBottomBar reads it to decide whether
        // to hide lnr_btm.
        hideBottomBar(false)

        val filters: List<InvoiceListModel> = ArrayList()
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        rv_jobslip.setLayoutManager(LinearLayoutManager(activity))
        invoiceList = ArrayList()
        selectedInvoices = ArrayList()
        // If callApi is false, loadInvoices returns at once and the progress bar stays visible.
        // onRefresh then ignores swipes until a later load hides it.
        progress.setVisibility(View.VISIBLE)
        loadInvoices(searchText, null, null, true)
        rv_jobslip.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                handleItemClick(baseQuickAdapter, view, i)
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                when (view?.id!!) {
                    // Share reminder: only when WhatsApp is installed (otherwise the tap does
                    // nothing) and the user has payment access. The message fills the reminder
                    // template with the customer name, "Rs." plus the due amount, the invoice
                    // number and the stored organization name.
                    R.id.lnr_call -> if (AppUtils.isWhatsAppOrBusinessInstalled(activity)) {
                        if (paymentAccess == true) {
                            if (invoiceList != null) {
                                if (invoiceList!!.isNotEmpty()) {
                                    // The position comes from the adapter, so this guards against
                                    // an index that is outside invoiceList.
                                    if (i < invoiceList!!.size) {
                                        val mesg = String.format(
                                            getString(R.string.invoice_reminder_mesg),
                                            invoiceList!![i].customerName!!,
                                            "Rs." + invoiceList!![i].dueAmount,
                                            invoiceList!![i].invoiceNumber,
                                            PrefsStore.getStringOrEmpty("organization_name")
                                        )
                                        showShareBottomSheet(activity!!, mesg)
                                    }
                                }
                            }
                        } else {
                            AppUtils.showSnackbar(
                                activity!!,
                                rel_main,
                                getString(R.string.you_dont_have_rights_to_access),
                                "",
                                3,
                                null,
                                false
                            )
                        }
                    }
                    // Despite the view id, this opens the payment dialog for the tapped invoice.
                    // The invoice date is reformatted from the "yyyy-MM-dd'T'HH:mm:ss" form to
                    // "dd-MMM-yyyy" for display in the dialog.
                    R.id.lnr_remind -> if (invoiceList != null) {
                        if (invoiceList!!.isNotEmpty()) {
                            if (i < invoiceList!!.size) {
                                if (paymentAccess == true) {
                                    // A new, empty payment model is passed in, so the dialog
                                    // starts a fresh payment rather than editing one.
                                    val model = InvoicePaymentModel()
                                    showPaymentDialog(
                                        model,
                                        invoiceList!![i].taxInvoiceId!!,
                                        AppUtils.formatDate(
                                            invoiceList!![i].invoiceDate,
                                            "yyyy-MM-dd'T'HH:mm:ss",
                                            "dd-MMM-yyyy"
                                        )
                                    )
                                } else {
                                    AppUtils.showSnackbar(
                                        activity!!,
                                        rel_main,
                                        getString(R.string.you_dont_have_rights_to_access),
                                        "",
                                        3,
                                        null,
                                        false
                                    )
                                }
                            }
                        }
                    }
                }
            }

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {}
        })
        // Only under TaxInvoiceListActivity do the list and the error panel get 4dp top and 120dp
        // bottom padding.
        if (activity != null) {
            if (activity is TaxInvoiceListActivity) {
                rv_jobslip.setPadding(
                    0,
                    StringUtils.dpToPx(activity!!, 4f).toInt(),
                    0,
                    StringUtils.dpToPx(activity!!, 120f).toInt()
                )
                lnr_error.setPadding(
                    0,
                    StringUtils.dpToPx(activity!!, 4f).toInt(),
                    0,
                    StringUtils.dpToPx(activity!!, 120f).toInt()
                )
            }
        }
        // Every scroll delta is forwarded to the host activity so it can react to scrolling. Other
        // hosts get nothing.
        rv_jobslip.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                if (activity != null) {
                    if (activity is TaxInvoiceListActivity) {
                        (Objects.requireNonNull(
                            activity
                        ) as TaxInvoiceListActivity).onScrollDelta(dx, dy)
                    }
                }
            }
        })
        txtTutorialTitle.setText(getString(R.string.learn_how_to_create_invoice))
        lnrTutorials.setOnClickListener { openTutorials() }
    }

    /**
     * In multi-select mode, isCheck is flipped before toggleSelection runs, because
     * toggleSelection reads the new value to decide between adding and removing. Otherwise the tap
     * opens CreateInvoiceActivity for that invoice id, and onActivityResult reloads the list when
     * it returns RESULT_OK.
     */
    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        if (multiSelect) {
            if ((adapter.data[i] as InvoiceListModel).isCheck!!) (adapter.data[i] as InvoiceListModel).isCheck =
                false else (adapter.data[i] as InvoiceListModel).isCheck = true
            adapter.notifyDataSetChanged()
            toggleSelection(adapter.data[i] as InvoiceListModel)
        } else {
            val intent = Intent(activity, CreateInvoiceActivity::class.java)
            intent.putExtra("extra_id", (adapter.data[i] as InvoiceListModel).taxInvoiceId)
            startActivityForResult(intent, TaxInvoiceListActivity.getRequestCreateInvoice())
        }
    }

    private fun openTutorials() {
        if (activity != null) {
            if (activity is TaxInvoiceListActivity) {
                (activity as TaxInvoiceListActivity).showVideo()
            }
        }
    }

    /**
     * A swipe while the progress bar is showing only stops the spinner. Otherwise the list is
     * hidden and page one is reloaded with showLoading true, which replaces all rows.
     */
    override fun onRefresh() {
        if (progress.getVisibility() == View.VISIBLE) {
            swipeLayout.isRefreshing = false
            return
        }
        rv_jobslip.visibility = View.GONE
        loadInvoices(searchText, null, null, true)
    }

    /**
     * The next page is fetched only when no load is running and the last response carried page
     * data with a next page. Otherwise load-more is turned off. syncSelectedWithAdapter saves the
     * checks first. Because loadInvoices is asynchronous, the refreshAdapterSelection call below
     * runs before the new rows arrive, and the callback calls it again once they are added.
     */
    override fun onLoadMoreRequested() {
        if (!loading && baseResponse != null &&
            baseResponse!!.hasPage() &&
            baseResponse!!.page.hasNextPage()
        ) {
            syncSelectedWithAdapter()
            loadInvoices(
                searchText,
                baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false
            )
            refreshAdapterSelection()
        } else {
            stopLoadMore()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the request that loadInvoices enqueued under the same tag.
        ApiClient.cancel("get-invoices-list")
    }

    /**
     * page and datetime are null for the first page and come from baseResponse for later pages.
     * showLoading true means a first-page reload: it shows progress, disables load-more and
     * replaces rows on success. false appends the returned rows.
     */
    fun loadInvoices(
        search: String, page: Long?, datetime: Long?,
        showLoading: Boolean
    ) {
        if(activity != null) {
            if (!callApi) {
                return
            }
            sortOrder = PrefsStore.getInt2("key_sort_inward_list", 2)
            searchText = search
            swipeLayout.setRefreshing(false)
            // The offline check applies only when showLoading is true, so a load-more request
            // while offline still goes out.
            if (!StringUtils.isNetworkConnected(
                    activity!!
                ) && showLoading
            ) {
                progress.visibility = View.GONE
                showNoConnectivity()
                return
            }
            // The empty-state texts are set before the request. lnr_error is hidden below and
            // shown again by the callback only if the list ends up empty.
            if (!AppUtils.hasUserRight("taxInvoice", "can_view")) {
                btn_add.visibility = View.GONE
                showError(
                    getString(R.string.no_tax_invoice_found),
                    "",
                    R.drawable.ic_invoice_blank_state,
                    getString(R.string.try_again)
                )
            } else {
                if (isDeleted) {
                    showError(
                        getString(R.string.no_deleted_purchase_inward_found), "",
                        R.drawable.ic_invoice_blank_state, ""
                    )
                } else {
                    showError(
                        getString(R.string.lets_create_your_first_tax_invoice),
                        getString(R.string.create_invoice_now),
                        R.drawable.ic_invoice_blank_state,
                        ""
                    )
                    // Replaces the plain texts that showError just set with colored, font-spanned
                    // versions of the same strings.
                    txt_error.text = TextUtils.concat(
                        AppUtils.buildColoredSpan(
                            activity,
                            resources
                                .getString(R.string.lets_create_your_first_tax_invoice),
                            R.color.detail_text_color,
                            DialogImageUtils.createHindVadodaraSpan(activity, 1)
                        )
                    )
                    txt_error_msg.text = TextUtils.concat(
                        AppUtils.buildColoredSpan(
                            activity,
                            resources.getString(R.string.create_invoice_now),
                            R.color.detail_text_color,
                            DialogImageUtils.createHindVadodaraSpan(activity, 3)
                        )
                    )
                }
            }
            if (salesInvoiceListAdapter != null) {
                if (showLoading) salesInvoiceListAdapter!!.setEnableLoadMore(false)
            }
            // Cleared in both the error and the success paths of the callback.
            loading = true
            if (showLoading) progress.visibility = View.VISIBLE
            lnr_error.visibility = View.GONE
            // A stored value of 2 is sent as 2 and anything else as 1. With no stored value the
            // default of 2 gives 2, and a stored 0 gives 1.
            sortOrder =
                if (PrefsStore.getInt2("key_sort_tax_invoice", 2) == 2) 2 else 1
            // The filter strings are sent in this order: customer, salesman, product, branch,
            // office. The tab is sent as 1 for tab 0 and 2 for any other tab.
            val call = JobCardApplication.getApiClient().getSalesInvoiceList(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                searchText,
                sortOrder,
                if (tabPosition == 0) 1 else 2,
                customerIds,
                salesmanIds,
                productIds,
                branchIds,
                officeIds,
                page, datetime
            )
            ApiClient.enqueue("get-invoices-list", call, object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // A null activity means the fragment is detached, so the callback returns
                    // before touching any view.
                    if (activity == null) return
                    rv_jobslip.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                    swipeLayout.setRefreshing(false)
                    // On error, rows already on screen are kept and no error is shown. Only an
                    // empty list gets the server's message and a Try again label.
                    if (errorResponse != null) {
                        loading = false
                        if (salesInvoiceListAdapter != null) {
                            salesInvoiceListAdapter!!.setEnableLoadMore(false)
                        }
                        if (invoiceList!!.size > 0) return
                        txt_error.text = errorResponse.message
                        btn_try.text = getString(R.string.try_again)
                        lnr_error.visibility =
                            if (invoiceList!!.size > 0) View.GONE else View.VISIBLE
                        txt_error_msg.text = ""
                        return
                    }
                    // Stored even when response is null. In that case onLoadMoreRequested will
                    // find no page data and turn load-more off.
                    baseResponse = response
                    val list_: MutableList<InvoiceListModel> = ArrayList()
                    if (response != null) {
                        if (response.data != null) {
                            Logger.logErrorTrace(response.toString())
                            try {
                                // The data field is turned back into text, parsed as a JSON array,
                                // and each element is mapped to InvoiceListModel with Gson. A
                                // JSONException drops this page's rows, but the empty-state and
                                // flag handling below still runs.
                                val jsonRes = JSONArray(response.data.toString())
                                for (index in 0 until jsonRes.length()) {
                                    val invoiceFlowModel = Gson().fromJson(
                                        jsonRes.getJSONObject(index).toString(),
                                        InvoiceListModel::class.java
                                    )
                                    list_.add(invoiceFlowModel)
                                }
                                // The first successful response builds the adapter around
                                // invoiceList. Later responses go to the else branch.
                                if (salesInvoiceListAdapter == null) {
                                    invoiceList!!.addAll(list_)
                                    salesInvoiceListAdapter =
                                        InvoiceListAdapter(activity!!, invoiceList!!)
                                    // Row selection in the adapter is enabled only in the
                                    // deleted-invoices view.
                                    salesInvoiceListAdapter!!.setSelectionEnabled(isDeleted)
                                    rv_jobslip.setAdapter(salesInvoiceListAdapter)
                                    salesInvoiceListAdapter!!.setOnLoadMoreListener(
                                        this@TaxInvoiceListFragment,
                                        rv_jobslip
                                    )
                                    salesInvoiceListAdapter!!.setEnableLoadMore(true)
                                    // On the first page, missing page data ends load-more. The
                                    // next-page number itself is not checked here, unlike the
                                    // later-page branch.
                                    if (baseResponse != null) {
                                        if (!baseResponse!!.hasPage()) {
                                            stopLoadMore()
                                        } else {
                                            salesInvoiceListAdapter!!.loadMoreComplete()
                                        }
                                    } else {
                                        salesInvoiceListAdapter!!.loadMoreComplete()
                                    }
                                    salesInvoiceListAdapter!!.setOnItemChildClickListener { _, view, _ ->
                                        view.id
                                    }
                                } else {
                                    // A reload clears both the adapter data and invoiceList,
                                    // refills invoiceList and hands it to setNewData. A later page
                                    // is appended with addData.
                                    if (showLoading) {
                                        salesInvoiceListAdapter!!.data.clear()
                                        invoiceList!!.clear()
                                        invoiceList!!.addAll(list_)
                                        salesInvoiceListAdapter!!.setNewData(invoiceList)
                                    } else {
                                        salesInvoiceListAdapter!!.addData(list_)
                                    }
                                    if (baseResponse != null) {
                                        if (baseResponse!!.hasPage()) {
                                            // A nextPage of 0 means there are no more pages. For
                                            // example, if the server sends nextPage 0 on the third
                                            // page, the footer ends and load-more stops.
                                            if (baseResponse!!.page.nextPage == 0L) {
                                                stopLoadMore()
                                            } else {
                                                salesInvoiceListAdapter!!.loadMoreComplete()
                                            }
                                        } else {
                                            salesInvoiceListAdapter!!.loadMoreComplete()
                                        }
                                    } else {
                                        salesInvoiceListAdapter!!.loadMoreComplete()
                                    }
                                }
                            } catch (e: JSONException) {
                                // Parse failures are only printed. The fragment keeps whatever
                                // rows it already had.
                                e.printStackTrace()
                            }
                        }
                    }
                    // These texts are visible only when the list is empty, through lnr_error
                    // below. The order of checks is: active search, then no edit right, then
                    // deleted view, then the "create your first invoice" prompt.
                    loading = false
                    if (!StringUtils.isEmpty(searchText)) {
                        showError(
                            getString(R.string.no_tax_invoice_found),
                            getString(R.string.search_by_invoice_number_msg),
                            R.drawable.ic_invoice_blank_state,
                            getString(R.string.try_again)
                        )
                        // In the deleted view, a search with no results shows no Try again button.
                        if (isDeleted) btn_try.visibility = View.GONE
                    } else if (!canEdit) {
                        showError(
                            getString(R.string.no_tax_invoice_found),
                            "",
                            R.drawable.ic_invoice_blank_state,
                            getString(R.string.try_again)
                        )
                    } else {
                        if (isDeleted) {
                            showError(
                                getString(R.string.no_deleted_purchase_inward_found), "",
                                R.drawable.ic_invoice_blank_state, ""
                            )
                        } else {
                            showError(
                                getString(R.string.lets_create_your_first_tax_invoice),
                                getString(R.string.create_invoice_now),
                                R.drawable.ic_invoice_blank_state,
                                ""
                            )
                            txt_error.text = TextUtils.concat(
                                AppUtils.buildColoredSpan(
                                    activity, resources
                                        .getString(R.string.lets_create_your_first_tax_invoice),
                                    R.color.detail_text_color,
                                    DialogImageUtils.createHindVadodaraSpan(
                                        activity,
                                        1
                                    )
                                )
                            )
                            txt_error_msg.text = TextUtils.concat(
                                AppUtils.buildColoredSpan(
                                    activity,
                                    resources.getString(R.string.create_invoice_now),
                                    R.color.detail_text_color,
                                    DialogImageUtils.createHindVadodaraSpan(activity, 3)
                                )
                            )
                        }
                    }
                    if (activity != null) {
                        if (activity is TaxInvoiceListActivity) {
                            // the page shown decides the menu: the other page's list answers too
                            if (tabPosition == (activity as TaxInvoiceListActivity).getTabPosition())
                                (activity as TaxInvoiceListActivity?)!!.buildRightMenu(!invoiceList!!.isEmpty())
                        }
                    }
                    // The error panel is shown only when invoiceList has no rows.
                    lnr_error.visibility = if (invoiceList!!.size > 0) View.GONE else View.VISIBLE
                    // Once key_added_more_than_3_invoice is set, the tutorial stays hidden.
                    // Otherwise it shows (under TaxInvoiceListActivity) for 0 to 2 rows and hides
                    // for 3 or more. For example, a load with 5 rows hides it, and the next block
                    // then stores the flag as true.
                    if (PrefsStore.getBoolean2("key_added_more_than_3_invoice", false)) {
                        lnrTutorials.visibility = View.GONE
                    } else if (invoiceList!!.isEmpty() || invoiceList!!.size <= 2 || PrefsStore.getBoolean2(
                            "key_added_more_than_3_invoice",
                            false
                        )
                    ) {
                        if (activity != null) if (activity is TaxInvoiceListActivity) lnrTutorials.visibility =
                            View.VISIBLE
                    } else lnrTutorials.visibility = View.GONE
                    // The flag is written only while it is still false, the tutorial is hidden and
                    // the host is TaxInvoiceListActivity, so it is only ever set to true here.
                    if (!PrefsStore.getBoolean2(
                            "key_added_more_than_3_invoice",
                            false
                        )
                    ) if (lnrTutorials.getVisibility() == View.GONE) {
                        if (activity != null) if (activity is TaxInvoiceListActivity) PrefsStore.setBoolean(
                            "key_added_more_than_3_invoice",
                            lnrTutorials.getVisibility() == View.GONE
                        )
                    }
                    // The host shows filters only when rows exist, except that its tab 0 shows
                    // them even for an empty list (see updateActivityState).
                    if (activity != null) if (activity is TaxInvoiceListActivity) updateActivityState(
                        invoiceList!!.size > 0
                    )
                    // Re-applies stored checks to the rows this response just added.
                    refreshAdapterSelection()
                }


            })
        }
    }

    // ---- the list filters, under the names the screen sets them by (request: filter_type ... organization_ids)

    /** E-way bill statuses (the filter's status list). */
    fun setSizeIds(ids: String) {
        // Stores the value in productIds, which the next loadInvoices call sends in the product
        // position of the request. Nothing reloads here.
        productIds = ids
    }

    /** State ids. */
    fun setMasterIds(ids: String) {
        // Stores the value in branchIds, sent in the branch position of the next request.
        branchIds = ids
    }

    /** Agent org ids. */
    fun setJobIds(ids: String) {
        // Stores the value in salesmanIds, sent in the salesman position of the next request.
        salesmanIds = ids
    }

    /** Customer org ids. */
    fun setAgentIds(ids: String) {
        // Stores the value in customerIds, sent first among the filter strings in the next
        // request.
        customerIds = ids
    }

    fun setOrganizationIds(ids: String) {
        // Stores the value in officeIds, the last filter string sent before the page arguments.
        officeIds = ids
    }

    /**
     * Tab change only updates the host's add button through loadTab. It does not reload.
     */
    fun onTabChanged() = loadTab()

    /**
     * Delegates to updateEmptyState, which starts the first load if this tab has none yet.
     */
    fun loadInitialData() = updateEmptyState()

    /**
     * Delegates to showLoadingState, which hides the list and shows progress before a reload.
     */
    fun prepareReload() = showLoadingState()

    /**
     * Same as onRefresh without the progress-bar guard, so it reloads page one even while progress
     * is showing.
     */
    fun resetList() {
        rv_jobslip.visibility = View.GONE
        loadInvoices(searchText, null, null, true)
    }

    /**
     * An empty btnTitle hides btn_try. A non-empty one only sets its text, so a button hidden
     * earlier stays hidden until showNoConnectivity makes it visible.
     */
    fun showError(
        error: String, errorMesg: String,
        drawableId: Int, btnTitle: String
    ) {
        txt_error.text = error
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0)
        txt_error_msg.text = errorMesg
        if (StringUtils.isEmpty(btnTitle)) btn_try.visibility =
            View.GONE else btn_try.text = btnTitle
    }

    /**
     * When the host is on its tab 0 and the list is empty, filters are shown anyway. Otherwise
     * they follow state. The check uses the host's current tab, not this fragment's tabPosition.
     */
    private fun updateActivityState(state: Boolean) {
        if (activity != null) {
            if (activity is TaxInvoiceListActivity) {
                if ((activity as TaxInvoiceListActivity).getTabPosition() == 0) {
                    if ((invoiceList != null) && invoiceList!!.size == 0) {
                        (activity as TaxInvoiceListActivity).setFilterVisibility(true)
                        return
                    }
                }
                (activity as TaxInvoiceListActivity).setFilterVisibility(state)
            }
        }
    }

    /**
     * If callApi is off, the list has no adapter or no rows, and no load is running, this turns
     * loading on and reloads. Any exception here is caught and ignored.
     */
    fun updateEmptyState() {
        try {
            // True only the first time this tab is shown: callApi is still off, there are no rows
            // and no load is running.
            if (!callApi && (salesInvoiceListAdapter == null || salesInvoiceListAdapter!!.data.size == 0) && !loading) {
                callApi = true
                resetList()
                return
            }
            // invoiceList is null before setupViews. The resulting exception falls into the catch,
            // and nothing is updated.
            if (activity != null) {
                if (activity is TaxInvoiceListActivity) {
                    (activity as TaxInvoiceListActivity?)!!.setFilterVisibility(
                        invoiceList!!.size > 0
                    )
                    (activity as TaxInvoiceListActivity?)!!.buildRightMenu(invoiceList!!.size > 0)
                }
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * Requires the host to be TaxInvoiceListActivity, because the cast is unchecked. Every branch
     * passes canEdit's value as the add button's visibility, so the error panel's state does not
     * change the result.
     */
    fun loadTab() {
        if (canEdit) {
            if (lnr_error.getVisibility() != View.VISIBLE) {
                (activity as TaxInvoiceListActivity).updateAddButtonVisibility(tabPosition, true)
            } else {
                (activity as TaxInvoiceListActivity).updateAddButtonVisibility(
                    tabPosition, canEdit
                )
            }
        } else {
            (activity as TaxInvoiceListActivity).updateAddButtonVisibility(tabPosition, canEdit)
        }
    }

    /**
     * The only place in this class that makes btn_try visible again.
     */
    fun showNoConnectivity() {
        btn_try.visibility = View.VISIBLE
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error.visibility = View.VISIBLE
        hideBottomBar(false)
    }

    /**
     * Hides the list, error and bottom bar and shows the progress bar.
     */
    fun showLoadingState() {
        // lnr_btm is hidden here whatever hideBottomBar decides.
        hideBottomBar(false)
        lnr_btm.visibility = View.GONE
        lnr_error.visibility = View.GONE
        rv_jobslip.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * state is not read. The bar is hidden only when this is not the deleted view and the user has
     * no edit right, and this method never shows it again.
     */
    fun hideBottomBar(state: Boolean) {
        if (!isDeleted && !canEdit) {
            lnr_btm.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the create-invoice request reloads, through onRefresh, so a result
        // that arrives while progress is showing is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TaxInvoiceListActivity.getRequestCreateInvoice()) {
                onRefresh()
            }
        }
    }

    /**
     * The caller flips isCheck first. Unchecked removes the first entry with the same id
     * (case-insensitive), and checked appends the model.
     */
    private fun toggleSelection(model: InvoiceListModel) {
        if (salesInvoiceListAdapter == null) return
        if (!model.isCheck!!) {
            // Deselected -> remove from persistent list
            var i = 0
            while (i < selectedInvoices.size) {
                if (model.taxInvoiceId.equals(selectedInvoices[i].taxInvoiceId, ignoreCase = true)) {
                    selectedInvoices.removeAt(i)
                    break
                }
                i++
            }
        } else {
            // Selected -> add
            selectedInvoices.add(model)
        }
    }

    /**
     * Reset selections and refresh adapter UI (clears checks).
     */
    fun clearSelection() {
        // Unchecks every adapter row, leaves multi-select mode and redraws. selectedInvoices is
        // emptied even when no adapter exists yet.
        if (salesInvoiceListAdapter != null && salesInvoiceListAdapter!!.data != null) {
            val size = salesInvoiceListAdapter!!.data.size
            for (i in 0 until size) {
                (salesInvoiceListAdapter!!.data[i] as InvoiceListModel).isCheck = false
            }
            multiSelect = false
            salesInvoiceListAdapter!!.notifyDataSetChanged()
        }
        selectedInvoices = ArrayList()
    }

    /**
     * Return comma separated ids of the checked invoices in the list.
     */
    val selectedInvoiceIds: String
        get() {
            // Built from isCheck on invoiceList rows, not from selectedInvoices. For example, rows
            // A (checked), B and C (checked) give "A,C," before trimming and "A,C" after. With
            // nothing checked, the result is an empty string.
            val taxInvoiceSB = StringBuilder()
            if (invoiceList!!.isNotEmpty()) {
                for (i in 0 until invoiceList!!.size) {
                    val model = invoiceList!![i]
                    if (model.isCheck!!) {
                        taxInvoiceSB.append(model.taxInvoiceId).append(",")
                    }
                }
            }
            var trimmed = taxInvoiceSB.toString()
            if (!StringUtils.isEmpty(trimmed) && trimmed.endsWith(",")) {
                trimmed = trimmed.substring(0, trimmed.length - 1)
            }
            return trimmed
        }

    /**
     * For each adapter row: if its id is already stored, the stored entry is replaced by the
     * adapter's object and then dropped if unchecked. If its id is not stored and the row is
     * checked, the row is added. For example, stored {A, B} with row A unchecked and row C checked
     * becomes {B, C}.
     */
    fun syncSelectedWithAdapter() {
        if (salesInvoiceListAdapter == null) return
        for (i in salesInvoiceListAdapter!!.data.indices) {
            val model = salesInvoiceListAdapter!!.data[i] as InvoiceListModel
            var found = false

            // If already in persistent list, update it
            for (j in selectedInvoices.indices) {
                if (selectedInvoices[j].taxInvoiceId.equals(
                        model.taxInvoiceId,
                        ignoreCase = true
                    )
                ) {
                    selectedInvoices[j] = salesInvoiceListAdapter!!.data[i]
                    // If deselected, remove from persistent list
                    if (!selectedInvoices[j].isCheck!!) {
                        selectedInvoices.removeAt(j)
                    }
                    found = true
                    break
                }
            }

            // If not found and selected -> add
            if (!found && model.isCheck!!) {
                selectedInvoices.add(salesInvoiceListAdapter!!.data[i])
            }
        }
    }

    /**
     * Swaps each adapter row for the stored object with the same id, so its check state carries
     * over after a page load, then redraws every row.
     */
    fun refreshAdapterSelection() {
        if (salesInvoiceListAdapter == null) return
        for (i in salesInvoiceListAdapter!!.data.indices) {
            val model = salesInvoiceListAdapter!!.data[i] as InvoiceListModel
            // replace with the persisted copy if present in persistent list
            for (j in selectedInvoices.indices) {
                if (selectedInvoices[j].taxInvoiceId.equals(
                        model.taxInvoiceId,
                        ignoreCase = true
                    )
                ) {
                    salesInvoiceListAdapter!!.data[i] = selectedInvoices[j]
                    break
                }
            }
        }
        salesInvoiceListAdapter!!.notifyDataSetChanged()
    }

    /**
     * The dialog calls back onSaved on this fragment, which reloads the list. It needs an attached
     * activity for its fragment manager.
     */
    private fun showPaymentDialog(invoicePaymentModel: InvoicePaymentModel,
                                  id: String,
                                  invoiceDate: String) {
        val fragment = InvoicePaymentFragment.newInstance(
            invoicePaymentModel, id, invoiceDate
        )
        fragment.setListener(this)
        fragment.show(activity?.supportFragmentManager!!, "dialog")
    }

    /**
     * A saved payment reloads page one through onRefresh.
     */
    override fun onSaved() {
        onRefresh()
    }
}
