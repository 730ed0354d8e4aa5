/*
 * Drives the home dashboard. It builds a shortcut menu from resource arrays, keeping only entries
 * the user may add, wires the buttons and the floating shortcut button, and shows pending job
 * slips, sales orders and purchase orders in a RecyclerView. The host pushes data in through
 * setJobSlips, setOrders and setPurchaseOrders, then calls refreshDashboard or reload, which
 * rebuilds the sections by view rights and picks the blank, access-denied or normal state.
 * setupListeners runs once the activity is created and resets the three lists to empty, so data
 * set before it is discarded. Clicks mostly launch other screens with request code 20 after
 * AppUtils.handleExpiredUser lets them through, and many write flags or reminder details onto the
 * host, which must be a DashBoardActivity.
 */
package com.fentador.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.digi.Button
import com.digi.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.fentador.ContactUsActivity
import com.fentador.DashBoardActivity
import com.fentador.R
import com.fentador.adapter.DashboardAdapter
import com.fentador.designCatalog.AddNewDesignActivity
import com.fentador.goodsreturn.CreatePurchaseReturnActivity
import com.fentador.goodsreturn.CreateSalesReturnActivity
import com.fentador.invoice.CreateInvoiceActivity
import com.fentador.jobslip.create.AddJobSlipActivity
import com.fentador.jobslip.preview.JobSlipListActivity
import com.fentador.jobslip.preview.JobslipDetailsActivity
import com.fentador.logging.Logger
import com.fentador.model.BaseDashboardMultiItem
import com.fentador.model.DashboardJobSlipItem
import com.fentador.model.DashboardOrderItem
import com.fentador.model.DashboardPurchaseOrderItem
import com.fentador.model.DesignModel
import com.fentador.model.JobSlipModel
import com.fentador.model.KarigarModel
import com.fentador.model.MenuModel
import com.fentador.model.OfficeModel
import com.fentador.model.OrderModel
import com.fentador.model.PurchaseModel
import com.fentador.model.StockModel
import com.fentador.order.AddOrderActivity
import com.fentador.order.OrderListActivity
import com.fentador.packfinishgood.CreateMultiplePackingGoodActivity
import com.fentador.packingslip.CreateDirectPackingSlipActivity
import com.fentador.purcahseinward.CreatePurchaseInwardActivity
import com.fentador.purchaseorder.CreatePurchaseOrderActivity
import com.fentador.purchaseorder.PurchaseOrderListActivity
import com.fentador.report.JobCardDesignDetail
import com.fentador.report.karigarstock.KarigarReportActivity
import com.fentador.report.karigarstock.KarigarStockDetailActivity
import com.fentador.report.rawmaterial.DesignWiseJobCardList
import com.fentador.stocktransfer.StockTransferActivity
import com.fentador.trainingvideo.TrainingVideoListActivity
import com.fentador.utils.AppUtils
import java.util.Locale

/**
 * Implements both callback interfaces so that the shortcut sheet (via setListener(this)) and the
 * swipe layout (via setOnRefreshListener(this)) can call straight back into the fragment.
 */
class DashboardFragment : Fragment(), ShortcutMenuSheet.ShortcutSheetListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * This field and the two below hold the pending lists supplied by the host. setupListeners
     * replaces all three with empty lists, and refreshDashboard dereferences them with !!, so
     * passing null through a setter makes the next refresh throw.
     */
    private var jobSlips: ArrayList<JobSlipModel>? = null
    private var orders: ArrayList<OrderModel>? = null
    private var purchaseOrders: ArrayList<PurchaseModel>? = null
    /**
     * Recreated on every setupDashboardAdapter call. refreshDashboard clears its data with !!, so
     * setup must have run before any refresh.
     */
    private var adapter: DashboardAdapter? = null
    /**
     * After setupListeners, this one instance is handed to every new DashboardAdapter and is
     * cleared and refilled in place on each refresh.
     */
    private var dashboardItems = ArrayList<BaseDashboardMultiItem>()
    /**
     * Shortcut entries the user has add rights for; when it is empty the floating button is hidden
     * and the sheet never opens.
     */
    private var menuList: List<MenuModel>? = ArrayList()
    private var officeList = ArrayList<OfficeModel>()

    /**
     * A single sheet instance lives as long as the fragment; showBottomSheet checks isAdded so it
     * is not shown while already attached.
     */
    private var bottomSheet = ShortcutMenuSheet()

    /**
     * Called from onActivityCreated, after onCreateView has returned the view, because everything
     * in setupListeners looks views up through requireView.
     */
    private fun setup() {
        setupListeners()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.dashboard_fragment, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Deferred to this point so that requireView already has a view to return.
        setup()
    }

    private fun openJobSlipCreate() {
        // The screen is launched only when AppUtils.handleExpiredUser returns false; when it
        // returns true, nothing is opened.
        if (!AppUtils.handleExpiredUser(activity!!)) {
            AppUtils.logEventWithParam(activity!!, "create_jobslip", "Jobslip", "create jobslip")
            (activity!! as DashBoardActivity).isDashboardLeft = true
            (activity!! as DashBoardActivity).isScreenLaunched = true
            // Request code 20 is shared by every screen this fragment starts for a result, so the
            // results can't be told apart by code alone.
            startActivityForResult(Intent(activity!!, AddJobSlipActivity::class.java), 20)
        }
    }

    private fun openContactUs() {
        val intent = Intent(activity!!, ContactUsActivity::class.java)
        activity!!.startActivity(intent)
    }

    /**
     * Unlike the sales-order entry in the shortcut sheet, this path logs an analytics event and
     * also sends extra_is_from_dashboard.
     */
    private fun openSalesOrderCreate() {
        if (!AppUtils.handleExpiredUser(activity!!)) {
            (activity!! as DashBoardActivity).isDashboardLeft = true
            (activity!! as DashBoardActivity).isScreenLaunched = true

            AppUtils.logEventWithParam(activity, "create_sales_order", "Create sales order", "create SO click")
            val intent = Intent(activity!!, AddOrderActivity::class.java)
            intent.putExtra("extra_is_order", true)
            intent.putExtra("extra_is_from_dashboard", true)
            startActivityForResult(intent, 20)
        }
    }

    /**
     * Toggles the shortcut sheet from the floating button.
     */
    private fun showBottomSheet() {
        val fab = requireView().findViewById<FloatingActionButton>(R.id.fabShortcut)
        // The close icon is set before the branch, so it also shows when the sheet is only being
        // dismissed; onShortcutSelected and onSheetDismissed put the add icon back.
        fab.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.close_white_icon))
        // The sheet is shown only when there are menu entries and it is not already attached; in
        // every other case it is dismissed.
        if (!menuList.isNullOrEmpty() && !bottomSheet.isAdded()) {
            bottomSheet.show(activity!!.supportFragmentManager, "BottomSheet")
        } else {
            bottomSheet.dismiss()
        }
    }

    private fun launchTraining() {
        openTrainingVideos()
    }

    private fun openTrainingVideos() {
        val intent = Intent(activity!!, TrainingVideoListActivity::class.java)
        activity!!.startActivity(intent)
    }

    /**
     * Reads three parallel resource arrays by the same index. The titles drive the loop, and an
     * index missing from the other arrays yields -1 for the id and 0 for the icon. For example,
     * with three titles and a user who lacks the jobslips can_add right, the job slip entry has
     * isNew set to true and is dropped, so two entries remain.
     */
    private fun loadMenuItems(): List<MenuModel> {
        val temp : ArrayList<MenuModel> = ArrayList()
        val titles = resources.getStringArray(R.array.create_menu_list)
        val ids = resources.obtainTypedArray(R.array.create_menu_ids)
        val icon = resources.obtainTypedArray(R.array.create_menu_icons)
        titles.forEachIndexed { t, title ->
            val menuModel = MenuModel()
            menuModel.id = ids.getResourceId(t, -1)
            menuModel.isNew = isMenuDisabled(menuModel.id)
            menuModel.title = title
            menuModel.icon = icon.getResourceId(t, 0)
            if (!menuModel.isNew)
                temp.add(menuModel)
        }
        // TypedArrays from obtainTypedArray are recycled once read so the framework can reuse
        // them; the string array needs no recycling.
        ids.recycle()
        icon.recycle()
        return temp
    }

    /**
     * Builds a fresh adapter around dashboardItems, with a listener that turns row clicks into
     * screen launches or host calls. It runs at setup and again on every refreshDashboard.
     */
    private fun setupDashboardAdapter() {
        val listener = object : DashboardAdapter.DashboardListener {
            override fun onViewAllClick(positionParent: Int) {
                // positionParent matches the last constructor argument of the sections built in
                // refreshDashboard: 1 is job slips, 2 sales orders and 3 purchase orders. 4 and 5
                // open the design-wise job card list and the karigar report.
                when (positionParent) {
                    1 -> {(activity!! as DashBoardActivity).isDashboardLeft = true
                        (activity!! as DashBoardActivity).isScreenLaunched = true
                        val intent = Intent(activity!!, JobSlipListActivity::class.java)
                        activity!!.startActivity(intent)
                    }
                    2 -> {(activity!! as DashBoardActivity).isDashboardLeft = true
                        (activity!! as DashBoardActivity).isScreenLaunched = true
                        val intent = Intent(activity!!, OrderListActivity::class.java)
                        intent.putExtra("extra_is_approve",true)
                        // The order list receives the host's office list, or a new empty list when
                        // the host has none.
                        intent.putExtra("extra_data",getOfficeList())
                        activity!!.startActivity(intent)
                    }
                    3 -> {
                        (activity!! as DashBoardActivity).isDashboardLeft = true
                        (activity!! as DashBoardActivity).isScreenLaunched = true

                        val intent = Intent(activity!!, PurchaseOrderListActivity::class.java)
                        activity!!.startActivity(intent)
                    }
                    4 -> {
                        val intent = Intent(activity!!, DesignWiseJobCardList::class.java)
                        activity!!.startActivity(intent)
                    }
                    5 -> {
                        val intent = Intent(activity!!, KarigarReportActivity::class.java)
                        activity!!.startActivity(intent)
                    }
                }
            }

            // A long press on a job slip opens its detail screen, keyed by jobslipMasterId.
            override fun onJobSlipLongClick(jobSlipModel: JobSlipModel, pos: Int) {
                (activity!! as DashBoardActivity).isDashboardLeft = true
                (activity!! as DashBoardActivity).isScreenLaunched = true
                val intent = Intent(activity!!, JobslipDetailsActivity::class.java)
                intent.putExtra("extra_master_id", jobSlipModel.jobslipMasterId)
                startActivityForResult(intent, 20)
            }

            override fun onOrderLongClick(orderModel: OrderModel, pos: Int) {
                (activity!! as DashBoardActivity).isDashboardLeft = true
                (activity!! as DashBoardActivity).isScreenLaunched = true
                val intent = Intent(activity!!, AddOrderActivity::class.java)
                intent.putExtra("extra_data", orderModel)
                intent.putExtra("extra_is_order", true)
                intent.putExtra("extra_list_data", true)
                startActivityForResult(intent, 20)
            }

            // A long press on a purchase order opens no screen; it stores reminder details on the
            // host with remindType 3 and the order's id, number and supplier name.
            override fun onPurchaseLongClick(purchaseModel: PurchaseModel, pos: Int) {
                if (activity != null) {
                    (activity!! as DashBoardActivity).remindType = 3
                    (activity!! as DashBoardActivity).setRemindDetails(
                            purchaseModel.purchaseOrderMasterId.toString(),
                            purchaseModel.purchaseOrderNumber, purchaseModel.supplierName)
                }
            }

            // Calling is handed to the host together with the row position.
            override fun onCallClick(mobile: String, pos: Int) {
                if (activity != null) {
                    (activity as DashBoardActivity).callMobile(mobile, pos)
                }
            }

            // The design detail screen gets both the design number and the design id.
            override fun onDesignClick(designModel: DesignModel, pos: Int) {
                val intent = Intent(activity!!, JobCardDesignDetail::class.java)
                intent.putExtra("extra_design", designModel.designNumber)
                intent.putExtra("extra_design_id", designModel.designId)
                startActivityForResult(intent, 20)
            }

            override fun onStockClick(stockModel: StockModel, pos: Int) {

            }

            // This goes through the activity's startActivityForResult, so the result reaches the
            // host's onActivityResult, not this fragment's.
            override fun onKarigarClick(karigarModel: KarigarModel, pos: Int) {
                val intent = Intent(activity!!, KarigarStockDetailActivity::class.java)
                intent.putExtra("extra_date", karigarModel)
                activity!!.startActivityForResult(intent, 20)
            }

            // remindType is 1 here, 2 for sales orders and 3 for purchase orders. Each case passes
            // the record id, number and party name to setRemindDetails.
            override fun onJobSlipRemindClick(jobSlipModel: JobSlipModel, pos: Int) {
                if (activity != null) {
                    (activity!! as DashBoardActivity).remindType = 1
                    (activity!! as DashBoardActivity).setRemindDetails(
                            jobSlipModel.jobslipMasterId,
                            jobSlipModel.jobslipNo, jobSlipModel.karigarName)
                }

            }

            override fun onOrderRemindClick(orderModel: OrderModel, pos: Int) {
                if (activity != null) {
                    (activity!! as DashBoardActivity).remindType = 2
                    (activity!! as DashBoardActivity).setRemindDetails(
                            orderModel.orderId.toString(),
                            orderModel.orderNumber, orderModel.customerName)
                }
            }

            // The remind action on a purchase order opens the purchase order creation screen, with
            // the model passed as extra_data, rather than setting reminder details.
            override fun onPurchaseRemindClick(purchaseModel: PurchaseModel, pos: Int) {
                AppUtils.logEventWithParam(activity!!, "create_purchase_order", "Create purchase order", "create PO click")
                (activity!! as DashBoardActivity).isDashboardLeft = true
                (activity!! as DashBoardActivity).isScreenLaunched = true
                val intent = Intent(activity!!, CreatePurchaseOrderActivity::class.java)
                intent.putExtra("extra_data", purchaseModel)
                startActivityForResult(intent,
                        20)
            }
        }
        adapter = DashboardAdapter(dashboardItems, listener)
        requireView().findViewById<RecyclerView>(R.id.rvDashboard).layoutManager = LinearLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.rvDashboard).adapter = adapter

        // The spinner is hidden two seconds after the adapter is attached, whether or not any data
        // has arrived by then.
        requireView().findViewById<RecyclerView>(R.id.rvDashboard).postDelayed({
            // The view may already be gone when this runs
            val progress = view?.findViewById<ProgressBar>(R.id.progress)
            if (progress != null)
                progress.visibility = View.GONE
        }, 2000)
    }

    /**
     * Lower-cases the event name and replaces spaces with underscores, using Locale.ROOT so the
     * result does not depend on the device language. For example, event "Menu" is logged as
     * "menu", and an action such as "Create Stock Transfer" goes in unchanged as the action_name
     * parameter.
     */
    fun logAnalyticsEvent(event: String, action: String) {
        val bundle = Bundle()
        bundle.putString("action_name", action)

        FirebaseAnalytics.getInstance(activity!!)
                .logEvent(event.replace(" ", "_").lowercase(Locale.ROOT), bundle)
    }

    /**
     * Runs once per view creation. It loads the menu, resets all list state to empty, wires the
     * buttons and the sheet, and creates the first adapter, in that order.
     */
    private fun setupListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        menuList = loadMenuItems()
        // A new list is made before setupDashboardAdapter so the adapter and later refreshes share
        // this instance.
        dashboardItems = ArrayList()
        jobSlips = ArrayList()
        orders = ArrayList()
        purchaseOrders = ArrayList()
        // menuList is never null here because loadMenuItems always returns a list.
        Logger.logErrorTrace("listData = ${menuList!!.size}")
        // The floating button stays hidden when the user has no add right for any menu entry.
        requireView().findViewById<FloatingActionButton>(R.id.fabShortcut).visibility = if (menuList.isNullOrEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnr_goto_connection).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_create_jobslip).setOnClickListener { openJobSlipCreate() }
        requireView().findViewById<Button>(R.id.btn_jobslip).setOnClickListener { openJobSlipCreate() }
        requireView().findViewById<TextView>(R.id.tv_create_sales_order).setOnClickListener { openSalesOrderCreate() }
        requireView().findViewById<Button>(R.id.btn_order).setOnClickListener { openSalesOrderCreate() }
        requireView().findViewById<Button>(R.id.btn_video).setOnClickListener { launchTraining() }
        requireView().findViewById<Button>(R.id.btn_contact_us).setOnClickListener { openContactUs() }
        // The sheet gets its listener and menu before the floating button can open it.
        bottomSheet.setListener(this)
        bottomSheet.setMenus(menuList)
        requireView().findViewById<FloatingActionButton>(R.id.fabShortcut)
            .setOnClickListener {
                showBottomSheet()
        }
        setupDashboardAdapter()
    }

    /**
     * Re-reads the host's office list on each call and keeps it in the field. When the host is
     * missing, or its list is null or empty, a new empty list is stored and returned instead.
     */
    fun getOfficeList() : ArrayList<OfficeModel> {
        if (activity != null && !(activity!! as DashBoardActivity).officeList.isNullOrEmpty()) {
            officeList = (activity!! as DashBoardActivity).officeList
        } else{
            officeList = ArrayList()
        }
        return officeList
    }

    fun refreshDashboard() {
        // The whole rebuild is skipped when the fragment is detached, being removed or has no
        // view, because every step below touches views.
        if (activity != null && !isDetached && !isRemoving && view != null) {
            val progress = view?.findViewById<ProgressBar>(R.id.progress)
            if (progress != null)
                progress.visibility = View.GONE
            dashboardItems.clear()
            // Requires setup to have run, otherwise adapter is null and !! throws.
            adapter!!.data.clear()
            var detail: DashboardJobSlipItem
            var detail2: DashboardOrderItem
            var detail3: DashboardPurchaseOrderItem
            // A section is added only when its list is non-empty and the user holds the can_view
            // right for that module. The purchase order check below tests the right first but
            // gives the same result.
            if (jobSlips!!.size > 0 && AppUtils.hasUserRight("jobslips", "can_view")) {
                detail = DashboardJobSlipItem(activity!!, getString(R.string.pending_job_slips), getString(R.string.job_slips_desc), jobSlips!!.size, jobSlips, 1)
                dashboardItems.add(detail)
            }
            if (orders!!.size > 0 && AppUtils.hasUserRight("salesorder", "can_view")) {
                detail2 = DashboardOrderItem(activity!!, getString(R.string.pending_sales_order_title), getString(R.string.order_desc), orders!!.size, orders, 2)
                dashboardItems.add(detail2)
            }
            if (AppUtils.hasUserRight("purchaseorder", "can_view")) {
                if (purchaseOrders!!.size > 0) {
                    detail3 = DashboardPurchaseOrderItem(activity!!, getString(R.string.pending_purchase_order), getString(R.string.purchase_order_desc), purchaseOrders!!.size, purchaseOrders, 3)
                    dashboardItems.add(detail3)
                }
            }
            // A new adapter is attached around the refilled list rather than notifying the old
            // one.
            setupDashboardAdapter()
            // If all three lists are empty, the blank state shows whatever the user's rights. For
            // example, with 2 job slips, no orders and no purchase orders, a user without jobslips
            // can_view leaves dashboardItems empty while the lists are not, so the access-denied
            // state shows instead.
            when {
                jobSlips!!.size == 0 && orders!!.size == 0 && purchaseOrders!!.size == 0 -> {
                    requireView().findViewById<LinearLayout>(R.id.lnrBlank).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnrError).visibility = View.GONE
                }
                dashboardItems.size == 0 -> {
                    showAccessDenied()
                    requireView().findViewById<LinearLayout>(R.id.lnrError).visibility = if (dashboardItems.size > 0) View.GONE else View.VISIBLE
                }
                else -> {
                    requireView().findViewById<LinearLayout>(R.id.lnrBlank).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnrError).visibility = View.GONE
                }
            }
            // Floating button visibility is recomputed on each refresh from the menu built at
            // setup.
            requireView().findViewById<FloatingActionButton>(R.id.fabShortcut).visibility = if (!menuList.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reuses the error layout for a rights message and hides the retry and add-new controls, so
     * the user is offered no action.
     */
    fun showAccessDenied(){
        requireView().findViewById<TextView>(R.id.txt_error).text = getString(R.string.you_dont_have_rights_to_access)
        requireView().findViewById<TextView>(R.id.txt_error_msg).text = getString(R.string.contact_your_admin)
        requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_rights_blank_state, 0, 0)
        requireView().findViewById<Button>(R.id.btn_try).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.lnrAddNew).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtAddNew).text = ""
    }

    /**
     * Keeps the caller's list reference itself. Nothing changes on screen until refreshDashboard
     * runs, and a null stored here makes that refresh throw.
     */
    fun setJobSlips(jobSlipList: java.util.ArrayList<JobSlipModel>?) {
        this.jobSlips = jobSlipList
    }

    fun setOrders(orderList: java.util.ArrayList<OrderModel>?) {
        this.orders = orderList
    }

    fun setPurchaseOrders(purchaseOrderList: ArrayList<PurchaseModel>?) {
        this.purchaseOrders = purchaseOrderList
    }

    /**
     * Every path first dismisses the sheet and restores the add icon. The ids handled are the same
     * eleven that isMenuDisabled checks.
     */
    override fun onShortcutSelected(id: Int?) {
        if (activity != null) {
            (activity!! as DashBoardActivity).isDashboardLeft = true
        }
        bottomSheet.dismiss()
        requireView().findViewById<FloatingActionButton>(R.id.fabShortcut).setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_add_white_24dp))
        Logger.logErrorTrace("id = $id")
        when (id) {
            R.id.menu_create_job_slip -> openJobSlipCreate()
            // This sales-order path omits extra_is_from_dashboard and the analytics event that
            // openSalesOrderCreate sends.
            R.id.menu_create_sales_order -> if (!AppUtils.handleExpiredUser(activity!!)) {
                (activity!! as DashBoardActivity).isDashboardLeft = true
                (activity!! as DashBoardActivity).isScreenLaunched = true
                val intent = Intent(activity!!, AddOrderActivity::class.java)
                intent.putExtra("extra_is_order", true)
                startActivityForResult(intent, 20)
            }
            R.id.menu_create_sales_invoice_bills ->
                if (!AppUtils.handleExpiredUser(activity!!)) {
                val intent = Intent(activity!!, CreateInvoiceActivity::class.java)
                intent.putExtra("extra_is_order", true)
                startActivityForResult(intent, 20)
                }
            R.id.menu_create_new_packing_slip ->
                if (!AppUtils.handleExpiredUser(activity!!)) {
                AppUtils.logEventWithParam(activity!!, "create_dilvery_challan", "Create DC", "create DC click")
                val intent = Intent(activity!!, CreateDirectPackingSlipActivity::class.java)
                intent.putExtra("extra_show", true)
                intent.putExtra("extra_is_order", true)
                startActivityForResult(intent, 20)
                }
            // Both analytics events are logged before the expired-user check, so they fire even
            // when no screen opens.
            R.id.menu_create_sales_return ->{
                AppUtils.logEventWithParam(activity!!, "create_sales_return", "Create sales return", "create SR click")
                logAnalyticsEvent("Menu", "Create Sales Return")
                if (!AppUtils.handleExpiredUser(activity!!)) {
                startActivityForResult(Intent(activity!!, CreateSalesReturnActivity::class.java),
                        20)
            }
            }

            R.id.menu_create_purchase_order -> if (!AppUtils.handleExpiredUser(activity!!)){
                AppUtils.logEventWithParam(activity!!, "create_purchase_order", "Create purchase order", "create PO click")
                (activity!! as DashBoardActivity).isDashboardLeft = true
                (activity!! as DashBoardActivity).isScreenLaunched = true
                startActivityForResult(Intent(activity!!, CreatePurchaseOrderActivity::class.java),
                            20)
                }
            R.id.menu_create_purchase_inward -> if (!AppUtils.handleExpiredUser(activity!!)){
                AppUtils.logEventWithParam(activity!!, "create_purchase_inward", "Create purchase inward", "create PI click")
                val intent = Intent(
                            activity!!, CreatePurchaseInwardActivity::class.java
                    )
                    intent.putExtra("extra_from_INWARD", true)
                    startActivityForResult(
                            intent,
                            20
                    )
                }

            R.id.menu_create_goods_return -> {
                logAnalyticsEvent("Menu", "Create Purchase Return")
                if (!AppUtils.handleExpiredUser(activity!!)){
                    AppUtils.logEventWithParam(activity!!, "create_purchase_return", "Create purchase return", "create PR click")
                    startActivityForResult(
                            Intent(activity!!, CreatePurchaseReturnActivity::class.java),
                            20
                    )
                }
            }

            R.id.menu_create_new_package -> {
                logAnalyticsEvent("Menu", "Add Packaging")
                if (!AppUtils.handleExpiredUser(activity!!)) {
                    startActivityForResult(
                            Intent(
                                    activity!!,
                                    CreateMultiplePackingGoodActivity::class.java
                            ),
                            20
                    )
                }
            }

            // Stock transfer is started through the activity without asking for a result.
            R.id.menu_create_transfer_stock -> {
                if (!AppUtils.handleExpiredUser(activity!!)) {
                    logAnalyticsEvent("Menu", "Create Stock Transfer")
                    activity!!.startActivity(
                            Intent(
                                    activity!!,
                                    StockTransferActivity::class.java
                            )
                    )
                }
            }

            R.id.menu_add_new_design -> {
                if (!AppUtils.handleExpiredUser(activity!!)) {
                    AppUtils.logEventWithParam(activity, "create_design", "Design catalog", "add design click")
                    startActivityForResult(
                            Intent(activity!!, AddNewDesignActivity::class.java),
                            20
                    )
                }
            }
        }
    }

    /**
     * Dismisses the sheet and restores the add icon, the same reset onShortcutSelected does.
     */
    override fun onSheetDismissed() {
        bottomSheet.dismiss()
        requireView().findViewById<FloatingActionButton>(R.id.fabShortcut)
            .setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_add_white_24dp))
    }
    /**
     * Stops the refresh spinner at once and hands the reload to the host's onRefresh.
     */
    override fun onRefresh() {
        if (activity != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            (activity!! as DashBoardActivity).onRefresh()
        }
    }

    // True when the user lacks the add right for the given menu entry
    private fun isMenuDisabled(it: Int): Boolean =
        when (it) {
            R.id.menu_create_goods_return -> {
               !AppUtils.hasUserRight("purchasereturn", "can_add")
            }
            R.id.menu_create_job_slip -> {
                !AppUtils.hasUserRight("jobslips", "can_add")
            }
            R.id.menu_create_new_package -> {
                !AppUtils.hasUserRight("packaging", "can_add")
            }
            R.id.menu_create_new_packing_slip -> {
                !AppUtils.hasUserRight("packingslip", "can_add")
            }
            R.id.menu_create_purchase_inward -> {
                !AppUtils.hasUserRight("purchaseinward", "can_add")
            }
            R.id.menu_create_purchase_order -> {
                !AppUtils.hasUserRight("purchaseorder", "can_add")
            }
            R.id.menu_create_sales_invoice_bills -> {
                !AppUtils.hasUserRight("taxInvoice", "can_add")
            }
            R.id.menu_create_sales_order -> {
                !AppUtils.hasUserRight("salesorder", "can_add")
            }
            R.id.menu_create_sales_return -> {
                !AppUtils.hasUserRight("salesorderreturn", "can_add")
            }
            R.id.menu_create_transfer_stock -> {
                !AppUtils.hasUserRight("stocktransfer", "can_add")
            }
            R.id.menu_add_new_design -> { !AppUtils.hasUserRight("designcatalog", "can_add") }
            else -> {
                // Ids without a rights mapping, including -1 from a missing resource id, count as
                // enabled and stay in the menu.
                false
            }
        }

    /** DashBoardActivity's name for refreshDashboard (the dashboard tab shown again). */
    fun reload() = refreshDashboard()
}
